/*
 * Builds an attendance-audit table for one district, school year, school list and date range, and
 * deletes attendance records that a caller passes back from such a table. The entry method reads a
 * "permissions" value and sends the request to BuildTable or deleteSelectedRecords, or to Security
 * when the permission is too low. BuildTable runs one joined SQL query through PCLDataLink and
 * passes the sorted result set to selectStudents2, which flags suspect rows and keeps only those.
 * The returned rows line up with a 14-column header whose "reason" column receives the flag, and
 * deleteSelectedRecords later reads the "sid" and "atrecnum" columns of such a table back by name.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; each call creates its own PCLDataLink, maps and vectors, so calls share no
 * state.
 */
public class atDupAuditLogic {

    public atDupAuditLogic() {
    }

    /**
     * Routes on which key is present in params: "BuildTableData" wins over "DeleteSelected" if
     * both are set, and with neither key an empty PamsData is returned. Building the table needs
     * any permission value other than "NA", and a missing "permissions" key counts as "NA".
     */
    public PamsData atDupAuditLogic(Connection Con, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        String perm = "NA";
        if (params.containsKey("permissions"))
            perm = StringUtil.scrub(params.get("permissions").toString());

        if (params.containsKey("BuildTableData")) {
            if (!perm.equals("NA"))
                result = BuildTable(Con, params, sa);
            else
                result = Security(perm, "");
        }
        else if (params.containsKey("DeleteSelected")) {
            // Deleting needs exactly "RW"; any other value, including "NA", gets the three-column
            // failure table from Security.
            if (!perm.equals("RW"))
                result = Security(perm, "record delete");
            else
                result = deleteSelectedRecords(Con, params, sa);
        }
        return result;
    }

    /**
     * Returns a permission-denied table in one of two shapes. With an empty Action it has the
     * audit table's shape: the same 14 headers and a single row of blanks whose "name" cell
     * carries the message code, so a caller expecting audit rows can still show it. With any other
     * Action it returns a result/message/table row marked "failed", close to the shape
     * deleteSelectedRecords returns.
     */
    private PamsData Security(String perm, String Action){
        PamsData table = new PamsData();

        Vector head = new Vector();
        // The leading "junk" column lines up with the "false" checkbox value that selectStudents2
        // puts first in every row.
        head.addElement("junk");

        head.addElement("name");
        head.addElement("sid");
        head.addElement("grade");
        head.addElement("homeroom");
        head.addElement("school");
        head.addElement("atrecnum");
        head.addElement("recdate");
        head.addElement("checkout");
        head.addElement("checkin");
        head.addElement("reason");
        head.addElement("year");
        head.addElement("district");

        head.addElement("recnum");
        Vector data = new Vector();

        Vector row = new Vector();
        for (int i = 0; i < head.size(); i++){
            row.addElement("");
        }
        // Removing index 1 and then inserting the code at index 1 keeps the row at 14 cells, one
        // per header, with the code under "name".
        row.remove(1);

        if (Action.equals(""))
            row.add(1,"w000084");
        else {
            // This branch discards the audit header and blank row built above and replaces them
            // with the three-column failure shape.
            head = new Vector();
            head.addElement("result");
            head.addElement("message");
            head.addElement("table");

            data = new Vector();
            
            row = new Vector();
            row.addElement("failed");
            row.addElement("w000084");
            row.addElement(null);
        }

        data.addElement(row);

        table.set_HEADER(head);
        table.set_ROWS(data);

        return table;
    }

    /**
     * Reads year, district, school list and dates from params, builds a student subquery and an
     * attendance query joined to it, and returns only the rows selectStudents2 flags, under the
     * 14-column header below. When nothing is flagged, or the query fails before any row is
     * flagged, a single all-blank row is returned instead, so the caller always receives at least
     * one row.
     */
    private PamsData BuildTable(Connection Con, HashMap params, secAdd sa){
        PamsData table = new PamsData();
        
        Vector head = new Vector();
        head.addElement("junk");

        head.addElement("name");
        head.addElement("sid");
        head.addElement("grade");
        head.addElement("homeroom");
        head.addElement("school");
        head.addElement("atrecnum");
        head.addElement("recdate");
        head.addElement("checkout");
        head.addElement("checkin");
        head.addElement("reason");
        head.addElement("year");
        head.addElement("district");

        head.addElement("recnum");
        
        // One blank cell per header, 14 in all, used as the "nothing found" row at the end.
        Vector EmptyRow = new Vector();
        for (int i = 0; i < head.size(); i++){
            EmptyRow.addElement("");
        }

        PCLDataLink dlink = new PCLDataLink(Con);
        
        boolean Debug = false;
        if (params.containsKey("Debug"))
            Debug = true;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String year = "";
        String dist = "";
        String schoolS = "";
        Date DateFrom = null;
        String startDate = "";
        Date DateTo = null;
        String endDate = "";

        // Two-quote literal compared against the formatted school list below; when they match, the
        // school IN clause is left out and every school in the district is included.
        String Empty = "''";
        String EMPTY_STRING = "";

        //Get the passed parameters and set them to their respective variables.
        try {
            //Get the school year.
            year = StringUtil.scrub(params.get("year").toString());
            //Get the district.
            dist = StringUtil.scrub(params.get("district").toString());
            //Get the school.
            schoolS = (StringUtil.scrub(params.get("school").toString()));
            //Get the format schoolS for the "IN" statement using a comma separated list.
            schoolS = StringUtil.formatCSV(schoolS);
            //Get the start date.
            try {
                // A missing "StartDate" gives null, and sdf.format(null) throws; a value that is
                // not a Date fails the cast. Either way the start date falls back to today.
                DateFrom = (Date)params.get("StartDate");
                startDate = sdf.format(DateFrom);
            }
            catch (Exception e){
                DateFrom = new Date();
                startDate = sdf.format(DateFrom);
            }
            //Get the end date.
            try {
                // Same fallback for "EndDate"; this date is also the enrolment cut-off in the
                // student query, so a missing end date tests enrolment as of today.
                DateTo = (Date)params.get("EndDate");
                endDate = sdf.format(DateTo);
            }
            catch (Exception e){
                DateTo = new Date();
                endDate = sdf.format(DateTo);
            }
        }
        catch (Exception e) {
            // A missing "year", "district" or "school" key makes toString throw on null; the catch
            // only logs, and that value and every later one keep their blank defaults, so the
            // queries below still run with blank filters.
            miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "Error loading setup parameters");
            miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", e.getMessage(), e.getStackTrace());
        }

        Vector mainVec = new Vector();
        
        // The student subquery keeps students of the district and year not marked old, who entered
        // on or before endDate (or have no entry date) and had not left by endDate (or have no
        // leave date). Enrolment is therefore judged on the end date only, not across the whole
        // range. DISTINCT ON the listed identity and enrolment columns collapses repeats of the
        // same student record to one row.
        String stuQuery = "";

        //Create a query for the students.
        stuQuery = "SELECT DISTINCT on (stgrade, stdistrict, stlname, stfname, stmidname, sthomeroom, stsidno, stschool, stedate, stldate) " +
                   "(coalesce(stlname,'')||', '||coalesce(stfname,'')||' '||coalesce(stmidname,'')) as name,"+
                   "stlcode, recnum, stold, stdistrict, styear, stgrade, sthomeroom, stsidno, stschool, stedate, stldate " +
                   "FROM stu0001 " +
                   "WHERE stu0001.stdistrict = '"+dist+"' AND ";
                   //Add the school or schools to the query string to pick only those schools.
                   if (!schoolS.equals(Empty))
                        stuQuery += "stu0001.stschool in ("+schoolS+") AND ";
                   // The year and enrolment tests are appended after the optional school clause so
                   // the AND chain stays valid whether or not that clause was added.
                   stuQuery += "stu0001.styear = '"+year+"' AND "+
                   "stu0001.stold != 'Y' AND "+
                   "(stu0001.stedate <= '" + endDate + "' " +
                   "OR stu0001.stedate is null) AND "+
                   "(stu0001.stldate > '" + endDate + "' " +
                   "OR stu0001.stldate is null) " +
                   "ORDER BY stu0001.stgrade";

        miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "stuquery = "+stuQuery);

        //Create the attendance query joined with the student query.
        String reportQuery2 = "";
        // Joins attendance to the student subquery on SID and district, for records dated from
        // startDate through endDate with both ends included, and drops students with a stlcode.
        // The ORDER BY starts with the DISTINCT ON columns, as PostgreSQL requires, and puts all
        // of one student's records for one date next to each other, highest attendance recnum
        // first. selectStudents2 depends on this order, since its duplicate check compares each
        // row only with the row just before it.
        reportQuery2 = "SELECT distinct on (stu.stdistrict, stu.stschool, stu.name, stu.stsidno, atrecdate, attendance.recnum) "+
                        "atrecdate, atcohr, attendance.recnum as atrecnum, atcomin, atcoe, atcocd, atcoreason, atsidno, stu.recnum as strecnum, stu.name, atcihr, atcimin, atcie, atcicd, "+
                        "atcireason, atschool, stu.stgrade, stu.sthomeroom, stu.stsidno, stu.stschool, stu.stedate, stu.stldate " +
                        "FROM attendance, ("+stuQuery+") as stu " +
                        "WHERE "+
                        "stu.stdistrict = '"+dist+"' AND ";
                        //Add the school or schools to the query string to pick only those schools.
                        if (!schoolS.equals(Empty))
                            reportQuery2 += "stu.stschool in ("+schoolS+") AND ";
                        // The outer query repeats the district, school and year filters on the
                        // subquery's columns and adds the stlcode test, which the subquery does
                        // not apply.
                        reportQuery2 += "stu.styear = '"+year+"' AND "+
                        "stu.stlcode is null AND stu.stold != 'Y' AND "+
                        "stu.stsidno = atsidno AND stdistrict = atdistrict AND "+
                        "(atrecdate >= '"+startDate+"' " +
                        "and atrecdate <= '"+endDate+"') " +
                        "ORDER BY stu.stdistrict, stu.stschool, stu.name, stu.stsidno, "+
                        "atrecdate, attendance.recnum desc";

        try {
            miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "attendance query: "+reportQuery2);
            ResultSet rs2 = dlink.executeQuery(reportQuery2, false);
            // A null result set is only logged; mainVec then stays empty and the blank row is
            // returned.
            if (rs2 == null){
                miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "Could not access the table, \"stu0001\" or \"attendance\"");
            }
            else
                mainVec = selectStudents2(sa, dlink, rs2, year, dist, mainVec);
        }
        catch (Exception e) {
            // selectStudents2 appends to the vector it was given, so if it throws partway through,
            // the rows it flagged before the failure are still in mainVec and are returned.
            miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", e.getMessage(), e.getStackTrace());
        }

        //Add the "no records found" vector to indicate nothing was found.
        //If something was found then the "no records found" vector/row isn't added.
        if (mainVec.size() <= 0){
            //Add an empty row to indicate that no values were found.
            miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "1: No active students found!");
            // The blank row marks "nothing flagged"; it is 14 cells wide, so it matches the
            // header.
            mainVec.addElement(EmptyRow);
        }
        miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "Check the data: "+mainVec);

        table.set_HEADER(head);
        table.set_ROWS(mainVec);
        
        return table;
    }

    /**
     * Creates the row vectors for the flagged attendance records (DUP, VAC,
     * CO ERR, CI ERR, CO OOR, CI OOR) and adds them to the given Vector object.
     * @param dlink
     * @param rs
     * @return a Vector object which includes the flagged records.
     */
    private Vector selectStudents2(secAdd sa, PCLDataLink dlink, ResultSet rs, String year, String district, Vector mainVec){
        // Record dates stay in this MM/dd/yyyy form throughout the checks, in the DUP key and as
        // the key and argument for the calendar lookup; only flagged rows have the date converted
        // with StringUtil.formatServerDate before being kept.
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        //Create a HashMap object to hold the SchoolCalendar objects as well as a HashMap
        //to hold the recdates and their respective "is instruction day" values.
        //For sc, the year, district and school code together are the key - this is used
        //to quickly check to see if a schoolCalendar object already exists or not.
        HashMap schHM = new HashMap();
        //This HashMap has the recdate values added to it so that the schoolCalendar
        //object doesn't have to be used everytime.
        HashMap dateHM = new HashMap();

        //Testing of the school, SIDNO, recdate and checkout time of the previous row.
        String preTest = "";
        // rs.first() returns false on an empty result, so nothing is processed. JDBC throws
        // SQLException from first() on a forward-only result set, and the catch at the end logs it
        // and returns mainVec unchanged.
        try {
            //If the Result Set is not empty then process the students.
            if (rs.first()){
                // Each pass turns one result row into a 13-cell row: checkbox "false", name, SID,
                // grade, homeroom, school, attendance recnum, date, checkout text, checkin text,
                // year, district and student recnum. A flag inserted at index 10 shifts year to 11
                // and makes the row 14 cells, matching the header's "reason" column. The checks
                // run in the order DUP, VAC, then times; the first one that sets rowIsSet wins,
                // later checks are skipped, and only rows with a flag are added to mainVec.
                do {
                    //Create the Vector object "workingVec" to hold each row of data.
                    Vector workingVec = new Vector();
                    //Get the "atrecdate" date and make it a more useable format.
                    //This "recdate" will be used in the Vector object.
                    java.sql.Date recdateD = rs.getDate("atrecdate");
                    // A null or unformattable date leaves recdate blank, which the VAC check below
                    // flags.
                    String recdate = "";
                    //Check to make sure that the date isn't null first.
                    if (recdateD != null){
                        try {
                            recdate = sdf2.format(new Date(recdateD.getTime()));
                        }
                        catch (Exception exception){
                            miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "Error trying to format the recdate inside the selectStudents2().");
                            recdate = "";
                        }
                    }
                    else
                        recdate = "";
                    
                    //Get the checkout hour.
                    String atcohr = StringUtil.scrub(rs.getString("atcohr"));
                    //Get the checkout code.
                    String atcocd = StringUtil.scrub(rs.getString("atcocd"));
                    //Get the minutes that the student is checking out.
                    String atcomin = StringUtil.scrub(rs.getString("atcomin"));
                    //Get the "e" value for the checkout time.
                    String atcoe = StringUtil.scrub(rs.getString("atcoe"));
                    //Get the reason listed for the checkout.
                    String atcoreason = StringUtil.scrub(rs.getString("atcoreason"));

                    //Get the checkin hour.
                    String atcihr = StringUtil.scrub(rs.getString("atcihr"));
                    //Get the minutes that the student is checking in.
                    String atcimin = StringUtil.scrub(rs.getString("atcimin"));
                    //Get the checkin code.
                    String atcicd = StringUtil.scrub(rs.getString("atcicd"));
                    //Get the "e" value for the checkin time.
                    String atcie = StringUtil.scrub(rs.getString("atcie"));
                    //Get the reason listed for the checkin.
                    String atcireason = StringUtil.scrub(rs.getString("atcireason"));

                    //Get the name.
                    String name = StringUtil.scrub(rs.getString("name"));
                    //Remove a trailing comma from the name.
                    if (name.endsWith(","))
                        name = name.substring(0, name.length() - 1);

                    //Get the "strecnum" which is the "student" record number for the selected student.
                    String strecnum = StringUtil.scrub(rs.getString("strecnum"));

                    workingVec.addElement("false"); //To represent the checked off.
                    workingVec.addElement(name); //To represent the name.
                    workingVec.addElement(StringUtil.scrub(rs.getString("stsidno"))); //To represent the SIDNO.
                    workingVec.addElement(StringUtil.scrub(rs.getString("stgrade"))); //To represent the grade.
                    workingVec.addElement(StringUtil.scrub(rs.getString("sthomeroom"))); //To represent the home room.
                    workingVec.addElement(StringUtil.scrub(rs.getString("atschool"))); //To represent the school number.
                    workingVec.addElement(StringUtil.scrub(rs.getString("atrecnum"))); //To represent the ATTENDANCE numeric record number.
                    workingVec.addElement(recdate); //To represent the record date.
                    // Checkout text is hour:minute, a space, the code and "e" value run together,
                    // a space, then the reason. For atcohr "08", atcomin "15", atcocd "T", atcoe
                    // "" and reason "Dr" it is "08:15 T Dr". It is blank only when both hour and
                    // minutes are blank; if only one is blank the colon is still written, e.g.
                    // ":15 T Dr".
                    workingVec.addElement(atcohr.equals("") & atcomin.equals("") ? "" : atcohr + ":" + atcomin + " " + atcocd + atcoe + " " + atcoreason); //To represent the checkout information.
                    // Checkin text uses the same layout and the same blank rule as checkout.
                    if (atcihr.equals("") & atcimin.equals("")){
                        workingVec.addElement(""); //To represent the checkin information.
                    }
                    else {
                        workingVec.addElement(atcihr + ":" + atcimin + " " + atcicd + atcie + " " + atcireason); //To represent the checkin information.
                    }
                    workingVec.addElement(year); //To represent the school year.
                    workingVec.addElement(district); //To represent the district number.
                    //This is the "student" record number and not the "attendance" record number.
                    workingVec.addElement(strecnum);

                    //Set these variables to null after they have all been added to the "working" Vector object.
                    atcohr = null;
                    atcocd = null;
                    atcomin = null;
                    atcoe = null;
                    atcoreason = null;

                    atcihr = null;
                    atcimin = null;
                    atcicd = null;
                    atcie = null;
                    atcireason = null;

                    name = null;
                    strecnum = null;
                    //Set variable "rowIsSet" to false so that the row hasn't assumed to be ready to display.  It will not be
                    //if nothing is wrong with it - but will be changed if so.
                    boolean rowIsSet = false;

                    //Start of settings of "DUP" "VAC" "CO ERR" etc....(highlighted rows).
                    //**************************************
                    /*Settings for the rowIsSet - This section will make sure that when a record
                    has met the criteria of a certain "problem" the workingVec gets the flag and
                    the rowIsSet will be marked as being true, so later checks are skipped and the
                    row is added to the Vector.*/

                    //Testing to see if this is duplicate data.
                    if (!rowIsSet){
                        // The duplicate key is school + SID + record date + the first five
                        // characters of the checkout text. Two records for the same student,
                        // school and date with the same "hh:mm" checkout therefore match. Because
                        // the query sorts such records next to each other, the first of a group
                        // stays unflagged and every following one is marked DUP.
                        try {
                            //Compare the test values.
                            String testSch = workingVec.elementAt(5).toString(); //School.
                            String testSidno = workingVec.elementAt(2).toString(); //SIDNO.
                            String testRecDate = workingVec.elementAt(7).toString(); //Record date.

                            // A non-blank checkout shorter than five characters, such as ":5"
                            // followed by two spaces (hour blank, minute "5", nothing else), makes
                            // substring(0, 5) throw. The catch logs it and preTest keeps the
                            // earlier key, so the next row is compared with that older key.
                            String testTime = workingVec.elementAt(8).toString(); //Time.
                            //Make sure that the testTime isn't empty then cut off the time so that the seconds and the "a.m."/"p.m." is not added.
                            if (!testTime.equals("")){
                                //Cut the extra time so that the data that is being tested is correct.
                                testTime = testTime.substring(0, 5);
                            }
                            String test = testSch+testSidno+testRecDate+testTime;
                            if (preTest.equals(test)){
                                //Display the duplicate information in the Vector.
                                workingVec.insertElementAt("DUP",10);
                                rowIsSet = true;
                            }
                            // preTest always moves to the current row's key, flagged or not, so
                            // three identical records in a row give one unflagged row and two DUP
                            // rows.
                            preTest = test;
                            test = null;
                            testTime = null;
                            testRecDate = null;
                        }
                        catch (Exception e){
                            miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", "Setting the DUP", e.getStackTrace());
                        }
                    }

                    if (!rowIsSet){
                        //Checks the dates against the school calendar of the record's school.
                        try {
                            String testRecDate = workingVec.elementAt(7).toString(); //Record date.
                            String testSchool = workingVec.elementAt(5).toString(); //School.

                            // dateHM caches calendar answers by date string alone. It is replaced
                            // with an empty map whenever the row's year+district+school has no
                            // calendar in schHM yet, which is the first time each school is met.
                            if (!schHM.containsKey(year + district + testSchool))
                                dateHM = new HashMap();
                            
                            //An empty recdate is flagged as VAC.
                            if (testRecDate.isEmpty()){
                                // A blank record date is flagged VAC without a calendar lookup.
                                workingVec.insertElementAt("VAC",10);
                                rowIsSet = true;
                            }
                            //Test to make sure if it is a valid school day - if not then flag the row as VAC.
                            if (!rowIsSet){
                                int testInt = 0;
                                //Add to (or get from) the Hash Map "dateHM" the testRecDate and the testInt pair.
                                //The testInt is the value returned by SchoolCalendar.getInstructionalDay() - it is
                                //added to the Hash Map so that the next time the date is there along with its
                                //value so the DB doesn't have to be used again.
                                if (dateHM.containsKey(testRecDate)){
                                    // A cached answer for this date skips the SchoolCalendar call
                                    // and its database access.
                                    testInt = (int)dateHM.get(testRecDate);
                                }
                                else {
                                    SchoolCalendar sc = null;
                                    if (schHM.containsKey(year + district + testSchool))
                                        sc = (SchoolCalendar)schHM.get(year + district + testSchool);
                                    else {
                                        // One SchoolCalendar per year+district+school is built on
                                        // first need and reused for the rest of the scan, sharing
                                        // the link's connection.
                                        sc = new SchoolCalendar(dlink.getConnection(), district, testSchool, year);
                                        schHM.put(year + district + testSchool, sc);
                                    }
                                    testInt = sc.getInstructionalDay(testRecDate);
                                    //add the testInt and the testRecDate to the dateHM HashMap object.
                                    dateHM.put(testRecDate, testInt);
                                }
                                // Only a day value of 0 or 2 passes; any other value from
                                // getInstructionalDay marks the row VAC. If building the calendar
                                // or the lookup throws, the catch logs it and the row goes on to
                                // the time checks unflagged.
                                if (testInt != 0 && testInt != 2){
                                    //Display the VAC out of range information in the Vector.
                                    workingVec.insertElementAt("VAC",10);
                                    rowIsSet = true;
                                }
                            }

                            //Set the testRecDate to null.
                            testRecDate = null;
                            testSchool = null;
                       }
                       catch (Exception e){
                           miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", "Setting the VAC", e.getStackTrace());
                       }
                    }

                    if (!rowIsSet){
                        try {
                            //Testing the checkin and checkout times for either attendance error (CO ERR or CI ERR) or
                            //the checkin or checkout times are outside a certain predefined range (CO OOR or CI OOR).
                            String testTime = workingVec.elementAt(8).toString().trim(); //checkout time. (At element 8.)
                            // Both texts are trimmed, so a checkout with an empty code and reason,
                            // "08:15  ", becomes "08:15". Texts of five or more characters are
                            // then cut to two characters past the first colon. "08:15 T Dr"
                            // becomes "08:15", but a one-digit hour such as "8:15 T" becomes
                            // "8:15", four characters, which skips the range test below because
                            // that test needs exactly five.
                            String testTime2 = workingVec.elementAt(9).toString().trim(); //checkin time. (At element 9.)

                            //If the testTime is empty then don't worry about it.
                            if (!testTime.equals("")){
                                //If the length is greater than or equal to 5 then "cut" the time to the hours and
                                //minutes so that it can be tested properly.  If it is shorter than 5 then it is
                                //an attendance error.
                                if (testTime.length() >= 5){
                                    //Cut the extra time so that the data that is being tested is correct.
                                    testTime = testTime.substring(0, testTime.indexOf(":", 0)+3).trim();
                                }
                                else {
                                    //Only show the data if the workingVec has data (size is greater
                                    //than 0).
                                    if (workingVec.size() > 0){
                                        //Display the time error information in the Vector.
                                        workingVec.insertElementAt("CO ERR",10);
                                        // A trimmed checkout under five characters is CO ERR. For
                                        // example, hour "8" and minute "5" with nothing else trims
                                        // to "8:5".
                                        rowIsSet = true;
                                    }
                                }
                            }

                            /*If the testTime2 is empty then don't worry about it.*/
                            if (!testTime2.equals("")){
                                //If the length is greater than or equal to 5 then "cut" the time to the hours and
                                //minutes so that it can be tested properly.  If it is shorter than 5 then it is
                                //an attendance error.
                                if (testTime2.length() >= 5){
                                    //Cut the extra time so that the data that is being tested is correct.
                                    testTime2 = testTime2.substring(0, testTime2.indexOf(":", 0)+3).trim();
                                }
                                else {
                                    //Only show the data if the workingVec has data (size is greater
                                    //than 0).
                                    if (!rowIsSet && workingVec.size() > 0){
                                        //Display the time error information in the Vector.
                                        workingVec.insertElementAt("CI ERR",10);
                                        // CI ERR is set only if the checkout check did not already
                                        // flag the row, so these two checks add at most one flag.
                                        rowIsSet = true;
                                    }
                                }
                            }

                            //Convert the times to minutes so that they can be compared.
                            int compareSetupStartTime = 0;
                            int compareSetupEndTime = 0;
                            int testHour = 0;
                            int testMin = 0;

                            //The allowed range is 07:00 to 17:00.
                            try {
                                // The allowed window is fixed at 07:00 to 17:00: these constant
                                // parses give 7*60+0 = 420 and 17*60+0 = 1020 minutes after
                                // midnight.
                                compareSetupStartTime = Integer.parseInt("07") * 60;
                                compareSetupStartTime += Integer.parseInt("00");
                                //Set the end time.
                                compareSetupEndTime = Integer.parseInt("17") * 60;
                                compareSetupEndTime += Integer.parseInt("00");
                            }
                            catch (NumberFormatException nfe){
                                miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", nfe.getMessage(), nfe.getStackTrace());
                            }

                            int compareComputerTime = 0; 
                            //If the testTime is exactly 5 characters in length;
                            //firstly find the hours and then find the minutes.
                            if (testTime.length() == 5){
                                //Try to parse the integers.
                                try {
                                    // Only a cut time of exactly five characters is range-tested.
                                    // "06:45" gives 6*60+45 = 405, below 420, so it is CO OOR.
                                    // "17:00" gives 1020, not above the end, so it passes, while
                                    // "17:01" gives 1021 and is flagged. A non-numeric part such
                                    // as "ab:cd" makes parseInt throw, and the catch marks CO ERR.
                                    testHour = Integer.parseInt(CutHour(sa, testTime));
                                    testMin = Integer.parseInt(CutMinute(sa, testTime));
                                }
                                catch (NumberFormatException nfe){
                                    miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", nfe.getMessage(), nfe.getStackTrace());
                                    //Display the time error information in the Vector.
                                    workingVec.insertElementAt("CO ERR",10);
                                    rowIsSet = true;
                                }

                                //Only perform the next steps if the workingVec has data.
                                if (workingVec.size() > 0){
                                    //The time in minutes is calculated from the hours and the minutes.
                                    compareComputerTime = (testHour * 60) + testMin;
                                    
                                    //If the compareComputerTime is less than the compareSetupStartTime
                                    //OR if the compareComputerTime is greater than the compareSetupEndTime
                                    //then display the information that the time of the day is out of range.
                                    if (!rowIsSet && ((compareComputerTime < compareSetupStartTime) | (compareComputerTime > compareSetupEndTime))){
                                        //Display the time OOR information in the Vector.
                                        workingVec.insertElementAt("CO OOR",10);
                                        rowIsSet = true;
                                    }
                                }
                            }

                            //If the testTime2 is 5 characters in length,
                            //find the hours and then the minutes.
                            if (testTime2.length() == 5){
                                //Try to parse the integers.
                                try {
                                    // The checkin time goes through the same parse and window
                                    // test. CI ERR on a parse failure and CI OOR on a time outside
                                    // the window are both added only when no earlier check has
                                    // flagged the row.
                                    testHour = Integer.parseInt(CutHour(sa, testTime2));
                                    testMin = Integer.parseInt(CutMinute(sa, testTime2));
                                }
                                catch (NumberFormatException nfe){
                                    miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", nfe.getMessage(), nfe.getStackTrace());
                                    //Display the time error information in the Vector.
                                    if (!rowIsSet) workingVec.insertElementAt("CI ERR",10);
                                    rowIsSet = true;
                                }

                                //Only perform the next steps if the workingVec has data.
                                if (workingVec.size() > 0){
                                    //The time in minutes is calculated from the hours and the minutes.
                                    compareComputerTime = (testHour * 60) + testMin;

                                    //If the compareComputerTime is less than the compareSetupStartTime
                                    //OR if the compareComputerTime is greater than the compareSetupEndTime
                                    //then display the information that the time of the day is out of range.
                                    if (!rowIsSet && ((compareComputerTime < compareSetupStartTime) | (compareComputerTime > compareSetupEndTime))){
                                        //Display the time OOR information in the Vector.
                                        workingVec.insertElementAt("CI OOR",10);
                                        rowIsSet = true;
                                    }
                                }
                            }
                        }
                        catch (Exception e){
                            // An unexpected error in the time checks is logged, and any flag
                            // already inserted stays, so the row is still kept if one was set.
                            miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", "Setting the Err", e.getStackTrace());
                        }
                    }

                    //End of settings of "DUP" "VAC" "CO ERR" etc....(highlighted rows).
                    //**************************************

                    //Check to see if the record should be shown or not - if it is okay (no problems) then rowIsSet
                    //is false and if there is a problem found then it is true.  Only the rows with a problem
                    //are added to the main vector.
                    if (rowIsSet){
                        //Convert the recdate back to its original format.
                        workingVec.setElementAt(StringUtil.formatServerDate(recdate), 7);
                        //Add the "working" Vector object to the main Vector object.
                        mainVec.addElement(workingVec);
                    }

                    //Set the recdateD and recdate objects to null.
                    recdate = null;
                    recdateD = null;
                }
                while (rs.next());
            }

            /*Set the new objects to null so that they can stop taking up space.*/
            //Set the dateHM to null.
            dateHM = null;
            //Set the sdf to null.
            sdf2 = null;
            //Set the preTest to null.
            preTest = null;
        }
        catch (SQLException e) {
            // Walks the SQLException chain through getNextException so every linked database error
            // is printed and logged. Rows already added to mainVec before the failure stay in it.
            while (e != null)
            {
                String message3 = "SQL Exception: " + e.getMessage();
                System.out.println(message3);
                miscLogFile.log(sa.getUserName(), "atDupAuditLogic", message3);
                miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", e.getMessage(), e.getStackTrace());
                e = e.getNextException();
            }
        }

        // Returns the same Vector object that was passed in, with the flagged rows appended to
        // whatever it already held.
        return mainVec;
    }

    /**
     * Returns the part of the time before the colon, or the whole string if
     * there is no colon.  If an error occurs a default value of "0" is returned.
     * @param time the received time.
     * @return a String Object with the hours.
     */
    private String CutHour(secAdd sa, String time){
        //Store the hour.
        String value;
        //Default setting for the hour (if an error occurs).
        value = "0";
        //Set a temporary string to hold the hour bits of the data.
        String start;
        //Set the variable to ""
        start = "";

        // Cuts at the first colon, so "08:15" gives "08", and a time with no colon, such as
        // "0815", comes back whole. A null time throws inside the try, and the default "0" is
        // returned.
        try {
            //Check whether the time string contains a colon.
            if (time.contains(":")){
                //Cut time.
                start = time.substring(0, time.indexOf(":"));
                value = start;
            }
            else
                value = time;
        }
        catch (Exception e){
            miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "Error getting the hours from the time: "+time);
            miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", e.getMessage(), e.getStackTrace());
        }

        //Return the hour.
        start = null;
        return value;
    }

    /**
     * Returns the part of the time after the first colon, or the whole string
     * if there is no colon.  If an error occurs a default value of "0" is returned.
     * @param time The received time.
     * @return a String Object with the minutes.
     */
    private String CutMinute(secAdd sa, String time){
        //Store the minute.
        String value;
        //Default setting for the minute (if an error occurs).
        value = "0";
        //Set a temporary string to hold the minute bits of the data.
        String end;
        //Set the variable to ""
        end = "";

        // Returns everything after the first colon, so "08:15" gives "15". A time with no colon
        // comes back whole, and a null time throws inside the try and yields the default "0".
        try {
            //Check whether the time string contains a colon.
            if (time.contains(":")){
                //Cut time.
                end = time.substring(time.indexOf(":")+1);
                value = end;
            }
            else
                value = time;
        }
        catch (Exception e){
            miscLogFile.log(sa.getUserName(), "atDupAuditLogic", "Error getting the minutes from the time: "+time);
            miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", e.getMessage(), e.getStackTrace());
        }

        //Return the minute.
        end = null;
        return value;
    }

    /**
     * Deletes the attendance records listed in the PamsData passed under "table", one DELETE per
     * row matched on both attendance recnum and SID, then sends one delete-notification email
     * through atndUtil. It returns a one-row result/message table: "succeeded" with a count
     * message once the loop and the email finish, otherwise "failed" with the default code.
     */
    private PamsData deleteSelectedRecords(Connection Con, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        
        Vector head = new Vector();
        head.addElement("result");
        head.addElement("message");
        Vector row = new Vector();
        Vector data = new Vector();

        int howManyDeleted = 0;
        
        PCLDataLink dlink = new PCLDataLink(Con);

        boolean Debug = false;
        boolean success = false;

        if (params.containsKey("Debug"))
            Debug = true;

        String message1 = "e000607";
        String year = "";
        String district = "";
        try {
            // A missing "year" or "district" throws on null; the exception is swallowed and the
            // value stays blank. Both values are only passed on to the email step.
            year = params.get("year").toString();
        }
        catch(Exception e){}
        try {
            district = params.get("district").toString();
        }
        catch(Exception e){}


        // When no table is passed, nothing is deleted and the result is "failed" with the default
        // code.
        PamsData mainTable = (PamsData)params.get("table");
        try {
            if (mainTable != null){
                if (mainTable.getRowCount() > 0){
                    mainTable.first();

                    String test = "";
                    PamsData resultPD = null;
                    HashMap param = new HashMap();
                    param.put("year", year);
                    param.put("district", district);
                    try {
                        //Loop through the main table and delete the attendance record of each row.
                        for (int i = 0; i < mainTable.getRowCount(); i++) {
                            // Every row of the passed table is processed by index; the "junk"
                            // checkbox column is never read here.
                            mainTable.setRow(i);
                                //Get the SID and RECNUM numbers.
                                String sid = StringUtil.scrub(mainTable.getString("sid"));
                                String recNum = StringUtil.scrub(mainTable.getString("atrecnum"));

                                //Create the statement string to delete off the DB.
                                String deleteAtRecord = "DELETE from ATTENDANCE WHERE attendance.recnum = '"+
                                        recNum+"' AND "+
                                        "atsidno = '"+sid+"'";

                                //Delete the record through atndUtil.deleteAtndPD.
                                try {
                                    // resultPD is handed to each deleteAtndPD call and replaced by
                                    // its return, so after the loop it holds what the last
                                    // successful call returned. A failing row is logged and
                                    // skipped without stopping the loop. howManyDeleted counts
                                    // calls that returned normally, not rows the database reports
                                    // as removed.
                                    resultPD = atndUtil.deleteAtndPD(dlink, resultPD, deleteAtRecord, sa);
                                    howManyDeleted++;
                                }
                                catch (Exception ex) {
                                    String message3 = "SQL Exception: " + ex.getMessage();
                                    miscLogFile.log(sa.getUserName(), "atDupAuditLogic", message3);
                                    miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", ex.getMessage(), ex.getStackTrace());
                                }
                        }
                    }
                    catch (Exception exception){
                        miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", exception.getMessage(), exception.getStackTrace());
                    }

                    //Add the program to the parameters.
                    param.put("program", params.get("program"));
                    //Add the resultPD to the parameters.
                    param.put("resultPD", resultPD);
                    
                    //Send the delete notification email.
                    atndUtil.sendDeleteEmail(dlink.getConnection(), param, sa);
                    
                    // Reached only if sendDeleteEmail returned, which happens even when no delete
                    // succeeded. If the email step throws, the outer catch reports "failed" and
                    // message1 still holds the default code.
                    success = true;
                    // The message is the code, then the success count, a caret and the table's row
                    // count, so 3 of 4 rows deleted gives "e0006083^4".
                    message1 = "e000608"+howManyDeleted+"^"+mainTable.getRowCount();
                }
                else { //No values that need to be deleted at the moment.
                    success = false;
                    message1 = "e000607";
                }
            }
        }
        catch (Exception ex){
            success = false;
            miscLogFile.logStackTrace(sa.getUserName(), "atDupAuditLogic", ex.getMessage(), ex.getStackTrace());
        }

        // Both branches build a two-cell row matching the result/message header; only the first
        // cell differs.
        if (success){
            row.addElement("succeeded");
            row.addElement(message1);
        }
        else {
            row.addElement("failed");
            row.addElement(message1);
        }

        data.addElement(row);
        result.set_HEADER(head);
        result.set_ROWS(data);
        return result;
    }
}
