/*
 * Builds a multi-table student report for one school year and district, and saves those tables as
 * CSV files in a new jDrive folder. getList reads the "mode" parameter and dispatches to one of
 * two paths. The "getData" path runs one student query and, for each student, fills six PamsData
 * tables (demographics, grades, attendance, tests, credits, discipline) through the get*Data
 * helpers, then adds a school table. The "savefiles" path takes those tables back from the
 * caller's parameters, creates a time-stamped folder, and writes each table as a CSV through
 * saveFile. Every query goes through executeQuery, whose scrollable result sets let loops count
 * rows, rewind with beforeFirst, and walk them again.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.grades.grCumeHistoryLabelLogic;
import TalveLio.grades.grMarkingPeriod;
import TalveLio.jdrive.jdriveLogic;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sis.siSwitches;
import TalveLio.sped.isSped;
import TalveLio.transcripts.trTranscriptWorkstationLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls, so each request builds its own
 * links, calendars and caches.
 */
public class stP3ReportLogic {

	
	/**
	 * Entry point. Any mode other than "getData" or "savefiles" returns an empty PamsData with no
	 * header and no rows.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		String mode = "";
		// If reading or scrubbing "mode" throws, the error is swallowed and mode stays empty, so
		// neither branch runs.
		try{mode=(String)param.get("mode");mode=StringUtil.scrub(mode);}catch(Exception ef){}
		
		if(mode.equals("getData")){
			pd=getData(con,param,sa);
		}
		else if(mode.equals("savefiles")){
			pd=saveFiles(con,param,sa);
		}
		
		return pd;
	}

	/**
	 * Returns a table with one row that holds seven nested tables. The header names are the keys
	 * for those cells, and they are the same keys saveFiles later reads from its parameter map.
	 */
	private static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		PamsData pd = new PamsData();
		// Keep these names and the order of the row elements below in step. A renamed header here
		// also has to be renamed in saveFiles.
		pd.get_HEADER().addElement("demoPD");
		pd.get_HEADER().addElement("gradePD");
		pd.get_HEADER().addElement("atndPD");
		pd.get_HEADER().addElement("testPD");
		pd.get_HEADER().addElement("creditPD");
		pd.get_HEADER().addElement("discPD");
		pd.get_HEADER().addElement("schoolPD");
		
		PamsData demoPD = new PamsData();
		demoPD.set_HEADER(getDemoHeaders());
		PamsData gradePD = new PamsData();
		gradePD.set_HEADER(getGradeHeaders());
		PamsData atndPD = new PamsData();
		atndPD.set_HEADER(getAtndHeaders());
		PamsData testPD = new PamsData();
		testPD.set_HEADER(getTestHeaders());
		PamsData creditPD = new PamsData();
		creditPD.set_HEADER(getCreditHeaders());
		PamsData discPD = new PamsData();
		discPD.set_HEADER(getDiscHeaders());
		// This table gets no header here because getSchoolData replaces it with a table that sets
		// its own header.
		PamsData schoolPD = new PamsData();
		
		// The two-character SQL literal '' marks "nothing selected". Each formatCSV result is
		// compared against it to decide whether to add an IN clause.
		String _EMPTY = "''";
		String year="";
		String district="";
		String schoolList = _EMPTY;
		String specList = _EMPTY;
		isInCodeStore inSpec = null;
		
		// A missing year or district falls back to the session's values. A missing or failing
		// school list falls back to the sentinel, which means all schools.
		try{year=param.get("year").toString();}catch(Exception ef){year=sa.getCurrentYear();}
		try{district=param.get("district").toString();}catch(Exception ef){district=sa.getDistrict();}
		try{schoolList=StringUtil.formatCSV((String)param.get("school"));}catch(Exception ef){schoolList = _EMPTY;}
		try{specList=StringUtil.formatCSV((String)param.get("specCode"),false);}catch(Exception ef){specList = _EMPTY;}
		
		// Fills the six tables in place. getStudentData reads the same parameters again itself, so
		// this call passes only the empty tables.
		getStudentData(con,param, demoPD, gradePD, atndPD, testPD, creditPD, discPD, sa);

		// Uses the same school list, so with no school chosen every sponsor school for the year
		// and district gets a row.
		schoolPD = getSchoolData(con, year, district, schoolList);
		
		Vector row = new Vector();
		row.addElement(demoPD);
		row.addElement(gradePD);
		row.addElement(atndPD);
		row.addElement(testPD);
		row.addElement(creditPD);
		row.addElement(discPD);
		row.addElement(schoolPD);
		// Only one row is ever added. If addRow fails, the error is logged and the caller gets the
		// seven headers with no data.
		try{pd.addRow(row);}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error creating return data",e.getStackTrace());}
		
		return pd;
	}

	/**
	 * Builds one row per student for a single month: name, school, excused and unexcused day
	 * counts, discipline and suspension counts, and a course/grade string for the marking period
	 * that contains the month's last day. The month is chosen by the "month" name, and the
	 * calendar year comes from the four-digit year code.
	 */
	@SuppressWarnings("unchecked")
    private static PamsData getMonthlyData(Connection con, HashMap param,
			secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String _EMPTY = "''";
		String year="";
		String district="";
		String schoolList = _EMPTY;
		String specList = _EMPTY;
		String type = "";
		String month = "";
		isInCodeStore inSpec = null;
		
		try{year=param.get("year").toString();}catch(Exception ef){year=sa.getCurrentYear();}
		try{district=param.get("district").toString();}catch(Exception ef){district=sa.getDistrict();}
		try{schoolList=StringUtil.formatCSV((String)param.get("school"));}catch(Exception ef){schoolList = _EMPTY;}
		try{specList=StringUtil.formatCSV((String)param.get("specCode"),false);}catch(Exception ef){specList = _EMPTY;}
		try{type = StringUtil.scrub((String) param.get("type"));}catch(Exception er){type = "monthly";}
		try{month = StringUtil.scrub((String) param.get("month"));}catch(Exception er){month = "";}
				
		pd.set_HEADER(getMonthHeaders());
		
		Date today = new Date();
		GregorianCalendar gc;
		Calendar cal = Calendar.getInstance();
		String fromDate;
		String toDate;
		// The year code is split into its two halves. For "2324", year1 is "2023" and year2 is
		// "2024"; a code shorter than two characters throws here, before any query runs.
		String year1 = "20" + year.substring(0, 2);
		String year2 = "20" + year.substring(2);
		// getMonth returns 0 for any name it does not match exactly.
		int monthInt = getMonth(month);
		
		// Months 8 to 12 use the first calendar year and 1 to 7 use the second, and 1 is
		// subtracted because Calendar months start at zero. "October" with "2324" gives 2023-10-01
		// and "March" gives 2024-03-01. A month of 0 sets month -1, which a lenient Calendar rolls
		// back to December of the year before year2.
		if(monthInt > 7){cal.set(Integer.parseInt(year1), (monthInt - 1), 1);}
		else{cal.set(Integer.parseInt(year2), (monthInt - 1), 1);}
		
		//end date is the last day of the current month
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Date startMonth = cal.getTime();
		fromDate = sdf.format(startMonth);
		// getActualMaximum gives the month's real length, so February 2024 ends on the 29th and
		// toDate is "2024-02-29".
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		Date endMonth = cal.getTime();
		toDate = sdf.format(endMonth);
		
		// gc holds the month's last day. It is the date passed to getMP below, so the marking
		// period is the one in force at month end.
		gc = new GregorianCalendar();
		gc.setTime(endMonth);

		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();
		String username = sa.getUserName();
		String uuid = "";
		try {uuid = param.get("uuid").toString();} catch (Exception e) {}
		
		logicParam.put("username", username);
		logicParam.put("programname", getTitle());
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Loading students");
		logicParam.put("year", year);
		logicParam.put("district", district);
		logicParam.put("school", "");

		logic.start(dlink, logicParam);
		// Keeps students who had entered on or before the first of the month and who had not left
		// by then. A null entry or leave date counts as no limit.
		String activeOnlyS = " AND (stedate IS NULL OR stedate <= '" + fromDate + "') ";
		activeOnlyS += "AND (stldate IS NULL OR stldate > '" + fromDate + "') ";
		// No attendance columns are selected, so DISTINCT folds the repeated rows that the
		// month-limited attendance join makes for a student with several records.
		String sql = "SELECT DISTINCT (stu0001.recnum) AS strecnum, BTRIM(stlname) || ' ' ||";
		sql += " BTRIM(stfname) AS name, stschool, stsidno, stgrade FROM stu0001 ";
		sql += "LEFT OUTER JOIN attendance ON (stsidno = atsidno and stdistrict = atdistrict AND ";
		sql += "attendance.atrecdate >= '" + fromDate + "' ";
		sql += "AND attendance.atrecdate <= '" + toDate + "')  ";
		sql += "WHERE styear = ? AND stdistrict = ? ";
		sql += activeOnlyS;
		
		if(!schoolList.equals(_EMPTY)){
			sql += "AND stschool IN (" + schoolList + ") ";
		}
		sql += "ORDER BY name";
				
		// The calendar for school code "700" only supplies the start and end dates passed to
		// isInCodeStore. If reading those dates fails, both stay at today.
		SchoolCalendar SchoolCal = new SchoolCalendar(con, district, "700", year);
		Date CalendarStart = today;
		Date CalendarEnd = today;		
		try {
			CalendarStart = SchoolCal.getSchoolStartDate();
			CalendarEnd = SchoolCal.getSchoolEndDate();
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getTitle()," problem getting the start and end dates from the calendar");
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		
		ResultSet rs = null;
		
		int pcount = 0;
		try {
			// year and district bind, in that order, to the two "?" in the WHERE clause. The
			// school list and dates are written into the SQL text itself.
			rs = executeQuery(con, sql, year, district);
			
			// schCal keeps one SchoolCalendar per school code, so each school's calendar is built
			// once however many students it has.
			HashMap schCal = new HashMap();
			Vector skipVec = new Vector();
			skipVec.add("*");

			// The first pass only collects every student id into a comma list, so that
			// isInCodeStore can load codes for the whole group at once. Rewinding needs the
			// scroll-insensitive result set from executeQuery.
			if (rs.first()){
				rs.beforeFirst();
				String sidnos = "";
				int sidCount = 0;
				while(rs.next()){
					String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
					sidnos += sidno + ",";
					sidCount ++;
				}
				
				// Removes the trailing comma. This runs only inside rs.first(), so at least one id
				// was added and the string is never empty here.
				if(sidnos.length() >= 0){
					sidnos = sidnos.substring(0,sidnos.length() - 1);
				}
				
				// inSpec is built only when a special-code list was given. The skip test below
				// checks specList first, so inSpec is never used while it is null.
				if(!specList.equals(_EMPTY)){
					inSpec = new isInCodeStore(CalendarStart, CalendarEnd,con, district, "SPEC", sidnos, specList);
				}
				 
				rs.beforeFirst();
				while(rs.next()){
					pcount++;
					// Every tenth student, the loop checks for cancellation and updates progress.
					// A cancel returns only the rows built so far.
					if (pcount % 10 == 0) {
						if (logic.isCancelled(dlink, uuid)) {
							return pd;
						}
						logic.setCount(dlink, "Processing students" + pcount + " out of " + sidCount, pcount, sidCount, uuid);
					}
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					
					if (sidno.equals("0124640")){
						System.out.println("HERE>>");
					}
					// With a special-code filter, a student with none of the listed codes is
					// skipped before any per-student queries run.
					if (!specList.equals(_EMPTY) && !inSpec.isInCodeStore(sidno))
						continue;
					//skip ahead if they aren't sped
					
					String name = StringUtil.scrub(rs.getString("name"));
					String school = StringUtil.scrub(rs.getString("stschool"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));

					if(!schCal.containsKey(school)){
						schCal.put(school, new SchoolCalendar(con, district, school, year));
					}

					HashMap abdHM = new HashMap();
					abdHM.put("year",year);
					abdHM.put("district",district);
					abdHM.put("school",school);
					abdHM.put("sidno",sidno);
					abdHM.put("dateFrom" ,fromDate);
					abdHM.put("dateThru", toDate);
					abdHM.put("skipVec", skipVec);
					abdHM.put("useSkipCodes", false);
					abdHM.put("schoolCalendar", (SchoolCalendar) schCal.get(school));

					AttendanceByDay abd = new AttendanceByDay(con,abdHM);			
					Vector sumVector = abd.getSummaryDataRows();
					
					// Elements 5 and 6 of the summary are added into the unexcused count, and
					// elements 7, 8 and 9 into the excused count. The cast to int truncates, so
					// 2.5 + 1.0 = 3.5 becomes 3. A non-numeric element throws, and the outer catch
					// then ends the whole loop.
					String unexS = sumVector.elementAt(5).toString();
					String suspS = sumVector.elementAt(6).toString();
					double unex = Double.parseDouble(unexS) + Double.parseDouble(suspS);
					int unexAbs = (int) unex;					
					
					String exS = sumVector.elementAt(7).toString();
					String ndS = sumVector.elementAt(8).toString();
					String opS = sumVector.elementAt(9).toString();
					double ex = Double.parseDouble(exS) + Double.parseDouble(ndS) + Double.parseDouble(opS);					
					int exAbs = (int) ex;

					// The counts cover the same month window, and the map values are strings. If
					// the lookup fails the map is empty, so both values are null.
					HashMap discipline = getDisciplineData(dlink, district, school, sidno, fromDate, toDate);
					String disccount = (String)discipline.get("refs");
					String suspcount = (String)discipline.get("susp");
					
					//Need to get the markingperiod, based on the schedule type
					siSwitches Switch = new siSwitches(dlink, district,
							school, year, grade);
					// The schedule type is read per student from the switches for that school,
					// year and grade.
					String schedType = Switch.getScheduleType();
					grMarkingPeriod grmp = new grMarkingPeriod(con, year,
							district, school);
					// getMP gives the marking-period code for the month-end date. Its first
					// character and the rest later become the record type and period of the grades
					// join, so "P3" gives "P" and "3".
					String gradeMP = grmp.getMP(gc, grade);
					// For schedule type "9" the marking-period code is remapped before the course
					// and grade lookup.
					if (schedType.equals("9")) {
						if (gradeMP.equals("P3")){gradeMP="P4";}
						if (gradeMP.equals("P4")){gradeMP="P5";}
					}
					
					String courses = getCourseAndGradeData(dlink,year,district,school,sidno,fromDate,toDate,gradeMP);
					
					// The element order must match getMonthHeaders, because PamsData columns are
					// matched by position.
					Vector row = new Vector();
					row.addElement(name);
					row.addElement(school);
					row.addElement(exAbs);
					row.addElement(unexAbs);
					row.addElement(disccount);
					row.addElement(suspcount);
					row.addElement(courses);
					
					pd.addRow(row);
				}
				
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet", e.getStackTrace());
		}
		
		        
        return pd;
	}

	/**
	 * Reads the grading-period switch row (record type '03') whose grade range contains the grade,
	 * and returns "sem1" and "sem2" as "from^thru" strings. Grades are compared as numbers, so
	 * grade "10" falls in a range stored as "09" to "12". Only the first matching row is used.
	 * With no match, an unhandled schedule type, or a query error, the map is empty.
	 */
	private static HashMap getSemesterDates( PCLDataLink dlink, String year, String school, String district, String grade){
		HashMap dd = new HashMap();
		
		String sql = "SELECT swgp1fromdate,swgp2fromdate,swgp3fromdate,swgp4fromdate,swgp5fromdate,swgp6fromdate,swgp7fromdate,swgp8fromdate" +
				",swgp1thrudate,swgp2thrudate,swgp3thrudate,swgp4thrudate,swgp5thrudate,swgp6thrudate,swgp7thrudate,swgp8thrudate" +
				",swgpschedtype FROM SWITCHES WHERE swrectype = '03' AND swyear = ? AND swschool = ? " +
				"AND swdistrict = ? " +
				"AND to_number(swgpgdfrom,'00') <= to_number(?,'00') " +
				"AND to_number(swgpgdthru,'00') >= to_number(?,'00')";
		
		ResultSet rs = null;
		try{rs=executeQuery(dlink.getConnection(), sql, year, school, district, grade, grade);
		if(rs.first()){
			String schedtype = StringUtil.scrub(rs.getString("swgpschedtype"));
			String s1from = StringUtil.scrub(rs.getString("swgp1fromdate"));
			String s1thru = StringUtil.scrub(rs.getString("swgp1thrudate"));
			String s2from = StringUtil.scrub(rs.getString("swgp2fromdate"));
			String s2thru = StringUtil.scrub(rs.getString("swgp2thrudate"));
			String s3from = StringUtil.scrub(rs.getString("swgp3fromdate"));
			String s3thru = StringUtil.scrub(rs.getString("swgp3thrudate"));
			String s4from = StringUtil.scrub(rs.getString("swgp4fromdate"));
			String s4thru = StringUtil.scrub(rs.getString("swgp4thrudate"));
			String s5from = StringUtil.scrub(rs.getString("swgp5fromdate"));
			String s5thru = StringUtil.scrub(rs.getString("swgp5thrudate"));
			String s6from = StringUtil.scrub(rs.getString("swgp6fromdate"));
			String s6thru = StringUtil.scrub(rs.getString("swgp6thrudate"));
			String s7from = StringUtil.scrub(rs.getString("swgp7fromdate"));
			String s7thru = StringUtil.scrub(rs.getString("swgp7thrudate"));
			String s8from = StringUtil.scrub(rs.getString("swgp8fromdate"));
			String s8thru = StringUtil.scrub(rs.getString("swgp8thrudate"));
			
			// For schedule type "6", semester 1 runs from period 1's start to period 3's end, and
			// semester 2 from period 4 to period 6. getAtndData splits each value at the "^".
			if(schedtype.equals("6")){
				dd.put("sem1", s1from + "^" + s3thru);
				dd.put("sem2", s4from + "^" + s6thru);
			}
			else if(schedtype.equals("9")){
				// For schedule type "9", each semester spans two grading periods: 1 to 2, then 3
				// to 4.
				dd.put("sem1", s1from + "^" + s2thru);
				dd.put("sem2", s3from + "^" + s4thru);
			}
			else if(schedtype.equals("4") || schedtype.equals("8")){
				
			}
		}}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(), "Error in getSemesterData()", e.getStackTrace());}
		
		
		return dd;
	}
	
	/**
	 * Counts a student's non-imported discipline records in the date window. "refs" counts every
	 * record, "susp" counts records with a non-blank diissoss, and "days" sums didays with a blank
	 * read as 0. For three records with diissoss blank, set and set, and didays "", "3" and "2",
	 * the result is refs "3", susp "2", days "5".
	 */
	private static HashMap getDisciplineData(PCLDataLink dlink, String district, String school, String sidno, String fromDate, String toDate){
		HashMap dd = new HashMap();

		int referrals = 0;
		int suspexp = 0;
		int suspdays = 0;
		String expS = "";
		String expR = "";
		
		// The dates are placed into the SQL text as yyyy-MM-dd strings, and only the id, district
		// and school are bound.
		String countS = "SELECT direfno, diissoss, didays, diexphdate, diexprdate " +
				"FROM discipline WHERE disidno = ? " +
				"AND didistrict = ? AND dischool = ? " +
				"AND dirdate >= '" + fromDate + "' AND dirdate <= '" + toDate + "' " +
				"AND diisimport IS NOT TRUE ";

		try {
			ResultSet rs = executeQuery(dlink.getConnection(), countS, sidno, district, school);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					referrals++;
					String diissoss = StringUtil.scrub(rs.getString("diissoss"));
					if (!diissoss.equals("")) {
						suspexp++;
					}
					String day = StringUtil.scrub(rs.getString("didays"));
					if(day.equals("")){day="0";}
					// A non-numeric didays throws here. The catch below then logs the error and
					// returns the map with no keys, so callers read null.
					suspdays+=Integer.parseInt(day);
					String temp = StringUtil.scrub(rs.getString("diexphdate"));
					// With no ORDER BY, the expulsion start and return dates come from whichever
					// expelled record the database returns last.
					if (!temp.equals("")){
						expS = temp;
						expR = StringUtil.scrub(rs.getString("diexprdate"));
					}
					
				}
			}
			
			dd.put("refs", String.valueOf(referrals));
			dd.put("susp", String.valueOf(suspexp));
			dd.put("days", String.valueOf(suspdays));
			dd.put("exps",expS);
			dd.put("expr",expR);
			
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getDisciplineData resultSet", e.getStackTrace());
		}

		return dd;
	}
	
	/**
	 * Returns each scheduled course with its total grade for the marking period, as "COURSE
	 * (grade)" entries joined by two spaces, for example "ALG1 (B)  ENG2 (A)". Schedule rows are
	 * kept if they have no change-start date or one inside the window. gradeMP must have at least
	 * one character, or substring throws outside the try block.
	 */
	private static String getCourseAndGradeData(PCLDataLink dlink, String year, String district, String school, String sidno, 
			String fromDate, String toDate, String gradeMP){
		String returnS = "";;
		// "P3" splits into record type "P" and period "3", which bind to the first two "?" of the
		// grades join.
		String rectype = gradeMP.substring(0,1);
		String recperiod = gradeMP.substring(1);
		
		String sql = "SELECT DISTINCT sccor, scsec, grtotgp, scclsprd FROM schedprd " +
				"LEFT OUTER JOIN grades ON (grschyear = scyear AND grdistrict = scdistrict AND grschool = scschool " +
				"AND grsidno = scsidno AND grsection = scsec AND grrectype = ? AND grrecperiod = ?)  " +
				"WHERE scsidno = ? AND scyear = ? " +
				"AND scdistrict = ? AND scschool = ? " +
				"AND (scchangestartdate IS NULL OR (scchangestartdate <= '" + toDate + "' ";
			sql += "and scchangestartdate >= '" + fromDate + "')) ";
				
			sql += "ORDER BY scclsprd";
		ResultSet rs = null;
		try{rs = executeQuery(dlink.getConnection(), sql, rectype, recperiod, sidno, year, district, school);
		if(rs.first()){
			rs.beforeFirst();
			while(rs.next()){
				String course = StringUtil.scrub(rs.getString("sccor"));
				String grade = StringUtil.scrub(rs.getString("grtotgp"));
				
				returnS += course + " (" + grade + ")  ";
			}
			// Removes the two trailing spaces. When no rows come back this line is skipped and the
			// result is "".
			returnS = returnS.substring(0,returnS.length() - 2);
		}
			
		}catch(Exception e){miscLogFile.logStackTrace("", getTitle(), "Error in getCourseAndGradeData ", e.getStackTrace());}
		
		return returnS;
	}
	
	/**
	 * Fills the six tables in place for every student in the year, district and optional schools,
	 * in name order. Date ranges come from the "700" calendar, school calendars are kept per
	 * school, and semester dates and schedule type are kept for the last seen school and grade.
	 * Any exception in the loop ends it, and rows already added stay in the tables.
	 */
	private static void getStudentData(Connection con, HashMap param, PamsData demoPD, PamsData gradePD, 
			PamsData atndPD, PamsData testPD, PamsData creditPD, PamsData discPD, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		// The entry and leave code maps are read once and used by getStateCode for every
		// demographic row.
		manReader mr = new manReader(dlink);
		HashMap ecodeHM = mr.getHashMap("entry_codes");
		HashMap lcodeHM = mr.getHashMap("leave_codes");
		
		String _EMPTY = "''";
		String year="";
		String district="";
		String schoolList = _EMPTY;
		String specList = _EMPTY;
		Date today = new Date();
		isInCodeStore inSpec = null;
		isInCodeStore inProgHomeless = null;
		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(today);
		
		try{year=param.get("year").toString();}catch(Exception ef){year=sa.getCurrentYear();}
		try{district=param.get("district").toString();}catch(Exception ef){district=sa.getDistrict();}
		try{schoolList=StringUtil.formatCSV((String)param.get("school"));}catch(Exception ef){schoolList = _EMPTY;}
		try{specList=StringUtil.formatCSV((String)param.get("specCode"),false);}catch(Exception ef){specList = _EMPTY;}
		sdf.format(today);
		
		// This calendar's start and end set the range for code lookups, yearly attendance and
		// discipline for every student. If reading them fails, both dates stay at today.
		SchoolCalendar SchoolCal = new SchoolCalendar(con, district, "700", year);
		Date CalendarStart = today;
		Date CalendarEnd = today;
		try {
			CalendarStart = SchoolCal.getSchoolStartDate();
			CalendarEnd = SchoolCal.getSchoolEndDate();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error getting the start and end dates from the calenda", e.getStackTrace());
		}

		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		boolean addressPerStudent = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
		
		String sql = "SELECT DISTINCT (stu0001.recnum) AS strecnum, stschool, stlname, stfname," + 
				" stmidname, stsidno, stgrade, stgender, stethnic, stbirthdate, stfcode, ststuemail," + 
				" staddress1, staddress2, stcity, ststate, stzip, " +
				"staddressaduuid, sthphone, sthphone1, stlunch, stecode, stedate, stlcode, stldate, gpcarnunitse FROM stu0001 " +
				"LEFT OUTER JOIN stugpa ON (gpsidno = stsidno AND gpyear = styear AND gpdistrict = stdistrict and gpschool = stschool) " +
				"WHERE styear = ? AND stdistrict = ? ";
		
		if(!schoolList.equals(_EMPTY)){
			sql += "AND stschool IN (" + schoolList + ") ";
		}
		sql += "ORDER BY stlname, stfname, stmidname";
		
		// Program codes that isInCodeStore checks to set the Homeless flag to "Y".
		String codes = "'16','97','48','49','50','51','52'";
		
		String stuIsSped = "N";
		String hasIEP = "N";
		String homeless = "N";
		
		ResultSet rs = null;
		int sidCount = 0;
		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();
		String username = sa.getUserName();
		String uuid = "";
		try {uuid = param.get("uuid").toString();} catch (Exception e) {}
		
		logicParam.put("username", username);
		logicParam.put("programname", getTitle());
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Loading students");
		logicParam.put("year", year);
		logicParam.put("district", district);
		logicParam.put("school", "");

		logic.start(dlink, logicParam);
		
		HashMap tempStuReqAlternates = new HashMap();
		boolean setGradeHeads = true;
		// Collects the first word of every fail_code entry whose second word is "Retained", so
		// entries "07 Retained" and "08 Retained" give "07,08" once the trailing comma is removed
		// below.
		Vector fcodes = mr.getVector("fail_code");
		String retainedList = "";
		for (int fcodeIndex = 0; fcodeIndex < fcodes.size(); fcodeIndex++) {
			String fcode = StringUtil.scrub((String) fcodes.elementAt(fcodeIndex));
			if (!fcode.equals("")) {
				String[] fcodeA = fcode.split(" ");
				if (fcodeA.length > 1 && fcodeA[1].equals("Retained")) {retainedList += fcodeA[0] + ",";}
			}
		}
		retainedList = retainedList.trim();

		if (retainedList.length() > 0) {retainedList = retainedList.substring(0,retainedList.length() - 1);}			
		try{int pcount = 0;
			rs = executeQuery(con, sql, year, district);
			// Semester dates and schedule type are first computed for the first row's school and
			// grade. They are recomputed only when the school or grade differs from the previous
			// student's.
			if (rs.first()){
				String tschool = StringUtil.scrub(rs.getString("stschool"));
				String tgrade = StringUtil.scrub(rs.getString("stgrade"));
				HashMap semesters = getSemesterDates(dlink, year, tschool, district, tgrade);
				siSwitches Switch = new siSwitches(dlink, district, tschool, year, tgrade);
				String schedType = Switch.getScheduleType();
				
				HashMap schCal = new HashMap();
				
				// The discipline window is the whole calendar range from the "700" calendar, as
				// yyyy-MM-dd strings.
				String fromDateS = sdf.format(CalendarStart);
				String toDateS = sdf.format(CalendarEnd);
				
				rs.beforeFirst();
				sidCount = 0;
				String sidnos = "";
				while(rs.next()){
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					sidnos += sidno + ",";
					sidCount ++;
				}
				
				// Removes the trailing comma. This runs only inside rs.first(), so at least one id
				// was added.
				if(sidnos.length() >= 0){
					sidnos = sidnos.substring(0,sidnos.length() - 1);
				}
				
				if(!specList.equals(_EMPTY)){
					inSpec = new isInCodeStore(CalendarStart, CalendarEnd, con, district, "SPEC", sidnos, specList);
				}
				
				// Unlike inSpec, this lookup is always built, because every demographic row needs
				// the Homeless flag.
				inProgHomeless = new isInCodeStore(CalendarStart,CalendarEnd,con,district,"PROGRAMS",sidnos,codes);
				rs.beforeFirst();
				String sidList = "";
				String promoted = "Promoted";
				boolean getNewSem = false;
				while(rs.next()){ 
					promoted = "Promoted";
					getNewSem = false;
					pcount++;
					// Every tenth student, the loop checks for cancellation and reports progress.
					// A cancel leaves the tables with the rows already added.
					if (pcount % 10 == 0) {
						if (logic.isCancelled(dlink, uuid)) {
							return;
						}
						logic.setCount(dlink, "Processing students" + pcount + " out of " + sidCount, pcount, sidCount, uuid);
					}
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					
					String spedCodes = "";
					if (!specList.equals(_EMPTY) && !inSpec.isInCodeStore(sidno))
						continue;
					//skip ahead if they aren't sped
					
					isSped spedCheck = new isSped(CalendarEnd, con, sidno);
					
					String school = StringUtil.scrub(rs.getString("stschool"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String fcode = StringUtil.scrub(rs.getString("stfcode"));
					String recnum = StringUtil.scrub(rs.getString("strecnum"));
					
					if(!tschool.equals(school)){
						getNewSem = true;
						tschool = school;
					}
					
					if(!tgrade.equals(grade)){
						getNewSem = true;
						tgrade = grade;
					}
					
					// Fetched again only when school or grade changed, so students in a run with
					// the same school and grade share one lookup.
					if(getNewSem){
						semesters = getSemesterDates(dlink, year, school, district, grade);
						Switch = new siSwitches(dlink, district, school, year, grade);
						schedType = Switch.getScheduleType();
					}
					
					boolean use = true;
					
					// The first row for a student id gets all six tables. Later rows with that id
					// get only a demographic row, because use is false for them.
					if(sidList.contains(sidno)){
						use = false;
					}
					else{
						sidList+=sidno + ",";
				}
					
					// The flags are reset for every student so values cannot carry over from the
					// one before.
					stuIsSped = "N";
					hasIEP = "N";
					homeless = "N";
					if(spedCheck.isSpedStudent(sidno)){
						stuIsSped = "Y";
					}
					
					if (inProgHomeless.isInCodeStore(sidno)){
						homeless = "Y";
					}
					
					// A school's calendar is built on first use and kept in schCal. getAtndData
					// reads it from there.
					if (!schCal.containsKey(school)) {
						SchoolCal = new SchoolCalendar(con, district, school,year);
						schCal.put(school,SchoolCal);
					}
					
					// Runs for every row, including repeated ids, and reads the other columns from
					// the result set's current row.
					getDemoData(dlink,demoPD, year, district, school, sidno, grade, homeless, stuIsSped, spedCodes, inSpec, fcode, ecodeHM, lcodeHM, rs, sa);
				
					/********************* COLLECT GRADE DATA *************************/
					if(use){
						getGradeData(dlink,gradePD,year,district,school,sidno,recnum,schedType, sa);
					}
					/******************** COLECT ATTENDANCE DATA **********************/
					
					if(use){
						// Passes the full calendar range for yearly totals and the semester map
						// for truancy flags.
						getAtndData(con, atndPD, year, district, school, sidno, grade, sa, CalendarStart, CalendarEnd, schCal, semesters);
					}
					
					/********************** GET TEST DATA ***************************/
					if(use){
						getTestData(dlink, testPD, year, district, school, sidno, sa);
					}
					
					/********************** GET CREDIT DATA *************************/
					if(use){
						getCreditData(dlink, creditPD, year, district, school, sidno, sa);
					}
					
					/*********************** GET DISCIPLINE DATA ****************************/
					if(use){
						// Only the suspension count, suspension days and expulsion dates from the
						// discipline lookup reach this table.
						getDiscData(dlink, discPD, year, district, school, sidno, fromDateS, toDateS);
					}
					
				}//end student while loop
			}//end student first
		}catch(Exception e){miscLogFile.logStackTrace("",getTitle(), "Error in getYearlyData result set", e.getStackTrace());}
		
		return;
	}

	/**
	 * Builds one demographic row from the result set's current row, so rs must still be on this
	 * student when it is called. The order of elements matches getDemoHeaders. If anything throws,
	 * the error is logged and no row is added for the student.
	 */
	private static void getDemoData(PCLDataLink dlink, PamsData demoPD, String year, String district, String school, String sidno, String grade,
			String homeless, String stuIsSped, String spedCodes, isInCodeStore inSpec, String fcode, HashMap ecodeHM, HashMap lcodeHM, ResultSet rs, secAdd sa) {
		try{
		Vector demoRow = new Vector();
		demoRow.addElement(year); //Year
		demoRow.addElement(school); //School
		demoRow.addElement(StringUtil.scrub(rs.getString("stlname"))); //LastName
		demoRow.addElement(StringUtil.scrub(rs.getString("stfname"))); //FirstName
		demoRow.addElement(StringUtil.scrub(rs.getString("stmidname"))); //MiddleName
		demoRow.addElement(sidno); //Sidno
		demoRow.addElement(grade); //GD
		demoRow.addElement(StringUtil.scrub(rs.getString("stgender"))); //Gen
		demoRow.addElement(StringUtil.scrub(rs.getString("stethnic"))); //Eth
		demoRow.addElement(StringUtil.scrub(rs.getString("stbirthdate"))); //DOB
		demoRow.addElement(homeless); //Homeless
		demoRow.addElement(stuIsSped); //IsSped
		
		// Now get any other special codes if any
		// inSpec is only built when special codes were requested
		spedCodes = inSpec != null ? inSpec.getCodes(sidno) : "";
		// Only UA1 and UA2 survive. Codes "UA2,XYZ,UA1" give "UA1, UA2", and codes with neither
		// give "".
		if (spedCodes.contains("UA1") && spedCodes.contains("UA2")){
			spedCodes = "UA1, UA2";
		}
		else if (spedCodes.contains("UA1")){
			spedCodes = "UA1";
		}
		else if (spedCodes.contains("UA2")){
			spedCodes = "UA2";
		}
		else{
			spedCodes = "";
		}
		demoRow.addElement(spedCodes); //SpecialCodes
		demoRow.addElement(fcode); //SBLCcode
		String stecode = StringUtil.scrub(rs.getString("stecode"));
		// The raw entry and leave codes are replaced with the text getStateCode reads from the
		// manReader maps.
		stecode = getStateCode(ecodeHM,stecode);
		
		demoRow.addElement(stecode); //ECode
		demoRow.addElement(StringUtil.scrub(rs.getString("stedate"))); //EDate
		String stlcode = StringUtil.scrub(rs.getString("stlcode"));
		stlcode = getStateCode(lcodeHM,stlcode);
		
		demoRow.addElement(stlcode);//LCode
		demoRow.addElement(StringUtil.scrub(rs.getString("stldate"))); //LDate
		
		demoPD.addRow(demoRow);
		} catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error setting demoPD",e.getStackTrace());}

	}
	
	/**
	 * Adds one row per course from the cumulative grade section, copying course, section, P1 to
	 * P8, S1 to S4 and F1 by column name. A missing column or a short row puts "" in that cell, so
	 * every row keeps the 18 columns of getGradeHeaders.
	 */
	private static void getGradeData(PCLDataLink dlink, PamsData gradePD, String year, String district, String school, String sidno,
			String recnum, String schedType, secAdd sa) {
		try{
			PamsData stuGrades = grCumeHistoryLabelLogic.BuildMPAndEOCGradesSection
					(dlink, year, recnum, "Alphas", false, schedType, false, sa,
							false, district, true);
		

		int gradeRows = stuGrades.getRowCount();
		// Row access below is by index through getRow, and the cursor is not used.
		stuGrades.first();

		for (int i = 0; i < gradeRows; i++) {
			Vector rowV = new Vector();
			Vector tempV = stuGrades.getRow(i);
			rowV.addElement(year); //Year
			rowV.addElement(school); //Sch
			rowV.addElement(sidno); //Sidno
			
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("course")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("section")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P1")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P2")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P3")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P4")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P5")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P6")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P7")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("P8")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("S1")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("S2")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("S3")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("S4")));}
			catch (Exception e){rowV.addElement("");}
			try {rowV.addElement(tempV.elementAt(stuGrades.getColumnIndex("F1")));}
			catch (Exception e){rowV.addElement("");}
			gradePD.addRow(rowV);
		}
		}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error setting gradePD",e.getStackTrace());}
		
		return;
	}

	/**
	 * Adds one attendance row: yearly excused and unexcused day counts over the calendar range,
	 * then a truancy flag for each semester. For a semester with dates, the flag is "Y" or "N". An
	 * empty semester map leaves both flags "".
	 */
	private static void getAtndData(Connection con, PamsData atndPD, String year, String district, String school, String sidno, String grade,
			secAdd sa, Date CalendarStart, Date CalendarEnd, HashMap schCal, HashMap semesters) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Vector skipVec = new Vector();
		skipVec.add("*");
		Vector skipVec2 = new Vector();
		skipVec2.addElement("P");
		
		try{
			HashMap abdHM = new HashMap();
			abdHM.put("year",year);
			abdHM.put("district",district);
			abdHM.put("school",school);
			abdHM.put("sidno",sidno);
			abdHM.put("dateFrom" ,sdf.format(CalendarStart));
			abdHM.put("dateThru", sdf.format(CalendarEnd));
			abdHM.put("skipVec", skipVec);
			abdHM.put("useSkipCodes", false);
			abdHM.put("schoolCalendar", (SchoolCalendar) schCal.get(school));

			AttendanceByDay abd = new AttendanceByDay(con,abdHM);			
			Vector sumVector = abd.getSummaryDataRows();
			
			// Uses the same summary positions and truncation as the monthly report, so 4.0 + 0.5
			// unexcused is written as 4.
			String unexS = sumVector.elementAt(5).toString();
			String suspS = sumVector.elementAt(6).toString();
			double unex = Double.parseDouble(unexS) + Double.parseDouble(suspS);
			int unexAbs = (int) unex;					
			
			String exS = sumVector.elementAt(7).toString();
			String ndS = sumVector.elementAt(8).toString();
			String opS = sumVector.elementAt(9).toString();
			double ex = Double.parseDouble(exS) + Double.parseDouble(ndS) + Double.parseDouble(opS);					
			int exAbs = (int) ex;
		
			Vector atndRow = new Vector();
			atndRow.addElement(year); //Year
			atndRow.addElement(sidno); //Sidno
			atndRow.addElement(exAbs); //Excused
			atndRow.addElement(unexAbs); //Unexcused
			
			//get the truancy info per semester
			String sem1Tru = "";
			String sem2Tru = "";
			// Sorting the keys puts "sem1" at index 0 and "sem2" at index 1, which is how index i
			// picks the cell to set. Any key after the second is checked but not recorded.
			List sortedKeys  = new ArrayList(semesters.keySet());
			Collections.sort(sortedKeys);
			
			for(int i = 0; i < semesters.size(); i++){
				String key = (String)sortedKeys.get(i);
				String sem = (String)semesters.get(key);
				// Each value has to contain "^". "A^B" splits into start "A" and end "B".
				String startDate = sem.substring(0,sem.indexOf("^"));
				String endDate = sem.substring(sem.indexOf("^") + 1);
				HashMap atndHM = new HashMap();				 
				atndHM.put("district", district);
				atndHM.put("school", school);
				atndHM.put("year", year);
				atndHM.put("grade", grade);					
				atndHM.put("sidno", sidno);
				atndHM.put("dateFrom",startDate);
				atndHM.put("dateThru", endDate);
				// The truancy check uses skip list "P", 30-minute lunch and travel values, and
				// useTruant. These settings differ from the yearly totals above.
				atndHM.put("skipVec", skipVec2);
				atndHM.put("lunchMin","30");
				atndHM.put("travelMin","30");
				atndHM.put("useTruant", true);
				
				AttendanceByDay aytd = new AttendanceByDay(dlink.getConnection(),atndHM);
				
				if(aytd.isTruant()){
					if(i == 0){sem1Tru = "Y";}
					if(i == 1){sem2Tru = "Y";}
				}
				else{
					if(i == 0){sem1Tru = "N";}
					if(i == 1){sem2Tru = "N";}
				}
			}
			
			atndRow.addElement(sem1Tru); //TruancySem1
			atndRow.addElement(sem2Tru);//TruancySem2
			atndPD.addRow(atndRow);
			
		}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error setting atndPD",e.getStackTrace());}
		
		return;
	}
	
	/**
	 * Adds one row per test score for the student. The query is limited to country US, state LA,
	 * district "900" or the student's own district, and the listed test types and labels. Rows are
	 * grouped by test label, newest date first. A label other than EOC, LEAP… or ACT leaves the
	 * test name "".
	 */
	private static void getTestData(PCLDataLink dlink, PamsData testPD, String year, String district, String school, String sidno, secAdd sa){
		
		//get test data
		try{
	    	String testSql = "SELECT ttlabel, tscourse, tstestdate, tsvalue, tdlabel " +
					"FROM testtype, testscore, testdefinition " +
					"WHERE tscountry = 'US' " +
					"AND tscountry = ttcountry " +
					"AND tscountry = tdcountry " +
					"AND tscountry = tdcountry " +
					"AND tsstate = 'LA' " +
					"AND tsstate = ttstate " +
					"AND tsstate = tdstate " +
					"AND ttstate = tdstate " +
					"AND tsdistrict IN ('" + "900" + "',?) " +
					"AND tddistrict IN ('" + "900" + "',?) " +
					"AND ttdistrict IN ('" + "900" + "',?) " +
					"AND ttuuid = tstypeuuid " +
					"AND ttuuid = tdtypeuuid " +
					"AND tstypeuuid = tdtypeuuid " +
					"AND tduuid=tsdefinitionuuid " +
					"AND tdlabel IN ('EOC Level','ACT C','ELA Level','Math Level') " +
					"AND tttesttype IN ('US-LA-ACT','US-LA-EOC','US-LA-LEAP') " +
					"AND tssidno = ? ";
			testSql +="ORDER BY ttlabel, tstestdate desc, tscourse, tssection, tdlabel";
	    	ResultSet testrs = null;
	    	testrs = executeQuery(dlink.getConnection(), testSql, district, district, district, sidno);
	    	if(testrs.first()){
	    		testrs.beforeFirst();
	    		while(testrs.next()){
	    			String ttlabel = StringUtil.scrub(testrs.getString("ttlabel"));
	    			String tdlabel = StringUtil.scrub(testrs.getString("tdlabel"));
	    			String name = "";
	    			String tdate = "";
	    			String tresult = "";
	    			
	    			// The name depends on the test label. EOC gives "EOC " plus the course, a
	    			// label starting with LEAP gives "LEAP " plus the definition label and course,
	    			// and ACT gives the definition label and course, such as "ACT C " with a blank
	    			// course.
	    			if(ttlabel.equals("EOC")){
	    				name=ttlabel + " " + StringUtil.scrub(testrs.getString("tscourse"));
	    			}
	    			else if(ttlabel.startsWith("LEAP")){
	    				name="LEAP " +  tdlabel + " " + StringUtil.scrub(testrs.getString("tscourse"));}
	    			
	    			else if(ttlabel.equals("ACT")){
	    				name=tdlabel + " " + StringUtil.scrub(testrs.getString("tscourse"));
	    			}
	    			tdate = StringUtil.scrub(testrs.getString("tstestdate"));
	    			tresult = StringUtil.scrub(testrs.getString("tsvalue"));
	    			Vector testRow = new Vector();
	    			testRow.addElement(year); //Year
	    			testRow.addElement(sidno); //Sidno
	    			testRow.addElement(name); //TestName
	    			testRow.addElement(tdate); //TestDate
	    			testRow.addElement(tresult); //TestResultLevel
	    			
	    			testPD.addRow(testRow);
	    		}
	    	}
		}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(), "Error setting testPD", e.getStackTrace());}
		
		return;
	}
	
	/**
	 * Adds one credit row: credits earned in the report year and the cumulative total. The
	 * transcript's last row holds the total in its "course" column and is removed before the
	 * yearly scan. If the total does not parse as a number, CumCredits stays "".
	 */
	private static void getCreditData(PCLDataLink dlink, PamsData creditPD, String year, String district, String school, String sidno, secAdd sa){
		
		//calculate credits
		try{
			//Get Transcript Info
			HashMap credHM = new HashMap();
			credHM.put("year", year);
			credHM.put("district", district);
			credHM.put("sidno", sidno);
			credHM.put("stuSchool",school);
			credHM.put("showCurGrade",false);
			
			ArrayList trInfo = trTranscriptWorkstationLogic.getTranscriptInfo(sa, dlink, credHM);
			// Get Current grades
			ArrayList grInfo = trTranscriptWorkstationLogic.getCurrGrades(sa, dlink, credHM);
			// Assemble data in data structure
			PamsData transcript = trTranscriptWorkstationLogic.createRow(sa, dlink, trInfo, grInfo, credHM);
			String cumCred = "";
			if(transcript.last()){
				String totalCreditEarned = StringUtil.scrub(transcript.getString("course"));
				double totalCredits = 0;
				try {
					totalCredits = Double.parseDouble(totalCreditEarned);
					cumCred = String.valueOf(totalCredits);
				} catch (NumberFormatException e) {}
				
				// NEED TO REMOVE THE LAST ROW
				transcript.get_ROWS().remove(transcript.getRowCount() - 1);
			}
			
			String curYear="";
			double totYear=0;
			
			if(transcript.first()){
				transcript.beforeFirst();
				// Rows count for the year when S1year, S2year or FinalYear equals the last two
				// digits of the year code, so "2324" matches "24".
				String endYear = year.substring(2);
				while(transcript.next()){
					// A row is summed unless its converted FinalA is non-blank, either without an
					// F or with CE "0.0", and it is either not replaced or has CE "0.0".
					// FinalReplaced must be a Boolean, or the cast throws and no credit row is
					// added.
					if (!((!convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA"))).isEmpty() && 
							(!convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA"))).contains("F") || StringUtil.scrub(transcript.getString("CE")).equals("0.0"))) && 
							(!(Boolean) transcript.getObject("FinalReplaced") || StringUtil.scrub(transcript.getString("CE")).equals("0.0")))) {
						
						String s1year = StringUtil.scrub(transcript.getString("S1year"));
						String s2year = StringUtil.scrub(transcript.getString("S2year"));
						String fyear = StringUtil.scrub(transcript.getString("FinalYear"));
						
						if(s1year.equals(endYear) || s2year.equals(endYear) || fyear.equals(endYear)){
							String ce = StringUtil.scrub(transcript.getString("CE"));
							if(!ce.equals("")){
								// For example, qualifying rows with CE "0.5" and "1.0" give
								// YearCredits "1.5". With none, the value is "0.0".
								totYear += Double.parseDouble(ce);
							}
						}
					}
				}
				
			}
			
			curYear=String.valueOf(totYear);
			Vector rowV = new Vector();
			rowV.addElement(year);//Year
			rowV.addElement(sidno);//Sidno
			rowV.addElement(curYear);//YearCredits
			rowV.addElement(cumCred); //CumCredits
			creditPD.addRow(rowV);
		}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error setting creditPD",e.getStackTrace());}
		
		return;
	}
	
	/**
	 * Adds one discipline row for the window passed in. If the discipline lookup failed its map is
	 * empty, so the row holds nulls, which saveFile writes as the text "null".
	 */
	private static void getDiscData(PCLDataLink dlink, PamsData discPD, String year, String district, String school, String sidno, String fromDateS, String toDate){
		try{

			//getDisciplineData
			HashMap discipline = getDisciplineData(dlink,district,school,sidno,fromDateS,toDate);
			String suspcount = (String)discipline.get("susp");
			String suspdays = (String)discipline.get("days");
			String expStart = (String)discipline.get("exps");
			String expReturn = (String)discipline.get("expr");
			Vector discRow = new Vector();
			discRow.addElement(year);//Year
			discRow.addElement(sidno);//Sidno
			discRow.addElement(suspcount);//#Susp
			discRow.addElement(suspdays);//SuspDays
			discRow.addElement(expStart);//ExpStart
			discRow.addElement(expReturn);//ExpReturn
		
			discPD.addRow(discRow);
		}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error setting discPD",e.getStackTrace());}
		
		return;
	}
	
	/**
	 * Used only by the credit filter. "I" in any case, any value containing #, * or @, and any
	 * value containing S, N or U in any case all become "F". Other values pass through, so "B+"
	 * stays "B+" and "" stays "".
	 */
	private static String convertLetterGrade(String value) {
		String letter = "";
		if (value.equalsIgnoreCase("I")) {
			letter = "F";
		} else if (value.contains("#") || value.contains("*")
				|| value.contains("@")) {
			letter = "F";
		} else if (value.toUpperCase().contains("S")
				|| value.toUpperCase().contains("N")
				|| value.toUpperCase().contains("U")) {
			letter = "F";
		} else {
			letter = value;
		}
		return letter;
	}

    /**
     * Column order for the monthly rows, in the same order getMonthlyData adds its elements.
     */
    private static Vector getMonthHeaders() {
		Vector headers = new Vector();
		
		headers.addElement("name");
		headers.addElement("stschool");
		headers.addElement("excused");
		headers.addElement("unexcused");
		headers.addElement("discref");
		headers.addElement("suspexp");
		headers.addElement("courses");
		
	
		return headers;
	}
    
    /**
     * Column names for a per-student yearly layout, in this fixed order.
     */
    private static Vector getYearHeaders() {
		Vector headers = new Vector();
		
		headers.addElement("name");
		headers.addElement("stgender");
		headers.addElement("stethnic");
		headers.addElement("stage");
		headers.addElement("address");
		headers.addElement("stemail");
		headers.addElement("stphone");
		
		headers.addElement("stschool");
		headers.addElement("eoc");
		headers.addElement("leapela");
		headers.addElement("leapmath");
		headers.addElement("carnegie");
		headers.addElement("sped");
		headers.addElement("iep");
		headers.addElement("act");
		headers.addElement("stgrade");
		headers.addElement("jumpstart");
		headers.addElement("stlunch");
		headers.addElement("sthomeless");
		headers.addElement("stecode");
		headers.addElement("stedate");
		headers.addElement("stlcode");
		headers.addElement("stldate");
	
		return headers;
	}

	/**
	 * Matches exact, case-sensitive English month names. Anything else, including "january" or
	 * null-scrubbed text, returns 0.
	 */
	private static int getMonth(String month) {
		int mon = 0;
		if(month.equals("January")){
			mon = 1;
		}
		else if(month.equals("February")){
			mon = 2;
		}
		else if(month.equals("March")){
			mon = 3;
		}
		else if(month.equals("April")){
			mon = 4;
		}
		else if(month.equals("May")){
			mon = 5;
		}
		else if(month.equals("June")){
			mon = 6;
		}
		else if(month.equals("July")){
			mon = 7;
		}
		else if(month.equals("August")){
			mon = 8;
		}
		else if(month.equals("September")){
			mon = 9;
		}
		else if(month.equals("October")){
			mon = 10;
		}
		else if(month.equals("November")){
			mon = 11;
		}
		else if(month.equals("December")){
			mon = 12;
		}
		
		return mon;
	}
	
	/**
	 * Turns a four-digit year code into the first calendar year. "2324" parses to 2324, which is
	 * not above 7000, so the result is "2023". "9900" gives "1999". If parsing fails, the trace is
	 * printed and the input is returned unchanged.
	 */
	private static String calcBegYear(String year){
		try{String calcYear="";
		int tyear = Integer.parseInt(year);
			if(tyear > 7000){
				calcYear = "19" + year.substring(0,2);
			}
			else{
				calcYear = "20" + year.substring(0,2);
			}
			year=calcYear;
		}catch(Exception e){e.printStackTrace();}
		
		return year;
	}
	
	/**
	 * Turns a year code into the second calendar year from its last two digits. "2324" gives
	 * "2024" and "9900" gives "1999"; a code that throws is returned unchanged.
	 */
	private static String calcEndYear(String year){
		try{
			String calcYear="";
			int tyear = Integer.parseInt(year);
			if(tyear > 7000){
				calcYear = "19" + year.substring(2,4);
			}
			else{
				calcYear = "20" + year.substring(2,4);
			}
			year=calcYear;
		}
		catch(Exception e){e.printStackTrace();}
		
		return year;
	}
	
	/**
	 * Looks up each comma-separated code in the map and joins the results with commas. It then
	 * keeps only the text before the first space, so a lookup of "E1 Enrolled" returns "E1". A
	 * blank code list returns "".
	 */
	private static String getStateCode(HashMap classMap, String codes){
		//get rid of nulls
		codes = StringUtil.scrub(codes);
		String desc = "";
		if(!codes.equals("")){
			String[] codesA = codes.split(",");		
			String temp = "";
			for(int codeIndex = 0; codeIndex < codesA.length; codeIndex++){
				temp = StringUtil.scrub((String)classMap.get(codesA[codeIndex]));
				desc+=temp + ",";
			}
			if(desc.length() > 1){
				desc = desc.substring(0,desc.indexOf(" "));
			}
		}
		
		return desc;
	}
	
	/**
	 * Demographic columns, in the order getDemoData adds its elements.
	 */
	private static Vector getDemoHeaders() {
		Vector headers = new Vector();
		headers.addElement("Year");
		headers.addElement("Sch");
		headers.addElement("LastName");
		headers.addElement("FirstName");
		headers.addElement("MiddleName");
		headers.addElement("Sidno");
		headers.addElement("GD");
		headers.addElement("Gen");
		headers.addElement("Eth");
		headers.addElement("DOB");
		headers.addElement("Homeless");
		headers.addElement("IsSped");
		headers.addElement("SpecialCodes");
		headers.addElement("SBLCcode");
		headers.addElement("ECode");
		headers.addElement("EDate");
		headers.addElement("LCode");
		headers.addElement("LDate");
    	
		return headers;
	}
	
	/**
	 * Grade columns: the student keys, course and section, then eight period, four semester and
	 * one final grade, 18 in all, matching getGradeData.
	 */
	private static Vector getGradeHeaders() {
		Vector headers = new Vector();
		headers.addElement("Year");
		headers.addElement("Sch");
		headers.addElement("Sidno");
		headers.addElement("Course");
		headers.addElement("Section");
		headers.addElement("P1");
		headers.addElement("P2");
		headers.addElement("P3");
		headers.addElement("P4");
		headers.addElement("P5");
		headers.addElement("P6");
		headers.addElement("P7");
		headers.addElement("P8");
		headers.addElement("S1");
		headers.addElement("S2");
		headers.addElement("S3");
		headers.addElement("S4");
		headers.addElement("F1");
    	
		return headers;
	}
	
	/**
	 * Attendance columns, in the order getAtndData adds its elements, with the two semester
	 * truancy flags last.
	 */
	private static Vector getAtndHeaders() {
		Vector headers = new Vector();
		headers.addElement("Year");
		headers.addElement("Sidno");
		headers.addElement("Excused");
		headers.addElement("Unexcused");
		headers.addElement("TruancySem1");
		headers.addElement("TruancySem2");
    	
		return headers;
	}
	
	/**
	 * Test columns, in the order getTestData adds its elements.
	 */
	private static Vector getTestHeaders() {
		Vector headers = new Vector();
		headers.addElement("Year");
		headers.addElement("Sidno");
		headers.addElement("TestName");
		headers.addElement("TestDate");
		headers.addElement("TestResultLevel");
    	
		return headers;
	}
	
	/**
	 * Credit columns, in the order getCreditData adds its elements.
	 */
	private static Vector getCreditHeaders() {
		Vector headers = new Vector();
		headers.addElement("Year");
		headers.addElement("Sidno");
		headers.addElement("YearCredits");
		headers.addElement("CumCredits");
		
		return headers;
	}
	
	/**
	 * Discipline columns, in the order getDiscData adds its elements.
	 */
	private static Vector getDiscHeaders() {
		Vector headers = new Vector();
		headers.addElement("Year");
		headers.addElement("Sidno");
		headers.addElement("#Susp");
		headers.addElement("SuspDays");
		headers.addElement("ExpStart");
		headers.addElement("ExpReturn");
    	
		return headers;
	}
	
	/**
	 * School columns, in the order getSchoolData adds its elements.
	 */
	private static Vector getSchoolHeaders() {
		Vector headers = new Vector();
		headers.addElement("Year");
		headers.addElement("Sch");
		headers.addElement("SchoolName");
		headers.addElement("SchStart");
		headers.addElement("SchEnd");
    	
		return headers;
	}
	
	/**
	 * Adds one row per sponsor school for the year and district, with its first and last calendar
	 * days. sch is either the "''" sentinel, meaning every school, or a formatted IN list. If a
	 * calendar cannot supply its dates, that row shows today's date for both.
	 */
	private static PamsData getSchoolData(Connection con, String year, String dist, String sch){

		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		PamsData pd = new PamsData();
		pd.set_HEADER(getSchoolHeaders());
		
		//get sponsor name and codes for mapping
		String sql = "SELECT spschool, spname FROM sponsor " +
				"WHERE spyear = ? " +
				"AND spdistrict = ? " + (sch.equals("''") ? "" : "AND spschool IN (" + sch + ") ") +
				"ORDER BY spschool";
		ResultSet rs = null;
		
		try{
			rs = executeQuery(con, sql, year, dist);
				if (rs.first()){
				rs.beforeFirst();
				while (rs.next()){
					String school = StringUtil.scrub(rs.getString("spschool"));
					String name = StringUtil.scrub(rs.getString("spname"));
					Vector row = new Vector();
					row.addElement(year);
					row.addElement(school);
					row.addElement(name);
					//get day start and end dates from calendar
					SchoolCalendar SchoolCal = new SchoolCalendar(con, dist, school, year);
					Date CalendarStart = new Date();
					Date CalendarEnd = new Date();
					
					try {
						CalendarStart = SchoolCal.getSchoolStartDate();
						CalendarEnd = SchoolCal.getSchoolEndDate();
					} catch (Exception e) {
						miscLogFile.logStackTrace("",getTitle(),"Problem getting start and end dates from calendar",e.getStackTrace());
					}
					//School Start Date
					row.addElement(sdf.format(CalendarStart));
					//School End Date
					row.addElement(sdf.format(CalendarEnd));
					
					pd.addRow(row);
				}}
			}
		catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error in getSchoolData() ", e.getStackTrace());}
		
		return pd;
	}
	
	/**
	 * Needs "saveDir" (the parent folder uuid) and the seven tables under the names getData uses.
	 * It creates a folder named "P3-" plus a yyyyMMdd-HHmm time stamp and writes one CSV per table
	 * into it. After the per-file status rows, a summary row is always added, except when an
	 * exception returns early.
	 */
	private static PamsData saveFiles(Connection con, HashMap param, secAdd sa) {		
		PamsData returnPD = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmm");
		
		returnPD.get_HEADER().addElement("status");
		returnPD.get_HEADER().addElement("message");
		
		jdriveLogic jdl = new jdriveLogic();
		
		String parentUUID = "";
		PamsData demoPD = null;
		PamsData gradePD = null;
		PamsData atndPD = null;
		PamsData testPD = null;
		PamsData creditPD = null;
		PamsData discPD = null;
		PamsData schoolPD = null;
		
		//assign parameters
		try{parentUUID = StringUtil.scrub((String)param.get("saveDir"));
			demoPD = (PamsData) param.get("demoPD");
			gradePD = (PamsData) param.get("gradePD");
			atndPD = (PamsData) param.get("atndPD");
			testPD = (PamsData) param.get("testPD");
			creditPD = (PamsData) param.get("creditPD");
			discPD = (PamsData) param.get("discPD");
			schoolPD = (PamsData) param.get("schoolPD");
		}catch(Exception e){}
		
		// One timestamp is taken, so the folder and all seven file names share the same
		// yyyyMMdd-HHmm stamp.
		Date today = new Date();
		
		//needed variables
		String dirUUID = "";
		boolean dirBuilt = false;
		PamsData dirPD = new PamsData();
		String dirDesc = "";
		String dirTitle = "";
		String message = "";
		
		//create a new folder to store files
		dirTitle = "P3-" + sdf.format(today);
		
		try{HashMap paramD = new HashMap();
			paramD.put("mode","adddir");
			paramD.put("userid",sa.getStaffID());
			paramD.put("uname",sa.getUserName());
			paramD.put("dir",parentUUID);
			paramD.put("desc",dirDesc);
			paramD.put("title",dirTitle);
			paramD.put("district",sa.getDistrict());
			paramD.put("state",sa.getState());
			paramD.put("country",sa.getCountry());
			
			//save directory
			PamsData resultD = jdriveLogic.getData(con, paramD, null);
			
			dirBuilt = false;
			
			if(resultD.first()){
				resultD.beforeFirst();
				while(resultD.next()){
					String title = StringUtil.scrub(resultD.getString("fstitle"));
					String parent = StringUtil.scrub(resultD.getString("fsparentuuid"));
					if(parentUUID.equals(parent) && dirTitle.equals(title)){
						dirUUID = StringUtil.scrub(resultD.getString("fsuuid"));
						dirBuilt = true;
						break;
					}
				}
			}
		}
		catch(Exception e){
			miscLogFile.logStackTrace("", getTitle(), "Error creating directory for files", e.getStackTrace());
			message+="An error occurred while attempting to create a file directory to save files to " + e.toString();
			
			Vector rowV = new Vector(1,1);
			rowV.addElement("failed");
			rowV.addElement(message);
			try{
				returnPD.addRow(rowV);
			}
			catch(Exception er){}
			return returnPD;
		}
		
		if(dirBuilt){
			// Index i picks the table, title and description for each of the seven files. A table
			// that was missing from the parameters is passed as null, and saveFile reports that as
			// an error message.
			for(int i = 0; i < 7 ; i++){
				dirPD = new PamsData();
				if(i == 0){
					dirTitle = "P3-(Demographic)" + sdf.format(today) + ".csv";
					dirDesc = "Demographics";
					dirPD = demoPD;
				}
				else if(i == 1){
					dirTitle = "P3-(Grades)" + sdf.format(today) + ".csv";
					dirDesc = "Grades";
					dirPD = gradePD;
				}
				else if(i == 2){
					dirTitle = "P3-(Attendance)" + sdf.format(today) + ".csv";
					dirDesc = "Attendance";
					dirPD = atndPD;
				}
				else if(i == 3){
					dirTitle = "P3-(Tests)" + sdf.format(today) + ".csv";
					dirDesc = "Tests";
					dirPD = testPD;
				}
				else if(i == 4){
					dirTitle = "P3-(Credits)" + sdf.format(today) + ".csv";
					dirDesc = "Credits";
					dirPD = creditPD;
				}
				else if(i == 5){
					dirTitle = "P3-(Discipline)" + sdf.format(today) + ".csv";
					dirDesc = "Discipline";
					dirPD = discPD;
				}
				else if(i == 6){
					dirTitle = "P3-(Schools)" + sdf.format(today) + ".csv";
					dirDesc = "Schools";
					dirPD = schoolPD;
				}
									
				//once directory is created, make csv files and save them
				try{message += saveFile(con, dirUUID, dirTitle, dirDesc, sa, dirPD, jdl);
					if(message.trim().equals("")){
						Vector rowV = new Vector(1,1);
						rowV.addElement("success");
						rowV.addElement("");
						returnPD.addRow(rowV);
					}
					else{
						Vector rowV = new Vector(1,1);
						rowV.addElement("failed");
						rowV.addElement(message);
						returnPD.addRow(rowV);
					}
				}
				catch(Exception e){
					miscLogFile.logStackTrace("",getTitle(),"Error saving files ",e.getStackTrace());
					message+="Error in saveFiles " + e.toString();
					Vector rowV = new Vector(1,1);
					rowV.addElement("failed");
					rowV.addElement(message);
					try{
						returnPD.addRow(rowV);
					}
					catch(Exception er){}
					// An exception returns at once, so later files are not written and no summary
					// row is added.
					return returnPD;
				}
			}
		}
		
		// The summary row is "success" only when the folder was made and no file added a message.
		Vector rowV = new Vector(1,1);
		rowV.addElement(dirBuilt && message.trim().equals("") ? "success" : "failed");
		rowV.addElement(dirBuilt ? message : "Unable to create a file directory to save files to");
		try{
			returnPD.addRow(rowV);
		}
		catch(Exception e){}

		return returnPD;
	}
	
	/**
	 * Writes the table as CSV. Each header and each value is wrapped in double quotes, lines end
	 * with CRLF, and the text is encoded with the platform default charset. A null value is
	 * written as "null". A table with no rows still saves an empty file. It returns "" on success,
	 * or a message ending in "<br>" if anything throws, including when pd is null.
	 */
	private static String saveFile(Connection con, String parentUUID, String dirTitle, String dirDesc, secAdd sa, PamsData pd, jdriveLogic jdl){
		String message = "";
		
		try{String ending = "\r\n";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		if(pd.first()){
			//make first line the headings
			String headerS = "";
			for(int i = 0; i < pd.get_HEADER().size(); i++){
				String temp = (String)pd.get_HEADER().get(i);
				if(i == 0){
					headerS = "\"" + temp + "\"";
				}
				else{
					headerS+=",\"" + temp + "\"";
				}
			}
			headerS+=ending;
			baos.write(headerS.getBytes());

			pd.beforeFirst();
			while(pd.next()){
				String rowS = "";
				for(int i = 0; i < pd.get_HEADER().size(); i++){
					String finalValue = "";
					// Values are read by header name, so each header must name a real column of
					// the table.
					Object value = pd.getObject((String)pd.get_HEADER().get(i));					
					finalValue = value + "";
					if(i == 0){
						rowS = "\"" + finalValue + "\"";
					}
					else{
						rowS+=",\"" + finalValue + "\"";
					}
				}
				rowS+=ending;
				baos.write(rowS.getBytes());
			}
		}

		HashMap param = new HashMap();
		param.put("data", baos.toByteArray());
		param.put("mode", "addfile");
		param.put("userid", sa.getStaffID());
		param.put("uname", sa.getUserName());
		param.put("dir", parentUUID);
		param.put("desc", dirDesc);
		param.put("title", dirTitle);
		param.put("district", sa.getDistrict());
		param.put("state", sa.getState());
		param.put("country", sa.getCountry());

		PamsData returnD = jdriveLogic.getData(con, param, null);
		message += "";
		
		miscLogFile.log("", "In SaveFile","ending");}
		catch(Exception e){
			message = "Error in saving file to jDrive for " + dirTitle + "<br>";
			miscLogFile.logStackTrace("",getTitle(),"Error in saveFiles",e.getStackTrace());
		}

		return message;
	}
	
	/**
	 * Tag added to every log entry this class writes.
	 */
	private static String getTitle(){
		String title = " <stP3ReportLogic> ";
		return title;
	}
	
	/**
	 * Binds every value as a string, in order, to the "?" placeholders, so the number of values
	 * must equal the number of placeholders. The result set is scroll-insensitive and read-only so
	 * callers can rewind it with first and beforeFirst. closeOnCompletion closes the statement
	 * once its result set is closed.
	 */
	private static ResultSet executeQuery(Connection con, String sql, String... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i]);
		}
		ps.closeOnCompletion();
		return ps.executeQuery();
	}
	
	 
	
}
