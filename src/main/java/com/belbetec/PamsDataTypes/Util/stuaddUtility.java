/*
 * Wraps a PamsData so that its first row, read together with the header, becomes one stuaddRecord.
 * Rows after the first are ignored.
 */
package com.belbetec.PamsDataTypes.Util;

import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.stuaddRecord;

/**
 * Turns the rows of a stuadd query (a PamsData whose header holds the column names) into a
 * stuaddRecord.
 */
public class stuaddUtility {

    private PamsData pd = null;

    public void setPamsData(PamsData pd) {
        this.pd = pd;
    }

    /**
     * The first row as a stuaddRecord; an empty record when there is no row.
     */
    public stuaddRecord getStuaddRecord() {
        // Null data, a null row vector and zero rows all use the no-argument constructor, so the
        // method never returns null.
        if (pd == null || pd.get_ROWS() == null || pd.get_ROWS().size() == 0) {
            return new stuaddRecord();
        }
        return new stuaddRecord((Vector) pd.get_ROWS().elementAt(0), pd.get_HEADER());
    }
}
