/*
 * Builds form letters for a batch of student or staff records. getJasperData reads recordsHM from
 * param, which maps each record number to a PamsData of letter names. It loads district, staff and
 * student details and the letter templates into param, and setTagData then fills each record's tag
 * map. getJasperRow merges each template with those values into one print row per letter; the row
 * can be logged, and each record's rows can be e-mailed as HTML rendered from a Jasper report. All
 * state travels through the shared param HashMap: per-record maps under the record number,
 * template columns under district+school+letter name+column, and run-wide lists such as recnums,
 * districts, schools and usedtags. Callers must keep that order, because setTagData and
 * getJasperRow read keys that setStuInfo, setHRInfo and setLetterData write.
 */
package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import TalveLio.atnd.AttendanceByDay;
import TalveLio.atnd.atByPDLogic;
import TalveLio.sis.SchoolCalendar;
import java.text.SimpleDateFormat;
import java.util.Date;
import TalveLio.misc.manReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import TalveLio.grades.grCurrentGradesLogic;
import TalveLio.grades.grGpaUtility;
import TalveLio.grades.grJasperReportCard;
import java.util.GregorianCalendar;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.getAddressData;
import TalveLio.communications.sendMessageLogic;
import java.sql.Types;
import TalveLio.misc.miscProcessPD2JRTMDS;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.TreeMap;
import javax.swing.JTable;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import resource.ResourceManager;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class stLetterUtil {

    /**
     * Runs the whole letter build and labels its result. On success the header is Print and Email,
     * over the one row getJasperData built with the two PamsData tables. When tag loading failed,
     * the header is the lone marker stuInfoError, and the error vector (marker, then message) is
     * handed to the PamsData constructor as its data, so callers can test the header for the
     * marker.
     */
    public static PamsData getResultTable(Connection con, HashMap param, secAdd sa) {

        Vector jasperData = getJasperData(con, param, sa);
        // getJasperData puts the String stuInfoError at the top level of its result only on the
        // failure path. On success the top level holds a single row Vector, so this contains check
        // cannot match it.
        if(jasperData.contains("stuInfoError")) {
            Vector headerV = new Vector();
            headerV.add("stuInfoError");
            return new PamsData (headerV, jasperData);
        }
        else {
            return new PamsData(getJasperHeaders(), jasperData);
        }
    }

    /**
     * Returns only the Print table. The Print column's index in the result header is 0, given
     * getJasperHeaders, and picks the first cell of the single data row. An error result is
     * returned unchanged so the caller can still see stuInfoError in its header. Any exception on
     * the way is logged and an empty PamsData is returned instead.
     */
    public static PamsData getJasperTable(Connection con, HashMap param, secAdd sa) {

        PamsData resultPD = new PamsData();
        try {
            resultPD = getResultTable(con, param, sa);
            if(resultPD.get_HEADER().contains("stuInfoError")) {
                return resultPD;
            }
            else {
                int colID = resultPD.get_HEADER().indexOf("Print");
                return (PamsData) resultPD.getRow(0).get(colID);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return new PamsData();
        }
    }

    /**
     * Headers for the main result table.
     */
    private static Vector getJasperHeaders() {

        // The two names label the two cells of the one row that getJasperData builds, Print first
        // and Email second; getJasperTable looks Print up by name rather than by position.
        Vector headerD = new Vector();
        headerD.add("Print");
        headerD.add("Email");
        return headerD;
    }

    /**
     * Headers for the Print PamsData.
     */
    private static Vector getPrintHeaders() {

        // These names are positional. getJasperRow appends its values in exactly this order, 38 in
        // all, so adding, removing or moving a column here needs the same change there. Otherwise
        // every later value shifts under the wrong name when the Jasper report reads the row.
        Vector headerD = new Vector();
        // The value stored under this name is the record number joined to the letter name, not the
        // bare record number. For example, record 5001 with letter Truancy gives 5001Truancy.
        headerD.add("strecnum"); // add the Student recnum

        headerD.add("sidno");
        headerD.add("bodyText");

        headerD.add("spname");
        headerD.add("sppaddress1");
        headerD.add("spcityline");
        headerD.add("spphone");

        headerD.add("name");
        headerD.add("staddress1");
        headerD.add("cityline");

        // The three show flags, like showsig1 to showsig3 and leserif below, hold the strings true
        // or false. getJasperRow derives each one from a template column whose value is t.
        headerD.add("showToParents");
        headerD.add("showAddressBlock");
        headerD.add("showHeader");

        headerD.add("sig1Text");
        headerD.add("sig2Text");
        headerD.add("sig3Text");

        headerD.add("showsig1");
        headerD.add("showsig2");
        headerD.add("showsig3");

        headerD.add("salutation1");
        headerD.add("salutation2");
        headerD.add("salutation3");

        headerD.add("sig1Picture");
        headerD.add("sig2Picture");
        headerD.add("sig3Picture");
        headerD.add("headerPicture");

        headerD.add("leserif");

        headerD.add("principalSignature");
        headerD.add("schoolboardPresidentSignature");
        headerD.add("superintendentSignature");
        headerD.add("districtAttorneySignature");

        // The five jtmds- columns hold PamsData subreport tables or null, and formatSubReports
        // finds them by these exact names. CURGRADEMAP, between them, holds the HashMap of grade
        // report parameters rather than a table.
        headerD.add("jtmds-atHistoryTable");
        headerD.add("jtmds-CURGRADETABLE");
        headerD.add("CURGRADEMAP");
        headerD.add("jtmds-PRDATNDDETAIL");
        headerD.add("jtmds-PRDATNDSUMMARY");
        headerD.add("jtmds-atSummaryTable");

        // logPD carries the letterlog rows built for this letter. saveLetterLogRow locates it by
        // this name, both during the build and later through saveLetterLog.
        headerD.add("logPD");
        return headerD;
    }

    /**
     * Headers for the letterlog PamsData.
     */
    private static Vector getLogHeaders() {

        // This list follows the same positional rule as the print headers: getJasperRow builds
        // each log row in this order, and saveLetterLogRow reads the values back by name, so all
        // three places must stay in step.
        Vector headerD = new Vector();
        headerD.add("lldistrict");
        headerD.add("llschool");
        headerD.add("llyear");
        headerD.add("llstate");
        headerD.add("lllname");
        headerD.add("llfname");
        headerD.add("llmidname");
        headerD.add("llsuffix");
        headerD.add("llsidno");
        headerD.add("lllettername");
        headerD.add("llarena");
        headerD.add("lllettersch");

        // These last three are filled from a row of the period attendance detail table
        // (logControl, course, curSemester) when the letter uses that table. Otherwise they hold
        // empty strings.
        headerD.add("llcontrol");
        headerD.add("llcourse");
        headerD.add("llmarkingprd");

        return headerD;
    }

    /**
     * Headers for the Email PamsData.
     */
    private static Vector getEmailHeaders() {

        // A single column. Its one row, when present, is the summary message built at the end of
        // getJasperData: either the list of failed e-mails or the success text.
        Vector headerD = new Vector();
        headerD.add("Result");
        return headerD;
    }

    /**
     * Creates all the data needed to create the letters. Returns a vector
     * holding one row with the Print and Email PamsDatas, or a vector starting
     * with "stuInfoError" and the error message when the tag data fails.
     */
    private static Vector getJasperData(Connection con, HashMap param, secAdd sa) {

        // Holds the final result: one row with the Print and Email tables, or nothing if an
        // unexpected exception aborts the build partway.
        Vector data = new Vector();
        // Passed to sendEmail. While it is false, the mail sender is built for the record's year,
        // district and school, and the real recipient list is used.
        boolean DEBUG = false;
        try {
            boolean doEmail = false;
            // Only the presence of these keys matters, never their values. printLetters enables
            // the combined print table, and either emailToParent or emailTo turns on one e-mail
            // per record.
            boolean doPrint = param.containsKey("printLetters");
            if (param.containsKey("emailToParent")
                    || param.containsKey("emailTo")) {
                doEmail = true;
            }

            // recordsHM maps each record number to a PamsData of the letters to produce, with a
            // lename column. Being a LinkedHashMap, its insertion order decides the order of
            // records in the print output. If it is absent, keySet throws into the outer catch and
            // the result stays empty.
            LinkedHashMap recordsHM = (LinkedHashMap) param.get("recordsHM");
            Vector recnums = new Vector(recordsHM.keySet());
            // The record list is stored before any loader runs, because setHRInfo, setStuInfo and
            // every tag loader read recnums from param rather than from recordsHM.
            param.put("recnums", recnums);

            // The district-level DT tag values are fetched once for the whole run and kept under
            // this exact key, which setHRInfo reads to copy them into every staff record map.
            HashMap distictSiteData = getDTSiteData(con, param, sa);
            param.put("distictSiteData", distictSiteData);

            // Gets the submitting HRs demographic information.
            setHRInfo(con, param, sa);

            // Gets the students demographic information.
            setStuInfo(con, param, sa);
            // setHRInfo and setStuInfo must run first, because they create the per-record maps,
            // the cached templates and the usedtags union that setTagData reads. setStuInfo runs
            // second, so its districts and schools lists replace the ones setHRInfo stored.
            try {
                setTagData(con, param, sa);
            } catch (Throwable t) {
                Vector msgV = new Vector();
                // setTagData rethrows with the original failure's cause attached. When that cause
                // exists its message is reported; otherwise the wrapper's own fixed message is
                // used. The resulting two-element vector is what getResultTable recognises as an
                // error.
                String message = (t.getCause() != null ? t.getCause() : t).getMessage();
                System.out.println("stuLetterUtil.getJasperData(): " + message);
                msgV.add("stuInfoError");
                msgV.add(message);
                return msgV;
            }

            PamsData printPD = new PamsData();
            // printPD gathers every letter of every record, while the per-record tmpPD created in
            // the loop gathers only one record's letters for its e-mail. Each takes a new header
            // list from getPrintHeaders, so a row from getJasperRow fits either table.
            printPD.set_HEADER(getPrintHeaders());
            PamsData emailPD = new PamsData();
            emailPD.set_HEADER(getEmailHeaders());

            // Collects one entry per record whose e-mail failed, as student ID plus the error
            // message; these entries become the summary row of the Email table.
            Vector errors = new Vector();
            miscLogFile.log(sa.getUserName(), getTitle(),
                    "Looping through the recnums: " + recordsHM.size());
            // Records are visited in recordsHM order, and each one is finished completely, rows
            // and e-mail, before the next is started.
            Iterator recIt = recordsHM.keySet().iterator();
            while (recIt.hasNext()) {
                // loops all the recnums
                PamsData tmpPD = new PamsData();
                // A fresh table per record, so the e-mail sent for this record contains only its
                // own letters.
                tmpPD.set_HEADER(getPrintHeaders());
                String recnum = recIt.next().toString();

                // Letter names for this record. addSubReportNames appends synthetic rows to this
                // same PamsData, so the loop below also visits AtndDetail, CurGrades, PrdAtDetail,
                // SumPrdAt and PrdSummary rows whenever the record map holds the matching table.
                PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                // This must happen before the letter loop so that the synthetic subreport rows are
                // included in it. It changes the PamsData stored in recordsHM itself.
                addSubReportNames(param, lettersPD, recnum, sa);

                // One print row per letter row, in the PamsData's row order, real letters first
                // and synthetic subreport rows after them.
                for (int r = 0; r < lettersPD.getRowCount(); r++) {
                    // loops all the letters for the student
                    String letter = StringUtil.scrub(lettersPD.getRow(r).get(
                            lettersPD.get_HEADER().indexOf("lename")).toString());

                    // builds the print row for the letter

                    Vector row = getJasperRow(con, param, tmpPD.get_HEADER(),
                            recnum, letter, sa, printPD.get_HEADER());
                    // The row always goes into the per-record e-mail table, and into the print
                    // table only when printing was requested.
                    tmpPD.addRow(row);

                    if (doPrint) {
                        printPD.addRow(row);
                    }
                    letter = null;
                }

                // The e-mail is sent only after every letter row for the record exists, so a
                // single message carries all of that record's letters.
                if (doEmail) {
                    try {
                        try {
                            sendEmail(con, tmpPD, param, recnum, DEBUG, sa);
                        } catch (Exception e) {
                            // The inner catch turns a send failure into an entry in errors and
                            // carries on with the next record. If the record map or its sidno is
                            // missing, this lookup itself throws into the outer catch, which only
                            // logs, so that record is left out of the error list.
                            HashMap recnumHM = (HashMap) param.get(recnum);
                            String sidno = StringUtil.scrub(recnumHM
                                    .get("sidno").toString());
                            miscLogFile.log(sa.getUserName(), getTitle(),
                                    "Email error for " + sidno + ": "
                                    + e.getMessage());
                            errors.add(sidno + " " + e.getMessage());
                            sidno = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        miscLogFile.logStackTrace(sa.getUserName(),
                                getTitle(), "", e.getStackTrace());
                    }
                }
                // The record's tag map is dropped once its rows and e-mail are done; nothing after
                // this loop reads it.
                param.remove(recnum);
                recnum = null;
                tmpPD = null;
                lettersPD = null;
            }
            // Builds one message from all failures. For example, errors [123 timeout, 456 refused]
            // give: Emails were not sent for the following student ID numbers: 123 timeout, 456
            // refused. The text ends with a full stop and a space.
            if (errors.size() > 0) {
                String msg = "Emails were not sent for the following student ID numbers: ";
                for (int i = 0; i < errors.size(); i++) {
                    if (i > 0) {
                        msg += ", ";
                    }
                    msg += errors.get(i).toString();
                }
                msg += ". ";
                emailPD.addRow(new Vector(Arrays.asList(msg)));
                msg = null;
            } else if (!recordsHM.isEmpty()) {
                // This success row is added whenever no failure was recorded and at least one
                // record exists. It names Parent only when emailToParent is set, and
                // Administration in every other case, including when emailTo was given.
                String type = param.containsKey("emailToParent") ? "Parent"
                        : "Administration";
                emailPD.addRow(new Vector(Arrays.asList("Email(s) to " + type
                        + " Completed Successfully")));
            }
            miscLogFile.log(sa.getUserName(), getTitle(),
                    "Added the PamsDatas to the main pamsData");
            // The single data row pairs the two tables in the order given by getJasperHeaders:
            // Print first, Email second.
            data.add(new Vector(Arrays
                    .asList(new PamsData[]{printPD, emailPD})));

            recordsHM = null;
            recnums = null;
            recIt = null;
            errors = null;
        } catch (Exception e) {
            // Any exception not handled above, such as a missing recordsHM, leaves data empty.
            // getResultTable then yields the Print and Email header with no rows.
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return data;
    }

    /**
     * For a Student and one of its letters this uses the data in the report
     * param to generate the print row for that letter.
     */
    private static Vector getJasperRow(Connection con, HashMap param,
            Vector header, String recnum, String lename, secAdd sa, Vector printHeaders) {

        // The row is filled in getPrintHeaders order. If an exception interrupts the build,
        // whatever has been appended so far is what the caller receives and adds to its tables.
        Vector row = new Vector();
        try {
            // The record map was built by setStuInfo or setHRInfo. When param has no map for the
            // record, an empty map is used; the district lookup below then throws into the inner
            // catch, and the row comes back empty.
            HashMap recnumHM = (HashMap) param.get(recnum);
            if (recnumHM == null) {
                recnumHM = new HashMap();
            }

            try {

                // District and school form the prefix of every template key that setLetterData
                // wrote, so dist+sch+lename+column fetches this letter's settings. For example,
                // district 12, school 034 and letter Truancy read their school from the key
                // 12034Truancyleschool.
                String dist = recnumHM.get("district").toString();
                String sch = recnumHM.get("school").toString();
                // leschool and lecat come from whichever template row setLetterData found, which
                // may be the school 700 or district 999 row. They are written to the log as
                // lllettersch and llarena.
                String letterSch = StringUtil.scrub((String) param
                        .get(dist + sch + lename + "leschool"));
                String arena = StringUtil.scrub((String) param
                        .get(dist + sch + lename + "lecat"));

                PamsData atHistTable = null;
                PamsData detGradeTable = null;
                PamsData detPrdAtTable = null;
                PamsData courseTable = null;
                PamsData sumPrdAtTable = null;
                PamsData atSumTable = null;
                HashMap detGradesHM = null;

                // skips the add to the log table for student level letters
                boolean skip = false;
                // These five names are the synthetic rows added by addSubReportNames, not real
                // templates, so they are never written to letterlog.
                if (lename.equals("AtndDetail") || lename.equals("PrdAtDetail")
                        || lename.equals("CurGrades")
                        || lename.equals("SumPrdAt")
                        || lename.equals("PrdSummary")) {
                    skip = true;
                }

                // A subreport row takes the record's own school as its letter school. AtndDetail
                // and PrdSummary always use arena AT. CurGrades, PrdAtDetail and SumPrdAt fall
                // back to GR or AT only when the template gave no category.
                if (recnumHM.containsKey("HISTORY")
                        && lename.equals("AtndDetail")) {
                    atHistTable = (PamsData) recnumHM.get("HISTORY");
                    letterSch = sch;
                    arena = "AT";
                }

                if (recnumHM.containsKey("CURGRADETABLE")
                        && lename.equals("CurGrades")) {
                    detGradeTable = (PamsData) recnumHM.get("CURGRADETABLE");
                    // CURGRADEMAP is the report parameter map that setGradeData built from the
                    // grade report. It is placed in the row beside the grade table for the Jasper
                    // subreport.
                    detGradesHM = (HashMap) param.get("CURGRADEMAP");
                    letterSch = sch;
                    if (arena.isEmpty()) {
                        arena = "GR";
                    }
                }

                // The PRDATNDDETAIL table plays two roles. On the PrdAtDetail row it is the
                // printed subreport. On an ordinary letter whose own used tags include
                // {$PRDATNDDETAIL$}, it becomes courseTable, which later yields one log row per
                // course.
                if (recnumHM.containsKey("PRDATNDDETAIL")) {
                    if (lename.equals("PrdAtDetail")) {

                        detPrdAtTable = (PamsData) recnumHM.get("PRDATNDDETAIL");
                        letterSch = sch;
                        if (arena.isEmpty()) {
                            arena = "AT";
                        }
                    } else {
                        // A letter without a usedtags entry makes contains throw a
                        // NullPointerException here; it is only logged, and the letter is then
                        // logged without course rows.
                        Vector leUsedTags = (Vector) param
                                .get(dist + sch + lename + "usedtags");
                        try {
                            if (leUsedTags.contains("{$PRDATNDDETAIL$}")) {
                                courseTable = (PamsData) recnumHM
                                        .get("PRDATNDDETAIL");
                            }
                        } catch (Exception e) {
                            miscLogFile.log("", getTitle(),
                                    "leUsedTags is null, dont care");
                        }
                    }
                }
                if (recnumHM.containsKey("PRDATNDSUMMARY")
                        && lename.equals("SumPrdAt")) {
                    sumPrdAtTable = (PamsData) recnumHM.get("PRDATNDSUMMARY");
                    letterSch = sch;
                    if (arena.isEmpty()) {
                        arena = "AT";
                    }
                }

                if (recnumHM.containsKey("PRDSUMMARY")
                        && lename.equals("PrdSummary")) {
                    atSumTable = (PamsData) recnumHM.get("PRDSUMMARY");
                    letterSch = sch;
                    arena = "AT";
                }

                // Does this letter use the district sponsor info
                boolean forceDist = false;
                // The flag is true only when the template's leforcedistrict value is exactly t. A
                // missing key keeps the school's own sponsor details.
                if (param.containsKey(dist + sch + lename + "leforcedistrict")) {
                    forceDist = StringUtil.scrub(
                            param.get(dist + sch + lename + "leforcedistrict")
                            .toString()).equals("t");
                }

                // Clearing forceSch turns the sponsor keys into the district-only keys that
                // setDistSponsorInfo writes. District 12 and school 034 normally read 12034spname;
                // a forced letter reads 12spname.
                String forceSch = sch;
                if (forceDist) {
                    setDistSponsorInfo(con, param, recnum, sa);
                    forceSch = "";
                }

                if (recnumHM.get("sidno").equals("0138680")) {
                    int i = 0;
                }

                // The merged body: the template text with every used tag replaced by this record's
                // value, then tidied by htmlToJasper for the report.
                String body = getLetterBody(param, recnum, dist, sch, lename, sa);

                // The values below follow getPrintHeaders position for position. The trailing
                // comments name the column each value fills.
                row.add(recnum + lename); // "strecnum"
                row.add(
                        StringUtil.scrub((String) recnumHM.get("sidno"))); // "sidno");
                row.add(body);

                // Sponsor name, address, city line and phone come from setStuInfo or setHRInfo
                // under dist+sch, or from setDistSponsorInfo under dist alone when the letter is
                // forced to district details.
                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "spname"))); // "spname");
                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "sppaddress1"))); // "sppaddress1");
                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "spcityline"))); // "spcityline");
                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "spphone"))); // "spphone");

                // name, address and cityline were composed for each record by setStuInfo or
                // setHRInfo, including the fallback through the parent or guardian addresses.
                row.add(StringUtil.scrub((String) recnumHM.get("name"))); // "name");
                row.add(StringUtil.scrub((String) recnumHM.get("address"))); // "staddress1");
                row.add(StringUtil.scrub((String) recnumHM.get("cityline"))); // "cityline");

                // Each template flag becomes the string true when its column equals t, and false
                // for any other value.
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowtoparents")).equals("t") ? "true" : "false"); // "showToParents");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowaddressblock")).equals("t") ? "true" : "false"); // "showAddressBlock");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowheader")).equals("t") ? "true" : "false"); // "showHeader");

                // Signature texts, salutations and picture references are copied from the template
                // columns as they are, after scrub.
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesig1text"))); // "sig1Text");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesig2text"))); // "sig2Text");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesig3text"))); // "sig3Text");

                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowsig1")).equals("t") ? "true" : "false"); // "showsig1");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowsig2")).equals("t") ? "true" : "false"); // "showsig2");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowsig3")).equals("t") ? "true" : "false"); // "showsig3");

                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesalutation1"))); // "salutation1");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesalutation2"))); // "salutation2");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesalutation3"))); // "salutation3");

                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesig1pic"))); // "sig1Picture");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesig2pic"))); // "sig2Picture");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "lesig3pic"))); // "sig3Picture");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leheaderpic"))); // "headerPicture");

                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leserif")).equals("t") ? "true" : "false"); // "leserif");

                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "principalSignature"))); // "principalSignature");
                // These three signature images are stored per district and school by setStuInfo,
                // without the letter name, so every letter for the school shares them.
                row.add(StringUtil.scrub((String) param.get(dist + sch + "schoolboardPresidentSignature"))); // "schoolboardPresidentSignature");
                row.add(StringUtil.scrub((String) param.get(dist + sch + "superintendentSignature"))); // "superintendentSignature");
                row.add(StringUtil.scrub((String) param.get(dist + sch + "districtAttorneySignature"))); // "districtAttorneySignature");

                // The subreport slots stay null unless the letter name matched one of the branches
                // above; CURGRADEMAP is filled only together with the grade table.
                row.add(atHistTable); // "atHistoryTable");
                row.add(detGradeTable); // "CURGRADETABLE");
                row.add(detGradesHM); // CURGRADEMAP

                row.add(detPrdAtTable); // "PRDATNDDETAIL");
                row.add(sumPrdAtTable); // "PRDATNDSUMMARY");
                row.add(atSumTable); // "atSummaryTable");

                // Each print row carries its own letterlog table. saveLetterLogRow writes it now,
                // or saveLetterLog writes it later from the finished print table.
                PamsData logPD = new PamsData();
                logPD.set_HEADER(getLogHeaders());
                Vector logRow;

                // With period detail present, one log row is made per course. Otherwise a single
                // row with empty course fields is made, so every real letter is logged at least
                // once.
                if (courseTable != null && courseTable.getRowCount() > 0) {
                    // for each course
                    Vector detHeader = courseTable.get_HEADER();
                    for (int r = 0; r < courseTable.getRowCount(); r++) {
                        Vector detRow = courseTable.getRow(r);
                        logRow = new Vector();
                        logRow.add(dist); // "lldistrict"
                        logRow.add(sch); // "llschool"
                        logRow.add(recnumHM.get("year")); // "llyear"
                        logRow.add(recnumHM.get("state")); // "llstate"
                        logRow.add(recnumHM.get("lname")); // "lllname"
                        logRow.add(recnumHM.get("fname")); // "llfname"
                        logRow.add(recnumHM.get("midname")); // "llmidname"
                        logRow.add(recnumHM.get("suffix")); // "llsuffix"
                        logRow.add(recnumHM.get("sidno")); // "llsidno"
                        logRow.add(lename); // "lllettername"
                        logRow.add(arena); // "llarena"
                        logRow.add(letterSch); // "lllettersch"

                        // The course table must provide logControl, course and curSemester
                        // columns. A missing one gives index -1, and get then throws, which ends
                        // the row build before logPD is added.
                        logRow.add(
                                detRow.get(detHeader.indexOf("logControl"))); // "llcontrol"
                        logRow.add(
                                detRow.get(detHeader.indexOf("course"))); // "llcourse"
                        logRow.add(
                                detRow.get(detHeader.indexOf("curSemester"))); // "llmarkingprd"
                        logPD.addRow(logRow);

                    }
                } else {
                    // The same twelve leading values as in the per-course branch, followed by
                    // three empty course fields.
                    logRow = new Vector();
                    logRow.add(dist); // "lldistrict"
                    logRow.add(sch); // "llschool"
                    logRow.add(recnumHM.get("year")); // "llyear"
                    logRow.add(recnumHM.get("state")); // "llstate"
                    logRow.add(recnumHM.get("lname")); // "lllname"
                    logRow.add(recnumHM.get("fname")); // "llfname"
                    logRow.add(recnumHM.get("midname")); // "llmidname"
                    logRow.add(recnumHM.get("suffix")); // "llsuffix"
                    logRow.add(recnumHM.get("sidno")); // "llsidno"
                    logRow.add(lename); // "lllettername"
                    logRow.add(arena); // "llarena"
                    logRow.add(letterSch); // "lllettersch"

                    logRow.add(""); // "llcontrol"
                    logRow.add(""); // "llcourse"
                    logRow.add(""); // "llmarkingprd"
                    logPD.addRow(logRow);

                }
                // adds the letterlog rows to the print row
                row.add(logPD); // "logPD"

                // formats the subreport columns of the row
                formatSubReports(header, row, sa);

                // The row is logged immediately unless the caller set skipLog or this is a
                // synthetic subreport row. A logging failure only writes a warning naming the
                // student, and the row is still returned.
                if (!param.containsKey("skipLog") && !skip) {
                    try {
                        saveLetterLogRow(new PCLDataLink(con), header, row, sa, printHeaders);

                    } catch (Exception e) {
                        // The name and sidno are read again here just for the warning text.
                        String name = StringUtil.scrub((String) recnumHM.get("name"));
                        String sidno = StringUtil.scrub((String) recnumHM.get("sidno"));
                        miscLogFile.log(sa.getUserName(), getTitle(), "WARNING: The student '"
                                + name + "-" + sidno + "' was not recorded "
                                + "in the letterlog table because of the following: " + e.toString());
                    }
                }

                body = null;
                forceSch = null;
                letterSch = null;
                dist = null;
                arena = null;
                recnum = null;
                lename = null;
                sch = null;
            } catch (Exception e) {
                // Inner failures are logged with their own label, so the log tells them apart from
                // a failure to read the record map.
                e.printStackTrace();
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getJasperRow-inner", e.getStackTrace());
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getJasperRow", e.getStackTrace());
        }
        return row;
    }

    /**
     * Runs every tag loader, in a fixed order, against the union of used tags. The loaders write
     * into the per-record maps that setStuInfo and setHRInfo created, and setPassedData relies on
     * the hasPassedData key from setLetterData. Nothing runs when no template text was found,
     * because usedtags is then absent.
     */
    private static void setTagData(Connection con, HashMap param, secAdd sa) throws Exception {

        try {
            // get a list of used tags
            Vector usedTags = (Vector) param.get("usedtags");

            // The list order matters only where loaders share keys; otherwise each loader checks
            // the tags it owns and returns early when none is used.
            if (usedTags != null) {
                setDemoData(con, param, usedTags, sa);
                setDiscData(con, param, usedTags, sa);
                setAtndData(con, param, usedTags, sa);
                setGradeData(con, param, usedTags, sa);
                setSiteData(con, param, usedTags, sa);
                setOtherData(con, param, usedTags, sa);
                setPassedData(con, param, usedTags, sa);
                setSBLCRTIData(con, param, usedTags, sa);
                setHRData(con, param, usedTags, sa);
            }
        } catch (Throwable t) {
            // Any throwable escaping a loader, such as the GPA failure that setGradeData rethrows,
            // is logged and its cause stored under stuInfoError.
            t.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
            // The exception is rethrown with the cause so that getJasperData can report it to the
            // caller as an error result.
            param.put("stuInfoError", t.getCause());
            throw new Exception("setStuInfo() Exception", t.getCause());
        }
    }

    /**
     * Builds one select-list fragment from the used tags and runs a single query for all records.
     * Each column is aliased to its tag's inner name so that setTagValues can rebuild the tag:
     * {$GRADE$} adds ,(stgrade) as GRADE, and the column GRADE becomes {$GRADE$} again.
     */
    private static void setDemoData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
        String recnums;
        String dist;
        String sch;
        String tagData;
        String newAddS;
        // tagData collects select-list fragments, each starting with a comma so they follow the
        // fixed leading columns. newAddS collects address tags for the address lookup in
        // setTagValues.
        tagData = "";
        newAddS = "";
        try {

            //generate query on the fly to retrieve requested fields
            if (usedTags.contains("{$YEAR$}")) {
                tagData += ",(styear) as YEAR";
            }
            if (usedTags.contains("{$GRADE$}")) {
                tagData += ",(stgrade) as GRADE";
            }
            if (usedTags.contains("{$MNAME$}")) {
                // Parent name tags read last name, comma, first and middle name, with blanks for
                // missing parts: last L, first F and no middle name give L, F followed by a space.
                tagData += ",(coalesce(stmlname,'')||', '||coalesce(stmfname,'')||' '||coalesce(stmmidname,'')) as MNAME ";
            }
            if (usedTags.contains("{$FNAME$}")) {
                tagData += ",(coalesce(stflname,'')||', '||coalesce(stffname,'')||' '||coalesce(stfmidname,'')) as FNAME ";
            }
            if (usedTags.contains("{$GNAME$}")) {
                tagData += ",(coalesce(stglname,'')||', '||coalesce(stgfname,'')||' '||coalesce(stgmidname,'')) as GNAME ";
            }
            if (usedTags.contains("{MFNAME}")) {
                tagData += ",coalesce(stmfname,'') as MFNAME ";
            }
            if (usedTags.contains("{MMIDNAME}")) {
                tagData += ",coalesce(stmmidname,'') as MMIDNAME ";
            }
            if (usedTags.contains("{MLNAME}")) {
                tagData += ",coalesce(stmlname,'') as MLNAME ";
            }
            if (usedTags.contains("{FFNAME}")) {
                tagData += ",coalesce(stffname,'') as FFNAME ";
            }
            if (usedTags.contains("{FMIDNAME}")) {
                tagData += ",coalesce(stfmidname,'') as FMIDNAME ";
            }
            if (usedTags.contains("{FLNAME}")) {
                tagData += ",coalesce(stflname,'') as FLNAME ";
            }
            if (usedTags.contains("{$GFNAME$}")) {
                tagData += ",coalesce(stgfname,'') as GFNAME ";
            }
            if (usedTags.contains("{$GMIDNAME$}")) {
                tagData += ",coalesce(stgmidname,'') as GMIDNAME ";
            }
            if (usedTags.contains("{$GLNAME$}")) {
                tagData += ",coalesce(stglname,'') as GLNAME ";
            }
            if (usedTags.contains("{$MHPHONE$}")) {
                // Phone tags join the two stored phone parts, and work numbers also add the
                // extension. setTagValues later formats every tag ending in PHONE$}.
                tagData += ",(coalesce(stmhomeph,'')||coalesce(stmhomeph1,'')) as MHPHONE ";
            }
            if (usedTags.contains("{$FHPHONE$}")) {
                tagData += ",(coalesce(stfhomeph,'')||coalesce(stfhomeph1,'')) as FHPHONE ";
            }
            if (usedTags.contains("{$GHPHONE$}")) {
                tagData += ",(coalesce(stghomeph,'')||coalesce(stghomeph1,'')) as GHPHONE ";
            }
            if (usedTags.contains("{$MCPHONE$}")) {
                tagData += ",(coalesce(stmcellph,'')||coalesce(stmcellph1,'')) as MCPHONE ";
            }
            if (usedTags.contains("{$FCPHONE$}")) {
                tagData += ",(coalesce(stfcellph,'')||coalesce(stfcellph1,'')) as FCPHONE ";
            }
            if (usedTags.contains("{$MWPHONE$}")) {
                tagData += ",(coalesce(stmworkph,'')||coalesce(stmworkph1,'')||coalesce(stmworkphext,'')) as MWPHONE ";
            }
            if (usedTags.contains("{$FWPHONE$}")) {
                tagData += ",(coalesce(stfworkph,'')||coalesce(stfworkph1,'')||coalesce(stfworkphext,'')) as FWPHONE ";
            }
            if (usedTags.contains("{$GWPHONE$}")) {
                tagData += ",(coalesce(stgworkph,'')||coalesce(stgworkph1,'')||coalesce(stgworkphext,'')) as GWPHONE ";
            }
            if (usedTags.contains("{$MPSN$}")) {
                tagData += ",(stmssn) as MPSN";
            }
            if (usedTags.contains("{$FPSN$}")) {
                tagData += ",(stfssn) as FPSN";
            }
            if (usedTags.contains("{$GPSN$}")) {
                tagData += ",(stgssn) as GPSN";
            }
            //address block tags are collected in newAddS to build the composite mailing address
            if (usedTags.contains("{$STHOUSENO$}")) {
                // Each requested tag is appended with a trailing comma, so {$STCITY$} and
                // {$STZIP$} give {$STCITY$},{$STZIP$}, which is passed on to
                // getAddressData.setAddTag.
                newAddS += "{$STHOUSENO$},";
            }
            if (usedTags.contains("{$STVILLAGE$}")) {
                newAddS += "{$STVILLAGE$},";
            }
            if (usedTags.contains("{$STSUBSTREET1$}")) {
                newAddS += "{$STSUBSTREET1$},";
            }
            if (usedTags.contains("{$STSUBSTREET2$}")) {
                newAddS += "{$STSUBSTREET2$},";
            }
            if (usedTags.contains("{$STSTREET$}")) {
                newAddS += "{$STSTREET$},";
            }
            if (usedTags.contains("{$STSUBDISTRICT$}")) {
                newAddS += "{$STSUBDISTRICT$},";
            }
            if (usedTags.contains("{$STDISTRICT$}")) {
                newAddS += "{$STDISTRICT$},";
            }
            if (usedTags.contains("{$STPROVINCE$}")) {
                newAddS += "{$STPROVINCE$},";
            }
            if (usedTags.contains("{$ST1ADDRESS$}")) {
                newAddS += "{$ST1ADDRESS$},";
            }
            if (usedTags.contains("{$ST2ADDRESS$}")) {
                newAddS += "{$ST2ADDRESS$},";
            }
            if (usedTags.contains("{$STCITY$}")) {
                newAddS += "{$STCITY$},";
            }
            if (usedTags.contains("{$STSTATE$}")) {
                newAddS += "{$STSTATE$},";
            }
            if (usedTags.contains("{$STZIP$}")) {
                newAddS += "{$STZIP$},";
            }
            if (usedTags.contains("{$STCITYLINE$}")) {
                newAddS += "{$STCITYLINE$},";
            }
            // If any student address tag is used, the student's address identifier is selected as
            // well. In new-address mode, setTagValues expands STADDRESSADUUID into the tags listed
            // in newAddS.
            if (usedTags.contains("{$STHOUSENO$}") || usedTags.contains("{$STVILLAGE$}") || usedTags.contains("{$STSUBSTREET1$}") || usedTags.contains("{$STSUBSTREET2$}")
                    || usedTags.contains("{$STSTREET$}") || usedTags.contains("{$STSUBDISTRICT$}") || usedTags.contains("{$STDISTRICT$}")
                    || usedTags.contains("{$STPROVINCE$}") || usedTags.contains("{$ST1ADDRESS$}") || usedTags.contains("{$ST2ADDRESS$}")
                    || usedTags.contains("{$STCITY$}") || usedTags.contains("{$STSTATE$}") || usedTags.contains("{$STZIP$}")
                    || usedTags.contains("{$STCITYLINE$}")) {
                tagData += ", staddressaduuid as STADDRESSADUUID";
            }
            if (usedTags.contains("{$ST911HOUSENO$}")) {
                newAddS += "{$ST911HOUSENO$},";
            }
            if (usedTags.contains("{$ST911VILLAGE$}")) {
                newAddS += "{$ST911VILLAGE$},";
            }
            if (usedTags.contains("{$ST911SUBSTREET1$}")) {
                newAddS += "{$ST911SUBSTREET1$},";
            }
            if (usedTags.contains("{$ST911SUBSTREET2$}")) {
                newAddS += "{$ST911SUBSTREET2$},";
            }
            if (usedTags.contains("{$ST911STREET$}")) {
                newAddS += "{$ST911STREET$},";
            }
            if (usedTags.contains("{$ST911SUBDISTRICT$}")) {
                newAddS += "{$ST911SUBDISTRICT$},";
            }
            if (usedTags.contains("{$ST911DISTRICT$}")) {
                newAddS += "{$ST911DISTRICT$},";
            }
            if (usedTags.contains("{$ST911PROVINCE$}")) {
                newAddS += "{$ST911PROVINCE$},";
            }
            if (usedTags.contains("{$ST9111ADDRESS$}")) {
                newAddS += "{$ST9111ADDRESS$},";
            }
            if (usedTags.contains("{$ST9112ADDRESS$}")) {
                newAddS += "{$ST9112ADDRESS$},";
            }
            if (usedTags.contains("{$ST911CITY$}")) {
                newAddS += "{$ST911CITY$},";
            }
            if (usedTags.contains("{$ST911STATE$}")) {
                newAddS += "{$ST911STATE$},";
            }
            if (usedTags.contains("{$ST911ZIP$}")) {
                newAddS += "{$ST911ZIP$},";
            }
            if (usedTags.contains("{$ST911CITYLINE$}")) {
                newAddS += "{$ST911CITYLINE$},";
            }
            // The same pattern covers the second student address and, below it, the mother, father
            // and guardian, each selecting its own address identifier column.
            if (usedTags.contains("{$ST911HOUSENO$}") || usedTags.contains("{$ST911VILLAGE$}") || usedTags.contains("{$ST911SUBSTREET1$}") || usedTags.contains("{$ST911SUBSTREET2$}")
                    || usedTags.contains("{$ST911STREET$}") || usedTags.contains("{$ST911SUBDISTRICT$}") || usedTags.contains("{$ST911DISTRICT$}")
                    || usedTags.contains("{$ST911PROVINCE$}") || usedTags.contains("{$ST9111ADDRESS$}") || usedTags.contains("{$ST9112ADDRESS$}")
                    || usedTags.contains("{$ST911CITY$}") || usedTags.contains("{$ST911STATE$}") || usedTags.contains("{$ST911ZIP$}")
                    || usedTags.contains("{$ST911CITYLINE$}")) {
                tagData += ", staddressad911uuid as STADDRESSAD911UUID";
            }
            if (usedTags.contains("{$MHOUSENO$}"))
            {
                newAddS += "{$MHOUSENO$},";
            }
            if (usedTags.contains("{$MVILLAGE$}"))
            {
                newAddS += "{$MVILLAGE$},";
            }
            if (usedTags.contains("{$MSUBSTREET1$}"))
            {
                newAddS += "{$MSUBSTREET1$},";
            }
            if (usedTags.contains("{$MSUBSTREET2$}"))
            {
                newAddS += "{$MSUBSTREET2$},";
            }
            if (usedTags.contains("{$MSTREET$}"))
            {
                newAddS += "{$MSTREET$},";
            }
            if (usedTags.contains("{$MSUBDISTRICT$}"))
            {
                newAddS += "{$MSUBDISTRICT$},";
            }
            if (usedTags.contains("{$MDISTRICT$}"))
            {
                newAddS += "{$MDISTRICT$},";
            }
            if (usedTags.contains("{$MPROVINCE$}"))
            {
                newAddS += "{$MPROVINCE$},";
            }
            if (usedTags.contains("{$M1ADDRESS$}"))
            {
                newAddS += "{$M1ADDRESS$},";
            }
            if (usedTags.contains("{$M2ADDRESS$}"))
            {
                newAddS += "{$M2ADDRESS$},";
            }
            if (usedTags.contains("{$MCITY$}"))
            {
                newAddS += "{$MCITY$},";
            }
            if (usedTags.contains("{$MSTATE$}"))
            {
                newAddS += "{$MSTATE$},";
            }
            if (usedTags.contains("{$MZIP$}"))
            {
                newAddS += "{$MZIP$},";
            }
            if (usedTags.contains("{$MCITYLINE$}"))
            {
                newAddS += "{$MCITYLINE$},";
            }
            if (usedTags.contains("{$MHOUSENO$}") || usedTags.contains("{$MVILLAGE$}") || usedTags.contains("{$MSUBSTREET1$}") || usedTags.contains("{$MSUBSTREET2$}")
                    || usedTags.contains("{$MSTREET$}") || usedTags.contains("{$MSUBDISTRICT$}") || usedTags.contains("{$MDISTRICT$}")
                    || usedTags.contains("{$MPROVINCE$}") || usedTags.contains("{$M1ADDRESS$}") || usedTags.contains("{$M2ADDRESS$}")
                    || usedTags.contains("{$MCITY$}") || usedTags.contains("{$MSTATE$}") || usedTags.contains("{$MZIP$}")
                    || usedTags.contains("{$MCITYLINE$}")) {
                tagData += ", stmaddressaduuid as MADDRESSADUUID";
            }
            if (usedTags.contains("{$FHOUSENO$}"))
            {
                newAddS += "{$FHOUSENO$},";
            }
            if (usedTags.contains("{$FVILLAGE$}"))
            {
                newAddS += "{$FVILLAGE$},";
            }
            if (usedTags.contains("{$FSUBSTREET1$}"))
            {
                newAddS += "{$FSUBSTREET1$},";
            }
            if (usedTags.contains("{$FSUBSTREET2$}"))
            {
                newAddS += "{$FSUBSTREET2$},";
            }
            if (usedTags.contains("{$FSTREET$}"))
            {
                newAddS += "{$FSTREET$},";
            }
            if (usedTags.contains("{$FSUBDISTRICT$}"))
            {
                newAddS += "{$FSUBDISTRICT$},";
            }
            if (usedTags.contains("{$FDISTRICT$}"))
            {
                newAddS += "{$FDISTRICT$},";
            }
            if (usedTags.contains("{$FPROVINCE$}"))
            {
                newAddS += "{$FPROVINCE$},";
            }
            if (usedTags.contains("{$F1ADDRESS$}"))
            {
                newAddS += "{$F1ADDRESS$},";
            }
            if (usedTags.contains("{$F2ADDRESS$}"))
            {
                newAddS += "{$F2ADDRESS$},";
            }
            if (usedTags.contains("{$FCITY$}"))
            {
                newAddS += "{$FCITY$},";
            }
            if (usedTags.contains("{$FSTATE$}"))
            {
                newAddS += "{$FSTATE$},";
            }
            if (usedTags.contains("{$FZIP$}"))
            {
                newAddS += "{$FZIP$},";
            }
            if (usedTags.contains("{$FCITYLINE$}"))
            {
                newAddS += "{$FCITYLINE$},";
            }
            if (usedTags.contains("{$FHOUSENO$}") || usedTags.contains("{$FVILLAGE$}") || usedTags.contains("{$FSUBSTREET1$}") || usedTags.contains("{$FSUBSTREET2$}")
                    || usedTags.contains("{$FSTREET$}") || usedTags.contains("{$FSUBDISTRICT$}") || usedTags.contains("{$FDISTRICT$}")
                    || usedTags.contains("{$FPROVINCE$}") || usedTags.contains("{$F1ADDRESS$}") || usedTags.contains("{$F2ADDRESS$}")
                    || usedTags.contains("{$FCITY$}") || usedTags.contains("{$FSTATE$}") || usedTags.contains("{$FZIP$}")
                    || usedTags.contains("{$FCITYLINE$}")) {
                // The lowercase f in the alias does no harm, because setTagValues upper-cases
                // column names; it still matches {$FADDRESSADUUID$}. The same holds for
                // gADDRESSADUUID below.
                tagData += ", stfaddressaduuid as fADDRESSADUUID";
            }
            if (usedTags.contains("{$GHOUSENO$}"))
            {
                newAddS += "{$GHOUSENO$},";
            }
            if (usedTags.contains("{$GVILLAGE$}"))
            {
                newAddS += "{$GVILLAGE$},";
            }
            if (usedTags.contains("{$GSUBSTREET1$}"))
            {
                newAddS += "{$GSUBSTREET1$},";
            }
            if (usedTags.contains("{$GSUBSTREET2$}"))
            {
                newAddS += "{$GSUBSTREET2$},";
            }
            if (usedTags.contains("{$GSTREET$}"))
            {
                newAddS += "{$GSTREET$},";
            }
            if (usedTags.contains("{$GSUBDISTRICT$}"))
            {
                newAddS += "{$GSUBDISTRICT$},";
            }
            if (usedTags.contains("{$GDISTRICT$}"))
            {
                newAddS += "{$GDISTRICT$},";
            }
            if (usedTags.contains("{$GPROVINCE$}"))
            {
                newAddS += "{$GPROVINCE$},";
            }
            if (usedTags.contains("{$G1ADDRESS$}"))
            {
                newAddS += "{$G1ADDRESS$},";
            }
            if (usedTags.contains("{$G2ADDRESS$}"))
            {
                newAddS += "{$G2ADDRESS$},";
            }
            if (usedTags.contains("{$GCITY$}"))
            {
                newAddS += "{$GCITY$},";
            }
            if (usedTags.contains("{$GSTATE$}"))
            {
                newAddS += "{$GSTATE$},";
            }
            if (usedTags.contains("{$GZIP$}"))
            {
                newAddS += "{$GZIP$},";
            }
            if (usedTags.contains("{$GCITYLINE$}"))
            {
                newAddS += "{$GCITYLINE$},";
            }
            if (usedTags.contains("{$GHOUSENO$}") || usedTags.contains("{$GVILLAGE$}") || usedTags.contains("{$GSUBSTREET1$}") || usedTags.contains("{$GSUBSTREET2$}")
                    || usedTags.contains("{$GSTREET$}") || usedTags.contains("{$GSUBDISTRICT$}") || usedTags.contains("{$GDISTRICT$}")
                    || usedTags.contains("{$GPROVINCE$}") || usedTags.contains("{$G1ADDRESS$}") || usedTags.contains("{$G2ADDRESS$}")
                    || usedTags.contains("{$GCITY$}") || usedTags.contains("{$GSTATE$}") || usedTags.contains("{$GZIP$}")
                    || usedTags.contains("{$GCITYLINE$}")) {
                tagData += ", stgaddressaduuid as gADDRESSADUUID";
            }
            // The plain address columns are selected too. In new-address mode, setTagValues drops
            // any column whose tag contains CITY, STATE, ZIP, 1ADD or 2ADD, so the values from the
            // address lookup are kept instead.
            if (usedTags.contains("{$ST1ADDRESS$}"))
            {
                tagData += ",(staddress1) as ST1ADDRESS ";
            }
            if (usedTags.contains("{$ST2ADDRESS$}"))
            {
                tagData += ",(staddress2) as ST2ADDRESS ";
            }
            if (usedTags.contains("{$STCITY$}"))
            {
                tagData += ",(stcity) as STCITY ";
            }
            if (usedTags.contains("{$STSTATE$}"))
            {
                tagData += ",(ststate) as STSTATE ";
            }
            if (usedTags.contains("{$STZIP$}"))
            {
                tagData += ",(stzip) as STZIP";
            }
            if (usedTags.contains("{$STCITYLINE$}"))
            {
                // City lines read city, comma, state, space, zip, with blanks for nulls: city C,
                // state S and zip Z give C, S Z.
                tagData += ",(coalesce(stcity,'')||', '||coalesce(ststate,'')||' '||coalesce(stzip,'')) as STCITYLINE ";
            }
            if (usedTags.contains("{$ST9111ADDRESS$}"))
            {
                tagData += ",(staddress1911) as ST9111ADDRESS ";
            }
            if (usedTags.contains("{$ST9112ADDRESS$}"))
            {
                tagData += ",(staddress2911) as ST9112ADDRESS ";
            }
            if (usedTags.contains("{$ST911CITY$}"))
            {
                tagData += ",(stcity911) as ST911CITY ";
            }
            if (usedTags.contains("{$ST911STATE$}"))
            {
                tagData += ",(ststate911) as ST911STATE ";
            }
            if (usedTags.contains("{$ST911ZIP$}"))
            {
                tagData += ",(stzip911) as ST911ZIP";
            }
            if (usedTags.contains("{$ST911CITYLINE$}"))
            {
                tagData += ",(coalesce(stcity911,'')||', '||coalesce(ststate911,'')||' '||coalesce(stzip911,'')) as ST911CITYLINE ";
            }

            if (usedTags.contains("{$M1ADDRESS$}"))
            {
                tagData += ",(stmaddress1) as M1ADDRESS";
            }
            if (usedTags.contains("{$M2ADDRESS$}"))
            {
                tagData += ",(stmaddress2) as M2ADDRESS";
            }
            if (usedTags.contains("{$MCITY$}"))
            {
                tagData += ",(stmcity) as MCITY ";
            }
            if (usedTags.contains("{$MSTATE$}"))
            {
                tagData += ",(stmstate) as MSTATE";
            }
            if (usedTags.contains("{$MZIP$}"))
            {
                tagData += ",(stmzip) as MZIP";
            }
            if (usedTags.contains("{$MCITYLINE$}"))
            {
                tagData += ",(coalesce(stmcity,'')||', '||coalesce(stmstate,'')||' '||coalesce(stmzip,'')) as MCITYLINE ";
            }
            if (usedTags.contains("{$F1ADDRESS$}"))
            {
                tagData += ",(stfaddress1) as F1ADDRESS";
            }
            if (usedTags.contains("{$F2ADDRESS$}"))
            {
                tagData += ",(stfaddress2) as F2ADDRESS";
            }
            if (usedTags.contains("{$FCITY$}"))
            {
                tagData += ",(stfcity) as FCITY ";
            }
            if (usedTags.contains("{$FSTATE$}"))
            {
                tagData += ",(stfstate) as FSTATE";
            }
            if (usedTags.contains("{$FZIP$}"))
            {
                tagData += ",(stfzip) as FZIP";
            }
            if (usedTags.contains("{$FCITYLINE$}"))
            {
                tagData += ",(coalesce(stfcity,'')||', '||coalesce(stfstate,'')||' '||coalesce(stfzip,'')) as FCITYLINE";
            }
            if (usedTags.contains("{$G1ADDRESS$}"))
            {
                tagData += ",(stgaddress1) as G1ADDRESS";
            }
            if (usedTags.contains("{$G2ADDRESS$}"))
            {
                tagData += ",(stgaddress2) as G2ADDRESS";
            }
            if (usedTags.contains("{$GCITY$}"))
            {
                tagData += ",(stgcity) as GCITY";
            }
            if (usedTags.contains("{$GSTATE$}"))
            {
                tagData += ",(stgstate) as GSTATE";
            }
            if (usedTags.contains("{$GZIP$}"))
            {
                tagData += ",(stgzip) as GZIP";
            }
            if (usedTags.contains("{$GCITYLINE$}"))
            {
                tagData += ",(coalesce(stgcity,'')||', '||coalesce(stgstate,'')||' '||coalesce(stgzip,'')) as GCITYLINE";
            }
            if (usedTags.contains("{$STNAME$}")) {
                tagData += ",(coalesce(stfname,'')||' '||coalesce(stmidname,'')||' '||coalesce(stlname,'')) as STNAME";
            }
            if (usedTags.contains("{$STFNAME$}")) {
                tagData += ",(stfname) as STFNAME";
            }
            // AGE selects the raw birth date. setTagValues converts it to MM/dd/yyyy and then into
            // an age with PCLAgeCalc.
            if (usedTags.contains("{$AGE$}")) {
                tagData += ",(stbirthdate) as AGE";
            }
            if (usedTags.contains("{$BIRTHDATE$}")) {
                tagData += ",to_char(stbirthdate, 'MM/dd/yyyy') as BIRTHDATE";
            }
            if (usedTags.contains("{$SIDNO$}")) {
                tagData += ",(stsidno) as SIDNO";
            }
            // ETHNIC holds the stored code. setTagValues translates it with GetEthnic, using the
            // year from the record map.
            if (usedTags.contains("{$ETHNIC$}")) {
                tagData += ",(stethnic) as ETHNIC";
            }
            if (usedTags.contains("{$GENDER$}")) {
                // The CASE maps M to Male and every other value, null included, to Female.
                tagData += ",(case when (stgender = 'M') then 'Male' else 'Female' end)" + " as GENDER";
            }
            if (usedTags.contains("{$HPHONE$}")) {
                tagData += ",(coalesce(sthphone,'')||coalesce(sthphone1,'')) as HPHONE";
            }
            if (usedTags.contains("{$CPHONE$}")) {
                tagData += ",(coalesce(stcellph,'')||coalesce(stcellph1,'')) as CPHONE";
            }
            if (usedTags.contains("{$HOMEROOM$}")) {
                tagData += ",(sthomeroom) as HOMEROOM ";
            }
            if (usedTags.contains("{$COUNSELOR$}")) {
                tagData += ",(stcounselor) as COUNSELOR ";
            }
            if (usedTags.contains("{$LEAVEDATE$}")) {
                tagData += ", to_char(stldate, 'MM/dd/yyyy') as LEAVEDATE ";
            }

            // No query runs when none of the demographic tags is used.
            if (!tagData.isEmpty()) {
                PCLDataLink dlink = new PCLDataLink(con);

                // build data string
                recnums = vectorToCSV((Vector) param.get("recnums"), sa);
                // The record, district and school lists come from param as Vectors and are turned
                // into comma lists by vectorToCSV. districts and schools were stored by
                // setStuInfo.
                dist = vectorToCSV((Vector) param.get("districts"), sa);
                sch = vectorToCSV((Vector) param.get("schools"), sa);

                // strecnum must be the first column, because setTagValues walks the columns left
                // to right and only knows which record map to fill after reading it. stdistrict is
                // included because setTagValues reads it when several districts are involved.
                String sql = "Select (stu0001.recnum) as strecnum, stdistrict " + tagData + " from stu0001 where stu0001.recnum in (" + recnums + ") "
                        + " and stdistrict in (" + dist + ") and stschool in (" + sch + ")";

                // The address tag list goes along so identifier columns can be expanded there.
                setTagValues(dlink, param, sql, sa, newAddS);

                sql = null;
                recnums = null;
                dist = null;
                sch = null;
                dlink = null;

            }
            tagData = null;
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Builds the attendance tag values for all records in the Vector recnums and stores them
     * in the param HashMap under each record's "recnum".
     *
     * @param con Connection
     * @param param HashMap
     * @param usedTags Vector
     * @param sa secAdd
     */
    @SuppressWarnings("unchecked")
    private static void setAtndData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
        try {
            // Builds attendance tags and tables for every record with AttendanceByDay. Which
            // tables are made depends on the show flags below.
            PCLDataLink dlink = new PCLDataLink(con);
            Vector stRecnums = (Vector) param.get("recnums");
            LinkedHashMap recordsHM = (LinkedHashMap) param.get("recordsHM");
            // Skip codes default to P. The three optional parameters below each replace this list
            // in turn, so the last one present wins.
            Vector skipV = new Vector(Arrays.asList(new String[]{"P"}));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String fromDateS = "", toDateS = "";
            // A missing or non-Date fromDate or toDate makes the cast or format fail, which leaves
            // the string empty. An empty fromDate means null dates are passed to AttendanceByDay.
            try {
                Date fromDate = (Date) param.get("fromDate");
                fromDateS = sdf.format(fromDate);
            } catch (Exception e) {
                fromDateS = "";
            }
            try {
                Date toDate = (Date) param.get("toDate");
                toDateS = sdf.format(toDate);
            } catch (Exception e) {
                toDateS = "";
            }
            // useSkipCodes must hold a Boolean when present. Anything else throws into the outer
            // catch, and no attendance tags are set for any record.
            boolean useSkipCodes = false;
            if (param.containsKey("useSkipCodes")) {
                useSkipCodes = (boolean) param.get("useSkipCodes");
            }
            // An empty skipCds list gets the marker * added; since param holds the caller's own
            // Vector, the caller's list changes too.
            if (param.containsKey("skipCds")) {    //codes to exclude from history detail and totals, P by default
                try {
                    skipV = (Vector) param.get("skipCds");
                    if (skipV.isEmpty()) {
                        skipV.add("*");
                    }
                } catch (Exception e) {
                }
            }
            // A non-blank skipCodes string replaces the list: E,U gives [E, U], while a lone comma
            // splits into no elements and yields [*].
            if (param.containsKey("skipCodes")) { //comma delimited list check
                try {
                    String skipCodes = (String) param.get("skipCodes");
                    if (!skipCodes.trim().equals("")) {
                        String[] skipCA = skipCodes.split(",");
                        skipV = new Vector(Arrays.asList(skipCA));
                        if (skipV.isEmpty()) {
                            skipV.add("*");
                        }
                    }
                } catch (Exception e) {
                }
            }
            // skipCodes2 applies only when useSkipCodes is true, and it has no blank check: an
            // empty string splits into one empty element, so the list becomes a single empty code
            // rather than *.
            if (useSkipCodes && param.containsKey("skipCodes2")) { //comma delimited list check
                try {
                    String skipCodes = (String) param.get("skipCodes2");
                    String[] skipCA = skipCodes.split(",");
                    skipV = new Vector(Arrays.asList(skipCA));
                    if (skipV.isEmpty()) {
                        skipV.add("*");
                    }
                } catch (Exception e) {
                }
            }
            // These flags test the union of used tags from all letters in the run, so any letter
            // that uses a tag makes it computed for every record.
            boolean hasFullDayTag = usedTags.contains("{$#FULLDAYS$}");
            boolean hasUnFullDayTag = usedTags.contains("{$#UNEXFULLDAYS$}");
            boolean hasLateTag = usedTags.contains("{$#LATETOSCHOOL$}");
            boolean hasTardyTag = usedTags.contains("{$#TARDIES$}");
            boolean hasAtndSumTag = usedTags.contains("{$ATNDSUMMARY$}");
            boolean hasCode19Tag = usedTags.contains("{$CODE19$}");
            // Each table flag starts true when forced by its param key or used by any letter. For
            // unforced flags, the loop below narrows it to this record's own letters.
            boolean showSummary = param.containsKey("showAtSummary") || usedTags.contains("{$ATPRDSUMMARY$}");
            boolean showHistory = param.containsKey("showAtHistory") || usedTags.contains("{$ATNDDETAIL$}");
            boolean showDetPrdAtnd = param.containsKey("showDetPrdAtnd") || usedTags.contains("{$PRDATNDDETAIL$}");
            boolean showSumPrdAtnd = param.containsKey("showSumPrdAtnd") || usedTags.contains("{$PRDATNDSUMMARY$}");
            boolean hasPrevDateTag = usedTags.contains("{$PREVDATE$}");


            // When no attendance tag or table is needed, no AttendanceByDay objects are built at
            // all.
            if (hasFullDayTag || hasUnFullDayTag
                    || hasLateTag
                    || hasTardyTag
                    || showSummary
                    || showHistory
                    || hasAtndSumTag
                    || hasCode19Tag
                    || showDetPrdAtnd
                    || showSumPrdAtnd
                    ) {

                //Hashmap for schools to reuse calendars
                HashMap schHM = new HashMap();
                //Loop to get data for each Student Record
                for (int r = 0; r < stRecnums.size(); r++) {
                    AttendanceByDay abd = null;
                    AttendanceByDay abd2 = null;
                    SchoolCalendar sc = null;
                    // Record numbers come from recnums in the order stored by getJasperData.
                    String recnum = StringUtil.scrub(stRecnums.get(r).toString());
                    HashMap recnumHM = (HashMap) param.get(recnum);
                    // A record without a map, or a map without year, district, school or sidno,
                    // throws into the outer catch and ends the loop for all remaining records.
                    String year = StringUtil.scrub(recnumHM.get("year").toString());
                    String district = StringUtil.scrub(recnumHM.get("district").toString());
                    String school = StringUtil.scrub(recnumHM.get("school").toString());
                    String sidno = StringUtil.scrub(recnumHM.get("sidno").toString());

                    // setPrevDate fills {$PREVDATE$} for every record in the run each time it is
                    // called, not just for the current one.
                    if (hasPrevDateTag) {
                        setPrevDate(con, param, usedTags, sa);
                    }

                    //Need to check attendance tags used by letters associated with this record
                    if (!param.containsKey("showAtHistory")) {
                        // Without the forcing key, history is built only if one of this record's
                        // letters uses {$ATNDDETAIL$}. The next three blocks do the same for
                        // period detail, period summary and the attendance summary.
                        showHistory = false;
                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            // The per-letter used tags come from setLetterData. A letter whose
                            // template text was not found has no entry, and contains then throws
                            // into the outer catch.
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$ATNDDETAIL$}")) {
                                showHistory = true;
                                break;
                            }
                        }
                    }
                    //Need to check period attendance tags detail used by letters associated with this record
                    if (!param.containsKey("showDetPrdAtnd")) {
                        showDetPrdAtnd = false;

                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$PRDATNDDETAIL$}")) {
                                showDetPrdAtnd = true;
                                break;
                            }
                        }
                    }

                    //Need to check period attendance tags summary used by letters associated with this record
                    if (!param.containsKey("showSumPrdAtnd")) {
                        showSumPrdAtnd = false;

                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$PRDATNDSUMMARY$}")) {
                                showSumPrdAtnd = true;
                                break;
                            }
                        }
                    }

                    //Need to check attendance tags summary used by letters associated with this record
                    if (!param.containsKey("showAtSummary")) {
                        showSummary = false;
                        PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                        for (int row = 0; row < lettersPD.getRowCount(); row++) {
                            String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
                            Vector leUsedTags = (Vector) param.get(district + school + letter + "usedtags");
                            if (leUsedTags.contains("{$ATPRDSUMMARY$}")) {
                                showSummary = true;
                                break;
                            }
                        }
                    }

                    //Check if already have Calendar for this school else create and save it.
                    if (!schHM.containsKey(district + school)) {
                        // The calendar cache is keyed by district plus school only, so the first
                        // record's year decides the calendar used for every later record of that
                        // school.
                        sc = new SchoolCalendar(con, district, school, year);
                        schHM.put(district + school, sc);
                    } else {
                        sc = (SchoolCalendar) schHM.get(district + school);
                    }

                    // The main history uses the chosen skip codes and the late flag. An empty
                    // fromDate passes null dates; otherwise both strings are passed, even when
                    // toDate is empty.
                    if (fromDateS.equals("")) {
                        abd = new AttendanceByDay(con, district, school, year, sidno, null, null, skipV, null, null, sc, hasLateTag, useSkipCodes);
                    } else {
                        abd = new AttendanceByDay(con, district, school, year, sidno, fromDateS, toDateS, skipV, null, null, sc, hasLateTag, useSkipCodes);
                    }
                    //now count only unexcused days by using skip code of U
                    String skCode = "U";
                    // This second history feeds only the unexcused-day count below; it ignores the
                    // late flag and always sets its own skip-code switch to true.
                    Vector unexcSkipV = new Vector();
                    unexcSkipV.add(skCode);
                    boolean useSkipCodes2 = true;
                    if (fromDateS.equals("")) {
                        abd2 = new AttendanceByDay(con, district, school, year, sidno, null, null, unexcSkipV, null, null, sc, false, useSkipCodes2);
                    } else {
                        abd2 = new AttendanceByDay(con, district, school, year, sidno, fromDateS, toDateS, unexcSkipV, null, null, sc, false, useSkipCodes2);
                    }

                    //get Full Days
                    double fullDays = 0;
                    // Summary positions 2 and 3 are parsed inside try blocks and default to 0.
                    // Positions 4 to 9 are not protected, so a non-numeric value there throws into
                    // the outer catch and stops processing for all later records.
                    try {
                        fullDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(2).toString()));
                    } catch (Exception e) {
                    }
                    //get Half Days
                    double halfDays = 0;
                    try {
                        halfDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(3).toString()));
                    } catch (Exception e) {
                    }
                    //get Other Days
                    int otherDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(4).toString()));
                    //get Unexcused Days
                    int uDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(5).toString()));
                    //get S Days
                    int sDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(6).toString()));
                    //get E Days
                    int eDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(7).toString()));
                    //get ND Days
                    int ndDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(8).toString()));
                    //get OP Days
                    int opDays = Integer.parseInt(StringUtil.scrub(abd.getSummaryDataRows().get(9).toString()));

                    //Check if they want Full Days
                    if (hasFullDayTag) {
                        // Half days count as half: 3 full and 3 half days give 4.5. Because both
                        // are doubles, 2 full and no half days print as 2.0.
                        setTagValue(param, recnum, "" + (fullDays + (halfDays / 2)), "{$#FULLDAYS$}", sa);
                    }//Check for Unexcused Days
                    if (hasUnFullDayTag) {
                        // Column 10 of each detail row marks F for a full or H for a half
                        // unexcused day, so two F rows and one H row give 2.5. Rows that are too
                        // short or not Strings are skipped.
                        String unexcDays = "";
                        double unFullDaysInt = 0;
                        double unHalfDaysInt = 0;
                        Vector detVec = abd2.getDetailDataRows();
                        for (int i = 0; i < detVec.size(); i++) {
                            Vector row = (Vector) detVec.get(i);
                            try {
                                unexcDays = StringUtil.scrub((String) row.get(10));
                                if (unexcDays.equals("F")) {
                                    unFullDaysInt++;
                                } else if (unexcDays.equals("H")) {
                                    unHalfDaysInt++;
                                }
                            } catch (Exception e) {
                            }
                        }
                        setTagValue(param, recnum, "" + (unFullDaysInt + (unHalfDaysInt / 2)), "{$#UNEXFULLDAYS$}", sa);
                    }
                    //Check for Late to School
                    if (hasLateTag) {
                        setTagValue(param, recnum, "" + abd.getLateCount(), "{$#LATETOSCHOOL$}", sa);
                    }

                    //Check for Tardies
                    if (hasTardyTag) {
                        setTagValue(param, recnum, "" + abd.getTardyCount(), "{$#TARDIES$}", sa);
                    }

                    //Check for Attendance Summary
                    if (hasAtndSumTag) {
                        // fullDays and halfDays are doubles and print with a decimal: 3 full, 1
                        // half and nothing else gives F: 3.0   H: 1.0   O: 0   U: 0, and so on
                        // through OP.
                        String totalLine = "F: " + fullDays + "   H: " + halfDays + "   O: "
                                + otherDays + "   U: " + uDays + "   S: " + sDays + ""
                                + "   E: " + eDays + "   ND: " + ndDays + "   OP: " + opDays;
                        setTagValue(param, recnum, totalLine, "{$ATNDSUMMARY$}", sa);
                    }

                    //Attendance history with year and skip codes appended to each row
                    if (showHistory) {

                        // The history table gets year and skipCodes columns appended to its header
                        // and to every row. The skip list prints without brackets, so [E, U]
                        // becomes E, U.
                        PamsData tmpPD = abd.getJasperPD1(school);
                        Vector headers = tmpPD.get_HEADER();
                        headers.addAll(new Vector(Arrays.asList(new String[]{"year", "skipCodes"})));
                        tmpPD.set_HEADER(headers);
                        String skipCd = skipV.toString().substring(1, skipV.toString().length() - 1);
                        Vector addData = new Vector(Arrays.asList(new String[]{year, skipCd}));
                        for (int i = 0; i < tmpPD.getRowCount(); i++) {
                            tmpPD.getRow(i).addAll(addData);
                        }

                        setTagValue(param, recnum, tmpPD, "HISTORY", sa);
                    }

                    if (showSummary) {
                        try {
                            // The period summary needs prdAtndPD from the caller, with a Summaries
                            // column. Any failure is only printed, and PRDSUMMARY is left unset.
                            PamsData pdAtPD = (PamsData) param.get("prdAtndPD");
                            int c = pdAtPD.getColumnIndex("Summaries");
                            PamsData pdSum = (PamsData) pdAtPD.getObjectRow(c);
                            String skipCd = skipV.toString().substring(1, skipV.toString().length() - 1);
                            PamsData tempPD = atByPDLogic.getSummaryPrint(dlink, pdSum, recnum, skipCd, sa);
                            setTagValue(param, recnum, tempPD, "PRDSUMMARY", sa);
                        } catch (Exception e) {
                            System.out.println("Error>> " + e.getMessage());
                        }
                    }
                    if (showDetPrdAtnd) {
                        // atByPDLogic receives the record's history, skip codes and school limits
                        // through this map; the detail print also gets prdAtndHM, which the
                        // summary print below does not.
                        HashMap atByPDHM = new HashMap();
                        atByPDHM.put("strecnum", recnum);
                        atByPDHM.put("athistory", abd);
                        atByPDHM.put("skipCds", skipV);
                        atByPDHM.put("prdAtndHM", param.get("prdAtndHM"));
                        atByPDHM.put("prdAtndPD", param.get("prdAtndPD"));
                        atByPDHM.put("year", year);
                        atByPDHM.put("district", district);
                        atByPDHM.put("school", school);
                        atByPDHM.put("onlySchool", true);
                        PamsData tmpPD = atByPDLogic.getDetailPrint(dlink, atByPDHM, sa);

                        setTagValue(param, recnum, tmpPD, "PRDATNDDETAIL", sa);
                    }

                    if (showSumPrdAtnd) {
                        HashMap periodAttendanceSummaryHM = new HashMap();
                        periodAttendanceSummaryHM.put("strecnum", recnum);
                        periodAttendanceSummaryHM.put("athistory", abd);
                        periodAttendanceSummaryHM.put("skipCds", skipV);
                        periodAttendanceSummaryHM.put("prdAtndPD", param.get("prdAtndPD"));
                        periodAttendanceSummaryHM.put("year", year);
                        periodAttendanceSummaryHM.put("district", district);
                        periodAttendanceSummaryHM.put("school", school);
                        periodAttendanceSummaryHM.put("onlySchool", true);
                        PamsData tmpPD = atByPDLogic.getPeriodSummaryPrint(dlink, periodAttendanceSummaryHM, sa);

                        setTagValue(param, recnum, tmpPD, "PRDATNDSUMMARY", sa);
                    }

                    //Code 19 cases
                    if (hasCode19Tag) {
                        // Counts the detail rows whose code starts with 19. The reason in column 5
                        // decides when it is present; otherwise the special code in column 4; and
                        // only when both are empty, the code in column 2.
                        int codeCount = 0;
                        PamsData c19 = abd.getDetailPD();
                        int rowC = c19.getRowCount();
                        for (int i = 0; i < rowC; i++) {
                            Vector dataRow = c19.getRow(i);
                            // elementAt throws on rows shorter than six cells and the String cast
                            // throws on other types; either one ends processing through the outer
                            // catch.
                            String test = StringUtil.scrub((String) dataRow.elementAt(2));
                            String test2 = StringUtil.scrub((String) dataRow.elementAt(4));    //spec
                            String test3 = StringUtil.scrub((String) dataRow.elementAt(5));    //reason
                            if (!test3.equals("")) { //if reason then use it to determine if counts
                                if (test3.startsWith("19")) {
                                    codeCount++;
                                }
                            } else if (test3.equals("") && !test2.equals("")) {   //if no reason but has special then use it to determine if counts
                                if (test2.startsWith("19")) {
                                    codeCount++;
                                }
                            } else if (test3.equals("") && test2.equals("")) {
                                if (test.startsWith("19")) {
                                    codeCount++;
                                }
                            }
                        }
                        // The count is stored as an Integer, and getLetterBody converts it with
                        // toString.
                        setTagValue(param, recnum, codeCount, "{$CODE19$}", sa);
                    }
                    abd = null;
                }
                schHM = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * This method gets and sets the Discipline Data.
     * @param con       The Connection used to query.
     * @param param     The HashMap that will store the data and be passed to the doc formatter.
     * @param usedTags  The used tags for this letter.
     * @param sa        The SecurityAdapter
     */
    private static void setDiscData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            // Adds discipline tags with one grouped query over the stu0001 and discipline tables.
            // Specific values need chosen discipline records; counts and code lists work from the
            // student's school year.
            String stRecnums = vectorToCSV((Vector)param.get("recnums"), sa);
            String diRecnums = "";
            // Chosen discipline records come either as a Vector under direcnums or as a single
            // Integer under discrecnum. A discrecnum of another type leaves the list empty, which
            // switches to the whole school year.
            if (param.containsKey("direcnums")) {
                // If you're using multiple discipline's for one student,
                //   then you need this.
                diRecnums = vectorToCSV((Vector)param.get("direcnums"), sa);
            } else if (param.containsKey("discrecnum")) {
                try {
                    // If you're using just one discipline for one student,
                    //   then you need this.
                    int recnum = ((Integer)param.get("discrecnum")).intValue();
                    diRecnums = String.valueOf(recnum);
                } catch (Exception e) {
                    diRecnums = "";
                }
            }

            // Setup needed to get specific values returned;
            //   otherwise, count them.
            String SQL = "";
            String subWhereSQL = "from discipline where ";
            // Sub-selects either target the chosen records or cover the school year encoded in
            // styear, from 1 July of the start year to 30 June of the end year.
            if (!diRecnums.equals("")) {
                // Specific discipline records
                subWhereSQL += "discipline.recnum in (" + diRecnums + ") and ";
            } else {
                // Check to determine the current school year
                subWhereSQL += "(dirdate >= ((" +
                               "(CASE WHEN SUBSTRING(styear FROM 1 FOR 1) ='9' THEN '19' || SUBSTRING(styear FROM 1 FOR 2) " +
                               "ELSE '20' || SUBSTRING(styear FROM 1 FOR 2) " +
                               "END) ||'-07-01')::DATE) AND dirdate <= " +
                               "((" +
                               "(CASE WHEN SUBSTRING(styear FROM 3 FOR 1) ='9' THEN '19' || SUBSTRING(styear,3,2) " +
                               "ELSE '20' || SUBSTRING(styear FROM 3 FOR 2) " +
                               "END)||'-06-30')::DATE)) AND ";
            }
            // The sub-selects end by matching disidno to the outer query's stsidno, which ties
            // each count or list to the current student row.
            subWhereSQL += "stsidno = disidno";

            // Query to get referrals
            String subSQL = "select count(recnum) " + subWhereSQL;

            // If Short Sel.
            String addGroup = "";
            // addGroup collects every specific column, because the outer query groups by student
            // columns and each selected plain column must also be grouped.
            String tagData = "";
            // Specific columns are selected only when discipline records were chosen.
            if (!diRecnums.equals("")) {
                // Attach specific values
            	
                // {$REFERRALDATE$}
                if (usedTags.contains("{$REFERRALDATE$}")) {
                    tagData += ",to_char(dirdate, 'MM/dd/yyyy') as REFERRALDATE";
                    addGroup += ", dirdate";
                }
                // {$REFERRALNUM$}
                if (usedTags.contains("{$REFERRALNUM$}")) {
                    tagData += ",(direfno) as REFERRALNUM";
                    addGroup += ", direfno";
                }
                // {$INC1CODE$}
                if (usedTags.contains("{$INC1CODE$}")) {
                    tagData += ",(diicode1) AS INC1CODE";
                    addGroup += ", diicode1";
                }
                // {$INC2CODE$}
                if (usedTags.contains("{$INC2CODE$}")) {
                    tagData += ",(diicode2) AS INC2CODE";
                    addGroup += ", diicode2";
                }
                // {$INC3CODE$}
                if (usedTags.contains("{$INC3CODE$}")) {
                    tagData += ",(diicode3) AS INC3CODE";
                    addGroup += ", diicode3";
                }
                // {$INC4CODE$}
                if (usedTags.contains("{$INC4CODE$}")) {
                    tagData += ",(diicode4) AS INC4CODE";
                    addGroup += ", diicode4";
                }
                // {$INC1DESC$}
                if (usedTags.contains("{$INC1DESC$}")) {
                    tagData += ",(diicdesc1) AS INC1DESC";
                    addGroup += ", diicdesc1";
                }
                // {$INC2DESC$}
                if (usedTags.contains("{$INC2DESC$}")) {
                    tagData += ",(diicdesc2) AS INC2DESC";
                    addGroup += ", diicdesc2";
                }
                // {$INC3DESC$}
                if (usedTags.contains("{$INC3DESC$}")) {
                    tagData += ",(diicdesc3) AS INC3DESC";
                    addGroup += ", diicdesc3";
                }
                // {$INC4DESC$}
                if (usedTags.contains("{$INC4DESC$}")) {
                    tagData += ",(diicdesc4) AS INC4DESC";
                    addGroup += ", diicdesc4";
                }
                // {$OSSSTARTDATE$}
                if (usedTags.contains("{$OSSSTARTDATE$}")) {
                    tagData += ",to_char(diofromdate, 'MM/dd/yyyy') as OSSSTARTDATE";
                    addGroup += ", diofromdate";
                }
                // {$OSSRETDATE$}
                if (usedTags.contains("{$OSSRETDATE$}")) {
                    tagData += ",to_char(diotodate, 'MM/dd/yyyy') as OSSRETDATE";
                    addGroup += ", diotodate";
                }
                // {$ISSSTARTDATE$}
                if (usedTags.contains("{$ISSSTARTDATE$}")) {
                    tagData += ",to_char(difromdate, 'MM/dd/yyyy') as ISSSTARTDATE";
                    addGroup += ", difromdate";
                }
                // {$ISSRETDATE$}
                if (usedTags.contains("{$ISSRETDATE$}")) {
                    tagData += ",to_char(ditodate, 'MM/dd/yyyy') as ISSRETDATE";
                    addGroup += ", ditodate";
                }
                // {$BUSSTARTDATE$}
                if (usedTags.contains("{$BUSSTARTDATE$}")) {
                    tagData += ",to_char(dibusstart, 'MM/dd/yyyy') as BUSSTARTDATE";
                    addGroup += ", dibusstart";
                }
                // {$BUSRETDATE$}
                if (usedTags.contains("{$BUSRETDATE$}")) {
                    tagData += ",to_char(dibusend, 'MM/dd/yyyy') as BUSRETDATE";
                    addGroup += ", dibusend";
                }
                // {$#BUSDAYS$}
                if (usedTags.contains("{$#BUSDAYS$}")) {
                    // Aliases starting with COUNT become # tags in setTagValues, so COUNTBUSDAYS
                    // fills {$#BUSDAYS$}. A null day count yields 0.
                    tagData += ",case when(dibdays is null) then '0' " +
                               "else dibdays end as COUNTBUSDAYS";
                    addGroup += ", dibdays";
                }
                // {$#ISSDAYS$}
                if (usedTags.contains("{$#ISSDAYS$}")) {
                    // The ISS and OSS day counts both read didays; each gives 0 when its own start
                    // date is null.
                    tagData += ",case when(difromdate is null) then '0' " +
                               "else didays end as COUNTISSDAYS";
                    addGroup += ", didays";
                }
                // {$#OSSDAYS$}
                if (usedTags.contains("{$#OSSDAYS$}")) {
                    tagData += ",case when(diofromdate is null) then '0' " +
                               "else didays end as COUNTOSSDAYS";
                    addGroup += ", didays";
                }
                // {$CONFDATE$}
                if (usedTags.contains("{$CONFDATE$}")) {
                    tagData += ",to_char(diconfdate, 'MM/dd/yyyy') as CONFDATE";
                    addGroup += ", diconfdate";
                }
                // {$CONFTIME$}
                if (usedTags.contains("{$CONFTIME$}")) {
                    tagData += ",(diconftime) as CONFTIME";
                    addGroup += ", diconftime";
                }
                // {$CONFLOCALE$}
                if (usedTags.contains("{$CONFLOCALE$}")) {
                    tagData += ",(diotherdesc) as CONFLOCALE";
                    addGroup += ", diotherdesc";
                }
                // {$DETSTARTDATE$}
                if (usedTags.contains("{$DETSTARTDATE$}")) {
                    tagData += ",to_char(didetendfrom, 'MM/dd/yyyy') as DETSTARTDATE";
                    addGroup += ", didetendfrom";
                }
                // {$DETRETDATE$}
                if (usedTags.contains("{$DETRETDATE$}")) {
                    tagData += ",to_char(didetendto, 'MM/dd/yyyy') as DETRETDATE";
                    addGroup += ", didetendto";
                }
                // {$REFERREDBY$}
                if (usedTags.contains("{$REFERREDBY$}")) {
                    tagData += ",(direpbystaffid) as REFERREDBY";
                    addGroup += ", direpbystaffid";
                }
            }    // end specific values

            // If Long Selection
            if (usedTags.contains("{$#REFERRALS$}")) {
                // Get referral count
                tagData += ",(" + subSQL + ") as COUNTREFERRALS";
            }
            // A minor has no administrative action in any of the four slots and no teacher action
            // code 06. A major has at least one administrative action or a 06 teacher code. The
            // two conditions are exact opposites, so each referral counts as one or the other.
            if (usedTags.contains("{$#MINORS$}")) {
                // Get minor count
                tagData += ", (" + subSQL + " and " +
                    "(((diadact1 is null or diadact1 = '') and (diadact2 is null or diadact2 = '') " +
                         "and (diadact3 is null or diadact3 = '') and (diadact4 is null or diadact4 = '')) and " +
                     "((ditacode1 != '06' OR ditacode1 IS NULL) and (ditacode2 != '06' OR ditacode2 IS NULL ) " +
                         "and (ditacode3 != '06' OR ditacode3 IS NULL) and (ditacode4 != '06' " +
                         "OR ditacode4 IS NULL)))) as COUNTMINORS";
            }
            if (usedTags.contains("{$#MAJORS$}")) {
                // Get major count
                tagData += ",(" + subSQL +
                    " and (((diadact1 is not null and diadact1 != '') or (diadact2 is not null " +
                         "and diadact2 != '') or (diadact3 is not null and diadact3 != '') " +
                         "or (diadact4 is not null and diadact4 != '')) or ((ditacode1 = '06') " +
                         "or (ditacode2 = '06') or (ditacode3 = '06') or (ditacode4 = '06')))) as COUNTMAJORS";
            }
            // CSV aliases make setTagValues drop the prefix and run csvNumSort, so the joined
            // codes become a distinct numeric list in first-seen order. Non-numeric codes are
            // dropped.
            if (usedTags.contains("{$INCIDENTS$}")) {
                // Get inc list
                tagData += ",(array_to_string(array(Select " +
                    "(coalesce(diicode1,'')||case when(diicode1 is null or diicode1 = '') then '' else ', ' end||" +
                              "coalesce(diicode2,'')||case when(diicode2 is null or diicode2 = '') then '' else ', ' end||" +
                              "coalesce(diicode3,'')||case when(diicode3 is null or diicode3 = '') then '' else ', ' end||" +
                              "coalesce(diicode4,'')||case when(diicode4 is null or diicode4 = '') then '' else ', ' end) as diicode " +
                              subWhereSQL + "), ',')) " +
                           "as CSVINCIDENTS";
            }
            if (usedTags.contains("{$ADMINACTIONS$}")) {
                // Get admincode list
                tagData += ",(array_to_string(array(Select " +
                    "(coalesce(diadact1,'')||case when(diadact1 is null or diadact1 = '') then '' else ', ' end||" +
                              "coalesce(diadact2,'')||case when(diadact2 is null or diadact2 = '') then '' else ', ' end||" +
                              "coalesce(diadact3,'')||case when(diadact3 is null or diadact3 = '') then '' else ', ' end||" +
                              "coalesce(diadact4,'')||case when(diadact4 is null or diadact4 = '') then '' else ', ' end) as diadact " +
                              subWhereSQL + "), ',')) " +
                           "as CSVADMINACTIONS";
            }
            if (usedTags.contains("{$TEAACTIONS$}")) {
                // Get teacode list
                tagData += ",(array_to_string(array(Select " +
                    "(coalesce(ditacode1,'')||case when(ditacode1 is null or ditacode1 = '') then '' else ', ' end||" +
                              "coalesce(ditacode2,'')||case when(ditacode2 is null or ditacode2 = '') then '' else ', ' end||" +
                              "coalesce(ditacode3,'')||case when(ditacode3 is null or ditacode3 = '') then '' else ', ' end||" +
                              "coalesce(ditacode4,'')||case when(ditacode4 is null or ditacode4 = '') then '' else ', ' end) as ditacode " +
                              subWhereSQL + "), ',')) " +
                "as CSVTEAACTIONS";
            }

            // No query runs when neither a specific value nor a count or list tag is used.
            if (!tagData.isEmpty()) {
                SQL = "select (stu0001.recnum) as strecnum" + tagData;
                SQL += " from stu0001, discipline where stu0001.recnum in (" + stRecnums + ") ";
                if (!diRecnums.equals("")) {
                    SQL += "and discipline.recnum in (" + diRecnums + ") ";
                }
                // The window is applied again in the outer query, even for chosen records. For
                // example, styear 2425 spans 2024-07-01 to 2025-06-30, and 9900 spans 1999-07-01
                // to 2000-06-30, because a leading 9 selects the 19 prefix.
                SQL += "AND (dirdate >= ((" +
                        "(CASE WHEN SUBSTRING(styear FROM 1 FOR 1) ='9' THEN '19' || SUBSTRING(styear FROM 1 FOR 2) " +
                        "ELSE '20' || SUBSTRING(styear FROM 1 FOR 2) " +
                        "END) ||'-07-01')::DATE) AND dirdate <= " +
                        "((" +
                        "(CASE WHEN SUBSTRING(styear FROM 3 FOR 1) ='9' THEN '19' || SUBSTRING(styear,3,2) " +
                        "ELSE '20' || SUBSTRING(styear FROM 3 FOR 2) " +
                        "END)||'-06-30')::DATE)) " +
                        "and stdistrict = didistrict and stsidno = disidno group by stu0001.recnum, stu0001.stsidno, stu0001.styear";

                // addGroup already starts with a comma, so it is appended directly after the fixed
                // group-by columns.
                if (!addGroup.equals("")) {
                    SQL += addGroup;
                }
                setTagValues(dlink, param, SQL, sa);

                // Clear objects
                SQL = null;
            }    // end data collection

            stRecnums = null;
            diRecnums = null;
            SQL = null;
            subWhereSQL = null;
            subSQL = null;
            dlink = null;
            tagData = null;
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Binds each value as a string, in order from parameter 1. The result is scroll-insensitive
     * and read-only, so callers can use first, last and beforeFirst on it.
     */
    private static ResultSet queryWithParams(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }

    /**
     * Fills the SBLC and RTI tags from the sblcmast row named by sbrecnum and from its related
     * sblcint and sblcmeet rows.
     */
    private static void setSBLCRTIData(Connection con,final HashMap param,Vector usedTags,secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
       
        Vector stRecnums = (Vector)param.get("recnums");
        // Only the first record in recnums receives these values, so a run handles one referral
        // for one record.
        String recnum = StringUtil.scrub(stRecnums.get(0).toString());
        // manReader lists hold entries of code, space, description. Every lookup below takes the
        // text before the first space as the code and the rest as the description, so the entry 03
        // Reading maps 03 to Reading. An entry with no space throws
        // StringIndexOutOfBoundsException, which is not an SQLException and so leaves this method.
        manReader mr = new manReader();
        
        String sbrecnum = StringUtil.scrub((String)param.get("sbrecnum"));
        String sbSql = "SELECT * FROM sblcmast WHERE recnum = ?";
        ResultSet rs = null;
        String sidno = "", sbtype = "", sbrefnum = "", sbreason1 = "", sbreason2 = "",
               sbreason3 = "", sbreason4 = "", sbstrength = "", sbint = "", sbmeetdate = "",
               sbaction = "", temp = "", sbrefdate = "";
        
        try{
            rs = queryWithParams(con, sbSql, sbrecnum);
            // With no matching row, the getString calls throw an SQLException, which the empty
            // outer catch absorbs, so none of these tags are set.
            rs.first();
           
            sidno = StringUtil.scrub(rs.getString("sbsidno"));
            sbtype = StringUtil.scrub(rs.getString("sbreftype"));
            sbrefnum = StringUtil.scrub(rs.getString("sbrefernum"));
            sbrefdate = StringUtil.scrub(rs.getString("sbrefdate"));
            
            // Up to three concern codes are translated and joined into sbreason1 with a comma and
            // a space. An unmatched first code stays as its raw code; unmatched second or third
            // codes add nothing.
            if(usedTags.contains("{$SBLCCONCERN$}")){
                Vector sblcReason = mr.getVector("sblcreferrea");
                sbreason1 = StringUtil.scrub(rs.getString("sbrefreas1"));
                sbreason2 = StringUtil.scrub(rs.getString("sbrefreas2"));
                sbreason3 = StringUtil.scrub(rs.getString("sbrefreas3"));
                if(!sbreason1.equals("")) {
                    for(int i=0;i<sblcReason.size();i++) {
                        temp = sblcReason.elementAt(i).toString().substring(0,sblcReason.elementAt(i).toString().indexOf(" "));
                        if(temp.equals(sbreason1)) {
                            sbreason1 = sblcReason.elementAt(i).toString().substring(sblcReason.elementAt(i).toString().indexOf(" ")+1);
                            break;
                        }
                    }
                }
                if(!sbreason2.equals("")) {
                    for(int i=0;i<sblcReason.size();i++) {
                        temp = sblcReason.elementAt(i).toString().substring(0,sblcReason.elementAt(i).toString().indexOf(" "));
                        if(temp.equals(sbreason2)) {
                            sbreason1 += ", " + sblcReason.elementAt(i).toString().substring(sblcReason.elementAt(i).toString().indexOf(" ")+1);
                            break;
                        }
                    }
                }
                if(!sbreason3.equals("")) {
                    for(int i=0;i<sblcReason.size();i++) {
                        temp = sblcReason.elementAt(i).toString().substring(0,sblcReason.elementAt(i).toString().indexOf(" "));
                        if(temp.equals(sbreason3)) {
                            sbreason1 += ", " + sblcReason.elementAt(i).toString().substring(sblcReason.elementAt(i).toString().indexOf(" ")+1);
                            break;
                        }
                    }
                }
                setTagValue(param,recnum,sbreason1,"{$SBLCCONCERN$}", sa);
            }
            if(usedTags.contains("{$RTICONCERN$}")) {
                Vector rtiReason = mr.getVector("sblcrtireferrea");
                sbreason4 = StringUtil.scrub(rs.getString("sbrefreas4"));
                String reason = "";
                if(!sbreason4.equals("")) {
                    // A single RTI concern code is translated directly. A comma list is translated
                    // token by token, each description preceded by a comma and space.
                    if(!sbreason4.contains(",")) {
                        for(int i=0;i<rtiReason.size();i++) {
                            String tempS = "";
                            tempS = rtiReason.elementAt(i).toString().substring(0,rtiReason.elementAt(i).toString().indexOf(" "));
                            if(sbreason4.equals(tempS)) {
                                reason = rtiReason.elementAt(i).toString().substring(rtiReason.elementAt(i).toString().indexOf(" ")+1);
                                break;
                            }
                        }
                    }
                    else {
                        StringTokenizer st = new StringTokenizer(sbreason4,",");
                        while(st.hasMoreTokens()) {
                            String tempS = "";
                            String temp1 = st.nextToken();
                            for(int i=0;i<rtiReason.size();i++) {
                                tempS = rtiReason.elementAt(i).toString().substring(0,rtiReason.elementAt(i).toString().indexOf(" "));
                                if(temp1.equals(tempS)) {
                                    reason += ", " + rtiReason.elementAt(i).toString().substring(rtiReason.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                            
                        }
                        // replaceFirst removes only the first comma, so a leading space remains:
                        // codes A,B give a space, then DescA, DescB.
                        reason = reason.replaceFirst(",", "");
                    }
                }
                setTagValue(param,recnum,reason, "{$RTICONCERN$}", sa);
            }
            // Strengths follow the same rule, single code or comma list, as the RTI concern above.
            if(usedTags.contains("{$RTISTRENGTH$}")) {
                Vector rtiStren = mr.getVector("rti_strength");
                sbstrength = StringUtil.scrub(rs.getString("sbstrength"));
                String strength = "";
                if(!sbstrength.equals("")) {
                    if(!sbstrength.contains(",")) {
                        for(int i=0;i<rtiStren.size();i++) {
                            String tempS = "";
                            tempS = rtiStren.elementAt(i).toString().substring(0,rtiStren.elementAt(i).toString().indexOf(" "));
                            if(sbstrength.equals(tempS)) {
                                strength = rtiStren.elementAt(i).toString().substring(rtiStren.elementAt(i).toString().indexOf(" ")+1);
                                break;
                            }
                        }
                    }
                    else {
                        StringTokenizer st = new StringTokenizer(sbstrength,",");
                        while(st.hasMoreTokens()) {
                            String tempS = "";
                            String temp1 = st.nextToken();
                            for(int i=0;i<rtiStren.size();i++) {
                                tempS = rtiStren.elementAt(i).toString().substring(0,rtiStren.elementAt(i).toString().indexOf(" "));
                                if(temp1.equals(tempS)) {
                                    strength += ", " + rtiStren.elementAt(i).toString().substring(rtiStren.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                        }
                        strength = strength.replaceFirst(",", "");                        
                    }
                }
                setTagValue(param,recnum,strength, "{$RTISTRENGTH$}", sa);
            }
            if(usedTags.contains("{$RTIACTION$}")) {
                Vector rtiAction = mr.getVector("rti_actions");
                String intSql = "SELECT sbaction FROM sblcint WHERE sbsidno = ? " + 
                                "AND sbrefernum = ? AND sbrefdate = ?";
                ResultSet intRS = null;
                try{
                    intRS = queryWithParams(con, intSql, sidno, sbrefnum, sbrefdate);
                    // last tells whether any row exists, and beforeFirst then rewinds for the
                    // loop. Removing the first comma and space turns , X, Y into X, Y.
                    if(intRS.last()) {
                        intRS.beforeFirst();
                        while(intRS.next()) {
                            String tempS = "";
                            tempS = StringUtil.scrub(intRS.getString("sbaction"));
                            for(int i=0;i<rtiAction.size();i++) {
                                String temp1 = rtiAction.elementAt(i).toString().substring(0,rtiAction.elementAt(i).toString().indexOf(" "));
                                if(tempS.equals(temp1)) {
                                    sbaction += ", " + rtiAction.elementAt(i).toString().substring(rtiAction.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                        }
                        sbaction = sbaction.replaceFirst(", ", "");
                    }
                    setTagValue(param,recnum,sbaction, "{$RTIACTION$}", sa);
                }catch(SQLException e) {
                    System.out.println("Error getting RTI ACTION " + e.getMessage());
                }
            }
            
            // Interventions are looked up row by row like the actions above; when there are no
            // rows, the tag is set to an empty string.
            if(usedTags.contains("{$RTIINTERV$}")) {
                Vector rtiInterv = mr.getVector("rti_intervention");
                String intSql = "SELECT sbinterv FROM sblcint WHERE sbsidno = ? " + 
                                "AND sbrefernum = ? AND sbrefdate = ?";
                ResultSet intRS = null;
                try{
                    intRS = queryWithParams(con, intSql, sidno, sbrefnum, sbrefdate);
                    if(intRS.last()) {
                        intRS.beforeFirst();
                        while(intRS.next()) {
                            String tempS = "";
                            tempS = StringUtil.scrub(intRS.getString("sbinterv"));
                            for(int i=0;i<rtiInterv.size();i++) {
                                String temp1 = rtiInterv.elementAt(i).toString().substring(0,rtiInterv.elementAt(i).toString().indexOf(" "));
                                if(tempS.equals(temp1)) {
                                    sbint += ", " + rtiInterv.elementAt(i).toString().substring(rtiInterv.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                        }
                    }
                    sbint = sbint.replaceFirst(", ", "");
                }catch(SQLException e) {
                    System.out.println("Error getting RTI INTERV " + e.getMessage());
                }
                setTagValue(param,recnum,sbint, "{$RTIINTERV$}", sa);
            }
            // Each intervention row yields its description, then two spaces, a dash, two spaces
            // and the matching action description. An intervention without a matching action adds
            // only its own description.
            if(usedTags.contains("{$RTIINTERVACTION$}")) {
                Vector rtiInterv = mr.getVector("rti_intervention");
                Vector rtiAction = mr.getVector("rti_actions");
                String intSql = "SELECT sbinterv, sbaction FROM sblcint WHERE sbsidno = ? " + 
                                "AND sbrefernum = ? AND sbrefdate = ?";
                ResultSet intRS = null;
                String sbintact = "";
                try{
                    intRS = queryWithParams(con, intSql, sidno, sbrefnum, sbrefdate);
                    if(intRS.last()) {
                        intRS.beforeFirst();
                        while(intRS.next()) {
                            String tempI = StringUtil.scrub(intRS.getString("sbinterv"));
                            String tempA = StringUtil.scrub(intRS.getString("sbaction"));
                            for(int i=0;i<rtiInterv.size();i++) {
                                String tempS = rtiInterv.elementAt(i).toString().substring(0,rtiInterv.elementAt(i).toString().indexOf(" "));
                                if(tempI.equals(tempS)) {
                                    sbintact +=  ", " + rtiInterv.elementAt(i).toString().substring(rtiInterv.elementAt(i).toString().indexOf(" ")+1);
                                    tempS = "";
                                    for(int j=0;j<rtiAction.size();j++) {
                                        tempS = rtiAction.elementAt(j).toString().substring(0,rtiAction.elementAt(j).toString().indexOf(" "));
                                        if(tempA.equals(tempS)) {
                                        sbintact += "  -  " + rtiAction.elementAt(j).toString().substring(rtiAction.elementAt(j).toString().indexOf(" ")+1);
                                        break;
                                        }
                                    }
                                    break;
                                }
                            }
                            
                        }
                    }
                    sbintact = sbintact.replaceFirst(", ", "");
                }catch(SQLException e) {
                    System.out.println("Error getting RTI INTERV " + e.getMessage());
                }
                setTagValue(param,recnum,sbintact, "{$RTIINTERVACTION$}", sa);
            }
            
            // Meeting dates from every matching sblcmeet row are joined with comma and space.
            if(usedTags.contains("{$MEETDATE$}")) {
                String meetSql = "SELECT sbmeetdate FROM sblcmeet WHERE sbsidno = ? " + 
                                "AND sbrefernum = ?";
                ResultSet meetRS = null;
                try{
                    meetRS = queryWithParams(con, meetSql, sidno, sbrefnum);
                    if(meetRS.last()) {
                        meetRS.beforeFirst();
                        while(meetRS.next()) {
                            String tempS = StringUtil.scrub(meetRS.getString("sbmeetdate"));
                            // Meeting dates are expected as yyyy-MM-dd text and are shown as
                            // MM/dd/yyyy through formatDateStr.
                            sbmeetdate += ", " + formatDateStr(tempS);
                        }
                    }
                    sbmeetdate = sbmeetdate.replaceFirst(", ", "");
                    setTagValue(param,recnum,sbmeetdate, "{$MEETDATE$}", sa);
                }catch(SQLException e) {
                    System.out.println("Error getting MEETDATE " + e.getMessage());
                }
                setTagValue(param,recnum,sbmeetdate, "{$MEETDATE$}", sa);
            }
            
        }catch(SQLException e) {
            
        }
    }

    /**
     * Fills staff tags from personalinfo for chosen staff records, limited to staff whose
     * positions match the school, object and function filters in param.
     */
    private static void setHRData(Connection con,final HashMap param,Vector usedTags,secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        String lname = "";
        String fname = "";
        String mname = "";
        String objfuncode = "";
        String objectcode = "";
        String functioncode = "";

        String hiredate = "";
        String address = "";
        String aptno = "";
        String city = "";
        String state = "";
        String zipcode = "";
        String country = "";
        String homephonenumber = "";
        String emailaddr = "";
        String birthdate = "";
        String schoolList = "''";

        String school = "";
        String district = "";
        String year = "";
        // The quoted ALL value marks a filter as not applied; every comparison below tests for it.
        String _ALL = "ALL";
        String _QuoteALL = "'" + _ALL + "'";

        try {
        // The school list comes from formatCSV. A failure leaves a single empty quoted item, which
        // the check below treats as ALL.
        schoolList = TalveLio.misc.StringUtil.formatCSV((String)param.get("school"));
        } catch (Exception e) {
            schoolList = "''";
        }
        try {
            // The district falls back to sa.getDistrict() when param has none. Any quote is
            // doubled before it goes into the SQL literal.
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        if (district != null) {
            district = district.replace("'", "''");
        }
        if (param.containsKey("objectcode")) {
            objectcode = TalveLio.misc.StringUtil.formatCSV((String)param.get("objectcode"));
        }else{
            objectcode = "";
        }
        try {
            // Blank object codes become the ALL marker, meaning no object filter. Otherwise empty
            // quoted entries are removed, so '','5100' becomes '5100'. Function codes are treated
            // the same way below.
            if (objectcode.equals("''") || objectcode.equals("") || objectcode.isEmpty()) {
                objectcode = _QuoteALL;
            }
        } catch (Exception e) {
        }
        try {
            if (!objectcode.equals(_QuoteALL)) {
                objectcode = objectcode.replaceAll("'',","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (param.containsKey("functioncode")) {
            functioncode = TalveLio.misc.StringUtil.formatCSV((String)param.get("functioncode"));
        }else{
            functioncode = "";
        }
        try {
            if (functioncode.equals("''") || functioncode.equals("") || functioncode.isEmpty()) {
                functioncode = _QuoteALL;
            }
        } catch (Exception e) {
        }
        try {
            if (!functioncode.equals(_QuoteALL)) {
                functioncode = functioncode.replaceAll("'',","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (schoolList.equals("") || schoolList.equals("''")) {
            schoolList = _QuoteALL;
        }
        try {
            if (!schoolList.equals(_QuoteALL)) {
                schoolList = schoolList.replaceAll("'',","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each school is prefixed with the district to match the site column: district 12 with
        // '001','002' gives '12001','12002'.
        if (!(schoolList.equals(_QuoteALL)) && !schoolList.equals("")) {
            schoolList = schoolList.replaceFirst("'", "'" + district);
            schoolList = schoolList.replace(",'", ",'" + district);
        }

        try {
            String hrRecnums = "";
            // Staff records come as a Vector under hrrecnums or as a single Integer under
            // hrrecnum. With neither, or with values of another type, no staff query runs.
            if (param.containsKey("hrrecnums")) {
                hrRecnums = vectorToCSV((Vector)param.get("hrrecnums"), sa);
            } else if (param.containsKey("hrrecnum")) {
                try {
                    int recnum = (Integer)param.get("hrrecnum");
                    hrRecnums = String.valueOf(recnum);
                } catch (Exception e) {
                    hrRecnums = "";
                }
            }

            String tagData = "";
            // Columns are selected only when staff records are known.
            if (!hrRecnums.equals("")) {

                if (usedTags.contains("{$EMPNAME$}")) {
                    tagData += ", pelastname, pefirstName, pemiddleName, pegenSuffix ";
                }
                if (usedTags.contains("{$EMP1ADDRESS$}")) {
                    tagData += ", pestreet1 ";
                }
                if (usedTags.contains("{$EMP2ADDRESS$}")) {
                    tagData += ", peAptRmNo1 ";
                }
                // The city line tag needs city, state and zip, so it pulls in all three columns
                // even when the separate tags are not used.
                if (usedTags.contains("{$EMPCITY$}") || usedTags.contains("{$EMPCITYLINE$}")) {
                    tagData += ", pecity1 ";
                }
                if (usedTags.contains("{$EMPSTATE$}") || usedTags.contains("{$EMPCITYLINE$}")) {
                    tagData += ", pestateCode1 ";
                }
                if (usedTags.contains("{$EMPZIP$}") || usedTags.contains("{$EMPCITYLINE$}")) {
                    tagData += ", pezipCode1 ";
                }
                if (usedTags.contains("{$EMPID$}")) {
                    tagData += ", pesid ";
                }
                if (usedTags.contains("{$EMPHIREDATE$}")) {
                    tagData += ", to_char(pehiredate, 'MM/dd/yyyy') as pehiredate ";
                }
                if (usedTags.contains("{$EMPEMAIL$}")) {
                    tagData += ", peemail1 ";
                }
                if (usedTags.contains("{$EMPBIRTHDATE$}")) {
                    tagData += ", to_char(pebirthDate, 'MM/dd/yyyy') as pebirthDate ";
                }
                if (usedTags.contains("{$EMPDRLICENSE$}")) {
                    tagData += ", pedlnumber ";
                }

            }
            String SQL = "";
            if (!tagData.isEmpty()) {
                // The select list starts with the record number, which setHRTagValues uses to pick
                // the map, and the rows are sorted by name.
                SQL = "select personalinfo.recnum " + tagData;
                SQL += "from personalinfo where ";
                SQL += " pedistrict = '" + district + "' ";
                if (year.equals(_ALL) || year.equals("") || year.equals("''")) {
                    SQL += " and personalinfo.recnum in (select ref from pesitpos where ";
                } else {
                    SQL += " and personalinfo.recnum in (select ref from pesitpos where schoolYr = '" + year + "' ";
                }
                // With no school filter, the position sub-select filters on object codes, function
                // codes or both. With a school filter, it filters on site and adds whichever
                // object and function filters are set.
                if (schoolList.equals(_QuoteALL) || schoolList.equals("")) {
                    if (!objectcode.equals(_QuoteALL) && !objectcode.equals("")) {
                        SQL += " obj in (" + objectcode + ") ";
                        if (!functioncode.equals(_QuoteALL) && !functioncode.equals("")) {
                            SQL += " and func in (" + functioncode + ") ";
                        }
                    } else if (!functioncode.equals(_QuoteALL) && !functioncode.equals("")) {
                        SQL += " func in (" + functioncode + ") ";
                    }
                }else{
                    SQL += " site in (" + schoolList + ") ";
                    if (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) {
                        SQL += " and obj in (" + objectcode + ") ";
                    }
                    if (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")) {
                        SQL += " and func in (" + functioncode + ") ";
                    }
                }
                SQL += ") ";
                SQL += " order by pelastName, pefirstName, pemiddleName";
                // The used tags go along because setHRTagValues reads columns by fixed names
                // rather than walking the result set.
                setHRTagValues(dlink, param, SQL, sa, usedTags);
            }

            SQL = null;
            dlink = null;
            tagData = null;

        } catch (Exception e) {

        }
    }

	// used to get date string in MM/dd/yyyy format
	@SuppressWarnings("unused")
	private static String formatDateStr(final String dateStr) {
		// Takes the first ten characters as yyyy-MM-dd, by position: 2024-03-07 gives 03/07/2024.
		// Shorter input throws StringIndexOutOfBoundsException.
		String year = dateStr.substring(0, 4);
		String month = dateStr.substring(5, 7);
		String day = dateStr.substring(8, 10);
		String newdate = month + "/" + day + "/" + year;
		return newdate;
	}

	/**
	 * Same as the five-argument form with no address tags, for queries that select no address
	 * identifiers.
	 */
	private static void setTagValues(PCLDataLink dlink, HashMap param, String sql, secAdd sa) {
		// set tag values from sql statement
		setTagValues(dlink, param, sql, sa, "");
	}

	// get values for site information tags
	private static void setSiteData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			// Fills the district DT tags for each student from the sponsor row of school 700 in
			// the student's district and year.
			String stRecnums = vectorToCSV((Vector<String>)param.get("recnums"), sa);
			String tagData = "";
			if(usedTags.contains("{$DTNAME$}")) {
				tagData += ",(spname) as DTNAME";
			}
			if(usedTags.contains("{$DTNUM$}")) {
				tagData += ",(spdistrict) as DTNUM";
			}
			if(usedTags.contains("{$DTPHONE$}")) {
				tagData += ",(coalesce(spphone1,'')||coalesce(spphone2,'')) as DTPHONE";
			}
			// mcase is true when any mailing address part is non-blank after trimming, so each DT
			// address column takes the whole mailing address or the whole physical one, never a
			// mix of both.
			String mcase = "case when ((coalesce(btrim(spmaddress1),'')||coalesce(btrim(spmaddress2),'')||coalesce(btrim(spmcity),'')||coalesce(btrim(spstate),'')||coalesce(btrim(spmzip),'')) != '')";
			if(usedTags.contains("{$DT1ADDRESS$}")) {
				tagData += ",(" + mcase + " then spmaddress1 else sppaddress1 end) as DT1ADDRESS";
			}
			if(usedTags.contains("{$DT2ADDRESS$}")) {
				tagData += ",(" + mcase + " then spmaddress2 else sppaddress2 end) as DT2ADDRESS";
			}
			if(usedTags.contains("{$DTCITY$}")) {
				tagData += ",(" + mcase + " then spmcity else sppcity end) as DTCITY";
			}
			if(usedTags.contains("{$DTZIP$}")) {
				tagData += ",(" + mcase + " then spmzip else sppzip end) as DTZIP";
			}
			if(usedTags.contains("{$DTCITYLINE$}")) {
				// City line example: mailing city C, state S and zip Z give C, S Z. The state
				// comes from spstate in both branches.
				tagData += ",(" + mcase + " then ((coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,''))) " +
				           "else ((coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,''))) end) as DTCITYLINE"; 
			}
			if(usedTags.contains("{$DTSTATE$}")) {
				tagData += ",(spstate) as DTSTATE";
			}

			if(!tagData.isEmpty()) {
				// strecnum is the first column again, for setTagValues. distinct removes duplicate
				// rows from the sponsor join.
				String sql = "Select distinct (stu0001.recnum) as strecnum, stdistrict" + tagData;
				sql += " from stu0001, sponsor where stu0001.recnum in (" + stRecnums + ") "  + 
				       "and spschool = '700' and stdistrict = spdistrict and styear = spyear"; 

				// get values and set them on param
				setTagValues(dlink, param, sql, sa);
				sql = null;
			}

			// null objects
			stRecnums = null;
			dlink = null;
			mcase = null;
			tagData = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}

	// get values for site information tags
	private static HashMap getDTSiteData(Connection con, HashMap param, secAdd sa) {
		// Returns the DT tags from one district sponsor row of school 700, keyed by the full tag
		// text so they can be merged straight into record maps. The map is empty when no row
		// matches or the query fails.
		HashMap recnumHM = new HashMap();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			String district = "";
			String year = "";			
			// The filters come from param, not from the records, so all staff records share this
			// one result.
			if(param.containsKey("district")) {
				district = StringUtil.scrub((String)param.get("district"));
			}
			if(param.containsKey("year")) {
				year = StringUtil.scrub((String)param.get("year"));
			}
			String tagData = "";
			// DISTINCT ON spdistrict, with the ordering and limit below, keeps a single row: the
			// row for the given district and year or, when filters are blank, the latest spyear of
			// the first district in sort order.
			String sql = "SELECT DISTINCT ON (spdistrict)  ";
		
			sql += "(spname) as DTNAME"; 
			sql += ",(spdistrict) as DTNUM"; 
			sql += ",(coalesce(spphone1,'')||coalesce(spphone2,'')) as DTPHONE"; 
			
			String mcase = "case when ((coalesce(btrim(spmaddress1),'')||coalesce(btrim(spmaddress2),'')||coalesce(btrim(spmcity),'')||coalesce(btrim(spstate),'')||coalesce(btrim(spmzip),'')) != '')";
				
			sql += ",(" + mcase + " then spmaddress1 else sppaddress1 end) as DT1ADDRESS";				
				
			sql += ",(" + mcase + " then spmaddress2 else sppaddress2 end) as DT2ADDRESS";
			
			sql += ",(" + mcase + " then spmcity else sppcity end) as DTCITY";
				
			sql += ",(" + mcase + " then spmzip else sppzip end) as DTZIP";
				
			sql += ",(" + mcase + " then ((coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,''))) " +
					"else ((coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,''))) end) as DTCITYLINE";
			
			sql += ",(spstate) as DTSTATE";
			sql += " from sponsor where spschool = '700' ";
			// quotes are doubled so the values stay inside the SQL literals
			if(!district.equals(""))
			{
				sql += " and spdistrict = '" + district.replace("'", "''") + "' ";
			}
			if(!year.equals(""))
			{
				sql += " and spyear = '" + year.replace("'", "''") + "' ";
			}
			sql += "order by spdistrict, spyear desc limit 1";

			// A logging failure is only reported on the console and does not stop the query.
			try {
				miscLogFile.log(sa.getUserName(), getTitle(), "getDTSiteData query: " + sql);
			} catch (Exception e) {
				System.out.println("user not found in stLetterUtil.getDTSiteData");
			}
			
			ResultSet rs = dlink.executeQuery(sql);
			rs.beforeFirst();
			while(rs.next())
			{
				String DTNAME = StringUtil.scrub(rs.getString("DTNAME"));
				recnumHM.put("{$DTNAME$}", DTNAME);
				String DTNUM = StringUtil.scrub(rs.getString("DTNUM"));
				recnumHM.put("{$DTNUM$}", DTNUM);
				String DTPHONE = StringUtil.scrub(rs.getString("DTPHONE"));
				// The phone is formatted here because these values never pass through
				// setTagValues.
				DTPHONE = StringUtil.formatPhone(DTPHONE, sa);
				recnumHM.put("{$DTPHONE$}", DTPHONE);
				String DT1ADDRESS = StringUtil.scrub(rs.getString("DT1ADDRESS"));
				recnumHM.put("{$DT1ADDRESS$}", DT1ADDRESS);
				String DT2ADDRESS = StringUtil.scrub(rs.getString("DT2ADDRESS"));
				recnumHM.put("{$DT2ADDRESS$}", DT2ADDRESS);
				String DTCITY = StringUtil.scrub(rs.getString("DTCITY"));
				recnumHM.put("{$DTCITY$}", DTCITY);
				String DTZIP = StringUtil.scrub(rs.getString("DTZIP"));
				recnumHM.put("{$DTZIP$}", DTZIP);
				String DTSTATE = StringUtil.scrub(rs.getString("DTSTATE"));
				recnumHM.put("{$DTSTATE$}", DTSTATE);
				String DTCITYLINE = StringUtil.scrub(rs.getString("DTCITYLINE"));
				recnumHM.put("{$DTCITYLINE$}", DTCITYLINE);				
			}
			// null objects
			sql = null;
			dlink = null;
			mcase = null;
			tagData = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		return(recnumHM);
	}

	// get values for grade tables and GPA
	private static void setGradeData(Connection con, HashMap param, Vector usedTags, secAdd sa) throws Exception {
		// Builds the current grades table per record and the GPA tag. A failure setting up a
		// student for the GPA is the one case in this method that stops the whole letter run.
		try {
			// showCurGrades must be a Boolean when present; a missing or null value means false.
			boolean showCurGrades = (Boolean)getParamValue(param, "showCurGrades", false);
			if(showCurGrades || usedTags.contains("{$CURGRADES$}")) {
				PCLDataLink dlink = new PCLDataLink(con);
				Vector stRecnums = (Vector)param.get("recnums");
				LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM");
				grCurrentGradesLogic cgLogic = new grCurrentGradesLogic();
				grJasperReportCard jrc = null;
				// gradeHM is reused across records: each qualifying record replaces its
				// dataVector, year, district, school and sidno before the grade call.
				HashMap gradeHM = new HashMap();
				gradeHM.put("SHOW_PAGE_HEADER", "true");
				for(int r = 0; r < stRecnums.size(); r++) {
					String recnum = StringUtil.scrub(stRecnums.get(r).toString());
					HashMap recnumHM = (HashMap)param.get(recnum);

					// check if used in letters
					String district = (String)recnumHM.get("district");
					district = district == null ? "" : district;
					String school = (String)recnumHM.get("school");
					school = school == null ? "" : school;
					boolean useCurGrades = false;
					// check if cur grades is used in one of the letters
					if(usedTags.contains("{$CURGRADES$}")) {
						// A record gets a grade table only if one of its own letters contains
						// {$CURGRADES$}, even when showCurGrades forced the outer check.
						PamsData lettersPD = (PamsData)recordsHM.get(recnum);
						for(int row = 0; row < lettersPD.getRowCount(); row++) {
							String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
							Vector leUsedTags = (Vector)param.get(district+school+letter+"usedtags");
							if(leUsedTags.contains("{$CURGRADES$}")) {
								useCurGrades = true;
								break;
							}
						}
					}
					// getGradesForStudent fills the fresh dataVector; the table is then built from
					// the report's header and that data.
					if(useCurGrades) {
						Vector data = new Vector();
						gradeHM.put("dataVector", data);
						gradeHM.put("year", recnumHM.get("year"));
						gradeHM.put("district", district);
						gradeHM.put("school", recnumHM.get("school"));
						gradeHM.put("sidno", recnumHM.get("sidno"));
						// getGradesForStudent() performs the query and adds the data
						jrc = cgLogic.getGradesForStudent(dlink, jrc, gradeHM, sa);
						// set data to param
						setTagValue(param, recnum, new PamsData(jrc.getHeaderVector(), data), "CURGRADETABLE", sa);
					}

					// null objects
					recnum = null;
					district = null;
					school = null;
				}
				// After the loop, the parameters of the last grade report are merged into gradeHM.
				// getJasperRow puts it beside every CurGrades table as CURGRADEMAP, so it also
				// still holds the last record's year, school and sidno.
				if(jrc != null) {
					// store the gradeHM
					gradeHM.putAll(jrc.getParameters());
					param.put("CURGRADEMAP", gradeHM);
				}
				// null objects
				stRecnums = null;
				gradeHM = null;
				cgLogic = null;
				jrc = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
		// The GPA pass runs separately, so a grade table failure above does not prevent it.
		try {
			// check for GPA
			if(usedTags.contains("{$GPA$}")) {
				grGpaUtility gpaUtil = new grGpaUtility();
				PCLDataLink dlink = new PCLDataLink(con);
				Vector stRecnums = (Vector)param.get("recnums");
				LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM");
				for(int r = 0; r < stRecnums.size(); r++) {
					String recnum = StringUtil.scrub(stRecnums.get(r).toString());
					HashMap recnumHM = (HashMap)param.get(recnum);
					
					// check if used in letters
					String district = (String)recnumHM.get("district");
					district = district == null ? "" : district;
					String school = (String)recnumHM.get("school");
					school = school == null ? "" : school;
					boolean useGPA = false;
					// check if GPA is used in one of the letters
					if(usedTags.contains("{$GPA$}")) {
						PamsData lettersPD = (PamsData)recordsHM.get(recnum);
						for(int row = 0; row < lettersPD.getRowCount(); row++) {
							String letter = StringUtil.scrub(lettersPD.getRow(row).get(lettersPD.get_HEADER().indexOf("lename")).toString());
							Vector leUsedTags = (Vector)param.get(district+school+letter+"usedtags");
							if(leUsedTags.contains("{$GPA$}")) {
								useGPA = true;
								break;
							}
						}
					}
					// A record gets a GPA only when one of its own letters contains {$GPA$}.
					if(useGPA) {
						String studentGPA = "N/A";
						try {
							// set student info
							gpaUtil.setStudent(dlink, district, (String)recnumHM.get("school"), (String)recnumHM.get("year"), 
							                                        (String)recnumHM.get("sidno"), (String)param.get("asOfDate"));
						} catch(Throwable t) {
							// A failure setting up the student stores stuInfoError and rethrows
							// with the cause. The outer catch rethrows again, so setTagData and
							// then getJasperData report it as an error result.
							t.printStackTrace();
							miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
							param.put("stuInfoError", t.getCause());
							throw new Exception("setGradeData() Exception", t.getCause());
						}
						try {
							// A GPA of 0.000, or a failure computing it, leaves the tag as N/A.
							// The value is then written into the record's own map, which
							// getLetterBody reads.
							studentGPA = gpaUtil.getMarkingPeriodGpa();
							if(studentGPA.equals("0.000")) {
								studentGPA = "N/A";
							}
						} catch(Exception e) { }
						// set GPA to current record map
						recnumHM.put("{$GPA$}", studentGPA);
						// store record map back on param
						param.put("recnum", recnumHM);
					}
					
					// null objects
					recnum = null;
					district = null;
					school = null;
				}
			}
		} catch(Throwable t) {
			// Any throwable from the GPA pass is rethrown with its cause, unlike the grade table
			// pass, which only logs.
			t.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
			throw new Exception("setGradeData() Exception", t.getCause());
		}
	}

	// get values for tags that do not need a query
	private static void setOtherData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		// One date string, taken from the current clock when the loaders run, is shared by every
		// record.
		try {
			// use simple date format to get current date
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String curDate = sdf.format(new Date());
			// don't need a query for CURDATE so just use the date generated
			Vector recnums = (Vector)param.get("recnums");
			// The tag is only stored when some letter uses it, but the date is always computed.
			for(int r = 0; r < recnums.size(); r++) {
				String recnum = StringUtil.scrub((String)recnums.get(r));
				// set current date 
				if(usedTags.contains("{$CURDATE$}")) {
					setTagValue(param, recnum, curDate, "{$CURDATE$}", sa);
				}

			}

			// null objects
			sdf = null;
			curDate = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}

	// get values for the previous instructional day tag
	private static void setPrevDate(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		// Stores each record number under recnumP before calling getPrevInstrDay, which reads that
		// key to choose the record's district, school and year.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String prevDate = "";
			Vector recnums = (Vector)param.get("recnums");
			for(int r = 0; r < recnums.size(); r++) {
				String recnum = StringUtil.scrub((String)recnums.get(r));
				// After the loop, recnumP still holds the last record number.
				param.put("recnumP", recnum);
				prevDate = getPrevInstrDay(con, param, sa);

				// set previous instructional date
				if(usedTags.contains("{$PREVDATE$}")) {
					setTagValue(param, recnum, prevDate, "{$PREVDATE$}", sa);
				}

			}

			// null objects
			sdf = null;
			prevDate = null;
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}

	/**
	 * getPreviousInstructionDay
	 * @param con
	 * @param param  If recnumP in param, recnumP's school, year, and district are used.  If not, school, year, and district in param are used.
	 * @param sa	
	 * @return
	 */
	private static String getPrevInstrDay(Connection con, HashMap param, secAdd sa) {
	    // Walks back from yesterday to the most recent instructional day, using the calendar of
	    // the chosen record or of the district, school and year in param.
	    PamsData pd = new PamsData();
	    Vector versions = new Vector();
	   	String range = "";
	    String district = "";
	    String year = "";
	    String school = "";
	    String recnum = "";
	    HashMap recnumHM = new HashMap();
	    
	    // With recnumP present, the record map must exist; a missing map throws a
	    // NullPointerException out of this method.
	    if(param.containsKey("recnumP")) {
	    	recnum = StringUtil.scrub((String)param.get("recnumP"));
	    	recnumHM = (HashMap)param.get(recnum);
	    	if(recnumHM.containsKey("year"))  year = StringUtil.scrub((String)recnumHM.get("year"));
	    	if(recnumHM.containsKey("district")) district = StringUtil.scrub((String)recnumHM.get("district"));
	    	if(recnumHM.containsKey("school")) school = StringUtil.scrub((String)recnumHM.get("school"));
	    }
	    else {
		    if(param.containsKey("year"))  year = StringUtil.scrub((String)param.get("year"));
		    if(param.containsKey("district")) district = StringUtil.scrub((String)param.get("district"));
		    if(param.containsKey("school")) school = StringUtil.scrub((String)param.get("school"));
	    }
	    
	    // Blank values fall back to sa.getSchool(), sa.getDistrict() and sa.getCurrentYear().
	    if(school.equals("")) school = sa.getSchool();
	    if(district.equals("")) district = sa.getDistrict();
	    if(year.equals("")) year = sa.getCurrentYear();

		boolean isInstrDay = false;
		
		SchoolCalendar sc;
		
		// A new calendar is loaded on every call, with no cache.
		sc = new SchoolCalendar(con, district, school, year);
	
		java.sql.Date schoolstartdate = new java.sql.Date(sc.getSchoolStartDate().getTime());		
		java.sql.Date testDate = new java.sql.Date(new java.util.Date().getTime());
	    SimpleDateFormat calsdf = new SimpleDateFormat("MM/dd/yyyy");
	    
		try {
			// The search starts at yesterday, at the current time of day, and steps back one day
			// at a time while the date is not before the school start date.
			GregorianCalendar gcTest = new GregorianCalendar();
			gcTest.setTime(testDate);
			gcTest.add(GregorianCalendar.DAY_OF_YEAR, -1);
			testDate.setTime(gcTest.getTimeInMillis());
	
			//compare today against school start date
			while(testDate.compareTo(schoolstartdate) >= 0){
	  			isInstrDay = false;
	  			
				try{
 					Integer instrType = sc.getInstructionalDay(calsdf.format(testDate));
					// Only instruction type 0 ends the search. If yesterday and the day before
					// give other types and the day before that gives 0, that earlier date is
					// returned as MM/dd/yyyy.
					isInstrDay = (instrType.intValue() == 0);
					if(isInstrDay)
					{
						return calsdf.format(testDate.getTime());
					}
				}
				catch (Exception e)	{
   					// A failed lookup, including a null type, is printed, and the walk continues
   					// with the previous day.
   					e.printStackTrace();
				}
				
				gcTest.setTime(testDate);
				gcTest.add(GregorianCalendar.DATE, -1);
				testDate.setTime(gcTest.getTimeInMillis());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// When no day qualifies, the loop stops at the first date before the school start date,
		// and that date is returned.
		return calsdf.format(testDate.getTime());
	}

	/**
	 * Copies caller-supplied letter columns into the record maps as tag values. setLetterData
	 * stores passed tags with the letter name in front, so the column {$TENAME$} of the letter
	 * Truancy is matched as Truancy{$TENAME$}.
	 */
	private static void setPassedData(Connection con, HashMap param, Vector usedTags, secAdd sa) {
		try {
			// check if there is a need for passed data
			if(param.containsKey("hasPassedData")) {
				// setLetterData puts hasPassedData with a null value, so only the key's presence
				// is tested above.
				Vector recnums = (Vector)param.get("recnums");
				LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM");
				for(int rec = 0; rec < recnums.size(); rec++) {
					String recnum = StringUtil.scrub((String)recnums.get(rec));
					// get PamsData for record
					PamsData pd = (PamsData)recordsHM.get(recnum);
					// store to record
					int colCount = pd.getHeaderCount();
					// loop through all rows
					// add lename to all tags in order to check if the tag is used 
					for(int row = 0; row < pd.getRowCount(); row++) {
						// get lename
						String lename = pd.getCell(pd.get_HEADER().indexOf("lename"), row);
						// loop through all columns
						for(int c = 0; c < colCount; c++) {
							// get tag name
							String curTag = lename + pd.getColumnName(c);
							// check if tag exists
							if(usedTags.contains(curTag) && !curTag.equals(lename+"lename")) {
								// The lename column itself is never copied, and the cell object is
								// stored as it is, without conversion to text.
								setTagValue(param, recnum, pd.getCellObject(c, row), curTag, sa);
							}
							curTag = null;
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
		}
	}

    /**
     * Runs a tag query and writes each column into the record map under its tag. Column names map
     * to tags: strecnum selects the record, COUNTX becomes {$#X$}, CSVX becomes {$X$} with
     * csvNumSort, and any other X becomes {$X$}. When the district parameter syaddress says so,
     * address identifier columns expand into address tags through getAddressData.
     */
    private static void setTagValues(PCLDataLink dlink, HashMap param, String sql, secAdd sa, String newAddS) {
        try {
            HashMap hm;
            Vector distV = (Vector)param.get("districts");
            boolean useNewAddress = false;
            String recnum = "";
            String tag = "";
            String value = "";
            String district = "";
            String startDist = "";
            PCLCheckParam checkParam;
            String newAdd;
            // With one district, the address mode is read once. With several, the district list is
            // joined and the mode is read again whenever a row's stdistrict differs from the last
            // district checked, starting from the first district in the list.
            if(distV.size() == 1) {
                district += (String)distV.get(0);
                checkParam = new PCLCheckParam(dlink);
                newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");
                try{ useNewAddress = Boolean.valueOf(newAdd); } catch(Exception e) { useNewAddress = false; }
            }
            else {
                startDist = (String)distV.get(0);
                for(int i = 0; i < distV.size(); i++)
                    district += (String)distV.get(i) + ",";
                district = district.substring(0, district.length() - 1);
            }
            // The mode stored in param is the one decided before any row is read.
            param.put("useNewAddress", useNewAddress);
            miscLogFile.log(sa.getUserName(), getTitle(), "setTagValues sql: " + sql);
            boolean addTagFound = false;
            boolean formatCSV = false;
            // Column names come from the result metadata, so the aliases in the select list decide
            // the tags.
            ResultSet rs = dlink.executeQuery(sql);
            int numCol = rs.getMetaData().getColumnCount();
            rs.beforeFirst();
            
            while(rs.next()) {
                recnum = "";
                for(int c = 1; c <= numCol; c++) {
                    addTagFound = false;
                    formatCSV = false;
                    value = "";
                    String rsDist = "";
                    if(district.contains(",")) {
                        rsDist = StringUtil.scrub(rs.getString("stdistrict"));
                        if(!startDist.equals(rsDist)) {
                            startDist = rsDist;
                            checkParam = new PCLCheckParam(dlink);
                            newAdd = checkParam.checkParam(startDist, "stuMaster", "syaddress");

                            try{ useNewAddress = Boolean.valueOf(newAdd); } catch(Exception e) { useNewAddress = false; }
                        }
                    }
                    // Example: the column countreferrals becomes {$#REFERRALS$}, and csvincidents
                    // becomes {$INCIDENTS$} with formatCSV set. replace swaps every occurrence in
                    // the name, not only the prefix.
                    tag = StringUtil.scrub(rs.getMetaData().getColumnName(c)).toUpperCase();
                    //useNewAddress true pass in saved addresses
                    if(useNewAddress && (tag.contains("CITY") || tag.contains("STATE") || tag.contains("ZIP") || tag.contains("1ADD") || tag.contains("2ADD"))) { }
                    else {
                        // This branch runs unless new-address mode is on and the tag contains
                        // CITY, STATE, ZIP, 1ADD or 2ADD; such columns are skipped so they cannot
                        // overwrite the address lookup values.
                        if(tag.startsWith("CSV")) {
                            formatCSV = true;
                            tag = tag.replace("CSV", "");
                        }
                        tag = tag.startsWith("COUNT") ? tag.replace("COUNT", "#") : tag;
                        tag = !tag.equals("STRECNUM") ? "{$" + tag + "$}" : tag;
                        // strecnum only sets the current record; it must come before every other
                        // column in the select list.
                        if(tag.equals("STRECNUM")) {
                            recnum = StringUtil.scrub(rs.getString("strecnum"));
                            if (recnum.equals("16833535")) {
                                int test = 0;                            
                            }
                        } else {
                            // A record without a map gets a new one, which is stored under the
                            // record number as soon as a value is written.
                            hm = (HashMap)param.get(recnum);
                            if(hm == null)
                                hm = new HashMap();
                            if(hm != null) {
                                value = StringUtil.scrub(rs.getString(c));
                                value = value == null ? "" : value;

                                //set address data with saved
                                if(useNewAddress) {
                                    String type = "";
                                    PamsData stAdd;
                                    int count = 0;
                                    Vector tempH = null;
                                    Vector tempV = null;
                                    String tempTag = "";
                                    String tempValue = "";

                                    // Each identifier column is replaced by the tags that
                                    // getAddressData.setAddTag returns for its type: header entry
                                    // i names the tag, and the first cell of row i holds its
                                    // value. The identifier value itself is not stored as a tag.
                                    if(tag.equals("{$STADDRESSAD911UUID$}")) {
                                        type = "ST911";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$STADDRESSADUUID$}")) {
                                        type = "ST";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$MADDRESSADUUID$}")) {
                                        type = "M";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$FADDRESSADUUID$}")) {
                                        type = "F";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else if(tag.equals("{$GADDRESSADUUID$}")) {
                                        type = "G";
                                        stAdd = getAddressData.setAddTag(dlink, newAddS, type, value);
                                        try{ count = stAdd.getRowCount(); } catch(Exception e) { count = 0; }
                                        tempH = stAdd.get_HEADER();
                                        for(int i = 0; i < count; i++) {
                                            tempTag = (String)tempH.elementAt(i);
                                            if(tempH != null) {
                                                tempV = stAdd.getRow(i);
                                                tempValue = (String)tempV.get(0);
                                                hm.put(tempTag, tempValue);
                                            }
                                        }
                                    }
                                    else 
                                        addTagFound = true;
                                }
                                else 
                                    addTagFound = true;
                                // Value conversions, first match only: AGE from the birth date,
                                // ETHNIC by code and year, phone tags formatted (work phones,
                                // whose tag contains W, with the two-argument overload), a lone
                                // comma cleared, and CSV lists cleaned.
                                if(addTagFound) {
                                    if(tag.equals("{$AGE$}"))
                                        value = String.valueOf(new PCLAgeCalc(formatDate(value, sa)).getAge());
                                    else if(tag.equals("{$ETHNIC$}"))
                                        value = new GetEthnic().get_race(value, StringUtil.scrub((String)hm.get("year")));
                                    else if(tag.endsWith("PHONE$}") && !tag.contains("W"))
                                        value = StringUtil.formatPhone(value);
                                    else if(tag.endsWith("PHONE$}") && tag.contains("W"))
                                        value = StringUtil.formatPhone(value, sa);
                                    else if(value.equals(","))
                                        value = value.equals(",") ? "" : value;
                                    else if(formatCSV) 
                                        value = csvNumSort(value, true, sa);
                                    // The map is put back into param after every column, so a
                                    // newly created map is registered on its first value.
                                    hm.put(tag, value);
                                    param.put(recnum, hm);
                                }
                            } else
                                System.out.println("HM is null for recnum " + recnum);
                        }
                        value = null;
                        tag = null;
                    }
                }
                recnum = null;
            }
            rs.close();
            rs = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Writes the staff tags requested in usedTags from each personalinfo row into the map stored
     * under that row's record number.
     */
    private static void setHRTagValues(PCLDataLink dlink, HashMap param, String sql, secAdd sa, Vector usedTags) {
        try{
            HashMap hm;
            Vector distV = new Vector();
            // Without a districts list, the empty Vector makes get(0) throw below, and no staff
            // tags are written.
            if(param.containsKey("districts"))
                distV = (Vector)param.get("districts");
            String recnum = "";
            String tag = "";
            String value = "";
            String district = "";
            String startDist = "";
            if(distV.size() == 1)
                district += (String)distV.get(0);
            else {
                startDist = (String)distV.get(0);
                for(int i = 0; i < distV.size(); i++)
                    district += (String)distV.get(i) + ",";
                district = district.substring(0, district.length() - 1);
            }
            
            tag = "";
            value = "";
            // hm is created once here and replaced only when param already holds a map for the
            // row's record number.
            hm = new HashMap();
            miscLogFile.log(sa.getUserName(), getTitle(), "setTagValues sql: " + sql);
            
            String lname;
            String fname;
            String midname;
            String suffix;
            String city;
            String state;
            String zipcode;
            
            boolean formatCSV = false;
            ResultSet rs = dlink.executeQuery(sql);
            int numCol = rs.getMetaData().getColumnCount();
            rs.beforeFirst();
            while(rs.next()) {
                recnum = "";
                // The record number comes from the personalinfo.recnum column selected first by
                // setHRData.
                recnum = StringUtil.scrub(rs.getString("recnum"));
                if(param.containsKey(recnum))
                    hm = (HashMap)param.get(recnum);
                if(hm == null)
                    hm = new HashMap();
                
                if(usedTags.contains("{$EMPNAME$}")) {
                    tag = "{$EMPNAME$}";
                    lname = StringUtil.scrub(rs.getString("pelastname"));
                    fname = StringUtil.scrub(rs.getString("pefirstName"));
                    midname = StringUtil.scrub(rs.getString("pemiddleName"));
                    suffix = StringUtil.scrub(rs.getString("pegenSuffix"));
                    // EMPNAME reads last name, comma, first name, middle name and suffix, with no
                    // space after the comma: L,F M S.
                    value = StringUtil.scrub(lname + "," + fname + " " + midname + " " + suffix);
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMP1ADDRESS$}")) {
                    tag = "{$EMP1ADDRESS$}";
                    value = StringUtil.scrub(rs.getString("pestreet1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMP2ADDRESS$}")) {
                    tag = "{$EMP2ADDRESS$}";
                    value = StringUtil.scrub(rs.getString("peAptRmNo1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPCITY$}")) {
                    tag = "{$EMPCITY$}";
                    value = StringUtil.scrub(rs.getString("pecity1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPSTATE$}")) {
                    tag = "{$EMPSTATE$}";
                    value = StringUtil.scrub(rs.getString("pestateCode1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPZIP$}")) {
                    tag = "{$EMPZIP$}";
                    value = StringUtil.scrub(rs.getString("pezipCode1"));
                    hm.put(tag, value);
                }
                // EMPCITYLINE reads city, comma, state, space, zip, which is why setHRData selects
                // all three columns for it.
                if(usedTags.contains("{$EMPCITYLINE$}")) {
                    tag = "{$EMPCITYLINE$}";
                    city = StringUtil.scrub(rs.getString("pecity1"));
                    state = StringUtil.scrub(rs.getString("pestateCode1"));
                    zipcode = StringUtil.scrub(rs.getString("pezipCode1"));
                    value = StringUtil.scrub(city + ", " + state + " " + zipcode);
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPID$}")) {
                    tag = "{$EMPID$}";
                    value = StringUtil.scrub(rs.getString("pesid"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPHIREDATE$}")) {
                    tag = "{$EMPHIREDATE$}";
                    value = StringUtil.scrub(rs.getString("pehiredate"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPEMAIL$}")) {
                    tag = "{$EMPEMAIL$}";
                    value = StringUtil.scrub(rs.getString("peemail1"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPBIRTHDATE$}")) {
                    tag = "{$EMPBIRTHDATE$}";
                    value = StringUtil.scrub(rs.getString("pebirthDate"));
                    hm.put(tag, value);
                }
                if(usedTags.contains("{$EMPDRLICENSE$}")) {
                    tag = "{$EMPDRLICENSE$}";
                    value = StringUtil.scrub(rs.getString("pedlnumber"));
                    hm.put(tag, value);
                }
                // The map is stored after each row, so any values setHRInfo put there first are
                // kept unless a tag here overwrites them.
                param.put(recnum, hm);
                value = null;
                tag = null;
                recnum = null;
            }
            rs.close();
            rs = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Stores a value in the record's existing map. When the record has no map, the
     * NullPointerException is logged and the value dropped, so setStuInfo or setHRInfo must have
     * run first.
     */
    private static void setTagValue(HashMap param, String recnum, Object value, String tag, secAdd sa) {
        try{
            HashMap hm = (HashMap)param.get(recnum);
            hm.put(tag, value);
            param.put(recnum, hm);
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Returns the record's value for the tag, or defaultValue when the tag is missing or null, or
     * when the record map is absent and the lookup throws.
     */
    private static Object getTagValue(HashMap param, String recnum, String tag, Object defaultValue, secAdd sa) {
        try{
            Object retObj;
            HashMap hm = (HashMap)param.get(recnum);
            retObj = hm.get(tag);
            retObj = retObj == null ? defaultValue : retObj;
            return retObj;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return defaultValue;
    }

    /**
     * Merges one letter: it takes the template text stored under dist+sch+lename+letext and
     * replaces each of the letter's used tags that occurs in it with the record's value.
     */
    private static String getLetterBody(HashMap param, String recnum, String dist, String sch, String lename, secAdd sa) {
        String body = "";
        Vector usedTags = null;
        try {
            HashMap recnumHM = (HashMap)param.get(recnum);
            try{ usedTags = (Vector)param.get(dist+sch+lename+"usedtags"); } catch(Exception e) { }
            // A missing template gives an empty body, and a missing usedtags entry leaves the text
            // unchanged apart from htmlToJasper.
            try{ body = param.get(dist+sch+lename+"letext").toString(); } catch(Exception e) { }

            if(usedTags != null) {
                String passedTag;
                String displayTag;
                String value;
                for(int t = 0; t < usedTags.size(); t++) {
                    passedTag = StringUtil.scrub((String)usedTags.get(t));
                    displayTag = passedTag;
                    // Ordinary tags start with {$. Passed tags carry the letter name in front,
                    // which is removed to find the text in the body, while the full key is used to
                    // fetch the value, so Truancy{$TENAME$} replaces {$TENAME$}.
                    if(displayTag.startsWith("{$") || displayTag.startsWith(lename)) {
                        if(!displayTag.startsWith("{$"))
                            displayTag = displayTag.replaceFirst(lename, "");
                        // Tags not present in this body are skipped, so one used-tag list can
                        // serve the template even when parts of it are conditional.
                        if(body.indexOf(displayTag) > -1) {
                            value = "";
                            if(recnumHM.containsKey(passedTag)) {
                                try{ value = StringUtil.scrub(recnumHM.get(passedTag).toString()); } catch(NullPointerException npe) { }
                            }
                            // Count tags starting with {$# print 0 instead of nothing, so a
                            // missing {$#TARDIES$} reads 0. Other missing tags become empty,
                            // including subreport tags such as {$ATNDDETAIL$}, whose tables print
                            // on their own rows.
                            value = displayTag.startsWith("{$#") && value.equals("") ? "0" : value;
                            body = replaceWord(body, displayTag, value, sa);
                            value = null;
                        }
                    }
                    displayTag = null;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        // htmlToJasper runs even when the merge failed, so the returned text is always tidied.
        body = htmlToJasper(body);
        return body;
    }

    /**
     * Tidies editor HTML for the Jasper text field. Non-breaking spaces become spaces, and empty
     * bold, underline and italic pairs vanish while adjacent ones merge, so <b>a</b><b>b</b>
     * becomes <b>ab</b>.
     */
    private static String htmlToJasper(String text) {
        text = text.replaceAll("&nbsp;", " ");
        text = text.replaceAll("<b></b>", "");
        text = text.replaceAll("</b><b>", "");
        text = text.replaceAll("<u></u>", "");
        text = text.replaceAll("</u><u>", "");
        text = text.replaceAll("<i></i>", "");
        text = text.replaceAll("</i><i>", "");

        // List items are put on separate lines, and ul tags are removed.
        text = text.replaceAll("</li><li>", "</li>\n<li>");
        text = text.replaceAll("<br></li>", "</li>\n");
        text = text.replaceAll("<ul>", "");
        text = text.replaceAll("</ul>", "");

        return text;
    }

	/**
	 * Loads each student with its school sponsor row in one query, stores sponsor and signature
	 * values under dist+sch keys, builds the record map of print fields and base tags, and then
	 * loads that record's letter templates.
	 */
	private static void setStuInfo(Connection con, HashMap param, secAdd sa) throws Exception {
		PCLDataLink dlink = new PCLDataLink(con);
		Vector districts = new Vector();
		Vector schools = new Vector();

		// The record list is made unique, keeping first-seen order, before it goes into the IN
		// list. Students join the sponsor row of their own school, district and year.
		try {

			// Convert recnums vector to a CSV string
			String recnums = vectorToCSV(getUniqueList((Vector) param.get("recnums"), sa), sa);

			// strecnum, styear, stdistrict, stschool, stsidno, stlname, stfname, stmidname, stsuffix, staddress1, staddress2, cityline - recnum
			// {$MFNAME$}, {$MLNAME$}, {$FFNAME$}, {$FLNAME$}, - recnum
			// spname, sppaddress1, sppaddress2, sppcity, spstate, sppzip, sppcityline, spphone, spfax, - school/district
			// prlname, prfname, prmidname, prsuffix, - school/district
			String sql = "" +
			"Select distinct " +
			"(stu0001.recnum) as strecnum, " +
			"styear, " +
			"stdistrict, " +
			"stschool, " +
			"stsidno, " +
			"btrim(ststate) as ststate, " +
			"btrim(stlname) as stlname, " +
			"btrim(stfname) as stfname, " +
			"btrim(stmidname) as stmidname, " +
			"btrim(stsuffix) as stsuffix, " +
			"staddress1, " +
			"staddress2, " +
			"(coalesce(stcity,'')||', '||coalesce(ststate,'')||' '||coalesce(stzip,'')) as cityline, " +
			"staddress1911, " +
			"staddress2911, " +
			"(coalesce(stcity911,'')||', '||coalesce(ststate911,'')||' '||coalesce(stzip911,'')) as cityline911, " +
			"staddress1 as ststuaddress1, " +
			"staddress2 as ststuaddress2, " +
			"(coalesce(stcity, '') || ', ' || COALESCE(ststate, '')|| ' ' || COALESCE(stzip, '')) as stucityline, " +
			"stmaddress1, " +
			"stmaddress2, " +
			"(coalesce(stmcity,'')||', '||coalesce(stmstate,'')||' '||coalesce(stmzip,'')) as mcityline, " +
			"stfaddress1, " +
			"stfaddress2, " +
			"(coalesce(stfcity,'')||', '||coalesce(stfstate,'')||' '||coalesce(stfzip,'')) as fcityline, " +
			"stgaddress1, " +
			"stgaddress2, " +
			"(coalesce(stgcity,'')||', '||coalesce(stgstate,'')||' '||coalesce(stgzip,'')) as gcityline, " +
			"coalesce(stmfname,'') as MFNAME, " +
			"coalesce(stmmidname,'') as MMIDNAME, " +
			"coalesce(stmlname,'') as MLNAME, " +
			"coalesce(stffname,'') as FFNAME, " +
			"coalesce(stfmidname,'') as FMIDNAME, " +
			"coalesce(stflname,'') as FLNAME, " +
			"coalesce(stgfname,'') as GFNAME, " +
			"coalesce(stgmidname,'') as GMIDNAME, " +
			"coalesce(stglname,'') as GLNAME, " +
			"spname, " +
			"sppaddress1, " +
			"sppaddress2, " +
			"sppcity, " +
			"spstate, " +
			"sppzip, " +
			"(coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,'')) as sppcityline, " +
			"spmaddress1, " +
			"spmaddress2, " +
			"spmcity, " +
			"spmzip, " +
			"(coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,'')) as spmcityline, " +
			"(coalesce(spphone1,'')||coalesce(spphone2,'')) as spphone, " +
			"(coalesce(spphone1,'')||coalesce(spfax,'')) as spfax, " +
			"btrim(spprinclname) as prlname, " +
			"btrim(spprincfname) as prfname, " +
			"btrim(spprincmidname) as prmidname, " +
			"btrim(spprincsuffix) as prsuffix, " +
			"spprincemail, " +
			"staddressaduuid, " +
			"staddressad911uuid, " +
			"stmaddressaduuid, " +
			"stfaddressaduuid, " +
			"stgaddressaduuid, " +
			"sppresidentuuid, " +
			"spprincipaluuid, " +
			"attorneyuuid " +
			"from stu0001, sponsor " +
			"where stu0001.recnum in (" + recnums + ") " +
			"and spschool = stschool and stdistrict = spdistrict " +
			"and styear = spyear";

			miscLogFile.log(sa.getUserName(), getTitle(), "setStuInfo query: " + sql);
			// A record without a sponsor row for its school and year returns no row, so it gets no
			// map and later loaders skip or fail on it.
			ResultSet rs = dlink.executeQuery(sql);
			rs.beforeFirst();

			// The address mode is checked when a district is first seen and then kept for the rows
			// that follow.
			boolean useNewAddress = false;

			while (rs.next()) {
				String recnum = StringUtil.scrub(rs.getString("strecnum"));
				String year = StringUtil.scrub(rs.getString("styear"));
				String dist = StringUtil.scrub(rs.getString("stdistrict"));
				// districts and schools collect each value once, in first-seen order, for the tag
				// loaders' WHERE lists.
				if (!districts.contains(dist)) {
					PCLCheckParam checkParam = new PCLCheckParam(dlink);
					String newAdd = checkParam.checkParam(dist, "stuMaster", "syaddress");
					try {
						useNewAddress = Boolean.valueOf(newAdd);
					} catch (Exception e) {
						useNewAddress = false;
					}
					districts.add(dist);
				}
				String sch = StringUtil.scrub(rs.getString("stschool"));
				if (!schools.contains(sch)) {
					schools.add(sch);
				}
				String state = StringUtil.scrub(rs.getString("ststate"));
				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				if (sidno.equals("0138680")) {
					int i = 0;
				}
				String stlName = StringUtil.scrub(rs.getString("stlname"));
				String stfName = StringUtil.scrub(rs.getString("stfname"));
				String stmidName = StringUtil.scrub(rs.getString("stmidname"));
				String stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
				// The name reads last name and suffix, a comma, then first and middle name.
				String stName = StringUtil.scrub(stlName + " " + stsuffix) + ", " + StringUtil.scrub(stfName + " " + stmidName);
				String MFNAME = StringUtil.scrub(rs.getString("MFNAME"));
				String MMIDNAME = StringUtil.scrub(rs.getString("MMIDNAME"));
				String MLNAME = StringUtil.scrub(rs.getString("MLNAME"));
				String FFNAME = StringUtil.scrub(rs.getString("FFNAME"));
				String FMIDNAME = StringUtil.scrub(rs.getString("FMIDNAME"));
				String FLNAME = StringUtil.scrub(rs.getString("FLNAME"));
				String GFNAME = StringUtil.scrub(rs.getString("GFNAME"));
				String GMIDNAME = StringUtil.scrub(rs.getString("GMIDNAME"));
				String GLNAME = StringUtil.scrub(rs.getString("GLNAME"));

				String address = "";
				String cityLine = "";
				String stAddr1;
				String stAddr2;
				String stcityLine;

				String addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
				String addressad911uuid = StringUtil.scrub(rs.getString("staddressad911uuid"));
				String maddressuuid = StringUtil.scrub(rs.getString("stmaddressaduuid"));
				String faddressuuid = StringUtil.scrub(rs.getString("stfaddressaduuid"));
				String gaddressuuid = StringUtil.scrub(rs.getString("stgaddressaduuid"));

				if (!useNewAddress) {
					// Without new-address mode, address sources are tried in the order student,
					// guardian, father, mother, then the student alias columns. The first source
					// with a non-empty address supplies it and its city line.
					for (int t = 0; t < 5; t++) {
						String type = "";
						if (t == 1) {
							type = "g";
						} else if (t == 2) {
							type = "f";
						} else if (t == 3) {
							type = "m";
						} else if (t == 4) {
							type = "stu";
						}
						stAddr1 = StringUtil.scrub(rs.getString("st" + type + "address1"));
						stAddr2 = StringUtil.scrub(rs.getString("st" + type + "address2"));
						stcityLine = StringUtil.scrub(rs.getString(type + "cityline"));
						address = stAddr2.equals("") || !address.equals("") ? stAddr1 : stAddr1 + "\n" + stAddr2;
						if (!address.equals("")) {
							cityLine = stcityLine;
							break;
						} else {
							stAddr1 = null;
							stAddr2 = null;
							stcityLine = null;
						}
					}
				} else {
					// Fall back from student to mother, father and guardian address
					address = getAddressData.getAddressFormat(sa, dlink, addressuuid);
					// A formatted result that is empty or just a comma and space counts as
					// missing, and the next source is tried.
					if (address.equals(", ") || address.equals("")) {
						address = getAddressData.getAddressFormat(sa, dlink, maddressuuid);
						if (address.equals(", ") || address.equals("")) {
							address = getAddressData.getAddressFormat(sa, dlink, faddressuuid);
							if (address.equals(", ") || address.equals("")) {
								address = getAddressData.getAddressFormat(sa, dlink, gaddressuuid);
							}
						}
					}
					// In this mode the city line stays empty.
					cityLine = "";
				}

				String schName = StringUtil.scrub(rs.getString("spname"));
				String phone = StringUtil.formatPhone(rs.getString("spphone"));
				String fax = StringUtil.formatPhone(rs.getString("spfax"));
				String spstate = StringUtil.formatPhone(rs.getString("spstate"));

				String spAddr1;
				String spAddr2;
				String spcity;
				String spzip;

				String spaddress = "";
				String spcityLine = "";
				spzip = ""; 
				spcity = ""; 
				spAddr2 = ""; 
				spAddr1 = "";
				// The sponsor's physical address is used unless it is blank, then the mailing one;
				// city and zip follow the chosen kind.
				for (int t = 0; t < 2; t++) {
					String type = "";
					spzip = ""; 
					spcity = ""; 
					spAddr2 = ""; 
					spAddr1 = "";
					if (t == 1) {
						type = "m";
					} else {
						type = "p";
					}
					spAddr1 = StringUtil.scrub(rs.getString("sp" + type + "address1"));
					spAddr2 = StringUtil.scrub(rs.getString("sp" + type + "address2"));
					spcityLine = StringUtil.scrub(rs.getString("sp" + type + "cityline"));
					spaddress = spAddr2.equals("") || !spaddress.equals("") ? spAddr1 : spAddr1 + "\n" + spAddr2;
					spcity = StringUtil.scrub(rs.getString("sp" + type + "city"));
					spzip = StringUtil.scrub(rs.getString("sp" + type + "zip"));
					if (!spaddress.equals("")) {
						break;
					} else {
						spcityLine = "";
						type = null;
					}
				}


				String princEmail = StringUtil.scrub(rs.getString("spprincemail"));
				String prlName = StringUtil.scrub(rs.getString("prlname"));
				String prfName = StringUtil.scrub(rs.getString("prfname"));
				String prmidName = StringUtil.scrub(rs.getString("prmidname"));
				String prsuffix = StringUtil.scrub(rs.getString("prsuffix"));
				// The principal's full name reads first and middle name, then last name and
				// suffix.
				String prName = StringUtil.scrub(prfName + " " + prmidName) + " " + StringUtil.scrub(prlName + " " + prsuffix);

				// Signature identifiers come from stLetterProcess: the principal's under the
				// school number and the others under 700 keys. Each image is stored under dist+sch
				// for getJasperRow.
				HashMap signatureUUIDSHM = stLetterProcess.getSignatureUUIDS(dlink, sa, year, dist, sch);
				param.put(dist + sch + "spname", schName);
				param.put(dist + sch + "sppaddress1", spaddress);
				param.put(dist + sch + "spcityline", spcityLine);
				param.put(dist + sch + "spphone", phone);

				if (signatureUUIDSHM.containsKey(sch.replace("'", "") + "principalsiguuid")) {
					param.put(dist + sch + "principalSignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get(sch.replace("'", "") + "principalsiguuid"))));

				}
				if (signatureUUIDSHM.containsKey("700sbpresidentsiguuid")) {
					param.put(dist + sch + "schoolboardPresidentSignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get("700sbpresidentsiguuid"))));

				}
				if (signatureUUIDSHM.containsKey("700superintendentsiguuid")) {
					param.put(dist + sch + "superintendentSignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get("700superintendentsiguuid"))));

				}
				if (signatureUUIDSHM.containsKey("700districtattorneysiguuid")) {
					param.put(dist + sch + "districtAttorneySignature", stLetterProcess.getImageFromGUUID(dlink, sa, param, StringUtil.scrub((String) signatureUUIDSHM.get("700districtattorneysiguuid"))));

				}
				// The mode stored is the one in force for this record's district at the time.
				param.put("useNewAddress", useNewAddress);

				// Plain keys feed the print row and letterlog; the keys in {$...$} form are tag
				// values for getLetterBody.
				HashMap recnumHM = new HashMap();
				recnumHM.put("year", year);
				recnumHM.put("district", dist);
				recnumHM.put("school", sch);
				recnumHM.put("state", state);
				recnumHM.put("sidno", sidno);
				recnumHM.put("name", stName);
				recnumHM.put("lname", stlName);
				recnumHM.put("fname", stfName);
				recnumHM.put("midname", stmidName);
				recnumHM.put("suffix", stsuffix);
				recnumHM.put("address", address);
				recnumHM.put("cityline", cityLine);
				recnumHM.put("{$MFNAME$}", MFNAME);
				recnumHM.put("{$MMIDNAME$}", MMIDNAME);

				recnumHM.put("{$MLNAME$}", MLNAME);
				recnumHM.put("{$FFNAME$}", FFNAME);
				recnumHM.put("{$FMIDNAME$}", FMIDNAME);
				recnumHM.put("{$FLNAME$}", FLNAME);
				recnumHM.put("{$GFNAME$}", GFNAME);
				recnumHM.put("{$GMIDNAME$}", GMIDNAME);
				recnumHM.put("{$GLNAME$}", GLNAME);

				recnumHM.put("{$SCHNAME$}", schName);
				recnumHM.put("{$SCHPHONE$}", phone);
				recnumHM.put("{$SCHFAX$}", fax);
				recnumHM.put("{$SCHNUM$}", sch);
				recnumHM.put("{$SCH1ADDRESS$}", spAddr1);
				recnumHM.put("{$SCH2ADDRESS$}", spAddr2);
				recnumHM.put("{$SCHCITY$}", spcity);
				recnumHM.put("{$SCHSTATE$}", spstate);
				recnumHM.put("{$SCHZIP$}", spzip);
				recnumHM.put("{$SCHCITYLINE$}", spcityLine);

				recnumHM.put("{$PRFULLNAME$}", prName);
				recnumHM.put("{$PRFNAME$}", prfName);
				recnumHM.put("{$PRMIDNAME$}", prmidName);
				recnumHM.put("{$PRLNAME$}", prlName);
				recnumHM.put("{$PRSUFFIX$}", prsuffix);
				recnumHM.put("{$PREMAIL$}", princEmail);

				if (recnum.equals("16800907")) {
					int i = 0;
				}
				// The map is stored before setLetterData, which reads the district and school from
				// it.
				param.put(recnum, recnumHM);

				// LETTER DATA BEGIN
				setLetterData(con, param, recnum, sa);
				// LETTER DATA END
				recnum = null;
				year = null;
				dist = null;
				sch = null;
				state = null;
				sidno = null;
				stlName = null;
				stfName = null;
				stmidName = null;
				stsuffix = null;
				stName = null;
				address = null;
				cityLine = null;
				schName = null;
				phone = null;
				fax = null;
				spstate = null;
				spaddress = null;
				spcityLine = null;
				spAddr1 = null;
				spAddr2 = null;
				spcity = null;
				spzip = null;
				princEmail = null;
				prlName = null;
				prfName = null;
				prmidName = null;
				prsuffix = null;
				prName = null;
			}
		} catch (Throwable t) {
			// Any throwable is logged and ends the loop, but the lists gathered so far are still
			// stored below.
			t.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
		}
		// These lists replace the ones setHRInfo stored, and the tag loaders build their WHERE
		// lists from them.
		param.put("districts", districts);
		param.put("schools", schools);
	}

    /**
     * Loads staff records in one query, one row per person with the latest school year and the
     * sponsor of the position's site. It builds each record map with EMP, school and principal
     * tags plus the district DT tags, and then loads the letters for each record.
     */
    private static void setHRInfo(Connection con, HashMap param, secAdd sa) throws Exception {
        PCLDataLink dlink = new PCLDataLink(con);
        
        Vector<String> districts = new Vector<String>();
        Vector<String> schools = new Vector<String>();
        String hrrecnums = "";
        HashMap<String, String> distictSiteData = new HashMap<String, String>();
        // The district DT tags from getDTSiteData are read here and copied into every staff map
        // below.
        if(param.containsKey("distictSiteData")){
            distictSiteData = (HashMap<String, String>)param.get("distictSiteData");
        }
        
        try {
            Vector uniqueRecnums = getUniqueList((Vector)param.get("recnums"),sa);
            StringBuilder recnums = new StringBuilder();
            for (int r = 0; r < uniqueRecnums.size(); r++) {
                // One placeholder per unique record number: three records give ?,?,?.
                recnums.append(r == 0 ? "?" : ",?");
            }
                
            String sql = "SELECT DISTINCT ON (pelastname, pefirstName, pemiddleName, pesid)  ";
            sql += "(personalinfo.recnum) AS perecnum, pedistrict, COALESCE(pelastname,' ')||', '||COALESCE(pefirstName, ' ')||' '||COALESCE(pemiddleName,' ') AS name, pesid, pestreet1, peAptRmNo1, pecity1, pestateCode1, pezipCode1, pelastname, pefirstName, pemiddleName, pegenSuffix, peemail1, substring(site FROM 4 for 3) as peschool, pebirthDate, pehiredate, schoolyr, pedlnumber ";
            sql += ", spname, sppaddress1, sppaddress2, sppcity, spstate, sppzip, (coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,'')) as sppcityline, spmaddress1, spmaddress2, spmcity, spmzip, (coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,'')) as spmcityline, (coalesce(spphone1,'')||coalesce(spphone2,'')) as spphone, btrim(spprinclname) as prlname, btrim(spprincfname) as prfname, btrim(spprincmidname) as prmidname, btrim(spprincsuffix) as prsuffix, spprincemail ";
            sql += " from personalinfo, pesitpos, sponsor where personalinfo.recnum = pesitpos.ref  and personalinfo.recnum in (" + recnums + ")";
            // Characters 4 to 6 of the site name the school. The sponsor year must begin with the
            // position year's last two digits and end differently, so schoolyr 2024 matches spyear
            // 2425.
            sql += " and spschool = substring(site FROM 4 for 3) and pedistrict = spdistrict and substring(schoolyr FROM 3 for 2) = substring(spyear FROM 1 for 2) and substring(schoolyr FROM 3 for 2) != substring(spyear FROM 3 for 2) ";
            // With DISTINCT ON, ordering by schoolyr descending keeps each person's latest school
            // year.
            sql += " order by pelastname, pefirstname, pemiddlename, pesid, schoolyr desc ";

            miscLogFile.log(sa.getUserName(), getTitle(), "setHRInfo query: " + sql);
            
            PreparedStatement hrps = dlink.prepareStatement(sql);
            for (int r = 0; r < uniqueRecnums.size(); r++) {
                // Each value is bound as Types.OTHER rather than as a string.
                hrps.setObject(r + 1, StringUtil.scrub(String.valueOf(uniqueRecnums.get(r))), Types.OTHER);
            }
            ResultSet rs = hrps.executeQuery();
            rs.beforeFirst();
            while (rs.next()) {
                String recnum = StringUtil.scrub(rs.getString("perecnum"));
                String year = StringUtil.scrub(rs.getString("schoolyr"));
                
                String dist = StringUtil.scrub(rs.getString("pedistrict"));
                if(!districts.contains(dist)){
                    districts.add(dist);
                }
                
                String sch = StringUtil.scrub(rs.getString("peschool"));
                if(!schools.contains(sch)){
                    schools.add(sch);
                }
                
                // turns a four digit year into its two digit span, e.g. 2023 becomes 2324
                String schoolyear = StringUtil.scrub(year);
                // A year that is not numeric past its first two characters is left unchanged.
                if (!year.equals("")) {
                    try {
                        int yr = Integer.parseInt(year.substring(2));
                        yr++;
                        year = schoolyear.substring(2) + yr;
                    } catch (Exception e) {
                    }
                }
                // hrrecnums collects record numbers as text with a trailing comma, such as 7,9,.
                hrrecnums += recnum + ",";
                
                String pedlnumber = StringUtil.scrub(rs.getString("pedlnumber"));
                
                String peemail1 = StringUtil.scrub(rs.getString("peemail1"));
                String birthdate = StringUtil.scrub(rs.getString("pebirthDate"));
                String hiredate = StringUtil.scrub(rs.getString("pehiredate"));

                String address1 = StringUtil.scrub(rs.getString("pestreet1"));
                String address2 = StringUtil.scrub(rs.getString("peAptRmNo1"));
                String state = StringUtil.scrub(rs.getString("pestateCode1"));
                String city = StringUtil.scrub(rs.getString("pecity1"));
                String zipcode = StringUtil.scrub(rs.getString("pezipCode1"));
                String sidno = StringUtil.scrub(rs.getString("pesid"));
                
                String pelastname = StringUtil.scrub(rs.getString("pelastname"));
                String pefirstName = StringUtil.scrub(rs.getString("pefirstName"));
                String pemiddleName = StringUtil.scrub(rs.getString("pemiddleName"));
                String pegenSuffix = StringUtil.scrub(rs.getString("pegenSuffix"));
                String stName = StringUtil.scrub(pelastname + " " + pegenSuffix) + ", " + StringUtil.scrub(pefirstName + " " + pemiddleName);
                
                String address = "";
                String cityLine = "";
                
                String princEmail = StringUtil.scrub(rs.getString("spprincemail"));
                String prlName = StringUtil.scrub(rs.getString("prlname"));
                String prfName = StringUtil.scrub(rs.getString("prfname"));
                String prmidName = StringUtil.scrub(rs.getString("prmidname"));
                String prsuffix = StringUtil.scrub(rs.getString("prsuffix"));
                String prName = StringUtil.scrub(prfName + " " + prmidName) + " " + StringUtil.scrub(prlName + " " + prsuffix); 
                
                String schName = StringUtil.scrub(rs.getString("spname"));

                    String phone = StringUtil.formatPhone(rs.getString("spphone"));
                    String spstate = StringUtil.formatPhone(rs.getString("spstate"));
                    String spaddress = "";
                    String spcityLine = "";
                    
                    String spAddr1 = "";
                    String spAddr2 = "";
                    String spcity = "";
                    String spzip = "";
                    
                    // use the physical (p) address, or the mailing (m) one when it is blank
                    for(int t=0; t<2; t++){
                        // The physical address is used unless it is blank, then the mailing one,
                        // as in setStuInfo.
                        String type = (t == 1) ? "m" : "p";
                        spAddr1 = "";
                        spAddr2 = "";
                        spcity  = "";
                        spzip   = "";
                        
                        spAddr1 = StringUtil.scrub(rs.getString("sp" + type + "address1"));
                        spAddr2 = StringUtil.scrub(rs.getString("sp" + type + "address2"));
                        spcityLine = StringUtil.scrub(rs.getString("sp" + type + "cityline"));
                        spaddress = (!spAddr2.equals("") && spaddress.equals("")) ? spAddr1 + "\n" + spAddr2 : spAddr1;
                        
                        spcity = StringUtil.scrub(rs.getString("sp" + type + "city"));
                        spzip = StringUtil.scrub(rs.getString("sp" + type + "zip"));
                        
                        if (!spaddress.equals("")){
                            break;
                        }  
                        
                        spcityLine = "";
                        type = null;
                    }
        
                    // THIS IS MAIN SCH NAME FOR MASTER EMAIL INFO
                    param.put(dist + sch + "spname", schName);
                    param.put(dist + sch + "sppaddress1", spaddress);
                    param.put(dist + sch + "spcityline", spcityLine);
                    param.put(dist + sch + "spphone", phone);
                    
                // The address always has a line break between its two parts, even when the second
                // part is empty.
                address = address1 + "\n" + address2;
                // The city line reads city, comma, state, space, zip.
                cityLine = StringUtil.scrub(city + ", " + state + " " + zipcode);
                
                //POPULATING HASHMAP PER INDIVIDUAL HR
                HashMap recnumHM = new HashMap();
                recnumHM.put("year",year);
                recnumHM.put("district",dist);
                recnumHM.put("school",sch);
                
                recnumHM.put("state",state);
                recnumHM.put("sidno",sidno);
                recnumHM.put("name",stName);
                recnumHM.put("lname",pelastname);
                recnumHM.put("fname",pefirstName);
                recnumHM.put("midname",pemiddleName);
                recnumHM.put("suffix",pegenSuffix);
                recnumHM.put("address",address);
                recnumHM.put("cityline",cityLine);
                recnumHM.put("city",city);
                recnumHM.put("zip",zipcode);
                
                recnumHM.put("{$EMPHIREDATE$}",hiredate);
                recnumHM.put("{$EMPEMAIL$}",peemail1);
                recnumHM.put("{$EMPBIRTHDATE$}",birthdate);
                recnumHM.put("{$EMPSTATE$}",state);
                recnumHM.put("{$EMPCITY$}",city);
                recnumHM.put("{$EMPZIP$}",zipcode);
                recnumHM.put("{$EMPID$}",sidno);
                recnumHM.put("{$EMPNAME$}",stName);
                recnumHM.put("{$EMPLNAME$}",pelastname);
                recnumHM.put("{$EMPFNAME$}",pefirstName);
                recnumHM.put("{$EMPMIDNAME$}",pemiddleName);
                recnumHM.put("{$EMPNAMESFX$}",pegenSuffix);
                recnumHM.put("{$EMP1ADDRESS$}",address1);
                recnumHM.put("{$EMP2ADDRESS$}",address2);
                recnumHM.put("{$EMPCITYLINE$}",cityLine);
                recnumHM.put("{$EMPDRLICENSE$}",pedlnumber);
                
                recnumHM.put("{$SCHNUM$}", sch);
                recnumHM.put("{$SCHNAME$}", schName);
                recnumHM.put("{$SCHPHONE$}", phone);
                recnumHM.put("{$SCHNUM$}", sch);
                recnumHM.put("{$SCH1ADDRESS$}", spAddr1);
                recnumHM.put("{$SCH2ADDRESS$}", spAddr2);
                recnumHM.put("{$SCHCITY$}", spcity);
                recnumHM.put("{$SCHSTATE$}", spstate);
                recnumHM.put("{$SCHZIP$}", spzip);
                recnumHM.put("{$SCHCITYLINE$}", spcityLine);
                
                recnumHM.put("{$PRFULLNAME$}", prName);
                recnumHM.put("{$PRFNAME$}", prfName);
                recnumHM.put("{$PRMIDNAME$}", prmidName);
                recnumHM.put("{$PRLNAME$}", prlName);
                recnumHM.put("{$PRSUFFIX$}", prsuffix);
                recnumHM.put("{$PREMAIL$}", princEmail);
                
                try{
                    // The district DT tags are added to every staff record, overwriting any DT
                    // keys already in the map.
                    recnumHM.putAll(distictSiteData);
                } catch(Exception e){}
                
                //PUT HASMAP IN SITE HASHMAP
                param.put(recnum,recnumHM);
                
                //PUT LETTER INFO IN SAME MAP
                setLetterData(con,param,recnum,sa);
                
                recnum = null;
                year = null;
                dist = null;
                sch = null;
                state = null;
                sidno = null;
                pelastname = null;
                pefirstName = null;
                pemiddleName = null;
                pegenSuffix = null;
                stName = null;
                address = null;
                cityLine = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        
        // The staff record numbers, districts and schools seen are stored for later steps;
        // setStuInfo replaces the last two.
        param.put("hrrecnums", hrrecnums);
        param.put("districts", districts);
        param.put("schools", schools);
    }

    /**
     * Loads each letter template named in the record's PamsData into param, once per district,
     * school and letter, and then records which tags its text uses.
     */
    private static void setLetterData(Connection con, HashMap param, String recnum, secAdd sa){
        try{
            PCLDataLink dlink = new PCLDataLink(con);
            
            LinkedHashMap recordsHM = (LinkedHashMap)param.get("recordsHM"); 
            
            HashMap recnumHM = (HashMap)param.get(recnum);
            
            PamsData recPD = (PamsData)recordsHM.get(recnum);
            
            // The header is cloned because getPassedTags keeps only {$TENAME$} and {$#TRUANTLATE$}
            // in the list it is given.
            Vector passedTags = getPassedTags((Vector)recPD.get_HEADER().clone());
                 
            String dist = StringUtil.scrub(recnumHM.get("district").toString());
            String sch = StringUtil.scrub(recnumHM.get("school").toString());
            
            for (int le = 0; le < recPD.getRowCount(); le++) {
                String lename = StringUtil.scrub(recPD.getRow(le).get(recPD.get_HEADER().indexOf("lename")).toString());
                
                // The lename column key marks a template that is already loaded for this district
                // and school, so later records reuse it.
                if(!param.containsKey(dist + sch + lename + "lename")){
                    PreparedStatement ps = dlink.prepareStatement("Select * from letters where ledistrict = ? and leschool = ? and lename = ? limit 1");
                    ps.setString(1, dist);
                    ps.setString(2, sch);
                    ps.setString(3, lename);
                    ResultSet rs = ps.executeQuery();
                    // The column count from the first query is reused, since the fallback queries
                    // run the same statement.
                    int numCol = rs.getMetaData().getColumnCount();
                    if (rs.first()) {
                        for (int c = 1; c <= numCol; c++) {
                            String col = StringUtil.scrub(rs.getMetaData().getColumnName(c));
                            // Every template column is stored under dist+sch+lename+column. recnum
                            // is renamed lerecnum, and letext goes through cleanText instead of
                            // scrub.
                            col = (col.equals("recnum")) ? "lerecnum" : col;
                            String val = rs.getString(c);
                            val = (!col.equals("letext")) ? StringUtil.scrub(val) : cleanText(val);
                            param.put(dist + sch + lename + col, val);
                        }
                    } else {
                        rs = null;

                        //SEARCH FOR SCHOOL 700
                        boolean useDefault = false;

                        ps.clearParameters();
                        // Fallback order: the record's school, then school 700 of the same
                        // district, then district 999 school 999. Results are still stored under
                        // the record's own district and school.
                        if (!sch.equals("700")) {

                            ps.setString(1, dist);
                            ps.setString(2, "700");
                            ps.setString(3, lename);
                            rs = ps.executeQuery();
                            if (rs.first()) {
                                for (int c = 1; c <= numCol; c++) {
                                    String col = StringUtil.scrub(rs.getMetaData().getColumnName(c));
                                    col = (col.equals("recnum")) ? "lerecnum" : col;
                                    String val = rs.getString(c);
                                    val = (!col.equals("letext")) ? StringUtil.scrub(val) : cleanText(val);
                                    param.put(dist + sch + lename + col, val);
                                }
                            } else {
                                useDefault = true;
                            }
                        } else {
                            useDefault = true;
                        }
                        
                        //SEARCH FOR MASTER LETTER DIST 999
                        if (useDefault) {
                            rs = null;
                            ps.clearParameters();
                            ps.setString(1, "999");
                            ps.setString(2, "999");
                            ps.setString(3, lename);
                            rs = ps.executeQuery();
                            if (rs.first()) {
                                for (int c = 1; c <= numCol; c++) {
                                    String col = StringUtil.scrub(rs.getMetaData().getColumnName(c));
                                    col = (col.equals("recnum")) ? "lerecnum" : col;
                                    String val = rs.getString(c);
                                    val = (!col.equals("letext")) ? StringUtil.scrub(val) : cleanText(val);
                                    param.put(dist + sch + lename + col, val);
                                }
                            }
                        }
                    }

                   
                    rs.close();
                    ps.close();

                    ps = null;
                    rs = null;
                } 

                // The template text is read back from param, whichever of the three lookups
                // supplied it.
                String letter = StringUtil.scrub((String) param.get(dist + sch + lename + "letext"));
                
                // IF BLANK THEN SOMETHING WENT WRONG OR THERE WAS NOTHING IN DB
                if(letter.isEmpty() || letter.equals("null")){
                    // A blank template, or the text null, is logged and gets no usedtags entry, so
                    // later lookups for this letter find none.
                    miscLogFile.log(sa.getUserName(), getTitle(), "UNABLE TO FIND LETTER FOR KEY: '" + dist + sch + lename + "letext'");
                } else {
                    if (!param.containsKey(dist + sch + lename + "usedtags")) {
                        // Used tags are found by plain substring search of the template for every
                        // known tag plus the record's passed tags, and they are computed once per
                        // template key.
                        Vector tags = getAllTags();
                        tags.addAll(passedTags);

                        Vector allUsedTags = (param.containsKey("usedtags")) ? (Vector)param.get("usedtags") : new Vector();
                        Vector usedTags = new Vector();
                        for (int t = 0; t < tags.size(); t++) {
                            String tag = StringUtil.scrub(tags.get(t).toString());

                            if(letter.contains(tag)){
                                // A passed tag is stored with the letter name in front and flags
                                // hasPassedData for setPassedData.
                                if(passedTags.contains(tag)){
                                    param.put("hasPassedData",null);
                                    tag = lename + tag;
                                }

                                usedTags.add(tag);
                                if (!allUsedTags.contains(tag)) {
                                    allUsedTags.add(tag);
                                }
                            }
                        }

                        param.put(dist + sch + lename + "usedtags", usedTags);
                        // usedtags is the union over all letters; the loaders consult it before
                        // running their queries.
                        param.put("usedtags", allUsedTags);
                        tags = null;
                    }
                }
                lename = null;
                letter = null;
            }
        
            passedTags = null;
        
            dlink = null;
            dist = null;
            sch = null;
            
        } catch(Exception e){
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Caches the sponsor details of school 700 under district-only keys, once per district. The
     * year of the first record that asks is used for that district.
     */
    private static void setDistSponsorInfo(Connection con, HashMap param, String recnum, secAdd sa){
        try{
            HashMap recnumHM = (HashMap)param.get(recnum);
            String year = (String)recnumHM.get("year");
            String dist = (String)recnumHM.get("district");
            if(!param.containsKey(dist + "sppaddress1")){
                PCLDataLink dlink = new PCLDataLink(con);
                // Address parts, city lines and phone are selected so the loop below can choose
                // between physical and mailing addresses.
                String sql = "Select spname, sppaddress1, sppaddress2, (coalesce(sppcity,'')||', '||coalesce(spstate,'')||' '||coalesce(sppzip,'')) as sppcityline, spmaddress1, spmaddress2, (coalesce(spmcity,'')||', '||coalesce(spstate,'')||' '||coalesce(spmzip,'')) as spmcityline, (coalesce(spphone1,'')||coalesce(spphone2,'')) as spphone from sponsor where spdistrict = ? and spschool = ? and spyear = ? limit 1";
                PreparedStatement ps = dlink.prepareStatement(sql);
                ps.setString(1,dist);
                ps.setString(2,"700");
                ps.setString(3,year);
                
                miscLogFile.log(sa.getUserName(), getTitle(), "setDistSponsorInfo: " + ps.toString() );
                
                ResultSet rs = ps.executeQuery();
                 
                 
                if (rs.first()) {
                    String schName = StringUtil.scrub(rs.getString("spname"));

                    String phone = StringUtil.formatPhone(rs.getString("spphone"));
                    String spaddress = "";
                    String spcityLine = "";                    
                    for(int t=0; t<2; t++){
                        String type = (t == 1) ? "m" : "p";
                        String spAddr1 = StringUtil.scrub(rs.getString("sp" + type + "address1"));
                        String spAddr2 = StringUtil.scrub(rs.getString("sp" + type + "address2"));
                        spcityLine = StringUtil.scrub(rs.getString("sp" + type + "cityline"));
                        spaddress = (!spAddr2.equals("") && spaddress.equals("")) ? spAddr1 + "\n" + spAddr2 : spAddr1;
                        
                        if (!spaddress.equals("")){
                            break;
                        }  
                        
                        spcityLine = "";
                    }
                    // THIS IS A DIFFERENT SCHOOL NAME FOR CENTRALIZE DISTRICT STUFF
                    param.put(dist + "spname", schName);
                    // These keys drop the school part, matching the forced lookups in
                    // getJasperRow.
                    param.put(dist + "sppaddress1", spaddress);
                    param.put(dist + "spcityline", spcityLine);
                    param.put(dist + "spphone", phone);
            
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Sends one record's letters as a single HTML message. Any exception from the sender or the
     * recipient lookup reaches getJasperData, which records it for the summary.
     */
    private static void sendEmail(Connection con, PamsData pd, HashMap param, String recnum, boolean DEBUG, secAdd sa) throws Exception {

        String subject = StringUtil.scrub((String) param.get("subject"));

        
        // The record map is cloned, so the recipient lookup works on a copy of it.
        HashMap recnumHM = (HashMap) ((HashMap) param.get(recnum)).clone();

        String year = StringUtil.scrub(recnumHM.get("year").toString());
        String dist = StringUtil.scrub(recnumHM.get("district").toString());
        String sch = StringUtil.scrub(recnumHM.get("school").toString());
               
        
        sendMessageLogic sml = null;
        
        if(DEBUG){
            sml = new sendMessageLogic();
        } else {
            // With DEBUG false, the sender is set up for the record's year, district and school.
            sml = new sendMessageLogic(con, year, dist, sch, false, false);
        }
              
        // The sender address is replaced only when emailFrom was passed.
        setEmailFrom(sml,param,sa);
        
        String emailTo = getEmailTo(new PCLDataLink(con),param,recnumHM,DEBUG,sa);
        
        // The whole param map is handed to the report as its parameters.
        sml.send(subject, getJasperHTML(con,pd,param,sa), emailTo, true);
        
    }

	/**
	 * Fills the blank99letter report with the given rows and exports it to an HTML string. Any
	 * failure is printed, and whatever HTML was written, possibly none, is returned.
	 */
	private static String getJasperHTML(Connection con, PamsData pd, HashMap hm,secAdd sa){
		StringBuffer html = new StringBuffer("");
		Vector pdHead = pd.get_HEADER();
		Vector pdRow = pd.get_ROWS();
		// Header and row lists are cloned so processPD works on new outer Vectors; the row Vectors
		// inside them are still the originals.
		Vector tempH = (Vector)pdHead.clone(); 
		Vector tempV = (Vector)pdRow.clone(); 
		PamsData tempPD = new PamsData(tempH,tempV);
		try{
			hm = hm == null ? new HashMap() : hm;
			ResourceManager rm = new ResourceManager();
			InputStream is = rm.getClass().getResourceAsStream("/jasper/blank99letter.jasper");
			tempPD = miscProcessPD2JRTMDS.processPD(tempPD);
			for(int r=0;r<tempPD.getRowCount();r++) {
				// Process history PamsData.
				try {
					int histIndx = tempPD.get_HEADER().indexOf("atHistoryTable");
					Vector row = tempPD.getRow(r); PamsData tmpPD = (PamsData)row.get(histIndx);
					row.set(histIndx, tmpPD);
				} catch (Exception ex) {}
				// Process current grades PamsData.
				try {
					int curGrdIndx = tempPD.get_HEADER().indexOf("CURGRADETABLE");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(curGrdIndx);
					row.set(curGrdIndx, tmp2PD);
				} catch (Exception ex) {}
				// Process current attendance detail PamsData.
				try {
					int prdAtDetailIndx = tempPD.get_HEADER().indexOf("PRDATNDDETAIL");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(prdAtDetailIndx);
					row.set(prdAtDetailIndx, tmp2PD); tmp2PD = null;
				} catch (Exception ex) {}
				// Process current attendance summary PamsData.
				try {
					int prdAtSummaryIndx = tempPD.get_HEADER().indexOf("PRDATNDSUMMARY");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(prdAtSummaryIndx);
					row.set(prdAtSummaryIndx, tmp2PD); tmp2PD = null;
				} catch (Exception ex) {}
				// Process attendance summary PamsData.
				try {
					int summaryIndx = tempPD.get_HEADER().indexOf("atSummaryTable");
					Vector row = tempPD.getRow(r); PamsData tmp2PD = (PamsData)row.get(summaryIndx);
					row.set(summaryIndx, tmp2PD);
				} catch (Exception ex) {}
			}
			// The rows become a JTable model whose column names serve as the report's field names
			// through JRTableModelDataSource.
			JasperPrint jasperPrint = JasperFillManager.fillReport(is, hm, new JRTableModelDataSource(new JTable(tempPD.get_ROWS(), tempPD.get_HEADER()).getModel()));
			HtmlExporter htmlExporter = new HtmlExporter();
			htmlExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			htmlExporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, html);
			// Images are kept out of a directory, so the whole letter lands in the string buffer.
			htmlExporter.setParameter(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, false);
			htmlExporter.exportReport();
		}catch(Exception ex){ex.printStackTrace();}
		return html.toString();
	}

	/**
	 * Gets HTML from the Jasper Exporter based on the given row
	 * @param dlink
	 * @param header
	 * @param row
	 * @param hm
	 * @param sa
	 * @param printHeaders
	 * @return
	 */
	private static String getJasperRowHTML(PCLDataLink dlink, Vector header, Vector row, HashMap hm,secAdd sa, Vector printHeaders){
		// Renders one print row the same way as getJasperHTML, for storing in letterlog as
		// llmessage.
		StringBuffer html = new StringBuffer("");
		try{
			hm = hm == null ? new HashMap() : hm;
			ResourceManager rm = new ResourceManager();
			InputStream is = rm.getClass().getResourceAsStream("/jasper/blank99letter.jasper");
			PamsData pd = new PamsData();
			//push in the raw data in the order of the report print headers to keep 
			//formatting consistent
			Vector vectH = printHeaders != null ? (Vector)printHeaders.clone() : null;
			pd.set_HEADER(header);
			
			// When printHeaders is given, it replaces header, and the row is added under the print
			// column names. Without it, the table has the given header but no rows.
			if(vectH != null){
				pd.set_HEADER(vectH);
				Vector vectC = (Vector)row.clone();
				pd.addRow(vectC);
			}

			// After processPD, the table is filled into the same report resource as the e-mail
			// body.
			pd = miscProcessPD2JRTMDS.processPD(pd);
			JasperPrint jasperPrint = JasperFillManager.fillReport(is, hm, new JRTableModelDataSource(new JTable(pd.get_ROWS(), pd.get_HEADER()).getModel()));
			HtmlExporter htmlExporter = new HtmlExporter();
			htmlExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			htmlExporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, html);
			htmlExporter.setParameter(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, false);
			htmlExporter.exportReport();
			pd = null;
			hm = null;
			htmlExporter = null;
			jasperPrint = null;
			rm = null;
			is = null;
		}catch(Exception ex){ex.printStackTrace();}
		return html.toString();
	}

	/**
	 * Returns the guardian, mother and father e-mails from the student's row, joined by commas
	 * without spaces and without repeats: guardian G, mother G and father F give G,F.
	 */
	private static String getParentEmailTo(PCLDataLink dlink, HashMap param, HashMap recnumHM,boolean DEBUG,secAdd sa) throws Exception{
		Vector emailV = new Vector();
		String year = StringUtil.scrub((String)recnumHM.get("year"));
		String dist = StringUtil.scrub((String)recnumHM.get("district"));
		String sch = StringUtil.scrub((String)recnumHM.get("school"));
		String sidno = StringUtil.scrub((String)recnumHM.get("sidno"));
		String sql = "select stgemail,stmemail,stfemail from stu0001 where styear = ?"
						+" and stdistrict = ?"
						+" and stschool = ?"
						+" and stsidno = ?"; 
		try{
			PreparedStatement ps = dlink.prepareStatement(sql);
			ps.setString(1, year);
			ps.setString(2, dist);
			ps.setString(3, sch);
			ps.setString(4, sidno);
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				String guardian = String.valueOf(rs.getString("stgemail")).trim();
				// String.valueOf turns a null column into the text null, which is then treated as
				// blank.
				guardian = (guardian.equals("null") ? "" : guardian);
				String mother = String.valueOf(rs.getString("stmemail")).trim();
				mother = (mother.equals("null") ? "" : mother);
				String father = String.valueOf(rs.getString("stfemail")).trim();
				father = (father.equals("null") ? "" : father);
				
				if(!guardian.equals("")){emailV.addElement(guardian);}
				if(!mother.equals("") && !guardian.equals(mother)){emailV.addElement(mother);}
				if(!father.equals("") && !(guardian.equals(father)) && !(mother.equals(father))){emailV.addElement(father);}
			}
		}catch(Exception e){e.printStackTrace();}
		String emails = "";
		for(int i=0;i<emailV.size();i++){emails+=(emailV.elementAt(i)+",");}
		
		// Removes the trailing comma; with no addresses the substring call fails and the result
		// stays empty.
		try{emails = emails.substring(0,emails.length()-1);}catch(Exception e){}
		if(DEBUG){emailV = new Vector(Arrays.asList(new String[] {"support@pams.example"}));}
		return emails;
	}

	/**
	 * Chooses the recipients in order of precedence: an explicit emailTo, then the parents, then
	 * staff at the record's site found by position and e-mail type.
	 */
	private static String getEmailTo(PCLDataLink dlink, HashMap param, HashMap recnumHM,boolean DEBUG,secAdd sa) throws Exception{
		String EmailList = "";
		if(DEBUG){return "support@pams.example";}
		//If the "emailTo" field was given, we scrub that and set it as the email to
		//If "emailToParent" was given, we use the student's parent emails
		//Otherwise, we build the email list based on the appropriate personalinfo fields
		String year = StringUtil.scrub(recnumHM.get("year").toString());
		String dist = StringUtil.scrub(recnumHM.get("district").toString() );
		String sch = StringUtil.scrub(recnumHM.get("school").toString() );
		//If an emailTo field exists in the hashmap
		if(param.containsKey("emailTo")){EmailList = StringUtil.scrub((String)param.get("emailTo"));}
		//If an emailToParent setting has been passed in
		else if(param.containsKey("emailToParent")){
			EmailList = getParentEmailTo(dlink, param, recnumHM, DEBUG, sa);
		}else{
			// The school year is 20 plus the first two digits of the record's year, so 2425 gives
			// 2024. The site is the district followed by the school.
			String schoolYr = "20" + year.substring(0, 2);
			String site = dist + sch;
			String QueryStr  = "SELECT DISTINCT pefirstname, "
							 + "pelastname, "
							 + "CASE WHEN peemailtype1 = '02' THEN peemail1 "
							 + "WHEN peemailtype2 = '02' THEN peemail2 "
							 + "WHEN peemailtype3 = '02' THEN peemail3 "
							 + "ELSE NULL "
							 + "END AS peemail "
							 + "FROM personalinfo "
							 + "WHERE (peleavedate IS NULL OR peleavedate >= current_date) "
							 + "AND recnum IN "
							 + "(SELECT DISTINCT ref "
							 + "FROM pesitpos "
							 + "WHERE schoolyr = ? "
							 + "AND (begindate IS NULL OR begindate <= current_date) "
							 + "AND (enddate IS NULL OR enddate >= current_date) "
							 + "AND obj='111' AND func IN ('2410','2420') "
							 + "and site = ?"
							 + ") ";
			System.out.println("[EmailList Query] "+QueryStr);
			try {
				Vector tmp = new Vector(1,1);
				PreparedStatement ps = dlink.prepareStatement(QueryStr);
				ps.setString(1, schoolYr);
				ps.setString(2, site);
				ResultSet rs = ps.executeQuery();
				// Only non-blank addresses are kept, taken from whichever of the three e-mail
				// slots matched.
				if(rs !=null && rs.next()){
					do{
						String EmAddy = rs.getString("peemail");
						EmAddy = (EmAddy != null ? EmAddy.trim() : "");
						if(!EmAddy.equals("")) {tmp.add(EmAddy);}
					}while(rs.next());
				}
				// Vector.toString without its brackets joins the addresses with a comma and a
				// space, such as A, B. A failure leaves the list empty.
				EmailList = tmp.toString();
				EmailList = EmailList.substring(1, EmailList.length() - 1);
			}catch(Exception e) {}
		}
		return EmailList;
	}

	/**
	 * Overrides the sender only when emailFrom is in param; otherwise the sender keeps its own
	 * default.
	 */
	private static void setEmailFrom(sendMessageLogic sml,HashMap param,secAdd sa){
		if(param.containsKey("emailFrom")){
			String emailFrom = (String)param.get("emailFrom");
			emailFrom = StringUtil.scrub(emailFrom);
			sml.setFromEmail(emailFrom);	
		}
	}

	/**
	 * Writes letterlog rows for every row of an already built print table, using its header for
	 * both lookups. A failing row is logged, and the rest continue.
	 */
	public static void saveLetterLog(PCLDataLink dlink, PamsData pd, HashMap hm, secAdd sa) throws Exception{
		Vector header = pd.get_HEADER();
		miscLogFile.log(sa.getUserName(),getTitle(),"saveLetterLog start");
		for(int r=0;r<pd.getRowCount();r++) {
			try {
				saveLetterLogRow(dlink,header,pd.getRow(r),sa,header);
			} catch (Exception ex) {
				ex.printStackTrace();
				miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"saveLetterLog",ex.getStackTrace());
			}
		}
		miscLogFile.log(sa.getUserName(),getTitle(),"saveLetterLog end");
	}

	/**
	 * Saves each entry of the row's logPD to the letterlog table
	 * @param dlink
	 * @param header
	 * @param row
	 * @param sa
	 * @param printHeaders
	 * @throws Exception 
	 */
	private static void saveLetterLogRow(PCLDataLink dlink, Vector header, Vector row, secAdd sa, Vector printHeaders) throws Exception{
		// From here on, header names the log columns, so every lookup below refers to the logPD
		// table.
		PamsData logPD = (PamsData)row.get(header.indexOf("logPD"));
		header = logPD.get_HEADER();
		for(int r=0;r<logPD.getRowCount();r++) {
			Vector logRow = logPD.getRow(r);
			try{
				// A TreeMap keeps the column names sorted, so getUpdateQuery's column list and
				// setQueryData's bind order follow the same order. getUpdateQuery adds its audit
				// columns to this same map before the values are bound.
				TreeMap dataTM = new TreeMap();
				dataTM.put("lldistrict", StringUtil.scrub(logRow.get(header.indexOf("lldistrict")).toString()));
				dataTM.put("llschool", StringUtil.scrub(logRow.get(header.indexOf("llschool")).toString()));
				dataTM.put("llyear", StringUtil.scrub(logRow.get(header.indexOf("llyear")).toString()));
				dataTM.put("llstate", StringUtil.scrub(logRow.get(header.indexOf("llstate")).toString()));
				dataTM.put("lllname", StringUtil.scrub(logRow.get(header.indexOf("lllname")).toString()));
				dataTM.put("llfname", StringUtil.scrub(logRow.get(header.indexOf("llfname")).toString()));
				dataTM.put("llmidname", StringUtil.scrub(logRow.get(header.indexOf("llmidname")).toString()));
				dataTM.put("llsuffix", StringUtil.scrub(logRow.get(header.indexOf("llsuffix")).toString()));
				dataTM.put("llsidno", StringUtil.scrub(logRow.get(header.indexOf("llsidno")).toString()));
				dataTM.put("lllettername", StringUtil.scrub(logRow.get(header.indexOf("lllettername")).toString()));
				dataTM.put("llarena", StringUtil.scrub(logRow.get(header.indexOf("llarena")).toString()));
				// llmessage holds the whole rendered letter, so every course row of one letter
				// stores the same HTML.
				dataTM.put("llmessage", getJasperRowHTML(dlink,header,row,null,sa,printHeaders));
				dataTM.put("lllettersch", StringUtil.scrub(logRow.get(header.indexOf("lllettersch")).toString()));
				// These three keep their raw objects. setQueryData binds only Strings, Timestamps,
				// dates, Booleans and Integers, so any other value leaves its placeholder unbound.
				dataTM.put("llcontrol",logRow.get(header.indexOf("llcontrol")));
				dataTM.put("llcourse",logRow.get(header.indexOf("llcourse")));
				dataTM.put("llmarkingprd",logRow.get(header.indexOf("llmarkingprd")));
				// An empty record number asks for an INSERT.
				String updateQuery = getUpdateQuery(dataTM,"letterlog","",sa);
				PreparedStatement ps = dlink.prepareStatement(updateQuery);
				setQueryData(ps,dataTM,sa);
				ps.executeUpdate();
				dataTM= null;
				ps = null;
				updateQuery = null;
			}catch(Exception ex){ex.printStackTrace();miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"saveLetterLogRow",ex.getStackTrace());}
		}
	}

	/**
	 * An empty recnum means insert. Three buffers hold the INSERT column part, the VALUES part and
	 * the UPDATE part; for keys a then b the insert reads INSERT INTO letterlog ( a,b) VALUES (
	 * ?,?).
	 */
	private static String getUpdateQuery(TreeMap elementTM, String table,String recnum, secAdd sa){
		String query = "";
		try{
			boolean isInsert = StringUtil.scrub(recnum).equals("");
			Vector sqlV = new Vector();
			sqlV.add("INSERT INTO " + table + " ( ");
			sqlV.add(isInsert ? ") VALUES ( " : ""); 
			sqlV.add("UPDATE " + table + " SET ");
						
			// The ll prefix is used for letterlog only, so its audit columns read llcreatewho,
			// llcreatetime and so on.
			String prefix = table.equals("letterlog") ? "ll" : "";

			if(isInsert){
				// Inserts add the creator and creation time unless already given, and letterlog
				// rows also get lldatetime. Updates add the changer, the change time and an empty
				// change IP.
				if(!elementTM.containsKey(prefix+"createwho")){elementTM.put(prefix+"createwho", sa.getUserName());}
				if(!elementTM.containsKey(prefix+"createtime")){elementTM.put(prefix+"createtime",new Timestamp(new Date().getTime()));}
				if(!elementTM.containsKey(prefix+"createip")){}
				
				//LetterLog specific datafields
				if(prefix.equals("ll")){
					elementTM.put(prefix+"datetime",new Timestamp(new Date().getTime()));
				}
			}else{
				elementTM.put(prefix+"changewho", sa.getUserName());
				elementTM.put(prefix+"changetime",new Timestamp(new Date().getTime()));
				elementTM.put(prefix+"changeip","");
			}
			
			Iterator it = elementTM.keySet().iterator();
			while(it.hasNext()){
				String key = it.next().toString();
				// recnum is never a column. If it were the last key, the key before it would keep
				// a trailing comma, which the trimming below removes.
				if(key.equals("recnum")){continue;}
				if(it.hasNext()) {
					sqlV.set(0, sqlV.get(0).toString() +key+",");
					if(isInsert){sqlV.set(1, sqlV.get(1).toString() + "?,");}
					else{sqlV.set(2, sqlV.get(2).toString() +key+"=?,");}
				}else{
					sqlV.set(0, sqlV.get(0).toString() +key);
					if(isInsert){sqlV.set(1, sqlV.get(1).toString() + "?");}
					else{sqlV.set(2, sqlV.get(2).toString() +key+"=?");}					
				}
			}

			if(isInsert){
				String elements = sqlV.get(0).toString();
				String values = sqlV.get(1).toString();

				elements = elements.endsWith(",") ? elements.substring(0,elements.length()-1) : elements;
				values = values.endsWith(",") ? values.substring(0,values.length()-1) : values;

				query = elements + values + ")";	
			}else{
				String values = sqlV.get(2).toString();
				values = values.endsWith(",") ? values.substring(0,values.length()-1) : values;
				// Updates match on the record number quoted as text.
				query = values + " where recnum = '" + recnum + "'";
			}
		}catch(Exception e){e.printStackTrace();miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());}
		return query;
	}

	/**
	 * Binds values in TreeMap order from index 1, skipping recnum without using an index, just as
	 * getUpdateQuery does.
	 */
	private static void setQueryData(PreparedStatement pstmt, TreeMap dataTM, secAdd sa){
		try{
			//Starting at index 1, iterate over the data and set the values in the PreparedStatement
			int count = 1;
			Iterator it = dataTM.keySet().iterator();
			while(it.hasNext()) {
				String key = it.next().toString();
				Object data = dataTM.get(key);
				if(key.equals("recnum")){continue;}
				
				// Timestamp is tested before java.util.Date because it is a subclass of it. A
				// java.sql.Date is caught by the java.util.Date branch for the same reason and
				// converted again.
				if(data instanceof String){
					pstmt.setString(count,data == null ? null : data.toString());
				}else if(data instanceof Timestamp){
					pstmt.setTimestamp(count,data == null ? null : (Timestamp)data);
				}else if(data instanceof Date){
					java.sql.Date date = new java.sql.Date(((Date)data).getTime());
					pstmt.setDate(count,date);
				}else if(data instanceof java.sql.Date){
					pstmt.setDate(count,data == null ? null : (java.sql.Date)data);
				}else if(data instanceof Boolean){
					pstmt.setBoolean(count,data == null ? null : (Boolean)data);
				}else if(data instanceof Integer){
					pstmt.setInt(count,data == null ? null : (Integer)data);
				}
				
				// The index advances for every non-recnum key, bound or not, so positions stay
				// aligned with the placeholders.
				count++;
			}
		}catch(Exception e){e.printStackTrace();miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());}
	}

	/**
	 * The full list searched in every template. A new tag must be added to one of these lists and
	 * be filled by a loader or a record map, or it will be replaced with nothing.
	 */
	private static Vector getAllTags(){
		Vector allTags = new Vector();
		allTags.addAll(getDemoTags());
		allTags.addAll(getSiteTags());
		allTags.addAll(getAtndTags());
		allTags.addAll(getDiscTags());
		allTags.addAll(getGradesTags());
		allTags.addAll(getSBLCRTITags());
		allTags.addAll(getOtherTags());
		allTags.addAll(getSubReportTags());
		allTags.addAll(getHRTags());
		return allTags;
	}

    /**
     * Student and parent tags filled by setDemoData, plus the parent name parts that setStuInfo
     * stores directly.
     */
    private static Vector getDemoTags() {
        String[] tags = new String[]{"{$STNAME$}", "{$STFNAME$}", "{$AGE$}", "{$BIRTHDATE$}", "{$SIDNO$}", "{$ETHNIC$}", "{$GENDER$}",
            "{$HPHONE$}", "{$CPHONE$}", "{$GRADE$}",
            "{$STHOUSENO$}", "{$STVILLAGE$}", "{$STSUBSTREET1$}", "{$STSUBSTREET2$}", "{$STSTREET$}", "{$STSUBDISTRICT$}", "{$STDISTRICT$}", "{$STPROVINCE$}", "{$ST1ADDRESS$}", "{$ST2ADDRESS$}", "{$STCITY$}",
            "{$STSTATE$}", "{$STZIP$}", "{$STCITYLINE$}", "{$ST911HOUSENO$}", "{$ST911VILLAGE$}", "{$ST911SUBSTREET1$}", "{$ST911SUBSTREET2$}", "{$ST911STREET$}", "{$ST911SUBDISTRICT$}",
            "{$ST911DISTRICT$}", "{$ST911PROVINCE$}", "{$ST9111ADDRESS$}", "{$ST9112ADDRESS$}", "{$ST911CITY$}", "{$ST911STATE$}", "{$ST911ZIP$}", "{$ST911CITYLINE$}", "{$MNAME$}", "{$MHPHONE$}",
            "{$MCPHONE$}", "{$MWPHONE$}", "{$MPSN$}", "{$MHOUSENO$}", "{$MVILLAGE$}", "{$MSUBSTREET1$}", "{$MSUBSTREET2$}", "{$MSTREET$}", "{$MSUBDISTRICT$}", "{$MDISTRICT$}", "{$MPROVINCE$}",
            "{$M1ADDRESS$}", "{$M2ADDRESS$}", "{$MCITY$}",
            "{$MSTATE$}", "{$MZIP$}", "{$MCITYLINE$}", "{$FNAME$}", "{$FHPHONE$}", "{$FCPHONE$}", "{$FWPHONE$}", "{$FPSN$}", "{$FHOUSENO$}",
            "{$FVILLAGE$}", "{$FSUBSTREET1$}", "{$FSUBSTREET2$}", "{$FSTREET$}", "{$FSUBDISTRICT$}", "{$FDISTRICT$}", "{$FPROVINCE$}", "{$F1ADDRESS$}", "{$F2ADDRESS$}", "{$FCITY$}",
            "{$FSTATE$}", "{$FZIP$}", "{$FCITYLINE$}", "{$GNAME$}", "{$GHPHONE$}", "{$GCPHONE$}", "{$GWPHONE$}", "{$GPSN$}", "{$GHOUSENO$}",
            "{$GVILLAGE$}", "{$GSUBSTREET1$}", "{$GSUBSTREET2$}", "{$GSTREET$}", "{$GSUBDISTRICT$}", "{$GDISTRICT$}", "{$GPROVINCE$}", "{$G1ADDRESS$}", "{$G2ADDRESS$}", "{$GCITY$}", "{$GSTATE$}",
            "{$GZIP$}", "{$GCITYLINE$}", "{$YEAR$}", "{$HOMEROOM$}", "{$COUNSELOR$}", "{$LEAVEDATE$}", "{$GFNAME$}", "{$GMIDNAME$}", "{$GLNAME$}",
            "{$FFNAME$}", "{$FMIDNAME$}", "{$FLNAME$}", "{$MFNAME$}", "{$MMIDNAME$}",
            "{$MLNAME$}"};
        return new Vector(Arrays.asList(tags));
    }

    private static Vector getSiteTags() {
        String[] tags = new String[]{"{$SCHNAME$}", "{$SCHPHONE$}", "{$SCHNUM$}", "{$SCHFAX$}", "{$SCH1ADDRESS$}", "{$SCH2ADDRESS$}",
            "{$SCHCITY$}", "{$SCHSTATE$}", "{$SCHZIP$}", "{$SCHCITYLINE$}",
            "{$PRFULLNAME$}", "{$PRLNAME$}", "{$PRFNAME$}", "{$PRMIDNAME$}", "{$PRSUFFIX$}", "{$PREMAIL$}"};
        Vector tagsV = new Vector(Arrays.asList(tags));
        // The district DT tags are included with the school tags.
        tagsV.addAll(getDistTags());
        return tagsV;
    }

    /**
     * District tags, filled by setSiteData for students and by getDTSiteData for staff.
     */
    private static Vector getDistTags() {
        String[] tags = new String[]{"{$DTNAME$}", "{$DTNUM$}", "{$DTPHONE$}", "{$DT1ADDRESS$}", "{$DT2ADDRESS$}", "{$DTCITY$}", "{$DTSTATE$}", "{$DTZIP$}", "{$DTCITYLINE$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Scalar attendance tags filled by setAtndData; the # marks counts, which default to 0 in
     * getLetterBody.
     */
    private static Vector getAtndTags() {
        String[] tags = new String[]{"{$#FULLDAYS$}", "{$#UNEXFULLDAYS$}", "{$#TARDIES$}", "{$#LATETOSCHOOL$}", "{$ATNDSUMMARY$}", "{$CODE19$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Discipline tags filled by setDiscData through setTagValues.
     */
    private static Vector getDiscTags() {
        String[] tags = new String[]{"{$#REFERRALS$}", "{$#MAJORS$}", "{$#MINORS$}", "{$INCIDENTS$}", "{$ADMINACTIONS$}", "{$TEAACTIONS$}", "{$REFERRALDATE$}", "{$REFERRALNUM$}", "{$OSSSTARTDATE$}", "{$OSSRETDATE$}", "{$#OSSDAYS$}", "{$ISSSTARTDATE$}", "{$ISSRETDATE$}", "{$#ISSDAYS$}", "{$BUSSTARTDATE$}", "{$BUSRETDATE$}", "{$#BUSDAYS$}",
            "{$CONFDATE$}", "{$CONFTIME$}", "{$CONFLOCALE$}",
            "{$DETSTARTDATE$}", "{$DETRETDATE$}", "{$DETSTARTTIME$}", "{$DETENDTIME$}", "{$REFERREDBY$}",
            "{$INC1CODE$}", "{$INC2CODE$}", "{$INC3CODE$}", "{$INC4CODE$}", "{$INC1DESC$}", "{$INC2DESC$}", "{$INC3DESC$}", "{$INC4DESC$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * The grade tag filled by setGradeData per record.
     */
    private static Vector getGradesTags() {
        String[] tags = new String[]{"{$GPA$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Date tags computed without a table query.
     */
    private static Vector getOtherTags() {
        String[] tags = new String[]{"{$CURDATE$}", "{$PREVDATE$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Referral tags filled by setSBLCRTIData for the first record only.
     */
    private static Vector getSBLCRTITags() {
        String[] tags = new String[]{"{$SBLCCONCERN$}", "{$RTICONCERN$}", "{$RTISTRENGTH$}", "{$RTIINTERV$}", "{$RTIRESULT$}", "{$RTIINTERVACTION$}", "{$RTIACTION$}", "{$MEETDATE$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Only these two caller-supplied columns can act as tags; retainAll changes the given Vector
     * in place.
     */
    private static Vector getPassedTags(Vector passedTags) {
        Vector goodTags = new Vector(Arrays.asList(new String[]{"{$TENAME$}", "{$#TRUANTLATE$}"}));
        passedTags.retainAll(goodTags);
        return passedTags;
    }

    /**
     * Staff tags, set by setHRInfo and setHRTagValues.
     */
    private static Vector getHRTags() {
        String[] tags = new String[]{"{$EMPNAME$}", "{$EMP1ADDRESS$}", "{$EMP2ADDRESS$}", "{$EMPCITY$}", "{$EMPSTATE$}", "{$EMPZIP$}", "{$EMPCITYLINE$}", "{$EMPID$}", "{$EMPHIREDATE$}", "{$EMPEMAIL$}", "{$EMPBIRTHDATE$}", "{$EMPDRLICENSE$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * These tags switch on the attendance and grade tables; in the body they are replaced by
     * nothing.
     */
    private static Vector getSubReportTags() {
        String[] tags = new String[]{"{$ATNDDETAIL$}", "{$CURGRADES$}", "{$PRDATNDDETAIL$}", "{$PRDATNDSUMMARY$}", "{$ATPRDSUMMARY$}"};
        return new Vector(Arrays.asList(tags));
    }

    /**
     * Appends one synthetic letter row per subreport table found in the record map, with only
     * lename filled, so getJasperData produces a separate print row for each.
     */
    private static void addSubReportNames(HashMap param, PamsData letterPD, String recnum, secAdd sa) {
        try {
            int leNameIndx = letterPD.get_HEADER().indexOf("lename");
            Vector blankRow = new Vector();
            // The blank row is sized to the header so every column index is valid.
            blankRow.setSize(letterPD.getHeaderCount());
            HashMap recnumHM = new HashMap();

            if (param.containsKey(recnum)) {
                recnumHM = (HashMap) param.get(recnum);
                if (recnumHM == null) {
                    recnumHM = new HashMap();
                }
            }

            //at detail subreport
            if (recnumHM.containsKey("HISTORY")) {
                blankRow.setElementAt("AtndDetail", leNameIndx);
                // The row is cloned on each add because blankRow is reused for the next name.
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //current grade table subreport
            if (recnumHM.containsKey("CURGRADETABLE")) {
                blankRow.setElementAt("CurGrades", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //period at detail subreport
            if (recnumHM.containsKey("PRDATNDDETAIL")) {
                blankRow.setElementAt("PrdAtDetail", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //period at summary subreport
            if (recnumHM.containsKey("PRDATNDSUMMARY")) {
                blankRow.setElementAt("SumPrdAt", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }
            //period summary subreport
            if (recnumHM.containsKey("PRDSUMMARY")) {
                blankRow.setElementAt("PrdSummary", leNameIndx);
                letterPD.addRow(((Vector) blankRow.clone()));
            }

            blankRow = null;
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
    }

    /**
     * Reads each subreport column by its jtmds- name and writes the value back to the same
     * position. Each block has its own try, so a missing column or a non-PamsData value does not
     * stop the others.
     */
    private static Vector formatSubReports(Vector header, Vector row, secAdd sa) {
        //at summary, at history, current grades, period at detail, period at summary
        try {
            //at history
            int histIndx = header.indexOf("jtmds-atHistoryTable");
            PamsData tmpPD = ((PamsData) row.get(histIndx));
            row.set(histIndx, tmpPD);
            tmpPD = null;
        } catch (Exception e) {
        }

        try {
            //curgrade table
            int curGrdIndx = header.indexOf("jtmds-CURGRADETABLE");
            PamsData tmp2PD = ((PamsData) row.get(curGrdIndx));
            row.set(curGrdIndx, tmp2PD);
            tmp2PD = null;
        } catch (Exception e) {
        }

        try {
            //period At Detail
            int prdAtDetailIndx = header.indexOf("jtmds-PRDATNDDETAIL");
            PamsData tmp2PD = ((PamsData) row.get(prdAtDetailIndx));
            row.set(prdAtDetailIndx, tmp2PD);
            tmp2PD = null;
        } catch (Exception e) {
        }

        try {
            //period At Summary
            int prdAtSummaryIndx = header.indexOf("jtmds-PRDATNDSUMMARY");
            PamsData tmp2PD = ((PamsData) row.get(prdAtSummaryIndx));
            row.set(prdAtSummaryIndx, tmp2PD);
            tmp2PD = null;
        } catch (Exception e) {
        }

        try {
            //at summary
            int summaryIndx = header.indexOf("jtmds-atSummaryTable");
            PamsData tmpPD = ((PamsData) row.get(summaryIndx));
            row.set(summaryIndx, tmpPD);
            tmpPD = null;
        } catch (Exception e) {
        }

        return row;
    }

    /**
     * Returns the stored value, or defaultValue when the key is missing, is mapped to null, or the
     * lookup fails.
     */
    private static Object getParamValue(HashMap param, String key, Object defaultValue) {
        try {
            if (param.containsKey(key)) {
                Object retObj = param.get(key);
                return retObj == null ? defaultValue : retObj;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Swaps between the two formats: 2010-05-04 gives 05/04/2010, and 05/04/2010 gives 2010-05-04.
     * Text with neither separator, or that fails to parse, comes back unchanged.
     */
    private static String formatDate(String date, secAdd sa) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date tmpDate = null;
            if (date.contains("-")) {
                tmpDate = sdfServer.parse(date);
                return sdf.format(tmpDate);
            } else if (date.contains("/")) {
                tmpDate = sdf.parse(date);
                return sdfServer.format(tmpDate);
            } else {
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return date;
        }
    }

    /**
     * Replaces every occurrence of word, searching again from the start after each replacement.
     */
    private static String replaceWord(String value, String word, String replacement, secAdd sa) throws Exception {
        StringBuffer newValue = new StringBuffer(value);

        try {
            int start = newValue.indexOf(word);
            while (start > -1) {
                newValue.replace(start, (start + word.length()), replacement);
                start = newValue.indexOf(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }

        return newValue.toString();
    }

    /**
     * Turns a comma list into distinct integers in first-seen order, with no sorting: ,12,7,,7,
     * gives 12, 7. Entries that are not integers are dropped.
     */
    private static String csvNumSort(String csv, boolean distinct, secAdd sa) {
        try {
            //clean
            csv = StringUtil.scrub(csv);
            csv = csv.startsWith(",") ? csv.substring(1) : csv;
            csv = csv.endsWith(",") ? csv.substring(0, (csv.length() - 1)) : csv;
            csv = csv.replaceAll(",,", ",");

            //split
            String[] values = csv.split(",");
            //convert to numbers and add
            Vector retInt = new Vector(1, 1);

            for (int v = 0; v < values.length; v++) {
                try {
                    if (!StringUtil.scrub(values[v]).equals("")) {
                        retInt.add(Integer.parseInt(StringUtil.scrub(values[v])));
                    }
                } catch (Exception e) {
                }
            }

            // Dropping duplicates keeps the first occurrence of each number.
            if (distinct) {
                retInt = getUniqueList(retInt, sa);
            }

            //return as CSV, without the list brackets
            return retInt.toString().substring(1, retInt.toString().length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            // An unexpected failure returns the input as cleaned so far.
            return csv;
        }
    }

    /**
     * True when any element of data1 is also in data2; an empty data1 or a failure gives false.
     */
    private static boolean iterateContains(Vector data1, Vector data2, secAdd sa) {
        try {
            for (int i = 0; i < data1.size(); i++) {
                if (data2.contains(data1.get(i))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return false;
        }
    }

    /**
     * Removes duplicates while keeping first occurrences: [3, 1, 3, 2] gives [3, 1, 2]. Elements
     * compare with equals, so the String 7 and the Integer 7 stay distinct.
     */
    private static Vector getUniqueList(Vector data, secAdd sa) {
        try {
            List tmpList = (List) data;
            Set tmpSet = new LinkedHashSet(tmpList);
            return new Vector(tmpSet);
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return data;
        }
    }

    /**
     * Vector.toString gives [a, b]; the brackets are cut off and a, b goes to formatCSV. A null
     * Vector ends in an empty string.
     */
    private static String vectorToCSV(Vector data, secAdd sa) {
        try {
            return TalveLio.misc.StringUtil.formatCSV(data.toString().substring(1, data.toString().length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return "";
        }
    }

    /**
     * Null becomes empty, apostrophes become backticks, and carriage returns become newlines, so a
     * Windows line break becomes two newlines.
     */
    private static String cleanText(String text) {
        text = (text == null) ? "" : text;
        text = text.replaceAll("'", "`");
        text = text.replaceAll("\r", "\n");
        return text;
    }

    /**
     * The label that every log call in this class passes.
     */
    private static String getTitle() {
        String _TITLE = " <stLetterUtil> ";
        return _TITLE;
    }
}
