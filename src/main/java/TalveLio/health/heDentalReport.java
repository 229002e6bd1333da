/*
 * Builds a dental-findings roster. It reads filter values from a parameter map and turns them into
 * SQL WHERE and ORDER BY text over the student table joined to dental records. It then runs the
 * query and fills a PamsData grid whose columns follow the caller's orderOfColumns list. Control
 * runs from the constructor to heBaseListReport, which sets the filters and header, then to
 * getMetaData, which learns column names from one unfiltered row, and finally to getDBValues. For
 * each row, getDBValues copies every column into stuRec, runs the table hooks named in the FROM
 * text and picks the grid cells out of stuRec. Failures never throw to the caller; they replace
 * result with a one-row failed table, and a vaccine value of "getselection" returns a distinct
 * vaccine list instead of the roster.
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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Health dental report: lists students with dental screening findings.
 */

public class heDentalReport {

	private final String _VERSION = "07.17.17";
	private final String _TITLE = "Health Dental Report";
	private final String _CLASS = "heDentalReport";

	// parameter arguments

	protected String YEAR = null;
	protected String DISTRICT = null;
	protected String SCHOOL = null;
	protected String GRADES = null;
	protected String RACE = null;
	protected String GENDER = null;
	protected String INACTIVE = null;
	protected String FAILURES = null;
	protected String LEAVECODE = null;
	protected String REFERRED = null;
	protected String MEDICAID = null;
	protected String MODE = null;
	protected String EXEMPT = null;
	protected String COMPLETE = null;
	protected String PASTDUE = null;
	protected String ROSTERTYPE = null;
	protected String HOMEROOM = null;
	protected String VACCINE = null;
	protected String ORDER = null;
	protected String NURSE = null;
	protected String BIRTHMONTH = null;
	protected String SEMESTER = null;
	/**
	 * Set to the current date when the key is missing or its value is null; it is also the cutoff
	 * for the ACTIVE leave-date test.
	 */
	protected Date FROMDATE = null;
	protected Date TODATE = null;
	/**
	 * Comma-separated keys into stuRec with all spaces removed; it fixes both the header and the
	 * cell order of every grid row.
	 */
	protected String orderOfColumns = null;

	/**
	 * Holds a code or step text for the step in progress, which the catch blocks append to failure
	 * messages so the failing step can be seen.
	 */
	protected String ErrorMessage = null;
	protected String programName = null;
	/**
	 * Stays null when the vaccine selection branch returns early, and the constructor uses that
	 * null to skip the roster query.
	 */
	protected String[] gridColumns;

	protected String screeningNurse = "";
	protected String screeningDate = null;
	protected String gradeForDeterminingSemester = null;

	// Generic SQL Statement Info
	//
	protected String SQLSTATEMENT = "SELECT ";
	/**
	 * The statement is assembled as SQLSTATEMENT + fields + FROM + WHERE + GROUP BY + ORDER BY.
	 * getMetaData and getDBValues build it from the same select list and FROM text, so the column
	 * names match between the two queries.
	 */
	protected String SQLFIELDSTOSELECT = " stu0001.recnum as strecnum, stu0001.* ";
	protected String SQLTABLESTOSELECTFROM = " FROM stu0001 ";
	/**
	 * "1 = 1" lets every filter below start with AND, whether or not an earlier filter was added.
	 */
	protected String SQLWHERECLAUSE = " WHERE 1 = 1 ";
	protected String SQLGROUPBY = " ";
	/**
	 * This initial value is replaced in heBaseListReport before any query runs.
	 */
	protected String SQLORDERBY = " ORDER BY stlname, stfname, stmidname";

	// Local attributes

	protected PamsData result = new PamsData();
	/**
	 * Replaced by the constructor's secAdd; it supplies the user name for logging and is passed to
	 * each manReader lookup.
	 */
	protected secAdd sa = new secAdd();

	protected Vector head = new Vector(); // column headings
	protected Vector data = new Vector(); // data;

	/**
	 * One map is reused for every row, so a key keeps its old value until it is written again. The
	 * column loop in getDBValues rewrites every column for each row.
	 */
	protected HashMap stuRec = new HashMap(); // row of data;
	protected HashMap sidNos = new HashMap();

	/**
	 * Stays 0 when orderOfColumns has no recnum entry.
	 */
	protected int indexOfRecnum;

	final protected String HEALTHPASSFAIL = "healthpassfail"; // manual id for pass/fail results
	final protected String HEALTHYESNO = "healthyesno"; // manual id for yes/no questions
	/**
	 * Manual identifiers passed to manReader. The vision and hearing hooks use HEALTHPASSFAIL,
	 * HEALTHYESNO, HEALTHMUSCLEBALANCE, VISIONRESULTS and HEARINGRESULTS.
	 */
	final protected String HEALTHEYEWEAR = "health_eyewear";
	final protected String VISIONRESULTS = "visionresults";
	final protected String HEARINGRESULTS = "hearingresults";
	final protected String HEALTHMUSCLEBALANCE = "healthmusclebalance";
	final protected String VISIONSCREENINGTOOLS = "vision_screen_tools";
	final protected String ICDCODES = "medicaid_diagnosis_codes";
	final protected String UOCODES = "health_referral_codes";
	final protected String VACCINATIONS = "health_vaccines_meaning";
	final protected String SUSPECTEDCODES = "health_suspected_condition_codes";

	/**
	 * Assigned in heBaseListReport and must be set before any query or setup-list method runs.
	 */
	private Connection con;
	private HashMap param;

	/**
	 * Column layout from the LIMIT 1 query; it stays null when that query returns no row.
	 */
	protected ResultSetMetaData metaData = null;

	/**
	 * Constructor
	 * 
	 * @param con
	 *            The Connection
	 * @param param
	 *            The Param HashMap
	 * @param sa1
	 *            The secAdd
	 */
	public heDentalReport(Connection con, HashMap param, secAdd sa1) {
		// Must run first: it sets con and sa, rebuilds SQLORDERBY and fills gridColumns. The
		// dental additions below append to the clauses it built.
		heBaseListReport(con, param, sa1);
		// gridColumns is assigned only at the end of heBaseListReport, so null here means the
		// vaccine selection branch already put its list in result.
		if (null == gridColumns) {
			return; // selection list request: result already holds the list
		}
		
		// Matches dental rows to the student by sidno and district, so a student with several
		// matching dental rows gets one grid row per dental record.
		SQLTABLESTOSELECTFROM+= " JOIN dental ON stsidno = desidno AND stdistrict = dedistrict ";
		// Dental columns come before the student columns, and the student recnum is aliased as
		// strecnum. This lets getDBValues set recnum to the student's record number even though
		// both tables have a recnum column.
		SQLFIELDSTOSELECT = " dental.recnum as derecnum, dental.*, "+SQLFIELDSTOSELECT;
		
		// Keeps only rows with at least one finding: untreated cavities, caries, sealants, derf
		// set to 'Y', a non-blank comment, or a detreatmentneeded value other than '0'.
		SQLWHERECLAUSE+= " AND (deuntreatedcav = 'Y' OR decaries = 'Y' OR ";
		SQLWHERECLAUSE+= " desealants = 'Y' OR derf = 'Y' OR ";
		SQLWHERECLAUSE+= " (decomments is not null AND TRIM(decomments) != '') OR detreatmentneeded != '0' ) ";
		
		// Appended after heBaseListReport rebuilt the clause. For example, ORDER=HOMEROOM gives "
		// ORDER BY  sthomeroom,   stlname, stfname, stmidname , descreendate ", so each student's
		// dental rows come out in screening-date order.
		SQLORDERBY += ", descreendate ";
		
		// The order matters: getDBValues reads column names from metaData, so the select list and
		// FROM text must not change between these two calls.
		getMetaData();
		getDBValues();

	}

	/**
	 * Reads the report parameters and builds the where and order by clauses
	 * 
	 * @param conin
	 *            The Connection
	 * @param param
	 *            The HashMap
	 * @param sa1
	 *            The secAdd
	 */
	protected void heBaseListReport(Connection conin, HashMap param, secAdd sa1) {
		// Prints the whole parameter map to standard output on every call.
		System.out.println("heBaseListReport" + param.toString());

		con = conin;
		sa = sa1;

		// Rebuilt so the grid header holds only this request's columns.
		head = new Vector();

		try {

			// Every parameter below follows the same pattern. When the key is present, its
			// scrubbed value is used. When it is missing, the field gets "" and result is replaced
			// by a failed message. Building continues afterwards, so after several missing keys
			// result reports only the last one.
			if (param.containsKey("heListReport"))
				programName = StringUtil.scrub((String) param.get("heListReport"));
			else {
				programName = "";
				ErrorMessage = "e002699"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("year"))
				YEAR = StringUtil.scrub((String) param.get("year"));
			else {
				YEAR = "";
				ErrorMessage = "e002700"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("district"))
				DISTRICT = StringUtil.scrub((String) param.get("district"));
			else {
				DISTRICT = "";
				ErrorMessage = "e002701"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("school"))
				SCHOOL = StringUtil.scrub((String) param.get("school"));
			else {
				SCHOOL = "";
				ErrorMessage = "e002702"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("race"))
				RACE = StringUtil.scrub((String) param.get("race"));
			else {
				RACE = "";
				ErrorMessage = "e002703"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("gender"))
				GENDER = StringUtil.scrub((String) param.get("gender"));
			else {
				GENDER = "";
				ErrorMessage = "e002704"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("activestatus"))
				INACTIVE = StringUtil.scrub((String) param.get("activestatus"));
			else {
				INACTIVE = "";
				ErrorMessage = "e002705"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("failures"))
				FAILURES = StringUtil.scrub((String) param.get("failures"));
			else {
				FAILURES = "";
				ErrorMessage = "e002706"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("referred"))
				REFERRED = StringUtil.scrub((String) param.get("referred"));
			else {
				REFERRED = "";
				ErrorMessage = "e002707"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("medicaid"))
				MEDICAID = StringUtil.scrub((String) param.get("medicaid"));
			else {
				MEDICAID = "";
				ErrorMessage = "e002708"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("exempt"))
				EXEMPT = StringUtil.scrub((String) param.get("exempt"));
			else {
				EXEMPT = "";
				ErrorMessage = "e002709"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("complete"))
				COMPLETE = StringUtil.scrub((String) param.get("complete"));
			else {
				COMPLETE = "";
				ErrorMessage = "e002710"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("pastdue"))
				PASTDUE = StringUtil.scrub((String) param.get("pastdue"));
			else {
				PASTDUE = "";
				ErrorMessage = "e002711"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("rostertype"))
				ROSTERTYPE = StringUtil.scrub((String) param.get("rostertype"));
			else {
				ROSTERTYPE = "";
				ErrorMessage = "e002712"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("grade"))
				GRADES = StringUtil.scrub(StringUtil.scrub((String) param.get("grade")));
			else {
				GRADES = "";
				ErrorMessage = "e002713"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("homeroom"))
				HOMEROOM = StringUtil.scrub((String) param.get("homeroom"));
			else {
				HOMEROOM = "";
				ErrorMessage = "e002714"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("vaccine"))
				VACCINE = StringUtil.scrub((String) param.get("vaccine"));
			else {
				VACCINE = "";
				ErrorMessage = "e002715"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("nurse"))
				NURSE = StringUtil.scrub((String) param.get("nurse"));
			else {
				NURSE = "";
				ErrorMessage = "e002716"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("order"))
				ORDER = StringUtil.scrub((String) param.get("order"));
			else {
				ORDER = "";
				ErrorMessage = "e002717"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			// Dates are taken as java.util.Date objects, not strings. A key that is present with a
			// null value becomes the current date and raises no error.
			if (param.containsKey("fromdate")) {
				FROMDATE = (java.util.Date) param.get("fromdate");
				if (FROMDATE == null) {
					FROMDATE = new Date();
				}
			} else {
				FROMDATE = new Date();
				ErrorMessage = "e002718"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("todate")) {
				TODATE = (java.util.Date) param.get("todate");
				if (TODATE == null) {
					TODATE = new Date();
				}
			} else {
				TODATE = new Date();
				ErrorMessage = "e002719"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("mode"))
				MODE = StringUtil.scrub((String) param.get("mode"));
			else {
				MODE = "";
				ErrorMessage = "e002720"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			if (param.containsKey("birthmonth"))
				BIRTHMONTH = StringUtil.scrub((String) param.get("birthmonth"));
			else {
				BIRTHMONTH = "";
				ErrorMessage = "e002721"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			// Read with toString instead of a String cast, and all spaces are removed, so "stname,
			// recnum" becomes "stname,recnum" before the split.
			if (param.containsKey("orderOfColumns"))
				orderOfColumns = StringUtil.scrub((param.get("orderOfColumns").toString()).replace(" ", ""));
			else {
				orderOfColumns = "";
				ErrorMessage = "e002722"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);

			}

			if (param.containsKey("screeningDate"))
				screeningDate = StringUtil.scrub((String) param.get("screeningDate"));
			else {
				screeningDate = "";
				ErrorMessage = "e002723"; // missing parameter
				result = returnErrorMessage(_CLASS + " " + ErrorMessage);
			}

			// Reached only when nothing threw. It clears the step text but leaves in place any
			// failed result from a missing parameter.
			ErrorMessage = "";

		} catch (Exception e) {
			// A value of the wrong type under a string key throws ClassCastException and lands
			// here. The fields read after that key keep their earlier values, which for most is
			// null.
			result = returnErrorMessage(_CLASS + " " + ErrorMessage + " " + e.getMessage());
		}

		// A vaccine value of "getselection" makes this a selection-list request. result becomes
		// the district's distinct vaccine types in the value column with empty descriptions, and
		// gridColumns stays null.
		if (param.containsKey("vaccine")
				&& StringUtil.scrub((String) param.get("vaccine")).equalsIgnoreCase("getselection")) {
			String sqlstmt = "Select DISTINCT imvaccinetype AS Vaccine FROM immunizations WHERE imdistrict = '"
					+ escapeQuotes(DISTRICT) + "' ORDER BY imvaccinetype  ";
			result = GetValuesForSetupBox(sqlstmt, "Vaccine");
			return;
		}

		// An activestatus of ALL or blank adds no filter, and so does any value other than ACTIVE
		// or INACTIVE.
		if (null != INACTIVE && !(INACTIVE.equalsIgnoreCase("ALL"))
				&& !(StringUtil.scrub(INACTIVE).equalsIgnoreCase(""))) {
			if (INACTIVE.equalsIgnoreCase("ACTIVE")) {
				SQLWHERECLAUSE += " AND stold != 'Y'  ";
				if (FROMDATE == null) {
					FROMDATE = new Date(); // today
				}
				// Active means stold is not 'Y' and the leave date is empty or on or after
				// FROMDATE. The date enters the SQL through Date.toString().
				SQLWHERECLAUSE += " AND (stldate is null or stldate >= '" + FROMDATE + "') ";
			} else if (INACTIVE.equalsIgnoreCase("INACTIVE")) {
				SQLWHERECLAUSE += " AND stldate is not null ";
			}
		}

		// codes for year

		if (null != YEAR && !YEAR.equals("") && !YEAR.equalsIgnoreCase("ALL")) {
			// The list filters below share one rule: a blank value or ALL adds nothing. Otherwise
			// the value, with its quotes doubled, goes through StringUtil.formatCSV into an IN
			// list.
			SQLWHERECLAUSE += " AND styear IN (" + StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(YEAR))) + ")  ";
		}

		// codes for district

		if (null != DISTRICT && !DISTRICT.equals("") && !DISTRICT.equalsIgnoreCase("ALL")) {
			SQLWHERECLAUSE += " AND stdistrict IN (" + StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(DISTRICT))) + ")  ";
		}

		// Codes for school

		if (null != SCHOOL && !SCHOOL.equals("") && !SCHOOL.equalsIgnoreCase("ALL")) {
			SQLWHERECLAUSE += " AND stschool IN (" + StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(SCHOOL))) + ") ";
		}

		// Codes for Race

		if (null != RACE && !RACE.equals("") && !RACE.equalsIgnoreCase("ALL")) {
			SQLWHERECLAUSE += " AND stethnic IN (" + StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(RACE))) + ") ";
		}

		// Codes for Gender

		if (null != GENDER && !GENDER.equals("") && !GENDER.equalsIgnoreCase("ALL")
				&& !GENDER.equalsIgnoreCase("BOTH")) {
			SQLWHERECLAUSE += " AND stgender IN (" + StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(GENDER))) + ")  ";
		}

		// CODES FOR BIRTHMONTH

		if (null != BIRTHMONTH && !BIRTHMONTH.equals("") && !BIRTHMONTH.equalsIgnoreCase("ALL")) {
			// birthmonth values are compared with the month number that date_part extracts from
			// stbirthdate.
			SQLWHERECLAUSE += " AND date_part('month', stbirthdate) IN (" + StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(BIRTHMONTH))) + ")  ";
		}

		// CODES FOR GRADE

		if (null != GRADES && !GRADES.equals("") && !GRADES.equalsIgnoreCase("ALL")) {
			SQLWHERECLAUSE += " AND stgrade IN (" + StringUtil.formatCSV(escapeQuotes(StringUtil.scrub(GRADES))) + ") ";
		}

		// CODES FOR HOMEROOM

		if (ROSTERTYPE.equalsIgnoreCase("HOMEROOM") || ROSTERTYPE.equalsIgnoreCase("ALL")) {
			if (null != HOMEROOM && !HOMEROOM.equalsIgnoreCase("ALL") && !(StringUtil.scrub(HOMEROOM).equals(""))) {
				// When the formatted list contains an empty quoted item '', students with no
				// homeroom are matched as well.
				if ((StringUtil.formatCSV(HOMEROOM)).contains("''")) {
					SQLWHERECLAUSE += " AND (sthomeroom in (" + StringUtil.formatCSV(escapeQuotes(HOMEROOM), false) + ") OR sthomeroom is null) ";
				} else
					SQLWHERECLAUSE += " AND sthomeroom in (" + StringUtil.formatCSV(escapeQuotes(HOMEROOM), false) + ") ";			}
		}


		// CODES FOR CLASS

		if (ROSTERTYPE.startsWith("CLASS")) {
			// For roster types starting with CLASS, HOMEROOM is used as a section code: only
			// students scheduled in that section for the same district, year and school are kept.
			// startsWith is case-sensitive, unlike the homeroom test above.
			SQLWHERECLAUSE += " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '" + escapeQuotes(DISTRICT) + "' AND scyear = '"+ escapeQuotes(YEAR) +"' AND scschool = '"+escapeQuotes(SCHOOL)+"' AND scsec = '"
					+ escapeQuotes(HOMEROOM) + "') ";
		}

		// Determine 'ORDER BY' clause

		SQLORDERBY = " ORDER BY ";

		// Discards any earlier ORDER BY; the constructor appends descreendate afterwards.
		if (ORDER.equalsIgnoreCase("HOMEROOM")) {
			SQLORDERBY += " sthomeroom, ";
		}

		SQLORDERBY += "  stlname, stfname, stmidname ";

		// set grid column headings

		gridColumns = orderOfColumns.split(",");
		// Example: "stname,recnum,descreendate" gives three headings and sets indexOfRecnum to 1.
		// An empty orderOfColumns gives one empty heading, because splitting "" yields a single
		// empty item.
		for (int i = 0; i < gridColumns.length; i++) {
			head.add(gridColumns[i]);
			if (gridColumns[i].equalsIgnoreCase("recnum")) {
				indexOfRecnum = i;
			}
		}
		// The header goes onto whatever result holds at this point.
		result.set_HEADER(head);

	}

	protected void getMetaData() {
		// Has no WHERE and no ORDER BY, and LIMIT 1, because one row is enough to learn the column
		// names and their order. If the joined tables have no rows at all, metaData stays null.
		String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLGROUPBY + "LIMIT 1 ";

		try {
			PCLDataLink dlink = new PCLDataLink(con);
			ResultSet rs = dlink.executeQuery(sqlstmt);

			ErrorMessage = "m002067";

			// first() followed by beforeFirst() requires a result set that can move backwards. The
			// codes set on ErrorMessage only record how far the method got.
			if (rs.first()) {
				ErrorMessage = "m002068";
			} else {
				ErrorMessage = "m002069";
			}

			rs.beforeFirst();

			// Runs at most once because of LIMIT 1. It also leaves that unfiltered row's values in
			// stuRec.
			while (rs.next()) {
				metaData = null;
				ErrorMessage = " m002070 "; // metadata
				try {
					metaData = rs.getMetaData();
					for (int i = 0; i < metaData.getColumnCount(); i++) {
						stuRec.put(metaData.getColumnName(i + 1), rs.getString(i + 1));
					}
				} catch (SQLException e) {
					result = returnErrorMessage(_CLASS + " " + ErrorMessage + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		catch (Exception e) {
			result = returnErrorMessage(_CLASS + " " + ErrorMessage + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * gets list of values and explanations for fields that require description
	 */
	protected PamsData getManualValues(String manualTitle) {
		// The empty PamsData created here is replaced by the table manReader returns for
		// manualTitle.
		PamsData manval = new PamsData();
		manReader mr = new manReader();
		manval = mr.getPamsData(manualTitle);
		return manval;
	}

	/**
	 * retrieves data from database and populates the result with one row per
	 * record, in grid column order
	 */
	protected ResultSet getDBValues() {

		// Fetches the layout if the constructor has not already done so. If metaData is still null
		// and rows come back, getColumnCount throws below and result becomes a failed message.
		if (null == metaData) {
			getMetaData();
		}

		String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLWHERECLAUSE + SQLGROUPBY
				+ SQLORDERBY;

		// Rebuilt so a second call does not append to earlier rows.
		data = new Vector();

		ResultSet rs = null;

		try {
			// The full SQL is printed to standard output before it runs.
			System.out.println(_CLASS + " " + sqlstmt);

			PCLDataLink dlink = new PCLDataLink(con);
			rs = dlink.executeQuery(sqlstmt);

			ErrorMessage = "m002067";

			if (rs.first()) {
				ErrorMessage = "m002071"; // records found
			} else {
				ErrorMessage = "m002069";
			}

			rs.beforeFirst();

			while (rs.next()) {

				// Collects the column count and every value of the current row, so a failure
				// reports which row was being read.
				ErrorMessage = "m002072 |" + metaData.getColumnCount() + " | ";

				// Values are read by column name, so when both tables share a name the map holds a
				// single value under it.
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					ErrorMessage += rs.getString(metaData.getColumnName(i).toString()) + " | ";
					stuRec.put(metaData.getColumnName(i).toString(),
							rs.getString(metaData.getColumnName(i).toString()));
				}

				// Sets recnum to the student record number taken from its alias.
				if (stuRec.containsKey("strecnum")) {
					stuRec.put("recnum", stuRec.get("strecnum"));
				}

				// add descriptions and results of field concatenation
				// add fieldnames that are a result of field concatenation
				ErrorMessage += "stu0001|";
				// A hook runs only when its table name, with a space on each side, appears in the
				// FROM text. For this report's " FROM stu0001  JOIN dental ON ..." that means the
				// stu0001 and dental hooks.
				if (SQLTABLESTOSELECTFROM.contains(" stu0001 ")) {
					addMoreFieldsForStu0001Table(rs);
				}
				ErrorMessage += "health|";
				if (SQLTABLESTOSELECTFROM.contains(" health ")) {
					addMoreFieldsForHealthTable(rs);
				}
				ErrorMessage += "healthform|";
				if (SQLTABLESTOSELECTFROM.contains(" healthform ")) {
					addMoreFieldsForHealthFormTable(rs);
				}
				ErrorMessage += "healthplan|";
				if (SQLTABLESTOSELECTFROM.contains(" healthplan ")) {
					addMoreFieldsForHealthPlanTable(rs);
				}
				ErrorMessage += "prescription|";
				if (SQLTABLESTOSELECTFROM.contains(" prescription ")) {
					addMoreFieldsForPrescriptionTable(rs);
				}
				ErrorMessage += "emergency|";
				if (SQLTABLESTOSELECTFROM.contains(" emergency ")) {
					addMoreFieldsForEmergencyTable(rs);
				}
				ErrorMessage += "prescriptionlog|";
				if (SQLTABLESTOSELECTFROM.contains(" prescriptionlog ")) {
					addMoreFieldsForPrescriptionLogTable(rs);
				}
				ErrorMessage += "immunizations|";
				if (SQLTABLESTOSELECTFROM.contains(" immunizations ")) {
					addMoreFieldsForImmunizationTable(rs);
				}
				ErrorMessage += "scoliosis|";
				if (SQLTABLESTOSELECTFROM.contains(" scoliosis ")) {
					addMoreFieldsForScoliosisTable(rs);
				}
				ErrorMessage += "weight|";
				if (SQLTABLESTOSELECTFROM.contains(" weight ")) {
					addMoreFieldsForWeightTable(rs);
				}
				ErrorMessage += "hearing|";
				if (SQLTABLESTOSELECTFROM.contains(" hearing ")) {
					addMoreFieldsForHearingTable(rs);
				}
				ErrorMessage += "vision|";
				if (SQLTABLESTOSELECTFROM.contains(" vision ")) {
					addMoreFieldsForVisionTable(rs);
				}
				
				ErrorMessage += "dental|";
				if (SQLTABLESTOSELECTFROM.contains(" dental ")) {
					addMoreFieldsForDentalTable(rs);
				}
				
				ErrorMessage += "consultation|";
				if (SQLTABLESTOSELECTFROM.contains(" consultation ")) {
					addMoreFieldsForConsultationTable(rs);
				}
				ErrorMessage += "grid|";
				Vector row = new Vector();
				ErrorMessage = "m002073 -";  // adding records to row
				// Cells are taken in orderOfColumns order to line up with the header; a name
				// missing from stuRec gives a null cell.
				for (int i = 0; i < gridColumns.length; i++) {
					ErrorMessage += "|" + gridColumns[i].toString() + "|";
					row.add(stuRec.get(gridColumns[i]));
				}
				data.add(row);
				ErrorMessage = "m002074 "; // row data
			}

			// If an exception occurs mid-loop, result becomes a failed message and the rows
			// gathered so far are not set.
			result.set_ROWS(data);

		} catch (Exception e) {
			result = returnErrorMessage(_CLASS + "" + ErrorMessage + e.getMessage());
			e.printStackTrace();
		}

		// The returned ResultSet has already been read to the end.
		return rs;

	}

	// *************************************************
	//
	// Subclasses override the following methods to add derived fields
	//
	// *************************************************

	protected void addMoreFieldsForStu0001Table(ResultSet rs) {
		try {

			ErrorMessage = "adding table specific recnum"; // recnum

			ErrorMessage = " adding fieldnames that are a result of field concatenation"; // concatenation

			// stname has the form "Last, First Middle".
			stuRec.put("stname", StringUtil.scrub(rs.getString("stlname")) + ", "
					+ StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname")));

			stuRec.put("stgaddress",
					StringUtil.scrub(rs.getString("stgaddress1")) + " " + StringUtil.scrub(rs.getString("stgaddress2")));

			// The guardian's first name is concatenated before scrubbing. When the built text
			// trims to ", null", the cell becomes a single space.
			stuRec.put("stguardian", StringUtil.scrub(rs.getString("stglname")) + ", "
					+ StringUtil.scrub((rs.getString("stgfname") + StringUtil.scrub(rs.getString("stgmidname")))));

			if (stuRec.get("stguardian").toString().trim().equals(", null")) {
				stuRec.put("stguardian", " ");
			}

			// The area code goes in parentheses before the number; when both are empty, "()"
			// becomes a single space.
			stuRec.put("stgphone",
					"(" + StringUtil.scrub(rs.getString("stghomeph")) + ")" + StringUtil.scrub(rs.getString("stghomeph1")));

			if (stuRec.get("stgphone").equals("()")) {
				stuRec.put("stgphone", " ");
			}

			stuRec.put("stgcitystate",
					StringUtil.scrub(rs.getString("stgcity")) + ", " + StringUtil.scrub(rs.getString("stgstate")));

			// The ", " separator means the trimmed text is never empty. When the city is empty, a
			// state of TX gives ", TX", and the leading comma blanks the whole cell, state
			// included.
			if (stuRec.get("stgcitystate").toString().trim().substring(0, 1).equals(",")) {
				stuRec.put("stgcitystate", " ");
			}

		} catch (Exception e) {
			// The message carries the step text from ErrorMessage, not a record number.
			result = returnErrorMessage(_CLASS + "Error processing stu0001 recnum = " + ErrorMessage);
		}
	}

	protected void addMoreFieldsForHealthTable(ResultSet rs) {
		// Any failure, such as a missing column, silently stops the remaining derived fields for
		// this row. Keys that were not written keep the values stuRec held before.
		try {

			ErrorMessage = "translating asthma severity "; // asthma severity
			// Later checks win, so severe outranks moderate and mild: mild and severe both 'Y'
			// give SEVERE. INFO1 is used only when none of the three is set but heasthma is 'Y'.
			String newValue = "None";
			if (StringUtil.scrub(rs.getString("heasthmamild")).equals("Y")) {
				newValue = "MILD";
			}
			if (StringUtil.scrub(rs.getString("heasthmamoderate")).equals("Y")) {
				newValue = "MODERATE";
			}
			if (StringUtil.scrub(rs.getString("heasthmasevere")).equals("Y")) {
				newValue = "SEVERE";
			}
			if (newValue.equalsIgnoreCase("None") && StringUtil.scrub(rs.getString("heasthma")).equals("Y")) {
				newValue = "INFO1";
			}
			stuRec.put("heasthmaseverity", newValue);

			ErrorMessage = "translating allergies "; // allergies
			// Categories become words each followed by a space; for example, insect and food give
			// "INSECTS FOOD ".
			newValue = "";
			if (StringUtil.scrub(rs.getString("heallergiesinsect")).equals("Y")) {
				newValue += "INSECTS ";
			}
			if (StringUtil.scrub(rs.getString("heallergiesdrugs")).equals("Y")) {
				newValue += "DRUGS ";
			}
			if (StringUtil.scrub(rs.getString("heallergiesfoods")).equals("Y")) {
				newValue += "FOOD ";
			}
			if (StringUtil.scrub(rs.getString("heallergiesplants")).equals("Y")) {
				newValue += "PLANTS ";
			}
			if (StringUtil.scrub(rs.getString("heallergiesanimals")).equals("Y")) {
				newValue += "ANIMALS ";
			}
			if (StringUtil.scrub(rs.getString("heallergiesother")).equals("Y")) {
				newValue += "OTHER ";
			}
			stuRec.put("heallergicto", newValue);

			newValue = StringUtil.scrub(rs.getString("heallergiesdescription")); // Description
			// The other-allergy text is added after " Other: " only when it is not blank.
			if (!StringUtil.scrub(rs.getString("heallergiesotherdesc")).equalsIgnoreCase("")) {
				newValue += " Other: " + StringUtil.scrub(rs.getString("heallergiesotherdesc"));
			}
			stuRec.put("heallergiesdescriptionall", newValue);

			// hecondition field

			ErrorMessage = "adding generic hecondition field"; // hecondition
			// Lists every flagged condition in this fixed order, each followed by a space; an
			// empty string means no condition is flagged.
			newValue = "";
			if (StringUtil.scrub(rs.getString("headdadhd")).equals("Y")) {
				newValue += "ADD/ADHD ";
			}
			if (StringUtil.scrub(rs.getString("heasthma")).equals("Y")) {
				newValue += "ASTHMA ";
			}
			if (StringUtil.scrub(rs.getString("hebonedisease")).equals("Y")) {
				newValue += "BONE DISEASE ";
			}
			if (StringUtil.scrub(rs.getString("hebreathprob")).equals("Y")) {
				newValue += "BREATHING PROBLEMS ";
			}
			if (StringUtil.scrub(rs.getString("hechickenpox")).equals("Y")) {
				newValue += "CHICKEN POX ";
			}
			if (StringUtil.scrub(rs.getString("heclumsiness")).equals("Y")) {
				newValue += "CLUMSINESS ";
			}
			if (StringUtil.scrub(rs.getString("hecmv")).equals("Y")) {
				newValue += "CMV ";
			}
			if (StringUtil.scrub(rs.getString("hecolorblind")).equals("Y")) {
				newValue += "COLOR BLINDNESS ";
			}
			if (StringUtil.scrub(rs.getString("heconvulsions")).equals("Y")) {
				newValue += "CONVULSIONS ";
			}
			if (StringUtil.scrub(rs.getString("hedentalprob")).equals("Y")) {
				newValue += "DENTAL PROBLEMS ";
			}
			if (StringUtil.scrub(rs.getString("hediabetes")).equals("Y")) {
				newValue += "DIABETES ";
			}
			if (StringUtil.scrub(rs.getString("heeczema")).equals("Y")) {
				newValue += "ECZEMA ";
			}
			if (StringUtil.scrub(rs.getString("hefainting")).equals("Y")) {
				newValue += "FAINTNG ";
			}
			if (StringUtil.scrub(rs.getString("hefreqcolds")).equals("Y")) {
				newValue += "FREQ COLDS ";
			}
			if (StringUtil.scrub(rs.getString("hefreqear")).equals("Y")) {
				newValue += "FREQ EARACHES ";
			}
			if (StringUtil.scrub(rs.getString("hefreqhead")).equals("Y")) {
				newValue += "FREQ HEADACHES ";
			}
			if (StringUtil.scrub(rs.getString("hefreqnose")).equals("Y")) {
				newValue += "FREQ NOSE BLEEDS ";
			}
			if (StringUtil.scrub(rs.getString("hefreqthroat")).equals("Y")) {
				newValue += "FREQ SORE THROAT ";
			}
			if (StringUtil.scrub(rs.getString("hefrequrination")).equals("Y")) {
				newValue += "FREQ URINATION ";
			}
			if (StringUtil.scrub(rs.getString("hehayfever")).equals("Y")) {
				newValue += "HAY FEVER ";
			}
			if (StringUtil.scrub(rs.getString("hehearingproblems")).equals("Y")) {
				newValue += "HEARING PROBLEMS ";
			}
			if (StringUtil.scrub(rs.getString("heheartdisease")).equals("Y")) {
				newValue += "HEART DISEASE ";
			}
			if (StringUtil.scrub(rs.getString("hehemophilia")).equals("Y")) {
				newValue += "HEMOPHILIA ";
			}
			if (StringUtil.scrub(rs.getString("hemeningitis")).equals("Y")) {
				newValue += "MENINGITIS ";
			}
			if (StringUtil.scrub(rs.getString("hemouthbreather")).equals("Y")) {
				newValue += "MOUTH BREATHER ";
			}
			if (StringUtil.scrub(rs.getString("hepneumonia")).equals("Y")) {
				newValue += "PNEUMONIA ";
			}
			if (StringUtil.scrub(rs.getString("hepoorappetite")).equals("Y")) {
				newValue += "POOR APPETITE ";
			}
			if (StringUtil.scrub(rs.getString("hetuberculosis")).equals("Y")) {
				newValue += "TUBERCULOSIS ";
			}
			if (StringUtil.scrub(rs.getString("hepregnant")).equals("Y")) {
				newValue += "PREGNANT ";
			}
			if (StringUtil.scrub(rs.getString("herheumaticfever")).equals("Y")) {
				newValue += "RHEUMATIC FEVER ";
			}
			if (StringUtil.scrub(rs.getString("heseizures")).equals("Y")) {
				newValue += "SEIZURES ";
			}
			if (StringUtil.scrub(rs.getString("heskinproblems")).equals("Y")) {
				newValue += "SKIN PROBLEMS ";
			}
			if (StringUtil.scrub(rs.getString("hetireseasily")).equals("Y")) {
				newValue += "TIRES EASILY ";
			}
			if (StringUtil.scrub(rs.getString("hetonsillitis")).equals("Y")) {
				newValue += "TONSILITIS ";
			}
			if (StringUtil.scrub(rs.getString("hetubesinears")).equals("Y")) {
				newValue += "TUBES IN EARS ";
			}
			if (StringUtil.scrub(rs.getString("hevisionproblems")).equals("Y")) {
				newValue += "VISION PROBLEMS ";
			}
			if (StringUtil.scrub(rs.getString("hecochlear")).equals("Y")) {
				newValue += "COCHLEAR IMPLANT ";
			}
			if (StringUtil.scrub(rs.getString("heprostheticeye")).equals("Y")) {
				newValue += "PROSTHETIC EYE ";
			}
			if (StringUtil.scrub(rs.getString("heshunt")).equals("Y")) {
				newValue += "SHUNT ";
			}
			if (StringUtil.scrub(rs.getString("heushers")).equals("Y")) {
				newValue += "USHER'S ";
			}
			if (StringUtil.scrub(rs.getString("hefeedingtube")).equals("Y")) {
				newValue += "FEEDING TUBE ";
			}
			if (StringUtil.scrub(rs.getString("hetracheostomy")).equals("Y")) {
				newValue += "TRACHEOSTOMY ";
			}
			if (StringUtil.scrub(rs.getString("heother")).equals("Y")) {
				newValue += "OTHER ";
			}
			stuRec.put("hecondition", newValue);

		} catch (Exception e) {
		}
	}

	protected void addMoreFieldsForHealthFormTable(ResultSet rs) {
		// Enter any fields to be added here
	}

	protected void addMoreFieldsForHealthPlanTable(ResultSet rs) {
		// Enter any fields to be added here
	}

	protected void addMoreFieldsForEmergencyTable(ResultSet rs) {
		// Enter any fields to be added here
	}

	protected void addMoreFieldsForVisionTable(ResultSet rs) {
		// REFORMAT DATE
		reformatDate(rs, "viscreendate");

		// The screening date is rewritten as mm/dd/yyyy before the lookups. Each lookup stores its
		// text under its third argument plus "_code".
		String errmsg = "looking up descriptions";
		// Replace values with description if available
		try {
			// The third argument is the scrubbed column value, so the stored key is that value
			// followed by "_code".
			lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vimf")));
			lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vicv")));
			lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vipl")));
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("viglasses")));
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("visc")));
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("viprescrip")));
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("virf")));
			lookupValue(HEALTHMUSCLEBALANCE, rs, StringUtil.scrub(rs.getString("vimb")));
			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("viacl")));
			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("viacr")));
			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("vinearright")));
			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("vinearleft")));

		} catch (Exception e) {
			result = returnErrorMessage(_CLASS + " Error processing vision recnum = " + errmsg);
		}

	}

	protected void addMoreFieldsForHearingTable(ResultSet rs) {

		// REFORMAT DATE
		reformatDate(rs, "hrscreendate");

		// Follows the same steps as the vision hook, using the hearing results manual table.
		String errmsg = "looking up descriptions";

		// Replace values with description if available
		try {
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl1")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr1")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl2")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr2")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl4")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr4")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl500")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr500")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrleft")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrright")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrimpedl")));
			lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrimpedr")));

		} catch (Exception e) {
			result = returnErrorMessage(_CLASS + "Error processing hearing recnum = " + errmsg);
		}

	}

	protected void addMoreFieldsForWeightTable(ResultSet rs) {
		try {

			ErrorMessage = "error obtaining age ";
			// get age

			java.util.Date today = new java.util.Date();
			// Age in whole years from birth to now: the millisecond difference divided by a
			// 365.25-day year, then truncated. For example, 3,700 days gives 10.13, stored as 10.
			// A null stbirthdate throws and is ignored, so weage is not set for that row.
			long diff = today.getTime() - rs.getDate("stbirthdate").getTime();
			int newValue = (int) (diff / (1000L * 60 * 60 * 24 * 365.25));
			stuRec.put("weage", newValue);

		} catch (Exception e) {
		}

	}

	/**
	 * Empty here, so dental columns reach the grid exactly as read.
	 */
	protected void addMoreFieldsForDentalTable(ResultSet rs) {
	}

	protected void addMoreFieldsForConsultationTable(ResultSet rs) {
		try {

			ErrorMessage = " adding fieldnames that are a result of field concatenation"; // concatenation

			// coname uses the same "Last, First Middle" form as stname.
			stuRec.put("coname", StringUtil.scrub(rs.getString("colname")) + ", "
					+ StringUtil.scrub(rs.getString("cofname")) + " " + StringUtil.scrub(rs.getString("comidname")));

		} catch (Exception e) {
		}
	}

	protected void addMoreFieldsForScoliosisTable(ResultSet rs) {
		// Enter any fields to be added here

	}

	protected void addMoreFieldsForImmunizationTable(ResultSet rs) {
		// Enter any fields to be added here

	}

	protected void addMoreFieldsForPrescriptionTable(ResultSet rs) {

		try {

			ErrorMessage = "error obtaining qty on hand ";
			// get qty on hand
			String newValue = "unknown";

			// "unknown" remains only if a later step throws before the amount is replaced.
			stuRec.put("prcurrentamount", newValue);

			ErrorMessage = " adding fieldnames that are a result of field concatenation"; // concatenation

			stuRec.put("prdrname",
					StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));

			stuRec.put("prdispenseqty",
					StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));

			// Each quantity falls back to 0 if its column cannot be read, and getDouble also gives
			// 0 for SQL NULL. For example, received 30 and used 12 give the text "18.0".
			double startqty = 0d;
			try {
				startqty = rs.getDouble("prqtyreceived");
			} catch (Exception e) {
				e.printStackTrace();
			}
			double usedqty = 0d;
			try { usedqty = rs.getDouble("usedqty");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String TotalQtyOnHand = String.valueOf(startqty - usedqty);
			
			stuRec.put("prcurrentamount", TotalQtyOnHand);

			stuRec.put("prspecialinstructionsoutcomes", StringUtil.scrub(rs.getString("prspecialinstructions")) + " "
					+ StringUtil.scrub(rs.getString("prdesiredeffect")));

		} catch (Exception e) {
			result = returnErrorMessage(_CLASS + " " + ErrorMessage + e.getMessage());
			e.printStackTrace();
		}

	}

	protected void addMoreFieldsForPrescriptionLogTable(ResultSet rs) {
		try {

			ErrorMessage = "error obtaining qty on hand ";
			// get qty on hand
			String newValue = "unknown";

			stuRec.put("prcurrentamount", newValue);

			ErrorMessage = " adding fieldnames that are a result of field concatenation"; // concatenation

			stuRec.put("prdrname",
					StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));

			stuRec.put("prdispenseqty",
					StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));

			// Stored as a Double rather than text: received minus the prdispenseqty column, so 30
			// and 5 give 25.0. The subtraction reads the result set column, not the prdispenseqty
			// text just put in stuRec.
			stuRec.put("prcurrentamount", (rs.getDouble("prqtyreceived") - rs.getDouble("prdispenseqty")));

		} catch (Exception e) {
			result = returnErrorMessage(_CLASS + " " + ErrorMessage + e.getMessage());
		}

	}

	// -----------------------------------------
	// UTILITIES
	// ------------------------------------------

	protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfDescriptionField) {

		// the given field is used as the value, with an empty description

		PamsData mypd = GetValuesForSetupBox(sqlStatement, nameOfDescriptionField, "None");

		// Passing "None" as the description name makes the three-argument version put "" in every
		// descr cell.
		return mypd;
	}

	protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfValueField, String nameOfDescriptionField) {

		// These locals hide the fields, so this builds a separate value/descr table without
		// touching the report grid.
		java.util.Vector head = new java.util.Vector();
		head.addElement("value");
		head.addElement("descr");

		java.util.Vector data = new java.util.Vector();

		PamsData somePamsData = new PamsData(head, data);

		// Logs the SQL under the user name from sa, so sa must be set before this runs.
		miscLogFile.log(sa.getUserName(), programName, sqlStatement);

		try {
			PCLDataLink dlink = new PCLDataLink(con);
			ResultSet rs = dlink.executeQuery(sqlStatement, false);

			rs.beforeFirst();

			while (rs.next()) {
				java.util.Vector row = new java.util.Vector();
				row.addElement(rs.getString(nameOfValueField));
				// A description column that is literally named "None" cannot be used, because that
				// name selects the empty description.
				if (nameOfDescriptionField.equals("None")) {
					row.addElement("");
				} else {
					row.addElement(rs.getString(nameOfDescriptionField));
				}
				data.add(row);
			}

			somePamsData.set_HEADER(head);
			somePamsData.set_ROWS(data);

		} catch (Exception e) {
			// On failure the error goes into the result field, while the returned object keeps its
			// value/descr header and the rows added so far.
			result = returnErrorMessage(_CLASS + " error getting " + sqlStatement + e.getMessage());
		}

		return somePamsData;
	}

	// ---------------------------------------------
	// UTILTY METHOS
	// ----------------------------------------------

	/**
	 * returns the trimmed string, or "" for null, "null" or a blank string
	 */
	protected String scrub(String s) {
		// Example: "  7A " gives "7A", while "null" and "   " both give "".
		String newString = "";
		if (null == s) {
			return newString;
		} else if (s.equals("null")) {
			return newString;
		} else if (s.trim().equals("")) {
			return newString;
		} else {
			return s.trim();
		}
	}

	/**
	 * doubles single quotes so the value can be placed inside an SQL string literal
	 */
	private String escapeQuotes(String s) {
		// Example: it's becomes it''s, which SQL reads back as one quote inside the literal.
		return (null == s) ? null : s.replace("'", "''");
	}

	private void reformatDate(ResultSet rs, String datename) {
		String dateS = null;
		String dtS = null;

		try {
			dtS = StringUtil.scrub(rs.getString(datename));
		} catch (Exception e) {
			// If the column cannot be read, dtS stays null and the field is stored as "".
			result = returnErrorMessage(_CLASS + " invalid date ");
		}
		if (null == dtS || dtS.equals("")) {
			stuRec.put(datename, "");
		} else {
			// Expects year-month-day text of at least ten characters: characters 6-7 give the
			// month, 9-10 the day and 1-4 the year, producing mm/dd/yyyy. Shorter text throws
			// here, outside the try.
			dateS = dtS.substring(5, 7) + "/" + dtS.substring(8, 10) + "/" + dtS.substring(0, 4);
			stuRec.put(datename, dateS);
		}
	}

	private void lookupValue(String tableID, ResultSet rs, String fieldName) {
		// A new manual reader, built with sa, is created for every lookup.
		manReader mr = new manReader(sa);
		String x = "";

		try {
			// If the manual lookup throws, the value is read from the result set using fieldName
			// as the column label, and it becomes "" if that also fails. A null description
			// becomes a single space.
			x = mr.getDescription(tableID, StringUtil.scrub(fieldName)); // gets description from the manual
		} catch (Exception e) {
			try {
				x = rs.getString(fieldName); // fall back to the result set value
			} catch (Exception ee) {
				x = "";
			}
		}

		if (null == x) {
			x = " ";
		}

		try {
			// Three spaces are appended so indexOf(" ") always finds one. The text after the first
			// space is stored trimmed: "P Pass" gives "Pass", while a single word such as "Pass"
			// gives "".
			x = x + "   ";
			stuRec.put(fieldName + "_code", x.substring(x.indexOf(" ")).trim());

		} catch (Exception e) {
			result = returnErrorMessage(_CLASS + " Error processing hearing recnum =  " + "|" + stuRec.toString());
		}

	}

	/**
	 * Utility Program to build error message
	 * 
	 * 
	 * @return PamsData Object.
	 *
	 */
	protected static PamsData returnErrorMessage(String message) {

		// Builds a one-row table with the header result/message and the row "failed"/message.
		// Callers assign it to result, replacing anything built before.
		PamsData result = new PamsData(); // result to be returned

		Vector head = new Vector();
		head.addElement("result");
		head.addElement("message");

		Vector data = new Vector();
		Vector row = new Vector();
		row.addElement("failed");
		row.addElement(message);
		data.addElement(row.clone());

		result.set_HEADER(head);
		result.set_ROWS(data);

		return result;

	}

}
