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

public class stLetterUtil {

    public static PamsData getResultTable(Connection con, HashMap param, secAdd sa) {

        Vector jasperData = getJasperData(con, param, sa);
        // A failed tag load returns a vector whose first element is the "stuInfoError" marker
        // string. Normal data holds only one nested Vector row, so this contains check tells the
        // two apart.
        if(jasperData.contains("stuInfoError")) {
            Vector headerV = new Vector();
            headerV.add("stuInfoError");
            return new PamsData (headerV, jasperData);
        }
        else {
            return new PamsData(getJasperHeaders(), jasperData);
        }
    }

    public static PamsData getJasperTable(Connection con, HashMap param, secAdd sa) {

        PamsData resultPD = new PamsData();
        try {
            resultPD = getResultTable(con, param, sa);
            if(resultPD.get_HEADER().contains("stuInfoError")) {
                return resultPD;
            }
            else {
                int colID = resultPD.get_HEADER().indexOf("Print");
                // The single data row holds the Print PamsData in the "Print" column. The Email
                // PamsData is dropped here.
                return (PamsData) resultPD.getRow(0).get(colID);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            // Any failure yields an empty PamsData instead of propagating.
            return new PamsData();
        }
    }

    /**
     * Headers for the main result table.
     */
    private static Vector getJasperHeaders() {

        // Order matches the data row built in getJasperData, which is printPD followed by emailPD.
        Vector headerD = new Vector();
        headerD.add("Print");
        headerD.add("Email");
        return headerD;
    }

    /**
     * Headers for the Print PamsData.
     */
    private static Vector getPrintHeaders() {

        // Column order is positional: getJasperRow appends values in exactly this order, so names
        // must be added or removed in both places together.
        Vector headerD = new Vector();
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

        headerD.add("jtmds-atHistoryTable");
        headerD.add("jtmds-CURGRADETABLE");
        headerD.add("CURGRADEMAP");
        headerD.add("jtmds-PRDATNDDETAIL");
        headerD.add("jtmds-PRDATNDSUMMARY");
        headerD.add("jtmds-atSummaryTable");

        headerD.add("logPD");
        return headerD;
    }

    /**
     * Headers for the letterlog PamsData.
     */
    private static Vector getLogHeaders() {

        // Column order matches the logRow values built in getJasperRow, one entry per name.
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

        headerD.add("llcontrol");
        headerD.add("llcourse");
        headerD.add("llmarkingprd");

        return headerD;
    }

    /**
     * Headers for the Email PamsData.
     */
    private static Vector getEmailHeaders() {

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

        Vector data = new Vector();
        boolean DEBUG = false;
        try {
            boolean doEmail = false;
            // Printing and emailing are each turned on just by the presence of their keys, and
            // both may apply.
            boolean doPrint = param.containsKey("printLetters");
            if (param.containsKey("emailToParent")
                    || param.containsKey("emailTo")) {
                doEmail = true;
            }

            LinkedHashMap recordsHM = (LinkedHashMap) param.get("recordsHM");
            // Key order of the LinkedHashMap fixes the student order both here and in the loop
            // below.
            Vector recnums = new Vector(recordsHM.keySet());
            param.put("recnums", recnums);

            HashMap distictSiteData = getDTSiteData(con, param, sa);
            param.put("distictSiteData", distictSiteData);

            // Gets the submitting HRs demographic information.
            setHRInfo(con, param, sa);

            // Gets the students demographic information.
            setStuInfo(con, param, sa);
            // A tag data failure stops the whole run before any rows are built. The message comes
            // from the cause set in setTagData.
            try {
                setTagData(con, param, sa);
            } catch (Throwable t) {
                Vector msgV = new Vector();
                String message = t.getCause().getMessage();
                System.out.println("stuLetterUtil.getJasperData(): " + message);
                msgV.add("stuInfoError");
                msgV.add(message);
                return msgV;
            }

            PamsData printPD = new PamsData();
            printPD.set_HEADER(getPrintHeaders());
            PamsData emailPD = new PamsData();
            emailPD.set_HEADER(getEmailHeaders());

            Vector errors = new Vector();
            miscLogFile.log(sa.getUserName(), getTitle(),
                    "Looping through the recnums: " + recordsHM.size());
            Iterator recIt = recordsHM.keySet().iterator();
            while (recIt.hasNext()) {
                // loops all the recnums
                PamsData tmpPD = new PamsData();
                // tmpPD gathers every letter of this student whether or not printing was asked
                // for, since it is the data handed to sendEmail.
                tmpPD.set_HEADER(getPrintHeaders());
                String recnum = recIt.next().toString();

                PamsData lettersPD = (PamsData) recordsHM.get(recnum);

                addSubReportNames(param, lettersPD, recnum, sa);

                for (int r = 0; r < lettersPD.getRowCount(); r++) {
                    // loops all the letters for the student
                    String letter = StringUtil.scrub(lettersPD.getRow(r).get(
                            lettersPD.get_HEADER().indexOf("lename")).toString());

                    // builds the print row for the letter

                    Vector row = getJasperRow(con, param, tmpPD.get_HEADER(),
                            recnum, letter, sa, printPD.get_HEADER());
                    tmpPD.addRow(row);

                    // Rows are always built, and logged, even when only email was requested. Only
                    // the print output depends on "printLetters".
                    if (doPrint) {
                        printPD.addRow(row);
                    }
                    letter = null;
                }

                if (doEmail) {
                    try {
                        // The inner catch records a per-student email failure and moves on to the
                        // next student. The outer catch covers failures inside that handler, such
                        // as a missing sidno.
                        try {
                            sendEmail(con, tmpPD, param, recnum, DEBUG, sa);
                        } catch (Exception e) {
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
                // Removing the student's map here must stay after sendEmail and its error handler,
                // which both read param.get(recnum). Any later lookup of this recnum in param
                // finds nothing.
                param.remove(recnum);
                recnum = null;
                tmpPD = null;
                lettersPD = null;
            }
            // Failures are joined into one message, for example "...numbers: 123 err1, 456 err2.
            // ".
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
                // "Parent" is chosen when "emailToParent" is present. Otherwise the request came
                // through "emailTo".
                String type = param.containsKey("emailToParent") ? "Parent"
                        : "Administration";
                emailPD.addRow(new Vector(Arrays.asList("Email(s) to " + type
                        + " Completed Successfully")));
            }
            miscLogFile.log(sa.getUserName(), getTitle(),
                    "Added the PamsDatas to the main pamsData");
            data.add(new Vector(Arrays
                    .asList(new PamsData[]{printPD, emailPD})));

            recordsHM = null;
            recnums = null;
            recIt = null;
            errors = null;
        } catch (Exception e) {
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

        Vector row = new Vector();
        try {
            // A missing student map becomes an empty one. The district lookup below then throws,
            // and the inner catch returns the row as built so far.
            HashMap recnumHM = (HashMap) param.get(recnum);
            if (recnumHM == null) {
                recnumHM = new HashMap();
            }

            try {

                String dist = recnumHM.get("district").toString();
                String sch = recnumHM.get("school").toString();
                // Letter settings live in param under dist + sch + lename + suffix. For example,
                // district "01", school "002" and letter "CurGrades" give the key
                // "01002CurGradesleschool".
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
                // Student level letters are built and printed but never written to the letterlog.
                if (lename.equals("AtndDetail") || lename.equals("PrdAtDetail")
                        || lename.equals("CurGrades")
                        || lename.equals("SumPrdAt")
                        || lename.equals("PrdSummary")) {
                    skip = true;
                }

                // These letters take the student's own school as the letter school. AtndDetail and
                // PrdSummary always force arena "AT", while the others set an arena only when the
                // letter has none.
                if (recnumHM.containsKey("HISTORY")
                        && lename.equals("AtndDetail")) {
                    atHistTable = (PamsData) recnumHM.get("HISTORY");
                    letterSch = sch;
                    arena = "AT";
                }

                if (recnumHM.containsKey("CURGRADETABLE")
                        && lename.equals("CurGrades")) {
                    detGradeTable = (PamsData) recnumHM.get("CURGRADETABLE");
                    detGradesHM = (HashMap) param.get("CURGRADEMAP");
                    letterSch = sch;
                    if (arena.isEmpty()) {
                        arena = "GR";
                    }
                }

                if (recnumHM.containsKey("PRDATNDDETAIL")) {
                    if (lename.equals("PrdAtDetail")) {

                        detPrdAtTable = (PamsData) recnumHM.get("PRDATNDDETAIL");
                        letterSch = sch;
                        if (arena.isEmpty()) {
                            arena = "AT";
                        }
                    } else {
                        // For other letters, the per-course table is used only when the letter's
                        // own used tags include the PRDATNDDETAIL tag. A null tag list makes
                        // contains throw, and that is only logged.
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
                if (param.containsKey(dist + sch + lename + "leforcedistrict")) {
                    forceDist = StringUtil.scrub(
                            param.get(dist + sch + lename + "leforcedistrict")
                            .toString()).equals("t");
                }

                String forceSch = sch;
                // setDistSponsorInfo has to run before the sponsor lookups below. An empty
                // forceSch makes those keys district level, for example "01spname" instead of
                // "01002spname".
                if (forceDist) {
                    setDistSponsorInfo(con, param, recnum, sa);
                    forceSch = "";
                }

                if (recnumHM.get("sidno").equals("0138680")) {
                    int i = 0;
                }

                String body = getLetterBody(param, recnum, dist, sch, lename, sa);

                // Values are added by position and must follow getPrintHeaders exactly. A column
                // added or moved in one place without the other shifts every later field.
                row.add(recnum + lename); // "strecnum"
                row.add(
                        StringUtil.scrub((String) recnumHM.get("sidno"))); // "sidno");
                row.add(body);

                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "spname"))); // "spname");
                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "sppaddress1"))); // "sppaddress1");
                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "spcityline"))); // "spcityline");
                row.add(StringUtil.scrub((String) param.get(dist + forceSch + "spphone"))); // "spphone");

                row.add(StringUtil.scrub((String) recnumHM.get("name"))); // "name");
                row.add(StringUtil.scrub((String) recnumHM.get("address"))); // "staddress1");
                row.add(StringUtil.scrub((String) recnumHM.get("cityline"))); // "cityline");

                // Flags are passed on as the strings "true" or "false". Any stored value other
                // than "t" gives "false".
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowtoparents")).equals("t") ? "true" : "false"); // "showToParents");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowaddressblock")).equals("t") ? "true" : "false"); // "showAddressBlock");
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "leshowheader")).equals("t") ? "true" : "false"); // "showHeader");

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

                // Only the principal signature is stored per letter. The other three signatures
                // are stored per district and school.
                row.add(StringUtil.scrub((String) param.get(dist + sch + lename + "principalSignature"))); // "principalSignature");
                row.add(StringUtil.scrub((String) param.get(dist + sch + "schoolboardPresidentSignature"))); // "schoolboardPresidentSignature");
                row.add(StringUtil.scrub((String) param.get(dist + sch + "superintendentSignature"))); // "superintendentSignature");
                row.add(StringUtil.scrub((String) param.get(dist + sch + "districtAttorneySignature"))); // "districtAttorneySignature");

                row.add(atHistTable); // "atHistoryTable");
                row.add(detGradeTable); // "CURGRADETABLE");
                row.add(detGradesHM); // CURGRADEMAP

                row.add(detPrdAtTable); // "PRDATNDDETAIL");
                row.add(sumPrdAtTable); // "PRDATNDSUMMARY");
                row.add(atSumTable); // "atSummaryTable");

                PamsData logPD = new PamsData();
                logPD.set_HEADER(getLogHeaders());
                Vector logRow;

                // Each course row of the table gives one log row with its control, course and
                // marking period. Without courses there is a single row with those three left
                // blank.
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

                        logRow.add(
                                detRow.get(detHeader.indexOf("logControl"))); // "llcontrol"
                        logRow.add(
                                detRow.get(detHeader.indexOf("course"))); // "llcourse"
                        logRow.add(
                                detRow.get(detHeader.indexOf("curSemester"))); // "llmarkingprd"
                        logPD.addRow(logRow);

                    }
                } else {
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

                // Logging is skipped when "skipLog" is set or for student level letters. A failed
                // save is only logged, and the row is still returned for printing.
                if (!param.containsKey("skipLog") && !skip) {
                    try {
                        saveLetterLogRow(new PCLDataLink(con), header, row, sa, printHeaders);

                    } catch (Exception e) {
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
                e.printStackTrace();
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getJasperRow-inner", e.getStackTrace());
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getJasperRow", e.getStackTrace());
        }
        return row;
    }

    private static void setTagData(Connection con, HashMap param, secAdd sa) throws Exception {

        try {
            // get a list of used tags
            Vector usedTags = (Vector) param.get("usedtags");

            // With no used tags, none of the tag data is loaded and the letters are built from the
            // remaining params.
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
            t.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", t.getStackTrace());
            // The cause is kept in param and rethrown wrapped. getJasperData reads its message
            // through getCause().
            param.put("stuInfoError", t.getCause());
            throw new Exception("setStuInfo() Exception", t.getCause());
        }
    }
}
