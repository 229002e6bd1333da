/*
 * Serves a self-contained scheduling screen: it answers data requests and carries out the
 * scheduling itself. makeCalls chooses a path by which keys are present in the parameter map. It
 * can run scheduleTheStudents, return a PamsData the caller supplied, or handle a GET mode, where
 * getTableData picks either the teacher/grade listing from the resource table or the student
 * listing from stu0001. Scheduling first reads the school's sectioned resource rows and the course
 * records. It then deletes each selected student's existing schedprd records and lowers the
 * affected section counts, and finally inserts one record per student for every section that
 * matches the chosen teacher and grade. Every method returns a PamsData of header vector plus
 * rows, and most errors are printed or logged rather than thrown, so callers usually get an empty
 * result or a message instead of an exception.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has no fields, so every method works only from its arguments and from the connection carried by
 * the PCLDataLink it is handed.
 */
public class scSelfContainedSchedulerLogic {


    public scSelfContainedSchedulerLogic () {


    }


    /**
     * Routing depends only on which keys are present: scheduleTheStudents wins over
     * returnPredefinedPD, and both win over mode, whose values are never read. A missing mode, or
     * any mode other than exactly GET (case-sensitive), returns an empty PamsData.
     */
    public PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception {
        PamsData pd = new PamsData();
        // The raw connection is wrapped once and the wrapper goes to whichever branch runs;
        // nothing here closes the connection itself.
        PCLDataLink dlink = new PCLDataLink(con);
        if (param.containsKey("scheduleTheStudents")) {
            // Written into the caller's own map so scheduleTheStudents can forward it as the
            // calling program name to the delete step; the caller's map is changed as a side
            // effect.
            param.put("callingprognameS", "Self Contained Scheduler");
            pd =  scheduleTheStudents(param, dlink, SA);
        } else if (param.containsKey("returnPredefinedPD")) {
            pd = returnPredefinedPD(param);
        } else {
            String modeS = "";
            // A failure while reading or scrubbing mode is only printed and leaves modeS empty,
            // which then falls through to the empty result.
            try {
                if (param.containsKey("mode"))
                    modeS = StringUtil.scrub(param.get("mode").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (modeS.equals("GET")) {
                pd =  getTableData(param, dlink);
            }
        }
        dlink = null;
        return pd;
    }


    /**
     * Only the presence of the right key matters: with it the teacher/grade listing is built,
     * without it the student listing. The empty PamsData created first is always replaced.
     */
    public PamsData getTableData(HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData pd = new PamsData(new Vector(1,1), new Vector(1,1));
        if (inHM.containsKey("right")) {
            pd =  getTeacherSchedules(inHM, dlink);
        } else {
            pd =  getStudentInformation(inHM, dlink);
        }
        return pd;
    }



    /**
     * Lists students of one year, district and school as of a given date, optionally narrowed by
     * ethnic, grade and gender lists. Keys year, district, school, ethnic, grades, gender, active
     * and asofdate must all be present, since toString on a missing one throws before any query.
     * asofdate must hold a java.util.Date or the cast fails.
     */
    public PamsData getStudentInformation(HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String year = inHM.get("year").toString();
        String district = inHM.get("district").toString();
        String schoolS = inHM.get("school").toString();
        String ethnList = inHM.get("ethnic").toString();
        String gradeList = inHM.get("grades").toString();
        String gendList = inHM.get("gender").toString();
        
        year = StringUtil.scrub(year);
        district = StringUtil.scrub(district);
        schoolS = StringUtil.scrub(schoolS);
        ethnList = StringUtil.scrub(ethnList);
        gradeList = StringUtil.scrub(gradeList);
        gendList = StringUtil.scrub(gendList);
        // Each non-empty list goes through StringUtil.formatCSV and is then placed as text inside
        // an IN (...) clause below. An empty list adds no clause, so that column is not filtered.
        if (!ethnList.equals("")) ethnList = StringUtil.formatCSV(ethnList);
        if (!gradeList.equals("")) gradeList = StringUtil.formatCSV(gradeList);
        if (!gendList.equals("")) gendList = StringUtil.formatCSV(gendList);

        // parseBoolean gives true only for the text true in any case, so any other value, such as
        // yes or 1, means students who have left are also included.
        boolean activeOnly = Boolean.parseBoolean(inHM.get("active").toString());
        Date asofDate = (Date)inHM.get("asofdate");
        // Year, district and school are the only bound parameters, 1 to 3; the clauses appended
        // later add no placeholders, so the binding below stays aligned. The name joins last,
        // first and middle with single spaces and btrim strips only the outer spaces. The case
        // maps stethnic codes 0 to 5 to labelled text, and any other code yields null, which
        // becomes an empty cell. teacher and cgrade are returned as empty-string columns so they
        // still appear in the header.
        String sql = "select stdistrict, stschool," +
            "btrim(coalesce(stlname,'')||' '||coalesce(stfname,'')||' '||coalesce(stmidname,'')) as stname," +
            "stsidno,stgrade," +
            "case when (stethnic = '0') then '0 White' " +
            "when (stethnic = '1') then '1 Black' " +
            "when (stethnic = '2') then '2 Hispanic' " +
            "when (stethnic = '3') then '3 Asian' " +
            "when (stethnic = '4') then '4 Native' " +
            "when (stethnic = '5') then '5 Pacific' " +
            "end as stethnic, stgender, '' as teacher, " +
            "'' as cgrade, styear, recnum from stu0001 " +
            "where styear = ? and stdistrict = ? " +
            "and stschool = ? ";
        if (!ethnList.equals("")) {
            sql += "and stethnic in (" + ethnList + ") ";
        }
        if (!gradeList.equals("")) {
            sql += "and stgrade in (" + gradeList + ") ";
        }
        if (!gendList.equals("")) {
            sql += "and stgender in (" + gendList + ") ";
        }
        // Keeps students whose stedate is null or on or before the as-of date. The date is
        // formatted yyyy-MM-dd and compared as a quoted literal.
        sql += " and (stedate is null or stedate <= '" + sdf.format(asofDate) + "') ";

        // Drops students whose stldate is on or before the as-of date; a null stldate counts as
        // still enrolled.
        if (activeOnly) {
            sql += "and (stldate is null or stldate > '" + sdf.format(asofDate) + "')";
        }
        // Sorting uses the raw last and first name columns, not the computed stname, so the middle
        // name never affects the order.
        sql += " order by stlname, stfname";
        PreparedStatement stuPS = null;
        try {
            ResultSet stuRS = null;
            try {
                // A scroll-insensitive cursor is needed because the code below jumps to last() and
                // then back with beforeFirst().
                stuPS = dlink.getConnection().prepareStatement(sql,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stuPS.setString(1, year);
                stuPS.setString(2, district);
                stuPS.setString(3, schoolS);
                stuRS = stuPS.executeQuery();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // last() returns false when there are no rows, so an empty query leaves the PamsData
            // without header or rows. Moving to the last row is used only to detect that case, not
            // to count rows.
            if (stuRS.last()) {
                Vector headerV = new Vector(1,1);
                // The header holds the result's column names in select order, trimmed, so its
                // positions line up with the cells of each row built below.
                for (int a = 1; a <= stuRS.getMetaData().getColumnCount(); a++) {
                    String col = stuRS.getMetaData().getColumnName(a);
                    col = (col == null) ? "" : col.trim();
                    headerV.addElement(col);
                }
                pd.set_HEADER((Vector) headerV.clone());
                headerV = null;

                // Rewinds after last() so the while loop starts from the first row.
                stuRS.beforeFirst();
                int numCol = stuRS.getMetaData().getColumnCount();
                while (stuRS.next() == true) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = stuRS.getString(i + 1);
                        // Null values become empty strings and all values are trimmed, so every
                        // cell in a returned row is a non-null String.
                        st = (st == null) ? "" : st.trim();
                        v.add(st);
                    }
                    pd.addRow((Vector) v.clone());
                    v = null;
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
        }
        // Closing the statement also closes its result set under JDBC rules; this runs after the
        // catch, so it happens on both the success and the error path.
        if (stuPS != null)
            stuPS.close();
        return pd;
    }




    /**
     * Lists each distinct teacher and grade pair in resource for one district, school and year,
     * with regp1 to regp4 renamed count1 to count4. Rows with a null or empty teacher or grade are
     * excluded in SQL. The header is taken from the first row only, so an empty result returns a
     * PamsData with neither header nor rows.
     */
    public PamsData getTeacherSchedules(HashMap inHM, PCLDataLink dlink) throws Exception {
        PamsData pd = new PamsData();
        String year = inHM.get("year").toString();
        String district = inHM.get("district").toString();
        String school = inHM.get("school").toString();
        String reteacher = "";
        String regrade = "";
        String regp1 = "";
        String regp2 = "";
        String regp3 = "";
        String regp4 = "";

        ResultSet rs = null;
        PreparedStatement ps = null;
        String sql =
            "select DISTINCT redistrict,reschool,reteacher,regrade,regp1 as count1, regp2 as count2, regp3 as count3, regp4 as count4 from resource " +
            "where redistrict=? and reschool=? " +
            "and reyear=? " +
            "and (reteacher is not null and reteacher <> '') " +
            "and (regrade is not null and regrade <> '') " +
            "order by reteacher,regrade";
        try {
            ps = dlink.getConnection().prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The binding order here is district, school, year, matching the where clause; it
            // differs from the year-first order used in getStudentInformation.
            ps.setString(1, district);
            ps.setString(2, school);
            ps.setString(3, year);
            rs = ps.executeQuery();
            if (rs != null) {

                rs.beforeFirst();
                int i = 0;
                Vector headerV = new Vector(1,1);
                while (rs.next() == true) {
                    // Column names are read once, while processing the first row, and reused to
                    // position values in every later row.
                    if (i == 0) {
                        //*** get the header information
                        try {
                            headerV = new Vector(1,1);
                            for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                                String col = rs.getMetaData().getColumnName(a);
                                col = (col == null) ? "" : col.trim();
                                headerV.addElement(col);
                            }
                            pd.set_HEADER(headerV);
                        } catch (Exception bhead) {bhead.printStackTrace();}
                    }
                    //*** populate the data
                    try {
                        reteacher = rs.getString("reteacher");
                    } catch (NullPointerException e) {
                        reteacher = "";
                    }
                    try {
                        regrade = rs.getString("regrade");
                    } catch (NullPointerException e) {
                        regrade = "";
                    }
                    // Reset for every row, so if reading the counts fails the row gets blanks
                    // rather than the previous row's counts.
                    regp1 = regp2 = regp3 = regp4 = "";
                    try {
                        regp1 = StringUtil.scrub(rs.getString("count1"));
                        regp2 = StringUtil.scrub(rs.getString("count2"));
                        regp3 = StringUtil.scrub(rs.getString("count3"));
                        regp4 = StringUtil.scrub(rs.getString("count4"));
                    } catch (Exception e) {e.printStackTrace();}

                    //*** set up the returned vector
                    Vector tV = new Vector(1,1);
                    // The row is first filled with blanks to the header width, then each value is
                    // written at the position that indexOf finds for its column name. Row order
                    // therefore follows the header rather than the order of these statements.
                    for (int hI = 0; hI < headerV.size(); hI++) {
                        tV.addElement("");
                    }
                    // A count of exactly 0 is shown as blank while other values are kept, so 0
                    // becomes an empty cell, 12 stays 12 and 00 stays 00.
                    regp1 = (regp1 == null) ? "" : regp1.trim();
                    regp1 = regp1.equals("0") ? "" : regp1;
                    regp2 = (regp2 == null) ? "" : regp2.trim();
                    regp2 = regp2.equals("0") ? "" : regp2;
                    regp3 = (regp3 == null) ? "" : regp3.trim();
                    regp3 = regp3.equals("0") ? "" : regp3;
                    regp4 = (regp4 == null) ? "" : regp4.trim();
                    regp4 = regp4.equals("0") ? "" : regp4;

                    // District and school come from the request, not from the row; they are equal
                    // because the where clause filters on them.
                    tV.setElementAt(district, headerV.indexOf("redistrict"));
                    tV.setElementAt(school, headerV.indexOf("reschool"));
                    tV.setElementAt(reteacher, headerV.indexOf("reteacher"));
                    tV.setElementAt(regrade, headerV.indexOf("regrade"));
                    tV.setElementAt(regp1, headerV.indexOf("count1"));
                    tV.setElementAt(regp2, headerV.indexOf("count2"));
                    tV.setElementAt(regp3, headerV.indexOf("count3"));
                    tV.setElementAt(regp4, headerV.indexOf("count4"));

                    pd.addRow((Vector) tV.clone());
                    tV = null;
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rs != null)
            rs.close();
        if (ps != null)
            ps.close();
        return pd;
    }




    /**
     * Returns the PamsData stored under definedPD as the same object, or a new empty one when the
     * key is absent or holds null. A value of another type throws ClassCastException from the
     * cast.
     */
    public PamsData returnPredefinedPD(HashMap inHM) throws Exception {
        PamsData pd = new PamsData();
        if (inHM.containsKey("definedPD"))
            pd = (PamsData)inHM.get("definedPD");
        if (pd == null)
            pd = new PamsData();
        return pd;
    }




    /**
     * Replaces the schedules of the students in stuinfoHM with every section taught by teacherName
     * at gradeValue. The steps run in order: permission check, input checks, the after-first-day
     * flag, loading resource sections, loading courses, deleting each student's old schedprd
     * records with count decrements, then inserting new records. A failure result puts an empty
     * vector first and a message second in the data vector. Success returns an entirely empty
     * PamsData, so a second data element is what marks a failure.
     */
    public PamsData scheduleTheStudents(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        Vector v1 = new Vector(1,1);
        String lognameS = "";
        try {
            // Only a scrubbed value of exactly RW passes. A missing key defaults to NA and is
            // rejected, and the rejected value is echoed back under newperm with a three-column
            // header.
            String permS = "NA";
            if (inHM.containsKey("permissions"))
                permS = inHM.get("permissions").toString();
            permS = StringUtil.scrub(permS);

            if (!permS.equals("RW")) {
                headV.addElement("filler");
                headV.addElement("permerr");
                headV.addElement("newperm");
                dataV.addElement(new Vector(1,1));
                dataV.addElement("You do not have permission to schedule the students.");
                dataV.addElement(permS);
                return new PamsData(headV, dataV);
            }
            
            String callingprognameS = "";
            try {
                // A missing or non-String value is caught here and leaves the name empty.
                callingprognameS = StringUtil.scrub((String)inHM.get("callingprognameS"));
            } catch (Exception e) {e.printStackTrace();}
            
            //*** get the current user's country code
            String countryS = "US";
            // Falls back to US when the call on SA throws or yields an empty string. The value is
            // passed only to the record load that fills allresoHM.
            try {
                countryS = StringUtil.scrub(SA.getCountry());
            } catch (Exception e) {countryS = "US";}
            if (countryS.equals("")) countryS = "US";

            scSchedprdRecordUtility srecUtil = new scSchedprdRecordUtility();
            scSchedMaintUtility sutil = new scSchedMaintUtility();
            miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
            scBlockSchedFastLoaderLogic blog = new scBlockSchedFastLoaderLogic();
            
            // Keyed by student id; each value is a Vector whose element 0 is the whole name and
            // element 1 the gender, as read in the insertion loop.
            HashMap stuinfoHM = new HashMap();
            if (inHM.containsKey("stuinfoHM"))
                stuinfoHM = (HashMap)inHM.get("stuinfoHM");
            if (stuinfoHM == null)
                stuinfoHM = new HashMap();
            
            boolean setAsManSchedBool = true;
            // These keys are required: toString on a missing one throws, and the outer catch turns
            // that into an error message result.
            String yearS = inHM.get("year").toString();
            String districtS = inHM.get("district").toString();
            String schoolS = inHM.get("school").toString();
            String schedgdS = inHM.get("gradeValue").toString();
            String schedteaS = inHM.get("teacherName").toString();
            String startdateS = "";
            try {
                if (inHM.containsKey("schedstartdate"))
                    startdateS = StringUtil.scrub(inHM.get("schedstartdate").toString());
            } catch (Exception e) {e.printStackTrace();}
            lognameS = inHM.get("logname").toString();
            
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schoolS = StringUtil.scrub(schoolS);
            schedgdS = StringUtil.scrub(schedgdS);
            schedteaS = StringUtil.scrub(schedteaS);
            lognameS = StringUtil.scrub(lognameS);
            
            // The empty-student check runs after the inputs are read but before any database
            // access, so nothing is deleted or inserted when there is no one to schedule.
            if (stuinfoHM.size() < 1) {
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1)); 
                dataV.addElement("*** No students were found to schedule");
                return new PamsData(headV, dataV);
            }            
            
            HashMap dHM = new HashMap();
            dHM.put("year", yearS);
            dHM.put("district", districtS);
            dHM.put("school", schoolS);
            PamsData dayPD = sutil.isAfterFirstSchoolDay(dHM, dlink);
            // Stays true unless the first row element of isAfterFirstSchoolDay exists and is not
            // exactly true. An empty result or a read failure therefore leaves it true, and it is
            // passed unchanged to every insert.
            boolean isafterfirstdayBool = true;
            try {
                Vector afsV = dayPD.get_ROWS();
                dayPD = null;
                if (afsV == null)
                    afsV = new Vector();
                if (afsV.size() > 0) {
                    String isafterS = afsV.elementAt(0).toString();
                    afsV = null;
                    if (isafterS == null)
                        isafterS = "";
                    isafterS = isafterS.trim();;
                    if (!isafterS.equals("true"))
                        isafterfirstdayBool = false;
                }
            } catch (Exception gfday) {gfday.printStackTrace();}
            
            //*** get the master schedule records (with a section) for the school
            ResultSet resoRS = null;
            try {
                // Reads every sectioned resource row for the school and year, not only the chosen
                // teacher's, because allresoHM must cover any section a student is currently in
                // when counts are lowered during deletion.
                String sqlS = "select * from resource where reyear=? and redistrict=? " +
                    "and reschool=? " +
                    "and (resection is not null and resection <> '') ";
                PreparedStatement resoPS = dlink.getConnection().prepareStatement(sqlS,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                resoPS.setString(1, yearS);
                resoPS.setString(2, districtS);
                resoPS.setString(3, schoolS);
                resoRS = resoPS.executeQuery();
            } catch (Exception getreso) {
                getreso.printStackTrace();
                miscLogFile.logStackTrace(lognameS, "Self Contained Scheduling (read resource error)", 
                        getreso.getMessage(), getreso.getStackTrace());
            }
            // first() both detects an empty result and places the cursor on the first row, which
            // the do-while below depends on.
            if ((resoRS == null) || (!resoRS.first())) {
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1)); 
                dataV.addElement("No master schedule records were found for:  " +
                    "Year:  " + yearS + "  District:  " + districtS + "  School:  " + schoolS + 
                    "  Teacher:  " + schedteaS + "  Course Grade:  " + schedgdS + 
                    "  No students can be scheduled.");
                return new PamsData(headV, dataV);
            }
            
            //*** get the course master records
            ResultSet coursesRS = null;
            try {
                 scCourseUtility cutil = new scCourseUtility();
                // This result set stays open and is handed to getstdstatecodes for every section
                // inserted later, so it must not be closed before the insertion phase.
                coursesRS = cutil.getCoursesWithGdRange(districtS, schoolS, -2, 99, true, 
                        dlink, "cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict,couuid", "");
            } catch (Exception rcourse) {
                rcourse.printStackTrace();
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1)); 
                dataV.addElement("Error reading the course records.  ERROR:  " + rcourse.getMessage());
                return new PamsData(headV, dataV);
            }
            // Stopping here, before the deletion phase, means a missing course setup never leaves
            // students with their old schedules removed and nothing added.
            if ((coursesRS == null) || (!coursesRS.first())) {
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1)); 
                dataV.addElement("No course master records were found for:  " +
                    "Year:  " + yearS + "  District:  " + districtS + 
                    ".  No students can be scheduled.");
                return new PamsData(headV, dataV);
            }
            
            //*** process the records in the result set (getting all of the sections)
            HashMap resoHM = new HashMap();
            HashMap allresoHM = new HashMap();
            try {
                scMastSchedUtility smutil = new scMastSchedUtility();
                do {
                    String tsectionS = StringUtil.scrub(resoRS.getString("resection"));
                    String rteaS = StringUtil.scrub(resoRS.getString("reteacher"));
                    String rgdS =  StringUtil.scrub(resoRS.getString("regrade"));
                    if (!tsectionS.equals("")) {
                        try {
                            HashMap oHM = new HashMap();
                            oHM.put("resultSet", resoRS);
                            oHM.put("coursesHM", null);
                            oHM.put("country", countryS);
                            // loadSingleRecord reads the row the shared result set currently
                            // points at, so it must run before next() advances the cursor. The
                            // record is the first element of the returned rows.
                            PamsData tPD = smutil.loadSingleRecord(dlink, oHM, SA);
                            oHM = null;
                            allresoHM.put(tsectionS, (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)tPD.get_ROWS().elementAt(0));
                            tPD = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }                                                    

                        // Teacher and grade must equal the requested values exactly after
                        // scrubbing, case-sensitive. This second load omits country.
                        if (rteaS.equals(schedteaS))
                            if (rgdS.equals(schedgdS)) {
                                try {
                                    HashMap oHM = new HashMap();
                                    oHM.put("resultSet", resoRS);
                                    oHM.put("coursesHM", null);
                                    PamsData tPD = smutil.loadSingleRecord(dlink, oHM, SA);
                                    oHM = null;
                                    resoHM.put(tsectionS, (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)tPD.get_ROWS().elementAt(0));
                                    tPD = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }                                                    
                            }
                    }
                } while (resoRS.next() == true);
            } catch (Exception bmap) {
                bmap.printStackTrace();
                dataV = new Vector(1,1);
                dataV.addElement(new Vector(1,1)); 
                dataV.addElement("Error gathering the master schedule records.  ERROR:  " + bmap.getMessage());
                return new PamsData(headV, dataV);
            }                            

            //*** delete older schedules for these students first then add new schedules
            try {
                // The deletion phase runs before any inserts. For each student the old records are
                // fetched before the delete so their sections can be counted down afterwards;
                // fetching them after deleting would find nothing.
                Iterator sIT = stuinfoHM.keySet().iterator();
                while (sIT.hasNext()) {
                    String sidnoS = sIT.next().toString();
                    sidnoS = (sidnoS == null) ? "" : sidnoS.trim();
                    if (!sidnoS.equals("")) {
                        try {
                            //*** look for scheduled student records that may need to be updated
                            ResultSet oldRS = srecUtil.getOldSchedRecsForBySectSem(yearS, districtS, schoolS, sidnoS, 
                                    "", "", dlink, "schedprd");

                            // Empty section, semesters and dates are passed along with the delete
                            // reason to deleteStudentSchedulesBySectSem for this student in
                            // schedprd.
                            HashMap paramHM = new HashMap();
                            paramHM.put("delreasonS", "Self contained - deleting all student records for rescheduling");
                            paramHM.put("yearS", yearS);
                            paramHM.put("districtS", districtS);
                            paramHM.put("schoolS", schoolS);
                            paramHM.put("sidnoS", sidnoS);
                            paramHM.put("sectionS", "");
                            paramHM.put("semestersS", "");
                            paramHM.put("lognameS", lognameS);
                            paramHM.put("startdateS", "");
                            paramHM.put("dbaseS", "schedprd");
                            paramHM.put("writeToSchedChgB", true);
                            paramHM.put("enddateS", "");
                            paramHM.put("callingprognameS", callingprognameS);
                            
                            PamsData tmpPD = srecUtil.deleteStudentSchedulesBySectSem(dlink, SA, paramHM);
                            if (tmpPD != null) {
                                try {
                                    Vector tV = tmpPD.get_ROWS();
                                    if (tV == null)
                                        tV = new Vector();
                                    if (tV.size() > 0) {
                                        // The first returned row element is read as the delete
                                        // count. Counts are adjusted only when it is non-empty and
                                        // not 0, so a student with nothing deleted causes no count
                                        // change.
                                        String delcntS = StringUtil.scrub(tV.elementAt(0).toString());
                                        if (!delcntS.equals("") && !delcntS.equals("0") &&
                                            (oldRS != null)) {
                                            
                                            //*** update master counts
                                            if (oldRS.first()) {
                                                do {
                                                    String sectS = StringUtil.scrub(oldRS.getString("scsec"));
                                                    String semS = StringUtil.scrub(oldRS.getString("scgrdprd"));
                                                    if (!sectS.equals("") && !semS.equals("")) {
                                                        // Remote school and district start as the local ones
                                                        // and are replaced from the section's record in
                                                        // allresoHM when present. A blank value falls back
                                                        // to local again, and recnum stays -1 when the
                                                        // section is not found.
                                                        String remoteschS = schoolS;
                                                        String remotedistS = districtS;
                                                        int recnumI = -1;
                                                        try {
                                                            if ((allresoHM != null) && (allresoHM.size() > 0))
                                                                if (allresoHM.containsKey(sectS)) {
                                                                    com.belbetec.PamsDataTypes.Types.scMastSchedRecord tmrec = 
                                                                            (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)allresoHM.get(sectS);
                                                                    remoteschS = StringUtil.scrub(tmrec.getVocSchool());
                                                                    remotedistS = StringUtil.scrub(tmrec.getVocDistrict());
                                                                    recnumI = tmrec.getRecnum();
                                                                    tmrec = null;
                                                                }
                                                        } catch (Exception getrem) {getrem.printStackTrace();}
                                                        try {
                                                            if (remoteschS.equals(""))
                                                                remoteschS = schoolS;
                                                            if (remotedistS.equals(""))
                                                                remotedistS = districtS;
                                                            PamsData uPD = blog.updateresocnts(sectS, semS, -1, districtS, schoolS, 
                                                                    remoteschS, remotedistS, yearS, dlink, sutil, recnumI);
                                                            try {
                                                                // Row 0 of the result is read as an error flag and
                                                                // row 1 as a message. A log entry is written only
                                                                // when the flag is true and the message is
                                                                // non-empty; the Exception exists only to supply a
                                                                // stack trace for the log.
                                                                if ((uPD != null) && (uPD.getRowCount() > 0)) {
                                                                    String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
                                                                    String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
                                                                    if (haserrS.equals("true") && (!errmsgS.equals(""))) {
                                                                        Exception e = new Exception(errmsgS);
                                                                        miscLogFile.logStackTrace(lognameS, "Self Contained Scheduling count update", 
                                                                                    errmsgS, e.getStackTrace());
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            uPD = null;
                                                        } catch (Exception upcnt) {upcnt.printStackTrace();}
                                                    }
                                                } while (oldRS.next() == true);
                                            }
                                            oldRS = null;
                                        }
                                    }
                                } catch (Exception upcnt) {upcnt.printStackTrace();}
                            }
                        } catch (Exception delold) {
                            delold.printStackTrace();
                        }
                    }
                }
            } catch (Exception delscheds) {
                delscheds.printStackTrace();
                miscLogFile.logStackTrace(lognameS, "Self Contained Scheduling (deletion of schedules error)", 
                            delscheds.getMessage(), delscheds.getStackTrace());
            }

            //*** now add all schedules for these students
            String lnameS = "";
            String fnameS = "";
            String midnameS = "";
            String genderS = "";
            try {
                com.belbetec.PamsDataTypes.Types.scMastSchedRecord mrec = null;
                // HashMap iteration order is unspecified, so sections are inserted in no fixed
                // order.
                Iterator rIT = resoHM.keySet().iterator();
                while (rIT.hasNext()) {
                    String sectnoS = StringUtil.scrub(rIT.next().toString());
                    if (!sectnoS.equals("")) {
                        mrec = (com.belbetec.PamsDataTypes.Types.scMastSchedRecord)resoHM.get(sectnoS);
                               
                        //*** get the section information
                        String resogdS = "";
                        String resoidS = "";
                        String resocourseS = "";
                        String redowS = "";
                        String cpS = "";
                        String roomS = "";
                        String teanameS = "";
                        String isremoteS = "false";
                        String remoteschS = schoolS;
                        String remotedistS = districtS;
                        String uuidS = "";
                        if (mrec != null) {
                            try {
                                uuidS = StringUtil.scrub(mrec.getCourseUUID());
                                resogdS = StringUtil.scrub(mrec.getGrade());
                                resoidS = StringUtil.scrub(mrec.getStaffnum());
                                resocourseS = StringUtil.scrub(mrec.getCourse());
                                cpS = StringUtil.scrub(mrec.getPeriod());
                                roomS = StringUtil.scrub(mrec.getRoom());
                                teanameS = StringUtil.scrub(mrec.getTeacher());
                                
                                remoteschS = StringUtil.scrub(mrec.getVocSchool());
                                remotedistS = StringUtil.scrub(mrec.getVocDistrict());
                                isremoteS = StringUtil.scrub(mrec.getIsRemote());
                                
                                String mS = StringUtil.scrub(mrec.getMonday());
                                String tS = StringUtil.scrub(mrec.getTuesday());
                                String wS = StringUtil.scrub(mrec.getWensday());
                                String thS = StringUtil.scrub(mrec.getThursday());
                                String fS = StringUtil.scrub(mrec.getFriday());
                                String sS = StringUtil.scrub(mrec.getSaturday());
                                
                                // Builds the day string from the Y flags in the order M T W R F S.
                                // For example, Monday, Wednesday and Friday set to Y give MWF, and
                                // no flags give an empty string.
                                if (mS.equals("Y"))
                                    redowS = "M";
                                if (tS.equals("Y"))
                                    redowS += "T";
                                if (wS.equals("Y"))
                                    redowS += "W";
                                if (thS.equals("Y"))
                                    redowS += "R";
                                if (fS.equals("Y"))
                                    redowS += "F";
                                if (sS.equals("Y"))
                                    redowS += "S";
                            } catch (Exception greso) {greso.printStackTrace();}
                            
                            String stcodeS = "";
                            String ststdS = "";
                            Vector crsV = new Vector();
                            try {
                                // The returned vector's element 0 becomes cocorcode and element 1
                                // the gender restriction checked below. A one-element vector
                                // throws at elementAt(1), which is caught and leaves the
                                // restriction empty while keeping the code.
                                crsV = blog.getstdstatecodes(resocourseS, resogdS, districtS, coursesRS);
                                if (crsV == null)
                                    crsV = new Vector();
                            } catch (Exception getcrs) {getcrs.printStackTrace();}
                            if (crsV != null) {
                                if (crsV.size() > 0) {
                                    try {
                                        stcodeS = crsV.elementAt(0).toString();
                                        stcodeS = (stcodeS == null) ? "" : stcodeS.trim();
                                        ststdS = crsV.elementAt(1).toString();
                                        ststdS = (ststdS == null) ? "" : ststdS.trim();
                                    } catch (Exception e) {e.printStackTrace();}
                                }
                            }
                            crsV = null;
                            
                            // Semester flags map to 1 to 4 in order; for example semester and
                            // semester3 set to Y give [1, 3]. When no flag is Y, an empty vector
                            // is sent.
                            Vector semsV = new Vector();
                            try {
                                String s1S = StringUtil.scrub(mrec.getSemester());
                                String s2S = StringUtil.scrub(mrec.getSemester2());
                                String s3S = StringUtil.scrub(mrec.getSemester3());
                                String s4S = StringUtil.scrub(mrec.getSemester4());
                                
                                if (s1S.equals("Y"))
                                    semsV.addElement("1");
                                if (s2S.equals("Y"))
                                    semsV.addElement("2");
                                if (s3S.equals("Y"))
                                    semsV.addElement("3");
                                if (s4S.equals("Y"))
                                    semsV.addElement("4");
                            } catch (Exception gsems) {gsems.printStackTrace();}
                            
                            // Built once per section and shared by all students of that section;
                            // only sidno, the name parts and the start date are overwritten per
                            // student. delunscheduled and deloldsection are false because the
                            // deletion phase has already removed these students' records.
                            HashMap sHM = new HashMap();
                            sHM.put("callingprognameS", "Self Contained Scheduler");
                            sHM.put("permissions", permS);
                            sHM.put("delunscheduled", false);
                            sHM.put("deloldsection", false);
                            sHM.put("isafterfirstday", isafterfirstdayBool);
                            sHM.put("semesters", semsV);
                            sHM.put("year", yearS);
                            sHM.put("district", districtS);
                            sHM.put("school", schoolS);
                            sHM.put("section", sectnoS);
                            sHM.put("classperiod", cpS);
                            sHM.put("coursename", resocourseS);
                            sHM.put("coursegrade", resogdS);
                            sHM.put("room", roomS);
                            sHM.put("teacher", teanameS);
                            sHM.put("dow", redowS);
                            sHM.put("cocorcode", stcodeS);
                            sHM.put("staffid", resoidS);
                            sHM.put("isremote", isremoteS);
                            sHM.put("rschool", remoteschS);
                            sHM.put("rdistrict", remotedistS);
                            sHM.put("courseuuid", uuidS);
                            sHM.put("secAdd", SA);
                            sHM.put("delreasonS", "Self contained - deleting old schedule for replacement");
                        
                            //*** now schedule the students
                            Iterator sIT = stuinfoHM.keySet().iterator();
                            while (sIT.hasNext()) {
                                String sidnoS = sIT.next().toString();
                                sidnoS = (sidnoS == null) ? "" : sidnoS.trim();
                                if (!sidnoS.equals("")) {
                                    // A value with fewer than two elements throws at elementAt(1).
                                    // That exception reaches the catch that ends the insertion
                                    // phase, so no further sections or students are processed.
                                    v1 = (Vector)stuinfoHM.get(sidnoS);
                                    if (v1 == null) v1 = new Vector();
                                    if (v1.size() > 0) {
                                        String wholenameS = v1.elementAt(0).toString();
                                        genderS = v1.elementAt(1).toString();
                                        wholenameS = StringUtil.scrub(wholenameS);
                                        genderS = StringUtil.scrub(genderS);
                                        
                                        //*** now check the gender
                                        boolean oktoschedBool = true;
                                        // Gender is checked only when the restriction is M or F,
                                        // compared case-insensitively; any other value allows
                                        // every student. For example, a restriction of f lets a
                                        // student with F through and skips one with M.
                                        if ((ststdS.toUpperCase().equals("M")) || 
                                            (ststdS.toUpperCase().equals("F"))) {
                                            if (!genderS.toUpperCase().equals(ststdS.toUpperCase()))
                                                oktoschedBool = false;
                                        }
                                        
                                        if (oktoschedBool == true) {                                        
                                            // The first token becomes the last name, the second
                                            // the first name and the third the middle name; later
                                            // tokens are dropped. For example, Smith Ann Marie Lee
                                            // gives last Smith, first Ann, middle Marie, and a
                                            // single token gives only a last name.
                                            lnameS = wholenameS;
                                            fnameS = "";
                                            midnameS = "";
                                            StringTokenizer stok = new StringTokenizer(wholenameS, " ");
                                            int tcntI = -1;
                                            while (stok.hasMoreTokens()) {
                                                tcntI++;
                                                String namevalS = stok.nextToken();
                                                namevalS = (namevalS == null) ? "" : namevalS.trim();
                                                if (tcntI == 0) 
                                                    lnameS = namevalS;
                                                else if (tcntI == 1)
                                                    fnameS = namevalS;
                                                else {
                                                    midnameS = namevalS;
                                                    break;
                                                }
                                            }
                                            lnameS = StringUtil.scrub(lnameS);
                                            fnameS = StringUtil.scrub(fnameS);
                                            midnameS = StringUtil.scrub(midnameS);
                                            sHM.put("sidno", sidnoS);
                                            sHM.put("lastname", lnameS);
                                            sHM.put("firstname", fnameS);
                                            sHM.put("midname", midnameS);
                                            sHM.put("schedstartdate", startdateS);
                                            try {
                                                // A failed insert is logged for this student only,
                                                // and the loop continues with the next student.
                                                sutil.insertNewSchedprdRecord(sHM, dlink);
                                            } catch (Exception insrec) {
                                                insrec.printStackTrace();
                                                miscLogFile.logStackTrace(lognameS, "Self Contained Scheduling (inserting schedule error)", 
                                                            insrec.getMessage(), insrec.getStackTrace());
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }                    
                }
            } catch (Exception procstus) {
                procstus.printStackTrace();
                miscLogFile.logStackTrace(lognameS, "Self Contained Scheduling (processing the selected students)", 
                            procstus.getMessage(), procstus.getStackTrace());
            }
            
            srecUtil = null;
            sutil = null;
            mutil = null;
            blog = null;
            stuinfoHM = null;

        } catch (Exception schedstus) {
            schedstus.printStackTrace();
            miscLogFile.logStackTrace(lognameS, "Self Contained Scheduling (scheduling students all error)", 
                            schedstus.getMessage(), schedstus.getStackTrace());
            dataV = new Vector(1,1);
            dataV.addElement(new Vector(1,1)); 
            dataV.addElement("Error scheduling the students.  ERROR:  " + schedstus.getMessage());
            return new PamsData(headV, dataV);
        }
        // Success is an empty header with empty data; unlike every failure path, it carries no
        // message element.
        return new PamsData(new Vector(1,1), new Vector(1,1));
    }
    
        
    

}
