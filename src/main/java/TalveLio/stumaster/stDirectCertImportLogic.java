/*
 * Reads a direct certification upload held in memory, matches each record to a student of the
 * chosen district and year, and sets matching students' lunch code to LU1 while keeping the
 * codestore history of lunch codes in step. startImport handles comma-separated files that have a
 * header row, and it hands tab-separated DMIndex3 files to startImportDMIndex3. Both first save
 * and forward a copy of the upload through sendFile, parse every line into a PamsData table, and
 * then walk its rows, writing one processresults row per outcome keyed by the caller's uuid.
 * Progress and cancellation go through ProgressLogic under the same uuid, so that uuid links the
 * progress display, the results and the later getData call, which reads the processresults rows
 * back into four tables. fixData and sqlText prepare values for the SQL text the methods build by
 * concatenation.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so every call works on its own connection, parameter
 * map and stream. The only state shared between an import and a later getData call is the set of
 * processresults rows stored under the uuid.
 */
public class stDirectCertImportLogic
{

    // imports a direct certification file and sets the matching students to lunch code LU1
    public static void startImport(Connection con, HashMap param, ByteArrayInputStream bais)
    {
        // The parameter map must hold filetype, username and uuid, because filetype here and
        // username further down are dereferenced directly. Any filetype other than DMIndex3 takes
        // the comma-separated path below. DMIndex3 returns right after its own import, so nothing
        // below runs a second time.
        String filetype = (String) param.get("filetype");
        if (filetype.equals("DMIndex3")) {
            startImportDMIndex3(con, param, bais);
            return;
        }
        PCLDataLink
        dlink                                                           = new PCLDataLink(con);
        PCLConvUtils
        cu                                                              = new PCLConvUtils();
        // Counts the rows whose width matches the header, including rows later rejected; the TOTAL
        // row reports the difference between this and numstusupdatedI as the number not updated.
        int
        numrecsinfileI                                                  = 0;
        int
        numstusupdatedI                                                 = 0;
        miscGetConnectionURL
        mgc                                                             = new miscGetConnectionURL(con);
        // This IP is stamped as the change IP on updated student rows and on closed or inserted
        // codestore rows.
        String
        userip                                                          = mgc.getipAddress();
        String
        username                                                        = (String) param.get("username");
        String
        uuid                                                            = (String) param.get("uuid");
        String
        asofDate                                                        = (String) param.get("asofd");
        String
        setupYear                                                       = (String) param.get("year");
        String
        setupDist                                                       = (String) param.get("district");
        // Boolean.valueOf gives false for null or anything except "true" in any letter case, so an
        // absent flag switches its feature off. updatedc gates every database change, skipdc
        // requires and checks the state ID, and stateidmatch matches on ststateid instead of
        // stssn.
        boolean
        update                                                          = Boolean.valueOf((String) param.get("updatedc")).booleanValue();
        boolean
        skip                                                            = Boolean.valueOf((String) param.get("skipdc")).booleanValue();
        boolean
        stateidmatch                                                    = Boolean.valueOf((String) param.get("stateidmatch")).booleanValue();
        boolean
        yearmis                                                         = false;
        // asofD becomes the begin date of any new codestore row, while today supplies the created
        // and changed dates and the enrolment window test.
        Date
        asofD                                                           = new Date();
        Date
        today                                                           = new Date();
        java.text.SimpleDateFormat
        sdf                                                             = new java.text.SimpleDateFormat("MM/dd/yyyy");
        java.text.SimpleDateFormat
        sdf2                                                            = new java.text.SimpleDateFormat("yyyyMMdd");
        java.text.SimpleDateFormat
        stf                                                             = new java.text.SimpleDateFormat("HH:mm:ss");
        try
        {
            // A null parameter or text that does not fit yyyyMMdd makes parse throw, and the as-of
            // date then falls back to the current time so the import still runs.
            asofD = sdf2.parse(asofDate);
        }
        catch (Exception e)
        {
            miscLogFile.log("", get_Class(), "Error parsing asofdate");
            asofD = new Date();
        }
        miscLogFile.log("", get_Class(), "<<username = " + username + " and uuid = " + uuid + ">>");
        // start the progress status
        ProgressLogic
        logic                                                           = new ProgressLogic();
        HashMap
        logicParam                                                      = new HashMap();
        logicParam.put("username", username);
        logicParam.put("programname", "stDirectCertImport");
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Importing Direct Cert");
        logicParam.put("year", setupYear);
        logicParam.put("district", setupDist);
        // The progress entry is started before the file is read, so that isCancelled, setCount and
        // stop below find it under the same uuid.
        logic.start(dlink, logicParam);
        // don't send the file if it was an auto lunch update
        if (!username.equals("auto"))
        {
            // save a copy of the file
            bais.mark(0);
            // The mark set at the start of the stream lets reset return to the first byte after
            // sendFile has read to the end; ByteArrayInputStream ignores the read limit, so 0 is
            // enough. Without the reset the parser below would see an empty stream. Uploads from
            // the auto user skip the copy, and a failure inside sendFile is only printed.
            sendFile(bais, "/tmp/directcert.txt");
            bais.reset(); // reset the stream
        }
        // get the fields from the data
        try
        {
            // count numbers the complete lines during parsing and is reused as the row counter in
            // the second pass.
            int
            count                                                       = 0;
            PamsData
            dataPD                                                      = new PamsData();
            // The stream is read one byte at a time and each byte becomes one char with the same
            // code, with no charset decoding. The first byte is taken before the loop because the
            // loop reads before it appends, and an empty stream produces no line, no header and no
            // rows.
            int
            bytei                                                       = bais.read();
            StringBuilder
            line                                                        = new StringBuilder();
            line.append((char) bytei); // get the first character
            // A line ends at a line-feed byte (10), which stays in the text, or at the end of the
            // stream while characters are pending. Example: "A,B\nC,D" yields "A,B\n" at the line
            // feed and "C,D" at the end. A file that ends in a line feed gives no extra empty row,
            // because the buffer was cleared after the last line.
            while (bytei != -1)
            {
                bytei = bais.read();
                if (bytei != -1) line.append((char) bytei);
                if (bytei == 10 || (bytei == -1 && line.length() > 0))
                {
                    count++;
                    // Console progress while parsing: one dot per 100 lines, and the line count at
                    // each 1000.
                    if (count % 100 == 0) System.out.print(".");
                    if (count % 1000 == 0) System.out.println(count);
                    PCLPamsTokenizer
                    pt                                                  = new PCLPamsTokenizer(line.toString(), ",");
                    // Only the very first line becomes the header, whatever its content, and its
                    // width later decides which data rows are kept.
                    if (count == 1) // if it is the first row
                    {
                        // The loop bound calls countTokens() on every pass rather than once, so
                        // the number of cells taken depends on how PCLPamsTokenizer reports the
                        // count as tokens are consumed.
                        for (int a = 0; a < (pt.countTokens() + 1); a++)
                        {
                            String
                            data                                        = cu.scrub(pt.nextToken());
                            dataPD.get_HEADER().add(data);
                        }
                    }
                    else
                    {
                        Vector
                        rowV                                            = new Vector(1, 1);
                        for (int a = 0; a < (pt.countTokens() + 1); a++)
                        {
                            String
                            data                                        = cu.cleanData(pt.nextToken());
                            rowV.add(data);
                        }
                        // With a non-negative count the bound starts above zero, so at least one
                        // cell is added and practically every line after the header becomes a row,
                        // even a blank one. Such lines are removed by the width check in the
                        // second pass.
                        if (rowV.size() > 0) dataPD.addRow(rowV);
                    }
                    // Clearing the buffer is what separates one line from the next. The line-feed
                    // test above then starts a fresh row.
                    line.delete(0, line.length());
                }
            }
            // The whole upload is parsed into memory before any student is touched. A line that
            // throws during parsing therefore ends the import in the outer catch before any
            // student record changes.
            bais.close(); // close the stream
            // The header width becomes the exact cell count that every data row must have.
            int
            numcolsI                                                    = dataPD.get_HEADER().size();
            count                                                       = 0;
            // The second pass makes one iteration per parsed row. The counter restarts, so
            // progress reads "Processing results n out of total".
            while (dataPD.next())
            {
                count++;
                if ((count % 100) == 0)
                {
                    // Cancellation is checked only every 100 rows, so up to 99 more rows may be
                    // processed after a cancel request. Breaking out still writes the TOTAL row
                    // below, but stop is then skipped.
                    if (logic.isCancelled(dlink, uuid)) break;
                    logic.setCount(dlink,
                                   "Processing results " + count + " out of " + dataPD.getRowCount(), count,
                                   dataPD.getRowCount(), uuid);
                } // if count%100
                // At multiples of 1000, which are also multiples of 100, setCount runs twice for
                // the same row; the second call also prints the count.
                if ((count % 1000) == 0)
                {
                    System.out.println(count);
                    logic.setCount(dlink,
                                   "Processing results " + count + " out of " + dataPD.getRowCount(), count,
                                   dataPD.getRowCount(), uuid);
                }
                try
                {
                    // Rows whose cell count differs from the header are skipped before
                    // numrecsinfileI is raised, so they appear in no total. If getRow throws, the
                    // exception is swallowed and the row is processed anyway.
                    if (dataPD.getRow(dataPD.getCurrentRow()).size() != numcolsI) continue;
                }
                catch (Exception e)
                {}; // leave that record out
                // Counting happens after the width test and before any check, so every later
                // outcome is part of the file total: a missing-ID error, a state ID mismatch, an
                // unchanged LU1 student or a success.
                numrecsinfileI++;
                String
                laSecureID                                              = "";
                try
                {
                    // Any exception while reading the state ID cell leaves it empty, and the
                    // skipdc check and stateidmatch matching then treat it as missing.
                    laSecureID = StringUtil.scrub(dataPD.getString(23));
                }
                catch (Exception e)
                {}
                String
                lname                                                   = dataPD.getString(3);
                String
                fname                                                   = dataPD.getString(4);
                String
                mname                                                   = dataPD.getString(5);
                String
                sSecureID                                               = StringUtil.scrub(dataPD.getString(22));
                String
                sSSN                                                    = "";
                try
                {
                    // A failed read of the SSN cell is only printed and leaves the SSN empty. An
                    // empty SSN is rejected below unless stateidmatch is on.
                    sSSN = StringUtil.scrub(dataPD.getString(2));
                }
                catch (Exception e)
                {
                    System.out.println("File may be missing the element 'RECIPIENTSSN' ::: ");
                    e.printStackTrace();
                }
                // SSNs that lost leading zeros are left-padded to nine characters, so "12345"
                // becomes "000012345". Empty values and values of nine or more characters stay as
                // they are.
                if (!sSSN.equals(""))
                {
                    while (sSSN.length() < 9)
                    {
                        sSSN = "0" + sSSN;
                    }
                }
                String
                idnum                                                   = sSSN;
                // idnum is what the error rows store in prmatch, so it follows the same
                // SSN-or-state-ID choice as the lookup below.
                if (stateidmatch) idnum = laSecureID;
                // The district for every lookup and update comes from the request parameters, not
                // from the file.
                String
                dist                                                    = setupDist;
                // A record rejected here has already been counted in numrecsinfileI, so it shows
                // up in the "not updated" total.
                if (sSSN.equals("") && (!stateidmatch)) // if missing a SSN and not using stateid to match, be sure to record it here
                {
                    try
                    {
                        // fixData turns an empty ID or name into an SQL null and quotes everything
                        // else. The created date is written as MM/dd/yyyy text.
                        String
                        ssnErrSql                                       = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'Missing SSN', '" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " +
                                                            fixData(idnum) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(laSecureID) + ") ";
                        dlink.executeUpdate(ssnErrSql);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    continue;
                }
                try // if the skip option is used and there is no secure id, mark to the error file and next record
                {
                    // With skipdc on, a record without a state ID is rejected even when matching
                    // by SSN. If writing that error row throws, the catch prints it and skips the
                    // record all the same.
                    if (skip)
                    {
                        if (laSecureID.equals(""))
                        {
                            String
                            ssnErrSql                                   = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'Missing LA Secure ID', '" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " +
                                                                fixData(idnum) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(laSecureID) + ") ";
                            dlink.executeUpdate(ssnErrSql);
                            continue;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
                // Without updatedc the loop only validates: missing-ID errors are written and rows
                // are counted, but no student is looked up or changed, so the TOTAL row shows zero
                // updated.
                if (update)
                {
                    int
                    upokI                                               = 0;
                    boolean
                    updatedbaseerrBool                                  = false;
                    String
                    exterrordescS                                       = "";
                    // matchelemS is a column name spliced into the SQL text, and in this method it
                    // only ever holds stssn or ststateid. matchvalueS is the value compared with
                    // that column.
                    String
                    matchelemS                                          = "stssn";
                    String
                    matchvalueS                                         = sSSN;
                    try
                    {
                        if (stateidmatch)
                        {
                            matchelemS = "ststateid";
                            matchvalueS = laSecureID;
                        }
                        // Only the first matching row is examined below. If several students in
                        // the district and year share the value, the later ones are not checked,
                        // although the UPDATE further down changes them all.
                        String
                        stuSql                                          = "SELECT recnum, stsidno, stlunch, ststateid, stssn from stu0001 where stdistrict = '" + sqlText(dist) + "' " +
                                                            "AND styear = '" + setupYear + "' AND " + matchelemS + " = '" + sqlText(matchvalueS) + "'";
                        ResultSet
                        stuRS                                           = dlink.executeQuery(stuSql, false);
                        boolean
                        upStuLunch                                      = true;
                        // A null result is treated like an empty one, and both take the not-found
                        // branch.
                        if (stuRS != null && stuRS.first())
                        {
                            // When matching by SSN with skipdc on, the file's state ID must equal
                            // the student's scrubbed ststateid. On a mismatch, the error row
                            // carries the student's own state ID and the record is skipped before
                            // any change. Example: "A1" in the file against "A2" on the record
                            // gives the error and no update.
                            if (!stateidmatch && skip)
                            {
                                // check if this student`s state id is the same as the one in masterfile
                                String
                                stateidS                                = StringUtil.scrub(stuRS.getString("ststateid"));
                                if (!stateidS.equals(laSecureID))
                                {
                                    try
                                    {
                                        String
                                        unmatchedID                     = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'LA secure ID in the file " + sqlText(laSecureID) + " does not match student record`s state id', " +
                                                                            "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " + fixData(idnum) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(stateidS) + ") ";
                                        dlink.executeUpdate(unmatchedID);
                                    }
                                    catch (Exception err)
                                    {
                                        err.printStackTrace();
                                    }
                                    // This continue leaves the current row of the outer loop, not
                                    // just the try block, so neither the UPDATE nor the codestore
                                    // steps run for this record.
                                    continue;
                                }
                            }
                            String
                            lunch                                       = StringUtil.scrub(stuRS.getString("stlunch"));
                            String
                            sidno                                       = StringUtil.scrub(stuRS.getString("stsidno"));
                            // A student already on LU1 gets no SUCCESS row and is not counted as
                            // updated. The UPDATE below still runs for that student and rewrites
                            // the change IP and version.
                            if (lunch.equals("LU1"))
                            {
                                upStuLunch = false;
                            }
                            else
                            {
                                upStuLunch = true;
                            }
                            if (upStuLunch) // if the upStuLunch was set to true
                            {
                                try
                                {
                                    String
                                    succesSql                           = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prsidno, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'SUCCESS', 'Lunch Code Changed to LU1', '" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " +
                                                                            fixData(sidno) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(laSecureID) + ") ";
                                    // numstusupdatedI counts inserted SUCCESS rows, not changed
                                    // student rows, and it is raised before the UPDATE runs. A
                                    // later failure of that UPDATE leaves both the count and the
                                    // SUCCESS row in place.
                                    int
                                    upcntI                              = dlink.executeUpdate(succesSql);
                                    if (upcntI > 0) numstusupdatedI++;
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else // if the student was not found, mark this in the error file as not found
                        {
                            try
                            {
                                // The message names the identifier and the match kind, for example
                                // "Student 000012345 is not found in the student master by social
                                // security number". The record then still reaches the UPDATE,
                                // which changes no rows, so an "update error" row is added at the
                                // end of this record as well.
                                String
                                errortypedescS                          = "social security number";
                                if (stateidmatch) errortypedescS = "state identification number";
                                String
                                unmatchedID                             = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'Student " + sqlText(matchvalueS) + " is not found in the student master by " + errortypedescS + "', " +
                                                                    "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " + fixData(idnum) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(laSecureID) + ") ";
                                dlink.executeUpdate(unmatchedID);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // The update ignores the current lunch code, so every row matching
                        // district, year and identifier is set to LU1, including rows already on
                        // LU1. The row count it returns in upokI decides whether an update error
                        // is recorded later. Only the three comparison values are bound
                        // parameters; userip and the column name are part of the SQL text.
                        String
                        certupS                                         = "UPDATE stu0001 SET stlunch = 'LU1', stchangeip = '" + userip + "', " +
                                                                "stchangeversion = 'stDirectCertImport' " +
                                                                "WHERE " +
                                                                "stdistrict = ? AND styear = ? AND " + matchelemS + " = ?";
                        PreparedStatement
                        ps                                              = dlink.prepareStatement(certupS, false);
                        ps.setString(1, dist);
                        ps.setString(2, setupYear);
                        ps.setString(3, matchvalueS);
                        try
                        {
                            upokI = ps.executeUpdate();
                        }
                        catch (Exception e)
                        {
                            // Setting updatedbaseerrBool suppresses the generic update-error row
                            // at the end, because this branch has already written a database-error
                            // row. The codestore steps still run afterwards.
                            updatedbaseerrBool = true;
                            e.printStackTrace();
                            try
                            {
                                String
                                errortypedescS                          = "social security number";
                                if (stateidmatch) errortypedescS = "state identification number";
                                String
                                unmatchedID                             = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'Database error - unable to update the student`s " + sqlText(matchvalueS) + " lunch code by " + errortypedescS + "', " +
                                                                    "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " + fixData(idnum) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(laSecureID) + ") ";
                                dlink.executeUpdate(unmatchedID);
                            }
                            catch (Exception err)
                            {
                                err.printStackTrace();
                            }
                        }
                        // do we need to update the codestore table
                        String
                        sql                                             = "SELECT recnum, csbegindate, csenddate, cscode FROM codestore " +
                                                                "WHERE cssidno = " +
                                                                "(SELECT DISTINCT stsidno FROM stu0001 WHERE " + matchelemS + " = '" + sqlText(matchvalueS) + "' " +
                                                                "AND styear = '" + setupYear + "') " +
                                                                "AND csenddate IS NULL " +
                                                                "AND csdistrict = '" + sqlText(dist) + "' " +
                                                                "and cstype = 'Lunch'";
                        ResultSet
                        rs                                              = dlink.executeQuery(sql, false);
                        boolean
                        updateCS                                        = true;
                        // Only the first open row is considered. An open LU1 row is left as it is
                        // and nothing new is inserted; any other open code is closed and replaced.
                        // With no open row at all, updateCS stays true and a new row is inserted.
                        if (rs.first())
                        {
                            String
                            code                                        = StringUtil.scrub(rs.getString("cscode"));
                            if (code.equals("LU1"))
                            {
                                updateCS = false;
                            }
                            else
                            {
                                updateCS = true;
                            }
                            if (updateCS)
                            {
                                //update codestore
                                try
                                {
                                    // Closing stamps the end date and the change user, date and IP
                                    // on that recnum. If closing throws, exterrordescS names the
                                    // step, and that name appears in the update-error message when
                                    // one is written. The new row below is still inserted.
                                    String
                                    recnum                              = StringUtil.scrub(rs.getString("recnum"));
                                    String
                                    updateCodeStoreSql                  = "UPDATE codestore SET csenddate = '" + today + "', " +
                                                                            "cschangewho = '" + username + "', " +
                                                                            "cschangedate = '" + sdf.format(today) + "', " +
                                                                            "cschangeip = '" + userip + "' " +
                                                                            "WHERE recnum = " + recnum + "";
                                    dlink.executeUpdate(updateCodeStoreSql, false);
                                }
                                catch (Exception e)
                                {
                                    exterrordescS = "code store 'end date' update";
                                    e.printStackTrace();
                                }
                            }
                        } // if there is a record in code store
                        // New codestore rows are written only for a student enrolled today: the
                        // entry date is empty or on or before today, and the leave date is empty
                        // or after today.
                        if (updateCS)
                        {
                            String
                            stuFindSql                                  = "SELECT stsidno, stschool FROM stu0001 " +
                                                                    "WHERE styear = '" + setupYear + "' " +
                                                                    "AND stdistrict = '" + sqlText(dist) + "' " +
                                                                    "AND (stedate IS NULL OR stedate <= '" + sdf.format(today) + "') " +
                                                                    "AND (stldate IS NULL OR stldate > '" + sdf.format(today) + "') " +
                                                                    "AND " + matchelemS + " = '" + sqlText(matchvalueS) + "'";
                            ResultSet
                            findRS                                      = dlink.executeQuery(stuFindSql, false);
                            // insert record in code stor
                            if (findRS.first())
                            {
                                // Each new codestore row gets a random UUID in csuuid.
                                String
                                csuuid                                  = UUID.randomUUID().toString();
                                String
                                stschool                                = StringUtil.scrub(findRS.getString("stschool"));
                                String
                                sidno                                   = StringUtil.scrub(findRS.getString("stsidno"));
                                String
                                insertCodeStoreSql                      = "INSERT INTO codestore(csdistrict, csschool, cstype, csyear, cssidno, cscode, csbegindate, cscreatewho, cscreatedate, cscreateip, csuuid) VALUES ( " +
                                                                            fixData(dist) + ", " +
                                                                            fixData(stschool) + ", " +
                                                                            fixData("Lunch") + ", " +
                                                                            fixData(setupYear) + ", " +
                                                                            fixData(sidno) + ", " +
                                                                            fixData("LU1") + ", ";
                                // The begin date is the as-of date, cast with the PostgreSQL
                                // ::date syntax, so the LU1 code can start on a day other than the
                                // import day. The created date goes in as plain MM/dd/yyyy text.
                                insertCodeStoreSql += ("'" + sdf.format(asofD) + "'::date, " +
                                                       "'" + username + "', " +
                                                       "'" + sdf.format(today) + "', " +
                                                       "'" + userip + "', " +
                                                       "'" + csuuid + "'");
                                insertCodeStoreSql += ")";
                                // If no enrolled student is found, nothing is inserted and no
                                // error row records it, and a code closed above stays closed.
                                dlink.executeUpdate(insertCodeStoreSql, false);
                            }
                        }
                    }
                    catch (Exception innere)
                    {
                        // Any exception in the lookup, update or codestore steps lands here. It is
                        // logged with its stack trace and forces upokI to 0, so the update-error
                        // row below is written unless a database-error row was already recorded.
                        miscLogFile.logStackTrace("", get_Class(), "Error in processing certification records ", innere.getStackTrace());
                        upokI = 0;
                    }
                    // Example message: matching by state ID with the value "A1" and no codestore
                    // failure gives "State ID A1  update error". The doubled space comes from the
                    // empty exterrordescS.
                    if (upokI == 0 && (!updatedbaseerrBool))
                    {
                        try
                        {
                            String
                            errortypeS                                  = "SSN";
                            if (stateidmatch) errortypeS = "State ID";
                            errortypeS = errortypeS + " " + matchvalueS + " " + exterrordescS;
                            String
                            ssnErrSql                                   = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', '" + sqlText(errortypeS) + " update error', " +
                                                                "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " + fixData(idnum) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(laSecureID) + ") ";
                            dlink.executeUpdate(ssnErrSql);
                        }
                        catch (Exception sqlE)
                        {
                            sqlE.printStackTrace();
                        }
                    }
                } // if doing lunch update
            } // for each data row
            try
            {
                // Example: 250 rows of the right width with 40 SUCCESS rows give "Student records
                // not updated: 210". The three figures are joined with <br> inside one prmessage,
                // and getData hands that text on unchanged.
                int
                numstusNotupdatedI                                      = numrecsinfileI - numstusupdatedI;
                String
                ttlSQL                                                  = "INSERT INTO processresults (prtype, prmessage, prkey, prcreatewho, prcreatedate) VALUES ('TOTAL', 'Student records in the import file: " +
                                                                numrecsinfileI + "<br>Student records updated to lunch code LU1: " +
                                                                numstusupdatedI + "<br>Student records not updated: " + numstusNotupdatedI + "', " +
                                                                "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "')";
                dlink.executeUpdate(ttlSQL);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (yearmis) // if the years did not match, mark this in the error output
            {
                try
                {
                    String
                    yearErrSQL                                          = "INSERT INTO processresults (prtype, prmessage, prkey) VALUES ('FILEERROR', 'The setup year and the file`s year do not match.<br>Please check the file selected and try again.', " +
                                                                            "'" + uuid + "')";
                    dlink.executeUpdate(yearErrSQL);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // stop is called only when the run was not cancelled, which leaves a cancelled
            // progress entry as it is.
            if (!logic.isCancelled(dlink, uuid)) logic.stop(dlink, uuid);
        }
        catch (Exception e)
        {
            // Any exception not caught inside the row loop ends the import here with a FILEERROR
            // row, including one thrown while parsing. Rows already processed keep their changes,
            // and the TOTAL row is not written. getData maps this message to a code by its opening
            // words.
            e.printStackTrace();
            String
            fileErrSql                                                  = "INSERT INTO processresults (prtype, prmessage, prkey) VALUES ('FILEERROR', 'There was an error reading the file.  It does not seem to be in the correct format.  <br>Please check the file selected and try again.', " +
                                                                    "'" + uuid + "')";
            try
            {
                dlink.executeUpdate(fileErrSql);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        System.out.println("Import done at: " + new Date());
    } // startImport

    /**
     * Imports a tab-separated file that has no header line. Column names come from
     * getDMIndex3Headers, records are matched only by state ID, and the district comes from each
     * row instead of the parameters. Enrolment for new codestore rows is tested on the school
     * calendar's start date. Progress, the file copy, parsing and processresults writing work as
     * in startImport, but there are no skip or stateidmatch options.
     */
    public static void startImportDMIndex3(Connection con, HashMap param, ByteArrayInputStream bais)
    {
        PCLDataLink
        dlink                                                           = new PCLDataLink(con);
        PCLConvUtils
        cu                                                              = new PCLConvUtils();
        int
        numrecsinfileI                                                  = 0;
        int
        numstusupdatedI                                                 = 0;
        miscGetConnectionURL
        mgc                                                             = new miscGetConnectionURL(con);
        String
        userip                                                          = mgc.getipAddress();
        String
        username                                                        = (String) param.get("username");
        String
        uuid                                                            = (String) param.get("uuid");
        String
        asofDate                                                        = (String) param.get("asofd");
        String
        setupYear                                                       = (String) param.get("year");
        String
        setupDist                                                       = (String) param.get("district");
        // Only updatedc is read here. Without it the file is parsed and missing state IDs are
        // reported, but nothing is changed.
        boolean
        update                                                          = Boolean.valueOf((String) param.get("updatedc")).booleanValue();
        Date
        asofD                                                           = new Date();
        Date
        today                                                           = new Date();
        java.text.SimpleDateFormat
        sdf                                                             = new java.text.SimpleDateFormat("MM/dd/yyyy");
        java.text.SimpleDateFormat
        sdf2                                                            = new java.text.SimpleDateFormat("yyyyMMdd");
        java.text.SimpleDateFormat
        stf                                                             = new java.text.SimpleDateFormat("HH:mm:ss");
        //================================ School Calendar date;
        SchoolCalendar
        SchoolCal                                                       = new SchoolCalendar(con, setupDist, "700", setupYear);
        // CalendarStart comes from a SchoolCalendar built for the setup district and year. If that
        // lookup throws, today is used instead and the problem is logged. The value replaces today
        // in the enrolment test for new codestore rows.
        Date
        CalendarStart                                                   = new Date();
        try
        {
            CalendarStart = SchoolCal.getSchoolStartDate();
        }
        catch (Exception e)
        {
            CalendarStart = today;
            miscLogFile.log("", get_Class(), " problem getting the start and end dates from the calendar");
            miscLogFile.logStackTrace("", get_Class(), "", e.getStackTrace());
        }
        //================================
        try
        {
            asofD = sdf2.parse(asofDate);
        }
        catch (Exception e)
        {
            miscLogFile.log("", get_Class(), "Error parsing asofdate");
            asofD = new Date();
        }
        miscLogFile.log("", get_Class(), "<<username = " + username + " and uuid = " + uuid + ">>");
        // start the progress status
        ProgressLogic
        logic                                                           = new ProgressLogic();
        HashMap
        logicParam                                                      = new HashMap();
        logicParam.put("username", username);
        logicParam.put("programname", "stDirectCertImport");
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Importing Direct Cert");
        logicParam.put("year", setupYear);
        logicParam.put("district", setupDist);
        // Uses the same program name as startImport, so both file types report under one progress
        // program.
        logic.start(dlink, logicParam);
        // don't send the file if it was an auto lunch update
        if (!username.equals("auto"))
        {
            // save a copy of the file
            bais.mark(0);
            sendFile(bais, "/tmp/directcert.txt");
            bais.reset(); // reset the stream
        }
        // count is declared outside the try so the FILEERROR message can report it. A failure
        // while parsing shows the number of lines read; a failure while processing shows the row
        // number reached in the second pass.
        int
        count                                                           = 0;
        try
        {
            PamsData
            dataPD                                                      = new PamsData();
            int
            bytei                                                       = bais.read();
            StringBuilder
            line                                                        = new StringBuilder();
            line.append((char) bytei); // get the first character
            // addHead makes sure the fixed header list is set only once, on the first line wide
            // enough to be data.
            boolean
            addHead                                                     = true;
            while (bytei != -1)
            {
                bytei = bais.read();
                if (bytei != -1) line.append((char) bytei);
                if (bytei == 10 || (bytei == -1 && line.length() > 0))
                {
                    count++;
                    PCLPamsTokenizer
                    pt                                                  = new PCLPamsTokenizer(line.toString(), "\t");
                    int
                    ptcount                                             = pt.countTokens();
                    // Lines with 11 or fewer tab-separated fields, such as blank lines, are
                    // dropped without an error row, though they still advance count.
                    if (ptcount > 11)
                    {
                        if (addHead)
                        {
                            dataPD.set_HEADER(getDMIndex3Headers());
                            addHead = false;
                        }
                        Vector
                        rowV                                            = new Vector(1, 1);
                        // The bound uses <= and re-reads countTokens() on every pass. Rows whose
                        // resulting width differs from the 32 header names are skipped in the
                        // second pass.
                        for (int a = 0; a <= pt.countTokens(); a++)
                        {
                            String
                            data                                        = cu.cleanData(pt.nextToken());
                            rowV.add(data);
                        }
                        if (rowV.size() > 0) dataPD.addRow(rowV);
                    }
                    line.delete(0, line.length());
                }
            }
            bais.close(); // close the stream
            // numcolsI is 32 once any data line has been seen. If none was seen, no rows exist and
            // the loop below does nothing.
            int
            numcolsI                                                    = dataPD.get_HEADER().size();
            count                                                       = 0;
            while (dataPD.next())
            {
                count++;
                if ((count % 100) == 0)
                {
                    if (logic.isCancelled(dlink, uuid)) break;
                    logic.setCount(dlink,
                                   "Processing results " + count + " out of " + dataPD.getRowCount(), count,
                                   dataPD.getRowCount(), uuid);
                } // if count%100
                if ((count % 1000) == 0)
                {
                    System.out.println(count);
                    logic.setCount(dlink,
                                   "Processing results " + count + " out of " + dataPD.getRowCount(), count,
                                   dataPD.getRowCount(), uuid);
                }
                try
                {
                    if (dataPD.getRow(dataPD.getCurrentRow()).size() != numcolsI) continue;
                }
                catch (Exception e)
                {}; // leave that record out
                numrecsinfileI++;
                // The state ID, the file's sidno, the district used for matching and the three
                // names are read from fields 1, 2, 4, 10, 11 and 12 of the row.
                String
                dstateID                                                = dataPD.getString(1);
                String
                dsidno                                                  = dataPD.getString(2);
                String
                ddist                                                   = dataPD.getString(4);
                String
                lname                                                   = dataPD.getString(10);
                String
                fname                                                   = dataPD.getString(11);
                String
                mname                                                   = dataPD.getString(12);
                try
                {
                    // A row without a state ID cannot be matched, so it is reported as missing and
                    // counted only in the file total. Any exception in this check also skips the
                    // record.
                    if (dstateID.equals(""))
                    {
                        String
                        ssnErrSql                                       = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'Missing LA Secure ID', '" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " +
                                                            fixData(dstateID) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(dstateID) + ") ";
                        dlink.executeUpdate(ssnErrSql);
                        continue;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
                if (update)
                {
                    int
                    upokI                                               = 0;
                    boolean
                    updatedbaseerrBool                                  = false;
                    String
                    exterrordescS                                       = "";
                    String
                    matchelemS                                          = "ststateid";
                    // matchelemS is fixed to ststateid in this method, so every lookup, update and
                    // codestore query matches by state ID.
                    String
                    matchvalueS                                         = dstateID;
                    // The WHERE clause uses ddist from the row, so one file can touch students of
                    // several districts. setupDist only selects the progress entry and the school
                    // calendar.
                    String
                    stuSql                                              = "SELECT recnum, stsidno, stlunch, ststateid, stssn,stfname, stlname, stmidname from stu0001 where stdistrict = '" + sqlText(ddist) + "' " +
                                                            "AND styear = '" + setupYear + "' AND " + matchelemS + " = '" + sqlText(matchvalueS) + "'";
                    // This query has no try of its own, so a database error here ends the whole
                    // import through the outer catch.
                    ResultSet
                    stuRS                                               = dlink.executeQuery(stuSql, false);
                    boolean
                    upStuLunch                                          = true;
                    // Only the first matching student is read, but the UPDATE below still changes
                    // every student with this state ID in the row's district and year.
                    if (stuRS != null && stuRS.first())
                    {
                        String
                        lunch                                           = StringUtil.scrub(stuRS.getString("stlunch"));
                        String
                        sidno                                           = StringUtil.scrub(stuRS.getString("stsidno"));
                        String
                        ststateid                                       = StringUtil.scrub(stuRS.getString("ststateid"));
                        // Names missing from the file are filled in from the student record, so
                        // the SUCCESS row and any later error rows for this record carry them.
                        if (fname.equals("")) fname = StringUtil.scrub(stuRS.getString("stfname"));
                        if (lname.equals("")) lname = StringUtil.scrub(stuRS.getString("stlname"));
                        if (mname.equals("")) mname = StringUtil.scrub(stuRS.getString("stmidname"));
                        if (lunch.equals("LU1"))
                        {
                            upStuLunch = false;
                        }
                        else
                        {
                            upStuLunch = true;
                        }
                        if (upStuLunch) // if the upStuLunch was set to true
                        {
                            try
                            {
                                // The SUCCESS row stores the record's own stsidno and ststateid
                                // rather than the file values.
                                String
                                succesSql                               = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prsidno, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'SUCCESS', 'Lunch Code Changed to LU1', '" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " +
                                                                    fixData(sidno) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(ststateid) + ") ";
                                int
                                upcntI                                  = dlink.executeUpdate(succesSql);
                                if (upcntI > 0) numstusupdatedI++;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else // if the student was not found, mark this in the error file as not found
                    {
                        try
                        {
                            // As in startImport, the record then still reaches the UPDATE, which
                            // changes nothing. No codestore row matches either, so an update-error
                            // row is added as well.
                            String
                            errortypedescS                              = "state identification number";
                            String
                            unmatchedID                                 = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'Student " + sqlText(dstateID) + " is not found in the student master by " + errortypedescS + "', " +
                                                                "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " + fixData(dstateID) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(dstateID) + ") ";
                            dlink.executeUpdate(unmatchedID);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    String
                    certupS                                             = "UPDATE stu0001 SET stlunch = 'LU1', stchangeip = '" + userip + "', " +
                                                            "stchangeversion = 'stDirectCertImport' " +
                                                            "WHERE " +
                                                            "stdistrict = ? AND styear = ? AND " + matchelemS + " = ?";
                    // The update is bound to the row's district, the setup year and the state ID,
                    // and it sets LU1 whatever the current code is.
                    PreparedStatement
                    ps                                                  = dlink.prepareStatement(certupS, false);
                    ps.setString(1, ddist);
                    ps.setString(2, setupYear);
                    ps.setString(3, dstateID);
                    try
                    {
                        upokI = ps.executeUpdate();
                    }
                    catch (Exception e)
                    {
                        // The database-error row written here stops the generic update-error row
                        // later for this record.
                        updatedbaseerrBool = true;
                        e.printStackTrace();
                        try
                        {
                            String
                            errortypedescS                              = "state identification number";
                            String
                            unmatchedID                                 = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', 'Database error - unable to update the student`s lunch code by " + errortypedescS + "', " +
                                                                "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " + fixData(dstateID) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(dstateID) + ") ";
                            dlink.executeUpdate(unmatchedID);
                        }
                        catch (Exception err)
                        {
                            err.printStackTrace();
                        }
                    }
                    // do we need to update the codestore table
                    try
                    { // handle the "more than 1 row" condition
                        // Adds a csyear filter that startImport lacks, so only an open Lunch code
                        // of the setup year is closed. The surrounding try catches the case where
                        // the state ID maps to more than one stsidno, which makes the subquery
                        // fail.
                        String
                        sql                                             = "SELECT recnum, csbegindate, csenddate, cscode FROM codestore " +
                                                                "WHERE cssidno = " +
                                                                "(SELECT DISTINCT stsidno FROM stu0001 WHERE " + matchelemS + " = '" + sqlText(matchvalueS) + "' " +
                                                                "AND styear = '" + setupYear + "') " +
                                                                "AND csenddate IS NULL " +
                                                                "AND csdistrict = '" + sqlText(ddist) + "' " +
                                                                "and cstype = 'Lunch' " +
                                                                "AND csyear = '" + setupYear + "'";
                        // Prints every codestore query to the console, one line per processed
                        // record.
                        System.out.println("<CS> " + sql);
                        ResultSet
                        rs                                              = dlink.executeQuery(sql, false);
                        boolean
                        updateCS                                        = true;
                        if (rs.first())
                        {
                            String
                            code                                        = StringUtil.scrub(rs.getString("cscode"));
                            if (code.equals("LU1"))
                            {
                                updateCS = false;
                            }
                            else
                            {
                                updateCS = true;
                            }
                            if (updateCS)
                            {
                                //update codestore
                                try
                                {
                                    String
                                    recnum                              = StringUtil.scrub(rs.getString("recnum"));
                                    String
                                    updateCodeStoreSql                  = "UPDATE codestore SET csenddate = '" + today + "', " +
                                                                            "cschangewho = '" + username + "', " +
                                                                            "cschangedate = '" + sdf.format(today) + "', " +
                                                                            "cschangeip = '" + userip + "' " +
                                                                            "WHERE recnum = " + recnum + "";
                                    dlink.executeUpdate(updateCodeStoreSql, false);
                                }
                                catch (Exception e)
                                {
                                    exterrordescS = "code store 'end date' update";
                                    e.printStackTrace();
                                }
                            }
                        } // if there is a record in code store
                        // Here the update-error check sits inside the updateCS branch. When an
                        // open LU1 code already exists, no update-error row is written, even if
                        // the student UPDATE changed nothing.
                        if (updateCS)
                        {
                            // The enrolment test uses the school calendar's start date instead of
                            // today: the entry date is empty or on or before that day, and the
                            // leave date is empty or after it.
                            String
                            stuFindSql                                  = "SELECT stsidno, stschool FROM stu0001 " +
                                                                    "WHERE styear = '" + setupYear + "' " +
                                                                    "AND stdistrict = '" + sqlText(ddist) + "' " +
                                                                    "AND (stedate IS NULL OR stedate <= '" + sdf.format(CalendarStart) + "') " +
                                                                    "AND (stldate IS NULL OR stldate > '" + sdf.format(CalendarStart) + "') " +
                                                                    "AND " + matchelemS + " = '" + sqlText(matchvalueS) + "'";
                            ResultSet
                            findRS                                      = dlink.executeQuery(stuFindSql, false);
                            // insert record in code stor
                            if (findRS.first())
                            {
                                String
                                csuuid                                  = UUID.randomUUID().toString();
                                String
                                stschool                                = StringUtil.scrub(findRS.getString("stschool"));
                                String
                                sidno                                   = StringUtil.scrub(findRS.getString("stsidno"));
                                String
                                insertCodeStoreSql                      = "INSERT INTO codestore(csdistrict, csschool, cstype, csyear, cssidno, cscode, csbegindate, cscreatewho, cscreatedate, cscreateip, csuuid) VALUES ( " +
                                                                            fixData(ddist) + ", " +
                                                                            fixData(stschool) + ", " +
                                                                            fixData("Lunch") + ", " +
                                                                            fixData(setupYear) + ", " +
                                                                            fixData(sidno) + ", " +
                                                                            fixData("LU1") + ", ";
                                insertCodeStoreSql += ("'" + sdf.format(asofD) + "'::date, " +
                                                       "'" + username + "', " +
                                                       "'" + sdf.format(today) + "', " +
                                                       "'" + userip + "', " +
                                                       "'" + csuuid + "'");
                                insertCodeStoreSql += ")";
                                dlink.executeUpdate(insertCodeStoreSql, false);
                            }
                            if (upokI == 0 && (!updatedbaseerrBool))
                            {
                                try
                                {
                                    String
                                    errortypeS                          = "State ID";
                                    errortypeS = errortypeS + " " + matchvalueS + " " + exterrordescS;
                                    // Here prmatch receives the file's sidno, while the missing-ID
                                    // and not-found rows above store the state ID in it.
                                    String
                                    ssnErrSql                           = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR', '" + sqlText(errortypeS) + " update error', " +
                                                                        "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " + fixData(dsidno) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(dstateID) + ") ";
                                    dlink.executeUpdate(ssnErrSql);
                                }
                                catch (Exception sqlE)
                                {
                                    sqlE.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (Exception err)
                    {
                        // The branch is chosen by the database's message text. A message
                        // containing "more than one row" gets a fixed error and the record is
                        // skipped; any other message is quoted into the error row. Both inserts
                        // run outside a try, so a failure writing them ends the import through the
                        // outer catch.
                        if (err.getMessage().contains("more than one row"))
                        {
                            String
                            ssnErrSql                                   = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR','More than one sidno for state id. Lunch not updated', '" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " +
                                                                fixData(dsidno) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(dstateID) + ") ";
                            dlink.executeUpdate(ssnErrSql);
                            continue;
                        }
                        else // other errors
                        {
                            String
                            ssnErrSql                                   = "INSERT INTO processresults (prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch, prlname, prfname, prmidname, prstateid) VALUES (null, 'stDirectCertImport', 'ERROR','" + sqlText(err.getMessage()) + ". Lunch not updated', '" + uuid + "', '" + username + "', '" + sdf.format(today) + "', " +
                                                                fixData(dsidno) + ", " + fixData(lname) + ", " + fixData(fname) + ", " + fixData(mname) + ", " + fixData(dstateID) + ") ";
                            dlink.executeUpdate(ssnErrSql);
                        }
                    }
                } // if doing lunch update
            } // for each data row
            try
            {
                int
                numstusNotupdatedI                                      = numrecsinfileI - numstusupdatedI;
                // Rows dropped for having 11 or fewer fields or the wrong width are not part of
                // the file figure.
                String
                ttlSQL                                                  = "INSERT INTO processresults (prtype, prmessage, prkey, prcreatewho, prcreatedate) VALUES ('TOTAL', 'Student records in the import file with `Match`: " +
                                                                numrecsinfileI + "<br>Student records updated to lunch code LU1: " +
                                                                numstusupdatedI + "<br>Student records not updated: " + numstusNotupdatedI + "', " +
                                                                "'" + uuid + "', '" + username + "', '" + sdf.format(today) + "')";
                dlink.executeUpdate(ttlSQL);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (!logic.isCancelled(dlink, uuid)) logic.stop(dlink, uuid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Unlike startImport, the message carries count and the exception text, quoted through
            // sqlText; a null message becomes the text "null".
            String
            fileErrSql                                                  = "INSERT INTO processresults (prtype, prmessage, prkey) VALUES ('FILEERROR', 'There was an error reading the file.  It does not seem to be in the correct format.  <br>Please check the file selected and try again.<br>Line :" + count + " Error:" + sqlText(e.getMessage()) + "', " +
                                                                    "'" + uuid + "')";
            System.out.println("FILEERR: " + fileErrSql);
            try
            {
                dlink.executeUpdate(fileErrSql);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds the result view of one import run from the processresults rows stored under the uuid
     * in param. The returned PamsData has the headers SUCCESS, ERRORS, FILEERROR and TOTAL, and
     * its rows hold four PamsData tables in that order. Each part is queried in its own try, so a
     * failing query leaves its table empty while the other tables are still returned.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink
        dlink                                                           = new PCLDataLink(con);
        PamsData
        returnData                                                      = new PamsData();
        Vector
        returnHeaders                                                   = new Vector(1, 1);
        returnHeaders.addElement("SUCCESS");
        returnHeaders.addElement("ERRORS");
        returnHeaders.addElement("FILEERROR");
        returnHeaders.addElement("TOTAL");
        PamsData
        loadData                                                        = new PamsData();
        PamsData
        errorData                                                       = new PamsData();
        PamsData
        fileError                                                       = new PamsData();
        PamsData
        totalsData                                                      = new PamsData();
        // File errors and totals are two-column tables of type and message with fixed headers. The
        // success and error tables take their headers from the result set columns.
        fileError.get_HEADER().addElement("type");
        fileError.get_HEADER().addElement("message");
        returnData.set_HEADER(returnHeaders);
        totalsData.get_HEADER().addElement("type");
        totalsData.get_HEADER().addElement("message");
        String
        uuid                                                            = (String) param.get("uuid");
        try
        { // get the filerror records first
            String
            sql                                                         = "SELECT * FROM processresults WHERE prkey = '" + uuid + "' " +
                                                            "AND prtype = 'FILEERROR'";
            ResultSet
            rs                                                          = dlink.executeQuery(sql);
            // Only the first FILEERROR row is read. Its stored text is replaced by a code chosen
            // by prefix: the read-failure message, the setup-year message and any other text each
            // map to their own code string.
            if (rs.first())
            {
                Vector
                data                                                    = new Vector(1, 1);
                data.addElement(StringUtil.scrub(rs.getString("prtype")));
                String
                fileErr                                                 = StringUtil.scrub(rs.getString("prmessage"));
                if (fileErr.startsWith("There was an error reading"))
                {
                    fileErr = "e001644";
                }
                else if (fileErr.startsWith("The setup year"))
                {
                    fileErr = "e001648";
                }
                else
                {
                    fileErr = "e000196 m001072";
                }
                data.addElement(fileErr);
                fileError.addRow(data);
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("", get_Class(), "<<Error in query 1", e.getStackTrace());
        }
        try
        { // get the files totals next
            String
            sql                                                         = "SELECT * FROM processresults WHERE prkey = '" + uuid + "' " +
                                                            "AND prtype = 'TOTAL'";
            ResultSet
            rs                                                          = dlink.executeQuery(sql);
            // Only the first TOTAL row is read, and its message is passed on unchanged, <br>
            // separators included.
            if (rs.first())
            {
                Vector
                data                                                    = new Vector(1, 1);
                data.addElement(StringUtil.scrub(rs.getString("prtype")));
                String
                totalmsgS                                               = StringUtil.scrub(rs.getString("prmessage"));
                data.addElement(totalmsgS);
                totalsData.addRow(data);
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("", get_Class(), "<<Error in query 3", e.getStackTrace());
        }
        try
        {
            // DISTINCT ON keeps the first row in ORDER BY order for each combination of the listed
            // columns, so a repeated SUCCESS row for the same student and message appears once.
            // PostgreSQL requires the leading ORDER BY columns to match the DISTINCT ON list, so
            // the two lists must change together.
            String
            sql                                                         = "SELECT DISTINCT ON (prlname, prsuffix, prfname, prmidname, prsidno, prstateid, prdata, prmessage) * FROM processresults WHERE prkey = '" + uuid + "' " +
                                                            "AND prtype = 'SUCCESS' " +
                                                            "ORDER BY prlname, prsuffix, prfname, prmidname, prsidno, prstateid, prdata, prmessage, prtype DESC";
            ResultSet
            rs                                                          = dlink.executeQuery(sql);
            Vector
            headerV                                                     = new Vector(1, 1);
            // The headers are the processresults column names, taken once from the metadata.
            // beforeFirst rewinds so the loop below also reads the row that first() moved to.
            if (rs.first()) // set the headers
            {
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
                {
                    headerV.addElement(rs.getMetaData().getColumnName(a));
                }
                loadData.set_HEADER(headerV);
                rs.beforeFirst();
            }
            while (rs.next())
            { // get the success records first
                String
                type                                                    = rs.getString("prtype");
                if (type.equals("SUCCESS"))
                {
                    Vector
                    dataV                                               = new Vector(1, 1);
                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
                    {
                        dataV.addElement(StringUtil.scrub(rs.getString(a)));
                    }
                    loadData.addRow(dataV);
                }
            }
            // the error records next
            String
            errSql                                                      = "SELECT * FROM processresults WHERE prkey = '" + uuid + "' " +
                                                            "AND prtype = 'ERROR' ORDER BY prlname, prfname, prmidname, " +
                                                            "prdata, prmessage, prtype DESC";
            // Error rows are not deduplicated. They are ordered by name, and each becomes a vector
            // of all columns in metadata order.
            ResultSet
            errRs                                                       = dlink.executeQuery(errSql);
            while (errRs.next())
            {
                // When there were no SUCCESS rows, the error result supplies the column names, and
                // the success and error tables share that same Vector. With neither kind of row,
                // both tables keep the headers they were created with.
                if (headerV.isEmpty()) // if the headers were not previously set from the success records
                {
                    for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++)
                    {
                        headerV.addElement(errRs.getMetaData().getColumnName(a));
                    }
                }
                loadData.set_HEADER(headerV);
                errorData.set_HEADER(headerV);
                Vector
                dataV                                                   = new Vector(1, 1);
                for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++)
                {
                    dataV.addElement(StringUtil.scrub(errRs.getString(a)));
                }
                errorData.addRow(dataV);
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("", get_Class(), "<<Error in query 2", e.getStackTrace());
        }
        // The four tables are added in the same order as the names in returnHeaders, which is how
        // each name lines up with its table.
        returnData.get_ROWS().addElement(loadData);
        returnData.get_ROWS().addElement(errorData);
        returnData.get_ROWS().addElement(fileError);
        returnData.get_ROWS().addElement(totalsData);
        return returnData;
    }

    /**
     * Renders a value as an SQL literal for the concatenated statements. After scrub, an empty
     * value becomes the bare word null, so the column gets SQL NULL; anything else is wrapped in
     * single quotes with each inner quote doubled. Example: O'Neil becomes 'O''Neil', and an empty
     * middle name becomes null.
     */
    private static String fixData(String data)
    {
        data = StringUtil.scrub(data);
        if (data.equals("")) data = "null";
        else data = "'" + data.replace("'", "''") + "'"; // escape embedded quotes for the SQL literal
        return data;
    }

    /**
     * Only doubles single quotes and adds no surrounding quotes, so callers place the result
     * inside quotes themselves. String.valueOf turns a null into the four letters null instead of
     * throwing. Example: O'Neil becomes O''Neil.
     */
    private static String sqlText(String data)
    {
        return String.valueOf(data).replace("'", "''"); // escape embedded quotes inside an SQL literal
    }

    /**
     * Copies the rest of the stream to the named file, then runs rsync to send that file to the
     * destination in the system property talvelio.iepdata.rsync, or to the default when the
     * property is unset. Reading the stream to its end is why both callers mark and reset around
     * this call. Every exception, such as a failed write or a failed command, is printed and
     * swallowed.
     */
    private static void sendFile(ByteArrayInputStream bais, String filename)
    {
        File
        file                                                            = new File(filename);
        try
        {
            FileOutputStream
            fos                                                         = new FileOutputStream(file);
            int
            data                                                        = 0;
            // Each read returns a byte value from 0 to 255. The cast to char and write(int) keep
            // its low eight bits, so the saved file holds the same bytes as the upload.
            while ((data = bais.read()) != -1)
            {
                char
                ch                                                      = (char) data;
                fos.write(ch);
            }
            fos.flush();
            fos.close();
            // Runtime.exec splits this string on whitespace, so neither the file name nor the
            // property value may contain spaces.
            String
            cmd                                                         = "rsync -avzP " + filename + " " + System.getProperty("talvelio.iepdata.rsync", "pams::iepdata");
            System.out.println("cmd = " + cmd);
            Process
            proc                                                        = Runtime.getRuntime().exec(cmd);
            java.io.InputStream
            procOut                                                     = proc.getInputStream();
            byte[]
            outBuf                                                      = new byte[8192];
            // The process output is read and discarded until it ends, so rsync cannot stall on a
            // full pipe before waitFor returns. The exit code is only printed, so a failed
            // transfer does not stop the import.
            while (procOut.read(outBuf) != -1)
            {
            }
            procOut.close();
            int
            exit                                                        = proc.waitFor();
            System.out.println("exit = " + exit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fixed column names for DMIndex3 files, 32 in all. Their number is the exact width a data row
     * must have to be processed, so adding or removing a name changes which rows are accepted. The
     * trailing numbers count positions from one.
     */
    private static Vector getDMIndex3Headers()
    {
        Vector
        heads                                                           = new Vector();
        heads.addElement("rtype"); // 1
        heads.addElement("stateid"); // 2
        heads.addElement("localid"); // 3
        heads.addElement("lidsource");//4
        heads.addElement("leacode"); // 5
        heads.addElement("schsite"); // 6
        heads.addElement("year"); // 7
        heads.addElement("mtype"); // 8
        heads.addElement("status"); // 9
        heads.addElement("ssn"); // 10
        heads.addElement("lname"); // 11
        heads.addElement("fname"); // 12
        heads.addElement("minitial"); // 13
        heads.addElement("dob");             //14
        heads.addElement("houseid");  //15
        heads.addElement("housename");    //16
        heads.addElement("parishcode");     //17
        heads.addElement("madd1");        //18
        heads.addElement("madd2");             //19
        heads.addElement("mcity");           //20
        heads.addElement("mstate");            //21
        heads.addElement("mzip"); // 22
        heads.addElement("raadd1"); // 23
        heads.addElement("raadd2"); // 24
        heads.addElement("racity"); // 25
        heads.addElement("rastate"); // 26
        heads.addElement("razip"); // 27
        heads.addElement("ethnic"); // 28
        heads.addElement("gender");    //29
        heads.addElement("race");             //30
        heads.addElement("snapid");    //31
        heads.addElement("snapdate");          // 32
        return heads;
    }

    /**
     * The tag placed in front of this class's miscLogFile messages.
     */
    private static String get_Class()
    {
        return "<stDirectCertImportLogic>";
    } // get_Class

} // stDirectCertImportLogic
