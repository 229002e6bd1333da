/*
 * Builds a medication administration report table for one district and school, either for a single
 * day or for a from/to date range. The public entry looks at which keys params holds and routes to
 * BuildTableData or to a permission-denied table. BuildTableData queries active prescriptions with
 * an on-hand quantity and turns each one into a list of times. Scheduled prescriptions take their
 * times from medschedule rows and others from the pipe-separated prtimes text. It then loads that
 * prescription's administration log and passes both to one of four
 * MatchAdminRecordsToScheduledTimes overloads, which pair log entries with times and label rows
 * OnTime, NotOnTime or Absent. One NurseMap is shared across all those calls and caches staff-name
 * lookups for the whole report.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds only static methods and declares no fields, so nothing is kept between calls. All
 * per-report data travels in parameters and locals, and the public constructor sets nothing up.
 */
public class heDailyMarReportLogic
{
	public heDailyMarReportLogic()
	{
	}

	/**
	 * Routes a request by which keys params holds, not by their values. A Lan key always builds
	 * the table, even when no permissions entry was passed. A BuildTableData key builds it only
	 * when a permissions entry was supplied with a scrubbed value other than NA; otherwise the
	 * denial table from Security is returned. With neither key the result is a fresh PamsData on
	 * which neither header nor rows were set.
	 */
	public static PamsData heDailyMarReportLogic(Connection con, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();
		// NA stands for no permissions entry. A caller that passes the literal text NA is treated
		// exactly as if the key were missing.
		String perm = "NA";

		if (params.containsKey("permissions") == true)
		{
			perm = StringUtil.scrub(params.get("permissions").toString());
		}

		if (params.containsKey("Lan") == true)
		{
			result = BuildTableData(con, params, sa);
		}
		else if (params.containsKey("BuildTableData") == true)
		{
			if (perm.equals("NA") == false)
				result = BuildTableData(con, params, sa);
			else
				result = Security(perm, params);
		}

		return result;
	}

	/**
	 * Builds a one-row table carrying only the code m001979. With Lan in params it is a single
	 * PermDenied column. Otherwise it reuses the 14-column non-web header and puts the code in
	 * column 1, the name column, leaving every other cell empty so the row has the same shape as
	 * normal non-web report rows.
	 */
	private static PamsData Security(String perm, HashMap params)
	{
		PamsData table = new PamsData();
		Vector head = new Vector();
		Vector data = new Vector();
		Vector row = new Vector();

		if (params.containsKey("Lan") == true)
		{
			head.addElement("PermDenied");
			row.addElement("m001979");
		}
		else
		{
			head = BuildHeader(false);

			// One empty cell is added per header column. With BuildHeader(false) that makes 14
			// cells, so index 1 exists for the remove and add that place the code.
			for (int i = 0; i < head.size(); i++)
			{
				row.addElement("");
			}

			row.remove(1);
			row.add(1, "m001979");
		}
		data.addElement(row);

		table.set_HEADER(head);
		table.set_ROWS(data);

		return table;
	}

	/**
	 * Produces the report. It reads and normalizes params, resolves the school name, and builds
	 * one SQL query joining students to their active prescriptions. In web mode it then expands
	 * each result row into one row per scheduled time through MatchAdminRecordsToScheduledTimes.
	 * Most setup failures are logged and leave the affected locals at their empty defaults instead
	 * of aborting. The header is always set, and data stays empty when the query finds nothing or
	 * fails.
	 */
	private static PamsData BuildTableData(Connection con, HashMap params, secAdd sa)
	{
		PamsData table = new PamsData();
		boolean isWebPams = false;

		// WebPams selects the 29-column header. Further down it is also the only mode in which any
		// row reaches the output table.
		if (params.containsKey("WebPams") == true)
			isWebPams = true;

		Vector head = BuildHeader(isWebPams);
		Vector data = new Vector();

		PCLDataLink dlink = new PCLDataLink(con);
		boolean Debug = false;
		String query = "";
		String _Empty = "''";
		String EMPTY_STRING = "";

		if (params.containsKey("Debug") == true)
			Debug = true;

		// Date and toDate values arrive as MM/dd/yyyy and are parsed with sdf. sdf3 rewrites them
		// as yyyy-MM-dd for the SQL as-of comparisons, keeping day, month and year and changing
		// only order and separators.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		int TimePlace = 0;
		int TeacherPlace = 11;
		int AdminTimePlace = 6;
		int NursePlace = 7;
		String year = "";
		String Year = "";
		String district = "";
		String school = "";
		String schoolName = "";
		String asofdate = "";
		String queryAsOfDate = "";
		String currentDate = "";
		Date TestDate = null;
		String LocationType = "";
		String students = "";
		boolean ShowNonAdmin = false;
		String fromdateS = "";
		String todateS = "";
		// fromDate and toDate are optional. Range handling below applies only when both are
		// non-empty; when just one is given, the single-date paths are taken as long as Date is
		// set.
		try
		{
			if (params.containsKey("fromDate") == true)
				fromdateS = StringUtil.scrub((String) params.get("fromDate"));
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error loading setup parameter from date.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}
		
		try
		{
			if (params.containsKey("toDate") == true)
				todateS = StringUtil.scrub((String) params.get("toDate"));
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error loading setup parameter to date.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}
		
		// These keys are required. Each get(...).toString() throws when its key is missing, and
		// the first missing key leaves itself and every later value in this block at its empty
		// default, with ShowNonAdmin false. The student list goes through formatCSV, and the code
		// treats the result '' as meaning no student filter.
		try
		{
			year = StringUtil.scrub(params.get("year").toString());
			Year = StringUtil.scrub(params.get("year").toString());
			district = StringUtil.scrub(params.get("district").toString());
			school = StringUtil.scrub(params.get("school").toString());
			LocationType = StringUtil.scrub(params.get("LocationType").toString());
			String tempShow = StringUtil.scrub(params.get("ShowNonA").toString());
			students = StringUtil.formatCSV(StringUtil.scrub((String) params.get("student")));

			// Only the exact text Y turns on ShowNonAdmin. That makes the matchers leave out rows
			// for times that found an administration record.
			if (tempShow.equals("Y"))
				ShowNonAdmin = true;
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error loading setup parameters.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}

		// Date picks the report day. When it is empty and toDate is set, toDate's day is used
		// instead, so in range mode the as-of date is normally the end of the range. queryAsOfDate
		// (yyyy-MM-dd for SQL) and currentDate (the raw input text) always come from the same
		// chosen value. If neither value parses, TestDate stays null, and the setTime call below
		// throws out of this method because it sits outside any try.
		try
		{
			asofdate = StringUtil.scrub(params.get("Date").toString());
			if (asofdate.equals("") && !todateS.equals(""))
			{
				TestDate = sdf.parse(todateS);
				queryAsOfDate = sdf3.format(TestDate);
				currentDate = StringUtil.scrub(todateS);
			}
			else
			{
				TestDate = sdf.parse(asofdate);
				queryAsOfDate = sdf3.format(TestDate);
				currentDate = StringUtil.scrub(params.get("Date").toString());
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error loading setup parameters.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}

		// Looks up the school's display name from the sponsor table. When no row comes back or the
		// name is empty, the school code itself is shown. A query failure only prints a stack
		// trace; the fallback is then skipped, so schoolName stays empty.
		try
		{
			String schNameQuery = "select spname from sponsor where spyear = '" + Year + "' and spdistrict = '" + district
					+ "' and spschool = '" + school + "' limit 1";
			ResultSet rs = dlink.executeQuery(schNameQuery);
			if (rs.first())
			{
				schoolName = StringUtil.scrub(rs.getString("spname"));
			}

			if (schoolName.equals("") == true)
				schoolName = school;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		String time = "";
		PamsData AdminRec;
		// Needs the TestDate set above. A null TestDate makes setTime throw here, before any query
		// runs.
		GregorianCalendar dateToday = new GregorianCalendar();
		dateToday.setTime(TestDate);
		int dayofWeek = 0;

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. It is read only in pure
		// single-date mode, where it later limits prescriptions to those flagged for that weekday.
		// For example, a Friday gives 6 and adds the prfriday = 'Y' condition.
		if (asofdate.equals("") == false && fromdateS.equals("") && todateS.equals(""))
			dayofWeek = dateToday.get(Calendar.DAY_OF_WEEK);

		manReader mr = new manReader();
		PamsData Schedule = new PamsData();

		// Year must have at least two characters. An empty Year, as left by a missing setup key,
		// makes substring throw here outside any try, and the exception leaves this method.
		String YearFrom = Year.substring(0, 2);
		String YearTo = Year.substring(2);
		int r = currentDate.lastIndexOf("/");
		String Month = currentDate.substring((r + 1), (r + 3));
		// BuildYearStartEndDates in heMedicationSystemLogic returns a vector. Its element 0,
		// MedStartDate, becomes the earliest prescription begin date counted, both in the on-hand
		// quantity subqueries and in the main prescription filter.
		Vector tempDateVec = heMedicationSystemLogic.BuildYearStartEndDates(Year);
		String MedStartDate = StringUtil.scrub((String) tempDateVec.elementAt(0));
		String MedEndDate = StringUtil.scrub((String) tempDateVec.elementAt(1));

		String sch = "";
		// School code 700 drops the school condition, so every school in the district is included.
		// Any other code restricts the main query to stschool equal to that code.
		if (school.equals("700") == false)
			sch = "and stschool = '" + school + "' ";

		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;

		// Gets the script UUIDs of active scheduled prescriptions whose medschedule rows overlap
		// the report window, for all students, since an empty sidno list is passed. formatCSV
		// turns the comma list into an SQL list, and the code treats '' as the empty result.
		String ScriptUUIDList = StringUtil.formatCSV(heDailyMarReportLogic.BuildScriptUUIDListForYear(dlink, Year, district, "", queryAsOfDate, sa, fromdateS, todateS));
		String IncludeScriptUUID1 = "";
		String IncludeScriptUUID2 = "";
		String IncludeScriptUUID3 = "";
		// When the list is not empty, each prescription alias gets an OR that admits scheduled
		// prescriptions from the list regardless of their own begin and expiration dates. The
		// aliases are pr1 for the main rows, pr2 for the received-quantity subquery and pr3 for
		// the used-quantity subquery. A scheduled prescription whose schedule overlaps the window
		// is therefore kept even when its prescription dates fall outside it.
		if (ScriptUUIDList.equals("''") == false)
		{
			IncludeScriptUUID1 = " OR (pr1.prscheduled is true AND pr1.prscriptuuid in (" + ScriptUUIDList + "))";
			IncludeScriptUUID2 = " OR (pr2.prscheduled is true AND pr2.prscriptuuid in (" + ScriptUUIDList + "))";
			IncludeScriptUUID3 = " OR (pr3.prscheduled is true AND pr3.prscriptuuid in (" + ScriptUUIDList + "))";
		}

		// strecnum and prrecnum alias the two tables' recnum columns so both can be read by name
		// in web mode. Every later read of this result set goes by column name, not by position.
		query = "Select stlname, stfname, stmidname, stsidno, stgrade, stethnic, stgender, " +
				"sthomeroom, stcounselor, stadvisor, stteam, stu0001.recnum as strecnum, ";
		query += " prsidno, prscriptuuid, prscheduled, prname, prprescriptionid, prstatus, prtimes, prmonday, prtuesday, prwednesday, prthursday," +
				" prfriday, prsaturday, prsunday, prbegindate, prexpirationdate, prdosage, prdosageqty, prdosagetype, prroute, prdrugtype, prdxcode," +
				" prbegindate, prspecialinstructions, pr1.recnum as prrecnum, ";
		// Range mode. startqty sums prqtyreceived over the student's prescriptions with the same
		// script UUID that began between MedStartDate and toDate. usedqty sums pldosage logged
		// against those prescriptions between fromDate and toDate. On hand is startqty minus
		// usedqty, so doses logged before fromDate are not subtracted in this mode.
		if (!fromdateS.equals("") && !todateS.equals(""))
		{
			query +=
				"(SELECT sum(prqtyreceived) as startqty  FROM prescription as pr2 WHERE pr2.prdistrict = '" + district + "' AND pr2.prsidno = stsidno AND pr1.prscriptuuid = pr2.prscriptuuid " +
				"AND ((pr2.prbegindate >= '" + MedStartDate + "' " +
				"AND pr2.prbegindate <= '" + todateS + "')" + IncludeScriptUUID2 + ")) as startqty, " +
				"(SELECT sum(pldosage) as usedqty  FROM prescriptionlog  " +
				"WHERE plprescriptionid in (SELECT pr3.prprescriptionID FROM prescription as pr3 " +
				"WHERE pr3.prdistrict = '" + district + "' AND pr3.prsidno = stsidno AND pr1.prscriptuuid = pr3.prscriptuuid " +
				"AND ((pr3.prbegindate >= '" + MedStartDate + "' " +
				"AND pr3.prbegindate <= '" + todateS + "')" + IncludeScriptUUID3 + ")) " +
				"and plsidno = stsidno AND (pladministered >= '" + fromdateS + "' " +
				"AND pladministered <= '" + todateS + "') " +
				"and pldistrict = '" + district + "') as usedqty ";
		}
		else if (asofdate.equals("") == false)
		{
			// Single-date mode uses the same two sums, but both received and used quantities count
			// from MedStartDate through the as-of date, giving the running balance on that day.
			// For example, 30 received and 12 logged gives an on-hand value of 18.0.
			query += "(SELECT sum(prqtyreceived) as startqty  FROM prescription as pr2 WHERE pr2.prdistrict = '" + district + "' AND pr2.prsidno = stsidno AND pr1.prscriptuuid = pr2.prscriptuuid " +
				"AND ((pr2.prbegindate >= '" + MedStartDate + "' " +
				"AND pr2.prbegindate <= '" + queryAsOfDate + "')" + IncludeScriptUUID2 + ")) as startqty, " +
				"(SELECT sum(pldosage) as usedqty  FROM prescriptionlog  " +
				"WHERE plprescriptionid in (SELECT pr3.prprescriptionID FROM prescription as pr3 " +
				"WHERE pr3.prdistrict = '" + district + "' AND pr3.prsidno = stsidno AND pr1.prscriptuuid = pr3.prscriptuuid " +
				"AND ((pr3.prbegindate >= '" + MedStartDate + "' " +
				"AND pr3.prbegindate <= '" + queryAsOfDate + "')" + IncludeScriptUUID3 + ")) " +
				"and plsidno = stsidno AND (pladministered >= '" + MedStartDate + "' " +
				"AND pladministered <= '" + queryAsOfDate + "') " +
				"and pldistrict = '" + district + "') as usedqty ";
		}
		// pr1 is the prescription being reported. The correlated subqueries above tie to it by
		// prscriptuuid and to the student by stsidno.
		query += "from stu0001, prescription as pr1 where ";
		query += "styear = '" + year + "' and stdistrict = '" + district + "' and pr1.prdistrict = stdistrict " + sch;
		// Students whose stldate is before the as-of date are excluded, while a null stldate keeps
		// the student. In range mode the as-of date is normally toDate.
		query += "AND (stldate is null or stldate >='" + queryAsOfDate + "') ";
		query += "and stsidno = pr1.prsidno ";
		
		// Opens two parentheses: the inner group holds the date window and the weekday test, and
		// the pair closed later lets IncludeScriptUUID1 OR around the whole group. Range mode
		// keeps prescriptions that begin on or after MedStartDate and by toDate and that expire on
		// or after fromDate. Those are the prescriptions that overlap the range.
		if (!fromdateS.equals("") && !todateS.equals(""))
		{
			query += "AND ((pr1.prbegindate >= '" + MedStartDate + "' AND pr1.prbegindate <= '" + todateS + "' AND pr1.prexpirationdate >= '" + fromdateS + "'";
		}
		else if (asofdate.equals("") == false)
		{
			// Single-date mode keeps prescriptions active on the as-of date. They must begin
			// between MedStartDate and that date and expire on or after it.
			query += "AND ((pr1.prbegindate >= '" + MedStartDate + "' AND pr1.prbegindate <= '" + queryAsOfDate + "' AND pr1.prexpirationdate >= '" + queryAsOfDate + "'";
		}
		
		// The weekday filter applies only when Date is set and both range ends are empty.
		// Scheduled prescriptions admitted through IncludeScriptUUID1 are not subject to it,
		// because the OR sits outside the group that holds it.
		if (!asofdate.equals("") && fromdateS.equals("") && todateS.equals(""))
		{
			if (dayofWeek == 1)
				query += " AND pr1.prsunday = 'Y'";
			else if (dayofWeek == 2)
				query += " AND pr1.prmonday = 'Y'";
			else if (dayofWeek == 3)
				query += " AND pr1.prtuesday = 'Y'";
			else if (dayofWeek == 4)
				query += " AND pr1.prwednesday = 'Y'";
			else if (dayofWeek == 5)
				query += " AND pr1.prthursday = 'Y'";
			else if (dayofWeek == 6)
				query += " AND pr1.prfriday = 'Y'";
			else if (dayofWeek == 7)
				query += " AND pr1.prsaturday = 'Y'";
		}
		
		// Closes the window group and then the outer group, so the condition reads AND ((window
		// and weekday) OR scheduled prescription in the list).
		query += ")" + IncludeScriptUUID1 + ") ";
		query += "AND pr1.prstatus = 'Active'";

		// A student list from params narrows the report to those student ids. Because the code
		// treats '' as the empty list, no filter is added for it.
		if (students.equals("''") == false)
		{
			query += " and stsidno in (" + students + ")";
		}

		// This sort groups rows by student and medication. The final output order comes from
		// iterating OrderMap, not from this ORDER BY.
		query += " ORDER BY stlname, stfname, pr1.prname, pr1.prstatus ";

		try
		{
			String sidno = "";
			String name = "";
			String prescriptionName = "";
			String grade = "";
			String ethnic = "";
			String gender = "";
			String adminQty = "";
			String dosageType = "";
			String ScriptUUID = "";
			// NurseMap lives for the whole report and is handed to every matcher call. It caches
			// staff names by nurse id, so FindStaffName runs once per distinct id rather than once
			// per log entry.
			HashMap NurseMap = new HashMap();
			Vector row;
			HashMap map;
			Vector ListOfTimes;
			String prescriptionid = "";

			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "query: " + query);
			ResultSet rs = dlink.executeQuery(query);

			// The sport and club code stores are built once, only when the query returned a row
			// and LocationType needs them, with TestDate as their reference date. beforeFirst then
			// rewinds so the while loop starts at the first row.
			if (rs.first())
			{
				if (LocationType.equals("Sport"))
				{
					inSports = new isInCodeStore(TestDate, con, district, "SPORTS", "");
				}
				else if (LocationType.equals("Club"))
				{
					inClubs = new isInCodeStore(TestDate, con, district, "CLUBS", "");
				}

				rs.beforeFirst();
				// OrderMap collects every output row under the key date + scheduled time + student
				// name + prescription name. A later row with the same key replaces an earlier one,
				// so only one row per key survives. For example, two 09:30 rows with an empty date
				// for the same student and drug collapse into one.
				HashMap OrderMap = new HashMap();

				while (rs.next())
				{
					String last = StringUtil.scrub(rs.getString("stlname"));
					String first = StringUtil.scrub(rs.getString("stfname"));
					String middle = StringUtil.scrub(rs.getString("stmidname"));
					sidno = StringUtil.scrub(rs.getString("stsidno"));
					grade = StringUtil.scrub(rs.getString("stgrade"));
					ethnic = StringUtil.scrub(rs.getString("stethnic"));
					gender = StringUtil.scrub(rs.getString("stgender"));
					prescriptionName = StringUtil.scrub(rs.getString("prname"));
					adminQty = StringUtil.scrub(rs.getString("prdosage"));
					dosageType = StringUtil.scrub(rs.getString("prdosageqty")) + " " + StringUtil.scrub(rs.getString("prdosagetype"));
					ScriptUUID = StringUtil.scrub(rs.getString("prscriptuuid"));
					prescriptionid = StringUtil.scrub(rs.getString("prprescriptionid"));
					String prdosageqty = StringUtil.scrub(rs.getString("prdosageqty"));
					String prroute = StringUtil.scrub(rs.getString("prroute"));
					String prdrugtype = StringUtil.scrub(rs.getString("prdrugtype"));
					String prdxcode = StringUtil.scrub(rs.getString("prdxcode"));

					boolean isScheduled = false;
					// Any text beginning with t counts as scheduled, so both true and t qualify.
					// Scheduled prescriptions take their times and dosages from medschedule; the
					// others use the prtimes text, split by SeparateTimes.
					String prscheduled = StringUtil.scrub(rs.getString("prscheduled"));
					if (prscheduled.startsWith("t"))
						isScheduled = true;

					ListOfTimes = new Vector();
					Schedule = new PamsData();

					String timeList = StringUtil.scrub(rs.getString("prtimes"));

					if (isScheduled == true)
					{
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "This medication prescription is scheduled.");
						Schedule = heDailyMarReportLogic.BuildScheduledTimesListForPrescription(dlink, district, sidno, queryAsOfDate, ScriptUUID, sa, fromdateS, todateS);
					}
					else
					{
						ListOfTimes = heDailyMarReportLogic.SeparateTimes(timeList, sa);
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "ListOfTimes: " + ListOfTimes.toString());
					}

					// Location fills the teacher column from the attribute that LocationType
					// selects, and an unrecognized type leaves it empty. Any type containing
					// Homeroom uses sthomeroom. Sport and Club depend on the code stores created
					// before the loop.
					String Location = "";

					if (LocationType.equals("Sport"))
						Location = inSports.getCode(sidno);
					else if (LocationType.equals("Club"))
						Location = inClubs.getCode(sidno);
					else if (LocationType.equals("Team"))
						Location = StringUtil.scrub(rs.getString("stteam"));
					else if (LocationType.equals("Advisor"))
						Location = StringUtil.scrub(rs.getString("stadvisor"));
					else if (LocationType.equals("Counselor"))
						Location = StringUtil.scrub(rs.getString("stcounselor"));
					else if (LocationType.contains("Homeroom"))
						Location = StringUtil.scrub(rs.getString("sthomeroom"));

					// Builds the template row that the matchers address by position. The slots are
					// 0 time (filled per scheduled time), 1 name, 2 prescription, 3 on-hand
					// quantity, 4 administered quantity and 5 dosage. Slots 6 admin time and 7
					// nurse are filled on a match. Then come 8 to 10 grade, ethnicity and gender,
					// 11 location, 12 student id and 13 prescription id.
					name = last + ", " + first;
					row = new Vector();
					row.addElement("");
					row.addElement(name);
					row.addElement(prescriptionName);

					map = new HashMap();
					map.put("Year", year);
					map.put("currentDate", currentDate);
					map.put("sidno", sidno);
					map.put("District", district);
					map.put("prName", prescriptionName);
					map.put("adminQty", adminQty);
					map.put("Dosage", prdosageqty);
					map.put("Route", prroute);
					map.put("DrugType", prdrugtype);

					// A failure reading startqty or usedqty only prints a stack trace and leaves
					// that value at 0. A null SQL sum, which happens when no rows qualify, also
					// reads as 0 through getDouble.
					double startqty = 0.0;
					try
					{
						startqty = rs.getDouble("startqty");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					double usedqty = 0.0;
					try
					{
						usedqty = rs.getDouble("usedqty");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// String.valueOf on a double always renders a decimal point. For example, 30
					// minus 12 gives the text 18.0.
					String TotalQtyOnHand = String.valueOf((startqty - usedqty));

					row.addElement(TotalQtyOnHand);
					// For scheduled prescriptions columns 4 and 5 stay empty here. The PamsData
					// matchers fill them for each schedule row from the medschedule dosage fields.
					if (isScheduled == true)
						row.addElement("");
					else
						row.addElement(adminQty + " " + prdrugtype);
					if (isScheduled == true)
						row.addElement("");
					else
						row.addElement(dosageType);
					row.addElement("");
					row.addElement("");
					row.addElement(grade);
					row.addElement(ethnic);
					row.addElement(gender);
					row.addElement(Location);
					row.addElement(sidno);
					row.addElement(prescriptionid);

					// Web mode appends positions 14 to 26 so the template lines up with the
					// 29-column web header; the matchers then supply row_color at 27 and date at
					// 28. Non-web mode appends only the script UUID.
					if (isWebPams == true)
					{
						row.addElement(StringUtil.scrub(rs.getString("prspecialinstructions")));//specialInstructions
						row.addElement(StringUtil.scrub(rs.getString("prroute")));//route
						if (isScheduled == true)
							row.addElement("");
						else
							row.addElement(StringUtil.scrub(rs.getString("prdosage")));//administeredQuantity
						row.addElement(prdrugtype);//drugType
						// Scheduled prescriptions leave dosage quantity, dosage type and both date
						// cells empty. The PamsData matchers overwrite positions 16 and 18 to 21
						// with values from each medschedule row.
						if (isScheduled == true)
						{
							row.addElement(""); //dosageQuantity
							row.addElement(""); //dosageType
							row.addElement(""); //prBeginDate
							row.addElement(""); //prEndDate
						}
						else
						{
							row.addElement(StringUtil.scrub(rs.getString("prdosageqty")));//dosageQuantity
							row.addElement(StringUtil.scrub(rs.getString("prdosagetype")));//dosageType
							row.addElement(StringUtil.scrub(rs.getString("prbegindate")));//prBeginDate
							row.addElement(StringUtil.scrub(rs.getString("prexpirationdate")));//prEndDate
						}
						row.addElement(StringUtil.scrub(rs.getString("prdxcode")));//diagnosis
						row.addElement(schoolName);
						row.addElement(StringUtil.scrub(rs.getString("strecnum")));//recnum
						row.addElement(StringUtil.scrub(rs.getString("prrecnum")));//recnum
						row.addElement(ScriptUUID);//ScriptUUID
					}
					else
					{
						row.addElement(ScriptUUID);
					}

					// Fetches this prescription's administration log for the as-of date or for the
					// range. The matcher deletes log rows as it pairs them, so this PamsData is
					// consumed by one matcher call and rebuilt for every prescription row.
					AdminRec = heDailyMarReportLogic.GatherAdminRecords(dlink, sa, district, sidno, queryAsOfDate, ScriptUUID, prescriptionName, adminQty, prdosageqty, prroute, prdrugtype, fromdateS, todateS);

					// The condition reduces to isWebPams alone. Without WebPams no matching runs
					// and data stays empty, leaving a table that has only a header.
					if ((isWebPams == true && isScheduled == false) || (isWebPams == true && isScheduled == true))
					{
						PamsData test;
						boolean isAbsent = false;
						HashMap absentlist = new HashMap();
						// Single-date mode needs one absence flag for the Date value. Range mode
						// instead builds a per-day map, which the range matchers look up by each
						// log record's date.
						if(StringUtil.scrub(fromdateS).equals("") == true && StringUtil.scrub(todateS).equals("") == true)
						{	
							isAbsent = heDailyMarReportLogic.checkIfAbsent(dlink, sa, district, sidno, asofdate);
						}
						else
						{
							absentlist = heDailyMarReportLogic.checkIfAbsent(dlink, sa, district, sidno, fromdateS, todateS);
						}
						
						// Four overloads cover the combinations of schedule source and date mode.
						// The schedule source is either a PamsData of medschedule rows or a Vector
						// of times. The date mode is either a single date or a range, and the
						// range forms also take fromdateS, todateS and absentlist.
						if (isScheduled == true)
						{
							if(StringUtil.scrub(fromdateS).equals("") == true && StringUtil.scrub(todateS).equals("") == true)
							{
								test = heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes(dlink, sa, district, asofdate, ShowNonAdmin, NurseMap, row, Schedule, AdminRec, isAbsent);
							}
							else
							{
								test = heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes(dlink, sa, district, asofdate, ShowNonAdmin, NurseMap, row, Schedule, AdminRec, isAbsent, fromdateS, todateS, absentlist);
							}
						}
						else
						{
							if(StringUtil.scrub(fromdateS).equals("") == true && StringUtil.scrub(todateS).equals("") == true)
							{
								test = heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes(dlink, sa, district, asofdate, ShowNonAdmin, NurseMap, row, ListOfTimes, AdminRec, isAbsent);
							}
							else
							{
								test = heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes(dlink, sa, district, asofdate, ShowNonAdmin, NurseMap, row, ListOfTimes, AdminRec, isAbsent, fromdateS, todateS, absentlist);
							}
						}

						// Each matcher row goes into OrderMap under its own schedTime and date
						// cells. The key therefore reflects the time and the administration date
						// that the matcher wrote.
						if (test.first())
						{
							test.beforeFirst();
							while (test.next())
							{
								String SchedTime = StringUtil.scrub(test.getString("schedTime"));
								String Scheddate = StringUtil.scrub(test.getString("date"));
								OrderMap.put((Scheddate + SchedTime + name + prescriptionName), test.getRow());
							}
						}
						test = null;
					}
				}

				try
				{
					// Output order follows HashMap key iteration, which keeps neither the text
					// order of the keys nor the order of the query.
					Iterator OrderIterator = OrderMap.keySet().iterator();
					while(OrderIterator.hasNext())
					{
						String Key = StringUtil.scrub(OrderIterator.next().toString());
						Vector tempRow = (Vector)(OrderMap.get(Key));
						data.addElement(tempRow);
					}
				}
				catch (Exception e)
				{
					miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error in the iterator loop.");
					miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
				}
			}

		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error processing data.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}

		// The header is always set, even when the query failed or returned nothing, so callers
		// always get the column names.
		table.set_HEADER(head);
		table.set_ROWS(data);
		return table;
	}

	/**
	 * Returns a comma-joined list of distinct script UUIDs for active prescriptions flagged
	 * scheduled in the district, optionally limited to SidnoList, whose UUID has a medschedule row
	 * overlapping the window. Any error is logged, and whatever was gathered so far is returned,
	 * possibly an empty string. For example, UUIDs u1 and u2 give u1,u2.
	 */
	public static String BuildScriptUUIDListForYear(PCLDataLink dlink, String Year, String District, String SidnoList, String AsOfDate, secAdd sa, String fromDateS, String todateS)
	{
		StringBuilder ScriptList = new StringBuilder();
		ScriptList.append("");

		try
		{
			Vector temp = heMedicationSystemLogic.BuildYearStartEndDates(Year);
			String YearStart = StringUtil.scrub((String) temp.elementAt(0));
			String YearEnd = StringUtil.scrub((String) temp.elementAt(1));
			
			// An empty SidnoList becomes '' after formatCSV and adds no student condition.
			SidnoList = StringUtil.formatCSV(StringUtil.scrub(SidnoList));
			String SidnoSection = "";

			if (SidnoList.equals("''") == false)
			{
				SidnoSection = " AND prsidno in (" + SidnoList + ")";
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String TodaysDate = sdf.format(new Date());

			String query = "select distinct prscriptuuid from prescription where " +
					"prdistrict = '" + District + "'" + SidnoSection + " AND prstatus = 'Active' AND prscheduled = 'true' " +
					"AND prscriptuuid in (select distinct msuuid from medschedule where " +
					"msdistrict = '" + District + "' AND ";
			// Range mode keeps schedules that start inside the range, end inside it, or span it
			// entirely. With a range of day 1 to day 31, a schedule from the previous month to day
			// 5, one from day 10 into the next month, and one covering both months all qualify.
			// When AsOfDate is set, schedules covering AsOfDate are added as well. Single-date
			// mode keeps only schedules that cover AsOfDate.
			if (!fromDateS.equals("") && !todateS.equals(""))
			{
				query += "(((msstartdate >= '" + fromDateS + "' AND msstartdate <= '" +
						todateS + "') OR " +
					"(msenddate >= '" + fromDateS + "' AND msenddate <= '" + todateS + "') OR " +
					"(msstartdate <= '" + fromDateS + "' AND msenddate >= '" + todateS + "')) ";

				if (AsOfDate.equals("") == false)
				{
					query += " or (msstartdate <= '" + AsOfDate + "' AND msenddate >= '" + AsOfDate + "') ";
				}
				query += ") ";
			}
			else if (AsOfDate.equals("") == false)
			{
				query += "(msstartdate <= '" + AsOfDate + "' AND msenddate >= '" + AsOfDate + "') ";
			}
			query += ") ";
			
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.BuildScriptUUIDListForYear()", "Query: " + query);

			ResultSet rs = dlink.executeQuery(query);

			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String uuid = StringUtil.scrub(rs.getString("prscriptuuid"));
					if (uuid.equals("") == false)
					{
						// A comma goes before every UUID after the first. Empty UUIDs are skipped,
						// so the list never holds empty entries.
						if (ScriptList.toString().equals(""))
							ScriptList.append(uuid);
						else
							ScriptList.append(",").append(uuid);
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.BuildScriptUUIDListForYear()", "Error trying to build the list of wanted Prescriptions whose schedules are within the selected year.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic.BuildScriptUUIDListForYear()", e.getMessage(), e.getStackTrace());
		}

		return ScriptList.toString();
	}

	/**
	 * Returns the medschedule entries for one student and script UUID that apply to the window,
	 * sorted by mstime, as a PamsData with six named columns. The window test is the same
	 * start-in, end-in or spanning check as BuildScriptUUIDListForYear, with AsOfDate coverage
	 * added in range mode. On error the header is still set and the rows gathered so far are
	 * returned.
	 */
	public static PamsData BuildScheduledTimesListForPrescription(PCLDataLink dlink, String District, String Sidno, String AsOfDate, String ScriptUUID, secAdd sa, String fromDateS, String todateS)
	{
		PamsData timeList = new PamsData();
		Vector header = new Vector();
		// The matchers read these cells by name, so the order here must match the order in which
		// values are added to each row below. It does not need to match the column order of the
		// select.
		header.addElement("msstartdate");
		header.addElement("msenddate");
		header.addElement("mstime");
		header.addElement("msdosage");
		header.addElement("msdosageqty");
		header.addElement("msdosagetype");
		timeList.set_HEADER(header);

		try
		{
			String query = "select msstartdate, msenddate, msdosage, msdosageqty, msdosagetype, mstime from medschedule " +
					"where msdistrict = '" + District + "' and mssidno = '" + Sidno + "' and msuuid  = '" + ScriptUUID + "' ";
			if (!fromDateS.equals("") && !todateS.equals(""))
			{
				query += "and (((msstartdate >= '" + fromDateS + "' AND msstartdate <= '" + todateS + "') OR " +
					"(msenddate >= '" + fromDateS + "' AND msenddate <= '" + todateS + "') OR " +
					"(msstartdate <= '" + fromDateS + "' AND msenddate >= '" + todateS + "')) ";

				if (AsOfDate.equals("") == false)
				{
					query += "or (msstartdate <= '" + AsOfDate + "' AND msenddate >= '" + AsOfDate + "') ";
				}
				query += ") ";
			}
			else if (AsOfDate.equals("") == false)
			{
				query += "and (msstartdate <= '" + AsOfDate + "' AND msenddate >= '" + AsOfDate + "') ";
			}
			// Ordering by mstime makes the matchers walk the doses earliest first. An admin record
			// is therefore offered to earlier schedule times before later ones.
			query += "order by mstime asc";

			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.BuildScheduledTimesListForPrescription()", "Query: " + query);

			ResultSet rs = dlink.executeQuery(query);

			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					Vector row = new Vector();
					row.addElement(StringUtil.scrub(rs.getString("msstartdate")));
					row.addElement(StringUtil.scrub(rs.getString("msenddate")));
					row.addElement(StringUtil.scrub(rs.getString("mstime")));
					row.addElement(StringUtil.scrub(rs.getString("msdosage")));
					row.addElement(StringUtil.scrub(rs.getString("msdosageqty")));
					row.addElement(StringUtil.scrub(rs.getString("msdosagetype")));
					miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.BuildScheduledTimesListForPrescription()", row.toString());
					timeList.addRow(row);
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.BuildScheduledTimesListForPrescription()", "Error trying to build the list of schedule times for the prescription: " + ScriptUUID);
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic.BuildScheduledTimesListForPrescription()", e.getMessage(), e.getStackTrace());
		}
		return timeList;
	}

	/**
	 * Single-date matcher for a Vector of times, used for unscheduled prescriptions. Pass one
	 * pairs each time with the first admin record, in time order, whose scheduled time or time
	 * code equals it, or whose scheduled time falls within an hour of it. Pass two gives leftover
	 * times any remaining record with an accepted status. Each pairing blanks the time and deletes
	 * the record, so each is used at most once. Both passes mutate SchedTimesV and AdminRecsPD,
	 * which belong to the caller's current prescription row.
	 */
	private static PamsData MatchAdminRecordsToScheduledTimes(PCLDataLink dlink, secAdd sa, String district, String asofdate, boolean ShowNonAdmin, HashMap NurseMap, Vector TemplateRecV, Vector SchedTimesV, PamsData AdminRecsPD, boolean isAbsent)
	{
		PamsData result = new PamsData();
		Vector headerV = heDailyMarReportLogic.BuildHeader(true);
		result.set_HEADER(headerV);

		int TimePlace = 0;
		int TeacherPlace = 11;
		int AdminTimePlace = 6;
		int NursePlace = 7;

		try
		{
			for (int i=0; i < SchedTimesV.size(); i++)
			{
				// Empty entries are skipped. They come from empty segments out of SeparateTimes
				// and from times already matched, which are blanked to empty.
				String timer = StringUtil.scrub(SchedTimesV.elementAt(i).toString());
				if (timer.equals("") == false)
				{
					String tempTimer = "";

					// Times with a colon get :00 appended so they compare with admin times that
					// carry seconds, which CheckAdminTime parses as HH:mm:ss; for example, 09:30
					// becomes 09:30:00. Entries without a colon, such as PRN or a code, are
					// compared unchanged, mainly against ScheduledTimeCode.
					if (timer.contains(":") == false)
						tempTimer = timer;
					else
						tempTimer = timer + ":00";

					Vector tempRow;
					// Vector.clone is shallow, but the template holds only strings that are
					// replaced rather than changed in place. Each time therefore gets an
					// independent row.
					tempRow = (Vector)(TemplateRecV.clone());

					tempRow.remove(TimePlace);
					tempRow.add(TimePlace, timer);

					boolean HasAdmin = false;

					if (AdminRecsPD.first() == true)
					{
						AdminRecsPD.beforeFirst();

						while(AdminRecsPD.next() == true)
						{
							String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
							String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));
							// A log entry with no scheduled time, or with one lacking a colon such
							// as a code, is compared by its actual administration time instead.
							String AdminScheduledTime = StringUtil.scrub(AdminRecsPD.getString("ScheduledTime"));
							if (AdminScheduledTime.equals("") || AdminScheduledTime.contains(":") == false)
								AdminScheduledTime = adminTime;
							String AdminScheduledTimeCode = StringUtil.scrub(AdminRecsPD.getString("ScheduledTimeCode"));
							String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));

                            if (heDailyMarReportLogic.getDebug() == true)
                            {
                            	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Schedule: " + timer + " -> Scheduled Time: " + AdminScheduledTime + " -> Admin Time: " + adminTime + " -> Scheduled Time Code: " + AdminScheduledTimeCode);
                            }

							// Matches on the normalized time or on the time code, checking both so
							// either way of recording the dose is recognized.
							if (tempTimer.equals(AdminScheduledTime) || tempTimer.equals(AdminScheduledTimeCode))
							{
                                if (heDailyMarReportLogic.getDebug() == true)
                                {
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record with matching scheduled time.");
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                }

								tempRow.remove(AdminTimePlace);
								tempRow.add(AdminTimePlace, adminTime);

								String teacher = "";

								if (heDailyMarReportLogic.getDebug() == true)
								{
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
                                }

								// An empty nurse id is shown as Override. Otherwise the staff name
								// comes from the NurseMap cache or, the first time an id appears,
								// from FindStaffName, and is then cached for later rows in this
								// report.
								if (nurse.equals("") == false)
								{
									if (NurseMap.containsKey(nurse))
									{
										teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
									}
									else
									{
										teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
										NurseMap.put(nurse, teacher);
									}
								}
								else
								{
									teacher = "Override";
								}

								tempRow.remove(NursePlace);
								tempRow.add(NursePlace, teacher);
								// Color is OnTime when there is no time code and the
								// administration time falls within one hour either side of the
								// scheduled time on asofdate. It is also OnTime when the time code
								// equals the scheduled time, and NotOnTime otherwise. For example,
								// scheduled 09:30 matched by an equal scheduled time but given at
								// 10:45:00 with no code is NotOnTime, because the window ends at
								// 10:30.
								if (AdminScheduledTimeCode.equals("") && heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, adminTime))
									tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
								else if (tempTimer.equals(AdminScheduledTimeCode))
									tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
								else
									tempRow.addElement(heDailyMarReportLogic.getUnknownAdminRowColor());
								tempRow.addElement(adminDate);
								HasAdmin = true;
								// Blanking the time keeps the loop index stable and hides this
								// time from pass two.
								SchedTimesV.set(i, "");
								// Removing the matched record stops it from pairing with a later
								// time. last() then moves the cursor to the final row, so the next
								// call to next() ends this walk.
								AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
								AdminRecsPD.last();
							}
							else
							{
								// Fallback for records with no time code: when their scheduled
								// time, or actual time if that was substituted, lies inside the
								// one-hour window, the record is taken as this dose and always
								// colored OnTime.
								if (AdminScheduledTimeCode.equals("") &&
									heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, AdminScheduledTime))
								{
                                    if (heDailyMarReportLogic.getDebug() == true)
                                    {
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record within the time frame.");
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                    }
									tempRow.remove(AdminTimePlace);
									tempRow.add(AdminTimePlace, adminTime);

									String teacher = "";

									if (heDailyMarReportLogic.getDebug() == true)
                                    {
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
									}

									if (nurse.equals("") == false)
									{
										if (NurseMap.containsKey(nurse))
										{
											teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
										}
										else
										{
											teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
											NurseMap.put(nurse, teacher);
										}
									}
									else
									{
										teacher = "Override";
									}

									tempRow.remove(NursePlace);
									tempRow.add(NursePlace, teacher);
									tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
									tempRow.addElement(adminDate);
									HasAdmin = true;
									SchedTimesV.set(i, "");
									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									AdminRecsPD.last();
								}
								else
								{
                                    if (heDailyMarReportLogic.getDebug() == true)
                                    {
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Could not find the record based on the time.");
                                    }
								}
							}
						}
					}

					// Unmatched rows still get the two trailing cells, so every row has a
					// row_color and a date position.
					if (HasAdmin  == false)
					{
						tempRow.addElement("");
						tempRow.addElement("");
					}

					// with ShowNonAdmin, unmatched times are reported by the second pass
					if (ShowNonAdmin == false)
					{
						result.addRow((Vector)tempRow.clone());
					}
				}
			}

			// Only these statuses may claim a leftover time in pass two. A record with any other
			// status is removed without producing a paired row.
			HashMap AcceptedPosts = new HashMap();
			AcceptedPosts.put("0", "");
			AcceptedPosts.put("N", "");
			AcceptedPosts.put("R", "");
			AcceptedPosts.put("S", "");
			AcceptedPosts.put("G", "");
			AcceptedPosts.put("W", "");
			AcceptedPosts.put("A", "");

			// Pass two gives each still-unmatched time the first remaining admin record that has a
			// time and an accepted status, whatever its clock time. The row is OnTime only when
			// the time is PRN and NotOnTime otherwise. With no such record, the row is marked
			// Absent when isAbsent is set and otherwise left uncolored.
			for (int i = 0; i < SchedTimesV.size(); i++)
			{
				String timer = StringUtil.scrub(SchedTimesV.elementAt(i).toString());
				if (timer.equals("") == false)
				{
					Vector tempRow;
					tempRow = (Vector)(TemplateRecV.clone());

					tempRow.remove(TimePlace);
					tempRow.add(TimePlace, timer);

					boolean HasAdmin = false;

					if (AdminRecsPD.first() == true)
					{
						AdminRecsPD.beforeFirst();
						while(AdminRecsPD.next() == true)
						{
							String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
							String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));

							if (adminTime.equals("") == false)
							{
								String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));
								String status = StringUtil.scrub(AdminRecsPD.getString("status"));

								if (AcceptedPosts.containsKey(status))
								{
									tempRow.remove(AdminTimePlace);
									tempRow.add(AdminTimePlace, adminTime);

									String teacher = "";

									if (heDailyMarReportLogic.getDebug() == true)
                                    {
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
									}

									if (nurse.equals("") == false)
									{
										if (NurseMap.containsKey(nurse))
										{
											teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
										}
										else
										{
											teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
											NurseMap.put(nurse, teacher);
										}
									}
									else
									{
										teacher = "Override";
									}

									tempRow.remove(NursePlace);
									tempRow.add(NursePlace, teacher);
									if (timer.equals("PRN"))
									{
										tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
									}
									else
									{
										tempRow.addElement(heDailyMarReportLogic.getUnknownAdminRowColor());
									}
									tempRow.addElement(adminDate);
									HasAdmin = true;
									SchedTimesV.set(i, "");
									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									AdminRecsPD.last();
								}
								else
								{
									// Rejected records are removed here so later times no longer
									// consider them.
									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
								}
							}
						}
					}
					if (HasAdmin  == false)
					{
						if (isAbsent == true)
						{
							tempRow.addElement(heDailyMarReportLogic.getAbsentRowColor());
						}
						else
						{
							tempRow.addElement("");
						}
						tempRow.addElement("");
					}

					// Rows are added unless ShowNonAdmin is on and the time found a record. With
					// ShowNonAdmin, pass two therefore reports only unadministered times.
					if (ShowNonAdmin == true && HasAdmin == true)
					{
					}
					else if (ShowNonAdmin == true && HasAdmin == false)
					{
						result.addRow((Vector)tempRow.clone());
					}
					else
					{
						result.addRow((Vector)tempRow.clone());
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "Error matching the administration records with the scheduled times.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", e.getMessage(), e.getStackTrace());
		}

		return result;
	}

	/**
	 * Single-date matcher for a scheduled prescription, where each SchedTimesPD row brings its own
	 * time, dosage and date span. It uses the same two-pass pairing as the Vector form, but first
	 * rewrites each row's dosage and date cells from the schedule entry. Matched schedule rows are
	 * consumed by swapping in an empty row. A pass-one row is added only when a record matched and
	 * ShowNonAdmin is off; unmatched entries are left to pass two.
	 */
	private static PamsData MatchAdminRecordsToScheduledTimes(PCLDataLink dlink, secAdd sa, String district, String asofdate, boolean ShowNonAdmin, HashMap NurseMap, Vector TemplateRecV, PamsData SchedTimesPD, PamsData AdminRecsPD, boolean isAbsent)
	{
		PamsData result = new PamsData();
		Vector headerV = heDailyMarReportLogic.BuildHeader(true);
		result.set_HEADER(headerV);

		int TimePlace = 0;
		int TeacherPlace = 11;
		int AdminQtyPlace = 4;
		int DosagePlace = 5;
		int AdminTimePlace = 6;
		int NursePlace = 7;
		int msDosagePlace = 16;
		int prDrugTypePlace = 17;
		int msDosageQtyPlace = 18;
		int msDosageTypePlace = 19;
		int msStartDatePlace = 20;
		int msEndDatePlace = 21;

		try
		{
			// EmptySchedRec has one empty cell per schedule column. It replaces consumed schedule
			// rows, so their mstime reads empty and pass two skips them.
			Vector EmptySchedRec = new Vector();
			for (int z = 0; z < SchedTimesPD.getHeaderCount(); z++)
			{
				EmptySchedRec.addElement("");
			}

			Vector EmptyAdminRec = new Vector();
			for (int y = 0; y < AdminRecsPD.getHeaderCount(); y++)
			{
				EmptyAdminRec.addElement("");
			}

			// first() tells whether there are any schedule rows at all. beforeFirst then rewinds
			// so the while loop visits every row, including the first.
			if (SchedTimesPD.first() == true)
			{
				SchedTimesPD.beforeFirst();
				while (SchedTimesPD.next() == true)
				{
					String MsBeginDate = StringUtil.scrub(SchedTimesPD.getString("msstartdate"));
					String MsEndDate = StringUtil.scrub(SchedTimesPD.getString("msenddate"));
					String timer = StringUtil.scrub(SchedTimesPD.getString("mstime"));
					String MsDosage = StringUtil.scrub(SchedTimesPD.getString("msdosage"));
					String MsDosageQty = StringUtil.scrub(SchedTimesPD.getString("msdosageqty"));
					String MsDosageType = StringUtil.scrub(SchedTimesPD.getString("msdosagetype"));
					String DosageValue = MsDosageQty + " " + MsDosageType;

					if (timer.equals("") == false)
					{
						String tempTimer = "";

						if (timer.contains(":") == false)
							tempTimer = timer;
						else
							tempTimer = timer + ":00";

						Vector tempRow;
						tempRow = (Vector)(TemplateRecV.clone());

						tempRow.remove(TimePlace);
						tempRow.add(TimePlace, timer);
						// Position 17 holds the prescription's drug type from the template and
						// labels the scheduled quantity. For example, msdosage 2 with drug type
						// Tablet gives 2 Tablet in column 4. msdosageqty 500 with msdosagetype mg
						// gives 500 mg in column 5.
						String DrugType = StringUtil.scrub((String)tempRow.elementAt(prDrugTypePlace));
						tempRow.remove(AdminQtyPlace);
						tempRow.add(AdminQtyPlace, MsDosage + " " + DrugType);
						tempRow.remove(DosagePlace);
						tempRow.add(DosagePlace, DosageValue);

						// Positions 16, 18 and 19 take the schedule's dosage values, and 20 and 21
						// its start and end dates. These overwrite the prescription cells that the
						// web template left empty for scheduled prescriptions.
						tempRow.remove(msDosagePlace);
						tempRow.add(msDosagePlace, MsDosage);
						tempRow.remove(msDosageQtyPlace);
						tempRow.add(msDosageQtyPlace, MsDosageQty);
						tempRow.remove(msDosageTypePlace);
						tempRow.add(msDosageTypePlace, MsDosageType);

						tempRow.remove(msStartDatePlace);
						tempRow.add(msStartDatePlace, MsBeginDate);
						tempRow.remove(msEndDatePlace);
						tempRow.add(msEndDatePlace, MsEndDate);

						boolean HasAdmin = false;

						if (AdminRecsPD.first() == true)
						{
							AdminRecsPD.beforeFirst();

							while(AdminRecsPD.next() == true)
							{
								String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
								String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));
								String AdminScheduledTime = StringUtil.scrub(AdminRecsPD.getString("ScheduledTime"));
								// Unlike the Vector form, only an empty or PRN scheduled time
								// falls back to the actual time here. A scheduled time without a
								// colon is kept for comparison as it is.
								if (AdminScheduledTime.equals("") || AdminScheduledTime.equals("PRN"))
									AdminScheduledTime = adminTime;
								String AdminScheduledTimeCode = StringUtil.scrub(AdminRecsPD.getString("ScheduledTimeCode"));
								String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));

                                if (heDailyMarReportLogic.getDebug() == true)
                                {
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Schedule: " + timer + " -> Scheduled Time: " + AdminScheduledTime + " -> Admin Time: " + adminTime + " -> Scheduled Time Code: " + AdminScheduledTimeCode);
                                }

								if (tempTimer.equals(AdminScheduledTime) || tempTimer.equals(AdminScheduledTimeCode))
								{
                                    if (heDailyMarReportLogic.getDebug() == true)
                                    {
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record with matching scheduled time.");
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                    }

									tempRow.remove(AdminTimePlace);
									tempRow.add(AdminTimePlace, adminTime);

									String teacher = "";

									if (heDailyMarReportLogic.getDebug() == true)
									{
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
                                    }

									if (nurse.equals("") == false)
									{
										if (NurseMap.containsKey(nurse))
										{
											teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
										}
										else
										{
											teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
											NurseMap.put(nurse, teacher);
										}
									}
									else
									{
										teacher = "Override";
									}

									tempRow.remove(NursePlace);
									tempRow.add(NursePlace, teacher);
									if (AdminScheduledTimeCode.equals("") && heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, adminTime))
										tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
									else if (tempTimer.equals(AdminScheduledTimeCode))
										tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
									else
										tempRow.addElement(heDailyMarReportLogic.getUnknownAdminRowColor());
									tempRow.addElement(adminDate);
									HasAdmin = true;

									// The consumed schedule row is replaced in place rather than
									// just removed. That keeps the row count unchanged, so the
									// outer walk over SchedTimesPD neither skips nor repeats an
									// entry.
									SchedTimesPD.get_ROWS().remove(SchedTimesPD.getCurrentRow());
									SchedTimesPD.get_ROWS().insertElementAt(EmptySchedRec, SchedTimesPD.getCurrentRow());
									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									AdminRecsPD.last();

									// Matched rows are emitted here, during pass one, and
									// ShowNonAdmin suppresses them.
									if (ShowNonAdmin == false && HasAdmin == true)
									{
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "1a Added row: " + tempRow);
										result.addRow((Vector)tempRow.clone());
									}
								}
								else
								{
									if (AdminScheduledTimeCode.equals("") &&
										heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, AdminScheduledTime))
									{
                                        if (heDailyMarReportLogic.getDebug() == true)
                                        {
                                        	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record within the time frame.");
                                        	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                        }
										tempRow.remove(AdminTimePlace);
										tempRow.add(AdminTimePlace, adminTime);

										String teacher = "";

										if (heDailyMarReportLogic.getDebug() == true)
										{
                                        	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
                                        }

										if (nurse.equals("") == false)
										{
											if (NurseMap.containsKey(nurse))
											{
												teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
											}
											else
											{
												teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
												NurseMap.put(nurse, teacher);
											}
										}
										else
										{
											teacher = "Override";
										}

										tempRow.remove(NursePlace);
										tempRow.add(NursePlace, teacher);
										tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
										tempRow.addElement(adminDate);
										HasAdmin = true;

										SchedTimesPD.get_ROWS().remove(SchedTimesPD.getCurrentRow());
										SchedTimesPD.get_ROWS().insertElementAt(EmptySchedRec, SchedTimesPD.getCurrentRow());
										AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
										AdminRecsPD.last();

										if (ShowNonAdmin == false && HasAdmin == true)
										{
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "1b Added row: " + tempRow);
											result.addRow((Vector)tempRow.clone());
										}
									}
									else
									{
                                        if (heDailyMarReportLogic.getDebug() == true)
                                        {
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Could not find the record based on the time.");
                                        }
									}
								}
							}

						}

						// An unmatched schedule row only gets its two trailing cells here and is
						// not added. Pass two rebuilds it from the template and decides its row.
						if (HasAdmin  == false)
						{
							tempRow.addElement("");
							tempRow.addElement("");
						}
					}
				}
			}

			HashMap AcceptedPosts = new HashMap();
			AcceptedPosts.put("0", "");
			AcceptedPosts.put("N", "");
			AcceptedPosts.put("R", "");
			AcceptedPosts.put("S", "");
			AcceptedPosts.put("G", "");
			AcceptedPosts.put("W", "");
			AcceptedPosts.put("A", "");

			// Pass two walks the schedule again, and consumed rows read an empty mstime and are
			// skipped. Each remaining entry is rebuilt with its dosage and dates, then paired with
			// an accepted-status record as in the Vector form.
			if (SchedTimesPD.first() == true)
			{
				SchedTimesPD.beforeFirst();
				while (SchedTimesPD.next() == true)
				{
					String MsBeginDate = StringUtil.scrub(SchedTimesPD.getString("msstartdate"));
					String MsEndDate = StringUtil.scrub(SchedTimesPD.getString("msenddate"));
					String timer = StringUtil.scrub(SchedTimesPD.getString("mstime"));
					String MsDosage = StringUtil.scrub(SchedTimesPD.getString("msdosage"));
					String MsDosageQty = StringUtil.scrub(SchedTimesPD.getString("msdosageqty"));
					String MsDosageType = StringUtil.scrub(SchedTimesPD.getString("msdosagetype"));
					String DosageValue = MsDosageQty + " " + MsDosageType;

					if (timer.equals("") == false)
					{
						Vector tempRow;
						tempRow = (Vector)(TemplateRecV.clone());

						tempRow.remove(TimePlace);
						tempRow.add(TimePlace, timer);
						String DrugType = StringUtil.scrub((String)tempRow.elementAt(prDrugTypePlace));
						tempRow.remove(AdminQtyPlace);
						tempRow.add(AdminQtyPlace, MsDosage + " " + DrugType);
						tempRow.remove(DosagePlace);
						tempRow.add(DosagePlace, DosageValue);

						tempRow.remove(msDosagePlace);
						tempRow.add(msDosagePlace, MsDosage);
						tempRow.remove(msDosageQtyPlace);
						tempRow.add(msDosageQtyPlace, MsDosageQty);
						tempRow.remove(msDosageTypePlace);
						tempRow.add(msDosageTypePlace, MsDosageType);

						tempRow.remove(msStartDatePlace);
						tempRow.add(msStartDatePlace, MsBeginDate);
						tempRow.remove(msEndDatePlace);
						tempRow.add(msEndDatePlace, MsEndDate);

						boolean HasAdmin = false;

						if (AdminRecsPD.first() == true)
						{
							AdminRecsPD.beforeFirst();
							while(AdminRecsPD.next() == true)
							{
								String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
								String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));

								if (adminTime.equals("") == false)
								{
									String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));
									String status = StringUtil.scrub(AdminRecsPD.getString("status"));

									if (AcceptedPosts.containsKey(status))
									{
										tempRow.remove(AdminTimePlace);
										tempRow.add(AdminTimePlace, adminTime);

										String teacher = "";

										if (heDailyMarReportLogic.getDebug() == true)
										{
                                        	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
                                        }

										if (nurse.equals("") == false)
										{
											if (NurseMap.containsKey(nurse))
											{
												teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
											}
											else
											{
												teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
												NurseMap.put(nurse, teacher);
											}
										}
										else
										{
											teacher = "Override";
										}

										tempRow.remove(NursePlace);
										tempRow.add(NursePlace, teacher);
										if (timer.equals("PRN"))
										{
											tempRow.addElement(heDailyMarReportLogic.getAdministeredRowColor());
										}
										else
										{
											tempRow.addElement(heDailyMarReportLogic.getUnknownAdminRowColor());
										}
										tempRow.addElement(adminDate);
										HasAdmin = true;

										SchedTimesPD.get_ROWS().remove(SchedTimesPD.getCurrentRow());
										SchedTimesPD.get_ROWS().insertElementAt(EmptySchedRec, SchedTimesPD.getCurrentRow());
										AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
										AdminRecsPD.last();
									}
									else
									{
										AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									}
								}
							}
						}
						if (HasAdmin  == false)
						{
							if (isAbsent == true)
							{
								tempRow.addElement(heDailyMarReportLogic.getAbsentRowColor());
							}
							else
							{
								tempRow.addElement("");
							}
							tempRow.addElement("");
						}

						if (ShowNonAdmin == true && HasAdmin == true)
						{
						}
						else if (ShowNonAdmin == true && HasAdmin == false)
						{
							miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "2 Added row: " + tempRow);
							result.addRow((Vector)tempRow.clone());
						}
						else
						{
							miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "3 Added row: " + tempRow);
							result.addRow((Vector)tempRow.clone());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "Error matching the administration records with the scheduled times.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", e.getMessage(), e.getStackTrace());
		}

		return result;
	}

	/**
	 * Range matcher for a Vector of times. Each admin record is checked against its own date.
	 * After a match the record is removed and the walk restarts from the top, so one time can pair
	 * with records on many days and yields a row for each. Times are not blanked in pass one, so
	 * pass two revisits every time and looks up absentlist by each record's date.
	 */
	private static PamsData MatchAdminRecordsToScheduledTimes(PCLDataLink dlink, secAdd sa, String district, String asofdate, boolean ShowNonAdmin, HashMap NurseMap, Vector TemplateRecV, Vector SchedTimesV, PamsData AdminRecsPD, boolean isAbsent, String fromdateS, String todateS, HashMap absentlist)
	{
		PamsData result = new PamsData();
		Vector headerV = heDailyMarReportLogic.BuildHeader(true);
		result.set_HEADER(headerV);

		int TimePlace = 0;
		int TeacherPlace = 11;
		int AdminTimePlace = 6;
		int NursePlace = 7;
		int RowColorPlace = 27;
		int DatePlace = 28;

		try
		{
			for (int i=0; i < SchedTimesV.size(); i++)
			{
				String timer = StringUtil.scrub(SchedTimesV.elementAt(i).toString());
				if (timer.equals("") == false)
				{
					String tempTimer = "";

					if (timer.contains(":") == false)
						tempTimer = timer;
					else
						tempTimer = timer + ":00";

					Vector tempRow;
					tempRow = (Vector)(TemplateRecV.clone());
					// Two extra cells extend the 27-cell web template to 29, so row_color at 27
					// and date at 28 can be replaced by remove and add at fixed positions.
					tempRow.addElement("");
					tempRow.addElement("");
					tempRow.remove(TimePlace);
					tempRow.add(TimePlace, timer);

					boolean HasAdmin = false;

					if (AdminRecsPD.first() == true)
					{
						AdminRecsPD.beforeFirst();

						while(AdminRecsPD.next() == true)
						{
							// HasAdmin is reset for every record, so after the walk it tells
							// whether the last record examined matched, not whether any record
							// did.
							HasAdmin = false;
							String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
							String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));
							String AdminScheduledTime = StringUtil.scrub(AdminRecsPD.getString("ScheduledTime"));
							if (AdminScheduledTime.equals("") || AdminScheduledTime.contains(":") == false)
								AdminScheduledTime = adminTime;
							String AdminScheduledTimeCode = StringUtil.scrub(AdminRecsPD.getString("ScheduledTimeCode"));
							String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));

                            if (heDailyMarReportLogic.getDebug() == true)
                            {
                            	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Schedule: " + timer + " -> Scheduled Time: " + AdminScheduledTime + " -> Admin Time: " + adminTime + " -> Scheduled Time Code: " + AdminScheduledTimeCode);
                            }

							if (tempTimer.equals(AdminScheduledTime) || tempTimer.equals(AdminScheduledTimeCode))
							{
                                if (heDailyMarReportLogic.getDebug() == true)
                                {
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record with matching scheduled time.");
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                }

								tempRow.remove(AdminTimePlace);
								tempRow.add(AdminTimePlace, adminTime);

								String teacher = "";

								if (heDailyMarReportLogic.getDebug() == true)
								{
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
                                }

								if (nurse.equals("") == false)
								{
									if (NurseMap.containsKey(nurse))
									{
										teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
									}
									else
									{
										teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
										NurseMap.put(nurse, teacher);
									}
								}
								else
								{
									teacher = "Override";
								}

								tempRow.remove(NursePlace);
								tempRow.add(NursePlace, teacher);
								// The seven-argument CheckAdminTime builds the window on
								// adminDate, the record's own date, because in range mode each
								// record may fall on a different day.
								if (AdminScheduledTimeCode.equals("") && heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, adminTime, adminDate, fromdateS, todateS))
								{
									tempRow.remove(RowColorPlace);
									tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
								}
								else if (tempTimer.equals(AdminScheduledTimeCode))
								{
									tempRow.remove(RowColorPlace);
									tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
								}
								else
								{
									tempRow.remove(RowColorPlace);
									tempRow.add(RowColorPlace, heDailyMarReportLogic.getUnknownAdminRowColor());
								}
								tempRow.remove(DatePlace);
								tempRow.add(DatePlace, adminDate);

								HasAdmin = true;
								AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
								// beforeFirst restarts the walk over the shortened list, which
								// lets the same time match further records. The removal ensures
								// each record is used only once.
								AdminRecsPD.beforeFirst();

								if (ShowNonAdmin == true && HasAdmin == true)
								{
								}
								else
								{
									result.addRow((Vector)tempRow.clone());
								}
							}
							else
							{
								if (AdminScheduledTimeCode.equals("") &&
									heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, AdminScheduledTime, adminDate, fromdateS, todateS))
								{
                                    if (heDailyMarReportLogic.getDebug() == true)
                                    {
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record within the time frame.");
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                    }
									tempRow.remove(AdminTimePlace);
									tempRow.add(AdminTimePlace, adminTime);

									String teacher = "";

									if (heDailyMarReportLogic.getDebug() == true)
                                    {
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
									}

									if (nurse.equals("") == false)
									{
										if (NurseMap.containsKey(nurse))
										{
											teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
										}
										else
										{
											teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
											NurseMap.put(nurse, teacher);
										}
									}
									else
									{
										teacher = "Override";
									}

									tempRow.remove(NursePlace);
									tempRow.add(NursePlace, teacher);
									tempRow.remove(RowColorPlace);
									tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
									tempRow.remove(DatePlace);
									tempRow.add(DatePlace, adminDate);
									HasAdmin = true;

									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									AdminRecsPD.beforeFirst();

									if (ShowNonAdmin == true && HasAdmin == true)
									{
									}
									else
									{
										result.addRow((Vector)tempRow.clone());
									}
								}
								else
								{
                                    if (heDailyMarReportLogic.getDebug() == true)
                                    {
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Could not find the record based on the time.");
                                    }
								}
							}
						}

					}

					// Runs when the last record examined did not match, or when there were no
					// records. In that case a row with blank color and date is added for this
					// time.
					if (HasAdmin  == false)
					{
						tempRow.remove(RowColorPlace);
						tempRow.add(RowColorPlace, "");
						tempRow.remove(DatePlace);
						tempRow.add(DatePlace, "");
						if (ShowNonAdmin == true && HasAdmin == true)
						{
						}
						else
						{
							result.addRow((Vector)tempRow.clone());
						}
					}
				}
			}

			HashMap AcceptedPosts = new HashMap();
			AcceptedPosts.put("0", "");
			AcceptedPosts.put("N", "");
			AcceptedPosts.put("R", "");
			AcceptedPosts.put("S", "");
			AcceptedPosts.put("G", "");
			AcceptedPosts.put("W", "");
			AcceptedPosts.put("A", "");

			for (int i = 0; i < SchedTimesV.size(); i++)
			{
				String timer = StringUtil.scrub(SchedTimesV.elementAt(i).toString());
				if (timer.equals("") == false)
				{
					Vector tempRow;
					tempRow = (Vector)(TemplateRecV.clone());
					tempRow.addElement("");
					tempRow.addElement("");
					tempRow.remove(TimePlace);
					tempRow.add(TimePlace, timer);

					boolean HasAdmin = false;

					if (AdminRecsPD.first() == true)
					{
						AdminRecsPD.beforeFirst();
						while(AdminRecsPD.next() == true)
						{
							HasAdmin = false;
							String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
							String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));

							if (adminTime.equals("") == false)
							{
								// absentlist holds only true values. isAbsent therefore flips to
								// true at the first record dated on an absence day and stays true
								// for the rest of this call.
								if(absentlist.containsKey(adminDate))
								{
									isAbsent = (Boolean) absentlist.get(adminDate);
								}
								
								String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));
								String status = StringUtil.scrub(AdminRecsPD.getString("status"));

								if (AcceptedPosts.containsKey(status))
								{
									tempRow.remove(AdminTimePlace);
									tempRow.add(AdminTimePlace, adminTime);

									String teacher = "";

									if (heDailyMarReportLogic.getDebug() == true)
                                    {
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
									}

									if (nurse.equals("") == false)
									{
										if (NurseMap.containsKey(nurse))
										{
											teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
										}
										else
										{
											teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
											NurseMap.put(nurse, teacher);
										}
									}
									else
									{
										teacher = "Override";
									}

									tempRow.remove(NursePlace);
									tempRow.add(NursePlace, teacher);
									if (timer.equals("PRN"))
									{
										tempRow.remove(RowColorPlace);
										tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
									}
									else
									{
										tempRow.remove(RowColorPlace);
										tempRow.add(RowColorPlace, heDailyMarReportLogic.getUnknownAdminRowColor());
									}
									tempRow.remove(DatePlace);
									tempRow.add(DatePlace, adminDate);
									HasAdmin = true;
									SchedTimesV.set(i, "");
									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									AdminRecsPD.beforeFirst();

									if (ShowNonAdmin == true && HasAdmin == true)
									{
									}
									else
									{
										result.addRow((Vector)tempRow.clone());
									}
								}
								else
								{
									// A rejected record is dropped and the walk restarts. HasAdmin
									// is always false at this point, so each rejected record still
									// adds a row for this time, colored Absent or left blank, with
									// an empty date.
									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									AdminRecsPD.beforeFirst();

									if (HasAdmin  == false)
									{
										if (isAbsent == true)
										{
											tempRow.remove(RowColorPlace);
											tempRow.add(RowColorPlace, heDailyMarReportLogic.getAbsentRowColor());
										}
										else
										{
											tempRow.remove(RowColorPlace);
											tempRow.add(RowColorPlace, "");
										}
										tempRow.remove(DatePlace);
										tempRow.add(DatePlace, "");
									}

									if (ShowNonAdmin == true && HasAdmin == false)
									{
										result.addRow((Vector)tempRow.clone());
									}
									else if (ShowNonAdmin == true && HasAdmin == true)
									{
									}
									else
									{
										result.addRow((Vector)tempRow.clone());
									}
								}
							}
						}
					}

					// After the walk, a time whose last examined record was not accepted, or that
					// had no records, gets one more row.
					if (HasAdmin  == false)
					{
						if (isAbsent == true)
						{
							tempRow.remove(RowColorPlace);
							tempRow.add(RowColorPlace, heDailyMarReportLogic.getAbsentRowColor());
						}
						else
						{
							tempRow.remove(RowColorPlace);
							tempRow.add(RowColorPlace, "");
						}
						tempRow.remove(DatePlace);
						tempRow.add(DatePlace, "");

						if (ShowNonAdmin == true && HasAdmin == true)
						{
						}
						else
						{
							result.addRow((Vector)tempRow.clone());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "Error matching the administration records with the scheduled times.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", e.getMessage(), e.getStackTrace());
		}

		return result;
	}

	/**
	 * Range matcher for a scheduled prescription. It combines the schedule-row rewriting and
	 * in-place consumption of the single-date PamsData form with the range Vector form's handling.
	 * That handling is per-record dates, restarting the walk after each match, and absentlist
	 * lookups.
	 */
	private static PamsData MatchAdminRecordsToScheduledTimes(PCLDataLink dlink, secAdd sa, String district, String asofdate, boolean ShowNonAdmin, HashMap NurseMap, Vector TemplateRecV, PamsData SchedTimesPD, PamsData AdminRecsPD, boolean isAbsent, String fromdateS, String todateS, HashMap absentlist)
	{
		PamsData result = new PamsData();
		Vector headerV = heDailyMarReportLogic.BuildHeader(true);
		result.set_HEADER(headerV);

		int TimePlace = 0;
		int TeacherPlace = 11;
		int AdminQtyPlace = 4;
		int DosagePlace = 5;
		int AdminTimePlace = 6;
		int NursePlace = 7;
		int msDosagePlace = 16;
		int prDrugTypePlace = 17;
		int msDosageQtyPlace = 18;
		int msDosageTypePlace = 19;
		int msStartDatePlace = 20;
		int msEndDatePlace = 21;
		int RowColorPlace = 27;
		int DatePlace = 28;

		try
		{
			Vector EmptySchedRec = new Vector();
			for (int z = 0; z < SchedTimesPD.getHeaderCount(); z++)
			{
				EmptySchedRec.addElement("");
			}

			Vector EmptyAdminRec = new Vector();
			for (int y = 0; y < AdminRecsPD.getHeaderCount(); y++)
			{
				EmptyAdminRec.addElement("");
			}

			if (SchedTimesPD.first() == true)
			{
				SchedTimesPD.beforeFirst();
				while (SchedTimesPD.next() == true)
				{
					String MsBeginDate = StringUtil.scrub(SchedTimesPD.getString("msstartdate"));
					String MsEndDate = StringUtil.scrub(SchedTimesPD.getString("msenddate"));
					String timer = StringUtil.scrub(SchedTimesPD.getString("mstime"));
					String MsDosage = StringUtil.scrub(SchedTimesPD.getString("msdosage"));
					String MsDosageQty = StringUtil.scrub(SchedTimesPD.getString("msdosageqty"));
					String MsDosageType = StringUtil.scrub(SchedTimesPD.getString("msdosagetype"));
					String DosageValue = MsDosageQty + " " + MsDosageType;

					if (timer.equals("") == false)
					{
						String tempTimer = "";

						if (timer.contains(":") == false)
							tempTimer = timer;
						else
							tempTimer = timer + ":00";

						Vector tempRow;
						tempRow = (Vector)(TemplateRecV.clone());
						// Adds the same two cells as the Vector range form, so row_color at 27 and
						// date at 28 exist before being replaced.
						tempRow.addElement("");
						tempRow.addElement("");
						tempRow.remove(TimePlace);
						tempRow.add(TimePlace, timer);
						String DrugType = StringUtil.scrub((String)tempRow.elementAt(prDrugTypePlace));
						tempRow.remove(AdminQtyPlace);
						tempRow.add(AdminQtyPlace, MsDosage + " " + DrugType);
						tempRow.remove(DosagePlace);
						tempRow.add(DosagePlace, DosageValue);

						tempRow.remove(msDosagePlace);
						tempRow.add(msDosagePlace, MsDosage);
						tempRow.remove(msDosageQtyPlace);
						tempRow.add(msDosageQtyPlace, MsDosageQty);
						tempRow.remove(msDosageTypePlace);
						tempRow.add(msDosageTypePlace, MsDosageType);

						tempRow.remove(msStartDatePlace);
						tempRow.add(msStartDatePlace, MsBeginDate);
						tempRow.remove(msEndDatePlace);
						tempRow.add(msEndDatePlace, MsEndDate);

						boolean HasAdmin = false;

						if (AdminRecsPD.first() == true)
						{
							AdminRecsPD.beforeFirst();

							while(AdminRecsPD.next() == true)
							{
								HasAdmin = false;
								String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
								String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));
								String AdminScheduledTime = StringUtil.scrub(AdminRecsPD.getString("ScheduledTime"));
								if (AdminScheduledTime.equals("") || AdminScheduledTime.equals("PRN"))
									AdminScheduledTime = adminTime;
								String AdminScheduledTimeCode = StringUtil.scrub(AdminRecsPD.getString("ScheduledTimeCode"));
								String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));

                                if (heDailyMarReportLogic.getDebug() == true)
                                {
                                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Schedule: " + timer + " -> Scheduled Time: " + AdminScheduledTime + " -> Admin Time: " + adminTime + " -> Scheduled Time Code: " + AdminScheduledTimeCode);
                                }

								if (tempTimer.equals(AdminScheduledTime) || tempTimer.equals(AdminScheduledTimeCode))
								{
                                    if (heDailyMarReportLogic.getDebug() == true)
                                    {
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record with matching scheduled time.");
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                    }

									tempRow.remove(AdminTimePlace);
									tempRow.add(AdminTimePlace, adminTime);

									String teacher = "";

									if (heDailyMarReportLogic.getDebug() == true)
									{
                                    	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
                                    }

									if (nurse.equals("") == false)
									{
										if (NurseMap.containsKey(nurse))
										{
											teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
										}
										else
										{
											teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
											NurseMap.put(nurse, teacher);
										}
									}
									else
									{
										teacher = "Override";
									}

									tempRow.remove(NursePlace);
									tempRow.add(NursePlace, teacher);
									if (AdminScheduledTimeCode.equals("") && heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, adminTime, adminDate, fromdateS, todateS))
									{
										tempRow.remove(RowColorPlace);
										tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
									}
									else if (tempTimer.equals(AdminScheduledTimeCode))
									{
										tempRow.remove(RowColorPlace);
										tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
									}
									else
									{
										tempRow.remove(RowColorPlace);
										tempRow.add(RowColorPlace, heDailyMarReportLogic.getUnknownAdminRowColor());
									}
									tempRow.remove(DatePlace);
									tempRow.add(DatePlace, adminDate);

									HasAdmin = true;

									// The same schedule slot is replaced again on each further
									// match for this entry. Since the slot is already empty,
									// repeating it changes nothing, and the walk restarts to look
									// for more days.
									SchedTimesPD.get_ROWS().remove(SchedTimesPD.getCurrentRow());
									SchedTimesPD.get_ROWS().insertElementAt(EmptySchedRec, SchedTimesPD.getCurrentRow());
									AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
									AdminRecsPD.beforeFirst();

									if (ShowNonAdmin == false && HasAdmin == true)
									{
										miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "1a Added row: " + tempRow);
										result.addRow((Vector)tempRow.clone());
									}
								}
								else
								{
									if (AdminScheduledTimeCode.equals("") &&
										heDailyMarReportLogic.CheckAdminTime(sa, asofdate, timer, AdminScheduledTime, adminDate, fromdateS, todateS))
									{
                                        if (heDailyMarReportLogic.getDebug() == true)
                                        {
                                        	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin record within the time frame.");
                                        	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Found the admin time.");
                                        }
										tempRow.remove(AdminTimePlace);
										tempRow.add(AdminTimePlace, adminTime);

										String teacher = "";

										if (heDailyMarReportLogic.getDebug() == true)
                                        {
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
										}

										if (nurse.equals("") == false)
										{
											if (NurseMap.containsKey(nurse))
											{
												teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
											}
											else
											{
												teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
												NurseMap.put(nurse, teacher);
											}
										}
										else
										{
											teacher = "Override";
										}

										tempRow.remove(NursePlace);
										tempRow.add(NursePlace, teacher);
										tempRow.remove(RowColorPlace);
										tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
										tempRow.remove(DatePlace);
										tempRow.add(DatePlace, adminDate);
										HasAdmin = true;

										SchedTimesPD.get_ROWS().remove(SchedTimesPD.getCurrentRow());
										SchedTimesPD.get_ROWS().insertElementAt(EmptySchedRec, SchedTimesPD.getCurrentRow());
										AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
										AdminRecsPD.beforeFirst();

										if (ShowNonAdmin == false && HasAdmin == true)
										{
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "1b Added row: " + tempRow);
											result.addRow((Vector)tempRow.clone());
										}
									}
									else
									{
                                        if (heDailyMarReportLogic.getDebug() == true)
                                        {
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Could not find the record based on the time.");
                                        }
									}
								}
							}

						}

						if (HasAdmin  == false)
						{
							tempRow.remove(RowColorPlace);
							tempRow.add(RowColorPlace, "");
							tempRow.remove(DatePlace);
							tempRow.add(DatePlace, "");
						}
					}
				}
			}

			HashMap AcceptedPosts = new HashMap();
			AcceptedPosts.put("0", "");
			AcceptedPosts.put("N", "");
			AcceptedPosts.put("R", "");
			AcceptedPosts.put("S", "");
			AcceptedPosts.put("G", "");
			AcceptedPosts.put("W", "");
			AcceptedPosts.put("A", "");

			if (SchedTimesPD.first() == true)
			{
				SchedTimesPD.beforeFirst();
				while (SchedTimesPD.next() == true)
				{
					String MsBeginDate = StringUtil.scrub(SchedTimesPD.getString("msstartdate"));
					String MsEndDate = StringUtil.scrub(SchedTimesPD.getString("msenddate"));
					String timer = StringUtil.scrub(SchedTimesPD.getString("mstime"));
					String MsDosage = StringUtil.scrub(SchedTimesPD.getString("msdosage"));
					String MsDosageQty = StringUtil.scrub(SchedTimesPD.getString("msdosageqty"));
					String MsDosageType = StringUtil.scrub(SchedTimesPD.getString("msdosagetype"));
					String DosageValue = MsDosageQty + " " + MsDosageType;

					if (timer.equals("") == false)
					{
						Vector tempRow;
						tempRow = (Vector)(TemplateRecV.clone());
						tempRow.addElement("");
						tempRow.addElement("");
						tempRow.remove(TimePlace);
						tempRow.add(TimePlace, timer);
						String DrugType = StringUtil.scrub((String)tempRow.elementAt(prDrugTypePlace));
						tempRow.remove(AdminQtyPlace);
						tempRow.add(AdminQtyPlace, MsDosage + " " + DrugType);
						tempRow.remove(DosagePlace);
						tempRow.add(DosagePlace, DosageValue);

						tempRow.remove(msDosagePlace);
						tempRow.add(msDosagePlace, MsDosage);
						tempRow.remove(msDosageQtyPlace);
						tempRow.add(msDosageQtyPlace, MsDosageQty);
						tempRow.remove(msDosageTypePlace);
						tempRow.add(msDosageTypePlace, MsDosageType);

						tempRow.remove(msStartDatePlace);
						tempRow.add(msStartDatePlace, MsBeginDate);
						tempRow.remove(msEndDatePlace);
						tempRow.add(msEndDatePlace, MsEndDate);

						boolean HasAdmin = false;

						if (AdminRecsPD.first() == true)
						{
							AdminRecsPD.beforeFirst();
							// TimedAdmin turns true as soon as any record with a non-empty time is
							// seen for this schedule entry, whether or not its status is accepted.
							// Entries that saw none fall through to the single row added after the
							// walk.
							boolean TimedAdmin = false;
							while(AdminRecsPD.next() == true)
							{
								HasAdmin = false;
								String adminTime = StringUtil.scrub(AdminRecsPD.getString("time"));
								String adminDate = StringUtil.scrub(AdminRecsPD.getString("date"));

								if (adminTime.equals("") == false)
								{
									TimedAdmin = true;
									if(absentlist.containsKey(adminDate))
									{
										isAbsent = (Boolean) absentlist.get(adminDate);
									}

									String nurse = StringUtil.scrub(AdminRecsPD.getString("nurse"));
									String status = StringUtil.scrub(AdminRecsPD.getString("status"));

									if (AcceptedPosts.containsKey(status))
									{
										tempRow.remove(AdminTimePlace);
										tempRow.add(AdminTimePlace, adminTime);

										String teacher = "";

										if (heDailyMarReportLogic.getDebug() == true)
										{
                                        	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Nurse: " + nurse);
                                        }

										if (nurse.equals("") == false)
										{
											if (NurseMap.containsKey(nurse))
											{
												teacher = StringUtil.scrub((NurseMap.get(nurse)).toString());
											}
											else
											{
												teacher = heAdminLogReportLogic.FindStaffName(dlink, nurse, district, sa);
												NurseMap.put(nurse, teacher);
											}
										}
										else
										{
											teacher = "Override";
										}

										tempRow.remove(NursePlace);
										tempRow.add(NursePlace, teacher);
										if (timer.equals("PRN"))
										{
											tempRow.remove(RowColorPlace);
											tempRow.add(RowColorPlace, heDailyMarReportLogic.getAdministeredRowColor());
										}
										else
										{
											tempRow.remove(RowColorPlace);
											tempRow.add(RowColorPlace, heDailyMarReportLogic.getUnknownAdminRowColor());
										}
										tempRow.remove(DatePlace);
										tempRow.add(DatePlace, adminDate);
										HasAdmin = true;
										SchedTimesPD.get_ROWS().remove(SchedTimesPD.getCurrentRow());
										SchedTimesPD.get_ROWS().insertElementAt(EmptySchedRec, SchedTimesPD.getCurrentRow());

										AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
										AdminRecsPD.beforeFirst();

										if (ShowNonAdmin == true && HasAdmin == true)
										{
											
										}
										else
										{
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "3 Added row: " + tempRow);
											result.addRow((Vector)tempRow.clone());
										}
									}
									else
									{
										AdminRecsPD.get_ROWS().remove(AdminRecsPD.getCurrentRow());
										AdminRecsPD.beforeFirst();

										if (HasAdmin  == false)
										{
											if (isAbsent == true)
											{
												tempRow.remove(RowColorPlace);
												tempRow.add(RowColorPlace, heDailyMarReportLogic.getAbsentRowColor());
											}
											else
											{
												tempRow.remove(RowColorPlace);
												tempRow.add(RowColorPlace, "");
											}
											tempRow.remove(DatePlace);
											// Unlike the Vector range form, a rejected record's
											// row keeps that record's date instead of an empty
											// one.
											tempRow.add(DatePlace, adminDate);
										}

										if (ShowNonAdmin == true && HasAdmin == false)
										{
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "2 Added row: " + tempRow);
											result.addRow((Vector)tempRow.clone());
										}
										else if (ShowNonAdmin == true && HasAdmin == true)
										{
										}
										else
										{
											miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "3 Added row: " + tempRow);
											result.addRow((Vector)tempRow.clone());
										}
									}
								}
							}
							// rows were already added (or left out as administered) while walking the admin records with times
							if (TimedAdmin == true)
								continue;
						}
						if (HasAdmin  == false)
						{
							if (isAbsent == true)
							{
								tempRow.remove(RowColorPlace);
								tempRow.add(RowColorPlace, heDailyMarReportLogic.getAbsentRowColor());
							}
							else
							{
								tempRow.remove(RowColorPlace);
								tempRow.add(RowColorPlace, "");
							}
							tempRow.remove(DatePlace);
							tempRow.add(DatePlace, "");
						}

						if (ShowNonAdmin == true && HasAdmin == true)
						{
						}
						else if (ShowNonAdmin == true && HasAdmin == false)
						{
							miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "2 Added row: " + tempRow);
							result.addRow((Vector)tempRow.clone());
						}
						else
						{
							miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "3 Added row: " + tempRow);
							result.addRow((Vector)tempRow.clone());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", "Error matching the administration records with the scheduled times.");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic.MatchAdminRecordsToScheduledTimes()", e.getMessage(), e.getStackTrace());
		}

		return result;
	}

	/**
	 * Loads one student's administration log entries for a prescription. They are matched by
	 * script UUID, route and drug type or, when the UUID is empty, by name, dosage, dosage
	 * quantity, route and drug type. Single-date mode keeps entries with pladministered equal to
	 * date; range mode keeps fromDateS through todateS, sorted by date then time. Rows use the
	 * eight column names the matchers read, and on error the PamsData holds the rows built so far.
	 */
	private static PamsData GatherAdminRecords(PCLDataLink dlink, secAdd sa, String District, String sidno, String date, String ScriptUUID, String prescription, String adminQty, String dosage, String route, String drugtype, String fromDateS, String todateS)
	{
		boolean debug = true;
		PamsData adminRec = new PamsData();
		Vector head = new Vector();
		head.addElement("time");
		head.addElement("ScheduledTime");
		head.addElement("ScheduledTimeCode");
		head.addElement("nurse");
		head.addElement("amount");
		head.addElement("status");
		head.addElement("found");
		head.addElement("date");
		Vector data = new Vector();
		Vector row;

		try
		{
			String ScriptUUIDCondition = "";
			if (ScriptUUID.equals("") == false)
				ScriptUUIDCondition = "and prscriptuuid = '" + ScriptUUID + "' and prroute = '" + route + "' and prdrugtype = '" + drugtype + "' ";
			else
			{
				ScriptUUIDCondition = " and prname = '" + prescription + "' and prdosage = '" + adminQty + "' and prdosageqty = '" + dosage + "' and prroute = '" + route + "' and prdrugtype = '" + drugtype + "' ";
			}

			String query = "";
			// PostgreSQL DISTINCT ON collapses log entries with the same time, scheduled time,
			// code, administering staff, type and status. Range mode adds pladministered to that
			// key, so the same clock time on different days stays separate.
			if (!fromDateS.equals("") && !todateS.equals(""))
				query =
					"Select distinct on (pladministered, pladministeredtime, plscheduledtime, plscheduledtimecode, pladministeredby, pltype, plstatus) pladministeredtime, plscheduledtime, plscheduledtimecode, pladministeredby, pldosage, pltype, plstatus, pladministered from prescriptionlog, prescription " +
					"WHERE plsidno = '" + sidno + "' and prsidno = plsidno and pldistrict = '" + District + "' and prdistrict = pldistrict " +
					"and plprescriptionid = prprescriptionid " + ScriptUUIDCondition;
			else
				query =
					"Select distinct on (pladministeredtime, plscheduledtime, plscheduledtimecode, pladministeredby, pltype, plstatus) pladministeredtime, plscheduledtime, plscheduledtimecode, pladministeredby, pldosage, pltype, plstatus, pladministered from prescriptionlog, prescription " +
					"WHERE plsidno = '" + sidno + "' and prsidno = plsidno and pldistrict = '" + District + "' and prdistrict = pldistrict " +
					"and plprescriptionid = prprescriptionid " + ScriptUUIDCondition;

			if (!fromDateS.equals("") && !todateS.equals(""))
			{
				query += "and ((pladministered >= '" + fromDateS + "' AND pladministered <= '" + todateS + "') ";
				query += ") ";
			}
			else if (date.equals("") == false)
			{
				// In single-date mode the caller passes queryAsOfDate here, already in yyyy-MM-dd
				// form.
				query += " and pladministered = '" + date + "' ";
			}
			
			if (!fromDateS.equals("") && !todateS.equals(""))
			{
				// Only entries with one of these listed statuses are loaded. The matchers' pass
				// two then accepts a narrower subset of them.
				query += " and plstatus in ('0','H','A','N','DC','R','M','S','G','D','F','W','P') order by pladministered, pladministeredtime asc";
			}
			else
			{
				query += " and plstatus in ('0','H','A','N','DC','R','M','S','G','D','F','W','P') order by pladministeredtime asc";
			}

			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "admin rec: " + query);
			ResultSet rs = dlink.executeQuery(query, false);

			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					row = new Vector();
					String time = StringUtil.scrub(rs.getString("pladministeredtime"));
					String ScheduledTime = StringUtil.scrub(rs.getString("plscheduledtime"));
					String ScheduledTimeCode = StringUtil.scrub(rs.getString("plscheduledtimecode"));
					// As in the matchers, an empty or PRN scheduled time is replaced by the actual
					// time, so such entries compare by when the dose was given.
					if (ScheduledTime.equals("") || ScheduledTime.equals("PRN"))
						ScheduledTime = time;
					String nurse = StringUtil.scrub(rs.getString("pladministeredby"));

					// The literal text null is cleared. An entry cleared this way later shows as
					// Override in the nurse column.
					if (nurse.equals("null"))
						nurse = "";

					String amount = StringUtil.scrub(rs.getString("pldosage"));
					String status = StringUtil.scrub(rs.getString("plstatus"));
					String admindate = StringUtil.scrub(rs.getString("pladministered"));

					row.addElement(time);
					row.addElement(ScheduledTime);
					row.addElement(ScheduledTimeCode);
					row.addElement(nurse);
					row.addElement(amount);
					row.addElement(status);
					// found is set to N for every row.
					row.addElement("N");
					row.addElement(admindate);

					data.addElement(row);
				}
			}
			else
			{
				miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "No admin records found.");
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error processing data in the GatherAdminRecords().");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}

		adminRec.set_HEADER(head);
		adminRec.set_ROWS(data);

		return adminRec;
	}

	/**
	 * Returns true when any attendance row for the student on that date has a null or empty
	 * atcicd. Only the existence of such a row matters, not the selected columns. Errors are
	 * logged and give false.
	 */
	private static boolean checkIfAbsent(PCLDataLink dlink, secAdd sa, String District, String sidno, String date)
	{
		boolean isAbsent = false;

		try
		{
			String query = "select atcohr, atcomin, atcocd, atcoe, atcoreason from attendance where atdistrict = '" + District + "' and atsidno = '" + sidno + "' and atrecdate = '" + date + "' "
						 + "and (atcicd is null or atcicd = '')";

			ResultSet rs = dlink.executeQuery(query);

			if (rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					isAbsent = true;
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic:checkIfAbsent()", "Error processing data in the checkIfAbsent().");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic:checkIfAbsent()", e.getMessage(), e.getStackTrace());
		}

		return isAbsent;
	}

	/**
	 * Returns a map from each atrecdate in the range that has a null or empty atcicd to Boolean
	 * true. Days without such a row are simply missing from the map; none is ever mapped to false.
	 */
	private static HashMap checkIfAbsent(PCLDataLink dlink, secAdd sa, String District, String sidno, String fromdate, String todate)
	{
		HashMap absentlist = new HashMap();

		try
		{
			String query = "";
			query = "select atcohr, atcomin, atcocd, atcoe, atcoreason, atrecdate from attendance where atdistrict = '" + District + "' and atsidno = '" + sidno + "' and atrecdate >= '"
					+ fromdate + "' and atrecdate <= '" + todate + "' ";
			query += "and (atcicd is null or atcicd = '')";

			ResultSet rs = dlink.executeQuery(query);

			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String absentdate = StringUtil.scrub(rs.getString("atrecdate"));
					absentlist.put(absentdate, true);
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic:checkIfAbsent()", "Error processing data in the checkIfAbsent().");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic:checkIfAbsent()", e.getMessage(), e.getStackTrace());
		}

		return absentlist;
	}

	/**
	 * Tests whether AdminTime on dateToday lies within one hour either side of SchedTime, with
	 * both bounds included. SchedTime needs a colon and a two-digit hour, dateToday must be
	 * MM/dd/yyyy and AdminTime HH:mm:ss; otherwise parsing fails and the result is false. For
	 * example, 09:30 gives a window of 08:30:00 to 10:30:00, so 10:30:00 is true and 10:31:00 is
	 * false.
	 */
	public static boolean CheckAdminTime(secAdd sa, String dateToday, String SchedTime, String AdminTime)
	{
		boolean debug = false;
		boolean wasAdministered = false;

		try
		{
			if (SchedTime.contains(":") == false)
			{
				return false;
			}

			String tempSchedT = StringUtil.scrub(SchedTime);
			// An unpadded hour such as 9:30 makes this substring 9:, which fails to parse, and the
			// catch returns false. SeparateTimes pads such values to 09:30 before they reach this
			// point.
			int tempHour = Integer.parseInt((tempSchedT.substring(0, 2)));
			String startTime = "";
			String endTime = "";

			// Hour 23 wraps forward: the window runs from 22:mm to 00:mm, and the end is moved a
			// day ahead below. For example, 23:15 gives 22:15 that day to 00:15 the next day.
			if (tempHour == 23)
			{
				startTime = "22" + tempSchedT.substring(2);
				endTime = "00" + tempSchedT.substring(2);
			}
			else if (tempHour == 0)
			{
				// Hour 0 wraps backward: the window runs from 23:mm on the previous day, after the
				// start is moved back below, to 01:mm.
				startTime = "23" + tempSchedT.substring(2);
				endTime = "01" + tempSchedT.substring(2);
			}
			else
			{
				// Integer arithmetic drops the leading zero, so 8 plus :30 gives 8:30, which is
				// padded back to 08:30. For 10 plus :30 the result is already five characters and
				// stays as it is.
				startTime = (tempHour - 1) + tempSchedT.substring(2);
				if (startTime.length() < 5)
					startTime = "0" + startTime;
				endTime = (tempHour + 1) + tempSchedT.substring(2);
				if (endTime.length() < 5)
					endTime = "0" + endTime;
			}

			String tempAdminT = StringUtil.scrub(AdminTime);

			if (dateToday.equals("") == false &&
				SchedTime.equals("") == false &&
				AdminTime.equals("") == false)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				String SchedStartDate = dateToday + " " + startTime + ":00";
				String SchedEndDate = dateToday + " " + endTime + ":00";
				String AdminDate = dateToday + " " + tempAdminT;
				java.util.GregorianCalendar schedStart =  new java.util.GregorianCalendar();
				java.util.GregorianCalendar schedEnd = new java.util.GregorianCalendar();
				java.util.GregorianCalendar Admin = new java.util.GregorianCalendar();

				schedStart.setTime(sdf.parse(SchedStartDate));
				if (tempHour == 0)
					schedStart.add(Calendar.DATE, -1);
				schedEnd.setTime(sdf.parse(SchedEndDate));
				if (tempHour == 23)
					schedEnd.add(Calendar.DATE, 1);
				Admin.setTime(sdf2.parse(AdminDate));

                if (debug == true)
                {
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test Start time: " + yrLastCalFormat(schedStart));
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test admin time: " + yrLastCalFormat(Admin));
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test End time: " + yrLastCalFormat(schedEnd));
                }

				// GregorianCalendar.equals also compares calendar settings, but all three
				// calendars use defaults, so here it acts as an instant comparison for the
				// inclusive bounds.
				if (Admin.equals(schedStart) || Admin.equals(schedEnd))
				{
					wasAdministered = true;
				}
				else if (schedStart.before(Admin) && schedEnd.after(Admin))
				{
					wasAdministered = true;
				}
				else
				{
                    if (debug == true)
                    {
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Start time: " + SchedStartDate);
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Found a crazy time: " + AdminDate);
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " End time: " + SchedEndDate);
                    }
				}
			}
			else
			{
				wasAdministered = false;
				miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error invalid value in the CheckAdminTime().");
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error checking the Administration time against the scheduled time in CheckAdminTime().");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}

		return wasAdministered;
	}

	/**
	 * Range-aware variant of the one-hour window test. When fromdateS, todateS and AdminDate are
	 * all set, the window is built on AdminDate in yyyy-MM-dd form, so each record is judged on
	 * its own day. Otherwise it falls back to dateToday under the same window rules as the
	 * four-argument form.
	 */
	public static boolean CheckAdminTime(secAdd sa, String dateToday, String SchedTime, String AdminTime, String AdminDate, String fromdateS, String todateS)
	{
		boolean debug = false;
		boolean wasAdministered = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try
		{
			if (SchedTime.contains(":") == false)
			{
				return false;
			}

			String tempSchedT = StringUtil.scrub(SchedTime);
			int tempHour = Integer.parseInt((tempSchedT.substring(0, 2)));
			String startTime = "";
			String endTime = "";

			if (tempHour == 23)
			{
				startTime = "22" + tempSchedT.substring(2);
				endTime = "00" + tempSchedT.substring(2);
			}
			else if (tempHour == 0)
			{
				startTime = "23" + tempSchedT.substring(2);
				endTime = "01" + tempSchedT.substring(2);
			}
			else
			{
				startTime = (tempHour - 1) + tempSchedT.substring(2);
				if (startTime.length() < 5)
					startTime = "0" + startTime;
				endTime = (tempHour + 1) + tempSchedT.substring(2);
				if (endTime.length() < 5)
					endTime = "0" + endTime;
			}

			String tempAdminT = StringUtil.scrub(AdminTime);

			if (fromdateS.equals("") == false && 
				todateS.equals("") == false && 
				SchedTime.equals("") == false &&
				AdminTime.equals("") == false &&
				AdminDate.equals("") == false)
			{
				// The window is anchored on the record's own day. For example, a 23:15 dose runs
				// from 22:15:00 that day to 00:15:00 on the following day.
				String SchedStartDate = AdminDate + " " + startTime + ":00";
				String SchedEndDate = AdminDate + " " + endTime + ":00";
				String AdminDateS = AdminDate + " " + tempAdminT;
				java.util.GregorianCalendar schedStart =  new java.util.GregorianCalendar();
				java.util.GregorianCalendar schedEnd = new java.util.GregorianCalendar();
				java.util.GregorianCalendar Admin = new java.util.GregorianCalendar();

				schedStart.setTime(sdf.parse(SchedStartDate));
				if (tempHour == 0)
					schedStart.add(Calendar.DATE, -1);
				schedEnd.setTime(sdf.parse(SchedEndDate));
				if (tempHour == 23)
					schedEnd.add(Calendar.DATE, 1);
				Admin.setTime(sdf2.parse(AdminDateS));

                if (debug == true)
                {
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test Start time: " + yrLastCalFormat(schedStart));
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test admin time: " + yrLastCalFormat(Admin));
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test End time: " + yrLastCalFormat(schedEnd));
                }

				if (Admin.equals(schedStart) || Admin.equals(schedEnd))
				{
					wasAdministered = true;
				}
				else if (schedStart.before(Admin) && schedEnd.after(Admin))
				{
					wasAdministered = true;
				}
				else
				{
                    if (debug == true)
                    {
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Start time: " + SchedStartDate);
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Found a crazy time: " + AdminDateS);
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " End time: " + SchedEndDate);
                    }
				}
			}
			else if (dateToday.equals("") == false && 
					SchedTime.equals("") == false &&
					AdminTime.equals("") == false)
			{
				String SchedStartDate = dateToday + " " + startTime + ":00";
				String SchedEndDate = dateToday + " " + endTime + ":00";
				String AdminDateS = dateToday + " " + tempAdminT;
				java.util.GregorianCalendar schedStart =  new java.util.GregorianCalendar();
				java.util.GregorianCalendar schedEnd = new java.util.GregorianCalendar();
				java.util.GregorianCalendar Admin = new java.util.GregorianCalendar();

				schedStart.setTime(sdf.parse(SchedStartDate));
				if (tempHour == 0)
					schedStart.add(Calendar.DATE, -1);
				schedEnd.setTime(sdf.parse(SchedEndDate));
				if (tempHour == 23)
					schedEnd.add(Calendar.DATE, 1);
				Admin.setTime(sdf2.parse(AdminDateS));

                if (debug == true)
                {
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test Start time: " + yrLastCalFormat(schedStart));
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test admin time: " + yrLastCalFormat(Admin));
                	miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Test End time: " + yrLastCalFormat(schedEnd));
                }

				if (Admin.equals(schedStart) || Admin.equals(schedEnd))
				{
					wasAdministered = true;
				}
				else if (schedStart.before(Admin) && schedEnd.after(Admin))
				{
					wasAdministered = true;
				}
				else
				{
                    if (debug == true)
                    {
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Start time: " + SchedStartDate);
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " Found a crazy time: " + AdminDateS);
						miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", " End time: " + SchedEndDate);
                    }
				}
			}
			else
			{
				wasAdministered = false;
				miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error invalid value in the CheckAdminTime().");
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error checking the Administration time against the scheduled time in CheckAdminTime().");
			miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
		}

		return wasAdministered;
	}

	/**
	 * Formats a calendar as MM/dd/yyyy HH:mm:ss, the same pattern the four-argument CheckAdminTime
	 * parses, for use in its window logging.
	 */
	public static String yrLastCalFormat(GregorianCalendar cdate)
	{
		String str = "";
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		str = format.format(cdate.getTime());
		return str;
	}

	/**
	 * Returns the column names for the two layouts. The matchers address the 29-column web form by
	 * position: 0 schedTime, 6 pladministeredtime, 7 pladministeredby, 16 to 21 dosage and date
	 * cells, 27 row_color and 28 date. Inserting a column therefore shifts every hard-coded index
	 * in the matchers and the template order in BuildTableData.
	 */
	private static Vector BuildHeader(boolean WebFields)
	{
		Vector head = new Vector();
		if (WebFields == false)
		{
			head.addElement("time");
			head.addElement("name");//studentName
			head.addElement("prname");
			head.addElement("prdosage");//administeredQuantity
			head.addElement("prdosagetype");
			head.addElement("pladministeredtime");
			head.addElement("pladministeredby");
			head.addElement("stgrade");//grade
			head.addElement("stethnic");//ethnicity
			head.addElement("stgender");//gender
			head.addElement("teacher");//location
			head.addElement("stsidno");
			head.addElement("prprescriptionid");
			head.addElement("prscriptuuid");
		}
		else
		{
			head.addElement("schedTime");
			head.addElement("studentName");
			head.addElement("prname");
			head.addElement("Quantity");
			head.addElement("administerQty");
			head.addElement("dosage");
			head.addElement("pladministeredtime");
			head.addElement("pladministeredby");
			head.addElement("stgrade");//grade
			head.addElement("stethnic");//ethnicity
			head.addElement("stgender");//gender
			head.addElement("teacher");//location
			head.addElement("stsidno");
			head.addElement("prprescriptionid");
			head.addElement("prspecialinstructions");//specialInstructions
			head.addElement("prroute");//route
			head.addElement("prdosage");//administeredQuantity
			head.addElement("prdrugtype");//drugType
			head.addElement("prdosageqty");//dosageQuantity
			head.addElement("prdosagetype");//dosageType
			head.addElement("prbegindate");//prBeginDate
			head.addElement("prexpirationdate");//prEndDate
			head.addElement("prdxcode"); //diagnosis
			head.addElement("SchoolName");
			head.addElement("strecnum");//recnum
			head.addElement("prrecnum");//recnum
			head.addElement("prscriptuuid");
			head.addElement("row_color");
			head.addElement("date");
		}
		return head;
	}

	/**
	 * Splits a pipe-separated prtimes value into times. Each piece is scrubbed, an H:mm value gets
	 * a leading zero, and a piece found in the time-code map from heMedicationSystemLogic is
	 * replaced by its mapped value. Input of two characters or fewer yields the single entry PRN.
	 * For example, 9:00|13:30 gives 09:00 and 13:30 when neither is a map key. Empty pieces, as
	 * from ||, stay empty and the matchers skip them.
	 */
	public static Vector SeparateTimes(String time, secAdd sa)
	{
		Vector List = new Vector();
		String delim = "|";
		int stop = 1;
		int start = 0;
		HashMap codeMap = heMedicationSystemLogic.buildTimeCodesMap();

		if (time.length() > 2 && time.contains(delim))
		{
			stop = time.indexOf(delim, start);
			try
			{
				// The loop runs while a delimiter is found after position 0. A string that starts
				// with | finds it at 0, so the loop never runs and the whole text becomes one
				// entry.
				while (stop > 0)
				{
					String temp = StringUtil.scrub(time.substring(start, stop));
					if (temp.length() < 5 && temp.contains(":"))
						temp = "0" + temp;
					if (codeMap.containsKey(temp))
						temp = StringUtil.scrub((String) codeMap.get(temp));
					List.addElement(temp);
					start = stop + 1;
					stop = time.indexOf(delim, start);
				}

				// The text after the last delimiter is the final time and goes through the same
				// padding and code mapping.
				String temp = StringUtil.scrub(time.substring(start));
				if (temp.length() < 5 && temp.contains(":"))
					temp = "0" + temp;
				if (codeMap.containsKey(temp))
					temp = StringUtil.scrub((String) codeMap.get(temp));
				List.addElement(temp);
			}
			catch (Exception e)
			{
				miscLogFile.log(sa.getUserName(), "heDailyMarReportLogic", "Error processing time string into a List Vector.");
				miscLogFile.logStackTrace(sa.getUserName(), "heDailyMarReportLogic", e.getMessage(), e.getStackTrace());
			}
		}
		else if (time.length() > 2 && !time.contains(delim))
		{
			if (time.length() < 5 && time.contains(":"))
				time = "0" + time;
			if (codeMap.containsKey(time))
				time = StringUtil.scrub((String) codeMap.get(time));
			List.addElement(time);
		}
		else
			List.addElement("PRN");

		return List;
	}

	/**
	 * Returns true unconditionally, so every debug-guarded log call in the matchers always writes.
	 */
	private static boolean getDebug()
	{
		return true;
	}

	/**
	 * These three methods return the labels written into the row_color cell, either appended or
	 * placed at position 27: OnTime, NotOnTime and Absent.
	 */
	private static String getAdministeredRowColor()
	{
		return "OnTime";
	}

	private static String getUnknownAdminRowColor()
	{
		return "NotOnTime";
	}

	private static String getAbsentRowColor()
	{
		return "Absent";
	}
}
