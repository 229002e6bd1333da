package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class grStudentTestScores {

	private PCLDataLink dLink;
	private studentRecord student;
	private TestScores ts;
	private String EMPTY_STRING = "";
	private Vector scores = new Vector();
	private Vector grades = new Vector();
	private secAdd sa = new secAdd();
	/**
	 * Flat list of (course, year) pairs, two entries per clause appended by addCourseExclusion,
	 * kept in the same order as those clauses so bindCourseExclusions can bind them one to one.
	 */
	private Vector courseParams = new Vector();

	/**
	 * Appends one two-placeholder clause for a course/year pair, unless the pair is already
	 * listed, and records the pair as bind values. Only the fixed clause text enters the SQL; the
	 * values are bound later.
	 */
	private void addCourseExclusion(StringBuffer courses, String tCourse, String tYear) {
		// Steps by two because entries alternate course, year.
		for (int i = 0; i + 1 < courseParams.size(); i += 2) {
			if (tCourse.equals(courseParams.elementAt(i)) && tYear.equals(courseParams.elementAt(i + 1)))
				return;
		}
		courses.append("AND (GRCORLOCAL != ? AND GRSCHYEAR != ?) ");
		courseParams.addElement(tCourse);
		courseParams.addElement(tYear);
	}

	/**
	 * Binds every recorded pair in append order, starting at index. No placeholder may follow the
	 * exclusion clauses in the SQL, because nothing here reports the next free index.
	 */
	private void bindCourseExclusions(PreparedStatement pstmt, int index) throws SQLException {
		for (int i = 0; i < courseParams.size(); i++)
			pstmt.setString(index++, (String) courseParams.elementAt(i));
	}

	/**
	 * A SQLException or a null column yields an empty string.
	 */
	private String filterTooltipTags(ResultSet rs, String tooltip) {
		String value = "";
		try {
			value = formatData(rs.getString(tooltip), "");
		} catch (SQLException e) {
		}
		// replaceAll takes a regex, but these tags contain no regex metacharacters, so they match
		// literally and case-sensitively.
		if (!value.isEmpty()) {
			value = value.replaceAll("<NOBR>", "");
			value = value.replaceAll("</NOBR>", "");
			value = value.replaceAll("<em>", "");
			value = value.replaceAll("</em>", "");
			value = value.replaceAll("<b>", "");
			value = value.replaceAll("</b>", "");
			value = value.replaceAll("<br>", "/n");
			value = value.replaceAll("<p>", "/n/n");
		}
		return value;
	}

	/**
	 * Exact, case-sensitive match. An unknown code comes back unchanged, and a null value throws.
	 */
	private String parseSubjectiveCode(String value) {
		String atype = value;
		if (value.equals("EB"))
			atype = "Ecological Biology";
		else if (value.equals("MB"))
			atype = "Molecular Biology";
		else if (value.equals("CH"))
			atype = "Chemistry";
		else if (value.equals("CL"))
			atype = "Chinese with Listening";
		else if (value.equals("FL"))
			atype = "French with Listening";
		else if (value.equals("FR"))
			atype = "French";
		else if (value.equals("GL"))
			atype = "German with Listening";
		else if (value.equals("GM"))
			atype = "German";
		else if (value.equals("IT"))
			atype = "Italian";
		else if (value.equals("JL"))
			atype = "Japanese with Listening";
		else if (value.equals("KL"))
			atype = "Korean with Listening";
		else if (value.equals("LR"))
			atype = "Literature";
		else if (value.equals("LT"))
			atype = "Latin";
		else if (value.equals("M1"))
			atype = "Mathematics Level 1";
		else if (value.equals("M2"))
			atype = "Mathematics Level 2";
		else if (value.equals("MH"))
			atype = "Modern Hebrew";
		else if (value.equals("PH"))
			atype = "Physics";
		else if (value.equals("SL"))
			atype = "Spanish with Listening";
		else if (value.equals("SP"))
			atype = "Spanish";
		else if (value.equals("UH"))
			atype = "U.S. History";
		else if (value.equals("WH"))
			atype = "World History";
		return atype;
	}
	
	/**
	 * A, M, B and AB map to ADV, MAS, BAS and APP, the same spellings getCustomTestScores accepts
	 * as levels. An unknown value is returned unchanged.
	 */
	private String parseAcheivementType(String value) {
		String atype = value;
		if (value.equals("A"))
			atype="ADV";
		else if (value.equals("M"))
			atype="MAS";
		else if (value.equals("B"))
			atype="BAS";
		else if (value.equals("AB"))
			atype="APP";
		else if (value.equals("U"))
			atype="UNS";
		else if (value.equals("I"))
			atype="INC";
		else if (value.equals("F"))
			atype="FND";
		else if (value.equals("PF"))
			atype="PRE";
		else if (value.equals("ES"))
			atype="EXC";
		else if (value.equals("MS"))
			atype="STD";
		else if (value.equals("WS"))
			atype="WTS";
		return atype;
	}

	/**
	 * sub is used only when obj is null, so sub itself must be non-null.
	 */
	private String formatData(Object obj, Object sub) {
		return (obj != null) ? obj.toString().trim() : sub.toString().trim();
	}

	private void getGradeScores(int groupCode) {
		StringBuffer courses = new StringBuffer(" ");
		// Clears pairs left from an earlier call so bind positions match the fresh courses buffer.
		courseParams.removeAllElements();
		// Order matters: each query's SQL is built from the pairs gathered by the earlier ones, so
		// final marks are read first, then semester, then period.
		getFinalScores(groupCode, courses);
		getSemesterScores(groupCode, courses);
		getPeriodScores(groupCode, courses);
	}

	private void getFinalScores(int groupCode, StringBuffer courses) {
		String qString = "SELECT DISTINCT GRSCHYEAR, GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY "
				+ "FROM GRADES "
				+ "WHERE GRSIDNO = ? AND GRDISTRICT = ? AND GRRECTYPE = 'F' AND GRCORLOCAL IN "
				+ "(SELECT DISTINCT COCORLOCAL FROM COURSES "
				+ "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) "
				+ "ORDER BY GRSCHYEAR DESC, GRCORLOCAL";

		try {
			PreparedStatement pstmt = dLink.prepareStatement(qString, true);
			pstmt.setString(1, student.getStsidno());
			pstmt.setString(2, student.getStdistrict());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setInt(4, groupCode);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"getFinalScores: " + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			// first() followed by beforeFirst() needs a scrollable cursor; an empty result ends
			// the method here.
			if (!rs.first())
				return;
			rs.beforeFirst();
			while (rs.next()) {
				String aLevel = EMPTY_STRING;

				String tYear = (rs.getString("GRSCHYEAR") != null) ? rs.getString("GRSCHYEAR").trim() : EMPTY_STRING;
				String tCourse = (rs.getString("GRCORLOCAL") != null) ? rs.getString("GRCORLOCAL").trim() : EMPTY_STRING;
				aLevel = (rs.getString("GRMARK") != null) ? rs.getString("GRMARK").trim() : EMPTY_STRING;

				// Runs before the blank-mark check, so a course/year row is recorded even when its
				// mark is empty or R.
				addCourseExclusion(courses, tCourse, tYear);

				if (!aLevel.equals(EMPTY_STRING)) {
					double value = 0;
					// Letters are tested in priority order against the upper-cased mark: "B+"
					// gives 3, "A-" gives 4, "DR" gives 1. A mark matching none of them is stored
					// with 0.
					if (aLevel.indexOf("A") > -1)
						value = 4;
					else if (aLevel.indexOf("B") > -1)
						value = 3;
					else if (aLevel.indexOf("C") > -1)
						value = 2;
					else if (aLevel.indexOf("D") > -1)
						value = 1;
					else if (aLevel.indexOf("R") > -1)
						continue;
					else if (aLevel.indexOf("P") > -1)
						value = 2;
					else if (aLevel.indexOf("S") > -1)
						value = 2;
					else if (aLevel.indexOf("N") > -1)
						value = 1;

					int intYear = getIntegerSchoolYear(tYear);
					ts = new TestScores(value, "GRADES", tYear, intYear);
					grades.addElement(ts);
				}
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),sqle.getMessage(), sqle.getStackTrace());
		}
	}

	private void getSemesterScores(int groupCode, StringBuffer courses) {
		String qString = "SELECT DISTINCT GRSCHYEAR, GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY "
				+ "FROM GRADES "
				+ "WHERE GRSIDNO = ? AND GRDISTRICT = ? AND GRRECTYPE = 'S' AND GRCORLOCAL IN "
				+ "(SELECT DISTINCT COCORLOCAL FROM COURSES "
				+ "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) "
				+ courses.toString()
				+ "ORDER BY GRSCHYEAR DESC, GRCORLOCAL";

		try {
			PreparedStatement pstmt = dLink.prepareStatement(qString, true);
			pstmt.setString(1, student.getStsidno());
			pstmt.setString(2, student.getStdistrict());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setInt(4, groupCode);
			// Exclusion placeholders follow the four fixed ones. The SQL was built before this
			// method's own rows add pairs, so those pairs affect only later queries.
			bindCourseExclusions(pstmt, 5);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"getSemesterScores: " + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			if (!rs.first())
				return;
			rs.beforeFirst();
			while (rs.next()) {
				String aLevel = EMPTY_STRING;

				String tYear = (rs.getString("GRSCHYEAR") != null) ? rs.getString("GRSCHYEAR").trim() : EMPTY_STRING;
				String tCourse = (rs.getString("GRCORLOCAL") != null) ? rs.getString("GRCORLOCAL").trim() : EMPTY_STRING;
				aLevel = (rs.getString("GRMARK") != null) ? rs.getString("GRMARK").trim() : EMPTY_STRING;

				addCourseExclusion(courses, tCourse, tYear);

				if (!aLevel.equals(EMPTY_STRING)) {
					double value = 0;
					if (aLevel.indexOf("A") > -1)
						value = 4;
					else if (aLevel.indexOf("B") > -1)
						value = 3;
					else if (aLevel.indexOf("C") > -1)
						value = 2;
					else if (aLevel.indexOf("D") > -1)
						value = 1;
					else if (aLevel.indexOf("R") > -1)
						continue;
					else if (aLevel.indexOf("P") > -1)
						value = 2;
					else if (aLevel.indexOf("S") > -1)
						value = 2;
					else if (aLevel.indexOf("N") > -1)
						value = 1;

					int intYear = getIntegerSchoolYear(tYear);
					ts = new TestScores(value, "GRADES", tYear, intYear);
					grades.addElement(ts);
				}
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),sqle.getMessage(), sqle.getStackTrace());
		}
	}

	private void getPeriodScores(int groupCode, StringBuffer courses) {
		String qString = "SELECT DISTINCT GRSCHYEAR, GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY "
				+ "FROM GRADES "
				+ "WHERE GRSIDNO = ? AND GRDISTRICT = ? AND GRRECTYPE = 'P' AND GRCORLOCAL IN "
				+ "(SELECT DISTINCT COCORLOCAL FROM COURSES "
				+ "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) "
				+ courses.toString() + "ORDER BY GRSCHYEAR DESC, GRCORLOCAL";

		try {
			PreparedStatement pstmt = dLink.prepareStatement(qString, true);
			pstmt.setString(1, student.getStsidno());
			pstmt.setString(2, student.getStdistrict());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setInt(4, groupCode);
			bindCourseExclusions(pstmt, 5);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"getPeriodScores: " + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			if (!rs.first())
				return;
			rs.beforeFirst();
			while (rs.next()) {
				String aLevel = EMPTY_STRING;

				String tYear = (rs.getString("GRSCHYEAR") != null) ? rs.getString("GRSCHYEAR").trim() : EMPTY_STRING;
				String tCourse = (rs.getString("GRCORLOCAL") != null) ? rs.getString("GRCORLOCAL").trim() : EMPTY_STRING;
				aLevel = (rs.getString("GRMARK") != null) ? rs.getString("GRMARK").trim() : EMPTY_STRING;

				addCourseExclusion(courses, tCourse, tYear);

				if (!aLevel.equals(EMPTY_STRING)) {
					double value = 0;
					if (aLevel.indexOf("A") > -1)
						value = 4;
					else if (aLevel.indexOf("B") > -1)
						value = 3;
					else if (aLevel.indexOf("C") > -1)
						value = 2;
					else if (aLevel.indexOf("D") > -1)
						value = 1;
					else if (aLevel.indexOf("R") > -1)
						continue;
					else if (aLevel.indexOf("P") > -1)
						value = 2;
					else if (aLevel.indexOf("S") > -1)
						value = 2;
					else if (aLevel.indexOf("N") > -1)
						value = 1;

					int intYear = getIntegerSchoolYear(tYear);
					ts = new TestScores(value, "GRADES", tYear, intYear);
					grades.addElement(ts);
				}
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),sqle.getMessage(), sqle.getStackTrace());
		}
	}

	private void getCustomTestScores(int groupCode) {
		// LEAP Test Scores
		String selectSQL = "select tstestdate, tdlabel, tsvalue "
				+ "from testtype, testdefinition, testscore "
				+ "where tttesttype in ('US-LA-GEE 21','US-LA-LEAP','US-LA-ILEAP') "
				+ "and tdtypeuuid = ttuuid and tstypeuuid = ttuuid and tduuid = tsdefinitionuuid "
				+ "and tdlabel in('ELA Level','Math Level','SCI Level','SOC Level') "
				+ "and tscountry = ? and tsstate = ? "
				+ "and tsdistrict = ? and tssidno = ? "
				+ "order by tstestdate desc, tttesttype, ttlabel, tdfieldorder";

		try {
			miscLogFile.log(sa.getUserName(), _Class(),"selectSQL: " + selectSQL);
			PreparedStatement pstmt = dLink.prepareStatement(selectSQL, true);
			pstmt.setString(1, sa.getCountry());
			pstmt.setString(2, sa.getState());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setString(4, student.getStsidno());
			ResultSet rs = pstmt.executeQuery();
			if (!rs.first())
				return;
			rs.beforeFirst();
			String tYear = EMPTY_STRING;
			String tmpYear = EMPTY_STRING;
			String aLevel = EMPTY_STRING;
			String tdlabel = EMPTY_STRING;
			double value = 0;
			double tmpValue = 0;

			while (rs.next()) {
				aLevel = EMPTY_STRING;

				tYear = formatData(rs.getString("tstestdate"), EMPTY_STRING);
				// Keeps the first four characters; for example 2019-04-15 gives 2019.
				if (tYear.length() > 4)
					tYear = tYear.substring(0, 4);
				tdlabel = formatData(rs.getString("tdlabel"), EMPTY_STRING);

				// Only group codes 1, 3, 4 and 5 pick a label; with any other code no row sets
				// aLevel.
				if (groupCode == 1) {
					if (tdlabel.equals("ELA Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				} else if (groupCode == 3) {
					if (tdlabel.equals("Math Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				} else if (groupCode == 4) {
					if (tdlabel.equals("SOC Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				} else if (groupCode == 5) {
					if (tdlabel.equals("SCI Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				}

				if (!aLevel.equals(EMPTY_STRING)) {
					value = 0;
					// Level text not listed here still counts, with value 0.
					if (aLevel.equals("A") || aLevel.equals("ADV") || aLevel.equals("Advanced"))
						value = 4;
					else if (aLevel.equals("M") || aLevel.equals("MAS")	|| aLevel.equals("Mastery"))
						value = 3;
					else if (aLevel.equals("B") || aLevel.equals("BAS")	|| aLevel.equals("Basic"))
						value = 2;
					else if (aLevel.equals("AB") || aLevel.equals("APP") || aLevel.equals("Approaching Basic"))
						value = 1;

					// Rows arrive newest date first, so equal years are adjacent. Keeps the
					// highest value per year and emits the previous year when the year changes.
					// For example, 2019 ADV, 2019 BAS, 2018 MAS emits 2019 with 4 here and 2018
					// with 3 after the loop.
					if (tmpYear.equals(EMPTY_STRING) || tmpYear.equals(tYear)) {
						tmpYear = tYear;
						tmpValue = (value > tmpValue) ? value : tmpValue;
					} else {
						String schyear = getSchoolYear(tmpYear);
						int intYear = getIntegerYear(tmpYear);
						ts = new TestScores(tmpValue, "TESTING", schyear,	intYear);
						scores.addElement(ts);
						tmpYear = tYear;
						tmpValue = value;
					}
				}
			}
			// Flushes the last year group. The early return above means the result has rows, so
			// last() is true here.
			if (rs.last()) {
				String schyear = getSchoolYear(tmpYear);
				int intYear = getIntegerYear(tmpYear);
				ts = new TestScores(tmpValue, "TESTING", schyear,intYear);
				scores.addElement(ts);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),e.getMessage(), e.getStackTrace());
		}

	}

}
