/*
 * Carries one student's grade on one assignment as trimmed strings, plus a dirty flag the caller
 * manages itself. Every setter maps null to "" and trims, so the getters never return null and a
 * value such as " 85 " is stored as "85". No setter touches the dirty flag; a caller that changes
 * values must raise it with isDirty(true) and clear it with isDirty(false).
 */
package com.belbetec.PamsDataTypes.Types;

/** One student's grade on one assignment (AG* columns of the assignment grade table). */
public class assignmentGradeRecord implements java.io.Serializable {

	/**
	 * Fields start as "" so a record built with the no-argument constructor reads as blank
	 * strings, never null, even before any setter runs.
	 */
	private String Adjusted_value = "";
	private String Sidno = "";
	private String Agassignname = "";
	private String Dropped = "";
	private String Agwho = "";
	private String Agrecdate = "";
	private String Agchangewho = "";
	private String Agchangedate = "";
	/**
	 * Base, adjusted and previous values are kept as text; any arithmetic on a grade needs the
	 * caller to parse it, and a blank grade is "".
	 */
	private String Base_value = "";
	private String Previous_value = "";
	private String Agdistrict = "";
	private String Agschool = "";
	private String Agyear = "";
	private String Agfname = "";
	private String Aglname = "";
	private String Agmidname = "";
	private String Agsuffix = "";
	private String Assign_recnum = "";
	private String Marking_period = "";
	private String Section = "";
	private String Agassignuuid = "";

	public assignmentGradeRecord() {
	}

	public String getAdjusted_value() {
		return Adjusted_value;
	}

	public String getSidno() {
		return Sidno;
	}

	public void setSidno(String value) {
		// Example: setSidno(null) stores "", and setSidno("  1234 ") stores "1234"; every other
		// String setter in this class follows the same rule.
		Sidno = (value != null) ? value.trim() : "";
	}

	public String getAgassignname() {
		return Agassignname;
	}

	public void setAgassignname(String value) {
		Agassignname = (value != null) ? value.trim() : "";
	}

	public String getDropped() {
		return Dropped;
	}

	public void setDropped(String value) {
		Dropped = (value != null) ? value.trim() : "";
	}

	public String getAgwho() {
		return Agwho;
	}

	public void setAgwho(String value) {
		Agwho = (value != null) ? value.trim() : "";
	}

	public String getAgrecdate() {
		return Agrecdate;
	}

	public void setAgrecdate(String value) {
		Agrecdate = (value != null) ? value.trim() : "";
	}

	public String getAgchangewho() {
		return Agchangewho;
	}

	public void setAgchangewho(String value) {
		Agchangewho = (value != null) ? value.trim() : "";
	}

	public String getAgchangedate() {
		return Agchangedate;
	}

	public void setAgchangedate(String value) {
		Agchangedate = (value != null) ? value.trim() : "";
	}

	public String getBase_value() {
		return Base_value;
	}

	public String getPrevious_value() {
		return Previous_value;
	}

	public void setAgdistrict(String value) {
		Agdistrict = (value != null) ? value.trim() : "";
	}

	public void setAgschool(String value) {
		Agschool = (value != null) ? value.trim() : "";
	}

	public void setAgyear(String value) {
		Agyear = (value != null) ? value.trim() : "";
	}

	public void setAgfname(String value) {
		Agfname = (value != null) ? value.trim() : "";
	}

	public void setAglname(String value) {
		Aglname = (value != null) ? value.trim() : "";
	}

	public void setAgmidname(String value) {
		Agmidname = (value != null) ? value.trim() : "";
	}

	public void setAgsuffix(String value) {
		Agsuffix = (value != null) ? value.trim() : "";
	}

	public void setAssign_recnum(String value) {
		Assign_recnum = (value != null) ? value.trim() : "";
	}

	public void setMarking_period(String value) {
		Marking_period = (value != null) ? value.trim() : "";
	}

	public void setSection(String value) {
		Section = (value != null) ? value.trim() : "";
	}

	public void setAgassignuuid(String value) {
		Agassignuuid = (value != null) ? value.trim() : "";
	}

	/**
	 * Kept apart from the column fields, but it is not transient, so it is serialized along with
	 * the grade values.
	 */
	private boolean dirty = false;

	/** Sets the dirty flag (true when the record has unsaved changes). */
	public void isDirty(boolean value) {
		dirty = value;
	}

	/** True when the record has unsaved changes. */
	public boolean isDirty() {
		return dirty;
	}

	public void setBase_value(String value) {
		Base_value = (value != null) ? value.trim() : "";
	}

	public void setAdjusted_value(String value) {
		Adjusted_value = (value != null) ? value.trim() : "";
	}

	public String getAgassignuuid() {
		return Agassignuuid;
	}

	public String getMarking_period() {
		return Marking_period;
	}

	public String getAssign_recnum() {
		return Assign_recnum;
	}

}
