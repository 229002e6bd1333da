/*
 * Builds a numbered table of special-education students as a PamsData result, but only when the
 * request asks for it through the "buildList" key. buildTableData reads the year, district,
 * school, gender, ethnic, as-of date, grade-35 and state-ID options from the parameter map,
 * falling back to secAdd values or the current date. It queries current special-education records
 * for one district and year. For each student it looks up the latest evaluation through PCLseMisc
 * and cleans the exception codes with removeExceptDetail. School, gender and ethnicity are
 * filtered in Java after the query, and each student kept becomes one 12-column row.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seAlternateAssessmentLogic {
    public seAlternateAssessmentLogic() {
    }

    /**
     * Returns an empty PamsData unless param holds the key "buildList", whatever its value. The
     * connection is wrapped in a PCLDataLink, which buildTableData uses for its queries.
     */
    public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        if (param.containsKey("buildList")) // this will build the main table of
                                            // students
        {
            result = buildTableData(dlink, param, sa);
        }

        return result;
    }

    /**
     * Rows are added by position under the header names set here, so the header and each row
     * vector must keep the same 12-column order.
     */
    private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData tableData = new PamsData();

        Vector header = new Vector();
        header.addElement("studentName"); // 0
        header.addElement("ststateid"); // 1
        header.addElement("stschool"); // 2
        header.addElement("stbdate"); // 3
        header.addElement("stethnic"); // 4
        header.addElement("stgender"); // 5
        header.addElement("spedgrd"); // 6
        header.addElement("stgrade"); // 7

        header.addElement("seprimeexception"); // 8
        header.addElement("sesecondexception"); // 9
        header.addElement("assess"); // 10
        header.addElement("total"); // 11

        tableData.set_HEADER(header);

        boolean serSystemB = true;
        // _EMPTY is a quoted empty SQL literal. The gender and ethnic filters below treat a list
        // ending in it as no selection, so it is also the fallback when those parameters cannot be
        // read.
        String _EMPTY = "''";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String genderList = _EMPTY;
        String raceList = _EMPTY;

        Date asOfDateD = null;
        boolean addGrade35B = false;

        // If reading or scrubbing the year throws, the current year from secAdd is used; district
        // falls back to secAdd's district the same way.
        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        // schV holds the chosen school codes for the in-memory filter, since the SQL does not
        // restrict schools.
        Vector schV = new Vector();
        try {

            // schoolList, the formatted form, is only checked for "700"; testList keeps the raw
            // scrubbed text so it can be split into schV.
            schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
            String testList = StringUtil.scrub((String) param.get("school"));
            // A selection containing "700" clears the school list, so schV stays empty and every
            // school passes the filter below.
            if (schoolList.contains("700")) {
                schoolList = _EMPTY;
                testList = "";

            }

            // Each comma-separated entry is scrubbed into schV, so "101,205" yields two entries.
            if ( (testList.contains(",")) || (!testList.equals(""))) {
                String[] test = testList.split(",");
                for (int i = 0; i < test.length; i++) {
                    schV.addElement(StringUtil.scrub(test[i]));
                }

            }

        } catch (Exception e) {
            schoolList = _EMPTY;

        }

        try {
            genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
        } catch (Exception e) {
            genderList = _EMPTY;
        }

        try {
            raceList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
        } catch (Exception e) {
            raceList = _EMPTY;
        }

        // A non-Date value throws and a missing key gives null; both cases fall back to the
        // current date, so asOfDateS is always a yyyy-MM-dd string for the query.
        try {
            asOfDateD = (Date) param.get("asofDate");

        } catch (Exception e) {
            asOfDateD = new java.util.Date();
        }

        if (asOfDateD == null) {
            asOfDateD = new java.util.Date();
        }

        GregorianCalendar todayC = new GregorianCalendar();
        todayC.setTime(asOfDateD);

        String asOfDateS = sdf.format(asOfDateD);

        // Unboxing a missing value or casting a non-Boolean throws, so only an explicit Boolean
        // true selects grade-35 students.
        try {
            boolean firstBool = (Boolean) param.get("addGrade35");

            if (firstBool) {
                addGrade35B = true;
            }
        } catch (Exception e) {
            addGrade35B = false;
        }

        boolean CanSeeSASID = false;
        // Any value starting with a lowercase "t", such as "true", lets state IDs show; otherwise
        // the ststateid column is blanked in every row.
        String testCanSeeSASID = StringUtil.scrub((String) param.get("CanSeeSASID"));

        if (testCanSeeSASID.startsWith("t")) {
            CanSeeSASID = true;
        }

        String SidnoS = "";
        String nameS = "";
        String DOBS = "";
        String GenderS = "";
        String EthnicS = "";
        String spedS = "";
        String stumasterS = "";
        String assessS = "";
        String primeS = "";
        String secondS = "";
        String schoolS = "";
        String totalS = "";
        String sasid = "";

        boolean canAdd = true;

        String optQuery = "";
        String query = "";
        String stdistOption = " AND stdistrict = ? ";


        try {
            // With addGrade35, rows are chosen by a securgrade starting with "35"; otherwise by a
            // seassesscode starting with 02, 04 or 05. Both keep only CURRENT records not exited
            // or out of jurisdiction before the as-of date, skip prime exceptions starting with 24
            // or 99, and drop old or left students.
            if (addGrade35B) {

                query = "SELECT stlname, stfname, stmidname, stsuffix, stschool, stbirthdate, securgrade, stgender, stethnic, stgrade, seextendedprimeexcept, seextendedsecexcept, sesidno, seassesscode, ststateid"
                        + " FROM stu0001, specialed WHERE stsidno = sesidno AND securgrade LIKE '35%' AND sedatabase = 'CURRENT' AND "
                        + "(seprogexitdate IS NULL OR seprogexitdate >= '" + asOfDateS + "') "
                        + "AND (sejurisenddate IS NULL OR sejurisenddate >= '" + asOfDateS + "') "
                        + "AND (seextendedprimeexcept IS NULL OR seextendedprimeexcept = '' OR seextendedprimeexcept NOT LIKE '24%') "
                        + "AND (seextendedprimeexcept IS NULL OR seextendedprimeexcept = '' OR seextendedprimeexcept NOT LIKE '99%') "
                        + stdistOption + " "
                        + "AND stold != 'Y' AND stldate IS NULL AND styear = ? "
                        + optQuery + " ORDER BY stlname, stfname";
            } else {
                query = "SELECT stlname, stfname, stmidname, stsuffix, stschool, stbirthdate, securgrade, stgender, stethnic, stgrade, seextendedprimeexcept, seextendedsecexcept, sesidno, seassesscode, ststateid"
                        + " FROM stu0001, specialed WHERE stsidno = sesidno AND (seassesscode LIKE '02%' OR seassesscode LIKE '04%' OR seassesscode LIKE '05%')"
                        + stdistOption + " " + "AND sedatabase = 'CURRENT' "
                        + "AND (seprogexitdate IS NULL OR seprogexitdate >= '" + asOfDateS + "') "
                        + "AND (sejurisenddate IS NULL OR sejurisenddate >= '" + asOfDateS + "') "
                        + "AND (seextendedprimeexcept IS NULL OR seextendedprimeexcept = '' OR seextendedprimeexcept NOT LIKE '24%') "
                        + "AND (seextendedprimeexcept IS NULL OR seextendedprimeexcept = '' OR seextendedprimeexcept NOT LIKE '99%') "
                        + "AND stold != 'Y' AND stldate IS NULL AND styear = ? "
                        + optQuery + " ORDER BY stlname, stfname";

            }

            // scrollable so the first()/beforeFirst() check below works
            PreparedStatement ps = dlink.getConnection().prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // stdistOption comes before styear in both query strings, so district binds to
            // placeholder 1 and year to placeholder 2.
            ps.setString(1, district);
            ps.setString(2, year);
            ResultSet rs = ps.executeQuery();

            // first() checks for at least one row, and beforeFirst() rewinds so the loop still
            // reads that first row.
            if (rs.first()) {
                rs.beforeFirst();

                // Evaluations are ordered newest first by secomprptdisspvdate; getEvalHistoryInfo
                // runs this query for each student.
                String evalQuery = "SELECT * FROM specialedeval WHERE sesidno = ? AND secomprptdisspvdate IS NOT NULL ORDER BY secomprptdisspvdate DESC";

                PCLseMisc spedMisc = new PCLseMisc(dlink.getConnection());
                java.util.Date todayD = new java.util.Date();
                // Counts only students that pass the filters, which gives each added row its
                // running number.
                int processingI = 0;

                while (rs.next()) {
                    boolean loadrowV = true;
                    SidnoS = StringUtil.scrub(rs.getString("sesidno"));
                    Vector evalV = spedMisc.getEvalHistoryInfo(SidnoS, evalQuery, asOfDateD, asOfDateS,
                            dlink.getConnection());
                    // The name is built as "Last, First Middle" and trimmed, so an empty middle
                    // name leaves no trailing space, as in "Doe, Jane".
                    nameS = StringUtil.scrub(rs.getString("stlname"));
                    nameS += ", ";
                    nameS += StringUtil.scrub(rs.getString("stfname"));
                    nameS += " " + StringUtil.scrub(rs.getString("stmidname"));
                    nameS = nameS.trim();

                    DOBS = StringUtil.scrub(rs.getString("stbirthdate"));
                    schoolS = StringUtil.scrub(rs.getString("stschool"));
                    EthnicS = StringUtil.scrub(rs.getString("stethnic"));
                    GenderS = StringUtil.scrub(rs.getString("stgender"));

                    spedS = StringUtil.scrub(rs.getString("securgrade"));

                    stumasterS = StringUtil.scrub(rs.getString("stgrade"));
                    assessS = StringUtil.scrub(rs.getString("seassesscode"));

                    sasid = StringUtil.scrub(rs.getString("ststateid"));

                    if (!CanSeeSASID) {
                        sasid = "";
                    }

                    primeS = "";
                    secondS = "";
                    if (serSystemB) {

                        // Elements 1 and 2 of the evaluation vector supply the primary and
                        // secondary exception text. The primary also passes through getSerExcept,
                        // and both are cleaned by removeExceptDetail.
                        String prime = removeExceptDetail(StringUtil.scrub((String) evalV.get(1)));

                        primeS = removeExceptDetail(spedMisc.getSerExcept(prime));
                        secondS = removeExceptDetail(StringUtil.scrub((String) evalV.get(2)));

                    } else {

                        primeS = StringUtil.scrub(rs.getString("seprimexceptcode"));

                        if (!primeS.equals("")) {
                            int exlen = primeS.length();
                            if (exlen < 2) {
                                primeS = "0" + primeS;
                            }
                        }

                        secondS = StringUtil.scrub(rs.getString("sesecexceptcode1"));
                        if (!secondS.equals("")) {
                            int exlen = secondS.length();
                            if (exlen < 2) {
                                secondS = "0" + secondS;
                            }
                        }
                    }

                    boolean schoolLimiter = false;
                    boolean ethnicLimiter = false;
                    boolean genderLimiter = false;

                    // An empty schV passes every school; otherwise the student's school must equal
                    // one of the entries exactly.
                    if (schV.size() < 1) {
                        schoolLimiter = true;
                    } else {
                        for (int i = 0; i < schV.size(); i++) {

                            if (StringUtil.scrub( (String)schV.get(i)).equals(schoolS)) {
                                schoolLimiter = true;

                            }
                        }
                    }

                    // A list ending in _EMPTY means no gender was chosen; otherwise GenderS only
                    // has to appear somewhere in the formatted list text.
                    if (genderList.endsWith(_EMPTY)) {
                        genderLimiter = true;
                    }

                    else if (genderList.contains(GenderS)) {
                        genderLimiter = true;
                    }

                    // Ethnicity uses the same rule as gender: no selection passes everyone,
                    // otherwise a substring match against raceList is required.
                    if (raceList.endsWith(_EMPTY)) {
                        ethnicLimiter = true;
                    }

                    else if (raceList.contains(EthnicS)) {
                        ethnicLimiter = true;
                    }

                    canAdd = false;
                    if ( (schoolLimiter) && (ethnicLimiter) && (genderLimiter)) {
                        canAdd = true;
                    }

                    if (canAdd) {

                        // The count is raised before it is used, so the first row added gets "1"
                        // and the third gets "3" in the total column.
                        processingI++;
                        totalS = "" + processingI;

                        Vector rowV = new Vector(1, 1);

                        // Values go in header order; slot 1 holds the state ID, which is already
                        // blanked when not permitted.
                        rowV.addElement(nameS); // 0
                        rowV.addElement(sasid); // 1
                        rowV.addElement(schoolS); // 2
                        rowV.addElement(DOBS); // 3
                        rowV.addElement(EthnicS); // 4
                        rowV.addElement(GenderS); // 5
                        rowV.addElement(spedS); // 6
                        rowV.addElement(stumasterS); // 7

                        rowV.addElement(primeS); // 8
                        rowV.addElement(secondS); // 9
                        rowV.addElement(assessS); // 10
                        rowV.addElement(totalS); // 11

                        tableData.addRow(rowV);
                    }
                }
            }
        } catch (Exception e) {
            // The log entry carries the user name and method name. Rows added before the failure
            // remain in the returned table.
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(),
                    e.getStackTrace());
        }

        return tableData;

    }

    // Drops parenthesized details and the text following each ':' from an exception list
    private static String removeExceptDetail(String exceptS) {

        // Blank input is returned unchanged, whitespace included.
        if (exceptS.trim().equals("")) {
            return exceptS;
        }

        // Each pass cuts from the first "(" through the next ")", or to the end when none follows,
        // for example "A (x), B" becomes "A , B".
        while (exceptS.contains("(")) {
            // The search for ")" starts at the first "(", so an earlier ")" is ignored. Each pass
            // removes one "(", which ends the loop.
            int closeI = exceptS.indexOf(")", exceptS.indexOf("("));
            exceptS = exceptS.substring(0, exceptS.indexOf("(")) + (closeI < 0 ? "" : exceptS.substring(closeI + 1));

        }

        // Parentheses are removed first, so a colon inside them never reaches this loop. Each pass
        // replaces the text from a ':' through the next ';' with a comma, or cuts everything from
        // the ':' when no ';' follows; "01:Autism;02:Deaf" becomes "01,02:Deaf" and then "01,02".
        while (exceptS.contains(":")) {

            if (exceptS.indexOf(";", exceptS.indexOf(":")) > -1) {
                exceptS = exceptS.substring(0, exceptS.indexOf(":")) + "," + exceptS.substring(exceptS.indexOf(";", exceptS.indexOf(":")) + 1);
            } else {
                exceptS = exceptS.substring(0, exceptS.indexOf(":"));
            }

        }

        // Only one trailing ';' or ',' is removed, so "01:x;", which became "01," above, ends as
        // "01".
        if ( (exceptS.endsWith(";")) ||
            (exceptS.endsWith(","))) {
            exceptS = exceptS.substring(0, exceptS.length() - 1);
        }

        return exceptS;

    }

    private static boolean getDebug() {
        return true;
    }

    /**
     * Supplies the class name that prefixes the method name in buildTableData's log entry.
     */
    private static String get_Class() {
        return "seAlternateAssessmentLogic";
    }

    private static void idc() {
    }

}
