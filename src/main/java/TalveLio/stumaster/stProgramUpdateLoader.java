/*
 * Reads students joined to their program records for one year and district, filters them into a
 * PamsData grid, and writes program-slot edits from such a grid back to the programs table.
 * getList builds a PostgreSQL query from the param map and keeps only the latest program row per
 * student. It then drops rows by program membership (isInProgram) and special-education status
 * (isSped). updateList walks parallel update and column grids, updating or inserting programs
 * rows, then calls getList with the same param map. updateIDData sets one named column of one
 * programs row, and the private helpers quote values for the SQL text.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInProgram;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 *  Class stProgramUpdateLoader
 *  Gets and updates Program information on the programs table
 */
public class stProgramUpdateLoader {


    /**
     * Returns null when year or district cannot be read, and an empty PamsData with no header when
     * the query finds no rows. Otherwise it returns the query's columns as the header and one
     * trimmed string row per student that passes the filters.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        // The two-character text '' marks "no filter" for the school, program and grade lists.
        // Each list is compared against it to decide whether to add its IN clause or program
        // check.
        final String _EMPTY = "''";
        String cYear = "";
        String district = "";
        String schoolList = _EMPTY, progList = _EMPTY, gradeList = _EMPTY, show="";
        boolean ActiveOnly = true;
        java.util.Date newDate = null;

        java.util.Date progDateFrom = null;
        java.util.Date progDateTo = null;

        String asOfDateS = "";
        isSped is = null;

        try {
            // A missing key makes toString throw, so year and district are required and their
            // absence returns null after logging.
            cYear = param.get("year").toString();
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), "stProgramUpdateLoader.getList() Error: no year");
            return null;
        }

        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), "stProgramUpdateLoader.getList() Error: no district");
            return null;
        }

        try {
            // Unlike the program and grade lists, a school list that throws here aborts the whole
            // call with null.
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), "stProgramUpdateLoader.getList() Error: no school");
            return null;
        }

        try {
            // format as a list for an IN clause
            progList = StringUtil.formatCSV((String) param.get("specCode"));
        } catch (Exception e) {
            // Failure only logs a warning; progList keeps the '' marker, so no program filter is
            // applied below.
            miscLogFile.log(sa.getUserName(), getTitle(), "stProgramUpdateLoader.getList() Warning: no specCodes");
        }

        try {
            // format as a list for an IN clause
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), getTitle(), "stProgramUpdateLoader.getList() Warning: no grades");
        }

        // A missing key or a value of the wrong type leaves the date null. The program date-range
        // check below runs only when both progDateFrom and progDateTo are non-null.
        try {
            progDateFrom = (java.util.Date) param.get("progDateFrom");
        } catch (Exception e) {
            progDateFrom = null;
        }
        try {
            progDateTo = (java.util.Date) param.get("progDateTo");
        } catch (Exception e) {
            progDateTo = null;
        }


        try {
            // ActiveOnDate is the as-of date for the leave-date filter, isInProgram and isSped. A
            // wrong type is logged and replaced by now, and a missing key gives null, handled
            // next.
            newDate = (java.util.Date) param.get("ActiveOnDate");
        } catch (Exception e) {
            newDate = new java.util.Date();
            miscLogFile.logStackTrace(sa.getUserName(), "stProgramUpdateLoader", e.getMessage(), e.getStackTrace());
        }
        if (newDate == null) {
            newDate = new java.util.Date();
        }
        // Formats the as-of date as yyyy-MM-dd for the SQL literal, e.g. a date of March 5 in 2021
        // becomes 2021-03-05.
        asOfDateS = sdf.format(newDate);

        try {
            // ActiveOnly stays true when the key is absent and this throws. Any other present
            // value, such as "false" or "TRUE", turns it off because only the exact text "true"
            // matches.
            String temp = StringUtil.scrub((String) param.get("ActiveOnly"));
            if (temp.equals("true")) {
                ActiveOnly = true;
            } else {
                ActiveOnly = false;
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "stProgramUpdateLoader", e.getMessage(), e.getStackTrace());
        }

        try {
            // Only "All", "Sped Only" and "Non Sped" change behaviour below. Any other text,
            // including the '' marker, adds every row after the program filter.
            show = (String)param.get("show");
            if (show == null) {
                show = _EMPTY;
            }
        }
        catch (Exception e)
        {
            show=_EMPTY ;
        }

        // DISTINCT ON with the ORDER BY below keeps one row per name and student id: the one with
        // the highest derived year. The year CASE reads characters 3–4 of pryear and prefixes 19
        // when character 3 exceeds 7, otherwise 20, so "95" gives 1995 and "12" gives 2012. The
        // outer join keeps students with no programs row, whose programs.recnum (column "recnum")
        // is then empty.
        String sql = "SELECT DISTINCT ON (name, stsidno) stschool, programs.recnum , CASE WHEN to_number(substring(pryear,3,1),'00') > 7 THEN to_number('19' || substring(pryear FROM 3 FOR 2),'0000') ELSE to_number('20' || substring(pryear FROM 3 FOR 2),'9999') END AS year, pryear, BTRIM(stlname) || ',' || BTRIM(stfname) AS name, stsidno,prprograms0, prprograms1, prprograms2, prprograms3, prprograms4,prprograms5, prprograms6, prprograms7, prprograms8, prprograms9, prprograms10, prprograms11, prprograms12, prprograms13, stgrade, styear, stdistrict, stu0001.recnum AS strecnum, prprogrambegdate0, prprogramenddate0, prprogrambegdate1, prprogramenddate1, prprogrambegdate2, prprogramenddate2, prprogrambegdate3, prprogramenddate3, prprogrambegdate4, prprogramenddate4, prprogrambegdate5, prprogramenddate5, prprogrambegdate6, prprogramenddate6, prprogrambegdate7, prprogramenddate7, prprogrambegdate8, prprogramenddate8, prprogrambegdate9, prprogramenddate9, prprogrambegdate10, prprogramenddate10, prprogrambegdate11, prprogramenddate11, prprogrambegdate12, prprogramenddate12, prprogrambegdate13, prprogramenddate13,prprogramid0, prprogramid1, prprogramid2, prprogramid3, prprogramid4,prprogramid5, prprogramid6, prprogramid7, prprogramid8, prprogramid9, prprogramid10, prprogramid11, prprogramid12, prprogramid13 FROM stu0001 LEFT OUTER JOIN programs ON (stsidno=prsidno and pryear is not null and pryear <> '') WHERE styear = '" + escapeSql(cYear) + "' " + "AND stdistrict = '" + escapeSql(district) + "' ";

        // Add specific grades to where clause
        if (!gradeList.equals(_EMPTY)) {
            // gradeList comes from StringUtil.formatCSV and is inserted into the SQL text as it is
            // returned.
            sql = sql + "AND stgrade IN (" + gradeList + ") ";
        }

        // Add specific schools to where clause
        if (!schoolList.equals(_EMPTY)) {
            sql = sql + "AND stschool IN (" + schoolList + ") ";
        }
        // Add Active Only to where clause
        if (ActiveOnly) {
            // With ActiveOnly, students whose stldate is on or before the as-of date are excluded;
            // a null stldate counts as active.
            sql = sql + "AND (stldate IS NULL OR stldate > '" + asOfDateS + "') ";
        }
        // PostgreSQL requires the DISTINCT ON expressions to lead the ORDER BY; "year DESC" then
        // decides which program row survives for each student.
        sql = sql + "ORDER BY name, stsidno, year DESC";

        // ONLY ALLOCATE SPED IF WE ARE NOT ALL
        if (!show.equals("All") )
            is = new isSped(newDate, con);
        
        try {
            ResultSet rs = null;
            try {
                miscLogFile.log(sa.getUserName(), getTitle(), "getList Sql = " + sql);
                rs = dlink.executeQuery(sql, false);
                // Moving to the last row both tests for an empty result and positions the cursor.
                // The cursor must be able to move back for the beforeFirst call below.
                if (rs.last()) {
                    int totalRows = rs.getRow();

                    // Add the header to the PamsData object
                    Vector headerV = new Vector(1, 1);

                    // Header names come from the result metadata, trimmed. Later code, including
                    // updateList's lookups by "stsidno", "recnum", "prprogramsN" and the date
                    // columns, relies on these names.
                    for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                        String col = rs.getMetaData().getColumnName(colIdx);
                        col = (col == null) ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    
                    pd.set_HEADER(headerV);
                    // Rewinds after rs.last() so the while loop below starts at the first row.
                    rs.beforeFirst();
                    
                    int numCol = rs.getMetaData().getColumnCount();
                    String previous = "";
                    isInProgram inProgram = null;
                    
                    // Both branches build the same checker from the as-of date, district and
                    // ActiveOnly flag, whether or not a date range was given.
                    if (progDateFrom != null) 
                        inProgram = new isInProgram(newDate, con, district, ActiveOnly);
                    else
                        inProgram = new isInProgram(newDate, con, district, ActiveOnly);
                    
                    
                    // Every row is read into a vector, but only rows with addRow true reach pd.
                    // Skipped student ids are printed to standard output.
                    while (rs.next()) {
                        boolean addRow = false;
                        
                        String sidno = rs.getString("stsidno");
                        //
                        // Filter by program membership using isInProgram()
                        //
                        
                        if (!progList.equals(_EMPTY)) {

                            // With a program list, membership is checked for the given range when
                            // both dates exist, otherwise by the checker's own as-of date.
                            if ((progDateFrom != null) && (progDateTo != null))
                                addRow = inProgram.isInProgram(sidno, progList, progDateFrom, progDateTo);
                            else
                                addRow = inProgram.isInProgram(sidno, progList) ;

                        }  else {
                            
                        
                            // With no program list but a full date range, the range check still
                            // runs with the '' marker as the list. Without both dates every
                            // student passes this step.
                            if ((progDateFrom != null) && (progDateTo != null))
                                addRow = inProgram.isInProgram(sidno, progList, progDateFrom, progDateTo);
                            else
                                addRow = true;                                
                            
                        }
                        
                        // The special-education test runs after the program filter and can only
                        // turn addRow off. It is given the as-of date in MM/dd/yyyy form.
                        if (show.equals("Sped Only")) {
                            // ONLY SELECT SPED 
                            if (!is.wasSpedStudent(sidno, sdf2.format(newDate) )) {
                                addRow = false;
                            } 
                        } else if (show.equals("Non Sped")) {
                            if (is.wasSpedStudent(sidno, sdf2.format(newDate) )) {
                                addRow = false;
                            } 
                        }
                                
                                
                        
                        // Add the detail to the PamsData object
                        Vector v = new Vector();  // The row in the data
                        for (int i = 0; i < numCol; i++) {
                            // JDBC columns are 1-based, hence i + 1. Nulls become empty strings so
                            // every row has numCol non-null strings.
                            String st = rs.getString(i + 1);
                            st = (st == null) ? "" : st.trim();
                            v.add(st);
                        }

                        // Add the row to the pamsData object (if it matches the filter - add all if no filter)
                        if (addRow )
                            pd.addRow(v);
                        else 
                            System.out.println("Skipping student: " + sidno);
                        
                    }
                }
            } catch (Exception e) {
                // Any failure while reading is printed and the rows added so far are still
                // returned.
                e.printStackTrace();
            }
            rs.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Applies per-student program slot changes, then returns a fresh getList result. It returns
     * null only when district or year is missing; other failures are printed and the refresh still
     * runs.
     */
    public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlinkU = new PCLDataLink(con);
        PamsData updateRows = null;
        PamsData updateColumns = null;
        Date today = java.util.Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currDate = format.format(today);
        currDate = currDate.substring(0, 4);
        String year = "";
        String district = "";

        try {
            // district and year are required; year also selects the student record used for
            // inserts.
            district = param.get("district").toString();
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "stProgramUpdateLoader", "stProgramUpdateLoader.getList() Error: no district");
            return null;
        }
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "stProgramUpdateLoader", "stProgramUpdateLoader.getList() Error: no year");
            return null;
        }
        // postDateFrom and postDateTo act only as flags; their values are never written. The dates
        // written come from each row's prprogrambegdateN and prprogramenddateN cells.
        java.util.Date postDateFrom = null;
        try {
            postDateFrom = (java.util.Date) param.get("postDateFrom");
        } catch (Exception e) {
            postDateFrom = null;
        }
        java.util.Date postDateTo = null;
        try {
            postDateTo = (java.util.Date) param.get("postDateTo");
        } catch (Exception e) {
            postDateTo = null;
        }
        String uSql = "";
        String recnum = "";
        // Fourteen slots, indexed 0–13, match columns prprograms0 through prprograms13. Apart from
        // pr and the two date arrays, these arrays are only ever filled with empty text, so
        // prepSql turns them into SQL null.
        String pr[] = new String[14]; // array to hold program codes
        String prbegdate[] = new String[14]; // array to hold program dates
        String prenddate[] = new String[14]; // array to hold program dates
        String prbegtype[] = new String[14]; // array to hold program begin types
        String prendtype[] = new String[14]; // array to hold program end types
        String prrea[] =     new String[14]; // array to hold program reas
        String prsvc[] =     new String[14]; // array to hold program services
        String prref[] =     new String[14]; // array to hold program referral ids
        String prrefnm[] =   new String[14]; // array to hold program referral names
        String prapp[] =     new String[14]; // array to hold program approval ids
        String prappnm[] =   new String[14]; // array to hold program approval names
        String prrefst[] =   new String[14]; // array to hold program referral site
        String prrefdt[] =   new String[14]; // array to hold program referral dates;
        String prpgmid[] =   new String[14]; // array to hold program ids


        // Starts every slot empty. The per-row loop then refills only codes and dates, so the
        // detail arrays stay empty for every row.
        for (int slot = 0; slot < 14; slot++) {
            pr[slot] = "";
            prbegdate[slot] = "";
            prenddate[slot] = "";
            prbegtype[slot] = "";
            prendtype[slot] = "";
            prrea[slot] = "";
            prsvc[slot] = "";
            prref[slot] = "";
            prrefnm[slot] = "";
            prapp[slot] = "";
            prappnm[slot] = "";
            prrefst[slot] = "";
            prrefdt[slot] = "";
            prpgmid[slot] = "";
        }
        // ----------------------------------------------------------- 
        // Add/Remove student programs
        // ----------------------------------------------------------- 
        try {
            // updatedata holds the student rows to save, and updatecolumns holds one row per data
            // row with a "columns" cell.
            updateRows = (PamsData) param.get("updatedata");
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "stProgramUpdateLoader", "<ERROR> Could not get the data to update:" + e.getMessage());
            e.printStackTrace();
        }

        try {
            updateColumns = (PamsData) param.get("updatecolumns");
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "stProgramUpdateLoader", "<ERROR> Could not get the columns data to update:" + e.getMessage());
            e.printStackTrace();
        }

        // get the pamsdata position of recnum field
        //
        int recnumcolI = -1;
        try {
            // Finds the header named "recnum"; if several match, the last wins, and it stays -1
            // when none matches. In getList output this column is programs.recnum, empty for
            // students without a programs row.
            for (int cI = 0; cI < updateRows.getHeaderCount(); cI++) {
                String colNameH = updateRows.getColumnName(cI);
                colNameH = colNameH.trim();
                if (colNameH.trim().equals("recnum")) {
                    recnumcolI = cI;
                }
            }
        } catch (Exception getcolpos) {
            getcolpos.printStackTrace();
        }

        //
        // looping through rows and columns.
        // update all the rows, paying attention to columns selected
        try {
            // Both grids are rewound and advanced together, so row N of updatecolumns describes
            // which slots row N of updatedata edits.
            updateColumns.beforeFirst();
            updateRows.beforeFirst();
            while (updateRows.next()) {
                updateColumns.next();
                String sidno = updateRows.getString("stsidno");
                recnum = updateRows.getRow().get(recnumcolI).toString();
                recnum = (recnum == null) ? "" : recnum;
                recnum = recnum.trim();

                // "columns" lists 1-based slot numbers separated by commas, e.g. "1,3" edits slots
                // 0 and 2. A non-numeric entry or a number outside 1–14 throws, and the outer
                // catch then stops processing every later row.
                String[] cols = updateColumns.getString("columns").split(",");
                // looping all program codes and dates

                for (int slot = 0; slot < 14; slot++) {
                    // All 14 slots are loaded for every row, not just the selected ones, because
                    // the insert path writes every slot.
                    pr[slot] = updateRows.getString("prprograms" + slot);
                    prbegdate[slot] = updateRows.getString("prprogrambegdate" + slot);
                    prenddate[slot] = updateRows.getString("prprogramenddate" + slot);


                    pr[slot] = (pr[slot] == null) ? "" : pr[slot];
                    pr[slot] = pr[slot].trim();
                    // A blank program code empties the slot's dates and details, so prepSql later
                    // writes SQL null for all of them.
                    if (pr[slot].equals("")) {
                        prbegdate[slot] = "";
                        prenddate[slot] = "";
                        prrea[slot] = "";
                        prbegtype[slot] = "";
                        prendtype[slot] = "";
                        prsvc[slot] = "";
                        prref[slot] = "";
                        prrefnm[slot] = "";
                        prapp[slot] = "";
                        prappnm[slot] = "";
                        prrefst[slot] = "";
                        prrefdt[slot] = "";
                        prpgmid[slot] = "";
                    }
                }
                uSql = "";

                //
                // if programs has the recnum, do an update
                uSql = "update programs set ";


                // The first selected slot starts the SET list without a leading comma; later ones
                // add one. For "1,3" this gives "prprograms0 ='…' ,prprograms2 ='…'".
                for (int x = 0; x < cols.length; x++) {
                    // converting string to integer to use as position in slot arrays
                    int slot = Integer.parseInt(cols[x]) - 1;

                    if (x == 0) {
                        uSql += " prprograms" + slot + " ='" + escapeSql(pr[slot]) + "' ";
                    } else {
                        uSql += ",prprograms" + slot + " ='" + escapeSql(pr[slot]) + "' ";
                    }
                }


                // update begin date if post date begin exists
                if (postDateFrom != null) {
                    for (int x = 0; x < cols.length; x++) {
                        int slot = Integer.parseInt(cols[x]) - 1;
                        if (!pr[slot].equals("")) {
                            uSql += ", prprogrambegdate" + slot + " = " + prepSql(prbegdate[slot]) + " ";
                        } // if (!pr[slot].equals(""))
                    }
                } // if (postDateFrom != null)

                // update end date if post date end exists
                if (postDateTo != null) {
                    for (int x = 0; x < cols.length; x++) {
                        int slot = Integer.parseInt(cols[x]) - 1;
                        if (!pr[slot].equals("")) {
                            uSql += ", prprogramenddate" + slot + " = " + prepSql(prenddate[slot]) + " ";
                        } // if (!pr[slot].equals(""))
                    }
                } // if (postDateTo != null)

                // For each selected slot whose program code is blank, clear all of its fields
                for (int x = 0; x < cols.length; x++) {
                    int slot = Integer.parseInt(cols[x]) - 1;
                    if (pr[slot].equals("")) {
                        // These fields were emptied for blank codes, so every one of them is set
                        // to SQL null for that slot.
                        uSql += ", prprogrambegdate" + slot + " = " + prepSql(prbegdate[slot]) + " ";
                        uSql += ", prprogramenddate" + slot + " = " + prepSql(prenddate[slot]) + " ";

                        uSql += ", prprogramrea" + slot + " = " + prepSql(prrea[slot]) + " ";

                        uSql += ", prprogrambegtype" + slot + " = " + prepSql(prbegtype[slot]) + " ";
                        uSql += ", prprogramendtype" + slot + " = " + prepSql(prendtype[slot]) + " ";

                        uSql += ", prservices" + slot + " = " + prepSql(prsvc[slot]) + " ";

                        uSql += ", prrefid" + slot + "  = " + prepSql(prref[slot]) + " ";
                        uSql += ", prrefname" + slot + "  = " + prepSql(prrefnm[slot]) + " ";

                        uSql += ", prappid" + slot + " = " + prepSql(prapp[slot]) + " ";
                        uSql += ", prappname" + slot + " = " + prepSql(prappnm[slot]) + " ";

                        uSql += ", prrefsite" + slot + " = " + prepSql(prrefst[slot]) + " ";
                        uSql += ", prrefdate" + slot + " = " + prepSql(prrefdt[slot]) + " ";
                        
                        uSql += ", prprogramid" + slot + "  = " + prepSql(prpgmid[slot]) + " ";
                        
                
                    } // if (pr[slot].equals(""))
                } // for (int x = 0; x < cols.length; x++)


                // The WHERE is appended even when recnum is empty; in that case the insert path
                // below replaces uSql entirely.
                String where = " where recnum='" + escapeSql(recnum) + "' ";
                uSql += where;

                // An empty recnum means the student has no programs row yet, so a new row is
                // inserted instead.
                if (recnum.equals("")) {

                    String stuSql = "SELECT stlname, stfname, stmidname, stssn, stschool FROM stu0001 WHERE styear = '" + escapeSql(year) + "' AND stsidno = '" + escapeSql(sidno) + "'";
                    ResultSet stRs = dlinkU.executeQuery(stuSql);
                    // School and existence come from the student's stu0001 record for this year.
                    // If no record exists, nothing is written for this row.
                    if (stRs.first()) {
                        String school = stRs.getString("stschool");
                        uSql = "";

                        //
                        // If programs doesn't have the recnum, do an insert
                        String insert = "INSERT INTO programs (";
                        String values = ") VALUES (";
                        insert += "prdistrict,";
                        insert += "prschool,";
                        insert += "prsidno,";
                        insert += "pryear,";

                        // if a begin date has been entered, include begin dates for all slots
                        if (postDateFrom != null) {
                            // When a begin-date flag is set, all 14 begin-date columns are listed,
                            // including blank slots (which hold empty text and become null).
                            for (int slot = 0; slot < 14; slot++) {
                                insert += "prprogrambegdate" + slot + ", ";
                            }
                        }

                        // if an end date has been entered, include end dates for all slots
                        if (postDateTo != null) {
                            for (int slot = 0; slot < 14; slot++) {
                                insert += "prprogramenddate" + slot + ", ";
                            }
                        }


                        // All 14 code columns are listed; the last has no trailing comma because
                        // the detail columns that follow begin with their own comma.
                        for (int slot = 0; slot < 14; slot++) {
                            if (slot < 13) {
                                insert += "prprograms" + slot + ",";
                            } else {
                                insert += "prprograms" + slot + " ";
                            }
                        }
                        // Detail columns are listed only for blank slots. Their values are
                        // appended in the same order below, since column and value lists must line
                        // up one to one.
                        for (int slot = 0; slot < 14; slot++) {
                            if (pr[slot].equals("")) {
                                insert += ", prprogramrea" + slot ;
                                insert += ", prprogrambegtype" + slot ;
                                insert += ", prprogramendtype" + slot ;
                                
                                insert += ", prservices" + slot ;
                                insert += ", prrefid" + slot ;
                                insert += ", prrefname" + slot ;
                                insert += ", prappid" + slot ;
                                insert += ", prappname" + slot ;
                                insert += ", prrefsite" + slot ;
                                insert += ", prrefdate" + slot ;
                                
                                insert += ", prprogramid" + slot + " ";
                            }
                        }

                        String strInsert[] = insert.split(",");

                        // Values follow the column order exactly: district, school, student id,
                        // year, optional 14 begin dates, optional 14 end dates, 14 codes, then the
                        // detail fields of each blank slot.
                        values += prepSql(district) + ",";
                        values += prepSql(school) + ",";
                        values += prepSql(sidno) + ",";
                        values += prepSql(year) + ",";

                        // if a begin date has been entered, include begin dates for all slots
                        if (postDateFrom != null) {
                            for (int slot = 0; slot < 14; slot++) {
                                values += prepSql(prbegdate[slot]) + ",";
                            }
                        }
                        // if an end date has been entered, include end dates for all slots
                        if (postDateTo != null) {
                            for (int slot = 0; slot < 14; slot++) {
                                values += prepSql(prenddate[slot]) + ",";
                            }
                        }

                        for (int slot = 0; slot < 14; slot++) {
                            if (slot < 13) {
                                values += prepSql(pr[slot]) + ",";
                            } else {
                                values += prepSql(pr[slot]) + " ";
                            }
                        }

                        // For each slot whose program code is blank, write all of its fields as empty
                        for (int slot = 0; slot < 14; slot++) {
                            if (pr[slot].equals("")) {
                                // These eleven values per blank slot match the eleven columns
                                // listed for it above, all becoming SQL null.
                                values += "," + prepSql(prrea[slot]) ; ;

                                values += "," + prepSql(prbegtype[slot]) ; ;
                                values += "," + prepSql(prendtype[slot])  ;

                                values += "," + prepSql(prsvc[slot]) ; ;


                                
                                values += "," + prepSql(prref[slot]) ; ;
                                values += "," + prepSql(prrefnm[slot]) ; ;
                                
                                values += "," + prepSql(prapp[slot]) ; ;
                                values += "," + prepSql(prappnm[slot]) ; ;
                                
                                values += "," + prepSql(prrefst[slot]) ; ;
                                values += "," + prepSql(prrefdt[slot]) ; ;
                                
                                values += "," + prepSql(prpgmid[slot]) + " ";


                            }
                        }

                        String strValues[] = values.split(",");


                        // values already starts with ") VALUES (", which closes the column list,
                        // so only the final parenthesis is added here.
                        uSql = insert + values + ")";


                        miscLogFile.log(sa.getUserName(), "stProgramUpdateLoader", "uSql = " + uSql);
                        dlinkU.executeUpdate(uSql, true);


                    }
                } else {  // if (recnum.equals("")) 
                    // else update an existing row

                    miscLogFile.log(sa.getUserName(), "stProgramUpdateLoader", "uSql = " + uSql);
                    // Updates the existing programs row identified by recnum with the SET list
                    // built above.
                    dlinkU.executeUpdate(uSql, true);

                } // if (recnum.equals("")) 


            } // 	while (updateRows.next()) {
        } // try
         catch (Exception e) {
            // Any exception ends the loop, so later rows are not saved, but rows already written
            // stay written.
            e.printStackTrace();
        }
        // now do a get
        param.put("mode", "GET");
        return getList(con, param, sa);
    }

    /**
     * Arguments:
     *   HashMap param {recnum, colName, value}
     * Return:
     *   a status row, or null if the update fails
     */
    public static PamsData updateIDData(Connection con, HashMap param, secAdd sa) {
        // Returns a one-column "status" grid with a message for missing inputs or a bad column
        // name, a "Updated Rows" status on success, and null when the update itself throws.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = null;
        String recnum = "";
        String colName = "";
        String value = "";

        // Get recnum
        try {
            // A value that is not a String makes the cast throw, which returns the "Error getting
            // recnum" status row.
            recnum = StringUtil.scrub((String) param.get("recnum"));
        } catch (Exception e) {
            pd = new PamsData();
            pd.get_HEADER().addElement("status");
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Error getting recnum");
            try {
                pd.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace("", getTitle(), "Error getting recnum", e2.getStackTrace());
            }
            return pd;
        }

        // Get colName
        try {
            colName = StringUtil.scrub((String) param.get("colName"));
        } catch (Exception e) {
            pd = new PamsData();
            pd.get_HEADER().addElement("status");
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Error getting colName");
            try {
                pd.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace("", getTitle(), "Error getting colName", e2.getStackTrace());
            }
            return pd;
        }

        // Get value
        try {
            value = StringUtil.scrub((String) param.get("value"));
        } catch (Exception e) {
            pd = new PamsData();
            pd.get_HEADER().addElement("status");
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Error getting value");
            try {
                pd.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace("", getTitle(), "Error getting value", e2.getStackTrace());
            }
            return pd;
        }


        // colName is spliced into the SQL as an identifier and cannot be quoted like a value, so
        // only plain names are accepted; otherwise the colName error status is returned.
        if (!isIdentifier(colName)) {
            pd = new PamsData();
            pd.get_HEADER().addElement("status");
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Error getting colName");
            try {
                pd.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace("", getTitle(), "Error getting colName", e2.getStackTrace());
            }
            return pd;
        }

        // The value and recnum are written as quoted literals with single quotes doubled, e.g.
        // value O'Neil becomes 'O''Neil'.
        String sql = "UPDATE programs set " + colName + " = '" + escapeSql(value) + "' " + "WHERE recnum = '" + escapeSql(recnum) + "'";

        try {
            // If the update throws, the exception is ignored and pd is still null, so the caller
            // receives null.
            dlink.executeUpdate(sql);
            pd = new PamsData();
            pd.get_HEADER().addElement("status");
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Updated Rows");
            try {
                pd.addRow(rowV);
            } catch (Exception e2) {
                miscLogFile.logStackTrace("", getTitle(), "Error getting value", e2.getStackTrace());
            }
        } catch (Exception e) {
        }
        return pd;
    }

    /**
     * Null or blank input becomes the unquoted SQL keyword null; anything else is trimmed, escaped
     * and quoted, e.g. " O'Neil " gives 'O''Neil'.
     */
    private static String prepSql(String data) {
        data = (data == null) ? "" : data;
        data = data.trim();
        if (data.equals("")) {
            data = "null";
        } else {
            data = "'" + escapeSql(data) + "'";
        }

        return data;
    }

    // true if the name consists of letters, digits and underscores and does not start with a digit
    private static boolean isIdentifier(String name) {
        // For example prprograms3 and _x1 pass, while 3col, pr-x and an empty string fail.
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    // doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(String data) {
        // Null is returned unchanged, so callers concatenating the result get the text "null"
        // inside quotes.
        return (data == null) ? null : data.replace("'", "''");
    }

    private static String getTitle() {
        // Fixed tag passed to miscLogFile calls so log entries show this loader as their source.
        String title = " <stProgramUpdateLoader> ";
        return title;
    }
}
