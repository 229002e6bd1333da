/*
 * Builds one stuadd row from parallel header and data vectors into six text fields that callers
 * read through getters. The empty constructor gives a record whose getters all return "".
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Vector;

/**
 * One stuadd row (student additional info and permissions, columns sa*).
 */
public class stuaddRecord implements Serializable {

    /**
     * All six fields start as "" and keep that value when their column is absent.
     */
    private String saperm_photo_vt = "";
    private String saperm_test_eva = "";
    private String saperm_lv_w = "";
    private String sanon_invasive_r = "";
    private String saperm_acces_in = "";
    private String sasecparperm = "";

    public stuaddRecord() {
    }

    /**
     * Loads one row: headers holds the column names, data the cell values in the same order. Null
     * cells become "".
     */
    public stuaddRecord(Vector data, Vector headers) {
        // Runs only to the shorter of the two vectors, so when the lengths differ the extra
        // entries are dropped.
        for (int j = 0; j < headers.size() && j < data.size(); j++) {
            // Column names are trimmed and lowercased before matching. Names not listed below are
            // ignored, and a name given twice keeps its later cell.
            String col = String.valueOf(headers.elementAt(j)).trim().toLowerCase();
            Object cell = data.elementAt(j);
            // A null cell, or one whose text is null, turns into ""; any other cell's text is
            // trimmed.
            String value = (cell == null || cell.toString().equals("null")) ? "" : cell.toString().trim();
            if (col.equals("saperm_photo_vt")) {
                saperm_photo_vt = value;
            } else if (col.equals("saperm_test_eva")) {
                saperm_test_eva = value;
            } else if (col.equals("saperm_lv_w")) {
                saperm_lv_w = value;
            } else if (col.equals("sanon_invasive_r")) {
                sanon_invasive_r = value;
            } else if (col.equals("saperm_acces_in")) {
                saperm_acces_in = value;
            } else if (col.equals("sasecparperm")) {
                sasecparperm = value;
            }
        }
    }

    public String getSaperm_photo_vt() {
        return saperm_photo_vt;
    }

    public String getSaperm_test_eva() {
        return saperm_test_eva;
    }

    public String getSaperm_lv_w() {
        return saperm_lv_w;
    }

    public String getSanon_invasive_r() {
        return sanon_invasive_r;
    }

    public String getSaperm_acces_in() {
        return saperm_acces_in;
    }

    public String getSasecparperm() {
        return sasecparperm;
    }
}
