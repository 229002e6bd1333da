/*
 * Builds a vocationalRecord from a PamsData as a whole, so the data's cursor decides which row the
 * record comes from.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.vocationalRecord;

/**
 * Turns a PamsData of VOCATIONAL rows into a vocationalRecord.
 */
public class vocationalUtility {

	private PamsData pd = null;

	public void setPamsData(PamsData pd) {
		this.pd = pd;
	}

	/** The record of the current row of the PamsData (the first row when the cursor is before it); an empty record when there are no rows. */
	public vocationalRecord getVocationalRecord() {
		if (pd == null || pd.getRowCount() == 0) {
			return new vocationalRecord();
		}
		// A cursor outside 0 to rowCount-1 is moved with first(). That move stays on the shared
		// PamsData for later callers, while a cursor already in range is left alone.
		if (pd.getCurrentRow() < 0 || pd.getCurrentRow() >= pd.getRowCount()) {
			pd.first();
		}
		return new vocationalRecord(pd);
	}

}
