/*
 * Builds and runs report queries that count, for each section of a resource row, how many
 * scheduled students fall in each gender and ethnic column, and lists the students behind one
 * count. getData reads the permissions entry from the parameter map and dispatches on mode: "GET"
 * runs getCount and "UPDATE" runs getList. Column keys come from the keys of the ethTM map. A key
 * holding "M" or "F" picks a gender, the rest of the key is an ethnic code, and "total" means no
 * ethnic filter. getList parses its selcol value by the same rule, so a drill-down lists the
 * students a count cell summed. Each SQL string is built by concatenation, with single quotes
 * doubled by escapeSQL and column names wrapped by quoteIdentifier.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

public class scResoEthGendCountLogic {

	/**
	 * Returns an empty PamsData when permissions are "NA", when mode is neither value, or when
	 * anything throws; exceptions are logged, never rethrown. A null permissions or mode entry
	 * makes its equals call throw, which lands in the catch below.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData 	pd = new PamsData();

		try 
		{
			miscLogFile.log(sa.getUserName(),"scResoEthGendListLogic", "<scResoEthGendListLogic-getData>");

			// Check Permissions Level
			String perm = getPermissions(param, sa);			
			if (!perm.equals("NA"))
			{
				String mode = (String)param.get("mode");

				if (mode.equals("GET"))	{
					pd = getCount(con, param, sa);

				} else if (mode.equals("UPDATE")) {
					pd = getList(con, param, sa);
				}
			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"scResoEthGendListLogic", "<getData>", e.getStackTrace());
		}

		return pd;
	}

	private static PamsData getCount(Connection con, HashMap param, secAdd sa) 
	{
		miscLogFile.log(sa.getUserName(),"scResoEthGendListLogic", "<scResoEthGendListLogic-getCounts>");

		PamsData 	retPD = new PamsData();

		PamsData 	pd = new PamsData();
		
		PCLDataLink		dlink = new PCLDataLink(con);

		Vector uTabs = new Vector();		

		try 
		{

			uTabs = (Vector)param.get("tabs");
			retPD.set_HEADER(uTabs);
			
			SimpleDateFormat 	sdf = new SimpleDateFormat("yyyy-MM-dd");
			String				year = "";
			String				schoolList = "''";
			String				district = "";
			String				grades = "''";
			String				orderBy = "";
			String				sectionList = "''";
			Boolean				active = true;
			Boolean				showSSN = false;
			Boolean				useRemote = false;
			TreeMap				ethTM = null;
			Date				asofDate = null;

			// Each parameter is read in its own try, so a wrongly typed entry keeps the default
			// above. A missing entry still overwrites the default with null, since casting null
			// does not throw.
			try { year = (String)param.get("year"); 			} 		catch (Exception e) {}
			try { schoolList = StringUtil.formatCSV((String)param.get("school")); 	} 	catch (Exception e) {}
			try { district = (String)param.get("district"); 		} 		catch (Exception e) {}
			try { active = (Boolean)param.get("active"); 		} 	catch (Exception e) {}	
			try { showSSN = (Boolean)param.get("showssn"); 		} 		catch (Exception e) {}
			try { useRemote = (Boolean)param.get("remote"); 	} 		catch (Exception e) {}
			try { grades = StringUtil.formatCSV((String)param.get("grades")); 			} 		catch (Exception e) {}
			try { orderBy = StringUtil.scrub((String)param.get("order")); 		} 		catch (Exception e) {}
			try { asofDate = (Date)param.get("asofdate"); 		} 		catch (Exception e) {}
			try { ethTM = (TreeMap)param.get("ethTM"); 			} 		catch (Exception e) {}
			try { sectionList = StringUtil.formatCSV((String)param.get("sectionList"), false); 			} 		catch (Exception e) {}

			// year and district go into SQL string literals
			year = escapeSQL(year);
			district = escapeSQL(district);

			// get list of course grade levels to include
			String crsgradeListS = "";
			// The course grade list comes back as a one-row, one-column PamsData whose row is
			// itself a Vector, so its toString wraps the single value in brackets, which are
			// stripped below. Example: a grades value of '07','10' gives the row
			// ['07','10','09','11','12'], and crsgradeListS becomes '07','10','09','11','12'.
			try  {
				HashMap iHM = new HashMap();
				iHM.put("selectedStudentGrades",grades );
				PamsData listPD = createCourseGradeList(iHM);
				// get the values from the arraylist
				if ((listPD != null) && (listPD.getRowCount()>0))  {
					Vector lV = listPD.get_ROWS();
					if (lV == null)  lV = new Vector(1,1);
					if (lV.isEmpty() == false)   {
						crsgradeListS = (lV.elementAt(0)).toString();
						if (crsgradeListS == null)  crsgradeListS = "";
						crsgradeListS = crsgradeListS.trim();
						if (crsgradeListS.startsWith("["))
							crsgradeListS = crsgradeListS.substring(1);
						if (crsgradeListS.endsWith("]"))
							crsgradeListS = crsgradeListS.substring(0,(crsgradeListS.length()-1));
					}
				}
				listPD = null;
			}  catch (Exception e) {e.printStackTrace();}

			// The keys of ethTM, in the TreeMap's sorted order, become the count columns, and that
			// order fixes the column order both in the SQL and in each output row. A null ethTM
			// gives no count columns and a grand total of 0.
			Vector ethGenHeaders = (ethTM != null ? new Vector(ethTM.keySet()) : new Vector());
			String 	asofDateS = (asofDate == null ? "" : sdf.format(asofDate));

			/**************************************************************************************************************************/
			/**************************************************************************************************************************/

			String sqlStartCase = "select ";
			// grandTotalSQL starts at "0", so each non-total column is appended as "+stsched.col".
			// Example: keys "FH", "MH" and "Total" give 0+stsched."FH"+stsched."MH".
			String grandTotalSQL = "0";
			String curCol;
			String curSQL;
			if (ethGenHeaders != null) {
				for (int r = 0; r < ethGenHeaders.size(); r++) 
				{
					String fieldName = StringUtil.scrub((String)ethGenHeaders.get(r));
					curCol = fieldName;
					if (!curCol.isEmpty()) {
						curSQL = "";
						// Trace for key "MW": the gender test becomes stgender = 'M', and the
						// remaining "W" adds stethnic = 'W'. Only the first of M or F that is
						// found is used, and replaceAll strips every occurrence of that letter
						// from the key.
						if (curCol.contains("M")) {
							curSQL = " stgender = 'M' ";
							curCol = curCol.replaceAll("M", "");
						} else if (curCol.contains("F")) {
							curSQL = " stgender = 'F' ";
							curCol = curCol.replaceAll("F", "");
						}
						// A key whose remainder is "total", in any case, adds no ethnic filter and
						// stays out of the grand total, so "MTotal" counts every male student in
						// the section. A bare "Total" leaves curSQL empty, so it becomes "false"
						// and that column sums to 0.
						if (!curCol.equalsIgnoreCase("total")) {
							if (grandTotalSQL.isEmpty()) {
								grandTotalSQL = "stsched." + quoteIdentifier(fieldName);
							} else {
								grandTotalSQL += ("+stsched." + quoteIdentifier(fieldName));
							}
							if (!curCol.isEmpty()) {
								if (!curSQL.isEmpty()) {
									curSQL += " and ";
								}
								curSQL += (" stethnic = '" + escapeSQL(curCol) + "' ");
							}
						}
						if (curSQL.isEmpty()) {
							curSQL = "false";
						}
						// The alias is the quoted key, which keeps its case, and the outer select
						// and rs.getString use the same key to find the column.
						sqlStartCase += ("sum(case when (" + curSQL + ") then 1 else 0 end) as " + quoteIdentifier(fieldName) + ", ");
					}
					curCol = null;
					fieldName = null;
				}
			}

			// The inner subquery makes one distinct row per student, section and school from
			// schedprd joined to the resource row with the same year, district, section and staff
			// number. Its school is revocschool for a remote resource that has one, and reschool
			// otherwise. The outer part keeps stu0001 rows at the scheduled school and groups them
			// by section, district and school, so each case sum counts the students of one
			// section.
			String stschedSQL = sqlStartCase +
					" sched.district, sched.school, sched.scsec from stu0001, " +
					"(select distinct scyear, (redistrict) as district, " +
					"(case when(reisremote and revocschool is not null) then revocschool else reschool end) as school, " +
					"scschool, scsidno, scsec from schedprd, resource where " +
					"scyear = '" + year + "' and scdistrict = '" + district + "' and reyear = scyear " +
					"and redistrict = scdistrict and (revocdistrict = redistrict or coalesce(revocdistrict,'') = '') and scsec = resection and " +
					"scsec is not null and scsec != '' and restaffnum = scstaffnum";
			// With remote on, a resource qualifies when either reschool or revocschool is in the
			// selected list. With it off, remote resources and those whose revocschool differs
			// from reschool are dropped.
			if (useRemote) {
				stschedSQL += (" and (reschool in (" + schoolList + ") or revocschool in ("+ schoolList +")) ");
			} else {
				stschedSQL += (" and ((reisremote is null or reisremote = false) and (revocschool is null or revocschool = reschool)) ");
			}
			stschedSQL += (") as sched where styear = '" + year + "' and stdistrict = '" + district + "' and styear = sched.scyear " +
					"and stdistrict = sched.district and stschool = sched.scschool and stsidno = sched.scsidno ");

			// The literal '' is the default for grades, and that value adds no grade filter.
			if (!grades.equals("''")) {
				stschedSQL += (" and stgrade in ("+ grades +") ");
			}
			// Without an as-of date, only students whose stlcode and stecode are both blank pass.
			// With one, a non-blank stlcode passes when stldate is after the date or null, and a
			// non-blank stecode passes when stedate is on or before it or null. The yyyy-MM-dd
			// text form compares in date order.
			if (active) {
				//To qualify active students we must see that the student has not left the school we're looking for
				//or in the event they did leave, they left after the as-of date
				stschedSQL += "and ((stlcode is null or stlcode = '') ";
				if (!asofDateS.equals("")) {
					stschedSQL += "or (stlcode is not null and stlcode <> '' and (stldate > '" + asofDateS + "' or stldate is null) )) ";
				} else {
					stschedSQL += ") ";
				}
				//Also they must not have entered the school after the as-of date
				stschedSQL += "and ((stecode is null or stecode = '') ";
				if (!asofDateS.equals("")) {
					stschedSQL += "or (stecode is not null and stecode <> '' and (stedate <= '" + asofDateS + "' or stedate is null) )) ";
				} else {
					stschedSQL += ") ";
				}
			}
			stschedSQL += (" group by sched.scsec, sched.district, sched.school ");
			
			
			
			// Builds "perace1,perace2,perace3,perace4,perace5", the five columns read back when
			// the teacher ethnicity cell is derived.
			String pinforaceS = "";
			try
			{
				for (int r = 1; r < 6; r++)
				{
					if (!pinforaceS.equals(""))
						pinforaceS += ",";
					pinforaceS += ("perace" + String.valueOf(r));
				}
			} catch (Exception e) {e.printStackTrace();}
			
			
			String sql = "select ";
			
			try {
				String selectCols = "";
				for (int r = 0; r < ethGenHeaders.size(); r++) {
					String col = StringUtil.scrub((String)ethGenHeaders.get(r));
					if (!col.isEmpty()) {
						selectCols += (quoteIdentifier(col) + ",");
					}
				}
				sql += selectCols;
			} catch (Exception e) {}
				

			// resource drives the query and stsched is left-joined, so a section with no matching
			// students still returns a row, with null counts. personalinfo is joined on the staff
			// number. stcode and ssn are correlated subqueries that refer to this resource row.
			sql += " (" + grandTotalSQL + ") as total, (resource.recnum) as rerecnum, redistrict, reschool, reteacher, " +
					"recourse, regrade, reperiod, restaffnum,pesex,peethnicity as primeth," + pinforaceS+", "+
					"(case when (reisremote) then 'Y' else '' end) as reisremote, resection, " +
					"reroom, (" + getCourseSQL(param, sa) + ") as stcode, " + 
					"("+ getStaffSsnSQL(param, showSSN, sa) +") as ssn from " +
					"resource " +
					"left outer join personalinfo on (pedistrict='"+district+"' and pesid=restaffnum) "+
					"left outer join (" + stschedSQL + ") as stsched on (stsched.district = redistrict " +
					"and stsched.school = reschool and stsched.scsec = resource.resection) " +
					"where reyear = '" + year + "' and redistrict = '" + district + "' " +
					"and reschool in (" + schoolList + ") and coalesce(reteacher,'') <> '' ";
			// A section list narrows the rows to those sections and also requires one of REGP1 to
			// REGP4 to be above zero.
			if (!sectionList.equals("") && !sectionList.equals("''")) {
				sql += " and resection in ("+ sectionList +") "+
						" and (REGP1 > 0 or REGP2 > 0 or REGP3 > 0 or REGP4 > 0) ";
			}
			

			// add crs grade level list to sql if needed
			if ((crsgradeListS.equals("") == false) && (crsgradeListS.equals("''") == false)) {
				sql += (" and regrade in ("+ crsgradeListS +") ");
			}
			
			
			// Any order value other than "Teacher" sorts by course first.
			if (orderBy.equals("Teacher")) {
				sql += " order by reteacher, recourse, reperiod, reroom";
			} else {
				sql += " order by recourse, reperiod, reteacher, reroom";
			}

			// Get The Data 
			ResultSet rs = null;
			try 
			{
				miscLogFile.log(sa.getUserName(),"scResoEthGendListLogic", "<SQL> " + sql);
				rs = dlink.executeQuery(sql, false);
				Vector tmpHeaders = getCountHeaders(ethGenHeaders);
				pd.set_HEADER(tmpHeaders);
				int etnCols = ethGenHeaders.size();
				
				rs.beforeFirst();
				while (rs.next()) 
				{
					Vector row = new Vector();							

					// Each row starts with the counts in ethGenHeaders order, with "0" shown
					// blank. The remaining cells follow getCountHeaders and are read by column
					// name.
					for (int c = 0; c < etnCols; c++) {
						row.add(removeZeros(rs.getString((String)ethGenHeaders.get(c))));
					}

					for (int c = etnCols; c < tmpHeaders.size(); c++) {
						String header = (String)tmpHeaders.get(c);
						if (header.equalsIgnoreCase("total")) {
							row.add(removeZeros(rs.getString(header)));
						} else {
							try {
								
								// teaethnicity is not a selected column. It is derived from
								// primeth, with two specific values replaced. When primeth is
								// blank or the second value, the first non-blank of perace1 to
								// perace5 is used. A read error puts "" in the cell, so each row
								// keeps the header's width.
								if (header.equals("teaethnicity")) {
									String ethnicS = "";
									ethnicS = StringUtil.scrub(rs.getString("primeth"));
									if (ethnicS.equals("xx-01"))
										ethnicS = "4-xx";
									if (ethnicS.equals("") || ethnicS.equals("xx-02"))
									{
										ethnicS = "";
										for (int ethI=1; ethI<6; ethI++)
										{
											String ethcodeS = StringUtil.scrub(rs.getString("perace"+String.valueOf(ethI)));
											if (!ethcodeS.equals(""))
											{
												ethnicS = ethcodeS;
												break;
											}
										}										
									}
									row.add(ethnicS);
								} else {
									row.add(rs.getString(header));
								}	
								
								
							} catch (Exception e) {
								e.printStackTrace();
								row.add("");
							}
						}
						header = null;
					}					
					pd.addRow(row);
				}
				rs = null;
				sql = null; stschedSQL = null;

			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(),"scResoEthGendListLogic", "<getCount>", e.getStackTrace());
			}

			/****************************************************************************************************************************/ 		

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"scResoEthGendListLogic", "<getCount>", e.getStackTrace());
		}

		// The tabs header set at the start is replaced here. The caller always gets a one-column
		// "Main" wrapper whose single row is the count table; after a failure, that table holds
		// only the rows added before it.
		Vector header = new Vector();
		header.add("Main");
		
		retPD.set_HEADER(header);
		retPD.get_ROWS().add(pd);
		return retPD;
	}
	
	/**
	 * Lists the distinct students behind one count cell: rerecnum picks the resource row and
	 * selcol the column key. Any exception is logged and the table is returned with its headers
	 * and whatever rows were added.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa) 
	{
		miscLogFile.log(sa.getUserName(),"scResoEthGendListLogic", "<scResoEthGendListLogic-getList>");

		PamsData pd = new PamsData();
		pd.set_HEADER(getListHeaders());

		PCLDataLink		dlink = new PCLDataLink(con);

		try 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String 		rerecnum = ("");
			String 		year = ("");
			String 		district = ("");
			String		selCol = ("");
			String		grades = "";
			String		asofDateS = "";
			Date		asofDate = null;
			Boolean		active = true;
			Boolean		useRemote = false;

			try { rerecnum = (String)param.get("rerecnum"); 	} 	catch (Exception e) {}
			try { year = (String)param.get("year"); 			} 	catch (Exception e) {}
			try { district = (String)param.get("district"); 	} 	catch (Exception e) {}
			try { active = (Boolean)param.get("active"); 		} 	catch (Exception e) {}
			try { useRemote = (Boolean)param.get("remote"); 	} 	catch (Exception e) {}
			try { selCol = StringUtil.scrub((String)param.get("selcol")); 	} 	catch (Exception e) {}
			try { grades = StringUtil.formatCSV((String)param.get("grades")); 		} 	catch (Exception e) {}
			try { asofDate = (Date)param.get("asofdate"); 		} 	catch (Exception e) {}
			try { asofDateS = (asofDate == null ? "" : sdf.format(asofDate)); } catch (Exception e) {}

			/******************************************************************************************************/ 		

			String sql = ("select distinct on (stlname, stfname, stmidname, stsidno) " +
					"coalesce(stu0001.stlname,'')||', '||coalesce(stu0001.stfname,'')||' '||" +
					"coalesce( stu0001.stmidname,'') as name, stsidno, stgrade, stgender, " +
					"stethnic, styear, stdistrict, stschool, (stu0001.recnum) as strecnum from " +
					"stu0001, schedprd, resource where " +
					"resource.recnum = '" + escapeSQL(rerecnum) + "' and styear = '" + escapeSQL(year) + "' and stdistrict = '" + escapeSQL(district) + "' " +
					"and stschool = scschool and styear = scyear and styear = reyear and stdistrict = scdistrict " +
					"and redistrict = scdistrict and scsidno = stsidno and resection = scsec and restaffnum = scstaffnum ");
			// Unlike getCount, turning remote on adds no school restriction here; the resource row
			// is already fixed by recnum.
			if (!useRemote) {
				sql += " and ((reisremote is null or reisremote = false) and (revocschool is null or revocschool = reschool)) ";
			}
			if (!grades.equals("''")) {
				sql += (" and stgrade in ("+grades+") ");
			}
			// Uses the same key parsing as the count columns. "FW" filters on stgender = 'F' and
			// stethnic = 'W'. A remainder that is empty or "total" filters on gender alone, and an
			// empty selcol lists every student of the section.
			if (!selCol.equals("")) {
				if (selCol.contains("M")) {
					sql += (" and stgender = 'M' ");
					selCol = selCol.replaceAll("M", "");
				} else if (selCol.contains("F")) {
					sql += (" and stgender = 'F' ");
					selCol = selCol.replaceAll("F", "");
				}
				selCol = StringUtil.scrub(selCol);
				if (!(selCol.isEmpty() || selCol.equalsIgnoreCase("total"))) {
					sql += (" and stethnic = '" + escapeSQL(selCol) + "' ");
				}
			}
			// Applies the same as-of rules as the count query, so the list matches the count it
			// was opened from.
			if (active) {
				//To qualify active students we must see that the student has not left the school we're looking for
				//or in the event they did leave, they left after the as-of date
				sql += "and ((stlcode is null or stlcode = '') ";
				if (!asofDateS.equals("")) {
					sql += "or (stlcode is not null and stlcode <> '' and (stldate > '" + asofDateS + "' or stldate is null) )) ";
				} else {
					sql += ") ";
				}
				//Also they must not have entered the school after the as-of date
				sql += "and ((stecode is null or stecode = '') ";
				if (!asofDateS.equals("")) {
					sql += "or (stecode is not null and stecode <> '' and (stedate <= '" + asofDateS + "' or stedate is null) )) ";
				} else {
					sql += ") ";
				}
			}
			sql += ("order by stlname, stfname, stmidname");

			// Get The Data 
			try 
			{
				miscLogFile.log(sa.getUserName(),"scResoEthGendListLogic", "<getList> " + sql);
				ResultSet rs = dlink.executeQuery(sql);

				Vector headers = pd.get_HEADER();

				rs.beforeFirst();
				while (rs.next()) 
				{
					Vector row = new Vector();	

					// Each cell is read by header name, so the header order is the output column
					// order; stgrade appears twice and fills two cells.
					for (int c = 0; c < headers.size(); c++) {
						row.add(rs.getString((String)headers.get(c)));
					}					

					pd.addRow(row);
				}
				sdf = null; year = null; district = null; asofDate = null; active = null; asofDateS = null;
				rs = null;

			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"scResoEthGendListLogic", "<getList>", e.getStackTrace());
			}

			/******************************************************************************************************/ 		

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"scResoEthGendListLogic", "<getList>", e.getStackTrace());
		}
		
		return pd;
	}

	/**
	 * Clones the keys so the caller's vector is not extended. Count keys come first, then the
	 * fixed columns in the order getCount fills them.
	 */
	private static Vector getCountHeaders(Vector ethGenHeaders)
	{
		Vector headers = null;
		if (ethGenHeaders != null) {
			headers = (Vector)ethGenHeaders.clone();
		} else {
			headers = new Vector();
		}
		headers.add("total");
		headers.add("redistrict");
		headers.add("reschool");
		headers.add("reteacher");
		headers.add("pesex");
		headers.add("teaethnicity");
		headers.add("recourse");
		headers.add("regrade");
		headers.add("reperiod");
		headers.add("reisremote");
		headers.add("resection");
		headers.add("reroom");
		headers.add("ssn");
		headers.add("stcode");
		headers.add("rerecnum");
		return headers;
	}

	private static Vector getListHeaders()
	{
		Vector headers = new Vector();
		headers.add("name");
		headers.add("stsidno");
		headers.add("stgrade");
		headers.add("stgrade");
		headers.add("stgender");
		headers.add("stethnic");
		headers.add("styear");
		headers.add("stdistrict");
		headers.add("stschool");
		headers.add("strecnum");
		return headers;
	}

	/**
	 * Returns a correlated subquery, not a standalone query: redistrict, reschool, recourse and
	 * regrade come from the enclosing resource row, and limit 1 keeps it to one value. A regrade
	 * below '09' needs cogdfrom equal to its numeric value, so '05' matches cogdfrom 5. '09' and
	 * above match any course with cogdfrom over 8.
	 */
	private static String getCourseSQL(HashMap param, secAdd sa) 
	{
		return "select cocorcode from courses where " +
				"(codistrict = redistrict or codistrict is null or codistrict='') and " +
				"(coschool=reschool or coschool='700' or coschool is null or coschool='') and " +
				"(cocorlocal = recourse and cocorlocal <> '' and cocorlocal is not null) and " +
				"(cocomm is null or cocomm not like '%O%') and " +
				"(regrade is not null and regrade <> '' and (((regrade < '09') and (cogdfrom = to_number(regrade,'00'))) " +
				"or ((regrade > '08') and (cogdfrom > 8)))) limit 1";
	}

	/**
	 * Returns an SQL expression for the ssn column: a masked literal when showSSN is null or
	 * false, otherwise a correlated subquery on personalinfo for the resource's staff number.
	 */
	private static String getStaffSsnSQL(HashMap param, Boolean showSSN, secAdd sa) 
	{
		try {
			if (showSSN == null || !showSSN) {
				return "'XXXXXXXXX'";
			} else {
				return "select distinct pessn from personalinfo where pedistrict = redistrict and pesid = restaffnum";
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"scResoEthGendListLogic", "", e.getStackTrace());
			return "''";
		}
	}

	/**
	 * Returns the raw permissions entry, which is null when the entry is absent; "NA" is kept only
	 * if the lookup throws.
	 */
	private static String getPermissions(HashMap param, secAdd sa) 
	{
		String perms = "NA";

		try 
		{
			perms = (String)param.get("permissions");

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"scResoEthGendListLogic", "", e.getStackTrace());
		}

		miscLogFile.log(sa.getUserName(),"scResoEthGendListLogic", "[PERMISSIONS] - " + perms);

		return perms;
	}

	/**
	 * Any value other than RW, compared without regard to case, gets the denial text; RW gets "".
	 */
	private static String getPermMessage(HashMap param, secAdd sa) 
	{
		String perms = getPermissions(param, sa);
		if (!perms.equalsIgnoreCase("RW"))
		{
			return "Permission Denied. If You Feel This Is Incorrect, Please Contact " +
					"Administrator.";
		} 

		return "";
	}
	
	/**
	 * Count cells holding 0 are shown blank.
	 */
	private static String removeZeros(String value)
	{
		value = StringUtil.scrub(value);
		return (value.equals("0") ? "" : value);
	}

	// doubles single quotes so a value stays inside its SQL string literal
	private static String escapeSQL(String value)
	{
		return (value == null ? null : value.replace("'", "''"));
	}

	// wraps a column name in double quotes, doubling any embedded double quotes
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Wraps the expanded grade list in a PamsData with the header "coursegdlist" and one row
	 * holding one string. With no selectedStudentGrades entry, or an empty one, that string is "".
	 */
	private static PamsData createCourseGradeList(HashMap inHM)
	{		
		PamsData sPD = new PamsData();
		// create the header vector
		Vector headV = new Vector(1,1);
		headV.addElement("coursegdlist");
		try { sPD.set_HEADER((Vector)headV.clone()); }
		catch (Exception e)  { e.printStackTrace();}
		headV = null;

		String crsgdlistS = "";

		//get the array of values 
		try  {
			String gradeListS = "";
			if (inHM.containsKey("selectedStudentGrades"))
				gradeListS = (String)inHM.get("selectedStudentGrades");
			if (gradeListS.isEmpty() == false)
				crsgdlistS = addHSCourses(gradeListS);
		} catch (Exception fschs) { fschs.printStackTrace(); }

		// assemble the array of arrays
		try  {
			// put all data into a vector and then store it in the data vector
			Vector slistV = new Vector(1,1);
			// grade range
			slistV.addElement(crsgdlistS);
			sPD.addRow((Vector)slistV.clone());
			slistV = null;
		} catch (Exception alist)  {alist.printStackTrace();}

		return sPD;
	}
	/**
	 * If the list contains any of 09 to 12, the other three are appended as quoted values when
	 * missing. Example: '07','10' becomes '07','10','09','11','12'. Matching is a plain substring
	 * search, and the padding gives 9 its leading zero.
	 */
	private static String addHSCourses(String instugdlistS)
	throws Exception 
	{
		String crsgdlistS = instugdlistS;
		try  {
			// loop thru high schl grades checking for one
			for (int g=9;g<13;g++)  {
				String gdS = String.valueOf(g);
				if (gdS.length() < 2)  gdS = "0"+gdS;
				if (crsgdlistS.contains(gdS))  {
					// add other grades
					for (int i=9; i<13; i++)  {
						if (i != g)  {
							String tgdS = String.valueOf(i);
							if (tgdS.length() < 2)  tgdS = "0"+tgdS;
							if (crsgdlistS.contains(tgdS) == false)  {
								if (crsgdlistS.equals("") == false)
									crsgdlistS = crsgdlistS+",'"+tgdS+"'";
								else 
									crsgdlistS = "'"+tgdS+"'";
							}
						}
					}
					break;
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return crsgdlistS;
	}
}
