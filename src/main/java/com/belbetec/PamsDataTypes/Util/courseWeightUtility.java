/*
 * Holds course weight settings filled in through setters. Until they are set, custom weights are
 * off, the standard weights array is null, the course weight rows are an empty PamsData and the
 * default weight is "". The setters store the given objects as they are.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

/**
 * The course weights siSwitches.loadCourseWeights sets up for a district, school, year and grade:
 * the standard weights of the switches row, whether the district uses custom weights, the
 * courseweight rows (cw* columns) and the default weight (swdefaultweight).
 */
public class courseWeightUtility {

	private boolean useCustomWeights = false;
	private double[] standardWeights;
	private PamsData courseWeights = new PamsData();
	private String defaultWeights = "";

	public courseWeightUtility() {
	}

	public void setUseCustomWeights(boolean value) {
		useCustomWeights = value;
	}

	public void setStandardWeights(double[] value) {
		standardWeights = value;
	}

	/** The courseweight rows of the district ("SELECT * from courseweight where cwdistrict = ?"). */
	public void setCourseWeights(PamsData value) {
		courseWeights = value;
	}

	/** swdefaultweight of the switches rectype 15 row. */
	public void setDefaultWeights(String value) {
		// Unlike the other setters, this one scrubs the value on entry.
		defaultWeights = StringUtil.scrub(value);
	}
}
