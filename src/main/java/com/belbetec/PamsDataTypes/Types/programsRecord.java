/*
 * Holds one row of fourteen program slots, each a program code with a begin and an end date, all
 * kept as text. The two-argument constructor fills the slots by matching each header name to a
 * field, and the setters overwrite single slots afterward. isLEPProgram then lines the slots up by
 * index, parses their dates with parseDate and reports whether any LEP or ESL slot covers a given
 * date. Nothing is parsed or checked until isLEPProgram runs, so odd date text is stored as given
 * and only affects that check.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Vector;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One programs row: up to 14 programs (prprogramsN) with begin and end dates.
 */
public class programsRecord implements Serializable {

    /**
     * Begin date text for slots 0 through 13, kept exactly as loaded or set and turned into a Date
     * by parseDate only while isLEPProgram runs, so a blank or unreadable value here counts as no
     * begin date.
     */
    private String prprogrambegdate0 = "";
    private String prprogrambegdate1 = "";
    private String prprogrambegdate2 = "";
    private String prprogrambegdate3 = "";
    private String prprogrambegdate4 = "";
    private String prprogrambegdate5 = "";
    private String prprogrambegdate6 = "";
    private String prprogrambegdate7 = "";
    private String prprogrambegdate8 = "";
    private String prprogrambegdate9 = "";
    private String prprogrambegdate10 = "";
    private String prprogrambegdate11 = "";
    private String prprogrambegdate12 = "";
    private String prprogrambegdate13 = "";
    /**
     * End date text for the same fourteen slots, matched to begin date and program code by its
     * number; blank or unreadable text means the slot has no end and stays open after its begin.
     */
    private String prprogramenddate0 = "";
    private String prprogramenddate1 = "";
    private String prprogramenddate2 = "";
    private String prprogramenddate3 = "";
    private String prprogramenddate4 = "";
    private String prprogramenddate5 = "";
    private String prprogramenddate6 = "";
    private String prprogramenddate7 = "";
    private String prprogramenddate8 = "";
    private String prprogramenddate9 = "";
    private String prprogramenddate10 = "";
    private String prprogramenddate11 = "";
    private String prprogramenddate12 = "";
    private String prprogramenddate13 = "";
    /**
     * Program code for each slot; isLEPProgram trims and upper-cases it before testing, so the
     * stored value may keep any case or padding.
     */
    private String prprograms0 = "";
    private String prprograms1 = "";
    private String prprograms2 = "";
    private String prprograms3 = "";
    private String prprograms4 = "";
    private String prprograms5 = "";
    private String prprograms6 = "";
    private String prprograms7 = "";
    private String prprograms8 = "";
    private String prprograms9 = "";
    private String prprograms10 = "";
    private String prprograms11 = "";
    private String prprograms12 = "";
    private String prprograms13 = "";

    /**
     * Leaves every slot as the empty string, which isLEPProgram treats as no program, so a record
     * built this way reports false until a program code is set.
     */
    public programsRecord() {
    }

    /**
     * Loads one row: headers holds the column names, data the cell values in the same order. Null
     * cells become "".
     */
    public programsRecord(Vector data, Vector headers) {
        // Walks only as far as the shorter vector, so extra headers or extra cells are ignored
        // rather than causing an index error; two empty vectors leave every field at its default.
        for (int j = 0; j < headers.size() && j < data.size(); j++) {
            // Header names are trimmed and lower-cased before matching, so " PRPROGRAMS3" fills
            // prprograms3; a null header becomes the text null and matches no field.
            String col = String.valueOf(headers.elementAt(j)).trim().toLowerCase();
            Object cell = data.elementAt(j);
            // A null cell, or one whose text is exactly null, is stored as the empty string; any
            // other cell is stored as its trimmed toString, so numbers and dates from the row
            // arrive as text.
            String value = (cell == null || cell.toString().equals("null")) ? "" : cell.toString().trim();
            // Each header is compared against the field names in turn and the first equal one is
            // assigned; a header naming no field is skipped, and a repeated header leaves the
            // value of its last occurrence.
            if (col.equals("prprogrambegdate0")) {
                prprogrambegdate0 = value;
            } else if (col.equals("prprogrambegdate1")) {
                prprogrambegdate1 = value;
            } else if (col.equals("prprogrambegdate2")) {
                prprogrambegdate2 = value;
            } else if (col.equals("prprogrambegdate3")) {
                prprogrambegdate3 = value;
            } else if (col.equals("prprogrambegdate4")) {
                prprogrambegdate4 = value;
            } else if (col.equals("prprogrambegdate5")) {
                prprogrambegdate5 = value;
            } else if (col.equals("prprogrambegdate6")) {
                prprogrambegdate6 = value;
            } else if (col.equals("prprogrambegdate7")) {
                prprogrambegdate7 = value;
            } else if (col.equals("prprogrambegdate8")) {
                prprogrambegdate8 = value;
            } else if (col.equals("prprogrambegdate9")) {
                prprogrambegdate9 = value;
            } else if (col.equals("prprogrambegdate10")) {
                prprogrambegdate10 = value;
            } else if (col.equals("prprogrambegdate11")) {
                prprogrambegdate11 = value;
            } else if (col.equals("prprogrambegdate12")) {
                prprogrambegdate12 = value;
            } else if (col.equals("prprogrambegdate13")) {
                prprogrambegdate13 = value;
            } else if (col.equals("prprogramenddate0")) {
                prprogramenddate0 = value;
            } else if (col.equals("prprogramenddate1")) {
                prprogramenddate1 = value;
            } else if (col.equals("prprogramenddate2")) {
                prprogramenddate2 = value;
            } else if (col.equals("prprogramenddate3")) {
                prprogramenddate3 = value;
            } else if (col.equals("prprogramenddate4")) {
                prprogramenddate4 = value;
            } else if (col.equals("prprogramenddate5")) {
                prprogramenddate5 = value;
            } else if (col.equals("prprogramenddate6")) {
                prprogramenddate6 = value;
            } else if (col.equals("prprogramenddate7")) {
                prprogramenddate7 = value;
            } else if (col.equals("prprogramenddate8")) {
                prprogramenddate8 = value;
            } else if (col.equals("prprogramenddate9")) {
                prprogramenddate9 = value;
            } else if (col.equals("prprogramenddate10")) {
                prprogramenddate10 = value;
            } else if (col.equals("prprogramenddate11")) {
                prprogramenddate11 = value;
            } else if (col.equals("prprogramenddate12")) {
                prprogramenddate12 = value;
            } else if (col.equals("prprogramenddate13")) {
                prprogramenddate13 = value;
            } else if (col.equals("prprograms0")) {
                prprograms0 = value;
            } else if (col.equals("prprograms1")) {
                prprograms1 = value;
            } else if (col.equals("prprograms2")) {
                prprograms2 = value;
            } else if (col.equals("prprograms3")) {
                prprograms3 = value;
            } else if (col.equals("prprograms4")) {
                prprograms4 = value;
            } else if (col.equals("prprograms5")) {
                prprograms5 = value;
            } else if (col.equals("prprograms6")) {
                prprograms6 = value;
            } else if (col.equals("prprograms7")) {
                prprograms7 = value;
            } else if (col.equals("prprograms8")) {
                prprograms8 = value;
            } else if (col.equals("prprograms9")) {
                prprograms9 = value;
            } else if (col.equals("prprograms10")) {
                prprograms10 = value;
            } else if (col.equals("prprograms11")) {
                prprograms11 = value;
            } else if (col.equals("prprograms12")) {
                prprograms12 = value;
            } else if (col.equals("prprograms13")) {
                prprograms13 = value;
            }
        }
    }

    /**
     * The setters store the argument as given, without the trimming or null-to-empty step the row
     * constructor applies; isLEPProgram still copes with null or padded values because it checks
     * for null and trims.
     */
    public void setPrprogrambegdate0(String prprogrambegdate0) {
        this.prprogrambegdate0 = prprogrambegdate0;
    }

    public void setPrprogrambegdate1(String prprogrambegdate1) {
        this.prprogrambegdate1 = prprogrambegdate1;
    }

    public void setPrprogrambegdate2(String prprogrambegdate2) {
        this.prprogrambegdate2 = prprogrambegdate2;
    }

    public void setPrprogrambegdate3(String prprogrambegdate3) {
        this.prprogrambegdate3 = prprogrambegdate3;
    }

    public void setPrprogrambegdate4(String prprogrambegdate4) {
        this.prprogrambegdate4 = prprogrambegdate4;
    }

    public void setPrprogrambegdate5(String prprogrambegdate5) {
        this.prprogrambegdate5 = prprogrambegdate5;
    }

    public void setPrprogrambegdate6(String prprogrambegdate6) {
        this.prprogrambegdate6 = prprogrambegdate6;
    }

    public void setPrprogrambegdate7(String prprogrambegdate7) {
        this.prprogrambegdate7 = prprogrambegdate7;
    }

    public void setPrprogrambegdate8(String prprogrambegdate8) {
        this.prprogrambegdate8 = prprogrambegdate8;
    }

    public void setPrprogrambegdate9(String prprogrambegdate9) {
        this.prprogrambegdate9 = prprogrambegdate9;
    }

    public void setPrprogrambegdate10(String prprogrambegdate10) {
        this.prprogrambegdate10 = prprogrambegdate10;
    }

    public void setPrprogrambegdate11(String prprogrambegdate11) {
        this.prprogrambegdate11 = prprogrambegdate11;
    }

    public void setPrprogrambegdate12(String prprogrambegdate12) {
        this.prprogrambegdate12 = prprogrambegdate12;
    }

    public void setPrprogrambegdate13(String prprogrambegdate13) {
        this.prprogrambegdate13 = prprogrambegdate13;
    }

    public void setPrprogramenddate0(String prprogramenddate0) {
        this.prprogramenddate0 = prprogramenddate0;
    }

    public void setPrprogramenddate1(String prprogramenddate1) {
        this.prprogramenddate1 = prprogramenddate1;
    }

    public void setPrprogramenddate2(String prprogramenddate2) {
        this.prprogramenddate2 = prprogramenddate2;
    }

    public void setPrprogramenddate3(String prprogramenddate3) {
        this.prprogramenddate3 = prprogramenddate3;
    }

    public void setPrprogramenddate4(String prprogramenddate4) {
        this.prprogramenddate4 = prprogramenddate4;
    }

    public void setPrprogramenddate5(String prprogramenddate5) {
        this.prprogramenddate5 = prprogramenddate5;
    }

    public void setPrprogramenddate6(String prprogramenddate6) {
        this.prprogramenddate6 = prprogramenddate6;
    }

    public void setPrprogramenddate7(String prprogramenddate7) {
        this.prprogramenddate7 = prprogramenddate7;
    }

    public void setPrprogramenddate8(String prprogramenddate8) {
        this.prprogramenddate8 = prprogramenddate8;
    }

    public void setPrprogramenddate9(String prprogramenddate9) {
        this.prprogramenddate9 = prprogramenddate9;
    }

    public void setPrprogramenddate10(String prprogramenddate10) {
        this.prprogramenddate10 = prprogramenddate10;
    }

    public void setPrprogramenddate11(String prprogramenddate11) {
        this.prprogramenddate11 = prprogramenddate11;
    }

    public void setPrprogramenddate12(String prprogramenddate12) {
        this.prprogramenddate12 = prprogramenddate12;
    }

    public void setPrprogramenddate13(String prprogramenddate13) {
        this.prprogramenddate13 = prprogramenddate13;
    }

    public void setPrprograms0(String prprograms0) {
        this.prprograms0 = prprograms0;
    }

    public void setPrprograms1(String prprograms1) {
        this.prprograms1 = prprograms1;
    }

    public void setPrprograms2(String prprograms2) {
        this.prprograms2 = prprograms2;
    }

    public void setPrprograms3(String prprograms3) {
        this.prprograms3 = prprograms3;
    }

    public void setPrprograms4(String prprograms4) {
        this.prprograms4 = prprograms4;
    }

    public void setPrprograms5(String prprograms5) {
        this.prprograms5 = prprograms5;
    }

    public void setPrprograms6(String prprograms6) {
        this.prprograms6 = prprograms6;
    }

    public void setPrprograms7(String prprograms7) {
        this.prprograms7 = prprograms7;
    }

    public void setPrprograms8(String prprograms8) {
        this.prprograms8 = prprograms8;
    }

    public void setPrprograms9(String prprograms9) {
        this.prprograms9 = prprograms9;
    }

    public void setPrprograms10(String prprograms10) {
        this.prprograms10 = prprograms10;
    }

    public void setPrprograms11(String prprograms11) {
        this.prprograms11 = prprograms11;
    }

    public void setPrprograms12(String prprograms12) {
        this.prprograms12 = prprograms12;
    }

    public void setPrprograms13(String prprograms13) {
        this.prprograms13 = prprograms13;
    }

    /**
     * True when one of the programs is an LEP program (code LEP..., or ESL) that is running on
     * date: begin date on or before date and no end date or an end date on or after date.
     */
    public boolean isLEPProgram(Date date) {
        // The three arrays are built in the same slot order, so index i joins program i with begin
        // i and end i; a slot added to one array has to be added to the other two at the same
        // position or the pairs shift.
        String[] programs = {prprograms0, prprograms1, prprograms2, prprograms3, prprograms4, prprograms5, prprograms6,
                prprograms7, prprograms8, prprograms9, prprograms10, prprograms11, prprograms12, prprograms13};
        String[] begins = {prprogrambegdate0, prprogrambegdate1, prprogrambegdate2, prprogrambegdate3, prprogrambegdate4,
                prprogrambegdate5, prprogrambegdate6, prprogrambegdate7, prprogrambegdate8, prprogrambegdate9,
                prprogrambegdate10, prprogrambegdate11, prprogrambegdate12, prprogrambegdate13};
        String[] ends = {prprogramenddate0, prprogramenddate1, prprogramenddate2, prprogramenddate3, prprogramenddate4,
                prprogramenddate5, prprogramenddate6, prprogramenddate7, prprogramenddate8, prprogramenddate9,
                prprogramenddate10, prprogramenddate11, prprogramenddate12, prprogramenddate13};
        for (int i = 0; i < programs.length; i++) {
            // A null code becomes empty and fails the test below; otherwise case and padding are
            // removed, so " lep2 " becomes LEP2 and qualifies, while ESL1 does not because ESL
            // must match exactly.
            String code = programs[i] == null ? "" : programs[i].trim().toUpperCase();
            if (!(code.startsWith("LEP") || code.equals("ESL"))) {
                continue;
            }
            // Both dates go through parseDate, which yields null for blank or unreadable text, so
            // such a slot is open at that end.
            Date beg = parseDate(begins[i]);
            Date end = parseDate(ends[i]);
            // The slot is running when its begin is on or before date and its end is on or after
            // date; a slot whose begin equals date passes, and a slot with neither date passes for
            // any date. date must be non-null whenever a parsed begin or end exists, since after
            // and before are called with it.
            if ((beg == null || !beg.after(date)) && (end == null || !end.before(date))) {
                return true;
            }
        }
        // Reached only when no slot both carries an LEP or ESL code and covers date, including
        // when every slot is blank.
        return false;
    }

    /** Parses yyyy-MM-dd or MM/dd/yyyy; null when blank or not a date. */
    private Date parseDate(String value) {
        // Null, empty and all-space values count as no date rather than as a parse failure.
        if (value == null || value.trim().equals("")) {
            return null;
        }
        String v = value.trim();
        try {
            // The pattern is picked by whether a dash appears after the first character: a value
            // with one is read as yyyy-MM-dd, anything else as MM/dd/yyyy. A new formatter is made
            // on each call, so no formatter state is shared between calls. parse reads from the
            // start of the text and may stop before its end, so trailing text such as a time part
            // does not cause a failure.
            return new SimpleDateFormat(v.indexOf('-') > 0 ? "yyyy-MM-dd" : "MM/dd/yyyy").parse(v);
        } catch (Exception e) {
            // Any parse failure yields null, which isLEPProgram treats the same as a missing date,
            // so a malformed begin or end never blocks a match.
            return null;
        }
    }
}
