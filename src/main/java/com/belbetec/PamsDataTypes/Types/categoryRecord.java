/*
 * Carries one grade book category row as strings. Rows arrive through the PamsData constructor,
 * which asks PamsData.col for fourteen lower-case column names and copies every non-null answer.
 * The setters then let a caller overwrite most fields later. Every field starts as "", the
 * constructor assigns only non-null values and the setters turn null into "", so the getters
 * return strings rather than null. Recnum, Grade_type, Column_color and Cauuid have no setter and
 * change only through the constructor.
 */
package com.belbetec.PamsDataTypes.Types;

import static com.belbetec.PamsDataTypes.Types.PamsData.col;

/** One category row of a teacher's grade book (columns named like the fields). */
public class categoryRecord implements java.io.Serializable {

	private String Name = "";
	private String Recnum = "";
	private String Weight_default = "";
	private String District = "";
	private String School = "";
	private String Year = "";
	private String Teacher_id = "";
	private String Grade_type = "";
	private String Max_default = "";
	private String Column_color = "";
	private String Grade_typedescription = "";
	private String Selectedcolumn_color = "";
	private String Teacher_name = "";
	private String Cauuid = "";

	public categoryRecord() {
	}

	/**
	 * Loads the fields from the current row of pd (columns named like the fields, any case).
	 * A column missing from pd leaves the field at its default.
	 */
	public categoryRecord(PamsData pd) {
		String v;
		// Each line assigns inside its test, so every column is fetched once. The value is stored
		// as col returned it, without the trim the setters apply, so any surrounding spaces in the
		// data survive here.
		if ((v = col(pd, "name")) != null) Name = v;
		if ((v = col(pd, "recnum")) != null) Recnum = v;
		if ((v = col(pd, "weight_default")) != null) Weight_default = v;
		if ((v = col(pd, "district")) != null) District = v;
		if ((v = col(pd, "school")) != null) School = v;
		if ((v = col(pd, "year")) != null) Year = v;
		if ((v = col(pd, "teacher_id")) != null) Teacher_id = v;
		if ((v = col(pd, "grade_type")) != null) Grade_type = v;
		if ((v = col(pd, "max_default")) != null) Max_default = v;
		if ((v = col(pd, "column_color")) != null) Column_color = v;
		if ((v = col(pd, "grade_typedescription")) != null) Grade_typedescription = v;
		if ((v = col(pd, "selectedcolumn_color")) != null) Selectedcolumn_color = v;
		if ((v = col(pd, "teacher_name")) != null) Teacher_name = v;
		if ((v = col(pd, "cauuid")) != null) Cauuid = v;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		// Trims and maps null to "": setName("  Algebra ") stores "Algebra" and setName(null)
		// stores "".
		Name = (value != null) ? value.trim() : "";
	}

	public String getRecnum() {
		return Recnum;
	}

	public String getWeight_default() {
		return Weight_default;
	}

	public void setWeight_default(String value) {
		Weight_default = (value != null) ? value.trim() : "";
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String value) {
		District = (value != null) ? value.trim() : "";
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String value) {
		School = (value != null) ? value.trim() : "";
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String value) {
		Year = (value != null) ? value.trim() : "";
	}

	public String getTeacher_id() {
		return Teacher_id;
	}

	public void setTeacher_id(String value) {
		Teacher_id = (value != null) ? value.trim() : "";
	}

	public String getGrade_type() {
		return Grade_type;
	}

	public String getMax_default() {
		return Max_default;
	}

	public void setMax_default(String value) {
		Max_default = (value != null) ? value.trim() : "";
	}

	public String getColumn_color() {
		return Column_color;
	}

	public void setGrade_typedescription(String value) {
		Grade_typedescription = (value != null) ? value.trim() : "";
	}

	public void setSelectedcolumn_color(String value) {
		Selectedcolumn_color = (value != null) ? value.trim() : "";
	}

	public String getTeacher_name() {
		return Teacher_name;
	}

	public void setTeacher_name(String value) {
		Teacher_name = (value != null) ? value.trim() : "";
	}

	public String getCauuid() {
		return Cauuid;
	}

}
