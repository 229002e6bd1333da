/*
 * Carries one vocational row, either filled from the current row of a PamsData result or left
 * empty by the no-arg constructor. The loading constructor reads each field through col by its
 * lower-case column name. A column col reports as absent keeps the field's "" default. Afterwards
 * most fields can be changed through setters that trim and turn null into "". Vovoarea5 through
 * Vovoarea14 and Voyear have no setters, so only the constructor can fill them.
 */
package com.belbetec.PamsDataTypes.Types;

import static com.belbetec.PamsDataTypes.Types.PamsData.col;

/** One row of the VOCATIONAL table (VO* columns). */
public class vocationalRecord implements java.io.Serializable {

	/**
	 * All fields start as "", so getters return no null after the no-arg constructor. The setters
	 * keep that rule by storing "" for null.
	 */
	private String Voibc = "";
	private String Vocareeroption = "";
	private String Vovoarea1 = "";
	private String Vovoarea2 = "";
	private String Vovoarea3 = "";
	private String Vovoarea4 = "";
	/**
	 * Vodiploma_end2 sits between area 4 and area 5, both in this list and in the constructor's
	 * reads. It is not part of the numbered area series.
	 */
	private String Vodiploma_end2 = "";
	/**
	 * Vovoarea5 through Vovoarea14 have getters but no setters. After construction, only the
	 * PamsData constructor gives them values.
	 */
	private String Vovoarea5 = "";
	private String Vovoarea6 = "";
	private String Vovoarea7 = "";
	private String Vovoarea8 = "";
	private String Vovoarea9 = "";
	private String Vovoarea10 = "";
	private String Vovoarea11 = "";
	private String Vovoarea12 = "";
	private String Vovoarea13 = "";
	private String Vovoarea14 = "";
	/**
	 * Voyear likewise has no setter and is filled only from the voyear column.
	 */
	private String Voyear = "";
	private String Voemployment = "";
	private String Vocommunityserv = "";
	private String Votopeligibility = "";
	private String Vopostsec = "";
	private String Vocareerint = "";
	/**
	 * The type, program-type and cert-type fields come in four numbered slots each. Each slot is
	 * set on its own, with no check that lower slots are filled first.
	 */
	private String Vovotype1 = "";
	private String Vovotype2 = "";
	private String Vovotype3 = "";
	private String Vovotype4 = "";
	private String Voprogtype1 = "";
	private String Voprogtype2 = "";
	private String Voprogtype3 = "";
	private String Voprogtype4 = "";
	private String Vocerttype1 = "";
	private String Vocerttype2 = "";
	private String Vocerttype3 = "";
	private String Vocerttype4 = "";

	/**
	 * Leaves every field at "".
	 */
	public vocationalRecord() {
	}

	/**
	 * Loads the fields from the current row of pd (columns named like the fields, any case).
	 * A column missing from pd leaves the field at its default.
	 */
	public vocationalRecord(PamsData pd) {
		String v;
		// There is a single fixed column name per field, with no prefix choice as in
		// transcriptRecord. A null from col, meaning the column is absent, keeps the default. Any
		// other value is stored as col returns it, without the trim the setters apply.
		if ((v = col(pd, "voibc")) != null) Voibc = v;
		if ((v = col(pd, "vocareeroption")) != null) Vocareeroption = v;
		if ((v = col(pd, "vovoarea1")) != null) Vovoarea1 = v;
		if ((v = col(pd, "vovoarea2")) != null) Vovoarea2 = v;
		if ((v = col(pd, "vovoarea3")) != null) Vovoarea3 = v;
		if ((v = col(pd, "vovoarea4")) != null) Vovoarea4 = v;
		if ((v = col(pd, "vodiploma_end2")) != null) Vodiploma_end2 = v;
		if ((v = col(pd, "vovoarea5")) != null) Vovoarea5 = v;
		if ((v = col(pd, "vovoarea6")) != null) Vovoarea6 = v;
		if ((v = col(pd, "vovoarea7")) != null) Vovoarea7 = v;
		if ((v = col(pd, "vovoarea8")) != null) Vovoarea8 = v;
		if ((v = col(pd, "vovoarea9")) != null) Vovoarea9 = v;
		if ((v = col(pd, "vovoarea10")) != null) Vovoarea10 = v;
		if ((v = col(pd, "vovoarea11")) != null) Vovoarea11 = v;
		if ((v = col(pd, "vovoarea12")) != null) Vovoarea12 = v;
		if ((v = col(pd, "vovoarea13")) != null) Vovoarea13 = v;
		if ((v = col(pd, "vovoarea14")) != null) Vovoarea14 = v;
		if ((v = col(pd, "voyear")) != null) Voyear = v;
		if ((v = col(pd, "voemployment")) != null) Voemployment = v;
		if ((v = col(pd, "vocommunityserv")) != null) Vocommunityserv = v;
		if ((v = col(pd, "votopeligibility")) != null) Votopeligibility = v;
		if ((v = col(pd, "vopostsec")) != null) Vopostsec = v;
		if ((v = col(pd, "vocareerint")) != null) Vocareerint = v;
		if ((v = col(pd, "vovotype1")) != null) Vovotype1 = v;
		if ((v = col(pd, "vovotype2")) != null) Vovotype2 = v;
		if ((v = col(pd, "vovotype3")) != null) Vovotype3 = v;
		if ((v = col(pd, "vovotype4")) != null) Vovotype4 = v;
		if ((v = col(pd, "voprogtype1")) != null) Voprogtype1 = v;
		if ((v = col(pd, "voprogtype2")) != null) Voprogtype2 = v;
		if ((v = col(pd, "voprogtype3")) != null) Voprogtype3 = v;
		if ((v = col(pd, "voprogtype4")) != null) Voprogtype4 = v;
		if ((v = col(pd, "vocerttype1")) != null) Vocerttype1 = v;
		if ((v = col(pd, "vocerttype2")) != null) Vocerttype2 = v;
		if ((v = col(pd, "vocerttype3")) != null) Vocerttype3 = v;
		if ((v = col(pd, "vocerttype4")) != null) Vocerttype4 = v;
	}

	public String getVoibc() {
		return Voibc;
	}

	public void setVoibc(String value) {
		// Setters trim, so " A " becomes "A", a value of only spaces becomes "", and null becomes
		// "".
		Voibc = (value != null) ? value.trim() : "";
	}

	public String getVocareeroption() {
		return Vocareeroption;
	}

	public void setVocareeroption(String value) {
		Vocareeroption = (value != null) ? value.trim() : "";
	}

	public String getVovoarea1() {
		return Vovoarea1;
	}

	public void setVovoarea1(String value) {
		Vovoarea1 = (value != null) ? value.trim() : "";
	}

	public String getVovoarea2() {
		return Vovoarea2;
	}

	public void setVovoarea2(String value) {
		Vovoarea2 = (value != null) ? value.trim() : "";
	}

	public String getVovoarea3() {
		return Vovoarea3;
	}

	public void setVovoarea3(String value) {
		Vovoarea3 = (value != null) ? value.trim() : "";
	}

	public String getVovoarea4() {
		return Vovoarea4;
	}

	public void setVovoarea4(String value) {
		Vovoarea4 = (value != null) ? value.trim() : "";
	}

	public String getVodiploma_end2() {
		return Vodiploma_end2;
	}

	public void setVodiploma_end2(String value) {
		Vodiploma_end2 = (value != null) ? value.trim() : "";
	}

	public String getVovoarea5() {
		return Vovoarea5;
	}

	public String getVovoarea6() {
		return Vovoarea6;
	}

	public String getVovoarea7() {
		return Vovoarea7;
	}

	public String getVovoarea8() {
		return Vovoarea8;
	}

	public String getVovoarea9() {
		return Vovoarea9;
	}

	public String getVovoarea10() {
		return Vovoarea10;
	}

	public String getVovoarea11() {
		return Vovoarea11;
	}

	public String getVovoarea12() {
		return Vovoarea12;
	}

	public String getVovoarea13() {
		return Vovoarea13;
	}

	public String getVovoarea14() {
		return Vovoarea14;
	}

	public String getVoyear() {
		return Voyear;
	}

	public String getVoemployment() {
		return Voemployment;
	}

	/**
	 * From Voemployment on, the fields again pair each getter with a trimming setter.
	 */
	public void setVoemployment(String value) {
		Voemployment = (value != null) ? value.trim() : "";
	}

	public String getVocommunityserv() {
		return Vocommunityserv;
	}

	public void setVocommunityserv(String value) {
		Vocommunityserv = (value != null) ? value.trim() : "";
	}

	public String getVotopeligibility() {
		return Votopeligibility;
	}

	public void setVotopeligibility(String value) {
		Votopeligibility = (value != null) ? value.trim() : "";
	}

	public String getVopostsec() {
		return Vopostsec;
	}

	public void setVopostsec(String value) {
		Vopostsec = (value != null) ? value.trim() : "";
	}

	public String getVocareerint() {
		return Vocareerint;
	}

	public void setVocareerint(String value) {
		Vocareerint = (value != null) ? value.trim() : "";
	}

	public String getVovotype1() {
		return Vovotype1;
	}

	public void setVovotype1(String value) {
		Vovotype1 = (value != null) ? value.trim() : "";
	}

	public String getVovotype2() {
		return Vovotype2;
	}

	public void setVovotype2(String value) {
		Vovotype2 = (value != null) ? value.trim() : "";
	}

	public String getVovotype3() {
		return Vovotype3;
	}

	public void setVovotype3(String value) {
		Vovotype3 = (value != null) ? value.trim() : "";
	}

	public String getVovotype4() {
		return Vovotype4;
	}

	public void setVovotype4(String value) {
		Vovotype4 = (value != null) ? value.trim() : "";
	}

	public String getVoprogtype1() {
		return Voprogtype1;
	}

	public void setVoprogtype1(String value) {
		Voprogtype1 = (value != null) ? value.trim() : "";
	}

	public String getVoprogtype2() {
		return Voprogtype2;
	}

	public void setVoprogtype2(String value) {
		Voprogtype2 = (value != null) ? value.trim() : "";
	}

	public String getVoprogtype3() {
		return Voprogtype3;
	}

	public void setVoprogtype3(String value) {
		Voprogtype3 = (value != null) ? value.trim() : "";
	}

	public String getVoprogtype4() {
		return Voprogtype4;
	}

	public void setVoprogtype4(String value) {
		Voprogtype4 = (value != null) ? value.trim() : "";
	}

	public String getVocerttype1() {
		return Vocerttype1;
	}

	public void setVocerttype1(String value) {
		Vocerttype1 = (value != null) ? value.trim() : "";
	}

	public String getVocerttype2() {
		return Vocerttype2;
	}

	public void setVocerttype2(String value) {
		Vocerttype2 = (value != null) ? value.trim() : "";
	}

	public String getVocerttype3() {
		return Vocerttype3;
	}

	public void setVocerttype3(String value) {
		Vocerttype3 = (value != null) ? value.trim() : "";
	}

	public String getVocerttype4() {
		return Vocerttype4;
	}

	public void setVocerttype4(String value) {
		Vocerttype4 = (value != null) ? value.trim() : "";
	}

}
