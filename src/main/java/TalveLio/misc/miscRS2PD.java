/*
 * Turns a JDBC ResultSet into a PamsData whose header holds the column names and whose rows are
 * Vectors of typed column values. miscRS2PD reads the metadata once, walks the cursor from the
 * start and hands each row to processRecordConvert. That method maps bit, integer, float, double,
 * boolean, date and timestamp columns to Java wrappers and everything else to a string.
 * processRecord does the same mapping but keeps the java.sql Date and Timestamp objects. Errors
 * are printed rather than thrown, so callers can receive partial or empty results.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public class miscRS2PD {

    /**
     * If a getter throws partway through, the catch returns a Vector shorter than the column
     * count. Per JDBC, getInt and getBoolean give 0 and false for SQL NULL, so those nulls are not
     * kept.
     */
    public static Vector processRecord(ResultSet rs, ResultSetMetaData rsmd) {

        Vector aRow = new Vector();
        try {
            // JDBC columns are 1-based, so i runs from 1 to the column count inclusive.
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                int type = rsmd.getColumnType(i);
                switch (type) {
                    case Types.BIT:
                        aRow.add(rs.getBoolean(i));
                        break;
                    case Types.INTEGER:
                        aRow.add(rs.getInt(i));
                        break;
                    case Types.FLOAT:
                        aRow.add(rs.getFloat(i));
                        break;
                    case Types.DOUBLE:
                        aRow.add(rs.getDouble(i));
                        break;
                    case Types.BOOLEAN:
                        aRow.add(rs.getBoolean(i));
                        break;
                    case Types.DATE:
                        aRow.add(rs.getDate(i));
                        break;
                    case Types.TIMESTAMP:
                        aRow.add(rs.getTimestamp(i));
                        break;
                    // Every other type, for example VARCHAR, NUMERIC or BIGINT, arrives as text.
                    default:
                        aRow.add(rs.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aRow;
        

    }
    
    public static Vector processRecordConvert(ResultSet rs, ResultSetMetaData rsmd){
        Vector aRow = new Vector();
        try {
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                int type = rsmd.getColumnType(i);
                switch (type) {
                    case Types.BIT:
                        aRow.add(rs.getBoolean(i));
                        break;
                    case Types.INTEGER:
                        aRow.add(rs.getInt(i));
                        break;
                    case Types.FLOAT:
                        aRow.add(rs.getFloat(i));
                        break;
                    case Types.DOUBLE:
                        aRow.add(rs.getDouble(i));
                        break;
                    case Types.BOOLEAN:
                        aRow.add(rs.getBoolean(i));
                        break;
                    case Types.DATE:
                        Date date = rs.getDate(i);
                        // The null check keeps a NULL column as a null element, so the row stays
                        // aligned with the header; calling getTime on null would throw.
                        if(date==null){
                        	aRow.add(null);
                        }else{
	                        java.util.Date temp = new java.util.Date(date.getTime());
	                        aRow.add(temp);
                        }
                        break;
                    case Types.TIMESTAMP:
                        Timestamp ts = rs.getTimestamp(i);
                        if(ts==null){
                        	aRow.add(null);
                        }else{
	                        // The copy is a plain java.util.Date with the same millisecond value,
	                        // so callers see no Timestamp-specific behaviour.
	                        java.util.Date dateTS = new java.util.Date(ts.getTime());
	                        aRow.add(dateTS);
                        }
                        break;
                    default:
                        aRow.add(rs.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aRow;
    }

    /**
     * Shorthand that passes false as the second argument.
     */
    public static PamsData miscRS2PD(ResultSet rs) {
        PamsData pd = miscRS2PD(rs,false);
        return pd;
    }

    public static PamsData miscRS2PD(ResultSet rs, boolean convert) {
        PamsData pd = new PamsData();

        try {
            Vector headerV = new Vector();
            ResultSetMetaData rsmd = rs.getMetaData();

            // The header is built from the metadata before any row is read, so its order matches
            // the column order used for each row.
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                headerV.add(rsmd.getColumnName(i));
            }
            Vector dataV = new Vector();

            // Now the raw records
            if (rs.first()) {
                // Rewinding before the loop lets next() land on the first row, so it is not
                // skipped.
                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = processRecordConvert(rs, rsmd);
                    dataV.add(rowV);
                }
            }
            pd.set_HEADER(headerV);
            pd.set_ROWS(dataV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }
}
