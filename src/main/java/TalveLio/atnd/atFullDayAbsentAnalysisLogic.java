package TalveLio.atnd;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StateQuery;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Holds no fields of its own; the state of a run lives in the PamsData tables passed between
 * methods, and several methods change those tables in place rather than returning new ones.
 */
public class atFullDayAbsentAnalysisLogic {
	
	
	/**
	 * Because this is true, every test of the form isinstday equals t or this flag passes, so the
	 * isinstday column never filters any row in this class.
	 */
	private static final boolean _DISREGARD_NONINST_DAYS = true;	// true: non-instructional days are counted the same as instructional days
	/**
	 * District number that selects statewide mode; each method compares it with the trimmed
	 * districtNumber argument, so a padded value such as " 900 " also matches.
	 */
	private static final String _STATEWIDE_NO = "900";
	/**
	 * Key of the trailing total row; populateTotalByDatePD and cleanseThreeDayAnalysisData use the
	 * same text as the literal "999", so changing it here alone would stop calculateAnalysisData
	 * from matching the total rows built there.
	 */
	private static final String _TOTAL_SITE_NO = "999";
	/**
	 * Name shown on the total row that initAnalysisDataPD and initThreeDayAnalysisDataPD append;
	 * populateTotalByDatePD writes the same text as a literal.
	 */
	private static final String _TOTAL_SITE_NAME = "Total";
	
	// doubles single quotes so a value cannot end the SQL string literal it is placed in
	private static String sqlEscape(String value) {
		// A null value is returned as is, and Java string concatenation then writes the four
		// letters null between the quotes, so the query compares against the text null rather than
		// SQL NULL.
		if (value == null)
			return null;
		// Example: O'Neil becomes O''Neil, which SQL reads back inside the literal as O'Neil.
		return value.replace("'", "''");
	}
	
	/**
	 * Returns a PamsData whose body holds three rows of yyyy-MM-dd strings, newest first: row 0
	 * every weekday collected, row 1 only this week's, row 2 only last week's.
	 * calculateAnalysisData reads row 0 position 0 as today and position 1 as yesterday, and
	 * getDistrictAtndSidnos uses the first and last entries of row 0 as its date range. currDate
	 * is changed in place, so after the call the caller's calendar no longer holds the date passed
	 * in.
	 */
	public PamsData getAnalysisDates(GregorianCalendar currDate) {
		// currDate can be any day; walking back from it collects this week's weekdays down to Monday,
		// then the weekdays of the week before
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Holds both weeks in one list so that callers needing the whole span, such as the
		// attendance query, only have to read row 0.
		Vector analysisDates = new Vector();
		Vector analysisDates_thisWeek = new Vector();
		Vector analysisDates_lastWeek = new Vector();
		// Calendar numbers the days Sunday 1, Monday 2 through Saturday 7, so the loop runs while
		// the day is Monday or later and ends once the stepping reaches Sunday. Example from a
		// Wednesday: Wednesday, Tuesday and Monday are added, then the day becomes Sunday and the
		// loop stops.
		while (currDate.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY) {
			// Since the loop already ends on Sunday, this test only ever drops Saturday, which is
			// reached when currDate starts on a Saturday.
			if (currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				String dateStr = sdf.format(currDate.getTime());
				analysisDates_thisWeek.add(dateStr);
				analysisDates.add(dateStr);
			}
			// Lowers the day-of-week field by one instead of adding a day, which moves the date to
			// the previous weekday of the same calendar week; the next get recomputes the date
			// from the changed field.
			currDate.set(Calendar.DAY_OF_WEEK, (currDate.get(Calendar.DAY_OF_WEEK) - 1));
		}
		currDate.set(Calendar.DAY_OF_WEEK, (currDate.get(Calendar.DAY_OF_WEEK) - 1));	// step back one more day
		currDate.set(Calendar.WEEK_OF_YEAR, (currDate.get(Calendar.WEEK_OF_YEAR) - 1));	// go to last week
		// Same walk as the first loop, this time filling the last-week list; it again stops when
		// the day reaches Sunday.
		while (currDate.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY) {
			if (currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				String dateStr = sdf.format(currDate.getTime());
				analysisDates_lastWeek.add(dateStr);
				analysisDates.add(dateStr);
			}
			currDate.set(Calendar.DAY_OF_WEEK, (currDate.get(Calendar.DAY_OF_WEEK) - 1));
		}
		
		// Diagnostic output to standard out only; nothing reads these printed lists.
		System.out.println("analysisDates : " + analysisDates.toString());
		System.out.println("analysisDates_thisWeek : " + analysisDates_thisWeek.toString());
		System.out.println("analysisDates_lastWeek : " + analysisDates_lastWeek.toString());
		
		// The single header "dates" does not name the three body rows; consumers read them by
		// position through getRow.
		Vector headers = new Vector();
		headers.add("dates");
		Vector body = new Vector();
		body.add(analysisDates);
		body.add(analysisDates_thisWeek);
		body.add(analysisDates_lastWeek);
		return (new PamsData(headers, body));
	}
	
	/**
	 * Returns a PamsData whose single row holds up to four weekdays as yyyy-MM-dd strings, newest
	 * first; calculateThreeDayAnalysisData reads positions 0 to 3 as today, yesterday, previous
	 * and last. Example from a Thursday: Thursday, Wednesday, Tuesday and Monday fill all four,
	 * and the second loop adds nothing because count is already 4. Like getAnalysisDates it moves
	 * currDate in place.
	 */
	public PamsData getFourDates(GregorianCalendar currDate) {
		// currDate can be any day; walking back from it collects up to 4 weekdays,
		// continuing into the week before if this week has fewer than 4
		
		int count = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Vector analysisDates = new Vector();
		// count ends the walk at four dates even when the week has more weekdays; from a Friday,
		// Friday through Tuesday are taken and Monday is left out.
		while (currDate.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY && count < 4) {
			if (currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				String dateStr = sdf.format(currDate.getTime());
				analysisDates.add(dateStr);
				count++;
			}
			currDate.set(Calendar.DAY_OF_WEEK, (currDate.get(Calendar.DAY_OF_WEEK) - 1));
		}
		currDate.set(Calendar.DAY_OF_WEEK, (currDate.get(Calendar.DAY_OF_WEEK) - 1));	// step back one more day
		currDate.set(Calendar.WEEK_OF_YEAR, (currDate.get(Calendar.WEEK_OF_YEAR) - 1));	// go to last week
		// Runs only while fewer than four dates were found, so it tops up a short week; count
		// carries over from the first loop, which is why the limit is tested here too.
		while (currDate.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY && count < 4) {
			if (currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && currDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				String dateStr = sdf.format(currDate.getTime());
				analysisDates.add(dateStr);
				count++;
			}
			currDate.set(Calendar.DAY_OF_WEEK, (currDate.get(Calendar.DAY_OF_WEEK) - 1));
		}
		
		System.out.println("analysisDates : " + analysisDates.toString());
		
		Vector headers = new Vector();
		headers.add("dates");
		Vector body = new Vector();
		body.add(analysisDates);
		return (new PamsData(headers, body));
	}
	
	/**
	 * The result carries the columns stdistrict, spname, stschool, enrollment, enrolldate,
	 * isinstday, totalabsences, totalhealth and percentabsent. The last four are filled by the
	 * query with the fixed initial values f, 0, 0 and 0 so that later passes can update them in
	 * place by header name and parse them without special cases.
	 */
	public PamsData getSchoolEnrollmentsByDate(Connection con, PamsData analysisDatesPD, String districtNumber, String year) {
		// districtNumber either contains:
			// 1. a district number e.g. 01 or 25 (the schools of that district are listed as subordinate elements)
			// 2. statewide number 900 (the districts of the state are listed as subordinate elements)
		// This method gets the school enrollments for all the dates listed in the analysis dates
		// and returns a PamsData containing one row per school and date
		
		PamsData enrollmentsByDate = new PamsData();
		
		// Starts empty so that if reading row 0 throws, the date loop runs zero times and an empty
		// table is returned.
		Vector analysisDates = new Vector();
		try {
			// Only row 0, the full date list, is used, so the output of either getAnalysisDates or
			// getFourDates can be passed in.
			analysisDates = analysisDatesPD.getRow(0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		for (int dateCount = 0; dateCount < analysisDates.size(); dateCount++) {
			String analysisDate = analysisDates.elementAt(dateCount).toString().trim();
			// A fresh table per date means a failing query leaves this date with no rows instead
			// of reusing the previous date's rows.
			PamsData pd = new PamsData();
			
			// Set up StateQuery (for statewide) or direct database connection (for districtwide)
			String query_enrollment = "";
			// In both queries a student counts toward a date when the entry date is on or before
			// it (or missing), the leave date is after it (or missing), and the exit code is
			// outside the listed set or null; count DISTINCT stsidno stops a student with several
			// rows from counting twice. Example: a student whose leave date equals the analysis
			// date is not counted, since stldate must be strictly later.
			if (districtNumber.trim().equals(_STATEWIDE_NO)) {
				// QUERY FOR STATEWIDE ENROLLMENT RUNS HERE
				query_enrollment = (
						"SELECT stdistrict, spname, stschool, count(DISTINCT stsidno) AS enrollment, '" + sqlEscape(analysisDate) + "' AS enrolldate, " +
						"'f' AS isinstday, '0' AS totalabsences, '0' AS totalhealth, '0' AS percentabsent " +
						"FROM stu0001, sponsor " +
						"WHERE spyear = '" + sqlEscape(year) + "' " +
						"AND spschool = '700' " +
						"AND styear = '" + sqlEscape(year) + "' " +
						"AND (stedate <= '" + sqlEscape(analysisDate) + "' OR stedate IS NULL) " +
						"AND (stldate > '" + sqlEscape(analysisDate) + "' OR stldate IS NULL) " +
						"AND (stecode NOT IN ('NR', 'F1', 'EV', 'PP', 'AE') OR stecode IS NULL) " +
						"GROUP BY stdistrict, spname, stschool " +
						"ORDER BY stdistrict, stschool"
					);
				// The connection argument is not used on the statewide path; StateQuery is given
				// only the SQL text.
				StateQuery districtEnrollments = new StateQuery(query_enrollment);
				pd = districtEnrollments.getPamsDataSet();
			}
			else {
				// QUERY FOR DISTRICT ENROLLMENT RUNS HERE
				query_enrollment = (
						"SELECT stdistrict, spname, stschool, count(DISTINCT stsidno) AS enrollment, '" + sqlEscape(analysisDate) + "' AS enrolldate, " +
						"'f' AS isinstday, '0' AS totalabsences, '0' AS totalhealth, '0' AS percentabsent " +
						"FROM stu0001, sponsor " +
						"WHERE spyear = '" + sqlEscape(year) + "' " +
						"AND spdistrict = stdistrict " +
						"AND spschool = stschool " +
						"AND styear = '" + sqlEscape(year) + "' " +
						"AND (stedate <= '" + sqlEscape(analysisDate) + "' OR stedate IS NULL) " +
						"AND (stldate > '" + sqlEscape(analysisDate) + "' OR stldate IS NULL) " +
						"AND stdistrict = '" + sqlEscape(districtNumber) + "' " +
						"AND (stecode NOT IN ('NR', 'F1', 'EV', 'PP', 'AE') OR stecode IS NULL) " +
						"GROUP BY stdistrict, spname, stschool " +
						"ORDER BY stdistrict, stschool"
					);
				// Errors are printed and swallowed, leaving pd as the empty table made above, so a
				// failed date adds no rows and the loop moves on to the next date.
				try {
					System.out.println(query_enrollment);
					// A new data link wraps the caller's connection for each date; the connection
					// is not closed in this method.
					PCLDataLink dlink = new PCLDataLink(con);
					ResultSet rs = dlink.executeQuery(query_enrollment, false);
					pd = resultSetToPamsData(rs);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Now append each enrollment row in the PamsData to the enrollmentsByDate -- just like concatenating vectors
			Vector enrollmentForDate = pd.get_ROWS();
			for (int i = 0; i < enrollmentForDate.size(); i++)
			{
				try {
					Vector distEnrollmentForDate = (Vector) enrollmentForDate.elementAt(i);
					// Rows with one element or fewer are skipped; a complete row from either query
					// has nine columns.
					if (distEnrollmentForDate.size() > 1) {
						enrollmentsByDate.addRow(distEnrollmentForDate);
					}
				}
				catch (Exception e) {
					// do nothing
				}
			}
			
			// Set the Headers as well
			if (dateCount == 0) {
				enrollmentsByDate.set_HEADER(pd.get_HEADER());
			}
		}
		return enrollmentsByDate;
	}

	/**
	 * Each returned row supplies the atdistrict, atschool, atsidno and atrecdate arguments that
	 * setFullDayAbsencesForSchoolByDate takes. The range runs from the oldest to the newest
	 * analysis date inclusive, so weekend dates inside the span are returned too if attendance
	 * rows exist for them.
	 */
	public PamsData getDistrictAtndSidnos(Connection con, PamsData analysisDatesPD, String districtNumber) {
		// districtNumber either contains:
			// 1. a district number e.g. 01 or 25 (only that district's attendance is read)
			// 2. statewide number 900 (the attendance of the whole state is read)
		// This method gets the attending sidnos for all the dates between the last and the first analysis dates
		// and returns a PamsData containing one row per district, school, sidno and date
		
		Vector analysisDates = new Vector();
		try {
			// Only the full date list in row 0 is needed; if reading it fails the list stays empty
			// and the elementAt calls below throw.
			analysisDates = analysisDatesPD.getRow(0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Dates are newest first, so the last element is the oldest date and element 0 the newest;
		// an empty list makes elementAt throw ArrayIndexOutOfBoundsException, which this method
		// does not catch.
		String firstDayOfLastWeek = analysisDates.elementAt(analysisDates.size() - 1).toString().trim();
		String currDate = analysisDates.elementAt(0).toString().trim();
		PamsData atndSidnos = new PamsData();
		
		// Set up StateQuery (for statewide) or direct database connection (for districtwide)
		String query_atndSidnos = "";
		if (districtNumber.trim().equals(_STATEWIDE_NO)) {
			// QUERY FOR STATEWIDE ATTENDANCE RUNS HERE
			query_atndSidnos = (
					"SELECT DISTINCT atdistrict, atschool, atsidno, atrecdate FROM attendance WHERE atrecdate >= '" + sqlEscape(firstDayOfLastWeek) + "' " +
					"AND atrecdate <= '" + sqlEscape(currDate) + "' " +
					"ORDER BY atdistrict, atrecdate"
				);
			// Statewide, the query has no district filter and the connection argument is unused.
			StateQuery districtAtndSidnos = new StateQuery(query_atndSidnos);
			atndSidnos = districtAtndSidnos.getPamsDataSet();
		}
		else {
			// QUERY FOR DISTRICT ATTENDANCE RUNS HERE
			query_atndSidnos = (
					"SELECT DISTINCT atdistrict, atschool, atsidno, atrecdate FROM attendance WHERE atrecdate >= '" + sqlEscape(firstDayOfLastWeek) + "' " +
					"AND atrecdate <= '" + sqlEscape(currDate) + "' " +
					"AND atdistrict = '" + sqlEscape(districtNumber) + "' " +
					"ORDER BY atdistrict, atschool, atrecdate"
				);
			// On failure atndSidnos stays an empty table, so no student absences get recorded for
			// the run.
			try {
				PCLDataLink dlink = new PCLDataLink(con);
				ResultSet rs = dlink.executeQuery(query_atndSidnos, false);
				atndSidnos = resultSetToPamsData(rs);
			}
			catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return atndSidnos;
	}
	
	/**
	 * Reads the sponsor row with school number 700 for the given district and year and strips the
	 * words " Parish" and " Central Office" from its name. Any exception during the lookup is
	 * printed and leaves the empty string as the result. Example: a name ending in " Parish" loses
	 * that word and its leading space.
	 */
	public String getDistrictName(Connection con, String districtNumber, String year) {
		// returns a string with the districtname for the district specified
		String distName = "";
		PamsData pd = new PamsData();
		String query_enrollment = (
				"SELECT spname FROM sponsor " +
				"WHERE spyear = '" + sqlEscape(year) + "' " +
				"AND spschool = '700' " +
				"AND spdistrict = '" + sqlEscape(districtNumber) + "'"
			);
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			ResultSet rs = dlink.executeQuery(query_enrollment, false);
			pd = resultSetToPamsData(rs);
			// spname is found by header position, not a fixed index, and only the first returned
			// row is read.
			distName = pd.getRow(0).elementAt(pd.get_HEADER().indexOf("spname")).toString();
			// String.replace removes every occurrence, not only a trailing one.
			distName = distName.replace(" Parish", "");
			distName = distName.replace(" Central Office", "");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return distName;
	}

	/**
	 * Asks AttendanceByDay for one student's figures over a one-day range, since start and end are
	 * both atrecdate, and when the student missed any time adds the absence and a possible health
	 * count to the matching school-and-date row of schoolByDatePD. The table is left unchanged
	 * when the student has no absence that day or when no row matches.
	 */
	public void setFullDayAbsencesForSchoolByDate(Connection distDBConn, PamsData schoolByDatePD, String atrecdate, String atschool, String atdistrict, String atsidno, String year, boolean fullDaysONLY) {
		// make calls to AttendanceByDay class to get attendance stats for the student just passed in
		// for the date just passed in
		
		Vector skipV = new Vector();
		// The skip list passed to AttendanceByDay holds the single code P.
		skipV.add("P");

		AttendanceByDay abd = new AttendanceByDay(distDBConn,
				atdistrict,
				atschool,
				year,
				atsidno,
				atrecdate,
				atrecdate,
				skipV);
		// Positions 2 and 3 of the summary row are read as the full-day and half-day counts; blank
		// values count as zero.
		Vector abdV = abd.getSummaryDataRows();
				
		String fullDaysStr = abdV.elementAt(2).toString();
		String halfDaysStr = abdV.elementAt(3).toString();
		if (fullDaysStr.equals(""))
			fullDaysStr = "0";
		// A non-numeric count makes parseDouble throw NumberFormatException, which is not caught
		// here and reaches the caller.
		double fullDays = Double.parseDouble(fullDaysStr);
		if (halfDaysStr.equals(""))
			halfDaysStr = "0";
		double halfDays = Double.parseDouble(halfDaysStr);
		// With fullDaysONLY set, half days are dropped, so a student with only half-day absences
		// adds nothing and skips the health lookup.
		if (fullDaysONLY)
			halfDays = 0;
		// Example: 1 full day and 1 half day give 1 + 1/2 = 1.5; with fullDaysONLY the same
		// student gives 1.0.
		double totalDays = getTotalDaysAbsent(fullDays, halfDays);		// half day absences count as half a day
		
		System.out.println("D:" + atdistrict + " S:" + atschool + " Y:" + year + " Stu:" + atsidno + " Date:" + atrecdate + " F:" + fullDays + " H:" + halfDays + "Tot:" + totalDays);

		// Now we know whether or not the student was absent on that date

		// Now, add the results to the school's row for that date
		if (totalDays > 0.0) {
			int healthDays = 0;
			// A student adds at most 1 to the health count per date, whatever the number of
			// health-coded attendance rows.
			if (this.isHealthAbsence(distDBConn, atdistrict, atschool, atsidno, atrecdate))
				healthDays = 1;
			// The health count added is 0 or 1 while the absence amount may be a fraction, so
			// totalhealth counts students and totalabsences counts days.
			addFullDaysToSchoolByDate(schoolByDatePD, atdistrict, atschool, atrecdate, totalDays, healthDays);
		}
		
	}
	
	/**
	 * Example: 2 full days and 3 half days give 2 + 3/2 = 3.5.
	 */
	public double getTotalDaysAbsent(double fullDays, double halfDays) {
		double totalDays = 0.0;
		totalDays = fullDays + (halfDays / 2.0);
		return totalDays;
	}
	
	/**
	 * Scans rows in order and stops at the first whose district, school and date equal the
	 * arguments after trimming, so later duplicate rows are never updated. totalabsences is kept
	 * as a double in string form and totalhealth as an integer string, and the initial 0 values
	 * written by the enrollment query parse correctly on the first update.
	 */
	private void addFullDaysToSchoolByDate(PamsData schoolByDatePD, String distNumber, String schNumber, String date, double totalDays, int healthDays) {
		/*
		 * schoolByDatePD has one row per school and date:
			Header: [stdistrict, spname, stschool, enrollment, enrolldate, isinstday (t/f), totalabsences, totalhealth, percentabsent]
		 */
		
		for (int i = 0; i < schoolByDatePD.getRowCount(); i++) {
			try {
				Vector schoolByDateData = schoolByDatePD.getRow(i);
				// Header positions are looked up again for each row; a missing column makes
				// indexOf return -1 and elementAt throw, which is logged below.
				String enrollmentDistNumber = schoolByDateData.elementAt(schoolByDatePD.get_HEADER().indexOf("stdistrict")).toString().trim();
				String enrollmentSchNumber = schoolByDateData.elementAt(schoolByDatePD.get_HEADER().indexOf("stschool")).toString().trim();
				String enrollmentDate = schoolByDateData.elementAt(schoolByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
				
				if (enrollmentDistNumber.equals(distNumber.trim()) && enrollmentSchNumber.equals(schNumber.trim()) && enrollmentDate.equals(date.trim())) {
					
					// add the mini-vector data
					int totalAbsencesHeaderIndex = schoolByDatePD.get_HEADER().indexOf("totalabsences");
					String totalAbsencesStr = schoolByDateData.elementAt(totalAbsencesHeaderIndex).toString().trim();
					// Example: a row holding 2.5 that receives a 0.5 half-day student becomes 3.0.
					double totalAbsences = Double.parseDouble(totalAbsencesStr);
					totalAbsences += totalDays;
					totalAbsencesStr = String.valueOf(totalAbsences);
					schoolByDateData.setElementAt(totalAbsencesStr, totalAbsencesHeaderIndex);
					
					int totalHealthHeaderIndex = schoolByDatePD.get_HEADER().indexOf("totalhealth");
					String totalHealthStr = schoolByDateData.elementAt(totalHealthHeaderIndex).toString().trim();
					// parseInt needs an integer string; it gets one because only the query's 0 and
					// the integer sums from this method are ever written here.
					int totalHealth = Integer.parseInt(totalHealthStr);
					totalHealth += healthDays;
					totalHealthStr = String.valueOf(totalHealth);
					schoolByDateData.setElementAt(totalHealthStr, totalHealthHeaderIndex);
					
					// stop the loop after success
					return;
				}
			}
			catch (Exception e) {
				// A row that cannot be read or parsed is logged and the scan moves on to the next
				// row instead of stopping.
				System.out.println("atStateFullDayAbsentAnalysis:::addFullDaysToDistrictAndSchool - EXCEPTION");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Marks the row for this school, district and date with t when CheckInstructionalDay returns 0
	 * for the date; any other result leaves the row at the f it was created with.
	 */
	private void setInstructionalDayForSchool(Connection con, PamsData schoolByDatePD, String date, String schoolNumber, String districtNumber, String year) {
	
		// check to see if this date is an instructional day; if so, set the isInstDay field to t
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// A malformed date throws ParseException, which is caught below and leaves every row
			// unchanged.
			Date dateDate = sdf.parse(date);
			CheckInstructionalDay cid = new CheckInstructionalDay(con);
			int isInstructionalDay = cid.checkDay(dateDate, schoolNumber, districtNumber, year);
			if (isInstructionalDay == 0) {
				// 0 means an instructional day
				// now add the data
				for (int i = 0; i < schoolByDatePD.getRowCount(); i++) {
					Vector schoolEnrollmentData = schoolByDatePD.getRow(i);
					String enrollmentDistNumber = schoolEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("stdistrict")).toString().trim();
					String enrollmentSchNumber = schoolEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("stschool")).toString().trim();
					String enrollmentDate = schoolEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
					
					if (enrollmentDistNumber.equals(districtNumber.trim()) && enrollmentSchNumber.equals(schoolNumber.trim()) && enrollmentDate.equals(date.trim())) {
						int isInstDayHeaderIndex = schoolByDatePD.get_HEADER().indexOf("isinstday");
						schoolEnrollmentData.setElementAt("t", isInstDayHeaderIndex);
						return;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes totalabsences divided by enrollment into percentabsent for each school row, as a
	 * fraction rather than a percentage; the cleanse methods scale it by 100 later. Example: 12.5
	 * absences over 250 enrolled gives 0.05. Zero enrollment gives 0.0 instead of a division by
	 * zero.
	 */
	public void calculateAbsentPercentagesForSchoolsByDate(PamsData schoolByDatePD) {
		for (int i = 0; i < schoolByDatePD.getRowCount(); i++) {
			try {
				Vector distEnrollmentData = schoolByDatePD.getRow(i);
				
				String enrollmentIsInstDay = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("isinstday")).toString().trim();
				// non-instructional days are only skipped when _DISREGARD_NONINST_DAYS is false
				if (enrollmentIsInstDay.equals("t") || _DISREGARD_NONINST_DAYS) {
					int percentAbsentHeaderIndex = schoolByDatePD.get_HEADER().indexOf("percentabsent");	// now get the percent
					int enrollmentHeaderIndex = schoolByDatePD.get_HEADER().indexOf("enrollment");			// header index for the enrollment data within the current school
					int totalAbsencesHeaderIndex = schoolByDatePD.get_HEADER().indexOf("totalabsences");			// header index for the absent data within the current day of the school.
					
					String enrollmentStr = distEnrollmentData.elementAt(enrollmentHeaderIndex).toString().trim();
					String totalAbsencesStr = distEnrollmentData.elementAt(totalAbsencesHeaderIndex).toString().trim();
					// A blank or non-numeric enrollment makes parseDouble throw; the row is logged
					// and keeps its earlier percentabsent.
					double enrollment = Double.parseDouble(enrollmentStr);
					double totalAbsences = Double.parseDouble(totalAbsencesStr);
					double percentAbsent = 0.0;
					if (enrollment > 0.0) {
						percentAbsent = totalAbsences / enrollment;
					}
					// Stored back as a string, like every column in these tables until the cleanse
					// step.
					String percentAbsencesStr = String.valueOf(percentAbsent);
					distEnrollmentData.setElementAt(percentAbsencesStr, percentAbsentHeaderIndex);
				}
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::calculateAbsentPercentagesForSchools - EXCEPTION");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rolls school rows up into one row per district and date, summing enrollment, absences and
	 * health counts; percentabsent stays 0 until calculateAbsentPercentagesForDistrictsByDate
	 * runs. In statewide mode the key is each row's stdistrict and the name its spname; otherwise
	 * every row gets the key 700 and the given districtName, giving one row per date for the whole
	 * district. Rows come out in the order each district and date first appears.
	 */
	public PamsData populateDistrictByDatePD(PamsData schoolByDatePD, String districtName, String districtNumber) {
		PamsData districtByDatePD = new PamsData();
		Vector districtByDatePDHEADERS = new Vector();
		districtByDatePDHEADERS.add("stdistrict");
		districtByDatePDHEADERS.add("spname");
		districtByDatePDHEADERS.add("enrollment");
		districtByDatePDHEADERS.add("enrolldate");
		districtByDatePDHEADERS.add("totalabsences");
		districtByDatePDHEADERS.add("totalhealth");
		districtByDatePDHEADERS.add("percentabsent");
		districtByDatePD.set_HEADER(districtByDatePDHEADERS);
		
		for (int i = 0; i < schoolByDatePD.getRowCount(); i++) {
			try {
				Vector distEnrollmentData = schoolByDatePD.getRow(i);
				String enrollmentDistNumber = "";
				if (districtNumber.trim().equals(_STATEWIDE_NO))
					enrollmentDistNumber = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("stdistrict")).toString().trim();
				else
					enrollmentDistNumber = "700";
				String enrollmentDate = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
				String enrollmentDistName = "";
				if (districtNumber.trim().equals(_STATEWIDE_NO))
					enrollmentDistName = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("spname")).toString().trim();
				else
					enrollmentDistName = districtName;
				
				String enrollmentIsInstDay = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("isinstday")).toString().trim();
				String schoolEnrollmentStr = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("enrollment")).toString().trim();
				String schoolTotalAbsencesStr = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("totalabsences")).toString().trim();
				String schoolTotalHealthStr = distEnrollmentData.elementAt(schoolByDatePD.get_HEADER().indexOf("totalhealth")).toString().trim();
				boolean distAndDateFound = false;
				
				// cycle through the district rows and find the one matching the current district and date
				for (int distAndDateCount = 0; distAndDateCount < districtByDatePD.getRowCount(); distAndDateCount++) {
					Vector distByDate = districtByDatePD.getRow(distAndDateCount);
					String dbdDistNumber = "";
					if (districtNumber.trim().equals(_STATEWIDE_NO))
						dbdDistNumber = distByDate.elementAt(districtByDatePD.get_HEADER().indexOf("stdistrict")).toString().trim();
					else
						dbdDistNumber = "700";
					String dbdDate = distByDate.elementAt(districtByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
					
					if (enrollmentDistNumber.equals(dbdDistNumber.trim()) && enrollmentDate.equals(dbdDate.trim())) {
						distAndDateFound = true;
						
						int enrollmentHeaderIndex = districtByDatePD.get_HEADER().indexOf("enrollment");			// header index for the enrollment data within the current district
						String enrollmentStr = distByDate.elementAt(enrollmentHeaderIndex).toString().trim();
						// Enrollment is summed as int, so it must be a whole-number string, which
						// the count in the enrollment query provides; absences are summed as
						// double because half days make fractions. Example: two schools with 120
						// and 80 enrolled and 3.5 and 2 absent give 200 and 5.5.
						int enrollment = Integer.parseInt(enrollmentStr);	// the enrollment for the district
						int schoolEnrollment = Integer.parseInt(schoolEnrollmentStr);	// the enrollment to add from the school
						enrollment = enrollment + schoolEnrollment;
						enrollmentStr = String.valueOf(enrollment);
						distByDate.setElementAt(enrollmentStr, enrollmentHeaderIndex);
						
						if (enrollmentIsInstDay.equals("t") || _DISREGARD_NONINST_DAYS)
						{
							int totalAbsencesHeaderIndex = districtByDatePD.get_HEADER().indexOf("totalabsences");			// header index for the absent data within the current day of the district.
							String totalAbsencesStr = distByDate.elementAt(totalAbsencesHeaderIndex).toString().trim();
							double totalAbsences = Double.parseDouble(totalAbsencesStr);
							double schoolTotalAbsences = Double.parseDouble(schoolTotalAbsencesStr);
							totalAbsences = totalAbsences + schoolTotalAbsences;
							totalAbsencesStr = String.valueOf(totalAbsences);
							distByDate.setElementAt(totalAbsencesStr, totalAbsencesHeaderIndex);
							
							int totalHealthHeaderIndex = districtByDatePD.get_HEADER().indexOf("totalhealth");
							String totalHealthStr = distByDate.elementAt(totalHealthHeaderIndex).toString().trim();
							int totalHealth = Integer.parseInt(totalHealthStr);
							int schoolTotalHealth = Integer.parseInt(schoolTotalHealthStr);
							totalHealth = totalHealth + schoolTotalHealth;
							totalHealthStr = String.valueOf(totalHealth);
							distByDate.setElementAt(totalHealthStr, totalHealthHeaderIndex);
						}
						// Each district and date has at most one row here, so the search ends at
						// the first match.
						break;
					}
				}
				
				// If this date for this district was not found in the loop (if it is the first school in the district with any enrollment on the date)
				// then we need to add a new entry for the date in the loop
				if(! distAndDateFound) {
					// The new row's order must match the header set above: number, name,
					// enrollment, date, absences, health, then 0 for percentabsent.
					Vector distByDate = new Vector();
					if (enrollmentIsInstDay.equals("t") || _DISREGARD_NONINST_DAYS)
					{
						distByDate.add(enrollmentDistNumber);
						distByDate.add(enrollmentDistName);
						distByDate.add(schoolEnrollmentStr);
						distByDate.add(enrollmentDate);
						distByDate.add(schoolTotalAbsencesStr);
						distByDate.add(schoolTotalHealthStr);
						distByDate.add("0");
					}
					districtByDatePD.addRow(distByDate);
				}
			}
			catch (Exception e) {
				// A school row whose columns cannot be read or parsed is logged and left out of
				// the district totals.
				System.out.println("atStateFullDayAbsentAnalysis:::populateDistrictByDatePD - EXCEPTION");
				e.printStackTrace();
			}
		}
		return districtByDatePD;
	}
	
	/**
	 * Collapses every input row into one total row per date, keyed 999 and named Total under the
	 * column sttype. It reads isinstday, which the school-by-date table has but the district table
	 * from populateDistrictByDatePD does not; with that table every row would throw on the missing
	 * column and only be logged, giving an empty result.
	 */
	public PamsData populateTotalByDatePD(PamsData typeToTotal_ByDatePD, String districtName, String districtNumber) {
		PamsData totalByDatePD = new PamsData();
		Vector totalByDatePDHEADERS = new Vector();
		totalByDatePDHEADERS.add("sttype");
		totalByDatePDHEADERS.add("spname");
		totalByDatePDHEADERS.add("enrollment");
		totalByDatePDHEADERS.add("enrolldate");
		totalByDatePDHEADERS.add("totalabsences");
		totalByDatePDHEADERS.add("totalhealth");
		totalByDatePDHEADERS.add("percentabsent");
		totalByDatePD.set_HEADER(totalByDatePDHEADERS);
		
		for (int i = 0; i < typeToTotal_ByDatePD.getRowCount(); i++) {
			try {
				Vector distEnrollmentData = typeToTotal_ByDatePD.getRow(i);
				// The key is the same for every row, so only the date tells total rows apart.
				String enrollmentDistNumber = "999";
				String enrollmentDate = distEnrollmentData.elementAt(typeToTotal_ByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
				String enrollmentDistName = "Total";
				
				String enrollmentIsInstDay = distEnrollmentData.elementAt(typeToTotal_ByDatePD.get_HEADER().indexOf("isinstday")).toString().trim();
				String schoolEnrollmentStr = distEnrollmentData.elementAt(typeToTotal_ByDatePD.get_HEADER().indexOf("enrollment")).toString().trim();
				String schoolTotalAbsencesStr = distEnrollmentData.elementAt(typeToTotal_ByDatePD.get_HEADER().indexOf("totalabsences")).toString().trim();
				String schoolTotalHealthStr = distEnrollmentData.elementAt(typeToTotal_ByDatePD.get_HEADER().indexOf("totalhealth")).toString().trim();
				boolean distAndDateFound = false;
				
				// cycle through the total rows and find the one matching the current date
				for (int distAndDateCount = 0; distAndDateCount < totalByDatePD.getRowCount(); distAndDateCount++) {
					Vector distByDate = totalByDatePD.getRow(distAndDateCount);
					String dbdDistNumber = "999";
					String dbdDate = distByDate.elementAt(totalByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
					
					if (enrollmentDistNumber.equals(dbdDistNumber.trim()) && enrollmentDate.equals(dbdDate.trim())) {
						distAndDateFound = true;
						
						int enrollmentHeaderIndex = totalByDatePD.get_HEADER().indexOf("enrollment");			// header index for the enrollment data within the total
						String enrollmentStr = distByDate.elementAt(enrollmentHeaderIndex).toString().trim();
						int enrollment = Integer.parseInt(enrollmentStr);	// the enrollment for the total
						int schoolEnrollment = Integer.parseInt(schoolEnrollmentStr);	// the enrollment to add from the row
						enrollment = enrollment + schoolEnrollment;
						enrollmentStr = String.valueOf(enrollment);
						distByDate.setElementAt(enrollmentStr, enrollmentHeaderIndex);
						
						if (enrollmentIsInstDay.equals("t") || _DISREGARD_NONINST_DAYS)
						{
							int totalAbsencesHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalabsences");			// header index for the absent data within the current day of the total.
							String totalAbsencesStr = distByDate.elementAt(totalAbsencesHeaderIndex).toString().trim();
							double totalAbsences = Double.parseDouble(totalAbsencesStr);
							double schoolTotalAbsences = Double.parseDouble(schoolTotalAbsencesStr);
							totalAbsences = totalAbsences + schoolTotalAbsences;
							totalAbsencesStr = String.valueOf(totalAbsences);
							distByDate.setElementAt(totalAbsencesStr, totalAbsencesHeaderIndex);
							
							int totalHealthHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalhealth");
							String totalHealthStr = distByDate.elementAt(totalHealthHeaderIndex).toString().trim();
							int totalHealth = Integer.parseInt(totalHealthStr);
							int schoolTotalHealth = Integer.parseInt(schoolTotalHealthStr);
							totalHealth = totalHealth + schoolTotalHealth;
							totalHealthStr = String.valueOf(totalHealth);
							distByDate.setElementAt(totalHealthStr, totalHealthHeaderIndex);
						}
						break;
					}
				}
				
				// If this date was not found in the loop (if it is the first row with any enrollment on the date)
				// then we need to add a new entry for the date in the loop
				if(! distAndDateFound) {
					// Column order follows the header above: sttype key, name, enrollment, date,
					// absences, health, and 0 for percentabsent.
					Vector distByDate = new Vector();
					if (enrollmentIsInstDay.equals("t") || _DISREGARD_NONINST_DAYS)
					{
						distByDate.add(enrollmentDistNumber);
						distByDate.add(enrollmentDistName);
						distByDate.add(schoolEnrollmentStr);
						distByDate.add(enrollmentDate);
						distByDate.add(schoolTotalAbsencesStr);
						distByDate.add(schoolTotalHealthStr);
						distByDate.add("0");
					}
					totalByDatePD.addRow(distByDate);
				}
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::populateDistrictByDatePD - EXCEPTION");
				e.printStackTrace();
			}
		}
		return totalByDatePD;
	}
	
	/**
	 * Fills percentabsent for each district row as absences divided by enrollment; zero enrollment
	 * gives 0.0. Unlike the school pass there is no instructional-day test, since district rows
	 * have no isinstday column. Example: 5.5 absences over 200 enrolled gives 0.0275.
	 */
	public void calculateAbsentPercentagesForDistrictsByDate(PamsData districtByDatePD) {
		for (int i = 0; i < districtByDatePD.getRowCount(); i++) {
			try {
				Vector distByDateData = districtByDatePD.getRow(i);
				
					int percentAbsentHeaderIndex = districtByDatePD.get_HEADER().indexOf("percentabsent");	// now get the percent
					int enrollmentHeaderIndex = districtByDatePD.get_HEADER().indexOf("enrollment");			// header index for the enrollment data within the current district
					int totalAbsencesHeaderIndex = districtByDatePD.get_HEADER().indexOf("totalabsences");			// header index for the absent data within the current day of the district.
					
					String enrollmentStr = distByDateData.elementAt(enrollmentHeaderIndex).toString().trim();
					String totalAbsencesStr = distByDateData.elementAt(totalAbsencesHeaderIndex).toString().trim();
					double enrollment = Double.parseDouble(enrollmentStr);
					double totalAbsences = Double.parseDouble(totalAbsencesStr);
					double percentAbsent = 0.0;
					if (enrollment > 0.0) {
						percentAbsent = totalAbsences / enrollment;
					}
					String percentAbsencesStr = String.valueOf(percentAbsent);
					distByDateData.setElementAt(percentAbsencesStr, percentAbsentHeaderIndex);
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::calculateAbsentPercentagesForDistricts - EXCEPTION");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same computation for the per-date total rows; it has to run after populateTotalByDatePD and
	 * before calculateAnalysisData or calculateThreeDayAnalysisData copy percentabsent into a
	 * report.
	 */
	public void calculateAbsentPercentagesForTotalByDate(PamsData totalByDatePD) {
		for (int i = 0; i < totalByDatePD.getRowCount(); i++) {
			try {
				Vector distByDateData = totalByDatePD.getRow(i);
				
					int percentAbsentHeaderIndex = totalByDatePD.get_HEADER().indexOf("percentabsent");	// now get the percent
					int enrollmentHeaderIndex = totalByDatePD.get_HEADER().indexOf("enrollment");			// header index for the enrollment data within the total
					int totalAbsencesHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalabsences");			// header index for the absent data within the current day of the total.
					
					String enrollmentStr = distByDateData.elementAt(enrollmentHeaderIndex).toString().trim();
					String totalAbsencesStr = distByDateData.elementAt(totalAbsencesHeaderIndex).toString().trim();
					double enrollment = Double.parseDouble(enrollmentStr);
					double totalAbsences = Double.parseDouble(totalAbsencesStr);
					double percentAbsent = 0.0;
					if (enrollment > 0.0) {
						percentAbsent = totalAbsences / enrollment;
					}
					String percentAbsencesStr = String.valueOf(percentAbsent);
					distByDateData.setElementAt(percentAbsencesStr, percentAbsentHeaderIndex);
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::calculateAbsentPercentagesForDistricts - EXCEPTION");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the weekly report table with one row per distinct number and name pair in
	 * type_ByDatePD, each figure set to 0, followed by a total row keyed 999. In statewide mode
	 * the number comes from stdistrict, so type_ByDatePD must be the district table; otherwise it
	 * comes from stschool, so it must be the school table, the only one with that column.
	 */
	public PamsData initAnalysisDataPD(PamsData type_ByDatePD, String districtNumber) {
		PamsData analysisData = new PamsData();
		Vector analysisDataHEADERS = new Vector();
		analysisDataHEADERS.add("No");
		analysisDataHEADERS.add("DistName");
		analysisDataHEADERS.add("Enroll");
		analysisDataHEADERS.add("TotAbs");
		analysisDataHEADERS.add("PAbsToday");
		analysisDataHEADERS.add("PChgVYest");
		analysisDataHEADERS.add("PAbsWeek");
		analysisDataHEADERS.add("PChgVLastWeek");
		analysisData.set_HEADER(analysisDataHEADERS);
		// Rows are visited in table order, so report rows follow the order in which units first
		// appear.
		for (int i = 0; i < type_ByDatePD.getRowCount(); i++) {
			try {
				Vector distByDateData = type_ByDatePD.getRow(i);
				String dbdDistNumber = "";
				if (districtNumber.trim().equals(_STATEWIDE_NO))
					dbdDistNumber = distByDateData.elementAt(type_ByDatePD.get_HEADER().indexOf("stdistrict")).toString().trim();
				else
					dbdDistNumber = distByDateData.elementAt(type_ByDatePD.get_HEADER().indexOf("stschool")).toString().trim();
				// In district mode spname comes from each school's own sponsor row, so report rows
				// carry school names.
				String dbdDistName = distByDateData.elementAt(type_ByDatePD.get_HEADER().indexOf("spname")).toString().trim();
				boolean distFound = false;
				// A unit gets one row however many dates it has; the match needs both number and
				// name, so a unit whose name differs between dates would get two rows.
				for (int distCount = 0; distCount < analysisData.getRowCount(); distCount++) {
					Vector dist = analysisData.getRow(distCount);
					String distNumber = dist.elementAt(analysisData.get_HEADER().indexOf("No")).toString().trim();
					String distDate = dist.elementAt(analysisData.get_HEADER().indexOf("DistName")).toString().trim();
					
					if (distNumber.equals(dbdDistNumber.trim()) && distDate.equals(dbdDistName.trim())) {
						distFound = true;
						break;
					}
				}
				if (! distFound) {
					Vector dist = new Vector();
					dist.add(dbdDistNumber);
					dist.add(dbdDistName);
					// The defaults are the string 0 so that later parsing succeeds for a unit that
					// has no row for today or yesterday.
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					analysisData.addRow(dist);
				}
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::initAnalysisDataPD - EXCEPTION");
				e.printStackTrace();
			}
		}
		// Add the total row to the end of the analysisData vec
		try {
			Vector dist = new Vector();
			dist.add(_TOTAL_SITE_NO);
			dist.add(_TOTAL_SITE_NAME);
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			analysisData.addRow(dist);
		}
		catch (Exception e) {}
		return analysisData;
	}
	
	/**
	 * Builds the three-day report table: per unit, enrollment plus absences, health count, absent
	 * fraction, change in count and change in fraction for today, yesterday and the previous day,
	 * and a final ParseDay column. Units and the trailing 999 total row are chosen exactly as in
	 * initAnalysisDataPD.
	 */
	public PamsData initThreeDayAnalysisDataPD(PamsData type_ByDatePD, String districtNumber) {
		PamsData analysisData = new PamsData();
		Vector analysisDataHEADERS = new Vector();
		analysisDataHEADERS.add("No");
		analysisDataHEADERS.add("DistName");
		analysisDataHEADERS.add("Enroll");
		analysisDataHEADERS.add("AbsToday");
		analysisDataHEADERS.add("FluIllToday");
		analysisDataHEADERS.add("PAbsToday");
		analysisDataHEADERS.add("IncDecToday");
		analysisDataHEADERS.add("PIncDecToday");
		analysisDataHEADERS.add("AbsYest");
		analysisDataHEADERS.add("FluIllYest");
		analysisDataHEADERS.add("PAbsYest");
		analysisDataHEADERS.add("IncDecYest");
		analysisDataHEADERS.add("PIncDecYest");
		analysisDataHEADERS.add("AbsPrev");
		analysisDataHEADERS.add("FluIllPrev");
		analysisDataHEADERS.add("PAbsPrev");
		analysisDataHEADERS.add("IncDecPrev");
		analysisDataHEADERS.add("PIncDecPrev");
		analysisDataHEADERS.add("ParseDay");
		analysisData.set_HEADER(analysisDataHEADERS);
		for (int i = 0; i < type_ByDatePD.getRowCount(); i++) {
			try {
				Vector distByDateData = type_ByDatePD.getRow(i);
				String dbdDistNumber = "";
				if (districtNumber.trim().equals(_STATEWIDE_NO))
					dbdDistNumber = distByDateData.elementAt(type_ByDatePD.get_HEADER().indexOf("stdistrict")).toString().trim();
				else
					dbdDistNumber = distByDateData.elementAt(type_ByDatePD.get_HEADER().indexOf("stschool")).toString().trim();
				String dbdDistName = distByDateData.elementAt(type_ByDatePD.get_HEADER().indexOf("spname")).toString().trim();
				boolean distFound = false;
				for (int distCount = 0; distCount < analysisData.getRowCount(); distCount++) {
					Vector dist = analysisData.getRow(distCount);
					String distNumber = dist.elementAt(analysisData.get_HEADER().indexOf("No")).toString().trim();
					String distDate = dist.elementAt(analysisData.get_HEADER().indexOf("DistName")).toString().trim();
					
					if (distNumber.equals(dbdDistNumber.trim()) && distDate.equals(dbdDistName.trim())) {
						distFound = true;
						break;
					}
				}
				if (! distFound) {
					Vector dist = new Vector();
					dist.add(dbdDistNumber);
					dist.add(dbdDistName);
					// Sixteen string zeros cover Enroll through PIncDecPrev, so every parse in the
					// calculate and cleanse steps succeeds even for a unit missing some dates.
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					dist.add("0");
					// ParseDay is left null here, and none of the methods in this class fills it.
					dist.add(null);
					analysisData.addRow(dist);
				}
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::initAnalysisDataPD - EXCEPTION");
				e.printStackTrace();
			}
		}
		// Add the total row to the end of the analysisData vec
		try {
			Vector dist = new Vector();
			dist.add(_TOTAL_SITE_NO);
			dist.add(_TOTAL_SITE_NAME);
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add("0");
			dist.add(null);
			analysisData.addRow(dist);
		}
		catch (Exception e) {}
		return analysisData;
	}
	
	/**
	 * For each report row it copies today's enrollment, absence total and absent fraction from
	 * type_ByDatePD, computes the change against yesterday, and sums enrollment and absences over
	 * this week's and last week's dates into weekly fractions; the total row takes the same
	 * figures from totalByDatePD. analysisDatesPD must be the three-row output of
	 * getAnalysisDates.
	 */
	public void calculateAnalysisData(PamsData analysisData, PamsData type_ByDatePD, PamsData analysisDatesPD, String districtNumber, PamsData totalByDatePD) {
		Vector analysisDates = new Vector();
		Vector analysisDates_thisWeek = new Vector();
		Vector analysisDates_lastWeek = new Vector();
		try {
			analysisDates = analysisDatesPD.getRow(0);
			analysisDates_thisWeek = analysisDatesPD.getRow(1);
			analysisDates_lastWeek = analysisDatesPD.getRow(2);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// today and yesterday are the first two entries of the newest-first list; with fewer than
		// two dates elementAt throws and the method ends before any row is filled.
		String today = analysisDates.elementAt(0).toString().trim();
		String yesterday = analysisDates.elementAt(1).toString().trim();
		
		// LETS GO LOOK AT EACH DISTRICT
		for (int i = 0; i < analysisData.getRowCount(); i++) {
			try {
				// set up this week and last week totals
				double thisWeeksTotalEnrollment = 0.0;
				double thisWeeksTotalAbsences = 0.0;
				double lastWeeksTotalEnrollment = 0.0;
				double lastWeeksTotalAbsences = 0.0;
				
				// get the district row and define header indexes
				Vector distData = analysisData.getRow(i);
				int distEnrollmentHeaderIndex = analysisData.get_HEADER().indexOf("Enroll");
				int distTotalAbsencesHeaderIndex = analysisData.get_HEADER().indexOf("TotAbs");
				int distPAbsentTodayHeaderIndex = analysisData.get_HEADER().indexOf("PAbsToday");
				int distPChangeVsYesterdayHeaderIndex = analysisData.get_HEADER().indexOf("PChgVYest");
				int distPAbsentThisWeekHeaderIndex = analysisData.get_HEADER().indexOf("PAbsWeek");
				int distPChangeVsLastWeekHeaderIndex = analysisData.get_HEADER().indexOf("PChgVLastWeek");
				// get District number for each iteration
				String distNumber = distData.elementAt(analysisData.get_HEADER().indexOf("No")).toString().trim();
				System.out.println("distNumber : " + distNumber);
				
				// LETS GO LOOK AT EACH DAY TO DO THE DAILY CALCS
				String numberType = "";
				// Picks the column of type_ByDatePD that identifies a unit, districts in statewide
				// mode and schools otherwise, matching how initAnalysisDataPD chose the No values.
				if (districtNumber.trim().equals(_STATEWIDE_NO))
					numberType = "stdistrict";
				else
					numberType = "stschool";
				for (int dbdCount = 0; dbdCount < type_ByDatePD.getRowCount(); dbdCount++) {
					Vector dbd = type_ByDatePD.getRow(dbdCount);
					String dbdDistNumber = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf(numberType)).toString().trim();
					String dbdDistDate = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
					
					// Each matching row for today overwrites the same cells, so if a unit had two
					// rows for today only the later one would show.
					if (distNumber.equals(dbdDistNumber.trim()) && today.equals(dbdDistDate.trim())) {
						int enrollmentHeaderIndex = type_ByDatePD.get_HEADER().indexOf("enrollment");
						int totalAbsencesHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalabsences");
						int percentAbsentHeaderIndex = type_ByDatePD.get_HEADER().indexOf("percentabsent");
						
						String enrollmentStr = dbd.elementAt(enrollmentHeaderIndex).toString().trim();
						String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
						String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
						
						distData.setElementAt(enrollmentStr, distEnrollmentHeaderIndex);
						distData.setElementAt(totalAbsencesStr, distTotalAbsencesHeaderIndex);
						distData.setElementAt(percentAbsentStr, distPAbsentTodayHeaderIndex);
					}
					
					// The change uses the PAbsToday already stored in distData, so it depends on
					// today's row coming earlier in type_ByDatePD, which the newest-first append
					// order gives. Example: 0.06 today and 0.05 yesterday give 0.01. If today's
					// row is missing, the stored 0 gives minus yesterday's fraction.
					if (distNumber.equals(dbdDistNumber.trim()) && yesterday.equals(dbdDistDate.trim())) {
						String percentAbsentYesterdayStr = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf("percentabsent")).toString().trim();
						String percentAbsentStr = distData.elementAt(distPAbsentTodayHeaderIndex).toString().trim();
						double percentAbsentYesterday = Double.parseDouble(percentAbsentYesterdayStr);
						double percentAbsent = Double.parseDouble(percentAbsentStr);
						double percentAbsentChange = percentAbsent - percentAbsentYesterday;
						String percentAbsentChangeStr = String.valueOf(percentAbsentChange);
						distData.setElementAt(percentAbsentChangeStr, distPChangeVsYesterdayHeaderIndex);
					}
					
					// Each type_ByDatePD row matches at most one date, so break stops after adding
					// it once. Weekly sums weight days by enrollment: Monday 100 enrolled with 5
					// absent and Tuesday 300 with 9 give 14 / 400 = 0.035, not the 0.04 average of
					// the daily fractions.
					for (int whatWeek = 0; whatWeek < analysisDates_thisWeek.size(); whatWeek++) {
						if (distNumber.equals(dbdDistNumber.trim()) && analysisDates_thisWeek.elementAt(whatWeek).toString().trim().equals(dbdDistDate.trim())) {
							System.out.println("THIS WEEK dbdDistNumber : " + dbdDistNumber + ", dbdDistNumber : " + dbdDistDate);
							String enrollmentStr = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf("enrollment")).toString().trim();
							String totalAbsencesStr = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf("totalabsences")).toString().trim();
							double enrollment = Double.parseDouble(enrollmentStr);
							double totalAbsences = Double.parseDouble(totalAbsencesStr);
							thisWeeksTotalEnrollment = thisWeeksTotalEnrollment + enrollment;
							thisWeeksTotalAbsences = thisWeeksTotalAbsences + totalAbsences;
							break;	// dont look for future days once the right day is found
						}
					}
					
					for (int whatWeek = 0; whatWeek < analysisDates_lastWeek.size(); whatWeek++) {
						if (distNumber.equals(dbdDistNumber.trim()) && analysisDates_lastWeek.elementAt(whatWeek).toString().trim().equals(dbdDistDate.trim())) {
							System.out.println("LAST WEEK dbdDistNumber : " + dbdDistNumber + ", dbdDistNumber : " + dbdDistDate);
							String enrollmentStr = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf("enrollment")).toString().trim();
							String totalAbsencesStr = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf("totalabsences")).toString().trim();
							double enrollment = Double.parseDouble(enrollmentStr);
							double totalAbsences = Double.parseDouble(totalAbsencesStr);
							lastWeeksTotalEnrollment = lastWeeksTotalEnrollment + enrollment;
							lastWeeksTotalAbsences = lastWeeksTotalAbsences + totalAbsences;
							break;	// dont look for future days once the right day is found
						}
					}
				}
				
				// can do total row here on total row
				if (distNumber.equals(_TOTAL_SITE_NO)) {
					
					// LETS GO LOOK AT EACH DAY TO DO THE DAILY CALCS
					for (int dbdCount = 0; dbdCount < totalByDatePD.getRowCount(); dbdCount++) {
						Vector dbd = totalByDatePD.getRow(dbdCount);
						String dbdDistNumber = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("sttype")).toString().trim();
						String dbdDistDate = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
						
						if (distNumber.equals(dbdDistNumber.trim()) && today.equals(dbdDistDate.trim())) {
							int enrollmentHeaderIndex = totalByDatePD.get_HEADER().indexOf("enrollment");
							int totalAbsencesHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalabsences");
							int percentAbsentHeaderIndex = totalByDatePD.get_HEADER().indexOf("percentabsent");
							
							String enrollmentStr = dbd.elementAt(enrollmentHeaderIndex).toString().trim();
							String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
							String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
							
							distData.setElementAt(enrollmentStr, distEnrollmentHeaderIndex);
							distData.setElementAt(totalAbsencesStr, distTotalAbsencesHeaderIndex);
							distData.setElementAt(percentAbsentStr, distPAbsentTodayHeaderIndex);
						}
						
						if (distNumber.equals(dbdDistNumber.trim()) && yesterday.equals(dbdDistDate.trim())) {
							String percentAbsentYesterdayStr = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("percentabsent")).toString().trim();
							String percentAbsentStr = distData.elementAt(distPAbsentTodayHeaderIndex).toString().trim();
							double percentAbsentYesterday = Double.parseDouble(percentAbsentYesterdayStr);
							double percentAbsent = Double.parseDouble(percentAbsentStr);
							double percentAbsentChange = percentAbsent - percentAbsentYesterday;
							String percentAbsentChangeStr = String.valueOf(percentAbsentChange);
							distData.setElementAt(percentAbsentChangeStr, distPChangeVsYesterdayHeaderIndex);
						}
						
						for (int whatWeek = 0; whatWeek < analysisDates_thisWeek.size(); whatWeek++) {
							if (distNumber.equals(dbdDistNumber.trim()) && analysisDates_thisWeek.elementAt(whatWeek).toString().trim().equals(dbdDistDate.trim())) {
								System.out.println("THIS WEEK dbdDistNumber : " + dbdDistNumber + ", dbdDistNumber : " + dbdDistDate);
								String enrollmentStr = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("enrollment")).toString().trim();
								String totalAbsencesStr = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("totalabsences")).toString().trim();
								double enrollment = Double.parseDouble(enrollmentStr);
								double totalAbsences = Double.parseDouble(totalAbsencesStr);
								thisWeeksTotalEnrollment = thisWeeksTotalEnrollment + enrollment;
								thisWeeksTotalAbsences = thisWeeksTotalAbsences + totalAbsences;
								break;	// dont look for future days once the right day is found
							}
						}
						
						for (int whatWeek = 0; whatWeek < analysisDates_lastWeek.size(); whatWeek++) {
							if (distNumber.equals(dbdDistNumber.trim()) && analysisDates_lastWeek.elementAt(whatWeek).toString().trim().equals(dbdDistDate.trim())) {
								System.out.println("LAST WEEK dbdDistNumber : " + dbdDistNumber + ", dbdDistNumber : " + dbdDistDate);
								String enrollmentStr = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("enrollment")).toString().trim();
								String totalAbsencesStr = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("totalabsences")).toString().trim();
								double enrollment = Double.parseDouble(enrollmentStr);
								double totalAbsences = Double.parseDouble(totalAbsencesStr);
								lastWeeksTotalEnrollment = lastWeeksTotalEnrollment + enrollment;
								lastWeeksTotalAbsences = lastWeeksTotalAbsences + totalAbsences;
								break;	// dont look for future days once the right day is found
							}
						}
					}
				}
				
				// NOW DO THE WEEKLY CALCS (WITHOUT LOOKING THROUGH EACH DATE AS IT LOOKS THROUGH EACH DISTRICT)
				double percentAbsentThisWeek = 0.0;
				if (thisWeeksTotalEnrollment > 0.0) {
					percentAbsentThisWeek = thisWeeksTotalAbsences / thisWeeksTotalEnrollment;
				}
				String percentAbsentThisWeekStr = String.valueOf(percentAbsentThisWeek);
				distData.setElementAt(percentAbsentThisWeekStr, distPAbsentThisWeekHeaderIndex);
				System.out.println("thisWeeksTotalAbsences / thisWeeksTotalEnrollment : " + thisWeeksTotalAbsences + " / " + thisWeeksTotalEnrollment + " ::: percentAbsentThisWeekStr : " + percentAbsentThisWeekStr);
				
				// and calc % Change vs last week
				double percentAbsentLastWeek = 0.0;
				if (lastWeeksTotalEnrollment > 0.0) {
					percentAbsentLastWeek = lastWeeksTotalAbsences / lastWeeksTotalEnrollment;
				}
				// Example: 0.035 this week against 0.04 last week gives -0.005, stored as a
				// fraction that cleanseAnalysisData turns into -0.5.
				double percentChangeVsLastWeek = percentAbsentThisWeek - percentAbsentLastWeek;
				String percentChangeVsLastWeekStr = String.valueOf(percentChangeVsLastWeek);
				distData.setElementAt(percentChangeVsLastWeekStr, distPChangeVsLastWeekHeaderIndex);
				System.out.println("lastWeeksTotalAbsences / lastWeeksTotalEnrollment : " + lastWeeksTotalAbsences + " / " + lastWeeksTotalEnrollment + " ::: percentAbsentLastWeek : " + percentAbsentLastWeek);
				System.out.println("percentChangeVsLastWeekStr : " + percentChangeVsLastWeekStr);
			}
			catch (Exception e) {
				// One failing report row is logged and the remaining rows are still processed; the
				// failed row keeps whatever cells were set before the error.
				System.out.println("atStateFullDayAbsentAnalysis:::calculateAnalysisData - EXCEPTION");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills the three-day report; row 0 of analysisDatesPD must hold at least four dates, newest
	 * first, as getFourDates returns: today, yesterday, previous and last. For each report row it
	 * copies each day's absences, fraction and health count into the Today, Yest and Prev columns
	 * and computes each day's change against the day before; last serves only as the baseline for
	 * the Prev change. With fewer than four dates elementAt throws before any row is touched.
	 */
	public void calculateThreeDayAnalysisData(PamsData analysisData, PamsData type_ByDatePD, PamsData analysisDatesPD, String districtNumber, PamsData totalByDatePD) {
		Vector analysisDates = new Vector();
		try {
			analysisDates = analysisDatesPD.getRow(0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		String today = analysisDates.elementAt(0).toString().trim();
		String yesterday = analysisDates.elementAt(1).toString().trim();
		String previous = analysisDates.elementAt(2).toString().trim();
		String last = analysisDates.elementAt(3).toString().trim();
		
		// LETS GO LOOK AT EACH DISTRICT
		for (int i = 0; i < analysisData.getRowCount(); i++) {
			try {
				// get the district row and define header indexes
				Vector distData = analysisData.getRow(i);
				int distEnrollmentHeaderIndex = analysisData.get_HEADER().indexOf("Enroll");
				int distTotalAbsencesHeaderIndex = analysisData.get_HEADER().indexOf("AbsToday");
				int distHealthTodayHeaderIndex = analysisData.get_HEADER().indexOf("FluIllToday");
				int distPAbsentTodayHeaderIndex = analysisData.get_HEADER().indexOf("PAbsToday");
				int distIncDecTodayHeaderIndex = analysisData.get_HEADER().indexOf("IncDecToday");
				int distPIncDecTodayHeaderIndex = analysisData.get_HEADER().indexOf("PIncDecToday");
				int distTotalAbsencesYestHeaderIndex = analysisData.get_HEADER().indexOf("AbsYest");
				int distHealthYestHeaderIndex = analysisData.get_HEADER().indexOf("FluIllYest");
				int distPAbsentYestHeaderIndex = analysisData.get_HEADER().indexOf("PAbsYest");
				int distIncDecYestHeaderIndex = analysisData.get_HEADER().indexOf("IncDecYest");
				int distPIncDecYestHeaderIndex = analysisData.get_HEADER().indexOf("PIncDecYest");
				int distTotalAbsencesPrevHeaderIndex = analysisData.get_HEADER().indexOf("AbsPrev");
				int distHealthPrevHeaderIndex = analysisData.get_HEADER().indexOf("FluIllPrev");
				int distPAbsentPrevHeaderIndex = analysisData.get_HEADER().indexOf("PAbsPrev");
				int distIncDecPrevHeaderIndex = analysisData.get_HEADER().indexOf("IncDecPrev");
				int distPIncDecPrevHeaderIndex = analysisData.get_HEADER().indexOf("PIncDecPrev");
				
				// get District number for each iteration
				String distNumber = distData.elementAt(analysisData.get_HEADER().indexOf("No")).toString().trim();
				System.out.println("distNumber : " + distNumber);
				
				// LETS GO LOOK AT EACH DAY TO DO THE DAILY CALCS
				String numberType = "";
				if (districtNumber.trim().equals(_STATEWIDE_NO))
					numberType = "stdistrict";
				else
					numberType = "stschool";
				for (int dbdCount = 0; dbdCount < type_ByDatePD.getRowCount(); dbdCount++) {
					Vector dbd = type_ByDatePD.getRow(dbdCount);
					String dbdDistNumber = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf(numberType)).toString().trim();
					String dbdDistDate = dbd.elementAt(type_ByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
					
					if (distNumber.equals(dbdDistNumber.trim()) && today.equals(dbdDistDate.trim())) {
						int enrollmentHeaderIndex = type_ByDatePD.get_HEADER().indexOf("enrollment");
						String enrollmentStr = dbd.elementAt(enrollmentHeaderIndex).toString().trim();
						distData.setElementAt(enrollmentStr, distEnrollmentHeaderIndex);
						
						int totalAbsencesHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalabsences");
						String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
						distData.setElementAt(totalAbsencesStr, distTotalAbsencesHeaderIndex);
						
						int percentAbsentHeaderIndex = type_ByDatePD.get_HEADER().indexOf("percentabsent");
						String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
						distData.setElementAt(percentAbsentStr, distPAbsentTodayHeaderIndex);
						
						// Health counts come straight from totalhealth, the number of students
						// with a health-coded absence on that date.
						int totalHealthHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalhealth");
						String totalHealthStr = dbd.elementAt(totalHealthHeaderIndex).toString().trim();
						distData.setElementAt(totalHealthStr, distHealthTodayHeaderIndex);
					}
					
					// IncDecToday and PIncDecToday are worked out while handling yesterday's row,
					// by subtracting yesterday's values from the today values already in distData;
					// this needs today's row earlier in type_ByDatePD, as the newest-first append
					// order gives. Example: 10 absent today and 7 yesterday give IncDecToday 3.0.
					if (distNumber.equals(dbdDistNumber.trim()) && yesterday.equals(dbdDistDate.trim())) {
						
						int totalAbsencesHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalabsences");
						String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
						distData.setElementAt(totalAbsencesStr, distTotalAbsencesYestHeaderIndex);
						
						int percentAbsentHeaderIndex = type_ByDatePD.get_HEADER().indexOf("percentabsent");
						String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
						distData.setElementAt(percentAbsentStr, distPAbsentYestHeaderIndex);
						
						int totalHealthHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalhealth");
						String totalHealthStr = dbd.elementAt(totalHealthHeaderIndex).toString().trim();
						distData.setElementAt(totalHealthStr, distHealthYestHeaderIndex);
						
						// Reads the today count written earlier for this report row; if today's
						// row was missing it is still the initial 0, so the change equals minus
						// yesterday's count.
						String nextDateAbsStr = distData.elementAt(distTotalAbsencesHeaderIndex).toString().trim();
						double nextDayAbs = Double.parseDouble(nextDateAbsStr);
						double currDayAbs = Double.parseDouble(totalAbsencesStr);
						double nextDayIncDec = nextDayAbs - currDayAbs;
						String nextDayIncDecStr = String.valueOf(nextDayIncDec);
						distData.setElementAt(nextDayIncDecStr, distIncDecTodayHeaderIndex);

						String nextDatePAbsStr = distData.elementAt(distPAbsentTodayHeaderIndex).toString().trim();
						double nextDayPAbs = Double.parseDouble(nextDatePAbsStr);
						double currDayPAbs = Double.parseDouble(percentAbsentStr);
						double nextDayPIncDec = nextDayPAbs - currDayPAbs;
						String nextDayPIncDecStr = String.valueOf(nextDayPIncDec);
						distData.setElementAt(nextDayPIncDecStr, distPIncDecTodayHeaderIndex);
					}
					
					// Same pattern one day back: AbsYest minus AbsPrev becomes IncDecYest.
					// Example: 7 yesterday and 9 the day before give -2.0.
					if (distNumber.equals(dbdDistNumber.trim()) && previous.equals(dbdDistDate.trim())) {
						
						int totalAbsencesHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalabsences");
						String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
						distData.setElementAt(totalAbsencesStr, distTotalAbsencesPrevHeaderIndex);
						
						int percentAbsentHeaderIndex = type_ByDatePD.get_HEADER().indexOf("percentabsent");
						String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
						distData.setElementAt(percentAbsentStr, distPAbsentPrevHeaderIndex);
						
						int totalHealthHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalhealth");
						String totalHealthStr = dbd.elementAt(totalHealthHeaderIndex).toString().trim();
						distData.setElementAt(totalHealthStr, distHealthPrevHeaderIndex);
						
						String nextDateAbsStr = distData.elementAt(distTotalAbsencesYestHeaderIndex).toString().trim();
						double nextDayAbs = Double.parseDouble(nextDateAbsStr);
						double currDayAbs = Double.parseDouble(totalAbsencesStr);
						double nextDayIncDec = nextDayAbs - currDayAbs;
						String nextDayIncDecStr = String.valueOf(nextDayIncDec);
						distData.setElementAt(nextDayIncDecStr, distIncDecYestHeaderIndex);

						String nextDatePAbsStr = distData.elementAt(distPAbsentYestHeaderIndex).toString().trim();
						double nextDayPAbs = Double.parseDouble(nextDatePAbsStr);
						double currDayPAbs = Double.parseDouble(percentAbsentStr);
						double nextDayPIncDec = nextDayPAbs - currDayPAbs;
						String nextDayPIncDecStr = String.valueOf(nextDayPIncDec);
						distData.setElementAt(nextDayPIncDecStr, distPIncDecYestHeaderIndex);
					}
					
					// The last date fills no column of its own; it only supplies the baseline for
					// IncDecPrev and PIncDecPrev. Example: AbsPrev 9 against 6 on the last date
					// gives 3.0.
					if (distNumber.equals(dbdDistNumber.trim()) && last.equals(dbdDistDate.trim())) {
						
						int totalAbsencesHeaderIndex = type_ByDatePD.get_HEADER().indexOf("totalabsences");
						String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
						
						int percentAbsentHeaderIndex = type_ByDatePD.get_HEADER().indexOf("percentabsent");
						String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
						
						String nextDateAbsStr = distData.elementAt(distTotalAbsencesPrevHeaderIndex).toString().trim();
						double nextDayAbs = Double.parseDouble(nextDateAbsStr);
						double currDayAbs = Double.parseDouble(totalAbsencesStr);
						double nextDayIncDec = nextDayAbs - currDayAbs;
						String nextDayIncDecStr = String.valueOf(nextDayIncDec);
						distData.setElementAt(nextDayIncDecStr, distIncDecPrevHeaderIndex);

						String nextDatePAbsStr = distData.elementAt(distPAbsentPrevHeaderIndex).toString().trim();
						double nextDayPAbs = Double.parseDouble(nextDatePAbsStr);
						double currDayPAbs = Double.parseDouble(percentAbsentStr);
						double nextDayPIncDec = nextDayPAbs - currDayPAbs;
						String nextDayPIncDecStr = String.valueOf(nextDayPIncDec);
						distData.setElementAt(nextDayPIncDecStr, distPIncDecPrevHeaderIndex);
					}
				}
				
				// can do total row here on total row
				if (distNumber.equals(_TOTAL_SITE_NO)) {
					
					// LETS GO LOOK AT EACH DAY TO DO THE DAILY CALCS
					for (int dbdCount = 0; dbdCount < totalByDatePD.getRowCount(); dbdCount++) {
						Vector dbd = totalByDatePD.getRow(dbdCount);
						String dbdDistNumber = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("sttype")).toString().trim();
						String dbdDistDate = dbd.elementAt(totalByDatePD.get_HEADER().indexOf("enrolldate")).toString().trim();
						
						if (distNumber.equals(dbdDistNumber.trim()) && today.equals(dbdDistDate.trim())) {
							int enrollmentHeaderIndex = totalByDatePD.get_HEADER().indexOf("enrollment");
							String enrollmentStr = dbd.elementAt(enrollmentHeaderIndex).toString().trim();
							distData.setElementAt(enrollmentStr, distEnrollmentHeaderIndex);
							
							int totalAbsencesHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalabsences");
							String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
							distData.setElementAt(totalAbsencesStr, distTotalAbsencesHeaderIndex);
							
							int percentAbsentHeaderIndex = totalByDatePD.get_HEADER().indexOf("percentabsent");
							String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
							distData.setElementAt(percentAbsentStr, distPAbsentTodayHeaderIndex);
							
							int totalHealthHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalhealth");
							String totalHealthStr = dbd.elementAt(totalHealthHeaderIndex).toString().trim();
							distData.setElementAt(totalHealthStr, distHealthTodayHeaderIndex);
						}
						
						if (distNumber.equals(dbdDistNumber.trim()) && yesterday.equals(dbdDistDate.trim())) {
							
							int totalAbsencesHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalabsences");
							String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
							distData.setElementAt(totalAbsencesStr, distTotalAbsencesYestHeaderIndex);
							
							int percentAbsentHeaderIndex = totalByDatePD.get_HEADER().indexOf("percentabsent");
							String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
							distData.setElementAt(percentAbsentStr, distPAbsentYestHeaderIndex);
							
							int totalHealthHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalhealth");
							String totalHealthStr = dbd.elementAt(totalHealthHeaderIndex).toString().trim();
							distData.setElementAt(totalHealthStr, distHealthYestHeaderIndex);
							
							String nextDateAbsStr = distData.elementAt(distTotalAbsencesHeaderIndex).toString().trim();
							double nextDayAbs = Double.parseDouble(nextDateAbsStr);
							double currDayAbs = Double.parseDouble(totalAbsencesStr);
							double nextDayIncDec = nextDayAbs - currDayAbs;
							String nextDayIncDecStr = String.valueOf(nextDayIncDec);
							distData.setElementAt(nextDayIncDecStr, distIncDecTodayHeaderIndex);
	
							String nextDatePAbsStr = distData.elementAt(distPAbsentTodayHeaderIndex).toString().trim();
							double nextDayPAbs = Double.parseDouble(nextDatePAbsStr);
							double currDayPAbs = Double.parseDouble(percentAbsentStr);
							double nextDayPIncDec = nextDayPAbs - currDayPAbs;
							String nextDayPIncDecStr = String.valueOf(nextDayPIncDec);
							distData.setElementAt(nextDayPIncDecStr, distPIncDecTodayHeaderIndex);
						}
						
						if (distNumber.equals(dbdDistNumber.trim()) && previous.equals(dbdDistDate.trim())) {
							
							int totalAbsencesHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalabsences");
							String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
							distData.setElementAt(totalAbsencesStr, distTotalAbsencesPrevHeaderIndex);
							
							int percentAbsentHeaderIndex = totalByDatePD.get_HEADER().indexOf("percentabsent");
							String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
							distData.setElementAt(percentAbsentStr, distPAbsentPrevHeaderIndex);
							
							int totalHealthHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalhealth");
							String totalHealthStr = dbd.elementAt(totalHealthHeaderIndex).toString().trim();
							distData.setElementAt(totalHealthStr, distHealthPrevHeaderIndex);
							
							String nextDateAbsStr = distData.elementAt(distTotalAbsencesYestHeaderIndex).toString().trim();
							double nextDayAbs = Double.parseDouble(nextDateAbsStr);
							double currDayAbs = Double.parseDouble(totalAbsencesStr);
							double nextDayIncDec = nextDayAbs - currDayAbs;
							String nextDayIncDecStr = String.valueOf(nextDayIncDec);
							distData.setElementAt(nextDayIncDecStr, distIncDecYestHeaderIndex);
	
							String nextDatePAbsStr = distData.elementAt(distPAbsentYestHeaderIndex).toString().trim();
							double nextDayPAbs = Double.parseDouble(nextDatePAbsStr);
							double currDayPAbs = Double.parseDouble(percentAbsentStr);
							double nextDayPIncDec = nextDayPAbs - currDayPAbs;
							String nextDayPIncDecStr = String.valueOf(nextDayPIncDec);
							distData.setElementAt(nextDayPIncDecStr, distPIncDecYestHeaderIndex);
						}
						
						if (distNumber.equals(dbdDistNumber.trim()) && last.equals(dbdDistDate.trim())) {
							
							int totalAbsencesHeaderIndex = totalByDatePD.get_HEADER().indexOf("totalabsences");
							String totalAbsencesStr = dbd.elementAt(totalAbsencesHeaderIndex).toString().trim();
							
							int percentAbsentHeaderIndex = totalByDatePD.get_HEADER().indexOf("percentabsent");
							String percentAbsentStr = dbd.elementAt(percentAbsentHeaderIndex).toString().trim();
							
							String nextDateAbsStr = distData.elementAt(distTotalAbsencesPrevHeaderIndex).toString().trim();
							double nextDayAbs = Double.parseDouble(nextDateAbsStr);
							double currDayAbs = Double.parseDouble(totalAbsencesStr);
							double nextDayIncDec = nextDayAbs - currDayAbs;
							String nextDayIncDecStr = String.valueOf(nextDayIncDec);
							distData.setElementAt(nextDayIncDecStr, distIncDecPrevHeaderIndex);
	
							String nextDatePAbsStr = distData.elementAt(distPAbsentPrevHeaderIndex).toString().trim();
							double nextDayPAbs = Double.parseDouble(nextDatePAbsStr);
							double currDayPAbs = Double.parseDouble(percentAbsentStr);
							double nextDayPIncDec = nextDayPAbs - currDayPAbs;
							String nextDayPIncDecStr = String.valueOf(nextDayPIncDec);
							distData.setElementAt(nextDayPIncDecStr, distPIncDecPrevHeaderIndex);
						}
					}
				}
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::calculateAnalysisData - EXCEPTION");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shortens names and turns the four fraction columns into percentages rounded half up to two
	 * places, stored as Double objects instead of strings; Enroll and TotAbs stay strings. It must
	 * run once, after calculateAnalysisData, since a second run would multiply the percentages by
	 * 100 again.
	 */
	public void cleanseAnalysisData(PamsData analysisData) {
		for (int i = 0; i < analysisData.getRowCount(); i++) {
			try {
				Vector distData = analysisData.getRow(i);
				int distDistNameHeaderIndex = analysisData.get_HEADER().indexOf("DistName");
				int distPAbsentTodayHeaderIndex = analysisData.get_HEADER().indexOf("PAbsToday");
				int distPChangeVsYesterdayHeaderIndex = analysisData.get_HEADER().indexOf("PChgVYest");
				int distPAbsentThisWeekHeaderIndex = analysisData.get_HEADER().indexOf("PAbsWeek");
				int distPChangeVsLastWeekHeaderIndex = analysisData.get_HEADER().indexOf("PChgVLastWeek");
				String distDistNameStr = distData.elementAt(distDistNameHeaderIndex).toString().trim();
				// Each replace removes every occurrence; " Elementary" becomes " El" only after "
				// School" is gone, so a name ending in "Elementary School" ends in "El".
				distDistNameStr = distDistNameStr.replace(" Parish", "");
				distDistNameStr = distDistNameStr.replace(" Central Office", "");
				distDistNameStr = distDistNameStr.replace(" School", "");
				distDistNameStr = distDistNameStr.replace(" Elementary", " El");
				// Names over 25 characters are cut to their first 24; a name of exactly 25 is kept
				// whole. Example: a 30-character name keeps characters 0 to 23.
				if (distDistNameStr.length() > 25) {
					distDistNameStr = distDistNameStr.substring(0, 24);
				}
				distData.setElementAt(distDistNameStr, distDistNameHeaderIndex);
				
				String distPAbsentTodayStr = distData.elementAt(distPAbsentTodayHeaderIndex).toString().trim();
				String distPChangeVsYesterdayStr = distData.elementAt(distPChangeVsYesterdayHeaderIndex).toString().trim();
				String distPAbsentThisWeekStr = distData.elementAt(distPAbsentThisWeekHeaderIndex).toString().trim();
				String distPChangeVsLastWeekStr = distData.elementAt(distPChangeVsLastWeekHeaderIndex).toString().trim();
				double distPAbsentToday = Double.parseDouble(distPAbsentTodayStr);
				double distPChangeVsYesterday = Double.parseDouble(distPChangeVsYesterdayStr);
				double distPAbsentThisWeek = Double.parseDouble(distPAbsentThisWeekStr);
				double distPChangeVsLastWeek = Double.parseDouble(distPChangeVsLastWeekStr);
				// Example: 0.123456 becomes 12.3456 and then 12.35 after rounding; -0.005 becomes
				// -0.5.
				distPAbsentToday = distPAbsentToday * 100;
				distPChangeVsYesterday = distPChangeVsYesterday * 100;
				distPAbsentThisWeek = distPAbsentThisWeek * 100;
				distPChangeVsLastWeek = distPChangeVsLastWeek * 100;
				// new BigDecimal(double) keeps the exact binary value of the double, so half-up
				// rounding works on that value rather than on its printed decimal form.
				BigDecimal distPAbsentTodayBD = new BigDecimal(distPAbsentToday).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPChangeVsYesterdayBD = new BigDecimal(distPChangeVsYesterday).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPAbsentThisWeekBD = new BigDecimal(distPAbsentThisWeek).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPChangeVsLastWeekBD = new BigDecimal(distPChangeVsLastWeek).setScale(2, BigDecimal.ROUND_HALF_UP);
				// Storing Double objects changes the cell type, so anything reading these cells
				// afterwards gets numbers, not strings; toString still gives a printable value.
				Double distPAbsentTodayD = new Double(distPAbsentTodayBD.doubleValue());
				Double distPChangeVsYesterdayD = new Double(distPChangeVsYesterdayBD.doubleValue());
				Double distPAbsentThisWeekD = new Double(distPAbsentThisWeekBD.doubleValue());
				Double distPChangeVsLastWeekD = new Double(distPChangeVsLastWeekBD.doubleValue());
				distData.setElementAt(distPAbsentTodayD, distPAbsentTodayHeaderIndex);
				distData.setElementAt(distPChangeVsYesterdayD, distPChangeVsYesterdayHeaderIndex);
				distData.setElementAt(distPAbsentThisWeekD, distPAbsentThisWeekHeaderIndex);
				distData.setElementAt(distPChangeVsLastWeekD, distPChangeVsLastWeekHeaderIndex);
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::cleanseAnalysisData - EXCEPTION");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same display pass for the three-day report, with three decimal places; it also turns the
	 * three health counts into Integer objects and relabels the total row. The count-change
	 * columns and Enroll stay strings.
	 */
	public void cleanseThreeDayAnalysisData(PamsData analysisData, String districtNumber, String districtName) {
		for (int i = 0; i < analysisData.getRowCount(); i++) {
			try {
				Vector distData = analysisData.getRow(i);
				
				int distDistNoHeaderIndex = analysisData.get_HEADER().indexOf("No");
				int distDistNameHeaderIndex = analysisData.get_HEADER().indexOf("DistName");
				int distPAbsentTodayHeaderIndex = analysisData.get_HEADER().indexOf("PAbsToday");
				int distPIncDecTodayHeaderIndex = analysisData.get_HEADER().indexOf("PIncDecToday");
				int distFluIllTodayHeaderIndex = analysisData.get_HEADER().indexOf("FluIllToday");
				int distPAbsentYestHeaderIndex = analysisData.get_HEADER().indexOf("PAbsYest");
				int distPIncDecYestHeaderIndex = analysisData.get_HEADER().indexOf("PIncDecYest");
				int distFluIllYestHeaderIndex = analysisData.get_HEADER().indexOf("FluIllYest");
				int distPAbsentPrevHeaderIndex = analysisData.get_HEADER().indexOf("PAbsPrev");
				int distPIncDecPrevHeaderIndex = analysisData.get_HEADER().indexOf("PIncDecPrev");
				int distFluIllPrevHeaderIndex = analysisData.get_HEADER().indexOf("FluIllPrev");
				String distDistNameStr = distData.elementAt(distDistNameHeaderIndex).toString().trim();
				distDistNameStr = distDistNameStr.replace(" Parish", "");
				distDistNameStr = distDistNameStr.replace(" Central Office", "");
				distDistNameStr = distDistNameStr.replace(" School", "");
				distDistNameStr = distDistNameStr.replace(" Elementary", " El");
				if (distDistNameStr.length() > 25) {
					distDistNameStr = distDistNameStr.substring(0, 24);
				}
				distData.setElementAt(distDistNameStr, distDistNameHeaderIndex);
				
				String distPAbsentTodayStr = distData.elementAt(distPAbsentTodayHeaderIndex).toString().trim();
				String distPIncDecTodayStr = distData.elementAt(distPIncDecTodayHeaderIndex).toString().trim();
				String distPAbsentYestStr = distData.elementAt(distPAbsentYestHeaderIndex).toString().trim();
				String distPIncDecYestStr = distData.elementAt(distPIncDecYestHeaderIndex).toString().trim();
				String distPAbsentPrevStr = distData.elementAt(distPAbsentPrevHeaderIndex).toString().trim();
				String distPIncDecPrevStr = distData.elementAt(distPIncDecPrevHeaderIndex).toString().trim();
				double distPAbsentToday = Double.parseDouble(distPAbsentTodayStr);
				double distPIncDecToday = Double.parseDouble(distPIncDecTodayStr);
				double distPAbsentYest = Double.parseDouble(distPAbsentYestStr);
				double distPIncDecYest = Double.parseDouble(distPIncDecYestStr);
				double distPAbsentPrev = Double.parseDouble(distPAbsentPrevStr);
				double distPIncDecPrev = Double.parseDouble(distPIncDecPrevStr);
				distPAbsentToday = distPAbsentToday * 100;
				distPIncDecToday = distPIncDecToday * 100;
				distPAbsentYest = distPAbsentYest * 100;
				distPIncDecYest = distPIncDecYest * 100;
				distPAbsentPrev = distPAbsentPrev * 100;
				distPIncDecPrev = distPIncDecPrev * 100;
				// Example: 0.0275 becomes 2.75 and is kept at scale 3; rounding again works on the
				// exact binary value of the scaled double.
				BigDecimal distPAbsentTodayBD = new BigDecimal(distPAbsentToday).setScale(3, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPIncDecTodayBD = new BigDecimal(distPIncDecToday).setScale(3, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPAbsentYestBD = new BigDecimal(distPAbsentYest).setScale(3, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPIncDecYestBD = new BigDecimal(distPIncDecYest).setScale(3, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPAbsentPrevBD = new BigDecimal(distPAbsentPrev).setScale(3, BigDecimal.ROUND_HALF_UP);
				BigDecimal distPIncDecPrevBD = new BigDecimal(distPIncDecPrev).setScale(3, BigDecimal.ROUND_HALF_UP);
				Double distPAbsentTodayD = new Double(distPAbsentTodayBD.doubleValue());
				Double distPIncDecTodayD = new Double(distPIncDecTodayBD.doubleValue());
				Double distPAbsentYestD = new Double(distPAbsentYestBD.doubleValue());
				Double distPIncDecYestD = new Double(distPIncDecYestBD.doubleValue());
				Double distPAbsentPrevD = new Double(distPAbsentPrevBD.doubleValue());
				Double distPIncDecPrevD = new Double(distPIncDecPrevBD.doubleValue());
				distData.setElementAt(distPAbsentTodayD, distPAbsentTodayHeaderIndex);
				distData.setElementAt(distPIncDecTodayD, distPIncDecTodayHeaderIndex);
				distData.setElementAt(distPAbsentYestD, distPAbsentYestHeaderIndex);
				distData.setElementAt(distPIncDecYestD, distPIncDecYestHeaderIndex);
				distData.setElementAt(distPAbsentPrevD, distPAbsentPrevHeaderIndex);
				distData.setElementAt(distPIncDecPrevD, distPIncDecPrevHeaderIndex);
				
				String distFluIllTodayStr = distData.elementAt(distFluIllTodayHeaderIndex).toString().trim();
				String distFluIllYestStr = distData.elementAt(distFluIllYestHeaderIndex).toString().trim();
				String distFluIllPrevStr = distData.elementAt(distFluIllPrevHeaderIndex).toString().trim();
				// parseInt accepts these cells because health counts are only ever summed as
				// integers; setElementAt stores the int auto-boxed as an Integer.
				int distFluIllToday = Integer.parseInt(distFluIllTodayStr);
				int distFluIllYest = Integer.parseInt(distFluIllYestStr);
				int distFluIllPrev = Integer.parseInt(distFluIllPrevStr);
				distData.setElementAt(distFluIllToday, distFluIllTodayHeaderIndex);
				distData.setElementAt(distFluIllYest, distFluIllYestHeaderIndex);
				distData.setElementAt(distFluIllPrev, distFluIllPrevHeaderIndex);
				
				// Check to see if the name and number should be changed to the total site's name
				if (distData.elementAt(distDistNoHeaderIndex).toString().trim().equals("999")) {
					distData.setElementAt(districtNumber, distDistNoHeaderIndex);
					distData.setElementAt(districtName, distDistNameHeaderIndex);
				}
			}
			catch (Exception e) {
				System.out.println("atStateFullDayAbsentAnalysis:::cleanseAnalysisData - EXCEPTION");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Debug helper printing the header and each row to standard out; a row whose read fails is
	 * silently skipped.
	 */
	public void printPamsData(PamsData pd) {
		System.out.println("pd Headers: " + pd.get_HEADER());
		for (int i = 0; i < pd.getRowCount(); i++) {
			Vector v = new Vector();
			try {
				v = pd.getRow(i);
				System.out.println("pd[" + i + "] " + v.toString());
			}
			catch (Exception e) {}
		}
	}
	
	/**
	 * Copies a ResultSet into a PamsData: the header from the metadata column names, trimmed, and
	 * one row per record with each value trimmed. rs.first() moves to the first record, which
	 * needs a scrollable result set; a null or empty result yields a PamsData with no header set
	 * and no rows. An error on one record skips only that record, while an error elsewhere is
	 * printed and the rows read so far are kept.
	 */
	private PamsData resultSetToPamsData(ResultSet rs) {
		PamsData pd = new PamsData();
		boolean addHeaders = true;
        	try {
			if (rs != null && rs.first()) {
				// add headers
				if (addHeaders) {
			            Vector headers = new Vector();
			            for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headers.add(rs.getMetaData().getColumnName(i + 1).trim());
			            }
			            pd.set_HEADER(headers);
			            addHeaders = false;
			        }
				// A do-while is used because first() has already moved onto the first record; a
				// plain while on rs.next() would skip it.
				do {
					// now add rows
					try {
				            Vector temp = new Vector();
				            for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
						String tempString = rs.getString(i+1);
						// Both SQL NULL and a stored text value null become an empty string, so
						// later code never sees a null cell from this method.
						if (tempString == null || tempString.equals("null")) {
						    tempString = "";
						}
						else {
						    tempString = tempString.trim();
						}
						temp.add(tempString);
				            }
				            // Rows are added in result-set order, so each query's ORDER BY sets
				            // the row order that the roll-ups and change calculations later rely
				            // on.
				            pd.addRow(temp);
					}
			        catch (Exception e) {
			        	e.printStackTrace();
			        }
                		} while (rs.next());
		        }
            	}
		catch (Exception e) {
            		e.printStackTrace();
		}
		rs = null;
		return pd;
	}
	
	/**
	 * Returns true when at least one attendance row for this student, school and date carries
	 * either of the two health codes in the query. Query errors are printed and give false, so
	 * such an absence is counted as not health-related.
	 */
	public boolean isHealthAbsence(Connection con, String districtNumber, String schoolNumber, String sidno, String date) {
		boolean hasHealthAbs = false;
		String query_atndHealth = (
			"SELECT athealth FROM attendance WHERE atdistrict = '" + sqlEscape(districtNumber) + "' " +
			"AND atschool = '" + sqlEscape(schoolNumber) + "' " +
			"AND atsidno = '" + sqlEscape(sidno) + "' " +
			"AND atrecdate = '" + sqlEscape(date) + "' " +
			"AND (athealth = '4871' OR athealth = '460')"
		);
		// Created outside the try block, so an exception from this constructor is not caught here
		// and reaches the caller.
		PCLDataLink internalDlink = new PCLDataLink(con);
		try {
			ResultSet rs = internalDlink.executeQuery(query_atndHealth, false);
			// first() both moves to and tests for a row, so any match is enough; the athealth
			// value itself is not read.
			if (rs.first())
				hasHealthAbs = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return hasHealthAbs;
	}

}
