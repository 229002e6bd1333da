/*
 * Extends a list report so that, when the parameters carry an updatedata result, each row of it is
 * written back to the immunizations table before the report reloads. updateRows swaps in a
 * hand-built UPDATE and runs one per row, setting six dates, the change user and the change date.
 * It then restores the saved SQL parts, sets mode to GET and calls the base getDBValues. Without
 * updatedata, only the base constructor runs.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;

public class heHearingLoader extends heBaseListReport {
    
    private final String _VERSION = "08.20.12 rdt";
    private final String _TITLE  = "Hearing Loader";
    private final String _CLASS = "heHearingLoader";
    private String[] recnumsToUpdate;
    private String vaccines;
    protected Date DOBFromDate = null;
    protected Date DOBToDate = null;
    protected Date DueFromDate = null;
    protected Date DueToDate = null;
    protected String Order = null;
    protected String HomeRoom = null;
    
    
    public heHearingLoader(java.sql.Connection con, HashMap param, secAdd sa1) {
        super(con, param, sa1);
        // Only an updatedata entry triggers the write-back.
        if (param.get("updatedata") != null) {
            updateRows(con, param, sa1);
        }
    }
    /*******************************************************************************************/
    private void retrieveRows() {
        super.getDBValues();
    }
    
    /* quotes a value as an SQL string literal; an empty value becomes NULL */
    private static String sqlLiteral(String value) {
        // Empty becomes NULL; anything else becomes a quoted literal with doubled quotes, so
        // O'Neil gives 'O''Neil'. The value must not be null.
        return value.isEmpty() ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    /*******************************************************************************************/
    private void updateRows(Connection con, HashMap param, secAdd sa1) {
        // The six SQL parts are saved because the update overwrites them, and the report query
        // must be back in place before the reload.
        String 
        saveSQLSTATEMENT = SQLSTATEMENT, 
        saveSQLFIELDSTOSELECT = SQLFIELDSTOSELECT,
        saveSQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM,
        saveSQLWHERECLAUSE = SQLWHERECLAUSE,
        saveSQLGROUPBY = SQLGROUPBY,
        saveSQLORDERBY = SQLORDERBY;
                
                
        /* for this we just want update records from our result set based on
         * 'manually' building the update*/
        SQLFIELDSTOSELECT = " ";
        SQLTABLESTOSELECTFROM = " ";
        SQLORDERBY = "";
        // Every update sets the change user; the per-row SET items are appended after this prefix.
        SQLSTATEMENT = "UPDATE immunizations "
                + "set  imchangewho = " + sqlLiteral(sa1.getUserName().toString()) + " ";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            // If updatedata is not a PamsData, the cast fails and result keeps its previous value.
            result = (PamsData) param.get("updatedata");
        } catch (Exception e) {
            //this is ok
        }
  
        int indexOfImmunizationRecnum = 0;
        int indexOfFirstDate = 0;
        if (result.getRowCount() > 0) {
            // Needs more than six columns: six consecutive date columns plus the record number.
            if (result.getHeaderCount() > 6) {
                // figure out the index of the first immun date
                for (int i = 0; i < result.getHeaderCount(); i++) {
                    // There is no break, so the last column named imdate1 wins; if none is found,
                    // the dates are read from column 0 on.
                    if (result.get_HEADER().get(i).toString().equalsIgnoreCase("imdate1")) {
                        indexOfFirstDate = i;
                    }
                }
                // each row's update starts from the same base statement
                String updatePrefix = SQLSTATEMENT;
                try {
                    result.beforeFirst();
                    while (result.next()) {
                            // Reset to the shared prefix so each row's UPDATE carries only its own
                            // values.
                            SQLSTATEMENT = updatePrefix;
                            for (int i = 1; i < 7; i++) {
                                    // With imdate1 at column 3, imdate1 to imdate6 take columns 3
                                    // to 8.
                                    SQLSTATEMENT = SQLSTATEMENT + ", imdate" + i + " = " + sqlLiteral(result.getRow().get(indexOfFirstDate + i -1).toString());
                            }
                            // update changedate to the date of the update
                            java.util.Date myDate = new java.util.Date();
                            // java.sql.Date prints as yyyy-mm-dd, so the change date carries no
                            // time part.
                            SQLSTATEMENT = SQLSTATEMENT + ", imchangedate = '" + new java.sql.Date(myDate.getTime()).toString() + "' WHERE recnum = ";
                            // figure out the index of the immunizationrecnum
                            for (int i = 0; i < result.get_HEADER().size(); i++) {
                                    if (result.get_HEADER().get(i).toString().equalsIgnoreCase("imrecnum")) {
                                            indexOfImmunizationRecnum = i;
                                            // The first imrecnum column wins; if none is found,
                                            // column 0 is used.
                                            break;
                                    }
                            }
                            // Parsing as a long keeps the WHERE value numeric. Blank or
                            // non-numeric text throws, which ends the loop with earlier rows
                            // already updated.
                            SQLSTATEMENT = SQLSTATEMENT + Long.parseLong(result.getRow().get(indexOfImmunizationRecnum).toString().trim()) + " ";
                            dlink.executeUpdate(SQLSTATEMENT, true);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            // Restored so retrieveRows runs the report's own query.
            SQLSTATEMENT            = saveSQLSTATEMENT;
            SQLFIELDSTOSELECT       = saveSQLFIELDSTOSELECT;
            SQLTABLESTOSELECTFROM   = saveSQLTABLESTOSELECTFROM;
            SQLWHERECLAUSE          = saveSQLWHERECLAUSE;
            SQLGROUPBY              = saveSQLGROUPBY;
            SQLORDERBY              = saveSQLORDERBY;
            param.put("mode","GET");
            retrieveRows();
            return;
        }
        else {
            // Too few columns to build an update: nothing is written and the report just reloads.
            param.put("mode","GET");
            retrieveRows();
            return;
        }
        } else {
            // No rows to write; the report just reloads.
            param.put("mode","GET");
            retrieveRows();
            return;
        }
    }
}
