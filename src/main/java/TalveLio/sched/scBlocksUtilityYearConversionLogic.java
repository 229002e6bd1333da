/*
 * Converts the blocks table to year-based records and rolls block records forward from one school
 * year to another, all through SQL sent over a PCLDataLink. The converting constructor runs three
 * steps in a fixed order: it strips the block prefix from column names down to bl, stamps every
 * existing row with year 1314, then duplicates each numbered block for 1415 and for each earlier
 * year found in sponsor. rollUpBlocks copies one district's blocks from a previous year to a new
 * year and reports which block numbers each school received. Both copy paths build the insert
 * column list once from result set metadata and hand each row to createBlockRecords, which emits
 * values in that same column order. Errors are logged and swallowed at each step rather than
 * thrown to callers.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Vector;

public class scBlocksUtilityYearConversionLogic {

    /**
     * Runs no conversion; rollUpBlocks takes its own link, so it can be called on an instance made
     * this way.
     */
    public scBlocksUtilityYearConversionLogic() {
    }

    /**
     * Running the conversion is a side effect of construction; the connection is wrapped for these
     * steps only and is not kept in a field.
     */
    public scBlocksUtilityYearConversionLogic(Connection con) {
        try {
            System.out.println("RUNNING the blocks utility year conversion:  " + this.getVersion());
            PCLDataLink dlink = new PCLDataLink(con);
            // Must run first, because the later steps name the renamed columns blyear and blno.
            // Each step catches its own exceptions, so a failed step still lets the next ones run.
            changeBlockElementNames(dlink);  // block* needs to be renamed to bl*
            // There is no where clause behind this, so afterwards the table holds only 1314 rows
            // until the copies below are added.
            updateBlockToYear(dlink, "1314");  // set all block records to blyear='1314'
            // Reads the rows after the 1314 stamp, so every copy starts from 1314 data with only
            // its year replaced.
            copyBlocksToYears(dlink);  // copy all block records to '1415' and the older spyear values in sponsor

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the column labels of blocks through a one-row query and renames each column whose
     * label starts with block, putting bl in place of block, so blockyear becomes blyear. Columns
     * already renamed no longer start with block, so a second run leaves them alone.
     */
    private void changeBlockElementNames(PCLDataLink dlink) {
        try {
            System.out.println("BLOCKS YEAR CONVERSION:  'changeBlockElementNames'");
            String field = "";
            String newfield = "";
            String selS = "select * from blocks limit 1";
            ResultSet bRS = dlink.executeQuery(selS);
            if (bRS != null) {
                ResultSetMetaData metaData = bRS.getMetaData();
                int len = metaData.getColumnCount();
                for (int i = 0; i < len; i++) {
                    // Metadata columns are numbered from 1, hence i + 1.
                    field = StringUtil.scrub(metaData.getColumnLabel(i + 1));
                    if (!field.equals("recnum")  && field.startsWith("block")) {
                        newfield = "bl" + field.substring(5);
                        // Each rename is its own ALTER TABLE; if one throws, the outer catch ends
                        // the loop and the renames already done stay in place.
                        dlink.execute("alter table blocks rename " + field + " to " + newfield);
                    }
                }
                metaData = null;

                System.out.println("BLOCKS YEAR CONVERSION:  'changeBlockElementNames' SUCCESSFUL");
            } else {
                System.out.println("BLOCKS YEAR CONVERSION:  'changeBlockElementNames' result was null");
            }
            try {
                bRS.close();
                bRS = null;
            } catch (Exception e) {
                System.out.println("BLOCKS YEAR CONVERSION:  'changeBlockElementNames' close ERROR");
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("BLOCKS YEAR CONVERSION:  'changeBlockElementNames' process ERROR");
            e.printStackTrace();
        }
    }

    /**
     * Sets blyear on every row of blocks, since the update has no where clause; the year goes
     * straight into the SQL literal.
     */
    private void updateBlockToYear(PCLDataLink dlink, String upyearS) {
        try {
            System.out.println("BLOCKS YEAR CONVERSION:  'updateBlockToYear'");
            String updateS = "update blocks set blyear='" + upyearS + "'";
            dlink.executeUpdate(updateS);
            System.out.println("BLOCKS YEAR CONVERSION:  'updateBlockToYear' SUCCESSFUL");
        } catch (Exception e) {
            System.out.println("BLOCKS YEAR CONVERSION:  'updateBlockToYear' ERROR");
            e.printStackTrace();
        }

    }

    /**
     * Duplicates each block with a positive blno once for 1415 and once for each sponsor year
     * earlier than 1314, relying on createBlockRecords to swap in the target year. The same block
     * result set is rewound for each year, so it must be scrollable.
     */
    private void copyBlocksToYears(PCLDataLink dlink) {
        try {
            System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears'");
            // GET EXISTING BLOCKS
            String selS = "select * from blocks where blno is not null and blno>0";
            ResultSet bRS = dlink.executeQuery(selS);
            if (bRS == null) {
                System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' BLOCKS RESULT SET IS NULL CAN NOT CONTINUE");
                return;
            }
            // SET UP INSERT SENTENCE
            int numFieldsI = bRS.getMetaData().getColumnCount();
            // The column list skips recnum and keeps metadata order; createBlockRecords walks the
            // same metadata in the same order, so names and values line up.
            String insertS = "insert into blocks (";
            for(int nextFieldI=1; nextFieldI<=numFieldsI; nextFieldI++){
                if(!bRS.getMetaData().getColumnName(nextFieldI).equals("recnum")){
                    if(nextFieldI<numFieldsI){
                        insertS = insertS + bRS.getMetaData().getColumnName(nextFieldI) + ",";
                    } else {
                        insertS = insertS + bRS.getMetaData().getColumnName(nextFieldI);
                    }
                }
            }  // END for nextFieldI
            // Left open after values ( so that each row's value list, which supplies the closing
            // parenthesis, can be appended.
            insertS = insertS + ") values (";
            // CREATE BLOCK RECORDS FOR '1415'
            try {
                bRS.beforeFirst();
                while(bRS.next()){
                    // A failed insert is logged inside createBlockRecords and does not stop this
                    // loop.
                    this.createBlockRecords("1415", bRS, insertS, dlink);
                }
            } catch (Exception e) {
                System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' 1415  ERROR");
                e.printStackTrace();
            }
            System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' JUST CREATED THE RECORDS FOR '1415'");
            // CREATE BLOCK RECORDS FOR ALL OTHER YEARS
            selS = "select distinct spyear from sponsor where (spyear is not null and spyear<>'' and spyear not in ('1314','1415') and spyear<'1314') order by spyear desc";
            ResultSet spRS = dlink.executeQuery(selS);
            try {
                if (spRS != null) {
                    String yearS = "";
                    spRS.beforeFirst();
                    while (spRS.next()) {
                        yearS = StringUtil.scrub(spRS.getString("spyear"));
                        System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' CREATING BLOCKS FOR YEAR " + yearS);
                        // Rewound for every year so that each year gets a full copy of all
                        // selected blocks.
                        bRS.beforeFirst();
                        while(bRS.next()){
                            this.createBlockRecords(yearS, bRS, insertS, dlink);
                        }
                    }
                    System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' SUCCESSFUL");
                } else {
                    System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' result was null");
                }
            } catch (Exception e) {
                System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' 'other' years  ERROR");
                e.printStackTrace();
            }
            System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' JUST CREATED THE RECORDS FOR ALL OTHER YEARS");
            // CLOSE RESULT SETS
            try {
                spRS.close();
                spRS = null;
            } catch (Exception e) {
                System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' close spRS ERROR");
                e.printStackTrace();
            }
            try {
                bRS.close();
                bRS = null;
            } catch (Exception e) {
                System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' close bRS ERROR");
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("BLOCKS YEAR CONVERSION:  'copyBlocksToYears' process ERROR");
            e.printStackTrace();
        }
    }

    /**
     * Builds the value list for the current row of blRS and inserts it as a new block whose blyear
     * is yearS. Values follow metadata order, skip recnum, and the last one closes the
     * parenthesis. Example with columns recnum, blno, blschool, blyear, blload, blchange and a row
     * 3, O'Hara, 1314, 20: for year 1415 the values are
     * 3,'O''Hara','1415',null,current_timestamp(0)). The cursor is not moved here; the caller
     * advances it.
     */
    private void createBlockRecords(String yearS, ResultSet blRS, String insertS, PCLDataLink dlink) {
        try {
            yearS = StringUtil.scrub(yearS);
            insertS = (insertS==null ? "" : insertS.trim());
            // An empty year skips the row without inserting anything.
            if(yearS.equals("")){
                return;
            }
            String restS="";
            String wholeQueryS ="";
            String testNullS = "";
            try {
                // BUILD THE blocks INSERT QUERY
                int numFieldsI = blRS.getMetaData().getColumnCount();
                restS="";
                try {
                    for(int nextFldI = 1; nextFldI<=numFieldsI; nextFldI++){
                        // CHECK IF recnum FIELD
                        if(!blRS.getMetaData().getColumnName(nextFldI).equals("recnum")){
                            if(blRS.getMetaData().getColumnName(nextFldI).equals("blyear")) {
                                if(nextFldI<numFieldsI){
                                    // The target year replaces the row's own year, with any single
                                    // quote doubled.
                                    restS = restS + "'" + yearS.replace("'", "''") + "',";
                                } else {
                                    restS = restS + "'" + yearS.replace("'", "''") + "')";
                                }
                            } else if(blRS.getMetaData().getColumnName(nextFldI).equals("blcreate")
                                    || blRS.getMetaData().getColumnName(nextFldI).equals("blchange")){
                                if(nextFldI<numFieldsI){
                                    // Creation and change times get the database's current time
                                    // with no fractional seconds, not the source row's times.
                                    restS = restS + "current_timestamp(0),";
                                } else {
                                    restS = restS + "current_timestamp(0))";
                                }
                            } else {
                                // CHECK BY DATA TYPE
                                int colTypeI = blRS.getMetaData().getColumnType(nextFldI);
                                // OTHER IS HANDLED LIKE A TIMESTAMP
                                if(colTypeI == java.sql.Types.OTHER ){
                                    // Columns reported as OTHER are written as quoted literals,
                                    // the same way as timestamps.
                                    colTypeI = java.sql.Types.TIMESTAMP;
                                }
                                // Integers go in unquoted; a null value and the two load columns
                                // blhrload and blload become SQL null, so a copied block starts
                                // with no load.
                                if (colTypeI == java.sql.Types.BIGINT   // NUMERICS
                                        || colTypeI == java.sql.Types.INTEGER) {
                                    testNullS = blRS.getString(blRS.getMetaData().getColumnName(nextFldI));
                                    if (testNullS != null) {
                                        // CLEAR THE LOAD ON MASS CREATION OF BLOCKS
                                        if (blRS.getMetaData().getColumnName(nextFldI).equals("blhrload")
                                                || blRS.getMetaData().getColumnName(nextFldI).equals("blload")) {
                                            if (nextFldI < numFieldsI) {
                                                restS = restS + "null,";
                                            } else {
                                                restS = restS + "null)";
                                            }
                                        } else {
                                            if (nextFldI < numFieldsI) {
                                                restS = restS + blRS.getString(blRS.getMetaData().getColumnName(nextFldI)) + ",";
                                            } else {
                                                restS = restS + blRS.getString(blRS.getMetaData().getColumnName(nextFldI)) + ")";
                                            }
                                        }
                                    } else {
                                        if (nextFldI < numFieldsI) {
                                            restS = restS + "null,";
                                        } else {
                                            restS = restS + "null)";
                                        }
                                    }
                                } else if (colTypeI == java.sql.Types.DATE               // DATES AND STRINGS
                                        || colTypeI == java.sql.Types.TIME
                                        || colTypeI == java.sql.Types.TIMESTAMP
                                        || colTypeI == java.sql.Types.VARCHAR
                                        || colTypeI == java.sql.Types.CHAR) {
                                    // Dates, times and text are quoted with single quotes doubled,
                                    // while a null value stays an unquoted null.
                                    testNullS = blRS.getString(blRS.getMetaData().getColumnName(nextFldI));
                                    if (testNullS != null) {
                                        // ESCAPE QUOTES INSIDE THE LITERAL
                                        if (nextFldI < numFieldsI) {
                                            restS = restS + "'" + blRS.getString(blRS.getMetaData().getColumnName(nextFldI)).replace("'", "''") + "',";
                                        } else {
                                            restS = restS + "'" + blRS.getString(blRS.getMetaData().getColumnName(nextFldI)).replace("'", "''") + "')";
                                        }
                                    } else {
                                        if (nextFldI < numFieldsI) {
                                            restS = restS + "null,";
                                        } else {
                                            restS = restS + "null)";
                                        }
                                    }
                                } else if (blRS.getMetaData().getColumnTypeName(nextFldI).equals("bool")) {
                                    // Matched by type name; t in either case becomes true, and
                                    // anything else, including null, becomes false.
                                    String boolvalS = blRS.getString(blRS.getMetaData().getColumnName(nextFldI));
                                    boolvalS = (boolvalS==null ? "" : boolvalS);
                                    if(boolvalS.equalsIgnoreCase("t")){
                                        boolvalS="true";
                                    } else {
                                        boolvalS="false";
                                    }
                                    if (nextFldI < numFieldsI) {
                                        restS = restS + boolvalS + ",";
                                    } else {
                                        restS = restS + boolvalS + ")";
                                    }
                                } else {
                                    if (nextFldI < numFieldsI) {
                                        // Any other type is written as its raw string; a null
                                        // value concatenates as the word null, which SQL reads as
                                        // NULL.
                                        restS = restS + blRS.getString(blRS.getMetaData().getColumnName(nextFldI)) + ",";
                                    } else {
                                        restS = restS + blRS.getString(blRS.getMetaData().getColumnName(nextFldI)) + ")";
                                    }
                                }
                            }
                        }
                    }
                    // insertS must be the matching column list ending in values (, as the callers
                    // build it.
                    wholeQueryS = insertS + restS;
                    try {
                        // An insert failure is logged here and not passed on, so callers keep
                        // looping and rollUpBlocks does not flag it as an error.
                        dlink.executeUpdate(wholeQueryS, false);
                    } catch (Exception e) {
                        System.out.println("BLOCKS YEAR CONVERSION:  'createBlockRecords' record insertion ERROR");
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    System.out.println("BLOCKS YEAR CONVERSION:  'createBlockRecords' record process ERROR");
                    e.printStackTrace();
                }
            } catch (Exception e) {
                System.out.println("BLOCKS YEAR CONVERSION:  'createBlockRecords' insert ERROR");
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("BLOCKS YEAR CONVERSION:  'createBlockRecords' process ERROR");
            e.printStackTrace();
        }
    }


    /**
     * Printed by the converting constructor at the start of a run.
     */
    public String getVersion(){
        return "04.10.14.1";
    }

    /**
     * Trims a school name, strips one pair of matching single or double quotes around it, then
     * trims again. 'North' becomes North, while a name opened with a single quote and closed with
     * a double quote is left as it is because the quotes differ; null gives an empty string.
     */
    private static String unquoteSchool(String schoolS) {
        String valS = (schoolS == null ? "" : schoolS.trim());
        if (valS.length() >= 2
                && ((valS.startsWith("'") && valS.endsWith("'"))
                    || (valS.startsWith("\"") && valS.endsWith("\"")))) {
            valS = valS.substring(1, valS.length() - 1).trim();
        }
        return valS;
    }

    /**
     * Reverses changeBlockElementNames by renaming every column except recnum, putting block in
     * place of its first two characters, so blyear becomes blockyear. Unlike the forward rename it
     * does not check the prefix, so it expects every non-recnum column to start with bl.
     */
    private void revertBlockElementNames(PCLDataLink dlink){
        try{
            System.out.println("BLOCKS YEAR CONVERSION:  'revertBlockElementNames'");
            String field = "";
            String newfield = "";
            String selS = "select * from blocks limit 1";

            ResultSet bRS = dlink.executeQuery(selS);
            if(bRS!=null){
                ResultSetMetaData  metaData = bRS.getMetaData();
                int len = metaData.getColumnCount();
                for(int i=0; i<len; i++){
                    field = StringUtil.scrub(metaData.getColumnLabel(i+1));
                    if(!field.equals("recnum")){
                        newfield = "block" + field.substring(2);
                        dlink.execute("alter table blocks rename " + field + " to " + newfield);
                    }
                }
                metaData = null;
                System.out.println("BLOCKS YEAR CONVERSION:  'revertBlockElementNames' SUCCESSFUL");
            }
            try {
                bRS.close();
                bRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Copies one district's numbered blocks from prevyear to newyear and returns a PamsData whose
     * header is haserror, errmsg and blocksHMap. Its row holds the flag as the text true or false,
     * the message, and a map from school to a Vector of copied block numbers. inHM supplies
     * prevyear, newyear, district and an optional comma-separated schools list; an empty list
     * means all schools.
     */
    public PamsData rollUpBlocks(PCLDataLink dlink, HashMap inHM) {
        PamsData retPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        HashMap blocksHM = new HashMap(); // blschool:  VECTOR OF BLOCK NUMS FOR IT
        String haserrS="false";
        String errorS="";

        try {
            // CREATE RETURN OBJECT
            headV.addElement("haserror");
            headV.addElement("errmsg");
            headV.addElement("blocksHMap");
            // PROCESS INCOMING HASHMAP
            String prevyearS = (String)inHM.get("prevyear");
            prevyearS = StringUtil.scrub(prevyearS);
            String newyearS = (String)inHM.get("newyear");
            newyearS = StringUtil.scrub(newyearS);
            String districtS = (String)inHM.get("district");
            districtS = StringUtil.scrub(districtS);
            String schoollistS = (String)inHM.get("schools");
            schoollistS = (schoollistS==null ? "" : schoollistS.trim());
            String[] schoolsA = new String[0];
            if(!schoollistS.equals("")){
                // Entries are not trimmed here; unquoteSchool trims them and strips their quotes
                // when each one is bound.
                schoolsA = schoollistS.split(",");
            }
            // GET EXISTING BLOCKS
            String selS = "select * from blocks where blyear=? and bldistrict=? and (blno is not null and blno>0) ";
            if(schoolsA.length > 0){
                selS = selS + "and blschool in (";
                for (int i = 0; i < schoolsA.length; i++) {
                    selS = selS + (i > 0 ? "," : "") + "?";
                }
                selS = selS + ") ";
            }
            // Schools that already have any block in newyear for this district are left out, so a
            // repeated roll-up does not copy such a school again.
            selS = selS + "and blschool not in (select distinct blschool from blocks where blyear=? and bldistrict=?) ";
            PreparedStatement bPS = dlink.prepareStatement(selS, false);
            // Parameters must be bound in placeholder order: prevyear, district, each school,
            // newyear, district. With schools 'A','B' the query gets blschool in (?,?), and
            // parameters 1 to 6 are prevyear, district, A, B, newyear, district.
            int paramI = 1;
            bPS.setString(paramI++, prevyearS);
            bPS.setString(paramI++, districtS);
            for (int i = 0; i < schoolsA.length; i++) {
                bPS.setString(paramI++, unquoteSchool(schoolsA[i]));
            }
            bPS.setString(paramI++, newyearS);
            bPS.setString(paramI++, districtS);
            ResultSet bRS = bPS.executeQuery();
            // first() both tests for rows and needs a scrollable result set, as does the
            // beforeFirst rewind below.
            if(bRS != null && bRS.first()){
                // SET UP INSERT SENTENCE
                int numFieldsI = bRS.getMetaData().getColumnCount();
                String insertS = "insert into blocks (";
                for (int nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++) {
                    if (!bRS.getMetaData().getColumnName(nextFieldI).equals("recnum")) {
                        if (nextFieldI < numFieldsI) {
                            insertS = insertS + bRS.getMetaData().getColumnName(nextFieldI) + ",";
                        } else {
                            insertS = insertS + bRS.getMetaData().getColumnName(nextFieldI);
                        }
                    }
                }  // END for nextFieldI
                insertS = insertS + ") values (";
                // CREATE BLOCK RECORDS
                try {
                    bRS.beforeFirst();
                    while (bRS.next()) {
                        // blocksHM lists each block read from the previous year, whether or not
                        // its insert succeeded.
                        this.createBlockRecords(newyearS, bRS, insertS, dlink);
                        try {  // ASSIGNMENT BLOCKS INFO
                            String blockschoolS = StringUtil.scrub(bRS.getString("blschool"));
                            String blocknumS = StringUtil.scrub(bRS.getString("blno"));
                            Vector blnosV = new Vector(1,1);
                            // Rows (A,1), (A,2), (B,1) give A mapped to [1, 2] and B mapped to
                            // [1]; a number that repeats for the same school is added once.
                            if(blocksHM.containsKey(blockschoolS)){
                                blnosV = (Vector)blocksHM.get(blockschoolS);
                            }
                            if(!blnosV.contains(blocknumS)){
                                blnosV.addElement(blocknumS);
                            }
                            blocksHM.put(blockschoolS, (Vector)blnosV.clone());
                        }catch (Exception e){e.printStackTrace();}
                    }
                } catch (Exception e) {
                    // Set only by failures while reading the rows, not by failed inserts.
                    haserrS = "true";
                    errorS = "Problem rolling the blocks:  " + e.getMessage();
                    e.printStackTrace();
                }
            } else {
                // No rows means there is nothing left to copy, so this returns at once with
                // haserror true and an empty map.
                dataV.addElement("true");
                dataV.addElement("No block records were found to roll up, or they have all already been rolled to the new year " + newyearS);
                dataV.addElement(blocksHM);
                return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
            }
            // CLOSE RESULT SETS
            try {
                bRS.close();
                bRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bPS.close();
                bPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            haserrS = "true";
            errorS = "Problem rolling the blocks:  " + e.getMessage();
            e.printStackTrace();
        }
        // Reached both on success and after the errors caught above, so the error flag and message
        // reach the caller in the same shape.
        try {
            // PASS RETURN INFO
            dataV.addElement(haserrS);
            dataV.addElement(errorS);
            dataV.addElement(blocksHM);
            retPD.set_HEADER((Vector)headV.clone());
            retPD.set_ROWS((Vector)dataV.clone());
        } catch (Exception e){e.printStackTrace();}
        return retPD;
    }
}
