/*
 * Builds the data for a five-tab evaluation compliance screen. It reads one current special-ed
 * record per student, asks seDueDateUtility for each student's due dates and timeline checks, and
 * sorts each student into on-time, late and past-due buckets for a one-month window and for the
 * school year so far. buildData picks the mode from the request map, and buildTableData does the
 * query, the per-row sorting and the tallying in a single pass. In list mode the five tab tables
 * come back as the rows of one PamsData. In cell-click mode the same pass runs again, and the
 * student arrays it fills go to tableMonthRptInfo or tableMonthRptInfo2, which return the students
 * behind one clicked count. Three conventions are shared between these methods: the row order of
 * the nine-row summary tables, the slot numbers of the two-dimensional arrays, and the column
 * positions of the SQL select list.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so each call builds all of its state as locals; calls
 * share nothing except the Connection the caller passes in.
 */
public class seMonthlyComplianceLogic {
	/**
	 * Always returns false, so the query dump and the row-count prints guarded by it never run;
	 * the other System.out prints in the row loop do not check it and always run.
	 */
	private static boolean getDebug() {
		return false;
	}

	/**
	 * Entry point. The mode is chosen by whether a key is present, not by its value: "buildList"
	 * gives the tab tables, "buildCellClick" gives the student list for one clicked cell, and
	 * "buildList" wins when both are present. With neither key an empty PamsData is returned.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		// All database access goes through this link: buildTableData uses its connection for the
		// main query and for ReturnDates, and passes the link itself to the working-day calls.
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("buildList")) {
			result = buildTableData(dlink, param, false, sa);
		} else if (param.containsKey("buildCellClick")) {
			result = buildTableData(dlink, param, true, sa);
		}
		return result;
	}

	/**
	 * Runs the whole report in one pass and returns either the five tab tables or a drill-down
	 * list, depending on isCellClick. Both modes repeat the full query and classification, because
	 * the per-student arrays that back a drill-down exist only as locals of this call. An
	 * exception outside the per-row handler is logged through miscLogFile, and the method then
	 * builds its result from whatever was filled. A failed query therefore still returns the tab
	 * tables, with headers and no rows.
	 */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param,
			boolean isCellClick, secAdd sa) {

		// resultPD carries the tab titles as its header; its rows are added only in list mode, and
		// in cell-click mode it is replaced by the drill-down table.
		PamsData resultPD = new PamsData ();
		//setup tabs headers info
		Vector tabs = new Vector();
		// The order of these titles must match the order in which the five tab tables are appended
		// to resultPD's rows near the end.
		tabs.addElement("Evals In/Out of Timeline");
		tabs.addElement("Late Evals by Month");
		tabs.addElement("Late Evals by Year");
		tabs.addElement("Past Due Evals");
		tabs.addElement("Past Due Evals in Process");
		resultPD.set_HEADER(tabs);

		//Controls Screen Headers and Contents
		PamsData timeLinePD = new PamsData();
		// Each tab table gets its column headers here, before any query runs, so a tab with no
		// students still has headers.
		timeLinePD.set_HEADER(buildEvalInOutOfTimelineHeaders());
		PamsData lateEvalsByMonthPD = new PamsData();
		lateEvalsByMonthPD.set_HEADER(buildStudentTableHeaders());
		PamsData lateEvalsByYearPD = new PamsData();
		lateEvalsByYearPD.set_HEADER(buildStudentTableHeaders());
		PamsData pastDueEvalsPD = new PamsData();
		pastDueEvalsPD.set_HEADER(buildPastDueEvalsHeaders());
		PamsData pastDueEvalsInProcess = new PamsData();
		pastDueEvalsInProcess.set_HEADER(buildPastDueEvalInProgressHeaders());

		// A two-quote SQL literal used only as the marker for "no school filter" when schoolList
		// is compared below.
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String gradeList = "";
		Date asOfDateD = null;
		// Read only when changeStartDate is set; otherwise the window is built from the current
		// date.
		Date startDate = new Date();
		String exceptionCodes = "";
		String serviceCodes = "";
		String serviceProviderList =  _EMPTY;

		//GET controls from browser contained in the HashMap param, defaults are below
		String year ;
		try {
			// The request value is used whenever reading it succeeds; the session's year from
			// secAdd replaces it only when the cast or StringUtil.scrub throws, not when the value
			// is merely empty.
			year = StringUtil.scrub((String)param.get("year"));
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		String district;
		try {
			// Same rule as the year: the district from secAdd is used only when reading the
			// request value throws.
			district = StringUtil.scrub((String)param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}

		// schV keeps each school code from the comma-separated "school" parameter so each can be
		// bound as its own SQL parameter; schoolList keeps the formatCSV form and is only compared
		// with _EMPTY to decide whether a school filter applies.
		Vector schV = new Vector();
		String schoolList;
		try {
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			String testList = StringUtil.scrub((String)param.get("school"));
			// True for any non-empty string. Example: "A1, B2" splits into "A1" and " B2", and
			// each piece passes through StringUtil.scrub before it is stored.
			if (testList.contains(",") || !testList.equals("")) {
				String[] test = testList.split(",");
				for (int i = 0; i < test.length; i++){
					schV.addElement(StringUtil.scrub(test[i]));
				}
			}
		} catch (Exception e) {
			// Any exception while reading the school parameter sets schoolList to _EMPTY, and that
			// turns the school filter off for the query.
			schoolList = _EMPTY;
		}

		try { // as of date
			// The as-of date must arrive as a java.util.Date. A value of another type makes the
			// cast throw, and today is used. An absent key gives null, which the next check also
			// replaces with today.
			asOfDateD = (Date) param.get("asofDate");
		} catch (Exception e) {
			asOfDateD = new Date();
		}
		if (asOfDateD == null) {
			asOfDateD = new Date();
		}

		// The yyyy-MM-dd text of the as-of date; the query embeds it to drop records whose program
		// exit date or jurisdiction end date falls before it.
		String asOfDateS = sdf.format(asOfDateD);

		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
		// Chooses how the report window is set: from a user-entered start date, or from the
		// current month.
		boolean changeStartDate = seMiscUtil.getBooleanParameter(
				"changeStartDate", param);

		//setup lists for report window students
		GregorianCalendar tC = new GregorianCalendar();
		GregorianCalendar bmC = new GregorianCalendar();
		GregorianCalendar emC = new GregorianCalendar();
		int daysMonth = 0;
		//set time period
		if (changeStartDate) {  //compute dates from start date entered
			// In this mode the window runs from the entered day to the last day of that month, not
			// from the 1st. Example: a start on day 15 of a 30-day month gives a window of days 15
			// to 30, and tC is set to day 30.
			try { // start date
				startDate = (Date) param.get("startDate");
			} catch (Exception e) {
				startDate = new Date();
			}
			if (startDate == null) {
				startDate = new Date();
			}
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, so the window
			// starts at midnight; if the parse fails, the original Date is kept with its time.
			String strndate = sdf.format(startDate);
			Date bD = startDate;
			try {
				bD = sdf.parse(strndate);
			} catch (ParseException e) {
				bD = startDate;
			}
			bmC.setTime(bD);
			// getActualMaximum follows month length and leap years, for example 29 for a leap
			// February and 31 for July.
			daysMonth = bmC.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			emC = new GregorianCalendar(bmC.get(GregorianCalendar.YEAR), bmC.get(GregorianCalendar.MONTH), daysMonth );
			// tC is a copy of the window's last day, so in this mode "today" for the past-due
			// checks is the end of the chosen month.
			tC = (GregorianCalendar)emC.clone();
		} else {  //compute dates from today's date
			// Default window: the whole current month, from the 1st to its last day, with tC left
			// at the current moment.
			tC.setTime(new Date());
			bmC = new GregorianCalendar(tC.get(GregorianCalendar.YEAR), tC.get(GregorianCalendar.MONTH), 1);
			daysMonth = tC.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			emC = new GregorianCalendar(tC.get(GregorianCalendar.YEAR), tC.get(GregorianCalendar.MONTH), daysMonth  );
		}

		// startD and endD are rebuilt from year, month and day, so both sit at midnight; the
		// before, after and equals tests on report dates below rely on these day-boundary values.
		GregorianCalendar startD = new GregorianCalendar(bmC.get(GregorianCalendar.YEAR), bmC.get(GregorianCalendar.MONTH), bmC.get(GregorianCalendar.DATE) );
		GregorianCalendar endD = new GregorianCalendar( emC.get(GregorianCalendar.YEAR), emC.get(GregorianCalendar.MONTH), emC.get(GregorianCalendar.DATE));

		// Text versions of the three late and past-due student lists; each late or past-due
		// student appends one fixed-format line below the two header lines.
		String lateStuM = "\nLate Evaluations: Completed This Month\n" +
			"STUDENT NAME           SCHOOL    BDATE EXC   S DATE   E DATE EXT DAYS\n";
		String lateStuY = "\nLate Evaluations: Completed This School Year (Not Including This Month)\n" +
			"STUDENT NAME           SCHOOL    BDATE EXC   S DATE   E DATE EXT DAYS\n";
		String pastDue  = "\nPast Due Evaluations in Process\n" +
			"STUDENT NAME           SCHOOL    BDATE EXC   S DATE          EXT DAYS\n";

		String stuInfo = "";
		String stuName = "";
		int len = 0;
		//counter for students coming in by month
		int disInit = 0;
		int disReval = 0;
		int disLInit = 0;
		int disLReval = 0;
		int gtInit = 0;
		int gtReval = 0;
		int gtLInit = 0;
		int gtLReval = 0;
		//counter for students coming in by year
		int disInitY = 0;
		int disRevalY = 0;
		int disLInitY = 0;
		int disLRevalY = 0;
		int gtInitY = 0;
		int gtRevalY = 0;
		int gtLInitY = 0;
		int gtLRevalY = 0;
		//counter for students past due
		int disIPInit = 0;
		int gtIPInit = 0;
		int disIPReval = 0;
		int gtIPReval = 0;
		// Holds the result of the most recent timeline check; each block below assigns it before
		// it is read.
		boolean late = false;

		int dayOfMon = 1;

		// exception code
		int numExcept = 0;

		// stucount is the capacity of every student array. It starts at 1 so the placeholder
		// arrays below are valid, and it is replaced by the query's row count before the arrays
		// are reallocated.
		int stucount = 1;
		int stucountM = 0;
		int stucountY = 0;
		int stucountP = 0;

		//arrays holding the students by month and year for each category
		int coutner = 0;
		String disIname[][] = new String [4][stucount];
		String disIschool[][] = new String [4][stucount];
		String disIbdate[][] = new String [4][stucount];
		String disIexc[][] = new String [4][stucount];
		String disIedate[][] = new String [4][stucount];

		String disRname[][] = new String [4][stucount];
		String disRschool[][] = new String [4][stucount];
		String disRbdate[][] =  new String [4][stucount];
		String disRexc[][] =  new String [4][stucount];
		String disRedate[][] =  new String [4][stucount];

		String gtIname[][] = new String [4][stucount];
		String gtIschool[][] =  new String [4][stucount];
		String gtIbdate[][] =  new String [4][stucount];
		String gtIexc[][] =  new String [4][stucount];
		String gtIedate[][] =  new String [4][stucount];

		String gtRname[][] = new String [4][stucount];
		String gtRschool[][] = new String [4][stucount];
		String gtRbdate[][] = new String [4][stucount];
		String gtRexc[][] = new String [4][stucount];
		String gtRedate[][] = new String [4][stucount];

		// nameP and its companions use slot 0 for disabled initial, 1 for disabled reevaluation, 2
		// for G/T initial and 3 for G/T reevaluation; edateP also holds the student id.
		String nameP[][] = new String [4][stucount];
		String schoolP[][] =  new String [4][stucount];
		String bdateP[][]  =  new String [4][stucount];
		String excP[][] =  new String [4][stucount];
		String edateP[][] =  new String [4][stucount];

		// The stu* arrays back the late and past-due student tabs: slot 0 is late this month, 1 is
		// late earlier this year, 2 is past due in process. stuedate has two slots because the
		// past-due rows carry no end date.
		String stuname[][] =  new String [3][stucount];
		String stuschool[][] =  new String [3][stucount];
		String stubdate[][] = new String [3][stucount];
		String stuexc[][] = new String [3][stucount];
		String stusdate[][] = new String [3][stucount];
		String stuedate[][] = new String [2][stucount];
		String stuext[][] = new String [3][stucount];

		/******************************* BEGIN main SQL QUERY **************************************/
		try {
		// format of the due dates returned by ReturnDates
		SimpleDateFormat TFormat = new SimpleDateFormat("yyyy/MM/dd");

		// create condition for as of date
		String asOfDateOptionS = "";
		if (!asOfDateS.equals("")) {
			asOfDateOptionS = "AND ( ((stedate is null OR " +
					"stedate<='" + asOfDateS + "') AND stldate is null) OR " +
					"((stedate is null OR stedate<='" + asOfDateS + "') and " +
					"(stldate <= '" + asOfDateS + "' OR stldate is not null)) ) ";
		}
		// Only in the default current-month mode, records whose prime exception text begins with
		// "24" or "99" are excluded; a null exception is kept.
		String optQuery = "";
		if (!changeStartDate) {  //compute dates from today's date
			optQuery = "AND (seextendedprimeexcept is null OR seextendedprimeexcept not like '24%') " +
					"AND (seextendedprimeexcept is null OR seextendedprimeexcept not like '99%') ";
		}

		String schOption = "";
		// Adds one ? placeholder per school so each code is bound as a parameter. Example: three
		// schools give "AND stschool in (?, ?, ?) ". No filter is added when schV is empty or when
		// schoolList equals _EMPTY.
		if (!schoolList.equals(_EMPTY) && !schV.isEmpty()) {
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < schV.size(); i++) {
				marks.append(i == 0 ? "?" : ", ?");
			}
			schOption =  "AND stschool in (" + marks + ") ";
		}
		// PostgreSQL's DISTINCT ON keeps the first row of each name-and-id group under the ORDER
		// BY, so with serefernum desc each student contributes only the record with the highest
		// serefernum. Code below reads select-list positions by number: 5 is stschool, 7 is the
		// birth date as YYYY/MM/DD text, and 15 to 18 are the four extension reason codes.
		String query = "SELECT distinct on (selname, sefname, semidname, sesuffix, sesidno) " +
			"stlname, stfname, stmidname, stsuffix, stschool, seschool, to_char(stbirthdate, 'YYYY/MM/DD'), seextendedprimeexcept, serecreqpaservdate, sereqpermiedate, sedecisioniedate, " +
			"sedecisioniecode, secomprptdisspvdate, senoticesentredate, seextenreasoncode1, seextenreasoncode2," +
			" seextenreasoncode3, seextenreasoncode4, sescreendeccode, secbdate, separsignplcdate, sespecteachiepnum," +
			" seevaltypecode, sereasonreqcode1, stedate, stsidno, stbirthdate, seservplandate " +
			"FROM stu0001, specialed WHERE stsidno = sesidno and (seprogexitdate is null OR seprogexitdate >= '"+ asOfDateS +"') " +
				"AND (sejurisenddate is null OR sejurisenddate >= '"+ asOfDateS +"') " + "AND stold != 'Y' AND stldate is null " +
				"AND styear = ? " + "AND stdistrict = ? "
				+ schOption + optQuery + "AND sedatabase = 'CURRENT' " +
				"ORDER BY selname, sefname, semidname, sesuffix, sesidno, serefernum desc" ;

		if (getDebug()) System.out.println( query);

		// A scrollable cursor is needed because the code jumps to the last row to count the rows
		// and then rewinds with beforeFirst.
		PreparedStatement ps = dlink.getConnection().prepareStatement(query,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// Parameters are bound in placeholder order: year at 1, district at 2, then the schools in
		// schV order, matching their positions in the WHERE clause.
		int idx = 1;
		ps.setString(idx++, year);
		ps.setString(idx++, district);
		if (!schOption.equals("")) {
			for (int i = 0; i < schV.size(); i++) {
				ps.setString(idx++, (String) schV.elementAt(i));
			}
		}
		ResultSet rs = ps.executeQuery();
		try {
		// first() is false for an empty result; the whole classification is then skipped and every
		// counter stays at zero.
		if (rs.first()) {
			try {
				if (rs != null) {
					// Row count: with two or more rows the cursor moves to the last row and getRow
					// gives the count; with exactly one row next() is false and stucount keeps its
					// initial 1. Example: 12 rows give stucount 12.
					if (rs.next()) {
						rs.last();
						stucount = rs.getRow();
						rs.first();
					}
				}
			} catch (SQLException ex) {
				System.out.println("Exception occurred : " + ex);
			}

			// Rewinds so the while loop below starts with the first record; the counting step left
			// the cursor on the first row, and next() from there would skip it.
			rs.beforeFirst();

			seDueDateUtility DueDateCall = new seDueDateUtility();

			DueDateCall = new seDueDateUtility();
			StringBuffer dates = new StringBuffer("");
			// Day-only copies of the window bounds, used for every report-date comparison below.
			GregorianCalendar stC = new GregorianCalendar(startD.get(GregorianCalendar.YEAR), startD.get(GregorianCalendar.MONTH), startD.get(GregorianCalendar.DATE) );
			GregorianCalendar endC = new GregorianCalendar(endD.get(GregorianCalendar.YEAR), endD.get(GregorianCalendar.MONTH),endD.get(GregorianCalendar.DATE));
			GregorianCalendar paC = new GregorianCalendar();
			GregorianCalendar decC = new GregorianCalendar();
			int mon = 0;
			int extYear = startD.get(GregorianCalendar.YEAR);

			GregorianCalendar aprC = new GregorianCalendar(extYear, GregorianCalendar.MAY, 31);
			GregorianCalendar marC = new GregorianCalendar(extYear, GregorianCalendar.SEPTEMBER, 1);

			aprC = new GregorianCalendar(extYear, GregorianCalendar.MAY, 31);
			// 30 working days before May 31
			aprC = DueDateCall.negWorkingDays(dlink, year, district, "700",
					GregorianCalendar.DATE, aprC, 30);
			// 59 working days before May 31
			marC = new GregorianCalendar(extYear, GregorianCalendar.MAY, 31);
			marC = DueDateCall.negWorkingDays(dlink, year, district, "700",
					GregorianCalendar.DATE, marC, 59);

			// due is shared across rows and is set for each student after the due-date lookup.
			GregorianCalendar due = new GregorianCalendar();

			// Calendar months are zero-based, so mon < 6 means January to June; those months
			// belong to a school year that began on July 1 of the previous calendar year. Example:
			// a window starting in March uses the previous year's July 1, and one starting in
			// September uses the same year's.
			mon = startD.get(GregorianCalendar.MONTH);
			int yearInt = startD.get(GregorianCalendar.YEAR);
			if (mon < 6) {  // before July the school year began last calendar year
				yearInt = yearInt - 1;
			}
			// Despite the name this is a day of the year, taken from tC; it is the "today"
			// position used in the report-before-notice past-due check.
			int todayOfMon = tC.get(GregorianCalendar.DAY_OF_YEAR);
			int dayOfYear = stC.get(GregorianCalendar.DAY_OF_YEAR);

			// stC60 is the date 60 working days before the window start, as negWorkingDays counts
			// them for this year and district. Together with the window start and the month's
			// length it builds the table that the monthly checkTimeline calls take with a day of
			// year.
			GregorianCalendar stC60 = (GregorianCalendar)stC.clone();
			stC60 = DueDateCall.negWorkingDays(dlink, year, district, "700",
					GregorianCalendar.DATE, stC60, 60);

			HashMap m60WorkDaysH = new HashMap();
			m60WorkDaysH = DueDateCall.makeWorkDaysHash(startD, stC60, daysMonth);

			// July 1 of the school year's first calendar year, with yearInt chosen above.
			GregorianCalendar stYC = new GregorianCalendar(yearInt,
					GregorianCalendar.JULY, 1);  // 1st of school year
			// December 31 of the year in which the school year began; comparing the window start
			// with it decides whether the start lies in that year or the next.
			GregorianCalendar lastday = new GregorianCalendar(yearInt, GregorianCalendar.DECEMBER, 31);
			// daysSinceStart counts days from July 1 to the window start. Example in a non-leap
			// year, where July 1 is day 182 and December 31 is day 365: a start on day 244 gives
			// 244 - 182 = 62, and a start on day 10 of the next year gives 365 - 182 + 10 = 193.
			int daysSinceStart = 0;
			if (startD.before(lastday) || startD.equals(lastday)) {
				// start date in the same calendar year as the start of the school year
				daysSinceStart = startD.get(GregorianCalendar.DAY_OF_YEAR) - stYC.get(GregorianCalendar.DAY_OF_YEAR);
			} else {
				// start date in the next calendar year
				daysSinceStart = lastday.get(GregorianCalendar.DAY_OF_YEAR) - stYC.get(GregorianCalendar.DAY_OF_YEAR) +
					startD.get(GregorianCalendar.DAY_OF_YEAR);
			}
			GregorianCalendar stYC60 = (GregorianCalendar)stYC.clone();

			// Same construction for the school year: 60 working days before July 1, plus the day
			// span since July 1, build the table used by the annual and in-process checks.
			stYC60 = DueDateCall.negWorkingDays(dlink, year, district, "700",
					GregorianCalendar.DATE, stYC60, 60);

			GregorianCalendar newstYC = (GregorianCalendar)stYC.clone();
			HashMap y60WorkDaysH = new HashMap();
			y60WorkDaysH =  DueDateCall.makeWorkDaysHash(newstYC, stYC60, daysSinceStart);

			// size the student arrays to the number of records
			disIname = new String [4][stucount];
			disIschool = new String [4][stucount];
			disIbdate =  new String [4][stucount];
			disIexc =  new String [4][stucount];
			disIedate =  new String [4][stucount];

			disRname = new String [4][stucount];
			disRschool = new String [4][stucount];
			disRbdate =  new String [4][stucount];
			disRexc =  new String [4][stucount];
			disRedate =  new String [4][stucount];

			gtIname = new String [4][stucount];
			gtIschool =  new String [4][stucount];
			gtIbdate =  new String [4][stucount];
			gtIexc =  new String [4][stucount];
			gtIedate =  new String [4][stucount];

			gtRname = new String [4][stucount];
			gtRschool = new String [4][stucount];
			gtRbdate = new String [4][stucount];
			gtRexc = new String [4][stucount];
			gtRedate = new String [4][stucount];

			nameP = new String [4][stucount];
			schoolP =  new String [4][stucount];
			bdateP  =  new String [4][stucount];
			excP =  new String [4][stucount];
			edateP =  new String [4][stucount];

			stuname =  new String [3][stucount];
			stuschool =  new String [3][stucount];
			stubdate = new String [3][stucount];
			stuexc = new String [3][stucount];
			stusdate = new String [3][stucount];
			stuedate = new String [2][stucount];
			stuext = new String [3][stucount];

			// One iteration per student record. Everything after the due-date lookup runs inside a
			// try whose catch logs the failure and moves on, so one bad record does not stop the
			// report.
			while (rs.next()){
				String dueS = "";
				// The display name is "last, first middle"; the suffix column is selected but not
				// shown.
				String studentNameS = StringUtil.scrub(rs.getString("stlname")) + ", " +
									  StringUtil.scrub(rs.getString("stfname")) + " " +
									  StringUtil.scrub(rs.getString("stmidname"));
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				String schoolCode = StringUtil.scrub(rs.getString("stschool"));
				// The school code serves as both the school and the private-school value in the
				// ReturnDates request.
				String privateSchoolS = schoolCode;
				String schoolS = privateSchoolS;
				Date reqD = rs.getDate("sereqpermiedate");
				Date paD = rs.getDate("serecreqpaservdate");
				Date rptD = rs.getDate("secomprptdisspvdate");
				// Set by reason code 2 in the loop below. When true, every timeline check for this
				// student compares a date directly with the due date instead of using the
				// working-day tables.
				boolean endOfSchExt = false;
				String stDec = rs.getString("sedecisioniecode");
				Date decD = rs.getDate("sedecisioniedate");
				Date revD = rs.getDate("senoticesentredate");
				// getInt returns 0 for SQL NULL, so a record with no reason code takes the
				// disabled branch everywhere below rather than the G/T branch.
				int reasonReq = rs.getInt("sereasonreqcode1");
				String prime = StringUtil.scrub(rs.getString("seextendedprimeexcept"));
				// except1S is the display form of the prime exception from PCLseMisc; its first
				// two characters are parsed later as the numeric exception code.
				String except1S =
					seMiscUtil.getSerExcept(prime);

				int extensionDays = 0;
				// extension reason codes #1 - #4
				int extR =  rs.getInt("seextenreasoncode1");
				int extR2 = rs.getInt("seextenreasoncode2");
				int extR3 =  rs.getInt("seextenreasoncode3");
				int extR4 = rs.getInt("seextenreasoncode4");

				int numR = 0;
				// add up the extension days of the reason codes
				while (extR != 0 || numR < 4) {
					if (extR == 1) {
						extensionDays = extensionDays + 30;
					}
					if (extR == 2) {
						endOfSchExt = true;
					}
					if (extR == 3) {
						extensionDays = extensionDays + 30;
					}
					if (extR == 4) {
						extensionDays = extensionDays + 60;
					}
					if (extR == 5) {
						extensionDays = extensionDays + 30;
					}
					if (extR == 6) {
						extensionDays = extensionDays + 60;
					}
					numR += 1;
					try {
						if (numR < 4) {
							// Column 15 + numR walks select positions 16, 17 and 18, which are
							// reason codes 2 to 4; adding columns before them in the query would
							// shift these reads.
							extR =  rs.getInt( 15 + numR);
						} else {
							extR = 0;
						}
					} catch (Exception e) {
						System.out.println (" get integer at 15 + " + numR);
						e.printStackTrace();
						extR = 0;
					}
				}
				String screendec = rs.getString("sescreendeccode");
				Date revC = rs.getDate("sedecisioniedate");
				Date notD = rs.getDate("senoticesentredate");
				// Passed to ReturnDates as text; a stored code of 1 becomes "1", and SQL NULL
				// becomes "0".
				String evaltypeS = rs.getInt("seevaltypecode") + "";
				Date ServPlanDate = rs.getDate("seservplandate");
				Date cbdate = rs.getDate("secbdate");
				// No IEP date is known at this point, so the request carries null under "iepDate".
				Date iepD = null;

				// Request for ReturnDates: the student's school, district, as-of date as Date and
				// as text, year and id, plus the record's dates and codes from this row.
				HashMap params = new HashMap ();
				params.put("school", schoolS);
				params.put("schooldist", district);
				params.put("asofdateD", asOfDateD);
				params.put("ASOFDATE", asOfDateS);
				params.put("year", year);
				params.put("sidno", sidno);
				params.put("readOpsB", "true");
				params.put("IE Due", "IE Due");
				params.put("RE Due", "RE Due");
				params.put("privateSchoolS", privateSchoolS);
				params.put("sereqpermiedate", reqD);
				params.put("serecreqpaservdate", paD);
				params.put("DateReporttoSupervisor", rptD);
				params.put("DateNoticeSentforReeval", notD);
				params.put("DecisionDateInitialEval", decD);
				params.put("sedecisioniecode", stDec) ;
				params.put("sescreendeccode", screendec);
				params.put("servPlanDate", ServPlanDate);
				params.put("secbdate", cbdate);
				params.put("seevaltypecode", evaltypeS);
				params.put("iepDate", iepD);
				params.put("extR", extR);
				params.put("extR2", extR2);
				params.put("extR3", extR3);
				params.put("extR4", extR4);

				// Gets the connection and the request map. The returned PamsData is read below
				// through its action and due columns, and through rptDd, notD and decD on the
				// matching row.
				PamsData DueDateData = DueDateCall.ReturnDates(dlink.getConnection(),
						 params);

				/** determine initial or reevaluation **/
				int evalType = rs.getInt("seevaltypecode");
				try {
					// An empty DueDateData skips all classification for this student, so the
					// student appears in no count or list.
					if (DueDateData.first()) {
						System.out.println(" first element in DueDateData for: " + sidno);
						// use the IE Due entry, else fall back to the RE Due entry
						try {
							// The IE Due entry is tried first. When it is found, evalType becomes
							// 1 and the report, notice and decision dates are re-read from
							// DueDateData. They come from the row on which GetDueDateData stopped
							// and replace the values read from the result set; decC is then set
							// from the decision date.
							dueS = GetDueDateData(DueDateData, "due", "IE Due");
							// Stars in the due text are stripped and the rest trimmed, so the
							// yyyy/MM/dd parse below can read it.
							if (dueS != null) { // remove asterisks
								if (dueS != null && dueS.contains("*")) {
									dueS = dueS.replace("*", "").trim();
								}
							}
							if (dueS != null) {
								System.out.println(" IE Due in DueDateData for: " + sidno);
								evalType = 1;
								rptD = (Date)DueDateData.getObject("rptDd");
								revD = (Date)DueDateData.getObject("notD");
								decD = (Date)DueDateData.getObject("decD");
								if (decD != null) {
									decC.setTime(decD);
								}
							}
							// The RE Due entry is used when there is no IE Due entry, or when the
							// IE entry came with no decision date. evalType then becomes 2, and
							// decC is set from the reevaluation notice date instead of the
							// decision date.
							if  (dueS == null || decD == null) {
								dueS = GetDueDateData(DueDateData, "due", "RE Due");
								if (dueS != null) { // remove asterisks
									if (dueS != null && dueS.contains("*")) {
										dueS = dueS.replace("*", "").trim();
									}
								}
								if (dueS != null) {
									System.out.println(" RE Due in DueDateData for: " + sidno);
									evalType = 2;
									rptD = (Date)DueDateData.getObject("rptDd");
									revD = (Date)DueDateData.getObject("notD");
									decD = (Date)DueDateData.getObject("decD");
									if (revD != null) {
										decC.setTime(revD);
									}
								}
							}
						} catch (Exception e) {e.printStackTrace();}

						try {
							// With no due text, due falls back to the current moment. A text that
							// does not match yyyy/MM/dd is logged, and due keeps the value it
							// already had.
							if (due != null && dueS != null) {
								due.setTime(TFormat.parse(dueS));
							} else {
								System.out.println(" big problem the due date is null");
								due = new GregorianCalendar();
							}
						} catch (Exception e) {
							System.out.println("problem loading the due calendar" +
									   "   dueS = " + dueS);
							e.printStackTrace();
						}

						// With a report date, the student is tested against the month window, the
						// earlier school-year window and the report-before-notice past-due case.
						// Without one, the else-if branch below handles evaluations that are still
						// in process.
						if (rptD != null) {
							paC.setTime(rptD);
							numExcept = 0;
							String pExcept = "";
							// The first two characters of the exception text are parsed as the
							// exception number; for example, a text starting "17" gives 17. A
							// shorter text leaves numExcept at 0, and a non-numeric prefix throws,
							// which ends this student's processing through the per-row catch.
							if (except1S.length() > 1) {
								pExcept = except1S.substring(0, 2);
								numExcept = Integer.parseInt(pExcept);
							}
							/********************** MONTH counts *********************************/
							if (!paC.before(stC) &&
								!paC.after(endC) ) {
								// Holds the report's day of the year, not its day of the month.
								dayOfMon = paC.get(GregorianCalendar.DAY_OF_YEAR);
								// With an end-of-school-year extension, the report date is checked
								// against the due date. Otherwise the check uses the
								// 60-working-day month table, the report's day of year and decC.
								if (endOfSchExt) {
									late = DueDateCall.checkTimeline(paC, due, 0);
								} else {
									late = DueDateCall.checkTimeline(m60WorkDaysH, dayOfMon, decC, 0);
								}
								if (late) {
									System.out.println(" this student is late at A: " + sidno);
								} else {
									System.out.println(" not late at A: " + sidno);
								}

								/** student info for window 'by month' in timeline **/
								String tempgtI = studentNameS;
								// On-time entries go to slot 0 and require evalType 1 or 2; a
								// record of any other type is not stored here. Reason codes 10 and
								// 11 go to the G/T arrays and all other codes to the disabled
								// arrays.
								if (!late) {
									if (evalType == 1) {
										if (reasonReq == 10 || reasonReq == 11) {
											gtIname[0][gtInit] = tempgtI;
											gtIschool[0][gtInit] = rs.getString(5); //stschool
											gtIbdate[0][gtInit] = rs.getString(7);  //bdate
											gtIexc[0][gtInit] = except1S;
											gtIedate[0][gtInit] = rs.getString("stsidno");
											gtInit ++;
										} else {
											disIname[0][disInit] = tempgtI;
											disIschool[0][disInit]  = rs.getString(5);
											disIbdate[0][disInit] = rs.getString(7);
											disIexc[0][disInit] =  except1S ;
											disIedate[0][disInit] = rs.getString("stsidno");
											disInit ++;
										}
									}

									// reevaluation people
									if (evalType == 2){
										if (reasonReq == 10 || reasonReq == 11){
											gtRname[0][gtReval] = tempgtI;
											gtRschool[0][gtReval]   = rs.getString(5);
											gtRbdate[0][gtReval]  = rs.getString(7);
											gtRexc[0][gtReval] =  except1S ;
											gtRedate[0][gtReval] = rs.getString("stsidno");
											gtReval ++;
										} else {
											disRname[0][disReval] = tempgtI;
											disRschool[0][disReval] = rs.getString(5);
											disRbdate[0][disReval] = rs.getString(7);
											disRexc[0][disReval] =  except1S ;
											disRedate[0][disReval] = rs.getString("stsidno");
											disReval ++;
										}
									}
								} else {
									/** student info for window 'by month' late **/
									if(evalType == 1 ) {
										if (reasonReq == 10 || reasonReq == 11) {
											gtIname[2][gtLInit] = tempgtI;
											gtIschool[2][gtLInit] = rs.getString(5);
											gtIbdate[2][gtLInit] = rs.getString(7);
											gtIexc[2][gtLInit] = except1S;
											gtIedate[2][gtLInit] = rs.getString("stsidno");
											gtLInit ++;
										} else {
											disIname[2][disLInit] = tempgtI;
											disIschool[2][disLInit] = rs.getString(5);
											disIbdate[2][disLInit] = rs.getString(7);
											disIexc[2][disLInit] = except1S;
											disIedate[2][disLInit] = rs.getString("stsidno");
											disLInit ++;
										}
									} else {
										if (reasonReq == 10 || reasonReq == 11) {
											gtRname[2][gtLReval] = tempgtI;
											gtRschool[2][gtLReval]   = rs.getString(5);
											gtRbdate[2][gtLReval]  = rs.getString(7);
											gtRexc[2][gtLReval] =  except1S ;
											gtRedate[2][gtLReval] = rs.getString("stsidno");
											gtLReval ++;
										} else {
											disRname[2][disLReval] = tempgtI;
											disRschool[2][disLReval] = rs.getString(5);
											disRbdate[2][disLReval] = rs.getString(7);
											disRexc[2][disLReval] =  except1S ;
											disRedate[2][disLReval] = rs.getString("stsidno");
											disLReval ++;
										}
									}

									String startStr;

									// The start date shown for a late student is the
									// sereqpermiedate column for initial evaluations and the
									// secomprptdisspvdate column for all others.
									if (evalType == 1) {
										startStr = StringUtil.scrub(rs.getString("sereqpermiedate"));
									} else {
										startStr = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
									}

									// stuInfo is a single formatted text line; the stuXX arrays
									// hold the same data members individually
									stuInfo = studentNameS +
										startStr +  seMiscUtil.calFormat(paC) +
										extensionDays + "\n";
									lateStuM = lateStuM +	stuInfo;

									String extM = extensionDays + "";

									// The same student is also stored field by field in stu* slot
									// 0, which feeds the Late Evals by Month tab; stucountM is
									// both the count and the next index.
									String tempM = studentNameS;
									stuname[0][stucountM] = tempM;
									stuschool[0][stucountM] = rs.getString(5);
									stubdate[0][stucountM] = rs.getString(7);
									stuexc[0][stucountM] = except1S;
									stusdate[0][stucountM] = startStr;
									stuedate[0][stucountM] = rs.getString("stedate");
									stuext[0][stucountM] = extM;
									stucountM += 1;
								}
							}

							/********************** ANNUAL counts *********************************/
							if (!paC.before(stYC) &&
									!paC.after(stC)  && !paC.equals(stC)) {
								dayOfYear = paC.get(GregorianCalendar.DAY_OF_YEAR);
								// The annual check uses the school-year table with the report's
								// day of year, or the direct due-date comparison when endOfSchExt
								// is set.
								if (endOfSchExt) {
									late = DueDateCall.checkTimeline(paC, due, 0);
								} else {
									late = DueDateCall.checkTimeline(y60WorkDaysH, dayOfYear, decC, 0);
								}
								if (late) {
									System.out.println(" this student is late at B: " + sidno);
								} else {
									System.out.println(" not late at B: " + sidno);
								}

								/** student info for window 'by year' in timeline **/
								String tempgtI2 = studentNameS;
								// Year on-time entries go to slot 1 and year late entries to slot
								// 3; in both cases any evalType other than 1 counts as a
								// reevaluation.
								if (!late) {
									if (evalType == 1) {
										if (reasonReq == 10 || reasonReq == 11) {
											gtIname[1][gtInitY] = tempgtI2;
											gtIschool[1][gtInitY]  = rs.getString(5);
											gtIbdate[1][gtInitY]  = rs.getString(7);  //bdate
											gtIexc[1][gtInitY]  =  except1S;
											gtIedate[1][gtInitY] = rs.getString("stsidno");
											gtInitY ++;
										} else {
											disIname[1][disInitY] = tempgtI2;
											disIschool[1][disInitY]  = rs.getString(5);
											disIbdate[1][disInitY] = rs.getString(7);
											disIexc[1][disInitY] =  except1S ;
											disIedate[1][disInitY] = rs.getString("stsidno");
											disInitY ++;
										}
									} else {
										if (reasonReq == 10 || reasonReq == 11) {
											gtRname[1][gtRevalY] = tempgtI2;
											gtRschool[1][gtRevalY]   = rs.getString(5);
											gtRbdate[1][gtRevalY]  =  rs.getString(7);
											gtRexc[1][gtRevalY] =  except1S;
											gtRedate[1][gtRevalY] = rs.getString("stsidno");
											gtRevalY ++;
										} else {
											disRname[1][disRevalY] = tempgtI2;
											disRschool[1][disRevalY] = rs.getString(5);
											disRbdate[1][disRevalY] = rs.getString(7);
											disRexc[1][disRevalY] =  except1S ;
											disRedate[1][disRevalY] = rs.getString("stsidno");
											disRevalY ++;
										}
									}
								} else {
									/** student info for window 'by year' late **/
									if(evalType == 1 ) {
										if (reasonReq == 10 || reasonReq == 11) {
											gtIname[3][gtLInitY] = tempgtI2;
											gtIschool[3][gtLInitY] = rs.getString(5);
											gtIbdate[3][gtLInitY] = rs.getString(7);
											gtIexc[3][gtLInitY]  = except1S;
											gtIedate[3][gtLInitY]  = rs.getString("stsidno");
											gtLInitY ++;
										} else {
											disIname[3][disLInitY] = tempgtI2;
											disIschool[3][disLInitY] = rs.getString(5);
											disIbdate[3][disLInitY] = rs.getString(7);
											disIexc[3][disLInitY] = except1S;
											disIedate[3][disLInitY]  = rs.getString("stsidno");
											disLInitY ++;
										}
									} else {
										if (reasonReq == 10 || reasonReq == 11) {
											gtRname[3][gtLRevalY] = tempgtI2;
											gtRschool[3][gtLRevalY]   = rs.getString(5);
											gtRbdate[3][gtLRevalY]  = rs.getString(7);
											gtRexc[3][gtLRevalY] =  except1S ;
											gtRedate[3][gtLRevalY] = rs.getString("stsidno");
											gtLRevalY ++;
										} else {
											disRname[3][disLRevalY] = tempgtI2;
											disRschool[3][disLRevalY]   = rs.getString(5);
											disRbdate[3][disLRevalY] = rs.getString(7);
											disRexc[3][disLRevalY] =  except1S ;
											disRedate[3][disLRevalY] = rs.getString("stsidno");
											disLRevalY ++;
										}
									}

									String startStr2;

									if (evalType == 1) {
										startStr2 = StringUtil.scrub(rs.getString("sereqpermiedate"));
									} else {
										startStr2 = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
									}

									stuInfo = studentNameS +
										startStr2 +  seMiscUtil.calFormat(paC) +
										extensionDays + "\n";
									lateStuY = lateStuY +	stuInfo;

									String extY =  extensionDays + "";
									// Also kept field by field in stu* slot 1, which feeds the
									// Late Evals by Year tab.
									String tempY = studentNameS;
									stuname[1][stucountY] = tempY;
									stuschool[1][stucountY] = rs.getString(5);
									stubdate[1][stucountY] = rs.getString(7);  //bdate
									stuexc[1][stucountY] = except1S;
									stusdate[1][stucountY] = startStr2;
									stuedate[1][stucountY] = rs.getString("stedate"); //end date
									stuext[1][stucountY] = extY;
									stucountY += 1;
								}
							}

							/*********************** PAST DUE: report before reeval notice ********************************/
							if ((rptD != null) && (revD != null)) {
								if (rptD.before(revD)) {
									// decC is moved to the notice date, so the check below
									// measures from the notice rather than the decision.
									decC.setTime(revD);
									if (endOfSchExt) {
										late = DueDateCall.checkTimeline(paC, due, 0);
										if (late) {
											System.out.println(" this student is late at C: " + sidno);
										} else {
											System.out.println(" paC: " + seMiscUtil.yrFirstCalFormat(paC) +
													 " due: " + seMiscUtil.yrFirstCalFormat(due));
											System.out.println(" not late at C: " + sidno);
										}
									} else {
										// Without an extension, the first check uses the month
										// table with the day of year of tC.
										late = DueDateCall.checkTimeline(m60WorkDaysH, todayOfMon, decC, 0);
										// If that check passes, a second test compares a computed
										// next-due date with the window end, and a due date before
										// the end marks the student late.
										if (!late) {
											// not late yet: check the reevaluation due date
											GregorianCalendar due3yr = new GregorianCalendar();
											// Base case: three years after the report date.
											// Example: a report in month 3 of year N is due in
											// month 3 of year N+3, so it is late for any window
											// that ends after that day.
											due3yr.setTime(rptD);
											if (pExcept != null && numExcept == 17)  {
												// exception 17: 6 years from birth date
												Date bdate = rs.getDate("stbirthdate");
												// A null birth date leaves due3yr at the report
												// date, with no years added.
												if (bdate != null) {
													due3yr.setTime(bdate);
													due3yr.add(GregorianCalendar.YEAR, 6);
												}
											} else if (pExcept != null && numExcept == 7)  {
												// exception 7: 9 years from birth date
												Date bdate = rs.getDate("stbirthdate");
												if (bdate != null) {
													due3yr.setTime(bdate);
													due3yr.add(GregorianCalendar.YEAR, 9);
												}
											} else {
												due3yr.add(GregorianCalendar.YEAR, 3);
											}

											// Extension days push the due date out through
											// workingDays; with no extension the date is
											// unchanged.
											if (extensionDays > 0) {
												due3yr = DueDateCall.workingDays(
														GregorianCalendar.DATE, due3yr, extensionDays);
											}
											if (due3yr.before(endC)) {
												// due before the end of the period
												late = true;
											}
										}
									}
									if (late ) {
										System.out.println(" this student is late at C: " + sidno);
									} else {
										System.out.println(" not late at C: " + sidno);
									}

									/** get data for window 'past due' **/
									if (late) {
										String extP = extensionDays + "";
										String tempP = studentNameS;

										if (reasonReq == 10 || reasonReq == 11) {
											nameP[3][gtIPReval] = tempP;
											schoolP[3][gtIPReval] = rs.getString(5);
											bdateP[3][gtIPReval]  = rs.getString(7);
											excP[3][gtIPReval] =  except1S;
											edateP[3][gtIPReval] = rs.getString("stsidno");
											gtIPReval ++;
										} else {
											nameP[1][disIPReval] = tempP;
											schoolP[1][disIPReval] = rs.getString(5);
											bdateP[1][disIPReval] = rs.getString(7);
											excP[1][disIPReval] = except1S;
											edateP[1][disIPReval] = rs.getString("stsidno");
											disIPReval ++;
										}

										String startStr4;

										if (evalType == 1) {
											startStr4 = StringUtil.scrub(rs.getString("sereqpermiedate"));
										} else {
											startStr4 = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
										}

										// The past-due text line has blanks where the end date
										// would go.
										stuInfo = studentNameS +
											startStr4 +  "         " +
											extensionDays + "\n";
										pastDue = pastDue + stuInfo;

										// stu* slot 2 feeds the Past Due Evals in Process tab, and
										// only this block fills it. Students flagged in the
										// in-process branch below are counted in the Past Due
										// Evals tab but are not listed in this one.
										stuname[2][stucountP] = tempP;
										stuschool[2][stucountP] = rs.getString(5);
										stubdate[2][stucountP]  = rs.getString(7);  //bdate
										stuexc[2][stucountP]  = except1S;
										stusdate[2][stucountP] = startStr4;
										// no end date, the student is still past due
										stuext[2][stucountP] = extP;

										stucountP += 1;
									}
								}
							}
						} else if (decD != null) {
							// no report date yet: evaluation in process, check for past due
							decC.setTime(decD);
							// paC is the decision date for initial evaluations or when there is no
							// notice date; otherwise it is the notice date.
							if (evalType == 1 || revD == null) {
								paC.setTime(decD);
							} else {
								paC.setTime(revD);
							}
							// Counts the students that reach this branch; the count is only
							// printed after the loop.
							coutner++;
							if (endOfSchExt) {
								late = DueDateCall.checkTimeline(paC, due, 0);
								System.out.println(" paC: " + seMiscUtil.yrFirstCalFormat(paC) +
										 " due: " + seMiscUtil.yrFirstCalFormat(due));
							} else {
								// The in-process check uses the school-year table with the window
								// start's day of year.
								late = DueDateCall.checkTimeline(y60WorkDaysH, stC.get(GregorianCalendar.DAY_OF_YEAR), decC, 0);
								System.out.println(" decC: " + seMiscUtil.yrFirstCalFormat(decC));
							}
							if (late) {
								System.out.println(" paC: " + seMiscUtil.yrFirstCalFormat(paC) +
										 " due: " + seMiscUtil.yrFirstCalFormat(due));
								System.out.println(" this student is late at D: " + sidno);
							} else {
								System.out.println(" paC: " + seMiscUtil.yrFirstCalFormat(paC) +
										 " due: " + seMiscUtil.yrFirstCalFormat(due));
								System.out.println(" not late at D: " + sidno);
							}
							String tempP1 = studentNameS;
							// Initial past-due entries accept evalType 0 as well as 1: slot 2 for
							// reason codes 10 and 11 and slot 0 otherwise. Type 2 goes to
							// reevaluation slots 3 and 1, and any other type is not counted.
							if (late && (evalType == 1 || evalType == 0)) {
								if (reasonReq == 10 || reasonReq == 11) {
									nameP[2][gtIPInit] = tempP1;
									schoolP[2][gtIPInit] = rs.getString(5);
									bdateP[2][gtIPInit] = rs.getString(7);
									excP[2][gtIPInit] = except1S;
									edateP[2][gtIPInit] = rs.getString("stsidno");
									gtIPInit ++;
								} else {
									nameP[0][disIPInit] = tempP1;
									schoolP[0][disIPInit] = rs.getString(5);
									bdateP[0][disIPInit] = rs.getString(7);
									excP[0][disIPInit] = except1S;
									edateP[0][disIPInit] = rs.getString("stsidno");
									disIPInit ++;
								}
							}
							if (late && evalType == 2) {
								if (reasonReq == 10 || reasonReq == 11) {
									nameP[3][gtIPReval] = tempP1;
									schoolP[3][gtIPReval] = rs.getString(5);
									bdateP[3][gtIPReval] = rs.getString(7);
									excP[3][gtIPReval] = except1S;
									edateP[3][gtIPReval] = rs.getString("stsidno");
									gtIPReval ++;
								} else {
									nameP[1][disIPReval] = tempP1;
									schoolP[1][disIPReval] = rs.getString(5);
									bdateP[1][disIPReval] = rs.getString(7);
									excP[1][disIPReval] = except1S;
									edateP[1][disIPReval] = rs.getString("stsidno");
									disIPReval ++;
								}
							}
						}
					}
				} catch (Exception ex) {
					// A failure for one record is logged with the user's name and this method's
					// label, and the loop goes on to the next record; counts already made for that
					// record stay in place.
					miscLogFile.logStackTrace(sa.getUserName(),
							 get_Class() + ".buildStuListData(): ",
							 ex.getMessage(),
							 ex.getStackTrace());
				}
			}
		}
		} finally {
			// The finally closes the result set and the statement even if the loop throws; that
			// exception still reaches the outer catch, which skips the table building below.
			rs.close();
			ps.close();
		}

		System.out.println(" this number of students used section C: " + coutner);
		StringBuilder compH = new StringBuilder("");

		// From here on the disabled year counters, on time and late, include the month's counts,
		// because the annual block only takes report dates before the window starts. The yearCount
		// and yearLateCount columns therefore cover July 1 through the end of the report window.
		// tableMonthRptInfo subtracts the month counts again to find how many entries sit in slot
		// 1 or 3.
		disInitY += disInit;
		disRevalY += disReval;
		disLInitY += disLInit;
		disLRevalY += disLReval;
		int total = disInit + disReval;
		int totalY = disInitY + disRevalY;
		int totalL = disLInit + disLReval;
		int totalYL = disLInitY + disLRevalY;
		float compl = 0;
		float complY = 0;
		if ((total + totalL) != 0) {
			compl = (100*(((float)total)/(total + totalL)));
		} else {
			compl = 0;
		}
		if ((totalY + totalYL) != 0) {
			complY = (100*(((float)totalY)/(totalY + totalYL)));
		} else {
			complY = 0;
		}

		// Same merge for the G/T counts.
		gtInitY += gtInit;
		gtRevalY += gtReval;
		gtLInitY += gtLInit;
		gtLRevalY += gtLReval;
		total = gtInit + gtReval;
		totalY = gtInitY + gtRevalY;
		totalL = gtLInit + gtLReval ;
		totalYL = gtLInitY + gtLRevalY;
		if ((total + totalL) != 0) {
			compl = (100*(((float)total)/(total + totalL)));
		} else {
			compl = 0;
		}
		if ((totalY + totalYL) != 0) {
			complY = (100*(((float)totalY)/(totalY + totalYL)));
		} else {
			complY = 0;
		}

		if (( total + totalL) != 0) {
			compl = (100*(((float)total)/(total + totalL)));
		} else {
			compl = 0;
		}
		if ((totalY + totalYL) != 0) {
			complY = (100*(((float)totalY)/(totalY + totalYL)));
		} else {
			complY = 0;
		}

		int toInit = disInit + gtInit;
		int toReval = disReval + gtReval;
		int toInitY = disInitY + gtInitY;
		int toRevalY = disRevalY + gtRevalY;
		int toLInit = disLInit + gtLInit;
		int toLReval = disLReval + gtLReval;
		int toLInitY = disLInitY + gtLInitY;
		int toLRevalY = disLRevalY + gtLRevalY;
		total = toInit + toReval;
		totalY = toInitY + toRevalY;
		totalL = toLInit + toLReval;
		totalYL = toLInitY + toLRevalY;
		if ((total + totalL) != 0) {
			compl = (100*(((float)total)/(total + totalL)));
		} else {
			compl = 0;
		}
		if ((totalY + totalYL) != 0) {
			complY = (100*(((float)totalY)/(totalY + totalYL)));
		} else {
			complY = 0;
		}

		// Past-due totals across both groups: reevaluation counts come from both past-due
		// branches, initial counts only from the in-process branch.
		toReval = disIPReval + gtIPReval;
		toInit = disIPInit + gtIPInit;
		total = toInit + toReval;

		//student rows for by month table
		Vector rowMV = new Vector (7, 7);
		// Late-by-month rows, one per stu* slot 0 entry in the order the students were read; the
		// seven cells match buildStudentTableHeaders.
		for (int i = 0; i < stucountM; i++) {
			Vector rowV = new Vector(1, 1);
			rowV.addElement(StringUtil.scrub(stuname[0][i]));
			String schoolS = StringUtil.scrub(stuschool[0][i]);
			rowV.addElement(schoolS);
			rowV.addElement(StringUtil.scrub(stubdate[0][i]));
			rowV.addElement(StringUtil.scrub(stuexc[0][i]));
			rowV.addElement(StringUtil.scrub(stusdate[0][i]));
			rowV.addElement(StringUtil.scrub(stuedate[0][i]));
			rowV.addElement(StringUtil.scrub(stuext[0][i]));
			lateEvalsByMonthPD.addRow(rowV);
		}
		//student rows for by year table
		Vector rowYV = new Vector (7, 7);
		// Late-by-year rows from stu* slot 1, in the same seven-cell layout.
		for (int i = 0; i < stucountY; i++) {
			Vector rowV = new Vector(1, 1);
			rowV.addElement(StringUtil.scrub(stuname[1][i]));
			String schoolS = StringUtil.scrub(stuschool[1][i]);
			rowV.addElement(schoolS);
			rowV.addElement(StringUtil.scrub(stubdate[1][i]));
			rowV.addElement(StringUtil.scrub(stuexc[1][i]));
			rowV.addElement(StringUtil.scrub(stusdate[1][i]));
			rowV.addElement(StringUtil.scrub(stuedate[1][i]));
			rowV.addElement(StringUtil.scrub(stuext[1][i]));
			lateEvalsByYearPD.addRow(rowV);
		}
		//student rows for past due table
		Vector rowPV = new Vector (6, 6);
		// Past-due rows have six cells and no end date, matching
		// buildPastDueEvalInProgressHeaders.
		for (int i = 0; i < stucountP; i++) {
			Vector rowV = new Vector(1, 1);
			rowV.addElement(StringUtil.scrub(stuname[2][i]));
			String schoolS = StringUtil.scrub(stuschool[2][i]);
			rowV.addElement(schoolS);
			rowV.addElement(StringUtil.scrub(stubdate[2][i]));
			rowV.addElement(StringUtil.scrub(stuexc[2][i]));
			rowV.addElement(StringUtil.scrub(stusdate[2][i]));
			// no end date for past due students
			rowV.addElement(StringUtil.scrub(stuext[2][i]));
			pastDueEvalsInProcess.addRow(rowV);
		}
		//TABLE for evalType, monthCount, yearCount, monthLateCount, yearLateCount, monthPercent, yearPercent
		//timeLine table
		Vector rowInOutV = new Vector (7, 7);
		// The nine summary rows come out in a fixed order: disabled init, reeval, total; G/T init,
		// reeval, total; all init, reeval, total. The cell-click methods use this row index, so
		// the order must stay in step with them.
		String evalS [] = new String[9];
		String compInMonthS = "";
		String compInYearS = "";
		String compOutMonthS = "";
		String compOutYearS = "";
		String percentMonthS = "";
		String percentYearS = "";

		// Group totals; the Y counts already include the month counts after the merge above.
		int toDis = disInit + disReval;
		int toDisY = disInitY + disRevalY;
		int toLDis = disLInit + disLReval;
		int toLDisY = disLInitY + disLRevalY;

		int toGt = gtInit + gtReval;
		int toGtY = gtInitY + gtRevalY;
		int toLGt = gtLInit + gtLReval;
		int toLGtY = gtLInitY + gtLRevalY;

		toInit = disInit + gtInit;
		toInitY = disInitY + gtInitY;
		toLInit = disLInit + gtLInit;
		toLInitY = disLInitY + gtLInitY;
		toReval = disReval + gtReval;
		toRevalY = disRevalY + gtRevalY;
		toLReval = disLReval + gtLReval;
		toLRevalY = disLRevalY + gtLRevalY;
		int toTotal = toInit + toReval;
		int toTotalY = toInitY + toRevalY;
		int toLTotal = toLInit + toLReval;
		int toLTotalY = toLInitY + toLRevalY;
		// Reset, so the rows that are not totals start from 0 and each total row computes its own
		// percentage.
		compl = 0;
		complY = 0;

		evalS[0] = "DISABLED: INIT";
		evalS[1] = "DISABLED: REEVAL";
		evalS[2] = "DISABLED: TOTAL";
		evalS[3] = "G/T: INIT";
		evalS[4] = "G/T: REEVAL";
		evalS[5] = "G/T: TOTAL";
		evalS[6] = "TOTAL: INIT";
		evalS[7] = "TOTAL: REEVAL";
		evalS[8] = "TOTAL: TOTAL";
		// Only the three total rows (indexes 2, 5 and 8) get percentages; the other rows leave
		// both percent cells empty. Percent on time is 100 * on-time / (on-time + late); for
		// example, 8 on time and 2 late give 80.0%. With no students the value is 0 and prints as
		// 0.0%.
		for (int i = 0; i < 9; i++) {
			if (i == 0) {
				compInMonthS = disInit + "";
				compInYearS =  disInitY + "";
				compOutMonthS = disLInit + "";
				compOutYearS =  disLInitY + "";
				percentMonthS = "";
				percentYearS = "";
			}
			if (i == 1) {
				compInMonthS = disReval + "";
				compInYearS =  disRevalY + "";
				compOutMonthS = disLReval + "";
				compOutYearS =  disLRevalY + "";
				percentMonthS = "";
				percentYearS = "";
			}
			if (i == 2) {
				compInMonthS = toDis + "";
				compInYearS =  toDisY + "";
				compOutMonthS = toLDis + "";
				compOutYearS =  toLDisY + "";
				if ((toDis + toLDis) != 0) {
					compl = (100*(((float)toDis)/(toDis + toLDis)));
				} else {
					compl = 0;
				}
				if ((toDisY + toLDisY) != 0) {
					complY = (100*(((float)toDisY)/(toDisY + toLDisY)));
				} else {
					complY = 0;
				}
				percentMonthS = compl + "%";
				percentYearS = complY + "%";
			}
			if (i == 3) {
				compInMonthS = gtInit + "";
				compInYearS =  gtInitY + "";
				compOutMonthS = gtLInit + "";
				compOutYearS =  gtLInitY + "";
				percentMonthS = "";
				percentYearS = "";
			}
			if (i == 4) {
				compInMonthS = gtReval + "";
				compInYearS =  gtRevalY + "";
				compOutMonthS = gtLReval + "";
				compOutYearS =  gtLRevalY + "";
				percentMonthS = "";
				percentYearS = "";
			}
			if (i == 5) {
				compInMonthS = toGt + "";
				compInYearS =  toGtY + "";
				compOutMonthS = toLGt + "";
				compOutYearS =  toLGtY + "";
				if ((toGt + toLGt) != 0) {
					compl = (100*(((float)toGt)/(toGt + toLGt)));
				} else {
					compl = 0;
				}
				if ((toGtY + toLGtY) != 0) {
					complY = (100*(((float)toGtY)/(toGtY + toLGtY)));
				} else {
					complY = 0;
				}
				percentMonthS = compl + "%";
				percentYearS = complY + "%";
			}
			if (i == 6) {
				compInMonthS = toInit + "";
				compInYearS =  toInitY + "";
				compOutMonthS = toLInit + "";
				compOutYearS =  toLInitY + "";
				percentMonthS = "";
				percentYearS = "";
			}
			if (i == 7) {
				compInMonthS = toReval + "";
				compInYearS =  toRevalY + "";
				compOutMonthS = toLReval + "";
				compOutYearS =  toLRevalY + "";
				percentMonthS = "";
				percentYearS = "";
			}
			if (i == 8) {
				compInMonthS = toTotal + "";
				compInYearS =  toTotalY + "";
				compOutMonthS = toLTotal + "";
				compOutYearS =  toLTotalY + "";
				if ((toTotal + toLTotal) != 0) {
					compl = (100*(((float)toTotal)/(toTotal + toLTotal)));
				} else {
					compl = 0;
				}
				if ((toTotalY + toLTotalY) != 0) {
					complY = (100*(((float)toTotalY)/(toTotalY + toLTotalY)));
				} else {
					complY = 0;
				}
				percentMonthS = compl + "%";
				percentYearS = complY + "%";
			}
			// Seven cells per summary row, in header order: label, month on time, year on time,
			// month late, year late, month percent, year percent.
			Vector rowV = new Vector(1, 1);
			rowV.addElement(evalS[i]);
			rowV.addElement(compInMonthS);
			rowV.addElement(compInYearS);
			rowV.addElement(compOutMonthS);
			rowV.addElement(compOutYearS);
			rowV.addElement(percentMonthS);
			rowV.addElement(percentYearS);
			timeLinePD.addRow(rowV);
		}
		//past due table evalType, pastDue
		Vector rowPastV = new Vector (2, 2);
		// The past-due summary holds one count per row in the same nine-row order, so
		// tableMonthRptInfo2 can use the clicked row index directly.
		String pastDueS [] = new String[9];
		String pastEvalS [] = new String[9];
		pastEvalS[0] = "DISABLED: INIT";
		pastEvalS[1] = "DISABLED: REEVAL";
		pastEvalS[2] = "DISABLED: TOTAL";
		pastEvalS[3] = "G/T: INIT";
		pastEvalS[4] = "G/T: REEVAL";
		pastEvalS[5] = "G/T: TOTAL";
		pastEvalS[6] = "TOTAL: INIT";
		pastEvalS[7] = "TOTAL: REEVAL";
		pastEvalS[8] = "TOTAL: TOTAL";
		// disIP and gtIP give the two group totals; toIP adds all four past-due counters together.
		int disIP = disIPInit + disIPReval;
		int gtIP = gtIPInit + gtIPReval;
		int toIPReval = disIPReval + gtIPReval;
		int toIPInit = disIPInit + gtIPInit;
		int toIP = toIPInit + toIPReval;
		pastDueS[0] = disIPInit + "";
		pastDueS[1] = disIPReval + "";
		pastDueS[2] = disIP + "";
		pastDueS[3] = gtIPInit + "";
		pastDueS[4] = gtIPReval + "";
		pastDueS[5] = gtIP + "";
		pastDueS[6] = toIPInit + "";
		pastDueS[7] = toIPReval + "";
		pastDueS[8] = toIP + "";
		for (int i = 0; i < 9; i++) {
			Vector rowV = new Vector(1, 1);
			rowV.addElement(pastEvalS[i]);
			rowV.addElement(pastDueS[i]);
			pastDueEvalsPD.addRow(rowV);
		}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),
				 get_Class() + ".buildTableData(): ",
				 e.getMessage(),
				 e.getStackTrace());
		}

		// List mode: the five tab tables become the rows of resultPD, in the same order as the tab
		// titles.
		if (!isCellClick) {
			try {
				if (getDebug()) {
					System.out.println("timeLinePD has " + timeLinePD.getRowCount() + " rows");
					System.out.println("lateEvalsByMonthPD has " + lateEvalsByMonthPD.getRowCount() + " rows");
					System.out.println("lateEvalsByYearPD has " + lateEvalsByYearPD.getRowCount() + " rows");
					System.out.println("pastDueEvalsPD has " + pastDueEvalsPD.getRowCount() + " rows");
					System.out.println("pastDueEvalsInProcess has " + pastDueEvalsInProcess.getRowCount() + " rows");
				}
				//the rows of the result hold one PamsData per tab
				resultPD.get_ROWS().addElement(timeLinePD);
				resultPD.get_ROWS().addElement(lateEvalsByMonthPD);
				resultPD.get_ROWS().addElement(lateEvalsByYearPD);
				resultPD.get_ROWS().addElement(pastDueEvalsPD);
				resultPD.get_ROWS().addElement(pastDueEvalsInProcess);

			} catch (Exception e) {
				// idc has no body, so a failure here returns resultPD with whatever tab tables had
				// already been appended.
				idc();
			}
		} else {
			// Cell-click mode: the request names the tab, the column, and the summary row index (0
			// for the first row).
			int row = 0;
			int column = 0;
			boolean isTimelineTab = false;
			String tabSelected =
				StringUtil.scrub((String)param.get("selectedTabName"));
			// Any tab name containing "Timeline" selects the in/out-of-timeline drill-down; every
			// other tab is treated as the past-due summary.
			if (tabSelected.contains("Timeline")) {
				isTimelineTab = true;
			}
			String columnName =
				StringUtil.scrub((String)param.get("selectedColumnName"));
			String rowData =
				StringUtil.scrub((String)param.get("selectedRow"));
			// A row value that is absent or not numeric leaves row at 0 after the stack trace is
			// printed.
			try {
				row = Integer.parseInt(rowData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isTimelineTab) {

				// Column names map to 1 to 4. Any other name, such as a percent column, leaves
				// column 0, and tableMonthRptInfo then returns only the header.
				if (columnName.equals("monthCount")) {
					column = 1;
				} else if (columnName.equals("yearCount")) {
					column = 2;
				} else if (columnName.equals("monthLateCount")) {
					column = 3;
				} else if (columnName.equals("yearLateCount")) {
					column = 4;
				}
				// The year counters passed here are the merged ones, which include the month
				// counts; tableMonthRptInfo takes them back out before reading slots 1 and 3.
				resultPD = tableMonthRptInfo(row, column,
							disIname, disIschool, disIbdate, disIexc, disIedate,
							disRname, disRschool, disRbdate, disRexc, disRedate,
							gtIname, gtIschool, gtIbdate, gtIexc, gtIedate,
							gtRname, gtRschool, gtRbdate, gtRexc, gtRedate, gtInit,
							gtReval, disInit, disReval, gtLInit, gtLReval, disLInit,
							disLReval, gtInitY, gtRevalY, disInitY, disRevalY,
							gtLInitY, gtLRevalY, disLInitY, disLRevalY);
			} else {
				// Only the pastDue column lists students; clicking the label column leaves column
				// 0 and an empty list.
				if (columnName.equals("pastDue")) {
					column = 1;
				}
				resultPD = tableMonthRptInfo2(row, column, nameP, schoolP, bdateP,
							  excP, edateP, gtIPInit, gtIPReval, disIPInit, disIPReval);
			}
		}

		// In list mode this is the tab container; in cell-click mode it has been replaced by the
		// drill-down table.
		return resultPD;
	}

    /**
     * Scans DateData from its first row for the first row whose trimmed action equals the
     * requested action, and returns that row's value in the header column, trimmed unless the
     * header is "week". Returns null if the data is empty, no row matches, or an exception ends
     * the scan, for example a null action or value being trimmed. The cursor is left on the
     * matching row, so the caller can read that row's other columns right after a hit.
     */
    private static String GetDueDateData(PamsData DateData, String header, String action) {
        String temp = null;
        try {
            if (DateData.first()) {
                do {
                    String act = DateData.getString("action").trim();
                    if (act.equals(action)) {
                        if (!header.equals("week")) {
                            temp = DateData.getString(header).trim();
                        } else {
                            temp = DateData.getString(header);
                        }
                        return temp;
                    }
                } while (DateData.next());
            }
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

	//table headers
	private static Vector buildEvalInOutOfTimelineHeaders () {
		// monthCount through yearLateCount sit at header positions 1 to 4, the same numbers the
		// cell-click code assigns when it maps a clicked column name.
		Vector header = new Vector ();
		header.addElement("evalType");
		header.addElement("monthCount");
		header.addElement("yearCount");
		header.addElement("monthLateCount");
		header.addElement("yearLateCount");
		header.addElement("monthPercent");
		header.addElement("yearPercent");
		return header;
	}

	//table headers
	private static Vector buildStudentTableHeaders () {
		// Seven columns, in the order the by-month and by-year student rows are filled.
		Vector header = new Vector ();
		header.addElement("studentName");
		header.addElement("stschool");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("startDate");
		header.addElement("endDate");
		header.addElement("extendDays");

		return header;
	}

	//table headers
	private static Vector buildPastDueEvalsHeaders () {
		// Two columns: the row label and the past-due count.
		Vector header = new Vector ();
		header.addElement("evalType");
		header.addElement("pastDue");
		return header;
	}

	//past due in process table, no endDate
	private static Vector buildPastDueEvalInProgressHeaders () {
		// Six columns, matching the rows built from stu* slot 2.
		Vector header = new Vector ();
		header.addElement("studentName");
		header.addElement("stschool");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("startDate");
		header.addElement("extendDays");

		return header;
	}

	/*table contents for evals in out of timeline */
	private static PamsData tableMonthRptInfo (int rows, int cols,
		String disIname[][], String disIschool[][], String disIbdate[][], String disIexc[][], String disIedate[][],
		String disRname[][], String disRschool[][], String disRbdate[][], String disRexc[][], String disRedate[][],
		String gtIname[][], String gtIschool[][], String gtIbdate[][], String gtIexc[][], String gtIedate[][],
		String gtRname[][], String gtRschool[][], String gtRbdate[][], String  gtRexc[][], String gtRedate[][],
		int gtInit, int gtReval, int disInit, int disReval, int gtLInit, int gtLReval,
		int disLInit, int disLReval, int gtInitY, int gtRevalY, int disInitY, int disRevalY,
		int gtLInitY, int gtLRevalY, int disLInitY, int disLRevalY
		) {

		// Every drill-down list uses the five-column header from guildStudentListDialogHeaders.
		PamsData result = new PamsData ();
		result.set_HEADER(guildStudentListDialogHeaders());

		int row = rows;
		int col = cols;
		String nameS = "";
		String schoolS = "";
		String bdateS = "";
		String exceptS = "";
		String edateS = "";
		Vector dataV = new Vector(1,1);
		// take the month counts back out of the year counts
		disInitY = disInitY - disInit;
		gtInitY = gtInitY - gtInit;
		disLInitY = disLInitY - disLInit;
		gtLInitY = gtLInitY - gtLInit;
		disRevalY = disRevalY - disReval;
		gtRevalY = gtRevalY - gtReval;
		disLRevalY = disLRevalY - disLReval;
		gtLRevalY = gtLRevalY - gtLReval;

		// Month on-time column: reads slot 0 only.
		if (col == 1) {
			//disabled initial, month, in timeline
			if (row == 0) {
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					// Five cells per student, in header order; the fifth is the student id held in
					// the *edate arrays.
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//disabled reeval, month, in timeline
			if (row == 1) {
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//disabled total, month, in timeline
			if (row == 2) {
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//gifted initial, month, in timeline
			if (row == 3) {
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//gifted reeval, month, in timeline
			if (row == 4) {
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//gifted total, month, in timeline
			if (row == 5) {
				// The G/T total lists reevaluations before initials; the set of students is the
				// same either way.
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//ALL initial, month, in timeline
			if (row == 6) {
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//ALL reeval, month, in timeline
			if (row == 7) {
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			//TOTAL all month in
			if (row == 8) {
				// The grand total lists disabled and G/T initials before the reevaluations.
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
		}
		// Year on-time column: slot 0 entries first, then slot 1, using the un-merged counts for
		// slot 1.
		if (col == 2) {
			if (row == 0) {
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disInitY; i++) {
					nameS = disIname[1][i];
					schoolS = disIschool[1][i];
					bdateS = disIbdate[1][i];
					exceptS = disIexc[1][i];
					edateS = disIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 1) {
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disRevalY; i++) {
					nameS = disRname[1][i];
					schoolS = disRschool[1][i];
					bdateS = disRbdate[1][i];
					exceptS = disRexc[1][i];
					edateS = disRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 2) {
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}

				//***********YEARLY COUNTS************************
				for (int i = 0; i < disInitY; i++) {
					nameS = disIname[1][i];
					schoolS = disIschool[1][i];
					bdateS = disIbdate[1][i];
					exceptS = disIexc[1][i];
					edateS = disIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disRevalY; i++) {
					nameS = disRname[1][i];
					schoolS = disRschool[1][i];
					bdateS = disRbdate[1][i];
					exceptS = disRexc[1][i];
					edateS = disRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 3) {
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInitY; i++) {
					nameS = gtIname[1][i];
					schoolS = gtIschool[1][i];
					bdateS = gtIbdate[1][i];
					exceptS = gtIexc[1][i];
					edateS = gtIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 4) {
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtRevalY; i++) {
					nameS = gtRname[1][i];
					schoolS = gtRschool[1][i];
					bdateS = gtRbdate[1][i];
					exceptS = gtRexc[1][i];
					edateS = gtRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 5) {
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInitY; i++) {
					nameS = gtIname[1][i];
					schoolS = gtIschool[1][i];
					bdateS = gtIbdate[1][i];
					exceptS = gtIexc[1][i];
					edateS = gtIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtRevalY; i++) {
					nameS = gtRname[1][i];
					schoolS = gtRschool[1][i];
					bdateS = gtRbdate[1][i];
					exceptS = gtRexc[1][i];
					edateS = gtRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 6) {
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disInitY; i++) {
					nameS = disIname[1][i];
					schoolS = disIschool[1][i];
					bdateS = disIbdate[1][i];
					exceptS = disIexc[1][i];
					edateS = disIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInitY; i++) {
					nameS = gtIname[1][i];
					schoolS = gtIschool[1][i];
					bdateS = gtIbdate[1][i];
					exceptS = gtIexc[1][i];
					edateS = gtIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 7) {
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disRevalY; i++) {
					nameS = disRname[1][i];
					schoolS = disRschool[1][i];
					bdateS = disRbdate[1][i];
					exceptS = disRexc[1][i];
					edateS = disRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtRevalY; i++) {
					nameS = gtRname[1][i];
					schoolS = gtRschool[1][i];
					bdateS = gtRbdate[1][i];
					exceptS = gtRexc[1][i];
					edateS = gtRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 8) {
				for (int i = 0; i < disInit; i++) {
					nameS = disIname[0][i];
					schoolS = disIschool[0][i];
					bdateS = disIbdate[0][i];
					exceptS = disIexc[0][i];
					edateS = disIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInit; i++) {
					nameS = gtIname[0][i];
					schoolS = gtIschool[0][i];
					bdateS = gtIbdate[0][i];
					exceptS = gtIexc[0][i];
					edateS = gtIedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disReval; i++) {
					nameS = disRname[0][i];
					schoolS = disRschool[0][i];
					bdateS = disRbdate[0][i];
					exceptS = disRexc[0][i];
					edateS = disRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtReval; i++) {
					nameS = gtRname[0][i];
					schoolS = gtRschool[0][i];
					bdateS = gtRbdate[0][i];
					exceptS = gtRexc[0][i];
					edateS = gtRedate[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disInitY; i++) {
					nameS = disIname[1][i];
					schoolS = disIschool[1][i];
					bdateS = disIbdate[1][i];
					exceptS = disIexc[1][i];
					edateS = disIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtInitY; i++) {
					nameS = gtIname[1][i];
					schoolS = gtIschool[1][i];
					bdateS = gtIbdate[1][i];
					exceptS = gtIexc[1][i];
					edateS = gtIedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disRevalY; i++) {
					nameS = disRname[1][i];
					schoolS = disRschool[1][i];
					bdateS = disRbdate[1][i];
					exceptS = disRexc[1][i];
					edateS = disRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtRevalY; i++) {
					nameS = gtRname[1][i];
					schoolS = gtRschool[1][i];
					bdateS = gtRbdate[1][i];
					exceptS = gtRexc[1][i];
					edateS = gtRedate[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
		}
		// Month late column: reads slot 2 only.
		if (col == 3) {
			if (row == 0) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 1) {
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 2) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 3) {
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 4) {
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 5) {
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 6) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 7) {
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 8) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
		}
		// Year late column: slot 2 entries first, then slot 3.
		if (col == 4) {
			if (row == 0) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLInitY; i++) {
					nameS = disIname[3][i];
					schoolS = disIschool[3][i];
					bdateS = disIbdate[3][i];
					exceptS = disIexc[3][i];
					edateS = disIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 1) {
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLRevalY; i++) {
					nameS = disRname[3][i];
					schoolS = disRschool[3][i];
					bdateS = disRbdate[3][i];
					exceptS = disRexc[3][i];
					edateS = disRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 2) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLInitY; i++) {
					nameS = disIname[3][i];
					schoolS = disIschool[3][i];
					bdateS = disIbdate[3][i];
					exceptS = disIexc[3][i];
					edateS = disIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLRevalY; i++) {
					nameS = disRname[3][i];
					schoolS = disRschool[3][i];
					bdateS = disRbdate[3][i];
					exceptS = disRexc[3][i];
					edateS = disRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 3) {
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInitY; i++) {
					nameS = gtIname[3][i];
					schoolS = gtIschool[3][i];
					bdateS = gtIbdate[3][i];
					exceptS = gtIexc[3][i];
					edateS = gtIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 4) {
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLRevalY; i++) {
					nameS = gtRname[3][i];
					schoolS = gtRschool[3][i];
					bdateS = gtRbdate[3][i];
					exceptS = gtRexc[3][i];
					edateS = gtRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 5) {
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInitY; i++) {
					nameS = gtIname[3][i];
					schoolS = gtIschool[3][i];
					bdateS = gtIbdate[3][i];
					exceptS = gtIexc[3][i];
					edateS = gtIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLRevalY; i++) {
					nameS = gtRname[3][i];
					schoolS = gtRschool[3][i];
					bdateS = gtRbdate[3][i];
					exceptS = gtRexc[3][i];
					edateS = gtRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 6) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLInitY; i++) {
					nameS = disIname[3][i];
					schoolS = disIschool[3][i];
					bdateS = disIbdate[3][i];
					exceptS = disIexc[3][i];
					edateS = disIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInitY; i++) {
					nameS = gtIname[3][i];
					schoolS = gtIschool[3][i];
					bdateS = gtIbdate[3][i];
					exceptS = gtIexc[3][i];
					edateS = gtIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 7) {
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLRevalY; i++) {
					nameS = disRname[3][i];
					schoolS = disRschool[3][i];
					bdateS = disRbdate[3][i];
					exceptS = disRexc[3][i];
					edateS = disRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLRevalY; i++) {
					nameS = gtRname[3][i];
					schoolS = gtRschool[3][i];
					bdateS = gtRbdate[3][i];
					exceptS = gtRexc[3][i];
					edateS = gtRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 8) {
				for (int i = 0; i < disLInit; i++) {
					nameS = disIname[2][i];
					schoolS = disIschool[2][i];
					bdateS = disIbdate[2][i];
					exceptS = disIexc[2][i];
					edateS = disIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInit; i++) {
					nameS = gtIname[2][i];
					schoolS = gtIschool[2][i];
					bdateS = gtIbdate[2][i];
					exceptS = gtIexc[2][i];
					edateS = gtIedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLReval; i++) {
					nameS = disRname[2][i];
					schoolS = disRschool[2][i];
					bdateS = disRbdate[2][i];
					exceptS = disRexc[2][i];
					edateS = disRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLReval; i++) {
					nameS = gtRname[2][i];
					schoolS = gtRschool[2][i];
					bdateS = gtRbdate[2][i];
					exceptS = gtRexc[2][i];
					edateS = gtRedate[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLInitY; i++) {
					nameS = disIname[3][i];
					schoolS = disIschool[3][i];
					bdateS = disIbdate[3][i];
					exceptS = disIexc[3][i];
					edateS = disIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLInitY; i++) {
					nameS = gtIname[3][i];
					schoolS = gtIschool[3][i];
					bdateS = gtIbdate[3][i];
					exceptS = gtIexc[3][i];
					edateS = gtIedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disLRevalY; i++) {
					nameS = disRname[3][i];
					schoolS = disRschool[3][i];
					bdateS = disRbdate[3][i];
					exceptS = disRexc[3][i];
					edateS = disRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtLRevalY; i++) {
					nameS = gtRname[3][i];
					schoolS = gtRschool[3][i];
					bdateS = gtRbdate[3][i];
					exceptS = gtRexc[3][i];
					edateS = gtRedate[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
		}

		// If set_ROWS throws, the trace is printed and result is returned as it stands.
		try {
			result.set_ROWS(dataV);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/*table contents for past due in progress */
	private static PamsData tableMonthRptInfo2 (int rows, int cols,
		String nameP[][], String schoolP[][], String bdateP[][], String excP[][], String edateP[][],
		int gtIPInit, int gtIPReval,int disIPInit, int disIPReval
		) {

		// Uses the same five-column header as the timeline drill-down.
		PamsData result = new PamsData ();
		result.set_HEADER(guildStudentListDialogHeaders());

		int row = rows;
		int col = cols;
		String nameS = "";
		String schoolS = "";
		String bdateS = "";
		String exceptS = "";
		String edateS = "";

		Vector dataV = new Vector(1,1);

		// Only column 1 (pastDue) lists students; column 0 and any other value return the header
		// with no rows.
		if (col == 1) {
			if (row == 0) {
				//disabled initial past due
				for (int i = 0; i < disIPInit; i++) {
					nameS = nameP[0][i];
					schoolS = schoolP[0][i];
					bdateS = bdateP[0][i];
					exceptS = excP[0][i];
					edateS = edateP[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 1) {
				//disabled reeval past due
				for (int i = 0; i < disIPReval; i++) {
					nameS = nameP[1][i];
					schoolS = schoolP[1][i];
					bdateS = bdateP[1][i];
					exceptS = excP[1][i];
					edateS = edateP[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 2) {
				//disabled total past due
				for (int i = 0; i < disIPReval; i++) {
					nameS = nameP[1][i];
					schoolS = schoolP[1][i];
					bdateS = bdateP[1][i];
					exceptS = excP[1][i];
					edateS = edateP[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disIPInit; i++) {
					nameS = nameP[0][i];
					schoolS = schoolP[0][i];
					bdateS = bdateP[0][i];
					exceptS = excP[0][i];
					edateS = edateP[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 3) {
				//gt initial past due
				for (int i = 0; i < gtIPInit; i++) {
					nameS = nameP[2][i];
					schoolS = schoolP[2][i];
					bdateS = bdateP[2][i];
					exceptS = excP[2][i];
					edateS = edateP[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 4) {
				//gt reeval past due
				for (int i = 0; i < gtIPReval; i++) {
					nameS = nameP[3][i];
					schoolS = schoolP[3][i];
					bdateS = bdateP[3][i];
					exceptS = excP[3][i];
					edateS = edateP[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 5) {
				//all gt past due
				for (int i = 0; i < gtIPInit; i++) {
					nameS = nameP[2][i];
					schoolS = schoolP[2][i];
					bdateS = bdateP[2][i];
					exceptS = excP[2][i];
					edateS = edateP[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtIPReval; i++) {
					nameS = nameP[3][i];
					schoolS = schoolP[3][i];
					bdateS = bdateP[3][i];
					exceptS = excP[3][i];
					edateS = edateP[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 6) {
				//all initial past due
				for (int i = 0; i < disIPInit; i++) {
					nameS = nameP[0][i];
					schoolS = schoolP[0][i];
					bdateS = bdateP[0][i];
					exceptS = excP[0][i];
					edateS = edateP[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtIPInit; i++) {
					nameS = nameP[2][i];
					schoolS = schoolP[2][i];
					bdateS = bdateP[2][i];
					exceptS = excP[2][i];
					edateS = edateP[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 7) {
				//all reeval past due
				for (int i = 0; i < disIPReval; i++) {
					nameS = nameP[1][i];
					schoolS = schoolP[1][i];
					bdateS = bdateP[1][i];
					exceptS = excP[1][i];
					edateS = edateP[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtIPReval; i++) {
					nameS = nameP[3][i];
					schoolS = schoolP[3][i];
					bdateS = bdateP[3][i];
					exceptS = excP[3][i];
					edateS = edateP[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
			if (row == 8) {
				//all past due
				for (int i = 0; i < disIPInit; i++) {
					nameS = nameP[0][i];
					schoolS = schoolP[0][i];
					bdateS = bdateP[0][i];
					exceptS = excP[0][i];
					edateS = edateP[0][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtIPInit; i++) {
					nameS = nameP[2][i];
					schoolS = schoolP[2][i];
					bdateS = bdateP[2][i];
					exceptS = excP[2][i];
					edateS = edateP[2][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < disIPReval; i++) {
					nameS = nameP[1][i];
					schoolS = schoolP[1][i];
					bdateS = bdateP[1][i];
					exceptS = excP[1][i];
					edateS = edateP[1][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
				for (int i = 0; i < gtIPReval; i++) {
					nameS = nameP[3][i];
					schoolS = schoolP[3][i];
					bdateS = bdateP[3][i];
					exceptS = excP[3][i];
					edateS = edateP[3][i];
					Vector rowV = new Vector(1, 1);
					rowV.addElement(nameS);
					rowV.addElement(schoolS);
					rowV.addElement(bdateS);
					rowV.addElement(exceptS);
					rowV.addElement(edateS);
					dataV.addElement(rowV);
				}
			}
		}

		try {
			result.set_ROWS(dataV);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// Just a listing of students
	private static Vector guildStudentListDialogHeaders () {
		// Five columns for drill-down lists; sidno is filled from the *edate and edateP arrays,
		// which hold stsidno.
		Vector header = new Vector ();
		header.addElement("studentName");
		header.addElement("stschool");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("sidno");
		return header;
	}

	/**
	 * The class name, used as the prefix of the method label in logged stack traces.
	 */
	private static String get_Class () {return "seMonthlyComplianceLogic";}

	/**
	 * Has no body; it is only called from the catch around attaching the tab tables.
	 */
	private static void idc(){}
}
