/*
 * Holds one course row as strings. The PamsData constructor fills only nine capitalised fields,
 * Cocomm through Cocategory, by asking PamsData.col for their lower-case names. Every other field
 * stays "" until its setter runs; these include periods, prerequisites, school, uuid, record
 * number and the cochar and cofloat values. The setters for Cocomm, Cocredit, Cogroup, Cocorcode
 * and Cosemesters trim and map null to "". All other setters store the value exactly as given,
 * null included.
 */
package com.belbetec.PamsDataTypes.Types;

import static com.belbetec.PamsDataTypes.Types.PamsData.col;

/** One row of the COURSES table (CO* columns). */
public class courseRecord implements java.io.Serializable {

	private String Cocomm = "";
	private String Cocorlocal = "";
	private String Cocredit = "";
	private String Cogroup = "";
	private String Cocorcode = "";
	private String Cosemesters = "";
	private String Cotype = "";
	private String Cogdfrom = "";
	private String Cocategory = "";

	public courseRecord() {
	}

	/**
	 * Loads the fields from the current row of pd (columns named like the fields, any case).
	 * A column missing from pd leaves the field at its default.
	 */
	public courseRecord(PamsData pd) {
		// Each test both reads and assigns, so a column is fetched once and only a non-null result
		// replaces the default; the values are stored without trimming.
		String v;
		if ((v = col(pd, "cocomm")) != null) Cocomm = v;
		if ((v = col(pd, "cocorlocal")) != null) Cocorlocal = v;
		if ((v = col(pd, "cocredit")) != null) Cocredit = v;
		if ((v = col(pd, "cogroup")) != null) Cogroup = v;
		if ((v = col(pd, "cocorcode")) != null) Cocorcode = v;
		if ((v = col(pd, "cosemesters")) != null) Cosemesters = v;
		if ((v = col(pd, "cotype")) != null) Cotype = v;
		if ((v = col(pd, "cogdfrom")) != null) Cogdfrom = v;
		if ((v = col(pd, "cocategory")) != null) Cocategory = v;
	}

	public String getCocomm() {
		return Cocomm;
	}

	public void setCocomm(String value) {
		// Trims and maps null to "": setCocomm(" Art ") stores "Art" and setCocomm(null) stores
		// "".
		Cocomm = (value != null) ? value.trim() : "";
	}

	public String getCocorlocal() {
		return Cocorlocal;
	}

	/**
	 * Trims like setCocomm, so setCocredit(" 3.0 ") is read back through getCocredit as "3.0".
	 */
	public void setCocredit(String value) {
		Cocredit = (value != null) ? value.trim() : "";
	}

	public String getCogroup() {
		return Cogroup;
	}

	public void setCogroup(String value) {
		Cogroup = (value != null) ? value.trim() : "";
	}

	public String getCocorcode() {
		return Cocorcode;
	}

	public void setCocorcode(String value) {
		Cocorcode = (value != null) ? value.trim() : "";
	}

	public String getCosemesters() {
		return Cosemesters;
	}

	public void setCosemesters(String value) {
		Cosemesters = (value != null) ? value.trim() : "";
	}

	public String getCotype() {
		return Cotype;
	}

	public String getCogdfrom() {
		return Cogdfrom;
	}

	public String getCocategory() {
		return Cocategory;
	}


	public String getCocredit() {
		return Cocredit;
	}

	/**
	 * The fields below are declared next to their accessors and start as "" like the capitalised
	 * ones; the PamsData constructor reads none of them.
	 */
	private String coperiods = "";

	public String getCoperiods() {
		return coperiods;
	}

	private String coprereq1 = "";

	public String getCoprereq1() {
		return coprereq1;
	}

	private String coprereq2 = "";

	public String getCoprereq2() {
		return coprereq2;
	}

	private String coschool = "";

	public String getCoschool() {
		return coschool;
	}

	private String couuid = "";

	public String getCouuid() {
		return couuid;
	}

	private String recnum = "";

	public String getRecnum() {
		return recnum;
	}

	/**
	 * cochar0 to cochar9 and cofloat1 to cofloat9 are all strings; the float-named ones are never
	 * parsed, so any text, "" or null can be stored through their setters.
	 */
	private String cochar0 = "";

	public void setCochar0(String value) {
		this.cochar0 = value;
	}

	private String cochar1 = "";

	public void setCochar1(String value) {
		this.cochar1 = value;
	}

	private String cochar2 = "";

	public void setCochar2(String value) {
		this.cochar2 = value;
	}

	private String cochar3 = "";

	public void setCochar3(String value) {
		this.cochar3 = value;
	}

	private String cochar4 = "";

	public void setCochar4(String value) {
		this.cochar4 = value;
	}

	private String cochar5 = "";

	public void setCochar5(String value) {
		this.cochar5 = value;
	}

	private String cochar6 = "";

	public void setCochar6(String value) {
		this.cochar6 = value;
	}

	private String cochar7 = "";

	public void setCochar7(String value) {
		this.cochar7 = value;
	}

	private String cochar8 = "";

	public void setCochar8(String value) {
		this.cochar8 = value;
	}

	private String cochar9 = "";

	public void setCochar9(String value) {
		this.cochar9 = value;
	}

	/**
	 * Stores the value as given, so unlike the constructor path, which assigns only non-null
	 * column values, calling this with null makes getCocorlocal return null.
	 */
	public void setCocorlocal(String value) {
		this.Cocorlocal = value;
	}

	private String cocorlocalnum = "";

	public void setCocorlocalnum(String value) {
		this.cocorlocalnum = value;
	}

	private String cocorstate = "";

	public void setCocorstate(String value) {
		this.cocorstate = value;
	}

	private String coduelcr = "";

	public void setCoduelcr(String value) {
		this.coduelcr = value;
	}

	private String cofloat1 = "";

	public void setCofloat1(String value) {
		this.cofloat1 = value;
	}

	private String cofloat2 = "";

	public void setCofloat2(String value) {
		this.cofloat2 = value;
	}

	private String cofloat3 = "";

	public void setCofloat3(String value) {
		this.cofloat3 = value;
	}

	private String cofloat4 = "";

	public void setCofloat4(String value) {
		this.cofloat4 = value;
	}

	private String cofloat5 = "";

	public void setCofloat5(String value) {
		this.cofloat5 = value;
	}

	private String cofloat6 = "";

	public void setCofloat6(String value) {
		this.cofloat6 = value;
	}

	private String cofloat7 = "";

	public void setCofloat7(String value) {
		this.cofloat7 = value;
	}

	private String cofloat8 = "";

	public void setCofloat8(String value) {
		this.cofloat8 = value;
	}

	private String cofloat9 = "";

	public void setCofloat9(String value) {
		this.cofloat9 = value;
	}

	public void setCogdfrom(String value) {
		// Cogdfrom is stored without a trim both by the constructor and by this setter, so
		// getCogdfrom returns exactly the text last supplied.
		this.Cogdfrom = value;
	}

	public void setCoperiods(String value) {
		// Stores the value as given; getCoperiods then returns it unchanged, null included.
		this.coperiods = value;
	}

	public void setCoprereq1(String value) {
		this.coprereq1 = value;
	}

	public void setCoprereq2(String value) {
		this.coprereq2 = value;
	}

	private String coprereq3 = "";

	public void setCoprereq3(String value) {
		this.coprereq3 = value;
	}

	private String coprereq4 = "";

	public void setCoprereq4(String value) {
		this.coprereq4 = value;
	}

	public void setCoschool(String value) {
		this.coschool = value;
	}

	private String costd = "";

	public void setCostd(String value) {
		this.costd = value;
	}

	public void setCouuid(String value) {
		this.couuid = value;
	}

	public void setRecnum(String value) {
		// recnum is a string here, set in this class only through this setter, so getRecnum
		// returns "" until the setter is called.
		this.recnum = value;
	}

	private String codistrict = "";

	public void setCodistrict(String value) {
		this.codistrict = value;
	}
}
