/*
 * Builds a nurse consultation report for one district and school year over a date range, returned
 * as a PamsData table made of a header and rows. The public entry checks for a permissions value,
 * then either builds the table or returns a one-row denial. BuildTableData reads and scrubs the
 * request params and runs a single student-consultation query. It then filters each row by nurse,
 * by optional Medicaid eligibility and by a time-of-day window on the first and last days.
 * Eligibility comes from BuildMedicaidEligibleHashMap, which relies on buildYearAndMonthLists to
 * limit its lookup to the months in the range. Errors are logged for the requesting user and never
 * thrown, so callers always get a table, possibly with no rows.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Every member is static and all working data lives in locals, including the SimpleDateFormat
 * instances, so concurrent requests share no state here.
 */
public class heConsultByDateRangeReportLogic {
	/**
	 * Wrapper for the bulk of the logic in the class.
	 * @param con a connection from the PAMS Database connection pool
	 * @param params HashMap containing the parameters used to set up the query for data.
	 * @param sa secAdd object representing the user making the request.
	 * @return PamsData - HEADER: Vector of the names of the PamsData object. ROWS: Vector of Vectors of the data.
     */
	public static PamsData heConsultByDateRangeReportLogic (Connection con, HashMap params, secAdd sa) {
		// Returned as-is, with no header or rows, when params has neither a Lan nor a
		// BuildTableData key.
		PamsData result = new PamsData();
		// NA marks a request with no permission; any other scrubbed permissions value lets the
		// report be built.
		String perm = "NA";
		if (params.containsKey("permissions")) {
			perm = StringUtil.scrub(params.get("permissions").toString());
		}
		if (params.containsKey("Lan") || params.containsKey("BuildTableData")) {
			if (!perm.equals("NA")) {
				result = BuildTableData(con, params, sa);
			} else {
				// Security is only reached while perm is still NA.
				result = Security(perm, params);
			}
		}
		return result;
	}
	/**
	 * Used when user does not have access to the application.
	 * @param perm string representing the users access level.
	 * @param params HashMap containing the parameters used to set up the query for data.
	 * @return PamsData - HEADER: Vector of the names of the PamsData object. ROWS: Vector of Vectors of the data.
	 */
	private static PamsData Security (String perm, HashMap params) {
		PamsData table = new PamsData();
		Vector head = new Vector();
		Vector data = new Vector();
		Vector row = new Vector();
		// A Lan request gets a single PermDenied column holding a message code. Any other request
		// gets a result/message pair, and since perm is always NA here the message reads e002525
		// NA.
		if (params.containsKey("Lan")) {
			head.addElement("PermDenied");
			row.addElement("m001979");
		} else {
			String message = "e002525 " + perm;
			head.addElement("result");
			head.addElement("message");
			row.addElement("failed");
			row.addElement(message);
		}
		// The denial table always holds exactly one row.
		data.addElement(row);
		table.set_HEADER(head);
		table.set_ROWS(data);
		return table;
	}

	/**
	 * Perform building data, main primary logic of the class.
	 * @param con a connection from the PAMS Database connection pool
	 * @param params HashMap containing the parameters used to set up the query for data.
	 * @param sa secAdd object representing the user making the request.
	 * @return PamsData - HEADER: Vector of the names of the PamsData object. ROWS: Vector of Vectors of the data.
	 */
	private static PamsData BuildTableData (Connection con, HashMap params, secAdd sa) {
		PamsData table = new PamsData();
		// The header order must match the order in which elements are added to each row below; the
		// two are matched by position only.
		Vector head = BuildHeader();
		Vector data = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		boolean Debug = false;
		String Empty = "''";
		String EMPTY_STRING = "";
		if (params.containsKey("Debug")) {
			Debug = true;
		}

		// startDate and endDate are expected in MM/dd/yyyy. Each record's date is formatted the
		// same way so it can be compared as text with those two params.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");

		int TimePlace = 0;
		int TeacherPlace = 10;
		int AdminTimePlace = 5;
		int NursePlace = 6;
		String year = "";
		String district = "";
		String school = "";
		String StartDate = "";
		String EndDate = "";
		Date TestDate = null;
		Date TestDate2 = null;
		String timeFrom = "";
		String timeTo = "";
		boolean showOnlyMedConsult = false;
		boolean showMedicaidEligibleStu = false;
		boolean showSSN = false;
		String Function = "";
		HashMap MedicaidEligibleMap = new HashMap();
		// Any failure here, such as a date that does not parse, is logged and the method carries
		// on with whatever fields were already set.
		try {
			year = StringUtil.scrub((String) params.get("year"));
			district = StringUtil.scrub((String) params.get("district"));
			school = StringUtil.formatCSV(StringUtil.scrub((String) params.get("school")));
			StartDate = StringUtil.scrub((String) params.get("startDate"));
			TestDate = sdf.parse(StartDate);
			EndDate = StringUtil.scrub((String) params.get("endDate"));
			TestDate2 = sdf.parse(EndDate);
			Function = StringUtil.scrub((String) params.get("Function"));
			SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
			if (params.containsKey("showOnlyMedConsult")) {
				showOnlyMedConsult = true;
			}
			if (params.containsKey("showMedicaidEligibleStu")) {
				showMedicaidEligibleStu = true;
			}
			// A missing showSSN unboxes null and a non-Boolean value fails the cast; both cases
			// fall back to hiding the SSN.
			try {
				showSSN = (Boolean) params.get("showSSN");
			} catch (Exception e) {
				showSSN = false;
			}
			// A String value is taken as given. A Date fails the String cast and is formatted as
			// HH:mm instead, so 8:05 AM becomes 08:05.
			try {
				timeFrom = (String) params.get("timeFrom");
			} catch (Exception e) {
				Date timeFromD = (Date) params.get("timeFrom");
				timeFrom = hf.format(timeFromD);
			}
			try {
				timeTo = (String) params.get("timeTo");
			} catch (Exception e) {
				Date timeToD = (Date) params.get("timeTo");
				timeTo = hf.format(timeToD);
			}


		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultByDateRangeReportLogic",
							"Error loading setup parameters.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultByDateRangeReportLogic",e.getMessage(), e.getStackTrace());
		}
		try {

			// The nurse map is always built but only enforced when a Function was supplied; rows
			// whose conurse is not a key in it are then skipped.
			HashMap nurseMap = heVisionReport.BuildNurseMap(dlink, year, district, Function);
			boolean enforceNurseMap = false;
			if (!Function.equals("")) {
				enforceNurseMap = true;
			}

			// Times become HHmm integers for numeric comparison, so 08:30 gives 830 and 14:05
			// gives 1405. A missing or non-numeric time throws here, which skips the query and
			// returns only the header.
			int fromTimeInt = Integer.parseInt(timeFrom.replaceAll(":", ""));
			int toTimeInt = Integer.parseInt(timeTo.replaceAll(":", ""));

			String sch = "";
			// When school is exactly the two-quote text '' no school clause is added, and every
			// school in the district is included.
			if (!school.equals("''")) {
				sch = " and stschool in (" + school + ") ";
			}
			// Keeps only consultations dated on or after the student's stedate and, when stldate
			// is set, no later than stldate.
			String activeSelectionOnly = " and ((coscreendate >= stedate and stldate is null) or (coscreendate >= stedate and coscreendate <= stldate))";
			// The masked form keeps the stssn column name, so the row code reads the same column
			// either way.
			String SSNSection = (showSSN) ? "stssn, " : "'XXX-XX-XXXX' AS stssn, ";
			String query = "select distinct stfname, stmidname, stlname, stsidno, ststateid, " + SSNSection + "stgender, stgrade, " +
				   "stschool, stbirthdate, coscreendate, cotime, cotimeout, colateentry, counit, cocptcode, codxcode, " +
						   "coreason, coaction, conurse";
			query += " FROM stu0001, consultation WHERE";
			query += " styear = '" + year + "' and stdistrict = '" + district + "'" + sch;
			query += " and cosidno = stsidno and codistrict = stdistrict";
			// Date bounds are compared inclusively as text against the raw startDate and endDate
			// params. The time-of-day limits are applied later in Java, not in SQL.
			query += " and (coscreendate >= '" + StartDate + "' and coscreendate <= '" + EndDate + "')" + activeSelectionOnly;
			query += " and (stldate is null or stldate >= '" + StartDate + "')";
			if (showOnlyMedConsult) {
				query += " and cocptcode = 'T1502'";
			}
			// Report rows keep this order, since nothing below re-sorts them.
			query += " order by stlname, stfname, coscreendate, cotime";
			if (getDebug()) {
				System.out.println(query);
			}
			ResultSet rs = dlink.executeQuery(query, false);
			// first() tests for any row and beforeFirst() rewinds so the loop starts on row one;
			// this needs a scrollable result set.
			if (rs.first()) {
				if (showMedicaidEligibleStu) {
					// Collects each distinct stsidno once, joined by commas, so the eligibility
					// lookup runs as one query instead of one per student.
					StringBuilder SidnoList = new StringBuilder("");
					HashMap testMap = new HashMap();
					rs.beforeFirst();
					while (rs.next()) {
						String Sidno = StringUtil.scrub(rs.getString("stsidno"));
						if (!testMap.containsKey(Sidno)) {
							if (SidnoList.length() > 2) {
								SidnoList.append(",");
							}
							testMap.put(Sidno, "");
							SidnoList.append(Sidno);
						}
					}
					// If this lookup fails it returns an empty map, and then every row is dropped
					// by the eligibility check below.
					MedicaidEligibleMap = BuildMedicaidEligibleHashMap(dlink, district,SidnoList.substring(0), TestDate, TestDate2, sa);
				}
				manReader read = new manReader(sa,dlink);
				// Maps CPT codes to descriptions; it is read once per request, not once per row.
				HashMap codeMap = read.getHashMap("medicaid_proc_codes");
				rs.beforeFirst();
				while (rs.next()) {
					String nurse = StringUtil.scrub(rs.getString("conurse"));
					if (enforceNurseMap && !nurseMap.containsKey(nurse)) {
						//Just a nurse check, if the data requests a nurse is selected but they are not found
						//then why bother with processing
						continue;
					}

					String tSch = StringUtil.scrub(rs.getString("stschool"));
					String gender = StringUtil.scrub(rs.getString("stgender"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String lname = StringUtil.scrub(rs.getString("stlname"));
					String fname = StringUtil.scrub(rs.getString("stfname"));
					String midname = StringUtil.scrub(rs.getString("stmidname"));
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					if (showMedicaidEligibleStu) {
						String testDateS = StringUtil.scrub(rs.getString("coscreendate"));
						// The first seven characters of the screen date give the year and month.
						// For example, 2024-03-15 becomes 2024-03 and the key 12345_2024-03, which
						// must equal a key built from medhhyear and medhhmonth for the row to
						// stay.
						testDateS = testDateS.substring(0, 7);
						String Key = sidno + "_" + testDateS;
						if (!MedicaidEligibleMap.containsKey(Key)) {
							continue;
						}
					}
					String stuSASId = StringUtil.scrub(rs.getString("ststateid"));
			        String stuSSN = StringUtil.scrub(rs.getString("stssn"));
					String birthDate = StringUtil.scrub(rs.getString("stbirthdate"));

					// CPT Code
					String cptCode = StringUtil.scrub(rs.getString("cocptcode"));
					String cptCodeDesc = "";
					if (!cptCode.equals("") && codeMap.containsKey(cptCode)){
						cptCodeDesc = StringUtil.scrub((String) codeMap.get(cptCode));
						// Only the text before the first $ is shown, so ABC$xyz becomes ABC.
						if (cptCodeDesc.contains("$")) {
							cptCodeDesc = StringUtil.scrub(cptCodeDesc.substring(0, cptCodeDesc.indexOf("$")));
						}
					}

					String code = StringUtil.scrub(rs.getString("codxcode"));
					String reason = StringUtil.scrub(rs.getString("coreason"));
					String action = StringUtil.scrub(rs.getString("coaction"));
					String lateEntry = StringUtil.scrub(rs.getString("colateentry"));
					// Any value beginning with t becomes true; everything else, including empty,
					// shows as blank.
					if (lateEntry.startsWith("t")) {
						lateEntry = "true";
					} else {
						lateEntry = "";
					}
					String date = StringUtil.scrub(rs.getString("coscreendate"));
					String recDate = sdf.format(rs.getDate("coscreendate"));
					String time = StringUtil.scrub(rs.getString("cotime"));
					// Normalizes cotime to at most four digits and takes the last two as minutes.
					// For example, 08:30:00 becomes 0830 (hour 08, minute 30), and 930 gives hour
					// 9, minute 30. A one- or two-digit value such as 9 is taken as whole hours,
					// giving 9:00.
					if (time.contains(":")) {
						time = time.replaceAll(":", "");
					}
					if (time.length() > 4) {
						time = time.substring(0, 4);
					}
					String hour = "";
					String minute = "";
					if (time.length() > 2) {
						minute = time.substring(time.length() - 2, time.length());
						hour = time.substring(0, time.length() - 2);
					} else {
						hour = time;
						minute = "00";
					}
					// Uses the same normalization as cotime; the time out is only displayed, never
					// used for filtering.
					String timeout = StringUtil.scrub(rs.getString("cotimeout"));
					if (timeout.contains(":")) {
						timeout = timeout.replaceAll(":", "");
					}
					if (timeout.length() > 4) {
						timeout = timeout.substring(0, 4);
					}
					String hourOut = "";
					String minuteOut = "";
					if (timeout.length() > 2) {
						minuteOut = timeout.substring(timeout.length() - 2, timeout.length());
						hourOut = timeout.substring(0, timeout.length() - 2);
					} else {
						hourOut = timeout;
						minuteOut = "00";
					}
					String testTime = hour + minute;
					// A non-numeric cotime throws here and ends the loop; rows already added are
					// still returned after the catch below.
					int testTimeInt = Integer.parseInt(testTime);
					String consultUnit = StringUtil.scrub(rs.getString("counit"));
					if (getDebug()) {
						System.out.println(lname + ", " + fname);
						System.out.println("fromTimei: " + fromTimeInt + "  test time: " + testTimeInt + "  toTimei: " + toTimeInt);
					}
					// Only the first and last days of the range are trimmed by time; days in
					// between are kept whole. With a range of 03/04/2024 to 03/08/2024 and
					// timeFrom 08:00, a 07:45 consult on 03/04 is dropped (745 < 800) while a
					// 07:45 consult on 03/06 is kept.
					boolean use = true;
					// A one-day range applies both limits, so a window of 0900 to 1200 keeps 1130
					// and drops 1215.
					if (StartDate.equals(EndDate) && recDate.equals(StartDate)) {
						if (testTimeInt >= fromTimeInt && testTimeInt <= toTimeInt) {
							use = true;
						} else {
							use = false;
						}
					} else if (recDate.equals(StartDate)) {
						if (testTimeInt >= fromTimeInt) {
							use = true;
						} else {
							use = false;
						}
					} else if (recDate.equals(EndDate)) {
						if (testTimeInt <= toTimeInt) {
							use = true;
						} else {
							use = false;
						}
					}

					if (use) {
						// Element order mirrors BuildHeader. The name column holds "lname, fname",
						// and the separate name parts follow near the end.
						Vector row = new Vector();
						row.addElement(tSch);
						row.addElement(gender);
						row.addElement(grade);
						row.addElement(birthDate);
						row.addElement(lname + ", " + fname);
						row.addElement(sidno);
						row.addElement(stuSSN);
						row.addElement(cptCode);
						row.addElement(cptCodeDesc);
						row.addElement(code);
						row.addElement(reason);
						row.addElement(action);
						row.addElement(nurse);
						row.addElement(lateEntry);
						row.addElement(date);
						row.addElement(hour + ":" + minute);
						row.addElement(hourOut + ":" + minuteOut);
						row.addElement(consultUnit);
						row.addElement(lname);
						row.addElement(fname);
						row.addElement(midname);
						row.addElement(stuSASId);
						data.addElement(row.clone());
					}

				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "heConsultByDateRangeReportLogic", "Error processing data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultByDateRangeReportLogic",e.getMessage(), e.getStackTrace());
		}
		table.set_HEADER(head);
		table.set_ROWS(data);
		return table;
	}
	/**
	 * Builds the header Vector for the data.
	 * @return Vector of strings, the strings are what are used in the header of the data Vector.
     */
	private static Vector BuildHeader() {
		// Holds 22 column names whose positions must line up with the row built in BuildTableData;
		// the name entry has no matching database column.
		Vector head = new Vector();
		head.addElement("stschool");
		head.addElement("stgender");
		head.addElement("stgrade");
		head.addElement("stbirthdate");
		head.addElement("name");
		head.addElement("stsidno");
		head.addElement("stssn");
		head.addElement("cocptcode");
		head.addElement("cocptcodedesc");
		head.addElement("codxcode");
		head.addElement("coreason");
		head.addElement("coaction");
		head.addElement("conurse");
		head.addElement("colateentry");
		head.addElement("coscreendate");
		head.addElement("cotime");
		head.addElement("cotimeout");
		head.addElement("counit");
		head.addElement("stlname");
		head.addElement("stfname");
		head.addElement("stmidname");
		head.addElement("ststateid");

		return head;
	}
	/**
	 * Builds out a Hash Map of all students tied to a consultation that are Medicaid Eligible for the date range.
	 * @param dlink PCLDataLink object using the connection pool.
     * @param District String representing the district.
     * @param SidnoList String, comma separated list of Sidnos that are tied to consultations in the district between the provided date range.
     * @param StartDate Date object representing the start consult date
     * @param EndDate Date object representing the end consult date
	 * @param sa secAdd object representing the user making the request.
     *
	 * @return HashMap keyed by "sidno_year-month" for every eligible student and month.
     */
	public static HashMap BuildMedicaidEligibleHashMap(PCLDataLink dlink, String District, String SidnoList, Date StartDate, Date EndDate, secAdd sa) {
		HashMap eligibilityMap = new HashMap();
		try {
			// listV holds the year list at index 0 and the month list at index 1.
			Vector listV = buildYearAndMonthLists(StartDate, EndDate, sa);
			String YearList = StringUtil.scrub((String) listV.elementAt(0));
			YearList = StringUtil.formatCSV(YearList);
			String MonthList = StringUtil.scrub((String) listV.elementAt(1));
			MonthList = StringUtil.formatCSV(MonthList);
				// Year and month are filtered as two independent lists, so any listed year may
				// pair with any listed month; the caller only looks up keys for months that
				// actually had consultations. Only rows with a non-empty medicaidnumber count as
				// eligible.
				String query = "Select distinct mesidno, medhhyear, medhhmonth from medicaideligibility where medistrict = '" + District +
						"' and mesidno in (" + StringUtil.formatCSV(SidnoList) + ") " +
				"and medhhyear in (" + YearList + ") and medhhmonth in (" + MonthList + ") " +
				"and (medicaidnumber is not null and medicaidnumber != '') " +
				"order by mesidno, medhhyear, medhhmonth";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				rs.beforeFirst();
				String Sidno = "";
				while (rs.next()) {
					//The MonthList, YearList and SidnoList has been filtered by input so we can just pull the smallest bit of data needed.
					Sidno = StringUtil.scrub(rs.getString("mesidno"));
					String Year = StringUtil.scrub(rs.getString("medhhyear"));
					String Month = StringUtil.scrub(rs.getString("medhhmonth"));
					// The key takes the form sidno_year-month, such as 12345_2024-03, and must
					// match the key built from the screen date in BuildTableData.
					String Key = Sidno + "_" + Year + "-" + Month;
					if (!eligibilityMap.containsKey(Key)) {
						eligibilityMap.put(Key,"");
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"heConsultByDateRangeReportLogic.BuildMedicaidEligibleHashMap()","Error building the medicaid eligible map: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultByDateRangeReportLogic.BuildMedicaidEligibleHashMap()", e.getMessage(), e.getStackTrace());
		}

		return eligibilityMap;
	}

	/**
	 * Builds list object of years and months that fall between and including the provided start and end dates.
	 * @param StartDate Date object representing the start consult date
	 * @param EndDate Date object representing the end consult date
	 * @param sa secAdd object representing the user making the request.
	 *
	 * @return Vector of Strings, first string is the year list and the second is the month list.
 	 */
	public static Vector buildYearAndMonthLists(Date StartDate, Date EndDate, secAdd sa) {
		Vector dataV = new Vector();
		StringBuilder YearList = new StringBuilder("");
		StringBuilder MonthList = new StringBuilder("");
		SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM");
		HashMap LimiterMap = new HashMap();
		try {
			GregorianCalendar StartDateCal = new GregorianCalendar();
			StartDateCal.setTime(StartDate);
			GregorianCalendar EndDateCal = new GregorianCalendar();
			EndDateCal.setTime(EndDate);

			// For 11/15/2023 to 02/10/2024 this walks 2023-11, 2023-12, 2024-01 and 2024-02,
			// giving years 2023,2023,2024,2024 and months 11,12,01,02. Years repeat once per
			// month, so both lists stay the same length.
			if (StartDateCal.before(EndDateCal)) {
				// Step from the first of the start month so the end month is included
				StartDateCal.set(GregorianCalendar.DAY_OF_MONTH, 1);
				// Without the reset to day 1, stepping from 11/15 would reach 02/15, which is
				// after 02/10, and February would be missed. With it, the loop runs once for each
				// calendar month the range touches.
				while (!StartDateCal.after(EndDateCal)) {
					String temp = sdfTemp.format(StartDateCal.getTime());
					String tempYear = temp.substring(0,4);
					String tempMonth = temp.substring(5);
					String KeyTest = tempYear + "_" + tempMonth;
					if (!LimiterMap.containsKey(KeyTest)) {
						if (YearList.length() >= 2) {
							YearList.append(",");
						}
						if (MonthList.length() >= 2) {
							MonthList.append(",");
						}
						YearList.append(tempYear);
						MonthList.append(tempMonth);
					}
					// Adding a month to the first of a month always lands on the first of the next
					// month, so no day-of-month clamping occurs.
					StartDateCal.add(GregorianCalendar.MONTH, 1);
				}
			} else {
				// Equal dates, or a start after the end, give just the start date's month.
				String temp = sdfTemp.format(StartDateCal.getTime());
				String tempYear = temp.substring(0,4);
				String tempMonth = temp.substring(5);
				YearList.append(tempYear);
				MonthList.append(tempMonth);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"heConsultByDateRangeReportLogic.buildYearAndMonthLists()","Error building Year and Month Lists: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "heConsultByDateRangeReportLogic.buildYearAndMonthLists()", e.getMessage(), e.getStackTrace());
		}
		// substring(0) copies each builder's text out as a plain String.
		dataV.addElement(YearList.substring(0));
		dataV.addElement(MonthList.substring(0));
		return dataV;
	}


	/**
	 * Always returns false, so the println blocks guarded by it do not run, whatever the Debug
	 * param says.
	 */
	private static boolean getDebug() {
		return false;
	}
}
