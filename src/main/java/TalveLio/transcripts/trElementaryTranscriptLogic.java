/*
 * Builds the data set for an elementary transcript or progress report: one row per course, split
 * further by school year or course group, each carrying the student's identity and demographic
 * fields and, in print modes, enrollment, attendance and discipline sub-tables. getData fills
 * lookup maps shared by every student in the run and routes to loadSingle or loadMultiple, and
 * both pass each studentRecord to loadData. loadData queries grade or transcript rows and pivots
 * each record into period, exam, semester or final columns. It attaches the sub-tables built by
 * getEnrollmentHistory, getDisciplineSummary and getDisciplineDetail. A copied parameter map also
 * caches course and switch lookups and is cleared when a load finishes.
 */
package TalveLio.transcripts;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.atnd.atDaysPresent;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.SetupValue;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static methods only; nothing is kept between calls except what travels in the parameter map
 * passed from getData down to loadData.
 */
public class trElementaryTranscriptLogic {

	/**
	 * Constant switch for every debug logging block in the class; it returns false, so the
	 * debugMap dump, query logging and row logging are all skipped until it is changed to return
	 * true.
	 */
	private static boolean DEBUG() {
		return false;
	}

	/**
	 * Works on a copy of the caller's map, so the later param.clear() and the cache entries added
	 * by getCourse and getSwitches never touch the caller. The one exception is FileName, which
	 * print modes write to the caller's own map. The map must hold year, because its toString is
	 * called without a null check, and showSSN and disciplineCheckS as Boolean values, because
	 * loadData unboxes them.
	 */
	public static PamsData getData(Connection conn, HashMap param, secAdd sa) {

		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "getData() called");
			debugMap(param, sa);
		}

		HashMap params = new HashMap(); params.putAll(param);
		// Stays an empty PamsData with no header when mode matches none of the branches below.
		PamsData dataReturn = new PamsData();

		//create hashmaps of info used multiple times
		String mode = formatData(params.get("mode"), "load");

		// Lookup tables built once per run and read for every student: school names by code,
		// teacher names by staff id, and the ethnic code table for the year. calendarMap and
		// daysPresentMap start empty and are filled lazily by loadData, keyed by year|school|grade
		// and by year, so a multi-student run builds each SchoolCalendar and atDaysPresent only
		// once.
		params.put("schoolMap", loadSchoolNames(conn, param, sa));
		params.put("calendarMap", new HashMap());
		params.put("daysPresentMap", new HashMap());
		params.put("HR_MAP", loadHumanResource(conn, param, sa));
		params.put("ethnicPD", SetupValue.getEthnic(param.get("year").toString(), false));

		//check if report saves to a PamsData that needs a jtmds in front of the file names.
		boolean convertPDs = false;
		// An absent or non-Boolean convertPDs leaves the flag false; the failed cast is swallowed.
		try { convertPDs = (Boolean)params.get("convertPDs"); } catch (Exception ex) { }

		//call the correct get data method.
		if (mode.equals("load")) {
			dataReturn = loadSingle(conn, params, sa);
		} else if (mode.equals("printSingle") || mode.equals("printMultiple")) {
			// FileName goes into the caller's map rather than the copy, so the caller can read the
			// generated name after the call returns; the timestamp makes the name differ between
			// runs.
			param.put("FileName", "progressReport" + getTimeStamp(conn) + ".pdf");

			manReader manualLoader = new manReader();
			// The fail_code list is used only by getEnrollmentHistory, which matches a student's
			// stfcode against the start of each entry to fill the SBLC column. It is loaded only
			// in print modes because only they build the enrollment table.
			java.util.Vector codes = manualLoader.getVector("fail_code");
			params.put("sblcCodes", codes);

			if (mode.equals("printSingle")) {
				dataReturn = loadSingle(conn, params, sa);
			} else if (mode.equals("printMultiple") ){
				dataReturn = loadMultiple(conn, params, sa);
			}
		}		

		//prefix the sub-table headers with jtmds-
		if (convertPDs) {
			// The renaming runs after the rows are built, because loadData places the sub-tables
			// by looking up the unprefixed names with indexOf; renaming first would make those
			// lookups return -1. Only the header names change, and the cells stay where they are.
			int enrollmentIndex = dataReturn.get_HEADER().indexOf("EnrollmentTable");
			int atndSummaryIndex = dataReturn.get_HEADER().indexOf("AtndSumm");
			int discSummaryIndex = dataReturn.get_HEADER().indexOf("DiscSumm");
			
			int atndDetailIndex = dataReturn.get_HEADER().indexOf("AttendanceTable");
			int discDetailIndex = dataReturn.get_HEADER().indexOf("DisciplineTable");
			
			dataReturn.get_HEADER().setElementAt("jtmds-EnrollmentTable", enrollmentIndex);
			dataReturn.get_HEADER().setElementAt("jtmds-AtndSumm", atndSummaryIndex);
			dataReturn.get_HEADER().setElementAt("jtmds-DiscSumm", discSummaryIndex);
			dataReturn.get_HEADER().setElementAt("jtmds-AttendanceTable", atndDetailIndex);
			dataReturn.get_HEADER().setElementAt("jtmds-DisciplineTable", discDetailIndex);
		}

		return dataReturn;		
	}

	//**********************************************************************************************************************************************
	//This method loads multiple students.  It uses the student PamsData returned by SetupValue.getStuList() to access student names and school codes.
	//The student PamsData instances are then passed into the loadData() method.
	private static PamsData loadMultiple(Connection conn, HashMap param, secAdd sa) {

		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "loadMultiple() called");
		}

		// Every student's rows are appended to this one PamsData in processing order, and each
		// student's block ends with the one row whose Last_Record is true.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(conn);
		pd.set_HEADER(getHeader());

		//check selected students
		String studentsTF = formatData(param.get("stulist"), "");

		//get students and school codes
		PamsData studentPD = SetupValue.getStuList(new PCLDataLink(conn), param, sa);

		// uuid identifies the progress record that ProgressLogic starts here, updates every tenth
		// student and stops at the end; isCancelled is checked on the same uuid, so a cancel
		// recorded elsewhere ends the loop early.
		String uuid = (String)param.get("uuid");
		System.out.println("uuid = " + uuid);
		ProgressLogic logic = new ProgressLogic();

		//set up values for progress reports
		HashMap logicParam = new HashMap();
		String username = sa.getUserName();
		logicParam.put("username", username);
		logicParam.put("programname", "grDetailedProgressReport");
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Loading students");
		logicParam.put("year", (String)param.get("year"));
		logicParam.put("district", (String)param.get("district"));
		logicParam.put("school", (String)param.get("school"));
		// Registers the run under uuid with the status text above before any student is processed.
		logic.start(dlink, logicParam);


		//if no students were selected in the user interface then all of the students from the student query will be processed
		int count=0;
		// An empty stulist means every row of the student query is processed; otherwise stulist is
		// a comma separated list of student ids, and only rows with those ids are used.
		if (studentsTF.isEmpty()) {
			try {
				String sidno = ""; String school = "";
				int studentCount = studentPD.getRowCount();
				studentPD.beforeFirst();

				//for each student in the student query
				while (studentPD.next()) {
					count++;
					//update progress report
					if (count%10==0) {
						// Progress and cancellation are checked only when count is a multiple of
						// 10, so a cancel takes effect at the next tenth student, e.g. after
						// student 20, and a run of fewer than 10 students never reports a count. A
						// cancel breaks out and leaves the rows built so far in pd.
						if (logic.isCancelled(dlink, uuid)) break;
						logic.setCount(dlink, "Processing student "+count+" out of "+studentCount, count, studentCount, uuid);
					}

					//get student record
					sidno = formatData(studentPD.getRow().elementAt(0).toString(), "");
					school = formatData(studentPD.getRow().elementAt(2).toString(), "");
					if (!sidno.isEmpty() && !school.isEmpty()) {

						// getStudentRecord returns null when stu0001 has no row for the student,
						// and loadData then adds nothing for that student.
						studentRecord student = getStudentRecord(conn, param, sa, school, sidno);
						if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "processing: #" + sidno  + " " + student.getFullName()); }

						loadData(conn, param, sa, pd, student);
					}
				}
			} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "loadMultiple() Exception", e.getStackTrace()); e.printStackTrace(); }
		} else { //if the user selected individual students on the interface.
			// The token count is taken before the loop, so it is the denominator shown in the
			// progress messages.
			StringTokenizer tokenizer = new StringTokenizer(studentsTF, ",");
			int studentCount = tokenizer.countTokens();

			//for each of the selected students
			for (int ii=0; ii < studentCount; ii++) {
				count++;

				//update the progress report
				if (count%10==0) {
					if (logic.isCancelled(dlink, uuid)) break;
					logic.setCount(dlink, "Processing student "+count+" out of "+studentCount, count, studentCount, uuid);
				}

				//get the sidno of the student from the list of selected students.
				String s = formatData(tokenizer.nextToken(), "");
				try {
					String sidno = ""; String school = "";

					//for each of of the students in the student query
					studentPD.beforeFirst(); 
					// The student query is rescanned from its start for each selected id; an id
					// with no matching row adds nothing and produces no message.
					while (studentPD.next()) {
						//gets the sidno of the student in the student query
						sidno = formatData(studentPD.getRow().elementAt(0).toString(), "");
						school = formatData(studentPD.getRow().elementAt(2).toString(), "");

						//if the two sidnos match (sidno in the student query = selected sidno) process the student
						if (sidno.equals(s)) {
							//get the student record
							studentRecord student = getStudentRecord(conn, param, sa, school, sidno);
							if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "processing: #" + sidno  + " " + student.getFullName()); }

							//load data for the given student
							loadData(conn, param, sa, pd, student);
							break; //once the student is found there is no need to continue checking this ID against other studentPD entries
						}
					}
				} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "loadMultiple() Exception", e.getStackTrace()); e.printStackTrace(); }
			}			
		}
		// Stop is sent only when the run was not cancelled, leaving a cancelled progress record as
		// it is.
		if (!logic.isCancelled(dlink, uuid)) logic.stop(dlink, uuid);

		// Empties the student list and the parameter copy; clearing param also drops the course
		// and switch caches that getCourse and getSwitches stored in it.
		studentPD.get_HEADER().removeAllElements();
		studentPD.get_ROWS().removeAllElements();
		studentPD = null;
		param.clear();			
		return pd;		
	}

	//**********************************************************************************************************************************************
	//This method takes a single school code and a single student id and returns a student record for that student.
	private static studentRecord getStudentRecord(Connection conn, HashMap param,  secAdd sa, String school, String sidno) {

		// Stays null when no stu0001 row exists for the id, district, school and year, or when a
		// query throws.
		studentRecord student = null;

		PreparedStatement pstmt = null; ResultSet rs = null;
		PCLDataLink dlink = new PCLDataLink(conn);

		// District and year fall back to the signed-in user's district and current year when
		// absent from the map.
		String district = formatData(param.get("district"), sa.getDistrict());
		String year = formatData(param.get("year"), sa.getCurrentYear());
		String asOfDate = formatData(param.get("asOfDate"),"");
		 //if no date was selected as to date defaults to current date.
		if (asOfDate.equals("")) {
			// No as-of date means today, formatted MM/dd/yyyy to match the to_date pattern in the
			// query below.
			java.util.Date testDate = new java.util.Date();
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
			String testDateS = sdf.format(testDate);
			asOfDate = testDateS;    	
		}    	

		try {

			// First try: the enrollment still active on the as-of date, meaning it has no leave
			// date or a leave date after that date.
			pstmt = dlink.prepareStatement("SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ", false);
			pstmt.setString(1, sidno);
			pstmt.setString(2, district);
			pstmt.setString(3, school);
			pstmt.setString(4, year);
			pstmt.setString(5, asOfDate);
			if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", pstmt.toString()); }
			rs = pstmt.executeQuery();

			// If no active row exists, the query is repeated without the leave-date filter, so a
			// student who has already left is still found.
			if (!rs.first()) {

				pstmt = dlink.prepareStatement("SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? ", false);
				pstmt.setString(1, sidno);
				pstmt.setString(2, district);
				pstmt.setString(3, school);
				pstmt.setString(4, year);
				if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", pstmt.toString()); }
				rs = pstmt.executeQuery();
				if (rs.first()) {
					// The cursor goes back before the first row because the helper reads the
					// result with rs.next(); without this the first row would be skipped.
					rs.beforeFirst();
					student = getStudentRecord(sa, rs);
				}
			} else {
				rs.beforeFirst();
				student = getStudentRecord(sa, rs);
			}

			rs.close(); rs = null;
			pstmt.close(); pstmt = null;
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace());
		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
			if (pstmt != null) { try { pstmt.close(); pstmt = null;} catch (Exception ignore) {pstmt = null;} }
		}
		return student;
	}

	//****************************************************************************************************
	//This method creates a fake PamsData instance and passes it into studentUtility so it can return a studentRecord.
	private static studentRecord getStudentRecord(secAdd sa, ResultSet rs) {

		// Copies each result row into a PamsData whose header is the result's column names plus
		// stage, the age PCLAgeCalc derives from stbirthdate, which the studentRecord needs. With
		// several rows, each sets the same header again and adds its row. A failure partway is
		// logged, and whatever rows were copied are still passed on.
		PamsData pd = new PamsData();
		try {

			while (rs.next()) {

				Vector rowV = new Vector(1,1);
				Vector headerV = new Vector(1,1);

				for (int a=1; a <= rs.getMetaData().getColumnCount(); a++){
					
					headerV.addElement(rs.getMetaData().getColumnName(a));
					rowV.addElement(rs.getString(a));
				}

				//add age data - required for studentRecord
				Date bdate = rs.getDate("stbirthdate");

				headerV.addElement("stage");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				rowV.addElement(Integer.toString(ageCalc.getAge()));

				//debug information
				System.out.println(headerV);
				System.out.println(rowV);

				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				// Leaves the cursor on the first row before the PamsData is handed to
				// studentUtility.
				pd.first();
			}

		} catch (Exception e) { 
			miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace());
		}
		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		return su.getStudentRecord();
	}	

	//**********************************************************************************************************************************************

	private static PamsData loadSingle(Connection conn, HashMap param, secAdd sa ) {

		if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "loadSingle() called"); }

		// The studentRecord must already be in the map under studentRecord; if it is missing,
		// loadData adds nothing and the result holds only its header.
		PamsData pd = new PamsData();
		pd.set_HEADER(getHeader());

		studentRecord student = (studentRecord)param.get("studentRecord");

		loadData(conn, param, sa, pd, student);

		// Clearing the copy drops the caches built during the load; the caller's map is
		// unaffected.
		param.clear();		
		return pd;
	}

	//**********************************************************************************************************************************************
	//Creates the headers for the new PamsData.
	private static Vector getHeader() {
		// Column order of the report rows. loadData finds every cell by name with indexOf, so a
		// renamed or removed name yields -1 and setElementAt then throws. The last five columns
		// hold PamsData sub-tables rather than strings, and Last_Record holds a Boolean.
		return new Vector(Arrays.asList(new String[] {"Teacher", "Course", "School", "P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "E1", "E2", "S1", "S2", "Final", "Year", "Honor", "Group", "CourseCode",
				"Sidno", "SSN", "Student_Name", "Student_Add1", "Student_Add2", "Phone", "Student_Grade", "Gender", "Ethnic", "Birthday", "Mother", "Father", "School_Name", "Homeroom", "Last_Record", 
				"EnrollmentTable", "AtndSumm", "DiscSumm", "AttendanceTable", "DisciplineTable"}));
	}

	//**********************************************************************************************************************************************

	private static void loadData(Connection conn, HashMap param, secAdd sa, PamsData pd, studentRecord student) {

		// Appends one student's rows to pd. In load mode only grade rows and demographic fields
		// are built, and the five sub-tables stay empty. Other modes first build the enrollment
		// history and, for each enrolled year listed in reportYears, the attendance and discipline
		// tables. A null student adds nothing.
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "loadData() called"); }

		PCLDataLink dlink = new PCLDataLink(conn);

		// Defaults: source Grades reads the grades table and any other value reads transcpt; order
		// School Year splits rows by year and any other value by course group; gradeDisplay Both
		// combines the numeric and letter values.
		String mode = formatData(param.get("mode"), "load");
		String district = formatData(param.get("district"), sa.getDistrict());
		String source = formatData(param.get("reportSource"), "Grades");
		String order = formatData(param.get("reportOrder"), "School Year");
		// session is a comma separated list of school years; splitCSV turns it into the IN list of
		// the grade query below.
		String session = formatData(param.get("session"), sa.getCurrentYear());
		String gradeDisplay =  formatData(param.get("gradeDisplay"), "Both");

		// The caches created in getData; calendarMap and daysPresentMap are written here and
		// reused by later students of the same run.
		HashMap schoolMap = (HashMap)param.get("schoolMap");
		HashMap calendarMap = (HashMap)param.get("calendarMap");
		HashMap daysPresentMap = (HashMap)param.get("daysPresentMap");

		HashMap hrMap = (HashMap)param.get("HR_MAP");
		PamsData ethnicPD = (PamsData)param.get("ethnicPD");

		// These two are unboxed from Boolean, so they must be present in the map or the unboxing
		// throws.
		boolean showSSN = (Boolean)param.get("showSSN");
		String reportYears = formatData(param.get("reportYears"), sa.getCurrentYear());
		boolean detailDisc = (Boolean)param.get("disciplineCheckS");

		String atndSkipCodes = formatData(param.get("skipcodes"),"");

		// Attendance codes to skip: 14 always, plus any listed in skipcodes, e.g. skipcodes 05,07
		// gives [14, 05, 07]. The same vector goes to AttendanceByDay here and in
		// getEnrollmentHistory, while atDaysPresent receives the raw skipcodes string.
		java.util.Vector skipV = new java.util.Vector();
		skipV.add("14");
		if (!atndSkipCodes.isEmpty()) {
			String[] codes = atndSkipCodes.split(",");
			for (int i=0; i < codes.length; i++) {
				skipV.add(codes[i]);
			}
		}

		String tranSQL = "";

		if (student != null) {

			// The five sub-tables are created once per student, and the same instances are
			// attached to every row of that student, so each row refers to the student's whole
			// history rather than a slice.
			PamsData enrollmentPD = new PamsData();
			PamsData atndDetailPD = new PamsData();
			PamsData atndSummaryPD = new PamsData();
			PamsData discSummaryPD = new PamsData();
			PamsData discDetailPD = new PamsData();

			//if printing this data is needed addition data is needed from one or more querys
			if (!mode.equals("load")) {

				java.util.Vector codes = (java.util.Vector)param.get("sblcCodes");
				enrollmentPD = getEnrollmentHistory(conn, sa, student, skipV, codes);

				SchoolCalendar cal = null;
				String[] reportYearsArray  = reportYears.split(",");

				//loop through enrollment history
				try {
					enrollmentPD.beforeFirst();
					// Each enrollment row adds one year's attendance and discipline data when its
					// year is listed in reportYears; a student with two enrollment rows in one
					// listed year contributes twice.
					while (enrollmentPD.next()) {

						String school = enrollmentPD.getString("School");
						String year = enrollmentPD.getString("Year");
						String grd = enrollmentPD.getString("Grd");
						String EDate = enrollmentPD.getString("EDate"); //stuedate
						String LDate = enrollmentPD.getString("LDate"); //stuldate

						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						// EDate arrives from getEnrollmentHistory as text and is parsed as
						// yyyy-MM-dd, and an empty one means no entry date. A value in another
						// format throws ParseException, which the outer catch takes, ending the
						// whole enrollment loop.
						java.util.Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);

						for (int rptYear = 0; rptYear < reportYearsArray.length; rptYear++) {

							//get attendance history data
							if (year.equals(reportYearsArray[rptYear])) {

								// One SchoolCalendar per year|school|grade, shared by all students
								// in the run.
								cal = (SchoolCalendar)calendarMap.get(year + "|" + school + "|" + grd);
								if (cal == null) {
									cal = new SchoolCalendar(conn, district, school, year, grd);
									calendarMap.put(year + "|" + school + "|" + grd, cal);
								}

								//the start date defaults to the first day of school.
								String datefrom = cal.getSchoolStartDate("yyyy-MM-dd"); String datethru = null;

								//if the enteredDate is after the start of the school year use the enteredDate as the first day to check in attendance
								if (entryDate != null && entryDate.after(cal.getSchoolStartDate())) {
									// An entry after the first school day moves the window start
									// to the entry date, so attendance and discipline are counted
									// only from that day.
									datefrom = EDate;
								}

								//if the student has a leave date use it as the datethru otherwise use the last day of school.
								datethru = (LDate.isEmpty()) ? cal.getSchoolEndDate("yyyy-MM-dd") : LDate;

								// Empty calendar dates become null before AttendanceByDay and the
								// discipline queries receive them.
								if (datefrom.isEmpty()) datefrom = null;
								if (datethru.isEmpty()) datethru = null;

								AttendanceByDay abd = new AttendanceByDay(conn, district, school, year, student.getStsidno(), datefrom, datethru, skipV, true);
								//gets the attendance PamsData for that school.
								PamsData abdPD = abd.getAttendancePD(school);

								try {
									//gets the detail and summary tables from the attendance PamsData.
									PamsData tmpatndDetailPD = (PamsData)abdPD.getRow(0).elementAt(abdPD.get_HEADER().indexOf("DETAIL"));
									PamsData tmpatndSummaryPD = (PamsData)abdPD.getRow(0).elementAt(abdPD.get_HEADER().indexOf("SUMMARY"));

									// One atDaysPresent per year, built for the district and year
									// and reused for every student and school of that year.
									atDaysPresent daysPresent = (atDaysPresent)daysPresentMap.get(year);
									if (daysPresent == null) {
										HashMap params = new HashMap();
										params.put("district", district); params.put("year", year); 
										daysPresent = new atDaysPresent(conn, params, sa);
										daysPresentMap.put(year, daysPresent);
									}
									// getDaysPresent is read right after processStudent for this
									// student and school, and the count is added to the summary as
									// Present.
									daysPresent.processStudent(conn, year, district, school, student.getStsidno(), atndSkipCodes);
									double days = daysPresent.getDaysPresent();

									// Present and Year are appended to the summary's header and
									// first row, so the rows collected below can be told apart by
									// year.
									tmpatndSummaryPD.get_HEADER().addElement("Present");
									tmpatndSummaryPD.getRow(0).addElement( String.valueOf(days) );

									//add a column for the year
									tmpatndSummaryPD.get_HEADER().addElement("Year");
									tmpatndSummaryPD.getRow(0).addElement( year );

									//instantiate the pamsData attendance summary instance
									atndSummaryPD.set_HEADER(tmpatndSummaryPD.get_HEADER());
									tmpatndSummaryPD.beforeFirst();
									while(tmpatndSummaryPD.next()) {										
										atndSummaryPD.addRow(tmpatndSummaryPD.getRow());
									}

									//instantiate the attendance detail instance
									atndDetailPD.set_HEADER(tmpatndDetailPD.get_HEADER());
									//skip the detail rows when the first detail row is empty
									if (!((String)tmpatndDetailPD.getRow(0).elementAt(0)).isEmpty()) {

										// A year whose first detail row has an empty first cell
										// contributes no detail rows, though its header still
										// replaces the detail header.
										tmpatndDetailPD.beforeFirst();
										while(tmpatndDetailPD.next()) {
											atndDetailPD.addRow(tmpatndDetailPD.getRow());
										}
									}

								} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace()); }

								// Discipline summary for the same date window. If that method's
								// query throws, it returns no row, getRow(0) throws, and the catch
								// skips this year's discipline data.
								try {	
									//get discipline summary info per year
									PamsData tmpdiscSummaryPD = getDisciplineSummary(conn, sa, student, datefrom, datethru);

									//add a column for the year
									tmpdiscSummaryPD.get_HEADER().addElement("Year");
									tmpdiscSummaryPD.getRow(0).addElement( year );

									discSummaryPD.set_HEADER(tmpdiscSummaryPD.get_HEADER());
									tmpdiscSummaryPD.beforeFirst();
									while(tmpdiscSummaryPD.next()) {										
										discSummaryPD.addRow(tmpdiscSummaryPD.getRow());
									}

									// Discipline detail rows are loaded only when disciplineCheckS
									// is true.
									if (detailDisc) {
										PamsData tmpdiscDetailPD = getDisciplineDetail(conn, sa, student, datefrom, datethru);

										discDetailPD.set_HEADER(tmpdiscDetailPD.get_HEADER());
										tmpdiscDetailPD.beforeFirst();
										while(tmpdiscDetailPD.next()) {										
											discDetailPD.addRow(tmpdiscDetailPD.getRow());
										}
									}
								} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace()); }
								// Each enrollment row matches at most one report year, so the
								// search stops after the first match.
								break;   //breaks out of the for loop of reportyears.
							}
						}
					}
				} catch (java.lang.Exception ex) { ex.printStackTrace(); }	 //catch for the loop going through the enrollment history				

				try {
					if (DEBUG()) { 	
						miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "Atnd Summary Header: " + atndSummaryPD.get_HEADER());
						miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "Atnd Summary Row: " + atndSummaryPD.getRow(0));
						miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "Atnd Detail Header: " + atndDetailPD.get_HEADER());
						miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "Atnd Detail Row: " + atndDetailPD.getRow(0));
					}					
				} catch (Exception ex) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", ex.getMessage(), ex.getStackTrace()); }
			}

			//get data for all of the querys
			String add1 = student.getStaddress1();
			String add2 = student.getStaddress2();
			String address1 = (add2.length() > 0) ? add1 + " " + add2: add1;

			String address2 = (student.getStcity().length() > 0) ?
					student.getStcity() + ", " + student.getStstate() + "  " + student.getStzip() + ((!student.getStzip4().isEmpty()) ? "-" + student.getStzip4() : "") : "";

			String telephone = formatPhone(student.getSthphone(), student.getSthphone1());
			// The mother's name uses the maiden name when present, else the mother's last name.
			String mother = student.getStmfname() + " " + (student.getStmmaidname().isEmpty() ? student.getStmlname() : student.getStmmaidname());
			String father = student.getStffname() + " " + student.getStflname();
			// The SSN is formatted only when showSSN is true; otherwise every row carries the
			// fixed mask.
			String SSN = (showSSN) ? StringUtil.formatSSN(student.getStssn()) : "XXX-XX-XXXX";
			// School name of the student's current school from the map built in getData; it is
			// null when that code has no sponsor row for the year.
			String schoolName = (String)schoolMap.get(student.getStschool());

			//get student ethnic
			String ethnic = student.getStethnic();
			// The first ethnic table entry whose code in column 0 is contained in the student's
			// code replaces it with the scrubbed description from column 1. With no match the raw
			// code stays, and any failure restores it.
			try {
				ethnicPD.beforeFirst();
				while (ethnicPD.next()) {
					if (ethnic.contains(ethnicPD.getString(0))) {
						ethnic = TalveLio.misc.StringUtil.scrub(ethnicPD.getString(1));
						break;
					}
				}				
			} catch (Exception ex) {
				ethnic = student.getStethnic();
			}

			//school years selected for the report, one placeholder per year
			java.util.List<String> sessionYears = splitCSV(session);
			// One ? per session year, e.g. session '2324','2425' gives ?, ?. The year values are
			// bound below in the same order, after district and before the student id.
			StringBuilder sessionIn = new StringBuilder();
			for (int i=0; i < sessionYears.size(); i++) {
				sessionIn.append(i == 0 ? "?" : ", ?");
			}

			//order used by the main report of data.
			if (order.equals("School Year")) {
				// Four query shapes: grades or transcpt, each either in school-year order or
				// joined to courses for course-group order. All return the same column aliases, so
				// the row loop reads them alike. The value column is a sort key from the leading
				// digits of the school year, with values above 50 lowered by 100, e.g. 98 becomes
				// -2 and sorts before 05.
				if (source.equals("Grades")){
					tranSQL = "select distinct case when to_number(substr(btrim(g.grschyear),1,3),'99') >50 then to_number(substr(btrim(g.grschyear),1,3),'99')-100 else to_number(substr(btrim(g.grschyear),1,3),'99') end as value, "
							+ " g.grschyear as schyear, g.grteacher as teacher, g.grempid as empid, g.grgrade as grade, g.grcorlocal as corlocal, g.grrecperiod as recperiod, g.grtotgp as totgp, " 
							+ " g.grmark as mark, g.grrectype as rectype, g.grgpny as gpny, g.grperiod as period, g.grcorcode as corcode, g.grschool as school, g.grtotgpmis as cup, '' as comm, '' as group from grades g "
							+ " where grdistrict = ?" + " and g.grschyear in (" + sessionIn + ")"
							+ " and grsidno = ?" 
							+ " order by value, grschyear, grcorlocal, grrectype"+" desc, grrecperiod"; 
				} else {
					tranSQL = "select distinct case when to_number(substr(btrim(trschyear),1,3),'99') >50 then to_number(substr(btrim(trschyear),1,3),'99')-100 else to_number(substr(btrim(trschyear),1,3),'99') end as value, trschyear as schyear, trteacher as teacher, trempid as empid, trgrade as grade, trcorlocal as corlocal, trrecperiod as recperiod, trtotgp as totgp, "
							+ " trmark as mark, trrectype as rectype, trgpny as gpny, trperiod as period, trcorcode as corcode, trschool as school, trtotgpmis as cup, trcomm as comm, trcomm1 as group from transcpt "
							+ " where trdistrict = ?" 
							+ " and trschyear in (" + sessionIn + ")"
							+ " and trsidno = ? order by value, trschyear, trcorlocal, trrectype"+" desc, trrecperiod"; 
				}
			} else {
				// Course-group order joins courses on the local course code. It accepts a course
				// row for the same district or with no district, and for the same school, school
				// 700 or no school. Sorting starts with cogroup, so rows of one group are
				// adjacent.
				if (source.equals("Grades")){
					tranSQL = "select distinct case when to_number(substr(btrim(g.grschyear),1,3),'99') >50 then to_number(substr(btrim(g.grschyear),1,3),'99')-100 else to_number(substr(btrim(g.grschyear),1,3),'99') end as value, "
							+ " g.grschyear as schyear, g.grteacher as teacher, g.grempid as empid, g.grgrade as grade, g.grcorlocal as corlocal, g.grrecperiod as recperiod, g.grtotgp as totgp, "
							+ " g.grmark as mark, g.grrectype as rectype, g.grgpny as gpny, g.grperiod as period,  cocorcode as corcode, g.grschool as school, cogroup as group, g.grtotgpmis as cup, '' as comm from grades g, courses "
							+ " where grdistrict = ?" + " and g.grschyear in (" + sessionIn + ")"
							+ " and grsidno = ?" 
							+ " and (codistrict= g.grdistrict or codistrict is null or codistrict='') and (coschool= grschool or coschool = '700' or coschool is null or coschool='') and g.grcorlocal = cocorlocal "
							+ " order by cogroup, value, grschyear, grcorlocal, grrectype"+" desc, grrecperiod"; 
				} else {
					tranSQL = "select distinct case when to_number(substr(btrim(trschyear),1,3),'99') >50 then to_number(substr(btrim(trschyear),1,3),'99')-100 else to_number(substr(btrim(trschyear),1,3),'99') end as value,"
							+ " trschyear as schyear, trteacher as teacher, trempid as empid, trgrade as grade, trcorlocal as corlocal, trrecperiod as recperiod, trtotgp as totgp, "
							+ " trmark as mark, trrectype as rectype, trgpny as gpny, trperiod as period, trcorcode as corcode, trschool as school, cogroup as group, trtotgpmis as cup, trcomm as comm from transcpt, courses "
							+ " where trdistrict = ?" + " and trschyear in (" + sessionIn + ")"
							+ " and trsidno = ?" 
							+ " and (codistrict= trdistrict or codistrict is null or codistrict='') and (coschool= trschool or coschool = '700' or coschool is null or coschool='') and trcorlocal = cocorlocal "
							+ " order by cogroup, value, trschyear, trcorlocal, trrectype"+" desc, trrecperiod"; 
				}
			}

			if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "loadData() query: " + tranSQL); }

			String targetYear ="";
			String targetGroup ="";
			String targetCourse ="";

			try {

				pstmt = dlink.prepareStatement(tranSQL, false);
				// Binding order must follow the placeholders: district, then each session year,
				// then the student id.
				int paramIndex = 1;
				pstmt.setString(paramIndex++, district);
				for (String sessionYear : sessionYears) {
					pstmt.setString(paramIndex++, sessionYear);
				}
				pstmt.setString(paramIndex++, student.getStsidno());
				rs = pstmt.executeQuery();
				// With no rows the else branch below still adds one demographic row, so every
				// student appears in the report.
				if (rs.first()) {

					// targetYear, targetGroup and targetCourse start from the first row, so the
					// first record does not trigger a break.
					targetYear = formatData(rs.getString("schyear"), "");
					if (order.equals("Course Group")) {
						targetGroup = formatData(rs.getString("group"), "");
					}
					targetCourse = formatData(rs.getString("corlocal"), "");

					rs.beforeFirst();

					//add the first data record to the pamsData object
					Vector data = new Vector();
					// data is sized to the header with null cells and filled in place; cells never
					// written stay null.
					data.setSize(pd.getHeaderCount());

					while (rs.next()) {

						//start a new row when the course changes
						if ( (!targetCourse.equals( formatData(rs.getString("corlocal"), "")))) {

							// A change of local course code closes the row being built: it is
							// marked as not last, given the sub-tables and added, and a fresh row
							// starts. Each row therefore holds one course, with its period, exam,
							// semester and final grades merged from several records. A course code
							// that reappears later, after other courses, starts another row.
							try {
								data.setElementAt(false, pd.get_HEADER().indexOf("Last_Record"));
								data.setElementAt(enrollmentPD, pd.get_HEADER().indexOf("EnrollmentTable"));
								data.setElementAt(atndSummaryPD, pd.get_HEADER().indexOf("AtndSumm"));
								data.setElementAt(atndDetailPD, pd.get_HEADER().indexOf("AttendanceTable"));
								data.setElementAt(discSummaryPD, pd.get_HEADER().indexOf("DiscSumm"));
								data.setElementAt(discDetailPD, pd.get_HEADER().indexOf("DisciplineTable"));

								if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "loadData() data: " + data); }
								pd.addRow(data);
							} catch (Exception e) {
								miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace());
							}

							data = new Vector();
							data.setSize(pd.getHeaderCount());
							targetCourse =  formatData(rs.getString("corlocal"), "");

						}

						//adding a new line for each year taken, even if under the same course, if ordered by school year 
						if ( (!order.equals("Course Group")) & (!targetYear.equals( formatData(rs.getString("schyear"), ""))) ) {

							//fill the vector with empty data to ensure all columns are there even if they don't have data in them.
							for (int i=0; i < pd.getHeaderCount(); i++) {
								// In school-year order a change of year also closes the current
								// row: it is filled with empty strings, stamped with student id,
								// name, school name and the sub-tables, and added. If the course
								// changed on the same record, the row closed here is the fresh one
								// and carries only those stamped fields, e.g. course A in one year
								// followed by course B in the next adds A's row and then this
								// identity-only row.
								data.add("");
							}

							//declared fields for consistent information for all records
							data.setElementAt(student.getStsidno(), pd.get_HEADER().indexOf("Sidno"));
							data.setElementAt(student.getFullName(), pd.get_HEADER().indexOf("Student_Name"));
							data.setElementAt(schoolMap.get(student.getStschool()), pd.get_HEADER().indexOf("School_Name"));

							//attach the enrollment, attendance and discipline tables to the row.
							data.setElementAt(false, pd.get_HEADER().indexOf("Last_Record"));
							data.setElementAt(enrollmentPD, pd.get_HEADER().indexOf("EnrollmentTable"));
							data.setElementAt(atndSummaryPD, pd.get_HEADER().indexOf("AtndSumm"));
							data.setElementAt(atndDetailPD, pd.get_HEADER().indexOf("AttendanceTable"));
							data.setElementAt(discSummaryPD, pd.get_HEADER().indexOf("DiscSumm"));
							data.setElementAt(discDetailPD, pd.get_HEADER().indexOf("DisciplineTable"));

							try {
								pd.addRow(data);
							} catch (Exception e) {
								miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace());
							}

							data = new Vector();
							data.setSize(pd.getHeaderCount());
							targetYear = formatData(rs.getString("schyear"), "");

						//adding a new line for each course group, if ordered by course group
						} else if ((order.equals("Course Group")) & (!targetGroup.equals( formatData(rs.getString("group"), ""))) ) {

							//fill the vector with empty data to ensure all columns are there even if they don't have data in them.
							for (int i=0; i < pd.getHeaderCount(); i++) {
								// Course-group order does the same when the group value changes,
								// adding the same kind of identity row between groups; targetYear
								// is not updated in this mode.
								data.add("");
							}

							//declared fields for consistent information for all records
							data.setElementAt(student.getStsidno(), pd.get_HEADER().indexOf("Sidno"));
							data.setElementAt(student.getFullName(), pd.get_HEADER().indexOf("Student_Name"));
							data.setElementAt(schoolMap.get(student.getStschool()), pd.get_HEADER().indexOf("School_Name"));

							//attach the enrollment, attendance and discipline tables to the row.
							data.setElementAt(false, pd.get_HEADER().indexOf("Last_Record"));
							data.setElementAt(enrollmentPD, pd.get_HEADER().indexOf("EnrollmentTable"));
							data.setElementAt(atndSummaryPD, pd.get_HEADER().indexOf("AtndSumm"));
							data.setElementAt(atndDetailPD, pd.get_HEADER().indexOf("AttendanceTable"));
							data.setElementAt(discSummaryPD, pd.get_HEADER().indexOf("DiscSumm"));
							data.setElementAt(discDetailPD, pd.get_HEADER().indexOf("DisciplineTable"));

							try {
								pd.addRow(data);
							} catch (Exception e) {
								miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace());
							}

							data = new Vector();
							data.setSize(pd.getHeaderCount());

							targetGroup = formatData(rs.getString("group"), "");
						}

						//check the headers to see where to put any specific information in the table
						Vector header = pd.get_HEADER();

						String school = formatData(rs.getString("school"), "");
						String year = formatData(rs.getString("schyear"), "");
						String grade = formatData(rs.getString("grade"), "");

						//look up the course by its local code
						scCourseRecord course = getCourse(formatData(rs.getString("corlocal"), ""), district, school, grade, dlink, param);
						// Course and switches come from caches kept in param. getCourse always
						// returns a record, empty when no course is found, so the course getters
						// below always have an object.
						siSwitches switches = getSwitches(conn, district, school, year, grade, param);

						//use the switches schedule type by default
						String schedtype = switches.getScheduleType();

						// Schedule type 9 is chosen locally when the switches give 4 or 8 and the
						// course has 4 semesters; it moves progress periods 4 and 5 into the P3
						// and P4 columns.
						if ( (schedtype.equals("4") |  schedtype.equals("8")) && course != null) {
							schedtype = (course.getSemesters().equals("4")) ? "9" : schedtype; 
						}

						String staffId = formatData(rs.getString("empid"), "");
						String teacher = formatData(rs.getString("teacher"), "").toUpperCase();
						// Turns LAST FIRST into LAST F. and then LAST, F., e.g. ABCD EFG gives
						// ABCD, E.; a name without a space is left whole.
						teacher = (teacher.indexOf(" ") > -1) ? teacher.substring(0, teacher.indexOf(" ")+2) + "." : teacher;
						if (teacher.indexOf(" ") > -1) {
							teacher =  teacher.replaceFirst(" ", ", ");
						}
						// A name for the staff id in the personalinfo map replaces the derived
						// one, and the result is cut to 12 characters, e.g. ABCDEFGHIJ, K. becomes
						// ABCDEFGHIJ followed by a comma and a space.
						teacher = formatTeacherName(hrMap, staffId, teacher);
						if (teacher.length() > 12) {
							teacher = teacher.substring(0, 12);
						}

						data.setElementAt(teacher,header.indexOf("Teacher"));
						data.setElementAt(formatData(rs.getString("corlocal"), ""), header.indexOf("Course"));
						data.setElementAt(formatData(rs.getString("school"), ""), header.indexOf("School"));

						String rectype = formatData(rs.getString("rectype"), "");
						String recperiod = formatData(rs.getString("recperiod"), "");
						String totgp = formatData(rs.getString("totgp"), "");
						String mark = formatData(rs.getString("mark"), "").toUpperCase();
						// The combined value has no space when totgp has more than two characters
						// and mark more than one, e.g. 100 and A+ give 100A+, while 95 and A give
						// 95 A. Alpha and Numeric replace it with the mark or totgp alone.
						String gradeValue = (totgp.length() > 2 && mark.length() > 1) ? totgp + mark : totgp + " " + mark;

						if (gradeDisplay.equals("Alpha")) {
							gradeValue = mark;
						} else if (gradeDisplay.equals("Numeric")) {
							gradeValue = totgp;
						}


						// rectype picks the column family: P fills P1 to P8, E fills E1 and E2, S
						// fills S1 and S2, F fills Final, each by recperiod. Unknown types or
						// periods write nothing, and a later record for the same course and column
						// overwrites an earlier one.
						if (rectype.equals("P")) {

							if (recperiod.equals("1")) {
								data.setElementAt(gradeValue, header.indexOf("P1"));
							} else if (recperiod.equals("2")) {
								data.setElementAt(gradeValue, header.indexOf("P2"));
							} else if (recperiod.equals("3")) {
								data.setElementAt(gradeValue, header.indexOf("P3"));
							} else if (recperiod.equals("4")) {
								if (schedtype.equals("9")) {
									data.setElementAt(gradeValue, header.indexOf("P3"));
								} else {
									data.setElementAt(gradeValue, header.indexOf("P4"));
								}
							} else if (recperiod.equals("5")) {
								if (schedtype.equals("9")) {
									data.setElementAt(gradeValue, header.indexOf("P4"));
								} else {
									data.setElementAt(gradeValue, header.indexOf("P5"));
								}
							} else if (recperiod.equals("6")) {
								data.setElementAt(gradeValue, header.indexOf("P6"));
							} else if (recperiod.equals("7")) {
								data.setElementAt(gradeValue, header.indexOf("P7"));
							} else if (recperiod.equals("8")) {
								data.setElementAt(gradeValue, header.indexOf("P8"));
							}

						} else if (rectype.equals("E")) {

							// Exam periods 3 and 4 share the E1 and E2 columns with periods 1 and
							// 2.
							if (recperiod.equals("1")) {
								data.setElementAt(gradeValue, header.indexOf("E1"));
							} else if (recperiod.equals("2")) {
								data.setElementAt(gradeValue, header.indexOf("E2"));
							} else if (recperiod.equals("3")) {
								data.setElementAt(gradeValue, header.indexOf("E1"));
							} else if (recperiod.equals("4")) {
								data.setElementAt(gradeValue, header.indexOf("E2"));
							}

						} else if (rectype.equals("S")) {

							if (recperiod.equals("1")) {
								data.setElementAt(gradeValue, header.indexOf("S1"));
							} else if (recperiod.equals("2")) {
								data.setElementAt(gradeValue, header.indexOf("S2"));
							}

						} else if (rectype.equals("F")) {
							data.setElementAt(gradeValue, header.indexOf("Final")	);
						}

						data.setElementAt(formatData(rs.getString("schyear"), ""), header.indexOf("Year"));

						//options honors and group are based on what type of query was used.
						if (formatData(rs.getString("cup"), "").isEmpty()) {
							// When cup is empty, honor, group and course code come from the course
							// record; otherwise they come from the query's comm, group and corcode
							// columns. The grades query in school-year order returns empty comm
							// and group, so in that case those cells are empty.
							data.setElementAt(course.getCocomm(), header.indexOf("Honor"));
							data.setElementAt(course.getCogroup(), header.indexOf("Group"));
							data.setElementAt(course.getCocorcode(), header.indexOf("CourseCode"));
						} else {
							data.setElementAt(formatData(rs.getString("comm"), ""), header.indexOf("Honor"));
							data.setElementAt(formatData(rs.getString("group"), ""), header.indexOf("Group"));
							data.setElementAt(formatData(rs.getString("corcode"), ""), header.indexOf("CourseCode"));
						}

						// Identity and demographic fields are rewritten on every record, so every
						// course row carries them.
						data.setElementAt(student.getStsidno(), header.indexOf("Sidno"));
						data.setElementAt(SSN, header.indexOf("SSN"));
						data.setElementAt(student.getFullName(), header.indexOf("Student_Name"));
						data.setElementAt(address1, header.indexOf("Student_Add1"));
						data.setElementAt(address2, header.indexOf("Student_Add2"));
						data.setElementAt(telephone, header.indexOf("Phone"));
						data.setElementAt(student.getStgrade(), header.indexOf("Student_Grade"));
						data.setElementAt(student.getStbirthdate(), header.indexOf("Birthday"));
						data.setElementAt(student.getStgender(), header.indexOf("Gender"));
						data.setElementAt(ethnic, header.indexOf("Ethnic"));
						data.setElementAt(mother, header.indexOf("Mother"));
						data.setElementAt(father, header.indexOf("Father"));
						
						data.setElementAt(schoolName,pd.get_HEADER().indexOf("School_Name"));
						data.setElementAt(student.getSthomeroom(),pd.get_HEADER().indexOf("Homeroom"));

					} //end of loop over course information

					//mark the last row of the student and attach the enrollment, attendance and discipline tables.
					try {
						// After the loop the row in progress is the student's last. It is the only
						// one with Last_Record true, which marks where one student's block ends in
						// a multi-student PamsData.
						data.setElementAt(true, pd.get_HEADER().indexOf("Last_Record"));
						data.setElementAt(enrollmentPD, pd.get_HEADER().indexOf("EnrollmentTable"));
						data.setElementAt(atndSummaryPD, pd.get_HEADER().indexOf("AtndSumm"));
						data.setElementAt(atndDetailPD, pd.get_HEADER().indexOf("AttendanceTable"));
						data.setElementAt(discSummaryPD, pd.get_HEADER().indexOf("DiscSumm"));
						data.setElementAt(discDetailPD, pd.get_HEADER().indexOf("DisciplineTable"));

						if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "loadData() data: " + data); }
						pd.addRow(data);
					} catch (Exception e) { 
						miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace());
					} 

				}   //end of logic if student has a transcript entry

				//if a student does not have a transcript entry the information should still be added to the PamsData.
				else {
					// A student with no grade rows still gets one row with the demographic fields
					// and sub-tables, marked as the last record, so the report can show enrollment
					// and attendance alone.
					Vector data = new Vector();
					try {
						//fill the vector with empty data to ensure all columns are there even if they don't have data in them.
						for (int i=0; i < pd.getHeaderCount(); i++) {
							data.add("");
						}

						//declared fields for consistent information for all records
						data.setElementAt(student.getStsidno(), pd.get_HEADER().indexOf("Sidno"));
						data.setElementAt(schoolMap.get(student.getStschool()), pd.get_HEADER().indexOf("School_Name"));

						//attach the enrollment, attendance and discipline tables to the row.
						data.setElementAt(true, pd.get_HEADER().indexOf("Last_Record"));
						data.setElementAt(enrollmentPD, pd.get_HEADER().indexOf("EnrollmentTable"));
						data.setElementAt(atndSummaryPD, pd.get_HEADER().indexOf("AtndSumm"));
						data.setElementAt(atndDetailPD, pd.get_HEADER().indexOf("AttendanceTable"));
						data.setElementAt(discSummaryPD, pd.get_HEADER().indexOf("DiscSumm"));
						data.setElementAt(discDetailPD, pd.get_HEADER().indexOf("DisciplineTable"));

						data.setElementAt(student.getStsidno(), pd.get_HEADER().indexOf("Sidno"));
						data.setElementAt(SSN, pd.get_HEADER().indexOf("SSN"));
						data.setElementAt(student.getFullName(), pd.get_HEADER().indexOf("Student_Name"));
						data.setElementAt(address1, pd.get_HEADER().indexOf("Student_Add1"));
						data.setElementAt(address2, pd.get_HEADER().indexOf("Student_Add2"));
						data.setElementAt(telephone, pd.get_HEADER().indexOf("Phone"));
						data.setElementAt(student.getStgrade(), pd.get_HEADER().indexOf("Student_Grade"));
						data.setElementAt(student.getStbirthdate(), pd.get_HEADER().indexOf("Birthday"));
						data.setElementAt(student.getStgender(), pd.get_HEADER().indexOf("Gender"));
						data.setElementAt(ethnic, pd.get_HEADER().indexOf("Ethnic"));
						data.setElementAt(mother, pd.get_HEADER().indexOf("Mother"));
						data.setElementAt(father, pd.get_HEADER().indexOf("Father"));
						data.setElementAt(schoolName, pd.get_HEADER().indexOf("School_Name"));
						data.setElementAt(student.getSthomeroom(), pd.get_HEADER().indexOf("Homeroom"));

						try {
							pd.addRow(data);
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", e.getMessage(), e.getStackTrace());
						}

						data = new Vector();
						data.setSize(pd.getHeaderCount());
					} catch (Exception e) { e.printStackTrace(); }
				}
			} catch (SQLException sqle) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", sqle.getMessage(), sqle.getStackTrace());
			} finally {
				if (rs != null) { try { rs.close(); rs = null;} catch (SQLException ignore) {rs = null;} }
				if (pstmt != null) { try { pstmt.close(); pstmt = null;} catch (SQLException ignore) {pstmt = null;} }
			}
		}
	}

	//******************************************************************************************************************************************
	//this method gets the discipline detail information for a student for the given school year.
	private static PamsData getDisciplineDetail(Connection conn, secAdd sa, studentRecord student, String datefrom, String datethru) {

		//build the pamsData and headers for the disipline detail query
		PamsData discDetailPD = new PamsData();
		// The header matches the eight values added per row, in the same order. Incidents are
		// selected by district, student and dirdate from datefrom through datethru, ordered by
		// date then reference number. An empty result returns the header alone.
		discDetailPD.set_HEADER( new Vector( Arrays.asList( new String [] {"dirdate", "direfno", "diicode1", "diicdesc1", "diact1date", "diadact1", "diaddesc1", "diconfer" })));

		PCLDataLink dlink = new PCLDataLink(conn);
		ResultSet rs = null;

		String sql = "select dirdate, direfno, diicode1, diicdesc1, diact1date, "
				+ "diadact1, diaddesc1, diconfer from discipline where didistrict ='" + student.getStdistrict() + "'" + " and disidno ='" + student.getStsidno() + "'" 
				+ " and dirdate >=' " + datefrom +"'" + " and dirdate <='" + datethru + "'" + " order by dirdate, direfno";

		try { 

			rs = dlink.executeQuery(sql, false); 
			// last() only tests for rows; the cursor is reset before reading.
			if (rs.last()) {
				rs.beforeFirst();

				while (rs.next()) {

					Vector data = new Vector(1,1);
					data.add(formatData(rs.getString("dirdate"), ""));
					data.add(formatData(rs.getString("direfno"), ""));
					data.add(formatData(rs.getString("diicode1"), ""));
					data.add(formatData(rs.getString("diicdesc1"), ""));
					data.add(formatData(rs.getString("diact1date"), ""));
					data.add(formatData(rs.getString("diadact1"), ""));
					data.add(formatData(rs.getString("diaddesc1"), ""));
					data.add(formatData(rs.getString("diconfer"), ""));

					try {
						discDetailPD.addRow( data );
					} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getDisciplineDetail() Exception", e.getStackTrace()); }
				}
			}

		} catch ( Exception sqle ) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getDisciplineDetail() Exception", sqle.getStackTrace()); 
		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
		}

		return discDetailPD;
	}

	//******************************************************************************************************************************************
	//This method gets discipline summary information for a student by school year.
	//The method starts by declaring and zeroing all of the local variables
	//It then performs the query and calculates stats for this year.
	//This information is then added to the PamsData as one data row.
	private static PamsData getDisciplineSummary(Connection conn, secAdd sa, studentRecord student, String datefrom, String datethru) {

		// Returns exactly one counts row in header order, unless the query throws, in which case
		// no row is added.
		PamsData discSummaryPD = new PamsData();
		discSummaryPD.set_HEADER( new Vector( Arrays.asList( new String [] {"REF", "CON", "DET", "ISS", "OSS", "EXP", "OTH" })));

		PCLDataLink dlink = new PCLDataLink(conn);
		ResultSet rs = null;

		// REF counts incidents; the others count incidents carrying a given action code in any of
		// diadact1 to diadact4. One incident can add to several columns, and OTH counts only
		// incidents that matched none.
		int REF = 0;
		int DET = 0;
		int ISS = 0;
		int OSS = 0;
		int CON = 0;
		int EXP = 0;
		int OTH = 0;

		// This window includes datefrom but excludes datethru.
		String QueryStr = "SELECT dibus, diadact1, diadact2, diadact3, diadact4 FROM discipline WHERE disidno = '" + student.getStsidno() + "' "
				+ "AND dirdate >= '" + datefrom + "' AND dirdate < '" + datethru + "' and didistrict = '" + student.getStdistrict() +"'";

		try { 

			rs = dlink.executeQuery( QueryStr, false );

			if (rs != null && rs.first()) {
				do{
					REF++;
					boolean counted = false;
					String bus = formatData(rs.getString("dibus"), "");
					String code1 = formatData(rs.getString("diadact1"), "");
					String code2 = formatData(rs.getString("diadact2"), "");
					String code3 = formatData(rs.getString("diadact3"), "");
					String code4 = formatData(rs.getString("diadact4"), "");
					code4 = (code4 != null) ? code4.trim() : "";

					// Example: an incident with diadact1 01 and diadact2 10 adds one to REF, CON
					// and ISS.
					if(code1.equals("01") || code2.equals("01") || code3.equals("01") || code4.equals("01")) {
						CON++;
						counted = true;
					}

					if (code1.equals("03") || code2.equals("03") || code3.equals("03") || code4.equals("03")) {
						DET++;
						counted = true;
					}

					if (code1.equals("15") || code2.equals("15") || code3.equals("15") || code4.equals("15")) {
						EXP++;
						counted = true;
					}                                   

					if (code1.equals("10") || code2.equals("10") || code3.equals("10") || code4.equals("10")) {
						ISS++;
						counted = true;
					}  

					// The dibus flag changes how two codes count: with Y, 08 counts as OSS and 09
					// as ISS. Otherwise 09 counts as OSS and 11 as ISS, and 08 falls to OTH unless
					// another code matched.
					if (bus.equalsIgnoreCase("Y")) {
						if (code1.equals("08") || code2.equals("08") || code3.equals("08") || code4.equals("08")) {
							OSS++;
							counted = true;
						}

						if (code1.equals("09") || code2.equals("09") || code3.equals("09") || code4.equals("09")) {
							ISS++;
							counted = true;
						}                   

					} else {

						if (code1.equals("09") || code2.equals("09") || code3.equals("09") || code4.equals("09")) {
							OSS++;
							counted = true;
						}

						if (code1.equals("11") || code2.equals("11") || code3.equals("11") || code4.equals("11")) {
							ISS++;
							counted = true;
						}
					}

					if (!counted) OTH++;

				}  while(rs.next());
			}

			// The row is built even with no incidents, giving all zeros, which lets loadData
			// append Year to row 0.
			Vector data = new Vector(1,1);

			data.add(Integer.toString(REF));
			data.add(Integer.toString(CON));
			data.add(Integer.toString(DET));
			data.add(Integer.toString(ISS));
			data.add(Integer.toString(OSS));
			data.add(Integer.toString(EXP));
			data.add(Integer.toString(OTH));

			try {
				discSummaryPD.addRow( data );
			} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getDisciplineSummary() Exception", e.getStackTrace()); }
		} catch ( Exception sqle ) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getDisciplineSummary() Exception", sqle.getStackTrace()); 
		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
		}

		return discSummaryPD;
	}

	//******************************************************************************************************************************************
	//this method gets the enrollment history of a student for every year before the year after the student's current year.
	private static PamsData getEnrollmentHistory(Connection conn, secAdd sa, studentRecord student, java.util.Vector skipV, java.util.Vector codes) {

		//build the pamsData and headers for the enrollment query
		PamsData enrollmentPD = new PamsData();
		// Column order matches the order in which the values are added per row below.
		enrollmentPD.set_HEADER(new Vector( Arrays.asList( new String [] {"Grd", "Year", "GPA", "SBLC", "EDate", "LDate", "AYTD", "Homeroom", "Advisor", "School" })));

		PCLDataLink dlink = new PCLDataLink(conn);
		ResultSet rs = null;

		//build the query used to get the Grade Point Average by year.
		String gpaType = "AB";
		// GPA settings come from the switches row of type 04 for the student's current year,
		// district and school; without one, AB and F are used.
		String gpaFinal = "F";
		String sql = "select swyear, swdistrict, swschool, swrcfinalgpa, swrcgpatype from switches where swyear ='" + student.getStyear() + "'" 
				+ " and swdistrict ='" + student.getStdistrict() + "'"
				+ " and swschool ='"+student.getStschool()+"'"
				+ " and swrectype ='04' order by swyear, swdistrict, swschool," + " swrcfinalgpa";
		try {
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				gpaType = formatData(rs.getString("swrcgpatype"),"AB");
				gpaFinal =	formatData(rs.getString("swrcfinalgpa"),"F");
			}
		} catch (SQLException sqle) { System.out.println("seek_gpa " +sqle); }

		// Builds the exclusive upper year bound by adding 101 to the four-digit year code, e.g.
		// 2324 gives 2425. A five-digit result drops its first digit, so 9900 gives 10001 and then
		// 0001. A three-digit result gets a leading zero: 0506 parses to 506, plus 101 is 607,
		// padded to 0607.
		String nextYear = student.getStyear();
		int temp = Integer.parseInt(nextYear) + 101; //101 to overrun one extra year.		
		nextYear = Integer.toString(temp);
		if (nextYear.length() > 4) nextYear = nextYear.substring(1);
		if (nextYear.length() ==3) nextYear = "0" + nextYear;

		sql = "select distinct case when substring(styear, 3, 1) = '9' then '19' || substring(styear, 3, 2) else '20'|| substring(styear, 1, 2) end as year, "
				+ "styear, stgrade, sthomeroom, stedate, stldate, stfcode, staytd,stadvisor,stlcode, stschool from stu0001 where " 
				+ "stdistrict ='" + student.getStdistrict() + "'" + " and stsidno ='" + student.getStsidno() + "' and styear < '" + nextYear + "' order by year, stldate";

		// The year alias puts 19 before the third and fourth characters when the third is 9, and
		// otherwise puts 20 before the first two, e.g. 2324 gives 2023. Rows sort by it and then
		// by leave date, and styear is compared to nextYear as text.
		try { 

			if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "getEnrollmentHistory() sql: " + sql); }			
			rs = dlink.executeQuery(sql);
			if (rs.last()) {
				rs.beforeFirst();

				while(rs.next()){

					Vector data = new Vector();

					data.addElement(formatData(rs.getString("stgrade"), ""));
					data.addElement(formatData(rs.getString("styear"), ""));
					// GPA per enrolled year and school, chosen by the type and final settings read
					// above.
					data.addElement(getGPA(conn, sa, student.getStdistrict(), formatData(rs.getString("stschool"), ""), student.getStsidno(), formatData(rs.getString("styear"), ""), gpaType, gpaFinal));

					String fCode = formatData(rs.getString("stfcode"), "");
					String comm = "";

					// With a failure code, the first fail_code entry starting with it is used; if
					// none starts with it, comm ends as the last entry, because the loop
					// overwrites comm on each pass. Without a failure code the column reads
					// Promoted when stlcode is empty and is blank otherwise.
					if (!fCode.isEmpty()) {
						for (int a=0; a < codes.size(); a++) {
							comm = codes.elementAt(a).toString();
							if (comm.indexOf(fCode) == 0 ) break;
						}
					} else {
						comm = formatData(rs.getString("stlcode"), "").isEmpty() ? "Promoted" : "";
					}

					data.addElement( comm );
					data.addElement(formatData(rs.getString("stedate"), ""));
					data.addElement(formatData(rs.getString("stldate"), ""));

					//find count for year
					float ytd = 0.0f;
					// AYTD is the full-day count plus half the half-day count for the whole year,
					// e.g. F 3 and H 3 give 4.5. Missing columns or a failure leave 0.0.
					try {
						AttendanceByDay tmpABD = new AttendanceByDay(conn, student.getStdistrict(), formatData(rs.getString("stschool"), ""), 
								formatData(rs.getString("styear"),""), student.getStsidno(), null, null, skipV, true);

						Vector sumH = tmpABD.getSummaryColumnNames();
						Vector sumV = tmpABD.getSummaryDataRows();

						String full = (String)sumV.get( sumH.indexOf("F") );					
						String half = (String)sumV.get( sumH.indexOf("H") );

						//if there was full day absences
						if (full != null && !full.isEmpty()) {
							ytd = Float.parseFloat(full);
						}

						//if there were half day absences
						if(half!= null && !half.isEmpty()) {
							ytd += Float.parseFloat(half)/2;
						}

					} catch (Exception ex) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getEnrollmentHistory() Exception", ex.getStackTrace()); }
					data.addElement(Float.toString(ytd));

					data.addElement(formatData(rs.getString("sthomeroom"), ""));
					data.addElement(formatData(rs.getString("stadvisor"), ""));
					data.addElement(formatData(rs.getString("stschool"), ""));

					try {
						enrollmentPD.addRow( data );
					} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getEnrollmentHistory() Exception", e.getStackTrace()); }

				}
			}
		} catch (SQLException sqle) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getEnrollmentHistory() Exception", sqle.getStackTrace()); 
		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
		}

		return enrollmentPD;
	}

	//******************************************************************************************************************************************
	//This method returns the GPA value.
	private static String getGPA(Connection conn, secAdd sa, String district, String school, String sidno, String gpaYear, String gpaType, String gpaFinal) { 

		PCLDataLink dlink = new PCLDataLink(conn);
		ResultSet rs = null;

		// If the query throws, 0.00 remains and is formatted to 0.000; a missing stugpa row gives
		// an empty string.
		String value = "0.00";
		String sql = "select gpgpaalpcf, gpgpaalpcs, gpgpaalpcd, gpgpanumcf, gpgpanumcs, gpgpanumcd, gpgpaadjalpcf, "
				+ "gpgpaadjalpcs, gpgpaadjalpcd, gpgpaadjnumcf, gpgpaadjnumcs, gpgpaadjnumcd from stugpa where gpdistrict ='"
				+ district +"'" + " and gpschool ='"+school+"'"
				+ " and gpyear ='"+gpaYear+"'" + " and gpsidno ='"+sidno+"'";

		try {
			if (DEBUG()) { miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "getGPA() sql: " + sql); }

			rs = dlink.executeQuery(sql, false);

			if (rs.first()){

				rs.first();
				// gpaType picks the column family AB, NB, AL or NL, and gpaFinal the suffix: D and
				// S select the cd and cs columns, anything else the cf column. An unknown type
				// with a row present leaves 0.00.
				if (gpaType.equals("AB")) {
					if (gpaFinal.equals("D")) {
						value = formatData(rs.getString("gpgpaalpcd"),"");
					} else if (gpaFinal.equals("S")) {
						value = formatData(rs.getString("gpgpaalpcs"),"");
					} else {
						value = formatData(rs.getString("gpgpaalpcf"),"");
					}
				}

				if (gpaType.equals("NB")) {
					if (gpaFinal.equals("D")) {
						value = formatData(rs.getString("gpgpanumcd"),"");
					} else if (gpaFinal.equals("S")) {
						value = formatData(rs.getString("gpgpanumcs"),"");
					} else {
						value = formatData(rs.getString("gpgpanumcf"),"");
					}	
				}

				if (gpaType.equals("AL")) {
					if (gpaFinal.equals("D")) {
						value = formatData(rs.getString("gpgpaadjalpcd"),"");
					} else if (gpaFinal.equals("S")) {
						value = formatData(rs.getString("gpgpaadjalpcs"),"");
					} else {
						value = formatData(rs.getString("gpgpaadjalpcf"),"");
					}	
				}

				if (gpaType.equals("NL")) {
					if (gpaFinal.equals("D")) {
						value = formatData(rs.getString("gpgpaadjnumcd"),"");
					} else if (gpaFinal.equals("S")) {
						value = formatData(rs.getString("gpgpaadjnumcs"),"");
					} else {
						value = formatData(rs.getString("gpgpaadjnumcf"),"");
					}
				}

			} else {
				value = "";
			}					
		} catch (SQLException sqle) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "getGPA() Exception", sqle.getStackTrace()); 
		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
		}

		return formatStringGpa(value);
	}

	//**************************************************************************************************
	//This method takes a GPA string and formats it to three decimal places.
	private static String formatStringGpa(String value) {

		String gpaS = "";
		float gpaF;

		// Empty input returns empty. Otherwise 0.0005 is added, the value is printed with four
		// decimals and cut after the third, which rounds half up at the third place, e.g. 3.4567
		// becomes 3.4572 then 3.457, and 2.9996 becomes 3.0001 then 3.000. A non-numeric value
		// throws NumberFormatException to the caller.
		if (!value.isEmpty()) {

			gpaF = 0;
			gpaF = Float.parseFloat(value);

			DecimalFormat dFormat = new DecimalFormat("0.0000");
			gpaF = gpaF + (float)0.0005;
			gpaS = dFormat.format(gpaF);   // adding 0.0005 rounds at the third decimal place once the rest is cut off

			if (gpaS.length() > gpaS.indexOf(".")+4)
				gpaS = gpaS.substring(0, gpaS.indexOf(".")+4);
		}

		return gpaS;               
	}

	//**************************************************************************************************
	//returns the formated phone number,
	private static String formatPhone(String area, String phone) {

		String value = "";
		// Returns empty only when both parts are empty. The area code is always wrapped in
		// parentheses, even when empty. A seven-digit number gets a dash after three digits, e.g.
		// 123 and 4567890 give (123) 456-7890, and any other length is appended unchanged.
		if (!area.isEmpty() || !phone.isEmpty()) {
			value = "(" + area + ") ";
			//adds the - if this is a 7 digit phone number.  This protects from errors if there is no area code or a 10 digit phone number is entered. 
			if (phone.length() == 7) {
				value = value+ phone.substring(0,3) + "-" + phone.substring( 3, phone.length() );        

				//none valid phone numbers.
			} else { value = value + phone; }
		}

		return value;
	}

	//**************************************************************************************************
	private static String formatTeacherName(HashMap params, String id, String name) {

		// Returns the map's name for the staff id, falling back to the passed name when the id is
		// absent or maps to an empty string.
		String fname = name;

		fname = (String)params.get(id);
		if (fname == null) 
		{ fname = name; }
		else if (fname.isEmpty()) 
		{ fname = name; }

		return fname;        	
	}

	//**************************************************************************************************
	private static scCourseRecord getCourse(String coursename, String district, String school, String grade, PCLDataLink dlink, HashMap param) {

		// Caches course lookups in the shared parameter map under school|grade|course code. An
		// empty scCourseRecord is stored when nothing is found, so a missing course is looked up
		// only once per load. A non-numeric grade is looked up as grade 8, and the second lookup
		// differs from the first only by its boolean argument.
		Object value = param.get(school + "|" + grade + "|" + coursename);
		scCourseRecord course;
		if (value == null) { 

			int grd = 8;
			try { grd = Integer.parseInt(grade); } catch (NumberFormatException nfe) {grd = 8; }

			scCourseUtility scCourseUtility = new scCourseUtility();

			course = scCourseUtility.getCourse(coursename, district, school, grd, false, dlink);
			if (course == null) course = scCourseUtility.getCourse(coursename, district, school, grd, true, dlink ); 
			if (course == null) course = new scCourseRecord();

			param.put(school + "|" + grade + "|" + coursename,course);
		} else {
			course = (scCourseRecord)value;
		}

		return course;
	}

	//**************************************************************************************************
	private static siSwitches getSwitches(Connection con, String district, String school, String year, String grade, HashMap param) {

		// Caches switches under school|grade; the year is not part of the key, so the first year
		// seen for a pair is the one its switches are built with for the rest of the load.
		Object value = param.get(school + "|" + grade);
		siSwitches switches;
		if (value == null) { 
			switches = new siSwitches(con, district, school, year, grade);
			param.put(school + "|" + grade, switches);
		} else {
			switches = (siSwitches)value;
		}

		return switches;
	}

	//**************************************************************************************************
	//gets all school names for the district and year
	private static HashMap loadSchoolNames(Connection conn, HashMap param, secAdd sa) {

		// Maps the scrubbed school code to the school name from sponsor for the run's year and
		// district, title-cased by toCamelCase. A failed query returns an empty map, which later
		// gives null school names.
		HashMap schoolMap = new HashMap();
		PCLDataLink dlink = new PCLDataLink(conn);
		PreparedStatement pstmt = null; ResultSet rs = null;

		String district = formatData(param.get("district"), sa.getDistrict());
		String year = formatData(param.get("year"), sa.getCurrentYear());

		String sql = "Select spname, spschool from sponsor where spyear = ? and spdistrict = ?"; 

		try {

			pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, year);
			pstmt.setString(2, district);
			rs = pstmt.executeQuery();

			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					schoolMap.put(TalveLio.misc.StringUtil.scrub(rs.getString("spschool")), toCamelCase(TalveLio.misc.StringUtil.scrub(rs.getString("spname"))));
				}
			}
		} catch (SQLException sqle) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "loadSchoolNames() Exception", sqle.getStackTrace()); 
		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
			if (pstmt != null) { try { pstmt.close(); pstmt = null;} catch (Exception ignore) {pstmt = null;} }
		}
		return schoolMap;
	}

	//**************************************************************************************************
	private static HashMap loadHumanResource(Connection conn, HashMap param,  secAdd sa) {

		// Maps staff id to LAST, F. from personalinfo for the district. A one-character first name
		// is kept without a period, and an empty one leaves LAST followed by a comma and a space.
		// When ids repeat, the last row read wins.
		HashMap hrMap = new HashMap();
		PCLDataLink dlink = new PCLDataLink(conn);
		PreparedStatement pstmt = null; ResultSet rs = null;

		String district = formatData(param.get("district"), sa.getDistrict());

		try {

			pstmt = dlink.prepareStatement("SELECT DISTINCT pesid, pefirstname, pelastname from personalinfo where pedistrict = ? ", false);
			pstmt.setString(	1, district	);

			rs = pstmt.executeQuery();
			while (rs.next()) {

				String id = rs.getString("pesid") != null ? rs.getString("pesid").trim() : "";
				String fname =  rs.getString("pefirstname") != null ? rs.getString("pefirstname").toUpperCase().trim() : "";
				String lname =  rs.getString("pelastname") != null ? rs.getString("pelastname").toUpperCase().trim() : "";

				if (fname.length() > 1) { fname = fname.substring(0, 1) + "."; }

				hrMap.put(id, lname + ", " + fname); }

			rs.close(); rs = null;
			pstmt.close(); pstmt = null;
		} catch ( SQLException pe ) { miscLogFile.logStackTrace(sa.getUserName(), "trElementaryTranscriptLogic", "loadHumanResource() Exception", pe.getStackTrace()); 
		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
			if (pstmt != null) { try { pstmt.close(); pstmt = null;} catch (Exception ignore) {pstmt = null;} }
		}
		return hrMap;
	}

	//**************************************************************************************************

	private static String getTimeStamp(Connection con){

		// Formats the database's CURRENT_TIMESTAMP as MMddyyyyhhmmss for the report file name,
		// where hh is the 12-hour hour with no AM/PM marker. With no row or any error, the local
		// clock plus three seconds is used instead.
		PCLDataLink dlink = new PCLDataLink(con);
		String currdate = "";
		PreparedStatement pstmt = null; ResultSet rs = null;
		Date date = null;
		SimpleDateFormat dateform = new SimpleDateFormat();
		String dateformat = "MMddyyyyhhmmss";

		java.util.Calendar realDate = new GregorianCalendar();

		try {
			pstmt = dlink.prepareStatement("SELECT CURRENT_TIMESTAMP",false);
			rs = pstmt.executeQuery();
			if (rs.last()) {
				date = rs.getTimestamp(1);
				dateform.applyPattern(dateformat);
				currdate = dateform.format(date);
			} else {
				realDate.add(java.util.Calendar.SECOND, 3);
				dateform.applyPattern(dateformat);
				currdate = dateform.format(realDate.getTime());
			}
		} catch (Exception e) {
			realDate.add(java.util.Calendar.SECOND, 3);
			dateform.applyPattern(dateformat);
			currdate = dateform.format(realDate.getTime());

		} finally {
			if (rs != null) { try { rs.close(); rs = null;} catch (Exception ignore) {rs = null;} }
			if (pstmt != null) { try { pstmt.close(); pstmt = null;} catch (Exception ignore) {pstmt = null;} }
		}
		return currdate;
	}

	//**************************************************************************************************
	//for debugging the hashmap
	private static void debugMap(HashMap map, secAdd sa) {

		// Logs each key and value of the map, one line per entry; it is reached only when DEBUG()
		// returns true.
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		String nextKey = "";
		Object nextValue = null;

		miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "debugMap() begin");
		while (iterator.hasNext()) {
			nextKey = iterator.next().toString();
			nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", nextKey + " = " + nextValue);
		}	
		miscLogFile.log(sa.getUserName(), "trElementaryTranscriptLogic", "debugMap() end");
	}

	//splits a comma separated list into its trimmed, non-empty values
	private static java.util.List<String> splitCSV(String csv) {
		// Quotes are stripped and blank values dropped, e.g. '2324', '2425' gives [2324, 2425]. An
		// empty or all-blank input yields a single empty string, so the IN list still has one
		// placeholder.
		java.util.List<String> values = new java.util.ArrayList<String>();
		for (String part : csv.split(",")) {
			String value = part.replace("'", "").trim();
			if (!value.isEmpty()) values.add(value);
		}
		if (values.isEmpty()) values.add("");
		return values;
	}

	//formats the object passed to the method into a string
	private static String formatData(Object object, Object sub){
		// Uses the object's trimmed text, else the trimmed fallback's text, else empty, and always
		// passes the result through scrub, so callers get a String even for null input.
		String value = (object != null) ? object.toString().trim() : (sub != null) ? sub.toString().trim() : "";
		return TalveLio.misc.StringUtil.scrub(value);
	}

	//Format PamsData to CamelCase format
	public static String toCamelCase(String input){

		// Lowercases the input, splits on single spaces and capitalises each non-blank word,
		// joining with one space, e.g. ABC  DEF gives Abc Def. A null input is caught and gives an
		// empty string.
		String convert = "";

		try {
			String[] parts = input.toLowerCase().split(" ");
			for (String part: parts) {
				if (!TalveLio.misc.StringUtil.scrub(part).equals("")){
					String temp = part.substring(0,1).toUpperCase() + part.substring(1);
					convert += (convert.equals("")) ? temp : " " + temp;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convert;
	}
}
