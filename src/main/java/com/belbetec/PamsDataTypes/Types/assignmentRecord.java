/*
 * Represents one ASSIGN row, either filled column by column from a PamsData result or built empty
 * and then set field by field. The PamsData constructor copies each column whose lookup comes back
 * non-null straight into its field, while each String setter maps null to "" and trims; values
 * loaded from pd therefore keep any surrounding spaces, while values passed to setters do not.
 * Shared and Islesson are the only booleans: from pd they go through PamsData.toBool, and through
 * the setters they are stored as given. Everything else, dates and numbers included, stays text.
 */
package com.belbetec.PamsDataTypes.Types;

import static com.belbetec.PamsDataTypes.Types.PamsData.col;
import static com.belbetec.PamsDataTypes.Types.PamsData.toBool;

/** One row of the ASSIGN table (columns named like the fields). */
public class assignmentRecord implements java.io.Serializable {

	/**
	 * Every String field starts as "", so on a default record, or after a load from a pd that
	 * lacks a column, the getters return blank text rather than null.
	 */
	private String Name = "";
	private String Section = "";
	private String Date_assigned = "";
	private String Assign_type_name = "";
	private String School = "";
	private String Date_taught_to = "";
	private String Recnum = "";
	private String District = "";
	private String Display = "";
	private String Assignuuid = "";
	private String Year = "";
	private String Date_due = "";
	private String Grade_type = "";
	private String Marking_period = "";
	/**
	 * Max, bonus and weight values are held as strings; any arithmetic on them needs the caller to
	 * parse them first, and an unset value is "" rather than 0.
	 */
	private String Max_value = "";
	private String Bonus_value = "";
	private String Weight_value = "";
	private String Signoffcomment = "";
	private String LP_othersec = "";
	private String Signoffstatus = "";
	private String Grade_typedescription = "";
	/**
	 * Shared and Islesson default to false, and that is what a record keeps when pd has no shared
	 * or islesson column.
	 */
	private boolean Shared = false;
	private String Order_index = "";
	private String Categoryuuid = "";
	private boolean Islesson = false;
	private String SharedWith = "";
	private String LP_colname = "";
	private String LP_staffid = "";
	private String Shareddate = "";
	private String Sharedby = "";
	private String Sharedid = "";
	private String Homework = "";
	private String Objective = "";
	private String Lp_description = "";
	private String Char0 = "";
	private String Description = "";
	private String Locked = "";
	private String Cunit = "";
	private String Ctopics = "";
	private String Cgles = "";
	private String Ctest = "";
	private String Instructional = "";
	private String Evaluation = "";
	private String Im_other = "";
	private String Ea_other = "";
	private String Modifications = "";
	private String Createdby = "";
	private String Changedby = "";
	private String Version = "";
	private String Changeversion = "";
	private String Createdate = "";
	private String Changedate = "";
	private String Signoffwho = "";
	private String Standards = "";
	private String Signofftimestamp = "";

	public assignmentRecord() {
	}

	/**
	 * Loads the fields from the current row of pd (columns named like the fields, any case).
	 * A column missing from pd leaves the field at its default.
	 */
	public assignmentRecord(PamsData pd) {
		// v holds each lookup result once, so the null test and the assignment use the same value
		// without a second call to col.
		String v;
		// Every line follows one pattern: look up the lower-case column name and assign only when
		// the result is non-null. For a row with no "name" column, Name stays "". The value is
		// stored as returned, without the trim that setName applies, so " Quiz " loaded here stays
		// " Quiz ".
		if ((v = col(pd, "name")) != null) Name = v;
		if ((v = col(pd, "section")) != null) Section = v;
		if ((v = col(pd, "date_assigned")) != null) Date_assigned = v;
		if ((v = col(pd, "assign_type_name")) != null) Assign_type_name = v;
		if ((v = col(pd, "school")) != null) School = v;
		if ((v = col(pd, "date_taught_to")) != null) Date_taught_to = v;
		if ((v = col(pd, "recnum")) != null) Recnum = v;
		if ((v = col(pd, "district")) != null) District = v;
		if ((v = col(pd, "display")) != null) Display = v;
		if ((v = col(pd, "assignuuid")) != null) Assignuuid = v;
		if ((v = col(pd, "year")) != null) Year = v;
		if ((v = col(pd, "date_due")) != null) Date_due = v;
		if ((v = col(pd, "grade_type")) != null) Grade_type = v;
		if ((v = col(pd, "marking_period")) != null) Marking_period = v;
		if ((v = col(pd, "max_value")) != null) Max_value = v;
		if ((v = col(pd, "bonus_value")) != null) Bonus_value = v;
		if ((v = col(pd, "weight_value")) != null) Weight_value = v;
		if ((v = col(pd, "signoffcomment")) != null) Signoffcomment = v;
		// The lookup key is the lower-case form of the field name, for example lp_othersec for
		// LP_othersec; renaming a field does not change the column it reads, so the key on this
		// line must be changed with it.
		if ((v = col(pd, "lp_othersec")) != null) LP_othersec = v;
		if ((v = col(pd, "signoffstatus")) != null) Signoffstatus = v;
		if ((v = col(pd, "grade_typedescription")) != null) Grade_typedescription = v;
		// When pd has a "shared" column, its text is passed to toBool and the result replaces the
		// false default; with no such column, Shared stays false. The same holds for islesson
		// below.
		if ((v = col(pd, "shared")) != null) Shared = toBool(v);
		if ((v = col(pd, "order_index")) != null) Order_index = v;
		if ((v = col(pd, "categoryuuid")) != null) Categoryuuid = v;
		if ((v = col(pd, "islesson")) != null) Islesson = toBool(v);
		// SharedWith is read from the "sharedwith" column; the mixed case of the field name plays
		// no part in the lookup.
		if ((v = col(pd, "sharedwith")) != null) SharedWith = v;
		if ((v = col(pd, "lp_colname")) != null) LP_colname = v;
		if ((v = col(pd, "lp_staffid")) != null) LP_staffid = v;
		if ((v = col(pd, "shareddate")) != null) Shareddate = v;
		if ((v = col(pd, "sharedby")) != null) Sharedby = v;
		if ((v = col(pd, "sharedid")) != null) Sharedid = v;
		if ((v = col(pd, "homework")) != null) Homework = v;
		if ((v = col(pd, "objective")) != null) Objective = v;
		if ((v = col(pd, "lp_description")) != null) Lp_description = v;
		if ((v = col(pd, "char0")) != null) Char0 = v;
		if ((v = col(pd, "description")) != null) Description = v;
		if ((v = col(pd, "locked")) != null) Locked = v;
		if ((v = col(pd, "cunit")) != null) Cunit = v;
		if ((v = col(pd, "ctopics")) != null) Ctopics = v;
		if ((v = col(pd, "cgles")) != null) Cgles = v;
		if ((v = col(pd, "ctest")) != null) Ctest = v;
		if ((v = col(pd, "instructional")) != null) Instructional = v;
		if ((v = col(pd, "evaluation")) != null) Evaluation = v;
		if ((v = col(pd, "im_other")) != null) Im_other = v;
		if ((v = col(pd, "ea_other")) != null) Ea_other = v;
		if ((v = col(pd, "modifications")) != null) Modifications = v;
		// The audit columns (created and changed by, versions, create and change dates, sign-off
		// who and timestamp) are loaded here and can later be overwritten through their setters.
		if ((v = col(pd, "createdby")) != null) Createdby = v;
		if ((v = col(pd, "changedby")) != null) Changedby = v;
		if ((v = col(pd, "version")) != null) Version = v;
		if ((v = col(pd, "changeversion")) != null) Changeversion = v;
		if ((v = col(pd, "createdate")) != null) Createdate = v;
		if ((v = col(pd, "changedate")) != null) Changedate = v;
		if ((v = col(pd, "signoffwho")) != null) Signoffwho = v;
		if ((v = col(pd, "standards")) != null) Standards = v;
		// Adding a column to this record takes a field, a line in this constructor with the
		// lower-case column name, and accessors; without the line here, rows read from pd never
		// fill the new field.
		if ((v = col(pd, "signofftimestamp")) != null) Signofftimestamp = v;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		// Example: setName("  Quiz 1 ") stores "Quiz 1" and setName(null) stores ""; every String
		// setter below applies the same null-to-blank and trim rule.
		Name = (value != null) ? value.trim() : "";
	}

	public String getSection() {
		return Section;
	}

	public void setSection(String value) {
		Section = (value != null) ? value.trim() : "";
	}

	public String getDate_assigned() {
		return Date_assigned;
	}

	public void setDate_assigned(String value) {
		Date_assigned = (value != null) ? value.trim() : "";
	}

	public String getAssign_type_name() {
		return Assign_type_name;
	}

	public void setAssign_type_name(String value) {
		Assign_type_name = (value != null) ? value.trim() : "";
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String value) {
		School = (value != null) ? value.trim() : "";
	}

	public String getDate_taught_to() {
		return Date_taught_to;
	}

	public void setDate_taught_to(String value) {
		Date_taught_to = (value != null) ? value.trim() : "";
	}

	public String getRecnum() {
		return Recnum;
	}

	public void setRecnum(String value) {
		// Recnum is trimmed text like the other columns, so comparing two records by number needs
		// parsing; "007" and "7" are different strings here.
		Recnum = (value != null) ? value.trim() : "";
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String value) {
		District = (value != null) ? value.trim() : "";
	}

	public String getDisplay() {
		return Display;
	}

	public void setDisplay(String value) {
		Display = (value != null) ? value.trim() : "";
	}

	public String getAssignuuid() {
		return Assignuuid;
	}

	public void setAssignuuid(String value) {
		Assignuuid = (value != null) ? value.trim() : "";
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String value) {
		Year = (value != null) ? value.trim() : "";
	}

	public String getDate_due() {
		return Date_due;
	}

	public void setDate_due(String value) {
		Date_due = (value != null) ? value.trim() : "";
	}

	public String getGrade_type() {
		return Grade_type;
	}

	public void setGrade_type(String value) {
		Grade_type = (value != null) ? value.trim() : "";
	}

	public String getMarking_period() {
		return Marking_period;
	}

	public void setMarking_period(String value) {
		Marking_period = (value != null) ? value.trim() : "";
	}

	public String getMax_value() {
		return Max_value;
	}

	public void setMax_value(String value) {
		Max_value = (value != null) ? value.trim() : "";
	}

	public String getBonus_value() {
		return Bonus_value;
	}

	public void setBonus_value(String value) {
		Bonus_value = (value != null) ? value.trim() : "";
	}

	public String getWeight_value() {
		return Weight_value;
	}

	public void setWeight_value(String value) {
		Weight_value = (value != null) ? value.trim() : "";
	}

	public String getSignoffcomment() {
		return Signoffcomment;
	}

	public void setSignoffcomment(String value) {
		Signoffcomment = (value != null) ? value.trim() : "";
	}

	public String getLP_othersec() {
		return LP_othersec;
	}

	public void setLP_othersec(String value) {
		LP_othersec = (value != null) ? value.trim() : "";
	}

	public String getSignoffstatus() {
		return Signoffstatus;
	}

	public void setSignoffstatus(String value) {
		Signoffstatus = (value != null) ? value.trim() : "";
	}

	public String getGrade_typedescription() {
		return Grade_typedescription;
	}

	public void setGrade_typedescription(String value) {
		Grade_typedescription = (value != null) ? value.trim() : "";
	}

	public boolean isShared() {
		return Shared;
	}

	public void setShared(boolean value) {
		// Boolean setters store the value as given with no conversion; only the PamsData
		// constructor goes through toBool.
		Shared = value;
	}

	public String getOrder_index() {
		return Order_index;
	}

	public void setOrder_index(String value) {
		// Order_index is text, so sorting records by it as strings puts "10" before "9"; numeric
		// order needs the caller to parse it.
		Order_index = (value != null) ? value.trim() : "";
	}

	public String getCategoryuuid() {
		return Categoryuuid;
	}

	public void setCategoryuuid(String value) {
		Categoryuuid = (value != null) ? value.trim() : "";
	}

	public boolean isIslesson() {
		return Islesson;
	}

	public void setIslesson(boolean value) {
		Islesson = value;
	}

	public String getSharedWith() {
		return SharedWith;
	}

	public void setSharedWith(String value) {
		SharedWith = (value != null) ? value.trim() : "";
	}

	public String getLP_colname() {
		return LP_colname;
	}

	public void setLP_colname(String value) {
		LP_colname = (value != null) ? value.trim() : "";
	}

	public String getLP_staffid() {
		return LP_staffid;
	}

	public void setLP_staffid(String value) {
		LP_staffid = (value != null) ? value.trim() : "";
	}

	public String getShareddate() {
		return Shareddate;
	}

	public void setShareddate(String value) {
		Shareddate = (value != null) ? value.trim() : "";
	}

	public String getSharedby() {
		return Sharedby;
	}

	public void setSharedby(String value) {
		Sharedby = (value != null) ? value.trim() : "";
	}

	public String getSharedid() {
		return Sharedid;
	}

	public void setSharedid(String value) {
		Sharedid = (value != null) ? value.trim() : "";
	}

	public String getHomework() {
		return Homework;
	}

	public void setHomework(String value) {
		Homework = (value != null) ? value.trim() : "";
	}

	public String getObjective() {
		return Objective;
	}

	public void setObjective(String value) {
		Objective = (value != null) ? value.trim() : "";
	}

	public String getLp_description() {
		return Lp_description;
	}

	public void setLp_description(String value) {
		Lp_description = (value != null) ? value.trim() : "";
	}

	/**
	 * The Char0 setter trims like the others, while the constructor stores the char0 column
	 * untrimmed.
	 */
	public void setChar0(String value) {
		Char0 = (value != null) ? value.trim() : "";
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String value) {
		Description = (value != null) ? value.trim() : "";
	}

	public String getLocked() {
		return Locked;
	}

	public void setLocked(String value) {
		Locked = (value != null) ? value.trim() : "";
	}

	public String getCunit() {
		return Cunit;
	}

	public void setCunit(String value) {
		Cunit = (value != null) ? value.trim() : "";
	}

	public String getCtopics() {
		return Ctopics;
	}

	public void setCtopics(String value) {
		Ctopics = (value != null) ? value.trim() : "";
	}

	public String getCgles() {
		return Cgles;
	}

	public void setCgles(String value) {
		Cgles = (value != null) ? value.trim() : "";
	}

	public String getCtest() {
		return Ctest;
	}

	public void setCtest(String value) {
		Ctest = (value != null) ? value.trim() : "";
	}

	public String getInstructional() {
		return Instructional;
	}

	public void setInstructional(String value) {
		Instructional = (value != null) ? value.trim() : "";
	}

	public String getEvaluation() {
		return Evaluation;
	}

	public void setEvaluation(String value) {
		Evaluation = (value != null) ? value.trim() : "";
	}

	public String getIm_other() {
		return Im_other;
	}

	public void setIm_other(String value) {
		Im_other = (value != null) ? value.trim() : "";
	}

	public String getEa_other() {
		return Ea_other;
	}

	public void setEa_other(String value) {
		Ea_other = (value != null) ? value.trim() : "";
	}

	public String getModifications() {
		return Modifications;
	}

	public void setModifications(String value) {
		Modifications = (value != null) ? value.trim() : "";
	}

	/**
	 * The audit setters trim and map null to "" like the rest, so setting Createdby to null after
	 * a load replaces the loaded value with "".
	 */
	public void setCreatedby(String value) {
		Createdby = (value != null) ? value.trim() : "";
	}

	public void setChangedby(String value) {
		Changedby = (value != null) ? value.trim() : "";
	}

	public void setVersion(String value) {
		Version = (value != null) ? value.trim() : "";
	}

	public void setChangeversion(String value) {
		Changeversion = (value != null) ? value.trim() : "";
	}

	public void setCreatedate(String value) {
		Createdate = (value != null) ? value.trim() : "";
	}

	public void setChangedate(String value) {
		Changedate = (value != null) ? value.trim() : "";
	}

	public void setSignoffwho(String value) {
		Signoffwho = (value != null) ? value.trim() : "";
	}

	public String getStandards() {
		return Standards;
	}

	public void setStandards(String value) {
		Standards = (value != null) ? value.trim() : "";
	}

	public void setSignofftimestamp(String value) {
		Signofftimestamp = (value != null) ? value.trim() : "";
	}

}
