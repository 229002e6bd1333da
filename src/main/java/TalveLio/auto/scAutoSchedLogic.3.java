package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;
import TalveLio.sched.scSchedMaintUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Scheduling helpers that pass inputs in HashMaps and return results as PamsData header and row
 * pairs. Most methods log and swallow exceptions and return defaults rather than throwing.
 */
public class scAutoSchedLogic {

    /**
     *Creates the 'autolog' table/tableview if it does not exist yet.
     */
    public PamsData createLogTable(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        boolean DEBUG = false;
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("error");  //'' (blank string) means no error
        headV.addElement("permerr");
        headV.addElement("newperm");

        try {
            if (DEBUG)
                System.out.println("INSIDE createLogTable");
            String permS = "NA";
            if (inHM.containsKey("permissions"))
                permS = (String)inHM.get("permissions");
            permS = StringUtil.scrub(permS);
            // The comparison is case-sensitive after scrubbing. A missing "permissions" entry
            // falls back to "NA" and is refused.
            if (!permS.equals("RW")) {
                dataV.addElement("");
                dataV.addElement("You do not have permission to change student schedules");
                dataV.addElement(permS);
                // Only the refusal path fills a header and a row. Both a created table and a
                // failed creation return an empty PamsData, so callers cannot tell them apart from
                // the result.
                return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
            }//end if not 'rw' write permissions
            try {
                //See if the table already exists. . .
                String seqS = "select * from autolog limit 1";
                // Existence is detected by this query failing. The table is created only when the
                // exception text contains "does not exist"; any other failure is printed and
                // ignored.
                dlink.executeQuery(seqS, false);
            }//end try to see if table exists
            catch (Exception testalog) {
                testalog.printStackTrace();
                if (testalog.toString().indexOf("does not exist",0)>-1) {
                    //autolog table does NOT exist. . .so create it
                    try {
                        String sql =
                            "create table autolog ( "
                                + "district char(6), "
                                + " school   char(6), "
                                + " year     char(4), "
                                + " username char(30), "
                                + "theDate  timestamp ,"
                                + "action   char(90) "
                                + ") ";
                        dlink.executeUpdate(sql, false);
                    }//end try for creating the 'autolog' table
                    catch (Exception e) {
                        e.printStackTrace();
                        if (SA!=null)
                            miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.createLogTable",e.toString()+".  Problem executing the 'autolog' database creation sql.",e.getStackTrace());
                    }//end catch
                }//end if it does NOT exist. . . then create the table
            }//end catch
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (SA!=null)
                miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.createLogTable",e.toString()+".  Problem creating the 'autolog' database.",e.getStackTrace());
        }//end catch
        return rPD;
    }//end 'createLogTable' method

    /**
     *Method to set the number of periods and semesters
     *for the current student.
     */
    public PamsData setNumSemestersAndPeriods(String gd,HashMap inHM,secAdd SA,HashMap schedtypesHM) throws Exception {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("numPeriods");
        headV.addElement("numSems");
        int numSems_ = 2;  //default to semesters
        int numPeriods_ = 8;
        // If anything in this block throws, whatever numPeriods_ and numSems_ hold at that point
        // is returned, starting from 8 and 2. A failure in the schedtype lookup alone is caught
        // separately and keeps the period-based value.
        try {
            String districtS = StringUtil.scrub((String)(inHM.get("district")));
            String schoolS = StringUtil.scrub((String)(inHM.get("school")));
            // The header is set before any lookup so the returned PamsData always names both
            // columns.
            rPD.set_HEADER((Vector)headV.clone());
            // Callers must store the Switches object under "Switches", with a capital S.
            Switches switches_ = (Switches)inHM.get("Switches");
            int grade = parseInt(gd);
            numPeriods_ = switches_.getNumberPeriods(grade,switches_.getnumberPeriods());
            // Four or five periods means four terms, and any other count gives two. For example, 4
            // periods gives 4 and 8 periods gives 2.
            numSems_ = ((numPeriods_==4) || (numPeriods_==5)) ? 4 : 2;
            try {
                //Adjust number of semesters based on individual grade-level schedtype. . .
                if (!schedtypesHM.isEmpty()) {
                    String tgradeS = String.valueOf(grade);
                    if (!tgradeS.equals("")) {
                        // Schedtype keys are two-digit grades, so grade 9 is looked up as "09".
                        if (tgradeS.length()<2)
                            tgradeS = "0" + tgradeS;
                        if (schedtypesHM.containsKey(tgradeS)) {
                            String schedtypeS = StringUtil.scrub((String)schedtypesHM.get(tgradeS));
                            // A schedtype of "4" or "8" can only raise the term count to 4. No
                            // schedtype value lowers it back to 2.
                            if (schedtypeS.equals("4") || schedtypeS.equals("8")) {
                                numSems_ = 4;
                            }//end if grade-level flag is '4' or '8'
                        }//end if schedtypes table cntains this grade-level key
                    }//end if grade not blank
                }//end if schedtypes table is NOT empty
            }
            catch (Exception e) {
                e.printStackTrace();
            }//end catch
            // This check runs last, so it overrides both the period-based and the schedtype-based
            // result.
            if (districtS.equals("006") && schoolS.equalsIgnoreCase("010"))
                numSems_ = 4;  //district 006, school 010 always uses 4
        }//end try
        catch (Exception e) {
            e.printStackTrace();
        }//end catch
        try {
            dataV.addElement(numPeriods_);
            dataV.addElement(numSems_);
            rPD.set_ROWS((Vector)dataV.clone());
            dataV = null;
        }//end try
        catch (Exception e) {
            e.printStackTrace();
        }//end catch
        return rPD;
    }//end 'setNumSemestersAndPeriods' method

    /**
     *Returns the state/province code (in string format) for the
     *local course description and grade level.
     */
    private String getCode(String localDesc, String gd,Hashtable codeHash,HashMap inHM) throws Exception {
        String s = "";
        // The cache key is the description and grade joined with no separator, so "ENG" and "10"
        // give "ENG10". Blank codes are cached too, so a description with no match is queried only
        // once per grade.
        Object o = codeHash.get(localDesc+gd);
        if (o == null) {
            // Only SQLException is caught here. Any other exception, such as one from
            // Integer.parseInt or a statement missing from inHM, leaves this method without
            // caching anything.
            try {
                int n = parseInt(gd);
                PreparedStatement ps = null;
                String countryS = "US";
                try {
                    if (inHM.containsKey("country"))
                        countryS = StringUtil.scrub((String)inHM.get("country"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                int truelowhsgradeI = 9;
                try {
                    scSchedMaintUtility sutil = new scSchedMaintUtility();
                    HashMap cgdsHM = (HashMap)(sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0));
                    // getCountryHSlowgrade yields a key into the grade map, and the first element
                    // of that key's Vector is the lowest high-school grade. Any failure or a blank
                    // value keeps the default of 9.
                    String lowgradeS = (String)((Vector)cgdsHM.get(((sutil.getCountryHSlowgrade(countryS)).get_ROWS().elementAt(0)).toString().trim())).elementAt(0);
                    sutil = null;
                    cgdsHM = null;
                    if (!lowgradeS.equals(""))
                        truelowhsgradeI = Integer.parseInt(lowgradeS);
                }//end try
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                // Grades below the country's lowest high-school grade use the elementary
                // statement, which also takes the grade as parameter 2. The high-school statement
                // binds only the description. With the default of 9, grade 8 goes elementary and
                // grade 9 goes high school.
                if (n < truelowhsgradeI) {
                    //ELEM
                    ps = (PreparedStatement)inHM.get("getStateCodeElemPS");
                    ps.setInt(2,Integer.parseInt(gd));
                } else {
                    ps = (PreparedStatement)inHM.get("getStateCodeHSPS");
                }//end if elementary grade
                ps.setString(1,localDesc);
                ResultSet rs = ps.executeQuery();
                // If several rows match, the last row's code wins. No rows leaves s blank, and
                // that blank is what gets cached.
                while (rs.next()) {
                    s = rs.getString("cocorcode");
                    if (s==null)
                        s = "";
                    s = s.trim();
                }//end while there are records
                rs.close();
            }//end try
            catch (SQLException e) {
                e.printStackTrace();
            }//end catch
            try {
                codeHash.put(localDesc+gd,s);
            }//end try
            catch (NullPointerException e) {
                System.out.println("Main:" + e.toString());
            }//end catch
        } else {
            s = (String) o;
        }//end if course tranlsation code is not in Hashtable
        return s;
    }//end 'getCode' method

    /**
     * Only bumps the abandon count and returns the same Stats instance that was passed in.
     */
    public Stats incrementAbandons( String sidno,
        Stats stats,int currentIndex)
        throws Exception {
        stats.incrementAbandons();
        return stats;
    }//end 'incrementAbandons' method

    /**
     * Only bumps the overload count and returns the same Stats instance that was passed in.
     */
    public Stats incrementOverloads(Stats stats) throws Exception  {
        stats.incrementOverloads();
        return stats;
    }//end 'incrementOverloads' method

    /**
     *Resets the schedule of each student in 'stuTM'.
     *returns rPD with the result and the number of students processed
     */
    private PamsData resetSchedules (
         LinkedHashMap stuTM,
         boolean DEBUG_CLEAR,
         String yearS,
         String districtS,
         PCLDataLink dlink,
         boolean reschedHandSchedBool,
         Courses courses_,
         secAdd SA,
         String lognameS,
         boolean debugBool,
         String dbasetouseS,
         String whoranS,
         String whenranS,
         scCreateAutoSchedDBase sb,
         String originS,
         boolean usingi18nBool)
         throws Exception {
        int stusProcessedI = 0;
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("result");
        headV.addElement("stusProcessedI");
        rPD.set_HEADER((Vector)headV.clone());
        headV = null;
        String resultS = "";
        try {
            if (DEBUG_CLEAR) System.out.println("<DEBUG>Using path 1");  //first option
            stuTM.size();
            // Students are reset in the map's insertion order.
            Iterator sIT = stuTM.keySet().iterator();
            while (sIT.hasNext()) {
                String sidnoS = (sIT.next()).toString();
                // The key is scrubbed before lookup, so stuTM must be keyed by scrubbed sidnos.
                // Otherwise rec is null and the outer catch ends the whole run with an error
                // result.
                sidnoS = StringUtil.scrub(sidnoS);
                studentRecord rec = (studentRecord)stuTM.get(sidnoS);
                String sidno = StringUtil.scrub(rec.getStsidno());
                String district = districtS;
                String school = StringUtil.scrub(rec.getStschool());
                String year = yearS;
                //Reset that student's schedule. . .
                if (debugBool)
                    System.out.println("ABOUT TO reset the schedule for sidno:  "
                        + sidno);
                PamsData resPD = resetSched(sidno,
                                           district,
                                           school,
                                           year,
                                           dlink,
                                           reschedHandSchedBool,
                                           courses_,
                                           SA,
                                           DEBUG_CLEAR,
                                           lognameS,
                                           debugBool,
                                           dbasetouseS,
                                           whoranS,
                                           whenranS,
                                           sb,
                                           originS,
                                           usingi18nBool);
                try {
                    if (resPD!=null) {
                        resultS = (resPD.get_ROWS().elementAt(0)).toString();
                        if (resultS==null) resultS = "";
                        resultS = resultS.trim();
                        // The first student whose reset reports an error stops the run. That
                        // student's result is returned, with the count of students finished before
                        // it appended under "stusprocessed".
                        if (resultS.startsWith("SCHEDULE RESET ERROR")) {
                            //An error result was returned so add the number of
                            //students processed to it and return it
                            try {
                                resPD.get_HEADER().addElement("stusprocessed");
                                resPD.get_ROWS().addElement(stusProcessedI);
                                return resPD;
                            }//end try
                            catch (Exception e) {
                                e.printStackTrace();
                                if (SA!=null)
                                    miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.resetSchedules",e.toString()+".  Problem adding number of students processed to the reset schedules 'results'.",e.getStackTrace());
                            }//end catch
                                return resPD;
                        }//end if result IS a BAD 'SCHEDULE RESET ERROR' occurred
                        // Only non-null results are counted. An exception while reading a result
                        // skips the count but does not stop the loop.
                        stusProcessedI++;
                    }//end if resPD object is NOT null
                }//end try
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                resPD = null;
            }//end for each 'key/sidno'
      }//end try
      catch (Exception e) {
          e.printStackTrace();
	        // Both variants start with "SCHEDULE RESET ERROR", so callers can test the same prefix
	        // used for per-student errors.
	        if (usingi18nBool)
              resultS = "SCHEDULE RESET ERROR:  e001125"+"ERROR:  " + e.toString();
	        else
	            resultS = "SCHEDULE RESET ERROR:  " + e.toString();
      }//end catch
      try {
          // On success the result column holds the last student's result text, or "" when stuTM is
          // empty.
          dataV.addElement(resultS);
          dataV.addElement(stusProcessedI);
          rPD.set_ROWS((Vector)dataV.clone());
          dataV = null;
      }//end try
      catch (Exception e) {
          e.printStackTrace();
      }//end catch
      return rPD;
    }//end resetSchedules method

    /**
     *Writing the schedules means to write all of the schedules
     *in 'allSchedules_' to the sections (if needed) and scheduled
     *records in the database.
     **/
    private PamsData writeAllSchedules(
                HashMap inHM,PCLDataLink dlink,secAdd sa,scCreateAutoSchedDBase sb,HashMap schedtypesHM)
                throws Exception {
        PamsData rPD = new PamsData();
        Vector[] allSchedules_ = null;
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("schedWritten_Bool");
        headV.addElement("atLeastOneRunDone_Bool");
        headV.addElement("allSchedules_");
        rPD.set_HEADER((Vector)headV.clone());

        //defaults
        boolean schedWritten_ = false;   //default Bool is FALSE
        boolean atLeastOneRunDone_ = false;  //default Bool is FALSE
        boolean statsUpdatedBool = false;

        try {
            MasterSchedule mast = (MasterSchedule)inHM.get("MasterSchedule");
            String yearS     = StringUtil.scrub((String)(inHM.get("year")));
            String districtS = StringUtil.scrub((String)(inHM.get("district")));
            String schoolS   = StringUtil.scrub((String)(inHM.get("school")));
            String lognameS  = StringUtil.scrub((String)(inHM.get("logname")));
            String whoranS   = StringUtil.scrub((String)(inHM.get("whoranS")));
            String whenranS   = StringUtil.scrub((String)(inHM.get("timeranS")));
            String originS   = StringUtil.scrub((String)(inHM.get("origin")));
            AbandonList abandonList_ = (AbandonList)(inHM.get("abandonList_"));
            Switches switches_ = (Switches)(inHM.get("switches_"));
            // Each of these flags is read through toString(), so a missing key throws. The outer
            // catch then returns false, false and whatever allSchedules_ held, which is null if
            // the failure came before it was read.
            boolean schedByTeamBool  = Boolean.parseBoolean(inHM.get("schedByTeamBool").toString());
            boolean allowTeacherReqBool =  Boolean.parseBoolean(inHM.get("allowTeacherReqBool").toString());
            boolean allowOverLoadsBool =  Boolean.parseBoolean(inHM.get("allowOverLoadsBool").toString());
            boolean allowOverForLocksOrSeq_=  Boolean.parseBoolean(inHM.get("allowOverForLocksOrSeq_").toString());
            /*
             *These are for getting the state code for periods
             *that have been scheduled.
             */
            Hashtable codeHash = (Hashtable)(inHM.get("codeHash"));
            PreparedStatement getStateCodeElemPS = (PreparedStatement)(inHM.get("getStateCodeElemPS"));
            PreparedStatement getStateCodeHSPS = (PreparedStatement)(inHM.get("getStateCodeHSPS"));
            boolean pDebug  = Boolean.parseBoolean(inHM.get("pDebug").toString());
            boolean[] continueInitializingCounts = (boolean[])inHM.get("continueInitializingCounts");
            int numSems_ = 2;  //number of semesters (defaulted to 2)
            LinkedHashMap stuTM  = (LinkedHashMap)(inHM.get("stuTM"));
            boolean initCountsBool  = Boolean.parseBoolean((inHM.get("initCountsBool")).toString());
            boolean reschedHandSchedBool  = Boolean.parseBoolean((inHM.get("reschedHandSchedBool")).toString());
             /*******************************************************
              *NOW WRITE the 'sections' and 'schedules' to the database
              *******************************************************/
            allSchedules_ = (Vector[])(inHM.get("allSchedules_"));
            int masterIndex = Integer.parseInt(inHM.get("masterIndex").toString());
            //Update the history file so user can see this step
                int size = ((Vector)allSchedules_[masterIndex]).size();
                String rlogmsgS = "Generated schedules written to database.";
                // The history entry is added before any schedule is written, so it appears even
                // when the writes later fail.
                updateHistory(rlogmsgS,lognameS,yearS,districtS,schoolS,dlink,sa);
                Courses courses_ = (Courses)(inHM.get("Courses"));
                String lastgdS = "";
                Vector srowsV = new Vector(1,1);
                String statsinfoS = "";
                try {
                    //Now get the stats to write to the autorecs dbase. . .
                    PamsData statsPD = (PamsData)inHM.get("statspageResultsPD");
                    srowsV = statsPD.get_ROWS();
                    if (srowsV==null) srowsV = new Vector(1,1);
                    if (srowsV.size()>0) {
                        for (int s=0;s< srowsV.size();s++) {
                            Vector rowV = (Vector)srowsV.elementAt(s);
                            if (rowV==null) rowV = new Vector(1,1);
                            if (rowV.size()>0) {
                                // Stats rows are read as abandons, overloads, success percent, who
                                // ran and when ran. Only a row matching this run's nonblank who
                                // and when values is used, and the first such row wins.
                                String swhoranS = StringUtil.scrub(rowV.elementAt(3).toString());
                                String stimeranS = StringUtil.scrub(rowV.elementAt(4).toString());
                                if (!swhoranS.equals("") && (!stimeranS.equals("") && (swhoranS.equals(whoranS) && stimeranS.equals(whenranS)))) {
                                    String abandcntS = StringUtil.scrub(rowV.elementAt(0).toString());
                                    String overloadS = StringUtil.scrub(rowV.elementAt(1).toString());
                                    String succpercS = StringUtil.scrub(rowV.elementAt(2).toString());
                                    //Need to strip off the ","
                                    abandcntS = abandcntS.replaceAll(",","");
                                    overloadS = overloadS.replaceAll(",","");
                                    succpercS = succpercS.replaceAll(",","");
                                    statsinfoS = abandcntS + "," + overloadS + "," + succpercS;
                                    statsinfoS = statsinfoS.trim();
                                    break;  //the stats info string has been created, no need to continue looping
                                }//end if not a blank row and record for this 'whoran' exists
                            }//end if rowV is not null
                        }//end for each element of 'statsPD' rows
                    }//end if array contains rows
                }//end try
                catch (Exception e) {
                    e.printStackTrace();
                }//end catch
                boolean recordWrittenBool = false;
                //now write the schedule records in turn
                for (int i=0;i<size;i++) {
                    Schedule sched = (Schedule)((Vector)allSchedules_[masterIndex]).get(i);
                    if (sched!=null) {
                        // Null schedule entries and schedules with no student in stuTM are skipped
                        // without logging.
                        studentRecord stuRec = getRecFromMemory(sched.getSidno(),stuTM,sa);
                        if (stuRec!=null) {
                            //Next, if the record's grade level is NOT equal to the
                            //grade level last processed (kept in 'lastgdS') then
                            //get the number of semesters for it again.
                            String tgdS = "";
                            try {
                                tgdS = StringUtil.scrub(stuRec.getStgrade());
                            }//end try for getting the grade level
                            catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    if (sa!=null)
                                        miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem getting the grade level for sidno:  "+stuRec.getStsidno().trim(),e.getStackTrace());
                                }//end try
                                catch (Exception ew) {
                                    ew.printStackTrace();
                                }//end catch
                            }//end catch
                            //Call method that writes the schedule
                            PamsData wPD = new PamsData();
                              try {
                                //Now set the local variable to this 'new' (next) grade level. . .
                                if (!tgdS.equals(lastgdS)) {
                                    lastgdS = tgdS;
                                    try {
                                        //Get the number of semesters for the current grade level. . .
                                        HashMap pHM = new HashMap();
                                        pHM.put("district",districtS);
                                        pHM.put("school",schoolS);
                                        pHM.put("Switches",switches_);
                                        PamsData pPD = setNumSemestersAndPeriods(stuRec.getStgrade(),pHM,sa,schedtypesHM);
                                        if (pPD!=null)
                                            numSems_ = Integer.parseInt(pPD.get_ROWS().elementAt(1).toString());
                                        pPD = null;
                                        pHM = null;
                                    }//end try
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        if (sa!=null)
                                            miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem getting the number of semesters for sidno:  "+stuRec.getStsidno().trim(),e.getStackTrace());
                                    }//end catch
                                }//end if grade is NOT equal to last grade
                                HashMap sHM = new HashMap();
                                sHM.put("studentRecord",stuRec);
                                sHM.put("sched",sched);
                                sHM.put("reschedHandSchedulBool",reschedHandSchedBool);
                                sHM.put("pDebug",pDebug);
                                sHM.put("schedByTeamBool",schedByTeamBool);
                                sHM.put("allowTeacherReqBool",allowTeacherReqBool);
                                sHM.put("allowOverLoadsBool",allowOverLoadsBool);
                                sHM.put("allowOverForLocksOrSeq_",allowOverForLocksOrSeq_);
                                sHM.put("courses",sched.getCourses());
                                sHM.put("year",yearS);
                                sHM.put("district",districtS);
                                sHM.put("school",schoolS);
                                sHM.put("sidnoS",sched.getSidno());
                                sHM.put("logname",lognameS);
                                sHM.put("codeHash",codeHash);
                                sHM.put("getStateCodeElemPS",getStateCodeElemPS);
                                sHM.put("getStateCodeHSPS",getStateCodeHSPS);
                                sHM.put("masterIndex",masterIndex);
                                sHM.put("numSems_",numSems_);
                                sHM.put("abandonList",abandonList_);
                                sHM.put("masterSchedules",mast);
                                sHM.put("switches_",switches_);
                                sHM.put("statsinfoS",statsinfoS);
                                PamsData overloadsPD = (PamsData)inHM.get("overloadsPD");
                                sHM.put("overloadsPD",overloadsPD);
                                sHM.put("whoranS",whoranS);
                                sHM.put("whenranS",whenranS);
                                sHM.put("origin",originS);
                                try {
                                    if (inHM.containsKey("schedstartdate")) {
                                        sHM.put("schedstartdate",inHM.get("schedstartdate"));
                                    }//end if the startdate exists
                                }//end try
                                catch (Exception e) {
                                    e.printStackTrace();
                                }//end catch
                                try {
                                     if (inHM.containsKey("country"))
                                         sHM.put("country",StringUtil.scrub((String)inHM.get("country")));
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }//end catch
                                wPD = writeSchedule(sHM,dlink,sa,sb);
                                sHM = null;
                              }
                              catch (Exception e) {
                                  e.printStackTrace();
                                  if (sa!=null) {
                                      try {
                                          miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem 'writing' the schedule for sidno:  "+stuRec.getStsidno().trim(),e.getStackTrace());
                                      }
                                      catch (Exception e2) {
                                          e2.printStackTrace();
                                      }//end catch
                                  }//end if an 'sa' session/object exists
                              }//end catch
                            try {
                                if (wPD!=null) {
                                    try {
                                        recordWrittenBool = Boolean.parseBoolean(((wPD.get_ROWS()).elementAt(0)).toString());
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        if (sa!=null) {
                                            try {
                                                miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem getting the 'recordWrittenBool' boolean value from method 'writeSchedule'",e.getStackTrace());
                                            }
                                            catch (Exception e2) {
                                                e2.printStackTrace();
                                            }//end catch
                                        }//end if an 'sa' session/object exists
                                    }//end catch
                                }//end if wPD object exists
                            }//end try
                            catch (Exception e) {
                                e.printStackTrace();
                            }//end catch
                            wPD = null;
                        }//end if the student record was able to be retrieved from memory
                    }//end if sched is not null
                }//end for each schedule (in order to write the records)
                //IF NEEDED, update stats on schedprdauto table/tableview records
                //so users can see some results in real-time. . .
                if (!statsinfoS.equals("")) {
                    try {
                        statsUpdatedBool = updateAutoRecsStats(yearS,districtS,schoolS,statsinfoS,dlink,sa,pDebug,whoranS,whenranS,sb,originS);
                    }//end try
                    catch (Exception e) {
                        e.printStackTrace();
                        if (sa!=null)
                            miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem found while attempting to write the stats to all schedprdauto records.",e.getStackTrace());
                    }//end catch
                }//end if there are stats to add to each sed
                if (pDebug)
                    System.out.println("Scheduling complete.");
                // These are set whenever the loop finishes, even if individual writes failed,
                // because per-student errors are caught inside it.
                schedWritten_ = true;
                atLeastOneRunDone_ = true;
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (sa!=null)
                miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem writing out the schedules.",e.getStackTrace());
        }//end catch
        try {
            dataV.addElement(schedWritten_);
            dataV.addElement(atLeastOneRunDone_);
            dataV.addElement(allSchedules_);
            rPD.set_ROWS((Vector)dataV.clone());
            dataV = null;
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (sa!=null)
                miscLogFile.logStackTrace(sa.getUserName(),"scAutoSchedLogic.writeAllSchedules",e.toString()+".  Problem storing the results of writing out the schedules.",e.getStackTrace());
        }//end catch
        return rPD;
    }//end writeAllSchedules method

    /**
     *This method returns the memory-based student record for the passed in 'sidno'.
     **/
    private studentRecord getRecFromMemory(String sidno,LinkedHashMap stuTM,secAdd SA) throws Exception {
        // Returns null when sidno is not in stuTM or the lookup fails; callers must check for
        // null.
        studentRecord stuRec = null;
        try {
            stuRec = (studentRecord)stuTM.get(sidno);
        }//end try
        catch (Exception e) {
            e.printStackTrace();
            if (SA!=null)
                miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getRecFromMemory",e.toString()+".  Problem getting the student record from memory for sidno:  " + sidno + ".",e.getStackTrace());
        }//end catch
        return stuRec;
    }//end 'getRecFromMemory' method

}//end entire 'scAutoSchedLogic' class
