/*
 * Builds a table of one student's grades for one school year, with one row per course section and
 * a column per term code. The query sorts grades by course and section, so each section's grades
 * arrive together. The loop closes the current row whenever the course|section key changes, and
 * again after the last result. Each grade goes into the column found by looking up its type plus
 * period in the header. Errors are logged, and the caller gets the rows completed before the
 * failure.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Cume history label grades: one row a course section of the student's year with the marking
 * period (P1-P8), exam (E1-E4), semester (S1-S4) and final (F1-F2) grades.
 */
public class grCumeHistoryLabelLogic {

	/**
	 * Term codes in column order; the header puts course and section first, so a term's column
	 * index is its position here plus 2 (E1, at position 8, lands at index 10).
	 */
	private static final String[] TERMS = {"P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8",
		"E1", "E2", "E3", "E4", "S1", "S2", "S3", "S4", "F1", "F2"};

	/**
	 * Grades of the student (stu0001 recnum) in the year. post "Alphas" gives the marks, "Numeric"
	 * the points, "Both" the mark and the points. The flags and the schedule type are taken as the
	 * callers give them; the rows do not depend on them.
	 */
	public static PamsData BuildMPAndEOCGradesSection(PCLDataLink dLink, String year, String recnum, String post,
			boolean numericOnly, String schedType, boolean showCredit, secAdd sa, boolean honors, String district, boolean activeOnly) {
		PamsData pd = new PamsData();
		Vector head = new Vector();
		head.addElement("course");
		head.addElement("section");
		for (int i = 0; i < TERMS.length; i++) {
			head.addElement(TERMS[i]);
		}
		pd.set_HEADER(head);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = dLink.getConnection().prepareStatement(
					"SELECT grcorlocal, grsection, grrectype, grrecperiod, grmark, grtotgp FROM grades, stu0001 " +
					"WHERE stu0001.recnum = ? AND grsidno = stsidno AND grdistrict = ? AND grschyear = ? " +
					"ORDER BY grcorlocal, grsection, grrectype, grrecperiod");
			// recnum must parse as an integer after scrubbing; if it does not, the exception is
			// caught below and the table comes back with its header and no rows.
			pstmt.setInt(1, Integer.parseInt(StringUtil.scrub(recnum)));
			pstmt.setString(2, district);
			pstmt.setString(3, year);
			rs = pstmt.executeQuery();
			Vector row = null;
			String key = null;
			while (rs.next()) {
				String course = StringUtil.scrub(rs.getString("grcorlocal"));
				String section = StringUtil.scrub(rs.getString("grsection"));
				// A new course|section key starts a fresh row filled with empty strings, so a term
				// without a grade shows blank; this grouping depends on the ORDER BY keeping each
				// section's grades together.
				if (row == null || !(course + "|" + section).equals(key)) {
					if (row != null) pd.addRow(row);
					key = course + "|" + section;
					row = new Vector();
					row.addElement(course);
					row.addElement(section);
					for (int i = 0; i < TERMS.length; i++) row.addElement("");
				}
				// The term is rectype followed by period, so "S" and "2" give "S2"; a combination
				// missing from the header gives index -1 and the grade is skipped.
				String term = StringUtil.scrub(rs.getString("grrectype")) + StringUtil.scrub(rs.getString("grrecperiod"));
				int index = head.indexOf(term);
				if (index < 0) continue;
				String mark = StringUtil.scrub(rs.getString("grmark"));
				String points = StringUtil.scrub(rs.getString("grtotgp"));
				// Any post other than the three known values writes "", and a later grade for the
				// same term overwrites an earlier one.
				String value = post.equals("Alphas") ? mark : post.equals("Numeric") ? points : post.equals("Both") ? mark + " " + points : "";
				row.setElementAt(value, index);
			}
			// The last group never meets a key change, so it is added here.
			if (row != null) pd.addRow(row);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grCumeHistoryLabelLogic", e.getMessage(), e.getStackTrace());
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception e) { }
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) { }
		}
		return pd;
	}
}
