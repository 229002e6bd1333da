/*
 * Counts a student's absences class by class. The constructor reads the school's schedule type,
 * marking periods and bell rows, and keeps the bell rows in bellHash. begin then loads the
 * student's schedule into eight grading-period lists and sets each class's length from its bell
 * period. Next it walks the day-by-day rows of AttendanceByDay, counting each absence against
 * every class of the row's grading period whose period it mostly covers. Failures while reading
 * settings or bells are logged, and errorLog collects the missing-bell note until getErrorLog
 * takes it.
 */
package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Attendance by class period for one school (atByPDLogic, AttendanceRollBook). begin() takes a
 * student's day-by-day attendance and the student's schedule and counts, for each scheduled class,
 * the absences that cover more than (1 - percent) of the class's bell period.
 *
 * begin() gives one Vector per grading period (1-8); each holds one String[RECORD_SIZE] per class
 * scheduled in that grading period, followed by one blank record that the callers skip. The fields
 * of a class record are the index constants below.
 */
public class atByPeriodLogic {

    public static final int COURSE = 0;          // sccor
    public static final int TEACHER = 1;         // sctea
    public static final int STAFFNUM = 2;        // scstaffnum
    public static final int CLASS_PERIOD = 3;    // scclsprd
    public static final int GRADING_PERIOD = 4;  // scgrdprd
    public static final int SECTION = 5;         // scsec
    public static final int GRADE = 6;           // scgrade
    public static final int DOW = 7;             // scdow
    public static final int CLASS_LENGTH = 8;    // minutes of the bell period
    public static final int SEM_LENGTH = 9;      // 1 for a half year class (schalfyear), else 2
    public static final int ABSENCES = 11;       // absences, 11 + grading period index after summing
    public static final int CREDIT = 21;         // schour
    public static final int START_DATE = 39;     // scscheddate
    public static final int DROP_DATE = 40;      // scdropdate
    public static final int SCHOOL = 43;         // scschool
    public static final int COURSE_CODE = 44;    // sccorcode
    public static final int ABS_RECNUMS = 45;    // attendance recnums counted, 45 + grading period index
    public static final int REMOTE = 53;         // "t" when the section is remote (resource.reisremote)
    public static final int ROOM = 54;           // scclsrm
    public static final int TODAY_RECNUM = 57;   // attendance recnum counted on the run (end) date
    public static final int RECORD_SIZE = 58;

    /** schedule type of the school (siSwitches): 4, 6, 8 or 9 */
    public int schedtype = 6;

    private Connection con;
    private String district;
    private String school;
    private String year;
    private float percent;
    private Date startDate;
    private Date endDate;
    private int numSem;
    /**
     * Two-character attendance codes whose rows are never counted; an empty Vector when the caller
     * passes null.
     */
    private Vector skipCdNums;
    private String schedDist;
    private String schedSch;
    /**
     * Holds only this object's school, filled once by loadBells; getStudentBell and
     * hasBellSchedule read that one entry.
     */
    private Hashtable bellHash = new Hashtable();
    /**
     * Messages as HTML list items, collected until getErrorLog swaps in a new Vector.
     */
    private Vector errorLog = new Vector();
    private grMarkingPeriod markingPeriod = null;
    /**
     * Used both to parse the detail rows' dates and to format schedule dates and the end date for
     * comparison, so all of them must stay in MM/dd/yyyy.
     */
    private SimpleDateFormat mdy = new SimpleDateFormat("MM/dd/yyyy");
    private SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");

    public atByPeriodLogic(Connection con, String district, String school, String year, float percent,
            Date startDate, Date endDate, int numSem, Vector skipCdNums, String schedDist, String schedSch,
            String schoolStartDate, String schoolEndDate, secAdd sa, HashMap param) {
        this.con = con;
        this.district = StringUtil.scrub(district);
        // Quotes are also removed from the school, since it is both a query parameter and the
        // bellHash key.
        this.school = StringUtil.scrub(school).replaceAll("'", "");
        this.year = StringUtil.scrub(year);
        this.percent = percent;
        this.startDate = startDate;
        this.endDate = endDate;
        this.numSem = numSem;
        this.skipCdNums = skipCdNums == null ? new Vector() : skipCdNums;
        this.schedDist = StringUtil.scrub(schedDist);
        this.schedSch = StringUtil.scrub(schedSch);
        try {
            // the school's switches (no grade known here); 6 when they cannot be read
            this.schedtype = parseInt(atByPDLogic.getScheduleType(con, this.district, this.school, this.year, "0", sa));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "atByPeriodLogic", "", e.getStackTrace());
        }
        // When this fails, markingPeriod stays null and getGradingPeriod puts every date in
        // grading period 1.
        try {
            markingPeriod = new grMarkingPeriod(con, this.year, this.district, this.school);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "atByPeriodLogic", "", e.getStackTrace());
        }
        // Runs last, after district, school and year are set, because the bell query binds them.
        loadBells(sa);
    }

    /**
     * bellHash: school -> HashMap of the school's bell rows, each column keyed by the row index
     * followed by the column name ("0bebellname", "0bepd3start", ...).
     */
    private void loadBells(secAdd sa) {
        HashMap bell = new HashMap();
        try {
            // Ordered by recnum, so row index 0 is the lowest recnum, which getStudentBell falls
            // back on.
            PreparedStatement ps = con.prepareStatement("SELECT * FROM bell WHERE beyear = ? AND bedistrict = ? AND beschool = ? ORDER BY recnum");
            ps.setString(1, year);
            ps.setString(2, district);
            ps.setString(3, school);
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            int i = 0;
            while (rs.next()) {
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    Object value = rs.getObject(c);
                    if (value != null) {
                        // Row index then column name: row 0's column bepd3start is stored as
                        // "0bepd3start". Null columns are left out, so a row is seen only when its
                        // recnum is not null.
                        bell.put(i + md.getColumnName(c), value);
                    }
                }
                i++;
            }
            rs.close();
            ps.close();
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "atByPeriodLogic", "", e.getStackTrace());
        }
        // No rows, or a failed query, puts a message in the log; the empty map is still stored so
        // hasBellSchedule and begin find an entry.
        if (bell.isEmpty()) {
            errorLog.add("<li>No bell schedule found for school " + school);
        }
        bellHash.put(school, bell);
    }

    public Hashtable getBellHash() {
        return bellHash;
    }

    public boolean hasBellSchedule(secAdd sa) {
        // False when loadBells found no bell rows; sa is not used.
        return !((HashMap) bellHash.get(school)).isEmpty();
    }

    /** The errors since the last call; the log starts empty again. */
    public Vector getErrorLog(secAdd sa) {
        Vector errors = errorLog;
        errorLog = new Vector();
        return errors;
    }

    /** The integer part of a number, 0 when it is empty or not a number. */
    public int parseInt(String s) {
        try {
            // Reads through float, so "3.0" gives 3 and "2.9" gives 2; "" and "abc" throw and give
            // 0.
            return (int) Float.parseFloat(StringUtil.scrub(s));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True for the alternative schedules 4 and 6 when the class's course code stands in the
     * schedule under more than one section (one course number, two sections).
     */
    public boolean codeCheck(Vector sched[], String[] courseRec, secAdd sa) {
        // Other schedule types never match.
        if (schedtype != 4 && schedtype != 6) {
            return false;
        }
        String code = StringUtil.scrub(courseRec[COURSE_CODE]);
        for (int w = 0; w < sched.length; w++) {
            // Stops before the last element, the blank record that begin appends to every
            // grading-period list, so codeCheck expects lists that begin returned.
            for (int j = 0; j < sched[w].size() - 1; j++) {
                String[] rec = (String[]) sched[w].elementAt(j);
                // The same record compared with itself has the same section and is not a match.
                if (StringUtil.scrub(rec[COURSE_CODE]).equalsIgnoreCase(code)
                        && !StringUtil.scrub(rec[SECTION]).equals(StringUtil.scrub(courseRec[SECTION]))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The student's classes by grading period with the absences counted against each class.
     */
    public Vector[] begin(String sidno, AttendanceByDay myGrayBox, boolean oneSchool, secAdd sa) throws Exception {
        Vector sched[] = new Vector[8];
        for (int w = 0; w < 8; w++) {
            sched[w] = new Vector();
        }
        String grade = "";
        // The student's grade is element 11 of the summary rows; when it is missing or not text it
        // stays "", which the bell and marking-period lookups treat as grade 0.
        try {
            grade = StringUtil.scrub((String) myGrayBox.getSummaryDataRows().elementAt(11));
        } catch (Exception e) {
        }

        // the student's schedule
        String sql = "SELECT sccor, sctea, scstaffnum, scclsprd, scgrdprd, scsec, scgrade, scdow, schalfyear, schour, "
                + "scscheddate, scdropdate, scschool, sccorcode, scclsrm, "
                + "(SELECT reisremote FROM resource WHERE reyear = scyear AND redistrict = scdistrict AND reschool = scschool "
                + "AND resection = scsec LIMIT 1) AS reisremote "
                + "FROM schedprd WHERE scyear = ? AND scdistrict = ? AND scsidno = ? ";
        // The values are bound in the order their "?" marks appear in sql, which is why each
        // optional filter adds its text and its value together.
        Vector values = new Vector();
        values.add(year);
        values.add(schedDist.equals("") ? district : schedDist);
        values.add(sidno);
        // A school named for the schedule takes precedence; otherwise oneSchool limits the
        // schedule to this object's school.
        if (!schedSch.equals("")) {
            sql += "AND scschool = ? ";
            values.add(schedSch);
        } else if (oneSchool) {
            sql += "AND scschool = ? ";
            values.add(school);
        }
        // Within a grading period the records stay in class-period then course order.
        sql += "ORDER BY scgrdprd, scclsprd, sccor";
        PreparedStatement ps = con.prepareStatement(sql);
        for (int v = 0; v < values.size(); v++) {
            ps.setString(v + 1, (String) values.get(v));
        }
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            // A schedule row whose grading period is empty, not a number, or outside 1 to 8 is
            // dropped.
            int gp = parseInt(rs.getString("scgrdprd"));
            if (gp < 1 || gp > 8) {
                continue;
            }
            // Every field starts as "", so callers never see null in a record.
            String[] rec = new String[RECORD_SIZE];
            for (int f = 0; f < RECORD_SIZE; f++) {
                rec[f] = "";
            }
            rec[COURSE] = StringUtil.scrub(rs.getString("sccor"));
            rec[TEACHER] = StringUtil.scrub(rs.getString("sctea"));
            rec[STAFFNUM] = StringUtil.scrub(rs.getString("scstaffnum"));
            rec[CLASS_PERIOD] = StringUtil.scrub(rs.getString("scclsprd"));
            rec[GRADING_PERIOD] = "" + gp;
            rec[SECTION] = StringUtil.scrub(rs.getString("scsec"));
            rec[GRADE] = StringUtil.scrub(rs.getString("scgrade"));
            rec[DOW] = StringUtil.scrub(rs.getString("scdow"));
            String half = StringUtil.scrub(rs.getString("schalfyear"));
            // "Y", "1" or "t", in any case for the letters, marks a half-year class.
            rec[SEM_LENGTH] = (half.equalsIgnoreCase("Y") || half.equals("1") || half.equalsIgnoreCase("t")) ? "1" : "2";
            // All eight absence slots start at "0", though the loop below only adds to the first
            // one.
            for (int g = 0; g < 8; g++) {
                rec[ABSENCES + g] = "0";
            }
            rec[CREDIT] = StringUtil.scrub(rs.getString("schour"));
            rec[START_DATE] = rs.getDate("scscheddate") == null ? "" : mdy.format(rs.getDate("scscheddate"));
            rec[DROP_DATE] = rs.getDate("scdropdate") == null ? "" : mdy.format(rs.getDate("scdropdate"));
            rec[SCHOOL] = StringUtil.scrub(rs.getString("scschool"));
            rec[COURSE_CODE] = StringUtil.scrub(rs.getString("sccorcode"));
            // "t" when reisremote begins with t or is "Y", in any case; else "f", also when the
            // section has no resource row.
            rec[REMOTE] = StringUtil.scrub(rs.getString("reisremote")).toLowerCase().startsWith("t")
                    || StringUtil.scrub(rs.getString("reisremote")).equalsIgnoreCase("Y") ? "t" : "f";
            rec[ROOM] = StringUtil.scrub(rs.getString("scclsrm"));
            sched[gp - 1].add(rec);
        }
        rs.close();
        ps.close();

        // One bell row serves every class of the student, chosen by the student's grade.
        HashMap bell = getStudentBell(grade, myGrayBox);
        for (int w = 0; w < 8; w++) {
            for (int j = 0; j < sched[w].size(); j++) {
                String[] rec = (String[]) sched[w].elementAt(j);
                int[] times = getBellTimes(bell, rec[CLASS_PERIOD]);
                if (times != null) {
                    // The length in minutes: a period from 08:00 to 08:50 gives 530 - 480 = "50".
                    // Periods without bell times keep "".
                    rec[CLASS_LENGTH] = "" + (times[1] - times[0]);
                }
            }
        }

        // count the absences of each attendance record against the classes of its grading period
        Vector detail = myGrayBox.getDetailDataRows();
        // The end date as MM/dd/yyyy text, compared below with each row's date to find the row of
        // the run's last day.
        String today = endDate == null ? "" : mdy.format(endDate);
        for (int d = 0; d < detail.size(); d++) {
            Vector row = (Vector) detail.elementAt(d);
            Date date;
            try {
                // Detail rows are read by position: 0 the date, 1 the time out, 2 the code, 3 the
                // time in, 19 the recnum. A row whose date does not parse is skipped.
                date = mdy.parse(row.elementAt(0).toString());
            } catch (Exception e) {
                continue;
            }
            // The start is moved to midnight so rows on the start day count even when startDate
            // has a time of day. Row dates are midnight, so rows on the end day count too.
            if ((startDate != null && date.before(dayStart(startDate))) || (endDate != null && date.after(endDate))) {
                continue;
            }
            String outCode = StringUtil.scrub(row.elementAt(2).toString());
            // Only the first two characters of the code are compared with skipCdNums.
            String code = outCode.length() >= 2 ? outCode.substring(0, 2) : outCode;
            if (code.equals("") || skipCdNums.contains(code)) {
                continue;
            }
            String recnum = StringUtil.scrub(row.elementAt(19).toString());
            // An empty time out counts from midnight and an empty time in as 24:00, so a row with
            // no times covers the whole day.
            int outMin = minutes(row.elementAt(1).toString(), 0);
            int inMin = minutes(row.elementAt(3).toString(), 24 * 60);
            // The grading period comes from the row's own date, and the row is counted only
            // against the classes scheduled in that period.
            int gp = getGradingPeriod(date, grade);
            if (gp < 1 || gp > 8) {
                continue;
            }
            Vector classes = sched[gp - 1];
            for (int j = 0; j < classes.size(); j++) {
                String[] rec = (String[]) classes.elementAt(j);
                int[] times = getBellTimes(bell, rec[CLASS_PERIOD]);
                if (times == null) {
                    continue;
                }
                // The overlap of the student's time away with the bell period. With percent 0.5, a
                // period from 480 to 530, out at 500 and no time in, the overlap is min(1440, 530)
                // - max(500, 480) = 30, more than 50 * 0.5 = 25, so it counts.
                int missed = Math.min(inMin, times[1]) - Math.max(outMin, times[0]);
                int bellLength = times[1] - times[0];
                if (missed > 0 && missed > bellLength * (1 - percent)) {
                    rec[ABSENCES] = "" + (parseInt(rec[ABSENCES]) + 1);
                    // The counted recnums build up as a comma list in the first ABS_RECNUMS slot.
                    rec[ABS_RECNUMS] = rec[ABS_RECNUMS].equals("") ? recnum : rec[ABS_RECNUMS] + "," + recnum;
                    // Keeps the recnum of an absence on the run's end date; a later row on that
                    // day replaces it.
                    if (mdy.format(date).equals(today)) {
                        rec[TODAY_RECNUM] = recnum;
                    }
                }
            }
        }

        for (int w = 0; w < 8; w++) {
            String[] blank = new String[RECORD_SIZE];
            for (int f = 0; f < RECORD_SIZE; f++) {
                blank[f] = "";
            }
            sched[w].add(blank); // the callers skip the last element
        }
        return sched;
    }

    private Date dayStart(Date d) {
        try {
            // Formatting and parsing back drops the time of day; the date is returned unchanged
            // when that fails.
            return mdy.parse(mdy.format(d));
        } catch (Exception e) {
            return d;
        }
    }

    private int getGradingPeriod(Date date, String grade) {
        try {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(date);
            // the marking period code: "P" + grading period + semester digits, e.g. "P212"
            return parseInt(markingPeriod.getMP(gc, grade.equals("") ? "0" : grade).substring(1, 2));
        } catch (Exception e) {
            // Any failure, including no marking periods or a short code, places the date in
            // grading period 1.
            return 1;
        }
    }

    /** the bell row of the student's bell name and grade; the first row when none matches */
    private HashMap getStudentBell(String grade, AttendanceByDay myGrayBox) {
        // use stays 0 when no row's grade range holds the grade, so the first bell row is the
        // default.
        HashMap bell = (HashMap) bellHash.get(school);
        HashMap result = new HashMap();
        int use = 0;
        // Row indexes are contiguous from loadBells, so the scan stops at the first index without
        // a recnum.
        for (int i = 0; bell.containsKey(i + "recnum"); i++) {
            try {
                // The grade columns are cast to String; a non-text column throws, and that row is
                // passed over.
                int from = parseInt(StringUtil.scrub((String) bell.get(i + "begdfrom")));
                int thru = parseInt(StringUtil.scrub((String) bell.get(i + "begdthru")));
                int g = parseInt(grade);
                if (g >= from && g <= thru) {
                    use = i;
                    break;
                }
            } catch (Exception e) {
            }
        }
        String prefix = "" + use;
        for (Object key : bell.keySet()) {
            String k = key.toString();
            // The digit check stops row 1's prefix from also taking row 12's keys: "12bepd3start"
            // starts with "1" but goes on with a digit, so it is left out.
            if (k.startsWith(prefix) && k.length() > prefix.length() && !Character.isDigit(k.charAt(prefix.length()))) {
                result.put(k.substring(prefix.length()), bell.get(key));
            }
        }
        return result;
    }

    /** start and end minute of a class period in the bell row, null when it has none */
    private int[] getBellTimes(HashMap bell, String classPeriod) {
        // The bell columns are named by the period number, so class period "3" reads bepd3start
        // and bepd3end.
        int pd = parseInt(classPeriod);
        Object start = bell.get("bepd" + pd + "start");
        Object end = bell.get("bepd" + pd + "end");
        // A missing or blank start or end returns null, so that class gets no length and no
        // absences.
        if (StringUtil.scrub(start == null ? "" : start.toString()).isEmpty() || StringUtil.scrub(end == null ? "" : end.toString()).isEmpty()) {
            return null;
        }
        // Formats as 24-hour time, so a Time of 1:30 PM gives "13:30", 810 minutes.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // the bell columns hold a time or its "HH:MM" text
        return new int[]{minutes(start instanceof Time ? hm.format((Time) start) : start.toString(), 0),
                minutes(end instanceof Time ? hm.format((Time) end) : end.toString(), 24 * 60)};
    }

    /** "HH:MM" as minutes since midnight, the default when empty */
    private int minutes(String time, int dflt) {
        try {
            String t = StringUtil.scrub(time);
            // Text shorter than 4 characters, or holding "_", gives the default, as a parse
            // failure does.
            if (t.length() < 4 || t.contains("_")) {
                return dflt;
            }
            String[] hm = t.split(":");
            // "08:50" gives 8 * 60 + 50 = 530; anything after a second colon is ignored.
            return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
        } catch (Exception e) {
            return dflt;
        }
    }
}
