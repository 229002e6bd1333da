/*
 * Holds the PamsData given to setPamsData and hands back its first row as a map; with no data set
 * it returns a new empty HashMap without calling into PamsData.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;

/**
 * Gives the bell schedule row read from the bell table (PamsData of one row) as a record.
 */
public class bellUtility {

    private PamsData pd = null;

    public void setPamsData(PamsData inPD) {
        this.pd = inPD;
    }

    /**
     * The bell row as column name to value. Empty when the data has no row.
     */
    public HashMap getBellRecord() {
        return (pd == null) ? new HashMap() : pd.firstRowMap();
    }
}
