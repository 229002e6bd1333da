package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;
import java.util.Vector;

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
