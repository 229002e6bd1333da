/*
 * Builds a hearing-screening report as a PamsData table, with one row for each screening that
 * matches the given filters. LoadTableData turns the filter values in param into SQL conditions
 * and joins student rows (stu0001) to hearing rows. It runs the query through PCLDataLink, then
 * copies each result row into the table in the same order as the header. Nurse filtering is done
 * in Java after the query. Social security numbers are masked unless showSSN is "true". The
 * constructor keeps no state, and all the work is in the static method.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.personnel.PCLPersonnelFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heHearingReport 
{
	/**
	 * Does nothing; the report is produced only by the static LoadTableData.
	 */
	public heHearingReport(Connection con, HashMap param, secAdd sa) 
	{
	
	}
	
	/**
	 * Always returns a table with its header set; if any step throws, the stack trace is printed
	 * and the table keeps only the rows added before the failure.
	 */
	public static PamsData LoadTableData(Connection con, HashMap param, secAdd sa) 
	{
		PamsData tableData = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);

		String SQLSTATEMENT = "SELECT ";
		// hearing.recnum and hearing.* are put in front of this list later; stu0001.recnum is
		// aliased strecnum so it does not clash with the hearing recnum.
		String SQLFIELDSTOSELECT = " stu0001.recnum as strecnum, stlname, stfname, stmidname, ststateid, stsidno, stschool, stgrade, stethnic, stgender, stedate, stldate, stbirthdate, stssn, sthomeroom ";
		String SQLTABLESTOSELECTFROM = " FROM stu0001 ";
		// Starting with "1 = 1" lets every optional filter below be appended as " AND ..." without
		// checking whether it is the first condition.
		String SQLWHERECLAUSE = " WHERE 1 = 1 ";
		String SQLGROUPBY = " ";
		// hrscreendate is appended later, so a student's screenings come out in date order after
		// the name sort.
		String SQLORDERBY = " ORDER BY stlname, stfname, stmidname";
		
		//---- set up the table header
		Vector header = new Vector();
		// Each row must add exactly one value per header entry, in this order; "stname" is a
		// combined display name built in the loop, not a selected column.
		header.addElement("stname");
		header.addElement("stlname");
		header.addElement("stfname");
		header.addElement("stmidname");
		header.addElement("ststateid");
		header.addElement("stsidno");
		header.addElement("stschool");
		header.addElement("stgrade");
		header.addElement("stedate");
		header.addElement("stldate");
		header.addElement("stgender");
		header.addElement("stethnic");
		header.addElement("stbirthdate");
		// This column holds the placeholder "XXX-XX-XXXX" unless showSSN is set.
		header.addElement("stssn");
		header.addElement("sthomeroom");
		header.addElement("hrscreendate");
		header.addElement("hrr500");
		header.addElement("hrr1");
		header.addElement("hrr2");
		header.addElement("hrr4");
		header.addElement("hrl500");
		header.addElement("hrl1");
		header.addElement("hrl2");
		header.addElement("hrl4");
		header.addElement("hrright");
		header.addElement("hrleft");
		header.addElement("hrimpedr");
		header.addElement("hrimpedl");
		header.addElement("hrcomments");
		header.addElement("hrfollowdate1");
		header.addElement("hrfollowdate2");
		header.addElement("hrnurse");
		tableData.set_HEADER(header);

		try {

			// ======== PARSE PARMATERS ===========================
			String Year = StringUtil.scrub((String)param.get("year"));
			String District = StringUtil.scrub((String)param.get("district"));
			String School = StringUtil.scrub((String)param.get("school"));
			String RACE = StringUtil.scrub((String)param.get("Ethnic"));
			String GENDER = StringUtil.scrub((String)param.get("Gender"));
			String GRADES = StringUtil.scrub((String)param.get("Grade"));
			String Function = StringUtil.scrub((String)param.get("Function"));
			String HOMEROOM = StringUtil.scrub((String)param.get("Homeroom"));
			String FAILURES = StringUtil.scrub((String)param.get("Failures"));
			String REFERRED = StringUtil.scrub((String)param.get("Referral"));
			String MEDICAID = StringUtil.scrub((String)param.get("Medicaid"));
			// These are cast straight from param; their string form is placed between quotes in
			// the date comparisons below.
			Date FROMDATE = (Date)param.get("fromdate");
			Date TODATE = (Date)param.get("todate");

			PCLPersonnelFunctions.formatYear(Year);

			// The map is built even when no function is given, but it is consulted only when
			// Function is non-empty.
			HashMap nurseMap = heVisionReport.BuildNurseMap(dlink, Year, District, Function);
			boolean enforceNurseMap = false;
			if (!Function.equals("")) enforceNurseMap = true;
			
			boolean showSSN = false;
			// SSNs are shown only when the key is present and its value equals "true" in any case;
			// a missing key keeps them masked.
			if (param.containsKey("showSSN")) {
				String temp = (String)param.get("showSSN");
				temp = StringUtil.scrub(temp);
				if (temp.equalsIgnoreCase("true")) showSSN = true;
			}
			
			//---- if the activeonly field is true, then do the
			//---- special stuff
			if (param.containsKey("ActiveOnly")) {
				
				String temp = (String)param.get("ActiveOnly");
				temp = StringUtil.scrub(temp);
				// Drops students flagged stold = 'Y' and those who left before FROMDATE; a null
				// stldate counts as still enrolled.
				if (temp.equalsIgnoreCase("true")) {
					//---- add to student check
					SQLWHERECLAUSE += " AND stold != 'Y'  ";
					//---- get only those active for the date parameters
					SQLWHERECLAUSE += " AND (stldate is null or stldate >= '" + FROMDATE + "') ";
				}
			}
			
			// Each list filter is skipped when blank or "ALL"; otherwise its value goes through
			// formatCSV into an IN list, so School "ALL" adds no condition at all.
			if ((!District.equals("")) && (!District.equalsIgnoreCase("ALL"))) {
				SQLWHERECLAUSE += " AND stdistrict IN (" + StringUtil.formatCSV(StringUtil.scrub(District)) + ")  ";
			}

			if ((!School.equals("")) && (!School.equalsIgnoreCase("ALL"))) {
				SQLWHERECLAUSE += " AND stschool IN (" + StringUtil.formatCSV(StringUtil.scrub(School)) + ") ";
			}

			if ((!RACE.equals("")) && (!RACE.equalsIgnoreCase("ALL"))) {
				SQLWHERECLAUSE += " AND stethnic IN (" + StringUtil.formatCSV(StringUtil.scrub(RACE)) + ") ";
			}

			if ((!GENDER.equals("")) && (!GENDER.equalsIgnoreCase("ALL"))) {
				SQLWHERECLAUSE += " AND stgender IN (" + StringUtil.formatCSV(StringUtil.scrub(GENDER)) + ")  ";
			}

			//---- handle grades
			if (((null != GRADES) && (!GRADES.equals(""))) && (!GRADES.equalsIgnoreCase("ALL"))) {
				SQLWHERECLAUSE += " AND stgrade IN (" + StringUtil.formatCSV(StringUtil.scrub(GRADES)) + ") ";
			}
			
			//---- handle homeroom
			if ( (null != HOMEROOM) && (!HOMEROOM.equalsIgnoreCase("ALL")) && (!StringUtil.scrub(HOMEROOM).equals(""))) {
				
				//---- a blank homeroom in the selection also includes students with no homeroom
				if (StringUtil.formatCSV(HOMEROOM).contains("''")) {
					// SQL IN never matches NULL, so when the list holds an empty entry, students
					// with no homeroom must be added with an explicit "is null".
					SQLWHERECLAUSE += " AND (sthomeroom in (" + StringUtil.formatCSV(HOMEROOM, false) + ") OR sthomeroom is null) ";
				} else {
					SQLWHERECLAUSE += " AND sthomeroom in (" + StringUtil.formatCSV(HOMEROOM, false) + ") ";
				}
			}
			
			//---- add the JOIN between student and hearing data, and add field names to create a true recnum field in the table
			SQLTABLESTOSELECTFROM += " JOIN hearing ON stsidno = hrsidno AND stdistrict = hrdistrict and styear = '" + Year + "' ";
			// hearing.recnum is aliased hrrecnum so each row carries the id of its screening
			// record as well as strecnum.
			SQLFIELDSTOSELECT = " hearing.recnum as hrrecnum, hearing.*,  " + SQLFIELDSTOSELECT;

			
			//---- LOAD HEARING DATA
			String activeSelectionOnly = "and ((hrscreendate >= stedate and stldate is null) or (hrscreendate >= stedate and hrscreendate <= stldate)) ";
			// A screening is kept only when it falls in the date range and within the student's
			// enrollment: on or after stedate, and on or before stldate when that is set. A
			// screening dated before stedate is dropped even if it is in range.
			SQLWHERECLAUSE += " AND hrscreendate >= '" + FROMDATE + "' AND hrscreendate <= '" + TODATE + "' " + activeSelectionOnly;
			// "ALL", "BOTH" or blank adds no condition. "FAIL" keeps rows where any frequency
			// result starts with F or equals A, or the overall right/left result starts with F or
			// A. "PASS" requires none of those. Any other value falls to the last branch.
			if ( (!FAILURES.equalsIgnoreCase("ALL")) && (!FAILURES.equalsIgnoreCase("BOTH")) && (!FAILURES.equalsIgnoreCase("")) ) {
				if (FAILURES.equalsIgnoreCase("FAIL")) {
					SQLWHERECLAUSE += " AND ( hrr1 LIKE 'F%' or hrr1 = 'A' or hrr2 LIKE 'F%' or hrr2 = 'A' or hrr4 LIKE 'F%' or hrr4 = 'A' or hrr500 LIKE 'F%' or hrr500 = 'A' or hrl1 LIKE 'F%' or hrl1 = 'A' or hrl2 LIKE 'F%' or hrl2 = 'A' or hrl4 LIKE 'F%' or hrl4 = 'A' or hrl500 LIKE 'F%' or hrl500 = 'A' or hrright LIKE 'F%' or hrright LIKE 'A%' or hrleft LIKE 'F%' or hrleft LIKE 'A%' ) ";
				} else if (FAILURES.equalsIgnoreCase("PASS")) {
					SQLWHERECLAUSE += " AND ( hrr1 NOT LIKE 'F%' AND hrr1 != 'A' AND hrr2 NOT LIKE 'F%' AND hrr2 != 'A' AND hrr4 NOT LIKE 'F%' AND hrr4 != 'A' AND hrr500 NOT LIKE 'F%' AND hrr500 != 'A' AND hrl1 NOT LIKE 'F%' AND hrl1 != 'A' AND hrl2 NOT LIKE 'F%' AND hrl2 != 'A' AND hrl4 NOT LIKE 'F%' AND hrl4 != 'A' AND hrl500 NOT LIKE 'F%' AND hrl500 != 'A' AND hrright NOT LIKE 'F%' AND hrright NOT LIKE 'A%' AND hrleft NOT LIKE 'F%' AND hrleft NOT LIKE 'A%'  ) ";
				} else {
					// Keeps rows with an 'N' in at least one of the eight frequency columns.
					SQLWHERECLAUSE += " AND (hrr1 = 'N' OR hrr2 = 'N' OR hrr4 = 'N' OR hrr500 = 'N' OR hrl1 = 'N' OR hrl2 = 'N' OR hrl4 = 'N' OR hrl500 = 'N') ";
				}
			}
			
			// Only "REFERRED" or "NOTREFERRED" adds a condition on hrrf; "ALL", blank or any other
			// value leaves referrals unfiltered.
			if ( (!REFERRED.equalsIgnoreCase("ALL")) || (REFERRED.equalsIgnoreCase("")) ) {
				if (REFERRED.equalsIgnoreCase("REFERRED")) {
					SQLWHERECLAUSE += " AND hrrf = 'Y' ";					
				} else if (REFERRED.equalsIgnoreCase("NOTREFERRED")) {
					SQLWHERECLAUSE += " AND hrrf = 'N' ";					
				}
			}
			
			// "NOTMEDICAID" uses != 'Y', so any hrkm value other than 'Y' counts as not Medicaid.
			if ( (!MEDICAID.equalsIgnoreCase("ALL")) && (!MEDICAID.equalsIgnoreCase("")) ) {
				if (MEDICAID.equalsIgnoreCase("MEDICAID")) {
					SQLWHERECLAUSE += " AND hrkm = 'Y' ";					
				} else if (MEDICAID.equalsIgnoreCase("NOTMEDICAID")) {
					SQLWHERECLAUSE += " AND hrkm != 'Y' ";					
				}
			}

			//---- exclude records whose comments mention ABSENT
			if (param.containsKey("RemoveAbsentRecs")) {
				// This uses the PamsDataTypes StringUtil, and the test below is case-sensitive, so
				// only an exact "true" applies the filter.
				String temp = (String)param.get("RemoveAbsentRecs");
				temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp);
				if (temp.equals("true")) {
					// Null comments are kept explicitly because NOT LIKE on a null value is not
					// true in SQL, so those rows would otherwise be dropped.
					SQLWHERECLAUSE += " AND (hrcomments is null OR hrcomments not like ('%ABSENT%')) ";
				}
			}			

			SQLORDERBY += ", hrscreendate ";
			// The parts must be joined in this order: fields, FROM/JOIN, WHERE, GROUP BY, then
			// ORDER BY.
			String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLWHERECLAUSE + SQLGROUPBY + SQLORDERBY;
			
			ResultSet rs = dlink.executeQuery(sqlstmt);
			// An empty result leaves the table with only its header; otherwise beforeFirst rewinds
			// so the while loop starts at the first row.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector row = new Vector();

					//---- do the filtration on nursenames here
					String nurseName = StringUtil.scrub(rs.getString("hrnurse"));
					// The nurse check runs before any value is added, so a skipped record leaves
					// no partial row behind.
					if (enforceNurseMap) {
						if (!nurseMap.containsKey(nurseName)) continue;
					}

					// Display name in the form "Last, First Middle", built from the scrubbed
					// parts.
					String stName = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
					row.addElement(stName);					
					row.addElement(StringUtil.scrub(rs.getString("stlname")));
					row.addElement(StringUtil.scrub(rs.getString("stfname")));
					row.addElement(StringUtil.scrub(rs.getString("stmidname")));
					row.addElement(StringUtil.scrub(rs.getString("ststateid")));
					row.addElement(StringUtil.scrub(rs.getString("stsidno")));					
					row.addElement(StringUtil.scrub(rs.getString("stschool")));					
					row.addElement(StringUtil.scrub(rs.getString("stgrade")));					
					row.addElement(StringUtil.scrub(rs.getString("stedate")));					
					row.addElement(StringUtil.scrub(rs.getString("stldate")));					
					row.addElement(StringUtil.scrub(rs.getString("stgender")));					
					row.addElement(StringUtil.scrub(rs.getString("stethnic")));						
					row.addElement(StringUtil.scrub(rs.getString("stbirthdate")));						

					if (showSSN) {
						row.addElement(StringUtil.scrub(rs.getString("stssn")));						
					} else {
						// The masked placeholder keeps the column count in line with the header.
						row.addElement("XXX-XX-XXXX");						
					}
					
					row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));	
					row.addElement(StringUtil.scrub(rs.getString("hrscreendate")));	

					row.addElement(StringUtil.scrub(rs.getString("hrr500")));	
					row.addElement(StringUtil.scrub(rs.getString("hrr1")));	
					row.addElement(StringUtil.scrub(rs.getString("hrr2")));	
					row.addElement(StringUtil.scrub(rs.getString("hrr4")));	
					row.addElement(StringUtil.scrub(rs.getString("hrl500")));	
					row.addElement(StringUtil.scrub(rs.getString("hrl1")));	
					row.addElement(StringUtil.scrub(rs.getString("hrl2")));	
					row.addElement(StringUtil.scrub(rs.getString("hrl4")));	
					row.addElement(StringUtil.scrub(rs.getString("hrright")));	
					row.addElement(StringUtil.scrub(rs.getString("hrleft")));	
					row.addElement(StringUtil.scrub(rs.getString("hrimpedr")));	
					row.addElement(StringUtil.scrub(rs.getString("hrimpedl")));	
					row.addElement(StringUtil.scrub(rs.getString("hrcomments")));	
					row.addElement(StringUtil.scrub(rs.getString("hrfollowdate1")));	
					row.addElement(StringUtil.scrub(rs.getString("hrfollowdate2")));		
					// The scrubbed nurse name used for the filter fills the last column, under
					// "hrnurse".
					row.addElement(nurseName);

					tableData.addRow(row);
				}

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tableData;
	}


}
