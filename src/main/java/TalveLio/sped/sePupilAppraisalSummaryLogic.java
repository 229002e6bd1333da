/*
 * Builds a special-education summary table listing evaluation and IEP records whose dates fall in
 * a chosen window, for one district. buildData is the entry point: when the parameter map carries
 * "buildList" it hands the map to buildTableData. buildTableData reads filters from the map:
 * district, school list, date window, which kinds of record to show and whether state IDs are
 * visible. It then runs a union query over the evaluation and IEP tables and, for each record,
 * looks up the student's enrollment row and the staff member's name. Staff names are cached in a
 * map that lives for one call, and failures are logged through miscLogFile rather than thrown.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class sePupilAppraisalSummaryLogic {

    /**
     * Returns an empty PamsData unless the map contains the key "buildList"; only the key's
     * presence matters, not its value. The connection is wrapped once in a PCLDataLink that is
     * passed down for every query.
     */
    public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
       PamsData result = new PamsData();
       PCLDataLink dlink = new PCLDataLink(con);

        if (param.containsKey("buildList")) {
            result = buildTableData(dlink,param,sa);
        }
        return result;
    }

     /**
      * Returns true in every case.
      */
     private static boolean getDebug() {
        boolean result = true;

        return result;
    }

    /**
     * Works in order: the header, then the filters read from param, then the date window, then the
     * union query with one student lookup per record. If the query finds nothing, or fails before
     * any row is added, the result holds only the header.
     */
    private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        // The order of these names must match the addElement order in both row builders below;
        // each row has fourteen entries, one per header name.
        Vector header = new Vector();
        header.addElement("studentName");
        header.addElement("ststateid");
        header.addElement("sidno");
        header.addElement("stschool");
        header.addElement("stethnic");
        header.addElement("stgender");
        header.addElement("stgrade");
        header.addElement("age");
        header.addElement("stbdate");
        header.addElement("seprimeexception");
        header.addElement("evalDate");
        header.addElement("evalCoor");
        header.addElement("iepDate");
        header.addElement("iepTeacher");
        result.set_HEADER(header);

        // Quoted empty SQL string literal, used as the school list when no school filter applies.
        final String _EMPTY = "''";

        //set date format for SQL query
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        Date asOfDateD = null;
        Date firstDay = null;
        Date lastDay = null;

        // The fallback runs only if reading, casting or scrubbing throws, not when the value is
        // merely empty.
        try {
            year = TalveLio.misc.StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            //falls back to the current year if year is not set
            year = sa.getCurrentYear();
        }
        try {
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            //falls back to the user's district if district is not set
            district = sa.getDistrict();
        }
        
        // schV holds the individual school codes used to filter rows after the student lookup; it
        // stays empty when the school parameter is blank, which turns the filter off.
        Vector schV = new Vector();
        try {
            schoolList = TalveLio.misc.StringUtil.formatCSV(
                    TalveLio.misc.StringUtil.scrub((String) param.get("school")));
                        String testList = StringUtil.scrub((String)param.get("school"));
                        // The condition reduces to testList being non-empty, since any string
                        // containing a comma is non-empty. Example: "12,34" splits into "12" and
                        // "34", and each piece is passed through scrub before being added.
                        if(testList.contains(",") || !testList.equals(""))
                        {
                            String[] test = testList.split(",");
                            for(int i=0; i<test.length; i++)
                            {
                                schV.addElement(StringUtil.scrub(test[i]));
                            }
                        }
        } catch (Exception e) {
            //no school filter if school is not set
            schoolList = _EMPTY;
        }

           // A value that is not a Date throws ClassCastException and falls back to now; a missing
           // key gives null, which the next check also turns into now.
           try
           {
             asOfDateD = (Date) param.get("asofDate");
           }
           catch(Exception e) {
             asOfDateD = new Date();
           }
           if (asOfDateD == null) asOfDateD = new Date();
           sdf.format(asOfDateD);
        
           java.util.Date today = new Date();

        // PCLseMisc supplies the flag parsing, staff lookups, exception-code translation and age
        // calculation used through the rest of this method.
        PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

        boolean changeStartDate = seMiscUtil.getBooleanParameter("changeStartDate", param);
        boolean changeEndDate = seMiscUtil.getBooleanParameter("changeEndDate", param);
        boolean evalOnlyB = seMiscUtil.getBooleanParameter("ShowEvalsOnly", param);
        boolean iepOnlyB = seMiscUtil.getBooleanParameter("ShowIEPsOnly", param);
        // Setting neither flag means no restriction, so both kinds of row are shown. Setting only
        // ShowEvalsOnly leaves iepOnlyB false, so IEP rows are dropped.
        if (evalOnlyB == false && iepOnlyB == false) {
            evalOnlyB = true;
            iepOnlyB = true;
        }
                boolean CanSeeSASID = false;
                String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
                // Any scrubbed value starting with a lowercase "t" enables the state ID column;
                // otherwise sasid is blanked on every row.
                if(testCanSeeSASID.startsWith("t"))
                {CanSeeSASID = true;}

        // todaysDateCalendar starts at the current time and is only read for its year, month and
        // month length; the begin and end calendars are replaced or reset below.
        GregorianCalendar todaysDateCalendar = new GregorianCalendar();
        GregorianCalendar monthBeginCalendar = new GregorianCalendar();
        GregorianCalendar monthEndCalendar = new GregorianCalendar();

        //find beginning and ending dates for SQL query
        //determine if the start date was inputed in the java script
        if (changeStartDate) {
            //attempt to get the passed start date if it exits
            try {
                firstDay = (Date) param.get("startDate");
                // With a start date the window begins there. Unless an end date is also
                // given, it ends on the last day of the current month. A null start date makes
                // setTime throw, which falls back to the whole current month.
                monthBeginCalendar.setTime(firstDay);
                int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
                monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR), todaysDateCalendar.get(GregorianCalendar.MONTH), daysMonth);
            } catch (Exception e) {
                //begin date failed to load showing current months 1st date to last date
                todaysDateCalendar.setTime(today);
                monthBeginCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR), todaysDateCalendar.get(GregorianCalendar.MONTH), 1);
                int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
                monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR), todaysDateCalendar.get(GregorianCalendar.MONTH), daysMonth);
            }
        } else {
            //sets to current months first date and last date
            todaysDateCalendar.setTime(today);
            // Day 1 through getActualMaximum of the current month, so a 30-day month gives a
            // window from day 1 to day 30.
            monthBeginCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR), todaysDateCalendar.get(GregorianCalendar.MONTH), 1);
            int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR), todaysDateCalendar.get(GregorianCalendar.MONTH), daysMonth);

        }

        //determine if the end date was inputed in the java script
        if (changeEndDate) {
            //attempt to get the passed end date if it exits
            try {
                // A missing end date gives null, and a non-Date gives ClassCastException. Either
                // way the end falls back to the last day of the current month and keeps any start
                // date already chosen.
                lastDay = (Date) param.get("endDate");
                monthEndCalendar.setTime(lastDay);
            } catch (Exception e) {
                //end date failed to load, using the current month's last date
                int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
                monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR), todaysDateCalendar.get(GregorianCalendar.MONTH), daysMonth);
            }
        } else {
            //sets to current months last date
            int daysMonth = todaysDateCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            monthEndCalendar = new GregorianCalendar(todaysDateCalendar.get(GregorianCalendar.YEAR), todaysDateCalendar.get(GregorianCalendar.MONTH), daysMonth);
        }

        //begin the query to gather data of special ed students to be displayed
        //use prepare statements
        try {
            GregorianCalendar monthBeginC = new GregorianCalendar(monthBeginCalendar.get(GregorianCalendar.YEAR), monthBeginCalendar.get(GregorianCalendar.MONTH),
                monthBeginCalendar.get(GregorianCalendar.DAY_OF_MONTH));
            GregorianCalendar monthendC = new GregorianCalendar(monthEndCalendar.get(GregorianCalendar.YEAR), monthEndCalendar.get(GregorianCalendar.MONTH),
                monthEndCalendar.get(GregorianCalendar.DAY_OF_MONTH));

            String optQuery = "";
            // The window bounds are formatted as yyyy-MM-dd text and placed into the SQL, while
            // the district is bound as parameters 1 and 2, one for each half of the union.
            String startS = sdf.format(monthBeginCalendar.getTime());
            String endS = sdf.format(monthEndCalendar.getTime());
            // The IEP half fills the three exception and type columns with the text 888. Its plan
            // date and teacher number sit in the slots named secomprptdisspvdate and
            // seevalcoornum, because a UNION takes its column names from the first SELECT. The
            // loop below uses the 888 marker to tell the two kinds apart. UNION also drops
            // duplicate rows across both halves.
            String queryS =
                    //Gets two records for each student in the list, first with eval info in the second with the IEP info.
                    "SELECT distinct specialedeval.selname, specialedeval.sefname, "
                    + "specialedeval.semidname, specialedeval.sesuffix, specialedeval.sesidno, "
                    + "cast(specialedeval.seextendedprimeexcept as text) as seextendedprimeexcept, "
                    + "cast(specialedeval.seextendedsecexcept as text) as seextendedsecexcept, "
                    + "cast(specialedeval.seevaltypecode as text) as seevaltypecode, "
                    + "specialedeval.secomprptdisspvdate, "
                    + "specialedeval.senoticesentredate, "
                    + "specialedeval.sedecisioniedate, "
                    + "specialedeval.seevalcoornum "
                    + "FROM specialedeval, specialed "
                    + "WHERE ( specialedeval.secomprptdisspvdate >= '" + startS + "' "
                    + "AND "
                    + "specialedeval.secomprptdisspvdate <= '" + endS + "') "
                    + "AND specialed.sedistrict = ? "
                    + "AND specialed.sesidno = specialedeval.sesidno "
                    + "UNION "
                    + "SELECT distinct specialediep.selname, specialediep.sefname, "
                    + "specialediep.semidname, specialediep.sesuffix, specialediep.sesidno, "
                    + "cast(888 as text), cast(888 as text), cast(888 as text), "
                    + "specialediep.separsignplcdate, "
                    + "specialediep.separsignplcdate, "
                    + "specialediep.seservplandate, "
                    + "specialediep.seiepteacher "
                    + "FROM specialediep, specialed "
                    + "WHERE (specialediep.separsignplcdate >= '" + startS + "' "
                    + "AND "
                    + "specialediep.separsignplcdate <= '" + endS + "') "
                    + "AND specialed.sedistrict = ? "
                    + "AND specialed.sesidno = specialediep.sesidno "
                    + "ORDER BY selname, sefname";

            //Run query and test for non-empty result set
            PreparedStatement queryStmt = dlink.prepareStatement(queryS, false);
            queryStmt.setString(1, district);
            queryStmt.setString(2, district);
            ResultSet rs = queryStmt.executeQuery();
            // first() only tests for an empty result; the beforeFirst() call below rewinds so that
            // the loop's first next() lands on the first row instead of skipping it.
            if (rs.first()) {

                //Initialize prepared statement for getting current student data from stu0001.
                PreparedStatement pstmt = null;
                try {
                  // The record date is bound to all three placeholders; a student row qualifies
                  // when its entry date is on or before that date (or missing) and one of the
                  // leave-date conditions holds.
                  String asofdateOption = " AND ( ((stedate is null OR stedate<=?) AND stldate is null) OR ((stedate is null OR stedate<=?) and (stldate >= ? OR stldate is not null)) ) ";
                  // Rows are ordered by the derived newstyear text, then by entry and leave dates,
                  // all descending, so the first() call later reads the top-ranked matching
                  // enrollment row.
                  String stQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, "
                      + "stgrade, stbirthdate, ststateid, "
                      + "case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear "
                      + "FROM stu0001 WHERE stsidno = ? "+ asofdateOption + " AND stdistrict = ? and (styear is not null and styear != '') ORDER BY newstyear desc, stedate desc, stldate desc";
                  // If preparation fails, only a message is printed and pstmt stays null. Each
                  // later setString then throws, the per-row catch logs it, and rows are still
                  // built with blank student fields.
                  pstmt = dlink.prepareStatement(stQuery, false);

                } catch (Exception pse) {
                    //handle statement failure
                    System.out.println("error in stumaster select statement");
                }

                //Declare variables to be used in execution
                HashMap staffDataMap = new HashMap();
                GregorianCalendar stC = new GregorianCalendar(monthBeginCalendar.get(GregorianCalendar.YEAR), monthBeginCalendar.get(GregorianCalendar.MONTH), monthBeginCalendar.get(GregorianCalendar.DAY_OF_MONTH));
                GregorianCalendar endC = new GregorianCalendar(monthEndCalendar.get(GregorianCalendar.YEAR), monthEndCalendar.get(GregorianCalendar.MONTH), monthEndCalendar.get(GregorianCalendar.DAY_OF_MONTH));
                GregorianCalendar paC = new GregorianCalendar();
                GregorianCalendar evalTypeC = new GregorianCalendar();
                GregorianCalendar iepC = new GregorianCalendar();
                // The bounds are widened by one day each way because before() and after() are
                // strict. For a window of days 1 to 30, stC is the last day of the previous month
                // and endC is the 1st of the next, so records dated day 1 or day 30 still pass.
                stC.add(GregorianCalendar.DATE, -1);
                endC.add(GregorianCalendar.DATE, 1);
                rs.beforeFirst();

                while (rs.next()) {

                    // Each branch below sets one of paD or iepD and nulls the other, so a record
                    // produces at most one output row.
                    Date paD = new Date(); //evaluation date
                    Date iepD = new Date();
                    String evalS = "";
                    String iepS = "";
                    String dateS = "";
                    String coorNameS = "";
                    String teacherNameS = "";
                    String allExceptionsS = "";

                    // todayC ends up holding the record's own date, so the age computed later is
                    // the student's age on the evaluation or IEP date, not today.
                    GregorianCalendar todayC = new GregorianCalendar();

                    // For IEP rows this column carries the teacher number and for evaluation rows
                    // the coordinator number; either way it is the key into staffDataMap.
                    String teacherSSNS = StringUtil.scrub(rs.getString("seevalcoornum"));
                    String except1S = StringUtil.scrub(rs.getString("seextendedprimeexcept")); //primary exception
                    //888 marks rows coming from the IEP part of the union
                    if(except1S.equals("888"))
                    {
                        iepD = rs.getDate("secomprptdisspvdate");
                        iepS = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
                        // staffDataMap caches lookups for this call. On a miss, getStaffDataMap is
                        // queried and its whole result merged in, and element 0 of the stored
                        // Vector is read as the name. A number still not found leaves the name
                        // blank and is queried again each time it appears.
                        if (staffDataMap.containsKey(teacherSSNS)) {
                            //get staff name from the cached staff data
                            Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
                            teacherNameS = StringUtil.scrub((String) staffDataV.elementAt(0));
                        } else {
                            //try to collect data if it is not in the existing data map
                            HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, teacherSSNS, sa);
                            staffDataMap.putAll(testMap);
                            if (staffDataMap.containsKey(teacherSSNS)) {
                                Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
                                teacherNameS = StringUtil.scrub((String) staffDataV.elementAt(0));
                            }
                        }
                        paD = null;
                        evalS = "";
                        coorNameS = "";
                        dateS = iepS;
                        todayC.setTime(iepD);
                    }
                    else
                    {
                        iepD = null;
                        iepS = "";
                        teacherNameS = "";
                        paD = rs.getDate("secomprptdisspvdate");
                        evalS = StringUtil.scrub(rs.getString("secomprptdisspvdate"));
                        // Same cache lookup as the IEP branch, filling the coordinator name
                        // instead of the teacher name.
                        if (staffDataMap.containsKey(teacherSSNS)) {
                            //get staff name from the cached staff data
                            Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
                            coorNameS = StringUtil.scrub((String) staffDataV.elementAt(0));
                        } else {
                            //try to collect data if it is not in the existing data map
                            HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, teacherSSNS, sa);
                            staffDataMap.putAll(testMap);
                            if (staffDataMap.containsKey(teacherSSNS)) {
                                Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
                                coorNameS = StringUtil.scrub((String) staffDataV.elementAt(0));
                            }
                        }
                        // Both exception codes are translated through getSerExcept and joined as
                        // "primary, secondary"; IEP rows leave allExceptionsS blank.
                        except1S = seMiscUtil.getSerExcept(except1S);
                        String except2S = seMiscUtil.getSerExcept(StringUtil.scrub(rs.getString("seextendedsecexcept")));
                        allExceptionsS = except1S +", "+except2S;
                        dateS = evalS;
                        todayC.setTime(paD);
                    }
                    // paC and iepC are reused across rows and only updated when the date exists;
                    // the row tests below also require the Date to be non-null, so a value left
                    // over from an earlier row is never used.
                    if (paD != null) {
                        paC.setTime(paD);
                    }
                    if (iepD != null) {
                        iepC.setTime(iepD);
                    }

                    String nameS = StringUtil.scrub(rs.getString("selname")) + ", "
                            + StringUtil.scrub(rs.getString("sefname")) + " "
                            + StringUtil.scrub(rs.getString("semidname")); //Student Name

                    String sidnoS = StringUtil.scrub(rs.getString("sesidno")); //Student ID

                    String DOBS = "", gradeS = "", raceS = "", raceVal = "",sexS = "", ageS = "", schoolS = "", sasid = "";

                    try {
                        java.sql.Date tempDate = null;

                        // The record's own date is the as-of date for the enrollment lookup; if it
                        // is blank or parsing gives null, the request's asofDate is used instead.
                        if (!dateS.equals("")) {
                            tempDate = StringUtil.parseSqlDate(dateS, "yyyy-MM-dd");
                        }

                        if (tempDate == null) {
                            String testDate = sdf.format(asOfDateD);
                            tempDate = StringUtil.parseSqlDate(testDate, "yyyy-MM-dd");
                        }

                        // Use the prepared statement to query for the current student data. This statement was initialized
                        // before the loop.
                        pstmt.setString(1, sidnoS);
                        // Placeholder order follows stQuery: 1 is the student ID, 2 to 4 are the
                        // as-of date, and 5 is the district.
                        pstmt.setDate(2, tempDate);
                        pstmt.setDate(3, tempDate);
                        pstmt.setDate(4, tempDate);
                        pstmt.setString(5, district);
                        ResultSet tableRS = pstmt.executeQuery();

                        //Process the result set.
                        if (tableRS.first()) {
                            DOBS = StringUtil.scrub(tableRS.getString("stbirthdate"));
                            gradeS = StringUtil.scrub(tableRS.getString("stgrade"));
                            schoolS = StringUtil.scrub(tableRS.getString("stschool"));
                            raceS = StringUtil.scrub(tableRS.getString("stethnic"));
                            sexS = StringUtil.scrub(tableRS.getString("stgender"));
                            sasid = StringUtil.scrub(tableRS.getString("ststateid"));
                            if(CanSeeSASID == false) { sasid = "";}

                            //compute age as of the record date
                            int ageI = PCLseMisc.calcAge(tableRS.getDate("stbirthdate"), todayC);
                            ageS = ageI + "";
                        }
                    } catch (SQLException sqe) {
                        //catches any SQL errors
                        miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData() Get StuData - SQL Exception: ",
                                sqe.getMessage(), sqe.getStackTrace());
                    } catch (Exception e) {
                        //catches any general exceptions i.e. null pointer etc.
                        miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData() Get StuData - Exception: ",
                                e.getMessage(), e.getStackTrace()); //log the error to a file
                    }



                    //boolean variable for deciding if the results should be displayed i.e. filtering
                    boolean display = false;

                    // When no enrollment row is found, or the lookup fails, the student fields
                    // stay blank but the record can still be listed. A school filter only hides
                    // rows whose school is known and absent from schV. For schools "12,34", a
                    // student at "56" is dropped, while one with a blank school passes the check
                    // on schoolS below.
                    if(schV.size()<1)
                    {display=true;}
                    else
                    {
                        for(int i=0; i<schV.size();i++)
                        {
                            if(StringUtil.scrub(schV.get(i).toString()).equals(schoolS))
                            {display=true;}
                        }
                    }



                    if(display || (schoolS.equals("")))
                    {
                        //add eval data to result set

                        if (paD != null && paC.before(endC) && paC.after(stC) && evalOnlyB) {


                            // Evaluation row: evalDate and evalCoor are filled and both IEP
                            // columns are blank, in header order.
                            Vector rowV = new Vector(1, 1);
                            rowV.addElement(nameS);
                            rowV.addElement(sasid);
                            rowV.addElement(sidnoS);
                            rowV.addElement(schoolS);
                            rowV.addElement(raceS);
                            rowV.addElement(sexS);
                            rowV.addElement(gradeS);
                            rowV.addElement(ageS);
                            rowV.addElement(DOBS);
                            rowV.addElement(allExceptionsS);
                            rowV.addElement(evalS);
                            rowV.addElement(coorNameS);
                            rowV.addElement("");
                            rowV.addElement("");
                            result.addRow(rowV);

                        }

                            //add iep data to result set
                        if (iepD != null && iepC.before(endC) && iepC.after(stC) && iepOnlyB) {


                            // IEP row: the evaluation columns are blank, the exceptions column is
                            // blank because allExceptionsS is never set on this path, and the IEP
                            // date and teacher fill the last two columns.
                            Vector rowV = new Vector(1, 1);
                            rowV.addElement(nameS);
                            rowV.addElement(sasid);
                            rowV.addElement(sidnoS);
                            rowV.addElement(schoolS);
                            rowV.addElement(raceS);
                            rowV.addElement(sexS);
                            rowV.addElement(gradeS);
                            rowV.addElement(ageS);
                            rowV.addElement(DOBS);
                            rowV.addElement(allExceptionsS);
                            rowV.addElement("");
                            rowV.addElement("");
                            rowV.addElement(iepS);
                            rowV.addElement(teacherNameS);
                            result.addRow(rowV);
                        }


                        
                    }
                
                }

                }

        } catch (Exception e) {
            //catches any general exceptions i.e. null pointer etc.
            miscLogFile.logStackTrace(sa.getUserName(),
                    get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace()); //log the error to a file
        }

        // Holds the header plus any rows added; after an exception in the query phase, the rows
        // built before it are returned with the failure only logged.
        return result;

    }

    /**
     * Class name used as the prefix of logged messages.
     */
    private static String get_Class() {
        String result = "sePupilAppraisalSummaryLogic";

        return result;
    }
  /**
   * Empty; calling it has no effect.
   */
  private static void idc() {
  }

}
