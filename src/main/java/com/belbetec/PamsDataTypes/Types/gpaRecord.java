/*
 * Holds one record's worth of values as a mutable, serializable bean. It is built with the
 * no-argument constructor and then filled through setters, one per column. Text setters trim the
 * argument and turn null into an empty string, while float, int and Date setters store the
 * argument unchanged, with no range check or conversion. No method reads or derives one field from
 * another, so setters may be called in any order and any number of times, and the last call for a
 * field wins. Getters hand back exactly what is stored.
 */
package com.belbetec.PamsDataTypes.Types;

import java.sql.Date;

/**
 * One row of the GPA table (GP* columns): the student key, the GPA, rank and credit values.
 */
public class gpaRecord implements java.io.Serializable {

	/**
	 * All float columns start at 0, so a value that was never set reads back the same as an
	 * explicit 0, and callers cannot tell the two apart. A float keeps about seven significant
	 * digits: setting 3.14159265 stores 3.1415927, and 0.1 is held only as the nearest binary
	 * value, so compare results with a tolerance rather than with ==. No serialVersionUID is
	 * declared, so Java derives one from the class shape. Adding, removing or retyping any field
	 * here therefore makes records serialized before the change unreadable afterwards.
	 */
	private float GPGPAADJNUMP1 = 0;
	/**
	 * Unlike the text columns, the Date columns start as null and stay null until a setter
	 * supplies a value, so any caller formatting this date must handle null first.
	 */
	private Date GPRANKDATE = null;
	/**
	 * Text columns start as an empty string, and every text setter maps null to an empty string,
	 * so a text field of this class never holds null. An empty value can therefore mean never set,
	 * set to null, or set to blanks, and callers cannot tell these apart.
	 */
	private String GPLOWP1 = "";
	private String GPLOWP4 = "";
	private String GPLOWP5 = "";
	private float GPGPAALPP1 = 0;
	private float GPGPAALPP4 = 0;
	private float GPGPAALPP5 = 0;
	private float GPGPARAWP1 = 0;
	private float GPGPARAWP4 = 0;
	private float GPGPARAWP5 = 0;
	private float GPGPAADJALPP1 = 0;
	private float GPGPAADJALPP4 = 0;
	private float GPGPAADJALPP5 = 0;
	private float GPGPANUMP1 = 0;
	private float GPGPANUMP4 = 0;
	private float GPGPANUMP5 = 0;
	private float GPGPAADJNUMP4 = 0;
	private float GPGPAADJNUMP5 = 0;
	private String GPLOWS1D = "";
	private String GPLOWS1 = "";
	private float GPGPAALPS1D = 0;
	private float GPGPAALPS1 = 0;
	private float GPGPARAWS1D = 0;
	private float GPGPARAWS1 = 0;
	private float GPGPAADJALPS1D = 0;
	private float GPGPAADJALPS1 = 0;
	private float GPGPANUMS1D = 0;
	private float GPGPANUMS1 = 0;
	private float GPGPAALPF1D = 0;
	private float GPGPAALPF1S = 0;
	private float GPGPAALPF1F = 0;
	private float GPGPARAWF1D = 0;
	private float GPGPARAWF1S = 0;
	private float GPGPARAWF1F = 0;
	private float GPGPAADJALPF1D = 0;
	private float GPGPAADJALPF1S = 0;
	private float GPGPAADJALPF1F = 0;
	private float GPGPANUMF1D = 0;
	private float GPGPANUMF1S = 0;
	private float GPGPANUMF1F = 0;
	private float GPGPAADJNUMF1D = 0;
	private float GPGPAADJNUMF1S = 0;
	private float GPGPAADJNUMF1F = 0;
	private float GPGPAALPCD = 0;
	private float GPGPARAWCD = 0;
	private float GPGPAADJALPCD = 0;
	private float GPGPANUMCD = 0;
	private float GPGPAADJNUMCD = 0;
	private float GPCUMGPAALPUI = 0;
	private float GPCUMGPAALPUR = 0;
	private float GPCUMGPANUMUI = 0;
	private float GPCUMGPANUMUR = 0;
	private float GPCUMGPAALPLI = 0;
	private float GPCUMGPAALPLR = 0;
	private float GPCUMGPANUMLI = 0;
	private float GPCUMGPANUMLR = 0;
	private float GPCARNUNITSP = 0;
	private float GPCARNUNITSE = 0;
	/**
	 * Rank and count columns are floats, which hold every whole number up to 16,777,216 exactly. A
	 * rank of 12 is stored as 12.0f and prints as 12.0, so a caller wanting an integer must cast;
	 * for example, (int) 12.0f gives 12.
	 */
	private float GPRANKINCLASS = 0;
	private float GPFLOAT0 = 0;
	private String GPLOWP2 = "";
	private String GPLOWP3 = "";
	private String GPLOWP6 = "";
	private String GPLOWP7 = "";
	private String GPLOWP8 = "";
	private float GPGPAALPP2 = 0;
	private float GPGPAALPP3 = 0;
	private float GPGPAALPP6 = 0;
	private float GPGPAALPP7 = 0;
	private float GPGPAALPP8 = 0;
	private float GPGPARAWP2 = 0;
	private float GPGPARAWP3 = 0;
	private float GPGPARAWP6 = 0;
	private float GPGPARAWP7 = 0;
	private float GPGPARAWP8 = 0;
	private float GPGPAADJALPP2 = 0;
	private float GPGPAADJALPP3 = 0;
	private float GPGPAADJALPP6 = 0;
	private float GPGPAADJALPP7 = 0;
	private float GPGPAADJALPP8 = 0;
	private float GPGPANUMP2 = 0;
	private float GPGPANUMP3 = 0;
	private float GPGPANUMP6 = 0;
	private float GPGPANUMP7 = 0;
	private float GPGPANUMP8 = 0;
	private float GPGPAADJNUMP2 = 0;
	private float GPGPAADJNUMP3 = 0;
	private float GPGPAADJNUMP6 = 0;
	private float GPGPAADJNUMP7 = 0;
	private float GPGPAADJNUMP8 = 0;
	private String GPLOWS2D = "";
	private String GPLOWS2 = "";
	private String GPLOWS3D = "";
	private String GPLOWS3 = "";
	private String GPLOWS4D = "";
	private String GPLOWS4 = "";
	private float GPGPAALPS2D = 0;
	private float GPGPAALPS2 = 0;
	private float GPGPAALPS3D = 0;
	private float GPGPAALPS3 = 0;
	private float GPGPAALPS4D = 0;
	private float GPGPAALPS4 = 0;
	private float GPGPARAWS2D = 0;
	private float GPGPARAWS2 = 0;
	private float GPGPARAWS3D = 0;
	private float GPGPARAWS3 = 0;
	private float GPGPARAWS4D = 0;
	private float GPGPARAWS4 = 0;
	private float GPGPAADJALPS2D = 0;
	private float GPGPAADJALPS2 = 0;
	private float GPGPAADJALPS3D = 0;
	private float GPGPAADJALPS3 = 0;
	private float GPGPAADJALPS4D = 0;
	private float GPGPAADJALPS4 = 0;
	private float GPGPANUMS2D = 0;
	private float GPGPANUMS2 = 0;
	private float GPGPANUMS3D = 0;
	private float GPGPANUMS3 = 0;
	private float GPGPANUMS4D = 0;
	private float GPGPANUMS4 = 0;
	private float GPGPAADJNUMS1D = 0;
	private float GPGPAADJNUMS1 = 0;
	private float GPGPAADJNUMS2D = 0;
	private float GPGPAADJNUMS2 = 0;
	private float GPGPAADJNUMS3D = 0;
	private float GPGPAADJNUMS3 = 0;
	private float GPGPAADJNUMS4D = 0;
	private float GPGPAADJNUMS4 = 0;
	private float GPGPAALPF2D = 0;
	private float GPGPAALPF2S = 0;
	private float GPGPAALPF2F = 0;
	private float GPGPARAWF2D = 0;
	private float GPGPARAWF2S = 0;
	private float GPGPARAWF2F = 0;
	private float GPGPAADJALPF2D = 0;
	private float GPGPAADJALPF2S = 0;
	private float GPGPAADJALPF2F = 0;
	private float GPGPANUMF2D = 0;
	private float GPGPANUMF2S = 0;
	private float GPGPANUMF2F = 0;
	private float GPGPAADJNUMF2D = 0;
	private float GPGPAADJNUMF2S = 0;
	private float GPGPAADJNUMF2F = 0;
	private float GPGPAALPCS = 0;
	private float GPGPAALPCF = 0;
	private float GPGPARAWCS = 0;
	private float GPGPARAWCF = 0;
	private float GPGPAADJALPCS = 0;
	private float GPGPAADJALPCF = 0;
	private float GPGPANUMCS = 0;
	private float GPGPANUMCF = 0;
	private float GPGPAADJNUMCS = 0;
	private float GPGPAADJNUMCF = 0;
	private String GPDISTRICT = "";
	private String GPCHAR0 = "";
	private String GPCHAR1 = "";
	private String GPCHAR2 = "";
	private String GPCHAR3 = "";
	private String GPCHAR4 = "";
	private String GPCHAR5 = "";
	private String GPCHAR6 = "";
	private String GPCHAR7 = "";
	private String GPCHAR8 = "";
	private String GPCHAR9 = "";
	private float GPCUMTOTALNPLI = 0;
	private float GPCUMTOTALNPLR = 0;
	private float GPCUMTOTALNPUI = 0;
	private float GPCUMTOTALNPUR = 0;
	private float GPCUMTOTALQPLI = 0;
	private float GPCUMTOTALQPLR = 0;
	private float GPCUMTOTALQPUI = 0;
	private float GPCUMTOTALQPUR = 0;
	private String GPCUMWHO = "";
	private float GPFLOAT1 = 0;
	private float GPFLOAT2 = 0;
	private float GPFLOAT3 = 0;
	private float GPFLOAT4 = 0;
	private float GPFLOAT5 = 0;
	private float GPFLOAT6 = 0;
	private float GPFLOAT7 = 0;
	private float GPFLOAT8 = 0;
	private float GPFLOAT9 = 0;
	private float GPGPAADJALPE1 = 0;
	private float GPGPAADJALPE2 = 0;
	private float GPGPAADJALPE3 = 0;
	private float GPGPAADJALPE4 = 0;
	private float GPGPAADJNUME1 = 0;
	private float GPGPAADJNUME2 = 0;
	private float GPGPAADJNUME3 = 0;
	private float GPGPAADJNUME4 = 0;
	private float GPGPARAWE1 = 0;
	private float GPGPARAWE2 = 0;
	private float GPGPARAWE3 = 0;
	private float GPGPARAWE4 = 0;
	private float GPGPAALPE1 = 0;
	private float GPGPAALPE2 = 0;
	private float GPGPAALPE3 = 0;
	private float GPGPAALPE4 = 0;
	private float GPGPACREDITSI = 0;
	private float GPGPACREDITSR = 0;
	private float GPGPANUME1 = 0;
	private float GPGPANUME2 = 0;
	private float GPGPANUME3 = 0;
	private float GPGPANUME4 = 0;
	private float GPGPAUSED = 0;
	private String GPHOMETEA = "";
	private String GPLOWE1 = "";
	private String GPLOWE2 = "";
	private String GPLOWE3 = "";
	private String GPLOWE4 = "";
	private String GPLOWF1 = "";
	private String GPLOWF1D = "";
	private String GPLOWF1S = "";
	private String GPLOWF2 = "";
	private String GPLOWF2D = "";
	private String GPLOWF2S = "";
	/**
	 * Stored exactly as given, whatever its sign. No method here relates it to GPRANKINCLASS, so
	 * keeping the two consistent is up to whoever sets them.
	 */
	private float GPNEGRANK = 0;
	private float GPNUMINCLASS = 0;
	private float GPNUMOFGRADES = 0;
	private float GPP1A = 0;
	private float GPP1B = 0;
	private float GPP1C = 0;
	private float GPP1D = 0;
	private float GPP1F = 0;
	private float GPP1I = 0;
	private String GPPROGRAM = "";
	private String GPSNU = "";
	private float GPSTUCOUNT = 0;
	/**
	 * A plain float like the others. Its setter applies no ordering or uniqueness rule, so two
	 * records may carry the same value.
	 */
	private float GPTIEBREAKER = 0;
	private float GPTOTGP0 = 0;
	private float GPTOTGP1 = 0;
	private float GPTOTGP2 = 0;
	private float GPTOTGP3 = 0;
	private float GPTOTGP4 = 0;
	private float GPTOTGP5 = 0;
	private float GPTOTGP6 = 0;
	private float GPTOTGP7 = 0;
	private float GPTOTGP8 = 0;
	private float GPTOTGP9 = 0;
	private float GPTOPGPAALPUI = 0;
	private float GPTOPGPAALPUR = 0;
	private float GPTOPGPANUMUI = 0;
	private float GPTOPGPANUMUR = 0;
	private String GPGRADE = "";
	/**
	 * The only int column. It starts at 0 and can hold values from -2,147,483,648 to
	 * 2,147,483,647, with no check that a number is unique across records.
	 */
	private int RECNUM = 0;
	private String GPSCHOOL = "";
	private String GPSIDNO = "";
	private String GPYEAR = "";
	/**
	 * The second Date column. Like GPRANKDATE it starts null, and its setter keeps whatever
	 * reference it is given.
	 */
	private Date GPCUMRECDATE = null;

	/**
	 * Builds a record with every float at 0, every text column empty, both dates null and RECNUM
	 * 0; callers then fill it through the setters. equals and hashCode are not overridden, so two
	 * records holding identical values are still unequal under equals and count as different keys
	 * in a HashSet or HashMap.
	 */
	public gpaRecord() {
	}

	/**
	 * Getters return the stored field directly with no computation, so reading before the matching
	 * setter has run yields the default from the declaration.
	 */
	public float getGPGPAADJNUMP1() {
		return GPGPAADJNUMP1;
	}

	/**
	 * Float setters store the value as given: negatives, NaN and infinities are all accepted. A
	 * double from a caller must be narrowed first; for example, setGPGPAADJNUMP1((float) 3.456789)
	 * stores 3.456789f.
	 */
	public void setGPGPAADJNUMP1(float value) {
		GPGPAADJNUMP1 = value;
	}

	/**
	 * Returns the same java.sql.Date object that was stored, not a copy, so calling setTime on the
	 * result changes this record's value as well.
	 */
	public Date getGPRANKDATE() {
		return GPRANKDATE;
	}

	/**
	 * Passing null clears the date back to its initial state. The object passed in is kept by
	 * reference, so a caller that later mutates it also changes what this record holds.
	 */
	public void setGPRANKDATE(Date value) {
		GPRANKDATE = value;
	}

	/**
	 * Never returns null, because both the initial value and the setter guarantee a non-null
	 * string.
	 */
	public String getGPLOWP1() {
		return GPLOWP1;
	}

	public void setGPLOWP1(String value) {
		// String.trim removes only leading and trailing characters at or below U+0020. So " A "
		// becomes "A", "A B" keeps its inner space, a value padded with U+00A0 keeps that padding,
		// and an all-blank input such as "   " becomes "".
		GPLOWP1 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWP4() {
		return GPLOWP4;
	}

	public void setGPLOWP4(String value) {
		GPLOWP4 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWP5() {
		return GPLOWP5;
	}

	public void setGPLOWP5(String value) {
		GPLOWP5 = (value != null) ? value.trim() : "";
	}

	public float getGPGPAALPP1() {
		return GPGPAALPP1;
	}

	public void setGPGPAALPP1(float value) {
		GPGPAALPP1 = value;
	}

	public float getGPGPAALPP4() {
		return GPGPAALPP4;
	}

	public void setGPGPAALPP4(float value) {
		GPGPAALPP4 = value;
	}

	public float getGPGPAALPP5() {
		return GPGPAALPP5;
	}

	public void setGPGPAALPP5(float value) {
		GPGPAALPP5 = value;
	}

	public float getGPGPARAWP1() {
		return GPGPARAWP1;
	}

	public void setGPGPARAWP1(float value) {
		GPGPARAWP1 = value;
	}

	public float getGPGPARAWP4() {
		return GPGPARAWP4;
	}

	public void setGPGPARAWP4(float value) {
		GPGPARAWP4 = value;
	}

	public float getGPGPARAWP5() {
		return GPGPARAWP5;
	}

	public void setGPGPARAWP5(float value) {
		GPGPARAWP5 = value;
	}

	public float getGPGPAADJALPP1() {
		return GPGPAADJALPP1;
	}

	public void setGPGPAADJALPP1(float value) {
		GPGPAADJALPP1 = value;
	}

	public float getGPGPAADJALPP4() {
		return GPGPAADJALPP4;
	}

	public void setGPGPAADJALPP4(float value) {
		GPGPAADJALPP4 = value;
	}

	public float getGPGPAADJALPP5() {
		return GPGPAADJALPP5;
	}

	public void setGPGPAADJALPP5(float value) {
		GPGPAADJALPP5 = value;
	}

	public float getGPGPANUMP1() {
		return GPGPANUMP1;
	}

	public void setGPGPANUMP1(float value) {
		GPGPANUMP1 = value;
	}

	public float getGPGPANUMP4() {
		return GPGPANUMP4;
	}

	public void setGPGPANUMP4(float value) {
		GPGPANUMP4 = value;
	}

	public float getGPGPANUMP5() {
		return GPGPANUMP5;
	}

	public void setGPGPANUMP5(float value) {
		GPGPANUMP5 = value;
	}

	public float getGPGPAADJNUMP4() {
		return GPGPAADJNUMP4;
	}

	public void setGPGPAADJNUMP4(float value) {
		GPGPAADJNUMP4 = value;
	}

	public float getGPGPAADJNUMP5() {
		return GPGPAADJNUMP5;
	}

	public void setGPGPAADJNUMP5(float value) {
		GPGPAADJNUMP5 = value;
	}

	public String getGPLOWS1D() {
		return GPLOWS1D;
	}

	public void setGPLOWS1D(String value) {
		GPLOWS1D = (value != null) ? value.trim() : "";
	}

	public String getGPLOWS1() {
		return GPLOWS1;
	}

	public void setGPLOWS1(String value) {
		GPLOWS1 = (value != null) ? value.trim() : "";
	}

	public float getGPGPAALPS1D() {
		return GPGPAALPS1D;
	}

	public void setGPGPAALPS1D(float value) {
		GPGPAALPS1D = value;
	}

	public float getGPGPAALPS1() {
		return GPGPAALPS1;
	}

	public void setGPGPAALPS1(float value) {
		GPGPAALPS1 = value;
	}

	public float getGPGPARAWS1D() {
		return GPGPARAWS1D;
	}

	public void setGPGPARAWS1D(float value) {
		GPGPARAWS1D = value;
	}

	public float getGPGPARAWS1() {
		return GPGPARAWS1;
	}

	public void setGPGPARAWS1(float value) {
		GPGPARAWS1 = value;
	}

	public float getGPGPAADJALPS1D() {
		return GPGPAADJALPS1D;
	}

	public void setGPGPAADJALPS1D(float value) {
		GPGPAADJALPS1D = value;
	}

	public float getGPGPAADJALPS1() {
		return GPGPAADJALPS1;
	}

	public void setGPGPAADJALPS1(float value) {
		GPGPAADJALPS1 = value;
	}

	public float getGPGPANUMS1D() {
		return GPGPANUMS1D;
	}

	public void setGPGPANUMS1D(float value) {
		GPGPANUMS1D = value;
	}

	public float getGPGPANUMS1() {
		return GPGPANUMS1;
	}

	public void setGPGPANUMS1(float value) {
		GPGPANUMS1 = value;
	}

	public float getGPGPAALPF1D() {
		return GPGPAALPF1D;
	}

	public void setGPGPAALPF1D(float value) {
		GPGPAALPF1D = value;
	}

	public float getGPGPAALPF1S() {
		return GPGPAALPF1S;
	}

	public void setGPGPAALPF1S(float value) {
		GPGPAALPF1S = value;
	}

	public float getGPGPAALPF1F() {
		return GPGPAALPF1F;
	}

	public void setGPGPAALPF1F(float value) {
		GPGPAALPF1F = value;
	}

	public float getGPGPARAWF1D() {
		return GPGPARAWF1D;
	}

	public void setGPGPARAWF1D(float value) {
		GPGPARAWF1D = value;
	}

	public float getGPGPARAWF1S() {
		return GPGPARAWF1S;
	}

	public void setGPGPARAWF1S(float value) {
		GPGPARAWF1S = value;
	}

	public float getGPGPARAWF1F() {
		return GPGPARAWF1F;
	}

	public void setGPGPARAWF1F(float value) {
		GPGPARAWF1F = value;
	}

	public float getGPGPAADJALPF1D() {
		return GPGPAADJALPF1D;
	}

	public void setGPGPAADJALPF1D(float value) {
		GPGPAADJALPF1D = value;
	}

	public float getGPGPAADJALPF1S() {
		return GPGPAADJALPF1S;
	}

	public void setGPGPAADJALPF1S(float value) {
		GPGPAADJALPF1S = value;
	}

	public float getGPGPAADJALPF1F() {
		return GPGPAADJALPF1F;
	}

	public void setGPGPAADJALPF1F(float value) {
		GPGPAADJALPF1F = value;
	}

	public float getGPGPANUMF1D() {
		return GPGPANUMF1D;
	}

	public void setGPGPANUMF1D(float value) {
		GPGPANUMF1D = value;
	}

	public float getGPGPANUMF1S() {
		return GPGPANUMF1S;
	}

	public void setGPGPANUMF1S(float value) {
		GPGPANUMF1S = value;
	}

	public float getGPGPANUMF1F() {
		return GPGPANUMF1F;
	}

	public void setGPGPANUMF1F(float value) {
		GPGPANUMF1F = value;
	}

	public float getGPGPAADJNUMF1D() {
		return GPGPAADJNUMF1D;
	}

	public void setGPGPAADJNUMF1D(float value) {
		GPGPAADJNUMF1D = value;
	}

	public float getGPGPAADJNUMF1S() {
		return GPGPAADJNUMF1S;
	}

	public void setGPGPAADJNUMF1S(float value) {
		GPGPAADJNUMF1S = value;
	}

	public float getGPGPAADJNUMF1F() {
		return GPGPAADJNUMF1F;
	}

	public void setGPGPAADJNUMF1F(float value) {
		GPGPAADJNUMF1F = value;
	}

	public float getGPGPAALPCD() {
		return GPGPAALPCD;
	}

	public void setGPGPAALPCD(float value) {
		GPGPAALPCD = value;
	}

	public float getGPGPARAWCD() {
		return GPGPARAWCD;
	}

	public void setGPGPARAWCD(float value) {
		GPGPARAWCD = value;
	}

	public float getGPGPAADJALPCD() {
		return GPGPAADJALPCD;
	}

	public void setGPGPAADJALPCD(float value) {
		GPGPAADJALPCD = value;
	}

	public float getGPGPANUMCD() {
		return GPGPANUMCD;
	}

	public void setGPGPANUMCD(float value) {
		GPGPANUMCD = value;
	}

	public float getGPGPAADJNUMCD() {
		return GPGPAADJNUMCD;
	}

	public void setGPGPAADJNUMCD(float value) {
		GPGPAADJNUMCD = value;
	}

	public float getGPCUMGPAALPUI() {
		return GPCUMGPAALPUI;
	}

	public void setGPCUMGPAALPUI(float value) {
		GPCUMGPAALPUI = value;
	}

	public float getGPCUMGPAALPUR() {
		return GPCUMGPAALPUR;
	}

	public void setGPCUMGPAALPUR(float value) {
		GPCUMGPAALPUR = value;
	}

	public float getGPCUMGPANUMUI() {
		return GPCUMGPANUMUI;
	}

	public void setGPCUMGPANUMUI(float value) {
		GPCUMGPANUMUI = value;
	}

	public float getGPCUMGPANUMUR() {
		return GPCUMGPANUMUR;
	}

	public void setGPCUMGPANUMUR(float value) {
		GPCUMGPANUMUR = value;
	}

	public float getGPCUMGPAALPLI() {
		return GPCUMGPAALPLI;
	}

	public void setGPCUMGPAALPLI(float value) {
		GPCUMGPAALPLI = value;
	}

	public float getGPCUMGPAALPLR() {
		return GPCUMGPAALPLR;
	}

	public void setGPCUMGPAALPLR(float value) {
		GPCUMGPAALPLR = value;
	}

	public float getGPCUMGPANUMLI() {
		return GPCUMGPANUMLI;
	}

	public void setGPCUMGPANUMLI(float value) {
		GPCUMGPANUMLI = value;
	}

	public float getGPCUMGPANUMLR() {
		return GPCUMGPANUMLR;
	}

	public void setGPCUMGPANUMLR(float value) {
		GPCUMGPANUMLR = value;
	}

	public float getGPCARNUNITSP() {
		return GPCARNUNITSP;
	}

	public void setGPCARNUNITSP(float value) {
		GPCARNUNITSP = value;
	}

	public float getGPCARNUNITSE() {
		return GPCARNUNITSE;
	}

	public void setGPCARNUNITSE(float value) {
		GPCARNUNITSE = value;
	}

	public float getGPRANKINCLASS() {
		return GPRANKINCLASS;
	}

	public void setGPRANKINCLASS(float value) {
		GPRANKINCLASS = value;
	}

	public float getGPFLOAT0() {
		return GPFLOAT0;
	}

	public void setGPFLOAT0(float value) {
		GPFLOAT0 = value;
	}

	public String getGPLOWP2() {
		return GPLOWP2;
	}

	public void setGPLOWP2(String value) {
		GPLOWP2 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWP3() {
		return GPLOWP3;
	}

	public void setGPLOWP3(String value) {
		GPLOWP3 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWP6() {
		return GPLOWP6;
	}

	public void setGPLOWP6(String value) {
		GPLOWP6 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWP7() {
		return GPLOWP7;
	}

	public void setGPLOWP7(String value) {
		GPLOWP7 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWP8() {
		return GPLOWP8;
	}

	public void setGPLOWP8(String value) {
		GPLOWP8 = (value != null) ? value.trim() : "";
	}

	public float getGPGPAALPP2() {
		return GPGPAALPP2;
	}

	public void setGPGPAALPP2(float value) {
		GPGPAALPP2 = value;
	}

	public float getGPGPAALPP3() {
		return GPGPAALPP3;
	}

	public void setGPGPAALPP3(float value) {
		GPGPAALPP3 = value;
	}

	public float getGPGPAALPP6() {
		return GPGPAALPP6;
	}

	public void setGPGPAALPP6(float value) {
		GPGPAALPP6 = value;
	}

	public float getGPGPAALPP7() {
		return GPGPAALPP7;
	}

	public void setGPGPAALPP7(float value) {
		GPGPAALPP7 = value;
	}

	public float getGPGPAALPP8() {
		return GPGPAALPP8;
	}

	public void setGPGPAALPP8(float value) {
		GPGPAALPP8 = value;
	}

	public float getGPGPARAWP2() {
		return GPGPARAWP2;
	}

	public void setGPGPARAWP2(float value) {
		GPGPARAWP2 = value;
	}

	public float getGPGPARAWP3() {
		return GPGPARAWP3;
	}

	public void setGPGPARAWP3(float value) {
		GPGPARAWP3 = value;
	}

	public float getGPGPARAWP6() {
		return GPGPARAWP6;
	}

	public void setGPGPARAWP6(float value) {
		GPGPARAWP6 = value;
	}

	public float getGPGPARAWP7() {
		return GPGPARAWP7;
	}

	public void setGPGPARAWP7(float value) {
		GPGPARAWP7 = value;
	}

	public float getGPGPARAWP8() {
		return GPGPARAWP8;
	}

	public void setGPGPARAWP8(float value) {
		GPGPARAWP8 = value;
	}

	public float getGPGPAADJALPP2() {
		return GPGPAADJALPP2;
	}

	public void setGPGPAADJALPP2(float value) {
		GPGPAADJALPP2 = value;
	}

	public float getGPGPAADJALPP3() {
		return GPGPAADJALPP3;
	}

	public void setGPGPAADJALPP3(float value) {
		GPGPAADJALPP3 = value;
	}

	public float getGPGPAADJALPP6() {
		return GPGPAADJALPP6;
	}

	public void setGPGPAADJALPP6(float value) {
		GPGPAADJALPP6 = value;
	}

	public float getGPGPAADJALPP7() {
		return GPGPAADJALPP7;
	}

	public void setGPGPAADJALPP7(float value) {
		GPGPAADJALPP7 = value;
	}

	public float getGPGPAADJALPP8() {
		return GPGPAADJALPP8;
	}

	public void setGPGPAADJALPP8(float value) {
		GPGPAADJALPP8 = value;
	}

	public float getGPGPANUMP2() {
		return GPGPANUMP2;
	}

	public void setGPGPANUMP2(float value) {
		GPGPANUMP2 = value;
	}

	public float getGPGPANUMP3() {
		return GPGPANUMP3;
	}

	public void setGPGPANUMP3(float value) {
		GPGPANUMP3 = value;
	}

	public float getGPGPANUMP6() {
		return GPGPANUMP6;
	}

	public void setGPGPANUMP6(float value) {
		GPGPANUMP6 = value;
	}

	public float getGPGPANUMP7() {
		return GPGPANUMP7;
	}

	public void setGPGPANUMP7(float value) {
		GPGPANUMP7 = value;
	}

	public float getGPGPANUMP8() {
		return GPGPANUMP8;
	}

	public void setGPGPANUMP8(float value) {
		GPGPANUMP8 = value;
	}

	public float getGPGPAADJNUMP2() {
		return GPGPAADJNUMP2;
	}

	public void setGPGPAADJNUMP2(float value) {
		GPGPAADJNUMP2 = value;
	}

	public float getGPGPAADJNUMP3() {
		return GPGPAADJNUMP3;
	}

	public void setGPGPAADJNUMP3(float value) {
		GPGPAADJNUMP3 = value;
	}

	public float getGPGPAADJNUMP6() {
		return GPGPAADJNUMP6;
	}

	public void setGPGPAADJNUMP6(float value) {
		GPGPAADJNUMP6 = value;
	}

	public float getGPGPAADJNUMP7() {
		return GPGPAADJNUMP7;
	}

	public void setGPGPAADJNUMP7(float value) {
		GPGPAADJNUMP7 = value;
	}

	public float getGPGPAADJNUMP8() {
		return GPGPAADJNUMP8;
	}

	public void setGPGPAADJNUMP8(float value) {
		GPGPAADJNUMP8 = value;
	}

	public String getGPLOWS2D() {
		return GPLOWS2D;
	}

	public void setGPLOWS2D(String value) {
		GPLOWS2D = (value != null) ? value.trim() : "";
	}

	public String getGPLOWS2() {
		return GPLOWS2;
	}

	public void setGPLOWS2(String value) {
		GPLOWS2 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWS3D() {
		return GPLOWS3D;
	}

	public void setGPLOWS3D(String value) {
		GPLOWS3D = (value != null) ? value.trim() : "";
	}

	public String getGPLOWS3() {
		return GPLOWS3;
	}

	public void setGPLOWS3(String value) {
		GPLOWS3 = (value != null) ? value.trim() : "";
	}

	public String getGPLOWS4D() {
		return GPLOWS4D;
	}

	public void setGPLOWS4D(String value) {
		GPLOWS4D = (value != null) ? value.trim() : "";
	}

	public String getGPLOWS4() {
		return GPLOWS4;
	}

	public void setGPLOWS4(String value) {
		GPLOWS4 = (value != null) ? value.trim() : "";
	}

	public float getGPGPAALPS2D() {
		return GPGPAALPS2D;
	}

	public void setGPGPAALPS2D(float value) {
		GPGPAALPS2D = value;
	}

	public float getGPGPAALPS2() {
		return GPGPAALPS2;
	}

	public void setGPGPAALPS2(float value) {
		GPGPAALPS2 = value;
	}

	public float getGPGPAALPS3D() {
		return GPGPAALPS3D;
	}

	public void setGPGPAALPS3D(float value) {
		GPGPAALPS3D = value;
	}

	public float getGPGPAALPS3() {
		return GPGPAALPS3;
	}

	public void setGPGPAALPS3(float value) {
		GPGPAALPS3 = value;
	}

	public float getGPGPAALPS4D() {
		return GPGPAALPS4D;
	}

	public void setGPGPAALPS4D(float value) {
		GPGPAALPS4D = value;
	}

	public float getGPGPAALPS4() {
		return GPGPAALPS4;
	}

	public void setGPGPAALPS4(float value) {
		GPGPAALPS4 = value;
	}

	public float getGPGPARAWS2D() {
		return GPGPARAWS2D;
	}

	public void setGPGPARAWS2D(float value) {
		GPGPARAWS2D = value;
	}

	public float getGPGPARAWS2() {
		return GPGPARAWS2;
	}

	public void setGPGPARAWS2(float value) {
		GPGPARAWS2 = value;
	}

	public float getGPGPARAWS3D() {
		return GPGPARAWS3D;
	}

	public void setGPGPARAWS3D(float value) {
		GPGPARAWS3D = value;
	}

	public float getGPGPARAWS3() {
		return GPGPARAWS3;
	}

	public void setGPGPARAWS3(float value) {
		GPGPARAWS3 = value;
	}

	public float getGPGPARAWS4D() {
		return GPGPARAWS4D;
	}

	public void setGPGPARAWS4D(float value) {
		GPGPARAWS4D = value;
	}

	public float getGPGPARAWS4() {
		return GPGPARAWS4;
	}

	public void setGPGPARAWS4(float value) {
		GPGPARAWS4 = value;
	}

	public float getGPGPAADJALPS2D() {
		return GPGPAADJALPS2D;
	}

	public void setGPGPAADJALPS2D(float value) {
		GPGPAADJALPS2D = value;
	}

	public float getGPGPAADJALPS2() {
		return GPGPAADJALPS2;
	}

	public void setGPGPAADJALPS2(float value) {
		GPGPAADJALPS2 = value;
	}

	public float getGPGPAADJALPS3D() {
		return GPGPAADJALPS3D;
	}

	public void setGPGPAADJALPS3D(float value) {
		GPGPAADJALPS3D = value;
	}

	public float getGPGPAADJALPS3() {
		return GPGPAADJALPS3;
	}

	public void setGPGPAADJALPS3(float value) {
		GPGPAADJALPS3 = value;
	}

	public float getGPGPAADJALPS4D() {
		return GPGPAADJALPS4D;
	}

	public void setGPGPAADJALPS4D(float value) {
		GPGPAADJALPS4D = value;
	}

	public float getGPGPAADJALPS4() {
		return GPGPAADJALPS4;
	}

	public void setGPGPAADJALPS4(float value) {
		GPGPAADJALPS4 = value;
	}

	public float getGPGPANUMS2D() {
		return GPGPANUMS2D;
	}

	public void setGPGPANUMS2D(float value) {
		GPGPANUMS2D = value;
	}

	public float getGPGPANUMS2() {
		return GPGPANUMS2;
	}

	public void setGPGPANUMS2(float value) {
		GPGPANUMS2 = value;
	}

	public float getGPGPANUMS3D() {
		return GPGPANUMS3D;
	}

	public void setGPGPANUMS3D(float value) {
		GPGPANUMS3D = value;
	}

	public float getGPGPANUMS3() {
		return GPGPANUMS3;
	}

	public void setGPGPANUMS3(float value) {
		GPGPANUMS3 = value;
	}

	public float getGPGPANUMS4D() {
		return GPGPANUMS4D;
	}

	public void setGPGPANUMS4D(float value) {
		GPGPANUMS4D = value;
	}

	public float getGPGPANUMS4() {
		return GPGPANUMS4;
	}

	public void setGPGPANUMS4(float value) {
		GPGPANUMS4 = value;
	}

	public float getGPGPAADJNUMS1D() {
		return GPGPAADJNUMS1D;
	}

	public void setGPGPAADJNUMS1D(float value) {
		GPGPAADJNUMS1D = value;
	}

	public float getGPGPAADJNUMS1() {
		return GPGPAADJNUMS1;
	}

	public void setGPGPAADJNUMS1(float value) {
		GPGPAADJNUMS1 = value;
	}

	public float getGPGPAADJNUMS2D() {
		return GPGPAADJNUMS2D;
	}

	public void setGPGPAADJNUMS2D(float value) {
		GPGPAADJNUMS2D = value;
	}

	public float getGPGPAADJNUMS2() {
		return GPGPAADJNUMS2;
	}

	public void setGPGPAADJNUMS2(float value) {
		GPGPAADJNUMS2 = value;
	}

	public float getGPGPAADJNUMS3D() {
		return GPGPAADJNUMS3D;
	}

	public void setGPGPAADJNUMS3D(float value) {
		GPGPAADJNUMS3D = value;
	}

	public float getGPGPAADJNUMS3() {
		return GPGPAADJNUMS3;
	}

	public void setGPGPAADJNUMS3(float value) {
		GPGPAADJNUMS3 = value;
	}

	public float getGPGPAADJNUMS4D() {
		return GPGPAADJNUMS4D;
	}

	public void setGPGPAADJNUMS4D(float value) {
		GPGPAADJNUMS4D = value;
	}

	public float getGPGPAADJNUMS4() {
		return GPGPAADJNUMS4;
	}

	public void setGPGPAADJNUMS4(float value) {
		GPGPAADJNUMS4 = value;
	}

	public float getGPGPAALPF2D() {
		return GPGPAALPF2D;
	}

	public void setGPGPAALPF2D(float value) {
		GPGPAALPF2D = value;
	}

	public float getGPGPAALPF2S() {
		return GPGPAALPF2S;
	}

	public void setGPGPAALPF2S(float value) {
		GPGPAALPF2S = value;
	}

	public float getGPGPAALPF2F() {
		return GPGPAALPF2F;
	}

	public void setGPGPAALPF2F(float value) {
		GPGPAALPF2F = value;
	}

	public float getGPGPARAWF2D() {
		return GPGPARAWF2D;
	}

	public void setGPGPARAWF2D(float value) {
		GPGPARAWF2D = value;
	}

	public float getGPGPARAWF2S() {
		return GPGPARAWF2S;
	}

	public void setGPGPARAWF2S(float value) {
		GPGPARAWF2S = value;
	}

	public float getGPGPARAWF2F() {
		return GPGPARAWF2F;
	}

	public void setGPGPARAWF2F(float value) {
		GPGPARAWF2F = value;
	}

	public float getGPGPAADJALPF2D() {
		return GPGPAADJALPF2D;
	}

	public void setGPGPAADJALPF2D(float value) {
		GPGPAADJALPF2D = value;
	}

	public float getGPGPAADJALPF2S() {
		return GPGPAADJALPF2S;
	}

	public void setGPGPAADJALPF2S(float value) {
		GPGPAADJALPF2S = value;
	}

	public float getGPGPAADJALPF2F() {
		return GPGPAADJALPF2F;
	}

	public void setGPGPAADJALPF2F(float value) {
		GPGPAADJALPF2F = value;
	}

	public float getGPGPANUMF2D() {
		return GPGPANUMF2D;
	}

	public void setGPGPANUMF2D(float value) {
		GPGPANUMF2D = value;
	}

	public float getGPGPANUMF2S() {
		return GPGPANUMF2S;
	}

	public void setGPGPANUMF2S(float value) {
		GPGPANUMF2S = value;
	}

	public float getGPGPANUMF2F() {
		return GPGPANUMF2F;
	}

	public void setGPGPANUMF2F(float value) {
		GPGPANUMF2F = value;
	}

	public float getGPGPAADJNUMF2D() {
		return GPGPAADJNUMF2D;
	}

	public void setGPGPAADJNUMF2D(float value) {
		GPGPAADJNUMF2D = value;
	}

	public float getGPGPAADJNUMF2S() {
		return GPGPAADJNUMF2S;
	}

	public void setGPGPAADJNUMF2S(float value) {
		GPGPAADJNUMF2S = value;
	}

	public float getGPGPAADJNUMF2F() {
		return GPGPAADJNUMF2F;
	}

	public void setGPGPAADJNUMF2F(float value) {
		GPGPAADJNUMF2F = value;
	}

	public float getGPGPAALPCS() {
		return GPGPAALPCS;
	}

	public void setGPGPAALPCS(float value) {
		GPGPAALPCS = value;
	}

	public float getGPGPAALPCF() {
		return GPGPAALPCF;
	}

	public void setGPGPAALPCF(float value) {
		GPGPAALPCF = value;
	}

	public float getGPGPARAWCS() {
		return GPGPARAWCS;
	}

	public void setGPGPARAWCS(float value) {
		GPGPARAWCS = value;
	}

	public float getGPGPARAWCF() {
		return GPGPARAWCF;
	}

	public void setGPGPARAWCF(float value) {
		GPGPARAWCF = value;
	}

	public float getGPGPAADJALPCS() {
		return GPGPAADJALPCS;
	}

	public void setGPGPAADJALPCS(float value) {
		GPGPAADJALPCS = value;
	}

	public float getGPGPAADJALPCF() {
		return GPGPAADJALPCF;
	}

	public void setGPGPAADJALPCF(float value) {
		GPGPAADJALPCF = value;
	}

	public float getGPGPANUMCS() {
		return GPGPANUMCS;
	}

	public void setGPGPANUMCS(float value) {
		GPGPANUMCS = value;
	}

	public float getGPGPANUMCF() {
		return GPGPANUMCF;
	}

	public void setGPGPANUMCF(float value) {
		GPGPANUMCF = value;
	}

	public float getGPGPAADJNUMCS() {
		return GPGPAADJNUMCS;
	}

	public void setGPGPAADJNUMCS(float value) {
		GPGPAADJNUMCS = value;
	}

	public float getGPGPAADJNUMCF() {
		return GPGPAADJNUMCF;
	}

	public void setGPGPAADJNUMCF(float value) {
		GPGPAADJNUMCF = value;
	}

	/**
	 * Setters from GPDISTRICT onward follow the same two patterns as those above: text is trimmed,
	 * with null turned into an empty string, and numbers and dates are stored untouched.
	 */
	public void setGPDISTRICT(String value) {
		GPDISTRICT = (value != null) ? value.trim() : "";
	}

	/**
	 * The numbered GPCHAR0 to GPCHAR9 setters are independent of one another; setting one never
	 * touches its neighbours, so each column has to be set by its own call.
	 */
	public void setGPCHAR0(String value) {
		GPCHAR0 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR1(String value) {
		GPCHAR1 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR2(String value) {
		GPCHAR2 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR3(String value) {
		GPCHAR3 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR4(String value) {
		GPCHAR4 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR5(String value) {
		GPCHAR5 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR6(String value) {
		GPCHAR6 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR7(String value) {
		GPCHAR7 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR8(String value) {
		GPCHAR8 = (value != null) ? value.trim() : "";
	}

	public void setGPCHAR9(String value) {
		GPCHAR9 = (value != null) ? value.trim() : "";
	}

	/**
	 * Each GPCUMTOTAL setter stores one value on its own. Nothing here adds them up or checks them
	 * against the GPCUMGPA columns, so any totals or ratios must be worked out by the caller
	 * before they are set.
	 */
	public void setGPCUMTOTALNPLI(float value) {
		GPCUMTOTALNPLI = value;
	}

	public void setGPCUMTOTALNPLR(float value) {
		GPCUMTOTALNPLR = value;
	}

	public void setGPCUMTOTALNPUI(float value) {
		GPCUMTOTALNPUI = value;
	}

	public void setGPCUMTOTALNPUR(float value) {
		GPCUMTOTALNPUR = value;
	}

	public void setGPCUMTOTALQPLI(float value) {
		GPCUMTOTALQPLI = value;
	}

	public void setGPCUMTOTALQPLR(float value) {
		GPCUMTOTALQPLR = value;
	}

	public void setGPCUMTOTALQPUI(float value) {
		GPCUMTOTALQPUI = value;
	}

	public void setGPCUMTOTALQPUR(float value) {
		GPCUMTOTALQPUR = value;
	}

	/**
	 * Normalised like the other text columns, so both null and blank input end up stored as an
	 * empty string.
	 */
	public void setGPCUMWHO(String value) {
		GPCUMWHO = (value != null) ? value.trim() : "";
	}

	/**
	 * GPFLOAT1 to GPFLOAT9 continue the numbered run begun by GPFLOAT0, and each is stored exactly
	 * as passed.
	 */
	public void setGPFLOAT1(float value) {
		GPFLOAT1 = value;
	}

	public void setGPFLOAT2(float value) {
		GPFLOAT2 = value;
	}

	public void setGPFLOAT3(float value) {
		GPFLOAT3 = value;
	}

	public void setGPFLOAT4(float value) {
		GPFLOAT4 = value;
	}

	public void setGPFLOAT5(float value) {
		GPFLOAT5 = value;
	}

	public void setGPFLOAT6(float value) {
		GPFLOAT6 = value;
	}

	public void setGPFLOAT7(float value) {
		GPFLOAT7 = value;
	}

	public void setGPFLOAT8(float value) {
		GPFLOAT8 = value;
	}

	public void setGPFLOAT9(float value) {
		GPFLOAT9 = value;
	}

	/**
	 * The E1 to E4 setters come in parallel sets (ADJALP, ADJNUM, RAW, ALP and NUM), and each
	 * value is stored on its own. Filling one set therefore leaves the matching entries of the
	 * other sets at 0 until they are set too.
	 */
	public void setGPGPAADJALPE1(float value) {
		GPGPAADJALPE1 = value;
	}

	public void setGPGPAADJALPE2(float value) {
		GPGPAADJALPE2 = value;
	}

	public void setGPGPAADJALPE3(float value) {
		GPGPAADJALPE3 = value;
	}

	public void setGPGPAADJALPE4(float value) {
		GPGPAADJALPE4 = value;
	}

	public void setGPGPAADJNUME1(float value) {
		GPGPAADJNUME1 = value;
	}

	public void setGPGPAADJNUME2(float value) {
		GPGPAADJNUME2 = value;
	}

	public void setGPGPAADJNUME3(float value) {
		GPGPAADJNUME3 = value;
	}

	public void setGPGPAADJNUME4(float value) {
		GPGPAADJNUME4 = value;
	}

	public void setGPGPARAWE1(float value) {
		GPGPARAWE1 = value;
	}

	public void setGPGPARAWE2(float value) {
		GPGPARAWE2 = value;
	}

	public void setGPGPARAWE3(float value) {
		GPGPARAWE3 = value;
	}

	public void setGPGPARAWE4(float value) {
		GPGPARAWE4 = value;
	}

	public void setGPGPAALPE1(float value) {
		GPGPAALPE1 = value;
	}

	public void setGPGPAALPE2(float value) {
		GPGPAALPE2 = value;
	}

	public void setGPGPAALPE3(float value) {
		GPGPAALPE3 = value;
	}

	public void setGPGPAALPE4(float value) {
		GPGPAALPE4 = value;
	}

	/**
	 * Credit values are floats, so a fractional amount such as 0.5 is kept exactly. A value like
	 * 0.1 is held only approximately, and sums of many such values can drift slightly from the
	 * decimal result.
	 */
	public void setGPGPACREDITSI(float value) {
		GPGPACREDITSI = value;
	}

	public void setGPGPACREDITSR(float value) {
		GPGPACREDITSR = value;
	}

	public void setGPGPANUME1(float value) {
		GPGPANUME1 = value;
	}

	public void setGPGPANUME2(float value) {
		GPGPANUME2 = value;
	}

	public void setGPGPANUME3(float value) {
		GPGPANUME3 = value;
	}

	public void setGPGPANUME4(float value) {
		GPGPANUME4 = value;
	}

	/**
	 * Stored as given; no method reads it back to choose among the other GPA columns.
	 */
	public void setGPGPAUSED(float value) {
		GPGPAUSED = value;
	}

	/**
	 * GPHOMETEA is normalised like the other text columns: surrounding blanks are dropped, and
	 * null becomes an empty string.
	 */
	public void setGPHOMETEA(String value) {
		GPHOMETEA = (value != null) ? value.trim() : "";
	}

	public void setGPLOWE1(String value) {
		GPLOWE1 = (value != null) ? value.trim() : "";
	}

	public void setGPLOWE2(String value) {
		GPLOWE2 = (value != null) ? value.trim() : "";
	}

	public void setGPLOWE3(String value) {
		GPLOWE3 = (value != null) ? value.trim() : "";
	}

	public void setGPLOWE4(String value) {
		GPLOWE4 = (value != null) ? value.trim() : "";
	}

	/**
	 * Unlike the float columns with F1 and F2 in their names, the GPLOWF setters take strings and
	 * trim them, so the two kinds cannot be copied into each other without conversion.
	 */
	public void setGPLOWF1(String value) {
		GPLOWF1 = (value != null) ? value.trim() : "";
	}

	public void setGPLOWF1D(String value) {
		GPLOWF1D = (value != null) ? value.trim() : "";
	}

	public void setGPLOWF1S(String value) {
		GPLOWF1S = (value != null) ? value.trim() : "";
	}

	public void setGPLOWF2(String value) {
		GPLOWF2 = (value != null) ? value.trim() : "";
	}

	public void setGPLOWF2D(String value) {
		GPLOWF2D = (value != null) ? value.trim() : "";
	}

	public void setGPLOWF2S(String value) {
		GPLOWF2S = (value != null) ? value.trim() : "";
	}

	/**
	 * Accepts any float, including positive values; nothing here enforces a sign or derives it
	 * from the rank.
	 */
	public void setGPNEGRANK(float value) {
		GPNEGRANK = value;
	}

	/**
	 * Stored as a float with no link to GPRANKINCLASS, so a rank larger than this count is
	 * accepted unchanged.
	 */
	public void setGPNUMINCLASS(float value) {
		GPNUMINCLASS = value;
	}

	public void setGPNUMOFGRADES(float value) {
		GPNUMOFGRADES = value;
	}

	/**
	 * GPP1A, GPP1B, GPP1C, GPP1D, GPP1F and GPP1I are six independent float columns, each stored
	 * as given, with no check that they add up to any other column.
	 */
	public void setGPP1A(float value) {
		GPP1A = value;
	}

	public void setGPP1B(float value) {
		GPP1B = value;
	}

	public void setGPP1C(float value) {
		GPP1C = value;
	}

	public void setGPP1D(float value) {
		GPP1D = value;
	}

	public void setGPP1F(float value) {
		GPP1F = value;
	}

	public void setGPP1I(float value) {
		GPP1I = value;
	}

	/**
	 * A blank GPPROGRAM value collapses to an empty string, the same as null.
	 */
	public void setGPPROGRAM(String value) {
		GPPROGRAM = (value != null) ? value.trim() : "";
	}

	public void setGPSNU(String value) {
		GPSNU = (value != null) ? value.trim() : "";
	}

	public void setGPSTUCOUNT(float value) {
		GPSTUCOUNT = value;
	}

	public void setGPTIEBREAKER(float value) {
		GPTIEBREAKER = value;
	}

	/**
	 * GPTOTGP0 to GPTOTGP9 form another numbered run of floats, each set separately and defaulting
	 * to 0.
	 */
	public void setGPTOTGP0(float value) {
		GPTOTGP0 = value;
	}

	public void setGPTOTGP1(float value) {
		GPTOTGP1 = value;
	}

	public void setGPTOTGP2(float value) {
		GPTOTGP2 = value;
	}

	public void setGPTOTGP3(float value) {
		GPTOTGP3 = value;
	}

	public void setGPTOTGP4(float value) {
		GPTOTGP4 = value;
	}

	public void setGPTOTGP5(float value) {
		GPTOTGP5 = value;
	}

	public void setGPTOTGP6(float value) {
		GPTOTGP6 = value;
	}

	public void setGPTOTGP7(float value) {
		GPTOTGP7 = value;
	}

	public void setGPTOTGP8(float value) {
		GPTOTGP8 = value;
	}

	public void setGPTOTGP9(float value) {
		GPTOTGP9 = value;
	}

	/**
	 * The GPTOP setters store their values independently of the GPCUMGPA columns with the same
	 * suffixes; nothing keeps the two groups in step.
	 */
	public void setGPTOPGPAALPUI(float value) {
		GPTOPGPAALPUI = value;
	}

	public void setGPTOPGPAALPUR(float value) {
		GPTOPGPAALPUR = value;
	}

	public void setGPTOPGPANUMUI(float value) {
		GPTOPGPANUMUI = value;
	}

	public void setGPTOPGPANUMUR(float value) {
		GPTOPGPANUMUR = value;
	}

	/**
	 * Trimming removes only whitespace, so " 09 " is stored as "09" and its leading zero is kept.
	 */
	public void setGPGRADE(String value) {
		GPGRADE = (value != null) ? value.trim() : "";
	}

	/**
	 * Takes an int, so a long from a caller must be narrowed first. A value above 2,147,483,647
	 * wraps when narrowed; for example, (int) 2147483648L becomes -2147483648.
	 */
	public void setRECNUM(int value) {
		RECNUM = value;
	}

	public void setGPSCHOOL(String value) {
		GPSCHOOL = (value != null) ? value.trim() : "";
	}

	/**
	 * A padded value such as "  12345  " is stored as "12345". Lookups that compare against raw,
	 * padded input must trim that input too, or the match fails.
	 */
	public void setGPSIDNO(String value) {
		GPSIDNO = (value != null) ? value.trim() : "";
	}

	/**
	 * Kept as text rather than a number, so comparisons are lexicographic: "9" sorts after "10"
	 * unless values share a fixed width.
	 */
	public void setGPYEAR(String value) {
		GPYEAR = (value != null) ? value.trim() : "";
	}

	/**
	 * Stores the given Date reference, or null to clear it; later mutation of that object by the
	 * caller is visible through this record.
	 */
	public void setGPCUMRECDATE(Date value) {
		GPCUMRECDATE = value;
	}

}
