/*
 * Carries one transcript line, either loaded from the current row of a PamsData result or left
 * empty by the no-arg constructor. The loading constructor picks a column prefix once and reads
 * every field through col. A column that col reports as absent keeps the field's default, so a
 * partial result set still yields a usable record. After construction only Used and a few trimmed
 * fields can change; GradeRec and the remaining columns are fixed.
 */
package com.belbetec.PamsDataTypes.Types;

import static com.belbetec.PamsDataTypes.Types.PamsData.col;
import static com.belbetec.PamsDataTypes.Types.PamsData.toBool;

/**
 * One transcript line for the transcript workstation: a row of the TRANSCRIPT table (TR* columns)
 * or, when gradeRec is set, a current row of the GRADES table (the same columns with the GR prefix).
 * used marks a record already placed into a transcriptRow.
 */
public class transcriptRecord implements java.io.Serializable {

	/**
	 * Every String field starts as "". A record built by the no-arg constructor, or from a row
	 * lacking some columns, therefore never returns null from those getters.
	 */
	private String Trgrade = "";
	private String Trcourseuuid = "";
	private String Trschyear = "";
	private String Trcorlocal = "";
	private String Trrectype = "";
	/**
	 * Starts false for each new record and changes only through setUsed. Nothing in this class
	 * reads it.
	 */
	private boolean Used = false;
	private String Trrecperiod = "";
	/**
	 * Trrecovery and Trsummer are the only column-backed booleans. The constructor converts their
	 * column text with toBool.
	 */
	private boolean Trrecovery = false;
	private boolean Trsummer = false;
	private String Trpart = "";
	private String Recnum = "";
	private String Trcorcode = "";
	private String Trtotgpmis = "";
	private String Trtotxtrpts = "";
	/**
	 * Records which prefix the constructor used. It has no setter, so it is fixed once the record
	 * is built.
	 */
	private boolean GradeRec = false;
	private String Trcomm = "";
	private String Trremark = "";
	private String Trdistrict = "";
	private String Trrecdate = "";
	private String Trgender = "";
	private String Trethnic = "";
	private String Trcomm2 = "";
	private String Trcomm1 = "";
	private String Trgpny = "";
	private String Trsection = "";
	private String Trschool = "";
	private String Trsidno = "";
	private String Trmark = "";
	private String Trqpoint = "";
	private String Trcoursetype = "";
	private String Trsitecode = "";
	private String Trenrolldistrict = "";
	private String Trenrollschool = "";
	private String Trcollegehour = "";
	private String Trstate2letter = "";
	private String Trchar3 = "";

	/**
	 * Leaves every field at its default: empty strings, both column flags false, Used false and
	 * GradeRec false.
	 */
	public transcriptRecord() {
	}

	/**
	 * Loads the fields from the current row of pd (TR* columns, or GR* when gradeRec) (columns named like the fields, any case).
	 * A column missing from pd leaves the field at its default.
	 */
	public transcriptRecord(PamsData pd, boolean gradeRec) {
		String v;
		// Choosing the prefix once lets one list of reads serve both tables. With gradeRec true,
		// Trgrade comes from column grgrade; otherwise it comes from trgrade.
		String prefix = gradeRec ? "gr" : "tr";
		GradeRec = gradeRec;
		// Each read is guarded because col returns null for a column pd does not have. Only that
		// null keeps the default; any other value replaces it exactly as col returns it, with no
		// trim.
		if ((v = col(pd, prefix + "grade")) != null) Trgrade = v;
		if ((v = col(pd, prefix + "courseuuid")) != null) Trcourseuuid = v;
		if ((v = col(pd, prefix + "schyear")) != null) Trschyear = v;
		if ((v = col(pd, prefix + "corlocal")) != null) Trcorlocal = v;
		if ((v = col(pd, prefix + "rectype")) != null) Trrectype = v;
		if ((v = col(pd, prefix + "recperiod")) != null) Trrecperiod = v;
		// toBool turns the column text into the flag. When the column is absent the flag stays
		// false.
		if ((v = col(pd, prefix + "recovery")) != null) Trrecovery = toBool(v);
		if ((v = col(pd, prefix + "summer")) != null) Trsummer = toBool(v);
		if ((v = col(pd, prefix + "part")) != null) Trpart = v;
		// Unlike every other read, recnum takes no prefix. TRANSCRIPT and GRADES rows both supply
		// it under the same column name.
		if ((v = col(pd, "recnum")) != null) Recnum = v;
		if ((v = col(pd, prefix + "corcode")) != null) Trcorcode = v;
		if ((v = col(pd, prefix + "totgpmis")) != null) Trtotgpmis = v;
		if ((v = col(pd, prefix + "totxtrpts")) != null) Trtotxtrpts = v;
		if ((v = col(pd, prefix + "comm")) != null) Trcomm = v;
		if ((v = col(pd, prefix + "remark")) != null) Trremark = v;
		if ((v = col(pd, prefix + "district")) != null) Trdistrict = v;
		if ((v = col(pd, prefix + "recdate")) != null) Trrecdate = v;
		if ((v = col(pd, prefix + "gender")) != null) Trgender = v;
		if ((v = col(pd, prefix + "ethnic")) != null) Trethnic = v;
		if ((v = col(pd, prefix + "comm2")) != null) Trcomm2 = v;
		if ((v = col(pd, prefix + "comm1")) != null) Trcomm1 = v;
		if ((v = col(pd, prefix + "gpny")) != null) Trgpny = v;
		if ((v = col(pd, prefix + "section")) != null) Trsection = v;
		if ((v = col(pd, prefix + "school")) != null) Trschool = v;
		if ((v = col(pd, prefix + "sidno")) != null) Trsidno = v;
		if ((v = col(pd, prefix + "mark")) != null) Trmark = v;
		if ((v = col(pd, prefix + "qpoint")) != null) Trqpoint = v;
		if ((v = col(pd, prefix + "coursetype")) != null) Trcoursetype = v;
		if ((v = col(pd, prefix + "sitecode")) != null) Trsitecode = v;
		if ((v = col(pd, prefix + "enrolldistrict")) != null) Trenrolldistrict = v;
		if ((v = col(pd, prefix + "enrollschool")) != null) Trenrollschool = v;
		if ((v = col(pd, prefix + "collegehour")) != null) Trcollegehour = v;
		if ((v = col(pd, prefix + "state2letter")) != null) Trstate2letter = v;
		if ((v = col(pd, prefix + "char3")) != null) Trchar3 = v;
	}

	/** The course's uuid (trcourseuuid); "" for a GRADES row. */
	public String getTrcourseuuid() {
		return Trcourseuuid;
	}

	public String getTrgrade() {
		return Trgrade;
	}

	public String getTrschyear() {
		return Trschyear;
	}

	public String getTrcorlocal() {
		return Trcorlocal;
	}

	public String getTrrectype() {
		return Trrectype;
	}

	public boolean isUsed() {
		return Used;
	}

	public void setUsed(boolean value) {
		Used = value;
	}

	public String getTrrecperiod() {
		return Trrecperiod;
	}

	public boolean getTrrecovery() {
		return Trrecovery;
	}

	public boolean getTrsummer() {
		return Trsummer;
	}

	public String getTrpart() {
		return Trpart;
	}

	public String getRecnum() {
		return Recnum;
	}

	public String getTrcorcode() {
		return Trcorcode;
	}

	public String getTrtotgpmis() {
		return Trtotgpmis;
	}

	public String getTrtotxtrpts() {
		return Trtotxtrpts;
	}

	public boolean isGradeRec() {
		return GradeRec;
	}

	public String getTrcomm() {
		return Trcomm;
	}

	public String getTrremark() {
		return Trremark;
	}

	public String getTrdistrict() {
		return Trdistrict;
	}

	public String getTrrecdate() {
		return Trrecdate;
	}

	public String getTrgender() {
		return Trgender;
	}

	public String getTrethnic() {
		return Trethnic;
	}

	public String getTrcomm2() {
		return Trcomm2;
	}

	public String getTrcomm1() {
		return Trcomm1;
	}

	public String getTrgpny() {
		return Trgpny;
	}

	public String getTrsection() {
		return Trsection;
	}

	public String getTrschool() {
		return Trschool;
	}

	public String getTrsidno() {
		return Trsidno;
	}

	public String getTrmark() {
		return Trmark;
	}

	/**
	 * The setters trim their argument and store "" for null, so these fields keep the no-null rule
	 * that the defaults establish. Fields without a setter can only be filled by the loading
	 * constructor.
	 */
	public void setTrmark(String value) {
		Trmark = (value != null) ? value.trim() : "";
	}

	public String getTrqpoint() {
		return Trqpoint;
	}

	public String getTrcoursetype() {
		return Trcoursetype;
	}

	public String getTrsitecode() {
		return Trsitecode;
	}

	public void setTrsitecode(String value) {
		Trsitecode = (value != null) ? value.trim() : "";
	}

	public String getTrenrolldistrict() {
		return Trenrolldistrict;
	}

	public void setTrenrolldistrict(String value) {
		Trenrolldistrict = (value != null) ? value.trim() : "";
	}

	public String getTrenrollschool() {
		return Trenrollschool;
	}

	public void setTrenrollschool(String value) {
		Trenrollschool = (value != null) ? value.trim() : "";
	}

	public String getTrcollegehour() {
		return Trcollegehour;
	}

	public void setTrcollegehour(String value) {
		Trcollegehour = (value != null) ? value.trim() : "";
	}

	public String getTrstate2letter() {
		return Trstate2letter;
	}

	public String getTrchar3() {
		return Trchar3;
	}

}
