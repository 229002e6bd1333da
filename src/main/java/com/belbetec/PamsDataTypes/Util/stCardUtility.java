/*
 * Maps the first row of a PamsData to a HashMap keyed by its header names. setPamsData must be
 * called before getStuCardRecord; without it the result is an empty map.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads a student's CARD row (CA* columns) from a PamsData.
 */
public class stCardUtility {

	private PamsData pd = null;

	public void setPamsData(PamsData pd) {
		this.pd = pd;
	}

	/**
	 * The first CARD row as column name (lower case) to value (trimmed, "" for null); empty when
	 * there is no row.
	 */
	public HashMap getStuCardRecord() {
		HashMap record = new HashMap();
		if (pd == null || pd.getRowCount() == 0) {
			return record;
		}
		Vector header = pd.get_HEADER();
		Vector row = (Vector) pd.get_ROWS().get(0);
		// Stops at the shorter of header and row, so a short row leaves later columns out and
		// cells past the header are dropped. Two names that match after trimming and lower-casing
		// keep the later column's value.
		for (int i = 0; i < header.size() && i < row.size(); i++) {
			Object o = row.get(i);
			record.put(String.valueOf(header.get(i)).trim().toLowerCase(), (o == null) ? "" : o.toString().trim());
		}
		return record;
	}
}
