/*
 * Moves or copies students' schedprd rows from one section into another and serves the lookups
 * that fill the selection grids. makeCalls reads the request map's makecall value and hands the
 * same map and data link to one public method. scheduleTheStudents drives the write path: it
 * checks permission, reads the grade-period flags, finds the active students of the from section,
 * optionally shifts the to section's students into a holder section, inserts the new rows and
 * deletes the originals. The private helpers answer with one positional row (error text first,
 * then a flag, sometimes a ResultSet that later steps rewind and reread). Each insert, move or
 * delete is followed by updateresocnts, so the resource table's regp1 to regp4 counts track the
 * rows.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscReadStuRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * scMoveScheduledStusLogic - Does the work for the Move Scheduled Students
 * feature.  Check the 'makecall' portion of the HashMap for the name of the
 * method to execute.
 */
public class scMoveScheduledStusLogic {

 /**
  * The one entry point: the scrubbed makecall value picks one of six methods, and a missing key or
  * an unknown name returns the empty object created below. The request map is passed through
  * unchanged, so each method reads its own keys from it. The Connection is wrapped once in a data
  * link, and every helper reached from the chosen branch works through that same link, so they all
  * share the one connection.
  */
 public PamsData makeCalls(Connection con, HashMap param, secAdd sa) throws Exception{
  PamsData pd = new PamsData();
  PCLDataLink dlink = new PCLDataLink(con);

  if(param.containsKey("makecall")){
   String methodS = "";
   try{
    // A value that is not a String makes the cast throw; the trace is printed, methodS stays empty
    // and no branch below matches, so the empty default is returned.
    methodS = StringUtil.scrub((String) param.get("makecall"));
   }catch(Exception e){
    e.printStackTrace();
   }

   // Before delegating, this branch writes callingprognameS into the caller's own map, so the
   // caller can see that entry once the call returns.
   if(methodS.equals("scheduleTheStudents")){
    param.put("callingprognameS","Move Scheduled Students");
    pd = scheduleTheStudents(param,dlink,sa);
   }else if(methodS.equals("readStuRecords")){
    pd = readStudentRecordsPD(param,dlink,sa);
   }else if(methodS.equals("getMschedData")){
    pd = getTeacherSchedules(param,dlink,sa);
   }else if(methodS.equals("getMSchedTableTips")){
    pd = getMSchedTableTips();
   }else if(methodS.equals("getHiddenColsPD")){
    pd = getHiddenColsPD(param);
   }else if(methodS.equals("getStuSelectTableTips")){
    pd = getStuSelectTableTipsPD();
   }
  }//end if
  dlink = null;

  return pd;
 }//end makeCalls

 /**
  * Schedule the students from one section to another.
  * @param HashMap
  * @param PCLDataLink
  * @param secAdd
  */
 public PamsData scheduleTheStudents(HashMap param, PCLDataLink dlink, secAdd sa){
  // Every reply built below has these four columns: an error code or message, the permission text,
  // a third slot and a 'true'/'false' string under schedsMovedToHolderOk. Each early return fills
  // the row in that order and then hands out clones, so the working vectors are never shared with
  // the caller.
  Vector headV = new Vector(1,1);
  Vector dataV = new Vector(1,1);
  headV.addElement("error");
  headV.addElement("returnPermission");
  headV.addElement("warningMessage");
  headV.addElement("schedsMovedToHolderOk");

  try{
   // Only the exact scrubbed value 'RW' lets the run continue. A missing key leaves 'NA', and the
   // refusal row echoes whichever value was found in the returnPermission slot, so the caller can
   // show what it sent.
   String permS = "NA";
   try{
    if(param.containsKey("permissions"))
     permS = StringUtil.scrub((String) param.get("permissions"));
   }catch(Exception e){
    e.printStackTrace();
   }
   if(!permS.equals("RW")){
    dataV.addElement("e001031");
    dataV.addElement(permS);
    dataV.addElement("");
    dataV.addElement("true");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }

   ResultSet scheduledRS = null;
   ResultSet forHolderSaveRS = null;

   // semestersHM carries every option flag read below. A missing, null or empty map stops the run
   // here, before any query is sent, with 'true' in the fourth slot.
   HashMap semHM = new HashMap();
   if(param.containsKey("semestersHM"))
    semHM = (HashMap) param.get("semestersHM");
   if(semHM == null)
    semHM = new HashMap();
   if(semHM.size() < 1){
    dataV.addElement("e001310");
    dataV.addElement("");
    dataV.addElement("");
    dataV.addElement("true");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end if

   //get the student information
   Vector selFromStusV = new Vector(1,1);
   // sidnosVector holds the student ids picked in the from section. An empty vector is accepted
   // here, but the first insert pass then selects nobody, createdOkB stays false, and none of the
   // from-section deletes below are run.
   if(param.containsKey("sidnosVector"))
    selFromStusV = (Vector) param.get("sidnosVector");
   if(selFromStusV == null)
    selFromStusV = new Vector(1,1);

   String holderSecS = "";
   String fromSecS = "";
   String toSecS = "";
   String schoolYearS = "";
   String schoolDistrictS = "";
   String schoolNumberS = "";
   String lognameS = "";
   String startdateS = "";

   if(param.containsKey("logname"))
    lognameS = StringUtil.scrub((String) param.get("logname"));
   if(param.containsKey("year"))
    schoolYearS = StringUtil.scrub((String) param.get("year"));
   if(param.containsKey("district"))
    schoolDistrictS = StringUtil.scrub((String) param.get("district"));
   if(param.containsKey("school"))
    schoolNumberS = StringUtil.scrub((String) param.get("school"));
   if(param.containsKey("holderSectionNumber"))
    holderSecS = StringUtil.scrub((String) param.get("holderSectionNumber"));
   if(param.containsKey("fromsection"))
    fromSecS = StringUtil.scrub((String) param.get("fromsection"));
   if(param.containsKey("tosection"))
    toSecS = StringUtil.scrub((String) param.get("tosection"));
   if(param.containsKey("startdate"))
    startdateS = StringUtil.scrub((String) param.get("startdate"));

   // The s1 to s4 FromSel flags pick the grade periods that are read and later deleted in the from
   // section, and the ToSel flags pick the periods written in the to section, so the two sets need
   // not match. For example, a period-1 row can be rewritten as period 2. Each flag sits in its
   // own try so that a value that is not a Boolean only leaves that one flag at its default.
   boolean movingSchedsB = false;
   boolean movingStusBool = false;
   boolean createdOkB = false;
   boolean gpFrom1RBool = false;
   boolean gpFrom2RBool = false;
   boolean gpFrom3RBool = false;
   boolean gpFrom4RBool = false;
   boolean gpTo1RBool = false;
   boolean gpTo2RBool = false;
   boolean gpTo3RBool = false;
   boolean gpTo4RBool = false;
   // Defaults to true. With true, moveSchedsToHolder stops the run whenever the holder section
   // already holds students, and only an explicit false lets it clear them out first.
   boolean moveStusFromHolderSectionBool = true;
   boolean movegradesBool = false;
   try{
    // When true, grades follow the students into the new section. The first insert pass may turn
    // this off for copies, while the holder pass at the end always uses this value as read.
    if(semHM.containsKey("movegrades"))
     movegradesBool = ((Boolean) semHM.get("movegrades")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("moveStusFromHolderSection"))
     moveStusFromHolderSectionBool = ((Boolean) semHM.get("moveStusFromHolderSection")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s1FromSel"))
     gpFrom1RBool = ((Boolean) semHM.get("s1FromSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s2FromSel"))
     gpFrom2RBool = ((Boolean) semHM.get("s2FromSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s3FromSel"))
     gpFrom3RBool = ((Boolean) semHM.get("s3FromSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s4FromSel"))
     gpFrom4RBool = ((Boolean) semHM.get("s4FromSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s1ToSel"))
     gpTo1RBool = ((Boolean) semHM.get("s1ToSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s2ToSel"))
     gpTo2RBool = ((Boolean) semHM.get("s2ToSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s3ToSel"))
     gpTo3RBool = ((Boolean) semHM.get("s3ToSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("s4ToSel"))
     gpTo4RBool = ((Boolean) semHM.get("s4ToSel")).booleanValue();
   }catch(Exception e){
    e.printStackTrace();
   }

   String copymovetypeS = "";
   String mergemovetypeS = "";

   try{
    if(semHM.containsKey("copymovetype"))
     copymovetypeS = StringUtil.scrub((String) semHM.get("copymovetype"));
   }catch(Exception e){
    e.printStackTrace();
   }

   try{
    if(semHM.containsKey("mergemovetype"))
     mergemovetypeS = StringUtil.scrub((String) semHM.get("mergemovetype"));
   }catch(Exception e){
    e.printStackTrace();
   }

   // A copymovetype of 'move' allows the from-section rows to be deleted once the insert matched a
   // student. A mergemovetype of 'move' first shifts the to section's current students into the
   // holder section. Any other value, including empty, leaves the flag false.
   if(copymovetypeS.equals("move"))
    movingSchedsB = true;
   if(mergemovetypeS.equals("move"))
    movingStusBool = true;

   //convert the as of date
   String asofdateS = "";
   // The Date stored under asofdate is formatted as MM/dd/yyyy. A missing, null or non-Date value
   // leaves the text empty, and empty text later switches off the active-student check inside
   // createNewSectionSchedules, so every selected student gets processed.
   try{
    if(param.containsKey("asofdate")){
     Date asofdateD = (Date) param.get("asofdate");
     if(asofdateD != null){
      try{
       SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
       asofdateS = StringUtil.scrub(sdf.format(asofdateD));
       sdf = null;
      }catch(Exception gdate){
       gdate.printStackTrace();
       asofdateS = "";
      }
     }//end asofdateD != null
    }//end asofdate
   }catch(Exception e){
    e.printStackTrace();
    if(sa != null){
     miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                               e.toString() + "  Problem found converting the date object.",e.getStackTrace());
    }//end if
   }//end try/catch

   //test for the students
   boolean hasStusB = false;
   // storeRSB is true, so on success the reply's third element is this query's own ResultSet of
   // active students (id, names and stgrade), and it becomes scheduledRS for the insert pass.
   // scheduledRS is still null here, so a failed lookup hands back null in that slot.
   PamsData fPD = checkForSchedStus(gpFrom1RBool,gpFrom2RBool,gpFrom3RBool,gpFrom4RBool,fromSecS,
                                    true,schoolYearS,schoolDistrictS,schoolNumberS,dlink,scheduledRS);
   if(fPD != null && fPD.getRowCount() > 0){
    try{
     Vector iV = fPD.get_ROWS();
     if(iV == null)
      iV = new Vector(1,1);

     if(iV.size() > 0){
      String errmsgS = StringUtil.scrub(iV.elementAt(0).toString());
      // checkForSchedStus reports an empty section as a non-empty message that starts with its own
      // code. An empty from section therefore ends the run here with 'false' in the fourth slot,
      // rather than at the hasStusB test below.
      if(!errmsgS.equals("")){
       dataV.addElement(errmsgS);
       dataV.addElement("");
       dataV.addElement("");
       dataV.addElement("false");
       return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }//end if

      // Element 1 is the 'true'/'false' text and element 2 the ResultSet. A failed cast or a
      // missing element is caught below and leaves hasStusB false, which the next check reports as
      // no students.
      hasStusB = Boolean.parseBoolean(StringUtil.scrub((String) iV.elementAt(1)));
      scheduledRS = (ResultSet) iV.elementAt(2);
     }//end if
    }catch(Exception e){
     e.printStackTrace();
     if(sa != null){
      miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                                e.toString() + "  Problem found while getting the information for the student schedules.",e.getStackTrace());
     }//end if
    }//end try/catch
   }//end if

   // Reached when the lookup gave no row, threw, or reported no students without an error text;
   // the message names the from section.
   if(!hasStusB){
    dataV.addElement("e001315" + "No students were found in the `from` section " + fromSecS);
    dataV.addElement("");
    dataV.addElement("");
    dataV.addElement("false");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end if

   //build the grade period vector
   Vector semsV = new Vector(1,1);
   if(gpTo1RBool)
    semsV.addElement("1");
   if(gpTo2RBool)
    semsV.addElement("2");
   if(gpTo3RBool)
    semsV.addElement("3");
   if(gpTo4RBool)
    semsV.addElement("4");

   // Runs only for a merge move. The to section's rows for the to periods are either re-sectioned
   // into the holder or, when the from section is the holder, deleted. The reply's third element,
   // the to section's student ResultSet, is kept for the holder pass at the end.
   if(movingStusBool){
    //make the schedules become part of the holder section
    PamsData mPD = moveSchedsToHolder(gpFrom1RBool,gpFrom2RBool,gpFrom3RBool,gpFrom4RBool,gpTo1RBool,gpTo2RBool,gpTo3RBool,gpTo4RBool,
                                      schoolYearS,schoolDistrictS,schoolNumberS,holderSecS,dlink,sa,fromSecS,selFromStusV,toSecS,
                                      moveStusFromHolderSectionBool,scheduledRS,lognameS,gpFrom1RBool,gpFrom2RBool,gpFrom3RBool,gpFrom4RBool,startdateS,movegradesBool);

    try{
     if(mPD != null && mPD.getRowCount() > 0){
      Vector iV = mPD.get_ROWS();
      if(iV == null)
       iV = new Vector(1,1);

      if(iV.size() > 0){
       String errmsgS = StringUtil.scrub(iV.elementAt(0).toString());
       // On failure, moveSchedsToHolder puts its own 'true'/'false' text in element 1, and that
       // text is copied as-is into the fourth slot of the reply.
       if(!errmsgS.equals("")){
        dataV.addElement(errmsgS);
        dataV.addElement("");
        dataV.addElement("");
        dataV.addElement(StringUtil.scrub(iV.elementAt(1).toString()));
        return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
       }//end if
       // Set only when moveSchedsToHolder found students in the to section. Otherwise it stays
       // null, and the holder pass near the end then returns at once without inserting anything.
       forHolderSaveRS = (ResultSet) iV.elementAt(2);
      }//end if
     }//end if
    }catch(Exception e){
     e.printStackTrace();
     if(sa != null){
      miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                                e.toString() + "  Problem getting the results from moving the schedules to the " +
                                "'holder' section.",e.getStackTrace());
     }//end if
     // An exception while reading the holder result is treated as a failure: it is logged and the
     // run stops with a fixed code and 'true' in the fourth slot.
     dataV.addElement("e001325");
     dataV.addElement("");
     dataV.addElement("");
     dataV.addElement("true");
     return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
    }//end try/catch
   }//end if

   // The first insert pass uses this copy of the flag. When the run copies into a section other
   // than the holder, grades are not moved; a move, or a copy whose target is the holder itself,
   // keeps the flag as requested.
   boolean tempmovegradesBool = movegradesBool;
   try{
    //if copying to another section then don't move the holder section grades
    if(copymovetypeS.equals("copy")){
     if(!toSecS.equals(holderSecS))
      tempmovegradesBool = false;
    }//end if
   }catch(Exception e){
    e.printStackTrace();
   }

   // First insert pass, with movingTosecToHeaderB false: rows are written into toSecS only for
   // students in scheduledRS whose id is in selFromStusV. createdOkB comes back true once any such
   // student was matched, even if the active-date check then skipped every insert for them.
   PamsData nPD = createNewSectionSchedules(scheduledRS,gpFrom1RBool,gpFrom2RBool,gpFrom3RBool,gpFrom4RBool,gpTo1RBool,gpTo2RBool,
                                            gpTo3RBool,gpTo4RBool,false,toSecS,schoolDistrictS,schoolNumberS,dlink,fromSecS,holderSecS,
                                            schoolYearS,asofdateS,selFromStusV,lognameS,sa,startdateS,tempmovegradesBool);
   try{
    if(nPD != null && nPD.getRowCount() > 0){
     Vector tV = nPD.get_ROWS();
     if(tV == null)
      tV = new Vector(1,1);

     if(tV.size() > 0){
      String errmsgS = StringUtil.scrub(tV.elementAt(0).toString());
      StringUtil.scrub(tV.elementAt(2).toString());
      // Element 1 carries the createOk text. It is parsed before the error test so that the flag
      // is set even when an error text follows.
      createdOkB = Boolean.parseBoolean(StringUtil.scrub(tV.elementAt(1).toString()));

      if(!errmsgS.equals("")){
       dataV.addElement(errmsgS);
       dataV.addElement("");
       dataV.addElement("");
       dataV.addElement("true");
       return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }//end
     }//end if
    }//end if
   }catch(Exception e){
    e.printStackTrace();
    if(sa != null){
     miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                               e.toString() + "  Problem extracting the information resulting from " +
                               "creating the new section schedule(s).",e.getStackTrace());
    }//end if
   }//end try/catch

   //delete the students from the old section if movingSchedsB = true or the from section = the holder section
   if((movingSchedsB && createdOkB) || fromSecS.equals(holderSecS)){
    // This block runs when a move matched a student, or whenever the from section is the holder,
    // but the createdOkB guard below still keeps every delete from running unless the insert
    // matched someone. The base delete covers the from section; the id list and one grade period
    // are appended later, and each period runs as its own statement so that its row count can be
    // taken off that period's counter.
    String delS = "delete from schedprd where scyear = '" + sqlEsc(schoolYearS) + "' " +
                  "and scdistrict = '" + sqlEsc(schoolDistrictS) + "' and scschool = '" + sqlEsc(schoolNumberS) + "' " +
                  "and scsec = '" + sqlEsc(fromSecS) + "' ";

    String inssem1S = "";
    String inssem2S = "";
    String inssem3S = "";
    String inssem4S = "";
    //nothing is deleted when no student was scheduled into the new section
    if(createdOkB)
    try{
     //copy to schedulechange by section
     Vector changeGpsV = new Vector(1,1);
     // The from-period flags decide which periods are deleted, logged and copied. For example,
     // periods 1 and 3 set inssem1S to '1' and inssem3S to '3' and give changeGpsV [1,3].
     if(gpFrom1RBool){
      inssem1S = "1";
      changeGpsV.addElement("1");
     }
     if(gpFrom2RBool){
      inssem2S = "2";
      changeGpsV.addElement("2");
     }
     if(gpFrom3RBool){
      inssem3S = "3";
      changeGpsV.addElement("3");
     }
     if(gpFrom4RBool){
      inssem4S = "4";
      changeGpsV.addElement("4");
     }

     // Builds a quoted, escaped IN list from the selected ids; for example, scrubbed ids 1001 and
     // 1002 give '1001','1002'. Blank entries are skipped, and a failure partway keeps the ids
     // gathered so far.
     String sidnosInListS = "";
     String tsidnoS = "";
     try{
      for(int sI = 0; sI < selFromStusV.size(); sI++){
       tsidnoS = StringUtil.scrub(selFromStusV.elementAt(sI).toString());
       if(!tsidnoS.equals("")){
        if(!sidnosInListS.equals(""))
         sidnosInListS = sidnosInListS + ",'" + sqlEsc(tsidnoS) + "'";
        else
         sidnosInListS = "'" + sqlEsc(tsidnoS) + "'";
       }//end
      }//end for
     }catch(Exception e){
      e.printStackTrace();
     }//end
     // With no ids, no scsidno filter is added. Reaching this point, though, takes a matched
     // selection, so the list is normally non-empty.
     if(!sidnosInListS.equals(""))
      delS = delS + " and scsidno in (" + sidnosInListS + ") ";

     // Runs before the per-period deletes below, while the rows still exist to be read. It is
     // skipped when the from section is the holder, and a failure here does not stop the deletes.
     if(!fromSecS.equals(holderSecS)){
      try{
       copyToScheduleChangeBySection(schoolYearS,schoolDistrictS,schoolNumberS,fromSecS,changeGpsV,dlink,selFromStusV,lognameS,sa,startdateS);
      }catch(Exception e){
       e.printStackTrace();
      }//end try/catch
     }//end

     // The delete log names one student when the list holds a single id (no comma), with its
     // quotes and backticks removed. With two or more ids it records 'List'.
     String dellogsidnoS = "List";
     try{
      if(!sidnosInListS.contains(",")){
       dellogsidnoS = sidnosInListS;
       dellogsidnoS = dellogsidnoS.replaceAll("'","");
       dellogsidnoS = dellogsidnoS.replaceAll("`","");
      }//end if
     }catch(Exception logdel){
      logdel.printStackTrace();//should never throw
     }//end delete log

     // One record utility is shared by the four period blocks for writing the delete log.
     scSchedprdRecordUtility srecutil = new scSchedprdRecordUtility();
     try{
      // Each chosen from period is deleted by its own statement. The row count goes negated to
      // updateresocnts; for example, 3 rows removed lower the from section's regp1 by 3, with a
      // floor of zero. A log entry is written only when at least one row was removed.
      if(inssem1S.equals("1")){
       //delete the students from the old section
       String delsemS = delS + " and scgrdprd='1' ";
 
       //update the resource for the section count
       int numdel1I = dlink.executeUpdate(delsemS,false);
       // updateresocnts returns at once for a zero count, so a period with nothing to delete
       // leaves the counter untouched.
       updateresocnts(fromSecS,"1",-numdel1I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
  
       //write to the delete log
       try{
        // A failure while writing the delete log is only printed; the counts above have already
        // been adjusted.
        if(numdel1I > 0){
         srecutil.writeToDeleteLog(dlink,
                                   srecutil.buildDelHashMap("Move scheduled students - moving schedules",schoolDistrictS,schoolNumberS,dellogsidnoS,
                                   "schedprd","Move Scheduled Students",schoolYearS,fromSecS,"Tea - NA","Class period - NA",
                                   "1","Course name - NA",""),sa);
        }//end if
       }catch(Exception delwriteeprd){
        delwriteeprd.printStackTrace();
       }//end
      }//end if inssem1S
 
      // Same steps as period 1, for grade period 2, adjusting regp2 by the rows removed.
      if(inssem2S.equals("2")){
       //delete the students from the old section
       String delsemS = delS + " and scgrdprd='2' ";
 
       //update the resource for the section count
       int numdel2I = dlink.executeUpdate(delsemS,false);
       updateresocnts(fromSecS,"2",-numdel2I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
       //write to the delete log
       try{
        if(numdel2I > 0){
         srecutil.writeToDeleteLog(dlink,
                                   srecutil.buildDelHashMap("Move scheduled students - moving schedules",schoolDistrictS,schoolNumberS,dellogsidnoS,
                                   "schedprd","Move Scheduled Students",schoolYearS,fromSecS,"Tea - NA","Class period - NA",
                                   "2","Course name - NA",""),sa);
        }//end if
       }catch(Exception delwriteeprd){
        delwriteeprd.printStackTrace();
       }//end
      }//end if inssem2S
 
      // Same steps as period 1, for grade period 3, adjusting regp3 by the rows removed.
      if(inssem3S.equals("3")){
       //delete the students from the old section
       String delsemS = delS + " and scgrdprd='3' ";
 
       //update the resource for the section count
       int numdel3I = dlink.executeUpdate(delsemS,false);
       updateresocnts(fromSecS,"3",-numdel3I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
       //write to the delete log
       try{
        if(numdel3I > 0){
         srecutil.writeToDeleteLog(dlink,
                                   srecutil.buildDelHashMap("Move scheduled students - moving schedules",schoolDistrictS,schoolNumberS,dellogsidnoS,
                                   "schedprd","Move Scheduled Students",schoolYearS,fromSecS,"Tea - NA","Class period - NA",
                                   "3","Course name - NA",""),sa);
        }//end if
       }catch(Exception delwriteeprd){
        delwriteeprd.printStackTrace();
       }//end
      }//end if inssem3S
 
      // Same steps as period 1, for grade period 4, adjusting regp4 by the rows removed.
      if(inssem4S.equals("4")){
       //delete the students from the old section
       String delsemS = delS + " and scgrdprd='4' ";
 
       //update the resource for the section count
       int numdel4I = dlink.executeUpdate(delsemS,false);
       updateresocnts(fromSecS,"4",-numdel4I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
       //write to the delete log
       try{
        if(numdel4I > 0){
         srecutil.writeToDeleteLog(dlink,
                                   srecutil.buildDelHashMap("Move scheduled students - moving schedules",schoolDistrictS,schoolNumberS,dellogsidnoS,
                                   "schedprd","Move Scheduled Students",schoolYearS,fromSecS,"Tea - NA","Class period - NA",
                                   "4","Course name - NA",""),sa);
        }//end if
       }catch(Exception delwriteeprd){
        delwriteeprd.printStackTrace();
       }//end
      }//end if inssem4S
     }catch(Exception e){
      e.printStackTrace();
     }//end try/catch
     srecutil = null;
    }catch(Exception e){
     e.printStackTrace();
    }//end try/catch

    // Holder pass, which runs only when the from section is the holder: the to section's former
    // students, held in forHolderSaveRS, are written into the holder. With movingTosecToHeaderB
    // true, every row of that set is taken whatever selFromStusV says. It comes after the deletes
    // above, which target the holder, so those statements cannot remove these new rows. It uses
    // the original movegradesBool.
    if(fromSecS.equals(holderSecS)){
     PamsData cnPD = createNewSectionSchedules(forHolderSaveRS,gpFrom1RBool,gpFrom2RBool,gpFrom3RBool,gpFrom4RBool,gpTo1RBool,gpTo2RBool,
                                               gpTo3RBool,gpTo4RBool,true,toSecS,schoolDistrictS,schoolNumberS,dlink,fromSecS,holderSecS,
                                               schoolYearS,asofdateS,selFromStusV,lognameS,sa,startdateS,movegradesBool);

     try{
      if(cnPD != null && cnPD.getRowCount() > 0){
       Vector tV = cnPD.get_ROWS();
       if(tV == null)
        tV = new Vector(1,1);

       if(tV.size() > 0){
        String errmsgS = StringUtil.scrub(tV.elementAt(0).toString());
        StringUtil.scrub(tV.elementAt(2).toString());
        // A null forHolderSaveRS gives createOk 'false' and no error text, so the run carries on
        // to the success reply.
        createdOkB = Boolean.parseBoolean(StringUtil.scrub(tV.elementAt(1).toString()));

        if(!errmsgS.equals("")){
         dataV.addElement(errmsgS);
         dataV.addElement("");
         dataV.addElement("");
         dataV.addElement("true");
         return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
        }//end
       }//end if
      }//end if
     }catch(Exception e){
      e.printStackTrace();
      if(sa != null){
       miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                                 e.toString() + "  Problem extracting the information resulting from " +
                                 "creating the new section schedule(s) process.",e.getStackTrace());
      }//end if
     }//end try/catch
    }//end if from == holder
   }//end if createdOkB
  }catch(Exception e){
   // Any exception not handled by the steps above ends up here. It is logged, and the reply
   // carries a fixed code followed by the exception text, with 'true' in the fourth slot.
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                              e.toString() + "  Problem found while scheduling the students.",e.getStackTrace());
   }//end if

   try{
    dataV = new Vector(1,1);
    dataV.addElement("e001342 " + e.toString());
    dataV.addElement("");
    dataV.addElement("");
    dataV.addElement("true");
   }catch(Exception e2){
    e2.printStackTrace();
    if(sa != null){
     miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                               e2.toString() + "  Problem found adding the error message.",e2.getStackTrace());
    }//end if
   }//end
   return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }//end try/catch

  // Success reply: error, permission and third slot empty, 'true' in the fourth.
  try{
   dataV = new Vector(1,1);
   dataV.addElement("");
   dataV.addElement("");
   dataV.addElement("");
   dataV.addElement("true");
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.scheduleTheStudents",
                              e.toString() + "  Problem found adding the default return information.",e.getStackTrace());
   }//end if
  }//end
  return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
 }//end scheduleTheStudents

 /**
  * Copy to schedulechange by section.
  * @param String
  * @param String
  * @param String
  * @param String
  * @param Vector
  * @param PCLDataLink
  * @param Vector
  * @param String
  * @param secAdd
  * @param String
  */
 private void copyToScheduleChangeBySection(String inyrS,String indistS,String inschS,String insectionS,
                                            Vector gpsV,PCLDataLink dlink,Vector selFromStusV,
                                            String lognameS,secAdd sa,String startdateS){
  // Copies one section's current schedprd rows into the schedule-change record through
  // copyRecord2, one row at a time in student-id order. Callers run it just before they delete or
  // re-section those rows. Any failure is only printed and logged, so the caller's own change goes
  // ahead either way.
  try{
   inyrS = StringUtil.scrub(inyrS);
   indistS = StringUtil.scrub(indistS);
   inschS = StringUtil.scrub(inschS);
   insectionS = StringUtil.scrub(insectionS);
   lognameS = StringUtil.scrub(lognameS);

   // Each empty key value makes the method return without querying, so a missing year, district,
   // school or section silently skips the copy.
   if(inyrS.equals(""))
    return;
   if(indistS.equals(""))
    return;
   if(inschS.equals(""))
    return;
   if(insectionS.equals(""))
    return;

   // isAfterFirstDay answers true whenever its lookup fails, so the copy is skipped only when a
   // school start date was found and today falls before it.
   if(!isAfterFirstDay(inyrS,indistS,inschS,dlink))
    return;

   String semestersS = "";
   if(gpsV == null || gpsV.size() < 1)
    gpsV = new Vector(1,1);

   // Turns the period vector into a quoted IN list; for example, [1,3] gives '1','3'. A null or
   // empty vector leaves out the period filter, so every period of the section is copied.
   for(int gI = 0; gI < gpsV.size(); gI++){
    String tsemS = StringUtil.scrub(gpsV.elementAt(gI).toString());
    if(tsemS.equals(""))
     continue;

    if(!semestersS.equals(""))
     semestersS = semestersS + ",'" + sqlEsc(tsemS) + "'";
    else
     semestersS = semestersS + "'" + sqlEsc(tsemS) + "'";
   }//end for

   String selS = "select * from schedprd where scyear=? and scdistrict=? and scschool=? and scsec=? ";
   if(!semestersS.equals(""))
    selS = selS + "and scgrdprd in (" + semestersS + ") ";

   // The selected ids narrow the copy to those students. An empty or failed list adds no id
   // filter, and then every student of the section is copied.
   String sidnosInListS = "";
   String tsidnoS = "";
   try{
    for(int sI = 0; sI < selFromStusV.size(); sI++){
     tsidnoS = StringUtil.scrub(selFromStusV.elementAt(sI).toString());
     if(!tsidnoS.equals("")){
      if(!sidnosInListS.equals(""))
       sidnosInListS = sidnosInListS + ",'" + sqlEsc(tsidnoS) + "'";
      else
       sidnosInListS = "'" + sqlEsc(tsidnoS) + "'";
     }//end
    }//end for
   }catch(Exception getdelsids){
    getdelsids.printStackTrace();
   }//end get delete sids
   if(!sidnosInListS.equals(""))
    selS = selS + " and scsidno in (" + sidnosInListS + ") ";

   selS = selS + "order by scsidno";

   // Only the four key values are bound as parameters; the period and id lists are inlined as
   // escaped literals. Reading with first() needs a scrollable result from the link.
   PreparedStatement sPS = dlink.prepareStatement(selS,false);
   sPS.setString(1,inyrS);
   sPS.setString(2,indistS);
   sPS.setString(3,inschS);
   sPS.setString(4,insectionS);
   ResultSet sRS = sPS.executeQuery();

   if(sRS != null && sRS.first()){
    scSchedprdRecordUtility srec = new scSchedprdRecordUtility();

    do{
     String recnumS = StringUtil.scrub(sRS.getString("recnum"));
     // Rows with an empty recnum are skipped. A continue inside a do-while still evaluates
     // sRS.next(), so the loop moves on rather than repeating the row.
     if(recnumS.equals(""))
      continue;
     srec.copyRecord2(dlink,"",lognameS,sRS,startdateS);
    }while(sRS.next());
   }//end if sRS not null
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.copyToScheduleChangeBySection",
                              e.toString() + "  Problem copying the schedule changes to the schedule change " +
                              "database.",e.getStackTrace());
   }//end if
  }//end try/catch
 }//end copyToScheduleChangeBySection

 /**
  * Lists the students shown for selection: those with a schedprd row in the from section for the
  * listed periods, filtered by year, district, school, an optional grade list and an optional
  * single id. When activeOnlyB is set and an as-of date is given, entry and leave dates filter
  * them too. Rows hold name, grade, homeroom, id, gender (header 'g'), district, school and
  * recnum, sorted by last, first and middle name. Errors are logged, and whatever rows were
  * already gathered are returned.
  */
 public PamsData readStudentRecordsPD(HashMap param, PCLDataLink dlink, secAdd sa)
 throws Exception{
  Vector headV = new Vector(1,1);
  Vector dataV = new Vector(1,1);

  try{
   headV.addElement("name");
   headV.addElement("gd");
   headV.addElement("homeroom");
   headV.addElement("sidno");
   headV.addElement("g");
   headV.addElement("dist");
   headV.addElement("sch");
   headV.addElement("recnum");

   boolean activeOnlyB = true;
   try{
    // parseBoolean is true only for 'true', ignoring case, so any other value switches the active
    // filter off. An exception, such as a value that is not a String, leaves it at its default of
    // true.
    activeOnlyB = Boolean.parseBoolean(StringUtil.scrub((String) param.get("activeOnlyB")));
   }catch(Exception e){
    e.printStackTrace();
   }//end

   String yearS = StringUtil.scrub((String) param.get("year"));
   String districtS = StringUtil.scrub((String) param.get("district"));
   String schoolS = StringUtil.scrub((String) param.get("school"));
   String stusidnoS = StringUtil.scrub((String) param.get("sidno"));

   String studentGradeListS = StringUtil.scrub((String) param.get("studentgradelist"));
   String fromsectionS = StringUtil.scrub((String) param.get("fromsection"));
   String semlistS = StringUtil.scrub((String) param.get("semesterlist"));

   String asofdateS = "";
   if(!semlistS.equals("")){
    //if it does NOT have single quotes it is comma separated
    semlistS = semlistS.replace("`","");
    // The period list may arrive quoted or bare, and backticks are stripped first. A bare list
    // goes through formatCSV, and sqlInList takes items quoted or not, so both 1,2 and '1','2' end
    // as '1','2'.
    if(!semlistS.contains("'"))
     semlistS = StringUtil.formatCSV(semlistS,false);
    semlistS = sqlInList(semlistS);
   }//end if

   try{
    if(param.containsKey("asofdate")){
     Date asofdateD = (Date) param.get("asofdate");
     if(asofdateD != null){
      try{
       SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
       asofdateS = StringUtil.scrub(sdf.format(asofdateD));
       sdf = null;
      }catch(Exception gdate){
       gdate.printStackTrace();
       asofdateS = "";
      }//end try/catch
     }//end asofdateD not null
    }//end if contains asofdate
   }catch(Exception e){
    e.printStackTrace();
    if(sa != null){
     miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.readStudentRecordsPD",
                               e.toString() + "  Problem found converting the date object.",e.getStackTrace());
    }//end if
   }//end try/catch

   // The formatted date is parsed back into a java.sql.Date so that it can be bound. A parse
   // failure leaves it null, which drops the active filter.
   java.sql.Date asofdateSQD = null;
   if(!asofdateS.equals("")){
    try{
      asofdateSQD = StringUtil.parseSqlDate(asofdateS,"MM/dd/yyyy");
    }catch(Exception pdate){
     pdate.printStackTrace();
    }//end try/catch
   }//end parse the as of date

   // The grade list is built the same way as the period list, except that it is always passed
   // through formatCSV first.
   if(!studentGradeListS.equals(""))
    studentGradeListS = sqlInList(StringUtil.formatCSV(studentGradeListS,false));

   // Joins stu0001 to schedprd on the student id. distinct folds the one schedprd row per period
   // into a single listed student, and students with a null or empty grade never appear.
   String selectS = "select distinct stlname,stfname,stmidname,stsidno,stgrade,sthomeroom,stdistrict,stschool,stgender, stu0001.recnum as recnum from stu0001,schedprd " +
                    "where styear=? and stdistrict=? and stschool=? and (stgrade is not null and stgrade <> '') ";
   // The stored grade is compared as a number through to_number, so its leading zeros do not
   // affect the match.
   if(!studentGradeListS.equals(""))
    selectS = selectS + "and (to_number(stgrade,'00') in (" + studentGradeListS + ")) ";

   if(!stusidnoS.equals(""))
    selectS = selectS + "and stsidno=? ";

   boolean useactiveBool = false;
   // Active on the as-of date means entered on or before it and not yet left: the entry date is
   // null or not later, and the leave date is null or later. This test must match the one at the
   // bind step below, so that the placeholder count matches.
   if(activeOnlyB && asofdateSQD != null){
    selectS = selectS + " and (stedate is null or stedate <= ?) ";
    selectS = selectS + " and (stldate is null or stldate > ?) ";
    useactiveBool = true;
   }//end if

   // The schedprd key conditions come after the optional clauses, so their placeholder indexes
   // depend on what was appended before.
   selectS = selectS + " and scyear=? and scdistrict=? and scschool=? and scsec=? and scsidno=stsidno ";

   // The period list is inlined as escaped literals; an empty list leaves every period in play.
   if(!semlistS.equals(""))
    selectS = selectS + "and scgrdprd in (" + semlistS + ") ";

   //order by
   selectS = selectS + "order by stlname,stfname,stmidname";

   PreparedStatement stuPS = null;
   boolean errshownBool = false;

   try{
    stuPS = dlink.prepareStatement(selectS,false);

    stuPS.setString(1,yearS);
    stuPS.setString(2,districtS);
    stuPS.setString(3,schoolS);
    // Parameters are bound in the order their clauses were appended. For example, with an id and
    // an as-of date, year is 1 to 3, the id is 4, the two dates are 5 and 6, and the section key
    // runs 7 to 10; with neither, the key runs 4 to 7.
    int ndxI = 4;
    if(!stusidnoS.equals("")){
     stuPS.setString(ndxI,stusidnoS);
     ndxI++;
    }//end if

    if(activeOnlyB && asofdateSQD != null){
     stuPS.setDate(ndxI,asofdateSQD);
     ndxI++;
     stuPS.setDate(ndxI,asofdateSQD);
     ndxI++;
    }//end if

    stuPS.setString(ndxI,yearS);
    ndxI++;
    stuPS.setString(ndxI,districtS);
    ndxI++;
    stuPS.setString(ndxI,schoolS);
    ndxI++;
    stuPS.setString(ndxI,fromsectionS);
    ndxI++;

    ResultSet stuRS = stuPS.executeQuery();
    String lnameS = "";
    String fnameS = "";
    String mnameS = "";
    String gdS = "";
    String hroomS = "";
    String sidnoS = "";
    String distS = "";
    String schS = "";
    String genderS = "";
    String recnumS = "";

    // first() tests for rows and places the cursor, so the do-while reads every row, starting with
    // the first.
    if(stuRS != null && stuRS.first()){
     do{
      lnameS = StringUtil.scrub(stuRS.getString("stlname"));
      fnameS = StringUtil.scrub(stuRS.getString("stfname"));
      mnameS = StringUtil.scrub(stuRS.getString("stmidname"));
      gdS = StringUtil.scrub(stuRS.getString("stgrade"));
      hroomS = StringUtil.scrub(stuRS.getString("sthomeroom"));
      sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
      distS = StringUtil.scrub(stuRS.getString("stdistrict"));
      schS = StringUtil.scrub(stuRS.getString("stschool"));
      genderS = StringUtil.scrub(stuRS.getString("stgender"));
      recnumS = StringUtil.scrub(stuRS.getString("recnum"));

      // Display name is 'Last, First Middle'. A missing first name gives 'Last Middle', and a
      // missing middle name drops the trailing part.
      String stunameS = lnameS;
      if(!fnameS.equals(""))
       stunameS = stunameS + ", " + fnameS;
      if(!mnameS.equals(""))
       stunameS = stunameS + " " + mnameS;
      stunameS = stunameS.trim();

      // The cell order must follow the header order above: name, gd, homeroom, sidno, g, dist,
      // sch, recnum.
      Vector colsV = new Vector(1,1);
      colsV.addElement(stunameS);
      colsV.addElement(gdS);
      colsV.addElement(hroomS);
      colsV.addElement(sidnoS);
      colsV.addElement(genderS);
      colsV.addElement(distS);
      colsV.addElement(schS);
      colsV.addElement(recnumS);
      dataV.addElement((Vector) colsV.clone());
      colsV = null;
     }while(stuRS.next());
    }//end if
    stuPS = null;
    stuRS = null;
   }catch(Exception e){
    e.printStackTrace();
    if(sa != null){
     miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.readStudentRecordsPD",
                               e.toString() + "  Problem found while reading the student information.",e.getStackTrace());
    }//end if
   }//end try/catch
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.readStudentRecordsPD",
                              e.toString() + "  Problem found while building the student information for the " +
                              "student selection screen.",e.getStackTrace());
   }//end if
  }//end try/catch
  return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
 }//end readStudentRecordsPD

 /**
  * Get the student selection grid tips.
  * @return PamsData
  * @exception Exception
  */
 public PamsData getStuSelectTableTipsPD()
 throws Exception{
  // Fixed tooltip rows for the student selection grid, one (column, text) pair for each column
  // that readStudentRecordsPD returns, in the same order.
  Vector headV = new Vector(1,1);
  Vector rowsV = new Vector(1,1);
  Vector tV = null;

  headV.addElement("element");
  headV.addElement("tipdesc");

  try{
   tV = new Vector(1,1);
   tV.addElement("name");
   tV.addElement("Student name");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("gd");
   tV.addElement("Student's grade level");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("homeroom");
   tV.addElement("Student's assigned homeroom teacher name");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("sidno");
   tV.addElement("Student's JPams identification number");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("g");
   tV.addElement("Student's gender");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("dist");
   tV.addElement("Student's district");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("sch");
   tV.addElement("Student's school");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("recnum");
   tV.addElement("Student's internal record number");
   rowsV.addElement((Vector) tV.clone());
   tV = null;
  }catch(Exception storetip){
   storetip.printStackTrace();
  }//end try/catch

  return new PamsData(headV,rowsV);
 }//end getStuSelectTableTipsPD

 /**
  * Get the teacher schedule data for the teacher selection grid.
  * @param HashMap inHM
  * @param PCLDataLink dlink
  * @return PamsData
  * @exception Exception
  */
 public PamsData getTeacherSchedules(HashMap inHM,PCLDataLink dlink,secAdd SA)
 throws Exception{
  // Returns the school's resource (section) rows for the year, optionally limited by grade and
  // ordered by teacher, period and course, with the query's own column names as the header. Cells
  // are adjusted on the way: one-digit grades gain a leading zero, counts of '0' become empty, 'Y'
  // semester flags become 'true'/'false', and school and district come from the request. Most
  // columns are read in their own try, so a bad value only blanks that cell.
  PamsData pd = new PamsData();
  try{
   String year = StringUtil.scrub((String) inHM.get("year"));
   String district = StringUtil.scrub((String) inHM.get("district"));
   String school = StringUtil.scrub((String) inHM.get("school"));
   String gdlist = StringUtil.scrub((String) inHM.get("grades"));

   int i = 0;
   String reteacher = "";
   String regrade = "";
   String regp1 = "";
   String regp2 = "";
   String regp3 = "";
   String regp4 = "";
   String recourse = "";
   String resection = "";
   String resemester = "";
   String resemester2 = "";
   String resemester3 = "";
   String resemester4 = "";
   String reperiod = "";
   String reroom = "";
   String remax = "";
   String recnum = "";
   String remschool = "";
   String remdistrict = "";
   boolean isRemoteBool = false;

   // A bare grade list goes through formatCSV. sqlInList always builds the final escaped literals,
   // and an empty list returns '' and leaves off the grade filter.
   if(!gdlist.equals("") && !gdlist.contains("'"))
    gdlist = StringUtil.formatCSV(gdlist,false);
   gdlist = sqlInList(gdlist);

   // The select list fixes both the header columns and the order of the cells in each row.
   String sql ="select reteacher,recourse,resection,resemester,resemester2,resemester3,resemester4," +
               "reperiod,reroom,regrade,remax,regp1,regp2,regp3,regp4,reschool,redistrict,revocschool," +
               "revocdistrict,reisremote,recnum from resource where reyear=? and redistrict=? and reschool=? ";
   if(!gdlist.equals(""))
    sql = sql + "and regrade in (" + gdlist + ") ";
   sql = sql + "order by reteacher,reperiod,recourse";
   try{
    PreparedStatement sPS = dlink.prepareStatement(sql);
    sPS.setString(1,year);
    sPS.setString(2,district);
    sPS.setString(3,school);

    ResultSet rs = sPS.executeQuery();
    if(rs != null){
     // The header comes from the result metadata, and each row below is filled through
     // headerV.indexOf(name). Every name that is set must therefore appear in the select list,
     // because indexOf returns -1 for a missing name and setElementAt then throws.
     rs.beforeFirst();
     i = 0;
     String col = "";
     Vector headerV = new Vector(1,1);
     for(int colI = 1; colI <= rs.getMetaData().getColumnCount(); colI++){
      col =  StringUtil.scrub(rs.getMetaData().getColumnName(colI));
      headerV.addElement(col);
     }//end for
     try{
      pd.set_HEADER((Vector) headerV.clone());
     }catch(Exception bhead){
      bhead.printStackTrace();
     }//end bhead

     // Each row starts as a vector of empty strings, one per header column, and is then filled in
     // by column name.
     while(rs.next()){
      try{
       reteacher = StringUtil.scrub(rs.getString("reteacher"));
      }catch(Exception e){
       reteacher = "";
      }//end try/catch
      try{
       recourse = StringUtil.scrub(rs.getString("recourse"));
      }catch(Exception e){
       recourse = "";
      }//end try/catch
      try{
       resection = StringUtil.scrub(rs.getString("resection"));
      }catch(Exception e){
       resection = "";
      }//end try/catch
      try{
       resemester = StringUtil.scrub(rs.getString("resemester"));
      }catch(Exception e){
       resemester = "";
      }//end try/catch
      try{
       resemester2 = StringUtil.scrub(rs.getString("resemester2"));
      }catch(Exception e){
       resemester2 = "";
      }//end try/catch
      try{
       resemester3 = StringUtil.scrub(rs.getString("resemester3"));
      }catch(Exception e){
       resemester3 = "";
      }//end try/catch
      try{
       resemester4 = StringUtil.scrub(rs.getString("resemester4"));
      }catch(Exception e){
       resemester4 = "";
      }//end try/catch
      try{
       reperiod = StringUtil.scrub(rs.getString("reperiod"));
      }catch(Exception e){
       reperiod = "";
      }//end try/catch
      try{
       reroom = StringUtil.scrub(rs.getString("reroom"));
      }catch(Exception e){
       reroom = "";
      }//end try/catch
      try{
       regrade = StringUtil.scrub(rs.getString("regrade"));
      }catch(Exception e){
       regrade = "";
      }//end try/catch
      // Pads one-digit grades for display: '7' becomes '07', while '10' and an empty grade stay as
      // they are.
      if(!regrade.equals("") && regrade.length() < 2)
       regrade = "0" + regrade;
      try{
       remax = StringUtil.scrub(rs.getString("remax"));
      }catch(Exception e){
       remax = "";
      }//end try/catch

      // The four counts are cleared before each row is read, so a failed read shows empty instead
      // of the previous row's value.
      regp4 = "";
      regp3 = "";
      regp2 = "";
      regp1 = "";
      try{
       regp1 = StringUtil.scrub(rs.getString("regp1"));
      }catch(Exception e){
       regp1 = "";
      }//end

      try{
       regp2 = StringUtil.scrub(rs.getString("regp2"));
      }catch(Exception e){
       regp2 = "";
      }//end

      try{
       regp3 = StringUtil.scrub(rs.getString("regp3"));
      }catch(Exception e){
       regp3 = "";
      }//end

      try{
       regp4 = StringUtil.scrub(rs.getString("regp4"));
      }catch(Exception e){
       regp4 = "";
      }//end

      try{
       remschool = StringUtil.scrub(rs.getString("revocschool"));
      }catch(Exception e){
       remschool = "";
      }//end

      try{
       remdistrict = StringUtil.scrub(rs.getString("revocdistrict"));
      }catch(Exception e){
       remdistrict = "";
      }//end

      // reisremote is read as a boolean, and the cell gets its text form, 'true' or 'false'.
      try{
       isRemoteBool = rs.getBoolean("reisremote");
      }catch(Exception e){
       e.printStackTrace();
      }//end

      try{
       recnum = StringUtil.scrub(rs.getString("recnum"));
      }catch(Exception e){
       recnum = "";
      }//end

      Vector tV = new Vector(1,1);
      for(int hI = 0; hI < headerV.size(); hI++)
       tV.addElement("");

      // A count of exactly '0' shows as an empty cell; any other count passes through as text.
      if(regp1.equals("0"))
       regp1 = "";
      if(regp2.equals("0"))
       regp2 = "";
      if(regp3.equals("0"))
       regp3 = "";
      if(regp4.equals("0"))
       regp4 = "";

      boolean sem1Bool = false;
      boolean sem2Bool = false;
      boolean sem3Bool = false;
      boolean sem4Bool = false;
      // Only an exact 'Y' counts as available, because equals is case-sensitive; 'y', 'N' or an
      // empty value all give 'false'.
      try{
       if(resemester.equals("Y"))
        sem1Bool = true;
       if(resemester2.equals("Y"))
        sem2Bool = true;
       if(resemester3.equals("Y"))
        sem3Bool = true;
       if(resemester4.equals("Y"))
        sem4Bool = true;
      }catch(Exception e){
       e.printStackTrace();
      }//end try/catch

      tV.setElementAt(reteacher,headerV.indexOf("reteacher"));
      tV.setElementAt(recourse,headerV.indexOf("recourse"));
      tV.setElementAt(resection,headerV.indexOf("resection"));
      tV.setElementAt(String.valueOf(sem1Bool),headerV.indexOf("resemester"));
      tV.setElementAt(String.valueOf(sem2Bool),headerV.indexOf("resemester2"));
      tV.setElementAt(String.valueOf(sem3Bool),headerV.indexOf("resemester3"));
      tV.setElementAt(String.valueOf(sem4Bool),headerV.indexOf("resemester4"));
      tV.setElementAt(reperiod,headerV.indexOf("reperiod"));
      tV.setElementAt(reroom,headerV.indexOf("reroom"));
      tV.setElementAt(regrade,headerV.indexOf("regrade"));
      tV.setElementAt(remax,headerV.indexOf("remax"));
      tV.setElementAt(regp1,headerV.indexOf("regp1"));
      tV.setElementAt(regp2,headerV.indexOf("regp2"));
      tV.setElementAt(regp3,headerV.indexOf("regp3"));
      tV.setElementAt(regp4,headerV.indexOf("regp4"));
      // The reschool and redistrict cells take the request's values, which equal the row's own
      // because the query filters on them.
      tV.setElementAt(school,headerV.indexOf("reschool"));
      tV.setElementAt(district,headerV.indexOf("redistrict"));
      tV.setElementAt(remschool,headerV.indexOf("revocschool"));
      tV.setElementAt(remdistrict,headerV.indexOf("revocdistrict"));
      tV.setElementAt(String.valueOf(isRemoteBool),headerV.indexOf("reisremote"));
      tV.setElementAt(recnum,headerV.indexOf("recnum"));

      // Each row is cloned into the result, so the next row's vector starts fresh.
      pd.addRow((Vector) tV.clone());
      tV = null;
      i++;
     }//end while
    }//end if
    try{
     rs.close();
     rs = null;
    }catch(Exception e){ }
   }catch(Exception e){
    e.printStackTrace();
    if(SA != null){
     miscLogFile.logStackTrace(SA.getUserName(),"scMoveScheduledStusLogic.getTeacherSchedules",
                               e.toString() + "  Problem processing the selected master schedule records to build " +
                               "the teacher selection grid for the right side of the screen.",e.getStackTrace());
    }//end if
   }//end try/catch
  }catch(Exception e){
   e.printStackTrace();
   if(SA != null){
    miscLogFile.logStackTrace(SA.getUserName(),"scMoveScheduledStusLogic.getTeacherSchedules",
                              e.toString() + "  Problem building the teacher selection for the right side grid.",e.getStackTrace());
   }//end if
  }//end
  return pd;
 }//end getTeacherSchedules

 /**
  * Get the master schedule grid tips.
  * @return PamsData
  * @exception Exception
  */
 public PamsData getMSchedTableTips()
 throws Exception{
  // Fixed tooltip rows for the master schedule grid: a 'sel' selection column, then every column
  // of getTeacherSchedules in its select-list order.
  Vector headV = new Vector(1,1);
  Vector rowsV = new Vector(1,1);
  Vector tV = null;

  headV.addElement("element");
  headV.addElement("tipdesc");

  try{
   tV = new Vector(1,1);
   tV.addElement("sel");
   tV.addElement("Click to select the section");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("reteacher");
   tV.addElement("Teacher's name");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("recourse");
   tV.addElement("Course name");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("resection");
   tV.addElement("Section number");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("resemester");
   tV.addElement("Semester 1 availablity");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("resemester2");
   tV.addElement("SSemester 2 availablity");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("resemester3");
   tV.addElement("Semester 3 availablity");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("resemester4");
   tV.addElement("Semester 4 availablity");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("reperiod");
   tV.addElement("Class period");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("reroom");
   tV.addElement("Room number");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("regrade");
   tV.addElement("Course grade level");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("remax");
   tV.addElement("Max class size");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("regp1");
   tV.addElement("Student load count for semester 1");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("regp2");
   tV.addElement("Student load count for semester 2");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("regp3");
   tV.addElement("Student load count for semester 3");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("regp4");
   tV.addElement("Student load count for semester 4");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("reschool");
   tV.addElement("School number");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("redistrict");
   tV.addElement("District number");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("revocschool");
   tV.addElement("Remote school number");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("revocdistrict");
   tV.addElement("Remote district number");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("reisremote");
   tV.addElement("Remote section flag");
   rowsV.addElement((Vector) tV.clone());

   tV = new Vector(1,1);
   tV.addElement("recnum");
   tV.addElement("Internal record number");
   rowsV.addElement((Vector) tV.clone());
   tV = null;
  }catch(Exception storetip){
   storetip.printStackTrace();
  }//end try/catch

  return new PamsData(headV,rowsV);
 }//end getMSchedTableTips

 /**
  * Get the names of the columns marked visible:false in the passed in field state.
  * @param HashMap inHM
  * @return PamsData
  */
 public PamsData getHiddenColsPD(HashMap inHM){
  // Pulls hidden column names out of a field-state string. The text is split on '{', only pieces
  // containing visible:false are kept, and the text after each piece's first double quote, up to
  // the next one, is taken as the name. Any failure returns the names found so far under the
  // single 'hidden' column.
  String fieldStateS = "";
  Vector headerV = new Vector(1,1);
  Vector dataV = new Vector(1,1);

  headerV.addElement("hidden");
  try{
   fieldStateS = (String) inHM.get("fieldstate");
   fieldStateS = StringUtil.scrub(fieldStateS);

   // Each '{' opens a new piece; text before the first brace is a piece as well.
   StringTokenizer stok = new StringTokenizer(fieldStateS,"{");//initial parse
   StringTokenizer vtok = null;
   String value = "";
   String cnameS = "";

   while(stok.hasMoreTokens()){
    value = StringUtil.scrub(stok.nextToken());
    if(value.equals(""))
     continue;

    //now find the ones that have hidden in them
    if(!value.contains("visible:false"))
     continue;

    // StringTokenizer drops empty tokens, so the name is the second run of text between quotes.
    // For example, 'col:"sidno",visible:false}' gives col: and then sidno, but a piece that starts
    // with a quote would give the text after the name instead.
    vtok = new StringTokenizer(value,"\"");
    // A piece with fewer than two tokens has no quoted name and is skipped.
    if(vtok.countTokens() > 1){
     vtok.nextToken(); //skip the leading token
     cnameS = StringUtil.scrub(vtok.nextToken()); //and pickup the actual name

     if(!cnameS.equals(""))
      dataV.addElement(cnameS);
    }//end if
    vtok = null;
   }//end while
   stok = null;
  }catch(Exception gethidden){
   gethidden.printStackTrace();
  }//end try/catch

  return new PamsData(headerV,dataV);
 }//end getHiddenColsPD

 /**
  * Move the schedules to the section named 'holder'.
  * @param gpFrom1RB
  * @param gpFrom2RB
  * @param gpFrom3RB
  * @param gpFrom4RB
  * @param gpTo1RB
  * @param gpTo2RB
  * @param gpTo3RB
  * @param gpTo4RB
  * @param schoolYearS
  * @param schoolDistrictS
  * @param schoolNumberS
  * @param holderSecS
  * @param dlink
  * @param sa
  * @param fromSecS
  * @param selFromStusV
  * @param toSecS
  * @param moveStusFromHolderSectionBool
  * @param scheduledRS
  * @param lognameS
  * @param gpFrom1RBool
  * @param gpFrom2RBool
  * @param gpFrom3RBool
  * @param gpFrom4RBool
  * @param startdateS
  * @param movegradesBool
  */
 private PamsData moveSchedsToHolder(boolean gpFrom1RB,boolean gpFrom2RB,boolean gpFrom3RB,boolean gpFrom4RB,
                                     boolean gpTo1RB, boolean gpTo2RB, boolean gpTo3RB, boolean gpTo4RB,
                                     String schoolYearS,String schoolDistrictS,String schoolNumberS,
                                     String holderSecS,PCLDataLink dlink,secAdd sa,
                                     String fromSecS,Vector selFromStusV,String toSecS,
                                     boolean moveStusFromHolderSectionBool,
                                     ResultSet scheduledRS,String lognameS,
                                     boolean gpFrom1RBool,boolean gpFrom2RBool,boolean gpFrom3RBool,boolean gpFrom4RBool,
                                     String startdateS,boolean movegradesBool){
  // Clears the to section for the chosen to periods. It makes sure a holder resource row exists,
  // copied from the to section's row, then handles any existing holder students. After that it
  // either re-sections the to section's rows into the holder or, when the from section is the
  // holder, deletes them, with the counters kept in step. The reply is error text, a
  // 'true'/'false' success string and the to section's student ResultSet, which
  // scheduleTheStudents passes to its holder pass.
  PamsData rPD = new PamsData();
  Vector headV = new Vector(1,1);
  Vector dataV = new Vector(1,1);
  headV.addElement("errorMessage");
  headV.addElement("sucessfullMoveBool");
  headV.addElement("forHolderSaveRS");

  String queryS = "";
  ResultSet forHolderSaveRS = null;
  try{
   boolean holderCreatedB = false;

   //create the holder section if needed.  update the resource information if needed
   ResultSet resotmpRS = null;

   // Looks for an existing holder resource row. A failed query ends the move with an error before
   // anything is written.
   queryS = "select * from resource where reyear = '" + sqlEsc(schoolYearS) + "' " +
            "and redistrict = '" + sqlEsc(schoolDistrictS) + "' and reschool = '" + sqlEsc(schoolNumberS) + "' " +
            "and resection = '" + sqlEsc(holderSecS) + "'";

   resotmpRS = null;
   try{
    resotmpRS = dlink.executeQuery(queryS,false);
   }catch(Exception e){
    e.printStackTrace();
    dataV.addElement("e001318 " + holderSecS + " exists.  Students will not " +
                     "be moved to holder section number:  " + holderSecS);
    dataV.addElement("false");
    dataV.addElement(forHolderSaveRS);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end try/catch

   // A null result counts as no holder row, and one is created from the to section's values.
   if(resotmpRS == null){
    holderCreatedB = createHolderReso(false,schoolYearS,schoolDistrictS,schoolNumberS,toSecS,dlink,holderSecS);
   }//end if

   if(!holderCreatedB){
    // An empty result adds a holder row. A found row is deleted and written again from the to
    // section's current values (recreate true), and the flag is then set true whatever
    // createHolderReso returned, so the run continues.
    if(!resotmpRS.first()){
     //add a new resource item
     holderCreatedB = createHolderReso(false,schoolYearS,schoolDistrictS,schoolNumberS,toSecS,dlink,holderSecS);
    }else{
     //recreate the existing holder section
     holderCreatedB = createHolderReso(true,schoolYearS,schoolDistrictS,schoolNumberS,toSecS,dlink,holderSecS);
     holderCreatedB = true;
    }//end else
   }//end if

   // Only a failed insert of a new holder row stops the move here.
   if(!holderCreatedB){
    dataV.addElement("e001319 " + holderSecS + " exists.  Students will not be moved to " +
                     "holder section number:  " + holderSecS);
    dataV.addElement("false");
    dataV.addElement(forHolderSaveRS);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end if

   //check for students already in the holder section
   boolean hasStusB = false;
   // Checks all four periods of the holder section. With storeRSB false, element 2 hands back the
   // scheduledRS that was passed in, not the holder's rows, and the code for no students is
   // accepted as a normal empty answer.
   PamsData fPD = checkForSchedStus(true,true,true,true,holderSecS,false,schoolYearS,schoolDistrictS,schoolNumberS,dlink,scheduledRS);
   if(fPD != null && fPD.getRowCount() > 0){
    try{
     Vector iV = fPD.get_ROWS();
     if(iV == null)
      iV = new Vector(1,1);

     if(iV.size() > 0){
      String errmsgS = StringUtil.scrub(iV.elementAt(0).toString());
      if(!errmsgS.equals("") && !errmsgS.startsWith("e001312")){
       dataV.addElement(errmsgS);
       dataV.addElement("false");
       dataV.addElement(forHolderSaveRS);
       return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }//end if

      hasStusB = Boolean.parseBoolean((String) iV.elementAt(1));
      scheduledRS = (ResultSet) iV.elementAt(2);
     }//end if
    }catch(Exception e){
     e.printStackTrace();
     if(sa != null){
      miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.moveSchedsToHolder(1)",
                                e.toString() + "  Problem found while getting the information for the student schedules.",e.getStackTrace());
     }//end if
    }//end try/catch
   }//end if

   // Existing holder students are only cleared when the from section is some other section. When
   // it is the holder, its students are the ones being moved, so they stay.
   if(hasStusB && !fromSecS.equals(holderSecS)){
     // With the option at its default of true the run stops here, and apart from the holder
     // resource row nothing has been changed.
     if(moveStusFromHolderSectionBool){
      //let them reschedule them manually
      dataV.addElement("e001321 " + holderSecS + ".  You need to reschedule the students manually.");
      dataV.addElement("false");
      dataV.addElement(forHolderSaveRS);
      return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
     }//end if move from holder section

     // Deletes every holder row for all periods and writes a single 'All' log entry. All four
     // holder counters are then zeroed, with empty period flags meaning every period.
     String delS = "delete from schedprd where scyear = '" + sqlEsc(schoolYearS) + "' " +
                   "and scdistrict = '" + sqlEsc(schoolDistrictS) + "' and scschool = '" + sqlEsc(schoolNumberS) + "' " +
                   "and scsec = '" + sqlEsc(holderSecS) + "' ";

     try{
      // A failed delete returns a message asking for manual action, and the counters are not
      // cleared.
      int delI = dlink.executeUpdate(delS,false);
      try{
       if(delI > 0){
        scSchedprdRecordUtility srec = new scSchedprdRecordUtility();

        srec.writeToDeleteLog(dlink,
                              srec.buildDelHashMap("Move scheduled students - moving schedules from section",schoolDistrictS,schoolNumberS,"All",
                              "schedprd","Move Scheduled Students",schoolYearS,fromSecS,"Teacher - NA","Class period - NA",
                              "All semesters","Course name - NA",""),sa);
        srec = null;
       }//end if
      }catch(Exception e){
       e.printStackTrace();
      }//end
      // The holder's rows are all gone, so zeroing beats subtracting the deleted count from each
      // counter.
      clearresocntsbysection(holderSecS,schoolDistrictS,schoolNumberS,schoolYearS,"","","","",dlink,sa);
     }catch(Exception e){
      e.printStackTrace();
      dataV.addElement("e001320 " + holderSecS + "<br><br>You need to do this manually");
      dataV.addElement("false");
      dataV.addElement(forHolderSaveRS);
      return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
     }//end try/catch
    }//end if hasStusB

   //check for students in the 'to' section
   fPD = checkForSchedStus(gpTo1RB,gpTo2RB,gpTo3RB,gpTo4RB,toSecS,true,schoolYearS,schoolDistrictS,schoolNumberS,dlink,scheduledRS);
   // The to section is checked next for the to periods with storeRSB true, so on success
   // scheduledRS becomes the to section's students. hasStusB is reset first so that the holder
   // result cannot carry over.
   hasStusB = false;//reset
   if(fPD != null && fPD.getRowCount() > 0){
    try{
     Vector iV = fPD.get_ROWS();
     if(iV == null)
      iV = new Vector(1,1);

     if(iV.size() > 0){
      String errmsgS = StringUtil.scrub(iV.elementAt(0).toString());
      // An empty to section is not an error: hasStusB stays false, and the method falls through to
      // its final 'false' reply with no error text.
      if(!errmsgS.equals("") && !errmsgS.startsWith("e001312")){
       dataV.addElement(errmsgS);
       dataV.addElement("false");
       dataV.addElement(forHolderSaveRS);
       return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }//end if

      hasStusB = Boolean.parseBoolean((String) iV.elementAt(1));
      scheduledRS = (ResultSet) iV.elementAt(2);
     }//end if
    }catch(Exception e){
     e.printStackTrace();
     if(sa != null){
      miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.moveSchedsToHolder(2)",
                                e.toString() + "  Problem found while getting the information for the student schedules.",e.getStackTrace());
     }//end if
    }//end try/catch
   }//end if

   // With students in the to section, an update re-sections them into the holder and stamps the
   // start date and user. When the from section is the holder, a delete is used instead, and
   // scheduleTheStudents later writes those students into the holder from the ResultSet returned
   // here.
   if(hasStusB && scheduledRS != null){
    forHolderSaveRS = scheduledRS;
    String updateholdS = "";
    if(!fromSecS.equals(holderSecS))
     updateholdS = "update schedprd set scsec = '" + sqlEsc(holderSecS) + "', " +
                   "scchangestartdate='" + sqlEsc(startdateS) + "', " +
                   "scuserchange='" + sqlEsc(lognameS) + "' " +
                   "where scsec = '" + sqlEsc(toSecS) + "' and scyear = '" + sqlEsc(schoolYearS) + "' " +
                   "and scdistrict = '" + sqlEsc(schoolDistrictS) + "' and scschool = '" + sqlEsc(schoolNumberS) + "' ";
    else
     updateholdS = "delete from schedprd where scsec = '" + sqlEsc(toSecS) + "' and scyear = '" + sqlEsc(schoolYearS) + "' " +
                   "and scdistrict = '" + sqlEsc(schoolDistrictS) + "' and scschool = '" + sqlEsc(schoolNumberS) + "' ";

    String inssem1S = "";
    String inssem2S = "";
    String inssem3S = "";
    String inssem4S = "";

    // The to-period flags choose the blocks below; for example, periods 2 and 4 give changeGpsV
    // [2,4] and run only the second and fourth blocks.
    Vector changeGpsV = new Vector(1,1);
    if(gpTo1RB){
     inssem1S = "1";
     changeGpsV.addElement("1");
    }
    if(gpTo2RB){
     inssem2S = "2";
     changeGpsV.addElement("2");
    }
    if(gpTo3RB){
     inssem3S = "3";
     changeGpsV.addElement("3");
    }
    if(gpTo4RB){
     inssem4S = "4";
     changeGpsV.addElement("4");
    }

    scSchedprdRecordUtility srec;
    try{
     // The to section's current rows are copied to the schedule-change record before they are
     // changed. The copy is narrowed by selFromStusV, the ids chosen in the from section.
     try{
      //save to schedulechange
      copyToScheduleChangeBySection(schoolYearS,schoolDistrictS,schoolNumberS,toSecS,changeGpsV,dlink,
                                    selFromStusV,lognameS,sa,startdateS);
     }catch(Exception writesched){
      writesched.printStackTrace();
     }//end

     srec = new scSchedprdRecordUtility();

     if(inssem1S.equals("1")){
      String delsemS = updateholdS + " and scgrdprd='1' ";
      int numdel1I = 0;
      // The statement's first word tells the two modes apart. A delete lowers the to counter by
      // the rows removed. An update runs through updateSchedsAndGrades, which counts the moved
      // ids, and that count is added to the holder and taken from the to section; for example, 4
      // rows give holder regp1 +4 and to regp1 -4.
      if(delsemS.startsWith("delete")){
       numdel1I = dlink.executeUpdate(delsemS,false);
       try{
        if(numdel1I > 0){
         srec.writeToDeleteLog(dlink,
                               srec.buildDelHashMap("Move scheduled students - moving schedules to section",schoolDistrictS,schoolNumberS,"All",
                               "schedprd","Move Scheduled Students",schoolYearS,toSecS,"Teacher - NA","Class period - NA",
                               "1","Course name - NA",""),sa);
        }//end if
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(toSecS,"1",-numdel1I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }else{
       //update
       int numupdatedI = 0;
       try{
        Vector semsV = new Vector(1,1);
        semsV.addElement("1");

        // semsV holds only this period, so any grade move touches period 1 alone.
        numupdatedI = updateSchedsAndGrades(delsemS,dlink,scheduledRS,schoolYearS,schoolDistrictS,schoolNumberS,
                                            semsV,toSecS,holderSecS,lognameS,movegradesBool,sa);
        semsV = null;
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(holderSecS,"1",numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
       updateresocnts(toSecS,"1",-numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }//end else
     }//end if inssem1S

     // Same two modes as period 1, for grade period 2 and regp2.
     if(inssem2S.equals("2")){
      String delsemS = updateholdS + " and scgrdprd='2' ";
      if(delsemS.startsWith("delete")){
       int numdel2I = dlink.executeUpdate(delsemS,false);
       try{
        if(numdel2I > 0){
         srec.writeToDeleteLog(dlink,
                               srec.buildDelHashMap("Move scheduled students - moving schedules to section",schoolDistrictS,schoolNumberS,"All",
                               "schedprd","Move Scheduled Students",schoolYearS,toSecS,"Teacher - NA","Class period - NA",
                               "2","Course name - NA",""),sa);
        }//end if
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(toSecS,"2",-numdel2I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }else{
       //update
       int numupdatedI = 0;
       try{
        Vector semsV = new Vector(1,1);
        semsV.addElement("2");

        numupdatedI = updateSchedsAndGrades(delsemS,dlink,scheduledRS,schoolYearS,schoolDistrictS,schoolNumberS,
                                            semsV,toSecS,holderSecS,lognameS,movegradesBool,sa);
        semsV = null;
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(holderSecS,"2",numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
       updateresocnts(toSecS,"2",-numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }//end else
     }//end if inssem2S

     // Same two modes as period 1, for grade period 3 and regp3.
     if(inssem3S.equals("3")){
      String delsemS = updateholdS + " and scgrdprd='3' ";
      if(delsemS.startsWith("delete")){
       int numdel3I = dlink.executeUpdate(delsemS,false);
       try{
        if(numdel3I > 0){
         srec.writeToDeleteLog(dlink,
                               srec.buildDelHashMap("Move scheduled students - moving schedules to section",schoolDistrictS,schoolNumberS,"All",
                               "schedprd","Move Scheduled Students",schoolYearS,toSecS,"Teacher - NA","Class period - NA",
                               "3","Course name - NA",""),sa);
        }//end if
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(toSecS,"3",-numdel3I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }else{
       //update
       int numupdatedI = 0;
       try{
        Vector semsV = new Vector(1,1);
        semsV.addElement("3");

        numupdatedI = updateSchedsAndGrades(delsemS,dlink,scheduledRS,schoolYearS,schoolDistrictS,schoolNumberS,
                                            semsV,toSecS,holderSecS,lognameS,movegradesBool,sa);
        semsV = null;
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(holderSecS,"3",numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
       updateresocnts(toSecS,"3",-numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }//end else
     }//end if inssem3S

     // Same two modes as period 1, for grade period 4 and regp4.
     if(inssem4S.equals("4")){
      String delsemS = updateholdS + " and scgrdprd='4' ";
      if(delsemS.startsWith("delete")){
       int numdel4I = dlink.executeUpdate(delsemS,false);
       try{
        if(numdel4I > 0){
         srec.writeToDeleteLog(dlink,
                               srec.buildDelHashMap("Move scheduled students - moving schedules to section",schoolDistrictS,schoolNumberS,"All",
                               "schedprd","Move Scheduled Students",schoolYearS,toSecS,"Teacher - NA","Class period - NA",
                               "4","Course name - NA",""),sa);
        }//end if
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(toSecS,"4",-numdel4I,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }else{
       //update
       int numupdatedI = 0;
       try{
        Vector semsV = new Vector(1,1);
        semsV.addElement("4");

        numupdatedI = updateSchedsAndGrades(delsemS,dlink,scheduledRS,schoolYearS,schoolDistrictS,schoolNumberS,
                                            semsV,toSecS,holderSecS,lognameS,movegradesBool,sa);
        semsV = null;
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       //update the resource for the section count
       updateresocnts(holderSecS,"4",numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
       updateresocnts(toSecS,"4",-numupdatedI,schoolDistrictS,schoolNumberS,schoolYearS,dlink);
      }//end else
     }//end if inssem4S
    }catch(Exception e){
     // An exception not caught inside the period blocks ends the move. The message names the to
     // section, and its wording depends on whether rows were being moved into the holder or
     // deleted.
     e.printStackTrace();
     String emsgS = "";

     if(!fromSecS.equals(holderSecS))
      emsgS = "e001322  " + toSecS + "<br>to holder section:  " + holderSecS;
     else
      emsgS = "e001323 " + toSecS + " to setup move into holder section " + e.toString();

     dataV.addElement(emsgS);
     dataV.addElement("false");
     dataV.addElement(forHolderSaveRS);
     return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
    }//end try/catch
    srec = null;
    // Success row: no error, 'true', and the to section's student ResultSet for the holder pass.
    dataV.addElement("");
    dataV.addElement("true");
    dataV.addElement(forHolderSaveRS);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end if hasStusB
  }catch(Exception e){
   e.printStackTrace();
   dataV.addElement("e001324");
   dataV.addElement("true");
   dataV.addElement(forHolderSaveRS);
   return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }//end try/catch

  // Reached when the to section had no active students for the to periods. Nothing was moved, and
  // the row is empty error, 'false' and a null ResultSet, which scheduleTheStudents accepts
  // because the error text is empty.
  dataV.addElement("");
  dataV.addElement("false");
  dataV.addElement(forHolderSaveRS);
  return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
 }//end moveSchedsToHolder

 /**
  * Update schedule information if needed and move any grades
  * for the holder section as needed.
  * @param String - delete / update sql statement
  * @param PCLDataLink
  * @param ResultSet
  * @param String - school year
  * @param String - district
  * @param String - school number
  * @param Vector - 2 means only grade period 2
  * @param String - 'to' section
  * @param String - holder section name
  * @param String - log name of the user performing the move feature
  * @param boolean - move the holder grades
  * @param secAdd
  * @return integer
  */
 private int updateSchedsAndGrades(String delqryS,PCLDataLink dlink,ResultSet scheduledRS,String schoolYearS,
                                   String schoolDistrictS,String schoolNumberS,Vector semsV,
                                   String toSecS,String holderSecS,String lognameS,boolean moveholdergradesBool,
                                   secAdd sa){
  // Runs the given update or delete with ' returning scsidno' appended, so executeQuery yields one
  // row per changed schedprd row. The count is the number of the last row; for example, three
  // changed rows give 3, and none leave 0. Any failure returns whatever count was reached.
  int numupdatedI = 0;

  try{
   delqryS = delqryS + " returning scsidno ";
   ResultSet sidnoRS = dlink.executeQuery(delqryS);

   //count the number of students found
   if(sidnoRS != null){
    if(sidnoRS.last())
     numupdatedI = sidnoRS.getRow();

    // The result is rewound after the count so that each changed id can be walked for the grade
    // move.
    if(moveholdergradesBool){
     //move the holder grades
     sidnoRS.beforeFirst();
     String stusidnoS = "";
     String stugradeS = "";
     while(sidnoRS.next()){
      stusidnoS = StringUtil.scrub(sidnoRS.getString("scsidno"));
      // Blank ids are skipped, so no grade call is made for them.
      if(stusidnoS.equals(""))
       continue;

      stugradeS = "";
      // The student's grade level comes from scheduledRS. A missing id or a missing column leaves
      // it empty.
      try{
       stugradeS = parseRSforGrade(stusidnoS,scheduledRS);
      }catch(Exception e){
       e.printStackTrace();
      }//end try/catch

      // A new grades object and map are built for each student, with a single id in sidnolist. The
      // grades move from the to section to the holder, with the placeholder course, room, period,
      // state code and teacher values given here.
      scScheduleGradesLogic glogic = new scScheduleGradesLogic();
      HashMap gHM = new HashMap();
      gHM.put("year",schoolYearS);
      gHM.put("district",schoolDistrictS);
      gHM.put("school",schoolNumberS);
      gHM.put("semesters",semsV);
      gHM.put("stugrade",stugradeS);
      gHM.put("sidnolist",stusidnoS);
      gHM.put("newcoursename","holdersection");
      gHM.put("oldsection",toSecS);
      gHM.put("newsection",holderSecS);
      gHM.put("logname",lognameS);
      gHM.put("newroom","holdersection");
      gHM.put("newcp","holdersection");
      gHM.put("permissions","RW");
      gHM.put("newstatecode","holdersection");
      gHM.put("newtea","holdersection");
      gHM.put("newteaid","holdersection");

      PamsData gPD = glogic.moveGradesToSectionBySectionSidno(gHM,dlink,sa);
      gPD = null;
      glogic = null;
     }//end while
    }//end if move grades
   }//end if sidnoRS

   // The returning result is closed whether or not grades were moved.
   try{
    if(sidnoRS != null){
     sidnoRS.close();
     sidnoRS = null;
    }//end if
   }catch(Exception e){
    e.printStackTrace();
   }//end try/catch
  }catch(Exception e){
   e.printStackTrace();
  }//end try/catch
  return numupdatedI;
 }//end updateSchedsAndGrades

 /**
  * Parse the resultset for the grade.
  * @param String - sidno
  * @param ResultSet
  * @return String
  */
 String parseRSforGrade(String sidnoS,ResultSet schedRS){
  // Scans schedRS from the top for the first row whose scsidno equals the id and returns its
  // stgrade. No match, a null set or a set without stgrade gives ''. The scan moves the set's
  // cursor, so a caller that is iterating the same set has to rewind it.
  String stugdS = "";
  try{
   sidnoS = StringUtil.scrub(sidnoS);

   if(schedRS != null){
    schedRS.beforeFirst();
    String tsidnoS = "";
    while(schedRS.next()){
     tsidnoS = StringUtil.scrub(schedRS.getString("scsidno"));
     if(tsidnoS.equals(sidnoS)){
      stugdS = StringUtil.scrub(schedRS.getString("stgrade"));
      break;
     }//end if
    }//end while
   }//end if
  }catch(Exception e){
   e.printStackTrace();
  }//end try/catch
  return stugdS;
 }//end parseRSforGrade

 /**
  * Reset the section student counts to zero by section.
  * @param String insectS
  * @param String indistS
  * @param String inschS
  * @param String inyearS
  * @param String delsem1S
  * @param String delsem2S
  * @param String delsem3S
  * @param String delsem4S
  * @param PCLDataLink dlink
  * @param secAdd sa
  */
 private void clearresocntsbysection(String insectS,String indistS,String inschS,String inyearS,
                                     String delsem1S,String delsem2S,String delsem3S,String delsem4S,
                                     PCLDataLink dlink,secAdd sa){
  // Zeroes one section's regp counters for the flagged periods, or all four when every flag is
  // empty. For example, flags '1','','3','' give 'update resource set regp1 = 0 , regp3 = 0 where
  // ...'. Any flag that is not empty selects its period. An empty key value returns without
  // touching the database.
  try{
   if(insectS == null)
    insectS = "";
   insectS = insectS.trim();
   if(insectS.equals(""))
    return;

   if(indistS == null)
    indistS = "";
   indistS = indistS.trim();
   if(indistS.equals(""))
    return;

   if(inschS == null)
    inschS = "";
   inschS = inschS.trim();
   if(inschS.equals(""))
    return;

   if(inyearS == null)
    inyearS = "";
   inyearS = inyearS.trim();
   if(inyearS.equals(""))
    return;

   PreparedStatement ps = null;
   String upcntS = "";

   if(delsem1S.equals("") && delsem2S.equals("") && delsem3S.equals("") && delsem4S.equals("")){
    //no grade periods given so reset all of them
    upcntS = "update resource set regp1 = 0, regp2 = 0, regp3 = 0, regp4 = 0 " +
             "where reyear = ? and redistrict = ? and reschool = ? and resection = ? ";
   }else{
    //reset only the given grade periods
    upcntS = "update resource set ";
    if(!delsem1S.equals(""))
     upcntS = upcntS + " regp1 = 0 ";
    if(!delsem2S.equals("")){
     // indexOf('regp') tells whether a column is already set, and so whether a comma is needed. It
     // works because the fixed prefix contains no 'regp'.
     if(upcntS.indexOf("regp",0) > -1)
      upcntS = upcntS + ", regp2 = 0 ";
     else
      upcntS = upcntS + " regp2 = 0 ";
    }//end if
    if(!delsem3S.equals("")){
     if(upcntS.indexOf("regp",0) > -1)
      upcntS = upcntS + ", regp3 = 0 ";
     else
      upcntS = upcntS + " regp3 = 0 ";
    }//end if
    if(!delsem4S.equals("")){
     if(upcntS.indexOf("regp",0) > -1)
      upcntS = upcntS + ", regp4 = 0 ";
     else
      upcntS = upcntS + " regp4 = 0 ";
    }//end if
    upcntS = upcntS + "where reyear = ? and redistrict = ? and reschool = ? and resection = ? ";
   }//end

   // The four key values are bound in the same order for both the all-periods and the
   // chosen-periods form.
   if(!upcntS.equals("")){
    ps = dlink.prepareStatement(upcntS,false);
    ps.setString(1,inyearS);
    ps.setString(2,indistS);
    ps.setString(3,inschS);
    ps.setString(4,insectS);
    ps.executeUpdate();
   }//end if
   try{
    ps.close();
    ps = null;
   }catch(Exception e){ }
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.clearresocntsbysection",
                              e.toString() + "  Problem found while deleting the schedule records from the 'holder' " +
                              "section.",e.getStackTrace());
   }//end
  }//end try/catch
 }//end clearresocntsbysection

 /**
  * Test for any student in the section for the passed in grade period(s).
  * @param boolean - test grade period 1
  * @param boolean - test grade period 2
  * @param boolean - test grade period 3
  * @param boolean - test grade period 4
  * @param String - section
  * @param boolean - return the resultset if true
  * @param String- school year
  * @param String - district
  * @param String - school number
  * @param PCLDataLink
  * @param ResultSet
  */
 private PamsData checkForSchedStus(boolean gp1B,boolean gp2B,boolean gp3B,boolean gp4B,String secS,
                                    boolean storeRSB,String schoolYearS,String schoolDistrictS,String schoolNumberS,
                                    PCLDataLink dlink, ResultSet inscheduledRS){
  // Finds the distinct active students scheduled in one section for the flagged periods, joined to
  // stu0001 for their grade. The reply is error text, a 'true'/'false' found flag and a ResultSet:
  // the new query's set when students were found and storeRSB is true, otherwise the inscheduledRS
  // passed in. An empty result comes back as 'false' plus a message that starts with its own code,
  // so callers that treat emptiness as normal test for that code.
  PamsData rPD = new PamsData();
  Vector headV = new Vector(1,1);
  Vector dataV = new Vector(1,1);

  ResultSet tRS = inscheduledRS;
  headV.addElement("errorMessage");
  headV.addElement("hasSchedStusBool");
  headV.addElement("returnResultSet");

  boolean foundErrBool = false;
  try{
   String queryS = "select distinct scsidno,sclname,scfsname,scmidname, stgrade from schedprd, stu0001 where scyear = '" + sqlEsc(schoolYearS) + "' " +
                   "and scdistrict = '" + sqlEsc(schoolDistrictS) + "' " +
                   "and scschool = '" + sqlEsc(schoolNumberS) + "' " +
                   "and scsec = '" + sqlEsc(secS) + "' ";
   // Flagged periods are ORed inside one pair of parentheses; for example, periods 2 and 4 give
   // "and (scgrdprd = '2' or scgrdprd = '4' )". The '(' test works only because the base query has
   // no parenthesis, and with no flag set there is no period filter.
   if(gp1B)
    queryS = queryS + "and (scgrdprd = '1' ";
   if(gp2B){
    if(queryS.indexOf("(",0) > -1)
     queryS = queryS + "or scgrdprd = '2' ";
    else
     queryS = queryS + "and (scgrdprd = '2' ";
   }//end if
   if(gp3B){
    if(queryS.indexOf("(",0) > -1)
     queryS = queryS + "or scgrdprd = '3' ";
    else
     queryS = queryS + "and (scgrdprd = '3' ";
   }//end if
   if(gp4B){
    if(queryS.indexOf("(",0) > -1)
     queryS = queryS + "or scgrdprd = '4' ";
    else
     queryS = queryS + "and (scgrdprd = '4' ";
   }//end
   if(queryS.indexOf("(",0) > -1)
    queryS = queryS + ") ";

   //active students only
   queryS = queryS + "and styear='" + sqlEsc(schoolYearS) + "' " +
                     "and stdistrict='" + sqlEsc(schoolDistrictS) + "' " +
                     "and stschool='" + sqlEsc(schoolNumberS) + "' " +
                     "and stsidno=scsidno " +
                     "and (stldate is null or stldate>current_date) ";

   // The active clause just above keeps only students whose leave date is null or after
   // current_date, so the request's as-of date plays no part here. Ordering by scsidno lets the
   // insert pass skip repeated ids by comparing each id with the previous one.
   queryS = queryS + " order by scsidno";

   ResultSet tmpRS = null;
   try{
    // A failed query returns a fixed code naming the section, with 'false' and the passed-in set.
    tmpRS = dlink.executeQuery(queryS,false);
   }catch(Exception e){
    e.printStackTrace();
    dataV.addElement("e001311 " + secS + "." + "   Problem with the query.  Contact your system administrator");
    dataV.addElement("false");
    dataV.addElement(tRS);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end try/catch

   try{
    // first() both tests for rows and leaves the cursor on row one. Readers of the returned set
    // rewind with beforeFirst before walking it.
    if(tmpRS != null && tmpRS.first()){
     if(storeRSB)
      tRS = tmpRS;
     dataV.addElement("");
     dataV.addElement("true");//found students
     dataV.addElement(tRS);
     return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
    }else{
     // The message for no students starts with the code that moveSchedsToHolder accepts as a
     // normal empty answer.
     dataV.addElement("e001312 " + secS);
     dataV.addElement("false");//no students
     dataV.addElement(tRS);
     foundErrBool = true;
    }//end else
   }catch(Exception e){
    e.printStackTrace();
    dataV.addElement("e001312 " + secS);
    dataV.addElement("false");//no students
    dataV.addElement(tRS);
    foundErrBool = true;
   }//end try/catch
  }catch(Exception e){
   dataV.addElement("e001314 " + e.toString());//query error
   dataV.addElement(tRS);
   foundErrBool = true;
  }//end try/catch

  if(!foundErrBool){
   dataV = new Vector(1,1);
   dataV.addElement("");
   dataV.addElement("false");//no students
   dataV.addElement(tRS);
  }//end if foundErrBool
  return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
 }//end checkForSchedStus

 /**
  * Create holder reso if needed and return a boolean value if successful
  * or not.
  * @param recreateResoB
  * @param schoolYearS
  * @param schoolDistrictS
  * @param schoolNumberS
  * @param toSecS
  * @param dlink
  * @param holderSecS
  * @return boolean
  */
 private boolean createHolderReso(boolean recreateResoB,String schoolYearS,String schoolDistrictS,String schoolNumberS,
                                  String toSecS,PCLDataLink dlink,String holderSecS){
  // Inserts a holder resource row copying the to section's settings (course, period, room, grade,
  // teacher, semesters, remote, team and other fields), with all four load counts written as 0. If
  // the to row is missing, the copied values stay empty. If reading it throws, the main fields get
  // placeholder values. Returns whether the insert ran without an exception.
  ResultSet newRS = null;
  boolean newResoB = false;

  //get the 'to' section for its values
  String getnewS = "select * from resource where reyear = '" + sqlEsc(schoolYearS) + "' " +
                   "and redistrict = '" + sqlEsc(schoolDistrictS) + "' and reschool = '" + sqlEsc(schoolNumberS) + "' " +
                   "and resection = '" + sqlEsc(toSecS) + "'";

  try{
   newRS = dlink.executeQuery(getnewS,false);
  }catch(Exception e){
   e.printStackTrace();
  }//end

  // newResoB is true only when the query returned a set that has a first row.
  if(newRS != null)
   newResoB = true;

  try{
   if(newResoB && !newRS.first())
    newResoB = false;
  }catch(Exception e){
   e.printStackTrace();
   newResoB = false;
  }//end try/catch

  String oldcrsS = "";
  String oldpdS = "";
  String oldroomS = "";
  String oldgdS = "";
  String oldsecS = "";
  String oldteaS = "";
  String oldmaxS = "";
  String olds1S = "";
  String olds2S = "";
  String olds3S = "";
  String olds4S = "";
  String oldgp1S = "";
  String oldgp2S = "";
  String oldgp3S = "";
  String oldgp4S = "";
  String oldyrS = "";
  String olddistS = "";
  String oldschS = "";
  String oldnumpdsS = "";
  String oldstaffnumS = "";
  String oldcommentsS = "";
  String oldrdistS = "";
  String oldrschS = "";
  String oldrmaxS = "";
  String oldisremoteS = "";
  String oldobjfunctS = "";
  String oldplacesetS = "";
  String old12hrS = "";
  String oldteamS = "";
  String olddowtitleS = "";
  String oldcollhrsS = "";
  String oldpostsiteS = "";
  String reteamid1S = "";
  String reteamid2S = "";
  String reteamid3S = "";
  String reteamid4S = "";
  String reteamid5S = "";
  String reteampct1S = "";
  String reteampct2S = "";
  String reteampct3S = "";
  String reteampct4S = "";
  String reteampct5S = "";
  String reteamaccess1S = "";
  String reteamaccess2S = "";
  String reteamaccess3S = "";
  String reteamaccess4S = "";
  String reteamaccess5S = "";

  // The remaining fields are read from the to section's row in one try, so the first failing
  // column stops the rest.
  if(newResoB){
   try{
    oldcrsS = StringUtil.scrub(newRS.getString("recourse"));
    oldpdS = StringUtil.scrub(newRS.getString("reperiod"));
    oldroomS = StringUtil.scrub(newRS.getString("reroom"));
    oldgdS = StringUtil.scrub(newRS.getString("regrade"));
    oldsecS = StringUtil.scrub(newRS.getString("resection"));
    oldteaS = StringUtil.scrub(newRS.getString("reteacher"));
    oldmaxS = StringUtil.scrub(newRS.getString("remax"));
    olds1S = StringUtil.scrub(newRS.getString("resemester"));
    olds2S = StringUtil.scrub(newRS.getString("resemester2"));
    olds3S = StringUtil.scrub(newRS.getString("resemester3"));
    olds4S = StringUtil.scrub(newRS.getString("resemester4"));
    oldgp1S = StringUtil.scrub(newRS.getString("regp1"));
    oldgp2S = StringUtil.scrub(newRS.getString("regp2"));
    oldgp3S = StringUtil.scrub(newRS.getString("regp3"));
    oldgp4S = StringUtil.scrub(newRS.getString("regp4"));
    oldyrS = StringUtil.scrub(newRS.getString("reyear"));
    olddistS = StringUtil.scrub(newRS.getString("redistrict"));
    oldschS = StringUtil.scrub(newRS.getString("reschool"));
    oldnumpdsS = StringUtil.scrub(newRS.getString("renumperiods"));
    oldcommentsS = StringUtil.scrub(newRS.getString("recomments"));
    oldrdistS = StringUtil.scrub(newRS.getString("revocdistrict"));
    oldrschS = StringUtil.scrub(newRS.getString("revocschool"));
    oldrmaxS = StringUtil.scrub(newRS.getString("reremotemax"));
    oldisremoteS = StringUtil.scrub(newRS.getString("reisremote"));
    oldobjfunctS = StringUtil.scrub(newRS.getString("reobjfunct"));
    oldplacesetS = StringUtil.scrub(newRS.getString("reseplacesetting"));
    old12hrS = StringUtil.scrub(newRS.getString("retwelvehr"));
    oldteamS = StringUtil.scrub(newRS.getString("reteam"));
    olddowtitleS = StringUtil.scrub(newRS.getString("redowtitle"));
    oldcollhrsS = StringUtil.scrub(newRS.getString("recollegehrs"));
    oldpostsiteS = StringUtil.scrub(newRS.getString("repostsecondsite"));
    reteamid1S = StringUtil.scrub(newRS.getString("reteamid1"));
    reteamid2S = StringUtil.scrub(newRS.getString("reteamid2"));
    reteamid3S = StringUtil.scrub(newRS.getString("reteamid3"));
    reteamid4S = StringUtil.scrub(newRS.getString("reteamid4"));
    reteamid5S = StringUtil.scrub(newRS.getString("reteamid5"));
    reteampct1S = StringUtil.scrub(newRS.getString("reteampct1"));
    reteampct2S = StringUtil.scrub(newRS.getString("reteampct2"));
    reteampct3S = StringUtil.scrub(newRS.getString("reteampct3"));
    reteampct4S = StringUtil.scrub(newRS.getString("reteampct4"));
    reteampct5S = StringUtil.scrub(newRS.getString("reteampct5"));
    oldstaffnumS = StringUtil.scrub(newRS.getString("restaffnum"));
    reteamaccess1S = StringUtil.scrub(newRS.getString("reteamaccess1"));
    reteamaccess2S = StringUtil.scrub(newRS.getString("reteamaccess2"));
    reteamaccess3S = StringUtil.scrub(newRS.getString("reteamaccess3"));
    reteamaccess4S = StringUtil.scrub(newRS.getString("reteamaccess4"));
    reteamaccess5S = StringUtil.scrub(newRS.getString("reteamaccess5"));
   }catch(Exception e){
    // On a read failure, the fields listed here get placeholder or request values, and fields not
    // listed keep whatever was read before the failure.
    e.printStackTrace();
    newResoB = false;

    oldcrsS = "HOLDER COURSE";
    oldpdS = "01";
    oldroomS = "";
    oldgdS = "00";
    oldsecS = "";
    oldteaS = "HOLDER TEA";
    oldmaxS = "0";
    olds1S = "";
    olds2S = "";
    olds3S = "";
    olds4S = "";
    oldgp1S = "0";
    oldgp2S = "0";
    oldgp3S = "0";
    oldgp4S = "0";
    oldyrS = schoolYearS;
    olddistS = schoolDistrictS;
    oldschS = schoolNumberS;
    oldnumpdsS = "";
    oldrdistS = schoolDistrictS;
    oldrschS = schoolNumberS;
    oldrmaxS = "";
   }//end
  }//end if

  if(recreateResoB){
   // With recreateResoB set, the old holder row is deleted before the insert, so the holder ends
   // up with one row built from the to section's current values. A failed delete is only printed,
   // and the insert still runs.
   String delS = "delete from resource where reyear = '" + sqlEsc(schoolYearS) + "' " +
                 "and redistrict = '" + sqlEsc(schoolDistrictS) + "' and reschool = '" + sqlEsc(schoolNumberS) + "' " +
                 "and resection = '" + sqlEsc(holderSecS) + "' ";
   try{
    dlink.executeUpdate(delS,false);
   }catch(Exception e){
    e.printStackTrace();
   }//end delete last resource item
  }//end if recreate reso

  // Each text value goes through trimData with that column's width, for example 12 for the
  // section, 16 for the course and 25 for the teacher.
  miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
  holderSecS = mutil.trimData(holderSecS,12);
  oldcrsS = mutil.trimData(oldcrsS,16);
  oldpdS = mutil.trimData(oldpdS,2);
  oldroomS = mutil.trimData(oldroomS,6);
  oldgdS = mutil.trimData(oldgdS,2);
  oldteaS = mutil.trimData(oldteaS,25);
  olds1S = mutil.trimData(olds1S,1);
  olds2S = mutil.trimData(olds2S,1);
  olds3S = mutil.trimData(olds3S,1);
  olds4S = mutil.trimData(olds4S,1);
  oldyrS = mutil.trimData(oldyrS,4);
  olddistS = mutil.trimData(olddistS,6);
  oldschS = mutil.trimData(oldschS,9);
  oldnumpdsS = mutil.trimData(oldnumpdsS,2);
  oldstaffnumS = mutil.trimData(oldstaffnumS,9);
  oldrdistS = mutil.trimData(oldrdistS,6);
  oldrschS = mutil.trimData(oldrschS,9);
  oldobjfunctS = mutil.trimData(oldobjfunctS,8);
  oldplacesetS = mutil.trimData(oldplacesetS,2);
  old12hrS = mutil.trimData(old12hrS,1);
  oldteamS = mutil.trimData(oldteamS,10);
  oldpostsiteS = mutil.trimData(oldpostsiteS,9);
  reteamid1S = mutil.trimData(reteamid1S,6);
  reteamid2S = mutil.trimData(reteamid2S,6);
  reteamid3S = mutil.trimData(reteamid3S,6);
  reteamid4S = mutil.trimData(reteamid4S,6);
  reteamid5S = mutil.trimData(reteamid5S,6);
  // nullIntValues turns empty into an unquoted null and anything else into a quoted literal, so
  // these columns are placed without the quotes the other values get. For example, '' becomes null
  // and 40 becomes '40'.
  oldcollhrsS = nullIntValues(sqlEsc(oldcollhrsS));
  oldrmaxS = nullIntValues(sqlEsc(oldrmaxS));
  reteampct1S = nullIntValues(sqlEsc(reteampct1S));
  reteampct2S = nullIntValues(sqlEsc(reteampct2S));
  reteampct3S = nullIntValues(sqlEsc(reteampct3S));
  reteampct4S = nullIntValues(sqlEsc(reteampct4S));
  reteampct5S = nullIntValues(sqlEsc(reteampct5S));
  reteamaccess1S = mutil.trimData(reteamaccess1S,2);
  reteamaccess2S = mutil.trimData(reteamaccess2S,2);
  reteamaccess3S = mutil.trimData(reteamaccess3S,2);
  reteamaccess4S = mutil.trimData(reteamaccess4S,2);
  reteamaccess5S = mutil.trimData(reteamaccess5S,2);

  // reisremote keeps its read value only when it is 'true' or 't'; anything else, including empty,
  // is written as 'false'.
  if(!oldisremoteS.equals("true") && !oldisremoteS.equals("t"))
   oldisremoteS = "false";

  // The four regp counts are written as literal zeros rather than copied, so a new holder row
  // starts at zero and updateresocnts builds the counts up from there.
  String createS = "insert into resource (resection,recourse,reperiod,reroom,regrade,reteacher," +
                     "remax,resemester,resemester2,resemester3,resemester4,regp1,regp2,regp3,regp4," +
                     "reyear,redistrict,reschool,renumperiods,restaffnum," +
                     "recomments,revocdistrict,revocschool,reremotemax," +
                     "reisremote,reobjfunct,reseplacesetting," +
                     "retwelvehr,reteam,redowtitle,recollegehrs," +
                     "repostsecondsite,reteamid1,reteamid2,reteamid3," +
                     "reteamid4,reteamid5,reteampct1,reteampct2,reteampct3,reteampct4,reteampct5," +
                     "reteamaccess1,reteamaccess2,reteamaccess3,reteamaccess4,reteamaccess5" +
                     ") values ('" + sqlEsc(holderSecS) + "'," + "'" + sqlEsc(oldcrsS) + "'," + "'" + sqlEsc(oldpdS) + "','" +
                     sqlEsc(oldroomS) + "'," + "'" + sqlEsc(oldgdS) + "'," + "'" + sqlEsc(oldteaS) + "','" + sqlEsc(oldmaxS) + "'," +
                     "'" + sqlEsc(olds1S) + "','" + sqlEsc(olds2S) + "'," + "'" + sqlEsc(olds3S) + "','" + sqlEsc(olds4S) + "'," +
                     "0,0,0,0," + "'" + sqlEsc(oldyrS) + "'," + "'" + sqlEsc(olddistS) + "','" + sqlEsc(oldschS) + "','" +
                     sqlEsc(oldnumpdsS) + "'," + "'" + sqlEsc(oldstaffnumS) + "'," + "'" + sqlEsc(oldcommentsS) + "','" +
                     sqlEsc(oldrdistS) + "','" + sqlEsc(oldrschS) + "'," + oldrmaxS + ",'" + oldisremoteS + "','" +
                     sqlEsc(oldobjfunctS) + "','" + sqlEsc(oldplacesetS) + "','" + sqlEsc(old12hrS) + "','" + sqlEsc(oldteamS) + "','" +
                     sqlEsc(olddowtitleS) + "'," + oldcollhrsS + ",'" + sqlEsc(oldpostsiteS) + "'," + "'" + sqlEsc(reteamid1S) +
                     "','" + sqlEsc(reteamid2S) + "','" + sqlEsc(reteamid3S) + "','" + sqlEsc(reteamid4S) + "','" +
                     sqlEsc(reteamid5S) + "'," + reteampct1S + "," + reteampct2S + "," + reteampct3S + "," +
                     reteampct4S + "," + reteampct5S + ",'" + sqlEsc(reteamaccess1S) + "','" + sqlEsc(reteamaccess2S) +
                     "','" + sqlEsc(reteamaccess3S) + "','" + sqlEsc(reteamaccess4S) + "','" + sqlEsc(reteamaccess5S) +
                     "')";
  try{
   // true means only that the insert ran without an exception; it says nothing about how many rows
   // were written.
   dlink.execute(createS,false);
   return true;
  }catch(Exception e){
   e.printStackTrace();
   return false;
  }//end try/catch
 }//end createHolderReso

 /**
  * Update the students scheduled counts by section and grade period.
  * @param String
  * @param String
  * @param int
  * @param String
  * @param String
  * @param String
  * @param PCLDataLink
  */
 private void updateresocnts(String insectS,String insemeS,int upcntI,String indistS,String inschS,String inyearS,PCLDataLink dlink){
  // Adds upcntI, negative to subtract, to one period counter of one section, then rereads the
  // counter and sets it to 0 if it went below zero. For example, regp2 at 2 with -5 becomes -3 and
  // is then reset to 0. An empty period, section, district, school or year, or a zero change,
  // returns without any query.
  try{
   if(insemeS == null)
    insemeS = "";
   insemeS = insemeS.trim();
   if(insemeS.equals(""))
    return;

   if(insectS == null)
    insectS = "";
   insectS = insectS.trim();
   if(insectS.equals(""))
    return;

   if(upcntI == 0)
    return;

   if(indistS == null)
    indistS = "";
   indistS = indistS.trim();
   if(indistS.equals(""))
    return;

   if(inschS == null)
    inschS = "";
   inschS = inschS.trim();
   if(inschS.equals(""))
    return;

   if(inyearS == null)
    inyearS = "";
   inyearS = inyearS.trim();
   if(inyearS.equals(""))
    return;

   PreparedStatement ps = null;
   String upcntS = "update ";
   String gpelementS = "";

   // Periods '1' to '4' pick regp1 to regp4. Any other period leaves the statement without
   // 'resource set', so the test below skips both the update and the zero floor.
   if(insemeS.equals("1")){
    upcntS = upcntS + "resource set regp1 = regp1 + ? ";
    gpelementS = "regp1";
   }else if(insemeS.equals("2")){
    upcntS = upcntS + "resource set regp2 = regp2 + ? ";
    gpelementS = "regp2";
   }else if(insemeS.equals("3")){
    upcntS = upcntS + "resource set regp3 = regp3 + ? ";
    gpelementS = "regp3";
   }else if(insemeS.equals("4")){
    upcntS = upcntS + "resource set regp4 = regp4 + ? ";
    gpelementS = "regp4";
   }//end
   upcntS = upcntS + "where reyear = ? and redistrict = ? and reschool = ? and resection = ? ";

   if(upcntS.indexOf("resource set") > -1){
    ps = dlink.prepareStatement(upcntS,false);
    // The change is bound first, followed by the four key values in the order of the where clause.
    ps.setInt(1,upcntI);
    ps.setString(2,inyearS);
    ps.setString(3,indistS);
    ps.setString(4,inschS);
    ps.setString(5,insectS);

    ps.executeUpdate();

    try{
     //update the calculations but check for negative numbers and fix them up
     String mselS = "select " + gpelementS + " from resource where " +
                    "reyear=? and redistrict=? and reschool=? and resection=?";

     PreparedStatement rPS = dlink.prepareStatement(mselS,false);

     rPS.setString(1,inyearS);
     rPS.setString(2,indistS);
     rPS.setString(3,inschS);
     rPS.setString(4,insectS);

     ResultSet mtmpRS = rPS.executeQuery();

     if(mtmpRS != null && mtmpRS.first()){
      // The counter is read back as text. An empty value skips the zero floor, and text that is
      // not a number throws into the catch, leaving the counter as updated.
      String lcntS = mtmpRS.getString(gpelementS);

      if(lcntS == null)
       lcntS = "";
      lcntS = lcntS.trim();

      if(!lcntS.equals("")){
       int lcntI = Integer.parseInt(lcntS);

       if(lcntI < 0){
        //fix it up - set it to zero
        String fixS = "update resource set " + gpelementS + " = 0 " +
                      "where reyear=? and redistrict=? and reschool=? and resection=?";

        rPS = dlink.prepareStatement(fixS,false);

        rPS.setString(1,inyearS);
        rPS.setString(2,indistS);
        rPS.setString(3,inschS);
        rPS.setString(4,insectS);

        rPS.executeUpdate();
       }//end if less than zero
      }//end
     }//end
    }catch(Exception setnegs){
     setnegs.printStackTrace();
    }//end try/catch setting -s to zero
   }//end if
  }catch(Exception e){
   e.printStackTrace();
  }//end try/catch
 }//end updateresocnts

 /**
  * Test the first day of school and today's date.  If today is before
  * the first day of school return false.  If this method finds an error
  * it defaults to 'true'.
  * @param String
  * @param String
  * @param String
  * @param PCLDataLink
  * @return Boolean
  */
 private boolean isAfterFirstDay(String inyrS,String indistS,String inschS,PCLDataLink dlink){
  // Compares today with the school's start date from calendar and returns false only when both
  // dates parse and today is earlier. Any failed lookup, empty date or exception keeps the default
  // true, so callers go ahead when in doubt.
  boolean isAfterBool = true;
  try{
   if(inyrS == null)
    inyrS = "";
   inyrS = inyrS.trim();

   if(indistS == null)
    indistS = "";
   indistS = indistS.trim();

   if(inschS == null)
    inschS = "";
   inschS = inschS.trim();

   String tcurrDateS = "";
   try{
    // Today is formatted as MM/dd/yyyy in the default time zone.
    Calendar cal = Calendar.getInstance(TimeZone.getDefault());

    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    sdf.setTimeZone(TimeZone.getDefault());
    tcurrDateS = sdf.format(cal.getTime());
   }catch(Exception e){
    e.printStackTrace();
   }//end getting the time unparsed
   if(tcurrDateS == null)
    tcurrDateS = "";
   tcurrDateS = tcurrDateS.trim();

   PreparedStatement calPS = null;
   ResultSet calRS = null;
   boolean calFoundB = false;

   try{
	     // Matches rows of the given calendar type for the year and district whose school is this
	     // school, a fixed shared school value or blank. Only the first row returned is used for
	     // the start date.
	     String calqS = "SELECT distinct clstart,clschool from calendar where clyear = ? " +
                       "and cldistrict = ? and (clschool = ? or clschool = '700' or clschool is null or clschool = '') " +
                       "and cltype = '10' ";
      calPS = dlink.prepareStatement(calqS,false);

      calPS.setString(1,inyrS);
      calPS.setString(2,indistS);
      calPS.setString(3,inschS);
      calRS = calPS.executeQuery();
     }catch(Exception e){
      e.printStackTrace();
     }//end getting the calendar

     String calsdateS = "";

     try{
      if(calRS != null && calRS.first()){
       calsdateS = calRS.getString("clstart");
       if(calsdateS == null)
        calsdateS = "";
       calsdateS = calsdateS.trim();

       String calschS = calRS.getString("clschool");
       if(calschS == null)
        calschS = "";
       calschS = calschS.trim();
      }//end if
     }catch(Exception e){
      e.printStackTrace();
     }//end try/catch
     try{
      calRS.close();
      calRS = null;
     }catch(Exception e){ }

     // The comparison runs only when both the start date and today's text are present; otherwise
     // the default true stands.
     if(!calsdateS.equals("") && !tcurrDateS.equals("")){
      GregorianCalendar startC = null;
      GregorianCalendar currdateC = null;

      // Each date is first read as yyyy-MM-dd by position: characters 0-4 for the year, 5-7 for
      // the month, and 8 on for the day. If that throws, it is read as MM/dd/yyyy: 0-2 month, 3-5
      // day, 6 on year. Months are made zero-based for GregorianCalendar. Today's text is
      // MM/dd/yyyy, so the first attempt fails on 'MM/d' and the fallback parses it.
      try{
       currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(0,4)),
                                         (Integer.parseInt(tcurrDateS.trim().substring(5,7))-1),
                                         Integer.parseInt(tcurrDateS.trim().substring(8)));
      }catch(Exception createStartcalEx){
       try{
        currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(6)),
                                          (Integer.parseInt(tcurrDateS.trim().substring(0,2))-1),
                                          Integer.parseInt(tcurrDateS.trim().substring(3,5)));
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch
      }//end try/catch

      // The calendar start date is read the same way, so it may be stored in either order.
      try{
       startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(0,4)),
                                      (Integer.parseInt(calsdateS.trim().substring(5,7))-1),
                                      Integer.parseInt(calsdateS.trim().substring(8)));
      }catch(Exception createStartcalEx){
       try{
        startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(6)),
                                      (Integer.parseInt(calsdateS.trim().substring(0,2))-1),
                                      Integer.parseInt(calsdateS.trim().substring(3,5)));
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch
      }//end try/catch

      if(currdateC.before(startC))
       isAfterBool = false;
     }//end if there is a cal start date
  }catch(Exception afterfirst){
   afterfirst.printStackTrace();
  }//end try/catch
  return isAfterBool;
 }//end isAfterFirstDay

 /**
  * Create the schedules in the 'to' section for the students in the passed in ResultSet.
  * @param ResultSet
  * @param gpFrom1RBool
  * @param gpFrom2RBool
  * @param gpFrom3RBool
  * @param gpFrom4RBool
  * @param gpTo1RBool
  * @param gpTo2RBool
  * @param gpTo3RBool
  * @param gpTo4RBool
  * @param movingTosecToHeaderB
  * @param toSecS
  * @param schoolDistrictS
  * @param schoolNumberS
  * @param dlink
  * @param fromSecS
  * @param holderSecS
  * @param schoolYearS
  * @param asofdateS
  * @param selFromStusV
  * @param lognameS
  * @param sa
  * @param startdateS
  * @param movegradesBool
  * @return PamsData
  */
 private PamsData createNewSectionSchedules(ResultSet scheduledRS,boolean gpFrom1RBool,boolean gpFrom2RBool,boolean gpFrom3RBool,
                                     boolean gpFrom4RBool,
                                     boolean gpTo1RBool,boolean gpTo2RBool,boolean gpTo3RBool,boolean gpTo4RBool,
                                     boolean movingTosecToHeaderB,String toSecS,
                                     String schoolDistrictS,String schoolNumberS,PCLDataLink dlink,
                                     String fromSecS,String holderSecS,String schoolYearS,String asofdateS,
                                     Vector selFromStusV,String lognameS,secAdd sa,String startdateS,boolean movegradesBool){
  // Writes new schedprd rows into the to section, or into the holder in the holder pass, for each
  // selected and active student of scheduledRS: one row per chosen to period. Course, period,
  // room, teacher, grade, days and staff number come from the to section's resource row. In the
  // holder pass those values still come from the to section, because its row is read before toSecS
  // is swapped. The reply is error text, createOkBool and the collected team warnings.
  PamsData cPD = new PamsData();
  ResultSet tmpResoRS = null;
  scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
  ResultSet tmpSchedRS = null;
  miscJPAMSUtils mutil = new miscJPAMSUtils(dlink.getConnection());
  Vector headV = new Vector(1,1);
  Vector dataV = new Vector(1,1);
  String warningS = "";//maybe show them the team message
  String createokS = "false";
  boolean anySelB = false;//at least one student was selected for the new section
  headV.addElement("errorMessage");
  headV.addElement("createOkBool");
  headV.addElement("warningMessageBool");

  tmpSchedRS = scheduledRS;
  try{
   // A null or empty input set ends at once with createOk 'false' and no error; this is how a
   // holder pass with no saved students finishes.
   if(tmpSchedRS == null || !tmpSchedRS.first()){
    sutil = null;
    mutil = null;
    dataV.addElement("");
    dataV.addElement(createokS);
    dataV.addElement("");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end if
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                              e.toString() + "  Problem testing for schedule records.",e.getStackTrace());
   }//end if
   dataV.addElement("");
   dataV.addElement(createokS);
   dataV.addElement("");
   return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }//end try/catch

  try{
   //get the 'to' section for its values
   if(toSecS == null)
    toSecS = "";
   toSecS = toSecS.trim();
   // getToSectionReso returns the to section's resource row left-joined to courses for cocorcode.
   // A missing row becomes an error code below, not an empty success.
   PamsData srPD = getToSectionReso(schoolYearS,schoolDistrictS,schoolNumberS,toSecS,dlink,sa);
   try{
    if(srPD != null && srPD.getRowCount() > 0){
     Vector tV = srPD.get_ROWS();
     if(tV == null)
      tV = new Vector(1,1);

     if(tV.size() > 0){
      String errormS = (String) tV.elementAt(0);
      if(errormS == null)
       errormS = "";
      errormS = errormS.trim();

      if(!errormS.equals("")){
       dataV.addElement(errormS);
       dataV.addElement(createokS);
       dataV.addElement("");
       return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
      }//end if

      tmpResoRS = (ResultSet) tV.elementAt(1);
     }//end if
     tV = null;
    }//end if
   }catch(Exception e){
    e.printStackTrace();
    if(sa != null){
     miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                               e.toString() + "  Problem extracting the information from the PamsData object " +
                               "returned from method 'getToSectionReso'.",e.getStackTrace());
    }//end if
   }//end try/catch

   // Without a to resource row there is nothing to copy from, so the pass stops before any student
   // is touched.
   if(tmpResoRS == null || !tmpResoRS.first()){
    sutil = null;
    mutil = null;
    dataV.addElement("e001327");
    dataV.addElement(createokS);
    dataV.addElement("");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end if

   String newcrsS = "";
   String newpdS = "";
   String newroomS = "";
   String newgdS = "";
   String newsecS = "";
   String newteaS = "";
   String newmaxS = "";
   String news1S = "";
   String news2S = "";
   String news3S = "";
   String news4S = "";
   String newgp1S = "";
   String newgp2S = "";
   String newgp3S = "";
   String newgp4S = "";
   String newyrS = "";
   String newdistS = "";
   String newschS = "";
   String newnumpdsS = "";

   String remonS = "";
   String retuesS = "";
   String rewedS = "";
   String rethuS = "";
   String refriS = "";
   String resatS = "";
   String dowS = "";
   String newstaffnumS = "";
   String reteamS = "";
   String courseNumS = "";

   try{
    newcrsS = StringUtil.scrub(tmpResoRS.getString("recourse"));
    newpdS = StringUtil.scrub(tmpResoRS.getString("reperiod"));
    newroomS = StringUtil.scrub(tmpResoRS.getString("reroom"));
    newgdS = StringUtil.scrub(tmpResoRS.getString("regrade"));
    newsecS = StringUtil.scrub(tmpResoRS.getString("resection"));
    newteaS = StringUtil.scrub(tmpResoRS.getString("reteacher"));
    newmaxS = StringUtil.scrub(tmpResoRS.getString("remax"));
    news1S = StringUtil.scrub(tmpResoRS.getString("resemester"));
    news2S = StringUtil.scrub(tmpResoRS.getString("resemester2"));
    news3S = StringUtil.scrub(tmpResoRS.getString("resemester3"));
    news4S = StringUtil.scrub(tmpResoRS.getString("resemester4"));
    newgp1S = StringUtil.scrub(tmpResoRS.getString("regp1"));
    newgp2S = StringUtil.scrub(tmpResoRS.getString("regp2"));
    newgp3S = StringUtil.scrub(tmpResoRS.getString("regp3"));
    newgp4S = StringUtil.scrub(tmpResoRS.getString("regp4"));
    newyrS = StringUtil.scrub(tmpResoRS.getString("reyear"));
    newdistS = StringUtil.scrub(tmpResoRS.getString("redistrict"));
    newschS = StringUtil.scrub(tmpResoRS.getString("reschool"));
    newnumpdsS = StringUtil.scrub(tmpResoRS.getString("renumperiods"));
    reteamS = StringUtil.scrub(tmpResoRS.getString("reteam"));
    remonS = StringUtil.scrub(tmpResoRS.getString("remon"));
    retuesS = StringUtil.scrub(tmpResoRS.getString("retue"));
    rewedS = StringUtil.scrub(tmpResoRS.getString("rewed"));
    rethuS = StringUtil.scrub(tmpResoRS.getString("rethu"));
    refriS = StringUtil.scrub(tmpResoRS.getString("refri"));
    resatS = StringUtil.scrub(tmpResoRS.getString("resat"));
    newstaffnumS = StringUtil.scrub(tmpResoRS.getString("restaffnum"));
    courseNumS = StringUtil.scrub(tmpResoRS.getString("cocorcode"));
   }catch(Exception e){
    e.printStackTrace();
    sutil = null;
    mutil = null;
    dataV.addElement("e001328 " + toSecS + " " + e.toString());
    dataV.addElement(createokS);
    dataV.addElement("");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end
   // The day flags are joined next in M T W R F S order, each only for an exact 'Y' ignoring case.
   // For example, Monday, Wednesday and Thursday give 'MWR', which is cut to 7 characters for
   // scdow.
   tmpResoRS = null;

   //add up the day of week
   if(remonS.equalsIgnoreCase("Y"))
    dowS = dowS + "M";
   if(retuesS.equalsIgnoreCase("Y"))
    dowS = dowS + "T";
   if(rewedS.equalsIgnoreCase("Y"))
    dowS = dowS + "W";
   if(rethuS.equalsIgnoreCase("Y"))
    dowS = dowS + "R";
   if(refriS.equalsIgnoreCase("Y"))
    dowS = dowS + "F";
   if(resatS.equalsIgnoreCase("Y"))
    dowS = dowS + "S";

   //go through the ResultSet schedules and build the schedules
   try{
    // The input set is rewound because checkForSchedStus left its cursor on the first row.
    tmpSchedRS.beforeFirst();
   }catch(Exception e){
    e.printStackTrace();
    sutil = null;
    mutil = null;
    dataV.addElement("e001329 " + fromSecS + " " + e.toString());
    dataV.addElement(createokS);
    dataV.addElement("");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end try/catch

   String sidS = "";
   String lnameS = "";
   String fnameS = "";
   String midNameS = "";
   // lastSidS starts as 'X' so the first row is never taken for a repeat. Because the set is
   // ordered by scsidno, comparing each id with the previous one skips a second row for the same
   // student.
   String lastSidS = "X";
   boolean stuOkB = false;

   String schedHeadInsertS = "insert into schedprd (scschtype,scsidno,sclname,scfsname,scmidname," +
                             "scclsprd,scclsrm,scsec,sccorcode,sccor,sctea,scgrade,scyear,scdow,scschool," +
                             "scstaffnum,scdistrict,scgrdprd,scchangestartdate,scuserchange,scscheddate,sctimechange) values (";
   String schedInsS = "";
   boolean insertCurrgpB = false;//only add a grade period that is needed
   // toSecS is swapped to the holder only in the holder pass, and put back after the loop.
   String tmpOldToSecS = toSecS;
   if(fromSecS.equals(holderSecS) && movingTosecToHeaderB)
    toSecS = holderSecS;

   miscReadStuRecord sr = new miscReadStuRecord();
   // Reads stsidno and stteam for the school's students once, up front, for the team test run on
   // each student below.
   ResultSet stuteamsRS = sr.fetchStudentRecord(schoolYearS,schoolDistrictS,schoolNumberS,"","",dlink.getConnection(),"stsidno,stteam",
                                                asofdateS,"",true);
   sr = null;

   Date tdate = new Date();
   SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
   // The time is taken once as HH:mm, so every row written in this pass gets the same
   // sctimechange.
   String changeTime = hf.format(tdate);

   while(tmpSchedRS.next()){
    stuOkB = false;
    try{
     sidS = StringUtil.scrub(tmpSchedRS.getString("scsidno"));

     // In the normal pass only ids found in selFromStusV are taken, and an empty or null vector
     // selects nobody. The holder pass takes every row. anySelB is set before the active test, so
     // a selected but inactive student still makes createOk true.
     boolean stuselBool = false;
     //test for selected student
     if(!movingTosecToHeaderB){
      if(selFromStusV != null && selFromStusV.size() > 0){
       if(selFromStusV.contains(sidS))
        stuselBool = true;
      }//end if
     }else
      stuselBool = true;

     if(stuselBool){
      anySelB = true;
      lnameS = StringUtil.scrub(tmpSchedRS.getString("sclname"));
      fnameS = StringUtil.scrub(tmpSchedRS.getString("scfsname"));
      midNameS = StringUtil.scrub(tmpSchedRS.getString("scmidname"));

      //test for active student
      if(!asofdateS.equals("")){
       // With an as-of date, a student counts as active when a stu0001 row exists whose leave date
       // is null or after that date, keyed by the to section's year, district and school. Without
       // a date, every selected student is processed.
       PreparedStatement stuPS = null;
       ResultSet stuRS = null;

       try{
        String selS = "select recnum from stu0001 where styear = ? and stdistrict = ? and " +
                      "stschool = ? and stsidno = ? and (stldate is null or stldate > to_date(?,'MM/DD/YYYY')) ";
        stuPS = dlink.prepareStatement(selS,false);
        stuPS.setString(1,newyrS);
        stuPS.setString(2,newdistS);
        stuPS.setString(3,newschS);
        stuPS.setString(4,sidS);
        stuPS.setString(5,asofdateS);
        stuRS = stuPS.executeQuery();
       }catch(Exception e){
        e.printStackTrace();
       }//end try/catch

       try{
        if(stuRS != null && stuRS.first())
         stuOkB = true;//active student
       }catch(Exception e){
        e.printStackTrace();
       }//end if
       try{
        stuRS.close();
        stuRS = null;
       }catch(Exception e){ }
      }else
       stuOkB = true;//no date given so process all students
     }//end if stuselBool
    }catch(Exception e){
     e.printStackTrace();
    }//end try/catch

    //only process this student if the id isn't the same, i.e. two schedule records for one student
    if(stuOkB && !sidS.equals(lastSidS)){
     // A team mismatch only adds text to the warning, and the student is still scheduled. Repeated
     // warnings are joined with two spaces.
     PamsData tPD = testShowTeamWarning(stuteamsRS,reteamS,sidS,toSecS,lnameS,fnameS,sa);
     try{
      if(tPD != null && tPD.getRowCount() > 0){
       Vector tV = tPD.get_ROWS();
       if(tV == null)
        tV = new Vector(1,1);

       if(tV.size() > 0){
        String twarningS = (String) tV.elementAt(0);
        if(twarningS == null)
         twarningS = "";
        twarningS = twarningS.trim();

        if(!twarningS.equals(""))
         warningS = (warningS + "  " + twarningS).trim();
       }//end if
       tV = null;
      }//end if
     }catch(Exception e){
      e.printStackTrace();
      if(sa != null){
       miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                                 e.toString() + "  Problem extracting the information from the PamsData object " +
                                 "returned from method 'testShowTeamWarning'.",e.getStackTrace());
      }//end if
     }//end try/catch
     tPD = null;

     scSchedprdRecordUtility srec = new scSchedprdRecordUtility();

     // Periods 1 to 4 are visited in order. Only the flagged to periods get the schedule-change
     // copy, the removal of the student's current row in the target section, and the insert, so
     // running the same move again replaces the row instead of adding a second one.
     for(int nxtGrdPrdI = 1; nxtGrdPrdI < 5; nxtGrdPrdI++){
      if((nxtGrdPrdI == 1 && gpTo1RBool) || (nxtGrdPrdI == 2 && gpTo2RBool) ||
         (nxtGrdPrdI == 3 && gpTo3RBool) || (nxtGrdPrdI == 4 && gpTo4RBool)){
	      //save to schedulechange
       try{
        // The change-record copy runs before the delete below, while the student's current row in
        // the target section still exists.
        sutil.copyRecord2(dlink.getConnection(),newdistS,newschS,newyrS,sidS,newcrsS,String.valueOf(nxtGrdPrdI),toSecS,dlink,lognameS,startdateS);
       }catch(Exception e){
        e.printStackTrace();
        if(sa != null){
         miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                                   e.toString() + "  Problem writing the schedule to schedulechange for sidno:  " + sidS + ".",
                                   e.getStackTrace());
        }//end if
       }//end
       //remove any existing schedule in the section and update section counts
       try{
        String delS = "delete from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? " +
                      "and scsec=? and scgrdprd=?";
        PreparedStatement dPS = dlink.prepareStatement(delS,false);

        dPS.setString(1,newyrS);
        dPS.setString(2,newdistS);
        dPS.setString(3,newschS);
        dPS.setString(4,sidS);
        dPS.setString(5,toSecS);
        dPS.setString(6,String.valueOf(nxtGrdPrdI));

        int delcntI = dPS.executeUpdate();

        // Removed rows are logged and taken off the counter before the insert adds 1 back, so a
        // student already in the section leaves the count unchanged.
        if(delcntI >0){
         try{
          srec.writeToDeleteLog(dlink,
                                srec.buildDelHashMap("Move scheduled students - moving schedules to section",newdistS,newschS,sidS,"schedprd",
                                "Move Scheduled Students",newyrS,toSecS,"Teacher - NA","Class period - NA",
                                String.valueOf(nxtGrdPrdI),"Course name - NA",""),sa);
         }catch(Exception e){
          e.printStackTrace();
         }//end
         updateresocnts(toSecS,String.valueOf(nxtGrdPrdI),-delcntI,newdistS,newschS,newyrS,dlink);
        }//end if
       }catch(Exception e){
        e.printStackTrace();
        if(sa != null){
         miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                                   e.toString() + " Problem writing the schedule to schedulechange for sidno:  " + sidS + ".",
                                   e.getStackTrace());
        }//end if
       }//end
      }//end gp,fromSel

      boolean inschedBool = false;
      try{
       // checkexisting's answer sets scschtype: 'A' when it returns true, empty otherwise. A
       // failure leaves it false.
       if(sutil != null)
        inschedBool = sutil.checkexisting(false,toSecS,String.valueOf(nxtGrdPrdI),"",true,true,true,dlink,newyrS,newdistS,newschS,sidS,
                             newcrsS,newgdS,false);
      }catch(Exception e){
       e.printStackTrace();
       if(sa != null){
        miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                                  e.toString() + " Problem checking for an existing section",e.getStackTrace());
       }//end if
      }//end try/catch

      // Values go through trimData with the schedprd widths: 9 for the id, 25 for names and
      // teacher, 2 for period and grade, 7 for days.
      sidS = mutil.trimData(sidS,9);
      lnameS = mutil.trimData(lnameS,25);
      fnameS = mutil.trimData(fnameS,25);
      midNameS = mutil.trimData(midNameS,25);
      newpdS = mutil.trimData(newpdS,2);
      newroomS = mutil.trimData(newroomS,6);
      courseNumS = mutil.trimData(courseNumS,12);
      newcrsS = mutil.trimData(newcrsS,16);
      newteaS = mutil.trimData(newteaS,25);
      newgdS = mutil.trimData(newgdS,2);
      newyrS = mutil.trimData(newyrS,4);
      dowS = mutil.trimData(dowS,7);
      newschS = mutil.trimData(newschS,9);
      newstaffnumS = mutil.trimData(newstaffnumS,9);
      newdistS = mutil.trimData(newdistS,6);
      lognameS = mutil.trimData(lognameS,50);

      //build the schedprd insert
      schedInsS = schedHeadInsertS;

      //aliased sc info
      if(inschedBool)
       schedInsS = schedInsS + "'A'," + "'" + sqlEsc(sidS) + "'," + "'" + sqlEsc(lnameS) + "'," + "'" + sqlEsc(fnameS) + "'," + "'" + sqlEsc(midNameS) + "'";
      else
       schedInsS = schedInsS + "''," + "'" + sqlEsc(sidS) + "'," + "'" + sqlEsc(lnameS) + "'," + "'" + sqlEsc(fnameS) + "'," + "'" + sqlEsc(midNameS) + "'";

      // Every value except the period, dates and time is escaped and quoted here, in the same
      // order as the column list in schedHeadInsertS.
      schedInsS = schedInsS + ",'" + sqlEsc(newpdS) +"'," + "'" + sqlEsc(newroomS) + "'," +
                                       "'" + sqlEsc(toSecS) + "'," + "'" + sqlEsc(courseNumS) + "'" +
                                       ",'" + sqlEsc(newcrsS) + "'," +
                                       "'" + sqlEsc(newteaS) + "'," + "'" + sqlEsc(newgdS) + "'," +
                                       "'" + sqlEsc(newyrS) + "'" + ",'" + sqlEsc(dowS) + "'," +
                                       "'" + sqlEsc(newschS) + "'," +
                                       "'" + sqlEsc(newstaffnumS) + "'," + "'" + sqlEsc(newdistS) + "'" ;

      insertCurrgpB = false;//only add a grade period that is needed
      String inssemS = "";
      // The switch adds the period value only for a flagged to period. For an unflagged one,
      // insertCurrgpB stays false and the unfinished statement is never run.
      switch(nxtGrdPrdI){
       case 1: if(gpTo1RBool){
                insertCurrgpB = true;
                schedInsS = schedInsS + ",'1' ";
                inssemS = "1";
               }//end if
               break;
       case 2: if(gpTo2RBool){
                insertCurrgpB = true;
                schedInsS = schedInsS + ",'2' ";
                inssemS = "2";
               }//end if
               break;
       case 3: if(gpTo3RBool){
                insertCurrgpB = true;
                schedInsS = schedInsS + ",'3' ";
                inssemS = "3";
               }//end if
               break;
       case 4: if(gpTo4RBool){
                insertCurrgpB = true;
                schedInsS = schedInsS + ",'4' ";
                inssemS = "4";
               }//end if
               break;
      }//end switch

      // The statement ends with start date, user, the database's current_date as scscheddate, and
      // the HH:mm time.
      schedInsS = schedInsS + ",'" + sqlEsc(startdateS) + "', '" + sqlEsc(lognameS) + "',current_date,'" + changeTime + "')";

      if(insertCurrgpB){
       try{
        dlink.executeUpdate(schedInsS,false);

        //move the grades after the schedule has been created
        if(movegradesBool){
         // Grades are moved only after the new row exists. stgrade is taken from the input set
         // when it has that column, and otherwise an empty grade is passed.
         try{
          String stugradeS = "";
          try{
           if(tmpSchedRS.findColumn("stgrade") > 0)
            stugradeS = StringUtil.scrub(tmpSchedRS.getString("stgrade"));
          }catch(Exception e){
           e.printStackTrace();
          }//end try/catch

          Vector semsV = new Vector(1,1);
          semsV.addElement(inssemS);

          scScheduleGradesLogic glogic = new scScheduleGradesLogic();
          HashMap gHM = new HashMap();
          gHM.put("year",schoolYearS);
          gHM.put("district",schoolDistrictS);
          gHM.put("school",schoolNumberS);
          gHM.put("semesters",semsV);
          gHM.put("stugrade",stugradeS);
          gHM.put("sidnolist",sidS);
          gHM.put("newcoursename",newcrsS);
          gHM.put("oldsection",fromSecS);
          gHM.put("newsection",toSecS);
          gHM.put("logname",lognameS);
          gHM.put("newroom",newroomS);
          gHM.put("newcp",newpdS);
          gHM.put("permissions","RW");
          gHM.put("newstatecode",courseNumS);
          gHM.put("newtea",newteaS);
          gHM.put("newteaid",newstaffnumS);

          PamsData gPD = glogic.moveGradesToSectionBySectionSidno(gHM,dlink,sa);
          gPD = null;
          glogic = null;
         }catch(Exception e){
          e.printStackTrace();
         }//end try/catch
        }//end if move the grades to the new section

        // Next the change audit's end date is updated for this student, section and period, and
        // the counter for the period then rises by 1 for the row just inserted.
        try{
         // convertStartDate returns null for an empty or unreadable start date, and that null is
         // passed on to the audit update unchanged.
         java.sql.Date startdateSQD = convertStartDate(startdateS,dlink);
         scSchedChangeAuditLogic slog = new scSchedChangeAuditLogic();
         slog.updateSchedChangeEDate(newyrS,newdistS,newschS,toSecS,String.valueOf(nxtGrdPrdI),startdateSQD,true,sidS,dlink);
         slog = null;
        }catch(Exception e){
         e.printStackTrace();
        }//end try/catch

        //update the resource for the section count
        if(insertCurrgpB && (inssemS.equals("1") || inssemS.equals("2") || inssemS.equals("3") || inssemS.equals("4")))
         updateresocnts(toSecS,inssemS,1,newdistS,newschS,newyrS,dlink);
       }catch(Exception e){
        e.printStackTrace();
        if(sa != null){
         miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                                   e.toString() + " Problem creating a new schedule record for section:  " +
                                   toSecS + " for sidno:  " + sidS + " and semester:  " + String.valueOf(nxtGrdPrdI),
                                   e.getStackTrace());
        }//end if
        sutil = null;
        mutil = null;
        // A failed insert stops the whole pass, with an error naming the section, student and
        // period.
        dataV.addElement("e001340 " + toSecS + " " +
                         "for sidno:  " + sidS + " and semester:  " + String.valueOf(nxtGrdPrdI));
        dataV.addElement("false");
        dataV.addElement("");
        return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
       }//end try/catch
      }//end insertCurrgpB
     }//next nextGrdPrd

     srec = null;
    }//end if stuOkB and differs by sid
    // lastSidS is updated for every row read, whether or not it was selected.
    lastSidS = sidS;
   }//end while

   //reset toSecS
   toSecS = tmpOldToSecS;

   tmpSchedRS = null;
   try{
    tmpSchedRS.close();
   }catch(Exception e){ }
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                              e.toString() + "  Problem creating the schedules for the new section.",e.getStackTrace());
   }//end if
   sutil = null;
   mutil = null;
   dataV.addElement("e001341 " + toSecS + " " + e.toString());
   dataV.addElement("false");
   dataV.addElement("");
   return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }//end try/catch

  //setup the return values
  try{
   // createOk reports whether any row was selected, not whether an insert happened.
   // scheduleTheStudents uses it to decide whether to delete the from rows.
   createokS = String.valueOf(anySelB);
   dataV.addElement("");
   dataV.addElement(createokS);
   dataV.addElement(warningS);
   cPD.set_ROWS((Vector) dataV.clone());
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.createNewSectionSchedules",
                              e.toString() + "  Problem creating the schedules.",e.getStackTrace());
   }//end if
  }//end try/catch

  sutil = null;
  mutil = null;
  return cPD;
 }//end createNewSectionSchedules

 /**
  * Take a string of the form MM/dd/yyyy and return the date as a SQL Date.
  * The parameter dlink really isn't needed.
  * @param String startdateS
  * @param PCLDataLink dlink
  * @return SQLDate
  */
 public java.sql.Date convertStartDate(String startdateS,PCLDataLink dlink)
 throws Exception{
  // Parses MM/dd/yyyy text through parseSqlDate. Empty text or a parse failure gives null instead
  // of an exception, and dlink is not read.
  java.sql.Date rDate = null;
  try{
   startdateS = StringUtil.scrub(startdateS);
   if(!startdateS.equals("")){
    try{
     rDate = StringUtil.parseSqlDate(startdateS,"MM/dd/yyyy");
    }catch(Exception e){
     e.printStackTrace();
    }//end try/catch
   }//end if
  }catch(Exception e){
   e.printStackTrace();
  }//end
  return rDate;
 }//end convertStartDate

 /**
  * Get the resource records where the fields reyear, redistrict, reschool,
  * and resection match the input fields.
  * @param String schoolYearS
  * @param String schoolDistrictS
  * @param String schoolNumberS
  * @param String toSecS
  * @param PCLDataLink dlink
  * @param secAdd sa
  * @return PamsData
  */
 private PamsData getToSectionReso(String schoolYearS,String schoolDistrictS,String schoolNumberS,String toSecS,PCLDataLink dlink,secAdd sa){
  // Fetches one section's resource row left-joined to courses, so that cocorcode is available. A
  // course matches on the local course code and the numeric grade, must not contain 'O' in cocomm,
  // and must belong to the district or a blank district and to this school, a fixed shared school
  // value or a blank school. With no matching course the resource columns still come back, with a
  // null cocorcode.
  ResultSet newRS = null;
  PamsData rPD = new PamsData();
  Vector headV = new Vector(1,1);
  Vector dataV = new Vector(1,1);
  headV.addElement("error");
  headV.addElement("resultSet");

  try{
   schoolYearS = StringUtil.scrub(schoolYearS);
   schoolDistrictS = StringUtil.scrub(schoolDistrictS);
   schoolNumberS = StringUtil.scrub(schoolNumberS);
   toSecS = StringUtil.scrub(toSecS);

   //get the 'to' section for its values
   String getnewS = "select *, cocorcode from resource left outer join courses on (cocorlocal=recourse and cogdfrom=to_number(regrade,'00') and (cocomm is null or cocomm not like '%O%') and (codistrict=redistrict or codistrict is null or codistrict='') and (coschool='700' or coschool=reschool or coschool is null or coschool='')) where reyear = '" + sqlEsc(schoolYearS) + "' " +
                    "and redistrict = '" + sqlEsc(schoolDistrictS) + "' and reschool = '" + sqlEsc(schoolNumberS) + "' " +
                    "and resection = '" + sqlEsc(toSecS) + "'";

   // A failed query returns a fixed code with the exception text, and null in the ResultSet slot.
   try{
    newRS = dlink.executeQuery(getnewS,false);
   }catch(Exception e){
    e.printStackTrace();
    if(sa != null){
     miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.getToSectionReso",
                               e.toString() + "  Problem getting the 'to' section information.",e.getStackTrace());
    }//end if
    dataV.addElement("e001326 " + e.toString());
    dataV.addElement(null);
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end try/catch
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.getToSectionReso",
                              e.toString() + "  Problem getting the 'to' section information for processing.",e.getStackTrace());
   }//end if
   dataV.addElement("e001326 " + e.toString());
   dataV.addElement(null);
   return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
  }//end try/catch
  // Success row: empty error text and the query's ResultSet, which callers test with first()
  // themselves.
  dataV.addElement("");
  dataV.addElement(newRS);
  return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
 }//end getToSectionReso

 /**
  * This is the method that determines if a team message is displayed.
  * Send in the result set from the student logic, section team, student's id, and section
  * number.
  * @param ResultSet tmpstuRS
  * @param String mschedteamS
  * @param String insidnoS
  * @param String insectionS
  * @param String instulnameS
  * @param String instufnameS
  * @param secAdd sa
  * @return PamsData
  */
 private PamsData testShowTeamWarning(ResultSet tmpstuRS,String mschedteamS,String insidnoS,String insectionS,
                               String instulnameS,String instufnameS,secAdd sa){
  // Finds the student in the team set and builds a message when the student's team is set and
  // differs from the section's team. For example, a student on one team placed in another team's
  // section gets a warning, while an empty student team, an empty section team, an unknown id or
  // an empty set give ''. The message starts with a fixed code and uses <br> line breaks.
  PamsData rPD = new PamsData();
  Vector dataV = new Vector(1,1);
  Vector headV = new Vector(1,1);
  headV.addElement("warning");

  String warningS = "";
  try{
   mschedteamS = StringUtil.scrub(mschedteamS);
   insidnoS = StringUtil.scrub(insidnoS);
   insectionS = StringUtil.scrub(insectionS);
   instulnameS = StringUtil.scrub(instulnameS);
   instufnameS = StringUtil.scrub(instufnameS);

   // first() both tests for rows and moves the cursor, so the set is rewound before the scan.
   if(tmpstuRS == null || !tmpstuRS.first() || mschedteamS.equals("") || insidnoS.equals("")){
    dataV.addElement("");
    return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());
   }//end if

   tmpstuRS.beforeFirst();
   String stusidnoS = "";

   while(tmpstuRS.next()){
    stusidnoS = StringUtil.scrub(tmpstuRS.getString("stsidno"));
    if(stusidnoS.equals(insidnoS)){
     String stuteamS = StringUtil.scrub(tmpstuRS.getString("stteam"));

     if(!stuteamS.equals("")){
      if(!mschedteamS.equals(stuteamS))
       warningS = "m001088 " + instulnameS + ", " + instufnameS + "<br>Student`s team:  " + stuteamS +
                  "<br><br>Section number:  " + insectionS + "<br>Section`s team:  " + mschedteamS;
     }//end if
     // The scan stops at the first matching id, whether or not that student has a team.
     break;
    }//end if
   }//end while
  }catch(Exception e){
   e.printStackTrace();
  }//end try/catch

  try{
   rPD.set_HEADER((Vector) headV.clone());
   dataV.addElement(warningS);
   rPD.set_ROWS((Vector) dataV.clone());
  }catch(Exception e){
   e.printStackTrace();
   if(sa != null){
    miscLogFile.logStackTrace(sa.getUserName(),"scMoveScheduledStusLogic.testShowTeamWarning",
                              e.toString() + "  Problem determining the student's assigned team.",e.getStackTrace());
   }//end if
  }//end try/catch
  return rPD;
 }//end testShowTeamWarning

 /**
  * Formats a value for an SQL slot that is not quoted: null or blank becomes the keyword null, and
  * anything else is trimmed and wrapped in single quotes without escaping, so callers escape it
  * first, as createHolderReso does with sqlEsc.
  */
 public String nullIntValues(String invalS){
  String rvalS = invalS;
  rvalS = (rvalS == null) ? "" : rvalS.trim();
  if(rvalS.equals(""))
   rvalS = "null";
  else
   rvalS = "'" + rvalS + "'";

  return rvalS;
 }//end nullIntValues

 /**
  * Double the single quotes of a value placed inside a quoted SQL literal.
  * A null value stays null.
  * @param String valS
  * @return String
  */
 private String sqlEsc(String valS){
  if(valS == null)
   return null;
  // For example, O'Hara becomes O''Hara.
  return valS.replace("'","''");
 }//end sqlEsc

 /**
  * Rebuild a comma separated list as a list of quoted SQL literals.
  * @param String listS
  * @return String
  */
 private String sqlInList(String listS){
  // Splits on commas and trims each item. It then unwraps one pair of surrounding quotes and turns
  // doubled quotes back into single ones, skips empty items, and finally escapes and quotes every
  // item again. For example, 1, '2',,'O''H' becomes '1','2','O''H'. A null or all-empty list gives
  // '', which callers take as no filter.
  if(listS == null)
   return "";
  StringBuilder sb = new StringBuilder();
  StringTokenizer tok = new StringTokenizer(listS,",");
  while(tok.hasMoreTokens()){
   String itemS = tok.nextToken().trim();
   if(itemS.length() > 1 && itemS.startsWith("'") && itemS.endsWith("'"))
    itemS = itemS.substring(1,itemS.length()-1).replace("''","'");
   if(itemS.equals(""))
    continue;
   if(sb.length() > 0)
    sb.append(",");
   sb.append("'").append(sqlEsc(itemS)).append("'");
  }//end while
  return sb.toString();
 }//end sqlInList
}//end scMoveScheduledStusLogic
