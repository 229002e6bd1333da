/*
 * Serves read-only requests for student discipline data from a SQL database and from a code list.
 * getEventData picks one of three loaders based on which key is present in the request map. Two of
 * those loaders build parameterized SQL and run it through executeBound. Each loaded row is then
 * wrapped in a PamsData table. The bullying-code loader reads a list from manReader instead and
 * groups its entries under header codes.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class diEventLogic {
	/**
	 * Checks the keys in a fixed order, so the first matching key wins if several are present.
	 * When none match, the caller gets an empty PamsData. A loader that finds nothing can return
	 * null instead, replacing that empty default.
	 */
	public static PamsData getEventData(Connection con, HashMap param, secAdd sa) {
		
		PamsData pd = new PamsData();
		
		//verify that the request is a valid 'getEvent' request
		if (param.containsKey("getDisciplineRecords")) {
			pd = diEventLogic.getDisciplineRecords(con, param);
		}
		else if (param.containsKey("getBullyCodes")) {
			pd = getBullyCodes();
		}
		else if (param.containsKey("loadSidnos")){
			pd = diEventLogic.loadStudentSidnos(con, param);
		}
		
		return pd;
		}

	/**
	 * Returns one record per discipline row for a single student, district and year within a date
	 * range. The result is a one-column table whose cells are disciplineRecord objects. It returns
	 * null when there are no rows or any step fails. The year, startD, endD and district keys are
	 * required: a missing one throws a NullPointerException here, before the try block.
	 */
	public static PamsData getDisciplineRecords(Connection con, HashMap parameters) {
		String sidno = (String) parameters.get("sidno");
		ResultSet rs = null;
		PamsData disciplineRecords = null;
		PCLDataLink dlink = new PCLDataLink(con);

		String year = parameters.get("year").toString();
		String startD = parameters.get("startD").toString();
		String endD = parameters.get("endD").toString();
		String district = parameters.get("district").toString();
		// Joins the discipline rows to the student row and the school's sponsor row by district,
		// school, year and sidno. This join supplies the phone numbers, birthdate and the
		// principal's name, built as trimmed first name plus a space plus trimmed last name.
		String query = "select discipline.*, sthphone, sthphone1, stbirthdate, btrim(spprincfname) || ' ' || btrim(spprinclname) as spprincipal from discipline, stu0001, sponsor "
				+ "where didistrict = ? "
				+ "and disidno = ? "
				+ "and styear = ? "
				+ "and (dirdate >= ? "
				+ "and dirdate <= ?)"
				+ "and stsidno = disidno "
				+ "and stdistrict = didistrict "
				+ "and stschool = dischool "
				+ "and spyear = styear "
				+ "and spdistrict = stdistrict "
				+ "and spschool = stschool "
				+ "order by direfno ASC, dirdate, direfno";

		System.out.println("QUERY IS : " + query);
		try {

			// The order of these values must match the order of the five placeholders: district,
			// sidno, year, start date, end date.
			Vector values = new Vector();
			values.add(district);
			values.add(sidno);
			values.add(year);
			values.add(startD);
			values.add(endD);
			rs = executeBound(con, query, values);

			// Create a PamsData object to return.
			if (rs != null && rs.first()) {
				Vector data = new Vector();
				Vector headers = new Vector();
				headers.add("Discipline Record");

				do {
					Vector rowV = new Vector();
					rowV.add(loadDisciplineData(rs));
					data.add(rowV);
				} while (rs.next());
				disciplineRecords = new PamsData(headers, data);
				disciplineRecords.beforeFirst();
			}

		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

		return disciplineRecords;
	}

	/**
	 * Copies one row's columns into a new record without moving the cursor. If a column lookup
	 * fails, the remaining fields are left unset and the partly filled record is still returned,
	 * because the outer catch only prints the error.
	 */
	private static disciplineRecord loadDisciplineData(ResultSet rs) {
		disciplineRecord record = new disciplineRecord();
		try {

			// The key columns are stored twice: once in the Original fields and once in the
			// matching plain fields set below. This lets the record keep the values it was loaded
			// with.
			record.setOriginalSidno(rs.getString("disidno"));
			record.setOriginalRefno(rs.getString("direfno"));
			record.setOriginalRefDate(rs.getString("dirdate"));
			record.setOriginalDistrict(rs.getString("didistrict"));
			record.setOriginalSchool(rs.getString("dischool"));

			record.setDistrict(rs.getString("didistrict"));
			record.setSchool(rs.getString("dischool"));
			record.setFirstName(rs.getString("difname"));
			record.setMidName(rs.getString("dimidname"));
			record.setLastName(rs.getString("dilname"));
			record.setSidno(rs.getString("disidno"));
			record.setGrade(rs.getString("digrade"));

			record.setRefNum(rs.getString("direfno"));
			record.setStaffFirstName(rs.getString("direpbyfname"));
			record.setStaffLastName(rs.getString("direpbylname"));
			record.setStaffID(rs.getString("direpbystaffid"));
			record.setRoomNum(rs.getString("diroom"));
			record.setSchool(rs.getString("dischool"));
			record.setTime(rs.getString("dirtime"));
			record.setLocation(rs.getString("dilocate"));
			record.setRefDate(rs.getString("dirdate"));
			// Inc
			record.setIncCode1(rs.getString("diicode1"));
			record.setIncCode2(rs.getString("diicode2"));
			record.setIncCode3(rs.getString("diicode3"));
			record.setIncCode4(rs.getString("diicode4"));

			record.setIncDesc1(rs.getString("diicdesc1"));
			record.setIncDesc2(rs.getString("diicdesc2"));
			record.setIncDesc3(rs.getString("diicdesc3"));
			record.setIncDesc4(rs.getString("diicdesc4"));

			record.setRemarks(rs.getString("diicomm"));

			// Teaching Actions
			record.setTacode1(rs.getString("ditacode1"));
			record.setTacode2(rs.getString("ditacode2"));
			record.setTacode3(rs.getString("ditacode3"));
			record.setTacode4(rs.getString("ditacode4"));
			record.setTadesc1(rs.getString("ditadesc1"));
			record.setTadesc2(rs.getString("ditadesc2"));
			record.setTadesc3(rs.getString("ditadesc3"));
			record.setTadesc4(rs.getString("ditadesc4"));
			record.setContactType(rs.getString("ditcontype"));
			record.setContactDate(rs.getString("ditcondate"));
			record.setTeaComments(rs.getString("diincdesc"));
			record.setTeaDate(rs.getString("diteadate"));

			// Admin Actions
			record.setIsBus(rs.getString("dibus"));
			record.setConDays(rs.getString("diconfer"));
			record.setDetDays(rs.getString("didetenddays"));
			record.setSuspDays(rs.getString("didays"));
			record.setBusDays(rs.getString("dibdays"));
			record.setPointsLost(rs.getString("dipoints"));
			record.setPointsEarned(rs.getString("dicredits"));

			record.setAdActCode1(rs.getString("diadact1"));
			record.setAdActCode2(rs.getString("diadact2"));
			record.setAdActCode3(rs.getString("diadact3"));
			record.setAdActCode4(rs.getString("diadact4"));
			record.setAdActDesc1(rs.getString("diaddesc1"));
			record.setAdActDesc2(rs.getString("diaddesc2"));
			record.setAdActDesc3(rs.getString("diaddesc3"));
			record.setAdActDesc4(rs.getString("diaddesc4"));
			record.setAdActDate1(rs.getString("diact1date"));
			record.setAdActDate2(rs.getString("diact2date"));
			record.setAdActDate3(rs.getString("diact3date"));
			record.setAdActDate4(rs.getString("diact4date"));

			record.setAdmComments(rs.getString("didcomm"));
			record.setDiscSignDate(rs.getString("diondate"));

			// SIS Updates

			record.setDisciplinarian(rs.getString("didis"));
			record.setDisciplinarianID(rs.getString("didissid"));
			record.setSisAction(rs.getString("disisaction"));
			record.setExpStartDate(rs.getString("diexphdate"));
			record.setExpEndDate(rs.getString("diexprdate"));
			record.setSisIncident(rs.getString("disisincident"));
			record.setHearingComments(rs.getString("dihcomm"));

			record.setDifromdate(rs.getString("difromdate"));
			record.setDitodate(rs.getString("ditodate"));
			record.setDiofromdate(rs.getString("diofromdate"));
			record.setDiotodate(rs.getString("diotodate"));
			record.setDibusstart(rs.getString("dibusstart"));
			record.setDibusend(rs.getString("dibusend"));
			record.setDimotives(rs.getString("dimotives"));
			record.setDiinvolved(rs.getString("diinvolved"));
			record.setDiscomm(rs.getString("discomm"));
			record.setDiscommdate(rs.getString("discommdate"));
			record.setDiscommwho(rs.getString("discommwho"));

			// Phone info from student table
			// First Phone
			record.setPhAreaCode(rs.getString("sthphone"));
			// The area-code field receives sthphone, and the phone-number field receives
			// sthphone1.
			record.setPhoneNum(rs.getString("sthphone1"));
			// Birthday from student table
			record.setBirthdate(rs.getString("stbirthdate"));
			// Principal info from sponsor table
			record.setPrincipal(rs.getString("spprincipal"));

			// NewTab5
			record.setRecommendExp(rs.getString("direcexp"));
			record.setWeaponType(rs.getString("diwtype"));
			record.setDihearingdate(rs.getString("dihearingdate"));
			record.setDihearingtime(rs.getString("dihearingtime"));
			record.setDihearingloc(rs.getString("dihearingloc"));
			record.setDiconfer(rs.getString("diconfer"));
			record.setDiconfdate(rs.getString("diconfdate"));
			record.setDiconflocation(rs.getString("diotherdesc"));

			// New Susp
			record.setDiconftime(rs.getString("diconftime"));
			record.setDidetendfrom(rs.getString("didetendfrom"));
			record.setDidetendto(rs.getString("didetendto"));
			record.setDidetendroom(rs.getString("didetendroom"));
			record.setDimonstart(rs.getString("dimonstart"));
			record.setDimonend(rs.getString("dimonend"));
			record.setDituestart(rs.getString("dituestart"));
			record.setDitueend(rs.getString("ditueend"));
			record.setDiwedstart(rs.getString("diwedstart"));
			record.setDiwedend(rs.getString("diwedend"));
			record.setDithustart(rs.getString("dithustart"));
			record.setDithuend(rs.getString("dithuend"));
			record.setDifristart(rs.getString("difristart"));
			record.setDifriend(rs.getString("difriend"));
			record.setDisatstart(rs.getString("disatstart"));
			record.setDisatend(rs.getString("disatend"));
			record.setDidows(rs.getString("didows"));

			// Bullying data elements.
			// Safely handle the bullying columns in case
			// the database is not up to date.
			try {
				record.setDieventid(rs.getString("dieventid"));
				record.setDibully_incident(rs.getString("dibully_incident"));
				record.setDibully_motivation(rs
						.getString("dibully_motivation"));
				record.setDievidence(rs.getString("dievidence"));
				record.setDiwitnesslist(rs.getString("diwitnesslist"));
			} catch (Exception e) {
				// just ignore the error if the columns don't exist.
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return record;
	}

	/**
	 * Load a list of student sidnos that match some input criteria.
	 * 
	 * @param con
	 *            - Database Connection
	 * @param parameters
	 *            - HashMap filled with filter parameters
	 * @return PamsData with list of sidnos as a result of the filter
	 */
	public static PamsData loadStudentSidnos(Connection con,
			HashMap parameters) {
		String startD = "";
		String endD = "";
		String district = "";
		String school = "";
		String[] schools = {};
		String year = "";
		String mainTeaID = "";
		boolean TeacherMode = false;
		ResultSet rs = null;
		PamsData students = null;
		PCLDataLink dlink = null;
		Vector headers = null;
		Vector data = null;

		if (parameters != null) {
			if (parameters.containsKey("teacherMode")) {
				// teacherMode must be stored as a Boolean, or this cast throws outside the try.
				TeacherMode = ((Boolean) parameters.get("teacherMode"))
						.booleanValue();
			}
			if (parameters.containsKey("startD")) {
				startD = (String) parameters.get("startD");
			}
			if (parameters.containsKey("endD")) {
				endD = (String) parameters.get("endD");
			}
			if (parameters.containsKey("district")) {
				district = (String) parameters.get("district");
			}
			if (parameters.containsKey("school")) {
				// The formatted value is used only for the length and '700' checks below. The
				// bound values come from the raw string with spaces removed and split on commas;
				// the -1 limit keeps trailing empty entries. For example, "101, 102" becomes
				// ["101","102"].
				school = StringUtil.formatCSV((String) parameters.get("school"));
				schools = ((String) parameters.get("school")).replaceAll(" ", "").split(",", -1);
			}
			if (parameters.containsKey("year")) {
				year = (String) parameters.get("year");
			}
			if (parameters.containsKey("mainTeaID")) {
				mainTeaID = (String) parameters.get("mainTeaID");
			}
		}

		// Populate a list of sidnos from active students for the given school year.
		Vector values = new Vector();
		String query = "SELECT DISTINCT disidno, stlname, stfname FROM discipline, stu0001 "
				+ "WHERE styear = ?"
				+ " AND dirdate >= ? "
				+ "AND dirdate <= ? ";
		values.add(year);
		values.add(startD);
		values.add(endD);

		// Grab the school if we are in a csv list.
		if (school.length() > 1 && !school.equals("'700'")) {
			query += "AND stschool in (" + String.join(",", Collections.nCopies(schools.length, "?")) + ") ";
			values.addAll(Arrays.asList(schools));

			// The school is 700, we don't care which school the students are
			// enrolled in.
		}

		// Grab the district if provided, else no no
		if (district.length() > 1) {
			query += "AND stdistrict = ? ";
			values.add(district);

		}
		// Links each discipline row to its student row. Every clause appended after this point
		// adds its values after those already in the vector, so the placeholders and values stay
		// aligned.
		query += "AND disidno = stsidno ";

		// Do this IF the school is NOT 700 else no
		if (!school.equals("'700'")) {
			// Uses the same school list a second time, so each school value is bound twice: once
			// for the student table and once for the discipline table.
			query += " and dischool in (" + String.join(",", Collections.nCopies(schools.length, "?")) + ") ";
			values.addAll(Arrays.asList(schools));
		}

		if (TeacherMode) { // Load only this teacher's incidents
			query += "and direpbystaffid = ? ";
			values.add(mainTeaID);
		}
		// Keeps only incidents dated inside the student's enrollment window. A null start or end
		// date leaves that side of the window open.
		query += " and "
				+

				"((dirdate >= stedate OR stedate is null) AND (dirdate <= stldate OR stldate is null))" +

				"ORDER BY stlname, stfname";

		System.out.println("SIDNO Query : " + query);

		try {
			dlink = new PCLDataLink(con);
			rs = executeBound(con, query, values);

			if (rs != null && rs.first()) {
				headers = new Vector();
				data = new Vector();

				headers.addElement("disidno");
				headers.addElement("stlname");
				headers.addElement("stfname");

				do {
					// A null value, or the literal text "null", becomes an empty string; any other
					// value is trimmed. The same rule is applied to each of the three columns.
					String disidno = rs.getString("disidno");
					if (disidno != null && !disidno.equals("null"))
						disidno = disidno.trim();
					else
						disidno = "";

					String stlname = rs.getString("stlname");
					if (stlname != null && !stlname.equals("null"))
						stlname = stlname.trim();
					else
						stlname = "";

					String stfname = rs.getString("stfname");
					if (stfname != null && !stfname.equals("null"))
						stfname = stfname.trim();
					else
						stfname = "";

					Vector rowV = new Vector();
					rowV.addElement(disidno);
					rowV.addElement(stlname);
					rowV.addElement(stfname);

					// Add this row to the collection
					data.addElement(rowV);

				} while (rs.next());

				// Create a PamsData object
				students = new PamsData(headers, data);
			}

		} catch (Exception e) {
			students = null; // Just in case...
			e.printStackTrace();
		}

		return students;
	}

	/**
	 * Binds the values to placeholders 1, 2, 3 and so on, in vector order. Each value is bound as
	 * Types.OTHER, which leaves type resolution to the driver and database. The statement is
	 * scroll-insensitive and read-only so callers can call first() on the result.
	 */
	static ResultSet executeBound(Connection con, String query, Vector values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.size(); i++) {
			ps.setObject(i + 1, values.get(i), Types.OTHER);
		}
		return ps.executeQuery();
	}

	/**
	 * Builds a code/desc/type table from the disc_bully_type list. Each entry has the form "code
	 * description". A code that is a multiple of 100 starts a group and is not output; every other
	 * code becomes a row tagged with the most recent group description.
	 */
	public static PamsData getBullyCodes() {
		PamsData retPD = new PamsData();
		// Get and Parse the manReader data
		manReader mr = new manReader();
		Vector elements = mr.getVector("disc_bully_type");

		String currentGroup = "";
		Vector headers = new Vector();
		headers.add("code");
		headers.add("desc");
		headers.add("type");
		retPD.set_HEADER(headers);

		for (int e = 0; e < elements.size(); e++) {
			try {

				String value = elements.get(e).toString();
				// The code is the text before the first space. The description starts at that
				// space, so it keeps a leading space. An entry with no space makes substring
				// throw, and that entry is skipped by the catch.
				String code = value.substring(0, value.indexOf(" "));
				String desc = value.substring(value.indexOf(" "));

				int codeInt = Integer.parseInt(StringUtil.scrub(code));
				// For example, "100 Physical" sets the group to " Physical", and a later "101
				// Hitting" adds the row ["101", " Hitting", " Physical"]. Any entries before the
				// first group get an empty type.
				if (codeInt % 100 == 0) { // GROUP
					currentGroup = desc;
				} else { // ELEMENT
					Vector data = new Vector();
					data.add(code);
					data.add(desc);
					data.add(currentGroup);
					retPD.addRow(data);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return retPD;
	}
}
