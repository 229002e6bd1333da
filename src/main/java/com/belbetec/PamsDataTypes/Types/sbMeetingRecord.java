/*
 * Maps each header entry to the cell at the same position, up to the shorter vector's length; a
 * repeated header keeps its later cell.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * One meeting row of the sblcmeet table, held as column name to value.
 */
public class sbMeetingRecord implements Serializable {

    private HashMap values = new HashMap();

    /**
     * Pairs each header name with the cell at the same position of the row.
     */
    public sbMeetingRecord(Vector header, Vector row) {
        for (int i = 0; i < header.size() && i < row.size(); i++) {
            values.put(header.elementAt(i), row.elementAt(i));
        }
    }
}
