/*
 * Routes each named request to methods that list teams, build grid rows of teams, students or
 * master schedule sections, add, rename or delete teams, and write team values onto stu0001
 * student rows and resource section rows. Team names live in the lists table, while assignments
 * are text copies on student and section rows, so renames and deletes have to touch all three
 * tables. Write methods return an empty PamsData on success and one filler, permerr, newperm row
 * on failure, so callers test the row count rather than catch exceptions. Auto assignment rotates
 * students, uses distributer groups or matches GPA ranges, with optional special education
 * filtering through testForSped.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;
import TalveLio.sped.seGetStuDbaseSpecCodes;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has no fields, so each call works only from its arguments and one instance can serve any
 * request.
 */
public class scTeamSchedulingUpdateLogic {

	/**
	 * Picks one handler by the scrubbed callProgram value; a missing key or an unmatched name
	 * falls through and returns an empty PamsData, which is also what the write handlers return on
	 * success. The delete handler is reached through the name delteam, not deleteTeam.
	 */
	public PamsData makeCalls(HashMap param, Connection con) throws Exception {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("callProgram")) {
			String methodS = (String) param.get("callProgram");
			methodS = StringUtil.scrub(methodS);

			if (methodS.equals("getGpaTypes"))
				pd = getGpaTypes();

			else if (methodS.equals("getGPA"))
				pd = getGPA(param, dlink);

			else if (methodS.equals("getTeamsForSelection"))
				pd = getTeamsForSelection(param, dlink);

			else if (methodS.equals("getTableData"))
				pd = getTableData(param, dlink);

			else if (methodS.equals("updateDBaseTeam"))
				pd = updateDBaseTeam(param, dlink);

			else if (methodS.equals("delteam"))
				pd = deleteTeam(param, dlink);

			else if (methodS.equals("addNewTeam"))
				pd = addNewTeam(param, dlink);

			else if (methodS.equals("changeTeamName"))
				pd = changeTeamName(param, dlink);

			else if (methodS.equals("autoAssign"))
				pd = autoAssign(param, dlink);

		}
		return pd;
	}

	/**
	 * Returns the GPA types offered for selection, one single-column row each under the header
	 * gpatype: P1 to P8, S1 to S4, F1, F2 and CUMULATIVE, fifteen rows in all. Each string also
	 * appears in getgpaTypesString, so getTypeIndexFromString turns a chosen type back into the
	 * slot of the array that getGPA fills, for example S2 to 9 and CUMULATIVE to 13.
	 */
	public PamsData getGpaTypes() throws Exception {

		Vector vec = new Vector();
		PamsData retPD = new PamsData();
		try {
			// Runs i from 1 through 8, giving P1 to P8; the next loop gives S1 to S4.
			for (int i = 1; i < 9; i++) {
				vec = new Vector(1, 1);
				vec.add("P" + i);
				retPD.addRow((Vector) vec.clone());
			}
			for (int i = 1; i < 5; i++) {
				vec = new Vector(1, 1);
				vec.add("S" + i);
				retPD.addRow((Vector) vec.clone());
			}
			vec = new Vector(1, 1);
			vec.add("F1");
			retPD.addRow((Vector) vec.clone());
			vec = new Vector(1, 1);
			vec.add("F2");
			retPD.addRow((Vector) vec.clone());
			vec = new Vector(1, 1);
			vec.add("CUMULATIVE");
			retPD.addRow((Vector) vec.clone());

		} catch (Exception btypes) {
			btypes.printStackTrace();
		}
		// The header is set after the rows, so if building a row fails the caller still gets the
		// header with whatever rows were already added.
		Vector headV = new Vector(1, 1);
		headV.addElement("gpatype");
		retPD.set_HEADER((Vector) headV.clone());

		return retPD;

	}

	/**
	 * Returns one row whose single element is a String array of the student's GPA values rather
	 * than a Vector, which is why getStudentInformation casts it to String[]. Which stugpa columns
	 * fill the array depends on the switches from initGradeDisplay: element 2 picks the column
	 * family (AB, NB, AL or NL), element 3 picks the semester variant (D or plain) and element 4
	 * the finals variant (D, S or anything else). Every failure is printed and swallowed, leaving
	 * blanks.
	 */
	public PamsData getGPA(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData gPD = new PamsData();
		try {
			Vector headV = new Vector(1, 1);
			Vector dataV = new Vector(1, 1);
			headV.addElement("gpaArray");
			gPD.set_HEADER((Vector) headV.clone());

			// Slot numbers for the array; they follow the order of typeString and
			// getgpaTypesString, so an index from getTypeIndexFromString reads the matching value.
			// Only P1 to P8, S1 to S4, F1, F2 and CUMULTAIVE are written below.
			int P1 = 0, P2 = 1, P3 = 2, P4 = 3, P5 = 4, P6 = 5, P7 = 6, P8 = 7, S1 = 8, S2 = 9, S3 = 10, S4 = 11, FIN = 12, CUMULTAIVE = 13, FALL = 14, SPRING = 15, F1 = 16, F2 = 17, F3 = 18, F4 = 19, E1 = 20, E2 = 21, E3 = 22, E4 = 23;
			final String[] typeString = { "P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "S1", "S2", "S3", "S4", "FIN", "CUMULATIVE", "FALL", "SPRING", "F1", "F2", "F3", "F4", "E1", "E2", "E3", "E4" };

			DecimalFormat dFormat = new DecimalFormat("0.0000");

			// Fifty slots leave room beyond the 24 named positions; any slot never written stays
			// null.
			String gpaArray[] = new String[50];

			try {
				String yearS = "";
				String districtS = "";
				String schS = "";
				String gradeS = "";
				String sidnoS = "";
				if (inHM.containsKey("year"))
					yearS = StringUtil.scrub((String) inHM.get("year"));
				if (inHM.containsKey("district"))
					districtS = StringUtil.scrub((String) inHM.get("district"));
				if (inHM.containsKey("school"))
					schS = StringUtil.scrub((String) inHM.get("school"));
				if (inHM.containsKey("grade"))
					gradeS = StringUtil.scrub((String) inHM.get("grade"));
				if (inHM.containsKey("sidno"))
					sidnoS = StringUtil.scrub((String) inHM.get("sidno"));

				// With no matching switches row the defaults B, Y, Y, N, Y come back, and since Y
				// is none of AB, NB, AL or NL, no columns are read below and every value ends up
				// blank.
				String gradeDisplay[] = initGradeDisplay(yearS, districtS, schS, gradeS, dlink);

				// build the previous school year code (each half decremented by one)
				String curryrS = "";
				try {
					String tyrs = yearS;
					String fS, sS;
					// Splits a four-digit year code into two halves, lowers each by one and pads
					// back to two digits: 2324 gives 22 and 23, so curryrS is 2223, and 0910 gives
					// 8 and 9, padded to 0809. A code shorter than two characters or not numeric
					// throws, the trace is printed and curryrS stays empty, so the query then
					// matches only the requested year.
					fS = yearS.substring(0, 2);
					sS = yearS.substring(2);
					int fI = Integer.parseInt(fS);
					int sI = Integer.parseInt(sS);
					fI = fI - 1;
					sI = sI - 1;
					String fyrS = String.valueOf(fI);
					String syrS = String.valueOf(sI);
					fyrS = fyrS.trim();
					syrS = syrS.trim();
					if (fyrS.length() < 2)
						fyrS = "0" + fyrS;
					if (syrS.length() < 2)
						syrS = "0" + syrS;
					curryrS = fyrS + syrS;
				} catch (Exception getcuryr) {
					getcuryr.printStackTrace();
				}

				// Fetches rows for the requested year and the year before; the CASE sorts
				// requested-year rows after the others, so the row that last() lands on is the
				// requested year when it exists and the previous year otherwise.
				PreparedStatement gpaPS = dlink.prepareStatement("SELECT * FROM stugpa WHERE (gpyear = ? or gpyear=?) AND gpdistrict = ? AND gpsidno = ? ORDER BY CASE WHEN gpyear = ? THEN 1 ELSE 0 END", false);
				gpaPS.setString(1, yearS);
				gpaPS.setString(2, curryrS);
				gpaPS.setString(3, districtS);
				gpaPS.setString(4, sidnoS);
				gpaPS.setString(5, yearS);

				ResultSet gpaRS = gpaPS.executeQuery();

				gpaRS.last();

				// last() is false on an empty result, so a student with no stugpa row keeps every
				// slot null and gets blanks after the formatting loop.
				if (gpaRS.last()) {

					// In the AB family the cumulative value always comes from gpgpaalpcd whatever
					// the finals variant, while the NB, AL and NL families pick their cumulative
					// column (suffix cd, cs or cf) together with the finals variant.
					if (gradeDisplay[2].equals("AB")) {
						// populate the periods

						gpaArray[P1] = gpaRS.getString("gpgpaalpp1");
						gpaArray[P2] = gpaRS.getString("gpgpaalpp2");
						gpaArray[P3] = gpaRS.getString("gpgpaalpp3");
						gpaArray[P4] = gpaRS.getString("gpgpaalpp4");
						gpaArray[P5] = gpaRS.getString("gpgpaalpp5");
						gpaArray[P6] = gpaRS.getString("gpgpaalpp6");
						gpaArray[P7] = gpaRS.getString("gpgpaalpp7");
						gpaArray[P8] = gpaRS.getString("gpgpaalpp8");

						// populate the semesters
						if (gradeDisplay[3].equals("D")) {
							gpaArray[S1] = gpaRS.getString("gpgpaalps1d");
							gpaArray[S2] = gpaRS.getString("gpgpaalps2d");
							gpaArray[S3] = gpaRS.getString("gpgpaalps3d");
							gpaArray[S4] = gpaRS.getString("gpgpaalps4d");
						} else {
							gpaArray[S1] = gpaRS.getString("gpgpaalps1");
							gpaArray[S2] = gpaRS.getString("gpgpaalps2");
							gpaArray[S3] = gpaRS.getString("gpgpaalps3");
							gpaArray[S4] = gpaRS.getString("gpgpaalps4");
						}

						// populate the finals
						if (gradeDisplay[4].trim().equals("D")) {
							gpaArray[F1] = gpaRS.getString("gpgpaalpf1d");
							gpaArray[F2] = gpaRS.getString("gpgpaalpf2d");
						} else if (gradeDisplay[4].equals("S")) {
							gpaArray[F1] = gpaRS.getString("gpgpaalpf1s");
							gpaArray[F2] = gpaRS.getString("gpgpaalpf2s");
						} else {
							gpaArray[F1] = gpaRS.getString("gpgpaalpf1f");
							gpaArray[F2] = gpaRS.getString("gpgpaalpf2f");
						}

						// populate the cumulative gpa
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaalpcd");

					}

					else if (gradeDisplay[2].equals("NB")) {
						// populate the periods

						gpaArray[P1] = gpaRS.getString("gpgpanump1");
						gpaArray[P2] = gpaRS.getString("gpgpanump2");
						gpaArray[P3] = gpaRS.getString("gpgpanump3");
						gpaArray[P4] = gpaRS.getString("gpgpanump4");
						gpaArray[P5] = gpaRS.getString("gpgpanump5");
						gpaArray[P6] = gpaRS.getString("gpgpanump6");
						gpaArray[P7] = gpaRS.getString("gpgpanump7");
						gpaArray[P8] = gpaRS.getString("gpgpanump8");

						// populate the semesters
						if (gradeDisplay[3].equals("D")) {
							gpaArray[S1] = gpaRS.getString("gpgpanums1d");
							gpaArray[S2] = gpaRS.getString("gpgpanums2d");
							gpaArray[S3] = gpaRS.getString("gpgpanums3d");
							gpaArray[S4] = gpaRS.getString("gpgpanums4d");
						} else {
							gpaArray[S1] = gpaRS.getString("gpgpanums1");
							gpaArray[S2] = gpaRS.getString("gpgpanums2");
							gpaArray[S3] = gpaRS.getString("gpgpanums3");
							gpaArray[S4] = gpaRS.getString("gpgpanums4");
						}

						// populate the finals
						if (gradeDisplay[4].equals("D")) {
							gpaArray[F1] = gpaRS.getString("gpgpanumf1d");
							gpaArray[F2] = gpaRS.getString("gpgpanumf2d");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpanumcd");
						} else if (gradeDisplay[4].equals("S")) {
							gpaArray[F1] = gpaRS.getString("gpgpanumf1s");
							gpaArray[F2] = gpaRS.getString("gpgpanumf2s");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpanumcs");
						} else {
							gpaArray[F1] = gpaRS.getString("gpgpanumf1f");
							gpaArray[F2] = gpaRS.getString("gpgpanumf2f");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpanumcf");
						}



					}

					else if (gradeDisplay[2].equals("AL")) {
						// populate the periods

						gpaArray[P1] = gpaRS.getString("gpgpaadjalpp1");
						gpaArray[P2] = gpaRS.getString("gpgpaadjalpp2");
						gpaArray[P3] = gpaRS.getString("gpgpaadjalpp3");
						gpaArray[P4] = gpaRS.getString("gpgpaadjalpp4");
						gpaArray[P5] = gpaRS.getString("gpgpaadjalpp5");
						gpaArray[P6] = gpaRS.getString("gpgpaadjalpp6");
						gpaArray[P7] = gpaRS.getString("gpgpaadjalpp7");
						gpaArray[P8] = gpaRS.getString("gpgpaadjalpp8");

						// populate the semesters
						if (gradeDisplay[3].equals("D")) {
							gpaArray[S1] = gpaRS.getString("gpgpaadjalps1d");
							gpaArray[S2] = gpaRS.getString("gpgpaadjalps2d");
							gpaArray[S3] = gpaRS.getString("gpgpaadjalps3d");
							gpaArray[S4] = gpaRS.getString("gpgpaadjalps4d");
						} else {
							gpaArray[S1] = gpaRS.getString("gpgpaadjalps1");
							gpaArray[S2] = gpaRS.getString("gpgpaadjalps2");
							gpaArray[S3] = gpaRS.getString("gpgpaadjalps3");
							gpaArray[S4] = gpaRS.getString("gpgpaadjalps4");
						}

						// populate the finals
						if (gradeDisplay[4].equals("D")) {
							gpaArray[F1] = gpaRS.getString("gpgpaadjalpf1d");
							gpaArray[F2] = gpaRS.getString("gpgpaadjalpf2d");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjalpcd");
						} else if (gradeDisplay[4].equals("S")) {
							gpaArray[F1] = gpaRS.getString("gpgpaadjalpf1s");
							gpaArray[F2] = gpaRS.getString("gpgpaadjalpf2s");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjalpcs");
						} else {
							gpaArray[F1] = gpaRS.getString("gpgpaadjalpf1f");
							gpaArray[F2] = gpaRS.getString("gpgpaadjalpf2f");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjalpcf");
						}



					}

					else if (gradeDisplay[2].equals("NL")) {
						// populate the periods

						gpaArray[P1] = gpaRS.getString("gpgpaadjnump1");
						gpaArray[P2] = gpaRS.getString("gpgpaadjnump2");
						gpaArray[P3] = gpaRS.getString("gpgpaadjnump3");
						gpaArray[P4] = gpaRS.getString("gpgpaadjnump4");
						gpaArray[P5] = gpaRS.getString("gpgpaadjnump5");
						gpaArray[P6] = gpaRS.getString("gpgpaadjnump6");
						gpaArray[P7] = gpaRS.getString("gpgpaadjnump7");
						gpaArray[P8] = gpaRS.getString("gpgpaadjnump8");

						// populate the semesters
						if (gradeDisplay[3].equals("D")) {
							gpaArray[S1] = gpaRS.getString("gpgpaadjnums1d");
							gpaArray[S2] = gpaRS.getString("gpgpaadjnums2d");
							gpaArray[S3] = gpaRS.getString("gpgpaadjnums3d");
							gpaArray[S4] = gpaRS.getString("gpgpaadjnums4d");
						} else {
							gpaArray[S1] = gpaRS.getString("gpgpaadjnums1");
							gpaArray[S2] = gpaRS.getString("gpgpaadjnums2");
							gpaArray[S3] = gpaRS.getString("gpgpaadjnums3");
							gpaArray[S4] = gpaRS.getString("gpgpaadjnums4");
						}

						// populate the finals
						if (gradeDisplay[4].equals("D")) {
							gpaArray[F1] = gpaRS.getString("gpgpaadjnumf1d");
							gpaArray[F2] = gpaRS.getString("gpgpaadjnumf2d");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjnumcd");
						} else if (gradeDisplay[4].equals("S")) {
							gpaArray[F1] = gpaRS.getString("gpgpaadjnumf1s");
							gpaArray[F2] = gpaRS.getString("gpgpaadjnumf2s");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjnumcs");
						} else {
							gpaArray[F1] = gpaRS.getString("gpgpaadjnumf1f");
							gpaArray[F2] = gpaRS.getString("gpgpaadjnumf2f");
							gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjnumcf");
						}



					}

				}

				gpaRS.close();
				gpaRS = null;

			} catch (Exception gpaException) {
				gpaException.printStackTrace();
			}

			// Normalises only the first 14 slots, P1 through CUMULATIVE; F1 and F2 at 16 and 17
			// are left as read. Null or non-numeric text becomes 0. Adding 0.0005 and cutting the
			// four-decimal text to three decimals rounds half up to three places: 3.4567 becomes
			// 3.4572 and then 3.457, and 2.9996 becomes 3.0001 and then 3.000.
			for (int i = 0; i < 14; i++) {
				gpaArray[i] = gpaArray[i] == null ? "0" : gpaArray[i].trim();
				float gpa;
				try {
					gpa = Float.parseFloat(gpaArray[i]);

				} catch (NumberFormatException nfe) {
					gpaArray[i] = "0";
					gpa = 0f;
				}

				gpa = gpa + (float) 0.0005;

				gpaArray[i] = dFormat.format(gpa);

				if (gpaArray[i].length() > (gpaArray[i].indexOf(".") + 4))
					gpaArray[i] = gpaArray[i].substring(0, gpaArray[i].indexOf(".") + 4);

				// A zero or missing value arrives here as 0.0005 cut to 0.000 and is replaced by
				// ten spaces, so the grid shows an empty cell instead of a zero GPA.
				if (gpaArray[i].equals("0.000"))
					gpaArray[i] = "          ";
			}

			// The array itself, not a Vector, is the only element of the single row.
			dataV.addElement(gpaArray);

			gPD.set_ROWS((Vector) dataV.clone());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return gPD;
	}

	/**
	 * Reads the five switches of record type 04 for the year, school and district whose grade
	 * range covers the given grade, returning them in SELECT order: swrcdispsem, swrcdispfin,
	 * swrcgpatype, swrcsemestergpa, swrcfinalgpa. Grades are compared through to_number with a 00
	 * mask, so 9 and 09 fall in the same range. When no row matches or the query fails, the
	 * defaults B, Y, Y, N, Y are returned; null columns become empty strings.
	 */
	public String[] initGradeDisplay(String inyrS, String indistS, String inschS, String grade, PCLDataLink dlink) throws Exception {
		String[] gradeDisplay = { "B", "Y", "Y", "N", "Y" };
		try {
			PreparedStatement ps = dlink.prepareStatement("SELECT swrcdispsem,swrcdispfin,swrcgpatype,swrcsemestergpa,swrcfinalgpa " + "FROM SWITCHES " + "WHERE swrectype = '04' "
					+ "AND swyear = ? " + " AND swschool = ? " + "AND swdistrict = ? " + "AND to_number(swrcgdfrom,'00') <= to_number(?, '00') " + "AND to_number(swrcgdthru,'00') >= to_number(?, '00') ", false);
			ps.setString(1, inyrS);
			ps.setString(2, inschS);
			ps.setString(3, indistS);
			ps.setString(4, grade);
			ps.setString(5, grade);
			ResultSet rs = ps.executeQuery();
			rs.last();

			// If several ranges cover the grade, the values come from whichever row the database
			// returns last, since the query has no ORDER BY.
			if (rs.last()) {
				for (int i = 0; i < 5; i++) {
					gradeDisplay[i] = rs.getString(i + 1);
					gradeDisplay[i] = gradeDisplay[i] != null ? gradeDisplay[i].trim() : "";
				}
			}
			rs.close();
			rs = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gradeDisplay;
	}

	/**
	 * The presence of the righttable key, with any value, selects the team summary grid; otherwise
	 * loaderType chooses student rows or master schedule rows. Any other loaderType returns the
	 * PamsData built here, with an empty header and no rows.
	 */
	public PamsData getTableData(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData pd = new PamsData(new Vector(1, 1), new Vector(1, 1));
		try {
			if (inHM.containsKey("righttable"))
				pd = getTeamsForUpdateGrid(inHM, dlink);
			else {
				// the right hand grid is loaded by student...check to see if we
				// need to get students or a master schedule list
				String gridTypeS = "";
				if (inHM.containsKey("loaderType"))
					gridTypeS = StringUtil.scrub((String) inHM.get("loaderType"));

				if (gridTypeS.equals("getStudentInformation"))
					pd = getStudentInformation(inHM, dlink);
				else if (gridTypeS.equals("getMasterScheduleInformation"))
					pd = getMasterScheduleInformation(inHM, dlink);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Builds the team summary grid: a blank first row, then one row per distinct team name stored
	 * in lists for the district and school, with columns del, team, stucnt, sectioncnt and sel.
	 * Teams used on student or section rows but missing from lists never appear. Student counts
	 * come straight from SQL when no program filter is set, special education is included and
	 * sped-only is off; in every other case each student and team pair is fetched, filtered in
	 * Java and totalled in a PamsBucket. Section counts come from resource grouped by reteam.
	 */
	public PamsData getTeamsForUpdateGrid(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData tPD = new PamsData();
		try {
			Vector headV = new Vector(1, 1), genHV = new Vector(1, 1);
			headV.addElement("del");
			headV.addElement("team");
			headV.addElement("stucnt");
			headV.addElement("sectioncnt");
			headV.addElement("sel");

			tPD.set_HEADER((Vector) headV.clone());

			Vector tV = new Vector(1, 1);
			// create a blank first row
			for (int i = 0; i < 5; i++)
				tV.addElement("");
			tPD.addRow((Vector) tV.clone());

			try {
				String yearS = StringUtil.scrub((String) inHM.get("year"));
				String districtS = StringUtil.scrub((String) inHM.get("district"));
				String schoolS = StringUtil.scrub((String) inHM.get("school"));
				// Unlike year, district and school, these lists are not scrubbed; a missing
				// teamlist is null, its equals call throws inside the next try, and the catch
				// turns it into an empty string, meaning no team filter.
				String teamlistS = (String) inHM.get("teamlist");
				String gradelistS = (String) inHM.get("grades");
				String genderlistS = (String) inHM.get("genderlist");
				String ethlistS = (String) inHM.get("ethniclist");

				gradelistS = gradelistS == null ? "" : gradelistS.trim();
				genderlistS = genderlistS == null ? "" : genderlistS.trim();
				ethlistS = ethlistS == null ? "" : ethlistS.trim();

				try {

					// Converts the list with formatCSV, strips every pair of single quotes so
					// empty items drop out, and removes a leading comma, because the result is
					// placed directly inside an IN (...) clause.
					if (!teamlistS.equals("")) {
						teamlistS = StringUtil.formatCSV(teamlistS, false);
						teamlistS = teamlistS.replaceAll("''", "");
						if (teamlistS.startsWith(","))
							teamlistS = teamlistS.substring(1);
						teamlistS = teamlistS.trim();
					}

				} catch (Exception e) {
					teamlistS = "";
				}

				try {

					if (!gradelistS.equals("")) {
						gradelistS = StringUtil.formatCSV(gradelistS, false);
						gradelistS = gradelistS.replaceAll("''", "");
						if (gradelistS.startsWith(","))
							gradelistS = gradelistS.substring(1);
					}

				} catch (Exception e) {
					gradelistS = "";
				}

				try {

					if (!genderlistS.equals("")) {
						genderlistS = StringUtil.formatCSV(genderlistS, false);
						genderlistS = genderlistS.replaceAll("''", "");
						if (genderlistS.startsWith(","))
							genderlistS = genderlistS.substring(1);
					}

				} catch (Exception e) {
					genderlistS = "";
				}

				try {
					if (!ethlistS.equals("")) {
						ethlistS = StringUtil.formatCSV(ethlistS, false);
						ethlistS = ethlistS.replaceAll("''", "");
						if (ethlistS.startsWith(","))
							ethlistS = ethlistS.substring(1);
					}
				} catch (Exception e) {
					ethlistS = "";
				}
				// A missing asofdate leaves this null, which drops the leave date condition from
				// the count query.
				Date asofDateD = (Date) inHM.get("asofdate");

				isInCodeStore inPrograms = null;
				String progList = "";

				// inPrograms stays null unless programlist yields at least one code; its presence
				// alone forces the per-student counting path below.
				try {
					progList = StringUtil.formatCSV((String) inHM.get("programlist"));
					progList = progList.replaceAll("''", "");

					if (progList.startsWith(","))
						progList = progList.substring(1);
					progList = progList.trim();

					if (!progList.equals(""))
						inPrograms = new isInCodeStore(asofDateD, dlink.getConnection(), districtS, "PROGRAMS", progList);
				} catch (Exception e) {
					progList = "";
					inPrograms = null;
				}

				isSped issped = null;
				// The defaults are include special education and not sped-only, which, with no
				// program list, is the only combination the SQL count can serve.
				boolean includeSpedBool = true;
				try {
					if (inHM.containsKey("includeSpedBool"))
						includeSpedBool = Boolean.parseBoolean((String) inHM.get("includeSpedBool"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean spedonlyBool = false;
				try {
					if (inHM.containsKey("includeSpedOnlyBool"))
						spedonlyBool = Boolean.parseBoolean((String) inHM.get("includeSpedOnlyBool"));

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The record type comes from getLSRectype, so this read and the inserts, updates
				// and deletes further down all work on the same lists rows.
				String sql = "select distinct lsname from lists " + "where lsrectype = '" + getLSRectype() + "' " + "and lsdistrict=? " + "and lsschool=? " + "and (lsname is not null and lsname <> '') " + "order by lsname";

				PreparedStatement tPS = dlink.prepareStatement(sql);
				tPS.setString(1, districtS);
				tPS.setString(2, schoolS);
				ResultSet tRS = tPS.executeQuery();
				if (tRS != null) {
					tRS.last();
					tRS.getRow();

					// Rewinds to before the first row so the loop sees every team name; the cursor
					// is moved around first, so the result set has to be scrollable.
					tRS.beforeFirst();
					while (tRS.next()) {
						String teamnameS = StringUtil.scrub(tRS.getString("lsname"));
						tV = new Vector(1, 1);
						for (int i = 0; i < 5; i++) {
							if (i == 1) {
								tV.addElement(teamnameS);
							} else {
								tV.addElement("");
							}
						}
						tPD.addRow((Vector) tV.clone());
					}
				}

				// update the student count per team
				sql = "select count(distinct stsidno) as cnt, stteam " + "";
				if ((inPrograms != null) || (spedonlyBool) || (!includeSpedBool))
					sql = "select distinct stsidno, stteam ";

				sql = sql + "from stu0001 where styear=? and stdistrict=? and stschool=? " + "and (stteam is not null and stteam <> '') ";

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if (asofDateD != null)
					sql = sql + "and (stldate is null or stldate>to_date(?,'yyyy-MM-dd')) ";

				if (!gradelistS.equals(""))
					sql = sql + "and stgrade in (" + gradelistS + ") ";

				if (!genderlistS.equals(""))
					sql = sql + "and stgender in (" + genderlistS + ") ";

				if (!ethlistS.equals("")) {
					ethlistS = ethlistS.replaceAll("'',", "");
					sql = sql + "and stethnic in (" + ethlistS + ") ";
				}

				if (!teamlistS.equals("")) {
					sql = sql + "and (stteam in (" + teamlistS + ") ";
					if (teamlistS.contains("NOT ASSIGNED"))
						sql = sql + " or (stteam is null or stteam = '') ";
					else
						sql = sql + " and (stteam is not null and stteam <> '') ";
					sql = sql + ") ";
				}

				// The GROUP BY is added only in the count form; the list form relies on DISTINCT
				// instead.
				if ((inPrograms == null) && (includeSpedBool) && (!spedonlyBool))
					sql = sql + " group by stteam order by stteam";

				// Year, district and school take placeholders 1 to 3; the grade, gender, ethnic
				// and team lists are already written into the SQL text, so the as-of date is the
				// only other parameter.
				PreparedStatement sPS = dlink.prepareStatement(sql);
				sPS.setString(1, yearS);
				sPS.setString(2, districtS);
				sPS.setString(3, schoolS);
				if (asofDateD != null)
					sPS.setString(4, sdf.format(asofDateD));

				ResultSet sRS = sPS.executeQuery();

				// Counts every resource row of each team for the year, district and school; these
				// counts ignore the grade, gender, program and special education filters.
				sql = "select count(1) as cnt, reteam from resource " + "where reyear=? and redistrict=? and reschool=? and (reteam is not null and reteam <> '') group by reteam order by reteam";
				PreparedStatement mPS = dlink.prepareStatement(sql);
				mPS.setString(1, yearS);
				mPS.setString(2, districtS);
				mPS.setString(3, schoolS);
				ResultSet mRS = mPS.executeQuery();

				PamsBucket stuBuc = new PamsBucket();

				boolean isSpedBool = false, isSped2Bool = false;
				Vector speccodesV = new Vector(1, 1);
				// Special education codes are loaded only when a sped filter is in use; otherwise
				// testForSped is never called in this method.
				try {
					if ((spedonlyBool) || (!includeSpedBool)) {
						seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
						speccodesV = scodes.getCodes();
						if (speccodesV == null)
							speccodesV = new Vector(1, 1);
						scodes = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// For each team row, skipping the blank first row, the whole student result set is
				// rescanned from the start, so the work grows with teams times student rows. In
				// the count form the first row with the same team fills column 2 and the scan
				// stops. In the list form every matching student is checked against the program
				// store and the sped rules and, if kept, adds one to that team's bucket total.
				for (int i = 0; i < tPD.getRowCount(); i++) {
					Vector uteamV = tPD.getRow(i);
					String teamS = StringUtil.scrub(uteamV.elementAt(1).toString());
					if (teamS.equals(""))
						continue;

					if (sRS != null) {
						sRS.beforeFirst();
						while (sRS.next()) {
							String steamS = StringUtil.scrub(sRS.getString("stteam"));
							if (!steamS.equals(teamS))
								continue;

							if ((inPrograms == null) && (includeSpedBool) && (!spedonlyBool)) {
								String cntS = StringUtil.scrub(sRS.getString("cnt"));
								if (cntS.equals(""))
									cntS = "0";
								uteamV.setElementAt(cntS, 2);
								break;

							}

							String sidnoS = StringUtil.scrub(sRS.getString("stsidno"));
							boolean addstuBool = true;
							if ((inPrograms != null) && (!inPrograms.isInCodeStore(sidnoS)))
								addstuBool = false;

							// The isSped object is created the first time a student needs a sped
							// check and reused for all later students.
							if ((addstuBool) && ((spedonlyBool) || (!includeSpedBool))) {
								if (issped == null)
									issped = new isSped(asofDateD, dlink.getConnection());
								isSpedBool = false;
								isSped2Bool = false;
								try {
									if (issped != null) {
										PamsData sPD = testForSped(issped, asofDateD, dlink, sidnoS, yearS, districtS, schoolS, speccodesV);
										if (sPD != null) {
											if (sPD.getRowCount() > 0) {
												Vector sV = (Vector) sPD.get_ROWS().elementAt(0);
												if (sV == null)
													sV = new Vector(1, 1);
												if (sV.size() > 0) {
													isSpedBool = Boolean.parseBoolean(sV.elementAt(0).toString());
													isSped2Bool = Boolean.parseBoolean(sV.elementAt(1).toString());
												}
											}
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								// Drops a student when special education is excluded and either
								// test flags the student, or when sped-only is on and neither test
								// does. For example, with includeSpedBool false and isSpedBool
								// true the student is not counted.
								if (((!includeSpedBool) && (isSpedBool || isSped2Bool)) || ((spedonlyBool) && (!isSpedBool) && (!isSped2Bool)))
									addstuBool = false;
							}

							if (addstuBool)
								stuBuc.add(steamS, 1);
						}
					}

					// Same rescan for sections: the first resource count carrying this team name
					// goes into column 3.
					if (mRS != null) {
						mRS.beforeFirst();
						while (mRS.next()) {
							String steamS = StringUtil.scrub(mRS.getString("reteam"));
							if (!steamS.equals(teamS))
								continue;

							String cntS = StringUtil.scrub(mRS.getString("cnt"));
							if (cntS.equals(""))
								cntS = "0";
							uteamV.setElementAt(cntS, 3);
							break;
						}
					}

				}

				// Copies the bucket totals into column 2 for the filtered path; teams with no
				// counted student keep the empty string set when their row was built.
				if ((inPrograms != null) || (spedonlyBool) || (!includeSpedBool)) {
					try {
						for (int i = 0; i < tPD.getRowCount(); i++) {

							Vector uteamV = tPD.getRow(i);
							if (uteamV == null)
								uteamV = new Vector(1, 1);
							if (uteamV.size() > 0) {
								String teamS = StringUtil.scrub(uteamV.elementAt(1).toString());

								if (teamS.equals(""))
									continue;

								if (stuBuc.getMainHashMap().containsKey(teamS)) {
									try {
										uteamV.setElementAt((StringUtil.scrub(stuBuc.getMainHashMap().get(teamS).toString())), 2);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception gteams) {
				gteams.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tPD;
	}

	/**
	 * Builds the single-column team list for a picker: a blank first row, NOT ASSIGNED when
	 * addNotAssignedBool is true, then each team name returned by getTeams, listed once per run of
	 * equal names. Any failure is printed and the rows added so far are returned.
	 */
	public PamsData getTeamsForSelection(HashMap param, PCLDataLink dlink) throws Exception {
		PamsData retPD = new PamsData();
		try {

			boolean showCommsBool = false;
			boolean addNotAssignedBool = false;
			if (param.containsKey("addNotAssignedBool"))
				addNotAssignedBool = Boolean.parseBoolean(param.get("addNotAssignedBool").toString());

			Vector headV = new Vector(1, 1), mteamsV = new Vector(1, 1);
			headV.addElement("team");

			retPD.set_HEADER(headV);
			Vector tmptV = new Vector(1, 1);
			tmptV.addElement(""); // first element is blank
			retPD.addRow((Vector) tmptV.clone());
			tmptV = null;
			if (addNotAssignedBool) {
				try {
					mteamsV = new Vector(1, 1);
					mteamsV.addElement("NOT ASSIGNED");
					retPD.addRow((Vector) mteamsV.clone());
					mteamsV = null;
				} catch (Exception nota) {
					nota.printStackTrace();
				}
			}
			try {
				///// parse all school numbers into one csv
				String schoolS = StringUtil.scrub(param.get("schoolList").toString());

				String schlistS = "", schnumS = "";
				StringTokenizer stok = new StringTokenizer(schoolS, ",");
				while (stok.hasMoreTokens()) {
					schnumS = StringUtil.scrub(stok.nextToken());
					if (schnumS.equals(""))
						continue;
					if (!schlistS.equals(""))
						schlistS = schlistS + ",";
					// quotes are doubled so the value stays inside the sql literal
					schlistS = schlistS + "'" + schnumS.replace("'", "''") + "'";
				}

				///// get the option codes
				scSchedMaintUtility sutil = new scSchedMaintUtility();
				String optcodelistS = param.get("optcodelist").toString();
				if (optcodelistS == null)
					optcodelistS = "";
				optcodelistS = optcodelistS.trim();
				// A blank optcodelist is replaced by the option codes from scSchedMaintUtility
				// before being passed on.
				if (optcodelistS.equals(""))
					optcodelistS = sutil.getOptionCodes();
				if (optcodelistS == null)
					optcodelistS = "";
				optcodelistS = optcodelistS.trim();
				sutil = null;

				// Reads year, district and the three boolean flags through toString, so those keys
				// must be present; selgroups and allgroups may be absent and arrive as null.
				// showCommsBool is always false here, so getTeams does not split teams by
				// comments.
				PamsData tPD = getTeams(param.get("year").toString(), param.get("district").toString(), schlistS, Boolean.parseBoolean(param.get("getTeamedOnlyBool").toString()), dlink, optcodelistS, Boolean.parseBoolean(param.get("opt3onlyBool").toString()), Boolean.parseBoolean(param.get("inclopt3Bool").toString()), (Vector) param.get("selgroups"), (Vector) param.get("allgroups"), showCommsBool);

				// The first data element from getTeams is the Vector of team entries; each entry
				// is itself a Vector whose item 0 is the team name.
				Vector teamsV = tPD.getRow(0);
				if (teamsV == null)
					teamsV = new Vector(1, 1);

				String lastteamS = "", tnameS = "";
				for (int hI = 0; hI < teamsV.size(); hI++) {
					Vector cV = (Vector) teamsV.elementAt(hI);

					// Item 0 is read on every pass of the inner loop; the lastteamS check adds a
					// name only when it differs from the one before, and because getTeams sorts by
					// name, equal names arrive together and appear once.
					for (int cI = 0; cI < cV.size(); cI++) {
						tnameS = StringUtil.scrub(cV.elementAt(0).toString());

						if (!tnameS.equals("") && !tnameS.equals(lastteamS)) {
							mteamsV = new Vector(1, 1);
							mteamsV.addElement(tnameS);
							retPD.addRow((Vector) mteamsV.clone());
							mteamsV = null;
						}
						lastteamS = tnameS;
					}

				}

			} catch (Exception getteams) {
				getteams.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retPD;
	}

	/**
	 * Builds one row per student of the year, district and school that passes the list filters,
	 * the program filter and the special education rules, ordered by last, first and middle name.
	 * Columns are grade, display name, homeroom, sidno, the chosen GPA, program codes, team,
	 * recnum and the team again under the header original. The GPA comes from a full getGPA call
	 * per student, so each student costs one switches query and one stugpa query.
	 */
	public PamsData getStudentInformation(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData tPD = new PamsData();
		try {
			isInCodeStore inPrograms = null;
			Vector headV = new Vector(1, 1), genHV = new Vector(1, 1);
			headV.addElement("stgrade");
			headV.addElement("name");
			headV.addElement("sthomeroom");
			headV.addElement("stsidno");
			headV.addElement("gpa");
			headV.addElement("prog");
			headV.addElement("stteam");
			headV.addElement("recnum");
			headV.addElement("original");
			tPD.set_HEADER((Vector) headV.clone());

			try {
				String yearS = StringUtil.scrub((String) inHM.get("year"));
				String districtS = StringUtil.scrub((String) inHM.get("district"));
				String schoolS = StringUtil.scrub((String) inHM.get("school"));
				String teamlistS = (String) inHM.get("teamlist");
				// A missing grades, genderlist or ethniclist value is null; its equals call throws
				// inside the matching try below and the catch turns it into an empty string,
				// meaning no filter.
				String gradelistS = (String) inHM.get("grades");
				String gpatypeS = StringUtil.scrub((String) inHM.get("gpatype"));
				String genderlistS = (String) inHM.get("genderlist");
				String ethlistS = (String) inHM.get("ethniclist");

				boolean includeSpedBool = true;
				try {
					if (inHM.containsKey("includeSpedBool"))
						includeSpedBool = Boolean.parseBoolean((String) inHM.get("includeSpedBool"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean spedonlyBool = false;
				try {
					if (inHM.containsKey("includeSpedOnlyBool"))
						spedonlyBool = Boolean.parseBoolean((String) inHM.get("includeSpedOnlyBool"));

				} catch (Exception e) {
					e.printStackTrace();
				}

				Date asofDateD = (Date) inHM.get("asofdate");
				String asofdateS = "";
				if (asofDateD != null) {
					try {
						SimpleDateFormat dateform = new SimpleDateFormat();
						dateform.applyPattern("MM/dd/yyyy");
						asofdateS = dateform.format(asofDateD);
					} catch (Exception fdate) {
						fdate.printStackTrace();
					}
				}

				try {

					if (!teamlistS.equals("")) {
						teamlistS = StringUtil.formatCSV(teamlistS, false);
						teamlistS = teamlistS.replaceAll("''", "");
						if (teamlistS.startsWith(","))
							teamlistS = teamlistS.substring(1);
						teamlistS = teamlistS.trim();
					}

				} catch (Exception e) {
					teamlistS = "";
				}

				try {

					if (!gradelistS.equals("")) {
						gradelistS = StringUtil.formatCSV(gradelistS, false);
						gradelistS = gradelistS.replaceAll("''", "");
						if (gradelistS.startsWith(","))
							gradelistS = gradelistS.substring(1);
					}

				} catch (Exception e) {
					gradelistS = "";
				}

				try {

					if (!genderlistS.equals("")) {
						genderlistS = StringUtil.formatCSV(genderlistS, false);
						genderlistS = genderlistS.replaceAll("''", "");
						if (genderlistS.startsWith(","))
							genderlistS = genderlistS.substring(1);
					}

				} catch (Exception e) {
					genderlistS = "";
				}

				try {

					if (!ethlistS.equals("")) {
						ethlistS = StringUtil.formatCSV(ethlistS, false);
						ethlistS = ethlistS.replaceAll("''", "");
						if (ethlistS.startsWith(","))
							ethlistS = ethlistS.substring(1);
					}

				} catch (Exception e) {
					ethlistS = "";
				}

				String progList = "";

				try {
					progList = StringUtil.formatCSV((String) inHM.get("programlist"));
					progList = progList.replaceAll("''", "");

					if (progList.startsWith(","))
						progList = progList.substring(1);
					progList = progList.trim();
				} catch (Exception e) {
					progList = "";
				}

				String sql = "select stgrade,stlname,stfname,stmidname,sthomeroom,stsidno,stteam,recnum " + "from stu0001 where styear=? and stdistrict=? and stschool=? ";

				if (!gradelistS.equals(""))
					sql = sql + "and stgrade in (" + gradelistS + ") ";

				if (!genderlistS.equals(""))
					sql = sql + "and stgender in (" + genderlistS + ") ";

				if (!ethlistS.equals(""))
					sql = sql + "and stethnic in (" + ethlistS + ") ";

				// When NOT ASSIGNED is among the chosen teams, students with a null or empty team
				// match too: a list 'A','NOT ASSIGNED' gives and (stteam in ('A','NOT ASSIGNED')
				// or (stteam is null or stteam = '')).
				if (!teamlistS.equals("")) {
					sql = sql + "and (stteam in (" + teamlistS + ") ";
					if (teamlistS.contains("NOT ASSIGNED"))
						sql = sql + " or (stteam is null or stteam = '') ";
					else
						sql = sql + " and (stteam is not null and stteam <> '') ";
					sql = sql + ") ";
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// With an as-of date, only students with no leave date or one after that date are
				// listed, and the date becomes placeholder 4.
				if (asofDateD != null)
					sql = sql + "and (stldate is null or stldate>to_date(?,'yyyy-MM-dd')) ";

				sql = sql + " order by stlname,stfname,stmidname";

				PreparedStatement sPS = dlink.prepareStatement(sql);
				sPS.setString(1, yearS);
				sPS.setString(2, districtS);
				sPS.setString(3, schoolS);
				if (asofDateD != null)
					sPS.setString(4, sdf.format(asofDateD));

				ResultSet sRS = sPS.executeQuery();

				// The program store uses the same as-of date and district; with no program list it
				// stays null and the program check in the loop is skipped.
				if (!progList.equals("")) {
					inPrograms = new isInCodeStore(asofDateD, dlink.getConnection(), districtS, "PROGRAMS", progList);
				}

				if (sRS != null) {
					// Special education codes are loaded once for the whole list, before the row
					// loop, and passed to every testForSped call.
					seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
					Vector speccodesV = scodes.getCodes();
					if (speccodesV == null)
						speccodesV = new Vector(1, 1);
					scodes = null;

					isSped issped = null;
					boolean isSpedBool = false, isSped2Bool = false;

					sRS.beforeFirst();

					String fnameS = "", lnameS = "", mnameS = "", gradeS = "", teamS = "", sidnoS = "", hroomS = "", stunameS = "", gpaS = "", recnumS = "", progsS = "";

					// An unknown or empty gpatype gives -1; indexing the GPA array with it throws
					// below, the exception is printed and the GPA cell stays empty.
					int gpaType = -1;
					try {
						gpaType = getTypeIndexFromString(gpatypeS);
					} catch (Exception gtype) {
						gtype.printStackTrace();
					}

					boolean addstuBool = true;
					Vector tV = new Vector(1, 1);
					while (sRS.next()) {
						fnameS = "";
						lnameS = "";
						mnameS = "";
						gradeS = "";
						teamS = "";
						sidnoS = "";
						hroomS = "";
						stunameS = "";
						gpaS = "";
						recnumS = "";
						progsS = "";
						try {
							recnumS = StringUtil.scrub(sRS.getString("recnum"));
							sidnoS = StringUtil.scrub(sRS.getString("stsidno"));

							// Students in none of the chosen programs are skipped before any other
							// column is read; for the rest, progsS holds their program codes from
							// the store.
							if (!progList.equals("")) {
								if (!inPrograms.isInCodeStore(sidnoS))
									continue;
								progsS = inPrograms.getCodes(sidnoS);
							}

							teamS = StringUtil.scrub(sRS.getString("stteam"));
							hroomS = StringUtil.scrub(sRS.getString("sthomeroom"));
							fnameS = StringUtil.scrub(sRS.getString("stfname"));
							lnameS = StringUtil.scrub(sRS.getString("stlname"));
							mnameS = StringUtil.scrub(sRS.getString("stmidname"));

							// The display name is last name, first name and middle initial: Smith,
							// Ann and Marie give Smith Ann M; missing parts are left out.
							stunameS = lnameS;
							if (!fnameS.equals(""))
								stunameS = stunameS + " " + fnameS;
							if (!mnameS.equals(""))
								stunameS = stunameS + " " + mnameS.substring(0, 1);
							stunameS = stunameS.trim();

							gradeS = StringUtil.scrub(sRS.getString("stgrade"));

						} catch (Exception getstuinfoex) {
							getstuinfoex.printStackTrace();
						}

						String gpa[] = null;
						try {
							// The request keys are rebuilt per student so the switches lookup
							// inside getGPA uses this student's grade.
							HashMap gHM = new HashMap();
							gHM.put("year", yearS);
							gHM.put("district", districtS);
							gHM.put("school", schoolS);
							gHM.put("grade", gradeS);
							gHM.put("sidno", sidnoS);
							PamsData gpPD = getGPA(gHM, dlink);
							gHM = null;
							if (gpPD != null) {
								if (gpPD.getRowCount() > 0) {
									Vector gV = gpPD.get_ROWS();
									if (gV == null)
										gV = new Vector(1, 1);
									if (gV.size() > 0) {
										gpa = ((String[]) gV.elementAt(0));
									}
								}
							}
						} catch (Exception getstugpa) {
							getstugpa.printStackTrace();
						}

						try {
							if (gpa != null) {
								gpaS = gpa[gpaType];
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						gpaS = gpaS == null ? "" : gpaS.trim();

						// Reset on every pass, since the flag is shared across loop iterations.
						addstuBool = true;

						// Runs only when a sped filter is active; the isSped object is made on
						// first use and kept for the rest of the loop.
						if ((spedonlyBool) || (!includeSpedBool)) {
							if (issped == null)
								issped = new isSped(asofDateD, dlink.getConnection());

							isSpedBool = false;
							isSped2Bool = false;
							try {
								PamsData sPD = testForSped(issped, asofDateD, dlink, sidnoS, yearS, districtS, schoolS, speccodesV);
								if (sPD != null) {
									if (sPD.getRowCount() > 0) {
										Vector sV = (Vector) sPD.get_ROWS().elementAt(0);
										if (sV == null)
											sV = new Vector(1, 1);
										if (sV.size() > 0) {
											isSpedBool = Boolean.parseBoolean(sV.elementAt(0).toString());
											isSped2Bool = Boolean.parseBoolean(sV.elementAt(1).toString());
										}
									}
								}

							} catch (Exception tsped) {
								tsped.printStackTrace();
							}

							// Same exclusion rule as the team count grid: excluded when sped is
							// left out and either test flags the student, or when sped-only is on
							// and neither does.
							if (((!includeSpedBool) && (isSpedBool || isSped2Bool)) || ((spedonlyBool) && (!isSpedBool) && (!isSped2Bool)))

								addstuBool = false;
						}

						// The column order here must match the header set at the top; the team is
						// added twice, under stteam and original.
						if (addstuBool) {
							tV = new Vector(1, 1);
							tV.addElement(gradeS);
							tV.addElement(stunameS); // combined
							tV.addElement(hroomS);
							tV.addElement(sidnoS);
							tV.addElement(gpaS);
							tV.addElement(progsS);
							tV.addElement(teamS);
							tV.addElement(recnumS);
							tV.addElement(teamS);
							tPD.addRow((Vector) tV.clone());
							tV = null;
						}
					}

					issped = null;
					tV = null;

				}
			} catch (Exception gteams) {
				gteams.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tPD;
	}

	/**
	 * Builds one row per resource section of the year, district and school, ordered by grade,
	 * course, teacher and period, with the course code under the header name and the team written
	 * twice, under reteam and original. No filters beyond year, district and school apply.
	 */
	public PamsData getMasterScheduleInformation(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData tPD = new PamsData();
		try {
			Vector headV = new Vector(1, 1), genHV = new Vector(1, 1);
			headV.addElement("regrade");
			headV.addElement("name");
			headV.addElement("reteacher");
			headV.addElement("reroom");
			headV.addElement("reperiod");
			headV.addElement("semesters");
			headV.addElement("resection");
			headV.addElement("reteam");
			headV.addElement("recnum");
			headV.addElement("original");
			tPD.set_HEADER((Vector) headV.clone());

			try {
				String yearS = StringUtil.scrub((String) inHM.get("year"));
				String districtS = StringUtil.scrub((String) inHM.get("district"));
				String schoolS = StringUtil.scrub((String) inHM.get("school"));

				String sql = "select regrade,recourse,reteacher,reroom,reperiod,resemester,resemester2,resemester3,resemester4," + "resection,reteam,recnum from resource " + "where reyear=? and redistrict=? and reschool=? ";

				sql = sql + " order by regrade,recourse,reteacher,reperiod";

				PreparedStatement sPS = dlink.prepareStatement(sql);
				sPS.setString(1, yearS);
				sPS.setString(2, districtS);
				sPS.setString(3, schoolS);

				ResultSet sRS = sPS.executeQuery();

				if (sRS != null) {
					sRS.beforeFirst();

					String gradeS = "", courseS = "", teacherS = "", roomS = "", pdS = "", s1S = "", s2S = "", s3S = "", s4S = "", sectionS = "", teamS = "", recnumS = "", semestersS = "";
					Vector tV = new Vector(1, 1);
					while (sRS.next()) {
						gradeS = "";
						courseS = "";
						teacherS = "";
						roomS = "";
						pdS = "";
						s1S = "";
						s2S = "";
						s3S = "";
						s4S = "";
						sectionS = "";
						teamS = "";
						recnumS = "";
						semestersS = "";
						try {
							gradeS = StringUtil.scrub(sRS.getString("regrade"));
							courseS = StringUtil.scrub(sRS.getString("recourse"));
							teacherS = StringUtil.scrub(sRS.getString("reteacher"));
							roomS = StringUtil.scrub(sRS.getString("reroom"));
							pdS = StringUtil.scrub(sRS.getString("reperiod"));
							s1S = StringUtil.scrub(sRS.getString("resemester"));
							s2S = StringUtil.scrub(sRS.getString("resemester2"));
							s3S = StringUtil.scrub(sRS.getString("resemester3"));
							s4S = StringUtil.scrub(sRS.getString("resemester4"));
							sectionS = StringUtil.scrub(sRS.getString("resection"));
							teamS = StringUtil.scrub(sRS.getString("reteam"));
							recnumS = StringUtil.scrub(sRS.getString("recnum"));
						} catch (Exception getstuinfoex) {
							getstuinfoex.printStackTrace();
						}
						// Turns the four semester flags into a space-separated list of the
						// semesters marked Y: flags Y, N, Y, N give 1 3, and all N give an empty
						// cell.
						if (s1S.equals("Y"))
							semestersS = "1";
						if (s2S.equals("Y")) {
							if (!semestersS.equals(""))
								semestersS = semestersS + " ";
							semestersS = semestersS + "2";
						}
						if (s3S.equals("Y")) {
							if (!semestersS.equals(""))
								semestersS = semestersS + " ";
							semestersS = semestersS + "3";
						}
						if (s4S.equals("Y")) {
							if (!semestersS.equals(""))
								semestersS = semestersS + " ";
							semestersS = semestersS + "4";
						}

						tV = new Vector(1, 1);
						tV.addElement(gradeS);
						tV.addElement(courseS);
						tV.addElement(teacherS);
						tV.addElement(roomS);
						tV.addElement(pdS);
						tV.addElement(semestersS);
						tV.addElement(sectionS);
						tV.addElement(teamS);
						tV.addElement(recnumS);
						tV.addElement(teamS);
						tPD.addRow((Vector) tV.clone());
						tV = null;
					}

					tV = null;

				}
			} catch (Exception gteams) {
				gteams.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tPD;
	}

	/**
	 * Finds the position of a type name in getgpaTypesString by exact, case-sensitive match, for
	 * example S1 gives 8 and CUMULATIVE gives 13; an unknown name or null gives -1.
	 */
	public static int getTypeIndexFromString(String type) {
		try {
			final String[] typeString = getgpaTypesString();

			for (int i = 0; i < typeString.length; i++) {
				if (typeString[i].equals(type))
					return i;
			}
			return -1;
		} catch (Exception gtype) {
			gtype.printStackTrace();
			return -1;
		}

	}

	/**
	 * Collects seven-item team entries (team, section, course, grade, teacher, school, comments)
	 * for a set of schools. The first pass reads resource sections, keeps courses that pass
	 * testCourseForTGroup and have team, course, grade, teacher and school filled, and records
	 * each team name. The second pass adds team names found on stu0001 rows but not already
	 * recorded, with blank section details. The result is sorted by team name and returned as data
	 * holding the team vector and the group cache. A blank year, district or school list skips
	 * both queries.
	 */
	public PamsData getTeams(String inyrS, String indistS, String inschlistS, boolean getTeamedOnlyBool, PCLDataLink dlink, String optcodelistS, boolean opt3onlyBool, boolean inclopt3Bool, Vector selgroupsV, Vector allgroupsV, boolean showCommsBool) {
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1), getteamV = new Vector(1, 1);

		try {
			headV.addElement("teamvector");
			headV.addElement("allgroupsvector");

			try {
				inyrS = StringUtil.scrub(inyrS);
				indistS = StringUtil.scrub(indistS);
				inschlistS = inschlistS == null ? "" : inschlistS.trim();

				if ((!inyrS.equals("")) && (!indistS.equals("")) && (!inschlistS.equals(""))) {
					// The school list is written into the SQL as given, so the caller must pass
					// quoted, comma-separated school numbers, as getTeamsForSelection builds them.
					String tsqlS = "select case when reteam is null then '' else reteam end as reteam, resection,recourse,regrade,reteacher,reschool, case when recomments is null then '' else btrim(recomments) end as recomments " + "from resource where reyear=? and redistrict=? and reschool in (" + inschlistS + ") ";

					// getTeamedOnlyBool chooses between sections with a team and sections without
					// one; the same choice is applied to students in the second query.
					if (getTeamedOnlyBool)
						tsqlS = tsqlS + "and (reteam is not null and reteam <> '') ";
					else
						tsqlS = tsqlS + "and (reteam is null or reteam = '') ";

					tsqlS = tsqlS + "order by reschool,reteam";
					if (showCommsBool)
						tsqlS = tsqlS + ",recomments";

					PreparedStatement tPS = dlink.prepareStatement(tsqlS, false);
					tPS.setString(1, inyrS);
					tPS.setString(2, indistS);
					ResultSet tRS = tPS.executeQuery();
					String teamS = "", sectS = "", courseS = "", gdS = "", teaS = "", teamschoolS = "", lastcommentsS = "", commentsS = "";
					String inlistS = "", lastteamS = "", lastschoolS = "";
					scSeatCountAuditLogic sclog = new scSeatCountAuditLogic();
					if ((tRS != null) && (tRS.first())) {
						Vector existV = new Vector(1, 1);
						do {
							teamS = StringUtil.scrub(tRS.getString("reteam"));
							sectS = StringUtil.scrub(tRS.getString("resection"));
							courseS = StringUtil.scrub(tRS.getString("recourse"));
							gdS = StringUtil.scrub(tRS.getString("regrade"));
							teaS = StringUtil.scrub(tRS.getString("reteacher"));
							teamschoolS = StringUtil.scrub(tRS.getString("reschool"));
							commentsS = StringUtil.scrub(tRS.getString("recomments"));

							// Pads a one-digit grade with a leading zero, so 9 becomes 09,
							// matching how testCourseForTGroup pads cogdfrom when it builds its
							// keys.
							if (!gdS.equals("") && gdS.length() < 2) {
								do {
									gdS = "0" + gdS;
								} while (gdS.length() < 2);
							}

							boolean inGrpBool = false;
							// The group cache returned by each call replaces allgroupsV, so the
							// courses query inside testCourseForTGroup runs only while the cache
							// is still empty.
							PamsData gPD = testCourseForTGroup(teamschoolS, courseS, gdS, indistS, selgroupsV, allgroupsV, inschlistS, dlink, sclog);
							try {
								Vector tV = gPD.get_ROWS();
								inGrpBool = Boolean.parseBoolean(String.valueOf(tV.elementAt(0)));
								allgroupsV = (Vector) tV.elementAt(1);
							} catch (Exception gettgi) {
								gettgi.printStackTrace();
							}
							gPD = null;
							if (!inGrpBool)
								continue;

							if (teaS == null)
								teaS = "";
							teaS = teaS.trim();

							if ((teamS.equals("")) || (courseS.equals("")) || (gdS.equals("")) || (teaS.equals("")) || (teamschoolS.equals("")))
								continue;

							// existV holds keys of entries already added; which key is checked
							// depends on showCommsBool, and the stored key is school, team and
							// comments joined.
							if ((!showCommsBool && !existV.contains(teamschoolS + teamS)) || (showCommsBool && !existV.contains(teamschoolS + teamS + commentsS))) {
								Vector tV = new Vector(1, 1);
								tV.addElement(teamS);
								tV.addElement(sectS);
								tV.addElement(courseS);
								tV.addElement(gdS);
								tV.addElement(teaS);
								tV.addElement(teamschoolS);
								tV.addElement(commentsS);
								getteamV.addElement(tV);
								tV = null;
								existV.add(teamschoolS + teamS + commentsS);
							}

							// A quoted team name is appended whenever the team or school changes
							// from the previous row, or the comments change when showCommsBool is
							// on. Single quotes inside a name are doubled before it goes into the
							// NOT IN list used by the second query.
							if ((!teamS.equals(lastteamS)) || (!teamschoolS.equals(lastschoolS)) || (showCommsBool && !commentsS.equals(lastcommentsS)) || (showCommsBool && teamS.equals(lastteamS) && (!commentsS.equals(lastcommentsS)))) {
								// quotes are doubled so the team name stays inside the sql literal
								if (!inlistS.equals(""))
									inlistS = inlistS + ",'" + teamS.replace("'", "''") + "'";
								else
									inlistS = "'" + teamS.replace("'", "''") + "'";
							}
							lastteamS = teamS;
							lastschoolS = teamschoolS;
							lastcommentsS = commentsS;

						} while (tRS.next());
					}

					sclog = null;

					String tsql2S = "select distinct stteam,stschool from stu0001 where styear=? and stdistrict=? and stschool in (" + inschlistS + ") ";

					if (getTeamedOnlyBool) {
						tsql2S = tsql2S + "and (stteam is not null and stteam <> '') ";
						// Teams already found on sections are excluded, so this query adds only
						// names that exist on student rows alone.
						if (!inlistS.equals(""))
							tsql2S = tsql2S + "and stteam not in (" + inlistS + ") ";
					} else {
						tsql2S = tsql2S + "and (stteam is null or stteam = '') ";
					}

					tsql2S = tsql2S + "order by stschool,stteam";

					PreparedStatement t2PS = dlink.prepareStatement(tsql2S, false);
					t2PS.setString(1, inyrS);
					t2PS.setString(2, indistS);
					tRS = null;

					tRS = t2PS.executeQuery();
					lastteamS = "";
					if ((tRS != null) && (tRS.first())) {
						do {
							teamS = StringUtil.scrub(tRS.getString("stteam"));
							String teamschS = StringUtil.scrub(tRS.getString("stschool"));
							if (teamS.equals(""))
								continue;

							// Student-only teams carry blanks for section, course, grade, teacher
							// and comments, keeping the seven-item layout that callers index.
							Vector tV = new Vector(1, 1);
							tV.addElement(teamS);
							tV.addElement("");
							tV.addElement("");
							tV.addElement("");
							tV.addElement("");
							tV.addElement(teamschS);
							tV.addElement("");
							getteamV.addElement(tV);
							tV = null;

						} while (tRS.next());
					}
					// Sorts by item 0, the team name; the sort is stable, so entries with the same
					// name keep their school order from the queries.
					getteamV = sortvector(getteamV, 0);
				}
			} catch (Exception getteamerr) {
				getteamerr.printStackTrace();
			}
			dataV.addElement(getteamV);
			dataV.addElement(allgroupsV);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData(headV, dataV);
	}

	/**
	 * Sorts the given Vector in place by the trimmed text of the element at sortElemPosI and
	 * returns the same Vector; fewer than two entries come back untouched. Comparison is plain
	 * String.compareTo, so upper case sorts before lower case and B10 sorts before B2. An
	 * exception during sorting is printed and the Vector is returned as it stands.
	 */
	Vector sortvector(final Vector mytmpV, final int sortElemPosI) {

		try {
			if (mytmpV.size() < 2)
				return mytmpV;

			try {

				Collections.sort(mytmpV, new Comparator() {
					public int compare(Object o1, Object o2) {
						Vector v1 = (Vector) o1;
						Vector v2 = (Vector) o2;
						String val1S = v1.elementAt(sortElemPosI).toString();
						String val2S = v2.elementAt(sortElemPosI).toString();
						if (val1S == null)
							val1S = "";
						val1S = val1S.trim();
						if (val2S == null)
							val2S = "";
						val2S = val2S.trim();
						return val1S.compareTo(val2S);
					}
				});

			} catch (Exception sortv) {
				sortv.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mytmpV;
	}

	/**
	 * Handles team changes from the grids: only the permission value RW may write; any other
	 * value, or none, returns a row with the refusal message and the permission in newperm. The
	 * records named in recnumsV are then updated through updateTeamName according to updatetype,
	 * and its error row, if any, is passed back unchanged. Success returns an empty PamsData.
	 */
	public PamsData updateDBaseTeam(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();
		try {
			Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
			headV.addElement("filler");
			headV.addElement("permerr");
			headV.addElement("newperm");

			String errorS = "";
			try {
				String lognameS = StringUtil.scrub((String) inHM.get("logname"));
				String permS = "NA";
				if (inHM.containsKey("permissions"))
					permS = StringUtil.scrub((String) inHM.get("permissions"));

				if (!permS.equals("RW")) {
					dataV.addElement("");
					dataV.addElement("You do not have permission to update the teams.");
					dataV.addElement(permS);
					return new PamsData(headV, dataV);
				}

				String updatetypeS = StringUtil.scrub((String) inHM.get("updatetype"));

				PamsData uPD = updateTeamName(inHM, dlink, updatetypeS);
				if (uPD == null)
					uPD = new PamsData(new Vector(1, 1), new Vector(1, 1));
				if (uPD.getRowCount() > 0)
					return uPD;

			} catch (Exception upstus) {
				upstus.printStackTrace();
				dataV.addElement("");
				dataV.addElement(upstus.getMessage());
				dataV.addElement("");

				return new PamsData(headV, dataV);
			}

			return rPD;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new PamsData();
	}

	/**
	 * Removes a team name from lists for the district and school. Only when at least one list row
	 * was deleted and deleteAssignmentsBool is true are team values cleared on students and
	 * sections of the year still carrying that name. Failures while clearing are printed but the
	 * method still returns success, while a failure of the delete itself comes back as an error
	 * row.
	 */
	public PamsData deleteTeam(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();

		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			String lognameS = StringUtil.scrub((String) inHM.get("logname"));
			String permS = "NA";
			if (inHM.containsKey("permissions"))
				permS = StringUtil.scrub((String) inHM.get("permissions"));

			if (!permS.equals("RW")) {
				dataV.addElement("");
				dataV.addElement("You do not have permission to delete the teams.");
				dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}

			boolean deleteAssignmentsBool = Boolean.parseBoolean((String) inHM.get("deleteAssignmentsBool"));

			String yearS = StringUtil.scrub((String) inHM.get("year"));
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schoolS = StringUtil.scrub((String) inHM.get("school"));
			String delteamS = StringUtil.scrub((String) inHM.get("delteamname"));
			Date asofDateD = (Date) inHM.get("asofdate");

			String sql = "delete from lists where lsdistrict=? and lsname=? and lsschool=? and lsrectype='" + getLSRectype() + "' ";

			PreparedStatement tPS = dlink.prepareStatement(sql);
			tPS.setString(1, districtS);
			tPS.setString(2, delteamS);
			tPS.setString(3, schoolS);
			int cntI = tPS.executeUpdate();

			if ((cntI > 0) && (deleteAssignmentsBool)) {
				// remove all assignments for this team
				String upstmtS = "";
				try {
					upstmtS = "update stu0001 set stteam=? where styear=? and stdistrict=? and stschool=? and stteam=? ";

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// With an as-of date, only students with no leave date or one after the date
					// lose the team; students who left earlier keep it.
					if (asofDateD != null)
						upstmtS = upstmtS + "and (stldate is null or stldate>to_date(?,'yyyy-MM-dd')) ";

					tPS = dlink.prepareStatement(upstmtS);

					tPS.setString(1, "");
					tPS.setString(2, yearS);
					tPS.setString(3, districtS);
					tPS.setString(4, schoolS);
					tPS.setString(5, delteamS);
					if (asofDateD != null)
						tPS.setString(6, sdf.format(asofDateD));

					tPS.executeUpdate();
				} catch (Exception upsteam) {
					upsteam.printStackTrace();
				}

				try {
					// Sections are cleared for the whole year with no date condition.
					upstmtS = "update resource set reteam=? where reyear=? and redistrict=? and reschool=? and reteam=? ";

					tPS = dlink.prepareStatement(upstmtS);

					tPS.setString(1, "");
					tPS.setString(2, yearS);
					tPS.setString(3, districtS);
					tPS.setString(4, schoolS);
					tPS.setString(5, delteamS);

					tPS.executeUpdate();
				} catch (Exception upmsteam) {
					upmsteam.printStackTrace();
				}

			}

			return rPD;

		} catch (Exception delteam) {
			delteam.printStackTrace();
			dataV.addElement("");
			dataV.addElement(delteam.getMessage());
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
	}

	/**
	 * Inserts a new team name into lists for the district and school under the team record type.
	 * Names longer than getMaxTeamLen are cut to 48 characters and then trimmed, so a 50-character
	 * name keeps its first 48 characters minus any trailing spaces. Whether a duplicate name is
	 * refused depends on the table; an insert failure comes back as the error row.
	 */
	public PamsData addNewTeam(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();

		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			String lognameS = StringUtil.scrub((String) inHM.get("logname"));
			String permS = "NA";
			if (inHM.containsKey("permissions"))
				permS = StringUtil.scrub((String) inHM.get("permissions"));

			if (!permS.equals("RW")) {
				dataV.addElement("");
				dataV.addElement("You do not have permission to add new teams.");
				dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}

			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schoolS = StringUtil.scrub((String) inHM.get("school"));
			String newteamS = StringUtil.scrub((String) inHM.get("newteamname"));

			if (newteamS.length() > getMaxTeamLen()) {
				newteamS = newteamS.substring(0, getMaxTeamLen());
				newteamS = newteamS.trim();
			}

			String sql = "insert into lists (lsdistrict, lsschool, lsname, lsrectype) values (?, ?, ?, ?)";
			PreparedStatement tPS = dlink.prepareStatement(sql);
			tPS.setString(1, districtS);
			tPS.setString(2, schoolS);
			tPS.setString(3, newteamS);
			tPS.setString(4, getLSRectype());
			tPS.executeUpdate();

			return rPD;

		} catch (Exception e) {
			e.printStackTrace();
			dataV.addElement("");
			dataV.addElement(e.getMessage());
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
	}

	/**
	 * Renames a team in lists only; student and section rows are not touched here. The permission
	 * check is repeated, which is why changeTeamName, having already checked, passes RW
	 * explicitly. The new name is not truncated here.
	 */
	public PamsData updateListsTeamName(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();

		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			String lognameS = StringUtil.scrub((String) inHM.get("logname"));
			String permS = "NA";
			if (inHM.containsKey("permissions"))
				permS = StringUtil.scrub((String) inHM.get("permissions"));

			if (!permS.equals("RW")) {
				dataV.addElement("");
				dataV.addElement("You do not have permission to change the teams.");
				dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}

			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schoolS = StringUtil.scrub((String) inHM.get("school"));
			String newteamS = StringUtil.scrub((String) inHM.get("newteamname"));
			String oldteamS = StringUtil.scrub((String) inHM.get("oldteamname"));

			String sql = "update lists set lsname=? where lsdistrict=? and lsschool=? and lsrectype=? and lsname=?";
			PreparedStatement tPS = dlink.prepareStatement(sql);
			tPS.setString(1, newteamS);
			tPS.setString(2, districtS);
			tPS.setString(3, schoolS);
			tPS.setString(4, getLSRectype());
			tPS.setString(5, oldteamS);
			tPS.executeUpdate();

			return rPD;

		} catch (Exception e) {
			e.printStackTrace();
			dataV.addElement("");
			dataV.addElement(e.getMessage());
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
	}

	public String getLSRectype() {
		return "team";
	}

	/**
	 * Renames a team: the lists entry first, returning at once if that step reports an error,
	 * then, when moveAssignmentsBool is true, students of the year still active on the as-of date
	 * and all sections of the year carrying the old name. Failures in either move are rethrown to
	 * the outer catch, which returns them as the error row. This request uses the keys oldteam and
	 * newteam, copied into the oldteamname and newteamname keys that updateListsTeamName reads.
	 */
	public PamsData changeTeamName(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData rPD = new PamsData();

		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			String lognameS = StringUtil.scrub((String) inHM.get("logname"));
			String permS = "NA";
			if (inHM.containsKey("permissions"))
				permS = StringUtil.scrub((String) inHM.get("permissions"));

			if (!permS.equals("RW")) {
				dataV.addElement("");
				dataV.addElement("You do not have permission to change the team names");
				dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}

			boolean moveAssignmentsBool = Boolean.parseBoolean((String) inHM.get("moveAssignmentsBool"));

			String yearS = StringUtil.scrub((String) inHM.get("year"));
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schoolS = StringUtil.scrub((String) inHM.get("school"));
			String oldteamS = StringUtil.scrub((String) inHM.get("oldteam"));
			String newteamS = StringUtil.scrub((String) inHM.get("newteam"));
			Date asofDateD = (Date) inHM.get("asofdate");

			HashMap cHM = new HashMap();
			cHM.put("logname", lognameS);
			cHM.put("permissions", "RW");
			cHM.put("district", districtS);
			cHM.put("school", schoolS);
			cHM.put("newteamname", newteamS);
			cHM.put("oldteamname", oldteamS);

			PamsData cPD = updateListsTeamName(cHM, dlink);
			// An error shows as a non-empty row count; a successful rename returns an empty
			// PamsData.
			if ((cPD != null) && (cPD.getRowCount() > 0)) // we have an error
				return cPD;

			if (moveAssignmentsBool) {

				// update scheduled assignments
				String upstmtS = "";
				try {
					upstmtS = "update stu0001 set stteam=? where styear=? and stdistrict=? and stschool=? and stteam=? ";

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					if (asofDateD != null)
						upstmtS = upstmtS + "and (stldate is null or stldate>to_date(?,'yyyy-MM-dd')) ";

					PreparedStatement tPS = dlink.prepareStatement(upstmtS);

					tPS.setString(1, newteamS);
					tPS.setString(2, yearS);
					tPS.setString(3, districtS);
					tPS.setString(4, schoolS);
					tPS.setString(5, oldteamS);
					if (asofDateD != null)
						tPS.setString(6, sdf.format(asofDateD));

					tPS.executeUpdate();
				} catch (Exception upsteam) {
					upsteam.printStackTrace();
					throw upsteam;
				}

				try {
					upstmtS = "update resource set reteam=? where reyear=? and redistrict=? and reschool=? and reteam=? ";
					PreparedStatement tPS = dlink.prepareStatement(upstmtS);

					tPS.setString(1, newteamS);
					tPS.setString(2, yearS);
					tPS.setString(3, districtS);
					tPS.setString(4, schoolS);
					tPS.setString(5, oldteamS);

					tPS.executeUpdate();
				} catch (Exception upmsteam) {
					upmsteam.printStackTrace();
					throw upmsteam;
				}

			}
			return rPD;

		} catch (Exception delteam) {
			delteam.printStackTrace();
			dataV.addElement("");
			dataV.addElement(delteam.getMessage());
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
	}

	/**
	 * Writes the team newteam onto each record number in recnumsV, using the student table when
	 * updatetype is student and the resource table when it is masterschedule; any other type
	 * changes nothing. A missing newteam writes an empty team, names longer than 48 characters are
	 * cut, and blank record numbers are skipped. An empty or absent recnumsV returns an empty
	 * PamsData at once. A failing record does not stop the loop; after all records are tried, the
	 * last failure is rethrown and becomes the single error row.
	 */
	public PamsData updateTeamName(HashMap inHM, PCLDataLink dlink, String updatetypeS) throws Exception {
		PamsData tPD = new PamsData();
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			Vector recnumsV = (Vector) inHM.get("recnumsV");

			if (recnumsV == null)
				recnumsV = new Vector(1, 1);

			if (recnumsV.size() < 1)
				return new PamsData();

			updatetypeS = StringUtil.scrub(updatetypeS);
			String recnumS = "";
			String upteamnameS = "";
			if (inHM.containsKey("newteam"))
				upteamnameS = StringUtil.scrub((String) inHM.get("newteam"));

			if (upteamnameS.length() > getMaxTeamLen())
				upteamnameS = upteamnameS.substring(0, getMaxTeamLen());

			Exception failE = null;
			for (int i = 0; i < recnumsV.size(); i++) {
				recnumS = StringUtil.scrub(recnumsV.elementAt(i).toString());
				if (!recnumS.equals("")) {
					try {
						if (updatetypeS.equals("student"))
							updateStuTeam(upteamnameS, dlink, recnumS);
						else if (updatetypeS.equals("masterschedule"))
							updateMasterScheduleTeam(upteamnameS, dlink, recnumS);
					} catch (Exception uprec) {
						failE = uprec;
					}
				}
			}
			if (failE != null)
				throw failE;

		} catch (Exception upstu) {
			upstu.printStackTrace();
			dataV.addElement("");
			dataV.addElement(upstu.getMessage());
			dataV.addElement("");

			return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
		}

		return new PamsData();
	}

	/**
	 * Sets stteam on the one stu0001 row whose recnum matches; recnumS must parse as an int,
	 * otherwise the NumberFormatException is rethrown to updateTeamName.
	 */
	public void updateStuTeam(String team, PCLDataLink dlink, String recnumS) throws Exception {

		try {
			String sql = "update stu0001 set stteam=? where recnum=?";
			PreparedStatement updateStuTeamPS = dlink.prepareStatement(sql, false);
			team = StringUtil.scrub(team);
			updateStuTeamPS.setString(1, team);
			updateStuTeamPS.setInt(2, Integer.parseInt(recnumS));
			updateStuTeamPS.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same as updateStuTeam, but for the reteam column of the resource row with that recnum.
	 */
	public void updateMasterScheduleTeam(String team, PCLDataLink dlink, String recnumS) throws Exception {

		try {
			String sql = "update resource set reteam=? where recnum=?";
			PreparedStatement updateStuTeamPS = dlink.prepareStatement(sql, false);
			team = StringUtil.scrub(team);
			updateStuTeamPS.setString(1, team);
			updateStuTeamPS.setInt(2, Integer.parseInt(recnumS));
			updateStuTeamPS.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Checks the RW permission, then runs one auto assignment chosen by actionType: auto rotates
	 * students over the selected teams, autocap uses capability groups and autogpa uses GPA
	 * ranges. auto and autocap need at least one team in selteamsV and a non-empty sidnolist;
	 * autogpa reads its students and ranges from other keys. An unknown actionType returns an
	 * empty PamsData, the same as success.
	 */
	public PamsData autoAssign(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData pd = new PamsData();

		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {
			String lognameS = StringUtil.scrub((String) inHM.get("logname"));
			String permS = "NA";
			if (inHM.containsKey("permissions"))
				permS = StringUtil.scrub((String) inHM.get("permissions"));

			if (!permS.equals("RW")) {
				dataV.addElement("");
				dataV.addElement("You do not have permission to assign the student teams");
				dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}

			String actiontypeS = StringUtil.scrub((String) inHM.get("actionType"));
			actiontypeS = StringUtil.scrub(actiontypeS);

			Vector availTeamsV = (Vector) inHM.get("selteamsV");
			if (availTeamsV == null)
				availTeamsV = new Vector(1, 1);

			if ((actiontypeS.equals("auto") || actiontypeS.equals("autocap")) && (availTeamsV.size() < 1)) {
				dataV.addElement("");
				dataV.addElement("No teams are available to schedule");
				dataV.addElement("");
				return new PamsData(headV, dataV);
			}

			// get all of the selected students columns
			String sidnolistS = (String) inHM.get("sidnolist"); // grab the sidno list
			if (sidnolistS == null)
				sidnolistS = "";
			sidnolistS = sidnolistS.trim();

			if ((actiontypeS.equals("auto") || actiontypeS.equals("autocap")) && (sidnolistS.equals(""))) {
				dataV.addElement("");
				dataV.addElement("No students are available to schedule");
				dataV.addElement("");
				return new PamsData(headV, dataV);
			}

			PamsData schedPD = new PamsData();

			// dispatch the auto assigning method
			if (actiontypeS.equals("auto")) // auto assign method
			{
				schedPD = autoSchedByAlter(inHM, dlink, availTeamsV, sidnolistS);
				pd = schedPD;

			}
			if (actiontypeS.equals("autocap")) // auto assign method by
												// capability
			{

				schedPD = autoSchedCAP(inHM, dlink, availTeamsV, sidnolistS);
				pd = schedPD;

			}
			if (actiontypeS.equals("autogpa")) // auto assign method by gpa
			{

				schedPD = autoSchedGPA(inHM, dlink);
				pd = schedPD;

			}

		} catch (Exception assign) {
			assign.printStackTrace();
			dataV.addElement("");
			dataV.addElement(assign.getMessage() + "...Problem executing the auto team assignment.");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}

		return pd;

	}

	/**
	 * Assigns the students of the comma-separated sidnolist to the selected teams in turn: with
	 * teams A, B and C and five eligible students, they get A, B, C, A, B. Students skipped by the
	 * sped rules do not advance the rotation, and neither does a failed update, so the next
	 * student gets the team the failed one would have had. If no student was updated, an error row
	 * says so.
	 */
	public PamsData autoSchedByAlter(HashMap inHM, PCLDataLink dlink, Vector availTeamsV, String sidnolistS) throws Exception {
		PamsData pd = new PamsData();
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		int stusupdatedI = 0;
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		// get active school and district
		try {

			boolean includeSpedBool = Boolean.parseBoolean((String) inHM.get("ainclSpecEdB"));
			boolean spedonlyBool = Boolean.parseBoolean((String) inHM.get("ainclSpecEdOnlyB"));

			String yearS = StringUtil.scrub((String) inHM.get("year"));
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schoolS = StringUtil.scrub((String) inHM.get("school"));
			Date asofDateD = (Date) inHM.get("asofdate");
			Vector speccodesV = new Vector(1, 1);
			try {
				seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
				speccodesV = scodes.getCodes();
				if (speccodesV == null)
					speccodesV = new Vector(1, 1);
				scodes = null;
			} catch (Exception gscodes) {
				gscodes.printStackTrace();
			}

			int teamI = 0;
			int numteamsI = availTeamsV.size();
			// The isSped object is built once for the whole list and shared by every testForSped
			// call in the loop.
			isSped issped = new isSped(asofDateD, dlink.getConnection(), sidnolistS);
			String sidnoS = "";

			// Tokens are split on commas and scrubbed; empty tokens, such as those from a doubled
			// comma, are skipped.
			PCLPamsTokenizer stok = new PCLPamsTokenizer(sidnolistS, ",");
			while (stok.hasMoreTokens()) {
				sidnoS = StringUtil.scrub(stok.nextToken());

				if (sidnoS.equals(""))
					continue;

				boolean addstuBool = true;
				boolean isSpedBool = false;
				boolean isSped2Bool = false;
				if ((spedonlyBool) || (!includeSpedBool)) {

					isSpedBool = false;
					isSped2Bool = false;
					try {
						PamsData sPD = testForSped(issped, asofDateD, dlink, sidnoS, yearS, districtS, schoolS, speccodesV);
						if (sPD != null) {
							if (sPD.getRowCount() > 0) {
								Vector sV = (Vector) sPD.get_ROWS().elementAt(0);
								if (sV == null)
									sV = new Vector(1, 1);
								if (sV.size() > 0) {
									isSpedBool = Boolean.parseBoolean(sV.elementAt(0).toString());
									isSped2Bool = Boolean.parseBoolean(sV.elementAt(1).toString());
								}
							}
						}
					} catch (Exception tsped) {
						tsped.printStackTrace();
					}

					// Same exclusion rule as the grids, with the flags taken from ainclSpecEdB and
					// ainclSpecEdOnlyB.
					if (((!includeSpedBool) && (isSpedBool || isSped2Bool)) || ((spedonlyBool) && (!isSpedBool) && (!isSped2Bool)))
						addstuBool = false;
				}

				if (addstuBool) {

					String team = StringUtil.scrub((availTeamsV.get(teamI)).toString());

					PamsData uPD = updateTeamBySidno(dlink, asofDateD, team, yearS, districtS, schoolS, sidnoS);
					if ((uPD != null) && (uPD.getRowCount() >= 1))
						continue;

					stusupdatedI++;
					// Advances to the next team, wrapping from the last index back to 0.
					teamI = (teamI < (numteamsI - 1)) ? teamI + 1 : 0;

				}
			}
			issped = null;
			stok = null;

		} catch (Exception alter) {
			alter.printStackTrace();
			dataV.addElement("");
			dataV.addElement(alter.getMessage() + "...Problem assigning the teams by " + "alternating sequence.");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
		if (stusupdatedI < 1) {
			dataV.addElement("");
			dataV.addElement("No students were assigned a team by alternating sequence.");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
		return pd;

	}

	/**
	 * Assigns teams from groups built by StudentEthnicGenderGPADistributer, which is asked for one
	 * group per selected team; group i goes to team i of selteamsV, whose entries must be Strings
	 * because of the cast. With overwriteBool false only students whose record shows no team are
	 * updated; with it true every group member is. Each group runs in its own try, so a failure in
	 * one group does not stop the others. An error row is returned if no student was updated.
	 */
	public PamsData autoSchedCAP(HashMap inHM, PCLDataLink dlink, Vector availTeamsV, String sidnolistS) throws Exception {
		PamsData pd = new PamsData();
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		int stusupdatedI = 0;
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		// get active school and district
		try {

			boolean overwriteBool = Boolean.parseBoolean((String) inHM.get("overwriteBool"));
			boolean includeSpedBool = Boolean.parseBoolean((String) inHM.get("ainclSpecEdB"));
			boolean spedonlyBool = Boolean.parseBoolean((String) inHM.get("ainclSpecEdOnlyB"));
			String yearS = StringUtil.scrub((String) inHM.get("year"));
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schoolS = StringUtil.scrub((String) inHM.get("school"));
			String gdlistS = StringUtil.scrub((String) inHM.get("gdlist"));
			Date asofDateD = (Date) inHM.get("asofdate");
			Vector speccodesV = new Vector(1, 1);
			try {
				seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
				speccodesV = scodes.getCodes();
				if (speccodesV == null)
					speccodesV = new Vector(1, 1);
				scodes = null;
			} catch (Exception gscodes) {
				gscodes.printStackTrace();
			}

			int teamI = 0;
			int numteamsI = availTeamsV.size();
			isSped issped = new isSped(asofDateD, dlink.getConnection(), sidnolistS);

			// Turns the two request flags into the distributer's options: sped-only wins when set;
			// otherwise leaving sped out asks for non-sped students only; with sped included both
			// options stay false and all students are grouped.
			boolean pnonSpedOnlyBool = false;
			boolean pspedonlyBool = false;
			if (spedonlyBool)
				pspedonlyBool = true;
			else if ((!includeSpedBool) && !spedonlyBool)
				pnonSpedOnlyBool = true;

			// groups stays null when the distributer returns no rows, and each getGroup call below
			// is then handed null inside its own try.
			Vector[] groups = null;
			StudentEthnicGenderGPADistributer seg = new StudentEthnicGenderGPADistributer();
			PamsData sPD = seg.getSEG(dlink, districtS, schoolS, yearS, asofDateD, " by stlname, stfname", numteamsI, true, issped, pnonSpedOnlyBool, pspedonlyBool, sidnolistS, gdlistS);
			try {
				if (sPD != null) {
					if (sPD.getRowCount() > 0) {
						Vector stV = sPD.get_ROWS();
						groups = (Vector[]) stV.elementAt(0);
					}
				}
			} catch (Exception ggrps) {
				ggrps.printStackTrace();
			}

			Vector group = null;
			for (int i = 0; i < numteamsI; i++) {
				// for each group update the students one by one
				try {
					group = seg.getGroup(i, groups);

					// Each group is rebuilt to hold only students whose sidno occurs in the
					// sidnolist text from the request.
					Vector rgroupV = (Vector) group.clone(); // keep only the
																// selected
																// students
					Vector newgroupV = new Vector(1, 1);
					for (int gI = 0; gI < rgroupV.size(); gI++) {
						stStudentRecord rec = (stStudentRecord) rgroupV.get(gI);
						String stusidnoS = StringUtil.scrub(rec.getSidno());
						if (sidnolistS.contains(stusidnoS)) {
							newgroupV.addElement(rec);
						}
					}
					group.removeAllElements();
					group = (Vector) newgroupV.clone();

					int j;
					int size3 = group.size();

					String stuteamS = "";
					String team = StringUtil.scrub((String) availTeamsV.get(i));

					for (j = 0; j < size3; j++) {
						stStudentRecord rec = (stStudentRecord) group.get(j);
						String tsidnoS = StringUtil.scrub(rec.getSidno());

						if (!overwriteBool) {
							stuteamS = StringUtil.scrub(rec.getTeam());
							if (stuteamS.equals("")) {
								PamsData uPD = updateTeamBySidno(dlink, asofDateD, team, yearS, districtS, schoolS, tsidnoS);
								// A null or empty result from updateTeamBySidno means success, so
								// only those students are counted.
								if ((uPD == null) || (uPD.getRowCount() < 1))
									stusupdatedI++;

							}
						} else {
							PamsData uPD = updateTeamBySidno(dlink, asofDateD, team, yearS, districtS, schoolS, tsidnoS);
							if ((uPD == null) || (uPD.getRowCount() < 1))
								stusupdatedI++;
						}
					}

				} catch (Exception upstuteamautocap) {
					upstuteamautocap.printStackTrace();
				}

			}
			issped = null;

		} catch (Exception alter) {
			alter.printStackTrace();
			dataV.addElement("");
			dataV.addElement(alter.getMessage() + "...Problem assigning the teams by " + "capability.");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
		if (stusupdatedI < 1) {
			dataV.addElement("");
			dataV.addElement("No students were assigned a team by capability scheduling.");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
		return pd;

	}

	/**
	 * Assigns teams by GPA ranges. stuinfoHM maps each sidno to a Vector whose item 0 is the
	 * current team and item 1 the GPA text; gpaValuesHM maps each team name to a Vector of lower
	 * and upper bounds. Entries with fewer than two items, students already on a team when
	 * overwriteBool is false, and GPAs in no range are skipped. Unlike the other auto methods, the
	 * first failed update ends the run and returns its error row. An empty result means at least
	 * one student was assigned.
	 */
	public PamsData autoSchedGPA(HashMap inHM, PCLDataLink dlink) throws Exception {
		PamsData pd = new PamsData();
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		int stusupdatedI = 0;
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");
		try {

			boolean overwriteBool = Boolean.parseBoolean((String) inHM.get("overwriteBool"));
			Map stuinfoHM = (Map) inHM.get("stuinfoHM");
			if (stuinfoHM == null || stuinfoHM.isEmpty()) {
				dataV.addElement("");
				dataV.addElement("The students are no longer available to schedule.");
				dataV.addElement("");
				return new PamsData(headV, dataV);
			}
			HashMap gpaValuesHM = (HashMap) inHM.get("gpaValuesHM");
			if (gpaValuesHM == null)
				gpaValuesHM = new HashMap();
			if (gpaValuesHM == null || gpaValuesHM.isEmpty()) {
				dataV.addElement("");
				dataV.addElement("The gpa range values are no longer available for scheduling.");
				dataV.addElement("");
				return new PamsData(headV, dataV);
			}
			String yearS = StringUtil.scrub((String) inHM.get("year"));
			String districtS = StringUtil.scrub((String) inHM.get("district"));
			String schoolS = StringUtil.scrub((String) inHM.get("school"));
			Date asofDateD = (Date) inHM.get("asofdate");
			String sidno, team;

			Iterator sIT = stuinfoHM.keySet().iterator();
			while (sIT.hasNext()) {
				try {
					sidno = StringUtil.scrub(sIT.next().toString());
					if (sidno.equals(""))
						continue;
					Vector sV = (Vector) stuinfoHM.get(sidno);
					if (sV == null) {
						sV = new Vector(1, 1);
					}
					if (sV.size() < 2) {
						continue;
					}
					String stuteamS = StringUtil.scrub((sV.elementAt(0)).toString());
					String gpa = (sV.elementAt(1)).toString();
					gpa = (gpa == null) ? "" : gpa.trim();
					// This reduces to skipping a student who already has a team while
					// overwriteBool is false.
					if (!overwriteBool && (overwriteBool || !stuteamS.equals(""))) {
						continue;
					}
					team = getTeamForGPA(gpaValuesHM, gpa);

					if (team == null || team.trim().length() == 0) {
						continue;
					}

					PamsData uPD = updateTeamBySidno(dlink, asofDateD, team, yearS, districtS, schoolS, sidno);
					if ((uPD != null) && (uPD.getRowCount() > 0))
						return uPD;
					stusupdatedI++;

				} catch (Exception assigntorows) {
					assigntorows.printStackTrace();
				}
			}

		} catch (Exception alter) {
			alter.printStackTrace();
			dataV.addElement("");
			dataV.addElement(alter.getMessage() + "...Problem assigning the teams by gpa.");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
		if (stusupdatedI < 1) {
			dataV.addElement("");
			dataV.addElement("No students were assigned a team by gpa scheduling.");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}
		return pd;
	}

	/**
	 * Returns the first team key whose inclusive range holds the GPA: with ranges A 0 to 2.0 and B
	 * 2.01 to 4.0, a GPA of 3.1 gives B and 2.0 gives A. A null, empty or non-numeric GPA returns
	 * null, as does a GPA in no range or in a gap such as 2.005. Keys whose bounds do not parse
	 * are ignored. HashMap iteration order is not defined, so with overlapping ranges the chosen
	 * team can be any of the matches.
	 */
	public String getTeamForGPA(HashMap map, String gpa) throws Exception {
		Float fGpa = null;
		String team = null;
		Vector uplowV = null;
		try {
			if (gpa == null || gpa.equals(""))
				return team;
			fGpa = new Float(gpa);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return team;
		}
		Iterator it = map.keySet().iterator();
		for (; it.hasNext();) {
			String key = (String) it.next();

			uplowV = (Vector) map.get(key);
			Float lower = null, upper = null;
			try {
				lower = new Float(StringUtil.scrub(uplowV.elementAt(0).toString()));
				upper = new Float(StringUtil.scrub(uplowV.elementAt(1).toString()));
			} catch (Exception e) {
				continue;
			}
			if (fGpa.compareTo(lower) < 0 || fGpa.compareTo(upper) > 0) {
				continue;
			} else {
				team = key;
				break;
			}

		}
		return team;

	}

	/**
	 * Reports whether any of the student's SPEC codes, read through isInCodeStore as a
	 * comma-separated list, is one of the codes in spedcodesV: codes A,B with B in the vector give
	 * true. An empty code list, no match or any exception gives false. Split items are not
	 * trimmed, so a space after a comma becomes part of the code.
	 */
	public boolean isSpedStudent2(String sid, PCLDataLink dlink, String district, String year, String school, Vector spedcodesV, Date asofDateD) {

		try {

			isInCodeStore inSpec = new isInCodeStore(asofDateD, false, dlink.getConnection(), district, "SPEC", sid, "");
			String specCodes = inSpec.getCode(sid);
			if (specCodes.equals(""))
				return false;
			String[] specList = specCodes.split(",");
			for (int i = 0; i < specList.length; i++) {
				for (int j = 0; j < spedcodesV.size(); j++) {
					if (spedcodesV.contains(specList[i])) {
						return true;
					}
				}
			}

			return false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the team onto every stu0001 row of the year, district and school with this sidno,
	 * limited to students with no leave date or one after the as-of date when a date is given.
	 * Matching no row is not an error. A failure returns the error row, whose message names the
	 * alternating sequence whichever caller used it; success returns an empty PamsData, so callers
	 * treat any row as a failure.
	 */
	public PamsData updateTeamBySidno(PCLDataLink dlink, Date asofDateD, String newteamS, String yearS, String districtS, String schoolS, String sidnoS) throws Exception {
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		headV.addElement("filler");
		headV.addElement("permerr");
		headV.addElement("newperm");

		try {
			String upstmtS = "update stu0001 set stteam=? where styear=? and stdistrict=? and stschool=? and stsidno=? ";
			if (asofDateD != null)
				upstmtS = upstmtS + "and (stldate is null or stldate>to_date(?,'yyyy-MM-dd')) ";

			PreparedStatement tPS = dlink.prepareStatement(upstmtS);
			tPS.setString(1, StringUtil.scrub(newteamS));
			tPS.setString(2, StringUtil.scrub(yearS));
			tPS.setString(3, StringUtil.scrub(districtS));
			tPS.setString(4, StringUtil.scrub(schoolS));
			tPS.setString(5, StringUtil.scrub(sidnoS));
			if (asofDateD != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				tPS.setString(6, sdf.format(asofDateD));
			}

			tPS.executeUpdate();
		} catch (Exception upsteam) {
			upsteam.printStackTrace();
			dataV.addElement("");
			dataV.addElement(upsteam.getMessage() + "...Problem updating a student's team by " + "alternating sequence.  All students may not have been updated");
			dataV.addElement("");
			return new PamsData(headV, dataV);
		}

		return new PamsData();
	}

	/**
	 * Returns one row of two Booleans: isSpedStudent from isSped and the SPEC code test from
	 * isSpedStudent2. A student flagged by isSped who is also gifted and talented gets both set to
	 * false. A null isSped or empty code list is replaced locally for this call only, so passing
	 * null costs a new isSped each time. Callers read the two values through toString and
	 * parseBoolean.
	 */
	public PamsData testForSped(isSped issped, Date asofDateD, PCLDataLink dlink, String sidnoS, String yearS, String districtS, String schoolS, Vector speccodesV) throws Exception {
		PamsData pd = new PamsData();

		boolean isSpedBool = false, isSped2Bool = false;
		try {

			if (issped == null) {
				issped = new isSped(asofDateD, dlink.getConnection());
			}

			if ((speccodesV == null) || (speccodesV.isEmpty())) {
				seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
				speccodesV = scodes.getCodes();
				if (speccodesV == null)
					speccodesV = new Vector(1, 1);
				scodes = null;
			}

			isSpedBool = false;
			isSped2Bool = false;
			try {
				isSpedBool = issped.isSpedStudent(sidnoS);
			} catch (Exception gsped) {
				gsped.printStackTrace();
			}

			try {
				isSped2Bool = isSpedStudent2(sidnoS, dlink, districtS, yearS, schoolS, speccodesV, asofDateD);
			} catch (Exception tsped) {
				tsped.printStackTrace();
			}

			if ((isSpedBool) && (issped.isGiftedTalented(sidnoS))) {
				isSpedBool = false;
				isSped2Bool = false;
			}

		} catch (Exception tsped) {
			tsped.printStackTrace();
		}

		Vector hV = new Vector(1, 1);
		hV.addElement("spedbool");
		hV.addElement("spedbool");
		pd.set_HEADER((Vector) hV.clone());
		hV = null;

		Vector isspedV = new Vector(1, 1);
		isspedV.addElement(isSpedBool);
		isspedV.addElement(isSped2Bool);
		pd.addRow((Vector) isspedV.clone());
		isspedV = null;
		return pd;
	}

	/**
	 * Decides whether a course passes the selected course groups and returns that answer as text
	 * together with the group cache. With no selected groups every course passes and the cache is
	 * returned as given. Otherwise an empty cache is filled once with keys of course, two-digit
	 * grade and school for courses in the selected groups whose cocomm has no O, from the listed
	 * schools, school 700 or no school. A course passes when its key with school 700 or with its
	 * own school is present.
	 */
	private PamsData testCourseForTGroup(String schnumS, String courseS, String gdS, String districtS, Vector selgroupsV, Vector allgroupsV, String schlistS, PCLDataLink dlink, scSeatCountAuditLogic slog) {
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headV.addElement("crsingroup");
		headV.addElement("allgroupsVector");
		boolean grpokBool = true;
		try {

			if ((selgroupsV == null) || (selgroupsV.size() < 1)) {
				dataV.addElement("true");
				dataV.addElement(allgroupsV);
				return new PamsData(headV, dataV);
			}

			if ((allgroupsV == null) || (allgroupsV.isEmpty())) {
				if (allgroupsV == null)
					allgroupsV = new Vector(1, 1);
				String grpslistS = slog.buildGroupListFromVector(selgroupsV);

				// codistrict may also be empty or null, so courses with no district are included
				// alongside the requested district.
				String selS = "select distinct coschool,cocorlocal,cogdfrom,cogroup " + "from courses " + "where (cocomm not like '%O%' or cocomm is null) " + "and (codistrict=? or codistrict = '' or codistrict is null) " + "and (coschool in (" + schlistS + ") " + "or coschool='700' or " + "coschool is null or coschool='') ";

				if (!grpslistS.equals(""))
					selS = selS + " and cogroup in (" + grpslistS + ") ";

				PreparedStatement ps = dlink.prepareStatement(selS, false);
				ps.setString(1, districtS);

				ResultSet rs = ps.executeQuery();
				String cschS = "", crsnameS = "", cgdS = "";
				if ((rs != null) && (rs.first())) {
					do {
						cschS = rs.getString("coschool");
						crsnameS = rs.getString("cocorlocal");
						cgdS = rs.getString("cogdfrom");

						cschS = (cschS == null) ? "" : cschS.trim();
						crsnameS = (crsnameS == null) ? "" : crsnameS.trim();
						cgdS = (cgdS == null) ? "" : cgdS.trim();
						if (cgdS.equals(""))
							continue;

						// Only one zero is added, which covers one-digit grades: 9 becomes 09;
						// courses with no cogdfrom were already skipped.
						if (cgdS.length() < 2)
							cgdS = "0" + cgdS;

						if (!allgroupsV.contains(crsnameS + cgdS + cschS))
							allgroupsV.addElement(crsnameS + cgdS + cschS);

					} while (rs.next());
				}
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ps.close();
					ps = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (!gdS.equals("")) {
				if (gdS.length() < 2)
					gdS = "0" + gdS;
			}

			// For example, course ENG1 in grade 09 at school 101 passes if ENG109700 or ENG109101
			// is in the cache; for school 700 itself only the first key counts.
			if (!allgroupsV.contains(courseS + gdS + "700")) {

				if (!schnumS.equals("700")) {
					if (!allgroupsV.contains(courseS + gdS + schnumS))
						grpokBool = false;
				} else
					grpokBool = false;
			}

		} catch (Exception testgrp) {
			testgrp.printStackTrace();
		}

		dataV.addElement(String.valueOf(grpokBool));
		dataV.addElement(allgroupsV);
		return new PamsData(headV, dataV);
	}

	/**
	 * Returns a new array on each call, in the same order as the slot constants of getGPA, so the
	 * index from getTypeIndexFromString reads the matching GPA slot.
	 */
	public static String[] getgpaTypesString() {
		final String[] typeString = { "P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "S1", "S2", "S3", "S4", "FIN", "CUMULATIVE", "FALL", "SPRING", "F1", "F2", "F3", "F4", "E1", "E2", "E3", "E4" };

		return typeString;
	}

	/**
	 * Longest team name kept by addNewTeam and updateTeamName; longer names are cut to this
	 * length.
	 */
	public int getMaxTeamLen() {
		return 48;
	}

}
