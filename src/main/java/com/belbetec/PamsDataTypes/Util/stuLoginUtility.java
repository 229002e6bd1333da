/*
 * Holds one PamsData and hands back its first row as a map built by firstRowMap.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;

/**
 * Gives the student login row (stulogin table) that TalveLio.stumaster.webStuMaster reads (a PamsData
 * whose header holds the column names) as a record.
 */
public class stuLoginUtility {

    private PamsData pd = null;

    public stuLoginUtility() {
    }

    public void setPamsData(PamsData inPD) {
        this.pd = inPD;
    }

    /**
     * The first row as column name to value. Empty when the data has no row.
     */
    public HashMap getstuLoginRecord() {
        // Without a prior setPamsData the result is a fresh empty map; otherwise it is whatever
        // firstRowMap builds from the data.
        return (pd == null) ? new HashMap() : pd.firstRowMap();
    }
}
