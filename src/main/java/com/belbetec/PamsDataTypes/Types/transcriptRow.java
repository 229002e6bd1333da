/*
 * Combines up to three transcript records for one course into a single workstation row and derives
 * its display cells and credits. Any of the three records may be null. The row values fall back
 * through mainRec, which picks the final, then semester two, then semester one. Callers set the
 * course record, school names, long name, finOnlyMode and PE before reading the row. setCredits
 * must run before getTranscriptRow, because the row reads the CuP and CuE fields rather than
 * recalculating them.
 */
package com.belbetec.PamsDataTypes.Types;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * One course line of the transcript workstation: the semester one, semester two and final
 * records (TRANSCPT rows, or current GRADES rows) of one course and school year, with the course
 * record and the credits. getTranscriptRow gives the 26 columns of the trRecHead header built in
 * trTranscriptWorkstationLogic.createRow / thaiTWLogic.createRow.
 *
 * Credits: a record's possible credit is trtotgpmis and its earned credit trtotxtrpts. The final
 * carries the course credit, so with a final its values are used; without one the semesters' values
 * are added. When partial credit is allowed (hm "allowPartial") and the final earned nothing, the
 * semesters' earned credit counts. A credit is "" when none of the records used has a value.
 */
public class transcriptRow {

	/** Earned credit; createRow caps it at the possible credit. */
	public String CuE = "";
	/**
	 * Both credit fields stay "" until setCredits runs. Reading the row before that call yields
	 * empty CP and CE cells.
	 */
	private String CuP = "";

	private transcriptRecord semOne;
	private transcriptRecord semTwo;
	private transcriptRecord finalRec;
	private courseRecord coRec;
	/**
	 * Tracks which setter last supplied coRec. The most recent call to setCoRec or setBlankCoRec
	 * decides its value.
	 */
	private boolean blankCoRec = false;
	/**
	 * Starts as an empty map, so getGradeSource can look codes up before setSchools is called. A
	 * code with no entry is shown as the code itself.
	 */
	private HashMap schools = new HashMap();
	private String courseLongName = "";
	private String remoteSite = "";
	private boolean allowPartial = false;
	private boolean finOnlyMode = false;
	private String PE = "";

	/**
	 * hm is the createRow parameter map: "remoteSite" (the resource's post-secondary site of the
	 * row's section) and "allowPartial" (Boolean) are read from it.
	 */
	public transcriptRow(transcriptRecord recOne, transcriptRecord recTwo, transcriptRecord recThree, HashMap hm) {
		semOne = recOne;
		semTwo = recTwo;
		finalRec = recThree;
		// hm must not be null, since both keys are read from it. A missing remoteSite becomes "".
		// allowPartial is true only when its value's text is "true" in any case under
		// Boolean.valueOf: Boolean.TRUE or "TRUE" give true, while "yes" gives false.
		remoteSite = (hm.get("remoteSite") == null) ? "" : StringUtil.scrub(hm.get("remoteSite").toString());
		allowPartial = (hm.get("allowPartial") != null) && Boolean.valueOf(hm.get("allowPartial").toString()).booleanValue();
	}

	/* ---------------- records ---------------- */

	public transcriptRecord getSemOne() {
		return semOne;
	}

	public void setSemOne(transcriptRecord value) {
		semOne = value;
	}

	public transcriptRecord getSemTwo() {
		return semTwo;
	}

	public void setSemTwo(transcriptRecord value) {
		semTwo = value;
	}

	public transcriptRecord getFinalRec() {
		return finalRec;
	}

	public courseRecord getCoRec() {
		return coRec;
	}

	public void setCoRec(courseRecord value) {
		coRec = value;
		// Clearing the flag means a later setCoRec undoes an earlier setBlankCoRec.
		blankCoRec = false;
	}

	/** A stand-in course record used when the course was not found; isBlankCoRec() is then true. */
	public void setBlankCoRec(courseRecord value) {
		coRec = value;
		blankCoRec = true;
	}

	public boolean isBlankCoRec() {
		return blankCoRec;
	}

	/** School code to school name (sponsor and sitecodes), for the gradeSource column. */
	public void setSchools(HashMap value) {
		schools = value;
	}

	/** Shown in the course column instead of the local course name. */
	public void setCourseLongName(String value) {
		courseLongName = StringUtil.scrub(value);
	}

	/** Only the final is shown: the semester grade columns are left blank. */
	public void setFinOnlyMode() {
		finOnlyMode = true;
	}

	/** The possible-error code shown in the posErrors column. */
	public void setPE(String value) {
		PE = StringUtil.scrub(value);
	}

	/* ---------------- row values ---------------- */

	/** The record that speaks for the row: the final, else semester two, else semester one. */
	private transcriptRecord mainRec() {
		// When all three records are null, mainRec returns null and every caller below falls back
		// to "".
		if (finalRec != null) return finalRec;
		if (semTwo != null) return semTwo;
		return semOne;
	}

	/** The local course name (trcorlocal). */
	public String getCourseName() {
		return (mainRec() == null) ? "" : StringUtil.scrub(mainRec().getTrcorlocal());
	}

	/** The course's uuid (trcourseuuid) of the main record. */
	public String getCourseUuid() {
		return (mainRec() == null) ? "" : StringUtil.scrub(mainRec().getTrcourseuuid());
	}

	/** The grade level the course was taken in (trgrade). */
	public String getGradeLvl() {
		return (mainRec() == null) ? "" : StringUtil.scrub(mainRec().getTrgrade());
	}

	/** The course group (cogroup) of the course record. */
	public String getGroup() {
		return (coRec == null) ? "" : StringUtil.scrub(coRec.getCogroup());
	}

	/** The course code (trcorcode), or the course record's code when the record has none. */
	public String getStateCode() {
		String code = (mainRec() == null) ? "" : StringUtil.scrub(mainRec().getTrcorcode());
		// Example: a main record with trcorcode "" and a course record with cocorcode "X1" gives
		// "X1". With neither a main record nor a course record, the result is "".
		if (code.isEmpty() && coRec != null) code = StringUtil.scrub(coRec.getCocorcode());
		return code;
	}

	/** True when the row is built from transcript records rather than current grade records. */
	public boolean isTrRec() {
		// False for a row with no records at all, since mainRec is then null.
		return mainRec() != null && !mainRec().isGradeRec();
	}

	public String getS1year() {
		return (semOne == null) ? "" : StringUtil.scrub(semOne.getTrschyear());
	}

	public String getS2year() {
		return (semTwo == null) ? "" : StringUtil.scrub(semTwo.getTrschyear());
	}

	public String getFinalYear() {
		return (finalRec == null) ? "" : StringUtil.scrub(finalRec.getTrschyear());
	}

	/** True when semester one was replaced (trcomm2 "R") or the row has no semester one. */
	public boolean getS1Replaced() {
		return replaced(semOne);
	}

	public boolean getS2Replaced() {
		return replaced(semTwo);
	}

	public boolean getFinalReplaced() {
		return replaced(finalRec);
	}

	private static boolean replaced(transcriptRecord rec) {
		// A missing record counts as replaced here. The Replaced cell written by addGrades is
		// false for a missing record, so for an absent semester these getters and the row cell
		// differ.
		return rec == null || StringUtil.scrub(rec.getTrcomm2()).equalsIgnoreCase("R");
	}

	/* ---------------- credits ---------------- */

	/** Possible credit (trtotgpmis), see the class comment. */
	public String calculateCuP() {
		// With a final present, only its trtotgpmis is summed, even when the semester records
		// carry values.
		if (finalRec != null) {
			return credit(new transcriptRecord[] {finalRec}, false);
		}
		return credit(new transcriptRecord[] {semOne, semTwo}, false);
	}

	/** Earned credit (trtotxtrpts), see the class comment. */
	public String calculateCuE() {
		if (finalRec != null) {
			String earned = credit(new transcriptRecord[] {finalRec}, true);
			// The isEmpty test comes first so parseDouble never sees "". Any other value of earned
			// comes from Double.toString and always parses. Example: final trtotxtrpts "0",
			// semesters "0.5" and "0.5", allowPartial true: earned "0.0" is replaced by "1.0".
			// With allowPartial false it stays "0.0".
			if (allowPartial && (earned.isEmpty() || Double.parseDouble(earned) == 0)) {
				String semesters = credit(new transcriptRecord[] {semOne, semTwo}, true);
				// If the semesters have no earned values either, the final's own result, "0.0" or
				// "", is kept.
				if (!semesters.isEmpty()) earned = semesters;
			}
			return earned;
		}
		return credit(new transcriptRecord[] {semOne, semTwo}, true);
	}

	/** Sum of the records' earned (or possible) credit as Double.toString, "" when none has a value. */
	private static String credit(transcriptRecord[] recs, boolean earned) {
		double sum = 0;
		boolean found = false;
		for (int i = 0; i < recs.length; i++) {
			// Null slots are skipped, so a row with only one semester sums just that one.
			if (recs[i] == null) continue;
			String v = StringUtil.scrub(earned ? recs[i].getTrtotxtrpts() : recs[i].getTrtotgpmis());
			if (v.isEmpty()) continue;
			try {
				// A value that does not parse is skipped without setting found. So "abc" alone
				// yields "", while "abc" together with "1" yields "1.0".
				sum += Double.parseDouble(v);
				found = true;
			} catch (NumberFormatException nfe) {
			}
		}
		// Double.toString gives "1.0" for one credit and "0.5" for a half, never a bare "1".
		// Callers comparing this text must allow for that form.
		return found ? Double.toString(sum) : "";
	}

	/** Sets CuP and CuE from the records. */
	public void setCredits() {
		// Both calculations read only the records and allowPartial, so their order here does not
		// matter. Calling setCredits again after setSemOne or setSemTwo refreshes both values.
		CuP = calculateCuP();
		CuE = calculateCuE();
	}

	public String getCuE() {
		return CuE;
	}

	public String getCuP() {
		return CuP;
	}

	/* ---------------- transcript row ---------------- */

	/**
	 * The 26 columns in trRecHead order: group, course, courseuuid, S1n, S1a, S1year, S1Replaced,
	 * S2n, S2a, S2year, S2Replaced, FinalN, FinalA, FinalYear, FinalReplaced, CP, CE, honors,
	 * currGrade, blank, stateCode, gradeSource, posErrors, S1Recnum, S2Recnum, FRecnum. Every cell
	 * is a String but Replaced, a Boolean; n is the numeric grade (trgpny), a the mark (trmark).
	 */
	public Vector getTranscriptRow() {
		// Cells are appended strictly in header order. Adding or removing one shifts every later
		// column, including the three record numbers at the end.
		Vector row = new Vector();
		row.add(getGroup());
		// A long name from setCourseLongName takes precedence. The local name is used only while
		// the long name is empty.
		row.add(courseLongName.isEmpty() ? getCourseName() : courseLongName);
		row.add(getCourseUuid());
		// In finOnlyMode the semesters are passed as null, so their four cells become "", "", ""
		// and false. Their record numbers near the end are still written, and credits still use
		// the semesters when there is no final.
		addGrades(row, finOnlyMode ? null : semOne);
		addGrades(row, finOnlyMode ? null : semTwo);
		addGrades(row, finalRec);
		row.add(CuP);
		row.add(CuE);
		row.add((mainRec() == null) ? "" : StringUtil.scrub(mainRec().getTrcomm()));
		// currGrade is "Y" only for rows whose main record came from GRADES.
		row.add((mainRec() != null && mainRec().isGradeRec()) ? "Y" : "");
		row.add("");
		row.add(getStateCode());
		row.add(getGradeSource());
		row.add(PE);
		row.add((semOne == null) ? "" : StringUtil.scrub(semOne.getRecnum()));
		row.add((semTwo == null) ? "" : StringUtil.scrub(semTwo.getRecnum()));
		row.add((finalRec == null) ? "" : StringUtil.scrub(finalRec.getRecnum()));
		return row;
	}

	/** n, a, year ("" each when there is none) and whether the record is replaced. */
	private static void addGrades(Vector row, transcriptRecord rec) {
		row.add((rec == null) ? "" : StringUtil.scrub(rec.getTrgpny()));
		row.add((rec == null) ? "" : StringUtil.scrub(rec.getTrmark()));
		row.add((rec == null) ? "" : StringUtil.scrub(rec.getTrschyear()));
		// Added as a Boolean, which is the only non-String cell each record contributes.
		row.add(rec != null && StringUtil.scrub(rec.getTrcomm2()).equalsIgnoreCase("R"));
	}

	/**
	 * Where the grade was earned: the record's site code or the section's remote site when set,
	 * else the record's school, shown by name when schools knows the code.
	 */
	private String getGradeSource() {
		transcriptRecord rec = mainRec();
		String site = (rec == null) ? "" : StringUtil.scrub(rec.getTrsitecode());
		// Precedence is the record's site code, then remoteSite from hm, then the record's school.
		// Example: with trsitecode "" and remoteSite "", a trschool of "05" is looked up; the
		// mapped name is returned if schools has an entry, otherwise "05".
		if (site.isEmpty()) site = remoteSite;
		if (site.isEmpty() && rec != null) site = StringUtil.scrub(rec.getTrschool());
		Object name = schools.get(site);
		return (name == null) ? site : name.toString();
	}
}
