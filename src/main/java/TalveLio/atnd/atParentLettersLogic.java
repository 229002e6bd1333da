/*
 * Builds the attendance report grid that lists, for each student, how many of their attendance
 * records in a date range carry one of the requested codes. getData checks the permissions entry
 * and then either calls getList or returns an empty grid. getList runs one query for the students
 * enrolled in the chosen district, year, schools and grades. For each student it calls
 * selectStudentsSingle, which runs a second query for that student's attendance records and
 * returns a row only when the count falls within the requested range. Rows follow the nine columns
 * from getListHeaders, in the same order.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atParentLettersLogic {
	
	/**
	 * Returns the report grid, or an empty grid when permissions are "NA". Any exception returns
	 * null, including a missing permissions entry, because perm.equals then throws.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		PamsData result = new PamsData();
		try {
			String perm = getPermissions(param, sa);
			if (!perm.equals("NA")){
				result = getList(con, param, sa);
			} else {
				result = getDeniedPD(param, sa);
			}
		} catch (Exception e){
			result = null;
		}
		return result;
	}
	
	// Get the list for building the report string
	private static PamsData getList(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		// The headers are set before any query runs, so a failed query still returns a grid with
		// columns and no rows.
		pd.set_HEADER(getListHeaders());
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Multiple Parameters
			String userYear = StringUtil.scrub(param.get("year").toString());
			String userDistrict = StringUtil.scrub(param.get("district").toString());
			String school = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(param.get("school").toString()));
			String grade = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(param.get("grade").toString()));
			// The end date is written as yyyy-MM-dd. A missing date becomes an empty string inside
			// the quoted SQL literals.
			Date endDate = (Date)param.get("toDate");		
			String userEndDate = endDate == null ? "" :sdf.format(endDate);
			
				String reportQuery = "SELECT DISTINCT (recnum) AS strecnum, styear, stdistrict, "+
                                    "btrim(stlname) AS stlname, btrim(stfname) AS stfname, "+
                                    "btrim(stmidname) AS stmidname, btrim(stsuffix) AS stsuffix, "+
                                    "stu0001.stgrade, stu0001.sthomeroom, stu0001.stsidno, stu0001.stschool "+
                                    "FROM stu0001 "+                   
                                    "WHERE stu0001.stdistrict = '"+userDistrict.trim()+"' ";
        		// A formatted list equal to '' counts as no selection, so the school or grade
        		// filter is left out.
        		if (!school.equals("''")) {
					reportQuery +="AND stu0001.stschool IN ("+school+") ";
				}
				if (!grade.equals("''")) {
					reportQuery +="AND stgrade IN ("+grade+") ";
				}
				// These two tests keep only students enrolled on the end date: entered on or
				// before it and not yet left by it. For example, a student who left on the end
				// date itself is dropped, because stldate must be strictly later.
				reportQuery			+="AND stu0001.styear = '"+userYear.trim()+"' "+
									"AND (stu0001.stedate <= '"+userEndDate+"' OR stu0001.stedate IS NULL) "+
									"AND (stu0001.stldate > '"+userEndDate+"' OR stu0001.stldate IS NULL) "+
									"ORDER BY stu0001.stgrade, stlname";		
				miscLogFile.log(sa.getUserName(),"atParentLettersLogic","reportQuery - "+reportQuery);
				ResultSet rs = dlink.executeQuery(reportQuery, false);
				if (rs != null){
					// first() only checks that the result has at least one row. beforeFirst() then
					// moves back so the while loop also visits the first row.
					if (rs.first()){
						rs.beforeFirst();
						while (rs.next()){
							try{
								// Errors are handled per student, so one bad student row is logged
								// and skipped without stopping the rest of the report.
								Vector tmpV = selectStudentsSingle(con,param,rs,sa);
								if (!tmpV.isEmpty()){
									pd.addRow(tmpV);
								}
							} catch (Exception e){	
								miscLogFile.logStackTrace(sa.getUserName(),"atParentLettersLogic","",e.getStackTrace());
							}
						}
					}
				}
		} catch (Exception e){	
			miscLogFile.logStackTrace(sa.getUserName(),"atParentLettersLogic","",e.getStackTrace());
		}
		return pd;
	}
	// Build the report row for one student when the matching absence count lies within the requested range
	public static Vector selectStudentsSingle(Connection con, HashMap param, ResultSet stuRS, secAdd sa) throws Exception {
		PCLDataLink dlink = new PCLDataLink(con);
		Vector staticStudentVecSingle = new Vector();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Multiple Parameters
		String userYear = StringUtil.scrub(param.get("year").toString());
		String userDistrict = StringUtil.scrub(param.get("district").toString());
		String userSchool = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(param.get("school").toString()));
		String grade = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(param.get("grade").toString()));
		// The included codes are used twice: as a SQL IN filter, and again below as text that each
		// record's code is searched in.
		String includeCds = TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(param.get("incCodes").toString())); 
		// Both ends of the range are parsed with Integer.parseInt. Non-numeric text throws here,
		// and getList logs it and skips the student.
		String quantFrom = StringUtil.scrub(param.get("quantFrom").toString());
		String quantTo = StringUtil.scrub(param.get("quantTo").toString());
		Date startDate = (Date)param.get("fromDate");
		Date endDate = (Date)param.get("toDate");		
		String userStartDate = startDate == null ? "" :sdf.format(startDate);
		String userEndDate = endDate == null ? "" :sdf.format(endDate);

	
		if (stuRS != null) {
				// Single Student Strings
				String stlName = StringUtil.scrub(stuRS.getString("stlname"));
				String stfName = StringUtil.scrub(stuRS.getString("stfname"));
				String stmidName = StringUtil.scrub(stuRS.getString("stmidname"));
				String stsuffix = StringUtil.scrub(stuRS.getString("stsuffix"));
				// Gives "last suffix, first middle", for example "Smith Jr, Ann Marie".
				String zName = StringUtil.scrub(stlName+" "+stsuffix)+", "+StringUtil.scrub(stfName+" "+stmidName);
				String zSid = StringUtil.scrub(stuRS.getString("stsidno"));
				String zGrade = StringUtil.scrub(stuRS.getString("stgrade"));
				String zHR = StringUtil.scrub(stuRS.getString("sthomeroom"));
				String zSchool = StringUtil.scrub(stuRS.getString("stschool"));
				String zDistrict = StringUtil.scrub(stuRS.getString("stdistrict"));
				String zYear = StringUtil.scrub(stuRS.getString("styear"));
				String zRecnum = StringUtil.scrub(stuRS.getString("strecnum"));
				
				
				/*************************************** Retrieving the absence information for the single student ***************************************/
				String reportQuery = "";
				// Collects one nine-element row per attendance record, with the record's chosen
				// code at index 5.
				Vector staticFVec = new Vector();
				// Query the student's attendance records
				reportQuery = "SELECT DISTINCT attendance.recnum, attendance.atrecdate, attendance.atschool, attendance.atcohr, "+
										"attendance.atcomin, attendance.atdrexcd, attendance.atdrexcuse, attendance.atdrexreason, "+
										"attendance.atdrposted, attendance.atcocd, attendance.atcoe, attendance.atcoreason, "+
										"attendance.atcihr, attendance.atcimin, attendance.atcicd, attendance.atcie, "+
										"attendance.atcireason "+
										"FROM attendance, stu0001 "+
										"WHERE stu0001.stdistrict = '"+userDistrict+"' "+
										"AND stu0001.styear = '"+userYear+"' "+
										"AND attendance.atsidno = '"+zSid+"' "+
										"AND attendance.atsidno = stu0001.stsidno AND atdistrict = stdistrict "; 				
				if (!userSchool.equals("''")) {
					reportQuery +="AND stu0001.stschool IN ("+userSchool+") ";
				}
				if (!grade.equals("''")) {
					reportQuery +="AND stgrade IN ("+grade+") ";
				}
				reportQuery			+="AND (stu0001.stedate <= '"+userEndDate+"' OR stu0001.stedate IS NULL) "+
									"AND (stu0001.stldate > '"+userEndDate+"' OR stu0001.stldate IS NULL) ";
				
				// A record matches if any of its three code columns is in the list, even if the
				// code picked below comes from a different column.
				if (!includeCds.equals("''")) {
					reportQuery +="AND (atcocd IN ("+includeCds+") OR atcicd IN ("+includeCds+") OR atdrexcd IN ("+includeCds+")) ";
				}
				// Both ends of the date range are inclusive.
				reportQuery +=	"AND attendance.atrecdate <= '"+userEndDate+"' "+
									"AND attendance.atrecdate >= '"+userStartDate+"' "+
									"ORDER BY atrecdate";
				// Execute the query
				try {
					miscLogFile.log(sa.getUserName(),"atParentLettersLogic","attendanceQuery - "+reportQuery); 
					ResultSet rs = dlink.executeQuery(reportQuery, false);
					rs.last();
					rs.first();
					if (rs != null) {
							if (rs.first()) {
								do {
										String atcocd = StringUtil.scrub(rs.getString("atcocd"));
										String atcicd = StringUtil.scrub(rs.getString("atcicd"));
										String atdrcd = StringUtil.scrub(rs.getString("atdrexcd"));
										String absenceCode="";
										
										// The code is taken from atdrexcd first, then atcicd, then
										// atcocd. For example, if atdrexcd is empty and atcicd is
										// "T", the code is "T" even when atcocd is set.
										if (!atdrcd.equals("")){
											absenceCode = atdrcd;
										}
										else if (atdrcd.equals("") && !atcicd.equals("")){
											absenceCode = atcicd;	
										}
										else if (atdrcd.equals("") && atcicd.equals("")){
											absenceCode = atcocd;
										}
										Vector tempVec = new Vector();

										tempVec.add(zName);
										tempVec.add(zSid);
										tempVec.add(zGrade);
										tempVec.add(zHR);
										tempVec.add(zSchool);
										tempVec.add(absenceCode);
										tempVec.add(zYear);
										tempVec.add(zDistrict);
										tempVec.add(zRecnum);
										staticFVec.add(tempVec);
									} while (rs.next());
								}
							}
						} catch (SQLException e) {
							// Walks the chain of linked SQL exceptions and logs each message. The
							// student is then judged on whatever records were collected before the
							// failure.
							SQLException ex = e;
							while (ex != null) {
								String message3 = "SQL Exception: " + ex.getMessage ();
								ex = ex.getNextException ();
								miscLogFile.log(sa.getUserName(),"atParentLettersLogic",message3);
							}
						}

				// Counts the collected records whose chosen code appears in the include list, or
				// all records when no codes were chosen.
				int tempCounter=0;

					if (staticFVec == null || staticFVec.size() < 0) {
					} else {
						for (int j=0; j<staticFVec.size(); j++) {
							if (staticFVec.size() > 0) {
								Vector tempVec3 = new Vector();
								tempVec3 = (Vector) staticFVec.elementAt(j);

								String tempCode = tempVec3.elementAt(5).toString();

								// indexOf is a substring search on the formatted list. For
								// example, with a list of 'A','U', the code A is found and
								// counted.
								if (includeCds.equals("''") || includeCds.indexOf(tempCode) > -1) {
									tempCounter++;
								}
								
								
							}
						}
						// Both bounds are inclusive. With quantFrom 3 and quantTo 5, a count of 4
						// adds a row and a count of 6 adds nothing, so the caller sees an empty
						// vector and skips the student.
						if (tempCounter>=Integer.parseInt(quantFrom)){
							if (tempCounter<=Integer.parseInt(quantTo)){
								staticStudentVecSingle.add(zName);
								staticStudentVecSingle.add(zSid);
								staticStudentVecSingle.add(zGrade);
								staticStudentVecSingle.add(zHR);
								staticStudentVecSingle.add(zSchool);
								// A count of zero is shown as a blank cell instead of 0. Zero can
								// only reach this point when quantFrom is 0 or less.
								staticStudentVecSingle.add(tempCounter==0?"":tempCounter);
								staticStudentVecSingle.add(zYear);
								staticStudentVecSingle.add(zDistrict);
								staticStudentVecSingle.add(zRecnum);
								
							}
						}
					}
		}							
										
		return staticStudentVecSingle;
	}
	
	/**
	 * Logs the denial and returns an empty PamsData. The headed pd built here is not the one
	 * returned.
	 */
	private static PamsData getDeniedPD(HashMap param, secAdd sa){
		miscLogFile.log(sa.getUserName(),"atParentLettersLogic","[PERMISSION DENIED]");
		PamsData pd = new PamsData();
		pd.set_HEADER(getListHeaders());
		return new PamsData();
	}
	
	// Create the headers for the grid
	private static Vector getListHeaders(){
		Vector headers = new Vector();
		headers.add("name");
		headers.add("sidno");
		headers.add("grade");
		headers.add("homeroom");
		headers.add("school");
		headers.add("count");
		headers.add("styear");
		headers.add("stdistrict");
		headers.add("strecnum");
		return headers;
	}
	
	/**
	 * Returns one empty string per header column, so its length always matches the row layout.
	 */
	private static Vector getBlankRow(){
		Vector row = new Vector();
		int size = getListHeaders().size();
		for (int r=0; r<size; r++){
			row.add((""));
		}
		return row;	
	}
	
	/**
	 * Returns the raw permissions entry, which can be null when the key is absent. "NA" is
	 * returned only if the cast throws.
	 */
	private static String getPermissions(HashMap param,secAdd sa) {
		String perms = "NA";
		try{
			perms = (String)param.get("permissions");
		} catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),"atParentLettersLogic","",e.getStackTrace());
		}
		miscLogFile.log(sa.getUserName(),"atParentLettersLogic","[PERMISSIONS] - "+perms);
		return perms;
	}
	

	/**
	 * Any permission other than "RW", compared without regard to case, produces the denial text.
	 * "RW" produces an empty message.
	 */
	private static String getPermMessage(HashMap param,secAdd sa) {
		String perms = getPermissions(param,sa);
		String msg = "";
		if (!perms.equalsIgnoreCase("RW")){
			msg="Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.";
		}
		return msg;
	}
}
