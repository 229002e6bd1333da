/*
 * Builds one sbMeetingRecord per row from the header and row Vectors, reading them directly
 * instead of moving the PamsData cursor.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.sbMeetingRecord;

import java.util.Vector;

/**
 * Turns the rows of a sblcmeet query (PamsData) into meeting records.
 */
public class sbMeetingUtility {

    private PamsData pd = null;

    public void setPamsData(PamsData inPD) {
        this.pd = inPD;
    }

    /**
     * One record per row, in row order. No rows (or no data set) gives an empty array.
     */
    public sbMeetingRecord[] getMeetingRecordArray() {
        Vector rowsV = (pd == null) ? null : pd.get_ROWS();
        // A null rows Vector gives an empty array, and an empty Vector does too, through the
        // zero-length array built below.
        if (rowsV == null) {
            return new sbMeetingRecord[0];
        }
        Vector headerV = pd.get_HEADER();
        sbMeetingRecord[] mr = new sbMeetingRecord[rowsV.size()];
        for (int i = 0; i < rowsV.size(); i++) {
            // Every record gets the same header Vector together with its own row.
            mr[i] = new sbMeetingRecord(headerV, (Vector) rowsV.elementAt(i));
        }
        return mr;
    }
}
