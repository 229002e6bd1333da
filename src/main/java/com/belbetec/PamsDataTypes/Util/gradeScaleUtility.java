/*
 * Looks up grade symbols, quality points and score ranges in grading scale rows loaded once
 * through setScaleTypes and setScales. Every public lookup then selects those rows by scale name
 * through findType or rowsOf. A numeric grade is first rounded by the decimal format and the
 * round-up setting, then mapped to the row whose low bound is the highest one not above the grade.
 * getQualityPointForSymbol and getDefaultMaxQualityPoints record the scale they were asked about
 * in lastScale, and isIncludedInGpa reads it, so isIncludedInGpa must be called after the lookup
 * it refers to.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * The district's custom grading scales (tables gradescaletype, gt* columns, and gradescale, gs*
 * columns) as siSwitches, grQualityPoint and the lesson book load them: setScaleTypes and setScales
 * take the rows of "SELECT * from gradescaletype" and "SELECT gradescale.* ..." and every lookup
 * below reads those rows. It travels to the client inside PamsData rows, so it keeps its rows as
 * Vectors of HashMaps (column name in lower case to cell) and is Serializable.
 *
 * A scale is named either by its uuid (gtuuid / gsgradescaletype) or by its title (gttitle /
 * gstitle); callers pass both (the default scale from swgsstandard, a section's post type uuid, a
 * title such as "NUMERICAL GRADE"), so every lookup accepts either, ignoring case.
 */
public class gradeScaleUtility implements java.io.Serializable {

	private boolean useCustomScales = false;
	private boolean useAlternateScale = false;
	private boolean gulfportCode = false;
	private String gradeDecimalFormat = "0";
	/**
	 * Only values strictly between 0 and 1 take effect; 0, or anything at or above 1, leaves the
	 * rounding to the decimal format.
	 */
	private float round = 0f;
	private String defaultScale = "";
	private String defaultAlternateScale = "";
	private String districtValidSymbols = "";
	private Vector scaleTypes = new Vector();
	private Vector scales = new Vector();
	// The scale of the last symbol/quality point lookup; isIncludedInGpa answers for it.
	private String lastScale = "";

	public gradeScaleUtility() {
	}

	/* ---------------- settings ---------------- */

	public void setUseCustomScales(boolean value) {
		useCustomScales = value;
	}

	public boolean useCustomScale() {
		return useCustomScales;
	}

	/** Set for courses whose comments hold "A": getDefaultGradeType then gives the alternate scale. */
	public void setUseAlternateScale(boolean value) {
		useAlternateScale = value;
	}

	/** District 2421 grades 6 to 12. */
	public void setGulfportCode(boolean value) {
		gulfportCode = value;
	}

	/** A DecimalFormat pattern ("0", "0.0" or "0.00") from swpgdecimal; numeric values are rounded to it before a lookup. */
	public void setGradeDecimalFormat(String value) {
		// A blank value falls back to "0", so toDecimals then rounds to whole numbers.
		gradeDecimalFormat = StringUtil.scrub(value).isEmpty() ? "0" : StringUtil.scrub(value);
	}

	/** swpgroundupon: a numeric grade whose fraction reaches this value is raised to the next whole number (0 = off). */
	public void setRound(float value) {
		round = value;
	}

	/** swgsstandard of the switches rectype 15 row. */
	public void setDefaultScale(String value) {
		defaultScale = StringUtil.scrub(value);
	}

	/** swgsalternate of the switches rectype 15 row. */
	public void setDefaultAlternateScale(String value) {
		defaultAlternateScale = StringUtil.scrub(value);
	}

	/** The district's symbols joined by commas, e.g. "A,B,R,E,W,P,I,X". */
	public void setDistrictValidSymbols(String value) {
		districtValidSymbols = StringUtil.scrub(value);
	}

	/** The gradescaletype rows of the district. */
	public void setScaleTypes(PamsData pd) {
		// pd must not be null; its rows are copied into maps once here, so later changes to pd's
		// rows are not seen.
		scaleTypes = toRows(pd);
	}

	/** The gradescale rows of the district, by title and quality point (highest first). */
	public void setScales(PamsData pd) {
		scales = toRows(pd);
	}

	/* ---------------- defaults ---------------- */

	public String getDefaultStandardScale() {
		return defaultScale;
	}

	public String getDefaultAlternateScale() {
		return defaultAlternateScale;
	}

	/** The default scale of the grade: the alternate one when setUseAlternateScale(true), else the standard one. */
	public String getDefaultGradeType() {
		return useAlternateScale ? defaultAlternateScale : defaultScale;
	}

	/* ---------------- scale types ---------------- */

	/** The title (gttitle) of the scale type named by uuid or title, or "" when there is none. */
	public String getScaleType(String scale) {
		HashMap t = findType(scale);
		return (t == null) ? "" : text(t.get("gttitle"));
	}

	/** The uuid (gtuuid) of the scale type named by title or uuid, or "" when there is none. */
	public String getScaleUUID(String scale) {
		HashMap t = findType(scale);
		return (t == null) ? "" : text(t.get("gtuuid"));
	}

	/** The average type of the scale (gtaveragetype, e.g. "ALPHA" or "NUMERIC"), upper case, or "". */
	public String getCalcType(String scale) {
		HashMap t = findType(scale);
		return (t == null) ? "" : text(t.get("gtaveragetype")).toUpperCase();
	}

	/**
	 * A comma separated list of scales as their uuids (names that match no type are kept as
	 * given), sorted ascending. Always at least one element ("" for an empty list).
	 */
	public String[] getSortedUuid(String list) {
		// An empty list splits into one empty element, which is why at least one element always
		// comes back.
		String[] parts = StringUtil.scrub(list).split(",");
		for (int i = 0; i < parts.length; i++) {
			String uuid = getScaleUUID(parts[i].trim());
			parts[i] = uuid.isEmpty() ? parts[i].trim() : uuid;
		}
		// Plain String order is case-sensitive, and after sorting, two lists naming the same
		// scales in any order compare equal element by element.
		Arrays.sort(parts);
		return parts;
	}

	/**
	 * gtincludeingpa of the scale last used for a quality point lookup (the default grade type
	 * before any lookup). true when there is no such scale type.
	 */
	public boolean isIncludedInGpa() {
		// Before any lookup, the default grade type stands in; after one, lastScale holds the
		// scale of the most recent lookup, even a lookup whose symbol was not found.
		HashMap t = findType(lastScale.isEmpty() ? getDefaultGradeType() : lastScale);
		if (t == null || t.get("gtincludeingpa") == null) {
			return true;
		}
		String v = text(t.get("gtincludeingpa"));
		// Any other text, including "false" or "", gives false; only a missing type or a missing
		// column gives true.
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("t") || v.equalsIgnoreCase("Y") || v.equals("1");
	}

	/* ---------------- scale rows ---------------- */

	/**
	 * The scale's symbols in scale order joined by "_", followed by "_R_E_W_P_I", e.g.
	 * "A_B_C_D_F_R_E_W_P_I".
	 */
	public String getValidSymbols(String scale) {
		StringBuffer sb = new StringBuffer();
		Vector rows = rowsOf(scale);
		for (int i = 0; i < rows.size(); i++) {
			String symbol = text(((HashMap) rows.get(i)).get("gsgradesymbol"));
			// Rows with no symbol are skipped, so they add no empty segment.
			if (!symbol.isEmpty()) {
				if (sb.length() > 0) sb.append("_");
				sb.append(symbol);
			}
		}
		// The suffix is appended even for an unknown scale, which then gives "_R_E_W_P_I" with a
		// leading underscore.
		sb.append("_R_E_W_P_I");
		return sb.toString();
	}

	/** gslowalpha (low true) or gshighalpha (low false) of the symbol in the scale; 0 when not found. */
	public double getLowHighAlphaForSymbol(String scale, String symbol, boolean low) {
		HashMap r = findSymbol(scale, symbol);
		return (r == null) ? 0 : number(r.get(low ? "gslowalpha" : "gshighalpha"));
	}

	/** gslownumeric (low true) or gshighnumeric (low false) of the symbol in the scale; 0 when not found. */
	public double getLowHighNumericForSymbol(String scale, String symbol, boolean low) {
		HashMap r = findSymbol(scale, symbol);
		return (r == null) ? 0 : number(r.get(low ? "gslownumeric" : "gshighnumeric"));
	}

	/** gsqualitypoint of the symbol (ignoring case) in the scale; 0 when not found. */
	public double getQualityPointForSymbol(String scale, String symbol) {
		// lastScale is recorded before the lookup, so it is kept even when the scale or the symbol
		// is not found.
		lastScale = StringUtil.scrub(scale);
		HashMap r = findSymbol(scale, symbol);
		return (r == null) ? 0 : number(r.get("gsqualitypoint"));
	}

	/** The highest gsqualitypoint of the scale, e.g. 4.0; 0 for an unknown scale. */
	public double getDefaultMaxQualityPoints(String scale) {
		// This sets lastScale as getQualityPointForSymbol does; getDefaultMaxPoints does not set
		// it.
		lastScale = StringUtil.scrub(scale);
		return max(scale, "gsqualitypoint");
	}

	/** The highest gshighnumeric of the scale, e.g. 100, used as an assignment's maximum; 0 for an unknown scale. */
	public double getDefaultMaxPoints(String scale) {
		return max(scale, "gshighnumeric");
	}

	/**
	 * The symbol for a numeric grade (0-100): the value is raised to the next whole number when its
	 * fraction reaches the round-up value, else rounded to the grade decimal format, then the
	 * row with the highest gslownumeric not above it gives the symbol. "" when none fits.
	 */
	public String getSymbolForNumericValue(String scale, double value) {
		double v = toDecimals(value);
		// The fraction test uses the unrounded value. With round 0.4 and format "0", 89.45 has a
		// fraction of .45, which reaches .4, so it becomes 90; 89.3 stays 89 after half-up
		// rounding. With format "0.0" and round 0, 89.45 becomes 89.5.
		if (round > 0 && round < 1 && (value - Math.floor(value)) >= round) {
			v = Math.ceil(value);
		}
		return symbolFor(scale, v, "gslownumeric");
	}

	/** The symbol for an alpha (grade point) average: the row with the highest gslowalpha not above it. */
	public String getSymbolForAlphaValue(String scale, double value) {
		return symbolFor(scale, value, "gslowalpha");
	}

	/* ---------------- helpers ---------------- */

	private String symbolFor(String scale, double value, String lowColumn) {
		Vector rows = rowsOf(scale);
		String symbol = "";
		// Starting below every possible low bound lets any row qualify, and the strict > keeps the
		// first of several rows that share a low bound. For example, with low bounds A 90, B 80
		// and C 70, a value of 85 gives B and a value of 65 gives "".
		double best = -Double.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++) {
			HashMap r = (HashMap) rows.get(i);
			double low = number(r.get(lowColumn));
			if (low <= value && low > best) {
				best = low;
				symbol = text(r.get("gsgradesymbol"));
			}
		}
		return symbol;
	}

	private double toDecimals(double value) {
		int decimals = 0;
		int dot = gradeDecimalFormat.indexOf('.');
		if (dot > -1) {
			// The decimal count is the number of characters after the dot: "0.00" gives 2 and "0"
			// gives 0.
			decimals = gradeDecimalFormat.length() - dot - 1;
		}
		// Double.toString keeps the decimal digits as printed, so 89.45 rounds half up to 89.5
		// from its decimal text rather than from its binary form.
		return new BigDecimal(Double.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private double max(String scale, String column) {
		Vector rows = rowsOf(scale);
		double max = 0;
		for (int i = 0; i < rows.size(); i++) {
			double v = number(((HashMap) rows.get(i)).get(column));
			// The first row seeds max, so a scale whose values are all negative still returns its
			// largest value; a scale with no rows returns 0.
			if (i == 0 || v > max) max = v;
		}
		return max;
	}

	/** The scale type whose gtuuid or gttitle equals name ignoring case, or null. */
	private HashMap findType(String name) {
		name = StringUtil.scrub(name);
		// A blank name never matches, not even a type whose uuid or title is blank.
		if (name.isEmpty()) return null;
		for (int i = 0; i < scaleTypes.size(); i++) {
			HashMap t = (HashMap) scaleTypes.get(i);
			// Either column may match, and when names collide the first matching row in load order
			// wins.
			if (name.equalsIgnoreCase(text(t.get("gtuuid"))) || name.equalsIgnoreCase(text(t.get("gttitle")))) {
				return t;
			}
		}
		return null;
	}

	/** The gradescale rows whose gsgradescaletype or gstitle equals scale ignoring case, in load order. */
	private Vector rowsOf(String scale) {
		Vector rows = new Vector();
		scale = StringUtil.scrub(scale);
		// A blank scale gives no rows, so symbol and range lookups on it return 0, "" or the bare
		// suffix.
		if (scale.isEmpty()) return rows;
		for (int i = 0; i < scales.size(); i++) {
			HashMap r = (HashMap) scales.get(i);
			if (scale.equalsIgnoreCase(text(r.get("gsgradescaletype"))) || scale.equalsIgnoreCase(text(r.get("gstitle")))) {
				// The rows keep their load order, which is the order in which getValidSymbols
				// lists the symbols.
				rows.add(r);
			}
		}
		return rows;
	}

	private HashMap findSymbol(String scale, String symbol) {
		symbol = StringUtil.scrub(symbol);
		Vector rows = rowsOf(scale);
		for (int i = 0; i < rows.size(); i++) {
			HashMap r = (HashMap) rows.get(i);
			// The first row with the symbol wins; case is ignored, so "a" finds "A".
			if (symbol.equalsIgnoreCase(text(r.get("gsgradesymbol")))) {
				return r;
			}
		}
		return null;
	}

	/** The rows of pd as HashMaps keyed by the lower case, trimmed column name. */
	private static Vector toRows(PamsData pd) {
		Vector rows = new Vector();
		Vector h = pd.get_HEADER();
		for (int i = 0; i < pd.getRowCount(); i++) {
			Vector cells = (Vector) pd.get_ROWS().get(i);
			HashMap row = new HashMap();
			// The loop stops at the shorter of the header and the row, so extra cells or extra
			// header names are ignored; when column names repeat, the later cell wins.
			for (int c = 0; c < h.size() && c < cells.size(); c++) {
				row.put(String.valueOf(h.get(c)).trim().toLowerCase(), cells.get(c));
			}
			rows.add(row);
		}
		return rows;
	}

	private static String text(Object o) {
		// null becomes "", so a missing column compares as blank.
		return (o == null) ? "" : o.toString().trim();
	}

	private static double number(Object o) {
		// Numbers are used directly; other values are trimmed and parsed as text, and blank or
		// unparsable text gives 0.
		if (o instanceof Number) return ((Number) o).doubleValue();
		try {
			return Double.parseDouble(text(o));
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}
}
