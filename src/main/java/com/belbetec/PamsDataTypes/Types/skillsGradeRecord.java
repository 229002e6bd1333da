/*
 * Holds one skills report card mark, built either empty or from the current row of a PamsData
 * result through the shared col and toBool helpers. The loading constructor maps IK-prefixed
 * columns onto fields. The trimming setters then let callers rewrite the student, name, course,
 * school, district, year and grade keys. Mark, comment, grading period, location, subject, group,
 * check box flag and title have getters only, so they come solely from the loaded row.
 */
package com.belbetec.PamsDataTypes.Types;

import static com.belbetec.PamsDataTypes.Types.PamsData.col;
import static com.belbetec.PamsDataTypes.Types.PamsData.toBool;

/** One row of the IKRC table (IK* columns): one skills report card mark of a student; location is
 * IKCHAR0, isCB IKCHAR1 and the check box title IKCHAR2 (location, mark, comment) with the student and course keys. */
public class skillsGradeRecord implements java.io.Serializable {

	/**
	 * Every text field starts as "" and IsCB as false, so a record built empty, or from a row that
	 * lacks a column, still returns non-null values.
	 */
	private String Location = "";
	private String Mark = "";
	private String Comment = "";
	private String GP = "";
	private String School = "";
	private boolean IsCB = false;
	private String Recnum = "";
	private String Group = "";
	private String District = "";
	private String Year = "";
	private String Sidno = "";
	private String Grade = "";
	private String Lname = "";
	private String Fname = "";
	private String Subject = "";
	private String Course = "";
	private String CbTitle = "";

	public skillsGradeRecord() {
	}

	/**
	 * Loads the fields from the current row of pd (columns named like the fields, any case).
	 * A column missing from pd leaves the field at its default.
	 */
	public skillsGradeRecord(PamsData pd) {
		// Each line assigns only when col returns non-null, so a present column overwrites the
		// default and an absent one keeps it; the assignment inside the condition is what stores
		// the value.
		String v;
		if ((v = col(pd, "ikchar0")) != null) Location = v;
		if ((v = col(pd, "ikmark")) != null) Mark = v;
		if ((v = col(pd, "ikcomment")) != null) Comment = v;
		if ((v = col(pd, "ikgp")) != null) GP = v;
		if ((v = col(pd, "ikschool")) != null) School = v;
		// IsCB is the one field converted rather than copied: the IKCHAR1 text goes through toBool
		// and the result replaces false.
		if ((v = col(pd, "ikchar1")) != null) IsCB = toBool(v);
		// The record number column is the only one read here without the IK prefix.
		if ((v = col(pd, "recnum")) != null) Recnum = v;
		if ((v = col(pd, "ikgroup")) != null) Group = v;
		if ((v = col(pd, "ikdistrict")) != null) District = v;
		if ((v = col(pd, "ikyear")) != null) Year = v;
		if ((v = col(pd, "iksidno")) != null) Sidno = v;
		if ((v = col(pd, "ikgrade")) != null) Grade = v;
		if ((v = col(pd, "iklname")) != null) Lname = v;
		if ((v = col(pd, "ikfname")) != null) Fname = v;
		if ((v = col(pd, "iksubject")) != null) Subject = v;
		if ((v = col(pd, "ikcourse")) != null) Course = v;
		if ((v = col(pd, "ikchar2")) != null) CbTitle = v;
	}

	public String getLocation() {
		return Location;
	}

	public String getMark() {
		return Mark;
	}

	public String getComment() {
		return Comment;
	}

	public String getGP() {
		return GP;
	}

	public String getSchool() {
		return School;
	}

	/**
	 * Like every setter in this class, null becomes "" and any other value is trimmed, so after a
	 * set the field never holds null.
	 */
	public void setSchool(String value) {
		School = (value != null) ? value.trim() : "";
	}

	public boolean isIsCB() {
		return IsCB;
	}

	public String getRecnum() {
		return Recnum;
	}

	public String getGroup() {
		return Group;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String value) {
		District = (value != null) ? value.trim() : "";
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String value) {
		Year = (value != null) ? value.trim() : "";
	}

	public String getSidno() {
		return Sidno;
	}

	public void setSidno(String value) {
		Sidno = (value != null) ? value.trim() : "";
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String value) {
		Grade = (value != null) ? value.trim() : "";
	}

	public String getLname() {
		return Lname;
	}

	public void setLname(String value) {
		Lname = (value != null) ? value.trim() : "";
	}

	public String getFname() {
		return Fname;
	}

	public void setFname(String value) {
		Fname = (value != null) ? value.trim() : "";
	}

	public String getSubject() {
		return Subject;
	}

	public String getCourse() {
		return Course;
	}

	public void setCourse(String value) {
		Course = (value != null) ? value.trim() : "";
	}

	public String getCbTitle() {
		return CbTitle;
	}

	/** Prints the record on the server log. */
	public void toStringServer() {
		// Prints only recnum, sidno, course, location, GP, mark and comment; the names, school,
		// district, year, grade, group, subject and check box fields are left out.
		System.out.println("skillsGradeRecord: recnum=" + Recnum + " sidno=" + Sidno + " course=" + Course + " location=" + Location
				+ " GP=" + GP + " mark=" + Mark + " comment=" + Comment);
	}

}
