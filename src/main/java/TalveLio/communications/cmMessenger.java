/*
 * Queues one notification message per student in the messenger table and later exports unsent rows
 * to tab-separated text files, one file per arena code. setMessage looks up the student in
 * STU0001, cleans the text with getPreparedMessage and passes the row to commitData, which skips
 * the insert when an identical message was already recorded today. createExportFile first deletes
 * exact duplicates among unsent rows, then writes every remaining unsent row of each requested
 * arena to a file and marks it sent through flagData; resetByCriteria clears that mark so rows are
 * exported again. All SQL goes through the one PCLDataLink built in the constructor, which also
 * adds the smcreatedatetime column when it is missing, so the column exists before commitData's
 * insert names it. removeAbbreviation is a separate static text helper that spells out abbreviated
 * course titles.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds no state beyond the data link, so one instance can serve any number of setMessage,
 * commitData and createExportFile calls on the same connection.
 */
public class cmMessenger {

    /**
     * Wraps the connection passed to the constructor; every prepare, query and update in this
     * class goes through it, always with false as the second argument.
     */
    private PCLDataLink dLink;

    /**
     * Constructing an instance runs a schema probe and can issue an ALTER TABLE on the messenger
     * table, so the connection must allow schema changes the first time it runs against a table
     * without the column.
     */
    public cmMessenger(Connection con) {
     dLink = new PCLDataLink(con);
        //Check to see if the smcreatedatetime field exists in the messenger table.
        //If the query fails because of the missing field then we add it.
        String element = "smcreatedatetime";
        String table = "messenger";
        String type = "timestamp";
        try{
            // The probe filters on recnum = 0 and uses limit 1, so it returns at most one row;
            // only whether the query fails matters, not what it returns.
            String testSQL = "select " + element + " from " + table + " where recnum = 0 limit 1";
            // Reaching the next line means the column exists, so the result set is closed and
            // nothing else happens.
            ResultSet testRs = dLink.executeQuery(testSQL, false);
            testRs.close();
            testRs = null;
        }catch(Exception exe){
            // A failure whose message contains the column name is taken to mean the column is
            // missing, and it is added with type timestamp. Any other failure, such as a missing
            // table, is only printed, and construction still completes.
            if (exe.getMessage().indexOf(element) >= 0){
                try{
                    dLink.execute("alter table " + table + " add " + element + " " + type, false);
                }catch(SQLException sqle){
                    sqle.printStackTrace();
                }
            }else{
                System.out.println(exe.getMessage());
            }
        }
    }

    /****************************************************************************************
     * METHOD NAME: setMessage(String, String, String, String, String, String, String, Boolean, String)
     * ACCESS MODIFIER: public
     * INCOMING: District, School, Year, SIDNo, Arena, Code, Message, DEBUGGING, Username
     * OUTGOING: -none
     * PURPOSE: This object takes in the specific student's information and the
     *          message information and inserts a record into the Messenger table.
     *          The student's name and phone are looked up and the prepared message
     *          is then inserted into the Messenger table.
     *****************************************************************************************/
     public void setMessage(String district, String school, String year, String sidno, String arena, String code, String message, Boolean DEBUGGING, String username) {
        // Delegates with empty table and tablerecnum, which commitData stores as smtable and
        // smtablerecnum.
        setMessage(district, school, year, sidno, arena, code, message, DEBUGGING, username, "", "");
    }

    /**
     * Looks up one student, builds the display name and phone, and passes them with the cleaned
     * message to commitData. Nothing is inserted when no student row matches, and SQL errors are
     * printed rather than thrown.
     */
    public void setMessage(String district, String school, String year, String sidno, String arena, String code, String message, Boolean DEBUGGING, String username, String table, String tablerecnum) {
        PreparedStatement pstmt = null;
        ResultSet stuRs = null;

        String EMPTY = "";
        String FIRST_NAME = EMPTY;
        String MID_NAME = EMPTY;
        String LAST_NAME = EMPTY;
        String SUFFIX = EMPTY;
        String LEGAL_NAME = EMPTY;
        String S_PHONE1 = EMPTY;
        String S_PHONE = EMPTY;
        String LANGUAGE = EMPTY;
        String SCHOOL = EMPTY;
        //We do not want to insert Discipline messages if it is summertime
        if (!isSchoolOut(school, year) || !arena.equals("DI")) {
            // The text is cleaned before the lookup, so the same tab-free, newline-free text
            // reaches both the duplicate check and the insert in commitData.
            message = getPreparedMessage(message);
            try {

                // Rows with a non-blank stlcode are excluded, so a student whose record carries
                // any stlcode value gets no message.
                pstmt = dLink.prepareStatement("SELECT STSCHOOL, STFNAME, STMIDNAME, STLNAME, STSUFFIX, STHPHONE, STHPHONE1 FROM STU0001 WHERE STDISTRICT = ? AND STYEAR = ? AND STSIDNO = ? AND (stlcode is null or RTRIM(stlcode) = '') ", false);
                pstmt.setString(1, district);
                pstmt.setString(2, year);
                pstmt.setString(3, sidno);

                if (DEBUGGING) System.out.println(pstmt.toString());

                stuRs = pstmt.executeQuery();
                // first() needs a scrollable result set. Only the first matching row is used, even
                // if several students match the district, year and ID.
                if (stuRs.first()) {
                    // Language is always EN for messages created here; createExportFile later
                    // exports only rows whose SMLANGUAGE is not null.
                    LANGUAGE = "EN";
                    // Falls back to the school passed in when the student row has no school value.
                    SCHOOL = (stuRs.getString("STSCHOOL") != null) ? stuRs.getString("STSCHOOL").trim() : school;
                    FIRST_NAME = (stuRs.getString("STFNAME") != null) ? stuRs.getString("STFNAME").trim() : EMPTY;
                    // The middle name becomes its first character plus a period, taken from the
                    // untrimmed value, so Ann becomes A.
                    MID_NAME = (stuRs.getString("STMIDNAME") != null && stuRs.getString("STMIDNAME").length() > 0) ? stuRs.getString("STMIDNAME").substring(0, 1) + "." : EMPTY;
                    LAST_NAME = (stuRs.getString("STLNAME") != null) ? stuRs.getString("STLNAME").trim() : EMPTY;
                    SUFFIX = (stuRs.getString("STSUFFIX") != null) ? " " + stuRs.getString("STSUFFIX").trim() : EMPTY;
                    // Worked example: last Doe, suffix Jr, first Jane and middle Ann give Doe Jr,
                    // Jane A. With no suffix and no middle name the result is Doe, Jane followed
                    // by a trailing space.
                    LEGAL_NAME = LAST_NAME + SUFFIX + ", " + FIRST_NAME + " " + MID_NAME;
                    S_PHONE = (stuRs.getString("STHPHONE") != null) ? stuRs.getString("STHPHONE").trim(): EMPTY;
                    S_PHONE1 = (stuRs.getString("STHPHONE1") != null) ? stuRs.getString("STHPHONE1").trim() : EMPTY;
                    // The two phone fields are joined without a separator, so 555 and 1234567 give
                    // 5551234567; commitData then keeps at most the first 10 characters.
                    S_PHONE = S_PHONE + S_PHONE1;
                    // Email is passed as an empty string, and that empty value is also part of the
                    // duplicate match in commitData.
                    commitData(district, SCHOOL, year, sidno, LEGAL_NAME, arena, code, S_PHONE, "", LANGUAGE, message, DEBUGGING, username, table, tablerecnum);
                }
                // Reached whether or not a student row matched; commitData has already finished by
                // this point.
                stuRs.close();
                stuRs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                // SQL errors are printed, not rethrown, so a caller cannot tell a failed lookup
                // from a student with no matching row.
                System.out.println("cmSchoolMessenger: " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Closes whatever the try block left open when an exception skipped the normal
                // close; the normal path sets both to null, so nothing is closed twice.
                if (stuRs != null)  {
                    try {
                        stuRs.close();
                        stuRs = null;
                    }catch(SQLException e) {
                        //Left empty on purpose
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    }catch(SQLException e) {
                        //Left empty on purpose
                    }
                }
            }
        } else {
            System.out.println("Skipping - we do not want to insert Discipline messages if it is summertime");
        }
    }

    /**
     * Returns the operating-system account that runs the JVM; resetByCriteria records it as
     * SMUSERNAME.
     */
    private String getUserName(){
         return System.getProperty("user.name");
    }

    /**
     * Returns InetAddress.toString(), which has the form hostname/address, or an empty string when
     * the local host cannot be resolved. It is stored as SMLOCALHOST on resets and inserts.
     */
    private String getLocalHostIP() {
         String EMPTY = "";
         String localHost = EMPTY;
         try {
             localHost = InetAddress.getLocalHost().toString();
         } catch (Exception e) {
             //Left empty on purpose
         }
         return localHost;
    }

    /**
     * Method getUniqueID
     * This method returns a unique ID based on the system date.
     *
     * @return String
     */
    private String getUniqueID() {
        // The timestamp is taken three seconds ahead of now, so a clock reading of 14:30:58 yields
        // a value ending in 143101. Values differ only from one second to the next; export file
        // names also differ by their arena prefix.
        GregorianCalendar realDate = new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        String currdate = null;

        realDate.add(GregorianCalendar.SECOND, 3);

        // The 14-digit pattern sorts in time order as plain text, so the export files for one
        // arena sort in creation order.
        dateform.applyPattern("yyyyMMddHHmmss");
        currdate = dateform.format(realDate.getTime());

        return currdate;
    }

    /****************************************************************************************
     * METHOD NAME: deleteByCriteria()
     * ACCESS MODIFIER: private
     * INCOMING: criteria
     * OUTGOING: -none
     * PURPOSE: This method takes in a where criteria and deletes selected records from the
     *          Messenger table.
     ****************************************************************************************/
    private void deleteByCriteria(String criteria, Boolean DEBUGGING) {
        // An empty criteria returns at once. Otherwise the string is appended verbatim after
        // WHERE, so callers pass a complete SQL condition such as RECNUM = 42.
        if (criteria.length()==0) return;
        PreparedStatement pstmt = null;
        try {
            pstmt = dLink.prepareStatement("DELETE FROM MESSENGER WHERE " + criteria, false);
            if(DEBUGGING) System.out.println("deleteByCriteria():" + pstmt.toString());
            pstmt.executeUpdate();
            pstmt.close();
            pstmt = null;
        } catch(SQLException e){
        System.out.println("cmSchoolMessenger: " + e.getMessage());
           e.printStackTrace();
        }
    }

    /****************************************************************************************
     * METHOD NAME: resetByCriteria()
     * ACCESS MODIFIER: public
     * INCOMING: criteria
     * OUTGOING: -none
     * PURPOSE: This method takes in a where criteria and updates selected records from the
     *          Messenger table.
     ****************************************************************************************/
    public void resetByCriteria(String criteria, Boolean DEBUGGING){
      // Uses the same empty-criteria guard as deleteByCriteria, and the criteria text is appended
      // after WHERE exactly as given.
      if (criteria.length()==0) return;
      PreparedStatement pstmt = null;
      try {
        // Clearing SMSTATUS and SMSENTDATE makes the rows match the unsent filter in
        // createExportFile again, so its next run exports them. The user and host columns record
        // which account and machine reset them.
        pstmt = dLink.prepareStatement("UPDATE MESSENGER SET SMSTATUS = '', SMSENTDATE = null, SMUSERNAME = ?, SMLOCALHOST = ? WHERE " + criteria, false);
        pstmt.setString(1, getUserName());
        pstmt.setString(2, getLocalHostIP());

        if(DEBUGGING) System.out.println("resetByCriteria():" + pstmt.toString());

        pstmt.executeUpdate();
        pstmt.close();
        pstmt = null;
       } catch(SQLException e){
       System.out.println("cmSchoolMessenger: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /****************************************************************************************
     * METHOD NAME: createExportFile(String[], String, String, boolean, Boolean)
     * ACCESS MODIFIER: public
     * INCOMING: fileType, filePath, schoolNumber, skipTardies, DEBUGGING
     * OUTGOING: -none
     * PURPOSE: This method removes duplicate unsent messages, then loops through the given
     *          arenas and selects the data based on the arena, school (if passed in), and
     *          status (if not yet sent).  The data is then written out to files for
     *          SchoolMessenger.
     ****************************************************************************************/
    public void createExportFile(String[] fileType, String filePath, String schoolNumber, boolean skipTardies, Boolean DEBUGGING) {
        // fw and bw are shared by all loop passes in phase two; each arena file is opened into
        // them and closed before the next arena starts.
        FileWriter fw = null;
        BufferedWriter bw= null;
        final String TAB = "\t";

        try {
            PreparedStatement pstmt = null;
            //Loop through and eliminate duplicates
            if (schoolNumber.equals("700") | schoolNumber.equals("")) {
                // Phase one groups unsent rows by every content column and keeps only groups with
                // more than one row, which are exact duplicates still waiting to be exported.
                pstmt = dLink.prepareStatement("SELECT COUNT(*), MIN(RECNUM), SMDISTRICT, SMSCHOOL, SMYEAR, "
                        + "SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE FROM MESSENGER "
                        + "WHERE (SMSTATUS IS NULL OR SMSTATUS = '') "
                        + "GROUP BY SMDISTRICT, SMSCHOOL, SMYEAR, SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE "
                        + "HAVING COUNT(*) > 1", false);
            } else {
                pstmt = dLink.prepareStatement("SELECT COUNT(*), MIN(RECNUM), SMDISTRICT, SMSCHOOL, SMYEAR, "
                        + "SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE FROM MESSENGER "
                        + "WHERE SMSCHOOL = ? AND (SMSTATUS IS NULL OR SMSTATUS = '') "
                        + "GROUP BY SMDISTRICT, SMSCHOOL, SMYEAR, SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE "
                        + "HAVING COUNT(*) > 1", false);
                        pstmt.setString(1, schoolNumber);
            }
            ResultSet rs = pstmt.executeQuery();
            //Loop through duplicate records
            while (rs.next()) {
               // Each group has its own try, so a failure on one group is printed and the loop
               // moves on to the next.
               try {
                  pstmt = dLink.prepareStatement("SELECT * FROM MESSENGER WHERE "
                          + "SMDISTRICT = ? AND SMSCHOOL = ? AND SMYEAR = ? AND SMSIDNO = ? "
                          + "AND SMARENA = ? AND SMCODE = ? AND SMPHONE = ? AND SMEMAIL = ? AND SMMESSAGE = ? AND SMRECDATE = ?", false);

                  // The ten parameters take the grouped row's values in the same column order as
                  // the GROUP BY, so the query fetches every row of that group.
                  pstmt.setString(1, rs.getString("SMDISTRICT"));
                  pstmt.setString(2, rs.getString("SMSCHOOL"));
                  pstmt.setString(3, rs.getString("SMYEAR"));
                  pstmt.setString(4, rs.getString("SMSIDNO"));
                  pstmt.setString(5, rs.getString("SMARENA"));
                  pstmt.setString(6, rs.getString("SMCODE"));
                  pstmt.setString(7, rs.getString("SMPHONE"));
                  pstmt.setString(8, rs.getString("SMEMAIL"));
                  pstmt.setString(9, rs.getString("SMMESSAGE"));
                  pstmt.setString(10, rs.getString("SMRECDATE"));

                  if(DEBUGGING) System.out.println("createExportFile():" + pstmt.toString());

                  ResultSet rs2 = pstmt.executeQuery();
                  //Keep last duplicate
                  rs2.last();
                  int lastRow = rs2.getRow();
                  rs2.beforeFirst();
                  while (rs2.next()) {
                     if (rs2.getRow() != lastRow) {
                        //Remove the earlier duplicates
                        this.deleteByCriteria("RECNUM = " + rs2.getString("RECNUM"),DEBUGGING);
                     }
                  }
                  rs2.close();
                  rs2 = null;
               } catch (SQLException exception) {
                  System.out.println("cmSchoolMessenger: " + exception.getMessage());
                  exception.printStackTrace();
               }
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;

        } catch(SQLException ex) {
        // A failure in phase one is printed, and phase two still runs for every arena.
        System.out.println("cmSchoolMessenger: " + ex.getMessage());
        ex.printStackTrace();
        }

        //For arena loop through and produce file
        for (int tableIndex = 0; tableIndex < fileType.length; tableIndex++) {
            try {
                PreparedStatement pstmt;
                if (schoolNumber.equals("700") | schoolNumber.equals("")) {
                    // DISTINCT ON is PostgreSQL syntax and returns one row per combination of the
                    // listed columns, a second guard against duplicates. skipTardies adds SMCODE
                    // != '014', so those rows are neither written nor flagged and stay unsent.
                    // Rows with a null SMLANGUAGE are never exported.
                    pstmt = dLink.prepareStatement(
                        (skipTardies)
                            ? "SELECT DISTINCT ON (SMDISTRICT, SMSCHOOL, SMYEAR, "
                                + "SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE) * FROM MESSENGER "
                                + "WHERE SMARENA = ? AND (SMSTATUS IS NULL OR SMSTATUS = '') AND SMLANGUAGE IS NOT NULL AND SMCODE != '014'"
                            : "SELECT DISTINCT ON (SMDISTRICT, SMSCHOOL, SMYEAR, "
                                + "SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE) * FROM MESSENGER "
                                + "WHERE SMARENA = ? AND (SMSTATUS IS NULL OR SMSTATUS = '') AND SMLANGUAGE IS NOT NULL",
                        false);
                    // Only the arena is bound here, because the all-schools form of the query has
                    // no school parameter.
                    pstmt.setString(1, fileType[tableIndex]);
                } else {
                    pstmt = dLink.prepareStatement(
                        (skipTardies)
                            ? "SELECT DISTINCT ON (SMDISTRICT, SMSCHOOL, SMYEAR, "
                                + "SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE) * FROM MESSENGER "
                                + "WHERE SMARENA = ? AND SMSCHOOL = ? AND (SMSTATUS IS NULL OR SMSTATUS = '') AND SMLANGUAGE IS NOT NULL AND SMCODE != '014'"
                            : "SELECT DISTINCT ON (SMDISTRICT, SMSCHOOL, SMYEAR, "
                                + "SMSIDNO, SMARENA, SMCODE, SMPHONE, SMEMAIL, SMMESSAGE, SMRECDATE) * FROM MESSENGER "
                                + "WHERE SMARENA = ? AND SMSCHOOL = ? AND (SMSTATUS IS NULL OR SMSTATUS = '') AND SMLANGUAGE IS NOT NULL",
                        false);
                    // In the single-school form the arena fills the first placeholder and the
                    // school the second, matching their order in the WHERE clause.
                    pstmt.setString(1, fileType[tableIndex]);
                    pstmt.setString(2, schoolNumber);
                }

                if (DEBUGGING) System.out.println("createExportFile():" + pstmt.toString());

                ResultSet rs  = pstmt.executeQuery();

                // first() tests whether any row exists; when one does, beforeFirst() rewinds so
                // the write loop below starts at the first row.
                if (!rs.first()) {
                    //There are no records to process for this arena
                    rs.close();
                    rs = null;
                    pstmt.close();
                    pstmt = null;
                } else {
                    rs.beforeFirst();
                    try {
                            System.out.println("File: " + filePath);

                            try {
                                // Writes the target directory to schoolFilePath.doc in the working
                                // directory, replacing its content for every arena that has rows.
                                // A failure here is printed, and the export carries on.
                                DataOutputStream out = new DataOutputStream(new FileOutputStream("schoolFilePath.doc"));
                                out.writeBytes(filePath + "\n");
                                out.close();
                            } catch (Exception ie) {
                                System.out.println("File did not save");
                            }

                            // Example: filePath /exports and arena DI give /exports/DI, followed
                            // by the 14-digit value from getUniqueID, followed by .txt.
                            String filename = filePath + "/" + fileType[tableIndex] + getUniqueID() + ".txt";
                            if (DEBUGGING) System.out.println(filename);

                            // FileWriter creates the file, or overwrites an existing file of the
                            // same name.
                            fw = new FileWriter(filename);
                            bw = new BufferedWriter(fw);
                            // Each line holds 12 tab-separated columns, recnum first and message
                            // last. getPreparedMessage has already replaced tabs and line breaks
                            // in the message, so a message cannot split a line. A null column is
                            // written as the text null.
                            while(rs.next()){
                                bw.write(rs.getString("recnum") + TAB +
                                     rs.getString("smdistrict") + TAB +
                                     rs.getString("smschool") + TAB +
                                     rs.getString("smyear") + TAB +
                                     rs.getString("smsidno") + TAB +
                                     rs.getString("smname") + TAB +
                                     rs.getString("smarena") + TAB +
                                     rs.getString("smcode") + TAB +
                                     rs.getString("smphone") + TAB +
                                     rs.getString("smemail") + TAB +
                                     rs.getString("smlanguage") + TAB +
                                     rs.getString("smmessage"));

                                bw.newLine();
                                // Each row is flagged Y right after its line is buffered. By the
                                // end of the loop every exported row no longer matches the unsent
                                // filter, so a second run does not export it again.
                                this.flagData(rs.getString("recnum"),DEBUGGING);
                            }
                            // The explicit flush pushes every buffered line into fw before fw is
                            // closed, because fw is closed ahead of bw.
                            bw.flush();
                            try {
                                fw.close();
                                fw = null;
                                bw.close();
                                bw = null;
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                    } catch (IOException e) {
                        // An I/O failure is printed, and the result set and statement are still
                        // closed below.
                        System.out.println("Cannot create file: " + e.getMessage());
                        e.printStackTrace();
                    }
                    rs.close();
                    rs = null;
                    pstmt.close();
                    pstmt = null;
                }
            } catch (SQLException ex) {
              // A failure for one arena is printed, and the loop continues with the next arena.
              System.out.println("cmSchoolMessenger: " + ex.getMessage());
            ex.printStackTrace();
            }
        }
    }

    /****************************************************************************************
     * METHOD NAME: flagData()
     * ACCESS MODIFIER: private
     * INCOMING: recnum
     * OUTGOING: -none
     * PURPOSE: This method updates the specific record based on the record number.  It sets
     *          the entry status as 'Y' so we know it has already been sent.
     ****************************************************************************************/
    private void flagData(String recnum, Boolean DEBUGGING){
        // Marks one row as sent by setting SMSTATUS to Y and SMSENTDATE to today. recnum is placed
        // directly into the SQL text, so it must be a plain record number, as createExportFile
        // passes from the recnum column.
        PreparedStatement pstmt = null;
        try {
            pstmt = dLink.prepareStatement("UPDATE MESSENGER SET SMSENTDATE = " +
                "(SELECT CURRENT_DATE), SMSTATUS = 'Y' WHERE RECNUM = " + recnum, false);

            if(DEBUGGING) System.out.println("flagData():" + pstmt.toString());

            pstmt.executeUpdate();
            pstmt.close();
            pstmt = null;
        } catch(SQLException e){
              System.out.println("cmSchoolMessenger: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /****************************************************************************************
     * METHOD NAME: flagDuplicateData()
     * ACCESS MODIFIER: private
     * INCOMING: recnum
     * OUTGOING: -none
     * PURPOSE: This method updates the specific record based on the record number.  It sets
     *          the entry status as 'D' so we know it is a duplicate.
     ****************************************************************************************/
    private void flagDuplicateData(String recnum, Boolean DEBUGGING) {
        // Marks one row as a duplicate with SMSTATUS D and today's SMSENTDATE; a non-blank status
        // keeps the row out of every unsent query in createExportFile.
        PreparedStatement pstmt = null;
        try {
            pstmt = dLink.prepareStatement("UPDATE MESSENGER SET SMSENTDATE = " +
                "(SELECT CURRENT_DATE), SMSTATUS = 'D' WHERE RECNUM = " + recnum, false);

            if(DEBUGGING) System.out.println("flagDuplicateData():" + pstmt.toString());

            pstmt.executeUpdate();
            pstmt.close();
            pstmt = null;
        } catch(SQLException e){
              System.out.println("cmSchoolMessenger: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /****************************************************************************************
     * METHOD NAME: getPreparedMessage(String)
     * ACCESS MODIFIER: private
     * INCOMING: message
     * OUTGOING: the cleaned message
     * PURPOSE: This method takes-in the prepared message (which already has the student
     *          info merged into it).  It strips out characters that are not compatible with
     *          SchoolMessenger.
     ****************************************************************************************/
    private String getPreparedMessage(String message){
        // Null input becomes an empty string. Example: a message Late\tto class\n is trimmed to
        // Late\tto class, and the tab then becomes a space, giving Late to class. Tabs and line
        // breaks are removed because the export writes one tab-separated line per row; single
        // quotes become backticks.
        String EMPTY = "";
        String MESSAGE = "";
        MESSAGE = (message != null) ? message.trim() : EMPTY;
        MESSAGE = MESSAGE.replace('\n', ' ');
        MESSAGE = MESSAGE.replace('\r', ' ');
        MESSAGE = MESSAGE.replace('\t', ' ');
        MESSAGE = MESSAGE.replace('\'', '`');
        return MESSAGE;
    }


    /****************************************************************************************
     * METHOD NAME: commitData(String, String, String, String, String, String, String, String, String, String, String, Boolean, String)
     * ACCESS MODIFIER: public
     * INCOMING: district, school, year, sidno, name, arena, code, phone, email, language, message, DEBUGGING, username
     * OUTGOING: -none
     * PURPOSE: This method takes-in the information gathered for a specific student and that
     *          student's prepared message and inserts the record into the Messenger table.
     ****************************************************************************************/
    public void commitData(String district, String school, String year, String sidno, String name, String arena, String code, String phone, String email, String language, String message, Boolean DEBUGGING, String username) {
        // Delegates with empty table and tablerecnum.
        commitData(district, school, year, sidno, name, arena, code, phone, email, language, message, DEBUGGING, username,"","");
    }

    /**
     * Skips the insert whenever a row for the same student, arena, code, district, school, year,
     * phone, email and message was already recorded today; otherwise it inserts one new row.
     */
    public void commitData(String district, String school, String year, String sidno, String name, String arena, String code, String phone, String email, String language, String message, Boolean DEBUGGING, String username, String table, String tablerecnum) {
        try {
            // The match is limited to smrecdate = current_date, so the same message sent on a
            // later day is inserted again.
            String checkForDuplicatesSQL = "select * from messenger where smsidno = ? "
                      + "and smarena = ? "
                      + "and smcode = ? "
                      + "and smrecdate = current_date "
                      + "and smdistrict = ? and smschool = ? "
                      + "and smyear = ? "
                      + "and smphone = ? and smemail = ? and smmessage = ? ";
            PreparedStatement dupStmt = dLink.prepareStatement(checkForDuplicatesSQL, false);
            dupStmt.setString(1, sidno);
            // Arena is uppercased here as in the insert below, so the case a caller uses for the
            // arena does not affect the match.
            dupStmt.setString(2, arena.toUpperCase());
            dupStmt.setString(3, code);
            dupStmt.setString(4, district);
            dupStmt.setString(5, school);
            dupStmt.setString(6, year);
            dupStmt.setString(7, phone);
            dupStmt.setString(8, email);
            dupStmt.setString(9, message);
                      
            ResultSet rs = dupStmt.executeQuery();
            // With no matching rows, last() leaves getRow() at 0 and the loop never runs, so found
            // stays false and the insert proceeds. With three matches, rows 1 and 2 are flagged D,
            // row 3 sets found, and the method returns without inserting.
            rs.last();
            int lastRow = rs.getRow();
            rs.beforeFirst();
            System.out.println("Checking for duplicate messages...");
            boolean found = false;
            while (rs.next()) {
               if (rs.getRow() == lastRow) {
                  found = true;
               }else{
                   //Flag existing records
                   this.flagDuplicateData(rs.getString("recnum"),DEBUGGING);
               } 
            }
            if (found){
                System.out.println("Duplicate Data Exists...returning");
                return;
            }else{
                System.out.println("No duplicates found");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // smrecdate, smcreatedatetime and smschedtime come from the database clock; smvoice
            // and smsms start as false and smvoiceid as empty. SMSTATUS is not in the column list.
            String insertSQL = "insert into messenger (smdistrict, smschool, smyear, smsidno, smname, smarena, "
                      + "smcode, smphone, smemail, smlanguage, smmessage, smrecdate, smusername, "
                      + "smlocalhost, smcreatedatetime, smvoice, smvoiceid, smschedtime, smuuid, "
                      + "smsms, smtable, smtablerecnum) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, current_date, "
                      + "?, ?, current_timestamp, false, '', current_timestamp, ?, false, ?, ?)";
            PreparedStatement insStmt = dLink.prepareStatement(insertSQL, false);
            // Fixed-width fields are cut with StringUtil.truncate to 6, 6, 4, 9, 2, 3, 10 and 2
            // characters in column order. Name, email, message, username and the two table
            // references are stored at full length.
            insStmt.setString(1, StringUtil.truncate(district, 6));
            insStmt.setString(2, StringUtil.truncate(school, 6));
            insStmt.setString(3, StringUtil.truncate(year, 4));
            insStmt.setString(4, StringUtil.truncate(sidno, 9));
            insStmt.setString(5, name);
            insStmt.setString(6, StringUtil.truncate(arena.toUpperCase(),2));
            insStmt.setString(7, StringUtil.truncate(code,3));
            insStmt.setString(8, StringUtil.truncate(phone,10));
            insStmt.setString(9, email);
            insStmt.setString(10, StringUtil.truncate(language,2));
            insStmt.setString(11, message);
            insStmt.setString(12, username);
            insStmt.setString(13, this.getLocalHostIP());
            // Each row gets a fresh random UUID string, passed through StringUtil.scrub before it
            // is stored as smuuid.
            insStmt.setString(14, StringUtil.scrub(UUID.randomUUID().toString()));
            insStmt.setString(15, table);
            insStmt.setString(16, tablerecnum);
            // The full insert statement is printed on every call, regardless of DEBUGGING.
            System.out.println("insertSQL: " + insStmt.toString());
            insStmt.executeUpdate();
            insStmt.close();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns true when no calendar row with cltype 10 for this school and year spans today's
     * date. A query error is printed and yields false, which setMessage treats the same as school
     * being in session.
     */
    private boolean isSchoolOut(String school, String year) {
        try {
            PreparedStatement pstmt = dLink.prepareStatement(" SELECT clschool " +
                    " FROM calendar " +
                    " WHERE clyear = ? " +
                    " AND clstart <= (SELECT CURRENT_DATE) " +
                    " AND clend >= (SELECT CURRENT_DATE) " +
                    " AND cltype = '10' " +
                    " AND clschool = ? " +
                    " LIMIT 1 ", false);
            // Year binds to clyear and school to clschool, and both are matched exactly as passed.
            pstmt.setString(1, year);
            pstmt.setString(2, school);

            ResultSet rs = pstmt.executeQuery();
            if (!rs.first()) {
                //No matching calendar record covers today, so school is out
                return true;
            }
        } catch (SQLException sqle) {
            System.out.println(sqle.getMessage());
        }
        return false;
    }


    /**
     * Returns the trimmed message for an arena and code, accepting rows tied to the given district
     * and school or left blank or null for either. Only the first row returned is used, and with
     * no ORDER BY the database decides which of several matches that is. An empty string comes
     * back when nothing matches or the query fails.
     */
    public String getCoreMesssage(String district, String school, String arena, String code) {
        String EMPTY = "";
        String coreMessage = EMPTY;
        try {
            PreparedStatement pstmt =
                dLink.prepareStatement(
                    "SELECT CMMESSAGE FROM COREMESSAGE "
                        + "WHERE (CMDISTRICT = ? OR CMDISTRICT = '' OR CMDISTRICT IS NULL) "
                        + "AND (CMSCHOOL = ? OR CMSCHOOL = '' OR CMSCHOOL IS NULL) "
                        + "AND CMARENA = ? AND CMCODE = ?", false);
            pstmt.setString(1, district);
            pstmt.setString(2, school);
            // Arena is uppercased before matching; district, school and code are used as given.
            pstmt.setString(3, arena.toUpperCase());
            pstmt.setString(4, code);
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                coreMessage = (rs.getString("CMMESSAGE") != null) ? rs.getString("CMMESSAGE").trim() : EMPTY;
            }
        } catch (SQLException sqle) {
            System.out.println(sqle.getMessage());
        }
        return coreMessage;
    }


    public void updateDisciplineCoreMessages(){
        // Each row holds arena, code, short title and a sentence describing the incident. The
        // arena is DI throughout, with codes 001 to 043 followed by B01 to B39.
        final Object[][] MESSAGE_ARRAY = {
            {"DI", "001", "Willful disobedience",
                "student would not do what the teacher or principal asked after repeated requests."},
            {"DI", "002", "Treats an authority with disrespect",
                "student acted or spoke in a manner that was disrespectful toward the teacher or administrator."},
            {"DI", "003", "Makes an unfounded charge against authority",
                "student made a statement that was untrue and intended to cause harm."},
            {"DI", "004", "Uses profane and/or obscene language",
                "student was using language that was inappropriate for school."},
            {"DI", "005", "Is guilty of immoral or vicious practices",
                "student was doing things that could be dangerous to others and could be illegal."},
            {"DI", "006", "Conduct or habits injurious to others",
                "student was being careless which resulted in another person being injured. This act was determined to be intentional."},
            {"DI", "007", "Uses/possesses controlled dangerous substances",
                "student was found with illegal drugs at school or at a school sponsored event."},
            {"DI", "008", "Uses/possesses tobacco and/or lighter",
                "student was found with tobacco or lighter at school or school sponsored event."},
            {"DI", "009", "Uses/possesses alcoholic beverages",
                "student was found to have or have used alcohol while at school or at a school sponsored event."},
            {"DI", "010", "Disturbs the school/violates rules",
                "student acted in such a manner which caused the learning environment to be interrupted and other students unable to continue with the lesson."},
            {"DI", "011", "Cuts defaces injures school/vandalism",
                "student caused school property to be damaged and had to be repaired or replaced at the students expense."},
            {"DI", "012", "Writes or draws obscene/profane language/pictures",
                "student was using written language or drawings that is inappropriate for school."},
            {"DI", "013", "Possesses weapons prohibited under federal law",
                "student was found possessing firearms or other projectile or incidiary devices at school or at school sponsored events."},
            {"DI", "014", "Possesses weapons not federally prohibited",
                "student was found possessing knives or other devices which were used as weapons but not intended for such use."},
            {"DI", "015", "Throws missiles liable to injure others",
                "student was throwing objects that could cause serious harm."},
            {"DI", "016", "Instigates or participates in fights",
                "student was guilty of participating in or causing a fight to occur."},
            {"DI", "017", "Violates traffic and safety regulations",
                "student was guilty of violating traffic laws on school grounds."},
            {"DI", "018", "Leaves school or classroom w/o permission",
                "student left the school or classroom with out the permission of the teacher or administrator."},
            {"DI", "019", "Is tardy and/or absent",
                "student came to school late or did not come at all."},
            {"DI", "020", "Is guilty of stealing",
                "student was guilty of taking things that did not belong to him/her."},
            {"DI", "021", "Commits any other serious offense",
                "student was guilty of an offense that was determined to be harmful to others."},
            {"DI", "022", "Leaving Bus Without Permission",
                "student left the bus with out permission from the driver which could have resulted in injury."},
            {"DI", "023", "Boarding Bus at Incorrect Stop",
                "student was not at the appropriate stop when he/she tried to get on the bus."},
            {"DI", "024", "Defacing Bus or Destroying Property",
                "student was guilty of damaging the bus in some manner."},
            {"DI", "025", "Eating/Drinking/Littering",
                "student was eating, drinking or littering during a time when this activity was not sanctioned."},
            {"DI", "026", "Skipping School",
                "student was not present at school and did not have a valid excuse."},
            {"DI", "027", "Threatening Students/Faculty",
                "student was guilty of causing harm by threatening another student or teacher."},
            {"DI", "028", "Gambling",
                "student was found illegally gaming while at school."},
            {"DI", "029", "Possession/Shooting Fireworks",
                "student was found to have fireworks, stinkbombs or other" + "devices not permitted at school."},
            {"DI", "030", "Disturbance in Classroom/Campus",
                "student causes the other students not to learn by doing something that distracts the teacher\ufffds attention and interrupts class."},
            {"DI", "031", "Habitual Violations of School/Class rules",
                "student has been referred frequently to the office for a variety of offenses."},
            {"DI", "032", "Dress Code Violation",
                "student does not dress according to Parish policy."},
            {"DI", "033", "Failure to attend detention or in-school suspension",
                "student did not show for an assigned detention for a previous offense."},
            {"DI", "034", "Inappropriate Objects",
                "student possesses objects that are against Parish policy."},
            {"DI", "035", "Refusing to sit in assigned seat",
                "student would not sit in the assigned seat provided by the teacher."},
            {"DI", "036", "Treats Student with Disrespect",
                "student does or says things that disrespect other students."},
            {"DI", "037", "Public display of affection",
                "student is guilty of kissing or inappropriate touching of another student while at school or at a school sponsored event."},
            {"DI", "038", "Sexual Harassment",
                "student is guilty of inappropriate touching or comments directed toward another student or teacher."},
            {"DI", "039", "Not having proper materials, supplies, and/or equipment for participation",
                "student comes to class unprepared."},
            {"DI", "040", "Not participating in class",
                "student will not do class work or participate in class discussions."},
            {"DI", "041", "Dishonesty - forging signature, grades or cheating",
                "student was guilty of cheating in class or falsely signing someones name."},
            {"DI", "042", "Horse playing",
                "student was playing around instead of doing the assigned work."},
            {"DI", "043", "Off Limits Area",
                "student was in an area that was determined to be student free by the administration."},
            {"DI", "B01", "Willful disobedience", "student would not do what the bus driver or principal asked after repeated requests."},
            {"DI", "B02", "Treats an authority with disrespect", "student acted or spoke in a manner that was disrespectful toward the bus driver or administrator."},
            {"DI", "B03", "Makes an unfounded charge against authority", "student made a statement that was untrue and intended to cause harm."},
            {"DI", "B04", "Uses profane and/or obscene language", "student was using language that was inappropriate for school."},
            {"DI", "B05", "Is guilty of immoral or vicious practices", "student was doing things that could be dangerous to others and could be illegal."},
            {"DI", "B06", "Conduct or habits injurious to others", "student was being careless which resulted in another person being injured. This act was determined to be intentional."},
            {"DI", "B07", "Uses/possesses controlled dangerous substances", "student was found with illegal drugs at school or at a school sponsored event."},
            {"DI", "B08", "Uses/possesses tobacco and/or lighter", "student was found with tobacco or lighter at school or school sponsored event."},
            {"DI", "B09", "Uses/possesses alcoholic beverages", "student was found to have or have used alcohol while at school or at a school sponsored event."},
            {"DI", "B10", "Disturbs the school/violates rules", "student acted in such a manner which caused the learning environment to be interrupted and other students unable to continue with the lesson."},
            {"DI", "B11", "Cuts defaces injures school/vandalism", "student caused school property to be damaged and had to be repaired or replaced at the students expense."},
            {"DI", "B12", "Writes or draws obscene/profane language/pictures", "student was using written language or drawings that are inappropriate for school."},
            {"DI", "B13", "Possesses weapons prohibited under federal law", "student was found possessing firearms or other projectile or incidiary devices at school or at school sponsored events."},
            {"DI", "B14", "Possesses weapons not federally prohibited", "student was found possessing knives or other devices which were used as weapons but not intended for such use."},
            {"DI", "B15", "Throws missiles liable to injure others", "student was throwing objects that could cause serious harm."},
            {"DI", "B16", "Instigates or participates in fights", "student was guilty of participating in or causing a fight to occur."},
            {"DI", "B17", "Violates traffic and safety regulations", "student was guilty of violating traffic laws on school grounds."},
            {"DI", "B18", "Leaves school or classroom w/o permission", "student left the school or classroom with out the permission of the bus driver or administrator."},
            {"DI", "B19", "Is tardy and/or absent", "student came to school late or did not come at all."},
            {"DI", "B20", "Is guilty of stealing", "student was guilty of taking things that did not belong to him/her."},
            {"DI", "B21", "Commits any other serious offense", "student was guilty of an offense that was determined to be harmful to others."},
            {"DI", "B22", "Leaving Bus Without Permission", "student left the bus with out permission from the driver which could have resulted in injury."},
            {"DI", "B23", "Boarding Bus at Incorrect Stop", "student was not at the appropriate stop when he/she tried to get on the bus."},
            {"DI", "B24", "Defacing Bus or Destroying Property", "student was guilty of damaging the bus in some manner."},
            {"DI", "B25", "Eating/Drinking/Littering", "student was eating, drinking or littering during a time when this activity was not sanctioned."},
            {"DI", "B26", "Skipping School", "student was not present at school and did not have a valid excuse."},
            {"DI", "B27", "Threatening Students/Faculty", "student was guilty of causing harm by threatening another student or bus driver."},
            {"DI", "B28", "Gambling", "student was found illegally gaming while at school."},
            {"DI", "B29", "Possession/Shooting Fireworks", "student was found to have fireworks, stinkbombs or other devices not permitted at school."},
            {"DI", "B30", "Disturbance in Classroom/Campus", "student causes the other students not to learn by doing something that distracts the bus driver\ufffds attention and interrupts class."},
            {"DI", "B31", "Habitual Violations of School/Class rules", "student has been referred frequently to the office for a variety of offenses."},
            {"DI", "B32", "Dress Code Violation", "student does not dress according to Parish policy."},
            {"DI", "B33", "Failure to attend detention or in-school suspension", "student did not show for an assigned detention for a previous offense."},
            {"DI", "B34", "Inappropriate Objects", "student possesses objects that are against Parish policy."},
            {"DI", "B35", "Refusing to sit in assigned seat", "student would not sit in the assigned seat provided by the bus driver."},
            {"DI", "B36", "Treats Student with Disrespect", "student does or says things that disrespect other students."},
            {"DI", "B37", "Public display of affection", "student is guilty of kissing or inappropriate touching of another student while at school or at a school sponsored event."},
            {"DI", "B38", "Sexual Harassment", "student is guilty of inappropriate touching or comments directed toward another student or bus driver."},
            {"DI", "B39", "Horse playing", "student was playing around instead of doing the assigned work."}};
    }
    
    /**
     * Static and database-free: turns an abbreviated title into spelled-out words, one
     * whitespace-separated token at a time.
     */
    public static String removeAbbreviation(String s){
        String toUse = "";
        // Periods, digits, slashes, backslashes, hyphens and parentheses all become spaces, and &
        // becomes and. So ALG.I/II becomes ALG I II before tokenizing. Digits in the input are
        // dropped, while Roman numeral tokens are mapped to digits below.
        s = s.replace("."," ");
        s = s.replace("1"," ");
        s = s.replace("2"," ");
        s = s.replace("3"," ");
        s = s.replace("4"," ");
        s = s.replace("5"," ");
        s = s.replace("6"," ");
        s = s.replace("7"," ");
        s = s.replace("8"," ");
        s = s.replace("9"," ");
        s = s.replace("0"," ");
        s = s.replace("/"," ");
        s = s.replace("\\"," ");
        s = s.replace("&"," and ");
        s = s.replace("-"," ");
        s = s.replace("("," ");
        s = s.replace(")"," ");
        // myStringV collects each token's replacement in input order.
        Vector myStringV = new Vector();
        // StringTokenizer with no delimiter argument splits on whitespace, so runs of spaces left
        // by the replacements produce no empty tokens.
        StringTokenizer st = new StringTokenizer(s);
        while(st.hasMoreTokens()){
            String tok = st.nextToken();
            toUse = "";
            // Comparisons ignore case, and the first matching entry wins. A token mapped to an
            // empty string is still added, and a token with no entry is kept with its original
            // case.
            if (tok.equalsIgnoreCase("i"))  toUse = "1";
            else if (tok.equalsIgnoreCase("ii"))  toUse = "2";
            else if (tok.equalsIgnoreCase("iii"))  toUse = "3";
            else if (tok.equalsIgnoreCase("iv"))  toUse = "4";
            else if (tok.equalsIgnoreCase("v"))  toUse = "5";
            else if (tok.equalsIgnoreCase("vi"))  toUse = "6";
            else if (tok.equalsIgnoreCase("alg"))  toUse = "Algebra";
            else if (tok.equalsIgnoreCase("stud"))  toUse = "Studies";
            else if (tok.equalsIgnoreCase("train"))  toUse = "6";
            else if (tok.equalsIgnoreCase("jrotc"))  toUse = "J R O T C";
            else if (tok.equalsIgnoreCase("pe"))  toUse = "Physical Education";
            else if (tok.equalsIgnoreCase("comput"))  toUse = "Computer";
            else if (tok.equalsIgnoreCase("read"))  toUse = "Reading";
            else if (tok.equalsIgnoreCase("psych"))  toUse = "Psychology";
            else if (tok.equalsIgnoreCase("stat"))  toUse = "Statistics";
            else if (tok.equalsIgnoreCase("prob"))  toUse = "Probability";
            else if (tok.equalsIgnoreCase("alter"))  toUse = "Alternate";
            else if (tok.equalsIgnoreCase("lang"))  toUse = "Language";
            else if (tok.equalsIgnoreCase("rem"))  toUse = "Remedial";
            else if (tok.equalsIgnoreCase("sci"))  toUse = "Science";
            else if (tok.equalsIgnoreCase("scienc"))  toUse = "Science";
            else if (tok.equalsIgnoreCase("rotc"))  toUse = "R O T C";
            else if (tok.equalsIgnoreCase("ela"))  toUse = "English Language Arts";
            else if (tok.equalsIgnoreCase("lae"))  toUse = "Language Arts English";
            else if (tok.equalsIgnoreCase("coun"))  toUse = "Council";
            else if (tok.equalsIgnoreCase("sty"))  toUse = "Study";
            else if (tok.equalsIgnoreCase("alt"))  toUse = "Alternate";
            else if (tok.equalsIgnoreCase("trig"))  toUse = "Trigonometry";
            else if (tok.equalsIgnoreCase("hon"))  toUse = "Honors";
            else if (tok.equalsIgnoreCase("w"))  toUse = "World";
            else if (tok.equalsIgnoreCase("geog"))  toUse = "Geography";
            else if (tok.equalsIgnoreCase("hist"))  toUse = "History";
            else if (tok.equalsIgnoreCase("wrld"))  toUse = "World";
            else if (tok.equalsIgnoreCase("env"))  toUse = "Environmental";
            else if (tok.equalsIgnoreCase("envir"))  toUse = "Environmental";
            else if (tok.equalsIgnoreCase("enviro"))  toUse = "Environmental";
            else if (tok.equalsIgnoreCase("environ"))  toUse = "Environmental";
            else if (tok.equalsIgnoreCase("lit"))  toUse = "Literature";
            else if (tok.equalsIgnoreCase("litt"))  toUse = "Literature";
            else if (tok.equalsIgnoreCase("literat"))  toUse = "Literature";
            else if (tok.equalsIgnoreCase("hlth"))  toUse = "Health";
            else if (tok.equalsIgnoreCase("ent"))  toUse = "Enterprise";
            else if (tok.equalsIgnoreCase("enter"))  toUse = "Enterprise";
            else if (tok.equalsIgnoreCase("ged"))  toUse = "G E D";
            else if (tok.equalsIgnoreCase("gen"))  toUse = "General";
            else if (tok.equalsIgnoreCase("envir"))  toUse = "Environmental";
            else if (tok.equalsIgnoreCase("phy"))  toUse = "Physical";
            else if (tok.equalsIgnoreCase("phys"))  toUse = "Physical";
            else if (tok.equalsIgnoreCase("gen"))  toUse = "General";
            else if (tok.equalsIgnoreCase("geom"))  toUse = "Geometry";
            else if (tok.equalsIgnoreCase("grls"))  toUse = "Girls";
            else if (tok.equalsIgnoreCase("bsktbl"))  toUse = "Basketball";
            else if (tok.equalsIgnoreCase("keyb"))  toUse = "Keyboarding";
            else if (tok.equalsIgnoreCase("app"))  toUse = "Applications";
            else if (tok.equalsIgnoreCase("finan"))  toUse = "Financial";
            else if (tok.equalsIgnoreCase("hum"))  toUse = "Human";
            else if (tok.equalsIgnoreCase("anat"))  toUse = "Anantomy";
            else if (tok.equalsIgnoreCase("adv"))  toUse = "Advanced";
            else if (tok.equalsIgnoreCase("am"))  toUse = "American";
            else if (tok.equalsIgnoreCase("amer"))  toUse = "American";
            else if (tok.equalsIgnoreCase("afr"))  toUse = "African";
            else if (tok.equalsIgnoreCase("tech"))  toUse = "Technology";
            else if (tok.equalsIgnoreCase("med"))  toUse = "Medical";
            else if (tok.equalsIgnoreCase("tch"))  toUse = "Technology";
            else if (tok.equalsIgnoreCase("ntwk"))  toUse = "Network";
            else if (tok.equalsIgnoreCase("adv"))  toUse = "Advanced";
            else if (tok.equalsIgnoreCase("net"))  toUse = "Network";
            else if (tok.equalsIgnoreCase("ss"))  toUse = "Social Studies";
            else if (tok.equalsIgnoreCase("mach"))  toUse = "Machine";
            else if (tok.equalsIgnoreCase("shp"))  toUse = "Shop";
            else if (tok.equalsIgnoreCase("la"))  toUse = "Louisiana";
            else if (tok.equalsIgnoreCase("lib"))  toUse = "Library";
            else if (tok.equalsIgnoreCase("scien"))  toUse = "Science";
            else if (tok.equalsIgnoreCase("act"))  toUse = "A C T";
            else if (tok.equalsIgnoreCase("mus"))  toUse = "Music";
            else if (tok.equalsIgnoreCase("bio"))  toUse = "Biology";
            else if (tok.equalsIgnoreCase("orch"))  toUse = "Orchestra";
            else if (tok.equalsIgnoreCase("bot"))  toUse = "Botany";
            else if (tok.equalsIgnoreCase("bus"))  toUse = "Business";
            else if (tok.equalsIgnoreCase("journ"))  toUse = "Journalism";
            else if (tok.equalsIgnoreCase("chem"))  toUse = "Chemistry";
            else if (tok.equalsIgnoreCase("civ"))  toUse = "Civics";
            else if (tok.equalsIgnoreCase("com"))  toUse = "Computer";
            else if (tok.equalsIgnoreCase("comm"))  toUse = "Communications";
            else if (tok.equalsIgnoreCase("coe"))  toUse = "C O E";
            else if (tok.equalsIgnoreCase("comp"))  toUse = "Computer";
            else if (tok.equalsIgnoreCase("coop"))  toUse = "Co Op";
            else if (tok.equalsIgnoreCase("cul"))  toUse = "Culinary";
            else if (tok.equalsIgnoreCase("creat"))  toUse = "Creative";
            else if (tok.equalsIgnoreCase("soc"))  toUse = "Social";
            else if (tok.equalsIgnoreCase("int"))  toUse = "Intro";
            else if (tok.equalsIgnoreCase("intro"))  toUse = "Introductory";
            else if (tok.equalsIgnoreCase("g"))  toUse = "";
            else if (tok.equalsIgnoreCase("e"))  toUse = "";
            else if (tok.equalsIgnoreCase("ee"))  toUse = "";
            else if (tok.equalsIgnoreCase("gw"))  toUse = "";
            else if (tok.equalsIgnoreCase("gt"))  toUse = "";
            else if (tok.equalsIgnoreCase("t"))  toUse = "";
            else if (tok.equalsIgnoreCase("ap"))  toUse = "";
            else if (tok.equalsIgnoreCase("adp"))  toUse = "";
            else if (tok.equalsIgnoreCase("gth"))  toUse = "";
            else if (tok.equalsIgnoreCase("gtap"))  toUse = "";
            else if (tok.equalsIgnoreCase("gthap"))  toUse = "";
            else if (tok.equalsIgnoreCase("se"))  toUse = "";
            else if (tok.equalsIgnoreCase("dylx"))  toUse = "";
            else if (tok.equalsIgnoreCase("de"))  toUse = "";
            else if (tok.equalsIgnoreCase("mag"))  toUse = "";
            else if (tok.equalsIgnoreCase("rem"))  toUse = "";  
            else if (tok.equalsIgnoreCase("ep"))  toUse = "";
            else if (tok.equalsIgnoreCase("cr"))  toUse = "";
            else if (tok.equalsIgnoreCase("fs"))  toUse = "";
            else if (tok.equalsIgnoreCase("ms"))  toUse = "";
            else if (tok.equalsIgnoreCase("du"))  toUse = "";
            else if (tok.equalsIgnoreCase("de"))  toUse = "";
            else if (tok.equalsIgnoreCase("lvs"))  toUse = "";
            else if (tok.equalsIgnoreCase("lvse"))  toUse = "";
            else if (tok.equalsIgnoreCase("sem"))  toUse = "";
            else if (tok.equalsIgnoreCase("apho"))  toUse = "";
            else if (tok.equalsIgnoreCase("gtwy"))  toUse = "";
            else if (tok.equalsIgnoreCase("eng"))  toUse = "English";
            else if (tok.equalsIgnoreCase("sec"))  toUse = "Section";
            else if (tok.equalsIgnoreCase("calc"))  toUse = "Calculus";  
            else if (tok.equalsIgnoreCase("ape"))  toUse = "";
            else if (tok.equalsIgnoreCase("proba"))  toUse = "Probablity";   
            else if (tok.equalsIgnoreCase("tal"))  toUse = "";
            else if (tok.equalsIgnoreCase("ant"))  toUse = "Anatomy";   
            else if (tok.equalsIgnoreCase("m"))  toUse = "";
            else if (tok.equalsIgnoreCase("f"))  toUse = "";     
            else if (tok.equalsIgnoreCase("ed"))  toUse = "Education";  
            else if (tok.equalsIgnoreCase("b"))  toUse = "";
            else if (tok.equalsIgnoreCase("z"))  toUse = "";  
            else if (tok.equalsIgnoreCase("h"))  toUse = "";     
            else if (tok.equalsIgnoreCase("geo"))  toUse = "Geography";  
            else if (tok.equalsIgnoreCase("sur"))  toUse = "Survey";  
            else toUse = tok;
            myStringV.add(toUse);
        }
        // Every entry, empty ones included, is followed by one space. Worked example: ALG. I/II
        // gives Algebra 1 2 with a trailing space, and Eng 2 (GT) gives English followed by two
        // spaces, because GT maps to an empty entry.
        String returnS = "";
        for(int i = 0; i < myStringV.size(); i++){
            returnS += (String)myStringV.elementAt(i) + " ";
        }
        return returnS;
    }
}
