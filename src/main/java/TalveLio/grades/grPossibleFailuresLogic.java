/*
 * Builds two report tables of students whose grades carry one of a chosen set of failing marks.
 * The first is a detail table with one row per matching grade, or one row per student and course
 * in single-line format; the second is a totals table with one row per student. The constructor
 * first loads the schedule-type switches and the marking-period flags. It then picks students
 * through getStuList and passes the sidno/school pairs to run, which queries grades per student,
 * can recompute projected grades through GradeManager, filters records by marking period in
 * validateRecord and fills mainVec and mainTotalVec. Student records and GradeManager objects are
 * cached in maps keyed by school and id or section, and callers read the finished tables with
 * getPDTable and getPDTotalTable.
 */
package TalveLio.grades;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the logic that looks for the D's and F's in the grades table, for the school and district, for every student.<br>
 * <br>
 * The calling program will use <code>getPDTable()</code> to return the detail table and
 * <code>getPDTotalTable()</code> to return the per-student totals table.<br>
 * @see getPDTable
 * @see getPDTotalTable
 */
public class grPossibleFailuresLogic {

    /**
     * Holds one row per SWITCHES record of rectype '03'. Index 0 and 1 are the from and thru
     * grades, 2 is the schedule type and 3 is the school number. grabSwitches fills it and
     * getScheduleType scans it in order, and the first matching row wins.
     */
    private int[][] schedType;
    /**
     * Holds the swgrades text, parallel to schedType by row index. It is consulted only when
     * newgradelevel is true. A null or unreadable column is stored as an empty string, but the
     * whole array stays null if no switch rows were loaded.
     */
    private String[] schedTypeGrades;
    /**
     * Caches studentRecord objects under the key "school|sidno", so repeated grade rows for the
     * same student reuse one stu0001 lookup.
     */
    private HashMap studentMap = new HashMap();
    /**
     * Caches GradeManager objects under the key "school|section", so projected-grade calculation
     * sets up one manager per section and shares it across every student in that section.
     */
    private HashMap gradeManagerMap = new HashMap();
    /**
     * Holds the result tables returned by getPDTable and getPDTotalTable. The constructor seeds
     * them with placeholder "pre" and "pre2" layouts, and run replaces both at its end.
     */
    private PamsData mainTable;
    private PamsData totalTable;
    /**
     * Holds the rows of the totals table. Each row has ten cells in the order of the main2 header:
     * recnum, name, sid, sasid, grade, homeroom, school, address, stfcode and exceptionality.
     */
    private Vector mainTotalVec;
    /**
     * Holds the rows of the detail table, in the order of the main header, with 18 extra period
     * cells in single-line format. It is set to null when the student list is empty.
     */
    private Vector mainVec;
    /**
     * When incMP is true, holds the raw markingPeriods string as its only element; otherwise it is
     * null. validateRecord filters by marking period only when this is non-null.
     */
    private Vector markingPeriodVector;
    /**
     * grabVars sets these flags when the markingPeriods text contains S3, S4 or F2. They let S13,
     * S24 and F13 records map to S3, S4 and F2 under incMP and in getGradesVector, and isF2 also
     * relabels F-type records with gpny 3 or 4 as F2 in the detail rows.
     */
    private boolean isS3, isS4, isF2;
    
    /**
     * Loaded from the district's synewgradelevel web option. When it is true, getScheduleType
     * first matches the padded grade against each row's swgrades text, then falls back to that
     * row's from/thru range.
     */
    private boolean newgradelevel = false;

    /**
     * Version tag passed to every GradeManager that getNewManager creates.
     */
    public String getVersion() {
            return "01.06.17";
    }

    /**
     * Program name used as the log source in miscLogFile calls and as the programname entry for
     * ProgressLogic.
     */
    private String _Class() {
            return "grPossibleFailuresLogic";
    }

    /**
     * Gate for the verbose log lines. It returns false, so every block guarded by it is skipped.
     */
    private boolean debug() {
            return false;
    }

    /**
     * Runs the whole report inside the constructor. grabVars and grabSwitches must run before run,
     * because validateRecord and getScheduleType read the flags, schedType and schedTypeGrades
     * that those two set.
     */
    public grPossibleFailuresLogic(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        boolean singleLineFormat = false;
        try {
            // A value under singleLineFormat that is not a Boolean throws ClassCastException, and
            // the catch falls back to false, the same result as a missing key.
            singleLineFormat = (param.get("singleLineFormat") == null) ? false : ((Boolean) param.get("singleLineFormat")).booleanValue();
        } catch (Exception e) {
            singleLineFormat = false;
        }

        this.mainTable = new PamsData();
        this.mainVec = new Vector();

        this.totalTable = new PamsData();
        this.mainTotalVec = new Vector();

        // Placeholder tables are built before any query, so the getters return a shaped table even
        // if no students are found. makeTable appends four blank rows to mainVec and mainTotalVec
        // as a side effect.
        this.mainTable = this.makeTable(singleLineFormat, this.mainVec, "pre");
        this.totalTable = this.makeTable(singleLineFormat, this.mainTotalVec, "pre2");

        this.grabVars(param);
        this.grabSwitches(dlink, param, sa);

        // New vectors replace the ones that makeTable just filled with blank placeholder rows. run
        // therefore collects real rows from empty, while the placeholder tables keep their own
        // rows until run replaces them.
        this.mainTotalVec = new Vector();
        this.mainVec = new Vector();

        String sidno;
        String school;
        Vector stuListVector = new Vector();

        // getStuList returns null when year or district is missing from param.
        // studentPD.beforeFirst then throws NullPointerException, the catch below prints it, and
        // stuListVector stays empty.
        PamsData studentPD = getStuList(new PCLDataLink(con), param, sa);
        try {
            sidno = "";
            school = "";
            studentPD.beforeFirst();
            while (studentPD.next()) {
                // Columns 0 and 2 are sidno and school in getStuList's three-column layout. The
                // blank display row that getStuList adds by default has empty cells, so the
                // isEmpty test below drops it.
                sidno = formatData(studentPD.getRow().elementAt(0).toString(), "");
                school = formatData(studentPD.getRow().elementAt(2).toString(), "");

                if (!sidno.isEmpty() && !school.isEmpty()) {
                    Vector tempVec = new Vector();
                    tempVec.add(sidno);
                    tempVec.add(school);
                    stuListVector.add(tempVec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no usable students, run is skipped and mainVec is nulled, so the tables keep the
        // placeholder layouts built above.
        if (stuListVector.size() > 0) {
            run(dlink, param, sa, stuListVector);
        } else {
            this.mainVec = null;
        }
    }

    /**
     * Takes object's text, or sub's text when object is null, trims it and passes the result
     * through the library's StringUtil.scrub before returning it.
     */
    private String formatData(Object object, Object sub) {
        String value = "";

        if (object != null) {
            value = object.toString().trim();
        } else if (sub != null) {
            value = sub.toString().trim();
        }

        return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
    }

    /**
     * After run, this holds the rows from mainVec under the main header, plus a closing totals row
     * when any student qualified.
     */
    public PamsData getPDTable() {
        return this.mainTable;
    }

    /**
     * After run, this holds one row per student who exceeded minimumForTotal, under the ten-column
     * main2 header.
     */
    public PamsData getPDTotalTable() {
        return this.totalTable;
    }

    /**
     * Builds a layout with four references to one blank 17-cell row under a 20-column COURSE,
     * TEACHER, P1 to F2 header. It does not depend on any state set by run.
     */
    public PamsData getStaticTable() {
        return makeGradesTable(new Vector(), "pre");
    }

    /**
     * Creates a manager for a school and section on first use, then returns the cached one.
     * Because the key joins school and section with '|', the same section code at two schools gets
     * two managers.
     */
    private GradeManager getManager(Connection con, HashMap param, secAdd sa, String school, String section) {
        GradeManager gm = (GradeManager) this.gradeManagerMap.get(school + "|" + section);
        if (gm == null) {
            gm = getNewManager(con, param, sa, school, section);
            this.gradeManagerMap.put(school + "|" + section, gm);
        }
        return gm;
    }

    /**
     * Year and district fall back to the current year and district of the secAdd argument when
     * they are missing from param, because toString on the null lookup throws. The manager is
     * tagged "(PF)" with getVersion, and setSection scopes it to the single section.
     */
    private GradeManager getNewManager(Connection con, HashMap param, secAdd sa, String school, String section) {
        String year;
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        String district;
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        GradeManager gm = new GradeManager(con, district, school, year, sa.getUserName(), "(PF)", this.getVersion());
        gm.setSection(section);
        return gm;
    }

    /**
     * Returns the cached record for the school and sidno, or loads it through getNewStudent and
     * stores the result under the same "school|sidno" key.
     */
    private studentRecord getStudent(PCLDataLink dlink, HashMap param, secAdd sa, String schoolS, String sidno) {
        studentRecord student = (studentRecord) this.studentMap.get(schoolS + "|" + sidno);
        if (student == null) {
            student = getNewStudent(dlink, param, sa, schoolS, sidno);
            this.studentMap.put(schoolS + "|" + sidno, student);
        }

        return student;
    }

    /**
     * Loads the student's stu0001 row for the year and district. The first query also requires
     * that the student had not left before asOfDate. If that finds nothing, a second query drops
     * the leave-date test, so students who have left are still reported with their details.
     */
    private studentRecord getNewStudent(PCLDataLink dlink, HashMap param, secAdd sa, String schoolS, String sidno) {
        studentRecord studentRecord = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        String year;
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        String district;
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        String asOfDate;
        try {
            // asOfDate must be in the yyyy-MM-dd form that Date.valueOf accepts. It is reformatted
            // to MM/dd/yyyy for the to_date call in the query. A missing or malformed value
            // throws, and the catch leaves asOfDate empty.
            String asOf = (String) param.get("asOfDate");
            Date temp = Date.valueOf(asOf);
            asOfDate = sdf.format(temp);
        } catch (Exception e) {
            asOfDate = "";
        }

        try {
            /* first check if student is active in the passed schools as of the asOfDate */
            pstmt = dlink.prepareStatement(
                    "SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool in (" + StringUtil.formatCSV(schoolS) + ") AND styear = ? " +
                    "AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ", false);
            // schoolS enters the IN list as text through formatCSV, while the other values are
            // bound. The binds follow the placeholder order: sidno, district, year, then the as-of
            // date.
            pstmt.setString(1, sidno);
            pstmt.setString(2, district);
            pstmt.setString(3, year);
            pstmt.setString(4, asOfDate);

            rs = pstmt.executeQuery();

            /* if not then try to get student regardless of asOfDate */
            if (!rs.first()) {
                // The fallback query drops the stldate condition, so a student who left before the
                // as-of date is still found in the passed schools for the year.
                pstmt = dlink.prepareStatement(
                        "SELECT * FROM stu0001 WHERE stsidno = ? AND stdistrict = ? AND stschool in (" + StringUtil.formatCSV(schoolS) + ") AND styear = ? ", false);
                pstmt.setString(1, sidno);
                pstmt.setString(2, district);
                pstmt.setString(3, year);

                rs = pstmt.executeQuery();
            }

            // rs.first tests whether any row exists, and beforeFirst rewinds the cursor because
            // getStudentRecords reads the rows with next. This relies on a scrollable ResultSet.
            if (rs.first()) {
                rs.beforeFirst();
                studentRecord = this.getStudentRecords(sa, rs);
            }

            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception ignore) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ignore) {
                    pstmt = null;
                }
            }
        }

        return studentRecord;
    }

    /**
     * Copies each result row into a PamsData whose header is the column names plus an extra stage
     * column. studentUtility then turns that PamsData into a studentRecord. Any read error is
     * logged, and whatever was collected so far is still converted.
     */
    private studentRecord getStudentRecords(secAdd sa, ResultSet rs) {
        PamsData pd = new PamsData();
        try {
            while (rs.next()) {
                Vector rowV = new Vector(1, 1);
                Vector headerV = new Vector(1, 1);

                for (int columnIndex = 1; columnIndex <= rs.getMetaData().getColumnCount(); columnIndex++) {
                    headerV.addElement(rs.getMetaData().getColumnName(columnIndex));
                    // For the stcgrade column, the value of a blroom column is stored if the
                    // result set has one. stu0001 queries without blroom throw on that read, and
                    // the catch stores stcgrade's own value instead.
                    if (rs.getMetaData().getColumnName(columnIndex).equalsIgnoreCase("stcgrade")) {
                        try {
                            rowV.addElement(rs.getString("blroom"));
                        } catch (Exception e) {
                            rowV.addElement(rs.getString(columnIndex));
                        }
                    } else {
                        rowV.addElement(rs.getString(columnIndex));
                    }
                }

                // The age is computed from stbirthdate by PCLAgeCalc and appended after all
                // database columns, under the stage header added just before it. This keeps the
                // header and the row the same length.
                java.util.Date bdate = rs.getDate("stbirthdate");
                headerV.addElement("stage");
                PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
                rowV.addElement(Integer.toString(ageCalc.getAge()));

                // The header is set again on every row with the same column list. pd.first() then
                // moves the cursor back to the first row after each add.
                pd.set_HEADER(headerV);
                pd.addRow(rowV);
                pd.first();
            }
        } catch (Exception e) {
            // Failures are logged with the user name and stack trace instead of being thrown, so
            // callers get a record built from whatever rows were read.
            miscLogFile.logStackTrace(sa.getUserName(), "grPossibleFailure", e.getMessage(), e.getStackTrace());
        }
        // Conversion happens even when the loop read nothing. The caller only reaches this method
        // after rs.first succeeded, so at least one row is normally present.
        studentUtility su = new studentUtility();
        su.setPamsData(pd);
        return su.getStudentRecord();
    }

    /**
     * Processes each [sidno, school] vector in order. For each student it queries the matching
     * grade rows, turns them into 18-field records through validateRecord, and copies those above
     * minimumForCourse into mainVec. Students above minimumForTotal also get one summary row in
     * mainTotalVec. Progress is reported every tenth student, a cancel ends the loop early, and at
     * the end a totals row is added and both tables are rebuilt.
     */
    public void run(PCLDataLink dlink, HashMap param, secAdd sa, Vector vec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        boolean incMP = false;
        boolean incTrGrp = false;
        boolean projectedGrades = false;
        boolean nonacedemic = false;
        boolean activeCoursesOnly = true;
        boolean singleLineFormat = false;
        isSped spedCheck = null;
        // The "exception" manual list supplies the value and descr pairs that findDescription
        // searches to fill the exceptionality column.
        manReader mr = new manReader(sa, dlink);
        PamsData Except = mr.getPamsData("exception");
        String exceptionality = "";
        boolean showExceptionality = false;
        // showExceptionality must be the text "true" in any case. A Boolean stored under this key
        // fails the String cast, and the catch leaves the option off.
        if (param.containsKey("showExceptionality")) {
            try {
                String temp = StringUtil.scrub((String) param.get("showExceptionality"));
                if (temp.equalsIgnoreCase("true")) {
                    showExceptionality = true;
                } else {
                    showExceptionality = false;
                }
            } catch (Exception e) {
                showExceptionality = false;
            }
        }

        String _EMPTY = "''";
        String year;
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        String district;
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        String school;
        try {
            school = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            school = _EMPTY;
        }
        // asOfDate is parsed with Date.valueOf and reformatted in the same yyyy-MM-dd pattern. A
        // missing or malformed value leaves it empty, and the block below then substitutes today's
        // date.
        String asOfDate;
        try {
            String asOf = (String) param.get("asOfDate");
            Date temp = Date.valueOf(asOf);
            asOfDate = sdf.format(temp);
        } catch (Exception e) {
            asOfDate = "";
        }
        String markPeriods;
        try {
            markPeriods = param.get("markingPeriods").toString();
        } catch (Exception e) {
            markPeriods = "";
        }
        // trGrps becomes the quoted CSV form of the transcript groups, or "" when the key is
        // missing. The group filter below skips the list when it equals '' or when incTransGrp is
        // off.
        String trGrps;
        try {
            trGrps = StringUtil.formatCSV((String) param.get("trGrps"));
        } catch (Exception e) {
            trGrps = "";
        }
        try {
            incMP = (param.get("incMP") == null) ? false : ((Boolean) param.get("incMP")).booleanValue();
        } catch (Exception e) {
            incMP = false;
        }
        try {
            incTrGrp = (param.get("incTransGrp") == null) ? false : ((Boolean) param.get("incTransGrp")).booleanValue();
        } catch (Exception e) {
            incTrGrp = false;
        }
        // projectedGrades, nonacedemic and activecoursesOnly are cast without a null check. A
        // missing key throws on unboxing, and the catch applies the default, which is true for
        // activeCoursesOnly and false for the other two.
        try {
            projectedGrades = ((Boolean) param.get("projectedGrades")).booleanValue();
        } catch (Exception e) {
            projectedGrades = false;
        }
        try {
            nonacedemic = ((Boolean) param.get("nonacedemic")).booleanValue();
        } catch (Exception e) {
            nonacedemic = false;
        }
        try {
            activeCoursesOnly = ((Boolean) param.get("activecoursesOnly")).booleanValue();
        } catch (Exception e) {
            activeCoursesOnly = true;
        }
        // The quoted, comma-separated, upper-cased form of userAlphaFactor is spliced into the
        // grmark IN list of the grade query. Without the key, the list is the single mark 'F'.
        String userAlphaFactor;
        try {
            userAlphaFactor = StringUtil.formatCSV((String) param.get("userAlphaFactor")).toUpperCase();
        } catch (Exception e) {
            userAlphaFactor = "'F'";
        }
        //plain list, used for matching projected grade values
        String userAlphaFactorS;
        // This unquoted form is split on commas when projected values are tested. Each piece is
        // matched with contains, so a piece "F" matches "F" and "F+" alike.
        try {
            userAlphaFactorS = StringUtil.scrub((String) param.get("userAlphaFactor")).toUpperCase();
        } catch (Exception e) {
            userAlphaFactorS = "F";
        }

        // A student-course must have more than minimumForCourse matching records to reach the
        // detail table. The default 0 means one record is enough, and the string is parsed when
        // each row is checked.
        String minimumForCourse;
        try {
            minimumForCourse = param.get("minimumForCourse").toString();
        } catch (Exception e) {
            minimumForCourse = "0";
        }
        // A student needs more than minimumForTotal matching records in all to get a totals row,
        // so the default 99 means 100 or more. The value is parsed outside any try, so non-numeric
        // text ends run with NumberFormatException.
        String minimumForTotal;
        try {
            minimumForTotal = param.get("minimumForTotal").toString();
        } catch (Exception e) {
            minimumForTotal = "99";
        }
        // Read again here because run is public and may be called without the constructor's local
        // value. It decides both the detail row shape and the totals row layout.
        try {
            singleLineFormat = (param.get("singleLineFormat") == null) ? false : ((Boolean) param.get("singleLineFormat")).booleanValue();
        } catch (Exception e) {
            singleLineFormat = false;
        }

        Vector tmpVec = new Vector();
        ResultSet rs = null;
        String asOfDateS = "";
        SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        /*
         * This section checks HOW the date was passed in....if there is an asOfDate passed in then the
         * date is not reset to todays date.
         */
        try {
            // An empty or "''" asOfDate becomes today's date in yyyy-MM-dd; otherwise the already
            // reformatted parameter is kept. asOfDateS then binds every CAST(? AS date) and
            // to_date(?,'yyyy-MM-dd') placeholder in the grade query.
            if (asOfDate.equals("''") || asOfDate.equals("") || asOfDate.isEmpty()) {
                java.util.Date asofdate = new java.util.Date();
                asOfDateS = sqlDateFormatter.format(asofdate);
            } else {
                asOfDateS = asOfDate;
            }
        } catch (Exception e) {
            java.util.Date asofdate = new java.util.Date();
            asOfDateS = sqlDateFormatter.format(asofdate);
        }

        // The sped checker is built once for the as-of date, before the student loop asks it about
        // each sidno. If asOfDateS fails to parse, the error is logged and the current date set
        // just above is used.
        if (showExceptionality) {
            java.util.Date asofDate = new java.util.Date();
            try {
                asofDate = sqlDateFormatter.parse(asOfDateS);
            } catch (ParseException ex) {
                Logger.getLogger(grPossibleFailuresLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

            spedCheck = new isSped(asofDate, dlink.getConnection());
        }

        // processed holds "sid|section" pairs so projected grades are computed once per section,
        // even though the query returns a row per marking period. The buckets are counters used
        // through add and getCount: per "sid|course" record counts, a marker that a course already
        // has a single-line row, and tallies for "total" students, "mark" failures and each
        // single-line column index.
        HashMap processed = new HashMap();
        PamsBucket totalForCourseBucket = new PamsBucket();
        PamsBucket alreadyUsedBucket = new PamsBucket();
        PamsBucket totalCountBucket = new PamsBucket();
        // Counts students with at least one row in the detail table, because each student's first
        // kept row increments it. The count is written into the Total Students row.
        int sidcnt = 0;

        // Setup ProgressLogic
        ProgressLogic logic = new ProgressLogic();
        // Registers this run with ProgressLogic under the user, program name and uuid. uuid stays
        // empty when missing, and that same value is used for the cancel checks, count updates and
        // the final stop.
        HashMap logicParam = new HashMap();
        String username = sa.getUserName();
        String uuid = "";
        try {
            uuid = param.get("uuid").toString();
        } catch (Exception e) {
        }
        logicParam.put("username", username);
        logicParam.put("programname", _Class());
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Loading students");
        logicParam.put("year", year);
        logicParam.put("district", district);
        logicParam.put("school", "");
        logic.start(dlink, logicParam);

        // Setup Progress
        int count = 0;
        int studentCount = vec.size();
        for (int s = 0; s < studentCount; s++) {
            // count is 1-based, so the 10th, 20th and later students trigger a cancel check and a
            // progress update. A cancel breaks out before that student is processed, and the rows
            // collected so far still go into the tables.
            count++;

            // Update ProgressLogic about every 10th student
            if (count % 10 == 0) {
                if (logic.isCancelled(dlink, uuid)) {
                    break;
                }
                logic.setCount(dlink, "Processing student " + count + " out of " + studentCount, count, studentCount, uuid);
            }

            // returnVec collects this student's 18-field records from validateRecord. It is
            // rebuilt for every student, so the minimumForTotal test below counts only the current
            // student's records.
            Vector returnVec = new Vector();
            tmpVec = (Vector) vec.elementAt(s);
            String tempSID = tmpVec.elementAt(0).toString();
            String tempSchool = tmpVec.elementAt(1).toString();
            String recnum = "";
            String stuQue = "";

            // exceptionality is reset for each student and filled only for sped students. The raw
            // code is cut down by returnCode and then mapped by findDescription to its manual
            // description, or kept as the code when none matches.
            exceptionality = "";
            if (showExceptionality) {
                if (spedCheck.isSpedStudent(tempSID)) {
                    exceptionality = findDescription(returnCode(spedCheck.getSpedStudentExcept(tempSID)), Except, sa);
                }
            }

            // Base grade query for one student, joined to courses on the local course code.
            // schedprd and stu0001 join only when activeCoursesOnly is true, and their conditions
            // are appended further down.
            stuQue = "SELECT DISTINCT grrectype, grrecperiod, grperiod, grgpny, grgrade, grcorlocal, grcorcode, grmark, grteacher, grrecdate, grtotgp, grtotgpmis, grsection FROM courses, grades ";
            if (activeCoursesOnly) {
                stuQue += ", schedprd, stu0001 ";
            }
            stuQue += "WHERE grades.grdistrict = ? AND " +
                    "grschyear = ? AND " +
                    "grsidno = ? AND " +
                    "grcorlocal = cocorlocal ";
            // stuParams must stay in the same order as the placeholders appended to stuQue. Each
            // optional block adds its dates right after adding its SQL.
            Vector stuParams = new Vector();
            stuParams.add(district);
            stuParams.add(year);
            stuParams.add(tempSID);

            // The transcript-group filter applies only when incTransGrp is true and a group list
            // other than '' was passed.
            if (!trGrps.trim().equals("''") && incTrGrp) {
                stuQue += "AND cogroup in (" + trGrps + ") ";
            }

            // Without projected grades, the SQL keeps only marks in the user's list, plus marks
            // ending in #, * or @ when nonacedemic is set. With projected grades no mark filter is
            // added, because the marks are recomputed and tested after processTermGrades.
            if (!projectedGrades) {
                if (nonacedemic) {
                    stuQue += "AND (UPPER(grmark) in(" + userAlphaFactor + ") or grmark like '%#' or grmark like '%*' or grmark like '%@') ";
                } else {
                    stuQue += "AND UPPER(grmark) in(" + userAlphaFactor + ") ";
                }
            }

            // Keeps only grades of a scheduled section with a non-empty scsec for the same course,
            // for a student who had not left before asOfDateS. It adds one bound date.
            if (activeCoursesOnly) {
                stuQue += "AND stsidno = grades.grsidno AND grades.grsidno = schedprd.scsidno AND grschyear = schedprd.scyear AND grades.grschyear = styear AND grades.grdistrict = schedprd.scdistrict " +
                        "AND stdistrict = grades.grdistrict AND (stschool = grades.grschool OR stschool = schedprd.scschool) " +
                        "AND grades.grcorlocal = schedprd.sccor AND (grades.grsection = schedprd.scsec AND schedprd.scsec is not null AND schedprd.scsec != '') AND (stldate is null OR stldate > CAST(? AS date)) ";
                stuParams.add(asOfDateS);

                /*
                 * Leave out the section when a schedule change for it is in effect as of the asOfDate,
                 * unless the schedule itself was dropped on or after the asOfDate.
                 */
                stuQue += "AND (scsidno not in (select distinct schedulechange.scsidno FROM schedprd, schedulechange "
                        + "WHERE stu0001.styear = grades.grschyear AND stu0001.stsidno = grades.grsidno AND schedulechange.scsidno = schedprd.scsidno and schedprd.scsidno = grades.grsidno AND schedulechange.scyear = stu0001.styear AND schedprd.scyear = schedulechange.scyear AND stu0001.stsidno = grades.grsidno AND grades.grsidno = schedprd.scsidno "
                        + "AND grades.grschyear = schedprd.scyear AND grades.grschyear = styear AND grades.grdistrict = schedprd.scdistrict "
                        + "AND stdistrict = grades.grdistrict AND (stschool = grades.grschool OR stschool = schedprd.scschool) "
                        + "AND grades.grcorlocal = schedprd.sccor AND (grades.grsection = schedprd.scsec AND schedprd.scsec is not null AND schedprd.scsec != '') "
                        + "AND schedulechange.scschool = stu0001.stschool AND schedprd.scschool = schedulechange.scschool AND schedulechange.scdistrict = stu0001.stdistrict AND schedulechange.scdistrict = schedprd.scdistrict AND schedulechange.scsec = schedprd.scsec AND schedulechange.sccor = schedprd.sccor "
                        + "AND schedulechange.scsec = grades.grsection AND schedulechange.sccor = grades.grcorlocal AND schedprd.scsec = grades.grsection AND schedprd.sccor = grades.grcorlocal "
                        + "AND ((schedulechange.scchangestartdate is null or schedulechange.scchangestartdate <= to_date(?,'yyyy-MM-dd')) AND "
                        + "schedulechange.scchangedropdate >= to_date(?,'yyyy-MM-dd')) AND schedulechange.scsidno = schedprd.scsidno) "
                        + "OR (schedprd.scyear = grades.grschyear AND schedprd.scdistrict = grades.grdistrict AND schedprd.scschool = grades.grschool AND grades.grcorlocal = schedprd.sccor "
                        + "AND schedprd.scsidno = grades.grsidno AND grades.grsection = schedprd.scsec AND grades.grsidno = schedprd.scsidno AND grades.grschyear = schedprd.scyear AND grades.grdistrict = schedprd.scdistrict "
                        + "AND grades.grschool = schedprd.scschool AND grades.grcorlocal = schedprd.sccor AND (grades.grsection = schedprd.scsec AND schedprd.scsec is not null AND schedprd.scsec != '') AND schedprd.scchangedropdate is not null AND schedprd.scchangedropdate >= CAST(? AS date))) ";
                // These three binds fill, in order, the change start date and change drop date in
                // the subquery, then the schedprd drop date in the OR branch.
                stuParams.add(asOfDateS);
                stuParams.add(asOfDateS);
                stuParams.add(asOfDateS);
            }

            // Ordering by course and then gpny keeps each course's records together in returnVec.
            stuQue += "ORDER BY grcorlocal, grgpny";

            PreparedStatement stuStmt = null;

            try {
                // The full query text is logged for every student, whatever debug() returns.
                miscLogFile.log(sa.getUserName(), this._Class(), "calculate.run() stuQue: " + stuQue);
                if (this.debug()) {
                    miscLogFile.log(sa.getUserName(), this._Class(), "calculate.run() stuQue: " + stuQue);
                }

                // A null result set makes run return at once. The progress stop and the table
                // rebuild at the end are then skipped, and the placeholder tables stay in place.
                stuStmt = prepareWithValues(dlink, stuQue, stuParams);
                rs = stuStmt.executeQuery();
                if (rs == null) {
                    return;
                }

                // rs.first both tests for a row and positions on it, so the do-while handles the
                // first row before it calls next.
                if (rs.first()) {
                    if (this.debug()) {
                        miscLogFile.log(sa.getUserName(), this._Class(), "incMP = " + incMP + " markingPeriodVector: " + markingPeriodVector);
                        miscLogFile.log(sa.getUserName(), this._Class(), "markPeriods: " + markPeriods);
                    }
                    do {
                        // grade starts at 9. If grgrade cannot be read, the student's stgrade is
                        // parsed instead, and a failure there keeps 9. The value is used only to
                        // choose the schedule type in getScheduleType.
                        int grade = 9;
                        try {
                            grade = rs.getInt("grgrade");
                        } catch (Exception e) {
                            try {
                                studentRecord student = this.getStudent(dlink, param, sa, tempSchool, tempSID);
                                grade = Integer.parseInt(student.getStgrade());
                            } catch (Exception e1) {
                                
                            }
                        }

                        if (this.debug()) {
                            miscLogFile.log(sa.getUserName(), this._Class(), "getScheduleType(" + grade + ", " + tempSchool + "): " + this.getScheduleType(sa, grade, tempSchool));
                        }

                        // These values come from the current SQL row. In the projected path only
                        // course, courseCode, recdate, grtea and section are used from them, and
                        // the points, mark and period come from the recomputed record.
                        String course = StringUtil.scrub(rs.getString("grcorlocal"));
                        String recdate = StringUtil.scrub(rs.getString("grrecdate"));
                        String mark = StringUtil.scrub(rs.getString("grmark"));
                        String courseCode = StringUtil.scrub(rs.getString("grcorcode"));
                        String recType = StringUtil.scrub(rs.getString("grrectype"));
                        String recPeriod = StringUtil.scrub(rs.getString("grrecperiod"));
                        String recGpny = StringUtil.scrub(rs.getString("grgpny"));
                        String gp = StringUtil.scrub(rs.getString("grtotgp"));
                        String grtea = StringUtil.scrub(rs.getString("grteacher"));
                        String section = StringUtil.scrub(rs.getString("grsection"));

                        // Projected path: on the first row of a section, the student's full grade
                        // set is loaded with grAllStudentGrades, recomputed by that section's
                        // GradeManager, and tested for failing values. Later rows of the same
                        // section are skipped through processed.
                        if (projectedGrades) {
                            if (!processed.containsKey(tempSID + "|" + section)) {
                                processed.put(tempSID + "|" + section, tempSID);
                                studentRecord student = this.getStudent(dlink, param, sa, tempSchool, tempSID);
                                if (student == null) {
                                    miscLogFile.log(sa.getUserName(), this._Class(), "STUDENT NOT FOUND: SCH: " + tempSchool + " SIDNO: " + tempSID + " COURSE: " + course + " MP:" + recType + recPeriod + recGpny);
                                    // In a do-while, continue jumps to the rs.next() test, so a
                                    // missing student moves on to the next grade row. The section
                                    // is already marked processed at this point.
                                    continue;
                                }
                                recnum = String.valueOf(student.getRecnum());
                                if (this.debug()) {
                                    miscLogFile.log(sa.getUserName(), this._Class(), student.getFullName());
                                }
                                // The manager comes from the cache keyed by the student's school
                                // and this grade's section. The same object is passed to
                                // grAllStudentGrades through params and then used to process term
                                // grades.
                                GradeManager gm = this.getManager(dlink.getConnection(), param, sa, tempSchool, section);
                                HashMap params = new HashMap();
                                params.put("gradeManager", gm); //this is so grAllStudentGrades can access the record from the map
                                grAllStudentGrades asg = new grAllStudentGrades(dlink.getConnection(), sa, student, 0, params);
                                Vector gradeData = asg.getDataVector();
                                if (this.debug()) {
                                    miscLogFile.log(sa.getUserName(), this._Class(), "<gradeData>" + gradeData);
                                }

                                // Each record is stored under "sidno-" plus type, period and gpny.
                                // For example, sidno 1234 and a P11 record give "1234-P11", and a
                                // later record with the same key replaces the earlier one.
                                int gradeCount = gradeData.size();
                                HashMap gradeMap = new HashMap();
                                for (int index = 0; index < gradeCount; index++) {
                                    gradeRecord record = (gradeRecord) gradeData.elementAt(index);
                                    String term = record.getRecordType() + record.getRecordPeriod() + record.getGPNY();
                                    gradeMap.put(student.getStsidno() + "-" + term, record);
                                }

                                // gradeMap and the report-card settings are passed to
                                // processTermGrades in params. The records are read back from the
                                // same map afterwards, so their adjusted values reflect that
                                // processing.
                                params.put("gradeMap", gradeMap);
                                params.put("calcOnPartial", "true");
                                params.put("permissions", "RW");
                                params.put("reportmode", "Report Card Mode");
                                params.put("predicted", true);

                                gm.processTermGrades(dlink.getConnection(), params, sa);
                                Set keySet = gradeMap.keySet();
                                Iterator iterator = keySet.iterator();
                                while (iterator.hasNext()) {
                                    String nextKey = iterator.next().toString();
                                    if (this.debug()) {
                                        miscLogFile.log(sa.getUserName(), this._Class(), "<nextKey>" + nextKey);
                                    }
                                    gradeRecord record = (gradeRecord) gradeMap.get(nextKey);
                                    // The adjusted value is upper-cased before matching, so a
                                    // lower-case factor in the list matches nothing, while
                                    // upper-case factors match marks of either case.
                                    String value = record.getAdjustedValue().toUpperCase();

                                    if (this.debug()) {
                                        miscLogFile.log(sa.getUserName(), this._Class(), record.getRecordType() + record.getRecordPeriod() + record.getGPNY() + " <value>" + value + " <userAlphaFactorS>" + userAlphaFactorS);
                                    }

                                    // A value containing #, * or @ always counts. Otherwise each
                                    // comma piece of userAlphaFactorS is tested with contains, so
                                    // with the factors "D,F" the values "D-" and "F" count but "C"
                                    // does not.
                                    boolean countIt = value.contains("#") || value.contains("*") || value.contains("@");

                                    if (!countIt) {
                                        String[] alphaFactors = userAlphaFactorS.split(",");
                                        for (String alphaFactor : alphaFactors) {
                                            if (value.contains(alphaFactor)) {
                                                countIt = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (countIt) {
                                        // Call this for every record (grade record) in our table.
                                        validateRecord(param, sa, returnVec, totalForCourseBucket, course, courseCode, record.getPoints(), record.getMark(), record.getRecordType(), record.getRecordPeriod(), record.getGPNY(), recdate, grtea, grade, student);
                                    }
                                }
                            }
                        } else {
                            // Non-projected path: each SQL row already passed the mark filter, so
                            // it goes straight to validateRecord. A missing student is logged and
                            // the row is skipped.
                            studentRecord student = this.getStudent(dlink, param, sa, tempSchool, tempSID);

                            if (student == null) {
                                miscLogFile.log(sa.getUserName(), this._Class(), "STUDENT NOT FOUND: SCH: " + tempSchool + " SIDNO: " + tempSID + " COURSE: " + course + " MP:" + recType + recPeriod + recGpny);
                            } else {
                                recnum = String.valueOf(student.getRecnum());
                                validateRecord(param, sa, returnVec, totalForCourseBucket, course, courseCode, gp, mark, recType, recPeriod, recGpny, recdate, grtea, grade, student);
                            }
                        }
                    } while (rs.next());
                }
            } catch (SQLException ex) {
                miscLogFile.logStackTrace(sa.getUserName(), this._Class(), ex.getMessage(), ex.getStackTrace());
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException ignore) {
                    }
                }
                if (stuStmt != null) {
                    try {
                        stuStmt.close();
                    } catch (SQLException ignore) {
                    }
                }
            }

            //Add summary information
            String prevsid = "";
            // Turns each 18-field record into a detail row in the main header's order. recnum is
            // the last value set for this student, so every row of the student carries the same
            // record number.
            if ((returnVec != null) && (returnVec.size() > 0)) {
                for (int h = 0; h < returnVec.size(); h++) {
                    Vector hVec = new Vector();
                    hVec = (Vector) returnVec.elementAt(h);
                    String testName = hVec.elementAt(0).toString();
                    String sid = hVec.elementAt(1).toString();
                    String sasid = hVec.elementAt(2).toString();
                    String testGrade = hVec.elementAt(3).toString();
                    String testHR = hVec.elementAt(4).toString();
                    String sch = hVec.elementAt(5).toString();
                    String theCourse = hVec.elementAt(6).toString();
                    String type = hVec.elementAt(8).toString();
                    String theGP = StringUtil.scrub((String) hVec.elementAt(10));
                    String theMark = hVec.elementAt(11).toString();
                    String testAddy = hVec.elementAt(13).toString();
                    String cltea = hVec.elementAt(15).toString();
                    String recGpny = hVec.elementAt(16).toString();
                    String sblcCodes = hVec.elementAt(17).toString();

                    // Cells in order: recnum, name, sid, sasid, grade, homeroom, school, course,
                    // mark, % (grtotgp), teacher, grading period, address, stfcode and
                    // exceptionality, which gives 15 columns before any single-line period cells.
                    Vector addVec = new Vector();
                    addVec.add(recnum);
                    addVec.add(testName);
                    addVec.add(sid);
                    addVec.add(sasid);
                    addVec.add(testGrade);
                    addVec.add(testHR);
                    addVec.add(sch);
                    addVec.add(theCourse);
                    addVec.add(theMark);
                    // An empty grtotgp stays "", a numeric one is stored as an Integer, and
                    // non-numeric text is kept as a string after its stack trace is printed. The %
                    // column can therefore hold mixed types.
                    if (theGP.equals("")) {
                        addVec.add(theGP);
                    } else {
                        try {
                            int Test = Integer.parseInt(theGP);
                            addVec.add(Test);
                        } catch (Exception exception) {
                            addVec.add(theGP);
                            exception.printStackTrace();
                        }
                    }
                    addVec.add(cltea);
                    // The grading-period cell is the label from validateRecord, except that when
                    // F2 was selected, records of type F with gpny 3 or 4 show as F2.
                    addVec.add((isF2 & type.equals("F") & (recGpny.equals("3") || recGpny.equals("4"))) ? "F2" : recGpny);
                    addVec.add(testAddy);
                    addVec.add(sblcCodes);
                    addVec.add(exceptionality);

                    try {
                        // A record is kept only when its "sid|course" count exceeds
                        // minimumForCourse. For example, with minimumForCourse 1, a course needs
                        // two matching records. The student's first kept row bumps sidcnt and the
                        // "total" tally.
                        int howMany = totalForCourseBucket.getCount(sid + "|" + theCourse);

                        if (howMany > Integer.parseInt(minimumForCourse)) {
                            if (!prevsid.equals(sid)) {
                                sidcnt++;
                                prevsid = sid;

                                //get total fails
                                totalCountBucket.add("total");
                            }

                            // Single-line format emits only the first record of each student and
                            // course. It appends 18 cells from getGradesVector in the order P1 to
                            // P8, E1 to E4, S1 to S4, F1, F2, and every cell containing D or F in
                            // either case adds one to that column's tally for the totals row.
                            if (singleLineFormat) {
                                int used = alreadyUsedBucket.getCount(sid + "|" + theCourse);

                                if (used < 1) {
                                    alreadyUsedBucket.add(sid + "|" + theCourse);
                                    // Grades for the single-line cells are read again by sid and
                                    // course, independent of the mark filter, so passing grades
                                    // also appear in the row.
                                    Vector gradesVec = this.getGradesVector(dlink, param, sa, sid, theCourse, sch);
                                    for (int gradeIndex = 0; gradeIndex < 18; gradeIndex++) {
                                        String grademark = StringUtil.scrub((String) gradesVec.elementAt(gradeIndex));
                                        addVec.addElement(StringUtil.scrub((String) gradesVec.elementAt(gradeIndex)));

                                        //get total fails
                                        if (grademark.contains("D") || grademark.contains("F") || grademark.contains("d") || grademark.contains("f")) {
                                            totalCountBucket.add("" + gradeIndex);
                                        }
                                    }

                                    this.mainVec.add(addVec);
                                }
                            } else {
                                // If it has a D or F in it
                                if ((StringUtil.scrub(theMark).contains("D") || StringUtil.scrub(theMark).contains("F")
                                        || StringUtil.scrub(theMark).contains("d") || StringUtil.scrub(theMark).contains("f"))) {
                                    //get total fails
                                    totalCountBucket.add("mark");
                                }

                                // Multi-line format adds every kept record as its own row. The
                                // "mark" tally above counts marks containing D or F in either
                                // case, even when the user's factor list has other marks.
                                this.mainVec.add(addVec);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Students with more than minimumForTotal records get one totals row built from their
            // first record. Integer.parseInt here is outside any try, so a non-numeric
            // minimumForTotal propagates out of run.
            if ((returnVec != null) && (returnVec.size() > Integer.parseInt(minimumForTotal))) {
                Vector hvec = new Vector();
                Vector tempVec = (Vector) returnVec.elementAt(0);
                String currentName = tempVec.elementAt(0).toString();
                String currentSID = tempVec.elementAt(1).toString();
                String currentSASID = tempVec.elementAt(2).toString();
                String currentGrade = tempVec.elementAt(3).toString();
                String currentHR = tempVec.elementAt(4).toString();
                String currentSchool = tempVec.elementAt(5).toString();
                String currentAddy = tempVec.elementAt(13).toString();
                String sblcCodes = StringUtil.scrub((String) tempVec.elementAt(17));

                hvec.add(recnum);
                hvec.add(currentName);
                hvec.add(currentSID);
                hvec.add(currentSASID);
                hvec.add(currentGrade);
                hvec.add(currentHR);
                hvec.add(currentSchool);
                hvec.add(currentAddy);
                hvec.add(sblcCodes);
                hvec.add(exceptionality);
                mainTotalVec.add(hvec);
                hvec = new Vector();
            }
        }

        //add the total line
        if ((this.mainVec != null) && (sidcnt > 0)) {
            // The totals row is added only when at least one student reached the detail table. Its
            // 15 base cells follow the main header: "Total Students" sits under STUDENT with the
            // count under SID.
            miscLogFile.log(sa.getUserName(), this._Class(), "<add the total line>");
            DecimalFormat df = new DecimalFormat("#####");
            Vector addVec = new Vector();
            addVec.add("");
            addVec.add("Total Students");
            addVec.add("" + sidcnt);//SID
            addVec.add("");
            addVec.add("");
            addVec.add("");
            addVec.add("");
            // In multi-line format the label sits under COURSE and the D/F count under MARK. In
            // single-line format both cells stay blank, and the label moves to the CLASSTEACHER
            // cell two positions later.
            if (singleLineFormat) {
                addVec.add("");
            } else {
                addVec.add("Total D's and F's");
            }
            if (singleLineFormat) {
                addVec.add("");
            } else {
                // DecimalFormat "#####" prints the count as a whole number and fixZeros blanks
                // zero. For example, 0 becomes "" and 12 becomes "12".
                double total = totalCountBucket.getCount("mark");
                if (Double.isNaN(total)) {
                    total = 0;
                }
                addVec.addElement(fixZeros(df.format(total)));
            }
            addVec.add("");
            if (singleLineFormat) {
                addVec.add("Total D's and F's");
            } else {
                addVec.add("");
            }
            addVec.add("");
            addVec.add("");
            addVec.add("");
            addVec.add("");

            // Appends the 18 per-column failure counts so they line up with the P1 to F2 period
            // columns that follow the 15 base cells.
            if (singleLineFormat) {
                //add all the totals
                for (int gradeIndex = 0; gradeIndex < 18; gradeIndex++) {
                    double total = totalCountBucket.getCount("" + gradeIndex);
                    if (Double.isNaN(total)) {
                        total = 0;
                    }
                    addVec.addElement(fixZeros(df.format(total)));
                }
            }

            this.mainVec.add(addVec);
        }

        // The progress record is stopped only when the run was not cancelled.
        if (!logic.isCancelled(dlink, uuid)) {
            logic.stop(dlink, uuid);
        }
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception rsEx) {
                miscLogFile.logStackTrace(sa.getUserName(), this._Class(), rsEx.getMessage(), rsEx.getStackTrace());
            }
        }

        //set the table
        this.totalTable = new PamsData();
        // When run is reached from the constructor, both vectors are non-null, so the main and
        // main2 layouts are used with the collected rows as their row vectors.
        this.mainTable = new PamsData();
        if (this.mainVec != null) {
            this.mainTable = this.makeTable(singleLineFormat, this.mainVec, "main");
        } else {
            this.mainTable = this.makeTable(singleLineFormat, this.mainVec, "pre");
        }
        if (this.mainTotalVec != null) {
            this.totalTable = this.makeTable(singleLineFormat, this.mainTotalVec, "main2");
        } else {
            this.totalTable = this.makeTable(singleLineFormat, this.mainTotalVec, "pre");
        }
        miscLogFile.log(sa.getUserName(), this._Class(), "<maintable set>");
    }

    /**
     * Binds each value as a string, in list order, to placeholders 1 to n. Date values therefore
     * depend on CAST or to_date in the SQL, and a non-String element throws ClassCastException.
     */
    private PreparedStatement prepareWithValues(PCLDataLink dlink, String sql, Vector values) throws SQLException {
        PreparedStatement pstmt = dlink.prepareStatement(sql, false);
        for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
            pstmt.setString(valueIndex + 1, (String) values.elementAt(valueIndex));
        }
        return pstmt;
    }

    /**
     * Turns "0", "0.00" and "NaN" into an empty string so zero counts print as blank cells; any
     * other text is returned unchanged.
     */
    private String fixZeros(String data) {
        if (data.equals("0")) {
            data = "";
        }

        if (data.equals("0.00")) {
            data = "";
        }

        if (data.equals("NaN")) {
            data = "";
        }

        return data;
    }

    /**
     * Maps a grade's type, period and gpny code to a marking-period label and appends an 18-field
     * record to returnVec. It also counts the record under "sidno|course" for the minimumForCourse
     * test in run. With incMP set, only labels found in the markingPeriods text are kept.
     */
    private void validateRecord(HashMap param, secAdd sa, Vector returnVec, PamsBucket totalForCourseBucket, String course, String courseCode, String gp, String mark, String recType, String recPeriod, String recGpny, String recdate, String grtea, int grade, studentRecord student) {
        String markPeriods;
        try {
            markPeriods = param.get("markingPeriods").toString();
        } catch (Exception e) {
            markPeriods = "";
        }
        boolean incMP = false;
        try {
            incMP = (param.get("incMP") == null) ? false : ((Boolean) param.get("incMP")).booleanValue();
        } catch (Exception e) {
            incMP = false;
        }

        // tempVec2 is added to returnVec only when the record is kept, so run never sees
        // filtered-out records.
        Vector tempVec2 = new Vector(); //to hold the writable data
        if (incMP) {
            if (markingPeriodVector != null) {
                String testRecord = recType + recPeriod + recGpny;
                if (this.debug()) {
                    miscLogFile.log(sa.getUserName(), this._Class(), "<course>" + course + " <testRecord>" + testRecord);
                }
                // Examples: P11 becomes P1. P44 becomes P3 when the schedule type for this grade
                // and school is 9, and P4 otherwise. E13 becomes E1. S13 becomes S3 only when S3
                // was selected and the type is 4 or 8, and S1 otherwise. F14 always becomes F2.
                // Unlisted codes keep their three characters.
                if (testRecord.equals("P11")) {
                    testRecord = "P1";
                } else if (testRecord.equals("P22")) {
                    testRecord = "P2";
                } else if (testRecord.equals("P33")) {
                    testRecord = "P3";
                } else if ((testRecord.equals("P44")) & (getScheduleType(sa, grade, student.getStschool()) == 9)) {
                    testRecord = "P3";
                } else if ((testRecord.equals("P55")) & (getScheduleType(sa, grade, student.getStschool()) == 9)) {
                    testRecord = "P4";
                } else if (testRecord.equals("P44")) {
                    testRecord = "P4";
                } else if (testRecord.equals("P55")) {
                    testRecord = "P5";
                } else if (testRecord.equals("P66")) {
                    testRecord = "P6";
                } else if (testRecord.equals("P77")) {
                    testRecord = "P7";
                } else if (testRecord.equals("P88")) {
                    testRecord = "P8";
                } else if (testRecord.equals("E11") || testRecord.equals("E13")) {
                    testRecord = "E1";
                } else if (testRecord.equals("E22") || testRecord.equals("E26")) {
                    testRecord = "E2";
                } else if (testRecord.equals("E33")) {
                    testRecord = "E3";
                } else if (testRecord.equals("E44")) {
                    testRecord = "E4";
                } else if (testRecord.equals("S13") & isS3 & (getScheduleType(sa, grade, student.getStschool()) == 4 | getScheduleType(sa, grade, student.getStschool()) == 8)) {
                    testRecord = "S3";
                } else if (testRecord.equals("S11") || testRecord.equals("S13")) {
                    testRecord = "S1";
                } else if (testRecord.equals("S22") || testRecord.equals("S26")) {
                    testRecord = "S2";
                } else if (testRecord.equals("S24") & isS4 & (getScheduleType(sa, grade, student.getStschool()) == 4 | getScheduleType(sa, grade, student.getStschool()) == 8)) {
                    testRecord = "S4";
                } else if ((testRecord.equals("F13") & isF2 & (getScheduleType(sa, grade, student.getStschool()) == 4 | getScheduleType(sa, grade, student.getStschool()) == 8)) || testRecord.equals("F14")) {
                    testRecord = "F2";
                } else if (testRecord.equals("F13") || testRecord.equals("F11") || testRecord.equals("F12") || testRecord.equals("F16")) {
                    testRecord = "F1";
                }

                // The marking-period test is a substring match on the raw text. For example,
                // "P1,S2" keeps P1 and S2 records, and an unmapped three-character code is kept
                // only if that exact text appears.
                if (markPeriods.contains(testRecord)) {
                    String returnValue = System.getProperties().getProperty("line.separator");
                    String fullAddy = "TO THE PARENTS/GUARDIANS OF:" + returnValue + student.getFullName() + returnValue + student.getStaddress1() + returnValue + student.getStaddress2();
                    // Fields go at fixed positions, and run reads them by index: 6 course, 8 type,
                    // 10 points, 11 mark, 13 address, 15 teacher, 16 label, 17 stfcode. Positions
                    // 7 and 9 both hold recPeriod.
                    tempVec2.add(student.getFullName());	    //tempVec.elementAt(0);
                    tempVec2.add(student.getStsidno());		    //tempVec.elementAt(1);
                    tempVec2.add(student.getStstateid());	    //tempVec.elementAt(2);
                    tempVec2.add(student.getStgrade());		    //tempVec.elementAt(3);
                    tempVec2.add(student.getSthomeroom());	    //tempVec.elementAt(4);
                    tempVec2.add(student.getStschool());	    //tempVec.elementAt(5);
                    tempVec2.add(course);					    //tempVec.elementAt(6);
                    tempVec2.add(recPeriod);				    //tempVec.elemenAt(7);
                    tempVec2.add(recType);					    //tempVec.elementAt(8);
                    tempVec2.add(recPeriod);					//tempVec.elementAt(9);
                    tempVec2.add(gp);						    //tempVec.elementAt(10);
                    tempVec2.add(mark);						    //tempVec.elementAt(11);
                    tempVec2.add(courseCode);					//tempVec.elementAt(12);
                    tempVec2.add(fullAddy);						//tempVec.elementAt(13);
                    tempVec2.add(recdate);						//tempVec.elementAt(14);
                    tempVec2.add(grtea);						//tempVec.elementAt(15);
                    tempVec2.add(testRecord);					//tempVec.elementAt(16);
                    tempVec2.add(student.getStfcode());			//tempVec.elementAt(17);
                    if (this.debug()) {
                        miscLogFile.log(sa.getUserName(), this._Class(), "<tempVec2> " + tempVec2);
                    }
                    returnVec.add(tempVec2);
                    totalForCourseBucket.add(student.getStsidno() + "|" + course);
                }
            }
        } else {
            // Without incMP every record is kept. The same mapping runs, except that S3, S4 and F2
            // ignore the isS3, isS4 and isF2 flags, so S13 becomes S3 whenever the schedule type
            // is 4 or 8.
            String testRecord = recType + recPeriod + recGpny;
            if (this.debug()) {
                miscLogFile.log(sa.getUserName(), this._Class(), "<course>" + course + " <testRecord>" + testRecord);
            }
            if (testRecord.equals("P11")) {
                testRecord = "P1";
            } else if (testRecord.equals("P22")) {
                testRecord = "P2";
            } else if (testRecord.equals("P33")) {
                testRecord = "P3";
            } else if ((testRecord.equals("P44")) & (getScheduleType(sa, grade, student.getStschool()) == 9)) {
                testRecord = "P3";
            } else if ((testRecord.equals("P55")) & (getScheduleType(sa, grade, student.getStschool()) == 9)) {
                testRecord = "P4";
            } else if (testRecord.equals("P44")) {
                testRecord = "P4";
            } else if (testRecord.equals("P55")) {
                testRecord = "P5";
            } else if (testRecord.equals("P66")) {
                testRecord = "P6";
            } else if (testRecord.equals("P77")) {
                testRecord = "P7";
            } else if (testRecord.equals("P88")) {
                testRecord = "P8";
            } else if (testRecord.equals("E11") || testRecord.equals("E13")) {
                testRecord = "E1";
            } else if (testRecord.equals("E22") || testRecord.equals("E26")) {
                testRecord = "E2";
            } else if (testRecord.equals("E33")) {
                testRecord = "E3";
            } else if (testRecord.equals("E44")) {
                testRecord = "E4";
            } else if (testRecord.equals("S13") & (getScheduleType(sa, grade, student.getStschool()) == 4 | getScheduleType(sa, grade, student.getStschool()) == 8)) {
                testRecord = "S3";
            } else if (testRecord.equals("S11") || testRecord.equals("S13")) {
                testRecord = "S1";
            } else if (testRecord.equals("S22") || testRecord.equals("S26")) {
                testRecord = "S2";
            } else if (testRecord.equals("S24") & (getScheduleType(sa, grade, student.getStschool()) == 4 | getScheduleType(sa, grade, student.getStschool()) == 8)) {
                testRecord = "S4";
            } else if ((testRecord.equals("F13") & (getScheduleType(sa, grade, student.getStschool()) == 4 | getScheduleType(sa, grade, student.getStschool()) == 8)) || testRecord.equals("F14")) {
                testRecord = "F2";
            } else if (testRecord.equals("F13") || testRecord.equals("F11") || testRecord.equals("F12") || testRecord.equals("F16")) {
                testRecord = "F1";
            }

            // The address cell starts with a fixed caption line, then joins the full name and both
            // address lines with the platform line separator.
            String returnValue = System.getProperties().getProperty("line.separator");
            String fullAddy = "TO THE PARENTS/GUARDIANS OF:" + returnValue + student.getFullName() + returnValue + student.getStaddress1() + returnValue + student.getStaddress2();
            tempVec2.add(student.getFullName());	    //tempVec.elementAt(0);
            tempVec2.add(student.getStsidno());		    //tempVec.elementAt(1);
            tempVec2.add(student.getStstateid());	    //tempVec.elementAt(2);
            tempVec2.add(student.getStgrade());		    //tempVec.elementAt(3);
            tempVec2.add(student.getSthomeroom());	    //tempVec.elementAt(4);
            tempVec2.add(student.getStschool());	    //tempVec.elementAt(5);
            tempVec2.add(course);					    //tempVec.elementAt(6);
            tempVec2.add(recPeriod);				    //tempVec.elemenAt(7);
            tempVec2.add(recType);					    //tempVec.elementAt(8);
            tempVec2.add(recPeriod);					//tempVec.elementAt(9);
            tempVec2.add(gp);						    //tempVec.elementAt(10);
            tempVec2.add(mark);						    //tempVec.elementAt(11);
            tempVec2.add(courseCode);					//tempVec.elementAt(12);
            tempVec2.add(fullAddy);						//tempVec.elementAt(13);
            tempVec2.add(recdate);						//tempVec.elementAt(14);
            tempVec2.add(grtea);						//tempVec.elementAt(15);
            tempVec2.add(testRecord);					//tempVec.elementAt(16);
            tempVec2.add(student.getStfcode());			//tempVec.elementAt(17);
            if (this.debug()) {
                miscLogFile.log(sa.getUserName(), this._Class(), "<tempVec2> " + tempVec2);
            }
            // Every record reaching this point increments the "sidno|course" counter, so
            // minimumForCourse counts all of a course's kept marking periods.
            returnVec.add(tempVec2);
            totalForCourseBucket.add(student.getStsidno() + "|" + course);
        }
    }

    /**
     * Builds the 18 single-line cells for one student and course. Each grade row's code picks a
     * slot and stores the points and the mark joined by a space, for example "65 F". Slots are P1
     * to P8 at 0 to 7, E1 to E4 at 8 to 11, S1 and S2 at 12 and 13, S3 and S4 at 14 and 15, and F1
     * and F2 at 16 and 17.
     */
    private Vector getGradesVector(PCLDataLink dlink, HashMap param, secAdd sa, String sidno, String course, String tempSchool) {
        String year;
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        String district;
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        ResultSet rs = null;
        PreparedStatement gradesStmt = null;
        Vector gradesVec = new Vector();
        // setSize(18) creates 18 null slots. The loop then appends 18 empty strings at indexes 18
        // to 35, and only indexes 0 to 17 are written or read.
        gradesVec.setSize(18);
        for (int gradeIndex = 0; gradeIndex < 18; gradeIndex++) {
            gradesVec.addElement("");
        }

        // Rows are matched by district, year, sid and local course code only. Records from any
        // school for that course are included, and tempSchool is used only to choose the schedule
        // type.
        String stuQue = "SELECT grgrade, grrectype, grrecperiod, grgpny, grtotgp, grmark FROM grades "
                + "WHERE grdistrict = ? AND " + "grschyear = ? AND " + "grsidno = ? AND "
                + "grcorlocal = ?";
        Vector stuParams = new Vector();
        stuParams.add(district);
        stuParams.add(year);
        stuParams.add(sidno);
        stuParams.add(course);

        try {
            gradesStmt = prepareWithValues(dlink, stuQue, stuParams);
            rs = gradesStmt.executeQuery();

            // rs.first tests for rows, then beforeFirst rewinds so the while loop reads from the
            // first row.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    int grade = rs.getInt("grgrade");
                    String theGP = StringUtil.scrub(rs.getString("grtotgp"));
                    String theMark = StringUtil.scrub(rs.getString("grmark"));
                    String recType = StringUtil.scrub(rs.getString("grrectype"));
                    String recPeriod = StringUtil.scrub(rs.getString("grrecperiod"));
                    String recGpny = StringUtil.scrub(rs.getString("grgpny"));

                    String testRecord = recType + recPeriod + recGpny;

                    // A later row that maps to the same slot overwrites an earlier one, and codes
                    // with no branch are dropped. The branch order mirrors validateRecord's
                    // mapping, including the schedule-type checks.
                    if (testRecord.equals("P11")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 0);
                    } else if (testRecord.equals("P22")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 1);
                    } else if (testRecord.equals("P33")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 2);
                    } else if ((testRecord.equals("P44")) & (getScheduleType(sa, grade, tempSchool) == 9)) {
                        gradesVec.setElementAt(theGP + " " + theMark, 2);
                    } else if ((testRecord.equals("P55")) & (getScheduleType(sa, grade, tempSchool) == 9)) {
                        gradesVec.setElementAt(theGP + " " + theMark, 3);
                    } else if (testRecord.equals("P44")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 3);
                    } else if (testRecord.equals("P55")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 4);
                    } else if (testRecord.equals("P66")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 5);
                    } else if (testRecord.equals("P77")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 6);
                    } else if (testRecord.equals("P88")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 7);
                    } else if (testRecord.equals("E11") || testRecord.equals("E13")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 8);
                    } else if (testRecord.equals("E22") || testRecord.equals("E26")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 9);
                    } else if (testRecord.equals("E33")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 10);
                    } else if (testRecord.equals("E44")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 11);
                    } else if (testRecord.equals("S13") & isS3 & (getScheduleType(sa, grade, tempSchool) == 4 | getScheduleType(sa, grade, tempSchool) == 8)) {
                        gradesVec.setElementAt(theGP + " " + theMark, 14);
                    } else if (testRecord.equals("S11") || testRecord.equals("S13")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 12);
                    } else if (testRecord.equals("S22") || testRecord.equals("S26")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 13);
                    } else if (testRecord.equals("S24") & isS4 & (getScheduleType(sa, grade, tempSchool) == 4 | getScheduleType(sa, grade, tempSchool) == 8)) {
                        gradesVec.setElementAt(theGP + " " + theMark, 15);
                    } else if ((testRecord.equals("F13") & isF2 & (getScheduleType(sa, grade, tempSchool) == 4 | getScheduleType(sa, grade, tempSchool) == 8)) || testRecord.equals("F14")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 17);
                    } else if (testRecord.equals("F13") || testRecord.equals("F11") || testRecord.equals("F12") || testRecord.equals("F16")) {
                        gradesVec.setElementAt(theGP + " " + theMark, 16);
                    }
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException ignore) {
                    rs = null;
                }
            }
            if (gradesStmt != null) {
                try {
                    gradesStmt.close();
                } catch (SQLException ignore) {
                }
            }
        }

        return gradesVec;
    }

    /**
     * Returns a PamsData whose header is chosen by whichOne and whose rows are vec itself, not a
     * copy. An unknown whichOne gives a PamsData with no header or rows.
     */
    private PamsData makeTable(boolean singleLineFormat, Vector vec, String whichOne) {
        Vector vec2;
        Vector headersV;

        PamsData pdTable = new PamsData();

        // The "pre" layout appends four placeholder rows of 15 blank cells to the caller's vector,
        // matching the 15 base headers.
        if (whichOne.trim().equalsIgnoreCase("pre")) {
            vec2 = new Vector();
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            // The same vec2 object is added four times, so all four placeholder rows share one
            // Vector.
            vec.addElement(vec2);
            vec.addElement(vec2);
            vec.addElement(vec2);
            vec.addElement(vec2);

            headersV = new Vector();
            headersV.addElement("PRINT");//0
            headersV.addElement("STUDENT");//1
            headersV.addElement("SID");//2
            headersV.addElement("SASID");//3
            headersV.addElement("GR");//4
            headersV.addElement("HOMEROOM");//5
            headersV.addElement("SCH");//6
            headersV.addElement("COURSE");//7
            headersV.addElement("MARK");//8
            headersV.addElement("%");//9
            headersV.addElement("CLASSTEACHER");//10
            headersV.addElement("GRADINGPERIOD");//11
            headersV.addElement("ADDY");//12
            headersV.addElement("SBLC");//13
            headersV.addElement("stexceptionality");//14

            pdTable.set_HEADER(headersV);
            pdTable.set_ROWS(vec);
        } else if (whichOne.trim().equalsIgnoreCase("pre2")) {
            vec2 = new Vector();
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec.addElement(vec2);
            vec.addElement(vec2);
            vec.addElement(vec2);
            vec.addElement(vec2);

            Vector headersV2 = new Vector();
            headersV2.addElement("PRINT");
            headersV2.addElement("STUDENT");
            headersV2.addElement("SID");
            headersV2.addElement("SASID");
            headersV2.addElement("GR");
            headersV2.addElement("HOMEROOM");
            headersV2.addElement("SCH");
            headersV2.addElement("ADDY");
            headersV2.addElement("SBLC");
            headersV2.addElement("stexceptionality");

            pdTable.set_HEADER(headersV2);
            pdTable.set_ROWS(vec);
        } else if (whichOne.trim().equalsIgnoreCase("main")) {
            headersV = new Vector();
            headersV.addElement("PRINT");//0
            headersV.addElement("STUDENT");//1
            headersV.addElement("SID");//2
            headersV.addElement("SASID");//3
            headersV.addElement("GR");//4
            headersV.addElement("HOMEROOM");//5
            headersV.addElement("SCH");//6
            headersV.addElement("COURSE");//7
            headersV.addElement("MARK");//8
            headersV.addElement("%");//9
            headersV.addElement("CLASSTEACHER");//10
            headersV.addElement("GRADINGPERIOD");//11
            headersV.addElement("ADDY");//12
            headersV.addElement("SBLC");//13
            headersV.addElement("stexceptionality");//14
            // The 18 period headers follow the 15 base columns, in the same order as
            // getGradesVector's slots and the single-line totals cells.
            if (singleLineFormat) {
                headersV.addElement("P1");//15
                headersV.addElement("P2");//16
                headersV.addElement("P3");//17
                headersV.addElement("P4");//18
                headersV.addElement("P5");//19
                headersV.addElement("P6");//20
                headersV.addElement("P7");//21
                headersV.addElement("P8");//22
                headersV.addElement("E1");//23
                headersV.addElement("E2");//24
                headersV.addElement("E3");//25
                headersV.addElement("E4");//26
                headersV.addElement("S1");//27
                headersV.addElement("S2");//28
                headersV.addElement("S3");//29
                headersV.addElement("S4");//30
                headersV.addElement("F1");//31
                headersV.addElement("F2");//32
            }

            pdTable.set_HEADER(headersV);
            pdTable.set_ROWS(vec);
        } else if (whichOne.trim().equalsIgnoreCase("main2")) {
            Vector headersV2 = new Vector();
            headersV2.addElement("PRINT");//0
            headersV2.addElement("STUDENT");//1
            headersV2.addElement("SID");//2
            headersV2.addElement("SASID");//3
            headersV2.addElement("GR");//4
            headersV2.addElement("HOMEROOM");//5
            headersV2.addElement("SCH");//6
            headersV2.addElement("ADDY");//7
            headersV2.addElement("SBLC");//8
            headersV2.addElement("stexceptionality");//9

            pdTable.set_HEADER(headersV2);
            pdTable.set_ROWS(vec);
        }

        return pdTable;
    }

    /**
     * Builds a per-course grades layout with a 20-column header. Only "pre" adds rows: four
     * references to one 17-cell blank row.
     */
    private PamsData makeGradesTable(Vector vec, String whichOne) {
        PamsData pdTable = new PamsData();

        if (whichOne.trim().equalsIgnoreCase("pre")) {
            Vector vec2 = new Vector();
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec2.addElement("");
            vec.addElement(vec2);
            vec.addElement(vec2);
            vec.addElement(vec2);
            vec.addElement(vec2);
        }

        // The header is set for every whichOne value. Rows are whatever vec holds after the
        // optional placeholders.
        Vector headers = new Vector();
        headers.addElement("COURSE");//0
        headers.addElement("TEACHER");//1
        headers.addElement("P1");//2
        headers.addElement("P2");//3
        headers.addElement("P3");//4
        headers.addElement("P4");//5
        headers.addElement("P5");//6
        headers.addElement("P6");//7
        headers.addElement("P7");//8
        headers.addElement("P8");//9
        headers.addElement("E1");//10
        headers.addElement("E2");//11
        headers.addElement("E3");//12
        headers.addElement("E4");//13
        headers.addElement("S1");//14
        headers.addElement("S2");//15
        headers.addElement("S3");//16
        headers.addElement("S4");//17
        headers.addElement("F1");//18
        headers.addElement("F2");//19

        pdTable.set_HEADER(headers);
        pdTable.set_ROWS(vec);

        return pdTable;
    }

    /**
     * Scans schedType in order and returns the schedule type of the first row for this school
     * whose grade range contains grade, or 6 when no row matches. A school that is not numeric is
     * treated as 700.
     */
    private int getScheduleType(secAdd sa, int grade, String schoolS) {
        String country = sa.getCountry();
        int value = 6;
        int school;
        try {
            school = Integer.parseInt(schoolS);
        } catch (Exception e) {
            school = 700;
        }
        // The grade is zero-padded for the swgrades text match: to three digits when the secAdd
        // country is "TH", otherwise to two. For example, grade 5 becomes "005" or "05".
        String gradeS = Integer.toString(grade);
        if (country.equals("TH")) {
            if (grade < 10) {
                gradeS = "00" + gradeS;
            } else if (grade < 100) {
                gradeS = "0" + gradeS;
            }
        } else {
            if (grade < 10) {
                gradeS = "0" + gradeS;
            }
        }
        // With no switch rows loaded, schedType keeps six rows of -2, which match no real school,
        // so the default 6 is returned.
        for (int typeIndex = 0; typeIndex < schedType.length; typeIndex++) {
            if (newgradelevel) {
                // With newgradelevel, a row matches when its swgrades text contains the padded
                // grade. Otherwise the same row's from/thru range is tried before the loop moves
                // on. The test is a substring test, so "05" also matches inside "105".
                if ((school == schedType[typeIndex][3]) && (schedTypeGrades[typeIndex] != null) && (schedTypeGrades[typeIndex].contains(gradeS))) {
                    value = schedType[typeIndex][2];
                    break;
                } else {
                    if ((school == schedType[typeIndex][3]) & (grade >= schedType[typeIndex][0]) & (grade <= schedType[typeIndex][1])) {
                        value = schedType[typeIndex][2];
                        break;
                    }
                }
            } else {
                if ((school == schedType[typeIndex][3]) & (grade >= schedType[typeIndex][0]) & (grade <= schedType[typeIndex][1])) {
                    value = schedType[typeIndex][2];
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Loads the district's synewgradelevel option and the year's rectype '03' schedule switches
     * into newgradelevel, schedType and schedTypeGrades. It must run before any getScheduleType
     * call.
     */
    private void grabSwitches(PCLDataLink dlink, HashMap param, secAdd sa) {
        String _EMPTY = "''";
        String year;
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        String district;
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        String school;
        try {
            school = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            school = _EMPTY;
        }

        ResultSet rs2 = null;
        PreparedStatement pstmt;

        // schedType starts as six rows of -2, so if the switch query fails or returns nothing,
        // getScheduleType finds no match and returns its default.
        this.schedType = new int[6][4];

        for (int typeIndex = 0; typeIndex < this.schedType.length; typeIndex++) {
            this.schedType[typeIndex][0] = -2;
            this.schedType[typeIndex][1] = -2;
            this.schedType[typeIndex][2] = -2;
            this.schedType[typeIndex][3] = -2;
        }

        //check the SW for new logic
        try {
            // A failure reading the option is printed and ignored, leaving newgradelevel false,
            // and the switch load still runs.
            String gsSql = "select wovalue from weboptions where wodistrict = ? and wologin = 'System' and woparameter = 'synewgradelevel'";
            ResultSet rsGradeSW = null;
            try {
                PreparedStatement gsStmt = dlink.prepareStatement(gsSql, false);
                gsStmt.setString(1, district);
                rsGradeSW = gsStmt.executeQuery();
                if (rsGradeSW.first()) {
                    String newSW = rsGradeSW.getString("wovalue");
                    // Only "t" or "true" after scrub turn the option on; the comparison is
                    // case-sensitive. A missing row leaves the current value.
                    this.newgradelevel = ((StringUtil.scrub(newSW).equals("t")) || (StringUtil.scrub(newSW).equals("true"))) ? new Boolean(true) : new Boolean(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // district and year are bound in that order. Only the from, thru, schedule type,
            // school and grade-list columns are read.
            pstmt = dlink.prepareStatement(
                    "SELECT swgpgdfrom,swgpgdthru,swgpschedtype, swschool, swgrades FROM SWITCHES "
                    + "WHERE swdistrict = ? AND " + "swyear = ? AND " + "swrectype = '03'", false);
            pstmt.setString(1, district);
            pstmt.setString(2, year);
            rs2 = pstmt.executeQuery();

            int rowNum = 0;

            // rs2.last and getRow give the row count used to size both arrays, then beforeFirst
            // rewinds for the read loop.
            if (rs2.last()) {
                int rows = rs2.getRow();
                this.schedType = new int[rows][4];
                this.schedTypeGrades = new String[rows];
                rs2.beforeFirst();

                while (rs2.next()) {
                    try {
                        // getInt returns 0 for SQL NULL, so the -2 fallback applies only when
                        // reading the column throws.
                        this.schedType[rowNum][0] = rs2.getInt("swgpgdfrom");
                    } catch (Exception e) {
                        this.schedType[rowNum][0] = -2;
                    }
                    try {
                        this.schedType[rowNum][1] = rs2.getInt("swgpgdthru");
                    } catch (Exception e) {
                        this.schedType[rowNum][1] = -2;
                    }
                    // The schedule type and school have no fallback. An SQLException here leaves
                    // the arrays partly filled and is caught by the outer handler.
                    this.schedType[rowNum][2] = rs2.getInt("swgpschedtype");
                    this.schedType[rowNum][3] = rs2.getInt("swschool");
                    try {
                        this.schedTypeGrades[rowNum] = rs2.getString("swgrades");
                        if (this.schedTypeGrades[rowNum] == null) {
                            this.schedTypeGrades[rowNum] = "";
                        }
                    } catch (Exception e) {
                        this.schedTypeGrades[rowNum] = "";
                    }

                    rowNum++;
                }
            } else {
                miscLogFile.log(sa.getUserName(), this._Class(), "NO SCHEDULE TYPE FOUND");
            }
            rs2.close();
            rs2 = null;
            pstmt.close();
            pstmt = null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets markingPeriodVector and the isS3, isS4 and isF2 flags from markingPeriods when incMP is
     * true. Otherwise the vector becomes null and the flags keep their earlier values, which are
     * false on a new instance.
     */
    private void grabVars(HashMap param) {
        String markPeriods;
        try {
            markPeriods = param.get("markingPeriods").toString();
        } catch (Exception e) {
            markPeriods = "";
        }
        Boolean incMP = false;
        try {
            incMP = (param.get("incMP") == null) ? false : ((Boolean) param.get("incMP")).booleanValue();
        } catch (Exception e) {
            incMP = false;
        }

        // The vector holds the whole selection string as one element. The substring checks below
        // decide which alternate S and F labels are enabled.
        this.markingPeriodVector = new Vector();
        String temp2;
        if (incMP) {  //put the marking periods in a Vector for searching
            this.isF2 = false;
            this.isS4 = false;
            this.isS3 = false;

            temp2 = markPeriods;
            // Each flag is a substring test, so "S3" anywhere in the text, including inside a
            // longer token, enables S3.
            if (temp2.contains("S3")) {
                this.isS3 = true;
            }
            if (temp2.contains("S4")) {
                this.isS4 = true;
            }
            if (temp2.contains("F2")) {
                this.isF2 = true;
            }
            this.markingPeriodVector.addElement(temp2);
        } else {
            this.markingPeriodVector = null;
        }
    } 
    

    /**
     * Builds the list of students (sidno, name, school) matching the filters in the hashmap.
     * Returns null when no year or no district is passed.
     */
	public PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa){
		// Each filter is read from hm inside its own try. A missing key makes toString throw and
		// turns the matching flag off, so absent filters are skipped instead of treated as empty
		// lists.
		PamsData pd = new PamsData();
		isSped sped = null;
		is504 is504Codes = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null;
		isInCodeStore inLunch = null;
		secAdd mySA = sa;
		
		boolean activeOnly = true;
		boolean school = true;
		boolean grade = true;
		boolean gender = true;
		boolean lang = true;
		boolean ethnic = true;
		boolean club = true;
		boolean sport = true;
		boolean spec = true;
		boolean program = true;
		boolean classperiod = true;
		boolean classterm = false;
		boolean homeroom = true;
		boolean counselor = true;
		boolean year = true;
		boolean district = true;
		boolean advisor = true;
		boolean asOfDate = true;
		boolean orderBy = true;
		boolean checkSped = true;
		boolean stlcode = true;
		boolean stlcodeS = true;
		boolean showRemote = true;
		boolean addBlank = true;
		boolean sidnoOnly = false;
		boolean zipcode = true;
                boolean ESL = false;
                boolean FRL = false;
		
		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String langList = "";
		String ethnicList = "";
		String clubList = "";
		String sportList = "";
		String teamList = "";
		String specList = "";
		String progList = "";
		String classperiodS = "";
		String classtermS = "";
		String homeroomList = "";
		String counselorList = "";
		String EMPTY = "''";
		String yearS = "";
		String districtS = "";
		String advisorList = "";
		String asOfDateS = "''";
		String orderByS = "";
		String checkSpedS = "";
		String sql = "";
		String holdReportCard = "";
		String checkLEP = "";
		String zipCodeList = "";
		String s504 = "";
		
		// activeOnly, sidnoOnly and addBlank are cast directly. A missing key gives null, unboxing
		// throws, and the catch restores the defaults: true, false and true.
		try { activeOnly = (Boolean)hm.get("activeOnly"); } catch (Exception e) { activeOnly = true; }
		// A missing year or district only clears its flag here. The method returns null once the
		// lists are read, before any SQL is built.
		try { yearS = hm.get("year").toString(); } catch (Exception e) { year = false; }
		try { districtS = hm.get("district").toString(); } catch (Exception e) { district = false; }
		try { advisorList = StringUtil.formatCSV(hm.get("advisor").toString(), false); } catch (Exception e) { advisor = false; }
		try { schoolList = hm.get("school").toString(); } catch (Exception e) { school = false; }
		try { gradeList = StringUtil.formatCSV(hm.get("grade").toString()); } catch (Exception e) { grade = false; }
		try { genderList = StringUtil.formatCSV(hm.get("gender").toString()); } catch (Exception e) { gender = false; }
		try { langList = StringUtil.formatCSV(hm.get("lang").toString()); } catch (Exception e) { lang = false; }
		try { ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString()); } catch (Exception e) { ethnic = false; }
		try { clubList = StringUtil.formatCSV(hm.get("club").toString()); } catch (Exception e) { club = false; }
		try { sportList = StringUtil.formatCSV(hm.get("sport").toString()); } catch (Exception e) { sport = false; }
		// The team list is optional, and a missing value leaves it as "". The filter below then
		// adds "stteam IN ()" only if the list differs from "''", so callers pass team whenever
		// they do not want that clause.
		try { teamList = StringUtil.formatCSV((String)hm.get("team"), false); } catch (Exception e) { teamList = ""; }
		//remove a leading empty entry from the team list
		if (teamList.startsWith(EMPTY)){
			teamList = teamList.replaceFirst("'',", "");
		}
		try { specList = StringUtil.formatCSV(hm.get("spec").toString()); } catch (Exception e) { spec = false; }
		try { progList = StringUtil.formatCSV(hm.get("program").toString()); } catch (Exception e) { program = false; }
		try { classperiodS = hm.get("classperiod").toString(); if (classperiodS.equals(null)){classperiod = false;} } catch (Exception e) { classperiod = false; }
		try { homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false); } catch (Exception e) { homeroom = false; }
		try { counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false); } catch (Exception e) { counselor = false; }
		java.text.SimpleDateFormat sqlDateFormatter = new java.text.SimpleDateFormat("yyyy-MM-dd");
		// Without asOfDate, today's date in yyyy-MM-dd is used for the active-date binds and for
		// the code-store checks.
		try { 
                    asOfDateS = hm.get("asOfDate").toString(); 
                } catch (Exception e) {
                    java.util.Date asofdate = new java.util.Date();
                    asOfDateS = sqlDateFormatter.format(asofdate);
                    asOfDate = false; 
                }
		try { orderByS = hm.get("orderBy").toString(); } catch (Exception e) { orderBy = false; }
		try { checkSpedS = hm.get("checkSped").toString(); } catch (Exception e) { checkSped = false; }
		// A missing s504 key leaves s504 null. Its equals call further on then throws inside the
		// query try, the error is logged, and only the optional blank row is returned.
		try { s504 = (String)hm.get("s504"); } catch (Exception e) { s504 = EMPTY; }
                try { ESL = Boolean.valueOf(hm.get("esl").toString()); } catch (Exception e) { ESL = false; }
                try { FRL = Boolean.valueOf(hm.get("frl").toString()); } catch (Exception e) { FRL = false; }
		// stlcode is off unless the key is present. When it is on, the query keeps only students
		// whose stlcode is null or blank.
		try { stlcode = Boolean.valueOf(hm.get("stlcode").toString()); } catch (Exception e) { stlcode = false; }
		// showRemote is on only when the key holds a true Boolean. A value of another type fails
		// the cast and turns it off.
		try { 
                    if (hm.get("showRemote") != null) {
			showRemote = (Boolean)hm.get("showRemote");
                    } else {
                        showRemote = false;
                    }
                } catch (Exception e) {
                    showRemote = false;
                }
		try { sidnoOnly = (Boolean)hm.get("sidnoOnly"); } catch (Exception e) { sidnoOnly = false; }
		// addBlank defaults to true when the key is missing, so the first row of the result is
		// blank unless the caller sets it false.
		try { addBlank = (Boolean)hm.get("addBlank"); } catch (Exception e) { addBlank = true; }
		try { 
                    if (hm.get("hold") != null) {
			holdReportCard = (String)hm.get("hold");
                    } else {
			holdReportCard = "";
                    }
		} catch (Exception e) { 
                    holdReportCard = ""; 
                }
		try { 
                    if (hm.get("checkLEP") != null) {
                    	checkLEP = (String)hm.get("checkLEP");
                    } else {
                        checkLEP = "";
                    }
		} catch (Exception e) { 
                    checkLEP = ""; 
                }
		// zipcode follows the same rule as the other lists: a missing key turns the filter off,
		// and "''" adds no clause.
		try { zipCodeList = StringUtil.formatCSV(hm.get("zipcode").toString(), false); } catch (Exception e) { zipcode = false; }
		Boolean military = false;
		try {
                    military = (Boolean) hm.get("military");
                    if (military == null) {
                        military = false;
                    }
		} catch (Exception e) {
                    military = false;
		}
		
		// Period subquery for the optional schedprd join. It uses the class period as given when
		// renumperiods is blank or not above 1, else period minus renumperiods plus 1 padded to
		// two digits; for example, period 05 with renumperiods 2 gives 04. It takes three copies
		// of classperiodS.
		String classperiodQuery = "(select distinct reperiod from resource where redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec and " +
		"reperiod = CASE WHEN (renumperiods IS NULL OR renumperiods = '') THEN ? " +
		"WHEN to_number(renumperiods,'99') > 1 THEN right('0'||(((100 + to_number(?,'99') - to_number(renumperiods,'99') + 1)) - 100)::text, 2) " +
		"ELSE ? END)";

		// Without year or district the method returns null, and callers must handle that. The
		// constructor's catch absorbs it and leaves the student list empty.
		if (!year){
			miscLogFile.log(sa.getUserName(), _Class(), "No year");
			return null;
		} else if (!district){
			miscLogFile.log(sa.getUserName(), _Class(), "No district");
			return null;
		}

		Vector sqlParams = new Vector();
		// Because orderByS is spliced into the SQL, it is accepted only as a comma-separated list
		// of identifiers of letters, digits, underscores and dots. Any other value makes the query
		// order by name.
		if (orderBy && !orderByS.equals(EMPTY) && !orderByS.matches("\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*)*\\s*")){
			orderBy = false;
		}

		// PostgreSQL requires DISTINCT ON expressions to lead the ORDER BY, which is why the same
		// orderByS, or name, is used at the end.
		if (orderBy){
			sql = "SELECT DISTINCT ON (" + orderByS + ") ";
		} else {
			sql = "SELECT DISTINCT ON (name) ";
		}
		// The name is last, first and middle name joined by spaces, with COALESCE turning null
		// parts into empty text. The middle name is not trimmed.
		sql += "btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, ";
		// The teacher column and the schedprd join are added only when both classperiod and
		// classterm are on with non-empty values, and classterm starts false.
		sql += (classperiod && classterm && !classperiodS.isEmpty() && !classtermS.isEmpty()) ? "sctea, " : "";
		sql += "stgrade, sthomeroom, stcounselor,stadvisor,stteam, stlname,stfname, stmidname, stfcode FROM stu0001";
		if (classperiod && classterm && !classperiodS.isEmpty() && !classtermS.isEmpty()) {
			sql += " LEFT OUTER JOIN schedprd on (scsidno = stsidno and scyear = styear "
                + "and scdistrict = stdistrict and stschool = scschool and scclsprd = " + classperiodQuery + " and scgrdprd = ?) ";
			sqlParams.add(classperiodS);
			sqlParams.add(classperiodS);
			sqlParams.add(classperiodS);
			sqlParams.add(classtermS);
		}
		sql += " WHERE ";
		sql += "styear = ? ";
		sqlParams.add(yearS);
		// Users in district 900 get the school list with the passed district. Users at school 700
		// or with sites get the school list with their own district. Everyone else is limited to
		// their own school and district.
		if (mySA.getDistrict().equals("900")){
			sql += "AND (stschool in ("+ StringUtil.formatCSV(schoolList) +") AND stdistrict = ? ";
			sqlParams.add(districtS);
		} else if (mySA.getSchool().equals("700") || !StringUtil.scrub(mySA.getSites()).isEmpty()){
			//user is DO staff or user has multiple sites
			sql += "AND (stschool in ("+ StringUtil.formatCSV(schoolList) +") AND stdistrict = ? ";
			sqlParams.add(mySA.getDistrict());
		} else {
			sql += "AND (stschool = ? AND stdistrict = ? ";
			sqlParams.add(mySA.getSchool());
			sqlParams.add(mySA.getDistrict());
		}
		// Closes the parenthesis opened by every scope branch, so later AND clauses apply outside
		// the school and district group.
		sql += ") ";

		//Don't get graduated years
		if (stlcode){
			sql += " and (stlcode is null or btrim(stlcode) = '') ";
		}

		// Every list filter is skipped when its value is "''", which the code treats as no
		// selection.
		if (grade){
			if (!gradeList.equals(EMPTY)){
				sql += " and stgrade in (" + gradeList + ") ";
			}
		}

		if (gender){
			if (!genderList.equals(EMPTY)){
				sql += " and stgender in (" + genderList + ") ";
			}
		}

		if (lang){
			if (!langList.equals(EMPTY)){
				sql += " and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";
			}
		}

		if (ethnic){
			if (!ethnicList.equals(EMPTY)){
				sql += " and stethnic in (" + ethnicList + ") ";
			}
		}

		if (homeroom){
			if (!homeroomList.equals(EMPTY)){
				sql += " and sthomeroom in (" + homeroomList + ") ";
			}
		}

		// The team clause is added whenever teamList differs from "''". This includes an empty
		// teamList from a missing key, in which case the clause is "IN ()".
		if (!teamList.equals(EMPTY)){
			sql += " AND (stteam IN (" + teamList + ")) ";
		}

		if (counselor){
			if (!counselorList.equals(EMPTY)){
				sql += " and stcounselor in (" + counselorList + ") ";
			}
		}

		if (advisor){
			if (!advisorList.equals(EMPTY)){
				sql += " and stadvisor in (" + advisorList + ") ";
			}
		}

		// With activeOnly, the student must have enrolled on or before the as-of date and not left
		// by it, which adds two date binds. Otherwise a blank asOfDateS becomes "''", so the date
		// parsing further down is skipped.
		if (activeOnly){
			//stedate should be blank or on/before the as of date
			//stldate should be blank or after the as of date
			sql += " and (stedate is null or stedate <= CAST(? AS date)) " +
			"and (stldate is null or stldate > CAST(? AS date)) ";
			sqlParams.add(asOfDateS);
			sqlParams.add(asOfDateS);
		} else {
			if (asOfDateS.equals("")) {
				asOfDateS = EMPTY;
			}
                }
                
                // The LEP choice compares case-insensitively against "LEP Only" and "Non LEP". Any
                // other value adds no clause.
                if (checkLEP.equalsIgnoreCase("LEP Only")) {
                    //get LEP students only
                    sql += " AND stenglishprof = '02' ";
                }

                if (checkLEP.equalsIgnoreCase("Non LEP")) {
                    //get only non LEP students
                    sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                }

		if(zipcode){
			if (!zipCodeList.equals(EMPTY)){
				sql += " and stzip in (" + zipCodeList + ") ";
			}
		}
                
                // ESL adds two fixed conditions, on stenglishprof and on stlanguagecode.
                if (ESL) {
                    sql += " AND stenglishprof in ('02','03') ";
                    sql += " and (stlanguagecode != '034') ";
                }

		// military keeps students with a Y in any of the three military columns. A non-Boolean
		// value turns it off through the catch.
		if (military) {
			sql += " AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
		}

		// The remote block is joined with OR, and AND binds tighter in SQL, so it adds students
		// outside the school scope who are scheduled in remote sections of the listed schools.
		// Filters not repeated inside, such as stlcode, team, ESL and military, do not limit these
		// added students.
		if (showRemote){
			sql += " or ( ";

			if (activeOnly){
				//stedate should be blank or on/before the as of date
				//stldate should be blank or after the as of date
				sql += " (stedate is null or stedate <= CAST(? AS date)) " +
				"and (stldate is null or stldate > CAST(? AS date)) and ";
				sqlParams.add(asOfDateS);
				sqlParams.add(asOfDateS);
			} else {
				sql += "stldate is null and ";
			}

			// The subquery keeps sids scheduled in sections whose vocational school is in the list
			// and that are marked remote at a listed school. Its binds in order are year, year,
			// district, district, year, district.
			sql += "styear=? and stsidno in (select distinct scsidno from schedprd," +
			" resource where scyear=reyear and reyear=? and scdistrict=redistrict and redistrict=? and scschool = reschool and" +
			" revocdistrict=? and revocschool in (" + StringUtil.formatCSV(schoolList) + ") and resection = scsec and resection in (select distinct resection from resource" +
			" where reyear=? and redistrict=? and reschool in (" + StringUtil.formatCSV(schoolList) + ") and reisremote = true) ";
			sqlParams.add(yearS);
			sqlParams.add(yearS);
			sqlParams.add(districtS);
			sqlParams.add(districtS);
			sqlParams.add(yearS);
			sqlParams.add(districtS);
			sql += ") ";

			// These repeats of the grade, gender, language, ethnic, homeroom, counselor, advisor,
			// LEP and zip filters apply only inside the remote OR branch.
			if (grade){
				if (!gradeList.equals(EMPTY)){
					sql += " and stgrade in (" + gradeList + ") ";
				}
			}

			if (gender){
				if (!genderList.equals(EMPTY)){
					sql += " and stgender in (" + genderList + ") ";
				}
			}

			if (lang){
				if (!langList.equals(EMPTY)){
					sql += " and (stglanguage in (" + langList + ") or stflanguage in (" + langList + ") or stmlanguage in (" + langList + ")) ";
				}
			}

			if (ethnic){
				if (!ethnicList.equals(EMPTY)){
					sql += " and stethnic in (" + ethnicList + ") ";
				}
			}

			if (homeroom){
				if (!homeroomList.equals(EMPTY)){
					sql += " and sthomeroom in (" + homeroomList + ") ";
				}
			}

			if (counselor){
				if (!counselorList.equals(EMPTY)){
					sql += " and stcounselor in (" + counselorList + ") ";
				}
			}

			if (advisor){
				if (!advisorList.equals(EMPTY)){
					sql += " and stadvisor in (" + advisorList + ") ";
				}
			}
                        
                        if (checkLEP.equalsIgnoreCase("LEP Only")) {
                            //get LEP students only
                            sql += " AND stenglishprof = '02' ";
                        }

                        if (checkLEP.equalsIgnoreCase("Non LEP")) {
                            //get only non LEP students
                            sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
                        }

			if(zipcode){
				if (!zipCodeList.equals(EMPTY)){
					sql += " and stzip in (" + zipCodeList + ") ";
				}
			}

			sql += ") ";
		}

		// Orders by the validated orderByS, or by name when ordering was not accepted. An orderByS
		// equal to "''" gets no ORDER BY.
		if (orderBy){
			if (!orderByS.equals(EMPTY)){
				sql += " order by " + orderByS + " ";
			}
		} else {
			sql += " order by name ";
		}

		// With sidnoOnly the table has a single sidno column; otherwise it has sidno, name and
		// school, the layout the constructor reads at columns 0 and 2.
		Vector headerV = new Vector();
		if (sidnoOnly){
			headerV.add("sidno");
		} else {
			headerV.add("sidno");
			headerV.add("name");
			headerV.add("school");
		}
		pd.set_HEADER(headerV);

		//add blank for display purposes
		if (addBlank){
			// The blank display row is added before any student, so the constructor and other
			// callers must skip it. The constructor does this through its empty-string check.
			try {
				pd.addRow(new Vector(Arrays.asList((sidnoOnly) ? new String[]{""} : new String[]{"","",""})));
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		try {
			miscLogFile.log(sa.getUserName(), _Class(), "getStuList(): " + sql);
			// Bind order follows the SQL as built: optional class-period values, year, the scope
			// values, active dates, then the remote-block values.
			ResultSet rs = prepareWithValues(dlink, sql, sqlParams).executeQuery();

			java.util.Date checkDate = new java.util.Date();

			/*
			 * This section checks HOW the date was passed in....if there is an asOfDate passed in then the
			 * date is not reset to todays date.
			 */
			if (asOfDateS.equals("")) {
				// A blank asOfDateS becomes today's date in MM/dd/yyyy for the code-store and sped
				// checks below.
				java.util.Date testDate = new java.util.Date();
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
				String testDateS = sdf.format(testDate);
				asOfDateS = testDateS;
			}

			// The date is tried as MM/dd/yyyy first and then as yyyy-MM-dd. If both fail, the
			// exception reaches the outer catch and only the rows added so far are returned.
			if (!asOfDateS.equals(EMPTY)){
				java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
				try {
					checkDate = dateFormat.parse(asOfDateS);
				} catch (Exception e){
					dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
					checkDate = dateFormat.parse(asOfDateS);
				}
			}

			// A code-store checker is built only for a non-empty SPEC, CLUBS, SPORTS or PROGRAMS
			// list. Each is asked about every sidno in the loop below.
			if (spec){
				if (!specList.equals("''")){
					inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
				}
			}

			if (club){
				if (!clubList.equals("''")){
					inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
				}
			}

			if (sport){
				if (!sportList.equals("''")){
					inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
				}
			}

			if (program){
				if (!progList.equals("''")){
					inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
				}
			}
                        
			// The hold filter checks membership in the SPEC code HRC. "Hold Only" keeps members
			// and "Non Hold" keeps non-members.
			if (holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) {
				inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC",  StringUtil.formatCSV("HRC"));
			}

                        // FRL keeps only students found in the LUNCH code store under the three
                        // listed codes.
                        if (FRL) {
                            inLunch = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "LUNCH", "'LU1','LU2','FR'");
			}
                        
			// The sped checker is built whenever the checkSped key is present. Only the values
			// "exclude" and "only" actually filter students.
			if (checkSped){
				java.util.Date spedDate = new java.util.Date();
				if (!asOfDateS.equals(EMPTY)){
					java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
					try {
						spedDate = dateFormat.parse(asOfDateS);
					} catch (Exception e){
						dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
						spedDate = dateFormat.parse(asOfDateS);
					}
				}
				sped = new isSped(spedDate, districtS, dlink.getConnection());
			}

			// The 504 filter is skipped for "All" and "''". "504 Only" keeps 504 students and "Non
			// 504" drops them.
			if (!s504.equals("All") && !s504.equals(EMPTY)){  //use the asOfDate
				java.util.Date asofDate = new java.util.Date();
				if (!asOfDateS.equals(EMPTY)) {
					java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
					try {
						asofDate = dateFormat.parse(asOfDateS);
					} catch (Exception e) {
						dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
						asofDate = dateFormat.parse(asOfDateS);
					}
				}
				is504Codes = new is504(asofDate, dlink.getConnection(), districtS);
			}

			// rs.last tests whether any row exists, then beforeFirst rewinds for the read loop.
			if (rs.last()){  //if rs is greater or equal to 1
				rs.beforeFirst();

				while (rs.next()){
					// Each student is then screened against the sped, 504, program, hold, SPEC,
					// sport, club and lunch filters, which the SQL does not apply. Failing any one
					// of them skips the student.
					String sidno = StringUtil.scrub(rs.getString("stsidno"));

					//rules to NOT ADD THIS STUDENT TO VECTOR
					if (
							(checkSped && ((checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)) || (checkSpedS.equals("only") & !sped.isSpedStudent(sidno)))) ||
							(!s504.equals("All") && !s504.equals(EMPTY) && ((s504.equals("504 Only") && !is504Codes.is504(sidno)) || (s504.equals("Non 504") && is504Codes.is504(sidno)))) ||
							(program && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno)) ||
							((holdReportCard.equalsIgnoreCase("Hold Only")) && !inSpecHRC.isInCodeStore(sidno)) ||
							(holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno)) ||
							(spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno)) ||
							(sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno)) ||
							(club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno)) ||
                                                        (FRL && !inLunch.isInCodeStore(sidno))
					){
						continue;
					}

					Vector v = new Vector();
					// With sidnoOnly, every id after the first row is prefixed with a comma so the
					// cells can be joined into a list. When the blank row is present, even the
					// first student gets a comma.
					if (sidnoOnly){
						if (pd.getRowCount() > 0){
							v.add("," + sidno);
						} else {
							v.add(sidno);
						}
					} else {
						v.add(sidno);
						v.add(rs.getString("name"));
						v.add(rs.getString("stschool"));
					}
					// A row is added only after the student passes all checks, in the order set by
					// the query.
					pd.addRow(v);
				}
			}
		} catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}

		return pd;
	}
        
	/**
	 * Searches the manual entries for the first row whose scrubbed value equals Code and returns
	 * its scrubbed descr. It returns Code itself when nothing matches or reading fails, and an
	 * empty string when Code is empty or the list has no rows.
	 */
	private static String findDescription(String Code, PamsData ManEntry, secAdd add){ //Findout description from the code
		String descrip = "";
		if (!Code.equals("")){
			try{
				// first tests for rows, and beforeFirst rewinds so the while loop visits every
				// entry from the start.
				if (ManEntry.first()){
					ManEntry.beforeFirst();
					while (ManEntry.next()){
						String Tcode = StringUtil.scrub(ManEntry.getString("value"));
						if (Tcode.equals(Code)){
							descrip = StringUtil.scrub(ManEntry.getString("descr"));
							// Moving to the last row makes the next call to next() return false,
							// so the scan ends at the first match.
							ManEntry.last();
						}
					}

					// An unmatched code is returned unchanged, so the exceptionality column shows
					// the raw code when the manual has no entry for it.
					if (descrip.equals("")){
						descrip = Code;
					}
				}
			} catch (Exception Ecx){
				Ecx.printStackTrace();
				miscLogFile.log(add.getUserName(), "stTestingListLogic", " Couldn't find the manual entry description for code: " + Code);
				miscLogFile.logStackTrace(add.getUserName(), "stTestingListLogic", Ecx.getMessage(), Ecx.getStackTrace());
				descrip = Code;
			}
		}
		return StringUtil.scrub(descrip);
	}
        
	/**
	 * Scrubs the code, removes every ';' and keeps only the text before the first '(' before
	 * scrubbing it again. For example, "X1(2);" becomes "X1", and an empty code stays empty.
	 */
	private static String returnCode(String Code){ //returns the code as a String removing any unneccessary characters
		String temp = "";

		Code = StringUtil.scrub(Code);
		if (!Code.equals("")){
			// The semicolons are removed before the '(' search, so codes separated by ';' are
			// joined into one string before they are cut at the first parenthesis.
			if (Code.contains(";")){
				//Remove any ;
				Code = Code.replaceAll(";", "");
			}
			if (Code.contains("(")){
				int stop = Code.indexOf("(");
				temp = Code.substring(0, stop);
			} else {
				temp = Code;
			}
		}
		temp = StringUtil.scrub(temp);

		return temp;
	}
}
