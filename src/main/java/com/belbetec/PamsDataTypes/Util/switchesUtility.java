/*
 * Fills switchesRecords from PamsData rows by reflection. getSwitchesRecordArray first indexes the
 * record class's public one-argument set methods by lower-case name. It then walks each row,
 * turning every cell into its setter's parameter type with convert and invoking that setter on a
 * new record. Column names must equal the setter names after "set", ignoring case. A failing
 * conversion or call is printed, and that field keeps whatever the new record held.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.switchesRecord;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

/**
 * Turns the rows of a switches query (a PamsData whose header holds the sw* column names) into
 * switchesRecords. Each column goes to the record's setter of the same name, read the way
 * TalveLio.sis.siSwitches.loadRecord reads them: text trimmed ("" for null), numbers null when blank or
 * not a number, booleans true for t/true/Y. A column the record has no setter for is skipped.
 */
public class switchesUtility {

    private PamsData pd = null;

    public switchesUtility() {
    }

    public void setPamsData(PamsData inPD) {
        this.pd = inPD;
    }

    /**
     * One record per row, in row order. No rows (or no data set) gives an empty array.
     */
    public switchesRecord[] getSwitchesRecordArray() {
        // Missing data or a null row vector gives an empty array, and no setters are looked up.
        Vector rowsV = (pd == null) ? null : pd.get_ROWS();
        if (rowsV == null) {
            return new switchesRecord[0];
        }
        Vector headerV = pd.get_HEADER();

        // setter by lower case name
        HashMap setters = new HashMap();
        // getMethods returns public methods only, inherited ones included, so a non-public setter
        // is never found.
        Method[] methods = switchesRecord.class.getMethods();
        for (int m = 0; m < methods.length; m++) {
            // Lower-casing the key lets header case differ from method case: a column SWYEAR looks
            // up "setswyear", which matches setSwYear or setSwyear alike.
            if (methods[m].getName().startsWith("set") && methods[m].getParameterTypes().length == 1) {
                setters.put(methods[m].getName().toLowerCase(), methods[m]);
            }
        }

        switchesRecord[] records = new switchesRecord[rowsV.size()];
        for (int r = 0; r < rowsV.size(); r++) {
            Vector rowV = (Vector) rowsV.elementAt(r);
            switchesRecord srec = new switchesRecord();
            // Walks only as far as the shorter of header and row, so cells past the header and
            // columns missing from a short row are both skipped.
            for (int c = 0; c < headerV.size() && c < rowV.size(); c++) {
                String column = String.valueOf(headerV.elementAt(c)).trim();
                Object value = rowV.elementAt(c);
                Method setter = (Method) setters.get("set" + column.toLowerCase());
                if (setter == null) {
                    continue;
                }
                try {
                    // The argument's form follows the setter's single parameter type. For an
                    // Integer parameter, the cell " 12 " arrives as 12 and "abc" arrives as null.
                    setter.invoke(srec, new Object[] { convert(value, setter.getParameterTypes()[0]) });
                    // the record's district is the row's swdistrict, as siSwitches.loadRecord sets it
                    if (column.equalsIgnoreCase("swdistrict")) {
                        // This runs only when a setter for swdistrict exists, because columns
                        // without one were skipped above. It passes the raw cell's text untrimmed,
                        // not the converted value.
                        srec.setDistrict(value == null ? null : value.toString());
                    }
                } catch (Exception e) {
                    // Any failure from convert or invoke is printed and the loop moves to the next
                    // column. One example is a null for a primitive int parameter, which invoke
                    // rejects.
                    e.printStackTrace();
                }
            }
            records[r] = srec;
        }
        return records;
    }

    /**
     * Turns one cell into a setter argument. Traced: a null or blank cell gives "" for String,
     * false for boolean and null for Double or Integer. "y" gives TRUE for boolean. "3.5" gives
     * 3.5 for Double, while for Integer it throws NumberFormatException and gives null.
     */
    private static Object convert(Object value, Class type) {
        String text = (value == null) ? "" : value.toString().trim();
        if (type == String.class) {
            return text;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text.equalsIgnoreCase("t") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("Y"));
        }
        // This check comes after the String and boolean cases, so blank text still reaches those
        // setters as "" or false. The literal text "null" counts as blank for the remaining types.
        if (text.equals("") || text.equals("null")) {
            return null;
        }
        try {
            if (type == Double.class || type == double.class) {
                return Double.valueOf(text);
            }
            if (type == Integer.class || type == int.class) {
                return Integer.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // Parameter types other than String, boolean, Double and Integer get the untouched cell
        // object, which invoke accepts only if it already fits.
        return value;
    }
}
