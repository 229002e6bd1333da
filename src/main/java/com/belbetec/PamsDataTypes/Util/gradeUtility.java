/*
 * Wraps a PamsData of grade rows: getGradeRecord builds one record from the current row, and
 * getGradeRecordArray builds one record per row.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;

/**
 * Turns a PamsData of GRADES rows into gradeRecord objects.
 */
public class gradeUtility {

	private PamsData pd = null;

	public void setPamsData(PamsData pd) {
		this.pd = pd;
	}

	/** The record of the current row of the PamsData (the first row when the cursor is before it); an empty record when there are no rows. */
	public gradeRecord getGradeRecord() {
		if (pd == null || pd.getRowCount() == 0) {
			return new gradeRecord();
		}
		// A cursor outside the rows is moved to the first row and left there, unlike
		// getGradeRecordArray, which restores the caller's position.
		if (pd.getCurrentRow() < 0 || pd.getCurrentRow() >= pd.getRowCount()) {
			pd.first();
		}
		return new gradeRecord(pd);
	}

	/** One record per row of the PamsData, in row order. */
	public gradeRecord[] getGradeRecordArray() {
		if (pd == null) {
			return new gradeRecord[0];
		}
		// The cursor position is saved so it can be put back after the loop; with no data set, an
		// empty array comes back.
		int keep = pd.getCurrentRow();
		gradeRecord[] records = new gradeRecord[pd.getRowCount()];
		for (int i = 0; i < records.length; i++) {
			pd.setRow(i);
			records[i] = new gradeRecord(pd);
		}
		pd.setRow(keep);
		return records;
	}

}
