package TalveLio.transcripts;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds GPA settings and per-course values in fields that the methods read and overwrite. Courses
 * and quality points are cached for as long as the instance lives.
 */
public class trThaiGpaLogic {

    private String year = "";

    private String district = "";

    private String schoolNumber = "";

    private String EMPTY = "";

    private String sidno;

    private String excludeZero;

    private String excludeGrade = EMPTY;

    String percentCode1;

    String percentCode2;

    String percentCode3;

    String percentCode4;

    String course;

    String semType;

    String finType;

    String schedType;

    String honorsType;

    int grade;

    int gpny;

    float credit;

    float percent1;

    float percent2;

    float percent3;

    float percent4;

    private boolean sched2x8 = false;

    private boolean sched4x4 = false;

    private boolean fivePoint = false;

    private boolean percentHonor = false;

    private boolean omitNHonor = false;

    private boolean noHonor = false;

    private boolean addPointsHonor = false;

    private boolean isSix = false;

    private boolean isNine = false;

    private boolean isFour = false;

    private boolean isEight = false;

    private boolean isTwo = false;

    private HashMap switches = new HashMap();

    private HashMap courses = new HashMap();

    private HashMap qualityPointMap = new HashMap();

    /**
     * Collects notes and errors for display; some entries contain HTML line breaks.
     */
    private Vector reportV = new Vector(1, 1);

    private String gradetype = "";

    // Halves the credit when the student does not have grades for both semesters of the course.
    private void checkForHalf(secAdd sa, PCLDataLink dlink) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean hasS1 = false;
        boolean hasS2 = false;
        boolean hasBothSem = true;
        String ckS1 = "";
        String queryStr = "";
        // gpny is an int, so these two branches cover every value: 2 or less selects the first
        // group of records and 3 or more the second.
        if (gpny <= 2) {
            queryStr = "SELECT grrectype, grrecperiod, grmark, grgpny FROM grades " + "WHERE grcorlocal = ? " + "AND grschyear = ? " + "AND grdistrict = ? " + "AND grrectype = 'S' " + "AND to_number(grgpny, '00')  <= '" + "2" + "' " + "AND grsidno = ? ";
        }
        if (gpny >= 3) {
            queryStr = "SELECT grrectype, grrecperiod, grmark, grgpny FROM grades " + "WHERE grcorlocal = ? " + "AND grschyear = ? " + "AND grdistrict = ? " + "AND grrectype = 'S' " + "AND to_number(grgpny, '00')  >= '" + "3" + "' " + "AND grsidno = ? ";
        }
        if (debug()) {
            miscLogFile.log(sa.getUserName(), _Class(), "checkForHalf: " + queryStr);
        }
        try {
            pstmt = dlink.prepareStatement(queryStr, false);
            pstmt.setString(1, course);
            pstmt.setString(2, year);
            pstmt.setString(3, district);
            pstmt.setString(4, sidno);
            rs = pstmt.executeQuery();
            // last(), first() and beforeFirst() move the cursor, which JDBC allows only on a
            // scrollable result set.
            rs.last();
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    ckS1 = rs.getString("grrecperiod");
                    if (ckS1 == null) {
                        ckS1 = "";
                    }
                    ckS1 = ckS1.trim();
                    // Periods are compared after trimming, and a null period counts as neither 1
                    // nor 2.
                    if (ckS1.equals("1")) {
                        hasS1 = true;
                    }
                    if (ckS1.equals("2")) {
                        hasS2 = true;
                    }
                }
                if (!hasS1) {
                    hasBothSem = false;
                }
                if (!hasS2) {
                    hasBothSem = false;
                }
                if (!hasBothSem) {
                    // Credit is halved in place on the field, so a second call for the same course
                    // halves it again, for example 1.0 becomes 0.5 and then 0.25. When the query
                    // returns no rows the credit is left unchanged.
                    credit = credit / 2f;
                }
            }
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            // A failure is written to the report and the credit is left as it was.
            reportV.addElement("SQL Exception in checkForHalf():<br>" + e.getMessage());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
    }

    private grQualityPoint getQualityPoint(secAdd sa, PCLDataLink dlink, String district, String school, String year, String grade, scCourseRecord course, String cocomm) {
        // The key also includes the gradetype field, so a change to gradetype gives a separate
        // cache entry. Entries are never removed and live as long as this instance.
        grQualityPoint qp = (grQualityPoint) qualityPointMap.get(district + "|" + school + "|" + year + "|" + grade + "|" + course.getCocorlocal() + "|" + cocomm + "|" + gradetype);
        if (null == qp) {
            HashMap param = new HashMap();
            param.put("district", district);
            param.put("school", school);
            param.put("year", year);
            param.put("grade", grade);
            param.put("course", course);
            param.put("codes", cocomm);
            param.put("gradetype", gradetype);
            qp = new grQualityPoint(dlink.getConnection(), param, sa);
            qualityPointMap.put(district + "|" + school + "|" + year + "|" + grade + "|" + course.getCocorlocal() + "|" + cocomm + "|" + gradetype, qp);
        }
        return qp;
    }

    private scCourseRecord getCourse(PCLDataLink dlink, String course, String district, String school, String schoolNumber, int grade) {
        scCourseRecord courseRecord = (scCourseRecord) courses.get(course + "|" + district + "|" + school + "|" + grade);
        if (courseRecord == null) {
            // Lookups run in a fixed order: school with false, school with true, then schoolNumber
            // with false and true. The first non-null record wins.
            courseRecord = scCourseUtility.getCourse(course, district, school, grade, false, dlink);
            if (courseRecord == null) {
                courseRecord = scCourseUtility.getCourse(course, district, school, grade, true, dlink);
            }
            if (courseRecord == null) {
                courseRecord = scCourseUtility.getCourse(course, district, schoolNumber, grade, false, dlink);
            }
            if (courseRecord == null) {
                courseRecord = scCourseUtility.getCourse(course, district, schoolNumber, grade, true, dlink);
            }
            // A null result is cached as well, so a course that was not found is not looked up
            // again. The key uses school, not schoolNumber.
            courses.put(course + "|" + district + "|" + school + "|" + grade, courseRecord);
        }
        return courseRecord;
    }

    /**
     * Public, so callers can check whether switch loading failed.
     */
    public boolean keepProcessing = true;

    private void getNewSwitches(secAdd sa, PCLDataLink dlink) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean percent_set = false;
        try {
            // Each switches query matches a grade either by the numeric from/thru range or by
            // finding the grade's text inside swgrades. The grade is bound as an int for the range
            // and as a string for strpos.
            pstmt = dlink.prepareStatement("SELECT DISTINCT swcalcmethod  FROM switches " + "WHERE swrectype = '10' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swcalcgdfrom,'00') <= ? AND to_number(swcalcgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0)", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (!rs.last()) {
                reportV.addElement("GPA Calculation Method not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                honorsType = "J";
                noHonor = true;
                // The switches map keys are schoolNumber, an underscore, the grade and the setting
                // name, for example school 012 and grade 9 give 012_9honorsType.
                switches.put(schoolNumber + "_" + grade + "honorsType", honorsType);
            } else if (rs.last()) {
                // Only the first row is used, even when DISTINCT returns more than one calculation
                // method.
                rs.first();
                // A null method defaults to J, the same value used when no row is found.
                honorsType = rs.getString("swcalcmethod") != null ? rs.getString("swcalcmethod").trim() : "J";
                if (honorsType.equals("A")) {
                    noHonor = true;
                }
                if (honorsType.equals("J")) {
                    noHonor = true;
                }
                if (honorsType.equals("B")) {
                    omitNHonor = true;
                }
                if (honorsType.equals("K")) {
                    omitNHonor = true;
                }
                if (honorsType.equals("D")) {
                    percentHonor = true;
                }
                if (honorsType.equals("C")) {
                    addPointsHonor = true;
                }
                if (honorsType.equals("L")) {
                    fivePoint = true;
                }
                // Any code other than M falls into this else branch, so B, C, D, K and L also set
                // noHonor alongside their own flag; only M leaves noHonor as it was.
                if (honorsType.equals("M")) {
                    fivePoint = true;
                    omitNHonor = true;
                } else {
                    noHonor = true;
                }
                switches.put(schoolNumber + "_" + grade + "honorsType", honorsType);
            }
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 1<br>" + sqle.getMessage());
            // Every query in this method sets keepProcessing to false on failure and then goes on
            // to the next query. Nothing here sets it back to true.
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
        try {
            pstmt = dlink.prepareStatement("SELECT DISTINCT swrcsemestergpa, swrcfinalgpa FROM switches " + "WHERE swrectype = '04' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0)", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (rs.last()) {
                rs.first();
                // A null column falls back to S or F, the same defaults used when no row matches.
                semType = rs.getString("swrcsemestergpa") != null ? rs.getString("swrcsemestergpa").trim() : "S";
                finType = rs.getString("swrcfinalgpa") != null ? rs.getString("swrcfinalgpa").trim() : "F";
            } else {
                reportV.addElement("Semester/Final GPA Calculation Methods not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                semType = "S";
                finType = "F";
            }
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 2<br>" + sqle.getMessage());
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
        // This runs even when the query above threw, and then semType and finType keep whatever
        // they held before.
        switches.put(schoolNumber + "_" + grade + "semType", semType);
        switches.put(schoolNumber + "_" + grade + "finType", finType);
        if (percentHonor) {
            try {
                pstmt = dlink.prepareStatement("SELECT DISTINCT swtbpercode, swtbpercent FROM switches " + "WHERE swrectype = '11' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swtbpercentgdfrom,'00') <= ? AND to_number(swtbpercentgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0) ", false);
                pstmt.setString(1, year);
                pstmt.setString(2, district);
                pstmt.setString(3, schoolNumber);
                pstmt.setInt(4, grade);
                pstmt.setInt(5, grade);
                pstmt.setString(6, String.valueOf(grade));
                if (debug()) {
                    miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
                }
                rs = pstmt.executeQuery();
                // The bound is checked after rs.next(), so a fifth row is fetched but ignored.
                // With fewer than four rows the remaining percentCode and percent fields keep what
                // they held before, null on a fresh instance.
                for (int l = 1; rs.next() && l < 5; l++) {
                    int j;
                    if (l == 1) {
                        percentCode1 = rs.getString("swtbpercode");
                        percent1 = rs.getFloat("swtbpercent");
                        if (percentCode1 == null) {
                            percentCode1 = EMPTY;
                        }
                        j = percentCode1.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                    if (l == 2) {
                        percentCode2 = rs.getString("swtbpercode");
                        percent2 = rs.getFloat("swtbpercent");
                        if (percentCode2 == null) {
                            percentCode2 = EMPTY;
                        }
                        j = percentCode2.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                    if (l == 3) {
                        percentCode3 = rs.getString("swtbpercode");
                        percent3 = rs.getFloat("swtbpercent");
                        if (percentCode3 == null) {
                            percentCode3 = EMPTY;
                        }
                        j = percentCode3.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                    if (l == 4) {
                        percentCode4 = rs.getString("swtbpercode");
                        percent4 = rs.getFloat("swtbpercent");
                        if (percentCode4 == null) {
                            percentCode4 = EMPTY;
                        }
                        j = percentCode4.length();
                        if (j != 0) {
                            percent_set = true;
                        }
                    }
                }
                // These are stored even when fewer than four codes were read, so the map can hold
                // null or stale codes for the unused slots.
                switches.put(schoolNumber + "_" + grade + "percentCode1", percentCode1);
                switches.put(schoolNumber + "_" + grade + "percent1", percent1);
                switches.put(schoolNumber + "_" + grade + "percentCode2", percentCode2);
                switches.put(schoolNumber + "_" + grade + "percent2", percent2);
                switches.put(schoolNumber + "_" + grade + "percentCode3", percentCode3);
                switches.put(schoolNumber + "_" + grade + "percent3", percent3);
                switches.put(schoolNumber + "_" + grade + "percentCode4", percentCode4);
                switches.put(schoolNumber + "_" + grade + "percent4", percent4);
            } catch (SQLException e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 3<br>" + e.getMessage());
                keepProcessing = false;
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception ignore) {
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (Exception ignore) {
                    }
                }
            }
            // Percent honours stay on only if at least one of the four codes read here is
            // non-empty.
            if (!percent_set) {
                percentHonor = false;
            }
        }
        try {
            pstmt = dlink.prepareStatement("SELECT swhrexcludezero, swhrexsunge " + "FROM switches " + "WHERE swrectype = '06' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swhrexsungegdfrom,'00') <= ? AND to_number(swhrexsungegdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0) ", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (rs.last()) {
                rs.first();
                // excludeZero defaults to N and excludeGrade to empty, both when the column is
                // null and when no row matches.
                excludeZero = rs.getString("swhrexcludezero") != null ? rs.getString("swhrexcludezero").trim() : "N";
                excludeGrade = rs.getString("swhrexsunge") != null ? rs.getString("swhrexsunge").trim() : EMPTY;
            } else {
                reportV.addElement("Low Grade/Zero Credit Exclusions not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                excludeZero = "N";
                excludeGrade = EMPTY;
            }
            switches.put(schoolNumber + "_" + grade + "excludeZero", excludeZero);
            switches.put(schoolNumber + "_" + grade + "excludeGrade", excludeGrade);
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 4<br>" + sqle.getMessage());
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
        // The schedule flags are cleared before each lookup, but the honour flags above are only
        // ever set true in this method, so on a reused instance they keep values from an earlier
        // school or grade.
        sched4x4 = false;
        sched2x8 = false;
        isSix = false;
        isNine = false;
        isFour = false;
        isEight = false;
        isTwo = false;
        try {
            pstmt = dlink.prepareStatement("SELECT DISTINCT swgpschedtype FROM switches " + "WHERE swrectype = '03' " + "AND swyear = ? " + "AND swdistrict = ? " + "AND swschool = ? " + "AND ((to_number(swgpgdfrom,'00') <= ? AND to_number(swgpgdthru,'00') >= ? ) " + "OR strpos(swgrades, ?) > 0)", false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, schoolNumber);
            pstmt.setInt(4, grade);
            pstmt.setInt(5, grade);
            pstmt.setString(6, String.valueOf(grade));
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "switches: " + pstmt.toString());
            }
            rs = pstmt.executeQuery();
            rs.last();
            if (rs.last()) {
                rs.first();
                schedType = rs.getString("swgpschedtype") != null ? rs.getString("swgpschedtype").trim() : "6";
                // For Thai schools this matches when the grade's digits appear anywhere in the
                // list string, and it forces the two-term schedule type.
                if (sa.getCountry().equals("TH") && "151,152,153,161,162,163".contains(String.valueOf(grade))) {
                    schedType = "2";
                }
                // Types 6, 9 and 2 map to sched2x8 and types 4 and 8 to sched4x4. An unknown code
                // still sets sched2x8 but none of the isX flags.
                if (schedType.equals("6")) {
                    isSix = true;
                    sched2x8 = true;
                } else if (schedType.equals("9")) {
                    isNine = true;
                    sched2x8 = true;
                } else if (schedType.equals("4")) {
                    isFour = true;
                    sched4x4 = true;
                } else if (schedType.equals("8")) {
                    isEight = true;
                    sched4x4 = true;
                } else if (schedType.equals("2")) {
                    isTwo = true;
                    sched2x8 = true;
                } else {
                    sched2x8 = true;
                }
            } else {
                reportV.addElement("Schedule Type not found for grade: " + grade + " at school: " + schoolNumber + " for year: " + year);
                schedType = "6";
                isSix = true;
                sched2x8 = true;
            }
            switches.put(schoolNumber + "_" + grade + "schedType", schedType);
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", "getNewSwitches() encountered an exception at query 5<br>" + sqle.getMessage());
            keepProcessing = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                }
            }
        }
    }
}
