package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.scSchedRecord;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/***************************************
 * @Description: Contains all data elements and logic for building the schedule pattern tool
 ***************************************/
public class scPatternBoardLogic
{
    /**
     * Builds the pattern grid for a student's schedule. The result has three entries: the credits
     * string, the grid PamsData, and the raw schedule records. If building fails, the entries
     * added so far are returned.
     */
    public PamsData buildStuSchedData(HashMap paramsHM, PCLDataLink dlink) throws Exception
    {
        //1. Setup our return PamsData obj components
        Vector dataV        = new Vector(); //the credit string, the grid PamsData and the schedule records PamsData
        Vector headersV     = new Vector(); //names of the dataV entries

        try
        {
            //2. Setup main objects
            Vector headerinfoV      = new Vector(1,1);
            Vector schedulesheadV   = new Vector(1,1);
            Vector schedulesV       = new Vector(1,1);
            Vector schedsV          = new Vector(1,1);
            String yearlistS        = "";
            String districtlistS    = "";
            String schoollistS      = "";
            String sidnolistS       = "";
            String stugdS           = "";
            String numperiodsS      = "8";
            String numsemesterS     = "2";

            HashMap mschedHM        = new HashMap(); //section : master schedule record
            if (paramsHM.containsKey("mschedHM")) {mschedHM = (HashMap)paramsHM.get("mschedHM");}
            if (mschedHM == null) {mschedHM = new HashMap();}
            HashMap mschedBySemCpCourseNONRemoteHM        = new HashMap();
            if (paramsHM.containsKey("mschedBySemCpCourseNONRemoteHM")) {mschedBySemCpCourseNONRemoteHM = (HashMap)paramsHM.get("mschedBySemCpCourseNONRemoteHM");}
            if (mschedBySemCpCourseNONRemoteHM == null) {mschedBySemCpCourseNONRemoteHM = new HashMap();}
            schedulesheadV.addElement("scSchedRecords");


            boolean limitMSByStuGdBool = false;
            if (paramsHM!=null && !paramsHM.isEmpty())
            {
                if (paramsHM.containsKey("headers")) {headerinfoV = (Vector)paramsHM.get("headers");}
                if (headerinfoV == null) {headerinfoV = new Vector(1,1);}
                if (paramsHM.containsKey("yearlist"))
                {
                    yearlistS = (String)paramsHM.get("yearlist");
                }
                yearlistS = StringUtil.formatCSV(yearlistS);
                if (paramsHM.containsKey("districtlist"))
                {
                    districtlistS = (String)paramsHM.get("districtlist");
                }
                districtlistS = StringUtil.formatCSV(districtlistS);
                if (paramsHM.containsKey("schoollist"))
                {
                    schoollistS = (String)paramsHM.get("schoollist");
                }
                schoollistS = StringUtil.formatCSV(schoollistS);
                if (paramsHM.containsKey("sidnolist"))
                {
                    sidnolistS = (String)paramsHM.get("sidnolist");
                }
                sidnolistS = StringUtil.formatCSV(sidnolistS);

                if (paramsHM.containsKey("stugrade"))
                {
                    stugdS = (String)paramsHM.get("stugrade");
                }
                stugdS = StringUtil.scrub(stugdS);
                if (paramsHM.containsKey("numperiods"))
                {
                    numperiodsS = (String)paramsHM.get("numperiods");
                }
                numperiodsS = StringUtil.scrub(numperiodsS);

                if (paramsHM.containsKey("numsemesters"))
                {
                    numsemesterS = (String)paramsHM.get("numsemesters");
                }
                numsemesterS = StringUtil.scrub(numsemesterS);

                try
                {
                    // A non-Boolean value is logged and the flag stays false.
                    if (paramsHM.containsKey("limitMSchedbyStugrade")) {limitMSByStuGdBool = (Boolean)paramsHM.get("limitMSchedbyStugrade");}
                }
                catch(Exception getlim) {getlim.printStackTrace();}
            }

            HashMap coursesHM = new HashMap();
            if (paramsHM.containsKey("coursesHM")) { coursesHM = (HashMap)paramsHM.get("coursesHM"); }
            if (coursesHM == null) {coursesHM = new HashMap();}
            //Build the blank list vector, an empty Vector with the same number of cols as the table, each idx representing a column
            Vector defV = new Vector(1,1);
            try
            {
                for (int cI = 0; cI < headerinfoV.size(); cI++)
                {
                    String headS = headerinfoV.elementAt(cI).toString();
                    headS = StringUtil.scrub(headS);
                    // Count columns start at 0, period-span columns at 1, and every other column
                    // blank.
                    if (headS.startsWith("offeringsgp") || headS.startsWith("maxloadlevel") || headS.startsWith("ldCNTgp")) {defV.addElement(0); continue;}
                    if (headS.startsWith("numperiods")) {defV.addElement(1); continue;}
                    defV.addElement("");
                }
            }
            catch(Exception blist){blist.printStackTrace();}



            boolean showLongnameBool = false;

            PamsData sPD = new PamsData();
            try
            {
                HashMap sHM = new HashMap();
                sHM.put("yearlist",yearlistS);
                sHM.put("districtlist",districtlistS);
                sHM.put("schoollist",schoollistS);
                sHM.put("semesterlist","");
                sHM.put("classperiodlist","");
                sHM.put("coursenamelist","");
                sHM.put("gradelist","");
                sHM.put("sectionlist","");
                sHM.put("sidnolist",sidnolistS);
                // Rows come ordered by alternate code, course, semester and period, so records of
                // one course arrive together.
                sHM.put("orderby"," scchar5, sccor,scgrdprd,scclsprd ");
                sHM.put("showquery","true");
                sHM.put("pulldistinct","true");
                try
                {
                    if (paramsHM.containsKey("country")) {sHM.put("country",(String)paramsHM.get("country"));}
                }
                catch(Exception e){e.printStackTrace();}
                try
                {
                    if (paramsHM.containsKey("state")) {sHM.put("state",(String)paramsHM.get("state"));}
                }
                catch(Exception e){e.printStackTrace();}
                try
                {
                    if (paramsHM.containsKey("languagecode")) {sHM.put("languagecode",(String)paramsHM.get("languagecode"));}
                }
                catch(Exception e){e.printStackTrace();}

                //show longname
                try
                {
                    if (paramsHM.containsKey("showLongnameBool"))
                    {
                        showLongnameBool = (Boolean)paramsHM.get("showLongnameBool");
                        sHM.put("showLongnameBool",showLongnameBool);
                    }
                }
                catch(Exception e){e.printStackTrace();}
                //activeonlyBool
                try
                {
                    if (paramsHM.containsKey("activeonlyBool")) {sHM.put("activeonlyBool",((Boolean)paramsHM.get("activeonlyBool")).booleanValue());}
                }
                catch(Exception e){sHM.put("activeonlyBool",true); e.printStackTrace();}
                try
                {
                    if (paramsHM.containsKey("asofdateS")) {sHM.put("asofdateS",(String)paramsHM.get("asofdateS"));}
                }
                catch(Exception e){try{SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy"); sHM.put("asofdateS",sdf.format(new Date())); sdf=null;}catch(Exception e2){sHM.put("asofdateS","");}}

                sPD = buildSemScheduleRecs(sHM,dlink);
            }
            catch(Exception gpd) {gpd.printStackTrace();}

            headersV.add("credits");
            headersV.add("gridPD");
            headersV.add("Schedule Record");

            String creditsS = "";

            float unschedcredFlt = 0;
            float schedcredFlt = 0;

            if (sPD!=null && sPD.getRowCount() > 0)
            {
                //Get coloring information
                boolean coloringGridBool = false;
                try {coloringGridBool = (Boolean)paramsHM.get("colorCellsBool");}catch(Exception e){e.printStackTrace();}
                // The level1value, level2value and level3value entries must be present and numeric
                // whenever the student has schedule rows. If one is missing or unparsable, the
                // outer catch ends the build and only the header names are returned, with no data.
                float level1valueFlt = Float.parseFloat(paramsHM.get("level1value").toString());
                float level2valueFlt = Float.parseFloat(paramsHM.get("level2value").toString());
                float level3valueFlt = Float.parseFloat(paramsHM.get("level3value").toString());
                
                scMastSchedRecord msrec = new scMastSchedRecord();
                // Only the first row of the result is used; it holds this student's scSchedRecord
                // list.
                Vector stuschedsV = (Vector)sPD.get_ROWS().elementAt(0);
                if (stuschedsV == null) {stuschedsV = new Vector(1,1);}



                getSchedColsStartInt();
                //Loop the schedule recs for the student
                for (int sI = 0; sI < stuschedsV.size(); sI++)
                {
                    scSchedRecord stusched = (scSchedRecord)stuschedsV.elementAt(sI);
                    String semS = StringUtil.scrub(stusched.getGrdprd());
                    String corS = StringUtil.scrub(stusched.getCourse());
                    String gdS = StringUtil.scrub(stusched.getGrade());
                    String cpS = StringUtil.scrub(stusched.getClsprd());
                    String sectS = StringUtil.scrub(stusched.getSection());
                    StringUtil.scrub(stusched.getSchtype());
                    String half = StringUtil.scrub(stusched.getHalfyear());
                    String altcodeS = StringUtil.scrub(stusched.getChar5());
                    String longnameS = "";
                    String courseuuidS = "";
                    try {longnameS = StringUtil.scrub(stusched.getlongname());}catch(Exception e){e.printStackTrace();}
                    try {courseuuidS = StringUtil.scrub(stusched.getlongnameUUID());}catch(Exception e){e.printStackTrace();}
                    // The grade is padded to two digits, so "9" becomes "09", before it is used as
                    // part of the coursesHM key course + grade.
                    if (!gdS.equals("") && gdS.length() < 2) {gdS = "0" + gdS;}

                    schedulesV.addElement(stusched);
                    //Skip the schedule if the period is greater than numperiods
                    try
                    {
                        // These skips happen after the record was added to schedulesV.
                        // Out-of-range periods and semesters therefore still appear in the
                        // Schedule Record output, but never in the grid.
                        if (!cpS.equals("") && !numperiodsS.equals("")) {if (Integer.parseInt(cpS) > Integer.parseInt(numperiodsS)) { continue; }}
                    }
                    catch(Exception tcp) {tcp.printStackTrace();}
                    //Skip the schedule if the sem is greater than numsem
                    try
                    {
                        if (!semS.equals("") && !numsemesterS.equals("")) {if (Integer.parseInt(semS) > Integer.parseInt(numsemesterS)) { continue; }}
                    }
                    catch(Exception tcp) {tcp.printStackTrace();}

                    // The template is cloned so defV stays blank for the next course.
                    Vector tdefV = (Vector)defV.clone();
                    // With long names on, the course column shows the long name while the
                    // shortname column keeps the code.
                    if (!showLongnameBool) {tdefV.setElementAt(corS,headerinfoV.indexOf("course"));}
                    else {tdefV.setElementAt(longnameS,headerinfoV.indexOf("course"));}
                    try{tdefV.setElementAt(corS,headerinfoV.indexOf("shortname"));}catch(Exception e){e.printStackTrace();}
                    try{tdefV.setElementAt(courseuuidS,headerinfoV.indexOf("courseuuid"));}catch(Exception e){e.printStackTrace();}
                    // Column 1 holds the credit; it is read back below and in the totals loop.
                    // Column 0 holds the course name used for matching.
                    tdefV.setElementAt("",1);
                    try {tdefV.setElementAt(altcodeS,headerinfoV.indexOf("alternate"));} catch(Exception e){e.printStackTrace();}

                    //Clear the del column, then look for an existing grid row for this course
                    tdefV.setElementAt("",headerinfoV.indexOf("del"));
                    boolean existsBool = false;
                    int elocI = -1;
                    for (int eI = 0; eI < schedsV.size(); eI++)
                    {
                        Vector tV = (Vector)schedsV.elementAt(eI);
                        String cnameS = StringUtil.scrub(tV.elementAt(0).toString());
                        String comparenameS = corS;
                        if (showLongnameBool) {comparenameS = longnameS;}
                        // Rows are matched on column 0 by course code, or by long name when
                        // showLongnameBool is set. The first match is reused, so every record of
                        // one course merges into a single grid row.
                        if (!cnameS.equals(comparenameS)){ tV = null; continue;}
                        //Exists!
                        elocI = eI;
                        existsBool = true;
                        tdefV = (Vector)tV.clone();
                        tV = null;
                        break;
                    }

                    //get credit value and semester count from the courses map
                    String crscredS = "";
                    int crsnumsemI = 0;
                    //Check courses HM
                    try
                    {
                        if (coursesHM.containsKey(corS + gdS))
                        {
                            Vector cV = (Vector)coursesHM.get(corS + gdS);
                            if (cV == null){cV = new Vector(1,1);}
                            if (cV.size() > 0)
                            {
                                crscredS = StringUtil.scrub(cV.elementAt(0).toString());
                                // In a coursesHM entry, element 0 is the credit and element 5 is
                                // the number of semesters. A key that is not found leaves the
                                // credit blank and crsnumsemI 0, which turns off semester scaling
                                // below.
                                if (crscredS.equals("")) {crscredS = "0";}
                                //Numsem
                                String tnumsemS = StringUtil.scrub(cV.elementAt(5).toString());
                                try
                                {
                                    if (tnumsemS.equals(""))
                                    {
                                        tnumsemS = "2";
                                        // A blank semester count defaults to 2, or to 1 when the
                                        // credit is strictly between 0 and 1. For example, 0.5
                                        // credit gives 1 semester.
                                        if (Float.parseFloat(crscredS) > 0 && Float.parseFloat(crscredS) < 1) {tnumsemS = "1";}
                                    }
                                    crsnumsemI = Integer.parseInt(tnumsemS);
                                }
                                catch(Exception fsem){fsem.printStackTrace();}
                            }
                        }
                    }
                    catch(Exception gcrsvals) {gcrsvals.printStackTrace();}


                    //Find the mast sched record
                    msrec = null;
                    String credS = "0";
                    int numcpsI = 1;
                    try
                    {
                        // A known section takes its credit and period span from the master
                        // schedule record. Otherwise the course credit is used and the span stays
                        // 1.
                        if (!sectS.equals("") && mschedHM.containsKey(sectS))
                        {
                            msrec = (scMastSchedRecord)mschedHM.get(sectS);
                            credS = StringUtil.scrub(msrec.getCredit());
                            if (credS.equals("")) {credS = "0";}
                            String numcpsS = StringUtil.scrub(msrec.getNumperiods());
                            if (numcpsS.equals("")) {numcpsS = "1";}
                            try{numcpsI = Integer.parseInt(numcpsS);}catch(Exception e){e.printStackTrace();}
                            numcpsS=null;
                        }
                        else
                        {
                            // The course credit may be blank here, which sends this record to the
                            // zero-credit branch below.
                            credS = crscredS;
                        }
                    }
                    catch(Exception gcred) {gcred.printStackTrace();}
                    //Loop the master schedule recs and add to the defV
                    //so that all possible section sched options show up in the grid
                    try
                    {
                        msrec = null;
                        //Loop all periods and sems, setting availability, section counts and loads
                        String ldnumpdsS = numperiodsS;
                        // A blank or zero period count falls back to 8 for this availability pass
                        // only.
                        if (ldnumpdsS.equals("") || ldnumpdsS.equals("0")) {ldnumpdsS = "8";}
                        for (int semI = 1; semI <= Integer.parseInt(numsemesterS); semI++)
                        {
                            String asemS = String.valueOf(semI);
                            for (int cpI = 1; cpI <= Integer.parseInt(ldnumpdsS); cpI++)
                            {
                                String tcpS = String.valueOf(cpI);
                                if (tcpS.length() < 2){tcpS = "0" + tcpS;}
                                int uplocI = -1;
                                try
                                {
                                    // The grid column is the previous semesters' periods plus the
                                    // period, offset by the first schedule column. For example,
                                    // with a start column of 4 and 8 periods, semester 2 period 3
                                    // is 8 + 3 + 3 = 14. Semesters above 4 leave uplocI at -1, so
                                    // elementAt throws and that cell is skipped.
                                    if (semI == 1 && Integer.parseInt(numsemesterS) > 0) {uplocI = Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}
                                    if (semI == 2 && Integer.parseInt(numsemesterS) > 1) {uplocI = Integer.parseInt(ldnumpdsS) + Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}
                                    if (semI == 3 && Integer.parseInt(numsemesterS) > 2) {uplocI = (2 *Integer.parseInt(ldnumpdsS)) + Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}
                                    if (semI == 4 && Integer.parseInt(numsemesterS) > 3) {uplocI = (3 * Integer.parseInt(ldnumpdsS)) + Integer.parseInt(tcpS) + (getSchedColsStartInt() - 1);}

                                    String cellvalS = StringUtil.scrub(tdefV.elementAt(uplocI).toString());
                                    // Only blank cells get availability, so an S or M already in a
                                    // merged row is never overwritten. A means the course is
                                    // offered here and not maxed, F means maxed, and the cell
                                    // stays blank when the course is not in the master schedule
                                    // for that period.
                                    if (cellvalS.equals("")) 
                                    { 
                                        try
                                        {
                                            PamsData maxPD = isCourseMaxedInMastSched(mschedBySemCpCourseNONRemoteHM,corS,tcpS,asemS,null);
                                            // Both flags are read from the same row, found by the
                                            // "maxedoutBool" header: element 0 is maxed-out and
                                            // element 1 is in-master-schedule.
                                            boolean maxedoutBool = (Boolean)(((Vector)maxPD.get_ROWS().elementAt(maxPD.get_HEADER().indexOf("maxedoutBool"))).elementAt(0));
                                            boolean inmastschedBool = (Boolean)(((Vector)maxPD.get_ROWS().elementAt(maxPD.get_HEADER().indexOf("maxedoutBool"))).elementAt(1));
                                            maxPD=null;
                                            if (inmastschedBool) 
                                            {          
                                                if (!maxedoutBool) {tdefV.setElementAt("A",uplocI);}             
                                                else        {tdefV.setElementAt("F",uplocI);}
                                            }
                                        }
                                        catch(Exception e){e.printStackTrace();}                                        
                                    }
                                }
                                catch(Exception e){e.printStackTrace();}
                               
                                // The record with the lowest load for this course, period and
                                // semester supplies the counts. When none exists, the cell's
                                // counters are set to 0.
                                msrec = getMSchedRecByLowestLoad(mschedBySemCpCourseNONRemoteHM,corS,tcpS,asemS);
                               

                                if (msrec != null)
                                {
                                    String acpS = StringUtil.scrub(msrec.getPeriod());
                                    StringUtil.scrub(msrec.getSemester());
                                    StringUtil.scrub(msrec.getSemester2());
                                    StringUtil.scrub(msrec.getSemester3());
                                    StringUtil.scrub(msrec.getSemester4());
                                    StringUtil.scrub(msrec.getGrade());
                                    int maxI = msrec.getMax();
                                    int load1 = msrec.getGp1();
                                    int load2 = msrec.getGp2();
                                    int load3 = msrec.getGp3();
                                    int load4 = msrec.getGp4();
                                    
                                    if (!acpS.equals("") && !numsemesterS.equals(""))
                                    {
                                        //Set loading column; section counts
                                        if (acpS.length() < 2) {acpS = "0" + acpS;}
                                        String numsectsSemS = "0";
                                        try
                                        {
                                            numsectsSemS = getSectCount(mschedBySemCpCourseNONRemoteHM,asemS,acpS,corS);
                                        }
                                        catch(Exception e){e.printStackTrace();}
                                        // Header names use the period without leading zeros, so
                                        // "03" becomes "offeringsgp2pd3".
                                        try{tdefV.setElementAt(Integer.parseInt(numsectsSemS),headerinfoV.indexOf("offeringsgp" + asemS + "pd" + Integer.parseInt(acpS)));}catch(Exception e){e.printStackTrace();} //Number of sections offered
                                        // The period span defaults to 1 only on a new row, so
                                        // spans already set on a merged row are kept.
                                        try{if (!existsBool) {tdefV.setElementAt(1,headerinfoV.indexOf("numperiods" + asemS + "pd" + Integer.parseInt(acpS)));}}catch(Exception e){e.printStackTrace();} //Default the numperiods value for the period taught, to 1

                                        if (coloringGridBool)
                                        {
                                            //Set section patterns column
                                            int maxlevel1val = 0;
                                            int maxlevel2val = 0;
                                            int maxlevel3val = 0;
                                            //Max load thresholds for each coloring level
                                            try
                                            {
                                                // Thresholds are the section maximum times each
                                                // level fraction, truncated. For example, a max of
                                                // 30 at 0.8 gives 24.
                                                maxlevel1val = (int)(maxI*level1valueFlt);
                                                maxlevel2val = (int)(maxI*level2valueFlt);
                                                maxlevel3val = (int)(maxI*level3valueFlt);
                                            }
                                            catch(Exception e){e.printStackTrace();}
                                            try
                                            {
                                                tdefV.setElementAt(maxlevel1val,headerinfoV.indexOf("maxloadlevel1gp" + asemS + "pd" + Integer.parseInt(acpS)));
                                                tdefV.setElementAt(maxlevel2val,headerinfoV.indexOf("maxloadlevel2gp" + asemS + "pd" + Integer.parseInt(acpS)));
                                                tdefV.setElementAt(maxlevel3val,headerinfoV.indexOf("maxloadlevel3gp" + asemS + "pd" + Integer.parseInt(acpS)));
                                            }
                                            catch(Exception e){e.printStackTrace();}

                                            try
                                            {
                                                int cndxI = headerinfoV.indexOf("ldCNTgp" + asemS + "pd" + Integer.parseInt(acpS));
                                                if (asemS.equals("1")) {tdefV.setElementAt(load1,cndxI);} //LoadCount
                                                else if (asemS.equals("2")) {tdefV.setElementAt(load2,cndxI);} //LoadCount
                                                else if (asemS.equals("3")) {tdefV.setElementAt(load3,cndxI);} //LoadCount
                                                else if (asemS.equals("4")) {tdefV.setElementAt(load4,cndxI);} //LoadCount
                                            }
                                            catch(Exception e){e.printStackTrace();}
                                        }

                                    }
                                }
                                else
                                {
                                    //Set loading with 0s
                                    try{tdefV.setElementAt(0,headerinfoV.indexOf("offeringsgp" + asemS + "pd" + Integer.parseInt(tcpS)));}catch(Exception e){e.printStackTrace();} //Number of sections offered
                                    try{if (!existsBool) {tdefV.setElementAt(1,headerinfoV.indexOf("numperiods" + asemS + "pd" + Integer.parseInt(tcpS)));}}catch(Exception e){e.printStackTrace();} //Default the numperiods value for the period taught, to 1

                                    if (coloringGridBool)
                                    {
                                        try
                                        {
                                            tdefV.setElementAt(0,headerinfoV.indexOf("maxloadlevel1gp" + asemS + "pd" + Integer.parseInt(tcpS)));
                                            tdefV.setElementAt(0,headerinfoV.indexOf("maxloadlevel2gp" + asemS + "pd" + Integer.parseInt(tcpS)));
                                            tdefV.setElementAt(0,headerinfoV.indexOf("maxloadlevel3gp" + asemS + "pd" + Integer.parseInt(tcpS)));

                                            int cndxI = headerinfoV.indexOf("ldCNTgp" + asemS + "pd" + Integer.parseInt(tcpS));
                                            if (asemS.equals("1")) {tdefV.setElementAt(0,cndxI);} //LoadCount
                                            else if (asemS.equals("2")) {tdefV.setElementAt(0,cndxI);} //LoadCount
                                            else if (asemS.equals("3")) {tdefV.setElementAt(0,cndxI);} //LoadCount
                                            else if (asemS.equals("4")) {tdefV.setElementAt(0,cndxI);} //LoadCount

                                        }
                                        catch(Exception e){e.printStackTrace();}
                                    }
                                }


                            }
                        }
                    }
                    catch(Exception glow){glow.printStackTrace();}


                    //Now update the columns for the scheduled courses
                    try
                    {
                        //Determine the col
                        if (!numperiodsS.equals("") && !semS.equals("") && !cpS.equals(""))
                        {
                            // The student's own cell uses the same layout but is based on
                            // numperiodsS, not the defaulted ldnumpdsS. For example, semester 1
                            // period 5 with a start column of 4 gives 0 + 5 + 3 = 8.
                            int inslocI = ((Integer.parseInt(semS)-1) * Integer.parseInt(numperiodsS)) + Integer.parseInt(cpS) + (getSchedColsStartInt() - 1);
                            StringUtil.scrub(tdefV.elementAt(inslocI).toString());
                            String valS = "S";
                            if (stusched.isManual()) {valS = "M";}                            
                            tdefV.setElementAt(valS,inslocI);                            
                            try
                            {
                                tdefV.setElementAt(numcpsI,headerinfoV.indexOf("numperiods" + semS + "pd" + Integer.parseInt(cpS)));
                                if (numcpsI > 1)
                                {
                                    // A multi-period section also marks the following periods. It
                                    // stops at numperiods and at the end of the row, so period 7
                                    // with 3 periods in an 8-period day marks only 7 and 8.
                                    for (int p = 2; p <= numcpsI; p++)
                                    {
                                        int dispcpI = (Integer.parseInt(cpS) + (p-1));
                                        if ((inslocI+(p-1)) < tdefV.size() && dispcpI <= Integer.parseInt(numperiodsS))
                                        {
                                            tdefV.setElementAt(valS,inslocI+(p-1)); //Increment the col loc
                                            tdefV.setElementAt(numcpsI,headerinfoV.indexOf("numperiods" + semS + "pd" + dispcpI));
                                        }
                                    }
                                }
                            }
                            catch(Exception e){e.printStackTrace();}
                        }
                    }catch(Exception dloc){dloc.printStackTrace();}

                    if (!credS.equals("") && !credS.equals("0"))
                    {
                        try
                        {
                            //Half-year schedules get half the credit of a multi-semester course;
                            //otherwise the credit is scaled by scheduled semesters over the course's number of semesters
                            if (half.length() > 0) 
                            {                                
                                // A half-year record of a course longer than one semester gets
                                // half the credit, so 1.0 becomes 0.5.
                                if (crsnumsemI > 1) {credS = formatCreditForOutput(String.valueOf((Float.parseFloat(credS)/2)));}
                                else {credS = formatCreditForOutput(String.valueOf(Float.parseFloat(credS)));}
                            }
                            else //Check credit split by numsems
                            {
                                int numsemschedI=0;
                                int lastschedcellI = 0;
                                // Each S or M cell from index 3 on counts as one scheduled
                                // semester. When the section spans two or more periods, a run of
                                // adjacent cells counts once. For example, with numcpsI 2, cells
                                // at 10 and 11 give 1, and cells at 10, 11, 18 and 19 give 2. The
                                // scan covers the whole row, which may already hold marks from
                                // earlier records of the same course.
                                for (int cI = 3; cI < tdefV.size(); cI++)
                                {
                                    String cellvalS = StringUtil.scrub(tdefV.elementAt(cI).toString());
                                    if (cellvalS.equals("S") || cellvalS.equals("M"))
                                    {
                                        //If numcps is 1 then count each S as +1
                                        if (numcpsI < 2) {numsemschedI ++;}
                                        else
                                        {
                                            //If we already have an S, then see if this one is greater by 1, if so then don't +1, just set lastschedcellI to this S
                                            if (numsemschedI > 0)
                                            { 
                                                if (cI != (lastschedcellI + 1)) {numsemschedI++;}
                                                lastschedcellI = cI; 
                                            }
                                            else {lastschedcellI = cI; numsemschedI ++;} //Set last sched cell and then +1 for first sched
                                        }
                                    }
                                }
                                if (numsemschedI > 0 && crsnumsemI > 0)
                                {
                                    float iCred = Float.parseFloat(credS);
                                    //Divide the number of scheduled semesters by crsnumsemI, then multiply by the credit
                                    float scredF = (Float.parseFloat(String.valueOf(numsemschedI))/Float.parseFloat(String.valueOf(crsnumsemI))) * iCred;
                                    credS = formatCreditForOutput(String.valueOf(scredF));
                                }
                                else
                                {
                                    //No scheduled semester count; use the credit as is
                                    credS = formatCreditForOutput(credS);
                                }
                            }

                            //Update the loaded course record
                            tdefV.setElementAt(credS,headerinfoV.indexOf("credits"));
                        }
                        catch(Exception scred){scred.printStackTrace();}
                    }
                    else
                    {
                        try
                        {
                            // An existing row keeps its earlier credit. Only a blank credit
                            // becomes "0".
                            String ecredS = StringUtil.scrub(tdefV.elementAt(1).toString());
                            if (ecredS.equals("")) {tdefV.setElementAt("0",headerinfoV.indexOf("credits"));}
                        }
                        catch(Exception e){e.printStackTrace(); tdefV.setElementAt("0",headerinfoV.indexOf("credits"));}
                        
                    }

                    //If the course row isn't found in schedsV then it is added; if it IS found then it is replaced
                    if (!existsBool) {schedsV.addElement((Vector)tdefV.clone());} //Add the new record
                    else             {schedsV.setElementAt((Vector)tdefV.clone(),elocI);} //Replace the existing record
                }
            }

            //Now loop the schedsv and process the credits
            try
            {
                // Each row adds its credit once: to scheduled if any cell from index 3 on holds S
                // or M, otherwise to unscheduled.
                for (int s = 0; s < schedsV.size(); s++)
                {
                    Vector sV = (Vector)schedsV.elementAt(s);
                    String tcredS = StringUtil.scrub(sV.elementAt(1).toString());
                    if (tcredS.equals("")) {tcredS = "0";}

                    boolean isschedBool = false;
                    //Schedule bools
                    for (int v = 3; v < sV.size(); v++)
                    {
                        String celvalS = StringUtil.scrub(sV.elementAt(v).toString());
                        if (celvalS.equals("S") || celvalS.equals("M"))
                        {
                            isschedBool = true;
                            break;
                        }
                    }
                    if (isschedBool) {schedcredFlt += Float.valueOf(tcredS);}
                    else {unschedcredFlt += Float.valueOf(tcredS);}
                    
                }
            }
            catch(Exception inccred){inccred.printStackTrace();}
            // The credit string is unscheduled/scheduled, for example "1.5/6".
            creditsS = formatCreditForOutput(String.valueOf(unschedcredFlt)) + "/" + formatCreditForOutput(String.valueOf(schedcredFlt));

            //Nullify stuff
            paramsHM = null;
            PamsData gridPD = new PamsData();
            // The grid and records are cloned into new PamsData objects before they are returned.
            gridPD.set_HEADER((Vector)headerinfoV.clone());
            gridPD.set_ROWS((Vector)schedsV.clone());
            PamsData schedulesPD = new PamsData();
            schedulesPD.set_HEADER((Vector)schedulesheadV.clone());
            schedulesPD.set_ROWS((Vector)schedulesV.clone());

            dataV.addElement(creditsS);
            dataV.addElement(gridPD);
            dataV.addElement(schedulesPD);
        }
        catch (Exception e) {e.printStackTrace();}
        PamsData pd = new PamsData((Vector)headersV.clone(),(Vector)dataV.clone());
        return pd;
    }

}
