/*
 * Imports employee demographic records from a pipe-delimited upload in three steps that share
 * state through processPDs, keyed by the import uuid. startImport reads the upload into a PamsData
 * with the getHeaders columns, caches it under the uuid, and writes one SUCCESS row per line to
 * processresults. getData must come after it: for each distinct SUCCESS key it finds the cached
 * lines with that key, maps their file columns onto the grid columns, and cuts each value to its
 * field width for review. updateData takes the reviewed table and, by SSN within the district,
 * updates or inserts personalinfo rows, filling numbered email, address and phone slots, creating
 * pesitpos contracts and ending them when there is a separation date.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Holds no instance state: every method is static, and the only field is the shared processPDs
 * map, so all callers in the process see the same cached imports.
 */
public class peImportEmployeeDemographics {

    // each import's rows by its uuid, kept from startImport for getData
    static Map processPDs = Collections.synchronizedMap(new HashMap());

    /**
     * Does nothing; all work goes through the static methods.
     */
    public peImportEmployeeDemographics() {
    }

    /**
     * @param con - connection to the db.
     * @param param - includes username, uuid and updatedc
     * @param bais - imported file data
     */
    public static void startImport(Connection con, HashMap param, ByteArrayInputStream bais) {

        // dlink wraps the caller's connection and serves both the progress calls and the
        // processresults inserts below.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData processPD = new PamsData();
        PCLConvUtils cu = new PCLConvUtils();
        String username = (String) param.get("username");
        String uuid = (String) param.get("uuid");
        // The empty PamsData is stored under the uuid before any byte is read, so getData finds an
        // entry even if reading fails partway; it then sees only the rows added up to that point.
        processPDs.put(uuid, processPD);
        // updatedc arrives as text; Boolean.valueOf gives true only for "true" in any letter case,
        // and false for null or any other value.
        boolean includeid = Boolean.valueOf((String) param.get("updatedc"));
        // today is taken once, so every SUCCESS row of this import carries the same creation text
        // from Date.toString.
        Date today = new Date();
        // ProgressLogic tracks this run under the same uuid; the second loop polls it for
        // cancellation and reports counts through it.
        ProgressLogic logic = new ProgressLogic();
        HashMap logicParam = new HashMap();
        logicParam.put("username", username);
        logicParam.put("programname", "peImportEmployeeDemo");
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Importing Employee Demographics");
        logic.start(dlink, logicParam);
        // The header is set before any row is added, so the getString calls below can find values
        // such as lname by name at their getHeaders positions.
        processPD.set_HEADER(getHeaders());

        try {
            int count = 0;
            // The first byte is read and appended before the loop, so the buffer already holds the
            // first character when the loop starts reading. Each byte is cast to one char, so the
            // text is taken one byte per character.
            int bytei = bais.read();
            StringBuilder line = new StringBuilder();
            line.append((char) bytei);
            // Stays -1 unless the first line names an SSN column; otherwise it is that column's
            // index within every tokenized row.
            int impfilekeylocI = -1;
            // The loop ends after the read that returns -1, and that last pass still flushes a
            // final line that has no trailing newline.
            while (bytei != -1) {
                bytei = bais.read();
                // The newline byte is appended as well, so it stays at the end of the line text
                // and reaches cleanData with the last token.
                if (bytei != -1) line.append((char) bytei);

                // A line is complete at a newline, or at end of input when text is left in the
                // buffer.
                if (bytei == '\n' || (bytei == -1 && line.length() > 0)) {
                    try {
                        // Only the first line is searched for the key header, comparing each name
                        // after StringUtil.scrub without regard to case.
                        if (count == 0 && line.length() > 0) {
                            // locate the imported file's key location for use later
                            String headers[] = line.toString().split("\\|");

                            // The first matching column wins; for the header line
                            // "LNAME|SSN|FNAME" the index found is 1.
                            for (int h = 0; h < headers.length; h++) {

                                if (StringUtil.scrub(headers[h]).equalsIgnoreCase("SSN")) {
                                    impfilekeylocI = h;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure while searching the header is printed and the line is still
                        // tokenized and stored below.
                        e.printStackTrace();
                    }

                    // count numbers lines here, the header line included, and drives the console
                    // output: a dot every 100 lines and the running count every 1000.
                    count++;
                    if (count % 100 == 0) {
                        System.out.print(".");
                    }
                    if (count % 1000 == 0) {
                        System.out.println(count);
                    }

                    PCLPamsTokenizer pt = null;
                    // A trailing delimiter is added before tokenizing. The header line is
                    // tokenized and stored like any data row, so row 0 of processPD holds the
                    // file's header names, which getData reads back to locate columns.
                    line.append("|");
                    pt = new PCLPamsTokenizer(line.toString(), "|");
                    Vector procRowV = new Vector(1, 1);
                    // ptcount is fixed before the loop, because the padding below grows procRowV
                    // but not the tokenizer's count.
                    int ptcount = pt.countTokens();
                    for (int a = 0; a < ptcount; a++) {
                        // Each token passes through cleanData before it is stored; positions in
                        // procRowV follow token order except for the blanks inserted below.
                        String data = cu.cleanData(pt.nextToken());
                        procRowV.add(data);
                        // accept 23 column files by padding the missing columns
                        if (ptcount == 23) {
                            // For a 23-token row, tokens 0 to 9 keep their positions, a blank goes
                            // to 10, tokens 10 to 16 move to 11 to 17, a blank goes to 18 and
                            // tokens 17 to 22 move to 19 to 24. In getHeaders order, positions 10
                            // and 18 are apt and ephn.
                            if (a == 9) { //pad missing column
                                procRowV.add("");
                            } else if (a == 16) { //pad missing column
                                procRowV.add("");
                            }
                        }
                    }
                    //** append staffid column if doesn't exists in file
                    if (!includeid) {// not marked, append staffid column
                        // With updatedc false, one blank is appended to every row, whatever its
                        // length.
                        procRowV.add("");
                    }

                    // With updatedc true, only a 24-token row gets the extra trailing blank; rows
                    // of other lengths are stored as tokenized.
                    if (includeid && ptcount == 24) {
                        procRowV.add("");
                    }

                    // Rows of three or fewer values, such as a blank line, are dropped; a header
                    // line with at least four names is kept as row 0.
                    if (procRowV.size() > 3) {
                        processPD.addRow(procRowV);
                    }
                    // The buffer is emptied, and the byte read on the next pass starts the next
                    // line.
                    line.delete(0, line.length());
                }
            }

            bais.close();

            // count is reset to number rows in the second pass. Every 100 rows the run checks for
            // cancellation before reporting; a cancel breaks out, so rows not yet reached get no
            // SUCCESS record.
            count = 0;
            while (processPD.next()) {
                count++;
                if (count % 100 == 0) {
                    if (logic.isCancelled(dlink, uuid)) {
                        break;
                    }
                    // Progress text and counts are stored under the uuid for the caller to show.
                    logic.setCount(dlink, "Processing results " + count + " out of " + processPD.getRowCount(), count, processPD.getRowCount(), uuid);
                }
                // At multiples of 1000 the progress is written a second time, since those counts
                // are also multiples of 100.
                if (count % 1000 == 0) {
                    logic.setCount(dlink, "Processing results " + count + " out of " + processPD.getRowCount(), count, processPD.getRowCount(), uuid);
                }

                // These reads go by getHeaders name through the header set at the start, so lname
                // comes from position 1 of the row whatever the file's own header says there.
                String lname = processPD.getString("lname");
                String fname = processPD.getString("fname");
                String mname = processPD.getString("mname");
                String suff = processPD.getString("suffix");
                String ssn = processPD.getString("ssn");
                try {
                    // When the file named an SSN column, the value there replaces the one at the
                    // ssn position; if that read throws, the exception is printed and the
                    // positional value stays.
                    if (impfilekeylocI > -1) {
                        ssn = processPD.getString(impfilekeylocI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //** remove - if exists in id
                try {
                    // Dashes are removed so the key stored in prdata can equal the dash-free key
                    // getData builds for each row. A null ssn throws here and is printed, and
                    // String.valueOf then writes the text null into the insert.
                    ssn = ssn.replace("-", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // double single quotes so values such as O'Brien do not break the statement
                String succesSql = "INSERT INTO processresults (prlname, prfname, prmidname, prsuffix, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate) " + "VALUES ('" + String.valueOf(lname).replace("'", "''") + "', '" + String.valueOf(fname).replace("'", "''") + "', " + "'" + String.valueOf(mname).replace("'", "''") + "', '" + String.valueOf(suff).replace("'", "''") + "', '" + String.valueOf(ssn).replace("'", "''") + "', " + "'peEmployeeDemographics', 'SUCCESS', 'Clean', '" + uuid + "', " + "'" + username + "', '" + today.toString() + "')";
                try {
                    // Each row gets its own executeUpdate; a failed insert is logged and the loop
                    // moves on, so getData sees only the rows whose insert succeeded. Every row is
                    // tagged with prkey = uuid, which is how getData finds them.
                    dlink.executeUpdate(succesSql);
                } catch (Exception e) {
                    miscLogFile.logStackTrace("", "<peImportEmployeeDemographics>", " insert SUCCESS sql ", e.getStackTrace());
                }
            }
        } catch (Exception e) {
            // Any exception that escapes the read or the row loop lands here and records one
            // FILEERROR row under the uuid; getData turns this message into the e001644 code by
            // its opening words.
            miscLogFile.logStackTrace("", "<peImportEmployeeDemographics>", " startImport ", e.getStackTrace());
            String fileErrSql = "INSERT INTO processresults (prtype, prmessage, prkey) VALUES ('FILEERROR', 'There was an error reading the file.  It does not seem to be in the correct format<br>Please check the file selected and try again.', '" + uuid + "')";
            try {
                // The FILEERROR insert is sent through executeQuery; a failure is only logged, and
                // getData then reports no file error.
                dlink.executeQuery(fileErrSql);
            } catch (Exception e2) {
                miscLogFile.logStackTrace("", "<peImportEmployeeDemographics>", " startImport exception ", e2.getStackTrace());
            }
        }
        // The completion line is logged after either the normal path or the FILEERROR path.
        miscLogFile.log("", "<peImportEmployeeDemographics>", "Import done at: " + new Date());
    }

    /**
     * Returns the position of the first of up to three header spellings found in rowV, or -1. Each
     * search is an exact, case-sensitive equals through Vector.indexOf, and an empty spelling is
     * skipped. With headers [lname, LastName] and spellings LNAME, Lname, LastName, the first two
     * miss and the result is 1.
     */
    private static int getIndexLocation(Vector rowV, String searchstr1S, String searchstr2S, String searchstr3S) {
        int impfilekeylocI = -1;
        try {
            if (!searchstr1S.equals("")) {
                impfilekeylocI = rowV.indexOf(searchstr1S);
            }
            // A later spelling is tried only while nothing has been found, so the order of the
            // three arguments sets priority.
            if (impfilekeylocI < 0 && !searchstr2S.equals("")) {
                impfilekeylocI = rowV.indexOf(searchstr2S);
            }
            if (impfilekeylocI < 0 && !searchstr3S.equals("")) {
                impfilekeylocI = rowV.indexOf(searchstr3S);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return impfilekeylocI;
    }

    /**
     * Reads the scrubbed file value at impfilelocI. gridlocI only gates the read: when either
     * index is -1 the result is "", so a column missing from the file or from getHeaders leaves
     * its target blank. An index past the end of the row throws inside the try and also yields "".
     */
    private static String getInsValue(Vector rowV, int impfilelocI, int gridlocI) {
        String insvalS = "";
        try {
            if (impfilelocI > -1 && gridlocI > -1) {
                insvalS = StringUtil.scrub(rowV.elementAt(impfilelocI).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insvalS;
    }

    /**
     * Keeps the first ten characters of a longer value and trims them, so "2015-07-01 00:00:00"
     * becomes "2015-07-01". Values of ten characters or fewer come back unchanged, and a null
     * throws inside the try and comes back as null; no format conversion is done.
     */
    private static String fixDate(String indateS) {
        String fdateS = indateS;
        try {
            if (fdateS.length() > 10) {
                fdateS = fdateS.substring(0, 10);
                fdateS = fdateS.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fdateS;
    }

    /**
     * Builds the review result for one import uuid: a PamsData whose header is SUCCESS, ERRORS and
     * FILEERROR and whose rows are three PamsData in that order. It reads the FILEERROR record,
     * then matches each distinct SUCCESS key against the rows startImport cached, maps and cuts
     * each matching row, and last collects ERROR records. The two query blocks have separate try
     * blocks, so a failure in the second leaves the file error already gathered.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();

        // These names label the three PamsData added to returnData at the end, in the same order.
        Vector returnHeaders = new Vector(1, 1);
        returnHeaders.addElement("SUCCESS");
        returnHeaders.addElement("ERRORS");
        returnHeaders.addElement("FILEERROR");

        PamsData loadData = new PamsData();
        PamsData errorData = new PamsData();
        PamsData fileError = new PamsData();

        // fileError gets two columns, type and message, matching the two values added to its row
        // below.
        fileError.get_HEADER().addElement("type");
        fileError.get_HEADER().addElement("message");

        returnData.set_HEADER(returnHeaders);

        String uuid = (String) param.get("uuid");
        // A uuid with no cached entry, such as one startImport has not stored in this process,
        // gets an empty PamsData, so no row can match and loadData stays empty.
        PamsData processPD = (PamsData) processPDs.get(uuid);
        if (processPD == null) processPD = new PamsData();
        ResultSet rs = null;

        try {
            // The uuid is concatenated into the SQL text; only rows marked FILEERROR are read
            // here.
            String sql = "SELECT * FROM processresults " + "WHERE prkey = '" + uuid + "' " + "AND prtype = 'FILEERROR'";
            rs = dlink.executeQuery(sql);

            // Only the first FILEERROR row is used, and its message text is replaced by a message
            // code.
            if (rs.first()) {
                Vector data = new Vector(1, 1);
                data.addElement(StringUtil.scrub(rs.getString("prtype")));
                String fileErr = StringUtil.scrub(rs.getString("prmessage"));
                // The message startImport writes begins with "There was an error reading" and maps
                // to e001644; text beginning "The setup year" maps to e001648; anything else maps
                // to the pair "e000196 m001072".
                if (fileErr.startsWith("There was an error reading")) {
                    fileErr = "e001644";
                } else if (fileErr.startsWith("The setup year")) {
                    fileErr = "e001648";
                } else {
                    fileErr = "e000196 m001072";
                }
                data.addElement(fileErr);
                fileError.addRow(data);
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", "<peImportEmployeeDemographics: ", "<<Error in query 1", e.getStackTrace());
        }
        try {
            // DISTINCT ON, a PostgreSQL form, keeps one row per combination of names, key and
            // message, the first under the ORDER BY, so SUCCESS rows repeated with the same values
            // are handled once.
            String sql = "SELECT DISTINCT ON (prlname, prsuffix, prfname, prmidname, prdata, prmessage) * FROM processresults " + "WHERE prkey = '" + uuid + "' AND prtype = 'SUCCESS' " + "ORDER BY prlname, prsuffix, prfname, prmidname, prdata, prmessage, prtype DESC";
            rs = dlink.executeQuery(sql);
            Vector headerV = new Vector(1, 1);
            // headerV is filled from the result's column names when rows exist, then the cursor is
            // rewound so the later loop starts at the first row; the ERROR section reuses headerV.
            if (rs.first()) {
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    headerV.addElement(rs.getMetaData().getColumnName(a));
                }
                rs.beforeFirst();
            }
            String districtS = "";
            try {
                // The district only selects the status-code mapping applied to matched rows below.
                if (param.containsKey("district")) {
                    districtS = StringUtil.scrub((String) param.get("district"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // heads is the header startImport set, the getHeaders list with status at position 19,
            // or an empty header when no cache entry was found.
            Vector heads = processPD.get_HEADER();
            int statusLocI = -1;
            try {
                statusLocI = heads.indexOf("status");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // loadData takes the same columns, so each loaded row lines up with getHeaders until
            // the ERROR section changes its header.
            loadData.set_HEADER(heads);
            // Everything below, the ERROR query included, runs only when at least one SUCCESS row
            // exists.
            if (rs.first()) {
                rs.beforeFirst();
                int impfilekeylocI = -1;
                int implocationlocI = -1;
                int impobjectlocI = -1;
                int impfunctionlocI = -1;
                int impsiteslocI = -1;

                // Grid positions of the optional columns; each is -1 when the header lacks that
                // name, and the matching assignment in mapping mode is then skipped.
                int locationGridlocI = heads.indexOf("loc");
                int objectGridlocI = heads.indexOf("obj");
                int functionGridlocI = heads.indexOf("function");
                int sitesGridlocI = heads.indexOf("sites");

                //additions for extra phone
                int impExtraPhonelocI = -1;
                int impExtraPhonetypeI = -1;

                Vector impheadersV = new Vector(1, 1);
                try {
                    // locate the imported file's column locations for use later
                    if (processPD.getRowCount() > 0) {

                        // Row 0 is the file's own header line, stored by startImport like any data
                        // row; the header searches below read this copy.
                        Vector row = (Vector) processPD.getRow(0).clone();
                        if (row == null) {
                            row = new Vector(1, 1);
                        }
                        impheadersV = (Vector) row.clone();

                        if (!impheadersV.isEmpty()) {
                            try {
                                // The key column is looked up as SSN, then ssn, then Employee.
                                impfilekeylocI = getIndexLocation(impheadersV, "SSN", "ssn", "Employee");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                impExtraPhonelocI = getIndexLocation(impheadersV, "EXTRAPH", "", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                impExtraPhonetypeI = getIndexLocation(impheadersV, "EXTRAPHTYPE", "", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        row = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a key header the first column is taken as the key.
                if (impfilekeylocI < 0) {
                    impfilekeylocI = 0;
                }

                // Header-name mapping is used only when the key column sits after position 0; a
                // file whose key comes first, or that has no key header, is treated as already in
                // getHeaders order. A file headed "LNAME|FNAME|SSN" maps by name, while
                // "SSN|LNAME" stays positional.
                boolean mapallfieldsBool = false;
                if (impfilekeylocI > 0) {
                    mapallfieldsBool = true;
                }

                PCLAsciiCharacterTest asciiTest = new PCLAsciiCharacterTest();

                // Each SUCCESS record scans every cached row, so the work grows with records times
                // rows, and a row whose key matches more than one distinct record is loaded once
                // per match.
                while (rs.next()) {
                    String type = rs.getString("prtype");
                    if (type.equals("SUCCESS")) {
                        // prdata holds the dash-free key startImport wrote for the line.
                        String prsid = StringUtil.scrub(rs.getString("prdata"));
                        for (int i = 0; i < processPD.getRowCount(); i++) {
                            Vector row = processPD.getRow(i);

                            try {
                                // Rows whose first value starts with a character that fails
                                // testForAsciiValue under these flags are skipped by continue; an
                                // empty first value makes charAt throw, which is printed, and that
                                // row is kept.
                                String newValS = row.elementAt(0).toString().trim();
                                char nchar = newValS.charAt(0);
                                if (!asciiTest.testForAsciiValue(nchar, false, true, false)) {
                                    newValS = null;
                                    continue;
                                }
                                newValS = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Short rows are padded with blanks to the header width so every
                            // setElementAt below finds a slot.
                            while (row.size() < heads.size()) {
                                row.addElement("");
                            }

                            String processSid = "";
                            // here is the ssn position in the cached header, 0 in getHeaders
                            // order.
                            int here = processPD.getColumnIndex("ssn");

                            // impfilekeylocI is at least 0 by now, so the key is read from the
                            // file's key column.
                            if (impfilekeylocI > -1) {
                                processSid = StringUtil.scrub((String) processPD.getRow(i).get(impfilekeylocI));
                            } else {
                                processSid = StringUtil.scrub((String) processPD.getRow(i).get(here));
                            }

                            //** remove - if exists in id    
                            try {
                                // replaceAll takes "-" as a pattern that matches a plain dash, so
                                // "12-34" becomes "1234".
                                processSid = processSid.replaceAll("-", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only rows whose cleaned key equals the record's key are cut and
                            // loaded; other rows are passed over.
                            if (prsid.equals(processSid)) {
                                // district 009 maps status codes A, I and L to 01
                                try {
                                    // The status is read at the getHeaders status position, before
                                    // any mapping below writes to the row.
                                    if (statusLocI > -1 && districtS.equals("009")) {
                                        String employeeStatusCode = StringUtil.scrub(row.elementAt(statusLocI).toString());
                                        if (employeeStatusCode.equals("A") || employeeStatusCode.equals("I") || employeeStatusCode.equals("L")) {
                                            row.setElementAt("01", statusLocI);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Vector mapV = new Vector(1, 1);
                                if (mapallfieldsBool) {
                                    // The row is overwritten in place below, so every file value
                                    // is read from the copy mapV, which still holds the row as it
                                    // came in; reading from row would pick up values already
                                    // moved.
                                    try {

                                        //** make a copy, instead of getting data by element, to improve performance
                                        mapV = (Vector) row.clone();

                                        //** remove - if exists in id    
                                        try {
                                            // Spaces are stripped here as well as dashes, and the
                                            // cleaned key is cut to nine characters before it goes
                                            // to the ssn position.
                                            processSid = processSid.replace("-", "");
                                            processSid = processSid.replace(" ", "");
                                            processSid = processSid.trim();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        row.setElementAt(StringUtil.truncate(processSid, 9), here);

                                        //** Access Mapping
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "LNAME", "Lname", "LastName"), heads.indexOf("lname")), 64), heads.indexOf("lname"));
                                        // Each target column is filled from the first file header
                                        // spelling found and cut to its width: 64 for names, 5 for
                                        // suffix, 80 for email, 10 for gender and dates, 35 for
                                        // address, 30 for city, 10 for apt, state and zip, 25 for
                                        // phones. A spelling missing from the file leaves the
                                        // target blank through getInsValue.
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "FNAME", "Fname", "FirstName"), heads.indexOf("fname")), 64), heads.indexOf("fname"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "MIDINIT", "Midinit", "MiddleName"), heads.indexOf("mname")), 64), heads.indexOf("mname"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "SUFFIX", "Suffix", ""), heads.indexOf("suffix")), 5), heads.indexOf("suffix"));
                                        // Backticks and single quotes are stripped after the cut,
                                        // so the stored email can end up shorter than 80
                                        // characters.
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "EMAIL", "Email", "EmailAddress"), heads.indexOf("email")), 80).replaceAll("[`']+", ""), heads.indexOf("email"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "GENDER", "Gender", ""), heads.indexOf("gender")), 10), heads.indexOf("gender"));
                                        // Dates pass through fixDate, which only keeps the first
                                        // ten characters, before the width cut; their format is
                                        // left as the file gave it.
                                        row.setElementAt(StringUtil.truncate(fixDate(getInsValue(mapV, getIndexLocation(impheadersV, "HIREDATE", "HireDate", "Hire Date"), heads.indexOf("hire"))), 10), heads.indexOf("hire"));
                                        row.setElementAt(StringUtil.truncate(fixDate(getInsValue(mapV, getIndexLocation(impheadersV, "DOB", "Dob", ""), heads.indexOf("dob"))), 10), heads.indexOf("dob"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "ADDR1", "Addr1", "Address"), heads.indexOf("address")), 35), heads.indexOf("address"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "ADDR2", "Addr2", "Apt"), heads.indexOf("apt")), 10), heads.indexOf("apt"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "CITY", "City", ""), heads.indexOf("city")), 30), heads.indexOf("city"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "STATE", "State", ""), heads.indexOf("state")), 10), heads.indexOf("state"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "ZIP", "Zip", ""), heads.indexOf("zip")), 10), heads.indexOf("zip"));
                                        row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "HOMEPHONE", "HomePhone", "Home Phone"), heads.indexOf("homeph")), 25), heads.indexOf("homeph"));

                                        // cellph is rewritten here: it takes the extra phone only
                                        // when the type column holds exactly CELL after scrub, and
                                        // is blank otherwise, even if the cached row held a value
                                        // at that position.
                                        String cellphoneS = "";
                                        try {
                                            if (impExtraPhonetypeI > -1 && impExtraPhonelocI > -1) {
                                                // The type position is looked up again with a second
                                                // spelling; the type value is read only from mapV.
                                                int ptlocI = getIndexLocation(impheadersV, "EXTRAPHTYPE", "ExtraPhType", "");
                                                if (ptlocI > -1) {
                                                    String phonetypeS = StringUtil.scrub(mapV.elementAt(ptlocI).toString());

                                                    if (phonetypeS.equals("CELL")) {
                                                        cellphoneS = getInsValue(mapV, impExtraPhonelocI, heads.indexOf("cellph"));
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        row.setElementAt(StringUtil.truncate(cellphoneS, 25), heads.indexOf("cellph"));
                                        try {
                                            // The read and write are wrapped so that a failure
                                            // writes a blank to the same target in the catch
                                            // instead.
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "PHONE #3", "Phone #3", ""), heads.indexOf("phn3")), 25), heads.indexOf("phn3"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("phn3"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "PHONE #4", "Phone #4", ""), heads.indexOf("phn4")), 25), heads.indexOf("phn4"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("phn4"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "EMERG PHONE", "Emerg Phone", ""), heads.indexOf("ephn")), 25), heads.indexOf("ephn"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("ephn"));
                                        }
                                        try {
                                            // The status comes from the file's CODE column, cut to
                                            // two characters, and replaces whatever the status
                                            // position held.
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "CODE", "Code", ""), heads.indexOf("status")), 2), heads.indexOf("status"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("status"));
                                        }
                                        // The separation date is taken from TERMDATE, SEP DATE or
                                        // Sep Date, in that order.
                                        row.setElementAt(StringUtil.truncate(fixDate(getInsValue(mapV, getIndexLocation(impheadersV, "TERMDATE", "SEP DATE", "Sep Date"), heads.indexOf("sepdate"))), 10), heads.indexOf("sepdate"));
                                        try {
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "DL STATE", "Dl State", ""), heads.indexOf("dlicst")), 2), heads.indexOf("dlicst"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("dlicst"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "DL #", "Dl #", ""), heads.indexOf("dlicnum")), 25), heads.indexOf("dlicnum"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("dlicnum"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(fixDate(getInsValue(mapV, getIndexLocation(impheadersV, "DL EXPIRE", "DL Expire", "Dl Expire"), heads.indexOf("dlicexpd"))), 10), heads.indexOf("dlicexpd"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("dlicexpd"));
                                        }
                                        try {
                                            // The staff id is cut to six characters, the length
                                            // isValidStaffID accepts.
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "STAFF ID", "Staff ID", "Staff Id"), heads.indexOf("staffid")), 6), heads.indexOf("staffid"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("staffid"));
                                        }

                                        // loc and sites are copied without a width limit; obj is
                                        // cut to 3 characters and function to 4.
                                        if (locationGridlocI > -1) {
                                            row.setElementAt(getInsValue(mapV, getIndexLocation(impheadersV, "LOC", "Loc", ""), locationGridlocI), locationGridlocI);
                                        }

                                        if (objectGridlocI > -1) {
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "OBJECT", "Object", ""), objectGridlocI), 3), objectGridlocI);
                                        }

                                        if (functionGridlocI > -1) {
                                            row.setElementAt(StringUtil.truncate(getInsValue(mapV, getIndexLocation(impheadersV, "FUNCTION", "Function", ""), functionGridlocI), 4), functionGridlocI);
                                        }

                                        if (sitesGridlocI > -1) {
                                            row.setElementAt(getInsValue(mapV, getIndexLocation(impheadersV, "ITINSITES", "ItinSites", ""), sitesGridlocI), sitesGridlocI);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // In positional mode the row is taken to be in getHeaders
                                    // order already, so each value is cut to its width where it
                                    // stands; mname, loc and sites are not touched.
                                    try {
                                        // The ssn position gets the dash-free key cut to nine
                                        // characters; spaces are not stripped in this branch.
                                        row.setElementAt(StringUtil.truncate(processSid, 9), here);
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("lname")).toString(), 64), heads.indexOf("lname"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("fname")).toString(), 64), heads.indexOf("fname"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("suffix")).toString(), 5), heads.indexOf("suffix"));
                                        // As in mapping mode, backticks and single quotes are
                                        // stripped from the email after the cut.
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("email")).toString(), 80).replaceAll("[`']+", ""), heads.indexOf("email"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("gender")).toString(), 10), heads.indexOf("gender"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("hire")).toString(), 10), heads.indexOf("hire"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("dob")).toString(), 10), heads.indexOf("dob"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("address")).toString(), 35), heads.indexOf("address"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("apt")).toString(), 10), heads.indexOf("apt"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("city")).toString(), 30), heads.indexOf("city"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("state")).toString(), 10), heads.indexOf("state"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("zip")).toString(), 10), heads.indexOf("zip"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("homeph")).toString(), 25), heads.indexOf("homeph"));
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("cellph")).toString(), 25), heads.indexOf("cellph"));
                                        try {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("phn3")).toString(), 25), heads.indexOf("phn3"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("phn3"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("phn4")).toString(), 25), heads.indexOf("phn4"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("phn4"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("ephn")).toString(), 25), heads.indexOf("ephn"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("ephn"));
                                        }
                                        try {
                                            // The status is only cut to two characters here, so
                                            // the district 009 value "01" written above is kept.
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("status")).toString(), 2), heads.indexOf("status"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("status"));
                                        }
                                        row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("sepdate")).toString(), 10), heads.indexOf("sepdate"));
                                        try {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("dlicst")).toString(), 2), heads.indexOf("dlicst"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("dlicst"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("dlicnum")).toString(), 25), heads.indexOf("dlicnum"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("dlicnum"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("dlicexpd")).toString(), 10), heads.indexOf("dlicexpd"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("dlicexpd"));
                                        }
                                        try {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("staffid")).toString(), 6), heads.indexOf("staffid"));
                                        } catch (Exception e) {
                                            row.setElementAt("", heads.indexOf("staffid"));
                                        }

                                        // Object and function are cut to 3 and 4 characters when
                                        // the header has those columns.
                                        if (objectGridlocI > -1) {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("obj")).toString(), 3), objectGridlocI);
                                        }

                                        if (functionGridlocI > -1) {
                                            row.setElementAt(StringUtil.truncate(row.elementAt(heads.indexOf("function")).toString(), 4), functionGridlocI);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mapV = null;

                                try {
                                    // The first-character test is repeated after mapping, since
                                    // position 0 may now hold the mapped key rather than the
                                    // file's first column.
                                    String newValS = row.elementAt(0).toString().trim();
                                    char nchar = newValS.charAt(0);
                                    if (!asciiTest.testForAsciiValue(nchar, false, true, false)) {
                                        newValS = null;
                                        continue;
                                    }
                                    newValS = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A copy is added, so a loadData row is a separate Vector from the
                                // cached row.
                                loadData.addRow((Vector) row.clone());
                                row = null;
                            } else {
                                row = null;
                            }
                        }
                    }
                }
                asciiTest = null;
                try {
                    if (rs != null) {
                        // The SUCCESS cursor is closed before the ERROR query reuses the
                        // connection.
                        rs.close();
                        rs = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ResultSet errRs = null;
                // ERROR rows for the uuid are read with every column, ordered by name, key and
                // message.
                String errSql = "SELECT * FROM processresults WHERE prkey = '" + uuid + "' " + "AND prtype = 'ERROR' " + "ORDER BY prlname, prfname, prmidname, prdata, prmessage, prtype DESC";
                errRs = dlink.executeQuery(errSql);

                while (errRs.next()) {
                    // headerV is filled from this result only when the SUCCESS query left it
                    // empty.
                    if (headerV.isEmpty()) {
                        for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++) {
                            headerV.addElement(errRs.getMetaData().getColumnName(a));
                        }
                    }

                    // Once any ERROR row exists, both loadData and errorData take headerV, so
                    // loadData's header then lists processresults columns instead of getHeaders
                    // names.
                    loadData.set_HEADER(headerV);
                    errorData.set_HEADER(headerV);
                    Vector dataV = new Vector(1, 1);
                    // Every column of the row is kept, scrubbed, in result order.
                    for (int a = 1; a <= errRs.getMetaData().getColumnCount(); a++) {
                        dataV.addElement(StringUtil.scrub(errRs.getString(a)));
                    }
                    errorData.addRow(dataV);
                }
                try {
                    if (errRs != null) {
                        errRs.close();
                        errRs = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A failure anywhere in the SUCCESS or ERROR section is logged, and whatever was
            // gathered before it is returned.
            miscLogFile.logStackTrace("", "<peImportEmployeeDemographics: ", "<<Error in query 2", e.getStackTrace());
        }
        // The parts are added in the order of returnHeaders: loaded rows, errors, file error.
        returnData.get_ROWS().addElement(loadData);
        returnData.get_ROWS().addElement(errorData);
        returnData.get_ROWS().addElement(fileError);
        return (returnData);
    }

    /**
     * Returns the 29 grid column names in the fixed order the rest of the code relies on: ssn at
     * 0, name, contact and date fields, status at 19, staffid at 24, then loc, obj, function and
     * sites at 25 to 28. The padding in startImport, the positional mode in getData and the
     * getString calls in updateData all depend on these names and this order.
     */
    private static Vector getHeaders() {
        Vector headerS = new Vector();

        headerS.add("ssn");
        headerS.add("lname");
        headerS.add("fname");
        headerS.add("mname");
        headerS.add("suffix");
        headerS.add("email");
        headerS.add("gender");
        headerS.add("hire");
        headerS.add("dob");
        headerS.add("address");
        headerS.add("apt");
        headerS.add("city");
        headerS.add("state");
        headerS.add("zip");
        headerS.add("homeph");
        headerS.add("cellph");
        headerS.add("phn3");
        headerS.add("phn4");
        headerS.add("ephn");
        headerS.add("status");
        headerS.add("sepdate");
        headerS.add("dlicst");
        headerS.add("dlicnum");
        headerS.add("dlicexpd");
        headerS.add("staffid");
        headerS.add("loc");
        headerS.add("obj");
        headerS.add("function");
        headerS.add("sites");

        return (headerS);
    }

    /**
     * @param con - connection to the db.
     * @param param - year, district, email, address, country, phone3, phone4,
     * ephone, license, version, override, includeID, updateID, contactonly,
     * tablePD
     * @param sa - session information
     *
     * @return PamsData with errormsg, permerr, newperm, success and
     * auditreportPD
     */
    public static PamsData updateData(Connection con, HashMap param, secAdd sa) {
        // pd's header names the five values of the single result row: error message, permission
        // error, new permission, success flag and the audit report.
        PamsData pd = new PamsData();
        // permS is set to RW and returned in the newperm position.
        String permS = "RW";
        PamsData auditRptPD = new PamsData();
        // Only the outer catch sets this false; the inner catch around the record loop leaves it
        // true.
        boolean allupdatesokBool = true;
        // dataV becomes the single result row, built in the order of pd's header.
        Vector dataV = new Vector(1, 1);
        try {
            Vector headerV = new Vector(1, 1);
            headerV.add("message");
            // The audit report has one column, message, and each audit row is a one-element Vector
            // added through rowV.
            auditRptPD.set_HEADER((Vector) headerV.clone());
            headerV = null;

            try {
                Vector headV = new Vector(1, 1);
                headV.addElement("errormsg");
                headV.addElement("permerr");
                headV.addElement("newperm");
                headV.addElement("success");
                headV.addElement("auditreportPD");
                pd.set_HEADER((Vector) headV.clone());
                headV = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //
            // Object declaration;
            //
            PCLDataLink dlink = new PCLDataLink(con);
            // sdf2 parses the yyyy-MM-dd text from convertDate into java.sql.Date values for the
            // insert.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

            //
            // Table info
            //
            String year = "";
            String dist = "";

            String emailT = "";
            String addressT = "";
            String countryCd = "";
            String phone3T = "";
            String phone4T = "";
            String ephoneT = "";
            String licenseT = "";
            String version = "";

            boolean override = false;
            boolean incldID = false;
            boolean updateID = false;
            boolean upcontactonlyBool = false;
            Vector requiredFieldsV = new Vector(1, 1);
            try {
                PamsData requiredPD = getRequiredFields();
                // get_ROWS is used as a flat list of field names, so the contains checks below ask
                // whether a field is required.
                requiredFieldsV = requiredPD.get_ROWS();
                requiredPD = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The fallback to the session year runs only when the lookup or scrub throws.
                year = StringUtil.scrub((String) param.get("year"));//Year
            } catch (Exception e) {
                year = sa.getCurrentYear();
            }
            try {
                // The district scopes every select, insert and update, and prefixes site codes for
                // contracts.
                dist = StringUtil.scrub((String) param.get("district"));//district
            } catch (Exception e) {
                dist = sa.getDistrict();
            }

            try {
                emailT = StringUtil.scrub((String) param.get("email"));//Email
            } catch (Exception e) {
                emailT = "";
            }
            try {
                addressT = StringUtil.scrub((String) param.get("address"));//Address
            } catch (Exception e) {
                addressT = "";
            }
            try {
                countryCd = StringUtil.scrub((String) param.get("country"));//Country
            } catch (Exception e) {
                countryCd = "";
            }
            try {
                phone3T = StringUtil.scrub((String) param.get("phone3"));//Phone 3
            } catch (Exception e) {
                phone3T = "";
            }
            try {
                phone4T = StringUtil.scrub((String) param.get("phone4"));//Phone 4
            } catch (Exception e) {
                phone4T = "";
            }
            try {
                ephoneT = StringUtil.scrub((String) param.get("ephone"));//Emergency Phone
            } catch (Exception e) {
                ephoneT = "";
            }
            try {
                licenseT = StringUtil.scrub((String) param.get("license"));//License
            } catch (Exception e) {
                licenseT = "";
            }
            try {
                version = StringUtil.scrub((String) param.get("version"));//Version
            } catch (Exception e) {
                version = "";
            }
            try {
                // A missing key unboxes null and throws, and a value of another type fails the
                // cast; either way the flag falls back to false.
                override = (Boolean) param.get("override");//Override
            } catch (Exception e) {
                override = false;
            }
            try {
                incldID = (Boolean) param.get("includeID");//Include ID
            } catch (Exception e) {
                incldID = false;
            }
            try {
                updateID = (Boolean) param.get("updateID");//Update ID
            } catch (Exception e) {
                updateID = false;
            }
            try {
                upcontactonlyBool = (Boolean) param.get("contactonly");//Contact info only
            } catch (Exception e) {
                upcontactonlyBool = false;
            }

            //
            // PamsData declaration
            //
            PamsData tmpPD = null;
            try {
                // tablePD is the reviewed grid, read by getHeaders names; a missing value makes
                // the loop below throw at its first use.
                tmpPD = (PamsData) param.get("tablePD");//Values
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error in getUpdate() returnData 1!", e.getStackTrace());
            }

            //
            // String declaration
            //
            String ssn = "";
            String lastName = "";
            String firstName = "";
            String middleName = "";
            String suffix = "";
            String emailAddress = "";
            String gender = "";
            String hireDate = "";
            String dob = "";
            String street = "";
            String apt = "";
            String city = "";
            String stateS = "";
            String zipCode = "";
            String countryName = "";
            String phone1 = "";
            String phone2 = "";
            String phone3 = "";
            String phone4 = "";
            String emgPhone = "";
            String statusCode = "";
            String sepDate = "";
            String dlicSt = "";
            String dlicNum = "";
            String dlicExpDate = "";
            String createWho = "";
            String createIP = "";
            String hrid = "";
            String stateCode = "";
            String stateName = "";
            String locS = "";
            String objS = "";
            String functionS = "";
            String contractschoolsS = "";

            java.sql.Date createDate = null;

            //
            // Int declaration
            //
            int numErrorRecords = 0;
            // The five record counters add up to the processed total in the summary; a record
            // dropped for an empty SSN, or not found while contact-only is set, adds to none of
            // them.
            int numInsertedRecords = 0;
            int numNoUpdateRequiredRecords = 0;
            int numSkippedRecords = 0;
            int numUpdatedRecords = 0;
            int numContCreated = 0;
            int numContTerm = 0;

            //
            // Class declaration
            //
            manReader mr = new manReader();

            // statesV and countryV hold lines of the form code, space, name, read through
            // manReader; the lookups below split each line at its first space.
            Vector statesV = mr.getVector("states");
            Vector countryV = mr.getVector("per_country");

            //
            // Vector declaration
            //
            Vector existidsV = new Vector(1, 1);
            // Existing staff ids are loaded only when both override and updateID are set, the only
            // case in which an id change is considered.
            if (override && updateID) {
                existidsV = getAllStaffIDs(dlink, dist);
            }

            //contract year from the school year
            String contractyearS = "";
            try {
                if (!year.equals("")) {
                    // contractyearS is "20" plus the first two characters of the year; year "1516"
                    // gives "2015".
                    contractyearS = "20" + year.substring(0, 2);
                }
                contractyearS = contractyearS.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These lines need a year of at least four characters; a shorter one throws outside
            // the inner try and ends in the outer catch with an e001730 error result. With year
            // "1516", beginDate is "2015-07-01" and endDate "2016-06-30".
            String beginDate = "20" + year.substring(0, 2) + "-07-01";
            String endDate = "20" + year.substring(2, 4) + "-06-30";

            //
            // Vector
            //
            Vector rowV = new Vector(1, 1);

            // An exception from the record loop or the summary lands in the inner catch, which
            // only logs, so the normal result is still returned with the audit rows gathered so
            // far.
            try {
                //
                // Start updating the records
                // 
                Vector contCreateErrMsgsV = new Vector(1, 1);
                Vector conTermErrMsgsV = new Vector(1, 1);
                // These flags record that contract work was attempted, which adds the contract
                // lines to the summary.
                boolean contractsBuiltB = false;
                boolean contractsTermB = false;

                // count is the 1-based record number in audit messages; it advances only at the
                // end of the record's try, so a record dropped by the empty-SSN continue or ended
                // by an exception leaves the next record with the same number.
                int count = 1;

                // A null tablePD makes this call throw, which ends in the inner catch.
                tmpPD.beforeFirst();
                while (tmpPD.next()) {
                    // Reset per record; set only when the state matches a code in the states list.
                    boolean stfoundBool = false;
                    //
                    // Get the required values
                    //
                    ssn = StringUtil.scrub(tmpPD.getString("ssn"));
                    // ssn is required by getRequiredFields, so an empty SSN writes one audit row
                    // and skips the record before any database work.
                    if (requiredFieldsV.contains("ssn") && ssn.equals("")) {
                        rowV.add("Record # '" + count + "' was NOT processed because the SSN is empty!");
                        auditRptPD.addRow(rowV);
                        rowV = new Vector(1, 1);
                        //record NOT inserted due to SSN is empty!
                        continue;
                    }

                    lastName = StringUtil.scrub(tmpPD.getString("lname"));
                    firstName = StringUtil.scrub(tmpPD.getString("fname"));
                    middleName = StringUtil.scrub(tmpPD.getString("mname"));
                    suffix = StringUtil.scrub(tmpPD.getString("suffix"));

                    // normalize spelled out suffixes
                    if (suffix.toUpperCase().startsWith("JU")) {
                        // So "Junior" becomes JR, "Senior" SR and "Esquire" ESQ; any other suffix,
                        // JR and SR included, is kept as read.
                        suffix = "JR";
                    } else if (suffix.toUpperCase().startsWith("SE")) {
                        suffix = "SR";
                    } else if (suffix.toUpperCase().startsWith("ESQU")) {
                        suffix = "ESQ";
                    }

                    // strip backticks from the email address
                    emailAddress = StringUtil.scrub(tmpPD.getString("email")).replace("`", "");
                    gender = StringUtil.scrub(tmpPD.getString("gender"));
                    // Only the first character is kept, so "Female" becomes "F".
                    if (gender.length() > 1) {
                        gender = gender.substring(0, 1);
                    }
                    hireDate = StringUtil.scrub(tmpPD.getString("hire"));

                    // formatDate normalises dates to yyyyMMdd; most text it cannot parse becomes
                    // "", while a value containing a dash that fails to parse is returned as
                    // given. Later code turns the eight-digit form into yyyy-MM-dd with
                    // convertDate.
                    hireDate = formatDate(hireDate);
                    dob = StringUtil.scrub(tmpPD.getString("dob"));
                    dob = formatDate(dob);

                    street = StringUtil.scrub(tmpPD.getString("address"));
                    apt = StringUtil.scrub(tmpPD.getString("apt"));
                    city = StringUtil.scrub(tmpPD.getString("city"));
                    stateS = StringUtil.scrub(tmpPD.getString("state"));
                    try {
                        // The state is matched by code, ignoring case, against each states line; a
                        // line "XX Name" gives stateCode XX and stateName Name.
                        if (!stateS.equals("")) {
                            for (int i = 0; i < statesV.size(); i++) {
                                String lineS = StringUtil.scrub(statesV.elementAt(i).toString());
                                if (!lineS.equals("")) {
                                    String stcdS = StringUtil.scrub(lineS.substring(0, lineS.indexOf(" ", 0)));
                                    String stnameS = StringUtil.scrub(lineS.substring(lineS.indexOf(" ", 0) + 1));
                                    if (stcdS.toUpperCase().equals(stateS.toUpperCase())) {
                                        stateCode = stcdS;
                                        stateName = stnameS;
                                        stfoundBool = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        miscLogFile.logStackTrace("", getTitle(), "Error getting state code", e.getStackTrace());
                    }
                    // When no code matched, the raw value is split by getCode: "XX Name" gives
                    // code XX and name Name, while a single word becomes both code and name. An
                    // empty state gives an empty code and name.
                    if (!stfoundBool) {
                        try {
                            stateName = StringUtil.scrub(tmpPD.getString("state"));
                            stateCode = getCode(stateName);
                            stateCode = (stateCode == null ? "" : stateCode.trim());
                            if (stateName.contains(" ")) {
                                stateName = stateName.substring(stateName.indexOf(" ") + 1);
                            }
                        } catch (Exception e) {
                            miscLogFile.logStackTrace("", getTitle(), "Error getting state name", e.getStackTrace());
                        }
                    }
                    zipCode = StringUtil.scrub(tmpPD.getString("zip"));

                    // The country name is looked up from the fixed country parameter by exact
                    // code; countryName keeps its value between records, and the same code finds
                    // the same name each time.
                    if (!countryCd.equals("")) {
                        for (int i = 0; i < countryV.size(); i++) {
                            String lineS = StringUtil.scrub(countryV.elementAt(i).toString());
                            if (!lineS.equals("")) {
                                String ctcdS = StringUtil.scrub(lineS.substring(0, lineS.indexOf(" ", 0)));
                                String ctnameS = StringUtil.scrub(lineS.substring(lineS.indexOf(" ", 0) + 1));
                                if (ctcdS.equals(countryCd)) {
                                    countryName = ctnameS;
                                    break;
                                }
                            }
                        }
                    }
                    // phone1 and phone2 are stored under the fixed types 06 and 11, while phone3,
                    // phone4 and the emergency phone use the type codes passed in as parameters.
                    phone1 = StringUtil.scrub(tmpPD.getString("homeph"));
                    phone2 = StringUtil.scrub(tmpPD.getString("cellph"));
                    phone3 = StringUtil.scrub(tmpPD.getString("phn3"));
                    phone4 = StringUtil.scrub(tmpPD.getString("phn4"));

                    emgPhone = StringUtil.scrub(tmpPD.getString("ephn"));
                    statusCode = StringUtil.scrub(tmpPD.getString("status"));
                    sepDate = StringUtil.scrub(tmpPD.getString("sepdate"));
                    sepDate = formatDate(sepDate);

                    dlicSt = StringUtil.scrub(tmpPD.getString("dlicst"));
                    // A license state longer than two characters is taken as a state name and
                    // replaced by its code when a states line has that name, ignoring case;
                    // otherwise it is kept as given.
                    if (dlicSt.length() > 2) {
                        for (int i = 0; i < statesV.size(); i++) {// get the state code for a state name from the states vector
                            String lineS = StringUtil.scrub(statesV.elementAt(i).toString());
                            if (!lineS.equals("")) {
                                String stcdS = StringUtil.scrub(lineS.substring(0, lineS.indexOf(" ", 0)));
                                String stnameS = StringUtil.scrub(lineS.substring(lineS.indexOf(" ", 0) + 1));
                                if (dlicSt.toUpperCase().equals(stnameS.toUpperCase())) {
                                    dlicSt = stcdS;
                                    break;
                                }
                            }
                        }
                    }

                    dlicNum = StringUtil.scrub(tmpPD.getString("dlicnum"));
                    dlicExpDate = StringUtil.scrub(tmpPD.getString("dlicexpd"));

                    dlicExpDate = formatDate(dlicExpDate);

                    zipCode = StringUtil.scrub(tmpPD.getString("zip"));

                    if (incldID) {
                        // hrid is read only when includeID is set; otherwise it stays empty and a
                        // new record keeps its generated id.
                        hrid = StringUtil.scrub(tmpPD.getString("staffid"));
                    }
                    try {
                        // These columns drive contract creation; an exception while reading them
                        // is printed and the values keep whatever they last held.
                        locS = StringUtil.scrub(tmpPD.getString("loc"));

                        objS = StringUtil.scrub(tmpPD.getString("obj"));
                        functionS = StringUtil.scrub(tmpPD.getString("function"));

                        contractschoolsS = StringUtil.scrub(tmpPD.getString("sites"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The session supplies the creator name and the session id stored as the
                    // create IP on insert.
                    createWho = sa.getUserName();
                    createIP = sa.getSessionID();

                    //
                    // Build the insert query
                    //
                    String insertQuery = "INSERT INTO"
                            + " personalinfo"
                            + " (pedistrict, pessn, pesid, pelastName, pefirstName,"
                            + " pemiddleName, pegenSuffix, peemailtype1, peemail1,"
                            + " pesex, pehiredate, pebirthdate, peaddressType1,"
                            + " pestreet1, peAptRmNo1, pecity1, pestateCode1,"
                            + " pestateName1, pezipCode1, pecountryCode1,"
                            + " pecountryName1, pecommunicationNoType1, pecommunicationNo1,"
                            + " pecommunicationNoType2, pecommunicationNo2,"
                            + " pecommunicationNoType3, pecommunicationNo3,"
                            + " pecommunicationNoType4, pecommunicationNo4,"
                            + " pecontactCommunicationNoType1, pecontactCommunicationNo1,"
                            + " peemployeestatuscode, peleavedate, peleavereason,"
                            + " peleave, pedlState, pedlType, pedlNumber, pedlExpirationDate,"
                            + " pecreatewhotext, pecreatedatetimestamp, pecreateversiontext,"
                            + " pecreateiptext)"
                            + " VALUES ("
                            + "?, ?, ?, ?, ?, " + "?, ?, ?, ?, " + "?, ?, ?, ?, "
                            + "?, ?, ?, ?, " + "?, ?, ?, " + "?, ?, ?, "
                            + "?, ?, " + "?, ?, " + "?, ?, " + "?, ?, "
                            + "?, ?, " + "?, ?, ?, " + "?, ?, ?, ?, "
                            + "?, ?, " + "?)" + " returning recnum";

                    // The insert lists 43 columns with 43 placeholders bound by position below,
                    // and its returning clause hands back the new recnum through executeQuery. The
                    // select finds an existing record by SSN within the district.
                    String selectQuery = "SELECT * FROM personalinfo"
                            + " WHERE pessn = ? AND"
                            + " pedistrict = ?";

                    // Statements and result sets are created per record and closed in the finally
                    // block of this record's try.
                    PreparedStatement pstmtINSERT = null;
                    PreparedStatement pstmtSELECT = null;
                    PreparedStatement pstmtUPDATE = null;
                    ResultSet insertRs = null;
                    ResultSet selectRS = null;
                    try {
                        //
                        // Create the prepared statement
                        //
                        pstmtINSERT = dlink.prepareStatement(insertQuery, true);

                        // 
                        // Get a result set for the existing record
                        //
                        pstmtSELECT = dlink.prepareStatement(selectQuery, true);
                        // The insert is prepared for every record, even when an existing one is
                        // found and only the update runs.
                        pstmtSELECT.setString(1, ssn);
                        pstmtSELECT.setString(2, dist);
                        selectRS = pstmtSELECT.executeQuery();

                        //
                        // If record already exists, just update it
                        //
                        boolean idchangedBool = false;

                        // A found record is updated only when its stored last name equals the
                        // file's exactly after scrub, letter case included; otherwise it is
                        // counted as skipped.
                        if ((selectRS != null) && selectRS.first()) {
                            String dbLastName = StringUtil.scrub(selectRS.getString("pelastname"));

                            boolean misslnameBool = false;
                            // In full mode an empty last name writes an audit row and forces the
                            // skip branch, which writes a second audit row for the same record.
                            if (upcontactonlyBool == false && requiredFieldsV.contains("lname") && lastName.equals("")) {
                                misslnameBool = true;
                                rowV.add("Record # '" + count + "' last name was NOT updated because Last Name is empty!");
                                auditRptPD.addRow(rowV);
                                rowV = new Vector(1, 1);
                            }

                            if (dbLastName.equals(lastName) && misslnameBool == false) {
                                //
                                // Declare and init boolean
                                //
                                boolean alreadyExists = false;
                                // Set when the leave date is written with reason 99, so the update
                                // adds a second audit line naming the default reason.
                                boolean defaultLeaveReason = false;

                                //
                                // Declare and init int
                                //
                                int blankSlot = 0;
                                // Slot numbers are 1-based, with 0 meaning none found; both are
                                // reset before the address search reuses them.
                                int overrideSlot = 0;

                                //
                                // Declare and init StringBuffer
                                //
                                StringBuffer queryPieces = new StringBuffer("");

                                //update query
                                StringBuilder updateQuery = new StringBuilder("update personalinfo set ");
                                // queryPieces collects the SET clauses and updateParamsV their
                                // values. Every ? added must get exactly one value, in the same
                                // order, because the values are bound by position when the update
                                // runs; clauses with literal values, such as null or '99', add
                                // none.
                                Vector updateParamsV = new Vector(1, 1);

                                // The current staff id, used to detect an id change and passed on
                                // as the old id when renaming.
                                String curridS = StringUtil.scrub(selectRS.getString("pesid"));
                                // Contact-only mode skips the name, gender, date, status, leave
                                // and license blocks; the email, address and phone blocks run in
                                // both modes.
                                if (upcontactonlyBool == false) {

                                    //
                                    // Note a staff id change when the new id is not already in use
                                    //
                                    if (updateID && hrid.equals("") == false && curridS.equals(hrid) == false && override && existidsV.contains(hrid) == false) {
                                        // The new id is added to existidsV at once, so a later
                                        // record in the same run cannot claim it. pesid itself is
                                        // not in this update; the id changes through webHRMaster
                                        // only after the update succeeds.
                                        existidsV.addElement(hrid);
                                        idchangedBool = true;
                                    }
                                    //
                                    // Build the update query for the first name
                                    //
                                    String dbFirstName = StringUtil.scrub(selectRS.getString("pefirstname"));
                                    // Without override a name fills only an empty stored value and
                                    // never clears one; with override it is written even when
                                    // empty. Stored "ANN" with file "ANNE" stays "ANN" without
                                    // override and becomes "ANNE" with it.
                                    if ((dbFirstName.equals("") || override) && (!firstName.equals("") || override)) {
                                        boolean fnameokBool = true;
                                        // With override and an empty first name, the required
                                        // check blocks the clearing and writes an audit row
                                        // instead.
                                        if (requiredFieldsV.contains("fname") && firstName.equals("")) {
                                            fnameokBool = false;
                                            rowV.add("Record # '" + count + "' first name was NOT updated because First Name is empty!");
                                            auditRptPD.addRow(rowV);
                                            rowV = new Vector(1, 1);
                                        }
                                        if (fnameokBool) {
                                            appendParam(queryPieces, updateParamsV, "pefirstname = ?", firstName);
                                        }
                                    }

                                    //
                                    // Build the update query for the middle name
                                    //
                                    String dbMidName = StringUtil.scrub(selectRS.getString("pemiddlename"));
                                    if ((dbMidName.equals("") || override) && (!middleName.equals("") || override)) {
                                        // The middle name has no required check, so with override
                                        // an empty file value clears it.
                                        appendParam(queryPieces, updateParamsV, "pemiddlename = ?", middleName);
                                    }

                                    //
                                    // Build the update query for the suffix
                                    //
                                    String dbSuffixName = StringUtil.scrub(selectRS.getString("pegensuffix"));
                                    if ((dbSuffixName.equals("") || override) && (!suffix.equals("") || override)) {
                                        // The suffix follows the same fill rule, using the
                                        // normalised value from above.
                                        appendParam(queryPieces, updateParamsV, "pegensuffix = ?", suffix);
                                    }
                                }

                                //
                                // Build the update query for emails
                                //
                                if (!emailAddress.equals("")) {
                                    //
                                    // Check for duplicate entries and to see first open slot
                                    //
                                    for (int j = 1; j < 4; j++) {
                                        // Email slots 1 to 3 are searched in order: a slot of the
                                        // same type holding the same address means nothing to do,
                                        // and the first usable override slot and first blank slot
                                        // are remembered.
                                        String petype = "peemailtype" + j;
                                        String dbEmailType = StringUtil.scrub(selectRS.getString(petype));
                                        if (dbEmailType.equals(emailT) && !emailT.equals("")) {
                                            String type = "peemail" + j;
                                            String dbEmailAdd = StringUtil.scrub(selectRS.getString(type));
                                            if (dbEmailAdd.equals(emailAddress)) {
                                                alreadyExists = true;
                                                break;
                                            } else {
                                                // A slot of the same type with a different address
                                                // becomes the override slot only when override is
                                                // set; with an empty address it becomes the blank
                                                // slot.
                                                if (!dbEmailAdd.equals("") && override && overrideSlot == 0) {
                                                    overrideSlot = j;
                                                } else if (dbEmailAdd.equals("") && blankSlot == 0) {
                                                    blankSlot = j;
                                                }
                                            }
                                        } else {
                                            String type = "peemail" + j;
                                            String dbEmailAdd = StringUtil.scrub(selectRS.getString(type));
                                            // A slot of another type counts as blank when its
                                            // address is empty, whatever type it has.
                                            if (dbEmailAdd.equals("") && blankSlot == 0) {
                                                blankSlot = j;
                                            }
                                        }
                                    }//End for j==1 to 3

                                    //
                                    // insert into the slot from the determined slot
                                    // either the available slot or the overridable slot
                                    //
                                    if (!alreadyExists) {
                                        String upslotS = "";
                                        // The override slot wins over a blank slot. With email
                                        // type W, slot 1 holding W and a@x and slot 2 empty, a new
                                        // b@x goes to slot 1 with override and to slot 2 without
                                        // it.
                                        if (overrideSlot > 0) {
                                            upslotS = String.valueOf(overrideSlot);
                                        } else if (blankSlot > 0) {
                                            upslotS = String.valueOf(blankSlot);
                                        }

                                        if (!upslotS.equals("") && !upslotS.equals("0")) {
                                            // The slot's email comment is reset to an empty string
                                            // as a literal; the type and address take two values,
                                            // in that order.
                                            queryPieces.append(appendToQuery(queryPieces, "peemailType" + upslotS + " = ?, peemail" + upslotS + " = ?, peemailcomment" + upslotS + " = ''"));
                                            updateParamsV.addElement(emailT);
                                            updateParamsV.addElement(emailAddress);
                                        } else {
                                            // With every slot taken by other addresses, the email
                                            // is dropped for this record and noted in the audit
                                            // report and the log.
                                            rowV.add("Skipping Email Address due to no available Email Slot found to insert email address. Record # " + count);
                                            auditRptPD.addRow(rowV);
                                            rowV = new Vector(1, 1);
                                            miscLogFile.log("", getTitle(), "Skipping Email Address on Record #" + count + " due to no available Email Slot was found to insert email address"
                                                    + ", in processImportRequest()\n");
                                        }
                                    }
                                }

                                if (upcontactonlyBool == false) {
                                    //
                                    // Build the update query for the gender
                                    //
                                    String dbGender = StringUtil.scrub(selectRS.getString("pesex"));
                                    // Gender is written when the stored value is empty or override
                                    // is set; the required check stops an empty value from being
                                    // written.
                                    if (dbGender.equals("") || override) {
                                        boolean genderokBool = true;
                                        if (requiredFieldsV.contains("gender") && gender.equals("")) {
                                            genderokBool = false;
                                            rowV.add("Record # '" + count + "' gender was NOT updated because Gender is empty!");
                                            auditRptPD.addRow(rowV);
                                            rowV = new Vector(1, 1);
                                        }
                                        if (genderokBool) {
                                            appendParam(queryPieces, updateParamsV, "pesex = ?", gender);
                                        }
                                    }

                                    //
                                    // Build the update query for the hire date
                                    //
                                    String dbHireDate = StringUtil.scrub(selectRS.getString("pehiredate"));
                                    if (dbHireDate.equals("") || override) {
                                        if (hireDate != null && !hireDate.equals("")) {
                                            // The stored value is compared with the yyyy-MM-dd
                                            // form, so an equal date adds nothing to the update.
                                            if (dbHireDate.equals(convertDate(hireDate))) {
                                                // They are the same date no change needed
                                            } else {
                                                // CAST(? AS date) lets the date be bound as text
                                                // like every other value.
                                                appendParam(queryPieces, updateParamsV, "pehiredate = CAST(? AS date)", convertDate(hireDate));
                                            }
                                        } else {
                                            try {
                                                // With no new hire date, the column is set to null
                                                // when a value is stored or override is set.
                                                if (selectRS.getString("pehiredate") != null || override) {
                                                    queryPieces.append(appendToQuery(queryPieces, "pehiredate = null"));
                                                }
                                            } catch (Exception e) {
                                                miscLogFile.logStackTrace("", getTitle(), "An error occurred while checking database for null Hire Date, in processImportRequest()",
                                                        e.getStackTrace());
                                            }
                                        }
                                    }

                                    //
                                    // Build the update query for the dob
                                    //
                                    String dbDOB = StringUtil.scrub(selectRS.getString("pebirthdate"));
                                    if (dbDOB.equals("") || override) {
                                        boolean dobokBool = true;
                                        // A required birth date that is empty writes an audit row
                                        // and leaves the stored date as it is.
                                        if (requiredFieldsV.contains("dob") && (dob == null || dob.equals(""))) {
                                            dobokBool = false;
                                            rowV.add("Record # '" + count + "' birth date was NOT updated because Birth Date is empty!");
                                            auditRptPD.addRow(rowV);
                                            rowV = new Vector(1, 1);
                                        }
                                        if (dobokBool) {
                                            if (dob != null && !dob.equals("")) {
                                                if (dbDOB.equals(convertDate(dob))) {
                                                    // They are the same date no change needed
                                                } else {
                                                    appendParam(queryPieces, updateParamsV, "pebirthDate = CAST(? AS date)", convertDate(dob));
                                                }
                                            } else {
                                                try {
                                                    // With no new birth date, the column is set to null
                                                    // when a value is stored or override is set.
                                                    if (selectRS.getString("pebirthdate") != null || override) {
                                                        queryPieces.append(appendToQuery(queryPieces, "pebirthDate = null"));
                                                    }
                                                } catch (Exception e) {
                                                    miscLogFile.logStackTrace("", getTitle(), "An error occurred while checking database for null Birth Date, in processImportRequest()",
                                                            e.getStackTrace());
                                                }
                                            }

                                        }
                                    }
                                }
                                //
                                // Build the update query for addresses
                                //
                                alreadyExists = false;
                                // The email search state is cleared so the address search starts
                                // with nothing found.
                                blankSlot = 0;
                                overrideSlot = 0;
                                //
                                // Check for duplicate entries and to see first open slot
                                //
                                for (int j = 1; j < 9; j++) {
                                    String addType = "peaddresstype" + j;
                                    String dbAddType = StringUtil.scrub(selectRS.getString(addType));
                                    if (dbAddType.equals(addressT) && !addressT.equals("")) {
                                        String strType = "pestreet" + j;
                                        String dbStreet = StringUtil.scrub(selectRS.getString(strType).toUpperCase());
                                        if (dbStreet.equals(street.toUpperCase())) {
                                            String aptType = "peaptrmno" + j;
                                            String cityType = "pecity" + j;
                                            String stateType = "pestatecode" + j;
                                            String stateNType = "pestatename" + j;
                                            String zipType = "pezipcode" + j;
                                            String ctryType = "pecountrycode" + j;
                                            String ctryName = "pecountryname" + j;
                                            String dbApt = "";
                                            try {
                                                // Each read is wrapped so a null stored value, which
                                                // throws on toUpperCase, counts as empty.
                                                dbApt = StringUtil.scrub(selectRS.getString(aptType).toUpperCase());
                                            } catch (Exception ex) {
                                            }
                                            if ((dbApt.equals("") || override) && (!apt.equals("") || override)) {
                                                appendParam(queryPieces, updateParamsV, aptType + " = ?", apt);
                                            }
                                            String dbCity = "";
                                            try {
                                                dbCity = StringUtil.scrub(selectRS.getString(cityType).toUpperCase());
                                            } catch (Exception ex) {
                                            }
                                            if ((dbCity.equals("") || override) && (!city.equals("") || override)) {
                                                appendParam(queryPieces, updateParamsV, cityType + " = ?", city);
                                            }
                                            String dbState = "";
                                            try {
                                                dbState = StringUtil.scrub(selectRS.getString(stateType).toUpperCase());
                                            } catch (Exception ex) {
                                            }
                                            if ((dbState.equals("") || override) && (!stateCode.equals("") || override)) {
                                                // The state code and name are compared and filled as
                                                // separate columns, each by the fill rule.
                                                appendParam(queryPieces, updateParamsV, stateType + " = ?", stateCode);
                                            }
                                            String dbStateN = "";
                                            try {
                                                dbStateN = StringUtil.scrub(selectRS.getString(stateNType));
                                            } catch (Exception ex) {
                                            }
                                            if ((dbStateN.equals("") || override) && (!stateName.equals("") || override)) {
                                                appendParam(queryPieces, updateParamsV, stateNType + " = ?", stateName);
                                            }

                                            String dbZip = "";
                                            try {
                                                dbZip = StringUtil.scrub(selectRS.getString(zipType));
                                            } catch (Exception ex) {
                                            }

                                            if ((dbZip.equals("") || override) && (!zipCode.equals("") || override)) {
                                                appendParam(queryPieces, updateParamsV, zipType + " = ?", zipCode);
                                            }

                                            String dbCtryCode = "";
                                            try {
                                                dbCtryCode = StringUtil.scrub(selectRS.getString(ctryType));
                                            } catch (Exception ex) {
                                            }

                                            if ((dbCtryCode.equals("") || override) && (!countryCd.equals("") || override)) {
                                                appendParam(queryPieces, updateParamsV, ctryType + " = ?", countryCd);
                                            }

                                            String dbCtryName = "";
                                            try {
                                                dbCtryName = StringUtil.scrub(selectRS.getString(ctryName));
                                            } catch (Exception ex) {
                                            }

                                            if ((dbCtryName.equals("") || override) && (!countryName.equals("") || override)) {
                                                appendParam(queryPieces, updateParamsV, ctryName + " = ?", countryName);
                                            }

                                            alreadyExists = true;
                                            break;
                                        } else {
                                            // A slot of the address type with a different street
                                            // becomes the override slot when its street is empty
                                            // or override is set; only the first such slot is
                                            // kept.
                                            if ((dbStreet.equals("") || override) && overrideSlot == 0) {
                                                overrideSlot = j;
                                            }
                                        }
                                    } else if (dbAddType.equals("") && blankSlot == 0) {
                                        // A slot with no type is a blank slot; only the first one
                                        // is kept.
                                        blankSlot = j;
                                    }

                                }//End for j 1 to 8

                                //
                                // insert into the slot from the determined slot
                                // either the available slot or the overridable slot
                                //
                                if (!alreadyExists) {
                                    String upslotS = "";
                                    // As with email, an override slot is used before a blank slot.
                                    if (overrideSlot > 0) {
                                        upslotS = String.valueOf(overrideSlot);
                                    } else if (blankSlot > 0) {
                                        upslotS = String.valueOf(blankSlot);
                                    }

                                    if (!upslotS.equals("") && !upslotS.equals("0")) {
                                        try {
                                            // A new address is written only when street, apt,
                                            // city, state code or zip is present; a country alone
                                            // does not add one.
                                            if (!street.equals("") || !apt.equals("") || !city.equals("") || !stateCode.equals("") || !zipCode.equals("")) {
                                                // The first clause goes through appendToQuery for
                                                // its separating comma and the rest are appended
                                                // straight on, giving nine placeholders plus a
                                                // literal null comment; the nine values follow in
                                                // the same order.
                                                queryPieces.append(appendToQuery(queryPieces, "peaddressType" + upslotS + " = ?, pestreet" + upslotS + " = ?, "));
                                                queryPieces.append("peAptRmNo").append(upslotS).append(" = ?, pecity").append(upslotS).append(" = ?, ");
                                                queryPieces.append("pestateCode").append(upslotS).append(" = ?, pestateName").append(upslotS).append(" = ?, ");
                                                queryPieces.append("pezipCode").append(upslotS).append(" = ?, pecountryCode").append(upslotS).append(" = ?, ");
                                                queryPieces.append("pecountryName").append(upslotS).append(" = ?, peaddrcomment").append(upslotS).append(" = null");
                                                updateParamsV.addElement(addressT);
                                                updateParamsV.addElement(street);
                                                updateParamsV.addElement(apt);
                                                updateParamsV.addElement(city);
                                                updateParamsV.addElement(stateCode);
                                                updateParamsV.addElement(stateName);
                                                updateParamsV.addElement(zipCode);
                                                updateParamsV.addElement(countryCd);
                                                updateParamsV.addElement(countryName);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // With no slot free, the address is dropped for this
                                        // record and noted in the audit report and the log.
                                        rowV.add("Skipping Address Information due to no empty/available Slot found to insert/update address. Record # " + count);
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                        miscLogFile.log("", getTitle(), "Skipping Address Information on Record #" + count + " due to no empty/available Slot was found to insert/update address"
                                                + ", in processImportRequest()\n");
                                    }
                                }

                                //
                                // Build update query for phones
                                //
                                int numpslotsI = 8;
                                Vector phonesV = new Vector(1, 1);
                                for (int p = 1; p <= numpslotsI; p++) {
                                    Vector pV = new Vector(1, 1);
                                    String phonetypeS = StringUtil.scrub(selectRS.getString("pecommunicationNoType" + String.valueOf(p)));
                                    String phonenoS = StringUtil.scrub(selectRS.getString("pecommunicationNo" + String.valueOf(p)));
                                    if (phonetypeS.equals("") || phonenoS.equals("")) {
                                        phonetypeS = "";
                                        phonenoS = "";
                                    }
                                    // With override, an existing slot of a type that has a new
                                    // number in the file is emptied so the new number can take a
                                    // slot; 06 is home and 11 is cell, the types used on insert.
                                    if (override) {
                                        if (phonetypeS.equals("06")) {
                                            if (phone1.equals("") == false) {
                                                phonetypeS = "";
                                                phonenoS = "";
                                            }
                                        } else if (phonetypeS.equals("11")) {
                                            if (phone2.equals("") == false) {
                                                phonetypeS = "";
                                                phonenoS = "";
                                            }
                                        } else if (phonetypeS.equals(phone3T)) {
                                            if (phone3.equals("") == false) {
                                                phonetypeS = "";
                                                phonenoS = "";
                                            }
                                        } else if (phonetypeS.equals(phone4T)) {
                                            if (phone4.equals("") == false) {
                                                phonetypeS = "";
                                                phonenoS = "";
                                            }
                                        }
                                    }
                                    pV.addElement(phonetypeS);
                                    pV.addElement(phonenoS);
                                    phonesV.addElement((Vector) pV.clone());
                                    pV = null;
                                }
                                // The same is done for the four emergency contact slots, keyed on
                                // the emergency phone type parameter.
                                numpslotsI = 4;
                                Vector ephonesV = new Vector(1, 1);
                                for (int p = 1; p <= numpslotsI; p++) {
                                    Vector pV = new Vector(1, 1);
                                    String phonetypeS = StringUtil.scrub(selectRS.getString("pecontactCommunicationNoType" + String.valueOf(p)));
                                    String phonenoS = StringUtil.scrub(selectRS.getString("pecontactCommunicationNo" + String.valueOf(p)));
                                    if (phonetypeS.equals("") || phonenoS.equals("")) {
                                        phonetypeS = "";
                                        phonenoS = "";
                                    }
                                    if (override) {
                                        if (phonetypeS.equals(ephoneT) && emgPhone.equals("") == false) {
                                            phonetypeS = "";
                                            phonenoS = "";
                                        }
                                    }
                                    pV.addElement(phonetypeS);
                                    pV.addElement(phonenoS);
                                    ephonesV.addElement((Vector) pV.clone());
                                    pV = null;
                                }

                                //sort out the phones
                                try {
                                    // The comparator compares o2 with o1, so pairs sort by type in
                                    // descending order and empty types go last: types "", "11",
                                    // "06" become "11", "06", "".
                                    Collections.sort(phonesV, new Comparator() {
                                        public int compare(Object o1, Object o2) {
                                            Vector v1 = (Vector) o2;
                                            Vector v2 = (Vector) o1;
                                            String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                                            String val2S = StringUtil.scrub(v2.elementAt(0).toString());
                                            return val1S.compareTo(val2S);
                                        }
                                    });
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getTitle(), "Error sorting phonesV", e.getStackTrace());
                                }
                                try {
                                    Collections.sort(ephonesV, new Comparator() {
                                        public int compare(Object o1, Object o2) {
                                            Vector v1 = (Vector) o2;
                                            Vector v2 = (Vector) o1;
                                            String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                                            String val2S = StringUtil.scrub(v2.elementAt(0).toString());
                                            return val1S.compareTo(val2S);
                                        }
                                    });
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getTitle(), "Error sorting ephonesV", e.getStackTrace());
                                }

                                // Each new number is placed by findBlankSlot, in the order home,
                                // cell, phone 3, phone 4, then emergency. Without override, a home
                                // number 2222 where 1111 is stored keeps 1111 and puts 2222 in the
                                // first empty slot.
                                phonesV = findBlankSlot(count, 1, "pecommunicationNo", "06", phone1, phonesV);
                                phonesV = findBlankSlot(count, 2, "pecommunicationNo", "11", phone2, phonesV);
                                phonesV = findBlankSlot(count, 3, "pecommunicationNo", phone3T, phone3, phonesV);
                                phonesV = findBlankSlot(count, 4, "pecommunicationNo", phone4T, phone4, phonesV);
                                ephonesV = findBlankSlot(count, 1, "pecontactCommunicationNo", ephoneT, emgPhone, ephonesV);

                                //sort out the phones
                                try {
                                    // Sorting again moves newly filled slots ahead of the
                                    // remaining empty ones.
                                    Collections.sort(phonesV, new Comparator() {
                                        public int compare(Object o1, Object o2) {
                                            Vector v1 = (Vector) o2;
                                            Vector v2 = (Vector) o1;
                                            String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                                            String val2S = StringUtil.scrub(v2.elementAt(0).toString());
                                            return val1S.compareTo(val2S);
                                        }
                                    });
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getTitle(), "Error sorting phonesV 2", e.getStackTrace());
                                }
                                try {
                                    Collections.sort(ephonesV, new Comparator() {
                                        public int compare(Object o1, Object o2) {
                                            Vector v1 = (Vector) o2;
                                            Vector v2 = (Vector) o1;
                                            String val1S = StringUtil.scrub(v1.elementAt(0).toString());
                                            String val2S = StringUtil.scrub(v2.elementAt(0).toString());
                                            return val1S.compareTo(val2S);
                                        }
                                    });
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getTitle(), "Error sorting ephonesV 2", e.getStackTrace());
                                }

                                //set the phones
                                try {
                                    // All eight slots, then all four emergency slots, are written
                                    // back by position, blank ones as empty strings, so the stored
                                    // slot order becomes the sorted order; each pair adds two
                                    // values.
                                    for (int p = 0; p < phonesV.size(); p++) {
                                        Vector tV = (Vector) phonesV.elementAt(p);
                                        String typeS = StringUtil.scrub(tV.elementAt(0).toString());
                                        String numberS = StringUtil.scrub(tV.elementAt(1).toString());
                                        String qryS = "pecommunicationNoType" + String.valueOf(p + 1) + " = ?, pecommunicationNo" + String.valueOf(p + 1) + " = ?";
                                        queryPieces.append(appendToQuery(queryPieces, qryS));
                                        updateParamsV.addElement(typeS);
                                        updateParamsV.addElement(numberS);
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getTitle(), "Error setting phones", e.getStackTrace());
                                }

                                //set the emergency phone
                                try {
                                    for (int p = 0; p < ephonesV.size(); p++) {
                                        Vector tV = (Vector) ephonesV.elementAt(p);
                                        String typeS = StringUtil.scrub(tV.elementAt(0).toString());
                                        String numberS = StringUtil.scrub(tV.elementAt(1).toString());
                                        String qryS = "pecontactCommunicationNoType" + String.valueOf(p + 1) + " = ?, pecontactCommunicationNo" + String.valueOf(p + 1) + " = ?";
                                        queryPieces.append(appendToQuery(queryPieces, qryS));
                                        updateParamsV.addElement(typeS);
                                        updateParamsV.addElement(numberS);
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getTitle(), "Error setting emerg phone", e.getStackTrace());
                                }

                                if (!upcontactonlyBool) {
                                    //
                                    // Build update query for the employee status code
                                    //
                                    String dbStatus = StringUtil.scrub(selectRS.getString("peemployeestatuscode"));
                                    // The status code follows the same fill rule as the names.
                                    if ((dbStatus.equals("") || override) && (!statusCode.equals("") || override)) {
                                        appendParam(queryPieces, updateParamsV, "peemployeestatuscode = ?", statusCode);
                                    }

                                    //
                                    // Build the update query for the leave date & reason
                                    //
                                    String dbSepDate = StringUtil.scrub(selectRS.getString("peleavedate"));
                                    // Leave fields take one of three paths: a stored leave date
                                    // with override off, a new separation date, or neither. In the
                                    // first path the stored leave fields are kept.
                                    if (!dbSepDate.equals("") && !override) {
                                        if (override) {
                                            try {
                                                if (hireDate != null && !hireDate.equals("")) {
                                                    GregorianCalendar hiredateC = null;
                                                    GregorianCalendar leavedateC = null;
                                                    boolean errBool = false;

                                                    try {
                                                        hiredateC = new GregorianCalendar(Integer.parseInt(hireDate.trim().substring(0, 4)), Integer.parseInt(hireDate.trim().substring(5, 7)) - 1, Integer.parseInt(hireDate.trim().substring(6)));
                                                    } catch (Exception createsd) {
                                                        errBool = true;
                                                        miscLogFile.logStackTrace("", getTitle(), "Error with hiredateC 2", createsd.getStackTrace());
                                                    }
                                                    try {
                                                        leavedateC = new GregorianCalendar(Integer.parseInt(sepDate.trim().substring(0, 4)), Integer.parseInt(sepDate.trim().substring(5, 7)) - 1, Integer.parseInt(sepDate.trim().substring(6)));
                                                    } catch (Exception createld) {
                                                        errBool = true;
                                                        miscLogFile.logStackTrace("", getTitle(), "Error with leavedateC 2", createld.getStackTrace());
                                                    }

                                                    if (errBool == false) {
                                                        try {
                                                            if (hiredateC.after(leavedateC)) {
                                                                defaultLeaveReason = false;
                                                                queryPieces.append(appendToQuery(queryPieces, "peleavedate = null"));
                                                                queryPieces.append(appendToQuery(queryPieces, "peleavereason = null"));
                                                                queryPieces.append(appendToQuery(queryPieces, "peleave = 'N'"));
                                                            } else {
                                                                appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                                queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                                queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                                            }
                                                        } catch (Exception defins) {
                                                            appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                            queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                            queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                                        }
                                                    } else {
                                                        appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                        queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                        queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                                    }

                                                } else {
                                                    appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                    queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                    queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                                }
                                            } catch (Exception fixldate) {
                                                miscLogFile.logStackTrace("", getTitle(), "Error with hiredate & leavedate", fixldate.getStackTrace());
                                            }
                                        }
                                    } else if (sepDate != null && sepDate.equals("") == false) {
                                        // Set here and cleared again below when the hire date
                                        // falls after the leave date.
                                        defaultLeaveReason = true;
                                        try {
                                            if (hireDate != null && !hireDate.equals("")) {
                                                GregorianCalendar hiredateC = null;
                                                GregorianCalendar leavedateC = null;
                                                boolean errBool = false;

                                                try {
                                                    // Both dates are read as yyyyMMdd, the form
                                                    // formatDate returns; a parse failure is logged and
                                                    // marks the comparison as not possible.
                                                    int yearI = Integer.parseInt(hireDate.substring(0, 4));
                                                    int month = Integer.parseInt(hireDate.substring(4, 6));
                                                    int day = Integer.parseInt(hireDate.substring(6, 8));
                                                    hiredateC = new GregorianCalendar(yearI, month, day);
                                                    System.out.println(hiredateC.getTime());
                                                } catch (Exception createsd) {
                                                    miscLogFile.logStackTrace("", getTitle(), "Error with hiredateC", createsd.getStackTrace());
                                                    errBool = true;
                                                }
                                                try {
                                                    int yearI = Integer.parseInt(sepDate.substring(0, 4));
                                                    int month = Integer.parseInt(sepDate.substring(4, 6));
                                                    int day = Integer.parseInt(sepDate.substring(6, 8));
                                                    leavedateC = new GregorianCalendar(yearI, month, day);
                                                    System.out.println(leavedateC.getTime());
                                                } catch (Exception createld) {
                                                    miscLogFile.logStackTrace("", getTitle(), "Error with leavedateC", createld.getStackTrace());
                                                    errBool = true;
                                                }

                                                if (errBool == false) {
                                                    try {
                                                        // A hire date after the leave date clears the leave
                                                        // fields and sets peleave to N; otherwise, or when a
                                                        // date cannot be read or no hire date is given, the
                                                        // leave date is written with reason 99 and peleave
                                                        // Y. Hire 20150801 with leave 20150701 clears them.
                                                        if (hiredateC.after(leavedateC)) {
                                                            defaultLeaveReason = false;
                                                            queryPieces.append(appendToQuery(queryPieces, "peleavedate = null"));
                                                            queryPieces.append(appendToQuery(queryPieces, "peleavereason = null"));
                                                            queryPieces.append(appendToQuery(queryPieces, "peleave = 'N'"));
                                                        } else {
                                                            appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                            queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                            queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                                        }
                                                    } catch (Exception defins) {
                                                        appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                        queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                        queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                                    }
                                                } else {
                                                    appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                    queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                    queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                                }

                                            } else {
                                                appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                                queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                                queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                            }
                                        } catch (Exception e) {
                                            appendParam(queryPieces, updateParamsV, "peleavedate = CAST(? AS date)", convertDate(sepDate));
                                            queryPieces.append(appendToQuery(queryPieces, "peleavereason = '99'"));
                                            queryPieces.append(appendToQuery(queryPieces, "peleave = 'Y'"));
                                        }
                                    } else {
                                        try {
                                            // Without a new separation date, the leave fields are
                                            // cleared when a leave date is stored or override is
                                            // set.
                                            if (selectRS.getString("peleavedate") != null || override) {
                                                queryPieces.append(appendToQuery(queryPieces, "peleavedate = null"));
                                                queryPieces.append(appendToQuery(queryPieces, "peleavereason = null"));
                                                queryPieces.append(appendToQuery(queryPieces, "peleave = 'N'"));
                                            }
                                        } catch (Exception e) {
                                            miscLogFile.logStackTrace("", getTitle(), "Error testing peleavedate", e.getStackTrace());
                                        }
                                    }

                                    //
                                    // Build update query for driver's license
                                    //
                                    String dbDriversLicenseStateCode = StringUtil.scrub(selectRS.getString("pedlstate"));
                                    String dbDriversLicenseNumber = StringUtil.scrub(selectRS.getString("pedlnumber"));

                                    // With a stored license number and override off, only a
                                    // matching number lets the expiration date and state be filled
                                    // or corrected; a different number changes nothing.
                                    if (!dbDriversLicenseNumber.equals("") && !override) {
                                        if (dbDriversLicenseNumber.equals(dlicNum)) {
                                            String dbExpDate = StringUtil.scrub(selectRS.getString("pedlexpirationdate"));
                                            if (dlicExpDate != null && !dlicExpDate.equals("")) {
                                                // The expiration date is written when none is stored
                                                // or when the stored one differs from the new
                                                // yyyy-MM-dd value.
                                                if (selectRS.getString("pedlexpirationdate") == null) {
                                                    appendParam(queryPieces, updateParamsV, "pedlexpirationdate = CAST(? AS date)", convertDate(dlicExpDate));
                                                } // otherwise only update pedlexpirationdate when it differs
                                                else if (!dbExpDate.equals(convertDate(dlicExpDate))) {
                                                    appendParam(queryPieces, updateParamsV, "pedlexpirationdate = CAST(? AS date)", convertDate(dlicExpDate));
                                                }
                                            }
                                            if (!dlicSt.equals("")) {
                                                if (selectRS.getString("pedlstate") == null) {
                                                    appendParam(queryPieces, updateParamsV, "pedlstate = ?", dlicSt);
                                                } else if (!dbDriversLicenseStateCode.equals(dlicSt)) {
                                                    appendParam(queryPieces, updateParamsV, "pedlstate = ?", dlicSt);
                                                }
                                            }
                                        }
                                    } else if (!dlicNum.equals("")) {
                                        // Otherwise a new number replaces type, number, state and
                                        // expiration together, with an empty state or date written
                                        // as null.
                                        queryPieces.append(appendToQuery(queryPieces, "pedltype = ?, pedlnumber = ?"));
                                        updateParamsV.addElement(licenseT);
                                        updateParamsV.addElement(dlicNum);
                                        if (!dlicSt.equals("")) {
                                            appendParam(queryPieces, updateParamsV, "pedlstate = ?", dlicSt);
                                        } else if (dlicSt.equals("")) {
                                            queryPieces.append(appendToQuery(queryPieces, "pedlstate = null"));
                                        }
                                        if (dlicExpDate != null && !dlicExpDate.equals("")) {
                                            appendParam(queryPieces, updateParamsV, "pedlexpirationdate = CAST(? AS date)", convertDate(dlicExpDate));
                                        } else {
                                            queryPieces.append(appendToQuery(queryPieces, "pedlexpirationdate = null"));
                                        }
                                    } else {
                                        // null out driver info
                                        try {
                                            // With no number in the file, each license column that
                                            // is not null in the database is cleared.
                                            if (selectRS.getString("pedltype") != null) {
                                                queryPieces.append(appendToQuery(queryPieces, "pedltype = null"));
                                            }
                                            if (selectRS.getString("pedlnumber") != null) {
                                                queryPieces.append(appendToQuery(queryPieces, "pedlnumber = null"));
                                            }
                                            if (selectRS.getString("pedlstate") != null) {
                                                queryPieces.append(appendToQuery(queryPieces, "pedlstate = null"));
                                            }
                                            if (selectRS.getString("pedlexpirationdate") != null) {
                                                queryPieces.append(appendToQuery(queryPieces, "pedlexpirationdate = null"));
                                            }
                                        } catch (Exception e) {
                                            miscLogFile.logStackTrace("", getTitle(), "An error occurred while checking database for null Driver License information", e.getStackTrace());
                                        }
                                    }
                                }

                                //
                                // Do the update if necessary
                                //
                                if (!queryPieces.toString().equals("")) {
                                    // The SSN and district are the last two values, matching the
                                    // WHERE placeholders; the returning clause gives the record
                                    // key used for contracts.
                                    updateQuery.append(queryPieces).append(" WHERE pessn = ? and pedistrict = ? ");
                                    updateParamsV.addElement(ssn);
                                    updateParamsV.addElement(dist);
                                    updateQuery.append(" returning personalinfo.recnum AS recnum ");
                                    // The audit row is written before the update runs; a failure
                                    // adds a second row saying the record was not updated.
                                    rowV.add("Updating Record # " + count);
                                    auditRptPD.addRow(rowV);
                                    rowV = new Vector(1, 1);
                                    if (defaultLeaveReason) {
                                        rowV.add("DEFAULTING LEAVE REASON = '99 Other' for: " + lastName + ", " + firstName + " " + middleName + ", SSN: " + ssn);
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }


                                    boolean upokB = false;
                                    String insrecnumS = "";
                                    try {
                                        // All values are bound as strings, the dates cast in SQL;
                                        // executeQuery is used because the returning clause yields
                                        // a result.
                                        pstmtUPDATE = dlink.prepareStatement(updateQuery.toString(), true);
                                        for (int u = 0; u < updateParamsV.size(); u++) {
                                            pstmtUPDATE.setString(u + 1, (String) updateParamsV.elementAt(u));
                                        }
                                        insertRs = pstmtUPDATE.executeQuery();
                                        if (insertRs.first()) {
                                            insrecnumS = StringUtil.scrub(insertRs.getString("recnum"));
                                        }
                                        numUpdatedRecords++;
                                        upokB = true;

                                    } catch (Exception e) {
                                        // A failed update counts as an error, and no rename or
                                        // contract work follows for this record.
                                        numErrorRecords++;
                                        rowV.add("Record # '" + count + "' was NOT updated because of an internal update error!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                        e.printStackTrace();
                                    }

                                    if (upokB == true) {
                                        //
                                        // Rename the employee if it reaches this point, including new staff id
                                        //
                                        try {
                                            // The id change is sent only after the update
                                            // succeeded, and only for an id reserved in existidsV
                                            // above.
                                            if (idchangedBool && updateID && hrid.equals("") == false && override) {
                                                //send id name update, clear out trees
                                                try {
                                                    webHRMaster whrMast = new webHRMaster(dlink.getConnection());
                                                    if (whrMast != null) {
                                                        // upPD carries one element and item row, pesid with
                                                        // the new id, for tempSaveNameData.
                                                        PamsData upPD = new PamsData();
                                                        Vector headV = new Vector(1, 1);
                                                        headV.add("element");
                                                        headV.add("item");
                                                        Vector whrdataV = new Vector(1, 1);
                                                        Vector wHRV = new Vector(1, 1);
                                                        wHRV.addElement("pesid");
                                                        wHRV.addElement(hrid);
                                                        whrdataV.addElement((Vector) wHRV.clone());
                                                        upPD.set_HEADER((Vector) headV.clone());
                                                        upPD.set_ROWS((Vector) whrdataV.clone());
                                                        headV = null;
                                                        whrdataV = null;

                                                        HashMap parameters = new HashMap();
                                                        parameters.put("cat", "");
                                                        parameters.put("prog", "");
                                                        parameters.put("PersonnelData", upPD);
                                                        // The stored record's key identifies which personnel
                                                        // record the rename applies to.
                                                        parameters.put("PErecnum", StringUtil.scrub(selectRS.getString("recnum")));
                                                        parameters.put("Version", "pams.peImportEmployeeDemographics");
                                                        parameters.put("oldStaffID", curridS);
                                                        parameters.put("newStaffID", hrid);
                                                        parameters.put("sidno", hrid);
                                                        parameters.put("district", dist);
                                                        if (lastName.equals(dbLastName) && firstName.equals(StringUtil.scrub(selectRS.getString("pefirstname"))) && middleName.equals(StringUtil.scrub(selectRS.getString("pemiddlename")))) {
                                                            parameters.put("newStaffName", "false");
                                                        } else {
                                                            parameters.put("newStaffName", "true");
                                                        }
                                                        parameters.put("newSID", "true");
                                                        parameters.put("newSSN", "false");
                                                        parameters.put("firstname", firstName);
                                                        parameters.put("lastname", lastName);
                                                        parameters.put("mname", middleName);
                                                        parameters.put("newStaffName", "false");
                                                        parameters.put("OrigFirstName", StringUtil.scrub(selectRS.getString("pefirstname")));
                                                        parameters.put("OrigLastName", dbLastName);
                                                        parameters.put("OrigMidName", StringUtil.scrub(selectRS.getString("pemiddlename")));
                                                        parameters.put("ssn", ssn);
                                                        parameters.put("permissions", "RW");
                                                        parameters.put("birthdate", dob);
                                                        parameters.put("gender", gender);

                                                        PamsData result = webHRMaster.tempSaveNameData(dlink.getConnection(), parameters, sa);
                                                        headV = null;
                                                        whrdataV = null;
                                                        parameters = null;
                                                        upPD = null;

                                                        try {
                                                            // A first value of "failed" logs the second value as
                                                            // the reason; any other result frees the old id in
                                                            // existidsV so a later record may take it.
                                                            if (result != null && result.getRowCount() > 0) {
                                                                String successS = StringUtil.scrub((((Vector) result.get_ROWS().elementAt(0)).elementAt(0)).toString());
                                                                if (successS.equals("failed")) {
                                                                    String errS = StringUtil.scrub((((Vector) result.get_ROWS().elementAt(0)).elementAt(1)).toString());
                                                                    miscLogFile.log("", getTitle(), "Unable to update old id: (" + curridS + ") ot new id: (" + hrid + "):  " + errS);
                                                                } else {
                                                                    try {
                                                                        int oldidlocI = existidsV.indexOf(curridS);
                                                                        if (oldidlocI > -1) {
                                                                            existidsV.removeElementAt(oldidlocI);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        miscLogFile.logStackTrace("", getTitle(), "Error removing old id from holder", e.getStackTrace());
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        result = null;
                                                    }
                                                    whrMast = null;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        //
                                        // Create contracts
                                        //
                                        try {
                                            // Contracts are built only when the update returned a
                                            // recnum and location, object, function, sites, year
                                            // and district are all present.
                                            if (!insrecnumS.equals("")) {
                                                if (!locS.equals("") && !objS.equals("") && !functionS.equals("") && !contractschoolsS.equals("") && !year.equals("") && !dist.equals("")) {
                                                    contractsBuiltB = true;
                                                    try {
                                                        PamsData createPD = createContracts(sa, dlink, contractyearS, dist, beginDate, endDate, insrecnumS, locS, objS, functionS, contractschoolsS);
                                                        // createContracts returns a flat row, count then
                                                        // errors, whose positions are read through its
                                                        // header names.
                                                        numContCreated += Integer.parseInt(StringUtil.scrub((createPD.get_ROWS().elementAt(createPD.get_HEADER().indexOf("count"))).toString()));
                                                        contCreateErrMsgsV = (Vector) createPD.get_ROWS().elementAt(createPD.get_HEADER().indexOf("errormsg"));
                                                        createPD = null;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        //
                                        // Terminate contracts, sepdate required
                                        //
                                        try {
                                            // Existing contracts are ended only for updated
                                            // records that carry a separation date; new records
                                            // get no termination.
                                            if (!sepDate.equals("")) {
                                                if (!insrecnumS.equals("") && !year.equals("") && !dist.equals("")) {
                                                    contractsTermB = true;
                                                    try {
                                                        // The count adds both deleted and shortened
                                                        // contracts.
                                                        PamsData termPD = terminateContracts(sa, dlink, contractyearS, dist, insrecnumS, sepDate);
                                                        numContTerm += Integer.parseInt(StringUtil.scrub((termPD.get_ROWS().elementAt(termPD.get_HEADER().indexOf("count"))).toString()));
                                                        conTermErrMsgsV = (Vector) termPD.get_ROWS().elementAt(termPD.get_HEADER().indexOf("errormsg"));
                                                        termPD = null;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    //
                                    // Note the record which is the same and no update was done
                                    //
                                    rowV.add("No Update Required for Record # " + count);
                                    auditRptPD.addRow(rowV);
                                    rowV = new Vector(1, 1);
                                    // This branch runs when no SET clause was built for the found
                                    // record.
                                    numNoUpdateRequiredRecords++;
                                }
                            } else {
                                //
                                // Tell the Record was skipped because the last name does not match
                                //
                                rowV.add("Skipping Record due to lastname does not match! # " + count);
                                auditRptPD.addRow(rowV);
                                rowV = new Vector(1, 1);
                                // Skipped records are counted apart from errors and still add to
                                // the total.
                                numSkippedRecords++;
                            }
                        } else {
                            //
                            // Insert the new record
                            //
                            if (upcontactonlyBool == false) {

                                // New records are inserted only in full mode; a contact-only row
                                // with no match in the district is passed over with no counter or
                                // audit row.
                                String sid = "";
                                try {
                                    // A staff id is generated first; a failure leaves sid empty,
                                    // which blocks the insert and is reported below.
                                    sid = webHRMaster.generateNewStaffID(con, dist, sa);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // An insert needs a generated id plus last name, first name, SSN,
                                // gender and birth date; an empty dob here can come from
                                // formatDate failing to parse the file value.
                                if (!sid.equals("") && !lastName.equals("") && !firstName.equals("") && !ssn.equals("")
                                        && !gender.equals("")
                                        && !dob.equals("")) {
                                    // use the imported staff id when one is given
                                    if (hrid.equals("") == false) {
                                        // A staff id from the file replaces the generated one.
                                        sid = hrid;
                                    }
                                    // Normal flow starts here
                                    pstmtINSERT.setString(1, dist);
                                    // Values follow the insert's column order: district, SSN,
                                    // staff id, names, then email, sex, dates, address, phones,
                                    // status, leave, license and housekeeping.
                                    pstmtINSERT.setString(2, ssn);
                                    pstmtINSERT.setString(3, sid);
                                    pstmtINSERT.setString(4, lastName);
                                    pstmtINSERT.setString(5, firstName);

                                    // Sets the value of the middle name in the personal info table
                                    pstmtINSERT.setString(6, (middleName.equals("") ? null : middleName));

                                    // Sets the value of the suffix in the personal info table
                                    pstmtINSERT.setString(7, (suffix.equals("") ? null : suffix));

                                    //
                                    // Sets the email type and address in the personal info table if
                                    // an email address is present
                                    //
                                    if (emailAddress.equals("")) {
                                        // Optional values that are empty are bound as null rather
                                        // than as empty strings.
                                        pstmtINSERT.setString(8, null);
                                        pstmtINSERT.setString(9, null);
                                    } else {
                                        pstmtINSERT.setString(8, (emailT.equals("") ? null : emailT));
                                        pstmtINSERT.setString(9, emailAddress);
                                    }
                                    //
                                    // Sets the gender in the personal info table if it isn't null
                                    //
                                    pstmtINSERT.setString(10, (gender.equals("") ? null : gender));

                                    //
                                    // Sets the hire date in the personal info table if it isn't null
                                    //
                                    if (hireDate != null && !hireDate.equals("")) {
                                        // convertDate turns yyyyMMdd into yyyy-MM-dd for sdf2;
                                        // text that does not parse throws here and ends the record
                                        // in the outer catch, counted as an error.
                                        pstmtINSERT.setDate(11, new java.sql.Date(sdf2.parse(convertDate(hireDate)).getTime()));
                                    } else {
                                        pstmtINSERT.setDate(11, null);
                                    }

                                    //
                                    // Set the date of birth in the personal info table if it isn't null
                                    //
                                    if (dob != null && !dob.equals("")) {
                                        pstmtINSERT.setDate(12, new java.sql.Date(sdf2.parse(convertDate(dob)).getTime()));
                                    } else {
                                        pstmtINSERT.setDate(12, null);
                                    }

                                    //
                                    // Sets the address type and address in the personal info table if
                                    // present
                                    //
                                    if (street.equals("") && apt.equals("") && city.equals("") && stateS.equals("") && zipCode.equals("")) {
                                        // The address is left all null only when street, apt,
                                        // city, raw state and zip are all empty; the test uses the
                                        // raw state while the value bound is the looked-up code.
                                        pstmtINSERT.setString(13, null);
                                        pstmtINSERT.setString(14, null);
                                        pstmtINSERT.setString(15, null);
                                        pstmtINSERT.setString(16, null);
                                        pstmtINSERT.setString(17, null);
                                        pstmtINSERT.setString(18, null);
                                        pstmtINSERT.setString(19, null);
                                        pstmtINSERT.setString(20, null);
                                        pstmtINSERT.setString(21, null);
                                    } else {
                                        pstmtINSERT.setString(13, (addressT.equals("") ? null : addressT));
                                        pstmtINSERT.setString(14, (street.equals("") ? null : street));
                                        pstmtINSERT.setString(15, (apt.equals("") ? null : apt));
                                        pstmtINSERT.setString(16, (city.equals("") ? null : city));
                                        pstmtINSERT.setString(17, (stateCode.equals("") ? null : stateCode));
                                        pstmtINSERT.setString(18, (stateName.equals("") ? null : stateName));
                                        pstmtINSERT.setString(19, (zipCode.equals("") ? null : zipCode));
                                        pstmtINSERT.setString(20, (countryCd.equals("") ? null : countryCd));
                                        pstmtINSERT.setString(21, (countryName.equals("") ? null : countryName));
                                    }

                                    //
                                    // Set the phones and or phone types if they are present
                                    //
                                    //Comm Phone (Home)
                                    if (phone1.equals("")) {
                                        pstmtINSERT.setString(22, null);
                                        pstmtINSERT.setString(23, null);
                                    } else {
                                        // Home phones are stored with type 06 in slot 1.
                                        pstmtINSERT.setString(22, "06");
                                        pstmtINSERT.setString(23, phone1);
                                    }

                                    //Comm Phone (CEL)
                                    if (phone2.equals("")) {
                                        pstmtINSERT.setString(24, null);
                                        pstmtINSERT.setString(25, null);
                                    } else {
                                        // Cell phones are stored with type 11 in slot 2.
                                        pstmtINSERT.setString(24, "11");
                                        pstmtINSERT.setString(25, phone2);
                                    }

                                    //Comm Phone (Other)
                                    if (phone3.equals("")) {
                                        pstmtINSERT.setString(26, null);
                                        pstmtINSERT.setString(27, null);
                                    } else {
                                        // Phone 3 uses the type from the phone3 parameter, bound
                                        // as null when that parameter is empty.
                                        pstmtINSERT.setString(26, (phone3T.equals("") ? null : phone3T));
                                        pstmtINSERT.setString(27, phone3);
                                    }

                                    //Comm Phone (Other)
                                    if (phone4.equals("")) {
                                        pstmtINSERT.setString(28, null);
                                        pstmtINSERT.setString(29, null);
                                    } else {
                                        pstmtINSERT.setString(28, (phone4T.equals("") ? null : phone4T));
                                        pstmtINSERT.setString(29, phone4);
                                    }

                                    //Emergency Phone
                                    if (emgPhone.equals("")) {
                                        pstmtINSERT.setString(30, null);
                                        pstmtINSERT.setString(31, null);
                                    } else {
                                        // The emergency phone fills contact slot 1 with the
                                        // emergency type parameter.
                                        pstmtINSERT.setString(30, (ephoneT.equals("") ? null : ephoneT));
                                        pstmtINSERT.setString(31, emgPhone);
                                    }

                                    //
                                    // Sets the employee status in the personal info table
                                    //
                                    pstmtINSERT.setString(32, (statusCode.equals("") ? null : statusCode));

                                    //
                                    // Sets the leave date in the personal info table
                                    //
                                    if (sepDate != null && !sepDate.equals("")) {
                                        // dates are in yyyyMMdd form here; drop a leave date earlier than the hire date
                                        try {
                                            if (hireDate != null && !hireDate.equals("")) {
                                                GregorianCalendar hiredateC = null;
                                                GregorianCalendar leavedateC = null;
                                                boolean errBool = false;

                                                try {
                                                    // Months are made 0-based by subtracting one, as
                                                    // GregorianCalendar expects.
                                                    hiredateC = new GregorianCalendar(Integer.parseInt(hireDate.trim().substring(0, 4)), Integer.parseInt(hireDate.trim().substring(4, 6)) - 1, Integer.parseInt(hireDate.trim().substring(6)));
                                                } catch (Exception createsd) {
                                                    createsd.printStackTrace();
                                                    errBool = true;
                                                }
                                                try {
                                                    leavedateC = new GregorianCalendar(Integer.parseInt(sepDate.trim().substring(0, 4)), Integer.parseInt(sepDate.trim().substring(4, 6)) - 1, Integer.parseInt(sepDate.trim().substring(6)));
                                                } catch (Exception createld) {
                                                    createld.printStackTrace();
                                                    errBool = true;
                                                }

                                                if (errBool == false) {
                                                    try {
                                                        // A hire date after the leave date drops the leave
                                                        // date and sets sepDate to null, which makes the
                                                        // leave reason null and peleave N and skips the
                                                        // default-reason audit row below.
                                                        if (hiredateC.after(leavedateC)) {
                                                            pstmtINSERT.setDate(33, null);
                                                            sepDate = null;
                                                        } else {
                                                            pstmtINSERT.setDate(33, new java.sql.Date(sdf2.parse(convertDate(sepDate)).getTime()));
                                                        }
                                                    } catch (Exception defins) {
                                                        defins.printStackTrace();
                                                        // When the dates cannot be compared, the leave date
                                                        // is still written.
                                                        pstmtINSERT.setDate(33, new java.sql.Date(sdf2.parse(convertDate(sepDate)).getTime()));
                                                    }
                                                } else {
                                                    pstmtINSERT.setDate(33, new java.sql.Date(sdf2.parse(convertDate(sepDate)).getTime()));
                                                }

                                            } else {
                                                pstmtINSERT.setDate(33, new java.sql.Date(sdf2.parse(convertDate(sepDate)).getTime()));
                                            }
                                        } catch (Exception fixldate) {
                                            fixldate.printStackTrace();
                                            pstmtINSERT.setDate(33, new java.sql.Date(sdf2.parse(convertDate(sepDate)).getTime()));
                                        }
                                    } else {
                                        pstmtINSERT.setDate(33, null);
                                    }

                                    //
                                    // Set the leave reason and leave fields if necessary
                                    //
                                    if (sepDate != null && !sepDate.equals("")) {
                                        // Any written leave date gets reason 99 and peleave Y;
                                        // with none, the reason is null and peleave N.
                                        pstmtINSERT.setString(34, "99");
                                        pstmtINSERT.setString(35, "Y");
                                    } else {
                                        pstmtINSERT.setString(34, null);
                                        pstmtINSERT.setString(35, "N");
                                    }

                                    // DRIVER'S LICENSE
                                    if (dlicNum.equals("")) {
                                        pstmtINSERT.setString(36, null);
                                        pstmtINSERT.setString(37, null);
                                        pstmtINSERT.setString(38, null);
                                        pstmtINSERT.setDate(39, null);
                                    } else {
                                        // License state, type and number are bound only when a
                                        // number exists, each empty value as null.
                                        pstmtINSERT.setString(36, (dlicSt.equals("") ? null : dlicSt));
                                        pstmtINSERT.setString(37, (licenseT.equals("") ? null : licenseT));
                                        pstmtINSERT.setString(38, dlicNum);
                                        if (dlicExpDate != null && !dlicExpDate.equals("")) {
                                            pstmtINSERT.setDate(39, new java.sql.Date(sdf2.parse(convertDate(dlicExpDate)).getTime()));
                                        } else {
                                            pstmtINSERT.setDate(39, null);
                                        }
                                    }

                                    //
                                    // Insert Housekeeping items
                                    //
                                    pstmtINSERT.setString(40, createWho);
                                    // The date is formatted and parsed back so the bound value
                                    // holds today's date without the time of day.
                                    String newDate = sdf2.format(new Date());
                                    createDate = new java.sql.Date(sdf2.parse(newDate).getTime());
                                    pstmtINSERT.setDate(41, createDate);
                                    pstmtINSERT.setString(42, version);
                                    pstmtINSERT.setString(43, createIP);

                                    //
                                    // Notify the client code that the record is going to be inserted
                                    //
                                    rowV.add("Inserting Record # " + count);
                                    // The audit row is added before the insert runs; a failed
                                    // insert adds a second row saying so.
                                    auditRptPD.addRow(rowV);
                                    rowV = new Vector(1, 1);
                                    if (sepDate != null && !sepDate.equals("")) {
                                        rowV.add("DEFAULTING LEAVE REASON = '99 Other' for: " + lastName + ", " + firstName + " " + middleName + ", SSN: " + ssn);
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }
                                    try {
                                        String insrecnumS = "";
                                        // executeQuery runs the insert and reads the returning
                                        // recnum for contract creation.
                                        insertRs = pstmtINSERT.executeQuery();
                                        if (insertRs.first()) {
                                            insrecnumS = StringUtil.scrub(insertRs.getString("recnum"));
                                        }
                                        numInsertedRecords++;

                                        //Create Contracts
                                        try {
                                            // New records get contracts under the same conditions
                                            // as updated ones.
                                            if (!insrecnumS.equals("")) {
                                                if (!locS.equals("") && !objS.equals("") && !functionS.equals("") && !contractschoolsS.equals("") && !year.equals("") && !dist.equals("")) {
                                                    contractsBuiltB = true;
                                                    try {
                                                        PamsData createPD = createContracts(sa, dlink, contractyearS, dist, beginDate, endDate, insrecnumS, locS, objS, functionS, contractschoolsS);
                                                        numContCreated += Integer.parseInt(StringUtil.scrub((createPD.get_ROWS().elementAt(createPD.get_HEADER().indexOf("count"))).toString()));
                                                        contCreateErrMsgsV = (Vector) createPD.get_ROWS().elementAt(createPD.get_HEADER().indexOf("errormsg"));
                                                        createPD = null;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        // A failed insert counts as an error and is logged, and no
                                        // contracts are built for it.
                                        numErrorRecords++;
                                        rowV.add("Record # '" + count + "' was NOT inserted because of an internal insert error!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                        miscLogFile.logStackTrace("", getTitle(), "Error inserting record", e.getStackTrace());
                                    }
                                } else {
                                    //
                                    // Missing data and just tell the records were not added and why
                                    //
                                    numErrorRecords++;
                                    // Each missing required value adds its own audit row, so one
                                    // record can produce several, while counting once as an error.
                                    if (ssn.equals("")) {
                                        rowV.add("Record # '" + count + "' was NOT inserted because SSN is empty!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }
                                    if (sid.equals("")) {
                                        rowV.add("Record # '" + count + "' was NOT inserted because Staff ID is empty!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }
                                    if (firstName.equals("")) {
                                        rowV.add("Record # '" + count + "' was NOT inserted because First Name is empty!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }
                                    if (lastName.equals("")) {
                                        rowV.add("Record # '" + count + "' was NOT inserted because Last Name is empty!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }
                                    if (gender.equals("")) {
                                        rowV.add("Record # '" + count + "' was NOT inserted because Gender is empty!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }
                                    if (dob.equals("")) {
                                        rowV.add("Record # '" + count + "' was NOT inserted because Birth Date is empty!");
                                        auditRptPD.addRow(rowV);
                                        rowV = new Vector(1, 1);
                                    }
                                }
                            }//upcontactonlybool false
                        }
                        // Reached only when the record's work finished without an exception
                        // escaping to the catch below.
                        count++;
                    } catch (Exception e) {
                        miscLogFile.logStackTrace("", getTitle(), "An error occurred while Importing Records", e.getStackTrace());
                        // An exception anywhere in the record, binding failures included, counts
                        // it as an error without an audit row.
                        numErrorRecords++;
                    } finally {
                        // The finally block closes this record's result sets and statements even
                        // when the record failed.
                        try {
                            if (insertRs != null) {
                                insertRs.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (selectRS != null) {
                                selectRS.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (pstmtUPDATE != null) {
                                pstmtUPDATE.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (pstmtSELECT != null) {
                                pstmtSELECT.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (pstmtINSERT != null) {
                                pstmtINSERT.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Add the audit information and send it to the front end for display
                rowV.add("Number of Records Inserted:                        " + numInsertedRecords);
                // The summary counts are added in fixed order after all records.
                auditRptPD.addRow(rowV);
                rowV = new Vector(1, 1);
                rowV.add("Number of Records Updated:                       " + numUpdatedRecords);
                auditRptPD.addRow(rowV);
                rowV = new Vector(1, 1);
                rowV.add("Number of Records Update Not Required    " + numNoUpdateRequiredRecords);
                auditRptPD.addRow(rowV);
                rowV = new Vector(1, 1);
                rowV.add("Number of Records Skipped:                        " + numSkippedRecords);
                auditRptPD.addRow(rowV);
                rowV = new Vector(1, 1);
                rowV.add("Number of Records Errored:                         " + numErrorRecords);
                auditRptPD.addRow(rowV);
                // Contract counts and messages appear only when some record attempted contract
                // creation or termination.
                if (contractsBuiltB || contractsTermB) {
                    rowV = new Vector(1, 1);
                    rowV.add("Number of contracts created:                         " + numContCreated);
                    auditRptPD.addRow(rowV);
                    rowV = new Vector(1, 1);
                    rowV.add("Number of contracts terminated:                         " + numContTerm);
                    auditRptPD.addRow(rowV);
                    if (contCreateErrMsgsV.size() > 0) {
                        try {
                            // Messages are deduplicated after scrub and listed in first-seen
                            // order.
                            Vector uniquemsgV = new Vector(1, 1);
                            for (int e = 0; e < contCreateErrMsgsV.size(); e++) {
                                String errorS = StringUtil.scrub(contCreateErrMsgsV.elementAt(e).toString());
                                if (!uniquemsgV.contains(errorS)) {
                                    uniquemsgV.addElement(errorS);
                                }
                            }
                            for (int e = 0; e < uniquemsgV.size(); e++) {
                                String errorS = StringUtil.scrub(uniquemsgV.elementAt(e).toString());
                                rowV = new Vector(1, 1);
                                rowV.add("Contract creation error:                         " + errorS);
                                auditRptPD.addRow((Vector) rowV.clone());
                                rowV = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (conTermErrMsgsV.size() > 0) {
                        try {
                            // Termination messages are deduplicated the same way.
                            Vector uniquemsgV = new Vector(1, 1);
                            for (int e = 0; e < conTermErrMsgsV.size(); e++) {
                                String errorS = StringUtil.scrub(conTermErrMsgsV.elementAt(e).toString());
                                if (!uniquemsgV.contains(errorS)) {
                                    uniquemsgV.addElement(errorS);
                                }
                            }
                            for (int e = 0; e < uniquemsgV.size(); e++) {
                                String errorS = StringUtil.scrub(uniquemsgV.elementAt(e).toString());
                                rowV = new Vector(1, 1);
                                rowV.add("Contract termination error:                         " + errorS);
                                auditRptPD.addRow((Vector) rowV.clone());
                                rowV = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                rowV = new Vector(1, 1);
                rowV.add("");
                auditRptPD.addRow(rowV);
                rowV = new Vector(1, 1);
                // The total sums the five counters, so records dropped for an empty SSN, or for
                // contact-only without a match, are not in it.
                int total = numInsertedRecords + numUpdatedRecords + numNoUpdateRequiredRecords + numSkippedRecords + numErrorRecords;
                rowV.add("Total Number of Records Processed:           " + total);
                auditRptPD.addRow(rowV);
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "An error occurred while updating the employee records", e.getStackTrace());
            }
        } catch (Exception e) {
            // Reached from failures outside the record loop, such as a year shorter than four
            // characters.
            allupdatesokBool = false;
            miscLogFile.logStackTrace("", getTitle(), "An error occurred while updating the records", e.getStackTrace());
            e.printStackTrace();
            try {
                // The error message is the code e001730 followed by the exception text, and the
                // audit rows gathered so far are still returned.
                dataV.addElement("e001730" + e.toString());
                dataV.addElement("");
                dataV.addElement(permS);
                dataV.addElement(allupdatesokBool);
                dataV.addElement(auditRptPD);
                pd.set_ROWS((Vector) dataV.clone());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            dataV = null;
            return pd;
        }

        //
        // Send back the results
        //
        try {
            // On the normal path the error and permission-error values are empty and the success
            // flag is true.
            dataV.addElement("");
            dataV.addElement("");
            dataV.addElement(permS);
            dataV.addElement(allupdatesokBool);
            dataV.addElement(auditRptPD);
            pd.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //
        // Task is complete
        //
        return pd;

    }//End method 

    /**
     * Creates, for one personnel recnum and contract year, one pesitpos contract per listed site
     * that has no contract with the same site, object and function, all with zero salaries. The
     * home location site gets site flag Y. Returns a PamsData with header count and errormsg and
     * one flat row: the number created as text and the distinct failure messages.
     */
    private static PamsData createContracts(secAdd SA, PCLDataLink dlink, String contractyearS, String dist, String beginDate, String endDate, String insrecnumS, String locS, String objS, String functionS, String contractschoolsS) {

        PamsData createPD = new PamsData();
        int createcntI = 0;
        Vector errorsV = new Vector(1, 1);

        try {
            Vector headV = new Vector(1, 1);
            headV.addElement("count");
            headV.addElement("errormsg");
            createPD.set_HEADER((Vector) headV.clone());

            webHRMaster webhr = new webHRMaster(null);
            Vector row = new Vector(1, 1);
            // Each new contract carries salary 0 with empty fund and salary code in all five
            // salary groups, and annualminutes 0.
            String salaryS = "0";
            String fundS = "";
            String salarycodeS = "";
            // fieldS names the 25 columns of a contract row; the values built below follow this
            // order and it becomes the table header.
            String[] fieldS = {
                "ref", "schoolyr", "site", "begindate",
                "obj", "func", "enddate", "annualminutes",
                "salary1", "fund1", "salarycode1",
                "salary2", "fund2", "salarycode2",
                "salary3", "fund3", "salarycode3",
                "salary4", "fund4", "salarycode4",
                "salary5", "fund5", "salarycode5",
                "siteflag", "altsite"
            };

            String[] titles = {
                "ref", "School Year", "Site", "Begin Date", "Object Code", "Function Code", "End Date",
                "annualminutes",
                "salary1", "fund1", "salarycode1",
                "salary2", "fund2", "salarycode2",
                "salary3", "fund3", "salarycode3",
                "salary4", "fund4", "salarycode4",
                "salary5", "fund5", "salarycode5",
                "Site Flag", "Alt Site"
            };

            row = new Vector();
            for (int i = 0; i < titles.length; i++) {
                row.addElement(titles[i]);
            }
            Vector head = new Vector(1, 1);
            for (int i = 0; i < fieldS.length; i++) {
                head.addElement(fieldS[i]);
            }

            ResultSet contRS = null;
            PreparedStatement contPS = null;
            try {
                // All existing contracts of this person for the year are read once, and the cursor
                // is rewound for each site.
                contPS = dlink.prepareStatement("select * from pesitpos where ref=? and schoolyr=?");
                // insrecnumS must hold an integer; a parse failure is caught, contRS stays null
                // and no contract is created.
                contPS.setInt(1, Integer.parseInt(insrecnumS));
                contPS.setString(2, contractyearS);
                contRS = contPS.executeQuery();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sites come as a comma-separated list; each trimmed code is joined to the district,
            // so district 12 and site 5 give site 125.
            String[] schsS = contractschoolsS.split(",");
            for (int s = 0; s < schsS.length; s++) {
                try {
                    String siteschS = schsS[s].trim();
                    String siteflagS = "N";

                    // Starts true, so when the contract query failed nothing is created for any
                    // site.
                    boolean contractFoundBool = true;

                    boolean hashomesiteflagBool = false;

                    if (contRS != null) {
                        try {
                            contRS.beforeFirst();
                            contractFoundBool = false;
                            // The scan notes whether any contract read before a match has site
                            // flag Y; with no match every row is read, so the note then covers
                            // them all.
                            while (contRS.next()) {
                                String recsiteS = StringUtil.scrub(contRS.getString("site"));
                                String recbeginS = StringUtil.scrub(contRS.getString("begindate"));
                                String recobjS = StringUtil.scrub(contRS.getString("obj"));
                                String recfunctS = StringUtil.scrub(contRS.getString("func"));
                                String recendS = StringUtil.scrub(contRS.getString("enddate"));
                                //site flag
                                String recsiteflagS = StringUtil.scrub(contRS.getString("siteflag"));
                                if (recsiteflagS.equals("Y")) {
                                    hashomesiteflagBool = true;
                                }

                                // A contract exists when site, object and function all match;
                                // dates are read but not compared.
                                if (recsiteS.equals(dist + siteschS) && recobjS.equals(objS) && recfunctS.equals(functionS)) {
                                    // a matching contract already exists
                                    contractFoundBool = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // A failure while scanning is treated as a found contract, so nothing
                            // is created for that site.
                            contractFoundBool = true;
                            e.printStackTrace();
                        }
                    }

                    if (contractFoundBool == false) {
                        try {
                            PamsData table = new PamsData();
                            row = new Vector();
                            // The values follow fieldS: ref, year and site first, then dates and
                            // codes.
                            row.addElement(Integer.parseInt(insrecnumS));
                            row.addElement(contractyearS);
                            row.addElement(dist + siteschS);
                            // The site equal to the home location gets site flag Y; every other
                            // site gets N.
                            if (siteschS.equals(locS)) {
                                siteflagS = "Y";
                            }
                            // Before a second Y contract is added, every contract of this person
                            // for the year is reset to N, leaving the new one as the only Y.
                            if (siteflagS.equals("Y") && hashomesiteflagBool) {
                                try {
                                    PreparedStatement flagPS = dlink.prepareStatement("update pesitpos set siteflag='N' where schoolyr=? and ref=?");
                                    flagPS.setString(1, contractyearS);
                                    flagPS.setInt(2, Integer.parseInt(insrecnumS));
                                    flagPS.executeUpdate();
                                    flagPS.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            row.addElement(beginDate);
                            row.addElement(objS);
                            row.addElement(functionS);
                            row.addElement(endDate);
                            row.addElement("0");
                            row.addElement(salaryS);
                            row.addElement(fundS);
                            row.addElement(salarycodeS);
                            row.addElement(salaryS);
                            row.addElement(fundS);
                            row.addElement(salarycodeS);
                            row.addElement(salaryS);
                            row.addElement(fundS);
                            row.addElement(salarycodeS);
                            row.addElement(salaryS);
                            row.addElement(fundS);
                            row.addElement(salarycodeS);
                            row.addElement(salaryS);
                            row.addElement(fundS);
                            row.addElement(salarycodeS);
                            row.addElement(siteflagS);
                            row.addElement("");
                            Vector data = new Vector(1, 1);
                            data.addElement(row);
                            table.set_HEADER((Vector) head.clone());
                            table.set_ROWS((Vector) data.clone());
                            // contHM carries the one-row table with its field names and RW
                            // permissions to buildPersonnelData.
                            HashMap contHM = new HashMap();
                            contHM.put("SaveSitePostInfo", "SaveSitePostInfo");
                            contHM.put("permissions", "RW");
                            contHM.put("table", table);
                            contHM.put("Titles", (Vector) head.clone());
                            contHM.put("_USER_IP", "");
                            contHM.put("login", SA.getUserName());
                            contHM.put("progversion", "peImportEmployeeDemographics");
                            contHM.put("recS", "");
                            contHM.put("ref", insrecnumS);

                            // buildPersonnelData saves the one-row table; its result column holds
                            // succeeded or failed, with a message after failed.
                            PamsData contPD = webHRMaster.buildPersonnelData(dlink.getConnection(), contHM, SA);
                            try {
                                String resultsS = StringUtil.scrub(((Vector) contPD.get_ROWS().elementAt(contPD.get_HEADER().indexOf("result"))).elementAt(0).toString());
                                if (resultsS.equals("succeeded")) {
                                    // Only a succeeded result adds to the count.
                                    createcntI++;
                                } else if (resultsS.equals("failed")) {
                                    String errormsgS = StringUtil.scrub(((Vector) contPD.get_ROWS().elementAt(contPD.get_HEADER().indexOf("result"))).elementAt(1).toString());
                                    if (!errormsgS.equals("")) {
                                        String outmsgS = "";
                                        if (errormsgS.contains("You do not have RW permissions")) {
                                            outmsgS = "e000012";
                                        } else {
                                            outmsgS = "e001700";
                                        }
                                        // Each distinct failure message is kept once.
                                        if (!errorsV.contains(errormsgS)) {
                                            errorsV.addElement(errormsgS);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            contPD = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (contRS != null) {
                    contRS.close();
                    contRS = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (contPS != null) {
                    contPS.close();
                    contPS = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webhr = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Vector rowV = new Vector(1, 1);
            rowV.addElement(String.valueOf(createcntI));
            // The result is one flat row: the count as text, then a copy of the error list.
            rowV.addElement((Vector) errorsV.clone());
            createPD.set_ROWS((Vector) rowV.clone());
            rowV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return createPD;
    }

    /**
     * Ends one person's pesitpos contracts for the contract year at the separation date, returning
     * a count and errormsg PamsData like createContracts. Contracts starting on or after that date
     * are deleted, and those running across it are shortened to end on it; those already ending by
     * then are left alone. For 2016-01-15, a 2015-07-01 to 2016-06-30 contract ends on 2016-01-15
     * and one starting 2016-02-01 is deleted.
     */
    private static PamsData terminateContracts(secAdd SA, PCLDataLink dlink, String contractyearS, String dist, String hrrecnumS, String sepDate) {
        PamsData terminatePD = new PamsData();
        int termcntI = 0;
        Vector errorsV = new Vector(1, 1);

        try {
            Vector headV = new Vector(1, 1);
            headV.addElement("count");
            headV.addElement("errormsg");
            terminatePD.set_HEADER((Vector) headV.clone());

            // The separation date arrives as yyyyMMdd and is compared in SQL as yyyy-MM-dd.
            String termdateS = convertDate(sepDate);

            webHRMaster webhr = new webHRMaster(null);
            Vector row = new Vector(1, 1);

            ResultSet contRS = null;
            PreparedStatement upPS = null;
            PreparedStatement contPS = null;
            try {
                // First pass: contracts whose begin date is on or after the separation date,
                // including one starting that very day, are deleted one by one.
                String selS = "select recnum from pesitpos where ref=? and schoolyr=? and (to_date(?,'yyyy-MM-dd')  <= begindate)";
                contPS = dlink.prepareStatement(selS);
                contPS.setInt(1, Integer.parseInt(hrrecnumS));
                contPS.setString(2, contractyearS);
                contPS.setString(3, termdateS);
                contRS = contPS.executeQuery();
                if (contRS != null) {
                    contRS.beforeFirst();
                    upPS = dlink.prepareStatement("delete from pesitpos where recnum=?");
                    while (contRS.next()) {
                        upPS.setInt(1, Integer.parseInt(StringUtil.scrub(contRS.getString("recnum"))));
                        upPS.executeUpdate();
                        termcntI++;
                    }
                    try {
                        if (upPS != null) {
                            upPS.close();
                            upPS = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Second pass: contracts that began before the separation date and end after it
                // get their end date set to it.
                String selS = "select recnum from pesitpos where ref=? and schoolyr=? and (to_date(?,'yyyy-MM-dd')  > begindate)  ";
                selS += "  and (to_date(?,'yyyy-MM-dd')  < enddate)";

                contPS = dlink.prepareStatement(selS);
                contPS.setInt(1, Integer.parseInt(hrrecnumS));
                contPS.setString(2, contractyearS);
                contPS.setString(3, termdateS);
                contPS.setString(4, termdateS);
                contRS = contPS.executeQuery();
                if (contRS != null) {
                    contRS.beforeFirst();
                    upPS = dlink.prepareStatement("update pesitpos set enddate=CAST(? AS date) " + "where recnum=?");
                    upPS.setString(1, termdateS);
                    // The end date is bound once, and only the recnum changes per row.
                    while (contRS.next()) {
                        upPS.setInt(2, Integer.parseInt(StringUtil.scrub(contRS.getString("recnum"))));
                        upPS.executeUpdate();
                        termcntI++;
                    }
                    try {
                        if (upPS != null) {
                            upPS.close();
                            upPS = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (contRS != null) {
                    contRS.close();
                    contRS = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (contPS != null) {
                    contPS.close();
                    contPS = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            webhr = null;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Only a failure outside the two passes adds a message, prefixed with e001733;
                // failures inside them are printed only.
                errorsV.addElement("e001733" + e.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            Vector rowV = new Vector(1, 1);
            // The count covers deleted and shortened contracts together.
            rowV.addElement(String.valueOf(termcntI));
            rowV.addElement((Vector) errorsV.clone());
            terminatePD.set_ROWS((Vector) rowV.clone());
            rowV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return terminatePD;
    }

    /**
     * Places one phone number into a list of [type, number] pairs and returns the list. Slots are
     * scanned in order: a slot of the same type takes the number if empty and ends the search if
     * it already holds it; otherwise the first slot with an empty type or number takes it. When no
     * slot takes it, a skip is logged with the slot label.
     */
    private static Vector findBlankSlot(int recordNumber, int slot, String variableName2, String dataType, String dataNumber, Vector phoneV) {

        // The Vector passed in is the one changed and returned.
        Vector retphoneV = phoneV;

        try {
            dataNumber = (dataNumber == null ? "" : dataNumber.trim());

            // An empty or null number leaves the slots unchanged.
            if (!dataNumber.equals("")) {
                for (int p = 0; p < retphoneV.size(); p++) {
                    Vector tV = (Vector) retphoneV.elementAt(p);
                    String typeS = StringUtil.scrub(tV.elementAt(0).toString());
                    String numberS = StringUtil.scrub(tV.elementAt(1).toString());

                    if (typeS.equals(dataType)) {
                        // A same-type slot with no number is filled with the new number.
                        if (numberS.equals("")) {
                            tV.setElementAt(dataType, 0);
                            tV.setElementAt(dataNumber, 1);
                            retphoneV.setElementAt((Vector) tV.clone(), p);
                            return retphoneV;
                        } else {
                            // The same type with the same number is a duplicate, so nothing
                            // changes; a different number keeps the scan going.
                            if (numberS.equals(dataNumber)) {
                                return retphoneV;
                            }
                        }
                    } else if (typeS.equals("") || numberS.equals("")) {
                        tV.setElementAt(dataType, 0);
                        tV.setElementAt(dataNumber, 1);
                        retphoneV.setElementAt((Vector) tV.clone(), p);
                        return retphoneV;
                    }
                }

                String myColumnName = "";
                // The label only names which list was full in the log message.
                if (variableName2.equals("pecommunicationNo")) {
                    myColumnName = "Phone ";
                } else if (variableName2.equals("pecontactCommunicationNo")) {
                    myColumnName = "Emergency Phone ";
                }

                miscLogFile.log("", getTitle(), "Skipping " + myColumnName + slot + " Information on Record #"
                        + recordNumber + " due to no empty Slot was found to insert Phone Information!\n\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retphoneV;
    }

    /**
     * Accepts a staff id of one to six characters, each a letter or digit by Character.isLetter or
     * isDigit; "A1234" passes while "A-12" and "ABC1234" fail. Every rejection is logged with its
     * reason.
     */
    public static boolean isValidStaffID(String ID) {

        ID = (ID == null ? "" : ID.trim());
        // an empty ID is logged and rejected
        if (ID.equals("")) {
            miscLogFile.log("", getTitle(), "Staff ID cannot be empty, ID must be less than or equal to 6 characters in length, in isValidStaffID() in peImportEmployeeDemographics!");
            return false;
        }

        if (ID.length() > 6) {
            miscLogFile.log("", getTitle(), "'" + ID + "' is an Invalid Staff ID, ID must be less than or equal to 6 characters in length, in isValidStaffID() in peImportEmployeeDemographics!");
            return false;
        }

        for (int i = 0; i < ID.length(); i++) {
            if (!Character.isDigit(ID.charAt(i)) && !Character.isLetter(ID.charAt(i))) {
                miscLogFile.log("", getTitle(), "'" + ID + "' is an Invalid Staff ID, in isValidStaffID() in peImportEmployeeDemographics!");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns each distinct staff id of the district once, scrubbed; ids that match after scrub
     * are kept once. A failure is printed and the ids read up to then are returned.
     */
    private static Vector getAllStaffIDs(PCLDataLink dlink, String district) {

        Vector idsV = new Vector(1, 1);
        try {
            PreparedStatement staffPS = dlink.prepareStatement("SELECT DISTINCT pesid FROM personalinfo WHERE pedistrict = ?", true);
            staffPS.setString(1, district);
            ResultSet staffRS = staffPS.executeQuery();
            if (staffRS != null) {
                try {
                    staffRS.beforeFirst();
                    while (staffRS.next()) {
                        String idS = StringUtil.scrub(staffRS.getString("pesid"));
                        if (!idsV.contains(idS)) {
                            idsV.addElement(idS);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idsV;
    }

    /**
     * Gets the code from a "code description" drop down value
     *
     * @param s- the drop down value
     *
     * @return String - the code, the text before the first space
     */
    public static String getCode(String s) {

        s = (s == null ? "" : s.trim());

        if (s.equals("")) {
            return s;
        } else if (s.indexOf(" ") > 0) {
            try {
                return s.substring(0, s.indexOf(" ")).trim();
            } catch (Exception ex) {

                miscLogFile.logStackTrace("", getTitle(), "An error occurred while retrieving the code for the selected item '"
                        + s + "', in getCode(String)", ex.getStackTrace());
                return s;
            }

        }
        return s;
    }

    /**
     * Gets the description from a "code description" drop down value
     *
     * @param s- the drop down value
     *
     * @return String - the description, the text after the first space
     */
    public static String getCodeDescription(String s) {
        s = (s == null ? "" : s.trim());

        if (s.equals("")) {
            return s;
        } else if (s.indexOf(" ") > 0) {
            try {
                return s.substring(s.indexOf(" ")).trim();
            } catch (Exception ex) {
                miscLogFile.logStackTrace("", getTitle(), "An error occurred while retrieving the code description for the selected item '"
                        + s + "', in getCodeDescription(String)", ex.getStackTrace());
                return s;
            }
        }
        return s;
    }

    // yyyyMMdd to yyyy-MM-dd
    private static String convertDate(String s) {

        String newDate = "";
        s = (s == null ? "" : s.trim());

        if (s.equals("")) {
            return s;
        }

        // Needs at least six characters; "20150701" gives "2015-07-01", while "2015-07-01" would
        // give "2015--0-7-01", and a shorter value throws to the caller.
        newDate = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6);

        return newDate;
    }

    /**
     * Keeps the clause and its value in step: the clause is appended with its separator, then the
     * value is added at the matching position.
     */
    private static void appendParam(StringBuffer query, Vector params, String piece, String value) {
        query.append(appendToQuery(query, piece));
        params.addElement(value);
    }

    /**
     * Returns the clause with a leading comma and space unless the buffer is empty; the caller
     * appends it. On an empty buffer "a = ?" comes back as is, then ", b = ?".
     */
    private static String appendToQuery(StringBuffer query, String temp) {

        // 
        // Prefix a comma separator unless this is the first piece
        //
        if (query.toString().equals("")) {
            return temp;
        } else {
            return ", " + temp;
        }
    }

    /**
     * Normalises a date to yyyyMMdd, returning "" for null or empty input. A value with a dash is
     * parsed as yyyy-MM-dd and kept as given when that fails. Other values have month and day
     * padded when slashes are present, then yyyyMMdd, yyyy-MM-dd, MM/dd/yy and MM/dd/yyyy are
     * tried in order; the first that parses wins, and when none does the result is "".
     * "2015-07-01" gives "20150701".
     */
    private static String formatDate(String checkDate) {

        SimpleDateFormat neededFormat = new SimpleDateFormat("yyyyMMdd");
        if (checkDate == null || checkDate.equals("")) {
            return "";
        } else if (checkDate.contains("-") == true) {
            //2015-07-01
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date testDate = sdf.parse(checkDate);
                checkDate = neededFormat.format(testDate);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            try {
                if (checkDate.contains("/") == true) {
                    String dateS[] = checkDate.split("/");
                    String monthS = dateS[0].trim();
                    String dayS = dateS[1].trim();
                    String yearS = dateS[2].trim();
                    dateS = null;

                    // "7/4/2015" is padded to "07/04/2015" before the patterns are tried.
                    while (monthS.length() < 2) {
                        monthS = "0" + monthS;
                    }
                    while (dayS.length() < 2) {
                        dayS = "0" + dayS;
                    }
                    checkDate = monthS + "/" + dayS + "/" + yearS;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date testDate = sdf.parse(checkDate);
                checkDate = neededFormat.format(testDate);
            } catch (Exception e) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date testDate = sdf.parse(checkDate);
                    checkDate = neededFormat.format(testDate);
                } catch (Exception e2) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
                        Date testDate = sdf.parse(checkDate);
                        checkDate = neededFormat.format(testDate);
                    } catch (Exception e3) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            Date testDate = sdf.parse(checkDate);
                            checkDate = neededFormat.format(testDate);
                        } catch (Exception e4) {
                            // After every pattern fails the date is dropped as empty.
                            Date testDate = null;
                            checkDate = "";
                        }
                    }
                }
            }
        }

        return checkDate;

    }

    /**
     * Returns a one-column PamsData whose rows vector is the flat list of required names: ssn,
     * lname, fname, dob and gender; updateData checks names against it with contains.
     */
    private static PamsData getRequiredFields() throws Exception {
        PamsData reqPD = new PamsData();

        try {
            Vector headV = new Vector(1, 1);
            headV.addElement("elementnames");
            reqPD.set_HEADER((Vector) headV.clone());
            headV = null;

            Vector reqFieldsV = new Vector(1, 1);
            reqFieldsV.addElement("ssn");
            reqFieldsV.addElement("lname");
            reqFieldsV.addElement("fname");
            reqFieldsV.addElement("dob");
            reqFieldsV.addElement("gender");
            reqPD.set_ROWS((Vector) reqFieldsV.clone());
            reqFieldsV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqPD;
    }

    /**
     * The label that prefixes this class's log entries.
     */
    private static String getTitle() {
        String _TITLE = " <peImportEmployeeDemographics> ";
        return _TITLE;
    }
}
