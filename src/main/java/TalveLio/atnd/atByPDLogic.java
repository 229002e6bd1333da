/*
 * Builds the by-period attendance report and posts automatic failing marks to grades. getData
 * checks the permission string and dispatches on mode: GET runs getList, UPDATE runs getPopupList,
 * and PostAutoFailures runs autoFailStus. getList queries students through getStuAtndRS and
 * getStuAtndRow and loads each student's daily attendance. It lets a cached atByPeriodLogic spread
 * that attendance over eight grading periods, and getSumScheduleVector merges it into one record
 * per course. Grade, credit and threshold filters then give summary rows, alongside a history
 * table and an error table. The caller's param HashMap is shared state: methods read options from
 * it and write derived values such as numSem, summerschool, stschool, stgrade, letterKey and the
 * parsed threshold arrays back into it. The print helpers re-enter getData with fixed parameters.
 */
package TalveLio.atnd;

import TalveLio.grades.GradeManager;
import TalveLio.grades.grMarkingPeriod;
import TalveLio.grades.grOneStudentsGradesAndGPA;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sis.siSwitches;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A java program to look at by period attendance logic.
 */
public class atByPDLogic {

    /**
     * Entry point for all modes. A missing "permissions" key gives "NA", which always yields the
     * denied table. Any other value allows GET and UPDATE, while PostAutoFailures also needs
     * exactly "RW". An unknown mode with a valid permission leaves the result null. Any exception
     * is logged and also returns null, so callers must handle a null PamsData.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData result = null;

        try {
            // getPermissions logs and returns "NA" when the key is absent, so a caller that sets
            // no permission gets the denied table rather than an exception.
            String perm = getPermissions(param, sa);
            String mode = "";
            try {
                // A missing mode leaves null here, so the equals call below throws into the outer
                // catch and the method returns null after logging.
                mode = (String) param.get("mode");
            } catch (Exception e) {
            }

            // Only "NA" is rejected at this level. Read-only callers such as getDetailPrint pass
            // "RO" and still reach getList.
            if (!perm.equals("NA")) {

                if (mode.equals("GET")) {
                    // get("GET") was called. (HashMap is contain mode of GET)
                    result = getList(con, param, sa);
                } else if (mode.equals("UPDATE")) {
                    // get("UPDATE") was called at Popup window.               
                    result = getPopupList(con, param, sa);
                } else if (mode.equals("PostAutoFailures")) {
                    // get("PostAutoFailures") was called
                    if (perm.equals("RW")) {
                        // autoFailStus writes to the grades table, which is why this branch alone
                        // requires "RW".
                        result = autoFailStus(con, param, sa);
                    } else {
                        // For PostAutoFailures the denied table has the autoFail header with one
                        // message row per column.
                        result = getDeniedPD(param, sa);
                    }
                }
            } else {
                // Permission was not set for this school.
                result = getDeniedPD(param, sa);
            }
        } catch (Exception e) {
            // The stack trace goes to the log under the user's name. result stays at whatever it
            // held before the failure, normally null.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }

        return result;
    }

    /**
     * Produces the GET result, a PamsData whose rows are the summary, history and error tables in
     * the order of getCountHeaders. Options come from param, each with a default when the key is
     * missing or has the wrong type. Students come one at a time from getStuAtndRS. Per-school
     * objects are cached in local maps so that a run over many students of one school builds them
     * once. Failures for one student are logged and skipped, and a failure of the whole run still
     * returns pd with whatever tables were attached.
     */
    private static PamsData getList(Connection con, HashMap param, secAdd sa) {
        boolean useNewAddress = false;
        try {
            // Casting a missing key gives null, and unboxing it to boolean throws. The catch
            // therefore supplies the default, and the same pattern repeats for every boolean
            // option below.
            useNewAddress = (Boolean) param.get("useNewAddress");
        } catch (Exception e) {
            useNewAddress = false;
        }
        // runGrades decides whether didPass is consulted for each course. summerschool is derived
        // from the year below, and useLongName swaps course codes for names from the coursename
        // table.
        boolean runGrades = true;
        boolean summerschool = false;
        boolean useLongName = false;
        // One data link wraps the caller's connection and serves every query in this run,
        // including those in getBaseSchool, getAddressData and addSumPDRow.
        PCLDataLink dlink = new PCLDataLink(con);
        /**
         * ***************************
         * Stuff to be returned *************************
         */
        PamsData pd = new PamsData();
        // sumPD collects course summary rows, histPD collects day-by-day attendance rows, errorPD
        // holds one combined message row, and errorsV accumulates message codes until the end.
        PamsData sumPD = new PamsData();
        PamsData histPD = new PamsData();
        PamsData errorPD = new PamsData();
        Vector errorsV = new Vector();
        // set the headers for the return summary table
        pd.set_HEADER(getCountHeaders());
        // Header order matters because addSumPDRow, getDetailPrint and detPrintDataRow look
        // columns up by name with indexOf. The row vectors built below must add values in exactly
        // this order.
        sumPD.set_HEADER(getSummaryHeaders(useNewAddress));
        // set the headers for the return history table
        histPD.set_HEADER(getHistHeaders(useNewAddress));
        errorPD.set_HEADER(getErrorHeaders());
        // These counters are compared at the end to choose which diagnostic code to report when no
        // summary rows were produced. stuProcessed counts students, while failedThreshold and
        // schedDataEr are bumped per course row and per student without a schedule.
        int stuProcessed = 0;
        int failedThreshold = 0;
        int schedDataEr = 0;
        /**
         * ***************************
         * Stuff for processing **************************
         */
        try {
            miscLogFile.log(sa.getUserName(), getTitle(), "<getSummaryList>");
            // parse out the perinent parameters
            String year = "";
            try {
                // A missing year makes toString throw, so the user's current year is used instead.
                year = StringUtil.scrub(param.get("year").toString());
            } catch (Exception e) {
                year = sa.getCurrentYear();
            }
            String previousYear = "";
            // The year string holds two two-digit halves. When both halves are equal the run is
            // treated as summer school. For example, "1919" sets summerschool, while "1920" does
            // not.
            String yr1 = year.substring(0, 2);
            String yr2 = year.substring(2, 4);
            if (yr1.equals(yr2)) {
                summerschool = true;
            }
            // The previous year is built by decrementing the first half and zero-padding it. For
            // example, "0505" gives yr1 "04" and previousYear "0405". getBaseSchool uses this
            // value to find the student's regular school.
            if (summerschool) {
                int yr1i = Integer.parseInt(yr1);
                yr1i--;
                yr1 = Integer.toString(yr1i);
                if (yr1.length() < 2) {
                    yr1 = "0" + yr1;
                }
                previousYear = yr1 + yr2;
            }
            // Both values are written into the shared param map so that later readers of the same
            // map see the summer school state.
            param.put("summerschool", summerschool);
            param.put("previousYear", previousYear);
            try {
                runGrades = (Boolean) param.get("runGrades");
            } catch (Exception e) {
                runGrades = true;
            }
            String district = "";
            String school = "''";
            // sdf produces the yyyy-MM-dd strings used for attendance ranges and calendar dates.
            // sdf2 produces the MM/dd/yyyy string given to isSped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            // Either date may be absent. The string forms are then empty, and endDate is later
            // replaced by today.
            Date startDate = (Date) param.get("fromDate");
            Date endDate = (Date) param.get("toDate");
            String userStartDate = (startDate == null ? "" : sdf.format(startDate));
            String userEndDate = (endDate == null ? "" : sdf.format(endDate));
            // The -1 is written into param before the parse below, so the parse reads "-1" back
            // and the semester count is then learned from the first student's schedule type inside
            // the loop.
            int numSem = -1;
            param.put("numSem", "" + numSem);
            String skipCdNumsS = "";
            // "ALL" skips the isSped lookup entirely. "Sped Only" and "Non Sped" are the two
            // values tested in the loop.
            String showSped = "ALL"; //by default will show All student. // Not only Sped students.
            boolean oneSchool = false;
            boolean schedSiteOnly = false;
            boolean showHistTotal = true;
            boolean alphaFilter = false;
            String alphaValue = "";
            String numericValue = "";
            String courseName = "";
            boolean showCarnegieOnly = false;
            boolean ignoreDNPG = false;
            boolean fromPrint = false;
            try {
                district = StringUtil.scrub(param.get("district").toString());
            } catch (Exception e) {
                district = sa.getDistrict();
            }
            try {
                // formatCSV turns a comma list into a quoted list for SQL IN clauses. The quoted
                // empty form "''" is used throughout this class to mean no school was chosen.
                school = formatCSV((String) param.get("school"));
            } catch (Exception e) {
                school = "''";
            }
            try {
                numSem = Integer.parseInt((String) param.get("numSem"));
            } catch (Exception e) {
                numSem = -1;
            }
            try {
                // skipCodes is kept as text here and only split into a vector when an
                // atByPeriodLogic object is first built for a school.
                skipCdNumsS = StringUtil.scrub((String) param.get("skipCodes"));
            } catch (Exception e) {
                skipCdNumsS = "";
            }
            try {
                showSped = StringUtil.scrub((String) param.get("showSped"));
            } catch (Exception e) {
                showSped = "ALL";
            }
            try {
                oneSchool = (Boolean) param.get("onlySchool");
            } catch (Exception e) {
                oneSchool = false;
            }
            try {
                schedSiteOnly = (Boolean) param.get("schedSiteOnly");
            } catch (Exception e) {
                schedSiteOnly = false;
            }
            try {
                showHistTotal = (Boolean) param.get("showHistTotals");
            } catch (Exception e) {
                showHistTotal = true;
            }
            try {
                alphaFilter = (Boolean) param.get("alphaFilter");
            } catch (Exception e) {
                alphaFilter = false;
            }
            try {
                alphaValue = StringUtil.scrub((String) param.get("alphaValue"));
            } catch (Exception e) {
                alphaValue = "";
            }
            try {
                numericValue = StringUtil.scrub((String) param.get("numValue"));
            } catch (Exception e) {
                numericValue = "";
            }
            try {
                courseName = StringUtil.scrub((String) param.get("course"));
            } catch (Exception e) {
                courseName = "";
            }
            try {
                showCarnegieOnly = (Boolean) param.get("showCarnegie");
            } catch (Exception e) {
                showCarnegieOnly = false;
            }
            try {
                ignoreDNPG = (Boolean) param.get("ignoreDNPG");
            } catch (Exception e) {
                ignoreDNPG = false;
            }

            try {
                fromPrint = (Boolean) param.get("fromPrint");
            } catch (Exception e) {
                fromPrint = false;
            }

            try {
                useLongName = (Boolean) param.get("useLongName");
            } catch (Exception e) {
                useLongName = false;
            }

            // The language code picks the coursename row when useLongName is on, and an empty
            // value falls back to "en".
            String courseLang = StringUtil.scrub((String) param.get("courseLang"));
            if (courseLang.isEmpty()) {
                courseLang = "en";
            }

            //SpedStudent
            isSped is = null;
            /**
             * ************************************* STUFF FOR CACHING
             * ************************************
             */
            HashMap schedTypeHM = new HashMap();
            // schCalHM holds calendars per year, district and school. sidnoHM records student
            // numbers already seen. atByPDHM holds one period logic object per school year.
            // gradeUtilHM holds grade utilities per school. mkPrdHM holds marking-period objects
            // per district and school. All of them live only for this call.
            HashMap schCalHM = new HashMap();
            HashMap sidnoHM = new HashMap();
            HashMap atByPDHM = new HashMap();
            HashMap gradeUtilHM = new HashMap();
            HashMap mkPrdHM = new HashMap();

            // From here on, endDate is never null. isSped, getSemester and addSumPDRow rely on
            // that, although the string forms computed above keep their empty values.
            if (endDate == null) {
                endDate = new Date();
            }

            // The special-education snapshot is only needed when a filter other than "ALL" is
            // chosen, and it is taken as of endDate.
            if (!showSped.equals("ALL")) //get the is Sped from the Snapshot
            {
                is = new isSped(endDate, con);
            }
            // get result set (RS)
            ResultSet rs = getStuAtndRS(dlink, param, sa);

            // A null result set means getStuAtndRS failed and logged. No rows are processed, and
            // the end-of-run diagnostics report that nothing was found.
            if (rs != null) {
                // go through each student and process the data.
                String schT = "";
                String gmSection = "";
                String postType = "";
                GradeManager gm = null;
                boolean allowDNPG = false;
                // With ignoreDNPG, a GradeManager is created for the selected school list with the
                // quotes stripped. Inside the loop it is rebuilt whenever the student's school, or
                // base school in summer school, differs from schT.
                if (ignoreDNPG) {
                    schT = school.replaceAll("'", "");
                    gm = new GradeManager(con, district, schT, year, "", "", "");
                }
                while (rs.next()) {
                    try {
                        // getStuAtndRow returns null for a student number already processed, and
                        // on a read error. Such rows are skipped without counting toward
                        // stuProcessed.
                        Vector stuRow = getStuAtndRow(rs, sidnoHM, sa);
                        if (stuRow == null) {
                            continue;
                        }
                        stuProcessed++;
                        String midInit = "";
                        // The middle initial becomes the first character plus a period. For
                        // example, "Ann" gives "A.", and an empty middle name adds nothing.
                        if (StringUtil.scrub((String) stuRow.get(4)).length() > 0) {
                            midInit = StringUtil.scrub((String) stuRow.get(4)).charAt(0) + ".";
                        }
                        String sidno = StringUtil.scrub((String) stuRow.get(0));

                        //if we are only showing sped or regular ed students skip if not sped or is
                        boolean use = true;
                        // Sped membership is checked as of today's date, not endDate. "Sped Only"
                        // keeps only students who were sped, and "Non Sped" drops them.
                        if (showSped.equals("Sped Only")) {
                            if (!is.wasSpedStudent(rs.getString("sidno"), sdf2.format(new Date()))) {
                                use = false;
                            }

                        } else if (showSped.equals("Non Sped")) {
                            if (is.wasSpedStudent(rs.getString("sidno"), sdf2.format(new Date()))) {
                                use = false;
                            }

                        }

                        if (!use) {
                            continue;
                        }

                        // These identify the enrollment row itself. They are copied into both
                        // summary and history rows so that print helpers can match rows back to
                        // the student by strecnum.
                        String strecnum = StringUtil.scrub(rs.getString("strecnum"));
                        String styear = StringUtil.scrub(rs.getString("styear"));
                        String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                        String stschool = StringUtil.scrub(rs.getString("stschool"));
                        String baseschool = stschool;
                        // In summer school the base school comes from the student's latest record
                        // of the previous year. It is later used to pick the GradeManager school
                        // and is shown in the stbaseschool column.
                        if (summerschool) {
                            baseschool = getBaseSchool(sidno, previousYear, dlink);
                        }
                        String name = StringUtil.scrub((String) stuRow.get(2));
                        // The display name has the form "Last, First M.", for example "Smith, John
                        // A.".
                        name = name + ", " + StringUtil.scrub((String) stuRow.get(3)) + " " + midInit;
                        String grade = StringUtil.scrub((String) stuRow.get(5));
                        String hr = StringUtil.scrub((String) stuRow.get(6));
                        String state = StringUtil.scrub((String) stuRow.get(9));
                        String address = StringUtil.scrub((String) stuRow.get(7));
                        String city = StringUtil.scrub((String) stuRow.get(8));
                        String zip = StringUtil.scrub((String) stuRow.get(10));
                        String pharea = StringUtil.scrub((String) stuRow.get(11));
                        String phone = StringUtil.scrub((String) stuRow.get(12));
                        String numsem = StringUtil.scrub((String) stuRow.get(13));
                        // The first student whose schedule type yields a positive number fixes
                        // numSem for the rest of the run, because the test only fires while numSem
                        // is still 0 or less. getStuAtndRow has already mapped types 9 and 6 to
                        // "2" and type 8 to "4".
                        if (!numsem.isEmpty() && numSem <= 0) {
                            try {
                                int tmp = Integer.parseInt(numsem);
                                if (tmp > 0) {
                                    numSem = tmp;
                                    param.put("numSem", "" + numSem);
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                            }
                        }
                        // If no usable value was found, two semesters is assumed. The value is
                        // republished in param because getTerm, getStartingSemester and
                        // getSumScheduleVector read it from there.
                        if (numSem < 1) // if still not known set to 2. It is at student level so cannot tell if alt6
                        {
                            numSem = 2;
                            param.put("numSem", "" + numSem);
                        }
                        String letterKey = StringUtil.scrub((String) stuRow.get(14));
                        String addressuuid = StringUtil.scrub((String) stuRow.get(15));
                        /**
                         * ******************************************************************
                         * See if the atByPeriodLogic object exists for this
                         * class ******************************************************************
                         */
                        atByPeriodLogic periodLogic = null;
                        // One period logic object is cached per year, district and school. Its
                        // skip codes, date range and numSem are therefore those in effect when the
                        // first student of that school was reached.
                        if (atByPDHM.containsKey(styear + stdistrict + stschool + "atByPeriodLogic")) {
                            // get logic object from hashmap
                            periodLogic = (atByPeriodLogic) atByPDHM.get(styear + stdistrict + stschool + "atByPeriodLogic");
                        } else {
                            // make a new logic object and put it in the hashmap
                            Vector skipCdNums = csvToVector(skipCdNumsS);
                            // With schedSiteOnly the logic is limited to schedules at the selected
                            // district and school. Otherwise empty strings are passed.
                            String schedDist = (schedSiteOnly ? district : "");
                            String schedSch = (schedSiteOnly ? school.replaceAll("'", "") : "");
                            // the school calendar supplies the school start and end dates for the logic object
                            SchoolCalendar sc = new SchoolCalendar(con, stdistrict, stschool, styear);
                            // The calendar supplies the school year's start and end as yyyy-MM-dd
                            // strings. The fixed 0.51 value and the user's date range are handed
                            // to the logic object unchanged.
                            periodLogic = new atByPeriodLogic(con, stdistrict, stschool,
                                    styear, (float) .51, startDate, endDate, numSem, skipCdNums,
                                    schedDist, schedSch, sdf.format(sc.getSchoolStartDate()), sdf.format(sc.getSchoolEndDate()), sa, param);
                            atByPDHM.put(styear + stdistrict + stschool + "atByPeriodLogic", periodLogic);
                            // This calendar is stored under a key with a suffix. The lookup below
                            // uses year, district and school without a suffix, so it keeps its own
                            // entries.
                            schCalHM.put(styear + stdistrict + stschool + "SchoolCalendar", sc);

                        }

                        /**
                         * ****************************************************
                         * END STUFF FOR CACHING
                         * ****************************************************
                         */
                        /**
                         * ******************************************************************
                         * Get the Attendance data for this student.
                         * ******************************************************************
                         */
                        Vector skipCds = new Vector(Arrays.asList(new String[]{"*"}));
                        // Students attendance HashMap
                        HashMap atHM = new HashMap();
                        atHM.put("district", district);
                        // The student's enrollment school, not the selected school list, scopes
                        // the daily attendance lookup, while district and year come from the run
                        // parameters.
                        atHM.put("school", stschool); // use the stu0001 school why?
                        atHM.put("year", year);
                        atHM.put("sidno", sidno);
                        atHM.put("grade", grade);
                        atHM.put("dateFrom", userStartDate);
                        atHM.put("dateThru", userEndDate);
                        atHM.put("skipVec", skipCds);
                        SchoolCalendar sc = null;
                        // Calendars are cached per year, district and school so that students of
                        // the same school share one object.
                        if (schCalHM.containsKey(year + district + stschool)) {
                            // get calendar object from hashmap
                            sc = (SchoolCalendar) schCalHM.get(year + district + stschool);
                        } else {
                            sc = new SchoolCalendar(con, district, stschool, year);
                            schCalHM.put(year + district + stschool, sc);
                        }
                        atHM.put("schoolCalendar", sc);

                        // onlySchool restricts daily attendance to the student's own school by
                        // adding the atschool key.
                        if (oneSchool) {
                            atHM.put("atschool", stschool);
                        }
                        // array of attendance objects
                        AttendanceByDay myGrayBox;
                        // Print runs use the constructor that takes the selected school and no
                        // date range. Normal runs pass the full atHM with dates, skip codes and
                        // calendar.
                        if (fromPrint) {
                            myGrayBox = new AttendanceByDay(con, district, school.replaceAll("'", ""), year, sidno);
                        } else {
                            myGrayBox = new AttendanceByDay(con, atHM);
                        }

                        // detHeaders gives column positions by name, and atVec holds one vector
                        // per attendance day. Both feed the history section below.
                        Vector detHeaders = myGrayBox.getDetailColumnNames();
                        Vector atVec = myGrayBox.getDetailDataRows();
                        atHM = null;
                        Vector info[] = null;

                        try {
                            // begin returns the scheduling data split into one vector per grading
                            // period, which getSumScheduleVector expects. A failure here adds its
                            // message code once, logs, and skips the whole student, including the
                            // history.
                            info = periodLogic.begin(sidno, myGrayBox, oneSchool, sa);
                        } catch (Exception e) {
                            info = null;
                            String msg = "<li>e001334";
                            miscLogFile.log(sa.getUserName(), getTitle(), msg);
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getSummaryList", e.getStackTrace());
                            if (!errorsV.contains(msg)) {
                                errorsV.add(msg);
                            }
                            continue;
                        }
                        // Messages collected by the period logic are added every student. The
                        // combined list is turned into one error row at the end.
                        errorsV.addAll(periodLogic.getErrorLog(sa));
                        // Without a bell schedule no summary rows are built for the student. A
                        // message naming the school is recorded, and history is still produced
                        // unless skipHistory is present.
                        boolean hasBells = periodLogic.hasBellSchedule(sa);
                        // Not all our schools have bell schedules, BUT it is nice to see the histories when we can
                        if (!hasBells) {
                            boolean hasBellError = false;
                            // This scan looks for an existing "No bell schedule found" text from
                            // the period logic. If one is present, the extra school-specific
                            // message below is not added.
                            for (int e = 0; e < errorsV.size(); e++) {
                                String error = (String) errorsV.get(e);
                                if (error != null && error.toString().contains("No bell schedule found")) {
                                    error = "<li>e001335: \n" + stschool;
                                    hasBellError = true;
                                    break;
                                }
                            }
                            if (!hasBellError) {
                                errorsV.add("<li>e001336: \n" + stschool + "e001337");
                            }
                            miscLogFile.log(sa.getUserName(), getTitle(), "NO BELL SCHEDULE FOR SCHOOL " + stschool);

                            // some schools have no bell schedules, check to see if we should skip those students in history.
                            if (param.containsKey("skipHistory")) {
                                continue;
                            }
                        } else {

                            // get the summarized school schedule.
                            Vector v = getSumScheduleVector(info, param, periodLogic, sa);
                            info = null;
                            int size2 = 0;
                            if (v != null) {
                                size2 = v.size();
                            }
                            // A student with no merged course records counts as a schedule-data
                            // error. If every processed student ends this way, a dedicated code is
                            // reported at the end.
                            if (size2 <= 0) {
                                schedDataEr++;
                            }
                            for (int j = 0; j < size2; j++) {
                                boolean useCO = true;
                                Vector row = new Vector();
                                // Record layout used below: 0 course, 1 teacher, 3 class period, 4
                                // grading period, 5 section, 8 class length, 9 semester length, 11
                                // to 18 absences, 21 credit, 39 and 40 start and end dates, 43
                                // school, 44 course code, 45 to 52 absence record numbers, 53
                                // remote flag, 54 scheduled school, 57 today's record numbers.
                                String[] courseRec = (String[]) v.elementAt(j);
                                // Each periodLogic.getClass() call in this section adds nothing to
                                // the row. Its only effect is to throw if periodLogic were null.
                                periodLogic.getClass();
                                String cred = courseRec[21]; // get the credit for the course
                                // parseFloat yields 0 for text that is not a number, so an
                                // unparsable credit counts as zero credit for the Carnegie filter
                                // and the H/N/F column.
                                float fCred = parseFloat(cred);
                                // With the Carnegie filter only courses carrying credit are kept.
                                // For example, a credit of "0" sets useCO to false and drops the
                                // course.
                                if (showCarnegieOnly) {
                                    if (fCred == 0) {
                                        useCO = false;
                                    } else {
                                        useCO = true;
                                    }
                                    if (fCred < 0) {
                                        System.out.println("HERE>>>>>   fCred = " + fCred);
                                    }

                                }

                                // The grade manager follows the student's school, or the base
                                // school in summer school. It is rebuilt only when that school
                                // changes from the one last used.
                                if (ignoreDNPG) {
                                    if (!schT.equals(stschool)) {
                                        if (summerschool) {
                                            if (schT.equals(baseschool)) {

                                            } else {
                                                schT = baseschool;
                                                gm = new GradeManager(con, district, schT, year, "", "", "");
                                            }
                                        } else {
                                            schT = stschool;
                                            gm = new GradeManager(con, district, schT, year, "", "", "");
                                        }

                                    }
                                    try {
                                        gmSection = gm.getSection();
                                    } catch (Exception e) {

                                    }
                                    periodLogic.getClass();
                                    // Post type and the no-posting check are queried only when the
                                    // section changes. allowDNPG lives outside the student loop,
                                    // so its last result carries over until the next section
                                    // change.
                                    if (!gmSection.equals(courseRec[5])) {
                                        periodLogic.getClass();
                                        gm.setSection(courseRec[5]);
                                        postType = gm.getGradePostType();
                                        allowDNPG = gm.noGradePostingAllowed(sa, dlink, postType);
                                    }
                                }

                                // A course row is built only when the section's post type does not
                                // block posting and the Carnegie test passed.
                                if (!allowDNPG && useCO) {

                                    String schedType = "";
                                    // With a course filter, only an exact match on the course code
                                    // in slot 0 goes on.
                                    if (!courseName.isEmpty()) {
                                        periodLogic.getClass();
                                        if (!courseName.equals(courseRec[0])) {
                                            continue;
                                        }
                                    }
                                    try {
                                        // get the schedule type
                                        periodLogic.getClass();
                                        // The schedule type is cached per year, district, course
                                        // school and student grade, because siSwitches is looked
                                        // up by grade range.
                                        if (schedTypeHM.containsKey(year + district + courseRec[43] + grade)) // school
                                        {
                                            periodLogic.getClass();
                                            schedType = (String) schedTypeHM.get(year + district + courseRec[43] + grade);

                                        } else {
                                            periodLogic.getClass();
                                            String sch = courseRec[43];
                                            schedType = getScheduleType(con, district, sch, year, grade, sa);
                                            periodLogic.getClass();
                                            schedTypeHM.put(year + district + courseRec[43] + grade, schedType);
                                        }

                                    } catch (Exception e) {
                                        miscLogFile.log(sa.getUserName(), getTitle(), e.getMessage());
                                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                                    }
                                    // A blank schedule type drops the course with only a log
                                    // entry, since the threshold and semester logic below depend
                                    // on it.
                                    if (schedType.isEmpty()) {
                                        miscLogFile.log(sa.getUserName(), getTitle(), "schedType is empty");
                                    } else {
                                        StringBuffer recnumsString = new StringBuffer();
                                        // The grade check runs before any row values are used. A
                                        // null answer from didPass skips the course, and any other
                                        // answer supplies the grade record list attached to the
                                        // row.
                                        if (runGrades) {

                                            try {
                                                /**
                                                 * ****************************************************
                                                 * CHECK TO SEE IF THEY PASSED
                                                 * THE CLASS
                                                 * ****************************************************
                                                 */
                                                // If grades where filtered on grade filter filter and passed the test continue with the logic, else skip.
                                                periodLogic.getClass();
                                                String s = courseRec[43];
                                                periodLogic.getClass();
                                                String[] recnums = didPass(con, param, district, s, year, sidno, courseRec[5], schedType, periodLogic, gradeUtilHM, sa, schedSiteOnly);
                                                if (recnums == null) {
                                                    miscLogFile.log(sa.getUserName(), getTitle(), name + ", " + sidno + ": did not pass: " + courseRec[0]);
                                                    continue;
                                                }
                                                // build a recnum list to attach to the summary
                                                for (int k = 0; k < recnums.length; k++) {
                                                    if (recnumsString != null) {
                                                        recnumsString.append(recnums[k] + ',');
                                                    }
                                                }
                                            } catch (Exception e) {
                                                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                                            }
                                        }

                                        // Values must be added in exactly the order of
                                        // getSummaryHeaders, because later code reads this row
                                        // only by header name. The SELECT column starts false and
                                        // addSumPDRow sets it.
                                        row.add(false); // select column
                                        row.add(name);
                                        row.add(grade);
                                        row.add(sidno);
                                        // formatTeacherName keeps the text up to and including one
                                        // character after the first space. For example, "Jones
                                        // Mary" gives "Jones M".
                                        String frmName = formatTeacherName(hr);
                                        row.add(frmName);
                                        if (!courseName.isEmpty()) {
                                            periodLogic.getClass();
                                            if (!courseName.equals(courseRec[0])) {
                                                continue;
                                            }
                                        }
                                        periodLogic.getClass();
                                        String classPrd = courseRec[3];
                                        periodLogic.getClass();
                                        String teachername = courseRec[1];
                                        periodLogic.getClass();
                                        String course = courseRec[0];
                                        // With useLongName the course code is replaced by the name
                                        // in the chosen language. The resource row is matched on
                                        // year, district, teacher prefix, period and course code.
                                        // An empty or missing name, or any failure, keeps the
                                        // code.
                                        if (useLongName) {
                                            String lcnsql = "SELECT cnname FROM resource LEFT OUTER JOIN coursename ON (cnrefid = recourseuuid AND cnlang = ?) "
                                                    + "WHERE reyear = ? AND redistrict = ? "
                                                    + "AND reteacher LIKE ? AND reperiod = ? "
                                                    + "AND recourse = ?";
                                            try {
                                                PreparedStatement lcnPS = dlink.prepareStatement(lcnsql, false);
                                                lcnPS.setString(1, courseLang);
                                                lcnPS.setString(2, year);
                                                lcnPS.setString(3, district);
                                                lcnPS.setString(4, teachername + "%");
                                                lcnPS.setString(5, classPrd);
                                                lcnPS.setString(6, course);
                                                ResultSet lcnRS = lcnPS.executeQuery();
                                                if (lcnRS.first()) {
                                                    String cnname = StringUtil.scrub(lcnRS.getString("cnname"));
                                                    if (!cnname.equals("")) {
                                                        course = cnname;
                                                    }
                                                }
                                                lcnPS.close();
                                            } catch (Exception e) {

                                            }

                                        }
                                        periodLogic.getClass();
                                        // get_asterisk appends "(*)" when the student has a
                                        // starred mark for this course. getPeriodSummaryPrint
                                        // strips that suffix again.
                                        row.add(course + get_asterisk(con, param, sidno, courseRec[0], sa));
                                        // The hf column classifies credit: 0.5 gives "H", 0 or -1
                                        // gives "N", and anything else gives "F". addSumPDRow
                                        // picks the full threshold list only for "F". For example,
                                        // credit "1.0" gives "F", and "0.5" gives "H".
                                        if (fCred == 0.5) {
                                            row.add("H");
                                        } else if (fCred == 0) {
                                            row.add("N");
                                        } else if (fCred == -1) {
                                            row.add("N");
                                        } else {
                                            row.add("F");
                                        }
                                        periodLogic.getClass();
                                        // removeZeros turns "0" and blanks into empty cells and
                                        // other numbers into Integer objects. The printed table
                                        // therefore shows empty cells instead of zeros, and
                                        // addSumPDRow reads non-empty counts as Integers.
                                        row.add(removeZeros(courseRec[9])); // semester length
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[8])); // class length
                                        periodLogic.getClass();
                                        row.add(formatTeacherName(courseRec[1])); // teachername
                                        periodLogic.getClass();
                                        row.add(courseRec[3]); // prd
                                        periodLogic.getClass();
                                        row.add(courseRec[44]); // stcd
                                        periodLogic.getClass();
                                        row.add(courseRec[5]); // section
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11])); //gp1
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11 + 1])); //gp2
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11 + 2])); //gp3
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11 + 3])); // gp4
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11 + 4])); // gp5
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11 + 5])); // gp6
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11 + 6])); // gp7
                                        periodLogic.getClass();
                                        row.add(removeZeros(courseRec[11 + 7])); // gp8
                                        periodLogic.getClass();
                                        // The total is the sum of all eight period counts. For
                                        // example, counts 2, 0 and 1 with the rest 0 give totalabs
                                        // 3. A total of 0 is shown blank.
                                        int absSum0 = periodLogic.parseInt(courseRec[11]);
                                        periodLogic.getClass();
                                        int absSum1 = absSum0 + periodLogic.parseInt(courseRec[11 + 1]);
                                        periodLogic.getClass();
                                        int absSum2 = absSum1 + periodLogic.parseInt(courseRec[11 + 2]);
                                        periodLogic.getClass();
                                        int absSum3 = absSum2 + periodLogic.parseInt(courseRec[11 + 3]);
                                        periodLogic.getClass();
                                        int absSum4 = absSum3 + periodLogic.parseInt(courseRec[11 + 4]);
                                        periodLogic.getClass();
                                        int absSum5 = absSum4 + periodLogic.parseInt(courseRec[11 + 5]);
                                        periodLogic.getClass();
                                        int absSum6 = absSum5 + periodLogic.parseInt(courseRec[11 + 6]);
                                        periodLogic.getClass();
                                        int totalabs = absSum6 + periodLogic.parseInt(courseRec[11 + 7]);
                                        row.add(removeZeros(new Integer(totalabs).toString())); // total

                                        // Add in the period the kid should be in.
                                        row.add(getStartingSemester(courseRec, param, periodLogic, sa));

                                        // With the new address model, the mail address columns
                                        // come from the address record. They must match the names
                                        // added by getMailAddressVector in getSummaryHeaders.
                                        if (useNewAddress) {
                                            Vector mailDataV = getAddressData.getAddressDataVector(dlink, addressuuid, sa);
                                            for (int ia = 0; ia < mailDataV.size(); ia++) {
                                                row.add(mailDataV.elementAt(ia));
                                            }

                                        } else {
                                            row.add(address);
                                            row.add(city);
                                            row.add(state);
                                            row.add(zip);
                                        }
                                        // The summary phone joins area code and number before
                                        // formatting.
                                        row.add(StringUtil.formatPhone(pharea + phone));

                                        periodLogic.getClass();
                                        row.add(courseRec[39]);
                                        periodLogic.getClass();
                                        row.add(courseRec[40]);

                                        // The schedule type goes through removeZeros so that it is
                                        // stored as an Integer. addSumPDRow casts this column back
                                        // to Integer.
                                        row.add(removeZeros(schedType));
                                        // The grade record list built above. It later becomes the
                                        // grrecnums column that autoFailStus reads through
                                        // recnumPD.
                                        row.add(recnumsString.toString());

                                        periodLogic.getClass();
                                        // These are the attendance record numbers per grading
                                        // period. detPrintDataRow splits them to find the day rows
                                        // behind each count.
                                        row.add(courseRec[45]); //gp1
                                        periodLogic.getClass();
                                        row.add(courseRec[45 + 1]); //gp2
                                        periodLogic.getClass();
                                        row.add(courseRec[45 + 2]); //gp3
                                        periodLogic.getClass();
                                        row.add(courseRec[45 + 3]); // gp4
                                        periodLogic.getClass();
                                        row.add(courseRec[45 + 4]); // gp5
                                        periodLogic.getClass();
                                        row.add(courseRec[45 + 5]); // gp6
                                        periodLogic.getClass();
                                        row.add(courseRec[45 + 6]); // gp7
                                        periodLogic.getClass();
                                        row.add(courseRec[45 + 7]);

                                        periodLogic.getClass();
                                        // A remote flag of "t" shows as "Y", and anything else as
                                        // blank.
                                        row.add(StringUtil.scrub(courseRec[53]).equals("t") ? "Y" : "");
                                        periodLogic.getClass();
                                        row.add(StringUtil.scrub(courseRec[54]));

                                        row.add(styear);
                                        row.add(stdistrict);
                                        row.add(stschool);
                                        row.add(baseschool);

                                        row.add(strecnum);

                                        // getSemester and addSumPDRow read the active school and
                                        // grade from param, so these must be set before those
                                        // calls for each row.
                                        param.put("stschool", stschool);//setting active school
                                        param.put("stgrade", grade);
                                        row.add(getSemester(dlink.getConnection(), param, mkPrdHM, endDate));

                                        String[] grdPeriods = null;
                                        String[] recArray = null;
                                        String[] dataA = null;
                                        boolean addRow = true;
                                        // The grade filter applies only to listed grading periods.
                                        // Each grade entry whose record part ends with the period,
                                        // for example "123-P2" for "P2", is tested. Each test
                                        // overwrites addRow, so the last matching entry decides.
                                        try {
                                            try {
                                                grdPeriods = ((String) param.get("gradingPeriods")).split(",");
                                            } catch (Exception e) {

                                            }
                                            String value = "";
                                            if (grdPeriods != null) {
                                                //loop trough the grading periods
                                                for (int gpIndex = 0; gpIndex < grdPeriods.length; gpIndex++) {
                                                    //check if we have an entry for this specific grading period
                                                    String testGrdprd = grdPeriods[gpIndex];

                                                    //if it does check if the entry is an alpha character
                                                    recArray = recnumsString.toString().split(",");
                                                    for (int r = 0; r < recArray.length; r++) {
                                                        String line = recArray[r];
                                                        // Splitting "123-P2:F:55" on ":" gives the record
                                                        // and period, the letter mark and the numeric mark.
                                                        // Only entries with all three parts are tested.
                                                        dataA = line.split(":");
                                                        if (dataA[0].endsWith(testGrdprd)) {
                                                            try {
                                                                if (dataA.length >= 3) {
                                                                    addRow = testValue(alphaFilter, alphaValue, numericValue, dataA[1], dataA[2]);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // getThresholdMet returns the first configured threshold
                                        // that the absences meet, or null. A null result drops the
                                        // course from the summary and counts it as a failed
                                        // threshold.
                                        Integer logControl = getThresholdMet(courseRec, param, periodLogic, sa);
                                        row.add(logControl);

                                        if (logControl != null) {
                                            // The student's letter log key is published in param
                                            // just before addSumPDRow reads it to decide the
                                            // SELECT flag.
                                            if (addRow) {
                                                param.put("letterKey", letterKey);
                                                addSumPDRow(dlink, sumPD, row, param, mkPrdHM, sa);
                                            }
                                        } else {// summary did not meet threshold
                                            failedThreshold++;
                                        }
                                        courseRec = null;
                                        schedType = null;
                                        logControl = null;
                                    }

                                }
                            }
                            stuRow = null;
                            v = null;
                        }
                        /**
                         * ******************************************************************
                         * Handle the history
                         * ******************************************************************
                         */
                        if (!param.containsKey("skipHistory")) {
                            // get the blank history row
                            Vector blankHistRow = getBlankRow(getHistHeaders(useNewAddress), sa);
                            /**
                             * ******************************************************************
                             * fill the empty table ******************************************************************
                             */
                            try {
                                int fullTotal = 0;
                                int halfTotal = 0;
                                // A student without daily attendance rows gets neither history
                                // rows nor a totals line.
                                if (atVec == null) {
                                    continue;
                                }
                                int size = atVec.size();

                                if ((size == 0) || (atVec == null)) {
                                    continue;
                                }
                                String frmName = "";
                                for (int i = 0; i < size; i++) {
                                    // get the attendance row and build the att history row
                                    Vector atRow = (Vector) atVec.get(i);
                                    String date = StringUtil.scrub((String) atRow.get(0));
                                    String otime = StringUtil.scrub((String) atRow.get(1));
                                    String itime = StringUtil.scrub((String) atRow.get(3));
                                    String temp1 = StringUtil.scrub((String) atRow.get(7));
                                    String temp2 = StringUtil.scrub((String) atRow.get(8));
                                    String temp3 = StringUtil.scrub((String) atRow.get(9));
                                    String type = "";

                                    Vector row2 = new Vector();
                                    row2.add(name);
                                    row2.add(grade);
                                    row2.add(sidno);
                                    frmName = formatTeacherName(hr);
                                    row2.add(frmName);
                                    row2.add(date);
                                    row2.add(otime);
                                    row2.add(itime);

                                    //calculate the attendance type
                                    if (temp1.trim().equals("*")) // full
                                    {
                                        type = "F";
                                        fullTotal++;
                                    } else if (temp2.trim().equals("*")) // single
                                    {
                                        type = "H";
                                        halfTotal++;
                                    } else if (temp3.trim().equals("*")) // call deliquent
                                    {
                                        type = "O";
                                    }

                                    row2.add(type);

                                    // Excused shows "Y" when the U column is blank, and blank
                                    // otherwise.
                                    String excused = StringUtil.scrub((String) atRow.get(10));
                                    excused = (excused.length() == 0 ? "Y" : "");
                                    row2.add(excused);
                                    temp1 = StringUtil.scrub((String) atRow.get(2));
                                    temp2 = StringUtil.scrub((String) atRow.get(4));
                                    temp3 = StringUtil.scrub((String) atRow.get(5));
                                    String code = "";
                                    String reason = "";
                                    // The delinquent code wins over the in code, which wins over
                                    // the out code. Each is tagged with its kind and paired with
                                    // its own reason column. For example, a blank delinquent code
                                    // and in code "07" give "07 (I)".
                                    if (temp3.trim().length() != 0) // call deliquent
                                    {
                                        code = temp3 + " (DR)";
                                        reason = (String) atRow.get(18);
                                    } else if (temp2.trim().length() != 0) // single
                                    {
                                        code = temp2 + " (I)";
                                        reason = (String) atRow.get(17);
                                    } else // full
                                    {
                                        code = temp1 + " (O)";
                                        reason = (String) atRow.get(16);
                                    }

                                    row2.add(code);
                                    row2.add(((reason == null) ? "" : reason.trim()));

                                    if (useNewAddress) {
                                        Vector mailDataV = getAddressData.getAddressDataVector(dlink, addressuuid, sa);
                                        for (int ia = 0; ia < mailDataV.size(); ia++) {
                                            row2.add(mailDataV.elementAt(ia));
                                        }

                                    } else {
                                        row2.add(address);
                                        row2.add(city);
                                        row2.add(state);
                                        row2.add(zip);
                                    }
                                    // Unlike the summary, history shows the number without the
                                    // area code.
                                    row2.add(StringUtil.formatPhone(phone));
                                    row2.add(atRow.get(21));

                                    // The attendance record number is found by the RECORD column
                                    // name, so it follows whatever position AttendanceByDay gives
                                    // it.
                                    row2.add(atRow.get(detHeaders.indexOf("RECORD")));

                                    row2.add(styear);
                                    row2.add(stdistrict);
                                    row2.add(stschool);

                                    row2.add(strecnum);

                                    if (row2 != null) {
                                        histPD.addRow(row2);
                                    }
                                    date = null;
                                    otime = null;
                                    itime = null;
                                    temp1 = null;
                                    temp2 = null;
                                    temp3 = null;
                                    type = null;
                                }
                                // add a totals row
                                if (showHistTotal) {
                                    Vector v2 = (Vector) blankHistRow.clone();
                                    v2.setElementAt(frmName, 3);
                                    v2.setElementAt("FULL: " + fullTotal + ", HALF: " + halfTotal, 10);
                                    histPD.addRow(v2);
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                            }
                        }
                        myGrayBox = null;
                        atVec = null;
                        detHeaders = null;
                        strecnum = null;
                        styear = null;
                        stdistrict = null;
                        stschool = null;

                        name = null;
                        grade = null;
                        hr = null;
                        addressuuid = null;
                        state = null;
                        address = null;
                        city = null;
                        zip = null;
                        phone = null;

                    } catch (Exception e) {
                        //Something went wrong just skip this student
                        e.printStackTrace();
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }
                }
            }

            // When no summary rows exist, the message depends on the counters. No processed
            // students gives one code. Otherwise, every student failing the threshold, or every
            // student lacking schedule data, each add their own code.
            if (sumPD == null || sumPD.getRowCount() == 0) {
                if (stuProcessed <= 0) {
                    errorsV.add("<li>e000557"); // no courses were found for searched criteria
                } else {
                    if (failedThreshold == stuProcessed) {
                        errorsV.add("<li>e001338");
                    }
                    if (schedDataEr == stuProcessed) {
                        errorsV.add("<li>e001339");
                    }
                }
            }
            // All collected messages become one string in a single error row, through formatError.
            if (!errorsV.isEmpty()) {
                Vector tmpV = new Vector();
                tmpV.add(formatError(errorsV, sa));
                errorPD.addRow(tmpV);
            }
            atByPDHM = null;
            schedTypeHM = null;
            schCalHM = null;
            sidnoHM = null;
            gradeUtilHM = null;
            is = null;
            // The student result set is closed only after the loop has finished with it.
            if (rs != null) {
                rs.close();
            }
            rs = null;

            miscLogFile.log(sa.getUserName(), getTitle(), "Summary size: " + sumPD.getRowCount());
            // The tables are attached in header order: summaries, history, errors. getDetailPrint
            // finds the summaries by header index, and getPeriodSummaryPrint takes the first row.
            pd.get_ROWS().addElement(sumPD);

            sumPD = null;
            miscLogFile.log(sa.getUserName(), getTitle(), "History size: " + histPD.getRowCount());
            pd.get_ROWS().addElement(histPD);
            histPD = null;
            miscLogFile.log(sa.getUserName(), getTitle(), "Error size: " + errorPD.getRowCount());
            pd.get_ROWS().addElement(errorPD);
            errorPD = null;
        } catch (Exception e) {
            //something went wrong with the whole process
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        dlink = null;
        param = null;
        return pd;
    }

    /**
     * Returns the school of the student's most recent previous-year enrollment, ordered by
     * enrollment date. The SIS school code is preferred, and the plain school code is used when it
     * is blank. Returns "" when there is no such row or the query fails.
     */
    private static String getBaseSchool(String sidno, String previousYear, PCLDataLink dlink) {
        String baseSchool = "";
        try {
            String sql = "SELECT stschool, stsisschool FROM stu0001 WHERE stsidno = ? AND styear = ? "
                    + "ORDER BY stedate DESC LIMIT 1";

            PreparedStatement ps = dlink.prepareStatement(sql, false);
            ps.setString(1, sidno);
            ps.setString(2, previousYear);
            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                String school = StringUtil.scrub(rs.getString("stsisschool"));
                if (school.equals("")) {
                    school = StringUtil.scrub(rs.getString("stschool"));
                }
                baseSchool = school;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseSchool;
    }

    /**
     * Compares one grade against the chosen filter value. The alpha filter compares upper-cased
     * text and is true when the grade sorts before the value, so "D" against "F" is true. The
     * numeric filter is true when the number exceeds the value, so 55 against "-1" is true. An
     * unparsable number leaves the result true.
     */
    private static boolean testValue(boolean alphaFilter, String alphaValue, String numericValue, String grade, String numericGrade) {
        int index = 0;
        String value;
        if (alphaFilter) {
            index = 0;
            value = alphaValue;
        } else {
            value = numericValue;
            grade = numericGrade;
            index = 1;
        }

        // A null filter value is treated as "0", and otherwise surrounding spaces are dropped.
        if (value == null) {
            value = "0";
        } else {
            value = value.trim();
        }

        boolean isAbove = true;

        if (alphaFilter) { // use string compare for alpha
            isAbove = (grade.toUpperCase().trim()).compareTo(value.toUpperCase().trim()) < 0;
        } else { // use double compare for numeric
            try {
                isAbove = Double.parseDouble(grade.trim()) > Double.parseDouble(value.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAbove;
    }

    /**
     * Serves the popup in UPDATE mode. The given attendance record numbers are turned into the
     * distinct students they belong to. Each student's daily attendance is rebuilt, and only the
     * rows whose RECORD text appears in the record list are kept. Errors for one student are
     * logged and the rest continue.
     */
    private static PamsData getPopupList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        pd.set_HEADER(getPopupHeaders());
        try {
            String year = StringUtil.scrub((String) param.get("year"));
            String district = StringUtil.scrub((String) param.get("district"));
            String school = StringUtil.scrub((String) param.get("school"));
            String recnums = formatCSV((String) param.get("recnums"));
            String reportQuery = "";
            miscLogFile.log(sa.getUserName(), getTitle(), "popupQuery - " + reportQuery);
            // The record list is inserted directly into the IN clause as produced by formatCSV. An
            // empty list still yields "''".
            ResultSet rs = dlink.executeQuery("SELECT DISTINCT atsidno FROM attendance WHERE recnum IN (" + recnums + ")");
            // first() tells whether any row exists, and beforeFirst rewinds so the while loop also
            // sees that first row.
            if (rs != null && rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    try {
                        String sidno = StringUtil.scrub(rs.getString("atsidno"));

                        AttendanceByDay abd = new AttendanceByDay(con, district, school, year, sidno);
                        Vector rows = abd.getDetailDataRows();
                        Vector headers = abd.getDetailColumnNames();
                        for (int r = 0; r < rows.size(); r++) {
                            Vector row = (Vector) rows.get(r);
                            String record = StringUtil.scrub((String) row.get(headers.indexOf("RECORD")));
                            // The match is a text containment test against the whole formatted
                            // record list, not a comparison of single values.
                            if (recnums.contains(record)) {
                                pd.addRow(row);
                            }
                        }

                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return pd;
    }

    /**
     *
     * @param con
     * @param param
     * @param sa
     * @return PamsData the pd will contain error messages, and saved data *
     */
    private static PamsData autoFailStus(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PamsData postedPD = new PamsData();
        PamsData removedPD = new PamsData();
        // Posted and removed tables share one header so the view can show them alike. failOne adds
        // rows in this same column order.
        postedPD.set_HEADER(new Vector(Arrays.asList(new String[]{"school", "student", "course", "term", "record"})));
        removedPD.set_HEADER(new Vector(Arrays.asList(new String[]{"school", "student", "course", "term", "record"})));

        pd.set_HEADER(getAutoFailHeaders());
        try {
            String starPeriod = "";
            try {
                starPeriod = StringUtil.scrub((String) param.get("gradingPeriodsStar"));
            } catch (Exception e) {
            }
            boolean overWrite = false;
            try {
                // overWrite decides whether semester and final marks already written in upper case
                // may be replaced. It reaches both the strip query and failOne.
                overWrite = (Boolean) param.get("overWrite");
            } catch (Exception e) {
            }

            boolean removeCBI = false;
            String removePeriods = "";
            try {
                removeCBI = (Boolean) param.get("removeCBI");
            } catch (Exception e) {
                removeCBI = false;
            }

            // The strip phase runs only when removeCBI is true. Each comma-separated token of
            // gradingRemoveStar gives one UPDATE limited by district, the selected schools and the
            // year.
            if (removeCBI) {

                PCLDataLink dlink = new PCLDataLink(con);

                ResultSet rs = null;

                String district = "";
                try {
                    district = StringUtil.scrub((String) param.get("district"));
                } catch (Exception e) {
                    district = sa.getDistrict();
                }

                String school = "";
                try {
                    school = formatCSV((String) param.get("school"));
                } catch (Exception e) {
                    school = "''";
                }

                String year = "";
                try {
                    year = StringUtil.scrub((String) param.get("year"));
                } catch (Exception e) {
                    year = "";
                }

                try {
                    removePeriods = StringUtil.scrub((String) param.get("gradingRemoveStar"));
                } catch (Exception e) {
                    removePeriods = "";
                }

                //tokenize it then use them in the queries
                PCLPamsTokenizer pt = new PCLPamsTokenizer(removePeriods, ",");
                while (pt.hasMoreTokens()) {
                    removePeriods = pt.nextToken();
                    Vector args = new Vector();
                    // The join with switches ties each grade to its school's setting rows of
                    // record type 03 whose grade range covers the student's grade, so
                    // swgpschedtype can steer period mapping.
                    String sql = "update grades set grmark = trim(regexp_replace(grmark,'[*]','')) from switches where grdistrict = ? and swdistrict = grdistrict "
                            + "and grschool in (" + school + ") and swschool = grschool "
                            + "and grschyear = ? and swyear = grschyear "
                            + "and to_number(swgpgdfrom,'99') <= to_number(grgrade,'99') and to_number(swgpgdthru,'99') >= to_number(grgrade,'99') and swrectype = '03' and (";

                    // Parameters are bound in the order their placeholders appear: district, year,
                    // then the period copies added by the chosen branch.
                    args.add(district);
                    args.add(year);

                    //add the new one
                    String type = removePeriods.substring(0, 1);
                    String prd = removePeriods.substring(1, 2);

                    // For period marks, schedule type 9 stores requested period 3 as 4 and period
                    // 4 as 5, and other types store the period as given. For example, "P3" at a
                    // type 9 school clears stars on grrecperiod '4'.
                    if (type.equals("P")) {
                        sql += "(grrectype = '" + type + "' "
                                + "and grrecperiod = case when swgpschedtype = '9' and ? = '3' then '4' "
                                + "when swgpschedtype = '9' and ? = '4' then '5' "
                                + "else ? end)";
                        args.add(prd);
                        args.add(prd);
                        args.add(prd);
                    } else if (type.equals("E")) {
                        sql += "(grrectype = '" + type + "' and grrecperiod = ?)";
                        args.add(prd);
                    } else if (type.equals("S")) {
                        // Semester tokens map requested 3 to stored period 1 and 4 to 2. For
                        // schedule types 6 and 9, grgpny is mapped from 1 to 3 and from 2 to 6.
                        // The prd value fills six placeholders, which is why it is added six
                        // times.
                        sql += "(grrectype = '" + type + "' "
                                + "and grrecperiod = case when ? = '3' then '1' when ? = '4' then '2' else ? end "
                                + "and grgpny = case when (swgpschedtype = '6' or swgpschedtype = '9') and ? = '1' then '3' "
                                + "when (swgpschedtype = '6' or swgpschedtype = '9') and ? = '2' then '6' "
                                + "else ? end ";
                        for (int a = 0; a < 6; a++) {
                            args.add(prd);
                        }
                        // Without overWrite only marks that contain lower-case letters are
                        // touched, such as the 'f*' written by updateWithFAsterisk.
                        if (!overWrite) {
                            sql += "and upper(grmark) != grmark)";
                        } else {
                            sql += ")";
                        }
                    } else if (type.equals("F")) {
                        //*** for alt 4 and 6, the fall semester has a grgpnumber of 3 for trad and 6 for alt, and the splits are just to make sure that the semester works
                        sql += "(grrectype = '" + type + "' "
                                + "and grrecperiod = '1' "
                                // alternative 4
                                + "and (grgpny in ( case when (swgpschedtype = '4' or swgpschedtype = '8') and ? = '1' then '1' "
                                + "when (swgpschedtype = '4' or swgpschedtype = '8') and ? = '2' then '3' "
                                + "when (swgpschedtype = '6' or swgpschedtype = '9') then '3' else '3' end ) "
                                // alternative 6
                                + "OR (grgpny in ( case when (swgpschedtype = '4' or swgpschedtype = '8') and ? = '1' then '2' "
                                + "when (swgpschedtype = '4' or swgpschedtype = '8') and ? = '2' then '4' "
                                + "when (swgpschedtype = '6' or swgpschedtype = '9') then '6' else '6' end )))";
                        for (int a = 0; a < 4; a++) {
                            args.add(prd);
                        }
                        if (!overWrite) {
                            sql += "and upper(grmark) != grmark)";
                        } else {
                            sql += ")";
                        }
                    }

                    // Only marks that actually contain an asterisk are changed. The backslash
                    // reaches SQL so the regular expression matches a literal star.
                    sql += ") and grmark ~ '\\*' ";

                    // RETURNING reports each changed grade with its school, a display name,
                    // course, type and period joined as the term, schedule type, grgpny and record
                    // number, which feed the removed table.
                    sql += "returning grwho, grschool as school, COALESCE(grlname,'') || ', ' || COALESCE(grfname,'') || ' ' || COALESCE(left(grmidname, 1),'') as student, grcorlocal as course, btrim(grrectype)||btrim(grrecperiod) as term, swgpschedtype as schedule, grgpny as gpny, grades.recnum as record";
                    miscLogFile.log(sa.getUserName(), getTitle(), sql);
                    try {
                        PreparedStatement removePS = dlink.prepareStatement(sql, false);
                        for (int a = 0; a < args.size(); a++) {
                            removePS.setString(a + 1, (String) args.get(a));
                        }
                        rs = removePS.executeQuery();
                        // removeAsterickFromUserName reads through these rows to clean each grwho,
                        // then rewinds so the loop below can read them again.
                        removeAsterickFromUserName(dlink, rs);

                        // last() returns false when nothing was updated. Otherwise beforeFirst
                        // rewinds for the full pass.
                        if (rs.last()) {
                            rs.beforeFirst();
                            Vector data = new Vector();
                            while (rs.next()) {
                                data = new Vector();
                                data.addElement(rs.getString("school"));
                                data.addElement(rs.getString("student"));
                                data.addElement(rs.getString("course"));
                                String schedType = rs.getString("schedule");
                                String term = rs.getString("term");  // terms are PT where T is the period, for now it is okay.

                                // The stored period is mapped back to the requested name. For type
                                // 9, P4 shows as P3 and P5 as P4, the reverse of the mapping
                                // above. For types 4 and 8, semester terms show their grgpny, for
                                // example S3.
                                if (schedType.equals("9")) {
                                    if (term.equals("P4")) {
                                        term = "P3";
                                    } else if (term.equals("P5")) {
                                        term = "P4";
                                    }
                                } else if (schedType.equals("4") || schedType.equals("8")) {
                                    if (term.contains("S")) {
                                        term = "S" + rs.getString("gpny");
                                    } else if (term.contains("F") && ("3,4".indexOf(rs.getString("gpny")) > 0)) {
                                        term = "F2";
                                    }
                                }

                                data.addElement(term);
                                data.addElement(rs.getString("record"));
                                try {
                                    removedPD.addRow(data);
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                                }
                            }
                            // Sorting column by column ends with the school sort. The last
                            // sortData call therefore sets the leading order of the table.
                            removedPD.sortData(3);
                            removedPD.sortData(2);
                            removedPD.sortData(1);
                            removedPD.sortData(0);
                        }
                    } catch (java.sql.SQLException e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }
                }
            }

            /**
             * **********************************************************
             * End remove asterisk and start giving F's
             * ***********************************************************
             */
            PamsData recnumsPD = (PamsData) param.get("recnumPD");
            miscLogFile.log(sa.getUserName(), getTitle(), "<running autoFailure> ");
            String updateString = "Unable to find records to update...";

            if (recnumsPD == null || !(recnumsPD.first())) {
                Vector row = new Vector();
                row.add("");
                row.add("m000385");
                row.add(postedPD);
                row.add(removedPD);
                pd.addRow(row);
                miscLogFile.log(sa.getUserName(), getTitle(), "<recnumsPD contained no elements!!>");
            } else {
                HashMap errorList = new HashMap();
                recnumsPD.beforeFirst();
                // Each row becomes a small failParam map for failOne. A throw from failOne is
                // counted per student name, and other failures are only logged.
                while (recnumsPD.next()) {
                    try {
                        String name = recnumsPD.getString("name");
                        HashMap failParam = new HashMap();
                        failParam.put("recnums", recnumsPD.getString("grrecnums"));
                        failParam.put("schedType", recnumsPD.getString("schedtype"));
                        failParam.put("name", name);
                        failParam.put("course", recnumsPD.getString("course"));
                        failParam.put("gradingPeriods", starPeriod);
                        failParam.put("overWrite", overWrite);
                        try {
                            failOne(con, failParam, sa, postedPD);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The count per name shows how many rows failed for that student. Rows
                            // without a name are not counted.
                            if (errorList.containsKey(name)) {
                                errorList.put(name, ((Integer) errorList.get(name)) + 1);
                            } else if (name != null) {
                                errorList.put(name, 1);
                            }
                        }
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }
                }
                Vector row = new Vector();

                // The message lists each failing name with its count. For example, it becomes
                // "e001333: Smith, J(2)\n, Lee, A(1)\n". HashMap iteration decides the order of
                // the names.
                if (!errorList.isEmpty()) { // if failed to update for some students build a error message and return the error message
                    String errorMsg = "e001333: "; //unable to autoFail the following students                
                    String errorListS = "";

                    Iterator values = errorList.keySet().iterator();

                    while (values.hasNext()) {
                        String key = StringUtil.scrub(values.next().toString());
                        String val = StringUtil.scrub(errorList.get(key).toString());

                        if (errorListS.equals("")) {
                            errorListS += key + "(" + val + ")\n";
                        } else {
                            errorListS += ", " + key + "(" + val + ")\n";
                        }
                    }
                    row.add(errorMsg + errorListS);
                } else {
                    row.add("");
                }

                // drop the removed rows that were posted again
                if (postedPD.getRowCount() > 0 && removedPD.getRowCount() > 0) {
                    try {
                        postedPD.beforeFirst();
                        while (postedPD.next()) {
                            String record = postedPD.getString("record");
                            removedPD.beforeFirst();
                            while (removedPD.next()) {
                                if (record.equals(removedPD.getString("record"))) {
                                    removedPD.get_ROWS().remove(removedPD.getCurrentRow());
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }
                }

                // The success code is shown only when something was posted or removed. Otherwise
                // that column stays blank.
                if (postedPD.getRowCount() <= 0 && removedPD.getRowCount() <= 0) {
                    row.add("");
                } else {
                    updateString = "m000384"; //successfully updated  changes
                    row.add(updateString);
                }

                row.add(postedPD);
                row.add(removedPD);
                pd.addRow(row);

            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return pd;
    }

    /**
     * This function does all of the kiddy stuff for concatenating the card
     * layout info into the Vectors.
     *
     * @param sched There will be a Vector for each grading period (1-8). Each
     * Vector will contain one element for each class, a String[] containing
     * class info extracted from the scheduling data for that period.
     * @param param
     * @param periodLogic
     * @param sa
     * @return Vector of String[] (each representing one scheduled class)
     */
    public static Vector getSumScheduleVector(Vector sched[], HashMap param, atByPeriodLogic periodLogic, secAdd sa) throws Exception {
        // numSem comes from param, as published by getList. Two is the fallback, and for schedule
        // type 9 four semesters switches the slot choice to the record's own grading period.
        int numSem = 2;
        try {
            numSem = Integer.parseInt((String) param.get("numSem"));
        } catch (Exception e) {
        }
        //Main Vectors stuff
        if (sched == null) {
            miscLogFile.log(sa.getUserName(), getTitle(), "sched is null");
            return null;
        }
        Vector distinctSchedVec = new Vector();
        Vector temp = new Vector();
        // walk through all 8 graing periods
        for (int w = 0; w < 8; w++) {
            Vector v = sched[w]; // scheduleDataV
            int size = v.size();
            /**
             * ********************************************************* walk
             * through each class for the given grading period
             * *********************************************************
             */
            for (int j = 0; j < (size - 1); j++) // always skips the last element
            {
                String tempRec[] = (String[]) v.elementAt(j); // gets the course record j
                periodLogic.getClass();
                String course = tempRec[0];
                periodLogic.getClass();
                String code = tempRec[44];
                periodLogic.getClass();
                String school = tempRec[43];
                periodLogic.getClass();
                String period = tempRec[3];
                periodLogic.getClass();
                String section = tempRec[5];
                periodLogic.getClass();
                String grdprd = tempRec[4];
                if (course.equals("ENGLISH II") && period.equals("04")) {
                    int i = 0;
                }
                // The term groups grading periods into semesters for this schedule type, so only
                // records with the same term are merged.
                String term = getTerm(tempRec, param, periodLogic, sa);
                Vector startDates = new Vector();
                Vector endDates = new Vector();

                // Three spare slots are added to the copied record, and merged values are written
                // over the copy.
                String courseRec[] = new String[tempRec.length + 3];

                for (int h2 = 0; h2 < tempRec.length; h2++) {
                    courseRec[h2] = tempRec[h2];
                }
                // count the status.
                periodLogic.getClass();
                // Slot 11 is reset before the sums below. Matching records then add their counts
                // into slot 11 plus the grading-period index.
                courseRec[11] = "0";
                // now lets go and look at the following classes for this course
                for (int w2 = 0; w2 < 8; w2++) {
                    Vector v2 = sched[w2]; // child scheduleDataV - look for "children" courses
                    int size2 = v2.size();
                    int iGp = w2;
                    for (int j2 = 0; j2 < (size2 - 1); j2++) {
                        String temp2[] = (String[]) v2.elementAt(j2); // gets the course record j2
                        periodLogic.getClass();
                        String course2 = temp2[0]; // compare the name
                        //.. LOOK for Alternative 4,6  which use 1 course number and 2 section numbers
                        // what really matters for Alt 4/6 is if we are looking at the course twice
                        periodLogic.getClass();
                        String code2 = temp2[44]; // compare the code
                        periodLogic.getClass();
                        String period2 = temp2[3];
                        periodLogic.getClass();
                        String school2 = temp2[43];
                        String term2 = getTerm(temp2, param, periodLogic, sa);
                        // for sch type 9 with 4 semesters look up the grading period
                        String sGrdPd = "";
                        // For schedule type 9 with four semesters the slot comes from the record's
                        // own grading period. For example, "3" gives iGp 2 and slot 13.
                        if (periodLogic.schedtype == 9 && numSem == 4) {
                            periodLogic.getClass();
                            sGrdPd = temp2[4];
                            iGp = periodLogic.parseInt(sGrdPd) - 1;
                        }
                        periodLogic.getClass();
                        String abs = temp2[11];
                        periodLogic.getClass();
                        String absRecnums = temp2[45];
                        /**
                         * look for same school same code different name
                         * ********************
                         */
                        boolean abort = false;
                        // A record from the same school with the same code but a different course
                        // name is never merged. Neither is a record from another term.
                        abort = (school2.trim().equals(school.trim())
                                && code.trim().equalsIgnoreCase(code2.trim())
                                && !course.trim().equalsIgnoreCase(course2.trim()));
                        // see if we can still continue, if the terms are not matching
                        if (!abort) {
                            if (!term.equals(term2)) {
                                abort = true;
                            }
                        }
                        // if we are still in the game add up the abs.
                        // if the stcd are the same then we know they are the same class
                        if ((!abort) && code.trim().equalsIgnoreCase(code2.trim()) && !abs.equals("0")) {
                            periodLogic.getClass();
                            courseRec[11 + iGp] = "" + (periodLogic.parseInt(courseRec[11 + iGp]) + periodLogic.parseInt(abs));
                            periodLogic.getClass();
                            courseRec[45 + iGp] = absRecnums;
                            periodLogic.getClass();
                            if (!startDates.contains(courseRec[39])) {
                                periodLogic.getClass();
                                startDates.add(courseRec[39]);
                            }
                            periodLogic.getClass();
                            if (!endDates.contains(courseRec[39])) {
                                periodLogic.getClass();
                                endDates.add(courseRec[39]);
                            }
                        } else { // it is a different course
                            // look at the run date. If it is the current days run date add the recnums so that we can highlight it in the history.
                            periodLogic.getClass();
                            // A record that is not merged can still pass on today's attendance
                            // record numbers, so getThresholdMet can test whether today's absences
                            // fall in this course.
                            if (!temp2[57].equalsIgnoreCase("")) {
                                periodLogic.getClass();
                                periodLogic.getClass();
                                courseRec[57] = temp2[57];
                            }
                        }
                    }
                    v2 = null;
                } // end walking through the grading periods

                /**
                 * we have run through all of the courses and are now ready to
                 * decide how many abs can go here pass the course to see what
                 * to do with the absences.
                 */
                boolean override = false; // might want to override the term check for certain alternative types
                // codeCheck lets a course with a given course and code through once even if its
                // code and term pair was already seen.
                if (periodLogic.codeCheck(sched, courseRec, sa)) // do the codecheck here
                {
                    if (!temp.contains(course + code)) // start a distinct course Vec so that we do not add the same course twice
                    {
                        override = true;
                        temp.add(course + code);
                    }
                }

                // Otherwise a course is added only for the first record of each code and term
                // pair, so the same class found in several grading periods becomes one row.
                if ((!temp.contains(code + ":" + term)) || override) {
                    distinctSchedVec.add(courseRec);
                    temp.add(code + ":" + term);
                }
                tempRec = null;
                course = null;
                code = null;
                school = null;
                startDates = null;
                endDates = null;
                courseRec = null;
            } // next j
            v = null;
        } // next w
        return distinctSchedVec;
    }

    /**
     * Returns a 20-slot array of grade entries "recnum-TERM:mark:number". Period grades are in 0
     * to 7, semester grades in 8 to 11 and finals in 16 and 17. Null means the course is skipped,
     * which happens only when no gradingPeriods list is given. The grade utility is cached per
     * district, school and year.
     */
    private static String[] didPass(Connection con, HashMap param, String district, String school, String year, String sidno, String section, String schedType, atByPeriodLogic periodLogic, HashMap gradeUtilHM, secAdd sa, boolean schedSiteOnly) throws Exception {

        grOneStudentsGradesAndGPA grades = null;
        String[] recnums = new String[20];
        try {
            // A database error while building the grade utility returns the empty array, so the
            // course counts as passed with no grade entries.
            grades = getGradesUtility(con, gradeUtilHM, district, school, year, schedType, sa);
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), getTitle(), e.getMessage());
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return recnums;
        }

        boolean alphaFilter = false;
        String alphaValue = "";
        String numericValue = "";

        try {
            alphaFilter = (Boolean) param.get("alphaFilter");
        } catch (Exception e) {
            alphaFilter = false;
        }

        try {
            alphaValue = StringUtil.scrub((String) param.get("alphaValue"));
        } catch (Exception e) {
            alphaValue = "";
        }

        try {
            numericValue = StringUtil.scrub((String) param.get("numValue"));
        } catch (Exception e) {
            numericValue = "";
        }
        String grdPeriods[] = null;
        try {
            grdPeriods = ((String) param.get("gradingPeriods")).split(",");
        } catch (Exception e) {
        }
        // Without a grading-period list nothing can be filtered, and null makes getList drop the
        // course.
        if (grdPeriods == null || grdPeriods.length == 0) {
            return null;
        }
        int index = 0;
        String value;
        if (alphaFilter) {
            index = 0;
            value = alphaValue;
        } else {
            value = numericValue;
            index = 1;
        }

        if (value == null) {
            value = "0";
        } else {
            value = value.trim();
        }

        // The filter value and mode go to getGrades, which applies them to the student's grades
        // for the section.
        String[][] gradeArray = grades.getGrades(sidno, section, schedType, value, alphaFilter, sa, schedSiteOnly);

        // No grades found returns the empty array, so the course counts as passed.
        if (gradeArray == null) {
            return recnums; // no grades found so lets consider that they passed
        }

        // semester grades
        recnums[8] = gradeArray[8][2] + "-S1" + ":" + gradeArray[8][0] + ":" + gradeArray[8][1];
        recnums[9] = gradeArray[9][2] + "-S2" + ":" + gradeArray[9][0] + ":" + gradeArray[9][1];
        recnums[10] = gradeArray[10][2] + "-S3" + ":" + gradeArray[10][0] + ":" + gradeArray[10][1];
        recnums[11] = gradeArray[11][2] + "-S4" + ":" + gradeArray[11][0] + ":" + gradeArray[11][1];

        // final grades
        recnums[16] = gradeArray[16][2] + "-F1" + ":" + gradeArray[16][0] + ":" + gradeArray[16][1];
        recnums[17] = gradeArray[17][2] + "-F2" + ":" + gradeArray[17][0] + ":" + gradeArray[17][1];

        // period grades
        if (periodLogic.schedtype != 9) {
            recnums[0] = gradeArray[0][2] + "-P1" + ":" + gradeArray[0][0] + ":" + gradeArray[0][1];
            recnums[1] = gradeArray[1][2] + "-P2" + ":" + gradeArray[1][0] + ":" + gradeArray[1][1];
            recnums[2] = gradeArray[2][2] + "-P3" + ":" + gradeArray[2][0] + ":" + gradeArray[2][1];
            recnums[3] = gradeArray[3][2] + "-P4" + ":" + gradeArray[3][0] + ":" + gradeArray[3][1];
            recnums[4] = gradeArray[4][2] + "-P5" + ":" + gradeArray[4][0] + ":" + gradeArray[4][1];
            recnums[5] = gradeArray[5][2] + "-P6" + ":" + gradeArray[5][0] + ":" + gradeArray[5][1];
            recnums[6] = gradeArray[6][2] + "-P7" + ":" + gradeArray[6][0] + ":" + gradeArray[6][1];
            recnums[7] = gradeArray[7][2] + "-P8" + ":" + gradeArray[7][0] + ":" + gradeArray[7][1];
        } else {
            recnums[0] = gradeArray[0][2] + "-P1" + ":" + gradeArray[0][0] + ":" + gradeArray[0][1];
            recnums[1] = gradeArray[1][2] + "-P2" + ":" + gradeArray[1][0] + ":" + gradeArray[1][1];
            recnums[3] = gradeArray[3][2] + "-P3" + ":" + gradeArray[3][0] + ":" + gradeArray[3][1];
            recnums[4] = gradeArray[4][2] + "-P4" + ":" + gradeArray[4][0] + ":" + gradeArray[4][1];
        }
        //******************************************************************
        gradeArray = null;
        //******************************************************************
        alphaValue = null;
        numericValue = null;
        grdPeriods = null;
        return recnums;
    }

    /**
     * The param here is getList's grade cache, not the request map. The key is district, school
     * and year, so one utility serves every student of that school.
     */
    private static grOneStudentsGradesAndGPA getGradesUtility(Connection con, HashMap param, String district, String school, String year, String schedType, secAdd sa) throws SQLException {
        grOneStudentsGradesAndGPA grades = (grOneStudentsGradesAndGPA) param.get(district + school + year + "grOneStudentsGradesAndGPA");
        if (grades == null) {
            grades = new grOneStudentsGradesAndGPA(con, district, school, year, sa);
            param.put(district + school + year + "grOneStudentsGradesAndGPA", grades);
        }
        return grades;
    }

    /**
     * Returns "(*)" when the student has any mark containing an asterisk for this course code in
     * the year and district. Otherwise, including on a query error, it returns an empty string.
     * Year and district fall back to the user's current values only if reading them throws.
     */
    private static String get_asterisk(Connection con, HashMap param, String stuID, String corname, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        String asterisk = "";
        String year = "";
        String dist = "";
        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            dist = sa.getDistrict();
        }
        ResultSet rs;

        String sql = "SELECT grmark FROM grades WHERE grschyear = ? "
                + "AND grdistrict = ? AND grsidno = ? "
                + "AND grcorlocal = ? AND grmark LIKE '%*%'";
        try {
            PreparedStatement ps = dlink.prepareStatement(sql, false);
            ps.setString(1, year);
            ps.setString(2, dist);
            ps.setString(3, stuID);
            ps.setString(4, corname);
            rs = ps.executeQuery();
            if (!rs.first()) {
                rs = null;
                return asterisk;
            }
        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", sqle.getStackTrace());
            return asterisk;
        }
        rs = null;
        return "(*)";
    }

    /**
     * Gets the grading period the course starts in. Future students will have
     * no attendance summary info for them.
     */
    private static String getStartingSemester(String[] rec, HashMap param, atByPeriodLogic periodLogic, secAdd sa) {
        int numSem = 2;
        try {
            numSem = Integer.parseInt(param.get("numSem").toString());
        } catch (Exception e) {
        }
        periodLogic.getClass();
        int gp = periodLogic.parseInt(rec[4]);
        if (periodLogic.schedtype == 9 && numSem == 4) {
            periodLogic.getClass();
            return rec[4];
        }
        if (periodLogic.schedtype == 9 && numSem == 2) {
            if (gp <= 2) {
                return "1";
            } else {
                return "2";
            }
        }
        if (periodLogic.schedtype == 4 || periodLogic.schedtype == 8) // main difference between the two is which position the gradingPeriod scheds against the GPNumber
        {
            periodLogic.getClass();
            return rec[4];
        }
        if (periodLogic.schedtype == 6) {
            if (gp <= 3) {
                return "1";
            } else {
                return "2";
            }

        } else {
            miscLogFile.log(sa.getUserName(), getTitle(), "Unexpected fall through in AtByPD3.");
            // for now just return the gp type
            periodLogic.getClass();
            return rec[4];
        }

    }

    /**
     * Gets the semester that the class will print in in the ATBPDSUM Report
     * @param rec
     * @param param
     * @param periodLogic
     * @param sa
     * @return String that returns the term that the course prints
     */
    private static String getTerm(String[] rec, HashMap param, atByPeriodLogic periodLogic, secAdd sa) {
        String term = "";
        int numSem = 2;
        try {
            numSem = Integer.parseInt(param.get("numSem").toString());
        } catch (Exception e) {
        }

        if (numSem == 2) {
            term = "1";
        }

        periodLogic.getClass();
        int gp = periodLogic.parseInt(rec[4]);

        if (periodLogic.schedtype == 4) {
            if (gp <= 2) {
                term = "1";
            } else {
                term = "2";
            }
        }
        if (periodLogic.schedtype == 9 && numSem == 4) {
            if (gp <= 4) {
                term = "1";
            } else {
                term = "2";
            }
        }
        if (periodLogic.schedtype == 9 && numSem == 2) {
            term = "1";
        }
        if (periodLogic.schedtype == 8) {
            if (gp <= 4) {
                term = "1";
            } else {
                term = "2";
            }
        }
        if (periodLogic.schedtype == 6) {
            term = "1";
        }

        return term;
    }

    /**
     * Looks up the logic to see if the summary line these absences are recorded
     * on should print. Logic Class will handle if we show half or full, and on
     * the Threshold list.
     *
     * @param courseRec
     * @param param
     * @param periodLogic
     * @param sa
     * @return
     */
    private static Integer getThresholdMet(String[] courseRec, HashMap param, atByPeriodLogic periodLogic, secAdd sa) {
        periodLogic.getClass();
        int abs1 = periodLogic.parseInt(courseRec[11]);
        periodLogic.getClass();
        int abs2 = periodLogic.parseInt(courseRec[11 + 1]);
        periodLogic.getClass();
        int abs3 = periodLogic.parseInt(courseRec[11 + 2]);
        periodLogic.getClass();
        int abs4 = periodLogic.parseInt(courseRec[11 + 3]);
        periodLogic.getClass();
        int credit = periodLogic.parseInt(courseRec[21]);
        periodLogic.getClass();
        int sems = periodLogic.parseInt(courseRec[9]);

        int[] countFilter1 = getFullThresholds(param, sa);
        int[] countFilter2 = getHalfThresholds(param, sa);
        String filter1Sign = StringUtil.scrub((String) param.get("countFilter1sign"));
        String filter2Sign = StringUtil.scrub((String) param.get("countFilter2sign"));
        String sign = null;
        //now lets get the values

        if (periodLogic.schedtype == 6) {
            return getThresholdMet6(courseRec, param, periodLogic, sa);
        } else if (periodLogic.schedtype == 4 || periodLogic.schedtype == 8 || (periodLogic.schedtype == 9 && sems == 4)) {
            return getThresholdMet4(courseRec, param, periodLogic, sa);
        } else {
            int[] countFilter;
            // A credit of at least one, as parsed by periodLogic, selects the full-credit
            // thresholds and sign. Anything less selects the half-credit pair.
            if (credit >= 1) {
                countFilter = countFilter1;
                sign = filter1Sign;
            } else {
                countFilter = countFilter2;
                sign = filter2Sign;
            }
            int totalAbsSem1 = (abs1 + abs2);
            int totalAbsSem2 = (abs3 + abs4);

            boolean hasSem1absToday = true;
            boolean hasSem2absToday = true;
            // With thresholdOnToday, a semester counts only if one of its periods' record lists
            // contains today's record numbers. An empty today value disables both semesters, so
            // nothing qualifies.
            if (param.containsKey("thresholdOnToday")) {
                periodLogic.getClass();
                String absRecnum1 = formatCSV(courseRec[45]);
                periodLogic.getClass();
                String absRecnum2 = formatCSV(courseRec[45 + 1]);
                periodLogic.getClass();
                String absRecnum3 = formatCSV(courseRec[45 + 2]);
                periodLogic.getClass();
                String absRecnum4 = formatCSV(courseRec[45 + 3]);
                periodLogic.getClass();
                String todaysRecnum = formatCSV(courseRec[57]);

                boolean hasRecnum = todaysRecnum != null && !todaysRecnum.isEmpty();

                hasSem1absToday = hasRecnum && (absRecnum1.contains(todaysRecnum) || absRecnum2.contains(todaysRecnum));
                hasSem2absToday = hasRecnum && (absRecnum3.contains(todaysRecnum) || absRecnum4.contains(todaysRecnum));
            }

            // A one-semester course may qualify in either semester on its own. A two-semester
            // course is judged on the combined total. Any other semester length fails with a log
            // entry.
            if (sems == 1) {
                for (int t = 0; t < countFilter.length; t++) {
                    if ((hasSem1absToday && checkFilter(totalAbsSem1, countFilter[t], sign, sa))
                            || (hasSem2absToday && checkFilter(totalAbsSem2, countFilter[t], sign, sa))) {
                        return countFilter[t];
                    }
                }
                return null;
            } else if (sems == 2) {
                for (int t = 0; t < countFilter.length; t++) {
                    if (((hasSem1absToday) || (hasSem2absToday)) && checkFilter((totalAbsSem1 + totalAbsSem2), countFilter[t], sign, sa)) {
                        return countFilter[t];
                    }
                }
                return null;
            } else {
                miscLogFile.log(sa.getUserName(), getTitle(), "Semester Length is not correct." + "It is empty or " + sems + ". So it fails ThresholdTest.");
                return null;
            }
        }

    }

    /**
     * Same logic for schedule type 6, whose semesters are three grading periods each. For example,
     * counts 1, 1 and 2 in the first three periods give totalAbsSem1 of 4.
     */
    private static Integer getThresholdMet6(String[] courseRec, HashMap param, atByPeriodLogic periodLogic, secAdd sa) {
        periodLogic.getClass();
        int abs1 = periodLogic.parseInt(courseRec[11]);
        periodLogic.getClass();
        int abs2 = periodLogic.parseInt(courseRec[11 + 1]);
        periodLogic.getClass();
        int abs3 = periodLogic.parseInt(courseRec[11 + 2]);
        periodLogic.getClass();
        int abs4 = periodLogic.parseInt(courseRec[11 + 3]);
        periodLogic.getClass();
        int abs5 = periodLogic.parseInt(courseRec[11 + 4]);
        periodLogic.getClass();
        int abs6 = periodLogic.parseInt(courseRec[11 + 5]);
        periodLogic.getClass();
        int credit = periodLogic.parseInt(courseRec[21]);
        periodLogic.getClass();
        int sems = periodLogic.parseInt(courseRec[9]);
        int[] countFilter1 = getFullThresholds(param, sa);
        int[] countFilter2 = getHalfThresholds(param, sa);

        String filter1Sign = StringUtil.scrub((String) param.get("countFilter1sign"));
        String filter2Sign = StringUtil.scrub((String) param.get("countFilter2sign"));
        String sign = null;

        int[] countFilter;
        if (credit >= 1) {
            countFilter = countFilter1;
            sign = filter1Sign;
        } else {
            countFilter = countFilter2;
            sign = filter2Sign;
        }
        int totalAbsSem1 = (abs1 + abs2 + abs3);
        int totalAbsSem2 = (abs4 + abs5 + abs6);

        boolean hasSem1absToday = true;
        boolean hasSem2absToday = true;
        if (param.containsKey("thresholdOnToday")) {
            periodLogic.getClass();
            String absRecnum1 = formatCSV(courseRec[45]);
            periodLogic.getClass();
            String absRecnum2 = formatCSV(courseRec[45 + 1]);
            periodLogic.getClass();
            String absRecnum3 = formatCSV(courseRec[45 + 2]);
            periodLogic.getClass();
            String absRecnum4 = formatCSV(courseRec[45 + 3]);
            periodLogic.getClass();
            String absRecnum5 = formatCSV(courseRec[45 + 4]);
            periodLogic.getClass();
            String absRecnum6 = formatCSV(courseRec[45 + 5]);
            periodLogic.getClass();
            String todaysRecnum = formatCSV(courseRec[57]);

            boolean hasRecnum = todaysRecnum != null && !todaysRecnum.isEmpty();

            hasSem1absToday = hasRecnum && (absRecnum1.contains(todaysRecnum) || absRecnum2.contains(todaysRecnum) || absRecnum3.contains(todaysRecnum));
            hasSem2absToday = hasRecnum && (absRecnum4.contains(todaysRecnum) || absRecnum5.contains(todaysRecnum) || absRecnum6.contains(todaysRecnum));

        }

        if (sems == 1) {
            for (int t = 0; t < countFilter.length; t++) {
                if ((hasSem1absToday && checkFilter(totalAbsSem1, countFilter[t], sign, sa))
                        || (hasSem2absToday && checkFilter(totalAbsSem2, countFilter[t], sign, sa))) {
                    return countFilter[t];
                }
            }
            return null;
        } else if (sems == 2) {
            for (int t = 0; t < countFilter.length; t++) {
                if (((hasSem1absToday) || (hasSem2absToday)) && checkFilter((totalAbsSem1 + totalAbsSem2), countFilter[t], sign, sa)) {
                    return countFilter[t];
                }
            }
            return null;
        } else {
            miscLogFile.log(sa.getUserName(), getTitle(), "Semester Length is not correct." + "It is empty or " + sems + ". So it fails ThresholdTest6.");
            return null;
        }
    }

    /**
     * Variant for types 4 and 8 and four-semester type 9, with four two-period blocks. Type 8
     * checks all eight record lists against today's numbers and treats the quoted empty value as
     * none. A one-semester course may qualify in any block. A four-semester course sums all blocks
     * for type 8, or the first two blocks otherwise.
     */
    private static Integer getThresholdMet4(String[] courseRec, HashMap param, atByPeriodLogic periodLogic, secAdd sa) {
        periodLogic.getClass();
        int abs1 = periodLogic.parseInt(courseRec[11]);
        periodLogic.getClass();
        int abs2 = periodLogic.parseInt(courseRec[11 + 1]);
        periodLogic.getClass();
        int abs3 = periodLogic.parseInt(courseRec[11 + 2]);
        periodLogic.getClass();
        int abs4 = periodLogic.parseInt(courseRec[11 + 3]);
        periodLogic.getClass();
        int abs5 = periodLogic.parseInt(courseRec[11 + 4]);
        periodLogic.getClass();
        int abs6 = periodLogic.parseInt(courseRec[11 + 5]);
        periodLogic.getClass();
        int abs7 = periodLogic.parseInt(courseRec[11 + 6]);
        periodLogic.getClass();
        int abs8 = periodLogic.parseInt(courseRec[11 + 7]);
        periodLogic.getClass();
        int credit = periodLogic.parseInt(courseRec[21]);
        periodLogic.getClass();
        int sems = periodLogic.parseInt(courseRec[9]);
        int[] countFilter1 = getFullThresholds(param, sa);
        int[] countFilter2 = getHalfThresholds(param, sa);

        String filter1Sign = StringUtil.scrub((String) param.get("countFilter1sign"));
        String filter2Sign = StringUtil.scrub((String) param.get("countFilter2sign"));
        String sign = null;

        int[] countFilter;
        if (credit >= 1) {
            countFilter = countFilter1;
            sign = filter1Sign;
        } else {
            countFilter = countFilter2;
            sign = filter2Sign;
        }
        int totalAbsSem1 = (abs1 + abs2);
        int totalAbsSem2 = (abs3 + abs4);
        int totalAbsSem3 = (abs5 + abs6);
        int totalAbsSem4 = (abs7 + abs8);

        boolean hasSem1absToday = true;
        boolean hasSem2absToday = true;
        boolean hasSem3absToday = true;
        boolean hasSem4absToday = true;
        if (periodLogic.schedtype == 8) {
            if (param.containsKey("thresholdOnToday")) {
                periodLogic.getClass();
                String absRecnum1 = formatCSV(courseRec[45]);
                periodLogic.getClass();
                String absRecnum2 = formatCSV(courseRec[45 + 1]);
                periodLogic.getClass();
                String absRecnum3 = formatCSV(courseRec[45 + 2]);
                periodLogic.getClass();
                String absRecnum4 = formatCSV(courseRec[45 + 3]);
                periodLogic.getClass();
                String absRecnum5 = formatCSV(courseRec[45 + 4]);
                periodLogic.getClass();
                String absRecnum6 = formatCSV(courseRec[45 + 5]);
                periodLogic.getClass();
                String absRecnum7 = formatCSV(courseRec[45 + 6]);
                periodLogic.getClass();
                String absRecnum8 = formatCSV(courseRec[45 + 7]);
                periodLogic.getClass();
                String todaysRecnum = formatCSV(courseRec[57]);

                boolean hasRecnum = todaysRecnum != null && !todaysRecnum.isEmpty() && !todaysRecnum.equals("''");

                hasSem1absToday = hasRecnum && (absRecnum1.contains(todaysRecnum) || absRecnum2.contains(todaysRecnum));
                hasSem2absToday = hasRecnum && (absRecnum3.contains(todaysRecnum) || absRecnum4.contains(todaysRecnum));
                hasSem3absToday = hasRecnum && (absRecnum5.contains(todaysRecnum) || absRecnum6.contains(todaysRecnum));
                hasSem4absToday = hasRecnum && (absRecnum7.contains(todaysRecnum) || absRecnum8.contains(todaysRecnum));
            }
        } else {
            if (param.containsKey("thresholdOnToday")) {
                periodLogic.getClass();
                String absRecnum1 = formatCSV(courseRec[45]);
                periodLogic.getClass();
                String absRecnum2 = formatCSV(courseRec[45 + 1]);
                periodLogic.getClass();
                String absRecnum3 = formatCSV(courseRec[45 + 2]);
                periodLogic.getClass();
                String absRecnum4 = formatCSV(courseRec[45 + 3]);
                periodLogic.getClass();
                String todaysRecnum = formatCSV(courseRec[57]);

                boolean hasRecnum = todaysRecnum != null && !todaysRecnum.isEmpty();

                hasSem1absToday = hasRecnum && (absRecnum1.contains(todaysRecnum) || absRecnum2.contains(todaysRecnum));
                hasSem2absToday = hasRecnum && (absRecnum3.contains(todaysRecnum) || absRecnum4.contains(todaysRecnum));
            }
        }
        // The starting semester picks which blocks a two-semester course is judged on.
        String startsem = getStartingSemester(courseRec, param, periodLogic, sa);

        if (sems == 1) {
            for (int t = 0; t < countFilter.length; t++) {
                if ((hasSem1absToday && checkFilter(totalAbsSem1, countFilter[t], sign, sa))
                        || (hasSem2absToday && checkFilter(totalAbsSem2, countFilter[t], sign, sa))
                        || (hasSem3absToday && checkFilter(totalAbsSem3, countFilter[t], sign, sa))
                        || (hasSem4absToday && checkFilter(totalAbsSem4, countFilter[t], sign, sa))) {
                    return countFilter[t];
                }
            }
            return null;
        } else if (sems == 2) {
            for (int t = 0; t < countFilter.length; t++) {
                boolean sem1Hit = hasSem1absToday && checkFilter(totalAbsSem1, countFilter[t], sign, sa);
                boolean sem2Hit = hasSem2absToday && checkFilter(totalAbsSem2, countFilter[t], sign, sa);

                boolean hit = false;
                // This pair test always uses greater-or-equal and ignores the sign and today's
                // flags. For example, counts 2 and 3 in periods 2 and 3 against threshold 5 give
                // true.
                boolean sem23Hit = (abs2 + abs3) >= countFilter[t];
                boolean sem3Hit = (hasSem3absToday && checkFilter(totalAbsSem3, countFilter[t], sign, sa));
                boolean sem4Hit = (hasSem4absToday && checkFilter(totalAbsSem4, countFilter[t], sign, sa));

                // For type 8, a course starting in period 1 or 3 is judged on blocks 1 and 2
                // combined, and one starting in period 5 or 6 on blocks 3 and 4. Other types use
                // block 1 when it starts in 1, the straddling pair when it starts in 2, and block
                // 2 when it starts in 3.
                if (periodLogic.schedtype == 8) {
                    if (startsem.equals("1")) {
                        hit = ((hasSem1absToday || hasSem2absToday) && checkFilter((totalAbsSem1 + totalAbsSem2), countFilter[t], sign, sa));
                    }
                    if (startsem.equals("3")) {
                        hit = ((hasSem1absToday || hasSem2absToday) && checkFilter((totalAbsSem1 + totalAbsSem2), countFilter[t], sign, sa));
                    }
                    if (startsem.equals("5")) {
                        hit = ((hasSem3absToday || hasSem4absToday) && checkFilter((totalAbsSem3 + totalAbsSem4), countFilter[t], sign, sa));
                    }
                    if (startsem.equals("6")) {
                        hit = ((hasSem3absToday || hasSem4absToday) && checkFilter((totalAbsSem3 + totalAbsSem4), countFilter[t], sign, sa));
                    }
                } else {
                    if (startsem.equals("1")) {
                        hit = sem1Hit;
                    } else if (startsem.equals("2")) {
                        hit = sem23Hit;
                    } else if (startsem.equals("3")) {
                        hit = sem2Hit;
                    }
                }
                
                if (hit) {
                    return countFilter[t];
                }
            }
            return null;

        } else if (sems == 4) {
            if (periodLogic.schedtype == 8) {

                for (int t = 0; t < countFilter.length; t++) {
                    if ((hasSem1absToday || hasSem2absToday || hasSem3absToday || hasSem4absToday)
                            && checkFilter((totalAbsSem1 + totalAbsSem2 + totalAbsSem3 + totalAbsSem4), countFilter[t], sign, sa)) {
                        return countFilter[t];
                    }
                }
                return null;
            } else {
                for (int t = 0; t < countFilter.length; t++) {
                    if (((hasSem1absToday) || (hasSem2absToday)) && checkFilter((totalAbsSem1 + totalAbsSem2), countFilter[t], sign, sa)) {
                        return countFilter[t];
                    }
                }
                return null;
            }
        } else {
            miscLogFile.log(sa.getUserName(), getTitle(), "Semester Length is not correct." + "It is empty or " + sems + ". So it fails ThresholdTest4.");
            return null;
        }
    }

    /**
     * Parses countFilter1 into integers, with 0 for unparsable entries, and caches the array in
     * param under "filter1int". Later calls with the same map return that array even if
     * countFilter1 changes. For example, "5, 10,x" gives [5, 10, 0]. On an exception the result is
     * null and nothing is cached.
     */
    private static int[] getFullThresholds(HashMap param, secAdd sa) {
        int[] threshold = null;
        try {
            if (param.containsKey("filter1int")) {
                return (int[]) param.get("filter1int");
            }
            String[] thresholdS = StringUtil.scrub((String) param.get("countFilter1")).split(",");
            threshold = new int[thresholdS.length];

            for (int t = 0; t < thresholdS.length; t++) {
                try {
                    threshold[t] = Integer.parseInt(thresholdS[t].trim());
                } catch (Exception e) {
                    threshold[t] = 0;
                }
            }
            param.put("filter1int", threshold);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return threshold;
    }

    /**
     * Same as getFullThresholds for the half-credit list countFilter2, cached under "filter2int".
     */
    private static int[] getHalfThresholds(HashMap param, secAdd sa) {
        int[] threshold = null;
        try {
            if (param.containsKey("filter2int")) {
                return (int[]) param.get("filter2int");
            }
            String[] thresholdS = StringUtil.scrub((String) param.get("countFilter2")).split(",");
            threshold = new int[thresholdS.length];

            for (int t = 0; t < thresholdS.length; t++) {
                try {
                    threshold[t] = Integer.parseInt(thresholdS[t].trim());
                } catch (Exception e) {
                    threshold[t] = 0;
                }
            }
            param.put("filter2int", threshold);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return threshold;
    }

    /**
     * "=" requires an exact match and "<=" an upper bound. Any other sign, including ">=", blank
     * or null, means at least the filter. For example, num 7, filter 5 and sign "" give true.
     */
    private static boolean checkFilter(int num, int filter, String sign, secAdd sa) {
        try {
            if (sign != null) {
                if (sign.equals("=")) {
                    return num == filter;
                } else if (sign.equals("<=")) {
                    return num <= filter;
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return num >= filter;
    }

    /**
     * Adds the summary row after setting its SELECT flag. The flag is computed only for "=" and
     * ">=" signs. Absences are counted over the marking periods of the current semester. The row
     * is selected when a threshold matches and the student's letter log has no entry for that
     * semester, course and threshold. The row is always added unless an exception occurs, and the
     * return value is always false.
     */
    private static boolean addSumPDRow(PCLDataLink dlink, PamsData sumPD, Vector row, HashMap param, HashMap mkPrdHM, secAdd sa) {
        try {
            Vector header = sumPD.get_HEADER();

            String course = StringUtil.scrub((String) row.get(header.indexOf("course")));

            String letterKey = (String) param.get("letterKey");

            // Only "F" rows use the full-credit thresholds and sign. "H", "N" and missing values
            // use the half-credit ones.
            String credit = (String) row.get(header.indexOf("hf"));
            credit = credit == null ? "" : credit;

            int[] countFilter = null;
            String filterSign = null;
            if (credit.equals("F")) {
                countFilter = getFullThresholds(param, sa);
                filterSign = StringUtil.scrub((String) param.get("countFilter1sign"));
            } else {
                countFilter = getHalfThresholds(param, sa);
                filterSign = StringUtil.scrub((String) param.get("countFilter2sign"));
            }

            // The schedule type column must hold an Integer. Any other object makes the cast
            // throw, and the outer catch then drops the row without adding it.
            Integer schedType = (Integer) row.get(header.indexOf("schedtype"));
            schedType = schedType == null ? 0 : schedType;

            Date endDate = (Date) param.get("toDate");
            endDate = endDate == null ? new Date() : endDate;

            int[] gpCount = new int[8];

            // Period counts are read as Integers. An empty cell from removeZeros fails the cast
            // and counts as 0.
            for (int g = 0; g < gpCount.length; g++) {
                try {
                    gpCount[g] = (Integer) row.get(header.indexOf("gp" + (g + 1)));
                } catch (Exception e) {
                    gpCount[g] = 0;
                }
            }
            boolean selected = false;
            if (filterSign.equals("=") || filterSign.equals(">=")) { // getLetters =, >= otherwise <= or <  means get all summaries.
                // The semester is taken at the report end date, then turned into its first and
                // last marking-period codes, which bound the periods summed by getSemesterCount.
                int sem = getSemester(dlink.getConnection(), param, mkPrdHM, endDate);
                String[] mp = getMPs(dlink.getConnection(), param, mkPrdHM, sem, endDate);

                int abs = getSemesterCount(schedType.toString(), mp[0], mp[1], gpCount, sa);

                try {
                    for (int c = 0; c < countFilter.length; c++) {
                        if (filterSign.equals("=") && (countFilter[c] == abs)) {
                            // The key has the form "~sem~course~threshold~", matching the entries
                            // built by the letterkey subquery in getStuAtndRS. For example,
                            // "~1~ALGEBRA I~5~". A key already present means a letter was logged,
                            // so the row is left unselected.
                            String compareKey = "~" + sem + "~" + course + "~" + countFilter[c] + "~";
                            selected = !letterKey.contains("~" + sem + "~" + course + "~" + countFilter[c] + "~");
                            break;
                        } else if (filterSign.equals(">=") && (abs >= countFilter[c])) {
                            String compareKey = "~" + sem + "~" + course + "~" + countFilter[c] + "~";
                            selected = (!letterKey.contains("~" + sem + "~" + course + "~" + countFilter[c] + "~"));
                            break;
                        }
                    }
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                }
                mp = null;
            }
            row.set(0, selected);
            sumPD.addRow(row);

            gpCount = null;
            course = null;
            letterKey = null;
            schedType = null;
            endDate = null;
            countFilter = null;
            filterSign = null;
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "hasPrintedLetter", e.getStackTrace());
        }
        return false;
    }

    /**
     * This our old attendance logic, I am using it here to get the same
     * information. It requires its own so that the logic will not jack stuff up
     * when used from the main loop.
     *
     * @param dlink
     * @param pdSum
     * @param recnum
     * @param skipCd
     * @param sa
     * @return
     */
    public static PamsData getSummaryPrint(PCLDataLink dlink, PamsData pdSum, String recnum, String skipCd, secAdd sa) {
        PamsData printPD = new PamsData();
        Vector heads = new Vector();
        heads.add("year");
        heads.add("schName");
        heads.add("sumName");
        heads.add("sumSidno");
        heads.add("skipCodes");

        heads.add("coursename");
        heads.add("rem");
        heads.add("hf");
        heads.add("sl");
        heads.add("cl");
        heads.add("pd");
        heads.add("sec");
        heads.add("gp1");
        heads.add("gp2");
        heads.add("gp3");
        heads.add("gp4");
        heads.add("gp5");
        heads.add("gp6");
        heads.add("gp7");
        heads.add("gp8");
        heads.add("tot");
        heads.add("start");

        printPD.set_HEADER(heads);
        try {
            pdSum.beforeFirst();
            while (pdSum.next()) {

                // Only summary rows belonging to the requested enrollment record are reshaped into
                // print rows.
                String tempRec = StringUtil.scrub(pdSum.getString("strecnum"));

                if (tempRec.equals(recnum)) {
                    Vector row = new Vector(1, 1);

                    String SL = "";
                    String CL = "";
                    String gp1 = "";
                    String gp2 = "";
                    String gp3 = "";
                    String gp4 = "";
                    String gp5 = "";
                    String gp6 = "";
                    String gp7 = "";
                    String gp8 = "";
                    String tot = "";
                    String year = StringUtil.scrub(pdSum.getString("styear"));
                    String district = StringUtil.scrub(pdSum.getString("stdistrict"));
                    String school = StringUtil.scrub(pdSum.getString("stschool"));

                    String schName = getSchoolName(dlink, year, district, school);

                    row.addElement(year);
                    row.addElement(schName);
                    row.addElement(StringUtil.scrub(pdSum.getString("name")));
                    row.addElement(StringUtil.scrub(pdSum.getString("sidno")));
                    row.addElement(skipCd);
                    row.addElement(StringUtil.scrub(pdSum.getString("course")));
                    row.addElement(StringUtil.scrub(pdSum.getString("isremote")));
                    row.addElement(StringUtil.scrub(pdSum.getString("hf")));
                    try {
                        int temp = ((Integer) pdSum.getObject("sl")).intValue();
                        SL = String.valueOf(temp);
                    } catch (Exception e) {
                        SL = "";
                    }
                    row.addElement(SL);
                    try {
                        int temp = ((Integer) pdSum.getObject("cl")).intValue();
                        CL = String.valueOf(temp);
                    } catch (Exception e) {
                        CL = "";
                    }
                    row.addElement(CL);
                    row.addElement(StringUtil.scrub(pdSum.getString("pd")));
                    row.addElement(StringUtil.scrub(pdSum.getString("section")));
                    try {
                        gp1 = StringUtil.scrub(pdSum.getString("gp1"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp1")).intValue();
                        gp1 = String.valueOf(temp);
                    }
                    row.addElement(gp1);
                    try {
                        gp2 = StringUtil.scrub(pdSum.getString("gp2"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp2")).intValue();
                        gp2 = String.valueOf(temp);
                    }
                    row.addElement(gp2);

                    try {
                        gp3 = StringUtil.scrub(pdSum.getString("gp3"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp3")).intValue();
                        gp3 = String.valueOf(temp);
                    }
                    row.addElement(gp3);

                    try {
                        gp4 = StringUtil.scrub(pdSum.getString("gp4"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp4")).intValue();
                        gp4 = String.valueOf(temp);
                    }
                    row.addElement(gp4);

                    try {
                        gp5 = StringUtil.scrub(pdSum.getString("gp5"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp5")).intValue();
                        gp5 = String.valueOf(temp);
                    }
                    row.addElement(gp5);

                    try {
                        gp6 = StringUtil.scrub(pdSum.getString("gp6"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp6")).intValue();
                        gp6 = String.valueOf(temp);
                    }
                    row.addElement(gp6);

                    try {
                        gp7 = StringUtil.scrub(pdSum.getString("gp7"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp7")).intValue();
                        gp7 = String.valueOf(temp);
                    }
                    row.addElement(gp7);

                    try {
                        gp8 = StringUtil.scrub(pdSum.getString("gp8"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("gp8")).intValue();
                        gp8 = String.valueOf(temp);
                    }
                    row.addElement(gp8);

                    try {
                        tot = StringUtil.scrub(pdSum.getString("total"));
                    } catch (Exception e) {
                        int temp = ((Integer) pdSum.getObject("total")).intValue();
                        tot = String.valueOf(temp);
                    }
                    row.addElement(tot);

                    row.addElement(StringUtil.scrub(pdSum.getString("startsem")));
                    printPD.addRow(row);                    
                }

            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "<atbyPDLogic> ", "Error in getSummaryPrint()", e.getStackTrace());
        }

        return printPD;
    }

    /**
     * Loads the enrollment row by record number, casting the text to a big integer in SQL. Returns
     * null when there is no row or on a database error. The finally block closes whatever the
     * normal path did not reach.
     */
    public static stStudentRecord getStudentRecord(PCLDataLink dLink, secAdd sa, String recnum) {
        stStudentRecord studentRecord = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = dLink.prepareStatement("SELECT * FROM STU0001 WHERE RECNUM = CAST(? AS BIGINT)", false);
            pstmt.setString(1, recnum);
            rs = pstmt.executeQuery();
            if (rs.first()) {
                studentRecord = new stStudentRecord(rs);
            }
            rs.close();
            rs = null;

            pstmt.close();
            pstmt = null;
        } catch (java.sql.SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                }
            }
        }

        return studentRecord;
    }

    /**
     * Builds a compact per-period absence list for one enrollment. getData runs in GET mode for
     * the whole school year, with grades off, history skipped, no sped filter and thresholds of 0.
     * The summary rows are then reduced to name, student number, period, course, teacher and
     * total, sorted by period. Without a secAdd nothing runs and an empty table is returned.
     */
    public static PamsData getPeriodSummaryPrint(PCLDataLink dLink, HashMap param, secAdd sa) {
        PamsData printPD = new PamsData();
        try {
            if (sa != null) {
                PamsData pd = new PamsData();

                //get required params
                String year = (String) param.get("year");
                String district = (String) param.get("district");
                String school = (String) param.get("school");
                String recnum = (String) param.get("strecnum");

                // The enrollment record supplies the year, school, district, student number and
                // record number that the GET run is limited to.
                stStudentRecord student = getStudentRecord(dLink, sa, recnum);

                // The calendar's start and end dates become the report range, so every absence of
                // the school year is counted.
                SchoolCalendar sc = new SchoolCalendar(dLink.getConnection(), district, school, year);
                Date fromDate = sc.getSchoolStartDate();
                Date toDate = sc.getSchoolEndDate();

                //format dates for ATBPDLogic
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                String mpFromDate = sdf2.format(fromDate);
                String mpThruDate = sdf2.format(toDate);

                //skipcodes used.
                String RC_SKIPCODES = "01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52";

                //set params
                try {
                    String ATF = mpFromDate.substring(6, mpFromDate.length()) + "-" + mpFromDate.substring(0, 2) + "-" + mpFromDate.substring(3, 5);
                    String ATT = mpThruDate.substring(6, mpThruDate.length()) + "-" + mpThruDate.substring(0, 2) + "-" + mpThruDate.substring(3, 5);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    HashMap hm = new HashMap();
                    // "RW" permission lets the GET run proceed, and mode "GET" selects getList.
                    hm.put("permissions", "RW");
                    hm.put("strecnum", student.getRecnum());
                    hm.put("year", student.getYear());
                    hm.put("school", student.getSchool());
                    hm.put("district", student.getDistrict());
                    hm.put("grade", "");
                    hm.put("skipCodes", RC_SKIPCODES);
                    hm.put("sidno", student.getSidno());
                    hm.put("strecnum", "" + student.getRecnum());

                    hm.put("numSem", "-1");

                    hm.put("fromDate", sdf.parse(mpFromDate));
                    hm.put("toDate", sdf.parse(mpThruDate));

                    hm.put("showSped", "ALL");
                    hm.put("showRemote", false);

                    hm.put("schedSiteOnly", false);
                    hm.put("skipHistory", true);
                    hm.put("showHistTotals", false);
                    hm.put("onlySchool", true);
                    hm.put("activeOnly", true);
                    hm.put("alphaFilter", false);
                    hm.put("alphaValue", "F");
                    hm.put("numValue", "-1");
                    hm.put("gradingPeriods", "P1,P2,P3,P4,P5,P6,P7,P8");
                    // no grades filter   
                    hm.put("countFilter1", "0");
                    hm.put("countFilter2", "0");

                    hm.put("mode", "GET");
                    hm.put("cat", "Attendance");
                    hm.put("prog", "Attendance By Course And History");
                    hm.put("runGrades", false);

                    // create the command
                    atByPDLogic myatp = new atByPDLogic();

                    atByPDLogic logic = myatp; // logic class holds all processing.
                    pd = getData(dLink.getConnection(), hm, sa);
                    if (pd != null) {
                        //extract the summary details from the returned PamsData
                        pd.first();
                        // The summary table is the first object row of the GET result, as attached
                        // by getList.
                        PamsData summary = (PamsData) pd.getObjectRow();

                        summary.beforeFirst();

                        Vector headerV = new Vector();
                        headerV.add("name");
                        headerV.add("sidno");
                        headerV.add("period");
                        headerV.add("course");
                        headerV.add("teacher");
                        headerV.add("total");
                        printPD.set_HEADER(headerV);

                        Vector rowV = new Vector();
                        while (summary.next()) {
                            rowV = new Vector();
                            //clean up data
                            String name = summary.getString("name").replace("(*)", "").trim();
                            String sidno = summary.getString("sidno").replace("(*)", "").trim(); 
                            String period = summary.getString("pd").replace("(*)", "").trim(); 
                            String course = summary.getString("course").replace("(*)", "").trim(); 
                            String teacher = summary.getString("teacher").replace("(*)", "").trim(); 
                            // A blank total comes from removeZeros turning 0 into "". It is shown
                            // as "0".
                            String count = TalveLio.misc.StringUtil.scrub(summary.getObject("total") + "").equals("") ? "0" : TalveLio.misc.StringUtil.scrub(summary.getObject("total") + "");

                            //add object to be returned
                            rowV.add(name);
                            rowV.add(sidno);
                            rowV.add(period);
                            rowV.add(course);
                            rowV.add(teacher);
                            rowV.add(count);

                            //add data into returned PamsData
                            printPD.addRow(rowV);
                        }
                        //sort data by period
                        printPD.sortData(2);
                        summary = null;
                    }

                    //clean up memory
                    hm = null;
                    pd = null;
                    myatp = null;
                } catch (Exception e) {

                }
            } else {
                System.out.println("Cannot run atndbyPD - No secAdd");
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getPeriodSummaryPrint", e.getStackTrace());
        }

        return printPD;
    }

    /**
     * Builds the detailed absence print for one enrollment from the summary rows selected for it.
     * The summary comes from the prdAtndPD table when one is given, or else from a fresh GET run
     * with print settings. A null result means no selected row belonged to that enrollment.
     */
    public static PamsData getDetailPrint(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData printPD = null;
        try {
            PamsData dataPD = (PamsData) param.get("prdAtndPD");
            AttendanceByDay athistory = (AttendanceByDay) param.get("athistory");

            String strecnum = StringUtil.scrub((String) param.get("strecnum"));
            String year = (String) param.get("year");
            String district = (String) param.get("district");
            String school = (String) param.get("school");
            boolean onlySchool = false;

            try {
                onlySchool = (Boolean) param.get("onlySchool");
            } catch (Exception e) {
                onlySchool = false;
            }

            if (dataPD == null || dataPD.getRowCount() <= 0) {
                miscLogFile.log(sa.getUserName(), getTitle(), "getDetailPrint: No prdAtndPD provided");
                // An existing parameter map may be reused, and the keys below overwrite its
                // values.
                HashMap hm = (HashMap) param.get("prdAtndHM");
                if (hm == null) {
                    hm = new HashMap();
                }

                hm.put("mode", "GET");
                // The key is present even with a null value, and getList tests only containsKey,
                // so history is skipped in this run.
                hm.put("skipHistory", null);
                hm.put("strecnum", strecnum);
                hm.put("cat", "Attendance");
                hm.put("prog", "Attendance By Course And History");
                // Read-only permission is enough, because getData rejects only "NA" for GET.
                hm.put("permissions", "RO");
                hm.put("year", year);
                hm.put("district", district);
                hm.put("school", school);
                hm.put("runGrades", false);
                hm.put("countFilter1sign", ">=");
                hm.put("countFilter2sign", ">=");
                // fromPrint makes getList load each student's daily attendance with the selected
                // school and no date range.
                hm.put("fromPrint", true);
                hm.put("onlySchool", onlySchool);

                dataPD = getData(dlink.getConnection(), hm, sa);
            }
            if (dataPD != null && dataPD.getRowCount() > 0) {
                PamsData sumPD = (PamsData) dataPD.getObjectRow(dataPD.get_HEADER().indexOf("Summaries"));
                if (sumPD != null) {
                    printPD = new PamsData();
                    printPD.set_HEADER(getDetailPrintHeaders());

                    Vector header = sumPD.get_HEADER();
                    boolean found = false;
                    // Summary rows for one student are added consecutively by getList. After the
                    // first matching selected row, a selected row of another enrollment ends the
                    // scan.
                    for (int r = 0; r < sumPD.getRowCount(); r++) {
                        Vector row = sumPD.getRow(r);
                        Boolean selected = (Boolean) row.get(header.indexOf("SELECT"));
                        selected = selected == null ? false : selected;
                        String rec = (String) row.get(header.indexOf("strecnum"));

                        if (selected) {
                            if (rec != null && rec.equals(strecnum)) {
                                printPD.addRow(detPrintDataRow(dlink, header, row, athistory, param, sa));
                                found = true;
                            } else if (found) {
                                break;
                            }
                        }
                        rec = null;
                    }
                    if (printPD.getRowCount() <= 0) {
                        printPD = null;
                    }
                }
            } else {
                miscLogFile.log(sa.getUserName(), getTitle(), "No period information found...");
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getDetailPrint", e.getStackTrace());
        }
        return printPD;
    }

    /**
     * Builds one print row of header text plus a nested table of the absences behind this course.
     * The record numbers from the eight atrecnumsgp columns are matched against the given
     * AttendanceByDay rows. When none match, they are looked up in the attendance table. With no
     * record numbers, or no rows found, one blank row is added instead.
     */
    private static Vector detPrintDataRow(PCLDataLink dlink, Vector sumHeader, Vector sumRow, AttendanceByDay abd, HashMap param, secAdd sa) {
        Vector row = new Vector();
        try {
            //main info
            row.add("Year: " + sumRow.get(sumHeader.indexOf("styear")));
            row.add("District: " + sumRow.get(sumHeader.indexOf("stdistrict")));
            row.add("School: " + sumRow.get(sumHeader.indexOf("stschool")));
            row.add(sumRow.get(sumHeader.indexOf("sidno")));
            row.add("Grade: " + sumRow.get(sumHeader.indexOf("grade")));
            row.add("Period Attendance for " + sumRow.get(sumHeader.indexOf("name")));

            row.add(sumRow.get(sumHeader.indexOf("logControl")));
            row.add(sumRow.get(sumHeader.indexOf("course")));
            row.add(sumRow.get(sumHeader.indexOf("curSemester")));

            String teacher = (String) sumRow.get(sumHeader.indexOf("teacher"));
            teacher = teacher == null ? "" : teacher;

            String clsprd = (String) sumRow.get(sumHeader.indexOf("pd"));
            clsprd = clsprd == null ? "" : clsprd;

            String course = (String) sumRow.get(sumHeader.indexOf("course"));
            course = course == null ? "" : course;

            String section = (String) sumRow.get(sumHeader.indexOf("section"));
            section = section == null ? "" : section;

            // A total that is blank or not an Integer is shown as 0.
            Integer abs = 0;

            try {
                abs = (Integer) sumRow.get(sumHeader.indexOf("total"));
            } catch (Exception e) {
            }

            abs = abs == null ? 0 : abs;

            PamsData prdPD = new PamsData();
            prdPD.set_HEADER(getDetPrintSubHeaders());

            //get the absences for this class
            Vector atrecnumsV = new Vector();

            // Each period column holds comma-joined record numbers. They are collected as text to
            // compare with the RECORD values of the daily rows.
            for (int gp = 1; gp <= 8; gp++) {
                String recnums = (String) sumRow.get(sumHeader.indexOf("atrecnumsgp" + gp));
                recnums = recnums == null ? "" : recnums;
                if (!recnums.isEmpty()) {
                    atrecnumsV.addAll(new Vector(Arrays.asList(recnums.split(","))));
                }
                recnums = null;
            }

            boolean foundAtnd = false;
            //try to use the abd
            if (abd != null) {
                Vector abdHeader = abd.getDetailColumnNames();
                Vector abdData = abd.getDetailDataRows();

                for (int r = 0; r < abdData.size(); r++) {
                    Vector abdRow = (Vector) abdData.get(r);
                    String record = (String) abdRow.get(abdHeader.indexOf("RECORD"));
                    record = record == null ? "" : record;
                    //check if the record nums are in the gp
                    if (atrecnumsV.contains(record)) {
                        foundAtnd = true;
                        Vector prdRow = new Vector();
                        prdRow.add(abdRow.get(abdHeader.indexOf("DIST")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("SCH")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("DATE")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("OTIM")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("OCOD")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("OREASON")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("ITIM")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("ICOD")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("IREASON")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("DRCD")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("PSTD")));
                        prdRow.add(abdRow.get(abdHeader.indexOf("DRREASON")));
                        prdRow.add(clsprd + " " + course + " (" + section + ")");
                        prdRow.add(teacher);
                        // Rows from the daily attendance object show the total as "Abs: n". Rows
                        // from the database path below carry the Integer itself.
                        prdRow.add("Abs: " + Integer.toString(abs));
                        prdPD.addRow(prdRow);
                    }
                    record = null;
                }
            } //not able to get it from abd try to pick it up form the database
            if (!foundAtnd) {
                if (atrecnumsV.isEmpty()) {
                    String tmpRow[] = {"", "", "", "", "", "", "", "", "", "", "", ""};
                    prdPD.addRow(new Vector(Arrays.asList(tmpRow)));
                } else {
                    // Times are joined as hour:minute, and each code is joined with its excuse
                    // flag. The record list is built by vectorToCSV, and newest dates come first.
                    String sql = "SELECT atdistrict, atschool, atrecdate, "
                            + "(atcohr||':'||atcomin) AS atcotime,"
                            + "(atcocd||' '||atcoe) AS atcocd, atcoreason, "
                            + "(atcihr||':'||atcimin) AS atcitime,"
                            + "(atcicd||' '||atcie) AS atcicd, atcireason, "
                            + "(atdrexcd||' '||atdrexcuse) AS atdrcd,"
                            + "atdrposted, atdrexreason "
                            + "FROM attendance "
                            + "WHERE recnum IN (" + vectorToCSV(atrecnumsV, sa) + ") "
                            + "ORDER BY atrecdate DESC";

                    ResultSet rs = dlink.executeQuery(sql);
                    if (rs.first()) {
                        rs.beforeFirst();

                        while (rs.next()) {

                            foundAtnd = true;
                            //extract report details

                            Vector prdRow = new Vector();
                            prdRow.add(StringUtil.scrub(rs.getString("atdistrict")));
                            prdRow.add(StringUtil.scrub(rs.getString("atschool")));
                            prdRow.add(StringUtil.scrub(rs.getString("atrecdate")));
                            prdRow.add(StringUtil.scrub(rs.getString("atcotime")));
                            prdRow.add(StringUtil.scrub(rs.getString("atcocd")));
                            prdRow.add(StringUtil.scrub(rs.getString("atcoreason")));
                            prdRow.add(StringUtil.scrub(rs.getString("atcitime")));
                            prdRow.add(StringUtil.scrub(rs.getString("atcicd")));
                            prdRow.add(StringUtil.scrub(rs.getString("atcireason")));
                            prdRow.add(StringUtil.scrub(rs.getString("atdrcd")));
                            prdRow.add(StringUtil.scrub(rs.getString("atdrposted")));
                            prdRow.add(StringUtil.scrub(rs.getString("atdrexreason")));
                            prdRow.add(clsprd + " " + course + " (" + section + ")");
                            prdRow.add(teacher);
                            prdRow.add(abs);

                            prdPD.addRow(prdRow);
                        }

                    } else {
                        String tmpRow[] = {"", "", "", "", "", "", "", "", "", "", "", ""};
                        prdPD.addRow(new Vector(Arrays.asList(tmpRow)));
                    }
                }
            }
            row.add(prdPD);

            teacher = null;
            clsprd = null;
            course = null;
            section = null;
            abs = null;
            atrecnumsV = null;
            clsprd = null;
            course = null;
            section = null;

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "detPrintDataRow", e.getStackTrace());
        }
        return row;
    }

    /**
     * Posts marks for the grade entries of one summary row. recnums holds entries such as
     * "123-P2:F:55", and "null" placeholders are skipped. An entry whose period matches the
     * requested starPeriod is updated through updateWithFAsterisk. Each record actually updated is
     * added to postedPD. Exceptions from an update propagate to autoFailStus, which counts them
     * per student.
     */
    private static void failOne(Connection con, HashMap param, secAdd sa, PamsData postedPD) throws Exception {
        String gradingPeriods[];
        String recnums = "";
        String schedule = "";
        String name = "";
        String course = "";
        boolean overWrite = false;
        try {
            overWrite = (Boolean) param.get("overWrite");
        } catch (Exception e) {
        }
        try {
            recnums = StringUtil.scrub((String) param.get("recnums"));
        } catch (Exception e) {
            recnums = "";
        }
        try {
            schedule = StringUtil.scrub((String) param.get("schedType"));
        } catch (Exception e) {
            schedule = "";
        }
        try {
            name = StringUtil.scrub((String) param.get("name"));
        } catch (Exception e) {
            name = "";
        }
        try {
            course = StringUtil.scrub((String) param.get("course"));
        } catch (Exception e) {
            course = "";
        }
        String starPeriod = "";
        try {
            starPeriod = StringUtil.scrub((String) param.get("gradingPeriods"));
        } catch (Exception e) {
            starPeriod = null;
        }
        // Entries are counted and fetched by position with StringTokenizer, so empty fields
        // between commas are skipped rather than counted.
        int count = countTokens(recnums, ",");
        for (int i = 0; i < count; i++) {
            String recnumAndPeriod = getToken(recnums, ",", i);
            if (recnumAndPeriod != null && !recnumAndPeriod.trim().equals("null")) {
                // Only entries with exactly two dash-separated parts are used. For example,
                // "123-P2:F:55" gives record "123" and "P2:F:55", and the period "P2" is the part
                // before the first colon.
                int count2 = countTokens(recnumAndPeriod, "-");
                if (count2 != 1) {
                    if (count2 == 2) {
                        String recnum = getToken(recnumAndPeriod, "-", 0);
                        String period = getToken(recnumAndPeriod, "-", 1);
                        String periodArray[] = period.split(":");
                        period = periodArray[0];
                        String tmpSchool = "";
                        String gp[] = null;
                        gp = new String[1];
                        gp[0] = starPeriod;

                        // A record is updated only when its period equals the requested one. For
                        // schedule type 9 the branches below reach the same rule, with P3 and P4
                        // checked separately.
                        if (!schedule.equals("9") && gp != null && gp[0].trim().length() > 0 && gp[0].equals(period)) {
                            tmpSchool = updateWithFAsterisk(con, recnum, name, course, gp[0], sa,overWrite);
                        } else if (schedule.equals("9") && gp != null && gp[0].trim().length() > 0) {
                            //if the period is not P3 or P4 then just update it as usual
                            if ((!gp[0].equals("P3") && !gp[0].equals("P4")) && gp[0].equals(period)) {
                                tmpSchool = updateWithFAsterisk(con, recnum, name, course, gp[0], sa,overWrite);
                            } else if (gp[0].equals("P3") && period.equals("P3")) {
                                tmpSchool = updateWithFAsterisk(con, recnum, name, course, gp[0], sa,overWrite);
                            } else if (gp[0].equals("P4") && period.equals("P4")) {
                                tmpSchool = updateWithFAsterisk(con, recnum, name, course, gp[0], sa,overWrite);
                            }
                        }

                        //add the updated record to a PamsData that is returned to the view
                        if (!tmpSchool.equals("")) {
                            try {
                                Vector data = new Vector();
                                data.addElement(tmpSchool);
                                data.addElement(name);
                                data.addElement(course);
                                data.addElement(period);
                                data.addElement(recnum);
                                postedPD.addRow(data);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates one grade record and returns its school, or "" when nothing changed. The previous
     * points and mark are copied into the previous columns first. Period and other marks lose any
     * '*', '!' or '#' and get a single '*' appended, so "B!" becomes "B*". Semester and final
     * marks become 'f*'. Without overWrite that happens only when the mark has lower-case letters.
     */
    private static String updateWithFAsterisk(Connection con, String recnum, String name, String course, String type, secAdd sa, boolean overWrite) throws Exception {
        PCLDataLink dlink = new PCLDataLink(con);

        // semester and final marks are replaced with 'f*', other marks get the asterisk appended
        String s = "UPDATE grades "
                + "SET GRPREVPOINTS = GRTOTGP, GRPREVMARK = GRMARK, "
                + "grmark = trim(regexp_replace(grmark,'[*!#]','')) || '*' , grchangewho = ?, grchangedate = ? "
                + "WHERE recnum = ? returning grwho, grschool as school";

        if (type.startsWith("S") || type.startsWith("F")) {
            if (overWrite) {
                s = "UPDATE grades "
                        + "SET GRPREVPOINTS = GRTOTGP, GRPREVMARK = GRMARK, "
                        + "grmark = 'f*' , grchangewho = ?, grchangedate = ? "
                        + "WHERE recnum = ? returning grwho, grschool as school";
            } else {
                s = "UPDATE grades "
                        + "SET GRPREVPOINTS = GRTOTGP, GRPREVMARK = GRMARK, "
                        + "grmark = 'f*' , grchangewho = ?, grchangedate = ? "
                        + "WHERE recnum = ? and upper(grmark) != grmark returning grwho, grschool as school";
            }
        }

        // The who string is cut to 25 characters before binding, for example "(AT)" plus the user
        // name and time.
        PreparedStatement updateWithFAsteriskPS = dlink.prepareStatement(s, false);
        String whoStr = getWhoString(sa);
        if (whoStr.length() > 25) {
            whoStr = whoStr.substring(0, 25);
        }

        updateWithFAsteriskPS.setString(1, whoStr);
        updateWithFAsteriskPS.setDate(2, getRecDate());
        // The record number must be numeric. Otherwise the parse throws back to failOne's caller,
        // which counts it as a failure for the student.
        updateWithFAsteriskPS.setInt(3, Integer.parseInt(recnum));

        miscLogFile.log(sa.getUserName(), getTitle(), updateWithFAsteriskPS.toString());
        ResultSet rs = updateWithFAsteriskPS.executeQuery();
        // Each returned row also gets its grwho value marked by addAstericktoUser.
        while (rs.next()) {
            String user = StringUtil.scrub(rs.getString("grwho"));
            addAstericktoUser(dlink, user, recnum);
        }
        // The loop above has read the rows, so the set is rewound. last() then tells whether any
        // row was updated and positions on it to read the school.
        rs.beforeFirst();
        if (rs.last()) {
            miscLogFile.log(sa.getUserName(), getTitle(), "Updating recnum: " + recnum + " with F asterisk.");
            return rs.getString("school");
        } else {
            miscLogFile.log(sa.getUserName(), getTitle(), " Could not update recnum: " + recnum + " with F asterisk.");
            return "";
        }

    }

    /**
     * Inserts '*' before the first ')' of the stored grwho value. For example, "(AT)bob-10:15"
     * becomes "(AT*)bob-10:15". Values without ')' are left alone, and errors are only printed.
     */
    private static void addAstericktoUser(PCLDataLink dlink, String user, String recnum) {
        try {
            String type = "";
            if (user.contains(")")) {
                type = user.substring(0, user.indexOf(")"));
                user = user.substring(user.indexOf(")"), user.length());
                user = type + "*" + user;

                PreparedStatement updatePS = dlink.prepareStatement("update grades set grwho = ? where recnum = ?", false);
                updatePS.setString(1, user);
                updatePS.setInt(2, Integer.parseInt(recnum));
                updatePS.executeUpdate();
                updatePS.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds grwho string from the secadd object. Should be "(AT)user-12:34"
     *
     * @return
     */
    private static String getWhoString(secAdd sa) {
        // hh is the 12-hour clock with no AM/PM marker, so a morning and an evening time can give
        // the same text.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
        String time = timeFormat.format(new Date());
        return "(AT)" + sa.getUserName() + "-" + time;
    }

    /**
     * Gets the Date for right now
     *
     * @return
     */
    private static java.sql.Date getRecDate() {
        // The current instant is wrapped as a SQL date for the grchangedate column.
        return new java.sql.Date((new Date()).getTime());
    }

    /**
     * Builds and runs the student query for getList. Placeholders are collected in args in the
     * order their '?' appear: the letter name when used, the year, then those added by
     * getRemoteQuery. Returns null after logging when anything fails.
     */
    public static ResultSet getStuAtndRS(PCLDataLink dlink, HashMap param, secAdd sa) {
        String reportQuery = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String year = StringUtil.scrub((String) param.get("year"));
            String lename = StringUtil.scrub((String) param.get("lename"));
            String strecnum = formatCSV((String) param.get("strecnum"));
            String grade = formatCSV((String) param.get("grade"));
            String sidno = formatCSV((String) param.get("sidno"));
            if (sidno.equals("1234567")) {
                int i = 0;
            }
            boolean activeOnly = true;
            try {
                activeOnly = (Boolean) param.get("activeOnly");
            } catch (Exception e) {
            }

            Date startDate = (Date) param.get("fromDate");
            Date endDate = (Date) param.get("toDate");
            boolean hrBreak = false;
            try {
                hrBreak = (Boolean) param.get("hrBreak");
            } catch (Exception e) {
                hrBreak = false;
            }
            // Missing dates get defaults built from the first half of the year, taken as 19xx when
            // above 50 and 20xx otherwise. For example, "1920" gives "2019-07-01".
            String userStartDate = (startDate == null ? "" : sdf.format(startDate));
            if (startDate == null) {
                String startYear = "20" + year.substring(0, 2);
                if (Integer.parseInt(year.substring(0, 2)) > 50) {
                    startYear = "19" + year.substring(0, 2);
                }
                String startDateS = startYear + "-07-01";
                userStartDate = startDateS;
            }
            String userEndDate = (endDate == null ? "" : sdf.format(endDate));
            if (endDate == null) {
                String endYear = "20" + year.substring(0, 2);
                if (Integer.parseInt(year.substring(0, 2)) > 50) {
                    endYear = "19" + year.substring(0, 2);
                }
                String endYearS = endYear + "-07-01";
                userEndDate = endYearS;
            }
            String filter1Sign = StringUtil.scrub((String) param.get("countFilter1sign"));
            String filter2Sign = StringUtil.scrub((String) param.get("countFilter2sign"));
            Vector args = new Vector();

            // DISTINCT ON keeps one row per combination of name, enrollment date, grade, homeroom
            // and student number, taken in the ORDER BY order added at the end.
            reportQuery = "SELECT DISTINCT ON ( stlname, stfname, stedate, stgrade, sthomeroom, stsidno ) (stu0001.recnum) AS strecnum, styear, stdistrict, stschool, sthomeroom, "
                    + "stgrade, stsidno, stldate, stlname, stfname, stmidname, stssn, sthphone, sthphone1, staddress1, "
                    + "stcity, ststate,stzip, staddressaduuid, ";

            // The letter log key is needed only when a letter name is given or a sign is "=". It
            // joins "~period~course~control~" entries with commas for addSumPDRow. Otherwise a
            // null column keeps the row shape the same.
            if (lename.isEmpty() && !filter1Sign.equals("=") && !filter2Sign.equals("=")) {
                reportQuery += "(null) AS letterkey,";
            } else {
                reportQuery += "(SELECT ARRAY_TO_STRING(ARRAY(SELECT COALESCE('~' || BTRIM(llmarkingprd), '') || '~' || COALESCE(BTRIM(llcourse), '') || '~' || COALESCE(BTRIM(llcontrol) || '~') "
                        + "FROM letterlog "
                        + "WHERE lllettername = ? "
                        + "AND llarena = 'AT' AND llyear = styear AND lldistrict = stdistrict "
                        + "AND llsidno = stsidno), ',')) AS letterkey, ";
                args.add(lename);
            }
            // The subquery picks the schedule type of the first setting row whose grade range
            // covers the student's grade. getStuAtndRow turns it into a semester count.
            reportQuery += "(SELECT DISTINCT swgpschedtype "
                    + "FROM switches WHERE swyear = styear AND swdistrict = stdistrict AND swschool = stschool "
                    + "AND (TO_NUMBER(swgpgdfrom, '00') <= TO_NUMBER(stgrade, '00')) "
                    + "AND (TO_NUMBER(swgpgdthru, '00') >= TO_NUMBER(stgrade, '00')) LIMIT 1) AS schedtype "
                    + "FROM stu0001 "
                    + "WHERE styear = ? ";
            args.add(year);

            // Every optional filter below ends in AND, so the last-name range test closes the
            // chain.
            reportQuery += "AND ";

            // The grade, record and student lists are inserted directly as formatted by formatCSV.
            // The quoted empty value "''" means the filter is not used.
            if (!(grade.equals("''"))) {
                reportQuery += "TO_NUMBER(stgrade,'00') IN (" + grade + ") AND ";
            }
            if (!(strecnum.equals("''"))) {
                // This is for ones that are just needed.
                reportQuery += " stu0001.recnum IN (" + strecnum + ") AND ";
            }

            // Only last names from "A" up to "ZZ" in text order are included.
            reportQuery += " stlname >='A' AND stlname <='ZZ'";

            // Active-only keeps students with no leave code.
            if (activeOnly) {
                reportQuery += " AND (stlcode IS NULL OR stlcode = '') ";
            }

            if (!sidno.equals("''")) {
                reportQuery += " AND stsidno IN (" + sidno + ") ";
            }

            // The remote condition adds the year, district and school limits and appends its own
            // parameters to args.
            String remoteQuery = getRemoteQuery(param, sa, args);

            if (!remoteQuery.equals("")) {
                reportQuery += " AND " + remoteQuery;
            }

            // hrBreak groups rows by homeroom first. Otherwise the order is by name, with the
            // latest enrollment date first.
            if (hrBreak) {
                reportQuery += " ORDER BY sthomeroom, stlname, stfname, stedate DESC, stgrade, stsidno";
            } else {
                reportQuery += " ORDER BY stlname, stfname, stedate desc, stgrade, sthomeroom, stsidno";
            }

            miscLogFile.log(sa.getUserName(), getTitle(), "reportQuery - " + reportQuery);
            PreparedStatement reportPS = dlink.prepareStatement(reportQuery, false);
            for (int a = 0; a < args.size(); a++) {
                reportPS.setString(a + 1, (String) args.get(a));
            }
            return reportPS.executeQuery();
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getStuAtndQuery", e.getStackTrace());
        }
        return null;
    }

    /**
     * Returns the student's fields in the fixed order getList reads by position: sidno, ssn, last,
     * first, middle, grade, homeroom, address, city, state, zip, area code, phone, semester count,
     * letter key, address id. Returns null for a student number already seen, or on a read error.
     */
    public static Vector getStuAtndRow(ResultSet rs, HashMap sidnoHM, secAdd sa) {
        Vector row = null;
        try {
            String sidno = StringUtil.scrub(rs.getString("stsidno"));
            // avoid processing a duplicated sidno for students with multiple enrollments in different grades
            if (sidnoHM.containsKey(sidno)) {
                return row;
            } else {
                sidnoHM.put(sidno, null);
            }

            String ssn = StringUtil.scrub(rs.getString("stssn"));
            String lname = StringUtil.scrub(rs.getString("stlname"));
            String fname = StringUtil.scrub(rs.getString("stfname"));
            String midname = StringUtil.scrub(rs.getString("stmidname"));

            String grade = StringUtil.scrub(rs.getString("stgrade"));
            String hr = StringUtil.scrub(rs.getString("sthomeroom"));
            String address = StringUtil.scrub(rs.getString("staddress1"));
            String state = StringUtil.scrub(rs.getString("ststate"));
            String city = StringUtil.scrub(rs.getString("stcity"));
            String zip = StringUtil.scrub(rs.getString("stzip"));
            String pharea = StringUtil.scrub(rs.getString("sthphone"));
            String phone = StringUtil.scrub(rs.getString("sthphone1"));
            String stedate = StringUtil.scrub(rs.getString("stldate"));
            String numsem = StringUtil.scrub(rs.getString("schedtype"));
            // Schedule types 9 and 6 become two semesters and 8 becomes four. Other codes pass
            // through unchanged, so type 4 gives "4".
            if (numsem.equals("9") || numsem.equals("6")) {
                numsem = "2";
            } else if (numsem.equals("8")) {
                numsem = "4";
            }
            String letterKey = StringUtil.scrub(rs.getString("letterkey"));
            String adduuid = StringUtil.scrub(rs.getString("staddressaduuid"));
            String temp[] = {sidno, ssn, lname, fname, midname, grade, hr, address,
                city, state, zip, pharea, phone, numsem, letterKey, adduuid};

            row = new Vector(Arrays.asList(temp));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "getStuAtndRow", e.getStackTrace());
        }
        return row;
    }

    /**
     * This will either be all students in the school or all kids taking
     * coureses from this school. :) We might need to adjust this to check for a
     * code if the 3rd party software does not change the school value when they
     * are taking a class elsewhere.
     *
     * @param param
     * @param sa
     * @return
     */
    private static String getRemoteQuery(HashMap param, secAdd sa) {
        return getRemoteQuery(param, sa, new Vector());
    }

    /**
     * Builds a parenthesized WHERE fragment: students enrolled in the year and district, and in
     * the chosen schools when given, with optional student and grade lists. With showRemote,
     * students scheduled into remote sections at those schools are OR-ed in. Placeholder values
     * are appended to args in the order the '?' appear.
     */
    private static String getRemoteQuery(HashMap param, secAdd sa, Vector args) {
        String query = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            boolean activeOnly = true;
            try {
                activeOnly = (Boolean) param.get("activeOnly");
            } catch (Exception e) {
            }
            boolean showRemote = false;
            try {
                showRemote = (Boolean) param.get("showRemote");
            } catch (Exception e) {
            }
            String year = StringUtil.scrub(param.get("year").toString());
            String district = StringUtil.scrub(param.get("district").toString());
            String school = formatCSV((String) param.get("school"));
            String grade = "''";
            try {
                grade = formatCSV(param.get("grade").toString());
            } catch (Exception e) {
            }
            String sidno = "''";
            try {
                sidno = formatCSV(param.get("sidno").toString());
            } catch (Exception e) {
            }
            // Active status is judged at the report end date, or today when none is given.
            Date endDate = (Date) param.get("toDate");
            if (endDate == null) {
                endDate = new Date(); // if no enddate use today
            }
            String endD = (endDate == null ? "" : sdf.format(endDate));

            String activeOnlyS = "";

            query = "(";

            // Active means enrolled on or before the end date and either never left or left after
            // it.
            if (activeOnly) {
                activeOnlyS += " AND (stedate IS NULL OR stedate <= '" + endD + "') "
                        + "AND (stldate IS NULL OR stldate > '" + endD + "') ";
            }

            if (school.equals("''")) {
                query += " (stu0001.styear = ? AND stu0001.stdistrict = ? "
                        + activeOnlyS;
                args.add(year);
                args.add(district);

                if (!sidno.equals("''")) {
                    query += "AND stsidno IN (" + sidno + ") ";
                }
                if (!grade.equals("''")) {
                    query += "AND stgrade IN (" + grade + ") ";
                }
                query += ") ";
            } else {
                query += " (stu0001.stdistrict = ? "
                        + "AND stu0001.stschool IN (" + school + ") "
                        + "AND stu0001.styear = ? " + activeOnlyS;
                args.add(district);
                args.add(year);

                if (!sidno.equals("''")) {
                    query += "AND stsidno IN (" + sidno + ") ";
                }
                if (!grade.equals("''")) {
                    query += "AND stgrade IN (" + grade + ") ";
                }
                query += ") ";
            }

            // The remote branch adds students whose schedule places them in a section flagged
            // remote. With a school list, the section and its owning school must be in that list.
            if (showRemote) {
                if (school.equals("''")) {
                    query += "OR (styear = ? AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, "
                            + "schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = ? "
                            + "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict "
                            + "AND stschool = scschool AND scschool = reschool AND revocschool = reschool "
                            + "AND stsidno = scsidno AND resection = scsec AND resection IN "
                            + "(SELECT DISTINCT resection FROM resource WHERE reyear = ? "
                            + "AND reisremote = true) " + activeOnlyS;
                    args.add(year);
                    args.add(year);
                    args.add(year);

                    if (!sidno.equals("''")) {
                        query += "AND scsidno IN (" + sidno + ") ";
                    }
                    if (!grade.equals("''")) {
                        query += "AND stgrade IN (" + grade + ") ";
                    }

                } else {
                    query += "OR (styear = ? AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, "
                            + "schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = ? "
                            + "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = ? "
                            + "AND stschool = scschool AND scschool = reschool AND revocdistrict = ? "
                            + "AND revocschool IN (" + school + ") AND resection = scsec AND stsidno = scsidno "
                            + "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = ? "
                            + "AND redistrict = ? AND reschool IN (" + school + ") "
                            + "AND reisremote = true) " + activeOnlyS;
                    args.add(year);
                    args.add(year);
                    args.add(district);
                    args.add(district);
                    args.add(year);
                    args.add(district);
                    if (!sidno.equals("''")) {
                        query += "AND scsidno IN (" + sidno + ") ";
                    }
                    if (!grade.equals("''")) {
                        query += "AND stgrade IN (" + grade + ") ";
                    }
                }
            }
            // The remote branch leaves its IN subselect and OR group open, so three closing
            // parentheses end it, against one for the plain form. A plain query for school '001'
            // becomes "( (stu0001.stdistrict = ? AND stu0001.stschool IN ('001') AND
            // stu0001.styear = ? ) ) " plus the active clause.
            if (showRemote) {
                query += "))) ";
            } else {
                query += ") ";
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        return query;
    }

    /**
     *
     * @param con
     * @param dist
     * @param school
     * @param year
     * @param grade
     * @param sa
     * @return
     */
    public static String getScheduleType(Connection con, String dist, String school, String year, String grade, secAdd sa) {
        siSwitches switches = new siSwitches(con, dist, school, year, grade);
        if (switches.hasError()) {
            miscLogFile.log(sa.getUserName(), getTitle(), switches.getErrorMessage());
        }
        String sType = "6";
        sType = switches.getScheduleType();
        return sType;
    }

    /**
     * Returns the semester number that contains the date for the active school and grade read from
     * param. Marking-period objects are cached per district and school. A blank grade counts as
     * "0", and any exception returns 1.
     */
    private static int getSemester(Connection con, HashMap param, HashMap mkPrdHM, Date date) {
        try {
            String year = (String) param.get("year");
            String district = (String) param.get("district");
            String school = (String) param.get("stschool");
            String grade = StringUtil.scrub((String) param.get("stgrade"));
            grade = grade.isEmpty() ? "0" : grade; // some kids have no grade so keep from blowing up assume Non-highschool and give it a 0
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(date);

            if (!mkPrdHM.containsKey(district + school)) {
                mkPrdHM.put(district + school, new grMarkingPeriod(con, year, district, school));
            }
            int sem = ((grMarkingPeriod) mkPrdHM.get(district + school)).getSemester(gc, grade);
            year = null;
            district = null;
            school = null;
            grade = null;
            gc = null;
            return sem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the marking-period codes at the start and end of the given semester, using the same
     * cache as getSemester. On an exception the entries stay null, and getSemesterCount then
     * returns 0.
     */
    private static String[] getMPs(Connection con, HashMap param, HashMap mrkPrdHM, int sem, Date date) {
        String mp[] = new String[2];
        try {
            String year = (String) param.get("year");
            String district = (String) param.get("district");
            String school = (String) param.get("stschool");
            String grade = StringUtil.scrub((String) param.get("stgrade"));
            grade = grade.isEmpty() ? "0" : grade; // some kids have no grade so keep from blowing up assume Non-highschool and give it a 0

            if (!mrkPrdHM.containsKey(district + school)) {
                mrkPrdHM.put(district + school, new grMarkingPeriod(con, year, district, school));
            }
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(date);
            Date semStart = ((grMarkingPeriod) mrkPrdHM.get(district + school)).getSemStartDate(sem, grade);
            Date semEnd = ((grMarkingPeriod) mrkPrdHM.get(district + school)).getSemEndDate(sem, grade);
            gc.setTime(semStart);
            String mpStart = ((grMarkingPeriod) mrkPrdHM.get(district + school)).getMP(gc, grade);
            gc.setTime(semEnd);
            String mpEnd = ((grMarkingPeriod) mrkPrdHM.get(district + school)).getMP(gc, grade);
            mp[0] = mpStart;
            mp[1] = mpEnd;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mp;
    }

    /**
     * Sums the period counts from the start to the end marking period. The second character of
     * each code is the period number, so "P2" becomes index 1. For type 9, indexes 3 and 4 are
     * shifted down by one. An end index of 0 is widened to the last period of the type: 3 for 4
     * and 9, 5 for 6, 7 for 8. For example, type 6 from "P4" to "P6" sums gp4 to gp6. An index
     * past 7 throws, and the total summed so far is returned.
     */
    private static int getSemesterCount(String schedType, String startMP, String endMP, int[] gpCount, secAdd sa) {
        int total = 0;
        try {
            if (gpCount == null || schedType == null || schedType.isEmpty() || startMP == null || endMP == null || startMP.isEmpty() || endMP.isEmpty()) {
                return total;
            }

            if (startMP.length() >= 2) {
                int startIndx = 0;
                int endIndx = 0;
                try {
                    startIndx = (Integer.parseInt(startMP.substring(1, 2)) - 1);

                    if (schedType.equals("9")) {
                        if (startIndx >= 3 && startIndx <= 4) {
                            startIndx--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    endIndx = (Integer.parseInt(endMP.substring(1, 2)) - 1);

                    if (schedType.equals("9")) {
                        if (endIndx >= 3 && endIndx <= 4) {
                            endIndx--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (startIndx < 0) {
                    startIndx = 0;
                }

                if (endIndx == 0) {
                    if (schedType.equals("4") || schedType.equals("9")) {
                        endIndx = 3;
                    } else if (schedType.equals("6")) {
                        endIndx = 5;
                    } else if (schedType.equals("8")) {
                        endIndx = 7;
                    }
                }

                for (int i = startIndx; i <= endIndx; i++) {
                    total += gpCount[i];
                }
            } else {
                miscLogFile.log(sa.getUserName(), "cronAutoLetters", "INVALID " + schedType + " MP TYPE: '" + startMP + "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Names of the three tables that getList attaches as rows, in the order they are added.
     */
    private static Vector getCountHeaders() {
        Vector headers = new Vector(1, 1);
        headers.addElement("Summaries");
        headers.addElement("History");
        headers.addElement("[ERRORMSG]");
        return headers;
    }

    private static Vector getErrorHeaders() {
        Vector headers = new Vector();
        headers.add("[ERRORMSG]");
        return headers;
    }

    /**
     * History rows are built in exactly this order. The totals line relies on homeroom at position
     * 3 and reason at position 10.
     */
    private static Vector getHistHeaders(boolean useNewAddress) {
        Vector headers = new Vector();
        headers.add("name");
        headers.add("grade");
        headers.add("sidno");
        headers.add("homeroom");
        headers.add("date");
        headers.add("outtime");
        headers.add("intime");
        headers.add("type");
        headers.add("excused");
        headers.add("code");
        headers.add("reason");

        if (useNewAddress) {
            Vector addressV = getAddressData.getMailAddressVector();
            for (int c = 0; c < addressV.size(); c++) {
                headers.addElement(addressV.elementAt(c));
            }

        } else {
            headers.add("address");
            headers.add("city");
            headers.add("state");
            headers.add("zip");
        }

        headers.add("phone");
        headers.add("school");
        headers.add("atrecnum");
        headers.add("styear");
        headers.add("stdistrict");
        headers.add("stschool");
        headers.add("strecnum");

        return headers;
    }

    /**
     * getList adds row values in exactly this order, and addSumPDRow, getSummaryPrint,
     * getDetailPrint and detPrintDataRow look columns up by these names.
     */
    private static Vector getSummaryHeaders(boolean useNewAddress) {
        Vector headers = new Vector();
        headers.add("SELECT");
        headers.add("name");
        headers.add("grade");
        headers.add("sidno");
        headers.add("homeroom");
        headers.add("course");
        headers.add("hf");
        headers.add("sl");
        headers.add("cl");
        headers.add("teacher");
        headers.add("pd");
        headers.add("stcd");
        headers.add("section");
        headers.add("gp1");
        headers.add("gp2");
        headers.add("gp3");
        headers.add("gp4");
        headers.add("gp5");
        headers.add("gp6");
        headers.add("gp7");
        headers.add("gp8");
        headers.add("total");
        headers.add("startsem");

        if (useNewAddress) {
            Vector addressV = getAddressData.getMailAddressVector();
            for (int c = 0; c < addressV.size(); c++) {
                headers.addElement(addressV.elementAt(c));
            }

        } else {
            headers.add("address");
            headers.add("city");
            headers.add("state");
            headers.add("zip");
        }
        headers.add("phone");

        headers.add("startdate");
        headers.add("enddate");
        headers.add("schedtype");
        headers.add("grrecnums");
        headers.add("atrecnumsgp1");
        headers.add("atrecnumsgp2");
        headers.add("atrecnumsgp3");
        headers.add("atrecnumsgp4");
        headers.add("atrecnumsgp5");
        headers.add("atrecnumsgp6");
        headers.add("atrecnumsgp7");
        headers.add("atrecnumsgp8");
        headers.add("isremote");

        headers.add("scschool"); // for the ones taking a class somwhere else
        headers.add("styear");
        headers.add("stdistrict");
        headers.add("stschool");
        headers.add("stbaseschool");

        headers.add("strecnum");
        //semester for the popup window
        headers.add("curSemester");
        //status
        headers.add("logControl");

        return headers;
    }

    /**
     * These names describe the daily attendance row layout that getPopupList returns and that
     * getList reads by position for history.
     */
    private static Vector getPopupHeaders() {
        Vector headers = new Vector();
        headers.add("DATE");
        headers.add("OTIM");
        headers.add("OCOD");
        headers.add("ITIM");
        headers.add("ICOD");
        headers.add("DRCD");
        headers.add("PSTD");
        headers.add("F");
        headers.add("H");
        headers.add("O");
        headers.add("U");
        headers.add("S");
        headers.add("E");
        headers.add("ND");
        headers.add("OP");
        headers.add("D");
        headers.add("OREASON");
        headers.add("IREASON");
        headers.add("DRREASON");
        headers.add("RECORD");
        headers.add("DAYS");
        headers.add("SCH");
        return headers;
    }

    /**
     * Columns of detPrintDataRow's output, with the nested absence table last.
     */
    private static Vector getDetailPrintHeaders() {
        Vector headers = new Vector();
        headers.add("year");
        headers.add("district");
        headers.add("school");
        headers.add("stuSidno");
        headers.add("grade");
        headers.add("title");
        headers.add("logControl");
        headers.add("course");
        headers.add("curSemester");
        headers.add("jtmds-prdAtndPD");

        return headers;
    }

    /**
     * Matches the twelve attendance fields plus course, staff and absences added by
     * detPrintDataRow.
     */
    private static Vector getDetPrintSubHeaders() {
        Vector headers = new Vector();
        headers.add("atdistrict");
        headers.add("atschool");
        headers.add("atrecdate");
        headers.add("atcotime");
        headers.add("atcocd");
        headers.add("atcoreason");
        headers.add("atcitime");
        headers.add("atcicd");
        headers.add("atcireason");
        headers.add("atdrexcd");
        headers.add("atdrposted");
        headers.add("atdrexreason");
        headers.add("course");
        headers.add("staff");
        headers.add("absences");
        return headers;
    }

    private static Vector getAutoFailHeaders() {
        Vector headers = new Vector();
        headers.add("error");
        headers.add("updateList");
        headers.add("postedPD");
        headers.add("removedPD");
        return headers;
    }

    /**
     * One empty string per header, so the totals line can overwrite single positions with
     * setElementAt.
     */
    private static Vector getBlankRow(Vector headers, secAdd sa) {
        Vector row = new Vector();
        try {
            for (int c = 0; c < headers.size(); c++) {
                row.add("");
            }
        } catch (Exception e) {
        }

        return row;
    }

    /**
     * Returns an appropriate PamsData object and attaches a permission message
     * to its vector containing the appropriate number of empty rows.
     *
     * @param param
     * @param sa
     * @return
     */
    private static PamsData getDeniedPD(HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), getTitle(), "[PERMISSION DENIED]");
        PamsData pd = new PamsData();
        try {
            String mode = "";
            int size = 0;
            try {
                mode = (String) param.get("mode");

                if (mode.equals("GET")) {
                    pd.set_HEADER(getCountHeaders());
                    size = getCountHeaders().size();
                } else if (mode.equals("UPDATE")) {
                    return new PamsData();
                } else if (mode.equals("PostAutoFailures")) {
                    pd.set_HEADER(getAutoFailHeaders());
                    size = getAutoFailHeaders().size();
                }
            } catch (Exception e) {
            }
            String message = getPermMessage(param, sa);
            for (int i = 0; i < size; i++) {
                pd.addRow(new Vector(Arrays.asList(new String[]{message})));
            }
            return pd;
        } catch (Exception e) {
            return pd;
        }
    }

    /**
     * This takes a vector of error messages and returns them as one string
     *
     * @param errors
     * @param sa
     * @return String
     */
    private static String formatError(Vector errors, secAdd sa) {
        try {
            String results = "";
            if (errors.size() > 0) {
                results = "<nobr>m000120:<br />";
                results += errors + "</nobr>";
            }
            return results;
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "formatError", e.getStackTrace());
        }
        return "";
    }

    /**
     * Copies characters through the first space and then one more. For example, "Smith John" gives
     * "Smith J", and a name without a space is returned whole. A null name throws.
     */
    private static String formatTeacherName(String name) {
        StringBuffer sb = new StringBuffer();
        int length = name.length();
        boolean foundSpace = false;
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);

            sb.append("" + c);

            if (foundSpace) {
                break;
            }

            if (c == ' ') {
                foundSpace = true;
            }
        }
        return sb.toString();
    }

    /**
     * Wraps the shared formatter. Any exception yields "", which callers treat differently from
     * the quoted empty list.
     */
    private static String formatCSV(String val) {
        try {
            return TalveLio.misc.StringUtil.formatCSV(StringUtil.scrub(val));
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Strips the brackets from Vector.toString and formats the rest. For example, [12, 34] gives
     * the formatted form of "12, 34".
     */
    private static String vectorToCSV(Vector data, secAdd sa) {
        try {
            String dataS = data.toString();
            return formatCSV(dataS.substring(1, dataS.length() - 1));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "atMessages", "vectorToCSV", e.getStackTrace());
        }

        return "";
    }

    /**
     * Removes single quotes, splits on commas and drops blank entries, without trimming what
     * remains. For example, "'01', '02'" gives "01" and " 02".
     */
    private static Vector csvToVector(String csv) {
        Vector retV = new Vector();

        String tmpCSV = csv.replaceAll("'", "");
        String tmpValues[] = tmpCSV.split(",");

        for (int v = 0; v < tmpValues.length; v++) {
            if (!StringUtil.scrub(tmpValues[v]).equals("")) {
                retV.add(tmpValues[v]);
            }
        }
        return retV;
    }

    /**
     * Returns the permission text from param, or "NA" when it is missing. Every call is logged.
     */
    private static String getPermissions(HashMap param, secAdd sa) {
        String perms = "NA";
        try {
            perms = param.get("permissions").toString();
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        miscLogFile.log(sa.getUserName(), getTitle(), "[PERMISSIONS] - " + perms);
        return perms;
    }

    /**
     * A blank message for "RW" in any letter case, otherwise the read-only code.
     */
    private static String getPermMessage(HashMap param, secAdd sa) {
        if (!getPermissions(param, sa).equalsIgnoreCase("RW")) {
            return "w000084";//Your permission to run the option was set to read only for this school.
        }
        return "";
    }

    /**
     * Turns count text into a display value. Null, blank or zero gives "", and a number gives an
     * Integer. For example, " 07" gives 7. Non-numeric text logs to standard error and gives "".
     */
    private static Object removeZeros(String value) {
        try {
            if (value == null) {
                return "";
            }
            value = value.trim();
            if (value.isEmpty()) {
                return "";
            }
            int val = Integer.parseInt(value);
            if (val == 0) {
                return "";
            }
            return val;
        } catch (Exception e) {
            System.err.println("atByPDLogic.parseInt: " + e.toString());
        }

        return "";
    }

    /**
     * Returns the zero-based token at index, or "" when index is past the last token. For example,
     * "123-P2" with "-" and index 1 gives "P2". Repeated delimiters count as one.
     */
    public static String getToken(String text, String delim, int index) {
        StringTokenizer st = new StringTokenizer(text, delim);
        String value = "";
        int count = st.countTokens();
        for (int i = 0; (st.hasMoreTokens() && i <= index); i++) {
            value = st.nextToken();
        }
        if (index >= count) {
            return "";
        }
        return value;
    }

    /**
     * Counts tokens the same way getToken splits them, so empty fields are not counted.
     */
    public static int countTokens(String text, String delim) {
        StringTokenizer st = new StringTokenizer(text, delim);
        return st.countTokens();
    }//end countTokens()

    /**
     * This will truncate a string of a given width. If the string does not make
     * it to the given width it will be padded on the right with spaces.
     *
     * @param s
     * @param width
     * @return
     */
    public static String truncate(String s, int width) {
        return truncate(s, width, ' ');
    }

    /**
     * This will truncate a string of a given width. If the string does not make
     * it to the given width it will be padded on the right with the padding
     * character.
     *
     * @param s string
     * @param width
     * @param c padding character
     * @return
     */
    public static String truncate(String s, int width, char c) {
        if (width <= 0) {
            return "";
        }
        if (s == null) {
            s = "";
        }
        // we have to pad it.
        for (; s.length() < width; s += c) {
        }

        if (s.length() > width) {
            s = s.substring(0, width);
        }

        return s;
    }

    /**
     * Parses a string to an int and returns 0 if it fails.
     *
     * @param sint
     * @return
     */
    public static int parseInt(String sint) {
        int i = 0;
        try {
            i = Integer.parseInt(sint);
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * This handles logging error messages with source information
     *
     * @param error
     * @param sa
     */
    public static void error(String error, secAdd sa) {
        miscLogFile.log(sa.getUserName(), getTitle(), error);
    }

    /**
     * Parses a string to a float and returns 0.0 if it fails.
     *
     * @param sint
     * @return
     */
    public static float parseFloat(String sint) {
        float f = 0;
        try {
            f = Float.parseFloat(sint);
        } catch (NumberFormatException e) {
            f = 0;
        }
        return f;
    }

    /**
     * Logs every key and value of the map between begin and end markers.
     */
    private static void debugMap(HashMap map, secAdd sa) {
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        miscLogFile.log(sa.getUserName(), getTitle(), "debugMap() begin");
        while (iterator.hasNext()) {
            String nextKey = iterator.next().toString();
            Object nextValue = map.get(nextKey);
            miscLogFile.log(sa.getUserName(), getTitle(), nextKey + " = " + nextValue);
        }
        miscLogFile.log(sa.getUserName(), getTitle(), "debugMap() end");
    }

    /**
     * Looks up the school's display name for the year, district and school. Returns "" when there
     * is no row or the query fails.
     */
    private static String getSchoolName(PCLDataLink dlink, String year, String district, String school) {
        String name = "";

        try {
            String sql = "SELECT spname FROM sponsor WHERE spyear = ? "
                    + "AND spdistrict = ? AND spschool = ? "
                    + "ORDER BY spyear LIMIT 1";

            PreparedStatement ps = dlink.prepareStatement(sql, false);
            ps.setString(1, year);
            ps.setString(2, district);
            ps.setString(3, school);
            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                name = TalveLio.misc.StringUtil.scrub(rs.getString("spname"));
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "getSchoolName()", e.getStackTrace());
        }

        return name;
    }

    /**
     * Removes every '*' from the grwho value of each row returned by the strip query and writes it
     * back by record number. This undoes the marker that addAstericktoUser adds. The set is
     * rewound afterwards so the caller can read it again.
     */
    private static void removeAsterickFromUserName(PCLDataLink dlink, ResultSet rs) {
        try {
            //use the previous result set to get the username and update it there's an asterisk
            while (rs.next()) {
                String user = StringUtil.scrub(rs.getString("grwho"));
                if (user.contains("*")) {

                    user = user.replaceAll("\\*", "");
                    String record = StringUtil.scrub(rs.getString("record"));
                    PreparedStatement updatePS = dlink.prepareStatement("update grades set grwho = ? where recnum = ?", false);
                    updatePS.setString(1, user);
                    updatePS.setInt(2, Integer.parseInt(record));
                    updatePS.executeUpdate();
                    updatePS.close();
                }
            }
            rs.beforeFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag used as the log source in every log call of this class.
     */
    private static String getTitle() {
        String _TITLE = " <atByPDLogic> ";
        return _TITLE;
    }

}
