/*
 * Builds the report of course requests that a scheduling run left without a section, and reads
 * back a saved copy of that report. showAbandonList hands a map of run inputs to buildList.
 * buildList walks one set of student schedules, and for each request with a blank section it asks
 * suggest for a reason and findHoles for the first free grading-period/period slot. It adds a row
 * and updates the summary counters, which getSummary then reads. suggest relies on notEnoughRoom
 * and availSectionsInOccupiedPeriod, which in turn use numberCreditsPos_ and clperiods_. The
 * constructor loads those two from the calendar table, so construct with a data link before
 * building a list. getAbandonsByRunNumber rebuilds the same row layout from stored rows of one
 * run.
 */
package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;
import TalveLio.sched.scSchedMaintUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.awt.Point;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds per-build tallies in instance fields, so one instance should serve one build at a time;
 * noMasterVector_ keeps its entries across builds because nothing here resets it.
 */
public class AbandonList {
    
    /**
     * Column count of every report row; buildAbandonRow adds eleven values and the padding loops
     * fill short rows up to this length so each row lines up with the header.
     */
    int defLenI = 11;
    
    /**
     * Copied from the "currentIndex_" entry of the input map by showAbandonList and passed on as
     * "index", which picks the slot of allSchedules to report on.
     */
    int currentIndex_;
    Switches switches_;
    /**
     * Credits a student can carry, derived from the calendar's period count in
     * determineNumberCreditsPossible; notEnoughRoom multiplies it by 2 or 4 to get the semester
     * capacity.
     */
    int numberCreditsPos_;
    /**
     * Prepared lazily on the first calendar lookup and then reused, so each later lookup only
     * rebinds its three parameters.
     */
    PreparedStatement calPS_;
    PreparedStatement getRequestPS_;
    
    /**
     * Course name to count-minus-one of unscheduled requests, filled by adjustMaximums and rebuilt
     * at the start of each buildList.
     */
    Hashtable hash_;
    /**
     * Reason text to count-minus-one, kept by adjustMaximums in step with hash_ so
     * mostCommonReason can be tracked.
     */
    Hashtable reasonHash_;
    /**
     * Student id plus course keys already counted, so uniqueCount_ counts each student/course pair
     * once.
     */
    Vector uniqueVector_;
    
    /**
     * Raw period count read from the calendar; findHoles uses it as the number of class periods
     * per grading period, and it stays 0 when no calendar row exists.
     */
    int clperiods_;
    
    /**
     * Number of distinct student/course pairs left unscheduled in the last build; getSummary
     * reports it as the total of conflicts.
     */
    int uniqueCount_;
    
    final int NUM_INTS = 2500;
    /**
     * Boxed counts 0 to 2499 filled once by the constructor; adjustMaximums stores counts by
     * indexing this array, so a tally that would reach 2500 throws, and that update is dropped by
     * its catch.
     */
    Integer[] INTEGERS = new Integer[NUM_INTS];
    
    /**
     * Stays "" until the first unscheduled request; because "" is never a key in hash_, the first
     * comparison in adjustMaximums replaces it.
     */
    String mostAbandoned = ""; //holds course with greatest number of conflicts
    /**
     * Reason with the highest tally in reasonHash_; it follows the same first-replacement rule as
     * mostAbandoned.
     */
    String mostCommonReason = "";
    String mostMissedSlot;
    
    String gpaType_;
    PreparedStatement lastYearGpaPS_;
    PreparedStatement gpaPS_;
    DecimalFormat format_;
    
    String gpaColumn = "";
    String lastYearGpaColumn = "";
    
    /**
     * buildList resets this and the two counters below before each build, so they describe only
     * the latest build.
     */
    int countWithSched = 0; //count of students with some scheduling, one+
    int countWithOutSched = 0; //count of students with no scheduling, zero
    int ttlReqNotScheduled = 0; //count of requests that could not schedule
    
    String summary_ = "";
    
    /**
     * Reset for each student in buildList; suggest bumps it the first time it sees an overloaded
     * schedule, so only that student's first unscheduled request gets the "too many courses"
     * message.
     */
    int overCount_ = 0;
    
    // All students with at least one unscheduled request
    Vector all_ = new Vector(1,1);
    
    // Requested courses NOT in master schedule
    Vector noMasterVector_ = new Vector(1,1);
    
    /**
     * Set only by the data-link constructor; with the no-argument constructor it stays null and is
     * what showAbandonList passes to buildList.
     */
    private PCLDataLink dlink = null;
    
    /**
     * Country code that drives the high-school grade lookups in suggest and is handed to
     * ScheduleSolver; setCountry turns a blank value back into "US".
     */
    private String countryS = "US";

    /**
     * Leaves INTEGERS unfilled and the calendar unread, so numberCreditsPos_ and clperiods_ stay
     * 0. In that state notEnoughRoom reports overload for any positive load, and findHoles finds
     * no slot.
     */
    public AbandonList() 
    {
	
    }//end constructor
    
    /**
     * Prepares the instance for one school and year: it caches the boxed counters and loads the
     * calendar-derived capacity before any list is built. Any failure is printed and leaves the
     * fields at their defaults.
     */
    public AbandonList
    (
        PCLDataLink indlink,
        String yearS,
        String districtS,
        String schoolS
    )
    {
        try
        {
            dlink = indlink;
            
            // Filled before the calendar query, so the counters are ready even when that query
            // fails.
            for(int i = 0; i < NUM_INTS; i++)
            {
                INTEGERS[i] = new Integer(i);
            }//end for
            
            // Must run before buildList because notEnoughRoom and findHoles read the fields it
            // sets.
            determineNumberCreditsPossible(yearS, districtS, schoolS);
            
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
    }//end constructor
    
    /**
     * Entry point for a fresh build. It parses the requested index, clears all_, and passes the
     * same map to buildList with that index stored under "index". A missing or non-numeric
     * "currentIndex_" is caught and an empty PamsData is returned.
     */
    public PamsData showAbandonList(HashMap inHM)
    {
        PamsData rPD = new PamsData();
        
        try
        {
            Vector temp = new Vector(1,1);
            Vector data = new Vector(1,1);
            
            currentIndex_ = Integer.parseInt(inHM.get("currentIndex_").toString());
            // all_ is rebuilt per build so it lists only the students of the chosen schedule set.
            all_ = new Vector();
            
            // buildList reads the schedule-set position from "index", so the parsed value is
            // copied into the map under that key.
            inHM.put("index", currentIndex_);
           
            rPD = buildList(inHM, dlink);
           
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
        return rPD;
        
    }//end showAbandonList
    
    /**
     * Produces the report rows for one set of schedules. For each student it looks at the first
     * record of each distinct course; a blank section marks the request as unscheduled. It then
     * gathers a reason, first free slot, name, grade, GPAs and team into an eleven-column row.
     * Required map keys such as "switches_", "pDebug" or the boolean flags throw
     * NullPointerException when absent; the outer catch then stops the loop, but rows made so far
     * are still returned.
     */
    private PamsData buildList
    (
        HashMap inHM,
        PCLDataLink dlink
    )
    {
        PamsData rPD = new PamsData();
        Vector head = new Vector();
        Vector data = new Vector();
        
        try
        {
            // Fallback of two semesters; it is reset again for each student before that student's
            // own value is read.
            int numSems_ = 2; //default is two
            secAdd SA = null;
            MasterSchedule mast = null;
            try
            {
                // Optional in practice: a missing or mistyped entry leaves mast null, and suggest
                // then fails inside its own try and falls back to a default reason.
                mast = (MasterSchedule) inHM.get("MasterSchedule");
            }//end try
            catch(Exception e)
            {
                e.printStackTrace();
            }//end catch
            try
            {
                // SA is only used for logging and for lookups passed down; with no "SA" entry all
                // miscLogFile calls are skipped.
                if(inHM.containsKey("SA"))
                {
                    SA = (secAdd) inHM.get("SA");
                }//end if containsKey
            }//end try
            catch(Exception e)
            {
                e.printStackTrace();
                
                if(SA != null)
                {
                    miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.buildList",e.getMessage()+".  Problem testing for hq.",e.getStackTrace());
                }//end if SA != null
            }//end catch
            
            try
            {
                // A present key mapped to null and an absent key both end with an empty header
                // vector.
                if(inHM.containsKey("abheadersVector"))
                {
                    head = (Vector) inHM.get("abheadersVector");
                    
                    if(head == null)
                    {
                        head = new Vector(1,1);
                    }//end if head == null
                }//end if containsKey
            }//end try
            catch(Exception e)
            {
                e.printStackTrace();
                
                if(SA != null)
                {
                    miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.buildList",e.getMessage()+".  Problem testing for hq.",e.getStackTrace());
                }//end if SA != null
            }//end catch
            
            if(head == null)
            {
                head = new Vector(1,1);
            }//end if(head == null)

           
            // The header is cloned so later changes to the caller's vector do not alter the
            // returned PamsData.
            rPD.set_HEADER((Vector) head.clone());
            Vector allSchedules[] = (Vector[]) inHM.get("allSchedules");
            int index = Integer.parseInt(inHM.get("index").toString());
            
            Vector schedules;
            Schedule sched;
            Schedule.SchedprdRecord rec;
            Switches switches_ = (Switches) inHM.get("switches_");
            Courses courses_ = (Courses) inHM.get("courses_");
            // Each flag is parsed from toString(), so a Boolean or a "true"/"false" string both
            // work; any other text becomes false.
            boolean schedByTeam_ = Boolean.parseBoolean(inHM.get("schedByTeamBool").toString());
            
            boolean pDebug = Boolean.parseBoolean(inHM.get("pDebug").toString());
            boolean allowTeacherReqBool = Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
            boolean allowOverLoadsBool = Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
            boolean allowOverForLocksOrSeq_ = Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
            boolean matchOnStuGradeBool = Boolean.parseBoolean(inHM.get("matchOnStuGradeBool").toString());
            String districtS = (String) inHM.get("district");
            String schoolS = (String) inHM.get("school");
            String yearS = (String) inHM.get("year");
            
            // All tallies are reset here, before any student is processed, so getSummary after
            // this call reflects only this build.
            hash_ = new Hashtable();
            ttlReqNotScheduled = 0;
            countWithOutSched = 0;
            countWithSched = 0;
            reasonHash_ = new Hashtable();
            uniqueVector_ = new Vector();
            uniqueCount_ = 0;
            
            // index selects one run's schedules; an index outside allSchedules throws, and no rows
            // are produced.
            schedules = allSchedules[index];
            
            int size = schedules.size();
            if(pDebug)
            {
                System.out.println
                (
                 "*** in AbandonList --> buildList ... " +
                 "schedules.size():  (" + size + ") " +
                 "IF SIZE IS 0, THEN WILL NOT SHOW ANY REQUESTED " +
                 "COURSES WITH NO COURSE MASTER, ETC."
                );
            }//end if debug
            
            for(int i = 0; i < size; i++)
            {
                // Reset per student so the overload message can appear once for each student, not
                // once per build.
                overCount_ = 0;
                
                sched = (Schedule) schedules.get(i);
                
                String stugradeS = "";
                try
                {
                    // Student grade read from the student record, used by suggest for the period
                    // count and grade-level checks; a failure leaves "" and suggest then treats it
                    // as -2.
                    stugradeS = StringUtil.scrub(sched.getStuRecord().getStgrade());
                }//end try
                catch(Exception e)
                {
                    e.printStackTrace();
                }//end catch
                
                // Current-year and prior-year GPA strings, in the column order buildAbandonRow
                // expects.
                String[] gpas = 
                {
                    sched.getSchedGPA(),
                    sched.getSchedLastYearGPA()
                };//end 
                
                // Reset to two before each read, so a failing getnumSemestersI keeps two semesters
                // for findHoles.
                numSems_ = 2;
                try
                {
                	numSems_ = sched.getnumSemestersI();
                	
                }//end try
                catch(Exception e)
                {
                	e.printStackTrace();
                }//end catch
                
                // Set when any distinct course of this student has a section; it drives
                // countWithSched.
                boolean hasAtLeastOne = false;
                int schedSize = sched.getSize();
                
                // Per-student list of course names already handled, so only the first record of a
                // course is examined. If that first record has a section, later records of the
                // same course are skipped even when theirs are blank.
                Vector courses = new Vector();
                
                if(pDebug)
                {
                    try
                    {
                        System.out.println
                        (
                         "*** (2) *** in AbandonList --> buildList ... " +
                         "sched.size() 'schedSize':  (" + schedSize + ") " +
                         "IF SIZE IS 0, THEN WILL NOT SHOW ANY" +
                         " REQUESTED COURSES WITH NO COURSE MASTER, ETC. " +
                         " ******************** sched.gethasRequestsBool():  " +
                         sched.gethasRequestsBool()
                        );//end System.out.println
                    }//end try
                    catch(Exception e)
                    {
						e.printStackTrace();
                    }//end catch
                }//end if(pDebug)
                
                for(int j = 0; j < schedSize; j++)
                {
                    rec = sched.get(j);
                    
                    String cnameS = rec.getCourse();
                    if(cnameS == null) { cnameS = ""; }
                    cnameS = cnameS.trim();
                    
                    // A course already seen for this student is ignored, so it adds no second row
                    // and no second tally.
                    if(!courses.contains(cnameS))
                    {
                        courses.add(cnameS);
                        
                        String sidS = rec.getSidno();
                        String sectionS = "";
                        
                        try
                        {
                            sectionS = rec.getSection();
                            
                            if(sectionS == null) { sectionS = ""; }
                            sectionS = sectionS.trim();
                        }//end try
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            
                            if(SA != null)
                            {
                                miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.buildList",e.getMessage()+".  " +
                                                          "Problem getting the schedule runs abandon section number.",e.getStackTrace());
                            }//end if SA != null
                        }//end catch
                        
                        // A non-blank section means the request was placed; only blank sections go
                        // on to the abandon handling below.
                        if(!sectionS.equals("")) 
                        {   
                            hasAtLeastOne = true;
                            
                        }//end if !sectionS.equals("")
                        else
                        {
                            // Counts every unscheduled distinct course of every student, unlike
                            // uniqueCount_, which also removes repeats of the same student/course
                            // key across the build.
                            ttlReqNotScheduled++;
                            
                            
                            String suggestion = "";
                            try
                            {
                                try
                                {
                                	// Read per request from the build map and passed to suggest in
                                	// its own map; a non-Boolean value throws ClassCastException,
                                	// which is caught and leaves English messages.
                                	boolean usingi18nBool = false;
                                	try
                                	{
                                		if(inHM.containsKey("usingi18nBool"))
                                		{
                                			usingi18nBool = (Boolean) inHM.get("usingi18nBool");
                                		}//end if containsKey
                                	}//end try
                                	catch(Exception e)
                                	{
                                		e.printStackTrace();
                                	}//end catch
                                	
                                	
                                	HashMap sugHM = new HashMap();
                                	sugHM.put("usingi18nBool",usingi18nBool);
                                	
                                 // The failure of one suggestion is caught right here, so the row
                                 // is still built with an empty reason.
                                 suggestion = suggest
                                 (
                                  sched, rec,
                                  switches_, courses_, SA, mast,
                                  schedByTeam_, 
                                  districtS, schoolS,
                                  pDebug,
                                  allowTeacherReqBool,
                                  allowOverLoadsBool,
                                  allowOverForLocksOrSeq_,
                                  dlink,
                                  stugradeS,
                                  matchOnStuGradeBool,
                                  sugHM
                                 );//end suggest
                                }//end try
                                catch(Exception e)
                                {
                                	System.out.println("EXCEPTION return from suggest");
                                    e.printStackTrace();
                                    
                                    if(SA != null)
                                    {
                                        miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.buildList",e.getMessage()+".  " +
                                                "Problem getting the schedule runs abandon suggestions.",e.getStackTrace());
                                    }//end if SA != null
                                }//end catch

                            }//end try
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }//end catch
                            
                            // Null-guarded and trimmed so the reason can be used as a hash key and
                            // compared safely.
                            if(suggestion == null) { suggestion = ""; }
                            suggestion = suggestion.trim();
                           
                            // First free grading-period/period slot in this student's schedule, as
                            // "gp: x, cp: y", or "" when none is free.
                            String sHole = findHoles(sched, numSems_);

                            if(sHole == null) { sHole = ""; }
                            sHole = sHole.trim();
                            
                            String nameS = "";
                            try
                            {
                                // A failure leaves nameS as "", so the row keeps its column but
                                // shows no name.
                                nameS =
                                    buildStudentName
                                    (
                                        sched.getLName(),
                                        sched.getFName(),
                                        sched.getMName(),
                                        SA
                                    );//end buildStudentName
                            }//end try
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                
                                if(SA != null)
                                {
                                    miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.buildList",e.getMessage()+".  " +
                                            "Problem building the student name.",e.getStackTrace());
                                }//end if SA != null
                            }//end catch
                            
                            if(nameS == null) { nameS = ""; }
                            nameS = nameS.trim();
                            
                            // Half-year marker. For example, half "1" with course "ENG1" gives the
                            // course column "ENG1(1 sem)"; a blank half adds nothing.
                            String half = StringUtil.scrub(rec.getHalfyear());
                       
                            if(half.trim().length() != 0)
                            {
                               
                                half = "(" + half + " sem)";
                               
                            }//end if(half.trim().length() != 0)
                            else
                            {
                                half = "";
                            }//end else
                            
                            String recnumS = "";
                            try
                            {
                            	// Student record number for the row's recnum column; on failure it
                            	// stays "".
                            	recnumS = sched.getStuRecord().getRecnum();
                            	recnumS = StringUtil.scrub(recnumS);
                            }//end try
                            catch(Exception e)
                            {
                            	e.printStackTrace();
                            }//end catch
                            
                            Vector row = new Vector(1,1);
                            try
                            {
                            	// Keys must match what buildAbandonRow reads; grade, sid,
                            	// district, school and year come from the request record, not the
                            	// student record.
                            	HashMap aHM = new HashMap();
                            	aHM.put("nameS", nameS);
                            	aHM.put("stugrade", rec.getGrade());
                            	aHM.put("sidno", rec.getSidno().trim());
                            	
                            	aHM.put("curryrgpa", gpas[0]);
                            	aHM.put("prevyrgpa", gpas[1]);
                            	
                            	aHM.put("course", cnameS+half);
                            	
                            	aHM.put("suggestion", suggestion);
                            	aHM.put("firsthole", sHole);
                            	
                            	aHM.put("team",  rec.getTeam());
                            	
                            	aHM.put("district", rec.getDistrict().trim());
                            	aHM.put("school", rec.getSchool().trim());
                            	aHM.put("year", rec.getYear());
                            	
                            	aHM.put("recnum", recnumS);
                            	
                            	try
                            	{
                            		// Any failure reading the parent course still gives the column
                            		// a value, "".
                            		String genaltcourseS = StringUtil.scrub(rec.getGenAltParentCourse());
                            		aHM.put("genaltcourse", genaltcourseS);
                            	}//end try
                            	catch(Exception e)
                            	{
                            		aHM.put("genaltcourse", "");
                            	}//end catch
                            	
                            	// Any failure here leaves row with the columns added before the
                            	// throw, and the catch pads it to defLenI.
                            	row = buildAbandonRow(aHM, SA);
                            }//end try
                            catch(Exception e)
                            {
                            	e.printStackTrace();
                            	
                            	try
                            	{
                            		// Padding keeps the row the same width as the header even when
                            		// row building stopped part way.
                            		while(row.size() < defLenI)
                        			{
                        				row.addElement("");
                        			}//end while
                            	}//end try
                            	catch(Exception e2)
                            	{
                            		e2.printStackTrace();
                            		
                            		if(SA != null)
                                    {
                                        miscLogFile.logStackTrace
                                        (
                                        	SA.getUserName(),"AbandonList.buildList",e2.getMessage()+
                                        		".  Problem verify the abandon row has the correct number of " +
                                        		"elements after the return call.",e2.getStackTrace()
                                        );//end logStackTrace
                                    }//end if SA != null
                            	}//end catch
                            }//end catch
                            
                            
                            
                            try
                            {
                            	// Writes the same reason and hole back onto the request record, so
                            	// the schedule object carries what the report shows.
                            	rec.setAbandonReason(suggestion);
                            	rec.setFirstHole(sHole);
                            }//end try
                            catch(Exception e)
                            {
                            	e.printStackTrace();
                            }//end catch
                            
                            // A clone is stored and row is then dropped, so later reuse of the
                            // variable cannot change stored rows.
                            data.add((Vector) row.clone());
                            row = null;
                            
                            // Each student appears once in all_, however many of their requests
                            // failed.
                            if(!all_.contains(sched))
                            {
                                all_.add(sched);
                            }//end if
                            
                            // Updates hash_, reasonHash_, mostAbandoned and mostCommonReason from
                            // this request and its reason.
                            adjustMaximums(rec,suggestion);//also hash_
                            adjustUniqueCount(rec);//uniqueCount_
                            
                     
                        }//end else 
                    }//end if !courses.contains(cnameS)
                }//end for j
                
                // Counted once per student after all of that student's records are checked.
                if(hasAtLeastOne)
                {
                    countWithSched++;
                }//end if hasAtLeastOne
            }//end for i
            
            // Students with no placed request at all, including those with no requests. For
            // example, 10 schedules where 7 have a section give 3.
            countWithOutSched = size - countWithSched;
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
       
        try
        {
            // Runs even after the main loop fails, so rows built before an exception are still
            // returned.
            rPD.set_ROWS((Vector) data.clone());
            data = null;
            
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch

        return rPD;
        
    }//end buildList
    
    /**
     * Adds a request to the list of requests with no master schedule entry. A record whose course
     * and student id match an existing entry, ignoring case, is skipped, so each student/course
     * pair is kept once.
     */
    public void addNoMast
    (
        Schedule.SchedprdRecord rec
    )
    {
        try
        {
            // Linear scan, so the cost grows with the number of entries already stored.
            int size = noMasterVector_.size();
            
            for(int i = 0; i <size; i++)
            {
            	Schedule.SchedprdRecord tmp = (Schedule.SchedprdRecord) noMasterVector_.get(i);
            	
            	String tmpSid = tmp.getSidno();
            	tmpSid = StringUtil.scrub(tmpSid);

            	String tmpCor = tmp.getCourse();
            	tmpCor = StringUtil.scrub(tmpCor);

            	if
    	        (
        	        (rec.getCourse().trim().equalsIgnoreCase(tmpCor)) &&
        	        (rec.getSidno().trim().equalsIgnoreCase(tmpSid))
        	    )
                {
            		return;
                }//end if
            }//end for
                        
            // Reached only when the loop found no matching student/course pair.
            noMasterVector_.add(rec);

        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
    }//end addNoMast
    
    /**
     * Returns the live vector, not a copy, so changes by the caller affect later calls to
     * addNoMast and sectionInNoMastVector.
     */
    public Vector getNoMastVector() throws Exception
    {
        return noMasterVector_;
    }//end getNoMastVector
    
    /**
     * Tells whether a request's student/course pair is already stored by addNoMast, using the same
     * case-insensitive match. It returns false for an empty list or when the comparison throws.
     */
    public boolean sectionInNoMastVector
    (
        Schedule.SchedprdRecord rec
    ) throws Exception
    {
        boolean sectExistsBool = false;
        
        try
        {
            if((noMasterVector_ != null) && (noMasterVector_.size() > 0))
            {
                int size = noMasterVector_.size();
                
                for(int i = 0; i < size; i++)
                {
                    Schedule.SchedprdRecord tmp = (Schedule.SchedprdRecord)
                    noMasterVector_.get(i);
                    
                    String tmpSid = tmp.getSidno();
                    tmpSid = StringUtil.scrub(tmpSid);
                    
                    String tmpCor = tmp.getCourse();
                    tmpCor = StringUtil.scrub(tmpCor);
                    
                    if
                    (
                        (rec.getCourse().trim().equalsIgnoreCase(tmpCor)) &&
                        (rec.getSidno().trim().equalsIgnoreCase(tmpSid))
                    )
                    {
                        sectExistsBool = true;
                        return sectExistsBool;
                    }//end if
                }//end for
            }//end if((noMasterVector_ != null) && (noMasterVector_.size() > 0))
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
                
        return sectExistsBool;
    }//end sectionInNoMastVector
    
    /**
     * Looks for a student id in a vector of String arrays whose first element is the id, ignoring
     * case. Any error, such as an element of another type, is printed and the answer is false.
     */
    private boolean sidInVector(String sidno, Vector vec)
    {
        try
        {
            sidno = StringUtil.scrub(sidno);
            
            int size = vec.size();
            
            for(int i = 0; i < size; i++)
            {
                String[] rec = (String[]) vec.get(i);
                
                String sid = rec[0];
                sid = StringUtil.scrub(sid);
                
                if(sidno.equalsIgnoreCase(sid))
                {
                    return true;
                }//end if match
            }//end for
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
        return false;
    }//end sidInVector
    
    /**
     * Computes the reason in a fixed order: overload, lock partner, all sections full, missing
     * catalog course, singleton, no offerings, wrong grade level, too long, occupied periods, team
     * checks, then a generic fallback. Each check that fires overwrites msg, and a few run only
     * while msg is still empty. Any exception stops the checks and keeps the message reached so
     * far.
     */
    public String suggest
    (
    Schedule sched,
    Schedule.SchedprdRecord rec,
    Switches switches_,
    Courses courses_,
    secAdd SA,
    MasterSchedule masterSchedule,
    boolean schedByTeamBool,
    String indistrictS,
    String inschoolS,
    boolean DEBUG,
    boolean allowTeacherReqBool,
    boolean allowOverLoadsBool,
    boolean allowOverForLocksOrSeq_,
    PCLDataLink inlink,
    String stugradeS,
    boolean matchOnStuGradeBool,
    HashMap extrasHM
    )
    {
        //Determines one reason why the requested course could not be scheduled;
        //later checks override the message of earlier ones
        
		String msg = "";
		// Set when the catalog has no record for this course and grade; it picks the final
		// fallback message when no other check fills msg.
		boolean missingCrsRecB = false;
		boolean usingi18nBool = false;
		
		try
		{
			try
			{
				if(extrasHM.containsKey("usingi18nBool"))
				{
					// When true, each reason is replaced by its coded string from this method
					// instead of English text, and the later comparisons also accept the coded
					// form where needed.
					usingi18nBool = (Boolean) extrasHM.get("usingi18nBool");
				}//end if containsKey
			}//end try
			catch(Exception e)
			{
				e.printStackTrace();
			}//end catch
			
			PCLDataLink dlink = inlink;
			
			String districtS = indistrictS;
			String schoolS = inschoolS;
			districtS = StringUtil.scrub(districtS);
			schoolS = StringUtil.scrub(schoolS);
		
			// A blank student grade becomes "-2", which is passed to the period lookup and parsed
			// as gdI below.
			if(stugradeS.equals(""))
			{
				stugradeS = "-2";
			}//end if stugradeS.equals("")
			
			switches_.getNumberPeriods
			(
				parseInt(stugradeS),
				switches_.getnumberPeriods()
			);//end getNumberPeriods
			
			// Catalog lookup keyed by course code and the request's grade; the result may be null
			// when that pair is absent.
			HashMap cHM = new HashMap();
			cHM.put("cocorlocal", StringUtil.scrub(rec.getCourse()));
			cHM.put("cogdfrom", StringUtil.scrub(rec.getGrade()));
			cHM.put("secAdd", SA);
			    
			Courses.crsRecord crsRec =
			    courses_.getCourse
			    (
			        cHM,
			        rec.getSchool()
			    );//end crsRec
			
			if(DEBUG)
			{
			    try
			    {
			        System.out.println
					(
			            "*** (2) *** in AbandonList --> suggest ... " +
			            "PROCESSING COURSE:  (" + rec.getCourse().trim() + ")"
			        );//end println
			    }//end try
			    catch(Exception e)
			    {
			        e.printStackTrace();
			    }//end catch
			}//end if debug
			
			int len = 1;
			String semS = "";
			
			//crsRec could be null here
			try
			{
			    if(crsRec != null)
				{
					// Only read when the record exists; a null record marks missingCrsRecB
					// instead.
					semS = crsRec.getCosemesters();
				}//end if crsRec != null
				else
				{
				    missingCrsRecB = true;
				}//end else
			}//end try
			catch(Exception e)
			{
			    e.printStackTrace();
			}//end catch
			
			semS = StringUtil.scrub(semS);
            if(semS.equals("")) 
            {
                semS = "0";
            }//end if semS.equals("")
            
			len = parseInt(semS);
			len = (len == 0)? 1 : len;
			
			// ======================================
            // SCHEDULE DUE TO TOO MANY COURSES BEING REPRESENTED
            // ======================================
			
			if(notEnoughRoom(sched, districtS, schoolS, SA, courses_, dlink, DEBUG))
			{
			    // Only the first unscheduled request of a student gets this message; overCount_ is
			    // reset per student by buildList.
			    if(overCount_ == 0)
			    {
			        
			        if(usingi18nBool)
			        {
			        	msg = "e001126";
			        }//end if usingi18nBool
			        else
			        {
						msg = "Too many courses requested.";
			        }//end else
					
	    	        overCount_++;
			    }//end overCount_
			}//end if not enough room
			
			// A lock partner that already has a section replaces any overload message, naming the
			// partner course.
			if((rec.getLockPartner() != null) && (rec.getLockPartner().getSection().trim().length() != 0))
			{
			    if(usingi18nBool)
			    {
			    	msg = "e001127 " + rec.getLockPartner().getCourse().trim();
			    }//end if usingi18nBool
			    else
			    {
			    	msg = "Being locked with " + rec.getLockPartner().getCourse().trim() + ".";
			    }//end else
			}//end if
			
			if(DEBUG)
			{
	    	    try
	    	    {
					System.out.println("**************************************************");
					
					System.out.println("msg AFTER locks test:  " + msg);
					
					if(rec.getLockPartner() == null)
					{
						System.out.println("rec.getLockPartner() IS NULL");
					}//end if rec.getLockPartner() == null
					else
					{
						System.out.println("rec.getLockPartner() IS NOT NULL, IT IS:  " + rec.getLockPartner());
						if(rec.getLockPartner().getSection() != null)
						{
							System.out.println("rec.getLockPartner().getSection().trim() is:  " + rec.getLockPartner().getSection().trim());
						}//end if != null
						else
						{
							System.out.println("rec.getLockPartner().getSection() is null");
						}//end else
					}//end else
	    	    }//end try
	    		catch(Exception e)
	    		{
	    		    System.out.println("2) EXCEPTION IN AbandonList");
	    			e.printStackTrace();
	    		}//end catch
			}//end if debug
			
			// Grade used to find sections: the student's grade by default, or -2 when that grade
			// is not numeric.
			int gdI = -2;
			try
			{
				if(!stugradeS.equals(""))
				{
				    gdI = Integer.parseInt(stugradeS);
				}//end if stugrade.equals("")
			}//end try
			catch(Exception e)
			{
				e.printStackTrace();
			}//end catch
			
			
			// When grades are not matched on the student, the request record's grade is used
			// instead; a non-numeric value leaves the student-based value.
			if(!matchOnStuGradeBool)
			{
	            try
	            {
	                gdI = Integer.parseInt(StringUtil.scrub(rec.getGrade()));
	            }//end try
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }//end catch
			}//end if(!matchOnStuGradeBool)
            
			
		    // Overwrites the lock or overload message when every section of the course for this
		    // grade is full.
		    if(masterSchedule.allSectionsFull(rec.getCourse().trim(), gdI, matchOnStuGradeBool))
			{
			    if(usingi18nBool)
			    {
			    	msg = "m001020";
			    }//end if usingi18nBool
			    else
			    {
			    	msg = "All sections of this course are full.";
			    }//end else
				
			}//end allSectionsFull
			
			// ======================================
			// MASTER SCHEDULE USER CONFIGURATION ERROR
			// ======================================
			int offerings = 
			masterSchedule.countOfferings
			(
			    rec.getCourse().trim(),
			    String.valueOf(gdI),
			    matchOnStuGradeBool
			);//end countOfferings
			
			// Catalog check by course code only, unlike the course-and-grade lookup above.
			HashMap eHM = new HashMap();
			eHM.put("corlocal", rec.getCourse().trim());
			eHM.put("secAdd", SA);
			    
			// A course absent from the catalog overwrites every earlier message.
			if(!courses_.courseExists(eHM))
			{
			    if(usingi18nBool)
			    {
			    	msg = "m001021";
			    }//end if usingi18nBool
			    else
			    {
					msg = "Course is not in the course catalog.";
			    }//end else
				
			    if(DEBUG)
			    {
    			    try
    			    {
    			        System.out.println
    					(
    			            "*** (2) *** in AbandonList --> suggest ... " +
    			            "PROCESSING COURSE:  (" + rec.getCourse().trim() +
    			            ")  JUST ADDED MESSAGE 'msg' denoting " +
    			            "'!courses_.courseExists(eHM)':  " + msg
    			        );//end println
    			    }//end try
    			    catch(Exception e)
    			    {
    			        e.printStackTrace();
    			    }//end catch
        	    }//end if debug
				
			}//end if !courses_.courseExists
			
			// With exactly one offering, a known conflicting course is named. Otherwise the plain
			// singleton message replaces only an empty or overload message, so lock, full, or
			// catalog messages are kept.
			if(offerings == 1)
			{
				MasterSchedule.mschedRecord temp = masterSchedule.getSingletonConflict(rec.getCourse().trim());
				if(temp != null)
				{
				    if(usingi18nBool)
				    {
				    	msg = "m001024 " + temp.getCourse();
				    }//end if usingi18nBool
				    else
				    {
						msg = "Singleton, conflicting with: " + temp.getCourse();
				    }//end else
				}//end temp != null
				else if
				(
				    (msg.length() == 0) ||
				    (msg.equals("Too many courses requested.")) ||
				    (msg.equals("e001126"))
				)
				{
				    if(usingi18nBool)
				    {
				    	msg = "m001022";
				    }//end if usingi18nBool
				    else
				    {
						msg = "Singleton.";
				    }//end else
				}//end else if
			}//end if offerings == 1
			
			// No offering for this course and grade replaces every earlier message.
			if(offerings == 0)
			{
			    if(usingi18nBool)
			    {
			    	msg = "m001023";
			    }//end if usingi18nBool
			    else
			    {
					msg = "Master schedule entry incorrect or nonexistent.";
			    }//end else
				
			}//end if offerings == 0
			
			// The student's own grade, used for the grade-level checks below whatever
			// matchOnStuGradeBool says for the section search.
			String stuGrade = sched.getStuRecord().getStgrade();
			stuGrade = StringUtil.scrub(stuGrade);
			
			// Defaults used when the country lookup fails: 9 is the first high-school grade and 8
			// the grade just below it.
			int lowhsgradeI = 8;
			int truelowhsgradeI = 9;
			HashMap cgdsHM = new HashMap();
			try
			{
				scSchedMaintUtility sutil = new scSchedMaintUtility();
				// The first row of the country's grade-level map is taken; any failure keeps the
				// defaults of 8 and 9.
				cgdsHM = (HashMap) sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
				try
				{
					// Looks up the first high-school grade for the current country in that map; a
					// blank answer also keeps the defaults.
					String lowgradeS = (String) ((Vector) cgdsHM.get(sutil.getCountryHSlowgrade(getCountry()).get_ROWS().elementAt(0).toString().trim())).elementAt(0);
					if(!lowgradeS.equals(""))
					{
						truelowhsgradeI = Integer.parseInt(lowgradeS);
						lowhsgradeI = truelowhsgradeI;
						
						// For every country but TH the lower bound is one grade below the first
						// high-school grade; for TH both values stay equal.
						if(!getCountry().equals("TH"))
						{
							lowhsgradeI--;//one grade below high school for all but TH
						}//end if !getCountry().equals("TH")
					}//end if !lowgradeS.equals("")
				}//end try
				catch(Exception e)
				{
					e.printStackTrace();
				}//end catch
				
				cgdsHM = null;
				sutil = null;
			}//end try
			catch(Exception e)
			{
				e.printStackTrace();
			}//end catch
		
			// Text form of the first high-school grade, compared with the student's grade text
			// below.
			String lowhsgradeS = "09";
			try
			{
				lowhsgradeS = String.valueOf(truelowhsgradeI);
			}//end try
			catch(Exception e)
			{
				e.printStackTrace();
			}//end catch
			

			if(!lowhsgradeS.equals(""))
			{
			    // Padded to two digits so a plain string comparison orders grades, for example
			    // "09" against "10".
			    if(lowhsgradeS.length() < 2)
			    {
			        lowhsgradeS = "0"+lowhsgradeS;
			    }//end if lowhsgradeS.length() < 2
			}//end if lowhsgradeS != ""
			
			// Lexicographic comparison, so it is only right when stuGrade is also two digits: "08"
			// compares below "09", but "8" compares above it.
			int compare = stuGrade.compareTo(lowhsgradeS);
		
			int iStuGrade = parseInt(stuGrade);
			
			// Defaults to the first high-school grade when the request has no course record; a
			// non-numeric cogdfrom throws and ends the checks.
			int iCorGrade = truelowhsgradeI;

			if(rec.getCourseRecord() != null)
			{
				iCorGrade = Integer.parseInt(rec.getCourseRecord().getCogdfrom().trim());
			}//end if rec.getCourseRecord() != null
		
			// Grade-level checks run only when sections are matched on the student's grade.
			if(matchOnStuGradeBool)
			{
				// Below high school the grades must match. In the US, a student one grade below
				// high school may take a high-school course: student 8 with course 9 passes, while
				// student 7 with course 9 gets the wrong-grade message.
				if(compare < 0)//lowhsgradeS is greater than stuGradeS
				{
					if
					(
					    (iStuGrade != iCorGrade) &&
					    (
					        (
					            (getCountry().equals("US")) &&
					            ((iStuGrade != lowhsgradeI) || (iCorGrade < truelowhsgradeI))
					        ) ||
					        (!getCountry().equals("US"))
					    )
					)
					{
			        	if(usingi18nBool)
			        	{
			        		msg = "m001025";
			        	}//end if usingi18nBool
			        	else
			        	{
			        		msg = "Course is of the wrong grade level.";
			        	}//end else
						
					}//end if  != iCorGrade
				}//end if compare < 0
				else//lowhsgradeS is less than or equal to stuGradeS
				{
					// At or above the first high-school grade, any course that starts below it is
					// flagged. In the US, only student 9 with course 8 is let through; student 10
					// with course 8 is flagged. The second US clause cannot fail here, because
					// iCorGrade is already below truelowhsgradeI.
					if
					(
					    (iCorGrade < truelowhsgradeI) &&
					    (
					        (!getCountry().equals("US")) ||
					        (
					            (getCountry().equals("US")) &&
					            ((iStuGrade != truelowhsgradeI) || (iCorGrade != lowhsgradeI))
					        )
					    ) &&
					    (
					        (!getCountry().equals("US")) ||
					        (
					            (getCountry().equals("US")) &&
					            ((iStuGrade != lowhsgradeI) || (iCorGrade != truelowhsgradeI))
					        )
					    )
					)
					{
	                	if(usingi18nBool)
	                	{
	                		msg = "m001025";
	                	}//end if usingi18nBool
	                	else
	                	{
	                		msg = "Course is of the wrong grade level.";
	                	}//end else
					}//end if
				}//end else
			}//end if matchOnStuGradeBool
			
			// The remaining checks assume the course has at least one offering.
			if(offerings > 0)
		    {
		        // Checks the catalog semester count against the master schedule and overwrites
		        // earlier messages when it is too long.
		        if(masterSchedule.courseIsTooLong(rec.getCourse().trim(), rec.getCourseRecord()))
		        {
		        	if(usingi18nBool)
		        	{
		        		msg = "m001026";
		        	}//end if usingi18nBool
		        	else
		        	{
		        		msg = "Course record semester value too large.";
		        	}//end else
					
		        }//end if courseIsTooLong
		        
		        // Checks occupied periods only while no reason exists. A result of 1 means the
		        // tested section's period is taken; availSectionsInOccupiedPeriod may be called a
		        // second time for the else branch.
		        if
		        (
		            (msg.trim().length() == 0) &&
		            (
			        	availSectionsInOccupiedPeriod
		                (
		                    sched, rec, masterSchedule, SA, DEBUG, allowTeacherReqBool,
		                    schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_,
		                    courses_, matchOnStuGradeBool
		                ) == 1
		            )//end availSectionsInOccupiedPeriod
		        )//end if
		        {
		        	if(usingi18nBool)
		        	{
		        		msg = "m001027";
		        	}//end if usingi18nBool
		        	else
		        	{
		        		msg = "No available slots in schedule.";
		        	}//end else
				}//end if
		        else if
		        (
		            (msg.trim().length() == 0) &&
		            (
		                availSectionsInOccupiedPeriod
		                (
		                    sched, rec, masterSchedule, SA, DEBUG, allowTeacherReqBool,
		                    schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_,
		                    courses_, matchOnStuGradeBool
		                ) == 2
		            )//end availSectionsInOccupiedPeriod
		        )//end if
		        {
                    if(usingi18nBool)
                    {
                    	msg = "m001028";
                    }//end if usingi18nBool
                    else
                    {
                    	msg = "Half credit course blocking 2nd half of avail. section";
                    }//end else
		        }//end else if
				
			    // Team checks run last and can overwrite any earlier reason, including the period
			    // results.
			    if(schedByTeamBool)
			    {
			    	if(masterSchedule.allSectionsFull(rec.getCourse(), sched.getStuRecord().getStteam()))
			    	{
					    if(usingi18nBool)
					    {
					    	msg = "m001033";
					    }//end if usingi18nBool
					    else
					    {
					    	msg= "All sections on student's team are full.";
					    }//end else
			    	}//end if allSectionsFull
				    
			        // Counts offerings limited to the student's grade and team; zero overwrites
			        // the team-full message.
			        int offerings2 = masterSchedule.countOfferings(rec.getCourse(), sched.getStuRecord().getStgrade(), sched.getStuRecord().getStteam(), matchOnStuGradeBool);
			        
				    if(offerings2 == 0)
				    {
				        if(usingi18nBool)
				        {
				        	msg = "m001029";
				        }//end if usingi18nBool
				        else
				        {
				        	msg = "No sections available on this students team.";
				        }//end else
					}//end if
			    }//end if(schedByTeamBool)
			    
				// With offerings present and no reason found, a generic full-slots message is
				// used.
				if(msg.equals(""))
				{
			        if(usingi18nBool)
			        {
			        	msg = "m001030";
			        }//end if usingi18nBool
			        else
			        {
			        	msg = "All slots for the course may be full";
			        }//end else
				}//end if msg.equals("")
			}//end if offerings > 0
		}//end try
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("1) EXCEPTION IN AbandonList");
			System.out.println(e.getMessage() + "  **** IN AbandonList --> suggest error found");
		}//end catch
		
		// Reached after the try, also when an exception ended the checks early.
		if(msg == null) { msg = ""; }
		
		msg = msg.trim();
		
		// When nothing filled msg, which happens with no offerings check firing or after an early
		// exception, the choice depends on whether the catalog record was missing.
		if(msg.equals(""))
        {
            if(missingCrsRecB)
            {
            	if(usingi18nBool)
            	{
            		msg = "m001031";
            	}//end if usingi18nBool
            	else
            	{
            		msg = "Course and grade is not in the course catalog.";
            	}//end else
				
            }//end if missingCrsRecB
            else
            {
            	if(usingi18nBool)
            	{
            		msg = "m001032";
            	}//end if usingi18nBool
            	else
            	{
            		msg = "Verify course is active and available in the master schedule";
            	}//end else
				
            }//end else
        }//end if msg.equals("")
		
		if(DEBUG)
        {
            try
            {
                System.out.println
				(
                    "*** (2) *** in AbandonList --> suggest ... " +
                    "PROCESSED COURSE:  (" + rec.getCourse().trim() +
                    ")  about to return the following " +
                    "'msg':  (" + msg + ")"
                );//end println
            }//end try
            catch(Exception e)
            {
                e.printStackTrace();
            }//end catch
        }//end if debug

		return msg;
		
    }//end suggest
    
    /**
     * Returns 0 when a tested section's period is free in the student's schedule, or when no
     * sections are returned at all. Otherwise it returns the last conflict code: 1 for a period
     * already taken, 2 for a full-year request blocked in its second grading period. Exceptions
     * are printed and the code reached so far is returned.
     */
    public int availSectionsInOccupiedPeriod
    (
    Schedule sched,
    Schedule.SchedprdRecord rec,
    MasterSchedule masterSchedule,
    secAdd SA,
    boolean DEBUG,
    boolean allowTeacherReqBool,
    boolean schedByTeamBool,
    boolean allowOverLoadsBool,
    boolean allowOverForLocksOrSeq_,
    Courses Courses_,
    boolean matchOnStuGradeBool
    )
    {
        // Conflict code carried out of the loops; a later simple clash does not lower a 2, but the
        // multi-period check resets it to 0 before looking again.
        int last = 0;
        
        try
        {
            ResourceSet availableSections = null;
            // Used only to get the real number of periods each course spans, for the current
            // country.
            ScheduleSolver ssolver = new ScheduleSolver();
            ssolver.setCountry(getCountry());
    
            String team = sched.getStuRecord().getStteam();
            team = StringUtil.scrub(team);
            String tea = rec.getTeacher();
            tea = StringUtil.scrub(tea);			
            
            String compcourseS = StringUtil.scrub(rec.getCourse());
            
            String schedgdS = StringUtil.scrub(rec.getGrade());
            
            // Sections offered for the request, filtered by course, student grade, team, requested
            // teacher and the run's switches.
            availableSections = masterSchedule.getSections
                (
                    rec.getCourse(),
                    rec.get_stuGrade(),
                	-1,
                    team,
                    false,
                    tea,
                    DEBUG,
                    allowTeacherReqBool,
                    schedByTeamBool,
                    allowOverLoadsBool,
                    allowOverForLocksOrSeq_,
                    SA,
                    matchOnStuGradeBool,
                    schedgdS //grade level of the schedule entry
                );//end getSections
            
            int size = availableSections.size(availableSections.getRSetSectionsVector());
            
            int size2 = sched.getSize();
            
            boolean blocked = false;
            
            for(int i = 0; i < size && !blocked; i++)
            {
            
                // Points the master schedule's current record at this section, so
                // getMasterSchedRec below reads its period and grading period; this changes state
                // shared with other users of masterSchedule.
                masterSchedule.setMasterSchedRec(availableSections.get(i, availableSections.getRSetSectionsVector()));
                String period = masterSchedule.getMasterSchedRec().getPeriod();
                period = StringUtil.scrub(period);

        
                // Grading period of the section, "1" if reading it fails.
                String gp = "1";
                try
                {
                	gp = String.valueOf(masterSchedule.getMasterSchedRec().get_gp());
                }//end try
                catch(Exception e)
                {
                	e.printStackTrace();
                    
                    if(SA != null)
                    {
                        miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.availSectionsInOccupiedPeriod",e.getMessage()+".  " +
                                                  "Problem storing the grading period.",e.getStackTrace());
                    }//end if SA != null
                }//end catch
                
                int iGp = parseInt(gp);
            
                // Each section starts unblocked; the inner loop stops at the first schedule record
                // that blocks it.
                blocked = false;
                
                // Loop through students schedule records
                // to see if period is taken...
                
                for(int j = 0; j < size2 && !blocked; j++)
                {
                    Schedule.SchedprdRecord schedRec = sched.get(j);
                    
                    
                    String courseS = StringUtil.scrub(schedRec.getCourse());
                    
                    // Records of the requested course itself are skipped, while records with a
                    // blank course name are still tested.
                    if(courseS.equals("") || !(courseS.equals(compcourseS)))
                    {
                        String period2 = schedRec.getClsprd();
                        period2 = StringUtil.scrub(period2);
                    
                        String gp2 = schedRec.getGrdprd();
                        gp2 = StringUtil.scrub(gp2);
                        int iGp2 = parseInt(gp2);
                    
                        // Both course records are needed for the semester counts; without them
                        // this schedule record is never treated as a conflict.
                        if((schedRec.getCourseRecord() != null) && (rec.getCourseRecord() != null))
                        {
                            String csemS = rec.getCourseRecord().getCosemesters();
                            csemS = StringUtil.scrub(csemS);
                            // Blank semester counts become "0", which matches neither full-year
                            // nor half-year rules below.
                            if(csemS.equals("")) { csemS = "0"; }
                            
                            String ssemS = schedRec.getCourseRecord().getCosemesters();
                            ssemS = StringUtil.scrub(ssemS);
                            if(ssemS.equals("")) { ssemS = "0"; }
                            
                            //same period and grading period
                            if(period.equalsIgnoreCase(period2) && iGp == iGp2)
                            {   
                                blocked = true;
                                
                                if(last != 2)
                                {
                                    last = 1;
                                }//end if last != 2
                            }//end if period.equals(Period2)
                            //full year course blocked in its 2nd half
                            else if
                            (
                                (csemS.equals("2")) &&
                                (rec.getHalfyear() != null) &&
                            	(rec.getHalfyear().trim().length() == 0) &&
                                (period.equalsIgnoreCase(period2)) &&
                                (iGp2 == iGp + 1)
                            )
                            {
                                blocked = true;
                                last = 2;
                            }//end else if
                            //half year course blocked by the 2nd half of a full year course
                            else if
                            (
                                ((csemS.equals("1")) || ((rec.getHalfyear()) != null && rec.getHalfyear().trim().equals("2"))) &&
                            	(ssemS.equals("2")) &&
                                (schedRec.getHalfyear() != null) &&
                            	(schedRec.getHalfyear().trim().length() == 0) &&
                                (period.equalsIgnoreCase(period2)) &&
                                (iGp == iGp2 + 1)
                            )
                            {   
                            	blocked = true;
                            	last = 1;
                            }//end else if
                            
                            // Only when the simple checks pass are spans over several periods
                            // tested.
                            if(!blocked)//check courses spanning more than one period
							{
								last = 0;
								
                                try
    				            {
									// Request span in periods: the catalog value, default 1,
									// adjusted by the solver for the master schedule; on failure
									// the catalog value stands.
									int num1pdsI = 1;
									try
									{
										String crs1copdsS = rec.getCourseRecord().getCoperiods();
										crs1copdsS = StringUtil.scrub(crs1copdsS);
										if(crs1copdsS.equals("")) { crs1copdsS = "1"; }
										num1pdsI = parseInt(crs1copdsS);
										
										num1pdsI = ssolver.getNumPdsFromMsched
                                	    (
                                	        rec,
                                	        num1pdsI,
                                	        masterSchedule,
                                	        sched.getStuRecord(),
                                	        allowTeacherReqBool,
											schedByTeamBool,
                                            allowOverLoadsBool,
                                            allowOverForLocksOrSeq_,
                                            SA,
                                            matchOnStuGradeBool
                                	    );//end getNumPdsFromMsched
									}//end try
									catch(Exception e)
									{
										e.printStackTrace();
									}//end catch
									
									// Span of the schedule record, found the same way; it stays 1
									// unless both course records exist.
									int num2pdsI = 1;
									if((schedRec.getCourseRecord() != null) && (rec.getCourseRecord() != null))
									{
									    try
									    {
											String crs2copdsS = schedRec.getCourseRecord().getCoperiods();
											crs2copdsS = StringUtil.scrub(crs2copdsS);
											if(crs2copdsS.equals("")) { crs2copdsS = "1"; }
											num2pdsI = parseInt(crs2copdsS);
											
											num2pdsI = ssolver.getNumPdsFromMsched
                                    	    (
                                    	        schedRec,
                                    	        num2pdsI,
                                    	        masterSchedule,
                                    	        sched.getStuRecord(),
												allowTeacherReqBool,
                                                schedByTeamBool,
                                                allowOverLoadsBool,
                                                allowOverForLocksOrSeq_,
                                                SA,
                                                matchOnStuGradeBool
                                    	    );//end getNumPdsFromMsched
										}//end try
										catch(Exception e)
										{
											e.printStackTrace();
										}//end catch

										try
										{
										    // Saves the request side so the second pass can swap
										    // roles and the end can restore them.
										    Schedule.SchedprdRecord begrec = rec;
                                            int begnum1pdsI = num1pdsI;
                                            int begiGp = iGp;
                                            
                                            String begperiod = period;
                                            String begcsemS = csemS;
                                            // With both spans equal to 1 there are no extra
                                            // periods to compare.
                                            if(num1pdsI > 1 || num2pdsI > 1) 
                                            {
									            // Pass 0 checks the request's extra periods against
									            // the record; pass 1 swaps every request value with
									            // the record's and repeats, so an overlap found from
									            // either side counts.
									            for(int g = 0; g < 2; g++)
												{
													if(g == 1)
                                                    {
                                                        //swap the two courses and check again the other way round
                                                        num1pdsI = num2pdsI;
														num2pdsI = begnum1pdsI;
														
														period = period2;
														period2 = begperiod;
														
														iGp = iGp2;
														iGp2 = begiGp;
														
														csemS = ssemS;
														ssemS = begcsemS;
														
														rec = schedRec;
														schedRec = begrec;
                                                    }//end if g == 1
                                            
										            if(num1pdsI > 1)
										            {
											            // Extra periods covered after the start. For
											            // example, start period 3 with a span of 2 gives p1
											            // = 4 only, which is compared with the other
											            // course's start period using the same three rules
											            // as above.
											            for
											            (
											                int p1 = parseInt(period) + 1;//plus one for space check
											                p1 < (parseInt(period) + num1pdsI);
											                p1++
											            )//end for p1
                                                        {
                                                        	if(p1 == parseInt(period2) && iGp == iGp2)
                                                            {
                                                                blocked = true;
                                                                
                                                                if(last != 2)
                                                                {
                                                                    last = 1;
                                                                }//end if last != 2
                                                            }//end if p1 == parseInt(period2)
                                                            else if
                                                            (
                                                                (csemS.equals("2")) &&
                                                                (rec.getHalfyear() != null) &&
                                                            	(rec.getHalfyear().trim().length() == 0) &&
                                                                (p1 == parseInt(period2)) &&
                                                                (iGp2 == iGp + 1)
                                                            )
                                                            {
                                                                blocked = true;
                                                                last = 2;
                                                            }//end else if
                                                            else if
                                                            (
                                                                ((csemS.equals("1")) || ((rec.getHalfyear()) != null && rec.getHalfyear().trim().equals("2"))) &&
                                                            	(ssemS.equals("2")) &&
                                                                (schedRec.getHalfyear() != null) &&
                                                            	(schedRec.getHalfyear().trim().length() == 0) &&
                                                                (p1 == parseInt(period2)) &&
                                                                (iGp == iGp2 + 1)
                                                            )
                                                            {   
                                                            	blocked = true;
                                                            	last = 1;
                                                            }//end else if
											            
                                                        	// When both courses span more than one period, each
                                                        	// extra period of one is compared with each extra
                                                        	// period of the other.
                                                        	if(!blocked && num2pdsI > 1)
                                                        	{
												            for
												            (
												                int p2 = parseInt(period2) + 1;
												                p2 < (parseInt(period2) + num2pdsI);
												                p2++
												            )//end for p2
                                                            {
                                                            	if(p2 == p1 && iGp == iGp2)
                                                                {
                                                                    blocked = true;
                                                                    
                                                                    if(last != 2)
                                                                    {
                                                                        last = 1;
                                                                    }//end if last != 2
                                                                }//end if p2 == p1
                                                                else if
                                                                (
                                                                    (csemS.equals("2")) &&
                                                                    (rec.getHalfyear() != null) &&
                                                                	(rec.getHalfyear().trim().length() == 0) &&
                                                                    (p2 == p1) &&
                                                                    (iGp2 == iGp + 1)
                                                                )
                                                                {
                                                                    blocked = true;
                                                                    last = 2;
                                                                }//end else if
                                                                else if
                                                                (
                                                                    ((csemS.equals("1")) || (rec.getHalfyear() != null && rec.getHalfyear().trim().equals("2"))) &&
                                                                	(ssemS.equals("2")) &&
                                                                    (schedRec.getHalfyear() != null) &&
                                                                	(schedRec.getHalfyear().trim().length() == 0) &&
                                                                    (p2 == p1) &&
                                                                    (iGp == iGp2 + 1)
                                                                )
                                                                {   
                                                                	blocked = true;
                                                                	last = 1;
                                                                }//end else if
											                    
                                                            }//end for p2
                                                        	}//end if !blocked && num2pdsI > 1
                                                        	// Setting g to 1 before the break makes the outer g
                                                        	// loop end too, so no further swapped pass runs.
                                                        	if(blocked)
                                                        	{
																//set the outer for to stop as well
																g = 1;
																break;
                                                        	}//end if blocked
                                                        }//end for p1
										            }//end if num1pdsI > 1
					                            }//end for g
					                            
					                            // Restore the request values so later rows and sections use the request again.
					                            rec = begrec;
					                            period = begperiod;
					                            // The other swapped values need no restore, because
					                            // period2, grading periods, semester counts, spans
					                            // and schedRec are all reloaded for the next
					                            // schedule record.
					                            iGp = begiGp;
											}//end if 
									    }//end try
									    catch(Exception e)
									    {
									        e.printStackTrace();
									    }//end catch
									}//end if
								}//end try
								catch(Exception e)
								{
									e.printStackTrace();
								}//end catch
								
							}//end if !blocked
                        }//end if
                    }//
                }//end for j
                
                // This section has no clash with any schedule record, so the request could fit it.
                if(!blocked)
                {
                    return 0;//a section is free
                }//end if
            }//end for
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
        
        // Reached when the scan ends with a blocked section or fails; last holds the most recent
        // conflict code.
        return last;
    }//end availSectionsInOccupiedPeriod
            
    
    /**
     * Tells whether the student's requests need more semesters than the school allows. It sums the
     * catalog semester counts of distinct course/grade requests, halving half-year ones, and
     * compares the sum with numberCreditsPos_ times 4 for modified-block schools or times 2
     * otherwise.
     */
    public boolean notEnoughRoom
    (
        Schedule sched,
        String districtS,
        String schoolS,
        secAdd SA,
        Courses courses_,
        PCLDataLink dlink,
        boolean DEBUG
    )
    {
        int totalActual = 0;
        int totalSemsPossible = 0;

        try
        {
        	districtS = StringUtil.scrub(districtS);
        	schoolS = StringUtil.scrub(schoolS);
        	

            int size = sched.getSize();
            if(DEBUG)
            {
                System.out.println
        		(
                    "IN notEnoughRoom...districtS:  (" + districtS +
                    "), schoolS:  (" + schoolS + ")" + ", size:  " + size
                );//end println
            }//end if debug
            
            // TOTAL SEMESTERS POSSIBLE
    		boolean isModified_ = false;
    		
            try
            {
		         // Asks the scheduling logic whether this school uses a modified block; any
		         // failure leaves it false, which means two semesters per credit.
		         scAutoSchedLogic slog = new scAutoSchedLogic();
		         HashMap sHM = new HashMap();
		         sHM.put("callProgram", "determineIsModifiedBlock");
		         sHM.put("district", districtS);
		         sHM.put("school", schoolS);
		         PamsData bPD = slog.makeCalls(sHM,dlink.getConnection(), SA);
		         if(bPD != null)
		         {
		             isModified_ = Boolean.parseBoolean(bPD.get_ROWS().elementAt(0).toString());
		         }//end if bPD != null
		         
		         bPD = null;
		         sHM = null;
		         slog = null;
            }//end try
            catch(Exception e)
            {
                e.printStackTrace();
                
                if(SA != null)
                {
                    miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.notEnoughRoom",e.getMessage()+".  " +
                        "Problem determining a modified block school.",e.getStackTrace());
                }//end if SA != null
            }//end catch
    		
    	    // For example, 7 credits give 28 semesters on a modified block and 14 otherwise.
    	    if(isModified_)
    		{
        	    totalSemsPossible = numberCreditsPos_ * 4;
    		}//end if(isModified_)
    		else
    		{
    		    totalSemsPossible = numberCreditsPos_ * 2;
    		}//end else
            
    		if(DEBUG)
            {
                System.out.println
                (
                    "IN notEnoughRoom...totalSemsPossible: (" + 
                    totalSemsPossible + ")"
                );//end println
            }//end if debug
    		
            Schedule.SchedprdRecord rec;
            String cor, gd;
            int sems;
            
            Vector alreadyusedV = new Vector(1,1);
            
            for(int i = 0; i < size; i++)
            {
                rec = sched.get(i);
                
                cor = rec.getCourse();
                cor = StringUtil.scrub(cor);
                
                gd = StringUtil.scrub(rec.getGrade());
                
                //pad a single digit grade level
                if(!gd.equals("") && gd.length() < 2)
                {
                    gd = "0" + gd;
                }//end if gd.length() < 2
                
                // Each course/grade pair counts once, however many records of it the schedule
                // holds.
                if(!alreadyusedV.contains(cor+gd))
                {
                    alreadyusedV.addElement(cor+gd);
                    
                    HashMap cHM = new HashMap();
                    cHM.put("cocorlocal", cor);
                    cHM.put("cogdfrom", StringUtil.scrub(rec.getGrade()));
                    cHM.put("secAdd", SA);
                    
                    if(DEBUG)
                    {
                        System.out.println
        		        (
                            "IN notEnoughRoom...rec.getSchool():  " +
                            "(" + rec.getSchool() + ")..." +
                            "cor:  (" + cor + "), " +
                            "rec.getGrade():  (" + rec.getGrade() + ")"
                        );//end println
                    }//end if debug
                        
                    // Pairs missing from the catalog add nothing to the total.
                    Courses.crsRecord crsRec =
                        courses_.getCourse
                        (
                            cHM,
                            rec.getSchool()
                        );//end crsRec
                    
                    //crsRec could be null here
                    if(crsRec != null)
        			{
                        try
                        {
            				String semS = crsRec.getCosemesters();
            				semS = StringUtil.scrub(semS);
            	            if(semS.equals("")) { semS = "0"; }
            	            
            				sems = Integer.parseInt(semS);
            				
                            if(DEBUG)
                            {
                                System.out.println
                				(
                                    "IN notEnoughRoom...sems:  (" + sems + ")..." +
                                    "rec.getHalfyear().trim():  " +
                                    rec.getHalfyear().trim()
                                );//end println
                            }//end if debug
                            
                            // Half-year requests count half, with integer division: 2 semesters
                            // become 1, and 1 becomes 0.
                            if(StringUtil.scrub(rec.getHalfyear()).length() > 0)
            		        {
            		            //a half year request counts half
            		            sems /= 2;
            		        }//end if(rec.getHalfyear().trim().length() > 0)
            		        
                            if(DEBUG)
                            {
                                System.out.println
                				(
                                    "IN notEnoughRoom...sems AFTER half year test:  " +
                                    "(" + sems + ")"
                                );//end println
                            }//end if debug
            		        
            				totalActual += sems;
                        }//end try
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            
                            if(SA != null)
                            {
                                miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.notEnoughRoom",e.getMessage()+".  " +
                                                          "Problem testing for 'enough room'.",e.getStackTrace());
                            }//end if SA != null
                        }//end catch
        			}//end if crsRec != null
                    else
                    {
    			        if(DEBUG)
                        {
                            System.out.println
            				(
                                "IN notEnoughRoom...found crsRec to be " +
                                "null for cor: (" + cor + ") " +
                                "for grade (rec.getGrade()):  " +
                                "(" + rec.getGrade() + ")"
                            );//end println
                        }//end if debug
                    }//end else
                }//end if
            }//end for i
            
            if(DEBUG)
            {
                System.out.println
                (
                    "IN notEnoughRoom...totalActual:  (" + totalActual + 
                    ")" + ", totalSemsPossible:  (" + totalSemsPossible + ")"
                );//end println
            }//end if debug
            
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
        // Strictly greater means overload; for example, 16 needed against 14 possible is true, and
        // 14 against 14 is false.
        if(totalActual > totalSemsPossible)
        {
            return true;
        }//end if
        else
        {
            return false;
        }//end else
    }//end notEnoughRoom

    /**
     * Reads the class-period count of the school year from the calendar row with type '10'. It
     * keeps it in clperiods_ and maps it to the number of possible credits; failures are printed
     * and leave earlier values in place.
     */
    private void determineNumberCreditsPossible
    (
        String yearS,
        String districtS,
        String schoolS
    )
    {
        
        try
        {
            if(calPS_ == null)
            {
                // Parameter order is district, school, year, matching the three setString calls
                // below.
                String sql =
                    "select clperiods from calendar where " +
                    "cldistrict = ? and " +
                    "clschool = ? and " +
                    "clyear = ? and " +
                    "cltype = '10'";

                calPS_ = dlink.prepareStatement(sql,false);

            }//end if calPS_ == null
            
            calPS_.setString(1, districtS);
            calPS_.setString(2, schoolS);
            calPS_.setString(3, yearS);
            
            ResultSet rs = calPS_.executeQuery();
            
            rs.beforeFirst();
            
            // Stays 0 when no calendar row matches, which then makes both clperiods_ and
            // numberCreditsPos_ 0.
            int val = 0;
            if(rs.next())
            {
                val = rs.getInt("clperiods");
            }//end if rs.next()
            
            clperiods_ = val;
                
            // Only a 4-period calendar changes the value, giving 8 credits; 6, 7 and 8 map to
            // themselves, and any other count is used as is.
            if(val == 4)
            {
                numberCreditsPos_ = 8;
            }//end if(val == 4)
            else if(val == 7)
            {
                numberCreditsPos_ = 7;
            }//end if(val == 7)
            else if(val == 8)
            {
                numberCreditsPos_ = 8;
            }//end if(val == 8)
            else if(val == 6)
            {
                numberCreditsPos_ = 6;
            }//end if(val == 6)
            else
            {
                numberCreditsPos_ = clperiods_;
            }//end else
            
            rs.close();
            rs = null;
            
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
    }//end determineNumberCreditsPossible
    
    /**
     * Always returns an empty string.
     */
    public String getSummaryRight()
	{
		return "";
	}//end getSummaryRight
    
    /**
     * Packs the tallies of the most recent buildList into a map; call it after a build, since the
     * values are whatever the last build left.
     */
    public HashMap getSummary(secAdd SA) throws Exception
	{
		HashMap sHM = new HashMap();
		
		try
		{
		    sHM.put("ttlConflicts", uniqueCount_);
		    sHM.put("reasonMostAban", mostCommonReason);
		    sHM.put("ttlStusNoSched", countWithOutSched);
		    sHM.put("mostAban", mostAbandoned);
		    sHM.put("ttlStusSched", countWithSched);
		    sHM.put("ttlReqNotsched", ttlReqNotScheduled);
		    
		}//end try
		catch(Exception e)
		{
			e.printStackTrace();
			
			if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getSummary",e.getMessage()+".  " +
                                          "Problem getting the abandon summary information.",e.getStackTrace());
            }//end if SA != null
		}//end catch
		
		return sHM;
		
	}//end getSummary
    
    private String getTime()
	{
		String text = "_";

		return text;
	}//end getTime
    
    /**
     * Counts a student/course pair once per build, keyed by trimmed student id followed by trimmed
     * course code; a null id or course throws and is only printed.
     */
    public void adjustUniqueCount(Schedule.SchedprdRecord rec)
    {
        try
        {
            String val = rec.getSidno().trim() + rec.getCourse().trim();

            if(!uniqueVector_.contains(val))
            {
                uniqueVector_.add(val);
                uniqueCount_++;
            }//end if
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
    }//end adjustUniqueCount
    
    /**
     * Updates the most-abandoned course and most common reason after each unscheduled request.
     * Counts start at 0 for the first occurrence, and a new leader is set only when its count is
     * strictly higher, so ties keep the earlier leader.
     */
    private void adjustMaximums
    (
        Schedule.SchedprdRecord rec,
        String suggestion
    )
    {
        try
        {
            // Stored counts are occurrences minus one; for example, three unscheduled requests for
            // one course leave 2 in hash_.
            Integer i1 = (Integer) hash_.get(rec.getCourse().trim());

            if(i1 == null)
            {
                i1 = INTEGERS[0];
                hash_.put(rec.getCourse().trim(),i1);
            }//end if
            else
            {
                i1 = INTEGERS[(i1.intValue() + 1)];
                hash_.put(rec.getCourse().trim(),i1);
            }//end else
            
            // On the first call mostAbandoned is "", which is not a key, so i2 is null and the
            // course becomes the leader.
            Integer i2 = (Integer) hash_.get(mostAbandoned);
            
            if(i2 == null || i1.intValue() > i2.intValue())
            {
                mostAbandoned  = rec.getCourse().trim();
            }//end if
            
            // Reasons use the same scheme as courses; an empty reason string is counted like any
            // other.
            Integer i1a = (Integer) reasonHash_.get(suggestion);
            
            if(i1a == null)
            {
                i1a = INTEGERS[0];
                reasonHash_.put(suggestion,i1a);
            }//end if
            else
            {
                i1a = INTEGERS[(i1a.intValue() + 1)];
                reasonHash_.put(suggestion,i1a);
            }//end else
            
            Integer i2a = (Integer) reasonHash_.get(mostCommonReason);
            
            if(i2a == null || i1a.intValue() > i2a.intValue())
            {
                mostCommonReason  = suggestion;
            }//end if
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
    }//end adjustMaximums
    
    /**
     * Finds the first free slot by building a grid of points (grading period, class period) for
     * numSems_ by clperiods_ and removing every slot a record occupies. A full-year record also
     * frees none of the same period in the next grading period. For example, with 2 semesters and
     * 3 periods, a full-year record at gp 1 period 1 removes (1,1) and (2,1), giving "gp: 1, cp:
     * 2".
     */
    public String findHoles(Schedule sched, int numSems_)
    {
        String sHole = "";
        try
        {
			int size = sched.getSize();
			Vector v = new Vector();
			
			for
			(
		        int i = 1;
		        i <= numSems_;
		        i++
			)
			{
		        for
		        (
		            int j = 1;
		            j <= clperiods_;
		            j++
		        )
		        {
		            // Grid is filled grading period first, so the first point left is the earliest
		            // slot in the earliest grading period.
		            v.add(new Point(i,j));
		        }//end for j
			}//end for i
			
			for(int i = 0; i < size; i++)
			{
		        Schedule.SchedprdRecord rec = sched.get(i);
		        
		        // Records without both a grading period and a class period occupy nothing.
		        if
		        (
	                (rec.getGrdprd() != null) &&
	                (!rec.getGrdprd().trim().equals("")) &&
	                (rec.getClsprd() != null) &&
	                (!rec.getClsprd().trim().equals("")
		        	)
		        )
		        {
		            // Without a course record a placed section is treated as full-year, so it also
		            // blocks the next grading period.
		            boolean isTwoSem = true;
		            
				    if(rec.getCourseRecord() != null)
					{
						String csemS = rec.getCourseRecord().getCosemesters();
						csemS = StringUtil.scrub(csemS);
			            if(csemS.equals("")) { csemS = "0"; }
						
						isTwoSem = (csemS.equals("2")) && (StringUtil.scrub(rec.getHalfyear()).length() == 0);
					}//end if rec.getCourseRecord() != null
		            
			        // A non-numeric period throws, which ends the search and returns "".
			        int iGp = Integer.parseInt(rec.getGrdprd().trim());
			        
			        int iPd = Integer.parseInt(rec.getClsprd().trim());
			        
			        int size2 = v.size();
			        
			        // Removing a point shifts later points left, so the index and size step back
			        // to check the point that moved into place.
			        for(int j = 0; j < size2; j++)
			        {
		                Point p = new Point(iGp, iPd);
		                Point p2 = (Point) v.get(j);
		                
		                if
		                (
		                    (p.equals(p2)) ||
		                	(
		                	    (isTwoSem) &&
		                	    (p.x+1 == p2.x) &&
		                	    (p.y == p2.y)
		                	)
		                )
		                {
			                v.remove(p2);
			                
			                size2--;
			                j--;
		                }//end if
			        }//end for j
		        }//end if
			}//end for i
			
			Point aPt = null;
			
			// With every slot taken, or a zero-sized grid, no point remains and the method returns
			// "".
			if(v.size() != 0)
			{
				aPt = (Point) v.get(0);
			}//end if
			else
		    {
		        aPt = null;
		    }//end else
			
			if(aPt != null)
			{
				sHole = "gp: " + aPt.x + ", cp: " + aPt.y;
				sHole = sHole.trim();
			}//end if
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch

        return sHole;
    }//end findHoles
    
    private void showNoSched()
    {
        
    }//end showNoSched
    
    @Override
    public void finalize() throws Throwable
	{
        super.finalize();
	}//end finalize

    /**
     * Turns a school-year code into its ending calendar year by adding one to the first two
     * digits. For example, "2324" gives 2024 and "9900" gives 2000. A blank or one-character value
     * gives 3000, and non-numeric first digits count as 0, giving 2000.
     */
    public static int convertYear(String year)
    {
        int ival = 0;
        
        try
        {
            if(year.equals("")) { return 3000; }
            
            String firstHalf = "";
            try
            {
                firstHalf = year.substring(0, 2);
            }//end try
            catch(java.lang.StringIndexOutOfBoundsException e)
            {
                return 3000;
            }//end catch
            
            int ifirstHalf = 0;
            
            try
            {
            ifirstHalf = Integer.parseInt(firstHalf) + 1;
            }//end try
            catch(NumberFormatException e) { }
            
            // Two-digit values below 50 are read as 2000s, others as 1900s, so 99 + 1 = 100 gives
            // 1900 + 100 = 2000.
            ival = (ifirstHalf < 50) ? 2000+ifirstHalf : 1900+ifirstHalf;
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
        return ival;
    }//end convertYear

    /**
     * Builds a four-digit school-year code from an ending year. For example, 2024 gives "2324" and
     * 1999 gives "9899". 2000 is handled directly as "9900", because its two-digit form would need
     * the previous year 99.
     */
    public static String convertYear2(int year)
    {
        String nyrS = "";
        
        try
        {
            if((year >= 1900) && (year < 2000))
            {
                year = (year - 1900);
            }//end if((year >= 1900) && (year < 2000))
            else if(year == 2000)
            {
                return "9900";
            }//end else if(year == 2000)
            else
            {
                year = (year - 2000);
            }//end else
            
            // Start year of the school year; for example, ending year 2010 gives 09 and 10, so
            // "0910".
            int firstHalf = year - 1;
            
            String s1 = "";
            if(firstHalf < 10)
            {
                s1 = "0" + firstHalf;
            }//end if s1 < 10
            else
            {
                s1 = "" + firstHalf;
            }//end else
            
            String s2 = "";
            if(year < 10)
            {
                s2 = "0" + year;
            }//end if s2 < 10
            else
            {
                s2 = "" + year;
            }//end else
            
            nyrS = s1 + s2;
            
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
        }//end catch
        
        return nyrS;
        
    }//end convertYear2
	
	/**
	 * Lenient integer parse: null, blank or non-numeric text gives 0, and surrounding spaces are
	 * trimmed first, so " 7 " gives 7.
	 */
	public int parseInt(String sint)
    {
        int i = 0;

        try
        {
            if(sint == null) { sint = ""; }

            sint = sint.trim();

            i = Integer.parseInt(sint);
        }
        catch(NumberFormatException e)
        {
            i = 0;
        }

        return i;
    }//end parseInt
	
	/**
	 * Reads the saved unscheduled requests of one run (year, district, school, who ran it, when)
	 * back into report rows. The result has one row of five values: error text, permission
	 * message, permission value, a PamsData of abandon rows, and a map of the run's summary
	 * tallies. Only "RO" or "RW" permissions read data; any other value returns a refusal row at
	 * once.
	 */
	public PamsData getAbandonsByRunNumber
    (
	    HashMap inHM,
	    PCLDataLink dlink,
	    secAdd SA
    ) throws Exception
	{
	    PamsData rPD = new PamsData();
	    PamsData abandonPD = new PamsData();
	    Vector dataV = new Vector(1,1);
	    String errorS = "";
	    
	    HashMap abandonDetailHM = new HashMap();
	    
	    boolean usingi18nBool = false;
	    
	    try
	    {
	    	if(inHM.containsKey("usingi18nBool"))
	    	{
	    		usingi18nBool = (Boolean) inHM.get("usingi18nBool");
	    	}//end if containsKey
	    }//end try
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }//end catch
	    
	    try
	    {
	        Vector headV = new Vector(1,1);
	        Vector abandonHeadV = (Vector) inHM.get("abheadersVector");
	        Vector abandonDataV = new Vector(1,1);
	        // Names the five values of the single result row, in the order they are added at the
	        // end.
	        headV.addElement("error");
	        headV.addElement("permerror");
	        headV.addElement("newperm");
	        headV.addElement("abandonPD");
	        headV.addElement("abandonDetailHM");
	        
	        rPD.set_HEADER((Vector) headV.clone());
	        
	        headV = null;
	        
	        try
	        {
	            // A missing "permissions" entry counts as "NA", which leads to the refusal row.
	            String permS = "NA";
	            
	            if(inHM.containsKey("permissions"))
	            {
	                permS = (String) inHM.get("permissions");
	            }//end if
	            
	            permS = StringUtil.scrub(permS);
	            
	            if(permS.equals("RO") || permS.equals("RW"))
	            {
	                PreparedStatement aPS = null;
	    	        ResultSet aRS = null;

	    	        String yearS = "";
	    	        String districtS = "";
	    	        String schoolS = "";
	    	        String whoranS = "";
	    	        String whenranS = "";
	    	        
	    	        String scsidno = "";
	                String sclname = "";
	                String scfsname = "";
	                String scmidname = "";
	                String scstugrade = "";
	                String scgpacuryr = "";
	                String scgpaprevyr = "";
	                String scstuteam = "";
	                String scabanttlconflicts = "";
	                String scabanmostabreas = "";
	                String scttlstusnosched = "";
	                String scmostaban = "";
	                String scttlstussched = "";
	                String scttlreqnotsched = "";
	                String scabandon = "";
	                String sccor = "";
	                String scfirsthole = "";
	                
	                boolean includeLeaveCodes = false;
	                try
	                {
	                    // Missing or non-text values are caught and leave leavers excluded.
	                    includeLeaveCodes = Boolean.parseBoolean(inHM.get("includeLeaveCodes").toString());
	                }//end try
	                catch(Exception e)
	                {
	                    e.printStackTrace();
	                }//end catch
	                
	                String recnum = "";
	                String nameS = "";
	                String genaltcourseS = "";
	                
	    	        Vector row;
	    	        boolean detailAddedBool = 
	    	        false;
	    	        
	    	        yearS = (String) inHM.get("year");
	    	        districtS = (String) inHM.get("district");
	    	        schoolS = (String) inHM.get("school");
	    	        whoranS = (String) inHM.get("whoran");
	    	        whenranS = (String) inHM.get("whenran");
	    	        
	    	        yearS = StringUtil.scrub(yearS);
	    	        districtS = StringUtil.scrub(districtS);
	    	        schoolS = StringUtil.scrub(schoolS);
	    	        whoranS = StringUtil.scrub(whoranS);
	    	        whenranS = StringUtil.scrub(whenranS);
	    	        
	    	        String originS = "";
	    	        try
	    	        {
	    	            if(inHM.containsKey("origin"))
	    	            {
	    	                originS = (String) inHM.get("origin");
	    	                originS = StringUtil.scrub(originS);
	    	            }//end if containKeys
	    	        }//end try
	    	        catch(Exception e)
	    	        {
	    	            e.printStackTrace();
	    	        }//end catch
	    	        
	    	        // Selects stored requests of the run with an empty section, joined to the
	    	        // student table of the same year, district and school by student id. Rows are
	    	        // kept only when scchar5 is blank or ends in '1'.
	    	        String sqlS = 
	    	            "select distinct " +
	    	            "scsidno," +
	    	            "sclname," +
	    	            "scfsname," +
	    	            "scmidname," +
	    	            "scstugrade," +
	    	            "scgpacuryr," +
	    	            "scgpaprevyr," +
	    	            "scstuteam," +
	    	            "scabanttlconflicts," +
	    	            "scabanmostabreas," +
	    	            "scttlstusnosched," +
	    	            "scmostaban," +
	    	            "scttlstussched," +
	    	            "scttlreqnotsched," +
	    	            "scabandon," +
	    	            "sccor," +
	    	            "scfirsthole, " +
	    	            "stu0001.recnum as recnum " +
	    	            "from schedprdauto, stu0001 where " +
	    	            "scyear=? and " +
	    	            "scdistrict=? and " +
	    	            "scschool=? and " +
	    	            "scwhoran=? and " +
	    	            "sctimeran=? and " +
	    	            "(" +
	    	            "scsec is null or scsec = ''" +
	    	            ")  and " +
	            	    "(" +
	            	    "scchar5 is null or btrim(scchar5) = '' or  " +
	            	    "((substring(btrim(scchar5) from (length(btrim(scchar5))) for 1))) = '1'" +
	            	    ") and " + 
	            	    "styear=? and " +
	    	            "stdistrict=? and " +
	    	            "stschool=? and " +
	    	            "stsidno=scsidno ";
	    	        
	    	        if(!includeLeaveCodes)
	                {
	                    // Without includeLeaveCodes, students with a leave date of today or
	                    // earlier are dropped.
	                    sqlS += "and ( stldate is null or stldate>current_date )  ";
	                }//end if(!includeLeaveCodes)
	    	        
	    	        scCreateAutoSchedDBase sb = new scCreateAutoSchedDBase();
	                // Extra filter text for the requested origin is appended before ORDER BY, so
	                // it must form a valid continuation of the WHERE clause.
	                sqlS += sb.addOriginFilter(originS);
	                sb = null;
	                
	    	        // Rows come back sorted by last, first and middle name, then course, which is
	    	        // the order of the report.
	    	        sqlS += "order by sclname,scfsname,scmidname,sccor ";
	    	        
	    	        // Prepared anew on each call because the SQL text varies with the leave and
	    	        // origin options.
	    	        aPS = dlink.prepareStatement(sqlS,false);
	    	        // Placeholders one to five bind the run table columns and six to eight the
	    	        // student table columns, in the order they appear in the SQL.
	    	        aPS.setString(1, yearS);
	    	        aPS.setString(2, districtS);
	    	        aPS.setString(3, schoolS);
	    	        aPS.setString(4, whoranS);
	    	        aPS.setString(5, whenranS);

	    	        aPS.setString(6, yearS);
	    	        aPS.setString(7, districtS);
	    	        aPS.setString(8, schoolS);

	    	        aRS = aPS.executeQuery();
		            
		            if(aRS != null)
		            {
		                aRS.beforeFirst();
		                
		                while(aRS.next())
		                {
		                    scsidno = aRS.getString("scsidno");
		                    sclname = aRS.getString("sclname");
		                    scfsname = aRS.getString("scfsname");
		                    scmidname = aRS.getString("scmidname");
		                    scstugrade = aRS.getString("scstugrade");
		                    scgpacuryr = aRS.getString("scgpacuryr");
		                    scgpaprevyr = aRS.getString("scgpaprevyr");
		                    scstuteam = aRS.getString("scstuteam");
		                    scabanttlconflicts = aRS.getString("scabanttlconflicts");
		                    scabanmostabreas = aRS.getString("scabanmostabreas");
		                    scttlstusnosched = aRS.getString("scttlstusnosched");
		                    scmostaban = aRS.getString("scmostaban");
		                    scttlstussched = aRS.getString("scttlstussched");
		                    scttlreqnotsched = aRS.getString("scttlreqnotsched");
		                    scabandon = aRS.getString("scabandon");
		                    sccor = aRS.getString("sccor");
		                    scfirsthole = aRS.getString("scfirsthole");
		                    recnum = aRS.getString("recnum");
		                    
		                    scsidno = StringUtil.scrub(scsidno);
		                    sclname = StringUtil.scrub(sclname);
		                    scfsname = StringUtil.scrub(scfsname);
		                    scmidname = StringUtil.scrub(scmidname);
		                    scstugrade = StringUtil.scrub(scstugrade);
		                    scgpacuryr = StringUtil.scrub(scgpacuryr);
		                    scgpaprevyr = StringUtil.scrub(scgpaprevyr);
		                    scstuteam = StringUtil.scrub(scstuteam);
		                    scabanttlconflicts = StringUtil.scrub(scabanttlconflicts);
		                    scabanmostabreas = StringUtil.scrub(scabanmostabreas);
		                    scttlstusnosched = StringUtil.scrub(scttlstusnosched);
		                    scmostaban = StringUtil.scrub(scmostaban);
		                    scttlstussched = StringUtil.scrub(scttlstussched);
		                    scttlreqnotsched = StringUtil.scrub(scttlreqnotsched);
		                    scabandon = StringUtil.scrub(scabandon);
		                    sccor = StringUtil.scrub(sccor);
		                    scfirsthole = StringUtil.scrub(scfirsthole);
		                    recnum = StringUtil.scrub(recnum);
		                    
		                    // The run's summary values are stored on every row, so they are read
		                    // from the first row only; blank counts become "0".
		                    if(!detailAddedBool)
		        	        {
		        	            try
		        	            {
	                    		    if(scabanttlconflicts.equals("")) { scabanttlconflicts = "0"; }
	                    		    if(scttlstusnosched.equals("")) { scttlstusnosched = "0"; }
	                    		    if(scttlstussched.equals("")) { scttlstussched = "0"; }
	                    		    if(scttlreqnotsched.equals("")) { scttlreqnotsched = "0"; }
		        	                
		        	                abandonDetailHM.put("ttlconflictsI", scabanttlconflicts);
		        	                abandonDetailHM.put("mostabanReasS", scabanmostabreas);
		        	                abandonDetailHM.put("ttlstusnoschedI", scttlstusnosched);
		        	                abandonDetailHM.put("mostAbandonedS", scmostaban);
		        	                abandonDetailHM.put("ttlstusschedI", scttlstussched);
		        	                abandonDetailHM.put("ttlreqnotschedI", scttlreqnotsched);
		        	                
		        	                detailAddedBool = true;
		        	            }//end try
		        	            catch(Exception e)
		        	            {
		        	                e.printStackTrace();
		        	                
		        	                if(SA != null)
		        	                {
		        	                    miscLogFile.logStackTrace
		        	                    (
		        	                        SA.getUserName(),
		        	                        "scAutoSchedLogic.getAbandonsByRunNumber",
		        	                        e.getMessage()+
		        	                        ".  Problem building the student name.",
		        	                        e.getStackTrace()
		        	                    );//end logStackTrace
		        	                }//end if SA != null
		        	            }//end catch
		        	        }//end if(!detailAddedBool)
		        			
		        	        //clear	it
		                    row = new Vector(1,1);
		                    
		                    try
		                    {
		                    	nameS = "";
			                    try
		                        {
		                            nameS =
		                                buildStudentName
		                                (
		                                    sclname,
		                                    scfsname,
		                                    scmidname,
		                			        SA
		                                );//end buildStudentName
		                        }//end try
		                        catch(Exception e)
		                        {
		                            e.printStackTrace();
		                            
		                            if(SA != null)
		                            {
		                                miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getAbandonsByRunNumber",e.getMessage()+".  " +
		                                        "Problem building the student name.",e.getStackTrace());
		                            }//end if SA != null
		                        }//end catch
		                        
		                        if(nameS == null) { nameS = ""; }
		                        nameS = nameS.trim();

		                        genaltcourseS = "";
		                        
		                        try
		                        {
		                            if(!scabandon.equals(""))
		                            {
		                            	// A stored reason may carry the parent course after the
		                            	// marker; for example, "Singleton. ^GALT_COURSE ALG2"
		                            	// splits into the reason "Singleton." and the parent
		                            	// course "ALG2".
		                            	if(scabandon.contains("^GALT_COURSE"))
		                            	{
		                            		genaltcourseS = scabandon.substring
			                            	(
				                            	scabandon.indexOf("^GALT_COURSE") + 
		                            			("^GALT_COURSE").length()
				                            ).trim();
		                            		scabandon = scabandon.substring(0,scabandon.indexOf("^GALT_COURSE")).trim();
		                            	}//end if scabandon.contains("^GALT_COURSE")
		                            }//end if !scabandon.equals("")
		                        }//end try
		                        catch(Exception e)
		                        {
		                            e.printStackTrace();
		                        }//end catch
		                        
		                        // Same keys as buildList uses, so stored and freshly built rows
		                        // share one column layout.
		                        HashMap aHM = new HashMap();
		                        aHM.put("nameS", nameS);
		                        aHM.put("stugrade", scstugrade);
		                        aHM.put("sidno", scsidno);
		                        aHM.put("curryrgpa", scgpacuryr);
		                        aHM.put("prevyrgpa", scgpaprevyr);
		                        aHM.put("course", sccor);
		                        aHM.put("suggestion", scabandon);
		                        aHM.put("firsthole", scfirsthole);
		                        aHM.put("team", scstuteam);
		                        aHM.put("district", districtS);
		                        aHM.put("school", schoolS);
		                        aHM.put("year", yearS);
		                        aHM.put("recnum", recnum);
		                        aHM.put("genaltcourse", genaltcourseS);
		                	    
		                	    row = buildAbandonRow(aHM, SA);
		                
		    	            }//end try
		    	            catch(Exception e)
		    	            {
		    	            	e.printStackTrace();
		    	            	
		    	            	try
		    	            	{
		    	            		while(row.size() < defLenI)
		    	            		{
		    	            			row.addElement("");
		    	            		}//end while
		    	            	}//end try
		    	            	catch(Exception e2)
		    	            	{
		    	            		e2.printStackTrace();
		    	            		
		    	            		if(SA != null)
		                            {
		                                miscLogFile.logStackTrace
		                                (
		                                	SA.getUserName(),"AbandonList.getAbandonsByRunNumber",e2.getMessage()+
		                                		".  Problem verify the abandon row has the correct number of " +
		                                		"elements after the return call.",e2.getStackTrace()
		                                );//end logStackTrace
		                            }//end if SA != null
		    	            	}//end catch
		    	            }//end catch
			        	    
			        	    // Clone stored, then the working row dropped, as in buildList.
			        	    abandonDataV.add((Vector) row.clone());
			                row = null;
		    		
		                }//end while
		            }//end if rs != null
		            
	            }//end if permS.equals("RO") || permS.equals("RW")
	            else
	            {
	                // Refusal row: empty error, the message, the permission value, an empty
	                // abandon table with the caller's header, and an empty summary map.
	                dataV.addElement("");
	                
	                if(usingi18nBool)
	                {
	                	dataV.addElement("m001034");
	                }//end if usingi18nBool
	                else
	                {
	                	dataV.addElement("You do not have permission view the abandons");
	                }//end else
	                
	                dataV.addElement(permS);
	                
	                dataV.addElement(new PamsData((Vector) abandonHeadV.clone(), (Vector) abandonDataV.clone()));
	                dataV.addElement(abandonDetailHM);
	                
	                rPD.set_ROWS((Vector) dataV.clone());
	                return rPD;
	            }//end else
	        }//end try
	        catch(Exception e)
	        {
	            e.printStackTrace();
	            
	            if(SA != null)
	            {
	                miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.getAbandonsByRunNumber",e.getMessage()+".  " +
                        "Problem reading the schedprdauto records for the abandons.",e.getStackTrace());
	            }//end if SA != null

	            // Any database failure is turned into the error value of the result row; rows read
	            // before the failure are still returned.
	            if(usingi18nBool)
            	{
            		errorS = "e001128 ERROR:  " + e.toString();
            	}//end if usingi18nBool
            	else
            	{
            		errorS = e.toString() + ".  Problem reading the schedprdauto records for the abandons.";
            	}//end else
	        }//end catch
	        
	        try
            {
                // Abandon rows only; this PamsData gets no header here.
                abandonPD.set_ROWS((Vector) abandonDataV.clone());
                abandonDataV = null;
            }//end try
            catch(Exception e)
            {
                e.printStackTrace();
                
                if(SA != null)
	            {
	                miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.getAbandonsByRunNumber",e.getMessage()+".  " +
                        "Problem storing the abandons.",e.getStackTrace());
	            }//end if SA != null
            }//end catch
	    }//end try
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }//end catch
	    
	    try
        {
            // Result row on the normal path: error text, or "" on success, two empty permission
            // values, the abandon table and the summary map.
            dataV.addElement(errorS);
            dataV.addElement("");
            dataV.addElement("");
            dataV.addElement(abandonPD);
            dataV.addElement(abandonDetailHM);
	        rPD.set_ROWS((Vector) dataV.clone());
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
            
            if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.getAbandonsByRunNumber",e.getMessage()+".  " +
                        "Problem storing the abandons.",e.getStackTrace());
            }//end if SA != null
        }//end catch

	    return rPD;
	}//end getAbandonsByRunNumber
	
	
	/**
	 * Builds one report row with the columns name, grade, student id, current GPA, prior GPA,
	 * course, reason, first hole, team, record number and parent course. Each value is scrubbed,
	 * and the row is padded to defLenI if any step fails.
	 */
	private Vector buildAbandonRow(HashMap inHM, secAdd SA) throws Exception
	{
	    Vector arowV = new Vector(1,1);
	    
	    
	    try
	    {
	        String genaltcourseS = "";
	        try
	        {
	        	// A missing or non-text entry leaves the parent course column as "".
	        	genaltcourseS = StringUtil.scrub((String) inHM.get("genaltcourse"));
	        }//end try
	        catch(Exception e)
	        {
	        	
	        }//end catch
	        
	    	// A non-String value here throws ClassCastException, leaving the columns added so far,
	    	// which the padding below completes.
	    	arowV.add(StringUtil.scrub((String) inHM.get("nameS")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("stugrade")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("sidno")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("curryrgpa")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("prevyrgpa")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("course")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("suggestion")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("firsthole")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("team")));
	    	arowV.add(StringUtil.scrub((String) inHM.get("recnum")));
	    	
	    	arowV.add(genaltcourseS);
	    	
	    }//end try
	    catch(Exception e)
	    {
	        e.printStackTrace();
	        
	        if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.buildAbandonRow",e.getMessage()+".  " +
                    "Problem storing a row for the abandons.",e.getStackTrace());
            }//end if SA != null
	    }//end catch
	    
	    try
		{
			// For example, a failure after four columns leaves seven blanks added here.
			while(arowV.size() < defLenI)
			{
				arowV.addElement("");
			}//end while
			
		}//end try
		catch(Exception e)
		{
			e.printStackTrace();
			
			if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),"AbandonList.buildAbandonRow",e.getMessage()+".  " +
                	"Problem verify the abandon row has the correct number of " +
            		"elements.",e.getStackTrace());
            }//end if SA != null
		}//end catch
	    
	    return arowV;
	}//end buildAbandonRow
	
	/**
	 * Formats "Last, First M", using only the first letter of the middle name. For example, Lee,
	 * Ann, Marie gives "Lee, Ann M", and a blank first name gives "Lee M".
	 */
	private String buildStudentName(String lnameS, String fnameS, String mnameS, secAdd SA) throws Exception
    {
        String nameS = "";
        
        try
        {
            lnameS = StringUtil.scrub(lnameS);
            fnameS = StringUtil.scrub(fnameS);
            mnameS = StringUtil.scrub(mnameS);
            
            if(mnameS.length() > 1)
            {
                mnameS = mnameS.substring(0, 1);
            }//end if mnameS.length() > 1
            
            nameS = lnameS;
            
            if(!fnameS.equals(""))
            {
                nameS += ", " + fnameS;
            }//end if !fnameS.equals("")
            
            if(!mnameS.equals(""))
            {
                nameS += " " + mnameS;
            }//end if !mnameS.equals("")
            
            nameS = nameS.trim();
        }//end try
        catch(Exception e)
        {
            e.printStackTrace();
            
            if(SA != null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),"AbanonList.buildStudentName",e.getMessage()+".  " +
                        "Problem building the student name.",e.getStackTrace());
            }//end if SA != null
        }//end catch
        
        return nameS;
    }//end buildStudentName
	
	/**
	 * Sets the country used by the grade-level checks and the solver; a blank value falls back to
	 * "US".
	 */
	public void setCountry(String incountryS) throws Exception
	{
		try
		{
			countryS = incountryS;
			countryS = StringUtil.scrub(countryS);
			if(countryS.equals(""))
			{
        		countryS = "US";
        	}//end if countryS.equals("")
		}//end try
		catch(Exception e)
		{
			e.printStackTrace();
		}//end catch
	}//end setCountry
	
	/**
	 * Returns the code set by setCountry, or "US" if it was never called.
	 */
	public String getCountry() throws Exception
	{
		return countryS;
	}//end getCountry
}//end class AbandonList
