package TalveLio.auto;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import pams.jp.ac.kobe_u.cs.cream.IntDomain;
import pams.jp.ac.kobe_u.cs.cream.IntVariable;
import pams.jp.ac.kobe_u.cs.cream.MyIntDomain;
import pams.jp.ac.kobe_u.cs.cream.MySolver;
import pams.jp.ac.kobe_u.cs.cream.Network;
import pams.jp.ac.kobe_u.cs.cream.Solution;
import pams.jp.ac.kobe_u.cs.cream.Solver;
import java.util.List;
import TalveLio.sched.scSchedMaintUtility;
import java.util.ArrayList;
import java.text.SimpleDateFormat;

/**
 * Raw Vector, HashMap and Hashtable collections are used with casts throughout, which is why
 * unchecked and deprecation warnings are suppressed. PamsData rows carry mixed element types that
 * callers cast back either by position in get_ROWS() or by column name after first(), so the
 * element order built in each helper is part of its contract with its callers.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class ScheduleSolver {

    private final boolean DEBUG = false;

    private final String VERSION = "03.21.17.1";
    private Hashtable teacherHash;
    private final boolean debugSched = false;
    private final boolean DEBUG_SOLUTION = false;
    // Lock type characters. The public getters near the end of the class return the same literals
    // directly instead of reading these fields, so changing a field alone does not change what the
    // getters report.
    private final char VERTICAL_LOCK = 'B';
    private final char HORIZONTAL_TEA_LOCK = 'L';
    private final char HORIZONTAL_PD_LOCK = 'X';
    private final char HORIZONTAL_BOTH_LOCK = 'Y';
    // Marker value for all grading periods; getALL returns the same literal.
    private final int ALL = -1;
    // Same value as the literal 1000000 that the constraint methods, schedule() and schedLeftOver
    // add to a slot code. setManrecHashGP and schedLeftOver read the leading digit of a slot code
    // as the grading period, so adding this value moves a code one grading period later, e.g. a
    // code in grading period 1 becomes the same class slot in grading period 2.
    private final int GP_CONSTANT = 1000000;
    private final boolean SHOW_NAMES = true;
    // Same numbers that the constraint passes pass as literals: round(5) in the same-slot and
    // manual-hold passes and round(6) in the sequence pass. The getters below return these
    // literals as well.
    private final int ROUND_AMOUNT = 5;
    private final int TRUNC_AMOUNT = 6;
    private final int ROUND_AMOUNT_SEQ = 6;
    // Same bound as the loopCount < 25 test that stops schedLeftOver from bumping conflicting
    // records any deeper.
    private final int loopDepth = 25;
    // Marker that buildRequests appends to half-credit course codes. The leftover methods test for
    // the literal "-0.5" and cut it off to recover the course code; for example "ART-0.5+12" gives
    // course ART and section 12.
    private final String _HALF = "-0.5";
    private final String _LINE = "--------------------";
    private final String _TRUE = "true";

    // Country code read by applySequenceConstraints, for the grade-level lookup and the US and TH
    // branches, and passed to AbandonList in remDups. setCountry replaces a blank value with US.
    private String countryS = "US";

    public String getVersion()
    {
        return VERSION;
    }

    /**
     * Schedules a student by the courses and schedule passed
     *
     * @param stu
     *            The current student to schedule
     * @param courses_
     *            The Courses List this student is taking
     * @param sched
     *            The Student's Schedule file
     * @param switches
     *            The switch file records for this user
     * @param scheduleByTeam
     *            A boolean indicating if we use the HashCode to schedule
     * @param numPeriods
     *            The number of daily periods
     * @param numSems
     *            The number of semesters
     * @param SA
     *            The Date/Time/User SECADD class
     * @param reschedHandSchedBool
     *            A boolean to identify if we are rescheduling a schedule with
     *            Manual Edits
     * @param stats
     *            The stats file for the program come from the calling program
     * @param allowOverLoadsBool
     *            A Boolean to indicate if 'Overloads' are ignored or not
     * @param allowOverForLocksOrSeqBool
     *            A Boolean to indicate if 'Locks/Sequences' are ignored or not
     * @param allowTeacherReqBool
     *            A Boolean to indicate if 'TeacherRequests' are ignored or not
     * @param whoranS
     *            The name who this is for
     * @param whenranS
     *            The Date/Time string for reporting
     * @param mast
     *            The Master Schedule for this run
     * @param insectionsProcV
     *            The sections that were filled during this run
     * @param matchOnStuGradeBool
     *            A boolean to indicate if the sectionGrid is based on Grades or
     *            no grds
     * @param startdateD
     *            Passed starting date
     */
    public PamsData schedule( studentRecord stu, Courses courses_, Schedule sched, Switches switches,
            boolean scheduleByTeam, int numPeriods, int numSems, secAdd SA, boolean reschedHandSchedBool, Stats stats,
            boolean allowOverLoadsBool, boolean allowOverForLocksOrSeqBool, boolean allowTeacherReqBool,
            String whoranS, String whenranS, MasterSchedule mast, Vector insectionsProcV, boolean matchOnStuGradeBool,
            AbandonList abandonList_, Date startdateD )
    {
        // The result row order is atLeastOneBool, Schedule, Stats, sectionsProcV. Each normal
        // return path below adds the four values in that order so that callers can read them by
        // index; the outermost catch returns this object even if no row was set.
        PamsData rPD = new PamsData();
        boolean atLeastOneBool = false;
        // The caller's vector is used directly, so sections appended to it here also show up in
        // the caller's vector. Once schedInMem returns its own clone, the variable points to that
        // clone instead.
        Vector sectionsProcV = insectionsProcV;

        // A null list is replaced so that the later contains and addElement calls have a vector to
        // work on.
        if( sectionsProcV == null ) {
            sectionsProcV = new Vector( 1, 1 );
        }

        try {
            Vector headV = new Vector( 1, 1 );
            Vector dataV = new Vector( 1, 1 );

            headV.addElement( "atLeastOneBool" );
            headV.addElement( "Schedule" );
            headV.addElement( "Stats" );
            headV.addElement( "sectionsProcV" );
            rPD.set_HEADER( ( Vector ) headV.clone() );
            headV = null;

            // Constraint network holding one variable per request
            Network net = new Network();
            int size = sched.requestSize(); //The number of requests in this SCHEDULE for this student
            IntDomain[] domains = new MyIntDomain[size]; //One domain per request
            IntVariable[] vars = new IntVariable[size]; //One variable per request
            int i;

            // The domains start empty. fillDomains later adds section hash codes into these same
            // domain objects, so index i of domains, vars and sched.getRequest(i) all refer to the
            // same request. Keeping this index alignment is required by every later step that
            // reads vars[i].
            for( i = 0; i < size; i++ )
            {
                domains[i] = new MyIntDomain(); // values are assigned later
                vars[i] = new IntVariable( net, domains[i], "var: " + i ); //Bind the variable to its domain
            }

            try
            {
                // Collects the candidate section codes for each request. The returned row holds
                // true, the domains array, the Courses set and the variables array. An exception
                // thrown inside fillDomains reaches the catch below, and the flag then stays
                // false.
                PamsData fPD = fillDomains(
                        stu, courses_, sched,
                        scheduleByTeam,
                        domains, vars,
                        SA,
                        allowTeacherReqBool, allowOverLoadsBool,
                        allowOverForLocksOrSeqBool, mast,
                        reschedHandSchedBool, matchOnStuGradeBool);
                // fillDomains reports true once it reaches its end, so the flag here means that
                // filling finished without an exception. The domains, courses and variables are
                // taken back from the row because fillDomains may have written derived course
                // lengths into the Courses records.
                if( fPD != null && fPD.getRowCount() > 0 )
                {
                    atLeastOneBool = Boolean.parseBoolean( fPD.get_ROWS().elementAt(0).toString() );
                    domains = ( IntDomain[] ) fPD.get_ROWS().elementAt(1);
                    courses_ = ( Courses ) fPD.get_ROWS().elementAt(2);
                    vars = ( IntVariable[] )fPD.get_ROWS().elementAt(3);
                }
            }
            catch( Exception e ) { e.printStackTrace(); }

            // Early exit. The caller receives false together with the unchanged schedule, stats
            // and section list, and no constraints have been posted.
            if( !atLeastOneBool)
            {
                dataV.addElement( false );
                dataV.addElement( sched );
                dataV.addElement( stats );
                dataV.addElement( sectionsProcV );
                rPD.set_ROWS( ( Vector ) dataV.clone() );
                return rPD;
            }

            //Check for previously scheduled Holds.
            if (sched.getnoClassManually_().equals("true") && !reschedHandSchedBool)
            {
                // Runs only when the schedule's noClassManually flag is exactly "true" and
                // hand-scheduled records are being kept. The pass keeps the unplaced requests out
                // of the slot codes that manual records occupy. A failure is printed, logged for
                // the user in SA when present, and solving continues without those constraints.
                try
                {
                    PamsData cPD = applyNoClassInManuallyScheduledConstraints(
                            stu,
                            sched, scheduleByTeam,
                            vars,
                            mast, allowTeacherReqBool,
                            allowOverLoadsBool,
                            allowOverForLocksOrSeqBool,
                            SA, matchOnStuGradeBool );
                    // Element 0 is the same array that was passed in. The exclusions themselves
                    // are posted in the network through the derived round variables, so nothing
                    // else has to be copied back.
                    vars = ( IntVariable[] ) cPD.get_ROWS().elementAt(0);
                    cPD = null;
                }
                catch( Exception e ) {
                    // Failures in a constraint pass are not fatal; the solver still runs with the
                    // constraints posted so far.
                    e.printStackTrace();
                    if( SA != null )
                    {
                        miscLogFile.logStackTrace( SA.getUserName(), "ScheduleSolver.schedule",
                                e.getMessage() + ".  Problem getting results from 'applyNoClassInManuallyScheduledConstraints' .",
                                e.getStackTrace()
                                );
                    }
                }
            }

            //No classes in the same slot
            if (sched.getnoClassInSame_().trim().equalsIgnoreCase("true")) {
                // The same-slot flag is compared after trimming and ignoring case, unlike the
                // exact comparison used for the manual flag. When it is set, pairs of offered
                // requests get exclusions so that two requests cannot share a class period in
                // overlapping grading periods.
                try {
                    PamsData cPD = applyNoClassInSameSlotConstraints(stu, sched, vars, mast,
                            allowTeacherReqBool, scheduleByTeam, allowOverLoadsBool, allowOverForLocksOrSeqBool, SA, matchOnStuGradeBool);
                    vars = ( IntVariable[] ) cPD.get_ROWS().elementAt(0);
                    cPD = null;
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    if( SA != null ) {
                        miscLogFile.logStackTrace( SA.getUserName(), "ScheduleSolver.schedule",
                                e.getMessage() + ".  Problem getting results from 'applyNoClassInSameSlotConstraints' .",
                                e.getStackTrace());
                    }
                }
            }
            //End //Check for previously scheduled Holds.

            //Check for previously scheduled locks.
            if( !sched.getLocks().trim().equalsIgnoreCase( "" ) && sched.getLocks().trim().equalsIgnoreCase( "true" ) )
            {
                // Runs when the schedule's lock flag reads true. Requests whose master sections
                // share a lock code are tied together and marked as lock partners of each other;
                // schedLeftOver later reads those partners through getLockPartner.
                try
                {
                    PamsData cPD =
                            applyLockConstraints(
                                    sched,
                                    vars, mast );
                    vars = ( IntVariable[] ) cPD.get_ROWS().elementAt(0);
                    cPD = null;
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    if( SA != null ) {
                        miscLogFile.logStackTrace( SA.getUserName(), "ScheduleSolver.schedule",
                                e.getMessage() + ".  Problem getting results from 'applyLockConstraints' .",
                                e.getStackTrace());
                    }
                }
            }

            //Check for previously scheduled Sequences.
            if( sched.getSequences().trim().equalsIgnoreCase( "true" ) )
            {
                try
                {
                    // Orders requests whose sequence codes form a pair according to codesSequence,
                    // using the Courses set returned by fillDomains for catalog lookups.
                    PamsData cPD = applySequenceConstraints(stu,
                        courses_,
                        sched,
                        vars,
                        SA);
                    vars = ( IntVariable[] ) cPD.get_ROWS().elementAt(0);
                    cPD = null;
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    if( SA != null ) {
                        miscLogFile.logStackTrace( SA.getUserName(), "ScheduleSolver.schedule",
                                e.getMessage() + ".  Problem getting results from 'applySequenceConstraints' .",
                                e.getStackTrace());
                    }
                }
            }

            // Reset so that true is reported only once the solver step has been reached.
            atLeastOneBool = false;
            try
            {
                // Check the domains after locks and sequences were applied
                PamsData cPD = checkDomains( domains );
                domains = ( IntDomain[])cPD.get_ROWS().elementAt(0);
                cPD = null;
            }
            catch( Exception e ) { e.printStackTrace(); }

            // Finding the first solution of a constraint network from a root node.
            Solver s = new MySolver(net); //Create a new solver
            Solution sol;
            try {
                atLeastOneBool = true;
                sol = s.findFirst(1000L); //Solve/constraints check for 1 second, returns null if no solution
                // No solution within the time limit returns false with the schedule unchanged.
                if (sol == null) {
                    dataV.addElement( false );
                    dataV.addElement( sched );
                    dataV.addElement( stats );
                    dataV.addElement( sectionsProcV );
                    rPD.set_ROWS( ( Vector ) dataV.clone() );
                    return rPD;
                }
                // The used-slot map has keys made of the two-digit class period followed by the
                // grading period, for example "031"; each value is a vector of section, course,
                // class period and grading period.
                HashMap usedCpsGpsHM = new HashMap();
                
                //got a solution so use it.
                //get all hand schedule rows and use them if not rescheduling with hands
                try {
                    // Seeds the map with hand-scheduled records unless those records are being
                    // rescheduled, so that remDups treats their slots as already taken.
                    usedCpsGpsHM = addManSchedToUsed( usedCpsGpsHM, sched, reschedHandSchedBool );
                } catch( Exception e ) { e.printStackTrace(); }
                
                for ( i = 0; i < sched.requestSize(); i++)
                {
                    Schedule.SchedprdRecord schedRec = sched.getRequest(i);

                    // Manual records are left as they are unless hand schedules are being
                    // rescheduled; their slots are already in the used map.
                    if( reschedHandSchedBool || !schedRec.isManual() ) {
                        String cor = schedRec.getCourse();
                        cor = StringUtil.scrub(cor);
                        int slot = -1;
                        try {
                            // A variable for which the solution holds no value throws
                            // NoSuchElementException, and its request is skipped.
                            slot = sol.getIntValue(vars[i]); // using the assigned domain value and the corresponding variable, get a value
                        }
                        catch( NoSuchElementException e ) { continue; }
                        // 9999999 is the filler added by checkDomains when no section was
                        // available; such a request stays unplaced.
                        if (slot != 9999999 )
                        {
                            // parseInt gives 0 for a blank halfyear, so full-year requests pass
                            // half 0 to the lookups below.
                            int half = parseInt(schedRec.getHalfyear());
                            // Maps the solved code back to the master record of this course and
                            // half. A code with no matching record marks the whole schedule as
                            // abandoned for this run.
                            MasterSchedule.mschedRecord rec = mast.getRecordForHashcode( slot, cor, half );
                            if (rec == null) {
                                //no master schedule row was found for this domain value
                                //set routine failed for this request
                                sched.setabandonCurrent_( true );
                            } else {

                                //check for duplicates here
                                PamsData dPD = remDups( rec, schedRec, mast,
                                    stu, allowTeacherReqBool, scheduleByTeam,
                                    allowOverLoadsBool,
                                    allowOverForLocksOrSeqBool,
                                    SA, matchOnStuGradeBool, stats, sched, half, usedCpsGpsHM, numSems, new HashMap() );
                                boolean dupFoundBool = false;
                                try {
                                    // The results are read by position: duplicate flag, used map,
                                    // stats, schedule. A failed read leaves the flag false, so the
                                    // request is still placed.
                                    dupFoundBool = Boolean.parseBoolean( dPD.get_ROWS().elementAt(0).toString() );
                                    usedCpsGpsHM = ( HashMap ) dPD.get_ROWS().elementAt(1);
                                    stats = ( Stats ) dPD.get_ROWS().elementAt(2);
                                    sched = ( Schedule ) dPD.get_ROWS().elementAt(3);
                                } catch( Exception e ) { e.printStackTrace(); }

                                if( !dupFoundBool ) {
                                    // schedInMem copies the section, periods, teacher, room and
                                    // days onto the request and tallies an overload when overloads
                                    // are allowed. Its row is read by column name after first().
                                    PamsData mPD =
                                        schedInMem( schedRec, rec, sched,
                                        SA, stats,
                                        allowOverLoadsBool,
                                        allowOverForLocksOrSeqBool,
                                        whoranS, whenranS, sectionsProcV, startdateD );
                                    try {
                                        if( mPD != null ) {
                                            mPD.first();
                                            stats = ( Stats ) mPD.getObject( "stats" );
                                            schedRec = ( Schedule.SchedprdRecord ) mPD.getObject( "schedRec" );
                                            sched = ( Schedule ) mPD.getObject( "schedule_" );
                                            sectionsProcV = ( Vector ) mPD.getObject( "sectionsProcV" );
                                        }
                                    } catch( Exception e ) { e.printStackTrace(); }
                                    mPD = null;

                                    //this is where we actually add courses/holds to the master
                                    int iGrdPrd = parseInt( schedRec.getGrdprd() );
                                    // Counts the student in the section's first grading period;
                                    // multi-semester courses receive extra increments below.
                                    if (mast != null) {
                                        mast.incrementCount( slot, schedRec.getSection(),
                                                iGrdPrd, 1, half, false, schedRec.getCourse() );
                                    }
                                    Courses.crsRecord crsRec = schedRec.getCourseRecord();
                                    // A missing or blank course length becomes "0", which adds no
                                    // extra increments.
                                    String csemS = "0";
                                    try {
                                        if( crsRec != null )
                                            csemS = crsRec.getCosemesters();
                                    } catch( Exception e ) { e.printStackTrace(); }
                                    csemS = StringUtil.scrub( csemS );
                                    if( csemS.equals("") )
                                        csemS = "0";
                                    // Second-half requests: for courses that are not exactly one
                                    // semester long, the stored grading period becomes the master
                                    // record's gp plus one, for example gp 1 gives "2". For
                                    // one-semester courses the halfyear is cleared instead.
                                    if (half == 2) {
                                        if( !csemS.trim().equalsIgnoreCase( "1" ) ) {
                                            schedRec.setGrdprd( String.valueOf( rec.get_gp() + 1 ) );
                                        } else {
                                            schedRec.setHalfyear( "" );
                                        }
                                    }
                                    // Two-semester courses are also counted in the next grading
                                    // period, and four-semester courses in the next three.
                                    // Example: iGrdPrd 1 with length 4 gives increments for
                                    // grading periods 1, 2, 3 and 4. iGrdPrd is the value read
                                    // before the halfyear adjustment above, so the extra counts
                                    // start from the master record's grading period.
                                    if( crsRec != null && csemS.trim().equalsIgnoreCase( "2" ) )  // update when added to schedule/master schedule
                                    {
                                        mast.incrementCount( slot, schedRec.getSection().trim(),
                                                iGrdPrd + 1, 1, half, false, schedRec.getCourse() );
                                    } 
                                    else if( crsRec != null && csemS.trim().equalsIgnoreCase( "4" ) )
                                    {
                                        mast.incrementCount( slot, schedRec.getSection().trim(),
                                            iGrdPrd + 1, 1, half, false, schedRec.getCourse() );
                                        mast.incrementCount( slot, schedRec.getSection().trim(),
                                            iGrdPrd + 2, 1, half, false, schedRec.getCourse() );
                                        mast.incrementCount( slot, schedRec.getSection().trim(),
                                            iGrdPrd + 3, 1, half, false, schedRec.getCourse() );
                                    }
                                    // Stores the filled record back into the schedule.
                                    sched.setSchedPrdRecord( schedRec );

                                    // Each placed section is listed once in the processed list
                                    // that is returned to the caller.
                                    String tsectS = StringUtil.scrub( schedRec.getSection() );
                                    if( !tsectS.equals("") ) {
                                        if( !sectionsProcV.contains( tsectS ) ) {
                                            sectionsProcV.addElement( tsectS );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                sol = null;
            }
            catch( Exception e )
            {
                e.printStackTrace();
                if( SA != null )
                {
                    miscLogFile.logStackTrace( SA.getUserName(), "ScheduleSolver.schedule",
                            e.getMessage() + ".  Problem scheduling a student.",
                            e.getStackTrace()
                            );
                }
            }
            // Releases the network, domains, variables and solver state before building the
            // result.
            net = null;
            domains = null;
            vars = null;
            s.clearBest();
            s = null;

            // atLeastOneBool is true here once the solver step was reached, including when an
            // exception was caught while the solution was being applied.
            dataV.addElement( atLeastOneBool );
            dataV.addElement( sched );
            dataV.addElement( stats );
            dataV.addElement( sectionsProcV );
            rPD.set_ROWS( ( Vector ) dataV.clone() );

            return rPD;
        }
        catch( Exception e ) { e.printStackTrace(); }

        return rPD;
    }

    private PamsData remDups( MasterSchedule.mschedRecord rec,
            Schedule.SchedprdRecord schedRec,
            MasterSchedule mast,
            studentRecord stu,
            boolean allowTeacherReqBool,
            boolean scheduleByTeam,
            boolean allowOverLoadsBool,
            boolean allowOverForLocksOrSeqBool,
            secAdd SA, boolean matchOnStuGradeBool,
            Stats stats, Schedule sched,
            int half,
            HashMap usedCpsGpsHM, int numSems, HashMap extrasHM )
    {
        // Returns the duplicate flag, used map, stats and schedule in that order. The map, the
        // request record and the schedule are changed in place, and the same objects are returned.
        PamsData rPD = new PamsData();
        Vector hV = new Vector( 1, 1 );
        Vector dataV = new Vector( 1, 1 );

        hV.addElement( "dupFoundBool" );
        hV.addElement( "usedCpsGpsHM" );
        hV.addElement( "stats" );
        hV.addElement( "sched" );

        rPD.set_HEADER( ( Vector ) hV.clone() );

        hV = null;

        boolean dupFoundBool = false;
        // extrasHM may carry usingi18nBool, which stores a message code instead of the English
        // abandon reason. schedule() passes an empty map, so it gets the English text.
        boolean usingi18nBool = false;

        try {
            if( extrasHM.containsKey( "usingi18nBool" ) )
                usingi18nBool = ( ( Boolean ) extrasHM.get( "usingi18nBool" ) );
        } catch( Exception e ) { e.printStackTrace(); }

        try {
            
            Vector gpsV = new Vector( 1, 1 );

            String currcourseS = "";
            String currsectS = "";
            String currcpS = "";
            String currgpS = "";

            try {
                try {
                    // Each field is read in its own try so that one failure leaves the others
                    // filled. A failed read leaves an empty string, which skips the slot check
                    // below.
                    currcourseS = StringUtil.scrub( rec.getCourse() );
                } catch( Exception e ) { e.printStackTrace(); }
                try {
                    currcpS = StringUtil.scrub( rec.getPeriod() );
                } catch( Exception e ) { e.printStackTrace(); }
                try {
                    currgpS = String.valueOf( rec.get_gp() );
                } catch( Exception e ) { e.printStackTrace(); }
                try {
                    currsectS = StringUtil.scrub( rec.getSection() );
                } catch( Exception e ) { e.printStackTrace(); }

                // The default period count is 1. A blank course period count becomes "1" before it
                // is parsed.
                int numpdsI = 1;
                String cpdsS = "";
                try {
                    cpdsS = StringUtil.scrub( schedRec.getCourseRecord().getCoperiods() );
                    if (cpdsS.equals("")) {
                        cpdsS = "1";
                    }
                } catch( Exception e ) {
                    e.printStackTrace(); 

                    numpdsI = 1;
                }

                //Continuous periods: find out how many periods to check.
                if (!currcpS.equals("") && !currgpS.equals("")) {
                    try {
                        numpdsI = parseInt( cpdsS );
                    } catch( Exception e ) {
                        e.printStackTrace();
                        numpdsI = 1;
                    }

                    // Replaced by the period length shared by the course's available sections,
                    // when all of them agree.
                    numpdsI = getNumPdsFromMsched(schedRec, numpdsI, mast,
                                                  stu, allowTeacherReqBool,
                                                  scheduleByTeam, allowOverLoadsBool,
                                                  allowOverForLocksOrSeqBool, SA, matchOnStuGradeBool);

                    // Collects the grading periods flagged "Y" on the section, as the strings "1"
                    // to "4".
                    try {
                        String s1S = StringUtil.scrub( rec.getSemester() );
                        String s2S = StringUtil.scrub( rec.getSemester2() );
                        String s3S = StringUtil.scrub( rec.getSemester3() );
                        String s4S = StringUtil.scrub( rec.getSemester4() );

                        if( s1S.equals( "Y" ) )
                            gpsV.addElement( "1" );
                        if( s2S.equals( "Y" ) )
                            gpsV.addElement( "2" );
                        if( s3S.equals( "Y" ) )
                            gpsV.addElement( "3" );
                        if( s4S.equals( "Y" ) )
                            gpsV.addElement( "4" );

                        // A half-year request narrows the list to the grading periods of its half.
                        // Example: semesters 1 and 2 flagged with half 2 leave ["2"]; all four
                        // flagged with half 1 leave ["1","2"]. Other flag patterns are kept as
                        // they are.
                        if( half > 0 )
                        {
                            if( s1S.equals( "Y" ) && s2S.equals( "Y" ) && !s3S.equals( "Y" ) && !s4S.equals( "Y" ) )
                            {
                                //Check the half to see if we keep gp 1 or 2
                                if( half == 1 )
                                    gpsV.remove( gpsV.indexOf( "2" ) );
                                else
                                    gpsV.remove( gpsV.indexOf( "1" ) );
                            }
                            else if( !s1S.equals( "Y" ) && !s2S.equals( "Y" ) && s3S.equals( "Y" ) && s4S.equals( "Y" ) )
                            {
                                //Check the half to see if we keep gp 3 or 4
                                if( half == 1 )
                                    gpsV.remove( gpsV.indexOf( "4" ) );
                                else
                                    gpsV.remove( gpsV.indexOf( "3" ) );
                            }
                            else if( s1S.equals( "Y" ) && s2S.equals( "Y" ) && s3S.equals( "Y" ) && s4S.equals( "Y" ) )
                            {
                                //Check the half to see if we keep gps 1-2 or 3-4
                                if( half == 1 )
                                {
                                    gpsV.remove( gpsV.indexOf( "3" ) );
                                    gpsV.remove( gpsV.indexOf( "4" ) );
                                }
                                else
                                {
                                    gpsV.remove( gpsV.indexOf( "1" ) );
                                    gpsV.remove( gpsV.indexOf( "2" ) );
                                }
                            }
                        }
                    } catch( Exception e ) { e.printStackTrace(); }

                    // Checks each class period the section spans. Example: class period "3", two
                    // periods and gpsV ["1","2"] probe the keys "031", "032", "041" and "042". A
                    // class period that is not numeric throws here, is caught below, and no
                    // duplicate is reported.
                    for( int p = Integer.parseInt( currcpS ); p < Integer.parseInt( currcpS ) + numpdsI; p++ )
                    {
                        String tcpS = String.valueOf( p );
                        // Pads to two digits so the key matches those written by addManSchedToUsed
                        // and by the recording step below.
                        if( tcpS.length() < 2 ) {
                            tcpS = "0" + tcpS;
                        }

                        for( int gp = 0; gp < gpsV.size(); gp++ )
                        {
                            String tcgpS = StringUtil.scrub( gpsV.elementAt( gp ).toString() );

                            // A key already present means another section holds this class period
                            // and grading period for the student.
                            if( usedCpsGpsHM.containsKey( tcpS + tcgpS ) )
                            {
                                //mark this request as abandoned
                                try {
                                    try {
                                        schedRec.setAbandonReason( "No slots available in schedule" );
                                        // With usingi18nBool the English reason is replaced by a
                                        // message code.
                                        if( usingi18nBool )
                                            schedRec.setAbandonReason( "m001035" );
                                        String firstHoleS = "";
                                        try
                                        {
                                            AbandonList ab = new AbandonList();
                                            ab.setCountry(getCountry());
                                            // Stores the first free slot that AbandonList finds,
                                            // so the abandoned request can be reported with a
                                            // suggestion.
                                            firstHoleS = ab.findHoles( sched, numSems ); //Find the first available section period for this student
                                            ab = null;
                                            firstHoleS = ( firstHoleS == null ) ? "" : firstHoleS.trim();
                                            schedRec.setFirstHole( firstHoleS );
                                        }
                                        catch( Exception e ) { e.printStackTrace(); }

                                        try {
                                            sched.setabandonCurrent_( true );
                                        } catch( Exception e ) {
                                            e.printStackTrace();
                                        }

                                    } catch( Exception e ) { e.printStackTrace(); }
                                } catch( Exception e ) { e.printStackTrace(); }

                                // The break leaves the grading-period loop only. Later class
                                // periods are still probed, but the flag stays true and nothing is
                                // recorded.
                                dupFoundBool = true;
                                break;
                                //Due to fact that all parts of this course can not be fulfilled throw it out of the solution
                            }
                        }
                    }
                }
            } catch( Exception e ) { e.printStackTrace(); }
            
            //no duplicates found, so record this slot as used
            if( !dupFoundBool ) {
                // Marks the section's slots as used. The key combines the starting class period
                // with each grading period in gpsV; for example "03" with ["1","2"] writes "031"
                // and "032".
                try {
                    String usedcpS = currcpS;
                    if( !usedcpS.equals("") && usedcpS.length() < 2 ) {
                        usedcpS = "0" + usedcpS;
                    }
                    for( int g = 0; g < gpsV.size(); g++ )
                    {
                        String curgpS = String.valueOf( gpsV.elementAt( g ).toString() );
                        // buildusedCpsGpsHM replaces any entry already stored under the same key.
                        usedCpsGpsHM = buildusedCpsGpsHM( currsectS, currcourseS, usedcpS, curgpS, usedCpsGpsHM );
                    }
                } catch( Exception e ) { e.printStackTrace(); }
            }

        } catch( Exception e ) { e.printStackTrace(); }

        try {
            dataV.addElement( dupFoundBool );
            dataV.addElement( usedCpsGpsHM );
            dataV.addElement( stats );
            dataV.addElement( sched );
            rPD.set_ROWS( ( Vector ) dataV.clone() );
        } catch( Exception e ) { e.printStackTrace(); }

        return rPD;
    }

  

    // If we have an anticipated request that matches up with any requests that we're working
    // on now, we don't want to use those section slots to satisfy that request.
    // This routine removes those slots from the return HashMap rHM.
    // rHM is a HashMap keyed by String cpS+gpS.
    private HashMap removeAnticipatedRecords(HashMap inusedCpsGpsHM,
    		Schedule.SchedprdRecord sRec, Schedule schedule, String csectS) {
    	// obtain members from schedule that match this section,
    	// then remove any entries in rHM of these periods.
    	HashMap rHM = inusedCpsGpsHM;
    	// do this in a try/catch block in case of no data.
    	try {
    		// Needs a record, a schedule and a non-empty section. A null section throws, is
    		// caught, and the map is returned unchanged.
    		if(sRec != null && schedule != null && (!csectS.equals(""))) {
    			int sizeI = schedule.getSize();
    			// Scans the schedule's records; each record in the same section frees its
    			// class-period-plus-grading-period key, padded in the same way as the stored keys.
    			// The map passed in is modified and returned.
    			for(int s = 0; s < sizeI; s++) {
    				Schedule.SchedprdRecord tRec = schedule.get(s);
    				if(tRec != null) {
    					String sectS = StringUtil.scrub(tRec.getSection());
    					if(sectS.equals(csectS)) {
    				    	String cpS = StringUtil.scrub(tRec.getClsprd());
    			        	String gpS = StringUtil.scrub(tRec.getGrdprd());
    			        	if (! cpS.equals("") && cpS.length() < 2) { cpS = "0" + cpS; }
    			        	// only remove the slot if cpS+gpS is present in the map.
    			        	if(rHM.containsKey(cpS + gpS)) {
    			        		rHM.remove(cpS+gpS);
    			        	}
    					}
    				}
    			}
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	return rHM;
    }

    // First the domains are filled, then the constraints are applied and solved, and the
    // solved constraint values are used to determine the output.
    // Returns returnBool, the domains, the Courses set and the variables.
    private PamsData fillDomains(studentRecord stu, Courses coursesSet, Schedule sched,
    		boolean scheduleByTeam, IntDomain[] domains, IntVariable[] variables, secAdd SA,
    		boolean allowTeacherReqBool, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq,
    		MasterSchedule mast, boolean reschedHandSchedBool, boolean matchOnStuGradeBool) {
    	// The domains array is filled in place. The row holds true, the domains, the Courses set
    	// and the variables, and it is built after the request loop, so an exception thrown during
    	// filling reaches the caller instead.
    	PamsData rPD = new PamsData(); // used for creating data for return.
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        headV.addElement("returnBool");
        headV.addElement("IntDomain");
        headV.addElement("Courses");		// the Courses set that maps 1 to 1 with the requests.
        headV.addElement("variables");
    	
       rPD.set_HEADER((Vector) headV.clone());
       headV = null;
       int size = sched.requestSize();
       // Index i ties request i to domains[i] and variables[i].
       for(int i=0; i<size; i++) {
    	   // get all available sections of this course.
    	   Schedule.SchedprdRecord schedRec = sched.getRequest(i);
          boolean isManualRecBool = false;
          // we don't need to worry about manual sections if we are rescheduling hand scheduled records!
          // just process the request.
          if(!reschedHandSchedBool) {
        	  // Manual status matters only when hand schedules are kept; when they are
        	  // rescheduled, manual requests are filled like any other.
        	  try {isManualRecBool = schedRec.isManual();} catch(Exception e) {e.printStackTrace();}
          }
    	   String team;
  		   // The team filter applies only when scheduling by team.
  		   if(scheduleByTeam) team = stu.getStteam(); else team = "";
  		   team = StringUtil.scrub(team);
  		   // get the halfyear, because that makes a difference.
  		  
  		    String halfYearFlag = StringUtil.scrub(schedRec.getHalfyear());
  		    
  		//halfYearFlag = "0" for Full year Courses
  		//halfYearFlag = "1" for first Semester courses
  		//halfYearFlag = "2" for second semester courses
  		    
  		    halfYearFlag = StringUtil.scrub(halfYearFlag);
  		    // Selects the extra rule used in the semester-2 and semester-4 checks below.
  		    boolean isRequestedFor2ndHalfOnly = halfYearFlag.equals("2");
  		
  		    
  		   // Half-year requests use getSections2 with half 2 or 1; other requests use getSections
  		   // with the request's grade.
  		   ResourceSet availableSections = null; //RSet started as null
  		   String stcoidString="";
  		   //If a Request was manually setup
  		   if(StringUtil.scrub(schedRec.getChar3()) != null && StringUtil.scrub(schedRec.getChar3()).trim().equalsIgnoreCase("T")){
  			 stcoidString = StringUtil.scrub(schedRec.getTeacher());
  			 stcoidString = StringUtil.scrub(stcoidString);
  		   }
  		 
  		  // the halfyear of the request decides which halves of the sections are requested.
  		  if(StringUtil.scrub(schedRec.getHalfyear()) != null &&
  				StringUtil.scrub(schedRec.getHalfyear()).equals("2")) {
  			  // need only 2nd half of the grade period sections.
  			  availableSections = mast.getSections2(schedRec, stu.getStgrade(), -1,
  					team, 2, StringUtil.scrub(schedRec.getTeacher()),
  					allowTeacherReqBool, scheduleByTeam, false, allowOverLoadsBool,
  					allowOverForLocksOrSeq, SA, coursesSet, matchOnStuGradeBool);
  		  } else if(StringUtil.scrub(schedRec.getHalfyear()) != null &&
  				StringUtil.scrub(schedRec.getHalfyear()).equals("1")) {
  			// need only 1st half of the grade period sections.
  			  availableSections = mast.getSections2(schedRec, stu.getStgrade(), -1,
  					team, 1, StringUtil.scrub(schedRec.getTeacher()),
  					allowTeacherReqBool, scheduleByTeam, false, allowOverLoadsBool,
  					allowOverForLocksOrSeq, SA, coursesSet, matchOnStuGradeBool);

  		  } else {
  			  // need both halfs of the grade period sections.
  			  String schedgdS = StringUtil.scrub(schedRec.getGrade());
  			  availableSections = mast.getSections(StringUtil.scrub(schedRec.getCourse()), stu.getStgrade(),
  					-1, 
  					team, 
  					false, StringUtil.scrub(schedRec.getTeacher()), false, 
  					allowTeacherReqBool,
  					scheduleByTeam, 
  					allowOverLoadsBool, 
  					allowOverForLocksOrSeq, 
  					SA, matchOnStuGradeBool,
  					schedgdS
  					);

  		  }
  		  // A null result from either lookup would throw here and end fillDomains with an
  		  // exception.
  		  int sectionsSize = availableSections.size(availableSections.getRSetSectionsVector());
          for(int j=0; j<sectionsSize; j++) {
        	  // add domain values for every section found for this request.
        	  MasterSchedule.mschedRecord mastRec =
        			  availableSections.get(j, availableSections.getRSetSectionsVector());
	  		   // Skips null records; for manual requests, only the section named on the request is
	  		   // kept.
	  		   try {
	  			   // skip missing sections; if this is a manual rec, only pick this if the section matches.
	  			   if(mastRec == null || isManualRecBool &&
	  				 !(StringUtil.scrub(schedRec.getSection()).equals(StringUtil.scrub(mastRec.getSection())))
	  					  ) {
	  					   continue;
	  			   }
	  		   } catch(Exception e) {
	  			   e.printStackTrace();
	  		   }
	  			   	// The course lookup keys are the local course code, the section's grade and
	  			   	// the SA object.
	  			   	HashMap cHM = new HashMap();
	  			   	cHM.put("cocorlocal", StringUtil.scrub(mastRec.getCourse()));
	  			   	cHM.put("cogdfrom", StringUtil.scrub(mastRec.getGrade()));
	  			   	cHM.put("secAdd", SA);
	  			   	// Lookup course record for this section record.
	  			   	Courses.crsRecord courseRec = coursesSet.getCourse(cHM,
	  			   			StringUtil.scrub(mastRec.getSchool()));
	  			   	cHM = null;
	  			   	if(courseRec != null) {
	  			   		// what is the duration of this course (in semesters?)
	  			   		String courseLength = courseRec.getCosemesters();
	  			   		courseLength = StringUtil.scrub(courseLength);
	  			   		if(courseLength.equals(""))
	  			   			courseLength = "0";
	  			   		
	  			   		// A zero length is derived from the credit and written back to the course
	  			   		// record: credit "1.0" gives "2", anything else gives "1". iCourseLength
	  			   		// keeps the value read above, so the checks below see 0 for such a course.
	  			   		int iCourseLength = parseInt(courseLength);
	  			   		// with no duration set, derive it from the credit.
	  			   		if(iCourseLength == 0) {
	  			   			if(courseRec.getCocredit().equalsIgnoreCase("1.0")) {
	  			   				courseRec.setCosemesters("2");
	  			   			} else if(courseRec.getCocredit().equalsIgnoreCase("0.5")) {
	  			   				courseRec.setCosemesters("1");
	  			   			} else {
	  			   				courseRec.setCosemesters("1");
	  			   			}
	  			   		}	
	  			   		// This section now compares with respect to a semester by semester do I have room
	  			   		int slot = 0;
	  			   		// use the record unless this is a manual record.  Then use the gradeprds.
	  			   		if(!isManualRecBool) {
		  			   		// Non-manual requests receive the section's hash code for each
		  			   		// semester that is flagged and has room, so the same code may be added
		  			   		// up to four times. Room means a count below max, or, with overloads
		  			   		// allowed, below max plus MAX_OVER; for example max 30 and MAX_OVER 2
		  			   		// admit counts up to 31.
		  			   		if(StringUtil.scrub(mastRec.getSemester()) != null &&
		  			   			StringUtil.scrub(mastRec.getSemester()).equals("Y") &&
		  			   			// should we allow this sched rec into the set?
		  			   			(mastRec.getGp1() < mastRec.getMax() || (allowOverLoadsBool &&
		  			   					mastRec.getGp1() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  			   			// free space in semester 1.
		  			   			slot = mastRec.getHashCode();
		  			   			domains[i].add(slot);
		  			   		}
		  			   		// Semester 2 counts only for one-semester courses or for requests for
		  			   		// the second half only.
		  			   		if(StringUtil.scrub(mastRec.getSemester2()) != null &&
		  			   			StringUtil.scrub(mastRec.getSemester2()).equals("Y") &&
		  			   			// Check if course duration is 1 semester, or only requests 2nd half.
		  			   			// No point in suggesting this period if it's not workable.
		  			   			(iCourseLength == 1 || isRequestedFor2ndHalfOnly) &&
		  			   			// should we allow this sched rec into the set?
		  			   			(mastRec.getGp2() < mastRec.getMax() || (allowOverLoadsBool &&
				  			   		mastRec.getGp2() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  			   				// free space in semester 2.
		  			   				slot = mastRec.getHashCode();
		  			   				domains[i].add(slot);
		  			   		}
		  			   		// Semester 3 is skipped for four-semester courses.
		  			   		if(StringUtil.scrub(mastRec.getSemester3()) != null &&
		  			   			StringUtil.scrub(mastRec.getSemester3()).equals("Y") &&
		  			   			// Check that the course duration is not 4.
		  			   			iCourseLength != 4 &&
		  			   			// should we allow this sched rec into the set?
		  			   			(mastRec.getGp3() < mastRec.getMax() || (allowOverLoadsBool &&
				  			   		mastRec.getGp3() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  			   				// free space in semester 3.
		  			   				slot = mastRec.getHashCode();
		  			   				domains[i].add(slot);
		  			   		}
		  		   			// Same rule as semester 2.
		  		   			if(StringUtil.scrub(mastRec.getSemester4()) != null &&
		  		   							StringUtil.scrub(mastRec.getSemester4()).equals("Y") &&
		  		   							// Check if course duration is 1 semester, or only requests 2nd half.
		  		   							// No point in suggesting this period if it's not workable.
		  		   							(iCourseLength == 1 || isRequestedFor2ndHalfOnly) &&
		  		   			(mastRec.getGp4() < mastRec.getMax() || (allowOverLoadsBool &&
			  			   		mastRec.getGp4() < mastRec.getMax()+mast.getMAX_OVER()))) {
		  		   							// free space in semester 4.
		  		   							slot = mastRec.getHashCode();
		  		   							domains[i].add(slot);
		  		   			}
	  			   		} else {
	  			  			// manual recs use the gp's of the mastRec, but set them according to the gradeprds.
	  			   			try {
	  			   				// Manual requests ignore capacity. The code's leading digit is
	  			   				// replaced by the record's grading period, so the domain holds the
	  			   				// slot the hand schedule already uses.
	  			   				slot = mastRec.getHashCode();
	  			   				slot = setManrecHashGP(slot, schedRec); 
	  			   				domains[i].add(slot);
	  			   			} catch(Exception e) {
	  			   				e.printStackTrace();
	  			   			}
	  			   		} // end if manualRec
	  			   	} // end if courseRec is found!
          } // end for sections
       } // end for requests
       // add data to the return rowdata position for constraints.
       try {
    	   // true is set once every request has been processed.
    	   dataV.addElement(true);
    	   dataV.addElement(domains);
    	   dataV.addElement(coursesSet);
    	   dataV.addElement(variables);
    	   rPD.set_ROWS((Vector) dataV.clone());
       } catch(Exception e) {e.printStackTrace();}
       return rPD;
    }

// end of fillDomains method.

    // Apply lock constraints to our variables.  Whenever we have 2 requests with
    // intersecting lock sets, both records are made lock partners and their truncated
    // variables are tied together.  Drops with intersecting lock sets are also made
    // lock partners of the requests.
    private final PamsData applyLockConstraints(Schedule sched, IntVariable[] variables,
    		MasterSchedule mast) {
    	// Only the variables go in the result; the partner links are written onto the schedule
    	// records themselves.
    	PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        headV.addElement("variables");
    	
        int len = variables.length; // i.e. sched.size
        IntVariable[] lockVars = new IntVariable[len];
        
       // take each one and compare with another, when we find a match, set
       // lockVars[i].equals(lockVars[j]).
       for(int i=0; i<len; i++) {
    	   // Truncated companions of each variable. The equality constraints below are posted
    	   // between these companions, not between the original variables.
    	   lockVars[i] = variables[i].trunc(2); // setup an IntVariable for this truncated num.
       }
       for(int i=0; i<len; i++) {
    	   // get the lock codes for this course, compare them with the rest of
    	   // the requests.
    	   Schedule.SchedprdRecord rec1 = sched.getRequest(i);
    	   // Requests without a course record, or with offerings below 1, are skipped on both
    	   // sides of the comparison.
    	   if((rec1.getCourseRecord() != null) && rec1.getCourseRecord().getOfferings() >= 1) {
    		   String cor1 = StringUtil.scrub(rec1.getCourse());
    		   // Lock codes of the course's master sections.
    		   Vector v1 = mast.getLockCodes(cor1);
    		   for(int j=0; j<len; j++) {
    			   if(i != j) {
    				   Schedule.SchedprdRecord rec2 = sched.getRequest(j);
    				   if((rec2.getCourseRecord() != null) && rec2.getCourseRecord().getOfferings() >= 1) {
	    				   String cor2 = StringUtil.scrub(rec2.getCourse());
	    				   Vector v2 = mast.getLockCodes(cor2);
	    				   // have lock member vectors for these records, do they intersect?
	    				   if(intersect(v1, v2)) {
	    					   // intersecting lock set, establish a constraint!
	    					   rec2.setLockPartner(rec1);
	    					   // Partners are set in both directions. Pairs are visited as (i,j)
	    					   // and as (j,i), so the equality is posted twice and the names are
	    					   // rewritten.
	    					   rec1.setLockPartner(rec2);
	    					   // record 1 is forced equal to record 2!
	    					   lockVars[i].name = cor1 + "cor1_lock";
	    					   lockVars[j].name = cor2 + "cor2_lock";
	    					   // Forces the two truncated values to be equal, which ties the two
	    					   // requests' slot codes together at the truncated level.
	    					   lockVars[i].equals(lockVars[j]);
	    				   } // end if intersect
    				   } // end if rec2 found
    			   } // end if i != j
    		   } // end for j
    	   } // end if rec1 found.
       } // end for i

       // now check the requests against the drops.
       int dropSize = sched.getDropsVector().size();
       // Drops take part only as partners. They have no variables, so no constraint is posted for
       // them.
       for(int i=0; i<len; i++) {
    	   Schedule.SchedprdRecord rec1 = sched.getRequest(i);
	    	   if((rec1.getCourseRecord() != null) && rec1.getCourseRecord().getOfferings() >= 1) {
	    		   String cor1 = StringUtil.scrub(rec1.getCourse());
	    		   Vector v1 = mast.getLockCodes(cor1);
	    		   for(int j=0; j<dropSize; j++) {
	    			   Schedule.SchedprdRecord rec2 = (Schedule.SchedprdRecord)sched.getDropsVector().get(j);
					if((rec2.getCourseRecord() != null) && rec2.getCourseRecord().getOfferings() >= 1) {
						String cor2 = StringUtil.scrub(rec2.getCourse());
						Vector v2 = mast.getLockCodes(cor2);
						// have lock member vectors for these records, do they intersect?
						if(intersect(v1, v2)) {
							// this is just saying that the rec2, the drop course, is a pair to its lock course!
								rec2.setLockPartner(rec1);
								rec1.setLockPartner(rec2);
						} // end if intersect
					} // end if rec2 found.
	    		} // end for j
	    	   } // end if rec1 found
       } // end for i

       // The original array is returned; the constraints live in the network.
       dataV.addElement(variables);
       rPD.set_ROWS((Vector) dataV.clone());
       dataV = null;
       
       return rPD;
    }

// end method applyLockConstraints
    
// return true upon finding an intersection, false for no intersect.
  private final boolean intersect(List c1, List c2) {
  	// Returns true at the first element present in both lists that is neither blank nor "0".
  	// Example: ["0","A1"] against ["A1"] is true; ["0"] against ["0"] is false.
  	boolean common = false;
  	int size = c1.size();
  	for(int i=0; i<size; i++) {
  		Object o1 = c1.get(i);
  		int size2 = c2.size();
  		// do the intersect, but make sure non-locks are not considered!
  		for(int j=0; j<size2; j++) {
  			Object o2 = c2.get(j);
  			if(o1.equals(o2) && (o1.toString().trim().length() != 0) &&
  					// a "0" lock will be from a "null".
  					(!o1.equals("0"))) {
  				common = true;
  				break;
  			}
  		}
  		if(common) {
  			return common;
  		}
  	}
  	return common; // return whatever we have, probably false.
  }

// end intersect

    // finish domains, but automatically exclude records from same rounds.
    // set the variables that are covered by similar rounds to notEquals(),
    // including the other periods and semesters a course takes up.
    // Returns the variables.
	private final PamsData applyNoClassInSameSlotConstraints(studentRecord stu,
			Schedule sched, IntVariable[] variables, MasterSchedule mast,
			boolean allowTeacherReqBool, boolean scheduleByTeam,
			boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq,
			secAdd SA, boolean matchOnStuGradeBool) {
		// Constraints are posted through derived round(5) variables; the returned row holds the
		// original variables array.
		PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        headV.addElement("variables");
		
        int len = variables.length; // i.e. sched.size
        IntVariable[] rounds = new IntVariable[len];
        
        for(int i=0; i<len; i++) {
        	// One rounded companion per request, so the comparisons below work on rounded slot
        	// codes.
        	rounds[i] = variables[i].round(5); // setup an IntVariable for this rounded num.
        	
        }
        for(int i=0; i<len; i++) {
 		   Schedule.SchedprdRecord rec1 = sched.getRequest(i);
 		   IntVariable round1 = rounds[i];
 		   Courses.crsRecord crsRec1 = rec1.getCourseRecord();
 		   if((crsRec1 != null) && crsRec1.getOfferings() >= 1) {
 			   String pdsS = "";
 			   try {pdsS = crsRec1.getCoperiods();} catch(Exception e) {e.printStackTrace();}
 			   pdsS = StringUtil.scrub(pdsS);
 			   if(pdsS.equals(""))
 				   pdsS = "1";
 			   String semS = "";
 			   try {semS = crsRec1.getCosemesters();} catch(Exception e) {e.printStackTrace();}
 			   semS = StringUtil.scrub(semS);
 			   if(semS.equals(""))
 				   semS = "0";
 			   // trueLen1 is the course length in semesters, forced to 1 for half-year requests.
 			   // periods1 is the course's period count, replaced by getNumPdsFromMsched when the
 			   // available sections agree.
 			   int sem1 = parseInt(semS);
 			   int halfyear1 = parseInt(StringUtil.scrub(rec1.getHalfyear()));
 			   int trueLen1 = sem1;
 			   int periods1 = parseInt(pdsS);
 			   // for a Half year request, the duration is always 1.
 			   if(halfyear1 != 0)
 				   trueLen1 = 1;
 			   try {periods1 = getNumPdsFromMsched(rec1, periods1, mast, stu, allowTeacherReqBool,
 					   scheduleByTeam, allowOverLoadsBool, allowOverForLocksOrSeq, SA,
 					   matchOnStuGradeBool);} catch(Exception e) {e.printStackTrace();}
	 		   // Each ordered pair is visited, so the plain not-equal constraint is posted for
	 		   // both orderings of a pair.
	 		   for(int j=0; j<len; j++) {
	 			   if(i != j) {
	 				   Schedule.SchedprdRecord rec2 = sched.getRequest(j);
	 				   IntVariable round2 = rounds[j];
	 				   Courses.crsRecord crsRec2 = rec2.getCourseRecord();
	 				   if((crsRec2 != null) && crsRec2.getOfferings() >= 1) {
	 					   String pds2S ="";
	 					   try {pds2S = StringUtil.scrub(crsRec2.getCoperiods());} catch(Exception e) {e.printStackTrace();}
	 					   if(pds2S.equals(""))
	 						   pds2S = "1";
	 					   String sem2S = "";
	 					   try {sem2S = StringUtil.scrub(crsRec2.getCosemesters());} catch(Exception e) {e.printStackTrace();}
	 					   if(sem2S.equals(""))
	 						   sem2S = "0";
	 					   int sem2 = parseInt(sem2S);
	 					   int halfyear2 = parseInt(StringUtil.scrub(rec2.getHalfyear()));
	 					   int trueLen2 = sem2;
	 					   int periods2 = parseInt(pds2S);
	 					   // for a Half year request, the duration is always 1, either 1st semester or 2nd.
	 					   if(halfyear2 != 0)
	 						   trueLen2 = 1;
	 					   try {periods2 = getNumPdsFromMsched(rec2, periods2,
	 							   mast, stu, allowTeacherReqBool, scheduleByTeam,
	 							   allowOverLoadsBool, allowOverForLocksOrSeq,
	 							   SA, matchOnStuGradeBool);} catch(Exception e) {e.printStackTrace();}
	 					   // two requests may not share the same round.
	 					   round1.notEquals(round2);
	 					   // now create plus 1 million variables for the later semesters.
	 					   IntVariable round_i_plus;
	 					   // for cases where either or both courses are not full year,
	 					   // force their 2nd times into the second part of the schedule.
	 					   if((trueLen1 == 2) && (trueLen2 == 1)) {
	 						   // Year course i against semester course j: j may not take i's code
	 						   // shifted by one grading period.
	 						   round_i_plus = rounds[i].add(1000000);
	 						   rounds[j].notEquals(round_i_plus);
	 					   }
	 					   // A four-semester course i also blocks i shifted by one, two and three
	 					   // grading periods.
	 					   if(trueLen1 == 4) {
	 						   for(int c=1; c<4; c++) {
	 							   round_i_plus = rounds[i].add(c*1000000);
		 						   rounds[j].notEquals(round_i_plus);
	 						   }
	 					   }
	 					   // Mirror of the year-against-semester case, with the roles of i and j
	 					   // swapped.
	 					   if((trueLen1 == 1) && (trueLen2 == 2)) {
	 						   // recall that j is our loop var now.
	 						   IntVariable round_j_plus = rounds[j].add(1000000);
	 						   rounds[i].notEquals(round_j_plus);
	 					   }
	 					   // if req #i is for the 2nd half of the year, make sure its
	 					   // section doesn't match up with the sections of req #j.
	 					  if(trueLen2 == 1 && halfyear1 == 2) {
	 						   // req i is 2nd half of year.
							   round_i_plus = rounds[i].add(1000000);
							   // A second-half request i is compared at its shifted code against
							   // the semester-length request j; the names only label the
							   // variables.
							   rounds[j].notEquals(round_i_plus);
							   round_i_plus.name="round eye plus";
							   rounds[j].name="roundsj";
	 					   }
		 				 // Mirror case for a second-half request j.
		 				 if(trueLen1 == 1 && halfyear2 == 2) {
		 					   IntVariable round_j_plus = rounds[j].add(1000000);
		 					   rounds[i].notEquals(round_j_plus);
		 					   round_j_plus.name="round jay plus";
		     					   rounds[i].name="rounds_i";
	 				   }
	 					   // now create the following periods' plus 100K variables for comparisons.
	 					   if(periods1 > 1) {
	 						   // Multi-period course i: j may not land on i's later class periods,
	 						   // i plus 100000 times n. Example: periods1 3 blocks i+100000 and
	 						   // i+200000, plus their shifted copies for year and four-semester
	 						   // lengths.
	 						   for(int n=1; n<periods1; n++) {
		 						   IntVariable rounds_i_plus = rounds[i].add(100000*n);
		 						   rounds[j].notEquals(rounds_i_plus);
		 						   // trueLen1 ==2 (yr), trueLen2 == 1
		 						   if((trueLen1 == 2) && (trueLen2 == 1)) {
		 							   rounds[j].notEquals(rounds_i_plus.add(1000000));
		 							   rounds[j].add(100000*n).notEquals(rounds_i_plus.add(1000000));
		 						   }
		 						  if(trueLen1 == 4) {
		 							   for(int c=1; c<4; c++) {
		 								   rounds[j].notEquals(rounds_i_plus.add(c*1000000));
		 								   rounds[j].add(100000*n).notEquals(rounds_i_plus.add(c*1000000));
		 							   }
		 					       }
		 						   // len1 == 1, len2 == 2
		 						   if((trueLen1 == 1) && (trueLen2 == 2)) {
		 							   IntVariable rounds_j_plus = rounds[j].add(1000000);
		 							   rounds[i].notEquals(rounds_j_plus);
		 							   rounds[i].add(100000*n).notEquals(rounds_j_plus);
		 						   }
		 					   }
	 					   }
	 					   // Same rule for the later class periods of a multi-period course j.
	 					   if(periods2 > 1) {
	 						   for(int n=1; n<periods2; n++) {
		 						   IntVariable rounds_j_plus2 = rounds[j].add(100000*n);
		 						   rounds[i].notEquals(rounds_j_plus2);
		 						   // trueLen1 ==2, trueLen2 == 1
		 						   if((trueLen1 == 2) && (trueLen2 == 1)) {
		 							   rounds[i].notEquals(rounds_j_plus2.add(1000000));
		 							   rounds[i].add(100000*n).notEquals(rounds_j_plus2.add(1000000));
		 						   }
		 						   if(trueLen2 == 4) {
		 							   for(int c=1; c<4; c++) {
		 								   rounds[i].notEquals(rounds_j_plus2.add(c*1000000));
		 								   rounds[i].add(100000*n).notEquals(rounds_j_plus2.add(c*1000000));
		 							   }
		 					       }
		 						   // len1 == 1, len2 == 2
		 						   if((trueLen1 == 1) && (trueLen2 == 2)) {
		 							   IntVariable rounds_i_plus2 = rounds[i].add(1000000);
		 							   rounds[j].notEquals(rounds_i_plus2);
		 							   rounds[j].add(100000*n).notEquals(rounds_i_plus2);
		 						   }
		 					   }
	 					   }
	 				   } // end if crsRec2 found
	 			   } // end if i != j
	 		   } // end for j
 		   } // end if crsRec1 found.
        } // end for i

        dataV.addElement(variables);
        rPD.set_ROWS((Vector) dataV.clone());
        dataV = null;
        return rPD;	
	}

    private final PamsData applyNoClassInManuallyScheduledConstraints(
        studentRecord stu,
        Schedule sched,
        boolean scheduleByTeam,
        IntVariable[] variables,
        MasterSchedule mast_,
        boolean allowTeacherReqBool,
        boolean allowOverLoadsBool,
        boolean allowOverForLocksOrSeq_,
        secAdd SA, boolean matchOnStuGradeBool) {

        // The whole body runs in one try. On failure rPD has no rows, so the caller's read of
        // element 0 throws and is logged there.
        PamsData rPD = new PamsData();
        try
        {
            Vector headV = new Vector(1, 1);
            Vector dataV = new Vector(1, 1);
            headV.addElement("variables");

            // len counts manual records and size counts requests; rounds covers the requests.
            int len = sched.getManualSize();
            int size = sched.requestSize();

            IntVariable rounds[] = new IntVariable[size];//these are variables rounded to the nearest 100,000
            for (int i = 0; i < size; i++) {
                rounds[i] = variables[i].round(5);
            }

            //loop through manually scheduled records
            for (int i = 0; i < len; i++) {
                Schedule.SchedprdRecord rec1 = sched.getManualItem(i);
                String sectionS = "";
                try {
                    // Manual records without a section give no slot to block.
                    sectionS = StringUtil.scrub(StringUtil.scrub(rec1.getSection()));
                } catch (Exception e) {e.printStackTrace();}
                if (! sectionS.equals(""))
                {
                    //get code to test for
                    String testslotS = "";
                    try {
                        String gpS = "";
                        String cpS = "";
                        // The class period goes through Integer.parseInt to drop a leading zero,
                        // for example "03" becomes "3".
                        try{gpS = StringUtil.scrub(rec1.getGrdprd());} catch (Exception e) {e.printStackTrace();}//examine grading period
                        try {
                            cpS = StringUtil.scrub(rec1.getClsprd());
                            cpS = String.valueOf(Integer.parseInt(cpS));
                        } catch (Exception e) {e.printStackTrace();}//examine class
                        //now we just tag the strings together as our slotcode
                        String locks = "";
                        String teaCode = "";
                        try {
                            // Lock code of the manual record's master section; the teacher code
                            // comes from the master schedule's teacher hash. A failed lookup
                            // leaves the string empty.
                            locks = StringUtil.scrub(mast_.getSections(sectionS, StringUtil.scrub(rec1.getCourse())).getLocks());
                        } catch (Exception e) {
                            //  in this case there is no Locks code to go grab
                            idk();
                        }
                        try {
                            teaCode = mast_.getteacherHash_().get(StringUtil.scrub(rec1.getTeacher())).toString();//examine teacher number
                        } catch (Exception e) {
                            //  in this case the section has no teacher
                            idk();
                        }
                        // Blank locks become "00".
                        if (locks == null ||  locks.equals("")) {locks = "00";}
                        // The slot code is the concatenation of grading period, class period,
                        // teacher code and locks, parsed as an int. Example: "1", "3", "25" and
                        // "00" give 132500. Text that does not parse, including a value too large
                        // for an int, gives 0.
                        int slot = parseInt(gpS + cpS + teaCode + locks);
                        testslotS = String.valueOf(slot);
                    } catch (Exception e) {e.printStackTrace();}
                    //get code-2 for test rec (the rec we want to block out
                    //already scheduled, gotta match this
                    Courses.crsRecord crsRec1 = rec1.getCourseRecord();
                    // Only offered courses with a course record block slots.
                    if (crsRec1 != null && crsRec1.getOfferings() >= 1) {
                        String gp = StringUtil.scrub(rec1.getGrdprd());
                        gp = StringUtil.scrub(gp);
                        String cp = StringUtil.scrub(rec1.getClsprd());
                        cp = StringUtil.scrub(cp);
                        int iGp = parseInt(gp);
                        String slot = testslotS;
                        int iSlot = parseInt(slot);

                        int trueLen1 = 0;
                        int periods1 = 0;
                        int halfyear1 = parseInt(StringUtil.scrub(
                            rec1.getHalfyear()));
                        if (halfyear1 != 0) {
                            trueLen1 = 1;
                        }

                        try {
                            String pdsS = "";
                            try {
                                pdsS = crsRec1.getCoperiods();
                            } catch (Exception e) {e.printStackTrace();}
                            pdsS = StringUtil.scrub(pdsS);
                            if (pdsS.equals("")) {pdsS = "1";}
                            String semS = "";
                            try {
                                semS = crsRec1.getCosemesters();
                            } catch (Exception e) {e.printStackTrace();}
                            semS = StringUtil.scrub(semS);
                            if (semS.equals("")) {semS = "0";}
                            int sem = parseInt(semS);
                            // Course length in semesters, halved when onlyHalf is true, which
                            // happens when the manual record sits in grading period 2 or 4 or
                            // shares its course with another manual record; for example length 2
                            // in gp 2 gives 1. This overwrites the half-year default set above.
                            trueLen1 = (onlyHalf(sched, rec1)) ? sem / 2 : sem;
                            periods1 = parseInt(pdsS);
                        }
                        catch (Exception e) {e.printStackTrace();}

                        try{
                            // The period count from the master section replaces the course value.
                            String numpdsS=StringUtil.scrub(mast_.getSections(sectionS, StringUtil.scrub(rec1.getCourse())).getNumperiods());
                            if (numpdsS.equals("")) {numpdsS = "1";}
                            periods1=Integer.parseInt(numpdsS);
                        } catch (Exception e) {e.printStackTrace();}

                        //have prev.scheduled request, now loop through all other
                        //requests and apply constraints so we don't put anything
                        //else there
                        //rec1 is the manually scheduled rec
                        //rec2 is something that now cannot be scheduled in crosspoint rec1
                        try {
                            for (int j = 0; j < size; j++) {
                                if (j != i) {
                                    // A request that is itself manual and in the same section as
                                    // this manual record is skipped.
                                    Schedule.SchedprdRecord rec2 = sched.getRequest(j);
                                    //make sure this 2nd rec isn't the same rec
                                    //within the set of manually scheduled rec's
                                    if (!rec1.isManual() || !rec2.isManual() ||
                                        !StringUtil.scrub(rec2.getSection()).equals(StringUtil.scrub(rec1.getSection()))) {
                                        Courses.crsRecord crsRec2 = rec2.getCourseRecord();
                                        if (crsRec2 != null && crsRec2.getOfferings() >= 1) {
                                            int sem = 2;
                                            int trueLen2 = 2;
                                            int periods2 = 1;

                                            int halfyear2 = parseInt(StringUtil.scrub(
                                                        rec2.getHalfyear()));
                                            String pdsS = "";
                                            try {
                                                pdsS = StringUtil.scrub(crsRec2.
                                                        getCoperiods());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (pdsS.equals("")) {
                                                pdsS = "1";
                                            }
                                            String semS = "";
                                            try {
                                                semS = StringUtil.scrub(crsRec2.
                                                    getCosemesters());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (semS.equals("")) {
                                                semS = "0";
                                            }
                                            sem = parseInt(
                                                semS);
                                            trueLen2 = sem;
                                            periods2 = parseInt(pdsS);


                                            //grab num periods on potential manual rec...
                                            try {
                                                periods2=getNumPdsFromMsched(rec2,periods2,mast_,
                                                    stu,allowTeacherReqBool,scheduleByTeam,allowOverLoadsBool,
                                                    allowOverForLocksOrSeq_,SA,matchOnStuGradeBool);
                                            } catch (Exception e) {e.printStackTrace();}



                                            if (halfyear2 != 0) {
                                                trueLen2 = 1;
                                            }
                                            //start adding exclusion constraints
                                            //intvar + .notEquals(#)
                                            rounds[j].notEquals(iSlot);
                                            // No request may take the manual record's slot code,
                                            // and full-year requests may also not reach it from
                                            // one grading period earlier.
                                            if (trueLen2 == 2 && halfyear2 == 0) {
                                                rounds[j].add(1000000).notEquals(iSlot);
                                            }
                                            //prev.scheduld request was trueLen1=2,
                                            //now need to check the potential 2nd
                                            //manually scheduled sec can't be trueLen2=1
                                            if (trueLen1 == 2 && trueLen2 == 1) {
                                                // A year-long manual record also blocks its next
                                                // grading period for semester-length requests.
                                                rounds[j].notEquals(iSlot+ 1000000);
                                            }
                                            //a four-term section also blocks the remaining grading periods
                                            if(trueLen1==4 ){
                                                // Four-term manual sections block the remaining
                                                // grading periods: iGp 1 blocks the slot plus 1, 2
                                                // and 3 million, and iGp 3 blocks only the slot plus
                                                // 1 million.
                                                for(int c=1; c<=(4-iGp); c++){
                                                    rounds[j].notEquals(iSlot+(c* 1000000));
                                                }
                                            }

                                            // For multi-period courses, each later period n of the
                                            // request, shifted by n times 100000, is kept off the
                                            // manual record's first and later periods. The outer
                                            // loop runs over periods2, so it adds nothing when the
                                            // request has a single period.
                                            if ( (periods1 > 1) || (periods2 >1) ) {

                                                for (int n = 1; n < periods2; n++) {
                                                    rounds[j].add(n*100000).notEquals(iSlot);
                                                    if (trueLen2 == 2 && halfyear2 == 0) {
                                                        rounds[j].add(1000000 + (n*100000)).notEquals(iSlot);
                                                    }
                                                    for(int p = 1; p < periods1; p++) {
                                                        rounds[j].add(n*100000).notEquals(iSlot+(p*100000));
                                                        if (trueLen2 == 2 && halfyear2 == 0) {
                                                            rounds[j].add(1000000 + (n*100000)).notEquals((iSlot+(p*100000)));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            }

            dataV.addElement(variables);//variables in their original state
            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (Exception e) {e.printStackTrace();}
        return rPD;
    }

//end applyNoClassInManuallyScheduledConstraints

    private final PamsData applySequenceConstraints(
        studentRecord stu, Courses cat,
        Schedule sched, IntVariable[] variables, secAdd SA) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("variables");

        int len = variables.length;
        IntVariable seqVars[] = new IntVariable[len];
        IntVariable seqVars2[] = new IntVariable[len];
        boolean status[] = new boolean[len];

        //round code
        for (int i = 0; i < len; i++) {
            // Sequence comparisons use round(6) companions of the variables.
            seqVars[i] = variables[i].round(6);
            seqVars2[i] = variables[i].round(6);
        }


        // The grade thresholds default to 8 and 9, and the country's grade-level map replaces
        // them. Outside TH the lower value is one below the first high-school grade; for example
        // US with "9" gives 8 and 9.
        int lowhsgradeI = 8;
        int truelowhsgradeI = 9;
        try {
            scSchedMaintUtility sutil = new scSchedMaintUtility();
            HashMap cgdsHM = (HashMap) sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
            String lowgradeS =
                (String) ( (Vector) cgdsHM.get( sutil.getCountryHSlowgrade(
                    getCountry()).get_ROWS().elementAt(0).toString().trim())).
                elementAt(0);
            sutil = null;
            cgdsHM = null;
            if (!lowgradeS.equals("")) {
                truelowhsgradeI = Integer.parseInt(lowgradeS);
                lowhsgradeI = truelowhsgradeI;
                if (!getCountry().equals("TH")) {
                    lowhsgradeI = lowhsgradeI - 1;
                } //e.g. 9th grade is 8th grade if US

            }
        } catch (Exception e) {e.printStackTrace();}

        // Padded to two digits so it can be compared with the student's grade string.
        String lowhsgradeS = "08";
        try {
            lowhsgradeS = StringUtil.scrub(String.valueOf(lowhsgradeI));
            if (!lowhsgradeS.equals("") && lowhsgradeS.length() < 2) {
                lowhsgradeS = "0" + lowhsgradeS;
            }
        } catch (Exception e) {e.printStackTrace();}

        String truelowhsgradeS = "09";
        try {
            truelowhsgradeS = StringUtil.scrub(String.valueOf(
                truelowhsgradeI));
            if (!truelowhsgradeS.equals("") && truelowhsgradeS.length() < 2) {
                truelowhsgradeS = "0" + truelowhsgradeS;
            }
        } catch (Exception e) {e.printStackTrace();}


        for (int i = 0; i < len; i++) {
            Schedule.SchedprdRecord rec1 = sched.getRequest(i);
            Courses.crsRecord crsRec1 = rec1.getCourseRecord();
            //catalog lookup here
            String cor1 = StringUtil.scrub(rec1.getCourse());
            // A request without a course record from a student in the first high-school grade gets
            // its course from the catalog, keyed by that grade.
            if (crsRec1 == null && stu.getStgrade().equals(truelowhsgradeS)) {
                //no local course record yet for a student in the lowest
                //high school grade, so look the course up in the catalog
                HashMap cHM = new HashMap();
                cHM.put("cocorlocal", cor1);
                cHM.put("cogdfrom", truelowhsgradeS);
                cHM.put("secAdd", SA);
                crsRec1 = cat.getCourse(cHM,
                    StringUtil.scrub(rec1.getSchool()));
                cHM = null;
            }
            // Continues for courses missing from the catalog or for offered ones; the inner check
            // still needs a course record before posting anything.
            if (crsRec1 == null || crsRec1.getOfferings() >= 1) {
                int iStuGd = parseInt(stu.getStgrade());
                int iRec1Gd = parseInt(StringUtil.
                                            scrub(rec1.getGrade()));
                if (crsRec1 != null || iStuGd < truelowhsgradeI ||
                    iRec1Gd >= truelowhsgradeI
                    ) {
                    if (crsRec1 != null) {
                        // The sequence code is read from coprereq2.
                        String seq1 =crsRec1.getCoprereq2();
                        int iSeq1 = parseInt(seq1);
                        String semS = crsRec1.getCosemesters();
                        semS = StringUtil.scrub(semS);
                        if (semS.equals("")) {
                            semS = "0";
                        }
                        int len1 = parseInt(semS);
                        if (StringUtil.scrub(rec1.getHalfyear()).equals("1") ||
                            StringUtil.scrub(rec1.getHalfyear()).equals("2")) {
                            len1 = len1 / 2;
                        } //e.g. 2sem-long course goes to 1 sem

                        for (int j = 0; j < len; j++) {
                            if (! (i == j)) {
                                Schedule.SchedprdRecord rec2 = sched.getRequest(j);
                                Courses.crsRecord crsRec2 = rec2.getCourseRecord();
                                //catalog lookup here
                                String cor2 = StringUtil.scrub(rec2.getCourse());
                                // The partner lookup tests the student against the lower threshold
                                // grade but queries the catalog with the first high-school grade.
                                if (crsRec2 == null && stu.getStgrade().
                                    equals(
                                    lowhsgradeS)) {
                                    HashMap cHM = new HashMap();
                                    cHM.put("cocorlocal", cor2);
                                    cHM.put("cogdfrom", truelowhsgradeS);
                                    cHM.put("secAdd", SA);
                                    crsRec2 = cat.getCourse(cHM,
                                        StringUtil.scrub(rec2.getSchool()));
                                    cHM = null;
                                }
                                if (crsRec2 == null || crsRec2.getOfferings() >= 1) {
                                    int iRec2Gd = parseInt(StringUtil.scrub(rec2.getGrade()));
                                    // Without a course record, US students pass when their grade
                                    // is at most the lower threshold or the request grade reaches
                                    // the first high-school grade. Other countries pass when the
                                    // student grade is below the lower threshold or the request
                                    // grade reaches it.
                                    if (crsRec2 != null || ( (!getCountry().
                                        equals("US")) ||
                                        iStuGd <=
                                        lowhsgradeI
                                        || iRec2Gd >= truelowhsgradeI) &&
                                        ( (getCountry().equals("US")) || iStuGd < lowhsgradeI ||
                                        iRec2Gd >= lowhsgradeI)) {
                                        if (crsRec2 != null) {
                                            String seq2 = StringUtil.scrub(
                                                crsRec2.getCoprereq2());
                                            int iSeq2 = parseInt(seq2);
                                            // codesSequence gives -1 when j's code is higher
                                            // within the same group, 1 when i's code is higher,
                                            // and 0 or 9 otherwise. Example: 4101 against 4102
                                            // gives -1, so j's rounded value must exceed i's.
                                            int seqCompare = codesSequence(iSeq1,
                                                iSeq2);

                                            if (seqCompare == -1) {
                                                seqVars[i].name = cor1 +
                                                    "cor1_seq";
                                                seqVars[j].name = cor2 +
                                                    "cor2_seq";
                                                seqVars[j].gt(seqVars[i]);

                                            } else if (seqCompare == 1) {
                                                seqVars[i].name = cor1 +
                                                    "cor1_seq";
                                                seqVars[j].name = cor2 +
                                                    "cor2_seq";
                                                seqVars[i].gt(seqVars[j]);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        dataV.addElement(variables);
        rPD.set_ROWS((Vector) dataV.clone());
        dataV = null;
        return rPD;
    }

//end applySequenceConstraints


    private PamsData checkDomains(IntDomain[] domains) {
        // Domains are changed in place, and the row holds the same array.
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("domains");
        rPD.set_HEADER((Vector) headV.clone());
        headV = null;

        for (int i = 0; i < domains.length; i++) {
            // 9999999 is the value that schedule() skips when assigning sections.
            if (domains[i].isEmpty()) {
                domains[i].add(9999999);
            }
        }

        dataV.addElement(domains);
        rPD.set_ROWS((Vector) dataV.clone());
        dataV = null;
        return rPD;
    }

//end checkDomains



    public HashMap unschedule(MasterSchedule mast,
                              Schedule.SchedprdRecord rec,
                              Schedule sched,
                              HashMap usedCpsGpsHM
        ) {
        //usedCpsGpsHM must get zeroed out for anything
        //with the same section id
        HashMap rHM = usedCpsGpsHM;

        //release the section's count for each grading period it occupies
        try {
            // Gives the seat back in the record's grading period. Two-semester courses placed in
            // gp 1 or 3 also release the next one, and four-semester courses release the next
            // three. Example: gp 1 with length 4 decrements gp 1 to 4.
            mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                 parseInt(StringUtil.scrub(rec.getGrdprd())),
                                 -1, StringUtil.scrub(rec.getCourse()));

            Courses.crsRecord crsRec = rec.getCourseRecord();
            String semS = "";
            try {
                if (crsRec != null) {
                    semS = StringUtil.scrub(crsRec.getCosemesters());
                }
            } catch (Exception e) {e.printStackTrace();}
            if (semS.equals("")) {
                semS = "0";
            }
            if (crsRec != null && semS.trim().equalsIgnoreCase("2")) {
                if (StringUtil.scrub(rec.getGrdprd()).equals("1") ||
                    StringUtil.scrub(rec.getGrdprd()).equals("3")) {
                    mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                         parseInt(StringUtil.scrub(rec.getGrdprd())) + 1, -1,
                                         StringUtil.scrub(rec.getCourse()));
                }
            }
            else if (crsRec != null && semS.trim().equalsIgnoreCase("4")) {
                mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                     parseInt(StringUtil.scrub(rec.getGrdprd())) + 1, -1,
                                     StringUtil.scrub(rec.getCourse()));
                mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                     parseInt(StringUtil.scrub(rec.getGrdprd())) + 2, -1,
                                     StringUtil.scrub(rec.getCourse()));
                mast.incrementCount(StringUtil.scrub(rec.getSection()),
                                     parseInt(StringUtil.scrub(rec.getGrdprd())) + 3, -1,
                                     StringUtil.scrub(rec.getCourse()));
            }
        } catch (Exception e) {e.printStackTrace();}

        // Section, class period and grading period are captured before the fields are cleared
        // below, because the map cleanup needs them.
        String rsectS = "";
        String cpS = "";
        String gpS = "";
        try {
            rsectS = StringUtil.scrub(rec.getSection());
            cpS = StringUtil.scrub(rec.getClsprd());
            gpS = StringUtil.scrub(rec.getGrdprd());
            if (! cpS.equals("") && cpS.length() < 2) {
                cpS = "0" + cpS;
            }
        } catch (Exception e) {e.printStackTrace();}

        // clear the record's scheduling fields
        try {
            // Clears the placement so that schedLeftOver sees this record as unplaced again.
            rec.setGrdprd("");
            rec.setSection("");
            rec.setClsprd("");
            rec.setTeacher("");
            rec.setStaffnum("");
            rec.setClsrm("");
            rec.setCorcode("");
            rec.setDow("");
        }
        catch (Exception e) {e.printStackTrace();}

        // mark section no longer in use in this CP
        // (may be a repeat)
        try {
            //take gp out of odd/halfyear-containing usedSeats items
            for (int gpI = 1; gpI < 5; gpI++)
            {
                // Checks the keys for grading periods 1 to 4 in the record's class period and
                // removes those held by the same section. removeAnticipatedRecords then frees the
                // keys of other schedule records in that section. Example: class period "3" probes
                // "031" to "034".
                String rgpS = String.valueOf(gpI);
                if (rHM.containsKey(cpS + rgpS))
                {
                    Vector infoV = (Vector) rHM.get(cpS + rgpS);
                    String tsectS = StringUtil.scrub(infoV.elementAt(0).toString());
                    if (tsectS.equals(rsectS) )
                    {
                        rHM.remove(cpS + rgpS);
                        rHM=removeAnticipatedRecords(rHM, rec, sched, rsectS);
                    }
                }
            }
        }
        catch (Exception e) {e.printStackTrace();}

        return rHM;
    }

  /*
   * Entry point for leftover courses.
   */
  public PamsData handleLeftOver(Courses cat, studentRecord stu, Schedule sched, MasterSchedule mast, int numSem, secAdd SA, Stats stats, Vector sectionsProcV, String whoranS, String whenranS, Date startdateD)
  {
    // The row order is sched, stats, sectionsProcV.
    PamsData pd = new PamsData();
    Vector header = new Vector();
    header.add("sched");
    header.add("stats");
    header.add("sectionsProcV");
    pd.set_HEADER(header);

    // Ten period slots per semester. Each slot holds "course+section" or an empty string, and a
    // section's period minus one is its index.
    int num_periods = 10;
    // The requests for each semester come from the master sections flagged for that semester;
    // half-credit courses carry the -0.5 marker.
    ArrayList<String> requests1 = buildRequests(sched, mast, 1);
    ArrayList<String> requests2 = buildRequests(sched, mast, 2);
    // Each constraint PamsData has one column per course with open sections, holding those
    // sections ordered by enrollment.
    PamsData constraint1 = buildConst(requests1, mast, 1);
    PamsData constraint2 = buildConst(requests2, mast, 2);

    ArrayList<String> result1 = new ArrayList<String>();
    ArrayList<String> result2 = new ArrayList<String>();

    for (int i = 0; i < num_periods; i++)
    {
      result1.add("");
      result2.add("");
    }

    /*
     * The variable, constraint1 in the crappySchedule represents available
     * sections of each course, when inserting a course, the schedule will try
     * the course at each available section.
     */
    crappySchedule(requests1, requests2, result1, result2, 10, 0, constraint1, constraint2, mast, 1);

    // Half-credit courses placed in semester 1 are removed from semester 2's list; for example
    // "ART-0.5+12" removes "ART-0.5".
    Vector half = new Vector();
    for (int i = 0; i < result1.size(); i++)
    {
      String curr = result1.get(i);
      if (curr.contains("-0.5")) half.add(curr);
    }

    for (int i = 0; i < half.size(); i++)
    {
      String getRidOf = ((String) half.get(i)).substring(0, ((String) half.get(i)).indexOf("+"));
      requests2.remove(getRidOf);
    }

    // Courses placed in semester 1 that semester 2 also requests keep the same section and period
    // there. For example "MATH+4" at index 2 is copied to index 2 of result2, and MATH leaves
    // requests2.
    for (int i = 0; i < result1.size(); i++)
    {
      String curr = result1.get(i);
      String full = curr;
      if (curr.contains("+")) curr = curr.substring(0, curr.indexOf("+"));

      if (requests2.contains(curr))
      {
        result2.set(i, full);
        requests2.remove(curr);
      }
    }

    // The second pass places the rest of semester 2 around those copies.
    crappySchedule(requests1, requests2, result1, result2, 10, 0, constraint1, constraint2, mast, 2);

    Vector rowV = new Vector();
    // updateSched rebuilds the schedule records from both result lists and sets the abandon flag.
    sched = updateSched(sched, result1, result2, stu, mast, SA, requests1, requests2, whoranS, whenranS, startdateD);
    rowV.add(sched);

    if (sched.getabandonCurrent_()) stats.incrementAbandons();
    rowV.add(stats);

    // Sections now in the schedule are added to the processed list if they are missing.
    Vector mySections = sched.getSectionNums();
    for (int i = 0; i < mySections.size(); i++)
    {
      String mySection = (String) mySections.get(i);
      if (!sectionsProcV.contains(mySection)) sectionsProcV.add(mySection);
    }
    rowV.add(sectionsProcV);

    try
    {
      pd.set_ROWS(rowV);
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /*
   * updateSched, this method schedules the courses after the sections
   * are selected: inserts each course into the student's schedule vector
   * and marks the schedule abandoned if any request was left out.
   */
  private Schedule updateSched(Schedule sched, ArrayList<String> result1, ArrayList<String> result2, studentRecord stu, MasterSchedule mast, secAdd SA, ArrayList<String> request1, ArrayList<String> request2, String whoranS, String whenranS, Date startdateD)
  {
    // Names of sections already written, so that semester 2 does not refill a section a second
    // time.
    Vector section = new Vector();

    try
    {
      Vector mySched = sched.getRecords();
      Vector requests = sched.getRequestsVector();
      // The existing schedule records are cleared; the result lists become the new records.
      mySched.removeAllElements();

      for (int j = 0; j < result1.size(); j++)
      {
        Schedule.SchedprdRecord rec = new Schedule.SchedprdRecord();
        String allCourse = StringUtil.scrub(result1.get(j));
        if (!allCourse.equals(""))
        {
          // Example: "ART-0.5+12" gives course ART and "MATH+4" gives course MATH; the section is
          // the text after the plus sign.
          String myCourse = allCourse.contains("-0.5") ? allCourse.substring(0, allCourse.indexOf("-0.5")) : allCourse.substring(0, allCourse.indexOf("+"));
          String mySection = allCourse.substring(allCourse.indexOf("+") + 1);

          // Uses the first request record with the same course; with no match, a new empty record
          // is used.
          for (int k = 0; k < requests.size(); k++)
          {
            rec = (Schedule.SchedprdRecord) requests.get(k);
            if (StringUtil.scrub(rec.getCourse()).equals(myCourse)) break;

            rec = new Schedule.SchedprdRecord();
          }

          rec.setSection(mySection);
          rec.setSidno(stu.getStsidno());
          rec.setStuRecnum(stu.getRecnum());

          Vector mastR = mast.getRecords(myCourse);
          if (mastR.size() > 0) {}

          MasterSchedule.mschedRecord mr = mast.getSections(mySection, myCourse);
          mySched.add(rec);
          section.add(mySection);
          // Sets the master record's current grading period to 1 before schedInMem copies it onto
          // the request.
          if (mr != null) mr.set_gp(1);

          // A new Stats object is passed, so overload tallies made here are not kept.
          PamsData pd = schedInMem(rec, mr, sched, SA, new Stats(), false, false, whoranS, whenranS, section, startdateD);

          if (pd.first()) sched = (Schedule) pd.getObject("schedule_");
        }
      }

      for (int j = 0; j < result2.size(); j++)
      {
        Schedule.SchedprdRecord rec = new Schedule.SchedprdRecord();
        String allCourse = StringUtil.scrub(result2.get(j));
        if (!allCourse.equals(""))
        {
          String myCourse = allCourse.contains("-0.5") ? allCourse.substring(0, allCourse.indexOf("-0.5")) : allCourse.substring(0, allCourse.indexOf("+"));
          String mySection = allCourse.substring(allCourse.indexOf("+") + 1);

          for (int k = 0; k < requests.size(); k++)
          {
            rec = (Schedule.SchedprdRecord) requests.get(k);
            if (StringUtil.scrub(rec.getCourse()).equals(myCourse)) break;

            rec = new Schedule.SchedprdRecord();
          }

          rec.setSection(mySection);
          // Semester 2 also sets the course code, since a new record may have none.
          rec.setCourse(myCourse);
          rec.setSidno(StringUtil.scrub(stu.getStsidno()));
          rec.setStuRecnum(StringUtil.scrub(stu.getRecnum()));

          MasterSchedule.mschedRecord mr = mast.getSections(mySection, myCourse);
          if (mr != null) mr.set_gp(2);
          mySched.add(rec);

          // A section already written in semester 1 is added as a record again but is not refilled
          // by schedInMem.
          if (!section.contains(mySection))
          {
            section.add(mySection);

            PamsData pd = schedInMem(rec, mr, sched, SA, new Stats(), false, false, whoranS, whenranS, section, startdateD);
            if (pd.first()) sched = (Schedule) pd.getObject("schedule_");
          }
        }
      }

      // The rebuilt records also become the request list.
      sched.setRequests(sched.getRecords());

      // totalReq is the union of both request lists minus each course name placed in a result
      // slot; any leftover marks the schedule abandoned. Names keep the -0.5 marker on both sides,
      // so half-credit requests match their placements.
      Vector totalReq = new Vector();

      for (int i = 0; i < request1.size(); i++)
        totalReq.add((String) request1.get(i));

      for (int i = 0; i < request2.size(); i++)
      {
        String req = request2.get(i);
        if (!totalReq.contains(req)) totalReq.add((String) request2.get(i));
      }

      for (int i = 0; i < result1.size(); i++)
      {
        String result = result1.get(i);
        if (result.contains("+")) result = result.substring(0, result.indexOf("+"));

        totalReq.remove(result);
      }

      for (int i = 0; i < result2.size(); i++)
      {
        String result = result2.get(i);
        if (result.contains("+")) result = result.substring(0, result.indexOf("+"));

        totalReq.remove(result);
      }

      if (totalReq.size() > 0)
        sched.setabandonCurrent_(true);
      else
        sched.setabandonCurrent_(false);
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    return sched;
  }

  /*
   * Attempt to organize all the requested courses into the periods
   *
   * Arguments:
   *
   * rSem1 = the course codes that the student requested for 1st semester.
   *
   * rSem2 = the course codes that the student requested for 2nd semester.
   *
   * rSem1Period = one slot per period for semester 1, empty if unassigned.
   * Format is: R1+15, that is course R1 section 15.
   *
   * rSem2Period = the same slots for semester 2.
   *
   * nPeriodsMax = number of periods
   *
   * nPeriodsFlex = starting period
   *
   * constraint = the database of all the requested course sections, so
   * constraint.getObject(course-code) gives a Vector of all the sections of the
   * particular course.
   *
   * theSemester = 1 (first) or 2 (second)
   *
   */
  private void crappySchedule(ArrayList<String> rSem1, ArrayList<String> rSem2, ArrayList<String> rSem1Period, ArrayList<String> rSem2Period, int nPeriodsMax, int nPeriodsFlex, PamsData constraint1, PamsData constraint2, MasterSchedule mast, int theSemester)
  {
    // _DEBUG is true, so progress lines go to standard output.
    final boolean _DEBUG = true;

    // The semester picks the request list, result slots and constraint data worked on; the other
    // result list is still passed on to addSection.
    ArrayList<String> set = (theSemester == 1) ? rSem1 : rSem2;
    ArrayList<String> result = (theSemester == 1) ? rSem1Period : rSem2Period;
    PamsData constraint = (theSemester == 1) ? constraint1 : constraint2;
    try
    {
      if (_DEBUG) System.out.println("Requests[" + set.size() + "] " + set);
      // loopC and j are adjusted when half-credit requests are removed from set during the loop.
      int loopC = set.size();

      for (int j = 0; j < loopC; j++)
      {
        try
        {
          String curr = set.get(j);
          if (_DEBUG) System.out.println("Trying[" + j + "] " + curr);
          boolean alreadyThere = false;

          // Skips a course already in a slot, compared by the text before the plus sign.
          for (int goob = 0; goob < result.size(); goob++)
          {
            String aName = StringUtil.scrub(result.get(goob));
            if (!aName.equals(""))
            {
              aName = aName.substring(0, aName.indexOf("+")); // drop section
              if (curr.equals(aName))
              {
                alreadyThere = true;
                break;
              }
            }
          }

          if (alreadyThere)
          {
            if (_DEBUG) System.out.println(curr + "is contained in the result");
          }
          else
          {
            /*
             * constraint1 for 1st semester, constraint2 for second
             *
             * So if curr = course ID (without any section annotations) then test is
             * all the sections of that course recorded in the database
             */
            constraint.first();
            // test is the vector of open sections for the course. A lookup that throws is printed
            // and the request is skipped.
            Vector test = null;
            String checkCurr = curr;
            try
            {
              if (curr.contains("-0.5")) // curr is a half course
              {
                // get only the part of curr up to the "-0.5"
                checkCurr = curr.substring(0, curr.indexOf("-0.5")); // just the first part
                test = (Vector) constraint.getObject(checkCurr); // get all of them
              }
              else
              {
                test = (Vector) constraint.getObject(checkCurr);
                if (_DEBUG) System.out.println("getting sections (" + checkCurr + ") " + test);
              }
            } catch (Exception e)
            {
              e.printStackTrace();
              continue;
            }

            boolean scheduled = false;
            // First pass: takes the first section, in enrollment order, whose period slot is
            // empty. It stops after that one attempt even when addSection refuses it.
            for (int z = 0; z < test.size(); z++)
            {
              if (scheduled)
              {
                if (_DEBUG) System.out.println("break 1");
                break; // break out of for z
              }

              MasterSchedule.mschedRecord allName = (MasterSchedule.mschedRecord) test.get(z);
              if (_DEBUG) System.out.println(allName.getPeriod() + " " + allName.getSection() + " " + allName.getLocks());
              // Periods are one-based in the master schedule, so the index is one lower. A period
              // past the tenth slot throws and is caught for this request.
              int period = Integer.parseInt(StringUtil.scrub(allName.getPeriod())) - 1;
              String sec = StringUtil.scrub(allName.getSection());
              String lock = StringUtil.scrub(allName.getLocks());
              if (result.get(period) != null && !StringUtil.scrub(result.get(period)).equals("")) // is the period already taken?
                continue; // if yes, then move to the next section

              // A locked section also places the first section of another requested course with
              // the same lock code, when that section's period is still free.
              if (!lock.equals("")) // section is locked to another course
              {
                constraint.first();
                boolean found = false;
                for (int ll = 0; ll < constraint.getHeaderCount(); ll++)
                {
                  String colName = StringUtil.scrub(constraint.getColumnName(ll));
                  if (!colName.equals(curr)) // another requested course
                  {
                    Vector onecourse = (Vector) constraint.getCellObject(ll, constraint.getCurrentRow());
                    for (int gg = 0; gg < onecourse.size(); gg++)
                    {
                      MasterSchedule.mschedRecord mycourse = (MasterSchedule.mschedRecord) onecourse.get(gg);
                      // find a section of that course with the same lock
                      if (!StringUtil.scrub(mycourse.getLocks()).equals(""))
                      {
                        String mylock = StringUtil.scrub(mycourse.getLocks());
                        if (mylock.equals(lock))
                        {
                          int periodL = Integer.parseInt(StringUtil.scrub(mycourse.getPeriod())) - 1;
                          String secL = StringUtil.scrub(mycourse.getSection());
                          if (StringUtil.scrub(result.get(periodL)).equals("")) // is that period still free?
                          {
                            result.set(periodL, colName + "+" + secL);
                            found = true;
                          }
                          if (_DEBUG) System.out.println("break 2");
                          break;
                        }
                      }
                    }
                    if (found)
                    {
                      if (_DEBUG) System.out.println("break 3");
                      break;
                    }
                  }
                }

                scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
              }
              else
              {
                scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
              }

              // After a half-credit course is tried, the other half-credit requests are removed
              // from set, leaving one per semester list. j steps back so that no request is
              // skipped.
              if (curr.contains("-0.5")) // half course: drop the other half course requests
              {
                for (int k = 0; k < set.size(); k++)
                {
                  String other = set.get(k);
                  if (!other.equals(curr) && other.contains("-0.5"))
                  {
                    set.remove(k);
                    j = (j <= 0) ? 0 : j - 1;
                    loopC = set.size();
                    if (_DEBUG) System.out.println("Remove1 set=" + set.size() + " loopC=" + loopC);
                  }
                }
              }

              if (_DEBUG) System.out.println("break 4");
              break; // Only need one section - one period
            }

            // Second pass: for a section whose period is taken, the occupant moves to another free
            // period from its own sections, and the request takes the freed period.
            if (!scheduled)
            {
              for (int z = 0; z < test.size(); z++)
              {
                MasterSchedule.mschedRecord allName = (MasterSchedule.mschedRecord) test.get(z);
                if (_DEBUG) System.out.println(allName.getPeriod() + " " + allName.getSection() + " " + allName.getLocks());
                int period = Integer.parseInt(StringUtil.scrub(allName.getPeriod())) - 1;
                String sec = StringUtil.scrub(allName.getSection());
                String lock = StringUtil.scrub(allName.getLocks());
                boolean moved = false;
                if (result.get(period) != null && !result.get(period).equals(""))
                {

                  String old = result.get(period);
                  String oldName = old.substring(0, old.indexOf("+"));
                  Vector oldConst = null;
                  try
                  {
                    oldConst = (Vector) constraint.getObject(oldName);
                  } catch (Exception ee)
                  {
                    idk();
                  }

                  // oldConst stays null when the lookup fails, and that section is skipped.
                  if (oldConst == null) continue;
                  for (int i = 0; i < oldConst.size(); i++)
                  {
                    if (moved)
                    {
                      if (_DEBUG) System.out.println("break 5");
                      break;
                    }
                    MasterSchedule.mschedRecord OLDallName = (MasterSchedule.mschedRecord) oldConst.get(i);
                    if (_DEBUG) System.out.println(allName.getPeriod() + " " + allName.getSection() + " " + allName.getLocks());
                    int OLDperiod = Integer.parseInt(StringUtil.scrub(OLDallName.getPeriod())) - 1;
                    String OLDsec = StringUtil.scrub(OLDallName.getSection());
                    String OLDlock = StringUtil.scrub(OLDallName.getLocks());
                    if ((result.get(OLDperiod) == null || StringUtil.scrub(result.get(OLDperiod)).equals("")) && OLDperiod != period)
                    {

                      // A locked occupant also relocates the same-lock section of another course:
                      // that course's current slot is cleared and it is written at its section's
                      // period.
                      if (!OLDlock.equals(""))
                      {
                        constraint.first();
                        boolean found = false;
                        for (int ll = 0; ll < constraint.getHeaderCount(); ll++)
                        {
                          String colName = StringUtil.scrub(constraint.getColumnName(ll));
                          if (!colName.equals(oldName))
                          {
                            Vector onecourse = (Vector) constraint.getObject(colName);
                            for (int gg = 0; gg < onecourse.size(); gg++)
                            {
                              MasterSchedule.mschedRecord mycourse = (MasterSchedule.mschedRecord) onecourse.get(gg);
                              if (!StringUtil.scrub(mycourse.getLocks()).equals(""))
                              {
                                String mylock = StringUtil.scrub(mycourse.getLocks());
                                if (mylock.equals(OLDlock))
                                {
                                  found = true;
                                  int periodL = Integer.parseInt(StringUtil.scrub(mycourse.getPeriod())) - 1;
                                  String secL = StringUtil.scrub(mycourse.getSection());
                                  for (int cc = 0; cc < result.size(); cc++)
                                  {
                                    String name = result.get(cc);
                                    if (!name.equals(""))
                                    {
                                      name = name.substring(0, name.indexOf("+"));
                                      if (_DEBUG) System.out.println("Compare lock: *" + name + "* *" + colName + "+" + secL + "*");
                                      if (name.equals(colName))
                                      {
                                        result.set(cc, "");
                                        if (_DEBUG) System.out.println("Moving Locked: " + name + " from " + cc + " to " + periodL);
                                        if (_DEBUG) System.out.println("break 6");
                                        break;
                                      }
                                    }
                                  }
                                  if (_DEBUG) System.out.println("Adding Locked: " + colName + " to " + periodL);
                                  result.set(periodL, colName + "+" + secL);
                                  if (_DEBUG) System.out.println("break 7");
                                  break;
                                }
                              }
                            }
                            if (found)
                            {
                              if (_DEBUG) System.out.println("break 8");
                              break;
                            }
                          }
                        }
                        if (_DEBUG) System.out.println("Moved " + oldName + " to " + OLDperiod);
                        // The occupant moves to its other section's period, and its old slot is
                        // emptied.
                        result.set(OLDperiod, oldName + "+" + OLDsec);
                        result.set(period, "");
                        moved = true;
                      }
                      else
                      {
                        if (_DEBUG) System.out.println("Moved2 " + oldName + " to " + OLDperiod);
                        result.set(OLDperiod, oldName + "+" + OLDsec);
                        result.set(period, "");
                        moved = true;
                      }
                    }
                  }
                }

                // Once the occupant has moved, the request's own lock partner is placed if needed,
                // and addSection fills the freed period.
                if (moved)
                {
                  if (result.get(period) == null || StringUtil.scrub(result.get(period)).equals(""))
                  {
                    constraint.first();
                    boolean found = false;
                    for (int ll = 0; ll < constraint.getHeaderCount(); ll++)
                    {
                      String colName = StringUtil.scrub(constraint.getColumnName(ll));
                      if (!colName.equals(curr))
                      {
                        Vector onecourse = (Vector) constraint.getObject(colName);
                        for (int gg = 0; gg < onecourse.size(); gg++)
                        {
                          MasterSchedule.mschedRecord mycourse = (MasterSchedule.mschedRecord) onecourse.get(gg);
                          if (!StringUtil.scrub(mycourse.getLocks()).equals(""))
                          {
                            String mylock = StringUtil.scrub(mycourse.getLocks());
                            if (mylock.equals(lock))
                            {
                              found = true;
                              int periodL = Integer.parseInt(StringUtil.scrub(mycourse.getPeriod())) - 1;
                              String secL = StringUtil.scrub(mycourse.getSection());
                              result.set(periodL, colName + "+" + secL);
                              if (_DEBUG) System.out.println("break 9");
                              break;
                            }
                          }
                        }
                        if (found)
                        {
                          if (_DEBUG) System.out.println("break 10");
                          break;
                        }
                      }
                    }
                    scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
                  }
                  else
                  {
                    scheduled = addSection(mast, sec, curr, theSemester, result, rSem1Period, rSem2Period, period);
                  }

                  if (curr.contains("-0.5"))
                  {
                    for (int k = 0; k < set.size(); k++)
                    {
                      String other = set.get(k);
                      if (!other.equals(curr) && other.contains("-0.5"))
                      {
                        set.remove(k);
                        j = (j <= 0) ? 0 : j - 1;
                        loopC = set.size();
                        if (_DEBUG) System.out.println("Remove2 set=" + set.size() + " loopC=" + loopC);
                      }
                    }
                  }

                  if (_DEBUG) System.out.println("break 11");
                  // Stops after the first successful move.
                  break;
                }
              }
            }

          }

        } catch (Exception e)
        {
          e.printStackTrace();
        }

        if (_DEBUG) System.out.println("looping set=" + set.size() + " loopC=" + loopC + " j=" + j);

        if (_DEBUG) System.out.println("current results:" + result);
      }
    } catch (Exception yuck)
    {
      yuck.printStackTrace();
    }

  }

    private boolean addSection(MasterSchedule mast, String sec, String curr, int semester, ArrayList<String> result, ArrayList<String> result1, ArrayList<String> result2, int period) {

        // Returns whether curr+sec was written to the slot at period.
        boolean scheduled = false;
        String aCourse = curr;
        if (curr.contains("-0.5")) {
            aCourse = curr.substring(0, curr.indexOf("-0.5"));
        }
        MasterSchedule.mschedRecord mySection;
        // The master section is looked up by section and by the course code without the
        // half-credit marker.
        mySection = mast.getSections(sec, aCourse);

        if (mySection != null) {
            // A section flagged for semesters 1 and 2 counts as all-year.
            boolean allyear = StringUtil.scrub(mySection.getSemester()).equals("Y") && StringUtil.scrub(mySection.getSemester2()).equals("Y");
            if (semester == 1) {
                // In semester 1, all-year placements also reserve the same period in semester 2.
                if (allyear) {
                    result2.set(period, curr + "+" + sec);
                    result.set(period, curr + "+" + sec);
                    scheduled = true;
                } else {
                    result.set(period, curr + "+" + sec);
                    scheduled = true;
                }
            } else if (semester == 2) {
                if (allyear) {
                    // In semester 2, an all-year section is accepted only if semester 1 already
                    // holds the same entry.
                    if (result1.contains(curr + "+" + sec)) {
                        result.set(period, curr + "+" + sec);
                        scheduled = true;
                    } else {
                        scheduled = false;
                    }
                } else {
                    result.set(period, curr + "+" + sec);
                    scheduled = true;
                }
            } else {
                result.set(period, curr + "+" + sec);
                scheduled = true;
            }
        } else {
            // Without a master record, the entry is written unchecked.
            result.set(period, curr + "+" + sec);
            scheduled = true;
        }

        return scheduled;
    }

    private ArrayList<String> buildRequests(Schedule sched, MasterSchedule mast, int sem) {
        // Lists course codes for one semester from the master sections of each requested course,
        // without duplicates; half-credit courses become "code-0.5". Example: a requested ART with
        // a semester-1 section of credit "0.5" yields "ART-0.5".
        ArrayList<String> requests = new ArrayList<>();
        String half = "0.5";
        Vector courses = sched.getRequestsVector();

        for (int i = 0; i < courses.size(); i++) {
            String course = StringUtil.scrub(((Schedule.SchedprdRecord) courses.get(i)).getCourse());

            Vector secV = mast.getRecords(course);
            for (int j = 0; j < secV.size(); j++) {
                MasterSchedule.mschedRecord sec = (MasterSchedule.mschedRecord) secV.get(j);
                switch (sem) {
                    case 1:
                        if (sec.getSemester().equals("Y")) {
                            // Credit is compared as the string "0.5"; other credit strings count
                            // as full credit.
                            if (!sec.getCourseRecord().getCocredit().equals(half)) {//if credit is 1,
                                if (!requests.contains(course)) {//make sure single-period course is not in list twice
                                    requests.add(course);
                                }
                            } else {//if credit is .5, make sure course appears in 1 period of list
                                if (!requests.contains(course + "-" + half)) {
                                    requests.add(course + "-" + half);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (sec.getSemester2().equals("Y")) {
                            if (!sec.getCourseRecord().getCocredit().equals(half)) {//if credit is 1,
                                if (!requests.contains(course)) {//make sure single-period course is not in list twice (this also works for double period)
                                    requests.add(course);
                                }
                            } else {//if credit is .5, make sure course appears in 1 period of list
                                if (!requests.contains(course + "-" + half)) {
                                    requests.add(course + "-" + half);
                                }
                            }
                        }
                        break;
                    // Semesters 3 and 4 skip the credit check.
                    case 3:
                        if (sec.getSemester3().equals("Y")) {
                            if (!requests.contains(course)) {//make sure course is not in list twice (double periods)
                                requests.add(course);
                            }
                        }
                        break;
                    case 4:
                        if (sec.getSemester4().equals("Y")) {
                            if (!requests.contains(course)) {//make sure course is not in list twice (double periods)
                                requests.add(course);
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
        }
        return requests;
    }

    private PamsData buildConst(ArrayList<String> requests, MasterSchedule mast, int sem) {
        // One column per course with at least one open section, and one row holding the section
        // vectors; the -0.5 marker is removed from the column names.
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        Vector conRow = new Vector();

        for (int i = 0; i < requests.size(); i++) {
            Vector rowV = new Vector();

            String course = requests.get(i);
            if (course.contains("-0.5")) {
                course = course.substring(0, course.indexOf("-0.5"));
            }
            Vector secV = mast.getRecords(course);
            for (int j = 0; j < secV.size(); j++) {
                MasterSchedule.mschedRecord sec = (MasterSchedule.mschedRecord) secV.get(j);
                switch (sem) {
                    case 1:
                        if (sec.getSemester().equals("Y")) {
                            // Open means the semester count is below max; overloads are not
                            // considered here.
                            if (sec.getGp1() < sec.getMax()) {
                                rowV.add(sec);
                            }
                        }
                        break;
                    case 2:
                        if (sec.getSemester2().equals("Y")) {
                            if (sec.getGp2() < sec.getMax()) {
                                rowV.add(sec);
                            }
                        }
                        break;
                    // Semesters 3 and 4 collect period numbers as Integers instead of section
                    // records.
                    case 3:
                        if (sec.getSemester3().equals("Y")) {
                            if (!rowV.contains(Integer.parseInt(sec.getPeriod()))) {
                                rowV.add(Integer.parseInt(sec.getPeriod()));
                            }
                        }
                        break;
                    case 4:
                        if (sec.getSemester4().equals("Y")) {
                            if (!rowV.contains(Integer.parseInt(sec.getPeriod()))) {
                                rowV.add(Integer.parseInt(sec.getPeriod()));
                            }
                        }
                        break;
                    default:
                        break;

                }
            }

            // Courses without open sections get no column, so crappySchedule finds no sections for
            // them.
            if (rowV.size() > 0) {
                headerV.add(course);
                conRow.add(orderVec(rowV, sem));
            }
        }//end for


        // With no columns, the returned PamsData has no header or rows.
        if (conRow.size() > 0) {
            try {
                pd.set_HEADER(headerV);
                pd.addRow(conRow);
            } catch (Exception e) {
                idk();
            }
        }


        return pd;
    }

    private Vector orderVec(Vector in, int sem) {
        // Insertion sort by semester-1 or semester-2 count, lowest first. A new element goes
        // before the first one with an equal or higher count, so among equal counts later sections
        // come first. Example: counts 5, 3a, 3b become 3b, 3a, 5. For other semesters the elements
        // keep their input order.
        Vector temp = new Vector();
        for (int i = 0; i < in.size(); i++) {
            if (!temp.isEmpty()) {
                MasterSchedule.mschedRecord secIN = (MasterSchedule.mschedRecord) in.get(i);
                boolean insert = false;
                for (int j = 0; j < temp.size(); j++) {
                    MasterSchedule.mschedRecord secTEMP = (MasterSchedule.mschedRecord) temp.get(j);
                    if (sem == 1) {
                        int tempCount = secTEMP.getGp1();
                        int inCount = secIN.getGp1();
                        if (inCount <= tempCount) {
                            temp.insertElementAt(secIN, j);
                            insert = true;
                            break;
                        }
                    } else if (sem == 2) {
                        int tempCount = secTEMP.getGp2();
                        int inCount = secIN.getGp2();
                        if (inCount <= tempCount) {
                            temp.insertElementAt(secIN, j);
                            insert = true;
                            break;
                        }
                    }
                }
                if (!insert) {
                    temp.add(secIN);
                }
            } else {
                temp.add(in.get(i));
            }
        }
        return temp;
    }

    public PamsData schedLeftOver(Courses cat, studentRecord stu, Schedule sched, boolean allowTeacherReqBool, boolean schedByTeamBool, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq_, secAdd SA, Stats stats, String whoranS, String whenranS, MasterSchedule mast, Vector insectionsProcV, boolean matchOnStuGradeBool, int numSem, boolean reschedHandSchedBool, Date startdateD, HashMap extrasHM) {
        // The row order is sched, stats, sectionsProcV.
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector sectionsProcV = insectionsProcV;

        headV.addElement("sched");
        headV.addElement("stats");
        headV.addElement("sectionsProcV");
        int size = sched.getSize();

        sched.sort(true);
        sched.sort(false);
        //table of the cp and gp slots that already have sections scheduled in them.
        HashMap usedCpsGpsHM = new HashMap();
        try {
            // Seeds the used map with hand-scheduled slots unless those are being rescheduled.
            usedCpsGpsHM = addManSchedToUsed(usedCpsGpsHM, sched, reschedHandSchedBool);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean schedGeneralAltsBool = false;
        try {
            // A missing key unboxes null and throws, and the catch turns that into false.
            schedGeneralAltsBool = (Boolean) extrasHM.get("schedgenaltsBool");
        } catch (Exception e) {
            schedGeneralAltsBool = false;
        }

        // size is read once, before the loop.
        for (int i = 0; i < size; i++) {
            Schedule.SchedprdRecord rec = sched.get(i);
            int hashCodeForLock = -1;
            // A lock partner's hash code limits the candidate sections to those whose matching
            // digits agree.
            if (rec.getLockPartner() != null) {
                hashCodeForLock = rec.getLockPartner().get_hashCode();
            }

            //if the course doesn't have a cp or gp yet, then go through and find a place
            //for it in the schedule.
            if (StringUtil.scrub(rec.getGrdprd()).length() == 0 || StringUtil.scrub(rec.getSection()).length() == 0) {

                //find an appropriate section to place the course rec in.
                PamsData oPD = schedLeftOver(cat, stu, rec, sched, hashCodeForLock, 0, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedHandSchedBool, startdateD, new HashMap());

                // Elements 1 to 5 are read; element 0, the master schedule, is not.
                try {
                    if (oPD != null) {
                        stats = (Stats) oPD.get_ROWS().elementAt(1);
                        rec = (Schedule.SchedprdRecord) oPD.get_ROWS().elementAt(2);
                        sched = (Schedule) oPD.get_ROWS().elementAt(3);
                        sectionsProcV = (Vector) oPD.get_ROWS().elementAt(4);
                        usedCpsGpsHM = (HashMap) oPD.get_ROWS().elementAt(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage() + "  4 - Problem getting the results from scheduling the 'left over' courses.", e.getStackTrace());
                    }
                }


            }
        }

        if (schedGeneralAltsBool) {
            //if the general alts were requested, then schedule courses in the general alt
            //array.
            try {
                // General alternates are tried only when the schedule is not complete and
                // alternate records exist.
                scAutoSchedLogic alogic = new scAutoSchedLogic();
                if (!alogic.isComplete(sched) && sched.getGenaltRecordsSize() > 0) {
                    int schedSize = sched.getSize();

                    Vector courses = new Vector();
                    for (int j = 0; j < schedSize; j++) {
                        try {
                            Schedule.SchedprdRecord rec = sched.get(j);
                            // Each course name is handled once; only records still without a
                            // section look for an alternate.
                            if (!courses.contains(StringUtil.scrub(rec.getCourse()))) {
                                courses.add(StringUtil.scrub(rec.getCourse()));

                                if (StringUtil.scrub(rec.getSection()).length() == 0) {

                                    // Catalog lookup by course code, the record's grade and SA;
                                    // group "8" or "9" marks courses that take general alternates.
                                    HashMap cHM = new HashMap();
                                    cHM.put("cocorlocal", StringUtil.scrub(rec.getCourse()));
                                    cHM.put("cogdfrom", StringUtil.scrub(rec.getGrade()));
                                    cHM.put("secAdd", SA);

                                    //look for the course recd in the courses catalog
                                    Courses.crsRecord crsRec = cat.getCourse(cHM, rec.getSchool());

                                    //make sure the course is a general alt course
                                    if (crsRec != null && (StringUtil.scrub(crsRec.getCogroup()).equals("8") || StringUtil.scrub(crsRec.getCogroup()).equals("9"))) {

                                        try {
                                            //go through the general alt records and place each one
                                            //that is not already in the main schedule
                                            Vector genaltrecordsV = sched.getGenAltRecords();
                                            for (int ga = 0; ga < genaltrecordsV.size(); ga++) {
                                                Schedule.SchedprdRecord genaltrec = sched.getGenAlternateRecord(ga);
                                                //check to see if this genalt course is already scheduled in the main schedule.
                                                //if so, then skip it.
                                                if (!isAlreadyScheduled(genaltrec, sched)) {
                                                    // The alternate's own lock partner restricts its
                                                    // sections in the same way as above.
                                                    int hashCodeForLock = -1;
                                                    if (genaltrec.getLockPartner() != null) {
                                                        hashCodeForLock = genaltrec.getLockPartner().get_hashCode();
                                                    }
                                                    //if the course doesn't have a cp or gp yet, then go through and find a place
                                                    //for it in the schedule.
                                                    if (StringUtil.scrub(genaltrec.getGrdprd()).length() == 0 || StringUtil.scrub(genaltrec.getSection()).length() == 0) {

                                                        //find an appropriate section to place the course rec in.
                                                        PamsData oPD = schedLeftOver(cat, stu, genaltrec, sched, hashCodeForLock, 0, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedHandSchedBool, startdateD, new HashMap());

                                                        try {
                                                            if (oPD != null) {
                                                                stats = (Stats) oPD.get_ROWS().elementAt(1);
                                                                genaltrec = (Schedule.SchedprdRecord) oPD.get_ROWS().elementAt(2);
                                                                sched = (Schedule) oPD.get_ROWS().elementAt(3);
                                                                sectionsProcV = (Vector) oPD.get_ROWS().elementAt(4);
                                                                usedCpsGpsHM = (HashMap) oPD.get_ROWS().elementAt(5);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            if (SA != null) {
                                                                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage() + "  4 - Problem getting the results from scheduling the 'left over' general alternate courses.", e.getStackTrace());
                                                            }
                                                        }

                                                        try {
                                                            //check to see if the course was scheduled, and if so, remove it
                                                            //from GenAltRecords
                                                            if (!StringUtil.scrub(genaltrec.getSection()).equals("")) {

                                                                try {
                                                                    //cross reference each other
                                                                    genaltrec.setGenAltParentCourse(rec.getCourse());
                                                                    rec.setGenAltParentCourse(genaltrec.getCourse());

                                                                    genaltrec.setGenAltParentGrade(rec.getGrade());
                                                                    rec.setGenAltParentGrade(genaltrec.getGrade());
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }


                                                                // Removes the placed alternate from the alternate
                                                                // records and, in the loop below, each alternate
                                                                // request with the same course and grade. The break
                                                                // ends the alternate search, so one alternate fills
                                                                // one unplaced course.
                                                                genaltrecordsV.removeElementAt(ga);
                                                                ga--;
                                                                sched.setGenAltRecords(genaltrecordsV);

                                                                try {
                                                                    //make sure course is removed from genaltrequests
                                                                    Vector genaltreqV = sched.getGenAltRequests();
                                                                    boolean foundB = true;
                                                                    // Repeats full scans until a scan removes nothing.
                                                                    while (foundB) {
                                                                        foundB = false;
                                                                        for (int gs = 0; gs < genaltreqV.size(); gs++) {
                                                                            if (StringUtil.scrub(((Schedule.SchedprdRecord) genaltreqV.elementAt(gs)).getCourse()).equals(StringUtil.scrub(genaltrec.getCourse())) && StringUtil.scrub(((Schedule.SchedprdRecord) genaltreqV.elementAt(gs)).getGrade()).equals(StringUtil.scrub(genaltrec.getGrade()))) {
                                                                                genaltreqV.removeElementAt(gs);
                                                                                gs--;
                                                                                sched.setGenAltRequests(genaltreqV);
                                                                                foundB = true;
                                                                            }
                                                                        }
                                                                    }
                                                                    break;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    break;
                                                                }


                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    alogic = null;
                }
                alogic = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {

            dataV.addElement(sched);
            dataV.addElement(stats);
            dataV.addElement(sectionsProcV);
            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage() + ".  Problem getting the results to return from 'scheduling leftover' classes.", e.getStackTrace());
            }
        }

        return rPD;
    }

    //look at the schedule and see if the comprec is already in the main schedule
    //or not.  This method should be used to help determine if the array of general alts
    //contains the same course as the main schedule.
    private boolean isAlreadyScheduled(Schedule.SchedprdRecord comprec, Schedule sched) throws Exception {
        // True when a schedule record has the same course, the same grade after padding to two
        // digits, and a section. Example: grades "9" and "09" match.
        try {
            int schedSize = sched.getSize();

            String cnameS = StringUtil.scrub(comprec.getCourse());
            String cgdS = StringUtil.scrub(comprec.getGrade());
            if (!cgdS.equals("") && cgdS.length() < 2) {
                cgdS = "0" + cgdS;
            }

            for (int j = 0; j < schedSize; j++) {

                //get the record from the main sched
                Schedule.SchedprdRecord rec = sched.get(j);
                String scnameS = StringUtil.scrub(rec.getCourse());

                //compare course names
                if (scnameS.equals(cnameS)) {
                    //compare course grade (make sure that it does not matter if there is a leading
                    //zero or not for the grd

                    String scgdS = StringUtil.scrub(rec.getGrade());
                    if (!scgdS.equals("") && scgdS.length() < 2) {
                        scgdS = "0" + scgdS;
                    }

                    if (scgdS.equals(cgdS)) {


                        //both the course and the grd match, now check to see if
                        //there is a section assigned.
                        if (StringUtil.scrub(rec.getSection()).length() > 0) {
                            //both the course and grd names/grades match and there is
                            //a section assigned (which means that it was scheduled, in
                            //this instance, in the main schedule).
                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void sortBySem(ResourceSet r) {
        // Selection sort by each section's current grading period, ascending. Ties keep their
        // order because only a strictly lower value is taken. Example: gps 3, 1a, 1b become 1a,
        // 1b, 3.
        Vector v = r.getRSetSectionsVector();
        int size = v.size();
        int lowest = 999;
        int lowestIndex = 0;
        int load = 0;
        MasterSchedule.mschedRecord rec;
        Vector newVec = new Vector();

        while (v.size() > 0) {
            for (int i = 0; i < size; i++) {
                rec = (MasterSchedule.mschedRecord) v.get(i);
                load = rec.get_gp();
                if (load < lowest) {
                    lowest = load;
                    lowestIndex = i;
                }
            }
            // The source vector is emptied as the sections move to the new vector.
            newVec.add(v.remove(lowestIndex));
            size--;
            lowest = 999;
            lowestIndex = 0;
        }
        r.setRSetSectionsVector(newVec);
    }

   public PamsData schedLeftOver(Courses cat, studentRecord stu, Schedule.SchedprdRecord rec, Schedule sched, int hashCodeForLock, int loopCount, boolean allowTeacherReqBool, boolean schedByTeamBool, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq_, secAdd SA, Stats stats, String whoranS, String whenranS, MasterSchedule mast, Vector insectionsProcV, boolean matchOnStuGradeBool, int numSem, HashMap usedCpsGpsHM, boolean reschedManBool, Date startdateD, HashMap extrasHM)
   {
      // Rows hold six values: master schedule, stats, record, schedule, processed sections and the
      // used map. Callers read the used map at index 5.
      PamsData rPD=new PamsData();
      Vector headV= new Vector(1,1);
      Vector dataV = new Vector(1,1);
      Vector sectionsProcV = insectionsProcV;
      headV.addElement("MasterSchedule"); // mast
      headV.addElement("Stats"); // stats
      headV.addElement("SchedprdRecord"); // rec
      headV.addElement("Schedule"); // sched
      headV.addElement("sectionsProcV"); // sectionsProcV

      boolean usingi18nBool = false;
      // With usingi18nBool, abandon reasons are stored as message codes.
      try { if(extrasHM.containsKey("usingi18nBool")) { usingi18nBool = (Boolean)extrasHM.get("usingi18nBool"); }} catch(Exception e3) { e3.printStackTrace(); }

      try
      {
         boolean dupFoundBool = false;

         boolean classpdOverlapBool = false;
         int pdlengthI = 0;

         rPD.set_HEADER((Vector)headV.clone()); headV=null;
         Vector conflict = new Vector();
         String recCourseS = "";
         try { recCourseS = StringUtil.scrub(rec.getCourse()); } catch(Exception e) {e.printStackTrace();}
         String tea ="";
         try { tea = StringUtil.scrub(rec.getTeacher()); } catch(Exception e) {e.printStackTrace();}
         String team = "";
         try { if(stu != null) {team = StringUtil.scrub(stu.getStteam()); }} catch(Exception e) {e.printStackTrace();}
         Courses.crsRecord crsRec1 = rec.getCourseRecord();
         String semS = "";
         String sequenceS="";
         try { if(crsRec1 != null) { semS = StringUtil.scrub(crsRec1.getCosemesters()); }} catch(Exception e) {e.printStackTrace();}
         if(semS.equals("")) semS ="0";
         try { if(crsRec1 != null) { sequenceS = StringUtil.scrub(crsRec1.getCoprereq2()); }} catch(Exception e) {e.printStackTrace();}

         String schedgdS = StringUtil.scrub(rec.getGrade());
         // The first lookup passes true and falls back to false when it finds nothing; a null
         // result becomes an empty set.
         ResourceSet availableSections = mast.getSections(recCourseS, stu.getStgrade(), -1, team, true, tea, false, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, schedgdS);
         if(availableSections == null) availableSections = new ResourceSet();

         if(availableSections.getRSetSectionsVector().size() == 0)
            availableSections = mast.getSections(recCourseS, stu.getStgrade(), -1, team, false, tea, false, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, schedgdS);

         // Without a course record, the record is returned unplaced.
         if(crsRec1 == null)
         {
            try
            {
               dataV.addElement(mast); // mast
               dataV.addElement(stats); // stats
               dataV.addElement(rec); // rec
               dataV.addElement(sched); // sched
               dataV.addElement(sectionsProcV); // sectionsProcV
               dataV.addElement(usedCpsGpsHM); // usedCpsGpsHM
               rPD.set_ROWS((Vector)dataV.clone());
               return rPD;
            }
            catch(Exception e) { e.printStackTrace(); return rPD; }
         }

         int size = 0; try { size = availableSections.getRSetSectionsVector().size();} catch(Exception e) {e.printStackTrace();}
         try
         {
            // Sections that fail a test are removed in place; i and size step back so that the
            // next section takes the same index.
            for(int i=0; i < size && i >= 0; i++)
            {
               MasterSchedule.mschedRecord mastRec=null;
               try { mastRec = availableSections.get(i, availableSections.getRSetSectionsVector()); } catch(Exception e) {e.printStackTrace(); continue;}

               int msHashcodeI = 0;
               int msgpI = 0;
               int msMaxI = 0;
               int msGp1I=0;
               int msGp2I=0;
               int msGp3I=0;
               int msGp4I=0;
               String msperiodS ="";
               String mscourseS = "";

               if(mastRec != null)
               {
                  try { mscourseS = StringUtil.scrub(mastRec.getCourse()); } catch(Exception e) {e.printStackTrace();}
                  try { msperiodS = StringUtil.scrub(mastRec.getPeriod()); } catch(Exception e) {e.printStackTrace();}
                  try { msHashcodeI = mastRec.getHashCode(); } catch(Exception e) {e.printStackTrace();}
                  try { msgpI = mastRec.get_gp(); } catch(Exception e) {e.printStackTrace();}
                  try { msMaxI = mastRec.getMax(); } catch(Exception e) {e.printStackTrace();}
                  try { msGp1I = mastRec.getGp1(); } catch(Exception e) {e.printStackTrace();}
                  try { msGp2I = mastRec.getGp2(); } catch(Exception e) {e.printStackTrace();}
                  try { msGp3I = mastRec.getGp3(); } catch(Exception e) {e.printStackTrace();}
                  try { msGp4I = mastRec.getGp4(); } catch(Exception e) {e.printStackTrace();}
               }

               String mastRecLockCode ="";
               String lockCode = "";
               try
               {
                  // The lock filter compares hash codes from the sixth character on. Example:
                  // 1032005 and 2041005 both give "05" and match. -1 means no partner and keeps
                  // the section; a code too short to cut throws, and both codes stay empty.
                  lockCode = (""+hashCodeForLock).substring(5); lockCode = lockCode.trim();
                  if(mastRec != null) mastRecLockCode = (""+msHashcodeI).substring(5).trim();
               }
               catch(StringIndexOutOfBoundsException e2) { idk(); }
               // sections that do not match the lock code are dropped
               if(!((hashCodeForLock == -1) || (mastRecLockCode == null) || (mastRecLockCode.equalsIgnoreCase(lockCode)))) { availableSections.getRSetSectionsVector().remove(i); i--; size--; continue; }

               // Sequence filter for a record that has sequence partners and its own code.
               // Sections in a grading period that already holds an adjacent code are dropped. A
               // full-year two-semester record that comes first must start in gp 1, and a section
               // following a full-year two-semester partner must be in gp 3.
               boolean disregard=false; // drops certain sections available in an uneven sequenced course
               try
               {
                  List list = sched.isSequenced(rec);
                  if ((list!=null)&&(!sequenceS.equals("")))
                  {
                     int recCode = parseInt(sequenceS);
                     if(seqInSameGp(recCode, msgpI, sched)) { availableSections.getRSetSectionsVector().remove(i); disregard = true; i--; size--; continue; }
                     int size2 = list.size();
                     try
                     {
                        for(int j=0; j<size2; j++)
                        {
                           Schedule.SchedprdRecord tmp = (Schedule.SchedprdRecord)list.get(j);
                           Courses.crsRecord tmpRec = tmp.getCourseRecord();
                           int recCode2=0;
                           try {if(tmpRec != null) recCode2 = parseInt(tmpRec.getCoprereq2()); } catch (Exception e) { e.printStackTrace(); }
                           String tsemS = ""; try {if(tmpRec != null) tsemS = StringUtil.scrub(tmpRec.getCosemesters()); } catch (Exception e) { e.printStackTrace(); }
                           if(tsemS.equals("")) tsemS = "0";
                           int seqCompare = codesSequence(recCode, recCode2);
                           if(((seqCompare==-1)&&(semS.equals("2"))&&(StringUtil.scrub(StringUtil.scrub(rec.getHalfyear())).length() == 0))&&(msgpI!=1))
                           { disregard=true; availableSections.getRSetSectionsVector().remove(i); i--; size--; break; }
                           else
                           if(((seqCompare==1)&&(tsemS.equals("2"))&&(StringUtil.scrub(tmp.getHalfyear()).length() == 0))&&(msgpI!=3)) { disregard=true; try{ availableSections.getRSetSectionsVector().remove(i); } catch (Exception e) { e.printStackTrace(); } i--; size--; break; }
                        }
                     }
                     catch(Exception e) { e.printStackTrace(); }
                     if(disregard) continue;
                  }
               }
               catch(Exception e) { e.printStackTrace(); }
               String reason="";

               Courses.crsRecord msCrsRec = null;
               try { if(mastRec != null) msCrsRec = mastRec.getCourseRecord(); } catch (Exception e) { e.printStackTrace(); }
               try
               {
                  // Capacity filter on the section's grading period. Without overload flags, a
                  // count at or above max drops the section; with either flag, only a count above
                  // max plus the record's MAX_OVER does. Example: max 25, MAX_OVER 3, flags on: 28
                  // stays, 29 is dropped. Two-semester courses in gp 1 also test gp 2.
                  switch(msgpI)
                  {
                     default: break;

                     case 1:
                        if((msGp1I>=msMaxI)&&(!allowOverLoadsBool)&&(!allowOverForLocksOrSeq_)) { reason="1"; disregard=true;} //already is GP1 full?
                        if((msGp1I>msMaxI+mastRec.getRecMAX_OVER())&&((allowOverLoadsBool)||allowOverForLocksOrSeq_)) { reason="2"; disregard=true; } //already is GP1 over the limit?
                        if ((msCrsRec!=null)&&(StringUtil.scrub(msCrsRec.getCosemesters())!=null)&&(StringUtil.scrub(msCrsRec.getCosemesters()).equals("2"))) // 2 Sem Course?
                        {
                           if((msGp2I>=msMaxI)&&(!allowOverLoadsBool)&&(!allowOverForLocksOrSeq_)) { reason="3"; disregard=true;} //already is GP2 full?
                           if((msGp2I>msMaxI+mastRec.getRecMAX_OVER())&&((allowOverLoadsBool)||(allowOverForLocksOrSeq_))) { reason="4"; disregard=true; } //already is GP2 over the limit?
                        }
                        break;

                     case 2:
                        if((msGp2I>=msMaxI)&&(!allowOverLoadsBool)&&(!allowOverForLocksOrSeq_)) disregard=true;
                        if((msGp2I>msMaxI+mastRec.getRecMAX_OVER())&&((allowOverLoadsBool)||(allowOverForLocksOrSeq_))) disregard=true;
                        break;

                     case 3:
                        if((msGp3I>=msMaxI)&&(!allowOverLoadsBool)&&(!allowOverForLocksOrSeq_)) { reason="1"; disregard=true;} //already is GP3 full?
                        if((msGp3I>msMaxI+mastRec.getRecMAX_OVER())&&((allowOverLoadsBool)||(allowOverForLocksOrSeq_)))
                        { reason="2"; disregard=true; } //already is GP3 over the limit?
                        break;

                     case 4:
                        if((msGp4I>=msMaxI)&&(!allowOverLoadsBool)&&(!allowOverForLocksOrSeq_)) disregard=true;
                        if((msGp4I>msMaxI+mastRec.getRecMAX_OVER())&&((allowOverLoadsBool)||(allowOverForLocksOrSeq_))) disregard=true;
                        if((msCrsRec!=null)&&(StringUtil.scrub(msCrsRec.getCosemesters())!=null)&&(StringUtil.scrub(msCrsRec.getCosemesters()).equals("2")))
                        {
                           if((msGp4I>=msMaxI)&&(!allowOverLoadsBool)&&(!allowOverForLocksOrSeq_)) disregard=true;
                           if((msGp4I>msMaxI+mastRec.getRecMAX_OVER())&&((allowOverLoadsBool)||(allowOverForLocksOrSeq_))) disregard=true;
                        }
                        break;
                  }
               }
               catch(Exception e) { e.printStackTrace(); }

               // The sequence checks above move on to the next section once they remove the
               // current one. If i is -1 here, nothing further is checked for this pass.
               if(i!=-1)
               {
                  // A section that failed capacity is removed here.
                  try { if(disregard) { availableSections.getRSetSectionsVector().remove(i); i--; size--; continue; } } catch(Exception e) {e.printStackTrace();}

                  try
                  {
                     // The first digit of the slot code is read as the grading period and the
                     // second as the class period; second-half records add 1000000 first. Example:
                     // 1302005 with half 2 becomes 2302005, giving gp 2 and cp 3.
                     String slot = (StringUtil.scrub(rec.getHalfyear()).equals("2")) ? (msHashcodeI+1000000)+"" : msHashcodeI+""; // hashcode for this slot, shifted for the second half year
                     String gp = slot.substring(0, 1); // grading period
                     String cp = slot.substring(1, 2); // class period
                     String sec = ""; try { if(mastRec != null) sec = mastRec.getSection(); } catch(Exception e) { e.printStackTrace(); }
                     sec = StringUtil.scrub(sec);

                     int iGp = parseInt(gp);
                     int iCp = parseInt(cp);
                     int size2 = sched.getSize();
                     boolean breakInnerLoop = false;

                     try
                     {
                        // Compares against the placed records of other courses until a clash
                        // removes the section.
                        for(int j=0; ((j < size2)&&(!breakInnerLoop)); j++)
                        {
                           Schedule.SchedprdRecord rec2 = sched.get(j);
                           String rec2CourseS="";
                           try { rec2CourseS = StringUtil.scrub(rec2.getCourse()); } catch(Exception e) {e.printStackTrace();}
                           rec2CourseS = StringUtil.scrub(rec2CourseS);
                           if(!rec2CourseS.equals(recCourseS))
                           {
                              String gp2=""; try { gp2 = StringUtil.scrub(rec2.getGrdprd()); } catch(Exception e) {e.printStackTrace(); }
                              String cp2=""; try { cp2 = StringUtil.scrub(rec2.getClsprd()); } catch(Exception e) {e.printStackTrace(); }

                              if(gp2.length()!=0) // only records already placed in a grading period are compared
                              {
                                 int iGp2 = parseInt(gp2);
                                 int iCp2 = parseInt(cp2);
                                 Courses.crsRecord crsRec2 = rec2.getCourseRecord();

                                 // Clashing records are kept in conflict for the bumping step
                                 // further down.
                                 if((iGp==iGp2)&&(iCp==iCp2))
                                 {
                                    // same grading period and class period
                                    conflict.add(rec2);
                                    availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true; continue;
                                 }
                                 else
                                 if( ((iGp==iGp2-1)&&(((iGp2==2)||(iGp2==4)))) && (iCp==iCp2) ) // Fall/Spring conflict w/ full year
                                 {
                                    // Candidate in gp 1 or 3 against a record in the next gp: only
                                    // a full-year two-semester candidate clashes.
                                    if((crsRec1!=null)&&(crsRec1.getCosemesters() != null)&&(crsRec1.getCosemesters().equalsIgnoreCase("2"))&&(StringUtil.scrub(rec.getHalfyear()).length()==0))
                                    { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true; continue; }
                                 }
                                 else
                                 if( (iGp==iGp2+1 && ((iGp2==1)||(iGp2==3))) && (iCp==iCp2))
                                 {
                                    // Candidate in gp 2 or 4 against a record one gp earlier: only
                                    // a full-year two-semester placed record clashes.
                                    if( (crsRec2!=null) && (!StringUtil.scrub(crsRec2.getCosemesters()).equals("")) && (StringUtil.scrub(crsRec2.getCosemesters()).equalsIgnoreCase("2")) && (StringUtil.scrub(rec2.getHalfyear()).length()==0))
                                    { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true; continue; }
                                 }
                                 // crsRec1 is known to be non-null here because of the early
                                 // return above.
                                 String pdsS = crsRec1.getCoperiods();

                                 pdsS = StringUtil.scrub(pdsS); if((pdsS.equals(""))||(pdsS.equals("0"))) pdsS = "1";

                                 pdlengthI = 0;
                                 try { int pds = getNumPdsFromMsched(rec, Integer.parseInt(pdsS), mast, stu, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool); pdsS = String.valueOf(pds); if((pdsS.equals(""))||(pdsS.equals("0"))) pdsS = "1";} catch(Exception e) { e.printStackTrace(); }
                                 try { pdlengthI = Integer.parseInt(pdsS); } catch(Exception e) { e.printStackTrace(); }

                                 // multi period sections of this request overlapping a later class period
                                 boolean breakLoopContinueBool = false;
                                 // Later periods of a multi-period candidate, cp minus c, are
                                 // checked against the placed record's period with the same gp
                                 // rules. Example: a two-period section starting at cp 3 clashes
                                 // with a record at cp 4.
                                 if(Integer.parseInt(pdsS) > 1)
                                 {
                                    for( int c=1; c<Integer.parseInt(pdsS);c++)
                                    {
                                       if((iGp==iGp2) && (iCp==iCp2-c))
                                       { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; breakLoopContinueBool = true; classpdOverlapBool = true; }
                                       else
                                       if((iGp==iGp2-1) && (iCp==iCp2-c))
                                       {
                                          if((crsRec1!=null)&&(crsRec1.getCosemesters() != null)&&(crsRec1.getCosemesters().equalsIgnoreCase("2"))&&(StringUtil.scrub(rec.getHalfyear()).length()==0))
                                          { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; breakLoopContinueBool = true; classpdOverlapBool = true; }
                                       }
                                       else
                                       if((iGp==iGp2+1) && (iCp==iCp2-c))
                                       {
                                          if((crsRec2!=null)&&(StringUtil.scrub(crsRec2.getCosemesters())!=null)&&(StringUtil.scrub(crsRec2.getCosemesters()).equalsIgnoreCase("2"))&&(StringUtil.scrub(rec2.getHalfyear()).length()==0))
                                          { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; breakLoopContinueBool = true; classpdOverlapBool = true; }
                                       }

                                       if(breakLoopContinueBool) break;
                                    }
                                 }
                                 if(breakLoopContinueBool) continue;
                                 String pds2S="";
                                 try { if(crsRec2!=null) pds2S = StringUtil.scrub(crsRec2.getCoperiods()); } catch(Exception e) { e.printStackTrace(); }
                                 if((pds2S.equals(""))||(pds2S.equals("0"))) pds2S = "1";
                                 try { int pds = getNumPdsFromMsched(rec2, Integer.parseInt(pds2S), mast, stu, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool); pds2S = String.valueOf(pds); if((pds2S.equals(""))||(pds2S.equals("0"))) pds2S="1"; } catch(Exception e) { e.printStackTrace(); }
                                 // multi period scheduled records overlapping this section's class period
                                 breakLoopContinueBool = false;
                                 // Later periods of a multi-period placed record are checked
                                 // against the candidate's period.
                                 if(Integer.parseInt(pds2S) > 1)
                                 {
                                    for( int c=1; c<Integer.parseInt(pds2S);c++)
                                    {
                                       if(iGp==iGp2 && iCp==iCp2+c)
                                       { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; breakLoopContinueBool = true; classpdOverlapBool = true; }
                                       else
                                       if((iGp==iGp2-1) && (iCp==iCp2+c))
                                       {
                                          if((crsRec1!=null)&&(StringUtil.scrub(crsRec1.getCosemesters())!=null)&&(StringUtil.scrub(crsRec1.getCosemesters()).equalsIgnoreCase("2"))&&(StringUtil.scrub(rec.getHalfyear()).length()==0))
                                          { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; breakLoopContinueBool = true; classpdOverlapBool = true; }
                                       }
                                       else
                                       if((iGp==iGp2+1) && (iCp==iCp2+c))
                                       {
                                          if((crsRec2!=null)&&(StringUtil.scrub(crsRec2.getCosemesters())!=null)&&(StringUtil.scrub(crsRec2.getCosemesters()).equalsIgnoreCase("2"))&&(StringUtil.scrub(rec2.getHalfyear()).length()==0))
                                          { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; breakLoopContinueBool = true; classpdOverlapBool = true; }
                                       }

                                       if(breakLoopContinueBool) break;
                                    }
                                 }
                                 if(breakLoopContinueBool) continue;

                                 // A four-semester course on either side clashes at the same class
                                 // period in any grading period.
                                 if(((crsRec1!=null)&&(crsRec1.getCosemesters()!=null)&&(crsRec1.getCosemesters().equals("4"))||((crsRec2!=null)&&(StringUtil.scrub(crsRec2.getCosemesters())!=null)&&(StringUtil.scrub(crsRec2.getCosemesters()).equals("4")))) && (iCp==iCp2)) // a 4 semester course blocks the class period in every grading period
                                 {
                                    if(availableSections.getRSetSectionsVector().size()>0 && i>=0)
                                    {
                                       availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true; continue;
                                    }
                                 }
                              }
                              // When the student has a team, sections for another team are
                              // dropped; sections without a team stay.
                              if(!StringUtil.scrub(team).equals(""))
                              {
                                 String mteamS = ""; try { if(mastRec != null) mteamS = StringUtil.scrub(mastRec.getTeam()); } catch(Exception e) { e.printStackTrace(); }
                                 String steamS = team;
                                 steamS = StringUtil.scrub(steamS);

                                 if((!mteamS.equals(""))&&(!mteamS.equalsIgnoreCase(steamS)))
                                 { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; continue; }
                                 idk();
                              }
                              // Sections sharing class period and grading period with a manual
                              // record are dropped; the period strings are compared as they stand.
                              if(sched.getManualSize()>0)
                              {
                                 for(int d=0;d<sched.getManualSize();d++)
                                 {
                                    Schedule.SchedprdRecord mr = sched.getManualItem(d);
                                    String mrperiodS = ""; try { mrperiodS = mr.getClsprd(); } catch(Exception e) { e.printStackTrace(); }
                                    String mgprdprdS = ""; try { mgprdprdS = mr.getGrdprd(); } catch(Exception e) { e.printStackTrace(); }
                                    mrperiodS = StringUtil.scrub(mrperiodS);
                                    mgprdprdS = StringUtil.scrub(mgprdprdS);

                                    if(mrperiodS.equalsIgnoreCase(msperiodS)&&mgprdprdS.equalsIgnoreCase((msgpI+"").trim()))
                                    {
                                       try
                                       {
                                          availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true;
                                       }
                                       catch(Exception e) {e.printStackTrace();}
                                    }
                                 }
                              }
                           }
                        }
                     }
                     catch(Exception e) { e.printStackTrace(); }
                  }
                  catch(Exception e) { e.printStackTrace(); }
               }
            }
         }
         catch(Exception e) { e.printStackTrace(); }

         try
         {
            try { size = availableSections.getRSetSectionsVector().size(); } catch(Exception e) {e.printStackTrace();}
            // When no section is left and the depth is below 25, the method tries to free a
            // section by moving a conflicting record.
            if((size==0)&&(loopCount<25))
            {
               // The multi-period reason is set only when a clash was found and the course spans
               // more than one period.
               if(classpdOverlapBool && (pdlengthI > 1)) { try { rec.setAbandonReason("No available slots in schedule.  Sections may be multi period."); if(usingi18nBool) rec.setAbandonReason("m001035+m0010036"); } catch(Exception e) { e.printStackTrace(); }}

               sched.getRecords();

               sched.getRequestsVector();

               try
               {
                  if(conflict.size()>0)
                  {
                     // For each conflicting record, its own sections are fetched; those clashing
                     // with manual records, and then those clashing with any schedule record, are
                     // removed, and the rest are checked for room.
                     for (int i=0; i<conflict.size(); i++)
                     {
                        Schedule.SchedprdRecord tmp = (Schedule.SchedprdRecord)conflict.get(i);

                        ResourceSet sections = mast.getSections(tmp.getCourse().trim(), stu.getStgrade(), -1, team, true, tea, false, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, schedgdS);
                        if(sections == null) sections = new ResourceSet();
                        if(sections.getRSetSectionsVector().size() < 1) sections = mast.getSections(tmp.getCourse().trim(), stu.getStgrade(), -1, team, false, tea, false, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, schedgdS);

                        int secCount = 0;
                        if(sections.getRSetSectionsVector().size() >= 1)
                        {
                           secCount = sections.getRSetSectionsVector().size();
                           boolean gone = false;
                           boolean useTeam = schedByTeamBool;
                           if(sched.getManualSize()>0)
                           {
                              for (int h=0; h<secCount; h++)
                              {
                                 MasterSchedule.mschedRecord m = null;
                                 // After a removal the scan restarts at index 0; an index past the
                                 // end of the shrunk vector reads its last element.
                                 if(gone) { h=0; m = sections.get(h, sections.getRSetSectionsVector()); gone=false; }
                                 else
                                 if(sections.getRSetSectionsVector().size()==1) m =sections.get(0, sections.getRSetSectionsVector());
                                 else
                                 if(h>=sections.getRSetSectionsVector().size()) m = sections.get(sections.getRSetSectionsVector().size()-1, sections.getRSetSectionsVector());
                                 else
                                    m =sections.get(h, sections.getRSetSectionsVector());
                                 for(int g=0;g<sched.getManualSize();g++)
                                 {
                                    Schedule.SchedprdRecord tmp2 = sched.getManualItem(g);
                                    try
                                    {
                                       if(clsCmp(m, tmp2, stu, useTeam, mast, allowTeacherReqBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool)) {gone =  sections.getRSetSectionsVector().remove(m); secCount = sections.getRSetSectionsVector().size(); h=0;}
                                    }
                                    catch(Exception e) { e.printStackTrace(); }
                                 }
                              }
                           }
                           if(sections.getRSetSectionsVector().size()>=1)
                           {
                              secCount = sections.getRSetSectionsVector().size();
                              gone=false;
                              for (int j=0; j<secCount; j++)
                              {
                                 MasterSchedule.mschedRecord m = null;
                                 if(gone) { j=0; m =sections.get(j, sections.getRSetSectionsVector()); gone=false; }
                                 else
                                 if(sections.getRSetSectionsVector().size()==1) m =sections.get(0, sections.getRSetSectionsVector());
                                 else
                                 if(j>=sections.getRSetSectionsVector().size()) m = sections.get(sections.getRSetSectionsVector().size()-1, sections.getRSetSectionsVector());
                                 else
                                    m = sections.get(j, sections.getRSetSectionsVector());
                                 for(int k=0;k<sched.getSize();k++)
                                 {
                                    Schedule.SchedprdRecord tmp2 = sched.get(k);

                                    try
                                    {
                                       if(clsCmp(m, tmp2, stu, useTeam, mast, allowTeacherReqBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool))
                                       {
                                          gone = sections.getRSetSectionsVector().remove(m);

                                          // A removal restarts the outer scan and ends the inner
                                          // one.
                                          if(gone) { secCount = sections.getRSetSectionsVector().size()+1; k=sched.getSize(); j=0; }
                                       }
                                    }
                                    catch(Exception e) { e.printStackTrace(); }
                                 }
                              }
                              if((sections.getRSetSectionsVector().size()>0))
                              {
                                 secCount = sections.getRSetSectionsVector().size();
                                 MasterSchedule.mschedRecord myMS;
                                 for(int n=0;n<secCount;n++)
                                 { // checks availability before unscheduling the conflicting request
                                    // A gp-1 section needs room in gp 1 and gp 2, and a gp-3
                                    // section in gp 3 and gp 4. The conflicting record must also
                                    // be mutable unless hand schedules are being rescheduled.
                                    myMS = sections.get(n, sections.getRSetSectionsVector());
                                    int myMax = myMS.getMax();
                                    if(myMS.get_gp()==1)
                                    {
                                       if(myMS.getGp1()<myMax&&myMS.getGp2()<myMax&&((reschedManBool) || (tmp.get_mutable())))
                                       {
                                          // The conflicting record is freed, then this record is
                                          // placed with depth plus one, then the freed record is
                                          // placed again, and both results are returned at once.
                                          usedCpsGpsHM = unschedule(mast, tmp, sched, usedCpsGpsHM);

                                          PamsData oPD = schedLeftOver(cat, stu, rec, sched, hashCodeForLock, loopCount+1, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedManBool, startdateD, new HashMap());
                                          try { if(oPD!=null) { mast = (MasterSchedule)oPD.get_ROWS().elementAt(0); stats = (Stats)oPD.get_ROWS().elementAt(1); rec = (Schedule.SchedprdRecord)oPD.get_ROWS().elementAt(2); sched = (Schedule)oPD.get_ROWS().elementAt(3); sectionsProcV = (Vector)oPD.get_ROWS().elementAt(4); usedCpsGpsHM =(HashMap)oPD.get_ROWS().elementAt(5); }} catch(Exception e) { e.printStackTrace(); if(SA!=null){ miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage()+"  1 - Problem getting the results from scheduling the 'left over' courses.", e.getStackTrace()); } }
                                          oPD = schedLeftOver(cat, stu, tmp, sched, hashCodeForLock, loopCount+1, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedManBool, startdateD, new HashMap());
                                          try { if(oPD!=null) { mast = (MasterSchedule)oPD.get_ROWS().elementAt(0); stats = (Stats)oPD.get_ROWS().elementAt(1); rec = (Schedule.SchedprdRecord)oPD.get_ROWS().elementAt(2); sched = (Schedule)oPD.get_ROWS().elementAt(3); sectionsProcV = (Vector)oPD.get_ROWS().elementAt(4); usedCpsGpsHM =(HashMap)oPD.get_ROWS().elementAt(5); }} catch(Exception e) { e.printStackTrace(); if(SA!=null){ miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage()+"  2 - Problem getting the results from scheduling the 'left over' courses.", e.getStackTrace()); } }

                                          try
                                          {
                                             dataV.addElement(mast); // mast
                                             dataV.addElement(stats); // stats
                                             dataV.addElement(rec); // rec
                                             dataV.addElement(sched); // sched
                                             dataV.addElement(sectionsProcV); // sectionsProcV
                                             dataV.addElement(usedCpsGpsHM); // usedCpsGpsHM
                                             rPD.set_ROWS((Vector)dataV.clone());
                                             return rPD;
                                          }
                                          catch(Exception e) {e.printStackTrace(); return rPD; }
                                       }
                                       idk();
                                    }
                                    else if(myMS.get_gp()==3)
                                    {
                                       if(myMS.getGp3()<myMax&&myMS.getGp4()<myMax&&((reschedManBool) || (tmp.get_mutable())))
                                       {
                                          usedCpsGpsHM = unschedule(mast, tmp, sched, usedCpsGpsHM);
                                          PamsData oPD = schedLeftOver(cat, stu, rec, sched, hashCodeForLock, loopCount+1, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedManBool, startdateD, new HashMap());
                                          try { if(oPD!=null) { mast = (MasterSchedule)oPD.get_ROWS().elementAt(0); stats = (Stats)oPD.get_ROWS().elementAt(1); rec = (Schedule.SchedprdRecord)oPD.get_ROWS().elementAt(2); sched = (Schedule)oPD.get_ROWS().elementAt(3); sectionsProcV = (Vector)oPD.get_ROWS().elementAt(4); usedCpsGpsHM =(HashMap)oPD.get_ROWS().elementAt(5); }} catch(Exception e) { e.printStackTrace(); if(SA!=null){ miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage()+"  3 - Problem getting the results from scheduling the 'left over' courses.", e.getStackTrace()); } }
                                          oPD = schedLeftOver(cat, stu, tmp, sched, hashCodeForLock, loopCount+1, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, stats, whoranS, whenranS, mast, sectionsProcV, matchOnStuGradeBool, numSem, usedCpsGpsHM, reschedManBool, startdateD, new HashMap());
                                          try { if(oPD!=null) { mast = (MasterSchedule)oPD.get_ROWS().elementAt(0); stats = (Stats)oPD.get_ROWS().elementAt(1); rec = (Schedule.SchedprdRecord)oPD.get_ROWS().elementAt(2); sched = (Schedule)oPD.get_ROWS().elementAt(3); sectionsProcV = (Vector)oPD.get_ROWS().elementAt(4); usedCpsGpsHM =(HashMap)oPD.get_ROWS().elementAt(5); }} catch(Exception e) { e.printStackTrace(); if(SA!=null){ miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.schedLeftOver", e.getMessage()+"  4 - Problem getting the results from scheduling the 'left over' courses.", e.getStackTrace()); } }

                                          try
                                          {
                                             dataV.addElement(mast); // mast
                                             dataV.addElement(stats); // stats
                                             dataV.addElement(rec); // rec
                                             dataV.addElement(sched); // sched
                                             dataV.addElement(sectionsProcV); // sectionsProcV
                                             dataV.addElement(usedCpsGpsHM); // usedCpsGpsHM
                                             rPD.set_ROWS((Vector)dataV.clone());
                                             return rPD;
                                          }
                                          catch(Exception e) {e.printStackTrace(); return rPD; }
                                       }
                                       idk();
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               catch(Exception e) { e.printStackTrace(); }

               // No bump succeeded, so the record is returned without a section.
               try
               {
                  dataV.addElement(mast); // mast
                  dataV.addElement(stats); // stats
                  dataV.addElement(rec); // rec
                  dataV.addElement(sched); // sched
                  dataV.addElement(sectionsProcV); // sectionsProcV
                  dataV.addElement(usedCpsGpsHM); // usedCpsGpsHM
                  rPD.set_ROWS((Vector)dataV.clone());
                  return rPD;
               }
               catch(Exception e) {e.printStackTrace(); return rPD; }
            }
         }
         catch(Exception e) { e.printStackTrace(); }

         // Sections are ordered by grading period, and the first one is taken.
         sortBySem(availableSections);

         if(availableSections.getRSetSectionsVector().size()>0)
         {
            MasterSchedule.mschedRecord mastRec = availableSections.get(0, availableSections.getRSetSectionsVector());

            int recCode = parseInt(sequenceS);

            // Placement is skipped if a sequence neighbour already sits in that grading period.
            if(!seqInSameGp( recCode, mastRec.get_gp(), sched ))
            {
               int hyrI = 0;
               // A blank halfyear fails Integer.parseInt and leaves 0.
               try { hyrI = Integer.parseInt(StringUtil.scrub(rec.getHalfyear())); } catch(Exception e) { idk();}

               // remDups gets an empty extras map, so abandon reasons are in English text.
               PamsData dPD = remDups(mastRec, rec, mast, stu, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, stats, sched, hyrI, usedCpsGpsHM, numSem, new HashMap<>());

               try
               {
                  dupFoundBool = Boolean.parseBoolean(dPD.get_ROWS().elementAt(0).toString());
                  usedCpsGpsHM = (HashMap)dPD.get_ROWS().elementAt(1);
                  stats =(Stats)dPD.get_ROWS().elementAt(2);
                  sched =(Schedule)dPD.get_ROWS().elementAt(3);
               }
               catch(Exception e) { e.printStackTrace(); }
               if(!dupFoundBool)
               {
                  // Fills the record from the chosen section.
                  PamsData mPD = schedInMem(rec, mastRec, sched, SA, stats, allowOverLoadsBool, allowOverForLocksOrSeq_, whoranS, whenranS, sectionsProcV, startdateD);
                  try
                  {
                     if(mPD!=null)
                     {
                        mPD.first(); stats = (Stats)mPD.getObject("stats"); rec = (Schedule.SchedprdRecord)mPD.getObject("schedRec"); sched = (Schedule)mPD.getObject("schedule_"); sectionsProcV = (Vector)mPD.getObject("sectionsProcV");
                     }
                  }
                  catch(Exception e) { e.printStackTrace(); }
               }
            }

            if(!dupFoundBool)
            {
               // Counts are updated with the section's code. For second-half records the code is
               // shifted by 1000000 and the grading period becomes gp plus one; for example gp 1
               // with half 2 stores "2".
               int slot = mastRec.getHashCode();

               int half = parseInt(StringUtil.scrub(rec.getHalfyear()));

               if(half == 2) { rec.setGrdprd(String.valueOf((mastRec.get_gp()+1))); slot += 1000000; }

               int iGrdPrd = parseInt(StringUtil.scrub(rec.getGrdprd()));
               String recSectionS = "";
               try { recSectionS = StringUtil.scrub(rec.getSection()); } catch(Exception e) {e.printStackTrace();}
               mast.incrementCount(slot, recSectionS, iGrdPrd, 1, half, false, recCourseS);

               Courses.crsRecord crsRec = rec.getCourseRecord();
               String csemS = crsRec.getCosemesters(); csemS = StringUtil.scrub(csemS);
               if(csemS.equals("")) csemS ="0";
               // The extra increments for two- and four-semester courses match those in
               // schedule().
               if((crsRec!=null)&&(csemS.trim().equalsIgnoreCase("2")))
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 1, 1, half, false, recCourseS);
               else if((crsRec!=null)&&(csemS.trim().equalsIgnoreCase("4")))
               {
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 1, 1, half, false, recCourseS);
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 2, 1, half, false, recCourseS);
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 3, 1, half, false, recCourseS);
               }
               // The record joins the request list if it is not already there.
               Vector requests = sched.getRequestsVector();
               if (!requests.contains(rec)) requests.add(rec);
            }
         }
      }
      catch(Exception e) { e.printStackTrace(); }

      try
      {
         dataV.addElement(mast); // mast
         dataV.addElement(stats); // stats
         dataV.addElement(rec); // rec
         dataV.addElement(sched); // sched
         dataV.addElement(sectionsProcV); // sectionsProcV
         dataV.addElement(usedCpsGpsHM); // usedCpsGpsHM
         rPD.set_ROWS((Vector)dataV.clone());
      }
      catch(Exception e) {e.printStackTrace(); }
      return rPD;
   }

/*
 * Checks whether the master schedule record conflicts with the given schedule record
 * (same period or overlapping multi-period classes, matching semester and team).
 */
private boolean clsCmp(MasterSchedule.mschedRecord mastRec, Schedule.SchedprdRecord schedRec,
                       studentRecord stu, boolean team, MasterSchedule mast, boolean allowTeacherReqBool,
                       boolean allowOverLoadsBool, boolean allowOverForLocksOrSeqBool,
                       secAdd SA, boolean matchOnStuGradeBool) {
    // Reports a clash when the periods match or overlap, when the scheduled course's length
    // overlaps the section's semester flags, and when the team test passes.
    boolean conflict = false;
    try {

        String semS = "";
        Courses.crsRecord mCrsRec = null;
        try {
            mCrsRec = mastRec.getCourseRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mCrsRec != null) {
                semS = mCrsRec.getCosemesters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        semS = StringUtil.scrub(semS);
        if (semS.equals("")) {
            semS = "0";
        }

        Courses.crsRecord schedCrsRec = null;
        try {
            schedCrsRec = schedRec.getCourseRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sem2S = "";
        try {
            if (schedCrsRec != null) {
                sem2S = schedCrsRec.getCosemesters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sem2S = StringUtil.scrub(sem2S);
        if (sem2S.equals("")) {
            sem2S = "0";
        }

        String pdscrS = "";
        try {
            if (mCrsRec != null) {
                pdscrS = mCrsRec.getCoperiods();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdscrS = StringUtil.scrub(pdscrS);
        // Blank or 0 period counts become 1.
        if (pdscrS.equals("") || pdscrS.equals("0")) {
            pdscrS = "1";
        }
        String pdscr2S = "";
        try {
            // A scheduled record without a course record throws here, is printed, and keeps the
            // count at 1.
            pdscr2S = schedCrsRec.getCoperiods();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdscr2S = StringUtil.scrub(pdscr2S);
        if (pdscr2S.equals("") || pdscr2S.equals("0")) {
            pdscr2S = "1";
        }
        // The scheduled record's period count is replaced by the value shared by its available
        // sections, if they agree.
        try {
            int pds = getNumPdsFromMsched(schedRec, Integer.parseInt(pdscr2S),
                    mast, stu, allowTeacherReqBool, team,
                    allowOverLoadsBool,
                    allowOverForLocksOrSeqBool,
                    SA, matchOnStuGradeBool);
            pdscr2S = String.valueOf(pds);

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean enterLogBool = false;
        try {
            // Overlap is checked only when a class period is set and one side spans more than one
            // period. Example: a section at period 3 for two periods and a record at period 4 for
            // one period overlap at 4.
            if (schedRec.getClsprd() != null &&
                    !schedRec.getClsprd().trim().equals("") &&
                    (Integer.parseInt(pdscrS) > 1 ||
                            Integer.parseInt(pdscr2S) > 1)) {
                for (int p = Integer.parseInt(mastRec.getPeriod());
                     p < Integer.parseInt(mastRec.getPeriod()) + Integer.parseInt(pdscrS);
                     p++) {
                    for (int j = Integer.parseInt(schedRec.getClsprd().trim());
                         j < Integer.parseInt(schedRec.getClsprd().trim()) + Integer.parseInt(pdscr2S);
                         j++) {
                        if (j == p) {
                            enterLogBool = true;
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String mschedPdS = "";
        String schedPdS = "";
        try {
            if (mastRec != null) {
                mschedPdS = mastRec.getPeriod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mschedPdS = StringUtil.scrub(mschedPdS);
        // Both periods are padded to two digits before the direct comparison.
        if (!mschedPdS.equals("") &&
                mschedPdS.length() < 2) {
            mschedPdS = "0" + mschedPdS;
        }
        try {
            if (schedRec != null) {
                schedPdS = schedRec.getClsprd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        schedPdS = StringUtil.scrub(schedPdS);
        if (!schedPdS.equals("") &&
                schedPdS.length() < 2) {
            schedPdS = "0" + schedPdS;
        }

        //If the period of the course we are trying to put in matches the period of this course
        // then...
        try {
            if (mschedPdS.equalsIgnoreCase(schedPdS)
                            //Or if the course is a double or more period class then do the check
                    || enterLogBool) {
                // Semester test on the scheduled course's length: 1 clashes with any flagged
                // semester, 2 with semesters 1 to 3, 4 clashes unconditionally, and 0 or other
                // lengths never clash.
                String o1S = mastRec.getSemester();
                String o2S = mastRec.getSemester2();
                String o3S = mastRec.getSemester3();
                String o4S = mastRec.getSemester4();

                //if semester field of the course we are trying to put in is set to
                // 1st or 2nd and matches this course, or if it is set to full year long
                // then...
                if ((parseInt(sem2S) == 1 &&
                        (o1S.equalsIgnoreCase("Y") ||
                                o2S.equalsIgnoreCase("Y") ||
                                o3S.equalsIgnoreCase("Y") ||
                                o4S.equalsIgnoreCase("Y"))) ||
                        (parseInt(sem2S) == 2 &&
                                (o2S.equalsIgnoreCase("Y") ||
                                        o1S.equalsIgnoreCase("Y") ||
                                        o3S.equalsIgnoreCase("Y"))) ||
                        (parseInt(sem2S) == 4)) {
                    // Team test: a matching team, a section without a team, or team scheduling
                    // turned off.
                    String mteamS = "";
                    try {
                        if (mastRec != null) {
                            mteamS = mastRec.getTeam();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mteamS = StringUtil.scrub(mteamS);
                    String steamS = "";
                    try {
                        if (stu != null) {
                            steamS = stu.getStteam();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    steamS = StringUtil.scrub(steamS);
                    //If the team that this slot is for matches the team that
                    // we want to do the class for or if no team is set for the
                    // class we are trying to schedule then....
                    if ((mteamS.equalsIgnoreCase(steamS)) ||
                            (mteamS.equalsIgnoreCase("")) || (!team)) {
                        conflict = true;
                    }

                }

            } // End of if course period in same pd as course to sched
        } catch (Exception e) {
            e.printStackTrace();
        }


    } catch (Exception e) {
        e.printStackTrace();
    }
    return conflict;
}

private boolean seqInSameGp(int p1, int gp, Schedule sched) {
    // True when a schedule record whose sequence code is one above or one below p1 has grading
    // period gp. Example: p1 4102 and a record with code 4101 in gp "1" give true for gp 1. The
    // grading period string is compared with the unpadded number, so "01" would not match 1.
    boolean same = false;
    try {
        int size = sched.getSize();
        for (int i = 0; i < size; i++) {
            Schedule.SchedprdRecord rec = sched.get(i);
            Courses.crsRecord crsRec = rec.getCourseRecord();
            String sequenceS = "";
            try {
                if (crsRec != null) {
                    sequenceS = crsRec.getCoprereq2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sequenceS = StringUtil.scrub(sequenceS);
            if (!sequenceS.equals("")) {
                int p2 = parseInt(sequenceS);
                if (p1 == (p2 + 1) ||
                        p1 == (p2 - 1)) {
                    String recgpS = "";
                    try {
                        recgpS = StringUtil.scrub(rec.getGrdprd());
                    } catch (Exception e) {
                        idk();
                    }
                    if (recgpS.equals("" + gp)) {
                        same = true;
                        break;
                    }
                } // end of check of period of sequence conflict

            } // end of check if period on seq
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return same;
}

private boolean onlyHalf(Schedule sched, Schedule.SchedprdRecord rec) {
    // True for a record in grading period 2 or 4, or when another manual record, compared by
    // reference, has the same course name ignoring case.
    boolean halfB = false;
    try {
        int iGp = parseInt(StringUtil.scrub(rec.getGrdprd()));
        if (iGp == 2 || iGp == 4) {
            halfB = true;
        } else {
            int size = sched.getManualSize();
            for (int i = 0; i < size; i++) {
                Schedule.SchedprdRecord rec2 = sched.getManualItem(i);
                if (rec != rec2) {
                    String rec2crsS = "";
                    String reccrsS = "";
                    try {
                        if (rec2 != null) {
                            rec2crsS = StringUtil.scrub(rec2.getCourse());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (rec != null) {
                            reccrsS = StringUtil.scrub(rec.getCourse());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rec2crsS.equalsIgnoreCase(reccrsS)) {
                        halfB = true;
                        break;
                    }
                }
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return halfB;
}

/*
     * Fills a schedule record from the master schedule record and returns the stats,
     * the record, the schedule and the processed sections in one row.
     */
public PamsData schedInMem(Schedule.SchedprdRecord schedRec,
                           MasterSchedule.mschedRecord mastRec,
                           Schedule schedule,
                           secAdd SA, //Has user name for logging exceptions
                           Stats stats,
                           boolean allowOverLoadsBool,
                           boolean allowOverForLocksOrSeqBool,
                           String whoranS,
                           String whenranS,
                           Vector insectionsProcV, //What sections have been processed
                           Date startdateD) {

    // The processed list is cloned, so the caller's vector changes only if the caller takes the
    // returned one.
    PamsData rPD = new PamsData();
    Vector headV = new Vector();
    Vector dataV = new Vector();
    Vector sectionsProcV = (Vector) insectionsProcV.clone();

    headV.addElement("stats");
    headV.addElement("schedRec");
    headV.addElement("schedule_");
    headV.addElement("sectionsProcV");
    // Unlike the other helpers, the row is added with addRow, so callers call first() and read the
    // values by column name.
    rPD.set_HEADER(headV);

    try {
        //Get the count of the grade period and add one because we are adding the
        // course to the student....if the max is filled up, then we have
        // an overload and we tally that up in the stats object
        if (allowOverLoadsBool || allowOverForLocksOrSeqBool) {
            // Overloads are tallied only when one of the overload flags is on. Example: max 25,
            // MAX_OVER 2 and a current count of 27 give 28, which is above 27, so an overload is
            // recorded.
            int maxoverAllowedI = 0;
            try {
                maxoverAllowedI = mastRec.getRecMAX_OVER();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int count = 0;

            try {
                //Get count for the appropriate grade period
                switch (mastRec.get_gp()) {
                    // An unknown grading period leaves the count at 0.
                    case 1:
                        count = mastRec.getGp1();
                        break;
                    case 2:
                        count = mastRec.getGp2();
                        break;
                    case 3:
                        count = mastRec.getGp3();
                        break;
                    case 4:
                        count = mastRec.getGp4();
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (count + 1 > (mastRec.getMax() + maxoverAllowedI)) {
                try {
                    stats.incrementOverloads();
                    stats.addOverload(mastRec);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(),
                                "ScheduleSolver.schedInMem",
                                (e.getMessage() + "." +
                                        "  Problem adding an overloaded master schedule record to the " +
                                        "overload list."),
                                e.getStackTrace());
                    }
                }
            } // if an overload occured
        } // if allowed overloads is true

        try {
            // Copies the grading period, class period, teacher, room, staff number, period count
            // and long name from the master record.
            schedRec.setGrdprd(StringUtil.scrub(String.valueOf(
                    mastRec.get_gp())));
            schedRec.setClsprd(StringUtil.scrub(
                    mastRec.getPeriod()));
            schedRec.setTeacher(StringUtil.scrub(
                    mastRec.getTeacher()));
            schedRec.setClsrm(StringUtil.scrub(
                    mastRec.getRoom()));
            schedRec.setStaffnum(StringUtil.scrub(
                    mastRec.getStaffnum()));
            schedRec.setNumPeriods(StringUtil.scrub(
                    mastRec.getNumperiods()));
            schedRec.setlongnameUUID(StringUtil.scrub(mastRec.getLongnameUUID()));

            String dowS = "";
            // The days become letters in weekday order; for example Monday, Wednesday and Friday
            // flagged give "MWF", and Thursday is R.
            try {
                String dS = StringUtil.scrub(mastRec.getMonday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = "M";
                }
                dS = StringUtil.scrub(mastRec.getTuesday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "T";
                }
                dS = StringUtil.scrub(mastRec.getWensday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "W";
                }
                dS = StringUtil.scrub(mastRec.getThursday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "R";
                }
                dS = StringUtil.scrub(mastRec.getFriday());
                if (dS.equalsIgnoreCase("Y")) {
                    dowS = dowS + "F";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            schedRec.setDow(dowS);
            // The schedule date comes from the Schedule class; startdateD goes to setChstartdate
            // instead.
            schedRec.setScheddate(Schedule.getsched_dateD());

            schedRec.setFloat9(33.0F);
            schedRec.setSection(
                    StringUtil.scrub(mastRec.getSection()));
            // The section's hash code is stored so that schedLeftOver can match lock partners.
            schedRec.set_hashCode(mastRec.getHashCode());

            //whoranS will be username performing the schedule
            schedRec.setWhoRan(whoranS);
            schedRec.setWhenRan(whenranS);
            schedRec.setChstartdate(startdateD);

            //Set time change to current time
            Date tdate = new Date();
            // The change time is the current clock time as HH:mm.
            SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
            String changeTime = hf.format(tdate);
            schedRec.setTimechange(changeTime);
            //Set userchange to the current user name
            schedRec.setUserchange(whoranS);

            //Add this schedprd section to vector if not there already
            try {
                String msectS = StringUtil.scrub(
                        mastRec.getSection());
                if (!msectS.equals("")) {
                    if (!sectionsProcV.contains(msectS)) {
                        sectionsProcV.addElement(msectS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    } catch (Exception e) {
        e.printStackTrace();
    }

    try {
        dataV.addElement(stats);
        dataV.addElement(schedRec);
        dataV.addElement(schedule);
        dataV.addElement(sectionsProcV);

        rPD.addRow((Vector) dataV.clone());

    } catch (Exception e) {
        e.printStackTrace();
    }
    return rPD;
}

// Compares two sequence codes after dropping their last digit. Codes in the same group give +1 if
// code1 is higher, -1 if code2 is higher and 0 if they are equal; different groups give 9.
// Example: 4101 and 4102 give -1; 4101 and 4111 give 9.
public int codesSequence(int code1, int code2) {
    int myCode = 9;
    try {
        // if first 2 digits are not equal the courses are not a sequence pair
        int firstTwoDig1 = (code1 / 10) * 10;
        // truncates division getting first two digits
        int firstTwoDig2 = (code2 / 10) * 10;

        if (firstTwoDig1 == firstTwoDig2) {
            if (code1 > code2) {
                myCode = +1;
            } else if (code2 > code1) {
                myCode = -1;
            } else {
                myCode = 0;
            }
        } else { // not a sequence pair
            myCode = 9;
        }

    } catch (Exception e) {
        e.printStackTrace();
    }
    return myCode;
}

public Hashtable getteacherHash() {
    return this.teacherHash;
}

public void setteacherHash(Hashtable inHasht) {
    this.teacherHash = inHasht;

}

public boolean getdebugSched() {
    return false;
}

public boolean getDEBUG_SOLUTION() {
    return false;
}

// upper case B -- should never be changed

public char getVERTICAL_LOCK() {
    return 'B';
}

// upper case L -- should never be changed

public char getHORIZONTAL_TEA_LOCK() {
    return 'L';
}

// upper case X -- should never be changed

public char getHORIZONTAL_PD_LOCK() {
    return 'X';
}

// upper case Y -- should never be changed

public char getHORIZONTAL_BOTH_LOCK() {
    return 'Y';
}

// -1 -- should never be changed
// constant for ALL grade periods

public int getALL() {
    return -1;
}

// 1,000,000 -- should never be changed

public int getGP_CONSTANT() {
    return 1000000;
}

public boolean getSHOW_NAMES() {
    return true;
}

public int getROUND_AMOUNT() {
    return 5;
}

public int getTRUNC_AMOUNT() {
    return 6;
}

public int getROUND_AMOUNT_SEQ() {
    return 6;
}

/**
 * Parses a trimmed string to an int, returning 0 when it cannot be parsed.
 */
public int parseInt(String sint) {

    // Null and blank input give 0, surrounding spaces are trimmed, and text that Integer.parseInt
    // rejects, such as "1.0" or a value beyond int range, gives 0.
    int i = 0;

    try {
        if (sint == null) {
            sint = "";
        }

        sint = sint.trim();
        i = Integer.parseInt(sint);
    } catch (NumberFormatException e) {
        // if it can not be parsed returns 0
        i = 0;
    }

    return i;
}

// end parseInt

/*
    * Returns the number of periods shared by all available sections of the record's
    * course, or defpdsI when the sections differ or none are found.
    */
public int getNumPdsFromMsched(Schedule.SchedprdRecord rec,
                               int defpdsI,
                               MasterSchedule mast,
                               studentRecord stu,
                               boolean allowTeacherReqBool,
                               boolean schedByTeamBool,
                               boolean allowOverLoadsBool,
                               boolean allowOverForLocksOrSeqBool,
                               secAdd SA,
                               boolean matchOnStuGradeBool) throws Exception {
    // Starts from the default and replaces it only when each available section gives the same
    // period count.
    int pdsI = defpdsI;
    try {
        //Get the teacher being requested and the team of the student
        String tea = StringUtil.scrub(rec.getTeacher());
        String team = StringUtil.scrub(stu.getStteam());
        String schedgdS = StringUtil.scrub(rec.getGrade());
        // The first lookup passes true, then false if nothing is found.
        ResourceSet availableSections = mast.getSections(
                StringUtil.scrub(rec.getCourse()), stu.getStgrade(),
                -1, team, true, tea,
                false,
                allowTeacherReqBool,
                schedByTeamBool, // Team
                allowOverLoadsBool,
                allowOverForLocksOrSeqBool,
                SA, //for logging
                matchOnStuGradeBool,
                schedgdS);
        if (availableSections.getRSetSectionsVector().size() == 0) {
            availableSections = mast.getSections(StringUtil.scrub(rec.getCourse()),
                    stu.getStgrade(), -1, team, false, tea,
                    false,
                    allowTeacherReqBool,
                    schedByTeamBool, // Team
                    allowOverLoadsBool,
                    allowOverForLocksOrSeqBool,
                    SA, //for logging
                    matchOnStuGradeBool,
                    schedgdS);
        }

        int sectionsSize = availableSections.size(availableSections.getRSetSectionsVector());
        String lastnpdsS = "";
        boolean useresonumpdsBool = true;
        try {
            for (int j = 0; j < sectionsSize; j++) {
                MasterSchedule.mschedRecord mastRec =
                        availableSections.get(j,
                                availableSections.getRSetSectionsVector());
                try {
                    // Blank or 0 counts as 1. Example: sections with 2 and 2 give 2; 2 and 1 keep
                    // the default; no sections keep it as well.
                    String npdsS = StringUtil.scrub(mastRec.getNumperiods());
                    if (npdsS.equals("") || npdsS.equals("0")) {
                        npdsS = "1";
                    }
                    //First item has no last to compare
                    if (!lastnpdsS.equals("")) {
                        if (!npdsS.equals(lastnpdsS)) {
                            // found one where the period length does not match the period length of
                            // the first section
                            useresonumpdsBool = false;
                            break;
                        }
                    }
                    lastnpdsS = npdsS;
                } catch (Exception e) {
                    e.printStackTrace();
                    useresonumpdsBool = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            useresonumpdsBool = false;
        }
        if (useresonumpdsBool && !lastnpdsS.equals("")) {
            // Found the period length from resource set b/c no periods are of different
            // length from the rest ... also make sure that the resource set length was not
            // 0 so lastnpds is "" if that is the case
            pdsI = Integer.parseInt(lastnpdsS);
        } // end overriding of def pdsI
        // from rs results
    } catch (Exception e) {
        // A failure, including a null student, returns the default.
        e.printStackTrace();
    }

    return pdsI;
}

private int setManrecHashGP(int origslot, Schedule.SchedprdRecord schedRec) {
    // Replaces the code's first digit with the record's grading period; a blank grading period
    // keeps the code. Example: 1032002 with grading period "3" becomes 3032002.
    int retslotI = origslot;
    try {
        if (schedRec != null && schedRec.getGrdprd() != null && !schedRec.getGrdprd().trim().equals("")) {
            String manrecGpS = StringUtil.scrub(schedRec.getGrdprd());
            //Set the grade period in the int string slot from the
            // schedprd record
            String slotS = manrecGpS + String.valueOf(retslotI).substring(1);
            slotS = slotS == null ? "" : slotS.trim();
            retslotI = Integer.parseInt(slotS); // integer 1,032,002
            slotS = null;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return retslotI;
}

/*
     * Puts items into the copy of the hash table on the course records we have
     * in this run -- it is added to so we can keep track to avoid future conflicts
     */
private HashMap buildusedCpsGpsHM(String currsectS,
                                  String currcourseS,
                                  String currcpS,
                                  String curgpS,
                                  HashMap usedCpsGpsHM) {
    // Stores a vector of section, course, class period and grading period under the class period
    // plus the grading period, replacing any previous entry; the same map is returned.
    HashMap rHM = usedCpsGpsHM;

    try {
        Vector infoV = new Vector(1, 1);
        infoV.addElement(currsectS);
        infoV.addElement(currcourseS);
        infoV.addElement(currcpS);
        infoV.addElement(curgpS);

        rHM.put(currcpS + curgpS, (Vector) infoV.clone());
        infoV = null;
    } catch (Exception e) {
        e.printStackTrace();
    }
    return rHM;
}

/*
    * Adds the manual sched records to the hashmap
    */
private HashMap addManSchedToUsed(HashMap usedCpsGpsHM,
                                  Schedule sched, boolean reschedHandSchedBool) {
    // Adds manual records that have a section, padding the class period. Example: class period "3"
    // and grading period "1" give the key "031". Nothing is added when hand schedules are being
    // rescheduled.
    HashMap rHM = usedCpsGpsHM;

    try {
        if (!reschedHandSchedBool) {
            for (int i = 0; i < sched.getManualSize(); i++) {
                Schedule.SchedprdRecord schedRec = sched.getManualItem(i);
                if (schedRec.isManual()) {
                    String sectS = StringUtil.scrub(schedRec.getSection());
                    String courseS = StringUtil.scrub(schedRec.getCourse());
                    String cpS = StringUtil.scrub(schedRec.getClsprd());
                    String gpS = StringUtil.scrub(schedRec.getGrdprd());
                    if (!sectS.equals("")) {
                        if (!cpS.equals("") &&
                                cpS.length() < 2) {
                            cpS = "0" + cpS;
                        }
                        rHM = buildusedCpsGpsHM(sectS,
                                courseS, cpS, gpS, rHM);

                    } // if section filled for hand record
                } // if schedRec.isManual()
            } // loop for manual sched records ...
        } // if we are rescheduling -- omit hand schedules
    } catch (Exception e) {
        e.printStackTrace();
    }
    return rHM;
}

public void setCountry(String incountryS) throws Exception {
    // Blank input becomes US.
    try {
        this.countryS = incountryS;
        this.countryS = StringUtil.scrub(countryS);
        if (this.countryS.equals("")) {
            this.countryS = "US";
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

public String getCountry() {
    return this.countryS;
}

// Empty method used as a no-op where a failure is tolerated.
private void idk() {}
}
