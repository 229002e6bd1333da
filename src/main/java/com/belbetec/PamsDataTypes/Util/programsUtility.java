/*
 * Builds a programsRecord from the last row of the data, reading the rows Vector directly instead
 * of setting a row on the PamsData.
 */
package com.belbetec.PamsDataTypes.Util;

import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.programsRecord;

/**
 * Turns the rows of a programs query (a PamsData whose header holds the column names, rows ordered
 * by pryear) into a programsRecord.
 */
public class programsUtility {

    private PamsData pd = null;

    public void setPamsData(PamsData pd) {
        this.pd = pd;
    }

    /**
     * The last row (the latest year) as a programsRecord; an empty record when there is no row.
     */
    public programsRecord getProgramsRecord() {
        // Null data, a null rows Vector or no rows all give an empty record; when there are
        // several rows, only the last one is used.
        if (pd == null || pd.get_ROWS() == null || pd.get_ROWS().size() == 0) {
            return new programsRecord();
        }
        Vector rows = pd.get_ROWS();
        return new programsRecord((Vector) rows.elementAt(rows.size() - 1), pd.get_HEADER());
    }
}
