/*
 * Holds one row of the IOWASCORES table as a serializable value object. It carries a student's
 * identifying strings, a birth date, test-administration strings, and per-subject int scale
 * scores, each paired with a percrank string. Every String setter trims its argument and turns
 * null into the empty string, so String fields are never null and never carry surrounding
 * whitespace. The Date and int setters store their argument unchanged, and setters may be called
 * in any order.
 */
package com.belbetec.PamsDataTypes.Types;

import java.sql.Date;

/**
 * One row of the IOWASCORES table (IS* columns).
 */
public class iowascoresRecord implements java.io.Serializable {

	private String Isssn = "";
	private String Iscompositepercrank = "";
	private String Isdistrict = "";
	private String Isschool = "";
	private String Islname = "";
	private String Isfname = "";
	private String Ismname = "";
	/**
	 * This is the only reference field that can be null. It starts null, and setIsdob stores
	 * whatever it is given, null included. The java.sql.Date object is kept by reference, so later
	 * changes to the caller's instance show through here.
	 */
	private Date Isdob = null;
	private String Isgender = "";
	private String Isethnic = "";
	private String Issidid = "";
	private String Isgenid = "";
	private String Isschoolname = "";
	private String Isgrade = "";
	private String Istestdate = "";
	private String Isadminmonth = "";
	private String Isadminyear = "";
	private String Istestatdist = "";
	private String Istestatschool = "";
	private String Isaab = "";
	/**
	 * Scale scores default to 0, so an unset score and a score set to 0 look the same; any int,
	 * negatives included, is accepted unchanged.
	 */
	private int Isreadscalescore = 0;
	private String Isreadpercrank = "";
	private int Islangscalescore = 0;
	private String Islangpercrank = "";
	private int Ismathscalescore = 0;
	private String Ismathpercrank = "";
	private int Issciencescalescore = 0;
	private String Issciencepercrank = "";
	private int Issocialscalescore = 0;
	private String Issocialpercrank = "";
	private int Iscompositescalescore = 0;

	/**
	 * Leaves every field at its declared default; the row is filled through the setters
	 * afterwards.
	 */
	public iowascoresRecord() {
	}

	public String getIsssn() {
		return Isssn;
	}

	public void setIsssn(String value) {
		// Example: " 42 " is stored as "42" and null is stored as "", so getIsssn never returns
		// null.
		Isssn = (value != null) ? value.trim() : "";
	}

	public String getIscompositepercrank() {
		return Iscompositepercrank;
	}

	public void setIscompositepercrank(String value) {
		Iscompositepercrank = (value != null) ? value.trim() : "";
	}

	public void setIsdistrict(String value) {
		Isdistrict = (value != null) ? value.trim() : "";
	}

	public void setIsschool(String value) {
		Isschool = (value != null) ? value.trim() : "";
	}

	public void setIslname(String value) {
		Islname = (value != null) ? value.trim() : "";
	}

	public void setIsfname(String value) {
		Isfname = (value != null) ? value.trim() : "";
	}

	public void setIsmname(String value) {
		Ismname = (value != null) ? value.trim() : "";
	}

	public void setIsdob(Date value) {
		Isdob = value;
	}

	public void setIsgender(String value) {
		Isgender = (value != null) ? value.trim() : "";
	}

	public void setIsethnic(String value) {
		Isethnic = (value != null) ? value.trim() : "";
	}

	public void setIssidid(String value) {
		Issidid = (value != null) ? value.trim() : "";
	}

	public void setIsgenid(String value) {
		Isgenid = (value != null) ? value.trim() : "";
	}

	public void setIsschoolname(String value) {
		Isschoolname = (value != null) ? value.trim() : "";
	}

	public void setIsgrade(String value) {
		Isgrade = (value != null) ? value.trim() : "";
	}

	/**
	 * The test date is kept as trimmed text rather than a Date, and no format is checked, so any
	 * string is accepted.
	 */
	public void setIstestdate(String value) {
		Istestdate = (value != null) ? value.trim() : "";
	}

	public void setIsadminmonth(String value) {
		Isadminmonth = (value != null) ? value.trim() : "";
	}

	public void setIsadminyear(String value) {
		Isadminyear = (value != null) ? value.trim() : "";
	}

	public void setIstestatdist(String value) {
		Istestatdist = (value != null) ? value.trim() : "";
	}

	public void setIstestatschool(String value) {
		Istestatschool = (value != null) ? value.trim() : "";
	}

	public void setIsaab(String value) {
		Isaab = (value != null) ? value.trim() : "";
	}

	public void setIsreadscalescore(int value) {
		Isreadscalescore = value;
	}

	public void setIsreadpercrank(String value) {
		Isreadpercrank = (value != null) ? value.trim() : "";
	}

	public void setIslangscalescore(int value) {
		Islangscalescore = value;
	}

	public void setIslangpercrank(String value) {
		Islangpercrank = (value != null) ? value.trim() : "";
	}

	public void setIsmathscalescore(int value) {
		Ismathscalescore = value;
	}

	public void setIsmathpercrank(String value) {
		Ismathpercrank = (value != null) ? value.trim() : "";
	}

	public void setIssciencescalescore(int value) {
		Issciencescalescore = value;
	}

	public void setIssciencepercrank(String value) {
		Issciencepercrank = (value != null) ? value.trim() : "";
	}

	public void setIssocialscalescore(int value) {
		Issocialscalescore = value;
	}

	public void setIssocialpercrank(String value) {
		Issocialpercrank = (value != null) ? value.trim() : "";
	}

	public void setIscompositescalescore(int value) {
		Iscompositescalescore = value;
	}

}
