package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;
import java.util.Vector;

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
        HashMap recHM = new HashMap();
        Vector rowsV = (pd == null) ? null : pd.get_ROWS();
        if (rowsV == null || rowsV.isEmpty()) {
            return recHM;
        }
        Vector headerV = pd.get_HEADER();
        Vector rowV = (Vector) rowsV.elementAt(0);
        for (int i = 0; i < headerV.size() && i < rowV.size(); i++) {
            recHM.put(headerV.elementAt(i), rowV.elementAt(i));
        }
        return recHM;
    }
}
