/*
 * createRecordsFromTr and createRecordsFromGr share createRecords and differ only in the flag
 * given to each transcriptRecord. getRecordArray returns the list field from the latest call.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import java.util.ArrayList;

/**
 * Turns the rows read for the transcript workstation into transcriptRecord objects: TRANSCRIPT rows
 * (createRecordsFromTr) or current GRADES rows (createRecordsFromGr, marked as grade records). Each
 * call replaces the list that getRecordArray returns.
 */
public class transcriptWorkstationUtil {

	private ArrayList<transcriptRecord> records = new ArrayList<transcriptRecord>();

	public void createRecordsFromTr(PamsData pd) {
		createRecords(pd, false);
	}

	public void createRecordsFromGr(PamsData pd) {
		createRecords(pd, true);
	}

	public ArrayList<transcriptRecord> getRecordArray() {
		return records;
	}

	private void createRecords(PamsData pd, boolean gradeRec) {
		// A new list is created on every call, so null data leaves getRecordArray empty, and a
		// list handed out earlier still holds the old records.
		records = new ArrayList<transcriptRecord>();
		if (pd == null) {
			return;
		}
		// Each transcriptRecord is built from the PamsData itself after setRow(i). Saving the
		// cursor first and restoring it afterwards leaves the caller's position unchanged.
		int keep = pd.getCurrentRow();
		for (int i = 0; i < pd.getRowCount(); i++) {
			pd.setRow(i);
			records.add(new transcriptRecord(pd, gradeRec));
		}
		pd.setRow(keep);
	}
}
