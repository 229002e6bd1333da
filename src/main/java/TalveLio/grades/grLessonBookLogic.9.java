package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**********
 * grLessonBookLogic.java
 * This class provides lesson book assignment methods
 *
 */
public class grLessonBookLogic {
    
    static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    /**
     * Shared by all calls. Each checkMPLock or getAllRecords call replaces it with the utility of
     * its own GradeManager.
     */
    static gradeScaleUtility scaleUtil = null;
    
    /**
     * Add to row vector.
     *
     * @param tRow         the table row data
     * @param staffID      the staff id
     * @param teaName      the teacher's name
     * @param school       the school name
     * @param acceptedCnt  the accepted count
     * @param rejectedCnt  the rejected count
     * @param submittedCnt the submitted count
     * @param unsubmittedCnt the unsubmitted count
     * @param totalCnt     the total count
     */
    public static void addToRow(Vector tRow, String staffID, String teaName,
            String school, Integer acceptedCnt, Integer rejectedCnt,
            Integer submittedCnt, Integer unsubmittedCnt, Integer totalCnt) {
        // Column order differs from parameter order: staff id, name, total, unsubmitted,
        // submitted, accepted, rejected. Readers of the row rely on these positions.
        Vector row = new Vector();
        row.add(staffID);
        row.add(teaName);
        row.add(totalCnt);
        row.add(unsubmittedCnt);
        row.add(submittedCnt);
        row.add(acceptedCnt);
        row.add(rejectedCnt);
        tRow.add(row);
    }

    /**
     * Check if term is locked
     *
     * @param param       parameters
     * @param con         the database connection
     * @param sa          the security address object
     * @return a PamsData holding a "locked" row if the term is locked, otherwise null
     */
    public static PamsData checkMPLock(Connection con, HashMap param, secAdd sa) {
        String district = "";
        String school = "";
        String year = "";
        String section = "";
        Date aDate;
        assignmentRecord record;

        try {
            district = (String) param.get("district");
        } catch (Exception e) {
        }

        try {
            school = (String) param.get("school");
        } catch (Exception e) {
        }

        try {
            year = (String) param.get("year");
        } catch (Exception e) {
        }

        try {
            section = (String) param.get("section");
        } catch (Exception e) {
        }

        //falls back to today when aDate is not in the param
        try {
            aDate = (Date) param.get("aDate");
        } catch (Exception e) {
            aDate = new Date();
        }

        if (aDate == null) {
            aDate = new Date();
        }

        Boolean UseCustomScales = false;
        try {
            UseCustomScales = (Boolean) param.get("UseCustomScales");
        } catch (Exception e) {
        }

        GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);
        gradeManager.setSection(section);
        scaleUtil = gradeManager.getGradeScaleUtility();
        // Custom scales are applied if available
        try {
            scaleUtil.setUseCustomScales(UseCustomScales);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            record = (assignmentRecord) param.get("assignmentRecord");
        } catch (Exception e) {
            record = new assignmentRecord();
        }

        String MP;
        MP = gradeManager.getMarkingPeriodByDate(aDate);
        // The record is the object held in param, so the caller's record gets the marking period
        // computed from aDate. Any period it already had is replaced.
        record.setMarking_period(MP);
        gradeManager.getLockedTerms();

        // The returned data holds a single row containing "locked". Callers treat any non-null
        // result as "term locked".
        if (gradeManager.isTermLocked(record.getMarking_period())) {
            Vector mpVec = new Vector();
            mpVec.add("locked");
            PamsData termLockedpd = new PamsData();
            try {
                termLockedpd.addRow(mpVec);
            } catch (Exception e) {
            }
            return termLockedpd;
        } else {
            return null;
        }
    }
    
    public static PamsData getAllRecords(Connection con, HashMap param, secAdd sa) {
        //if the assignment record section is not empty use it instead of the param value
        String Osection = "";
        String section = "";
        assignmentRecord assRec = null;
        try {
            assRec = (assignmentRecord) param.get("assignmentRecord");
            Osection = StringUtil.scrub(assRec.getSection());
            // The assRec may not have the section - fall back to the other section
            if (Osection.equals("")) {
                Osection = assRec.getLP_othersec();
            }
        } catch (Exception eA) {
            try {
                section = (String) param.get("section");
            } catch (Exception e) {
            }
        }
        // The block runs only when a section came from the record. Otherwise param reaches
        // getAssignmentsPD without the date and term adjustments.
        if (!StringUtil.scrub(Osection).equals("")) {
            String district = "";
            String school = "";
            String year = "";
            Date aDate;
            Boolean UseCustomScales;
            try {
                district = (String) param.get("district");
            } catch (Exception e) {
            }
            try {
                school = (String) param.get("school");
            } catch (Exception e) {
            }
            try {
                year = (String) param.get("year");
            } catch (Exception e) {
            }
            UseCustomScales = false;
            try {
                UseCustomScales = (Boolean) param.get("UseCustomScales");
            } catch (Exception e) {
            }
            if (UseCustomScales == null) {
                UseCustomScales = false;
            }

            GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);
            gradeManager.setSection(Osection);
            scaleUtil = gradeManager.getGradeScaleUtility();
            // Custom scales are applied if available
            try {
                scaleUtil.setUseCustomScales(UseCustomScales);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The record's section, or its other section, replaces any "section" value in param
            // before the assignment query runs.
            param.put("section", Osection);

            try {
                // A missing "aDate" key returns null without throwing. The catch runs only when
                // the value is not a Date, and the null case is handled after this block.
                aDate = (Date) param.get("aDate");
                
            } catch (Exception e) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    aDate = sdf.parse(assRec.getDate_taught_to());
                    
                    if (aDate == null) {
                        aDate = new Date();
                    }
                } catch (Exception e2) {
                    try {
                        // This sdf is the class-level "EEE, dd MMM yyyy" format. The yyyy-MM-dd
                        // formatter declared inside the try block above is out of scope here.
                        aDate = sdf.parse(assRec.getDate_assigned());
                    } catch (Exception ef) {
                        aDate = new Date();
                    }
                }
            }

            // Fallback order when no date was passed is date taught-to, then date assigned, then
            // today. The chosen date is stored back into param for the assignment query.
            if (aDate == null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    aDate = sdf.parse(assRec.getDate_taught_to());
                    
                    if (aDate == null) {
                        try {
                            aDate = sdf.parse(assRec.getDate_assigned());
                        } catch (Exception ef) {
                            aDate = new Date();
                        }
                    }
                } catch (Exception e2) {
                    try {
                        aDate = sdf.parse(assRec.getDate_assigned());
                    } catch (Exception ef) {
                        aDate = new Date();
                    }
                }
            }
            param.put("aDate", aDate);

            String MP;
            MP = gradeManager.getMarkingPeriodByDate(aDate);
            // The caller's param map is changed in place. "term" becomes the marking period that
            // contains aDate, so the query below uses the period of the record's date.
            if (!StringUtil.scrub((String) param.get("term")).equals(MP)) {
                param.put("term", MP);
            }
        }

        new grAssignmentManager();
        PamsData assignments = new PamsData();
        assignments = grAssignmentManager.getAssignmentsPD(con, param, sa);
        return assignments;
    }
    
    /**
     * Deletes the assignment unless its marking period is locked
     *
     * @param param        parameters
     * @param con          the database connection
     * @param sa           the security address object
     * @return the locked data if the term is locked, otherwise an empty PamsData
     */
    public static PamsData deleteAssignment(Connection con, HashMap param, secAdd sa) {
        
        // The lock is checked against the marking period of aDate, or of today when aDate is
        // absent. The delete never runs for a locked period.
        PamsData locked = checkMPLock(con, param, sa);
        if (locked != null) {
            return locked;
        }
        
        grAssignmentManager.deleteAssignment(con, param, sa);
        // An empty PamsData, as opposed to null or the locked row, signals that the delete was
        // attempted.
        return new PamsData();
    }
    
    private static PamsData getCategoriesPD(Connection con, HashMap param, secAdd sa) {
        return grAssignmentManager.getCategoriesPD(con, param, sa);
    }
    
    private static PamsData getCategoryType(Connection con, HashMap param, secAdd sa) {
        return grAssignmentManager.getCategoryTypePD(con, param, sa);
    }
    
    /**
     * Builds table of assignment data for print.
     *
     * @param con     the database connection
     * @param param   the parameters
     * @param sa      the security address object
     * @return the pams data for printing
     */
    public static PamsData weekPrint(Connection con, HashMap param, secAdd sa) {
        String sql2 = "";
        String staffID = "";
        boolean showLessons = true;
        boolean showAssignments = true;
        boolean showAssignmentsDue = true;
        boolean showUnSubmitted = true;
        boolean showRejected = true;
        boolean showSubmitted = true;
        boolean showSharedLessons = true;
        boolean showAccepted = true;

        PCLDataLink dlink = new PCLDataLink(con);
        String district = "";
        String school = "";
        String year = "";
        Date firstDate, lastDate;

        try {
            district = (String) param.get("district");
        } catch (Exception e) {
        }
        try {
            // The school list is rebuilt as quoted literals. For example, "A, 'B'" becomes
            // 'A','B'.
            school = toSqlInList(param.get("school").toString());
        } catch (Exception e) {
        }
        try {
            year = (String) param.get("year");
        } catch (Exception e) {
        }
        try {
            firstDate = (Date) param.get("firstDay");
        } catch (Exception e) {
            firstDate = new Date();
        }
        try {
            lastDate = (Date) param.get("lastDay");
        } catch (Exception e) {
            lastDate = new Date();
        }
        try {
            showLessons = Boolean.valueOf(param.get("showLessons").toString());
        } catch (Exception e) {
        }
        try {
            showAssignments = Boolean.valueOf(param.get("showAssignments").toString());
        } catch (Exception e) {
        }
        try {
            showAccepted = Boolean.valueOf(param.get("showAccepted").toString());
        } catch (Exception e) {
        }
        try {
            showSubmitted = Boolean.valueOf(param.get("showSubmitted").toString());
        } catch (Exception e) {
        }
        try {
            showRejected = Boolean.valueOf(param.get("showRejected").toString());
        } catch (Exception e) {
        }
        try {
            showUnSubmitted = Boolean.valueOf(param.get("showUnSubmitted").toString());
        } catch (Exception e) {
        }
        try {
            showSharedLessons = Boolean.valueOf(param.get("showSharedLessons").toString());
        } catch (Exception e) {
        }
        try {
            showAssignmentsDue = Boolean.valueOf(param.get("showAssignmentsDue").toString());
        } catch (Exception e) {
        }
        try {
            staffID = param.get("staffID").toString();
        } catch (Exception e) {
        }

        PamsData weekPD = new PamsData();
        // DISTINCT ON is PostgreSQL syntax and keeps the first row of each key group. The ORDER BY
        // appended below must begin with these same expressions in this order, or PostgreSQL
        // rejects the query.
        sql2 = "SELECT DISTINCT ON (DATE_ASSIGNED,reperiod, DATE_DUE, NAME, assign.recnum) * FROM ASSIGN, RESOURCE " +
                "WHERE DISTRICT = '" + escapeSqlLiteral(district) + "' " +
                "AND SCHOOL in (" + school + ") " +
                "AND YEAR = '" + escapeSqlLiteral(year) + "' ";

        //Add Filters
        if (showAssignments && !showLessons) {
            if (!(showAccepted || showRejected || showSubmitted || showUnSubmitted)) {
                sql2 += "AND (islesson is false or display = 'N') ";
            } else {
                sql2 += "AND (";
                sql2 += "(islesson is false or display = 'N') ";
                sql2 += "OR ((islesson is true or display = 'Y') and (";
                // Status codes used by this filter are 3 accepted, 2 rejected, 0 submitted and 1
                // unsubmitted. Each "or" is added only when a later flag is set, so the list never
                // ends with a dangling "or".
                if (showAccepted) {
                    sql2 += "signoffstatus = '3' ";
                    if (showRejected || showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showRejected) {
                    sql2 += "signoffstatus = '2'";
                    if (showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showSubmitted) {
                    sql2 += "signoffstatus = '0'";
                    if (showUnSubmitted) sql2 += "or ";
                }
                if (showUnSubmitted) {
                    sql2 += "signoffstatus = '1'";
                }
                sql2 += "))";
                sql2 += ") ";
            }
        }
        // Lessons only: every row must be a lesson, further limited by the selected statuses. When
        // both or neither of showLessons and showAssignments are set, no type filter is added.
        if (showLessons && !showAssignments) {
            if (!(showAccepted || showRejected || showSubmitted || showUnSubmitted)) {
                sql2 += "AND (islesson is true or display = 'Y') ";
            } else {
                sql2 += "AND (";
                sql2 += "((islesson is true or display = 'Y') and (";
                if (showAccepted) {
                    sql2 += "signoffstatus = '3' ";
                    if (showRejected || showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showRejected) {
                    sql2 += "signoffstatus = '2'";
                    if (showSubmitted || showUnSubmitted) sql2 += "or ";
                }
                if (showSubmitted) {
                    sql2 += "signoffstatus = '0'";
                    if (showUnSubmitted) sql2 += "or ";
                }
                if (showUnSubmitted) {
                    sql2 += "signoffstatus = '1'";
                }
                sql2 += "))";
                sql2 += ") ";
            }
        }

        // A staff id limits rows to lessons owned by that staff member or resources assigned to
        // them.
        if (!StringUtil.scrub(staffID).equals("")) {
            sql2 = sql2 + " AND (lp_staffid = '" + escapeSqlLiteral(staffID) + "' or restaffnum = '" + escapeSqlLiteral(staffID) + "') " +
                    "AND ((DATE_ASSIGNED >= '" + firstDate + "' AND DATE_ASSIGNED <= '" + lastDate + "') " +
                    "OR (DATE_DUE >= '" + firstDate + "' AND DATE_DUE <= '" + lastDate + "') " +
                    "OR (DATE_ASSIGNED <='" + firstDate + "' AND DATE_TAUGHT_TO>='" + lastDate + "')) AND " +
                    " reschool = school and redistrict = district and (resection = section or (lp_othersec != '' and resection = lp_othersec)) and reyear=year " +
                    "ORDER BY DATE_ASSIGNED,reperiod, DATE_DUE, NAME, assign.recnum";
        } else {
            sql2 = sql2 + " AND ((DATE_ASSIGNED >= '" + firstDate + "' AND DATE_ASSIGNED <= '" + lastDate + "')"
                    + "OR (DATE_DUE >= '" + firstDate + "' AND DATE_DUE <= '" + lastDate + "') " +
                    "OR (DATE_ASSIGNED <='" + firstDate + "' AND DATE_TAUGHT_TO>='" + lastDate + "')) AND " +
                    " reschool = school and redistrict = district and (resection = section or (lp_othersec != '' and resection = lp_othersec)) and reyear=year " +
                    "ORDER BY DATE_ASSIGNED,reperiod, DATE_DUE, NAME, assign.recnum";
        }

        try {
            ResultSet rs = null;
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "<SQL grLessonBookWeekPrint> " + sql2);
            rs = dlink.executeQuery(sql2, false);
            // An empty result leaves weekPD with no header and no data rows. last() needs a
            // scrollable result set, and beforeFirst rewinds it before the row loop.
            if (rs.last()) {
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    String col = rs.getMetaData().getColumnName(a);
                    col = (col == null ? "" : col.trim());
                    headerV.addElement(col);
                }
                weekPD.set_HEADER(headerV);
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = (st == null ? "" : st.trim());
                        v.add(st);
                    }
                    weekPD.addRow(v);
                }
            }
            // The final row comes from getPrintData rather than from the query. If anything
            // throws, weekPD is returned holding the rows added so far.
            weekPD.addRow(getPrintData(con, param, sa).getRow(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekPD;
    }
    
    public static void deleteTemplate(Connection con, HashMap param, secAdd sa) {
    }
    
    public static PamsData getTemplates(Connection con, HashMap param, secAdd sa) {
        String sql = "";
        PCLDataLink dLink = new PCLDataLink(con);

        try {
            param.get("application").toString();
        } catch (Exception e) {
        }

        String district;
        String school;

        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = "";
        }
        
        try {
            school = param.get("school").toString();
        } catch (Exception e) {
            school = "";
        }

        // Returns template options for the given school plus those stored under school '700',
        // ordered by parameter name.
        sql = "select woparameter, wovalue from weboptions where  woapplication='grTemplateManager' and wodistrict='" + escapeSqlLiteral(district) + "' and " +
                "(woschool='" + escapeSqlLiteral(school) + "' or woschool = '700') order by woparameter";
        ResultSet rsGO = null;
        PamsData tempPD = new PamsData();
        try {
            rsGO = dLink.executeQuery(sql, false);

            // No rows leaves tempPD with no header. Query errors are only logged, so callers get
            // an empty result.
            if (rsGO.last()) {
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rsGO.getMetaData().getColumnCount(); a++) {
                    String col = rsGO.getMetaData().getColumnName(a);
                    col = (col == null ? "" : col.trim());
                    headerV.addElement(col);
                }
                tempPD.set_HEADER(headerV);
                rsGO.beforeFirst();
                int numCol = rsGO.getMetaData().getColumnCount();
                while (rsGO.next()) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rsGO.getString(i + 1);
                        st = (st == null ? "" : st.trim());
                        v.add(st);
                    }
                    tempPD.addRow(v);
                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "Error in grLessonBookLogic: getTemplates() " + e.getMessage() + "  " + e.getCause());
        }
        return tempPD;
    }
    
    public static Boolean checkTemplate(Connection con, HashMap param, secAdd sa) {
        String sql = "";
        PCLDataLink dLink = new PCLDataLink(con);
        boolean hastemplate = false;

        try {
            param.get("application").toString();
        } catch (Exception e) {
        }

        String district, school, value;
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = "";
        }
        try {
            school = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            school = "";
        }
        try {
            value = StringUtil.scrub((String) param.get("value"));
        } catch (Exception e) {
            value = "";
        }

        try {
            param.get("action").toString();
        } catch (Exception e) {
        }

        try {
            StringUtil.scrub((String) param.get("title"));
        } catch (Exception e) {
        }
        // Matches a single template parameter name, from "value", in the school or in school
        // '700'.
        sql = "select woparameter, wovalue from weboptions where  woapplication='grTemplateManager'  and wodistrict='" + escapeSqlLiteral(district) + "' and " +
                "(woschool='" + escapeSqlLiteral(school) + "' or woschool = '700') and woparameter='" + escapeSqlLiteral(value) + "' " +
                "order by woparameter";
        ResultSet rsGO = null;
        try {
            rsGO = dLink.executeQuery(sql, false);

            if (rsGO.last()) {
                rsGO.beforeFirst();

                // Any matching row makes the result true. On a query error the error is logged and
                // false is returned.
                while (rsGO.next()) {
                    hastemplate = true;
                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "Error in grLessonBookLogic: checkTemplate() " + e.getMessage() + "  " + e.getCause());
        }
        return hastemplate;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null stays null
    private static String escapeSqlLiteral(String value) {
        // Single quotes are doubled, so O'Brien becomes O''Brien. The result is valid only inside
        // a quoted literal.
        return value == null ? null : value.replace("'", "''");
    }

    // Turns a comma separated list (items optionally single-quoted) into quoted SQL literals for an IN clause
    private static String toSqlInList(String csv) {
        StringBuilder sb = new StringBuilder();
        // Items are trimmed. For example, " x , 'y' " gives 'x','y'.
        for (String item : csv.split(",")) {
            String v = item.trim();
            // One pair of surrounding quotes is stripped before escaping, so pre-quoted items are
            // not quoted twice. An empty csv yields '' because split returns one empty item.
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(escapeSqlLiteral(v)).append("'");
        }
        return sb.toString();
    }

}
