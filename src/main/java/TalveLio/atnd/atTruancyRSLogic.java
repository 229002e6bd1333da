/*
 * Builds an attendance report over a date range: either one row per school with the number of
 * students flagged for repeated absence, or one row per flagged student. getCount reads the
 * caller's parameter map with a fallback for each entry, takes the latest school day start among
 * the chosen schools, and derives a late cutoff from it. codeList turns the range into markers on
 * days 1, 8, 15 and 22 of each month, then hands them to specialList2. specialList2 walks sponsor
 * schools and students in step, both sorted by school, and sorts each student's days from
 * AttendanceByDay into absent or late dates. A student is flagged once five such dates share a
 * semester, and a totals row closes the list.
 */
package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class atTruancyRSLogic {
	/**
	 * Every option sits in its own try so that a missing or wrongly typed entry falls back to a
	 * default instead of aborting. The method returns null when the tabs entry cannot be cast or
	 * the map is null, and also when anything after the parameter reading throws.
	 */
	public static PamsData getCount (Connection con, HashMap param, secAdd sa, boolean popUp) {
		// specialList2 reads this quoted-empty marker as "no school filter".
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd"); 
		Vector uTabs = new Vector ();
		PCLDataLink dlink = new PCLDataLink(con);
		String year, district, schoolList, gradeList, showSped;
		String minutes, start, percentage, skipCds, ethnic, gend, schools;
		Date dateF, dateT;
		
		try {
			uTabs = (Vector) param.get ("tabs");
		} catch (Exception e) {
			return null;
		}
		
		// set defaults for parameters that can be passed in
		// --------------------------------------------------
		try { 
			// A missing key makes toString throw NullPointerException, which selects the fallback;
			// year defaults to the current year from sa.
			year = param.get ("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear ();
		}
		try { 
			district = param.get ("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict ();
		}
		try { 
			// The formatted CSV is used for SQL filtering, while the raw comma list in schools
			// drives the start-time lookup below.
			schoolList = StringUtil.formatCSV ((String) param.get ("school"));
			schools = (String) param.get ("school");
		} catch (Exception e) {
			schoolList = _EMPTY;
			schools = "";
		}
		try { 
			gradeList = StringUtil.formatCSV ((String) param.get ("grade"));
		} catch (Exception e) {
			gradeList = "";
		}
		try { 
			// Casting a missing entry yields null rather than an exception, so absent dates reach
			// the null check below instead of becoming today.
			dateF = (Date) param.get ("dateF");
		} catch (Exception e) {
			dateF = new Date ();
		}
		try { 
			dateT = (Date) param.get ("dateT");
		} catch (Exception e) {
			dateT = new Date ();
		}
		// If either bound is missing, both are replaced by the school year's start and end for the
		// user's own school.
		if ((dateF == null) || (dateT == null)) {
			miscJPAMSUtils jpu = new miscJPAMSUtils (con);
			dateF = jpu.getSchoolStart(sa.getSchool (), district, gradeList, year);
			dateT = jpu.getSchoolEnd(sa.getSchool (), district, gradeList, year);
		}
		try { 
			showSped = param.get ("sped").toString();
		} catch (Exception e) {
			showSped = "";
		}
		boolean absOnly;
		try { 
			// Unboxing a null Boolean throws NullPointerException, so a missing flag becomes
			// false.
			absOnly = (Boolean) param.get ("absOnly");
		} catch (Exception e) {
			absOnly = false;
		}
		boolean absOrLate;
		try { 
			absOrLate = (Boolean) param.get ("absOrLate");
		} catch (Exception e) {
			absOrLate = false;
		}
		boolean absAndLate;
		try { 
			absAndLate = (Boolean) param.get ("absAndLate");
		} catch (Exception e) {
			absAndLate = false;
		}
		boolean active;
		try { 
			active = (Boolean) param.get ("active");
		} catch (Exception e) {
			active = false;
		}
		boolean skip;
		try { 
			skip = (Boolean) param.get ("skip");
		} catch (Exception e) {
			skip = false;
		}
		try { 
			minutes = param.get ("minutes").toString();
		} catch (Exception e) {
			minutes = "";
		}
		try { 
			start = param.get ("start").toString();
		} catch (Exception e) {
			start = "";
		}
		try { 
			percentage = param.get ("percentage").toString();
		} catch (Exception e) {
			percentage = "";
		}
		try { 
			skipCds = StringUtil.formatCSV ((String) param.get ("absentCodes"));
		} catch (Exception e) {
			skipCds = "";
		}
		try { 
			// Ethnic and gender values go through toString, so any non-String entry is still
			// accepted.
			ethnic = StringUtil.formatCSV (param.get ("ethnic").toString());
		} catch (Exception e) {
			ethnic = "";
		}
		try { 
			gend = StringUtil.formatCSV (param.get ("gender").toString());
		} catch (Exception e) {
			gend = "";
		}
		
		String defaultStart = "08:00";
		
		// An empty school list yields no tokens, so start falls back to defaultStart.
		StringTokenizer schTok = new StringTokenizer (schools, ",");
		int max = 384; //pick greatest start time
		while (schTok.hasMoreTokens ()) {
		// find the latest school start time
			String temp = schoolInfo (district, schTok.nextToken(), year, dlink, defaultStart, percentage, minutes);
			// "HH:MM" loses its colon and is compared as a number: "08:30" becomes "0830", parsed
			// as 830, so a later start time is always the larger value.
			String tempTime = temp.substring(0, 2) + temp.substring(3);
			if (Integer.parseInt(tempTime) > max)
				max = Integer.parseInt(tempTime);
		}
		
		// Rebuilds "HH:MM" from the integer: 830 becomes "08:30". When no school raised the
		// floor, the default start is used.
		start = (max == 384) ? defaultStart : String.format ("%02d:%02d", max / 100, max % 100);
		
		try {
			// Both minutes and percentage must parse as numbers, so leaving either empty makes
			// calcLatetime throw, and the method then returns null.
			Vector temp = calcLatetime (start, minutes, percentage);
			String schLateHr = temp.elementAt(0).toString();
			String schLateMin = temp.elementAt(1).toString();

			Vector results = new Vector ();
				// Call type 1 is always passed, and popUp alone decides whether specialList2
				// returns per-school or per-student rows.
				results = codeList (skipCds, 1, dateF, dateT, showSped, dlink, year, district, gradeList, 
							schoolList, ethnic, gend, absOnly, absOrLate, absAndLate, skip, active, schLateHr, 
							schLateMin, start, percentage, minutes, con, popUp);

			Vector vHeader = new Vector ();
			
			// These headers match the row layouts in specialList2: eight columns per student row
			// for the popup, four per school row otherwise.
			if (popUp) {
				vHeader.add("strecnum");
				vHeader.add("styear");
				vHeader.add("stdistrict");
				vHeader.add("stschool");
				vHeader.add("stsidno");
				vHeader.add("name");
				vHeader.add("stgrade");
				vHeader.add("abs");
			} else {
				vHeader.add("district");
				vHeader.add("stschool");
				vHeader.add("spname");
				vHeader.add("truancy");
			}

			// For the summary view the table is nested as a single row inside a PamsData whose
			// header is the caller's tabs vector.
			PamsData dataPD = new PamsData (vHeader, results);
			PamsData retPD = new PamsData();
			retPD.set_HEADER(uTabs);
			retPD.get_ROWS().addElement(dataPD);

			if (!popUp) {
				return retPD;
			} else {
				PamsData puPD = new PamsData (vHeader, results);
				return puPD;
			}
		
		} catch (Exception e) {
			e.printStackTrace ();
			return null;
		}

	}

	// For calculating the what type of absence
	// 1 - district report, camparison table
	// 2 - maybe student listing
	// 3 - students themselves

	private static Vector codeList(String skipCds, int sisType,
			Date dateF, Date dateT, String showSped, PCLDataLink dlink, String schoolYear,
			String district, String gradeList, String schList, String ethnic, String gend, boolean absOnly,
			boolean absOrLate, boolean absAndLate, boolean skip,
			boolean active, String schLateHr, String schLateMin, String startTime, String percentage,
			String minutes, Connection con, boolean popUp) throws Exception {

		// The date range is widened to whole weekly markers. The start is rounded down to day 1,
		// 8, 15 or 22, and the end is rounded up. A marker list is then built from those bounds
		// and passed on.
		Vector dates = new Vector (1,1);
		// MM/dd/yyyy output always splits on "/" into month, day and year. The two-digit month it
		// carries into the yyyy-MM-dd markers keeps them the same width.
		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy"); 
		String dateFROM = sdf.format(dateF).toString();
		String dateTO = sdf.format(dateT).toString();
		
		String dateStart = dateFROM;
		StringTokenizer str = new StringTokenizer (dateFROM, "/");

		try {
			String month = str.nextToken();
			String days = str.nextToken();
			String year = str.nextToken();
	
			// The start rounds down to the nearest marker. Day 17 becomes 15, days 22 to 31 become
			// 22, and days 1 to 7 become 01.
			if (Integer.parseInt(days) >= 22) {
				dateStart = year + "-" + month + "-" + "22";
			} else if (Integer.parseInt(days) >= 15) {
				dateStart = year + "-" + month + "-" + "15";
			} else if (Integer.parseInt(days) >= 8) {
				dateStart = year + "-" + month + "-" + "08";
			} else {
				dateStart = year + "-" + month + "-" + "01";
			}
		} catch (Exception e) {}

		String dateEnd = dateTO;

		try {
			StringTokenizer str2 = new StringTokenizer (dateTO, "/");
			String month = str2.nextToken();
		
			String days = str2.nextToken();
			String year = str2.nextToken();
	
			// The end rounds up. Days 23 and later go to the first of the next month, rolling
			// December into January of the next year. Days 16 to 22 go to 22, days 8 to 15 go to
			// 15, and days 1 to 7 go to 08.
			if (Integer.parseInt(days) > 22) {
				if (Integer.parseInt(month) < 12) {
					month = String.valueOf(Integer.parseInt(month) + 1);
					if (Integer.parseInt (month) < 10) {
						month = "0" + month;
					}
				} else {
					year = String.valueOf(Integer.parseInt(year) + 1);
					month = "01";
				}
				dateEnd = year + "-" + month + "-" + "01";
			} else if (Integer.parseInt(days) > 15) {
				dateEnd = year + "-" + month + "-" + "22";
	
			} else if (Integer.parseInt(days) > 7) {
				dateEnd = year + "-" + month + "-" + "15";
			} else {
				dateEnd = year + "-" + month + "-" + "08";
			}
	
		} catch (Exception e) {}
		
		int k = 0;
		
		// Each marker is stored as a one-element Vector, so its toString is "[yyyy-MM-dd]" and
		// readers strip the first and last character. The loop stops once a marker reaches or
		// passes dateEnd. Example: from day 17 and to day 20 of one month give marker 15, then 22
		// added below.
		do {
			Vector colVs = new Vector (1,1);
			k++;
			colVs.add(dateStart);
			dates.addElement(colVs);
	
			StringTokenizer str3 = new StringTokenizer (dateStart, "-");
			String year = str3.nextToken();

			String month = str3.nextToken();
			String days = str3.nextToken();

			// Markers step 01, 08, 15, 22 and then day 01 of the next month, with December
			// wrapping to January of the next year. The zero padding is kept on every step.
			if (days.equals("01")) {
				days = "08";
			} else if (days.equals("08")) {
				days = "15";
			} else if (days.equals("15")) {
				days = "22";
			} else {
				if (Integer.parseInt(month) < 12) {
					days = "01";
					month = String.valueOf(Integer.parseInt(month) + 1);
					if (Integer.parseInt(month) < 10) {
						month = "0" + month;
					}
				} else {
					days = "01";
					month = "01";
					year = String.valueOf(Integer.parseInt(year) + 1);
				}
			}

			dateStart = year + "-" + month + "-" + days;
			
		} while (dateStart.compareTo(dateEnd) < 0);

		// The closing marker is stored as a plain String rather than a one-element Vector, so it
		// has no brackets to strip.
		dates.addElement(dateStart);
		
		// getCount never passes 3, so in practice popUp alone selects call type 1 for school rows
		// or 2 for student rows.
		if (sisType == 3) {
			Vector list = new Vector ();
			return null;			
		} else {
			if (!popUp) {
				Vector list = specialList2(skipCds, sisType, dates, dlink, dateF, dateT, dateFROM, dateTO, schoolYear, district,
					gradeList, schList, ethnic, gend, absOnly, absOrLate, absAndLate, skip, active, schLateHr, 
					schLateMin, startTime, percentage, minutes, showSped, con);
	
				return list;
			} else {
				Vector detList = specialList2(skipCds, 2, dates, dlink, dateF, dateT, dateFROM, dateTO, schoolYear, district,
					gradeList, schList, ethnic, gend, absOnly, absOrLate, absAndLate, skip, active, schLateHr, 
					schLateMin, startTime, percentage, minutes, showSped, con);
	
				return detList;
			}
		}

		
	}

	/**
	 *  The SQL query responsible for the report, complicated one at that
	 *
	 *@param  dlink         PAMSDataLink connection
	 *@param  callType      1 = district report, 2 = detail report for students
	 *@return               the list of all students who fit the above params
	 *@exception  Exception  Throws overall error
	 */
	private static Vector specialList2(String skipCds, int callType, Vector dates, PCLDataLink dlink,Date dateF, Date dateT, String dateFROM,
		String dateTO, String schoolYear, String dist, String gradeList,
		String schList, String ethnic, String gend, boolean absOnly,
		boolean absOrLate, boolean absAndLate, 
		boolean skip, boolean active, String schLateHr,
		String schLateMin, String startTime, String percentage, String minutes, 
		String showSped, Connection con) throws Exception {
		//current total count
		int tCount = 0;
		// Being fixed true, this makes the flag test always use semester counts through testSemAbs
		// instead of the weekly windows in testAbs.
		boolean checkSem = true;	
		boolean nonFlag = false;
		boolean spedFlag = false;
		// "Non Sped" sets only nonFlag, "Sped Only" only spedFlag, and "All" both. Any other text,
		// including "", leaves both false, and the per-student filter further down then keeps
		// everyone.
		if (showSped.equals("Non Sped")) {
			nonFlag = true;
			spedFlag = false;
		}
		// chosen sped option
		if (showSped.equals("Sped Only")) {
			spedFlag = true;
			nonFlag = false;
		}
		// chosen sped option
		if (showSped.equals("All")) { 
			spedFlag = true;
			nonFlag = true;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy"); 
		// Special-education status is judged as of the range's end date.
		isSped myJsped = new isSped (sdf.parse(dateTO), con);
		
		String fromDate = com.belbetec.PamsDataTypes.Util.StringUtil.formatServerDate (dateFROM);
		String toDate = com.belbetec.PamsDataTypes.Util.StringUtil.formatServerDate (dateTO);
		
		
		Vector returnV = new Vector (1,1);
		try {
			//THE REAL LOGIC
			String query2;
			boolean comboFlag = absAndLate;
			boolean orFlag = absOrLate;
			boolean install = true;
		
			boolean absFlag = absOnly;
			boolean skip14Flag = skip;
			int procCounter = 1;
			procCounter++;
			// Markers 1 and 2 are read here. If the range yields fewer than three markers,
			// elementAt throws and the outer catch returns the still-empty list.
			String dateSTRING = dates.elementAt(1).toString();
			dateSTRING = dateSTRING.substring(1, dateSTRING.length() - 1);
			String dateSTRING2 = dates.elementAt(2).toString();
			
			// The last marker is a bare String, so brackets are stripped only when present.
			if (dateSTRING2.charAt(0) == '[') {
				dateSTRING2 = dateSTRING2.substring(1, dateSTRING2.length() - 1);
			}
	
			query2 = "";
			Vector stuParams = new Vector ();
			// DISTINCT ON keeps the first row per district, school and student under the ORDER BY
			// added below, so each student is handled once. Each filter appends its placeholders
			// and their values together, which keeps stuParams in placeholder order.
			String query = " Select distinct on (stdistrict, stschool, stsidno) stgrade, stsidno, (recnum) as strecnum, stdistrict, " +
				"stschool, stfname, stlname, stmidname, stedate, stldate from stu0001 where styear = ? " +
				"and stdistrict = ? ";
			stuParams.add(schoolYear);
			stuParams.add(dist);
	
			//school
			if (! schList.equals("''")) {
				// An empty value list here yields "in (NULL)", which matches no row.
				query += " and stschool in (" + inList(csvToVector(schList), stuParams) + ") ";
			}
			//grade
			if (! gradeList.equals("''")) {
				query += " and stgrade in (" + inList(csvToVector(gradeList), stuParams) + ") ";
			}
			//ethnic
			if (! ethnic.equals("''") && ! ethnic.equals("")) {
				query += " and stethnic in (" + inList(csvToVector(ethnic), stuParams) + ")";
			}
			//gender
			if (! gend.equals("''") && ! gend.equals("")) {
				query += " and stgender in (" + inList(csvToVector(gend), stuParams) + ") ";
			}
	
			if ((! install) && (spedFlag) && (! nonFlag)) {
				query += " and (stspec0 like 'R%' or stspec0 = 'HB' or stspec0 = 'GT' or stspec0 = 'SE' ";
				query += " or stspec1 like 'R%' or stspec1 = 'HB' or stspec1 = 'GT' or stspec1 = 'SE' ";
				query += " or stspec2 like 'R%' or stspec2 = 'HB' or stspec2 = 'GT' or stspec2 = 'SE' ";
				query += " or stspec3 like 'R%' or stspec3 = 'HB' or stspec3 = 'GT' or stspec3 = 'SE' ";
				query += " or stspec4 like 'R%' or stspec4 = 'HB' or stspec4 = 'GT' or stspec4 = 'SE' ";
				query += " or stspec5 like 'R%' or stspec5 = 'HB' or stspec5 = 'GT' or stspec5 = 'SE' ";
				query += " or stspec6 like 'R%' or stspec6 = 'HB' or stspec6 = 'GT' or stspec6 = 'SE' ";
				query += " or stspec7 like 'R%' or stspec7 = 'HB' or stspec7 = 'GT' or stspec7 = 'SE' ";
				query += " or stspec8 like 'R%' or stspec8 = 'HB' or stspec8 = 'GT' or stspec8 = 'SE' ";
				query += " or stspec9 like 'R%' or stspec9 = 'HB' or stspec9 = 'GT' or stspec9 = 'SE' )";
	
			} else if ((! install) && (nonFlag) && (! spedFlag)) {
				query2 = query;
				query2 += " and (stspec0 like 'R%' or stspec0 = 'HB' or stspec0 = 'GT' or stspec0 = 'SE' ";
				query2 += " or stspec1 like 'R%' or stspec1 = 'HB' or stspec1 = 'GT' or stspec1 = 'SE' ";
				query2 += " or stspec2 like 'R%' or stspec2 = 'HB' or stspec2 = 'GT' or stspec2 = 'SE' ";
				query2 += " or stspec3 like 'R%' or stspec3 = 'HB' or stspec3 = 'GT' or stspec3 = 'SE' ";
				query2 += " or stspec4 like 'R%' or stspec4 = 'HB' or stspec4 = 'GT' or stspec4 = 'SE' ";
				query2 += " or stspec5 like 'R%' or stspec5 = 'HB' or stspec5 = 'GT' or stspec5 = 'SE' ";
				query2 += " or stspec6 like 'R%' or stspec6 = 'HB' or stspec6 = 'GT' or stspec6 = 'SE' ";
				query2 += " or stspec7 like 'R%' or stspec7 = 'HB' or stspec7 = 'GT' or stspec7 = 'SE' ";
				query2 += " or stspec8 like 'R%' or stspec8 = 'HB' or stspec8 = 'GT' or stspec8 = 'SE' ";
				query2 += " or stspec9 like 'R%' or stspec9 = 'HB' or stspec9 = 'GT' or stspec9 = 'SE' )";
				if (active) {
					query2 += " and (stldate is null or stldate > '" + sdf.format(dateT) + "')";
					query2 += " or stedate <= '" + sdf.format(dateF) + "') ";
				} 
			} 
	
			// Active means no leave date, or a leave date after the range end, written in
			// MM/dd/yyyy.
			if (active) {
				query += " and (stldate is null or stldate > '" + sdf.format(dateT) + "')";
			} 
			// Sorting by school is required by the merge loop below, which advances the student
			// cursor only while it stays on the current sponsor school.
			query += " order by stdistrict, stschool, stsidno, stgrade, stlname, stfname, stedate desc";
			Vector schParams = new Vector ();
			// Each sponsor row for the district and year becomes one school pass, in school order.
			String query3 = "Select distinct spname, spschool, spdistrict from sponsor where spdistrict = ? ";
			schParams.add(dist);
	
			if (! schList.equals("''") && ! schList.equals("")) {
				query3 += " and spschool in (" + inList(csvToVector(schList), schParams) + ") ";
			}
			query3 += " and spyear = ? order by spschool";
			schParams.add(schoolYear);
	
			//the code that evokes the query and runs for results
			//get results for the current school and year, taken from other functions
			ResultSet SCHOOLS = getStus(query3, schParams, con);
			// getStus returns null when there are no rows or the query fails.
			ResultSet temp = getStus(query, stuParams, con);
	
			// the past data for various variables because you have to wait until the past
			// to put them out there
			String pastSidno = "";
			String pastEDate = "";
			String pastLDate = "";
			Vector abs = new Vector (1,1);
			Vector late = new Vector (1,1);
			String pastName = "";
			String pastGrade = "";
			String pastRecnum = "";
			procCounter = 0;
			int total = 0;
			new Vector (1,1);
			Vector sidnoV = new Vector (1, 1);
	
			if (SCHOOLS.first()) { 
				try {
					// With no matching students temp is null, so this throws and an empty list is
					// returned before any school row is made.
					temp.first();
					procCounter = 0;
				} catch (Exception e) {
					return returnV;
				}
	
				// The outer loop walks sponsor schools while the inner loop consumes student rows
				// of the same school. The inner loop's final next() leaves the cursor on the first
				// row of a later school, and the next pass starts from that row without advancing.
				do {
					String school = SCHOOLS.getString("spschool");
					school = ((school != null) ? school.trim() : "");
					//get school name
					String schoolN = SCHOOLS.getString("spname");
					schoolN = ((schoolN != null) ? schoolN.trim() : "");
					//get district
					String district = SCHOOLS.getString("spdistrict");
					district = ((district != null) ? district.trim() : "");
					//the student body
					int stuBody = 0;
					int stuBody2 = 0; 
					if (temp != null) {
						String tempSchool = "";
						do {
							Vector sumVec = null;
							Vector detVec = null;
							// Reading a column past the last row would throw, so the walk stops
							// here.
							if (temp.isAfterLast()) {
								break;
							}
							tempSchool = temp.getString("stschool");
							tempSchool = ((tempSchool != null) ? tempSchool.trim() : "");
							// A row for a later school stays unread until that school's pass.
							if (tempSchool.compareTo(school) > 0) {
								break;
							}
							if (tempSchool.equals(school)) {
								String sidno = temp.getString("stsidno");
								// A missing student id becomes "0" before the special-education
								// lookup.
								sidno = ((sidno != null) ? sidno.trim() : "0");
								boolean ADD = true;
								// Sped-only keeps only special-education students and
								// non-sped-only drops them. With both flags set or neither, every
								// student is added.
								if ((spedFlag) && (!nonFlag)) {
									if (! myJsped.isSpedStudent(sidno)) {
										ADD = false;
									} else {
										ADD = true;
									}
								} else if ((! spedFlag) && (nonFlag)) {
									if (myJsped.isSpedStudent(sidno)) {
										ADD = false;
									}
								}
								if (ADD) {
									String strecnum = StringUtil.scrub(temp.getString("strecnum"));
									//get first name 
									String fn = temp.getString("stfname");
									fn = ((fn != null) ? fn.trim() : "");
									//get last name 
									String ls = temp.getString("stlname");
									ls = ((ls != null) ? ls.trim() : "");
									//get middle name 
									String md = temp.getString("stmidname");
									md = ((md != null) ? md.trim() : "");
	
									// The display name is ordered last, first, middle.
									String name = ls + " " + fn + " " + md;
	
									String grade = temp.getString("stgrade");
									grade = ((grade != null) ? grade.trim() : "");
									String edate = temp.getString("stedate");
									edate = ((edate != null) ? edate.trim() : "");
			
									String ldate = temp.getString("stldate");
									ldate = ((ldate != null) ? ldate.trim() : "");
									// Attendance is pulled for the whole range in server date
									// format, with the skipped codes passed as a list.
									AttendanceByDay abd = new AttendanceByDay(con, district, school, schoolYear,
										sidno, fromDate, toDate, csvToVector (skipCds), 
										true);
									sumVec = abd.getSummaryDataRows();
									detVec = abd.getDetailDataRows();
		
									// Summary positions 2 and 3 are read as full-day and half-day
									// counts. Integer division drops an odd half, so 3 full plus 3
									// half gives 4.
									int full = Integer.parseInt(sumVec.elementAt(2).toString());
									int half = Integer.parseInt(sumVec.elementAt(3).toString());
	
									int absCount = full + half / 2;
									// Within each detail row, position 0 is read as the date and
									// positions 2, 4 and 5 as the codes. Positions 7 and 8 carry
									// "*" marks for full or half days.
									for (int r = 0; r < detVec.size(); r++) {
										Vector rowVec = null;
										rowVec = (Vector)detVec.elementAt(r);
	
										String recDate = rowVec.elementAt(0).toString();
										recDate = recDate.trim();							
	
										String timeSE = ((String)rowVec.elementAt(3)).replace(":", "");
										String cocd = (String)rowVec.elementAt(2);
										String cicd = (String)rowVec.elementAt(4);
										String drcd = (String)rowVec.elementAt(5);
										String fullS = rowVec.elementAt(7).toString().trim();
										String halfS = rowVec.elementAt(8).toString().trim();
										boolean halfOrFull = ((fullS.equals("*")) || (halfS.equals("*")));
										// a code containing "19" counts the day as late, otherwise a marked day counts as absent
										try {
											if (! cocd.contains("19") && ! cicd.contains("19") && ! drcd.contains("19"))
												if (halfOrFull)
													abs.add(recDate);
											if (cocd.contains("19") || cicd.contains("19") || drcd.contains("19")) {
											late.add(recDate);
											}
										} catch (NumberFormatException e) {
										}
									}		
	
									// These values are captured before abs and late are reset, so
									// the output row uses this student's data.
									pastRecnum = strecnum;							
									pastSidno = sidno;
									pastName = name;
									pastGrade = grade;
									pastEDate = edate;
									pastLDate = ldate;
	
									boolean truant = false;
									// A student is flagged once five absent dates fall in one
									// semester. With the absOrLate option, late dates get the same
									// test when the absent test fails.
									truant = (checkSem) ? testSemAbs (con, sdf, abs, schoolYear, dist, school, grade) : testAbs(abs, dates);
									if (orFlag) {
										if (! truant) {
											truant = (checkSem) ? testSemAbs (con, sdf, late, schoolYear, dist, school, grade) : testAbs(late, dates);
										}
									}
	
									// The detail column reports absent plus late dates together.
									// For example, 4 absences and 2 lates give 6.
									int count = abs.size();
									int count2 = late.size();
									count = count + count2;
									procCounter++;
									// Fresh vectors per student keep dates from carrying over to
									// the next student.
									abs = null;
									abs = new Vector (1, 1);
									late = null;
									late = new Vector (1, 1);
									if (truant) {
										stuBody++;
										// This layout matches the popup header built in getCount,
										// ending with the combined count.
										if (callType == 2) {
											Vector colsV = new Vector (1,1);
											colsV.add(strecnum);
											colsV.add(schoolYear);
											colsV.add(dist);			
											colsV.add(school);
											colsV.add(pastSidno);
											colsV.add(pastName);
											colsV.add(pastGrade);
											colsV.add(new Integer(count));
											returnV.add(colsV);
											sidnoV.add(pastSidno);
										} else if (callType == 3) {
											Vector colsV = new Vector (1,1);
											colsV.add(new Boolean (true));
											colsV.add(pastSidno);
											colsV.add(pastName);
											colsV.add(district);
											colsV.add(school);
											colsV.add(pastEDate);
											colsV.add(pastLDate);
											colsV.add(pastGrade);
											returnV.add(colsV);
										}
									}
								} 
								
							}
						} while (temp.next() && (StringUtil.scrub(temp.getString("stschool")).equals(school)));
	
					}
		
					// Each sponsor school gets a row even when nobody is flagged, and its count is
					// added to the grand total.
					if (callType == 1) {
						Vector colV = new Vector ();
						colV = new Vector (1, 1);
						colV.add(district);
						colV.add(school);
						colV.add(schoolN);
						colV.add(new Integer (stuBody));
						total += stuBody;
						returnV.add(colV);
					}
					abs = null;
					abs = new Vector (1, 1);
					late = null;
					late = new Vector (1, 1);
		
				} while (SCHOOLS.next());  //end of each school
			
			// The totals row is shaped to the data rows. Call type 2 gives two blanks, five more
			// columns and the count, eight in all; the others give two blanks, "TOTAL" and the
			// count, four in all.
			Vector totalV = new Vector (1,1);
			totalV.add("");
			totalV.add("");

			if (callType == 2) {
				totalV.add("");
				totalV.add("");
				totalV.add("");
				totalV.add("STUDENT TOTAL");
				totalV.add("");
			} else {
				totalV.add("TOTAL");
			}
			
			// If no row has been added yet, index -1 throws and the catch returns the list without
			// a totals row.
			int size = ((Vector) returnV.elementAt(returnV.size() - 1)).size();
			
			// Rows wider than four columns, as in call type 3, get blanks so the total lands in
			// the last column: three labels, four blanks and the count make eight.
			if ((size > 4) && (callType != 2)) {
				for (int r = 0; r < (size - 4); r++) {
					totalV.add("");
				}
			}
			
			// For student rows the total is the row count before this row is added; otherwise it
			// is the sum of the school counts.
			totalV.add(new Integer (callType == 2 ? returnV.size() : total));
			returnV.add(totalV);
			
			}
		} catch (Exception convertRSEx) {
			convertRSEx.printStackTrace();
			return returnV;
		}
	
		return returnV;
	}

	/**
	 * The late cutoff is the start time plus a share of the school-day minutes. The share comes
	 * from prefixing the percentage digits with a decimal point. Start "08:00" with minutes "360"
	 * and percentage "25" gives 360 × .25 = 90 minutes, so the cutoff is "09:30". A percentage of
	 * "5" is read as .5, meaning half.
	 */
	public static Vector calcLatetime(String schoolStart, String schoolMins, String latePct) {
		Vector v = new Vector ();
		String schLateHr = "";
		String schLateMin = "";
		// The int cast truncates: 360 × .33 = 118.8 becomes 118. Empty or non-numeric input throws
		// NumberFormatException to the caller.
		int lateMins = (int)(Double.parseDouble(schoolMins) * Double.parseDouble("." + latePct));
		schLateHr = schoolStart.substring(0,2);
		schLateMin = schoolStart.substring(3);

		if (schLateMin.charAt(0) == '0') {
			schLateMin = schLateMin.substring(1);
		}
		if (schLateHr.charAt(0) == '0') {
			schLateHr = schLateHr.substring(1);
		}
		int hourP = lateMins / 60;
		int minP = lateMins % 60;
		hourP += Integer.parseInt(schLateHr);

		minP += Integer.parseInt(schLateMin);
		// At most one hour of carry is needed, since both parts are under 60 before adding. Hours
		// are never wrapped past 23.
		if (minP >= 60) {
			minP -= 60 ;
			hourP += 1;
		}
		schLateHr = String.valueOf(hourP);
		schLateMin = String.valueOf(minP);
		if (hourP < 10) {
			schLateHr = "0" + schLateHr;
		}
		if (minP < 10) {
			schLateMin = "0" + schLateMin;
		}
		v.add(schLateHr);
		v.add(schLateMin);
		return v;
	}

	/**
	 * Gets all stus in a given query
	 *
	 *@param  query  A query based on the rules
	 *@param  dlink  PAMSDataLink
	 *@return        a result set if it finds students or null if not
	 */
	private static ResultSet getStus(String query, PCLDataLink dlink) {
		// Returns the result set already on its first row. It returns null when the query throws
		// or finds no rows.
		ResultSet myRS = null;

		try {
			String newQuery = query;

			try {
				myRS = dlink.executeQuery(newQuery, false);
	
			} catch (Exception rsEx) {
				return null;
			}

			try {
	
				if (myRS.first()) {
					return myRS;
				} else {
					String msg = "No records were found for:\n\n";
					return null;
				}

			} catch (Exception processRSEx) {
				return null;
			}

		} catch (Exception e) {
			return myRS;

		}

	}

	/**
	 * Every parameter is bound as a string in vector order. The scroll-insensitive type lets
	 * callers use first() and next() freely. It returns null when there are no rows or anything
	 * throws.
	 */
	private static ResultSet getStus(String query, Vector params, Connection con) {
		try {
			PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int p = 0; p < params.size(); p++) {
				ps.setString(p + 1, params.elementAt(p).toString());
			}
			ResultSet myRS = ps.executeQuery();
			if (myRS.first()) {
				return myRS;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This turns values into "?,?,?" and appends their trimmed forms to params in the same order.
	 * An empty list returns "NULL" so the IN clause still parses.
	 */
	private static String inList(Vector values, Vector params) {
		if (values.isEmpty()) {
			return "NULL";
		}
		StringBuffer sb = new StringBuffer ();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
			params.add(values.elementAt(i).toString().trim());
		}
		return sb.toString();
	}

	/**
	 * Doubling single quotes keeps a value inside a quoted SQL literal; null becomes "".
	 */
	private static String literal(String value) {
		return (value == null) ? "" : value.replace("'", "''");
	}

	/**
	 * Gets the school day start time from the calendar, falling back to the
	 * district default calendar when the school has none
	 *
	 *@param  dist     disrtict code
	 *@param  sch      school code
	 *@param  year     school year
	 *@param  dlink    the PAMSDataLink
	 *@return          the school start time
	 */


	public static String schoolInfo(String dist, String sch, String year, PCLDataLink dlink, String startTime,
		String percentage, String minutes) {
		// The start time comes from the school's calendar row. When there is none, rows whose
		// school code starts with 70 or is blank or null are used instead. The SQL itself replaces
		// a null, blank or "HH:MM" begin time with "08:00". If anything throws, the startTime
		// passed in is returned unchanged.
		String schoolStart = startTime;
		String schoolMins = minutes;
		String query;
		String defaultschoolMins = "360";
		String defaultschoolStart = "8:00";
		query = "SELECT case when cldaybeginstime is null or btrim(cldaybeginstime)='' or btrim(cldaybeginstime) like 'HH:MM' then '08:00' else btrim(cldaybeginstime) end as cldaybeginstime" +	
					",case when cldayendstime is null or btrim(cldayendstime)='' or btrim(cldayendstime) like 'HH:MM' then '15:00' else btrim(cldayendstime) end as cldayendstime" +
					", clminutes, clschool from calendar where clyear= '"	+ literal(year) + "' and cltype='10' " +
					"and cldistrict='" + literal(dist) + "' and (clschool='"	+ literal(sch) + "')";

		try {
				String queryS= query;

				ResultSet stusRS = dlink.executeQuery(queryS, false);
				if (stusRS !=null) {
					if  (!stusRS.first() ) {
						queryS= "SELECT case when cldaybeginstime is null or btrim(cldaybeginstime)='' or btrim(cldaybeginstime) like 'HH:MM' then '08:00' else btrim(cldaybeginstime) end as cldaybeginstime" +	
						",case when cldayendstime is null or btrim(cldayendstime)='' or btrim(cldayendstime) like 'HH:MM' then '15:00' else btrim(cldayendstime) end as cldayendstime" +
						",clminutes,clschool from calendar where clyear= '"	+ literal(year) + "' and cltype='10' " + 
						"and cldistrict='"	+ literal(dist) + "' " +
						"and (clschool like '70%' or btrim(clschool)='' or clschool is null)";
		
						stusRS = getStus(queryS, dlink);
						if (stusRS==null) {
								System.out.println("Could not access the table, \"calendar\"");
						} 

						if  ( !stusRS.first() )	{
							System.out.println("No Calender records for school number, '700' or '' or null  district number, "+ dist +" and year, "+ year + "");
						}
					}
					// Fields are read from the first matching row only.
					if  (stusRS.first() ) {

						try {
							stusRS.first();

						} catch (Exception convertFirstEx) {
							schoolStart = defaultschoolStart;
							schoolMins = defaultschoolMins;
						}

						if (! stusRS.first()) {
							schoolStart = defaultschoolStart;
							schoolMins = defaultschoolMins;
						}

		        	schoolStart = stusRS.getString("cldaybeginstime");
		        	if (schoolStart==null || schoolStart.equals("") || schoolStart.equals("HH:MM")) 
		        		schoolStart = defaultschoolStart;
		        	schoolStart = schoolStart.trim();
		        	schoolMins = stusRS.getString("clminutes");
		        	if (schoolMins == null || schoolMins.equals("")){ 
		        		schoolMins = defaultschoolMins;
		        		
		        	}
					schoolMins = schoolMins.trim();
					}	// end of if (stusRS.first())
				} // end of if (stusRS !=null)
			}	catch (Exception allEx) {
			}
			
		Vector temp = calcLatetime (schoolStart, schoolMins, percentage);
		return schoolStart;

	}

	/**
	 * This turns "yyyy-MM-dd" into "MM/dd/yyyy" by reordering tokens, so "2024-03-15" would become
	 * "03/15/2024". Input with fewer than three "-" parts throws NoSuchElementException.
	 */
	public static String formatDate (String date) {
		StringTokenizer str = new StringTokenizer (date, "-");
		String year = str.nextToken().trim();
		String month = str.nextToken().trim();
		String days = str.nextToken().trim();

		String done = month + "/" + days + "/" + year;

		return done;
	}
	
	/**
	 * Checks whether five of the absences fall between a date marker and the
	 * fourth marker after it, moving the window up one marker at a time.
	 *
	 *@param  abs    Vector of the dates of the student
	 *@param  dates  Vector of the dates given by the selected time frame
	 *@return        if the student is truant
	 */
	public static boolean testAbs(Vector abs,  Vector dates) {
		// The vector's "[a, b]" text loses its brackets and is split on commas, giving one token
		// per stored date. Fewer than five dates returns false at once.
		String absents = abs.toString();
		absents = absents.substring(1, absents.length()-1);
		StringTokenizer str = new StringTokenizer (absents, ",");
		int count = str.countTokens ();
		
		if (count < 5) {
			return false;
		} else {
			
			// Each window runs from marker i up to, but not including, marker i+4, and i stops
			// five short of the list end. Dates are scanned in stored order, and the scan stops at
			// the first date past the window end or at the fifth hit.
			for (int i = 0; i < dates.size()-5;i++) {
				String startD = dates.elementAt(i).toString();
				startD = startD.substring(1, startD.length()-1);
				String endD = dates.elementAt(i+4).toString();
				endD = endD.substring(1, endD.length()-1);
				StringTokenizer str2 = new StringTokenizer (absents, ",");
				startD = formatDate(startD);
				endD = formatDate(endD);
				Date start = new Date (startD);
				Date end = new Date (endD);
				
				int fitCount = 0;
				do {
					String cur2 = str2.nextToken().toString();
					Date cur = new Date (cur2);
					
					if (cur.equals(start) ||
					      (cur.after(start) && cur.before(end))) {
						fitCount++;
					}
					if ((cur.after(end)) ||
					     (fitCount == 5)) {
						break;
					}
				} while (str2.hasMoreTokens());
				if (fitCount == 5) {
					return true;
				}
			}
		}

		return false;

	}

	// truant once five absences fall in the same semester
	public static boolean testSemAbs (Connection con, SimpleDateFormat sdf, Vector abs, String year, String district, String school, String grade) {
		// Dates are split the same way and parsed with sdf, and each is counted under the semester
		// that grMarkingPeriod reports for its grade. The result is true as soon as any semester
		// reaches five. Dates that fail to parse are skipped silently, and fewer than five dates
		// returns false without building the marking periods.
		String absents = abs.toString();
		absents = absents.substring(1, absents.length()-1);
		StringTokenizer str = new StringTokenizer (absents, ",");
		int count = str.countTokens ();
		
		if (count < 5) {
			return false;
		} else {
			grMarkingPeriod mp = new grMarkingPeriod (con, year, district, school);
			GregorianCalendar gc = new GregorianCalendar();
			StringTokenizer str2 = new StringTokenizer (absents, ",");
			HashMap semCount = new HashMap ();
			do {
				try {
					String cur2 = str2.nextToken().toString();
					Date cur = sdf.parse (cur2);
					gc.setTime (cur);
					String tmpSem = String.valueOf (mp.getSemester (gc, grade));
					if (semCount.containsKey (tmpSem)) {
						semCount.put (tmpSem, new Integer (((Integer) semCount.get(tmpSem)).intValue() + 1));
					} else {
						// The literal 1 autoboxes to Integer, which the cast on the next check
						// relies on.
						semCount.put (tmpSem, 1);
					}
					if (((Integer) semCount.get (tmpSem)).intValue() == 5) {
						return true;
					}
				} catch (Exception e) {
				}

			} while (str2.hasMoreTokens());
		}

		return false;

	}

	/**
	 * Every single quote is removed, the text is split on commas, and entries that scrub to empty
	 * are dropped. "'A','B'" gives A and B, and any surrounding spaces are left for inList to
	 * trim.
	 */
	private static Vector csvToVector (String csv) {
		Vector retV = new Vector ();
		String tmpCSV = csv.replaceAll("'", "");
		String[] tmpValues = tmpCSV.split (",");
		for (int v = 0; v < tmpValues.length; v++) {
			if (! StringUtil.scrub(tmpValues[v]).equals("")){
				retV.add(tmpValues[v]);
			}
		}
		
		return retV;
	}
	
}
