/*
 * Builds one categoryRecord per row of the PamsData given to setPamsData, placing the cursor on
 * each row before that row's record is constructed.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.categoryRecord;

/**
 * Turns a PamsData of category rows into categoryRecord objects.
 */
public class categoryUtility {

	private PamsData pd = null;

	public void setPamsData(PamsData pd) {
		this.pd = pd;
	}

	/** One record per row of the PamsData, in row order. */
	public categoryRecord[] getCategoryRecordArray() {
		if (pd == null) {
			return new categoryRecord[0];
		}
		// Saving and restoring the current row leaves the caller's cursor where it was; with no
		// data set, the result is an empty array.
		int keep = pd.getCurrentRow();
		categoryRecord[] records = new categoryRecord[pd.getRowCount()];
		for (int i = 0; i < records.length; i++) {
			pd.setRow(i);
			records[i] = new categoryRecord(pd);
		}
		pd.setRow(keep);
		return records;
	}

}
