/*
 * Builds walk-through rating reports from the walkthru and walkresults tables. getData dispatches
 * on the mode parameter. GET yields a per-school, per-component tally of ratings 1 to 4 and
 * not-applicable for every form of type '1', with averages and a closing Total row. UPDATE yields
 * the individual results behind such a tally, each with a staff name and a grade looked up per
 * row. Both paths read filters from the parameter map, splice them into SQL through escapeLiteral,
 * and log query failures instead of throwing, so a failed query yields a table with headers but
 * fewer rows or none.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class peWalkThruCountsCompLogic 
{
	/**
	 * Any mode other than GET or UPDATE, including a missing one, returns an empty PamsData. A
	 * missing map or a non-String mode lands in the catch and is treated the same way.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();		
		PCLDataLink dlink = new PCLDataLink(con);
		String mode = "";
		
		try {
			mode = StringUtil.scrub( (String) param.get("mode"));
		}
		catch (Exception e) {
			mode = "";
		}
		
		if (mode.equals("GET")) {
			pd = getCount(dlink, param, sa);
		}
		else if (mode.equals("UPDATE")) {
			pd = getList(dlink, param, sa);
		}
		
		return pd;
	}
	
	/**
	 * Returns an outer PamsData whose single row is the counts table. Each form is queried
	 * separately, and its rows arrive sorted by school and then by component label. The loop folds
	 * each run of equal school and label into one table row, giving one row per school, form and
	 * component, followed by a final Total row.
	 */
	private static PamsData getCount(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData retPD = new PamsData();
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String quotedEmpty = "''";
		String year = "";
		String district = "";
		String school = "";
		String fromDate = "";
		String toDate = "";
		Date fDate = new Date();
		
		try {
			year = StringUtil.scrub( (String) param.get("year"));
		}
		catch (Exception e) { }
			
		try {
			district = StringUtil.scrub( (String) param.get("district"));
		}
		catch (Exception e) { }
		
		// school goes straight into an IN list, so it is passed through formatCSV instead of
		// scrub. The fallback quotedEmpty also serves as the marker for no school filter.
		try {
			school = StringUtil.formatCSV( (String) param.get("school"));
		}
		catch (Exception e) {
			school = quotedEmpty;
		}
		
		try {
			// This method reads the keys fromdate and todate, while getList reads fromDate and
			// toDate.
			fDate = (Date) param.get("fromdate");
			fromDate = sdf.format(fDate);
		}
		catch (Exception e) { }
			
		try {
			// The time suffix makes the upper bound cover the whole end day, so rows created at
			// any time on that day still pass the <= test.
			toDate = sdf.format( (Date) param.get("todate")) + " 23:59:59";
		}
		catch (Exception e) { }
		
		Vector headers = getCountHeaders();
		pd.set_HEADER(headers);
		
		String formS = "";
		// Each form is packed as label#uuid and the entries are joined with a NUL character so the
		// tokenizer below can split them. The label is later cut at the first '#'.
		String formSql = "SELECT wtlabel, wtformuuid FROM walkthru WHERE wttype = '1' ORDER BY wtlabel";
		
		try {
			ResultSet formRS = dlink.executeQuery(formSql);
			
			// first() only tests for an empty result. beforeFirst() then rewinds so that the while
			// loop also visits the first row, which needs a scrollable result set.
			if (formRS.first()) {
				formRS.beforeFirst();
				while (formRS.next()) {
					formS += StringUtil.scrub(formRS.getString("wtlabel")) + "#" + 
							 StringUtil.scrub(formRS.getString("wtformuuid")) + "\0";			
				}
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getCount.formRS", e.getStackTrace());
		}
		
		// These are grand totals across all forms, schools and components. countT counts every
		// rated row, including NA rows, which the total average later subtracts out.
		double countT = 0, total1 = 0, total2 = 0, total3 = 0, total4 = 0, totalNA = 0, totalAvg = 0;
		
		StringTokenizer st = new StringTokenizer(formS, "\0");
		
		while (st.hasMoreTokens()) {
			String temp = st.nextToken();
			String form = temp.substring(0, temp.indexOf("#"));
			String uuid = temp.substring(temp.indexOf("#") + 1);
			
			String sql = "SELECT wrschool, wrrating, wtformuuid, wtlabel, wtuuid FROM walkresults, walkthru " +
						 "WHERE wryear = '" + escapeLiteral(year) + "' AND wrdistrict = '" + escapeLiteral(district) + "' " + 
						 "AND (wrcreatedate >= '" + fromDate + "' AND wrcreatedate <= '" + toDate + "') " +
						 "AND wtuuid = wrcontentuuid AND wtformuuid = '" + escapeLiteral(uuid) + "' ";
						 
			// When no school was given, the query covers every school in the district.
			if (!school.equals(quotedEmpty))
				sql += "AND wrschool IN (" + school + ") ";
			
			// The grouping loop depends on this sort order: all rows of one school and component
			// label must be adjacent.
			sql += "ORDER BY wrschool, wtlabel, wrrating"; 
			
			try {
				ResultSet rs = dlink.executeQuery(sql);
				double count = 0, rate1 = 0, rate2 = 0, rate3 = 0, rate4 = 0, NA = 0, avgrate = 0;
				
				// A form with no results in the date range writes no rows.
				if (rs.first()) {
					
					// The current group is seeded with the first row's school and label, so the
					// first row starts a group instead of closing an empty one.
					String origSch = StringUtil.scrub(rs.getString("wrschool"));
					String origComp = StringUtil.scrub(rs.getString("wtlabel"));
					String origRate = "";
					
					rs.beforeFirst();
					while (rs.next()) {
						String sch = StringUtil.scrub(rs.getString("wrschool"));
						String comp = "";
						
						if (origSch.equals(sch)) {
							comp = StringUtil.scrub(rs.getString("wtlabel"));
							
							if (origComp.equals(comp)) {
								// Rows that match the current group are tallied in both the group
								// counters and the grand totals. Any rating other than 1 to 4
								// counts as NA.
								count++;
								countT++;
								
								origRate = StringUtil.scrub(rs.getString("wrrating"));
								
								if (origRate.equals("1")) {
									rate1++;
									total1++;
								}
								else if (origRate.equals("2")) {
									rate2++;
									total2++;
								}
								else if (origRate.equals("3")) {
									rate3++;
									total3++;
								}
								else if (origRate.equals("4")) {
									rate4++;
									total4++;
								}
								else {
									NA++;
									totalNA++;
								}
							}
							else {
								// A new label within the same school closes the group. The average
								// weights each rating by its value and excludes NA rows. For
								// example, one 1, two 3s and one NA give count 4, so the average
								// is (1 + 6) / (4 - 1) = 2.33.
								avgrate = (rate1*1.0 + rate2*2.0 + rate3*3.0 + rate4*4.0)/(count - NA);
								
								DecimalFormat df = new DecimalFormat("0.00");
								df.setMaximumFractionDigits(2);						
								String avgR = df.format(avgrate);
							
								Vector rowV = new Vector(1,1);
								
								rowV.add(origSch);
								rowV.add(form);
								rowV.add(origComp);
								
								// Zero counts and a 0.00 average are written as empty cells
								// instead of numbers.
								if (rate1 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate1));
								
								if (rate2 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate2));
									
								if (rate3 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate3));
								
								if (rate4 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate4));
									
								if (NA == 0)
									rowV.add("");
								else
									rowV.add(new Double(NA));
							
								if (avgR.equals("0.00"))
									rowV.add("");
								else
									rowV.add(avgR);
								
								rowV.add(uuid);
								
								// Stepping back one row reads wtuuid from the last row of the
								// group being closed. It also makes the loop's next() return to
								// the current row, which now matches the new group and so gets
								// counted. Without this step, the first row of every later group
								// would be dropped.
								rs.previous();
								rowV.add(StringUtil.scrub(rs.getString("wtuuid")));								
								
								pd.addRow(rowV);
								
								// The per-group counters are reset, and the current row's school
								// and label become the new group.
								count = 0; rate1 = 0; rate2 = 0; rate3 = 0; rate4 = 0; NA = 0; avgrate = 0;
								origComp = comp;
								origSch = sch;
							}							
						}
						else {
								// A school change also closes the group. The cursor moves back
								// before anything is read, so the school, label and wtuuid written
								// come from the group's last row. As in the branch above, the
								// current row is revisited and counted on the next pass.
								comp = StringUtil.scrub(rs.getString("wtlabel"));
								
								rs.previous();
								
								avgrate = (rate1*1.0 + rate2*2.0 + rate3*3.0 + rate4*4.0)/(count - NA);
							
								DecimalFormat df = new DecimalFormat("0.00");
								df.setMaximumFractionDigits(2);						
								String avgR = df.format(avgrate);
								
								Vector rowV = new Vector(1,1);
								rowV.add(StringUtil.scrub(rs.getString("wrschool")));
								rowV.add(form);
								rowV.add(StringUtil.scrub(rs.getString("wtlabel")));
								
								if (rate1 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate1));
								
								if (rate2 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate2));
									
								if (rate3 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate3));
								
								if (rate4 == 0)
									rowV.add("");
								else
									rowV.add(new Double(rate4));
									
								if (NA == 0)
									rowV.add("");
								else
									rowV.add(new Double(NA));
							
								if (avgR.equals("0.00"))
									rowV.add("");
								else
									rowV.add(avgR);
								
								rowV.add(uuid);
								rowV.add(StringUtil.scrub(rs.getString("wtuuid")));	
								
								pd.addRow(rowV);
								count = 0; rate1 = 0; rate2 = 0; rate3 = 0; rate4 = 0; NA = 0; avgrate = 0;
								origComp = comp;
								origSch = sch;							
						}						
					}
						// After the loop the cursor is past the end. previous() lands on the last
						// row so that the final group, which no change of school or label closed,
						// can be written.
						rs.previous();					
								
						Vector rowV = new Vector(1,1);
						rowV.add(StringUtil.scrub(rs.getString("wrschool")));
						rowV.add(form);
						rowV.add(StringUtil.scrub(rs.getString("wtlabel")));
						String tempRate = StringUtil.scrub(rs.getString("wrrating"));
						
						// origRate holds the rating of the last row counted, which is this same
						// row. This decrement and the increment for tempRate below therefore
						// cancel out and leave the tallies as the loop left them.
						if (origRate.equals("1"))
							rate1--;
						else if (origRate.equals("2"))
							rate2--;
						else if (origRate.equals("3"))
							rate3--;
						else if (origRate.equals("4"))
							rate4--;
						else 
							NA--;
							
						if (tempRate.equals("1"))
							rate1++;
						else if (tempRate.equals("2"))
							rate2++;
						else if (tempRate.equals("3"))
							rate3++;
						else if (tempRate.equals("4"))
							rate4++;
						else 
							NA++;
							
						avgrate = (rate1*1.0 + rate2*2.0 + rate3*3.0 + rate4*4.0)/(count - NA);
							
						DecimalFormat df = new DecimalFormat("0.00");
						df.setMaximumFractionDigits(2);						
						String avgR = df.format(avgrate);
							
						if (rate1 == 0)
							rowV.add("");
						else
							rowV.add(new Double(rate1));
								
						if (rate2 == 0)
							rowV.add("");
						else
							rowV.add(new Double(rate2));
									
						if (rate3 == 0)
							rowV.add("");
						else
							rowV.add(new Double(rate3));
								
						if (rate4 == 0)
							rowV.add("");
						else
							rowV.add(new Double(rate4));
									
						if (NA == 0)
							rowV.add("");
						else
							rowV.add(new Double(NA));
							
						if (avgR.equals("0.00"))
							rowV.add(new Double(NA));
						else
							rowV.add(avgR);
								
						rowV.add(uuid);
						rowV.add(StringUtil.scrub(rs.getString("wtuuid")));								
								
						pd.addRow(rowV);
								
						count = 0; rate1 = 0; rate2 = 0; rate3 = 0; rate4 = 0; NA = 0; avgrate = 0;
						origComp = "";
						origSch = "";
				}
			}
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<Error in getCount.resultset", e.getStackTrace());
			}
		}
		
		// The Total row puts "Total" in the form column and leaves school, component and both UUID
		// columns empty, keeping the eleven-column layout of getCountHeaders.
		try {
			Vector rowV = new Vector();
			rowV.add("");
			rowV.add("Total");
			rowV.add("");
			
			if (total1 == 0)
				rowV.add("");
			else
				rowV.add(new Double(total1));
			
			if (total2 == 0)
				rowV.add("");
			else
				rowV.add(new Double(total2));
			
			if (total3 == 0)
				rowV.add("");
			else
				rowV.add(new Double(total3));
			
			if (total4 == 0)
				rowV.add("");
			else
				rowV.add(new Double(total4));
			
			if (totalNA == 0)
				rowV.add("");
			else
				rowV.add(new Double(totalNA));
			
			// This uses the same weighting as each group, but over every form. For example, totals
			// of two 2s, one 4 and one NA give (4 + 4) / (4 - 1) = 2.67.
			totalAvg = (total1*1.0 + total2*2.0 + total3*3.0 + total4*4.0)/(countT - totalNA);
			
			DecimalFormat df = new DecimalFormat("0.00");
			df.setMaximumFractionDigits(2);						
			String totalAvgS = df.format(totalAvg);
								
			if (totalAvg == 0)
				rowV.add("");
			else
				rowV.add(totalAvgS);
							
			rowV.add("");
			rowV.add("");
			
			pd.addRow(rowV);
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<Error in getCount.adding total row", e.getStackTrace());
		}
		
		// The counts table is nested as the only row of an outer result whose single header is
		// Main.
		Vector header_data = new Vector();
		header_data.add("Main");
		
		retPD.set_HEADER(header_data);		
		retPD.get_ROWS().add(pd);
		
		return retPD;
	}
	
	/**
	 * Lists the individual results behind a tally, narrowed by school, component UUID, form UUID
	 * and rating when those are given. Each result becomes one row carrying the staff member's
	 * name and a grade.
	 */
	private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa) {
		PamsData retPD = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String quotedEmpty = "''";
		String year = "";
		String district = "";
		String schList = quotedEmpty;
		String school = "";
		String fromDate = "";
		String toDate = "";
		String contUUID = "";
		String formUUID = "";
		String rating = "";
		Date fDate = new Date();
		
		try {
			year = StringUtil.scrub( (String) param.get("year"));
		}
		catch (Exception e) { }
		
		try {
			district = StringUtil.scrub( (String) param.get("district"));
		}
		catch (Exception e) { }
		
		try {
			// schList is used only when no single school is given. Its fallback "''" makes the IN
			// list match only rows whose school is the empty string.
			schList = StringUtil.formatCSV( (String) param.get("schList"));
		}
		catch (Exception e) {
			schList = quotedEmpty;
		}
		
		try {
			school =  StringUtil.scrub( (String) param.get("school"));
		}
		catch (Exception e) {
			school = "";
		}
		
		try {
			fDate = (Date) param.get("fromDate");
			fromDate = sdf.format(fDate);
		}
		catch (Exception e) { }
		
		try {
			toDate = sdf.format( (Date) param.get("toDate")) + " 23:59:59";
		}
		catch (Exception e) { }
		
		try {
			contUUID = StringUtil.scrub( (String) param.get("contuuid"));
		}
		catch (Exception e) {
			contUUID = "";
		}
		
		try {
			formUUID = StringUtil.scrub( (String) param.get("formuuid"));
		}
		catch (Exception e) {
			formUUID = "";
		}
		
		try {
			rating =  StringUtil.scrub( (String) param.get("rating"));
			
			// The rating parameter is a column name from getCountHeaders. avgrate means no rating
			// filter; otherwise the first four characters are dropped, so rate3 becomes 3 and
			// rateNA becomes NA. A value shorter than four characters makes substring throw, and
			// the catch leaves the unstripped value in rating.
			if (rating.equals("avgrate"))
				rating = "";
			else 
				rating = rating.substring(4);
		}
		catch (Exception e) { }
		
		retPD.set_HEADER( getDetailHeaders() );
		
		// The name is last, first and middle name joined by spaces, with nulls turned into empty
		// strings and BTRIM removing the spaces that missing parts leave. personalinfo is joined
		// on staff id, so results without a matching pesid are not listed.
		String sql = "SELECT wrschool, wrstaffid, " +
					 "BTRIM(COALESCE(pelastname, '') || ' ' || COALESCE(pefirstname, '') || ' ' || COALESCE(pemiddlename, '')) AS name, " +
				     "wrcreatedate, wrrating, wrcomment, wrpublish, wrsection " +  
					 "FROM walkresults, personalinfo,walkthru " +
					 "WHERE wryear = '" + escapeLiteral(year) + "' AND wrdistrict = '" + escapeLiteral(district) + "' " +				 
					 "AND (wrcreatedate >= '" + fromDate + "' AND wrcreatedate <= '" + toDate + "') " +
					 "AND wrstaffid = pesid AND wrcontentuuid = wtuuid ";
					 
		// An empty school falls back to the schList set, while a given school replaces that set.
		if (school.equals(""))
			sql += "AND wrschool IN (" + schList + ") ";
		else if (!school.equals(""))
			sql += "AND wrschool = '" + escapeLiteral(school) + "' ";
			
		if (!contUUID.equals(""))
			sql += "AND wrcontentuuid = '" + escapeLiteral(contUUID) + "' ";
		
		if (!formUUID.equals(""))
			sql += "AND wtformuuid = '" + escapeLiteral(formUUID) + "' ";
		
		if (!rating.equals(""))
			sql += "AND wrrating = '" + escapeLiteral(rating) + "' ";
		
		// Within each school and staff name, the newest results come first.
		sql += "ORDER BY wrschool, name, wrcreatedate DESC";
			
		try {
			ResultSet rs = dlink.executeQuery(sql,false);
			
			if (rs.first()) {
				rs.beforeFirst();
				
				while (rs.next()) {
						String course = StringUtil.scrub(rs.getString("wrsection"));
						String name = StringUtil.scrub(rs.getString("name"));
						String staffid = StringUtil.scrub(rs.getString("wrstaffid"));
						String wrsch = StringUtil.scrub(rs.getString("wrschool"));
						String date = sdf.format(rs.getDate("wrcreatedate"));
						String rate = StringUtil.scrub(rs.getString("wrrating"));
						String comment = StringUtil.scrub(rs.getString("wrcomment"));
						boolean publish = rs.getBoolean("wrpublish");
						
						String cGrade = "";
						// For each result, this looks up the grade of the resource rows for its
						// section and staff number. When there are several distinct grades, only
						// the first one returned is used; when there are none, the cell stays
						// empty.
						String sql3 = "SELECT DISTINCT regrade FROM resource " +
									  "WHERE resection = '" + escapeLiteral(course) + "' " +
									  "AND restaffnum = '" + escapeLiteral(staffid) + "' ";
						ResultSet rs3 = null;
						
						try {
							rs3 = dlink.executeQuery(sql3);
							
							if (rs3.first()) 
								cGrade = StringUtil.scrub(rs3.getString("regrade"));
							
						}
						catch (Exception e) {
							// A failed grade lookup is logged, and the row is still added with an
							// empty grade.
							miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<Error in getList.rs3> ", e.getStackTrace());
						}
							
						Vector rowV = new Vector(1,1);
						rowV.add(wrsch);
						rowV.add(name);
						rowV.add(staffid);
						rowV.add(date);
						rowV.add(rate);
						rowV.add(comment);
						rowV.add(course);
						rowV.add(cGrade);
						rowV.add(new Boolean(publish));
						
						retPD.addRow(rowV);
					}
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<Error in getList.ResultSet> ", e.getStackTrace());
		}
		
		return retPD;
	}
	
	/**
	 * These are the column names of the counts table, in the order getCount adds cells. getList
	 * strips the first four characters of a rate name or treats avgrate as no filter.
	 */
	private static Vector getCountHeaders() {
		Vector header = new Vector();
		header.add("school");
		header.add("form");
		header.add("comp");
		header.add("rate1");
		header.add("rate2");
		header.add("rate3");
		header.add("rate4");
		header.add("rateNA");
		header.add("avgrate");
		header.add("formuuid");
		header.add("contuuid");
		return header;
	}
	
	/**
	 * These are the column names of the detail table, matching the cell order built in getList.
	 */
	private static Vector getDetailHeaders() {
		Vector header = new Vector();
		header.add("school");
		header.add("name");
		header.add("staffid");
		header.add("rdate");
		header.add("rate");
		header.add("comment");
		header.add("section");
		header.add("grade");
		header.add("publish");
		return header;
	}

	/**
	 * This string is passed as the source label with every stack trace this class logs.
	 */
	public static String getTitle(){	
		return " <peWalkThruCountsCompLogic> ";
	}
	
	/**
	 * Doubles each single quote so the value stays inside the surrounding quoted SQL literal; for
	 * example, a'b becomes a''b. A null becomes an empty string.
	 */
	private static String escapeLiteral(String value) {
		if (value == null)
			return "";
		return value.replace("'", "''");
	}
}
