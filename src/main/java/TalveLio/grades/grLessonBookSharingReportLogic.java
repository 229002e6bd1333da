/*
 * Builds two lesson-sharing reports from the assign, resource, courses and personalinfo tables and
 * returns each as a PamsData with a fixed header and one row per query result. getData picks the
 * report from the "mode" parameter. getShared builds the import report, and when no "lessons" list
 * is supplied it first calls getSharedLessonList on a copy of the parameters and collects its
 * "value" column into a quoted list that filters lp_colname. Both queries clamp the caller's
 * firstCalDay/lastCalDay to a school calendar's start and end dates. Missing year, district and
 * school parameters default to the secAdd session values.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This gets the data for Teacher Shared Courses, and Teacher Shared Lessons.
 */
public class grLessonBookSharingReportLogic {

    /**
     * A null sa is replaced because both report methods call its getters without checking for
     * null. The mode defaults to "GET" only when the key is missing or null and is compared
     * ignoring case, so every mode except "Lessons" produces the import report.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = null;
        String mode = formatData(param.get("mode"), "GET");
        if (sa == null) {
            sa = new secAdd();
        }
        if (mode.equalsIgnoreCase("GET")) {
            pd = getShared(con, param, sa);
        } else if (mode.equalsIgnoreCase("Lessons")) {
            pd = getSharedLessonList(con, param, sa);
        } else { //default
            pd = getShared(con, param, sa);
        }
        return pd;
    }

    /**
     * Produces one row per matching assign record, with ten values added in the same order as the
     * ten header labels. The labels do not match the source columns by name: "resection" carries
     * sourcesection, "recourse" carries sourcecourse, and "importsection" carries lp_othersec.
     */
    private static PamsData getShared(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        String year = formatData((String) param.get("year"), sa.getCurrentYear());
        String district = formatData((String) param.get("district"), sa.getDistrict());
        // The result is placed inside SQL in (...) clauses, and its length also chooses the
        // calendar further down.
        String school = StringUtil.formatCSV(formatData((String) param.get("schools"), sa.getSchool()));
        String teacherID = "";
        String staffID = "";
        String lessonuuids = "";

        // A missing teacherid or staffid leaves an empty string, which adds no sharedid filter to
        // the query. If both are present, teacherid takes precedence.
        if (param.containsKey("teacherid")) {
            teacherID = StringUtil.scrub((String) param.get("teacherid"));
        } else {
            teacherID = "";
        }

        if (param.containsKey("staffid")) {
            staffID = StringUtil.scrub((String) param.get("staffid"));
        } else {
            staffID = "";
        }

        if (param.containsKey("lessons")) {
            lessonuuids = StringUtil.scrub((String) param.get("lessons"));
            // The raw value is passed to formatCSV only when it holds something other than nothing
            // or a bare pair of quotes. A value of "''" is kept as it is, and the query treats it
            // as no filter.
            if (!lessonuuids.equals("") && !lessonuuids.equals("''")) {
                lessonuuids = StringUtil.formatCSV(lessonuuids);
            }
        }

        // The test reads the parameter again instead of using lessonuuids, so the lookup runs only
        // when the key is absent or its scrubbed value is empty. The map is copied before the mode
        // is changed, so the caller's map keeps its original mode.
        if (!param.containsKey("lessons") || StringUtil.scrub((String) param.get("lessons")).equals("")) {
            //get the list of shared lesson uuids for this school and staff...
            HashMap pmh = new HashMap();
            pmh.putAll(param);
            pmh.put("mode", "Lessons");
            PamsData pdh = getSharedLessonList(con, pmh, sa);
            try {
                // first() tests whether the result has any rows, and beforeFirst() rewinds so that
                // the while loop also visits the first row. Example: lesson values a1 and b2 build
                // lessonuuids as 'a1','b2'. If nothing comes back, lessonuuids stays empty and the
                // query runs without an lp_colname filter.
                if (pdh != null && pdh.first()) {
                    pdh.beforeFirst();
                    while (pdh.next()) {
                        String assignuuid = StringUtil.scrub(pdh.getString("value"));
                        if (!assignuuid.equals("")) {
                            if (!lessonuuids.equals("") && !lessonuuids.equals("''")) {
                                lessonuuids += ",'" + assignuuid + "'";
                            } else {
                                lessonuuids = "'" + assignuuid + "'";
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure during the lookup is logged, and the report continues with whatever
                // uuids were collected up to that point.
                Logger.getLogger(grLessonBookSharingReportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        SchoolCalendar sc = null;

        // A school string longer than three characters builds the calendar with school "700".
        // Shorter strings pass the formatted school string to SchoolCalendar unchanged.
        if (school.length() > 3) {//if there are multiple schools, use district calendar
            sc = new SchoolCalendar(con, district, "700", year);
        } else {//use school calendar
            sc = new SchoolCalendar(con, district, school, year);
        }

        Date fromDate = sc.getSchoolStartDate();
        Date toDate = sc.getSchoolEndDate();

        /*
         * school year values are selected by default
         */
        try {
            // A firstCalDay that is not a Date makes the cast throw, and the catch falls back to
            // the calendar start in the same way as a missing value. lastCalDay below follows the
            // same rule.
            fromDate = (Date) param.get("firstCalDay");
            if (fromDate == null) {
                fromDate = sc.getSchoolStartDate();
            }
        } catch (Exception e) {
            fromDate = sc.getSchoolStartDate();
        }


        try {
            toDate = (Date) param.get("lastCalDay");
            if (toDate == null) {
                toDate = sc.getSchoolEndDate();
            }
        } catch (Exception e) {
            toDate = sc.getSchoolEndDate();
        }
        //find out the start date and end date of the calendar
        Date startDate = sc.getSchoolStartDate();
        Date endDate = sc.getSchoolEndDate();

        // Formatting to MM/dd/yyyy and parsing back removes the time of day. The window checks
        // therefore compare against midnight of the first and last calendar days. Example: a
        // toDate at noon on the last day is later than that midnight and is replaced by the
        // calendar end.
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy");
        String tempRefDate = sdf3.format(startDate);
        try {
            startDate = sdf3.parse(tempRefDate);
        } catch (ParseException ex) {
            Logger.getLogger(grLessonBookShareLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        tempRefDate = sdf3.format(endDate);
        try {
            endDate = sdf3.parse(tempRefDate);
        } catch (ParseException ex) {
            Logger.getLogger(grLessonBookShareLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Each bound is checked on its own and replaced by the untruncated calendar date. A
        // fromDate that is later than toDate is left as it is.
        if (fromDate.compareTo(startDate) < 0 || fromDate.compareTo(endDate) > 0) {
            fromDate = sc.getSchoolStartDate();
        }
        if (toDate.compareTo(endDate) > 0 || toDate.compareTo(startDate) < 0) {
            toDate = sc.getSchoolEndDate();
        }
        //set the header
        pd.set_HEADER(new Vector(Arrays.asList("school", "shareby", "resection", "recourse", "name", "importteacher", "importsection", "importcourse", "importdate", "importlessondate")));

        //run the sql and add a row for each result
        PCLDataLink dlink = new PCLDataLink(con);
        // After the header has been set, the query below appends rows through dlink.
        ResultSet rs = null;
        try {
            // PostgreSQL requires the DISTINCT ON expressions to lead the ORDER BY clause, and the
            // order by added at the end keeps them in that position. shareby is the name from
            // personalinfo when sharedid is not blank, and sharedby otherwise. The correlated
            // subqueries find the import course from lp_othersec, the import teacher from
            // lp_staffid, and the source section and course from the assign row whose assignuuid
            // matches lp_colname.
            String sql = "select distinct on (sharedid, lp_colname, reteacher, resection, recourse, date_due, assign.recnum) assign.*, "
                    + "assign.recnum as record, regrade, reperiod, recourse, reteacher, resection, "
                    + "CASE WHEN (sharedid IS NOT NULL AND btrim(sharedid) != '') THEN "
                    + "COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' || COALESCE(pemiddlename,'') "
                    + "ELSE sharedby END AS shareby "
                    + ", (select distinct recourse from resource "
                    + "where assign.lp_othersec = resection and year='" + year + "'and reyear = year and reschool = school "
                    + "and redistrict = district) as importcourse "
                    + ", (select distinct reteacher from resource "
                    + "where assign.lp_staffid = restaffnum and year='" + year + "' and reyear = year and reschool = school "
                    + "and redistrict = district) as importteacher "
                    + ", (select distinct section from assign as a2 where a2.assignuuid::text = assign.lp_colname and "
                    + "a2.year='" + year + "' and reschool = a2.school and a2.district='" + district + "' "
                    + "and a2.school in (" + school + ")) as sourcesection "
                    + ", (select distinct recourse from assign as a3,resource where "
                    + " resection in (select distinct section from assign as a4 where a4.assignuuid::text = assign.lp_colname and "
                    + "a4.year='" + year + "' and reschool = a4.school and a4.district='" + district + "' "
                    + "and a4.school in (" + school + ")) "
                    + " and a3.assignuuid::text = assign.lp_colname and a3.year='" + year + "' and reschool = a3.school and "
                    + "a3.district='" + district + "' and a3.sharedid = restaffnum "
                    + "and reyear = a3.year and reschool = a3.school and redistrict = a3.district and a3.school in (" + school +")) "
                    + "as sourcecourse "
                    + "from resource, courses, assign "
                    + "LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) "
                    + "where year='" + year + "' ";
            sql += "and school in (" + school + ") ";
            // Each assign row joins its resource section on year, district, school and section.
            // The course join accepts either the row's own school or the '700' school.
            sql += "and district='" + district + "' and reyear=year and redistrict=district and reschool=school and resection=section "
                    + "and codistrict = redistrict and (coschool = reschool or coschool = '700') and cocorlocal = recourse ";
            // A record is included when its assigned date falls in the window, when its due date
            // falls in the window, or when it covers the whole window. fromDate and toDate enter
            // the SQL through Date.toString().
            sql += "AND ((DATE_ASSIGNED >= '" + fromDate + "' AND DATE_ASSIGNED <= '" + toDate + "') "
                    + "OR (DATE_DUE >= '" + fromDate + "' AND DATE_DUE <= '" + toDate + "') OR "
                    + "(DATE_ASSIGNED <='" + fromDate + "' AND DATE_TAUGHT_TO >='" + toDate + "')) ";
            // With or without a lesson list, only rows whose lp_staffid is not blank and differs
            // from sharedid are kept.
            if (!lessonuuids.equals("") && !lessonuuids.equals("''")) {
                sql += " AND (lp_colname in (" + lessonuuids + ") and btrim(lp_staffid) != '' "
                        + "and btrim(lp_staffid) != sharedid) ";
            } else {
                sql += " AND (btrim(lp_staffid) != '' and btrim(lp_staffid) != sharedid) ";
            }
            // teacherID goes through formatCSV, so it may name several sharers. staffID must match
            // a single value exactly.
            if (!teacherID.equals("")) {
                sql += " AND sharedid in (" + StringUtil.formatCSV(teacherID) + ") ";
            } else if (!staffID.equals("")) {
                sql += " AND sharedid = '" + staffID + "' ";
            }
            sql += " order by sharedid, lp_colname, reteacher, resection, recourse, date_due desc, assign.recnum";
            // The full SQL is logged under the session user before it runs.
            miscLogFile.log(sa.getUserName(), "grLessonBookSharingReportLogic", sql);
            rs = dlink.executeQuery(sql);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    // A row that fails is logged and skipped, and the other rows are kept. If the
                    // whole query fails, the outer catch returns the header with any rows added so
                    // far.
                    try {
                        Vector data = new Vector();
                        data.addElement(formatData(rs.getString("school"), ""));
                        // When no sharer name is produced, the reteacher column is shown instead.
                        data.addElement(formatData(rs.getString("shareby"), rs.getString("reteacher")));
                        data.addElement(formatData(rs.getString("sourcesection"), ""));
                        data.addElement(formatData(rs.getString("sourcecourse"), ""));
                        data.addElement(formatData(rs.getString("name"), ""));
                        data.addElement(formatData(rs.getString("importteacher"), ""));
                        data.addElement(formatData(rs.getString("lp_othersec"), ""));
                        data.addElement(formatData(rs.getString("importcourse"), ""));
                        data.addElement(formatData(rs.getString("createdate"), ""));
                        data.addElement(formatData(rs.getString("date_assigned"), ""));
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
     * Lists assign records that are flagged shared and whose shareddate falls in the window. The
     * final "value" column holds assignuuid, which getShared turns into its lp_colname filter.
     * This method builds the calendar from the school string however many schools it contains.
     */
    private static PamsData getSharedLessonList(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        
        String year = formatData((String) param.get("year"), sa.getCurrentYear());
        String district = formatData((String) param.get("district"), sa.getDistrict());
        String school = StringUtil.formatCSV(formatData((String) param.get("schools"), sa.getSchool()));
        String teacherID = "";
        String staffID = "";
        
        if (param.containsKey("teacherid")) {
            teacherID = StringUtil.scrub((String) param.get("teacherid"));
        } else {
            teacherID = "";
        }

        if (param.containsKey("staffid")) {
            staffID = StringUtil.scrub((String) param.get("staffid"));
        } else {
            staffID = "";
        }
        
        //use the school calendar for the lesson plan dates
        SchoolCalendar sc = new SchoolCalendar(con, district, school, year);

        Date fromDate = sc.getSchoolStartDate();
        Date toDate = sc.getSchoolEndDate();

        /*
         * school year values are selected by default
         */
        try {
            fromDate = (Date) param.get("firstCalDay");
            if (fromDate == null) {
                fromDate = sc.getSchoolStartDate();
            }
        } catch (Exception e) {
            fromDate = sc.getSchoolStartDate();
        }


        try {
            toDate = (Date) param.get("lastCalDay");
            if (toDate == null) {
                toDate = sc.getSchoolEndDate();
            }
        } catch (Exception e) {
            toDate = sc.getSchoolEndDate();
        }
        //find out the start date and end date of the calendar
        Date startDate = sc.getSchoolStartDate();
        Date endDate = sc.getSchoolEndDate();

        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy");
        String tempRefDate = sdf3.format(startDate);
        try {
            startDate = sdf3.parse(tempRefDate);
        } catch (ParseException ex) {
            Logger.getLogger(grLessonBookShareLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        tempRefDate = sdf3.format(endDate);
        try {
            endDate = sdf3.parse(tempRefDate);
        } catch (ParseException ex) {
            Logger.getLogger(grLessonBookShareLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (fromDate.compareTo(startDate) < 0 || fromDate.compareTo(endDate) > 0) {
            fromDate = sc.getSchoolStartDate();
        }
        if (toDate.compareTo(endDate) > 0 || toDate.compareTo(startDate) < 0) {
            toDate = sc.getSchoolEndDate();
        }
        
        // This reads the singular "school" key, not "schools". It is used only when the school
        // list is empty or "''", and its value "700" disables the staffid filter.
        String tchschool = formatData((String) param.get("school"), sa.getSchool());

        //set the header
        pd.set_HEADER(new Vector(Arrays.asList("school", "section", "recourse", "name", "startdate", "enddate", "duedate", "value")));
        
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet rs = null;
        try {
            String sql = "select distinct on (reteacher, reperiod, recourse, date_due, assign.recnum) assign.*, "
                    + "assign.recnum as record, regrade, reperiod, recourse, reteacher, "
                    + "CASE WHEN (sharedid IS NOT NULL AND sharedid != '') THEN "
                    + "COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' || COALESCE(pemiddlename,'') "
                    + "ELSE sharedby END AS shareby "
                    + "from resource, courses, assign "
                    + "LEFT OUTER JOIN PERSONALINFO ON (PEDISTRICT = DISTRICT AND PESID = SHAREDID) "
                    + "where year='" + year + "' ";
            // If both school sources are empty, no school filter is applied, and every school in
            // the district and year qualifies.
            if (!school.equals("") && !school.equals("''")) {
                sql += "and school in (" + school + ") ";
            } else if (!tchschool.equals("")) {
                sql += "and school in ('" + tchschool + "') ";
            }
            sql += "and district='" + district + "' "
                    + "and reyear=year and redistrict=district and reschool=school and resection=section and shared = true "
                    + "and codistrict = redistrict and (coschool = reschool or coschool = '700') "
                    + "and cocorlocal = recourse ";
            // Only shareddate is tested here, unlike the assigned, due and taught-to test in
            // getShared.
            sql += " AND shareddate >= '" + fromDate + "' and shareddate <= '" + toDate + "' ";
            // Here teacherID is quoted as one value, not passed through formatCSV. When tchschool
            // is "700", a staffid alone adds no sharer filter.
            if (!teacherID.equals("") && !teacherID.equals("''")) {
                sql += " AND sharedid = '" + teacherID + "' ";
            } else if (!staffID.equals("") && !staffID.equals("''")) {
                if(!tchschool.equals("700")){
                    sql += " AND sharedid = '" + staffID + "' ";
                }
            }
            sql += "order by reteacher, reperiod, recourse, date_due desc, assign.recnum";
            miscLogFile.log(sa.getUserName(), "grLessonBookSharingReportLogic", sql);
            rs = dlink.executeQuery(sql);
            // As in getShared, first() checks for rows and beforeFirst() rewinds so the loop
            // starts at the first row.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    try {
                        Vector data = new Vector();
                        data.addElement(formatData(rs.getString("school"), ""));
                        data.addElement(formatData(rs.getString("section"), ""));
                        data.addElement(formatData(rs.getString("recourse"), ""));
                        data.addElement(formatData(rs.getString("name"), ""));
                        data.addElement(formatData(rs.getString("date_assigned"), ""));
                        data.addElement(formatData(rs.getString("date_taught_to"), ""));
                        data.addElement(formatData(rs.getString("date_due"), ""));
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
     * The object's trimmed text wins over the substitute, and if both are null the result is
     * empty. A non-null empty value stays empty and does not fall back: formatData("", "GET")
     * gives "", while formatData(null, " GET ") gives "GET". The result is always passed through
     * scrub.
     */
    private static String formatData(Object object, Object sub) {
        String value = (object != null) ? object.toString().trim() : (sub != null) ? sub.toString().trim() : "";
        return StringUtil.scrub(value);
    }
}
