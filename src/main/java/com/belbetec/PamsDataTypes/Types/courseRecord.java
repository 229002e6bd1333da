package com.belbetec.PamsDataTypes.Types;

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

	/** The cell of the current row whose header matches name ignoring case (trimmed), or null. */
	private static String col(PamsData pd, String name) {
		java.util.Vector h = pd.get_HEADER();
		for (int i = 0; i < h.size(); i++) {
			if (String.valueOf(h.get(i)).trim().equalsIgnoreCase(name)) {
				Object o = pd.getRow().get(i);
				return (o == null) ? "" : o.toString().trim();
			}
		}
		return null;
	}

	public String getCocomm() {
		return Cocomm;
	}

	public void setCocomm(String value) {
		Cocomm = (value != null) ? value.trim() : "";
	}

	public String getCocorlocal() {
		return Cocorlocal;
	}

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

}
