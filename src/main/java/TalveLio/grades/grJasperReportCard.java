/*
 * Builds the data rows and report parameters for a JasperReports report card, one student per
 * call. The caller constructs it with a connection, a secAdd, a district, a year and positional
 * params/show arrays, then calls an addData overload once for each student. Each call loads the
 * student record, gathers header text, the attendance summary, grading scales, GPA and message
 * lines into a parameter map, passes that map to grAllStudentGrades, and appends the returned
 * grade rows to the shared rows vector. Per-school and per-school-plus-grade lookups are cached in
 * maps across calls, so later students at the same school reuse them. When all students are added,
 * getRCHeaderVector/getRCDataVector drop placeholder rows and getParameters supplies the
 * report-wide values.
 */
package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.atnd.atByPDLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.siSwitches;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.fill.JRFileVirtualizer;

import resource.ResourceManager;

/**
 * One instance serves a whole report run. The caches and the rows vector grow with every addData
 * call and are never cleared, so each run needs a fresh instance.
 */
public class grJasperReportCard {

	/**
	 * Wraps the constructor's connection. Every query in this class is prepared through it.
	 */
	private PCLDataLink dLink;

	private Connection conn;

	private secAdd sa;

	/**
	 * Keyed by school code and filled only by getPrincipal, together with schoolNames,
	 * schoolPhones and schoolAddresses, so on a cache hit all four maps hold the same schools.
	 */
	private Map principals = new HashMap();

	private Map schoolNames = new HashMap();

	private Map schoolPhones = new HashMap();

	private Map schoolAddresses = new HashMap();

	/**
	 * Keyed by the sponsor school code passed to getMailPermit. An entry is stored only when the
	 * sponsor query returned a row.
	 */
	private Map schoolMailPermits = new HashMap();

	/**
	 * Keyed by school and grade joined with no separator, so school "101" with grade "05" uses key
	 * "10105". gradeManagerMap and switchesMap use the same key.
	 */
	private Map gradingScales = new HashMap();

	private Map gradeManagerMap = new HashMap();

	private Map switchesMap = new HashMap();

	/**
	 * Staff id mapped to the short display name built in getHumanResource. It is handed to the
	 * template as HR_MAP.
	 */
	private Map humanResourceMap = new HashMap();

	/**
	 * Staff id mapped to the full name with title. getHumanResource fills it only when params[15]
	 * is "TH", and _formatName reads it.
	 */
	private Map humanResourceMap2 = new HashMap();

	private Map provinceMap = new HashMap();

	/**
	 * Staff id mapped to the upper-cased room. It is loaded only when params[15] is "TH" and is
	 * empty otherwise.
	 */
	private Map homeroomMap = new HashMap();

	/**
	 * Course type code mapped to its description. getCourseTypes fills it only for report types
	 * whose params[23] contains "(Thai", and it is passed to the template unchanged.
	 */
	private Map courseTypeMap = new HashMap();

	/**
	 * Set by each addData call. Nearly every helper reads it, so those helpers give meaningful
	 * results only after addData has assigned it.
	 */
	private stStudentRecord student;

	/**
	 * Accumulates grade rows across all addData calls. getRC* filters it in place, and
	 * setDataVector replaces it.
	 */
	private Vector rows = new Vector();

	private String district;

	/**
	 * The current student's school. It keys the principal, address and scale caches.
	 */
	private String school;

	/**
	 * Assigned as a side effect of getPrincipal, which processData calls before putting these
	 * values in the parameter map.
	 */
	private String schoolName;

	private String schoolPhone;

	private String year;

	/**
	 * Always 24 slots after formatArrays. Slots read here include: 0 report type, 1 as-of date
	 * (MM/DD/YYYY), 3/4 attendance from/thru dates (MM-DD-YYYY), 5 ordering, 6/7 signature labels,
	 * 8/9 messages, 10/11 record period, 12 cumulative GPA type, 13 return address choice, 14
	 * watermark resource, 15 country, 17-19 Thai dates, 20 skip codes, 21 header space, 22
	 * language, 23 report type text.
	 */
	private String[] params;

	/**
	 * Always 30 feature flags after formatArrays. Slots the caller did not supply are false.
	 */
	private boolean[] show;

	/**
	 * Shared across students. processData calls setStudent on it when show[9] is set, before any
	 * GPA line, array or warning is requested.
	 */
	private grGpaUtility gpaUtility = new grGpaUtility();
	
	/**
	 * Assigned only by the three-argument addData. The other overloads pass whatever value an
	 * earlier call left, or null.
	 */
	private isInCodeStore inSpec;

	/**
	 * The sponsor_gds code table with its header renamed to Code/Comment and a blank row inserted
	 * first. getGradeDesc and getGradeDesc1 scan it.
	 */
	private PamsData gradesPD = new PamsData();
	

	/**
	 * All setup, including the staff, homeroom and grade-description queries, runs here through
	 * init, so construction already reads the database.
	 */
	public grJasperReportCard(Connection conn, secAdd sa, String district,
			String year, String[] params, boolean[] show) {
		init(conn, sa, district, year, params, show);

	}

	/**
	 * Reported to the template as part of the VERSION parameter.
	 */
	public static String getVersion() {
		return "05.21.16JM";
	}

	private static String _Class() {
		return "grJasperReportCard";
	}

	/**
	 * Always false, so every logging branch guarded by it is skipped.
	 */
	private static boolean debug() {
		return false;
	}

	/**
	 * Order matters here. formatArrays must run before anything reads this.params, and dLink must
	 * exist before the lookups. getHumanResource reads params[1], [15] and [23].
	 */
	private void init(Connection conn, secAdd sa, String district, String year,
			String[] params, boolean[] show) {
		this.conn = conn;
		this.sa = sa;
		this.district = district;
		this.year = year;
		formatArrays(params, show);
		dLink = new PCLDataLink(conn);
		humanResourceMap = getHumanResource();
		homeroomMap = getHomeroom();
		gradesPD = getGradeDescriptions();
		// Course types are loaded only for report types whose text contains "(Thai"; otherwise
		// courseTypeMap stays empty.
		if (this.params[23].contains("(Thai")) {
			getCourseTypes();
		}
	}

	/**
	 * Copies the caller's arrays into fixed-size ones so later fixed-index reads stay in range. A
	 * 20-element params leaves slots 20–23 as "". An input longer than 24 params or 30 flags
	 * throws ArrayIndexOutOfBoundsException in the copy loop.
	 */
	private void formatArrays(final String[] params, final boolean[] show) {
		this.params = new String[24];
		this.show = new boolean[30];
		for (int index = 0; index < this.params.length; index++) {
			this.params[index] = "";
		}
		for (int index = 0; index < params.length; index++) {
			this.params[index] = params[index];
		}
		for (int index = 0; index < this.show.length; index++) {
			this.show[index] = false;
		}
		for (int index = 0; index < show.length; index++) {
			this.show[index] = show[index];
		}
	}

	/**
	 * Finds the student among a comma-separated list of schools, restricted to enrollments active
	 * after asofdate. The school is then taken from the record found, so it must exist, and
	 * skipcodes feeds the attendance summary.
	 */
	public void addData(String schoolList, String sidno, String asofdate, isInCodeStore inSpec, String skipcodes) {

		student = getStudent(schoolList, sidno, asofdate);

		school = student.getSchool();
		
		this.inSpec = inSpec;

		processData(skipcodes);

	}

	/**
	 * The school is assigned before getStudent because that query binds this.school.
	 */
	public void addData(String school, String sidno) {

		this.school = school;

		student = getStudent(sidno);

		processData();

	}

	/**
	 * Re-reads the full STU0001 row by record number rather than using the passed object's fields.
	 * The school comes from that row.
	 */
	public void addData(studentRecord stu) {

		student = getStudentRecord(stu.getRecnum());

		school = student.getSchool();

		processData();

	}

	/**
	 * Passes an empty skip list, which getAttendanceSummary turns into skipping only code "P".
	 */
	private void processData() {

		processData("");

	}

	/**
	 * Builds one student's parameter map, runs grAllStudentGrades with it, and appends the
	 * resulting rows. Most entries depend on show/params flags, and the map is per student.
	 */
	private void processData(String skipCodes) {

		String homeTeacher = "";
		String counsel = "";

		// Must run before the map is filled, because it sets the schoolName and schoolPhone fields
		// read below.
		String principalName = getPrincipal();
		// Uses the student's school when params[13] is "SCHOOL ADDRESS", otherwise the fixed
		// sponsor code "700". getMailPermit below makes the same choice.
		String[] returnAddress = getReturnAddress(params[13]
				.equalsIgnoreCase("SCHOOL ADDRESS") ? school : "700");

		String[] mailPermit = getMailPermit(params[13]
				.equalsIgnoreCase("SCHOOL ADDRESS") ? school : "700");

		Vector summary = getAttendanceSummary(skipCodes);

		String[] gradeScale = getGradingScales();
		// Thai report types resolve the homeroom teacher's id through _formatName to a full titled
		// name, while other types show the raw homeroom value. With show[12] off the value is "".
		String homeroom = show[12] ? (params[23].contains("(Thai") ? _formatName(student.getHomeroomSid(), student.getHomeroom()) : student.getHomeroom()) : "";
		// With show[13] on, Thai types replace the counselor with a grade/team line built from
		// getGradeDesc.
		String counselor = show[13] ? (params[23].contains("(Thai") ? "English Program Grade " + getGradeDesc(student.getGrade()) + "  "
				+ student.getTeam() : student.getCounselor())
				: "";
		// Thai BP overrides the line just built with getGradeDesc1's longer grade text followed by
		// the team.
		if (show[13] && params[23].contains("(Thai BP)")) {
			counselor = getGradeDesc1(student.getGrade()) + "  "
				+ student.getTeam();
		}
		String advisor = show[16] ? student.getAdvisor() : "";
		String team = show[17] ? student.getTeam() : "";

		// A non-Thai grade "05" gives "GRADE:  05". Thai types give "Grade " plus the grade
		// description, two spaces, "No. " and the roster id.
		String gradeYear = params[23].contains("(Thai") ? "Grade "
				+ getGradeDesc(student.getGrade()) + "  No. " + student.getRosterId()
				: "GRADE:  " + student.getGrade();
		// Thai BP replaces this with a Thai-script label around the block room from
		// getBlockRoomNumber and the roster id.
		if (params[23].contains("(Thai BP)")) {
			gradeYear = "ชั้น " + getBlockRoomNumber() + "  เลขที่  "
					+ student.getRosterId();
		}
		// Only a "FINAL REPORT CARD" gets a promotion column name; show[11] chooses between the
		// two fail-code names. Other report types pass "".
		String promoType = "";
		if (params[0].equalsIgnoreCase("FINAL REPORT CARD")) {
			promoType = show[11] ? "fail_code2" : "fail_code";
		}
		int recordPeriod = getRecordPeriod();

		// A failure here is logged only. The GPA calls below still run against whatever state
		// gpaUtility holds.
		if (show[9]) {
			try {
				gpaUtility.setStudent(dLink, student, null, getSwitches());
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(),
						e.getMessage(), e.getStackTrace());
			}
		}

		// Combines the labels present. Homeroom "12b" with team "red" gives "HOME ROOM: 12B  TEAM:
		// RED". The non-short-circuit & only evaluates two length checks.
		if (homeroom.length() > 0 & team.length() > 0) {
			homeTeacher = "HOME ROOM: " + homeroom.toUpperCase().trim()
					+ "  TEAM: " + team.toUpperCase().trim();
		} else if (homeroom.length() > 0) {
			if (params[23].contains("(Thai BP)")) {
				homeTeacher = "ครูประจำชั้น  " + homeroom.toUpperCase().trim();
			} else {
				homeTeacher = "HOME ROOM: " + homeroom.toUpperCase().trim();
			}
		} else if (team.length() > 0) {
			homeTeacher = "TEAM: " + team.toUpperCase().trim();
		}

		// For country "TH" the counselor text is used unlabelled and the advisor is not added.
		if (params[15].equals("TH")) {
			counsel = counselor;
		} else if (counselor.length() > 0 & advisor.length() > 0) {
			counsel = "COUNSELOR: " + counselor.toUpperCase().trim()
					+ "  ADVISOR: " + advisor.toUpperCase().trim();
		} else if (counselor.length() > 0) {
			counsel = "COUNSELOR: " + counselor.toUpperCase().trim();
		} else if (advisor.length() > 0) {
			counsel = "ADVISOR: " + advisor.toUpperCase().trim();
		}

		HashMap parameter = new HashMap();
		parameter.put("schoolName", schoolName);
		parameter.put("schoolPhone", schoolPhone);
		parameter.put("principalName", principalName);
		parameter.put("returnAddress", returnAddress);
		parameter.put("mailPermit", mailPermit);
		parameter.put("gradeYear", gradeYear);
		parameter.put("homeTeacher", homeTeacher);
		parameter.put("counsel", counsel);
		parameter.put("orderBy", params[5]);
		parameter.put("atndSummary", summary);
		parameter.put("gradeScale", gradeScale);
		parameter.put("recordPeriod", recordPeriod);
		// District "049" gets only a newline here and receives gpaArray instead. All other
		// districts get the text line when show[9] is set.
		parameter
				.put("gpaLine",
						show[9] && !student.getDistrict().equals("049") ? getGpaLine(recordPeriod)
								: "\n");
		if (show[9] && student.getDistrict().equals("049")) {
			parameter.put("gpaArray", getGpaArray(recordPeriod));
		}
		parameter.put("hoorayLine", show[9] ? getHoorayWarnings(recordPeriod)
				: "");
		parameter.put("promoType", promoType);
		parameter.put("SHOW_COMMENTS", show[3] ? "true" : "false");
		// Because formatArrays sizes show to 30 and params to 24, the indexed reads in these try
		// blocks stay in range. The catch values serve as fallback defaults.
		try {
			parameter.put("SHOW_COMMENT_ASSESSMENT", show[25] ? "true"
					: "false");
		} catch (Exception e) {
			parameter.put("SHOW_COMMENT_ASSESSMENT", "true");
		}
		parameter.put("country", params[15]);

		parameter.put("RC_SHOWPERIOD", show[20] ? "true" : "false");

		try {
			parameter.put("RC_ACTIVECOURSEONLY", show[21] ? "true" : "false");
		} catch (Exception e) {
			parameter.put("RC_ACTIVECOURSEONLY", "false");
		}
		try {
			parameter.put("RC_SHOWCABS", show[22] ? "true" : "false");
		} catch (Exception e) {
			parameter.put("RC_SHOWCABS", "false");
		}
		try {
			parameter.put("RC_POLICYFAILURE", show[24] ? "true" : "false");
		} catch (Exception e) {
			parameter.put("RC_POLICYFAILURE", "false");
		}

		// getStudentFees catches its own errors, so on failure it still returns the "Fees Due"
		// label with an empty amount.
		try {
			parameter.put("feeLine", show[27] ? getStudentFees() : "");
		} catch (Exception e) {
			parameter.put("feeLine", "");
		}

		// The watermark is opened as a class-path resource relative to ResourceManager using
		// params[14]. getResourceAsStream yields null when nothing is found, and that null is
		// passed through.
		InputStream watermarkFile = null;

		try {
			ResourceManager resourceManager = new ResourceManager();
			watermarkFile = resourceManager.getClass().getResourceAsStream(params[14]);

		} catch (Exception ignore) {
			ignore = null;
		}

		parameter.put("WATERMARK", watermarkFile);

		// Per-course absence counts are computed only when show[22] is set. Any error just leaves
		// courseAtnd out of the map.
		try {
			if (show[22]) {
				HashMap courseAtnd = null;
				courseAtnd = getCourseAttendance(student, parameter);
				parameter.put("courseAtnd", courseAtnd);
				courseAtnd = null;
			}
		} catch (Exception ignore) {
			ignore = null;
		}

		try {
			parameter.put("rcformatS", String.valueOf(show[23]));
		} catch (Exception e) {
			parameter.put("rcformatS", "true");
		}

		parameter.put("HR_MAP", humanResourceMap);
		parameter.put("courseTypeMap", courseTypeMap);
		parameter.put("gradeManager", getGradeManager());
		parameter.put("inSpec", inSpec);
		try {
			parameter.put("userLang", params[22]);
		} catch (Exception e) {
			parameter.put("userLang", "en");
		}
		try {
			parameter.put("type", params[23]);
		} catch (Exception e) {
			parameter.put("type", params[0]);
		}
		try {
			parameter.put("uselongcoursename", show[26]);
		} catch (Exception e) {
			parameter.put("uselongcoursename", false);
		}
		
		// Set to "true" only for the "Current Recorded Grades" report type, compared
		// case-insensitively.
		parameter.put("ProcessAllGrades", params[0].equalsIgnoreCase("Current Recorded Grades") ? "true" : "false");
		
		// Consumes the parameter map built above and the current student to produce the grade
		// rows.
		grAllStudentGrades asg = new grAllStudentGrades(conn, sa, student, 3,
				parameter);

		// Test-score data is fetched once per student and shared by reference across that
		// student's flagged rows. A failure leaves it null.
		PamsData eocPD = null;
		if (show[19] || show[28]) {
			try {
				eocPD = getEOC();
			} catch (Exception e) {
			}
		}

		Vector rowV = asg.getDataVector();

		for (int index = 0; index < rowV.size(); index++) {
			Vector tempV = (Vector) rowV.elementAt(index);
			if (debug()) {
				miscLogFile
						.log(sa.getUserName(), _Class(), "processData"
								+ tempV);
			}
			// Each row grows by one element. It gets the EOC data only when its previous last
			// element is the string "true", and null otherwise, so all rows keep the same length.
			if (((String) tempV.lastElement()).equals("true")) {
				tempV.addElement(eocPD);
			} else {
				tempV.addElement(null);
			}
			rows.addElement(tempV);
		}
		rowV = null;
		asg = null;
	}

	/**
	 * Returns course name mapped to an absence total for the current date range, or an empty map
	 * when sa is null or any step fails.
	 */
	private HashMap getCourseAttendance(stStudentRecord student, HashMap param) {
		HashMap result = new HashMap();
		if (sa != null) {
			PamsData pd = new PamsData();
			// Turning dashes into slashes keeps character positions unchanged, so the substring
			// offsets below work for either separator.
			String mpFromDate = params[3].replaceAll("-", "/");
			String mpThruDate = params[4].replaceAll("-", "/");

			// params[20] always exists after formatArrays, so this default list is replaced by
			// that slot even when the slot is empty.
			String RC_SKIPCODES = "01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52";

			try {
				RC_SKIPCODES = params[20];
			} catch (Exception e) {
				RC_SKIPCODES = "01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52";
			}

			// Reorders an MM-DD-YYYY style string into YYYY-MM-DD by position: characters from
			// index 6 onward for the year, 0–2 for the month, 3–5 for the day.
			try {
				String ATF = mpFromDate.substring(6, mpFromDate.length()) + "-"
						+ mpFromDate.substring(0, 2) + "-"
						+ mpFromDate.substring(3, 5);
				String ATT = mpThruDate.substring(6, mpThruDate.length()) + "-"
						+ mpThruDate.substring(0, 2) + "-"
						+ mpThruDate.substring(3, 5);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				HashMap hm = new HashMap();
				hm.put("permissions", "RW");
				hm.put("strecnum", student.getRecnum());
				hm.put("year", student.getYear());
				hm.put("school", student.getSchool());
				hm.put("district", student.getDistrict());
				hm.put("grade", "");
				hm.put("skipCodes", RC_SKIPCODES);
				hm.put("sidno", student.getSidno());
				hm.put("strecnum", "" + student.getRecnum());
				hm.put("numSem", "-1");
				hm.put("fromDate", sdf.parse(ATF));
				hm.put("toDate", sdf.parse(ATT));
				hm.put("showSped", "ALL");
				hm.put("showRemote", false);
				hm.put("schedSiteOnly", false);
				hm.put("skipHistory", true);
				hm.put("showHistTotals", false);
				hm.put("onlySchool", true);
				hm.put("activeOnly", true);
				hm.put("alphaFilter", false);
				hm.put("alphaValue", "F");
				hm.put("numValue", "-1");
				hm.put("gradingPeriods", "P1,P2,P3,P4,P5,P6,P7,P8");
				hm.put("countFilter1", "0");
				hm.put("countFilter2", "0");
				hm.put("mode", "GET");
				hm.put("cat", "Attendance");
				hm.put("prog", "Attendance By Course And History");
				hm.put("runGrades", false);

				atByPDLogic myatp = new atByPDLogic();
				atByPDLogic logic = myatp;
				// The first row of the returned data holds a nested PamsData with one summary row
				// per course.
				pd = atByPDLogic.getData(dLink.getConnection(), hm, sa);
				if (pd != null) {
					pd.first();
					PamsData summary = (PamsData) pd.getObjectRow();
					summary.beforeFirst();
					// Strips the "(*)" marker so "MATH 7 (*)" is keyed as "MATH 7", and a blank
					// total is stored as "0". A repeated course name keeps the last total.
					while (summary.next()) {
						String course = summary.getString("course").replace(
								"(*)", "").trim();
						String count = StringUtil.scrub(""
								+ summary.getObject("total")).equals("") ? "0"
								: StringUtil.scrub(""
										+ summary.getObject("total"));
						result.put(course, count);
					}
					summary = null;
				}
				hm = null;
				pd = null;
				myatp = null;

			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(),
						e.getMessage(), e.getStackTrace());
			}
		}
		return result;
	}

	/**
	 * Looks up the full titled name for a staff id and falls back to the supplied name when the id
	 * is unknown or maps to "".
	 */
	private String _formatName(String id, String name) {
		String fname = name;
		fname = (String) humanResourceMap2.get(id);
		if (fname == null) {
			fname = name;
		} else if (fname.isEmpty()) {
			fname = name;
		}
		return fname;
	}

	/**
	 * The threshold is 150 for country "TH" and 8 otherwise. Grade "10" outside TH exceeds 8 and
	 * takes params[10], while grade "07" takes params[11]. A non-numeric grade or period leaves
	 * the default 1.
	 */
	private int getRecordPeriod() {

		int myInt = 1;

		int promo_gd = -1;

		try {
			int grade = (params[15].equals("TH")) ? 150 : 8;
			promo_gd = Integer.parseInt(student.getGrade());
			if (promo_gd > grade) {
				myInt = Integer.parseInt(params[10]);
			} else {
				myInt = Integer.parseInt(params[11]);
			}
		} catch (NumberFormatException nfe) {
		}

		return myInt;
	}

	private String getRoomNumber() {
		String room = "";
		String rm = (String) homeroomMap.get(student.getHomeroomSid());
		if (rm != null) {
			room = "/" + rm;
		}
		return room;
	}

	/**
	 * With show[18] set, three empty lines are returned. Otherwise the sponsor row only decides
	 * whether anything is filled: district "009" gets fixed permit text and all others get "".
	 * With no row, the array holds three nulls and is not cached.
	 */
	private String[] getMailPermit(String school) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String[] mPermit = { "", "", "" };

		if (show[18])
			return mPermit;

		Object value = schoolMailPermits.get(school);
		if (value == null) {
			mPermit = new String[3];
			try {
				pstmt = dLink
						.prepareStatement(
								"SELECT spname, spmaddress1,spmaddress2,spmcity,"
										+ "spstate,spmzip,spmzip4 FROM sponsor WHERE "
										+ "spdistrict = ? AND spschool = ? "
										+ "AND spyear = ? ", false);
				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, year);
				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),
							"getMailPermit: " + pstmt.toString());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					mPermit[0] = (district.equals("009") ? "PRESORTED\nFIRST-CLASS MAIL"
							: "");
					mPermit[1] = (district.equals("009") ? "SHREVEPORT, LA"
							: "");
					mPermit[2] = (district.equals("009") ? "PERMIT NO . 237"
							: "");
					schoolMailPermits.put(school, mPermit);
				}
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			} catch (SQLException pe) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), pe
						.getMessage(), pe.getStackTrace());
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
			}
		} else
			mPermit = (String[]) value;
		return mPermit;
	}

	/**
	 * Returns name, street and city lines for a sponsor school. The cache is shared with
	 * getPrincipal, which runs first in processData, so for the student's own school the entry
	 * stored there, with its formatting, is returned.
	 */
	private String[] getReturnAddress(String school) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String[] rAddress = { "", "", "" };

		Object value = schoolAddresses.get(school);
		if (value == null) {
			rAddress = new String[3];
			try {
				pstmt = dLink
						.prepareStatement(
								"SELECT spname, spmaddress1,spmaddress2,spmcity,"
										+ "spstate,spmzip,spmzip4 FROM sponsor WHERE "
										+ "spdistrict = ? AND spschool = ? "
										+ "AND spyear = ? ", false);
				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, year);
				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),
							"getReturnAddress: " + pstmt.toString());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					String add1 = formatData(rs.getString("spmaddress1"), "");
					String add2 = formatData(rs.getString("spmaddress2"), "");
					String city = formatData(rs.getString("spmcity"), "");
					String state = formatData(rs.getString("spstate"), "");
					String zip = formatData(rs.getString("spmzip"), "");
					String zip4 = formatData(rs.getString("spmzip4"), "");

					rAddress[0] = formatData(rs.getString("spname"), "");
					rAddress[1] = add2.isEmpty() ? add1 : add1 + ", " + add2;
					// The city line is city, one space, state, two spaces, zip, and "-zip4" only
					// when zip4 is non-empty.
					rAddress[2] = zip4.isEmpty() ? city + " " + state + "  "
							+ zip : city + " " + state + "  " + zip + "-"
							+ zip4;
					schoolAddresses.put(school, rAddress);
				}
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			} catch (SQLException pe) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), pe
						.getMessage(), pe.getStackTrace());
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
			}
		} else
			rAddress = (String[]) value;
		return rAddress;
	}

	/**
	 * A null value falls back to sub's string, and either one is trimmed and then scrubbed.
	 */
	private String formatData(Object object, Object sub) {
		String value = object != null ? object.toString().trim() : sub
				.toString().trim();
		return StringUtil.scrub(value);
	}

	/**
	 * Loads staff-to-room pairs for the whole district and year, only for country "TH". A staff id
	 * appearing on several rows keeps the last room read.
	 */
	private HashMap getHomeroom() {
		HashMap hrMap = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		if (params[15].equals("TH")) {
			try {
				pstmt = dLink.prepareStatement(
						"SELECT DISTINCT restaffnum, reroom "
								+ "from resource where redistrict = ? "
								+ "and reyear = ? ", false);
				pstmt.setString(1, district);
				pstmt.setString(2, year);

				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),
							"getHomeroom: " + pstmt.toString());

				rs = pstmt.executeQuery();
				while (rs.next()) {
					String id = rs.getString("restaffnum") != null ? rs
							.getString("restaffnum").trim() : "";
					String room = rs.getString("reroom") != null ? rs
							.getString("reroom").toUpperCase().trim() : "";
					hrMap.put(id, room);
				}

				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			} catch (SQLException pe) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), pe
						.getMessage(), pe.getStackTrace());
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
			}
		}
		return hrMap;
	}

	/**
	 * Parses each course_type entry as a code, a space and the text. Outside BP the description
	 * runs from after the first space to before the last space, so "AB Core Studies 2" gives "Core
	 * Studies". BP takes the text after the last space, giving "2". Entries without a space are
	 * skipped.
	 */
	private void getCourseTypes() {
		courseTypeMap = new HashMap();
		manReader mr = new manReader(dLink);
		Vector codes = mr.getVector("course_type");

		for (int a = 0; a < codes.size(); a++) {
			String code = StringUtil.scrub((String) codes.elementAt(a));
			String description = "";
			int begin = (params[23].contains("(Thai BP)")) ? code
					.lastIndexOf(" ") + 1 : code.indexOf(" ") + 1;
			int end = (params[23].contains("(Thai BP)")) ? code.length() : code
					.lastIndexOf(" ");
			if (code.indexOf(" ") >= 0) {
				description = code.substring(begin, end);
				code = code.substring(0, code.indexOf(" "));
				code = code.trim();
				description = description.trim();
				courseTypeMap.put(code, description);
			}
		}
	}

	/**
	 * Builds staff display names for everyone still employed as of params[1]. Outside TH the map
	 * value is the last name followed by the first initial, for example "LASTNAME F.". TH also
	 * maps the title through the title code list and fills humanResourceMap2.
	 */
	private HashMap getHumanResource() {
		HashMap hrMap = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		manReader mr = new manReader(dLink);
		Vector codes = mr.getVector("title");

		try {
			pstmt = dLink
					.prepareStatement(
							"SELECT DISTINCT pesid, petitle, pefirstname, pelastname, pealiastitle, pealiasfname, pealiaslname from personalinfo where pedistrict = ? and (peleavedate is null or peleavedate > to_date(?,'MM/DD/YYYY'))",
							false);
			pstmt.setString(1, district);
			pstmt.setString(2, params[1]);

			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),
						"getHumanResource: " + pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				String id = rs.getString("pesid") != null ? rs.getString(
						"pesid").trim() : "";
				String title = rs.getString("petitle") != null ? rs.getString(
						"petitle").toUpperCase().trim() : "";
				String fname = rs.getString("pefirstname") != null ? rs
						.getString("pefirstname").toUpperCase().trim() : "";
				String lname = rs.getString("pelastname") != null ? rs
						.getString("pelastname").toUpperCase().trim() : "";

				// For Thai BP each non-null alias field replaces its standard counterpart. A null
				// alias keeps the standard value.
				if (params[23].contains("(Thai BP)")) {
					title = rs.getString("pealiastitle") != null ? rs
							.getString("pealiastitle").toUpperCase().trim()
							: title;
					fname = rs.getString("pealiasfname") != null ? rs
							.getString("pealiasfname").toUpperCase().trim()
							: fname;
					lname = rs.getString("pealiaslname") != null ? rs
							.getString("pealiaslname").toUpperCase().trim()
							: lname;
				}

				if (params[15].equals("TH")) {
					String description = "";
					// The full last name is kept for humanResourceMap2 before the short map's last
					// name is cut to an initial plus ".".
					String fullLname = lname;
					if (lname.length() > 1) {
						lname = lname.substring(0, 1) + ".";
					}

					// look up the title description; an unmatched title is kept as is
					for (int a = 0; a < codes.size(); a++) {
						String code = StringUtil.scrub((String) codes
								.elementAt(a));
						if (code.indexOf(" ") >= 0) {
							description = code.substring(code.indexOf(" ") + 1,
									code.length());
							code = code.substring(0, code.indexOf(" "));
						}
						code = code.trim();

						// On a match the loop stops with that entry's description. Each
						// non-matching pass resets description to "", so after the loop it is
						// non-empty only on a match. An entry without a space is compared whole.
						if (code.equals(title)) {
							break;
						}
						description = "";
					}
					title = description.isEmpty() ? title : description;
					// BP puts only the first name in the short map, and the full name joins the
					// title directly to the first name with no space.
					if (params[23].contains("(Thai BP)")) {
						hrMap.put(id, fname);
						humanResourceMap2.put(id, title + fname + " "
								+ fullLname);
					} else {
						hrMap.put(id, title + " " + fname + " " + lname);
						humanResourceMap2.put(id, title + " " + fname
								+ " " + fullLname);
					}
				} else {
					if (fname.length() > 1) {
						fname = fname.substring(0, 1) + ".";
					}
					hrMap.put(id, lname + " " + fname);
				}

			}

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		} catch (SQLException pe) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), pe
					.getMessage(), pe.getStackTrace());
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
		}
		return hrMap;
	}

	/**
	 * Returns the upper-cased principal name for the current school. As side effects it sets
	 * schoolName/schoolPhone and caches name, phone and address. When no sponsor row exists,
	 * nothing is cached and the two fields keep the values left by the previous call.
	 */
	private String getPrincipal() {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String principal = "";

		Object value = principals.get(school);
		if (value == null) {
			String[] rAddress = { "", "", "" };
			try {
				pstmt = dLink
						.prepareStatement(
								"SELECT spprinctitle,spprincfname,spprinclname,"
										+ " spname, spmaddress1,spmaddress2,spmcity,spstate,"
										+ "spmzip,spmzip4, spphone1, spphone2 FROM sponsor "
										+ "WHERE spdistrict = ? AND spschool = ? "
										+ "AND spyear = ? ", false);
				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, year);
				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),
							"getPrincipal: " + pstmt.toString());
				rs = pstmt.executeQuery();

				while (rs.next()) {
					// Columns 1–3 are title, first and last name. Non-null parts are joined by
					// single spaces, so a null title yields just "FIRST LAST".
					for (int ii = 1; ii < 4; ii++) {
						if (rs.getObject(ii) != null) {
							principal += rs.getObject(ii);
							principal = principal.trim();
							principal += " ";
						}
					}
					// format name
					principal = principal.toUpperCase().trim();

					// save school name
					if (show[5]) {
						schoolName = rs.getString("spname") != null ? rs
								.getString("spname").trim() : "";

						if (params[23].contains("(Thai BP)")) {

							schoolName = "โรงเรียน" + schoolName;
						}
						String phone1 = rs.getString("spphone1") != null ? rs
								.getString("spphone1").trim() : "";
						String phone2 = rs.getString("spphone2") != null ? rs
								.getString("spphone2").trim() : "";

						// Only the leading three characters of phone1 and seven of phone2 are
						// used. "ABC" with "DEFGHIJ" gives "(ABC) DEF-GHIJ". Shorter values become
						// "".
						if (phone1.length() >= 3) {
							phone1 = "(" + phone1.substring(0, 3) + ") ";
						} else {
							phone1 = "";
						}
						if (phone2.length() >= 7) {
							phone2 = phone2.substring(0, 3) + "-"
									+ phone2.substring(3, 7);
						} else {
							phone2 = "";
						}
						schoolPhone = phone1 + phone2;
					} else {
						schoolName = "";
						schoolPhone = "";
					}
					rAddress[0] = schoolName;
					rAddress[1] = rs.getString("spmaddress1") != null ? rs
							.getString("spmaddress1").trim() : "";
					rAddress[1] = rs.getString("spmaddress2") != null ? rAddress[1]
							+ ", " + rs.getString("spmaddress2").trim()
							: rAddress[1];
					// This address line has no null handling per field, unlike getReturnAddress.
					// The zip4 suffix is added only when zip4 is non-null and non-blank.
					rAddress[2] = rs.getString("spmcity")
							+ "  "
							+ rs.getString("spstate")
							+ "    "
							+ rs.getString("spmzip")
							+ (rs.getString("spmzip4") != null ? !rs.getString(
									"spmzip4").trim().isEmpty() ? "-"
									+ rs.getString("spmzip4").trim() : "" : "");
					principals.put(school, principal);
					schoolNames.put(school, schoolName);
					schoolPhones.put(school, schoolPhone);
					schoolAddresses.put(school, rAddress);
				}

				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			} catch (SQLException pe) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), pe
						.getMessage(), pe.getStackTrace());
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
				if (pstmt != null) {
					try {
						pstmt.close();
						pstmt = null;
					} catch (Exception ignore) {
						ignore = null;
					}
				}
			}
		} else {
			principal = value.toString();
			// Names and phones are cached even when show[5] was off (as ""), so a hit re-checks
			// show[5] rather than trusting the stored value.
			schoolName = show[5] ? schoolNames.get(school).toString() : "";
			schoolPhone = show[5] ? schoolPhones.get(school).toString() : "";
		}

		return principal;
	}

	/**
	 * Returns attendance totals for the params[3]..params[4] range, or ten blanks when show[1] is
	 * off or an error occurs.
	 */
	private Vector getAttendanceSummary(String skipCodes) {
		Vector sumVec = new Vector(Arrays.asList(new String[] { "", "", "", "",
				"", "", "", "", "", "" }));

		if (show[1]) {
			try {
				String ATF = params[3].substring(6, params[3].length()) + "-"
						+ params[3].substring(0, 2) + "-"
						+ params[3].substring(3, 5);
				String ATT = params[4].substring(6, params[4].length()) + "-"
						+ params[4].substring(0, 2) + "-"
						+ params[4].substring(3, 5);

				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),
							"getAttendanceSummary: " + ATF + " - " + ATT);
				// An empty skip list means only code "P" is skipped. Otherwise the comma-separated
				// codes are used as given, without trimming.
				Vector skipV = new Vector();
				if (skipCodes.equals("")) {
					skipV.addElement("P");
				} else {
					String[] codes = skipCodes.split(",");
					for (int a = 0; a < codes.length; a++) {
						skipV.addElement(codes[a]);
					}
				}

				AttendanceByDay abd = new AttendanceByDay(dLink.getConnection(), district,
						school, year, student.getSidno(), ATF, ATT, skipV,
						true, false, true);
				sumVec = abd.getSummaryDataRows();
				// Removing indexes 11, 10, 1 and 0 in descending order keeps each earlier removal
				// from shifting the positions still to be removed. A 12-element vector ends with 8
				// elements.
				sumVec.removeElementAt(11);
				sumVec.removeElementAt(10);
				sumVec.removeElementAt(1);
				sumVec.removeElementAt(0);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
						.getMessage(), e.getStackTrace());
			}
		}
		return sumVec;
	}

	/**
	 * Cached per school-plus-grade key. With show[4] off, twelve blanks are cached and returned.
	 */
	private String[] getGradingScales() {
		String[] scales;
		Object value = gradingScales.get(school + student.getGrade());
		if (value == null) {
			scales = (show[4]) ? buildScales() : new String[] { "", "", "", "",
					"", "", "", "", "", "", "", "" };
			gradingScales.put(school + student.getGrade(), scales);
		} else {
			scales = (String[]) value;
		}
		return scales;
	}

	/**
	 * Cached per school-plus-grade key. The manager is given the same cached switches under a
	 * "school|grade" key.
	 */
	private GradeManager getGradeManager() {
		GradeManager gradeManager;
		Object value = gradeManagerMap.get(school + student.getGrade());
		if (value == null) {
			gradeManager = new GradeManager(conn, district, school, year, "",
					"", "");
			gradeManager.setSwitches(school + "|" + student.getGrade(),
					getSwitches());
			gradeManagerMap.put(school + student.getGrade(), gradeManager);
		} else {
			gradeManager = (GradeManager) value;
		}
		return gradeManager;
	}

	/**
	 * Loads grade-specific settings once per school-plus-grade key. Every other scale, period-date
	 * and message lookup goes through this.
	 */
	private siSwitches getSwitches() {
		siSwitches switches;
		Object value = switchesMap.get(school + student.getGrade());
		if (value == null) {
			switches = new siSwitches(conn, district, school, year, student
					.getGrade());
			switchesMap.put(school + student.getGrade(), switches);
		} else {
			switches = (siSwitches) value;
		}
		return switches;
	}

	/**
	 * Fills twelve strings: slot 0 is the left title, 1–5 the left lines, 6 the right title and
	 * 7–11 the right lines, matching the leftScale_0..5 and rightScale_0..5 headers. Custom scales
	 * take their symbols from the utility, and other scales use the fixed letters A–F in order.
	 */
	private String[] buildScales() {
		String[] scales = new String[12];
		String[] letter = { "A", "B", "C", "D", "F" };
		String standard;
		String alternate;
		String validSymbols;
		final String SPACE = " ";
		String[] symbolsStd;
		String[] symbolsAlt;

		siSwitches switches = getSwitches();
		gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();
		if (scaleUtil.useCustomScale()) {
			standard = scaleUtil.getDefaultStandardScale();
			alternate = scaleUtil.getDefaultAlternateScale();
			validSymbols = scaleUtil.getValidSymbols(standard);
			// The "_R_E_W_P_I" run is removed before splitting on "_", so those symbols never get
			// a line. When fewer than five symbols remain, the unused slots are "".
			validSymbols = validSymbols.replaceAll("_R_E_W_P_I", "");
			symbolsStd = validSymbols.split("_");
			validSymbols = scaleUtil.getValidSymbols(alternate);
			validSymbols = validSymbols.replaceAll("_R_E_W_P_I", "");
			symbolsAlt = validSymbols.split("_");
			int index;
			// When both scales are the same, the left column shows each symbol's alpha range and
			// the right column its numeric range from the standard scale.
			if (standard.equals(alternate)) {
				for (index = 0; index < 12; index++) {
					if (index == 0) {
						scales[index] = "GPA Scale";
					} else if (index == 6) {
						scales[index] = "Numeric Scale";
					} else if (index < 6) {
						if ((symbolsStd.length) > (index - 1)) {
							letter[index - 1] = symbolsStd[index - 1];
							scales[index] = letter[index - 1]
									+ "="
									+ dFormat(
											(float) scaleUtil
													.getLowHighAlphaForSymbol(
															standard,
															letter[index - 1],
															true), 5)
									+ "-"
									+ dFormat(
											(float) scaleUtil
													.getLowHighAlphaForSymbol(
															standard,
															letter[index - 1],
															false), 5);
						} else {
							scales[index] = "";
						}
					} else {
						if (symbolsStd.length > (index - 7)) {
							letter[index - 7] = symbolsStd[index - 7];
							scales[index] = letter[index - 7]
									+ "="
									+ dFormat((float) scaleUtil
											.getLowHighNumericForSymbol(
													standard, letter[index - 7],
													true), 6)
									+ "-"
									+ dFormat(
											(float) scaleUtil
													.getLowHighNumericForSymbol(
															standard,
															letter[index - 7],
															false), 7);
						} else {
							scales[index] = "";
						}
					}
				}
			} else {
				// When the scales differ, the left column shows standard alpha and numeric ranges
				// side by side, and the right column shows the same for the alternate scale.
				for (index = 0; index < 12; index++) {
					if (index == 0) {
						scales[index] = "Standard Scale";
					} else if (index == 6) {
						scales[index] = "Alternate Scale";
					} else if (index < 6) {
						if ((symbolsStd.length) > (index - 1)) {
							letter[index - 1] = symbolsStd[index - 1];
							scales[index] = letter[index - 1]
									+ "="
									+ dFormat(
											(float) scaleUtil
													.getLowHighAlphaForSymbol(
															standard,
															letter[index - 1],
															true), 5)
									+ "-"
									+ dFormat(
											(float) scaleUtil
													.getLowHighAlphaForSymbol(
															standard,
															letter[index - 1],
															false), 5)
									+ SPACE
									+ SPACE
									+ dFormat(
											(float) scaleUtil
													.getLowHighNumericForSymbol(
															standard,
															letter[index - 1],
															true), 6)
									+ "-"
									+ dFormat(
											(float) scaleUtil
													.getLowHighNumericForSymbol(
															standard,
															letter[index - 1],
															false), 7);
						} else {
							scales[index] = "";
						}
					} else {
						if (symbolsAlt.length > (index - 7)) {
							letter[index - 7] = symbolsAlt[index - 7];
							scales[index] = letter[index - 7]
									+ "="
									+ dFormat((float) scaleUtil
											.getLowHighAlphaForSymbol(alternate,
													letter[index - 7], true), 5)
									+ "-"
									+ dFormat((float) scaleUtil
											.getLowHighAlphaForSymbol(alternate,
													letter[index - 7], false),
											5)
									+ SPACE
									+ SPACE
									+ dFormat(
											(float) scaleUtil
													.getLowHighNumericForSymbol(
															alternate,
															letter[index - 7],
															true), 6)
									+ "-"
									+ dFormat(
											(float) scaleUtil
													.getLowHighNumericForSymbol(
															alternate,
															letter[index - 7],
															false), 7);
						} else {
							scales[index] = "";
						}
					}
				}
			}
		} else {
			// For non-custom scales, the letter index 0–4 is passed straight to the switches'
			// low/high getters.
			if (switches.hasAlternateScale()) {
				for (int index = 0; index < 12; index++) {
					if (index == 0) {
						scales[index] = "Standard Scale";
					} else if (index == 6) {
						scales[index] = "Alternate Scale";
					} else if (index < 6) {
						scales[index] = letter[index - 1]
								+ "="
								+ dFormat(switches.getLowAlpha(index - 1), 5)
								+ "-"
								+ dFormat(switches.getHighAlpha(index - 1), 5)
								+ SPACE
								+ SPACE
								+ dFormat(switches.getLowNumeric(index - 1), 6)
								+ "-"
								+ dFormat(switches.getHighNumeric(index - 1), 7);
					} else {
						scales[index] = letter[index - 7]
								+ "="
								+ dFormat(
										switches.getLowAltAlpha(index - 7), 5)
								+ "-"
								+ dFormat(switches.getHighAltAlpha(index - 7),
										5)
								+ SPACE
								+ SPACE
								+ dFormat(switches.getLowAltNumeric(index - 7),
										6)
								+ "-"
								+ dFormat(
										switches.getHighAltNumeric(index - 7),
										7);
					}
				}
			} else {
				for (int index = 0; index < 12; index++) {
					if (index == 0) {
						scales[index] = "GPA Scale";
					} else if (index == 6) {
						scales[index] = "Numeric Scale";
					} else if (index < 6) {
						scales[index] = letter[index - 1] + "="
								+ dFormat(switches.getLowAlpha(index - 1), 5)
								+ "-"
								+ dFormat(switches.getHighAlpha(index - 1), 5);
					} else {
						scales[index] = letter[index - 7]
								+ "="
								+ dFormat(switches.getLowNumeric(index - 7), 6)
								+ "-"
								+ dFormat(switches.getHighNumeric(index - 7), 7);
					}
				}
			}
		}
		return scales;
	}
	
	/**
	 * Sums debit minus credit over the student's open fee accounts. Debit "$1,200.00" with credit
	 * "200" gives 1000, shown as "$1,000.00". Blank amounts count as 0, and no rows gives "$0.00".
	 */
	private String getStudentFees() {
		String totalFeeStr = "\nFees Due: ";
		String formattedFee = "";
		PreparedStatement feeStmt = null;
		ResultSet feeRs = null;
		try {
			String feeSql = "select * from feeaccount,feeledger "
					+ "where feeledger.sidno = ? "
					+ "and feeaccount.district = ? "
					+ "and feeaccount.district=feeledger.district "
					+ "and feeaccount.feeid=feeledger.feeid "
					+ "and feeaccount.sidno=feeledger.sidno "
					+ "and feeaccount.closedate is null ";
			feeStmt = dLink.prepareStatement(feeSql, false);
			feeStmt.setString(1, StringUtil.scrub(student.getSidno()));
			feeStmt.setString(2, StringUtil.scrub(student.getDistrict()));
			feeRs = feeStmt.executeQuery();

			double totalfees = 0.00;
			double debit;
			double credit;
			String debitS;
			String creditS;

			while (feeRs.next()) {
				debitS = StringUtil.scrub(feeRs.getString("debit"));
				if (debitS.equals("")) {
					debitS = "0.00";
				}
				creditS = StringUtil.scrub(feeRs.getString("credit"));
				if (creditS.equals("")) {
					creditS = "0.00";
				}
				// "$" and "," are stripped because Double.parseDouble rejects them.
				debitS = debitS.replaceAll("\\$", "");
				debitS = debitS.replaceAll("\\,", "");
				creditS = creditS.replaceAll("\\$", "");
				creditS = creditS.replaceAll("\\,", "");

				debit = Double.parseDouble(debitS);
				credit = Double.parseDouble(creditS);

				totalfees = totalfees + (debit - credit);

			}

			DecimalFormat decimalFormat = new DecimalFormat("$#,###,##0.00");
			formattedFee = decimalFormat.format(totalfees) + "\n";

		} catch (Exception e) {
			// on error the fee amount is left empty
		} finally {
			if (feeRs != null) {
				try {
					feeRs.close();
					feeRs = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
			if (feeStmt != null) {
				try {
					feeStmt.close();
					feeStmt = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
		}

		return totalFeeStr + formattedFee;

	}	
	

	/**
	 * Progress reports get no messages. Report card setting 7 chooses the kind: "N" gives none,
	 * "W" only GPA warnings, "H" only attendance/discipline and honor-roll messages, and any other
	 * value gives both. The marking period dates come from zero-based index pd - 1.
	 */
	private String getHoorayWarnings(int pd) {
		StringBuffer info = new StringBuffer("");
		if (params[0].toUpperCase().indexOf("PROGRESS") < 0) {
			siSwitches switches = getSwitches();
			String messageType = switches.getReportCardSetting(7);
			if (!messageType.equals("N")) {
				String fromDate = switches.getMPFromDate(pd - 1);
				String thruDate = switches.getMPThruDate(pd - 1);
				if (!messageType.equals("W")) {
					info.append(getAtndDiscHooray(fromDate, thruDate, pd));
					info.append(getHonorRollHooray(pd));
				}
				if (!messageType.equals("H")) {
					info.append(getGpaWarning(pd));
				}
			}
		}
		return info.toString();
	}

	/**
	 * Each check adds a "no records" phrase when its query returns no rows. Both empty for period
	 * 3 gives "** HOORAY * No Absence Nor Discipline Records For Grading Period 3 !". An error or
	 * a disabled check adds nothing.
	 */
	private String getAtndDiscHooray(String fDate, String tDate, int pd) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String HOORAY = "** HOORAY * No ";
		String RECORDS = "";
		String NOR = " Nor ";
		String PERIOD = " Records For Grading Period ";

		// only check if flags are on
		if (show[0] | show[1]) {
			// search for attendance records
			try {
				pstmt = dLink
						.prepareStatement(
								"SELECT atrecdate FROM ATTENDANCE "
										+ "WHERE atdistrict = ? and atsidno = ? "
										+ "AND atrecdate >= to_date(?,'MM-DD-YYYY') AND atrecdate <= to_date(?,'MM-DD-YYYY') "
										+ "and (atcoe != 'P' AND atcoe != 'p') ",
								false);
				pstmt.setString(1, student.getDistrict());
				pstmt.setString(2, student.getSidno());
				pstmt.setString(3, fDate);
				pstmt.setString(4, tDate);
				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),
							"getAtndDiscHooray: " + pstmt.toString());

				rs = pstmt.executeQuery();
				// rs.last() returns false only for an empty result, so this uses a scrollable
				// cursor to test for zero rows.
				if (!rs.last()) {
					RECORDS += "Absence";
				}
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			} catch (SQLException ae) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), ae
						.getMessage(), ae.getStackTrace());
			}
		}

		// only check if flags are on
		if (show[2])

		{
			try {
				pstmt = dLink
						.prepareStatement(
								"SELECT dirdate FROM DISCIPLINE WHERE didistrict = ? and disidno = ? "
										+ "AND dirdate >= to_date(?,'MM-DD-YYYY') AND dirdate <= to_date(?,'MM-DD-YYYY') ",
								false);

				pstmt.setString(1, student.getDistrict());
				pstmt.setString(2, student.getSidno());
				pstmt.setString(3, fDate);
				pstmt.setString(4, tDate);
				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),
							"getAtndDiscHooray: " + pstmt.toString());

				rs = pstmt.executeQuery();
				// search for discipline records
				if (!rs.last()) {
					if (RECORDS.length() > 0)
						RECORDS += NOR + "Discipline";
					else
						RECORDS = "Discipline";
				}
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			} catch (SQLException ae) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), ae
						.getMessage(), ae.getStackTrace());
			}

		}

		return (RECORDS.length() > 0 ? HOORAY + RECORDS + PERIOD + pd + " !\n"
				: "");
	}

	/**
	 * Used only for district "049". params[12] selects the cumulative type.
	 */
	private String[] getGpaArray(int pd) {
		String cumtype = params[12];
		return gpaUtility.getGpaArray(pd, cumtype);
	}

	/**
	 * An empty params[12] uses the default GPA line, otherwise the named cumulative type. The text
	 * always starts with a newline, and on error that newline alone is returned.
	 */
	private String getGpaLine(int pd) {
		String line = "\n"; 
		try {
			String cumtype = params[12];
			line = cumtype.isEmpty() ? "\n" + gpaUtility.getGpaLine(pd) : "\n"
					+ gpaUtility.getGpaLine(pd, cumtype);
			if (params[23].contains("(Thai BP)")) {
				// "GPA  SEMESTER" must be replaced before plain "SEMESTER", or the later
				// replacement would leave "GPA  " in front of the Thai-script text.
				line = line
						.replace("GPA  SEMESTER",
								"ผลการเรียนเฉลี่ยภาคเรียนที่");
				line = line.replace("SEMESTER",
						"ผลการเรียนเฉลี่ยภาคเรียนที่");
				line = line.replace("ALL YEAR",
						"ผลการเรียนเฉลี่ยรวมปีการศึกษา");
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());
		}
		
	      // The rank line is appended only for Thai BP with show[29] set, and its failure leaves
	      // the GPA line intact.
	      if (params[23].contains("(Thai BP)") && (show[29])) {
	    	    try {
	    	      line = new StringBuilder().append(line).append("\n").append(gpaUtility.getThaiRankLine(pd)).toString();
	    	    }
	    	    catch (Exception e) {
	    	      miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	    	    }
	    	  }
		
		
		System.out.println("getGpaLine: " + line);
		return line;
		
	}

	/**
	 * The period-over-period warning needs an earlier period, so it starts at pd 2. The low-GPA
	 * warning is checked for every period.
	 */
	private String getGpaWarning(int pd) {
		String warningLine = "";
		if (pd > 1)
			try {
				warningLine += gpaUtility.getGpaWarning(pd);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
						.getMessage(), e.getStackTrace());
			}
		try {
			warningLine += gpaUtility.getGpaLowWarning(pd);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());
		}
		return warningLine;
	}

	/**
	 * As with warnings, the GPA improvement message starts at pd 2, and the honor-roll message is
	 * checked for every period.
	 */
	private String getHonorRollHooray(int pd) {
		String honorLine = "";
		if (pd > 1)
			try {
				honorLine += gpaUtility.getGpaHooray(pd);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
						.getMessage(), e.getStackTrace());
			}

		try {
			honorLine += gpaUtility.getHonorRollHooray(pd);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());
		}
		return honorLine;
	}

	/**
	 * Formats to three decimals and left-pads with spaces to the given width. 3.5f at width 5
	 * gives "3.500", while 90f at width 7 gives " 90.000".
	 */
	private String dFormat(float value, int size) {
		DecimalFormat df = new DecimalFormat("0.000");
		String fString = df.format(value);
		while (fString.length() < size) {
			fString = " " + fString;
		}
		return fString;
	}

	/**
	 * Returns the first STU0001 row for the record number, or null when none is found or the query
	 * fails.
	 */
	private stStudentRecord getStudentRecord(String recnum) {
		stStudentRecord studentRecord = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = dLink.prepareStatement("SELECT * FROM STU0001 WHERE RECNUM = "
					+ recnum, false);
			rs = pstmt.executeQuery();

			if (rs.first()) {
				studentRecord = new stStudentRecord(rs);
			}

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());

		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
		}

		return studentRecord;
	}

	/**
	 * First looks for enrollments not ended before params[1]. If none exist it retries without the
	 * date filter. The ORDER BY on entry and leave dates, newest first, makes the first row the
	 * most recent enrollment.
	 */
	private stStudentRecord getStudent(String sidno) {
		stStudentRecord studentRecord = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = dLink
					.prepareStatement(
							"SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? "
									+ "AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ORDER BY STEDATE DESC, STLDATE DESC",
							false);
			pstmt.setString(1, sidno);
			pstmt.setString(2, district);
			pstmt.setString(3, school);
			pstmt.setString(4, year);
			pstmt.setString(5, params[1]);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),
						"getStudent: " + pstmt.toString());
			rs = pstmt.executeQuery();

			if (!rs.first()) {
				pstmt = dLink
						.prepareStatement(
								"SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool = ? AND styear = ? "
										+ "ORDER BY STEDATE DESC, STLDATE DESC",
								false);
				pstmt.setString(1, sidno);
				pstmt.setString(2, district);
				pstmt.setString(3, school);
				pstmt.setString(4, year);
				rs = pstmt.executeQuery();
			}

			if (rs.first()) {
				studentRecord = new stStudentRecord(rs);
			}

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());

		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
		}

		return studentRecord;
	}

	/**
	 * Same two-step search as the single-school version, but across a comma-separated school list
	 * bound one placeholder per school. When several rows match, the loop keeps the last one read,
	 * and this query has no ORDER BY.
	 */
	private stStudentRecord getStudent(String schoolList, String sidno, String asofdate) {
		stStudentRecord studentRecord = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String[] schools = StringUtil.scrub(schoolList).split(",");
			String schoolMarkers = placeholders(schools.length);
			pstmt = dLink
					.prepareStatement(
							"SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool in ("+schoolMarkers+") AND styear = ? "
									+ "AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ",
							false);
			int paramIndex = 1;
			pstmt.setString(paramIndex++, sidno);
			pstmt.setString(paramIndex++, district);
			for (int s = 0; s < schools.length; s++) {
				pstmt.setString(paramIndex++, schools[s].trim());
			}
			pstmt.setString(paramIndex++, year);
			pstmt.setString(paramIndex++, asofdate);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),
						"getStudent: " + pstmt.toString());
			rs = pstmt.executeQuery();

			if (!rs.first()) {
				pstmt = dLink
						.prepareStatement(
								"SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool in ("+schoolMarkers+") AND styear = ? ",
								false);

				paramIndex = 1;
				pstmt.setString(paramIndex++, sidno);
				pstmt.setString(paramIndex++, district);
				for (int s = 0; s < schools.length; s++) {
					pstmt.setString(paramIndex++, schools[s].trim());
				}
				pstmt.setString(paramIndex++, year);
				rs = pstmt.executeQuery();
			} else {
				// The rs.first() test above moved the cursor onto row one. Rewinding keeps the
				// while loop from skipping that row.
				rs.beforeFirst();
			}

			while (rs.next()) {
				studentRecord = new stStudentRecord(rs);
			}

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());

		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
		}

		return studentRecord;
	}

	/**
	 * Builds a comma-separated bind list, so 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Header and data for the single-row message shown when no student is found.
	 */
	public Vector getSumHeaderVector() {
		return new Vector(Arrays.asList(new String[] { "TITLE", "MESSAGE" }));
	}

	public Vector getSumDataVector() {
		Vector vec = new Vector(1, 1);
		vec
				.addElement(new Vector(
						Arrays
								.asList(new String[] {
										"No students located",
										"No students having grades were located matching search criteria.\nPlease check your setup criteria and try again." })));
		return vec;
	}

	/**
	 * The column order here must match the element order of each row in rows, whose final element
	 * is the one appended in processData.
	 */
	public Vector getHeaderVector() {
		return new Vector(Arrays.asList(new String[] { "Sidno",
				"School_Number", "School_Name", "Principal_Name",
				"Student_Name", "Student_Add1", "Student_Add2",
				"Student_Grade", "Homeroom", "Counselor", "Sched_Type",
				"Subject", "P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "E1",
				"E2", "E3", "E4", "S1", "S2", "S3", "S4", "F1", "F2", "Teacher",
				"CUP", "CUE", "ABS", "leftScale_0", "leftScale_1",
				"leftScale_2", "leftScale_3", "leftScale_4",
				"leftScale_5", "rightScale_0", "rightScale_1",
				"rightScale_2", "rightScale_3", "rightScale_4",
				"rightScale_5", "Gpa_Line", "Fee_Line", "Hooray_Line", "Violation", "Promotion", "ATTFULL", "ATTHALF",
				"ATTOTHER", "ATTUEX", "ATTSUSP", "ATTEX", "ATTEXT",
				"ATTPRES", "ATTTARDY", "ATTLATE", "conduct_1", "conduct_2",
				"conduct_check_minus", "conduct_3", "SHOW_EXAMS",
				"SHOW_SEMESTERS", "SHOW_FINALS", "SHOW_CREDITS",
				"Return_Add1", "Return_Add2", "Return_Add3", "WATERMARK", "STUDENT_PHOTO", "class_mark", 
				"city_state", "permit_no", "School_Phone", "StaffId",
				"Section", "Last_Record", "jtmds-eocPD"}));
	}
	public Vector getDataVector() {
		return rows;
	}

	/**
	 * Drops rows whose element 11 (the Subject column) is "No Grades Found". The index steps back
	 * after each removal so the row shifted into that slot is still checked. It modifies rows in
	 * place and returns the TITLE/MESSAGE header when nothing remains, which pairs with
	 * getNoStudentVector.
	 */
	public Vector getRCHeaderVector() {
		for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
			Vector v = (Vector) rows.elementAt(rowIndex);
			String element_11 = StringUtil.scrub((String) v.elementAt(11));
			if (element_11.equals("No Grades Found")) {
				rows.removeElementAt(rowIndex);
				rowIndex--;
			}
		}
		return rows.size() > 0 ? getHeaderVector() : new Vector(Arrays
				.asList(new String[] { "TITLE", "MESSAGE" }));
	}

	/**
	 * Applies the same filter as getRCHeaderVector, so calling either first leaves rows the same.
	 */
	public Vector getRCDataVector() {
		for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
			Vector v = (Vector) rows.elementAt(rowIndex);
			String element_11 = StringUtil.scrub((String) v.elementAt(11));
			if (element_11.equals("No Grades Found")) {
				rows.removeElementAt(rowIndex);
				rowIndex--;
			}
		}
		return rows.size() > 0 ? rows : getNoStudentVector();

	}

	private Vector getNoStudentVector() {
		Vector vec = new Vector(1, 1);
		vec
				.addElement(new Vector(
						Arrays
								.asList(new String[] {
										"No students located",
										"No students having grades were located matching search criteria.\nPlease check your setup criteria and try again." })));
		return vec;
	}

	/**
	 * A null argument resets rows to an empty vector, so the getRC* methods never see null.
	 */
	public void setDataVector(Vector data) {
		rows = (data == null ? new Vector() : data);
	}

	/**
	 * Report-wide parameters that do not depend on the current student. A new JRFileVirtualizer
	 * with two in-memory pages is created on every call.
	 */
	public Map getParameters() {
		Map parameters = new HashMap();
		parameters.put("REPORT_VIRTUALIZER", new JRFileVirtualizer(2));
		parameters.put("REPORT_CONNECTION", conn);
		parameters.put("REPORT_TYPE", params[0].toUpperCase());
		parameters.put("REPORT_DATE", params[2]);
		parameters.put("ADF", params[3]);
		parameters.put("ADT", params[4]);
		parameters.put("REPORT_DATE_THAI", params[17]);
		parameters.put("ADF_THAI", params[18]);
		parameters.put("ADT_THAI", params[19]);
		parameters.put("SHOW_ABS_DET", show[0] ? "true" : "false");
		parameters.put("SHOW_ABS_SUM", show[1] ? "true" : "false");
		parameters.put("SHOW_DISCIPLINE", show[2] ? "true" : "false");
		parameters.put("SHOW_COMMENTS", show[3] ? "true" : "false");
		try {
			parameters.put("SHOW_COMMENT_ASSESSMENT", show[25] ? "true"
					: "false");
		} catch (Exception e) {
			parameters.put("SHOW_COMMENT_ASSESSMENT", "true");
		}
		parameters.put("District_Number", district);
		parameters.put("School_Year", year);
		// Thai EP shows "20" plus the first two characters of year, so "2425" gives "2024". Thai
		// BP uses getThaiYear.
		if (params[23].contains("(Thai EP)")) {
			parameters.put("School_Year", "20" + year.substring(0, 2));
		} else if (params[23].contains("(Thai BP)")) {
			parameters.put("School_Year", getThaiYear());
		}
		parameters.put("TOP_MESSAGE", params[8]);
		parameters.put("BTM_MESSAGE", params[9]);
		parameters.put("SHOW_GPA", show[9] ? "true" : "false");
		parameters.put("SHOW_ADDRESS", show[6] ? "true" : "false");
		// The signature labels fall back to fixed text when params[6] or params[7] is empty, and
		// become "" when their show flag is off.
		parameters.put("SHOW_GUARDIAN", show[7] ? (params[6].isEmpty() ? "PARENT OR GUARDIAN SIGNATURE" : params[6]) : "");
		parameters.put("SHOW_PRINCIPAL", show[8] ? (params[7].isEmpty() ? "PRINCIPAL" : params[7]) : "");
		parameters.put("SHOW_HIGHLIGHT", show[14] ? "true" : "false");
		parameters.put("SHOW_EOC", show[19] || show[28] ? "true" : "false");
		try {
			parameters.put("SHOW_SP", show[24] ? "true" : "false");
		} catch (Exception e) {
			parameters.put("SHOW_SP", "false");
		}
		try {
			parameters.put("HEADER_SPACE", params[21]);
		} catch (Exception e) {
			parameters.put("HEADER_SPACE", "");
		}
		try {
			parameters.put("RC_SHOWCABS", show[22] ? "true" : "false");
		} catch (Exception e) {
			parameters.put("RC_SHOWCABS", "false");
		}
		parameters.put("VERSION", (_Class() + " v" + getVersion()));
		return parameters;
	}

	/**
	 * Finds the Code row equal to the grade and trims its Comment. Outside BP it keeps the text
	 * from the first "G" to the end, so "ABC G5" gives "G5". BP keeps the text after the first "."
	 * up to the first "G". No matching row gives "", and a failed cut is logged and leaves the
	 * whole comment.
	 */
	private String getGradeDesc(String grade) {
		String value = grade;
		try {
			if (gradesPD.beforeFirst()) {
				while (gradesPD.next()) {
					value = gradesPD.getString("Code") != null ? gradesPD
							.getString("Code").trim() : "";
					if (value.equals(grade)) {
						value = gradesPD.getString("Comment") != null ? gradesPD
								.getString("Comment").trim()
								: "";
						int index = (params[23].contains("(Thai BP)")) ? value
								.indexOf(".") + 1 : value.indexOf("G");
						int end = (params[23].contains("(Thai BP)")) ? value
								.indexOf("G") : value.length();
						value = value.substring(index, end);
						break;
					}
					value = "";
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());
		}
		return value;
	}

	/**
	 * The same cut as getGradeDesc, wrapped in a Thai-script prefix and suffix. The alternate pair
	 * is chosen when the grade occurs as a substring of the fixed comma list.
	 */
	private String getGradeDesc1(String grade) {
		String value = grade;
		try {
			if (gradesPD.beforeFirst()) {
				while (gradesPD.next()) {
					value = gradesPD.getString("Code") != null ? gradesPD
							.getString("Code").trim() : "";
					if (value.equals(grade)) {
						value = gradesPD.getString("Comment") != null ? gradesPD
								.getString("Comment").trim()
								: "";
						int index = (params[23].contains("(Thai BP)")) ? value
								.indexOf(".") + 1 : value.indexOf("G");
						int end = (params[23].contains("(Thai BP)")) ? value
								.indexOf("G") : value.length();
						value = value.substring(index, end);
						break;
					}
					value = "";
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());
		}
		String prefix = "ชั้นประถมศึกษาปีที่";
		String suffix = "แผนกสามัญ";
		if ("151,152,153,161,162,163".contains(grade)) {
			prefix = "ชั้นมัธยมศึกษาปีที่";
			suffix = "แผนกการเรียน";
		}
		return prefix + " " + value + " " + suffix;
	}

	/**
	 * The blank row at index 0 means the scans in getGradeDesc always have at least one row to
	 * read.
	 */
	private PamsData getGradeDescriptions() {
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dLink);
		pd = mr.getPamsData("sponsor_gds");
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);
		return pd;
	}

	/**
	 * Returns the student's first non-empty block room, or "". The block number comes from
	 * stfloat8's text from the fourth character onward, so "10012" gives block 12.
	 */
	private String getBlockRoomNumber() {
		String blockRoom = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = dLink
					.prepareStatement(
							"select distinct blroom "
									+ "from stu0001 LEFT OUTER JOIN blocks on bldistrict = stdistrict "
									+ "and blschool = stschool and blyear = styear and blno = substring(stfloat8::text from 4 for char_length(stfloat8::text))::int "
									+ "where stdistrict = ? and stschool = ? and styear = ? and stsidno = ? and blroom != '' ",
							false);
			pstmt.setString(1, student.getDistrict());
			pstmt.setString(2, student.getSchool());
			pstmt.setString(3, student.getYear());
			pstmt.setString(4, student.getSidno());
			rs = pstmt.executeQuery();
			if (rs.first()) {
				blockRoom = rs.getString("blroom") != null ? rs.getString(
						"blroom").trim() : "";
			}
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception ignore) {
					ignore = null;
				}
			}
		}
		return blockRoom;
	}

	/**
	 * Adds 2543 to the first two digits of year, so "25" gives 2568. An empty year stays empty. A
	 * shorter year or non-digits are returned without the addition.
	 */
	private String getThaiYear() {
		String yr = StringUtil.scrub(year);
		try {
			if (!yr.isEmpty()) {

				yr = yr.substring(0, 2);
				int intYear = Integer.parseInt(yr);
				intYear = 2543 + intYear;
				yr = String.valueOf(intYear);
			}
		} catch (Exception e) {
		}
		return yr;
	}

	/**
	 * Returns the student's test-score data, or null when there are no rows, the first course is
	 * blank, or an error occurs. With show[19] set, the range runs from the first marking period
	 * start to the end of the record period, and a date that is empty or unparseable falls back to
	 * the current time. With only show[28], the dates are null.
	 */
	private PamsData getEOC() {
		PamsData eocPD = null;
		Date beginDate = null;
		Date endDate = null;

		if (show[19]) {
			beginDate = new Date();
			endDate = new Date();

			String schoolBeginDate = getSwitches().getMPFromDate(0);
			String schoolEndDate = getSwitches().getMPThruDate(
					getRecordPeriod() - 1);
			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(),
						"<schoolBeginDate>" + schoolBeginDate
								+ " <schoolEndDate>" + schoolEndDate);
			}

			if (!schoolBeginDate.isEmpty()) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
				try {
					beginDate = dateFormat.parse(schoolBeginDate);
				} catch (Exception e) {
					e = null;
				}
			}

			if (!schoolEndDate.isEmpty()) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
				try {
					endDate = dateFormat.parse(schoolEndDate);
				} catch (Exception e) {
					e = null;
				}
			}
			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class(), "<beginDate>"
						+ beginDate + " <endDate>" + endDate);
			}
		}

		try {
			grStudentTestScores sts = new grStudentTestScores(dLink, sa);

			eocPD = sts.getSingleTestScoresForStudent(
					String.valueOf(student.getRecnum()), 11, beginDate,
					endDate);

			if (show[28]) {
				try {
					PamsData eoc = eocPD;
					if (eoc.last()) {
						// The reverse sort on column 5 puts preferred rows first, so keeping the
						// first row per course, with " RETEST" folded into the base course name,
						// keeps one row per course before the rows are re-sorted on column 4.
						eoc.reverseSortData(5);
						eoc.beforeFirst();

						Vector rows = new Vector();
						HashMap courses = new HashMap();

						// keep one row per course, retests counted with the course
						while (eoc.next()) {
							String course = eoc.getString("Course");
							course = course.replaceAll(" RETEST", "");

							if (courses.containsKey(course)) {
								continue;
							}

							rows.addElement(eoc.getRow());
							courses.put(course, course);
						}
						eoc.set_ROWS(rows);
						eoc.sortData(4);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
							.getMessage(), e.getStackTrace());
				}
			}

			if (debug()) {
				try {
					eocPD.beforeFirst();
					miscLogFile.log(sa.getUserName(), _Class(),
							"eocPD.get_HEADER() " + eocPD.get_HEADER());
					while (eocPD.next()) {
						miscLogFile.log(sa.getUserName(), _Class(),
								"eocPD.getRow() " + eocPD.getRow());
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
							.getMessage(), e.getStackTrace());
				}
			}
			if (eocPD.first()) {
				if (eocPD.getString("Course").isEmpty()) {
					eocPD = null;
				}
			} else {
				eocPD = null;
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e
					.getMessage(), e.getStackTrace());
		}

		return eocPD;
	}

}
