/*
 * Builds an out-of-zone report for one year and district from student rows joined to their OOZ
 * code-store records. getCounts either returns the school list (when a "mode" key is present) or
 * runs startProcess. startProcess tallies each record into per-school PamsBucket counters and
 * turns them into three grids, To School, From School and School To School, each ending with a
 * summed Total row. getList is the drill-down: given the grid name and column key picked from that
 * report, it reruns the same join and filters and keeps only the matching students. Both build SQL
 * by appending clauses and pushing bind values into a Vector in the same order as the
 * placeholders, for runQuery.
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
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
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
 * Holds no fields; every method is static and all state lives in locals passed between them.
 */
public class stOutOfZoneCountLogic {

	/**
	 * Returns either the plain school list or the three-grid report; only the presence of the
	 * "mode" key decides which, not its value.
	 */
	public static PamsData getCounts(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("mode")) {
			pd = getSchools(dlink, param, sa);
		} else {
			pd = startProcess(con, dlink, param, sa);
		}
		return pd;
	}
	
	/**
	 * Always true, so startProcess always prints its assembled SQL to standard out.
	 */
	private static boolean getDebug() {
		return true;
	}

	/**
	 * Reads filters from param, loads the OOZ code list and the known schools, and creates one
	 * bucket per sponsor school plus "other". It then runs the filtered join and counts each
	 * record on the to side (its csschool) and the from side (its csrefsite). Finally it turns the
	 * buckets into three grids plus total rows, wrapped in one PamsData.
	 */
	private static PamsData startProcess(Connection con, PCLDataLink dlink,
			HashMap param, secAdd sa) {
		HashMap prefsP = new HashMap();
		// A formatted filter list equal to this two-quote string is treated as "no filter", and
		// its IN clause is skipped.
		String EMPTY = "''";
		String year = "";
		String dist = "";
		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String ethnicList = "";
		Date startDate = new Date();
		Date endDate = new Date();
		boolean activeOnly = false;
		Date asOfDate = new Date();
		String oozList = "";
		String prog = (String) param.get("prog");
		String sqlcstype = "OOZ";
		String oozVector = "";
		String oozValue = "";
		String schValue = "";
		miscLogFile.log(sa.getUserName(), prog, "Starting process...");
		
		try {
			year = (String) param.get("year");
			dist = (String) param.get("district");
			schoolList = StringUtil.formatCSV((String) param.get("school"));
			// Each optional parameter is read in its own try, so a missing or badly typed value
			// leaves its default without stopping the others.
			try {
				gradeList = StringUtil
						.formatCSV((String) param.get("grades"));
			} catch (Exception e) {
				// do nothing
			}

			try {
				genderList = StringUtil.formatCSV((String) param
						.get("genders"));
			} catch (Exception e) {
				// do nothing
			}

			try {
				ethnicList = StringUtil.formatCSV((String) param
						.get("ethnics"));
			} catch (Exception e) {
				// do nothing
			}

			try {
				startDate = (Date) param.get("startdate");
			} catch (Exception e) {
				// do nothing
			}

			try {
				endDate = (Date) param.get("enddate");
			} catch (Exception e) {
				// do nothing
			}

			try {
				// A missing "active" key unboxes null and throws, which is caught, so activeOnly
				// stays false.
				activeOnly = (Boolean) param.get("active");
			} catch (Exception e) {
				// do nothing
			}

			try {
				asOfDate = (Date) param.get("asofdate");
			} catch (Exception e) {
				asOfDate = new Date();
			}
			// Casting a missing key's null value does not throw, so this check is what falls back
			// to today's date.
			if (asOfDate == null) {
				asOfDate = new Date();
			}
			try {
				oozList = StringUtil.formatCSV((String) param
						.get("oozcodes"));
			} catch (Exception e) {
				// do nothing
			}

		} catch (Exception e) {
			System.out.println("error in param get");
		}

		// schMapV holds the codes from the "schools" column; later a csschool or csrefsite counts
		// as a known school only if it is in this list.
		PamsData schMap = getSchools(dlink, param, sa);
		Vector schMapV = new Vector(1, 1);
		try {
			schMap.beforeFirst();
			while (schMap.next()) {
				schValue = schMap.getString("schools");
				schMapV.add(schValue);
			}
		} catch (Exception e) {
			// leave blank
		}

		PamsData reportPD = new PamsData();
		PamsData schPD = new PamsData();
		PamsData toSchPD = new PamsData();
		PamsData fromSchPD = new PamsData();
		PamsData stsPD = new PamsData();

		PamsData oozMap = new PamsData();

		HashMap bucketMap = new HashMap();
		Vector oozV = new Vector(1, 1);

		manReader mr = new manReader();
		// oozV holds the "value" column of the configured OOZ codes; any code outside this list is
		// tallied as "other".
		oozMap = mr.getPamsData("oozcodes");

		try {
			while (oozMap.next()) {
				oozValue = oozMap.getString("value");
				oozV.add(oozValue);
			}
		} catch (Exception e) {
			// leave empty
		}

		Vector schArgs = new Vector(1, 1);
		// Each sponsor school gets its own bucket keyed by its scrubbed code. The ORDER BY is
		// appended only with the district clause, so with no district the rows come back in
		// database order.
		String schSql = "select spschool, spname from sponsor where spyear = ? ";
		schArgs.addElement(year);
		if (!schoolList.equals(EMPTY)) {
			schSql += "and spschool in (" + schoolList + ")  ";
		}
		if (!dist.equals("")) {
			schSql += "and spdistrict = ? order by spschool";
			schArgs.addElement(dist);
		}
		try {
			String school = "";
			String name = "";
			PamsBucket bucket = new PamsBucket();
			Vector rowV = new Vector(1, 1);
			ResultSet rs = runQuery(con, schSql, schArgs);
			Vector headerV = new Vector();
			headerV.addElement("school");
			headerV.addElement("name");
			schPD.set_HEADER(headerV);
			while (rs.next()) {
				school = StringUtil.scrub(rs.getString("spschool"));
				name = StringUtil.scrub(rs.getString("spname"));

				bucket = new PamsBucket();
				// Keys are the scrubbed codes, so later lookups by scrubbed csschool or csrefsite
				// find the same bucket.
				bucketMap.put(school, bucket);
				rowV = new Vector(1, 1);
				rowV.addElement(school);
				rowV.addElement(name);
				schPD.addRow(rowV);
			}
			rs.getStatement().close();
			// The "other" bucket and its "?" row are added after the loop, so "?" is always the
			// last school row; getList later receives "?" as the school for that row.
			bucket = new PamsBucket();
			bucketMap.put("other", bucket);
			rowV = new Vector(1, 1);
			rowV.addElement("?");
			rowV.addElement("Other");
			schPD.addRow(rowV);
		} catch (Exception e) {
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String asOfDateStr = sdf.format(asOfDate);
		String startDateStr = sdf.format(startDate);
		String endDateStr = sdf.format(endDate);

		String schoolStart = asOfDateStr;
		// getStartSchoolDates fetches the calendar for the fixed school "700"; its start date is
		// only logged here, or "No Cal Found!" is logged when there is none.
		PamsData cal = getStartSchoolDates(con, param, sa);
		try {
			if (cal.first()) {
				schoolStart = sdf.format((Date) cal.getObject("startDate"));
				miscLogFile.log(sa.getUserName(), prog,
						"schoolStart = " + schoolStart);
			} else {
				miscLogFile.log(sa.getUserName(), prog, "No Cal Found!");
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, e
					.getMessage(), e.getStackTrace());
		}

		String sql = "";

		Vector sqlArgs = new Vector(1, 1);
		// cstype is fixed to OOZ, and the join pairs a student with the code records of the same
		// id and year; year and district are the first two bind values, in that order.
		sql = "SELECT stu0001.recnum as sturecnum, stdistrict, stschool, stsidno, stlname, stfname, stmidname, stsuffix, stgrade, stgender, stethnic, csschool, csbegintype, csrefsite, cscode, csbegindate, csenddate"
				+ " FROM stu0001, codestore" + " WHERE styear = ?"
				+ " AND "
				+ "stdistrict = ?"
			    + " AND cstype = '" + sqlcstype + "' "
			    + "AND stsidno = cssidno and styear = csyear ";
		sqlArgs.addElement(year);
		sqlArgs.addElement(dist);

		// Filter the School
		if (!schoolList.equals(EMPTY)) {
			// A record is kept when either its csschool or its csrefsite is in the list, so both
			// the to side and the from side of a selected school are counted.
			sql += "AND (csschool IN (" + schoolList + ") OR csrefsite IN ("
					+ schoolList + ")) ";
		}

		// Filter the Grades
		if (!gradeList.equals(EMPTY)) {
			sql += "AND stgrade IN (" + gradeList + ") ";
		}

		// Filter the Genders
		if (!genderList.equals(EMPTY)) {
			sql += "AND stgender IN (" + genderList + ") ";
		}

		// Filter the Ethnics
		if (!ethnicList.equals(EMPTY)) {
			sql += "AND stethnic IN (" + ethnicList + ") ";
		}

		// Filter the ooz codes
		if (!oozList.equals(EMPTY)) {
			sql += "AND cscode IN (" + oozList + ") ";
		}

		// Sets the time
		sql += "AND (DATE '" + startDateStr + "', DATE '" + endDateStr + "') "
				+ "OVERLAPS " + "(csbegindate, CASE WHEN csenddate IS NULL "
				+ "THEN current_date " + "ELSE csenddate END) ";

		// The OVERLAPS clause above keeps code records whose span from begin to end overlaps the
		// requested start..end range; a record with no end date counts as running to current_date.
		// Only with activeOnly must the student also have no leave date or one after the as-of
		// date.
		if (activeOnly) {
			sql += "AND (stldate > '" + asOfDateStr + "' " + "OR stldate IS NULL) ";
		}

		// Only these bind values exist; every other filter is concatenated into the text, so
		// sqlArgs holds just year and district.
		sql += "ORDER BY stdistrict, stschool, stlname, stfname, stmidname, stsuffix, stsidno";

		if (getDebug()) {
			System.out.println("<<stOutOfZoneCountLogic >>  " + sql);
		}

		try {
			// Each joined row is one code record and is tallied once on the to side and once on
			// the from side.
			ResultSet rs = runQuery(con, sql, sqlArgs);
			while (rs.next()) {
				boolean count = true;
				PamsBucket bucket;
				studentRecord stuRecord = new studentRecord();
				codeStoreRecord codeS = new codeStoreRecord();
				stuRecord.setStdistrict(rs.getString("stdistrict"));
				String stuSch = StringUtil.scrub(rs.getString("stschool"));
				stuRecord.setStschool(stuSch);
				stuRecord.setStlname(rs.getString("stlname"));
				stuRecord.setStfname(rs.getString("stfname"));
				stuRecord.setStmidname(rs.getString("stmidname"));
				stuRecord.setStsuffix(rs.getString("stsuffix"));
				stuRecord.setStsidno(rs.getString("stsidno"));
				stuRecord.setStgrade(rs.getString("stgrade"));
				stuRecord.setStgender(rs.getString("stgender"));
				stuRecord.setStethnic(rs.getString("stethnic"));
				stuRecord.setRecnum(rs.getString("sturecnum"));

				codeS.setCscode(rs.getString("cscode"));
				codeS.setCsschool(rs.getString("csschool"));
				codeS.setCsrefsite(rs.getString("csrefsite"));
				codeS.setCsbegindate(rs.getString("csbegindate"));
				codeS.setCsenddate(rs.getString("csenddate"));

				String csSch = StringUtil.scrub(codeS.getCsschool());
				String csCode = StringUtil.scrub(codeS.getCscode());
				// Null codes and refsites become a single space, so the equals and contains calls
				// below never throw and such records fall into "other".
				if (csCode == null) {
					csCode = " ";
				}
				String csRef = StringUtil.scrub(codeS.getCsrefsite());
				if (csRef == null) {
					csRef = " ";
				}
				// A csschool with no bucket (not a sponsor school, or blank) is tallied in the
				// "other" bucket.
				bucket = (PamsBucket) bucketMap.get(csSch);
				if (bucket == null) {
					bucket = (PamsBucket) bucketMap.get("other");
				}

				// These maps are created fresh for every row, so each null check below sees an
				// empty map and always passes; each counter is bumped at most once per row.
				HashMap codesList = new HashMap();
				HashMap fromList = new HashMap();
				HashMap stsList = new HashMap();
				// To information
				if (schMapV.contains(csSch)) {
					// Reached only when csschool is in schMapV. Example: csschool A, code C in
					// oozV, refsite B adds toC, tototal, stsB and ststotal to A's bucket. A blank
					// or unlisted code adds toother, tototal, stsother and ststotal instead.
					if (csCode.equals("") ) {
						bucket.add("toother");
						bucket.add("tototal");
						bucket.add("stsother");
						bucket.add("ststotal");
					} else {
						if (oozV.contains(csCode)) {
							if (codesList.get(csCode)==null){
								codesList.put(csCode, csCode);
								bucket.add("to" + csCode);
								bucket.add("tototal");
							}
							
							if (stsList.get(csRef)==null){
								stsList.put(csRef, csRef);
								bucket.add("sts" + csRef);
								bucket.add("ststotal");
							}
						}else {
							bucket.add("toother");
							bucket.add("tototal");
							bucket.add("stsother");
							bucket.add("ststotal");						
						}
					
					}
				}

				// From information
				bucket = (PamsBucket) bucketMap.get(csRef);
				// The from bucket is looked up by csrefsite with no fallback, so a refsite without
				// a bucket is not counted on the from side. Continuing the example, B's bucket
				// gets fromC and fromtotal.
				if (bucket != null) {
					if (schMapV.contains(csRef)) {
						if (csCode.equals("")){
							bucket.add("fromother");
							bucket.add("fromtotal");
						} else {
							if (oozV.contains(csCode)) {
								if (fromList.get(csCode) == null){
									fromList.put(csCode, csCode);
									bucket.add("from" + csCode);
									bucket.add("fromtotal");
								}
							}else {
								bucket.add("fromother");
								bucket.add("fromtotal");
							}
						}
					}

					// "total" is bumped for every row whose refsite has a bucket, even when that
					// refsite is not in schMapV.
					bucket.add("total");
				}				
			}
			rs.getStatement().close();

			// Sum every school's counts into the total row
			Iterator bucketIterator = bucketMap.keySet().iterator();
			// totalBucket sums every key over all buckets, "other" included; if A has toC 2 and B
			// has toC 3, the total toC is 5.
			PamsBucket totalBucket = new PamsBucket();

			while (bucketIterator.hasNext()) {
				HashMap bucketHM;
				Iterator bucketI;

				String school = bucketIterator.next().toString();
				PamsBucket bucket = (PamsBucket) bucketMap.get(school);
				bucketHM = bucket.getMainHashMap();

				for (bucketI = bucketHM.keySet().iterator(); bucketI.hasNext();) {
					String title = bucketI.next().toString();
					totalBucket.setCount(title, (totalBucket.getCount(title) + bucket
							.getCount(title)));
				}
			}

			// The to and from headers come from manReader's code list, while the sts header has
			// one column per school in schMap.
			toSchPD.set_HEADER(getToHeaders());
			fromSchPD.set_HEADER(getFromHeaders());
			stsPD.set_HEADER(getSTSHeaders(schMap));

			// One row per school in schPD order, ending with the "?" Other row; the "?" lookup
			// finds nothing and so uses the "other" bucket. The same bucket feeds all three grids.
			while (schPD.next()) {
				String schB = schPD.getString("school");
				PamsBucket bucket = (PamsBucket) bucketMap.get(schB);
				if (bucket == null) {
					bucket = (PamsBucket) bucketMap.get("other");
				}
				toSchPD.addRow(addTable(bucket, schPD, oozMap, "to", year,
						prog, sa.getUserName()));
				fromSchPD.addRow(addTable(bucket, schPD, oozMap, "from",
						year, prog, sa.getUserName()));
				stsPD.addRow(addTable(bucket, schPD, schMap, "sts", year,
						prog, sa.getUserName()));
			}
			// The type contains "total", so addTable writes a blank school and the name "Total"
			// for this row.
			toSchPD.addRow(addTable(totalBucket, schPD, oozMap, "tototal",
					year, prog, sa.getUserName()));
			fromSchPD.addRow(addTable(totalBucket, schPD, oozMap,
					"fromtotal", year, prog, sa.getUserName()));
			stsPD.addRow(addTable(totalBucket, schPD, schMap, "ststotal",
					year, prog, sa.getUserName()));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, e
					.getMessage(), e.getStackTrace());
		}

		// Each grid becomes one row of the outer PamsData; the header names are the grid strings
		// that getList compares against.
		Vector reportHeadersV = new Vector(1, 1);
		reportHeadersV.addElement("To School");
		reportHeadersV.addElement("From School");
		reportHeadersV.addElement("School To School");
		reportPD.set_HEADER(reportHeadersV);
		reportPD.get_ROWS().addElement(toSchPD);
		reportPD.get_ROWS().addElement(fromSchPD);
		reportPD.get_ROWS().addElement(stsPD);

		return reportPD;
	}

	/**
	 * Builds one grid row: the school and name, then one count per code in map, then other and
	 * total. Zero counts are shown blank. sts types are passed to addSTSTable.
	 */
	private static Vector addTable(PamsBucket bucket, PamsData schPD, PamsData map,
			String type, String year, String prog, String userName) {
		Vector rowV = new Vector(1, 1);
		String prefix = "";
		
		// The from check must come after the to check, because "fromtotal" also contains "to";
		// this order leaves its prefix as "from".
		if (type.contains("to")) {
			prefix = "to";
		}
		if (type.contains("from")) {
			prefix = "from";
		}

		// "ststotal" also contains "to", so this return must happen before the prefix is used.
		if (type.contains("sts")) {
			return addSTSTable(bucket, schPD, map, type, year, prog, userName);
		}

		Vector value = new Vector(1, 1);
		String mapValue = "";
		
		try {
			// Rewinds map first, because startProcess has already walked oozMap to its end and
			// each call needs every code.
			map.beforeFirst();
			while (map.next()) {
				// has to be value
				// this gets all the ooz codes
				mapValue = map.getString("value");
				value.add(mapValue);
			}
		} catch (Exception e) {
			// ignore for now
		}
		try {
			String school = "";
			String name = "";

			// Total rows use a blank school and the label "Total"; other rows read the current
			// schPD row, so schPD must already be positioned on it.
			if (type.contains("total")) {
				school = "";
				name = "Total";
			} else {
				school = schPD.getString("school");

				name = schPD.getString("name");
				name = (name != null) ? name.trim() : "";
			}

			String siteName = name;
			siteName = siteName.trim();

			rowV.addElement(school);
			rowV.addElement(siteName);
			// Counts are read as prefix plus code, for example "to" plus C gives toC; a key never
			// bumped presumably reads 0, which fixZeros shows blank.
			for (int i = 0; i < value.size(); i++) {

				rowV.addElement(fixZeros(Integer.toString(bucket
						.getCount(prefix
								+ value.elementAt(i)))));

			}
			rowV.addElement(fixZeros(Integer.toString(bucket
					.getCount(prefix + "other"))));
			rowV.addElement(fixZeros(Integer.toString(bucket
					.getCount(prefix + "total"))));
		} catch (Exception e) {
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e
					.getStackTrace());
		}

		return rowV;
	}

	// table for ststable generation
	private static Vector addSTSTable(PamsBucket bucket, PamsData schPD, PamsData map,
			String type, String year, String prog, String userName) {
		// Same layout as addTable, but the columns are the schools in map's "schools" column, read
		// with the sts prefix, so column i lines up with getSTSHeaders's column i.
		Vector rowV = new Vector(1, 1);
		Vector value = new Vector(1, 1);
		String mapValue = "";
		String prefix = "sts";
		try {
			map.beforeFirst();
			while (map.next()) {
				// this gets all the schools
				mapValue = map.getString("schools");
				value.add(mapValue);
			}
		} catch (Exception e) {
			// ignore for now
		}
		try {
			String school = "";
			String name = "";
			if (type.contains("total")) {
				school = "";
				name = "Total";
			} else {
				school = schPD.getString("school");
				name = schPD.getString("name");
				name = (name != null) ? name.trim() : "";
			}

			String siteName = name;
			siteName = siteName.trim();

			rowV.addElement(school);
			rowV.addElement(siteName);
			// Reads stsX for each school X, which startProcess bumps when a record's refsite is X.
			for (int i = 0; i < value.size(); i++) {
				rowV.addElement(fixZeros(Integer.toString(bucket
						.getCount(prefix
								+ value.elementAt(i)))));
			}
			rowV.addElement(fixZeros(Integer.toString(bucket
					.getCount(prefix + "other"))));
			rowV.addElement(fixZeros(Integer.toString(bucket
					.getCount(prefix + "total"))));
		} catch (Exception e) {
			miscLogFile.logStackTrace(userName, prog, e.getMessage(), e
					.getStackTrace());
		}
		return rowV;
	}

	/**
	 * Header keys are "to" plus each configured entry up to its first space; blank entries are
	 * skipped. A non-blank entry with no space makes indexOf return -1 and substring throw.
	 */
	private static Vector getToHeaders() {
		Vector oozV = new Vector(1, 1);
		Vector headerV = new Vector(1, 1);
		headerV.addElement("school");
		headerV.addElement("name");

		manReader mr = new manReader();
		oozV = mr.getVector("oozcodes");
		for (int i = 0; i < oozV.size(); i++) {
			if (!oozV.elementAt(i).toString().trim().equals("")) {
				String code = oozV.elementAt(i).toString();
				code = code.substring(0, code.indexOf(" "));
				code = "to" + code;
				headerV.addElement(code);
			}
		}
		headerV.addElement("toother");
		headerV.addElement("tototal");
		return headerV;
	}

	/**
	 * Unlike the to headers, this keeps the first three characters of each entry, so every
	 * non-blank entry must be at least three characters long.
	 */
	private static Vector getFromHeaders() {
		Vector oozV = new Vector(1, 1);
		Vector headerV = new Vector(1, 1);
		headerV.addElement("school");
		headerV.addElement("name");
		manReader mr = new manReader();
		oozV = mr.getVector("oozcodes");
		for (int i = 0; i < oozV.size(); i++) {
			if (!oozV.elementAt(i).toString().trim().equals("")) {
				String code = oozV.elementAt(i).toString();
				code = code.substring(0, 3);
				code = "from" + code;
				headerV.addElement(code);
			}
		}
		headerV.addElement("fromother");
		headerV.addElement("fromtotal");
		return headerV;
	}

	/**
	 * Reads column 0 of schMap after rewinding it and adds one "sts" column per school, then other
	 * and total. If reading fails, the header lacks the last two columns.
	 */
	private static Vector getSTSHeaders(PamsData schMap) {
		Vector headerV = new Vector(1, 1);
		headerV.addElement("school");
		headerV.addElement("name");
		PamsData pd = schMap;
		Vector v = pd.get_ROWS();
		try {
			pd.beforeFirst();
			while (pd.next()) {
				String tSch = pd.getString(0);
				tSch = "sts" + tSch;
				headerV.add(tSch);
			}
			headerV.addElement("stsother");
			headerV.addElement("ststotal");
		} catch (Exception e) {
			System.out.println("<<Cannot put schMap into headers");
		}
		return headerV;
	}

	/**
	 * Turns "0" and "NaN" into empty strings so zero cells show blank in the grids.
	 */
	private static String fixZeros(String data) {
		if (data.equals("0")) {
			data = "";
		}
		if (data.equals("NaN")) {
			data = "";
		}
		return data;
	}

	/**
	 * Drill-down for one grid cell: param "grid" names the grid and "column" names the header key
	 * clicked. "school" is the row's code, "?" for the Other row, or empty for the Total row. The
	 * query narrows candidates by column and school, and the display rules below repeat the
	 * counting logic to keep only the matching students.
	 */
	public static PamsData getList(Connection con, HashMap param,
			secAdd sa) {
		PamsData listData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		PamsData oozMap = new PamsData();
		Vector oozV = new Vector(1,1);
		String oozValue = "";
		manReader mr = new manReader();
		oozMap = mr.getPamsData("oozcodes");
		try {
			while (oozMap.next()) {
				// has to be value
				// this gets all the ooz codes
				oozValue = oozMap.getString("value");
				oozV.add(oozValue);
			}
		} catch (Exception e) {
			// ignore for now
		}
	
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
			// leave blank
		}

		Vector headerV = new Vector(1, 1);
		headerV.addElement("stschool");
		headerV.addElement("stuname");			
		headerV.addElement("stsidno");
		headerV.addElement("stgrade");
		headerV.addElement("stgender");
		headerV.addElement("stethnic");
		headerV.addElement("cscode");
		headerV.addElement("csschool");
		headerV.addElement("csrefsite");
		headerV.addElement("csbegindate");
		headerV.addElement("csenddate");
		listData.set_HEADER(headerV);

		// Unlike startProcess, these reads have no try. A missing year, district, date, column or
		// grid key, or a missing "active", throws out of getList.
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schools = StringUtil.formatCSV((String) param.get("schools"));
		String grades = StringUtil.formatCSV((String) param.get("grades"));
		String genders = StringUtil.formatCSV((String) param.get("genders"));
		String ethnics = StringUtil.formatCSV((String) param.get("ethnics"));
		Date startDate = (Date) param.get("startdate");
		Date endDate = (Date) param.get("enddate");
		String oozList = StringUtil.formatCSV((String) param.get("oozcodes"));
		boolean activeOnly = (Boolean) param.get("active");
		
		Date asOfDate = (Date) param.get("asofdate");
		String asOfDateStr = sdf.format(asOfDate);
		
		String startDateStr = sdf.format(startDate);
		String endDateStr = sdf.format(endDate);
		String column = param.get("column").toString();
		String grid = param.get("grid").toString();
		String prog = (String) param.get("prog");

		String sqlcstype = "OOZ";
		
		String EMPTY = "''";
		
		String school = "";
		try {		
			school = (String) param.get("school");
		} catch (Exception e) {
			school = "";
		}

		// Gives a cscode or csrefsite condition for a specific code or school column, and nothing
		// for other and total columns.
		String searchField = getSearchField(column, schMapV);

		String schoolStart = asOfDateStr;
		PamsData cal = getStartSchoolDates(con, param, sa);
		try {
			if (cal.first()) {
				schoolStart = sdf.format((Date) cal.getObject("startDate"));
				miscLogFile.log(sa.getUserName(), prog,
						"schoolStart = " + schoolStart);
			} else {
				miscLogFile.log(sa.getUserName(), prog, "No Cal Found!");
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, e
					.getMessage(), e.getStackTrace());
		}

		String sql = "";

		Vector sqlArgs = new Vector(1, 1);
		sql = "SELECT stu0001.recnum as sturecnum, stdistrict, stschool, stsidno, stlname, stfname, stmidname, stsuffix, stgrade, stgender, stethnic, csschool, csrefsite, cscode, csbegindate, csenddate"
				+ " FROM stu0001, codestore" + " WHERE styear = ?"
				+ " AND "
				+ "stdistrict = ?"
			    + " AND cstype = '" + sqlcstype + "' "
			    + "AND stsidno = cssidno and styear = csyear ";
		// From here every bind value must be appended in the same order as its placeholder is
		// added to sql.
		sqlArgs.addElement(year);
		sqlArgs.addElement(district);
		
		
		if (!grades.equals(EMPTY)) {
			sql += "AND stgrade IN (" + grades + ") ";
		}
		if (!genders.equals(EMPTY)) {
			sql += "AND stgender IN (" + genders + ") ";
		}
		if (!ethnics.equals(EMPTY)) {
			sql += "AND stethnic IN (" + ethnics + ") ";
		}

		// Filter the ooz codes
		if (!oozList.equals(EMPTY)) {
			sql += "AND cscode IN (" + oozList + ") ";
		}

		// Sets the time
		sql += "AND (DATE '" + startDateStr + "', DATE '" + endDateStr + "') "
				+ "OVERLAPS " + "(csbegindate, CASE WHEN csenddate IS NULL "
				+ "THEN current_date " + "ELSE csenddate END) ";

		if (activeOnly) {
			sql += "AND (stldate > '" + asOfDateStr + "' " + "OR stldate IS NULL) ";
		}

		// The value bound here is the column key with its prefix removed, for example C for "toC".
		if (!searchField.equals("")) {
			sql += "AND " + searchField + " ";
			sqlArgs.addElement(getSearchValue(column));
		}

		if (!school.equals("")) {
			// The Other row ("?") wants records whose csschool is outside the selected schools but
			// whose refsite is inside them.
			if (school.equals("?")) {
				sql += "AND (csschool NOT IN (" + schools + ") AND csrefsite IN ("+ schools + "))";
			} else {
			sql += "AND (csschool = ? OR csrefsite = ?) ";
			sqlArgs.addElement(school);
			sqlArgs.addElement(school);
			}
		}

		if (school.equals("")) {
			// With no single school and a list that contains "700" as a substring, this also
			// admits students whose own school is not a sponsor school for the year and district,
			// binding year and district again.
			if(schools.contains("700"))
			{				
				sql += "AND (csschool IN (" + schools + ") OR stschool NOT IN "
			+ "(SELECT spschool FROM sponsor WHERE spyear = ? AND spdistrict = ?))"
				+ " ";
				sqlArgs.addElement(year);
				sqlArgs.addElement(district);
			}
			else {
				sql += "AND (csschool IN (" + schools + ") or csrefsite IN ("+ schools +")) ";				
			}
			
		}
								
			// Sorted by csschool so the listed students group by receiving school.
			sql += "ORDER BY csschool, stlname, stfname, stmidname, stsidno";

		System.out.println("<<GetList sql = " + sql);

		try {
			ResultSet rs = runQuery(con, sql, sqlArgs);
			while (rs.next()) {
				boolean display = true;
				studentRecord stuRecord = new studentRecord();
				codeStoreRecord codeS = new codeStoreRecord();
				stuRecord.setStschool(rs.getString("stschool"));
				stuRecord.setStlname(rs.getString("stlname"));
				stuRecord.setStfname(rs.getString("stfname"));
				stuRecord.setStmidname(rs.getString("stmidname"));
				stuRecord.setStsuffix(rs.getString("stsuffix"));
				stuRecord.setStsidno(rs.getString("stsidno"));
				stuRecord.setStgrade(rs.getString("stgrade"));
				stuRecord.setStgender(rs.getString("stgender"));
				stuRecord.setStethnic(rs.getString("stethnic"));

				codeS.setCscode(rs.getString("cscode"));
				codeS.setCsschool(rs.getString("csschool"));
				codeS.setCsrefsite(rs.getString("csrefsite"));
				codeS.setCsbegindate(rs.getString("csbegindate"));
				codeS.setCsenddate(rs.getString("csenddate"));

				String stStSch = StringUtil.scrub(codeS.getCsschool());
				String csCode = StringUtil.scrub(codeS.getCscode());
				if (csCode == null) {
					csCode = " ";
				}
				String csRef = StringUtil.scrub(codeS.getCsrefsite());
				if (csRef == null) {
					csRef = " ";
				}
										
				// To School: for toother, records with a configured code are hidden. For tototal
				// and code columns, a blank school needs a non-blank csschool, "?" shows all, and
				// otherwise csschool must equal the school. A column shows a record when the
				// column key contains its code.
				if (grid.equals("To School")) {
					if(column.equals("toother") || column.equals("tototal")) {
						if(column.equals("toother") && oozV.contains(csCode)){
							display = false;
						}
						else if(column.equals("tototal")){
							if(school.equals("")) {
								if(!stStSch.equals("")) {
									display = true;
								} else {
									display = false;
								}								
							}
							else if(school.equals("?")){
								display = true;
							}
							else {
								if(!stStSch.equals(school)) {
									display = false;
								}
							}								
						}						
					} else if (column.contains(csCode)) {
						if(column.contains(csCode) && school.equals("")) {
							if(!stStSch.equals("")) {
								display = true;
							} else {
								display = false;
							}
						}
						else if(column.contains(csCode) && school.equals("?")) {
							display = true;
						}
						else if(column.contains(csCode)) {
							if(stStSch.equals(school)) {
								display = true;
							} else {
								display = false;
							}
						}							
					} else if (!column.contains(csCode)) {
						display = false;
					}						
				} else if (grid.equals("From School")) {
					// From School works on the refsite: fromtotal needs a non-blank refsite found
					// in the schools string. A code column with a blank school needs the same, and
					// with a given school needs refsite to equal it.
					if(column.equals("fromother") || column.equals("fromtotal")) {
						if(column.equals("fromother") && oozV.contains(csCode)){
							display = false;
						}
						else if(column.equals("fromtotal")){
							if(schools.contains(csRef) && !csRef.equals("")) {
								if(csRef.equals("")) {
									display = false;
								} 														
							} else {
								display = false;
							}
						}
						
					} else if (column.contains(csCode)) {
						if(column.contains(csCode) && school.equals("")) {
							if(!schools.contains(csRef)) {								
								display = false;								
							} else {
								if(csRef.equals("")) {
									display = false;
								}
							}
						}
						else if(column.contains(csCode) && school.equals("?")) {
							display = true;
						}
						else if(column.contains(csCode)) {
							if(!csRef.equals(school)) {
								display = false;
							}
						}							
					} else if (!column.contains(csCode)) {						
						display = false;
					}					
				} else if (grid.equals("School To School")) {
					// School To School: stsother hides records whose refsite is a known school.
					// ststotal filters csschool by school as in the To grid.
					if(column.equals("stsother") || column.equals("ststotal")) {
						if (column.equals("stsother")){
							if(schMapV.contains(csRef)){
								display = false;
							}							
						}
						else if (column.equals("ststotal")){
							if(school.equals("?")){
								display = true;
							}
							else if(school.equals("")) {
								if(stStSch.equals("")) {
									display = false;
								}								
							}
							else {
								if(!school.equals(stStSch)) {
									display = false;
								}
							}							
						}			 			
					}
					else {
						// Strips the "sts" prefix, so column "stsB" keeps only records with
						// refsite B; csschool is then filtered by school.
						String col = column.substring(3);
						if(col.equals(csRef) && !csRef.equals("")) {
							if(csRef.equals("")) {
								display = false;
							}
							else if(school.equals("?")) {
								display = true;
							}
							else if(school.equals("")) {
								if(stStSch.equals("")) {
									display = false;
								}								
							}
							else {
								if(!stStSch.equals(school)) {
									display = false;
								}
							}
						} else {
							display = false;
						}
					}
				}
				// Rows keep the header's column order.
				if (display) {
					Vector rowV = new Vector(1, 1);
					rowV.addElement(stuRecord.getStschool());
					rowV.addElement(stuRecord.getFullName());
					rowV.addElement(stuRecord.getStsidno());
					rowV.addElement(stuRecord.getStgrade());
					rowV.addElement(stuRecord.getStgender());
					rowV.addElement(stuRecord.getStethnic());
					rowV.addElement(codeS.getCscode());
					rowV.addElement(codeS.getCsschool());
					rowV.addElement(codeS.getCsrefsite());
					rowV.addElement(codeS.getCsbegindate());
					rowV.addElement(codeS.getCsenddate());

					listData.addRow(rowV);
				}
			}
			rs.getStatement().close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), prog, e
					.getMessage(), e.getStackTrace());
		}

		return listData;
	}

	/*
	 * getStartSchoolDates Purpose: To get the starting date of the first school
	 * day that the school year starts. Returns the beginning day of school.
	 */
	private static PamsData getStartSchoolDates(Connection con, HashMap param,
			secAdd sa) {
		// Asks miscGetCalender for the calendar of school "700" in the given district and year
		// with a blank grade.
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
	 * Delegates to SetupValue.getSchools for the year and district; callers read its "schools"
	 * column.
	 */
	private static PamsData getSchools(PCLDataLink dlink, HashMap param, secAdd sa) {
		String year = (String) param.get("year");
		String district = (String) param.get("district");
		PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
		return pd;
	}

	/**
	 * Maps a column key to a SQL condition. Example: "toC" gives "(cscode = ?)", while "toother"
	 * and "tototal" give an empty string.
	 */
	private static String getSearchField(String column, Vector schMapV) {
		String searchField = "";
		String schString = "";
		try {
			int schSize = schMapV.size();
			for (int i = 0; i < schSize - 1; i++) {
				schString += ((String)schMapV.get(i)) + ",";
			}
			schString += schString + schMapV.get(schSize-1);
			schString = StringUtil.formatCSV(schString);
		} catch (Exception e) {
			// nothing to do
		}
		
		// replaceFirst strips only the leading "to", so "tototal" becomes "total" and adds no
		// condition.
		if (column.startsWith("to")) {
			if (!column.equals("toother")) {
				column = column.replaceFirst("to", "");
				if (!column.equals("total")) {
					searchField += "(cscode = ?)";
																	
				}
			}
		
		} else if (column.startsWith("from")) {
			if (!column.equals("fromother")) {
							
				column = column.replaceAll("from", "");
				if (!column.equals("total")) {
					searchField = "(cscode = ?)";
				}
			}
		
		} else if (column.startsWith("sts")) {
			if (!column.equals("stsother")) {
				column = column.replaceAll("sts", "");
				if (!column.equals("total")) {				
					searchField += "(csrefsite = ?)";
				}
			}
		}

		return searchField;
	}

	/**
	 * Must strip prefixes exactly as getSearchField does, since its result fills the placeholder
	 * that getSearchField added; for example "stsB" gives B.
	 */
	private static String getSearchValue(String column) {
		if (column.startsWith("to")) {
			return column.replaceFirst("to", "");
		} else if (column.startsWith("from")) {
			return column.replaceAll("from", "");
		} else if (column.startsWith("sts")) {
			return column.replaceAll("sts", "");
		}
		return "";
	}

	/**
	 * Binds every argument as a string, numbered from 1, in Vector order. The returned ResultSet
	 * keeps its statement open, and callers close it through rs.getStatement().close().
	 */
	private static ResultSet runQuery(Connection con, String sql, Vector args)
			throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < args.size(); i++) {
			ps.setString(i + 1, (String) args.elementAt(i));
		}
		return ps.executeQuery();
	}
}
