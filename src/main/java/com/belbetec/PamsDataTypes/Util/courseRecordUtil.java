/*
 * Call getCourseRecords with the data first, then getCourseRecordArray to read the list it built;
 * the two methods share the records field.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import java.util.ArrayList;

/**
 * Turns a PamsData of COURSES rows (CO* columns) into courseRecord objects. getCourseRecords replaces
 * the list that getCourseRecordArray returns.
 */
public class courseRecordUtil {

	private ArrayList<courseRecord> records = new ArrayList<courseRecord>();

	public void getCourseRecords(PamsData pd) {
		// A new list is made on each call, so a list handed out earlier keeps its old records;
		// null data leaves the new list empty.
		records = new ArrayList<courseRecord>();
		if (pd == null) {
			return;
		}
		int keep = pd.getCurrentRow();
		for (int i = 0; i < pd.getRowCount(); i++) {
			pd.setRow(i);
			records.add(new courseRecord(pd));
		}
		pd.setRow(keep);
	}

	/**
	 * Returns the field itself rather than a copy, so a caller's changes show in later calls until
	 * the next getCourseRecords.
	 */
	public ArrayList<courseRecord> getCourseRecordArray() {
		return records;
	}
}
