/*
 * Serves a lesson-standards screen. index reads a "mode" from the request map and routes to one
 * builder, which queries the open connection and returns a PamsData table made of a header Vector
 * and row Vectors. The LoadTableData path chains three steps: createListGridFields describes the
 * grid columns, getTeacherSectionList returns a status plus a scrollable ResultSet of teacher
 * sections, and setTablePanel turns each section into a row with one lesson count per selected
 * standard. Other modes list the lessons behind a clicked cell, list core standards or GLEs, feed
 * the cascading content, domain and cluster choices, and insert a new core standard. Queries are
 * built as text in which arg and inList write one "?" per value and collect the values in the same
 * order, and query or bind then binds them by position.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static, and callers reach the class only through index, its one public method.
 * The class keeps one static field, retmsg, which is shared by every caller; no other state
 * carries over between calls.
 */
public class grLessonStandardsListLogic {

    static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
    static SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");
    static SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * sdf4 formats the assigned and taught-to dates in getLessonsList as month without padding, a
     * two-digit day and a two-digit year, separated by slashes.
     */
    static SimpleDateFormat sdf4 = new SimpleDateFormat("M/dd/yy");
    /**
     * Static, so one value is shared across all requests. index resets it to an empty string at
     * the start of each call.
     */
    static String retmsg = "";

    /**
     * Main Function for this class
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @return - Returns a PamsData object
     *
     */
    public static PamsData index(Connection Con, HashMap params, secAdd sa) {
        
        // Removes any "dlink" entry from the caller's own map, so the change is visible after
        // index returns. The parameters are logged right after this. Any exception from the
        // removal is ignored.
        try { params.remove("dlink"); } catch(Exception e) {}

        retmsg = "";
        PamsData pd = new PamsData();
        boolean blank = false;

        // The stored value must be a Boolean. A value of another type throws ClassCastException,
        // and a null value fails on unboxing; neither is caught here, so both leave index. When
        // the key is absent, blank stays false.
        if (params.containsKey("blank")) {
            blank = (boolean) params.get("blank");
        }

        // When mode matches none of the branches below, pd stays the empty PamsData created above
        // and is returned without a header or rows.
        String mode = StringUtil.scrub((String) params.get("mode"));
        
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "index - params:"+params.toString());

        // Builds a one-row result whose three cells are the grid column definitions, the table
        // data and a message. The header set at 84 names them in that same order, and the client
        // relies on that order.
        if (mode.equals("LoadTableData")) {
            //createListGridFields
            PamsData headT = createListGridFields(Con, params, sa);

            //SET THE TABLE PANEL
            Vector test = getTeacherSectionList(Con, params, sa);
            // getTeacherSectionList always returns a two-element Vector: a status word ("Good",
            // "Warning" or "Error") at index 0, then either the ResultSet (for Good) or a message
            // string at index 1.
            String first = StringUtil.scrub(test.elementAt(0).toString());
            String Message = "";
            PamsData TableData = null;

            if (first.equals("Good")) {
                ResultSet rs = (ResultSet) test.elementAt(1);
                // setTablePanel returns the message at index 0 and the PamsData table at index 1.
                // It walks the ResultSet from the start itself, even though getTeacherSectionList
                // left the cursor on the last row.
                Vector tempV = setTablePanel(Con, params, rs, sa);
                Message = StringUtil.scrub(tempV.elementAt(0).toString());
                TableData = (PamsData) tempV.elementAt(1);
            } else if (first.equals("Warning")) {
                Message = StringUtil.scrub(test.elementAt(1).toString());
                TableData = new PamsData();
            } else if (first.equals("Error")) {
                Message = StringUtil.scrub(test.elementAt(1).toString());
                TableData = new PamsData();
            } else {
                Message = "Unknown error occured trying to run the main query.  Please contact JCampus Support with detailed information about the selected setup options.";
                TableData = new PamsData();
            }

            // These three names label the single row assembled at 91–94, so the two must stay in
            // the same order.
            Vector head = new Vector();
            head.addElement("GridFields");
            head.addElement("TableData");
            head.addElement("Message");
            pd.set_HEADER(head);

            Vector data = new Vector();
            Vector row = new Vector();
            row.addElement(headT);
            row.addElement(TableData);
            row.addElement(Message);
            data.addElement(row);

            pd.set_ROWS(data);
        } else if (mode.equals("buildCellClickData")) {
            // Called when a grid cell is clicked. It needs "selectedcell", "staffID",
            // "selectedsection", "year", "district" and "school" in params.
            pd = getLessonsList(Con, params, sa);

        } else if (mode.equals("getstandardslist")) {
            pd = getStandardsList(Con, params, sa);
        } else if (mode.equals("getglelist")) {
            pd = getGLEsList(Con, params, sa);
        } else if (mode.equals("LoadStandardsContent")) {
            // Both branches behave the same when the key is absent: blank is then false, and the
            // three-argument overload also passes false. The same holds for the domain and cluster
            // modes below.
            if (params.containsKey("blank")) {
                pd = getStandardsContent(Con, params, sa, blank);
            } else {
                pd = getStandardsContent(Con, params, sa);
            }
        } else if (mode.equals("LoadStandardsDomain")) {
            if (params.containsKey("blank")) {
                pd = getStandardsDomain(Con, params, sa, blank);
            } else {
                pd = getStandardsDomain(Con, params, sa);
            }
        } else if (mode.equals("LoadStandardsCluster")) {
            if (params.containsKey("blank")) {
                pd = getStandardsCluster(Con, params, sa, blank);
            } else {
                pd = getStandardsCluster(Con, params, sa);
            }
        } else if (mode.equals("getGLEContentArea")) {
            pd = getGLEContentArea(Con, params, sa);
        } else if (mode.equals("saveStandard")) {
            // The result is a one-column "Message" table. Its single cell is empty on success and
            // holds error text on failure.
            pd = saveStandard(Con, params, sa);
        }


        return pd;

    }
    
    /*
     * Returns the value of object trimmed, or of sub if object is null,
     * or an empty String if both are null.
     */    
    private static String formatData(Object object, Object sub) {
                
        // This is how district is chosen elsewhere: the request value wins, and the session
        // district is the fallback. For example, object " 12" gives "12", while object null with
        // sub "7 " gives "7".
        String value = object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "";
       
        return StringUtil.scrub(value);
    }

    /**
     * Replaces each two-character pair "0d" with "d", running one digit at a time from 0 to 9.
     * Each replaceAll pass scans left to right without overlap. For example, "'01','02','10'"
     * becomes "'1','2','10'", because "10" contains no "0d" pair.
     */
    private static String removeLeadingZeros(String grades) {
        
        grades = grades.replaceAll("00", "0");
        grades = grades.replaceAll("01", "1");
        grades = grades.replaceAll("02", "2");
        grades = grades.replaceAll("03", "3");
        grades = grades.replaceAll("04", "4");
        grades = grades.replaceAll("05", "5");
        grades = grades.replaceAll("06", "6");
        grades = grades.replaceAll("07", "7");
        grades = grades.replaceAll("08", "8");
        grades = grades.replaceAll("09", "9");
         
        return grades;
    }

    /**
     * Returns one row per grid column, with four cells each: Title (the column caption), Name (the
     * data key), Prompt (the tooltip-style text) and Std (the standard type, or empty). Header and
     * rows are set only inside the useStateStandards branch, so when that flag is false or
     * missing, the result is an empty PamsData with no header.
     */
    private static PamsData createListGridFields(Connection Con, HashMap params, secAdd sa) {
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "createListGridFields");
        
        try { params.remove("dlink"); } catch(Exception e) {}
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "createListGridFields - params:"+params.toString());
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(Con);
        PamsData table = new PamsData();
        boolean DEBUG = false;
        if (params.containsKey("DEBUG")) {
            DEBUG = true;
        }
        PamsData standardslist = null;
        PamsData glelist = null;
        
        String grade = StringUtil.scrub((String) params.get("grade"));
        String gradeS = "";
        if (!grade.equals("")) {
            gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));
            gradeS = gradeS.replaceAll("'", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = removeLeadingZeros(gradeS);
        }

        // year is required: if the key is missing, toString throws NullPointerException, and
        // nothing in this method or in index catches it.
        String year = StringUtil.scrub(params.get("year").toString());
        Boolean useStateStandards = false;
        // A missing key fails on unboxing and a non-Boolean value fails on the cast. Both land in
        // the catch and leave the flag false, so state standards are optional here.
        try {
            useStateStandards = (boolean) params.get("useStateStandards");
        } catch(Exception e){
            useStateStandards = false;
        }        
        String myGle = "";
        String myStds = "";
        if(useStateStandards) {
            // myGle and myStds are comma-separated lists of selected GLE and standard ids. When a
            // key is missing, its value stays an empty string.
            try {
                myGle = StringUtil.scrub(params.get("myGle").toString());
            } catch(Exception e){}
            try {
                myStds = StringUtil.scrub(params.get("myStds").toString());
            } catch(Exception e){}
            try {
                // The caller supplies these two lists. They must have "value" and "description"
                // columns, as in the tables that getStandardsList and getGLEsList return.
                standardslist = (PamsData)params.get("standardslist");
            } catch(Exception e){}
            try {
                glelist = (PamsData)params.get("glelist");
            } catch(Exception e){}            
        }
        // Empty arrays by default, so an empty selection produces no extra columns instead of a
        // single column holding an empty id.
        String[] myGleList = new String[0];
        String[] myStdsList = new String[0];
        if(!myGle.equals("")) {
            myGleList = myGle.split(",");
        }
        if(!myStds.equals("")) {        
            myStdsList = myStds.split(",");
        }

        // Header names for the four cells of each column-definition row built below.
        Vector head = new Vector();
        head.addElement("Title");
        head.addElement("Name");
        head.addElement("Prompt");
        head.addElement("Std");

        /*
         SCH
         TEACHER
         STAFF ID
         SUBJECT
         SECTION
         */

        Vector data = new Vector();
        // Five fixed columns come first. Their Name values match the first five headers that
        // setTablePanel emits, which lets the client pair each definition with a data column.
        // Their Std cell is empty.
        Vector row = new Vector();
        row.addElement("SCH");
        row.addElement("grschool");
        row.addElement("School Site Number");
        row.addElement(StringUtil.scrub(""));

        data.addElement(row);
        row = new Vector();
        row.addElement("TEACHER");
        row.addElement("grStaff");
        row.addElement("Teacher Name");
        row.addElement(StringUtil.scrub(""));

        data.addElement(row);
        row = new Vector();
        row.addElement("STAFF ID");
        row.addElement("grstaffid");
        row.addElement("Teacher Staff ID");
        row.addElement(StringUtil.scrub(""));

        data.addElement(row);
        row = new Vector();
        row.addElement("SUBJECT");
        row.addElement("grsubject");
        row.addElement("Course Name");
        row.addElement(StringUtil.scrub(""));

        data.addElement(row);
        row = new Vector();
        row.addElement("SECTION");
        row.addElement("grsection");
        row.addElement("Course Section Number");
        row.addElement(StringUtil.scrub(""));

        data.addElement(row);        
        if(useStateStandards) { 
            
            try {       
                if (!myGle.equals("")) {   
                    // The list is walked from its first row with a pointer a into myGleList. A row
                    // is added only when the current list value equals the next selected id, and a
                    // then moves on. So the selected ids must appear in the same order as in
                    // glelist. For example, with glelist A,B,C and myGle "C,A", only C is added,
                    // because A was passed before C matched.
                    glelist.beforeFirst();
                    int a = 0;
                    while (glelist.next()) {
                        String value = StringUtil.scrub(glelist.getString("value"));
                        if (a < myGleList.length && StringUtil.scrub(myGleList[a]).equals(value)) {
                            row = new Vector();
                            // Title and Name both carry the GLE id, Prompt carries its
                            // description, and Std marks the column as a GLE count.
                            row.addElement(StringUtil.scrub(glelist.getString("value")));
                            row.addElement(StringUtil.scrub(glelist.getString("value")));
                            row.addElement(StringUtil.scrub(glelist.getString("description")));
                            row.addElement(StringUtil.scrub("GLE"));
                            data.addElement(row);
                            if (a < myGleList.length) {
                                a++;
                            }
                        }
                    }

                }

            } catch (Exception e) {          
                // Any failure, such as glelist being null while myGle is set, is printed. The GLE
                // rows added before the failure stay in data.
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception ex) {
                    }
                }
            }           
            
            grade = StringUtil.scrub((String) params.get("grade"));
            String[] gradeList = new String[0];
            if (!grade.equals("")) {
                gradeList = grade.split(",");
            }
            try {       
                if (!myStds.equals("")) { 
                    int a = 0;
                    // The same ordered match as the GLE block, run over standardslist and
                    // myStdsList, with Std set to "STD". These rows come after all GLE rows,
                    // matching the GLE-then-STD order of the count cells in setTablePanel.
                    standardslist.beforeFirst();
                    while (standardslist.next()) {
                        String value = StringUtil.scrub(standardslist.getString("value"));
                        if (a < myStdsList.length && StringUtil.scrub(myStdsList[a]).equals(value)) {
                            row = new Vector();
                            row.addElement(StringUtil.scrub(standardslist.getString("value")));
                            row.addElement(StringUtil.scrub(standardslist.getString("value")));
                            row.addElement(StringUtil.scrub(standardslist.getString("description")));
                            row.addElement(StringUtil.scrub("STD"));
                            data.addElement(row);
                            if (a < myStdsList.length) {
                                a++;
                            }                            
                        }
                    }

                }

            } catch (Exception e) {          
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception ex) {
                    }
                }
            }     

            // Set only here, so a failure in either block still yields the fixed columns plus
            // whatever standard columns were matched before it.
            table.set_HEADER(head);
            table.set_ROWS(data);        
        }

        return table;

    }

    /**
     * Gets Teacher's List for courses that have standards attached to them.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns Vector with resultset or message about why resulset was not returned.
     *
     */
    private static Vector getTeacherList(Connection Con, HashMap params, secAdd sa) {
        try { params.remove("dlink"); } catch(Exception e) {}
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getTeacherList:"+params.toString());
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector PassData = new Vector();
        boolean DEBUG = false;
        if (params.containsKey("DEBUG")) {
            DEBUG = true;
        }

        // year, district and school are required. A missing key throws NullPointerException before
        // the try, so it escapes the method instead of becoming an "Error" status.
        String yearSetup = StringUtil.scrub(params.get("year").toString());
        String districtS = StringUtil.scrub(params.get("district").toString());
        String schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
        String staffids = "";
        try {
            staffids = StringUtil.scrub(params.get("staffids").toString());
        } catch (Exception e) {
            staffids = "";
        }

        if (!staffids.equals("")) {
            staffids = StringUtil.formatCSV(staffids);
        }

        String sql = "";

        try {
            Vector args = new Vector();
            String schoolList = StringUtil.scrub(params.get("school").toString());
            // The raw "staffids" text is passed to inList, which splits it on commas and binds
            // each trimmed id as its own parameter. The quoted CSV form built at 379 does not feed
            // the query text.
            String staffList = staffids.equals("") ? "" : StringUtil.scrub(params.get("staffids").toString());
            // The first of three UNION parts selects sections where the teacher is the primary
            // staff number. Courses join on local course code, and the resource grade is turned
            // into a number with to_number(regrade,'99') so it can be compared with cogdfrom. The
            // staff filter is appended only when staff ids were given.
            sql = "SELECT distinct reschool, restaffnum, reteacher, recourse, resection from resource, courses, assign where  redistrict = " + arg(args, districtS) + " " + " AND reyear = " + arg(args, yearSetup) + " and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom  " + " AND reschool in (" + inList(args, schoolList) + ") ";
            if (!staffids.equals("")) {
                sql += " and restaffnum in (" + inList(args, staffList) + ") ";
            }
            // Each part is limited to course rows with a non-blank standards or cgles column, so
            // teachers whose sections have no attached standards are left out.
            sql += " and ((standards is not null and btrim(standards) != '') or (cgles is not null and btrim(cgles) != '')) ";
            // The second part matches teachers through sharedid. The third part, at 399, matches
            // them through lp_staffid on the other section. UNION removes rows that appear in more
            // than one part.
            sql += " UNION SELECT distinct reschool, restaffnum, reteacher, recourse, resection from resource, courses, assign where  redistrict = " + arg(args, districtS) + " " + " AND reyear = " + arg(args, yearSetup) + " and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom  " + " AND reschool in (" + inList(args, schoolList) + ") ";
            if (!staffids.equals("")) {
                sql += " and sharedid in (" + inList(args, staffList) + ")  ";
            }
            sql += " and ((standards is not null and btrim(standards) != '') or (cgles is not null and btrim(cgles) != '')) ";
            sql += " and (resection=section or resection = lp_othersec) AND SCHOOL in (" + inList(args, schoolList) + ") and reyear=year and district=redistrict and school=reschool";
            sql += " UNION distinct SELECT  reschool, restaffnum, reteacher, recourse, resection from resource, courses, assign where  redistrict = " + arg(args, districtS) + " " + " AND reyear = " + arg(args, yearSetup) + " and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom  " + " AND reschool in (" + inList(args, schoolList) + ") ";
            if (!staffids.equals("")) {
                sql += " and lp_staffid in (" + inList(args, staffList) + ")  ";
            }
            sql += " and ((standards is not null and btrim(standards) != '') or (cgles is not null and btrim(cgles) != '')) ";
            sql += " and resection = lp_othersec AND SCHOOL in (" + inList(args, schoolList) + ") and reyear=year and district=redistrict and school=reschool";
            miscLogFile.log(sa.getUserName(), "grLessonStandardsListLogic", "getTeacherList - query:"+sql);
            // Values go into args in the order their "?" marks were appended above. Java evaluates
            // string concatenation left to right, so every arg call lines up with its mark.
            ResultSet resourceRS = query(Con, sql, args);

            // last() on the scrollable result is false only when there are no rows. For a Good
            // status, the cursor is left on the last row, so consumers must call beforeFirst
            // before iterating.
            if (resourceRS.last() == false) {
                PassData.addElement("Warning");
                PassData.addElement("No Teachers Were Located Matching Search Criteria.\nPlease Check Your Setup Criteria And Try Again.");
            } else {
                PassData.addElement("Good");
                PassData.addElement(resourceRS);
            }

        } catch (SQLException e) {
            // Only SQLException becomes an "Error" status with the driver message. Other runtime
            // exceptions propagate to the caller.
            PassData.addElement("Error");
            PassData.addElement("getTeacherList(): Error getting the main resultset: " + e.getMessage());
            e.printStackTrace();
        }

        return PassData;
    }

    /**
     * Gets Teacher's List for courses that have standards attached to them.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns Vector with resultset or message about why resulset was not returned.
     *
     */
    private static Vector getTeacherSectionList(Connection Con, HashMap params, secAdd sa) {
        try { params.remove("dlink"); } catch(Exception e) {}
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getTeacherList:"+params.toString());
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector PassData = new Vector();
        boolean DEBUG = false;
        if (params.containsKey("DEBUG")) {
            DEBUG = true;
        }

        String yearSetup = StringUtil.scrub(params.get("year").toString());
        String districtS = StringUtil.scrub(params.get("district").toString());
        String schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
        String staffids = "";
        try {
            staffids = StringUtil.scrub(params.get("staffids").toString());
        } catch (Exception e) {
            staffids = "";
        }

        if (!staffids.equals("")) {
            staffids = StringUtil.formatCSV(staffids);
        }
        
        Boolean useStateStandards = false;
        try {
            useStateStandards = (boolean) params.get("useStateStandards");
        } catch(Exception e){
            useStateStandards = false;
        } 
        String myGle = "";
        String myStds = "";
        if(useStateStandards) {
            try {
                // Unlike setTablePanel, this method casts to String. A value of another type
                // therefore fails silently inside the catch and leaves the selection empty.
                myGle = StringUtil.scrub((String)params.get("myGle"));
            } catch(Exception e){}
            try {
                myStds = StringUtil.scrub((String)params.get("myStds"));
            } catch(Exception e){}
        }
        String[] myGleList = new String[0];
        String[] myStdsList = new String[0];
        HashMap myStandards = new HashMap();
        if(!myGle.equals("")) {
            myGleList = myGle.split(",");
        }
        if(!myStds.equals("")) {        
            myStdsList = myStds.split(",");
        }

        String sql = "";
        String sqlmod = "";
        Vector modArgs = new Vector();
        // Builds one extra condition that is appended to every UNION part, with its own values in
        // modArgs. With myGle "A,B" and myStds "S", it reads AND ( ((cgles ~ ?) OR (cgles ~ ?)) OR
        // ((standards ~ ?)) ), and modArgs is [A, B, S]. With only one list set, the outer
        // parentheses and the middle OR are left out.
        if (!myGle.equals("") || !myStds.equals("")) {
            sqlmod += " AND ";
        }
        if (!myGle.equals("") && !myStds.equals("")) {
            sqlmod += " ( ";
        }
        if (!myGle.equals("")) { 
            sqlmod += " (";
            for (int a = 0; a < myGleList.length; a++) {
                // In PostgreSQL, ~ is a regular-expression match. The id matches wherever it
                // occurs in the trimmed column, and any regex characters in the id keep their
                // special meaning.
                sqlmod += "(btrim(CGLES) ~ " + arg(modArgs, StringUtil.scrub(myGleList[a])) + ") ";
                if (a < myGleList.length - 1) {
                    sqlmod += " OR ";
                }
            }
            sqlmod += " )";
        }
        if (!myGle.equals("") && !myStds.equals("")) {
            sqlmod += " OR ";
        }
        if (!myStds.equals("")) { 
            sqlmod += " (";
            for (int a = 0; a < myStdsList.length; a++) {
                sqlmod += "(btrim(standards) ~ " + arg(modArgs, StringUtil.scrub(myStdsList[a])) + ") ";
                if (a < myStdsList.length - 1) {
                    sqlmod += " OR ";
                }
            }
            sqlmod += " )";
        }        
        if (!myGle.equals("") && !myStds.equals("")) {
            sqlmod += " )";
        }        

        try {
            Vector args = new Vector();
            String schoolList = StringUtil.scrub(params.get("school").toString());
            String staffList = staffids.equals("") ? "" : StringUtil.scrub(params.get("staffids").toString());
            // The first part lists sections where the teacher is the primary staff number and
            // reads the teacher name stored on the resource row. The column names of this first
            // SELECT become the names for the whole UNION, and setTablePanel reads them.
            sql = "SELECT distinct resection, recourse, restaffnum, reschool, reteacher from resource, courses, assign, personalinfo where  redistrict = " + arg(args, districtS) + " " + " AND reyear = " + arg(args, yearSetup) + " and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom  " + " AND reschool in (" + inList(args, schoolList) + ") ";
            if (!staffids.equals("")) {
                sql += " and restaffnum in (" + inList(args, staffList) + ") ";
            }
            sql += " and restaffnum is not null and btrim(restaffnum) != '' and restaffnum = pesid ";
            sql += " and pedistrict = " + arg(args, districtS) + " ";
            sql += " and ((standards is not null and btrim(standards) != '') or (cgles is not null and btrim(cgles) != '')) ";
            sql += " and resection=section and reyear=year and district=redistrict and school=reschool";
            // sqlmod is added to each part, so modArgs is appended to args right after each part's
            // own values. Placing it elsewhere would shift every later "?" by position.
            sql += sqlmod;
            args.addAll(modArgs);
            // The shared-teacher parts build the name from personalinfo as "Last, First M".
            // substring(pemiddlename, 0, 2) starts one position before the first character, so it
            // keeps only the first letter of the middle name.
            sql += " UNION SELECT distinct section, recourse, sharedid, reschool, coalesce(pelastname, '') || ', ' || coalesce (pefirstname) || ' ' || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end as teachername  from resource, courses, assign, personalinfo where  redistrict = " + arg(args, districtS) + " " + " AND reyear = " + arg(args, yearSetup) + " and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom  " + " AND reschool in (" + inList(args, schoolList) + ") ";
            if (!staffids.equals("")) {
                sql += " and sharedid in (" + inList(args, staffList) + ")  ";
            }
            sql += " and sharedid is not null and btrim(sharedid) != '' and sharedid = pesid ";
            sql += " and pedistrict = " + arg(args, districtS) + " ";
            sql += " and ((standards is not null and btrim(standards) != '') or (cgles is not null and btrim(cgles) != '')) ";
            sql += " and resection=section and reyear=year and district=redistrict and school=reschool";
            sql += sqlmod;
            args.addAll(modArgs);
            // The third part uses lp_othersec as the section, for a shared teacher linked through
            // the other-section column. The fourth part, at 554, does the same through lp_staffid.
            sql += " UNION SELECT distinct lp_othersec, recourse, sharedid, reschool, coalesce(pelastname, '') || ', ' || coalesce (pefirstname) || ' ' || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end as teachername  from resource, courses, assign, personalinfo where  redistrict = " + arg(args, districtS) + " " + " AND reyear = " + arg(args, yearSetup) + " and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom  " + " AND reschool in (" + inList(args, schoolList) + ") ";
            if (!staffids.equals("")) {
                sql += " and sharedid in (" + inList(args, staffList) + ")  ";
            }
            sql += " and sharedid is not null and btrim(sharedid) != '' and sharedid = pesid ";
            sql += " and pedistrict = " + arg(args, districtS) + " ";
            sql += " and ((standards is not null and btrim(standards) != '') or (cgles is not null and btrim(cgles) != '')) ";
            sql += " and resection = lp_othersec and reyear=year and district=redistrict and school=reschool";
            sql += sqlmod;
            args.addAll(modArgs);
            sql += " UNION distinct SELECT  lp_othersec, recourse, lp_staffid, reschool, coalesce(pelastname, '') || ', ' || coalesce (pefirstname) || ' ' || case when pemiddlename is null then '' else substring(pemiddlename, 0, 2) end as teachername  from resource, courses, assign, personalinfo where  redistrict = " + arg(args, districtS) + " " + " AND reyear = " + arg(args, yearSetup) + " and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom  " + " AND reschool in (" + inList(args, schoolList) + ") ";
            if (!staffids.equals("")) {
                sql += " and lp_staffid in (" + inList(args, staffList) + ")  ";
            }
            sql += " and lp_staffid is not null and btrim(lp_staffid) != '' and lp_staffid = pesid ";
            sql += " and pedistrict = " + arg(args, districtS) + " ";
            sql += " and ((standards is not null and btrim(standards) != '') or (cgles is not null and btrim(cgles) != '')) ";
            sql += " and resection = lp_othersec and reyear=year and district=redistrict and school=reschool";
            sql += sqlmod;
            args.addAll(modArgs);
            miscLogFile.log(sa.getUserName(), "grLessonStandardsListLogic", "getTeacherList - query:"+sql);
            ResultSet resourceRS = query(Con, sql, args);

            // Same emptiness test as getTeacherList. The Good ResultSet is handed over open, and
            // setTablePanel closes it once it has walked every row.
            if (resourceRS.last() == false) {
                PassData.addElement("Warning");
                PassData.addElement("No Teacher's Sections with Standards Were Located Matching Search Criteria.\nPlease Check Your Setup Criteria And Try Again.");
            } else {
                PassData.addElement("Good");
                PassData.addElement(resourceRS);
            }

        } catch (SQLException e) {
            PassData.addElement("Error");
            PassData.addElement("getTeacherList(): Error getting the main resultset: " + e.getMessage());
            e.printStackTrace();
        }

        return PassData;
    }

    /**
     * Creates the main table panel with listed teachers.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param resourceRS - resultSet containing teacher information.
     * @param sa - Security Access
     * @returns Vector with results.
     *
     */
    private static Vector setTablePanel(Connection Con, HashMap params, ResultSet resourceRS, secAdd sa) {
        
        try { params.remove("dlink"); } catch(Exception e) {}
        
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "setTablePanel:"+params.toString());
        Vector Results = new Vector();
        String Message = "";
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(Con);
        PamsData table = new PamsData();
        boolean DEBUG = false;
        if (params.containsKey("DEBUG")) {
            DEBUG = true;
        }

        String yearSetup = StringUtil.scrub(params.get("year").toString());
        String districtS = StringUtil.scrub(params.get("district").toString());
        String grade = StringUtil.scrub((String) params.get("grade"));
        String[] gradeList = new String[0];
        String gradeS = "";
        if (!grade.equals("")) {
            gradeList = grade.split(",");
            gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));
            gradeS = gradeS.replaceAll("'", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = removeLeadingZeros(gradeS);
        }
        
        Boolean useStateStandards = false;
        try {
            useStateStandards = (boolean) params.get("useStateStandards");
        } catch(Exception e){
            useStateStandards = false;
        }       
        
        String myGle = "";
        String myStds = "";
        if(useStateStandards) {
            try {
                myGle = StringUtil.scrub(params.get("myGle").toString());
            } catch(Exception e){}
            try {
                myStds = StringUtil.scrub(params.get("myStds").toString());
            } catch(Exception e){}
        }

        //create headers for the list
        Vector headers = new Vector();
        headers.addElement("grschool");
        headers.addElement("grStaff");
        headers.addElement("grstaffid");
        headers.addElement("grsubject");
        headers.addElement("grsection");
        String[] myGleList = new String[0];
        String[] myStdsList = new String[0];
        // Maps each selected id to its position inside its own list. GLE and standard ids share
        // this one map, so an id selected in both lists keeps its standard position, because the
        // later put replaces the earlier one. For example, myGle "X,Y" and myStds "Y" give X→0 and
        // Y→0.
        HashMap myStandards = new HashMap();
        if(!myGle.equals("")) {
            myGleList = myGle.split(",");
            for(int a = 0; a < myGleList.length; a++) {
                myStandards.put(myGleList[a], a);
                // Count headers carry a "-GLE" or "-STD" suffix. getLessonsList strips the suffix
                // from the clicked header to learn both the id and its type.
                headers.addElement(StringUtil.scrub(myGleList[a])+"-GLE");
            }
        }
        if(!myStds.equals("")) {  
            myStdsList = myStds.split(",");
            for(int a = 0; a < myStdsList.length; a++) {
                myStandards.put(myStdsList[a], a);
                headers.addElement(StringUtil.scrub(myStdsList[a])+"-STD");
            }            
        }
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "setTablePanel - myGleList:"+myGleList.length);        
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "setTablePanel - myStdsList:"+myStdsList.length); 
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "setTablePanel - myStandards:"+myStandards.toString());  

        String staffNum = "";
        String prevStaffNum = "-99";
        int[] gleCount = new int[0];
        int[] stdsCount = new int[0];        
        Vector rows = new Vector();
        String section = "";

        try {
            int count = 0;
            int a;
            int rownum = resourceRS.getRow();
            String sqlmod = "";
            Vector modArgs = new Vector();
            // The same standards condition as in getTeacherSectionList, rebuilt here so that only
            // lessons mentioning a selected id are fetched for counting.
            if (!myGle.equals("") || !myStds.equals("")) {
                sqlmod += " AND ";
            }
            if (!myGle.equals("") && !myStds.equals("")) {
                sqlmod += " ( ";
            }
            if (!myGle.equals("")) {   
                sqlmod += " (";
                for (a = 0; a < myGleList.length; a++) {
                    sqlmod += "(btrim(CGLES) ~ " + arg(modArgs, StringUtil.scrub(myGleList[a])) + ") ";
                    if (a < myGleList.length - 1) {
                        sqlmod += " OR ";
                    }
                }
                sqlmod += " )";
            }
            if (!myGle.equals("") && !myStds.equals("")) {
                sqlmod += " OR ";
            }
            if (!myStds.equals("")) {   
                sqlmod += " (";
                for (a = 0; a < myStdsList.length; a++) {
                    sqlmod += "(btrim(standards) ~ " + arg(modArgs, StringUtil.scrub(myStdsList[a])) + ") ";
                    if (a < myStdsList.length - 1) {
                        sqlmod += " OR ";
                    }
                }
                sqlmod += " )";
            }
            if (!myGle.equals("") && !myStds.equals("")) {
                sqlmod += " )";
            }                                 
            
            // This is needed because getTeacherSectionList left the cursor on the last row after
            // calling last().
            resourceRS.beforeFirst();
            while (resourceRS.next()) {
                count++;
                Vector data = new Vector();
                // The row's own school feeds the SCHOOL filter of the per-row query, so lessons
                // are counted only within that section's school.
                String schoolS = resourceRS.getString("reschool") != null ? StringUtil.scrub(resourceRS.getString("reschool")) : "";
                String sch = StringUtil.scrub(resourceRS.getString("reschool"));
                data.addElement(sch);
                data.addElement(resourceRS.getString("reteacher") != null ? StringUtil.scrub(resourceRS.getString("reteacher")) : "");
                staffNum = resourceRS.getString("restaffnum") != null ? StringUtil.scrub(resourceRS.getString("restaffnum")) : "";
                data.addElement(staffNum);
                data.addElement(resourceRS.getString("recourse") != null ? StringUtil.scrub(resourceRS.getString("recourse")) : "");
                section = resourceRS.getString("resection") != null ? StringUtil.scrub(resourceRS.getString("resection")) : "";
                data.addElement(section);

                if (!staffNum.equals(prevStaffNum)) {
                    prevStaffNum = staffNum;
                }

                Vector args = new Vector();
                // The three parts find the section's lessons where the staff number is the primary
                // teacher, the shared teacher, or the other-section teacher. ORDER BY NAME sorts
                // the whole union. Each part repeats sqlmod, followed by its values.
                String sql = "SELECT  reschool, restaffnum, reteacher, recourse, resection, name, cgles, standards from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and restaffnum = " + arg(args, staffNum) + " and resection = " + arg(args, section) + " and resection=section AND SCHOOL in (" + inList(args, schoolS) + ") ";
                sql += sqlmod;
                args.addAll(modArgs);
                sql += " UNION SELECT  reschool, restaffnum, reteacher, recourse, resection, name, cgles, standards from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and sharedid = " + arg(args, staffNum) + "  and resection = " + arg(args, section) + " and (resection=section or resection = lp_othersec) AND SCHOOL in (" + inList(args, schoolS) + ") ";
                sql += sqlmod;
                args.addAll(modArgs);
                sql += " UNION SELECT  reschool, restaffnum, reteacher, recourse, resection, name, cgles, standards from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and lp_staffid = " + arg(args, staffNum) + "  and resection = " + arg(args, section) + " and resection = lp_othersec AND SCHOOL in (" + inList(args, schoolS) + ") ";
                sql += sqlmod;
                args.addAll(modArgs);
                sql += " ORDER BY NAME";
                
                
                try {
                    // Counts are reset for every grid row and sized to the selections, so each row
                    // ends with exactly as many count cells as there are count headers.
                    gleCount = new int[myGleList.length];
                    stdsCount = new int[myStdsList.length];                     
                    miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "setTablePanel - get assignments and lessons:"+sql);

                    rs = query(Con, sql, args);
                    if (rs.last()) {
                        rs.beforeFirst();
                        while (rs.next()) {
                            String gles = rs.getString("cgles");
                            String standards = rs.getString("standards");
                            String[] GleList = new String[0];
                            String[] StdsList = new String[0];
                            if(!myGle.equals("")) {
                                // Items are split on commas without trimming. An entry counts only
                                // if it equals a selected id exactly, spaces included. For
                                // example, with myGle "A,B" and a lesson whose cgles is "B,C",
                                // gleCount[1] becomes 1 and C is ignored.
                                GleList = gles != null ? gles.split(",") : new String[0];
                                for(a = 0; a < GleList.length; a++) {
                                    try {
                                        if(myStandards.containsKey(GleList[a])){
                                            // Each lesson adds one per listed matching id. Two
                                            // lessons that both list B give B a count of 2.
                                            gleCount[(int)myStandards.get(GleList[a])] += 1;
                                            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "setTablePanel - count lessons: position:"+(int)myStandards.get(GleList[a])+"  value:"+GleList[a]);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if(!myStds.equals("")) {                               
                                StdsList = standards != null ? standards.split(",") : new String[0];
                                for(a = 0; a < StdsList.length; a++) {
                                    try {
                                        if(myStandards.containsKey(StdsList[a])){
                                            stdsCount[(int)myStandards.get(StdsList[a])] += 1;
                                            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "setTablePanel - count lessons: position:"+(int)myStandards.get(StdsList[a])+"  value:"+StdsList[a]);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }                            
                        }    
                        // GLE counts are appended before standard counts, matching the header
                        // order built at 651–663.
                        if(!myGle.equals("")) {
                            for(a = 0; a < gleCount.length; a++) {                                
                                data.addElement(gleCount[a]);
                            }
                        }
                        if(!myStds.equals("")) {
                            for(a = 0; a < stdsCount.length; a++) {                                
                                data.addElement(stdsCount[a]);
                            }
                        }                        
                    } else {
                        // With no lessons, the freshly zeroed arrays are still appended, so the
                        // row keeps the same width as the header.
                        if(!myGle.equals("")) {
                            for(a = 0; a < gleCount.length; a++) { 
                                data.addElement(gleCount[a]);
                            }
                        }
                        if(!myStds.equals("")) {
                            for(a = 0; a < stdsCount.length; a++) { 
                                data.addElement(stdsCount[a]);
                            }
                        }                        
                    }
                } catch (Exception e) {
                    // When the per-row query fails, the row is still added with only its five
                    // fixed cells, and the error text, including the SQL, is added to Message.
                    Message += "Error trying to run query: " + sql + " : " + e.getLocalizedMessage();
                    e.printStackTrace();
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                            rs = null;
                        } catch (Exception ignore) {
                        }
                    }
                }

                rows.addElement(data);
            }//while
            // Closes the driving result set, which also closes its statement because query set
            // closeOnCompletion.
            resourceRS.close();
            resourceRS = null; //sets the object to null

        } catch (Exception d) {
            // Any other failure stops the walk. The rows gathered so far are still returned with
            // the error appended to Message.
            Message += "Error in : setTablePanel(): " + d.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(), "grLessonStandardListLogic", "setTablePanel:"+d.getMessage());
            d.printStackTrace();
        }

        table.set_HEADER(headers);
        table.set_ROWS(rows);

        // The message comes first and the table second, which is the order index reads.
        Results.addElement(Message);
        Results.addElement(table);

        return Results;
    }

    /**
     * Gets a list of lessons associated with this teacher in this section.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with all the elements.
     *
     */
    private static PamsData getLessonsList(Connection Con, HashMap params, secAdd sa) {
        try { params.remove("dlink"); } catch(Exception e) {}
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getLessonsList");
        Vector Results = new Vector();
        String Message = "";
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(Con);
        PamsData table = new PamsData();
        boolean DEBUG = false;
        if (params.containsKey("DEBUG")) {
            DEBUG = true;
        }

        //create headers for the list
        Vector header = new Vector();
        header.addElement("reteacher");
        header.addElement("restaffid");
        header.addElement("section");
        header.addElement("fromdate");
        header.addElement("thrudate");
        header.addElement("lessonname");
        table.set_HEADER(header);

        String yearSetup = StringUtil.scrub(params.get("year").toString());
        String districtS = StringUtil.scrub(params.get("district").toString());
        String schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
        String selectedcell = StringUtil.scrub(params.get("selectedcell").toString());
        // Read but not used in the query below; only the "-GLE" or "-STD" header text drives the
        // filter.
        String selectedcellNum = StringUtil.scrub(params.get("selectedcellNum").toString());
        String standardType = "";
        // The clicked column header carries a type suffix. For example, "M1-GLE" gives id "M1" and
        // type GLE. A header with neither suffix, such as a fixed column, clears both values, so
        // no standards filter is applied and every lesson of the section is listed.
        if(selectedcell.contains("-GLE")) {
            standardType = "GLE";
            selectedcell = selectedcell.substring(0,selectedcell.indexOf("-GLE"));
        } else if(selectedcell.contains("-STD")) {
            standardType = "STD";
            selectedcell = selectedcell.substring(0,selectedcell.indexOf("-STD"));
        } else {
            standardType = "";
            selectedcell = "";
        }
        String staffNum = "";
        // staffID and selectedsection are required. A missing key throws NullPointerException
        // before the try, and it leaves the method.
        staffNum = StringUtil.scrub(params.get("staffID").toString());
        String Selsection = StringUtil.scrub(params.get("selectedsection").toString());

        Vector headers = new Vector();

        try {

            String sqlmod = "";
            Vector modArgs = new Vector();
            Vector args = new Vector();
            String schoolList = StringUtil.scrub(params.get("school").toString());
            if(standardType.equals("GLE")) {
                // ~ requires the selected value followed by a comma or the end of the column to
                // appear somewhere in the column. In the LIKE pattern, "_" stands for any single
                // character. Without a %, the LIKE pattern must match the whole column.
                sqlmod += " AND btrim(CGLES) ~ " + arg(modArgs, StringUtil.scrub(selectedcell) + "(,|$)") + " AND btrim(CGLES) not like " + arg(modArgs, StringUtil.scrub(selectedcell) + "_,") + " ";
            } else if(standardType.equals("STD")) {
                // Same filter as the GLE branch, applied to the standards column. With id "M1",
                // the column "M1,M2" matches, but "M12" does not, because M1 must be followed by a
                // comma or the end.
                sqlmod += " AND btrim(standards) ~ " + arg(modArgs, StringUtil.scrub(selectedcell) + "(,|$)") + " AND btrim(standards) not like " + arg(modArgs, StringUtil.scrub(selectedcell) + "_,") + " ";
            } else {
                sqlmod += " ";
            }           
            
            String sql = "";

            // With no staff id, lessons of every teacher in the selected section and schools are
            // listed, and the three parts differ only in how the section is matched.
            if (staffNum.equals("")) {
                sql = "SELECT reteacher, restaffnum, resection, date_assigned, date_taught_to, name  from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and resection=section and resection = " + arg(args, Selsection) + " AND SCHOOL in (" + inList(args, schoolList) + ") ";

                sql += sqlmod;
                args.addAll(modArgs);
                sql += " UNION SELECT reteacher, restaffnum, resection, date_assigned, date_taught_to, name  from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and (resection=section or resection = lp_othersec) and resection = " + arg(args, Selsection) + " AND SCHOOL in (" + inList(args, schoolList) + ") ";

                sql += sqlmod;
                args.addAll(modArgs);
                sql += " UNION SELECT reteacher, restaffnum, resection, date_assigned, date_taught_to, name  from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and resection = lp_othersec and resection = " + arg(args, Selsection) + " AND SCHOOL in (" + inList(args, schoolList) + ") ";
                sql += sqlmod;
                args.addAll(modArgs);
                sql += " ORDER BY NAME";
            } else {
                sql = "SELECT reteacher, restaffnum, resection, date_assigned, date_taught_to, name  from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and restaffnum = " + arg(args, staffNum) + " and resection=section and resection = " + arg(args, Selsection) + " AND SCHOOL in (" + inList(args, schoolList) + ") ";

                sql += sqlmod;
                args.addAll(modArgs);
                sql += " UNION SELECT reteacher, restaffnum, resection, date_assigned, date_taught_to, name  from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and sharedid = " + arg(args, staffNum) + " and (resection=section or resection = lp_othersec) and resection = " + arg(args, Selsection) + " AND SCHOOL in (" + inList(args, schoolList) + ") ";

                sql += sqlmod;
                args.addAll(modArgs);
                sql += " UNION SELECT reteacher, restaffnum, resection, date_assigned, date_taught_to, name  from assign,resource where  reyear=year and redistrict = " + arg(args, districtS) + " and district=redistrict and school=reschool " + " and reyear=" + arg(args, yearSetup) + " and lp_staffid = " + arg(args, staffNum) + " and resection = lp_othersec and resection = " + arg(args, Selsection) + " AND SCHOOL in (" + inList(args, schoolList) + ") ";
                sql += sqlmod;
                args.addAll(modArgs);
                sql += " ORDER BY NAME";
            }
            Date createD = null;
            Date taught = null;
            try {
                miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getLessonsList - get teacher's lessons:"+sql);

                rs = query(Con, sql, args);
                if (rs.last()) {
                    rs.beforeFirst();
                    while (rs.next()) {
                        String teacher = StringUtil.scrub(rs.getString("reteacher"));
                        String teacherid = StringUtil.scrub(rs.getString("restaffnum"));
                        String name = StringUtil.scrub(rs.getString("name"));
                        String section = StringUtil.scrub(rs.getString("resection"));                            
                        // getDate returning null for either date throws NullPointerException. The
                        // catch below then ends the listing, and the rows added before it are
                        // kept.
                        createD = new Date(rs.getDate("date_assigned").getTime());
                        taught = new Date(rs.getDate("date_taught_to").getTime());
                        Vector detailV = new Vector();
                        detailV.add(teacher);
                        detailV.add(teacherid);
                        detailV.add(section);
                        detailV.add(sdf4.format(createD));
                        detailV.add(sdf4.format(taught));
                        detailV.add(name);                                             
                        // Cell order matches the header set at 865–870: teacher, staff id,
                        // section, assigned date, taught-to date and lesson name.
                        table.addRow(detailV);
                    }                  
                }
            } catch (Exception e) {
                Message += "Error trying to run query: " + sql + " : " + e.getLocalizedMessage();
                e.printStackTrace();              
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception ignore) {
                    }
                }
            }

        } catch (Exception d) {

            // The table is returned either way. A failure shows up only as fewer rows, in the log
            // and in the stack trace.
            Message += "Error in : setTablePanel(): " + d.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(), "grLessonStandardsListLogic", "getLessonsList:"+d.getMessage());
            d.printStackTrace();
        }

        return table;
    }

    /**
     * Gets the standards list based on Grade and Content Area.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with list of standards.
     *
     */
    private static PamsData getStandardsList(Connection Con, HashMap params, secAdd sa) {
        try { params.remove("dlink"); } catch(Exception e) {}
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsList");
        PamsData pd = new PamsData();

        String year = StringUtil.scrub(params.get("year").toString());
        String schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
        PCLDataLink dLink = new PCLDataLink(Con);

        // When the security object is null, the country falls back to "US", the state to an empty
        // string, and the district to the request value alone.
        String country = sa != null ? sa.getCountry() : "US";
        String state = sa != null ? sa.getState() : "";
        String district = sa != null ? formatData(params.get("district"), sa.getDistrict()) : formatData(params.get("district"), "");
        
        String grade = StringUtil.scrub((String) params.get("grade"));
        String contentarea = StringUtil.scrub((String) params.get("contentarea"));

        Vector header = new Vector();
        header.addElement("value");
        header.addElement("standardArea");
        header.addElement("standardDomain");
        header.addElement("standardCluster");
        header.addElement("description");
        pd.set_HEADER(header);

        try {
            ResultSet rs = null;
            String sql = "";
            Vector args = new Vector();
            sql = "SELECT csdotnot, cscontent, csdomain, cscluster, csdescription from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " ";
            // A single content value is bound inside the IN list, so exactly one content area is
            // matched.
            sql += " and cscontent in (" + arg(args, contentarea) + ") ";
            if (!grade.equals("")) {
                String[] gradeList = new String[0];
                if (!grade.equals("")) {
                    gradeList = grade.split(",");
                }
                if (gradeList.length > 0) {
                    sql += " AND ( ";
                }
                for (int a = 0; a < gradeList.length; a++) {
                    // Each grade is a regex matched against csgrade, and the grades are OR'd
                    // together. With "3,4", this reads AND ((csgrade ~ ?) OR (csgrade ~ ?)) with
                    // values "3" and "4". A grade of "1" also matches any csgrade containing "1",
                    // such as "10".
                    sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                    if (a < gradeList.length - 1) {
                        sql += " OR ";
                    }
                }
                if (gradeList.length > 0) {
                    sql += ") ";
                }
            }
            // The order uses the numeric prefix of csstandard as an integer, so "2" sorts before
            // "10". When csstandard has no leading digits, the cast gets null, which PostgreSQL
            // sorts last in ascending order. csstandard itself then breaks ties.
            sql += " order by csdotnot, cscontent, csdomain,  (substring(csstandard, '^[0-9]+'))::int, csstandard";
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsList:"+sql);
            rs = query(Con, sql, args);
            // first() is false on an empty result, and that triggers the country-wide fallback.
            // beforeFirst then rewinds so the loop sees the first row.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector(1, 1);
                    rowV.add(StringUtil.scrub(rs.getString("csdotnot")));
                    rowV.add(StringUtil.scrub(rs.getString("cscontent")));
                    rowV.add(StringUtil.scrub(rs.getString("csdomain")));
                    rowV.add(StringUtil.scrub(rs.getString("cscluster")));
                    rowV.add(StringUtil.scrub(rs.getString("csdescription")));
                    pd.addRow(rowV);
                }
            } else {

                args = new Vector();
                sql = "SELECT csdotnot, cscontent, csdomain, cscluster, csdescription from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) ";
                sql += " and cscontent in (" + arg(args, contentarea) + ") ";
                if (!grade.equals("")) {
                    String[] gradeList = new String[0];
                    if (!grade.equals("")) {
                        gradeList = grade.split(",");
                    }
                    if (gradeList.length > 0) {
                        sql += " AND ( ";
                    }
                    for (int a = 0; a < gradeList.length; a++) {
                        sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                        if (a < gradeList.length - 1) {
                            sql += " OR ";
                        }
                    }
                    if (gradeList.length > 0) {
                        sql += ") ";
                    }
                }
                sql += " order by csdotnot, cscontent, csdomain, (substring(csstandard, '^[0-9]+'))::int, csstandard";
                miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsList:"+sql);
                rs = query(Con, sql, args);
                if (rs.first()) {
                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector(1, 1);
                        rowV.add(StringUtil.scrub(rs.getString("csdotnot")));
                        rowV.add(StringUtil.scrub(rs.getString("cscontent")));
                        rowV.add(StringUtil.scrub(rs.getString("csdomain")));
                        rowV.add(StringUtil.scrub(rs.getString("cscluster")));
                        rowV.add(StringUtil.scrub(rs.getString("csdescription")));
                        pd.addRow(rowV);
                    }
                }
            }//END IF ELSE

        } catch (Exception e) {
            // The error is returned as a row in the same five-cell shape, with "Message" as its
            // value, so the client can show it in the list.
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Message");
            rowV.addElement("1-Error getting the Standards list: " + e.getMessage());
            rowV.addElement(" ");
            rowV.addElement(" ");
            rowV.addElement(" ");

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Gets the GLE list from ccmanuals.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with list of standards.
     *
     */
    private static PamsData getGLEsList(Connection Con, HashMap params, secAdd sa) {
        try { params.remove("dlink"); } catch(Exception e) {}
        miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getGLEsList");
        PamsData pd = new PamsData();

        String year = StringUtil.scrub(params.get("year").toString());
        String schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
        PCLDataLink dLink = new PCLDataLink(Con);

        String country = sa != null ? sa.getCountry() : "US";
        String state = sa != null ? sa.getState() : "";
        String district = sa != null ? formatData(params.get("district"), sa.getDistrict()) : formatData(params.get("district"), "");

        String grade = StringUtil.scrub((String) params.get("grade"));
        String gradeS = "";
        if (!grade.equals("")) {
            gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));
            gradeS = gradeS.replaceAll("'", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = removeLeadingZeros(gradeS);
        }
        String contentarea = StringUtil.scrub((String) params.get("contentarea"));

        manReader mr = new manReader(sa, dLink);        
        PamsData groups = mr.getPamsData("groupcode");
        // The content area arrives as the display name produced by transGroup in
        // getGLEContentArea. reverseTransGroup maps it back to the stored code, which the ccarea
        // filter needs.
        contentarea = reverseTransGroup(groups, StringUtil.scrub(contentarea));
        
        Vector header = new Vector();
        header.addElement("value");
        header.addElement("standardArea");
        header.addElement("standardDomain");
        header.addElement("standardCluster");
        header.addElement("description");
        pd.set_HEADER(header);

        //Hashmap that will contain the elements to test for
        HashMap processed = new HashMap();
        try {
            String sql = "";
            // DISTINCT ON keeps the first row of each group in ORDER BY order. PostgreSQL requires
            // the ORDER BY to begin with the DISTINCT ON expressions. A null publication year
            // becomes 0, and blank strand ids become "Other".
            sql = "select distinct on (ccfile, ccgle, ccarea,ccname,ccstrandids,ccpubyear) ccarea,ccfile,upper(ccname) as ccname,ccgle,ccgledesc,ccgrade, (case when (ccpubyear is null) then '0' else ccpubyear end)::int4 as ccpubyear, case when (ccstrandids is null or trim(ccstrandids) = '') then 'Other' else trim(ccstrandids) end as ccstrandids ";
            Vector args = new Vector();
            sql += " from ccmanual where ";
            if (!grade.equals("")) {
                // The grades 9, 10, 11 and 12, given alone, select all four high-school grades.
                // Other input has its leading zeros removed and is bound item by item. For
                // example, "03,04" binds "3" and "4", while "10" gives ccgrade in
                // ('9','10','11','12').
                sql += (!grade.equals("9") && !grade.equals("10") && !grade.equals("11") && !grade.equals("12") ? "ccgrade in (" + inList(args, removeLeadingZeros(grade)) + ") " : "ccgrade in ('9','10','11','12') ");
                sql += " and ";
            }
            sql += " (ccname is not null and btrim(ccname) != '') ";
            sql += " and ccarea in (" + arg(args, contentarea) + ") ";
            // Rows of one file arrive grouped by GLE, with the newest publication year first for
            // each GLE, which the filter below depends on.
            sql += " order by ccfile, ccgle, ccarea,ccname,ccfile,ccstrandids,ccpubyear desc";
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getGLEsList:"+sql);
            ResultSet rs = query(Con, sql, args);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    //key on ccfile-ccgle, and remember the publication year used for each ccfile
                    String key = StringUtil.scrub(rs.getString("ccfile")) + "-" + StringUtil.scrub(rs.getString("ccgle"));
                    String key2 = StringUtil.scrub(rs.getString("ccfile"));
                    String pubYear = StringUtil.scrub(rs.getString("ccpubyear"));
                    String savedYear = StringUtil.scrub((String)processed.get(key2));
                    
                    //only one entry per key, and only from the first publication year seen for the ccfile
                    if ( !processed.containsKey(key) && (savedYear.equals("") || savedYear.equals(pubYear)) ) {
                        Vector rowV = new Vector();
                        String area = transGroup(groups, StringUtil.scrub(rs.getString("ccarea")));
                        rowV.add(StringUtil.scrub(rs.getString("ccfile")) + "-" + StringUtil.scrub(rs.getString("ccgle")));
                        rowV.add(area);
                        rowV.add(StringUtil.scrub(rs.getString("ccstrandids")));
                        rowV.add(StringUtil.scrub(rs.getString("ccname")));
                        rowV.add(StringUtil.scrub(rs.getString("ccgledesc")));
                        pd.addRow(rowV);
                        // File-GLE keys and file keys share one map. The file key stores its saved
                        // year, and the file-GLE key marks the GLE as done.
                        processed.put(key,key);
                        processed.put(key2,pubYear);    
                    } 
                }   
            }
            rs.close();
            rs = null;
            dLink = null;

        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Message");
            rowV.addElement("2-Error getting the Standards list: " + e.getMessage());
            rowV.addElement(" ");
            rowV.addElement(" ");
            rowV.addElement(" ");

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            e.printStackTrace();
        }

        return pd;
    }
    
    /**
     * Gets the All Standards list (Gle and Core) based on Grade.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with list of standards.
     *
     */
    private static PamsData getAllStandardsList(Connection Con, HashMap params, secAdd sa) {
        try { params.remove("dlink"); } catch(Exception e) {}
        PamsData pd = new PamsData();

        String year = StringUtil.scrub(params.get("year").toString());
        String schoolS = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
        PCLDataLink dLink = new PCLDataLink(Con);

        String country = sa != null ? sa.getCountry() : "US";
        String state = sa != null ? sa.getState() : "";
        String district = sa != null ? formatData(params.get("district"), sa.getDistrict()) : formatData(params.get("district"), "");
        
        String grade = StringUtil.scrub((String) params.get("grade"));
        String dotnotS = StringUtil.formatCSV(formatData(params.get("dotnot"), ""));

        Vector header = new Vector();
        header.addElement("value");
        header.addElement("standardArea");
        header.addElement("standardDomain");
        header.addElement("standardCluster");
        header.addElement("description");
        pd.set_HEADER(header);

        try {
            String sql = "";
            String[] gradeList = new String[0];
            if (!grade.equals("")) {
                gradeList = grade.split(",");
            }                        
            Vector args = new Vector();
            // Same state-first query as getStandardsList, but without a content filter, so the
            // order starts at cscontent.
            sql = "SELECT csdotnot, cscontent, csdomain, cscluster, csdescription from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) ";
            sql += "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " ";
            if (gradeList.length > 0) {
                sql += " AND ( ";
            }
            for (int a = 0; a < gradeList.length; a++) {
                sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                if (a < gradeList.length - 1) {
                    sql += " OR ";
                }
            }
            if (gradeList.length > 0) {
                sql += ") ";
            }
            sql = sql + " order by cscontent, csdomain,  (substring(csstandard, '^[0-9]+'))::int, csstandard";
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getAllStandards - corestandards:"+sql);
            ResultSet rs = query(Con, sql, args);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector(1, 1);
                    rowV.add(StringUtil.scrub(rs.getString("csdotnot")));
                    rowV.add(StringUtil.scrub(rs.getString("cscontent")));
                    rowV.add(StringUtil.scrub(rs.getString("csdomain")));
                    rowV.add(StringUtil.scrub(rs.getString("cscluster")));
                    rowV.add(StringUtil.scrub(rs.getString("csdescription")));
                    pd.addRow(rowV);
                }
            } else {
                args = new Vector();
                sql = "SELECT csdotnot, cscontent, csdomain, cscluster, csdescription from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) ";
                if (gradeList.length > 0) {
                    sql += " AND ( ";
                }
                for (int a = 0; a < gradeList.length; a++) {
                    sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                    if (a < gradeList.length - 1) {
                        sql += " OR ";
                    }
                }
                if (gradeList.length > 0) {
                    sql += ") ";
                }
                sql = sql + " order by cscontent, csdomain, (substring(csstandard, '^[0-9]+'))::int, csstandard";
                miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getAllStandards - corestandards:"+sql);
                rs = query(Con, sql, args);
                if (rs.first()) {
                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector(1, 1);
                        rowV.add(StringUtil.scrub(rs.getString("csdotnot")));
                        rowV.add(StringUtil.scrub(rs.getString("cscontent")));
                        rowV.add(StringUtil.scrub(rs.getString("csdomain")));
                        rowV.add(StringUtil.scrub(rs.getString("cscluster")));
                        rowV.add(StringUtil.scrub(rs.getString("csdescription")));
                        pd.addRow(rowV);
                    }
                }
            }//END IF ELSE

        } catch (Exception e) {
            // Each part catches its own failure. An error in the core-standards query adds a
            // Message row and still lets the GLE query run and append its rows.
            Vector rowV = new Vector(1, 1);
            rowV.add("Message");
            rowV.add("1-Error getting the Standards list: " + e.getMessage());
            rowV.add(" ");
            rowV.add(" ");
            rowV.add(" ");

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            e.printStackTrace();
        }
        
        //GLE
        
        String gradeS = "";
        if (!grade.equals("")) {
            gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));
            gradeS = gradeS.replaceAll("'", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = removeLeadingZeros(gradeS);
        }

        //Hashmap that will contain the elements to test for
        HashMap processed = new HashMap();
        try {
            //from ccmanual                                                                                                   
            Vector args = new Vector();
            // Unlike getGLEsList, this query has no area filter, and it orders by area first, then
            // name, file, strand and GLE, with the newest year first within each.
            String sql = "select distinct on (ccarea,ccname,ccfile,ccstrandids,ccgle,ccpubyear) ccarea,ccfile,upper(ccname) as ccname,ccgle,ccgledesc,ccgrade, (case when (ccpubyear is null) then '0' else ccpubyear end)::int4 as ccpubyear, case when (ccstrandids is null or trim(ccstrandids) = '') then 'Other' else trim(ccstrandids) end as ccstrandids  from ccmanual where ";
            if (!grade.equals("")) {
                sql += (!grade.equals("9") && !grade.equals("10") && !grade.equals("11") && !grade.equals("12") ? "ccgrade in (" + inList(args, removeLeadingZeros(grade)) + ") " : "ccgrade in ('9','10','11','12') ");
                sql += " and ";
            }
            sql += " (ccname is not null and btrim(ccname) != '') order by ccarea,ccname,ccfile,ccstrandids,ccgle asc,ccpubyear desc";
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getAllStandards - ccmanuals:"+sql);
            ResultSet rs = query(Con, sql, args);
            if (rs.first()) {
                // The groupcode table is loaded only when there are rows to translate.
                manReader mr = new manReader(sa, dLink);        
                PamsData groups = mr.getPamsData("groupcode");                
                rs.beforeFirst();
                while (rs.next()) {
                    //build the hashing method using the ccfile-ccgle
                    String key = StringUtil.scrub(rs.getString("ccfile")) + "-" + StringUtil.scrub(rs.getString("ccgle"));
                    String key2 = StringUtil.scrub(rs.getString("ccfile"));
                    String pubYear = StringUtil.scrub(rs.getString("ccpubyear"));
                    String savedYear = StringUtil.scrub((String)processed.get(key2));
                    //only one entry per key, and only from the first publication year seen for the ccfile
                    if ( !processed.containsKey(key) && (savedYear.equals("") || savedYear.equals(pubYear)) ) {    
                        Vector rowV = new Vector();
                        String area = transGroup(groups, StringUtil.scrub(rs.getString("ccarea")));
                        rowV.add(StringUtil.scrub(rs.getString("ccfile")) + "-" + StringUtil.scrub(rs.getString("ccgle")));
                        rowV.add(area);
                        rowV.add(StringUtil.scrub(rs.getString("ccstrandids")));
                        rowV.add(StringUtil.scrub(rs.getString("ccname")));
                        rowV.add(StringUtil.scrub(rs.getString("ccgledesc")));
                        pd.addRow(rowV);
                        processed.put(key,key); 
                        processed.put(key2,pubYear); 
                    } 
                }  
            }
            rs.close();
            rs = null;
            dLink = null;

        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.add("Message");
            rowV.add("1-Error getting the Standards list: " + e.getMessage());
            rowV.add(" ");
            rowV.add(" ");
            rowV.add(" ");

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            e.printStackTrace();
        }

        return pd;
    }    

    /**
     * Gets different content areas based on the grade selected.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with list of standard content areas.
     *
     */
    private static PamsData getStandardsContent(Connection con, HashMap param, secAdd sa) {
        // Passes blank as false, so no empty first row is added.
        PamsData pd = getStandardsContent(con, param, sa, false);

        return pd;
    }

    /**
     * Returns the distinct content areas of the core standards for the selected grades as
     * value/descr pairs, trying the session state first and falling back to state-less rows. When
     * blank is true and results exist, an empty pair comes first so a dropdown can offer no
     * selection.
     */
    private static PamsData getStandardsContent(Connection con, HashMap param, secAdd sa, boolean blank) {
        
        try { param.remove("dlink"); } catch(Exception e) {}
        
        PamsData pd = new PamsData();

        Vector headerV = new Vector();
        headerV.addElement("value");
        headerV.addElement("descr");

        pd.set_HEADER(headerV);

        Vector TempV = new Vector();
        PCLDataLink dLink = new PCLDataLink(con);

        String country = sa != null ? sa.getCountry() : "US";
        String state = sa != null ? sa.getState() : "";
        String district = sa != null ? formatData(param.get("district"), sa.getDistrict()) : formatData(param.get("district"), "");
        String grade = StringUtil.scrub((String) param.get("grade"));
        // Backticks in the grade list are turned into apostrophes before splitting.
        grade = grade.replaceAll("`", "'");

        String[] gradeList = new String[0];
        if (!grade.equals("")) {
            gradeList = grade.split(",");
        }

        try {

            String sql = "";
            Vector args = new Vector();
            if (grade.equals("")) {
                sql = "SELECT Distinct cscontent from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " order by cscontent";
            } else {
                sql = "SELECT Distinct cscontent from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " ";
                if (gradeList.length > 0) {
                    sql += " AND ( ";
                }
                for (int a = 0; a < gradeList.length; a++) {
                    sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                    if (a < gradeList.length - 1) {
                        sql += " OR ";
                    }
                }
                if (gradeList.length > 0) {
                    sql += ") ";
                }
                sql += "order by cscontent";
            }
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsContent:"+sql);
            ResultSet rs = query(con, sql, args);
            if (rs.first()) {

                // The blank row is added only when at least one content area exists, so an empty
                // result stays empty.
                if (blank) {
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("");
                    rowV.addElement("");
                    pd.addRow(rowV);
                }

                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector(1, 1);
                    // Each selected column is added twice, so the single cscontent column gives a
                    // row where value and descr are the same text.
                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                        rowV.addElement(StringUtil.scrub(rs.getString(a)));
                        rowV.addElement(StringUtil.scrub(rs.getString(a)));
                    }
                    pd.addRow(rowV);
                }
                // Leaves the table's cursor on its first row for the caller.
                pd.first();

            } else {

                args = new Vector();
                if (grade.equals("")) {
                    sql = "SELECT Distinct cscontent from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) order by cscontent";
                } else {
                    sql = "SELECT Distinct cscontent from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) ";
                    if (gradeList.length > 0) {
                        sql += " AND ( ";
                    }
                    for (int a = 0; a < gradeList.length; a++) {
                        sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                        if (a < gradeList.length - 1) {
                            sql += " OR ";
                        }
                    }
                    if (gradeList.length > 0) {
                        sql += ") ";
                    }
                    sql += "order by cscontent";
                }
                miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsContent:"+sql);
                rs = query(con, sql, args);
                if (rs.first()) {

                    if (blank) {
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement("");
                        rowV.addElement("");
                        pd.addRow(rowV);
                    }

                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector(1, 1);
                        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                            rowV.addElement(StringUtil.scrub(rs.getString(a)));
                            rowV.addElement(StringUtil.scrub(rs.getString(a)));
                        }
                        pd.addRow(rowV);
                    }
                    pd.first();

                }//END IF
            }//END IF ELSE

        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Message");
            rowV.addElement("1-Error getting the Content Area: " + e.getMessage());

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Gets the standard domains for the selected content area and grade.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with list of standard domains.
     *
     */
    private static PamsData getStandardsDomain(Connection con, HashMap param, secAdd sa) {
        PamsData pd = getStandardsDomain(con, param, sa, false);
        return pd;
    }

    /**
     * Like getStandardsContent, but limited to one content area taken from "StandardsContentArea".
     * It returns the distinct domains as value/descr pairs, with the same state fallback and
     * optional blank first row.
     */
    private static PamsData getStandardsDomain(Connection con, HashMap param, secAdd sa, boolean blank) {
        
        try { param.remove("dlink"); } catch(Exception e) {}
        
        PamsData pd = new PamsData();

        Vector headerV = new Vector();
        headerV.addElement("value");
        headerV.addElement("descr");

        pd.set_HEADER(headerV);

        PCLDataLink dLink = new PCLDataLink(con);

        String country = sa != null ? sa.getCountry() : "US";
        String state = sa != null ? sa.getState() : "";
        String district = sa != null ? formatData(param.get("district"), sa.getDistrict()) : formatData(param.get("district"), "");
        // A content area that matches nothing yields an empty table, because the equality filter
        // below is always applied.
        String standardsContent = StringUtil.scrub((String) param.get("StandardsContentArea"));
        String grade = StringUtil.scrub((String) param.get("grade"));

        String[] gradeList = new String[0];
        if (!grade.equals("")) {
            gradeList = grade.split(",");
        }

        try {

            String sql = "";
            Vector args = new Vector();
            if (grade.equals("")) {
                sql = "SELECT Distinct csdomain from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " and cscontent = " + arg(args, standardsContent) + " order by csdomain";
            } else {
                sql = "SELECT Distinct csdomain from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " and cscontent = " + arg(args, standardsContent) + " ";
                if (gradeList.length > 0) {
                    sql += " AND ( ";
                }
                for (int a = 0; a < gradeList.length; a++) {
                    sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                    if (a < gradeList.length - 1) {
                        sql += " OR ";
                    }
                }
                if (gradeList.length > 0) {
                    sql += ") ";
                }
                sql += "order by csdomain";
            }
            
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsDomain:"+sql);
            ResultSet rs = query(con, sql, args);
            if (rs.first()) {

                if (blank) {
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("");
                    rowV.addElement("");
                    pd.addRow(rowV);
                }

                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector(1, 1);
                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                        rowV.addElement(StringUtil.scrub(rs.getString(a)));
                        rowV.addElement(StringUtil.scrub(rs.getString(a)));
                    }
                    pd.addRow(rowV);
                }
                pd.first();

            } else {

                args = new Vector();
                if (grade.equals("")) {
                    sql = "SELECT Distinct csdomain from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) and cscontent = " + arg(args, standardsContent) + " order by csdomain";
                } else {
                    sql = "SELECT Distinct csdomain from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) and cscontent = " + arg(args, standardsContent) + " ";
                    if (gradeList.length > 0) {
                        sql += " AND ( ";
                    }
                    for (int a = 0; a < gradeList.length; a++) {
                        sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                        if (a < gradeList.length - 1) {
                            sql += " OR ";
                        }
                    }
                    if (gradeList.length > 0) {
                        sql += ") ";
                    }
                    sql += "order by csdomain";
                }
                miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsDomain:"+sql);
                rs = query(con, sql, args);
                if (rs.first()) {

                    if (blank) {
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement("");
                        rowV.addElement("");
                        pd.addRow(rowV);
                    }

                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector(1, 1);
                        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                            rowV.addElement(StringUtil.scrub(rs.getString(a)));
                            rowV.addElement(StringUtil.scrub(rs.getString(a)));
                        }
                        pd.addRow(rowV);
                    }
                    pd.first();

                }//END IF RS
            }//END IF ELSE

        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Message");
            rowV.addElement("2-Error getting the Domain Area: " + e.getMessage());

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Gets the standard clusters for the selected content area, domain and grade.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with list of standard clusters.
     *
     */
    private static PamsData getStandardsCluster(Connection con, HashMap param, secAdd sa) {
        PamsData pd = getStandardsCluster(con, param, sa, false);
        return pd;
    }

    /**
     * Narrows one step further than getStandardsDomain, by both "StandardsContentArea" and
     * "StandardsDomain", and returns the distinct clusters. It uses the same state fallback, grade
     * regex and optional blank first row.
     */
    private static PamsData getStandardsCluster(Connection con, HashMap param, secAdd sa, boolean blank) {
        try { param.remove("dlink"); } catch(Exception e) {}
        PamsData pd = new PamsData();

        Vector headerV = new Vector();
        headerV.addElement("value");
        headerV.addElement("descr");

        pd.set_HEADER(headerV);

        PCLDataLink dLink = new PCLDataLink(con);

        String country = sa != null ? sa.getCountry() : "US";
        String state = sa != null ? sa.getState() : "";
        String district = sa != null ? formatData(param.get("district"), sa.getDistrict()) : formatData(param.get("district"), "");
        String standardsContent = StringUtil.scrub((String) param.get("StandardsContentArea"));
        String standardsDomain = StringUtil.scrub((String) param.get("StandardsDomain"));
        String grade = StringUtil.scrub((String) param.get("grade"));

        String[] gradeList = new String[0];
        if (!grade.equals("")) {
            gradeList = grade.split(",");
        }

        try {

            String sql = "";
            Vector args = new Vector();
            if (grade.equals("")) {
                sql = "SELECT Distinct cscluster from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " and csdomain = " + arg(args, standardsDomain) + " and cscontent = " + arg(args, standardsContent) + " order by cscluster";
            } else {
                sql = "SELECT Distinct cscluster from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and csstate = " + arg(args, state) + " and csdomain = " + arg(args, standardsDomain) + " and cscontent = " + arg(args, standardsContent) + " ";
                if (gradeList.length > 0) {
                    sql += " AND ( ";
                }
                for (int a = 0; a < gradeList.length; a++) {
                    sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                    if (a < gradeList.length - 1) {
                        sql += " OR ";
                    }
                }
                if (gradeList.length > 0) {
                    sql += ") ";
                }
                sql += "order by cscluster";
            }
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsCluster:"+sql);
            ResultSet rs = query(con, sql, args);
            if (rs.first()) {

                if (blank) {
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement("");
                    rowV.addElement("");
                    pd.addRow(rowV);
                }

                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector(1, 1);
                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                        rowV.addElement(StringUtil.scrub(rs.getString(a)));
                        rowV.addElement(StringUtil.scrub(rs.getString(a)));
                    }
                    pd.addRow(rowV);
                }
                pd.first();

            } else {

                args = new Vector();
                if (grade.equals("")) {
                    sql = "SELECT Distinct cscluster from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) and csdomain = " + arg(args, standardsDomain) + " and cscontent = " + arg(args, standardsContent) + " order by cscluster";
                } else {
                    sql = "SELECT Distinct cscluster from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON (DSCOUNTRY = " + arg(args, country) + " and DSSTATE = " + arg(args, state) + " and DSDISTRICT = " + arg(args, district) + " and CSDOTNOT = DSDOTNOT) " + "where cscountry = " + arg(args, country) + " and (csstate = '' or csstate is null) and csdomain = " + arg(args, standardsDomain) + " and cscontent = " + arg(args, standardsContent) + " ";
                    if (gradeList.length > 0) {
                        sql += " AND ( ";
                    }
                    for (int a = 0; a < gradeList.length; a++) {
                        sql += "(csgrade ~ " + arg(args, gradeList[a]) + ") ";
                        if (a < gradeList.length - 1) {
                            sql += " OR ";
                        }
                    }
                    if (gradeList.length > 0) {
                        sql += ") ";
                    }
                    sql += "order by cscluster";
                }
                miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getStandardsCluster:"+sql);
                rs = query(con, sql, args);
                if (rs.first()) {

                    if (blank) {
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement("");
                        rowV.addElement("");
                        pd.addRow(rowV);
                    }

                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector(1, 1);
                        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                            rowV.addElement(StringUtil.scrub(rs.getString(a)));
                            rowV.addElement(StringUtil.scrub(rs.getString(a)));
                        }
                        pd.addRow(rowV);
                    }
                    pd.first();
                }//END IF RS
            }//END IF ELSE

        } catch (Exception e) {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("Message");
            rowV.addElement("3-Error getting the Cluster Area: " + e.getMessage());

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            e.printStackTrace();
        }

        return pd;
    }

        
    /**
     * Inserts one new corestandards row from the form fields, stamped with the session's country
     * and state and a fresh id. It returns a one-cell "Message" table, which is empty when the
     * insert succeeds.
     */
    private static PamsData saveStandard(Connection con, HashMap param, secAdd sa) {
        
        try { param.remove("dlink"); } catch(Exception e) {}
        PCLDataLink dLink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        
        String country = sa != null ? sa.getCountry() : "US";
        String state = sa != null ? sa.getState() : "";
        String district = sa != null ? formatData(param.get("district"), sa.getDistrict()) : formatData(param.get("district"), "");
        String standardsContent = StringUtil.scrub((String) param.get("StandardsContentArea")); 
        String standardsDomain = StringUtil.scrub((String) param.get("StandardsDomain"));
        String standardsCluster = StringUtil.scrub((String) param.get("StandardsCluster"));
        String standardsDescription = StringUtil.scrub((String) param.get("StandardsDescription"));
        String standardsStateAddendum  = StringUtil.scrub((String) param.get("StandardsStateAddendum"));
        String csstandard = StringUtil.scrub((String) param.get("standardTI"));
        String csabdomain = StringUtil.scrub((String) param.get("abdomainTI"));
        String csabcluster = StringUtil.scrub((String) param.get("abclusterTI"));
        String dotnot = StringUtil.scrub((String) param.get("dotnotTI"));
        // The grade list is stored as given, for example "3,4". The csgrade regex filters
        // elsewhere then match either grade.
        String grade = StringUtil.scrub((String) param.get("grade"));
        
        
        String msg = "";

        try {
            String csrevision = "";
            
            UUID uuid = UUID.randomUUID();
            // A random UUID without its four dashes, which leaves 32 hexadecimal characters,
            // stored as csguid.
            String uuidS = uuid.toString().replace("-", "");            
            
            Vector args = new Vector();
            String sql = "insert into corestandards (cscountry, csstate, csdotnot, csguid, cscontent,  csabdomain, csdomain, csabcluster, cscluster, csgrade, csstandard, csrevision, csdescription, csaddtext) "
                    + " values (" + arg(args, country) + ", " + arg(args, state) + ", " + arg(args, dotnot) + ", "+ arg(args, uuidS) +", " + arg(args, standardsContent) + ", "
                    + " " + arg(args, csabdomain) + ", " + arg(args, standardsDomain) + ", " + arg(args, csabcluster) + ", " + arg(args, standardsCluster) + ", "
                    + " " + arg(args, grade) + ", " + arg(args, csstandard) + ", " + arg(args, csrevision) + ", " + arg(args, standardsDescription) + ", "
                    + " " + arg(args, standardsStateAddendum) + ") ";
            

            try {
                // The statement is closed in the finally block even if binding or execution fails.
                // It is committed only when the connection is not in auto-commit mode, because
                // commit is not allowed in that mode.
                PreparedStatement ps = con.prepareStatement(sql);
                try {
                    bind(ps, args);
                    ps.executeUpdate();
                } finally {
                    ps.close();
                }
                if (!con.getAutoCommit()) {
                    con.commit();
                }
                
            } catch (SQLException ex) {
                // A database failure becomes user-facing text followed by the driver message, and
                // it is logged at SEVERE. Nothing is rethrown, so the caller learns of the failure
                // only from the message cell.
                msg +="\nError:  Unable to save the standard. Please contact Contoso Support at 1-800-555-0100 for support. \n" + ex.getMessage();
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

        } catch (Exception e) {
            msg +="\nError:  Unable to save the standard. Please contact Contoso Support at 1-800-555-0100 for support. \n" + e.getMessage();
            e.printStackTrace();
        }

        try {            
            Vector headerV = new Vector();
            headerV.addElement("Message");
            pd.set_HEADER(headerV);

            Vector rowV = new Vector(1, 1);
            rowV.addElement(msg);            
            pd.addRow(rowV);
        } catch (Exception ex) {
            Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        return pd;
    }    
            
    /**
     * Gets different content areas based on the grade selected.
     *
     * @param Con - Database Connection
     * @param params - PASS INFORMATION VIA A HASHMAP.
     * @param sa - Security Access
     * @returns PamsData table with list of standard content areas.
     *
     */
    private static PamsData getGLEContentArea(Connection con, HashMap param, secAdd sa) {
        try { param.remove("dlink"); } catch(Exception e) {}
        PamsData pd = new PamsData();

        Vector headerV = new Vector();
        headerV.addElement("value");
        headerV.addElement("descr");

        pd.set_HEADER(headerV);

        PCLDataLink dLink = new PCLDataLink(con);

        String grade = StringUtil.scrub((String) param.get("grade"));
        miscLogFile.log(sa.getUserName(), "grLessonsStandardsListLogic", "getGLEContentArea - Grade: "+grade);
        // Strips one leading zero from the whole string, so "09" becomes "9" and then selects all
        // four high-school grades. For a list such as "03,04", only the first item changes here,
        // and removeLeadingZeros handles the rest.
        if (grade.startsWith("0")) {
            grade = grade.substring(1);
        }
        String gradeS = "";
        if (!grade.equals("")) {
            gradeS = StringUtil.formatCSV(StringUtil.scrub(grade));
            gradeS = gradeS.replaceAll("'", "'");
            gradeS = gradeS.replaceAll("'", "'");
            gradeS = gradeS.replaceAll("`", "'");
            gradeS = removeLeadingZeros(gradeS);
        }

        HashMap processed = new HashMap();

        try {
            Vector args = new Vector();
            String sql = "select distinct ccarea  from ccmanual where ";
            // With no grade, every area that has a named GLE is listed.
            if (grade.equals("")) {

                sql += " (ccname is not null and btrim(ccname) != '') order by ccarea";
            } else {
                sql += (!grade.equals("9") && !grade.equals("10") && !grade.equals("11") && !grade.equals("12") ? "ccgrade in (" + inList(args, removeLeadingZeros(grade)) + ") " : "ccgrade in ('9','10','11','12') ");
                sql += " and (ccname is not null and btrim(ccname) != '') order by ccarea";
            }
            miscLogFile.log(sa.getUserName(), "grLessonStandardsLogic", "getGLEContentArea:"+sql);
            ResultSet rs = query(con, sql, args);
            if (rs.first()) {
                manReader mr = new manReader(sa, dLink);        
                PamsData groups = mr.getPamsData("groupcode");                 
                rs.beforeFirst();
                while (rs.next()) {
                    Vector rowV = new Vector();
                    String area = transGroup(groups, StringUtil.scrub(rs.getString("ccarea")));
                    rowV.add(area);
                    rowV.add(area);
                    pd.addRow(rowV);
                }//END WHILE
            }
            rs.close();
            rs = null;
            dLink = null;

        } catch (Exception e) {
            Vector rowV = new Vector();
            rowV.add("Message");
            rowV.add("2-Error getting the Content Area: " + e.getMessage());

            try {
                pd.addRow(rowV);
            } catch (Exception ex) {
                Logger.getLogger(grLessonStandardsListLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Scans column 0 of the lookup table for the code and returns the matching column 1 value. The
     * code itself is returned when nothing matches, when the table is empty, or when any exception
     * occurs, such as a null table. The table's cursor is left on the match or past the last row.
     */
    private static String transGroup(PamsData group, String code) {
        String temp = code;
        try {
            if (group.first()) {
                group.beforeFirst();
                while (group.next()) {
                    if (group.getString(0).equals(code)) {
                        temp = group.getString(1);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Appends the value and returns its placeholder. Because the "?" text and the value are
     * produced in the same call, the order of marks in the SQL always matches the order in args,
     * as long as the SQL is built left to right.
     */
    private static String arg(Vector args, Object value) {
        args.addElement(value);
        return "?";
    }

    /**
     * Binds each trimmed comma-separated item separately. For example, "A, B,C" gives "?,?,?" with
     * values A, B and C. An empty string still yields one "?" bound to an empty string, because
     * split returns a single empty item.
     */
    private static String inList(Vector args, String csv) {
        String[] items = csv.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                marks.append(",");
            }
            marks.append(arg(args, items[i].trim()));
        }
        return marks.toString();
    }

    private static void bind(PreparedStatement ps, Vector args) throws SQLException {
        for (int i = 0; i < args.size(); i++) {
            // JDBC parameter indexes start at 1, so element i goes to i + 1. Types.OTHER leaves
            // the conversion of each value to the driver.
            ps.setObject(i + 1, args.elementAt(i), Types.OTHER);
        }
    }

    private static ResultSet query(Connection con, String sql, Vector args) throws SQLException {
        // Scroll-insensitive, so callers can call last(), first() and beforeFirst() to test for
        // emptiness and rewind.
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try {
            bind(ps, args);
            // With closeOnCompletion, closing the returned ResultSet also closes this statement,
            // so the caller owns the ResultSet and must close it. If binding or execution fails,
            // the statement is closed here and the exception is rethrown.
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
    }

    /**
     * The inverse of transGroup: it matches column 1 (the display name) and returns column 0 (the
     * code). It falls back to the input unchanged when there is no match or any error occurs.
     */
    private static String reverseTransGroup(PamsData group, String code) {
        String temp = code;
        try {
            if (group.first()) {
                group.beforeFirst();
                while (group.next()) {
                    if (group.getString(1).equals(code)) {
                        temp = group.getString(0);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return temp;
    }    
}
