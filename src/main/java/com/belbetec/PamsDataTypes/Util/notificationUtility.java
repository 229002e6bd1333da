/*
 * Holds a PamsData given to setPamsData and returns its first row as a map, or a new empty HashMap
 * when no data was set.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;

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
        // With no data, each call returns a new map, so a change by one caller does not reach the
        // next.
        return (pd == null) ? new HashMap() : pd.firstRowMap();
    }
}
