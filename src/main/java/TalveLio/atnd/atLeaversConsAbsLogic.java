/*
 * Builds a report table of students whose leave date is on or before an as-of date and who have
 * attendance records on each of their last N instructional days before leaving, and separately
 * returns an ethnic code list. The entry method sends "BuildTableData" requests either to a
 * permission-denied table or to BuildStuList, and sends "BuildEthnic" requests to BuildEthnicTip.
 * BuildStuList queries the students and calls has_consec_abs once per student. It passes the same
 * day cache map on every call, so each year/district/school/date is checked through
 * CheckInstructionalDay only once per request. Every result is a PamsData with a header vector and
 * a vector of row vectors.
 */
package TalveLio.atnd;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atLeaversConsAbsLogic {

	/**
	 * Permissions default to "NA" when the key is absent, which produces the denial table. A
	 * request carrying neither key returns an empty PamsData.
	 */
	public static PamsData atLeaversConsAbsLogic(Connection con, HashMap params, secAdd sa) {

		PamsData result = new PamsData();
		String perm = "NA";
		if (params.containsKey("permissions")) {
			perm = StringUtil.scrub(params.get("permissions").toString());
		}

		if (params.containsKey("BuildTableData")) {

			if (perm.equals("NA")) {
				result = Security(perm, params);
			} else {
				result = BuildStuList(con, params, sa);
			}

		} else if (params.containsKey("BuildEthnic")) {
			result = BuildEthnicTip(params, sa);
		}
		return result;

	}

	/**
	 * Uses the same eleven columns as BuildStuList, so the grid can show the denial message in the
	 * name column of a single otherwise blank row.
	 */
	private static PamsData Security(String perm, HashMap params) {

		PamsData table = new PamsData();

		java.util.Vector head = new java.util.Vector();
		head.addElement("stschool");
		head.addElement("name");
		head.addElement("stsidno");
		head.addElement("stgrade");
		head.addElement("stgender");
		head.addElement("stethnic");
		head.addElement("stedate");
		head.addElement("stldate");
		head.addElement("styear");
		head.addElement("stdistrict");
		head.addElement("recnum");

		java.util.Vector data = new java.util.Vector();
		java.util.Vector row = new java.util.Vector();
		for (int i = 0; i < head.size(); i++) {
			row.addElement("");
		}
		// Index 1 is the name column, so its blank cell is swapped for the message.
		row.remove(1);
		row.add(1, "Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.");
		data.addElement(row);
		table.set_HEADER(head);
		table.set_ROWS(data);

		return table;
	}

	private static PamsData BuildStuList(Connection con, HashMap params, secAdd sa) {

		PamsData table = new PamsData();

		java.util.Vector head = new java.util.Vector();
		head.addElement("stschool");
		head.addElement("name");
		head.addElement("stsidno");
		head.addElement("stgrade");
		head.addElement("stgender");
		head.addElement("stethnic");
		head.addElement("stedate");
		head.addElement("stldate");
		head.addElement("styear");
		head.addElement("stdistrict");
		head.addElement("recnum");

		java.util.Vector data = new java.util.Vector();

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");

		boolean Debug = false;
		// Each filter below is skipped only when its formatted value is exactly two single quotes.
		String Empty = "''";
		String EMPTY_STRING = "";
		PCLDataLink dlink = new PCLDataLink(con);

		if (params.containsKey("Debug")) {
			Debug = true;
		}

		String year = "";
		String district = "";
		String school = "";
		Date asof = null;
		String ActiveDate = "";
		String gender = "";
		String grade = "";
		String ethnic = "";
		String minimumDays = "";

		// If a parameter is missing or fails, the error is logged and the remaining assignments
		// are skipped, so later fields keep their defaults and the query is still built and run.
		try {
			year = StringUtil.scrub(params.get("year").toString());
			district = StringUtil.scrub(params.get("district").toString());
			school = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));

			// A value that is not a Date throws ClassCastException and falls back to today. A
			// missing key yields null, which the next check also turns into today.
			try {
				asof = (Date) params.get("asof");
			} catch (Exception e) {
				asof = new java.util.Date();
			}
			if (asof == null) {
				asof = new java.util.Date();
			}
			ActiveDate = sdf.format(asof);
			minimumDays = StringUtil.scrub(params.get("minDays").toString());

			grade = StringUtil.formatCSV(StringUtil.scrub(params.get("grade").toString()));

			gender = StringUtil.formatCSV(StringUtil.scrub(params.get("gender").toString()));

			ethnic = StringUtil.formatCSV(StringUtil.scrub(params.get("ethnic").toString()));
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "atLeaversConsAbsLogic", "Error loading setup parameters");
			miscLogFile.logStackTrace(sa.getUserName(), "atLeaversConsAbsLogic", e.getMessage(), e.getStackTrace());
		}

		String sql = "select distinct stschool,stsidno,stlname,stfname,stmidname, stgrade,stgender,stethnic,stedate,stldate,recnum from stu0001 where styear ='"
			+ year + "'" + " and stdistrict ='" + district + "'";

		if (!school.equals(Empty)) {
			sql = sql + " and stschool in (" + school + ")";
		}
		if (!grade.equals(Empty)) {
			sql = sql + " and stgrade in (" + grade + ")";
		}
		if (!gender.equals(Empty)) {
			sql = sql + " and stgender in (" + gender + ")";
		}
		if (!ethnic.equals(Empty)) {
			sql = sql + " and stethnic in (" + ethnic + ")";
		}

		// Keeps only students who left on or before the as-of date, ordered by school and then by
		// last, first and middle name.
		sql = sql + " and stldate <='" + ActiveDate + "'" + " order by stschool,stlname,stfname,stmidname";

		miscLogFile.log(sa.getUserName(), "atLeaversConsAbsLogic", "Student Query: " + sql);

		try {
			ResultSet rs = dlink.executeQuery(sql);

			// first() only tests whether any row exists. beforeFirst() then rewinds, because
			// without it the while loop's next() would skip the first student.
			if (rs.first()) {

				// caches instructional-day lookups across students
				HashMap DayMap = new HashMap();

				rs.beforeFirst();
				while (rs.next()) {
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String stgrade = StringUtil.scrub(rs.getString("stgrade"));
					String stgender = StringUtil.scrub(rs.getString("stgender"));
					String stethnic = StringUtil.scrub(rs.getString("stethnic"));
					String edate = StringUtil.scrub(rs.getString("stedate"));

					String ldate = StringUtil.scrub(rs.getString("stldate"));

					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String sidno = StringUtil.scrub(rs.getString("stsidno"));

					String lname = StringUtil.scrub(rs.getString("stlname"));
					String fname = StringUtil.scrub(rs.getString("stfname"));
					String midname = StringUtil.scrub(rs.getString("stmidname"));

					// Gives "Last, First Middle", with a trailing space when the middle name is
					// blank.
					String name = lname + ", " + fname + " " + midname;

					// A student is added only when the check finds attendance records on all of
					// the last minDays instructional days up to the leave date.
					if (has_consec_abs(dlink, minimumDays, DayMap, sidno, year, district, stschool, ldate, sa)) {

						java.util.Vector row = new java.util.Vector();

						row.addElement(stschool);
						row.addElement(name);
						row.addElement(sidno);
						row.addElement(stgrade);
						row.addElement(stgender);
						row.addElement(stethnic);
						row.addElement(StringUtil.scrub(edate));
						row.addElement(StringUtil.scrub(ldate));
						row.addElement(year);
						row.addElement(district);
						row.addElement(recnum);
						data.addElement(row);
					}
				}
			} else {
				// One all-blank row is returned when the query finds no students. If students are
				// found but none qualify, the rows stay empty.
				java.util.Vector row = new java.util.Vector();
				for (int i = 0; i < head.size(); i++) {
					row.addElement("");
				}
				data.addElement(row);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "atLeaversConsAbsLogic", e.getMessage(), e.getStackTrace());
		}
		table.set_HEADER(head);
		table.set_ROWS(data);
		return table;
	}

	// Collects the last Abs instructional days up to the leave date and checks
	// whether the student has an attendance record on each of them.
	private static boolean has_consec_abs(PCLDataLink dlink, String Abs, HashMap DayMap, String sidno, String Year,
			String District, String school, String ldate, secAdd sa) {

		// The cache is keyed by Year+District+school+date and holds "0" for a day to collect and
		// "1" otherwise.
		boolean hasConsecAbs = false;
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Vector DayListV = new java.util.Vector(1, 1);
		java.util.Calendar cal = java.util.Calendar.getInstance();
		CheckInstructionalDay chkDay = new CheckInstructionalDay(dlink.getConnection());

		// Expects ldate as yyyy-MM-dd, for example "2023-03-15" gives year 2023, month index 2 and
		// day 15. A shorter string throws here, and the caller's catch then logs it and stops
		// processing the remaining students.
		int year = Integer.parseInt(ldate.substring(0, 4));
		int month = 0;

		// Converts the two-digit month to Calendar's zero-based month. Any unrecognized value
		// falls back to January.
		if (ldate.substring(5, 7).equals("01")) {
			month = 0;
		} else if (ldate.substring(5, 7).equals("02")) {
			month = 1;
		} else if (ldate.substring(5, 7).equals("03")) {
			month = 2;
		} else if (ldate.substring(5, 7).equals("04")) {
			month = 3;
		} else if (ldate.substring(5, 7).equals("05")) {
			month = 4;
		} else if (ldate.substring(5, 7).equals("06")) {
			month = 5;
		} else if (ldate.substring(5, 7).equals("07")) {
			month = 6;
		} else if (ldate.substring(5, 7).equals("08")) {
			month = 7;
		} else if (ldate.substring(5, 7).equals("09")) {
			month = 8;
		} else if (ldate.substring(5, 7).equals("10")) {
			month = 9;
		} else if (ldate.substring(5, 7).equals("11")) {
			month = 10;
		} else if (ldate.substring(5, 7).equals("12")) {
			month = 11;
		} else {
			month = 0;
		}

		int day = Integer.parseInt(ldate.substring(8, 10));
		cal.set(year, month, day);

		int numOfDays = 0;
		try {
			// A blank or non-numeric minimum leaves 0, so the loop never runs, the list stays
			// empty and the result is false.
			numOfDays = Integer.parseInt(Abs);
		} catch (NumberFormatException nfe) {
		}

		// Walks back one day at a time, starting with the leave date itself. It stops after N
		// collected days or once one year back is reached. For example, with N=3, a leave date of
		// 2023-03-15 and the 14th not collected, the list becomes 15, 13 and 12.
		java.util.Calendar limit = (java.util.Calendar) cal.clone();
		limit.add(java.util.Calendar.YEAR, -1);
		while (DayListV.size() < numOfDays && cal.after(limit)) {
			java.util.Date myDay = cal.getTime();
			try {
				String testdate = sdf3.format(myDay);

				if (DayMap.containsKey(Year + District + school + testdate)) {
					if (DayMap.get(Year + District + school + testdate).toString().equals("0")) {
						DayListV.add("'" + sdf3.format(myDay) + "'");
					}
				} else {
					// A checkDay result of 0 marks the day for collection. Both outcomes are
					// cached for later students at the same school.
					if (chkDay.checkDay(myDay, school, District, Year) == 0) {
						DayListV.add("'" + sdf3.format(myDay) + "'");
						DayMap.put(Year + District + school + testdate, "0");
					} else {
						DayMap.put(Year + District + school + testdate, "1");
					}
				}
			} catch (Exception ee) {
			}
			// This step sits outside the try, so a day whose check throws is skipped uncached
			// while the walk still moves back.
			cal.add(java.util.Calendar.DAY_OF_MONTH, -1);
		}

		if (!DayListV.isEmpty()) {

			// Vector.toString gives "['2023-03-15', '2023-03-13']". Stripping the brackets leaves
			// a comma-separated list of quoted dates for the IN clause.
			String DayList = DayListV.toString();
			DayList = DayList.substring(1, DayList.length() - 1);

			// Counts the student's attendance rows on the collected dates, excluding code 14.
			// HAVING returns a group only when the distinct dates reach numOfDays, so if the
			// one-year limit stopped the walk with fewer than N days, no row can come back.
			String sql = "select count(*) as total,atsidno from attendance where atrecdate in (" + DayList + ")"
				+ " and atsidno ='" + sidno + "'" + " and atdistrict = '" + District + "' " + " and atcocd !='14'"
					+ " GROUP BY atsidno ";

	        sql = sql + " HAVING COUNT(DISTINCT atrecdate) >='"
					+ numOfDays + "'";

			try {
				ResultSet rs = dlink.executeQuery(sql, false);
				String total;

				if (rs.first()) {

					// String.valueOf turns a null column into "null", which is treated as zero.
					total = String.valueOf(rs.getString("total")).trim();
					if (total.equals("null")) {
						total = "0";
					}

					if (Integer.parseInt(total) > 0) {

						hasConsecAbs = true;
					}

				}
			} catch (Exception sqle) {
				miscLogFile.logStackTrace(sa.getUserName(), "atLeaversConsAbsLogic", sqle.getMessage(), sqle.getStackTrace());
			}
		}
		return hasConsecAbs;
	}

	/**
	 * Returns a one-column table whose single row holds the year's ethnic setup rows as one cell.
	 * On error that row is left empty.
	 */
	private static PamsData BuildEthnicTip(HashMap params, secAdd sa) {

		PamsData result = new PamsData();

		java.util.Vector head = new java.util.Vector();
		head.addElement("ethnic");

		java.util.Vector data = new java.util.Vector();
		java.util.Vector row = new java.util.Vector();
		try {

			String year = StringUtil.scrub(params.get("year").toString());

			com.belbetec.PamsDataTypes.Types.PamsData eth = SetupValue.getEthnic(year);

			row.addElement(eth.get_ROWS());
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "atLeaversConsAbsLogic", e.getMessage(), e.getStackTrace());
		}
		data.addElement(row);
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;

	}

}
