/*
 * Lists lesson-plan assignments that teachers have marked as shared, and copies chosen ones into
 * other class sections. getData routes a "SET" mode to setShared and every other mode to
 * getShared. getShared limits a date window to the school calendar and reads a district web option
 * that chooses between the teacher's own school and a comma-separated school list. It returns one
 * row per shared assignment, with attachment flags and a rebuilt assignmentRecord. setShared takes
 * those rows back as "importPD" and checks each one against instructional days, calendar bounds,
 * term locks and reserved names. It sets a grade scale, inserts a copy for each listed section and
 * copies public attachments to the new assignment.
 */
package TalveLio.grades;

import TalveLio.jdrive.attachLogic;
import TalveLio.misc.CheckInstrDayPD;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Has no fields, so calls share no state; each method builds its own links and result sets from
 * the Connection it is given.
 */
public class grLessonBookShareLogic {

    /**
     * Public entry point. A null secAdd is replaced with a new instance so that later sa.getX()
     * calls have an object; the values that instance returns then become the fallbacks for year,
     * district and school. The mode match is exact and case-sensitive, so "set" or a mistyped mode
     * runs getShared.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd;
        // formatData trims and scrubs the value, and a missing "mode" key becomes "GET".
        String mode = formatData(param.get("mode"), "GET");

        if (sa == null) {
            sa = new secAdd();
        }

        if (mode.equals("GET")) {
            pd = grLessonBookShareLogic.getShared(con, param, sa);
        } else if (mode.equals("SET")) {
            pd = grLessonBookShareLogic.setShared(con, param, sa);
        } else {
            pd = grLessonBookShareLogic.getShared(con, param, sa);
        }
        return pd;
    }

    /**
     * Builds a 14-column table of shared assignments. It reads the session fallbacks, limits the
     * date window to the calendar, reads the school-only option, builds a SQL string plus a list
     * of positional values, and turns each result row into one table row. Errors are logged and
     * never thrown, except for the cast on "sharelessons", so the caller may get an empty table
     * that has only a header.
     */
    private static PamsData getShared(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();

        // Each parameter falls back to the session value when it is absent. "schools" may hold
        // several schools; StringUtil.formatCSV formats it here, and csvValues splits it again
        // before binding.
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = StringUtil.formatCSV(formatData(param.get("schools"), sa.getSchool()));
        String teacherID = "";

        try {
            // teacherid is optional. If the value is not a String, the cast throws, the exception
            // is caught and the id stays empty, which turns off the sharedwith filter further
            // down.
            if (param.containsKey("teacherid")) {
                teacherID = StringUtil.scrub((String) param.get("teacherid"));
            } else {
                teacherID = "";
            }
        } catch (Exception e) {
            teacherID = "";
        }
        // The calendar for this district, school list and year gives both the default window and
        // the bounds that any requested window is limited to.
        SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
        Date fromDate = sc.getSchoolStartDate();
        Date toDate = sc.getSchoolEndDate();
        try {
            // If "fromdate" holds something other than a java.util.Date, the cast throws and the
            // calendar start date is used, the same as when the key is missing.
            fromDate = (Date) param.get("fromdate");
            if (fromDate == null) {
                fromDate = sc.getSchoolStartDate();
            }
        } catch (Exception e) {
            fromDate = sc.getSchoolStartDate();
        }
        try {
            toDate = (Date) param.get("todate");
            if (toDate == null) {
                toDate = sc.getSchoolEndDate();
            }
        } catch (Exception e) {
            toDate = sc.getSchoolEndDate();
        }
        // Fresh copies of the calendar bounds are used for comparison, so changing fromDate and
        // toDate below does not move the bounds.
        Date startDate = sc.getSchoolStartDate();
        Date endDate = sc.getSchoolEndDate();
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy");
        // Formatting and then parsing with MM/dd/yyyy drops the time of day, so each bound becomes
        // midnight. For example, a start time of 7:30 on the first school day becomes midnight
        // that day, and a fromDate at midnight that day compares as equal and is kept.
        String tempRefDate = sdf3.format(startDate);
        try {
            startDate = sdf3.parse(tempRefDate);
        } catch (ParseException ex) {
            Logger.getLogger(grLessonBookShareLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        String tempRefDate2 = sdf3.format(endDate);
        try {
            endDate = sdf3.parse(tempRefDate2);
        } catch (ParseException ex) {
            Logger.getLogger(grLessonBookShareLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Each bound is checked on its own. A fromDate after the calendar end falls back to the
        // start date, and a toDate before the calendar start falls back to the end date; a window
        // where from is later than to passes both checks unchanged.
        if (fromDate.compareTo(startDate) < 0 || fromDate.compareTo(endDate) > 0) {
            fromDate = sc.getSchoolStartDate();
        }
        if (toDate.compareTo(endDate) > 0 || toDate.compareTo(startDate) < 0) {
            toDate = sc.getSchoolEndDate();
        }

        boolean districtShareLessons = false;
        // If the key is present, its value must be a non-null Boolean. The cast and unboxing here
        // sit outside any try block, so a wrong type escapes getShared.
        if (param.containsKey("sharelessons")) {
            districtShareLessons = (Boolean) param.get("sharelessons");
        }
        // Reads the single "school" key, not the "schools" list above; this is the school used
        // when school-only sharing is on.
        String tchschool = formatData((String) param.get("school"), sa.getSchool());
        boolean ShareLessonsSchoolOnly = false;
        // The option is read only at school '700' for this district. The first query value binds
        // the district placeholder.
        String wosql = "select wovalue from weboptions where  woapplication='grLessonBookShare' and "
                + "wodistrict=? and woschool = '700' "
                + " and woparameter = 'sharelessons' order by woparameter";
        String val;
        ResultSet rsGO = null;
        try {
            rsGO = query(con, wosql, district);
            // Because query returns a scrollable result set, last() is used as an "any rows?" test
            // before rewinding. When the option has several rows, the loop leaves the value from
            // the last one, and only the exact strings "t" or "true" turn it on.
            if (rsGO.last()) {
                rsGO.beforeFirst();

                while (rsGO.next()) {
                    val = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rsGO.getString("wovalue"));
                    ShareLessonsSchoolOnly = new Boolean(val.equals("t") || val.equals("true")) ? true : false;
                }
            } else {
                ShareLessonsSchoolOnly = false;
            }

        } catch (Exception e) {
            // If the lookup fails, the flag stays false, so the query falls back to the school
            // list.
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "Error in grLessonBookLogic: getTemplates() " + e.getMessage() + "  " + e.getCause());
        }

        // Column order is fixed here, and each row built below adds its 14 values in this same
        // order. Callers, including setShared's importPD, read the columns by these names.
        pd.set_HEADER(new Vector(Arrays.asList("grade",
                "group",
                "course",
                "name",
                "lesson",
                "teacher",
                "startdate",
                "enddate",
                "duedate",
                "hasattachment",
                "shareattachment",
                "assignRecord",
                "school",
                "assignuuid")));
        ResultSet rs = null;

        try {
            // Values are bound by position, so each add must happen in the same order as its "?"
            // appears in sql: year, then the school or schools, then district, then the two
            // teacher values.
            List<String> values = new ArrayList<String>();
            // PostgreSQL DISTINCT ON keeps one row for each teacher, period, course, due date and
            // record number, choosing the first row in ORDER BY order; the ORDER BY below starts
            // with those same expressions, which DISTINCT ON requires. The two subqueries count
            // all attachments and the public ones. shareby shows the sharer's name from
            // PERSONALINFO when sharedid is set, and otherwise the stored sharedby text. A null
            // cogroup becomes 0.
            String sql
                    = "select distinct on (reteacher, reperiod, recourse, date_due, assign.recnum) assign.*, "
                    + "assign.recnum as record, "
                    + "regrade, "
                    + "reperiod, "
                    + "recourse, "
                    + "reteacher,  "
                    + "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach,  "
                    + "(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared, "
                    + "CASE WHEN (sharedid IS NOT NULL AND sharedid != '') "
                    + "THEN COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' || COALESCE(pemiddlename,'') "
                    + "ELSE sharedby END AS shareby, "
                    + "case when cogroup is null then 0 else cogroup end from resource, courses, assign "
                    + "LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) where year=? ";
            values.add(year);
            // With school-only sharing, one placeholder takes the teacher's school. Otherwise
            // there is one placeholder per list entry: "'001','002'" becomes "in (?,?)" with the
            // values 001 and 002.
            if (ShareLessonsSchoolOnly) {
                sql = sql + "and school = ? ";
                values.add(tchschool);
            } else {
                // An empty list still splits into one empty value, which gives "in (?)" bound to
                // "".
                List<String> schools = csvValues(school);
                StringBuilder marks = new StringBuilder();
                for (int i = 0; i < schools.size(); i++) {
                    marks.append(i == 0 ? "?" : ",?");
                }
                sql = sql + "and school in (" + marks + ") ";
                values.addAll(schools);
            }
            // Joins each shared assignment to its resource row by year, district, school and
            // section, and to a course row in the same school or in school '700'. The grade must
            // equal the course's cogdfrom, or both must be 8 or higher: for example, grade "10"
            // matches a course with cogdfrom 9, but grade "5" needs cogdfrom 5.
            sql = sql + "and district=? "
                    + "and reyear=year and redistrict=district and reschool=school and resection=section and shared = true "
                    + "and codistrict = redistrict and (coschool = reschool or coschool = '700') and cocorlocal = recourse "
                    + "and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 8 and cogdfrom >= 8) ";
            // An assignment qualifies if it was assigned inside the window, is due inside it, or
            // spans it (assigned on or before the start and taught to on or after the end). These
            // dates are written into the SQL text rather than bound, so they take no place in
            // values.
            sql = sql + "AND ("
                    + "(DATE_ASSIGNED >= '" + fromDate + "' AND DATE_ASSIGNED <= '" + toDate + "') "
                    + "OR (DATE_DUE >= '" + fromDate + "' AND DATE_DUE <= '" + toDate + "') "
                    + "OR (DATE_ASSIGNED <='" + fromDate + "' AND DATE_TAUGHT_TO >='" + toDate + "')) ";
            values.add(district);
            // With a teacher id, a row is kept when that teacher shared it, when it is shared with
            // nobody in particular, or when sharedwith contains the id. The LIKE test matches
            // substrings, so id "12" also matches a sharedwith of "123".
            if (!teacherID.equals("")) {
                sql = sql + " AND (sharedid = ? or sharedwith is null or btrim(sharedwith) = '' or sharedwith like ?) ";
                values.add(teacherID);
                values.add("%" + teacherID + "%");
            }
            sql = sql + "order by reteacher, reperiod, recourse, date_due desc, assign.recnum";

            // Logs the SQL text with its "?" placeholders; the bound values do not appear in the
            // log.
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", sql);
            rs = query(con, sql, values.toArray(new String[0]));

            // first() is used to detect an empty result, then beforeFirst() rewinds so the while
            // loop starts at the first row.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    try {
                        // getAssignmentRecord returns null if any column read fails, and that null
                        // is still stored in the assignRecord column.
                        assignmentRecord assign = getAssignmentRecord(sa, rs);
                        Vector data = new Vector();

                        data.addElement(formatData(rs.getString("regrade"), ""));
                        data.addElement(formatData(rs.getString("cogroup"), "0"));
                        data.addElement(formatData(rs.getString("recourse"), ""));

                        data.addElement(formatData(rs.getString("name"), ""));
                        // Only the display column is cut to 100 characters; the full description
                        // stays in the assignmentRecord.
                        String lpDescription = formatData(rs.getString("lp_description"), "");
                        if (lpDescription.length() > 100) {
                            lpDescription = lpDescription.substring(0, 100);
                        }
                        data.addElement(lpDescription);
                        // If there is no sharer name, the row's reteacher value is shown as the
                        // teacher.
                        data.addElement(formatData(rs.getString("shareby"), rs.getString("reteacher")));
                        data.addElement(formatData(rs.getString("date_assigned"), ""));
                        data.addElement(formatData(rs.getString("date_taught_to"), ""));
                        data.addElement(formatData(rs.getString("date_due"), ""));

                        String numattach = StringUtil.scrub(rs.getString("numattach"));
                        String numshared = StringUtil.scrub(rs.getString("numshared"));
                        HashMap attparam = new HashMap();
                        String assignuuid = StringUtil.scrub(rs.getString("assignuuid"));
                        attparam.put("attachuuid", assignuuid);
                        attparam.put("mode", "load");
                        String hasattachment = "N";
                        String shareattchS = "F";
                        // The counts arrive as strings and are compared with "0": no attachments
                        // gives N/F, attachments with at least one public gives Y/T, and
                        // attachments that are all private give Y/F.
                        if (!numattach.equals("0")) {
                            hasattachment = "Y";
                            if (!numshared.equals("0")) {
                                shareattchS = "T";
                            } else {
                                shareattchS = "F";
                            }
                        }
                        data.addElement(hasattachment);
                        data.addElement(shareattchS);

                        data.addElement(assign);
                        data.addElement(formatData(rs.getString("school"), ""));
                        data.addElement(formatData(rs.getString("assignuuid"), ""));
                        pd.addRow(data);
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
        }
        return pd;
    }

    /**
     * Returns a table with header message/errorPD. It has one row only when a message was
     * produced, holding the accumulated message codes and the table of rejected rows; an empty
     * table means every section was inserted with no notes. The caller's param map is changed:
     * importPD is removed, and term, year, school, district and aDate may be added.
     */
    @SuppressWarnings("CallToPrintStackTrace")
    private static PamsData setShared(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        // These are the target year, district and school for the inserted copies, taken from the
        // request or the session. They are not taken from the source assignment.
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        pd.set_HEADER(new Vector(Arrays.asList("message", "errorPD")));

        String message = "";
        boolean _FAKE_SECTION = false;
        gradeScaleUtility scaleUtil = null;
        try {
            // A missing key unboxes null and throws; the exception is caught and the flag stays
            // false.
            _FAKE_SECTION = (Boolean) param.get("fakesection");
        } catch (Exception e) {
            _FAKE_SECTION = false;
        }
        String teacherID = "";
        try {
            teacherID = StringUtil.scrub((String) param.get("teacherid"));
        } catch (Exception e) {
            teacherID = "";
        }
        PamsData errorPD = new PamsData();
        errorPD.set_HEADER(new Vector(Arrays.asList("section",
                "name",
                "startdate",
                "enddate",
                "duedate",
                "shareattachment",
                "assignRecord")));
        ResultSet rs = null;

        // remove takes the import table out of the caller's map. Its rows are expected to use
        // getShared's column names plus a "section" column that holds a comma-separated list of
        // sections.
        PamsData importPD = (PamsData) param.remove("importPD");
        if (importPD != null) {
            // One manager instance handles every insert in this call.
            grAssignmentManager gam = new grAssignmentManager();
            try {
                importPD.beforeFirst();
                while (importPD.next()) {
                    String name = StringUtil.scrub(importPD.getString("name"));
                    Date startDate = (Date) importPD.getObject("startdate");
                    Date endDate = (Date) importPD.getObject("enddate");
                    Date dueDate = (Date) importPD.getObject("duedate");
                    // A missing share flag means attachments are not copied.
                    Boolean shareattach = (Boolean) importPD.getObject("shareattachment");
                    if (shareattach == null) {
                        shareattach = false;
                    }
                    // The source record from getShared. Its year, district and school drive the
                    // instructional-day check, while the inserts use the target values from param.
                    assignmentRecord assignment = (assignmentRecord) importPD.getObject("assignRecord");
                    String customField = assignment.getSection();
                    String value = assignment.getLP_othersec();
                    String lp_Name = assignment.getName();
                    String sharedAssignuuid = StringUtil.scrub(assignment.getAssignuuid());

                    HashMap dtparam = new HashMap();
                    dtparam.put("year", assignment.getYear());
                    dtparam.put("dist", assignment.getDistrict());
                    dtparam.put("school", assignment.getSchool());
                    // Together with "range" multi below, these keys ask CheckInstrDayPD to check
                    // the assigned, taught-to and due dates together.
                    dtparam.put("isAssign", true);

                    PamsData tmpPD = null;
                    dtparam.put("assigned", startDate);
                    dtparam.put("taughtTo", endDate);
                    dtparam.put("due", dueDate);
                    dtparam.put("range", "multi");

                    tmpPD = CheckInstrDayPD.checkInstrDay(con, dtparam, sa);
                    boolean use = true;
                    if (tmpPD != null) {
                        try {
                            // Row 0 is read as a list of Boolean flags, one per date, and any
                            // false makes the row unusable. If the result is null, if row 0 cannot
                            // be read, or if a flag is not a Boolean, use stays true and the row
                            // goes ahead.
                            Vector dates = tmpPD.getRow(0);
                            if (dates.size() > 0) {
                                for (int dateIndex = 0; dateIndex < dates.size(); dateIndex++) {
                                    boolean isInstrDay = (Boolean) dates.elementAt(dateIndex);
                                    if (!isInstrDay) {
                                        use = false;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // A row that fails the instructional-day check adds w000295 and is skipped for
                    // all its sections; it is not added to errorPD.
                    if (!use) {
                        message = message + "w000295 ";
                    }
                    if (use) {
                        HashMap attparam = new HashMap();
                        PamsData attachpd = null;
                        String hasattachment = "N";
                        String shareattchS = "F";
                        // Attachments are loaded only when sharing was requested and the source
                        // uuid is not empty. attachpd.last() returning true means at least one
                        // attachment row exists, and the copy step below repeats the same test.
                        if (shareattach) {
                            attparam.put("attachuuid", sharedAssignuuid);
                            attparam.put("mode", "load");
                            if (!sharedAssignuuid.equals("")) {
                                attachpd = loadAttachmentData(con, attparam);
                            }
                            if (attachpd != null && attachpd.last()) {
                                hasattachment = "Y";
                                attachpd.first();
                                if (shareattach == null) {
                                    shareattach = false;
                                }
                                if (shareattach) {
                                    shareattchS = "T";
                                } else {
                                    shareattchS = "F";
                                }
                            }
                        }
                        String tmpSections = StringUtil.scrub(importPD.getString("section"));
                        // If the start date is after the end date, the whole row is rejected once,
                        // and errorPD gets the unsplit section list. No section receives a copy.
                        if (startDate.after(endDate)) {
                            message = message + "m000469" + name;
                            addErrorData(errorPD, sa, tmpSections, name, startDate, endDate, dueDate, assignment);
                        } else {
                            // Each comma-separated entry becomes its own section; for example,
                            // "A1,B2" leads to two separate inserts with separate checks.
                            String[] sections = StringUtil.scrub(importPD.getString("section")).split(",");
                            for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
                                boolean hasError = false;
                                String section = StringUtil.scrub(sections[sectionIndex]);
                                // A new GradeManager is created per section. setSection must run
                                // before getGradeLevel so the calendar built next uses that
                                // section's grade level.
                                GradeManager gm = new GradeManager(con, district, school, year, sa.getUserName(), "(LBS)", "");
                                gm.setSection(section);
                                SchoolCalendar sc = new SchoolCalendar(con, district, school, year, gm.getGradeLevel());

                                // The bounds checks use the calendar for this section's grade
                                // level, and both messages can be added for the same section.
                                if (startDate.before(sc.getSchoolStartDate())) {
                                    message = message + "m000470 " + section + " - " + name;
                                    hasError = true;
                                }

                                if (endDate.after(sc.getSchoolEndDate())) {
                                    message = message + "m000471 " + section + " - " + name;
                                    hasError = true;
                                }

                                // The term comes from the end (taught-to) date. It is used for the
                                // lock check, the duplicate-name lookup and the saved marking
                                // period.
                                String term = gm.getMarkingPeriodByDate(endDate);

                                // The lock check is skipped when a bounds check has already failed
                                // for this section.
                                if (!hasError && gm.isTermLocked(term)) {
                                    message = message + "m000472 " + section + " - " + name;
                                    hasError = true;
                                }

                                // The name checks run whatever the earlier results, so one section
                                // can add several codes. The reserved names are compared ignoring
                                // case, so "final" is rejected the same as "FINAL".
                                if (name.isEmpty()) {
                                    message = message + "m000473";
                                    hasError = true;
                                }

                                if (name.equalsIgnoreCase("FINAL")) {
                                    message = message + name + "m000474" + " " + section;
                                    hasError = true;
                                }
                                if (name.equalsIgnoreCase("SIDNO")) {
                                    message = message + name + "m000474" + " " + section;
                                    hasError = true;
                                }

                                if (name.equalsIgnoreCase("STUDENT NAME")) {
                                    message = message + name + "m000474" + " " + section;
                                    hasError = true;
                                }

                                if (name.equalsIgnoreCase("GRADE")) {
                                    message = message + name + "m000474" + " " + section;
                                    hasError = true;
                                }

                                if (name.equalsIgnoreCase("ACTIVE_STATUS")) {
                                    message = message + name + "m000474" + " " + section;
                                    hasError = true;
                                }

                                if (name.equalsIgnoreCase("STRECNUM")) {
                                    message = message + name + "m000474" + " " + section;
                                    hasError = true;
                                }

                                if (name.equalsIgnoreCase("POINTS")) {
                                    message = message + name + "m000474" + " " + section;
                                    hasError = true;
                                }

                                // Read from the source record before any of its fields are
                                // overwritten below.
                                boolean isFake = isFake(sa, assignment);

                                // When the name is already used in this section and term, the
                                // term, year, school and district are put into the caller's param
                                // map so checkName can read them, and checkName returns a numbered
                                // variant such as "Quiz-1".
                                if (!hasError && nameExists(con, sa, district, school, year, section, term, name)) {
                                    param.put("term", term);
                                    param.put("year", year);
                                    param.put("school", school);
                                    param.put("district", district);
                                    name = checkName(con, param, sa, name, section);
                                }
                                if (hasError) {
                                    addErrorData(errorPD, sa, section, name, startDate, endDate, dueDate, assignment);
                                } else {

                                    PCLDataLink dlink = new PCLDataLink(con);
                                    boolean UseCustomScales = false;
                                    // The option is read only for the 'System' login in this
                                    // district.
                                    String gsSql = "select wovalue from weboptions where wodistrict = ? and wologin = 'System' and woparameter = 'usecustomscales'";
                                    ResultSet rsCustomSW = null;
                                    try {
                                        rsCustomSW = query(con, gsSql, district);

                                        // The option holds the first school year that uses custom scales
                                        if (rsCustomSW.first()) {
                                            String newSW = rsCustomSW.getString("wovalue");
                                            // The defaults 9999 and 0 keep custom scales off
                                            // whenever the option or the year is blank or cannot
                                            // be parsed. For example, an option of "2020" with
                                            // year "2021" gives 2021 >= 2020, so custom scales are
                                            // on.
                                            int testTemp = 9999;
                                            int testYear = 0;
                                            try {
                                                if (!newSW.equals("")) {
                                                    testTemp = Integer.parseInt(newSW);
                                                }
                                                if (!year.equals("")) {
                                                    testYear = Integer.parseInt(year);
                                                }
                                            } catch (Exception ei) {
                                            }
                                            if (testYear >= testTemp) {
                                                UseCustomScales = true;
                                            } else {
                                                UseCustomScales = false;
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The utility comes from this section's GradeManager. Its
                                    // custom flag is set first, and then both the scale types and
                                    // the scales are loaded from the district's tables.
                                    scaleUtil = gm.getGradeScaleUtility();

                                    try {
                                        try {
                                            scaleUtil.setUseCustomScales(UseCustomScales);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    PreparedStatement pstmt = null;
                                    ResultSet rsScales = null;
                                    // Loads all scale types for the district and turns the result
                                    // set into a PamsData table for the utility.
                                    pstmt = dlink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? ", false);
                                    pstmt.setString(1, district);
                                    miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescaletype pstmt: " + pstmt.toString());
                                    rsScales = pstmt.executeQuery();
                                    scaleUtil.setScaleTypes(miscRS2PD.miscRS2PD(rsScales));

                                    // Loads the district's scales, each joined to its type by
                                    // district, title and uuid, ordered by title and then by
                                    // quality point from highest to lowest.
                                    pstmt = dlink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype where gtdistrict = ? and gtdistrict = gsdistrict and gttitle = gstitle and gtuuid = gsgradescaletype order by gstitle, gsqualitypoint desc", false);

                                    pstmt.setString(1, district);
                                    miscLogFile.log(sa.getUserName(), "<grLessonBookLogic>", "gradescale pstmt: " + pstmt.toString());
                                    rsScales = pstmt.executeQuery();
                                    scaleUtil.setScales(miscRS2PD.miscRS2PD(rsScales));

                                    // With custom scales, the scale title follows the section's
                                    // grade post type, and the default type is used when that is
                                    // blank. The record then gets that scale's uuid as its grade
                                    // type, the scale's default maximum points, and a bonus of 0.
                                    if (UseCustomScales) {
                                        String scaleTitle = "";
                                        if (scaleUtil != null) {

                                            String String_uuid = "";
                                            scaleTitle = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(scaleUtil.getScaleType(gm.getGradePostType()));
                                            if (scaleTitle.equals("")) {
                                                scaleTitle = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(scaleUtil.getDefaultGradeType());
                                            }
                                            String_uuid = scaleUtil.getScaleUUID(scaleTitle);
                                            assignment.setGrade_type(String_uuid);

                                            assignment.setMax_value(Double.toString(scaleUtil.getDefaultMaxPoints(scaleTitle)));
                                            assignment.setBonus_value("0");
                                        } else {
                                            scaleUtil = new gradeScaleUtility();
                                            assignment.setGrade_type(scaleUtil.getScaleType(gm.getGradePostType()));

                                            assignment.setMax_value(Double.toString(scaleUtil.getDefaultMaxPoints(scaleUtil.getScaleType(gm.getGradePostType()))));
                                            assignment.setBonus_value("0");

                                        }

                                        try {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            Date aDate = null;
                                            try {
                                                aDate = sdf.parse(assignment.getDate_taught_to());
                                            } catch (Exception e) {
                                                aDate = new Date();
                                            }
                                            if (aDate == null) {
                                                aDate = new Date();
                                            }
                                            param.put("aDate", aDate);
                                            String MP = gm.getMarkingPeriodByDate(aDate);
                                            assignment.setMarking_period(MP);

                                            PCLDataLink dLink = new PCLDataLink(con);
                                            String gradetype = "";
                                            String sql = "select grade_type from assign where section=?"
                                                    + " and marking_period = ? and district = ?"
                                                    + " and school = ? and year = ? ";

                                            ResultSet rs1 = query(con, sql, section, assignment.getMarking_period(), district, school, year);
                                            if (rs1.first()) {
                                                gradetype = rs1.getString("grade_type");
                                                assignment.setGrade_type(gradetype);
                                            }

                                        } catch (Exception e) {
                                            miscLogFile.log(sa.getUserName(), "<LessonBook>", "Error: saveEdit() - Problem getting the grade type for existing lesson:" + e.getMessage() + " " + e.getCause());
                                            miscLogFile.logStackTrace(sa.getUserName(), "<trLessonBook>", "Error: saveEdit() - Problem getting the grade type for existing lesson:", e.getStackTrace());
                                        }

                                    } else {
                                        // Without custom scales, the maximum value follows the
                                        // post type: SNU Letter Grade 2, SNU Letter Plus 4, OSN
                                        // and OSNU Letter Grade 3, Letter Grade 4, and 100 for any
                                        // other type. The bonus is always 0.
                                        assignment.setGrade_typedescription(gm.getGradePostType());
                                        if (assignment.getGrade_typedescription().equals("SNU Letter Grade")) {
                                            assignment.setMax_value("2");
                                            assignment.setBonus_value("0");
                                        } else if (assignment.getGrade_typedescription().equals("SNU Letter Plus")) {
                                            assignment.setMax_value("4");
                                            assignment.setBonus_value("0");
                                        } else if (assignment.getGrade_typedescription().equals("OSN Letter Grade")) {
                                            assignment.setMax_value("3");
                                            assignment.setBonus_value("0");
                                        } else if (assignment.getGrade_typedescription().equals("OSNU Letter Grade")) {
                                            assignment.setMax_value("3");
                                            assignment.setBonus_value("0");
                                        } else if (assignment.getGrade_typedescription().equals("Letter Grade")) {
                                            assignment.setMax_value("4");
                                            assignment.setBonus_value("0");
                                        } else {
                                            assignment.setMax_value("100");
                                            assignment.setBonus_value("0");
                                        }
                                    }

                                    // The copy takes the target name, section, term and dates,
                                    // formatted as yyyy-MM-dd. shared is set to false so the copy
                                    // is not listed as a shared lesson, and the sign-off comment
                                    // is cleared.
                                    assignment.setName(name);
                                    assignment.setSection(section);
                                    // When the fakesection flag is set, the copy records its own
                                    // section, the source assignment's uuid and the requesting
                                    // teacher in its LP fields.
                                    if (_FAKE_SECTION) {
                                        assignment.setLP_othersec(section);
                                        assignment.setLP_colname(sharedAssignuuid);
                                        assignment.setLP_staffid(teacherID);
                                    }
                                    assignment.setShared(false);
                                    assignment.setMarking_period(term);
                                    assignment.setDate_assigned(StringUtil.getDateToString(startDate, "yyyy-MM-dd"));
                                    assignment.setDate_taught_to(StringUtil.getDateToString(endDate, "yyyy-MM-dd"));
                                    assignment.setDate_due(StringUtil.getDateToString(dueDate, "yyyy-MM-dd"));
                                    assignment.setSignoffcomment("");

                                    HashMap hm = new HashMap();
                                    hm.put("assignmentRecord", assignment);
                                    hm.put("year", year);
                                    hm.put("district", district);
                                    hm.put("school", school);
                                    hm.put("section", section);
                                    hm.put("term", term);
                                    hm.put("program", "(LBS)");
                                    // An explicit fakesection request takes priority; otherwise
                                    // the flag comes from isFake on the source record.
                                    if (_FAKE_SECTION) {
                                        hm.put("fakesection", _FAKE_SECTION);
                                    } else {
                                        hm.put("fakesection", isFake);
                                    }
                                    hm.put("isImport", true);
                                    // A non-empty return value is an error. It is added to the
                                    // message between m000476 and m000477, and the section is
                                    // added to errorPD.
                                    String errValue = gam.insertAssignment(con, hm, sa);
                                    if (!errValue.isEmpty()) {
                                        message = message + "m000476" + errValue + "m000477" + section + " - " + name;
                                        addErrorData(errorPD, sa, section, name, startDate, endDate, dueDate, assignment);
                                    }
                                    // The new assignment's uuid is not returned by the insert, so
                                    // it is looked up by the same district, school, year, section,
                                    // name and dates. An empty result skips the attachment copy.
                                    if (errValue.isEmpty() && shareattach) {
                                        if (attachpd != null && attachpd.last()) {
                                            String newassignuuid = getNewAssignmentRecUUUID(con, sa, district, school, year, section, term, name, startDate, endDate, dueDate);
                                            if (!StringUtil.scrub(newassignuuid).equals("")) {
                                                // This is the address of the host running this code,
                                                // not of the client, and it is recorded as _USER_IP
                                                // for each saved attachment.
                                                InetAddress localaddr = InetAddress.getLocalHost();
                                                String ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
                                                String user = StringUtil.scrub(sa.getUserName());
                                                attparam.put("mode", "save");
                                                attparam.put("createwho", user);
                                                attparam.put("_USER_IP", ipaddressS);
                                                attparam.put("attachuuid", newassignuuid);
                                                PamsData saveattachpd = null;
                                                attachpd.beforeFirst();
                                                // Only public attachments are copied. Each one is
                                                // saved under the new uuid with its country,
                                                // district, state, table and jdrive uuid, and
                                                // attparam is reused, so each iteration overwrites
                                                // those keys.
                                                while (attachpd.next()) {
                                                    boolean acpublic = (Boolean) attachpd.getObject("acpublic");
                                                    if (acpublic) {
                                                        attparam.put("country", StringUtil.scrub(attachpd.getString("accountry")));
                                                        attparam.put("district", StringUtil.scrub(attachpd.getString("acdistrict")));
                                                        attparam.put("state", StringUtil.scrub(attachpd.getString("acstate")));
                                                        attparam.put("table", StringUtil.scrub(attachpd.getString("actable")));
                                                        attparam.put("jduuid", StringUtil.scrub(attachpd.getString("acjdriveuuid")));
                                                        saveattachpd = attachLogic.getData(con, attparam, sa);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // An exception here ends the whole import. Copies inserted before the failure are
                // not removed in this method, and the message so far is still returned.
                miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
            }
        } else {
            // Without importPD, nothing is processed and the only result is m000478.
            message = "m000478";
        }

        // The result row is added only when there is a message, so a fully successful import with
        // no codes returns a table with only its header.
        if (!message.isEmpty()) {
            try {
                Vector data = new Vector();
                data.addElement(message);
                data.addElement(errorPD);
                pd.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
            }
        }
        return pd;
    }

    /**
     * Returns every attachment row for the uuid in param's "attachuuid". On any error it returns
     * the empty PamsData created at the start, not null, and callers test it with last().
     */
    private static PamsData loadAttachmentData(Connection con, HashMap param) {
        PamsData pd = new PamsData();
        try {
            PCLDataLink dlink = new PCLDataLink(con);

            String uuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) param.get("attachuuid"));

            String sql = "select attachment.*  from attachment where acattachuuid=? ";
            System.out.println("SQL: " + sql);
            ResultSet rs = query(con, sql, uuid);

            pd = miscRS2PD.miscRS2PD(rs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Finds the uuid of an assignment that was just inserted, matching the name ignoring case and
     * the three dates as yyyy-MM-dd strings. The query has no ORDER BY, so when several rows
     * match, the first row returned is used. It returns "" when nothing matches or when the query
     * fails.
     */
    private static String getNewAssignmentRecUUUID(Connection con, secAdd sa, String district, String school, String year, String section,
            String term, String name, Date startDate, Date endDate, Date dueDate) {
        String newAssignUUID = "";
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);

        String startDateS = StringUtil.getDateToString(startDate, "yyyy-MM-dd");
        String endDateS = StringUtil.getDateToString(endDate, "yyyy-MM-dd");
        String dueDateS = StringUtil.getDateToString(dueDate, "yyyy-MM-dd");
        try {
            String sql = "select assignuuid from assign where district = ? and school = ? "
                    + "and year = ? and section = ? "
                    + "and upper(name) = ? "
                    + "and date_assigned = '" + startDateS + "' "
                    + "and date_taught_to = '" + endDateS + "' "
                    + "and date_due = '" + dueDateS + "' ";

            rs = query(con, sql, district, school, year, section, name.toUpperCase());
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", sql);
            if (rs.first()) {
                newAssignUUID = StringUtil.scrub(rs.getString("assignuuid"));
            }
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException ignore) {
                rs = null;
            }
        }

        return newAssignUUID;
    }

    /**
     * Checks whether the name, ignoring case, is already used in the section for this term or for
     * an assignment with a blank marking period. A SQL error is logged and counts as "no
     * conflict".
     */
    private static boolean nameExists(Connection con, secAdd sa, String district, String school, String year, String section, String term, String name) {
        boolean exist = false;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);

        try {
            String sql = "select distinct name from assign where district = ? and school = ? "
                    + "and year = ? and section = ? "
                    + "and (marking_period = ?"
                    + " or marking_period = '') "
                    + "and upper(name) = ?";
            rs = query(con, sql, district, school, year, section, term, name.toUpperCase());
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", sql);
            if (rs.first()) {
                exist = true;
            }
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException ignore) {
                rs = null;
            }
        }
        return exist;
    }

    /**
     * Returns the first free name in the form base, base-1, base-2 and so on, checked ignoring
     * case within the section and term, or blank period. If copyLesson already ends in -N,
     * counting starts at N. For example, "Quiz" is tried first and then "Quiz-1"; "Quiz-3" is
     * tried as "Quiz-3" and then "Quiz-4"; "Unit-A" keeps "Unit-A" as the base because "A" is not
     * a number.
     */
    public static String checkName(Connection con, HashMap param, secAdd sa,
            String copyLesson, String section) {

        PCLDataLink dlink = new PCLDataLink(con);

        String district;
        try {
            district = (String) param.get("district");
        } catch (java.lang.Exception x) {
            district = "";
        }

        String school;
        try {
            school = (String) param.get("school");
        } catch (java.lang.Exception x) {
            school = "";
        }

        String year;
        try {
            year = (String) param.get("year");
        } catch (java.lang.Exception x) {
            year = "";
        }
        String term = "";
        try {
            term = (String) param.get("term");
        } catch (java.lang.Exception x) {
            term = "";
        }
        int j = 0;
        String endNum = "";
        String name = "";
        int dash = 0;
        // -1 means there is no dash, so the substring calls below keep the whole name.
        int lastDash = -1;
        // A numeric suffix after the last dash is the counter to continue from
        try {
            dash = copyLesson.indexOf("-");
            while (dash != -1) {
                lastDash = dash;
                dash = copyLesson.indexOf("-", dash + 1);
            }
        } catch (java.lang.Exception x) {
        }
        try {
            // With lastDash at -1, this takes the whole name, which then fails to parse as a
            // number.
            endNum = copyLesson.substring(lastDash + 1);
        } catch (java.lang.Exception x) {
        }
        try {
            j = Integer.parseInt(endNum);
        } catch (java.lang.Exception eI) {
            // Moving lastDash to the end makes the substring below keep the full name, so a part
            // after a dash that is not a number stays in the base.
            lastDash = copyLesson.length();
        }
        try {
            copyLesson = copyLesson.substring(0, lastDash);

        } catch (java.lang.Exception x) {
        }

        // Each pass queries one candidate name and moves to the next number while that name is
        // taken. A SQL error in reading the result ends the loop and returns the base name.
        boolean found = true;
        while (found) {
            if (j == 0) {
                name = copyLesson;
            } else {
                name = copyLesson + "-" + j;
            }
            String sql = "select distinct name from assign where district = ? and school = ? "
                    + "and year = ? and section = ? "
                    + "and (marking_period = ?"
                    + " or marking_period = '') "
                    + "and upper(name) = ?";
            ResultSet rs = null;

            try {
                rs = query(con, sql, district, school, year, section, term, name.toUpperCase());

            } catch (java.sql.SQLException ex) {
                Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                found = false;
            }

            try {
                if (rs.first()) {
                    found = true;
                    j++;
                } else {
                    found = false;
                }
            }
            catch (java.sql.SQLException ex) {
                Logger.getLogger(grLessonBookLogic.class.getName()).log(Level.SEVERE, null, ex);
                found = false;
                name = copyLesson;
            }
        }
        return name;
    }

    /**
     * Treats a record as belonging to a fake section when its section is empty but lp_colname is
     * set, or when lp_othersec is not empty. A failure reading lp_othersec counts as fake, while a
     * failure in the first test is logged and returns false.
     */
    private static boolean isFake(secAdd sa, assignmentRecord lp) {
        boolean fake = false;
        try {
            if (lp.getSection().equals("") && !lp.getLP_colname().equals("")) {
                fake = true;
            } else {
                try {
                    if (!lp.getLP_othersec().equals("")) {
                        fake = true;
                    } else {
                        fake = false;
                    }
                } catch (Exception e) {
                    fake = true;
                }
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", ex.getMessage(), ex.getStackTrace());
        }
        return fake;
    }

    /**
     * Appends a rejected copy to errorPD as section, name, the three dates and the record. A
     * failure is only logged, so the caller goes on.
     */
    private static void addErrorData(PamsData errorPD, secAdd sa, String section, String name, Date startDate, Date endDate, Date dueDate, assignmentRecord assignment) {
        try {
            Vector data = new Vector();
            data.addElement(section);
            data.addElement(name);
            data.addElement(startDate);
            data.addElement(endDate);
            data.addElement(dueDate);
            data.addElement(assignment);
            errorPD.addRow(data);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
        }
    }

    /**
     * Copies the current row's assign columns into a new record, formatting dates as yyyy-MM-dd.
     * It relies on the query's "record" alias for recnum and its computed "shareby" column. A null
     * date_due, date_assigned or date_taught_to throws, and then the whole record comes back as
     * null; a null createdate or changedate becomes "".
     */
    private static assignmentRecord getAssignmentRecord(secAdd sa, ResultSet rs) {

        assignmentRecord assign = new assignmentRecord();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String name = StringUtil.scrub(rs.getString("name"));
            Date due = new Date(rs.getDate("date_due").getTime());
            Date assignDate = new Date(rs.getDate("date_assigned").getTime());

            assign.setName(name);
            assign.setDate_due(sdf.format(due));
            assign.setDate_assigned(sdf.format(rs.getDate("date_assigned")));
            assign.setDate_taught_to(sdf.format(rs.getDate("date_taught_to")));
            assign.setYear(StringUtil.scrub(rs.getString("year")));
            assign.setHomework(StringUtil.scrub(rs.getString("homework")));
            assign.setObjective(StringUtil.scrub(rs.getString("objective")));
            assign.setSection(StringUtil.scrub(rs.getString("section")));
            assign.setRecnum(StringUtil.scrub(rs.getString("record")));
            assign.setIslesson(rs.getBoolean("islesson"));
            assign.setMax_value(StringUtil.scrub(rs.getString("max_value")));
            assign.setBonus_value(StringUtil.scrub(rs.getString("bonus_value")));
            assign.setLp_description(StringUtil.scrub(rs.getString("lp_description")));
            assign.setDistrict(StringUtil.scrub(rs.getString("district")));
            assign.setSchool(StringUtil.scrub(rs.getString("school")));
            assign.setChar0(StringUtil.scrub(rs.getString("char0")));
            assign.setAssign_type_name(StringUtil.scrub(rs.getString("assign_type_name")));
            assign.setGrade_type(StringUtil.scrub(rs.getString("grade_type")));
            assign.setDescription(StringUtil.scrub(rs.getString("description")));
            assign.setWeight_value(StringUtil.scrub(rs.getString("weight_value")));
            assign.setLocked(StringUtil.scrub(rs.getString("locked")));
            assign.setMarking_period(StringUtil.scrub(rs.getString("marking_period")));
            assign.setCunit(StringUtil.scrub(rs.getString("cunit")));
            assign.setCtopics(StringUtil.scrub(rs.getString("ctopics")));
            assign.setCgles(StringUtil.scrub(rs.getString("cgles")));
            assign.setCtest(StringUtil.scrub(rs.getString("ctest")));
            assign.setInstructional(StringUtil.scrub(rs.getString("instructional")));
            assign.setEvaluation(StringUtil.scrub(rs.getString("evaluation")));
            assign.setIm_other(StringUtil.scrub(rs.getString("im_other")));
            assign.setEa_other(StringUtil.scrub(rs.getString("ea_other")));
            assign.setDisplay(StringUtil.scrub(rs.getString("display")));
            assign.setModifications(StringUtil.scrub(rs.getString("modifications")));
            assign.setCreatedby(StringUtil.scrub(rs.getString("createdby")));
            assign.setChangedby(StringUtil.scrub(rs.getString("changedby")));
            assign.setVersion(StringUtil.scrub(rs.getString("version")));
            assign.setChangeversion(StringUtil.scrub(rs.getString("changeversion")));
            assign.setCreatedate(rs.getDate("createdate") == null ? "" : sdf.format(rs.getDate("createdate")));
            assign.setChangedate(rs.getDate("changedate") == null ? "" : sdf.format(rs.getDate("changedate")));
            assign.setSignoffcomment(StringUtil.scrub(rs.getString("signoffcomment")));
            assign.setSignoffwho(StringUtil.scrub(rs.getString("signoffwho")));
            assign.setStandards(StringUtil.scrub(rs.getString("standards")));
            assign.setLP_colname(StringUtil.scrub(rs.getString("lp_colname")));
            assign.setLP_staffid(StringUtil.scrub(rs.getString("lp_staffid")));
            assign.setLP_othersec(StringUtil.scrub(rs.getString("lp_othersec")));
            assign.setOrder_index(StringUtil.scrub(rs.getString("order_index")));
            assign.setSignoffstatus(StringUtil.scrub(rs.getString("signoffstatus")));
            assign.setSignofftimestamp(StringUtil.scrub(rs.getString("signofftimestamp")));
            assign.setShared(rs.getBoolean("shared"));
            assign.setSharedby(StringUtil.scrub(rs.getString("shareby")));
            assign.setSharedid(StringUtil.scrub(rs.getString("sharedid")));
            assign.setShareddate(StringUtil.scrub(rs.getString("shareddate")));
            assign.setSharedWith(StringUtil.scrub(rs.getString("sharedwith")));
            assign.setAssignuuid(StringUtil.scrub(rs.getString("assignuuid")));
            assign.setCategoryuuid(StringUtil.scrub(rs.getString("categoryuuid")));

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonBookShareLogic", e.getMessage(), e.getStackTrace());
            assign = null;
        }
        return assign;
    }

    /**
     * Results are scroll-insensitive and read-only, so callers can use first(), last() and
     * beforeFirst(). closeOnCompletion closes the statement when its result set is closed. Every
     * value is bound as a string, in order, starting at index 1.
     */
    private static ResultSet query(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.closeOnCompletion();
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }

    /**
     * Splits on commas and trims each item. One pair of enclosing single quotes is removed and
     * doubled quotes are reduced, so "'A''B'" becomes A'B. Empty items are kept as "".
     */
    private static List<String> csvValues(String csv) {
        List<String> values = new ArrayList<String>();
        for (String item : csv.split(",")) {
            String value = item.trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            }
            values.add(value);
        }
        return values;
    }

    /**
     * Uses object if it is not null, otherwise sub, and otherwise "". The chosen value is
     * converted with toString and trimmed before scrub, so an Integer 42 becomes "42".
     */
    private static String formatData(Object object, Object sub) {
        String value = object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "";
        return StringUtil.scrub(value);
    }

    /**
     * Logs every key = value pair of the map under the user's name, between begin and end markers.
     */
    private static void debugMap(HashMap map, secAdd sa) {
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        String nextKey;
        Object nextValue;

        miscLogFile.log(sa.getUserName(), "grLessonBookShareLogic", "debugMap() begin");
        while (iterator.hasNext()) {
            nextKey = iterator.next().toString();
            nextValue = map.get(nextKey);
            miscLogFile.log(sa.getUserName(), "grLessonBookShareLogic", nextKey + " = " + nextValue);
        }

        miscLogFile.log(sa.getUserName(), "grLessonBookShareLogic", "debugMap() end");
    }

}
