/*
 * Builds one student's working set for an automatic scheduling run and answers questions about it.
 * The long constructor sets the country, the semester count and the shared Courses, then calls
 * init, load and loadRequests in that order. init prepares the two request queries. load reads the
 * student's schedprdauto rows, trims course semester counts from resourceauto rows and abandons
 * requests without usable sections. loadRequests turns the kept rows into request lists, and rows
 * flagged GA go to a parallel set of generic-alternate lists. Lock and sequence helpers compare
 * MasterSchedule lock codes and coprereq2 numbers, and getGpa maps each sidno to two years of
 * GPAs.
 */
package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.reMastEditorLogic;
import TalveLio.sched.scCourseUtility;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;
import TalveLio.sched.scSchedMaintUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * One instance holds the records, requests, drops and manual items of one student; schedules order
 * by the student's grade and then last, first and middle name through the raw Comparable compareTo
 * below.
 */
public class Schedule implements Comparable
{
    /**
     * Version text returned unchanged by getVersion.
     */
    private final String VERSION = "05.29.15.1";
    /**
     * Country code read by every grade-boundary lookup in init, load and fixCourseSemesters; it
     * starts as US, and setCountry falls back to US when given a blank value.
     */
    private String countryS = "US";
    /**
     * Starts true and is set to false by load only when the request query returns no rows; the
     * record and request lists are then left empty.
     */
    private boolean hasRequestsBool = true;
    /**
     * Generic-alternate counterpart of hasRequestsBool, changed only through
     * sethasGenAltRequestsBool.
     */
    private boolean genalthasRequestsBool = false;
    /**
     * Holds 8 until the long constructor replaces it with the 2 or 4 returned by
     * getNumSemestersAndPeriods; the light constructor leaves 8 in place.
     */
    int numSemestersI = 8;
    private final String _TRUE = "true";
    /**
     * These flags hold text such as "true" rather than booleans and are read and written only
     * through their getters and setters.
     */
    private String noClassManually_ = "true";
    private String noClassInSame_ = "true";
    private String locks_ = "true";
    private String sequences_ = "true";
    /**
     * Overload list supplied by the caller, stored and returned through setOverLoadList and
     * getOverLoadList.
     */
    private OverloadList overloadList_;
    /**
     * Single record slot handled through getSchedPrdRecord and setSchedPrdRecord, kept apart from
     * the records and requests lists.
     */
    private SchedprdRecord schedprdRec = null;
    /**
     * Taken from the pDEBUG entry of the constructor map; when true, init, load and
     * fixCourseSemesters print their queries and per-request traces to standard output.
     */
    private boolean DEBUG = false;
    private String district, school, year;
    /**
     * MasterSchedule taken from the constructor map. load asks it for sections and offerings, and
     * the lock helpers ask it for lock codes, so it must be set before either of them runs.
     */
    private MasterSchedule mast_;
    /**
     * Set to true whenever load puts a request on the abandon list; nothing in this class sets it
     * back to false.
     */
    private boolean abandonCurrent_ = false;
    /**
     * Prepared on the first getGpa call and reused by later calls, so the sidno filter chosen then
     * (one sidno, a sidno list or none) stays fixed for this instance.
     */
    private PreparedStatement gpaPS_ = null;
    /**
     * Column names picked by getGpaColumnByType on the first getGpa call; both columns use the
     * same GPA type.
     */
    private String gpaColumn, lastYearGpaColumn;
    /**
     * Created with the pattern 0.000 on the first getGpa call; getGpa turns values formatted as
     * 0.000 into blanks.
     */
    private DecimalFormat format_;
    private String grade, sidno, lname, fname, mname;
    /**
     * True once init has prepared loadPS and handSchedPS; init sets it back to false when
     * preparing fails.
     */
    private boolean isInitialized;
    /**
     * Both statements are created by init, executed once by load and closed at the end of load.
     */
    private PreparedStatement loadPS, handSchedPS;
    /**
     * drops collects records taken out of play: requests with no sections while the request number
     * is 0, and trailing unlocked records cut by loadRequests(int, boolean). records and
     * genaltrecords hold the rows load keeps, split on whether scchar5 is GA.
     */
    private Vector drops = new Vector(), records = new Vector(),
    genaltrecords = new Vector();
    /**
     * requests and genaltrequests are the per-course subsets that loadRequests builds from records
     * and genaltrecords; manualItems collects the immutable records that pass load's grade check.
     */
    private Vector requests = new Vector(), genaltrequests = new Vector(),
    manualItems = new Vector();
    /**
     * GPA strings set by init from the stuGpasHM entry of the student, or the placeholder " .   "
     * when there is no entry.
     */
    private String gpa_, lastYearGpa_;
    /**
     * Static, so one Courses object is shared by every Schedule and by
     * SchedprdRecord.halfYearCheck; each long-constructor call replaces it through setCourses.
     */
    private static Courses courses_;
    /**
     * Construction date as yyyy-MM-dd text, fixed per instance.
     */
    private final String SCHED_DATE;
    /**
     * Static, so it holds the construction time of the most recently built Schedule, whichever
     * instance reads it.
     */
    private static Date sched_dateD;
    /**
     * Still 0 when load runs inside the long constructor, because it is assigned from
     * requestNumber only after load returns; load's no-section drop branch tests for 0.
     */
    private int requestNumber_ = 0;
    private studentRecord stuRec_;
    /**
     * Sort-mode codes 0, 1 and 2 exposed through getPriSort, getOffSort and getMixSort; the
     * ordering done in this class is by priority through sort.
     */
    private static final int PRI_SORT = 0;
    private final int OFF_SORT = 1;
    private final int MIX_SORT = 2;
    /**
     * Database link used to prepare every statement in this class; it is also handed to the course
     * and master-editor utilities.
     */
    private PCLDataLink dlink=null;
    
    /**
     * Light constructor: sets the date fields, DEBUG, district, school, year and the link, but
     * loads no student, so stuRec_ stays null. That is enough for getGpa and
     * getNumSemestersAndPeriods, but not for load, and compareTo then treats schedules as equal.
     */
    public Schedule(PCLDataLink indlink, HashMap schedHM)
    {
        // Use the current date
        java.util.Date d = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SCHED_DATE = sdf.format(d);
        sched_dateD = d;
        try
        {
            // A missing pDEBUG entry throws here, and the catch then skips the district, school,
            // year and dlink assignments, leaving them null.
            DEBUG = Boolean.parseBoolean(schedHM.get("pDEBUG").toString());
            
            this.district = (String)schedHM.get("district");
            this.school = (String)schedHM.get("school");
            this.year = (String)schedHM.get("year");
            dlink=indlink;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the schedule of one student from the values in schedHM and
     * loads the student's requests.
     *
     * @param schedHM
     * @param indlink
     * @param SA
     * @param sb
     * @param originS
     * @param rb
     * @param incountryS
     */
    public Schedule(HashMap schedHM, PCLDataLink indlink, secAdd SA, scCreateAutoSchedDBase sb,
            String originS, scCreateAutoResourceDBase rb, String incountryS)
    {
        // Use the current date
        java.util.Date d = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SCHED_DATE = sdf.format(d);
        sched_dateD = d;
        try
        {
            // whoran and timeran identify one scheduling run; load and fixCourseSemesters bind
            // them into every schedprdauto and resourceauto query.
            String whoranS = StringUtil.scrub((String)schedHM.get("whoran"));
            String whenranS = StringUtil.scrub((String)schedHM.get("timeran"));
            try
            {
                // The country is set first because the Courses fallback, the grade boundaries in
                // init and load, and fixCourseSemesters all read getCountry.
                incountryS=StringUtil.scrub(incountryS);
                setCountry(incountryS);
            }
            catch(Exception ze)
            {
                ze.printStackTrace();
            }
            
            // These entries must exist and parse. A missing key or a bad number throws to the
            // outer catch, which abandons the rest of construction with no records loaded.
            DEBUG = Boolean.parseBoolean(schedHM.get("pDEBUG").toString());
            boolean matchOnStuGradeBool = Boolean.parseBoolean(schedHM.get("matchOnStuGradeBool").toString());
            int maxOverI = Integer.parseInt(schedHM.get("mschedMaxOver").toString());
            stuRec_ = (studentRecord)schedHM.get("studentRecord");
            district = StringUtil.scrub((String)schedHM.get("district"));
            school = StringUtil.scrub((String)schedHM.get("school"));
            year = StringUtil.scrub((String)schedHM.get("year"));
            sidno = StringUtil.scrub((String)schedHM.get("sidno"));
            lname = stuRec_.getStlname();
            fname = stuRec_.getStfname();
            mname = stuRec_.getStmidname();
            dlink=indlink;
            // grade comes from the student record; load stamps it on every record as the student
            // grade and sets it again at its end.
            setGrade(stuRec_.getStgrade());
            HashMap stuGpasHM = (HashMap)schedHM.get("stuGpasHM");
            // An existing Courses object can be passed in under the Courses key; a new one is
            // built from the district, school and secAdd only when it is absent.
            Courses Courses_ = (Courses)schedHM.get("Courses");
            mast_ = (MasterSchedule)schedHM.get("MasterSchedule");
            if (Courses_ == null)
            {
                HashMap cHM = new HashMap();
                cHM.put("secAdd",SA);
                cHM.put("debug",DEBUG);
                cHM.put("district",district);
                cHM.put("school",school);
                Courses_ = new Courses(cHM, dlink);
                Courses_.setCountry(getCountry());
            }
            
            // Determine number of semesters at school
            try
            {
                // Map handed to getNumSemestersAndPeriods. Without a Switches entry that method
                // fails inside its own catch and returns 2.
                HashMap pHM = new HashMap();
                pHM.put("district",district);
                pHM.put("school",school);
                pHM.put("Switches",(Switches)schedHM.get("Switches"));
                pHM.put("year",year);
                int numSems_ = getNumSemestersAndPeriods(getGrade(),pHM,SA);
                setnumSemestersI(numSems_);
                pHM=null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                
                // A failure here is only printed and logged, and numSemestersI keeps its earlier
                // value of 8.
                if (SA != null)
                    miscLogFile.logStackTrace(SA.getUserName(),
                            "Schedule.Schedule",
                            (e.getMessage() +
                            ".  Problem getting the number of semesters."),
                            e.getStackTrace());
            }
            
            // Must come before init and load, because load, fixCourseSemesters and halfYearCheck
            // all read the static courses_.
            setCourses(Courses_);
            if(DEBUG)System.out.println( "<SCHEDULE(long)>Going to init");
            // Cleared so that init always prepares fresh statements for this instance before load
            // uses them.
            isInitialized = false;
            init(stuGpasHM,sb,originS);
            // The returned PamsData is not kept: load writes abandoned requests straight into the
            // AbandonList passed in and fills records, genaltrecords, drops and manualItems. Each
            // Boolean entry named here must be present, or parsing throws and skips the request
            // loading below.
            load(Boolean.parseBoolean(schedHM.get("allowOverLoadsBool").toString()),
                    (AbandonList)schedHM.get("AbandonList"),
                    stuRec_,
                    Boolean.parseBoolean(schedHM.get("allowTeacherReqBool").toString()),
                    Boolean.parseBoolean(schedHM.get("schedByTeamBool").toString()),
                    Boolean.parseBoolean(schedHM.get("allowOverForLocksOrSeq_").toString()),
                    SA,DEBUG,maxOverI,whoranS,whenranS,matchOnStuGradeBool,rb
                    ,originS);
            // requestNumber is the count handed to loadRequests: -1 keeps every record, and
            // another value cuts that many records from the end of the sorted list into drops.
            requestNumber_ = Integer.parseInt(schedHM.get("requestNumber").toString());
            // The first call fills records and requests and the second fills genaltrecords and
            // genaltrequests, each from the lists load built.
            loadRequests(requestNumber_,true);
            loadRequests(requestNumber_,false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets the two GPA strings on every call. Only once per instance, it then works out grade
     * boundaries and prepares loadPS and handSchedPS with the origin filter of sb.
     */
    private void init(HashMap stuGpasHM,scCreateAutoSchedDBase sb,String originS)
    {
        try
        {
            // Placeholder pair used when the student has no sidno or no entry in stuGpasHM.
            String[] t = new String[] { " .   ", " .   " };
            try
            {
                String sidnoS = stuRec_.getStsidno();
                
                if (sidnoS == null)
                {
                    sidnoS = "";
                }
                
                sidnoS = sidnoS.trim();
                
                // Values in stuGpasHM are the String[2] arrays built by getGpa, keyed by trimmed
                // sidno; a blank sidno is never looked up.
                if (!sidnoS.equals("") && stuGpasHM != null &&
                        stuGpasHM.containsKey(sidnoS))
                {
                    t = (String[])stuGpasHM.get(sidnoS);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            // Index 0 of the getGpa pair, read for the later of its two years, becomes the
            // schedule GPA; index 1, read for the year before, becomes the last-year GPA.
            setSchedGPA(t[0]);
            setSchedLastYearGPA(t[1]);
            
            if(DEBUG) System.out.println( "<INIT>START" + stuRec_.getStlname() + " student grade:" + stuRec_.getStgrade());
            
            // The GPA values above are refreshed on every call; only the statement setup below
            // runs once.
            if(isInitialized)return;
            
            isInitialized = true;
            
            try
            {
                if(DEBUG){System.out.println( "<INIT>Trying " + stuRec_.getStlname() + " student grade:" + stuRec_.getStgrade() );}
                
                // sb is needed only for its addOriginFilter text, so a default one is created when
                // none is passed.
                if (sb == null)
                {
                    try
                    {
                        sb = new scCreateAutoSchedDBase();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                // Determine the high school and elementary grade boundaries for the country
                int truelowhsgradeI = 9;
                // Defaults used when the country lookups fail: high school starts at grade 9 and
                // the largest elementary grade is 8.
                int largestelemgdI = 8;
                
                try
                {
                    scSchedMaintUtility sutil = new scSchedMaintUtility();
                    // The first row of the sponsor grade map is a map from grade keys to vectors.
                    // The key comes from the first row of getCountryHSlowgrade, and the first
                    // element of that key's vector is the low high-school grade text. Any missing
                    // piece throws, and the defaults stand.
                    HashMap cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
                    String lowgradeS =
                            (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(getCountry()).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
                    sutil = null;
                    
                    if (!lowgradeS.equals(""))
                    {
                        truelowhsgradeI = Integer.parseInt(lowgradeS);
                        largestelemgdI = truelowhsgradeI;
                        
                        // Outside TH the largest elementary grade is one below the start of high
                        // school, so a low grade of 10 gives 10 and 9. For TH it is read instead
                        // from the last entry of the country's elementary grade list.
                        if(!getCountry().equals("TH"))
                            largestelemgdI--;
                        else
                        {
                            try
                            {
                                scCourseUtility cutil = new scCourseUtility();
                                HashMap cHM = new HashMap();
                                cHM.put("country",getCountry());
                                PamsData gdlevelsPD = cutil.getElemGradeLevelsByCountry(cHM, dlink, null);
                                cutil = null;
                                // Row 1 of the returned PamsData holds the elementary grades. A
                                // null row becomes an empty vector; elementAt(-1) then throws, and
                                // largestelemgdI keeps its earlier value.
                                Vector elemgradesV = (Vector)gdlevelsPD.get_ROWS().elementAt(1);
                                gdlevelsPD = null;
                                
                                if (elemgradesV == null)
                                    elemgradesV = new Vector(1, 1);
                                
                                try
                                {
                                    largestelemgdI =
                                            Integer.parseInt(StringUtil.scrub(
                                            elemgradesV.elementAt(elemgradesV.size() - 1).toString()));
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                                
                                elemgradesV = null;
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    
                    cgdsHM = null;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                // Joins each schedprdauto row of the student and run to its course, with blank or
                // 700 fallbacks for district and school, and skips courses whose cocomm contains
                // O. Below grade 9 cogdfrom must equal scgrade; from 9 up any course with cogdfrom
                // above 8 matches. Rows are kept when scchar5 is blank, ends in 1, or equals GA.
                // Placeholders run codistrict and coschool, then district, school, year, sidno,
                // whoran and timeran.
                String sql="select distinct(sccor),s.*,r.coprereq1,r.coprereq2 from schedprdauto AS S left outer join courses AS R on (r.cocorlocal=s.sccor and (r.cocomm is null or r.cocomm not like '%O%') and (r.codistrict=? or r.codistrict is null or r.codistrict='') and (r.coschool=? or r.coschool='700' or r.coschool is null or r.coschool='')  and (case when to_number(s.scgrade,'00') < 9 then r.cogdfrom=to_number(s.scgrade,'00') "
                 + " else r.cogdfrom>8 end)) where s.scdistrict=? and s.scschool=? and s.scyear=? and s.scsidno=? and s.scwhoran=? and s.sctimeran=? and (s.scchar5 is null or btrim(s.scchar5) = '' or ((substring(btrim(s.scchar5) from (length(btrim(s.scchar5))) for 1))) = '1' or (s.scchar5='GA')) ";
                // The origin filter from sb is spliced in before the ordering. The order by puts
                // higher coprereq1 values first, with coprereq2 breaking ties.
                sql += sb.addOriginFilter(originS);
                sql += "order by scsidno,r.coprereq1 desc,r.coprereq2";
                loadPS=dlink.prepareStatement(sql,false);
                
                
                // Second query lists the student's courses in the run that already carry a section
                // in scsec; its six placeholders are district, school, year, sidno, whoran and
                // timeran.
                String sql2 = "select distinct(sccor) from schedprdauto where  scdistrict = ? and  scschool = ? and  scyear = ? and  scsidno = ? and  (scsec is not null and scsec <> '')  and scwhoran=? and sctimeran=? ";
                sql2 += sb.addOriginFilter(originS);
                handSchedPS=dlink.prepareStatement(sql2,false);
            }
            catch(SQLException e)
            {
                // A failed prepare leaves the flag false so a later init call can try again. load,
                // meeting the unprepared statement, fails into its own catch and loads no records.
                System.err.println("Schedule:init():ERROR:Could not initialize schedule PS.\n" + e.getMessage());
                // Reset the flag after reporting the error
                isInitialized = false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the version of this class.
     *
     * @return java.lang.String
     */
    public String getVersion()
    {
        return VERSION;
    }
    
    /**
     * Loads the student's schedprdauto records into the records and
     * generic alternate lists, abandoning requests without available sections.
     *
     * @return the abandon list wrapped in a PamsData
     */
    private PamsData load(boolean allowOverLoadsBool,
            AbandonList abList,
            studentRecord stuRec_,
            boolean allowTeacherReqBool,
            boolean schedByTeamBool,
            boolean allowOverForLocksOrSeq_,
            secAdd SA, boolean pDEBUG,
            int maxOverI,
            String whoranS,
            String whenranS,
            boolean matchOnStuGradeBool,
            scCreateAutoResourceDBase rb
            , String originS)
    {
        // The result carries one header, AbandonList, and one row holding abList itself; the
        // constructor does not read it, since abList is changed in place.
        PamsData rPD = new PamsData();
        
        try
        {
            // Headers
            Vector headV = new Vector(1, 1);
            Vector dataV = new Vector(1, 1);
            headV.addElement("AbandonList");
            rPD.set_HEADER((Vector)headV.clone());
            headV = null;
            
            // loadPS placeholders are bound in SQL order: the course join's district and school
            // first, then the where clause's district, school, year, sidno, whoran and timeran.
            try
            {
                // district, school, year
                loadPS.setString(1, district);
                loadPS.setString(2, school);
                loadPS.setString(3, district);
                loadPS.setString(4, school);
                loadPS.setString(5, year);
                loadPS.setString(6, sidno);
                loadPS.setString(7,whoranS);
                loadPS.setString(8,whenranS);
                
                if (pDEBUG)
                {
                    System.out.println("in Schedule...loadPS:  "
                            + loadPS.toString());
                }
                
                ResultSet rs = loadPS.executeQuery();
                
                // An empty result only clears hasRequestsBool; the loops below then find no rows,
                // and all lists stay empty. The first, last and beforeFirst moves made here need a
                // scrollable result set.
                if (rs == null || !rs.first())
                {
                    sethasRequestsBool(false);
                }
                
                if (rs != null)
                {
                    rs.last();
                    rs.beforeFirst();
                }
                
                // load manually scheduled
                handSchedPS.setString(1, district);
                handSchedPS.setString(2, school);
                handSchedPS.setString(3, year);
                handSchedPS.setString(4, sidno);
                handSchedPS.setString(5,whoranS);
                handSchedPS.setString(6,whenranS);
                
                if (pDEBUG)
                {
                    System.out.println("in Schedule...handSchedPS:  "
                            + handSchedPS.toString());
                }
                
                // handSize counts the student's courses that already have a section, and it is
                // only printed in debug output.
                ResultSet rs2 = handSchedPS.executeQuery();
                int handSize = 0;
                rs2.last();
                handSize = rs2.getRow();
                rs2.beforeFirst();
                // Get starting high school grade
                int lowhsgradeI = 8;
                int truelowhsgradeI = 9;
                
                try
                {
                    scSchedMaintUtility sutil = new scSchedMaintUtility();
                    HashMap cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
                    String lowgradeS =
                            (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(getCountry()).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
                    sutil = null;
                    cgdsHM = null;
                    
                    if (!lowgradeS.equals(""))
                    {
                        truelowhsgradeI = Integer.parseInt(lowgradeS);
                        lowhsgradeI = truelowhsgradeI;
                        
                        if(!getCountry().equals("TH"))
                            lowhsgradeI--;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                // Collect each distinct course name and grade combination
                Vector coursesV = new Vector(1, 1);
                
                // This first pass over the rows gathers unique pairs of course name and grade for
                // fixCourseSemesters and skips rows with a blank name or grade. Rows X/09, X/09
                // and X/10 give the pairs X/09 and X/10.
                try
                {
                    if(rs!=null)
                    {
                        rs.beforeFirst();
                        while (rs.next())
                        {
                            String coursenameS = StringUtil.scrub(rs.getString("sccor"));
                            String crsgdS = StringUtil.scrub(rs.getString("scgrade"));
                            
                            if (coursenameS.equals("") || crsgdS.equals(""))
                                continue;
                            
                            // Skip duplicates of the same course name and grade combination
                            boolean existsBool = false;
                            
                            try
                            {
                                // Linear search over the pairs gathered so far; both sides are
                                // scrubbed before comparing, so spacing differences do not create
                                // extra pairs.
                                for (int s = 0; s<coursesV.size(); s++)
                                {
                                    Vector tmpV = (Vector)coursesV.elementAt(s);
                                    String cnameS =
                                            StringUtil.scrub(tmpV.elementAt(0).toString());
                                    String cgdS =
                                            StringUtil.scrub(tmpV.elementAt(1).toString());
                                    
                                    if (cnameS.equals(coursenameS) && cgdS.equals(crsgdS))
                                    {
                                        existsBool = true;
                                        break;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            
                            if (!existsBool)
                            {
                                // add into array of existing course name and grade combos
                                Vector tmpV = new Vector(1, 1);
                                tmpV.addElement(coursenameS);
                                tmpV.addElement(crsgdS);
                                coursesV.addElement((Vector)tmpV.clone());
                                tmpV = null;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                // reset previous point
                rs.beforeFirst();
                
                // Adjust the course semester counts according to the
                // master schedule resourceauto records
                try
                {
                    // Runs before any record is built, so that halfYearCheck, which reads
                    // cosemesters from the shared courses_, sees the trimmed counts. The cursor is
                    // rewound just above because the collection pass left it after the last row.
                    if (!coursesV.isEmpty())
                        fixCourseSemesters(coursesV,stuRec_.getStgrade(),SA,
                                whenranS,whoranS,matchOnStuGradeBool,rb
                                ,originS);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                // The overload limit is pushed into the master schedule before getSections is
                // asked for sections.
                mast_.setMAX_OVER(maxOverI);
                // Counts, per course name, the rows of that course that have passed the grade
                // check so far; the parity of this count decides below whether a mutable row is
                // kept.
                Hashtable hash = new Hashtable();
                
                SchedprdRecord rec = null;
                
                while (rs.next())
                {
                    try
                    {
                        // Load the record
                        rec = loadSingleScheduleRecord(rs,SA,new SchedprdRecord());
                        // determineMutability must run on a filled record. halfYearCheck already
                        // ran inside loadSingleScheduleRecord and runs again here with the same
                        // course lookup.
                        rec.determineMutability();
                        // Attach the course record and apply the half year rule
                        rec.halfYearCheck(SA);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        
                        if (SA != null)
                            miscLogFile.logStackTrace(SA.getUserName(),
                                    "Schedule.load",
                                    (e.getMessage() +
                                    ".  Problem creating a schedule record instance."),
                                    e.getStackTrace());
                    }
                    
                    try
                    {
                        // A scchar5 of GA sends the record to the generic-alternate lists instead
                        // of records.
                        String altcodeS = "";
                        
                        try
                        {
                            // "GA" marks a generic alternate request
                            altcodeS = StringUtil.scrub(rec.getChar5());
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        String coursenameS =
                                StringUtil.scrub(rec.getCourse());
                        String coursegradeS =
                                StringUtil.scrub(rec.getGrade());
                        // Add the student's grade to the record
                        rec.set_stuGrade(grade);
                        // Add the student's team to the record
                        rec.setTeam(stuRec_.getStteam());
                        // The record receives the student's grade, team and record number so that
                        // getSections and later steps can read them from the record.
                        rec.setStuRecnum(stuRec_.getRecnum());
                        HashMap cHM = new HashMap();
                        cHM.put("cocorlocal",coursenameS);
                        cHM.put("cogdfrom",coursegradeS);
                        cHM.put("secAdd",SA);
                        // The course record is fetched again by course name and course grade in
                        // the record's own school, and it replaces the one halfYearCheck attached.
                        Courses.crsRecord crsRec = courses_.getCourse(cHM,rec.getSchool());
                        cHM = null;
                        rec.setCourseRecord(crsRec);
                        
                        try
                        {
                            // The course record is passed with the master schedule to
                            // courses_.setOfferings; a failure is logged, and the request carries
                            // on.
                            HashMap sHM = new HashMap();
                            sHM.put("MasterSchedule",mast_);
                            sHM.put("secAdd",SA);
                            sHM.put("crsRecord",rec.getCourseRecord());
                            courses_.setOfferings(sHM);
                            sHM=null;
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            
                            if (SA != null)
                                miscLogFile.logStackTrace(SA.getUserName(),
                                        "scAutoSchedLogic.scheduleTheStudents",
                                        (e.getMessage() +
                                        ".  Problem getting the results loading master " +
                                        "schedule records to courses."),
                                        e.getStackTrace());
                        }
                        
                        // -2 stays in place for any grade that does not parse.
                        int usegdI = -2;
                        int crsgdI = -2;
                        int stugradeI = -2;
                        
                        try
                        {
                            stugradeI =
                                    Integer.parseInt(stuRec_.getStgrade());
                            
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        // With matchOnStuGradeBool the student's grade selects offerings, and
                        // otherwise the row's course grade does: a grade 10 student requesting a
                        // grade 09 course uses 10 in the first case and 9 in the second.
                        usegdI = stugradeI;  // default course grade
                        
                        try
                        {
                            crsgdI = Integer.parseInt(coursegradeS);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        // determine which grade to use to get offerings
                        if(!matchOnStuGradeBool)
                        {
                            usegdI = crsgdI;
                        }
                        
                        // A course whose sections are all full is abandoned unless overloads are
                        // allowed; failing that, a course with no offerings at the chosen grade is
                        // abandoned. Either way coprereq1 becomes "0", which gives it the lowest
                        // priority in sortRequestsByPriority, and the record still goes on to the
                        // checks below.
                        if (mast_.allSectionsFull(coursenameS, usegdI,matchOnStuGradeBool) && !allowOverLoadsBool)
                        {
                            if (DEBUG)
                                System.out.println("<LOAD>No available sections for: "
                                        + coursenameS);
                            
                            abList.addNoMast(rec);
                            setabandonCurrent_(true);
                            
                            if (rec.crsRec != null)
                                rec.crsRec.setCoprereq1("0");
                        }
                        else
                        {
                            if (mast_.countOfferings(coursenameS, String.valueOf(usegdI),matchOnStuGradeBool) < 1)
                            {
                                try
                                {
                                    if (DEBUG)
                                        System.out.println("<LOAD>No available sections for: "
                                                + coursenameS);
                                    
                                    abList.addNoMast(rec);
                                    setabandonCurrent_(true);
                                    
                                    if (rec.crsRec != null)
                                        rec.crsRec.setCoprereq1("0");
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                        // parseInt turns a blank or non-numeric grade into 0 here.
                        int istuGrade = parseInt(rec.get_stuGrade());
                        int iRecGrade = parseInt(rec.getGrade());
                        
                        // When matching on student grade, rows below the high-school range are
                        // skipped for high-school students. With truelowhsgradeI 9 and lowhsgradeI
                        // 8, a US grade 10 student's 08 row is skipped, while a grade 9 student's
                        // is kept because 9 is not above 9. Skipped rows are not counted and land
                        // in no list, though they may already be on the abandon list.
                        if(matchOnStuGradeBool &&
                                ((getCountry().equals("US") && istuGrade > truelowhsgradeI &&
                                iRecGrade <= lowhsgradeI) ||
                                (!getCountry().equals("US") && istuGrade >= lowhsgradeI &&
                                iRecGrade < lowhsgradeI)))
                        {
                            if (DEBUG)
                                System.out.println(
                                        "ERROR: Schedule.load(): Wrong grade: "
                                        + lname + ", " + fname + ": " + sidno
                                        + " - " + coursenameS);
                            
                            continue;
                        }
                        
                        // The first row of a course name gives 1, and each later row of the same
                        // name adds 1.
                        Integer I = (Integer)hash.get(coursenameS);
                        
                        try
                        {
                            if (I == null)
                            {
                                I = new Integer(1);
                            }
                            else
                            {
                                I = new Integer(I.intValue() + 1);
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        hash.put(coursenameS, I);
                        
                        // Load the authorized sections for this class
                        String schedgdS = StringUtil.scrub(rec.getGrade());
                        // Sections are requested with the student's grade and team, the row's
                        // teacher and grade and all the policy switches; the -1 and false
                        // arguments are passed through as they stand.
                        ResourceSet set =
                                mast_.getSections(coursenameS,
                                rec.get_stuGrade(), -1, stuRec_.getStteam(),
                                false,
                                rec.getTeacher(),
                                DEBUG, allowTeacherReqBool, schedByTeamBool,
                                allowOverLoadsBool, allowOverForLocksOrSeq_,
                                SA,matchOnStuGradeBool,schedgdS);
                        
                        if (DEBUG)
                            System.out.println("-------------------------------");
                        
                        if (DEBUG)
                            System.out.println(set.toString());
                        
                        if (DEBUG)
                            System.out.println("-------------------------------");
                        
                        if (DEBUG)
                            System.out.println("RequestNumber: "
                                    + requestNumber_);
                        
                        if (DEBUG)
                            System.out.println("Class Request: "
                                    + coursenameS);
                        
                        if (DEBUG)
                            System.out.println("Class Grade  : "
                                    + rec.getGrade());
                        
                        if (DEBUG)
                            System.out.println("-------------------------------");
                        
                        // No sections at all: abandon and drop the request
                        if (set.size(set.getRSetSectionsVector()) == 0)
                        {
                            // Only while the request number is 0, which always holds during
                            // construction, a request with an empty section set is abandoned and
                            // added to drops. It is not skipped and can still be placed in records
                            // below.
                            if (requestNumber_ == 0)
                            {
                                if (DEBUG)
                                    System.out.println(
                                            "No master schedule entries for: "
                                            + coursenameS);
                                
                                abList.addNoMast(rec);
                                setabandonCurrent_(true);
                                drops.add(rec);
                                
                                if (rec.crsRec != null)
                                    rec.crsRec.setCoprereq1("0");
                                else if(DEBUG) try
                                {
                                    System.out.println("Null course record: "+rec.crsRec);
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                        // Records that are not mutable are kept as manual items
                        if (!rec.get_mutable())
                            manualItems.add(rec);
                        
                        // Keep odd-numbered occurrences of a mutable course and every immutable record
                        if (I.intValue() % 2 == 1
                                && rec.get_mutable()||!rec.get_mutable())
                        {
                            // This block runs for (odd count and mutable) or immutable, because &&
                            // binds tighter than ||. Every immutable record is kept, and they were
                            // added to manualItems just above. Repeated mutable rows of one course
                            // alternate: the 1st and 3rd are kept, the 2nd and 4th are not.
                            try
                            {
                                if (DEBUG)
                                    System.out.println(
                                            "<LOAD> numRequests for "
                                            + coursenameS + " : " + I.intValue() + " rs2 size: " + handSize);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            boolean doSched = true;
                            
                            // Records without the GA code go to records; GA records go to
                            // genaltrecords.
                            if (!altcodeS.equals("GA"))
                            {
                                if (doSched)
                                {
                                    records.add(rec);
                                }
                            }
                            else
                            {
                                genaltrecords.add(rec);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                // Both result sets and both statements are closed here after their single use, so
                // load runs once per prepared pair.
                rs.close();
                rs2.close();
                loadPS.close();
                handSchedPS.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.err.println(
                        "ERROR:Schedule.load(): error reading schedprds.\n "
                        + e.getMessage());
            }
            
            // set student grade
            setGrade(stuRec_.getStgrade());
            
            // abList becomes the single data row of the returned PamsData.
            try
            {
                dataV.addElement(abList);
                rPD.set_ROWS((Vector)dataV.clone());
                dataV = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return (rPD);
    }
    
    /**
     * Lowers the semester count of the requested courses to the smallest
     * count found in the matching resourceauto records.
     *
     * @param coursesV vectors of course name and grade
     * @return the courses wrapped in a PamsData
     */
    private PamsData fixCourseSemesters(Vector coursesV,String stugrade,
            secAdd SA,String whenranS,String whoranS,boolean
            matchOnStuGradeBool,scCreateAutoResourceDBase rb
            ,String originS)
    {
        // The result has a courses_ header with courses_ as its only row. load does not read it,
        // because the work consists of changing the records held inside courses_.
        PamsData rPD = new PamsData();
        
        try
        {
            // Headers
            Vector headV = new Vector(1, 1);
            Vector dataV = new Vector(1, 1);
            headV.addElement("courses_");
            rPD.set_HEADER((Vector)headV.clone());
            headV = null;
            
            try
            {
                // A null list is treated as empty, which leaves the course filter off the query.
                if (coursesV == null)
                    coursesV = new Vector(1, 1);
                
                // Compile a list of course names to search for
                String courselistS = "";
                // courselistS keeps the collected values quoted and comma-joined for the substring
                // checks in step 2; courseParams holds the same values for the placeholders listed
                // in coursePlaceholdersS.
                List courseParams = new ArrayList();
                String coursePlaceholdersS = "";
                
                try
                {
                    if (!coursesV.isEmpty())
                    {
                        Vector aV = new Vector(1, 1);
                        
                        for (int c = 0; c<coursesV.size(); c++)
                        {
                            Vector tmpV = (Vector)coursesV.elementAt(c);
                            String cnameS = tmpV.elementAt(0).toString();
                            String cgdS = tmpV.elementAt(1).toString();
                            
                            cnameS = cnameS == null ? "" : cnameS.trim();
                            cgdS = cgdS == null ? "" : cgdS.trim();
                            
                            // One-digit grades are padded to two digits, so course grade 9 becomes
                            // 09, and the key is the course name, a space and 09, to match
                            // recourse || ' ' || regrade.
                            if (!cgdS.equals("") && cgdS.length() < 2)
                                cgdS = "0" + cgdS;
                            
                            tmpV = null;
                            
                            if (!courselistS.equals(""))
                                courselistS += ",";
                            
                            // When matching on student grade only course names are collected;
                            // otherwise name-and-grade keys are, so a course is matched only at
                            // the grade requested.
                            if(matchOnStuGradeBool)
                            {
                                if(!aV.contains(cnameS))
                                {
                                    courselistS += "'" + cnameS + "'";
                                    
                                    if (!coursePlaceholdersS.equals(""))
                                        coursePlaceholdersS += ",";
                                    
                                    coursePlaceholdersS += "?";
                                    courseParams.add(cnameS);
                                }
                            }
                            else
                            {
                                courselistS += "'" + cnameS + " " + cgdS + "'";
                                
                                if (!coursePlaceholdersS.equals(""))
                                    coursePlaceholdersS += ",";
                                
                                coursePlaceholdersS += "?";
                                courseParams.add(cnameS + " " + cgdS);
                            }
                        }
                        
                        aV=null;
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                // Null run values become blank strings before they are bound.
                whenranS = whenranS==null?"":whenranS.trim();
                whoranS = whoranS==null?"":whoranS.trim();
                
                // A default resource base is created when none is given, only for its
                // addOriginFilter text.
                if(rb == null)
                {
                    try
                    {
                        rb = new scCreateAutoResourceDBase();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                List params = new ArrayList();
                // resourceauto rows are joined to their course by recourse, with the same
                // district, school and cocomm fallbacks as the request query in init. The five run
                // values are bound first, in the order district, school, year, timeran, whoran.
                String sql =
                        new StringBuilder()
                        .append("Select * from resourceauto,courses where redistrict = ?")
                        .append(" and ")
                        .append("reschool = ? and ")
                        .append("reyear = ? ")
                        .append("and retimeran=? ")
                        .append("and rewhoran=? ")
                        .append(" and cocorlocal=recourse ")
                        .append(
                        "and (coschool=reschool or coschool='700' or coschool is null ")
                        .append("or coschool='') ")
                        .append(
                        "and (codistrict=redistrict or codistrict is null or codistrict='') ")
                        .append(
                        "and (cocomm is null or cocomm not like '%O%') ").toString();
                params.add(district);
                params.add(school);
                params.add(year);
                params.add(whenranS);
                params.add(whoranS);
                
                try
                {
                    sql += rb.addOriginFilter(originS);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                // With no collected course the query is not limited by course and reads every
                // resourceauto row of the run.
                if (!courseParams.isEmpty())
                {
                    if(matchOnStuGradeBool)
                        sql += " and recourse in (" + coursePlaceholdersS + ") ";
                    else
                        sql += " and (recourse || ' ' || regrade in ("
                                + coursePlaceholdersS + ")) ";
                    
                    params.addAll(courseParams);
                }
                
                // Get starting high school grade
                int truelowhsgradeI = 9;
                // Defaults used when the country lookups fail: high school starts at 9, grades
                // below 13 count as high school, and -1 serves as the lowest elementary grade.
                int highhsgdplus1I = 13;
                int lowelemgdI = -1;
                
                try
                {
                    scSchedMaintUtility sutil = new scSchedMaintUtility();
                    HashMap cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
                    String lowgradeS =
                            (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(getCountry()).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
                    cgdsHM = null;
                    
                    if (!lowgradeS.equals(""))
                    {
                        truelowhsgradeI = Integer.parseInt(lowgradeS);
                    }
                    
                    // One is added to the country's highest high-school grade so it can serve as
                    // an exclusive upper bound: a top grade of 12 gives 13.
                    highhsgdplus1I =
                            Integer.parseInt(sutil.getCountryHShighgrade(getCountry()).get_ROWS().elementAt(0).toString().trim()) + 1;
                    // get the low grade elementary level
                    sutil = null;
                    HashMap eHM = new HashMap();
                    eHM.put("country",getCountry());
                    
                    try
                    {
                        scCourseUtility cutil = new scCourseUtility();
                        PamsData gdlevelsPD = cutil.getElemGradeLevelsByCountry(eHM, dlink, SA);
                        cutil = null;
                        Vector elemgradesV = (Vector)gdlevelsPD.get_ROWS().elementAt(1);
                        gdlevelsPD = null;
                        
                        if (elemgradesV == null)
                            elemgradesV = new Vector(1, 1);
                        
                        // The first entry of the country's elementary grade list gives the lower
                        // bound used when the student has no grade.
                        lowelemgdI =
                                Integer.parseInt(StringUtil.scrub(
                                elemgradesV.elementAt(0).toString()));
                        elemgradesV = null;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                // Restrict the query to the grade range of the student
                if(matchOnStuGradeBool)
                {
                    // Grade limits apply only when matching on student grade. With high school
                    // running from 9 to 12, a grade 10 student reads regrade 9 through 12, a US
                    // grade 8 student reads 8 through 12, and a grade 5 student reads only regrade
                    // 05. A blank student grade reads everything from the lowest elementary grade
                    // up.
                    if (!stugrade.equals(""))
                    {
                        try
                        {
                            // A one-digit grade is padded, so 5 becomes 05 before it is compared
                            // or bound for the exact regrade match.
                            if (stugrade.length() < 2)
                                stugrade = "0" + stugrade;
                            
                            int stugdI = Integer.parseInt(stugrade);
                            
                            if (stugdI >= truelowhsgradeI)
                            {
                                sql +=
                                        "and (to_number(regrade,'000')>=" +
                                        truelowhsgradeI +
                                        " and to_number(regrade,'000')<" +
                                        highhsgdplus1I + ") ";
                            }
                            else if (getCountry().equals("US") && stugdI == 8)
                            {
                                sql += "and (to_number(regrade,'000')>7 and to_number(regrade,'000')<" +
                                        highhsgdplus1I + ") ";
                            }
                            else
                            {
                                sql += "and regrade=? ";
                                params.add(stugrade);
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            
                            if (SA != null)
                                miscLogFile.logStackTrace(SA.getUserName(),
                                        "MasterSchedule.load",
                                        (e.getMessage() +
                                        ".  Problem adding grade to the master schedule query."),
                                        e.getStackTrace());
                        }
                    }
                    else
                    {
                        sql +=
                                " and (to_number(regrade,'000') >= " +
                                lowelemgdI + " and to_number(regrade,'000')<" +
                                highhsgdplus1I + ") ";
                    }
                }
                
                // Rows are ordered by coprereq1 descending, then course and section. Step 2 stops
                // at the first non-matching row after a match, so for each course it reads only
                // the first run of adjacent matching rows in this order.
                sql += "order by coprereq1 desc,recourse, resection";
                Vector mRecords = new Vector(1, 1);
                // tms only serves to create empty mschedRecords that carry the schedule's country.
                MasterSchedule tms = new MasterSchedule();
                tms.setCountry(getCountry());
                
                MasterSchedule.mschedRecord msrec = null;
                
                // 1 Get the records from master schedule to list in courses_
                try
                {
                    if (DEBUG)
                    {
                        System.out.println("***********************************************************");
                        System.out.println("Schedule fixCourseSemesters() ::: QUERY TO GET RESOURCEAUTO 'sql':  " + sql);
                        System.out.println("***********************************************************");
                    }
                    
                    // Values are bound as strings in list order: the five run values, then the
                    // course keys, then the student grade when an exact grade match was added.
                    PreparedStatement cPS = dlink.prepareStatement(sql, false);
                    
                    for (int p = 0; p < params.size(); p++)
                        cPS.setString(p + 1, (String)params.get(p));
                    
                    ResultSet cRS = cPS.executeQuery();
                    
                    if (cRS != null)
                    {
                        cRS.beforeFirst();
                        while (cRS.next())
                        {
                            String schS =
                                    StringUtil.scrub(cRS.getString("reschool"));
                            String cnameS =
                                    StringUtil.scrub(cRS.getString("recourse"));
                            String semS =
                                    StringUtil.scrub(cRS.getString("resemester"));
                            String sem2S = StringUtil.scrub(cRS.getString("resemester2"));
                            String sem3S = StringUtil.scrub(cRS.getString("resemester3"));
                            String sem4S = StringUtil.scrub(cRS.getString("resemester4"));
                            String gdS = StringUtil.scrub(cRS.getString("regrade"));
                            HashMap cHM = new HashMap();
                            cHM.put("cocorlocal",cnameS);
                            cHM.put("cogdfrom",gdS);
                            cHM.put("secAdd",SA);
                            Courses.crsRecord crsRec = courses_.getCourse(cHM,schS);
                            boolean recokBool = false;
                            
                            // A row is accepted only when its course record is found. A
                            // two-semester course needs Y in semesters 1 and 2 or in 3 and 4, so
                            // Y,N,Y,N is rejected and Y,Y,N,N accepted. A one-semester course
                            // needs any Y, and any other or missing count accepts the row.
                            if (crsRec != null)
                            {
                                if(crsRec.getCosemesters() != null &&
                                        crsRec.getCosemesters().trim().equalsIgnoreCase("2"))
                                {
                                    // Only accept records that match
                                    if(semS.equalsIgnoreCase("Y") &&
                                            sem2S.equalsIgnoreCase("Y"))recokBool = true;
                                    
                                    if(sem3S.equalsIgnoreCase("Y") &&
                                            sem4S.equalsIgnoreCase("Y"))recokBool = true;
                                }
                                else if(crsRec.getCosemesters() != null &&
                                        crsRec.getCosemesters().trim().equalsIgnoreCase("1"))
                                {
                                    // Accept any record offered in some semester
                                    if(semS.equalsIgnoreCase("Y"))recokBool = true;
                                    
                                    if(sem2S.equalsIgnoreCase("Y"))recokBool = true;
                                    
                                    if(sem3S.equalsIgnoreCase("Y"))recokBool = true;
                                    
                                    if(sem4S.equalsIgnoreCase("Y"))recokBool = true;
                                }
                                // Any other semester count accepts the record
                                else
                                    recokBool = true;
                            }
                            
                            if(recokBool)
                            {
                                // An accepted row is read into a master schedule record from the
                                // same cursor position.
                                msrec = tms.createEmptyRecord();
                                msrec.loadSingleRecord(cRS, dlink, false, null);
                                mRecords.addElement(msrec);
                            }
                            
                            crsRec = null;
                        }
                    }
                    
                    try
                    {
                        cRS.close();
                        cRS = null;
                        cPS.close();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                tms = null;
                
                // 2 Loop thru the master records and store the smallest semester count into courses_
                Vector cRecords = courses_.getRecords();
                // Step 2 compares every course record in courses_ with every accepted resource
                // row.
                int size = cRecords.size();
                int size2 = mRecords.size();
                
                // Loop thru existing courses_
                for (int i = 0; i<size; i++)
                {
                    Courses.crsRecord crsRec = (Courses.crsRecord)cRecords.get(i);
                    String crsnameS = crsRec.getCocorlocal();
                    String cgdS = crsRec.getCogdfrom();
                    crsnameS = crsnameS == null ? "" : crsnameS.trim();
                    cgdS = cgdS == null ? "" : cgdS.trim();
                    
                    if (!cgdS.equals("") && cgdS.length() < 2)
                        cgdS = "0" + cgdS;
                    
                    try
                    {
                        // When courses were collected, course records not among them are skipped.
                        // The quotes in the check make names match whole entries only, so 'AB' is
                        // not found inside 'ABC'.
                        if(!courselistS.equals(""))
                        {
                            if(matchOnStuGradeBool)
                            {
                                if(!courselistS.contains("'" + crsnameS.trim() + "'"))
                                    continue;
                            }
                            else
                            {
                                if(!courselistS.contains("'" + crsnameS.trim() + " " + cgdS + "'"))
                                    continue;
                            }
                            
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    // A cogdfrom that is not a number throws here and, through the outer catch,
                    // ends step 2 for all remaining course records.
                    int cGrade = Integer.parseInt(crsRec.getCogdfrom());
                    // 10 starts above any possible count, since a row counts at most four
                    // semesters, and it also marks that no count has been seen.
                    int smallest = 10;
                    boolean found = false;
                    
                    for (int j = 0; j<size2; j++)
                    {
                        MasterSchedule.mschedRecord resRec = (MasterSchedule.mschedRecord)mRecords.get(j);
                        int rGrade = parseInt(resRec.getGrade());
                        // When matching on student grade, any two high-school grades match each
                        // other, while other grades must be equal; otherwise the grade is ignored.
                        boolean gradeOK = false;
                        
                        // Only allow the grade to match within the same level
                        if(matchOnStuGradeBool)
                        {
                            if(rGrade >= truelowhsgradeI && cGrade >= truelowhsgradeI)
                                gradeOK = true;
                            else if(rGrade == cGrade)
                                gradeOK = true;
                        }
                        else gradeOK = true;

                        // A row of another course, or of an unmatched grade, ends the scan once a
                        // match has been seen and stores the smallest count; before any match such
                        // rows are passed over.
                        if (!resRec.getCourse().trim().equalsIgnoreCase(crsnameS) ||
                                !gradeOK)
                        {
                            // Past the matching records: store the smallest semester count found
                            if(found && smallest != 10)
                            {
                                // The course record is written back at its own index in courses_,
                                // so halfYearCheck and later lookups see the new count.
                                crsRec.setCosemesters(String.valueOf(smallest));
                                courses_.setCourseRecord(crsRec,i);
                                break;
                            }
                            
                            continue;
                        }
                        
                        found = true;
                        // Counts the Y flags in the four semester columns of the row, so Y,Y,N,N
                        // counts 2.
                        int counter = 0;
                        
                        if (resRec.getSemester() != null &&
                                resRec.getSemester().equalsIgnoreCase("Y"))
                        {
                            counter++;
                        }
                        
                        if (resRec.getSemester2() != null &&
                                resRec.getSemester2().equalsIgnoreCase("Y"))
                        {
                            counter++;
                        }
                        
                        if (resRec.getSemester3() != null &&
                                resRec.getSemester3().equalsIgnoreCase("Y"))
                        {
                            counter++;
                        }
                        
                        if (resRec.getSemester4() != null &&
                                resRec.getSemester4().equalsIgnoreCase("Y"))
                        {
                            counter++;
                        }
                        
                        // Keep the smallest semester count
                        if (counter < smallest)
                        {
                            // The least count wins: matching rows counting 2 and 1 leave
                            // cosemesters at "1". A row with no Y gives 0, which is stored as "0".
                            smallest = counter;
                        }
                    }
                    
                    // Stores the count when the matching rows run to the end of the list with no
                    // break; after a break the same value is simply written again.
                    if(found && smallest != 10)
                    {
                        crsRec.setCosemesters(String.valueOf(smallest));
                        courses_.setCourseRecord(crsRec,i);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            try
            {
                dataV.addElement(courses_);
                rPD.set_ROWS((Vector)dataV.clone());
                dataV = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return (rPD);
    }
    
    /**
     * Number of schedule records.
     *
     * @return count (int)
     */
    public int getSize()
    {
        // Counts records, the non-GA rows kept by load, not the per-course requests.
        int size = 0;
        
        try
        {
            size = records.size();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return size;
    }
    
    /**
     * Appends requests from every record of one list without cutting any. The records are scanned
     * in their current order before the list is sorted by priority and stored back, so the new
     * requests keep the order from before the sort.
     */
    private void loadRequests(boolean loadingrequestBool)
    {
        // Working copies; the fields are replaced only in the final block.
        Vector loadV = (Vector)records.clone();
        Vector reqloadV = (Vector)requests.clone();
        
        try
        {
            if(!loadingrequestBool)
            {
                loadV = (Vector)genaltrecords.clone();
                reqloadV = (Vector)genaltrequests.clone();
            }
            
            // Holds course names, and course name plus grading period for manual records, already
            // turned into requests in this call.
            Vector alreadyUsed = new Vector();
            int recordssize = loadV.size();
            
            for (int i = 0; i < recordssize; i++)
            {
                SchedprdRecord rec = (SchedprdRecord) loadV.get(i);
                
                // The first mutable record of a course name becomes a request, and later rows of
                // that name do not. Any other record is admitted only when manual, once per course
                // and grading period, so manual rows of one course in periods 1 and 2 both become
                // requests.
                if (!alreadyUsed.contains(rec.getCourse().trim()) &&
                        rec.get_mutable())
                {
                    reqloadV.add(rec);
                    alreadyUsed.add(rec.getCourse().trim());
                }
                else
                {
                    try
                    {
                        // Manual records are unique per course and grading period
                        if (rec.isManual()
                                && !alreadyUsed.contains(rec.getCourse().trim()
                                + rec.getGrdprd().trim()))
                        {
                            reqloadV.add(rec);
                            alreadyUsed.add(rec.getCourse().trim() +
                                    rec.getGrdprd().trim());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            // sort rewrites the records or genaltrecords field, so loadV is read again from it;
            // otherwise the final block would restore the unsorted copy.
            sort(loadingrequestBool);
            loadV = (Vector)(loadingrequestBool ? records : genaltrecords).clone();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            if(loadingrequestBool)
            {
                records = (Vector)loadV.clone();
                requests = (Vector)reqloadV.clone();
            }
            else
            {
                genaltrecords = (Vector)loadV.clone();
                genaltrequests = (Vector)reqloadV.clone();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the requests from the records (or generic alternate records).
     * A count of -1 loads all of them; otherwise the last count records
     * are dropped unless they are part of a lock.
     */
    public void loadRequests(int count,boolean loadingrequestBool)
    {
        // Snapshots of the fields. When count exceeds the number of records the method returns
        // before the final block, leaving every list unchanged and adding no drops.
        Vector loadV = (Vector)records.clone();
        Vector reqloadV = (Vector)requests.clone();
        
        try
        {
            if(!loadingrequestBool)
            {
                loadV = (Vector)genaltrecords.clone();
                reqloadV = (Vector)genaltrequests.clone();
            }
            
            // -1 hands over to the private overload, which keeps every record.
            if (count == -1)
            {
                loadRequests(loadingrequestBool);
                return;
            }
            else
            {
                Vector alreadyUsed = new Vector();
                int recordssize = loadV.size();
                
                if (count > recordssize)
                    return;
                
                // Sorting happens first here, so the highest-priority records are the ones offered
                // as requests and the lowest are the ones cut.
                sort(loadingrequestBool);
                loadV = (Vector)(loadingrequestBool ? records : genaltrecords).clone();
                
                // Only the first size minus count sorted records are offered, using the same
                // per-course and manual rules as the private overload. Six records with count 2
                // offer indices 0 to 3 and cut 4 and 5; count 0 offers all six.
                for (int i = 0; i < recordssize && i < recordssize - count;
                i++)
                {
                    SchedprdRecord rec = (SchedprdRecord) loadV.get(i);
                    
                    if (!alreadyUsed.contains(rec.getCourse().trim())
                            && rec.get_mutable())
                    {
                        reqloadV.add(rec);
                        alreadyUsed.add(rec.getCourse().trim());
                    }
                    else
                    {
                        try
                        {
                            if (rec.isManual() && !alreadyUsed.contains(rec.getCourse().trim() +
                                    rec.getGrdprd().trim()))
                            {
                                reqloadV.add(rec);
                                alreadyUsed.add(rec.getCourse().trim() +
                                        rec.getGrdprd().trim());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                // Cut records go to drops unless partOfLock finds a lock code for their course.
                // With count 0, or a negative count other than -1, this loop runs no times.
                for (int i = recordssize - count; i < recordssize; i++)
                {
                    // Record the drops, except records that are part of a lock
                    SchedprdRecord rec = (SchedprdRecord) loadV.get(i);
                    
                    if (!partOfLock(rec))
                    {
                        drops.add(rec);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            if(loadingrequestBool)
            {
                records = (Vector)loadV.clone();
                requests = (Vector)reqloadV.clone();
            }
            else
            {
                genaltrecords = (Vector)loadV.clone();
                genaltrequests = (Vector)reqloadV.clone();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Sorts the records according to priority.
     */
    public void sort(boolean loadingrequestBool)
    {
        // The only ordering used is by priority; see sortRequestsByPriority.
        sortRequestsByPriority(loadingrequestBool);
    }
    
    /**
     * Selection sort: each pass picks the first record with the highest priority among those left,
     * moves it to the result, and repeats until none remain. Priorities 3, 0 and 5 plus a locked
     * course at 2 come out as the locked course (raised to 8), then 5, 3 and 0.
     */
    private void sortRequestsByPriority(boolean loadingrequestBool)
    {
        Vector loadV = (Vector)records.clone();
        
        try
        {
            if(!loadingrequestBool)
            {
                loadV = (Vector)genaltrecords.clone();
            }
            
            Vector temp = new Vector();
            int maxPriority = 0;
            
            while (!loadV.isEmpty())
            {
                int size = loadV.size();
                int max = 0;
                // maxPriority restarts at 0 on each pass, and only a strictly greater priority
                // replaces the pick. Ties therefore keep their earlier order, and when nothing is
                // above 0 the first record left is taken.
                maxPriority = 0;
                
                for (int i = 0; i < size; i++)
                {
                    SchedprdRecord rec = (SchedprdRecord) loadV.get(i);
                    Courses.crsRecord crsRec = rec.crsRec;
                    
                    if (crsRec != null)
                    {
                        // Give higher priority to rostered or locked courses
                        String priority = crsRec.getCoprereq1();
                        // Priority is coprereq1 as a number, 0 when blank or non-numeric; load
                        // sets it to "0" for abandoned requests.
                        int iPriority = parseInt(priority);
                        
                        // If course is locked higher priority
                        if (isLocked(rec,loadV))
                        {
                            // A lock with another record still waiting raises the priority to at
                            // least 8; isLocked also records the lock partners on both records as
                            // it checks.
                            if(iPriority < 8)
                                iPriority = 8;
                        }
                        
                        // Group "1" marks a rostered course
                        if(crsRec.getCogroup().equalsIgnoreCase("1"))
                        {
                            // A cogroup of 1 also raises the priority to at least 8. A null
                            // cogroup throws, and the outer catch then leaves the field unsorted.
                            if(iPriority < 8)
                                iPriority = 8;
                        }
                        
                        if (iPriority > maxPriority)
                        {
                            maxPriority = iPriority;
                            max = i;
                        }
                    }
                }
                
                temp.add(loadV.get(max));
                loadV.remove(max);
            }
            
            // Only the list selected by loadingrequestBool is replaced.
            try
            {
                if(loadingrequestBool)
                {
                    records = (Vector) temp.clone();
                }
                else
                {
                    genaltrecords = (Vector) temp.clone();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Number of requests
     *
     * @return request count
     */
    public int requestSize()
    {
        return requests.size();
    }
    
    /**
     * Returns 0 whenever the size cannot be read, for example after genaltrequests was set to null
     * through its setter.
     */
    public int getGenaltRequestSize()
    {
        int size = 0;
        try
        {
            size = genaltrequests.size();
        }
        catch (Exception e)
        {
            size = 0;
        }
        return size;
    }
    
    /**
     * Same fallback to 0 as getGenaltRequestSize, for the generic-alternate records.
     */
    public int getGenaltRecordsSize()
    {
        int size = 0;
        
        try
        {
            size = genaltrecords.size();
        }
        catch (Exception e)
        {
            size = 0;
        }
        
        return size;
    }
    
    /**
     * Indexes requests directly; an index out of range throws to the caller.
     */
    public SchedprdRecord getRequest(int i)
    {
        return (SchedprdRecord) requests.get(i);
    }
    
    public SchedprdRecord getGenAlternateRequests(int i)
    {
        return (SchedprdRecord) genaltrequests.get(i);
    }
    
    public SchedprdRecord getGenAlternateRecord(int i)
    {
        return (SchedprdRecord) genaltrecords.get(i);
    }
    
    /**
     * Returns the list itself, so changes the caller makes show up in this schedule.
     */
    public Vector getGenAltRecords()
    {
        return genaltrecords;
    }
    
    /**
     * Replaces the list as given; later calls to loadRequests and the lock helpers read from it.
     */
    public void setGenAltRecords(Vector newRecs)
    {
        genaltrecords = newRecs;
    }
    
    public SchedprdRecord getManualItem(int i)
    {
        return (SchedprdRecord) manualItems.get(i);
    }
    
    /**
     * Get the ith record in schedule
     *
     * @return the ith Schedule record in the list
     * @param i
     */
    public SchedprdRecord get(int i)
    {
        return (SchedprdRecord) records.get(i);
    }
    
    public Vector getRecords()
    {
        return records;
    }
    
    /**
     * Replaces records as given; getSize, get, sort and isSequenced then work on the new list.
     */
    public void setRecords(Vector newRecs)
    {
        records = newRecs;
    }
    
    public void setRequests(Vector newReqs)
    {
        requests = newReqs;
    }
    
    public void setGenAltRequests(Vector newReqs)
    {
        genaltrequests = newReqs;
    }
    
    public Vector getGenAltRequests()
    {
        return genaltrequests;
    }
    
    /**
     * Collects the distinct non-blank section numbers of records in the order first seen, each
     * passed through StringUtil.scrub.
     */
    public Vector getSectionNums()
    {
        Vector v = new Vector();
        
        try
        {
            for (int i = 0; i < records.size(); i++)
            {
                SchedprdRecord myrec = (SchedprdRecord) records.get(i);
                
                if (!v.contains(StringUtil.scrub(myrec.getSection()))
                        && !StringUtil.scrub(myrec.getSection()).equals(""))
                {
                    v.add(StringUtil.scrub(myrec.getSection()));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return v;
    }
    
    /**
     * Same collection as getSectionNums, over the generic-alternate records.
     */
    public Vector getGenAltRecordsSectionNums()
    {
        Vector v = new Vector();
        
        try
        {
            for (int i = 0; i < genaltrecords.size(); i++)
            {
                SchedprdRecord myrec = (SchedprdRecord) genaltrecords.get(i);
                
                if (!v.contains(StringUtil.scrub(myrec.getSection()))
                        && !StringUtil.scrub(myrec.getSection()).equals(""))
                {
                    v.add(StringUtil.scrub(myrec.getSection()));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return v;
    }
    
    public int getManualSize()
    {
        return manualItems.size();
    }
    
    /**
     * Declared to throw Exception although it only assigns, so callers such as load make the call
     * inside try blocks.
     */
    public void sethasRequestsBool(boolean inhasRequestsBool)
            throws Exception
    {
        hasRequestsBool = inhasRequestsBool;
    }
    
    public boolean gethasRequestsBool()
            throws Exception
    {
        return hasRequestsBool;
    }
    
    public void sethasGenAltRequestsBool(boolean inhasRequestsBool)
            throws Exception
    {
        genalthasRequestsBool = inhasRequestsBool;
    }
    
    public boolean gethasGenAltRequestsBool()
            throws Exception
    {
        return genalthasRequestsBool;
    }
    
    /**
     * Cuts s to len characters or pads it with spaces up to len: ("ABCDE", 3) gives "ABC" and
     * ("AB", 4) gives "AB" plus two spaces. A null s throws before the try; a negative len is
     * caught and gives an empty string.
     */
    public String trunc(String s, int len)
    {
        String temp = "";
        StringBuffer sb = new StringBuffer(s);
        
        try
        {
            if (len < s.length())
            {
                temp = s.substring(0, len);
            }
            else
            {
                while (sb.length() < len)
                    sb.append(' ');
                
                temp = sb.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return temp;
    }
    
    public Vector getRequestsVector()
    {
        return requests;
    }
    
    /**
     * Determine if any two requests share a lock code
     *
     * @return
     */
    public boolean hasLocks()
    {
        // Checks ordered pairs of requests and returns true at the first pair in different
        // positions whose lock codes intersect; fewer than two requests give false.
        boolean hlock = false;
        
        try
        {
            int len = requests.size();
            
            for (int i = 0; i < len - 1; i++)
            {
                SchedprdRecord rec1 = getRequest(i);
                String cor1 = rec1.getCourse();
                cor1 = StringUtil.scrub(cor1);
                // Lock codes come from the master schedule by scrubbed course name, fetched again
                // for each comparison.
                Vector v1 = mast_.getLockCodes(cor1);
                
                for (int j = 0; j < len; j++)
                {
                    if (i != j)
                    {
                        SchedprdRecord rec2 = getRequest(j);
                        String cor2 = rec2.getCourse();
                        cor2 = StringUtil.scrub(cor2);
                        Vector v2 = mast_.getLockCodes(cor2);
                        
                        if (intersect(v1, v2))
                        {
                            hlock = true;
                            break;
                        }
                    }
                }
                
                if (hlock)
                    return hlock;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return hlock;
    }
    
    /**
     * Same pairwise check, over genaltrecords, the generic-alternate records themselves rather
     * than their requests.
     */
    public boolean genAltHasLocks()
    {
        boolean hlock = false;
        
        try
        {
            int len = genaltrecords.size();
            
            for (int i = 0; i < len - 1; i++)
            {
                SchedprdRecord rec1 = getGenAlternateRecord(i);
                String cor1 = rec1.getCourse();
                cor1 = StringUtil.scrub(cor1);
                Vector v1 = mast_.getLockCodes(cor1);
                
                for (int j = 0; j < len; j++)
                {
                    if (i != j)
                    {
                        SchedprdRecord rec2 = getGenAlternateRecord(j);
                        String cor2 = rec2.getCourse();
                        cor2 = StringUtil.scrub(cor2);
                        Vector v2 = mast_.getLockCodes(cor2);
                        
                        if (intersect(v1, v2))
                        {
                            hlock = true;
                            break;
                        }
                    }
                }
                
                if (hlock)
                    return hlock;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return hlock;
    }
    
    /**
     * Returns true at the first element present in both lists that is neither blank nor "0"; such
     * codes are passed over. ["0","A"] with ["0","B"] gives false, ["A"] with ["A"] gives true,
     * and a null list gives false.
     */
    private final boolean intersect(List c1, List c2)
    {
        try
        {
            if (c1 != null && c2 != null)
            {
                int size = c1.size();
                
                for (int i = 0; i < size; i++)
                {
                    Object o1 = c1.get(i);
                    
                    if(o1 == null)continue;
                    
                    int size2 = c2.size();
                    
                    for (int j = 0; j < size2; j++)
                    {
                        Object o2 = c2.get(j);
                        
                        if (o2 != null && o1.equals(o2))
                        {
                            // Blank and "0" codes are not locks
                            if(o1.toString().trim().length() == 0 || o1.equals("0"))continue;
                            
                            if(DEBUG)System.out.println(o1+" intersects " + o2);
                            
                            return true;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Determine if a single record is part of a lock
     * @param rec1
     * @return
     */
    public boolean partOfLock(SchedprdRecord rec1)
    {
        // True when the course has any non-blank lock code, "0" included, without looking at other
        // records. Any failure, such as a null code list, gives false.
        try
        {
            String cor1 = rec1.getCourse();
            cor1 = StringUtil.scrub(cor1);
            Vector v1 = mast_.getLockCodes(cor1);
            int size = v1.size();
            
            for (int i = 0; i < size; i++)
            {
                if (v1.get(i).toString().trim().length() > 0)
                    return true;
            }
            
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Determine if a record is locked with another record of testrecords
     * @param rec1
     * @param testrecords
     * @return
     */
    public boolean isLocked(SchedprdRecord rec1, Vector testrecords)
    {
        // Looks for another course in testrecords that shares a lock code with rec1, passing over
        // rows of the same course. At the first match each record gets the other as its lock
        // partner, and this side effect also happens when sortRequestsByPriority calls it.
        try
        {
            String cor1 = rec1.getCourse();
            cor1 = StringUtil.scrub(cor1);
            Vector v1 = mast_.getLockCodes(cor1);
            int len = testrecords.size();
            
            for (int j = 0; j < len; j++)
            {
                SchedprdRecord rec2 = (SchedprdRecord) testrecords.get(j);
                String cor2 = rec2.getCourse();
                cor2 = StringUtil.scrub(cor2);
                
                if (cor2.equals(cor1))continue;
                
                Vector v2 = mast_.getLockCodes(cor2);
                
                if (intersect(v1, v2))
                {
                    rec2.setLockPartner(rec1);
                    rec1.setLockPartner(rec2);
                    return true;
                }
            }
            
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    // Returns the records whose sequence number is one or two below
    // the sequence number of this record
    public List isSequenced(SchedprdRecord rec1)
    {
        // Returns null rather than an empty list when rec1 has no course record or no coprereq2.
        // Only records is searched, not genaltrecords.
        List list = new ArrayList();
        
        try
        {
            String cor1 = rec1.getCourse();
            cor1 = StringUtil.scrub(cor1);
            int len = records.size();
            
            if(rec1.crsRec == null || rec1.crsRec.getCoprereq2() == null)return null;
            
            // Sequence numbers are coprereq2 through parseInt, so non-numeric values count as 0.
            // With rec1 at 5, records at 4 or 3 are listed; with rec1 at 1, records with
            // non-numeric values are listed too.
            int seq1 = parseInt(rec1.crsRec.getCoprereq2());
            
            for (int j = 0; j < len; j++)
            {
                SchedprdRecord rec2 =
                        (SchedprdRecord) records.get(j);
                
                if (rec2.getCourse() == null ||
                        rec2.getCourse().trim().equals("") ||
                        (rec2.getCourse().trim().equals(cor1)))continue;
                
                if(rec2.crsRec == null || rec2.crsRec.getCoprereq2() == null)continue;
                
                int seq2 = parseInt(rec2.crsRec.getCoprereq2());
                
                if(seq1 == seq2 + 1)list.add(rec2);
                
                else if(seq1 == seq2 + 2)list.add(rec2);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * Reads last year's and the previous year's GPAs, keyed by sidno.
     *
     * @return map of sidno to {last year GPA, previous year GPA}
     */
    public HashMap getGpa(studentRecord stu,Switches switches_,
            Switches lastYearswitches_,boolean inclSidnoBool,String sidnoS,boolean debugBool,
            String insidnolistS)
    {
        // Each entry maps a trimmed sidno to a String[2]: index 0 for the year before this.year
        // and index 1 for the year before that, each formatted to three decimals or left blank.
        HashMap rHM = new HashMap();
        
        try
        {
            String sidnolistS = insidnolistS;
            sidnolistS = sidnolistS==null?"":sidnolistS.trim();
            
            // A list without quotes is turned into quoted CSV. It is used only when no student is
            // given and inclSidnoBool is true, and then it is placed directly into the SQL text of
            // the first prepare.
            if(!sidnolistS.equals("") && !sidnolistS.contains("'"))
                sidnolistS = StringUtil.formatCSV(sidnolistS);
            
            String[] tmp = new String[]
            {
                " .   ", " .   "
            };
            // The two years are derived with AbandonList.convertYear and convertYear2, stepping
            // back one year each time.
            String currentYear = this.year;
            int iLastYear = AbandonList.convertYear(currentYear) - 1;
            String lastYear = AbandonList.convertYear2(iLastYear);
            int iYearBefore = AbandonList.convertYear(lastYear) - 1;
            String yearBefore = AbandonList.convertYear2(iYearBefore);
            String gpaType = switches_.getGpaType();
            
            // Prepared only on the first call; later calls reuse the statement, so the sidno
            // filter chosen then (one sidno, the list, or none) applies to every later call.
            if (gpaPS_ == null)
            {
                gpaColumn = "";
                lastYearGpaColumn = "";
                // With the pattern 0.000, a GPA of 3.5 becomes 3.500.
                format_ = new DecimalFormat("0.000");
                gpaColumn = getGpaColumnByType(gpaType);
                lastYearGpaColumn = getGpaColumnByType(gpaType);
                try
                {
                    String sql="SELECT * FROM stugpa WHERE gpyear = ? AND "+
                            "gpdistrict = ? ";
                    
                    if(inclSidnoBool)
                    {
                        if(stu != null)
                            sql += "AND gpsidno = ?";
                        else
                            sql += "and gpsidno in ("+sidnolistS+") ";
                    }
                    
                    gpaPS_=dlink.prepareStatement(sql,false);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    System.out.println(
                            "ERROR:Schedule.getGPA():\n" + e.getMessage());
                }
            }
            
            try
            {
                // Placeholders are gpyear and gpdistrict, plus gpsidno third only when a single
                // student is given.
                gpaPS_.setString(1, lastYear);
                gpaPS_.setString(2, district);
                
                if(inclSidnoBool && stu != null)
                    gpaPS_.setString(3, stu.getStsidno());
                
                if(debugBool)
                {
                    System.out.println();
                    System.out.println("******* 1 - QUERY TO GET GPAs:  " + gpaPS_.toString());
                    System.out.println();
                }
                
                ResultSet rs = gpaPS_.executeQuery();
                if (rs != null)
                {
                    rs.beforeFirst();
                    
                    while (rs.next())
                    {
                        // A new array for each row keeps students from sharing one array in the
                        // map.
                        tmp = new String[]
                        {
                            "", ""
                        };
                        tmp[0] = format_.format(rs.getDouble(gpaColumn));
                        
                        // JDBC getDouble returns 0 for a null column, so a missing GPA formats as
                        // 0.000 and is stored blank, just like an actual zero.
                        if ( (tmp[0] != null) &&
                                (tmp[0].equals("0.000") ||
                                tmp[0].trim().equals(".") ||
                                tmp[0].equals(" .   ")))
                        {
                            tmp[0] = "";
                        }
                        
                        String gsidnoS = rs.getString("gpsidno");
                        
                        if(gsidnoS == null)gsidnoS = "";
                        
                        gsidnoS = gsidnoS.trim();
                        // Add to hash by sidno
                        rHM.put(gsidnoS, tmp);
                    }
                }
                
                // Second pass to get the previous year GPA
                gpaPS_.setString(1, yearBefore);
                // The second pass binds the earlier year into the same statement. A student found
                // only here gets a blank index 0, and a student found only in the first pass keeps
                // a blank index 1.
                gpaPS_.setString(2, district);
                
                if(inclSidnoBool && stu != null)
                    gpaPS_.setString(3, stu.getStsidno());
                
                if(debugBool)
                {
                    System.out.println();
                    System.out.println("******* 2 - QUERY TO GET GPAs:  " + gpaPS_.toString());
                    System.out.println();
                }
                
                ResultSet lastYearRs = gpaPS_.executeQuery();
                
                if (lastYearRs != null)
                {
                    lastYearRs.beforeFirst();
                    
                    while (lastYearRs.next())
                    {
                        String gsidnoS = lastYearRs.getString("gpsidno");
                        
                        if(gsidnoS == null)gsidnoS = "";
                        
                        gsidnoS = gsidnoS.trim();
                        
                        // Reuse the entry from the first pass if there is one
                        if(rHM.containsKey(gsidnoS))
                        {
                            // The array stored in the first pass is updated in place, so both
                            // years end up in one entry.
                            tmp = (String[])rHM.get(gsidnoS);
                        }
                        else
                        {
                            tmp = new String[]
                            {
                                "", ""
                            };
                        }
                        
                        tmp[1] =
                                format_.format(lastYearRs.getDouble(lastYearGpaColumn));
                        
                        if ( (tmp[1] != null) &&
                                (tmp[1].equals("0.000") ||
                                tmp[1].trim().equals(".") ||
                                tmp[1].equals(" .   ")))
                        {
                            tmp[1] = "";
                        }
                        // Add to hash by sidno
                        rHM.put(gsidnoS, tmp);
                    }
                }
                
                try
                {
                    rs.close();
                    lastYearRs.close();
                }
                catch(Exception e4)
                {
                    e4.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println(
                        "ERROR:Schedule.getGPA():\n" + e.getMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return rHM;
    }
    
    /**
     * Orders by grade, then last, first and middle name, each compared as text, so grade "10"
     * sorts before "9" unless grades are zero-padded. Any failure, such as a null name, a null
     * student record or a non-Schedule argument, makes the two compare as equal.
     */
    public int compareTo(Object o)
    {
        try
        {
            Schedule s = (Schedule) o;
            String thisGrade = stuRec_.getStgrade();
            String thisLast = stuRec_.getStlname();
            String thisFirst = stuRec_.getStfname();
            String thisMid = stuRec_.getStmidname();
            String sGrade = s.stuRec_.getStgrade();
            String sLast = s.stuRec_.getStlname();
            String sFirst = s.stuRec_.getStfname();
            String sMid = s.stuRec_.getStmidname();
            
            if(thisGrade.compareTo(sGrade) > 0)return 1;
            else if(thisGrade.compareTo(sGrade) < 0)return -1;
            
            if(thisLast.compareTo(sLast) > 0)return 1;
            else if(thisLast.compareTo(sLast) < 0)return -1;
            
            if (thisFirst.compareTo(sFirst) > 0)return 1;
            else if (thisFirst.compareTo(sFirst) < 0)return -1;
            
            if (thisMid.compareTo(sMid) > 0)return 1;
            else if (thisMid.compareTo(sMid) < 0)return -1;
            else
                return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
        
    }
    
    /*
     *  DECLARE VARIABLES AND METHODS FOR SCHEDPRDRECORD OBJECTS
     */
    public static class SchedprdRecord extends scSchedRecord
    {
        /**
         * Whether scheduling may move the record; it stays true until determineMutability or
         * set_mutable says otherwise, and load keeps every immutable record.
         */
        private boolean _mutable = true;
        private SchedprdRecord _seqPartner = null;
        /**
         * Plain stored value read through get_hashCode; it has no effect on Object.hashCode.
         */
        private int _hashCode = 0;
        private String _stuGrade;
        /**
         * Set by Schedule.isLocked on both records of a locked pair.
         */
        private SchedprdRecord _lockPartner = null;
        /**
         * Read directly as rec.crsRec by Schedule for priorities, sequences and abandon handling,
         * as well as through getCourseRecord and setCourseRecord.
         */
        private Courses.crsRecord crsRec;
        /**
         * The abandon reason and first hole text are stored trimmed by their setters, with null
         * turned into blank.
         */
        private String abandonReasonS = "";
        private String firstHoleS = "";
        private String team = "";
        private String sturecnum = "";
        private String whoranS = "";
        private String whenranS = "";
        
        public void determineMutability()
        {
            try
            {
                // Mutable when schtype is R or L, when float9 equals 15, or when section, grading
                // period and class period are all blank; && binds tighter than ||, so the three
                // blank tests form one case. schtype X with section 3 gives immutable. A null
                // field throws and leaves the earlier value, which is true by default.
                _mutable = getSchtype().equalsIgnoreCase("R") ||
                        getSchtype().equalsIgnoreCase("L") ||
                        getFloat9() == 15 ||
                        getSection().trim().length() == 0
                        && getGrdprd().trim().length() == 0
                        && getClsprd().trim().length() == 0;
                
                // A float6 of exactly 12.22f then forces the record to be immutable, whatever the
                // test above gave.
                if (getFloat6() == 12.22f)
                {
                    set_mutable(false);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        /**
         * Attaches the course record and clears the half year flag
         * for one-semester courses.
         * @param SA
         */
        public void halfYearCheck(secAdd SA)
        {
            // Uses the static courses_, so a Schedule must have set it first; the lookup keys are
            // the record's course, grade and school.
            try
            {
                HashMap cHM = new HashMap();
                cHM.put("cocorlocal",getCourse());
                cHM.put("cogdfrom",getGrade());
                cHM.put("secAdd",SA);
                crsRec = courses_.getCourse(cHM,getSchool());
                cHM=null;
                
                // Without a course record the method returns, leaving the halfyear value and any
                // earlier course record as they were.
                if (crsRec == null)
                    return;
                
                // One-semester courses have halfyear cleared to blank.
                if (crsRec.getCosemesters() != null &&
                        crsRec.getCosemesters().trim().equalsIgnoreCase("1"))
                {
                    setHalfyear("");
                }
                
                setCourseRecord(crsRec);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        public SchedprdRecord getLockPartner()
        {
            return _lockPartner;
        }
        
        public void setLockPartner(SchedprdRecord lpartner)
        {
            _lockPartner = lpartner;
        }
        
        public SchedprdRecord getSeqPartner()
        {
            return _seqPartner;
        }
        
        public int get_hashCode()
        {
            return _hashCode;
        }
        
        public void set_hashCode(int in_hashCode)
        {
            _hashCode = in_hashCode;
        }
        
        public Courses.crsRecord getCourseRecord()
        {
            return crsRec;
        }
        
        public void setCourseRecord(Courses.crsRecord incrsrec)
        {
            crsRec = incrsrec;
        }
        
        /**
         * Returns the record itself.
         */
        public SchedprdRecord getSchedPrdRecord()
        {
            return this;
        }
        
        /**
         * Prints the values passed in, not the record's own fields.
         */
        public void output(String cor, String grdprd, String clsprd, String sec,
                String tea)
        {
            System.out.println("Course: " + cor + " " + "grdprd: " + grdprd +
                    " " + "clsprd: " + clsprd + " " + "sec: " + sec + " " +
                    "tea: " + tea + " ");
        }
        
        public void set_mutable(boolean in_mutable)
        {
            _mutable = in_mutable;
        }

        public boolean get_mutable()
        {
            return _mutable;
        }
        
        public String getAbandonReason()
        {
            return abandonReasonS;
        }
        
        public void setAbandonReason(String inabandonReasonS)
        {
            try
            {
                if (inabandonReasonS == null)
                    inabandonReasonS = "";
                
                inabandonReasonS = inabandonReasonS.trim();
                abandonReasonS = inabandonReasonS;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        public String getFirstHole()
        {
            return firstHoleS;
        }
        
        public void setFirstHole(String infirstHoleS)
        {
            try
            {
                if (infirstHoleS == null)
                    infirstHoleS = "";
                
                infirstHoleS = infirstHoleS.trim();
                firstHoleS = infirstHoleS;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        public String get_stuGrade()
        {
            return _stuGrade;
        }
        
        /**
         * Like the team, record number, whoran and whenran setters below, stores the value trimmed
         * and turns null into blank.
         */
        public void set_stuGrade(String in_stuGrade)
        {
            if (in_stuGrade == null)
                in_stuGrade = "";
            
            in_stuGrade = in_stuGrade.trim();
            _stuGrade = in_stuGrade;
        }
        
        public String getTeam()
        {
            return team;
        }
        
        public void setTeam(String inteam)
        {
            if (inteam == null)
                inteam = "";
            
            inteam = inteam.trim();
            team = inteam;
        }
        
        public String getStuRecnum()
        {
            return sturecnum;
        }
        
        public void setStuRecnum(String inrecnum)
        {
            if (inrecnum == null)
                inrecnum = "";
            
            inrecnum = inrecnum.trim();
            sturecnum = inrecnum;
        }
        
        public String getWhoRan()
        {
            return whoranS;
        }
        
        public void setWhoRan(String inwhoranS)
        {
            if (inwhoranS == null)
                inwhoranS = "";
            
            inwhoranS = inwhoranS.trim();
            whoranS = inwhoranS;
        }
        
        public String getWhenRan()
        {
            return whenranS;
        }
        
        public void setWhenRan(String inwhenranS)
        {
            if (inwhenranS == null)
                inwhenranS = "";
            
            inwhenranS = inwhenranS.trim();
            whenranS = inwhenranS;
        }

    }
    
    /**
     * Slot filled only through setSchedPrdRecord, separate from the record lists.
     */
    public SchedprdRecord getSchedPrdRecord()
    {
        return schedprdRec;
    }
    
    public void setSchedPrdRecord(SchedprdRecord srec)
    {
        schedprdRec = srec;
    }
    
    /**
     * init sets this from index 0 of the student's getGpa pair.
     */
    public void setSchedGPA(String gpaS)
    {
        this.gpa_ = gpaS;
    }
    
    public String getSchedGPA()
    {
        return gpa_;
    }
    
    public void setSchedLastYearGPA(String gpaS)
    {
        this.lastYearGpa_ = gpaS;
    }
    
    public String getSchedLastYearGPA()
    {
        return lastYearGpa_;
    }
    
    public String getSchedDate()
    {
        return SCHED_DATE;
    }
    
    /**
     * Returns the static time of the most recent construction, shared by every schedule.
     */
    public static Date getsched_dateD()
    {
        return sched_dateD;
    }
    
    public String getGrade()
    {
        return grade;
    }
    
    public void setGrade(String gradeS)
    {
        this.grade = gradeS;
    }
    
    public String getSidno()
    {
        return sidno;
    }
    
    public void setSidno(String sidnoS)
    {
        this.sidno = sidnoS;
    }
    
    public String getLName()
    {
        return lname;
    }
    
    public void setLName(String lnameS)
    {
        this.lname = lnameS;
    }
    
    public String getFName()
    {
        return fname;
    }
    
    public void setFName(String fnameS)
    {
        this.fname = fnameS;
    }
    
    public String getMName()
    {
        return mname;
    }
    
    public void setMName(String mnameS)
    {
        this.mname = mnameS;
    }
    
    public Vector getDropsVector()
    {
        return drops;
    }
    
    public void setDropsVector(Vector dropsV)
    {
        this.drops = dropsV;
    }
    
    public studentRecord getStuRecord()
    {
        return stuRec_;
    }
    
    /**
     * Static, unlike the other two sort getters.
     */
    public static int getPriSort()
    {
        return PRI_SORT;
    }
    
    public int getOffSort()
    {
        return OFF_SORT;
    }
    
    public int getMixSort()
    {
        return MIX_SORT;
    }
    
    public OverloadList getOverLoadList()
    {
        return overloadList_;
    }
    
    public void setOverLoadList(OverloadList inoverloadList_)
    {
        overloadList_ = inoverloadList_;
    }
    
    public boolean getabandonCurrent_()
    {
        return abandonCurrent_;
    }
    
    public void setabandonCurrent_(boolean inabandonCurrent_)
    {
        abandonCurrent_ = inabandonCurrent_;
    }
    
    public String getnoClassManually_()
    {
        return noClassManually_;
    }
    
    public void setnoClassManually_(String innoClassManually_)
    {
        noClassManually_ = innoClassManually_;
    }
    
    public String getnoClassInSame_()
    {
        return noClassInSame_;
    }
    
    public void setnoClassInSame_(String innoClassInSame_)
    {
        noClassInSame_ = innoClassInSame_;
    }
    
    public String getLocks()
    {
        return locks_;
    }
    
    public void setLocks(String inlocks_)
    {
        locks_ = inlocks_;
    }
    
    public String getSequences()
    {
        return sequences_;
    }
    
    public void setSequences(String insequences_)
    {
        sequences_ = insequences_;
    }
    
    public Courses getCourses()
    {
        return courses_;
    }
    
    public void setCourses(Courses inCourses)
    {
        courses_ = inCourses;
    }
    
    public int getnumSemestersI()
    {
        return numSemestersI;
    }
    
    public void setnumSemestersI(int innumSemestersI)
    {
        numSemestersI = innumSemestersI;
    }
    
    /**
     * Trims and parses; null, blank or non-numeric text gives 0, so " 12 " gives 12 and "A1" gives
     * 0. The grade and priority comparisons throughout this class rely on this fallback to 0.
     */
    public int parseInt(String sint)
    {
        int i = 0;
        
        try
        {
            if (sint == null)
                sint = "";
            
            sint = sint.trim();
            i = Integer.parseInt(sint);
        }
        catch (NumberFormatException e)
        {
            i = 0;
        }
        
        return i;
    }

    /**
     * Copies the current row of rs into inrec.
     *
     * @param rs
     * @param SA
     * @param inrec
     */
    public static SchedprdRecord loadSingleScheduleRecord(ResultSet rs, secAdd SA,
            SchedprdRecord inrec) throws Exception
    {
        // Fills and returns the record passed in. A recnum that does not parse throws at the first
        // step, and the catch logs it and returns the record with every later field unset.
        SchedprdRecord srec = inrec;
        
        try
        {
            srec.setRecnum( Integer.parseInt(rs.getString("recnum")) );
            srec.setSidno( rs.getString("scsidno") );
            srec.setLname( rs.getString("sclname") );
            srec.setFsname( rs.getString("scfsname") );
            srec.setMidname( rs.getString("scmidname") );
            srec.setGrdprd( rs.getString("scgrdprd") );
            srec.setClsprd( rs.getString("scclsprd") );
            srec.setClsrm( rs.getString("scclsrm") );
            srec.setSection( rs.getString("scsec") );
            srec.setCorcode( rs.getString("sccorcode") );
            srec.setCourse( rs.getString("sccor") );
            srec.setTeacher( rs.getString("sctea") );
            srec.setGrade( rs.getString("scgrade") );
            srec.setYear( rs.getString("scyear") );
            srec.setDow( rs.getString("scdow") );
            
            // Numeric fields are parsed one at a time, so a blank or bad value leaves only that
            // field unset.
            try
            {
                srec.setLength( Integer.parseInt(rs.getString("sclength")) );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setHour( Integer.parseInt(rs.getString("schour")) );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setMinutes( Integer.parseInt(rs.getString("scmins")) );
            }
            catch(Exception e)
            {
                ignoreError();
            }
        
            srec.setSchtype( rs.getString("scschtype") );
            srec.setScherr( rs.getString("scscherr") );
            srec.setSchcat( rs.getString("sccorcat") );
            srec.setScmisc1( rs.getString("scmisc1") );
            srec.setScmisc2( rs.getString("scmisc2") );
            srec.setScmisc3( rs.getString("scmisc3") );
            srec.setPart( rs.getString("scpart") );
            srec.setSchool( rs.getString("scschool") );
            srec.setStaffnum( rs.getString("scstaffnum") );
            srec.setSent( rs.getString("scsent") );
        
            try
            {
                // A failure reading this date is ignored, and the field stays unset.
                srec.setSentdate( rs.getDate("scsentdate") );
            }
            catch(Exception e)
            {
            }

            srec.setChar0( rs.getString("scchar0") );
            srec.setChar1( rs.getString("scchar1") );
            srec.setChar2( rs.getString("scchar2") );
            srec.setChar3( rs.getString("scchar3") );
            srec.setChar4( rs.getString("scchar4") );
            srec.setChar5( rs.getString("scchar5") );
            srec.setChar6( rs.getString("scchar6") );
            srec.setChar7( rs.getString("scchar7") );
            srec.setChar8( rs.getString("scchar8") );
            srec.setChar9( rs.getString("scchar9") );
            
            try
            {
                srec.setFloat0( rs.getFloat("scfloat0") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setFloat1( rs.getFloat("scfloat1") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setFloat2( rs.getFloat("scfloat2") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setFloat3( rs.getFloat("scfloat3") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setFloat4( rs.getFloat("scfloat4") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setFloat5( rs.getFloat("scfloat5") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setFloat6( rs.getFloat("scfloat6") );
            }
            catch(Exception e)
            {
                ignoreError();
            }

            try
            {
                srec.setFloat7( rs.getFloat("scfloat7") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setFloat8( rs.getFloat("scfloat8") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                // scfloat9 is read as a double through setDouble9.
                srec.setDouble9( rs.getDouble("scfloat9") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
           
            srec.setDistrict( rs.getString("scdistrict") );
            srec.setHalfyear( rs.getString("schalfyear") );
            
            try
            {
                // halfYearCheck needs the static courses_ to be set; it attaches the course record
                // and clears halfyear for one-semester courses.
                srec.halfYearCheck(SA);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            try
            {
                srec.setChstartdate( rs.getDate("scchangestartdate") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            try
            {
                srec.setChdropdate( rs.getDate("scchangedropdate") );
            }
            catch(Exception e)
            {
                ignoreError();
            }
            
            srec.setTimechange( rs.getString("sctimechange") );
            srec.setUserchange( rs.getString("scuserchange") );
            srec.setIncludeteaid( rs.getString("scincludeteaid") );
            srec.setExcludeteaid( rs.getString("scexcludeteaid") );
        }
        catch(Exception e)
        {
            e.printStackTrace();
            
            // The failure is logged under the user of SA only when SA is given; otherwise it is
            // only printed.
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(),
                        "Schedule.loadAllSchedprdElements",
                        (e.getMessage() +
                        ".  Problem writing result set data to a " +
                        "SchedprdRecord."), e.getStackTrace());
        }
        
        return srec;
    }
    
    public int getNumSemestersAndPeriods(String gd,
            HashMap inHM, secAdd SA)
    {
        // Starts at 2 and becomes 4 when the grade's period count from Switches is 4 or 5. A
        // schedule type for the two-digit grade then overrides that: 4 for types 4 or 8, and 2
        // otherwise. Finally district 006 with school 010 always gives 4. Any failure returns the
        // value reached so far.
        int numSems_ = 2;
        
        try
        {
            String districtS=(String)inHM.get("district");
            String schoolS=(String)inHM.get("school");
            String yearS=(String)inHM.get("year");
            
            districtS=StringUtil.scrub(districtS);
            schoolS=StringUtil.scrub(schoolS);
            Switches switches_=(Switches)inHM.get("Switches");
            // A non-numeric grade parses to 0 and is looked up as key 00 below.
            int grade=parseInt(gd);
            int numPeriods_=switches_.getNumberPeriods(grade,switches_.getnumberPeriods());
            numSems_=(numPeriods_==4 || numPeriods_==5)?4:2;
            
            try
            {
                reMastEditorLogic rlogic = new reMastEditorLogic();
                // Schedule types by grade
                HashMap schedtypesHM = rlogic.createSchedTypes(districtS, schoolS,yearS, dlink);
                rlogic=null;
                if (schedtypesHM == null)schedtypesHM = new HashMap();
                
                if (!schedtypesHM.isEmpty())
                {
                    String tgradeS=String.valueOf(grade);
                    
                    if (!tgradeS.equals(""))
                    {
                        // Grade 9 becomes key 09, matching the keys of the schedule-type map.
                        if (tgradeS.length() < 2)
                            tgradeS = "0" + tgradeS;
                        
                        if (schedtypesHM.containsKey(tgradeS))
                        {
                            numSems_ = 2;
                            
                            String schedtypeS =
                                    StringUtil.scrub((String)schedtypesHM.get(tgradeS));
                            
                            if (schedtypeS.equals("4") || schedtypeS.equals("8"))
                            {
                                numSems_ = 4;
                            }
                            
                            schedtypeS = null;
                        }
                    }
                    
                    tgradeS = null;
                }
                
                schedtypesHM=null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if(districtS.equals("006") && schoolS.equalsIgnoreCase("010"))
            {
                numSems_=4;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return numSems_;
    }
    
    /**
     * Maps the GPA types AB, NB, AL and NL, trimmed and in any case, to their stugpa columns; any
     * other type gives a blank column name.
     */
    public String getGpaColumnByType(String gpaType)
    {
        String rgpaColumn = "";
        
        try
        {
            if (gpaType == null)
                gpaType = "";
            
            gpaType = gpaType.trim();
            
            if (gpaType.equalsIgnoreCase("AB"))
            {
                rgpaColumn = "gpgpaalpcf";
            }
            else if (gpaType.equalsIgnoreCase("NB"))
            {
                rgpaColumn = "gpgpanumcf";
            }
            else if (gpaType.equalsIgnoreCase("AL"))
            {
                rgpaColumn = "gpgpaadjalpcf";
            }
            else if (gpaType.equalsIgnoreCase("NL"))
            {
                rgpaColumn = "gpgpaadjnumcf";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return rgpaColumn;
    }
    
    /**
     * Empty body used to pass over per-field parse failures in loadSingleScheduleRecord.
     */
    private static void ignoreError()
    {}
    
    // Set country, defaulting to US
    public void setCountry(String incountryS)
                throws Exception
    {
        // The value is scrubbed, and a blank result falls back to US; errors are caught here even
        // though the method is declared to throw.
        try
        {
            countryS=incountryS;
            countryS=StringUtil.scrub(countryS);
            
            if(countryS.equals(""))
                countryS="US";
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
    }
    
    public String getCountry()
    {
        return countryS;
    }
    
}
