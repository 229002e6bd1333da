/*
 * Computes weekly behaviour points for every enrolled student, stores them as pbspoints rows, and
 * builds the PamsData tables the points pages show. setPoints takes the weekdays of the seven days
 * ending on the run date and loads each school's preferences, falling back to school 700. For each
 * student it sums the attendance, discipline, grade and perfect-attendance counters, each a count
 * times a signed preference weight. It merges the week's net into the newest stored totals and
 * inserts a type '10' row. The static methods serve the pages: getList applies an insert or delete
 * before listing, and getListTable and getPrintStnt walk result sets sorted by student.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.grades.grCumeHistoryLabelLogic;
import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscDateUtils;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sis.siSwitches;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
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
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Logic behind the PBS points pages: the weekly points calculation written to
 * pbspoints, and the PamsData objects for the point lists, items, adjustments
 * and statements.
 */
public class stPointsLogic {

    /**
     * Declares void, so this is an ordinary method that only shares the class name, not a
     * constructor; instances come from the default no-argument constructor and calling this does
     * nothing.
     */
    public void stPointsLogic() {}

    /**
     * Always false, so every getDebug() branch below is skipped: setPoints takes its schools and
     * students from the database instead of the fixed debug values, and no SQL or row counts are
     * logged.
     */
    private static final boolean getDebug() { return false;}


    /**
     * Runs the weekly points calculation for every school of the district,
     * using the current date as the run date.
     */
    public void setPoints(Connection con, String dist) {
        // The run date is the current moment, so the processed week is the seven days ending
        // today, and the clock time of now is carried into the begin and end strings.
        Date runDate = new Date();
        try {
            // Any exception from the full run is only printed here, including the one raised for a
            // positive stored negative total. Because it escapes the school loop, all schools and
            // students after the failing one get no row for this run.
            setPoints(con, dist, runDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of work: make sure pbspoints exists and fix the week. Then, for each school, load
     * preferences, calendar minutes and the marking periods that just ended. For each student,
     * read the stored totals, compute every category and insert one new row. Every counting method
     * gets the same week bounds, so all categories cover the same weekdays.
     */
    public void setPoints(Connection con, String dist, Date runDate) throws SQLException, Exception {
        // An in-memory session with fixed override values; in this method it is only handed to
        // getMPGrades for the marking-period grade lookup.
        secAdd sa = getSecAdd(con);
        PCLDataLink dlink = new PCLDataLink(con);
        // The per-student strings and counters are declared once here but reset at the top of the
        // student loop, so no value leaks from one student into the next.
        String newAttend        = "";
        String newAcad          = "";
        String newLate          = "";
        String newEarly         = "";
        String newMinor         = "";
        String newMajor         = "";
        String newSusp          = "";
        String newTardy         = "";
        String newDeten         = "";
        String newISS           = "";
        String newOSS           = "";
        String newNoRefs        = "";
        String newGradeA        = "";
        String newGradeB        = "";
        String newGradeC        = "";
        String newGradeD        = "";
        String newGradeF        = "";
        String newPerfAt        = "";
        int newWkPos = 0;
        int newWkNeg = 0;
        int oldTotNegInt = 0;

        int attendInt = 0;
        int acadInt = 0;
        int lateInt = 0;
        int earlyInt = 0;
        int minorInt = 0;
        int majorInt = 0;
        int suspInt = 0;
        int tardyInt = 0;
        int detenInt = 0;
        int oldTotPosInt = 0;

        int issInt = 0;
        int ossInt = 0;
        int noRefsInt = 0;
        int gradeAInt = 0;
        int gradeBInt = 0;
        int gradeCInt = 0;
        int gradeDInt = 0;
        int gradeFInt = 0;
        int perfAtInt = 0;

        //These Vectors are to get the different prefs and school and arrange the dates
        Vector schools = new Vector();
        Vector sidnos = new Vector();
        Vector dateRange = new Vector();
        Vector dates = new Vector();
        // Holds the student rows of the school being processed; it is replaced for every school
        // and read with next() after beforeFirst().
        PamsData sidnoPD = new PamsData();
        PamsData prefs = new PamsData();//the preferences for the school

        String beginDate = "";
        String endDate = "";
        // Filled by getOldPoints: index 0 is the last stored positive total and index 1 the last
        // stored negative total, each null when the student has no earlier row.
        String oldPoints[] = new String[2];

        // Runs before any read or write of pbspoints so the table exists on a fresh database; when
        // it already exists the failed CREATE is only logged.
        checkpbspointsTable(dlink);
        new miscDateUtils(dlink);
        getCurrYear gcy = new getCurrYear(con);
        // The school year string keys the school list and every per-student query below.
        String year = gcy.getDate();

        //This method will change the beginDate and EndDate
        //to Monday - Friday!!
        dateRange = setPrevWeekDates(runDate);
        // setPrevWeekDates returns the first and last weekday as yyyy-MM-dd HH:mm:ss strings and,
        // at index 2, the weekday Date objects. The strings bound the SQL ranges, while the Date
        // list feeds getDaily and the old-points cutoff.
        beginDate = dateRange.elementAt(0).toString();
        endDate = dateRange.elementAt(1).toString();
        dates = (Vector) dateRange.elementAt(2);

        // Outside debug mode the schools are every non-blank spschool of the district in the
        // sponsor table for the year, in school order.
        if (getDebug())
            schools.add("007");
        else
            schools = getSchools(dlink, dist, year);

        /*
         * The 700 preferences are used when a school
         * has no preferences of its own.
        */
    	miscPreferences mp700 = new miscPreferences(dist, "700", "NOLOGIN", dlink);

        // One pass per school; preferences, calendar times and marking-period dates are loaded
        // once per school and shared by all of its students.
        for (int sch = 0; sch < schools.size(); sch++) {
            String school = schools.elementAt(sch).toString();
            /*
             * The Vector information coming out starts at 0.  Starts with
             * DailyAttendance then TardyAttendance and goes down
             */
            String dailyPref        = "0";
            // These defaults are all overwritten from getPrefs below before any student is
            // processed.
            String tardyPref        = "0";
            String acadPref         = "0";
            String minorPref        = "0";
            String majorPref        = "0";
            String suspPref         = "0";
            String detenPref        = "0";
            String latePref         = "0";
            String earlyPref        = "0";
            String minAfterPref     = "0";
            String minBeforePref    = "0";
            String issPref          = "0";
            String ossPref          = "0";
            String noRefsPref       = "0";
            String gradeAPref       = "0";
            String gradeBPref       = "0";
            String gradeCPref       = "0";
            String gradeDPref       = "0";
            String gradeFPref       = "0";
            String perfAtPref       = "0";
            String mpGradePref      = "false";
            String skipPref         = null;
            String parameter        = null;
            String value            = null;
            String skipCodes        = "";
            Vector skipPrefs        = new Vector();
            Vector preferences      = new Vector();
            Vector calTimes         = new Vector();
            Vector calTimeMins      = new Vector();

            // Preferences are looked up for the school first; mp700, created once before the loop,
            // is the fallback source.
            miscPreferences mp = new miscPreferences(dist, school, "NOLOGIN", dlink);

            if (getDebug()) {
                sidnoPD.get_HEADER().addElement("stsidno");
                sidnoPD.get_HEADER().addElement("stgrade");
                sidnoPD.get_HEADER().addElement("recnum");
                sidnos.add("8079949");
                sidnos.add("00");
                sidnos.add("255226");
                sidnoPD.addRow(sidnos);
                sidnoPD.beforeFirst();

            } else {
                //Gets the students of the school
                sidnoPD = getSidnoPD(dlink, dist, year, school, beginDate, endDate );
                // getSidnoPD returns every student of the school whose enrollment overlaps the
                // week, with grade and recnum; beforeFirst() positions the cursor so the while
                // loop's next() reaches the first student.
                sidnoPD.beforeFirst();
            }

            prefs = mp.getPreferences("stPoints");

            // A school with no stPoints preference rows takes the rows of school 700 instead; only
            // when both are empty does getPrefs fall back to its built-in defaults.
            if (prefs == null || prefs.getRowCount() <= 0)
                prefs = mp700.getPreferences("stPoints");
            
            new SchoolCalendar(con, dist, school, year);
            calTimes = getCalTimes(dlink, dist, schools.elementAt(sch).toString(), year, false);
            // The second call converts the calendar start and end to minutes since midnight, e.g.
            // 07:45 becomes 465. Index 0 is the start and index 1 the end; both must be present,
            // or elementAt throws and ends the whole run.
            calTimeMins = getCalTimes(dlink, dist, schools.elementAt(sch).toString(), year, true);
            String beginMins = calTimeMins.elementAt(0).toString();
            String endMins = calTimeMins.elementAt(1).toString();
            //gradesMPHM contains grade and Dates marking period
            HashMap gradesMPHM = getIsMPEnded(dlink, year, dist, school);

            // getPrefs returns a Vector in a fixed position order; the indexes read below must
            // stay in step with the order of its addElement calls.
            preferences = getPrefs(prefs);

            dailyPref = preferences.elementAt(0).toString();
            tardyPref = preferences.elementAt(1).toString();
            latePref = preferences.elementAt(2).toString();
            earlyPref = preferences.elementAt(3).toString();
            minorPref = preferences.elementAt(4).toString();
            majorPref = preferences.elementAt(5).toString();
            suspPref = preferences.elementAt(6).toString();
            detenPref = preferences.elementAt(7).toString();
            minAfterPref = preferences.elementAt(8).toString();
            minBeforePref = preferences.elementAt(9).toString();
            // Skip codes come in two forms: a quoted CSV string for the SQL NOT IN clauses of
            // getTardy, getLate and getEarly, and, on the next line, a Vector of bare codes for
            // AttendanceByDay in getDaily.
            skipCodes = preferences.elementAt(10).toString();
            skipPrefs = (Vector) preferences.elementAt(11);
            issPref = preferences.elementAt(12).toString();
            ossPref = preferences.elementAt(13).toString();
            noRefsPref = preferences.elementAt(14).toString();
            gradeAPref = preferences.elementAt(15).toString();
            gradeBPref = preferences.elementAt(16).toString();
            gradeCPref = preferences.elementAt(17).toString();
            gradeDPref = preferences.elementAt(18).toString();
            gradeFPref = preferences.elementAt(19).toString();
            perfAtPref = preferences.elementAt(20).toString();
            // Only the exact strings "true" or "false" select a grade source below; any other
            // value leaves all grade points at zero.
            mpGradePref = preferences.elementAt(21).toString();
            // Set per school but updated only for students whose grade has a just-ended marking
            // period, which is also the only path that reads it.
            String schedType = "";

            /* ----------------------------------------------------------------
             * Main bulk of the program, loops through the students
             * got above in "getSidnoPD"
             * ----------------------------------------------------------------*/
            while (sidnoPD.next()) {

                // The strings hold the values written to pbspoints and the ints the same values
                // for arithmetic; a zero is stored as an empty string.
                String oldTotalPos = "";
                String newTotalPos = "";
                String oldTotalNeg = "";
                String newTotalNeg = "";
                String newWeekPos = "";
                String newWeekNeg = "";
                newAttend = "";
                newTardy = "";
                newAcad = "";
                newLate = "";
                newEarly = "";
                newMinor = "";
                newMajor = "";
                newSusp = "";
                newDeten = "";
                newISS = "";
                newOSS = "";
                newNoRefs = "";
                newGradeA = "";
                newGradeB = "";
                newGradeC = "";
                newGradeD = "";
                newGradeF = "";
                newPerfAt = "";
                newWkPos = 0;
                newWkNeg = 0;
                oldTotNegInt = 0;

                attendInt = 0;
                tardyInt = 0;
                acadInt = 0;
                lateInt = 0;
                earlyInt = 0;
                minorInt = 0;
                majorInt = 0;
                suspInt = 0;
                detenInt = 0;
                issInt = 0;
                ossInt = 0;
                noRefsInt = 0;
                gradeAInt = 0;
                gradeBInt = 0;
                gradeCInt = 0;
                gradeDInt = 0;
                gradeFInt = 0;
                perfAtInt = 0;
                oldTotPosInt = 0;

                String sidno = StringUtil.scrub(sidnoPD.getString("stsidno"));
                String stgrade = StringUtil.scrub(sidnoPD.getString("stgrade"));
                String recnum = StringUtil.scrub(sidnoPD.getString("recnum"));
                // T9 is counted as grade 09 so it matches the grade keys built by getIsMPEnded,
                // which holds only -1 and 00 through 12.
                if (stgrade.equals("T9")) stgrade = "09";

                boolean use = false;
                String startD = "";
                String endD = "";
                String markingPeriod = "";

    			// use becomes true only when a marking period for this student's grade ended
    			// within the last seven days. The stored value has the form <from>^<thru>P3: the
    			// text before ^ is the start date, the text between ^ and the last two characters
    			// is the end date, and the last two characters name the period, always P1 to P8.
    			if (!gradesMPHM.isEmpty() && gradesMPHM.containsKey(stgrade)) {
    				use = true;
    				String mpDates = (String) gradesMPHM.get(stgrade);
    				startD = mpDates.substring(0, mpDates.indexOf("^"));
    				endD = mpDates.substring(mpDates.indexOf("^") + 1, mpDates.length() - 2);
    				markingPeriod = mpDates.substring(mpDates.length() - 2);

    				// The schedule type is only needed by getMPGrades, so it is fetched only when
    				// a marking period ended.
    				siSwitches Switch = new siSwitches(dlink, dist, school, year, stgrade);
    				schedType = Switch.getScheduleType();
    			}

                // The cutoff is the day after the last weekday, as yyyy-MM-dd; for a week ending
                // on Friday it is Saturday, so a row stamped Friday 23:59:59 by updateDB still
                // counts as old. The newest row before the cutoff gives the running totals this
                // week builds on.
                oldPoints = getOldPoints(dlink, dist, school, year, sidno, beginDate, getNextDate((Date) dates.elementAt(dates.size() - 1)));

                // Each helper returns its category's points as a string, count times the
                // preference weight; getDaily and getTardy can return an empty string on failure,
                // while the discipline helpers return "0".
                newAttend = getDaily(dlink, dist, school, year, sidno, beginDate, endDate, skipPrefs, dates, dailyPref);
                newTardy = getTardy(dlink, dist, school, year, sidno, beginDate, endDate, skipCodes, tardyPref);
                newLate = getLate(dlink, dist, school, sidno, latePref, beginMins, minAfterPref, endMins, skipCodes, beginDate, endDate);
                newEarly = getEarly(dlink, dist, school, sidno, earlyPref, endMins, minBeforePref, beginMins, skipCodes, beginDate, endDate);
                newMinor = getMinor(dlink, dist, school, year, sidno, minorPref, beginDate, endDate);
                newMajor = getMajor(dlink, dist, school, year, sidno, majorPref, beginDate, endDate);
                newSusp = getSusp(dlink, dist, school, year, sidno, suspPref, beginDate, endDate);
                newDeten = getDeten(dlink, dist, school, year, sidno, detenPref, beginDate, endDate);
                // The same helper counts in-school (true) and out-of-school (false) suspensions,
                // using different WHERE fragments.
                newISS = getISSOSS(dlink, dist, school, year, sidno, issPref, beginDate, endDate, true);
                newOSS = getISSOSS(dlink, dist, school, year, sidno, ossPref, beginDate, endDate, false);
                newNoRefs = getNoRefs(dlink, dist, school, year, sidno, noRefsPref, beginDate, endDate);

                // With the preference true, grades are counted only in the week a marking period
                // ended; in other weeks the five grade fields stay empty and parse to zero below.
                if (mpGradePref.equals("true") && use) {

                	String mpGrades   = getMPGrades(dlink, dist, school, year, sidno, gradeAPref, gradeBPref, 
                										gradeCPref, gradeDPref, gradeFPref, beginDate, endDate, 
                										schedType, recnum, markingPeriod, sa);
                	// Splits the A<n>B<n>C<n>D<n>F<n> string at the letters. Example:
                	// A20B10C0D0F-5 gives A 20, B 10, C 0, D 0 and F -5. The numbers hold only
                	// digits and a minus sign, so the first occurrence of each letter is always
                	// the separator.
                	newGradeA = mpGrades.substring(1, mpGrades.indexOf("B"));
                	newGradeB = mpGrades.substring(mpGrades.indexOf("B") + 1, mpGrades.indexOf("C"));
                	newGradeC = mpGrades.substring(mpGrades.indexOf("C") + 1, mpGrades.indexOf("D"));
                	newGradeD = mpGrades.substring(mpGrades.indexOf("D") + 1, mpGrades.indexOf("F"));
                	newGradeF = mpGrades.substring(mpGrades.indexOf("F") + 1);
                	
                } else if (mpGradePref.equals("false")) {
                	
                    // With the preference false, the grades of the marking period containing the
                    // week's end date are counted every week, whether or not a period ended.
                    String totalGrades = getGrades(dlink, dist, school, year, sidno, gradeAPref, gradeBPref, gradeCPref, gradeDPref, gradeFPref, beginDate, endDate);
                    newGradeA = totalGrades.substring(1, totalGrades.indexOf("B"));
                    newGradeB = totalGrades.substring(totalGrades.indexOf("B") + 1, totalGrades.indexOf("C"));
                    newGradeC = totalGrades.substring(totalGrades.indexOf("C") + 1, totalGrades.indexOf("D"));
                    newGradeD = totalGrades.substring(totalGrades.indexOf("D") + 1, totalGrades.indexOf("F"));
                    newGradeF = totalGrades.substring(totalGrades.indexOf("F") + 1);
                    
                }

                // Perfect attendance covers the whole marking period that just ended, using its
                // own start and end dates rather than the week.
                if (use) {
                    try {
                    	newPerfAt = getPerfAtnd(dlink, year, dist, school, sidno, startD, endD, perfAtPref);
                    } catch (Exception e) {
                    	miscLogFile.logStackTrace("", getTitle(), "Error parsing marking period dates", e.getStackTrace());
                    }
                }

                // A missing earlier row leaves the entry null, and a NULL column arrives as the
                // text "null"; either way parseInt fails and the old total stays 0, so the student
                // starts from zero.
                try {
                    oldTotPosInt = Integer.parseInt(oldPoints[0]);
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The Old Total Positive Points is blank.");
                }
                try {
                    oldTotNegInt = Integer.parseInt(oldPoints[1]);
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The Old Total Negative Points is blank.");
                }
                try {
                    // Each category is parsed for the sums and then stored blank if it is zero, so
                    // zero points leave an empty column. An empty result, such as one from a
                    // failed query, also counts as 0.
                    attendInt = Integer.parseInt(newAttend);
                    newAttend = newAttend.equals("0") ? "" : newAttend;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Attendance Points is blank.");
                }
                try {
                    tardyInt = Integer.parseInt(newTardy);
                    newTardy = newTardy.equals("0") ? "" : newTardy;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Tardy Points is blank.");
                }
                try {
                    acadInt = Integer.parseInt(newAcad);
                    newAcad = newAcad.equals("0") ? "" : newAcad;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Academic Points is blank.");
                }
                try {
                    lateInt = Integer.parseInt(newLate);
                    newLate = newLate.equals("0") ? "" : newLate;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Late Points is blank.");
                }
                try {
                    earlyInt = Integer.parseInt(newEarly);
                    newEarly = newEarly.equals("0") ? "" : newEarly;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Early Points is blank.");
                }
                try {
                    minorInt = Integer.parseInt(newMinor);
                    newMinor = newMinor.equals("0") ? "" : newMinor;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Minor Points is blank.");
                }
                try {
                    majorInt = Integer.parseInt(newMajor);
                    newMajor = newMajor.equals("0") ? "" : newMajor;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Major Points is blank.");
                }
                try {
                    suspInt = Integer.parseInt(newSusp);
                    newSusp = newSusp.equals("0") ? "" : newSusp;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Susp Points is blank.");
                }
                try {
                    detenInt = Integer.parseInt(newDeten);
                    newDeten = newDeten.equals("0") ? "" : newDeten;
                } catch (Exception ex) {
                    miscLogFile.log("", getTitle(), "Comments Only: The New Detention Points is blank.");
                }
                try {
                    issInt = Integer.parseInt(newISS);
                    newISS = newISS.equals("0") ? "" : newISS;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The ISS Points is blank.");
                }
                try {
                    ossInt = Integer.parseInt(newOSS);
                    newOSS = newOSS.equals("0") ? "" : newOSS;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The OSS Points is blank.");
                }
                try {
                    noRefsInt = Integer.parseInt(newNoRefs);
                    newNoRefs = newNoRefs.equals("0") ? "" : newNoRefs;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The No Ref Points is blank.");
                }
                try {
                    gradeAInt = Integer.parseInt(newGradeA);
                    newGradeA = newGradeA.equals("0") ? "" : newGradeA;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The Grade A Points is blank.");
                }
                try {
                    gradeBInt = Integer.parseInt(newGradeB);
                    newGradeB = newGradeB.equals("0") ? "" : newGradeB;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The Grade B Points is blank.");
                }
                try {
                    gradeCInt = Integer.parseInt(newGradeC);
                    newGradeC = newGradeC.equals("0") ? "" : newGradeC;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The Grade C Points is blank.");
                }
                try {
                    gradeDInt = Integer.parseInt(newGradeD);
                    newGradeD = newGradeD.equals("0") ? "" : newGradeD;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The Grade D Points is blank.");
                }
                try {
                    gradeFInt = Integer.parseInt(newGradeF);
                    newGradeF = newGradeF.equals("0") ? "" : newGradeF;
                } catch (Exception e) {
                    miscLogFile.log("", getTitle(), "Comments Only: The Grade F Points is blank.");
                }
                // A blank perfect-attendance value is normal whenever no marking period ended, so
                // this failure is not logged.
                try {
                    perfAtInt = Integer.parseInt(newPerfAt);
                    newPerfAt = newPerfAt.equals("0") ? "" : newPerfAt;
                } catch (Exception e) {
                }

                // The weekly split is by category, not by sign. Late, early, discipline, tardy and
                // suspension categories form the negative side; attendance, no-referrals, grades
                // and perfect attendance form the positive side. Each value already carries the
                // sign of its preference weight.
                newWkNeg = acadInt + lateInt + earlyInt + minorInt + majorInt + suspInt + tardyInt + detenInt + issInt + ossInt;

                newWkPos = attendInt + noRefsInt + gradeAInt + gradeBInt + gradeCInt + gradeDInt + gradeFInt + perfAtInt;

                //WRITE THE ACCUMULATED 'POS' AND 'NEG' TO 'pptotalpos' and 'pptotalneg'.  THIS NEW
                //ROW WILL INITIALIZE THE ACCUMULATED TOTALS.

                if (newWkPos + newWkNeg >= 0) {
                    // The week's positive and negative sides are netted first. A net gain with no
                    // stored negative total is added straight to the positive total. Example: old
                    // positive 300 and a week of +275 and -15 give 560.
                    if (oldTotNegInt == 0) {
                        newTotalPos = String.valueOf(oldTotPosInt + (newWkPos + newWkNeg));
                        newTotalNeg = String.valueOf(oldTotNegInt);
                    } //If there is some negative points to be deducted from the positive
                    else if (oldTotNegInt < 0) {
                        // A net gain first pays off the stored negative total. Example: stored
                        // negative -100 and a week net of +260 give temp 160, so the negative
                        // total is cleared and 160 is added to the positive total. A week net of
                        // +60 gives -40, and the positive total is left alone.
                        int temp = (oldTotNegInt + (newWkPos + newWkNeg));
                        //The temp will still be negative
                        if (temp < 0) {
                            newTotalNeg = String.valueOf(temp);
                            newTotalPos = String.valueOf(oldTotPosInt);
                        }
                        //if the temp will be positive and positive total += positive remainder
                        if (temp > 0) {
                            newTotalNeg = "";
                            newTotalPos = String.valueOf(oldTotPosInt + temp);
                        }
                        //if the temp is equal to 0 the negative total is cleared
                        if (temp == 0) {
                            newTotalNeg = "";
                            newTotalPos = String.valueOf(oldTotPosInt);
                        }
                    } else if (oldTotNegInt > 0) {
                        // Stored negative totals are kept at zero or below; a positive one stops
                        // the run, and because the exception leaves setPoints, the remaining
                        // students and schools are not processed.
                        throw new Exception("<---- **Error** Old Total Neg was a positive number " + String.valueOf(oldTotNegInt) + "!! ---->");
                    }
                } else {
                    // A net loss never reduces the positive total; it is added to the negative
                    // total. Example: stored negative -100 and a week net of -200 give -300.
                    newTotalPos = String.valueOf(oldTotPosInt);
                    newTotalNeg = String.valueOf(oldTotNegInt + (newWkPos + newWkNeg));
                }
                // Get rid of any 0's

                newWeekNeg = newWkNeg == 0 ? "" : String.valueOf(newWkNeg);
                // Zeros are written as empty strings, which getOldPoints later reads back and
                // setPoints parses as 0.
                newWeekPos = newWkPos == 0 ? "" : String.valueOf(newWkPos);
                newTotalPos = newTotalPos.equals("0") ? "" : newTotalPos;
                newTotalNeg = newTotalNeg.equals("0") ? "" : newTotalNeg;
                miscLogFile.log("", getTitle(), "Begin Updating");

                // One new row is inserted per student per run; older rows are never updated, and
                // the newest row is what the next run and the display methods read as the current
                // totals.
                updateDB(dlink, dist, school, year, sidno, newAttend, newTardy, newAcad, newLate,
                         newEarly, newMinor, newMajor, newSusp, newDeten,
                         newWeekPos, newWeekNeg, newTotalPos, newTotalNeg, runDate,
                         newISS, newOSS, newNoRefs, newGradeA, newGradeB, newGradeC,
                         newGradeD, newGradeF, newPerfAt);
            }
        } //------ End of the school For loop
    }



    /***************************************************************************
     * Collects the weekdays of the seven days ending on the run date.
     *
     * @param runDate Date: the last day of the week to collect
     * @return dateInfo Vector: the first weekday, the last weekday (both as
     *         yyyy-MM-dd HH:mm:ss strings) and a Vector of the weekday dates
     */
    public Vector setPrevWeekDates(Date runDate) {
        GregorianCalendar gc = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Vector dateInfo = new Vector();
        Vector dates = new Vector();
        String beginDate = "";
        String endDate = "";
        gc.setTime(runDate);
        // Starting six days back makes the loop visit the run date and the six days before it. A
        // Wednesday run gives Thursday, Friday, Monday, Tuesday and Wednesday, with Thursday as
        // begin and Wednesday as end; a Sunday run gives the five weekdays just ended.
        gc.add(gc.DATE, -6);
        for (int i = 0; i < 7; i++) {
            // Weekends are dropped; beginDate keeps the first weekday seen and endDate is
            // overwritten by each one, so it ends as the last. Each string keeps the run date's
            // time of day, because the calendar starts from runDate unchanged.
            if ((gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SUNDAY) && (gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SATURDAY)) {
                if (beginDate.equals("")) {
                    beginDate = sdf.format(gc.getTime());
                }
                endDate = sdf.format(gc.getTime());
                dates.addElement(gc.getTime());
            }
            gc.add(gc.DATE, 1);
        }
        // The index order (begin, end, dates) is what setPoints and its callers read back.
        dateInfo.addElement(beginDate);
        dateInfo.addElement(endDate);
        dateInfo.addElement(dates);
        return dateInfo;
    }


    /***************************************************************************
     * Returns all the schools of the district for the given year.
     *
     * @param district String: the district the schools belong to
     * @param year String: the school year
     * @return  schools Vector: contains all the schools found based on the year
     *        and district given
     */
    public Vector getSchools(PCLDataLink dlink, String district, String year) {
        String sponsorSQL = "SELECT spschool " +
            "FROM sponsor " +
            "WHERE spdistrict = '" + district + "' " +
            "AND spyear = '" + year + "' " +
            "ORDER BY spschool";
        Vector schools = new Vector();
        try {
            ResultSet rsSpons = dlink.executeQuery(sponsorSQL, false);
            // first() tells whether any row came back and beforeFirst() rewinds so the loop's
            // next() starts at the first row; this requires the scrollable result set executeQuery
            // returns.
            if (rsSpons.first()) {
                rsSpons.beforeFirst();
                while (rsSpons.next()) {
                    if (district.equals("null")) district = "";
                    // String.valueOf turns a NULL column into the text "null", which is mapped to
                    // blank and skipped; every school is skipped when the district is blank or
                    // "null".
                    String school = String.valueOf(rsSpons.getString("spschool")).trim();
                    if (school.equals("null")) school = "";
                    if (!district.equals("") && !school.equals(""))
                        schools.addElement(school);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return schools;
    }


    /***************************************************************************
     * Gets the school start and end time from the school calendar.
     *
     * @param inMins boolean: if true the times are returned as minutes since midnight
     * @return Vector : the begin time and the end time
     */
    public Vector getCalTimes(PCLDataLink dlink, String district, String school, String year, boolean inMins) {
    	Connection con = dlink.getConnection();
        Vector times = new Vector();
        SchoolCalendar cal = new SchoolCalendar(con, district, school, year);

        // Both times come from SchoolCalendar as hour:minute text.
        String beginTime = cal.getSchoolStartTime();
        String endTime = cal.getSchoolEndTime();
        //Used to change the times into mins only
        try {
            if (inMins) {
                String[] beginMin = new String[2];
                String[] endMin = new String[2];
                beginMin = beginTime.split(":");
                endMin = endTime.split(":");

                try {
                    // Hours times 60 plus minutes, e.g. 15:10 gives 910; only the first two parts
                    // of the split are read, so a trailing seconds part is ignored. If parsing
                    // fails, the original text stays in the Vector and the later parse in getLate
                    // or getEarly fails and is logged.
                    beginTime = String.valueOf(Integer.parseInt(beginMin[0]) * 60 + Integer.parseInt(beginMin[1]));
                } catch (Exception e) { miscLogFile.logStackTrace("", getTitle(), "<Error doing begin Min calculation>", e.getStackTrace());}

                try {
                    endTime = String.valueOf(Integer.parseInt(endMin[0]) * 60 + Integer.parseInt(endMin[1]));
                } catch (Exception e) { miscLogFile.logStackTrace("", getTitle(), "<Error doing end Min calculation>", e.getStackTrace());}

            }
            times.addElement(beginTime);
            times.addElement(endTime);
        } catch (Exception ex) {
            // A null time makes split throw; this catch then returns a Vector with fewer than two
            // entries.
            ex.printStackTrace();
        }
        return times;
    }


   /***************************************************************************
    * Returns the sidnos of the students enrolled in the school during the
    * given date range.
    *
    * @return Sidnos Vector: contains all the Sidnos found based on the year,
    *        district, and school
    */
    public Vector getSidnos(PCLDataLink dlink, String district, String year, String school, String beginDate, String endDate) {
        // A student is taken when the enrollment overlaps the range: entered on or before endDate
        // (or no entry date) and left on or after beginDate (or no leave date).
        String sidnoSQL = "SELECT stsidno FROM stu0001 WHERE stdistrict = '"+district+"' AND styear = '"+year+"' "+
                          "AND stschool = '"+school+"' "+
                          "AND ((stedate IS NULL OR stedate <= '"+endDate+"'::date) "+
                          "AND (stldate IS NULL OR stldate >='"+beginDate+"'::date))";
        String sidno = "";
        Vector Sidnos = new Vector();
        try {
            ResultSet rsSidnos = dlink.executeQuery(sidnoSQL, false);
            if (rsSidnos.first()) {
                rsSidnos.beforeFirst();
                while (rsSidnos.next()) {
                    sidno = String.valueOf(rsSidnos.getString("stsidno")).trim();
                    Sidnos.addElement(sidno);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return Sidnos;
    }


    /**
     * Same overlap rule as getSidnos, but it also returns grade and recnum, so setPoints can match
     * marking periods and look up grade history by student record.
     */
    public PamsData getSidnoPD(PCLDataLink dlink, String district, String year, String school, String beginDate, String endDate) {
        String sql = "SELECT stsidno, stgrade, recnum FROM stu0001 WHERE stdistrict = '"+district+"' AND styear = '"+year+"' "+
                          "AND stschool = '"+school+"' "+
                          "AND ((stedate IS NULL OR stedate <= '"+endDate+"'::date) "+
                          "AND (stldate IS NULL OR stldate >='"+beginDate+"'::date))";
        return getPamsData(dlink, sql);
    }


   /***************************************************************************
    * Reads the point preferences into a Vector in a fixed order.  When no
    * preferences are given, default values are used.
    *
    * @param prefs PamsData: the preference rows (parameter in column 4,
    *        value in column 5)
    * @return preferences Vector: the preference values, the skip codes as a
    *        quoted CSV string and the skip codes as a Vector
    */
    public Vector getPrefs(PamsData prefs) {

        Vector skipPrefs   = new Vector();
        Vector preferences = new Vector();
        String dailyPref   = "0";
        String acadPref    = "0";
        String minorPref   = "0";
        String majorPref   = "0";
        String suspPref    = "0";
      String latePref    = "0";
String tardyPref = "0";
        String detenPref   = "0";
        String issPref     = "0";
        String ossPref     = "0";
        String noRefsPref  = "0";
        String gradeAPref  = "0";
        String gradeBPref  = "0";
        String gradeCPref  = "0";
        String gradeDPref  = "0";
        String gradeFPref  = "0";
        String earlyPref = "0";
        String minAfterPref = "0";
        String minBeforePref = "0";
        String parameter = null;
        String value = null;
        String skipCodes = "";
        String perfAtPref = "0";
        String mpGradePref = "false";
        // A null PamsData is treated like an empty one and gets the defaults.
        int rows = prefs == null ? 0 : prefs.getRowCount();
        if (rows > 0) {
            for (int r = 0; r < rows; r++) {
                try {
                    // Column 4 holds the parameter name and column 5 its value; when a read fails,
                    // the variable keeps the previous row's text.
                    parameter = prefs.getCell(4, r);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    value = prefs.getCell(5, r);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Each known name sets one preference; unknown names are ignored, and a later row
                // with the same name overwrites an earlier one.
                if (parameter.equals("attendance")) dailyPref = value;
                if (parameter.equals("perfattnd")) perfAtPref = value;

                if (parameter.equals("tardy")) tardyPref = value;
                if (parameter.equals("late")) latePref = value;
                if (parameter.equals("early")) earlyPref = value;
                if (parameter.equals("minor")) minorPref = value;
                if (parameter.equals("major")) majorPref = value;
                if (parameter.equals("suspension")) suspPref = value;
                if (parameter.equals("deten")) detenPref = value;
                if (parameter.equals("minAfter")) minAfterPref = value;
                if (parameter.equals("minBefore")) minBeforePref = value;
                if (parameter.equals("iss")) issPref = value;
                if (parameter.equals("oss")) ossPref = value;
                if (parameter.equals("noReferrals")) noRefsPref = value;
                if (parameter.equals("gradeA")) gradeAPref = value;
                if (parameter.equals("gradeB")) gradeBPref = value;
                if (parameter.equals("gradeC")) gradeCPref = value;
                if (parameter.equals("gradeD")) gradeDPref = value;
                if (parameter.equals("gradeF")) gradeFPref = value;
                if (parameter.equals("mpgrade")) mpGradePref = value;
                if (parameter.equals("skipCodes")) {
                    // Both forms come from the same value: formatCSV quotes it for SQL, and the
                    // tokenizer splits it on commas into bare codes without trimming, so "P, E"
                    // yields P and " E".
                    skipCodes = StringUtil.formatCSV(value);//add ''s
                    StringTokenizer st = new StringTokenizer(value, ",");
                    while (st.hasMoreTokens()) skipPrefs.add(st.nextToken());
                }
            }
        } else if (rows <= 0) {
            // Defaults apply only when no rows exist at all; skipCodes and skipPrefs must carry
            // the same codes, once quoted for SQL and once bare.
            dailyPref = "55";
            tardyPref = "0";
            perfAtPref = "0";
            minorPref = "-100";
            majorPref = "-200";
            suspPref = "-300";
            detenPref = "0";
            latePref = "-15";
            earlyPref = "-15";
            minAfterPref = "5";
            minBeforePref = "0";
            skipCodes = "'P'";
            issPref = "0";
            ossPref = "0";
            noRefsPref = "0";
            gradeAPref = "0";
            gradeBPref = "0";
            gradeCPref = "0";
            gradeDPref = "0";
            gradeFPref = "0";
            mpGradePref = "false";
            skipPrefs.addElement("P");
        }
        // Index 10 is the quoted skip string and index 11 the Vector of bare codes, placed between
        // the minute settings and the suspension weights; setPoints reads every entry by these
        // positions.
        preferences.addElement(dailyPref);
        preferences.addElement(tardyPref);
        preferences.addElement(latePref);
        preferences.addElement(earlyPref);
        preferences.addElement(minorPref);
        preferences.addElement(majorPref);
        preferences.addElement(suspPref);
        preferences.addElement(detenPref);
        preferences.addElement(minAfterPref);
        preferences.addElement(minBeforePref);
        preferences.addElement(skipCodes);
        preferences.addElement(skipPrefs);
        preferences.addElement(issPref);
        preferences.addElement(ossPref);
        preferences.addElement(noRefsPref);
        preferences.addElement(gradeAPref);
        preferences.addElement(gradeBPref);
        preferences.addElement(gradeCPref);
        preferences.addElement(gradeDPref);
        preferences.addElement(gradeFPref);
        preferences.addElement(perfAtPref);
        preferences.addElement(mpGradePref);
        return preferences;
    }


    /***************************************************************************
     * This method gets the last total positive and negative points from the
     * database.  If no earlier record exists, the array elements stay null.
     *
     * @param dist String: the district of the student
     * @param endDate String: only records created before this date are used
     * @param sidno String: the student being searched
     * @return points String[]: The last totals found based on the sidno
     */
    public static String[] getOldPoints(PCLDataLink dlink, String dist, String school, String year, String sidno, String beginDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String[] points = new String[2];
        // Only the cutoff is put into the SQL text; district, school, year and student are bound
        // by query(). The newest row before the cutoff is taken whatever its record type, so
        // manual and purchase rows also move the running totals.
        String pointSQL = "SELECT pptotalpos, pptotalneg FROM pbspoints WHERE (ppcreatedate < '" + endDate + "') "+
                          "AND ppdistrict = ? AND ppschool = ? "+
                          "AND ppyear = ? AND ppsidno = ? "+
                          "ORDER BY ppcreatedate DESC LIMIT 1";
        try {
            ResultSet rsPoints = query(dlink, pointSQL, dist, school, year, sidno);
            // At most one row comes back; with none, both entries stay null.
            if (rsPoints.first()) {
                rsPoints.beforeFirst();
                while (rsPoints.next()) {
                    // A NULL column is read as the text "null" rather than as null.
                    points[0] = String.valueOf(rsPoints.getString("pptotalpos")).trim();
                    points[1] = String.valueOf(rsPoints.getString("pptotalneg")).trim();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return points;
    }


    /***************************************************************************
     * GETDAILY: Counts the instructional days of the week the student was not
     * absent and multiplies them by the daily attendance points.
     *
     * @param skipVec Vector: absence codes to be skipped, used by AttendanceByDay
     * @param weekDays Vector: the weekdays being checked
     * @param dailyPts String: the points given for each day attended
     * @return newAttend String: The total daily attendance points
     */
    public String getDaily(PCLDataLink dlink, String dist, String school, String year,
                           String sidno, String beginDate, String endDate, Vector skipVec, Vector weekDays, String dailyPts) {
        Connection con = dlink.getConnection();
        AttendanceByDay atByDay = new AttendanceByDay(con, dist, school, year, sidno, beginDate, endDate, skipVec);
        CheckInstructionalDay instructDays = new CheckInstructionalDay(con);
        Vector attDate = new Vector();
        String newAttend = "";
        int instDays = 0;
        int mDays = 0;
        int full = 0;
        int half = 0;
        int other = 0;

        // Each row returned by getAbsDataRows() is subtracted as one missed day; the skip codes
        // handed to AttendanceByDay decide which absences are left out.
        mDays = atByDay.getAbsDataRows().size();
        for (int i = 0; i < weekDays.size(); i++) {
            // A weekday counts as instructional only when checkDay returns 0.
            int temp = instructDays.checkDay((Date)weekDays.get(i), school, dist, year);
            if (temp == 0) instDays++;
        }
        try {
            // Example: five weekdays with one non-instructional day and one absence row at 55
            // points give (4 - 1) * 55 = 165. More absence rows than instructional days give a
            // negative value; a weight that does not parse leaves the empty string.
            newAttend = String.valueOf((instDays - mDays) * Integer.parseInt(dailyPts));
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing newAttend calculation>", e.getStackTrace());}
        return newAttend;
    }


    /***************************************************************************
     * GETTARDY: Counts the student's attendance records with a tardy code in
     * the date range and multiplies them by the tardy points.
     *
     * @param skipCodes String: quoted CSV of codes to be skipped
     * @param tardyPts String: The weight given for each tardy.
     * @return newTardy String: The total tardy points
     */
    public String getTardy(PCLDataLink dlink, String dist, String school, String year,
                           String sidno, String beginDate, String endDate, String skipCodes, String tardyPts) {
        String newTardy = "";
        // Only records whose atcocd is one of these codes are counted.
        String detCodes = "'03', '08', '14', '45', '46'";
        String tardySQL = "SELECT COUNT(*) AS tardy FROM attendance WHERE atdistrict = '"+dist+"' " +
                          "AND atschool = '"+school+"' AND atsidno = '"+sidno+"' ";
        // When skip codes exist, a record whose atcoe or atcie is one of them is left out. Because
        // NOT IN yields no match on NULL in SQL, records with a NULL atcoe or atcie are left out
        // too, while atdrexcuse has an explicit NULL allowance.
        if (!skipCodes.equals("")) {
            tardySQL = tardySQL + "AND atcoe NOT IN ("+skipCodes+") ";
            tardySQL = tardySQL + "AND atcie NOT IN ("+skipCodes+") ";
            tardySQL = tardySQL + "AND (atdrexcuse IS NULL OR atdrexcuse NOT IN ("+skipCodes+")) ";
        }

        tardySQL = tardySQL + "AND ((atrecdate >= '"+beginDate+"' AND (atrecdate <= '"+endDate+"')) "+
                              "AND atcocd IN ("+detCodes+")) ";
        ResultSet rsTardy = null;
        try {
            rsTardy = dlink.executeQuery(tardySQL, false);
            if (rsTardy.first()) {
                rsTardy.beforeFirst();
                while (rsTardy.next()) {
                    String tardyNum = StringUtil.scrub(rsTardy.getString("tardy"));
                    // COUNT(*) always returns one row. Example: 3 records at a weight of -5 give
                    // "-15"; with no records the result is "0", and only a failure leaves it
                    // empty.
                    newTardy = String.valueOf(Integer.parseInt(tardyNum) * Integer.parseInt(tardyPts));
                }
            }
        } catch(Exception ex) {miscLogFile.logStackTrace("", getTitle(), "<Error in getTardy calculation>", ex.getStackTrace());}
        return newTardy;
    }

	/**
	 * Returns the full perfect-attendance points when the student has no qualifying attendance
	 * record between startD and endD, and "0" when at least one exists or the query fails.
	 */
	public String getPerfAtnd(PCLDataLink dlink, String year, String dist, String school, String sidno, String startD,
			String endD, String perfAtPts) {
		String returnS = "0";
		// A record disqualifies when none of its three code columns holds '14' or 'P'. The CASE
		// forms let a NULL code pass the test instead of dropping the row as a plain NOT IN would.
		String sql = "SELECT atsidno FROM attendance WHERE atdistrict = '" + dist + "' " + "AND atschool = '" + school
				+ "' AND atsidno = '" + sidno + "'  "
				+ "AND (CASE WHEN(atcocd IS NULL) THEN true ELSE atcocd NOT IN ('14') END) "
				+ "AND (CASE WHEN(atcicd IS NULL) THEN true ELSE atcicd NOT IN ('14') END) "
				+ "AND (CASE WHEN(atdrexcd IS NULL) THEN true ELSE atdrexcd NOT IN ('14') END) "
				+ "AND (CASE WHEN(atcocd IS NULL) THEN true ELSE atcocd NOT IN ('P') END) "
				+ "AND (CASE WHEN(atcicd IS NULL) THEN true ELSE atcicd NOT IN ('P') END) "
				+ "AND (CASE WHEN(atdrexcd IS NULL) THEN true ELSE atdrexcd NOT IN ('P') END) "
				+ "AND atrecdate >= '" + startD + "' AND atrecdate <= '" + endD + "' "
				+ "GROUP BY atsidno having count(atsidno) > 0";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql, false);
			// Only whether a row exists matters, so first() is enough and the selected column is
			// never read.
			if (!(rs.first()))
				return perfAtPts;// If no record is found then the student has a
								// perfect attendance for the MP
			else
				return returnS;// if records are found then student's attendance
								// is not perfect
		} catch (Exception e) {
			miscLogFile.log("", getTitle(), "Error in getPerfAtnd. " + e.getMessage());
			return returnS;
		}
	}



    /***************************************************************************
     * GETLATE: Counts the student's late arrivals in the date range and
     * multiplies them by the late points.
     *
     * @param latePts String: The weight given for being late.
     * @param calMins String: the school start time in minutes
     * @param minAfter String: The amount of minutes late a student can be without
     *        getting points deducted
     * @param endMins String: the school end time in minutes
     * @param skipCodes String: quoted CSV of codes to be skipped
     * @return newLate String: The total late points
     */
    public String getLate(PCLDataLink dlink, String dist, String school,
                          String sidno, String latePts, String calMins, String minAfter, String endMins, String skipCodes, String beginDate, String endDate) {
        String newLate = "";
        String startTimeFlag = "";
        String endTimeFlag = "";
        String timeFlag = "";
        int tempTotal = 0;
        int startTemp = 0;
        int endTemp = 0;
        String atcocdIgnoreCode = "'14'";

        // All three flags are HHmm strings from getTimeFlag. Example: start 480 and minAfter 5
        // give timeFlag "0805" and startTimeFlag "0800"; an end of 900 gives endTimeFlag "1500". A
        // parse failure leaves a flag empty.
        try {
            endTemp = Integer.parseInt(endMins);
            endTimeFlag = getTimeFlag(endTemp);
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing getLate endTemp calculation>", e.getStackTrace());}

        try {
            startTemp = Integer.parseInt(calMins);
            startTimeFlag = getTimeFlag(startTemp);
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing getLate startTemp calculation>", e.getStackTrace());}

        try {
            tempTotal = Integer.parseInt(calMins) + Integer.parseInt(minAfter);
            timeFlag = getTimeFlag(tempTotal);
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing getLate tempTotal calculation>", e.getStackTrace());}

        String lateSQL = "SELECT COUNT(*) AS late FROM attendance WHERE atdistrict = '"+dist+"' "+
                         "AND atschool = '"+school+"' "+
                         "AND atsidno = '"+sidno+"' ";
        if (!skipCodes.equals("")) {
            lateSQL = lateSQL + "AND atcoe NOT IN ("+skipCodes+") ";
            lateSQL = lateSQL + "AND atcie NOT IN ("+skipCodes+") ";
            lateSQL = lateSQL + "AND (atdrexcuse IS NULL OR atdrexcuse NOT IN ("+skipCodes+")) ";
        }
        // A record counts when its check-in is from the grace limit through the end of day and its
        // check-out lies between the school start and the grace limit; with the example times,
        // check-in 0805 to 1500 and check-out 0800 to 0805. Hour and minute are joined and
        // compared as text, which follows time order only when each part has two digits. atcicd
        // '14' rows, and rows with a NULL atcicd, are left out.
        lateSQL = lateSQL + "AND atcicd NOT IN ("+atcocdIgnoreCode+") "+
                         "AND ((atrecdate >= '"+beginDate+"') "+
                         "AND (atrecdate <= '"+endDate+"')) "+
                         "AND ((atcihr || atcimin >= '"+timeFlag+"') "+
                         "AND (atcihr||atcimin <= '"+endTimeFlag+"')) "+
                         "AND ((atcohr||atcomin >= '"+startTimeFlag+"') "+
                         "AND (atcohr||atcomin <= '"+timeFlag+"'))";
        try {
            ResultSet rsLate = dlink.executeQuery(lateSQL, false);
            if (rsLate.first()) {
                rsLate.beforeFirst();
                while (rsLate.next()) {
                    String lateNum = rsLate.getString("late");
                    try {
                        // COUNT(*) times the weight; e.g. 2 late arrivals at -15 give "-30".
                        newLate = String.valueOf(Integer.parseInt(lateNum) * Integer.parseInt(latePts));
                    } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing newLate calculation>", e.getStackTrace());}
                }
            }
        } catch(SQLException ex) {
            ex.printStackTrace();
        }
        return newLate;
    }


    /***************************************************************************
     * GETEARLY: Counts the student's early check-outs in the date range and
     * multiplies them by the early points.
     *
     * @param earlyPts String: The weight for leaving early.
     * @param calMins String: the school end time in minutes
     * @param minBefore String: Time allowed before the end time for someone to
     *        leave without points.
     * @param beginMins String: the school start time in minutes; only check-outs
     *        after this time are counted
     * @param skipCodes String: quoted CSV of codes to be skipped
     * @return newEarly String: The total early points
     */
    public String getEarly(PCLDataLink dlink, String dist, String school,
                           String sidno, String earlyPts, String calMins, String minBefore, String beginMins, String skipCodes, String beginDate, String endDate) {
        String newEarly = "";
        String timeFlag = "";
        String orgTimeFlag = "";
        String endTimeFlag = "";
        String atcocdIgnoreCode = "'14'";
        int tempTotal = 0;
        int orgTotal = 0;
        int endTemp = 0;

        //Used to check the beginmins with the time on record
        try {
            // orgTimeFlag is the school start; check-outs at or before it are not counted as
            // early.
            orgTotal = Integer.parseInt(beginMins);
            orgTimeFlag = getTimeFlag(orgTotal);
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing getEarly orgTotal calculation>", e.getStackTrace());}
        //Used to make the calMins an HHmm string
        try {
            endTemp = Integer.parseInt(calMins);
            endTimeFlag = getTimeFlag(endTemp);
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing getEarly endTemp calculation>", e.getStackTrace());}
        //The latest check-out time that still counts as early
        try {
            // The latest check-out that still counts as early is the end time minus the allowed
            // minutes. Example: end 900 and minBefore 10 give 890, i.e. "1450".
            tempTotal = Integer.parseInt(calMins) - Integer.parseInt(minBefore);
            timeFlag = getTimeFlag(tempTotal);
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing getEarly tempTotal calculation>", e.getStackTrace());}

        String earlySQL = "SELECT COUNT(*) AS early FROM attendance WHERE atdistrict = '"+dist+"' "+
                          "AND atschool = '"+school+"' "+
                          "AND atsidno = '"+sidno+"' ";
        if (!skipCodes.equals("")) {
            earlySQL = earlySQL + "AND atcoe NOT IN ("+skipCodes+") ";
            // Unlike getLate, a NULL atcie passes the skip-code test here.
            earlySQL = earlySQL + "AND (atcie IS NULL OR atcie NOT IN ("+skipCodes+")) ";
            earlySQL = earlySQL + "AND (atdrexcuse IS NULL OR atdrexcuse NOT IN ("+skipCodes+")) ";
        }
        // A record counts when its check-out is after the start flag and at or before the early
        // limit and no check-in time is recorded; atcocd '14', and a NULL atcocd, exclude the row.
        earlySQL = earlySQL + "AND atcocd NOT IN ("+atcocdIgnoreCode+") "+
                          "AND ((atrecdate >= '"+beginDate+"') AND (atrecdate <= '"+endDate+"')) "+
                          "AND ((atcohr || atcomin <= '"+timeFlag+"') "+
                          "AND (atcohr||atcomin > '"+orgTimeFlag+"')) "+
                          "AND ((atcihr||atcimin) IS NULL OR btrim(atcimin||atcimin) = '')";
        try {
            ResultSet rsEarly = dlink.executeQuery(earlySQL, false);
            if (rsEarly.first()) {
                rsEarly.beforeFirst();
                while (rsEarly.next()) {
                    String earlyNum = rsEarly.getString("early");
                    try {
                        newEarly = String.valueOf(Integer.parseInt(earlyNum) * Integer.parseInt(earlyPts));
                    } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing getEarly newEarly calculation>", e.getStackTrace());}
                }
            }
        } catch(SQLException ex) {
            ex.printStackTrace();
        }
        return newEarly;
    }


    /***************************************************************************
     * This method is used to create a time flag used to get lates and
     * earlies.  The time flag adds the 0's appropriately and returns a 24 hour
     * format of: hhmm.
     *
     * @param minutes int: This is the integer value of minutes that will be
     *        converted
     * @return timeFlag String: The hhmm string value
     */
    public String getTimeFlag(int minutes) {
        // Integer division gives the hour and the remainder the minutes: 485 gives 8 and 5, so
        // "0805", and 890 gives "1450". Inputs are expected in 0 to 1439: 1440 gives "2400", and a
        // negative input yields a string with a minus sign inside.
        int hour = minutes / 60;
        int mins = minutes % 60;
        String newHour = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String newMin = mins < 10 ? "0" + String.valueOf(mins) : String.valueOf(mins);
        String timeFlag = newHour + newMin;
        return timeFlag;
    }


    /***************************************************************************
     * GETMINOR: Counts the student's minor discipline records in the date range
     * and multiplies them by the minor points.
     *
     * @param minorPts String: The weight given for a Minor.
     * @return newMinor String: The total minor points
     */
    public String getMinor(PCLDataLink dlink, String dist, String school, String year, String sidno, String minorPts, String beginDate, String endDate) {
        // Starts at "0", so a failed query reports zero points rather than blank.
        String newMinor = "0";
        // A minor record has no '06' in any ditacode column and no entry in any diadact column.
        // This is the exact complement of getMajor's selection, so each qualifying record is
        // counted in exactly one of the two. Both skip imported records and records with dibus
        // 'Y'.
        String minorSQL = "SELECT COUNT(*) AS minor FROM discipline WHERE didistrict = '"+dist+"' AND dischool = '"+school+"' "+
                          "AND dicreatedate >= '"+beginDate+"' AND dicreatedate <= '"+endDate+"' "+
                          "AND disidno = '"+sidno+"' "+
                          "AND ((ditacode1 != '06' OR ditacode1 IS NULL) "+
                          "AND (ditacode2 != '06' OR ditacode2 IS NULL) "+
                          "AND (ditacode3 != '06' OR ditacode3 IS NULL) "+
                          "AND (ditacode4 != '06' OR ditacode4 IS NULL)) "+
                          "AND ((diadact1 IS NULL OR btrim(diadact1) = '') "+
                          "AND (diadact2 IS NULL OR btrim(diadact2) = '') "+
                          "AND (diadact3 IS NULL OR btrim(diadact3) = '') "+
                          "AND (diadact4 IS NULL OR btrim(diadact4) = '')) "+
                          "AND diisimport IS NOT TRUE AND (dibus IS NULL OR dibus <> 'Y')";
        try {
            ResultSet rsMinor = dlink.executeQuery(minorSQL, false);
            if (rsMinor.first()) {
                rsMinor.beforeFirst();
                while (rsMinor.next()) {
                    String minorNum = rsMinor.getString("minor");
                    try {
                        // Example: 2 records at -100 give "-200".
                        newMinor = String.valueOf(Integer.parseInt(minorNum) * Integer.parseInt(minorPts));
                    } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing newMinor calculation>", e.getStackTrace());}
                }
            }
        } catch(SQLException ex) {
            ex.printStackTrace();
        }
        return newMinor;
    }


    /***************************************************************************
     * GETMAJOR: Counts the student's major discipline records in the date range
     * and multiplies them by the major points.
     *
     * @param majorPts String: The weight given for a Major.
     * @return newMajor String: The total major points
     */
    public String getMajor(PCLDataLink dlink, String dist, String school, String year, String sidno, String majorPts, String beginDate, String endDate) {
        String newMajor = "0";
        // A major record has '06' in at least one ditacode column or a non-blank diadact column.
        String majorSQL = "SELECT COUNT (*) AS major FROM discipline WHERE didistrict = '"+dist+"' AND dischool = '"+school+"' "+
                          "AND dicreatedate >= '"+beginDate+"' AND dicreatedate <= '"+endDate+"' "+
                          "AND disidno = '"+sidno+"' "+
                          "AND ((ditacode1 = '06' OR ditacode2 = '06' "+
                          "OR ditacode3 = '06' OR ditacode4 = '06') "+
                          "OR ((diadact1 IS NOT NULL AND btrim(diadact1) != '') "+
                          "OR (diadact2 IS NOT NULL AND btrim(diadact2) != '') "+
                          "OR (diadact3 IS NOT NULL AND btrim(diadact3) != '') "+
                          "OR (diadact4 IS NOT NULL AND btrim(diadact4) != ''))) "+
                          "AND diisimport IS NOT TRUE AND (dibus IS NULL OR dibus <> 'Y')";
        try {
            ResultSet rsMajor = dlink.executeQuery(majorSQL, false);
            if (rsMajor.first()) {
                rsMajor.beforeFirst();
                while (rsMajor.next()) {
                    String majorNum = rsMajor.getString("major");
                    try {
                        newMajor = String.valueOf(Integer.parseInt(majorNum) * Integer.parseInt(majorPts));
                    } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing newMajor calculation>", e.getStackTrace());}
                }
            }
        } catch(SQLException ex) {
            ex.printStackTrace();
        }
        return newMajor;
    }


    /***************************************************************************
    * GETSUSP: Counts the student's suspension records in the date range and
    * multiplies them by the suspension points.
    *
    * @param suspPts String: The weight given for a suspension.
    * @return newSusp String: The total suspension points
    */
    public String getSusp(PCLDataLink dlink, String dist, String school, String year, String sidno, String suspPts, String beginDate, String endDate) {
        String newSusp = "0";
        // The first group selects records with an action or an '06' code whose action codes come
        // from one list when dibus is N or n and from another when it is Y or y; a disisaction of
        // '2', '4' or '6' qualifies on its own. Unlike getMinor and getMajor, bus records are not
        // excluded.
        String suspSQL = "SELECT COUNT (*) AS susp FROM discipline WHERE (((((diadact1 IS NOT NULL OR diadact1 != '') OR (diadact2 IS NOT NULL OR diadact2 != '') OR (diadact3 IS NOT NULL OR diadact3 != '') OR (diadact4 IS NOT NULL OR diadact4 != '')) OR ((ditacode1 = '06') OR (ditacode2 = '06') OR (ditacode3 = '06') OR (ditacode4 = '06'))) and (((dibus IN ('N', 'n')) and ((diadact1 IN ('09', '10', '11', '20', '21')) OR (diadact2 IN ('09', '10', '11', '20', '21')) OR (diadact3 IN ('09', '10', '11', '20', '21')) OR (diadact4 IN ('09', '10', '11', '20', '21')))) OR (((dibus IN ('Y', 'y')) and ((diadact1 IN ('08', '09', '10')) OR (diadact2 IN ('08', '09', '10')) OR (diadact3 IN ('08', '09', '10')) OR (diadact4 IN ('08', '09', '10'))))))) OR disisaction IN ('2', '4', '6')) AND didistrict = '"
                          +dist+"' and dischool = '"+school+"' "+
                          "AND disidno = '"+sidno+"' AND ((dicreatedate >= '"+beginDate+"') "+
                          "AND (dicreatedate <= '"+endDate+"')) "+
                          "AND diisimport IS NOT TRUE";
        try {
            ResultSet rsSusp = dlink.executeQuery(suspSQL, false);
            if (rsSusp.first()) {
                rsSusp.beforeFirst();
                while (rsSusp.next()) {
                    String suspNum = rsSusp.getString("susp");
                    try {
                        newSusp = String.valueOf(Integer.parseInt(suspNum) * Integer.parseInt(suspPts));
                    } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<Error doing newSusp calculation>", e.getStackTrace());}
                }
            }
        } catch (Exception ex) {
            // Any failure leaves the initial "0".
            miscLogFile.log("", getTitle(), "Error in getSusp. " + ex.getMessage());
        }
        return newSusp;
    }

    /**
     * Counts the student's in-school (isISS true) or out-of-school suspensions
     * in the date range and multiplies them by the given points.
     */
    public String getISSOSS(PCLDataLink dlink, String dist, String school, String year, String sidno, String suspPts, String beginDate, String endDate, boolean isISS) {
        String returnS = "0";
        String sql = "SELECT COUNT (*) AS susp FROM discipline WHERE ";

        // The fragment from hasISS or hasOSS comes first and ends with a space, so the AND below
        // joins it cleanly.
        if (isISS)
            sql = sql + hasISS();
        else
            sql = sql + hasOSS();

        sql = sql+ "AND didistrict = '"+dist+"' and dischool = '"+school+"' "+
                          "AND disidno = '"+sidno+"' AND ((dicreatedate >= '"+beginDate+"') "+
                          "AND (dicreatedate <= '"+endDate+"')) "+
                          "AND diisimport IS NOT TRUE";
        try {
            ResultSet rsSusp = dlink.executeQuery(sql, false);
            if (rsSusp.first()) {
                rsSusp.beforeFirst();
                while (rsSusp.next()) {
                    String suspNum = rsSusp.getString("susp");
                    try {
                        // Example: 1 qualifying record at a weight of -50 gives "-50".
                        returnS = String.valueOf(Integer.parseInt(suspNum) * Integer.parseInt(suspPts));
                    } catch (Exception e) {
                        String message = "<Error doing oss calculation>";
                        if (isISS) message = "<Error doing iss calculation>";
                        miscLogFile.logStackTrace("", getTitle(), message, e.getStackTrace());
                    }
                }
            }
        } catch (Exception ex) {
            if (isISS) miscLogFile.log("", getTitle(), "Error in getISSOSS getting ISS " + ex.getMessage());
            else miscLogFile.log("", getTitle(), "Error in getISSOSS getting OSS " + ex.getMessage());
        }

        return returnS;
    }


    /**
     * The WHERE condition for in-school suspensions used by getISSOSS.
     */
    public String hasISS() {
        // A record whose dibus is set and not 'Y' qualifies with disisaction '4' or an action code
        // '10'; a 'Y' record with disisaction '4' or an action code '09'. A NULL dibus fails both
        // comparisons in SQL, so such records are never counted.
        String issS = "((dibus <> 'Y' AND (disisaction = '4' OR "+
                      "diadact1 = '10' OR diadact2 = '10' "+
                      "OR diadact3 = '10' OR diadact4 = '10')) "+
                      "OR (dibus = 'Y' AND (disisaction = '4' OR "+
                      "diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' "+
                      "OR diadact4 = '09'))) ";
        return issS;
    }

    /**
     * The WHERE condition for out-of-school suspensions used by getISSOSS.
     */
    public String hasOSS() {
        // Same shape as hasISS, with disisaction '2', and action code '09' for non-'Y' records or
        // '08' for 'Y' records; a NULL dibus is again never counted.
        String ossS = "((dibus <> 'Y' AND (disisaction = '2' OR "+
                      "diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' "+
                      "OR diadact4 = '09')) "+
                      "OR (dibus = 'Y' AND (disisaction = '2' OR "+
                      "diadact1 = '08' OR diadact2 = '08' "+
                      "OR diadact3 = '08' OR diadact4 = '08'))) ";
        return ossS;
    }


    /**
     * NO DISCIPLINE REFERRALS
     * Gives the no-referrals points when the student has no discipline records
     * in the date range; otherwise "0".
     */
    public String getNoRefs(PCLDataLink dlink, String dist, String school, String year, String sidno, String noRefPts, String beginDate, String endDate) {
        String returnS = "0";
        // Counts every non-imported discipline record of the week, bus records included, so any
        // referral of any kind removes the points.
        String majorSQL = "SELECT COUNT (*) AS major FROM discipline WHERE ((dicreatedate >= '"+beginDate+"') "+
                          "AND (dicreatedate <= '"+endDate+"')) "+
                          "AND didistrict = '"+dist+"' AND dischool = '"+school+"' "+
                          "AND disidno = '"+sidno+"' "+
                          "AND diisimport IS NOT TRUE";
        try {
            ResultSet rsMajor = dlink.executeQuery(majorSQL, false);
            //No results found!
            if (!rsMajor.first()) return returnS;

            rsMajor.beforeFirst();
            if (!rsMajor.next()) return returnS;

            // Example: a weight of 25 gives "25" for a count of 0 and "0" for any other count. The
            // count is compared as text, so it relies on the driver returning a plain "0".
            String majorNum = rsMajor.getString("major");
            //Any referral means no points
            if (!majorNum.equals("0")) return returnS;
            else returnS = noRefPts;

        } catch (Exception ex) {miscLogFile.log("", getTitle(), "Error in getNoRefs. " + ex.getMessage());}

        return returnS;
    }


    /***************************************************************************
     * GETDETEN: Counts the student's detention records in the date range and
     * multiplies them by the detention points.
     *
     * @param detenPts String: The weight given for a detention.
     * @return newDeten String: The total detention points
     */
    public String getDeten(PCLDataLink dlink, String dist, String school, String year, String sidno, String detenPts, String beginDate, String endDate) {
        String newDeten = "0";
        // Same structure as getSusp, with separate action-code lists for dibus N/n and Y/y, but
        // the week is filtered on dirdate instead of dicreatedate.
        String detenSQL = "SELECT COUNT (*) AS deten FROM discipline WHERE (((((diadact1 IS NOT NULL OR diadact1 != '') OR (diadact2 IS NOT NULL OR diadact2 != '') OR (diadact3 IS NOT NULL OR diadact3 != '') OR (diadact4 IS NOT NULL OR diadact4 != '')) OR ((ditacode1 = '06') OR (ditacode2 = '06') OR (ditacode3 = '06') OR (ditacode4 = '06'))) AND (((dibus IN ('N', 'n')) AND ((diadact1 IN ('03', '08', '14', '45', '46')) OR (diadact2 IN ('03', '08', '14', '45', '46')) OR (diadact3 IN ('03', '08', '14', '45', '46')) OR (diadact4 IN ('03', '08', '14', '45', '46')))) OR (((dibus IN ('Y', 'y')) AND ((diadact1 IN ('03', '12', '16', '36', '37')) OR (diadact2 IN ('03', '12', '16', '36', '37')) OR (diadact3 IN ('03', '12', '16', '36', '37')) OR (diadact4 IN ('03', '12', '16', '36', '37')))))))) AND didistrict = '"
                          +dist+"' AND dischool = '"+school+"' "+
                          "AND disidno = '"+sidno+"' AND ((dirdate >= '"+beginDate+"') "+
                          "AND (dirdate <= '"+endDate+"')) "+
                          "AND diisimport IS NOT TRUE";
        ResultSet rsDeten = null;
        try {
            rsDeten = dlink.executeQuery(detenSQL, false);
            if (rsDeten.first()) {
                rsDeten.beforeFirst();
                while (rsDeten.next()) {
                    String detenNum = StringUtil.scrub(rsDeten.getString("deten"));
                    try {
                        newDeten = String.valueOf(Integer.parseInt(detenNum) * Integer.parseInt(detenPts));
                    } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "<<Error doing newDeten calculation>>", e.getStackTrace());}
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return newDeten;
    }


    /***************************************************************************
     * Runs an incomplete academic query and always returns an empty string.
     */
    public String getGrades(PCLDataLink dlink, String dist, String school, String sidno, String gradesPts) {

        String newAcad = "";
        String academicSQL = "select count (*) as acad from ";

        try {
            dlink.executeQuery(academicSQL, false);
        } catch (SQLException ex) {ex.printStackTrace();}
        return newAcad;
    }

    /***************************************************************************
     * GETGRADES: Counts the student's A to F marks of the marking period that
     * contains the end date and multiplies each count by its points.
     *
     * @param endDate String: date (yyyy-MM-dd HH:mm:ss) used to find the marking period
     * @return returnS String: the points as "A<n>B<n>C<n>D<n>F<n>"
     */
    public String getGrades(PCLDataLink dlink, String dist, String school, String year,
                            String sidno, String gradeAPts, String gradeBPts, String gradeCPts,
                            String gradeDPts, String gradeFPts, String beginDate, String endDate) {

        // The all-zero string is returned when anything fails, so setPoints always gets a parsable
        // A/B/C/D/F string.
        String returnS = "A0B0C0D0F0";
        String stuGrade = "";
        int aGrade = 0;
        int bGrade = 0;
        int cGrade = 0;
        int dGrade = 0;
        int fGrade = 0;

        try {
            // The student's grade level picks the marking period; with several rows the highest
            // stgrade is taken.
            String stuSql = "SELECT stgrade FROM stu0001 WHERE styear = '" + year + "' " +
                            "AND stdistrict = '" + dist + "' AND stschool = '" + school + "' " +
                            "AND stsidno = '" + sidno + "' ORDER BY stgrade DESC";
            ResultSet sturs = dlink.executeQuery(stuSql);

            if (sturs.first()) stuGrade = StringUtil.scrub(sturs.getString("stgrade"));
            //Find out what marking period the end date is in for that grade level
            Date newdate = new Date();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // endDate must be yyyy-MM-dd HH:mm:ss, the form setPrevWeekDates produces; if
                // parsing fails, newdate stays the current time.
                newdate = sdf.parse(endDate);
            } catch (Exception pars) {pars.printStackTrace();}

            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(newdate);

            Connection con = dlink.getConnection();
            grMarkingPeriod grmp = new grMarkingPeriod(con, year, dist, school);

            // getMP must return at least two characters: the first is used as the record type and
            // the second as the period; anything shorter throws and the zero string is returned.
            String gradeMP = grmp.getMP(gc, stuGrade);
            String rectype = gradeMP.substring(0, 1);
            String recprd = gradeMP.substring(1, 2);

            // Marks are selected by student, year, district, record type and period, with no
            // school filter.
            String gradeSql = "SELECT grmark FROM grades WHERE grschyear = '" + year + "' " +
                              "AND grdistrict = '" + dist + "' AND grsidno = '" + sidno + "' " +
                              "AND grrectype = '" + rectype + "' AND grrecperiod = '" + recprd + "' " +
                              "ORDER BY grmark";
            ResultSet rs = dlink.executeQuery(gradeSql);

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String temp = StringUtil.scrub(rs.getString("grmark"));
                    if (temp.equals("A")) {aGrade++;
                    } else if (temp.equals("B")) {bGrade++;
                    } else if (temp.equals("C")) {cGrade++;
                    } else if (temp.equals("D")) {dGrade++;
                    } else if (temp.equals("F")) {fGrade++;}
                }
            }
            // Each count is multiplied by its weight. Example: marks A, A, B, F with weights 10, 5
            // and -10 give A20B5C0D0F-10. A weight that does not parse throws and the zero string
            // is kept.
            returnS = "A" + String.valueOf(aGrade * Integer.parseInt(gradeAPts)) + "B" + String.valueOf(bGrade * Integer.parseInt(gradeBPts)) + "C" + String.valueOf(cGrade * Integer.parseInt(gradeCPts)) + "D" + String.valueOf(dGrade * Integer.parseInt(gradeDPts)) + "F" + String.valueOf(fGrade * Integer.parseInt(gradeFPts));
        } catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "Error in getGrades ReturnS", e.getStackTrace());}
        return returnS;
    }

    /**
     * Same output format as getGrades, but the marks come from the student's cumulative history
     * grid, one row per course, reading the column named after the marking period that just ended
     * (P1 to P8).
     */
    public String getMPGrades(PCLDataLink dlink, String district, String school, String year, String sidno,
    		String gradeAPts, String gradeBPts, String gradeCPts, String gradeDPts, String gradeFPts, 
    		String beginDate, String endDate, String schedType, String recnum, String markingPeriod, secAdd sa) {

    	String returnS = "A0B0C0D0F0";
    	String grade = "";
    	int aGrade = 0;
    	int bGrade = 0;
    	int cGrade = 0;
    	int dGrade = 0;
    	int fGrade = 0;

    	try {
    		// The student is identified by recnum rather than sidno; sa supplies the session data
    		// the history builder needs.
    		PamsData stuGrades = grCumeHistoryLabelLogic.BuildMPAndEOCGradesSection(dlink, year, recnum, "Alphas",
    																			    false, schedType, false, sa, false, district, false);
    		
    		int gradeRows = stuGrades.getRowCount();
    		stuGrades.first();
    		
    		for (int i = 0; i < gradeRows; i++) {
   
    			Vector tempV = stuGrades.getRow(i);
    			grade = "";
    			
    			// A markingPeriod outside P1 to P8 leaves grade blank, so nothing is counted.
    			if (markingPeriod.equals("P1")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P1"));
    			if (markingPeriod.equals("P2")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P2"));
    			if (markingPeriod.equals("P3")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P3"));
    			if (markingPeriod.equals("P4")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P4"));
    			if (markingPeriod.equals("P5")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P5"));
    			if (markingPeriod.equals("P6")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P6"));
    			if (markingPeriod.equals("P7")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P7"));
    			if (markingPeriod.equals("P8")) grade = (String) tempV.elementAt(stuGrades.getColumnIndex("P8"));

    			if (grade.equals("A"))  aGrade++;
    			else if (grade.equals("B")) bGrade++;
    			else if (grade.equals("C")) cGrade++;
    			else if (grade.equals("D")) dGrade++;
    			else if (grade.equals("F")) fGrade++;
    		}
    		returnS = "A" + String.valueOf(aGrade * Integer.parseInt(gradeAPts)) + "B" + String.valueOf(bGrade * Integer.parseInt(gradeBPts)) + "C" + String.valueOf(cGrade * Integer.parseInt(gradeCPts)) +
    				  "D" + String.valueOf(dGrade * Integer.parseInt(gradeDPts)) + "F" + String.valueOf(fGrade * Integer.parseInt(gradeFPts));
    	} catch (Exception e) {miscLogFile.logStackTrace("", getTitle(), "Error in getMPGrades ReturnS", e.getStackTrace());}
    	return returnS;
    }
    
    
    /**
     * Stores the calculated weekly points of a student as a new pbspoints row
     * (record type 10).
     *
     * @param runDate Date: its day, at 23:59:59, is stored as the create date
     */
    public void updateDB(PCLDataLink dlink, String dist, String school, String year, String sidno, String newAttend,
    					 String newTardy, String newAcad, String newLate, String newEarly, String newMinor, String newMajor,
    					 String newSusp, String newDetention, String newWeekPos, String newWeekNeg, String newTotalPos,
    					 String newTotalNeg, Date runDate,
    					 String newISS, String newOSS, String newNoRefs, String newGradeA,
    					 String newGradeB, String newGradeC, String newGradeD, String newGradeF, String newPerfAt) {
        // Only y, M and d are pattern letters here; the digits and colons are literal, so every
        // row is stamped at 23:59:59 of the run date's day, which keeps it before the next day's
        // old-points cutoff.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        String runDateStr = sdf.format(runDate);
        // Record type '10' marks a row written by this weekly run, and the creator is always
        // Cron_stPointsLogic. Every value is inserted as a quoted string, so blanks are stored as
        // empty strings, not NULL.
        String cronInsert = "INSERT INTO pbspoints (pprectype, ppdistrict, ppschool, "+
                            "ppyear, ppsidno, ppattendance, pptardy, ppacademic, pplate, "+
                            "ppearly, ppminor, ppmajor, ppsusp, ppdetention, ppweekpos, "+
                            "ppweekneg, pptotalpos, pptotalneg, ppcreatewho, ppcreatedate, "+
                            "ppiss, pposs, ppnorefs, ppgradea, ppgradeb, ppgradec, ppgraded, "+
                            "ppgradef, ppperfattendance) "+
                            "VALUES ('10', '"+dist+"', '"+school+"', '"+
                            year+"', '"+sidno+"', '"+newAttend+"', '"+newTardy+"', '"+
                            newAcad+"', '"+newLate+"', '"+newEarly+"', '"+newMinor+"', '"+
                            newMajor+"', '"+newSusp+"', '"+newDetention+"', '"+
                            newWeekPos+"', '"+newWeekNeg+"', '"+newTotalPos+"', '"+newTotalNeg+"', 'Cron_stPointsLogic', '"+
                            runDateStr+"', '"+newISS+"', '"+newOSS+"', '"+newNoRefs+"', "+
                            "'"+newGradeA+"', '"+newGradeB+"', '"+newGradeC+"', '"+
                            newGradeD+"', '"+newGradeF+"', '"+newPerfAt+"'"+
                            ") ";

        try {
            miscLogFile.log("", getTitle(), "<<<<<<<<<<<  Updating pbspoints >>>>>>>>>> "+cronInsert);
            // A failed insert is logged and the caller moves on to the next student.
            dlink.execute(cronInsert, false);
        } catch (SQLException ex) {miscLogFile.logStackTrace("", getTitle(), "Failure to updateDB pbspoints: ", ex.getStackTrace());}
    }


    /**
     * Applies the requested insert or delete first and then returns the listing for the same
     * table, so the page shows the change at once. The keys table, year, district, school, sidno,
     * fname and lname must all be present, since toString() is called on each. Any table other
     * than week, other, post, item or adjustment returns null.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        // Both tables are created on demand before anything reads them.
        checkpbsitemsTable(dlink);
        checkpbspointsTable(dlink);
        String table = param.get("table").toString();
        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String school = param.get("school").toString();
        String sidno = param.get("sidno").toString();
        String fname = param.get("fname").toString();
        String lname = param.get("lname").toString();
        // The creator stored on inserted rows combines the session user name with the server's
        // operating-system user name.
        String userName = "(web)"+sa.getUserName()+"-"+System.getProperty("user.name");
        if (param.containsKey("insert")) {
            String totalPos = "";
            String totalNeg = "";
            String weekPos = "";
            String weekNeg = "";
            String totalAvail = "";
            String desc = "";
            String points = "";

            if (table.equals("post") || table.equals("other")) {
                // For post and other the manual entry becomes a pbspoints row; setInsert computes
                // the new totals itself from the stored rows, and the weekly fields are passed as
                // empty strings.
                desc = param.get("desc").toString();
                points = param.get("points").toString();
                totalAvail = param.get("totalAvail").toString();
                if (param.containsKey("totalpos")) totalPos = param.get("totalpos").toString();
                if (param.containsKey("totalneg")) totalNeg = param.get("totalneg").toString();
                setInsert(dlink, district, school, year, sidno, table, desc, points, weekPos, weekNeg, userName);
            } else if (table.equals("item")) {
                // For item and adjustment only a description and points are needed; setInsert adds
                // the entry to pbsitems or pbsadjustment unless the same one already exists.
                desc = param.get("desc").toString();
                points = param.get("points").toString();
                setInsert(dlink, district, school, year, sidno, table, desc, points, weekPos, weekNeg, userName);
            } else if (table.equals("adjustment")) {
                desc = param.get("desc").toString();
                points = param.get("points").toString();
                setInsert(dlink, district, school, year, sidno, table, desc, points, weekPos, weekNeg, userName);
            }
        }
        //Deletes an entry from the pbsitems or pbsadjustment table
        if (param.containsKey("delete") && (table.equals("item") || table.equals("adjustment"))) {
            // Item and adjustment entries are deleted by exact description and points within the
            // district and school.
            String desc = param.get("desc").toString();
            String points = param.get("points").toString();
            setDelete(dlink, district, school, table, desc, points, "");
        }
        //Delete a student's pbspoints record
        if (param.containsKey("delete") && table.equals("other")) {
            // For other, a single pbspoints row is deleted by its recnum.
            String recnum = param.get("recnum").toString();
            setDelete(dlink, district, school, table, "", "", recnum);
        }

        // week and other share one listing of the student's type 10 and 20 rows.
        PamsData pd = new PamsData();
        //Week: displays the weekly and manual point records of the student.
        if (table.equals("week") || table.equals("other"))
            pd = getWeekTable(dlink, year, district, school, sidno, fname, lname);

        //Post: displays the purchases of the student
        else if (table.equals("post"))
            pd = getPostTable(dlink, year, district, school, sidno, fname, lname);

        //Item: lists all items from pbsitems
        else if (table.equals("item"))
            pd = getItemTable(dlink, param, sa);

        //Adjustment: lists all adjustments from pbsadjustment.
        else if(table.equals("adjustment"))
            pd = getAdjustmentTable(dlink, param, sa);
        else
            pd = null;

        return pd;
    }

// Lists the accumulated points per student (and per team when teamsort is set)
// for the selected schools, grades, homerooms and advisors.
    public static PamsData getListTable(Connection con, HashMap param, secAdd sa)  {
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The text '' (two quotes) stands for no filter: a missing parameter falls back to it, and
        // each filter below is added only when its value differs.
        String _EMPTY = "''";
        String year = "";
        String district = "";
        String school = _EMPTY;
        String grades = _EMPTY;
        String homeroom = _EMPTY;
        String advisor = _EMPTY;
      boolean teamsort = false;
	  // A missing year or district throws inside the try and falls back to the session's values.
	  try{ year = param.get("year").toString();}
	  catch (Exception e) {year = sa.getCurrentYear();}
	  try{ district = param.get("district").toString();}
	  catch (Exception e) {district = sa.getDistrict();}
	  try{ school = StringUtil.formatCSV(param.get("school").toString());}
	  catch (Exception e) {school = _EMPTY;}
	  try{ grades = StringUtil.formatCSV(param.get("grades").toString()); }
	  catch (Exception e) {grades = _EMPTY;}
	  try{ homeroom = StringUtil.formatCSV(param.get("homeroom").toString(), false); }
	  catch (Exception e) {homeroom = _EMPTY;}
	  // A comma list is quoted by formatCSV and its spacing normalised; a single value already in
	  // single quotes is used as it is, any other single value goes through prepSql, and an empty
	  // value means no filter.
	  try{
		  advisor = param.get("advisor").toString();
		  if(advisor.contains(",")) {
			  advisor = StringUtil.formatCSV(StringUtil.scrub(advisor), false);
			  advisor = advisor.trim().replaceAll(" +", " ");
			  advisor = advisor.replace(" ,", ",");
			}
			else if(!advisor.matches("'[^']*'")) advisor = advisor.isEmpty() ? _EMPTY : StringUtil.prepSql(advisor);
		}
	  catch (Exception e) { advisor = _EMPTY;}
      // A missing teamsort makes the Boolean unboxing throw, which is taken as false.
      try {teamsort = (Boolean)param.get("teamsort");
	  }catch (Exception e) { teamsort = false; }
      // asofDate is formatted unconditionally in the SQL below, so it is required; FromDate and
      // ToDate are optional.
      Date asofDate = (Date) param.get("asofdate");
      Date FromDate = (Date) param.get("FromDate");
      Date ToDate = (Date) param.get("ToDate");

       try {
              Date TestingDate = FromDate;
              GregorianCalendar DateCheck = new GregorianCalendar();
              DateCheck.setTime(TestingDate);
              // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. A start from Thursday to Saturday is
              // moved back one day at a time until Wednesday; e.g. Saturday 7 steps down to
              // Wednesday 4. A null FromDate throws here, is only logged, and leaves the range
              // without a lower bound.
              int DayOfWeek = DateCheck.get(DateCheck.DAY_OF_WEEK);
              //Sunday = 1 to saturday = 7; move back to Wednesday or earlier
              if (DayOfWeek <= 4);//Do nothing
              else{
                  while(DayOfWeek > 4){
                      DateCheck.add(DateCheck.DAY_OF_WEEK, -1);
                      DayOfWeek = DateCheck.get(DateCheck.DAY_OF_WEEK);
                  }
                  FromDate = DateCheck.getTime();
              }

        } catch(Exception e) {
              miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<getListTable Error>", e.getStackTrace());
        }

       // Joins each pbspoints row to its student for the same district, school and year, keeping
       // students enrolled on asofDate; the name is last name first, with the middle name when
       // present.
       String sql = "SELECT pbspoints.ppcreatedate, pbspoints.pptotalpos, pbspoints.pptotalneg, pbspoints.ppsidno, pbspoints.ppschool, "+
                    "pbspoints.ppweekpos, pbspoints.ppweekneg, pbspoints.ppother, pbspoints.ppadjust, "+
                    "CASE WHEN (stu0001.stmidname IS NOT NULL AND stu0001.stmidname != '') THEN stu0001.stlname||' '||stu0001.stfname||' '||stu0001.stmidname " +
                    "ELSE stu0001.stlname||' '||stu0001.stfname END AS name, stu0001.stgrade, stu0001.sthomeroom, stu0001.stadvisor, "+
                    "stu0001.stdistrict, stu0001.styear, stu0001.recnum AS strecnum, CASE WHEN (stteam IS NULL OR stteam ='') THEN '' ELSE stteam END AS stteam "+
                    "FROM stu0001, pbspoints "+
                    "WHERE stu0001.stsidno = pbspoints.ppsidno " +
                    "AND stu0001.stdistrict = pbspoints.ppdistrict " +
                    "AND stu0001.stschool = pbspoints.ppschool " +
                    "AND stu0001.styear = pbspoints.ppyear " +
                    "AND ppyear = "+StringUtil.prepSql(year)+" " +
                    "AND ppdistrict = "+StringUtil.prepSql(district)+" " +
                    "AND ((stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"'::date) " +
                    "AND (stldate IS NULL OR stldate >='"+sdf.format(asofDate)+"'::date)) ";
      if (!school.equals("''")) sql = sql + "AND ppschool in ("+school+") ";
      if (!grades.equals("''"))  sql = sql + "AND stgrade in ("+grades+") " ;
      if (!homeroom.equals("''")) sql = sql + "AND sthomeroom in ("+homeroom+") ";
      if (!advisor.equals("''")) sql = sql + "AND stadvisor in ("+advisor+") ";
      // FromDate and ToDate bound the create date from midnight of the first day to 23:59:59 of
      // the last.
      if (FromDate != null) sql = sql + "AND (ppcreatedate >= '"+sdf.format(FromDate)+" 00:00:00') ";
      if (ToDate != null) sql = sql + "AND (ppcreatedate <= '"+sdf.format(ToDate)+" 23:59:59') ";

      // The order keeps each student's rows together, newest first, and with teamsort groups
      // students by school and team; getTableListPD relies on both.
      if (teamsort) sql = sql + "ORDER BY stschool, stteam, name, ppsidno, ppcreatedate DESC";
      else sql = sql + "ORDER BY name, ppsidno, ppcreatedate DESC";

      return getTableListPD(dlink, sql, teamsort);
    }


   /**
    * Lists the student's weekly (10) and manual (20) rows newest first; values are bound in the
    * order district, school, year, sidno to match the placeholders.
    */
   private static PamsData getWeekTable(PCLDataLink dlink, String year, String district, String school, String sidno, String fname, String lname) {
       String sql = "";
       sql = "SELECT recnum, "+
             "pptotalpos, "+
             "pptotalneg, " +
             "ppweekpos, " +
             "ppweekneg, " +
             "ppattendance, " +
             "ppacademic, "+
             "pptardy, "+
             "pplate, "+
             "ppearly, " +
             "ppperfattendance, "+
             "ppminor, "+
             "ppmajor, "+
             "ppsusp, " +
             "ppdetention, " +
             "ppiss, " +
             "pposs, " +
             "ppnorefs, " +
             "ppgradea, " +
             "ppgradeb, " +
             "ppgradec, " +
             "ppgraded, " +
             "ppgradef, " +
             "ppother, "+
             "ppdescription, " +
             "to_char(ppcreatedate,'MM/DD/YYYY') AS createdate " +
             "FROM pbspoints " +
             "WHERE ((pprectype = '10') OR (pprectype = '20')) "+
             "AND ppdistrict = ? AND ppschool = ? " +
             "AND ppyear = ? AND ppsidno = ? " +
             "ORDER BY ppcreatedate DESC";
       return getPamsData(dlink, sql, district, school, year, sidno);
   }

   /**
    * Lists the student's type 30 rows newest first, labelled Purchase, across all years; DISTINCT
    * ON keeps one row per create timestamp. Values are bound in the placeholder order sidno,
    * district, school.
    */
   private static PamsData getPostTable(PCLDataLink dlink, String year, String district, String school, String sidno, String fname, String lname) {
       String sql = "";
       sql = "SELECT distinct ON (ppcreatedate) CASE WHEN (pprectype = '30') THEN 'Purchase' ELSE '' END AS action, to_char(ppcreatedate,'MM/DD/YYYY') AS createdate, "+
            "ppadjust, ppdescription, pptotalpos, recnum FROM pbspoints "+
            "WHERE pprectype = '30' AND ppsidno = ? AND ppdistrict = ? AND ppschool = ? "+
            "ORDER BY ppcreatedate DESC";
       return getPamsData(dlink, sql, sidno, district, school);
   }


   public static PamsData getItemTable(PCLDataLink dlink, HashMap param, secAdd sa) {
       String sql = "";
       String district = "''";
       String school = "''";
       String select = "pidescription, pipoints";
       // A missing district or school falls back to the session's values.
       try{ district = StringUtil.formatCSV(param.get("district").toString()); }
       catch (Exception e) {district = sa.getDistrict();}
       try {school = StringUtil.formatCSV(param.get("school").toString()); }
       catch (Exception e) { school = sa.getSchool(); }
       // A caller-chosen column list is accepted only if it is names of word characters, dots or
       // stars separated by commas; anything else, such as text with quotes or parentheses,
       // reverts to the default two columns.
       try {select = StringUtil.scrub(param.get("select").toString()); if (!select.matches("[\\w.*]+(\\s*,\\s*[\\w.*]+)*")) select = "pidescription, pipoints"; }
       catch (Exception e) { select = "pidescription, pipoints"; }

       // DISTINCT ON (pidescription, pipoints) keeps one entry per description and points pair,
       // even when the same item exists for several schools.
       sql = "SELECT DISTINCT ON (pidescription, pipoints) " + select + " "+
           "FROM pbsitems "+
           "WHERE pidistrict IN (" + district + ") ";
       // A school filter always adds the school 700 entries, so shared items appear for every
       // school.
       if (!school.equals("''")) sql = sql + "AND pischool IN (" + school + ", '700') ";
       sql = sql + "ORDER BY pidescription, pipoints";
       return getPamsData(dlink, sql);
   }


   public static PamsData getAdjustmentTable(PCLDataLink dlink, HashMap param, secAdd sa) {
       String sql = "";
       String district = "''";
       String school = "''";
       try{ district = StringUtil.formatCSV(param.get("district").toString()); }
       catch (Exception e) {district = sa.getDistrict();}
       try { school = StringUtil.formatCSV(param.get("school").toString()); }
       catch (Exception e) { school = sa.getSchool(); }

       // Same pattern as getItemTable over pbsadjustment, with a fixed column list; school 700
       // entries are added whenever a school filter is set.
       sql = "SELECT DISTINCT ON (papoints, padescription) papoints, padescription FROM pbsadjustment WHERE padistrict IN (" + district + ") ";
       if (!school.equals("''"))  sql = sql + "AND paschool IN ("+school+", '700') ";
       sql = sql + "ORDER BY padescription, papoints";

       return getPamsData(dlink, sql);
   }

   public static PamsData getAdjustTable(PCLDataLink dlink, HashMap param, secAdd sa) {
       String sql = "";
       String year = "";
       String district = "''";
       String school = "''";
       String sidno = "''";
       try{ year = StringUtil.scrub(param.get("year").toString());}
       catch (Exception e) {year = sa.getCurrentYear();}
       try{ district = StringUtil.formatCSV(param.get("district").toString()); }
       catch (Exception e) {district = sa.getDistrict();}
       try { school = StringUtil.formatCSV(param.get("school").toString()); }
       catch (Exception e) { school = sa.getSchool(); }
       try{ sidno = StringUtil.formatCSV(param.get("sidno").toString()); }
       catch (Exception e) {sidno = "''";}

       // Lists the distinct manual entries (record type 20) as points and description; year,
       // school and student filters are applied only when given.
       sql = "SELECT DISTINCT ppother, ppdescription FROM pbspoints WHERE ppdistrict IN (" + district + ") AND pprectype = '20' ";
       if (!year.isEmpty()) sql = sql + "AND ppyear = '" + year + "' ";
       if (!school.equals("''")) sql = sql + "AND ppschool IN (" + school + ") ";
       if (!sidno.equals("''")) sql = sql + "AND ppsidno IN (" + sidno + ") ";
       sql = sql + "ORDER BY ppdescription, ppother";

       return getPamsData(dlink, sql);
   }

   public static String[] getTotalPoints(PCLDataLink dlink, String dist, String school, String year, String sidno) {
    String[] points = new String[2];
    // Same lookup as getOldPoints with the cutoff at tomorrow's date, so the newest row of any
    // type up to the end of today gives the current totals.
    String pointSQL = "SELECT pptotalpos, pptotalneg FROM pbspoints "+
                      "WHERE (ppcreatedate < '" + getNextDate(new Date()) + "') "+
                      "AND ppdistrict = ? AND ppschool = ? "+
                      "AND ppyear = ? AND ppsidno = ? "+
                      "ORDER BY ppcreatedate desc limit 1";
        try {
            ResultSet rsPoints = query(dlink, pointSQL, dist, school, year, sidno);
            if (rsPoints.first()) {
                rsPoints.beforeFirst();
                while (rsPoints.next()) {
                    points[0] = String.valueOf(rsPoints.getString("pptotalpos")).trim();
                    points[1] = String.valueOf(rsPoints.getString("pptotalneg")).trim();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return points;
   }

   public static String getAvailPoints(PCLDataLink dlink, String dist, String school, String year, String sidno) {
       String pointSQL = "";
       String points = "";
       // Only record types 10, 20 and 30 are considered; the result is the newest positive total,
       // or an empty string when the student has no such row.
       pointSQL = "SELECT pptotalpos FROM pbspoints "+
                  "WHERE (ppcreatedate < '" +getNextDate(new Date()) + "') "+
                      "AND pprectype IN ('10', '20', '30') "+
                  "AND ppdistrict = ? "+
                  "AND ppschool = ? "+
                  "AND ppyear = ? "+
                  "AND ppsidno = ? "+
                  "ORDER BY ppcreatedate DESC LIMIT 1";
        try {
            ResultSet rsPoints = query(dlink, pointSQL, dist, school, year, sidno);
            if (rsPoints.first()) {
                rsPoints.beforeFirst();
                while (rsPoints.next()) {
                    points = String.valueOf(rsPoints.getString("pptotalpos")).trim();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return points;
   }
   public static String getTomorrowDate() {
SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
       Calendar cal = Calendar.getInstance();
       // Today plus one day as yyyy-MM-dd, using the default time zone.
       cal.add(Calendar.DAY_OF_YEAR, +1);
       Date tomorrow = cal.getTime();
       return sdf.format(tomorrow);
   }

   /**
    * Writes one manual entry. For post, other and academic it reads the current totals, applies
    * the entered points and inserts a new pbspoints row; for item and adjustment it inserts into
    * the lookup table unless the entry already exists.
    */
   public static void setInsert(PCLDataLink dlink, String dist, String school, String year, String sidno, String table, String desc, String points, String weekPos, String weekNeg, String user) {
       String[] pointsArray = new String[2];
       String insert = null;
       String[] insertValues = null;
       String avail = "";
      String posTotal = "";
       String negTotal = "";
       String totalAvail = "";
       String posPointVal = "";
       String negPointVal = "";
       int availInt = 0;
       int pointsInt = 0;
       int negTotalInt = 0;
       int posTotalInt = 0;

       boolean negativePoints = false;
       boolean negativeT = false;
       // The client address is stored only on new adjustment entries.
       miscGetConnectionURL mgc = new miscGetConnectionURL(dlink.getConnection());
        String ip = mgc.getipAddress();

       // Points are kept as a magnitude in pointsInt, with the sign held in negativePoints.
       if (points.startsWith("-"))
           negativePoints = true;

       try {
           // pointsArray holds the newest positive and negative totals of any row type, and avail
           // the newest positive total among record types 10, 20 and 30.
           pointsArray = getTotalPoints(dlink, dist, school, year, sidno);
           avail = getAvailPoints(dlink, dist, school, year, sidno);
       } catch(Exception ex) {ex.printStackTrace();}

       try {
           // An empty avail, for a student with no rows, fails to parse and counts as 0.
           availInt = Integer.parseInt(avail);
       }catch(Exception ex) {miscLogFile.logStackTrace("", getTitle(), "<Error doing availInt parseInt on Calculations> ", ex.getStackTrace());}
       try {
           //Points are kept as a positive number; the sign is in negativePoints
           if(negativePoints)
               pointsInt = Integer.parseInt(points.substring(1));
           else
               pointsInt = Integer.parseInt(points);
       } catch (Exception ex) {miscLogFile.logStackTrace("", getTitle(), "<Error doing pointsInt parseInt on Calculations> ", ex.getStackTrace());}

       try {
           // The negative total is kept as stored text for reuse and as a positive magnitude for
           // arithmetic: "-120" gives 120, and a missing value gives 0.
           negTotal = (pointsArray[1] != null && !pointsArray[1].equals("null")) ? pointsArray[1] : "";
           if (negTotal.startsWith("-"))
               negTotalInt = Integer.parseInt(negTotal.substring(1));
           else
               negTotalInt = Integer.parseInt(negTotal);
       } catch(Exception ex) {miscLogFile.logStackTrace("", getTitle(), "<Error doing negTotalInt parseInt on Calculations> ", ex.getStackTrace());}

       try {
           posTotal = pointsArray[0];
           posTotalInt = Integer.parseInt(posTotal);
       } catch(Exception ex) {miscLogFile.logStackTrace("", getTitle(), "<Error doing posTotalInt parseInt on Calculations> ", ex.getStackTrace());}

          if (table.equals("post")) {
              // A purchase subtracts from the available total: 500 available and 120 points store
              // 380 as pptotalpos on a type 30 row, carrying the negative total over and storing
              // the entered points in ppadjust.
              totalAvail = String.valueOf(availInt - pointsInt);
              insert = "INSERT INTO pbspoints (pprectype, ppdistrict, ppschool, ppyear, ppsidno, pptotalpos, pptotalneg, ppweekpos, ppweekneg, ppcreatedate, ppcreatewho, ppdescription, ppadjust) " +
              "VALUES ('30', ?, ?, ?, ?, " +
              "?, ?, " +
              "?, ?, " + "current_timestamp, " +
              "?, ?, ?) ";
              insertValues = new String[] {dist, school, year, sidno, totalAvail, negTotal,
                                           weekPos, weekNeg, user, desc, points};
          } else if (table.equals("other")) {
              // With no negative balance, negative points start one, e.g. -30 stores "-30", while
              // positive points are added to the available total, e.g. 200 plus 50 stores 250.
              if (negTotalInt == 0)
              {
                  if (negativePoints) {
                      negPointVal = "-"+String.valueOf(negTotalInt + pointsInt);
                      posPointVal = posTotal;
                  } else {
                      posPointVal = String.valueOf(availInt + pointsInt);
                      negPointVal = negTotal;
                  }
                  insert = "INSERT INTO pbspoints (pprectype, ppdistrict, ppschool, ppyear, ppsidno, pptotalneg, pptotalpos, "+
                           "ppcreatedate, ppcreatewho, ppdescription, ppother, ppweekpos, ppweekneg) " +
                           "VALUES ('20', ?, ?, ?, ?, ?, ?, current_timestamp, ?, ?, ?, ?, ?) ";
                  insertValues = new String[] {dist, school, year, sidno, negPointVal, posPointVal,
                                               user, desc, points, weekPos, weekNeg};
              }
              //Negative points increase the negative total
              else if(negativePoints) {
                      // Negative points deepen an existing negative total: stored -100 and -30
                      // store "-130", with the positive total unchanged.
                      negPointVal = "-"+String.valueOf(negTotalInt + pointsInt);
                      posPointVal = posTotal;
                  insert = "INSERT INTO pbspoints (pprectype, ppdistrict, ppschool, ppyear, ppsidno, pptotalneg, pptotalpos, "+
                           "ppcreatedate, ppcreatewho, ppdescription, ppother, ppweekpos, ppweekneg) " +
                           "VALUES ('20', ?, ?, ?, ?, ?, ?, current_timestamp, ?, ?, ?, ?, ?) ";
                  insertValues = new String[] {dist, school, year, sidno, negPointVal, posPointVal,
                                               user, desc, points, weekPos, weekNeg};
              }
              //Clear the negatives and add whats left as positives!!
              else if (negTotalInt <= pointsInt) {
                  // Positive points first cancel the negative total and the rest is added to the
                  // positive total: negative 100 and points 150 raise the positive total by 50.
                  // pptotalneg is not part of this insert, so it gets the column default, which is
                  // NULL in the table as created below.
                  int posTemp = pointsInt - negTotalInt;
                  posPointVal = String.valueOf(posTotalInt + posTemp);
                  insert = "INSERT INTO pbspoints (pprectype, ppdistrict, ppschool, ppyear, ppsidno, pptotalpos, " +
                           "ppcreatedate, ppcreatewho, ppdescription, ppother, ppweekpos, ppweekneg) " +
                           "VALUES ('20', ?, ?, ?, ?, ?, current_timestamp, ?, ?, ?, ?, ?) ";
                  insertValues = new String[] {dist, school, year, sidno, posPointVal,
                                               user, desc, points, weekPos, weekNeg};
              }
              //More negative than the new points, only the negative total is reduced
              else if (negTotalInt > pointsInt) {
                      // Positive points smaller than the negative total only reduce it: negative
                      // 100 and points 40 store "-60".
                      negPointVal = "-"+String.valueOf(negTotalInt - pointsInt);
                      posPointVal = posTotal;
                  insert = "INSERT INTO pbspoints (pprectype, ppdistrict, ppschool, ppyear, ppsidno, pptotalneg, pptotalpos, "+
                           "ppcreatedate, ppcreatewho, ppdescription, ppother, ppweekpos, ppweekneg) " +
                           "VALUES ('20', ?, ?, ?, ?, ?, ?, current_timestamp, ?, ?, ?, ?, ?) ";
                  insertValues = new String[] {dist, school, year, sidno, negPointVal, posPointVal,
                                               user, desc, points, weekPos, weekNeg};
              }
          } else if (table.equals("academic"))
              {
                  // An academic entry adds the points to the available total and stores them in
                  // ppacademic on a type 20 row.
                  totalAvail = String.valueOf(availInt + pointsInt);
                  insert = "INSERT INTO pbspoints (pprectype, ppdistrict, ppschool, ppyear, ppsidno, ppacademic, pptotalpos, " +
                           "pptotalneg, ppcreatedate, ppcreatewho, ppdescription) VALUES " +
                           "('20', ?, ?, "+
                           "?, ?, ?, ?, " +
                           "?, current_timestamp, ?, ?) ";
                  insertValues = new String[] {dist, school, year, sidno, points, totalAvail,
                                               negTotal, user, desc};
              } else if (table.equals("item")) {
                  // The existing-entry check compares descriptions case-insensitively and points
                  // exactly; only when no match is found is an insert prepared.
                  String caseDesc = desc.toUpperCase();
                  String test = "SELECT * FROM pbsitems WHERE pidistrict = ? " +
                                "AND pischool = ? AND upper(pidescription) = ? " +
                                "AND pipoints = ?";
                  try {
                      ResultSet rs = query(dlink, test, dist, school, caseDesc, points);
                      if (!rs.first()) {
                          insert = "INSERT INTO pbsitems (pidistrict, pischool, picreatedate, picreatewho, pidescription, pipoints) " +
                                   "VALUES (?, ?, current_timestamp, ?, ?, ?) ";
                          insertValues = new String[] {dist, school, user, desc, points};
                      }
                  } catch(Exception e) {}
              } else if (table.equals("adjustment")) {
                  String caseDesc = desc.toUpperCase();
                  String test = "SELECT * FROM pbsadjustment WHERE padistrict = ? " +
                  "AND paschool = ? AND upper(padescription) = ? "+
                  "AND papoints = ?";
                  try {
                      ResultSet rs = query(dlink, test, dist, school, caseDesc, points);
                      if (!rs.first()) {
                          // This insert puts its values into the SQL text through prepSql instead
                          // of binding them, so insertValues stays null and the raw-execution path
                          // below is taken.
                          insert = "INSERT INTO pbsadjustment (padistrict, paschool, pacreatedate, pacreatewho, pacreateip, padescription, papoints) " +
                                   "VALUES (" + StringUtil.prepSql(dist) + ", " + StringUtil.prepSql(school) + ", current_timestamp, " +
                                   StringUtil.prepSql(user) + ", " + StringUtil.prepSql(ip) + ", " +
                                   StringUtil.prepSql(desc) + ", " + StringUtil.prepSql(points) + ") ";
                      }
                  } catch(Exception e) {}
              }

          try {
          // A null insertValues selects raw execution of insert; otherwise the statement runs with
          // its values bound in order. Failures are printed and the caller gets no signal.
          if (insertValues == null) dlink.execute(insert, false);
          else update(dlink, insert, insertValues);
         } catch (Exception e) {
             e.printStackTrace();
          }
   }
   /**
    * Deletes an item or adjustment by exact points and description within a district and school,
    * or a pbspoints row by recnum, which is bound as text and cast to integer in SQL; failures are
    * logged.
    */
   public static void setDelete(PCLDataLink dlink, String dist, String school, String table,
                                String desc, String points, String recnum) {
       String delete = "";
       String[] values = null;

       if (table.equals("item")) {
           delete = "DELETE FROM pbsitems WHERE pipoints = ? " +
           "AND pidescription = ? " +
           "AND pidistrict = ? AND pischool = ?";
           values = new String[] {points, desc, dist, school};
       } else if (table.equals("adjustment")) {
           delete = "DELETE FROM pbsadjustment WHERE papoints = ? " +
           "AND padescription = ? " +
           "AND padistrict = ? AND paschool = ?";
           values = new String[] {points, desc, dist, school};
       } else if (table.equals("other")) {
           delete = "DELETE FROM pbspoints WHERE recnum = CAST(? AS integer)";
           values = new String[] {recnum};
       }
       try {
           if (values == null) dlink.execute(delete, false);
           else update(dlink, delete, values);
       } catch (Exception e) {
           miscLogFile.logStackTrace("", getTitle(), "Error deleting "+table, e.getStackTrace());
       }
   }


   /**
    * Tries to create pbsitems on every call; when the table already exists the CREATE fails and is
    * logged with the same message as any other failure.
    */
   public static void checkpbsitemsTable(PCLDataLink dlink) {
       String query = "CREATE TABLE pbsitems(recnum  serial NOT NULL, "+
									         "pidistrict char(6), "+
									         "pischool char(6), "+
									         "pipoints char(10), "+
									         "pidescription char(50), "+
									         "picreatewho text, "+
									         "picreateip text, " +
									         "picreatedate timestamp, "+
									         "pichangewho text, " +
									         "pichangeip text, "  +
									         "pichangedate timestamp"+
									        ")";
       try {
           dlink.execute(query, false);
       } catch (Exception e) {
           miscLogFile.log("", getTitle(), "pbsitems exists");
       }

   }

   /**
    * Tries to create pbspoints with every point column as char, so point values are stored and
    * read back as strings; an existing table makes the CREATE fail and only a log line is written.
    */
   public static void checkpbspointsTable(PCLDataLink dlink) {
       String query = "CREATE TABLE pbspoints(recnum  serial NOT NULL, "+
									         "pprectype char(2), " +
									         "ppdistrict char(6), "+
									         "ppschool char(6), "+
									         "ppyear char(4), "+
									         "ppsidno char(9), "+
									         "ppattendance char(9), "+
									         "pptardy char(9), "+
									         "ppacademic char(9), "+
									         "pplate char(9), "+
									         "ppearly char(9), "+
									         "ppminor char(9), "+
									         "ppmajor char(9), "+
									         "ppsusp char(9), "+
									         "ppdetention char(9), "+
									         "ppother char(9), "+
									         "ppdescription text, "+
									         "ppadjust char(9), "+
									         "pptotalpos char(9), "+
									         "pptotalneg char(9), "+
									         "ppweekpos char(9), "+
									         "ppweekneg char(9), "+
									         "ppcreatewho text, "+
									         "ppcreateip text, " +
									         "ppcreatedate timestamp, " +
									         "ppchangewho text, " +
									         "ppchangeip text, "  +
									         "ppchangedate timestamp"+
									        ")";
       try {
           dlink.execute(query, false);
       } catch (Exception e) {
           miscLogFile.log("", getTitle(), "pbspoints exists");
       }
   }


   //Returns the last total positive and negative points of a student as a PamsData
   public static PamsData getTotalPtsPD(Connection con, HashMap param) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();

        String[] oldPts = new String[2];
        Vector dateInfo = new Vector();
        String beginDate = "";
        String endDate = "";
        String year = (param.get("year")).toString();
        String dist = (param.get("district")).toString();
        String school = (param.get("school")).toString();
        String sidno = (param.get("sidno")).toString();
        // beginDate and endDate must be Date objects in the map; a null makes setDateRange throw
        // and the cutoff stays empty.
        Date beginD = (Date) param.get("beginDate");
        Date endD = (Date) param.get("endDate");
        try {
            // setDateRange trims the range to weekdays; its last weekday becomes the old-points
            // cutoff.
            dateInfo = setDateRange(beginD, endD);
            beginDate = dateInfo.elementAt(0).toString();
            endDate = dateInfo.elementAt(1).toString();
        } catch (Exception ex) {miscLogFile.logStackTrace("", getTitle(), "<Error getting the date range in getTotalPtsPD()>", ex.getStackTrace());}
        try {
            // The yyyy-MM-dd cutoff is compared as the start of that day, so rows created on the
            // last weekday itself are not counted.
            oldPts = getOldPoints(dlink, dist, school, year, sidno, beginDate, endDate);
        } catch (Exception ex) {miscLogFile.logStackTrace("", getTitle(), "<Error getting old Points>", ex.getStackTrace());}

       // The result is a one-row table with pptotalpos and pptotalneg, either of which may be null
       // when no earlier row exists.
       Vector main = new Vector();
       Vector headerV = new Vector(1, 1);
       Vector v = new Vector();
       headerV.addElement("pptotalpos");
       headerV.addElement("pptotalneg");
       pd.set_HEADER(headerV);
       v.add(oldPts[0]);
       v.add(oldPts[1]);
       main.add(v);
       pd.set_ROWS(main);
       return pd;
    }

    /***************************************************************************
     * Collects the weekdays of a date range.
     *
     * @param Date d1: beginning date for the range wanted
     * @param Date d2: end date for the range wanted
     * @return Vector dateInfo: the first weekday, the last weekday (yyyy-MM-dd)
     *		  and a Vector of the weekday dates; null if d1 can't be read
     */
    protected static Vector setDateRange(Date d1, Date d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String beginS = sdf.format(d1);
        int[] date = new int[3];
        date = getDateInts(beginS);
        if (date == null) return null;
        // Rebuilding the calendar from year, month and day drops the time of day, so every date
        // starts at midnight.
        GregorianCalendar gc = new GregorianCalendar(date[0], date[1], date[2]);
        Vector dateInfo = new Vector();
        Vector dates = new Vector();
        String beginDate = "";
        String endDate = "";
        // The loop runs once per whole day between d1 and d2, so d2's own day is not visited when
        // both share a time of day: Monday to Friday visits Monday through Thursday.
        for (int i = 0; i < getNumOfDays(d1, d2); i++) {
            if (i > 0) {
                // roll changes one field without carrying into larger ones, so rolling DATE past
                // the month's last day wraps to the 1st of the same month. The next pass sees day
                // 1 and rolls MONTH forward, and YEAR as well when the month is January.
                if ((gc.get(GregorianCalendar.DATE) == 1) && (gc.get(GregorianCalendar.MONTH) == 0)) {
                    gc.roll(gc.YEAR, true);
                    gc.roll(gc.MONTH, true);
                } else if (gc.get(GregorianCalendar.DATE) == 1)
                    gc.roll(gc.MONTH, true);
            }

            if ((gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SUNDAY) && (gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SATURDAY)) {
                if (beginDate.equals("")) {
                    beginDate = sdf.format(gc.getTime());
                }
                endDate = sdf.format(gc.getTime());
                dates.addElement(gc.getTime());
            }
            // Advances the day by rolling DATE; the month correction above follows on the next
            // pass.
            gc.roll(gc.DATE, true);

        }
        dateInfo.addElement(beginDate);
        dateInfo.addElement(endDate);
        dateInfo.addElement(dates);
        return dateInfo;
    }

    /***************************************************************************
     * Returns the day after the given date.
     *
     * @param d1 : date object for the needed date
     * @return String: the next day as yyyy-MM-dd, or null if it can't be read
     */
    protected static String getNextDate(Date d1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String beginS = sdf.format(d1);
        int[] date = new int[3];
        date = getDateInts(beginS);
        if (date == null) return null;
        GregorianCalendar gc = new GregorianCalendar(date[0], date[1], date[2]);
        // add carries across month and year ends, so the last day of a month gives the 1st of the
        // next. null comes back only when the formatted text cannot be read as numbers.
        gc.add(gc.DATE, 1);
        String nextDay = sdf.format(gc.getTime());
        return nextDay;
    }


    /***************************************************************************
     * This method takes in the given day and fills the integer array needed to
     * return any dates as specific integers needed to put into calendar.
     *
     * @param date : date represented as a string that needs to be in the ISO form
     * @return int[]: an integer array containing the three needed date integer
     *      ex: Year, Month (0 based), Day
     */
    protected static int[] getDateInts(String date) {
        // Reads fixed positions of a yyyy-MM-dd string: characters 0-3 as the year, 5-6 as the
        // month minus one because Calendar months start at 0, and 8-9 as the day; a short or
        // non-numeric string gives null.
        int[] dateInt = new int[3];

        try {
            String yearS = date.substring(0, 4);
            dateInt[0] = Integer.parseInt(yearS);
        } catch (Exception ex) {ex.printStackTrace(); return null;}
        try {
            String monthS = date.substring(5, 7);
            dateInt[1] = Integer.parseInt(monthS) - 1;
        } catch (Exception ex) {ex.printStackTrace(); return null;}
        try {
            String dayS = date.substring(8, 10);
            dateInt[2] = Integer.parseInt(dayS);
        } catch (Exception ex) {ex.printStackTrace(); return null;}

        return dateInt;
    }


    /***************************************************************************
     * This method takes in two separate dates and returns the number of whole
     * days between them.
     *
     * @param Date d1: beginning date for range wanted
     * @param Date d2: end date for range wanted
     * @return int numOfDays: the number of days found within that range
     */
    public static int getNumOfDays(Date d1, Date d2) {
        int numOfDays = 0;
        if ((d1 != null) && (d2 != null)) {
            long begin = d1.getTime();
            long end = d2.getTime();
            // Divides the millisecond difference by one day and truncates: 4 days and 23 hours
            // give 4, a d2 before d1 gives a negative count, and a null date gives 0.
            numOfDays = (int) ((end - begin) / (24 * 60 * 60 * 1000));
        }
        return numOfDays;
    }

   /**
    * Builds the statement rows: every pbspoints row of the selected students with each student's
    * current totals, flags marking first records and purchases, and each student's purchase rows
    * moved after their other rows.
    */
   public static PamsData getPrintStnt(Connection con, HashMap param, secAdd sa) {
       PCLDataLink dlink = new PCLDataLink(con);
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
       // hh is the 1 to 12 hour field of SimpleDateFormat, so an asofDate at 15:00 is written as
       // 03:00:00.
       SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
       PamsData pd = new PamsData();
        String _EMPTY = "''";
        String year = "";
        String dist = "";
        String school = _EMPTY;
        String grades = _EMPTY;
        String homeroom = _EMPTY;
        String advisor = _EMPTY;
      String sidno = _EMPTY;
      boolean teamsort = false;
	  try{ year = param.get("year").toString();}
	  catch (Exception e) {year = sa.getCurrentYear();}
	  try{ dist = param.get("district").toString();}
	  catch (Exception e) {dist = sa.getDistrict();}
	  try{ school = StringUtil.formatCSV(param.get("school").toString());}
	  catch (Exception e) {school = _EMPTY;}
	  try{ grades = StringUtil.formatCSV(param.get("grades").toString()); }
	  catch (Exception e) {grades = _EMPTY;}
	  try{ homeroom = StringUtil.formatCSV(param.get("homeroom").toString(), false); }
	  catch (Exception e) {homeroom = _EMPTY;}
	  try{ advisor = StringUtil.formatCSV(param.get("advisor").toString());}
	  catch (Exception e) { advisor = _EMPTY;}
      // A sidno list selects those students directly and changes which filters apply below.
      try{ sidno = StringUtil.formatCSV(param.get("sidno").toString());}
	  catch (Exception e) { sidno = _EMPTY;}
      try {teamsort = (Boolean)param.get("teamsort");
	  }catch (Exception e) { teamsort = false; }
      Date asofDate = (Date) param.get("asofdate");
      Date FromDate = (Date) param.get("FromDate");
      Date ToDate = (Date) param.get("ToDate");

       String sql = "SELECT stu0001.stlname, stu0001.stfname, ppsidno, ppcreatedate, pbspoints.recnum as recnum, pprectype, "+
                       "pptotalpos, ppschool, ppdistrict, ppyear, "+
                       "pptotalneg, ppweekpos, ppweekneg, ppattendance, pptardy, ppadjust, "+
                       "pplate, ppearly, ppminor, ppmajor, ppsusp, ppdetention, ppother, ppdescription, "+
                       "CASE WHEN (stu0001.stmidname IS NOT NULL AND stu0001.stmidname != '') THEN stu0001.stfname||' '||stu0001.stmidname||' '||stu0001.stlname " +
                       "ELSE stu0001.stfname||' '||stu0001.stlname END AS name, "+
                       "CASE WHEN (stteam IS NULL OR stteam ='') THEN '' ELSE stteam END AS stteam "+
                       "FROM stu0001 INNER JOIN pbspoints ON (stu0001.stsidno = pbspoints.ppsidno) "+
                       "WHERE stu0001.stdistrict = pbspoints.ppdistrict "+
                       "AND stu0001.stschool = pbspoints.ppschool "+
                       "AND stu0001.styear = pbspoints.ppyear "+
                       "AND ppyear = '"+year+"' "+
                       "AND ppdistrict = '"+dist+"' ";
        // With a student list, the enrollment, grade, homeroom and advisor filters are not applied
        // and asofDate may be null; without one, asofDate is formatted and must be set.
        if (!school.equals("''")) sql = sql + "AND ppschool IN ("+school+") ";
        if (!sidno.equals("''")) sql = sql + "AND ppsidno IN ("+sidno+") ";
        else{
        sql = sql + "AND ((stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"'::date) " +
                       "AND (stldate IS NULL OR stldate >='"+sdf.format(asofDate)+"'::date)) ";
            if (!grades.equals("''"))  sql = sql + "AND stgrade in ("+grades+") " ;
            if (!homeroom.equals("''"))  sql = sql + "AND sthomeroom in ("+homeroom+") ";
            if (!advisor.equals("''"))  sql = sql + "AND stadvisor in ("+advisor+") ";
        }
        // asofDate also caps the create date, in addition to the optional From and To bounds.
        if (asofDate != null) sql = sql + "AND (ppcreatedate <= '"+sdf2.format(asofDate)+"') ";
        if (FromDate != null) sql = sql + "AND (ppcreatedate >= '"+sdf.format(FromDate)+" 00:00:00') ";
        if (ToDate != null) sql = sql + "AND (ppcreatedate <= '"+sdf.format(ToDate)+" 23:59:59') ";
        // Rows of one student are adjacent and newest first; the loop below detects a new student
        // by comparing with the previous row only.
        if (teamsort) sql = sql + "ORDER BY stteam, stu0001.stlname, stu0001.stfname, ppsidno, ppcreatedate DESC";
        else sql = sql + "ORDER BY stu0001.stlname, stu0001.stfname, ppsidno, ppcreatedate DESC";

       try {
           ResultSet rsPrint = dlink.executeQuery(sql, false);
           if (rsPrint.last()) {//Checks Data if there are records
               // 34 columns; the last four are the purchase flag, First_Record, First_Pur and
               // Last_Record, so size - 2 addresses First_Pur and size - 1 Last_Record.
               Vector headerV = new Vector(1, 1);
               headerV.addElement("name");
               headerV.addElement("sidno");
               headerV.addElement("totalPos");
               headerV.addElement("totalNeg");
               headerV.addElement("pptotalpos");
               headerV.addElement("ppcreatedate");
               headerV.addElement("pptotalneg");
               headerV.addElement("weekPos");
               headerV.addElement("weekNeg");
               headerV.addElement("attendance");
               headerV.addElement("tardy");
               headerV.addElement("late");
               headerV.addElement("early");
               headerV.addElement("minor");
               headerV.addElement("major");
               headerV.addElement("suspension");
               headerV.addElement("detention");
               headerV.addElement("other");
               headerV.addElement("adjust");
               headerV.addElement("description");
               headerV.addElement("totalWeekPos");
               headerV.addElement("totalWeekNeg");
               headerV.addElement("totalAttnd");
               headerV.addElement("totalLate");
               headerV.addElement("totalEarly");
               headerV.addElement("totalMinor");
               headerV.addElement("totalMajor");
               headerV.addElement("totalSusp");
               headerV.addElement("totalOther");
               headerV.addElement("totalPur");
               headerV.addElement("purchase");
               headerV.addElement("First_Record");
               headerV.addElement("First_Pur");
               headerV.addElement("Last_Record");

               pd.set_HEADER(headerV);
               rsPrint.beforeFirst();
               Vector main = new Vector();
               Vector data = new Vector();
               Vector purV = new Vector();
               Vector temp = new Vector();
               // Each map holds one fixed key that is overwritten, so containsValue compares only
               // with the most recent value: a student counts as new when its sidno differs from
               // the previous row's, and a recnum is skipped when it equals the previous row's.
               HashMap purchaseSids = new HashMap();
               HashMap sids = new HashMap();
               HashMap recnumHM = new HashMap();
               String[] totalPts = new String[2];
               int totalWeekPos = 0;
               int totalWeekNeg = 0;
               int totalAttnd = 0;
               int totalLate = 0;
               int totalMinor = 0;
               int totalMajor = 0;
               int totalSusp = 0;
               int totalOther = 0;
               int totalPur = 0;
               int totalEarly = 0;
               int count = -1;
               // Purchase records are collected per student and added to the
               // rows when the next student starts or after the last record
               while (rsPrint.next()) {
                   data = new Vector();
                   boolean purchase = false;
                   boolean firstRec = false;
                   boolean firstPur = false;
                   String totalPos = "";
                   String totalNeg = "";
                   String yearRS = "";
                   String distRS = "";
                   String schoolRS = "";
                   String recnum = "";
                   String name = "";
                   String sidnoS = "";
                   String pptotalpos = "";
                   String ppcreatedate = "";
                   String pptotalneg = "";
                   String weekPos = "";
                   String weekNeg = "";
                   String Attendance = "";
                   String Tardy = "";
                   String Late = "";
                   String Early = "";
                   String Minor = "";
                   String Major = "";
                   String Susp = "";
                   String Detention = "";
                   String Other = "";
                   String adjust = "";
                   String Description = "";
                   String rectype = "";
                   // Consecutive rows with the same pbspoints recnum produce only one output row.
                   recnum = checkRS(rsPrint, "recnum"); // checks recnum to see if it is a duplicate record.
                   if (!recnumHM.containsValue(recnum)) {
                       recnumHM.put("recnum", recnum);
                       yearRS = checkRS(rsPrint, "ppyear");
                       distRS = checkRS(rsPrint, "ppdistrict");
                       schoolRS = checkRS(rsPrint, "ppschool");
                       name = checkRS(rsPrint, "name");
                       sidnoS = checkRS(rsPrint, "ppsidno");
                       rectype = checkRS(rsPrint, "pprectype");
                       //Verify if this if it is a purchase type record
                       if (rectype.trim().equals("30")) purchase = true;

                       pptotalpos = checkRS(rsPrint, "pptotalpos");
                       ppcreatedate = checkRS(rsPrint, "ppcreatedate");
                       pptotalneg = checkRS(rsPrint, "pptotalneg");

                       weekPos = checkRS(rsPrint, "ppweekpos");
                       weekNeg = checkRS(rsPrint, "ppweekneg");
                        Attendance = checkRS(rsPrint, "ppattendance");
                        Tardy = checkRS(rsPrint, "pptardy");
                        Late = checkRS(rsPrint, "pplate");
                        Early = checkRS(rsPrint, "ppearly");
                        Minor = checkRS(rsPrint, "ppminor");
                        Major = checkRS(rsPrint, "ppmajor");
                        Susp = checkRS(rsPrint, "ppsusp");
                        Detention = checkRS(rsPrint, "ppdetention");
                        Other = checkRS(rsPrint, "ppother");
                        adjust = checkRS(rsPrint, "ppadjust");
                        Description = checkRS(rsPrint, "ppdescription");
                        // Current totals are fetched once at the student's first row and reused
                        // for the rest of that student's rows.
                        if (!sids.containsValue(sidnoS)) {
                           firstRec = true;
                           sids.put("sidno", sidnoS);
                           totalPts = null;
                           totalPts = getTotalPoints(dlink, distRS, schoolRS, yearRS, sidnoS);
                           totalPos = totalPts[0];
                           totalNeg = totalPts[1];
                       } else {
                           totalPos = totalPts[0];
                           totalNeg = totalPts[1];
                       }
                       // Purchase amounts from ppadjust are summed into totalPur; toInteger turns
                       // blanks into 0.
                       if (purchase) {
                           if (!purchaseSids.containsValue(sidnoS)) {
                              firstPur = true;
                              purchaseSids.put("sidno", sidnoS);
                              try {
                                   totalPur += toInteger(adjust.trim());

                              } catch(Exception ex) {miscLogFile.logStackTrace("", getTitle(), "Could not get data out of String Array!!!", ex.getStackTrace());}
                           } else totalPur += toInteger(adjust.trim());
                       }
                       // getTotalPoints returns the text "null" for NULL columns, shown here as
                       // blank.
                       if (totalPos.equals("null")) totalPos = "";
                       if (totalNeg.equals("null")) totalNeg = "";
                       //Add all of these items to the Vector data for insertion into the main vector!!
                       data.add(name);
                       data.add(sidnoS);
                       data.add(totalPos);
                       data.add(totalNeg);
                       data.add(pptotalpos);
                       data.add(ppcreatedate);
                       data.add(pptotalneg);
                       data.add(weekPos);
                       data.add(weekNeg);
                       data.add(Attendance);
                       data.add(Tardy);
                       data.add(Late);
                       data.add(Early);
                       data.add(Minor);
                       data.add(Major);
                       data.add(Susp);
                       data.add(Detention);
                       data.add(Other);
                       data.add(adjust);
                       data.add(Description);
                       // intToString shows a zero total as blank.
                       data.add(intToString(totalWeekPos));
                       data.add(intToString(totalWeekNeg));
                       data.add(intToString(totalAttnd));
                       data.add(intToString(totalLate));
                       data.add(intToString(totalEarly));
                       data.add(intToString(totalMinor));
                       data.add(intToString(totalMajor));
                       data.add(intToString(totalSusp));
                       data.add(intToString(totalOther));
                       data.add(intToString(totalPur));
                       data.add(String.valueOf(purchase));
                       data.add(String.valueOf(firstRec));
                       data.add(String.valueOf(firstPur));
                       // Last_Record starts false; only the final buffered purchase after the loop
                       // can set it.
                       data.add("false");
                       // At the first record of a student the collected purchases are added.
                       if (firstRec && purV != null) {
                           // When a new student starts, the purchases buffered for the previous
                           // one are appended first, the first of them marked First_Pur, so each
                           // student's purchases follow their other rows and come before the next
                           // student.
                           try {
                               Vector purTemp = new Vector();
                               for (int p = 0; p < purV.size(); p++) {

                                   if (p == 0) {
                                       purTemp = null;
                                       purTemp = (Vector) purV.elementAt(p);
                                       purTemp.setElementAt("true", purTemp.size() - 2);
                                       main.add(purTemp);
                                   } else main.add(purV.elementAt(p));

                               }
                               purTemp = null;
                               purV = null;
                           } catch(Exception ex) {ex.printStackTrace();}
                       }
                       // Purchase rows are held back in purV instead of going straight to main; a
                       // new buffer is started at the student's first purchase.
                       if (purchase) {
                           if (firstPur) purV = new Vector();
                           purV.add(data);
                       } else main.add(data);
                   }
               }
               try {
                   // After the loop the last student's purchases are flushed the same way and the
                   // final one is marked Last_Record; when only one purchase is buffered it takes
                   // the first branch and gets First_Pur only.
                   if (purV != null) {

                       Vector purTemp = new Vector();
                       for (int p = 0; p < purV.size(); p++) {
                           if (p == 0) {
                               purTemp = null;
                               purTemp = (Vector) purV.elementAt(p);
                               purTemp.setElementAt("true", purTemp.size() - 2);
                               main.add(purTemp);
                           } else if (p == purV.size() - 1) {
                               purTemp = (Vector) purV.elementAt(p);
                               purTemp.setElementAt("true", purTemp.size() - 1);
                               main.add(purTemp);
                           } else main.add(purV.elementAt(p));

                       }
                       purTemp = null;
                       purV = null;
                   }
               } catch(Exception ex) {ex.printStackTrace();}

               pd.set_ROWS(main);
           }
       } catch (SQLException e) {miscLogFile.logStackTrace("", getTitle(), "Bottom catch of the Print Statement", e.getStackTrace());}
       return pd;
    }


   /**
    * Reads a column as text, turning SQL NULL, the text "null" and any read error into an empty
    * string.
    */
   private static String checkRS(ResultSet rs, String data) {
       String temp = "";

       try {
            temp = rs.getString(data);
            if (temp == null || temp.equals("null")) temp = "";
       } catch (Exception ex) {
           miscLogFile.logStackTrace("", getTitle(), "The String '"+data+"' threw an exception.  Resting it to an empty string!", ex.getStackTrace());
           temp = "";
       }
       return temp;
   }



   /**
    * Blank, null or "null" count as 0; unparsable text is logged and also gives 0.
    */
   private static int toInteger(String data) {
       String temp = "";
       int tempInt = 0;
       try {
           temp = (data == null || data.equals("null") || data.equals("")) ? "0" : data;
           tempInt = Integer.parseInt(temp);
       } catch (Exception ex) {miscLogFile.logStackTrace("", getTitle(), "The String '"+data+"' threw an exception!", ex.getStackTrace());}

       return tempInt;
   }


   /**
    * The display rule used for totals: 0 becomes an empty string, any other value its decimal
    * text.
    */
   private static String intToString(int data) {
       String temp = "";
       int tempInt = 0;
       try {
           temp = (data == 0) ? "" : String.valueOf(data);
       } catch (Exception ex) {miscLogFile.logStackTrace("", getTitle(), "The integer '"+data+"' threw an exception!", ex.getStackTrace());}

       return temp;
   }



   /**
    * Builds a session object without a login, filled with fixed override values and the current
    * year, the first non-blank state and country from sponsor, and one product record per product
    * name, each marked ACTIVE. Query failures are printed and the partly filled object is still
    * returned.
    */
   private static secAdd getSecAdd(Connection con) throws Exception{
        secAdd sa = new secAdd();
        PCLDataLink dlink = new PCLDataLink(con);
        getCurrYear gcy = new getCurrYear(con);
        String currentYear = gcy.getDate();
        ResultSet rs = null;

        sa.setValid(true);
        sa.setSchool("700");
        sa.setDistrict("900");
        sa.setUserType("AD");
        sa.setUserProfile("AD");
        sa.setFirstName("Override");
        sa.setLastName("Override");
        sa.setSchoolName("Override");
        sa.setDistrictName("Override");
sa.setCurrentYear(currentYear);
        sa.setBegYear(gcy.getBegYear());
        sa.setEndYear(gcy.getEndYear());
        sa.setValid(true);
        sa.setUserName("Override");
        // Gets the state and country, then the products
        String sql = "select distinct btrim(spstate) as spstate, btrim(spcountry) as spcountry from sponsor where spstate is not null and btrim(spstate) != '' limit 1";
        try {
        	rs = dlink.executeQuery(sql);
        	if (rs.first()) {
        		sa.setState(rs.getString("spstate"));
        		sa.setCountry(rs.getString("spcountry"));
                }

            //Products map of the user, keyed by product name
            sql = "select distinct on (prname) * from products";
            // DISTINCT ON (prname) yields one row per name, so the map holds exactly one record
            // per product name.
            ResultSet productRS = dlink.executeQuery(sql, false);
            HashMap products = new HashMap();
            while(productRS.next()) {
                 ProductsRecord record = new ProductsRecord();

                 record.setPrproductid(productRS.getInt("prproductid"));
                 record.setPrname(productRS.getString("prname"));
                 record.setPrdescription(productRS.getString("prdescription"));
                 record.setPrstatus("ACTIVE");
                 record.setPrdatefrom(productRS.getDate("prdatefrom"));
                 record.setPrdateto(productRS.getDate("prdateto"));
    		     products.put(record.getPrname(), record);
             }
            sa.setProducts(products);

        } catch (Exception e) { e.printStackTrace(); }
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
        } catch (Exception e) {}
        
        return sa;
    }


    /**
     * Builds the point list: one row per student with the accumulated positive
     * and negative points and the balance, and, when teamsort is set, a total
     * row for each team.
     *
     * @param sql String: the query of getListTable
     * @param teamsort boolean: adds the team total rows
     * @return pd PamsData: the list rows
     */
    private static PamsData getTableListPD(PCLDataLink dlink, String sql, boolean teamsort) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        PamsData pd = new PamsData();
        try {
            ResultSet rs = null;
            try {
                if (getDebug()) miscLogFile.log("", getTitle(), "<SQL stPointsLogic> " + sql);
                rs = dlink.executeQuery(sql, false);
                if (rs.last()) {//Checks Data if there are records
                    Vector main = new Vector();
                    Vector headerV = new Vector(1, 1);
                    headerV.addElement("school");
                    headerV.addElement("name");
                    headerV.addElement("stgrade");
                    headerV.addElement("sthomeroom");
                    headerV.addElement("stadvisor");
                    headerV.addElement("stteam");
                    headerV.addElement("ppcreatedate");
                    headerV.addElement("ppaccumulatedpos");
                    headerV.addElement("ppaccumulatedneg");

                    headerV.addElement("accumulatedBalance");
headerV.addElement("accumulatedBalanceValue");
                    headerV.addElement("ppsidno");
                    headerV.addElement("styear");
                    headerV.addElement("stdistrict");
                    headerV.addElement("strecnum");
                    if (getDebug()) miscLogFile.log("", getTitle(), " number of rows: " + rs.getRow());
                    pd.set_HEADER(headerV);

                    HashMap sids = new HashMap();
                    // origTeam starts as the first row's team, so no team total is emitted before
                    // the first student is read.
                    rs.first();
                    String origTeam = StringUtil.scrub(rs.getString("stteam"));
                    int teamPos = 0;
                    int teamNeg = 0;
                    int teamBal = 0;
                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector v = new Vector();
                        String school = StringUtil.scrub(rs.getString("ppschool"));
                        String pptotalpos = StringUtil.scrub(rs.getString("pptotalpos"));
                        String pptotalneg = StringUtil.scrub(rs.getString("pptotalneg"));

                        String sidno = StringUtil.scrub(rs.getString("ppsidno"));
                        String name = StringUtil.scrub(rs.getString("name"));
                        String grade = StringUtil.scrub(rs.getString("stgrade"));
                        String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                        String advisor = StringUtil.scrub(rs.getString("stadvisor"));
                        String team = StringUtil.scrub(rs.getString("stteam"));
                        Date date = rs.getDate("ppcreatedate");
                        String dateS = (date != null) ? sdf.format(date) : "";
                        String styear = StringUtil.scrub(rs.getString("styear"));
                        String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                        String strecnum = StringUtil.scrub(rs.getString("strecnum"));
                        int AccuPosNum = 0;
                        int AccuNegNum = 0;
                        int pos = 0;
                        int neg = 0;

                        try {
                            // Steps back one row so the inner loop's next() lands on this same row
                            // and counts it together with the student's following rows.
                            rs.previous();
                        } catch (SQLException sQLException) {sQLException.printStackTrace();}
                        // When the team changes, a total row for the previous team is emitted and
                        // the loop continues without advancing: the cursor was moved back, so the
                        // outer next() returns this same student again, now with origTeam equal to
                        // its team.
                        if (teamsort && !origTeam.equals(team)) {
                            v.add(school);
                            if (origTeam.equals("")) v.add("No Team Total");
                            else v.add(origTeam+" Team Total");
                            v.add("");
                            v.add("");
                            v.add("");
                            v.add("");
                            v.add("");
                            if (teamPos == 0) v.add("");
                            else v.add(Integer.valueOf(teamPos));
                            if (teamNeg == 0) v.add("");
                            else v.add(Integer.valueOf(teamNeg));
                            // Negative totals are stored as negative numbers, so the balance is
                            // their sum: team positive 500 and negative -120 give 380.
                            teamBal = teamPos + teamNeg;
                            String BalanceValue = "" + teamBal;
                            if(teamBal == 0)
                            {
                                BalanceValue = "";
                            }
                            if (teamBal == 0) v.add("");
                            else v.add(Integer.valueOf(teamBal));

v.add(BalanceValue);
                            v.add("");
                            v.add("");
                            v.add("");
                            v.add("");
                            main.add(v);
                            origTeam = team;
                            teamPos = 0;
                            teamNeg = 0;
                            teamBal = 0;
                            continue;
                        }
                        // Accumulates every adjacent row with this sidno; the loop stops on the
                        // next student's row or after the last row.
                        while (rs.next() && sidno.equals(StringUtil.scrub(rs.getString("ppsidno")))) {
                            String weekPos = StringUtil.scrub(rs.getString("ppweekpos"));
                            String weekNeg = StringUtil.scrub(rs.getString("ppweekneg"));
                            String other = StringUtil.scrub(rs.getString("ppother"));
                            String adjust = StringUtil.scrub(rs.getString("ppadjust"));
                            // A purchase adjust without a sign is made negative, so ppadjust
                            // always reduces the balance.
                            if (!adjust.contains("-") && !adjust.equals("") && !adjust.equals("0")) {
                                adjust = "-" + adjust;
                            }
                            if (getDebug())
                                miscLogFile.log("", getTitle(), rs.getRow() + " Sidno: " + StringUtil.scrub(rs.getString("ppsidno")) + " week pos: " + weekPos + " week neg: " + weekNeg + " adjust: " + adjust + " other: " + other);

                            pos = 0;
                            neg = 0;
                            if (!weekPos.equals("")) pos = Integer.parseInt(weekPos);
                            if (!weekNeg.equals("")) neg = Integer.parseInt(weekNeg);
                            if (!other.equals("")) {
                                if (other.contains("-")) {
                                    // An other value with a trailing minus, e.g. "30-", becomes
                                    // "-30"; signed values go to the negative side and unsigned
                                    // ones to the positive side. Example: week +275, week -15,
                                    // other 20 and adjust 50 give +295 and -65.
                                    if (other.endsWith("-")) other = "-" + other.substring(0, other.indexOf("-"));
                                    neg = neg + Integer.parseInt(other);
                                } else pos = pos + Integer.parseInt(other);
                            }
                            if (!adjust.equals("")) {
                                // After the sign step every non-zero adjust contains a minus, so
                                // it is added to neg; only "0" reaches the subtraction, which
                                // changes nothing.
                                if (adjust.contains("-")) neg = neg + Integer.parseInt(adjust);
                                else neg = neg - Integer.parseInt(adjust);
                            }
                            AccuPosNum += pos;
                            AccuNegNum += neg;
                            teamPos += pos;
                            teamNeg += neg;
                        }
                        // Steps back from the next student's row onto this student's last row, so
                        // the outer next() moves to the next student; after the final row it lands
                        // on that row itself and the outer next() then ends the loop.
                        rs.previous();
                        String AccumulatedPos = "" + AccuPosNum;
                        if(AccuPosNum == 0)
                        {
                            AccumulatedPos = "";
                        }

                        String AccumulatedNeg = "" + AccuNegNum;
                        if(AccuNegNum == 0)
                        {
                            AccumulatedNeg = "";
                        }

                        int Balance = AccuPosNum + AccuNegNum;
                        String BalanceValue = "" + Balance;
                        if(Balance == 0)
                        {
                            BalanceValue = "";
                        }
                        // Keyed by sidno, so any student already listed is skipped; the displayed
                        // date comes from the first row read, which is the newest.
                        if (!sids.containsValue(sidno)) {
                            sids.put(sidno, sidno);
                            v.add(school);
                            v.add(name);
                            v.add(grade);
                            v.add(homeroom);
                            v.add(advisor);
                            v.add(team);
                            v.add(dateS);
                            if(AccuPosNum == 0)
                            {
                                v.add("");
                            }
                            else
                            {
                                v.add(Integer.valueOf(AccuPosNum));
                            }

                            if(AccuNegNum == 0)
                            {
                                v.add("");
                            }
                            else
                            {
                                v.add(Integer.valueOf(AccuNegNum));
                            }

                            if(Balance == 0)
                            {
                                v.add("");
                            }
                            else
                            {
                                v.add(Integer.valueOf(Balance));
                            }

                            v.add(BalanceValue);
                            v.add(sidno);
                            v.add(styear);
                            v.add(stdistrict);
                            v.add(strecnum);
                            main.add(v);
                            //Total row of the last team
                            if (rs.isLast() && teamsort) {
                                // The cursor sits on the student's last row, so isLast() holds
                                // only for the final student, and the last team's total is
                                // appended after it.
                                v = new Vector();
                                v.add(school);
                                if (origTeam.equals("")) v.add("No Team Total");
                                else v.add(origTeam+" Team Total");
                                v.add("");
                                v.add("");
                                v.add("");
                                v.add("");
                                v.add("");
                                if (teamPos == 0) v.add("");
                                else v.add(Integer.valueOf(teamPos));
                                if (teamNeg == 0) v.add("");
                                else v.add(Integer.valueOf(teamNeg));
                                teamBal = teamPos + teamNeg;
                                String teamBalanceValue = "" + teamBal;
                                if(teamBal == 0)
                                {
                                    teamBalanceValue = "";
                                }
                                if (teamBal == 0) v.add("");
                                else v.add(Integer.valueOf(teamBal));

v.add(teamBalanceValue);
                                v.add("");
                                v.add("");
                                v.add("");
                                v.add("");
                                main.add(v);
                                origTeam = team;
                                teamPos = 0;
                                teamNeg = 0;
                                teamBal = 0;
                            }
                        }
                    }
                    pd.set_ROWS(main);
                }
            } catch (Exception e) {e.printStackTrace();}
            // If executeQuery failed, rs is null and close() throws, which the outer catch
            // absorbs; the returned pd is then empty.
            rs.close();
        } catch (Exception e) {e.printStackTrace();}
        return pd;
    }




   /**
    * Values are bound in placeholder order; the result set is scrollable so callers can use
    * first() and beforeFirst().
    */
   private static ResultSet query(PCLDataLink dlink, String sql, String... values) throws SQLException {
       return prepare(dlink, sql, values).executeQuery();
   }

   /**
    * The statement is always closed, even when executeUpdate throws; the exception still reaches
    * the caller.
    */
   private static void update(PCLDataLink dlink, String sql, String... values) throws SQLException {
       PreparedStatement ps = prepare(dlink, sql, values);
       try {
           ps.executeUpdate();
       } finally {
           ps.close();
       }
   }

   private static PreparedStatement prepare(PCLDataLink dlink, String sql, String... values) throws SQLException {
       PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
               ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
       // Every value is bound as text; String.valueOf turns a null value into the text "null"
       // instead of SQL NULL.
       for (int i = 0; i < values.length; i++)
           ps.setString(i + 1, String.valueOf(values[i]));
       return ps;
   }

   /**
    * No values means the SQL runs as given, without placeholders.
    */
   private static PamsData getPamsData(PCLDataLink dlink, String sql) {
       return getPamsData(dlink, sql, new String[0]);
   }

   private static PamsData getPamsData(PCLDataLink dlink, String sql, String... values) {
       PamsData pd = new PamsData();
       try {
            ResultSet rs = null;
            try {
                     rs = values.length == 0 ? dlink.executeQuery(sql, false) : query(dlink, sql, values);
                     if(rs.last()) {//Checks Data if there are records
                        Vector main = new Vector();
                        Vector headerV = new Vector(1, 1);
                        // Header names are the result set's column names, trimmed, in SELECT
                        // order, so callers read cells by the SELECT's column names or aliases.
                        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                           String col = rs.getMetaData().getColumnName(a);
                           col = (col == null) ? "" : col.trim();
                           headerV.addElement(col);
                        }
                        pd.set_HEADER(headerV);
                        rs.beforeFirst();
                        int numCol = rs.getMetaData().getColumnCount();
                        boolean use = true;
                        while (rs.next()) {
                              Vector v = new Vector();
                              for (int i = 0;i < numCol; i++) {
                                    String st = rs.getString(i+1);
                                    // Each cell is a trimmed string, with NULL read as empty; an
                                    // empty result leaves pd with no header and no rows.
                                    st = (st == null) ? "" : st.trim();
                                    v.add(st);
                              }
                              main.add(v);
                        }
                        pd.set_ROWS(main);
                    }
            } catch (Exception e) {e.printStackTrace();}
            rs.close();
        } catch (Exception e) {e.printStackTrace();}
        return pd;
    }



    /**
     * Finds, for each grade level, the marking period that ended within the
     * last 7 days.
     *
     * @param dlink PCLDataLink: used to run the queries
     * @param year String: will be used in the sql statement
     * @param district String: will be used in the sql statement
     * @param school String: will be used in the sql statement
     * @return retGrd HashMap: grade mapped to the marking period dates
     *        formatted as: from date^thru date followed by the period (P1..P8)
     */
    private static HashMap getIsMPEnded(PCLDataLink dlink, String year, String district, String school) {
        HashMap retGrd = new HashMap();

        // Only these grade codes are checked; a student grade outside the list never gets a
        // marking-period entry, so setPoints skips marking-period grades and perfect attendance
        // for it.
        String gradesA[] = {"-1", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        try {
            for (int i = 0; i < gradesA.length; i++) {
                String grade = gradesA[i];
                // The first period from P1 to P8 whose thru date lies within the last seven days
                // of the database clock wins, so the check uses the time the job runs, not the run
                // date passed to setPoints. The result is from^thru followed by the period name,
                // or the text 'null' when none ended. Only the first switches row whose grade span
                // covers the grade is read.
                String sql = "SELECT CASE WHEN ((swgp1thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp1thrudate IS NOT NULL) THEN swgp1fromdate||'^'||swgp1thrudate||'P1' "+
                             "WHEN ((swgp2thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp2thrudate IS NOT NULL) THEN swgp2fromdate||'^'||swgp2thrudate||'P2' "+
                             "WHEN ((swgp3thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp3thrudate IS NOT NULL) THEN swgp3fromdate||'^'||swgp3thrudate||'P3' "+
                             "WHEN ((swgp4thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp4thrudate IS NOT NULL) THEN swgp4fromdate||'^'||swgp4thrudate||'P4' "+
                             "WHEN ((swgp5thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp5thrudate IS NOT NULL) THEN swgp5fromdate||'^'||swgp5thrudate||'P5' "+
                             "WHEN ((swgp6thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp6thrudate IS NOT NULL) THEN swgp6fromdate||'^'||swgp6thrudate||'P6' "+
                             "WHEN ((swgp7thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp7thrudate IS NOT NULL) THEN swgp7fromdate||'^'||swgp7thrudate||'P7' "+
                             "WHEN ((swgp8thrudate BETWEEN LOCALTIMESTAMP - INTERVAL '7 days' and LOCALTIMESTAMP) AND swgp8thrudate IS NOT NULL) THEN swgp8fromdate||'^'||swgp8thrudate||'P8' "+
                             "ELSE 'null' END AS swpgdates FROM switches WHERE swrectype = '03' AND swyear = '"+year+"' AND swdistrict = '"+district+"' AND swschool = '"+school+"' AND to_number(swgpgdthru, '00') >= to_number('"+grade+"', '00') AND to_number(swgpgdfrom, '00') <= to_number('"+grade+"', '00')";
                ResultSet rs = null;
                try {
                    rs = dlink.executeQuery(sql);
                    if (rs.first()) {
                        String dates = StringUtil.scrub(rs.getString("swpgdates"));
                        //if dates is not equal to null then continue by adding it!
                        if (!dates.equals("null")) retGrd.put(grade, dates);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.logStackTrace("", getTitle(), "Error in getIsMPEnded", e.getStackTrace());
                }
                // If executeQuery throws, rs stays null and close() throws, which ends the grade
                // loop early; grades already found are still returned.
                rs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace("", getTitle(), "Error in getIsMPEnded 2", e.getStackTrace());
        }

        return retGrd;
    }

  private static String getTitle()
  {
      // Tag that prefixes every log entry written from this class.
      String temp = "<stPointsLogic>";
      return temp;
  }
}
