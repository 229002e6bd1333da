/*
 * Builds one contact permission row from parallel header and data vectors and keeps four fields
 * that callers read through getters. The constructor is the only way to fill a record.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Vector;

/**
 * One student contact permission row (columns cp*): who may be contacted, how and for which messages.
 */
public class stuContactPermsRecord implements Serializable {

    /**
     * Text fields start as "" and stay that way when their column is missing from the row.
     */
    private String cpcontactpersion = "";
    private String cpcontacttype = "";
    /** Permission given; null when the cell is empty. */
    private Boolean cpvalue = null;
    private String cpmessagetype = "";

    /**
     * Loads one row: headers holds the column names, data the cell values in the same order. Null
     * cells become "".
     */
    public stuContactPermsRecord(Vector data, Vector headers) {
        // Stops at the shorter vector, so extra headers or extra cells are ignored rather than
        // failing.
        for (int j = 0; j < headers.size() && j < data.size(); j++) {
            // Headers are trimmed and lowercased, so CPVALUE and cpvalue reach the same branch; a
            // header that appears twice is assigned twice and its later cell wins.
            String col = String.valueOf(headers.elementAt(j)).trim().toLowerCase();
            Object cell = data.elementAt(j);
            String value = (cell == null || cell.toString().equals("null")) ? "" : cell.toString().trim();
            if (col.equals("cpcontactpersion")) {
                cpcontactpersion = value;
            } else if (col.equals("cpcontacttype")) {
                cpcontacttype = value;
            } else if (col.equals("cpvalue")) {
                // PostgreSQL booleans read as text come back as "t" / "f".
                cpvalue = value.equals("") ? null : Boolean.valueOf(value.equalsIgnoreCase("t") || value.equalsIgnoreCase("true"));
            } else if (col.equals("cpmessagetype")) {
                cpmessagetype = value;
            }
        }
    }

    public String getCpcontactpersion() {
        return cpcontactpersion;
    }

    public String getCpcontacttype() {
        return cpcontacttype;
    }

    public Boolean getCpvalue() {
        return cpvalue;
    }

    public String getCpmessagetype() {
        return cpmessagetype;
    }
}
