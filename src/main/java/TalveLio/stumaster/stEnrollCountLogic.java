/*
 * Builds student enrollment-count reports from the stu0001 table for one year and district. The
 * filters are school, grade, gender, ethnic code, English proficiency, special codes,
 * special-education and 504 status, and an enrollment date window. getData is the entry point: a
 * mode containing UPDATE returns a per-student list from getList, and any other mode returns the
 * school-by-grade count grid from getSchData. Both methods read the same request-map keys and fall
 * back to the year and district in secAdd. They build SQL by concatenation, with escapeSql applied
 * to single values. Failures are logged rather than thrown, so callers get whatever rows were
 * built before the error.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state: every member is static, and each call creates its own data link, date formatters
 * and lookups, so concurrent calls share nothing here.
 */
public class stEnrollCountLogic {

	public stEnrollCountLogic() {
	} // public stEnrollCountLogic

	/**
	 * Picks between the detail list and the summary grid using the request's mode value; the
	 * caller gets the PamsData from whichever branch runs.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		String mode = "";
		try {
			// If reading or scrubbing the mode throws, mode becomes empty and the summary grid is
			// built.
			mode = StringUtil.scrub((String) param.get("mode"));
		} catch (Exception e) {
			mode = "";
		}
		// This is a substring test, so any mode text that contains UPDATE selects the detail list.
		if (mode.contains("UPDATE")) {
			result = getList(con, param, sa);
		} else {
			result = getSchData(con, param, sa);
		}
		return result;
	} // public PamsData getData(Connection con, HashMap param, secAdd sa)

	/**
	 * Produces the summary grid: one row per sponsor school plus an Other row, one column per
	 * course grade plus a total, then a blank spacer row and a district total row. The grid is
	 * wrapped as the single row of a PamsData whose header is Main.
	 */
	private static PamsData getSchData(Connection con, HashMap param,
			secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);

		manReader mr = new manReader();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		final String _TITLE = "<stEnrollCountLogic> ";
		// The two-quote string is the sentinel for "no filter"; each IN clause below is added only
		// when its list differs from it.
		final String _EMPTY = "''";

		String year = "";
		String dist = "";
		String schList = _EMPTY;
		String gradeList = _EMPTY;
		String genderList = _EMPTY;
		String ethnicList = _EMPTY;
		String specList = _EMPTY;
		String sped = "";
		String s504 = "";
		String checkLEP = "";

		Date fromDate = new Date();
		Date toDate = new Date();
		String fromDateS = "";
		String toDateS = "";

		isInCodeStore inSpec = null;
		isSped spedLookup = null;
		is504 lookup504 = null;

		// The course-grade list drives both the grid columns and the bucket keys; only the first
		// two characters of each entry are used.
		Vector gradeV = mr.getVector("coursegrades");

		try {
			// A missing key makes param.get return null, so toString throws NullPointerException
			// and the catch falls back to the user's current year. The district below falls back
			// the same way.
			year = param.get("year").toString();
		} // try
		catch (Exception e) {
			year = sa.getCurrentYear();
		} // catch

		try {
			dist = param.get("district").toString();
		} // try
		catch (Exception e) {
			dist = sa.getDistrict();
		} // catch

		try {
			// formatCSV output goes straight into an IN clause, so it must already be a quoted,
			// comma-separated list; if formatting throws, the school filter is dropped.
			schList = StringUtil.formatCSV((String) param.get("school"));
		} // try
		catch (Exception e) {
			schList = _EMPTY;
		} // catch

		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} // try
		catch (Exception e) {
			gradeList = _EMPTY;
		} // catch

		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} // try
		catch (Exception e) {
			genderList = _EMPTY;
		} // catch

		try {
			ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
		} // try
		catch (Exception e) {
			ethnicList = _EMPTY;
		} // catch

		try {
			specList = StringUtil.formatCSV((String) param.get("specCode"));
		} // try
		catch (Exception e) {
			specList = _EMPTY;
		} // catch

		try {
			sped = param.get("sped").toString();
		} // try
		catch (Exception e) {
			sped = _EMPTY;
		} // catch

		try {
			s504 = param.get("s504").toString();
		} // try
		catch (Exception e) {
			s504 = _EMPTY;
		} // catch

		try {
			checkLEP = param.get("sLEP").toString();
		} // try
		catch (Exception e) {
			checkLEP = _EMPTY;
		} // catch

		try {
			// A value that is not a Date throws ClassCastException, and a missing one is null;
			// both default to today, so omitting both dates gives a one-day window.
			fromDate = (Date) param.get("fromDate");
			if (fromDate == null) fromDate = new Date();
		} // try
		catch (Exception e) {
			fromDate = new Date();
		} // catch
		// The yyyy-MM-dd form is required because the string is embedded as a SQL DATE literal
		// below.
		fromDateS = sdf.format(fromDate);

		try {
			toDate = (Date) param.get("toDate");
			if (toDate == null) toDate = new Date();
		} // try
		catch (Exception e) {
			toDate = new Date();
		} // catch
		toDateS = sdf.format(toDate);

		Vector headersV = new Vector(1, 1);
		headersV.add("stschool");
		headersV.add("stschname");

		for (int i = 0; i < gradeV.size(); i++) {
			// A grade entry whose text begins with 09 yields the column header 09; entries shorter
			// than two characters would throw here, outside any try.
			String tempCode = gradeV.elementAt(i).toString().substring(0, 2);
			headersV.add(tempCode);
		} // for

		headersV.add("total");

		HashMap bucketMap = new HashMap();

		PamsData reportPD = new PamsData();
		PamsData mainPD = new PamsData();
		PamsData schPD = new PamsData();

		// GROUP BY collapses duplicate sponsor rows, so each school number gets exactly one bucket
		// and one grid row.
		String schSql = "SELECT spschool, spname FROM sponsor WHERE spyear = '"
				+ escapeSql(year) + "' ";
		schSql += "AND spdistrict = '" + escapeSql(dist) + "' ";

		if (!schList.equals(_EMPTY)) {
			schSql += "AND spschool IN (" + schList + ") ";
		} // if

		schSql += "GROUP BY spschool, spname ORDER BY spschool, spname";

		try {
			ResultSet rs = dlink.executeQuery(schSql, false);
			Vector header = new Vector(2, 1);
			header.addElement("school");
			header.addElement("schname");

			schPD.set_HEADER(header);

			while (rs.next()) {
				String schnum = StringUtil.scrub(rs.getString("spschool"));
				String schname = StringUtil.scrub(rs.getString("spname"));
				PamsBucket bucket = new PamsBucket();
				bucketMap.put(schnum, bucket);
				Vector rowV = new Vector(1, 1);
				rowV.addElement(schnum);
				rowV.addElement(schname);
				schPD.addRow(rowV);
			} // while

			PamsBucket bucket = new PamsBucket();
			bucketMap.put("other", bucket);
			Vector rowV = new Vector(1, 1);
			rowV.addElement("Other");
			rowV.addElement("");
			schPD.addRow(rowV);

			// The total bucket counts every accepted student under keys of the form total plus
			// grade code, giving the district row at the bottom.
			PamsBucket bucketT = new PamsBucket();
			bucketMap.put("total", bucketT);
			Vector rowT = new Vector(1, 1);
			rowT.addElement("");
			rowT.addElement("Total");

		} // try
		catch (Exception e) {
			// Only logged; the student query still runs, and with no school rows the grid below is
			// left with just its header.
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, e.getMessage(),
					e.getStackTrace());
		} // catch

		String sql = "SELECT stschool, stgrade, stsidno, ";
		sql += "CASE WHEN stedate IS NULL THEN '' ELSE TO_CHAR(stedate,'MM/DD/YYYY') END AS stedate, ";
		sql += "CASE WHEN stldate IS NULL THEN '' ELSE TO_CHAR(stldate,'MM/DD/YYYY') END AS stldate ";
		sql += "FROM stu0001 WHERE styear = '" + escapeSql(year) + "' ";
		sql += "AND stdistrict = '" + escapeSql(dist) + "' ";

		if (!schList.equals(_EMPTY)) {
			sql += "AND stschool IN (" + schList + ") ";
		} // if

		if (!gradeList.equals(_EMPTY)) {
			sql += " AND stgrade IN (" + gradeList + ") ";
		} // if

		if (!genderList.equals(_EMPTY)) {
			sql += " AND stgender IN (" + genderList + ") ";
		} // if

		if (!ethnicList.equals(_EMPTY)) {
			sql += " AND stethnic IN (" + ethnicList + ") ";
		} // if

		// Matches are case-insensitive. LEP Only keeps stenglishprof '02', and Non LEP keeps every
		// other value, including null and empty; any other value adds no condition.
		if (checkLEP.equalsIgnoreCase("LEP Only")) {
			sql += "AND stenglishprof = '02' ";
		} // if

		if (checkLEP.equalsIgnoreCase("Non LEP")) {
			sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
		} // if

		// A student is kept if the requested window overlaps the span from entry date to leave
		// date, or the span starting at the leave date; a null leave date is replaced by toDate,
		// so current students count through the window end.
		sql += "AND (((DATE '" + fromDateS + "', DATE '" + toDateS + "') OVERLAPS ";
		sql += "(stedate, CASE WHEN stldate IS NULL THEN '" + toDateS + "' ";
		sql += "ELSE stldate END)) ";
		sql += "OR ((DATE '" + fromDateS + "', DATE '" + toDateS + "') OVERLAPS ";
		sql += "(stldate, CASE WHEN stldate IS NULL THEN '" + toDateS + "' ";
		sql += "ELSE stldate END))) ";

		sql += "ORDER BY stschool, stgrade, stsidno";

		ResultSet rs = null;

		// The sped and 504 lookups are evaluated as of toDate and are only created when their
		// filter is something other than All.
		if (!sped.equals("All")) {
			spedLookup = new isSped(toDate, con);
		} // if
		if (!s504.equals("All")) {
			lookup504 = new is504(toDate, con, dist);
		} // if

		try {

			rs = dlink.executeQuery(sql);

			// last() tests for any rows, so the result set must be scrollable; the rows are then
			// read twice, first to collect IDs for the special-code lookup, then to tally.
			if (rs.last()) {
				rs.beforeFirst();
				String sidnos = "";
				while (rs.next()) {
					sidnos += StringUtil.scrub(rs.getString("stsidno")) + ",";

				} // while
				if (sidnos.length() > 0) {
					sidnos = sidnos.substring(0, sidnos.length() - 1);
				} // if

				if (!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {
					inSpec = new isInCodeStore(fromDate, toDate, con, dist,
							"SPEC", sidnos, specList);

				} else if (!specList.equals(_EMPTY)) {
					inSpec = new isInCodeStore(fromDate, toDate, con, dist,
							"SPEC", sidnos, specList);
				} // else if

				rs.beforeFirst();

				while (rs.next()) {
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String stgrade = StringUtil.scrub(rs.getString("stgrade"));
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					// Each filter below can only clear this flag, so a student is counted only if
					// every active filter accepts them.
					boolean useB = true;

					if (!specList.equals(_EMPTY)) {
						if (!inSpec.isInCodeStore(stsidno)) {
							useB = false;
						} // if
					} // if

					// The sped check passes toDate as MM/dd/yyyy text, unlike the SQL literals,
					// which use yyyy-MM-dd.
					if (sped.equals("Sped Only")) {
						if (!spedLookup
								.wasSpedStudent(stsidno, sdf2.format(toDate))) {
							useB = false;
						} // if
					} // if
					else if (sped.equals("Non Sped")) {
						if (spedLookup.wasSpedStudent(stsidno, sdf2
								.format(toDate))) {
							useB = false;
						} // if
					} // else if

					if (s504.equals("504 Only")) {
						if (!lookup504.is504(stsidno)) {
							useB = false;
						} // if
					} // if
					else if (s504.equals("Non 504")) {
						if (lookup504.is504(stsidno)) {
							useB = false;
						} // if
					} // else if

					if (useB) {
						// The bucket key is school number plus grade; school 101 in grade 09 adds
						// one to key 10109 in school 101's bucket and to total09 in the total
						// bucket.
						PamsBucket bucket = (PamsBucket) bucketMap
								.get(stschool);
						PamsBucket bucketT = (PamsBucket) bucketMap.get("total");
						String schoolB = stschool;
						if (bucket == null) {
							bucket = (PamsBucket) bucketMap.get("other");
							schoolB = "Other";
						}
						String totalB = "total";
						bucket.add(schoolB + stgrade);
						bucketT.add(totalB + stgrade);
					} // if

				} // while

			} // if

			mainPD.set_HEADER(headersV);

			// first() is used only to test that schools exist; beforeFirst rewinds so the loop
			// sees every school row, including the Other row.
			if (schPD.first()) {
				schPD.beforeFirst();
				while (schPD.next()) {
					int rowTot = 0;
					Vector rowV = new Vector(1, 1);
					PamsBucket bucket = (PamsBucket) bucketMap.get(schPD
							.getString("school").trim());

					rowV.add(schPD.getString("school"));
					rowV.add(schPD.getString("schname"));

					if (bucket == null) {
						bucket = (PamsBucket) bucketMap.get("other");
					}
					for (int i = 0; i < gradeV.size(); i++) {
						String valueToGet = schPD.getString("school").trim()
								+ gradeV.elementAt(i).toString()
										.substring(0, 2);
						int valueToAdd = bucket.getCount(valueToGet);

						// Zero counts are shown as blank cells, and only nonzero counts feed the
						// row total.
						if (valueToAdd == 0) {
							rowV.add("");
						} else {
							rowV.add(fixZeros(String.valueOf(valueToAdd)));
							rowTot += valueToAdd;
						}
					}// for

					// The row total is added as an Integer when nonzero and as a blank otherwise.
					if (rowTot != 0)
						rowV.add(rowTot);
					else
						rowV.add("");

					mainPD.addRow(rowV);
				} // while

				// The spacer row has the same width as the data rows: two label cells, one cell
				// per grade and a total cell.
				Vector blankrow = new Vector(1, 1);
				blankrow.addElement("");
				blankrow.addElement("");
				for (int i = 0; i < gradeV.size(); i++) {
					blankrow.addElement("");
				} // for
				blankrow.addElement("");

				mainPD.addRow(blankrow);
				PamsBucket bucket = (PamsBucket) bucketMap.get("total");

				Vector totalV = new Vector();
				totalV.add("");
				totalV.add("Total");
				int value = 0;
				int totRowTot = 0;
				for (int i = 0; i < gradeV.size(); i++) {
					// If the total bucket is missing, one blank cell is added and the loop stops,
					// so the total row ends up shorter than the header.
					if (bucket == null) {
						totalV.add(fixZeros("0"));
						totRowTot += value;
						break;
					}
					value = bucket.getCount("total"
							+ gradeV.elementAt(i).toString().substring(0, 2));

					if (value == 0) {
						totalV.add(fixZeros("0"));
						totRowTot += value;
					} else {
						totalV.add(fixZeros(String.valueOf(value)));
						totRowTot += value;
					}
				} // for

				// The grand total is added as an Integer even when it is 0, unlike the school
				// rows, which blank a zero total.
				totalV.add(totRowTot);
				mainPD.addRow(totalV);
			} // if

		} // try
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error at : "
					+ e.toString(), e.getStackTrace());
		} // catch

		// Callers receive a one-row report whose single element is the whole grid.
		Vector rHeaders = new Vector(1, 1);
		rHeaders.addElement("Main");
		reportPD.set_HEADER(rHeaders);
		reportPD.get_ROWS().addElement(mainPD);
		return reportPD;
	} // private static PamsData getSchData(Connection con, HashMap param,

	/**
	 * Returns one row per student for a drill-down on a single grid cell: one school, or a list of
	 * schools, and one grade column or total. The same filters apply, and each row carries sped
	 * and 504 flags and the student's special codes.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

		final String _TITLE = "<stEnrollCountLogic> ";
		final String _EMPTY = "''";

		String year = "";
		String dist = "";
		String school = "";
		String schList = _EMPTY;
		String gradeList = _EMPTY;
		String genderList = _EMPTY;
		String ethnicList = _EMPTY;
		String specList = _EMPTY;
		String checkLEP = "";
		String sped = "";
		String s504 = "";

		String column = "";
		Date fromDate = new Date();
		Date toDate = new Date();

		isInCodeStore inSpec = null;
		isSped spedLookup = null;
		is504 lookup504 = null;

		try {
			year = param.get("year").toString();
		} // try
		catch (Exception e) {
			year = sa.getCurrentYear();
		} // catch

		try {
			dist = param.get("district").toString();
		} // try
		catch (Exception e) {
			dist = sa.getDistrict();
		} // catch

		try {
			school = StringUtil.scrub((String) param.get("school"));
		} // try
		catch (Exception e) {
			school = "";
		} // catch

		try {
			schList = StringUtil.formatCSV((String) param.get("schools"));
		} // try
		catch (Exception e) {
			schList = _EMPTY;
		} // catch

		try {
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
		} // try
		catch (Exception e) {
			gradeList = _EMPTY;
		} // catch

		try {
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} // try
		catch (Exception e) {
			genderList = _EMPTY;
		} // catch

		try {
			ethnicList = StringUtil.formatCSV((String) param.get("ethnic"));
		} // try
		catch (Exception e) {
			ethnicList = _EMPTY;
		} // catch

		try {
			// column holds either a two-character grade code from the grid or the word total,
			// matching the summary grid headers.
			column = StringUtil.scrub((String) param.get("column"));
		} // try
		catch (Exception e) {
			column = "";
		} // catch

		try {
			fromDate = (Date) param.get("fromDate");
			if (fromDate == null) fromDate = new Date();
		} // try
		catch (Exception e) {
			fromDate = new Date();
		} // catch
		
		String fromDateS = sdf.format(fromDate);

		try {
			toDate = (Date) param.get("toDate");
			if (toDate == null) toDate = new Date();
		} // try
		catch (Exception e) {
			toDate = new Date();
		} // catch
		
		String toDateS = sdf.format(toDate);

		try {
			specList = StringUtil.formatCSV((String) param.get("specCode"));
		} // try
		catch (Exception e) {
			specList = _EMPTY;
		} // catch

		try {
			checkLEP = param.get("sLEP").toString();
		} // try
		catch (Exception e) {
			checkLEP = _EMPTY;
		} // catch

		try {
			sped = param.get("sped").toString();
		} // try
		catch (Exception e) {
			sped = _EMPTY;
		} // catch

		try {
			s504 = param.get("s504").toString();
		} // try
		catch (Exception e) {
			s504 = _EMPTY;
		} // catch

		manReader mr = new manReader();
		Vector gradeV = mr.getVector("coursegrades");

		String gradeS = "";
		for (int i = 0; i < gradeV.size(); i++) {
			String temp = gradeV.elementAt(i).toString().trim();
			// Quotes the two-character prefix of each grade; entries KG and 01 give ", 'KG',
			// '01'", and replaceFirst drops the leading comma.
			gradeS += ", '" + temp.substring(0, 2) + "'";
		} // for
		gradeS = gradeS.replaceFirst(",", "");

		Vector headersV = new Vector(1, 1);
		headersV.add("stschool");
		headersV.add("stuname");
		headersV.add("stsidno");
		headersV.add("stgrade");
		headersV.add("stgender");
		headersV.add("stethnic");
		headersV.add("ststateid");
		headersV.add("stecode");
		headersV.add("stedate");
		headersV.add("stlcode");
		headersV.add("stldate");
		headersV.add("sped");
		headersV.add("s504");
		headersV.add("spec");

		pd.set_HEADER(headersV);

		String sql = "SELECT stschool, stlname, stfname, stmidname, stsidno, stgrade, ";
		sql += "stgender, stethnic, ststateid, stecode, ";
		sql += "stedate, stlcode, stldate ";
		sql += "FROM stu0001 WHERE styear = '" + escapeSql(year) + "' ";
		sql += "AND stdistrict = '" + escapeSql(dist) + "' ";

		if (!school.equals("")) {
			sql += "AND stschool = '" + escapeSql(school) + "' ";
		} // if
		else {
			// With no single school, the formatted schools list is used as is; when that list is
			// the sentinel, the condition matches only a blank school code.
			sql += "AND stschool IN (" + schList + ") ";
		} // else

		if (!gradeList.equals(_EMPTY)) {
			sql += " AND stgrade IN (" + gradeList + ") ";
		} // if

		if (!genderList.equals(_EMPTY)) {
			sql += " AND stgender IN (" + genderList + ") ";
		} // if

		if (!ethnicList.equals(_EMPTY)) {
			sql += " AND stethnic IN (" + ethnicList + ") ";
		} // if

		// A total column restricts rows to the course grades shown in the grid rather than leaving
		// grade unfiltered.
		if (!column.equals("total")) {
			sql += "AND stgrade = '" + escapeSql(column) + "' ";
		} // if
		else {
			sql += "AND stgrade IN (" + gradeS + ") ";
		} // else

		if (checkLEP.equalsIgnoreCase("LEP Only")) {
			sql += "AND stenglishprof = '02' ";
		} // if

		if (checkLEP.equalsIgnoreCase("Non LEP")) {
			sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
		} // if

		sql += "AND (((DATE '" + fromDateS + "', DATE '" + toDateS + "') OVERLAPS ";
		sql += "(stedate, CASE WHEN stldate IS NULL THEN '" + toDateS + "' ";
		sql += "ELSE stldate END)) ";
		sql += "OR ((DATE '" + fromDateS + "', DATE '" + toDateS + "') OVERLAPS ";
		sql += "(stldate, CASE WHEN stldate IS NULL THEN '" + toDateS + "' ";
		sql += "ELSE stldate END))) ";

		// Sorting by name, then leave date descending, lists each student's most recent leave
		// first when they have several rows.
		sql += "ORDER BY stschool, stlname, stfname, stmidname, stgrade, stldate DESC";

		// Both lookups are always built here, because the list shows sped and 504 flags even when
		// no filter on them is chosen.
		spedLookup = new isSped(toDate, con);
		lookup504 = new is504(toDate, con, dist);
		ResultSet rs = null;

		// inSpec is always built, with an empty code list when there is no filter, so getCodes can
		// fill the spec column for every row.
		if (!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {
			inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC",
					specList);
		} // if
		else if (!specList.equals(_EMPTY)) {
			inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC",
					specList);
		} // else if
		else {
			inSpec = new isInCodeStore(fromDate, toDate, con, dist, "SPEC", "");
		} // else

		try {
			rs = dlink.executeQuery(sql, false);
			if (rs.last()) {

				rs.beforeFirst();

				while (rs.next()) {
					String specialCodes = "";
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
					boolean useB = true;
					boolean spedB = false;
					boolean s504B = false;

					// When a special-code filter is active, students without a matching code are
					// dropped; otherwise their codes are only looked up for display.
					if (!specList.equals(_EMPTY)) {
						if (!inSpec.isInCodeStore(stsidno)) {
							specialCodes = "";
							useB = false;
						} // if
						else {
							specialCodes = inSpec.getCodes(stsidno);
						} // else
					} // if
					else {
						specialCodes = inSpec.getCodes(stsidno);
					} // else

					// spedB is true only when the student passes a Sped Only filter or matches
					// under All; Non Sped and the missing-value sentinel leave the flag blank. The
					// 504 block below follows the same pattern.
					if (sped.equals("Sped Only")) {
						if (!spedLookup
								.wasSpedStudent(stsidno, sdf2.format(toDate))) {
							useB = false;
						} // if
						else {
							spedB = true;
						} // else
					} // if
					else if (sped.equals("Non Sped")) {
						if (spedLookup.wasSpedStudent(stsidno, sdf2
								.format(toDate))) {
							useB = false;
						} // if
					} // else if
					else if (sped.equals("All")) {
						if (spedLookup.wasSpedStudent(stsidno, sdf2
								.format(toDate))) {
							spedB = true;
						} // if
					} // else if

					if (s504.equals("504 Only")) {
						if (!lookup504.is504(stsidno)) {
							useB = false;
						} // if
						else {
							s504B = true;
						} // else
					} // if
					else if (s504.equals("Non 504")) {
						if (lookup504.is504(stsidno)) {
							useB = false;
						} // if
					} // else if
					else if (s504.equals("All")) {
						if (lookup504.is504(stsidno)) {
							s504B = true;
						} // if
					} // else if

					if (useB) {
						String stschool = StringUtil.scrub(rs
								.getString("stschool"));
						String stlname = StringUtil.scrub(rs
								.getString("stlname"));
						String stfname = StringUtil.scrub(rs
								.getString("stfname"));
						String stmname = StringUtil.scrub(rs
								.getString("stmidname"));
						// When last, first and middle names are all blank the name is empty;
						// otherwise L, F and M give "L, F M", with a trailing space if the middle
						// name is blank.
						String fullname = (stlname + stfname + stmname)
								.equals("") ? "" : stlname + ", " + stfname
								+ " " + stmname;
						String stgrade = StringUtil.scrub(rs
								.getString("stgrade"));
						String stgender = StringUtil.scrub(rs
								.getString("stgender"));
						String stethnic = StringUtil.scrub(rs
								.getString("stethnic"));
						String ststateid = StringUtil.scrub(rs
								.getString("ststateid"));
						String stecode = StringUtil.scrub(rs
								.getString("stecode"));
						String stedate = StringUtil
								.scrub(rs.getString("stedate"));
						String stlcode = StringUtil
								.scrub(rs.getString("stlcode"));
						String stldate = StringUtil
								.scrub(rs.getString("stldate"));

						Vector rowV = new Vector(1, 1);
						rowV.add(stschool);
						rowV.add(fullname);
						rowV.add(stsidno);
						rowV.add(stgrade);
						rowV.add(stgender);
						rowV.add(stethnic);
						rowV.add(ststateid);
						rowV.add(stecode);
						rowV.add(stedate);
						rowV.add(stlcode);
						rowV.add(stldate);

						// The flags are rendered as Y or blank so they line up under the sped and
						// s504 headers.
						if (spedB) {
							rowV.add("Y");
						} // if
						else {
							rowV.add("");
						} // else

						if (s504B) {
							rowV.add("Y");
						} // if
						else {
							rowV.add("");
						} // else

						rowV.add(specialCodes);
						pd.addRow(rowV);
					} // if
				} // while
			} // if
		} // try
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error at : "
					+ e.toString(), e.getStackTrace());
		} // catch

		return pd;
	} // private static PamsData getList(Connection con, HashMap param, secAdd sa)

	/**
	 * Turns a zero or NaN count into a blank cell so the grid shows only nonzero values; any other
	 * text is returned unchanged.
	 */
	private static String fixZeros(String data) {
		if (data.equals("0"))
			data = "";

		if (data.equals("NaN"))
			data = "";

		return data;
	}// private static String fixZeros(String data)

	// doubles single quotes so the value stays inside a SQL string literal
	private static String escapeSql(String value) {
		// A null value stays null, which string concatenation renders as the text null inside the
		// quotes.
		return value == null ? null : value.replace("'", "''");
	}// private static String escapeSql(String value)

} // public class stEnrollCountLogic
