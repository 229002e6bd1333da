/*
 * Builds one skillsGradeRecord per row of the PamsData given to setPamsData, moving the cursor to
 * each row before that row's record is built.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.skillsGradeRecord;

/**
 * Turns a PamsData of IKRC rows into skillsGradeRecord objects.
 */
public class skillsRCUtility {

	private PamsData pd = null;

	public void setPamsData(PamsData pd) {
		this.pd = pd;
	}

	/** One record per row of the PamsData, in row order. */
	public skillsGradeRecord[] getSkillsGradeRecordArray() {
		if (pd == null) {
			return new skillsGradeRecord[0];
		}
		// The caller's row position is saved and restored around the loop; with no data set, an
		// empty array comes back.
		int keep = pd.getCurrentRow();
		skillsGradeRecord[] records = new skillsGradeRecord[pd.getRowCount()];
		for (int i = 0; i < records.length; i++) {
			pd.setRow(i);
			records[i] = new skillsGradeRecord(pd);
		}
		pd.setRow(keep);
		return records;
	}

}
