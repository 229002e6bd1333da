/*
 * Builds a special-education test statistics table, and buildData does so only when the request
 * carries a buildList key. buildTableData reads the filters from the parameter map, using the
 * session's year and district when reading those throws. It runs one specialed query for students
 * not exited or out of jurisdiction at the as-of date. For each student it parses the reading and
 * math grade levels and reads the last stu0001 enrollment row for the year. It then drops students
 * who fail the service, school, grade, ethnicity, gender, grade-difference or off-level filters,
 * and each survivor becomes a nine-value row in header order.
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
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seTestStatisticsLogic {

    /**
     * Returns a bare PamsData, with no header or rows set, unless param contains buildList;
     * otherwise the table built from the wrapped connection replaces it.
     */
    public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        // BUILD INFORMATION
        if (param.containsKey("buildList")) {
            result = buildTableData(dlink, param, sa);
        }

        return result;
    }

    /**
     * Returning true makes buildTableData log the full query text on every call.
     */
    private static boolean getDebug() {
        return true;
    }// end getDebug

    private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        // The header order is the column contract: each row appended near the end adds its nine
        // values in this same order, with the state id slot left blank when the user may not see
        // it.
        Vector header = new Vector();
        header.addElement("studentName");
        header.addElement("ststateid");
        header.addElement("sesidno");
        header.addElement("school");
        header.addElement("stbdate");
        header.addElement("seassesscode");
        header.addElement("stugrade");
        header.addElement("reading");
        header.addElement("math");

        result.set_HEADER(header);
        result.set_ROWS(new Vector());

        // This quoted-empty value marks "no filter": list parameters that fail to read fall back
        // to it, and the grade, ethnicity and gender checks skip themselves while their list still
        // equals it.
        final String _EMPTY = "''";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String gradeList = _EMPTY;
        String assessCodeList = _EMPTY;
        Date asOfDateD = null;
        String exceptionCodes = _EMPTY;
        String servProviders = _EMPTY;

        // GET SELECTION PARAMETERS

        // year
        String year;
        // The session's current year is used only when reading or scrubbing the parameter throws,
        // for example when the value is not a String.
        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        // district
        String district;
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        // school
        Vector schV = new Vector();
        // schV receives each scrubbed, comma-separated school code, e.g. "101, 205" gives [101,
        // 205]; when the formatted list contains '700' schV stays empty, and an empty schV later
        // lets every school through.
        try {
            String schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
            String testList = StringUtil.scrub((String) param.get("school"));
            if (schoolList.contains("'700'")) {
                schoolList = _EMPTY;
                testList = "";
            }

            if (testList.contains(",") || !testList.equals("")) {
                String[] test = testList.split(",");
                for (int i = 0; i < test.length; i++) {
                    schV.addElement(StringUtil.scrub(test[i]));
                }
            }
        } catch (Exception e) {
            String schoolList = _EMPTY;
        }

        // as of date
        try {
            // A value that is not a Date throws ClassCastException and falls back to today; a
            // missing key yields null, which the next check replaces with today.
            asOfDateD = (Date) param.get("asofDate");
        } catch (Exception e) {
            asOfDateD = new Date();
        }

        if (asOfDateD == null) {
            asOfDateD = new Date();
        }

        // This yyyy-MM-dd string is bound to both the program-exit and jurisdiction-end
        // comparisons in the main query.
        String asOfDateS = sdf.format(asOfDateD);

        // gender
        String genderList;
        try {
            genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
        } catch (Exception e) {
            genderList = _EMPTY;
        }

        // ethnicity
        String raceList;
        try {
            raceList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
        } catch (Exception e) {
            raceList = _EMPTY;
        }

        // grades
        try {
            gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades")));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }

        // assessment codes
        try {
            assessCodeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("assessCode")));
        } catch (Exception e) {
            assessCodeList = _EMPTY;
        }
        // note: if no codes are specified, exclude everyone with no assessment code
        // if codes are specified, exclude everyone with a different code or no code
        String assessCodeSection = "";
        Vector assessCodeV = new Vector();
        // Each code gets its own ? placeholder so the codes are bound rather than spliced into the
        // SQL; e.g. "A, B" yields " and seassesscode in (?,?)" and assessCodeV [A, B], which are
        // bound after the first three parameters.
        if (!assessCodeList.equals(_EMPTY)) {
            String[] codes = StringUtil.scrub((String) param.get("assessCode")).split(",");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < codes.length; i++) {
                if (marks.length() > 0) {
                    marks.append(",");
                }
                marks.append("?");
                assessCodeV.addElement(StringUtil.scrub(codes[i]));
            }
            assessCodeSection = " and seassesscode in (" + marks.toString() + ")";
        }

        PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

        // ShowDiffOnly and ShowOffLevelTesting narrow rows by score, OnlyShowStuWithActiveServ
        // requires a service window covering the as-of date, and excludeStuWOStuMaster drops
        // students who have no enrollment school.
        boolean ShowDiffOnly = seMiscUtil.getBooleanParameter("ShowDiffOnly", param);
        boolean OnlyShowStuWithActiveServ = seMiscUtil.getBooleanParameter("OnlyShowStuWithActiveServ", param);
        boolean excludeStuWOStuMaster = seMiscUtil.getBooleanParameter("excludeStuWOStuMaster", param);
        boolean ShowOffLevelTesting = seMiscUtil.getBooleanParameter("ShowOffLevelTesting", param);

        //Privacy
        boolean CanSeeSASID = false;
        // Any value starting with a lowercase t, such as "true", reveals the state id; otherwise
        // the ststateid column of each row stays an empty string.
        String testCanSeeSASID = StringUtil.scrub((String) (param.get("CanSeeSASID")));
        if (testCanSeeSASID.startsWith("t")) {
            CanSeeSASID = true;
        }

        try {

            // get students not exited before the as of date
            String query = "SELECT selname, sefname, semidname, sesuffix, securgrade, sesidno, seservstartdate, seservtermdate, sesupservstartdate1, sesupservtermdate1, sesupservstartdate2, sesupservtermdate2, sesupservstartdate3, sesupservtermdate3, sesupservstartdate4, sesupservtermdate4, sesupservstartdate5, sesupservtermdate5, sesupservstartdate6, sesupservtermdate6, seassesscode, seassessgrader, seassessgradem FROM specialed WHERE (seprogexitdate is null OR seprogexitdate >= ?) AND sedistrict = ? " + "AND (sejurisenddate is null OR sejurisenddate >= ?) " + "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '24%') " + "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '99%') " + "AND (seassesscode is not null" + assessCodeSection + ") " + "AND sedatabase = 'CURRENT' ORDER BY selname, sefname";

            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), get_Class() + ".buildTableData(): ", "query: " + query);
            }

            // The scroll-insensitive cursor lets rs.first() test for an empty result and
            // beforeFirst() rewind before the loop. Binding order must follow the placeholders:
            // as-of date, district, as-of date, then each assessment code.
            PreparedStatement ps = dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int idx = 1;
            ps.setString(idx++, asOfDateS);
            ps.setString(idx++, district);
            ps.setString(idx++, asOfDateS);
            for (int i = 0; i < assessCodeV.size(); i++) {
                ps.setString(idx++, (String) assessCodeV.get(i));
            }
            ResultSet rs = ps.executeQuery();

            if (rs.first()) {
                rs.beforeFirst();

                while (rs.next()) {
                    String name = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
                    String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
                    String assessmentCode = StringUtil.scrub(rs.getString("seassesscode"));

                    // getting math score
                    int mathI = 0;
                    // A blank score or the value 25 counts as 0 for the off-level arithmetic,
                    // while mathS keeps its text for display. A leading zero is removed by keeping
                    // only the second character, so "07" becomes "7" and 7. Any other text goes to
                    // parseInt, so a non-numeric score throws, and the outer catch logs it and
                    // returns the rows built so far.
                    String mathS = StringUtil.scrub(rs.getString("seassessgradem"));
                    if (mathS.equals("") || mathS.equals("25")) {
                        mathI = 0;
                    } else {
                        String testZero = mathS.substring(0, 1);
                        if (testZero.equals("0")) {
                            mathS = mathS.substring(1, 2);
                            mathI = Integer.parseInt(mathS);
                        } else {
                            mathI = Integer.parseInt(mathS);
                        }
                    }

                    // getting reading score
                    int readI = 0;
                    // Parsed the same way as math: blank or 25 gives 0, and a leading zero is
                    // removed from both the number and the displayed readS.
                    String readS = StringUtil.scrub(rs.getString("seassessgrader"));
                    if (readS.equals("") || readS.equals("25")) {
                        readI = 0;
                    } else {
                        String testZero = readS.substring(0, 1);
                        if (testZero.equals("0")) {
                            readS = readS.substring(1, 2);
                            readI = Integer.parseInt(readS);
                        } else {
                            readI = Integer.parseInt(readS);
                        }
                    }

                    // A student passes this step when isCurrentSped reports any of the seven
                    // start/term pairs, the main service or one of six supplementary ones, as
                    // current at the as-of date; without the flag every student passes.
                    boolean outOfRange = false;

                    if (OnlyShowStuWithActiveServ) {
                        if (seMiscUtil.isCurrentSped(rs.getDate("seservstartdate"), rs.getDate("seservtermdate"), asOfDateD) || seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate1"), rs.getDate("sesupservtermdate1"), asOfDateD) || seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate2"), rs.getDate("sesupservtermdate2"), asOfDateD) || seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate3"), rs.getDate("sesupservtermdate3"), asOfDateD) || seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate4"), rs.getDate("sesupservtermdate4"), asOfDateD) || seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate5"), rs.getDate("sesupservtermdate5"), asOfDateD) || seMiscUtil.isCurrentSped(rs.getDate("sesupservstartdate6"), rs.getDate("sesupservtermdate6"), asOfDateD)) {
                            outOfRange = false;
                        } else {
                            outOfRange = true;
                        }
                    }

                    if (!outOfRange) {
                        // we're getting school enrollment here
                        String schoolS = "";
                        String stuGrade = "";
                        String bdateS = "";
                        String privateS = "";
                        String stuGender = "";
                        String stuEthnic = "";
                        String raceVal = "";
                        String sasid = "";
                        int stgradeI = 0;

                        try {
                            // Rows are ordered by leave date, and schRs.last() takes the final
                            // one. When no row exists, school, grade, birth date, ethnicity,
                            // gender and state id all stay blank.
                            String schQuery = "SELECT DISTINCT stschool, stgrade, stbirthdate, stldate, stethnic, stgender, ststateid FROM stu0001 WHERE stsidno = ? " + "AND styear = ? AND stdistrict = ? " + "ORDER BY stldate";

                            PreparedStatement schPs = dlink.getConnection().prepareStatement(schQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                            schPs.setString(1, sidnoS);
                            schPs.setString(2, year);
                            schPs.setString(3, district);
                            ResultSet schRs = schPs.executeQuery();

                            if (schRs.last()) {
                                schoolS = StringUtil.scrub(schRs.getString("stschool"));
                                bdateS = StringUtil.scrub(schRs.getString("stbirthdate"));
                                stuGrade = StringUtil.scrub(schRs.getString("stgrade"));

                                // Blank, -1 and 00 count as grade 0. Otherwise a leading zero is
                                // removed, so "05" becomes "5" for both stgradeI and the stuGrade
                                // text used by the filters and the displayed row.
                                if (stuGrade.equals("") || stuGrade.equals("-1") || stuGrade.equals("00")) {
                                    stgradeI = 0;
                                } else {
                                    String testZero = stuGrade.substring(0, 1);
                                    if (testZero.equals("0")) {
                                        stuGrade = stuGrade.substring(1, 2);
                                    }
                                    stgradeI = Integer.parseInt(stuGrade);
                                }

                                stuEthnic = StringUtil.scrub(schRs.getString("stethnic"));
                                stuGender = StringUtil.scrub(schRs.getString("stgender"));

                                //Added the following to allow display of SASID if security has been set
                                if (CanSeeSASID) {
                                    sasid = StringUtil.scrub(schRs.getString("ststateid"));
                                }

                            }

                            schRs.close();
                            schPs.close();
                        } catch (SQLException se) {
                            // A failed enrollment lookup is printed, and the student continues
                            // through the filters with blank enrollment values.
                            se.printStackTrace();
                        }

                        // school
                        if (schoolS.length() > 0) {
                            if (schV.size() < 1) {
                            } else {
                                boolean foundSchB = false;
                                for (int i = 0; i < schV.size(); i++) {
                                    if (StringUtil.scrub(schV.get(i).toString()).equals(schoolS)) {
                                        foundSchB = true;
                                    }
                                }
                                if (foundSchB == false) {
                                    continue;
                                }
                            }
                        } else if (excludeStuWOStuMaster == true) {
                            continue;
                        }
                        // grade
                        if (gradeList.equals(_EMPTY) || listHas(gradeList, stuGrade)) {
                        } else {
                            continue;
                        }
                        // ethnicity
                        if (raceList.equals(_EMPTY) || listHas(raceList, stuEthnic)) {
                        } else {
                            continue;
                        }
                        // gender
                        if (genderList.equals(_EMPTY) || listHas(genderList, stuGender)) {
                        } else {
                            continue;
                        }
                        // only students whose reading and math test grades both differ from their grade
                        if (ShowDiffOnly == true) {
                            // Compares the score texts after zero stripping: with grade "5", a
                            // reading of "05" has become "5", so the student is dropped even if
                            // math is "3".
                            if (ShowDiffOnly == true && (!readS.equals(stuGrade) && !mathS.equals(stuGrade))) {

                            } else {
                                continue;
                            }
                        }

                        // testing off level - 3 or more grades below
                        int math3 = stgradeI - mathI;
                        int read3 = stgradeI - readI;
                        if (ShowOffLevelTesting == false || ShowOffLevelTesting == true && (read3 >= 3 || math3 >= 3)) {
                        } else {
                            continue;
                        }

                        // readS and mathS go out as text after any leading-zero removal, so the
                        // report shows "7" rather than "07".
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement(name);
                        rowV.addElement(sasid);
                        rowV.addElement(sidnoS);
                        rowV.addElement(schoolS);
                        rowV.addElement(bdateS);
                        rowV.addElement(assessmentCode);
                        rowV.addElement(stuGrade);
                        rowV.addElement(readS);
                        rowV.addElement(mathS);
                        result.addRow(rowV);

                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the query or loop, including score parsing, is logged, and the rows
            // added before it are still returned.
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
        }
        return result;
    }

    /**
     * Used as the class name prefix in log entries.
     */
    private static String get_Class() {
        return ("seTestStatisticsLogic");
    }

    // True when value equals one whole entry of the quoted CSV list. A two-character entry with a
    // leading zero also matches the value without it, as grades are shown that way.
    private static boolean listHas(String list, String value) {
        String[] items = list.split(",");
        for (int i = 0; i < items.length; i++) {
            String item = StringUtil.scrub(items[i]);
            // Surrounding quotes are removed only when both ends carry one, so formatCSV output
            // such as "'03'" is compared as 03.
            if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
                item = StringUtil.scrub(item.substring(1, item.length() - 1));
            }
            // "00" is kept out of the zero rule, so it matches only the value "00", while "07"
            // matches both "07" and "7".
            if (item.equals(value) || (item.length() == 2 && item.startsWith("0") && !item.equals("00") && item.substring(1).equals(value))) {
                return true;
            }
        }
        return false;
    }

    private static void idc() {
        return;
    }
}
