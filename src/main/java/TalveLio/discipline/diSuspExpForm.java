/*
 * Collects what the suspension / expulsion form prints from three sources: the discipline record
 * itself, a stu0001/sponsor join for the school name, the school phone and the birth date, and
 * discUtil.getStaffFullName for the disciplinarian. Year and district come from the caller's
 * parameter map, and the district falls back to the record's own. The values become a PamsData
 * with fifteen named columns and a single row. Any exception while building it is logged against
 * the secAdd user and is not rethrown.
 */
package TalveLio.discipline;

import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the one-row PamsData of the suspension / expulsion form (diSusExpForm_2015_1.jasper) for
 * one discipline record: the student, the school, the incident, the action with its dates and the
 * disciplinarian. All work happens in the constructor; getData() is null if it failed.
 */
public class diSuspExpForm {

	private disciplineRecord _REC = null;
	private HashMap _PARAM = null;
	private PamsData pd = null;
	private secAdd sa = null;

	public diSuspExpForm(disciplineRecord rec, HashMap param, Connection con, secAdd sa) {
		_REC = rec;
		_PARAM = param;
		this.sa = sa;
		try {
			generateData(con);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "diSuspExpForm", "", e.getStackTrace());
		}
	}

	private void generateData(Connection con) throws Exception {
		String year = "";
		String district = "";
		// A missing "year" key throws on toString, and the exception is swallowed, so the student
		// query below runs with a blank year.
		try {year = _PARAM.get("year").toString();} catch (Exception e) {}
		try {district = _PARAM.get("district").toString();} catch (Exception e) {district = _REC.getDistrict();}

		// school name and phone from sponsor, the student's birth date from stu0001
		String school8 = "";
		String phone = "";
		String birthdate = "";
		// Only the first row is read, so the DESC order on stldate makes the most recent student
		// row win when several exist for the same student, year and school.
		PreparedStatement ps = con.prepareStatement("SELECT spname, btrim(spphone1) AS phone, stbirthdate FROM stu0001, sponsor "
				+ "WHERE stsidno = ? AND styear = ? AND stdistrict = ? AND stschool = ? "
				+ "AND spyear = styear AND spdistrict = stdistrict AND spschool = stschool ORDER BY stldate DESC");
		ps.setString(1, StringUtil.scrub(_REC.getSidno()));
		ps.setString(2, year);
		ps.setString(3, district);
		ps.setString(4, StringUtil.scrub(_REC.getSchool()));
		ResultSet rs = ps.executeQuery();
		// With no matching row, the school name, phone and birth date stay blank and the form is
		// still built.
		if (rs.next()) {
			school8 = StringUtil.scrub(rs.getString("spname"));
			phone = StringUtil.formatPhone(StringUtil.scrub(rs.getString("phone")));
			birthdate = StringUtil.formatDate(rs.getString("stbirthdate"));
		}
		rs.close();
		ps.close();

		HashMap staffHM = new HashMap();
		staffHM.put("staffid", _REC.getDisciplinarianID());
		staffHM.put("district", district);
		staffHM.put("order", "FL");
		String fullName = discUtil.getStaffFullName(con, staffHM, sa);
		// An empty name means personalinfo had no row for the disciplinarian ID or the lookup
		// failed, so the name stored on the record is printed instead.
		if (fullName.equals("")) {
			fullName = StringUtil.scrub(_REC.getDisciplinarian());
		}

		// an expulsion has its hearing / return dates, a suspension its from / to dates
		String fromDate = StringUtil.scrub(_REC.getDifromdate());
		String toDate = StringUtil.scrub(_REC.getDitodate());
		// Both dates are replaced together, so a blank suspension start makes the expulsion start
		// and end dates print even when a suspension end date is set.
		if (fromDate.equals("")) {
			fromDate = StringUtil.scrub(_REC.getExpStartDate());
			toDate = StringUtil.scrub(_REC.getExpEndDate());
		}

		// Header names and row values are matched by position: the fifteen names here must stay in
		// the same order as the fifteen row.add calls below.
		Vector he = new Vector();
		he.add("studentName");
		he.add("sidno");
		he.add("grade");
		he.add("birthdate");
		he.add("spname");
		he.add("phone");
		he.add("refno");
		he.add("refdate");
		he.add("incident");
		he.add("action");
		he.add("fromDate");
		he.add("toDate");
		he.add("disciplinarian");
		he.add("principal");
		he.add("currentdate");
		Vector row = new Vector();
		row.add(StringUtil.scrub(_REC.getFirstName()) + " " + StringUtil.scrub(_REC.getLastName()));
		row.add(StringUtil.scrub(_REC.getSidno()));
		row.add(StringUtil.scrub(_REC.getGrade()));
		row.add(birthdate);
		row.add(school8);
		row.add(phone);
		row.add(StringUtil.scrub(_REC.getRefNum()));
		row.add(StringUtil.formatDate(_REC.getRefDate()));
		row.add((StringUtil.scrub(_REC.getSisIncident()) + " " + StringUtil.scrub(_REC.getSisIncDesc())).trim());
		row.add(StringUtil.scrub(_REC.getSisAction()));
		row.add(StringUtil.formatDate(fromDate));
		row.add(StringUtil.formatDate(toDate));
		row.add(fullName);
		row.add(StringUtil.scrub(_REC.getPrincipal()));
		row.add(new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
		Vector rows = new Vector();
		rows.add(row);
		pd = new PamsData(he, rows);
	}

	public PamsData getData() {
		return pd;
	}
}
