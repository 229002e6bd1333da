/*
 * Builds walk-through evaluation reports from walk results joined to the evaluator's personal
 * record. getData picks the report from the "mode" parameter. GET gives one summary row per
 * evaluator (count, average rating, latest walk date, unpublished count) plus a total row, wrapped
 * in an outer PamsData. UPDATE gives one detail row per walk result, with a component label and
 * grade looked up for each row. Both readers move the result set backwards (first, beforeFirst,
 * previous), so it must be scrollable. Query errors are logged, and whatever rows were built so
 * far are returned.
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
import java.util.Vector;

public class peWalkThruCountsEvalLogic
{
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String mode = "";
		// If the lookup or cast throws, mode stays empty and neither branch runs, so an empty
		// PamsData is returned; any value other than GET or UPDATE does the same.
		try { mode = StringUtil.scrub((String)param.get("mode")); }
		catch(Exception e) {}
		
		if (mode.equals("GET"))
			pd = getCount(dlink,param,sa);
		else if(mode.equals("UPDATE"))
			pd = getList(dlink,param,sa);
		
		return pd;
	}
	
	private static PamsData getCount(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData retPD = new PamsData();
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Sentinel for "no school filter": when formatCSV throws, school takes this value and the
		// IN clause is left out of the query.
		String _EMPTY = "''";
		String year = "";
		String district = "";
		String fromDate = "";
		String toDate = "";
		// fDate seeds lastWT for each evaluator, so a reported last walk date is never earlier
		// than the from date.
		Date fDate = new Date();
		// single quotes are doubled so request values cannot break out of the SQL literals
		try { year = param.get("year").toString().replace("'", "''"); } catch (Exception e) { }
		try { district = param.get("district").toString().replace("'", "''"); } catch (Exception e) {}
		String school = null;
		try { school = StringUtil.formatCSV((String)param.get("school")); }
		catch (Exception e) { school = _EMPTY; }
		try
		{
			// This report reads the keys "fromdate" and "todate", while getList reads "fromDate"
			// and "toDate".
			fDate = (Date)param.get("fromdate");
			fromDate = sdf.format(fDate);
		} catch (Exception e) {}
		try
		{
			Date tDate = (Date)param.get("todate");
			toDate = sdf.format(tDate); 
			// Appending the end-of-day time keeps walks made on the last day: a to date of day D
			// becomes D 23:59:59.
			toDate += " 23:59:59";
		} catch (Exception e) {}
		
		Vector headers = getCountHeaders();
		pd.set_HEADER(headers);
		// The query returns one row per walk result. Grouping below depends on all rows of one
		// evaluator being adjacent under this name ordering, with newest walks first within each
		// evaluator.
		String sql = "SELECT wrrating, wrcreatedate, wrschool, wryear, wrevalid, wrpublish, wrstaffid, " +
				"BTRIM(COALESCE(pelastname, '') || ' ' || COALESCE(pefirstname, '') || ' ' || " +
				"COALESCE(pemiddlename, '')) AS name " +
				"FROM walkresults, personalinfo " +
				"WHERE wryear = '" + year + "' " +
				"AND wrdistrict = '" + district + "' " +
				"AND (wrcreatedate >= '" + fromDate + "' " +
				"AND wrcreatedate <= '" + toDate + "') " +
				"AND wrevalid = pesid ";
		if (!school.equals(_EMPTY))
			sql += "AND wrschool IN (" + school + ") ";
		sql += "ORDER BY pelastname, pefirstname, pemiddlename, " +
				"wrcreatedate DESC, wrstaffid";
		try
		{
			
			ResultSet rs = dlink.executeQuery(sql);
			double count = 0;
			double rate = 0;
			double nonPub = 0;
			double avgrate = 0;
			double NACount = 0;
			double totC = 0;
			double totNA = 0;
			double totRate = 0;
			double totNP = 0;
			Date lastWT = fDate;
			// Peek at the first row to seed the current evaluator id, then rewind. With no rows,
			// pd keeps only its headers.
			if(rs.first())
			{
				String origEval = StringUtil.scrub(rs.getString("wrevalid"));
				rs.beforeFirst();			
				while (rs.next())
				{
					String eval = StringUtil.scrub(rs.getString("wrevalid"));
					
					// Control break: rows matching origEval add to the per-evaluator counters, and
					// every row also adds to the running totals.
					if (origEval.equals(eval))
					{
						count++;
						totC++;
						String rating = StringUtil.scrub(rs.getString("wrrating"));
					
						// Ratings that are NA, blank or non-numeric count toward NACount, so the
						// average divides only by rated walks. Example: ratings 3, 4 and NA give
						// count 3, NACount 1 and rate 7, so the average is 7/2 = 3.50.
						if (!rating.equals("NA") && !rating.equals(""))
						{
							if (!rating.equals(""))
							{
								try
								{
									rate += Integer.parseInt(rating);
									totRate += Integer.parseInt(rating);
								}
								catch (Exception e)
								{
									NACount++;
									totNA++;
									miscLogFile.logStackTrace("", " <peWalkThrucountsEvalLogic> ", "Error parsing ratings", e.getStackTrace());
								}
							}
						}
						else
						{
							NACount++;
							totNA++;
						}
				
						Date tempD = rs.getDate("wrcreatedate");
					
						// Keeps the latest create date seen for this evaluator.
						if (tempD.after(lastWT))
							lastWT = tempD;
					
						boolean publish = rs.getBoolean("wrpublish");
						if (publish == false)
						{
							nonPub++;
							totNP++;
						}				
					}
					else
					{
						// The id changed, so step back one row. The emitted row then reads school,
						// name and id from the previous evaluator's last row. The loop's next()
						// re-reads the new evaluator's first row, which now matches origEval and
						// is counted.
						rs.previous();
						DecimalFormat df = new DecimalFormat("0.00");
						String avgR = "";
						// If every walk was NA, the divisor is zero and the average stays blank.
						double tempC = count - NACount;
						if (tempC != 0)
						{
							try
							{
								avgrate = rate/tempC;
								df.setMaximumFractionDigits(2);
								avgR = df.format(avgrate);
							}
							catch (Exception e)
							{
								avgR = "";
							}
						}
					
						Vector rowV = new Vector();
						rowV.add(StringUtil.scrub(rs.getString("wrschool")));
						rowV.add(StringUtil.scrub(rs.getString("name")));
						rowV.add(StringUtil.scrub(rs.getString("wrevalid")));
						rowV.add(count);
						// An average that formats as 0.00 is shown blank.
						if (!avgR.equals("0.00") && !avgR.equals(""))
							rowV.add(avgR);
						else
							rowV.add("");
						String tempDate = sdf.format(lastWT);
						rowV.add(tempDate);
						rowV.add(nonPub);
					
						// Only per-evaluator counters reset here; the tot* values keep running for
						// the total row.
						count = 0;
						rate = 0;
						avgrate = 0;
						nonPub = 0;
						NACount = 0;
						origEval = eval;
						lastWT = fDate;
						pd.addRow(rowV);
					}
				}
				//move back from after the end onto the last row
				rs.previous();
				// The loop writes a group only when the id changes, so the last evaluator's group
				// is written here. Unlike rows written inside the loop, this one shows a blank
				// instead of 0 when there are no unpublished walks.
				DecimalFormat df = new DecimalFormat("0.00");
				String avgR = "";
				double tempC = count - NACount;
				if (tempC != 0)
				{
					try
					{
						avgrate = rate/tempC;
						df.setMaximumFractionDigits(2);
						avgR = df.format(avgrate);
					}
					catch (Exception e)
					{
						avgR = "";
					}
				}
				
				Vector rowV = new Vector();
				rowV.add(StringUtil.scrub(rs.getString("wrschool")));
				rowV.add(StringUtil.scrub(rs.getString("name")));
				rowV.add(StringUtil.scrub(rs.getString("wrevalid")));
				rowV.add(count);
				if (!avgR.equals("0.00") && !avgR.equals(""))
					rowV.add(avgR);
				else
					rowV.add("");
				String tempDate = sdf.format(lastWT);
				rowV.add(tempDate);
				if (nonPub == 0)
					rowV.add("");
				else
					rowV.add(nonPub);
			
				count = 0;
				rate = 0;
				avgrate = 0;
				nonPub = 0;
				lastWT = fDate;
				pd.addRow(rowV);
				
				//total
				Double totAvgR = 0.0;
				String totAvgrate = "";
				// Example: 10 walks with 2 NA and ratings summing to 28 give 28/8 = 3.50.
				double totTemp = totC - totNA;
				if (totTemp != 0)
				{
					try
					{
						totAvgR = totRate/totTemp;
						df.setMinimumFractionDigits(2);
						totAvgrate = df.format(totAvgR);
					}
					catch (Exception e)
					{
						totAvgrate = "";
					}
				}
				
				rowV = new Vector();
				rowV.add("");
				rowV.add("Total");
				rowV.add("");
				rowV.add(totC);
				rowV.add(totAvgrate);
				rowV.add("");
				rowV.add(totNP);
				pd.addRow(rowV);
		
			}
			
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getCount.ResultSet rs ", e.getStackTrace());
		}
		// The caller receives an outer PamsData with the single header "Main"; its only row is the
		// summary table pd.
		Vector header_data = new Vector();
		header_data.add("Main");
		retPD.set_HEADER(header_data);
		retPD.get_ROWS().add(pd);
		return retPD;
	}

	private static PamsData getList(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData retPD = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _EMPTY = "''";
		String year = null;
		// single quotes are doubled so request values cannot break out of the SQL literals
		try { year = param.get("year").toString().replace("'", "''"); } catch (Exception e) { year = sa.getCurrentYear(); }
		String district = null;
		try { district = param.get("district").toString().replace("'", "''"); } catch (Exception e) { district = sa.getDistrict(); }
		String school = null;
		try { school = StringUtil.formatCSV((String)param.get("school")); }
		catch (Exception e) { school = _EMPTY; }
		String evalid = null;
		// An empty evalid means no evaluator filter is added.
		try { evalid = StringUtil.scrub((String)param.get("evalid")).replace("'", "''"); }
		catch (Exception e) { evalid = ""; }
		String colName = null;
		// The value "nonpub" limits the list to walks whose publish flag is false or null,
		// matching the nonpub column of the summary.
		try { colName = StringUtil.scrub((String)param.get("colName")); }
		catch (Exception e) { colName = ""; }
		String fromDate = "";
		try
		{
			Date fDate = (Date)param.get("fromDate");
			fromDate = sdf.format(fDate);
		} catch (Exception e) {}
		String toDate = "";
		try
		{
			Date tDate = (Date)param.get("toDate");
			toDate = sdf.format(tDate);
			toDate += " 23:59:59";
		} catch (Exception e) {}
		
		retPD.set_HEADER(getDetailHeaders());
		String sql = "SELECT wrstaffid, wrcreatedate, wrrating, wrcontentuuid, wrcomment, " +
				"wrschool, wrsection, wrpublish, " +
				"BTRIM(COALESCE(pelastname, '') || ' ' || COALESCE(pefirstname, '') || ' ' || " +
				"COALESCE(pemiddlename, '')) AS name " +
				"FROM walkresults, personalinfo " +
				"WHERE wryear = '" + year + "' " +
				"AND wrdistrict = '" + district + "' " +
				"AND wrevalid = pesid " +	
				"AND (wrcreatedate >= '" + fromDate + "' AND " +
				"wrcreatedate <= '" + toDate + "') ";
		
		if (!evalid.equals(""))
			sql += "AND wrevalid = '" + evalid + "' ";
		if (colName.equals("nonpub"))
			sql += "AND (wrpublish = 'f' OR wrpublish IS NULL) ";
		if (!school.equals(_EMPTY))
			sql += "AND wrschool IN (" + school + ") ";
		// Detail rows are ordered by school first, unlike the summary, which is ordered by
		// evaluator name.
		sql += "ORDER BY wrschool, pelastname, pefirstname, pemiddlename";
		
		try
		{
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String course = StringUtil.scrub(rs.getString("wrsection"));
					String contuuid = StringUtil.scrub(rs.getString("wrcontentuuid"));
					String staffID = StringUtil.scrub(rs.getString("wrstaffid"));
					
					String comp = "";
					String cGrade = "";
					// Each result row triggers two extra queries. This one finds the component
					// label for the walk's content uuid, restricted to wttype 3. If the query
					// fails, comp stays empty and the row is still emitted.
					String sql2 = "SELECT wtlabel FROM walkthru WHERE wtuuid = '" + contuuid.replace("'", "''") + "' " +
								  "AND wttype = '3'";
					try
					{
						ResultSet rs2 = dlink.executeQuery(sql2);
						if (rs2.first())
							comp = rs2.getString("wtlabel");
					}
					catch (Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList.rs2 ", e.getStackTrace());
					}
					
					// Finds the grade from the section and staff number. If several distinct
					// grades exist, only the first one returned is used.
					sql2 = "SELECT DISTINCT regrade FROM resource WHERE resection = '" + course.replace("'", "''") + "' " +
							"AND restaffnum = '" + staffID.replace("'", "''") + "' ";
					try
					{
						ResultSet rs3 = dlink.executeQuery(sql2);
						if (rs3.first())
							cGrade = StringUtil.scrub(rs3.getString("regrade")); 
					}
					catch (Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList.rs3 ", e.getStackTrace());
					}
					
					// Column order must match getDetailHeaders.
					Vector rowV = new Vector();
					rowV.add(StringUtil.scrub(rs.getString("wrschool")));
					rowV.add(StringUtil.scrub(rs.getString("name")));
					rowV.add(staffID);
					String date = sdf.format(rs.getDate("wrcreatedate"));
					rowV.add(date);
					rowV.add(StringUtil.scrub(rs.getString("wrrating")));
					rowV.add(comp);
					rowV.add(StringUtil.scrub(rs.getString("wrcomment")));
					rowV.add(course);
					rowV.add(cGrade);
					boolean publish = rs.getBoolean("wrpublish");
					rowV.add(publish);
					retPD.addRow(rowV);
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in getList.ResultSet rs ", e.getStackTrace());
		}
		return retPD;
	}
	
	/**
	 * Column names, in the order getCount adds values to each summary and total row.
	 */
	private static Vector getCountHeaders()
	{
		Vector header = new Vector();
		header.add("school");
		header.add("evalname");
		header.add("evalid");
		header.add("count");
		header.add("avgrate");
		header.add("lastWT");
		header.add("nonpub");
		return header;
	}
	
	/**
	 * Column names, in the order getList adds values to each detail row.
	 */
	private static Vector getDetailHeaders()
	{
		Vector header = new Vector();
		header.add("school");
		header.add("name");
		header.add("staffid");
		header.add("rdate");
		header.add("rate");
		header.add("component");
		header.add("comment");
		header.add("section");
		header.add("grade");
		header.add("publish");
		return header;
	}
	
	public static String getTitle()
	{
		// Tag passed to the log file to mark entries from this class.
		return " <peWalkThruCountsEvalLogic> ";
	}
}
