/*
 * Converts every row of a PamsData into a stuContactPermsRecord, passing each row together with
 * the shared header so the record can match cells to column names. setPamsData must come before
 * getStuContactPermsArray.
 */
package com.belbetec.PamsDataTypes.Util;

import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.stuContactPermsRecord;

/**
 * Turns the rows of a contact permissions query (a PamsData whose header holds the column names)
 * into stuContactPermsRecords.
 */
public class stuContactPermsUtility {

    private PamsData pd = null;

    public void setPamsData(PamsData pd) {
        this.pd = pd;
    }

    /**
     * Every row as a stuContactPermsRecord, in row order; empty when there are no rows.
     */
    public stuContactPermsRecord[] getStuContactPermsArray() {
        // Missing data or a null row vector gives a zero-length array rather than null, so callers
        // can loop without a check.
        if (pd == null || pd.get_ROWS() == null) {
            return new stuContactPermsRecord[0];
        }
        Vector rows = pd.get_ROWS();
        stuContactPermsRecord[] records = new stuContactPermsRecord[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            // Every record gets the same header Vector, and the array index equals the row index.
            records[i] = new stuContactPermsRecord((Vector) rows.elementAt(i), pd.get_HEADER());
        }
        return records;
    }
}
