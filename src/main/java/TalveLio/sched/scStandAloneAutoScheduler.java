package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.awt.Point;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jp.ac.kobe_u.cs.cream.DefaultSolver;
import jp.ac.kobe_u.cs.cream.IntVariable;
import jp.ac.kobe_u.cs.cream.Network;
import jp.ac.kobe_u.cs.cream.Solution;
import jp.ac.kobe_u.cs.cream.Solver;

/**
 * Instances keep per-student state between calls: the request vectors are rebuilt by every
 * loadRequests, while requestErrors, unscheduledItems, reqErrors and totalNumberRequests only grow
 * across execute calls on the same instance.
 */
public class scStandAloneAutoScheduler {

     /**
      * Database link created in initiateProcess; the loads, prepared statements and count updates
      * all go through it, so it must be set before initializeVars runs.
      */
     PCLDataLink dlink = null;
     /**
      * Built from dlink's connection in initializeVars and used by scheduleCourseToFile to cut
      * every value to its schedprd column width before binding.
      */
     miscJPAMSUtils mutil = null;
     
     /**
      * Helper for parsing numbers out of the String fields, sorting section lists and reading
      * sections from the database.
      */
     scSchedMaintUtility sutil = new scSchedMaintUtility();

    /**
     * Rows of {grade, sidno, course, other course, reason} added by the audits, the integrity
     * checks and getUnavailableSlots; callers get a copy of the vector through getRequestErrors.
     */
    private Vector requestErrors = new Vector();
    /**
     * Seven-field rows added by doAbandon; while it stays empty, getUnscheduledItems builds its
     * rows from the current requests instead.
     */
    private Vector unscheduledItems = new Vector();
    /**
     * One Object array per resource row, one element longer than the column count; the extra
     * element at MOVES_INDEX starts as "0", and incrementSection raises the grading-period loads
     * in place so later section choices see the new counts.
     */
    public Vector masterSchedule = new Vector();
    /**
     * One Object array per catalog row with three extra elements after the columns: the
     * master-schedule occurrence count, the availability code and the row's load order.
     */
    public Vector courseCatalog = new Vector();
    /**
     * Parsed from the autoCode parameter and stored in scfloat9 of every row that
     * scheduleCourseToFile inserts.
     */
    private int autoCode = 0;
    /**
     * Used after solving to read and write per-section load counts by grading period and to
     * recount sections by course.
     */
    private reMastEditorLogic reUtil;
    private boolean doResched = false;
    private String sidno = "";
    private String lname = "";
    private String fname = "";
    private String midname = "";
    private String grade = "";
    private String team = "";
    
    /**
     * Pairs {request index, offset} collected at the start of sched; each pair forbids every
     * request from the slot that request's slot plus the offset would give.
     */
    private Vector notEquals = new Vector();
    
    private String district;
    private String school;
    private String year;
    /**
     * "2" for two grading groups of 8 periods or "4" for four groups of 4 periods; only the
     * numsemesters parameter set to exactly "4" selects the second.
     */
    private String schedType = "2";
    /**
     * Periods per group; initializeVars and execute both force it to 8 or 4 from schedType, so
     * group count times periods is 16 in either case.
     */
    private int numberPeriods = 8;
    
    /**
     * Prepared once in initStmts and rebound for every student and row, so initStmts must run
     * before loadRequests or any write.
     */
    private PreparedStatement studentRequestPS;
    private PreparedStatement schedulePS;
    private PreparedStatement insertPS;
    private PreparedStatement delPS;
    
    /**
     * Record the last request for which getUnavailableSlots met a full section or no open slot;
     * the reason text is set only in the no-slot case.
     */
    private String conflictCourse = "";
    private String conflictReason = "";
    private String[] conflictRec;
    /**
     * Set by getUnavailableSlots when a course has no open slot on the first try.
     */
    private boolean abandonIsReqError = false;

    /**
     * The current student's request records; loadRequests replaces it, the getHighestPriority
     * methods replace it with a sorted copy, and sched appends clone records for two-semester
     * courses.
     */
    private Vector studentRequestsVector;
    /**
     * Extra records for courses requested more than once, together with blank 100-element
     * placeholders; findSecondHalf searches it by course name when a second half is written.
     */
    private Vector studentRequests2ndVector;

    /**
     * Zero-based positions of resource columns in masterSchedule rows, assigned from result-set
     * labels in loadMasterSchedule; a label that does not occur leaves its index at its earlier
     * value, 0 if never set.
     */
    public static int REDISTRICT_INDEX;
    public static int RESCHOOL_INDEX;
    public static int REYEAR_INDEX;
    public static int RECOURSE_INDEX;
    public static int RESTAFFNUM_INDEX;
    public static int RESECTION_INDEX;
    public static int REGP1_INDEX;
    public static int REGP2_INDEX;
    public static int REGP3_INDEX;
    public static int REGP4_INDEX;
    public static int REMAX_INDEX;
    public static int RELOCKS_INDEX;
    public static int REGRADE_INDEX;
    public static int RETEACHER_INDEX;
    public static int REROOM_INDEX;
    public static int REPERIOD_INDEX;
    public static int RECNUM_INDEX;
    public static int RESEM1_INDEX;
    public static int RESEM2_INDEX;
    public static int RESEM3_INDEX;
    public static int RESEM4_INDEX;
    /**
     * Equal to the column count, so it addresses the extra trailing element of each master row.
     */
    public static int MOVES_INDEX;
    /**
     * Matches only the rerteam alias that the team-scheduling query adds.
     */
    public static int RETEAM_INDEX;
    public static int RENUMPERIODS_INDEX;
    
    /**
     * Zero-based positions of course columns in courseCatalog rows, assigned by loadCourseCatalog
     * from result-set labels.
     */
    public static int CODISTRICT_INDEX;
    public static int COSEMESTERS_INDEX;
    public static int COCORLOCAL_INDEX;
    public static int COPREREQ1_INDEX;
    public static int COPREREQ2_INDEX;
    /**
     * Position just past the last column, where the occurrence count is stored.
     */
    public static int OCCURRENCE_INDEX;
    public static int COGDFROM_INDEX;
    public static int COGROUP_INDEX;
    /**
     * Position after OCCURRENCE_INDEX, where determineAvailCode's result is stored; the load order
     * index follows it.
     */
    public static int COAVAIL_INDEX;
    public static int COPERIODS_INDEX;
    
    final static int TEACHER = 0;
    final static int PERIOD = 1;
    final static int BOTH = 2;
    final static int CUSTOM = 3;
    
    private final static String REC_STRING = "Records Processed:";
    
    /**
     * Slots held by requests kept as already scheduled; loadRequests fills it, and sched forbids
     * these slots to every request that is not itself kept.
     */
    private Vector unavailSlots = new Vector();
    
    /**
     * Running total over execute calls of the request rows read for each student.
     */
    private int totalNumberRequests;
    
    /**
     * When set, loadMasterSchedule raises the max read for each row by 100, which leaves more room
     * in every section.
     */
    private boolean schedOver = false;
    /**
     * Checked on each solver iteration and each request inside it; setting it to false from
     * another thread ends the solution search early.
     */
    public boolean continueRunning = true;
    /**
     * When true, the master query adds the rerteam column and getAllSections keeps only sections
     * whose team matches the student's team or is blank.
     */
    public boolean doTeamSched = false;
    
    private int numberSearchSchedules = 16;
    
    /**
     * Length of every request record; positions up to 80 are in use.
     */
    private static int STUDENT_REQUEST_RECORD_SIZE = 100;
    
    /**
     * Passes in each of execute's two retry loops; at 1 each loop runs once with k = 0.
     */
    private int studentTries = 1;
    /**
     * Upper bound on solver iterations in one sched call, so a network with many rejected
     * solutions still ends.
     */
    private int MAX_SOLUTION_TRIES = 640;

    /**
     * Checked by execute's retry loops and the per-solution loop in sched; when true, both stop.
     */
    private boolean abortStudent = false;
    private boolean studentScheduled = false;
    /**
     * Compared against the requests in execute and sched; execute takes an empty vector after
     * scheduling to mean the student is scheduled, and abandons the courses it still holds
     * otherwise.
     */
    private Vector vv = new Vector();
    private Object[] vvString;
    /**
     * Row count of the last request query, including rows that loadRequests then skips.
     */
    private int stuNumReq;

    private boolean complete = false;
    
    /**
     * While true, sched prints each course's excluded slots to standard output.
     */
    private boolean DEBUG = true;
    
    /**
     * Count of audit and integrity failures across all students handled by this instance.
     */
    private int reqErrors = 0;
    
    /**
     * Declared with a return type, so this is an ordinary method and not a constructor; instances
     * come from the default constructor.
     */
    public void scStandAloneAutoScheduler() {
        
    }

    
    /**
     * Entry point for one student: runs the whole process and returns a PamsData whose header is
     * {error, newperm, extraData} and whose rows are a message, an empty string and an empty
     * PamsData; when scheduling succeeds and nothing is left unscheduled, the returned object has
     * no header or rows set.
     */
    public PamsData initiateProcess(HashMap param, Connection con, secAdd secadd) throws Exception {
        PamsData pd = new PamsData();

        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        secAdd SA = secadd;
        
        try {
            headV.addElement("error");
            headV.addElement("newperm");
            headV.addElement("extraData");
            // The link must exist before initializeVars, which builds mutil from its connection
            // and prepares all statements through it.
            dlink = new PCLDataLink(con);
            initializeVars(con, param, secadd);
            String unschedS = "";
            // Returns false when the student number is missing or the scheduling call throws;
            // every other path through execute reports true.
            boolean schedokBool = execute(dlink, param, secadd);
            try {
                Vector unschedV = getUnscheduledItems();
                if(unschedV == null) {
                    unschedV = new Vector(1,1);
                }
                if(unschedV.size() > 0) {
                    for(int u=0;u < unschedV.size();u++) {
                        // Each row follows doAbandon's layout, so element 0 is the code, 1 the
                        // course and 3 the reason.
                        String[] unsched = (String[])unschedV.elementAt(u);
                        String codeS = unsched[0].toString();
                        String courseS = unsched[1].toString();
                        String reasonS = unsched[3].toString();
                        if(codeS == null) {
                            codeS = "";
                        }
                        codeS = codeS.trim();
                        if(courseS == null) {
                            courseS = "";
                        }
                        courseS = courseS.trim();
                        if(reasonS == null) {
                            reasonS = "";
                        }
                        reasonS = reasonS.trim();
                        // Builds one line per course joined by <br>; for example, courses A with
                        // code 1 and B with no code or reason give "Course:  A  Code:
                        // 1<br>Course:  B".
                        if(!unschedS.equals("")) {
                            unschedS = unschedS + "<br>";
                        }
                        unschedS = unschedS + "Course:  " + courseS;
                        if(!codeS.equals("")) {
                            unschedS = unschedS + "  Code:  " + codeS;
                        }
                        if(!reasonS.equals("")) {
                            unschedS = unschedS + "  Reason:  " + reasonS;
                        }
                    }
                    
                    if(!unschedS.equals("")) {
                        // The HTML wrapper is added only when at least one line was built.
                        unschedS = "<html><body>Unscheduled Courses:<br><br>" + unschedS + "</body></html>";
                    }
                }
            } catch(Exception  gunsched ) {
                gunsched.printStackTrace();
            }
            // A false result from execute always yields the fixed message, whatever the
            // unscheduled list held.
            if(!schedokBool) {
                dataV.addElement("No records were scheduled.  If you selected to not reschedule " +
                    "manually scheduled records, and they were all previously manually scheduled, then none " +
                    "would be scheduled.");
                dataV.addElement("");
                dataV.addElement(new PamsData());
                pd.set_HEADER(headV);
                pd.set_ROWS(dataV);
            } else {
                if(!unschedS.equals("")) {
                    dataV.addElement(unschedS);
                    dataV.addElement("");
                    dataV.addElement(new PamsData());
                    pd.set_HEADER(headV);
                    pd.set_ROWS(dataV);
                }
            }
        } catch(Exception exeerr) {
            exeerr.printStackTrace();
            dataV.addElement(exeerr.getMessage() + "...Problem executing the auto scheduler.  The courses may not have been scheduled.");
            dataV.addElement("");
            dataV.addElement(new PamsData());
            pd.set_HEADER(headV);
            pd.set_ROWS(dataV);
            if(SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scStandAloneAutoScheduler.initiateProcess", exeerr.getMessage() + "  Problem running the auto scheduling process.", exeerr.getStackTrace());
            }
        }
        
        return pd;
    }


    /**
     * Copies the parameters into fields, then builds mutil, reUtil and the prepared statements and
     * loads the master schedule and catalog; the loads and the request SQL read grade, schedType
     * and numberPeriods, so the parameters must be copied first.
     */
    public PamsData initializeVars(Connection con, HashMap param, secAdd sa) {
        schedType = "2";
        try {
            year = (String)param.get("year");
            district = (String)param.get("district");
            school = (String)param.get("school");
            autoCode = scSchedMaintUtility.parseInt((String)param.get("autoCode"));
            grade = (String)param.get("grade");
            sidno = (String)param.get("sidno");
            team = (String)param.get("stuteam");
            // A missing or non-numeric numperiods throws here and skips the rest of this block, so
            // doTeamSched, team and schedType keep their earlier values.
            numberPeriods = Integer.parseInt((String)param.get("numperiods"));
            doTeamSched = Boolean.valueOf((String)param.get("doTeamSched")).booleanValue();
            if(team == null) {
                team = "";
            }
            team = team.trim();
            String numsemestersS = (String)param.get("numsemesters");
            if(numsemestersS == null) {
                numsemestersS = "";
            }
            numsemestersS = numsemestersS.trim();
            // Any other value, including a blank or missing one, leaves schedType at "2".
            if(numsemestersS.equals("4")) {
                schedType = "4";
            }

        }catch(Exception gvars) {
            gvars.printStackTrace();
        }
        
         try {
            mutil = new miscJPAMSUtils(dlink.getConnection());
         } catch(Exception setupmutil) {
            setupmutil.printStackTrace();
            System.out.println("in scStandAloneAutoScheduler, exception 'setupmutil' is:  " + setupmutil.getMessage());
         }
        
         // The numperiods parameter is overridden here: 8 periods for two groups, 4 for four,
         // which keeps the slot range at 1 to 16.
         numberPeriods = 8;
         if(schedType.equals("4")) {
             numberPeriods = 4;
         }
         
         reUtil = new reMastEditorLogic();
         
        // Statements are prepared before loading so that the request query can use the periods
        // filter computed from schedType.
        initStmts();

        // The master schedule must load before the catalog, because each catalog row counts its
        // occurrences in masterSchedule.
        loadMasterSchedule();
        loadCourseCatalog();

        return new PamsData(new Vector(1, 1), new Vector(1, 1));
    }
    
    /**
     * Reads the resource rows of the district, school and year into masterSchedule and records
     * each column position by its label; failures are printed and leave whatever rows were added
     * before.
     */
    private void loadMasterSchedule() {
        try {
            String sql = "SELECT ";
            if(!doTeamSched) {
                sql = sql + "*";
            } else {
                // With team scheduling the first column is rerteam, a blank string where reteam is
                // null, and all resource columns follow it.
                sql = sql + "case when reteam is null then '' else reteam end as rerteam, * ";
            }
            
            sql = sql + " FROM resource WHERE redistrict = ? ";
            sql = sql + " AND reschool = ? ";
            // Only rows whose voc district and school equal their own district and school are
            // read.
            sql = sql + " and (revocdistrict=redistrict and revocschool=reschool) ";
            if(grade != null && !grade.equals("")) {
                // For a student in grade 9 or above, sections with grades below 9 are left out; a
                // blank grade applies no grade filter.
                if(scSchedMaintUtility.parseInt(grade) >= 9) {
                    sql = sql + " and to_number(regrade, '00') >= 9 ";
                }
            }
            if(numberPeriods > 0) {
                // With 8 periods, sections in period 09 or later are not read; the limit is built
                // into the SQL text.
                sql = sql + " and to_number(reperiod, '00') <= '" + numberPeriods + "' ";
            }
            
            // Two-group schedules read only sections not offered in semester 3 or semester 4.
            if(schedType.equals("2")) {
                sql = sql + " and ((resemester3 <> 'Y' or resemester3 is null) " +
                      "and (resemester4 <> 'Y' or resemester4 is null)) ";
            }
            sql = sql + " AND " + "reyear = ? ";
            sql = sql + " order by recourse ";
            if(doTeamSched) {
                // Within a course, rows with a team sort before rows with a blank team.
                sql = sql + ", rerteam DESC ";
            }
            sql = sql + ", resemester, reperiod, resemester2,  reperiod, resemester3, reperiod, resemester4, reperiod, relocks";
            Object[] resourceRec = null;

            int noMax = 0;

            Vector resourceColumnLabels = new Vector();

            try {
                PreparedStatement resourcePS = dlink.prepareStatement(sql, false);
                resourcePS.setString(1, district);
                resourcePS.setString(2, school);
                resourcePS.setString(3, year);
                ResultSet rs = resourcePS.executeQuery();
                // Moving to the last row and back with beforeFirst needs a scrollable result set
                // from the statement.
                rs.last();
                rs.getRow();

                int columnCount = rs.getMetaData().getColumnCount();
                MOVES_INDEX = columnCount;
                resourceColumnLabels.clear();

                // Labels are compared ignoring case, so the mapping holds whatever case the driver
                // reports.
                for (int i = 0; i < columnCount; i++) {
                    String label = rs.getMetaData().getColumnLabel(i + 1);
                    
                    resourceColumnLabels.addElement(label);

                    if (label.equalsIgnoreCase("recourse")) {
                        RECOURSE_INDEX = i;
                    } else if (label.equalsIgnoreCase("restaffnum")) {
                        RESTAFFNUM_INDEX = i;
                    } else if (label.equalsIgnoreCase("redistrict")) {
                        REDISTRICT_INDEX = i;
                    } else if (label.equalsIgnoreCase("reschool")) {
                        RESCHOOL_INDEX = i;
                    } else if (label.equalsIgnoreCase("reyear")) {
                        REYEAR_INDEX = i;
                    } else if (label.equalsIgnoreCase("resection")) {
                        RESECTION_INDEX = i;
                    } else if (label.equalsIgnoreCase("regp1")) {
                        REGP1_INDEX = i;
                    } else if (label.equalsIgnoreCase("regp2")) {
                        REGP2_INDEX = i;
                    } else if (label.equalsIgnoreCase("regp3")) {
                        REGP3_INDEX = i;
                    } else if (label.equalsIgnoreCase("regp4")) {
                        REGP4_INDEX = i;
                    } else if (label.equalsIgnoreCase("remax")) {
                        REMAX_INDEX = i;
                    } else if (label.equalsIgnoreCase("regrade")) {
                        REGRADE_INDEX = i;
                    } else if (label.equalsIgnoreCase("reperiod")) {
                        REPERIOD_INDEX = i;
                    } else if (label.equalsIgnoreCase("reteacher")) {
                        RETEACHER_INDEX = i;
                    } else if (label.equalsIgnoreCase("reroom")) {
                        REROOM_INDEX = i;
                    } else if (label.equalsIgnoreCase("recnum")) {
                        RECNUM_INDEX = i;
                    } else if (label.equalsIgnoreCase("relocks")) {
                        RELOCKS_INDEX = i;
                    } else if (label.equalsIgnoreCase("resemester")) {
                        RESEM1_INDEX = i;
                    } else if (label.equalsIgnoreCase("resemester2")) {
                        RESEM2_INDEX = i;
                    } else if (label.equalsIgnoreCase("resemester3")) {
                        RESEM3_INDEX = i;
                    } else if (label.equalsIgnoreCase("resemester4")) {
                        RESEM4_INDEX = i;
                    } else if (label.equalsIgnoreCase("rerteam")) {
                        RETEAM_INDEX = i;
                    } else if (label.equalsIgnoreCase("renumperiods")) {
                        RENUMPERIODS_INDEX = i;
                    }
                }
                rs.beforeFirst();
                
                int index = 0;
                masterSchedule.clear();
                
                while (rs.next()) {
                    resourceRec = new Object[columnCount + 1];
                    for (int i = 0; i < columnCount; i++) {
                        Object temp;
                        if(i + 1 == RECOURSE_INDEX)  {
                            temp = rs.getString(i + 1);
                        } else {
                            try {
                                temp = rs.getObject(i + 1);
                            } catch(Exception getobjerr) {
                                try {
                                    temp = rs.getString(i + 1);
                                } catch(Exception trystrerr) {
                                    temp = "";
                                }
                            }
                        }
                        // When schedOver is set, the value read at this column is raised by 100
                        // and stored as text.
                        if (i + 1 == REMAX_INDEX && schedOver) {
                            int iTemp = rs.getInt(i + 1);
                            temp = "" + (iTemp + 100);
                        }
                            // Strings are trimmed and Integer or Float values become their text;
                            // any other type, such as a decimal or date object, is left null here
                            // and blanked below.
                            if (temp instanceof String) {
                                if (temp != null) {
                                    resourceRec[i] = temp.toString().trim();
                                } else {
                                    resourceRec[i] = "";
                                }
                            } else if (temp instanceof java.lang.Integer ||
                                    temp instanceof java.lang.Float) {
                                resourceRec[i] = temp.toString();
                            }
                        if (resourceRec[i] == null) {
                            resourceRec[i] = "";
                        }
                        if(i + 1 == REPERIOD_INDEX) {
                            resourceRec[i] = "";
                        }
                    }
                    // noMax counts rows whose max is "0" or missing; the count stays local to this
                    // method.
                    if (resourceRec[REMAX_INDEX] == null ||
                            resourceRec[REMAX_INDEX].toString().
                            equalsIgnoreCase("0")) {
                        noMax++;
                    }
                    index++;
                    // The record is added before the move count is set, which is safe because the
                    // vector holds the same array.
                    masterSchedule.addElement(resourceRec);
                    resourceRec[MOVES_INDEX] = "0";
                }
                rs.close();
            } catch (SQLException e) {
                System.out.println("SQL-1:" + e);
                e.printStackTrace();
            }

        } catch(Exception  lmsched) {
            lmsched.printStackTrace();
        }
        
    }

    /**
     * Loads the course catalog and counts, for each course, how often it is
     * offered in the master schedule.
     */
    private void loadCourseCatalog() {
        try {
            // Reads courses for the district or with no district, leaving out those whose cocomm
            // contains the letter O.
            String sql = "SELECT *" + " FROM courses " + "WHERE " +
                    " (codistrict=? " +
                    "or codistrict is null or " + "codistrict='') " +
                    "and (cocomm not like '%O%' or cocomm is null) ";
            // A null grade throws here and a non-numeric one at parseInt; the outer catch then
            // prints the error and leaves courseCatalog as it was before this call.
            if(!grade.equals("")) {
                // Grade 8 keeps courses starting above grade 7, higher grades keep those above 8,
                // lower grades keep only their own grade; the grade text is placed straight into
                // the SQL.
                if(Integer.parseInt(grade) == 8) {
                    sql = sql + " and cogdfrom > 7 ";
                } else if(Integer.parseInt(grade) > 8) {
                    sql = sql + " and cogdfrom > 8 ";
                } else {
                    sql = sql + " and cogdfrom = " + grade + " ";
                }
            }
            // School-specific courses are kept together with rows for school 700 and rows with no
            // school.
            sql = sql + " and (coschool = ? or coschool = '700' or " +
                        "coschool is null or coschool='') ";
            sql = sql + " order by cocorlocal";
            Object[] courseRec = null;

            try {
                PreparedStatement coursePS = dlink.prepareStatement(sql, false);
                coursePS.setString(1, district);
                coursePS.setString(2, school);
                ResultSet rs = coursePS.executeQuery();
                rs.last();
                rs.getRow();
                int columnCount = rs.getMetaData().getColumnCount();
                Vector courseColumnLabels = new Vector();
                for (int i = 0; i < columnCount; i++) {
                    String label = rs.getMetaData().getColumnLabel(i + 1);
                    courseColumnLabels.addElement(label);

                    if (label.equalsIgnoreCase("cocorlocal")) {
                        COCORLOCAL_INDEX = i;
                    } else if (label.equalsIgnoreCase("codistrict")) {
                        CODISTRICT_INDEX = i;
                    } else if (label.equalsIgnoreCase("cosemesters")) {
                        COSEMESTERS_INDEX = i;
                    } else if (label.equalsIgnoreCase("coprereq1")) {
                        COPREREQ1_INDEX = i;
                    } else if (label.equalsIgnoreCase("coprereq2")) {
                        COPREREQ2_INDEX = i;
                    } else if (label.equalsIgnoreCase("cogdfrom")) {
                        COGDFROM_INDEX = i;
                    } else if (label.equalsIgnoreCase("cogroup")) {
                        COGROUP_INDEX = i;
                    } else if (label.equalsIgnoreCase("coperiods")) {
                        COPERIODS_INDEX = i;
                    }
                }
                OCCURRENCE_INDEX = columnCount;
                int mastSize = masterSchedule.size();
                String mastCorlocal = "";

                rs.beforeFirst();
                
                int index = 0;
                courseCatalog.clear();
                while (rs.next()) {
                    // Three slots beyond the columns hold the occurrence count, availability code
                    // and load order.
                    courseRec = new Object[columnCount + 3];
                    String tempCorlocal = rs.getString("cocorlocal");
                    tempCorlocal = (tempCorlocal != null) ? tempCorlocal.trim() :
                            "";
                    int length;
                    try {
                        // A cosemesters value that cannot be read counts as two semesters for the
                        // occurrence count below.
                        length = rs.getInt("cosemesters");
                    } catch (SQLException e) {
                        length = 2;
                    }

                    int occurrences = 0;

                    // Count the master schedule occurrences; retry with '/' and '-' swapped in the course name
                    occurrences = 0;
                    for (int tries = 0; occurrences == 0 && tries < 3; tries++) {
                        for (int j = 0; j < mastSize; j++) {
                            Object[] rec = (Object[]) masterSchedule.
                                    elementAt(j);
                            mastCorlocal = rec[RECOURSE_INDEX].toString();
                            if (mastCorlocal.equalsIgnoreCase(tempCorlocal)) {
                                String resem1 = rec[RESEM1_INDEX].toString();
                                String resem2 = rec[RESEM2_INDEX].toString();
                                String resem3 = rec[RESEM3_INDEX].toString();
                                String resem4 = rec[RESEM4_INDEX].toString();
                                // A two-semester course counts one occurrence for a semester-1
                                // flag and one for a semester-3 flag; others count each of the
                                // four flags. For example, flags Y,Y,N,N give 1 for a two-semester
                                // course and 2 otherwise.
                                if (length == 2) {
                                    if (resem1.equalsIgnoreCase("Y")) {
                                        occurrences++;
                                    }
                                    if (resem3.equalsIgnoreCase("Y")) {
                                        occurrences++;
                                    }
                                } else {
                                    if (resem1.equalsIgnoreCase("Y")) {
                                        occurrences++;
                                    }
                                    if (resem2.equalsIgnoreCase("Y")) {
                                        occurrences++;
                                    }
                                    if (resem3.equalsIgnoreCase("Y")) {
                                        occurrences++;
                                    }
                                    if (resem4.equalsIgnoreCase("Y")) {
                                        occurrences++;
                                    }
                                }
                            }
                        }
                        // The first retry uses convertDash with '/' then '-', the second with the
                        // two reversed; the loop ends as soon as a pass counts any occurrence, and
                        // the name used for the stored record is read from the result set, not
                        // from these retries.
                        if (tries == 0) {
                            tempCorlocal = scSchedMaintUtility.convertDash(tempCorlocal, '/', '-');
                        } else {
                            tempCorlocal = scSchedMaintUtility.convertDash(tempCorlocal, '-', '/');
                        }
                    }

                    for (int i = 0; i < columnCount; i++) {
                        Object temp = null;
                        try {
                            temp = rs.getObject(i + 1);
                        } catch(Exception e) {
                            
                        }
                        // Null columns become empty strings so every catalog element can be read
                        // with toString.
                        temp = (temp != null) ? temp : "";
                        if (temp instanceof String) {
                            if (temp != null) {
                                courseRec[i] = temp.toString().trim();
                            } else {
                                courseRec[i] = "";
                            }
                        } else if (temp instanceof java.lang.Integer ||
                                temp instanceof java.lang.Float || temp instanceof java.lang.Double) {
                            courseRec[i] = temp.toString();
                        }
                    }
                    COAVAIL_INDEX = columnCount + 1;
                    // The occurrence count must be stored first, because determineAvailCode reads
                    // it from the same record.
                    courseRec[OCCURRENCE_INDEX] = "" + occurrences;
                    courseRec[COAVAIL_INDEX] = "" +
                            determineAvailCode(courseRec);
                    // The load order index records the row's position in courseCatalog.
                    courseRec[columnCount + 2] = "" + index;
                    // A blank semester count is stored as "1", matching the default
                    // determineAvailCode already applied.
                    if (courseRec[COSEMESTERS_INDEX].toString().trim().length() == 0) {
                        courseRec[COSEMESTERS_INDEX] = "1";
                    }
                    index++;
                    courseCatalog.addElement(courseRec);

                }
            } catch (SQLException e) {
                System.out.println("SQL-Course Load:" + e);
                e.printStackTrace();
            }
        } catch(Exception  lcrs) {
            lcrs.printStackTrace();
        }
    }

    /**
     * Looks up the catalog record of a course for the student's grade.
     * @param corlocal  String
     * @return int[] {semesters, prerequisite 1, group, periods}
     */
    public int[] getCosemesters(String corlocal) {
        // Defaults returned when no catalog row matches: two semesters and zero for the
        // prerequisite value, group and periods.
        int value = 2;
        int group = 0;
        int pty = 0;
        int pds = 0;
        Object[] rec = null;
        boolean gradeIsCorrect = true;
        for (int i = 0; i < courseCatalog.size(); i++) {
            rec = (Object[]) courseCatalog.elementAt(i);
            String gd = rec[COGDFROM_INDEX].toString();
            int iGd = sutil.parseInt(gd);
            int iGrade = sutil.parseInt(grade);
            // Grade rule for a match: below 8 the course grade must equal the student's, grade 8
            // accepts course grades above 7, higher grades accept above 8; for example, grade 10
            // and a course grade of 09 match.
            if(iGrade < 8) {
                gradeIsCorrect = (iGrade == iGd);
            } else if(iGrade == 8) {
                gradeIsCorrect = (iGd > 7);
            } else {
                gradeIsCorrect = (iGd > 8);
            }
            if (rec[COCORLOCAL_INDEX].toString().equalsIgnoreCase(corlocal) &&
                gradeIsCorrect) {
                try {
                    value = sutil.parseInt(rec[COSEMESTERS_INDEX].toString());
                    // The group is parsed as a float and truncated, so a stored "3.0" gives 3.
                    group = (int) sutil.parseFloat(rec[COGROUP_INDEX].toString());
                    pds = sutil.parseInt(rec[COPERIODS_INDEX].toString());
                } catch (NullPointerException e) {
                    System.out.println("Null pointer - get Num Semesters");
                    value = 2;
                }
                try {
                    pty = sutil.parseInt(rec[COPREREQ1_INDEX].toString());
                } catch (NullPointerException e) {
                    pty = 0;
                }
                // Setting i to the size ends the loop at the first matching row.
                i = courseCatalog.size();
            }
        }
        return new int[] {value, pty, group, pds};
    }

    // declare all prepared statements here for faster execution.
    private void initStmts() {
        // Selects the student's distinct rows; a row is read when its scchar5 is blank or ends
        // with the character 1.
        try {
            String studentRequestSQL =
                    "SELECT distinct sccor, scsec, " + 
                        "scgrdprd, scclsprd, scdow, scgrade, schalfyear, recnum, " +
                        "scschtype, scchar5, scfloat6, scfloat9, sctea, scclsrm " + 
                " from schedprd where scsidno = ? " +
                " and scdistrict = ? " +
                " and scyear = ? " +
                " and scschool = ? " +
                " and (scchar5 is null or btrim(scchar5) = '' or   ((substring(btrim(scchar5) from (length(btrim(scchar5))) for 1))) = '1') ";
            
            if(numberPeriods > 0) {
                // Rows with a class period above numberPeriods are skipped, while rows with no
                // period are kept.
                studentRequestSQL = studentRequestSQL + " and (scclsprd is null or scclsprd = '' or to_number(scclsprd,'00') <= '" + numberPeriods + "') ";
            }
            if(!schedType.equals("4")) {
                // Except in four-group schedules, only rows with grading period 1, 2 or blank are
                // read.
                studentRequestSQL = studentRequestSQL + " and (scgrdprd is null or scgrdprd='' or to_number(scgrdprd,'00')<3) ";
            }
            studentRequestSQL = studentRequestSQL + "order by sccor, scgrdprd, scclsprd";
            
            
            studentRequestPS = dlink.prepareStatement(studentRequestSQL, false);

            
            // Updates one row by recnum with the chosen section, teacher, room, period, grading
            // period, days and staff number, and marks scuserchange.
            String scheduleSQL =
                "UPDATE schedprd SET " +
                "scsec    = ?," +
                "sctea    = ?," +
                "scclsrm  = ?," +
                "scclsprd = ?," +
                "scgrdprd = ?," +
                "scdow    = ?, " +
                "scstaffnum   = ?, " +
                "scuserchange = 'PB-' " + 
                " WHERE recnum = ?";
            schedulePS = dlink.prepareStatement(scheduleSQL, false);
            
            // Inserts a full new row; the 19 parameters are bound in scheduleCourseToFile in this
            // column order.
            String insertSQL =
                "INSERT INTO schedprd (" +
                "scdistrict," +
                "scschool," +
                "scyear," +
                "scgrdprd," +
                "scclsprd," +
                "scsec," +
                "schalfyear," +
                "sccor, " +
                "scgrade," +
                "scdow," +
                "sclname," +
                "scfsname, " +
                "scmidname," +
                "sctea," +
                "scclsrm," +
                "scfloat9,  " +
                "scstaffnum," +
                "scsidno, " +
                "scschtype, " +
                "scuserchange" +
            ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'PB-')";
            insertPS = dlink.prepareStatement(insertSQL, false);
            
            // Clears a student's row for one section and grading period before an insert, so
            // repeated runs do not leave duplicates.
            String delS = "delete from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and scsec=? and scgrdprd=? ";
            delPS = dlink.prepareStatement(delS, false);
            
        } catch(SQLException e) {
            // When preparation fails the statements stay null, and the later bind calls on them
            // throw.
            System.out.println("Could not initialize statements!");
        }
    }
    
    /**
     * Reads the current student's requests from schedprd into studentRequestsVector;
     * duplicate requests for the same course go to studentRequests2ndVector.
     */
    private boolean loadRequests(boolean reschedCrsBool) {
        // The request query is keyed by sidno, so nothing can load before execute sets it.
        if(sidno == null || sidno.length() == 0) {
            System.err.println("Sidno not yet set.");
            return false;
        }
   
            int numSem = 2;
            // Four-group schedules accept grading periods up to 4, two-group ones up to 2.
            if(schedType.equals("4") || schedType.equals("8")) {
                numSem = 4;
            }

        // Slots of kept schedules are rebuilt from the rows read here, so each reload starts from
        // an empty list.
        unavailSlots.clear();
        ResultSet rs2;
        studentRequestsVector = new Vector();
        studentRequests2ndVector = new Vector();
            try {
                studentRequestPS.setString(1, sidno);
                studentRequestPS.setString(2, district);
                studentRequestPS.setString(3, year);
                studentRequestPS.setString(4, school);
                rs2 = studentRequestPS.executeQuery();
                // The row count is read before the loop because some rows are skipped below.
                rs2.last();
                stuNumReq = rs2.getRow();
                rs2.beforeFirst();
                String cor = "";
                String sec = "";
                String grdprd = "";
                String clsprd = "";
                String tea = "";
                String room = "";
                String recnum = "";
                String dow = "";
                String gd = "";
                String halfYear = "";
                String schtype = "";
                String alt = "";
                String float6 = "";
                String float9 = "";
                while (rs2.next()) {
                    cor = rs2.getString("sccor");
                    cor = (cor == null) ? "" : cor;
                    sec = rs2.getString("scsec");
                    sec = (sec == null) ? "" : sec;
                    grdprd = rs2.getString("scgrdprd");
                    grdprd = (grdprd == null) ? "" : grdprd;
                    clsprd =  rs2.getString("scclsprd");
                    clsprd = (clsprd == null) ? "" : clsprd;
                    recnum = rs2.getString("recnum");
                    recnum = (recnum == null) ? "" : recnum;
                    dow = rs2.getString("scdow");
                    dow = (dow == null) ? "" : dow;
                    gd = rs2.getString("scgrade");
                    gd = (gd == null) ? "" : gd;
                    halfYear = rs2.getString("schalfyear");
                    halfYear = (halfYear == null) ? "" : halfYear;
                    schtype = rs2.getString("scschtype");
                    schtype = (schtype == null) ? "" : schtype;
                    alt = rs2.getString("scchar5");
                    alt = (alt == null) ? "" : alt.trim();
                    try {
                        // A null float reads as 0 and gives "0.0"; if reading throws, float6 keeps
                        // the previous row's value.
                        float6 = String.valueOf(rs2.getFloat("scfloat6"));
                        float6 = (float6 == null) ? "" : float6.trim();
                    } catch(Exception gflt6) {
                        gflt6.printStackTrace();
                    }
                    float9 = rs2.getString("scfloat9");
                    float9 = (float9 == null) ? "" : float9.trim();
                    tea = rs2.getString("sctea");
                    tea = (tea == null) ? "" : tea.trim();
                    room = rs2.getString("scclsrm");
                    room = (room == null) ? "" : room.trim();


                    // Rows with no course are not requests.
                    if(cor.length() == 0) {
                        continue;
                    }
                    String temp;
                    try {
                        // Names shorter than ten characters give an empty prefix and so never
                        // match; a name starting with the first ten characters of "EARLY RELEASE"
                        // is skipped.
                        temp = cor.substring(0, 10);
                    } catch(StringIndexOutOfBoundsException e) {
                        temp = "";
                    }
                    if (temp.equals("EARLY RELEASE".substring(0, 10))) {
                        continue;
                    }
                    // Rows in grading periods beyond the schedule's count are not scheduled.
                    if(scSchedMaintUtility.parseInt(grdprd) > numSem) {
                        continue;
                    }
                    
                    Vector notThese = new Vector();
                        
                    // Unset positions stay null until cloneRec replaces them with empty strings.
                    String[] rec = new String[STUDENT_REQUEST_RECORD_SIZE];
                    rec[0] = (cor != null) ? cor.trim() : "";
                    rec[1] = (sec != null) ? sec.trim() : "";
                    rec[2] = (grdprd != null) ? grdprd.trim() : "";
                    rec[3] = (clsprd != null) ? clsprd.trim() : "";
                    rec[4] = (sidno != null) ? sidno.trim() : "";
                    rec[5] = (sec.length() > 0) ? "Y" : "N";
                    rec[6] = (recnum != null) ? recnum.trim() : "";
                    // Each getPrerequisite call excludes the names found before it in notThese, so
                    // positions 7 and 74 to 78 list different catalog courses one step earlier in
                    // the sequence, and become empty when none are left.
                    rec[7] = getPrerequisite(rec[0], notThese); // PREREQ RECOURSE 1
                    notThese.addElement(rec[7]);
                    // The lock partner and lock type come from the master schedule; sched applies
                    // lock constraints only when the lock type is not empty.
                    String[] temp2 = getLock(rec[0]);
                    rec[8] = temp2[0]; // LOCKED BY
                    rec[80] = temp2[1]; // LOCK TYPE
                    rec[9] = "";  // AVAILABILITY CODE
                    rec[10] = "";  // SCHEDULE TRIES
                    rec[11] = tea != null ? tea.trim() : "";  // LAST TEACHER
                    rec[12] = room != null ? room.trim() : "";  // LAST ROOM
                    rec[15] = gd;  // GD 
                    rec[16] = dow;  // DOW 
                    rec[17] = (halfYear != null) ? halfYear.trim() : "0";  //HALF YEAR 
                    rec[20] = "N"; // VISITED 
                    rec[21] = getNextInSequence(rec[0], ""); // NEXT IN SEQUENCE 
                    rec[26] = "N"; // Already Overridden 
                    // One database lookup per request gives the number of sections offered for the
                    // course.
                    rec[28] = getOccurrences(cor.trim()); // OCCURRENCES
                    rec[30] = "0"; // RItem 
                    rec[32] = "N"; // 2ND
                    rec[33] = "N"; // 0T
                    rec[34] = (schtype != null) ? schtype.trim() : "";  // SCHEDULE TYPE
                    int code = getCode(rec[0]);
                    rec[22] = (new Integer(code)).toString(); // CODE
                    // The availability code is stored twice, at 9 for the singleton audit and at
                    // 22.
                    rec[9] = rec[22];
                    rec[40] = "0"; // PudRITem 
                    rec[41] = "N"; // Potential Alternate
                    rec[42] = alt; // ALTERNATE CODE
                    rec[49] = "-1"; //SecondHalf index
                    rec[50] = "N";
                    rec[71] = ""; //Last selected point
                    // Element 3 of getCosemesters' result is the catalog periods value, which
                    // sched reads to block extra consecutive slots.
                    rec[72] = "" + getCosemesters(rec[0])[3]; //NUMBER PERIODS/CLASS MEETINGS
  
                    // CORE COURSE FLAG
                    rec[73] = schedRecIsCore(rec);
                    
                    rec[74] = getPrerequisite(rec[0], notThese); // PREREQ RECOURSE 2
                    notThese.addElement(rec[74]);
                    rec[75] = getPrerequisite(rec[0], notThese);  // PREREQ RECOURSE 3
                    notThese.addElement(rec[75]);
                    rec[76] = getPrerequisite(rec[0], notThese);  // PREREQ RECOURSE 4
                    notThese.addElement(rec[76]);
                    rec[77] = getPrerequisite(rec[0], notThese);  // PREREQ RECOURSE 5
                    notThese.addElement(rec[77]);
                    rec[78] = getPrerequisite(rec[0], notThese);  // PREREQ RECOURSE 6

                    rec[79] = "";  // RESCHED COURSE
                    
                    float iFloat9 = sutil.parseFloat(float9);
                    // A row is kept in place when rescheduling is off, it already has section,
                    // group and period, and its scfloat6 reads 12.22 or its scfloat9 lies strictly
                    // between 7 and 8.
                    if(!reschedCrsBool && rec[1].length() > 0 && rec[2].length() > 0 && rec[3].length() > 0 && (float6.equalsIgnoreCase("12.22") || (iFloat9 > 7.0F && iFloat9 < 8.0F))) {
                        //if the course is scheduled, then add it into unavailable slots
                        rec[79] = "Y";  // RESCHED COURSE
                        int tempGp = sutil.parseInt(rec[2]);
                        int tempPd = sutil.parseInt(rec[3]);
                        // For example, group 2, period 03 and 8 periods give slot (2 - 1) * 8 + 3
                        // = 11.
                        int tempSlot = ((tempGp - 1) * numberPeriods) + tempPd;
                        unavailSlots.addElement(new Integer(tempSlot));
                        
                    }

                          
                    studentRequestsVector.add(rec);
                }
                rs2.close();
            } catch (SQLException e) {
                if(sidno == null) {
                    sidno = "";
                }
                e.printStackTrace();
                System.out.println("SQL EX-1:" + e);
            }
            
        //Post process vector
        int reqSize = studentRequestsVector.size();
        Vector clones = new Vector();
        for(int k = 0;k < reqSize;k++) {
            int counter = 1;
            String[] reqRec = (String[])studentRequestsVector.elementAt(k);
            // Semester count, group and the catalog prerequisite value are filled only after all
            // rows are read.
            int[] sems = getCosemesters(reqRec[0]);
            reqRec[13] = "" + sems[0];
            reqRec[23] = "" + sems[2]; //group;
            reqRec[27] = "" + sems[1];//prerequisite Index
            // A half-year value of 1 or 2 makes the request a one-semester course whatever the
            // catalog says.
            if(reqRec[17].equals("1") || reqRec[17].equals("2")) {
                reqRec[13] = "1";
            }// special courses
            
            // A two-semester request recorded in grading period 2 is moved to 1, and one in 4 to
            // 3, so the record always stands for the first half; only the exact strings "2" and
            // "4" are matched.
            if(reqRec[13].equalsIgnoreCase("2") && reqRec[2].equalsIgnoreCase("2")) {
                reqRec[2] = "1";
            } else if(reqRec[13].equalsIgnoreCase("2") && reqRec[2].equalsIgnoreCase("4")) {
                reqRec[2] = "3";
            }
        }
        
        // Compares every pair of requests with the same course: a second record whose schedule
        // type is not R or L moves to studentRequests2ndVector, while an R or L record stays and
        // is tied to the first as a sequence; a record compared with itself adds a blank
        // placeholder.
        for(int k = 0;k < reqSize;k++) {
            String[] reqRec = (String[])studentRequestsVector.elementAt(k);
            for(int j = 0;j < reqSize;j++) {
                String[] reqRec2 = (String[])studentRequestsVector.elementAt(j);
                if(reqRec[0].equalsIgnoreCase(reqRec2[0]) && reqRec != reqRec2 && !reqRec2[34].equals("R") && !reqRec2[34].equals("L")) {
                        studentRequests2ndVector.addElement(reqRec2);
                        // After the removal, j and reqSize step back so the next record, shifted
                        // into index j, is still checked.
                        studentRequestsVector.remove(j);
                        j--;
                        reqSize--;
                } else if(reqRec[0].equalsIgnoreCase(reqRec2[0]) && reqRec != reqRec2 && (reqRec2[34].equals("R") || reqRec2[34].equals("L"))) {

                    // The R or L record lists its own course as first prerequisite and the first
                    // record names that course as next, with both flagged at position 32.
                    reqRec2[7] = reqRec2[0]; // PREREQ 7
                    reqRec2[32] = "Y";
                    reqRec2[21] = "";
                    reqRec[32] = "Y";
                    reqRec[7] = "";
                    reqRec[21] = reqRec2[0];
                    studentRequests2ndVector.addElement(scSchedMaintUtility.blankStringArray(STUDENT_REQUEST_RECORD_SIZE));
                } else if(reqRec[0].equalsIgnoreCase(reqRec2[0])) {
                    studentRequests2ndVector.addElement(scSchedMaintUtility.blankStringArray(STUDENT_REQUEST_RECORD_SIZE));
                }
            }
        }
        
        int size0 = clones.size();
        for(int i = 0;i < size0;i++) {
            String[] o = (String[])clones.elementAt(i);
            studentRequestsVector.addElement(o.clone());
        }
        
        return true;
    }

    /**
     * Returns "Y" if the requested course is in the catalog and is a core course.
     * @param rec request record
     * @return "Y" or "N"
     */
    private String schedRecIsCore(String[] rec) {
        int i;
        // Returns at the first catalog row with the same name that is core; another row of the
        // same name with a non-core group does not change the answer.
        for (i = 0; i < courseCatalog.size(); i++) {
            Object[] corec = (Object[]) courseCatalog.elementAt(i);
            int size = courseCatalog.size();
            
            int iGrade = sutil.parseInt(grade);
            String cor = corec[COCORLOCAL_INDEX].toString();
            String corlocalSearch = rec[0];
            if (cor.equalsIgnoreCase(corlocalSearch) && isCore(corec)) {
                return "Y";
            }
        }
        return "N";
    }
    
    private boolean isCore(Object[] rec) {
        // Groups 1, 3, 4 and 5 count as core; "3.0" parses to 3.0 and is core, while "2" is not.
        String grp = rec[COGROUP_INDEX].toString();
        grp = (grp != null) ? grp : " ";
        float fGrp = sutil.parseFloat(grp);
        if (fGrp == 1.0F || fGrp == 3.0F || fGrp == 4.0F || fGrp == 5.0F) {
            return true;
        }
        return false;
    }

    /**
     * Availability code of a catalog record, from its occurrence count and
     * whether it is a core course; two-semester courses get 10 added.
     */
    private int determineAvailCode(Object[] rec) {

        int size = courseCatalog.size();
        int iGrade = sutil.parseInt(grade);
        String corlocalSearch = rec[COCORLOCAL_INDEX].toString();
        String gd = rec[COGDFROM_INDEX].toString();
        String cosemesters = rec[COSEMESTERS_INDEX].toString();
        String occurrences = rec[OCCURRENCE_INDEX].toString();

        int code;

        if (cosemesters != null) {
            if (cosemesters.length() == 0) {
                cosemesters = "1";
            }
        } else {
            cosemesters = "1";
        }

        // Two-semester courses add 10 to the code, so singletonAudit looks for both 1 and 11.
        int base = (cosemesters.equalsIgnoreCase("2")) ? 10 : 0;

        // Only the exact strings "1", "2" and "3" pick a count-based code; for example, two
        // occurrences of a two-semester course give 12, while zero or four occurrences of a core
        // course give 3, and of a non-core course 4.
        if (occurrences.equalsIgnoreCase("1")) {
            code = 1 + base;
        } else  if (occurrences.equalsIgnoreCase("2")) {
            code = 2 + base;
        } else if (occurrences.equalsIgnoreCase("3")) {
            code = 6 + base;
        } else if(isCore(rec)) {
            code = 3 + base;
         } else {
            code = 4 + base;
        }

        return code;
    }
    

    /**
     * Sorts a copy of the requests by the catalog prerequisite value at position 27, highest
     * first, and for 0 < i < size drops the record i places from the end unless it is kept; for
     * example, six requests and i = 2 look at index 4. sortVector empties its input, which is the
     * clone, so studentRequestsVector itself is unchanged.
     */
    public Vector getHighestPriority(int i) {
        Vector v = (Vector)studentRequestsVector.clone();
        v = sortVector(v, 27, false);
        
        int size = v.size();
        
        if(i >= size || i == 0) {
            return v;
        }
        
        String[] rec = (String[])v.elementAt(size - i);
        if(!rec[79].equalsIgnoreCase("Y")) {
            v.removeElementAt(size - i);
        }
        return v;
    }

    /**
     * Same as getHighestPriority but drops up to two records, first at index size - i and then at
     * size - i - 1, and returns all records unless 0 < i < size - 1; for example, six requests and
     * i = 2 look at indexes 4 and 3.
     */
    public Vector getHighestPriority3(int i) {
        Vector v = (Vector)studentRequestsVector.clone();
        v = sortVector(v, 27, false);
        
        int size = v.size();
        
        if(i >= (size - 1) || i == 0) {
            return v;
        }
        
        String[] rec = (String[])v.elementAt(size - i);
        if(!rec[79].equalsIgnoreCase("Y")) {
            v.removeElementAt(size - i);
        }
        
        rec = (String[])v.elementAt(size - i - 1);
        if(!rec[79].equalsIgnoreCase("Y")) {
            v.removeElementAt(size - i - 1);
        }
        return v;
    }


    
    /**
     * Sorts the requests by occurrences and drops up to i of the last ones
     * that are not kept schedules.
     * @param i
     * @return
     */
     public Vector getHighestPriority2(int i) {
        Vector v = (Vector)studentRequestsVector.clone();
        // Position 28 holds the section count from getOccurrences, so the sort puts the most
        // offered courses first and the least offered at the end.
        v = sortVector(v, 28, false);
        
        int size = v.size();
        
        if(i >= size || i == 0) {
            return v;
        }
        
        // Indexes count from the original size, so removing at the tail never shifts the next,
        // lower index that is checked.
        for(int k=1;k <= i;k++) {
            String[] rec = (String[])v.elementAt(size - k);
            if(!rec[79].equalsIgnoreCase("Y")) {
                v.removeElementAt(size - k);
            }
        }
        return v;
    }

    Hashtable hash1 = new Hashtable();
    
    /**
     * True when every non-clone request has a section, group and period; clones are skipped
     * because their partner carries the assignment, and an empty request list counts as complete.
     */
    private boolean studentIsCompletelyScheduled() {
        int size = studentRequestsVector.size();
        hash1.clear();
        for(int j=0;j < size;j++) {
            String[] rec = (String[])studentRequestsVector.elementAt(j);
            String section = rec[1];
            String gp = rec[2];
            String pd = rec[3];
            String alt = rec[42];
            if(rec[50].equals("Y")) {
                continue;
            }
            if(section.length() == 0 || pd.length() == 0 || gp.length() == 0) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Availability code of a course from the catalog, 4 if it is not found.
     * @param corlocal
     * @return
     */
    private int getCode(String corlocal) {
        int size = courseCatalog.size();
        for (int i = 0; i < size; i++) {
            Object[] rec = (Object[]) courseCatalog.elementAt(i);
            String corlocal2 = rec[COCORLOCAL_INDEX].toString();
            if (corlocal2.equalsIgnoreCase(corlocal)) {
                // The first catalog row with the name decides the code, whatever its grade.
                return sutil.parseInt(rec[COAVAIL_INDEX].toString());
            }
        }
        return 4;
    }
    
    /**
     * Unpacks the student fields from the map; reschedBool is true only for the text "true" in any
     * case, so a missing value means false, and any exception is printed and reported as false.
     */
    public boolean execute(PCLDataLink dlink, HashMap inHM, secAdd secadd) throws Exception {
        boolean schedOkBool = false;
        try {
            schedOkBool = execute(
               (String)inHM.get("sidno"), 
               (String)inHM.get("grade"), 
               (String)inHM.get("fname"), 
               (String)inHM.get("lname"), 
               (String)inHM.get("midname"), 
                Boolean.valueOf((String)inHM.get("reschedBool")).booleanValue());
        } catch(Exception schedstu) {
            schedstu.printStackTrace();
        }
        return schedOkBool;
    }

    public boolean execute(String sidno_, String grade_, 
                String fname_, String lname_, String midname_) {
        // Runs without rescheduling, so rows already kept in place stay where they are.
        return execute(sidno_, grade_, fname_, lname_, midname_, false);
    }

    /**
     * Schedules one student: loads the requests, runs the solver, checks
     * sequences and locks, writes the result to schedprd and refreshes the
     * section counts.
     */
    public boolean execute(String sidno_, String grade_, 
                String fname_, String lname_, String midname_, boolean resched) {
    
        // Four grading groups always mean four class periods.
        if(schedType.equals("4")) {
            numberPeriods = 4;
            String mstugdS = grade_;
            if(mstugdS == null) {
                mstugdS = "";
            }
            mstugdS = mstugdS.trim();
        }
        // The student fields are overwritten on every call, so one instance can process students
        // one after another.
        this.sidno = sidno_;
        this.grade = grade_;
        this.lname = lname_;
        this.fname = fname_;
        this.midname = midname_;
        
        int abandonedRequests = 0;

        studentScheduled = false;
        // A local of the same name as the field, used to choose how unscheduled courses are
        // abandoned below.
        boolean abandonIsReqError = false;
        unavailSlots.clear();
        // Fails only when no student number was given.
        if(!loadRequests(resched)) {
            return false;
        }

        int origSize = studentRequestsVector.size();
        // With studentTries at 1 this loop runs once with k = 0, so getHighestPriority returns
        // every request, sorted.
        for (int k = 0; k < studentTries && !abortStudent && !studentScheduled; k++) {
            if (k == 0) {
                // The audits run only on the first pass; because of ||, gradeLevelAudit is skipped
                // when singletonAudit already found a conflict.
                boolean b = singletonAudit();
                
                b = b || gradeLevelAudit();
                if(b) {
                    reqErrors++;
                }
            } else {
                complete = false;
            }
            // Requests are reloaded after the audits, so records the audits removed or blanked
            // come back from the database; only the logged errors and the counter remain.
            loadRequests(resched);
            studentRequestsVector = getHighestPriority(k);
            sched(k, resched);
            // Success needs every request assigned and more than half the original count left; for
            // example, seven original requests need at least four.
            studentScheduled = studentIsCompletelyScheduled() && studentRequestsVector.size() > (origSize / 2);
            if(studentScheduled) {
                break;
            }
        }

        for (int k = 0; k < studentTries && !studentScheduled && !abortStudent; k++) {
            loadRequests(resched);
            try {
                // The second loop drops up to two low-priority requests instead of one before
                // solving again.
                studentRequestsVector = getHighestPriority3(k);
            } catch(Exception e) {
                System.out.println("Exception on pri3");
                break;
            }
            sched(k, resched);
            
            studentScheduled = studentIsCompletelyScheduled() && studentRequestsVector.size() > (origSize / 2);
            if(studentScheduled) {
                break;
            }
        }
        
        // Both checks are repeated here because sched may have ended without finding an accepted
        // solution.
        boolean locki = lockIntegrity();
        boolean seqi = seqIntegrity();
        
        if(!seqi) {
            String conflictReason = "At least one sequence could not be maintained for this student.";
            reqErrors++;
            // seqIntCor1 and seqIntCor2 hold the last pair of records seqIntegrity compared, so
            // the error names the courses of the failing pair.
            requestErrors.addElement(new String[]{grade, sidno, seqIntCor1[0], 
                                                   seqIntCor2[0], conflictReason});
            
            abandonIsReqError = true;
        }
        
        if(!locki) {
            // fixLocks moves lock partners to sections with the same teacher, and the check is run
            // again before any error is logged.
            fixLocks(0);
            locki = lockIntegrity();
        }
        if(!locki) {
            String conflictReason = "At least one lock could not be maintained for this student.";
            reqErrors++;
            requestErrors.addElement(new String[]{grade, sidno, "", 
                                                   "", conflictReason});
            abandonIsReqError = true;
        }

        int size3 = studentRequestsVector.size();
        for(int i=0;i < size3;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            String cor = rec[0];
                int size2 = vv.size();
                for(int j=0;j < size2;j++) {
                    String[] rec2 = (String[])vv.elementAt(j);
                    String cor2 = rec2[0];
                    // Entries in vv whose course received a section are removed from vv, which
                    // leaves only courses still unscheduled.
                    if(cor2.equalsIgnoreCase(cor) && rec[1].length() != 0) {
                        boolean success = false;
                        if(success) {
                            studentRequestsVector.addElement(rec2);
                        } else {
                            vv.removeElement(rec2);
                            size2--;
                            j--;
                        }
                    }
                }
            
        }
        
        // Each placed non-clone request raises the section's load in masterSchedule and in the
        // stored counts; size3 was taken before this point, so clones added by sched beyond it are
        // not visited.
        for(int i=0;i < size3;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            if(!rec[50].equalsIgnoreCase("Y") && rec[1].length() != 0) {
                boolean isTwoSem = rec[13].equalsIgnoreCase("2");
                int gp = sutil.parseInt(rec[2]);
                // Raises the in-memory load for the group and, for a two-semester course, the next
                // group, so later students in the same run see the fuller section.
                incrementSection(rec[1], "", gp, isTwoSem);
                
            // The counts are indexed by grading period, as the write-back below passes elements 1
            // to 4; a group outside the array is ignored by the empty catch.
            int[] regps = reUtil.getLoadCountsSection(rec[1], dlink, year, district, school);
            try {
                regps[gp] = regps[gp]+1;
            } catch(Exception setengps) {
                
            }
            if(isTwoSem) {
                try {
                    regps[gp + 1] = regps[gp + 1] + 1;
                } catch(Exception e) {
                }
            }
            reUtil.setLoadCountsSectionGrades(rec[1], regps[1], regps[2], regps[3], regps[4], 
                                      dlink, year, district, school, "");
            
            }
        }
        
        // The student counts as scheduled only when nothing is left in vv, whatever the earlier
        // passes found.
        studentScheduled = vv.size() == 0;
        abandonedRequests += vv.size();
        totalNumberRequests += stuNumReq;
        
        if(!studentScheduled) {
            boolean n;
            if(!abandonIsReqError) {
                n = true;
                if(n) {
                    //ABANDON
                    Vector temp = sortVector(vv, 28, true);
                    int size2 = temp.size();
                    for(int h=0;h < size2;h++) {
                        String[] rec = (String[])temp.elementAt(h);
                        if(rec[1].length() == 0) {
                            String cor = rec[0];
                            if(cor.length() != 0) {
                                doAbandon(cor, sidno, "", null);
                            }
                        }
                    }
                }
            } else {
                //Always abandon
                Vector temp = vv;
                // When the local flag is set, every course left in vv is abandoned, section or
                // not.
                int size4 = temp.size();
                for(int h=0;h < size4;h++) {
                    String[] rec = (String[])temp.elementAt(h);
                    String cor = rec[0];
                    if(cor.length() != 0) {
                        doAbandon(cor, sidno, "", null);
                    }
                }
            }
        }

        // Writes the assignments to schedprd before the section counts are rebuilt from the
        // database.
        commitChanges();
        
        int size_ = studentRequestsVector.size();
        Vector courses = new Vector();
        for(int i=0;i < size_;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            String cor = rec[0];
            if(cor == null) {
                cor = "";
            }
            cor = cor.trim();
            if(!courses.contains(cor)) {
                courses.addElement(cor);
            }
        }
        
        Vector gradesToInit = new Vector();
        // Builds the grade codes -1 to 12 as two-character strings: -1 stays "-1" and 5 becomes
        // "05".
        for(int i=-1;i < 13;i++) {
            String sGrade = "";
            sGrade = sGrade + i;
            if(sGrade.length() < 2) {
                sGrade = "0" + sGrade;
            }
            gradesToInit.addElement(sGrade);
        }
        
        // Recounts the sections of each requested course for all these grades from the database;
        // the elapsed figure is kept in initTime.
        initTime = reMastEditorLogic.initCountsBySectionCourse(district, school, year, gradesToInit, courses, dlink);
        
        return true;
    }

    float initTime = 0;

    /**
     * Returns the same record objects as studentRequestsVector, leaving out clones.
     */
    public Vector getSchedRecsForStudent() {
        int size = studentRequestsVector.size();
        Vector temp = new Vector();
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            if(!rec[50].equalsIgnoreCase("Y")) {
                temp.addElement(rec);
            }
        }
        return temp;
    }

    /**
     * Adds one seven-field row to unscheduledItems: the code is the reason's first character, or
     * empty when the reason is empty, and the section comes from conflictRec when one is given.
     */
    private void doAbandon(String corlocal, String sidno, String reason,
                           String[] conflictRec) {
        String code = "";
        if(reason.length() > 0) {
            code = "" + reason.charAt(0);
        }

        String section = (conflictRec != null) ? conflictRec[1] : "";
        section = (section != null) ? section : "";
        
        String[] rec = new String[7];

        rec[0] = code; // CODE
        rec[1] = corlocal; // TEXT
        rec[2] = sidno; // SIDNO
        rec[3] = reason; // REASON
        rec[4] = grade; // GRADE
        rec[5] = corlocal; // COURSE
        rec[6] = section; // SECTION
        int codeInt = sutil.parseInt(code);
        unscheduledItems.addElement(rec);
    }
    
    /**
     * Finds singleton requests whose first section falls in the same slot as
     * another singleton request of the same half year; the conflicting request
     * is removed and logged as a request error.
     */
    private boolean singletonAudit() {
        int size = studentRequestsVector.size();
        boolean atLeastOne = false;
        int slot = 0;
        int slot2 = 0;
        
        for(int j=0;j < size;j++) {
            String[] rec = (String[])studentRequestsVector.elementAt(j);
            // Codes 1 and 11 mark courses offered in exactly one master slot.
            if((rec[9].equalsIgnoreCase("1") || rec[9].equalsIgnoreCase("11")) 
               && !rec[50].equals("Y")) {  //Means singleton && no clones
                int halfyear1 = sutil.parseInt(rec[17]);
                // Only the first open section of the course is compared.
                Vector v = getAllSections(rec[0], grade, false);
                if(v.size() == 0) {
                    continue;
                }
                String[] info = (String[])v.elementAt(0);
                String[] resem = new String[5];
                String period = info[3];
                String recnum = info[4];
                resem[1] = info[5];
                resem[2] = info[6];
                resem[3] = info[7];
                resem[4] = info[8];
                String section = info[0];
                String teacher = info[2];
                String room = info[1];
                String rteamS = info[17];

                // The slot comes from the last semester flag that is Y; for example, period 03
                // with flags Y,N,Y,N and 8 periods gives 3 and then 19, so 19 is used.
                for(int i=1;i <= 4;i++) {
                    if(resem[i].equals("Y")) {
                        int i1 = ((i - 1) * numberPeriods);
                        slot = i1 + sutil.parseInt(period);
                    }
                }
                
                // look for an earlier singleton request that runs in the same slot
                for(int jj=0;jj < size;jj++) {
                    if(jj == j) continue;
                    // Each request is compared only with requests earlier in the vector, so each
                    // pair is checked once and the later one is removed.
                    if(jj > j) continue;
                    String[] rec2 = (String[])studentRequestsVector.elementAt(jj);
                    if(rec2[50].equals("Y")) continue;//clone
                    int halfyear2 = sutil.parseInt(rec2[17]);
                    
                    // Only singletons of the same half year can conflict.
                    if((halfyear1 != halfyear2) || !((rec2[9].equalsIgnoreCase("1") || rec2[9].equalsIgnoreCase("11")))) continue;
                    Vector v2 = getAllSections(rec2[0], grade, false);
                    if(v2.size() == 0) {
                        continue;
                    }
                    String[] info2 = (String[])v2.elementAt(0);
                    String[] resem2 = new String[5];
                    String period2 = info2[3];
                    String recnum2 = info2[4];
                    resem2[1] = info2[5];
                    resem2[2] = info2[6];
                    resem2[3] = info2[7];
                    resem2[4] = info2[8];
                    String section2 = info2[0];
                    String teacher2 = info2[2];
                    String room2 = info2[1];
                    String rteam2S = info2[17];

                    for(int i=1;i <= 4;i++) {
                        if(resem2[i].equals("Y")) {
                            int i1 = ((i - 1) * numberPeriods);
                            slot2 = i1 + sutil.parseInt(period2);
                            if(slot == slot2) {
                                atLeastOne = true;
                                requestErrors.addElement(new String[]{grade, sidno, rec[0], 
                                rec2[0], "Singleton Conflict."});
                              
                                // Removing the request shifts the vector, so j and size step back
                                // to check the record that moved into its place.
                                studentRequestsVector.removeElement(rec);
                                j--;
                                size--;
                            }
                        }
                    }
                }
            }
        }                
        
        if(atLeastOne) {
            return true;
        }
        return false;
    }
    
    /**
     * If the enforceGrade flag is true, only a record for the student's grade
     * is returned.  Otherwise, return the 1st record found for the course.
     * @param corlocal
     * @param enforeGrade
     * @return
     */
    private Object[] getCourseRec(String corlocal, boolean enforeGrade) {
        Object[] rec = null;
        
        int size = courseCatalog.size();
        for(int i=0;i < size;i++) {
            rec = (Object[])courseCatalog.elementAt(i);
            String corlocal2 = rec[COCORLOCAL_INDEX].toString();
            String cogdfrom = rec[COGDFROM_INDEX].toString();
            int iCogdfrom = sutil.parseInt(cogdfrom);
            int iGrade = sutil.parseInt(grade);
            // A null or non-numeric grade reaches parseInt in both comparisons; with enforcement
            // off the first row of the name is returned whatever its grade.
            if(corlocal2.equalsIgnoreCase(corlocal) && (iCogdfrom == iGrade || !enforeGrade)) {
                return rec;
            }
        }
        return null;
    }
    

    /**
     * Runs the grade level check over all requests of a 7th or 8th grader.
     */
    private boolean gradeLevelAudit() {
        boolean atLeastOne = false;
        try {
            // Only the exact strings "07" and "08" are checked; any other grade passes.
            if(grade.equalsIgnoreCase("07") || grade.equalsIgnoreCase("08")) {
                int size = studentRequestsVector.size();
                for(int i=0;i < size;i++) {
                    String[] rec = (String[])studentRequestsVector.elementAt(i);
                    boolean b = gradeLevelAudit(rec);
                    if(b) {
                        atLeastOne = true;
                        // Stops at the first rejected request.
                        break;
                    }
                }
            }
        } catch(Exception e) {
            // Any exception during the audit is reported as a rejection.
            return true;
        }
        return atLeastOne;
    }
    
    /**
     * A 7th grader may only take courses of grade 7; an 8th grader may not take
     * courses below grade 8.  A rejected request (and its partner) is blanked out
     * and logged as a request error.
     * @param rec
     * @return true if the request was rejected
     */
    private boolean gradeLevelAudit(String[] rec) {
        boolean atLeastOne = false;
        
        if(grade.equalsIgnoreCase("07")) {
            int size = studentRequestsVector.size();
            // For grade 7 only a catalog row of the student's own grade is looked up; with none
            // found, the request is not rejected.
            Object[] corRec = getCourseRec(rec[0], true);
            if(corRec == null) {
                return false;
            }
            String gdfrom = corRec[COGDFROM_INDEX].toString();
            String corlocal = rec[0];
            int iGdFrom = sutil.parseInt(gdfrom);
            int iGrade = sutil.parseInt(grade);
            if(iGdFrom != iGrade) {
                // Blanking the course and section hides the request from later steps, and position
                // 51 marks it as rejected.
                rec[0] = "";
                rec[1] = "";
                rec[51] = "Y";
                // Position 49 links a two-semester course to its clone; "-1", set by loadRequests,
                // means no partner.
                int indexOfPartner = sutil.parseInt(rec[49]);
                
                if(indexOfPartner != -1) {
                    String[] rec2 = null;
                    rec2 = (String[])studentRequestsVector.elementAt(indexOfPartner);
                    rec2[0] = "";
                    rec2[1] = "";
                    rec2[51] = "Y";
                }
                
                requestErrors.addElement(new String[]{grade, sidno, corlocal,
                    "", "Improper grade level. STU:" + grade + ", COURSE:" + gdfrom});

                atLeastOne = true;
            }
            
        } else if(grade.equalsIgnoreCase("08")) {
            int size = studentRequestsVector.size();
            // For grade 8 a row of any grade is used when none matches the student's grade; for
            // example, a course whose cogdfrom is 07 is rejected for an 08 student.
            Object[] corRec = getCourseRec(rec[0], true);
            if(corRec == null) {
                corRec = getCourseRec(rec[0], false);
            }
            if(corRec == null) {
                return false;
            }
            String gdfrom = corRec[COGDFROM_INDEX].toString();
            String corlocal = rec[0];
            int iGdFrom = sutil.parseInt(gdfrom);
            int iGrade = sutil.parseInt(grade);
 

            if(iGdFrom < iGrade) {
                rec[0] = "";
                rec[1] = "";
                rec[51] = "Y";
                int indexOfPartner = sutil.parseInt(rec[49]);

                if(indexOfPartner != -1) {
                    String[] rec2 = null;
                    rec2 = (String[])studentRequestsVector.elementAt(indexOfPartner);
                    rec2[0] = "";
                    rec2[1] = "";
                    rec2[51] = "Y";
                }

                requestErrors.addElement(new String[]{grade, sidno, corlocal, "", "Improper grade level. STU:" + grade + 
                        ", COURSE:" + gdfrom});
                atLeastOne = true;
            }
            
        }
        
        return atLeastOne;
    }


    public void sched(int studentTry) {
        // Solves without rescheduling kept requests.
        sched(studentTry, false);
    }
    
    /**
     * Builds a constraint network over the student's requests and assigns each
     * request a slot, section, teacher and room from the first solution that keeps
     * locks and sequences.
     */
    public void sched(int studentTry, boolean resched) {
        // One network per call; all variables and constraints below belong to it, and the solver
        // is stopped at the end.
        Network net = new Network();
        int iteration = 1;
        int size = studentRequestsVector.size();
        int size4 = size;
        notEquals.clear();
        // Appends one clone for each two-semester request and links the pair through position 49;
        // the loop runs over the original size, so the clones themselves are not visited.
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            if(rec[13].equals("2")) {
                //two-semester course: add a clone for the second half
                String[] rec2 = cloneRec(rec);
                studentRequestsVector.addElement(rec2);
                rec[49] = "" + studentRequestsVector.indexOf(rec2);  // SECONDHALF INDEX 49
                rec2[49] = "" + i;
                rec2[50] = "Y";
                continue;
            }
            // A four-semester request also occupies the same period in the three later groups, so
            // offsets 1, 2 and 3 times numberPeriods are blocked for every request; with 4 periods
            // and slot 2 these are slots 6, 10 and 14.
            if(rec[13].equals("4")) { 
                notEquals.addElement(new int[]{i, 1 * numberPeriods});
                notEquals.addElement(new int[]{i, 2 * numberPeriods});
                notEquals.addElement(new int[]{i, 3 * numberPeriods});
                continue;
            }
        }

        // A class that meets pds consecutive periods blocks the next pds - 1 slots in its own
        // group and in the following group; for example, pds 2 at slot 3 with 8 periods blocks 4
        // and 12.
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            int pds = sutil.parseInt(rec[72]);//NUMBER PERIODS/CLASS MEETINGS
            if(pds == 1 || pds == 0) continue;
            for(int k=1;k < pds;k++) {
                notEquals.addElement(new int[]{i, k});
                notEquals.addElement(new int[]{i, k + numberPeriods});
            }
        }

            size = studentRequestsVector.size();
            IntVariable[] gps = new IntVariable[size];

          
            for(int i=0;i < size;i++) {
                String[] rec = (String[])studentRequestsVector.elementAt(i);
                String name = rec[0].toString();
                if(rec[50].equals("Y")) {
                    name = name + "-clone";
                }
                // The domain runs to 50, past the 16 real slots; a value above 16 leaves the
                // request unscheduled when the solution is read.
                gps[i] = new IntVariable(net, 1, 50, name);
         
            }

            for(int t=0;t < notEquals.size();t++) {
               int tInt = ((int[])notEquals.elementAt(t))[0];
               int offset = ((int[])notEquals.elementAt(t))[1];
 
               for(int i=0;i < size;i++) {
                   // Applying the pair to every request, including its own, is harmless because a
                   // slot never equals itself plus a positive offset.
                   gps[i].notEquals(gps[tInt].add(offset));
               }
            }
            
            for(int i=0;i < size;i++) {
                String[] rec = (String[])studentRequestsVector.elementAt(i);
                
                if(rec[50].equals("Y") && rec[13].equalsIgnoreCase("2")) {
                    // the clone sits one semester after its partner
                    int indexOfPartner = sutil.parseInt(rec[49]);
                    // A clone's slot is its partner's slot plus numberPeriods, i.e. the same
                    // period one group later; for example, partner slot 3 with 8 periods puts the
                    // clone at 11.
                    IntVariable result = gps[i].subtract(gps[indexOfPartner]);
                    result.equals(numberPeriods);
                }
            
                // no two requests share a slot
                for(int o=0;o < size;o++) {
                    // Clones need no loop of their own: each non-clone's loop covers them, and two
                    // clones differ because their partners do.
                    if(o == i || rec[50].equals("Y")) continue;  // 0T CLONE
                    gps[o].notEquals(gps[i]);
                }
                
                // Requests that are not kept, or all requests when rescheduling, may not use slots
                // held by kept requests; a kept request skips this because its own slot is in that
                // list.
                if(!rec[79].equalsIgnoreCase("Y") || resched) {
                    int unSize = unavailSlots.size();
                    for(int m=0;m < unSize;m++) {
                        int tempSlot = ((Integer)unavailSlots.elementAt(m)).intValue();
                        gps[i].notEquals(tempSlot);
                    }
                } else {
                    int tempGp = sutil.parseInt(rec[2]);
                    int tempPd = sutil.parseInt(rec[3]);
                    int i1 = ((tempGp - 1) * numberPeriods);
                    int tempSlot = i1 + tempPd;
                    if(!rec[50].equals("Y")) {  // 0T CLONE
                        gps[i].equals(tempSlot);
                        continue;  // kept in its slot, so the room left in its section does not matter
                    }
                }
                
                String corlocal = rec[0];
                // Called once per request, so on the first try a course with no open section is
                // logged as a request error here.
                Vector v = getUnavailableSlots(rec, studentTry);
                int size2 = v.size();
                if(DEBUG) System.out.print(corlocal + ": can not be in -");
                for(int j=0;j < size2;j++) {
                    Integer slot = (Integer)v.elementAt(j);
                    int iSlot = slot.intValue();
                    if(!rec[50].equals("Y")) {   // 0T CLONE
                        // A constant variable stands for the excluded slot number.
                        gps[i].notEquals(new IntVariable(net, iSlot, "Period:" + iSlot));
                        if(DEBUG) System.out.print(iSlot + ", ");
                    }
                }
                if(DEBUG) System.out.println();
            }
            
            for(int i=0;i < size;i++) {
                String[] rec = (String[])studentRequestsVector.elementAt(i);
                // clones take no sequence or lock constraints
                
                if(!rec[50].equals("Y")) {  // 0T CLONE
                    String prereqName = rec[7].toString();     // PREREQ 7
                    String prereqName2 = rec[74].toString();    // PREREQ 74
                    String prereqName3 = rec[75].toString();    // PREREQ 75
                    String prereqName4 = rec[76].toString();    // PREREQ 76
                    String prereqName5 = rec[77].toString();    // PREREQ 77
                    String prereqName6 = rec[78].toString();    // PREREQ 78
            
                    String lockName = rec[8];
                    //sequence constraint
                    for(int j=0;j < size;j++) {
                        if(prereqName.length() == 0 && prereqName2.length() == 0 && prereqName3.length() == 0 &&  prereqName4.length() == 0 && prereqName5.length() == 0 && prereqName6.length() == 0) {
                            break;
                        }
                        boolean found = false;
                        int prereqTries = 0;
                        String[] preRec = (String[])studentRequestsVector.elementAt(j);
                        // 0T CLONE
                        if(!preRec[50].equals("Y")) {
                            String course = preRec[0].toString();
                            if(course.equalsIgnoreCase(prereqName) || course.equalsIgnoreCase(prereqName2) || course.equalsIgnoreCase(prereqName3) || course.equalsIgnoreCase(prereqName4) || course.equalsIgnoreCase(prereqName6) || course.equalsIgnoreCase(prereqName5)) {
                                if(preRec != rec) {
                                    if(preRec[13].equals("2")) {
                                        if(rec[13].equals("2")) {
                                            // A request after a two-semester prerequisite must
                                            // start after both halves: with 8 periods and the
                                            // prerequisite at slot 3, a two-semester request needs
                                            // slot 11 or more and a one-semester request slot 12
                                            // or more.
                                            gps[i].subtract(gps[j]).ge(numberPeriods);
                                        } else {
                                            gps[i].subtract(gps[j]).ge(numberPeriods + 1);
                                        }
                                    } else {
                                        // For a one-semester prerequisite the later slot only has
                                        // to be no lower, and the distinct-slot rule makes it
                                        // strictly higher.
                                        gps[i].ge(gps[j]);  
                                    }
                                }
                            }
                        }
                    }
                
                
                    //lock constraint
                    for(int j=0;j < size;j++) {
                        if(lockName.length() == 0) {
                            break;
                        }
                        boolean found = false;
                        int prereqTries = 0;
                        String[] lockRec = (String[])studentRequestsVector.elementAt(j);
                        // 0T CLONE
                        if(!lockRec[50].equals("Y")) {
                            String course = lockRec[0].toString();
                            // LOCKED BY 8
                            if(rec[80].length() > 0 && course.equalsIgnoreCase(lockName)) {  // LOCK TYPE 80
                                // Lock type V puts the two courses in adjacent slots; any other
                                // type puts them in the same period one group apart for a
                                // one-semester partner, or two groups apart for a longer one, for
                                // example slots 3 and 11 or 3 and 19 with 8 periods.
                                if(rec[80].charAt(0) == 'V') {
                                    gps[i].subtract(gps[j]).abs().equals(1);
                                } else {
                                    if(lockRec[13].equalsIgnoreCase("1")) {
                                        gps[i].subtract(gps[j]).abs().equals(numberPeriods);
                                    } else {
                                        gps[i].subtract(gps[j]).abs().equals(numberPeriods * 2);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        Vector allSolutions = new Vector();
        Solver solver = new DefaultSolver(net);
        int i = 0;
        int lowestCount = 1000;
        int lowestIndex = -1;
        boolean locki = false;
        boolean lastLocki = false;
        boolean seqi = false;
        boolean lastSeq = false;
        solver.start();
        // Stops when the solver runs out of solutions, continueRunning is cleared or
        // MAX_SOLUTION_TRIES iterations are reached.
        for(;solver.waitNext() && continueRunning && iteration < MAX_SOLUTION_TRIES;iteration++) {
            int totalCount = 0;
            Solution solution = solver.getSolution();
            Vector sol = new Vector();
            // sol has one entry per request index; entries left null are skipped when the solution
            // is copied back.
            sol.setSize(size);
            int slot = 0;
            boolean updatePat = true;

            for(int k=0;k < size && solution != null && continueRunning && !abortStudent;k++) {
                String[] rec = (String[])studentRequestsVector.elementAt(k);
                String corlocal = rec[0];
                if(gps[k] == null) {
                    continue;
                }

                // The records are rewritten in place for each candidate solution, so the integrity
                // checks below read the candidate's values.
                slot = solution.getIntValue(gps[k]);

                // slot outside the schedule: leave the request unscheduled
                if(slot > 16) {
                    
                    // Blanking section, group and period makes the request count as unscheduled
                    // for studentIsCompletelyScheduled and getUnscheduledItems.
                    rec[3] = "";
                    rec[2] = "";
                    rec[1] = "";

                    String[] st = {

                    rec[1],  // SECTION
                    rec[2],  // GROUP
                    rec[3],  // PERIOD
                    rec[11], // TEACHER
                    rec[12]};  // ROOM
                    sol.setElementAt(st, k);

                    continue;
                }
                // getPoint turns the slot back into group and period, which are written before a
                // section is chosen.
                Point p = getPoint(slot);
                rec[2] = ""+p.x;
                // Periods below 10 are stored with a leading zero, so period 3 becomes "03".
                rec[3] = (p.y < 10) ? "0" + p.y : "" + p.y;
                
                // Position 71 holds the slot chosen in the previous iteration for this request.
                if(rec[71].equalsIgnoreCase("" + slot)) {
                    updatePat = false;
                } else {
                    rec[71] = "" + slot;
                }

                String[] temp = new String[3];
                if(!rec[50].equals("Y")) {  // 0T CLONE
                    temp = getSectionForPoint(rec, slot, null, null);
                    // Reads the load and max for the chosen group and also sets the section's
                    // semester flags to N when it is full.
                    int[] loads = getLoadCount(temp[0], p.x, true);
                    // The section is taken only when it has room; otherwise the sol entry stays
                    // null and the record keeps its earlier section.
                    if(loads[0] < loads[1]) {
                        if(temp[0] == null) {
                            temp[0] = "";
                        }
                        rec[1] = temp[0]; // SECTION
                        rec[11] = temp[1]; // TEACHER
                        rec[12] = temp[2];  // ROOM
                        boolean b = rec[13].equals("2");

                        String[] st = {

                        rec[1],  // SECTION
                        rec[2],  // GROUP
                        rec[3],  // PERIOD
                        rec[11], // TEACHER
                        rec[12]};  // ROOM
                        sol.setElementAt(st, k);

                        // The sum of the loads of the chosen sections is the score compared
                        // against lowestCount.
                        totalCount = totalCount + loads[0];
                    }
                    // getIdentical returns the record itself when vv holds it, so the copy loop
                    // writes values onto the same array.
                    String[] rec9 = (String[])getIdentical(vv, rec);
                    if(rec9 != null) {
                        for(int u=0;u < rec.length;u++) {
                            rec9[u] = rec[u];
                        }
                    }
                }
            }

            locki = lockIntegrity();
            seqi = seqIntegrity();

            // A solution is accepted only when lock and sequence checks pass; lowestCount starts
            // at 1000, so the first passing solution with a lower total ends the search.
            if(locki && seqi) {
                allSolutions.addElement(sol);
                if(totalCount < lowestCount) {
                    lowestCount = totalCount;
                    // lowestIndex takes i, which is 0 at the first acceptance, so it points at the
                    // first solution stored in allSolutions.
                    lowestIndex = i;
                    i = i + 1;
                    lastLocki = true;
                    lastSeq = true;
                    break;
                }
            }
            solver.resume();
        }

        // The accepted sol is copied back onto the request records, each entry at its request's index.
        if(lowestIndex != -1) {
            // The accepted entries are copied back because the records may hold a different
            // candidate's values at this point.
            Vector bestSolution = (Vector)allSolutions.elementAt(lowestIndex);
            int size11 = bestSolution.size();
            for(int f=0;f < size11;f++) {
                String[] rec0 = (String[])studentRequestsVector.elementAt(f);
                String[] info = (String[])bestSolution.elementAt(f);
                if(info == null) {
                    continue;
                }

                rec0[1] = info[0]; // SECTION
                rec0[2] = info[1];  // GROUP
                rec0[3] = info[2]; // PERIOD
                rec0[11] = info[3]; // TEACHER
                rec0[12] = info[4]; // ROOM
                rec0[13].equalsIgnoreCase("2");
            }
        }
        solver.stop();
    }
    
    private final String[] cloneRec(String[] rec) {
        int size = rec.length;
        String[] temp = new String[size];
        for(int i=0;i < size;i++) {
            // Null elements are replaced by empty strings in the source too, so both arrays end
            // with no nulls.
            if(rec[i] == null) {
                rec[i] = "";
            }
            temp[i] = new String(rec[i]);
        }
        return temp;
    }
    
    /**
     * Returns the slots 1 to 16 that do have an open section of the course, in ascending order,
     * i.e. the complement of getUnavailableSlots.
     */
    private Vector getAllavailableSlots(String[] rec, int studentTry) {
        Vector unavail = getUnavailableSlots(rec, studentTry);
        Vector allSlots = new Vector();
        for(int i=1;i <= 16;i++) {
            if(!unavail.contains(new Integer(i))) {
                allSlots.addElement(new Integer(i));
            }
        }
        return allSlots;
    }

    /**
     * Shared list of slots 1 to 16; getUnavailableSlots works on a clone so this list stays
     * complete.
     */
    static Vector ALL_SLOTS = new Vector();
    
    static {
        for(int i=1;i <= 16;i++) {
            ALL_SLOTS.addElement(new Integer(i));
        }
    }
    
    /**
     * Returns the slots (1-16) in which no open section of the requested course
     * is offered.
     * @param rec
     * @return
     */
    private Vector getUnavailableSlots(String[] rec, int studentTry) {
        Vector allSlots = (Vector)ALL_SLOTS.clone();
        String corlocal = rec[0].toString();
        Vector allSections = getAllSections(corlocal, grade, false);
        allSections = (Vector)sutil.sort(allSections, 17, true); // SORT BY RTEAM
        allSections = (Vector)sutil.sort(allSections, 5, true);
        if(allSlots == null) {
            return allSlots;
        }

        int size2 = allSections.size();
        for(int j=0;j < size2;j++) {
            String[] info = (String[])allSections.elementAt(j);//section 0
            String[] resem = new String[5];
            int[] regp = new int[5];
            String period = info[3];
            String recnum = info[4];
            String rteamS = info[17];
            
            resem[1] = info[5];
            resem[2] = info[6];
            resem[3] = info[7];
            resem[4] = info[8];
            regp[1] = sutil.parseInt(info[12]);
            regp[2] = sutil.parseInt(info[13]);
            regp[3] = sutil.parseInt(info[14]);
            regp[4] = sutil.parseInt(info[15]);
            int max = sutil.parseInt(info[16]);
            String section = info[0];

            // A four-semester section opens only its semester-1 slot, the period itself, because
            // sched blocks the three later groups separately.
            if(rec[13].equals("4")) {
                //check semester 1
                if(resem[1].equals("Y")) {
                    if(regp[1] < max) {
                        Integer tempSlot = new Integer(sutil.parseInt(period));
                        allSlots.remove(tempSlot);
                    } else {
                        conflictCourse = rec[0];
                        conflictRec = rec;
                        conflictReason = "";
                        
                    }
                }
                continue;
            }
            // A two-semester section opens its semester-1 slot only when groups 1 and 2 both have
            // room, and its semester-3 slot, period plus twice numberPeriods, only when groups 3
            // and 4 both have room.
            if(rec[13].equals("2")) {
                //check semester 1
                if(resem[1].equals("Y")) {
                    if(regp[1] < max && regp[2] < max) {
                        Integer tempSlot = new Integer(sutil.parseInt(period));
                        allSlots.remove(tempSlot);
                    } else {
                        conflictCourse = rec[0];
                        conflictRec = rec;
                        conflictReason = "";
                    }
                }
                
                //check semester 3
                if(resem[3].equals("Y")) {
                    if(regp[3] < max && regp[4] < max) {
                        Integer tempSlot = new Integer(sutil.parseInt(period) + (2 * numberPeriods));
                        allSlots.remove(tempSlot);
                    } else {
                        conflictCourse = rec[0];
                        conflictRec = rec;
                        conflictReason = "";
                    }
                }
                continue;
            }
            // A one-semester section opens one slot per Y flag with room; half year "1" limits it
            // to semesters 1 and 3, "2" to semesters 2 and 4, and a blank allows all four. For
            // example, period 03, half year "2", semester 2 open and 8 periods remove slot 11.
            if(rec[13].equals("1")) {
                //check semester 1
                if(resem[1].equals("Y")) {
                    if(regp[1] < max) {
                        Integer tempSlot = new Integer(sutil.parseInt(period));
                        if(rec[17].length() == 0 || rec[17].equalsIgnoreCase("1")) {
                            allSlots.remove(tempSlot);
                        }
                    } else {
                        conflictCourse = rec[0];
                        conflictRec = rec;
                        conflictReason = "";
                    }
                }
                
                //check semester 2
                if(resem[2].equals("Y")) {
                    if(regp[2] < max) {
                        Integer tempSlot = new Integer(sutil.parseInt(period) + numberPeriods);
                        if(rec[17].length() == 0 || rec[17].equalsIgnoreCase("2")) {
                            allSlots.remove(tempSlot);
                        }
                    } else {
                        conflictCourse = rec[0];
                        conflictRec = rec;
                        conflictReason = "";
                    }
                }
                
                //check semester 3
                if(resem[3].equals("Y")) {
                    if(regp[3] < max) {
                        Integer tempSlot = new Integer(sutil.parseInt(period) + (2 * numberPeriods));
                        if(rec[17].length() == 0 || rec[17].equalsIgnoreCase("1")) {
                            allSlots.remove(tempSlot);
                        }
                    } else {
                        conflictCourse = rec[0];
                        conflictRec = rec;
                        conflictReason = "";
                    }
                }
                
                //check semester 4
                if(resem[4].equals("Y")) {
                    if(regp[4] < max) {
                        Integer tempSlot = new Integer(sutil.parseInt(period) + (3 * numberPeriods));
                        if(rec[17].length() == 0 || rec[17].equalsIgnoreCase("2")) {
                            allSlots.remove(tempSlot);
                        }
                    } else {
                        conflictCourse = rec[0];
                        conflictRec = rec;
                        conflictReason = "";
                    }
                }
                continue;
            }
        }
        // On the first try a non-clone request with no open slot at all is logged as not offered
        // or full.
        if(studentTry == 0 && allSlots.size() == 16 && !rec[50].equals("Y")) {  // 0T CLONE
            conflictReason = "Course not being offered or all sections full.";
            conflictCourse = rec[0];
            conflictRec = rec;
            reqErrors++;
            requestErrors.addElement(new String[]{grade, sidno, rec[0], 
            " ", conflictReason});
              
            abandonIsReqError = true;
        }
        return allSlots;
    }

    /**
     * Converts a slot into a {Group, Period} Point object.
     * @param slot
     * @return
     */
    private final Point getPoint(int slot) {
        // For example, slot 11 with 8 periods gives group 2, period 3, and slot 16 with 4 periods
        // gives group 4, period 4.
        int gp = (((slot - 1) / numberPeriods) + 1);
        int pd = (((slot - 1) % numberPeriods) + 1);
        return new Point(gp, pd);
    }
    
    public Object getIdentical(Vector v1, Object o) {
        int size = v1.size();
        for(int i=0;i < size;i++) {
            // The vector holds arrays, whose equals compares identity, so a match means o itself
            // is in v1.
            if(o.equals(v1.elementAt(i))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Finds the course one step earlier in a catalog sequence: the course's coprereq2 value (the
     * last matching row wins) is lowered by one, and the last catalog course with that value whose
     * name is not in notThese is returned. A value of 0 gives an empty string, and so does a
     * missing match; for example, value 3 looks for a course with 2.
     */
    private String getPrerequisite(String corlocal, Vector notThese) {
        int value = 0;
        int pty = 0;
        Object[] rec = null;
        String corlocalSearch = "";
        for (int i = 0; i < courseCatalog.size(); i++) {
            rec = (Object[]) courseCatalog.elementAt(i);
            if (rec[COCORLOCAL_INDEX].toString().equalsIgnoreCase(corlocal)) {
                try {
                    pty = sutil.parseInt(rec[COPREREQ2_INDEX].toString().trim());
                    if(pty == 0) {
                        pty = 100000;
                    }
                } catch (NullPointerException e) {
                    pty = 100000;
                }
            }
        }
        
        if(pty == 100000) {
            return "";
        }
        pty--;
        for (int i = 0; i < courseCatalog.size(); i++) {
            rec = (Object[]) courseCatalog.elementAt(i);
            int tempPty = sutil.parseInt(rec[COPREREQ2_INDEX].toString());
            
            if(tempPty == pty && !notThese.contains(rec[COCORLOCAL_INDEX])) {
                try {
                    corlocalSearch = rec[COCORLOCAL_INDEX].toString().trim();
                } catch (NullPointerException e) {
                    corlocalSearch = "";
                }
            }
        }
        return corlocalSearch;
    }

    /**
     * Mirror of getPrerequisite one step later in the sequence: the course's coprereq2 value is
     * raised by one and the last catalog course with that value, other than notThisOne, is
     * returned, or an empty string.
     */
    private String getNextInSequence(String corlocal, String notThisOne) {
        int value = 0;
        int pty = 0;
        Object[] rec = null;
        String corlocalSearch = "";
        for (int i = 0; i < courseCatalog.size(); i++) {
            rec = (Object[]) courseCatalog.elementAt(i);
            if (rec[COCORLOCAL_INDEX].toString().equalsIgnoreCase(corlocal)) {
                try {
                    pty = sutil.parseInt(rec[COPREREQ2_INDEX].toString().trim());
                    if(pty == 0) {
                        pty = 100000;
                    }
                } catch (NullPointerException e) {
                    pty = 100000;
                }
            }
        }
        
        if(pty == 100000) {
            return "";
        }
        pty++;
        for (int i = 0; i < courseCatalog.size(); i++) {
            rec = (Object[]) courseCatalog.elementAt(i);
            int tempPty = sutil.parseInt(rec[COPREREQ2_INDEX].toString());
            
            if(tempPty == pty && !rec[COCORLOCAL_INDEX].toString().equals(notThisOne)) {
                try {
                    corlocalSearch = rec[COCORLOCAL_INDEX].toString().trim();
                } catch (NullPointerException e) {
                    corlocalSearch = "";
                }
            }
        }
        return corlocalSearch;
    }

    /**
     * Takes the relocks value of the first master row for the course and returns the first other
     * course whose relocks matches, as {course, lock}; for a course with blank relocks this can
     * pair it with another blank-lock course, and sched then ignores the pair because the lock
     * type is empty.
     */
    private String[] getLock(String corlocal) {
        int size = masterSchedule.size();
        
        String lock = "";
        for(int i=0;i < size;i++) {
            Object[] rec = (Object[])masterSchedule.elementAt(i);
            String courseSearch = rec[RECOURSE_INDEX].toString().trim();
            String lockSearch = rec[RELOCKS_INDEX].toString().trim();
            if(corlocal.equalsIgnoreCase(courseSearch)) {
                lock = lockSearch;
                break;
            }
        }
        if(lock == null) {
            return new String[]{"", ""};
        }
        for(int i=0;i < size;i++) {
            Object[] rec = (Object[])masterSchedule.elementAt(i);
            String courseSearch = rec[RECOURSE_INDEX].toString().trim();
            String lockSearch = rec[RELOCKS_INDEX].toString().trim();
            if(lockSearch.equalsIgnoreCase(lock) && !corlocal.equalsIgnoreCase(courseSearch)) {
                return new String[]{courseSearch, lock};
            }
        }
        return new String[]{"", ""};
    }

    public String getSidno() {
        return sidno;
    }
    
    public Vector getRequestErrors() {
        // The copy is shallow, so callers share the row arrays.
        return (Vector)requestErrors.clone();
    }

    /**
     * Returns a copy of the abandoned rows when there are any; otherwise builds one row per course
     * name, in doAbandon's layout, for courses whose records have no section, leaving out a course
     * once any earlier record of it had one.
     */
    public Vector getUnscheduledItems() {
        Vector unschedV = new Vector(1,1);
        try {
            if(unscheduledItems == null || unscheduledItems.isEmpty()) {
                Vector fschedV = new Vector(1,1);
                Vector uschedV = new Vector(1,1);
                for(int u=0;u < studentRequestsVector.size();u++) {
                    String[] rec = (String[])studentRequestsVector.elementAt(u);
                    String sectS = rec[1];
                    if(sectS == null) {
                        sectS = "";
                    }
                    sectS = sectS.trim();
                    String courseS = rec[0];
                    if(courseS == null) {
                        courseS = "";
                    }
                    courseS = courseS.trim();
                    if(!courseS.equals("")) {
                        if(sectS.equals("")) {
                            if(!fschedV.contains(courseS)) {
                                if(!uschedV.contains(courseS)) {
                                    String[] srec = {"", courseS, sidno, 
                                        "", grade, "", ""};
                                    unschedV.addElement(srec);
                                }
                                uschedV.addElement(courseS);
                            }
                        } else {
                            fschedV.addElement(courseS);
                        }
                    }
                }
            } else {
                return (Vector)unscheduledItems.clone();
            }
        } catch(Exception  gunsched ) {
            gunsched.printStackTrace();
        }
        return (Vector)unschedV.clone();
    }
    
    /**
     * Sorts string records by the integer value in the given column.  The
     * records are moved out of v, which is left empty.
     */
    private final Vector sortVector(Vector v, int col, boolean lowToHigh) {
        // Selection sort on the integer value at col, moving records into a new vector one at a
        // time; v ends empty, so callers pass a copy when the original matters.
        int size = v.size();
        int value = 0;
        int mostIndex = 0;
        Vector temp = new Vector();
        int most = lowToHigh ? 9999 : -1;

        while(size != 0) {
            size = v.size();
            mostIndex = 0;
            // Ascending order starts from 99999 and descending from -1; strict comparisons keep
            // the first of equal values, so equal records keep their order. For example, values 3,
            // 1, 2 sorted low to high give 1, 2, 3.
            most = lowToHigh ? 99999 : -1;
            if(size == 0) return temp;
            try{
                // runs until elementAt goes past the end
                for(int i=0;;i++) {
                    String[] rec = (String[])v.elementAt(i);
                    value = sutil.parseInt(rec[col]);
                    if(lowToHigh) {
                        if(value < most) {
                            most = value;
                            mostIndex = i;
                        }
                    } else if(value > most) {
                        most = value;
                        mostIndex = i;
                    }
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                // The exception ends the scan, and the extreme record found is moved to the
                // result.
                temp.addElement(v.elementAt(mostIndex));
                v.remove(mostIndex);
            }
        }
        return temp;
    }
    
    /**
     * Returns one 19-field array per open section of the course: section, room, teacher, period,
     * recnum, four semester flags, load, course, master index, four group loads, max, team and
     * periods count.
     */
    private Vector getAllSections(String corlocal, String grade, boolean onlyFindOne) {
        int iGrade = sutil.parseInt(grade);
        if(masterSchedule == null) {
            System.out.println("An error has occured: Please restart JPAMS.");
        }
        int size = masterSchedule.size();
        boolean atLeastOneExists = false;
        
        String section = "";
        String period = "";
        String teacher = "";
        String room = "";
        String recnum = "";
        String resem1 = "";
        String resem2 = "";
        String resem3 = "";
        String resem4 = "";
        String load = "";
        String regp1 = "";
        String regp2 = "";
        String regp3 = "";
        String regp4 = "";
        String max = "";
        String rteam = "";
        String numSectsPeriodsS = "";

        Vector sections = new Vector();
        for(int i=0;i < size;i++) {
            Object[] rec = (Object[])masterSchedule.elementAt(i);
            
            String corlocal2 = rec[RECOURSE_INDEX].toString();
            String grade2 = rec[REGRADE_INDEX].toString();
            room = rec[REROOM_INDEX].toString();
            teacher = rec[RETEACHER_INDEX].toString();
            period = rec[REPERIOD_INDEX].toString();
            recnum = rec[RECNUM_INDEX].toString();
            resem1 = rec[RESEM1_INDEX].toString();
            resem2 = rec[RESEM2_INDEX].toString();
            resem3 = rec[RESEM3_INDEX].toString();
            resem4 = rec[RESEM4_INDEX].toString();
            regp1 = rec[REGP1_INDEX].toString();
            regp2 = rec[REGP2_INDEX].toString();
            regp3 = rec[REGP3_INDEX].toString();
            regp4 = rec[REGP4_INDEX].toString();
            max = rec[REMAX_INDEX].toString();
            rteam = rec[RETEAM_INDEX].toString();
            numSectsPeriodsS = rec[RENUMPERIODS_INDEX].toString();
            if(rteam == null) {
                rteam = "";
            }
            rteam = rteam.trim();
            if(numSectsPeriodsS == null) {
                numSectsPeriodsS = "";
            }
            if(numSectsPeriodsS.equals("")) {
                numSectsPeriodsS = "1";
            }
            // The load compared with the max is the group load of the latest semester flagged Y.
            if(resem4.equalsIgnoreCase("Y")) {
                load = rec[REGP4_INDEX].toString();
            } else if(resem3.equalsIgnoreCase("Y")) {
                load = rec[REGP3_INDEX].toString();
            } else if(resem2.equalsIgnoreCase("Y")) {
                load = rec[REGP2_INDEX].toString();
            } else if(resem1.equalsIgnoreCase("Y")) {
                load = rec[REGP1_INDEX].toString();
            }

            int iLoad = sutil.parseInt(load);
            int iMax = sutil.parseInt(max);

            // Skips full sections and other courses; for students below grade 8 the grade text
            // must also match exactly.
            if(iLoad >= iMax || !corlocal2.equalsIgnoreCase(corlocal) || 
               (iGrade < 8 && !grade.equalsIgnoreCase(grade2))) {
                continue;
            }
            section = rec[RESECTION_INDEX].toString();
            section = (section != null) ? section.trim() : "";
            if(section.length() > 0) {
                String[] temp = new String[]{section, room, teacher, period, recnum, 
                    resem1, resem2, resem3, resem4, load, corlocal, "" + i, 
                    regp1, regp2, regp3, regp4, max, rteam, numSectsPeriodsS};
                atLeastOneExists = true;
                // With team scheduling only sections of the student's team or with no team are
                // returned.
                if(!doTeamSched || (doTeamSched && team.equals(rec[RETEAM_INDEX].toString().trim())) || rec[RETEAM_INDEX].toString().trim().length() == 0) {
                    sections.addElement(temp);
                }
            }
            // With onlyFindOne the method returns after the first row that passes the filters,
            // even if that row has no section.
            if(onlyFindOne) return sections;
        }
        return sections;
    }

    public Vector getLockCodes(String recourse) {
        int size = masterSchedule.size();
        Vector temp = new Vector();
        for(int i=0;i < size;i++) {
            Object[] rec = (Object[])masterSchedule.elementAt(i);
            // The course name is compared exactly, case included, and blank lock codes are left
            // out.
            if(rec[RECOURSE_INDEX].equals(recourse) && rec[RELOCKS_INDEX].toString().length() != 0) {
                temp.addElement(rec[RELOCKS_INDEX]);
            }
        }
        return temp;
    }

    /**
     * Returns each element of v1 that equals an element of v2, once per match, so repeated values
     * in v2 repeat it.
     */
    private final Vector intersect(Vector v1, Vector v2) {
        Vector tempVector = new Vector();
        int size = v1.size();
        int size2 = v2.size();
        for(int i=0;i < size;i++) {
            Object s1 = v1.elementAt(i);
            for(int j=0;j < size2;j++) {
                Object s2 = v2.elementAt(j);
                if(s1.equals(s2)) {
                    tempVector.addElement(s1);
                }
            }
        }
        return tempVector;
    }
    
    /**
     * Set by seqIntegrity to the last pair of records it compared, so after a failure they hold
     * the failing pair.
     */
    String[] seqIntCor1;
    String[] seqIntCor2;

    /**
     * A scheduled request must come after each scheduled prerequisite: at least two groups later
     * after a two-semester one, one group later otherwise; for example, a one-semester
     * prerequisite in group 1 needs the course in group 2 or later.
     */
    public boolean seqIntegrity() {
        int size = studentRequestsVector.size();
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            seqIntCor1 = rec;
            if(rec[50].equals("Y")) {
                continue;
            }
            String prereqName = rec[7].toString();     // PREREQ 7
            String prereqName2 = rec[74].toString();    // PREREQ 74
            String prereqName3 = rec[75].toString();    // PREREQ 75
            String prereqName4 = rec[76].toString();    // PREREQ 76
            String prereqName5 = rec[77].toString();    // PREREQ 77
            String prereqName6 = rec[78].toString();    // PREREQ 78
                        
            if(prereqName.length() != 0 || prereqName2.length() != 0 || prereqName3.length() != 0 || prereqName4.length() != 0 
                || prereqName5.length() != 0 || prereqName6.length() != 0) {
                boolean found = false;
                int prereqTries = 0;
                int recGP = sutil.parseInt(rec[2]);
                for(int j=0;j < size;j++) {
                    String[] preRec = (String[])studentRequestsVector.elementAt(j);
                    seqIntCor2 = preRec;
                    if(preRec[50].equals("Y")) {
                        continue;
                    }
                    String course = preRec[0].toString();
                    if(course.equalsIgnoreCase(prereqName) || course.equalsIgnoreCase(prereqName2) || course.equalsIgnoreCase(prereqName3) || course.equalsIgnoreCase(prereqName4) || course.equalsIgnoreCase(prereqName6) || course.equalsIgnoreCase(prereqName5)) {
                        if(preRec != rec) {
                            int preRecGp = sutil.parseInt(preRec[2]);
                            if(recGP == 0 || preRecGp == 0) {    // not scheduled yet
                                continue;
                            }
                            if(preRec[13].equals("2")) {
                                if(recGP < (preRecGp + 2)) {
                                    return false;
                                }
                            } else if(recGP < (preRecGp + 1)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    
    
    /**
     * False when any two placed non-clone requests share a master lock code but have different
     * teachers; an empty request list passes.
     */
    public boolean lockIntegrityTeacher() {
        int size = studentRequestsVector.size();

        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            Vector lockCodes1 = getLockCodes(rec[0]);
            if(rec[11].length() != 0 && !rec[50].equalsIgnoreCase("Y")) {  // 0T CLONE
                for(int j=0;j < size;j++) {
                    String[] rec2 = (String[])studentRequestsVector.elementAt(j);
                    Vector lockCodes2 = getLockCodes(rec2[0]);
                    if(rec2[11].length() != 0 && !rec2[50].equalsIgnoreCase("Y")) {  // 0T CLONE
                        if(i != j && intersect(lockCodes1, lockCodes2).size() > 0) {
                            if(!rec[11].equalsIgnoreCase(rec2[11])) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * For each pair of placed non-clone requests sharing a lock code with different teachers, the
     * second is moved to a section at its own slot taught by the first one's teacher; with none
     * found, getSectionForPoint gives blanks and the second loses its section.
     */
    public void fixLocks(int lockType) {
        int size = studentRequestsVector.size();
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            Vector lockCodes1 = getLockCodes(rec[0]);
            if(rec[3].length() != 0 && !rec[50].equalsIgnoreCase("Y")) {  // 0T CLONE
                for(int j=0;j < size;j++) {
                    String[] rec2 = (String[])studentRequestsVector.elementAt(j);
                    Vector lockCodes2 = getLockCodes(rec2[0]);
                    if(rec2[3].length() != 0 && !rec2[50].equalsIgnoreCase("Y")) {  // 0T CLONE
                        if(i != j && intersect(lockCodes1, lockCodes2).size() > 0) {
                            if(!rec[11].equalsIgnoreCase(rec2[11])) {
                                int gp = sutil.parseInt(rec2[2]);
                                int pd = sutil.parseInt(rec2[3]);
                                int slot = ((gp - 1) * numberPeriods) + pd;
                                String[] temp = getSectionForPoint(rec2, slot, rec[11], null);
                                rec2[1] = temp[0];
                                rec2[11] = temp[1];
                                rec2[12] = temp[2];
                            }
                        }
                    }
                }

            }
        }
    }

    public boolean lockIntegrity() {
        return lockIntegrityTeacher();
    }

    private void incrementSection(String section, String oldSection, int gp, boolean isTwoSem) {
        incrementSection(section, oldSection, gp, isTwoSem, 1);
    }
    
    /**
     * Adds value to the group load of the first master row with this section, and to the next
     * group's load for two-semester courses; group 4 pairs with group 1, and any group outside 1
     * to 4 is treated as 1.
     */
    private void incrementSection(String section, String oldSection, int gp, boolean isTwoSem, int value) {
        int size = masterSchedule.size();
        boolean foundOld = false;
        boolean foundNew = false;
        if(oldSection == null || oldSection.length() == 0) {
            foundOld = true;
        }
        
        int REGP1;
        int REGP1b;
        switch(gp) {
            case 1:REGP1 = REGP1_INDEX;     REGP1b = REGP2_INDEX; break;
            case 2:REGP1 = REGP2_INDEX;     REGP1b = REGP3_INDEX; break;
            case 3:REGP1 = REGP3_INDEX;     REGP1b = REGP4_INDEX; break;
            case 4:REGP1 = REGP4_INDEX;     REGP1b = REGP1_INDEX; break;
            default:REGP1 = REGP1_INDEX;     REGP1b = REGP2_INDEX; break;
        }

        for(int i=0;i < size && (!foundOld || !foundNew);i++) {
            Object[] rec = (Object[])masterSchedule.elementAt(i);
            String section2 = rec[RESECTION_INDEX].toString();
            if(section2.equalsIgnoreCase(section)) {
                    int load = sutil.parseInt(rec[REGP1].toString());
                    // The load is stored as an Integer, which toString still reads as a number
                    // later.
                    rec[REGP1] = new Integer((load + value));
                    int max = sutil.parseInt(rec[REMAX_INDEX].toString());
                    if(isTwoSem) {
                        load = sutil.parseInt(rec[REGP1b].toString());
                        rec[REGP1b] = new Integer((load + value));
                    }
                break;
            }
        }
    }
    
    /**
     * Returns {section, teacher, room, load} for the section of the course that meets at the slot
     * with the lowest load, optionally limited to a teacher or period; {"", "", ""} when nothing
     * matches.
     */
    String[] getSectionForPoint(String[] rec, int slot, String teacher_, String period_) {
        String corlocal = rec[0];
        Vector allSections = getAllSections(corlocal, grade, false);
        allSections = (Vector)sutil.sort(allSections, 5, true);
        Vector pointSections = new Vector();
        
        int size2 = allSections.size();
        for(int j=0;j < size2;j++) {
            String[] info = (String[])allSections.elementAt(j);//section 0
            String[] resem = new String[5];
            String period = info[3];
            String recnum = info[4];
            resem[1] = info[5];
            resem[2] = info[6];
            resem[3] = info[7];
            resem[4] = info[8];
            String section = info[0];
            String teacher = info[2];
            String room = info[1];
            String rteamS = info[17];
            String numSectsPeriodsS = info[18];
            if(rteamS == null) {
                rteamS = "";
            }
            rteamS = rteamS.trim();
            if(numSectsPeriodsS == null) {
                numSectsPeriodsS = "";
            }
            if(numSectsPeriodsS.equals("")) {
                numSectsPeriodsS = "1";
            }
            try {
                if(period == null) {
                    period = "";
                }
                period = period.trim();
                if(!period.equals("")) {
                    // Sections in periods above numberPeriods are never chosen.
                    if(Integer.parseInt(period) > numberPeriods) {
                        continue;
                    }
                }
            } catch(Exception  tpd ) {
                tpd.printStackTrace();
            }

            if(rec[13].equals("4")) {
                //check semester 1
                if(resem[1].equals("Y")) {
                    Integer tempSlot = new Integer(sutil.parseInt(period));
                    // The load lookup also sets the section's semester flag to N when it is full.
                    int[] load = getLoadCount(section, 1);
                    if(slot == tempSlot.intValue()) {
                        if((teacher_ == null || teacher.equalsIgnoreCase(teacher_)) && (period_ == null || period.equalsIgnoreCase(period_))) {
                            pointSections.addElement(new String[]{section, teacher, room, "" + load[0]});
                        }
                    }
                }
                continue;
            }
            if(rec[13].equals("2")) {
                //check semester 1
                if(resem[1].equals("Y")) {
                    Integer tempSlot = new Integer(sutil.parseInt(period));
                    int[] load = getLoadCount(section, 1);
                    if(slot == tempSlot.intValue()) {
                        if((teacher_ == null || teacher.equalsIgnoreCase(teacher_)) && (period_ == null || period.equalsIgnoreCase(period_))) {
                            pointSections.addElement(new String[]{section, teacher, room, "" + load[0]});
                        }
                    }
                }
                
                //check semester 3
                if(resem[3].equals("Y")) {
                    Integer tempSlot = new Integer(sutil.parseInt(period) + (2 * numberPeriods));
                    int[] load = getLoadCount(section, 3);
                    if(slot == tempSlot.intValue()) {
                        if((teacher_ == null || teacher.equalsIgnoreCase(teacher_)) && (period_ == null || period.equalsIgnoreCase(period_))) {
                            pointSections.addElement(new String[]{section, teacher, room, "" + load[0]});
                        }
                    }
                }
            }
            if(rec[13].equals("1")) {
                //check semester 1
                if(resem[1].equals("Y")) {
                    Integer tempSlot = new Integer(sutil.parseInt(period));
                    int[] load = getLoadCount(section, 1);
                    if(slot == tempSlot.intValue()) {
                        if((teacher_ == null || teacher.equalsIgnoreCase(teacher_)) && (period_ == null || period.equalsIgnoreCase(period_))) {
                            pointSections.addElement(new String[]{section, teacher, room, "" + load[0]});
                        }
                    }
                }
                
                //check semester 2
                if(resem[2].equals("Y")) {
                    Integer tempSlot = new Integer(sutil.parseInt(period) + numberPeriods);
                    int[] load = getLoadCount(section, 2);
                    if(slot == tempSlot.intValue()) {
                        if((teacher_ == null || teacher.equalsIgnoreCase(teacher_)) && (period_ == null || period.equalsIgnoreCase(period_))) {
                            pointSections.addElement(new String[]{section, teacher, room, "" + load[0]});
                        }
                    }
                }
                
                //check semester 3
                if(resem[3].equals("Y")) {
                    int[] load = getLoadCount(section, 3);
                    Integer tempSlot = new Integer(sutil.parseInt(period) + (2 * numberPeriods));
                    if(slot == tempSlot.intValue()) {
                        if((teacher_ == null || teacher.equalsIgnoreCase(teacher_)) && (period_ == null || period.equalsIgnoreCase(period_))) {
                            pointSections.addElement(new String[]{section, teacher, room, "" + load[0]});
                        }
                    }
                }
                
                //check semester 4
                if(resem[4].equals("Y")) {
                    int[] load = getLoadCount(section, 4);
                    Integer tempSlot = new Integer(sutil.parseInt(period) + (3 * numberPeriods));
                    if(slot == tempSlot.intValue()) {
                        if((teacher_ == null || teacher.equalsIgnoreCase(teacher_)) && (period_ == null || period.equalsIgnoreCase(period_))) {
                            pointSections.addElement(new String[]{section, teacher, room, "" + load[0]});
                        }
                    }
                }
                continue;
            }
        }
        // Sorting by the load at position 3 low to high puts the least filled section first; equal
        // loads keep master order.
        pointSections = sortVector(pointSections, 3, true);
        String[] ret = null;
        if(pointSections.size() > 0) {
            ret = (String[])pointSections.elementAt(0);
        }
        if(ret == null) {
            return new String[] {"", "", ""};
        }
        return ret;
    }
    
    private int[] getLoadCount(String section, int gp) {
        return getLoadCount(section, gp, false);
    }
    
    /**
     * Returns {load, max} for the first master row with the section in the given group, using 33
     * when the max is 0; a full section has its semester flag, and for two-semester courses the
     * paired flag, set to N. A section that is not found gives {1, 1}, which callers' load < max
     * test rejects.
     */
    private final int[] getLoadCount(String section, int gp, boolean isTwoSem) {
        int REGP1;
        int RESEM1;
        int RESEM1b = RESEM2_INDEX;

        int size = masterSchedule.size();
        int noMax = 0;
        
        switch(gp) {
            case 1:REGP1 = REGP1_INDEX;     RESEM1 = RESEM1_INDEX; RESEM1b = RESEM2_INDEX;  break;
            // Groups 2 and 4 keep the semester-2 flag as the paired flag.
            case 2:REGP1 = REGP2_INDEX;     RESEM1 = RESEM2_INDEX; break;
            case 3:REGP1 = REGP3_INDEX;     RESEM1 = RESEM3_INDEX; RESEM1b = RESEM4_INDEX;  break;
            case 4:REGP1 = REGP4_INDEX;     RESEM1 = RESEM4_INDEX; break;
            default:REGP1 = REGP1_INDEX;     RESEM1 = RESEM1_INDEX; RESEM1b = RESEM2_INDEX;  break;
        }

        for(int i=0;i < size;i++) {
            Object[] rec = (Object[])masterSchedule.elementAt(i);
            String section2 = rec[RESECTION_INDEX].toString();
            if(section2.equalsIgnoreCase(section)) {
                int load = sutil.parseInt(rec[REGP1].toString());
                int maxLoad = sutil.parseInt(rec[REMAX_INDEX].toString());
                if(maxLoad == 0) {
                    maxLoad = 33;
                }
                if(load >= maxLoad) {
                    rec[RESEM1] = "N";
                    if(isTwoSem) {
                        rec[RESEM1b] = "N";
                    }
                }
                return new int[]{load, maxLoad};
            }
        }
        return new int[] {1, 1};
    }
    
    /**
     * Writes each placed non-clone request to schedprd; two-semester courses also write their
     * second half, and four-semester courses placed in group 1 write groups 2 to 4.
     */
    private void commitChanges() {
        int reqSize = studentRequestsVector.size();
        for(int k=0;k < reqSize;k++) {
            String[] reqRec = (String[])studentRequestsVector.elementAt(k);
            if(reqRec[50].equalsIgnoreCase("Y")) {
                continue; // clones are written together with their partner
            }
            
            String recnum = reqRec[6];
            String teacher = reqRec[11];
            String room = reqRec[12];
            String reqSection = reqRec[1];
            
            int Num2 = sutil.parseInt(reqRec[72]);//NUMBER PERIODS/CLASS MEETINGS
            int iGp = sutil.parseInt(reqRec[2]);
            int iPrd = sutil.parseInt(reqRec[3]);

            // The second request record of the course, or a blank record, supplies the recnum for
            // the second-half row.
            String[] reqRec2 = findSecondHalf(reqRec[0].toString());
            String recnum2 = reqRec2[6];
            int tempGp = iGp;


            if(!reqRec[1].trim().equals("")) {  // SECTION
                // The period is written with a leading zero, so period 3 becomes "03".
                scheduleCourseToFile(reqRec, recnum, reqSection, room, teacher, "0" + iPrd, tempGp);
                int pds = sutil.parseInt(reqRec[13]);
                boolean isTwoSem = pds == 2;
                if(isTwoSem) {
                    int col, temp;
                    if(iGp == 1 || iGp == 3) {
                        // For groups 1 and 3 the period is raised by numberPeriods and reduced
                        // back below, so the second half keeps the first half's period; for
                        // example, period 3 with 8 periods gives 11 and then 3.
                        col = (iPrd + numberPeriods);
                        temp = 1;
                    } else {
                        col = (iPrd - numberPeriods);
                        temp = -1;
                    }
                    
                    try {
                        int tempPeriod = col;
                            while(tempPeriod > numberPeriods) {
                                tempPeriod = tempPeriod - numberPeriods;
                            }

                       reqRec2[34] = "A"; // SCHEDULE TYPE 
                       reqRec[34] = "A"; // SCHEDULE TYPE

                       // When no second record exists, the first record supplies the field values
                       // and the blank recnum2 leads to an insert.
                       if(!reqRec2[0].trim().equals("")) {
                            scheduleCourseToFile(reqRec2, recnum2, reqSection, room, teacher, "0" + tempPeriod, (tempGp + 1));
                        } else {
                            scheduleCourseToFile(reqRec, recnum2, reqSection, room, teacher, "0" + tempPeriod, (tempGp + 1));
                        }
                    } catch(ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        System.out.println("ERROR in commitChanges");
                    }
                } else if(reqRec[13].equalsIgnoreCase("4")) {
                    int col, temp;
                    if(iGp == 1 || iGp == 3) {
                        col = (iPrd + numberPeriods);
                        temp = 1;
                    } else {
                        col = (iPrd - numberPeriods);
                        temp = -1;
                    }
                    
                    try {
                        int tempPeriod = col;
                            while(tempPeriod > numberPeriods) {
                                tempPeriod = tempPeriod - numberPeriods;
                            }

                        if(tempGp == 1) {
                            reqRec2[34] = "A"; // SCHEDULE TYPE 
                            reqRec[34] = "A"; // SCHEDULE TYPE
                            

                            String coursenameS = reqRec[0];
                            if(coursenameS == null) {
                                coursenameS = "";
                            }
                            coursenameS = coursenameS.trim();
                            Vector schedRecs = getStuCourseRecords(coursenameS);
                            
                            // write grading periods 2-4, updating an existing record where there is one
                            for(int i=1;i < 4;i++) {
                                boolean updateBool = false;
                                String mgpS;
                                String mrecnoS = "";

                                try {
                                        if(schedRecs != null && schedRecs.size() > 0) {
                                            for(int nI=0;nI < schedRecs.size();nI++) {
                                                String[] ss2 = (String[])schedRecs.elementAt(nI);
                                                int mgpI = sutil.parseInt(ss2[1]);
                                                mgpS = String.valueOf(mgpI);
                                                if(mgpS == null) {
                                                    mgpS = "";
                                                }
                                                mgpS = mgpS.trim();
                                                if(mgpI == (i + 1)) {
                                                    mrecnoS = ss2[0];
                                                    if(mrecnoS == null) {
                                                        mrecnoS = "";
                                                    }
                                                    mrecnoS = mrecnoS.trim();
                                                    if(!mrecnoS.equals("")) {
                                                        updateBool = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                } catch(Exception e) { 
                                }

                                if(updateBool && !mrecnoS.equals("")) {
                                    scheduleCourseToFile(reqRec, mrecnoS, reqSection, room, teacher, "0" + tempPeriod, (i + 1));
                                } else {
                                    scheduleCourseToFile(reqRec, "", reqSection, room, teacher, "0" + tempPeriod, (i + 1));
                                }
                                
                            }
                        }
                    } catch(ArrayIndexOutOfBoundsException e) {
                        System.out.println(e.getMessage() + "...Problem in method 'commitChanges'" + 
                           " in scStandAloneAutoScheduler");
                    }
                }
            }
        }
    }

    /**
     * Returns {recnum, grading period, period, section} rows of the student for one course, with
     * the same period filters as the request query; null when there are no rows and an empty
     * vector after an SQL error.
     */
    Vector getStuCourseRecords(String insccor) {
        Vector temp = new Vector();

        try {
            String sql = "select recnum, scclsprd, scgrdprd, scsec from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno = ? and sccor = ? ";
            if(numberPeriods > 0) {
                sql = sql + " and (scclsprd is null or scclsprd = '' or to_number(scclsprd,'00') <= '" + numberPeriods + "') ";
            }
            if(!schedType.equals("4")) {
                sql = sql + " and (scgrdprd is null or scgrdprd='' or to_number(scgrdprd,'00')<3) ";
            }

            PreparedStatement existsPS = dlink.prepareStatement(sql, false);
            existsPS.setString(1, year);
            existsPS.setString(2, district);
            existsPS.setString(3, school);
            existsPS.setString(4, sidno);
            existsPS.setString(5, insccor);
            ResultSet rs = existsPS.executeQuery();

            if(rs == null || !rs.first()) {
                return null;
            }
            rs.beforeFirst();
            while(rs.next()) {
                String recnum = rs.getString("recnum");
                String sec = rs.getString("scsec");
                String gp = rs.getString("scgrdprd");
                String pd = rs.getString("scclsprd");

                recnum = (recnum == null) ? "" : recnum.trim();
                gp = (gp == null) ? "" : gp.trim();
                pd = (pd == null) ? "" : pd.trim();
                sec = (sec == null) ? "" : sec.trim();
                temp.addElement(new String[] {recnum, gp, pd, sec});
            }
            rs.close();
        } catch(SQLException  e) {
            e.printStackTrace();
            System.out.println("in method getStuCourseRecords, of scStandAloneScheduler, could not read course '" + insccor + "'.");
        }

        return temp;
    }

    private void scheduleCourseToFile(String[] rec, String recnum, String section, String room, String teacher, String period, int gp) {
        // Kept schedules are never rewritten.
        if(rec[79].equalsIgnoreCase("Y")) {
            return;
        }

        if(section.trim().length() == 0 || period.trim() == "" || gp == 0) {
            return;
        }
        
        String staffnum = getStaff(section);
        // The grade audit can reject the request here, which also blanks it and logs an error.
        if(gradeLevelAudit(rec)) {
            return;
        }
        int numberSemesters = 2;
        if(schedType.equals("4") || schedType.equals("8")) {
            numberSemesters = 4;
        }
        // Grading periods beyond the schedule's count are not written.
        if(gp > numberSemesters) {
            return;
        }
        int iPeriod = sutil.parseInt(period);
        if((iPeriod < 1) || (iPeriod > numberPeriods)) {
            return;
        }
        
        int count = 0;
        String recnumSearch = recnum;
        try {
            // A row with a recnum is updated in place; count stays 0 when there is no recnum or no
            // row matched, which leads to an insert.
            if(recnumSearch.length() != 0) {
                    section = mutil.trimData(section, 12); // SCHEDPRD
                    teacher = mutil.trimData(teacher, 25);
                    room = mutil.trimData(room, 6);
                    period = mutil.trimData(period, 2);
                    String gpS = String.valueOf(gp);
                    gpS = mutil.trimData(gpS, 2);
                    staffnum = mutil.trimData(staffnum, 9);

                    
                    schedulePS.setString(1, section);
                    schedulePS.setString(2, teacher);
                    schedulePS.setString(3, room);
                    schedulePS.setString(4, period);
                    schedulePS.setString(5, gpS);
                    schedulePS.setString(6, "MTWRF");
                    schedulePS.setString(7, staffnum);
                    schedulePS.setInt(8, Integer.parseInt(recnumSearch));
                    count = schedulePS.executeUpdate();
            }
            if(count == 0) {
                    // The trimmed values are written back to the fields and to rec, so they stay
                    // cut for the rest of the run.
                    district = mutil.trimData(district, 6); // schedprd
                    school = mutil.trimData(school, 9);
                    year = mutil.trimData(year, 4);
                    String gpS = String.valueOf(gp);
                    gpS = mutil.trimData(gpS, 2);
                    period = mutil.trimData(period, 2);
                    section = mutil.trimData(section, 12);
                    rec[17] = mutil.trimData(rec[17], 1);
                    rec[0] = mutil.trimData(rec[0], 16);
                    rec[15] = mutil.trimData(rec[15], 2);
                    lname = mutil.trimData(lname, 25);
                    fname = mutil.trimData(fname, 25);
                    midname = mutil.trimData(midname, 25);
                    teacher = mutil.trimData(teacher, 25);
                    room = mutil.trimData(room, 6);
                    // autoCode is stored as a double in scfloat9.
                    double float9Dbl = Double.parseDouble(String.valueOf(autoCode));
                    staffnum = mutil.trimData(staffnum, 9);
                    sidno = mutil.trimData(sidno, 9);

                    // the auto code is stored in scfloat9
                    insertPS.setString(1, district);
                    insertPS.setString(2, school);
                    insertPS.setString(3, year);
                    insertPS.setString(4, gpS);
                    insertPS.setString(5, period);
                    insertPS.setString(6, section);
                    insertPS.setString(7, rec[17]);
                    insertPS.setString(8, rec[0]);
                    insertPS.setString(9, rec[15]);
                    insertPS.setString(10, "MTWRF");
                    insertPS.setString(11, lname);
                    insertPS.setString(12, fname);
                    insertPS.setString(13, midname);
                    insertPS.setString(14, teacher);
                    insertPS.setString(15, room);
                    insertPS.setDouble(16, float9Dbl);
                    insertPS.setString(17, staffnum);
                    insertPS.setString(18, sidno);
                    String stypeS = rec[34];  // SCHEDULE TYPE 34
                    if(stypeS == null) {
                        stypeS = "";
                    }
                    stypeS = stypeS.trim();
                    // A blank schedule type is written as "A".
                    if(stypeS.equals("")) {
                        stypeS = "A"; 
                    }
                    stypeS = mutil.trimData(stypeS, 1);
                    insertPS.setString(19, stypeS);

                // Rows of the student with the same section and grading period are deleted first;
                // a failed delete is printed and the insert still runs.
                try {
                    delPS.setString(1, year);
                    delPS.setString(2, district);
                    delPS.setString(3, school);
                    delPS.setString(4, sidno);
                    delPS.setString(5, section);
                    delPS.setString(6, ""+gp);
                    delPS.executeUpdate();
                } catch(Exception delexisting) {
                    System.out.println("in method 'scheduleCourseToFile' of program scStandAloneScheduler.java, exception delexisting is:  " + delexisting.toString());
                }

                count = insertPS.executeUpdate();
            }
        } catch(SQLException e) {
            e.printStackTrace();
            System.out.println("SQL Error while trying to schedule class:\n\n" + e.
              toString());
        }
    }

    /**
     * Returns the staff number of the first master row whose section matches exactly, case
     * included, or an empty string.
     */
    private String getStaff(String section) {
        int size = masterSchedule.size();
        for(int i=0;i < size;i++) {
            Object[] rec = (Object[])masterSchedule.elementAt(i);
            String section2 = rec[RESECTION_INDEX].toString();
            if(section2.equals(section)) {
                return rec[RESTAFFNUM_INDEX].toString();
            }
        }
        String temp = "";
        return temp;
    }
    
    /**
     * Tries a direct placement for each non-clone request still without a section.
     */
    private void lastChance(Vector unsched) {
        int size = studentRequestsVector.size();
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            if(rec[1].length() == 0 && !rec[50].equalsIgnoreCase("Y")) { // no SECTION, not a CLONE
                scheduleOneCourse(rec);
            }
        }
    }
    
    /**
     * Places the request in the lowest slot that has an open section and is free in the student's
     * timetable, then takes the least loaded section there if it has room; returns true once a
     * slot is found, even if no section was taken.
     */
    private boolean scheduleOneCourse(String[] rec) {
        Vector unavailSlots = getAllavailableSlots(rec, 0);
        Vector freeSlots = getFreeSlots();
        Vector intersect = intersect(unavailSlots, freeSlots);
        if(intersect.size() == 0) {
            return false;
        }
        Integer slot = (Integer)intersect.elementAt(0);
        Point p = getPoint(slot.intValue());
        rec[2] = ""+p.x; // GROUP
        rec[3] = (p.y < 10) ? "0" + p.y : "" + p.y; // PERIOD
        
        String[] temp = new String[3];
        temp = getSectionForPoint(rec, slot.intValue(), null, null);
        int[] loads = getLoadCount(temp[0], p.x, true);
        if(loads[0] < loads[1]) {
            if(temp[0] == null) {
                temp[0] = "";
            }
            rec[1] = temp[0]; // SECTION
            rec[11] = temp[1]; // TEACHER
            rec[12] = temp[2]; //ROOM 
        }
        
        return true;
    }
    
    /**
     * Returns the first record in studentRequests2ndVector with the course name, or a blank
     * 100-element record so callers can read any position.
     */
    private String[] findSecondHalf(String corlocal) {
        String[] rec = null;
        int size = studentRequests2ndVector.size();
        for(int i=0;i < size;i++) {
            rec = (String[])studentRequests2ndVector.elementAt(i);
            if(rec[0].equalsIgnoreCase(corlocal)) {
                return rec;
            }
        }
        return blankRec();
    }
    
    private String[] blankRec() {
        String[] temp = new String[100];
        for(int i=0;i < 100;i++) {
            temp[i] = "";
        }
        return temp;
    }
    
    /**
     * Converts each free {group, period} pair to a slot; for example, group 2, period 3 with 8
     * periods gives 11.
     */
    private Vector getFreeSlots() {
        Vector v = getFreePeriods();
        Vector v2 = new Vector();
        int size = v.size();
        for(int i=0;i < size;i++) {
            int[] rec = (int[])v.elementAt(i);
            int gp = rec[0];
            int pd = rec[1];
            int slot = ((gp - 1) * numberPeriods) + pd;
            v2.addElement(new Integer(slot));
        }
        return v2;
    }
    
    /**
     * Lists every {group, period} pair, group first, that no placed request occupies.
     */
    private Vector getFreePeriods() {
        int numSemesters = 2;
        if(schedType.equals("4") || schedType.equals("8")) {
            numSemesters = 4;
        }
        Vector temp = new Vector();
        for(int i=1;i <= numSemesters;i++) {
            for(int j=1;j <= numberPeriods;j++) {
                if(!currentlyScheduled(j, i)) {
                    temp.addElement(new int[]{i, j});
                }
            }
        }
        return temp;
    }
    
    /**
     * A period is taken when a placed request sits at this group and period, or a placed
     * two-semester request started there one group earlier; for groups 2 and 4 the earlier-group
     * check through getCourseInPeriodAndGp decides the result only after all records are seen.
     */
    private boolean currentlyScheduled(int period, int gp) {
        int size = studentRequestsVector.size();
        boolean scheduled = false;
        
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            int iPeriod = sutil.parseInt(rec[3].toString()); // 3 PERIOD
            int iGp = sutil.parseInt(rec[2].toString()); // 2 GROUP
            boolean gpIsSecond = false;
            if((iPeriod == period) && (iGp == gp) && rec[1].length() != 0) { // PERIOD // GROUP // SEC
                return true;
            } else if(gp == 2 || gp == 4) {
                String[] rec2 = getCourseInPeriodAndGp(period, gp - 1);
                if(rec2 != null && rec2[13].equals("2")) {
                    scheduled = true;
                }
            }
            
            if(rec[13].equalsIgnoreCase("2") && rec[1].length() != 0 && (iPeriod == period) && ((iGp + 1) == gp) ) {
                return true;
            }
            
        }

        return scheduled;
    }
    
    /**
     * Returns the first placed request at this group and period, or a two-semester request that
     * started there one group earlier; null when none.
     */
    private String[] getCourseInPeriodAndGp(int period, int gp) {
        int size = studentRequestsVector.size();
        
        for(int i=0;i < size;i++) {
            String[] rec = (String[])studentRequestsVector.elementAt(i);
            int iPeriod = sutil.parseInt(rec[3].toString()); // PERIOD 3
            int iGp = sutil.parseInt(rec[2].toString()); // 2 GROUP
            boolean gpIsSecond = false;
            if((iPeriod == period) && (iGp == gp) && rec[1].length() != 0) { // 1 SEC
                return rec;
            }
            
            if(rec[13].equalsIgnoreCase("2") && rec[1].length() != 0 && (iPeriod == period) && ((iGp + 1) == gp) ) { // 1 SEC 
                return rec;
            }
            
        }

        return null;
    }

    /**
     * Counts the course's sections through a database query; a failure leaves the empty vector, so
     * the count is "0".
     */
    private String getOccurrences(String course) {
        Vector v = new Vector(1,1);
        try {
            v = sutil.getAllSections(district, school, year, course, dlink);
        } catch(Exception gocc) {
            gocc.printStackTrace();
        }
        if(v == null) {
            v = new Vector(1,1);
        }
        return "" + v.size();
    }
    
}
