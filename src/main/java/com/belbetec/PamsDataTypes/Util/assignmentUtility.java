/*
 * Builds one assignmentRecord per row of the PamsData given to setPamsData, moving the row cursor
 * to each row in turn and putting it back afterwards.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;

/**
 * Turns a PamsData of ASSIGN rows into assignmentRecord objects.
 */
public class assignmentUtility {

	private PamsData pd = null;

	public void setPamsData(PamsData pd) {
		this.pd = pd;
	}

	/** One record per row of the PamsData, in row order. */
	public assignmentRecord[] getAssignmentRecordArray() {
		if (pd == null) {
			return new assignmentRecord[0];
		}
		// The caller's row position is saved and restored so that building the array leaves it
		// unchanged; with no data set, an empty array comes back.
		int keep = pd.getCurrentRow();
		assignmentRecord[] records = new assignmentRecord[pd.getRowCount()];
		for (int i = 0; i < records.length; i++) {
			pd.setRow(i);
			records[i] = new assignmentRecord(pd);
		}
		pd.setRow(keep);
		return records;
	}

}
