package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {

	public PamsData createCourseTblTipsPD(
			PCLDataLink dlink)
			throws Exception {
		// Get these strings to override defaults for each Course table field
		// header
		Vector returnV = new Vector(1, 1);

		// 00
		String cofrom = assignToolTipByElement("cogdfrom",
				dlink);
		returnV.addElement(cofrom);

		String cocorlocal = assignToolTipByElement(
				"cocorlocal", dlink);
		returnV.addElement(cocorlocal);

		String cocredit = assignToolTipByElement(
				"cocredit", dlink);
		returnV.addElement(cocredit);

		String cocomm = assignToolTipByElement("cocomm",
				dlink);
		returnV.addElement(cocomm);

		String costd = assignToolTipByElement("costd",
				dlink);
		returnV.addElement(costd);

		String cosemesters = assignToolTipByElement(
				"cosemesters", dlink);
		returnV.addElement(cosemesters);

		String coperiods = assignToolTipByElement("coperiods",
				dlink);
		returnV.addElement(coperiods);

		String cocorcode = assignToolTipByElement("cocorcode",
				dlink);
		returnV.addElement(cocorcode);

		String cocorstate = assignToolTipByElement(
				"cocorstate", dlink);
		returnV.addElement(cocorstate);

		String loctipS = "";
		// Only this lookup has its failure swallowed; any other lookup that throws aborts the
		// whole method. A failed, null or blank result falls back to the fixed text below.
		try {
			loctipS = assignToolTipByElement("colocalnum",
					dlink);
		} catch (Exception nfe) {
		}
		if (loctipS == null) {
			loctipS = "";
		}
		loctipS = loctipS.trim();
		if (loctipS.equals("")) {
			loctipS = "Local course number - colocalnum";
		}
		returnV.addElement(loctipS);

		// 10
		String coprereq1 = assignToolTipByElement(
				"coprereq1", dlink);
		returnV.addElement(coprereq1);

		String coprereq2 = assignToolTipByElement(
				"coprereq2", dlink);
		returnV.addElement(coprereq2);

		String covoed = assignToolTipByElement("covoed",
				dlink);
		returnV.addElement(covoed);

		String cogroup = assignToolTipByElement("cogroup",
				dlink);
		returnV.addElement(cogroup);
		// The record number column gets fixed header text rather than a lookup, making fifteen
		// entries in all.
		returnV.addElement("Course Record Number");

		Vector headersV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headersV.addElement("header");
		// The tips are stored as one row under a single "header" column.
		dataV.add(returnV);
		return new PamsData(headersV, dataV);

	}

	public int[] createCourseTblWidths() throws Exception {

		// Fifteen widths, one per column, in the same order as the fifteen tool tips from
		// createCourseTblTipsPD and the fifteen colors from createCourseTblColors; adding or
		// moving a column means changing all three together.
		int[] widthsXA = {35, 150, 35, 45, 35, 35, 35, 75, 100, 45, 35, 35, 35, 35, 70};

		return widthsXA;
	}

	public Color[] createCourseTblColors() throws Exception {

		Color ltBlue = new Color(204, 255, 255);

		Color yellow = new Color(250, 251, 206);
		Color ltGreen = new Color(204, 255, 204);

		// Fifteen colors, index-aligned with the column widths and tool tips; the last, white,
		// belongs to the course record number column.
		Color[] colorsXA = {ltBlue, yellow, ltGreen, ltGreen, ltGreen, ltGreen, ltGreen, ltBlue, ltBlue, yellow, ltGreen, ltGreen, ltBlue, ltBlue, Color.white};

		return colorsXA;
	}

	public boolean testForOctoberMasterSchedule(String schoolYearS,
			String schoolNumberS, String schoolDistrictS, PCLDataLink dlink)
			throws Exception {
		boolean hasrecBool = false;

		if (schoolYearS == null) {
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();
		if (schoolNumberS == null) {
			schoolNumberS = "";
		}
		schoolNumberS = schoolNumberS.trim();
		if (schoolDistrictS == null) {
			schoolDistrictS = "";
		}
		schoolDistrictS = schoolDistrictS.trim();

		// Any record found means an October master schedule exists
		String tselS = "select recnum from resourceoct where reyear=? and redistrict=? and reschool=? ";
		// One row is enough to answer yes or no.
		tselS += " limit 1";
		PreparedStatement tPS = dlink.prepareStatement(tselS, false);
		tPS.setString(1, schoolYearS);
		tPS.setString(2, schoolDistrictS);
		tPS.setString(3, schoolNumberS);
		ResultSet tRS = tPS.executeQuery();
		if (tRS != null) {
			// first() is true when at least one row exists for that year, district and school.
			if (tRS.first()) {
				hasrecBool = true;
			}
		}
		tRS = null;
		tPS = null;

		return hasrecBool;
	}

	public Vector getSchools(Connection conn, String origYearS,
			String schoolDistrictS, String orderbyS) throws Exception {
		// Returns the sponsor schools as "name number" strings

		Vector schV = new Vector(1, 1);

		if (origYearS == null) {
			origYearS = "";
		}
		origYearS = origYearS.trim();

		if (schoolDistrictS == null) {
			schoolDistrictS = "";
		}
		schoolDistrictS = schoolDistrictS.trim();

		if (orderbyS == null) {
			orderbyS = "";
		}
		orderbyS = orderbyS.trim();

		miscGetSponsorSchools gss = new miscGetSponsorSchools();
		Vector tmpV = gss.readSponsorSchoolNumbers(conn, origYearS, schoolDistrictS,
				 orderbyS);
		gss = null;
		if (tmpV == null) {
			tmpV = new Vector(1, 1);
		}

		for (int tI = 0; tI < tmpV.size(); tI++) {
			Vector sV = (Vector) tmpV.elementAt(tI);
			// Each row read must hold the school number at index 1 and the name at index 2.
			String schnumS = sV.elementAt(1).toString();
			String schnameS = sV.elementAt(2).toString();

			if (schnumS == null) {
				schnumS = "";
			}
			schnumS = schnumS.trim();
			if (schnameS == null) {
				schnameS = "";
			}
			schnameS = schnameS.trim();
			if (!schnumS.equals("")) {
				// Add leading zeros
				if (schnumS.length() < 3) {
					do {
						schnumS = "0" + schnumS;
					} while (schnumS.length() < 3);
				}
			}
			// Builds the "name number" form, e.g. "Central 007".
			schV.addElement(schnameS + " " + schnumS);
		}
		tmpV = null;

		if (schV == null) {
			schV = new Vector(1, 1);
		}

		return schV;
	}

	/**
	 * Turns "name number" entries into a quoted list for an SQL IN clause, e.g. "Central 007" and
	 * "North 012" give "'007','012'". Empty or null input gives "".
	 */
	public String createSchInList(Vector myschoolsV) throws Exception {

		String returnS = "";

		if (myschoolsV == null) {
			myschoolsV = new Vector(1, 1);
		}

		for (int sI = 0; sI < myschoolsV.size(); sI++) {
			String namenumS = myschoolsV.elementAt(sI).toString();
			if (namenumS == null) {
				namenumS = "";
			}
			namenumS = namenumS.trim();
			if (!namenumS.equals("")) {
				String numS = "";
				// Takes the last three characters as the school number, so every non-blank entry
				// must be at least three characters long and end in the padded number.
				numS = namenumS.substring(namenumS.length() - 3, namenumS
						.length());

				numS = numS.trim();

				if (!numS.equals("")) {
					try {
						if (!returnS.equals("")) {
							returnS = returnS + "," + "'" + numS + "'";
						} else {
							returnS = "'" + numS + "'";
						}
					} catch (Exception e) {
					}
				}

			}

		}

		if (returnS == null) {
			returnS = "";
		}
		returnS = returnS.trim();

		return returnS;
	}

	public Vector getsponsorgrades(String inyrS, String indistS,
			String inschnumS, Connection inconn) throws Exception {
		scPCLGetSponsorGrades gg = new scPCLGetSponsorGrades(inconn);
		return gg.getsponsorgrades(inyrS, indistS, inschnumS);
	}

	public String getValue(String fieldS, ResultSet mRS) throws Exception {
		if (fieldS == null) {
			fieldS = "";
		}
		fieldS = fieldS.trim();
		// A blank field name returns "" without touching the result set.
		if (fieldS.equals("")) {
			return "";
		}
		String valS = "";
		valS = mRS.getString(fieldS);

		// A database null comes back as "".
		if (valS == null) {
			valS = "";
		}
		valS = valS.trim();

		return valS;
	}

	public PamsData getRoomsVectorPD(String usedbasenameS, String schoolYearS,
			String indistS, String inschS, boolean addBlankAtTopBool,
			PCLDataLink dlink) throws Exception {
		// Builds a vector with room numbers in it with dupes removed

		if (usedbasenameS == null) {
			usedbasenameS = "";
		}
		usedbasenameS = usedbasenameS.trim();

		if (schoolYearS == null) {
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();

		if (indistS == null) {
			indistS = "";
		}
		indistS = indistS.trim();

		if (inschS == null) {
			inschS = "";
		}
		inschS = inschS.trim();

		String selS = "";
		// The table name is placed into the SQL text, since it cannot be a bound parameter; only
		// year, district and school are bound.
		selS = "SELECT DISTINCT reroom FROM " + usedbasenameS + " WHERE ";
		selS += "reyear=? and redistrict=? and reschool=? ";
		selS += "and (reroom is not null and reroom <> '') ";
		selS += "ORDER BY reroom";
		PreparedStatement rPS = dlink.prepareStatement(selS, false);
		rPS.setString(1, schoolYearS);
		rPS.setString(2, indistS);
		rPS.setString(3, inschS);

		// Add blank as first element if requested
		Vector rmV = new Vector(1, 1);

		// The blank goes in before any rooms are read, so it stays first.
		if (addBlankAtTopBool) {
			rmV.add("");
		}

		ResultSet rRS = rPS.executeQuery();
		if (rRS != null) {
			if (rRS.first()) {
				String addrmS = "";
				do {
					try {
						addrmS = getValue("reroom", rRS);
						rmV.add(addrmS);
					} catch (Exception addrm) {
						addrm.printStackTrace();
					}
				} while (rRS.next());
			}
		}
		rPS = null;
		rRS = null;

		// Create PamsData object out of Vector
		Vector headers = new Vector(1, 1);
		headers.addElement("Room");

		return new PamsData(headers, rmV);
	}

	public PamsData rereadResourceRecords(boolean inclobsRbool,
			String usedbasenameS, String schoolNumberS,
			boolean defsortorderRBbool, String schoolYearS,
			String schoolDistrictS, String FromGradeSet, String ToGradeSet,
			String FromPeriodSet, String ToPeriodSet,
			boolean includeCourseQuerybool, String resoelementsS,
			boolean webSortingBool, PCLDataLink dlink, String sectionS,
			HashMap extrasHM) throws Exception {

		PamsData readPD = new PamsData();
		try {
			// Calls the overload with the extra flag set to false.
			readPD = rereadResourceRecords(inclobsRbool, usedbasenameS,
					schoolNumberS, defsortorderRBbool, schoolYearS,
					schoolDistrictS, FromGradeSet, ToGradeSet, FromPeriodSet,
					ToPeriodSet, includeCourseQuerybool, resoelementsS,
					webSortingBool, dlink, sectionS, extrasHM, false);
		} catch (Exception e) {
			// Any failure is logged and an empty PamsData is returned instead of throwing.
			miscLogFile.logStackTrace("",
					"reReadResourceRecords()", "Cannot get readPD", e
							.getStackTrace());
		}
		return readPD;
	}

}
