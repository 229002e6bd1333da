/*
 * Serves a student-login editor. A single dispatcher checks a permission string and sends the
 * request down one of three paths: build a filtered roster of students with their stored logins,
 * save edited login rows, or mass-generate usernames and passwords. All paths read or write the
 * stulogin table keyed by district and student id. Passwords are encoded with seEncodeUtil before
 * every write and decoded after every read. Save and mass generate first load a map of the
 * district's existing usernames, so that one name is not given to two students, and keep that map
 * updated as rows are written. Results go back as PamsData tables whose header order is the column
 * layout callers read.
 */
package TalveLio.stumaster;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.security.seEncodeUtil;
import TalveLio.security.sePasswordGenerator;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no static fields, so each call works from its own Connection,
 * parameter map and session object.
 */
public class stStuLoginEditorLogic {
    /**
     * Returns a one-row table with Message and Data columns. Data holds the chosen sub-result, or
     * an empty PamsData when access is denied or no action key is present. RO callers can only
     * build the table, while saving and mass generation need RW. Only the first action key found
     * is acted on, checked in the order BuildMainTable, SaveLoginRecords, MassGenerate. A missing
     * permissions entry makes toString throw, and that is not caught here.
     */
    public static PamsData stStuLoginEditorLogic(Connection con, HashMap param, secAdd sa) {
        PamsData resultPD = new PamsData();
        Vector header = new Vector();
        header.addElement("Message");
        header.addElement("Data");
        resultPD.set_HEADER(header);
        String permissions = StringUtil.scrub(param.get("permissions").toString());
        String Message = "";
        PamsData table = new PamsData();
        // The comparison is exact and case-sensitive after scrub, so any other value, blank
        // included, only produces the warning and an empty Data table.
        if (permissions.equals("RW") || permissions.equals("RO")) {
            if (param.containsKey("BuildMainTable")) {
                table = buildMainTable(con, param, sa);
            } else if (param.containsKey("SaveLoginRecords")) {
                if (permissions.equals("RW")) {
                    table = saveLoginRecords(con, param, sa);
                }
                else
                    Message = "Warning - You do not have RW permissions.<BR>" + " Permissions: " + permissions;
            } else if (param.containsKey("MassGenerate")) {
                if (permissions.equals("RW")) {
                    table = massGenerate(con, param, sa);
                }
                else
                    Message = "Warning - You do not have RW permissions.<BR>" + " Permissions: " + permissions;
            }
        }
        else
            Message = "Warning - You do not have RW or RO permissions.<BR>" + " Permissions: " + permissions;
        
        Vector PDdataV = new Vector();
        Vector row = new Vector();
        
        row.addElement(Message);
        row.addElement(table);
        
        // The row goes in as a shallow copy, so its two elements are the same Message string and
        // table objects.
        PDdataV.addElement(row.clone());
        
        resultPD.set_ROWS(PDdataV);
        
        return resultPD;
    }
    
    /**
     * Builds the roster grid in two stages. One SQL query over stu0001, left-joined to stulogin,
     * filters by year, district, the optional school, gender, ethnic and grade lists, and
     * enrollment dates. Java then filters each student by clubs, sports, programs, special-ed and
     * 504 status, and optionally by a class-period lookup. Each student kept becomes one row in
     * header order with the password decoded. Any exception in the main stage is logged, and the
     * rows built up to that point are returned.
     */
    private static PamsData buildMainTable(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData result = new PamsData();
        Vector header = new Vector();
        // Per-row values are added below in exactly this order, and callers read the cells by
        // these names, so the header and the row construction must change together.
        header.addElement("stsidno");
        header.addElement("studentName");
        header.addElement("stgrade");
        header.addElement("stschool");
        header.addElement("sthomeroom");
        header.addElement("slusername");
        header.addElement("slpassword");
        header.addElement("slinactive");
        header.addElement("changed");
        header.addElement("slrecnum");
        header.addElement("stbirthdate");
        header.addElement("initials");
        
        result.set_HEADER(header);
        
        // sdf produces the yyyy-MM-dd text compared in SQL, and sdf2 produces the MM/dd/yyyy text
        // passed to isSped.wasSpedStudent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        // This sentinel means "no list given": each list filter below is applied only when its
        // list differs from it. A list that merely begins with it (its first entry is an empty
        // quoted value) gets a variant that also admits nulls.
        String _EMPTY = "''";
        String year;
        
        // Each optional parameter is read inside its own try block, so a missing key or a wrong
        // type that throws falls back to the session's current year or district, or to the
        // no-filter sentinel.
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
        String schoolList;
        try {
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }
        String genderList;
        try {
            genderList = StringUtil.formatCSV((String)param.get("gender"));
        } catch (Exception e) {
            genderList = _EMPTY;
        }
        String raceList;
        try {
            raceList = StringUtil.formatCSV((String)param.get("ethnic"));
        } catch (Exception e) {
            raceList = _EMPTY;
        }
        String gradeList;
        try {
            gradeList = StringUtil.formatCSV((String)param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }
        String progList;
        try {
            progList = StringUtil.formatCSV((String)param.get("programs"));
        } catch (Exception e) {
            progList = _EMPTY;
        }
        String clubList;
        try {
            clubList = StringUtil.formatCSV((String)param.get("club"));
        } catch (Exception e) {
            clubList = _EMPTY;
        }
        String sportList;
        try {
            sportList = StringUtil.formatCSV((String)param.get("sport"));
        } catch (Exception e) {
            sportList = _EMPTY;
        }
        String showSped;
        try {
            showSped = param.get("showSped").toString();
        } catch (Exception e) {
            showSped = "All";
        }
        String show504;
        try {
            show504 = param.get("show504").toString();
        } catch (Exception e) {
            show504 = "All";
        }
        Date asofDate = new Date();
        try {
            asofDate = (Date)param.get("asofDate");
        } catch (Exception e) {
            asofDate = new Date();
        }
        // Casting a null map value to Date does not throw, so this null check, not the catch, is
        // what supplies today's date when asofDate is absent.
        if (asofDate == null) {
            asofDate = new Date();
        }
        String order;
        try {
            order = (String)param.get("order");
        } catch (Exception e) {
            order = "Alpha Order";
        }
        // As with the date, an absent key casts to null without throwing, so the default is
        // applied here.
        if (order == null) {
            order = "Alpha Order";
        }
        String classP = "";
        try {
            classP = (String)param.get("class");
        } catch (Exception e) {
            classP = "";
        }
        String teacher = "";
        try {
            teacher = StringUtil.formatCSV((String)param.get("teacher"));
        } catch (Exception e) {
            teacher = "";
        }
        
        // Keeps students enrolled on the as-of date, with null dates counted as open. For an as-of
        // date D, a student with entry date D is kept, while a student whose leave date is D is
        // dropped, because the leave test is strictly greater.
        String activeOnlyS =
            " AND (stedate is null or stedate <= " + "'" + sdf.format(asofDate) + "') " +
            "AND (stldate is null or stldate > " + "'" + sdf.format(asofDate) + "') ";
        
        // The outer join keeps students with no login row; their login columns come back null, and
        // recnum null is what later marks them for insert rather than update. Year and district
        // are bound as parameters, while the filter lists are appended as text.
        String query =
            "SELECT stlname, stfname, stmidname, stdistrict, stschool, stgrade, stsidno, slusername, slpassword, slinactive, stulogin.recnum, sthomeroom, stbirthdate " +
            "FROM stu0001 " +
            "LEFT OUTER JOIN stulogin ON (stulogin.sldistrict = stu0001.stdistrict AND stulogin.slsidno = stu0001.stsidno) " +
            "WHERE styear = ? " +
            "AND stdistrict = ? ";
        
        if (!schoolList.equals(_EMPTY)) {
            query += "AND stschool IN (" + schoolList + ") ";
        }
        if (!genderList.equals(_EMPTY)) {
            query += "AND stgender IN (" + genderList + ") ";
        }
        // When the ethnic list starts with an empty quoted entry, students with a null stethnic
        // are also included; otherwise only the listed codes match. Grades are handled the same
        // way below.
        if (!raceList.equals(_EMPTY) && raceList.startsWith(_EMPTY)) {
            query += "AND (stethnic IN (" + raceList + ")  or stethnic is null) ";
        }
        else if (!raceList.equals(_EMPTY)) {
            query += "AND stethnic IN (" + raceList + ") ";
        }
        if (!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY)) {
            query += "AND (stgrade IN (" + gradeList + ")  or stgrade is null) ";
        }
        else if (!gradeList.equals(_EMPTY)) {
            query += "AND stgrade IN (" + gradeList + ") ";
        }
        
        query += activeOnlyS;
        
        // "Class Period" sorts by name here; when a class period is given, the finished rows are
        // re-sorted by the homeroom column at the end. An order value matching none of these adds
        // no ORDER BY.
        if (order.equals("Alpha Order") || order.equals("Class Period")) {
            query += "ORDER BY stlname, stfname, stmidname, stschool";
        } else if (order.equals("Homeroom Order")) {
            query += "ORDER BY sthomeroom, stlname, stfname, stmidname, stschool";
        } else if (order.equals("School Order")) {
            query += "ORDER BY stschool, stlname, stfname, stmidname";
        }
        // Each code store is created only when its list was given, and it is used in the loop only
        // behind that same list check, so a null store is never called.
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isInCodeStore inPrograms = null;
        if (!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY)) {
            inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList);
        }
        else if (!clubList.equals(_EMPTY)) {
            inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList);
        }
        if (!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY)) {
            inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList);
        }
        else if (!sportList.equals(_EMPTY)) {
            inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList);
        }
        if (!progList.equals(_EMPTY)) {
            inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", progList);
        }
        
        try {
            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.BuildMainTable()", "Start time: " + new Date());
                miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.BuildMainTable()", query);
            }
            // A scroll-insensitive result set is needed so that first() can test for any rows and
            // beforeFirst() can rewind before the while loop.
            PreparedStatement mainStmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            mainStmt.setString(1, year);
            mainStmt.setString(2, district);
            ResultSet rs = mainStmt.executeQuery();
            if (rs.first()) {
                rs.beforeFirst();
                
                isSped checkSped = null;
                is504 check504 = null;
                // These checkers are built only when the caller narrowed the choice; "All" or
                // blank leaves them null and skips that filter. A value containing "Only" keeps
                // matching students, a value containing "Non" drops them, and any other value
                // keeps everyone.
                if (!showSped.equals("") && !showSped.equals("All")) {
                    checkSped = new isSped(asofDate, con);
                }
                if (!show504.equals("") && !show504.equals("All")) {
                    check504 = new is504(asofDate, con, district);
                }
                
                String testSidno = "";
                while (rs.next()) {
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    String sch = StringUtil.scrub(rs.getString("stschool"));
                    String hmrm = StringUtil.scrub(rs.getString("sthomeroom"));
                    String grade = StringUtil.scrub(rs.getString("stgrade"));
                    
                    // Skips a row whose student id equals the previous row's. When the join yields
                    // several login rows for one student and they arrive next to each other, only
                    // the first is shown.
                    if (testSidno.equals(sidno)) continue;
                    testSidno = sidno;
                    
                    if (!clubList.equals(_EMPTY) && !inClubs.isInCodeStore(sidno)) {
                        continue;
                    }
                    if (!sportList.equals(_EMPTY) && !inSports.isInCodeStore(sidno)) {
                        continue;
                    }
                    if (!progList.equals(_EMPTY) && !inPrograms.isInCodeStore(sidno)) {
                        continue;
                    }
                    if (checkSped != null) {
                        if (showSped.contains("Only")) {
                            if (!checkSped.wasSpedStudent(sidno, sdf2.format(asofDate))) {
                                continue;
                            }
                        }
                        else if (showSped.contains("Non")) {
                            if (checkSped.wasSpedStudent(sidno, sdf2.format(asofDate))) {
                                continue;
                            }
                        }
                    }
                    if (check504 != null) {
                        if (show504.contains("Only")) {
                            if (!check504.is504(sidno)) {
                                continue;
                            }
                        }
                        else if (show504.contains("Non")) {
                            if (check504.is504(sidno)) {
                                continue;
                            }
                        }
                    }
                    
                    // With a class period chosen, the student's teacher for that period is
                    // fetched, in the semester containing the as-of date at the student's school
                    // and grade, and shown in the homeroom column. When a teacher list was given,
                    // students with no matching schedule row are skipped.
                    if (!classP.equals("")) {
                        GregorianCalendar cal = new GregorianCalendar();
                        cal.setTime(asofDate);
                        // A marking-period object is created for every student because the school,
                        // and so the calendar, can differ from row to row.
                        grMarkingPeriod gMP = new grMarkingPeriod(con, year, district, sch);
                        String semester = String.valueOf(gMP.getSemester(cal, grade));
                        String classSql =
                            "SELECT sctea FROM schedprd " +
                            "WHERE scyear = ? " +
                            "AND scdistrict = ? " +
                            "AND scschool = ? " +
                            "AND scsidno = ? " +
                            "AND scclsprd = ? " +
                            "AND scgrdprd = ? ";
                        if (!teacher.equals(_EMPTY)) {
                            classSql += "AND scstaffnum IN (" + teacher + ") ";
                        }
                        try {
                            PreparedStatement classStmt = dlink.prepareStatement(classSql);
                            classStmt.setString(1, year);
                            classStmt.setString(2, district);
                            classStmt.setString(3, sch);
                            classStmt.setString(4, sidno);
                            classStmt.setString(5, classP);
                            classStmt.setString(6, semester);
                            ResultSet classRS = classStmt.executeQuery();
                            if (classRS.next()) {
                                hmrm = StringUtil.scrub(classRS.getString("sctea"));
                            } else if (!teacher.equals(_EMPTY)) {
                                // skip students without a class for the selected teachers
                                continue;
                            }
                        } catch (Exception e) {
                            // A failing class query is only logged; the student is still added
                            // with the original homeroom value.
                            miscLogFile.log("", "stStuLoginEditorLogic.BuildMainTable()", "No records returned by the class query.");
                        }
                    }
                    
                    String loginID = StringUtil.scrub(rs.getString("slusername"));
                    
                    String Pass = StringUtil.scrub(rs.getString("slpassword"));
                    //decrypt it
                    Pass = seEncodeUtil.transString(dlink, Pass, seEncodeUtil.DECODE);
                    
                    String Recnum = StringUtil.scrub(rs.getString("recnum"));
                    // JDBC getBoolean returns false for SQL NULL, so students without a login row
                    // appear as active.
                    boolean InActive = rs.getBoolean("slinactive");
                    
                    String name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname"));
                    
                    //build initials from the first, middle and last name initials
                    //add in last four digits of sid
                    String initFN = StringUtil.scrub(rs.getString("stfname"));
                    if (!initFN.equals("")) {
                        initFN = initFN.substring(0, 1).toLowerCase();
                    }
                    String initMN = StringUtil.scrub(rs.getString("stmidname"));
                    if (!initMN.equals("")) {
                        initMN = initMN.substring(0, 1).toLowerCase();
                    }
                    String initLN = StringUtil.scrub(rs.getString("stlname"));
                    if (!initLN.equals("")) {
                        initLN = initLN.substring(0, 1).toLowerCase();
                    }
                    // Math.max keeps ids shorter than four characters whole. For first, middle and
                    // last names starting with A, B and C and id 98765, the initials are "abc" and
                    // the value is "abc8765"; a blank name part just contributes nothing.
                    String last4Sid = sidno.substring(Math.max(0, sidno.length() - 4));
                    String initialSid = initFN + initMN + initLN + last4Sid;
                    Vector row = new Vector();
                    row.addElement(sidno);
                    row.addElement(name);
                    row.addElement(grade);
                    row.addElement(sch);
                    row.addElement(hmrm);
                    row.addElement(loginID);
                    row.addElement(Pass);
                    row.addElement(InActive);
                    // The changed cell starts blank for the editor to fill in.
                    row.addElement(""); //changed
                    row.addElement(Recnum);
                    row.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
                    row.addElement(initialSid);
                    
                    result.addRow(row);
                }
            }
            else {
                miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.BuildMainTable()", "No records returned by the main query.");
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.BuildMainTable()", "Error trying to load the main table.");
            miscLogFile.logStackTrace(sa.getUserName(), "stStuLoginEditorLogic.BuildMainTable()", e.getMessage(), e.getStackTrace());
        }
        if (getDebug()) {
            miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.BuildMainTable()", "End time: " + new Date());
            System.out.println("results: " + result.getRowCount());
        }
        
        // sort by classP and display it in the Home Room column.
        
        if (!classP.equals("")) {
            // Sorts on the homeroom column, which now holds the class-period teacher; if the
            // lookup by name throws, index 3 is used.
            int col;
            try {
                col = result.getColumnIndex("sthomeroom");
            }
            catch (Exception e) {col = 3;}
            result.sortData(col);
        }
        
        return result;
    }
    
    /**
     * Writes the rows of SaveData. Rows without a recnum are inserted. Existing rows get a full
     * update on a single save, and otherwise only their inactive flag is written. A username
     * already held by a different student in the district is refused and reported. The result
     * carries SaveMessage, the duplicate "name login" entries split on commas, and a reload table:
     * just the saved student's stulogin row on a single save, or the whole rebuilt roster
     * otherwise.
     */
    private static PamsData saveLoginRecords(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("SaveMessage");
        header.addElement("DuplicateMessage");
        header.addElement("NewTable");
        result.set_HEADER(header);
        String SaveMessage = "";
        String DuplicateMessage = "";
        
        PamsData table = (PamsData)param.get("SaveData");
        
        PamsData NewTable = new PamsData();
        
        try {
            if (getDebug()) miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.SaveLoginRecords()", "Start time: " + new Date());
            // The first row's inactive flag becomes the reference, InactiveTest. For example, if
            // the flags are true, true, false, the first two existing rows are batched and set to
            // true in one statement, and the third gets its own update to false.
            if (table.first()) {
                // The cast unboxes the cell, so a null slinactive throws to the outer catch and
                // nothing is saved.
                boolean inactive = (Boolean)table.getObject("slinactive");
                
                String InactiveTest = "false";
                if (inactive) {
                    InactiveTest = "true";
                }
                
                String sidno = "";
                
                table.beforeFirst();
                
                String Dist;
                try {
                    Dist = param.get("district").toString();
                } catch (Exception e) {
                    Dist = sa.getDistrict();
                }
                
                //check login name and student id against database to make sure there's no duplicate ids
                HashMap CheckID = buildCurrentLoginMap(Dist, false, dlink, sa);
                
                // Collects the recnums of existing rows whose flag equals the reference, for the
                // single batched update after the loop.
                String recnumList = "";
                
                while (table.next()) {
                    // SaveData must carry the columns sidno, name, slusername, slpassword,
                    // slrecnum and slinactive.
                    sidno = StringUtil.scrub(table.getString("sidno"));
                    String login = StringUtil.scrub(table.getString("slusername"));
                    String pass = StringUtil.scrub(table.getString("slpassword"));
                    String recnum = StringUtil.scrub(table.getString("slrecnum"));
                    boolean canSave = true;
                    inactive = (Boolean)table.getObject("slinactive");
                    
                    // A name already mapped to this same student is allowed, so re-saving a
                    // student's own login does not count as a duplicate. Blank names never match,
                    // because the map excludes them.
                    if (CheckID.containsKey(login)) {
                        String testSid = StringUtil.scrub((String)CheckID.get(login));
                        if (!testSid.equals(sidno)) {
                            canSave = false;
                            if (DuplicateMessage.equals("")) {
                                DuplicateMessage = StringUtil.scrub(table.getString("name")) + " " + login;
                            } else {
                                DuplicateMessage += "," + StringUtil.scrub(table.getString("name")) + " " + login;
                            }
                        }
                    }
                    
                    // Rows missing a username or a password, and refused duplicates, are skipped
                    // without any message.
                    if (!login.equals("") && !pass.equals("") && canSave) {
                        if (recnum.equals("")) {
                            //encrypt the password
                            try {
                                String item = seEncodeUtil.transString(dlink, pass, seEncodeUtil.ENCODE);
                                
                                String query = "INSERT INTO stulogin (sldistrict, slsidno, slusername, slpassword, slinactive) VALUES (?, ?, ?, ?, ?);";
                                PreparedStatement insertStmt = dlink.prepareStatement(query);
                                insertStmt.setString(1, Dist);
                                insertStmt.setString(2, sidno);
                                insertStmt.setString(3, login);
                                insertStmt.setString(4, item);
                                insertStmt.setBoolean(5, inactive);
                                // The map is updated before the insert runs, so a later row in
                                // this batch reusing the name is reported as a duplicate even if
                                // this insert then fails.
                                CheckID.put(login, sidno);
                                insertStmt.executeUpdate();
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                                SaveMessage += "Error trying to save the login for " + sidno + ": " + exception.getMessage() + "<BR>";
                            }
                        }
                        else {
                            //try to update the record by recnum if single save
                            if (param.containsKey("SaveSingle") && !sidno.equals("")) {
                                //encrypt the password
                                
                                try {
                                    String item = seEncodeUtil.transString(dlink, pass, seEncodeUtil.ENCODE);
                                    
                                    String query = "UPDATE stulogin SET slusername = ?, slpassword = ?, slinactive = ? WHERE recnum = ?;";
                                    PreparedStatement updateStmt = dlink.prepareStatement(query);
                                    updateStmt.setString(1, login);
                                    updateStmt.setString(2, item);
                                    updateStmt.setBoolean(3, inactive);
                                    updateStmt.setString(4, recnum);
                                    CheckID.put(login, sidno);
                                    updateStmt.executeUpdate();
                                }
                                catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            else if (inactive != InactiveTest.equals("true")) {
                                try {
                                    PreparedStatement rowStmt = dlink.prepareStatement("UPDATE stulogin SET slinactive = ? WHERE recnum = ?;");
                                    rowStmt.setBoolean(1, inactive);
                                    rowStmt.setString(2, recnum);
                                    rowStmt.executeUpdate();
                                }
                                catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            else {
                                if (recnumList.equals("")) {
                                    recnumList = recnum;
                                } else {
                                    recnumList += "," + recnum;
                                }
                            }
                        }
                    }
                }
                
                // Builds one placeholder per recnum, so three recnums give "?, ?, ?". The flag is
                // spliced in as literal text, and InactiveTest can only be "true" or "false".
                if (!recnumList.equals("")) {
                    String[] recnums = recnumList.split(",");
                    
                    try {
                        String query = "";
                        StringBuilder marks = new StringBuilder();
                        for (int i = 0; i < recnums.length; i++) {
                            marks.append(i == 0 ? "?" : ", ?");
                        }
                        
                        query = "UPDATE stulogin SET slinactive = " + InactiveTest + " WHERE recnum IN (" + marks + ");";
                        PreparedStatement inactiveStmt = dlink.prepareStatement(query);
                        for (int i = 0; i < recnums.length; i++) {
                            inactiveStmt.setString(i + 1, recnums[i].trim());
                        }
                        inactiveStmt.executeUpdate();
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                
                // sidno here is the last row processed, so a single save expects SaveData to hold
                // the one edited student.
                if (param.containsKey("SaveSingle") && !sidno.equals("")) {
                    Vector theader = new Vector();
                    theader.addElement("stsidno");
                    theader.addElement("slusername");
                    theader.addElement("slpassword");
                    theader.addElement("slinactive");
                    theader.addElement("slrecnum");
                    NewTable.set_HEADER(theader);
                    String query = "SELECT * FROM stulogin WHERE sldistrict = ? AND slsidno = ?";
                    PreparedStatement selectStmt = dlink.prepareStatement(query);
                    selectStmt.setString(1, Dist);
                    selectStmt.setString(2, sidno);
                    ResultSet rs = selectStmt.executeQuery();
                    // Only the first stulogin row found for the student is returned.
                    if (rs.next()) {
                        Vector row = new Vector();
                        row.addElement(sidno);
                        row.addElement(StringUtil.scrub(rs.getString("slusername")));
                        String Pass = StringUtil.scrub(rs.getString("slpassword"));
                        //decrypt it
                        Pass = seEncodeUtil.transString(dlink, Pass, seEncodeUtil.DECODE);
                        row.addElement(Pass);
                        row.addElement(rs.getBoolean("slinactive"));
                        row.addElement(StringUtil.scrub(rs.getString("recnum")));
                        
                        NewTable.addRow(row);
                    }
                    
                }
                else {
                    // The roster is rebuilt from the same parameter map, so the filters of the
                    // original request decide which rows come back.
                    NewTable = buildMainTable(con, param, sa);
                }
            }
            else {
                SaveMessage += "No records were saved.  Please check that the desired records have both a User Name and Password.<BR>";
            }
        } catch (Exception e) {
            SaveMessage += "Error trying to save the student login records: " + e.getMessage() + "<BR>";
            miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.SaveLoginRecords()", "Error trying to save the student login records.");
            miscLogFile.logStackTrace(sa.getUserName(), "stStuLoginEditorLogic.SaveLoginRecords()", e.getMessage(), e.getStackTrace());
        }
        if (getDebug()) miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.SaveLoginRecords()", "End time: " + new Date());
        Vector row = new Vector();
        row.addElement(SaveMessage);
        // Splitting an empty string in Java yields a one-element array holding "", so the caller
        // always receives at least one entry.
        String[] testDuplicate = DuplicateMessage.split(",");
        row.addElement(testDuplicate);
        row.addElement(NewTable); //for reloading the table with saved changes
        try {
            result.addRow(row);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        
        
        return result;
    }
    
    /**
     * For each row of SelectedData, optionally generates a username by one of five schemes and a
     * password through sePasswordGenerator, then writes the pair. Rows with no recnum are inserted
     * and their new recnum is read back; other rows are updated by district and student id. The
     * returned TableData lists sidno, login, password, recnum and the caller's rowNum, so the grid
     * can update those rows. A failure on one row is logged and the loop goes on.
     */
    public static PamsData massGenerate(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("Message");
        header.addElement("TableData");
        
        result.set_HEADER(header);
        
        //build table to hold values so the table can be updated appropriately
        PamsData TableData = new PamsData();
        Vector dataHeader = new Vector();
        dataHeader.addElement("stsidno");
        dataHeader.addElement("slusername");
        dataHeader.addElement("slpassword");
        dataHeader.addElement("slrecnum");
        dataHeader.addElement("rowNum");
        TableData.set_HEADER(dataHeader);
        
        String ErrorMessage = "";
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
        boolean GenLogin;
        try {
            GenLogin = (Boolean)param.get("GenLogin");
        } catch (Exception e) {
            GenLogin = false;
        }
        boolean GenPass;
        try {
            GenPass = (Boolean)param.get("GenPass");
        } catch (Exception e) {
            GenPass = false;
        }
        boolean GenOnlyNewIds;
        try {
            GenOnlyNewIds = (Boolean)param.get("GenOnlyNewIds");
        } catch (Exception e) {
            GenOnlyNewIds = false;
        }
        int characters = 8;
        try {
            characters = (Integer)param.get("characters");
        } catch (Exception e) {
        }
        boolean logininitial;
        try {
            logininitial = (Boolean)param.get("logininitial");
        } catch (Exception e) {
            logininitial = false;
        }
        boolean loginname;
        try {
            loginname = (Boolean)param.get("loginname");
        } catch (Exception e) {
            loginname = false;
        }
        
        boolean logSidno;
        try {
            logSidno = (Boolean)param.get("loginsid");
        } catch (Exception e) {
            logSidno = false;
        }
        
        boolean logSidText;
        try {
            logSidText = (Boolean)param.get("logsiddist");
        } catch (Exception e) {
            logSidText = false;
        }
        String logText;
        try {
            logText = StringUtil.scrub((String)param.get("logtext"));
        } catch (Exception e) {
            logText = "";
        }
        
        // A missing SelectedData makes first() throw a NullPointerException, which the outer catch
        // turns into ErrorMessage with an empty TableData.
        PamsData SelectedData = (PamsData)param.get("SelectedData");
        
        try {
            if (getDebug()) miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.MassGenerate()", "Start time: " + new Date());
            
            //get a map of valid logins for this district
            if (SelectedData.first()) {
                // With addSidnoKey true, the map also holds student id to login, which
                // buildUserLogin needs in order to return a student's existing login. Ids and
                // logins share one key space.
                HashMap CheckID = buildCurrentLoginMap(district, true, dlink, sa);
                
                SelectedData.beforeFirst();
                // Prepared once and reused, with parameters cleared and reset on each row.
                String testsql = "UPDATE stulogin SET slusername = ?, slpassword = ?, slinactive = ? WHERE sldistrict = ? AND slsidno = ?";
                PreparedStatement UpdateStmt = dlink.prepareStatement(testsql);
                while (SelectedData.next()) {
                    String name = StringUtil.scrub(SelectedData.getString("studentName"));
                    String sidno = StringUtil.scrub(SelectedData.getString("stsidno"));
                    String recnum = StringUtil.scrub(SelectedData.getString("slrecnum"));
                    String Userlogin = StringUtil.scrub(SelectedData.getString("slusername"));
                    String initials = StringUtil.scrub(SelectedData.getString("initials"));
                    String newlogin = Userlogin;
                    String stuname = "";
                    
                    //generate logins
                    if (GenLogin) {
                        //build login
                        if (loginname) { //Username is firstname.lastname
                            String tmpname = filterSpecialCharacters(name);
                            
                            String lname;
                            String fname;
                            
                            // studentName arrives as "Last, First", and the filter removes the
                            // comma. Everything before the last space becomes the last name with
                            // its spaces removed, and the rest becomes the first name. "Ab Cd, Ef"
                            // gives lname "AbCd", fname "Ef" and stuname "ef.abcd"; a single-word
                            // name is used for both parts.
                            if (tmpname.lastIndexOf(" ") >= 0) {
                                lname = tmpname.substring(0, tmpname.lastIndexOf(" "));
                                lname = lname.replaceAll(" ", "");
                                fname = tmpname.substring(tmpname.lastIndexOf(" ")).trim();
                            }
                            else {
                                lname = tmpname;
                                fname = tmpname;
                            }
                            stuname = fname.toLowerCase() + "." + lname.toLowerCase();
                            // Each row is written before the next is processed, so names assigned
                            // earlier in this run are already in stulogin when exists queries it.
                            newlogin = exists(dlink, stuname, district);
                        }
                        else if (logininitial) { //use initial
                            newlogin = initials;
                        }
                        else if (logSidno) { //use sid no
                            newlogin = sidno;
                        }
                        else if (logSidText) { //add sidno to text
                            newlogin = sidno + "@" + logText;
                        }
                        else { //original login name choice
                            newlogin = buildUserLogin(name, sidno, district, CheckID, GenOnlyNewIds, sa);
                        }
                        //if generating only new ids, use the old id
                        if (GenOnlyNewIds && !Userlogin.equals("")) {
                            newlogin = Userlogin;
                        }
                        //add the current id to the hash map
                        CheckID.put(newlogin, sidno);
                    }
                    
                    //generate passwords
                    String password = StringUtil.scrub(SelectedData.getString("slpassword"));
                    if (GenPass) {
                        String bdate = StringUtil.scrub(SelectedData.getString("stbirthdate"));
                        String tmpname = filterSpecialCharacters(name);
                        
                        String lname;
                        String fname;
                        
                        if (tmpname.lastIndexOf(" ") >= 0) {
                            lname = tmpname.substring(0, tmpname.lastIndexOf(" "));
                            lname = lname.replaceAll(" ", "");
                            fname = tmpname.substring(tmpname.lastIndexOf(" ")).trim();
                        }
                        else {
                            lname = tmpname;
                            fname = tmpname;
                        }
                        
                        // These entries are written into the caller's map for the generator and
                        // remain there after this method returns.
                        param.put("fname", fname);
                        param.put("lname", lname);
                        param.put("sidno", sidno);
                        param.put("birthdate", bdate);
                        PamsData pd = sePasswordGenerator.generateSpecificPDPassword(con, param, sa);
                        // If the generator returns no row, the stored password is kept.
                        if (pd.first()) {
                            password = pd.getString("password");
                        }
                    }
                    
                    if (getDebug()) miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.MassGenerate()", "Login ID: " + Userlogin);
                    
                    //check id and password and auto save the row
                    try {
                        // A row left without a login or a password is not written, but it is still
                        // reported in TableData.
                        if (!newlogin.equals("") && !password.equals("")) {
                            
                            boolean inactive = (Boolean)SelectedData.getObject("slinactive");
                            
                            //encrypt the password
                            String item = seEncodeUtil.transString(dlink, password, seEncodeUtil.ENCODE);
                            
                            if (recnum.equals("")) {
                                // The returning clause makes the insert produce a result set,
                                // hence executeQuery. The new recnum is sent back, so the grid
                                // treats the row as existing afterwards.
                                String update = "INSERT INTO stulogin (sldistrict, slsidno, slusername, slpassword, slinactive) VALUES (?, ?, ?, ?, ?) " + "returning recnum";
                                PreparedStatement insertStmt = dlink.prepareStatement(update);
                                insertStmt.setString(1, district);
                                insertStmt.setString(2, sidno);
                                insertStmt.setString(3, newlogin);
                                insertStmt.setString(4, item);
                                insertStmt.setBoolean(5, inactive);
                                
                                ResultSet testing = insertStmt.executeQuery();
                                testing.next();
                                recnum = StringUtil.scrub(testing.getString("recnum"));
                            }
                            else {
                                // A failure to clear is ignored, because all five parameters are
                                // set again just below.
                                try {
                                    UpdateStmt.clearParameters();
                                }
                                catch (SQLException sqlexception) {
                                }
                                
                                UpdateStmt.setString(1, newlogin);
                                UpdateStmt.setString(2, item);
                                UpdateStmt.setBoolean(3, inactive);
                                UpdateStmt.setString(4, district);
                                UpdateStmt.setString(5, sidno);
                                // The match is on district and student id, so every stulogin row
                                // of that student receives the new values.
                                UpdateStmt.executeUpdate();
                            }
                        }
                        
                        
                        //put values into the main table
                        
                        Vector row = new Vector();
                        row.addElement(StringUtil.scrub(SelectedData.getString("stsidno")));
                        row.addElement(newlogin);
                        row.addElement(password);
                        row.addElement(recnum);
                        // SelectedData must carry an Integer rowNum. A failing cast lands in the
                        // per-row catch after the database write, so that row is saved but missing
                        // from TableData.
                        row.addElement((Integer)(SelectedData.getObject("rowNum")));
                        
                        TableData.addRow(row);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        miscLogFile.logStackTrace(sa.getUserName(), "stStuLoginEditorLogic.MassGenerate():AutoSave", e.getMessage(), e.getStackTrace());
                    }
                    
                }
            }
        } catch (Exception e) {
            ErrorMessage = "Error processing the mass generate: " + e.getMessage();
            miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.MassGenerate()", "Error processing the mass generate.");
            miscLogFile.logStackTrace(sa.getUserName(), "stStuLoginEditorLogic.MassGenerate()", e.getMessage(), e.getStackTrace());
        }
        if (getDebug()) miscLogFile.log(sa.getUserName(), "stStuLoginEditorLogic.MassGenerate()", "End time: " + new Date());
        
        try {
            Vector row = new Vector();
            row.addElement(ErrorMessage);
            row.addElement(TableData);
            result.addRow(row);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        
        return result;
    }
    
    /**
     * Returns a district username based on stuname that no stored name begins with. It takes the
     * greatest stored name starting with stuname. If that name is longer, its suffix is parsed as
     * a number, incremented and appended; if it equals stuname, "1" is appended. The new candidate
     * is then checked recursively. For example, "ef.abcd2" stored gives "ef.abcd3", and "ef.abcd"
     * alone gives "ef.abcd1". A suffix that is not a number makes parseInt throw; the catch logs
     * it, and the name passed into that call is returned.
     */
    private static String exists(PCLDataLink dlink, String stuname, String district) {
        try {
            int tempNum = 0;
            String query = "SELECT slusername " + "FROM stulogin " + "WHERE sldistrict = ? " + "AND slusername LIKE ? " + "ORDER BY slusername DESC";
            PreparedStatement nameStmt = dlink.prepareStatement(query);
            nameStmt.setString(1, district);
            nameStmt.setString(2, stuname + "%");
            ResultSet rs = nameStmt.executeQuery();
            int count;
            if (rs.next()) {
                count = rs.getMetaData().getColumnCount();
                if (count >= 1) {
                    String temp = StringUtil.scrub(rs.getString("slusername"));
                    if (temp.length() != stuname.length()) {
                        String num = temp.substring(stuname.length());
                        int number = Integer.parseInt(num);
                        number++;
                        stuname += String.valueOf(number);
                        stuname = exists(dlink, stuname, district);
                    }
                    else {
                        tempNum++;
                        String tempName = stuname + String.valueOf(tempNum);
                        stuname = exists(dlink, tempName, district);
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error in exists reoutine", e.getStackTrace());
        }
        return stuname;
    }
    
    /**
     * Maps each non-blank district username to its student id, plus student id to username when
     * addSidnoKey is set. When a student has several logins, the last row read wins the id key.
     * Query errors are logged, and whatever was loaded so far is returned.
     */
    private static HashMap buildCurrentLoginMap(String district, boolean addSidnoKey, PCLDataLink dlink, secAdd sa) {
        HashMap CheckID = new HashMap();
        try {
            String query = "SELECT slusername, slpassword, slsidno " + "FROM stulogin " + "WHERE sldistrict = ? AND (slusername IS NOT NULL AND slusername != '');";
            PreparedStatement loginStmt = dlink.prepareStatement(query);
            loginStmt.setString(1, district);
            ResultSet rs = loginStmt.executeQuery();
            while (rs.next()) {
                String sidno = StringUtil.scrub(rs.getString("slsidno"));
                String login = StringUtil.scrub(rs.getString("slusername"));
                
                CheckID.put(login, sidno);
                if (addSidnoKey) {
                    CheckID.put(sidno, login);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "stStuLoginEditorLogic.buildCurrentLoginMap()", e.getMessage(), e.getStackTrace());
        }
        return CheckID;
    }
    
    /**
     * Trims the value and removes backticks, hyphens and commas; null or blank gives "". For
     * example, "Ab-Cd, Ef" becomes "AbCd Ef".
     */
    private static String filterSpecialCharacters(String value) {
        String temp = value == null ? "" : value.trim();
        if (temp.equals("")) return temp;
        
        temp = temp.replaceAll("`", "");
        temp = temp.replaceAll("-", "");
        temp = temp.replaceAll(",", "");
        
        return temp;
    }
    
    /**
     * Builds first initial plus last name, lowercased, then "@" and the district: "Ab Cd, Ef" in
     * district X gives "eabcd@X". If another student holds that name, counters are tried in turn:
     * "eabcd1@X", "eabcd2@X" and so on, until one is free or already belongs to this student. With
     * GenOnlyNewIds and the student's id in the map, the student's stored login is returned
     * instead. On an exception, the last candidate is returned.
     */
    private static String buildUserLogin(String name, String sidno, String district, HashMap CheckID, boolean GenOnlyNewIds, secAdd sa) {
        String Userlogin = "";
        String PartA = "";
        String last = "";
        String first = "";
        
        try {
            //remove special characters from the names
            name = filterSpecialCharacters(name);
            
            if (name.lastIndexOf(" ") >= 0) {
                last = name.substring(0, name.lastIndexOf(" "));
                last = last.replaceAll(" ", "");
                first = name.substring(name.lastIndexOf(" ")).trim();
            }
            else {
                last = name;
                first = name;
            }
            if (first.length() >= 1) {
                PartA = first.substring(0, 1) + last;
            }
            else {
                PartA = last;
            }
            PartA = PartA.toLowerCase();
            
            Userlogin = PartA + "@" + district;
            
            boolean goodlogin = false;
            int count = 0;
            
            while (!goodlogin) {
                // This test depends only on the student id, so it either returns on the first pass
                // or never fires.
                if (CheckID.containsKey(sidno) && GenOnlyNewIds) {
                    //return the current stored ID, if it's not ""
                    if (!((String)CheckID.get(sidno)).equals("")) {
                        Userlogin = StringUtil.scrub((String)CheckID.get(sidno));
                    }
                    return Userlogin;
                }
                if (CheckID.containsKey(Userlogin)) {
                    String checkSid = StringUtil.scrub((String)CheckID.get(Userlogin));
                    if (checkSid.equals(sidno)) {
                        return Userlogin;
                    }
                    goodlogin = false;
                }
                else {
                    goodlogin = true;
                }
                // The counter starts after the base name fails, so the first numbered candidate
                // uses 1.
                count++;
                if (!goodlogin) {
                    Userlogin = PartA + count + "@" + district;
                }
            }
            return Userlogin;
            
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "stStuLoginEditorLogic.buildUserLogin()", e.getMessage(), e.getStackTrace());
            return Userlogin;
        }
    }
    
    /**
     * Returns false, so every log call guarded by it is skipped.
     */
    private static boolean getDebug() {
        return false;
    }
    
    /**
     * Supplies the label used when exists logs an error.
     */
    private static String getTitle() {
        String _TITLE = " <stStuLoginEditorLogic> ";
        return _TITLE;
    }
}
