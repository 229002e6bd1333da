/*
 * Builds the column name lists for the skills report card prints, plus blank rows of matching
 * length. The one page and alternate two page cards share one grid layout, and the two page card
 * uses its own cell names. Every header starts with the same student, school, attendance and
 * comment names from commonHeader and then adds its card's cells. A row from a *DataRow method
 * therefore lines up position by position with the header for the same card and gps. Nothing is
 * cached: every call rebuilds the list.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.Vector;

/**
 * Column headers and blank data rows of the skills report card print (grSkillsRCGradeEntryLogic
 * and grSkillsRCGradePrintLogic). The callers set each value at header.indexOf(name), so the names
 * here are the placement names they build:
 * <ul>
 * <li>every card: SchoolName, StudentName, HomeroomTeacher, Principal, team, cardType, school,
 * StudentID, grade, schphone, the attendance counts F, H, O, U, S, E, ND, OP, Placement and
 * comment{gp} (comment1..commentN, commentA, commentF, commentP);</li>
 * <li>one page and alternate two page cards: s{section}x{x}gp{1..N} and s{section}x{x}final for
 * sections 0 to 6;</li>
 * <li>two page card: SH{01..}GR{gp} (sections 0-2), MA{nn}GR{gp} / R{nn}CB{1..5} (section 3),
 * LA{nn}GR{gp} / Q{nn}CB{1..5} (section 4), A{ ,2..5}K{n} (section 5) and LAPS{n}GR{gp}
 * (section 6, 13 column grid), gp being 1 to 6, A or F.</li>
 * </ul>
 */
public class skillsTemplatePrint {

	/**
	 * With CELLS this gives 7 * 39 = 273 grid cells on the one page card, each with gps period
	 * columns plus a final column.
	 */
	private static final int SECTIONS = 7;
	// Cells per section; section 6 is a 13 column grid of 3 rows.
	private static final int CELLS = 39;
	/**
	 * Eight period codes, so on the two page card each GR prefix expands to eight names, from
	 * SH01GR1 to SH01GRF.
	 */
	private static final String[] TWO_PAGE_GPS = {"1", "2", "3", "4", "5", "6", "A", "F"};

	public skillsTemplatePrint() {
	}

	/** The one page card header for gps grading periods. */
	public Vector get1pgHeader(int gps) {
		// For gps 4 the common part has 19 + 4 + 3 = 26 names and the grid has 7 * 39 * (4 + 1) =
		// 1365 names, 1391 in all.
		Vector h = commonHeader(gps);
		addGridHeader(h, gps);
		return h;
	}

	/** The alternate two page card header; it uses the one page placement names. */
	public Vector getAlt2pgHeader(int gps) {
		return get1pgHeader(gps);
	}

	/** The two page card header. */
	public Vector GetHeaders() {
		// Only the comment names follow the 6 passed here, while every GR cell still gets all
		// eight TWO_PAGE_GPS codes. The totals are 28 common, 160 SH, 507 MA, 507 LA, 195 A and
		// 312 LAPS names, 1709 in all.
		Vector h = commonHeader(6);
		for (int cell = 1; cell <= 20; cell++) {
			addGps(h, "SH" + pad(cell) + "GR");
		}
		for (int cell = 1; cell <= CELLS; cell++) {
			addGps(h, "MA" + pad(cell) + "GR");
			for (int cb = 1; cb <= 5; cb++) h.add("R" + pad(cell) + "CB" + cb);
		}
		for (int cell = 1; cell <= CELLS; cell++) {
			addGps(h, "LA" + pad(cell) + "GR");
			for (int cb = 1; cb <= 5; cb++) h.add("Q" + pad(cell) + "CB" + cb);
		}
		// Five rows of 39 names. Row 0 has no number (AK1 to AK39) and rows 1 to 4 use 2 to 5
		// (A2K1 to A5K39); the cell number is not padded.
		for (int y = 0; y < 5; y++) {
			for (int x = 1; x <= CELLS; x++) {
				h.add("A" + (y == 0 ? "" : String.valueOf(y + 1)) + "K" + x);
			}
		}
		// LAPS cell numbers are not padded, which gives LAPS1GR1 but MA01GR1.
		for (int cell = 1; cell <= CELLS; cell++) {
			addGps(h, "LAPS" + cell + "GR");
		}
		return h;
	}

	/** A blank data row for the two page header. */
	public Vector dataRow() {
		// Builds the whole two page header only to take its size, so the row length always follows
		// GetHeaders.
		return blankRow(GetHeaders().size());
	}

	/** A blank data row for the alternate two page header. */
	public Vector getAlt2pgDataRow(int gps) {
		return blankRow(getAlt2pgHeader(gps).size());
	}

	/** A blank data row for the one page header. */
	public Vector get1pgDataRow(int gps) {
		return blankRow(get1pgHeader(gps).size());
	}

	private static Vector commonHeader(int gps) {
		Vector h = new Vector();
		String[] names = {"SchoolName", "StudentName", "HomeroomTeacher", "Principal", "team", "cardType", "school",
				"StudentID", "grade", "schphone", "F", "H", "O", "U", "S", "E", "ND", "OP", "Placement"};
		for (int i = 0; i < names.length; i++) h.add(names[i]);
		for (int gp = 1; gp <= gps; gp++) h.add("comment" + gp);
		h.add("commentA");
		h.add("commentF");
		h.add("commentP");
		return h;
	}

	/**
	 * Grid x runs from 0 to 38 here, while the two page names count their cells from 1.
	 */
	private static void addGridHeader(Vector h, int gps) {
		for (int s = 0; s < SECTIONS; s++) {
			for (int x = 0; x < CELLS; x++) {
				for (int gp = 1; gp <= gps; gp++) h.add("s" + s + "x" + x + "gp" + gp);
				h.add("s" + s + "x" + x + "final");
			}
		}
	}

	private static void addGps(Vector h, String prefix) {
		for (int i = 0; i < TWO_PAGE_GPS.length; i++) h.add(prefix + TWO_PAGE_GPS[i]);
	}

	/**
	 * Pads only below 10: 7 becomes 07 and 39 stays 39.
	 */
	private static String pad(int n) {
		return (n < 10) ? "0" + n : String.valueOf(n);
	}

	/**
	 * Every cell is "", so a caller only fills the positions it looks up through indexOf.
	 */
	private static Vector blankRow(int size) {
		Vector v = new Vector();
		for (int i = 0; i < size; i++) v.add("");
		return v;
	}
}
