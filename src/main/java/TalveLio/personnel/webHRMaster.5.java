package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the header and row vectors for HR screens from pesitpos, pecerthis, personalinfo, sponsor
 * and peeducation. Errors are logged under the user's name and never thrown, so callers get
 * whatever rows were built before the failure.
 */
public class webHRMaster {

	/**
	 * Every value is bound as a string through String.valueOf, so a null parameter is sent as the
	 * text "null", not SQL NULL. The scroll-insensitive type is what lets callers use
	 * beforeFirst() and first().
	 */
	private static ResultSet runQuery(Connection con, String query, Object... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, String.valueOf(values[i]));
		}
		return ps.executeQuery();
	}

	public static PamsData getSiteContractInfoList(Connection con, HashMap params, secAdd sa) {
		String straction = "saveAction";
		String temp = "";
		Vector data = new Vector();
		Vector rowV = new Vector();
		Vector headerV = new Vector();

		headerV.add("deleteAction");
		headerV.add("schoolyr");
		headerV.add("site");
		headerV.add("begindate");
		headerV.add("obj");
		headerV.add("func");
		headerV.add("enddate");
		headerV.add("annualminutes");
		headerV.add("salary1");
		headerV.add("fund1");
		headerV.add("salarycode1");
		headerV.add("salary2");
		headerV.add("fund2");
		headerV.add("salarycode2");
		headerV.add("salary3");
		headerV.add("fund3");
		headerV.add("salarycode3");
		headerV.add("salary4");
		headerV.add("fund4");
		headerV.add("salarycode4");
		headerV.add("salary5");
		headerV.add("fund5");
		headerV.add("salarycode5");
		headerV.add("siteflag");
		headerV.add("altsite");
		headerV.add(straction);
		headerV.add("recnum");

		// leading blank row: date columns get null, the rest an empty string
		for (int i = 0; i < headerV.size(); i++) {
			temp = StringUtil.scrub((String) headerV.elementAt(i));
			if (temp.contains("date"))
				rowV.add(null);
			else
				rowV.add("");
		}
		String query = "SELECT * from pesitpos where ref = ? order by schoolyr desc";

		// Row 0 is always this blank row, even when the query fails, so record rows start at index
		// 1.
		data.addElement(rowV);
		try {
			ResultSet rs = runQuery(con, query, params.get("refnum"));

			rs.beforeFirst();
			while (rs.next()) {
				rowV = new Vector(1, 1);
				for (int i = 0; i < headerV.size(); i++) {
					temp = StringUtil.scrub((String) headerV.elementAt(i));
					// Header names double as pesitpos column names, so a new header needs a
					// matching column. The case-sensitive "Action" test catches deleteAction and
					// saveAction, which have no column and stay blank.
					if (temp.contains("Action"))
						rowV.add("");
					else if (temp.contains("date")) {
						// A date column yields a java.sql.Date or null, never an empty string.
						rowV.addElement(rs.getDate(temp));
					} else {
						rowV.addElement(StringUtil.scrub(rs.getString(temp)));
					}
				}
				data.addElement(rowV);
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static String getContractInfo(Connection con, HashMap params, secAdd sa) {
		String temp = "";
		String query = "select distinct obj, func from pesitpos where ref = ?";
		Vector values = new Vector();
		values.add(params.get("refnum"));
		// CurYear must be present. This check runs outside the try, so a missing key throws to the
		// caller instead of being logged.
		if (!params.get("CurYear").equals("ALL")) {
			query += " and schoolyr = ?";
			values.add(params.get("CurYear"));
		}
		try {
			ResultSet rs = runQuery(con, query, values.toArray());

			rs.beforeFirst();
			while (rs.next()) {
				// obj and func are joined with no separator and rows with ", ". For example, obj
				// "100" with func "200", then "300" with "400", gives "100200, 300400".
				if (EmptyOrNull(temp))
					temp += rs.getString(1).trim() + rs.getString(2).trim();
				else
					temp += ", " + rs.getString(1).trim() + rs.getString(2).trim();
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return temp;
	}

	public static String getSiteInfo(Connection con, HashMap params, secAdd sa) {
		String temp = "";
		String query = "select distinct site from pesitpos where ref = ?";
		Vector values = new Vector();
		values.add(params.get("refnum"));
		if (!params.get("CurYear").equals("ALL")) {
			query += " and schoolyr = ?";
			values.add(params.get("CurYear"));
		}
		try {
			ResultSet rs = runQuery(con, query, values.toArray());

			rs.beforeFirst();
			while (rs.next()) {
				// Distinct sites are joined with ", ". A null site ends the loop in the catch and
				// returns the sites gathered so far.
				if (EmptyOrNull(temp))
					temp += rs.getString(1).trim();
				else
					temp += ", " + rs.getString(1).trim();
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return temp;
	}

	public static PamsData getSchoolList(Connection con, HashMap params, secAdd sa) {
		Vector list = new Vector();
		Vector row = new Vector();
		String query = "";
		Vector values = new Vector();
		// Only a specific year filters on spyear, after passing it through formatSchoolYear. "ALL"
		// lists every school in the district.
		if (!params.get("CurYear").equals("ALL")) {
			query = "SELECT DISTINCT spschool, spname from sponsor where spschool is not null and spyear = ?"
					+ " and spdistrict=? ORDER BY spschool";
			values.add(formatSchoolYear(params.get("CurYear").toString(), sa));
			values.add(params.get("CurDistrict"));
		} else {
			query = "SELECT DISTINCT spschool, spname from sponsor "
					+ "where spschool is not null and spdistrict=? ORDER BY spschool";
			values.add(params.get("CurDistrict"));
		}
		try {
			ResultSet rs = runQuery(con, query, values.toArray());

			rs.beforeFirst();
			list = new Vector(1, 1);
			row = new Vector();
			// "ALL" is the first entry only when the query ran. If runQuery fails, the list comes
			// back empty. No header is set.
			row.add("ALL");
			list.add(0, row);
			while (rs.next()) {
				// Rows whose school code and name are both empty are skipped.
				if (!(getStaticValueString(rs, "spschool") + getStaticValueString(rs, "spname")).equals("")) {
					row = new Vector();
					String temp = getStaticValueString(rs, "spschool") + " " + getStaticValueString(rs, "spname");
					miscLogFile.log(sa.getUserName(), "webHRMaster", "" + temp);
					row.addElement(temp);
					list.addElement(row);
				}
			}
		} catch (Exception sQL) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQL.getMessage(), sQL.getStackTrace());
		}
		PamsData data = new PamsData();
		data.set_ROWS(list);
		return data;
	}

	public static PamsData getHistCert(Connection con, HashMap params, secAdd sa) {

		boolean tryCatch = false;
		PamsData list;
		Vector rowData;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("deleteaction");
		headerV.add("certtype");
		headerV.add("certno");
		headerV.add("certsuffix");
		headerV.add("certarea");
		headerV.add("certexcept");
		headerV.add("issuedate");
		headerV.add("validfrom");
		headerV.add("validdate");
		headerV.add("validlife");
		headerV.add("recnum");
		headerV.add("active");
		String query = "select * from pecerthis where ref =? order by issuedate desc";
		try {
			ResultSet rs = runQuery(con, query, params.get("refnum"));
			rs.beforeFirst();
			while (rs.next()) {
				// Values must follow headerV order. The first and last entries are blank
				// placeholders for deleteaction and active.
				rowData = new Vector();
				rowData.add("");
				rowData.add(getStaticValueString(rs, "certtype"));
				rowData.add(getStaticValueString(rs, "certno"));
				rowData.add(getStaticValueString(rs, "certsuffix"));
				rowData.add(getStaticValueString(rs, "certarea"));
				rowData.add(getStaticValueString(rs, "certexcept"));
				rowData.add(rs.getDate("issuedate"));
				rowData.add(rs.getDate("validfrom"));
				rowData.add(rs.getDate("validdate"));
				rowData.add(getStaticValueString(rs, "validlife"));
				rowData.add(getStaticValueString(rs, "recnum"));
				rowData.add("");
				if (tryCatch) {
					miscLogFile.log(sa.getUserName(), "webHRMaster", " HistCert Row: " + rowData);
				}
				data.add(rowData);
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		list = new PamsData();
		list.set_HEADER(headerV);
		list.set_ROWS(data);
		return list;
	}

	public static PamsData getActiveCert(Connection con, HashMap params, secAdd sa) {
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("recnum");
		headerV.add("pessn");
		headerV.add("pecerttype");
		headerV.add("pecertno");
		headerV.add("pecertsuffix");
		headerV.add("pecertexcept");
		headerV.add("pecertarea");
		headerV.add("pecertissue");
		headerV.add("pecertvalid");
		headerV.add("pecertfrom");
		String query = "SELECT recnum,pessn,pecerttype,pecertno,pecertsuffix,pecertexcept,pecertarea,pecertissue,pecertvalid,pecertfrom  from "
				+ "personalinfo where pesid =? "
				+ "and pedistrict = ?";
		try {
			ResultSet rs = runQuery(con, query, params.get("staffno"), params.get("CurDistrict"));
			Vector rowData = new Vector();
			// Only the first matching person row is used. When nothing matches, one empty row is
			// still added, so ROWS holds one row unless the query itself failed.
			if (rs.first()) {
				rowData.add(getStaticValueString(rs, "recnum"));
				rowData.add(getStaticValueString(rs, "pessn"));
				rowData.add(getStaticValueString(rs, "pecerttype"));
				rowData.add(getStaticValueString(rs, "pecertno"));
				rowData.add(getStaticValueString(rs, "pecertsuffix"));
				rowData.add(getStaticValueString(rs, "pecertexcept"));
				rowData.add(getStaticValueString(rs, "pecertarea"));
				rowData.add(rs.getDate("pecertissue"));
				rowData.add(rs.getDate("pecertfrom"));
				rowData.add(rs.getDate("pecertvalid"));
			}
			data.addElement(rowData);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static PamsData getActiveCertAreas(HashMap params, secAdd sa) {
		PamsData ActiveCertData = new PamsData();
		Vector data = new Vector();
		Vector header = new Vector();
		header.addElement("arearec");
		manReader boxLoader = new manReader();
		PamsData codePD = boxLoader.getPamsData("per_certArea");
		Vector codes = (Vector) params.get("codeVector");
		String temp = "";
		String codeS = "";
		Vector row;
		boolean found = false;
		try {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "" + codes);
			// consumes the code list, adding "code description" for each code found in the lookup
			while (!codes.isEmpty()) {
				// Takes codes out of the caller's own vector, so params' "codeVector" is empty
				// afterwards. A null vector or element ends the loop in the catch with the rows
				// built so far.
				temp = codes.remove(0).toString().trim();
				codePD.beforeFirst();
				// Only the first lookup entry equal to the code is added. A code absent from
				// per_certArea adds no row, so the output can be shorter than the input.
				while (!found && codePD.next()) {
					codeS = codePD.getString("value").trim();
					row = new Vector();
					if (codeS.equals(temp)) {
						found = true;
						row.addElement(codeS + " " + codePD.getString("descr").trim());
						data.add(row);
					}
				}
				// Reset per code; otherwise every code after the first match would skip the inner
				// search.
				found = false;
			}
		} catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		ActiveCertData.set_HEADER(header);
		ActiveCertData.set_ROWS(data);
		return ActiveCertData;
	}

	public static PamsData getRaceList(Connection con, HashMap params, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("perace");
		headerV.add("peoriginsubgroup");
		String query = "";
		try {
			query = "select";
			int count = 0;
			// Builds " perace1, peoriginsubgroup1, perace2, ..." up to pair 5. count only decides
			// whether a comma goes before each pair after the first.
			for (int i = 1; i <= 5; i++) {
				if (count > 0)
					query += ",";
				query += " perace" + i;
				count++;
				query += ", peoriginsubgroup" + i;
			}
			query += " from personalinfo where recnum = ?";
			ResultSet rs = runQuery(con, query, params.get("refnum"));

			// Exactly five rows when the record exists, none when no row matches refnum.
			if (rs.first()) {
				for (int i = 1; i <= 5; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "perace" + i));
					row.addElement(getStaticValueString(rs, "peoriginsubgroup" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static Vector getEmergencyContactList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("pecontactname");
		headerV.add("pecontactaddress");
		headerV.add("pecontactcommunicationstatus");
		headerV.add("pecontactcommunicationnotype");
		headerV.add("pecontactcommunicationno");
		headerV.add("pecontactemailtype");
		headerV.add("pecontactemail");
		try {
			if (rs.first()) {
				// Four fixed contact slots, read from columns with suffixes 1 to 4. Empty slots
				// still yield a row.
				for (int i = 1; i <= 4; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "pecontactname" + i));
					row.addElement(getStaticValueString(rs, "pecontactaddress" + i));
					row.addElement(getStaticValueString(rs, "pecontactcommunicationstatus" + i));
					row.addElement(getStaticValueString(rs, "pecontactcommunicationnotype" + i));
					row.addElement(getStaticValueString(rs, "pecontactcommunicationno" + i));
					row.addElement(getStaticValueString(rs, "pecontactemailtype" + i));
					row.addElement(getStaticValueString(rs, "pecontactemail" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static Vector getImmunizationList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("peimmtype");
		headerV.add("peimmdate");
		headerV.add("peimmmandated");
		headerV.add("peimmstatus");
		String query = "";
		try {
			if (rs.first()) {
				// Twelve fixed immunization slots, each row holding type, formatted date, mandated
				// and status.
				for (int i = 1; i <= 12; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "peimmtype" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "peimmdate" + i)));
					row.addElement(getStaticValueString(rs, "peimmmandated" + i));
					row.addElement(getStaticValueString(rs, "peimmstatus" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static Vector getHealthExamList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("peexamtype");
		headerV.add("peexamdate");
		headerV.add("peexamresult");
		String query = "";
		try {
			if (rs.first()) {
				// Nine fixed exam slots, each row holding type, formatted date and result.
				for (int i = 1; i <= 9; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "peexamtype" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "peexamdate" + i)));
					row.addElement(getStaticValueString(rs, "peexamresult" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static Vector getInjuryDescriptionList(ResultSet rs, secAdd sa) {
		Vector row;
		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("peinjurytype");
		headerV.add("peinjurydescrip");
		headerV.add("peoccurdate");
		headerV.add("peoccurlocation");
		headerV.add("pewitness");
		headerV.add("pediagnose");
		headerV.add("pecompensationfiled");
		headerV.add("pecompensationfileddate");
		headerV.add("pebenefit");
		String query = "";
		try {
			if (rs.first()) {
				// Three fixed injury slots. Both date columns go through formatDateValue.
				for (int i = 1; i <= 3; i++) {
					row = new Vector();
					row.addElement(getStaticValueString(rs, "peinjurytype" + i));
					row.addElement(getStaticValueString(rs, "peinjurydescrip" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "peoccurdate" + i)));
					row.addElement(getStaticValueString(rs, "peoccurlocation" + i));
					row.addElement(getStaticValueString(rs, "pewitness" + i));
					row.addElement(getStaticValueString(rs, "pediagnose" + i));
					row.addElement(getStaticValueString(rs, "pecompensationfiled" + i));
					row.addElement(formatDateValue(getStaticValueString(rs, "pecompensationfileddate" + i)));
					row.addElement(getStaticValueString(rs, "pebenefit" + i));
					data.addElement(row);
				}
			}
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return data;
	}

	public static PamsData getEducationHistoryList(Connection Con, int desiredRec, HashMap params, secAdd sa) {

		Vector data = new Vector();
		Vector headerV = new Vector();
		headerV.add("deleteAction");
		headerV.add("degreetitle");
		headerV.add("degreetype");
		headerV.add("degreeconfdate");
		headerV.add("certno");
		headerV.add("fundingsource");
		headerV.add("instname");
		headerV.add("insttype");
		headerV.add("speclevel");
		headerV.add("postsecsub");
		headerV.add("pecourse");
		headerV.add("gpa");
		headerV.add("penoncourse");
		headerV.add("outcomes");
		headerV.add("degreeDistinct");
		headerV.add("honor");
		headerV.add("idsystem");
		headerV.add("addresscontact");
		headerV.add("edprogramstaff");
		headerV.add("programsupport");
		headerV.add("rid");
		headerV.add("saveAction");
		headerV.add("recnum");

		String query = "";
		try {
			query = "select * from peeducation where ref = ? order by rid desc";
			ResultSet rs = runQuery(Con, query, params.get("refnum"));

			rs.beforeFirst();
			// Leading blank row, one empty string per header column, so record rows start at index
			// 1.
			Vector rowV = new Vector(1, 1);
			for (int i = 0; i < headerV.size(); i++) {
				rowV.addElement("");
			}
			data.addElement(rowV);
			// Records come newest rid first. Each one makes further lookups for credits by recnum,
			// and for institution and program data by desiredRec and rid. The values are added in
			// headerV order.
			while (rs.next()) {
				Vector row = new Vector();
				row.addElement("");
				row.addElement(getStaticValueString(rs, "degreetitle"));
				row.addElement(getStaticValueString(rs, "degreetype"));
				row.addElement(formatDateValue(getStaticValueString(rs, "degreeconfdate")));
				row.addElement(getStaticValueString(rs, "certno"));
				row.addElement(getStaticValueString(rs, "fundingsource"));
				row.addElement(getStaticValueString(rs, "instname"));
				row.addElement(getStaticValueString(rs, "insttype"));
				row.addElement(getStaticValueString(rs, "speclevel"));
				row.addElement(getStaticValueString(rs, "postsecsub"));
				row.addElement(calculateCredits("pecourse", getStaticValueString(rs, "recnum"), Con, sa));
				row.addElement(getStaticValueString(rs, "gpa"));
				row.addElement(calculateCredits("penoncourse", getStaticValueString(rs, "recnum"), Con, sa));
				row.addElement(getStaticValueString(rs, "outcomes"));
				row.addElement(getStaticValueString(rs, "degreeDistinct"));
				row.addElement(getStaticValueString(rs, "honor"));
				row.addElement(getInstitutionID(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getInstitutionContact(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getProgramParticipation(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getProgramCompensation(desiredRec, getStaticValueInt(rs, "rid"), Con, sa));
				row.addElement(getStaticValueString(rs, "rid"));
				row.addElement("");
				row.addElement(getStaticValueString(rs, "recnum"));
				data.addElement(row);
			}
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", query);
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
		}
		PamsData list = new PamsData();
		list.set_ROWS(data);
		list.set_HEADER(headerV);
		return list;
	}

	public static Vector getNTEList(ResultSet rs, secAdd sa) {

		Vector data = new Vector();
		Vector row = new Vector();
		try {
			// Reads whatever row rs is on without moving it, so the caller must position rs first.
			// Slots 1 to 5 always give five rows, each with its date passed through
			// formatDateValue.
			for (int i = 1; i < 6; i++) {
				row = new Vector();
				row.addElement(formatDateValue(getStaticValueString(rs, "pentedate" + i)));
				row.addElement(getStaticValueString(rs, "peprofknow" + i));
				row.addElement(getStaticValueString(rs, "pegenknow" + i));
				row.addElement(getStaticValueString(rs, "pentecomm" + i));
				row.addElement(getStaticValueString(rs, "pentespec" + i));
				row.addElement(getStaticValueString(rs, "pentespecarea" + i));
				data.addElement(row);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", " error trying to populate the NTE list object for the employee record");
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
		}
		return data;
	}

}
