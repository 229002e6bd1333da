/*
 * Builds a day-by-day attendance report for one student. init loads the school calendar and the
 * calendar's instruction-minute ranges. runQuery then reads the student's attendance records for a
 * date range into detDataRows. calculateWithCodes rates each record's presence against the day's
 * instruction minutes, flags it in the F, H or O column, maps flags to code categories, and writes
 * the totals into sumDataRows and the per-date results into absDataRows. All of this runs inside
 * the constructor, so the public getters only read state that construction already filled. Row
 * positions must stay aligned with getDetailColumnNames and getSummaryColumnNames.
 */
package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Each instance covers one student in one district, school and year. Every constructor ends in
 * init, which does all querying and calculation. Other dates or options therefore need a new
 * instance, not a second call.
 */
public class AttendanceByDay {

    /**
     * When true, skipRow also compares the code part before the first space against the skip
     * entries. init forces it back to false whenever the default P/E skip list is used, so setting
     * it only matters together with a non-empty skip list.
     */
    boolean useCodes = false;
    int getHoursCalled = 0;

    private static final String version = "02.26.2016 DEV";
    private final boolean DEBUG = false;

    private static final String EMPTY = "";
    private static final String COLON = ":";
    private static final String SPACE = " ";
    /**
     * Marker that setFlag writes into the F, H or O column. Later steps test endsWith(FLAG) on
     * those columns to learn which rating a row received.
     */
    private static final String FLAG = "*";

    /**
     * Wraps the connection given to init. Every instance query, and the connection handed to
     * atGetSchoolHours, grMarkingPeriod and SchoolCalendar, comes through it.
     */
    private PCLDataLink dLink;
    /**
     * Starts as the calendar for the constructor's grade. runQuery replaces it with the calendar
     * for the student's own grade. It supplies the default school start and end hours in
     * calculateWithCodes.
     */
    private SchoolCalendar sc;

    private String District = EMPTY;
    private String School = EMPTY;
    private String Year = EMPTY;
    private String Sidno = EMPTY;
    private String Grade = EMPTY;
    /**
     * Read from the student record in runQuery and passed to atGetSchoolHours when a day has fewer
     * than 300 instruction minutes.
     */
    String bellName = EMPTY;

    /**
     * One Vector per attendance record, in query order (newest date first). Each row is laid out
     * as getDetailColumnNames, plus a trailing Boolean import flag at index 23. getDetailDataRows
     * returns this same Vector object.
     */
    private Vector detDataRows = new Vector();
    /**
     * The single summary row. resetSummaryDataRows gives it one slot per summary column, and all
     * later writes use setElementAt at fixed positions. It must therefore be sized before runQuery
     * or calculateWithCodes touch it.
     */
    private Vector sumDataRows = new Vector();
    /**
     * Filled by setDateAbs with one two-element Vector per date that had a rating: the date string
     * and 'full', 'half' or 'other'.
     */
    private Vector absDataRows = new Vector();

    /**
     * Tallies rebuilt by calculateWithCodes. fCount, hCount and oCount count rows rated F, H or O
     * that fell into a code category. uCount, sCount, eCount, nCount and pCount count full-day
     * rows per category, and get the matching half counts folded in at the end.
     */
    private int fCount = 0;
    private int hCount = 0;
    private int oCount = 0;
    private int uCount = 0;
    private int sCount = 0;
    private int eCount = 0;
    private int nCount = 0;
    private int pCount = 0;

    /**
     * Half-day and other-rating counts per code category. The half counts are added to the
     * matching full count as halves/2 with integer division. The other counts are kept but never
     * folded into anything.
     */
    private int uHalfCount = 0;
    private int uOtherCount = 0;
    private int sHalfCount = 0;
    private int sOtherCount = 0;
    private int eHalfCount = 0;
    private int eOtherCount = 0;
    private int nOtherCount = 0;
    private int nHalfCount = 0;
    private int pHalfCount = 0;
    private int pOtherCount = 0;
    /**
     * tardyCount counts rows whose out, in or dr code contains '14'. earlyLeaveCount is raised by
     * isLateToSchool and is not reset by clearCounts.
     */
    private int tardyCount = 0;
    private int earlyLeaveCount = 0;

    /**
     * Turns on the isLateToSchool check for each row in calculateWithCodes. The HashMap
     * constructor forces it on whenever useTruant is set.
     */
    private boolean useLateToSchool = false;

    /**
     * When set, setDateAbs and isLateToSchool add per-semester absence and late counts to
     * semesterHM, which isTruant and the semester getters read.
     */
    private boolean useTruant = false;

    /**
     * Created on first use by addSemCount. It holds one grMarkingPeriod per school under
     * 'mp'+school, and Float counts under keys such as 'Semester2' or 'LateToSchool1'. Semester 0
     * always carries the highest count reached by any single semester.
     */
    private HashMap semesterHM = null;
    /**
     * School list spliced into an IN clause on atschool in runQuery. The filter is left out
     * entirely while the value still equals this two-quote initial value.
     */
    private String atSchool = "''";

    private PamsData latesPD = new PamsData(); // copies of the attendance records counted as late to school

    /**
     * Cache of SchoolCalendar objects keyed by year+district+school+grade concatenated.
     * getCalendar fills it on demand, and setCalendar seeds it with calendars supplied by callers.
     */
    private Map sCalendar = new HashMap();

    /**
     * Format of the DATE column in detail rows. setDateAbs, isLateToSchool and getInstrMinutes
     * parse those strings back with this same object, so a different pattern would have to change
     * in all of them.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Adds the T and L summary columns and the matching print headers. It must be set before init,
     * because resetSummaryDataRows sizes the summary row from getSummaryColumnNames.
     */
    private boolean isiGear = false;

    /**
     * Covers the whole school year: the dates default to the calendar's start and end. It also
     * uses the default P and E skip list and 30 minutes each for lunch and travel.
     */
    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno) {
        this.init(con, district, school, year, EMPTY, sidno, null, null, null, null, null, false);
    }

    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, Vector skipVec) {
        this.init(con, district, school, year, EMPTY, sidno, null, null, skipVec, null, null, false);
    }

    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, Vector skipVec, boolean skipCodes) {
        // skipCodes survives only when skipVec has entries. With a null or empty skipVec, init
        // replaces the list with P and E and clears useCodes again.
        this.useCodes = skipCodes;
        this.init(con, district, school, year, EMPTY, sidno, null, null, skipVec, null, null, false);
    }

    /**
     * lunchMin and travelMin are parsed with Float.parseFloat inside calculateWithCodes. A
     * non-numeric value therefore throws NumberFormatException out of this constructor.
     */
    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, Vector skipVec, String lunchMin, String travelMin) {
        this.init(con, district, school, year, EMPTY, sidno, null, null, skipVec, lunchMin, travelMin, false);
    }

    /**
     * The dates are bound into to_date(?, 'YYYY-MM-DD'), so dateFrom and dateThru must be
     * yyyy-MM-dd strings.
     */
    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru) {
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, null, null, null, false);
    }

    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru,
            Vector skipVec) {
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, skipVec, null, null, false);
    }

    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru,
            Vector skipVec, boolean skipCodes) {
        this.useCodes = skipCodes;
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, skipVec, null, null, false);
    }

    /**
     * showAll keeps imported attendance records in the query. skipRow still treats every imported
     * row as skipped, so those rows are listed with blank rating columns and add nothing to the
     * counts.
     */
    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru, Vector skipVec, boolean skipCodes, boolean showAll) {
        this.useCodes = skipCodes;
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, skipVec, null, null, showAll);
    }

    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru, Vector skipVec, boolean skipCodes, boolean showAll, boolean isiGear) {
        this.useCodes = skipCodes;
        this.isiGear = isiGear;
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, skipVec, null, null, showAll);
    }

    /**
     * ignoreLeaveDate removes the clause that limits records to dates before the student's leave
     * date, or to dates through dateThru when there is no leave date.
     */
    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru, Vector skipVec, boolean skipCodes, boolean showAll, boolean isiGear, boolean ignoreLeaveDate) {
        this.useCodes = skipCodes;
        this.isiGear = isiGear;
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, skipVec, null, null, showAll, ignoreLeaveDate);
    }

    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru,

            Vector skipVec, String lunchMin, String travelMin, SchoolCalendar sc, boolean lateToSchool) {
        // The supplied calendar is cached under an empty grade, which is the same key init uses,
        // so init reuses it. runQuery looks the calendar up again under the student's actual grade
        // and may load a different one.
        this.setCalendar(sc, year, district, school, EMPTY);
        this.useLateToSchool = lateToSchool;
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, skipVec, lunchMin, travelMin, false);
    }

    public AttendanceByDay(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru,

            Vector skipVec, String lunchMin, String travelMin, SchoolCalendar sc, boolean lateToSchool, boolean skipCodes) {
        this.useCodes = skipCodes;
        this.setCalendar(sc, year, district, school, EMPTY);
        this.useLateToSchool = lateToSchool;
        this.init(con, district, school, year, EMPTY, sidno, dateFrom, dateThru, skipVec, lunchMin, travelMin, false);
    }

    /**
     * Keys for HashMap are:
     *
     * String district, String school, String year, String grade, String sidno,
     * String dateFrom -- optional, school start date if not provided, String
     * dateThru -- optional, school end date if not provided, Vector skipVec --
     * optional, String lunchMin -- optional, 30 if not provided, String
     * travelMin -- optional, 30 if not provided, SchoolCalendar schoolCalendar
     * -- optional, will be loaded if not provided, boolean useTruant, boolean
     * lateToSchool, String atschool, boolean useSkipCodes, boolean showAll
     */
    public AttendanceByDay(Connection con, HashMap param) {
        // Missing keys and null values fall back to the defaults given here. A value of the wrong
        // type throws ClassCastException from these casts before any query runs.
        String district = (String) this.getParamValue(param, "district", EMPTY);
        String school = (String) this.getParamValue(param, "school", EMPTY);
        String year = (String) this.getParamValue(param, "year", EMPTY);
        String grade = (String) this.getParamValue(param, "grade", EMPTY);
        String sidno = (String) this.getParamValue(param, "sidno", EMPTY);
        String dateFrom = (String) this.getParamValue(param, "dateFrom", null);
        String dateThru = (String) this.getParamValue(param, "dateThru", null);
        Vector skipVec = (Vector) this.getParamValue(param, "skipVec", null);
        String lunchMin = (String) this.getParamValue(param, "lunchMin", null);
        String travelMin = (String) this.getParamValue(param, "travelMin", null);

        // The Boolean values are unboxed, so a key present with a non-Boolean value throws.
        // Truancy tracking switches on late-to-school tracking as well, because late days feed the
        // truancy test.
        this.useTruant = (Boolean) this.getParamValue(param, "useTruant", false);
        this.useLateToSchool = this.useTruant || (Boolean) this.getParamValue(param, "lateToSchool", false);
        this.atSchool = StringUtil.formatCSV((String) this.getParamValue(param, "atschool", EMPTY));
        SchoolCalendar scIn = (SchoolCalendar) this.getParamValue(param, "schoolCalendar", null);
        // Seeds the cache with the caller's calendar under the requested grade, so init's
        // getCalendar reuses it instead of loading one.
        this.setCalendar(scIn, year, district, school, grade);

        this.useCodes = (Boolean) this.getParamValue(param, "useSkipCodes", false);
        boolean showAll = (Boolean) this.getParamValue(param, "showAll", false);
        this.setCalendar(sc, year, district, school, grade);

        this.init(con, district, school, year, grade, sidno, dateFrom, dateThru, skipVec, lunchMin, travelMin, showAll);
    }

    public static final String getVersion() {
        return version;
    }

    /**
     * Same as the full init, with the leave-date clause kept in the attendance query.
     */
    private void init(Connection con, String district, String school,
            String year, String grade, String sidno, String dateFrom,
            String dateThru, Vector skipVec, String lunchMin, String travelMin, boolean showAll) {
        this.init(con, district, school, year, grade, sidno, dateFrom, dateThru, skipVec, lunchMin, travelMin, showAll, false);
    }

    /**
     * Steps run in a fixed order: fields, summary row, calendar and minute ranges, default dates
     * and skip list, the query, default lunch and travel, state lookup, then the calculation. Each
     * step reads what the earlier ones set.
     */
    private void init(Connection con, String district, String school,
            String year, String grade, String sidno, String dateFrom,
            String dateThru, Vector skipVec, String lunchMin, String travelMin, boolean showAll, boolean ignoreLeaveDate) {
        this.dLink = new PCLDataLink(con);
        this.District = district;
        this.School = school;
        this.Year = year;
        this.Sidno = sidno;
        this.Grade = grade;

        // The summary row must exist before runQuery, which writes name, homeroom, SID and grade
        // into fixed positions.
        this.resetSummaryDataRows();
        this.sc = this.getCalendar(con, year, district, school, grade);
        // Calendar minute ranges are loaded once here and passed down, so calculateWithCodes can
        // look up each date's instruction minutes without another query.
        PamsData calMap = this.getMinutes(con, year, district, school, grade);

        // Missing range ends take the calendar's school start and end in the yyyy-MM-dd form that
        // runQuery binds.
        dateFrom = (dateFrom != null ? dateFrom : this.sc.getSchoolStartDate("yyyy-MM-dd"));
        dateThru = (dateThru != null ? dateThru : this.sc.getSchoolEndDate("yyyy-MM-dd"));

        // A null or empty list becomes P and E. A caller's Vector that is non-null but empty gets
        // those two entries added to it in place.
        skipVec = (skipVec != null ? skipVec : new Vector());
        if (skipVec.size() < 1) {
            this.useCodes = false;  // reset useCodes since we will be using default skip list of "P" & "E"
            skipVec.addElement("P");
            skipVec.addElement("E");
        }

        // Query for the actual attendance record
        this.runQuery(con, district, school, year, sidno, dateFrom, dateThru, showAll, ignoreLeaveDate);

        // Both default to 30 minutes and are subtracted from the school day to get the default
        // instruction time.
        lunchMin = (lunchMin != null ? lunchMin : "30");
        travelMin = (travelMin != null ? travelMin : "30");

        // The state chooses the half-day and full-day presence thresholds in calculateWithCodes.
        String state = this.getState(this.dLink, district, school, year);

        this.calculateWithCodes(skipVec, lunchMin, travelMin, state, calMap);
    }

    /**
     * Returns 'LA' unless a sponsor row is found. A school string containing a quote is spliced
     * into an IN list as-is. An empty one uses the literal school '700'. Anything else is bound as
     * the third parameter. Only the first row is read, and any failure prints its stack trace and
     * keeps the default.
     */
    private String getState(PCLDataLink dlink, String district, String school,
            String year) {
        String State = "LA";
        String sql = EMPTY;
        boolean bindSchool = false;
        if (school.contains("'")) {
            sql = "select spstate from sponsor where spyear=? and spdistrict=? and spschool in (" + school + ")";
        } else if (StringUtil.scrub(school).equals(EMPTY)) {
            sql = "select spstate from sponsor where spyear=? and spdistrict=? and spschool='700'";
        } else {
            sql = "select spstate from sponsor where spyear=? and spdistrict=? and spschool=?";
            bindSchool = true;
        }
        try {
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            if (bindSchool) {
                pstmt.setString(3, school);
            }
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                State = StringUtil.scrub(rs.getString("spstate"));
            }
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return State;
    }

    /**
     * Returns the cached calendar for this key, or builds one from the database and caches it.
     * Repeated lookups with the same year, district, school and grade therefore share one object.
     */
    private SchoolCalendar getCalendar(Connection con, String year,
            String district, String school, String grade) {
        SchoolCalendar cal = null;
        String myKey = year + district + school + grade;
        cal = (SchoolCalendar) this.sCalendar.get(myKey);
        if (cal == null) {
            cal = new SchoolCalendar(con, district, school, year, grade);
            this.sCalendar.put(myKey, cal);
        }
        return cal;
    }

    /**
     * Stores a caller-supplied calendar under its key. A null calendar is ignored, so a later
     * getCalendar loads one from the database.
     */
    private void setCalendar(SchoolCalendar cal, String year, String district,
            String school, String grade) {
        String myKey = year + district + school + grade;
        if (cal != null) {
            this.sCalendar.put(myKey, cal);
        }
    }

    /**
     * Reads the student's attendance records into a fresh detDataRows and fills name, homeroom,
     * SID and grade in sumDataRows. DISTINCT ON (atrecdate, recnum) keeps one row per record: the
     * first in ORDER BY order, i.e. by stldate descending when the student matches several
     * enrollment rows. Rows arrive newest date first, ascending record number within a date.
     * calculateWithCodes relies on rows of one date being adjacent.
     */
    private void runQuery(Connection con, String district, String school,
            String year, String sidno, String dateFrom, String dateThru, boolean showAll, boolean ignoreLeaveDate) {
        detDataRows = new Vector();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            String msg = EMPTY;

            String sql  = "SELECT DISTINCT ON (atrecdate, attendance.recnum) " +
                        "attendance.recnum, atsitecode," +
                        "atrecdate, atdistrict, atschool, stldate,";
            sql += "atcohr, atcomin, atdrexcd, atdrexcuse, atdrexreason, atdrposted, ";
            sql += "atcocd, atcoe, atcoreason, ";
            sql += "atcihr, atcimin, atisimport, atcicd, atcie, atcireason, ";
            sql += "sthomeroom, stgrade, stsuffix, stlname, stmidname, stfname, stbellname, stecode FROM stu0001, attendance ";
            // Placeholders are bound in order: district, year, dateFrom for the leave-date test,
            // sidno, dateFrom, dateThru, and dateThru again only when the leave-date clause is
            // added. Any new placeholder means renumbering the binds below.
            sql += "WHERE stdistrict = ? AND styear = ? AND (stldate > to_date(?,'YYYY-MM-DD') or stldate is null) AND atsidno = ? AND atsidno = stsidno AND stdistrict = atdistrict AND atrecdate >= to_date(?,'YYYY-MM-DD') AND atrecdate <= to_date(?,'YYYY-MM-DD') ";
            sql += (!this.atSchool.equals("''") ? " AND atschool in (" + this.atSchool + ") " : EMPTY);
            if (!showAll) {
                sql += " AND (atisimport is null or atisimport = false) ";
            }
            // With a leave date, records must fall before it; without one, on or before dateThru.
            if (!ignoreLeaveDate) {
                sql += "and case when stldate is not null then atrecdate < stldate else atrecdate <= to_date(?, 'YYYY-MM-DD') end ";
            }
            sql += " ORDER BY atrecdate DESC, attendance.recnum, stldate desc";

            pstmt = this.dLink.prepareStatement(sql, false);
            pstmt.setString(1, district);
            pstmt.setString(2, year);
            pstmt.setString(3, dateFrom);
            pstmt.setString(4, sidno);
            pstmt.setString(5, dateFrom);
            pstmt.setString(6, dateThru);
            if (!ignoreLeaveDate) {
                pstmt.setString(7, dateThru);
            }

            rs = pstmt.executeQuery();

            // On an empty result only the SID is set. The return skips the count writes at the end
            // of this method, and calculateWithCodes later writes zero counts for the empty row
            // list.
            if (rs == null) {
                msg = "TalveLio.atnd.AttendanceByDay cannot access the \"Student Master\" and/or \"Attendance\" tables.";
                this.sumDataRows.setElementAt(sidno, 10);
                return;
            }
            if (!rs.first()) {
                msg = "No absentees for " + sidno + ".";
                this.sumDataRows.setElementAt(sidno, 10);
                return;
            }

            // Name and grade come from the first row. The grade then selects the calendar used for
            // the rest of the calculation, in place of the one init loaded.
            String LNAME = StringUtil.scrub(rs.getString("stlname"));
            String SNAME = StringUtil.scrub(rs.getString("stsuffix"));
            String MNAME = StringUtil.scrub(rs.getString("stmidname"));
            String FNAME = StringUtil.scrub(rs.getString("stfname"));
            this.Grade = StringUtil.scrub(rs.getString("stgrade"));
            this.bellName = StringUtil.scrub(rs.getString("stbellname"));
            this.sc = this.getCalendar(con, year, district, school, this.Grade);

            // Gives 'LAST SUFFIX, FIRST MIDDLE', or 'LAST, FIRST MIDDLE' when there is no suffix.
            if (SNAME.length() > 0) {
                this.sumDataRows.setElementAt(LNAME + " " + SNAME + ", " + FNAME + " " + MNAME, 0);
            } else {
                this.sumDataRows.setElementAt(LNAME + ", " + FNAME + " " + MNAME, 0);
            }

            this.sumDataRows.setElementAt(StringUtil.scrub(rs.getString("sthomeroom")), 1);
            this.sumDataRows.setElementAt(this.Grade, 11);
            this.sumDataRows.setElementAt(sidno, 10);
            // Rewinds so the loop below also processes the row already read for the header fields.
            rs.beforeFirst();

            while (rs.next()) {
                boolean use = true;
                String eCode = StringUtil.scrub(rs.getString("stecode"));
                // For enrollment code X0, records whose atschool differs from the requested school
                // are left out.
                if (eCode.equals("X0")) {
                    String atSch = StringUtil.scrub(rs.getString("atschool"));
                    if (!atSch.equals(school)) {
                        use = false;
                    }
                }
                boolean isimported = rs.getBoolean("atisimport");
                if (use) {
                    // The element order here defines the detail layout named by
                    // getDetailColumnNames. Indexes 7 to 15 start empty and are filled by setFlag
                    // and the code-category pass. Index 20 holds the day value, and index 23
                    // carries the import flag beyond the header.
                    Vector data = new Vector();
                    Date tmpDate = rs.getDate("atrecdate");
                    data.addElement(tmpDate == null ? EMPTY : sdf.format(tmpDate));        // date 0
                    tmpDate = null;
                    String hour = StringUtil.scrub(rs.getString("atcohr"));
                    String min = StringUtil.scrub(rs.getString("atcomin"));
                    // Times are stored as hour:minute as read, such as '09:05'. Later steps parse
                    // only length-5 strings, so '9:05' is treated as no time.
                    data.addElement(hour.equals(EMPTY) ? EMPTY : hour + COLON + min); // out time 1
                    String code = StringUtil.scrub(rs.getString("atcocd"));
                    String excuse = StringUtil.scrub(rs.getString("atcoe"));
                    // Codes are stored as 'code excuse'. endsWith checks later look at the excuse
                    // letter, and contains checks look anywhere in the string.
                    data.addElement(code.equals(EMPTY) ? EMPTY : code + SPACE + excuse); // out code 2
                    hour = StringUtil.scrub(rs.getString("atcihr"));
                    min = StringUtil.scrub(rs.getString("atcimin"));
                    data.addElement(hour.equals(EMPTY) ? EMPTY : hour + COLON + min); // in time 3
                    code = StringUtil.scrub(rs.getString("atcicd"));
                    excuse = StringUtil.scrub(rs.getString("atcie"));
                    data.addElement(code.equals(EMPTY) ? EMPTY : code + SPACE + excuse); // in code 4
                    code = StringUtil.scrub(rs.getString("atdrexcd"));
                    excuse = StringUtil.scrub(rs.getString("atdrexcuse"));
                    data.addElement(code.equals(EMPTY) ? EMPTY : code + SPACE + excuse); // dr code 5
                    data.addElement(StringUtil.scrub(rs.getString("atdrposted"))); // posted? 6
                    data.addElement(EMPTY);   // full 7
                    data.addElement(EMPTY);   // half 8
                    data.addElement(EMPTY);   // other 9
                    data.addElement(EMPTY);   // unexcused 10
                    data.addElement(EMPTY);   // suspended 11
                    data.addElement(EMPTY);   // expelled 12
                    data.addElement(EMPTY);   // non-comp 13
                    data.addElement(EMPTY);   // OP 14
                    data.addElement(EMPTY);   // D 15
                    data.addElement(StringUtil.trim(rs.getString("atcoreason"), EMPTY));
                    data.addElement(StringUtil.trim(rs.getString("atcireason"), EMPTY));
                    data.addElement(StringUtil.trim(rs.getString("atdrexreason"), EMPTY));
                    data.addElement(StringUtil.scrub(rs.getString("recnum")));
                    data.addElement(EMPTY);
                    // A site code of six or more characters is split: the last three characters
                    // become the school and the rest the district, e.g. '123456' gives school
                    // '456' and district '123'. Shorter or empty codes fall back to atschool and
                    // atdistrict.
                    String siteCode = StringUtil.scrub(rs.getString("atsitecode"));
                    if (siteCode.isEmpty() || siteCode.length() < 6) {
                        data.addElement(StringUtil.scrub(rs.getString("atschool")));
                        data.addElement(StringUtil.scrub(rs.getString("atdistrict")));
                    } else {
                        data.addElement(siteCode.substring(siteCode.length() - 3));
                        data.addElement(siteCode.substring(0, siteCode.length() - 3));
                    }
                    data.addElement(isimported);

                    detDataRows.addElement(data);
                    siteCode = null;
                }
            }
            LNAME = null;
            SNAME = null;
            MNAME = null;
            FNAME = null;

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                }
            }
        }

        //Counts F, H, O NEED TO BE UPDATED WITHIN CALCULATIONS!!
        this.sumDataRows.setElementAt(Integer.toString(this.fCount), 2);
        this.sumDataRows.setElementAt(Integer.toString(this.hCount), 3);
        this.sumDataRows.setElementAt(Integer.toString(this.oCount), 4);
        this.sumDataRows.setElementAt(Integer.toString(this.uCount), 5);
        this.sumDataRows.setElementAt(Integer.toString(this.sCount), 6);
        this.sumDataRows.setElementAt(Integer.toString(this.eCount), 7);
        this.sumDataRows.setElementAt(Integer.toString(this.nCount), 8);
        this.sumDataRows.setElementAt(Integer.toString(this.pCount), 9);
        // T and L go into summary positions 12 and 13. Those slots exist only because isiGear was
        // set before resetSummaryDataRows sized the row.
        if (this.isiGear) {
            int tardyC = this.getiGearCount(con, dateFrom, dateThru, true);
            this.sumDataRows.setElementAt(Integer.toString(tardyC), 12);
            int lateC = this.getiGearCount(con, dateFrom, dateThru, false);
            this.sumDataRows.setElementAt(Integer.toString(lateC), 13);
        }
    }

    /**
     * Counts distinct attendance records for this student at School within the range, requiring an
     * enrollment active on dateFrom and begun by today. With tardy true, it counts records with
     * code '14' on the out or in side. Otherwise it counts records with code '19' on either side
     * and a dr code that is empty, null or '19'. Errors print and return the count reached so far.
     */
    private int getiGearCount(Connection con, String dateFrom, String dateThru, boolean tardy) {
        PCLDataLink dlink = new PCLDataLink(con);
        java.util.Date asofDate = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        int returnData = 0;
        String sql = "SELECT DISTINCT ON (at.recnum) st.stsidno FROM attendance as at, stu0001 AS st WHERE st.styear = ? AND st.stdistrict = ? AND st.stdistrict = at.atdistrict AND st.stsidno = ? AND st.stsidno = at.atsidno AND st.stschool = ? AND st.stold != 'Y' AND (st.stldate > CAST(? AS date) or st.stldate IS NULL) AND (st.stedate <= CAST(? AS date) OR st.stedate IS NULL) AND at.atrecdate >= CAST(? AS date) AND at.atrecdate <= CAST(? AS date) ";
        if (tardy) {
            sql += "AND (atcocd = '14' OR atcicd = '14')";
        } else {
            sql += "AND ((atdrexcd = '' OR atdrexcd IS NULL OR atdrexcd = '19') AND ((atcocd = '19') OR (atcicd = '19')))";
        }
        ResultSet rs = null;
        try {
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, this.Year);
            pstmt.setString(2, this.District);
            pstmt.setString(3, this.Sidno);
            pstmt.setString(4, this.School);
            pstmt.setString(5, dateFrom);
            // Today's date fills the enrollment-start test, so records under enrollments starting
            // in the future are excluded.
            pstmt.setString(6, sdf.format(asofDate));
            pstmt.setString(7, dateFrom);
            pstmt.setString(8, dateThru);
            rs = pstmt.executeQuery();
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    returnData++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error in atTardyListLogic sql");
        }
        return returnData;
    }

    /**
     * Rates every detail row and rebuilds all counts. Presence and absence minutes accumulate
     * across the rows of one date. When the next row is examined, the accumulated presence share
     * rates the previous row: at or above fullPercent (or no absence minutes) gives O, at or above
     * halfPercent gives H, anything lower gives F. The very last row is rated at once and ends the
     * loop. Later passes blank skipped rows, map flags to categories and day values, count tardies
     * and lates, record per-date absences and write the summary.
     */
    private void calculateWithCodes(Vector skipVec, String lunchMin,
            String travelMin, String state, PamsData calMap) {
        this.clearCounts();
        // GET VALUES FROM SCHOOL CALENDAR OR PASSED PARAMS
        //  School Start
        float UserSchoolStartHour = Float.parseFloat(this.sc.getSchoolStartHour());
        float UserSchoolStartMin = Float.parseFloat(this.sc.getSchoolStartMinutes());
        // School End
        float UserSchoolEndHour = Float.parseFloat(this.sc.getSchoolEndHour());
        float UserSchoolEndMin = Float.parseFloat(this.sc.getSchoolEndMinutes());
        // Lunch
        float UserLunchMin = Float.parseFloat(lunchMin);
        // Travel
        float UserTravelMin = Float.parseFloat(travelMin);
        // Split for half and full days
        float halfPercent = (state.equals("MS") ? .31f : .26f);
        float fullPercent = (state.equals("MS") ? .64f : .51f);

        // Default instruction minutes are the school day minus lunch and travel. For example,
        // 08:00 to 15:00 is 420 minutes, and subtracting 30 and 30 leaves 360.
        float TotalInstructionTime = ((UserSchoolEndHour * 60) + UserSchoolEndMin) - ((UserSchoolStartHour * 60) + UserSchoolStartMin) - (UserLunchMin + UserTravelMin);
        float defaultTotalInstructionTime = TotalInstructionTime;

        // VARIABLES
        float totalAbsence = 0;
        float totalPresence = 0;
        float compareTotalPresenceMinutes = 0;
        float compareTotalAbsenceMinutes = 0;
        float comparePercent = 0;
        float comparePercent2 = 0;
        float comparePercent3 = 0;
        float comparePercent4 = 0;
        float presenceMinutes = 0;
        float presenceMinutes2 = 0;
        float absenceMinutes = 0;
        float absenceMinutes2 = 0;
        float coHr = 0;
        float coHr2 = 0;
        float coMin = 0;
        float coMin2 = 0;
        float coTime = 0;
        float coTime2 = 0;
        float ciHr = 0;
        float ciHr2 = 0;
        float ciMin = 0;
        float ciMin2 = 0;
        float ciTime = 0;
        float ciTime2 = 0;
        // Dates already added to latesPD, so each date yields at most one late record.
        Vector lateDates = new Vector(); // list of dates that we have added to avoid duplicates

        Vector detHeader = this.getDetailColumnNames();
        int totalRows = this.detDataRows.size();
        int samedatecount = 0;
        String dateVariable = EMPTY;

        // Seeds instruction minutes from the calendar range covering the first date; a result of 0
        // means no range matched, and the default stays. dateVariable is set to the first row's
        // date, so row 0 goes through the same-date branch below.
        if (totalRows > 0) { // instruction minutes for the first date
            Vector dataRow = (Vector) this.detDataRows.get(0);
            dateVariable = dataRow.get(0).toString(); // "DATE"
            float dailyMinutes = this.getInstrMinutes(dateVariable, calMap);
            if (dailyMinutes != 0) {
                TotalInstructionTime = dailyMinutes;
            }
        }

        for (int rowIndex = 0; rowIndex < totalRows; rowIndex++) {

            Vector dataRow = (Vector) this.detDataRows.get(rowIndex);
            boolean skip = false; // set when the row matches a skip code
            // hadAbsMinutes describes the previous row. It stays true for row 0, where get(-1)
            // throws and the exception is ignored.
            boolean hasAbsMinutes = this.hasAbsMinutes(dataRow);
            boolean hadAbsMinutes = true;
            try {
                Vector prevDataRow = (Vector) this.detDataRows.get(rowIndex - 1);
                hadAbsMinutes = this.hasAbsMinutes(prevDataRow);
            } catch (Exception e) {
            }

            // New date
            if (!dataRow.elementAt(0).toString().equals(dateVariable)) { // "DATE"
                if (dateVariable.equals("10/01/2015")) {
                    int i = 0;
                }
                // At start of new date
                samedatecount = 0;
                // Calculate the new component values first
                // total presence and absense across the same date
                compareTotalPresenceMinutes = TotalInstructionTime - totalAbsence; // TotalInstructionTime is based on the date!!
                // On the first row of a new date, the totals left from the previous date become a
                // presence share that rates that date's last row, at rowIndex - 1. This row then
                // starts fresh totals.
                compareTotalAbsenceMinutes = TotalInstructionTime - totalPresence;

                // This lookup still uses the previous date, because dateVariable is only moved to
                // the new date further down.
                float dailyMinutes = this.getInstrMinutes(dateVariable, calMap);
                if (dailyMinutes != 0) {
                    TotalInstructionTime = dailyMinutes;
                }
                
                // Below 300 instruction minutes, start and end hours come from atGetSchoolHours
                // for the student's bell schedule on that date, falling back to the calendar if
                // any value fails to parse. Otherwise the calendar hours are used.
                if (TotalInstructionTime < 300) {
                    this.getHoursCalled++;
                    // LOAD FROM GET HOURS
                    atGetSchoolHours getHours = new atGetSchoolHours(this.dLink.getConnection(), null, this.Sidno, dateVariable, this.Year, this.School, this.District, this.Grade, this.bellName);

                    try {
                        UserSchoolStartHour = Float.parseFloat(getHours.getSchoolStartHour());
                        UserSchoolStartMin = Float.parseFloat(getHours.getSchoolStartMin());
                        UserSchoolEndHour = Float.parseFloat(getHours.getSchoolEndHour());
                        UserSchoolEndMin = Float.parseFloat(getHours.getSchoolEndMin());
                    } catch (Exception e) {
                        UserSchoolStartHour = Float.parseFloat(this.sc.getSchoolStartHour());
                        UserSchoolStartMin = Float.parseFloat(this.sc.getSchoolStartMinutes());
                        UserSchoolEndHour = Float.parseFloat(this.sc.getSchoolEndHour());
                        UserSchoolEndMin = Float.parseFloat(this.sc.getSchoolEndMinutes());
                    }
                } else {
                    // LOAD FROM CALENDAR
                    UserSchoolStartHour = Float.parseFloat(this.sc.getSchoolStartHour());
                    UserSchoolStartMin = Float.parseFloat(this.sc.getSchoolStartMinutes());
                    UserSchoolEndHour = Float.parseFloat(this.sc.getSchoolEndHour());
                    UserSchoolEndMin = Float.parseFloat(this.sc.getSchoolEndMinutes());
                }

                dateVariable = dataRow.elementAt(0).toString(); // "DATE"
                comparePercent = compareTotalPresenceMinutes / TotalInstructionTime;
                totalAbsence = 0;
                totalPresence = 0;
                
                // Set Rounding rule
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(2);
                // Adds 0.005 and formats to two decimals before parsing back. For example, 0.503
                // becomes 0.508 and then 0.51, which meets a 0.51 full threshold.
                String st = nf.format(comparePercent + 0.005);
                comparePercent2 = Float.parseFloat(st);

                // When a date change lands on the last row, the previous date's last row is rated,
                // then this single row is accumulated and rated on its own, and the loop ends.
                if (rowIndex == totalRows - 1) {
                    // Apply rules to the PREVIOUS date accum. values
                    if (comparePercent2 >= fullPercent || !hadAbsMinutes) {
                        Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                        this.setFlag(dataRow2, "O", detHeader);
                        this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                    } else if (comparePercent2 < fullPercent & comparePercent2 >= halfPercent && hadAbsMinutes) {
                        Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                        this.setFlag(dataRow2, "H", detHeader);
                        this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                    } else if (comparePercent2 < halfPercent && hadAbsMinutes) {
                        Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                        this.setFlag(dataRow2, "F", detHeader);
                        this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                    }

                    // DO CURRENT DATE next to see if each date has exceptions
                    // Reset IN-OUT values
                    absenceMinutes = 0;
                    presenceMinutes = 0;
                    totalAbsence = 0;
                    totalPresence = 0;
                    // Set OUT time values
                    
                    if (dataRow.elementAt(1).toString().length() != 5) { // "OTIM"
                        try {
                            coHr = Float.parseFloat("00");
                            coMin = Float.parseFloat("00");
                            coTime = coHr * 60 + coMin;
                        } catch (Exception e) {
                            e.printStackTrace();
                            coHr = 0;
                            coMin = 0;
                        }
                    } else { // Values should be formatted 99:99
                        try {
                            // Hours come from characters 0-1 and minutes from character 3 on, e.g.
                            // '09:45' gives 585 minutes. A time of any other length was taken as
                            // midnight just above.
                            coHr = Float.parseFloat(dataRow.elementAt(1).toString().substring(0, 2)); // "OTIM"
                            coMin = Float.parseFloat(dataRow.elementAt(1).toString().substring(3)); // "OTIM"
                            coTime = coHr * 60 + coMin;
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                            coHr = 0;
                            coMin = 0;
                            coTime = 0;
                        }
                    }
                    // An out time before school start, including the midnight default, is raised
                    // to the start, so the presence span before leaving cannot go negative.
                    if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                        // Make sure minutes don't conflict with school times
                        coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                    }
                    // Apply In Time IF Can
                    if (!dataRow.elementAt(3).toString().equals("") && hasAbsMinutes) { // "ITIM"
                        if (dataRow.elementAt(3).toString().length() != 5) { // "ITIM"
                            ciHr = Float.parseFloat("00");
                            ciMin = Float.parseFloat("00");
                            ciTime = ciHr * 60 + ciMin;
                        } else { // Check that Values are properly formatted 99:99
                            try {
                                ciHr = Float.parseFloat(dataRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                                ciMin = Float.parseFloat(dataRow.elementAt(3).toString().substring(3)); // "ITIM"
                                ciTime = ciHr * 60 + ciMin; // in time in minutes   
                            } catch (NumberFormatException nfe) {
                                ciHr = 99;
                                ciMin = 99;
                                ciTime = 99;
                            }
                        }
                        // An in time after school end is lowered to the end, so the presence span
                        // after returning cannot go negative.
                        if (ciTime > UserSchoolEndHour * 60 + UserSchoolEndMin) {
                            // Make sure minutes don't conflict with school times
                            ciTime = (UserSchoolEndHour * 60 + UserSchoolEndMin);
                        }

                        // Presence is school start to leaving plus returning to school end;
                        // absence is the rest of instruction time. For example, start 08:00, out
                        // 10:00, in 13:00, end 15:00 with 360 instruction minutes: presence is 120
                        // + 120 = 240, absence 120.
                        presenceMinutes = (coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin))
                                + ((UserSchoolEndHour * 60 + UserSchoolEndMin) - ciTime);
                        absenceMinutes = TotalInstructionTime - presenceMinutes;

                        totalPresence += presenceMinutes;
                        totalAbsence += absenceMinutes;

                        presenceMinutes = 0;
                        absenceMinutes = 0;
                    } else if (hasAbsMinutes) {
                        if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                            // Make sure minutes don't conflict with school times
                            coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                        }
                        // With only an out time, presence runs from school start to leaving. For
                        // example, out at 12:00 after an 08:00 start gives 240 present minutes,
                        // and the rest is absence.
                        presenceMinutes = coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin);
                        absenceMinutes = TotalInstructionTime - presenceMinutes;

                        totalPresence += presenceMinutes;
                        totalAbsence += absenceMinutes;

                        presenceMinutes = 0;
                        absenceMinutes = 0;
                    }
                    // Apply rules immediately to current date
                    compareTotalPresenceMinutes = TotalInstructionTime - totalAbsence; // TotalInstructionTime is based on the date!!
                    compareTotalAbsenceMinutes = TotalInstructionTime - totalPresence;

                    comparePercent = compareTotalPresenceMinutes / TotalInstructionTime;
                    totalAbsence = 0;
                    totalPresence = 0;
                    // Set Rounding rule
                    nf.setMaximumFractionDigits(2);
                    st = nf.format(comparePercent + 0.005);
                    comparePercent2 = Float.parseFloat(st);
                    
                    // Rates this last row from its own minutes alone, since no later row will do
                    // it.
                    if (comparePercent2 >= fullPercent || !hasAbsMinutes) {
                        this.setFlag(dataRow, "O", detHeader);
                        this.detDataRows.setElementAt(dataRow, rowIndex);
                    } else if (comparePercent2 < fullPercent & comparePercent2 >= halfPercent && hasAbsMinutes) {
                        this.setFlag(dataRow, "H", detHeader);
                        this.detDataRows.setElementAt(dataRow, rowIndex);
                    } else if (comparePercent2 < halfPercent && hasAbsMinutes) {
                        this.setFlag(dataRow, "F", detHeader);
                        this.detDataRows.setElementAt(dataRow, rowIndex);
                    }
                    absenceMinutes = 0;
                    presenceMinutes = 0;
                    totalAbsence = 0;
                    totalPresence = 0;

                    break;
                }

                // Apply rules to the PREVIOUS date accum. values
                if (comparePercent2 >= fullPercent || !hadAbsMinutes) {
                    Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                    this.setFlag(dataRow2, "O", detHeader);
                    this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                } else if (comparePercent2 < fullPercent & comparePercent2 >= halfPercent && hadAbsMinutes) {
                    Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                    this.setFlag(dataRow2, "H", detHeader);
                    this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                } else if (comparePercent2 < halfPercent && hadAbsMinutes) {
                    Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                    this.setFlag(dataRow2, "F", detHeader);
                    this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                }
                // DO CURRENT DATE next to see if each date has exceptions
                // Set OUT time values
                if (dataRow.elementAt(1).toString().length() != 5) {
                    // Each part is parsed in its own try block. If a part fails to parse, that
                    // variable keeps its value from an earlier row.
                    try { // "OTIM"
                        coHr = Float.parseFloat("00");
                    } catch (NumberFormatException nfe) {
                    };
                    try { // "OTIM"
                        coMin = Float.parseFloat("00");
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        coTime = coHr * 60 + coMin;
                    } catch (NumberFormatException nfe) {
                    };
                } else {
                    try {
                        coHr = Float.parseFloat(dataRow.elementAt(1).toString().substring(0, 2)); // "OTIM"
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        coMin = Float.parseFloat(dataRow.elementAt(1).toString().substring(3)); // "OTIM"
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        coTime = coHr * 60 + coMin;
                    } catch (NumberFormatException nfe) {
                    };
                }
                if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                    try {
                        // Make sure minutes don't conflict with school times
                        coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                    } catch (NumberFormatException nfe) {
                    };
                }
                // Apply In Time IF Can
                if (!dataRow.elementAt(3).toString().equals("") && hasAbsMinutes) { // "ITIM"
                    if (dataRow.elementAt(3).toString().length() != 5) { // "ITIM"
                        try {
                            ciHr = Float.parseFloat("00");
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciMin = Float.parseFloat("00");
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciTime = ciHr * 60 + ciMin;
                        } catch (NumberFormatException nfe) {
                        };
                    } else {
                        try {
                            ciHr = Float.parseFloat(dataRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciMin = Float.parseFloat(dataRow.elementAt(3).toString().substring(3)); // "ITIM"
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciTime = ciHr * 60 + ciMin; // in time in minutes   
                        } catch (NumberFormatException nfe) {
                        };
                    }
                    if (ciTime > UserSchoolEndHour * 60 + UserSchoolEndMin) {
                        try {
                            // Make sure minutes don't conflict with school times
                            ciTime = (UserSchoolEndHour * 60 + UserSchoolEndMin);
                        } catch (NumberFormatException nfe) {
                        };
                    }
                    presenceMinutes = (coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin))
                            + ((UserSchoolEndHour * 60 + UserSchoolEndMin) - ciTime);
                    absenceMinutes = TotalInstructionTime - presenceMinutes;

                    totalPresence += presenceMinutes;
                    totalAbsence += absenceMinutes;
                    presenceMinutes = 0;
                    absenceMinutes = 0;
                } else if (hasAbsMinutes) {
                    // Without an in time, instruction minutes are looked up again for dateVariable
                    // before the out-only presence is computed.
                    dailyMinutes = this.getInstrMinutes(dateVariable, calMap);
                    if (dailyMinutes != 0) {
                        TotalInstructionTime = dailyMinutes;
                    }
                    if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                        // Make sure minutes don't conflict with school times
                        coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                    }
                    presenceMinutes = coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin);
                    absenceMinutes = TotalInstructionTime - presenceMinutes;

                    totalPresence += presenceMinutes;
                    totalAbsence += absenceMinutes;
                    presenceMinutes = 0;
                    absenceMinutes = 0;
                }

            } else if (dataRow.elementAt(0).toString().equals(dateVariable)) {

                // Same date again
                samedatecount++;

                // The row repeats the current date. Hours are reloaded as in the new-date branch,
                // the row's skip status is noted, and once samedatecount passes 1 the running
                // totals rate the previous row.
                if (TotalInstructionTime < 300) {
                    // LOAD FROM GET HOURS if Defined
                    this.getHoursCalled++;
                    atGetSchoolHours getHours = new atGetSchoolHours(this.dLink.getConnection(), null, this.Sidno, dateVariable, this.Year, this.School, this.District, this.Grade, this.bellName);

                    try {
                        UserSchoolStartHour = Float.parseFloat(getHours.getSchoolStartHour());
                        UserSchoolStartMin = Float.parseFloat(getHours.getSchoolStartMin());
                        UserSchoolEndHour = Float.parseFloat(getHours.getSchoolEndHour());
                        UserSchoolEndMin = Float.parseFloat(getHours.getSchoolEndMin());
                    } catch (Exception e) {
                        // LOAD FROM CALENDAR IF THE SCHOOL HOURS CANNOT BE READ
                        UserSchoolStartHour = Float.parseFloat(this.sc.getSchoolStartHour());
                        UserSchoolStartMin = Float.parseFloat(this.sc.getSchoolStartMinutes());
                        UserSchoolEndHour = Float.parseFloat(this.sc.getSchoolEndHour());
                        UserSchoolEndMin = Float.parseFloat(this.sc.getSchoolEndMinutes());
                    }
                } else {
                    // LOAD FROM CALENDAR
                    UserSchoolStartHour = Float.parseFloat(this.sc.getSchoolStartHour());
                    UserSchoolStartMin = Float.parseFloat(this.sc.getSchoolStartMinutes());
                    UserSchoolEndHour = Float.parseFloat(this.sc.getSchoolEndHour());
                    UserSchoolEndMin = Float.parseFloat(this.sc.getSchoolEndMinutes());
                }

                // A skipped row's absence is counted as presence in the in-time path below, so it
                // does not lower the rating of its date.
                if (this.skipRow(dataRow, skipVec)) {
                    skip = true;
                }

                // samedatecount is 1 both for row 0 and for the first repeat after a date change.
                // The previous row is therefore only rated here from the second repeat onward.
                if (samedatecount > 1) {
                    // Calculate the new component values first
                    // total presence and absense across the same date
                    compareTotalPresenceMinutes = TotalInstructionTime - totalAbsence; // TotalInstructionTime is based on the date!!
                    compareTotalAbsenceMinutes = TotalInstructionTime - totalPresence;

                    comparePercent = compareTotalPresenceMinutes / TotalInstructionTime;

                    // Set Rounding rule
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(2);
                    String st = nf.format(comparePercent + 0.005);
                    comparePercent2 = Float.parseFloat(st);
                    
                    if (comparePercent2 >= fullPercent || !hadAbsMinutes) {
                        Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                        this.setFlag(dataRow2, "O", detHeader);
                        this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                    } else if (comparePercent2 < fullPercent & comparePercent2 >= halfPercent && hadAbsMinutes) {
                        Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                        this.setFlag(dataRow2, "H", detHeader);
                        this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                    } else if (comparePercent2 < halfPercent && hadAbsMinutes) {
                        Vector dataRow2 = (Vector) this.detDataRows.get(rowIndex - 1);
                        this.setFlag(dataRow2, "F", detHeader);
                        this.detDataRows.setElementAt(dataRow2, rowIndex - 1);
                    }
                }
                // The last row of the whole list on a repeated date: its minutes are added to the
                // totals and it is rated right away, then the loop ends.
                if (rowIndex == totalRows - 1) {
                    // if last row treat like a date change
                    if (dataRow.elementAt(1).toString().length() != 5) { // "OTIM"
                        try {
                            coHr = Float.parseFloat("00");
                        } catch (NumberFormatException nfe) {
                        }
                        ;
                        try {
                            coMin = Float.parseFloat("00");
                        } catch (NumberFormatException nfe) {
                        }
                        ;
                        try {
                            coTime = coHr * 60 + coMin;
                        } catch (NumberFormatException nfe) {
                        }
                        ;
                    } else { // Values should be formatted 99:99
                        try {
                            coHr = Float.parseFloat(dataRow.elementAt(1).toString().substring(0, 2)); // "OTIM"
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            coMin = Float.parseFloat(dataRow.elementAt(1).toString().substring(3)); // "OTIM"
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            coTime = coHr * 60 + coMin;
                        } catch (NumberFormatException nfe) {
                        };
                    }
                    if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                        // Make sure minutes don't conflict with school times
                        coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                    }

                    // Apply In Time IF Can
                    if (!dataRow.elementAt(3).toString().equals("") && hasAbsMinutes) { // "ITIM"
                        if (dataRow.elementAt(3).toString().length() != 5) { // "ITIM"
                            try {
                                ciHr = Float.parseFloat("00");
                            } catch (NumberFormatException nfe) {
                            };
                            try {
                                ciMin = Float.parseFloat("00");
                            } catch (NumberFormatException nfe) {
                            };
                            try {
                                ciTime = ciHr * 60 + ciMin;
                            } catch (NumberFormatException nfe) {
                            };
                        } else {
                            try {
                                ciHr = Float.parseFloat(dataRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                            } catch (NumberFormatException nfe) {
                            };
                            try {
                                ciMin = Float.parseFloat(dataRow.elementAt(3).toString().substring(3)); // "ITIM"
                            } catch (NumberFormatException nfe) {
                            };
                            try {
                                ciTime = ciHr * 60 + ciMin; // in time in minutes   
                            } catch (NumberFormatException nfe) {
                            };
                        }
                        if (ciTime > UserSchoolEndHour * 60 + UserSchoolEndMin) {
                            // Make sure minutes don't conflict with school times
                            try {
                                ciTime = UserSchoolEndHour * 60 + UserSchoolEndMin;
                            } catch (NumberFormatException nfe) {
                            };
                        }

                        presenceMinutes = (coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin))
                                + ((UserSchoolEndHour * 60 + UserSchoolEndMin) - ciTime);
                        absenceMinutes = TotalInstructionTime - presenceMinutes;

                        totalPresence += presenceMinutes;
                        totalAbsence += absenceMinutes;
                        presenceMinutes = 0;
                        absenceMinutes = 0;
                    } else if (hasAbsMinutes) {
                        // With no in time, this looks back through earlier rows of this date
                        // (rowIndex - r for r below samedatecount) for the nearest one with
                        // absence minutes and an in time. Presence is then counted from that
                        // return to this row's out time. Reads outside the list are caught and
                        // ignored.
                        Vector prevRow = null;
                        float newCiHR = 0;
                        float newCiMIN = 0;
                        float newCiTime = 0;
                        try {
                            for (int r = 0; r < samedatecount; r++) {
                                prevRow = (Vector) this.detDataRows.get(rowIndex - r);
                                if (this.hasAbsMinutes(prevRow) && !prevRow.elementAt(3).toString().equals("")) {
                                    try {
                                        newCiHR = Float.parseFloat(prevRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                                    } catch (NumberFormatException nfe) {
                                    }
                                    ;
                                    try {
                                        newCiMIN = Float.parseFloat(prevRow.elementAt(3).toString().substring(3)); // "ITIM"
                                    } catch (NumberFormatException nfe) {
                                    }
                                    ;
                                    try {
                                        newCiTime = newCiHR * 60 + newCiMIN; // in time in minutes   
                                    } catch (NumberFormatException nfe) {
                                    };
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                            try {
                                // Make sure minutes don't conflict with school times
                                coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                            } catch (NumberFormatException nfe) {
                            }
                        }
                        // For example, if an earlier row returned at 10:00 and this row left at
                        // 13:00, presence is 180 minutes instead of being counted from school
                        // start.
                        if (newCiTime > 0) {
                            presenceMinutes = coTime - newCiTime;
                        } else {
                            presenceMinutes = coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin);
                        }
                        if (newCiTime > 0) {
                            absenceMinutes = (TotalInstructionTime - absenceMinutes) - presenceMinutes - totalPresence;
                        } else {
                            absenceMinutes = TotalInstructionTime - presenceMinutes;
                        }
                        totalPresence += presenceMinutes;
                        // The date's total absence is replaced here rather than added to, so it
                        // reflects only this row's result.
                        totalAbsence = absenceMinutes;
                        presenceMinutes = 0;
                        absenceMinutes = 0;
                    }
                    // Apply rules immediately to current date
                    compareTotalPresenceMinutes = TotalInstructionTime - totalAbsence; // TotalInstructionTime is based on the date!!
                    compareTotalAbsenceMinutes = TotalInstructionTime - totalPresence;

                    comparePercent = compareTotalPresenceMinutes / TotalInstructionTime;
                    totalAbsence = 0;
                    totalPresence = 0;
                    // Set Rounding rule
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(2);
                    String st = nf.format(comparePercent + 0.005);
                    comparePercent2 = Float.parseFloat(st);

                    // Same rating rule as for the previous rows, applied to this row immediately.
                    if (comparePercent2 >= fullPercent || !hasAbsMinutes) {
                        this.setFlag(dataRow, "O", detHeader);
                        this.detDataRows.setElementAt(dataRow, rowIndex);
                    } else if (comparePercent2 < fullPercent & comparePercent2 >= halfPercent && hasAbsMinutes) {
                        this.setFlag(dataRow, "H", detHeader);
                        this.detDataRows.setElementAt(dataRow, rowIndex);
                    } else if (comparePercent2 < halfPercent && hasAbsMinutes) {
                        this.setFlag(dataRow, "F", detHeader);
                        this.detDataRows.setElementAt(dataRow, rowIndex);
                    }

                    break;
                }

                // This is not the last row: its minutes are added to the date's running totals,
                // which rate it when the next row is seen.
                if (dataRow.elementAt(1).toString().length() != 5) { // "OTIM"
                    try {
                        coHr = Float.parseFloat("00");
                    } catch (NumberFormatException nfe) {
                    }
                    ;
                    try {
                        coMin = Float.parseFloat("00");
                    } catch (NumberFormatException nfe) {
                    }
                    ;
                    try {
                        coTime = coHr * 60 + coMin;
                    } catch (NumberFormatException nfe) {
                    };
                } else {
                    try {
                        coHr = Float.parseFloat(dataRow.elementAt(1).toString().substring(0, 2)); // "OTIM"
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        coMin = Float.parseFloat(dataRow.elementAt(1).toString().substring(3)); // "OTIM"
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        coTime = coHr * 60 + coMin;
                    } catch (NumberFormatException nfe) {
                    };
                }

                if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                    // Make sure minutes don't conflict with school times
                    coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                }
                // Apply In Time IF Can
                if (!dataRow.elementAt(3).toString().equals("") && hasAbsMinutes) { // "ITIM"
                    if (dataRow.elementAt(3).toString().length() != 5) { // "ITIM"
                        try {
                            ciHr = Float.parseFloat("00");
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciMin = Float.parseFloat("00");
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciTime = ciHr * 60 + ciMin;
                        } catch (NumberFormatException nfe) {
                        };
                    } else {
                        try {
                            ciHr = Float.parseFloat(dataRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciMin = Float.parseFloat(dataRow.elementAt(3).toString().substring(3)); // "ITIM"
                        } catch (NumberFormatException nfe) {
                        };
                        try {
                            ciTime = ciHr * 60 + ciMin; // in time in minutes   
                        } catch (NumberFormatException nfe) {
                        };
                    }
                    if (ciTime > UserSchoolEndHour * 60 + UserSchoolEndMin) {
                        // Make sure minutes don't conflict with school times
                        ciTime = (UserSchoolEndHour * 60 + UserSchoolEndMin);
                    }
                    presenceMinutes = (coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin))
                            + ((UserSchoolEndHour * 60 + UserSchoolEndMin) - ciTime);
                    absenceMinutes = TotalInstructionTime - presenceMinutes;

                    // A skipped row's would-be absence is swapped into presence, so the date keeps
                    // its rating.
                    if (skip) {
                        presenceMinutes = absenceMinutes;
                        absenceMinutes = 0.0f;
                    }

                    totalPresence += presenceMinutes;
                    totalAbsence += absenceMinutes;
                    presenceMinutes = 0;
                    absenceMinutes = 0;
                } else if (hasAbsMinutes) { //doesn't have in/out times, check for the last one that does
                    // Same look-back as in the last-row path above, except that skipped rows are
                    // never used as the source of the return time.
                    Vector prevRow = null;
                    float newCiHR = 0;
                    float newCiMIN = 0;
                    float newCiTime = 0;
                    try {
                        for (int r = 0; r < samedatecount; r++) {
                            prevRow = (Vector) this.detDataRows.get(rowIndex - r);
                            if (!this.skipRow(prevRow, skipVec) && this.hasAbsMinutes(prevRow) && !prevRow.elementAt(3).toString().equals("")) {
                                try {
                                    newCiHR = Float.parseFloat(prevRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                                } catch (NumberFormatException nfe) {
                                };
                                try {
                                    newCiMIN = Float.parseFloat(prevRow.elementAt(3).toString().substring(3)); // "ITIM"
                                } catch (NumberFormatException nfe) {
                                };
                                try {
                                    newCiTime = newCiHR * 60 + newCiMIN; // in time in minutes   
                                } catch (NumberFormatException nfe) {
                                };
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (coTime < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                        // Make sure minutes don't conflict with school times
                        try {
                            coTime = UserSchoolStartHour * 60 + UserSchoolStartMin;
                        } catch (NumberFormatException nfe) {
                        }
                    }
                    if (newCiTime > 0) {
                        presenceMinutes = coTime - newCiTime;
                    } else {
                        presenceMinutes = coTime - (UserSchoolStartHour * 60 + UserSchoolStartMin);
                    }
                    if (newCiTime > 0) {
                        absenceMinutes = (TotalInstructionTime - absenceMinutes) - presenceMinutes;
                    } else {
                        absenceMinutes = TotalInstructionTime - presenceMinutes;
                    }
                    totalPresence += presenceMinutes;
                    // Total absence for the date is replaced by this row's result rather than
                    // accumulated.
                    totalAbsence = absenceMinutes;
                    presenceMinutes = 0;
                    absenceMinutes = 0;
                }
            }

            // reset compare values
            comparePercent = 0;
            comparePercent2 = 0;
        }

        //NULL FLAG if rowSkip
        for (int rowIndex = 0; rowIndex < totalRows; rowIndex++) {

            // Rows that skipRow matches (skip-list codes or imported records) lose their F, H and
            // O flags, category marks and day value. The passes that follow therefore count
            // nothing for them.
            Vector dataRow = (Vector) this.detDataRows.get(rowIndex);

            if (this.skipRow(dataRow, skipVec)) {
                dataRow.setElementAt(EMPTY, 7);//"F"
                dataRow.setElementAt(EMPTY, 8);//"H"
                dataRow.setElementAt(EMPTY, 9);//"O"
                dataRow.setElementAt(EMPTY, 10);//"U"
                dataRow.setElementAt(EMPTY, 11);//"S"
                dataRow.setElementAt(EMPTY, 12);//"E"
                dataRow.setElementAt(EMPTY, 13);//"ND"
                dataRow.setElementAt(EMPTY, 14);//"OP"
                dataRow.setElementAt(EMPTY, 20);//"Days"
                this.detDataRows.setElementAt(dataRow, rowIndex);
            }
        }

        // Cleared so the first row of the next pass counts as a new date for setDateAbs.
        dateVariable = EMPTY;

        // Adjustments to Day Values BASED ON OTIM & OCOD
        for (int rowIndex = 0; rowIndex < totalRows; rowIndex++) {
            // Third pass: assigns each flagged row to a code category, counts tardies, records
            // late arrivals, and adds one absence entry per date.
            Vector dataRow = (Vector) this.detDataRows.elementAt(rowIndex);

            if (dataRow.elementAt(1).toString().length() != 5) { // "OTIM"
                try { // "OTIM"
                    coHr2 = Float.parseFloat("00");
                } catch (NumberFormatException nfe) {
                }
                ;
                try { // "OTIM"
                    coMin2 = Float.parseFloat("00");
                } catch (NumberFormatException nfe) {
                }
                ;
                try {
                    coTime2 = coHr2 * 60 + coMin2;
                } catch (NumberFormatException nfe) {
                };
            } else {
                try {
                    coHr2 = Float.parseFloat(dataRow.elementAt(1).toString().substring(0, 2)); // "OTIM"
                } catch (NumberFormatException nfe) {
                };
                try {
                    coMin2 = Float.parseFloat(dataRow.elementAt(1).toString().substring(3)); // "OTIM"
                } catch (NumberFormatException nfe) {
                };
                try {
                    coTime2 = coHr2 * 60 + coMin2;
                } catch (NumberFormatException nfe) {
                };
            }
            if (coTime2 < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                try {
                    // Make sure minutes don't conflict with school times
                    coTime2 = UserSchoolStartHour * 60 + UserSchoolStartMin;
                } catch (NumberFormatException nfe) {
                }
            }
            // Apply In Time IF Can
            if (!dataRow.elementAt(3).toString().equals("")) { // "ITIM"
                if (dataRow.elementAt(3).toString().length() != 5) { // "ITIM"
                    try {
                        ciHr2 = Float.parseFloat("00");
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        ciMin2 = Float.parseFloat("00");
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        ciTime2 = ciHr2 * 60 + ciMin2;
                    } catch (NumberFormatException nfe) {
                    };
                } else {
                    try {
                        ciHr2 = Float.parseFloat(dataRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        ciMin2 = Float.parseFloat(dataRow.elementAt(3).toString().substring(3)); // "ITIM"
                    } catch (NumberFormatException nfe) {
                    };
                    try {
                        ciTime2 = ciHr2 * 60 + ciMin2; // in time in minutes   
                    } catch (NumberFormatException nfe) {
                    };
                }
                if (ciTime2 > UserSchoolEndHour * 60 + UserSchoolEndMin) {
                    try {
                        // Make sure minutes don't conflict with school times
                        ciTime2 = UserSchoolEndHour * 60 + UserSchoolEndMin;
                    } catch (NumberFormatException nfe) {
                    };
                }
                presenceMinutes2 = (coTime2 - (UserSchoolStartHour * 60 + UserSchoolStartMin))
                        + ((UserSchoolEndHour * 60 + UserSchoolEndMin) - ciTime2);
                absenceMinutes2 = TotalInstructionTime - presenceMinutes2;
            } else if (dataRow.elementAt(3).toString().equals("")) { // "ITIM"
                if (coTime2 < (UserSchoolStartHour * 60 + UserSchoolStartMin)) {
                    // Make sure minutes don't conflict with school times
                    try {
                        coTime2 = UserSchoolStartHour * 60 + UserSchoolStartMin;
                    } catch (NumberFormatException nfe) {
                    }
                }
                presenceMinutes2 = coTime2 - (UserSchoolStartHour * 60 + UserSchoolStartMin);
                absenceMinutes2 = TotalInstructionTime - presenceMinutes2;
            }

            comparePercent3 = presenceMinutes2 / TotalInstructionTime;
            // Set Rounding rule
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            String st = nf.format(comparePercent3 + 0.005);
            comparePercent4 = Float.parseFloat(st);

            //SET F, H or O
            int COLUMN = 2;
            // The category code is the dr code if present, else the in code, else the out code.
            // This is the same priority skipRow uses.
            if (dataRow.elementAt(5).toString().equals("") & dataRow.elementAt(4).toString().equals("")) {
                COLUMN = 2;
            } else if (dataRow.elementAt(5).toString().equals("") & !dataRow.elementAt(4).toString().equals("")) {
                COLUMN = 4; // "ICOD"
            } else if (!dataRow.elementAt(5).toString().equals("")) {
                COLUMN = 5; // "DRCD"
            }

            // Check for exceptions
            if (dataRow.elementAt(COLUMN).toString().endsWith("N") & dataRow.elementAt(9).toString().endsWith(FLAG)) { // Other for Non-Compliant
                // This and the following branches test the category letter at the end of the code
                // in the order N, D, O, P, U, S, E, each against the O, then H, then F flag. N and
                // D mark the ND column, O and P the OP column. DAYS gets 'O', '.5' or '1'. For
                // example, '05 U' rated H sets U to H and DAYS to .5, and adds to hCount and
                // uHalfCount.
                dataRow.setElementAt("O", 13);
                dataRow.setElementAt("O", 20);
                this.oCount++;
                this.nOtherCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("N") & dataRow.elementAt(8).toString().endsWith(FLAG)) { // Half for Non-Compliant
                dataRow.setElementAt("H", 13);
                dataRow.setElementAt(".5", 20);
                this.hCount++;
                this.nHalfCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("N") & dataRow.elementAt(7).toString().endsWith(FLAG)) { // Full for Non-Compliant
                dataRow.setElementAt("F", 13);
                dataRow.setElementAt("1", 20);
                this.fCount++;
                this.nCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("D") & dataRow.elementAt(9).toString().endsWith(FLAG)) { // Other for Non-Compliant
                dataRow.setElementAt("O", 13);
                dataRow.setElementAt("O", 20);
                this.oCount++;
                this.nOtherCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("D") & dataRow.elementAt(8).toString().endsWith(FLAG)) { // Half for Non-Compliant
                dataRow.setElementAt("H", 13);
                dataRow.setElementAt(".5", 20);
                this.hCount++;
                this.nHalfCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("D") & dataRow.elementAt(7).toString().endsWith(FLAG)) { // Full for Non-Compliant
                dataRow.setElementAt("F", 13);
                dataRow.setElementAt("1", 20);
                this.fCount++;
                this.nCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("O") & dataRow.elementAt(9).toString().endsWith(FLAG)) { // Other for p Notes
                dataRow.setElementAt("O", 14);
                dataRow.setElementAt("O", 20);
                this.oCount++;
                this.pOtherCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("O") & dataRow.elementAt(8).toString().endsWith(FLAG)) { // Half for p Notes
                dataRow.setElementAt("H", 14);
                dataRow.setElementAt(".5", 20);
                this.hCount++;
                this.pHalfCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("O") & dataRow.elementAt(7).toString().endsWith(FLAG)) { // Full for P Notes
                dataRow.setElementAt("F", 14);
                dataRow.setElementAt("1", 20);
                this.fCount++;
                this.pCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("P") & dataRow.elementAt(9).toString().endsWith(FLAG)) { // Other for p Notes
                dataRow.setElementAt("O", 14);
                dataRow.setElementAt("O", 20);
                this.oCount++;
                this.pOtherCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("P") & dataRow.elementAt(8).toString().endsWith(FLAG)) { // Half for p Notes
                dataRow.setElementAt("H", 14);
                dataRow.setElementAt(".5", 20);
                this.hCount++;
                this.pHalfCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("P") & dataRow.elementAt(7).toString().endsWith(FLAG)) { // Full for P Notes
                dataRow.setElementAt("F", 14);
                dataRow.setElementAt("1", 20);
                this.fCount++;
                this.pCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("U") & dataRow.elementAt(9).toString().endsWith(FLAG)) { // Other for u Notes
                dataRow.setElementAt("O", 10);
                dataRow.setElementAt("O", 20);
                this.oCount++;
                this.uOtherCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("U") & dataRow.elementAt(8).toString().endsWith(FLAG)) { // Half for u Notes
                dataRow.setElementAt("H", 10);
                dataRow.setElementAt(".5", 20);
                this.hCount++;
                this.uHalfCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("U") & dataRow.elementAt(7).toString().endsWith(FLAG)) { // Full for u Notes
                dataRow.setElementAt("F", 10);
                dataRow.setElementAt("1", 20);
                this.fCount++;
                this.uCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("S") & dataRow.elementAt(9).toString().endsWith(FLAG)) { // Other for Suspended
                dataRow.setElementAt("O", 11);
                dataRow.setElementAt("O", 20);
                this.oCount++;
                this.sOtherCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("S") & dataRow.elementAt(8).toString().endsWith(FLAG)) { // Half for Suspended
                dataRow.setElementAt("H", 11);
                dataRow.setElementAt(".5", 20);
                this.hCount++;
                this.sHalfCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("S") & dataRow.elementAt(7).toString().endsWith(FLAG)) { // Full for Suspended
                dataRow.setElementAt("F", 11);
                dataRow.setElementAt("1", 20);
                this.fCount++;
                this.sCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("E") & dataRow.elementAt(9).toString().endsWith(FLAG)) { // Other for Expelled
                dataRow.setElementAt("O", 12);
                dataRow.setElementAt("O", 20);
                this.oCount++;
                this.eOtherCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("E") & dataRow.elementAt(8).toString().endsWith(FLAG)) { // Half for Expelled
                dataRow.setElementAt("H", 12);
                dataRow.setElementAt(".5", 20);
                this.hCount++;
                this.eHalfCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            } else if (dataRow.elementAt(COLUMN).toString().endsWith("E") & dataRow.elementAt(7).toString().endsWith(FLAG)) { // Full for Expelled
                dataRow.setElementAt("F", 12);
                dataRow.setElementAt("1", 20);
                this.fCount++;
                this.eCount++;
                this.detDataRows.setElementAt(dataRow, rowIndex);
            }

            // A '14' anywhere in the out, in or dr code counts as a tardy, regardless of the row's
            // rating.
            if (dataRow.get(2).toString().contains("14") || dataRow.get(4).toString().contains("14") || dataRow.get(5).toString().contains("14")) { // tardy code 14
                this.tardyCount++;
            }
            // SET LATE TO SCHOOL
            try {
                // Uses the calendar of the row's own school and district with the summary grade,
                // so records from another site are judged by that site's hours. The row is cloned,
                // so later setElementAt calls on detDataRows do not change latesPD.
                if (this.useLateToSchool) {
                    String dist = dataRow.get(22).toString().trim();
                    String school = dataRow.get(21).toString().trim();
                    String grade = this.sumDataRows.get(11).toString().trim(); // "SUMGRADE"
                    String curDate = dataRow.get(0).toString(); // "DATE"
                    // Once a date has a late record, isLateToSchool is not called for that date's
                    // other rows, so their early leaves and semester lates are not counted.
                    if (!lateDates.contains(curDate) && this.isLateToSchool(this.getCalendar(this.dLink.getConnection(), this.Year, dist, school, grade), dataRow, true, true)) {
                        this.addLateRecord((Vector) dataRow.clone());
                        lateDates.add(curDate);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // SET ABSENCE RECORD IF WE HIT A NEW DATE
            try {
                String curDate = dataRow.get(0).toString(); // "DATE"
                // setDateAbs runs once per date, on the date's first row, and scans forward
                // through the rest of that date's rows itself.
                if (!dateVariable.equals(curDate)) {
                    this.setDateAbs(rowIndex, curDate);
                }
                dateVariable = curDate;
                // GET THE INSTRUCTIONAL MINUTES
                float dailyMinutes = this.getInstrMinutes(dateVariable, calMap);
                if (dailyMinutes != 0) {
                    TotalInstructionTime = dailyMinutes;
                }
            } catch (Exception ex) {
                System.err.println("Setting curDate and calling setDateAbs: " + ex.getMessage());
            }
        }

        // RESET THE DATE
        dateVariable = EMPTY;

        // Two half days make one counted day, and integer division drops an odd half. For example,
        // 3 halves add 1.
        this.pCount = this.pCount + (this.pHalfCount / 2);
        this.nCount = this.nCount + (this.nHalfCount / 2);
        this.eCount = this.eCount + (this.eHalfCount / 2);
        this.sCount = this.sCount + (this.sHalfCount / 2);
        this.uCount = this.uCount + (this.uHalfCount / 2);

        // Summary positions 2 to 9 follow the F, H, O, U, S, E, ND, OP order of
        // getSummaryColumnNames.
        this.sumDataRows.setElementAt(Integer.toString(this.fCount), 2);
        this.sumDataRows.setElementAt(Integer.toString(this.hCount), 3);
        this.sumDataRows.setElementAt(Integer.toString(this.oCount), 4);
        this.sumDataRows.setElementAt(Integer.toString(this.uCount), 5);
        this.sumDataRows.setElementAt(Integer.toString(this.sCount), 6);
        this.sumDataRows.setElementAt(Integer.toString(this.eCount), 7);
        this.sumDataRows.setElementAt(Integer.toString(this.nCount), 8);
        this.sumDataRows.setElementAt(Integer.toString(this.pCount), 9);

        detHeader = null;

    }

    /**
     * A row is skipped when its highest-priority code (dr, else in, else out) ends with any skip
     * entry, or, with useCodes, when the code part before the first space equals an entry. Because
     * && binds tighter than ||, the endsWith test applies whether or not useCodes is set. For
     * example, skip 'E' and dr code '07 E' skips the row. Imported rows are always skipped.
     */
    private boolean skipRow(Vector dataRow, Vector skipVec) {
        boolean skip = false;

        if (skipVec != null) {
            String test = dataRow.elementAt(2).toString(); // "OCOD"
            String test2 = dataRow.elementAt(4).toString(); // "ICOD"
            String test3 = dataRow.elementAt(5).toString(); // "DRCD"

            // With useCodes, each code is cut at its first space, so both tests then look at the
            // code itself and not the excuse letter.
            if (useCodes) {
                if (test.length() > 0) {
                    test = test.substring(0, test.indexOf(SPACE));
                }
                if (test2.length() > 0) {
                    test2 = test2.substring(0, test2.indexOf(SPACE));
                }
                if (test3.length() > 0) {
                    if ((test3.indexOf(SPACE) < 0)) {
                        System.out.println(test3);
                    }
                    test3 = test3.substring(0, test3.indexOf(SPACE));
                }
            }
            int skipCount = skipVec.size();
            for (int skipIndex = 0; skipIndex < skipCount; skipIndex++) {
                if (!test3.equals("")) {
                    if (useCodes && test3.equals(skipVec.elementAt(skipIndex).toString()) || test3.endsWith(skipVec.elementAt(skipIndex).toString())) {
                        skip = true;
                        break;
                    }
                } else if (test3.equals("") && !test2.equals("")) {
                    if (useCodes && test2.equals(skipVec.elementAt(skipIndex).toString()) || test2.endsWith(skipVec.elementAt(skipIndex).toString())) {
                        skip = true;
                        break;
                    }
                } else if (test3.equals("") && test2.equals("")) {
                    if (useCodes && test.equals(skipVec.elementAt(skipIndex).toString()) || test.endsWith(skipVec.elementAt(skipIndex).toString())) {
                        skip = true;
                        break;
                    }
                }
            }
        }
        try {
            // Index 23 holds the Boolean import flag from runQuery. A row without that element
            // throws here, the exception is ignored, and the check is skipped.
            boolean isimported = (Boolean) dataRow.elementAt(23);
            if (isimported) {
                skip = true;
            }
        } catch (Exception e) {

        }

        return skip;
    }

    /**
     * Header names in the exact order runQuery builds rows. calculateWithCodes and setFlag find
     * columns both by these names and by literal index, so the two must stay aligned.
     */
    public Vector getDetailColumnNames() {
        Vector v = new Vector(Arrays.asList(new String[]{
            "DATE", "OTIM", "OCOD", "ITIM", "ICOD", "DRCD", "PSTD",
            "F", "H", "O", "U", "S", "E", "ND", "OP", "D", "OREASON", "IREASON", "DRREASON", "RECORD", "DAYS", "SCH", "DIST"}));
        return v;
    }

    public Vector getDetailDataRows() {
        return this.detDataRows;
    }

    /**
     * T and L are appended only for isiGear and match summary positions 12 and 13 written by
     * runQuery.
     */
    public Vector getSummaryColumnNames() {
        Vector v = null;
        if (this.isiGear) {
            v = new Vector(Arrays.asList(new String[]{"NAME", "HMRM", "F", "H", "O", "U", "S", "E", "ND", "OP", "SID", "GRADE", "T", "L"}));
        } else {
            v = new Vector(Arrays.asList(new String[]{"NAME", "HMRM", "F", "H", "O", "U", "S", "E", "ND", "OP", "SID", "GRADE"}));
        }
        return v;
    }

    public Vector getSummaryDataRows() {
        return this.sumDataRows;
    }

    public Vector getAbsColumnNames() {
        Vector v = new Vector(Arrays.asList(new String[]{"DATE", "TYPE"}));
        return v;
    }

    public Vector getAbsDataRows() {
        return this.absDataRows;
    }

    /**
     * Fills the summary row with one empty string per summary column, so later setElementAt calls
     * at fixed positions never fall outside the Vector.
     */
    private void resetSummaryDataRows() {
        this.sumDataRows = new Vector(1, 1);
        int cols = this.getSummaryColumnNames().size();
        for (int i = 0; i < cols; i++) {
            this.sumDataRows.addElement(EMPTY);
        }
    }

    /**
     * Resets every tally except earlyLeaveCount.
     */
    private void clearCounts() {
        this.fCount = 0;
        this.hCount = 0;
        this.oCount = 0;
        this.uCount = 0;
        this.uHalfCount = 0;
        this.uOtherCount = 0;
        this.sCount = 0;
        this.sHalfCount = 0;
        this.sOtherCount = 0;
        this.eCount = 0;
        this.eHalfCount = 0;
        this.eOtherCount = 0;
        this.nCount = 0;
        this.nOtherCount = 0;
        this.nHalfCount = 0;
        this.pCount = 0;
        this.pHalfCount = 0;
        this.pOtherCount = 0;
        this.tardyCount = 0;
    }

    /**
     * True when the row's in time differs from its out time in minutes, with any missing or
     * non-'HH:MM' time counted as 0. For example, out '10:00' with no in time gives 600 versus 0,
     * so true. No times at all gives 0 versus 0, so false. Out and in both '10:00' also gives
     * false.
     */
    private boolean hasAbsMinutes(Vector dataRow) {
        float coHr = 0;
        float coMin = 0;
        float coTime = 0;
        float ciHr = 0;
        float ciMin = 0;
        float ciTime = 0;

        if (dataRow.elementAt(1).toString().length() != 5) { // "OTIM"
            try {
                coHr = 0.00f;
                coMin = 0.00f;
                coTime = coHr * 60 + coMin;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // Values should be formatted 99:99
            try {
                coHr = Float.parseFloat(dataRow.elementAt(1).toString().substring(0, 2)); // "OTIM"
                coMin = Float.parseFloat(dataRow.elementAt(1).toString().substring(3)); // "OTIM"
                coTime = coHr * 60 + coMin;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            };
        }
        if (!dataRow.elementAt(3).toString().equals("")) { // "ITIM"
            if (dataRow.elementAt(3).toString().length() != 5) { // "ITIM"
                ciHr = 0.00f;
                ciMin = 0.00f;
                ciTime = ciHr * 60 + ciMin;
            } else {
                try {
                    ciHr = Float.parseFloat(dataRow.elementAt(3).toString().substring(0, 2)); // "ITIM"
                    ciMin = Float.parseFloat(dataRow.elementAt(3).toString().substring(3)); // "ITIM"
                    ciTime = ciHr * 60 + ciMin; // in time in minutes   
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        return ciTime != coTime;
    }

    /**
     * Scans detail rows from row onward while they share curDate. Any F flag makes the date
     * 'full', two H flags make 'full', one H makes 'half', and an O flag gives 'other' only if
     * nothing was found yet. The scan stops at 'full' or at the end of the list. A non-empty
     * result is appended to absDataRows and, with truancy on, added to the semester count.
     */
    private void setDateAbs(int row, String curDate) throws Exception {
        String type = EMPTY;
        String tmpDate = curDate;
        PamsData pd = this.getDetailPD();
        int count = 0;
        int size = pd.getRowCount();
        if (!curDate.isEmpty()) {
            while (!type.equals("full") && tmpDate.equals(curDate)) {
                String full = pd.getCell(pd.get_HEADER().indexOf("F"), row + count);
                String half = pd.getCell(pd.get_HEADER().indexOf("H"), row + count);
                String other = pd.getCell(pd.get_HEADER().indexOf("O"), row + count);
                if (full.contains("*")) {
                    type = "full";
                } else if (half.contains("*")) {
                    // A second half-day row on the same date upgrades the date to full.
                    if (type.equals("half")) {
                        type = "full";
                    } else {
                        type = "half";
                    }
                } else if (other.contains("*") && type.isEmpty()) {
                    type = "other";
                }
                count++;
                full = null;
                half = null;
                // Stops at the end of the list before reading a date beyond the last row.
                if (row + count >= size) {
                    break;
                }
                tmpDate = pd.getCell(pd.get_HEADER().indexOf("DATE"), row + count);
            }
        }
        if (!type.isEmpty() && !curDate.isEmpty()) {
            this.getAbsDataRows().add(new Vector(Arrays.asList(new String[]{curDate, type})));
            if (this.useTruant) {
                try {
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(this.sdf.parse(curDate));
                    // Full adds 1.0, half 0.5 and other 0.0 to the semester containing this date,
                    // using the instance's School. An 'other' date still creates the semester key
                    // with an unchanged count.
                    this.addSemCount(gc, School, (type.equals("full") ? 1.0f : (type.equals("half") ? 0.5f : 0.0f)));
                } catch (Exception e) {
                    System.err.println("AttendanceByDay.setDateAbs.addSemCount(): " + e.getMessage());
                }
            }
        }
        tmpDate = null;

        pd = null;
    }

    /**
     * Puts '*' in exactly one of the O, H and F columns and empties the other two. When the row's
     * DIST differs from District, all three end up empty, so out-of-district rows are never
     * counted. Failures print their stack trace.
     */
    private void setFlag(Vector v, String column, Vector header) {
        try {
            if (v != null) {
                String flag = v.get(header.indexOf("DIST")).toString().equals(District) ? FLAG: EMPTY;
                if (column.equals("O")) {
                    v.setElementAt(flag, header.indexOf("O"));
                } else {
                    v.setElementAt(EMPTY, header.indexOf("O"));
                }
                if (column.equals("H")) {
                    v.setElementAt(flag, header.indexOf("H"));
                } else {
                    v.setElementAt(EMPTY, header.indexOf("H"));
                }
                if (column.equals("F")) {
                    v.setElementAt(flag, header.indexOf("F"));
                } else {
                    v.setElementAt(EMPTY, header.indexOf("F"));
                }
                flag = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a row counts as late arrival or early leave. It returns false when there is
     * no out time, when the out or in code contains '14', or when the highest-priority code
     * contains E, S, P, N or D. It also returns false when all three codes are empty. Thresholds
     * are 51% of the calendar day, and times are compared as HHMM integers.
     */
    private boolean isLateToSchool(SchoolCalendar cal, Vector record,
            boolean useTime, boolean useCode19) throws Exception {
        if (cal == null) {
            throw new NullPointerException("School Calendar variable was null in AttendanceByDay.isLateToSchool()");
        }
        Vector skipCodes = new Vector(Arrays.asList(new String[]{"E", "S", "P", "N", "D"}));
        boolean isLate = false;
        int cotime = 0;
        int citime = 0;
        String cotimeS = StringUtil.scrub((String) record.get(1)); // "OTIM"
        String citimeS = StringUtil.scrub((String) record.get(3)); // "ITIM"
        String cocd = StringUtil.scrub((String) record.elementAt(2)); // "OCOD"
        String cicd = StringUtil.scrub((String) record.elementAt(4)); // "ICOD"
        String drcd = StringUtil.scrub((String) record.elementAt(5)); // "DRCD"
        String full = StringUtil.scrub((String) record.elementAt(7)); // "F"
        String half = StringUtil.scrub((String) record.elementAt(8)); // "H"
        String other = StringUtil.scrub((String) record.elementAt(9)); // "O"

        if (cotimeS.equals(EMPTY) || cocd.contains("14") || cicd.contains("14")) { //Received Tardy
            return false;
        }

        // Do we skip this day
        for (int c = 0; c < skipCodes.size(); c++) {
            String code = skipCodes.get(c).toString();
            if (!drcd.equals(EMPTY)) {
                if (drcd.contains(code)) {
                    return false;
                }
            } else if (!cicd.equals(EMPTY)) {
                if (cicd.contains(code)) {
                    return false;
                }
            } else if (!cocd.equals(EMPTY)) {
                if (cocd.contains(code)) {
                    return false;
                }
            } else {
                System.err.println("ERROR: All attendance codes were empty for this row.");
                return false;
            }
        }

        double percent = .51;
        // For example, 08:00 to 15:00 gives 480 and 900, so 420 school minutes. Then 420 × 0.51
        // truncates to 214 late minutes, startLateMins is 694 and endLateMins is 686.
        int schoolStartMins = (Integer.parseInt(cal.getSchoolStartHour()) * 60) + Integer.parseInt(cal.getSchoolStartMinutes());
        int schoolEndMins = (Integer.parseInt(cal.getSchoolEndHour()) * 60) + Integer.parseInt(cal.getSchoolEndMinutes());
        int schoolMins = schoolEndMins - schoolStartMins;
        int lateMins = (int) (schoolMins * percent);
        int startLateMins = schoolStartMins + lateMins;
        int endLateMins = schoolEndMins - lateMins;
        // Minutes become HHMM numbers, e.g. 694 minutes gives 1134, to compare with times such as
        // '11:34' stripped of their colon.
        int startLateTime = (startLateMins / 60 * 100) + (startLateMins % 60);
        int endLateTime = (endLateMins / 60 * 100) + (endLateMins % 60);

        try {
            cotime = Integer.parseInt(cotimeS.replace(COLON, EMPTY));
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            if (citimeS.equals(EMPTY)) {
                // With no in time, the value sits one past the threshold, so the arriving-late
                // test fails.
                citime = startLateTime + 1;
            } else {
                citime = Integer.parseInt(citimeS.replace(COLON, EMPTY));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // A '19' in any code marks the row late and also raises the early-leave counter below.
        boolean has19 = (useCode19 ? cocd.contains("19") || cicd.contains("19") || drcd.contains("19") : false);
        boolean hasEarlyTime = false, hasLateTime = false;
        if (useTime) {
            // SET BASED ON TIME
            hasEarlyTime = cotimeS.equals(cal.getSchoolStartTime()) && citime < startLateTime; // Arriving Late
            // Leaving after the threshold counts as leaving early. For example, out '11:30' gives
            // 1130, which is above 1126 in the example day.
            hasLateTime = cotime > endLateTime; // Leaving Early
        }
        if (hasEarlyTime || has19) {
            isLate = true;
        }
        if (hasLateTime || has19) {
            isLate = true;
            this.earlyLeaveCount++;
        }
        // With truancy tracking, each late row adds one to its semester's late count, keyed on the
        // row's own school.
        if (this.useTruant && isLate) {
            try {
                String recDate = StringUtil.scrub((String) record.get(0)); // "DATE"
                String school = StringUtil.scrub((String) record.get(21));
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(this.sdf.parse(recDate));
                this.addLateSemCount(gc, school);
                recDate = null;
                school = null;
                gc = null;
            } catch (Exception e) {
                System.err.println("AttendanceByDay.isLateToSchool.addLateSemCount(): " + e.getMessage());
            }
        }
        cotimeS = null;
        citimeS = null;
        cocd = null;
        cicd = null;
        drcd = null;
        full = null;
        half = null;
        other = null;

        return isLate;
    }

    /**
     * Sets the detail header on first use, then appends the record. Failures are reported on
     * stderr and the record is dropped.
     */
    private void addLateRecord(Vector record) {
        try {
            if (this.latesPD.get_HEADER().isEmpty()) {
                this.latesPD.set_HEADER(this.getDetailColumnNames());
            }
            this.latesPD.addRow(record);
        } catch (Exception e) {
            System.err.println("Error while trying to add a record to the late Records in AttendanceByDay!");
        }
    }

    //==================== Public Calls
    public PamsData getLateRecords() {
        return this.latesPD;
    }

    // raw count
    public int getLateCount() { // will return 0 if the useLateToSchool flag was false
        // Counts late records; this stays zero when late-to-school checking was off, because
        // nothing was added.
        return (this.latesPD == null ? 0 : this.latesPD.getRowCount());
    }

    /**
     * Rows with code 19 add both a late record and an early leave, so they cancel out in this
     * difference.
     */
    public int getLateArrivalCount() { // late count minus early count
        return this.getLateCount() - this.getEarlyCount();
    }

    public int getTardyCount() { // tardy count
        return this.tardyCount;
    }

    public int getEarlyCount() { // early count
        return this.earlyLeaveCount;
    }

    /**
     * Reads 'LateToSchool'+semester. Semester 0 gives the highest count of any semester. Returns 0
     * when nothing was recorded, including when semesterHM is still null, because getParamValue
     * catches that case.
     */
    public float getTruancyLateCount(int semester) { // late count for the specified semester
        return (float) this.getParamValue(this.semesterHM, "LateToSchool" + semester, 0.0f);
    }

    /**
     * True for five or more absence days, or five or more late days, within any single semester,
     * since semester 0 holds each maximum.
     */
    public boolean isTruant() { // did the student meet the truancy condition for any semester
        return this.getSemAbsCount(0) >= 5 || this.getTruancyLateCount(0) >= 5;
    } // semesterHM contains a specific list of semesters and their absence count.. and the ultimate sem = 0

    //=============== Truancy Code ===========================================
    private void addSemCount(GregorianCalendar date, String school, float abs) {
        // Adds abs days under the 'Semester' prefix for the semester containing date.
        this.addSemCount(date, school, "Semester", abs);
    }

    private void addLateSemCount(GregorianCalendar date, String school) {
        this.addSemCount(date, school, "LateToSchool", 1.0f);
    }

    /**
     * Resolves the semester through a grMarkingPeriod cached per school, adds abs to the count
     * stored under type+semester, and keeps the highest single-semester count under type+0. Errors
     * print their stack trace and leave the counts as they were.
     */
    private void addSemCount(GregorianCalendar date, String school,
            String type, float abs) {
        try {
            if (this.semesterHM == null) {
                this.semesterHM = new HashMap();
            }
            if (!this.semesterHM.containsKey("mp" + school)) {
                this.semesterHM.put("mp" + school, new grMarkingPeriod(this.dLink.getConnection(), this.Year, this.District, school));
            }
            // The semester depends on the date and on the grade read in runQuery.
            int sem = ((grMarkingPeriod) this.semesterHM.get("mp" + school)).getSemester(date, this.Grade);
            float curCount = (float) this.getParamValue(this.semesterHM, type + sem, 0.0f) + abs;
            float maxCount = (float) this.getParamValue(this.semesterHM, type + 0, 0.0f);
            this.semesterHM.put(type + sem, curCount);
            // For example, with Semester1 at 3, Semester2 reaching 4 sets Semester0 to 4.
            if (curCount > maxCount) {
                this.semesterHM.put(type + 0, curCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns absence days for the semester, or the largest semester total for 0, and 0 when
     * nothing was recorded.
     */
    public float getSemAbsCount(int semester) {
        return (float) this.getParamValue(this.semesterHM, "Semester" + semester, 0.0f);
    }

    //==============================================================================
    public PamsData getAttendancePD() {
        return this.getAttendancePD(this.School);
    }

    /**
     * Returns a one-row table whose cells are the detail, summary and print tables for school. Any
     * empty table is replaced by one blank row, so consumers always find a row. A failure,
     * including a null summary table, is printed and leaves the outer table with no row.
     */
    public PamsData getAttendancePD(String school) {
        PamsData returnPD = new PamsData();
        Vector headers = new Vector(Arrays.asList(new String[]{"DETAIL", "SUMMARY", "PRINT1"}));
        Vector row = new Vector();

        returnPD.set_HEADER(headers);
        try {
            HashMap genInfoHM = this.getGenericInfo(school);
            PamsData detailPD = this.getDetailPD();
            PamsData summaryPD = this.getSummaryPD();
            PamsData jasperPD = this.getJasperPD1(school);

            if (detailPD.getRowCount() <= 0) {
                Vector dheaders = detailPD.get_HEADER();
                detailPD = this.getBlankPD(dheaders, EMPTY);
            }
            if (summaryPD.getRowCount() <= 0) {
                Vector sheaders = summaryPD.get_HEADER();
                summaryPD = this.getBlankPD(sheaders, EMPTY);
            }
            if (jasperPD.getRowCount() <= 0) {
                Vector jheaders = this.getPD1Headers();

                jasperPD = this.getBlankPD(jheaders, EMPTY);
                // A student with no detail rows still gets a print row carrying the school name,
                // student name and SID.
                jasperPD.getRow(0).setElementAt(this.getParamValue(genInfoHM, "schName", EMPTY), jheaders.indexOf("schName"));
                jasperPD.getRow(0).setElementAt(this.getParamValue(genInfoHM, "name", EMPTY), jheaders.indexOf("sumName"));
                jasperPD.getRow(0).setElementAt(this.Sidno, jheaders.indexOf("sumSidno"));
            }
            row.addElement(detailPD);
            row.addElement(summaryPD);
            row.addElement(jasperPD);

            returnPD.addRow(row);
        } catch (Exception e) {
            System.err.println("ERROR WHILE SETTING THE getAttendancePD: " + e.toString());
        }

        return returnPD;
    }

    /**
     * Uses getDetailColumnNames as the header and detDataRows as the rows.
     */
    public PamsData getDetailPD() {
        PamsData detPD = new PamsData();
        detPD.set_HEADER(this.getDetailColumnNames());
        detPD.set_ROWS(this.getDetailDataRows());
        return detPD;
    }

    /**
     * Returns null instead of a table if adding the summary row fails.
     */
    public PamsData getSummaryPD() {
        PamsData sumPD = new PamsData();
        sumPD.set_HEADER(this.getSummaryColumnNames());
        try {
            sumPD.addRow(this.getSummaryDataRows());
        } catch (Exception e) {
            sumPD = null;
            e.printStackTrace();
        }
        return sumPD;
    }

    /**
     * Builds one row with defaultValue in every column. If adding it fails, an empty row is tried
     * instead.
     */
    public PamsData getBlankPD(Vector headers, Object defaultValue) {
        PamsData retPD = new PamsData();
        retPD.set_HEADER(headers);
        Vector row = new Vector();
        try {
            for (int c = 0; c < headers.size(); c++) {
                row.add(defaultValue);
            }
            retPD.addRow(row);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                retPD.addRow(new Vector());
            } catch (Exception ex) {
                System.out.println("***** WARNING: getBlankPD failed to set the data rows **********");
            }
        };

        return retPD;
    }

    /**
     * The order must match the rows built in getJasperPD1: the 21 detail fields, then every
     * summary column (T and L only for isiGear), then schName.
     */
    public Vector getPD1Headers() {
        Vector headers = new Vector();

        headers.addElement("detDate");
        headers.addElement("detOtim");
        headers.addElement("detOcod");
        headers.addElement("detOreason");
        headers.addElement("detItim");
        headers.addElement("detIcod");
        headers.addElement("detIreason");
        headers.addElement("detDrcd");
        headers.addElement("detPstd");
        headers.addElement("detDrreason");
        headers.addElement("detF");
        headers.addElement("detH");
        headers.addElement("detO");
        headers.addElement("detU");
        headers.addElement("detS");
        headers.addElement("detE");
        headers.addElement("detNd");
        headers.addElement("detOp");
        headers.addElement("detDays");
        headers.addElement("detSchl");
        headers.addElement("detDist");

        headers.addElement("sumName");
        headers.addElement("sumHmrm");

        headers.addElement("sumF");
        headers.addElement("sumH");
        headers.addElement("sumO");
        headers.addElement("sumU");
        headers.addElement("sumS");
        headers.addElement("sumE");
        headers.addElement("sumNd");
        headers.addElement("sumOp");
        headers.addElement("sumSidno");
        headers.addElement("sumGrade");
        if (this.isiGear) {
            headers.addElement("sumT");
            headers.addElement("sumL");
        }
        headers.addElement("schName");

        return headers;
    }

    public PamsData getJasperPD1() {
        return this.getJasperPD1(this.School);
    }

    /**
     * Flattens each detail row, in stored newest-first order, into one print row. The whole
     * summary row and the school name are appended to every row. Errors print and return whatever
     * rows were built so far.
     */
    public PamsData getJasperPD1(String school) {
        PamsData returnPD = new PamsData();
        returnPD.set_HEADER(this.getPD1Headers());
        try {
            String schName = this.getSchoolName(school);
            PamsData detailPD = this.getDetailPD();

            // each row is the detail columns followed by the summary row and the school name
            detailPD.beforeFirst();
            while (detailPD.next()) {
                Vector row = new Vector();
                row.addElement(detailPD.getString("DATE"));
                row.addElement(detailPD.getString("OTIM"));
                row.addElement(detailPD.getString("OCOD"));
                row.addElement(detailPD.getString("OREASON"));
                row.addElement(detailPD.getString("ITIM"));
                row.addElement(detailPD.getString("ICOD"));
                row.addElement(detailPD.getString("IREASON"));
                row.addElement(detailPD.getString("DRCD"));
                row.addElement(detailPD.getString("PSTD"));
                row.addElement(detailPD.getString("DRREASON"));
                row.addElement(detailPD.getString("F"));
                row.addElement(detailPD.getString("H"));
                row.addElement(detailPD.getString("O"));
                row.addElement(detailPD.getString("U"));
                row.addElement(detailPD.getString("S"));
                row.addElement(detailPD.getString("E"));
                row.addElement(detailPD.getString("ND"));
                row.addElement(detailPD.getString("OP"));
                row.addElement(detailPD.getString("DAYS"));
                row.addElement(detailPD.getString("SCH"));
                row.addElement(detailPD.getString("DIST"));
                row.addAll(this.getSummaryDataRows());
                row.addElement(schName);
                returnPD.addRow(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("ERROR WHILE PROCESSING DETAIL DATA FOR JASPER: " + e.toString());
        }
        return returnPD;
    }

    /**
     * Looks up the student's name and school name from the most recent enrollment by start date.
     * The school filter is added unless school is '700' or empty. The name is empty when all three
     * parts are empty, otherwise 'LAST, FIRST MIDDLE'. Failures leave the map empty.
     */
    private HashMap getGenericInfo(String school) {
        HashMap infoHM = new HashMap();

        try {
            school = StringUtil.scrub(school);
            String sql = "Select stlname, stfname, stmidname, spname from sponsor, stu0001 where styear = ? "

                    + "and stdistrict = ? and stsidno = ? and stdistrict = spdistrict "
                    + "and stschool = spschool ";
            boolean bySchool = !school.equals("700") && !school.equals(EMPTY);
            if (bySchool) {
                sql += "and stschool = ? ";
            }
            sql += "order by stedate desc limit 1";
            PreparedStatement pstmt = this.dLink.prepareStatement(sql, false);
            pstmt.setString(1, this.Year);
            pstmt.setString(2, this.District);
            pstmt.setString(3, this.Sidno);
            if (bySchool) {
                pstmt.setString(4, school);
            }
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                String fullname = (lname + fname + midname).equals(EMPTY) ? EMPTY : lname + ", " + fname + " " + midname;

                String schName = StringUtil.scrub(rs.getString("spname"));

                infoHM.put("name", fullname);
                infoHM.put("schName", schName);
            }
        } catch (Exception e) {
            System.err.println("ERROR WHILE GETTING GENERIC INFO: " + e.toString());
        }

        return infoHM;
    }

    /**
     * Returns the sponsor name for school in this instance's year and district, or an empty string
     * when none is found or the query fails.
     */
    public String getSchoolName(String school) {
        String name = EMPTY;
        try {
            String sql = "Select spname from sponsor where spyear = ? "
                    + "and spdistrict = ? and spschool = ? limit 1";
            PreparedStatement pstmt = this.dLink.prepareStatement(sql, false);
            pstmt.setString(1, this.Year);
            pstmt.setString(2, this.District);
            pstmt.setString(3, school);
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                name = StringUtil.scrub(rs.getString("spname"));
            }
        } catch (Exception e) {
            System.err.println("ERROR WHILE GETTING SCHOOL NAME: " + e.toString());
        }

        return name;
    }

    /**
     * Returns defaultValue for a missing key, a null value or a null map; the NullPointerException
     * from a null map is caught.
     */
    private Object getParamValue(HashMap param, String key, Object defaultValue) {
        try {
            Object retObj = param.get(key);
            return retObj == null ? defaultValue : retObj;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Loads calendar rows as start date, end date, minutes string and type. School-level rows are
     * used when any exist; otherwise district rows with no school, an empty school or '700' are
     * read. Only rows of type '40' or '10' are kept. Errors print and return what was loaded so
     * far.
     */
    private PamsData getMinutes(Connection con, String year, String district,
            String school, String grade) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData calMap = new PamsData();
        calMap.get_HEADER().addElement("clstart");
        calMap.get_HEADER().addElement("clend");
        calMap.get_HEADER().addElement("clminutes");
        calMap.get_HEADER().addElement("cltype");
        try {
            String sql = "select clstart,clend,clminutes,cltype from calendar where clyear = ? and cldistrict = ? and clschool = ? order by clstart, clend";
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            pstmt.setString(3, school);
            ResultSet rs = pstmt.executeQuery();
            // Replaces the statement and result set with the district-level query only when the
            // school has no calendar rows at all.
            if (!rs.first()) {
                sql = "select clstart,clend,clminutes,cltype from calendar where clyear = ? and cldistrict = ? and (clschool is null or clschool = '' or clschool='700') order by clstart, clend";
                pstmt = dlink.prepareStatement(sql, false);
                pstmt.setString(1, year);
                pstmt.setString(2, district);
                rs = pstmt.executeQuery();
            }

            rs.beforeFirst();
            while (rs.next()) {
                java.util.Date startDate = new java.util.Date();
                startDate.setTime(rs.getDate("clstart").getTime());
                java.util.Date endDate = new java.util.Date();
                endDate.setTime(rs.getDate("clend").getTime());
                String minutes = StringUtil.scrub(rs.getString("clminutes"));
                String type = StringUtil.scrub(rs.getString("cltype"));
                Vector rowV = new Vector(1, 1);
                rowV.addElement(startDate);
                rowV.addElement(endDate);
                rowV.addElement(minutes);
                rowV.addElement(type);
                if (type.equals("40") || type.equals("10")) {
                    calMap.addRow(rowV);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calMap;
    }

    /**
     * Returns the minutes of the calendar range containing the date. An exact start or end match
     * returns at once. A date strictly inside a range takes that range's minutes but keeps
     * looking, so a later containing range overrides it. Empty minutes count as 0, and 0 tells
     * callers that no range matched.
     */
    private float getInstrMinutes(String testDateStr, PamsData calMap) {
        float minutes = 0;// No minutes calculated unless correct date is found
        try {
            calMap.beforeFirst();
            java.util.Date testDate = this.sdf.parse(testDateStr);
            while (calMap.next()) {
                java.util.Date startDate = (java.util.Date) calMap.getObject("clstart");
                java.util.Date endDate = (java.util.Date) calMap.getObject("clend");
                String instrMinutes = calMap.getString("clminutes");
                if (instrMinutes.equals("")) {
                    instrMinutes = "0";
                }
                if (testDate.equals(startDate) || testDate.equals(endDate)) {
                    minutes = Float.parseFloat(instrMinutes);
                    return minutes;
                } else if (testDate.after(startDate) && testDate.before(endDate)) {
                    minutes = Float.parseFloat(instrMinutes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Returns 'Absent' when the student has an attendance record today with no return hour and an
     * out excuse that is neither 'P' nor 'p'; otherwise it returns an empty string.
     */
    public static String getCurrentStudentAttendanceStatus(PCLDataLink dlink,
            String District, String Sidno, secAdd sa) {
        String status = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String attendanceQuery = "SELECT atsidno from attendance where atrecdate = CAST(? AS date)"
                    + " and atsidno = ?"
                    + " and atcihr is null and (atcoe != 'P' and atcoe != 'p') and atdistrict = ?";
            PreparedStatement pstmt = dlink.prepareStatement(attendanceQuery, false);
            // Today's date in yyyy-MM-dd form, cast to a date inside the query.
            pstmt.setString(1, sdf.format(new java.util.Date()));
            pstmt.setString(2, Sidno);
            pstmt.setString(3, District);
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                status = "Absent";
            }
        } catch (Exception e) {
            // Errors are logged under the user name from sa, and the empty status is returned.
            miscLogFile.log(sa.getUserName(), "AttendanceByDay.getCurrentStudentAttendanceStatus()", "Error trying to determine if the student is absent :" + Sidno);
            miscLogFile.logStackTrace(sa.getUserName(), "AttendanceByDay.getCurrentStudentAttendanceStatus()", e.getMessage(), e.getStackTrace());

        }
        return status;
    }

}
