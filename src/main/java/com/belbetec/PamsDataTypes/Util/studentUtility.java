/*
 * Builds studentRecords from a PamsData set through setPamsData. getStudentRecord reads only the
 * first row and getStudentRecordArray reads every row. Both pass the header so each record can
 * match cells to column names.
 */
package com.belbetec.PamsDataTypes.Util;

import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;

/**
 * Turns the rows of a stu0001 query (a PamsData whose header holds the column names) into
 * studentRecords.
 */
public class studentUtility {

    private PamsData pd = null;

    public void setPamsData(PamsData pd) {
        this.pd = pd;
    }

    /**
     * The first row as a studentRecord; an empty record when there is no row.
     */
    public studentRecord getStudentRecord() {
        // All three cases are checked before elementAt(0), which would throw on an empty vector.
        if (pd == null || pd.get_ROWS() == null || pd.get_ROWS().size() == 0) {
            return new studentRecord();
        }
        return new studentRecord((Vector) pd.get_ROWS().elementAt(0), pd.get_HEADER());
    }

    /**
     * Every row as a studentRecord, in row order.
     */
    public studentRecord[] getStudentRecordArray() {
        // Null data or a null row vector gives a zero-length array; zero rows give the same result
        // through the loop.
        if (pd == null || pd.get_ROWS() == null) {
            return new studentRecord[0];
        }
        Vector rows = pd.get_ROWS();
        studentRecord[] records = new studentRecord[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            // The same header Vector goes to every record, and the array index equals the row
            // index.
            records[i] = new studentRecord((Vector) rows.elementAt(i), pd.get_HEADER());
        }
        return records;
    }
}
