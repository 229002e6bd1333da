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

@SuppressWarnings({"unchecked","deprecation"})
public class ScheduleSolver {

    private final boolean DEBUG = false;

    private final String VERSION = "03.21.17.1";
    private Hashtable teacherHash;
    private final boolean debugSched = false;
    private final boolean DEBUG_SOLUTION = false;
    private final char VERTICAL_LOCK = 'B';
    private final char HORIZONTAL_TEA_LOCK = 'L';
    private final char HORIZONTAL_PD_LOCK = 'X';
    private final char HORIZONTAL_BOTH_LOCK = 'Y';
    private final int ALL = -1;
    private final int GP_CONSTANT = 1000000;
    private final boolean SHOW_NAMES = true;
    private final int ROUND_AMOUNT = 5;
    private final int TRUNC_AMOUNT = 6;
    private final int ROUND_AMOUNT_SEQ = 6;
    private final int loopDepth = 25;
    private final String _HALF = "-0.5";
    private final String _LINE = "--------------------";
    private final String _TRUE = "true";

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
        // The result always carries the four header columns. Rows are filled in the same order on
        // every return path that sets them.
        PamsData rPD = new PamsData();
        boolean atLeastOneBool = false;
        Vector sectionsProcV = insectionsProcV;

        // When no vector is passed, a new one is created. Otherwise the caller's vector is added
        // to and handed back.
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

            for( i = 0; i < size; i++ )
            {
                domains[i] = new MyIntDomain(); // values are assigned later
                vars[i] = new IntVariable( net, domains[i], "var: " + i ); //Bind the variable to its domain
            }

            try
            {
                PamsData fPD = fillDomains(
                        stu, courses_, sched,
                        scheduleByTeam,
                        domains, vars,
                        SA,
                        allowTeacherReqBool, allowOverLoadsBool,
                        allowOverForLocksOrSeqBool, mast,
                        reschedHandSchedBool, matchOnStuGradeBool);
                // The row order from fillDomains is fixed: the flag, then the domains, then the
                // courses, then the variables. If fillDomains throws or returns no rows, the flag
                // stays false and the method returns early below.
                if( fPD != null && fPD.getRowCount() > 0 )
                {
                    atLeastOneBool = Boolean.parseBoolean( fPD.get_ROWS().elementAt(0).toString() );
                    domains = ( IntDomain[] ) fPD.get_ROWS().elementAt(1);
                    courses_ = ( Courses ) fPD.get_ROWS().elementAt(2);
                    vars = ( IntVariable[] )fPD.get_ROWS().elementAt(3);
                }
            }
            catch( Exception e ) { e.printStackTrace(); }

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
                    vars = ( IntVariable[] ) cPD.get_ROWS().elementAt(0);
                    cPD = null;
                }
                catch( Exception e ) {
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

            // This resets the flag after the early-return check. It is set to true again only when
            // solving actually starts.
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
                // From here on, the returned flag is true even if a later step throws and is
                // caught. Only a null solution from the solver reports false.
                atLeastOneBool = true;
                // The timeout is in milliseconds. A null result means either no solution was found
                // in that time or none exists, and the schedule is returned unchanged.
                sol = s.findFirst(1000L); //Solve/constraints check for 1 second, returns null if no solution
                if (sol == null) {
                    dataV.addElement( false );
                    dataV.addElement( sched );
                    dataV.addElement( stats );
                    dataV.addElement( sectionsProcV );
                    rPD.set_ROWS( ( Vector ) dataV.clone() );
                    return rPD;
                }
                HashMap usedCpsGpsHM = new HashMap();
                
                //got a solution so use it.
                //get all hand schedule rows and use them if not rescheduling with hands
                try {
                    usedCpsGpsHM = addManSchedToUsed( usedCpsGpsHM, sched, reschedHandSchedBool );
                } catch( Exception e ) { e.printStackTrace(); }
                
                // Request i is read through vars[i], so the request order must match the order in
                // which the variables were created before fillDomains ran.
                for ( i = 0; i < sched.requestSize(); i++)
                {
                    Schedule.SchedprdRecord schedRec = sched.getRequest(i);

                    // Manual rows are left untouched unless hand schedules are being rescheduled.
                    // They were already put into usedCpsGpsHM by addManSchedToUsed, so they still
                    // block their period and grading-period slots.
                    if( reschedHandSchedBool || !schedRec.isManual() ) {
                        String cor = schedRec.getCourse();
                        cor = StringUtil.scrub(cor);
                        int slot = -1;
                        try {
                            slot = sol.getIntValue(vars[i]); // using the assigned domain value and the corresponding variable, get a value
                        }
                        catch( NoSuchElementException e ) { continue; }
                        // A slot of 9999999 is skipped without looking up or touching the master
                        // schedule.
                        if (slot != 9999999 )
                        {
                            int half = parseInt(schedRec.getHalfyear());
                            MasterSchedule.mschedRecord rec = mast.getRecordForHashcode( slot, cor, half );
                            // If no master row matches the slot, course and half, only the
                            // schedule's abandon flag is set. The request itself is left as is.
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
                                // If the remDups result cannot be read, dupFoundBool stays false
                                // and the request is scheduled anyway.
                                boolean dupFoundBool = false;
                                try {
                                    dupFoundBool = Boolean.parseBoolean( dPD.get_ROWS().elementAt(0).toString() );
                                    usedCpsGpsHM = ( HashMap ) dPD.get_ROWS().elementAt(1);
                                    stats = ( Stats ) dPD.get_ROWS().elementAt(2);
                                    sched = ( Schedule ) dPD.get_ROWS().elementAt(3);
                                } catch( Exception e ) { e.printStackTrace(); }

                                if( !dupFoundBool ) {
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
                                    if (mast != null) {
                                        mast.incrementCount( slot, schedRec.getSection(),
                                                iGrdPrd, 1, half, false, schedRec.getCourse() );
                                    }
                                    Courses.crsRecord crsRec = schedRec.getCourseRecord();
                                    String csemS = "0";
                                    try {
                                        if( crsRec != null )
                                            csemS = crsRec.getCosemesters();
                                    } catch( Exception e ) { e.printStackTrace(); }
                                    csemS = StringUtil.scrub( csemS );
                                    if( csemS.equals("") )
                                        csemS = "0";
                                    // For second-half placements, a course whose cosemesters value
                                    // is not "1" moves to the grading period after the master
                                    // row's. For example, a row gp of 1 gives a Grdprd of "2". A
                                    // one-semester course keeps its grading period and has its
                                    // half-year cleared.
                                    if (half == 2) {
                                        if( !csemS.trim().equalsIgnoreCase( "1" ) ) {
                                            schedRec.setGrdprd( String.valueOf( rec.get_gp() + 1 ) );
                                        } else {
                                            schedRec.setHalfyear( "" );
                                        }
                                    }
                                    // Multi-semester courses also take a seat in the following
                                    // grading periods. A cosemesters value of "2" adds the next
                                    // one, and "4" adds the next three. For example, grading
                                    // period 1 with "4" ends up counted at 1, 2, 3 and 4. An empty
                                    // value becomes "0" above and adds nothing extra.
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
                                    sched.setSchedPrdRecord( schedRec );

                                    // Each non-empty section is recorded only once per call.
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
            net = null;
            domains = null;
            vars = null;
            // The solver's stored best solution is cleared and all references are dropped before
            // the result is built.
            s.clearBest();
            s = null;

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

    // Checks every period and grading period the master row would occupy against slots already
    // used by this student. If any slot is taken, the request is marked abandoned with a reason
    // and first hole, and true is returned. Otherwise the row's grading periods are added to
    // usedCpsGpsHM. The result rows follow the header order: dupFoundBool, usedCpsGpsHM, stats,
    // sched.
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
        boolean usingi18nBool = false;

        try {
            // A Boolean stored under "usingi18nBool" switches the abandon reason to a message key
            // instead of English text.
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

                int numpdsI = 1;
                String cpdsS = "";
                try {
                    // A blank period count in the course record means one period. If reading it
                    // throws, cpdsS stays empty, and parsing falls back to 1 below.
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

                    // The count read from the master schedule replaces the course record's period
                    // count.
                    numpdsI = getNumPdsFromMsched(schedRec, numpdsI, mast,
                                                  stu, allowTeacherReqBool,
                                                  scheduleByTeam, allowOverLoadsBool,
                                                  allowOverForLocksOrSeqBool, SA, matchOnStuGradeBool);

                    try {
                        String s1S = StringUtil.scrub( rec.getSemester() );
                        String s2S = StringUtil.scrub( rec.getSemester2() );
                        String s3S = StringUtil.scrub( rec.getSemester3() );
                        String s4S = StringUtil.scrub( rec.getSemester4() );

                        // Only semester flags equal to "Y" count as grading periods used by this
                        // row.
                        if( s1S.equals( "Y" ) )
                            gpsV.addElement( "1" );
                        if( s2S.equals( "Y" ) )
                            gpsV.addElement( "2" );
                        if( s3S.equals( "Y" ) )
                            gpsV.addElement( "3" );
                        if( s4S.equals( "Y" ) )
                            gpsV.addElement( "4" );

                        // A half greater than 0 narrows the grading periods to that half of the
                        // year. With semester flags Y,Y,-,- and half 1, only "1" is kept; with
                        // half 2, only "2". With Y,Y,Y,Y and half 1, "1" and "2" are kept. Any
                        // other flag pattern is left unchanged, and a half of 0 never narrows.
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

                    // Each period is zero-padded to two digits and joined with a grading period to
                    // form the key checked against usedCpsGpsHM. For example, period 3 and grading
                    // period 2 give "032", and period 12 with grading period 1 gives "121". A
                    // course spanning numpdsI periods checks every period from currcpS up to
                    // currcpS + numpdsI - 1. If currcpS is not numeric, Integer.parseInt throws,
                    // the outer catch absorbs it, and the request is reported as not a duplicate.
                    for( int p = Integer.parseInt( currcpS ); p < Integer.parseInt( currcpS ) + numpdsI; p++ )
                    {
                        String tcpS = String.valueOf( p );
                        if( tcpS.length() < 2 ) {
                            tcpS = "0" + tcpS;
                        }

                        for( int gp = 0; gp < gpsV.size(); gp++ )
                        {
                            String tcgpS = StringUtil.scrub( gpsV.elementAt( gp ).toString() );

                            if( usedCpsGpsHM.containsKey( tcpS + tcgpS ) )
                            {
                                //mark this request as abandoned
                                try {
                                    try {
                                        schedRec.setAbandonReason( "No slots available in schedule" );
                                        if( usingi18nBool )
                                            schedRec.setAbandonReason( "m001035" );
                                        String firstHoleS = "";
                                        try
                                        {
                                            AbandonList ab = new AbandonList();
                                            ab.setCountry(getCountry());
                                            // The first open section period found for the student
                                            // is stored with the abandoned request. Null is stored
                                            // as an empty string.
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

                                dupFoundBool = true;
                                // This break only leaves the grading-period loop. The remaining
                                // periods are still checked and may set the abandon fields again,
                                // but dupFoundBool stays true either way.
                                break;
                                //Due to fact that all parts of this course can not be fulfilled throw it out of the solution
                            }
                        }
                    }
                }
            } catch( Exception e ) { e.printStackTrace(); }
            
            //no duplicates found, so record this slot as used
            if( !dupFoundBool ) {
                try {
                    for( int g = 0; g < gpsV.size(); g++ )
                    {
                        String curgpS = String.valueOf( gpsV.elementAt( g ).toString() );
                        usedCpsGpsHM = buildusedCpsGpsHM( currsectS, currcourseS, currcpS, curgpS, usedCpsGpsHM );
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

  
}
