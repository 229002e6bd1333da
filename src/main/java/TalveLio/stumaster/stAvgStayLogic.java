/*
 * Builds a student length-of-stay report from the stu0001 table, either as one summary row per
 * school or as one row per student. Both paths read filters and a date window from the parameter
 * map, query students whose stay overlaps that window, and count days per student with numDays.
 * numDays steps backward a day at a time through CheckInstructionalDay. The per-school path
 * divides the total days by the student count and wraps its rows under a "Main" header. Every
 * query runs through runQuery, and each caller closes the statement afterwards.
 */
package TalveLio.stumaster;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stAvgStayLogic {

	/**
	 * Only the mode value is read here. Any mode containing "UPDATE" gives the per-student list.
	 * Every other mode, including an empty one, gives the per-school summary.
	 */
	public static PamsData getData (Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		String mode = StringUtil.scrub((String) param.get("mode"));

		if (mode.contains("UPDATE")) {
			result = getList (con, param, sa);
		} else {
			result = getSchData (con, param, sa);
		}

		return result;
	}

	/**
	 * Returns a PamsData whose only row is the inner table. That table has one row per school:
	 * code, sponsor name, student count and the integer average of days counted.
	 */
	private static PamsData getSchData(Connection con, HashMap param, secAdd sa) {
		PamsData reportPD = new PamsData();
		PamsData mainPD = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


		final String _TITLE = "<stAvgStayLogic> ";
		final String _EMPTY = "''";

		String year = "";
		String dist = "";

		// The two-quote string marks "no filter". A filter clause is added only when formatCSV
		// returns something else. If reading or formatting a parameter throws, the filter falls
		// back to this marker.
		String schList = _EMPTY;
		String gradeList = _EMPTY;
		String genderList = _EMPTY;
		String ethnicList = _EMPTY;
		Date fromDate = new Date();
		Date toDate = new Date();

		// A missing parameter makes toString throw, so year and district fall back to the
		// session's current year and district.
		try {
			year = param.get("year").toString();
		} catch (Exception e) { year = sa.getCurrentYear(); }
		try {
			dist = param.get("district").toString();
		} catch (Exception e) { dist = sa.getDistrict(); }
		try {
			schList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) { schList = _EMPTY; }
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e) { gradeList = _EMPTY; }
		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e) { genderList = _EMPTY; }
		try {
			ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e) { ethnicList = _EMPTY; }
		// Each date defaults to the current time when it is absent or is not a Date.
		try {
			if (param.get("fromDate") != null) fromDate = (Date) param.get("fromDate");
		} catch (Exception e) { fromDate = new Date(); }
		try {
			if (param.get("toDate") != null) toDate = (Date) param.get("toDate");
		} catch (Exception e) { toDate = new Date(); }

		// Set the headers for the Report
		Vector headersV = new Vector(1,1);
		headersV.add("stschool");
		headersV.add("stschname");
		headersV.add("stunumber");
		headersV.add("avglength");
		mainPD.set_HEADER(headersV);

		// Create the SQL statement for the retrieve of Student data
		String sql = "SELECT DISTINCT stschool, stsidno, stedate, stldate FROM stu0001 WHERE styear = ? " +
	    			 "AND stdistrict = ? ";
		Vector sqlArgs = new Vector(1,1);
		sqlArgs.add(year);
		sqlArgs.add(dist);
		// Only year and district are bound as parameters. The filter lists are placed into the IN
		// clauses exactly as formatCSV returned them.
		if (!schList.equals(_EMPTY))
			sql = sql + "AND stschool IN (" + schList + ") ";
		if (!gradeList.equals(_EMPTY))
			sql = sql + "AND stgrade IN (" + gradeList + ") ";
		if (!genderList.equals(_EMPTY))
			sql = sql + "AND stgender IN (" + genderList + ") ";
		if (!ethnicList.equals(_EMPTY))
			sql = sql + "AND stethnic IN (" + ethnicList + ") ";
		// A student is kept if their leave date falls within the window or is null, and their
		// entry date is null or on or before the window end.
		sql = sql + "AND ((stldate >= '" + sdf.format(fromDate) + "' " +
				    "AND stldate <= '" + sdf.format(toDate) + "') " +
				    "OR stldate IS NULL) ";
		sql = sql + "AND (stedate IS NULL OR stedate <= '" + sdf.format(toDate) + "') ";
		sql = sql + "ORDER BY stschool";

		ResultSet rs = null;
		int stuCount = 0;
		int daysCount = 0;
		String defaultDays = "";
		boolean isStu = false;
		try {
			rs = runQuery(con, sql, sqlArgs);
			// rs.first seeds tempSch with the first school, and beforeFirst rewinds so the loop
			// also counts that first row. Both calls need the scrollable result set that runQuery
			// opens. An empty result adds no rows.
			if (rs.first()) {
				String tempSch = StringUtil.scrub(rs.getString("stschool"));
				rs.beforeFirst();
				while (rs.next()) {
					String school = StringUtil.scrub(rs.getString("stschool"));
					String edate = StringUtil.scrub(rs.getString("stedate"));
					String ldate = StringUtil.scrub(rs.getString("stldate"));
					// isStu is false here, so numDays always counts the days. The empty
					// defaultDays is never parsed on this path.
					String days = numDays(con, year, dist, edate, ldate, school, defaultDays, fromDate, toDate, isStu);
					// Rows arrive ordered by stschool, so a change of school means the previous
					// school's group is finished. Its row is written, and the counters restart
					// with the current student.
					if (tempSch.equals(school)) {
						stuCount++;
						daysCount = daysCount + Integer.parseInt(days);
					} else {
						Vector rowV = new Vector(1,1);
						rowV.add(tempSch);
						rowV.add(getSchoolName(con, year, dist, tempSch));
						rowV.add(String.valueOf(stuCount));
						// The average is integer division. For example, 3 students with 100 total
						// days gives 33.
						int total = daysCount / stuCount;
						rowV.add(String.valueOf(total));
						stuCount = 1;
						daysCount = Integer.parseInt(days);
						tempSch = school;
						mainPD.addRow(rowV);
					}
				}
				// The loop writes a school's row only when the next school appears, so the last
				// group is written here.
				Vector rowV = new Vector(1,1);
				rowV.add(tempSch);
				rowV.add(getSchoolName(con, year, dist, tempSch));
				rowV.add(String.valueOf(stuCount));
				int total = daysCount / stuCount;
				rowV.add(String.valueOf(total));
				mainPD.addRow(rowV);
			}

		} catch (Exception e)
		{
			miscLogFile.logStackTrace("", _TITLE, "Error in ResultSet", e.getStackTrace());
		}
		// Closing the statement that runQuery created also releases its result set.
		if (rs != null) {
			try { rs.getStatement().close(); } catch (SQLException e) {}
		}

		Vector rHeaders = new Vector(1,1);
		rHeaders.addElement("Main");
		reportPD.set_HEADER(rHeaders);
		reportPD.get_ROWS().addElement(mainPD);

		return reportPD;
	}

	/**
	 * Clamps the student's stay to the window, then counts days backward from the clamped end.
	 * Returns the count as a string.
	 */
	private static String numDays(Connection con, String year, String dist, String edate, String ldate, String school, String defaultDays, Date fromDate, Date toDate, boolean isStu) {
		CheckInstructionalDay gid = new CheckInstructionalDay (con);
		String value = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		int days = 0;

		// A database date such as 2020-08-15 is rearranged to 08/15/2020 for the Date(String)
		// constructor. An empty entry date uses the window start, and an empty leave date uses the
		// window end.
		if (!edate.equals("")) {
			edate = edate.substring(5, 7) + "/" + edate.substring(8,10) + "/" + edate.substring(0,4);
		} else {
			edate = sdf.format(fromDate);
		}

		if (!ldate.equals("")) {
			ldate = ldate.substring(5, 7) + "/" + ldate.substring(8,10) + "/" + ldate.substring(0,4);
		} else {
			ldate = sdf.format(toDate);
		}

		Date stuEdate = new Date(edate);
		Date stuLdate = new Date(ldate);

		long stime = 0;
		long etime = 0;
		// stime is the later of the entry date and fromDate. etime is the earlier of the leave
		// date and toDate.
		if (stuEdate.after(fromDate)) {
			stime = stuEdate.getTime();
		} else {
			stime = fromDate.getTime();
		}
		if (stuLdate.after(toDate)) {
			etime = toDate.getTime();
		} else {
			etime = stuLdate.getTime();
		}

		// Days are counted if the stay starts strictly after the window start, or ends strictly
		// before the window end, or isStu is false. Otherwise the student covers the whole window,
		// and the precomputed defaultDays is used.
		if ((!stuEdate.equals(fromDate) && !stuEdate.before(fromDate)) ||
			(!stuLdate.equals(toDate) && !stuLdate.after(toDate)) ||
			!isStu) {

			int oneday = 86400000;
			days = 0;
			long testtime = etime;
			// Each outer pass steps back at least one day, keeps stepping while checkDay returns a
			// positive value, and then counts one. For example, from Friday to Monday with
			// checkDay always returning 0, the passes start at Fri, Thu, Wed, Tue and Mon, so days
			// is 5.
			while (testtime >= stime) {
				int check = 1;
				while (check > 0) {
					testtime = testtime - oneday;
					Date tdate = new Date(testtime);
					check = gid.checkDay(tdate, school, dist, year);
				}
				days++;
			}
		} else {
			// This parse throws if defaultDays is empty, which is why getList computes it before
			// any row is read.
			days = Integer.parseInt(defaultDays);
		}
		value = String.valueOf(days).trim();
		return (value);
	}


	/**
	 * Uses the same backward stepping as numDays over the whole window from fromDate to toDate.
	 * This gives the count shared by every student enrolled across the full window.
	 */
	private static String defaultDays(Connection con, String year, String district, String school, Date fromDate, Date toDate) {
		String value = "";
		Date edate = fromDate;
		Date ldate = toDate;

		long stime = 0;
		long etime = 0;
		stime = edate.getTime();
		etime = ldate.getTime();
		int oneday = 86400000;
		int days = 0;
		long testtime = etime;
		while (testtime >= stime) {
			int check = 1;
			while (check > 0) {
				testtime = testtime - oneday;
				Date tdate = new Date(testtime);
				CheckInstructionalDay gid = new CheckInstructionalDay (con);
				check = gid.checkDay(tdate, school, district, year);
			}
		days++;
		}
		value = String.valueOf(days).trim();
		return (value);
	}


	/**
	 * Returns one row per student: name, grade, gender, ethnicity, age, entry and leave dates, and
	 * days counted.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdflocal = new SimpleDateFormat("MM/dd/yyyy");

		final String _TITLE = "<stAvgStayLogic> ";
		final String _EMPTY = "''";

		String year = "";
		String dist = "";

		String school = "";
		String gradeList = _EMPTY;
		String genderList = _EMPTY;
		String ethnicList = _EMPTY;
		String defaultDays = "";
		Date fromDate = new Date();
		Date toDate = new Date();

		try {
			year = param.get("year").toString();
		} catch (Exception e) { year = sa.getCurrentYear(); }
		try {
			dist = param.get("district").toString();
		} catch (Exception e) { dist = sa.getDistrict(); }
		try {
			school = StringUtil.scrub((String) param.get("school"));
		} catch (Exception e) { school = ""; }
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception e) { gradeList = _EMPTY; }
		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e) { genderList = _EMPTY; }
		try {
			ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e) { ethnicList = _EMPTY; }
		try {
			if (param.get("fromDate") != null) fromDate = (Date) param.get("fromDate");
		} catch (Exception e) { fromDate = new Date(); }
		try {
			if (param.get("toDate") != null) toDate = (Date) param.get("toDate");
		} catch (Exception e) { toDate = new Date(); }

		// Computed once for the requested school. numDays uses it for every student whose stay
		// spans the whole window.
		defaultDays = defaultDays(con, year, dist, school, fromDate, toDate);

		// Set the headers for the Report
		Vector headersV = new Vector(1,1);
		headersV.add("stschool");
		headersV.add("stuname");
		headersV.add("stsidno");
		headersV.add("stgrade");
		headersV.add("stgender");
		headersV.add("stethnic");
		headersV.add("stage");
		headersV.add("stedate");
		headersV.add("stldate");
		headersV.add("days");
		pd.set_HEADER(headersV);

		// Create the SQL statement for the retrieve of Student data
		String sql = "SELECT DISTINCT stschool, stlname, stfname, stmidname, stsidno, stgrade, stgender, stethnic, stedate, stldate, stbirthdate " +
					 "FROM stu0001 " +
					 "WHERE styear = ? AND stdistrict = ? " +
					 "AND ((stldate >= '" + sdf.format(fromDate) + "' " +
					 "AND stldate <= '" + sdf.format(toDate) + "') " +
					 "OR stldate IS NULL) " +
					 "AND (stedate IS NULL OR stedate <= '" + sdf.format(toDate) + "') ";

		Vector sqlArgs = new Vector(1,1);
		sqlArgs.add(year);
		sqlArgs.add(dist);
		// A single school is bound as a third parameter, so it must be added to sqlArgs right
		// after year and district.
		if (!school.equals("")) {
			sql = sql + "AND stschool = ? ";
			sqlArgs.add(school);
		}
		if (!gradeList.equals(_EMPTY))
			sql = sql + " AND stgrade IN (" + gradeList + ") ";
		if (!genderList.equals(_EMPTY))
			sql = sql + " AND stgender IN (" + genderList + ") ";
		if (!ethnicList.equals(_EMPTY))
			sql = sql + " AND stethnic IN (" + ethnicList + ") ";
		sql = sql + "ORDER BY stschool, stlname, stfname, stmidname";

		ResultSet rs = null;
		boolean isStu = true;
		String days = "";
		try {
			rs = runQuery(con, sql, sqlArgs);
			// rs.last returns false on an empty result, so no rows are added. beforeFirst then
			// rewinds to the start for the loop.
			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String lname = StringUtil.scrub(rs.getString("stlname"));
					String fname = StringUtil.scrub(rs.getString("stfname"));
					String mname = StringUtil.scrub(rs.getString("stmidname"));
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String gender = StringUtil.scrub(rs.getString("stgender"));
					String ethnic = StringUtil.scrub(rs.getString("stethnic"));
					String edate = StringUtil.scrub(rs.getString("stedate"));
					String ldate = StringUtil.scrub(rs.getString("stldate"));
					String bdate = StringUtil.scrub(rs.getString("stbirthdate"));

					String stuname = lname + ", " + fname + " " + mname;

					Vector rowV = new Vector(1,1);
					rowV.addElement(stschool);
					rowV.addElement(stuname);
					rowV.addElement(sidno);
					rowV.addElement(grade);
					rowV.addElement(gender);
					rowV.addElement(ethnic);
					PCLAgeCalc ageCalc = new PCLAgeCalc (com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(bdate));

					String age = String.valueOf(ageCalc.getAge());
					rowV.addElement(age);
					rowV.addElement(edate);
					rowV.addElement(ldate);

					// isStu is true here, so students enrolled through the full window get
					// defaultDays. The day checks use the school from the parameters, not the
					// row's stschool.
					days = numDays(con, year, dist, edate, ldate, school, defaultDays, fromDate, toDate, isStu);
					rowV.addElement(days);

					pd.addRow(rowV);
				}
			}

		} catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error at : " + e.toString(), e.getStackTrace());
		}
		if (rs != null) {
			try { rs.getStatement().close(); } catch (SQLException e) {}
		}

		return pd;
	}

	/**
	 * Returns the first matching sponsor name for the year, district and school code. Returns an
	 * empty string if there is no match or the query fails.
	 */
	private static String getSchoolName(Connection con, String year, String dist, String name) {
		PCLDataLink dlink = new PCLDataLink(con);
		String schName = "";
		String sql = "SELECT spname " +
					 "FROM sponsor " +
					 "WHERE spyear = ? " +
					 "AND spdistrict = ? " +
					 "AND spschool = ? " +
					 "LIMIT 1";
		Vector sqlArgs = new Vector(1,1);
		sqlArgs.add(year);
		sqlArgs.add(dist);
		sqlArgs.add(name);
		try {
			ResultSet rs = runQuery(con, sql, sqlArgs);
			if (rs.first()) {
				schName = StringUtil.scrub(rs.getString("spname"));
			}
			rs.getStatement().close();
		}
		catch (Exception e) {}
		return schName;
	}

	/**
	 * Binds every argument as a string in order, to placeholders 1, 2 and so on. The result set is
	 * scrollable so callers can use first, last and beforeFirst. The caller must close the
	 * statement.
	 */
	private static ResultSet runQuery(Connection con, String sql, Vector args) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < args.size(); i++) {
			ps.setString(i + 1, (String) args.get(i));
		}
		return ps.executeQuery();
	}

	/**
	 * Parses a yyyy-MM-dd string. If parsing fails, it prints the stack trace and returns the
	 * current time.
	 */
	private static Date stringToDate(String tmpdate) {
		Date newdate = new Date();
		try {
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        newdate = sdf.parse(tmpdate);
		}
		catch (Exception pars) {
			pars.printStackTrace();
		}
		return newdate;
	}

}
