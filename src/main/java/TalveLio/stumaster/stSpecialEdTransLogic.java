/*
 * Builds special-education transportation reports from student records. There are three reports:
 * per-school counts of transport codes and stops, a list of the students behind one count cell,
 * and a legend of the code and stop tables. getData picks one of the three from the keys in the
 * request map. The count path reads the allowed codes and stops from manReader tables and the
 * schools from SetupValue and the sponsor table. It then splits each student's code strings into
 * PamsBucket tallies keyed like trans plus code, which addTransTable and addStopTable turn into
 * table rows. All SQL runs through executeQuery, whose bound values must follow placeholder order,
 * and each caller closes the statement.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetCalender;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls, so every request reloads its code,
 * stop and school lists.
 */
public class stSpecialEdTransLogic {

	/**
	 * Dispatches on which keys are present, not on their values. A TransLegend key wins over mode,
	 * and a request with neither gets the count report. The PCLDataLink made here is only used on
	 * the count path.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		if (param.containsKey("TransLegend")) {
			pd = buildTransLegend(sa);
		} else if (param.containsKey("mode")) {
			pd = getList(con, param, sa);
		} else {
			pd = getCount(con, dlink, param, sa);
		}
		return pd;
	}

	/**
	 * Returns a PamsData whose two rows are themselves tables, trans codes first and then stops.
	 * Each table has one row per sponsor school, an Other row and a Total row. Failures in each
	 * stage are caught and logged, so a partly filled report comes back instead of an exception.
	 */
	private static PamsData getCount(Connection con, PCLDataLink dlink, HashMap param, secAdd sa) {

		boolean debug = true;

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// The two-character literal '' marks an unset filter; every SQL builder below compares
		// against it to decide whether to add an IN clause.
		String EMPTY = "''";
		String year = EMPTY;
		String dist = EMPTY;
		String schoolList = EMPTY;
		String gradeList = EMPTY;
		String genderList = EMPTY;
		String ethnicList = EMPTY;
		Date asOfDate = new Date();
		String prog = (String) param.get("prog");

		String sql = "", transValue = "", stopValue = "", schValue = "";

		if (debug)
			System.out.println("Starting getCount");
		// Each fallback to the secAdd value applies only when the cast throws; a missing key gives
		// null without any exception.
		try {
			year = (String) param.get("year");
		} catch (Exception error) {
			year = sa.getCurrentYear();
		}

		try {
			dist = (String) param.get("district");
		} catch (Exception error) {
			dist = sa.getDistrict();
		}

		// formatCSV turns the request value into a list for an IN clause; any exception leaves
		// EMPTY, so that filter is simply dropped from the SQL.
		try {
			schoolList = StringUtil.formatCSV(param.get("school").toString());
		} catch (Exception error) {
			schoolList = EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} catch (Exception error) {
			gradeList = EMPTY;
		}
		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception error) {
			genderList = EMPTY;
		}
		try {
			ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception error) {
			ethnicList = EMPTY;
		}
		try {
			asOfDate = (Date) param.get("asofdate");
		} catch (Exception error) {
			asOfDate = new Date();
		}
		// Schools set up for the district and year
		PamsData schMap = getSchools(dlink, param, sa);
		// Codes and stops are parsed only for students whose school is in this setup list; other
		// students still add to their bucket's total.
		Vector schMapV = new Vector(1, 1);
		try {
			schMap.beforeFirst();
			while (schMap.next()) {
				schValue = schMap.getString("schools");
				schMapV.add(schValue);
			}

		} catch (Exception e) {
		}

		// School map table data
		PamsData reportPD = new PamsData(), schPD = new PamsData(), transPD = new PamsData();
		HashMap bucketMap = new HashMap();

		// Trans map table data
		PamsData transMap = new PamsData();
		// The code values, in table order, decide which tokens are counted and the column order of
		// the trans table.
		Vector transV = new Vector(1, 1);
		manReader mr = new manReader();
		transMap = mr.getPamsData("specialtransportcodes");
		try {
			while (transMap.next()) {
				transValue = transMap.getString("value");
				transV.add(transValue);
			}
		} catch (Exception e) {
		}

		// Stop map table data
		PamsData stopPD = new PamsData(), stopMap = new PamsData();
		// The stop values play the same role for the stop table: only listed stops are counted,
		// and their order sets the columns.
		Vector stopV = new Vector(1, 1);
		manReader mrs = new manReader();
		stopMap = mrs.getPamsData("specialtransportstop");
		try {
			while (stopMap.next()) {
				stopValue = stopMap.getString("value");
				stopV.add(stopValue);
			}
		} catch (Exception e) {
		}

		// Build up the schoolPD
		String asOfDateStr = sdf.format(asOfDate);

		// Joins sponsor with stu0001 for the year and district and groups by the sponsor columns,
		// so each sponsor school appears once. enroll counts that school's students active on the
		// as-of date, meaning entry on or before it and leave after it or blank. The date is
		// compared as an MM/dd/yyyy literal.
		String schSql = "SELECT spschool, spname, spyear, spdistrict, "
				+ "(SELECT count(*) FROM stu0001 as a WHERE a.styear = spyear " + "AND a.stdistrict = spdistrict "
				+ "AND a.stschool = spschool " + "AND (a.stldate > '" + asOfDateStr + "' OR a.stldate IS NULL) "
				+ "AND (a.stedate <= '" + asOfDateStr + "' OR a.stedate IS NULL)) AS enroll "
				+ "FROM sponsor, stu0001 " + "WHERE spyear = ? " + "AND styear = ? "
				+ "AND spdistrict = ? " + "AND stdistrict = ? ";
		// Values are bound in placeholder order: year, year, district, district; any added
		// placeholder must keep this order.
		Vector schSqlParams = new Vector(1, 1);
		schSqlParams.addElement(year);
		schSqlParams.addElement(year);
		schSqlParams.addElement(dist);
		schSqlParams.addElement(dist);

		// The school list is applied to both the student and sponsor school columns, and only when
		// a list was given.
		if (!schoolList.equals(EMPTY)) {
			schSql += "AND stschool IN (" + schoolList + ") " + "AND spschool IN (" + schoolList + ") ";
		}

		schSql += "GROUP BY spschool, spname, spyear, spdistrict " + "ORDER BY spschool, spname";

		if (debug)
			System.out.println("<<Sponsor sql>>  " + schSql);
		try {
			ResultSet rs = executeQuery(con, schSql, schSqlParams);
			Vector headerV = new Vector();
			headerV.addElement("school");
			headerV.addElement("name");
			headerV.addElement("enroll");
			schPD.set_HEADER(headerV);
			while (rs.next()) {
				String school = StringUtil.scrub(rs.getString("spschool"));
				String name = StringUtil.scrub(rs.getString("spname"));
				String enroll = StringUtil.scrub(rs.getString("enroll"));

				// Every sponsor school gets an empty bucket before any student is read, so a
				// student's school either finds its own bucket or falls to other.
				PamsBucket bucket = new PamsBucket();
				bucketMap.put(school, bucket);

				Vector rowV = new Vector(1, 1);
				rowV.addElement(school);
				rowV.addElement(name);
				rowV.addElement(enroll);
				schPD.addRow(rowV);
			}
			rs.getStatement().close();

			// The Other row uses ? as its school code. getList reads ? as schools missing from
			// sponsor, so listing from this row shows those students.
			PamsBucket bucket = new PamsBucket();
			bucketMap.put("other", bucket);

			Vector rowV = new Vector(1, 1);
			rowV.addElement("?");
			rowV.addElement("Other");
			rowV.addElement("");
			schPD.addRow(rowV);

		} catch (Exception e) {
			System.out.println("Cannot create School bucket");
		}

		// startDate for cal
		String schoolStart = sdf.format(asOfDate);
		PamsData cal = getStartSchoolDates(con, param, sa);
		try {
			if (cal.first()) {
				schoolStart = sdf.format((Date) cal.getObject("startDate"));
				miscLogFile.log(sa.getUserName(), prog, "schoolStart = " + schoolStart);
			} else {
				miscLogFile.log(sa.getUserName(), prog, "No Cal Found!");
			}
		} catch (Exception error) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, error.getMessage(), error.getStackTrace());
		}

		// Start building SQL
		sql = "";
		// Selects students active on the as-of date for the year and district who have a trans
		// code or a stop. Ordering by name and id keeps one student's rows next to each other.
		sql = "SELECT stdistrict, stschool, stlname, stfname, stmidname, stsuffix, stsidno, "
				+ "stgrade, stgender, stethnic, stspecialtranscode, stspecialtransstop " + "FROM stu0001 "
				+ "WHERE styear = ? " + "AND stdistrict = ? ";
		Vector sqlParams = new Vector(1, 1);
		sqlParams.addElement(year);
		sqlParams.addElement(dist);
		if (!schoolList.equals(EMPTY))
			sql += "AND stschool IN (" + schoolList + ") ";
		if (!gradeList.equals(EMPTY))
			sql += "AND stgrade IN (" + gradeList + ") ";
		if (!genderList.equals(EMPTY))
			sql += "AND stgender IN (" + genderList + ") ";
		if (!ethnicList.equals(EMPTY))
			sql += "AND stethnic IN (" + ethnicList + ") ";
		sql += "AND (stspecialtranscode IS NOT NULL OR " + "stspecialtransstop IS NOT NULL) ";
		sql += "AND (stedate <= '" + asOfDateStr + "' OR stedate IS NULL) " + "AND (stldate > '" + asOfDateStr
				+ "' OR stldate IS NULL) ";
		sql += "ORDER BY stdistrict, stschool, stlname, stfname, stmidname, stsuffix, stsidno";

		if (debug)
			System.out.println("<<stSpecialEdTrans sql>>" + sql);

		// Holds the id of the last student counted under stopstu. A student adds to transstu or
		// stopstu only when its id differs from this value, and only the stop branches update it.
		ResultSet rs = null;
		String prevSid = "";
		try {
			// beforeFirst works here because executeQuery asks for a scroll-insensitive result
			// set.
			rs = executeQuery(con, sql, sqlParams);
			rs.beforeFirst();
			while (rs.next()) {
				studentRecord stuRecord = new studentRecord();
				stuRecord.setStdistrict(rs.getString("stdistrict"));
				stuRecord.setStschool(rs.getString("stschool"));
				stuRecord.setStlname(rs.getString("stlname"));
				stuRecord.setStfname(rs.getString("stfname"));
				stuRecord.setStmidname(rs.getString("stmidname"));
				stuRecord.setStsuffix(rs.getString("stsuffix"));
				stuRecord.setStsidno(rs.getString("stsidno"));
				stuRecord.setStgrade(rs.getString("stgrade"));
				stuRecord.setStgender(rs.getString("stgender"));
				stuRecord.setStethnic(rs.getString("stethnic"));
				stuRecord.setStspecialtranscode(rs.getString("stspecialtranscode"));
				stuRecord.setStspecialtransstop(rs.getString("stspecialtransstop"));

				String stsch = StringUtil.scrub(stuRecord.getStschool());

				// A null code string becomes a single space, which fails the length checks and the
				// table lookups below, so such a student adds only to total.
				String transCStr = StringUtil.scrub(stuRecord.getStspecialtranscode());
				if (transCStr == null)
					transCStr = " ";

				String stopCStr = StringUtil.scrub(stuRecord.getStspecialtransstop());
				if (stopCStr == null)
					stopCStr = " ";

				// Would normally be a problem, but we initialized the bucketMap
				// with each school and all school not
				// matching are assumed 'other'
				PamsBucket bucket = (PamsBucket) bucketMap.get(stsch);
				if (bucket == null)
					bucket = (PamsBucket) bucketMap.get("other");

				// Per-student sets, so a code repeated in one student's string is tallied once
				// under trans plus code and once under transtotal.
				HashMap transCList = new HashMap();
				HashMap stopCList = new HashMap();

				if (schMapV.contains(stsch)) {
					String transC = "";

					// Peels tokens off the front while more than two characters remain, splitting
					// on a comma first and on a space otherwise. The leftover token is handled
					// after the loop. Example: A,B,C yields A, then B, leaving C; C has length 1,
					// which ends the loop.
					while (transCStr.length() > 2) {

						try {
							if (transCStr.indexOf(",") >= 0) {
								transC = transCStr.substring(0, transCStr.indexOf(","));
								transCStr = transCStr.replaceFirst(transC + ",", "");
							} else if (transCStr.indexOf(" ") >= 0) {
								transC = transCStr.substring(0, transCStr.indexOf(" "));
								transCStr = transCStr.replaceFirst(transC + " ", "");
							} else {
								break;
							}
							// Only tokens found in the code table count, each adding one to its
							// own key and one to transtotal.
							if (!transC.equals("") && transV.contains(transC)) {
								if (transCList.get(transC) == null) {
									transCList.put(transC, transC);
									bucket.add("trans" + transC);
									bucket.add("transtotal");
								}
							}
						} catch (Exception error) {
						}
					}

					// The final token is the only place transstu is added. A student therefore
					// counts there when its last code is in the table and its id differs from
					// prevSid.
					if (!transCStr.equals("") && transV.contains(transCStr)) {
						if (!prevSid.equals(stuRecord.getStsidno()))
							bucket.add("transstu");
						if (transCList.get(transCStr) == null) {
							transCList.put(transCStr, transCStr);
							bucket.add("trans" + transCStr);
							bucket.add("transtotal");
						}
					}
					String stopC = "";

					// Stops split on commas only; a string with no comma goes straight to the
					// leftover check below. Example: X,Y gives X inside the loop and Y after it.
					while (stopCStr.length() > 2) {
						if (stopCStr.indexOf(",") < 0)
							break;
						stopC = stopCStr.substring(0, stopCStr.indexOf(","));
						stopCStr = stopCStr.replaceFirst(stopC + ",", "");
						if (!stopC.equals("") && stopV.contains(stopC)) {
							// The first listed stop of a new student adds stopstu once and records
							// the id, so later stops of the same student skip it.
							if (!prevSid.equals(stuRecord.getStsidno())) {
								bucket.add("stopstu");
								prevSid = stuRecord.getStsidno();
							}
							if (stopCList.get(stopC) == null) {
								stopCList.put(stopC, stopC);
								bucket.add("stop" + stopC);
								bucket.add("stoptotal");
							}
						}
					}

					if (!stopCStr.equals("") && stopV.contains(stopCStr)) {
						if (!prevSid.equals(stuRecord.getStsidno())) {
							bucket.add("stopstu");
							prevSid = stuRecord.getStsidno();
						}
						if (stopCList.get(stopCStr) == null) {
							stopCList.put(stopCStr, stopCStr);
							bucket.add("stop" + stopCStr);
							bucket.add("stoptotal");
						}
					}
				}
				// Every fetched row adds to total, whether or not its school is in the setup list
				// or any code matched.
				bucket.add("total");
			}

			// Total bucket to tally the counts of every school

			Iterator bucketIterator = bucketMap.keySet().iterator();

			// Sums every bucket, including other, key by key into this bucket, so the Total rows
			// cover all schools.
			PamsBucket totalBucket = new PamsBucket();

			while (bucketIterator.hasNext()) {
				String school = bucketIterator.next().toString();
				PamsBucket bucket = (PamsBucket) bucketMap.get(school);
				HashMap bucketHM = bucket.getMainHashMap();
				Iterator bucketI = bucketHM.keySet().iterator();
				while (bucketI.hasNext()) {
					String title = bucketI.next().toString();
					totalBucket.setCount(title, totalBucket.getCount(title) + bucket.getCount(title));
				}
			}

			// Headers are trans or stop plus the code, the same strings used as bucket keys, so
			// header order and count order both follow the table order.
			transPD.set_HEADER(getTHeaders(transV));
			stopPD.set_HEADER(getSHeaders(stopV));

			// Walks the school table built above. The ? row finds no bucket under that key and
			// takes the other bucket.
			while (schPD.next()) {
				String schB = schPD.getString("school");
				PamsBucket bucket = (PamsBucket) bucketMap.get(schB);
				if (bucket == null)
					bucket = (PamsBucket) bucketMap.get("other");
				transPD.addRow(addTransTable(bucket, schPD, transV, "trans", prog, sa.getUserName()));
				stopPD.addRow(addStopTable(bucket, schPD, stopV, "stop", prog, sa.getUserName()));
			}

			// Add total row to trans and stop
			transPD.addRow(addTransTable(totalBucket, schPD, transV, "transtotal", prog, sa.getUserName()));
			// Total rows pass a type containing total, which blanks school and enroll, labels the
			// row Total and still keeps the trans or stop prefix.
			stopPD.addRow(addStopTable(totalBucket, schPD, stopV, "stoptotal", prog, sa.getUserName()));

		} catch (Exception error) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, error.getMessage(), error.getStackTrace());
		} finally {
			// This close covers the student query; the sponsor query's statement was already
			// closed after its loop.
			try {
				if (rs != null)
					rs.getStatement().close();
			} catch (SQLException e) {
			}
		}

		// The report's rows are the two tables themselves, trans first, under these two headers.
		Vector rHeaders = new Vector(1, 1);
		rHeaders.addElement("Trans Codes");
		rHeaders.addElement("Trans Stops");
		reportPD.set_HEADER(rHeaders);
		reportPD.get_ROWS().addElement(transPD);
		reportPD.get_ROWS().addElement(stopPD);

		return reportPD;
	}

	/**
	 * Builds one row: school, trimmed name, enroll, then the count under prefix plus each code in
	 * transV, then the prefix plus stu count. The prefix is trans whenever type contains trans,
	 * which covers both trans and transtotal. Zero counts print as blanks through fixZeros.
	 */
	private static Vector addTransTable(PamsBucket bucket, PamsData schPD, Vector transV, String type, String prog,
			String userName) {
		Vector rowV = new Vector(1, 1);
		String prefix = "";
		if (type.contains("trans"))
			prefix = "trans";

		try {
			String school = "", name = "", enroll = "";
			if (type.contains("total")) {
				school = "";
				name = "Total";
				enroll = "";
			} else {
				school = schPD.getString("school");
				name = schPD.getString("name");
				name = (name != null ? name.trim() : "");
				enroll = schPD.getString("enroll");
			}

			String siteName = name;
			siteName = siteName.trim();

			rowV.addElement(school);
			rowV.addElement(siteName);
			rowV.addElement(enroll);

			// With codes A and B, the row becomes school, name, enroll, then the counts under
			// transA, transB and transstu.
			for (int i = 0; i < transV.size(); i++) {
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + transV.elementAt(i)))));
			}

			rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "stu"))));
		} catch (Exception error) {
			miscLogFile.logStackTrace(userName, prog, error.getMessage(), error.getStackTrace());
		}
		return rowV;
	}

	/**
	 * Same as addTransTable but with the stop prefix and stopstu as the last cell. An exception
	 * while reading schPD is logged, and the row is returned as far as it was built.
	 */
	private static Vector addStopTable(PamsBucket bucket, PamsData schPD, Vector stopV, String type, String prog,
			String userName) {
		Vector rowV = new Vector(1, 1);
		String prefix = "";
		if (type.contains("stop"))
			prefix = "stop";

		try {
			String school = "", name = "", enroll = "";
			if (type.contains("total")) {
				school = "";
				name = "Total";
				enroll = "";
			} else {
				school = schPD.getString("school");
				name = schPD.getString("name");
				name = (name != null ? name.trim() : "");
				enroll = schPD.getString("enroll");
			}

			String siteName = name;
			siteName = siteName.trim();

			rowV.addElement(school);
			rowV.addElement(siteName);
			rowV.addElement(enroll);

			for (int i = 0; i < stopV.size(); i++) {
				rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + stopV.elementAt(i)))));
			}

			rowV.addElement(fixZeros(Integer.toString(bucket.getCount(prefix + "stu"))));
		} catch (Exception error) {
			miscLogFile.logStackTrace(userName, prog, error.getMessage(), error.getStackTrace());
		}
		return rowV;
	}

	/**
	 * Blank code values are left out of the headers; transstu always ends the list.
	 */
	private static Vector getTHeaders(Vector transV) {
		Vector headerV = new Vector(1, 1);
		headerV.addElement("school");
		headerV.addElement("name");
		headerV.addElement("enroll");

		try {
			for (int i = 0; i < transV.size(); i++) {
				if (!transV.elementAt(i).toString().trim().equals("")) {
					String code = transV.elementAt(i).toString();
					code = "trans" + code;
					headerV.addElement(code);
				}
			}
		} catch (Exception e) {
			System.out.println("<Cannot put transV into headers");
		}
		headerV.addElement("transstu");

		return headerV;
	}

	/**
	 * Same layout as getTHeaders, with the stop prefix and stopstu last.
	 */
	private static Vector getSHeaders(Vector stopV) {
		Vector headerV = new Vector(1, 1);
		headerV.addElement("school");
		headerV.addElement("name");
		headerV.addElement("enroll");
		for (int i = 0; i < stopV.size(); i++) {
			if (!stopV.elementAt(i).toString().trim().equals("")) {
				String code = stopV.elementAt(i).toString();
				code = "stop" + code;
				headerV.addElement(code);
			}
		}
		headerV.addElement("stopstu");
		return headerV;
	}

	/**
	 * Blanks 0 and NaN so that empty cells print instead of zeros; any other string is returned
	 * unchanged.
	 */
	private static String fixZeros(String data) {
		if (data.equals("0"))
			data = "";
		if (data.equals("NaN"))
			data = "";
		return data;
	}

	/**
	 * Lists the students behind one cell of the count report. grid names the chosen table (Codes
	 * or Stop) and column names the header. A not-null filter plus a substring test on the code
	 * string decide which students are shown. Unlike getCount, this method gives no fallback for
	 * its request values.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData listData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		PamsData transMap = new PamsData();
		Vector transV = new Vector(1, 1);
		String transValue = "";
		manReader mr = new manReader();
		transMap = mr.getPamsData("specialtransportcodes");
		try {
			while (transMap.next()) {
				transValue = transMap.getString("value");
				transV.add(transValue);
			}
		} catch (Exception e) {
		}
		// Stop map table data
		PamsData stopMap = new PamsData();
		Vector stopV = new Vector(1, 1);
		String stopValue = "";
		manReader mrs = new manReader();
		stopMap = mrs.getPamsData("specialtransportstop");
		try {
			while (stopMap.next()) {
				stopValue = stopMap.getString("value");
				stopV.add(stopValue);
			}
		} catch (Exception e) {
		}

		// Schools set up for the district and year
		PamsData schMap = getSchools(dlink, param, sa);
		Vector schMapV = new Vector(1, 1);
		String schValue = "";
		try {
			schMap.beforeFirst();
			while (schMap.next()) {
				schValue = schMap.getString("schools");
				schMapV.add(schValue);
			}
		} catch (Exception e) {
		}

		Vector headerV = new Vector(1, 1);
		headerV.addElement("stschool");
		headerV.addElement("stuname");
		headerV.addElement("stsidno");
		headerV.addElement("stgrade");
		headerV.addElement("stgender");
		headerV.addElement("stethnic");
		headerV.addElement("stspecialtranscode");
		headerV.addElement("stspecialtransstop");

		listData.set_HEADER(headerV);

		// These keys must be present, since toString and format need non-null values.
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		// The school list comes from the schools key, while the single school chosen for the list
		// comes from school.
		String schools = StringUtil.formatCSV((String) param.get("schools"));
		String grades = StringUtil.formatCSV((String) param.get("grade"));
		String genders = StringUtil.formatCSV((String) param.get("gender"));
		String ethnics = StringUtil.formatCSV((String) param.get("ethnic"));
		Date asOfDate = (Date) param.get("asofdate");
		String asOfDateStr = sdf.format(asOfDate);
		String column = param.get("column").toString();
		String grid = param.get("grid").toString();
		String prog = (String) param.get("prog");
		String EMPTY = "''", school = "", searchField = "";
		searchField = getSearchField(column);

		String schoolStart = asOfDateStr;

		String sql = "";
		sql = "SELECT stdistrict, stschool, stsidno, stlname, stfname, stmidname, stsuffix, stgrade, stgender, "
				+ "stethnic, stspecialtranscode, stspecialtransstop FROM stu0001 " + "WHERE styear = ?"
				+ " AND " + "stdistrict = ? ";
		Vector sqlParams = new Vector(1, 1);
		sqlParams.addElement(year);
		sqlParams.addElement(district);
		if (!grades.equals(EMPTY))
			sql = sql + "AND stgrade IN (" + grades + ") ";
		if (!genders.equals(EMPTY))
			sql = sql + "AND stgender IN (" + genders + ") ";
		if (!ethnics.equals(EMPTY))
			sql = sql + "AND stethnic IN (" + ethnics + ") ";
		sql = sql + "AND (stedate <= '" + asOfDateStr + "' OR stedate IS NULL) " + "AND (stldate > '" + asOfDateStr
				+ "' OR stldate IS NULL) ";
		// grid chooses the not-null test: Codes keeps students with a trans code and Stop keeps
		// students with a stop. A grid naming both applies both.
		if (grid.contains("Codes"))
			sql = sql + "AND stspecialtranscode IS NOT NULL ";
		if (grid.contains("Stop"))
			sql = sql + "AND stspecialtransstop IS NOT NULL ";

		try {
			school = (String) param.get("school");
		} catch (Exception error) {
			school = "";
		}

		try {
			school = param.get("school").toString();
		} catch (Exception error2) {
			school = "";
		}

		// A specific school is bound as a parameter. ? instead selects students whose school is
		// absent from sponsor for the year and district, matching the Other row in getCount.
		if (!school.equals("")) {
			if (!school.equals("?")) {
				sql += "AND stschool = ? ";
				sqlParams.addElement(school);
			} else {
				// School not matching list from sponsor file for specified
				// district and year
				sql += "AND stschool NOT IN (SELECT spschool FROM sponsor " + "WHERE spyear = ? "
						+ "AND spdistrict = ?) ";
				sqlParams.addElement(year);
				sqlParams.addElement(district);
			}
		}

		// With no single school, the school list applies. When that list contains 700, the query
		// also takes students at schools missing from sponsor.
		if (school.equals("")) {
			if (schools.contains("700")) {
				sql += "AND (stschool IN (" + schools + ") OR " + "stschool NOT IN ("
						+ "SELECT spschool FROM sponsor " + "WHERE spyear = ? "
						+ "AND spdistrict = ?)) ";
				sqlParams.addElement(year);
				sqlParams.addElement(district);
			} else
				sql += "AND stschool IN (" + schools + ") ";
		}
		sql += "ORDER BY stschool, stlname, stfname, stmidname, stsidno, stgrade";

		System.out.println("<< GetList sql >> " + sql);
		try {
			ResultSet rs = executeQuery(con, sql, sqlParams);

			while (rs.next()) {
				boolean display = true;

				studentRecord stuRecord = new studentRecord();
				stuRecord.setStschool(rs.getString("stschool"));
				stuRecord.setStlname(rs.getString("stlname"));
				stuRecord.setStfname(rs.getString("stfname"));
				stuRecord.setStmidname(rs.getString("stmidname"));
				stuRecord.setStsuffix(rs.getString("stsuffix"));
				stuRecord.setStsidno(rs.getString("stsidno"));
				stuRecord.setStgrade(rs.getString("stgrade"));
				stuRecord.setStgender(rs.getString("stgender"));
				stuRecord.setStethnic(rs.getString("stethnic"));
				stuRecord.setStspecialtranscode(rs.getString("stspecialtranscode"));
				stuRecord.setStspecialtransstop(rs.getString("stspecialtransstop"));

				String transCStr = StringUtil.scrub(stuRecord.getStspecialtranscode());
				if (transCStr == null)
					transCStr = " ";

				String stopCStr = StringUtil.scrub(stuRecord.getStspecialtransstop());
				if (stopCStr == null)
					stopCStr = " ";

				String transC = "", stopC = "";

				String transstu = "transstu";
				String stopstu = "stopstu";

				// For a code column such as transA, the prefix is removed and the student is shown
				// only if the code string contains A as a substring. The transstu column shows
				// every student the SQL returned. column is overwritten here, so later rows test
				// the already stripped value.
				if (grid.contains("Codes")) {
					if (!column.equals(transstu)) {
						column = column.replaceFirst("trans", "");
						if (!transCStr.contains(column))
							display = false;
					}
					// The chosen grid's string keeps its single-space placeholder when null, while
					// the other string comes straight from scrub.
					transC = transCStr;
					stopC = StringUtil.scrub(stuRecord.getStspecialtransstop());
				}

				if (grid.contains("Stop")) {
					if (!column.equals(stopstu)) {
						column = column.replaceFirst("stop", "");
						if (!stopCStr.contains(column))
							display = false;
					}
					stopC = stopCStr;
					transC = StringUtil.scrub(stuRecord.getStspecialtranscode());
				}

				if (display) {
					Vector rowV = new Vector(1, 1);
					rowV.addElement(stuRecord.getStschool());
					rowV.addElement(stuRecord.getFullName());
					rowV.addElement(stuRecord.getStsidno());
					rowV.addElement(stuRecord.getStgrade());
					rowV.addElement(stuRecord.getStgender());
					rowV.addElement(stuRecord.getStethnic());
					rowV.addElement(transC);
					rowV.addElement(stopC);
					listData.addRow(rowV);
				}
			}
			// The statement is closed only after a full read. Any exception is swallowed, and the
			// rows gathered so far are returned.
			rs.getStatement().close();
		} catch (Exception error) {
		}

		return listData;
	}

	/**
	 * Prepares a scroll-insensitive, read-only statement and binds every value as a string,
	 * 1-based in vector order, passing null through. The caller owns the statement and closes it
	 * through rs.getStatement().
	 */
	private static ResultSet executeQuery(Connection con, String sql, Vector values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.size(); i++) {
			Object value = values.elementAt(i);
			ps.setString(i + 1, value == null ? null : value.toString());
		}
		return ps.executeQuery();
	}

	/**
	 * Asks miscGetCalender for the calendar of the fixed school 700 in the request's district and
	 * year, with an empty grade. getCount reads the first row's startDate from it.
	 */
	private static PamsData getStartSchoolDates(Connection con, HashMap param, secAdd sa) {

		HashMap calParam = new HashMap();
		calParam.put("school", "700");
		calParam.put("district", (String) param.get("district"));
		calParam.put("year", (String) param.get("year"));
		calParam.put("grade", "");
		String prog = (String) param.get("prog");

		PamsData cal = miscGetCalender.getCal(con, calParam, sa);

		return cal;
	}

	/**
	 * Returns SetupValue's school list for the request year and district; callers read its schools
	 * column into a vector.
	 */
	private static PamsData getSchools(PCLDataLink dlink, HashMap param, secAdd sa) {
		String year = (String) param.get("year");
		String district = (String) param.get("district");

		PamsData pd = SetupValue.getSchools(dlink, sa, year, district);

		return pd;
	}

	/**
	 * Returns a not-null condition for the transstu or stopstu column and an empty string for any
	 * other column.
	 */
	private static String getSearchField(String column) {
		String searchField = "";

		String transstu = "transstu";
		String stopstu = "stopstu";
		if (column.startsWith("trans")) {
			if (column.equals(transstu))
				searchField = "(stspecialtranscode IS NOT NULL) ";
		}
		if (column.startsWith("stop")) {
			if (column.equals(stopstu))
				searchField = "(stspecialtransstop IS NOT NULL) ";
		}

		return searchField;
	}

	/**
	 * Makes a two-section table that uses the code table's header. The sections are: a label row,
	 * every code row, three blank rows, a label row, every stop row. Calling first() and then a
	 * do-while keeps the first row of each table. An empty code table skips its section and is
	 * logged; an empty stop table only prints a message.
	 */
	public static PamsData buildTransLegend(secAdd add) {
		PamsData tableData = new PamsData();
		manReader mr = new manReader();
		PamsData tCode = mr.getPamsData("specialtransportcodes");
		PamsData tStop = mr.getPamsData("specialtransportstop");
		PamsData tmpData = new PamsData();

		tableData.set_HEADER(tCode.get_HEADER());

		Vector data = new Vector();

		try {
			if (tCode.first()) {
				Vector tV = new Vector();
				tV.addElement("");
				tV.addElement("Transport Codes");
				data.addElement(tV);
				do {
					data.addElement(tCode.getRow());
				} while (tCode.next());
			} else
				miscLogFile.log(add.getUserName(), "stSpecialEdTransLogic",
						" no first element in specialtransportcode data");
		} catch (Exception error) {
			System.out.println(" Error trying to add the Transport Codes to the legend print.");
			error.printStackTrace();
		}
		try {
			if (tStop.first()) {
				Vector sV = new Vector();
				sV.addElement("");
				sV.addElement("");
				data.addElement(sV);
				// The same blank vector is added three times, so the three rows share one object.
				data.addElement(sV);
				data.addElement(sV);
				sV = new Vector();
				sV.addElement("");
				sV.addElement("Transport Stops");
				data.addElement(sV);
				do {
					data.addElement(tStop.getRow());
				} while (tStop.next());
			} else
				System.out.println(" no first element in Transport Stops data");
		} catch (Exception error) {
			System.out.println(" Error trying to add the Transport Stops to the legend print.");
			error.printStackTrace();
		}

		tableData.set_ROWS(data);

		return tableData;
	}

	/**
	 * Reads every description from the code table into a local vector and returns the table after
	 * walking it, its cursor past the last row.
	 */
	private static PamsData getTransCodes(secAdd sa) {
		PamsData transMap = new PamsData();
		Vector transD = new Vector(1, 1);
		String transDesc = "";

		manReader mr = new manReader();
		transMap = mr.getPamsData("specialtransportcodes");
		try {
			while (transMap.next()) {
				transDesc = transMap.getString("description");
				transD.add(transDesc);
			}
		} catch (Exception e) {
		}
		return transMap;
	}

	/**
	 * Does the same for the stop table: walks the descriptions and returns the table with its
	 * cursor past the last row.
	 */
	private static PamsData getTransStop(secAdd sa) {
		PamsData transMap = new PamsData();
		Vector transSD = new Vector(1, 1);
		String transSDesc = "";

		manReader mr = new manReader();
		transMap = mr.getPamsData("specialtransportstop");
		try {
			while (transMap.next()) {
				transSDesc = transMap.getString("description");
				transSD.add(transSDesc);
			}
		} catch (Exception e) {
		}

		return transMap;
	}

}
