/*
 * Reads and writes gradebook assignments in ASSIGN, their grade rows in ASSIGN_GRADE and teacher
 * categories in ASSIGN_TYPE through static methods that each take a JDBC connection, a parameter
 * HashMap and a secAdd. The entry points processAssignment, processCategory and arrangeAssignments
 * require the permissions entry RW, dispatch on the mode entry, and return a PamsData row holding
 * the label messagePD plus a nested PamsData of messages. Workers receive their record through the
 * shared map under assignmentRecord or categoryRecord, so the caller's map is changed. Category
 * reads first resolve a category type from RESOURCE or SWITCHES and reconcile ASSIGN_TYPE with
 * CATEGORY. Errors are logged and mostly returned as text.
 */
package TalveLio.grades;

import TalveLio.communications.cmMessage;
import TalveLio.communications.cmMessenger;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscNumUtils;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.categoryRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.assignmentUtility;
import com.belbetec.PamsDataTypes.Util.categoryUtility;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds no fields; every working method is static, so state passes only through the connection,
 * the param map and the records stored in it.
 */
public class grAssignmentManager {
    
    public grAssignmentManager() {
    }
    /*
     * Returns PamsData object containing assignmentRecords 
     */
    public static PamsData getAssignmentsPD(Connection con, HashMap param, secAdd sa) {
        // Builds one column, Assignment, of assignmentRecord objects for a section and its marking
        // periods by joining ASSIGN to RESOURCE on district, school, year and section. Missing
        // entries fall back to the values sa returns for year, district and school, to P11 for
        // term and to an empty section. For prog grLessonBook a UNION adds assignments with an
        // empty section owned by staffID, and getAllAssignments switches the first branch from the
        // section to RESTAFFNUM. On the default ordering, non-display rows are renumbered, and any
        // row without an assignuuid gets one before it is returned.
        miscJPAMSUtils mju = new miscJPAMSUtils(con);
        mju.checkElement("assignuuid", "assign", "uuid");
        mju.checkElement("agassignuuid", "assign_grade", "uuid");
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"Assignment"})));
        PreparedStatement pstmt = null;
        PCLDataLink dlink=new PCLDataLink(con);
        ResultSet rs = null;
        boolean getAllAssignments=false;
        try{
            // The cast throws when the entry is missing (a null cannot unbox) or is not a Boolean,
            // and the empty catch then keeps the default false.
            getAllAssignments=(Boolean)param.get("getAllAssignments");
        }catch(Exception e){}
        String staffID;
        try{
            // formatData trims and scrubs the value and substitutes the empty string when the
            // entry is null; the catch only covers a failure inside that call.
            staffID=formatData(param.get("staffID"), "");
        }catch(Exception e){
            staffID="";
        }
        String prog;
        try{
            prog=formatData(param.get("prog"), "");
        }catch(Exception e){
            prog="";
        }
        String categoryuuid = null;
        try {
            // A non-String entry throws ClassCastException and leaves this filter off; a missing
            // entry also leaves it null. When both categoryuuid and categoryname are present, only
            // categoryuuid is used by the branches below.
            categoryuuid = (String)param.get("categoryuuid");
        } catch (Exception e) {
            categoryuuid = null;
        }
        String categoryname = null;
        try {
            categoryname = (String)param.get("categoryname");
        } catch (Exception e) {
            categoryname = null;
        }
        // These three fall back to the values sa returns, so a caller that omits them reads the
        // same district, school and year the user is working in.
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String section=formatData(param.get("section"), "");
        // The term text is passed through StringUtil.formatCSV and placed inside IN ( ... ), so it
        // is written into the SQL text rather than bound, and one query can cover several marking
        // periods.
        String term=formatData(param.get("term"), "P11");
        // arrangeAssignments stores values such as ORDER BY NAME here; whatever survives the check
        // below is appended as the last piece of the query text.
        String orderby=(param.get("orderby")!=null)?param.get("orderby").toString():" ORDER BY ORDER_INDEX, DATE_DUE, NAME";
        // The audit reports send their display filter ahead of ORDER BY.
        if (!orderby.matches("(?i)\\s*(AND \\(DISPLAY != 'Y' OR DISPLAY IS NULL\\)\\s*)?ORDER\\s+BY\\s+[\\w.]+(\\s+(ASC|DESC))?(\\s*,\\s*[\\w.]+(\\s+(ASC|DESC))?)*\\s*")) {
            orderby = " ORDER BY ORDER_INDEX, DATE_DUE, NAME";
        }
        try {
            // RESOURCE must have a row for the district and year whose RESCHOOL or REVOCSCHOOL
            // equals the school, while ASSIGN.SCHOOL must equal REVOCSCHOOL. DISTINCT removes the
            // repeats produced when several RESOURCE rows match one assignment.
            String qStr = "SELECT DISTINCT ASSIGN.* FROM ASSIGN, RESOURCE " +
                "WHERE REDISTRICT = ?  " +
                "AND DISTRICT = REDISTRICT " +
                "AND (RESCHOOL = ? OR REVOCSCHOOL = ?) " +
                "AND SCHOOL = REVOCSCHOOL " +
                "AND REYEAR = ? " +
                "AND YEAR = REYEAR " +
                "AND SECTION = RESECTION " +
                "AND MARKING_PERIOD IN (" + StringUtil.formatCSV(term) + ") ";
            // The category value is written into the SQL with every single quote doubled, so a
            // name such as O'Neil becomes O''Neil inside the literal.
            if (categoryuuid != null) {
                qStr += "and categoryuuid = '" + categoryuuid.replace("'", "''") + "' ";
            } else {
                if (categoryname != null) {
                    qStr += "and assign_type_name = '" + categoryname.replace("'", "''") + "' ";
                }
            }
            // Placeholder 5 is the section, or for the lesson book with getAllAssignments the
            // staff number; the binding code further down branches on the same two tests so the
            // positions stay aligned.
            if(prog.equals("grLessonBook")){
                if(getAllAssignments==false){
                    qStr += "AND RESECTION = ? ";
                }else{
                    qStr += "AND RESTAFFNUM = ? ";
                }
            }else{
                qStr += "AND RESECTION = ? ";
            }
            // The second SELECT exists only for grLessonBook and carries placeholders 6 to 9:
            // assignments in the same year, district and school with an empty section whose
            // lp_staffid is the staff ID.
            if (prog.equals("grLessonBook")) {
                //lesson book gets all the un-assigned assignments too.
                qStr += " UNION select distinct assign.* FROM assign " +
                    "where year = ? " +
                    "and district =?  " +
                    "and school = ? " +
                    "and lp_staffid = ? " +
                    "and section = '' ";
               }
          
            // Added after the UNION so that, for the lesson book, the second SELECT is limited by
            // the same category; each SELECT of a UNION has its own WHERE clause.
            if (categoryuuid != null) {
                qStr += "and categoryuuid = '" + categoryuuid.replace("'", "''") + "' ";
            } else {
                if (categoryname != null) {
                    qStr += "and assign_type_name = '" + categoryname.replace("'", "''") + "' ";
                }
            }

            // When a UNION is present, the ORDER BY applies to the combined result.
            qStr += orderby;
            pstmt = dlink.prepareStatement(qStr,false);
            // Bindings 1 to 4 match the fixed first SELECT: district, then the school twice for
            // RESCHOOL and REVOCSCHOOL, then year.
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,school);
            pstmt.setString(4,year);
            if(prog.equals("grLessonBook")){
                if(getAllAssignments==false){
                    pstmt.setString(5,section);
                }else{
                    pstmt.setString(5,staffID);
                }
            }else{
                pstmt.setString(5,section);
            }
            // Bindings 6 to 9 exist only when the UNION text was added above; binding them
            // otherwise would name parameters the statement does not have.
            if (prog.equals("grLessonBook")) {
                //lesson book gets all the un-assigned assignments too.
                pstmt.setString(6,year);
                pstmt.setString(7,district);
                pstmt.setString(8,school);
                pstmt.setString(9,staffID);
            }

            
            // The full statement text with bound values is logged under the user's name before
            // running.
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "getAssignmentsPD() " + pstmt.toString());
            rs = pstmt.executeQuery();
            // last() serves as a non-empty test; beforeFirst then rewinds so getAssignmentRecords
            // reads every row from the start.
            if (rs.last()) {
                rs.beforeFirst();
                assignmentRecord[] assignments = getAssignmentRecords(sa, rs);
                // Renumbering runs only for the exact default string, including its leading space,
                // so the orderings set by arrangeAssignments, which start without that space, skip
                // it. Each non-display record whose order_index differs from its array position is
                // saved with that position. Positions count display rows too: for records with
                // display N, Y, N the two non-display ones get 0 and 2.
                if (orderby.equals(" ORDER BY ORDER_INDEX, DATE_DUE, NAME")) {
                    for (int index = 0; index < assignments.length; index++) {
                        if (!assignments[index].getDisplay().equals("Y")) {
                            if (!assignments[index].getOrder_index().equals(String.valueOf(index))) {
                                assignments[index].setOrder_index(String.valueOf(index));
                                // updateAssignmentOrder reads the record from param, so after this
                                // loop the caller's assignmentRecord entry holds the last
                                // renumbered record.
                                param.put("assignmentRecord", assignments[index]);
                                updateAssignmentOrder(con, param, sa);
                            }
                        }
                    }
                }
                for (int index = 0; index < assignments.length; index++) {
                    Vector data = new Vector(1, 1);
                    // Runs before the record is added so the returned record already carries any
                    // newly generated assignuuid.
                    checkAssignmentUUID(con, param, sa, assignments[index]);
                    data.addElement(assignments[index]);
                    pd.addRow(data);
                }
            }
        } catch (SQLException e) {
            // Failures are logged and pd is still returned, holding the header and whatever rows
            // were added before the error.
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        } finally {
            // Closing in finally releases the result set and statement on both the normal and the
            // error path.
            if(rs != null){try{rs.close();rs=null;}catch(SQLException e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException e){}}                      
        }        
        return pd;
    }
    /**
     * Gives a record with an empty assignuuid a random UUID, stores it on the ASSIGN row by
     * RECNUM, and copies it to the ASSIGN_GRADE rows that point at that RECNUM in the same
     * district, school, year and section. The in-memory record keeps the new UUID even if an
     * update fails, because failures are only logged. Records that already have a UUID are left
     * untouched.
     */
    private static void checkAssignmentUUID(Connection con, HashMap param, secAdd sa, assignmentRecord record) {
        if (record.getAssignuuid().isEmpty()) {
            record.setAssignuuid(UUID.randomUUID().toString());
            PCLDataLink dlink = new PCLDataLink(con);
            try {
                // The first update must run before the second only in the sense that both use the
                // same generated value; the grade rows are matched by ASSIGN_RECNUM because they
                // have no UUID yet.
                dlink.executeUpdate("UPDATE ASSIGN SET ASSIGNUUID = '" + record.getAssignuuid() + "' WHERE RECNUM = '" + record.getRecnum() + "'", false);
                dlink.executeUpdate("UPDATE ASSIGN_GRADE SET AGASSIGNUUID = '" + record.getAssignuuid() + "' " +
                                    "WHERE AGDISTRICT = '" + record.getDistrict() + "' " +
                                    "AND AGSCHOOL = '" + record.getSchool() + "' " +
                                    "AND AGYEAR = '" + record.getYear() + "' " +
                                    "AND SECTION = '" + record.getSection() + "' " +
                                    "AND ASSIGN_RECNUM = '" + record.getRecnum() + "'", false);
            } catch (SQLException e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }        
        }
    }
    /**
     * Decides whether the section works with categories: true when RESOURCE.recatrequired is set,
     * when the section has a category type, or when a rectype 09 SWITCHES row covering the
     * section's grade has one. A true answer becomes false when getCategoriesPD finds no
     * categories, so an empty category list never counts as required. Only the last RESOURCE row
     * is read; with none the answer is false.
     */
    public static boolean isCategoryRequired(Connection con, HashMap param, secAdd sa) {
        boolean isRequired = false;
        PCLDataLink dlink=new PCLDataLink(con);
        String year=formatData(param.get("year"), sa.getCurrentYear());
        String district=formatData(param.get("district"), sa.getDistrict());
        String school=formatData(param.get("school"), sa.getSchool());
        String section=formatData(param.get("section"), "");
        String grade="";
        try{
            // The school is bound twice so that it can match either RESCHOOL or REVOCSCHOOL.
            String qStr="SELECT recatrequired, recategorytype, regrade FROM RESOURCE WHERE REDISTRICT = ?  AND (RESCHOOL = ? OR REVOCSCHOOL = ?) AND REYEAR = ? AND RESECTION = ? ";
            PreparedStatement pstmt = dlink.prepareStatement(qStr,false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,school);
            pstmt.setString(4,year);
            pstmt.setString(5,section);                
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "isCategoryRequired() " + pstmt.toString());
            ResultSet rs=pstmt.executeQuery();
            if(rs.last()){
                // regrade is read first because it is the value bound into the SWITCHES grade test
                // below.
                grade = rs.getString("regrade");
                isRequired = rs.getBoolean("recatrequired");
                if (!isRequired) {
                    // A non-empty category type on the section counts as required even when
                    // recatrequired is false.
                    isRequired = !formatData(rs.getString("recategorytype"), "").isEmpty();
                }
                if (!isRequired) {
                    // A SWITCHES row applies when the grade lies between swmpgdfrom and swmpgdthru
                    // read as two-digit numbers, or appears anywhere in swgrades. Example: grade
                    // 07 matches a row from 06 thru 08, and also any row whose swgrades contains
                    // 07 whatever its range.
                    qStr =  "SELECT swcategorytype FROM SWITCHES " +
                        "WHERE SWDISTRICT = ? " +
                        "AND SWSCHOOL = ? " +
                        "AND SWYEAR = ? " +
                        "AND ((to_number(swmpgdfrom,'00') <= to_number(?,'00') AND to_number(swmpgdthru,'00') >= to_number(?,'00')) OR strpos(swgrades, ?) > 0 ) " +
                        "AND swrectype = '09' ";
                    pstmt = dlink.prepareStatement(qStr,false);
                    pstmt.setString(1,district);
                    pstmt.setString(2,school);
                    pstmt.setString(3,year);
                    pstmt.setString(4,grade);
                    pstmt.setString(5,grade);
                    pstmt.setString(6,grade);                
                    miscLogFile.log(sa.getUserName(), "grAssignmentManager", "isCategoryRequired() " + pstmt.toString());
                    rs=pstmt.executeQuery();
                    if(rs.last()){
                        isRequired = !formatData(rs.getString("swcategorytype"), "").isEmpty();
                    }
                }
                if (isRequired) {
                    // getCategoriesPD reads the same param map, so district, school, year and
                    // section resolve the same way; it also resolves the category type again,
                    // which can update ASSIGN_TYPE through checkCategoryTable.
                    PamsData categoryPD = getCategoriesPD(con, param, sa);
                    if(categoryPD.getRowCount()<1){
                        isRequired=false;
                    }
                }
            }
        }catch(SQLException e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }catch(Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        }
        return isRequired;
    }

    /**
     * Returns the category type UUID for the section: RESOURCE.recategorytype when non-empty,
     * otherwise swcategorytype from a rectype 09 SWITCHES row covering the section's regrade.
     * Whenever a UUID is found, checkCategoryTable runs first to bring the teacher's ASSIGN_TYPE
     * rows in line with it. Returns the empty string when nothing is found or on any error, which
     * getCategoryTerm treats as no category type.
     */
    private static String getCategoryType(Connection con, HashMap param, secAdd sa) {
        String ctuuid = "";
        PCLDataLink dlink=new PCLDataLink(con);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String section = formatData(param.get("section"), "");
        // The grade entry is read here but, in the only branch that uses a grade, it is replaced
        // by the section's own regrade.
        String grade = formatData(param.get("grade"), "");
        try {
            String qStr = "SELECT regrade, recategorytype FROM RESOURCE " +
                          "WHERE REDISTRICT = ? "+
                          "AND (RESCHOOL = ? OR REVOCSCHOOL = ?) " +
                          "AND REYEAR = ? AND RESECTION = ? ";
            pstmt = dlink.prepareStatement(qStr,false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,school);
            pstmt.setString(4,year);
            pstmt.setString(5,section);                
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "getCategoryType() " + pstmt.toString());
            rs=pstmt.executeQuery();
            // Only the last matching RESOURCE row decides the category type.
            if(rs.last()){
                ctuuid = formatData(rs.getString("recategorytype"), "");
                if (!ctuuid.isEmpty()) {
                    checkCategoryTable(con, param, sa, ctuuid);
                } else {
                    // The SWITCHES fallback uses the section's regrade, so it matches the same
                    // rows as the second query in isCategoryRequired.
                    grade = formatData(rs.getString("regrade"), "");
                    qStr = "SELECT swcategorytype FROM SWITCHES " +
                           "WHERE SWDISTRICT = ? " +
                           "AND SWSCHOOL = ? " +
                           "AND SWYEAR = ? " +
                           "AND ((to_number(swmpgdfrom,'00') <= to_number(?,'00') AND to_number(swmpgdthru,'00') >= to_number(?,'00')) OR strpos(swgrades, ?) > 0 ) " +
                           "AND swrectype = '09' ";
                    pstmt = dlink.prepareStatement(qStr,false);
                    pstmt.setString(1,district);
                    pstmt.setString(2,school);
                    pstmt.setString(3,year);
                    pstmt.setString(4,grade);
                    pstmt.setString(5,grade);
                    pstmt.setString(6,grade);                
                    miscLogFile.log(sa.getUserName(), "grAssignmentManager", "getCategoryType() " + pstmt.toString());
                    rs=pstmt.executeQuery();
                    // With several SWITCHES rows only the last one is used.
                    if(rs.last()){
                        ctuuid = formatData(rs.getString("swcategorytype"), "");
                        if (!ctuuid.isEmpty()) {
                            checkCategoryTable(con, param, sa, ctuuid);
                        }
                    }
                    
                }
            }
        }catch(SQLException e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }catch(Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        }finally {
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return ctuuid;
    }

    /**
     * Reconciles the teacher's ASSIGN_TYPE rows for one category type with the district's CATEGORY
     * rows for that type. For each CATEGORY row it looks for an ASSIGN_TYPE row with the same
     * cauuid: when found, only the columns that differ are rewritten in one UPDATE, and a name or
     * weight change is also copied onto ASSIGN rows with that categoryuuid; when not found, a new
     * ASSIGN_TYPE row is inserted from the CATEGORY values. ASSIGN_TYPE rows without a CATEGORY
     * counterpart are left alone.
     */
    private static void checkCategoryTable(Connection con, HashMap param, secAdd sa, String ctuuid) {
        PCLDataLink dlink=new PCLDataLink(con);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String year=formatData(param.get("year"), sa.getCurrentYear());
        String district=formatData(param.get("district"), sa.getDistrict());
        String school=formatData(param.get("school"), sa.getSchool());
        // teacherid comes from param and defaults to empty; it selects both the ASSIGN_TYPE rows
        // compared and the ASSIGN rows renamed.
        String teacherid=formatData(param.get("teacherid"), "");
        String section=formatData(param.get("section"), "");
        try{
            // CTEDITPOINT and CTEDITCOLOR come from CATEGORYTYPE and decide below whether default
            // points and colour are overwritten.
            String qStr="SELECT CATEGORY.*, CTEDITPOINT, CTEDITCOLOR FROM CATEGORY, CATEGORYTYPE " +
                        "WHERE CTDISTRICT = ?  " +
                        "AND CTDISTRICT = CADISTRICT " +
                        "AND CTUUID = '" + ctuuid + "' " +
                        "AND CTUUID = CAGROUPUUID ";
            pstmt = dlink.prepareStatement(qStr,false);
            pstmt.setString(1,district);
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "checkCategoryTable() " + pstmt.toString());
            rs=pstmt.executeQuery();
            // miscRS2PD copies the result into a PamsData, which the nested loop below rewinds
            // with beforeFirst for every category.
            PamsData categoryPD = miscRS2PD.miscRS2PD(rs);

            // The teacher's ASSIGN_TYPE rows are limited through TEACHER_ID = RESTAFFNUM to
            // teachers staffing a section in that school and year; DISTINCT collapses repeats from
            // several sections.
            qStr="SELECT DISTINCT ASSIGN_TYPE.* FROM ASSIGN_TYPE, RESOURCE " +
                 "WHERE REDISTRICT = ?  " +
                 "AND DISTRICT = REDISTRICT " +
                 "AND (RESCHOOL = ? OR REVOCSCHOOL = ?) " +
                 "AND SCHOOL = REVOCSCHOOL " +
                 "AND REYEAR = ? AND YEAR = REYEAR AND TEACHER_ID = ? " +
                 "AND TEACHER_ID = RESTAFFNUM " +
                 "AND CTUUID = '" + ctuuid + "' ";
            pstmt=dlink.prepareStatement(qStr,false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,school);
            pstmt.setString(4,year);
            pstmt.setString(5,teacherid);                
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "checkCategoryTable() " + pstmt.toString());
            rs = pstmt.executeQuery();
            PamsData assign_typePD = miscRS2PD.miscRS2PD(rs);
            try {
                categoryPD.beforeFirst();
                // Nested scan: for every category the ASSIGN_TYPE data is rewound and searched, so
                // the work grows with categories times ASSIGN_TYPE rows.
                while (categoryPD.next()) {
                    boolean found = false;
                    assign_typePD.beforeFirst();
                    while (assign_typePD.next()) {
                        if (formatData(categoryPD.getString("cauuid"), "").equals(formatData(assign_typePD.getString("cauuid"), ""))) {
                            // doUpdate says the UPDATE already has a SET item, which also decides
                            // whether the next item needs a leading comma; updateAssign is set
                            // only by name and weight changes, the two values copied onto ASSIGN
                            // rows.
                            boolean doUpdate = false;
                            boolean updateAssign = false;
                            String updateSQL = "UPDATE ASSIGN_TYPE SET ";
                            found = true;
                            if (!formatData(categoryPD.getString("cacategory"), "").equals(formatData(assign_typePD.getString("name"), ""))) {
                                miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "UPDATE NAME: >" + categoryPD.getString("cacategory") + "<>" + assign_typePD.getString("name") + "<");
                                // Example: cacategory Homework against name HW yields UPDATE
                                // ASSIGN_TYPE SET NAME = 'Homework' with doUpdate and updateAssign
                                // both true.
                                updateSQL += "NAME = '" + formatData(categoryPD.getString("cacategory"), "") + "'";
                                doUpdate = true;
                                updateAssign = true;
                            }
                            if (!formatData(categoryPD.getString("caweight"), "").equals(formatData(assign_typePD.getString("weight_default"), ""))) {
                                miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "UPDATE WEIGHT: >" + categoryPD.getString("caweight") + "<>" + assign_typePD.getString("weight_default") + "<");
                                // The ternary adds a comma only after an earlier item. Example
                                // after a name change: SET NAME = 'Homework', WEIGHT_DEFAULT =
                                // '20'.
                                updateSQL += (doUpdate) ? ", WEIGHT_DEFAULT = '" + formatData(categoryPD.getString("caweight"), "") + "'" : "WEIGHT_DEFAULT = '" + formatData(categoryPD.getString("caweight"), "") + "'";
                                doUpdate = true;
                                updateAssign = true;
                            }
                            if (!formatData(categoryPD.getString("cadefaultpoint"), "").equals(formatData(assign_typePD.getString("max_default"), ""))) {
                                miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "UPDATE POINTS: >" + categoryPD.getString("cadefaultpoint") + "<>" + assign_typePD.getString("max_default") + "< CAN EDIT = " + categoryPD.getObject("cteditpoint"));
                                // Default points are overwritten only when cteditpoint is false;
                                // when it is true the teacher's own MAX_DEFAULT is kept. A null
                                // cteditpoint cannot unbox, and the catch around the outer loop
                                // then logs it and ends the scan of the remaining categories.
                                if (!(Boolean)categoryPD.getObject("cteditpoint")) {
                                    updateSQL += (doUpdate) ? ", MAX_DEFAULT = '" + formatData(categoryPD.getString("cadefaultpoint"), "") + "'" : "MAX_DEFAULT = '" + formatData(categoryPD.getString("cadefaultpoint"), "") + "'";
                                    doUpdate = true;
                                }
                            }
                            // A value such as #1a2b3c; becomes ff1a2b3c: # is replaced by ff and
                            // the semicolon is removed. A null cacolor defaults to #ffffff;, which
                            // becomes ffffffff, the same text used when column_color is null, so
                            // two missing colours compare equal.
                            String color = formatData(categoryPD.getString("cacolor"), "#ffffff;");
                            color = color.replaceAll("#", "ff");
                            color = color.replaceAll(";", "");
                            if (!color.equals(formatData(assign_typePD.getString("column_color"), "ffffffff"))) {
                                miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "UPDATE COLOR: >" + categoryPD.getString("cacolor") + "<>" + assign_typePD.getString("column_color") + "< CAN EDIT = " + categoryPD.getObject("cteditcolor"));
                                // As with points, the colour is only written when cteditcolor is
                                // false.
                                if (!(Boolean)categoryPD.getObject("cteditcolor")) {
                                    updateSQL += (doUpdate) ? ", COLUMN_COLOR = '" + color + "'" : "COLUMN_COLOR = '" + color + "'";
                                    doUpdate = true;
                                }
                            }
                            // camaxbonus and cafloor are always copied when they differ, with no
                            // edit flag to protect them.
                            if (!formatData(categoryPD.getString("camaxbonus"), "").equals(formatData(assign_typePD.getString("camaxbonus"), ""))) {
                                miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "UPDATE CAMAXBONUS: >" + categoryPD.getString("camaxbonus") + "<>" + assign_typePD.getString("camaxbonus") + "<");
                                updateSQL += (doUpdate) ? ", CAMAXBONUS = '" + formatData(categoryPD.getString("camaxbonus"), "") + "'" : "CAMAXBONUS = '" + formatData(categoryPD.getString("camaxbonus"), "") + "'";
                                doUpdate = true;
                            }
                            if (!formatData(categoryPD.getString("cafloor"), "").equals(formatData(assign_typePD.getString("cafloor"), ""))) {
                                miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "UPDATE CAFLOOR: >" + categoryPD.getString("cafloor") + "<>" + assign_typePD.getString("cafloor") + "<");
                                updateSQL += (doUpdate) ? ", CAFLOOR = '" + formatData(categoryPD.getString("cafloor"), "") + "'" : "CAFLOOR = '" + formatData(categoryPD.getString("cafloor"), "") + "'";
                                doUpdate = true;
                            }
                            // camaxonly, cap1 to cap8 and cae1 to cae4 follow one pattern: when
                            // the != test between the CATEGORY and ASSIGN_TYPE objects is true,
                            // the column is set to the CATEGORY value written as the text true or
                            // false.
                            if ((Boolean)categoryPD.getObject("camaxonly") != (Boolean)assign_typePD.getObject("camaxonly")) {
                                updateSQL += (doUpdate) ? ", CAMAXONLY = '" + (Boolean)categoryPD.getObject("camaxonly") + "'" : "CAMAXONLY = '" + (Boolean)categoryPD.getObject("camaxonly") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap1") != (Boolean)assign_typePD.getObject("cap1")) {
                                updateSQL += (doUpdate) ? ", CAP1 = '" + (Boolean)categoryPD.getObject("cap1") + "'" : "CAP1 = '" + (Boolean)categoryPD.getObject("cap1") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap2") != (Boolean)assign_typePD.getObject("cap2")) {
                                updateSQL += (doUpdate) ? ", CAP2 = '" + (Boolean)categoryPD.getObject("cap2") + "'" : "CAP2 = '" + (Boolean)categoryPD.getObject("cap2") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap3") != (Boolean)assign_typePD.getObject("cap3")) {
                                updateSQL += (doUpdate) ? ", CAP3 = '" + (Boolean)categoryPD.getObject("cap3") + "'" : "CAP3 = '" + (Boolean)categoryPD.getObject("cap3") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap4") != (Boolean)assign_typePD.getObject("cap4")) {
                                updateSQL += (doUpdate) ? ", CAP4 = '" + (Boolean)categoryPD.getObject("cap4") + "'" : "CAP4 = '" + (Boolean)categoryPD.getObject("cap4") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap5") != (Boolean)assign_typePD.getObject("cap5")) {
                                updateSQL += (doUpdate) ? ", CAP5 = '" + (Boolean)categoryPD.getObject("cap5") + "'" : "CAP5 = '" + (Boolean)categoryPD.getObject("cap5") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap6") != (Boolean)assign_typePD.getObject("cap6")) {
                                updateSQL += (doUpdate) ? ", CAP6 = '" + (Boolean)categoryPD.getObject("cap6") + "'" : "CAP6 = '" + (Boolean)categoryPD.getObject("cap6") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap7") != (Boolean)assign_typePD.getObject("cap7")) {
                                updateSQL += (doUpdate) ? ", CAP7 = '" + (Boolean)categoryPD.getObject("cap7") + "'" : "CAP7 = '" + (Boolean)categoryPD.getObject("cap7") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cap8") != (Boolean)assign_typePD.getObject("cap8")) {
                                updateSQL += (doUpdate) ? ", CAP8 = '" + (Boolean)categoryPD.getObject("cap8") + "'" : "CAP8 = '" + (Boolean)categoryPD.getObject("cap8") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cae1") != (Boolean)assign_typePD.getObject("cae1")) {
                                updateSQL += (doUpdate) ? ", CAE1 = '" + (Boolean)categoryPD.getObject("cae1") + "'" : "CAE1 = '" + (Boolean)categoryPD.getObject("cae1") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cae2") != (Boolean)assign_typePD.getObject("cae2")) {
                                updateSQL += (doUpdate) ? ", CAE2 = '" + (Boolean)categoryPD.getObject("cae2") + "'" : "CAE2 = '" + (Boolean)categoryPD.getObject("cae2") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cae3") != (Boolean)assign_typePD.getObject("cae3")) {
                                updateSQL += (doUpdate) ? ", CAE3 = '" + (Boolean)categoryPD.getObject("cae3") + "'" : "CAE3 = '" + (Boolean)categoryPD.getObject("cae3") + "'";
                                doUpdate = true;
                            }
                            if ((Boolean)categoryPD.getObject("cae4") != (Boolean)assign_typePD.getObject("cae4")) {
                                updateSQL += (doUpdate) ? ", CAE4 = '" + (Boolean)categoryPD.getObject("cae4") + "'" : "CAE4 = '" + (Boolean)categoryPD.getObject("cae4") + "'";
                                doUpdate = true;
                            }
                            if (doUpdate) {
                                // The UPDATE is keyed on the ASSIGN_TYPE recnum; nothing is
                                // executed when no column differed, and a failure is logged
                                // without stopping the loop.
                                updateSQL += " WHERE RECNUM = " + assign_typePD.getObject("recnum");
                                try {
                                    miscLogFile.log(sa.getUserName(), "grAssignmentManager", "checkCategoryTable() " + updateSQL);
                                    dlink.executeUpdate(updateSQL, false);
                                } catch (SQLException e) {
                                    miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
                                }
                            }
                            if (updateAssign) {
                                // Copies a name or weight change onto the teacher's assignments
                                // with this categoryuuid; the UPDATE ... FROM RESOURCE join
                                // restricts it to sections in that district, school and year where
                                // RESTAFFNUM is the teacher.
                                updateSQL = "UPDATE ASSIGN " +
                                    "SET assign_type_name = '" + formatData(categoryPD.getString("cacategory"), "") + "', " +
                                    "weight_value = '" + formatData(categoryPD.getString("caweight"), "") + "' " +
                                    "FROM RESOURCE " +
                                    "WHERE REDISTRICT = '" + district + "' " +
                                    "AND REDISTRICT = DISTRICT " +
                                    "AND (RESCHOOL = '" + school + "' OR REVOCSCHOOL = '" + school + "') " +
                                    "AND SCHOOL = REVOCSCHOOL " +
                                    "AND REYEAR = '" + year + "' " +
                                    "AND REYEAR = YEAR " +
                                    "AND RESTAFFNUM = '" + teacherid + "' " +
                                    "AND RESECTION = SECTION " +
                                    "AND CATEGORYUUID = '" + formatData(categoryPD.getString("cauuid"), "") + "'";
                                try {
                                    miscLogFile.log(sa.getUserName(), "grAssignmentManager", "checkCategoryTable() " + updateSQL);
                                    dlink.executeUpdate(updateSQL, false);
                                } catch (SQLException e) {
                                    miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
                                }
                            }
                            // Stops at the first ASSIGN_TYPE row with the same cauuid; further
                            // rows with that cauuid are not reconciled.
                            break;
                        }
                    }
                    // No ASSIGN_TYPE row carries this cauuid, so one is created from the CATEGORY
                    // row.
                    if (!found) {
                        miscLogFile.log(sa.getUserName(), "grAssignmentManager", "checkCategoryTable() NOT FOUND: " +categoryPD.getString("cacategory"));
                        // The GradeManager is built for the district, school and year with the
                        // program tag (CL), then pointed at the section, and supplies both the
                        // grade type and the teacher name.
                        GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(CL)", "");
                        gradeManager.setSection(section);
                        // The grade type is the scale UUID for the post type; when that is empty
                        // the default grade type is used, with Numerical Grade stored as N.
                        String gradePostType = gradeManager.getGradeScaleUtility().getScaleUUID(gradeManager.getGradePostType());
                        if (gradePostType.isEmpty()) {
                            gradePostType = gradeManager.getGradeScaleUtility().getDefaultGradeType();
                            if (gradePostType.equals("Numerical Grade")) {
                                gradePostType = "N";
                            }
                        }
                        miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "gradePostType = >" + gradePostType + "<");
                        String staff = gradeManager.getTeacherName();
                        String color = formatData(categoryPD.getString("cacolor"), "#ffffff;");
                        color = color.replaceAll("#", "ff");
                        color = color.replaceAll(";", "");
                        // ctuuid and cauuid are written into the VALUES text; the timestamps come
                        // from the database's CURRENT_TIMESTAMP.
                        pstmt=dlink.prepareStatement("INSERT INTO ASSIGN_TYPE " +
                                                    "(DISTRICT,SCHOOL,YEAR,TEACHER_ID,NAME,GRADE_TYPE, " +
                                                    "MAX_DEFAULT, CAMAXONLY, CAMAXBONUS, CAFLOOR, WEIGHT_DEFAULT," +
                                                    "COLUMN_COLOR," +
                                                    "CAP1, CAP2, CAP3, CAP4, CAP5, CAP6, CAP7, CAP8," +
                                                    "CAE1, CAE2, CAE3, CAE4, " +
                                                    "TEACHER_NAME, CREATEDATETIME, CREATEBY, CREATEIP, CHANGEDATETIME, CHANGEBY, CHANGEIP, " +
                                                    "CTUUID, CAUUID" +
                                                    ") " +
                                                    "VALUES (?,?,?,?,?,?,?,?,?,?,?," +
                                                    "?,?,?,?,?,?,?,?,?," +
                                                    "?,?,?,?," +
                                                    "?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP),?,?," +
                                                    "'" + ctuuid + "','" + categoryPD.getString("cauuid") + "')",
                                false);
                        // Text values are cut to the widths used for ASSIGN_TYPE elsewhere in this
                        // class: 6 for district and school, 4 for year, 9 for teacher, 32 for
                        // name, 5 for the numeric defaults, 8 for colour and 25 for the teacher
                        // name.
                        pstmt.setString(1,StringUtil.truncate(district, 6));
                        pstmt.setString(2,StringUtil.truncate(school, 6));
                        pstmt.setString(3,StringUtil.truncate(year, 4));
                        pstmt.setString(4,StringUtil.truncate(teacherid, 9));
                        pstmt.setString(5,StringUtil.truncate(categoryPD.getString("cacategory"), 32));
                        pstmt.setString(6,gradePostType);
                        pstmt.setString(7,StringUtil.truncate(categoryPD.getString("cadefaultpoint"), 5));
                        // A null flag in the CATEGORY row cannot unbox here, so the insert for
                        // that category is abandoned and the outer catch ends the loop.
                        pstmt.setBoolean(8,(Boolean)categoryPD.getObject("camaxonly"));
                        pstmt.setString(9,StringUtil.truncate(categoryPD.getString("camaxbonus"), 5));
                        pstmt.setString(10,StringUtil.truncate(categoryPD.getString("cafloor"), 5));
                        pstmt.setString(11,StringUtil.truncate(categoryPD.getString("caweight"), 5));

                        pstmt.setString(12,StringUtil.truncate(color, 8));

                        pstmt.setBoolean(13,(Boolean)categoryPD.getObject("cap1"));
                        pstmt.setBoolean(14,(Boolean)categoryPD.getObject("cap2"));
                        pstmt.setBoolean(15,(Boolean)categoryPD.getObject("cap3"));
                        pstmt.setBoolean(16,(Boolean)categoryPD.getObject("cap4"));
                        pstmt.setBoolean(17,(Boolean)categoryPD.getObject("cap5"));
                        pstmt.setBoolean(18,(Boolean)categoryPD.getObject("cap6"));
                        pstmt.setBoolean(19,(Boolean)categoryPD.getObject("cap7"));
                        pstmt.setBoolean(20,(Boolean)categoryPD.getObject("cap8"));
                        pstmt.setBoolean(21,(Boolean)categoryPD.getObject("cae1"));
                        pstmt.setBoolean(22,(Boolean)categoryPD.getObject("cae2"));
                        pstmt.setBoolean(23,(Boolean)categoryPD.getObject("cae3"));
                        pstmt.setBoolean(24,(Boolean)categoryPD.getObject("cae4"));
                        
                        pstmt.setString(25,StringUtil.truncate(staff, 25));
                        // Creator and changer are marked with the (AM) prefix before the user
                        // name, and the session ID fills both IP columns.
                        pstmt.setString(26,"(AM)" + sa.getUserName());
                        pstmt.setString(27,sa.getSessionID());
                        pstmt.setString(28,"(AM)" + sa.getUserName());
                        pstmt.setString(29,sa.getSessionID());
                        miscLogFile.log(sa.getUserName(), "grAssignmentManager", pstmt.toString());
                        try {
                            // An insert failure is logged and the loop continues with the next
                            // category.
                            pstmt.executeUpdate();
                        } catch(Exception e){
                            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
                        }
                    }
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }
        }catch(SQLException e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }catch(Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        }finally {
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
    }

    /**
     * Returns the CATEGORYTYPE rows for the section, found through RESOURCE.RECATEGORYTYPE or,
     * when that finds nothing, through a rectype 09 SWITCHES row whose grade range or list covers
     * the grade entry. Unlike getCategoryType, the fallback uses the caller's grade rather than
     * the section's regrade, and no reconciliation of ASSIGN_TYPE is done. An error returns an
     * empty PamsData.
     */
    public static PamsData getCategoryTypePD(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink=new PCLDataLink(con);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String section = formatData(param.get("section"), "");
        String grade = formatData(param.get("grade"), "");
 
        try {
            String qStr="SELECT CATEGORYTYPE.* FROM RESOURCE, CATEGORYTYPE "+
                        "WHERE REDISTRICT = ?  "+
                        "AND REDISTRICT = CTDISTRICT "+
                        "AND (RESCHOOL = ? OR REVOCSCHOOL = ?) " +
                        "AND REYEAR = ? AND RESECTION = ? " +
                        "AND RECATEGORYTYPE = CTUUID";
            pstmt = dlink.prepareStatement(qStr,false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,school);
            pstmt.setString(4,year);
            pstmt.setString(5,section); 
            rs = pstmt.executeQuery();
            // first() returning false means the RESOURCE query found no rows; the fallback
            // statement then replaces rs, and whichever result set is current is converted.
            if (!rs.first()) {
                qStr = "SELECT CATEGORYTYPE.* FROM SWITCHES, CATEGORYTYPE " +
                       "WHERE SWDISTRICT = ? " +
                       "AND SWDISTRICT = CTDISTRICT " +
                       "AND SWSCHOOL = ? " +
                       "AND SWYEAR = ? " +
                       "AND ((to_number(swmpgdfrom,'00') <= to_number(?,'00') AND to_number(swmpgdthru,'00') >= to_number(?,'00')) OR strpos(swgrades, ?) > 0 ) " +
                       "AND swrectype = '09' " +
                       "AND SWCATEGORYTYPE = CTUUID";
                pstmt = dlink.prepareStatement(qStr,false);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,grade);
                pstmt.setString(5,grade);
                pstmt.setString(6,grade);                
                miscLogFile.log(sa.getUserName(), "grAssignmentManager", "getCategoryTypePD() " + pstmt.toString());
                rs=pstmt.executeQuery();
            }
            pd = miscRS2PD.miscRS2PD(rs);
        }catch(SQLException e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }catch(Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        }finally {
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return pd;
    }
    /**
     * Used when duplicating into another section: with district, school and section from the
     * record and year and term from the destination, it resolves the destination's category type
     * and, if one exists, checks that an ASSIGN_TYPE row with the record's categoryuuid is valid
     * for that section and term. Returns an empty string when the check passes or no category type
     * applies, otherwise an HTML fragment naming the section.
     */
    private static String checkValidCategory(PCLDataLink dlink, secAdd sa, String duplicateYear, String duplicateTerm, assignmentRecord record) {
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        // A local map is built so these lookups read the destination's values and never change the
        // caller's param.
        HashMap param = new HashMap();
        param.put("district", record.getDistrict());
        param.put("school", record.getSchool());
        param.put("year", duplicateYear);
        param.put("section", record.getSection());
        // getGradeLevel reads the regrade of the record's section, which getCategoryType uses only
        // when RESOURCE has no category type.
        param.put("grade", getGradeLevel(dlink, sa, record));
        param.put("term", duplicateTerm);
        String categoryTypeUuid = getCategoryType(dlink.getConnection(), param, sa);
        if (!categoryTypeUuid.isEmpty()) {
            try{
                String sql = "SELECT DISTINCT ASSIGN_TYPE.* FROM ASSIGN_TYPE, RESOURCE " +
                     "WHERE REDISTRICT = ?  " +
                     "AND DISTRICT = REDISTRICT " +
                     "AND (RESCHOOL = ? OR REVOCSCHOOL = ?) " +
                     "AND SCHOOL = REVOCSCHOOL " +
                     "AND REYEAR = ? " +
                     "AND YEAR = REYEAR " +
                     "AND RESECTION = ? " +
                     "AND TEACHER_ID = RESTAFFNUM ";
                // getCategoryTerm adds the period filter and the ctuuid match; for a duplicate
                // term P2 it adds and (cap2 = true or no period flag set) AND ctuuid = the
                // resolved type.
                sql += getCategoryTerm(dlink.getConnection(), record.getDistrict(), record.getSchool(), duplicateYear, record.getSection(), categoryTypeUuid, duplicateTerm);
                // The categoryuuid is written into the SQL with quotes doubled, as in
                // getAssignmentsPD.
                sql += " AND CAUUID = '" + record.getCategoryuuid().replace("'", "''") + "' ORDER BY NAME";
                pstmt=dlink.prepareStatement(sql,false);
                pstmt.setString(1,record.getDistrict());
                pstmt.setString(2,record.getSchool());
                pstmt.setString(3,record.getSchool());
                pstmt.setString(4,duplicateYear); 
                pstmt.setString(5,record.getSection()); 
                miscLogFile.log(sa.getUserName(), "grAssignmentManager", "checkValidCategory() " + pstmt.toString());
                rs=pstmt.executeQuery();
                // No matching category row means the assignment's category is not valid in that
                // section and term; duplicateAssignment skips the section once this text is added.
                if (!rs.last()) {
                    if (message.contains("m002028")) {
                        message += "<NOBR>m000263  [" + record.getSection() + "]<br>m002028<br></NOBR>";
                    } else {
                        message += "<NOBR>m000660 <P>m000263  [" + record.getSection() + "]<br>m002028<br></NOBR>";
                    }
                }
            }catch(SQLException e){
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }catch(Exception ex) {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
            }finally {
                if(rs != null){try{rs.close();rs=null;}catch(Exception ignore){rs=null;}}
                if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception ignore){pstmt=null;}}                
            }            
        }
        return message;
    }
    
    /**
     * Lists the categories of a section's teacher as categoryRecord objects under the header
     * Category. The category type from getCategoryType, which first reconciles ASSIGN_TYPE,
     * narrows the rows through getCategoryTerm to that type and to categories valid in the term;
     * with no category type only rows with a null ctuuid are returned. When that yields nothing
     * and there is no type, checkAssignments creates categories from names already used on the
     * section's assignments and the query runs again.
     */
    public static PamsData getCategoriesPD(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"Category"})));
        PCLDataLink dlink=new PCLDataLink(con);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String year=formatData(param.get("year"), sa.getCurrentYear());
        String district=formatData(param.get("district"), sa.getDistrict());
        String school=formatData(param.get("school"), sa.getSchool());
        formatData(param.get("teacherid"), "");
        String section=formatData(param.get("section"), "");
        // Defaults to P111 when the term entry is missing; getCategoryTerm only tests whether the
        // text contains a period code, so P111 selects the cap1 filter.
        String term=formatData(param.get("term"), "P111");
        miscLogFile.log(sa.getUserName(), "grAssignmentManager", "getCategoriesPD() term = " + term);
        String categoryTypeUuid = getCategoryType(con, param, sa);
        try{
            // TEACHER_ID = RESTAFFNUM ties the categories to whoever staffs the requested section,
            // not to a teacher ID passed in param.
            String sql = "SELECT DISTINCT ASSIGN_TYPE.* FROM ASSIGN_TYPE, RESOURCE " +
                 "WHERE REDISTRICT = ?  " +
                 "AND DISTRICT = REDISTRICT " +
                 "AND (RESCHOOL = ? OR REVOCSCHOOL = ?) " +
                 "AND SCHOOL = REVOCSCHOOL " +
                 "AND REYEAR = ? " +
                 "AND YEAR = REYEAR " +
                 "AND RESECTION = ? AND TEACHER_ID = RESTAFFNUM ";
            sql = sql + getCategoryTerm(con, district, school, year, section, categoryTypeUuid, term);
            sql += "ORDER BY NAME";
            pstmt=dlink.prepareStatement(sql,false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,school);
            pstmt.setString(4,year); 
            pstmt.setString(5,section); 
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "getCategoriesPD() " + pstmt.toString());
            rs=pstmt.executeQuery();
            // The reseed runs only without a category type; with one, an empty result is returned
            // as it is.
            if ((!rs.last()) && (categoryTypeUuid.isEmpty())) {
                checkAssignments(con, param, sa);
                // The same prepared statement runs again after checkAssignments inserts rows, so
                // the new categories appear in this call's result.
                rs=pstmt.executeQuery();
            }
            // As in getAssignmentsPD, last() tests for rows and beforeFirst rewinds before the
            // conversion.
            if (rs.last()) {
                rs.beforeFirst();
                categoryRecord[] categories = getCategoryRecords(sa, rs);
                for (int index = 0; index < categories.length; index++) {
                    Vector data = new Vector(1, 1);
                    data.addElement(categories[index]);
                    pd.addRow(data);
                }
            }
        }catch(SQLException e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }catch(Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        }finally {
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return pd;
    }
    
    /**
     * Builds the SQL fragment limiting ASSIGN_TYPE rows to a category type and a term. With no
     * type the fragment is AND ctuuid is null. Otherwise the first code found in the order P1 to
     * P8, then E1 to E4, picks a flag, and rows pass if that flag is true or none of the twelve
     * flags is true, so unflagged categories serve every term. A term containing no code adds only
     * the ctuuid test.
     */
    private static String getCategoryTerm(Connection con, String district, String school, String year, 
                String section, String categoryTypeUuid, String term) {
        String categoryTerm;
        // _ALL_TERMS holds for a row with no period or exam flag set.
        final String _ALL_TERMS = "(cap1 != true and cap2 != true and cap3 != true and cap4 != true and " +
                               "cap5 != true and cap6 != true and cap7 != true and cap8 != true and " +
                               "cae1 != true and cae2 != true and cae3 != true and cae4 != true)";
        if (categoryTypeUuid.isEmpty()) {
            categoryTerm = "AND ctuuid is null ";
        } else {
            // The GradeManager is built only to read the section's schedule type; the user,
            // program and version arguments are null here.
            GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null);
            gradeManager.setSection(section);
            String SCHED = gradeManager.getScheduleType();
            categoryTerm = "";
            // The test is contains, so the order of branches decides ties: P11 and P111 both hit
            // P1, and a list such as P2,P4 uses cap2.
            if (term.contains("P1")) {
                categoryTerm = "and (cap1 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("P2")) {
                categoryTerm = "and (cap2 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("P3")) {
                categoryTerm = "and (cap3 = true or " + _ALL_TERMS + ") ";
            } else if ((term.contains("P4")) && (!SCHED.equals("9"))) {
                categoryTerm = "and (cap4 = true or " + _ALL_TERMS + ") ";
            } else if ((term.contains("P4")) && (SCHED.equals("9")) ) {
                // Example: term P4 with schedule type 9 yields and (cap3 = true or no flag set),
                // the same filter as P3.
                categoryTerm = "and (cap3 = true or " + _ALL_TERMS + ") ";
            } else if ((term.contains("P5")) && (!SCHED.equals("9"))) {
                categoryTerm = "and (cap5 = true or " + _ALL_TERMS + ") ";
            } else if ((term.contains("P5"))  && (SCHED.equals("9"))) {
                categoryTerm = "and (cap4 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("P6")) {
                categoryTerm = "and (cap6 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("P7")) {
                categoryTerm = "and (cap7 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("P8")) {
                categoryTerm = "and (cap8 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("E1")) {
                categoryTerm = "and (cae1 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("E2")) {
               categoryTerm = "and (cae2 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("E3")) {
                categoryTerm = "and (cae3 = true or " + _ALL_TERMS + ") ";
            } else if (term.contains("E4")) {
                categoryTerm = "and (cae4 = true or " + _ALL_TERMS + ") ";
            }
            // The fragment ends with a space so callers can append ORDER BY or AND directly.
            categoryTerm += "AND ctuuid = '" + categoryTypeUuid + "' ";
        }
        return categoryTerm;
    }
    
    /**
     * Seeds ASSIGN_TYPE from the category names already on the section's assignments, calling
     * insertCategory once per distinct ASSIGN_TYPE_NAME, GRADE_TYPE and WEIGHT_VALUE combination.
     * Empty names are skipped, and a name used with two grade types or weights produces two
     * inserts. The record is handed over through param's categoryRecord entry, which stays set
     * after the method returns.
     */
    private static void checkAssignments(Connection con, HashMap param, secAdd sa) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(con);
        String year = formatData(param.get("year"), sa.getCurrentYear());
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String teacher = formatData(param.get("teacher"), "");
        String teacherid = formatData(param.get("teacherid"), "");
        String section = formatData(param.get("section"), "");
        try {
            // Unlike the other RESOURCE joins in this class, this one requires RESCHOOL to equal
            // the school and does not consider REVOCSCHOOL.
            pstmt = dlink.prepareStatement("SELECT DISTINCT ASSIGN_TYPE_NAME, GRADE_TYPE, WEIGHT_VALUE FROM ASSIGN, RESOURCE " +
                                "WHERE DISTRICT = ? " +
                                "AND REDISTRICT = DISTRICT " +
                                "AND SCHOOL = ? " +
                                "AND RESCHOOL = SCHOOL " +
                                "AND YEAR = ? " +
                                "and REYEAR = YEAR " +
                                "AND SECTION = RESECTION " +
                                "AND RESECTION = ?",
                                false);
            pstmt.setString(1, district);
            pstmt.setString(2, school);
            pstmt.setString(3, year);
            pstmt.setString(4, section);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String NAME = formatData(rs.getString("ASSIGN_TYPE_NAME"), "");
                if (NAME.isEmpty()) {
                    continue;
                }
                String GRADE_TYPE = formatData(rs.getString("GRADE_TYPE"), "");
                // The default maximum depends on the grade type: 4 for A, 2 for S and 100 for any
                // other value, including empty.
                String MAX_DEFAULT = "100";
                if (GRADE_TYPE.equals("A")) {
                    MAX_DEFAULT = "4";
                } else if (GRADE_TYPE.equals("S")) {
                    MAX_DEFAULT = "2";
                } 
                String WGT_DEFAULT = formatData(rs.getString("WEIGHT_VALUE"), "");
                String COL_COLOR = "ffffffff";
                categoryRecord catRecord = new categoryRecord();
                catRecord.setName(NAME);
                catRecord.setGrade_typedescription(GRADE_TYPE);
                catRecord.setMax_default(MAX_DEFAULT);
                catRecord.setWeight_default(WGT_DEFAULT);
                catRecord.setSelectedcolumn_color(COL_COLOR);
                catRecord.setDistrict(district);
                catRecord.setSchool(school);
                catRecord.setYear(year);
                catRecord.setTeacher_id(teacherid);
                catRecord.setTeacher_name(teacher);
                // insertCategory reads the record from this key, so the put has to come before the
                // call; any error message it returns is ignored here.
                param.put("categoryRecord", catRecord);
                insertCategory(con, param, sa);
            }
        } catch (SQLException ee) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ee.getMessage(), ee.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
                rs = null;
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                }
                pstmt = null;
            }
        }
    }
    /**
     * Entry point for category edits. With permissions RW and a categoryRecord in param, mode
     * processCategoryDelete deletes; otherwise an empty recnum means insert and any other recnum
     * means update. Without RW the message is m000110, and without a record it names
     * processCategory. The result always has one row: the label messagePD followed by a PamsData
     * that holds the message, or no rows when the worker returned an empty string.
     */
    public static PamsData processCategory(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        String perms=formatData(param.get("permissions"), "NA");
        PamsData messagePD = new PamsData();
        String message = "";
        if (perms.equals("RW")) {
            categoryRecord record = (categoryRecord)param.get("categoryRecord");
            String mode = formatData(param.get("mode"), "");
            if (record != null) {
                if (mode.equals("processCategoryDelete")) {
                    message = deleteCategory(con, param, sa);
                } else {
                    // recnum is the only signal for insert versus update, so a record read from
                    // the database must keep its recnum to be updated.
                    if (record.getRecnum().isEmpty()) {
                        message = insertCategory(con, param, sa);
                    } else {
                        message = updateCategory(con, param, sa);
                    }
                }
            } else {
                message = "grAssignmentManager.processCategory(): m000268";
            }
        } else {
            //Security violation
            message = "m000110";
        }
        Vector data = new Vector();

        // An empty message leaves messagePD without rows, but it is still added to pd below so
        // callers always find the same shape.
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "processCategory(): " + message);
            try {
                data = new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }
        }
        try {
            data = new Vector();
            data.addElement("messagePD");
            data.addElement(messagePD);
            pd.addRow(data);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }
        return pd;
    }
    /**
     * Inserts one ASSIGN_TYPE row from param's categoryRecord, truncating values to the column
     * widths and stamping creator and changer with the program prefix, default (WP), plus the user
     * name, and the session ID. Returns an empty string on success or the SQL error text prefixed
     * with the method name.
     */
    private static String insertCategory(Connection con, HashMap param, secAdd sa){
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        categoryRecord record=(categoryRecord)param.get("categoryRecord");
        String program=formatData(param.get("program"), "(WP)");
        try{
            pstmt = dlink.prepareStatement("INSERT INTO ASSIGN_TYPE "
                                        + "(DISTRICT,SCHOOL,YEAR,TEACHER_ID,NAME,GRADE_TYPE, "
                                        + "MAX_DEFAULT,WEIGHT_DEFAULT,COLUMN_COLOR,TEACHER_NAME, "
                                        + "CREATEDATETIME, CREATEBY, CREATEIP, "
                                        + "CHANGEDATETIME, CHANGEBY, CHANGEIP) "
                                        + "VALUES (?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP),?,?)",false);
            pstmt.setString(1,StringUtil.truncate(record.getDistrict(),6));
            pstmt.setString(2,StringUtil.truncate(record.getSchool(),6));
            pstmt.setString(3,StringUtil.truncate(record.getYear(),4));
            pstmt.setString(4,StringUtil.truncate(record.getTeacher_id(),9));
            pstmt.setString(5,StringUtil.truncate(record.getName(),32));
            pstmt.setString(6,StringUtil.truncate(record.getGrade_type(),128));
            pstmt.setString(7,StringUtil.truncate(record.getMax_default(),5));
            pstmt.setString(8,StringUtil.truncate(record.getWeight_default(),5));
            pstmt.setString(9,StringUtil.truncate(record.getColumn_color(),8));
            pstmt.setString(10,StringUtil.truncate(record.getTeacher_name(), 25));
            pstmt.setString(11,program + sa.getUserName());
            pstmt.setString(12,sa.getSessionID());
            pstmt.setString(13,program + sa.getUserName());
            pstmt.setString(14,sa.getSessionID());
            
            pstmt.executeUpdate();
            
        }catch(SQLException ee){
            message="grAssignmentManager.insertCategory(): " + ee.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ee.getMessage(), ee.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return message;
    }
    /**
     * Updates an ASSIGN_TYPE row by recnum and then renames the category on the teacher's
     * assignments. The old name has to be read before the update, because the ASSIGN rows still
     * carry it and are matched on ASSIGN_TYPE_NAME equal to it. The second UPDATE also copies the
     * new weight and stamps changedate, changedby and the version entry.
     */
    private static String updateCategory(Connection con, HashMap param, secAdd sa) {
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        categoryRecord record=(categoryRecord)param.get("categoryRecord");
        String program=formatData(param.get("program"), "(WP)");
        try{
            String oldName = "";
            pstmt=dlink.prepareStatement("SELECT NAME FROM ASSIGN_TYPE WHERE RECNUM = ?", false);
            // miscNumUtils.parseInt turns the recnum text into the integer key used by the WHERE
            // clauses.
            pstmt.setInt(1, miscNumUtils.parseInt(record.getRecnum()));
            rs = pstmt.executeQuery();
            // When no row has this recnum, oldName stays empty and the final UPDATE matches
            // assignments whose ASSIGN_TYPE_NAME is the empty string.
            while (rs.next()) {
                oldName = formatData(rs.getString(1),"");
            }

            pstmt=dlink.prepareStatement("update assign_type set district = ?,school = ?,year = ?,teacher_id = ?,name = ?,grade_type = ?,max_default = ?,weight_default = ?, column_color = ? WHERE RECNUM = ?",false);
            pstmt.setString(1,record.getDistrict());
            pstmt.setString(2,record.getSchool());
            pstmt.setString(3,record.getYear());
            pstmt.setString(4,record.getTeacher_id());
            pstmt.setString(5,StringUtil.truncate(record.getName(),32));
            pstmt.setString(6,record.getGrade_type());
            pstmt.setString(7,StringUtil.truncate(record.getMax_default(),4));
            pstmt.setString(8,StringUtil.truncate(record.getWeight_default(),5));
            pstmt.setString(9,StringUtil.truncate(record.getColumn_color(),8));
            pstmt.setInt(10, miscNumUtils.parseInt(record.getRecnum()));
        
            pstmt.executeUpdate();

            // UPDATE ... FROM RESOURCE limits the rename to sections the record's teacher staffs
            // in that district, school and year.
            pstmt=dlink.prepareStatement("UPDATE ASSIGN " +
                                        "SET ASSIGN_TYPE_NAME = ?, WEIGHT_VALUE = ?, changedate = (SELECT CURRENT_TIMESTAMP), " +
                                        "changedby = ?, changeversion = ? " +
                                        "FROM RESOURCE " +
                                        "WHERE DISTRICT = ? " +
                                        "AND REDISTRICT = DISTRICT " +
                                        "AND SCHOOL = ? " +
                                        "AND RESCHOOL = SCHOOL " +
                                        "AND YEAR = ? " +
                                        "AND REYEAR = YEAR " +
                                        "AND SECTION = RESECTION " +
                                        "AND RESTAFFNUM = ? " +
                                        "AND ASSIGN_TYPE_NAME = ? ",false);
            pstmt.setString(1,StringUtil.truncate(record.getName(),32));
            pstmt.setString(2,StringUtil.truncate(record.getWeight_default(),4));
            pstmt.setString(3,program + sa.getUserName());
            pstmt.setString(4,formatData(param.get("version"), ""));
            pstmt.setString(5,record.getDistrict());
            pstmt.setString(6,record.getSchool());
            pstmt.setString(7,record.getYear());
            pstmt.setString(8, record.getTeacher_id());
            pstmt.setString(9, oldName);
            pstmt.executeUpdate();
            
        }catch(SQLException e){
            message="grAssignmentManager.updateCategory(): " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return message;
    }
    /**
     * Deletes an ASSIGN_TYPE row only when no assignment in the teacher's sections uses its name.
     * If one does, nothing is deleted and the returned HTML fragment quotes the category name, the
     * section and the first assignment found. SQL errors return their message, and every non-empty
     * result is logged.
     */
    private static String deleteCategory(Connection con, HashMap param, secAdd sa) {
        String message="";
        miscLogFile.log(sa.getUserName(), "grAssignmentManager", "deleteCategory() called.");
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        categoryRecord record=(categoryRecord)param.get("categoryRecord");
        try {
            String oldName = "";
            pstmt=dlink.prepareStatement("SELECT NAME FROM ASSIGN_TYPE WHERE RECNUM = ?", false);
            pstmt.setInt(1, miscNumUtils.parseInt(record.getRecnum()));
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "deleteCategory() " + pstmt.toString());
            rs=pstmt.executeQuery();
            while (rs.next()) {
                oldName = formatData(rs.getString(1), "");
            }
            // Assignments are matched by name, not categoryuuid, and limited to sections whose
            // RESTAFFNUM is the record's teacher.
            pstmt=dlink.prepareStatement("SELECT * FROM ASSIGN, RESOURCE " +
                                        "WHERE DISTRICT = ? " +
                                        "AND REDISTRICT = DISTRICT " +
                                        "AND SCHOOL = ? " +
                                        "AND RESCHOOL = SCHOOL " +
                                        "AND YEAR = ? " +
                                        "AND REYEAR = YEAR " +
                                        "AND SECTION = RESECTION " +
                                        "AND RESTAFFNUM = ? " +
                                        "AND ASSIGN_TYPE_NAME = ? ",false);
            pstmt.setString(1,record.getDistrict());
            pstmt.setString(2,record.getSchool());
            pstmt.setString(3,record.getYear());
            pstmt.setString(4, record.getTeacher_id());
            pstmt.setString(5, oldName);
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "deleteCategory() " + pstmt.toString());
            rs=pstmt.executeQuery();
            // first() reports whether any assignment matched; only the first row's name and
            // section appear in the message.
            if (rs.first()) {
                String assignName = formatData(rs.getString("name"),"");
                String assignSection = formatData(rs.getString("section"),"");
                message="<NOBR>`'" + oldName + "` m000269 " + assignSection + ".<BR>m000270 `" + assignName + "`.<P>m000271</NOBR>";
            }else{
                // The delete uses the same recnum that supplied oldName, so the check and the
                // removal refer to the same row.
                pstmt=dlink.prepareStatement("DELETE FROM ASSIGN_TYPE WHERE RECNUM = ?",false);
                pstmt.setInt(1,miscNumUtils.parseInt(record.getRecnum()));
                miscLogFile.log(sa.getUserName(), "grAssignmentManager", "deleteCategory() " + pstmt.toString());
                pstmt.executeUpdate();
            }
        }catch(SQLException e){
            message="grAssignmentManager.deleteCategory(): " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        if (!message.isEmpty()) {
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "deleteCategory() " + message);
        }
        return message;
    }
    /**
     * Rewrites order_index for a section's non-display assignments. arrangeByType 0, also used
     * when the value is not a number, applies the tilde-separated names in userOrder; 1 to 4 sort
     * by name, due date, assigned date or category name; any other number re-applies the stored
     * order. Each chosen record is saved through updateAssignmentOrder. Returns the same messagePD
     * wrapper as processCategory, with m000110 when permissions is not RW.
     */
    public static PamsData arrangeAssignments(Connection con, HashMap param, secAdd sa) {
        // Values of arrangeByType recognised below.
        final int USER_SELECTION_ORDER = 0;
        final int ALPHA_ORDER = 1;
        final int DATE_DUE_ORDER = 2;
        final int DATE_ASSIGNED_ORDER = 3;
        final int CATEGORY_ORDER = 4;
        PamsData pd = new PamsData();
        int arrangeType = 0;
        try {
            // A non-numeric value is logged and leaves arrangeType at 0, the user-order branch.
            arrangeType = Integer.parseInt(formatData(param.get("arrangeByType"), "0"));
        } catch (NumberFormatException nfe) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", nfe.getMessage(), nfe.getStackTrace());
        }
        String perms=formatData(param.get("permissions"), "NA");
        PamsData messagePD = new PamsData();
        String message = "";
        if (perms.equals("RW")) {
            if (arrangeType == USER_SELECTION_ORDER) {
                String userOrder = formatData(param.get("userOrder"), "");
                if (!userOrder.isEmpty()) {
                    // When param holds no orderby, getAssignmentsPD may renumber rows itself
                    // before the user's order is applied here.
                    PamsData assignments = getAssignmentsPD(con, param, sa);
                    int orderIndex = 0;
                    // Each name claims the first non-display assignment with exactly that name,
                    // and orderIndex advances only on a match. Example: userOrder Quiz~Test~Lab
                    // with no Test assignment gives Quiz 0 and Lab 1; assignments not named keep
                    // their old index.
                    StringTokenizer stz = new StringTokenizer(userOrder, "~");
                    while (stz.hasMoreTokens()) {
                        String name = stz.nextToken();
                        try {
                            assignments.beforeFirst();
                            while (assignments.next()) {
                                assignmentRecord assign = (assignmentRecord)assignments.getRow().elementAt(0);
                                if (!assign.getDisplay().equals("Y")) {
                                    if (name.equals(assign.getName())) {
                                        assign.setOrder_index(String.valueOf(orderIndex));
                                        orderIndex++;
                                        param.put("assignmentRecord", assign);
                                        updateAssignmentOrder(con, param, sa);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
                        }
                    }
                }
            } else {
                if (arrangeType == ALPHA_ORDER) {
                    // These orderby values start with ORDER and no leading space, so they pass the
                    // check in getAssignmentsPD but never equal its default string, which keeps it
                    // from renumbering before this loop does.
                    param.put("orderby", "ORDER BY NAME");
                } else if (arrangeType == DATE_DUE_ORDER) {
                    param.put("orderby", "ORDER BY DATE_DUE, NAME");
                } else if (arrangeType == DATE_ASSIGNED_ORDER) {
                    param.put("orderby", "ORDER BY DATE_ASSIGNED, NAME");
                } else if (arrangeType == CATEGORY_ORDER) {
                    param.put("orderby", "ORDER BY ASSIGN_TYPE_NAME, DATE_DUE, NAME");
                } else {
                    param.put("orderby", "ORDER BY ORDER_INDEX, DATE_DUE, NAME");
                }
                PamsData assignments = getAssignmentsPD(con, param, sa);
                try {
                    assignments.beforeFirst();
                    // Display rows are skipped and consume no index, so non-display rows get 0, 1,
                    // 2 in fetched order. Example: by name, Essay, Lab, Quiz become 0, 1, 2.
                    int orderIndex = 0;
                    while(assignments.next()) {
                        assignmentRecord assign = (assignmentRecord)assignments.getRow().elementAt(0);
                        if (!assign.getDisplay().equals("Y")) {
                            assign.setOrder_index(String.valueOf(orderIndex));
                            orderIndex++;
                            param.put("assignmentRecord", assign);
                            // updateAssignmentOrder reads the record from param, so the put above
                            // has to happen on every pass.
                            updateAssignmentOrder(con, param, sa);
                        }
                    }
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
                }
            }
        } else {
            //Security violation
            message="m000110";
        }
        Vector data=new Vector();

        if (!message.isEmpty()) {
            try {
                data=new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }
        }

        try {
            data=new Vector();
            data.addElement("messagePD");
            data.addElement(messagePD);
            pd.addRow(data);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }
        return pd;
    }        

    /**
     * Entry point for assignment edits, dispatched on mode when permissions is RW. The three array
     * modes take a PamsData from assignmentRecordArray whose rows hold an assignmentRecord in
     * column 0 and process each in turn, so message holds the result of the last record. Other
     * modes take the single assignmentRecord, overwrite its section with the section entry, then
     * delete it, duplicate it including the source, insert it when recnum is empty, or update it.
     * The result is wrapped as in processCategory.
     */
    public static PamsData processAssignment(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        String perms = formatData(param.get("permissions"), "NA");
        PamsData assignPD;
        PamsData messagePD = new PamsData();
        String message = "";
        if (perms.equals("RW")) {
            String mode = formatData(param.get("mode"), "");
            if (mode.equals("deleteAssignmentArray")) {
                // A missing array leaves assignPD null; the NullPointerException from beforeFirst
                // is caught and logged and message stays empty.
                assignPD = (PamsData)param.get("assignmentRecordArray");
                try {
                    assignPD.beforeFirst();
                    while (assignPD.next()) {
                        Vector vec = assignPD.getRow();
                        assignmentRecord assign = (assignmentRecord)vec.elementAt(0);
                        param.put("assignmentRecord", assign);
                        message = deleteAssignment(con, param, sa);
                    }
                } catch (Exception ex) {
                    miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
                }
            } else if (mode.equals("duplicateAssignmentArray")) {
                assignPD = (PamsData)(param.get("assignmentRecordArray"));
                if (assignPD != null) {
                    try {
                        assignPD.beforeFirst();
                        while (assignPD.next()) {
                            Vector vec = assignPD.getRow();
                            assignmentRecord assign = (assignmentRecord)vec.elementAt(0);
                            param.put("assignmentRecord", assign);
                            // include false: each record is only copied to the duplicate sections,
                            // not saved under its own section first.
                            message = duplicateAssignment(con, param, sa, false);
                            // checkCategory then makes sure the record's category name exists in
                            // ASSIGN_TYPE for the teacher in the duplicate year.
                            checkCategory(con, param, sa);
                        }
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
                    }
                }
            } else if (mode.equals("updateAssignmentArray")) {
                assignPD = (PamsData)(param.get("assignmentRecordArray"));
                boolean isMixed = false;
                try {
                    // The cast accepts only a Boolean entry; a missing entry or another type
                    // leaves isMixed false.
                    isMixed = (boolean)param.get("ismixed");
                } catch (Exception e) {
                    isMixed = false;
                }
                // posttype is compared with ALPHA exactly after scrubbing; a missing entry is
                // handed to scrub as null.
                String _postType = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("posttype"));
                double _MaxValue = 4.0;
                try {
                    // The entry has to be a Double; any other type or a missing entry falls back
                    // to 4.0.
                    _MaxValue = (double)param.get("defaultMaxValue");
                } catch (Exception e) {
                    _MaxValue = 4.0;
                }
                String _GTUUID = (String)param.get("gtuuid");
                
                if (assignPD != null) {
                    try {
                        assignPD.beforeFirst();
                        while (assignPD.next()) {
                            Vector vec = assignPD.getRow();
                            assignmentRecord assign = (assignmentRecord)vec.elementAt(0);
                            // Every record takes the gtuuid entry as its grade type. For mixed
                            // posting of type ALPHA the maximum becomes the default, 4.0 giving
                            // the text 4.0, and the bonus becomes 0; updateAssignment, seeing the
                            // same two entries, then resets the edited grade values.
                            assign.setGrade_type(_GTUUID);
                            if (isMixed && _postType.equals("ALPHA")) {
                                assign.setMax_value(String.valueOf(_MaxValue));
                                assign.setBonus_value("0");
                            }
                            param.put("assignmentRecord", assign);
                            message = updateAssignment(con, param, sa);
                        }
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
                    }
                }
            } else {
                assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");
                if(record!=null){
                    // The section entry overrides whatever section the record carried, before any
                    // worker sees the record.
                    record.setSection(formatData(param.get("section"),""));
                    if (mode.equals("deleteAssignment")) {
                        message = deleteAssignment(con, param, sa);
                    } else if (mode.equals("duplicateAssignment")){
                        message = duplicateAssignment(con, param, sa, true);
                    } else {
                        // As for categories, an empty recnum is the only signal that the record is
                        // new.
                        if(record.getRecnum().isEmpty()){
                            message = insertAssignment(con, param, sa);
                        } else {
                            message = updateAssignment(con, param, sa);
                        }
                    }
                }else{
                    message="grAssignmentManager.processAssignment(): m000268";
                }
            }
        } else {
            //Security violation
            message="m000110";
        }
        Vector data=new Vector();

        if(!message.isEmpty()){
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "processAssignment() " + message);
            try {
                data=new Vector();
                data.addElement(message);
                messagePD.addRow(data);
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }
        }
        try {
            data=new Vector();
            data.addElement("messagePD");
            data.addElement(messagePD);
            pd.addRow(data);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }
        return pd;
    }
    /**
     * Returns an HTML fragment with the course and section when a RESOURCE row of the record's
     * section has recatrequired true, otherwise an empty string. Callers add it to their message
     * and stop for that section when it is non-empty.
     */
    private static String checkCategoryRequired(PCLDataLink dlink, secAdd sa, assignmentRecord record) {
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        try{
            pstmt = dlink.prepareStatement("SELECT recourse FROM RESOURCE WHERE REDISTRICT = ?  AND (RESCHOOL = ? OR REVOCSCHOOL = ?) AND REYEAR = ? AND RESECTION = ? and recatrequired = true",false);
            pstmt.setString(1,record.getDistrict());
            pstmt.setString(2,record.getSchool());
            pstmt.setString(3,record.getSchool());
            pstmt.setString(4,record.getYear());
            pstmt.setString(5,record.getSection());
            rs=pstmt.executeQuery();
            // Only the last matching RESOURCE row's course appears in the fragment.
            if(rs.last()){
                message  += "<NOBR>m000263 " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("recourse")) + " [" + record.getSection() + "]<br>m000266<br></NOBR>";
            }
        }catch(SQLException e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }catch(Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        }finally {
            if(rs != null){try{rs.close();rs=null;}catch(Exception ignore){rs=null;}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception ignore){pstmt=null;}}            
        }
        return message;
    }

    /**
     * Returns the scrubbed regrade of the record's section from the last matching RESOURCE row, or
     * an empty string when none matches or the query fails.
     */
    private static String getGradeLevel(PCLDataLink dlink, secAdd sa, assignmentRecord record) {
        String gradeLevel = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = dlink.prepareStatement("SELECT regrade FROM RESOURCE WHERE REDISTRICT = ?  AND (RESCHOOL = ? OR REVOCSCHOOL = ?) AND REYEAR = ? AND RESECTION = ? ", false);
            pstmt.setString(1, record.getDistrict());
            pstmt.setString(2, record.getSchool());
            pstmt.setString(3, record.getSchool());
            pstmt.setString(4, record.getYear());
            pstmt.setString(5, record.getSection());
            rs = pstmt.executeQuery();
            if (rs.last()) {
                gradeLevel = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("regrade"));
            }
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                    rs = null;
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                    pstmt = null;
                }
            }
        }
        return gradeLevel;
    }

    /**
     * Chooses the grade type an assignment should carry in the record's section and writes it into
     * the record; it returns an HTML fragment only when grade posting is refused. Sources are
     * tried in order: the section's regradetype, the course's cogradetype, then the SWITCHES
     * standard or alternate type, the alternate one when cocomm contains A. A section or course
     * value that contains the current type keeps the current one; otherwise the record takes the
     * whole value. Every joined row is visited, so the last row decides.
     */
    private static String getGradeType(PCLDataLink dlink, secAdd sa, GradeManager gradeManager, assignmentRecord record) {
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        // origGradeType is kept so each row compares against the value the record arrived with,
        // not one set by an earlier row.
        String origGradeType = record.getGrade_type();//possible manual entry
        String _GRADE = gradeManager.getGradeLevel();
        // A grade level that is not an integer counts as 9, which selects the plain SWITCHES
        // filter below.
        int grd = 9;
        try {
            grd = Integer.parseInt(_GRADE);
        } catch (NumberFormatException nfe) {
            grd = 9;
        }
        String addon;
        // Below grade 9, and when district policy 21 is Y, a course whose cocomm matches P or F
        // through the ~ operator is treated as grade 09 when matching courses and SWITCHES ranges;
        // otherwise the section's regrade is used as it is.
        if ((grd < 9) && (gradeManager.getDistrictPolicy(21).equals("Y"))) {
            addon = "and (to_number(case when cocomm ~ 'P' then '09' when cocomm ~ 'F' then '09' else regrade end,'99') = cogdfrom or to_number(case when cocomm ~ 'P' then '09' when cocomm ~ 'F' then '09' else regrade end,'99') >= 8 and cogdfrom >= 8) and swyear = reyear and swdistrict = redistrict and swschool = reschool and ((to_number(case when cocomm ~ 'P' then '09' when cocomm ~ 'F' then '09' else regrade end,'999') >= to_number(swgsgdfrom,'999') and to_number(case when cocomm ~ 'P' then '09' when cocomm ~ 'F' then '09' else regrade end,'999') <= to_number(swgsgdthru,'999')) OR strpos(swgrades, case when cocomm ~ 'P' then '09' when cocomm ~ 'F' then '09' else regrade end) > 0) and swrectype = '15'";
        } else {
            addon = "and ((to_number(regrade,'999') >= to_number(swgsgdfrom,'999') and to_number(regrade,'999') <= to_number(swgsgdthru,'999')) OR strpos(swgrades, regrade) > 0) and swrectype = '15'";
        }
        try {
            // Joins the section to its course by RECOURSE = COCORLOCAL and RECOURSEUUID = COUUID,
            // accepting courses of the section's school or of school 700, and to SWITCHES rows of
            // rectype 15 for the same district, school and year.
            String selectSql = "select recourse, regradetype, cogradetype, cocomm, swgsstandard, swgsalternate from resource, courses, switches " +
                    "where redistrict = ? and reschool = ? and reyear = ? and resection = ? and recourse = cocorlocal and recourseuuid = couuid " +
                    "and (coschool = reschool or coschool = '700') " +
                    "and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 8 and cogdfrom >= 8) " +
                    "and swyear = reyear and swdistrict = redistrict and swschool = reschool " + addon;
            pstmt = dlink.prepareStatement(selectSql, false);
            pstmt.setString(1,record.getDistrict());
            pstmt.setString(2,record.getSchool());
            pstmt.setString(3,record.getYear());
            pstmt.setString(4,record.getSection());
            // The statement text goes to standard output rather than through miscLogFile.
            System.out.println("getGradeType: " + pstmt.toString());
            rs=pstmt.executeQuery();
            // first() tests for rows and beforeFirst rewinds so the loop starts at the first one.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String reGradeType = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("regradetype"));
                    String coGradeType = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("cogradetype"));
                    String standardGradeType = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("swgsstandard"));
                    String alternateGradeType = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("swgsalternate"));
                    String cocomm = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("cocomm"));
                    if ((!reGradeType.isEmpty() && !reGradeType.equals("")) || (!coGradeType.isEmpty() && !coGradeType.equals(""))) {
                        if (!reGradeType.isEmpty() && !reGradeType.equals("")) {
                            if (!origGradeType.equals(reGradeType)) {
                                // noGradePostingAllowed is asked only when the section's type
                                // differs from the record's; a refusal adds the message and leaves
                                // the record's grade type unchanged.
                                if (gradeManager.noGradePostingAllowed(sa, dlink, reGradeType)) {
                                    message += "<NOBR>m000263 " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("recourse")) + " [" + record.getSection() + "]<br>m000264<br></NOBR>";
                                } else {
                                    // Example: section type ABC with the record at B keeps B; with
                                    // the record at D it becomes ABC.
                                    if (reGradeType.contains(origGradeType)) {
                                        record.setGrade_type(origGradeType);
                                    } else {
                                        record.setGrade_type(reGradeType);
                                    }
                                }
                            }                        
                        } else if (!coGradeType.isEmpty() && !coGradeType.equals("")) {
                            if (!origGradeType.equals(coGradeType)) {
                                if (gradeManager.noGradePostingAllowed(sa, dlink, coGradeType)) {
                                    message += "<NOBR>m000263 " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("recourse")) + " [" + record.getSection() + "]<br>m000264<br></NOBR>";
                                } else {
                                    if (coGradeType.contains(origGradeType)) {
                                        record.setGrade_type(origGradeType);
                                    } else {
                                        record.setGrade_type(coGradeType);
                                    }
                                }
                            } 
                        }
                    } else if ((!standardGradeType.isEmpty() && !standardGradeType.equals("")) ||
                               (!alternateGradeType.isEmpty() && !alternateGradeType.equals(""))) {
                        // cocomm containing A selects the alternate type; otherwise the standard
                        // type is used when present.
                        if ((!standardGradeType.isEmpty() && !standardGradeType.equals("")) && (!cocomm.contains("A"))) {
                            if (!origGradeType.equals(standardGradeType)) {
                                record.setGrade_type(standardGradeType);
                            }
                        } else if ((!alternateGradeType.isEmpty() && !alternateGradeType.equals("")) && (cocomm.contains("A"))) {
                            if (!origGradeType.equals(alternateGradeType)) {
                                record.setGrade_type(alternateGradeType);
                            }
                        }
                    } 
                }
            } 
        }catch(SQLException ee){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ee.getMessage(), ee.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception ignore){rs=null;}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception ignore){pstmt=null;}}            
        }
        return message;
    }
    
    /**
     * Copies an assignment into each section listed, comma-separated, in duplicateSections
     * (default the current section), using duplicateyear and duplicateterm when given. With
     * include true the source is saved first. For every destination the record's recnum and
     * assignuuid are cleared and its section replaced, then grade type, required category and
     * valid category are checked; any new message skips that section. A same-named non-display
     * assignment in the destination term becomes an update; otherwise a row is inserted, or with
     * copyStatus move the original row is moved. Returns the collected messages, or m000267 when
     * there were none.
     */
    public static String duplicateAssignment(Connection con, HashMap param, secAdd sa, boolean include) {
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");
        String year=formatData(param.get("year"), sa.getCurrentYear());
        String district=formatData(param.get("district"), sa.getDistrict());
        String school=formatData(param.get("school"), sa.getSchool());
        String term=formatData(param.get("term"), "P11");
        String section=formatData(param.get("section"), "");
        String duplicateYear=formatData(param.get("duplicateyear"), year);
        String duplicateTerm=formatData(param.get("duplicateterm"), term);
        String duplicateSections=formatData(param.get("duplicateSections"), section);
        StringUtil.scrub(record.getMarking_period());
        String version=formatData(param.get("version"), "");
        // A GradeManager in param is reused as given; otherwise one is built with the (WGB)
        // program tag for the current section.
        GradeManager gradeManager = (GradeManager)param.get("gradeManager");
        
        if (gradeManager == null) {
            gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
            gradeManager.setSection(section);
        }
        // Saving the source first stores it under its own section before the record is changed for
        // the copies.
        if (include) {
            if (record.getRecnum().isEmpty()) {
                message += insertAssignment(con, param, sa);
            } else {
                message += updateAssignment(con, param, sa);
            }
        }
        // Each comma-separated token is one destination section, processed in the order given.
        StringTokenizer stz = new StringTokenizer(duplicateSections, ",");
        String copyStatus = "";
        try {
            // copyStatus decides only what happens when no same-named assignment exists in a
            // destination; move reuses the original row instead of inserting.
            copyStatus=StringUtil.scrub((String)param.get("copyStatus"));//possible for move and copy
        } catch (Exception e) {
            copyStatus = "";
        }
        
        while (stz.hasMoreTokens()) {
            // Taken at the top of each pass, so they hold what the previous pass left in the
            // record: the original values on the first pass, then an empty recnum after an insert
            // or the destination's recnum after an update.
            String saveRecnum=record.getRecnum();//used if move
            String saveUUID=record.getAssignuuid();//used if move
            record.setRecnum("");//take out recnum for insert
            record.setAssignuuid("");//take out assignuuid for insert
            record.setSection(stz.nextToken());
            // message collects text across all sections, so its length is remembered here and each
            // check below is judged by whether it grew. Example: getGradeType adds a fragment for
            // the first section, the length grows and that section is skipped; the next section
            // starts from the new length.
            int messageLength = message.length();
            String LessonBookDuplicateCheck="";
            try {
                LessonBookDuplicateCheck=com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("lbdupcheck"));
            } catch (Exception e) {
                LessonBookDuplicateCheck="";
            }
            // Callers passing lbdupcheck lessonbook skip the grade type check; the category checks
            // still run.
            if (!LessonBookDuplicateCheck.equals("lessonbook")) {//no checks for lesson book processing
                message += getGradeType(dlink, sa, gradeManager, record);
            }
            if (message.length() > messageLength) {
                continue;
            }
            // Records with display Y skip both category checks; others are tested for a required
            // category only when they carry no category name.
            if (!record.getDisplay().equals("Y") && (record.getAssign_type_name().isEmpty())) {
                message += checkCategoryRequired(dlink, sa, record);
            }
            if (message.length() > messageLength) {
                continue;
            }
            if (!record.getDisplay().equals("Y")) {
                message += checkValidCategory(dlink, sa, duplicateYear, duplicateTerm, record);
            }
            if (message.length() > messageLength) {
                continue;
            }
            try{
                // Looks in the destination section, duplicate year and duplicate term for a
                // non-display assignment that can be updated instead of copied, with district and
                // school from param.
                pstmt = dlink.prepareStatement("SELECT * FROM ASSIGN WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ? AND SECTION = ? AND MARKING_PERIOD = ? AND DISPLAY != 'Y'",false);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,duplicateYear);
                pstmt.setString(4,record.getSection());
                pstmt.setString(5,duplicateTerm);
                miscLogFile.log(sa.getUserName(), "grAssignmentManager", "duplicateAssignment() " + pstmt.toString());
                rs=pstmt.executeQuery();
                while (rs.next()) {
                    // A name match adopts that row's recnum and grade type and stops. Every
                    // non-matching row also overwrites the grade type, so without a match the
                    // record leaves with the grade type of the last row read, or its own when the
                    // section has no rows.
                    if (record.getName().equals(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("name")))) {
                        record.setRecnum(rs.getString("RECNUM"));
                        record.setGrade_type(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("grade_type")));//possible dropped grade_type in destination
                        break;
                    } else {
                        record.setGrade_type(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("grade_type")));//possible dropped grade_type in destination
                    }
                }
            }catch(SQLException ee){
                // A failed lookup adds its text but the record is still inserted or updated below
                // for this section.
                message+="grAssignmentManger.duplicateAssignment(): " + ee.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ee.getMessage(), ee.getStackTrace());
            }finally{
                if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
                if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
            }
            // With no match, move restores the original recnum and assignuuid and updates that
            // row, which carries the ASSIGN row into the new section; any other copyStatus, or
            // none, inserts a new row.
            if (record.getRecnum().isEmpty()) {//if copying to new section
               if (!copyStatus.equals(""))  {
                    if (copyStatus.equals("move"))  {//if section move the uuid's
                        record.setRecnum(saveRecnum);//put original recnum back in for moving to a new section
                        record.setAssignuuid(saveUUID);//put original assignuuid back in for moving to a new section
                        message += updateAssignment(con, param, sa);
                    } else {
                        message += insertAssignment(con, param, sa);
                    }
                } else {
                    message += insertAssignment(con, param, sa);
                }
            } else {
                message += updateAssignment(con, param, sa);
            }
        }
        // m000267 is returned only when no check or save produced any text.
        if(message.isEmpty()){
            message="m000267";
        }
        return message;
    }

    /**
     * After a duplicate, ensures the record's category name exists in ASSIGN_TYPE for the teacher
     * and the duplicate year, inserting it with the record's grade type, maximum and weight and
     * the colour ffffffff when missing. Empty and (None) names are skipped, and failures are only
     * logged.
     */
    private static void checkCategory(Connection con, HashMap param, secAdd sa) {
        assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");
        if (!record.getAssign_type_name().equals("") && !record.getAssign_type_name().equals("(None)")) {
            PreparedStatement pstmt=null;
            ResultSet rs=null;
            PCLDataLink dlink = new PCLDataLink(con);
            String year=formatData(param.get("year"), sa.getCurrentYear());
            String duplicateYear=formatData(param.get("duplicateyear"), year);
            String teacher=formatData(param.get("teacher"), "");
            String teacherid=formatData(param.get("teacherid"), "");
            String program = formatData(param.get("program"), "(WP)");
            try{
                pstmt = dlink.prepareStatement("SELECT NAME, COLUMN_COLOR FROM ASSIGN_TYPE WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ? AND TEACHER_ID = ? AND NAME = ?",false);
                pstmt.setString(1,record.getDistrict());
                pstmt.setString(2,record.getSchool());
                pstmt.setString(3,duplicateYear);
                pstmt.setString(4,teacherid);
                pstmt.setString(5,record.getAssign_type_name());
                rs=pstmt.executeQuery();
                // last() returning false means no ASSIGN_TYPE row has that name, which is the only
                // case that inserts.
                if (!rs.last()) {//assignment_type name not found for insert 
                    pstmt = dlink.prepareStatement("INSERT INTO ASSIGN_TYPE "
                                                + "(DISTRICT, SCHOOL, YEAR, TEACHER_ID,NAME, GRADE_TYPE, "
                                                + "MAX_DEFAULT, WEIGHT_DEFAULT, COLUMN_COLOR,TEACHER_NAME, "
                                                + "CREATEDATETIME, CREATEBY, CREATEIP, CHANGEDATETIME,"
                                                + "CHANGEBY, CHANGEIP) "
                                                + "VALUES(?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP),?,?)",false);
                    pstmt.setString(1,record.getDistrict());
                    pstmt.setString(2,record.getSchool());
                    pstmt.setString(3,duplicateYear);
                    pstmt.setString(4,teacherid);
                    pstmt.setString(5,record.getAssign_type_name());
                    pstmt.setString(6,record.getGrade_type());
                    pstmt.setString(7,record.getMax_value());
                    pstmt.setString(8,record.getWeight_value());
                    pstmt.setString(9,"ffffffff");
                    pstmt.setString(10, StringUtil.truncate(teacher,25));
                    pstmt.setString(11,program + sa.getUserName());
                    pstmt.setString(12,formatData(param.get("version"), ""));
                    pstmt.setString(13,program + sa.getUserName());
                    pstmt.setString(14,formatData(param.get("version"), ""));
                    
                    pstmt.executeUpdate();
                }
            }catch(SQLException e){
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }finally{
                if(rs != null){try{rs.close();rs=null;}catch(SQLException e){}}
                if(pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException e){}}
            }
        }
    }
    
    /**
     * Inserts a new ASSIGN row from param's assignmentRecord, into the duplicate year and term
     * when given, else the year and term entries. Its assignuuid is kept from the record except
     * under programs (LBS), (ABS) and (WGB), which always get a fresh UUID. The insert returns the
     * new recnum, used to record sharing; a record whose display is not Y, in a real section and
     * due after today also triggers createNewAssignmentMessage. Returns an empty string or the SQL
     * error text.
     */
    public static String insertAssignment(Connection con, HashMap param, secAdd sa){
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");
        String year=formatData(param.get("year"), sa.getCurrentYear());
        String district=formatData(param.get("district"), sa.getDistrict());
        String school=formatData(param.get("school"), sa.getSchool());
        formatData(param.get("section"), "");
        String term=formatData(param.get("term"), "P11");
        // duplicateyear and duplicateterm win over year and term, so duplicateAssignment's copies
        // land in the destination year and period.
        year=formatData(param.get("duplicateyear"), year);
        term=formatData(param.get("duplicateterm"), term);
        String program=formatData(param.get("program"), "(WP)");
        String categoryBlock = formatData(param.get("categoryBlock"), "");
        String sharedwith=com.belbetec.PamsDataTypes.Util.StringUtil.scrub(StringUtil.scrub(record.getSharedWith()));
        miscLogFile.log(sa.getUserName(), "grAssignmentManager", "insertAssignment() sharedwith: " + sharedwith);
        boolean isImport = false;
        try {
            // remove rather than get: the isImport flag is consumed by this insert, so a later
            // insert with the same map is not treated as an import.
            isImport = (boolean)param.remove("isImport");
        } catch (Exception e) {
            isImport = false;
        }
        boolean _FAKE_SECTION=false;
        try{
            // Only a Boolean entry counts; anything else leaves _FAKE_SECTION false, which stores
            // the real term, points and blank lp_ columns.
            _FAKE_SECTION=(boolean)param.get("fakesection");
        }catch(Exception e){_FAKE_SECTION=false;}
        System.out.println("FAKE SECTION I: " + _FAKE_SECTION);
        try{
            String assignuuid = UUID.randomUUID().toString();
            // A record carrying a non-blank UUID keeps it unless the program is one of the three
            // listed.
            if (!record.getAssignuuid().isEmpty()) {
                if (!com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getAssignuuid()).equals("")) {
                    if (!program.equalsIgnoreCase("(LBS)") && !program.equalsIgnoreCase("(ABS)") && !program.equalsIgnoreCase("(WGB)")) {
                        assignuuid = record.getAssignuuid();
                    }
                }
            }
            // (None) is stored as an empty category name, and names are cut to 32 characters.
            String category = StringUtil.truncate(record.getAssign_type_name().equals("(None)")?"":record.getAssign_type_name(),32);
            // An empty categoryuuid is bound as SQL NULL rather than as empty text.
            String categoryuuid = record.getCategoryuuid().isEmpty()?null:record.getCategoryuuid();
            String weight = StringUtil.truncate(record.getWeight_value(),5);
            // When categoryBlock contains the section's grade level, the category name, UUID and
            // weight are dropped; if the section still requires a category the message is returned
            // before anything is inserted. Example: categoryBlock 06,07,08 with grade 07 strips
            // the category.
            if (!categoryBlock.isEmpty()) {
                if (categoryBlock.contains(getGradeLevel(dlink, sa, record))) {
                    category = "";
                    categoryuuid = null;
                    weight = "";
                    if (!record.getDisplay().equals("Y")) {
                        message += checkCategoryRequired(dlink, sa, record);
                    }
                    if (!message.isEmpty()) {
                        return message;
                    }
                }
            }
            // returning recnum makes the INSERT produce a result set, so it runs through
            // executeQuery and the new key is read from it.
            pstmt = dlink.prepareStatement("INSERT INTO ASSIGN (district, school, year, marking_period, section, assign_type_name,grade_type, name, "
                                               + "max_value, bonus_value, date_assigned, date_taught_to, date_due, description,weight_value, locked, order_index, "
                                               + "cunit, ctopics, cgles, standards, ctest, objective, instructional, evaluation, im_other, ea_other, "
                                               + "lp_description, modifications, display, homework, createdby, version, changedby, changeversion, createdate, changedate,"
                                               + "signoffstatus, signoffcomment, signoffwho, signofftimestamp, islesson, lp_colname, lp_staffid, lp_othersec, "
                                               + "categoryuuid, assignuuid, shared, sharedby, sharedwith, sharedid ) "
                                               + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                                               + "?,?,?,?,?,?,?,?,?,?,"
                                               + "?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE),(SELECT CURRENT_DATE),"
                                               + "?,?,?,(SELECT CURRENT_TIMESTAMP), ?,?,?,?,"
                                               + "?,?,?,?,?,?)" + " returning recnum",
                false);
            pstmt.setString(1,StringUtil.truncate(district,6));
            pstmt.setString(2,StringUtil.truncate(school,6));
            pstmt.setString(3,StringUtil.truncate(year,4));
            if (_FAKE_SECTION) {
                pstmt.setString(4,"");//store nothing when fake section from lesson book/administration
                pstmt.setString(5,StringUtil.truncate(record.getSection(),12));
            } else {
                pstmt.setString(4,StringUtil.truncate(term,4));
                pstmt.setString(5,StringUtil.truncate(record.getSection(),12));
            }
            pstmt.setString(6,category);
            pstmt.setString(7,StringUtil.truncate(record.getGrade_type(),128));
            pstmt.setString(8,StringUtil.truncate(record.getName(),64));
            if (_FAKE_SECTION) {
                pstmt.setString(9,"");//store nothing in point value when fake section from lesson book/administration
                pstmt.setString(10,"");
            } else {
                pstmt.setString(9,StringUtil.truncate(record.getMax_value(),5));
                pstmt.setString(10,StringUtil.truncate(record.getBonus_value(),5));
            }
            // Dates are parsed from yyyy-MM-dd text into java.sql.Date before binding.
            pstmt.setDate(11,StringUtil.parseSqlDate(record.getDate_assigned(), "yyyy-MM-dd"));
            pstmt.setDate(12,StringUtil.parseSqlDate(record.getDate_taught_to(), "yyyy-MM-dd"));
            pstmt.setDate(13,StringUtil.parseSqlDate(record.getDate_due(), "yyyy-MM-dd"));
            pstmt.setString(14,StringUtil.truncate(record.getDescription(),80));
            pstmt.setString(15,weight);
            pstmt.setString(16,StringUtil.truncate(record.getLocked(),1));
            pstmt.setInt(17,miscNumUtils.parseInt(record.getOrder_index()));
            pstmt.setString(18,StringUtil.truncate(record.getCunit(),4));
            pstmt.setString(19, StringUtil.trim(record.getCtopics(),""));
            pstmt.setString(20, StringUtil.trim(record.getCgles(),""));
            pstmt.setString(21, StringUtil.trim(record.getStandards(),""));
            pstmt.setString(22,StringUtil.truncate(record.getCtest(),1));
            pstmt.setString(23, StringUtil.trim(record.getObjective(),""));
            pstmt.setString(24, StringUtil.trim(record.getInstructional(),""));
            pstmt.setString(25, StringUtil.trim(record.getEvaluation(),""));
            pstmt.setString(26, StringUtil.trim(record.getIm_other(),""));
            pstmt.setString(27, StringUtil.trim(record.getEa_other(),""));
            pstmt.setString(28, StringUtil.trim(record.getLp_description(),""));
            pstmt.setString(29, StringUtil.trim(record.getModifications(),""));
            pstmt.setString(30,StringUtil.truncate(record.getDisplay(),1));
            pstmt.setString(31, StringUtil.trim(record.getHomework(),""));
            pstmt.setString(32,program + sa.getUserName());
            pstmt.setString(33,formatData(param.get("version"), ""));
            pstmt.setString(34,program + sa.getUserName());
            pstmt.setString(35,formatData(param.get("version"), ""));
            // The signoff status is always bound as 1 on insert, and islesson below is true when
            // the program contains LB, as in (LBS).
            pstmt.setInt(36, 1);
            pstmt.setString(37, StringUtil.trim(record.getSignoffcomment(),""));//signoff
            pstmt.setString(38,program + sa.getUserName());//signoffwho
            pstmt.setBoolean(39, program.contains("LB"));//lb boolean
            pstmt.setString(40, record.getLP_colname());//lp_colname
            if (_FAKE_SECTION) {
                pstmt.setString(41, record.getLP_staffid());//lp_staffid for lesson book or admin card tray
                pstmt.setString(42, record.getLP_othersec());//lp_othersec for lesson book or admin card tray
            } else {
                pstmt.setString(41,"");//store nothing in lp_staffid when real section from student administration card tray draggeed on to another section
                pstmt.setString(42,"");//store nothing in lp_othersec when real section from student administration card tray dragged on to another section
            }
            // Types.OTHER lets the UUID text be bound to UUID-typed columns.
            pstmt.setObject(43,categoryuuid,Types.OTHER);
            pstmt.setObject(44,assignuuid,Types.OTHER);
            pstmt.setBoolean(45,record.isShared());
            pstmt.setString(46,record.getSharedby());
            pstmt.setString(47,StringUtil.scrub(sharedwith));//sharedwith
            pstmt.setString(48,record.getSharedid());
            
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "insertAssignment() " + pstmt.toString());
            rs=pstmt.executeQuery();
            // A shared record gets sharedid and today's shareddate; otherwise an import copies the
            // sharing fields from the record. Both only touch rows whose shareddate is still null.
            if (rs.first() && record.isShared()) {
                String recnum = rs.getString("recnum");
                updateSharedLesson(con, param, sa, recnum);
            } else if (rs.first() && isImport) {
                String recnum = rs.getString("recnum");
                setSharedLesson(con, param, sa, record, recnum);
            }
            // isFuture compares with the database date, so an assignment due today sends no
            // message.
            if (!record.getDisplay().equals("Y") && (!_FAKE_SECTION) && isFuture(con, sa, record.getDate_due())) {
                createNewAssignmentMessage(con, param, sa);
            }
        }catch(SQLException ee){
            message="grAssignmentManager.insertAssignment(): " + ee.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ee.getMessage(), ee.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return message;
    }

    /**
     * Stamps sharedid with the staffID entry, defaulting to sa.getStaffID(), and shareddate with
     * today, only while shareddate is null, so the first sharing date is kept through later
     * updates.
     */
    private static void updateSharedLesson(Connection con, HashMap param, secAdd sa, String recnum) {
        PCLDataLink dlink = new PCLDataLink(con);
        String staffID = formatData(param.get("staffID"), sa.getStaffID());    
        String sql = "UPDATE ASSIGN SET sharedid = ?, " +
                     "shareddate = (SELECT CURRENT_DATE) " +
                     "WHERE shareddate is null and recnum = ?";
        PreparedStatement pstmt = null;
        try {
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, staffID);
            pstmt.setInt(2, miscNumUtils.parseInt(recnum));
            pstmt.executeUpdate();
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        } finally {
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
    }
    
    /**
     * Copies sharedid, shareddate and sharedby from the imported record onto the new row, again
     * only while shareddate is null.
     */
    private static void setSharedLesson(Connection con, HashMap param, secAdd sa, assignmentRecord record, String recnum) {
        PCLDataLink dlink = new PCLDataLink(con);
        String sql = "UPDATE ASSIGN SET sharedid = ?, " +
                     "shareddate = ?, " +
                     "sharedby = ? " +
                     "WHERE shareddate is null and recnum = ?";
        PreparedStatement pstmt = null;
        try {
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, record.getSharedid());
            pstmt.setObject(2, record.getShareddate(), Types.OTHER);
            pstmt.setString(3, record.getSharedby());
            pstmt.setInt(4, miscNumUtils.parseInt(recnum));
            pstmt.executeUpdate();
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        } finally {
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
    }
    /**
     * Sets the sign-off status, signer and comment of one assignment by recnum and stamps the
     * time. The status text has to parse as an int; a NumberFormatException is not a SQLException,
     * so it propagates to the caller. Returns the SQL message on failure, otherwise an empty
     * string.
     */
    public static String updateAssignmentStatus(Connection con, HashMap param, secAdd sa) {
        String message = "";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");
        String program=formatData(param.get("program"), "(WP)");

        try{
        pstmt=dlink.prepareStatement("UPDATE ASSIGN SET "
                + " signoffstatus = ?, signoffwho = ?, signoffcomment = ?, signofftimestamp = (SELECT CURRENT_TIMESTAMP) WHERE recnum = ?"
                            ,false);
            pstmt.setInt(1,Integer.parseInt(record.getSignoffstatus().toString()));
            pstmt.setString(2,program + sa.getUserName());
            pstmt.setString(3, com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getSignoffcomment()));//signoffcomment
            pstmt.setInt(4,miscNumUtils.parseInt(record.getRecnum()));
            
            pstmt.executeUpdate();
        }catch(SQLException e){
            message = e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return message;
    }
    /**
     * Sets signoffstatus 2 with signer and comment on every assignment listed in recnums. Each
     * comma-separated token has quotes removed and is parsed, then bound to its own placeholder.
     * Example: '12','15' yields recnum in (?,?) with 12 and 15 at positions 3 and 4. A missing or
     * empty list becomes in (NULL), which updates no rows.
     */
    public static String rejectAllAssignments(Connection con, HashMap param, secAdd sa) {
        String message = "";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        String recnums =  (String) param.get("recnums");
        String comment = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("comment"));
        String program=formatData(param.get("program"), "(WP)");
        int rejectcd=2;
        String updateql;
        try {
            Vector<Integer> recnumList = new Vector<Integer>();
            StringTokenizer recnumTokens = new StringTokenizer(recnums == null ? "" : recnums, ",");
            while (recnumTokens.hasMoreTokens()) {
                // miscNumUtils.parseInt handles each trimmed token, so spaces after the commas do
                // not matter.
                recnumList.add(miscNumUtils.parseInt(recnumTokens.nextToken().replace("'", "").trim()));
            }
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < recnumList.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            updateql = "UPDATE ASSIGN SET " +
                        " signoffstatus = " + rejectcd + ", " +
                        "signoffwho = ?, " +
                        "signoffcomment = ?, " +
                        "signofftimestamp = (SELECT CURRENT_TIMESTAMP) " +
                        "WHERE recnum in (" + (placeholders.length() == 0 ? "NULL" : placeholders.toString()) + ") ";
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "updateAssignmentStatus() " + updateql);
            pstmt=dlink.prepareStatement(updateql,false);
            pstmt.setString(1,program + sa.getUserName());
            pstmt.setString(2,comment);
            // Recnum placeholders start at 3 because positions 1 and 2 hold the signer and
            // comment.
            for (int i = 0; i < recnumList.size(); i++) {
                pstmt.setInt(3 + i, recnumList.get(i));
            }
            pstmt.executeUpdate();
        }catch(SQLException e){
            message = e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return message;
    }
    /**
     * Writes order_index for param's assignmentRecord by recnum; failures are only logged, so
     * callers looping over many records carry on.
     */
    public static void updateAssignmentOrder(Connection con, HashMap param, secAdd sa) {
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");

        try{
            pstmt=dlink.prepareStatement("UPDATE ASSIGN SET order_index = ? WHERE recnum = ?",false);
            pstmt.setInt(1,miscNumUtils.parseInt(record.getOrder_index()));
            pstmt.setInt(2,miscNumUtils.parseInt(record.getRecnum()));
            pstmt.executeUpdate();
        }catch(SQLException e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
    }
    /**
     * Rewrites every ASSIGN column of param's assignmentRecord by recnum, then follows up: a
     * sharing stamp when shared, the name on ASSIGN_GRADE rows for real sections, and for mixed
     * ALPHA posting a reset of edited grade values. Year and term come from the record unless
     * duplicateyear and duplicateterm are given. The follow-ups run even when the main UPDATE
     * failed, and a later error message replaces an earlier one.
     */
    public static String updateAssignment(Connection con, HashMap param, secAdd sa){
        String message="";
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");
        String year=record.getYear();
        String term=record.getMarking_period();
        year=formatData(param.get("duplicateyear"), year);
        term=formatData(param.get("duplicateterm"), term);
        String program=formatData(param.get("program"), "(WP)");
        String categoryBlock = formatData(param.get("categoryBlock"), "");
        String sharedwith=StringUtil.scrub(record.getSharedWith());
        miscLogFile.log(sa.getUserName(), "grAssignmentManager", "updateAssignment() sharedwith: " + sharedwith);
        boolean _FAKE_SECTION=false;
        try{
            _FAKE_SECTION=(boolean)param.get("fakesection");
        }catch(Exception e){_FAKE_SECTION=false;}
        
        boolean isMixed = false;
        try {
            isMixed = (boolean)param.get("ismixed");
        } catch (Exception e) {
            isMixed = false;
        }
        // posttype here goes through formatData, so a missing entry becomes empty and the ALPHA
        // step is skipped.
        String _postType = formatData(param.get("posttype"), "");
        
        miscLogFile.log(sa.getUserName(), "grAssignmentManager", "updateAssignment() FAKE SECTION U: " + _FAKE_SECTION);
        
        
        try{
            String categoryuuid = record.getCategoryuuid().isEmpty() ? null : record.getCategoryuuid();
            String category = StringUtil.truncate(record.getAssign_type_name().equals("(None)") ? "" : record.getAssign_type_name(), 32);
            String weight = StringUtil.truncate(record.getWeight_value(), 5);
            // Same categoryBlock rule as insertAssignment; an early return here also skips all the
            // follow-up steps.
            if (!categoryBlock.isEmpty()) {
                if (categoryBlock.contains(getGradeLevel(dlink, sa, record))) {
                    category = "";
                    categoryuuid = null;
                    weight = "";
                    if (!record.getDisplay().equals("Y")) {
                        message += checkCategoryRequired(dlink, sa, record);
                    }
                    if (!message.isEmpty()) {
                        return message;
                    }
                }
            }
            pstmt=dlink.prepareStatement("UPDATE ASSIGN SET "
                    + "district = ?, school = ?, year = ?, marking_period = ?, section = ?, assign_type_name = ?,grade_type = ?, name = ?, "
                    + "max_value = ?, bonus_value = ?, date_assigned = ?, date_taught_to = ?, date_due = ?, description = ?, weight_value = ?, "
                    + "locked = ?, order_index = ?, cunit = ?, ctopics = ?, cgles = ?, standards = ?, ctest = ?, objective = ?, instructional = ?, "
                    + "evaluation = ?, im_other = ?, ea_other = ?, lp_description = ?, modifications = ?, display = ?, homework = ?, changedate = (SELECT CURRENT_DATE),changedby = ?, changeversion = ?, "
                    + "signoffstatus = ?, signoffcomment = ?, signoffwho = ?, signofftimestamp = (SELECT CURRENT_TIMESTAMP) , "
                    + "lp_colname=?, lp_staffid=?, lp_othersec=?, shared=?, categoryuuid = ?, sharedby = ?, sharedid = ?, sharedwith = ? "
                    + "WHERE recnum = ?"
                    ,false);
            pstmt.setString(1,StringUtil.truncate(record.getDistrict(),6));
            pstmt.setString(2,StringUtil.truncate(record.getSchool(),6));
            pstmt.setString(3,StringUtil.truncate(year,4));
            // A fake section stores an empty marking period, but unlike insertAssignment the max
            // and bonus values are still written.
            if (_FAKE_SECTION) {
                pstmt.setString(4,"");//store nothing when fake section from lesson book/administration
                pstmt.setString(5,StringUtil.truncate(record.getSection(),12));
            } else {
                pstmt.setString(4,StringUtil.truncate(term,4));
                pstmt.setString(5,StringUtil.truncate(record.getSection(),12));
            }
            pstmt.setString(6,category);
            pstmt.setString(7,StringUtil.truncate(record.getGrade_type(),128));
            pstmt.setString(8,StringUtil.truncate(record.getName(),64));
            pstmt.setString(9,StringUtil.truncate(record.getMax_value(),5));
            pstmt.setString(10,StringUtil.truncate(record.getBonus_value(),5));
            pstmt.setDate(11,StringUtil.parseSqlDate(record.getDate_assigned(), "yyyy-MM-dd"));
            pstmt.setDate(12,StringUtil.parseSqlDate(record.getDate_taught_to(), "yyyy-MM-dd"));
            pstmt.setDate(13,StringUtil.parseSqlDate(record.getDate_due(), "yyyy-MM-dd"));
            pstmt.setString(14,StringUtil.truncate(record.getDescription(),80));
            pstmt.setString(15,weight);
            pstmt.setString(16,StringUtil.truncate(record.getLocked(),1));
            pstmt.setInt(17,miscNumUtils.parseInt(record.getOrder_index()));
            pstmt.setString(18,StringUtil.truncate(record.getCunit(),4));
            pstmt.setString(19, StringUtil.trim(record.getCtopics(),""));
            pstmt.setString(20, StringUtil.trim(record.getCgles(),""));
            pstmt.setString(21, StringUtil.trim(record.getStandards(),""));
            pstmt.setString(22,StringUtil.truncate(record.getCtest(),1));
            pstmt.setString(23, StringUtil.trim(record.getObjective(),""));
            pstmt.setString(24, StringUtil.trim(record.getInstructional(),""));
            pstmt.setString(25, StringUtil.trim(record.getEvaluation(),""));
            pstmt.setString(26, StringUtil.trim(record.getIm_other(),""));
            pstmt.setString(27, StringUtil.trim(record.getEa_other(),""));
            pstmt.setString(28, StringUtil.trim(record.getLp_description(),""));
            pstmt.setString(29, StringUtil.trim(record.getModifications(),""));
            pstmt.setString(30,StringUtil.truncate(record.getDisplay(),1));
            pstmt.setString(31, StringUtil.trim(record.getHomework(),""));
            pstmt.setString(32,program + sa.getUserName());
            pstmt.setString(33,formatData(param.get("version"), ""));
            pstmt.setInt(34, 1);
            pstmt.setString(35, StringUtil.trim(record.getSignoffcomment(),""));//signoffcomment
            pstmt.setString(36,program + sa.getUserName());//signoffwho
            pstmt.setString(37,record.getLP_colname());
            if (_FAKE_SECTION) {
                pstmt.setString(38,record.getLP_staffid());//store only in lesson book/administration mode
                pstmt.setString(39,record.getLP_othersec());//store only in lesson book/administration mode
            } else {
                pstmt.setString(38,"");//store nothing in lp_staffid when real section from student administration card tray draggeed on to another section
                pstmt.setString(39,"");//store nothing in lp_othersec when real section from student administration card tray dragged on to another section
            }
            pstmt.setBoolean(40,record.isShared());
            pstmt.setObject(41,categoryuuid,Types.OTHER);
            pstmt.setString(42,record.getSharedby());
            pstmt.setString(43,record.getSharedid());
            pstmt.setString(44,StringUtil.scrub(sharedwith));//sharedwith
            // recnum is the key; a record whose recnum does not parse to an existing row updates
            // nothing and reports no error.
            pstmt.setInt(45,miscNumUtils.parseInt(record.getRecnum()));
            pstmt.executeUpdate();
        }catch(SQLException e){
            message="grAssignmentManager.updateAssignment(): " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        // Runs after the main UPDATE so a newly shared record gets its first sharing date on this
        // save.
        if (record.isShared()) {
            updateSharedLesson(con, param, sa, record.getRecnum());
        }
        // Grade rows are renamed only for real sections, matching the lesson book rule that fake
        // sections carry no grades.
        if (!_FAKE_SECTION) {
            try{
                String uuid = formatData(record.getAssignuuid(), "");
                String updateSql = "UPDATE ASSIGN_GRADE "+
                        "SET AGASSIGNNAME = ? "+
                        "WHERE AGDISTRICT = ? " +
                        "AND AGSCHOOL = ? " +
                        "AND AGYEAR = ? " +
                        "AND SECTION = ? ";
                // ASSIGN_GRADE rows are found by AGASSIGNUUID when the record has a UUID, else by
                // ASSIGN_RECNUM; the binding for parameter 6 branches on the same test.
                if (uuid.isEmpty()) {
                    updateSql += "AND ASSIGN_RECNUM = ?";
                } else {
                    updateSql += "AND AGASSIGNUUID = ?";
                }
                
                pstmt=dlink.prepareStatement(updateSql,false);
                pstmt.setString(1,StringUtil.truncate(record.getName(),64));
                pstmt.setString(2,StringUtil.truncate(record.getDistrict(),6));
                pstmt.setString(3,StringUtil.truncate(record.getSchool(),6));
                pstmt.setString(4,StringUtil.truncate(record.getYear(),4));
                pstmt.setString(5,record.getSection());
                if (uuid.isEmpty()) {
                    pstmt.setInt(6,miscNumUtils.parseInt(record.getRecnum()));
                } else {
                    pstmt.setObject(6,uuid,Types.OTHER);
                }
                
                pstmt.executeUpdate();
            }catch(SQLException e){
                message="grAssignmentManager.updateAssignment(): " + e.getMessage();
                miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
            }finally{
                if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
                if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
            }
        }
        
        // For each grade row whose base_value differs from adjusted_value, the text after the
        // first space of adjusted_value becomes both values, the old adjusted text goes to
        // prev_value and char0 is set to AM. Example: adjusted 3.5 B gives B; a value without a
        // space is used whole, since indexOf returns -1 and substring then starts at 0.
        if (isMixed && _postType.equals("ALPHA")) {
            String uuid = formatData(record.getAssignuuid(), "");
            String updateSql = "select recnum, base_value, adjusted_value from assign_grade " +
                                "where agdistrict = ? " +
                                "and agschool = ? " +
                                "and agyear = ? " +
                                "and section = ? ";
            if (uuid.isEmpty()) {
                updateSql += "AND ASSIGN_RECNUM = ?";
            } else {
                updateSql += "AND AGASSIGNUUID = ?";
            }
            try {
                PreparedStatement selectStmt = dlink.prepareStatement(updateSql, false);
                selectStmt.setString(1, record.getDistrict());
                selectStmt.setString(2, record.getSchool());
                selectStmt.setString(3, record.getYear());
                selectStmt.setString(4, record.getSection());
                if (uuid.isEmpty()) {
                    selectStmt.setInt(5, miscNumUtils.parseInt(record.getRecnum()));
                } else {
                    selectStmt.setObject(5, uuid, Types.OTHER);
                }
                // Errors in this step go to standard error only and do not change the returned
                // message.
                ResultSet assign_gradeRS = selectStmt.executeQuery();
                while (assign_gradeRS.next()) {
                    String base_value = formatData(assign_gradeRS.getString("base_value"),"");
                    String adjusted_value = formatData(assign_gradeRS.getString("adjusted_value"),"");
                    int recnum = assign_gradeRS.getInt("recnum");
                    if (!base_value.equals(adjusted_value)) {
                        String posted_value = adjusted_value.substring(adjusted_value.indexOf(" ")+1,adjusted_value.length()).trim();
                        updateSql = "update assign_grade set " +
                                    "base_value = '" + posted_value + "', " +
                                    "adjusted_value = '" + posted_value + "', " +
                                    "prev_value = '" + adjusted_value + "', " +
                                    "char0 = 'AM' " +
                                    "where recnum = " + recnum;
                        try {
                            System.out.println(updateSql);
                            dlink.executeUpdate(updateSql, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }        
        
        return message;
    }
    /**
     * Removes an assignment with its attachments and grades. With a UUID, attachments under tables
     * assign, assign.instructional and assign.evaluation are deleted, each in its own try so one
     * failure does not stop the others. Grade rows are then deleted by UUID, or by ASSIGN_RECNUM
     * without one, and finally the ASSIGN row. Attachment failures are only logged; a grade or
     * assignment failure returns the SQL message.
     */
    public static String deleteAssignment(Connection con, HashMap param, secAdd sa){
        String message="";
        miscLogFile.log(sa.getUserName(), "grAssignmentManager", "delete Assignment() called.");
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        PCLDataLink dlink = new PCLDataLink(con);
        assignmentRecord record=(assignmentRecord)param.get("assignmentRecord");
        String uuid = formatData(record.getAssignuuid(), "");
        if (!uuid.isEmpty()) {
            try{
                String sql="delete from attachment where acattachuuid = ? and actable = 'assign' ";
                pstmt=dlink.prepareStatement(sql,false);
                pstmt.setObject(1,uuid,Types.OTHER);
                pstmt.executeUpdate();
            }catch(Exception eattch){
                miscLogFile.log(sa.getUserName(), "grAssignmentManager", "delete Assignment() error removing assignment attachment "+eattch.getMessage()+"  "+eattch.getCause());   
            }
            try{
                String sql="delete from attachment where acattachuuid = ? and actable = 'assign.instructional' "; //individual instructional attachment
                pstmt=dlink.prepareStatement(sql,false);
                pstmt.setObject(1,uuid,Types.OTHER);
                pstmt.executeUpdate();
            }catch(Exception eattch){
                miscLogFile.log(sa.getUserName(), "grAssignmentManager", "delete Assignment() error removing assignment instructional attachment "+eattch.getMessage()+"  "+eattch.getCause());   
            }
            try{
                String sql="delete from attachment where acattachuuid = ? and actable = 'assign.evaluation' "; //individual evaluation attachment
                pstmt=dlink.prepareStatement(sql,false);
                pstmt.setObject(1,uuid,Types.OTHER);
                pstmt.executeUpdate();
            }catch(Exception eattch){
                miscLogFile.log(sa.getUserName(), "grAssignmentManager", "delete Assignment() error removing assignment evaluation attachment "+eattch.getMessage()+"  "+eattch.getCause());   
            }
        }
        try{
            // The UUID-or-recnum choice for grade rows mirrors updateAssignment.
            String deleteSql = "DELETE FROM ASSIGN_GRADE WHERE AGDISTRICT = ? AND AGSCHOOL = ? AND AGYEAR = ? AND SECTION = ? ";
            if (uuid.isEmpty()) {
                deleteSql += "AND ASSIGN_RECNUM = ?";
            } else {
                deleteSql += "AND AGASSIGNUUID = ?";
            }
            pstmt=dlink.prepareStatement(deleteSql,false);
            pstmt.setString(1,StringUtil.truncate(record.getDistrict(),6));
            pstmt.setString(2,StringUtil.truncate(record.getSchool(),6));
            pstmt.setString(3,StringUtil.truncate(record.getYear(),4));
            pstmt.setString(4,record.getSection());
            if (uuid.isEmpty()) {
                pstmt.setInt(5,miscNumUtils.parseInt(record.getRecnum()));
            } else {
                pstmt.setObject(5,uuid,Types.OTHER);
            }
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "delete Assignment() " + pstmt.toString());
            int saveRecord=pstmt.executeUpdate();
              
            pstmt=dlink.prepareStatement("DELETE FROM ASSIGN WHERE RECNUM = ?",false);
            pstmt.setInt(1,miscNumUtils.parseInt(record.getRecnum()));
            miscLogFile.log(sa.getUserName(), "grAssignmentManager", "delete Assignment() " + pstmt.toString());
            System.out.println("delete Assignment() " + pstmt.toString());
            // If the grade delete throws, this line is never reached and the ASSIGN row stays.
            saveRecord=pstmt.executeUpdate();
            
        }catch(SQLException e){
            message="grAssignmentManager.deleteAssignment(): " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return message;
    }
    /**
     * True only when recdate, as yyyy-MM-dd, is strictly after the date from getCurrentDate. A
     * null or malformed recdate throws in Date.valueOf, is logged, and yields false, so no message
     * is sent.
     */
    private static boolean isFuture(Connection con, secAdd sa, String recdate) {
        boolean isInFuture = false;
        try {
            java.sql.Date curDate = java.sql.Date.valueOf(getCurrentDate(con));
            java.sql.Date dueDate = java.sql.Date.valueOf(recdate);
            isInFuture = dueDate.after(curDate);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }
        return isInFuture;
    }
    /**
     * Returns today's date as yyyy-MM-dd text from the database's CURRENT_DATE. If the query
     * returns no row or fails, the local clock plus three seconds is formatted instead.
     */
    public static String getCurrentDate(Connection con) {
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        GregorianCalendar realDate=new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        String currdate = "";
        java.util.Date date = null;
        PCLDataLink dlink=new PCLDataLink(con);
        try{
            pstmt=dlink.prepareStatement("SELECT CURRENT_DATE",false);
            rs=pstmt.executeQuery();
            if(rs.last()){
                // The column is read by the label date; if the driver labels it otherwise, getDate
                // throws and the catch falls back to the local clock.
                date = rs.getDate("date");
                dateform.applyPattern("yyyy-MM-dd");
                currdate = dateform.format(date);
            }else{
                realDate.add(Calendar.SECOND,3);
                dateform.applyPattern("yyyy-MM-dd");
                currdate = dateform.format(realDate.getTime());
            }
        }catch(Exception e){
            realDate.add(Calendar.SECOND,3);
            dateform.applyPattern("yyyy-MM-dd");
            currdate = dateform.format(realDate.getTime());
        }finally{
            if(rs != null){try{rs.close();rs=null;}catch(Exception e){}}
            if(pstmt != null){try{pstmt.close();pstmt=null;}catch(Exception e){}}
        }
        return currdate;
    }
    /**
     * Queues a message for every non-dropped student on the section roster announcing the new
     * assignment and its due date. Nothing is sent when the section's course code is 999999. The
     * opening names the school, the closing text is fetched with codes GR and 900, and the body is
     * rebuilt per student before cmMessenger.setMessage stores it under the student's ID.
     */
    public static void createNewAssignmentMessage(Connection con, HashMap param, secAdd sa) {
        String version = formatData(param.get("version"), "");
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        // Without a section entry the text SELECTION REQUIRED is used, and it is what a new
        // GradeManager receives.
        String section = formatData(param.get("section"), "SELECTION REQUIRED");
        GradeManager gradeManager = (GradeManager)param.get("gradeManager");
        if (gradeManager == null) {
            gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
            gradeManager.setSection(section);
        }
        if (gradeManager.getCourseCode().equals("999999")) {
            return;
        }
        cmMessage message = new cmMessage();
        cmMessenger csm = new cmMessenger(con);
        String course = gradeManager.getCourseName();
        // The course name passes through cmMessenger.removeAbbreviation before it appears in the
        // body.
        course = cmMessenger.removeAbbreviation(course);
        assignmentRecord record = (assignmentRecord)param.get("assignmentRecord");
        message.setOpening("Hello. This is " +  com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(gradeManager.getSchoolName()) + ", calling to inform you that ");
        message.setClose(csm.getCoreMesssage(district, school, "GR", "900"));
        // The roster is read with the same param map, so it covers the same district, school, year
        // and section.
        PamsData studentsPD = grStudentRoster.getStudentRoster(con, param, sa);
        try {
            studentsPD.beforeFirst();
            while (studentsPD.next()) {
                Vector student = new Vector(1, 1);
                Vector vec = studentsPD.getRow();
                studentRecord studentRecrod = (studentRecord)vec.elementAt(0);
                // A missing status counts as DROPPED, so only rows with an explicit other status
                // get a message.
                String status = formatData(vec.elementAt(1), "DROPPED");
                if (!status.equals("DROPPED")) {
                    String firstName = studentRecrod.getStfname();
                    // Capitalises the first name: mARY becomes Mary, and a one-letter name is
                    // upper-cased.
                    firstName = firstName.length() > 1 ? firstName.substring(0, 1).toUpperCase() + firstName.substring(1, firstName.length()).toLowerCase() : firstName.toUpperCase();
                    // A scrubbed due date of length 10 with dashes at positions 4 and 7 is treated
                    // as yyyy-MM-dd and passed through formatDate; any other text is used as it
                    // stands.
                    if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getDate_due()).length() == 10 && String.valueOf(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getDate_due()).charAt(4)).equals("-") && String.valueOf(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getDate_due()).charAt(7)).equals("-")) {
                        message.setBody(firstName + " has a new assignment for " + course + " due on " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(record.getDate_due())) + ". ");
                    } else {
                        message.setBody(firstName + " has a new assignment for " + course + " due on " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getDate_due()) + ". ");
                    }
                    // The same cmMessage object is reused, so only the body changes between
                    // students.
                    csm.setMessage(district, school, year, studentRecrod.getStsidno(), "GR", "900", message.getXML(), Boolean.valueOf(false), sa.getUserName());
                }
            }
        } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", ex.getMessage(), ex.getStackTrace());
        }
    }
    /**
     * Turns a param value into trimmed, scrubbed text, using sub when the value is null. Example:
     * a null value with sub P11 gives P11, and the text " 5 " gives 5 before scrubbing. sub must
     * not be null, or its toString throws.
     */
    private static String formatData(Object object, Object sub) {
        String value = (object != null) ? object.toString().trim() : sub.toString().trim();
        return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
    }
    /**
     * Copies every row from the current position of rs into a PamsData of text cells with the
     * column names as header, then lets assignmentUtility build the record array from it. Callers
     * must position rs before the first row. Read errors are logged and the rows read so far are
     * still converted.
     */
    public static assignmentRecord[] getAssignmentRecords(secAdd sa, ResultSet rs) {
        PamsData pd = new PamsData();
        try {
            while (rs.next()) {
                Vector rowV=new Vector(1,1);
                Vector headerV=new Vector(1,1);
                for(int column=1;column <= rs.getMetaData().getColumnCount();column++){
                    headerV.addElement(rs.getMetaData().getColumnName(column));
                    rowV.addElement(rs.getString(column));
                }
                // The header is set again on each pass with the same names, so it is present
                // whenever at least one row exists.
                pd.set_HEADER(headerV);
                pd.addRow(rowV);
                pd.first();
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
        }
        assignmentUtility au = new assignmentUtility();
        au.setPamsData(pd);
        return au.getAssignmentRecordArray();
    }
    /**
     * Same conversion as getAssignmentRecords, producing categoryRecord objects through
     * categoryUtility.
     */
    private static categoryRecord[] getCategoryRecords(secAdd sa, ResultSet rs) {
          PamsData pd=new PamsData();
          try{
          while (rs.next()) {
                Vector rowV=new Vector(1,1);
                Vector headerV=new Vector(1,1);
                for(int column=1;column <= rs.getMetaData().getColumnCount();column++){
                    headerV.addElement(rs.getMetaData().getColumnName(column));
                    rowV.addElement(rs.getString(column));
                }
                pd.set_HEADER(headerV);
                pd.addRow(rowV);
                pd.first();
            }
          }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), "grAssignmentManager", e.getMessage(), e.getStackTrace());
          }
          categoryUtility cu = new categoryUtility();
          cu.setPamsData(pd);
          return cu.getCategoryRecordArray();
    }
    /**
     * Prints each key and value of the map to standard output between begin and end lines.
     */
    private static void debugMap(HashMap map){
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        String nextKey;
        Object nextValue;
        System.out.println("grAssignmentManager.debugMap() begin");
        while ( iterator.hasNext() ) {
            nextKey = iterator.next().toString();
            nextValue = map.get( nextKey );
            System.out.println( nextKey + " = " + nextValue );
        }
        System.out.println("grAssignmentManager.debugMap() end");
    }    
}
