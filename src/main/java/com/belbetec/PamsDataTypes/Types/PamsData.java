/*
 * Adds a movable row cursor, column lookup by header name, in-place sorting and a few helpers on
 * top of the inherited header and rows vectors. Cursor moves change only currentRow. The read
 * methods then index get_ROWS() with that cursor and find a column by scanning get_HEADER() for
 * the first equal name. Rows are expected to be Vectors whose positions line up with the header,
 * since every cell read casts the row to Vector.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Header names and rows of cells (TalveLio.misc.PamsData) with a row cursor that is read like a
 * ResultSet: beforeFirst() then while(next()) getString("column"). The cursor is the 0 based index of
 * the current row, -1 before the first row.
 */
public class PamsData extends TalveLio.misc.PamsData {

    /**
     * Under next and previous this ranges from -1 (before the first row) to the row count (one
     * past the last row); setRow can put any value here.
     */
    private int currentRow = -1;

    /**
     * A new PamsData has an empty header and no rows, ready for set_HEADER and addRow.
     */
    public PamsData() {
        super(new Vector(), new Vector());
    }

    public PamsData(Vector header, Vector rows) {
        super(header, rows);
    }

    /* ---------------- cursor ---------------- */

    /** Moves the cursor before the first row; true when there are rows to read. */
    public boolean beforeFirst() {
        currentRow = -1;
        return getRowCount() > 0;
    }

    public boolean first() {
        currentRow = 0;
        // Sets row 0 even when there are no rows; the false result then tells the caller not to
        // read.
        return getRowCount() > 0;
    }

    public boolean last() {
        // With no rows the cursor becomes -1, the before-first position, and false is returned.
        currentRow = getRowCount() - 1;
        return currentRow >= 0;
    }

    public boolean next() {
        // Stops one past the last row, so repeated calls keep returning false. With 2 rows the
        // cursor goes from -1 to 0 (true), to 1 (true) and to 2 (false), then stays at 2.
        if (currentRow < getRowCount()) {
            currentRow++;
        }
        return currentRow < getRowCount();
    }

    public boolean previous() {
        // Mirrors next: it stops at -1, so calling it before the first row returns false without
        // moving.
        if (currentRow >= 0) {
            currentRow--;
        }
        return currentRow >= 0;
    }

    public boolean isFirst() {
        return getRowCount() > 0 && currentRow == 0;
    }

    public boolean isLast() {
        return getRowCount() > 0 && currentRow == getRowCount() - 1;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    /** Moves the cursor to row i (0 based). */
    public void setRow(int i) {
        currentRow = i;
    }

    /* ---------------- current row access ---------------- */

    /** The current row's cells; before the first row, the first row's (callers read a one-row result without first()). */
    public Vector getRow() {
        // Maps -1 to 0 so a single-row result can be read straight after a query. With no rows, or
        // with the cursor past the end, Vector.get throws ArrayIndexOutOfBoundsException.
        return (Vector) get_ROWS().get(currentRow < 0 ? 0 : currentRow);
    }

    /** The current element of the rows vector, for tables whose rows are not Vectors (e.g. a PamsData). */
    public Object getObjectRow() {
        // Unlike getRow, this does no -1 mapping, so the cursor must already be on a row (after
        // next or first).
        return get_ROWS().get(currentRow);
    }

    /** Element i of the rows vector, whatever it holds. */
    public Object getObjectRow(int i) {
        return get_ROWS().get(i);
    }

    public Object getObject(String name) {
        // An unknown column name gives index -1, which makes Vector.get throw, so name must be in
        // the header.
        return getRow().get(indexOf(name));
    }

    /** The cell as text, or null when the cell holds null (as ResultSet.getString). */
    public String getString(String name) {
        // Cells are converted with toString, so a number cell 5 reads as "5".
        return toText(getRow().get(indexOf(name)));
    }

    public String getString(int col) {
        return toText(getRow().get(col));
    }

    /** The cell at column col of row row (column first, as getCell). */
    public Object getCellObject(int col, int row) {
        return ((Vector) get_ROWS().get(row)).get(col);
    }

    /** Appends a row (as TalveLio.misc.PamsData.addRow, which callers also use outside a try). */
    public void addRow(Vector v) {
        get_ROWS().add(v);
    }

    /** Inserts a row at position i. */
    public void addRow(int i, Vector v) {
        get_ROWS().add(i, v);
    }

    /* ---------------- sorting ---------------- */

    /**
     * Sorts the rows ascending on column col. The sort is stable, so sorting on the minor column first
     * and the major column last gives a multi column order.
     */
    public void sortData(int col) {
        Collections.sort(get_ROWS(), new RowComparator(col));
    }

    /** Sorts the rows descending on column col (stable). */
    public void reverseSortData(int col) {
        // reverseOrder flips the whole comparator, so null cells, which sort first in ascending
        // order, come last here.
        Collections.sort(get_ROWS(), Collections.reverseOrder(new RowComparator(col)));
    }

    private int indexOf(String name) {
        int i = -1;
        Vector h = get_HEADER();
        for (int j = 0; j < h.size(); j++) {
            // Compares String.valueOf of each header entry exactly and case-sensitively, and takes
            // the first match. A null header entry matches only the name "null".
            if (String.valueOf(h.get(j)).equals(name)) {
                i = j;
                break;
            }
        }
        return i;
    }

    private static String toText(Object o) {
        return (o == null) ? null : o.toString();
    }

    private static class RowComparator implements Comparator<Object> {
        private final int col;

        RowComparator(int col) {
            this.col = col;
        }

        public int compare(Object r1, Object r2) {
            Object a = ((Vector) r1).get(col);
            Object b = ((Vector) r2).get(col);
            if (a == null || b == null) {
                // Nulls sort first and count as equal to each other. A null against a value gives
                // 0 - 1 = -1, and a value against a null gives 1 - 0 = 1.
                return (a == null ? 0 : 1) - (b == null ? 0 : 1);
            }
            // Values of the same Comparable class compare naturally, so Integer 9 comes before
            // Integer 10.
            if (a instanceof Comparable && a.getClass() == b.getClass()) {
                return ((Comparable) a).compareTo(b);
            }
            // Mixed classes fall back to their text, which compares character by character:
            // Integer 10 against String "9" puts "10" before "9".
            return a.toString().compareTo(b.toString());
        }
    }

    /** The first row as column name to value; empty when there is no row. */
    public java.util.HashMap firstRowMap() {
        java.util.HashMap recHM = new java.util.HashMap();
        if (get_ROWS() == null || get_ROWS().isEmpty()) {
            return recHM;
        }
        Vector rowV = (Vector) get_ROWS().elementAt(0);
        // Stops at the shorter of the header and the first row, so extra header names get no entry
        // and extra cells are dropped. A repeated header name keeps the later cell.
        for (int i = 0; i < get_HEADER().size() && i < rowV.size(); i++) {
            recHM.put(get_HEADER().elementAt(i), rowV.elementAt(i));
        }
        return recHM;
    }

    /** The cell of the current row whose header matches name ignoring case (trimmed), or null. */
    static String col(PamsData pd, String name) {
        java.util.Vector h = pd.get_HEADER();
        for (int i = 0; i < h.size(); i++) {
            // Unlike indexOf, header names here are trimmed and matched ignoring case. The cell
            // comes from getRow, so at the -1 cursor the first row is read.
            if (String.valueOf(h.get(i)).trim().equalsIgnoreCase(name)) {
                Object o = pd.getRow().get(i);
                // A null cell gives "" while an unknown column gives null, so callers can tell the
                // two cases apart.
                return (o == null) ? "" : o.toString().trim();
            }
        }
        return null;
    }

    /** Postgres booleans come back as "t"/"f"; "Y", "true" and "1" also count as true. */
    static boolean toBool(String v) {
        // v must not be null, since trim is called on it. The test uses the trimmed text, so " t "
        // is true while "yes" and "0" are false.
        v = v.trim();
        return v.equalsIgnoreCase("t") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("Y") || v.equals("1");
    }
}
