package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The <code>grOneStudentsGradesAndGPA</code> class loads the grades of one
 * student in a section into an array indexed by grading period, and fetches
 * the student's GPA values from the STUGPA table.
 */
public class grOneStudentsGradesAndGPA {

	private String district, school, year;

	private PreparedStatement gradesPS;

	private PCLDataLink dLink;

	public final int P1 = 0;
	public final int P2 = 1;
	public final int P3 = 2;
	public final int P4 = 3;
	public final int P5 = 4;
	public final int P6 = 5;
	public final int P7 = 6;
	public final int P8 = 7;
	public final int S1 = 8;
	public final int S2 = 9;
	public final int S3 = 10;
	public final int S4 = 11;
	public final int FIN = 12;
	public final int CUMULTAIVE = 13;
	public final int FALL = 14;
	public final int SPRING = 15;
	public final int F1 = 16;
	public final int F2 = 17;
	public final int F3 = 18;
	public final int F4 = 19;
	public final int E1 = 20;
	public final int E2 = 21;
	public final int E3 = 22;
	public final int E4 = 23;

	private HashMap gradeManagerMap = new HashMap();

	/**
	 * The secAdd parameter is not used.
	 */
	public grOneStudentsGradesAndGPA(Connection con, String district, String school, String year, secAdd sa)
			throws SQLException {
		this.district = district;
		this.school = school;
		this.year = year;
		dLink = new PCLDataLink(con);
		// init prepares gradesPS once; getGrades rebinds all five parameters before each use.
		init();
	}

	private String getSchedType() throws SQLException {
		// determine the schedule type
		PreparedStatement ps = dLink.prepareStatement("select swgpschedtype from switches where swdistrict = ? and "
				+ "swschool = ? and swyear = ? and swrectype ='03'", false);
		ps.setString(1, this.district);
		ps.setString(2, this.school);
		ps.setString(3, this.year);

		ResultSet rs = ps.executeQuery();
		rs.beforeFirst();

		// Stays "" when no switch record matches; when several match, the last row wins.
		String type = "";
		while (rs.next()) {
			type = rs.getString("swgpschedtype");
		}

		rs.close();
		return type;
	}

	private void init() throws SQLException {
		gradesPS = dLink.prepareStatement("select recnum, grrectype, grgpny, grtotgp, grmark from grades where "
				+ "grdistrict = ? and grschool = ? and grschyear = ? and grsidno = ? and " + "grsection = ? ", false);
	}

	/*
	 * Returns the report card switches for the given grade level, in the order
	 * swrcdispsem, swrcdispfin, swrcgpatype, swrcsemestergpa, swrcfinalgpa.
	 * The GPA type (index 2) tells whether the school is AB, NB, AL or NL.
	 */
	private String[] initGradeDisplay(String grade) {

		// default values used when no switch record matches
		String[] gradeDisplay = { "B", "Y", "Y", "N", "Y" };

		try {
			/*
			 * Select the report card switches whose grade range (swrcgdfrom - swrcgdthru)
			 * contains the given grade.
			 */
			PreparedStatement ps = dLink.prepareStatement(
					"SELECT swrcdispsem,swrcdispfin,swrcgpatype,swrcsemestergpa,swrcfinalgpa FROM "
							+ "SWITCHES WHERE swrectype = '04' AND swyear = ? AND swschool = ? " + "AND swdistrict = ? "
							+ "AND to_number(swrcgdfrom,'00') <= to_number(?, '00') "
							+ "AND to_number(swrcgdthru,'00') >= to_number(?, '00') ",
					false);
			ps.setString(1, this.year);
			ps.setString(2, this.school);
			ps.setString(3, this.district);
			ps.setString(4, grade);
			ps.setString(5, grade);

			// execute the query to select detailed swrcXXXX values from switches
			ResultSet rs = ps.executeQuery();

			rs.last();

			// if any were returned
			if (rs.last()) {

				// store the values in an array for later access
				// columns are found in order of select statement
				for (int i = 0; i < 5; i++) {
					// Null columns become "", so the equals checks in getGPA never see null.
					gradeDisplay[i] = rs.getString(i + 1);
					gradeDisplay[i] = gradeDisplay[i] != null ? gradeDisplay[i].trim() : "";
				}
			}

			rs.close();
			rs = null;

		} catch (SQLException e) {
			// print the message to the screen
			System.out.println("GradeDisplay " + e.getMessage());
		}

		return gradeDisplay;
	}

	/*
	 * This method receives a students ID number (sidno) and Grade Level (grade).
	 * The grade is passed to initGradeDisplay, which tells which GPA type
	 * (Alpha/Numeric) and which semester and final GPA columns are read.
	 * 
	 * GPA values are retrieved from the STUGPA table and stored in the array.
	 * 
	 * Any GPA value which comes out as 0 will be changed to 10 spaces, all values
	 * are rounded and cut to three digits following the decimal point.
	 */
	public String[] getGPA(String sidno, String grade) {
		// formatter for GPA display
		DecimalFormat dFormat = new DecimalFormat("0.0000");
		// array of grade values that tells how to display the grades
		String[] gradeDisplay = initGradeDisplay(grade);
		// create an array of all possible GPAs
		String[] gpaArray = new String[25];

		try {
			/*
			 * Create a Prepared Statement and select all values needed from STUGPA and place
			 * them into gpaRS
			 */
			PreparedStatement gpaPS = dLink.prepareStatement(
					"SELECT * FROM stugpa WHERE gpyear = ? AND gpdistrict = ? " + "AND gpschool = ? AND gpsidno = ? ",
					false);
			gpaPS.setString(1, this.year);
			gpaPS.setString(2, this.district);
			gpaPS.setString(3, this.school);
			gpaPS.setString(4, sidno);
			ResultSet gpaRS = gpaPS.executeQuery();
			gpaRS.last();

			// If there were any values returned from the table
			if (gpaRS.last()) {
				/*
				 * Check the GPA type to determine which GPA columns we will be
				 * retrieving. Check for all possible values (AB,NB,AL,NL).
				 */
				if (gradeDisplay[2].equals("AB")) {
					// Period wise
					gpaArray[P1] = gpaRS.getString("gpgpaalpp1");
					gpaArray[P2] = gpaRS.getString("gpgpaalpp2");
					gpaArray[P3] = gpaRS.getString("gpgpaalpp3");
					gpaArray[P4] = gpaRS.getString("gpgpaalpp4");
					gpaArray[P5] = gpaRS.getString("gpgpaalpp5");
					gpaArray[P6] = gpaRS.getString("gpgpaalpp6");
					gpaArray[P7] = gpaRS.getString("gpgpaalpp7");
					gpaArray[P8] = gpaRS.getString("gpgpaalpp8");

					// Semester wise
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

					// Cumulative and final-wise
					if (gradeDisplay[4].trim().equals("D")) {
						gpaArray[FALL] = gpaRS.getString("gpgpaalpf1d");
						gpaArray[SPRING] = gpaRS.getString("gpgpaalpf2d");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaalpcd");
					} else if (gradeDisplay[4].equals("S")) {
						gpaArray[FALL] = gpaRS.getString("gpgpaalpf1s");
						gpaArray[SPRING] = gpaRS.getString("gpgpaalpf2s");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaalpcs");
					} else {
						gpaArray[FALL] = gpaRS.getString("gpgpaalpf1f");
						gpaArray[SPRING] = gpaRS.getString("gpgpaalpf2f");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaalpcf");
					}

				} else if (gradeDisplay[2].equals("NB")) {
					// Period wise
					gpaArray[P1] = gpaRS.getString("gpgpanump1");
					gpaArray[P2] = gpaRS.getString("gpgpanump2");
					gpaArray[P3] = gpaRS.getString("gpgpanump3");
					gpaArray[P4] = gpaRS.getString("gpgpanump4");
					gpaArray[P5] = gpaRS.getString("gpgpanump5");
					gpaArray[P6] = gpaRS.getString("gpgpanump6");
					gpaArray[P7] = gpaRS.getString("gpgpanump7");
					gpaArray[P8] = gpaRS.getString("gpgpanump8");

					// Semester wise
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

					// Cumulative and final-wise
					if (gradeDisplay[4].equals("D")) {
						gpaArray[FALL] = gpaRS.getString("gpgpanumf1d");
						gpaArray[SPRING] = gpaRS.getString("gpgpanumf2d");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpanumcd");
					} else if (gradeDisplay[4].equals("S")) {
						gpaArray[FALL] = gpaRS.getString("gpgpanumf1s");
						gpaArray[SPRING] = gpaRS.getString("gpgpanumf2s");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpanumcs");
					} else {
						gpaArray[FALL] = gpaRS.getString("gpgpanumf1f");
						gpaArray[SPRING] = gpaRS.getString("gpgpanumf2f");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpanumcf");
					}

				} else if (gradeDisplay[2].equals("AL")) {
					// Period wise
					gpaArray[P1] = gpaRS.getString("gpgpaadjalpp1");
					gpaArray[P2] = gpaRS.getString("gpgpaadjalpp2");
					gpaArray[P3] = gpaRS.getString("gpgpaadjalpp3");
					gpaArray[P4] = gpaRS.getString("gpgpaadjalpp4");
					gpaArray[P5] = gpaRS.getString("gpgpaadjalpp5");
					gpaArray[P6] = gpaRS.getString("gpgpaadjalpp6");
					gpaArray[P7] = gpaRS.getString("gpgpaadjalpp7");
					gpaArray[P8] = gpaRS.getString("gpgpaadjalpp8");

					// Semester wise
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

					// Cumulative and final-wise
					if (gradeDisplay[4].equals("D")) {
						gpaArray[FALL] = gpaRS.getString("gpgpaadjalpf1d");
						gpaArray[SPRING] = gpaRS.getString("gpgpaadjalpf2d");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjalpcd");
					} else if (gradeDisplay[4].equals("S")) {
						gpaArray[FALL] = gpaRS.getString("gpgpaadjalpf1s");
						gpaArray[SPRING] = gpaRS.getString("gpgpaadjalpf2s");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjalpcs");
					} else {
						gpaArray[FALL] = gpaRS.getString("gpgpaadjalpf1f");
						gpaArray[SPRING] = gpaRS.getString("gpgpaadjalpf2f");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjalpcf");
					}

				} else if (gradeDisplay[2].equals("NL")) {
					gpaArray[P1] = gpaRS.getString("gpgpaadjnump1");
					gpaArray[P2] = gpaRS.getString("gpgpaadjnump2");
					gpaArray[P3] = gpaRS.getString("gpgpaadjnump3");
					gpaArray[P4] = gpaRS.getString("gpgpaadjnump4");
					gpaArray[P5] = gpaRS.getString("gpgpaadjnump5");
					gpaArray[P6] = gpaRS.getString("gpgpaadjnump6");
					gpaArray[P7] = gpaRS.getString("gpgpaadjnump7");
					gpaArray[P8] = gpaRS.getString("gpgpaadjnump8");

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

					if (gradeDisplay[4].equals("D")) {
						gpaArray[FALL] = gpaRS.getString("gpgpaadjnumf1d");
						gpaArray[SPRING] = gpaRS.getString("gpgpaadjnumf2d");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjnumcd");
					} else if (gradeDisplay[4].equals("S")) {
						gpaArray[FALL] = gpaRS.getString("gpgpaadjnumf1s");
						gpaArray[SPRING] = gpaRS.getString("gpgpaadjnumf2s");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjnumcs");
					} else {
						gpaArray[FALL] = gpaRS.getString("gpgpaadjnumf1f");
						gpaArray[SPRING] = gpaRS.getString("gpgpaadjnumf2f");
						gpaArray[CUMULTAIVE] = gpaRS.getString("gpgpaadjnumcf");
					}
				}
			}

			gpaRS.close();
			gpaRS = null;
		} catch (SQLException gpaException) {
			// On failure the GPAs read so far are kept, and the loop below blanks the rest.
			gpaException.printStackTrace();
		}

		// round GPA strings and cut them to three digits following the decimal point
		for (int i = 0; i < gpaArray.length; i++) {
			// Unfilled slots and SQL nulls become "0", so the parse below never sees null.
			gpaArray[i] = gpaArray[i] != null ? gpaArray[i].trim() : "0";

			float gpa;
			try {
				gpa = Float.parseFloat(gpaArray[i]);
			} catch (NumberFormatException nfe) {
				gpaArray[i] = "0";
				gpa = 0.0f;
			}
			gpa += .0005f;

			gpaArray[i] = dFormat.format(gpa);

			// The "0.0000" pattern gives four decimals, so this cut drops the fourth. Because
			// .0005 was added first, the result is rounded half up to three places: "3.4567"
			// becomes 3.4572, then "3.4572", then "3.457".
			if (gpaArray[i].length() > gpaArray[i].indexOf(".") + 4)
				gpaArray[i] = gpaArray[i].substring(0, gpaArray[i].indexOf(".") + 4);

			// if there was no gpa result do not show anything
			if (gpaArray[i].equals("0.000")) {
				gpaArray[i] = "          ";
			}

		}

		// return populated string array of GPAs
		return gpaArray;

	}

	/**
	 * Loads the grades of one student in a section into an array indexed by
	 * grading period. Each entry holds the mark, the total points and the record
	 * number. The filter arguments do not remove any entries.
	 */
	public String[][] getGrades(String sidno, String section, String schedType, String filter, boolean alphaFilter,
			secAdd sa) {
		return getGrades(sidno, section, schedType, filter, alphaFilter, sa, false);
	}

	public String[][] getGrades(String sidno, String section, String schedType, String filter, boolean alphaFilter,
			secAdd sa, boolean thisCampusOnly) {
		// Twenty rows, one per index from P1 (0) through F4 (19). Each row is {mark, totgp,
		// recnum} and stays {"","",""} for a period with no record.
		String[][] gradesArray = { { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
				{ "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
				{ "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
				{ "", "", "" }, { "", "", "" }, { "", "", "" } };

		ResultSet rs = null;

		try {
			// The prepared gradesPS also filters by school. The other branch reads the student's
			// grades for this section from every school in the district.
			if (thisCampusOnly) {
				gradesPS.setString(1, district);
				gradesPS.setString(2, school);
				gradesPS.setString(3, year);
				gradesPS.setString(4, sidno);
				gradesPS.setString(5, section);

				rs = gradesPS.executeQuery();
			} else {

				PreparedStatement ps = dLink
						.prepareStatement(
								"SELECT recnum, grrectype, grgpny, grtotgp, grmark FROM grades WHERE "
										+ "grdistrict = ? AND grschyear = ? AND grsidno = ? and grsection = ? ",
								false);

				ps.setString(1, this.district);
				ps.setString(2, this.year);
				ps.setString(3, sidno);
				ps.setString(4, section);

				rs = ps.executeQuery();
			}
			rs.beforeFirst();

			// start loading the rs
			while (rs.next()) {
				// get the values
				String recnum = rs.getString("recnum");
				recnum = recnum == null ? "" : recnum.trim();

				String type = rs.getString("grrectype");
				type = type == null ? "" : type.trim(); // P,S,F

				String gpny = rs.getString("grgpny"); // used to determine which element in the array to store the
																							// grade into
				gpny = gpny == null ? "" : gpny.trim();

				String totgp = rs.getString("grtotgp");
				totgp = totgp == null ? "" : totgp.trim();

				String mark = rs.getString("grmark"); // This is the grade
				mark = mark == null ? "" : mark.trim();

				// The schedule type used for indexing comes from the section's GradeManager, not
				// from the schedType argument. sa must be non-null once any row exists; otherwise
				// the exception is caught and the partly filled array is returned.
				GradeManager gradeManager = getGradeManager(dLink.getConnection(), section, sa.getUserName(),
						"grOneStudentsGradesAndGPA", "");

				// When two records map to the same index, the later row in the result overwrites
				// the earlier one.
				String[] rec = processGradeRec(gradesArray, gradeManager.getScheduleType(), type, gpny, mark, totgp,
						recnum);

				if (rec == null)
					continue;

				String grade = "";

				// get the string to filter
				if (alphaFilter)
					grade = rec[0];
				else
					grade = rec[1];

				if (grade != null && !grade.equals("")) {
					recnum = null;
					type = null;
					gpny = null;
					totgp = null;
					mark = null;
					grade = null;
				}
			}

			rs.close();
			rs = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gradesArray;
	}

	public String[][] getGrades(String sidno, String section, String schedType) {
		String[][] gradesArray = { { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
				{ "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
				{ "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" }, { "", "", "" },
				{ "", "", "" }, { "", "", "" }, { "", "", "" } };

		// Elements in the array are accessed by their grading period index.

		try {

			// This local statement shadows the gradesPS field, and the schedule type here comes
			// from the caller.
			PreparedStatement gradesPS = dLink.prepareStatement("select recnum, grrectype, grgpny, grtotgp, grmark from grades where "
							+ "grdistrict = ? and grschool = ? and grschyear = ? and grsidno = ? and " +
					"grsection = ? ", false);

			gradesPS.setString(1, this.district);
			gradesPS.setString(2, this.school);
			gradesPS.setString(3, this.year);
			gradesPS.setString(4, sidno);
			gradesPS.setString(5, section);

			ResultSet rs = gradesPS.executeQuery();

			rs.beforeFirst();

			// start loading the rs
			while (rs.next()) {
				// get the values
				String recnum = rs.getString("recnum");
				recnum = recnum == null ? "" : recnum.trim(); 

				String type = rs.getString("grrectype");
				type = type == null ? "" : type.trim(); 

				String gpny = rs.getString("grgpny"); // used to determine which element in the array to store the
																							// grade into
				gpny = gpny == null ? "" : gpny.trim();

				String totgp = rs.getString("grtotgp");
				totgp = totgp == null ? "" : totgp.trim();

				String mark = rs.getString("grmark"); // This is the grade
				mark = mark == null ? "" : mark.trim();

				processGradeRec(gradesArray, schedType, type, gpny, mark, totgp, recnum);

			}

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return gradesArray;
	}

	/**
	 * Cached by district|school|year|section. The first three are fixed per instance, so this
	 * keeps one GradeManager per section, holding the connection and user of the call that created
	 * it.
	 */
	private GradeManager getGradeManager(Connection con, String section, String user, String title, String version) {
		GradeManager gradeManager = (GradeManager) gradeManagerMap
				.get(this.district + "|" + this.school + "|" + this.year
						+ "|" + section);

		if (gradeManager == null) {
			gradeManager = getGradeManagerMap(con, section, user, title, version);

		}

		return gradeManager;
	}

	private GradeManager getGradeManagerMap(Connection con, String section, String user, String title,
			String version) {
		GradeManager gradeManager = new GradeManager(con, this.district, this.school, this.year,
				user, title, version); 

		gradeManager.setSection(section);

		gradeManagerMap.put(this.district + "|" + this.school + "|" +
				this.year + "|" + section, gradeManager);

		return gradeManager;
	}

	private String[] processGradeRec(String[][] gradesArray, String schedType, String type, String gpny, String mark,
			String totgp, String recnum) {

		// If this stays -1 (a P record with an unmapped gpny or schedule type), the store below
		// throws and the record is skipped with null.
		int index = -1; // used to determine which spot of the array to store the values in

		try {
			// "P" is processed as a Period, "S" as a Semester, "F" as a Final;
			// any other type is skipped
			if (type.equals("P")) {
				index = convertGPNYToIndexPType(schedType, gpny);
			} else if (type.equals("S")) {
				index = convertGPNYToIndexSType(schedType, gpny);
			} else if (type.equals("F")) {
				index = convertGPNYToIndexFType(schedType, gpny);
			} else {
				return null;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// An index outside 0 to 19 throws here. The exception is caught, the record number is
			// printed and null is returned, leaving the array unchanged.
			gradesArray[index] = new String[] { mark, totgp, recnum };
			return gradesArray[index];

		} catch (Exception e) {
			System.out.println("<------------recnum: " + recnum + " ------------------>");
			System.out.println("Exception is " + e.getMessage());
			return null;

		}
	}

	// value - the value to compare
	// grade - the value to get from the database (grade)
	@SuppressWarnings("unused")
	private boolean gradeAboveCriterion(String value, String grade, boolean alphaFilter, secAdd sa) {
		boolean isAbove = true;

		if (alphaFilter) {
			System.out.println(grade.toUpperCase().trim() + "  compareTo = "
					+ grade.toUpperCase().trim().compareTo(value.toUpperCase().trim()));

			// True when the grade sorts before the criterion, ignoring case. For example, "A"
			// against "B" is true, so earlier letters count as above.
			isAbove = grade.toUpperCase().trim().compareTo(value.toUpperCase().trim()) < 0;
		} else {
			try {
				// If either value is not an integer, the failure is logged and isAbove stays true.
				isAbove = Integer.parseInt(grade.trim()) > Integer.parseInt(value.trim());
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "grOneStudentsGradesAndGPA", "",
						e.getStackTrace());
			}
		}

		return isAbove;
	}

	private int convertGPNYToIndexSType(String schedType, String gpny) throws Exception {
		// Unmatched gpny values and schedule types are not rejected; such semester grades land in
		// S1.
		int index = S1;

		// For schedule types 4 and 8, gpny 1 to 4 map to S1 to S4, and gpny 6 also maps to S2.
		// Types 6 and 9 use gpny 3 for S1 and 6 for S2.
		if (schedType.equals("4") || schedType.equals("8")) {
			if (gpny.equals("1"))
				index = S1;
			else if (gpny.equals("2"))
				index = S2;
			else if (gpny.equals("3"))
				index = S3;
			else if (gpny.equals("4"))
				index = S4;
			else if (gpny.equals("6"))
				index = S2;
		}

		else if (schedType.equals("6") || schedType.equals("9")) {
			if (gpny.equals("3"))
				index = S1;
			else if (gpny.equals("6"))
				index = S2;
		}
		return index;
	}

	private int convertGPNYToIndexFType(String schedType, String gpny) throws Exception {
		// Every final record lands in F1 or F2. For schedule types 4 and 8, gpny 1 and 2 go to F1
		// and gpny 3 and 4 go to F2; anything else stays in F1. F3 and F4 are never chosen.
		int index = F1;

		if (schedType.equals("4") || schedType.equals("8")) {
			if (gpny.equals("1"))
				index = F1;
			else if (gpny.equals("2"))
				index = F1;
			else if (gpny.equals("3"))
				index = F2;
			else if (gpny.equals("4"))
				index = F2;
		}

		return index;
	}

	private int convertGPNYToIndexPType(String schedType, String gpny) throws Exception {
		int index = -1;

		if (schedType.equals("6") || schedType.equals("4") || schedType.equals("8")) {
			if (gpny.equals("1"))
				index = P1;
			else if (gpny.equals("2"))
				index = P2;
			else if (gpny.equals("3"))
				index = P3;
			else if (gpny.equals("4"))
				index = P4;
			else if (gpny.equals("5"))
				index = P5;
			else if (gpny.equals("6"))
				index = P6;
			else if (gpny.equals("7"))
				index = P7;
			else if (gpny.equals("8"))
				index = P8;
		} else if (schedType.equals("9")) {
			// Schedule type 9 maps only gpny 1, 2, 4 and 5. gpny 3 returns -1 like any other
			// unmatched value, so that record is skipped.
			if (gpny.equals("1"))
				index = P1;
			else if (gpny.equals("2"))
				index = P2;
			else if (gpny.equals("4"))
				index = P4;
			else if (gpny.equals("5"))
				index = P5;
		}

		return index;
	}
}
