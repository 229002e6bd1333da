package TalveLio.auto;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
Description: This class is responsible for searching through the master schedule sections to fit the student to the best fit.
*/

public class ScheduleSolver
{
   /**
    * The method places one request from the leftover requests into a section of the master
    * schedule. It may move a conflicting record to make room. The returned rows hold, in order,
    * mast, stats, rec, sched, sectionsProcV and usedCpsGpsHM, and callers read them by position.
    */
   public PamsData schedLeftOver(Courses cat, studentRecord stu, Schedule.SchedprdRecord rec, Schedule sched, int hashCodeForLock, int loopCount, boolean allowTeacherReqBool, boolean schedByTeamBool, boolean allowOverLoadsBool, boolean allowOverForLocksOrSeq_, secAdd SA, Stats stats, String whoranS, String whenranS, MasterSchedule mast, Vector insectionsProcV, boolean matchOnStuGradeBool, int numSem, HashMap usedCpsGpsHM, boolean reschedManBool, Date startdateD, HashMap extrasHM)
   {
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
      // This flag is optional; a missing key, a missing map or a wrong type leaves it false.
      try { if(extrasHM.containsKey("usingi18nBool")) { usingi18nBool = (Boolean)extrasHM.get("usingi18nBool"); }} catch(Exception e3) { e3.printStackTrace(); }

      try
      {
         boolean dupFoundBool = false;

         boolean classpdOverlapBool = false;
         // This keeps the period count from the last comparison made and is used only for the
         // abandon reason.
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
         ResourceSet availableSections = mast.getSections(recCourseS, stu.getStgrade(), -1, team, true, tea, false, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, schedgdS);
         if(availableSections == null) availableSections = new ResourceSet();

         // This is the second lookup with the fifth argument false, used only when the first one
         // finds no sections.
         if(availableSections.getRSetSectionsVector().size() == 0)
            availableSections = mast.getSections(recCourseS, stu.getStgrade(), -1, team, false, tea, false, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, schedgdS);

         // With no course record, the request is returned unplaced, with the inputs passed back
         // unchanged.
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
            // Every removal must be paired with i-- and size--. That keeps the next section, which
            // shifts down into index i, from being skipped, and keeps i inside the shrinking
            // vector. The i >= 0 test stops the loop once the count has dropped below the index.
            for(int i=0; i < size && i >= 0; i++)
            {
               MasterSchedule.mschedRecord mastRec=null;
               // A section that cannot be read is skipped without being removed.
               try { mastRec = (MasterSchedule.mschedRecord)availableSections.get(i, availableSections.getRSetSectionsVector()); } catch(Exception e) {e.printStackTrace(); continue;}

               int msHashcodeI = 0;
               int msgpI = 0;
               int msMaxI = 0;
               int msGp1I=0;
               int msGp2I=0;
               int msGp3I=0;
               int msGp4I=0;
               String msperiodS ="";
               String mscourseS = "";

               // With no section record, every value stays 0, so the capacity switch takes its
               // default branch.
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
                  // Only the digits after the fifth are compared. For example, 1234567 keeps "67",
                  // so any section whose code also ends in "67" after the first five digits counts
                  // as matching the lock. A code of exactly five digits leaves "", and a shorter
                  // one throws. The catch then leaves the string still "", and -1 bypasses the
                  // lock test altogether.
                  lockCode = (""+hashCodeForLock).substring(5); lockCode = lockCode.trim();
                  if(mastRec != null) mastRecLockCode = (""+msHashcodeI).substring(5).trim();
               }
               catch(StringIndexOutOfBoundsException e2) { idk(); }
               // sections that do not match the lock code are dropped
               if(!((hashCodeForLock == -1) || (mastRecLockCode == null) || (mastRecLockCode.equalsIgnoreCase(lockCode)))) { availableSections.getRSetSectionsVector().remove(i); i--; size--; continue; }

               boolean disregard=false; // drops certain sections available in an uneven sequenced course
               try
               {
                  List list = sched.isSequenced(rec);
                  if ((list!=null)&&(!sequenceS.equals("")))
                  {
                     int recCode = parseInt(sequenceS);
                     // The section is dropped before the sequenced records are compared when
                     // seqInSameGp reports the sequence code in this section's grading period.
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
                           // The pairing is decided by codesSequence. With -1, a full year request
                           // with no half year keeps only sections starting in grading period 1.
                           // With 1, when the sequenced record is full year with no half year,
                           // only sections starting in period 3 are kept.
                           if(((seqCompare==-1)&&(semS.equals("2"))&&(StringUtil.scrub(StringUtil.scrub(rec.getHalfyear())).length() == 0))&&(msgpI!=1))
                           { disregard=true; availableSections.getRSetSectionsVector().remove(i); i--; size--; break; }
                           else
                           if(((seqCompare==1)&&(tsemS.equals("2"))&&(StringUtil.scrub(tmp.getHalfyear()).length() == 0))&&(msgpI!=3)) { disregard=true; try{ availableSections.getRSetSectionsVector().remove(i); } catch (Exception e) { e.printStackTrace(); } i--; size--; break; }
                        }
                     }
                     catch(Exception e) { e.printStackTrace(); }
                  }
               }
               catch(Exception e) { e.printStackTrace(); }
               String reason="";

               Courses.crsRecord msCrsRec = null;
               try { if(mastRec != null) msCrsRec = mastRec.getCourseRecord(); } catch (Exception e) { e.printStackTrace(); }
               try
               {
                  // Without either overload flag, a section is full once its count reaches max.
                  // With either flag, it is dropped only when the count exceeds max plus
                  // getRecMAX_OVER(). For example, with max 25 and an over limit of 3, a count of
                  // 25 is full without the flags, while with them 28 stays and 29 is dropped. A
                  // grading period outside 1 to 4 never drops the section here.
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

               // The sequence checks above can remove the current section and break out with i
               // already decremented. A value of -1 means index 0 was removed there, so nothing
               // further is checked for this pass.
               if(i!=-1)
               {
                  try { if(disregard) { availableSections.getRSetSectionsVector().remove(i); i--; size--; continue; } } catch(Exception e) {e.printStackTrace();}

                  try
                  {
                     // The first digit is read as the grading period and the second as the class
                     // period. For example, 1300000 gives period 1, class 3, and in the second
                     // half year 2300000 gives period 2, class 3. A code with fewer than two
                     // digits throws here, and the catch below keeps the section without running
                     // any of the overlap checks.
                     String slot = (StringUtil.scrub(rec.getHalfyear()).equals("2")) ? (msHashcodeI+1000000)+"" : msHashcodeI+""; // hashcode for this slot, shifted for the second half year
                     String gp = slot.substring(0, 1); // grading period
                     String cp = slot.substring(1, 2); // class period
                     String sec = ""; try { if(mastRec != null) sec = mastRec.getSection(); } catch(Exception e) { e.printStackTrace(); }
                     sec = StringUtil.scrub(sec);

                     int iGp = parseInt(gp);
                     int iCp = parseInt(cp);
                     int size2 = sched.getSize();
                     // The continue statements inside the loop over scheduled records only advance
                     // j. Setting this flag is what ends the scan once the current section has
                     // been removed, so it is never removed twice for one record.
                     boolean breakInnerLoop = false;

                     try
                     {
                        for(int j=0; ((j < size2)&&(!breakInnerLoop)); j++)
                        {
                           Schedule.SchedprdRecord rec2 = sched.get(j);
                           String rec2CourseS="";
                           try { rec2CourseS = StringUtil.scrub(rec2.getCourse()); } catch(Exception e) {e.printStackTrace();}
                           rec2CourseS = StringUtil.scrub(rec2CourseS);
                           // Records of the request's own course are not compared, so the request
                           // never conflicts with itself.
                           if(!rec2CourseS.equals(recCourseS))
                           {
                              String gp2=""; try { gp2 = StringUtil.scrub(rec2.getGrdprd()); } catch(Exception e) {e.printStackTrace(); }
                              String cp2=""; try { cp2 = StringUtil.scrub(rec2.getClsprd()); } catch(Exception e) {e.printStackTrace(); }

                              if(gp2.length()!=0) // only records already placed in a grading period are compared
                              {
                                 int iGp2 = parseInt(gp2);
                                 int iCp2 = parseInt(cp2);
                                 Courses.crsRecord crsRec2 = rec2.getCourseRecord();

                                 if((iGp==iGp2)&&(iCp==iCp2))
                                 {
                                    // same grading period and class period
                                    conflict.add(rec2);
                                    availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true; continue;
                                 }
                                 else
                                 if( ((iGp==iGp2-1)&&(((iGp2==2)||(iGp2==4)))) && (iCp==iCp2) ) // Fall/Spring conflict w/ full year
                                 {
                                    // The request is a two semester course with no half year.
                                    // Placing it in grading period 1 or 3 also takes period 2 or
                                    // 4, so a record already in the following period at the same
                                    // class period collides with it.
                                    if((crsRec1!=null)&&(crsRec1.getCosemesters() != null)&&(crsRec1.getCosemesters().equalsIgnoreCase("2"))&&(StringUtil.scrub(rec.getHalfyear()).length()==0))
                                    { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true; continue; }
                                 }
                                 else
                                 if( (iGp==iGp2+1 && ((iGp2==1)||(iGp2==3))) && (iCp==iCp2))
                                 {
                                    // This is the mirror case: the scheduled record is a full year
                                    // course placed in period 1 or 3, so it also holds the
                                    // following period, which is the one this section starts in.
                                    if( (crsRec2!=null) && (!StringUtil.scrub(crsRec2.getCosemesters()).equals("")) && (StringUtil.scrub(crsRec2.getCosemesters()).equalsIgnoreCase("2")) && (StringUtil.scrub(rec2.getHalfyear()).length()==0))
                                    { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true; continue; }
                                 }
                                 // crsRec1 is known to be non-null here because a null course
                                 // record returned earlier.
                                 String pdsS = crsRec1.getCoperiods();

                                 // An empty period count, or a count of 0, is treated as a single
                                 // period. The same applies after the master schedule lookup
                                 // below.
                                 pdsS = StringUtil.scrub(pdsS); if((pdsS.equals(""))||(pdsS.equals("0"))) pdsS = "1";

                                 pdlengthI = 0;
                                 try { int pds = getNumPdsFromMsched(rec, Integer.parseInt(pdsS), mast, stu, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool); pdsS = String.valueOf(pds); if((pdsS.equals(""))||(pdsS.equals("0"))) pdsS = "1";} catch(Exception e) { e.printStackTrace(); }
                                 try { pdlengthI = Integer.parseInt(pdsS); } catch(Exception e) { e.printStackTrace(); }

                                 // multi period sections of this request overlapping a later class period
                                 boolean breakLoopContinueBool = false;
                                 if(Integer.parseInt(pdsS) > 1)
                                 {
                                    // c counts the periods after this section's starting class
                                    // period. A multi period section starting at class 3 is
                                    // dropped when a record already sits at class 3 + c in the
                                    // same grading period, or in the paired period when a full
                                    // year course is involved.
                                    for( int c=1; c<=Integer.parseInt(pdsS);c++)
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
                                 if(Integer.parseInt(pds2S) > 1)
                                 {
                                    // A scheduled record of n periods starting at class iCp2 also
                                    // holds classes iCp2+1 up to iCp2+n-1. For example, 3 periods
                                    // at class 2 block classes 3 and 4, which is why c stops below
                                    // n.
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

                                 if(((crsRec1!=null)&&(crsRec1.getCosemesters()!=null)&&(crsRec1.getCosemesters().equals("4"))||((crsRec2!=null)&&(StringUtil.scrub(crsRec2.getCosemesters())!=null)&&(StringUtil.scrub(crsRec2.getCosemesters()).equals("4")))) && (iCp==iCp2)) // a 4 semester course blocks the class period in every grading period
                                 {
                                    // The earlier checks may have emptied the set or moved i to
                                    // -1, so a removal is made only while a valid index remains.
                                    if(availableSections.getRSetSectionsVector().size()>0 && i>=0)
                                    {
                                       availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; classpdOverlapBool = true;
                                    }
                                 }
                              }
                              // When the student has a team, a section carrying a different team
                              // is dropped. A section with no team is kept.
                              if(!StringUtil.scrub(team).equals(""))
                              {
                                 String mteamS = ""; try { if(mastRec != null) mteamS = StringUtil.scrub(mastRec.getTeam()); } catch(Exception e) { e.printStackTrace(); }
                                 String steamS = team;
                                 steamS = StringUtil.scrub(steamS);

                                 if((!mteamS.equals(""))&&(!mteamS.equalsIgnoreCase(steamS)))
                                 { availableSections.getRSetSectionsVector().remove(i); i--; size--; breakInnerLoop=true; continue; }
                                 idk();
                              }
                              // A manual item in the same class period and grading period as the
                              // section takes precedence, so the section is dropped.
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
            // loopCount caps the depth of recursion: each nested call passes loopCount + 1, and at
            // 25 or more no conflicting record is moved. An empty set past the cap falls through
            // to the end with nothing placed.
            if((size==0)&&(loopCount<25))
            {
               // The multi period reason is set only when an overlap was found and the last
               // computed length was more than one period.
               if(classpdOverlapBool && (pdlengthI > 1)) { try { rec.setAbandonReason("No available slots in schedule.  Sections may be multi period."); if(usingi18nBool) rec.setAbandonReason("m001035+m0010036"); } catch(Exception e) { e.printStackTrace(); }}

               sched.getRecords();

               sched.getRequestsVector();

               try
               {
                  // conflict holds only records that sat in exactly the same grading period and
                  // class period. For each of them, the other sections of its course are gathered.
                  // Sections clashing with a manual item are removed first, then those clashing
                  // with anything already scheduled.
                  if(conflict.size()>0)
                  {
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
                                 // This works the same way as the later loop: gone makes the pass
                                 // after a removal start again at index 0. Indexes past the end
                                 // are clamped to the last section.
                                 if(gone) { h=0; m = (MasterSchedule.mschedRecord)sections.get(h, sections.getRSetSectionsVector()); gone=false; }
                                 else
                                 if(sections.getRSetSectionsVector().size()==1) m =(MasterSchedule.mschedRecord)sections.get(0, sections.getRSetSectionsVector());
                                 else
                                 if(h>=sections.getRSetSectionsVector().size()) m = (MasterSchedule.mschedRecord)sections.get(sections.getRSetSectionsVector().size()-1, sections.getRSetSectionsVector());
                                 else
                                    m =(MasterSchedule.mschedRecord)sections.get(h, sections.getRSetSectionsVector());
                                 for(int g=0;g<sched.getManualSize();g++)
                                 {
                                    Schedule.SchedprdRecord tmp2 = (Schedule.SchedprdRecord)sched.getManualItem(g);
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
                                 // After a removal, j has already been reset and then incremented
                                 // past 0, so gone forces the next pass to reread index 0 of the
                                 // shortened vector.
                                 if(gone) { j=0; m =(MasterSchedule.mschedRecord)sections.get(j, sections.getRSetSectionsVector()); gone=false; }
                                 else
                                 if(sections.getRSetSectionsVector().size()==1) m =(MasterSchedule.mschedRecord)sections.get(0, sections.getRSetSectionsVector());
                                 else
                                 if(j>=sections.getRSetSectionsVector().size()) m = (MasterSchedule.mschedRecord)sections.get(sections.getRSetSectionsVector().size()-1, sections.getRSetSectionsVector());
                                 else
                                    m = (MasterSchedule.mschedRecord)sections.get(j, sections.getRSetSectionsVector());
                                 for(int k=0;k<sched.getSize();k++)
                                 {
                                    Schedule.SchedprdRecord tmp2 = (Schedule.SchedprdRecord)sched.get(k);

                                    try
                                    {
                                       if(clsCmp(m, tmp2, stu, useTeam, mast, allowTeacherReqBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool))
                                       {
                                          gone = sections.getRSetSectionsVector().remove(m);

                                          // Setting k to the schedule size ends the scan of this
                                          // section. secCount is set one past the new size so that
                                          // the outer loop still runs once more from the reset
                                          // index.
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
                                    myMS = (MasterSchedule.mschedRecord)sections.get(n, sections.getRSetSectionsVector());
                                    int myMax = myMS.getMax();
                                    if(myMS.get_gp()==1)
                                    {
                                       // The conflicting record is moved only if an alternative
                                       // section has room in both halves of its year (grading
                                       // periods 1 and 2). It must also be mutable, or manual
                                       // rescheduling must be allowed. No overload allowance
                                       // applies in this check.
                                       if(myMS.getGp1()<myMax&&myMS.getGp2()<myMax&&((reschedManBool) || (tmp.get_mutable())))
                                       {
                                          usedCpsGpsHM = unschedule(mast, tmp, sched, usedCpsGpsHM);

                                          // The request is placed first, into the slot it freed,
                                          // and then the displaced record is placed. Both nested
                                          // calls get a fresh extras map, so usingi18nBool is
                                          // false inside them. Their results are read back by
                                          // position 0 to 5, and the first qualifying section ends
                                          // this method.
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
                                       // This is the same rule for sections starting in grading
                                       // period 3, which need room in both periods 3 and 4.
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

         // The first section after sorting is the one used, so the sort order decides which
         // section is chosen.
         sortBySem(availableSections);

         if(availableSections.getRSetSectionsVector().size()>0)
         {
            MasterSchedule.mschedRecord mastRec = (MasterSchedule.mschedRecord)availableSections.get(0, availableSections.getRSetSectionsVector());

            int recCode = parseInt(sequenceS);

            // When the sequence code is reported in this section's grading period, schedInMem is
            // skipped. dupFoundBool stays false on that path, so the count increments below still
            // run.
            if(!seqInSameGp( recCode, mastRec.get_gp(), sched ))
            {
               int hyrI = 0;
               // A blank or non-numeric half year is taken as 0.
               try { hyrI = Integer.parseInt(StringUtil.scrub(rec.getHalfyear())); } catch(Exception e) { idk();}

               PamsData dPD = remDups(mastRec, rec, mast, stu, allowTeacherReqBool, schedByTeamBool, allowOverLoadsBool, allowOverForLocksOrSeq_, SA, matchOnStuGradeBool, stats, sched, hyrI, usedCpsGpsHM, numSem, new HashMap<>());

               try
               {
                  // remDups rows are read by position: flag, usedCpsGpsHM, stats, sched.
                  dupFoundBool = Boolean.parseBoolean(dPD.get_ROWS().elementAt(0).toString());
                  usedCpsGpsHM = (HashMap)dPD.get_ROWS().elementAt(1);
                  stats =(Stats)dPD.get_ROWS().elementAt(2);
                  sched =(Schedule)dPD.get_ROWS().elementAt(3);
               }
               catch(Exception e) { e.printStackTrace(); }
               if(!dupFoundBool)
               {
                  PamsData mPD = schedInMem(rec, mastRec, sched, SA, stats, allowOverLoadsBool, allowOverForLocksOrSeq_, whoranS, whenranS, sectionsProcV, startdateD);
                  try
                  {
                     if(mPD!=null)
                     {
                        // schedInMem results are read by name from the first row.
                        mPD.first(); stats = (Stats)mPD.getObject("stats"); rec = (Schedule.SchedprdRecord)mPD.getObject("schedRec"); sched = (Schedule)mPD.getObject("schedule_"); sectionsProcV = (Vector)mPD.getObject("sectionsProcV");
                     }
                  }
                  catch(Exception e) { e.printStackTrace(); }
               }
            }

            if(!dupFoundBool)
            {
               int slot = mastRec.getHashCode();

               int half = parseInt(StringUtil.scrub(rec.getHalfyear()));

               // Second half year requests move to the next grading period, and the slot is
               // shifted by 1000000 as in the overlap check. For example, a section in period 1
               // with code 1300000 becomes period 2 with slot 2300000.
               if(half == 2) { rec.setGrdprd(String.valueOf((mastRec.get_gp()+1))); slot += 1000000; }

               int iGrdPrd = parseInt(StringUtil.scrub(rec.getGrdprd()));
               String recSectionS = "";
               try { recSectionS = StringUtil.scrub(rec.getSection()); } catch(Exception e) {e.printStackTrace();}
               // The count is taken in every grading period the course spans. A two semester
               // course also counts iGrdPrd + 1, and a four semester course counts iGrdPrd through
               // iGrdPrd + 3; for example, 1 gives counts in periods 1, 2, 3 and 4.
               mast.incrementCount(slot, recSectionS, iGrdPrd, 1, half, false, recCourseS);

               Courses.crsRecord crsRec = rec.getCourseRecord();
               String csemS = crsRec.getCosemesters(); csemS = StringUtil.scrub(csemS);
               if(csemS.equals("")) csemS ="0";
               if((crsRec!=null)&&(csemS.trim().equalsIgnoreCase("2")))
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 1, 1, half, false, recCourseS);
               else if((crsRec!=null)&&(csemS.trim().equalsIgnoreCase("4")))
               {
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 1, 1, half, false, recCourseS);
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 2, 1, half, false, recCourseS);
                  mast.incrementCount(slot, recSectionS, iGrdPrd+ 3, 1, half, false, recCourseS);
               }
               Vector requests = sched.getRequestsVector();
               // The request is added to the request list only once.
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
}
