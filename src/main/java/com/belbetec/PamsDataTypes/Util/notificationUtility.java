package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;
import java.util.Vector;

/**
 * Gives the notification row (notification.* with the creating user's adtea) that
 * TalveLio.notification.notificationLogic reads (a PamsData whose header holds the column names) as a
 * record.
 */
public class notificationUtility {

    private PamsData pd = null;

    public notificationUtility() {
    }

    public void setPamsData(PamsData inPD) {
        this.pd = inPD;
    }

    /**
     * The first row as column name to value. Empty when the data has no row.
     */
    public HashMap getNotificationRecord() {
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
