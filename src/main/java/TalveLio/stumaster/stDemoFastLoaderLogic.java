/*
 * Builds the student lists and printable per-student sheets behind a student demographics screen,
 * and routes save and contact-permission requests. getList assembles a filtered query over stu0001
 * and runs it twice. The first pass collects student IDs so isInCodeStore can preload program,
 * club and special codes, and the second pass emits one eleven-column summary row per student who
 * passes the code filters. printMultiple loads the chosen students by recnum and pairs each with
 * its stuadd row and stucontactperms rows; each student then goes through getPrintData and
 * getPrintRow, which fill a 137-column row laid out exactly like getPrintHeaders.
 * loadContactPermsData flattens raw permission records into seven person/type rows, and
 * getPrintRow spreads those rows over 35 flag columns, so the header order, the row order and the
 * flag index layout must change together.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.stuContactPermsRecord;
import com.belbetec.PamsDataTypes.Types.stuaddRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.stuContactPermsUtility;
import com.belbetec.PamsDataTypes.Util.stuaddUtility;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Holds no state: every method is static and works only on the connection, parameter map and
 * secAdd it is handed, so calls can come in any order and from any caller without setup.
 */
public class stDemoFastLoaderLogic {

	public stDemoFastLoaderLogic() {

	}

	/**
	 * Dispatches on the "mode" entry. "save" goes to saveData and "getContactPerms" goes to
	 * loadContactPerms; any other mode returns the fresh, empty PamsData created here. The mode is
	 * cast without a null check, so a map with no "mode" key makes the first equals call throw a
	 * NullPointerException to the caller.
	 */
	public static PamsData process(Connection conSRIS, HashMap parameter,
			secAdd secA) {
		PamsData retPD = new PamsData();
		String mode = "";

		mode = (String) parameter.get("mode");

		if (mode.equals("save")) {
			retPD = saveData(conSRIS, parameter, secA);
		}

		if (mode.equals("getContactPerms")) {
			retPD = loadContactPerms(conSRIS, parameter, secA);
		}

		return retPD;
	}

	/**
	 * Returns the summary list for the selection screen, one row per student: recnum, sidno,
	 * school, "Last,First Middle", grade, ethnicity, gender, homeroom, and the sorted program,
	 * club and special codes. Failures in either query or in the row loop are logged, not thrown,
	 * so the caller always gets a PamsData with the header set, possibly with no rows.
	 */
	@SuppressWarnings("unchecked")
	public static PamsData getList(Connection conSRIS, HashMap params,
			secAdd secA) {
		PCLDataLink dlink = new PCLDataLink(conSRIS);
		PamsData pd = new PamsData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sql = "";
		String year = "";
		String progCodes = "";
		String clubCodes = "";
		String specCodes = "";
		String programList = "";
		String district = "";
		String clubsList = "";
		String order = "";
		String specsList = "";
		String teamList = "";
		String stuList = "";
		String morBus = "";
		String evenBus = "";

		// Two sentinels are kept apart. _EMPTY means the filter was absent or blank, and _empty is
		// the quoted SQL literal used as the "nothing selected" value for IN lists. The optional
		// SQL filters below are appended only when their list differs from _empty, and the code
		// filters in the row loop treat either sentinel as no filter.
		String _EMPTY = "";
		String _empty = "''";
		Date asOf = new Date();
		Date fromD = new Date();

		String mode = "";
		String schoolList = "";
		String gradeList = "";
		String ethList = "";
		String homeroomList = "";
		String genderList = "";

		boolean homeOrder = false;
		boolean gradeOrder = false;
		boolean ethnicOrder = false;
		boolean progOrder = false;
		boolean clubOrder = false;
		boolean specOrder = false;
		isInCodeStore inProg = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClub = null;

		// The default applies only when scrub throws. Text that matches none of the six names
		// below leaves every flag false, so the list is ordered by name alone.
		try {
			order = StringUtil.scrub(((String) params.get("order")));
		} catch (Exception e) {
			order = "Alpha Order";
		}

		// Ethnicity, grade and homeroom ordering is done in the SQL ORDER BY. Program, club and
		// special-code ordering can only be applied after the rows are built, through pd.sortData,
		// because those codes come from isInCodeStore and not from stu0001.
		if (order.equals("Homeroom Order")) {
			homeOrder = true;
		}
		if (order.equals("Grade Order")) {
			gradeOrder = true;
		}
		if (order.equals("Ethnicity Order")) {
			ethnicOrder = true;
		}
		if (order.equals("Program Order")) {
			progOrder = true;
		}
		if (order.equals("Club Order")) {
			clubOrder = true;
		}
		if (order.equals("Special Codes Order")) {
			specOrder = true;

		}


		// A missing "year" makes toString throw on null, and the catch substitutes the user's
		// current year from secA. "district" falls back to secA in the same way.
		try {
			year = params.get("year").toString();
		} catch (Exception e) {
			year = secA.getCurrentYear();
		}

		try {
			district = params.get("district").toString();
		} catch (Exception e) {
			district = secA.getDistrict();
		}

		// Each list filter is turned into a comma-separated IN-list fragment by formatCSV. A
		// missing key or any failure falls back to _empty.
		try {
			schoolList = StringUtil
					.formatCSV(((String) params.get("school")));
		} catch (Exception e) {
			schoolList = _empty;
		}

		try {
			gradeList = StringUtil.formatCSV(((String) params.get("grade")));
		} catch (Exception e) {
			gradeList = _empty;
		}
		try {
			ethList = StringUtil.formatCSV(((String) params.get("eth")));

		} catch (Exception e) {
			ethList = _empty;
		}

		try {
			homeroomList = StringUtil.formatCSV(
					((String) params.get("home")), false);
		} catch (Exception e) {
			homeroomList = _empty;
		}

		try {
			morBus = StringUtil.formatCSV(((String) params.get("mornbus")));
		} catch (Exception e) {
			morBus = _empty;
		}

		try {
			evenBus = StringUtil.formatCSV(((String) params.get("evenbus")));
		} catch (Exception e) {
			evenBus = _empty;
		}

		// Clubs and special codes are reduced to _EMPTY when nothing was chosen. The list is still
		// handed to isInCodeStore later, and the row loop applies it as a filter only when it is
		// neither sentinel.
		try {
			clubsList = StringUtil
					.formatCSV(((String) params.get("clubs")));
			if (clubsList.equals(_empty)) {
				clubsList = _EMPTY;
			}
		} catch (Exception e) {
			clubsList = _EMPTY;
		}

		// Programs keep the _empty value when nothing was chosen, unlike clubs and specs. The
		// row-loop test excludes both sentinels, so either value means no program filter.
		try {
			programList = StringUtil.formatCSV((String) params.get("programs"));
			if (programList.equals(_empty)) {
				programList = _empty;
			}
		} catch (Exception e) {
			programList = _EMPTY;
		}

		try {
			teamList = StringUtil.formatCSV(((String) params.get("team")),
					false);

		} catch (Exception e) {
			teamList = _empty;
		}

		try {
			stuList = StringUtil.formatCSV(((String) params.get("student")));
		} catch (Exception e) {
			stuList = _empty;
		}

		try {
			specsList = StringUtil.formatCSV(((String) params.get("spec")));
			if (specsList.equals(_empty)) {
				specsList = _EMPTY;
			}
		} catch (Exception e) {
			specsList = _EMPTY;
		}

		try {
			genderList =  StringUtil.formatCSV((String) params.get("gender"));
		} catch (Exception e) {
			genderList = _empty;
		}
		// asOf ends up as the current time when the key is missing, holds null, or holds something
		// that is not a Date, because the failed cast is caught.
		try {
			asOf = (Date) params.get("asof");
			if (asOf == null) {
				asOf = new Date();
			}
		} catch (Exception e) {
			asOf = new Date();
		}
		// A missing key leaves fromD null, since casting null does not throw. Only a value of the
		// wrong type falls back to the current time.
		try {
			fromD = (Date) params.get("fromD");
		} catch (Exception e) {
			fromD = new Date();
		}

		try {
			mode = StringUtil.scrub((String) params.get("mode"));
		} catch (Exception e) {
			mode = "";
		}

		miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
				"*** before new isInCodestore " + new Date());

		miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
				"*** after new isInCodestore " + new Date());

		// The base query always restricts by year, district and school. Year and district go
		// through escapeSql, which doubles embedded single quotes. The school list is inserted
		// exactly as formatCSV produced it.
		sql = "SELECT recnum, stsidno, stlname, stfname, stmidname, stschool, stgrade, stethnic, stgender, sthomeroom "
				+ "FROM stu0001 WHERE styear ='"
				+ escapeSql(year)
				+ "' "
				+ "AND stdistrict ='"
				+ escapeSql(district)
				+ "' AND stschool IN ("
				+ schoolList
				+ ") ";

		// Each optional filter below adds an "AND column IN (...)" clause only when a list was
		// actually supplied, so unused filters never narrow the result.
		if (!gradeList.equals(_empty)) {
			sql += "AND stgrade IN (" + gradeList + ") ";
		}

		if (!homeroomList.equals(_empty)) {
			sql += "AND sthomeroom IN (" + homeroomList + ") ";
		}

		if (!ethList.equals(_empty)) {
			sql += "AND stethnic IN (" + ethList + ") ";
		}
		if (!genderList.equals(_empty)) {
			sql += "AND stgender IN (" + genderList + ") ";
		}

		if (!stuList.equals(_empty)) {
			sql += "AND stsidno IN (" + stuList + ") ";
		}

		if (!teamList.equals(_empty)) {
			sql += "AND stteam IN (" + teamList + ") ";
		}
		if (!morBus.equals(_empty)) {
			sql += " AND stmorningbus IN (" + morBus + ") ";
		}
		if (!evenBus.equals(_empty)) {
			sql += " AND steveningbus IN (" + evenBus + ") ";
		}

		// In "staudit" mode a student is kept when the enrollment span from stedate to stldate
		// overlaps the window from fromD to asOf, with asOf standing in for a missing leave date.
		// A student is also kept when the span starting at stldate overlaps that window. For
		// example, a student who entered before fromD and left between fromD and asOf matches the
		// first test.
		if (mode.equals("staudit")) {
			sql += "AND (((DATE '" + sdf.format(fromD) + "', DATE '"
					+ sdf.format(asOf) + "') OVERLAPS "
					+ "(stedate, CASE WHEN stldate IS NULL THEN '"
					+ sdf.format(asOf) + "' " + "ELSE stldate END)) "
					+ "OR ((DATE '" + sdf.format(fromD) + "', DATE '"
					+ sdf.format(asOf) + "') OVERLAPS "
					+ "(stldate, CASE WHEN stldate IS NULL THEN '"
					+ sdf.format(asOf) + "' " + "ELSE stldate END))) ";
		} else if (mode.equals("")) {
			// The default mode keeps students enrolled on the asOf day: entered on or before it,
			// with either no leave date or a leave date on or after it. A null entry date counts
			// as enrolled.
			sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asOf)
					+ "'::date) " + "AND (stldate IS NULL OR stldate >='"
					+ sdf.format(asOf) + "'::date)) ";
		} else {
			// Any other mode keeps students who had entered by asOf and who either have no leave
			// date or left between fromD and asOf, both days included.
			sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asOf)
					+ "'::date) " + "AND (stldate IS NULL OR ((stldate >='"
					+ sdf.format(fromD) + "'::date)) "
					+ "AND (stldate <= '" + sdf.format(asOf)
					+ "'::date))) ";
		}

		// At most one of the three ordering columns is added, because each flag is set by an exact
		// match on the same order string; last, first and middle name always follow. stgrade is
		// cast to int so that grade 9 sorts before grade 10 instead of after it as text.
		sql += "ORDER BY ";
		if (ethnicOrder) {
			sql += "stethnic, ";
		}
		if (gradeOrder) {
			sql += "stgrade::int, ";
		}
		if (homeOrder) {
			sql += "sthomeroom, ";
		}

		sql += "stlname, stfname, stmidname";

		ResultSet rs = null;

		// The first pass only gathers the student IDs that the code stores need. For IDs 101 and
		// 205 the loop builds "101,205," and the substring drops the trailing comma to give
		// "101,205". With no rows the string is empty, substring throws, and the catch below logs
		// it, leaving inProg, inSpec and inClub null.
		try {
			rs = dlink.executeQuery(sql, true);
			String sidnos = "";
			rs.beforeFirst();
			while (rs.next()) {
				String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
				sidnos += sidno + ",";

			}
			if (sidnos.length() >= 0) {
				sidnos = sidnos.substring(0, sidnos.length() - 1);
			}
			rs.beforeFirst();

			// Each store is built for one code category from the as-of date, the district, the
			// selected codes and the IDs found above. The row loop then asks it
			// isInCodeStore(sidno) and getCodes(sidno) per student.
			inProg = new isInCodeStore(asOf, conSRIS, district, "PROGRAMS",
					programList, sidnos);
			inSpec = new isInCodeStore(asOf, conSRIS, district, "SPEC",
					specsList, sidnos);
			inClub = new isInCodeStore(asOf, conSRIS, district, "CLUBS",
					clubsList, sidnos);

		} catch (Exception ex) {
			miscLogFile.logStackTrace(secA.getUserName(),
					"stDemoFastLoaderLogic", "error with query 1: ", ex
							.getStackTrace());

		}

		miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
				"sql is: " + sql);

		// The same SQL is run again so the row loop gets its own result set. If this call throws,
		// rs keeps whatever the first pass left in it, which is null when that pass failed as
		// well.
		try {
			rs = dlink.executeQuery(sql);
		} catch (Exception ex) {
			miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
					"error with query 2: " + ex.toString());

		}

		Vector dataV = new Vector();

		// A null rs makes rs.first() throw a NullPointerException. The catch below logs it, and
		// the method then returns the header with an empty row list.
		try {
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {

					// String.valueOf turns a SQL NULL into the text "null", so each column is
					// mapped from that text back to an empty string before use.
					String sidno = String.valueOf(rs.getString("stsidno"))
							.trim();
					if (sidno.equals("null")) {
						sidno = "";
					}
					String lname = String.valueOf(rs.getString("stlname"))
							.trim();
					if (lname.equals("null")) {
						lname = "";
					}
					String fname = String.valueOf(rs.getString("stfname"))
							.trim();
					if (fname.equals("null")) {
						fname = "";
					}
					String midname = String.valueOf(rs
							.getString("stmidname")).trim();
					if (midname.equals("null")) {
						midname = "";
					}

					String school = String.valueOf(rs.getString("stschool"))
							.trim();
					if (school.equals("null")) {
						school = "";
					}
					String stgrade = String.valueOf(rs.getString("stgrade"))
							.trim();
					if (stgrade.equals("null")) {
						stgrade = "";
					}
					String ethnic = String.valueOf(rs.getString("stethnic"))
							.trim();
					if (ethnic.equals("null")) {
						ethnic = "";
					}
					String stgender = String.valueOf(rs.getString("stgender"))
							.trim();
					if (stgender.equals("null")) {
						stgender = "";
					}
					String recnum = String.valueOf(rs.getString("recnum"))
							.trim();
					if (recnum.equals("null")) {
						recnum = "";
					}

					String sthomeroom = String.valueOf(
							rs.getString("sthomeroom")).trim();
					if (sthomeroom.equals("null")) {
						sthomeroom = "";
					}
					progCodes = "";
					clubCodes = "";
					specCodes = "";

					// A student is dropped when a category has a real selection and the matching
					// store does not hold that student. Categories with no selection never exclude
					// anyone.
					boolean use = true;

					if (!clubsList.equals(_EMPTY)
							&& !clubsList.equals(_empty)
							&& !inClub.isInCodeStore(sidno)) {
						use = false;
					}
					if (!specsList.equals(_EMPTY)
							&& !specsList.equals(_empty)
							&& !inSpec.isInCodeStore(sidno)) {
						use = false;
					}
					if (!programList.equals(_EMPTY)
							&& !programList.equals(_empty)
							&& !inProg.isInCodeStore(sidno)) {
						use = false;
					}

					// The codes column is filled whenever the store holds the student, whether or
					// not that category was filtered. getCodes is split on commas, sorted and
					// rejoined, so "SP,AR" becomes "AR,SP", and the substring removes the comma
					// the loop leaves at the end.
					if (inProg != null && inProg.isInCodeStore(sidno)) {
						String[] progList = inProg.getCodes(sidno).split(",");
						Arrays.sort(progList);
						for (int x = 0; x < progList.length; x++) {
							progCodes += progList[x] + ",";
						}
						progCodes = progCodes.substring(0,
								progCodes.length() - 1);
					}
					if (inClub != null && inClub.isInCodeStore(sidno)) {
						String[] clubList = inClub.getCodes(sidno).split(",");
						Arrays.sort(clubList);
						for (int x = 0; x < clubList.length; x++) {
							clubCodes += clubList[x] + ",";
						}
						clubCodes = clubCodes.substring(0,
								clubCodes.length() - 1);
					}
					if (inSpec != null && inSpec.isInCodeStore(sidno)) {
						String[] specList = inSpec.getCodes(sidno).split(",");
						Arrays.sort(specList);
						for (int x = 0; x < specList.length; x++) {
							specCodes += specList[x] + ",";
						}
						specCodes = specCodes.substring(0,
								specCodes.length() - 1);
					}
					// The element order here must match headerV below and the sort indices 8, 9
					// and 10. The name column is written as "Last,First Middle" with no space
					// after the comma.
					if (use) {
						Vector rowV = new Vector();
						rowV.addElement(recnum);
						rowV.addElement(sidno);
						rowV.addElement(school);
						rowV.addElement(lname + "," + fname + " " + midname);
						rowV.addElement(stgrade);
						rowV.addElement(ethnic);
						rowV.addElement(stgender);
						rowV.addElement(sthomeroom);
						rowV.addElement(progCodes);
						rowV.addElement(clubCodes);
						rowV.addElement(specCodes);

						dataV.add(rowV);

					}
				}
			}
		} catch (Exception ex) {
			miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
					"error getting data: " + ex.toString());
			ex.printStackTrace();

		}



		pd.set_ROWS(dataV);
		Vector headerV = new Vector();
		headerV.add("recnum");
		headerV.add("sidno");
		headerV.add("sch");
		headerV.add("name");
		headerV.add("grade");
		headerV.add("eth");
		headerV.add("gend");
		headerV.add("homeroom");
		headerV.add("progcodes");
		headerV.add("clubcodes");
		headerV.add("speccodes");

		pd.set_HEADER(headerV);

		
		// The sorts run after all rows are built because the code columns exist only in the
		// output. Index 10 is speccodes, 9 is clubcodes and 8 is progcodes.
		if (specOrder) {
			pd.sortData(10);
		}
		if (clubOrder) {
			pd.sortData(9);
		}
		if (progOrder) {
			pd.sortData(8);
		}

		return pd;

	}

	/**
	 * Returns a single-row PamsData whose only cell is the stuContactPermsRecord array for one
	 * student, built by loading every stuContactPerms column into a PamsData and handing that to
	 * stuContactPermsUtility. Query failures are printed, and the array is then built from
	 * whatever pd holds, which is nothing when no rows matched.
	 */
	public static PamsData loadContactPerms(Connection conSRIS,
			HashMap parameter, secAdd secA) {

		String sidno;
		String district;
		String sql;
		PamsData returnData = new PamsData();

		PamsData pd = new PamsData();

		PCLDataLink dlink = new PCLDataLink(conSRIS);

		// These two reads sit outside any try, so a missing "sidno" or "district" key throws a
		// NullPointerException to the caller.
		sidno = parameter.get("sidno").toString();
		district = parameter.get("district").toString();

		// District and student ID are bound as parameters by queryContactPerms, not concatenated
		// into the text.
		sql = "select * from stuContactPerms where cpdistrict = ? and cpsidno = ?";

		try {
			ResultSet rs = queryContactPerms(conSRIS, sql, district, sidno);

			miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
					"<ContactPerms SQL = " + sql + ">");

			// The header is built from the result-set metadata only when at least one row exists.
			// The cursor is then rewound so the copy loop starts with the first row again.
			if (rs.first()) {
				Vector headerV = new Vector(1, 1);

				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					headerV.addElement(rs.getMetaData().getColumnName(a));
				}

				pd.set_HEADER(headerV);

				miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
						"<ContactPerms FIND - Found Student "
								+ rs.getString("cpsidno"));

				rs.beforeFirst();
				while (rs.next()) {
					Vector rowV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						rowV.addElement(rs.getString(a));
					}
					pd.addRow(rowV);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		stuContactPermsUtility conPerms = new stuContactPermsUtility();
		conPerms.setPamsData(pd);
		Vector rowV = new Vector(1, 1);
		rowV.addElement(conPerms.getStuContactPermsArray());

		try {
			returnData.addRow(rowV);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Saving is delegated entirely to webStuMaster.saveStudentData. Its PamsData is returned
	 * unchanged.
	 */
	public static PamsData saveData(Connection conSRIS, HashMap parameter,
			secAdd secA) {

		PamsData returnData = new PamsData();

		returnData = webStuMaster.saveStudentData(conSRIS, parameter, secA);

		return returnData;
	}

	/**
	 * Produces a print sheet with no student data: the print header plus one row with one empty
	 * string for each of its 137 columns, so a blank form has the same layout as a filled one.
	 */
	public static PamsData printBlank(Connection conSRIS, HashMap parameter,
			secAdd secA) {

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(conSRIS);

		pd.set_HEADER(getPrintHeaders());

		// numcol is taken from the header just set, so the blank row length follows any change to
		// getPrintHeaders.
		int numcol = pd.getHeaderCount();
		String district = "";
		String sids = "";
		String year = "";
		boolean homeOrder = false;
		boolean showSSN = false;
		String blank = "";
		PamsData permsBlank = null;
		studentRecord srecblank = null;
		stuaddRecord saddblank = null;

		try {

			Vector rowV = new Vector(1, 1);
			Vector headerV = new Vector(1, 1);

			for (int a = 1; a <= numcol; a++) {

				headerV.addElement(getPrintHeaders());
				rowV.addElement(blank);

			}

			HashMap printMblank = new HashMap();
			try {

				printMblank.put("conPerms", permsBlank);
				printMblank.put("stuRecord", srecblank);
				printMblank.put("stuAddRec", saddblank);
				printMblank.put("year", year);
				printMblank.put("showssn", showSSN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pd.addRow(rowV);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Builds one print row per selected student, in the requested order, using the "recnums",
	 * "sidnos", "district", "year", "showBlankJcomm", "order", "asof", "showssn" and code-list
	 * parameters. All stuadd rows for the listed IDs are fetched once, and each student is matched
	 * against them. Contact permissions are queried per student, and the assembled record goes
	 * through getPrintData. Any exception inside the main try stops processing and is logged; rows
	 * already added are still returned.
	 */
	public static PamsData printMultiple(Connection conSRIS, HashMap parameter,
			secAdd secA) {

		PamsData returnPD = new PamsData();
		studentRecord sr;
		stuaddRecord sta;
		returnPD.set_HEADER(getPrintHeaders());
		PCLDataLink dlink = new PCLDataLink(conSRIS);
		// The record numbers are inserted into the student query as an IN list exactly as
		// formatCSV returns them.
		String recnums = StringUtil.formatCSV((String)parameter.get("recnums"));

		String district = "";
		String sids = "";
		studentUtility su = new studentUtility();
		String sqladd = "";
		ResultSet rsAdd;
		PamsData permsPD;

		district = (String) parameter.get("district");
		sids = StringUtil.formatCSV((String) parameter.get("sidnos"));
		String year = (String) parameter.get("year");
		// Unboxing a missing "showBlankJcomm" value throws a NullPointerException here, outside
		// any try, so it reaches the caller.
		boolean showBlankJCOMM = (Boolean) parameter.get("showBlankJcomm");
		// One address query covers every listed student. Each student's row is later found by a
		// linear scan of this result set instead of by a separate query.
		sqladd = "SELECT * FROM stuadd WHERE sadistrict = '" + escapeSql(district)
				+ "' AND sasidno IN (" + sids + ")";
		
		miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic",
				"sqladd :" + sqladd);

		boolean homeOrder = false;
		boolean gradeOrder = false;
		boolean ethnicOrder = false;
		boolean progOrder = false;
		boolean clubOrder = false;
		boolean specOrder = false;

		String order = "";
		String programList = "";
		String clubList = "";
		String specList = "";
		String _EMPTY = "";
		String _EMPTYL = "''";

		try {
			order = StringUtil.scrub(((String) parameter.get("order")));
		} catch (Exception e) {
			order = "Alpha Order";
		}

		if (order.equals("Homeroom Order")) {
			homeOrder = true;
		}
		if (order.equals("Grade Order")) {
			gradeOrder = true;
		}
		if (order.equals("Ethnicity Order")) {
			ethnicOrder = true;
		}
		if (order.equals("Program Order")) {
			progOrder = true;
		}
		if (order.equals("Club Order")) {
			clubOrder = true;
		}
		if (order.equals("Special Codes Order")) {
			specOrder = true;
		}


		// If "asof" is absent, asofDate ends up null, because the cast of null succeeds. Only a
		// wrong type falls back to now.
		Date asofDate = new Date();
		try {
			asofDate = (Date) parameter.get("asof");
		} catch (Exception e) {
			asofDate = new Date();
		}

		// A missing "showssn" key makes the unboxing throw. The catch prints it and showSSN stays
		// false, so SSNs are hidden by default.
		boolean showSSN = false;
		try {
			showSSN = (Boolean)parameter.get("showssn");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			clubList = StringUtil.formatCSV((String) parameter.get("clubs"));
		} catch (Exception e) {
			clubList = _EMPTY;
		}
		

		try {
			programList = StringUtil.formatCSV((String) parameter.get("programs"));
		} catch (Exception e) {
			programList = _EMPTY;
		}
		

		try {
			specList = StringUtil.formatCSV((String) parameter.get("spec"));
		} catch (Exception e) {
			specList = _EMPTY;
		}
		

		try {
			rsAdd = dlink.executeQuery(sqladd);
			// Only ethnicity, grade and homeroom ordering can be expressed in SQL. Program, club
			// and special-code ordering is handled by the PamsData branch below.
			String sql = "SELECT * FROM stu0001 WHERE recnum IN (" + recnums + ") ";
			sql += "ORDER BY ";
			if (ethnicOrder) {
				sql += " stethnic, ";
			}
			if (gradeOrder) {
				sql += " stgrade, ";
			}
			if (homeOrder) {
				sql += " sthomeroom, ";
			}
			sql += " stlname, stfname";
			
			miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", "sql is: "+sql);

			ResultSet rs = dlink.executeQuery(sql);
			PamsData srtPD;

			String progCodes = "";
			String clubCodes = "";
			String specCodes = "";
			int headersize = 0;


			// Ordering by program, club or special codes needs those codes as columns before
			// sorting. The result set is therefore copied into a PamsData that can be extended,
			// filtered and sorted in memory.
			if (rs != null && (progOrder || clubOrder
					|| specOrder)) {
				PamsData isrtPD = miscRS2PD.miscRS2PD(rs);
				srtPD = new PamsData();

				if (isrtPD.first()) {
					isrtPD.beforeFirst();
					// The raw "sidnos" parameter, not the formatted sids string, is given to the
					// code stores through the six-argument constructor. A store is built only when
					// its category is the sort key or has a real selection, and it stays null
					// otherwise.
					String sidnos = (String)parameter.get("sidnos");
					isInCodeStore inProg = null;
					isInCodeStore inSpec = null;
					isInCodeStore inClub = null;

					if (progOrder || (!programList.equals(_EMPTY) && !programList.equals(_EMPTYL))) {
						inProg = new isInCodeStore(asofDate,true, conSRIS, district, "PROGRAMS", sidnos, programList);
					}
					if (clubOrder || (!clubList.equals(_EMPTY) && !clubList.equals(_EMPTYL))) {
						inClub = new isInCodeStore(asofDate,true, conSRIS, district, "CLUBS", sidnos, clubList);
					}
					if (specOrder || (!specList.equals(_EMPTY) && !specList.equals(_EMPTYL))) {
						inSpec = new isInCodeStore(asofDate,true, conSRIS, district, "SPEC", sidnos, specList);
					}

					// headersize records the width before the three code columns are appended. The
					// codes then sit at headersize, headersize+1 and headersize+2; for example,
					// with 120 student columns they are at indices 120, 121 and 122.
					Vector headerV = isrtPD.get_HEADER();
					headersize = headerV.size();
					headerV.addElement("progCodes");
					headerV.addElement("clubCodes");
					headerV.addElement("specCodes");

					while (isrtPD.next()) {
						Vector rowV = isrtPD.getRow();
						String sidno = isrtPD.getString("stsidno");
						boolean use = true;
						// This is the same exclusion rule as in getList. A store is null only when
						// its list has no selection, and the && stops before the store is used in
						// that case.
						if ((!clubList.equals(_EMPTY) && !clubList.equals(_EMPTYL)) && !inClub.isInCodeStore(sidno)) {
							use = false;
						}
						if ((!specList.equals(_EMPTY) && !specList.equals(_EMPTYL)) && !inSpec.isInCodeStore(sidno)) {
							use = false;
						}
						if ((!programList.equals(_EMPTY) && !programList.equals(_EMPTYL)) && !inProg.isInCodeStore(sidno)) {
							use = false;
						}

						if (use) {
							progCodes = "";
							clubCodes = "";
							specCodes = "";
							// Codes are computed only for the category used for ordering. The
							// other two code columns stay empty and exist only to keep the row
							// width equal to the extended header.
							if (progOrder && inProg.isInCodeStore(sidno)) {
								String[] progList = inProg.getCodes(sidno).split(",");
								Arrays.sort(progList);
								for (int x = 0; x < progList.length; x++) {
									progCodes += progList[x] + ",";
								}
								progCodes = progCodes.substring(0, progCodes.length()-1);
							}
							if (clubOrder && inClub.isInCodeStore(sidno)) {
								String[] clubsList = inClub.getCodes(sidno).split(",");
								Arrays.sort(clubsList);
								for (int x = 0; x < clubsList.length; x++) {
									clubCodes += clubsList[x] + ",";
								}
								clubCodes = clubCodes.substring(0, clubCodes.length()-1);
							}
							if (specOrder && inSpec.isInCodeStore(sidno)) {
								String[] specsList = inSpec.getCodes(sidno).split(",");
								Arrays.sort(specsList);
								for (int x = 0; x < specsList.length; x++) {
									specCodes += specsList[x] + ",";
								}
								specCodes = specCodes.substring(0, specCodes.length()-1);
							}
							rowV.addElement(progCodes);
							rowV.addElement(clubCodes);
							rowV.addElement(specCodes);
							srtPD.addRow(rowV);
						}

					}


					// Only rows that passed the filter were added to srtPD, so the header is
					// attached after the loop to match their width.
					srtPD.set_HEADER(headerV);

				}

				// At most one sort runs, on the appended column of the chosen category, for
				// example headersize+2 for special codes.
				if (specOrder) {
					srtPD.sortData(headersize+2);
				}
				if (clubOrder) {
					srtPD.sortData(headersize+1);
				}
				if (progOrder) {
					srtPD.sortData(headersize);
				}
				// The code columns are removed after sorting so that each row again matches the
				// stu0001 header that studentUtility expects. They are removed from the highest
				// index down, because removing headersize first would shift the other two left and
				// the later removals would delete student fields.
				if (rs != null && srtPD.first()) {
					srtPD.beforeFirst();
					Vector headerV = srtPD.get_HEADER();
					headerV.removeElement("specCodes");
					headerV.removeElement("clubCodes");
					headerV.removeElement("progCodes");

					while (srtPD.next()) {
						Vector rowV = srtPD.getRow();
						rowV.removeElementAt(headersize+2);
						rowV.removeElementAt(headersize+1);
						rowV.removeElementAt(headersize);
						// studentUtility reads its record from a PamsData, so each row is wrapped
						// in a one-row PamsData with the shared header before getStudentRecord is
						// called.
						PamsData stuPD = new PamsData();
						stuPD.set_HEADER(headerV);
						Vector srV = new Vector();
						srV.add(rowV);
						stuPD.set_ROWS(srV);
						su.setPamsData(stuPD);

						sr = su.getStudentRecord();

						miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", "sidno: " + sr.getStsidno());

						//main student address info
						boolean addDone = false;
						sta = null;
						// The scan stops at the first stuadd row whose trimmed sasidno equals the
						// student ID. If none matches, sta stays null and getPrintRow leaves all
						// six consent flags false.
						if (rsAdd.first()){
							rsAdd.beforeFirst();
							while(rsAdd.next() && !addDone){
								if(rsAdd.getString("sasidno").trim().equals(sr.getStsidno())){
									addDone = true;
									Vector rowVAdd = new Vector(1, 1);
									Vector headerVAdd = new Vector(1, 1);

									for(int a = 1; a <= rsAdd.getMetaData().getColumnCount(); a++) {

										headerVAdd.addElement(rsAdd.getMetaData().getColumnName(a));
										rowVAdd.addElement(rsAdd.getString(a));

									}

									PamsData stuaddPD = new PamsData();
									stuaddPD.set_HEADER(headerVAdd);
									Vector saV = new Vector();
									saV.add(rowVAdd);
									stuaddPD.set_ROWS(saV);

									stuaddUtility stuaddU = new stuaddUtility();



									stuaddU.setPamsData(stuaddPD);
									sta = stuaddU.getStuaddRecord();

								}
							}
						}

						String sqlPerm = "SELECT * FROM stucontactperms WHERE cpdistrict = ? AND cpsidno = ?";

						miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", "sqlPerm: "+sqlPerm);

						// The permission rows are read into a PamsData whose header comes from the
						// result-set metadata, as in loadContactPerms.
						ResultSet rsPerm = queryContactPerms(conSRIS, sqlPerm, district, sr.getStsidno());
						permsPD = new PamsData();
						if(rsPerm.first()){
							Vector headerpermV = new Vector(1, 1);

							for(int a = 1; a <= rsPerm.getMetaData().getColumnCount(); a++) {

								headerpermV.addElement(rsPerm.getMetaData().getColumnName(a));

							}

							Vector cpV = new Vector();
							rsPerm.beforeFirst();
							while(rsPerm.next()) {
								Vector rowpermV = new Vector(1, 1);

								for(int a = 1; a <= rsPerm.getMetaData().getColumnCount(); a++) {
									rowpermV.addElement(rsPerm.getString(a));
								}
								cpV.add(rowpermV);
							}


							PamsData stuPermPD = new PamsData();
							stuPermPD.set_HEADER(headerpermV);
							stuPermPD.set_ROWS(cpV);

							stuContactPermsUtility permU = new stuContactPermsUtility();

							// When showBlankJcomm is true the permission rows are loaded but not
							// used. permsPD stays the empty PamsData created above, so no
							// permission values reach the 35 flag columns.
							if (!showBlankJCOMM) {
								permU.setPamsData(stuPermPD);
								stuContactPermsRecord cp[] = permU.getStuContactPermsArray();
	
								// loadContactPermsData reduces the raw records to seven fixed
								// person/type rows, the shape getPrintRow reads by the names
								// "person", "type", "tardy", "att", "disc", "grade" and "event".
								permsPD = loadContactPermsData(cp);
							}


						}

						// These keys are the contract with getPrintData, which reads them back by
						// the same names and casts them to the types stored here.
						HashMap printMap = new HashMap();
						try {
							printMap.put("conPerms", permsPD);
							printMap.put("stuRecord", sr);
							printMap.put("stuAddRec", sta);
							printMap.put("year", year);
							printMap.put("showssn", showSSN);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// getPrintData returns a one-row PamsData, and only that row is appended.
						// Its column order follows getPrintHeaders, which was also set as
						// returnPD's header.
						returnPD.addRow(getPrintData(conSRIS, printMap, secA).getRow(0));

					}
				}


			}

			
			
			else if (rs.first()) {

				// Default path: rows are printed in the SQL order, and the club, program and
				// special-code selections are not applied. The header is rebuilt from metadata for
				// each row so that each one-row PamsData can stand alone for studentUtility.
				rs.beforeFirst();
				while (rs.next()) {
					Vector rowV = new Vector(1, 1);
					Vector headerV = new Vector(1, 1);

					for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {

						headerV.addElement(rs.getMetaData().getColumnName(a));
						rowV.addElement(rs.getString(a));

					}

					PamsData stuPD = new PamsData();
					stuPD.set_HEADER(headerV);
					Vector srV = new Vector();
					srV.add(rowV);
					stuPD.set_ROWS(srV);

					su.setPamsData(stuPD);

					sr = su.getStudentRecord();

					miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", "sidno: " + sr.getStsidno());

					//main student address info
					boolean addDone = false;
					sta = null;
					// This matches the student to its stuadd row in the same way as the
					// code-ordered branch; sta is null when no row matches.
					if (rsAdd.first()){
						rsAdd.beforeFirst();
						while(rsAdd.next() && !addDone){
							if(rsAdd.getString("sasidno").trim().equals(sr.getStsidno())){
								addDone = true;
								Vector rowVAdd = new Vector(1, 1);
								Vector headerVAdd = new Vector(1, 1);

								for(int a = 1; a <= rsAdd.getMetaData().getColumnCount(); a++) {

									headerVAdd.addElement(rsAdd.getMetaData().getColumnName(a));
									rowVAdd.addElement(rsAdd.getString(a));

								}

								PamsData stuaddPD = new PamsData();
								stuaddPD.set_HEADER(headerVAdd);
								Vector saV = new Vector();
								saV.add(rowVAdd);
								stuaddPD.set_ROWS(saV);

								stuaddUtility stuaddU = new stuaddUtility();



								stuaddU.setPamsData(stuaddPD);
								sta = stuaddU.getStuaddRecord();

							}
						}
					}

					String sqlPerm = "SELECT * FROM stucontactperms WHERE cpdistrict = ? AND cpsidno = ?";

					miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", "sqlPerm: "+sqlPerm);

					// Permissions are again queried per student and ignored when showBlankJCOMM is
					// set, exactly as in the code-ordered branch.
					ResultSet rsPerm = queryContactPerms(conSRIS, sqlPerm, district, sr.getStsidno());
					permsPD = new PamsData();
					if(rsPerm.first()){
						Vector headerpermV = new Vector(1, 1);

						for(int a = 1; a <= rsPerm.getMetaData().getColumnCount(); a++) {

							headerpermV.addElement(rsPerm.getMetaData().getColumnName(a));

						}

						Vector cpV = new Vector();
						rsPerm.beforeFirst();
						while(rsPerm.next()) {
							Vector rowpermV = new Vector(1, 1);

							for(int a = 1; a <= rsPerm.getMetaData().getColumnCount(); a++) {
								rowpermV.addElement(rsPerm.getString(a));
							}
							cpV.add(rowpermV);
						}


						PamsData stuPermPD = new PamsData();
						stuPermPD.set_HEADER(headerpermV);
						stuPermPD.set_ROWS(cpV);

						stuContactPermsUtility permU = new stuContactPermsUtility();

						if (!showBlankJCOMM) {
							permU.setPamsData(stuPermPD);
							stuContactPermsRecord cp[] = permU.getStuContactPermsArray();

							permsPD = loadContactPermsData(cp);
						}


					}

					HashMap printMap = new HashMap();
					try {
						printMap.put("conPerms", permsPD);
						printMap.put("stuRecord", sr);
						printMap.put("stuAddRec", sta);
						printMap.put("year", year);
						printMap.put("showssn", showSSN);

					} catch (Exception e) {
						e.printStackTrace();
					}

					returnPD.addRow(getPrintData(conSRIS, printMap, secA).getRow(0));

				}
			}
		} catch (Exception ex) {
			// Only the exception text is logged here. The stack trace goes to standard error, and
			// returnPD keeps whatever rows were appended before the failure.
			miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", "error printing multiple: " + ex.toString());
			ex.printStackTrace();

		}

		

		return returnPD;
	}

	/**
	 * Unpacks a print map of the shape built by printMultiple ("stuRecord", "stuAddRec",
	 * "conPerms", "year", "showssn") and returns a PamsData with the 137 print headers and the
	 * single row from getPrintRow. A missing "showssn" is caught and leaves SSNs hidden.
	 */
	public static PamsData getPrintData(Connection conSRIS, HashMap parameter,
			secAdd secA) {

		boolean showSSN = false;
		try {
			showSSN = (Boolean) parameter.get("showssn");
		} catch (Exception e) {
			e.printStackTrace();
		}

		PamsData pd = new PamsData();

		PCLDataLink dlink = new PCLDataLink(conSRIS);

		miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", "ADDING PRINT ROW");

		studentRecord stu = (studentRecord) parameter.get("stuRecord");
		PamsData permsPD = (PamsData) parameter.get("conPerms");
		stuaddRecord saRecord = (stuaddRecord) parameter.get("stuAddRec");
		String year = (String) parameter.get("year");

		pd.set_HEADER(getPrintHeaders());
		pd.set_ROWS(getPrintRow(dlink, stu, year, saRecord, permsPD, showSSN, secA));

		try {
			// getRow(0) is logged inside a try so that a missing row cannot stop the method from
			// returning.
			miscLogFile.log(secA.getUserName(), "stDemoFastLoaderLogic", pd.getRow(0).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}
	
	/**
	 * Defines the 137 print columns. Every position here must match the order in which getPrintRow
	 * appends its values: student details, then father, mother, emergency contact and guardian
	 * blocks, the six consent flags, the 35 contact-permission flags, and the closing fields.
	 */
	private static Vector getPrintHeaders() {

		Vector headerRow = new Vector();

		headerRow.addElement("stuName");
		headerRow.addElement("stuAddy1");
		headerRow.addElement("stuCityStateZip");
		headerRow.addElement("stuHomeroom");
		headerRow.addElement("stuPaddy1");
		headerRow.addElement("stuPcityStateZip");
		headerRow.addElement("stuSsn");
		headerRow.addElement("stuPhone");
		headerRow.addElement("stuGender");
		headerRow.addElement("stuBdate");
		headerRow.addElement("stuFname");
		headerRow.addElement("stuFMname");
		headerRow.addElement("stuFLname");
		headerRow.addElement("stuFaddy1");
		headerRow.addElement("stuFaddy2");
		headerRow.addElement("stuFcity");
		headerRow.addElement("stuFstate");
		headerRow.addElement("stuFzip");
		headerRow.addElement("stuFhPhone");
		headerRow.addElement("stuFhPhone1");
		headerRow.addElement("stuFcPhone");
		headerRow.addElement("stuFcPhone1");
		headerRow.addElement("stuFwPhone");
		headerRow.addElement("stuFwPhone1");
		headerRow.addElement("stuFbPhone");
		headerRow.addElement("stuFbPhone1");
		headerRow.addElement("stuFemp");
		headerRow.addElement("stuFemail");
		headerRow.addElement("stuMname");
		headerRow.addElement("stuMMname");
		headerRow.addElement("stuMLname");
		headerRow.addElement("stuMaddy1");
		headerRow.addElement("stuMaddy2");
		headerRow.addElement("stuMcity");
		headerRow.addElement("stuMstate");
		headerRow.addElement("stuMzip");
		headerRow.addElement("stuMhPhone");
		headerRow.addElement("stuMhPhone1");
		headerRow.addElement("stuMcPhone");
		headerRow.addElement("stuMcPhone1");
		headerRow.addElement("stuMwPhone");
		headerRow.addElement("stuMwPhone1");
		headerRow.addElement("stuMbPhone");
		headerRow.addElement("stuMbPhone1");
		headerRow.addElement("stuMemp");
		headerRow.addElement("stuMemail");
		headerRow.addElement("stuEname");
		headerRow.addElement("stuEMname");
		headerRow.addElement("stuELname");
		headerRow.addElement("stuEaddy1");
		headerRow.addElement("stuEaddy2");
		headerRow.addElement("stuEcity");
		headerRow.addElement("stuEstate");
		headerRow.addElement("stuEzip");
		headerRow.addElement("stuEhPhone");
		headerRow.addElement("stuEhPhone1");
		headerRow.addElement("stuEcPhone");
		headerRow.addElement("stuEcPhone1");
		headerRow.addElement("stuEwPhone");
		headerRow.addElement("stuEwPhone1");
		headerRow.addElement("stuEbPhone");
		headerRow.addElement("stuEbPhone1");
		headerRow.addElement("stuEemp");
		headerRow.addElement("stuErelationship");
		headerRow.addElement("stuGname");
		headerRow.addElement("stuGMname");
		headerRow.addElement("stuGLname");
		headerRow.addElement("stuGaddy1");
		headerRow.addElement("stuGaddy2");
		headerRow.addElement("stuGcity");
		headerRow.addElement("stuGstate");
		headerRow.addElement("stuGzip");
		headerRow.addElement("stuGhPhone");
		headerRow.addElement("stuGhPhone1");
		headerRow.addElement("stuGcPhone");
		headerRow.addElement("stuGcPhone1");
		headerRow.addElement("stuGwPhone");
		headerRow.addElement("stuGwPhone1");
		headerRow.addElement("stuGbPhone");
		headerRow.addElement("stuGbPhone1");
		headerRow.addElement("stuGemp");
		headerRow.addElement("stuGemail");
		headerRow.addElement("stuResidesWith");
		headerRow.addElement("stuSchool");
		headerRow.addElement("stuYear");
		headerRow.addElement("stuGrade");
		headerRow.addElement("stuPaddy2");
		headerRow.addElement("stuPRace");
		headerRow.addElement("stuSRace");
		headerRow.addElement("allowVideo");
		headerRow.addElement("allowEvaluation");
		headerRow.addElement("allowLeave");
		headerRow.addElement("allowInvasive");
		headerRow.addElement("allowInternet");
		headerRow.addElement("allowParent");
		headerRow.addElement("fhTardy");
		headerRow.addElement("fhAtnd");
		headerRow.addElement("fhDisc");
		headerRow.addElement("fhGrds");
		headerRow.addElement("fhEvnt");
		headerRow.addElement("fcTardy");
		headerRow.addElement("fcAtnd");
		headerRow.addElement("fcDisc");
		headerRow.addElement("fcGrds");
		headerRow.addElement("fcEvnt");
		headerRow.addElement("mhTardy");
		headerRow.addElement("mhAtnd");
		headerRow.addElement("mhDisc");
		headerRow.addElement("mhGrds");
		headerRow.addElement("mhEvnt");
		headerRow.addElement("mcTardy");
		headerRow.addElement("mcAtnd");
		headerRow.addElement("mcDisc");
		headerRow.addElement("mcGrds");
		headerRow.addElement("mcEvnt");
		headerRow.addElement("ghTardy");
		headerRow.addElement("ghAtnd");
		headerRow.addElement("ghDisc");
		headerRow.addElement("ghGrds");
		headerRow.addElement("ghEvnt");
		headerRow.addElement("gcTardy");
		headerRow.addElement("gcAtnd");
		headerRow.addElement("gcDisc");
		headerRow.addElement("gcGrds");
		headerRow.addElement("gcEvnt");
		headerRow.addElement("stTardy");
		headerRow.addElement("stAtnd");
		headerRow.addElement("stDisc");
		headerRow.addElement("stGrds");
		headerRow.addElement("stEvnt");
		headerRow.addElement("stuFpsn");
		headerRow.addElement("stuMpsn");
		headerRow.addElement("stuGpsn");
		headerRow.addElement("schoolName");
		headerRow.addElement("stuComments");
		headerRow.addElement("stuAMBus");
		headerRow.addElement("stuPMBus");
		return headerRow;
	}

	/**
	 * Assembles one print row from a studentRecord, its optional stuadd record and its
	 * contact-permission rows, converting each "null" text to blank. Addresses come either from
	 * address records looked up by UUID or from the flat fields on the student record. The row is
	 * returned wrapped in a Vector so the caller can use it directly as a PamsData row list.
	 */
	private static Vector getPrintRow(PCLDataLink dlink, studentRecord stu, String year, stuaddRecord sa, 
										PamsData permsPD, boolean showSSN, secAdd secA) {

		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		boolean newAdd = false;

		try {
			// Boolean.valueOf yields true only for the text "true", in any case. Any other
			// district setting, or a failed lookup, keeps the flat address fields.
			newAdd = Boolean.valueOf(checkParam.checkParam(stu.getStdistrict(), "stuMaster", "syaddress"));
		} catch (Exception e) {
			newAdd = false;
		}

		String stuName = "";
		String stuAddy1 = "";
		String stuCityStateZip = "";
		String stuHomeroom = "";
		String stuPaddy1 = "";
		String stuPaddy2 = "";
		String stuPcityStateZip = "";
		String stuSsn = "";
		String stuPhone = "";
		String stuGender = "";
		String stuBdate = "";
		String stuResidesWith = "";
		String SchoolName = "";
		String stuFname = "";
		String stuFMname = "";
		String stuFLname = "";
		String stuFaddy1 = "";
		String stuFaddy2 = "";
		String stuFcity = "";
		String stuFstate = "";
		String stuFzip = "";
		String stuFhPhone = "";
		String stuFhPhone1 = "";
		String stuFcPhone = "";
		String stuFcPhone1 = "";
		String stuFwPhone = "";
		String stuFwPhone1 = "";
		String stuFbPhone = "";
		String stuFbPhone1 = "";
		String stuFemp = "";
		String stuFemail = "";
		String stuMname = "";
		String stuMMname = "";
		String stuMLname = "";
		String stuMaddy1 = "";
		String stuMaddy2 = "";
		String stuMcity = "";
		String stuMstate = "";
		String stuMzip = "";
		String stuMhPhone = "";
		String stuMhPhone1 = "";
		String stuMcPhone = "";
		String stuMcPhone1 = "";
		String stuMwPhone = "";
		String stuMwPhone1 = "";
		String stuMbPhone = "";
		String stuMbPhone1 = "";
		String stuMemp = "";
		String stuMemail = "";
		String stuEname = "";
		String stuEMname = "";
		String stuELname = "";
		String stuEaddy1 = "";
		String stuEaddy2 = "";
		String stuEcity = "";
		String stuEstate = "";
		String stuEzip = "";
		String stuEhPhone = "";
		String stuEhPhone1 = "";
		String stuEcPhone = "";
		String stuEcPhone1 = "";
		String stuEwPhone = "";
		String stuEwPhone1 = "";
		String stuEbPhone = "";
		String stuEbPhone1 = "";
		String stuEemp = "";
		String stuErelationship = "";
		String stuGname = "";
		String stuGMname = "";
		String stuGLname = "";
		String stuGaddy1 = "";
		String stuGaddy2 = "";
		String stuGcity = "";
		String stuGstate = "";
		String stuGzip = "";
		String stuGhPhone = "";
		String stuGhPhone1 = "";
		String stuGcPhone = "";
		String stuGcPhone1 = "";
		String stuGwPhone = "";
		String stuGwPhone1 = "";
		String stuGbPhone = "";
		String stuGbPhone1 = "";
		String stuGemp = "";
		String stuGemail = "";
		String grade = "";
		String comments = "";
		String stuFpsn = "";
		String stuMpsn = "";
		String stuGpsn = "";
		String stuAMBus = "";
		String stuPMBus = "";

		

			String Lname = stu.getStlname();
			if (Lname.equals("null")) {
				Lname = "";
			}
			String Fname = stu.getStfname();
			if (Fname.equals("null")) {
				Fname = "";
			}
			String MidName = stu.getStmidname();
			if (MidName.equals("null")) {
				MidName = "";
			}
			String Suffix = stu.getStsuffix();
			if (Suffix.equals("null")) {
				Suffix = "";
			}

			// The four name parts are joined with single spaces and no trimming, so a student with
			// no middle name or suffix prints as "Last First" followed by three spaces.
			stuName = Lname + " " + Fname + " " + MidName + " " + Suffix;
		
			// With the address-record setting and a US country, the line is built as house number
			// and street name, trimmed, then suffix, trimmed, then a space and the first
			// substreet. For house "12", street "Main" and no suffix that gives "12 Main " plus
			// the substreet. City and state are joined as "City, ST" and the zip is added after a
			// space.
			if(newAdd && secA.getCountry().equals("US")){
				String stAddUUID = StringUtil.scrub(stu.getStaddressaduuid());
				AddressRecord addr = getAddressData.getAddressRecord(dlink, stAddUUID);
				stuAddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
				stuAddy1 = stuAddy1.trim();
				stuAddy1 = stuAddy1 + " " + addr.getAdstreetsuffix();
				stuAddy1 = stuAddy1.trim() + " ";
				stuAddy1 = stuAddy1 + addr.getAdsubstreet1();
				stuCityStateZip = stuCityStateZip + addr.getAdcity() + ", " +addr.getAdprovincestate();
				stuCityStateZip = stuCityStateZip.trim();
				stuCityStateZip = stuCityStateZip + " " + addr.getAdzip();
			}else{
				// Without address records, the two address lines are joined with a space, and
				// city, state and zip are joined with single spaces and no comma.
				String staddress1 = stu.getStaddress1();
				if (staddress1.equals("null")) {
					staddress1 = "";
				}
				String staddress2 = stu.getStaddress2();
				if (staddress2.equals("null")) {
					staddress2 = "";
				}

				stuAddy1 = staddress1 + " " + staddress2;

				String stcity = stu.getStcity();
				if (stcity.equals("null")) {
					stcity = "";
				}
				String ststate = stu.getStstate();
				if (ststate.equals("null")) {
					ststate = "";
				}
				String stzip = stu.getStzip();
				if (stzip.equals("null")) {
					stzip = "";
				}

				stuCityStateZip = stcity + " " + ststate + " " + stzip;
			}
			

			stuHomeroom = stu.getSthomeroom();
			if (stuHomeroom.equals("null")) {
				stuHomeroom = "";
			}

			// The 911 address fills stuPaddy1 and stuPaddy2 separately, with the substreet in its
			// own column instead of appended to the street line as in the mailing address.
			if(newAdd && secA.getCountry().equals("US")){
				String stAdd911UUID = StringUtil.scrub(stu.getStaddress911aduuid());
				AddressRecord addr = getAddressData.getAddressRecord(dlink, stAdd911UUID);
				stuPaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
				stuPaddy1 = stuPaddy1.trim();
				stuPaddy1 = stuPaddy1 + " " + addr.getAdstreetsuffix();
				stuPaddy1 = stuPaddy1.trim() + " ";
				stuPaddy2 = addr.getAdsubstreet1();
				stuPcityStateZip = stuPcityStateZip + addr.getAdcity() + ", " +addr.getAdprovincestate();
				stuPcityStateZip = stuPcityStateZip.trim();
				stuPcityStateZip = stuPcityStateZip + " " + addr.getAdzip();
			}else{
				String staddress1911 = stu.getStaddress1911();
				if (staddress1911.equals("null")) {
					staddress1911 = "";
				}
				String staddress2911 = stu.getStaddress2911();
				if (staddress2911.equals("null")) {
					staddress2911 = "";
				}

				stuPaddy1 = staddress1911;
				stuPaddy2 = staddress2911;

				String stcity911 = stu.getStcity911();
				if (stcity911.equals("null")) {
					stcity911 = "";
				}
				String ststate911 = stu.getStstate911();
				if (ststate911.equals("null")) {
					ststate911 = "";
				}
				String stzip911 = stu.getStzip911();
				if (stzip911.equals("null")) {
					stzip911 = "";
				}

				stuPcityStateZip = stcity911 + " " + ststate911 + " " + stzip911;
			}
			

			// The SSN is cleared when showSSN is false, even if a value was loaded.
			stuSsn = stu.getStssn();
			if (stuSsn.equals("null")) {
				stuSsn = "";
			}
			if (!showSSN) {
				stuSsn = "";
			}

			String sthphone = stu.getSthphone();
			if (sthphone.equals("null")) {
				sthphone = "";
			}

			String sthphone1 = stu.getSthphone1();
			if (sthphone1.equals("null")) {
				sthphone1 = "";
			}
			// The two stored phone parts are trimmed, concatenated, and then passed to formatPhone
			// as one number.
			stuPhone = sthphone.trim() + sthphone1.trim();

			stuPhone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuPhone);

			stuGender = stu.getStgender();
			if (stuGender.equals("null")) {
				stuGender = "";
			}

			stuBdate = stu.getStbirthdate();
			if (stuBdate.equals("null")) {
				stuBdate = "";
			}
			String stresideslname = stu.getStresideswithlname();
			if (stresideslname.equals("null")) {
				stresideslname = "";
			}
			String stresidesfname = stu.getStresideswithfname();
			if (stresidesfname.equals("null")) {
				stresidesfname = "";
			}
			String stresidesmidname = stu.getStresideswithmidname();
			if (stresidesmidname.equals("null")) {
				stresidesmidname = "";
			}
			String stresidessuffix = stu.getStresideswithsuffix();
			if (stresidessuffix.equals("null")) {
				stresidessuffix = "";
			}

			// The comma after the last name appears only when a first name exists. For last name
			// "Lname", first "Fname" and no other parts this gives "Lname, Fname" plus two
			// trailing spaces; with no first name it gives "Lname" followed by spaces.
			String rcomma = stresidesfname.equals("") ? "" : ",";
			stuResidesWith = stresideslname + rcomma + " " + stresidesfname + " " + stresidesmidname + " "
					+ stresidessuffix;


			String stflname = stu.getStflname();
			if (stflname.equals("null")) {
				stflname = "";
			}
			String stffname = stu.getStffname();
			if (stffname.equals("null")) {
				stffname = "";
			}
			String stfmidname = stu.getStfmidname();
			if (stfmidname.equals("null")) {
				stfmidname = "";
			}
			String stfsuffix = stu.getStfsuffix();
			if (stfsuffix.equals("null")) {
				stfsuffix = "";
			}
			stuFname = stffname;
			stuFMname = stfmidname;
			stuFLname = stflname;

			// In the address-record path each parent, emergency-contact and guardian address fills
			// separate line, city, state and zip columns, and the first line is fully trimmed. The
			// student's own line keeps a trailing space before the substreet.
			if(newAdd && secA.getCountry().equals("US")){
				String stAddFUUID = StringUtil.scrub(stu.getStfaddressaduuid());
				AddressRecord addr = getAddressData.getAddressRecord(dlink, stAddFUUID);
				stuFaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
				stuFaddy1 = stuFaddy1.trim();
				stuFaddy1 = stuFaddy1 + " " + addr.getAdstreetsuffix();
				stuFaddy1 = stuFaddy1.trim();
				stuFaddy2 = addr.getAdsubstreet1();
				stuFcity = addr.getAdcity();
				stuFstate = addr.getAdprovincestate();
				stuFzip = addr.getAdzip();
			}else{
				stuFaddy1 = stu.getStfaddress1();
				if (stuFaddy1.equals("null")) {
					stuFaddy1 = "";
				}

				stuFaddy2 = stu.getStfaddress2();
				if (stuFaddy2.equals("null")) {
					stuFaddy2 = "";
				}
				stuFcity = stu.getStfcity();
				if (stuFcity.equals("null")) {
					stuFcity = "";
				}
				stuFstate = stu.getStfstate();
				if (stuFstate.equals("null")) {
					stuFstate = "";
				}
				stuFzip = stu.getStfzip();
				if (stuFzip.equals("null")) {
					stuFzip = "";
				}
			}
			

			stuFhPhone = stu.getStfhomeph();
			if (stuFhPhone.equals("null")) {
				stuFhPhone = "";
			}
			stuFhPhone1 = stu.getStfhomeph1();
			if (stuFhPhone1.equals("null")) {
				stuFhPhone1 = "";
			}
			stuFcPhone = stu.getStfcellph();
			if (stuFcPhone.equals("null")) {
				stuFcPhone = "";
			}
			stuFcPhone1 = stu.getStfcellph1();
			if (stuFcPhone1.equals("null")) {
				stuFcPhone1 = "";
			}
			stuFwPhone= stu.getStfworkph();
			if (stuFwPhone.equals("null")) {
				stuFwPhone= "";
			}
			stuFwPhone1 = stu.getStfworkph1();
			if (stuFwPhone1.equals("null")) {
				stuFwPhone1 = "";
			}
			stuFbPhone = stu.getStfbeeper();
			if (stuFbPhone.equals("null")) {
				stuFbPhone = "";
			}
			stuFbPhone1 = stu.getStfbeeper1();
			if (stuFbPhone1.equals("null")) {
				stuFbPhone1 = "";
			}
			stuFemp = stu.getStfemp();
			if (stuFemp.equals("null")) {
				stuFemp = "";
			}
			stuFemail = stu.getStfemail();
			if (stuFemail.equals("null")) {
				stuFemail = "";
			}
			// The father's value from getStfssn fills the stuFpsn column. The mother and guardian
			// values are read the same way further down, and showSSN is applied only to the
			// student's own SSN.
			stuFpsn = stu.getStfssn();
			if (stuFpsn.equals("null")) {
				stuFpsn = "";
			}
			String stmlname = stu.getStmlname();
			if (stmlname.equals("null")) {
				stmlname = "";
			}
			String stmfname = stu.getStmfname();
			if (stmfname.equals("null")) {
				stmfname = "";
			}
			String stmmidname = stu.getStmmidname();
			if (stmmidname.equals("null")) {
				stmmidname = "";
			}
			String stmsuffix = stu.getStmsuffix();
			if (stmsuffix.equals("null")) {
				stmsuffix = "";
			}
			stuMname = stmfname;
			stuMMname = stmmidname;
			stuMLname = stmlname;

			if(newAdd && secA.getCountry().equals("US")){
				String stAddMUUID = StringUtil.scrub(stu.getStmaddressaduuid());
				AddressRecord addr = getAddressData.getAddressRecord(dlink, stAddMUUID);
				stuMaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
				stuMaddy1 = stuMaddy1.trim();
				stuMaddy1 = stuMaddy1 + " " + addr.getAdstreetsuffix();
				stuMaddy1 = stuMaddy1.trim();
				stuMaddy2 = addr.getAdsubstreet1();
				stuMcity = addr.getAdcity();
				stuMstate = addr.getAdprovincestate();
				stuMzip = addr.getAdzip();
			}else{
				stuMaddy1 = stu.getStmaddress1();
				if (stuMaddy1.equals("null")) {
					stuMaddy1 = "";
				}
				stuMaddy2 = stu.getStmaddress2();
				if (stuMaddy2.equals("null")) {
					stuMaddy2 = "";
				}
				stuMcity = stu.getStmcity();
				if (stuMcity.equals("null")) {
					stuMcity = "";
				}
				stuMstate = stu.getStmstate();
				if (stuMstate.equals("null")) {
					stuMstate = "";
				}
				stuMzip = stu.getStmzip();
				if (stuMzip.equals("null")) {
					stuMzip = "";
				}
			}
			

			stuMhPhone = stu.getStmhomeph();
			if (stuMhPhone.equals("null")) {
				stuMhPhone = "";
			}
			stuMhPhone1 = stu.getStmhomeph1();
			if (stuMhPhone1.equals("null")) {
				stuMhPhone1 = "";
			}
			stuMcPhone = stu.getStmcellph();
			if (stuMcPhone.equals("null")) {
				stuMcPhone = "";
			}
			stuMcPhone1 = stu.getStmcellph1();
			if (stuMcPhone1.equals("null")) {
				stuMcPhone1 = "";
			}
			stuMwPhone = stu.getStmworkph();
			if (stuMwPhone.equals("null")) {
				stuMwPhone = "";
			}
			stuMwPhone1 = stu.getStmworkph1();
			if (stuMwPhone1.equals("null")) {
				stuMwPhone1 = "";
			}
			stuMbPhone = stu.getStmbeeper();
			if (stuMbPhone.equals("null")) {
				stuMbPhone = "";
			}
			stuMbPhone1 = stu.getStmbeeper1();
			if (stuMbPhone1.equals("null")) {
				stuMbPhone1 = "";
			}
			stuMemp = stu.getStmemp();
			if (stuMemp.equals("null")) {
				stuMemp = "";
			}
			stuMemail = stu.getStmemail();
			if (stuMemail.equals("null")) {
				stuMemail = "";
			}
			stuMpsn = stu.getStmssn();
			if (stuMpsn.equals("null")) {
				stuMpsn = "";
			}

			String stelname = stu.getStelname();
			if (stelname.equals("null")) {
				stelname = "";
			}
			String stefname = stu.getStefname();
			if (stefname.equals("null")) {
				stefname = "";
			}
			String stemidname = stu.getStemidname();
			if (stemidname.equals("null")) {
				stemidname = "";
			}
			String stesuffix = stu.getStesuffix();
			if (stesuffix.equals("null")) {
				stesuffix = "";
			}
			stuEname = stefname;
			stuEMname = stemidname;
			stuELname = stelname;

			if(newAdd && secA.getCountry().equals("US")){
				String stAddEUUID = StringUtil.scrub(stu.getSteaddressaduuid());
				AddressRecord addr = getAddressData.getAddressRecord(dlink, stAddEUUID);
				stuEaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
				stuEaddy1 = stuEaddy1.trim();
				stuEaddy1 = stuEaddy1 + " " + addr.getAdstreetsuffix();
				stuEaddy1 = stuEaddy1.trim();
				stuEaddy2 = addr.getAdsubstreet1();
				stuEcity = addr.getAdcity();
				stuEstate = addr.getAdprovincestate();
				stuEzip = addr.getAdzip();
			}else{
				stuEaddy1 = stu.getSteaddress1();
				if (stuEaddy1.equals("null")) {
					stuEaddy1 = "";
				}
				stuEaddy2 = stu.getSteaddress2();
				if (stuEaddy2.equals("null")) {
					stuEaddy2 = "";
				}
				stuEcity = stu.getStecity();
				if (stuEcity.equals("null")) {
					stuEcity = "";
				}
				stuEstate = stu.getStestate();
				if (stuEstate.equals("null")) {
					stuEstate = "";
				}
				stuEzip = stu.getStezip();
				if (stuEzip.equals("null")) {
					stuEzip = "";
				}
			}
			

			stuEhPhone = stu.getStehomeph();
			if (stuEhPhone.equals("null")) {
				stuEhPhone = "";
			}
			stuEhPhone1 = stu.getStehomeph1();
			if (stuEhPhone1.equals("null")) {
				stuEhPhone1 = "";
			}
			stuEcPhone = stu.getStecellph();
			if (stuEcPhone.equals("null")) {
				stuEcPhone = "";
			}
			stuEcPhone1 = stu.getStecellph1();
			if (stuEcPhone1.equals("null")) {
				stuEcPhone1 = "";
			}
			stuEwPhone = stu.getSteworkph();
			if (stuEwPhone.equals("null")) {
				stuEwPhone = "";
			}
			stuEwPhone1 = stu.getSteworkph1();
			if (stuEwPhone1.equals("null")) {
				stuEwPhone1 = "";
			}
			stuEbPhone = stu.getStebeeper();
			if (stuEbPhone.equals("null")) {
				stuEbPhone = "";
			}
			stuEbPhone1 = stu.getStebeeper1();
			if (stuEbPhone1.equals("null")) {
				stuEbPhone1 = "";
			}
			stuEemp = stu.getSteemp();
			if (stuEemp.equals("null")) {
				stuEemp = "";
			}
			// One manReader serves both the relationship lookup below and the two race lookups.
			manReader mr = new manReader(dlink);

			// relationship description without its leading code
			stuErelationship = stu.getSterelationship();
			if (stuErelationship.equals("null")) {
				stuErelationship = "";
			} else {
				stuErelationship = mr.getDescription("jcmbbxParentRelation", stuErelationship);
				// Everything up to and including the first space is dropped, so a description "X
				// Text" prints as "Text". If there is no space, indexOf returns -1, the start
				// becomes 0, and the whole description is kept.
				stuErelationship = stuErelationship.substring(stuErelationship.indexOf(" ") + 1);
			}

			String stglname = stu.getStglname();
			if (stglname.equals("null")) {
				stglname = "";
			}
			String stgfname = stu.getStgfname();
			if (stgfname.equals("null")) {
				stgfname = "";
			}
			String stgmidname = stu.getStgmidname();
			if (stgmidname.equals("null")) {
				stgmidname = "";
			}
			String stgsuffix = stu.getStgsuffix();
			if (stgsuffix.equals("null")) {
				stgsuffix = "";
			}
			stuGname = stgfname;
			stuGMname = stgmidname;
			stuGLname = stglname;

			if(newAdd && secA.getCountry().equals("US")){
				String stAddGUUID = StringUtil.scrub(stu.getStgaddressaduuid());
				AddressRecord addr = getAddressData.getAddressRecord(dlink, stAddGUUID);
				stuGaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
				stuGaddy1 = stuGaddy1.trim();
				stuGaddy1 = stuGaddy1 + " " + addr.getAdstreetsuffix();
				stuGaddy1 = stuGaddy1.trim();
				stuGaddy2 = addr.getAdsubstreet1();
				stuGcity = addr.getAdcity();
				stuGstate = addr.getAdprovincestate();
				stuGzip = addr.getAdzip();
			}else{
				stuGaddy1 = stu.getStgaddress1();
				if (stuGaddy1.equals("null")) {
					stuGaddy1 = "";
				}
				stuGaddy2 = stu.getStgaddress2();
				if (stuGaddy2.equals("null")) {
					stuGaddy2 = "";
				}
				stuGcity = stu.getStgcity();
				if (stuGcity.equals("null")) {
					stuGcity = "";
				}
				stuGstate = stu.getStgstate();
				if (stuGstate.equals("null")) {
					stuGstate = "";
				}
				stuGzip = stu.getStgzip();
				if (stuGzip.equals("null")) {
					stuGzip = "";
				}
			}
			

			stuGhPhone = stu.getStghomeph();
			if (stuGhPhone.equals("null")) {
				stuGhPhone = "";
			}
			stuGhPhone1 = stu.getStghomeph1();
			if (stuGhPhone1.equals("null")) {
				stuGhPhone1 = "";
			}
			stuGcPhone = stu.getStgcellph();
			if (stuGcPhone.equals("null")) {
				stuGcPhone = "";
			}
			stuGcPhone1 = stu.getStgcellph1();
			if (stuGcPhone1.equals("null")) {
				stuGcPhone1 = "";
			}
			stuGwPhone = stu.getStgworkph();
			if (stuGwPhone.equals("null")) {
				stuGwPhone = "";
			}
			stuGwPhone1 = stu.getStgworkph1();
			if (stuGwPhone1.equals("null")) {
				stuGwPhone1 = "";
			}
			stuGbPhone = stu.getStgbeeper();
			if (stuGbPhone.equals("null")) {
				stuGbPhone = "";
			}
			stuGbPhone1 = stu.getStgbeeper1();
			if (stuGbPhone1.equals("null")) {
				stuGbPhone1 = "";
			}
			stuGemp = stu.getStgemp();
			if (stuGemp.equals("null")) {
				stuGemp = "";
			}
			stuGemail = stu.getStgemail();
			if (stuGemail.equals("null")) {
				stuGemail = "";
			}
			stuGpsn = stu.getStgssn();
			if (stuGpsn.equals("null")) {
				stuGpsn = "";
			}

			// The school name is looked up in the sponsor table for the student's district and
			// school in the print year. It is empty when no sponsor row matches.
			SchoolName = get_school(year, stu.getStdistrict(), stu.getStschool(), dlink);

			grade = stu.getStgrade();
			if (grade.equals("null")) {
				grade = "";
			}


			String pRace = stu.getStethnic();
			if (pRace.equals("null")) {
				pRace = "";
			}

			// The ethnicity code is always looked up, even when blank, and the leading token of
			// the description is stripped in the same way as the relationship text.
			pRace = mr.getDescription("ethnic2010", pRace);
			pRace = pRace.substring(pRace.indexOf(" ") + 1);

			String sRace = stu.getStsethnic();
			if (sRace.equals("null")) {
				sRace = "";
			}

			sRace = mr.getDescription("ethnic2010", sRace);
			sRace = sRace.substring(sRace.indexOf(" ") + 1);

			comments = stu.getStcomments();
			if (comments.equals("null")) {
				comments = "";
			}

			stuAMBus = stu.getStmorningbus();
			if (stuAMBus.equals("null")) {
				stuAMBus = "";
			}

			stuPMBus = stu.getSteveningbus();
			if (stuPMBus.equals("null")) {
				stuPMBus = "";
			}

		Vector rowV = new Vector();

		rowV.addElement(stuName);
		rowV.addElement(stuAddy1);
		rowV.addElement(stuCityStateZip);
		rowV.addElement(stuHomeroom);
		rowV.addElement(stuPaddy1);
		rowV.addElement(stuPcityStateZip);
		rowV.addElement(stuSsn);
		rowV.addElement(stuPhone);

		// Only an exact "F" after trimming prints as "Female". Every other value, including a
		// blank gender, prints as "Male".
		if (stuGender.trim().equals("F")) {
			stuGender = "Female";
		} else {
			stuGender = "Male";
		}

		rowV.addElement(stuGender);
		rowV.addElement(stuBdate);

		rowV.addElement(stuFname);
		rowV.addElement(stuFMname);
		rowV.addElement(stuFLname);
		rowV.addElement(stuFaddy1);
		rowV.addElement(stuFaddy2);
		rowV.addElement(stuFcity);
		rowV.addElement(stuFstate);
		rowV.addElement(stuFzip);
		rowV.addElement(stuFhPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuFhPhone1));
		rowV.addElement(stuFcPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuFcPhone1));
		rowV.addElement(stuFwPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuFwPhone1));
		rowV.addElement(stuFbPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuFbPhone1));
		rowV.addElement(stuFemp);
		rowV.addElement(stuFemail);
		
		
		

		rowV.addElement(stuMname);
		rowV.addElement(stuMMname);
		rowV.addElement(stuMLname);
		rowV.addElement(stuMaddy1);
		rowV.addElement(stuMaddy2);
		rowV.addElement(stuMcity);
		rowV.addElement(stuMstate);
		rowV.addElement(stuMzip);
		rowV.addElement(stuMhPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuMhPhone1));
		rowV.addElement(stuMcPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuMcPhone1));
		rowV.addElement(stuMwPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuMwPhone1));
		rowV.addElement(stuMbPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuMbPhone1));
		rowV.addElement(stuMemp);
		rowV.addElement(stuMemail);

		rowV.addElement(stuEname);
		rowV.addElement(stuEMname);
		rowV.addElement(stuELname);
		rowV.addElement(stuEaddy1);
		rowV.addElement(stuEaddy2);
		rowV.addElement(stuEcity);
		rowV.addElement(stuEstate);
		rowV.addElement(stuEzip);
		rowV.addElement(stuEhPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuEhPhone1));
		rowV.addElement(stuEcPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuEcPhone1));
		rowV.addElement(stuEwPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuEwPhone1));
		rowV.addElement(stuEbPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuEbPhone1));
		rowV.addElement(stuEemp);
		rowV.addElement(stuErelationship);
		rowV.addElement(stuGname);
		rowV.addElement(stuGMname);
		rowV.addElement(stuGLname);
		rowV.addElement(stuGaddy1);
		rowV.addElement(stuGaddy2);
		rowV.addElement(stuGcity);
		rowV.addElement(stuGstate);
		rowV.addElement(stuGzip);
		rowV.addElement(stuGhPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuGhPhone1));
		rowV.addElement(stuGcPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuGcPhone1));
		rowV.addElement(stuGwPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuGwPhone1));
		rowV.addElement(stuGbPhone);
		rowV.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(stuGbPhone1));
		rowV.addElement(stuGemp);
		rowV.addElement(stuGemail);

		rowV.addElement(stuResidesWith);
		rowV.addElement(SchoolName);

		rowV.addElement(year);
		rowV.addElement(grade);

		rowV.addElement(stuPaddy2);
		rowV.addElement(pRace);
		rowV.addElement(sRace);
		String video = "";
		String eval = "";
		String leave = "";
		String invasive = "";
		String internet = "";
		String parnet = "";

		// The six consent columns come from the stuadd record. Each prints "true" only when its
		// field is exactly "Y", and all six print "false" when no stuadd row was matched.
		if (sa != null) {
			video = sa.getSaperm_photo_vt();
			if (video.equals("null"))
				video = "";
			eval = sa.getSaperm_test_eva();
			if (eval.equals("null"))
				eval = "";
			leave = sa.getSaperm_lv_w();
			if (leave.equals("null"))
				leave = "";
			invasive = sa.getSanon_invasive_r();
			if (invasive.equals("null"))
				invasive = "";
			internet = sa.getSaperm_acces_in();
			if (internet.equals("null"))
				internet = "";
			parnet = sa.getSasecparperm();

			if (parnet.equals("null"))
				parnet = "";
		}
		Vector perms = new Vector();
		for (int i = 0; i < 6; i++) {
			perms.add("false");
		}

		if (video.equals("Y")) {
			perms.setElementAt("true", 0);
		} else {
			perms.setElementAt("false", 0);
		}

		if (eval.equals("Y")) {
			perms.setElementAt("true", 1);
		} else {
			perms.setElementAt("false", 1);
		}

		if (leave.equals("Y")) {
			perms.setElementAt("true", 2);
		} else {
			perms.setElementAt("false", 2);
		}

		if (invasive.equals("Y")) {
			perms.setElementAt("true", 3);
		} else {
			perms.setElementAt("false", 3);
		}

		if (internet.equals("Y")) {
			perms.setElementAt("true", 4);
		} else {
			perms.setElementAt("false", 4);
		}

		if (parnet.equals("Y")) {
			perms.setElementAt("true", 5);
		} else {
			perms.setElementAt("false", 5);
		}

		rowV.addElement(perms.elementAt(0).toString());
		rowV.addElement(perms.elementAt(1).toString());
		rowV.addElement(perms.elementAt(2).toString());
		rowV.addElement(perms.elementAt(3).toString());
		rowV.addElement(perms.elementAt(4).toString());
		rowV.addElement(perms.elementAt(5).toString());

		// The 35 flags are laid out in fixed groups of five (tardy, attendance, discipline,
		// grades, events): father home 0–4, father cell 5–9, mother home 10–14, mother cell 15–19,
		// guardian home 20–24, guardian cell 25–29, and student home 30–34. This matches the
		// fhTardy through stEvnt header order.
		Vector jcommPerms = new Vector();

		for (int i = 0; i < 35; i ++) {
			jcommPerms.addElement("false");
		}
		try {
			// Each permission row is routed by its "person" and "type" values, and its five flag
			// values are copied into that group's slots as they are. A person/type pair outside
			// the seven groups leaves its slots at "false".
			if (permsPD.first()) {
				permsPD.beforeFirst();
				while (permsPD.next()) {
					String type = permsPD.getString("type");
					String contact = permsPD.getString("person");
					if (contact.equals("MOTHER")) {
						// Mother home lands at indices 10–14 even though it is handled first,
						// because the header lists father groups before mother groups.
						if (type.equals("HOME")) {
							try {
								miscLogFile.log("", "stDemoFastLoaderLogic", "PERMSPD ROW: "+permsPD.getRow().toString());

								
								miscLogFile.log("", "stDemoFastLoaderLogic", "ENDED UP HERE: "+permsPD.getObject("tardy"));
								jcommPerms.setElementAt(permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 10);
								jcommPerms.setElementAt(permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 11);
								jcommPerms.setElementAt(permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 12);
								jcommPerms.setElementAt(permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 13);
								jcommPerms.setElementAt(permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 14);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type.equals("CELL")) {
							try {
								jcommPerms.setElementAt(permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 15);
								jcommPerms.setElementAt(permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 16);
								jcommPerms.setElementAt(permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 17);
								jcommPerms.setElementAt(permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 18);
								jcommPerms.setElementAt(permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 19);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (contact.equals("FATHER")) {
						if (type.equals("HOME")) {
							try {
								jcommPerms.setElementAt(permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 0);
								jcommPerms.setElementAt(permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 1);
								jcommPerms.setElementAt(permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 2);
								jcommPerms.setElementAt(permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 3);
								jcommPerms.setElementAt(permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 4);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type.equals("CELL")) {
							try {
								jcommPerms.setElementAt(permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 5);
								jcommPerms.setElementAt(permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 6);
								jcommPerms.setElementAt(permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 7);
								jcommPerms.setElementAt(permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 8);
								jcommPerms.setElementAt(permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 9);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (contact.equals("GUARDIAN")) {
						if (type.equals("HOME")) {
							try {
								jcommPerms.setElementAt(permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 20);
								jcommPerms.setElementAt(permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 21);
								jcommPerms.setElementAt(permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 22);
								jcommPerms.setElementAt(permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 23);
								jcommPerms.setElementAt(permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 24);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type.equals("CELL")) {
							try {
								jcommPerms.setElementAt(permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 25);
								jcommPerms.setElementAt(permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 26);
								jcommPerms.setElementAt(permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 27);
								jcommPerms.setElementAt(permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 28);
								jcommPerms.setElementAt(permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 29);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (contact.equals("STUDENT") && type.equals("HOME")) {
						try {
							jcommPerms.setElementAt(permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 30);
							jcommPerms.setElementAt(permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 31);
							jcommPerms.setElementAt(permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 32);
							jcommPerms.setElementAt(permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 33);
							jcommPerms.setElementAt(permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 34);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The flags are appended by index, not in the order they were set, so the column order
		// follows the header regardless of which person was processed first.
		rowV.addElement(jcommPerms.elementAt(0).toString());
		rowV.addElement(jcommPerms.elementAt(1).toString());
		rowV.addElement(jcommPerms.elementAt(2).toString());
		rowV.addElement(jcommPerms.elementAt(3).toString());
		rowV.addElement(jcommPerms.elementAt(4).toString());
		rowV.addElement(jcommPerms.elementAt(5).toString());
		rowV.addElement(jcommPerms.elementAt(6).toString());
		rowV.addElement(jcommPerms.elementAt(7).toString());
		rowV.addElement(jcommPerms.elementAt(8).toString());
		rowV.addElement(jcommPerms.elementAt(9).toString());
		rowV.addElement(jcommPerms.elementAt(10).toString());
		rowV.addElement(jcommPerms.elementAt(11).toString());
		rowV.addElement(jcommPerms.elementAt(12).toString());
		rowV.addElement(jcommPerms.elementAt(13).toString());
		rowV.addElement(jcommPerms.elementAt(14).toString());
		rowV.addElement(jcommPerms.elementAt(15).toString());
		rowV.addElement(jcommPerms.elementAt(16).toString());
		rowV.addElement(jcommPerms.elementAt(17).toString());
		rowV.addElement(jcommPerms.elementAt(18).toString());
		rowV.addElement(jcommPerms.elementAt(19).toString());
		rowV.addElement(jcommPerms.elementAt(20).toString());
		rowV.addElement(jcommPerms.elementAt(21).toString());
		rowV.addElement(jcommPerms.elementAt(22).toString());
		rowV.addElement(jcommPerms.elementAt(23).toString());
		rowV.addElement(jcommPerms.elementAt(24).toString());
		rowV.addElement(jcommPerms.elementAt(25).toString());
		rowV.addElement(jcommPerms.elementAt(26).toString());
		rowV.addElement(jcommPerms.elementAt(27).toString());
		rowV.addElement(jcommPerms.elementAt(28).toString());
		rowV.addElement(jcommPerms.elementAt(29).toString());
		rowV.addElement(jcommPerms.elementAt(30).toString());
		rowV.addElement(jcommPerms.elementAt(31).toString());
		rowV.addElement(jcommPerms.elementAt(32).toString());
		rowV.addElement(jcommPerms.elementAt(33).toString());
		rowV.addElement(jcommPerms.elementAt(34).toString());

		// The three parent SSN columns come after the flags. The schoolName column is then filled
		// by a second sponsor lookup with the fixed school code "700", not the student's school.
		rowV.addElement(stuFpsn);
		rowV.addElement(stuMpsn);
		rowV.addElement(stuGpsn);
		rowV.add(get_school(year, stu.getStdistrict(), "700", dlink));
		rowV.addElement(comments);
		rowV.addElement(stuAMBus);
		rowV.addElement(stuPMBus);

		Vector returnV = new Vector();

		returnV.add(rowV);

		return returnV;

	}


	/**
	 * Returns the sponsor name for a year, district and school, taking the first row only. It
	 * returns an empty string when no row exists, when the name is NULL, or when the query fails;
	 * a failure is logged and printed but never thrown.
	 */
	private static String get_school(String Year, String District,
			String school, PCLDataLink con) {
		String Name = "";
		String sql = "select spname from sponsor where spyear ='" + escapeSql(Year) + "'"
				+ " and spdistrict ='" + escapeSql(District) + "'" + " and spschool ='"
				+ escapeSql(school) + "' limit 1";
		ResultSet rs;
		try {
			rs = con.executeQuery(sql, false);
			if (rs.first()) {
				String value = String.valueOf(rs.getString("spname")).trim();
				if (value.equals("null"))
					value = "";
				Name = value;

			}
		} catch (Exception sqle) {
			miscLogFile.log(" ","stDemoFastLoaderLogic",
					"error at pams.stumaster.stStuShortInfo.get_school "
							+ sqle.toString());
			sqle.printStackTrace();
		}

		return Name;
	}

	/**
	 * Binds district and student ID to the statement, copies the results into a CachedRowSet, and
	 * closes the statement in the finally block. The copy keeps the rows readable and scrollable
	 * after the close, which callers rely on when they call first() and beforeFirst().
	 */
	private static ResultSet queryContactPerms(Connection con, String sql,
			String district, String sidno) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		try {
			ps.setString(1, district);
			ps.setString(2, sidno);
			ResultSet rs = ps.executeQuery();
			CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(rs);
			return crs;
		} finally {
			ps.close();
		}
	}

	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal; for example a'b
	 * becomes a''b. A null input is returned as null, and string concatenation then renders it as
	 * the text "null".
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The first five names must stay in the same order as the values createData emits, followed by
	 * type and person, because permission rows are read back by these names.
	 */
	private static Vector getPermHeaders() {
		Vector headersV = new Vector();
		headersV.addElement("tardy");
		headersV.addElement("att");
		headersV.addElement("disc");
		headersV.addElement("grade");
		headersV.addElement("event");
		headersV.addElement("type");
		headersV.addElement("person");
		return headersV;
	}

	/**
	 * Folds raw contact-permission records into one boolean per person, contact type and message.
	 * A later record for the same combination overwrites an earlier one, and unknown persons,
	 * types or messages are skipped. STUDENT is honoured only for HOME. The result always has
	 * exactly seven rows, with any flag never set printed as "false"; for example, a single
	 * MOTHER/CELL/GRDS record with value true makes only the grade column of the second row
	 * "true".
	 */
	private static PamsData loadContactPermsData(stuContactPermsRecord contactPerms[]) {
		String contact = "";
		String type = "";
		Boolean value = false;
		String message = "";
		Boolean mhtardy = false, mhatt = false, mhdisc = false, mhgrade = false, mhevent = false;
		Boolean mctardy = false, mcatt = false, mcdisc = false, mcgrade = false, mcevent = false;
		Boolean fhtardy = false, fhatt = false, fhdisc = false, fhgrade = false, fhevent = false;
		Boolean fctardy = false, fcatt = false, fcdisc = false, fcgrade = false, fcevent = false;
		Boolean ghtardy = false, ghatt = false, ghdisc = false, ghgrade = false, ghevent = false;
		Boolean gctardy = false, gcatt = false, gcdisc = false, gcgrade = false, gcevent = false;
		Boolean sttardy = false, statt = false, stdisc = false, stgrade = false, stevent = false;
		for (int i = 0; i < contactPerms.length; i++) {
			contact = contactPerms[i].getCpcontactpersion();
			type = contactPerms[i].getCpcontacttype();
			// getCpvalue is unboxed by the if (value) tests below, so a record with a null value
			// throws a NullPointerException that is not caught in this method.
			value = contactPerms[i].getCpvalue();
			message = contactPerms[i].getCpmessagetype();
			if (contact.equals("MOTHER")) {
				if (type.equals("HOME")) {
					if (message.equals("TARDY")) {
						if (value) {
							mhtardy = true;
						} else {
							mhtardy = false;
						}
					} else if (message.equals("ATND")) {
						if (value) {
							mhatt = true;
						} else {
							mhatt = false;
						}
					} else if (message.equals("DISC")) {
						if (value) {
							mhdisc = true;
						} else {
							mhdisc = false;
						}
					} else if (message.equals("GRDS")) {
						if (value) {
							mhgrade = true;
						} else {
							mhgrade = false;
						}
					} else if (message.equals("EVNT")) {
						if (value) {
							mhevent = true;
						} else {
							mhevent = false;
						}
					}
				} else if (type.equals("CELL")) {
					if (message.equals("TARDY")) {
						if (value) {
							mctardy = true;
						} else {
							mctardy = false;
						}
					} else if (message.equals("ATND")) {
						if (value) {
							mcatt = true;
						} else {
							mcatt = false;
						}
					} else if (message.equals("DISC")) {
						if (value) {
							mcdisc = true;
						} else {
							mcdisc = false;
						}
					} else if (message.equals("GRDS")) {
						if (value) {
							mcgrade = true;
						} else {
							mcgrade = false;
						}
					} else if (message.equals("EVNT")) {
						if (value) {
							mcevent = true;
						} else {
							mcevent = false;
						}
					}
				}
			} else if (contact.equals("FATHER")) {
				if (type.equals("HOME")) {
					if (message.equals("TARDY")) {
						if (value) {
							fhtardy = true;
						} else {
							fhtardy = false;
						}
					} else if (message.equals("ATND")) {
						if (value) {
							fhatt = true;
						} else {
							fhatt = false;
						}
					} else if (message.equals("DISC")) {
						if (value) {
							fhdisc = true;
						} else {
							fhdisc = false;
						}
					} else if (message.equals("GRDS")) {
						if (value) {
							fhgrade = true;
						} else {
							fhgrade = false;
						}
					} else if (message.equals("EVNT")) {
						if (value) {
							fhevent = true;
						} else {
							fhevent = false;
						}
					}
				} else if (type.equals("CELL")) {
					if (message.equals("TARDY")) {
						if (value) {
							fctardy = true;
						} else {
							fctardy = false;
						}
					} else if (message.equals("ATND")) {
						if (value) {
							fcatt = true;
						} else {
							fcatt = false;
						}
					} else if (message.equals("DISC")) {
						if (value) {
							fcdisc = true;
						} else {
							fcdisc = false;
						}
					} else if (message.equals("GRDS")) {
						if (value) {
							fcgrade = true;
						} else {
							fcgrade = false;
						}
					} else if (message.equals("EVNT")) {
						if (value) {
							fcevent = true;
						} else {
							fcevent = false;
						}
					}
				}
			} else if (contact.equals("GUARDIAN")) {
				if (type.equals("HOME")) {
					if (message.equals("TARDY")) {
						if (value) {
							ghtardy = true;
						} else {
							ghtardy = false;
						}
					} else if (message.equals("ATND")) {
						if (value) {
							ghatt = true;
						} else {
							ghatt = false;
						}
					} else if (message.equals("DISC")) {
						if (value) {
							ghdisc = true;
						} else {
							ghdisc = false;
						}
					} else if (message.equals("GRDS")) {
						if (value) {
							ghgrade = true;
						} else {
							ghgrade = false;
						}
					} else if (message.equals("EVNT")) {
						if (value) {
							ghevent = true;
						} else {
							ghevent = false;
						}
					}
				} else if (type.equals("CELL")) {
					if (message.equals("TARDY")) {
						if (value) {
							gctardy = true;
						} else {
							gctardy = false;
						}
					} else if (message.equals("ATND")) {
						if (value) {
							gcatt = true;
						} else {
							gcatt = false;
						}
					} else if (message.equals("DISC")) {
						if (value) {
							gcdisc = true;
						} else {
							gcdisc = false;
						}
					} else if (message.equals("GRDS")) {
						if (value) {
							gcgrade = true;
						} else {
							gcgrade = false;
						}
					} else if (message.equals("EVNT")) {
						if (value) {
							gcevent = true;
						} else {
							gcevent = false;
						}
					}
				}
			} else if (contact.equals("STUDENT") && type.equals("HOME")) {
				if (message.equals("TARDY")) {
					if (value) {
						sttardy = true;
					} else {
						sttardy = false;
					}
				} else if (message.equals("ATND")) {
					if (value) {
						statt = true;
					} else {
						statt = false;
					}
				} else if (message.equals("DISC")) {
					if (value) {
						stdisc = true;
					} else {
						stdisc = false;
					}
				} else if (message.equals("GRDS")) {
					if (value) {
						stgrade = true;
					} else {
						stgrade = false;
					}
				} else if (message.equals("EVNT")) {
					if (value) {
						stevent = true;
					} else {
						stevent = false;
					}
				}
			}
		}
		// Rows are added in a fixed order: mother home, mother cell, father home, father cell,
		// guardian home, guardian cell, student home. getPrintRow finds them by their person and
		// type columns, not by position.
		PamsData contactPD = new PamsData();
		contactPD.set_HEADER(getPermHeaders());
		Vector mhData = createData(mhtardy, mhatt, mhdisc, mhgrade, mhevent, "HOME", "MOTHER");
		Vector mcData = createData(mctardy, mcatt, mcdisc, mcgrade, mcevent, "CELL", "MOTHER");
		Vector fhData = createData(fhtardy, fhatt, fhdisc, fhgrade, fhevent, "HOME", "FATHER");
		Vector fcData = createData(fctardy, fcatt, fcdisc, fcgrade, fcevent, "CELL", "FATHER");
		Vector ghData = createData(ghtardy, ghatt, ghdisc, ghgrade, ghevent, "HOME", "GUARDIAN");
		Vector gcData = createData(gctardy, gcatt, gcdisc, gcgrade, gcevent, "CELL", "GUARDIAN"); 
		Vector stData = createData(sttardy, statt, stdisc, stgrade, stevent, "HOME", "STUDENT"); 
		// If addRow fails, the error is only logged, and the caller receives whatever rows were
		// added before the failure.
		try {
			contactPD.addRow(mhData);
			contactPD.addRow(mcData);
			contactPD.addRow(fhData);
			contactPD.addRow(fcData);
			contactPD.addRow(ghData);
			contactPD.addRow(gcData);
			contactPD.addRow(stData);
		} catch (Exception e) {
			miscLogFile.log(" ","<loadContactPermsData>", "Error while loading contacts: " + e.getMessage());
		}
		return contactPD;
	}

	/**
	 * Turns the five flags into "true" or "false" text and appends the contact type and person,
	 * giving the seven-column layout of getPermHeaders.
	 */
	private static Vector createData(Boolean tardyCI, Boolean attndCI, Boolean discCI, Boolean gradeCI, Boolean eventCI, String type, String person) {
		Vector dataV = new Vector();
		dataV.addElement(tardyCI.toString());
		dataV.addElement(attndCI.toString());
		dataV.addElement(discCI.toString());
		dataV.addElement(gradeCI.toString());
		dataV.addElement(eventCI.toString());
		dataV.addElement(type);
		dataV.addElement(person);
		return dataV;
	}

}
