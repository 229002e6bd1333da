/*
 * Holds one grade book row as text, filled from the current row of a PamsData through col and then
 * edited through trimming setters. The constructor reads the GRMARK and GRTOTGP columns twice,
 * once into the working Mark and Points and once into OrigMark and OrigPoints, which gives reset()
 * a baseline to restore. Mark and Points have no setters of their own. They change only as a pair,
 * through setAdjustedValue, which splits a "points mark" string, or through reset. The dirty flag
 * tracks those two paths: setAdjustedValue raises it and reset clears it.
 */
package com.belbetec.PamsDataTypes.Types;

import static com.belbetec.PamsDataTypes.Types.PamsData.col;
import static com.belbetec.PamsDataTypes.Types.PamsData.toBool;

/**
 * One row of the GRADES table (GR* columns) as the grade book shows it: the points are kept as the
 * display text of GRTOTGP. The adjusted value is the points and the mark joined by a space, e.g. "85 B".
 */
public class gradeRecord implements java.io.Serializable {

	/**
	 * Every field starts non-null, so a getter returns "" rather than null before any load or set.
	 * The constructor assigns only non-null col results and the setters map null to "", so the
	 * fields stay non-null.
	 */
	private String RecordPeriod = "";
	private String GPNY = "";
	private String RecordType = "";
	/**
	 * No setter writes Mark directly; setAdjustedValue and reset are the only writers, and both
	 * keep it in step with Points.
	 */
	private String Mark = "";
	private String CourseName = "";
	private String SectionId = "";
	/**
	 * Holds the GRTOTGP text exactly as read, not a parsed number. It is rewritten only together
	 * with Mark.
	 */
	private String Points = "";
	private String District = "";
	private String Sidno = "";
	private String TeacherName = "";
	private String TeacherId = "";
	private String ClassPeriod = "";
	private String School = "";
	private String Recnum = "";
	private String Year = "";
	private String Comment1 = "";
	private String Comment2 = "";
	private String Comment3 = "";
	private String Comment4 = "";
	private String Comment5 = "";
	private String Comment6 = "";
	private String Comment7 = "";
	private String Comment8 = "";
	private String Comment9 = "";
	private String Comment10 = "";
	private String Comment11 = "";
	private String Comment12 = "";
	private String RecordDate = "";
	/**
	 * This is the only non-text field. The constructor fills it by passing the column text to
	 * toBool, and setIsImport stores its argument unchanged.
	 */
	private boolean IsImport = false;
	private String CreateId = "";
	private String Grade = "";
	private String LastName = "";
	private String SuffixName = "";
	private String FirstName = "";
	private String MiddleName = "";
	private String BirthDate = "";
	private String Gender = "";
	private String Ethnic = "";
	private String Spec0 = "";
	private String Spec1 = "";
	private String Spec2 = "";
	private String StateCourseName = "";
	private String StateCourseId = "";
	private String ClassRoom = "";
	/**
	 * OrigMark and OrigPoints are the baseline that reset() copies back into Mark and Points.
	 * Replacing them through setOrigMark or setOrigPoints moves that baseline without touching the
	 * current values.
	 */
	private String OrigMark = "";
	private String OrigPoints = "";
	private String CreateIpAddress = "";
	private String CreateVersion = "";
	private String ChangeDate = "";
	private String ChangeId = "";
	private String ChangeIpAddress = "";
	private String ChangeVersion = "";

	/**
	 * Leaves every field at its default, "" or false, and leaves dirty at its initial true.
	 */
	public gradeRecord() {
	}

	/**
	 * Loads the fields from the current row of pd (columns named like the fields, any case).
	 * A column missing from pd leaves the field at its default.
	 */
	public gradeRecord(PamsData pd) {
		// Each col result is held in v so the column is looked up once per field. A null result
		// skips the assignment and keeps the field's default. Stored values are kept as col
		// returns them, without the trim that the setters apply.
		String v;
		if ((v = col(pd, "grrecperiod")) != null) RecordPeriod = v;
		if ((v = col(pd, "grgpny")) != null) GPNY = v;
		if ((v = col(pd, "grrectype")) != null) RecordType = v;
		if ((v = col(pd, "grmark")) != null) Mark = v;
		if ((v = col(pd, "grcorlocal")) != null) CourseName = v;
		if ((v = col(pd, "grsection")) != null) SectionId = v;
		// For example, a GRTOTGP of "85" together with a GRMARK of "B" makes getAdjustedValue()
		// return "85 B".
		if ((v = col(pd, "grtotgp")) != null) Points = v;
		if ((v = col(pd, "grdistrict")) != null) District = v;
		if ((v = col(pd, "grsidno")) != null) Sidno = v;
		if ((v = col(pd, "grteacher")) != null) TeacherName = v;
		if ((v = col(pd, "grempid")) != null) TeacherId = v;
		if ((v = col(pd, "grperiod")) != null) ClassPeriod = v;
		if ((v = col(pd, "grschool")) != null) School = v;
		if ((v = col(pd, "recnum")) != null) Recnum = v;
		if ((v = col(pd, "grschyear")) != null) Year = v;
		if ((v = col(pd, "grcomm1")) != null) Comment1 = v;
		if ((v = col(pd, "grcomm2")) != null) Comment2 = v;
		if ((v = col(pd, "grcomm3")) != null) Comment3 = v;
		if ((v = col(pd, "grcomm4")) != null) Comment4 = v;
		if ((v = col(pd, "grcomm5")) != null) Comment5 = v;
		if ((v = col(pd, "grcomm6")) != null) Comment6 = v;
		if ((v = col(pd, "grcomm7")) != null) Comment7 = v;
		if ((v = col(pd, "grcomm8")) != null) Comment8 = v;
		if ((v = col(pd, "grcomm9")) != null) Comment9 = v;
		if ((v = col(pd, "grcomm10")) != null) Comment10 = v;
		if ((v = col(pd, "grcomm11")) != null) Comment11 = v;
		if ((v = col(pd, "grcomm12")) != null) Comment12 = v;
		if ((v = col(pd, "grrecdate")) != null) RecordDate = v;
		// The column text is converted by toBool instead of being stored, because IsImport is the
		// only boolean field.
		if ((v = col(pd, "grisimport")) != null) IsImport = toBool(v);
		if ((v = col(pd, "grwho")) != null) CreateId = v;
		if ((v = col(pd, "grgrade")) != null) Grade = v;
		if ((v = col(pd, "grlname")) != null) LastName = v;
		if ((v = col(pd, "grsuffix")) != null) SuffixName = v;
		if ((v = col(pd, "grfname")) != null) FirstName = v;
		if ((v = col(pd, "grmidname")) != null) MiddleName = v;
		if ((v = col(pd, "grbirthdate")) != null) BirthDate = v;
		if ((v = col(pd, "grgender")) != null) Gender = v;
		if ((v = col(pd, "grethnic")) != null) Ethnic = v;
		if ((v = col(pd, "grspec0")) != null) Spec0 = v;
		if ((v = col(pd, "grspec1")) != null) Spec1 = v;
		if ((v = col(pd, "grspec2")) != null) Spec2 = v;
		if ((v = col(pd, "grcorstate")) != null) StateCourseName = v;
		if ((v = col(pd, "grcorcode")) != null) StateCourseId = v;
		if ((v = col(pd, "grroom")) != null) ClassRoom = v;
		// These read the same columns as Mark and Points above. Right after loading, the baseline
		// therefore equals the current values, and reset() changes only the dirty flag.
		if ((v = col(pd, "grmark")) != null) OrigMark = v;
		if ((v = col(pd, "grtotgp")) != null) OrigPoints = v;
		if ((v = col(pd, "grcreateip")) != null) CreateIpAddress = v;
		if ((v = col(pd, "grversion")) != null) CreateVersion = v;
		if ((v = col(pd, "grchangedate")) != null) ChangeDate = v;
		if ((v = col(pd, "grchangewho")) != null) ChangeId = v;
		if ((v = col(pd, "grchangeip")) != null) ChangeIpAddress = v;
		if ((v = col(pd, "grchangeversion")) != null) ChangeVersion = v;
	}

	public String getRecordPeriod() {
		return RecordPeriod;
	}

	/**
	 * Same pattern as every String setter below: null becomes "" and surrounding whitespace is
	 * trimmed, so "  2  " is stored as "2".
	 */
	public void setRecordPeriod(String value) {
		RecordPeriod = (value != null) ? value.trim() : "";
	}

	public String getGPNY() {
		return GPNY;
	}

	public void setGPNY(String value) {
		GPNY = (value != null) ? value.trim() : "";
	}

	public String getRecordType() {
		return RecordType;
	}

	public void setRecordType(String value) {
		RecordType = (value != null) ? value.trim() : "";
	}

	public String getMark() {
		return Mark;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String value) {
		CourseName = (value != null) ? value.trim() : "";
	}

	public String getSectionId() {
		return SectionId;
	}

	public void setSectionId(String value) {
		SectionId = (value != null) ? value.trim() : "";
	}

	public String getPoints() {
		return Points;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String value) {
		District = (value != null) ? value.trim() : "";
	}

	public String getSidno() {
		return Sidno;
	}

	public void setSidno(String value) {
		Sidno = (value != null) ? value.trim() : "";
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String value) {
		TeacherName = (value != null) ? value.trim() : "";
	}

	public String getTeacherId() {
		return TeacherId;
	}

	public void setTeacherId(String value) {
		TeacherId = (value != null) ? value.trim() : "";
	}

	public String getClassPeriod() {
		return ClassPeriod;
	}

	public void setClassPeriod(String value) {
		ClassPeriod = (value != null) ? value.trim() : "";
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String value) {
		School = (value != null) ? value.trim() : "";
	}

	public String getRecnum() {
		return Recnum;
	}

	public void setRecnum(String value) {
		Recnum = (value != null) ? value.trim() : "";
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String value) {
		Year = (value != null) ? value.trim() : "";
	}

	public String getComment1() {
		return Comment1;
	}

	public void setComment1(String value) {
		Comment1 = (value != null) ? value.trim() : "";
	}

	public String getComment2() {
		return Comment2;
	}

	public void setComment2(String value) {
		Comment2 = (value != null) ? value.trim() : "";
	}

	public String getComment3() {
		return Comment3;
	}

	public void setComment3(String value) {
		Comment3 = (value != null) ? value.trim() : "";
	}

	public String getComment4() {
		return Comment4;
	}

	public void setComment4(String value) {
		Comment4 = (value != null) ? value.trim() : "";
	}

	public String getComment5() {
		return Comment5;
	}

	public void setComment5(String value) {
		Comment5 = (value != null) ? value.trim() : "";
	}

	public String getComment6() {
		return Comment6;
	}

	public void setComment6(String value) {
		Comment6 = (value != null) ? value.trim() : "";
	}

	public String getComment7() {
		return Comment7;
	}

	public void setComment7(String value) {
		Comment7 = (value != null) ? value.trim() : "";
	}

	public String getComment8() {
		return Comment8;
	}

	public void setComment8(String value) {
		Comment8 = (value != null) ? value.trim() : "";
	}

	public String getComment9() {
		return Comment9;
	}

	public void setComment9(String value) {
		Comment9 = (value != null) ? value.trim() : "";
	}

	public String getComment10() {
		return Comment10;
	}

	public void setComment10(String value) {
		Comment10 = (value != null) ? value.trim() : "";
	}

	public String getComment11() {
		return Comment11;
	}

	public void setComment11(String value) {
		Comment11 = (value != null) ? value.trim() : "";
	}

	public String getComment12() {
		return Comment12;
	}

	public void setComment12(String value) {
		Comment12 = (value != null) ? value.trim() : "";
	}

	public void setRecordDate(String value) {
		RecordDate = (value != null) ? value.trim() : "";
	}

	public boolean getIsImport() {
		return IsImport;
	}

	/**
	 * The boolean is stored as given; there is no null or text handling here, unlike the String
	 * setters.
	 */
	public void setIsImport(boolean value) {
		IsImport = value;
	}

	public String getCreateId() {
		return CreateId;
	}

	public void setCreateId(String value) {
		CreateId = (value != null) ? value.trim() : "";
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String value) {
		Grade = (value != null) ? value.trim() : "";
	}

	public void setLastName(String value) {
		LastName = (value != null) ? value.trim() : "";
	}

	public void setSuffixName(String value) {
		SuffixName = (value != null) ? value.trim() : "";
	}

	public void setFirstName(String value) {
		FirstName = (value != null) ? value.trim() : "";
	}

	public void setMiddleName(String value) {
		MiddleName = (value != null) ? value.trim() : "";
	}

	public void setBirthDate(String value) {
		BirthDate = (value != null) ? value.trim() : "";
	}

	public void setGender(String value) {
		Gender = (value != null) ? value.trim() : "";
	}

	public void setEthnic(String value) {
		Ethnic = (value != null) ? value.trim() : "";
	}

	public void setSpec0(String value) {
		Spec0 = (value != null) ? value.trim() : "";
	}

	public void setSpec1(String value) {
		Spec1 = (value != null) ? value.trim() : "";
	}

	public void setSpec2(String value) {
		Spec2 = (value != null) ? value.trim() : "";
	}

	public void setStateCourseName(String value) {
		StateCourseName = (value != null) ? value.trim() : "";
	}

	public void setStateCourseId(String value) {
		StateCourseId = (value != null) ? value.trim() : "";
	}

	public void setClassRoom(String value) {
		ClassRoom = (value != null) ? value.trim() : "";
	}

	public void setOrigMark(String value) {
		OrigMark = (value != null) ? value.trim() : "";
	}

	public void setOrigPoints(String value) {
		OrigPoints = (value != null) ? value.trim() : "";
	}

	public void setCreateIpAddress(String value) {
		CreateIpAddress = (value != null) ? value.trim() : "";
	}

	public void setCreateVersion(String value) {
		CreateVersion = (value != null) ? value.trim() : "";
	}

	public void setChangeDate(String value) {
		ChangeDate = (value != null) ? value.trim() : "";
	}

	public void setChangeId(String value) {
		ChangeId = (value != null) ? value.trim() : "";
	}

	public void setChangeIpAddress(String value) {
		ChangeIpAddress = (value != null) ? value.trim() : "";
	}

	public void setChangeVersion(String value) {
		ChangeVersion = (value != null) ? value.trim() : "";
	}

	/**
	 * Starts true, including on a freshly loaded record. setAdjustedValue sets it to true and
	 * reset() is the only place that sets it to false.
	 */
	private boolean dirty = true;

	/** Takes the points and mark back to the ones read (setOrigPoints, setOrigMark) and clears the dirty flag. */
	public void reset() {
		// Example: loaded as "85"/"B" and then changed with setAdjustedValue("90 A"); reset()
		// restores Points "85" and Mark "B". Both fields are copied back, so a partial edit cannot
		// leave the pair mixed.
		Mark = OrigMark;
		Points = OrigPoints;
		dirty = false;
	}

	/** Comment index (0 based): getComment(0) is GRCOMM1 ... getComment(11) is GRCOMM12. */
	public String getComment(int index) {
		// Indexes 0 to 11 map to Comment1 through Comment12, so the caller's index is one less
		// than the field's number.
		switch (index) {
			case 0: return getComment1();
			case 1: return getComment2();
			case 2: return getComment3();
			case 3: return getComment4();
			case 4: return getComment5();
			case 5: return getComment6();
			case 6: return getComment7();
			case 7: return getComment8();
			case 8: return getComment9();
			case 9: return getComment10();
			case 10: return getComment11();
			case 11: return getComment12();
			// Negative indexes and indexes of 12 or more return "" instead of throwing.
			default: return "";
		}
	}

	/** "points mark", e.g. "85 B"; blank when the mark is blank. */
	public String getAdjustedValue() {
		// Examples: Points "85" and Mark "B" give "85 B"; Points "" and Mark "B" give "B"; Points
		// "85" and Mark "" give "", so points without a mark are hidden. The output is the format
		// setAdjustedValue parses.
		return Mark.isEmpty() ? "" : (Points.isEmpty() ? Mark : Points + " " + Mark);
	}

	/** Splits "85 B" into points "85" and mark "B"; a value without a space is the mark alone. */
	public void setAdjustedValue(String value) {
		// Trace for "  85   B ": trimming gives "85   B", the first space is at index 2, Points
		// becomes "85", and the rest, "  B", trims to Mark "B". A null value becomes "" and clears
		// both fields.
		value = (value != null) ? value.trim() : "";
		int sp = value.indexOf(' ');
		// Only the first space splits the value. Example: "85 B plus" gives Points "85" and Mark
		// "B plus". With no space, Points is cleared.
		Points = (sp < 0) ? "" : value.substring(0, sp).trim();
		// With no space the whole trimmed value becomes the mark. Example: "B+" gives Mark "B+"
		// and Points "".
		Mark = (sp < 0) ? value : value.substring(sp + 1).trim();
		// Raised on every call, even when the new pair equals the old one.
		dirty = true;
	}

}
