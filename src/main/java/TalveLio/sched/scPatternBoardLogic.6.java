package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Applies a click on the schedule pattern board to the student's course records.
 */
public class scPatternBoardLogic {

    /**
     * Places the course in the student schedule for the clicked period and semester, choosing the
     * first section in the sorted list that is not full. It returns "" or a team warning on
     * success, an "e001082" text when no master schedule record matches, or a message code when no
     * section is available.
     */
    public String scheduleRecord(boolean controlDown,PCLDataLink dlink,String district,String school,String year,String sidno,int col,String cor,int numberPeriods,int pd,HashMap coursesHM,String stugdS,boolean limitMSchedByGrdBool,String stuteamS,String markedForDeletion,secAdd secadd,String lognameS,Date DATE2,String lname,String fname,String midname,HashMap mschedRemoteHM,HashMap mschedHM,boolean limitByTeamBool,String teamnameS,boolean isafterfirstdayBool,String courseuuidS,String countryS,String delreasonS,secAdd SA) {
        String reterrorS="";
        try {
            // Columns come in blocks of numberPeriods per semester. For example, with the first
            // schedule column at 2 and 8 periods, column 12 gives (12-2)/8+1 = 2. Integer division
            // puts every column of a block in the same semester.
            int gp=(col-getSchedColsStartInt())/numberPeriods+1;
            cor=StringUtil.scrub(cor);
            HashMap sHM=new HashMap();
            sHM.put("year",year);
            sHM.put("sidno",sidno);
            int length=getSemesters(coursesHM,cor,stugdS,district,school,dlink,countryS,sHM);
            int offset=1;
            // A four-semester course always starts at semester 1, whatever column was clicked.
            // Because length stays 4, the offset switch below is skipped.
            if (length==4) {
                gp=1;
                offset=1;
            }
            // A null remote map becomes an empty one, so the lookups and writes below always
            // receive a map.
            if (mschedRemoteHM==null) {
                mschedRemoteHM=new HashMap();
            }
            com.belbetec.PamsDataTypes.Types.scMastSchedRecord msrec=null;
            if (!hasMasterScheduleMatch(cor,pd,gp,length,"",limitMSchedByGrdBool,dlink,year,district,school,stugdS,mschedHM,limitByTeamBool, teamnameS)) {
                String opdS="";
                String ogpS="";
                String lenS="";
                String ocrS=cor;
                opdS=opdS+pd;
                ogpS=ogpS+gp;
                lenS=lenS+length;
                // The period is zero-padded to two digits in the message, so period 3 shows as
                // `03`.
                if (opdS.length()<2) {
                    opdS="0"+opdS;
                }
                return "e001082 "+ocrS+" and class period `"+opdS+"` lasting `"+lenS+"` semesters.  "+
                       "Please verify that you have a master schedule record assigned "+
                       "to class period `"+opdS+"` and have the correct `"+length+"` "+
                       "semesters checked  off in the master schedule editor with the "+
                        "correct grade level.  You can `right click` on the cell to "+
                       "view which semesters this course is setup to be taught.  "+
                       "Please be sure the course is also still active in your course catalog.  "+
                       "If scheduling by team, please be sure your master schedule teams are setup.";
            }
            // An empty result makes elementAt(0) throw, and the outer catch then returns "", the
            // same value a successful call can return.
            Vector schedRecs=studentHasCourse(cor,"",dlink,year,district,school,sidno);
            String[] schedRec=(String[])schedRecs.elementAt(0);
            String sec=schedRec[3];
            String alternatecodeS=schedRec[6];
            try {
                // Only the general alternate code is carried into new records; any other code is
                // blanked.
                if (!alternatecodeS.equals(generalAltCode())) {
                    alternatecodeS="";
                }
            }
            catch (Exception e) {e.printStackTrace();}
            String recnum="";
            if (length==1) {
                try {
                    recnum=schedRec[0];
                }
                catch (Exception e) {
                }
                PamsData sectPD=getSectionInfo(cor, gp,pd,null,stugdS,year,district,school,dlink,limitMSchedByGrdBool,limitByTeamBool,teamnameS,countryS);
                Vector v=new Vector(1,1);
                String errorS="";
                String messageS="";
                try {
                    v=(Vector)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("sectionVector"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    errorS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("error"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    messageS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("message"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // No usable section gives "m001784" when the section info reports that all
                // sections are remote, and "m000648" otherwise. messageS starts as "", so contains
                // never sees null.
                if (v==null || v.size()==0) {
                    if (messageS.contains("allSectionsRemote")) {
                        return "m001784";
                    }
                    else {
                        return "m000648";
                    }
                }
                String sLoad="";
                // Rows are ordered by the value at index 4+gp, which is index 5 for semester 1.
                v=sortVector(v,4+gp,true);
                // When limiting by team, rows are re-sorted by the scrubbed text at index 13 and
                // then copied in reverse. The result runs highest first, and an unreadable index
                // 13 counts as "".
                if (limitByTeamBool&&v!=null&&v.size()>0) {
                    Vector sV=new Vector(1,1);
                    try {
                        Collections.sort(v, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                String[] rec=(String[])o1;
                                String[] rec2=(String[])o2;
                                String val1S="";
                                String val2S="";
                                try {
                                    val1S=StringUtil.scrub(rec[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val1S="";
                                }
                                try {
                                    val2S=StringUtil.scrub(rec2[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val2S="";
                                }
                                return val1S.compareTo(val2S);
                            }
                        });
                    }
                    catch (Exception sortv) {
                        sortv.printStackTrace();
                    }
                    for (int tI=v.size()-1;tI>=0;tI--) {
                        sV.addElement((String[])v.elementAt(tI));
                    }
                    v=null;
                    v=new Vector(1,1);
                    v=(Vector)sV.clone();
                    sV=null;
                }
                String[] rec=(String[])v.elementAt(0);
                int[] regp=new int[5];
                //##### get all Student Scheduling filters here! #####
                try {
                    // regp[0] is used as the cap and regp[gp] as the load for the chosen semester.
                    // gp must therefore stay within 1 to 4; a larger gp throws at regp[gp] and
                    // ends the call through the outer catch.
                    regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                }
                catch (Exception getregp) {
                    getregp.printStackTrace();
                }
                // A cap of 0 is treated as unset and replaced with 33, so the first section is not
                // judged full against a zero cap.
                if (regp[0]==0) {
                    regp[0]=33;
                }
                // A row is skipped only while its semester-gp load has reached its cap and
                // getshowCourseFullErrorBool() is on. If every row is full, the loop ends on the
                // last row and that row is used anyway. The 33 default is not reapplied here, so a
                // later row reporting a cap of 0 counts as full. If a count lookup throws, regp
                // keeps the previous row's numbers.
                for (int i=1; (regp[gp]>=regp[0])&&(getshowCourseFullErrorBool())&&(i<v.size());i++) {
                    rec=(String[])v.elementAt(i);
                    //############ get all Studet Scheduling Filters here! #######
                    try {
                        regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                    }
                    catch (Exception getregp) {
                        getregp.printStackTrace();
                    }
                }
                String tea=rec[3];
                String room=rec[4];
                String section=rec[10];
                String staffnum=rec[11];
                String gd=rec[12];
                // A null section becomes "" before trimming, so the later comparison and team
                // check get a string.
                if (section==null) {
                    section="";
                }
                section=section.trim();
                if (limitByTeamBool) {
                    try {
                        reterrorS=testShowTeamWarning(section,stuteamS,year,district,school,dlink);
                    }
                    catch (Exception testteam) {testteam.printStackTrace();}
                }
                // An existing record for this course is updated in place rather than inserted.
                // Every other record the student holds for the course is then deleted, and the
                // method returns without inserting.
                if (recnum.length()!=0) {
                    Vector upV=updateSched(""+gp,String.valueOf(pd),section,tea,room,recnum,cor,"PAT_CLICK",gd,markedForDeletion,dlink,year,district, school,sidno,lognameS,secadd,DATE2,mschedRemoteHM,mschedHM,courseuuidS,countryS,controlDown,gp,delreasonS);
                    if (upV==null) {
                        upV=new Vector(1,1);
                    }
                    try {
                        // updateSched's first element carries the marked-for-deletion value back.
                        // It is trimmed and a null becomes "".
                        markedForDeletion=(String)upV.elementAt(0);
                        if (markedForDeletion==null) {
                            markedForDeletion="";
                        }
                        markedForDeletion=markedForDeletion.trim();
                    }
                    catch (Exception gmarkdel) {
                        gmarkdel.printStackTrace();
                    }
                    schedRecs=removeSchedRecFromVector(schedRecs,recnum);
                    //check with DB for further duplciates
                    try {
                        String[] deloldsectionS=new String[1];
                        String[] delrecnum=new String[1];
                        String[] deloldsemesterS=new String[1];
                        try {
                            Vector schedrecsV=studentHasCourse(cor,"",dlink,year,district,school,sidno);
                            if (schedrecsV!=null&&schedrecsV.size()>0) {
                                deloldsectionS=new String[schedrecsV.size()];
                                delrecnum=new String[schedrecsV.size()];
                                deloldsemesterS=new String[schedrecsV.size()];
                                for (int t=0;t<schedrecsV.size();t++) {
                                    String[] delschedRec=(String[])schedrecsV.elementAt(t);
                                    delrecnum[t]=StringUtil.scrub(delschedRec[0]);
                                    deloldsemesterS[t]=StringUtil.scrub(delschedRec[1]);
                                    deloldsectionS[t]=StringUtil.scrub(delschedRec[3]); //again probably don't need this!
                                }
                            }
                            schedrecsV=null;
                        }
                        catch (Exception e) {e.printStackTrace();}
                        // The loop runs over every record found for the course and skips only the
                        // one just updated. Each deletion is logged with the new section, teacher,
                        // period and semester.
                        for (int d=0;d<deloldsectionS.length;d++) {
                            String doldrecnumS=StringUtil.scrub(delrecnum[d]);
                            if (!doldrecnumS.equals(recnum)) {
                                HashMap delHM=new HashMap();
                                delHM.put("delreasonS",delreasonS);
                                delHM.put("district",district);
                                delHM.put("school",school);
                                delHM.put("sidno",sidno);
                                delHM.put("year",year);
                                delHM.put("section",section);
                                delHM.put("teaname",tea);
                                delHM.put("classperiod",String.valueOf(pd));
                                delHM.put("semester",String.valueOf(gp));
                                delHM.put("coursename",cor);
                                deleteRecnum(doldrecnumS,dlink,delHM,SA);
                            }
                        }
                    }
                    catch (Exception e) {e.printStackTrace();}
                    return reterrorS;
                }
                String dow="MTWRF";
                // No existing record, so a new one is inserted as type "R", meeting every weekday.
                insertCourse(cor,section,tea,room,""+gp,String.valueOf(pd),dow,staffnum,"R",gd,schedRecs,year,district,school,dlink,secadd,lname,fname,midname,sidno,lognameS,DATE2,mschedRemoteHM,mschedHM,isafterfirstdayBool,courseuuidS,countryS,alternatecodeS,0.0f,delreasonS,SA);
            }
            else { //length!=1 so it must be more than 1 Semester
                schedRecs=studentHasCourse(cor,"",dlink,year,district,school,sidno);
                alternatecodeS=schedRec[6];
                try {
                    if (!alternatecodeS.equals(generalAltCode())) {
                        alternatecodeS="";
                    }
                }
                catch (Exception e) {e.printStackTrace();}
                Vector usedRecnums=new Vector();
                String ss[]=null;
                String origSectionS="";
                try {
                    ss=(String[])schedRecs.elementAt(0);
                    recnum=ss[0];
                    origSectionS=ss[3];
                }
                catch (Exception e) {
                }
                // Get available sections
                PamsData sectPD=getSectionInfo(cor, gp,pd,null,stugdS,year,district,school,dlink,limitMSchedByGrdBool,limitByTeamBool,teamnameS,countryS);
                Vector v=new Vector(1,1);
                String errorS="";
                String messageS="";
                try {
                    v=(Vector)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("sectionVector"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    errorS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("error"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    messageS=(String)sectPD.get_ROWS().elementAt(sectPD.get_HEADER().indexOf("message"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (v==null || v.size()==0) {
                    if (messageS.contains("allSectionsRemote")) {
                        return "m001784";
                    }
                    else {
                        return "m000648";
                    }
                }
                String sLoad="";
                v=sortVector(v,4+gp,true);
                if (limitByTeamBool&&v!=null&&v.size()>0) {
                    Vector sV=new Vector(1,1);
                    try {
                        Collections.sort(v, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                String[] rec=(String[])o1;
                                String[] rec2=(String[])o2;
                                String val1S="";
                                String val2S="";
                                try {
                                    val1S=StringUtil.scrub(rec[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val1S="";
                                }
                                try {
                                    val2S=StringUtil.scrub(rec2[13]);
                                }
                                catch (Exception pval) {
                                    pval.printStackTrace();
                                    val2S="";
                                }
                                return val1S.compareTo(val2S);
                            }
                        });
                    }
                    catch (Exception sortv) {
                        sortv.printStackTrace();
                    }
                    for (int tI=v.size()-1;tI>=0;tI--) {
                        sV.addElement((String[])v.elementAt(tI));
                    }
                    v=null;
                    v=new Vector(1,1);
                    v=(Vector)sV.clone();
                    sV=null;
                }
                String[] rec=(String[])v.elementAt(0);
                int[] regp=new int[5];
                //##### get all Student Scheduling filters here! #####
                try {
                    regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                }
                catch (Exception getregp) {
                    getregp.printStackTrace();
                }
                if (regp[0]==0) {
                    regp[0]=33;
                }
                // Same full-section walk as the one-semester branch: a cap of 0 on a later row
                // makes it count as full, and a failed lookup keeps the previous counts.
                for (int i=1; (regp[gp]>=regp[0])&&(getshowCourseFullErrorBool())&&(i<v.size());i++) {
                    rec=(String[])v.elementAt(i);
                    //############ get all Studet Scheduling Filters here! #######
                    try {
                        regp=getLoadCountsSectionByFilter(rec[10],year,district,school,dlink,"remax",mschedHM,getRemoteBool(mschedRemoteHM,rec[10]));
                    }
                    catch (Exception getregp) {
                        getregp.printStackTrace();
                    }
                }
                String tea=rec[3].trim();
                String room=rec[4];
                String section=rec[10];
                String staffnum=rec[11];
                String gd=rec[12];
                String stu_schtypeS="";
                String dow="MTWRF";
                // Ctrl-click schedules only the clicked semester, even for a multi-semester
                // course.
                if (controlDown) {
                    length=1;
                }
                // Worked example: a two-semester course clicked in semester 4 gets offset 3 and
                // writes semesters 3 and 4. Clicked in semester 1 or 2, it writes 1 and 2. A gp
                // outside 1 to 4 leaves offset at 1.
                if (length!=4) {
                    switch (gp) {
                    case 3:
                    case 4:
                        offset=3;
                        break;
                    case 2:
                    case 1:
                        offset=1;
                        break;
                    //if scheduling semester 3 or 4, the semester counter starts at 3
                    }
                }
                Vector newRecNumsV=new Vector(1,1);
                HashMap tmpHM=new HashMap();//this is to keep track of whether it is NEW, or a DUPLICATE.
                boolean teamtestedBool=false;
                for (int i=0;i<length;i++) {
                    stu_schtypeS="A";
                    // Only the row for the clicked semester is typed "R"; the other semesters are
                    // "A". With controlDown, length was forced to 1 and offset becomes gp, so the
                    // single row written is the clicked semester.
                    if ((i+offset==gp)||controlDown) {
                        stu_schtypeS="R";
                        if (controlDown) {
                            offset=gp;
                        }
                    }
                    schedRecs=studentHasCourse(cor,usedRecnums,year,district,school,sidno,dlink);
                    String recnum2="";
                    try {
                        if (schedRecs!=null&&schedRecs.size()>0) {
                            ss=(String[])schedRecs.elementAt(0);
                            recnum2=ss[0];
                            usedRecnums.addElement(recnum2);
                        }
                    }
                    catch (Exception e2) {e2.printStackTrace();}
                    Vector origSchedRecsV=studentHasCourse(cor,"",dlink,year,district,school,sidno);
                    //remove any duplicates
                    String tsemS=StringUtil.scrub(ss[1]);
                    if (tsemS.equals("")) {
                        tsemS="0";
                    }
                    // Only when the chosen section differs from the student's original one and
                    // this record sits in the clicked semester are the chosen section's records
                    // removed from the list given to insertCourse.
                    if ((!section.equals(origSectionS))&&(gp==Integer.parseInt(tsemS))) {
                        origSchedRecsV=removeSchedRecFromVectorBySection(origSchedRecsV,section);
                    }
                    try {
                        // With controlDown, the new row is "R" unless the student already holds an
                        // "R" row for this course, in which case it becomes "A". Existing records
                        // for another non-blank semester are then dropped from origSchedRecsV, and
                        // msI-- rechecks the element that shifted into the removed slot. A kept
                        // record's own scschtype overrides the type, and the last kept record
                        // wins.
                        if (controlDown) {
                            String testsemS=String.valueOf(i+offset);
                            testsemS=testsemS.trim();
                            stu_schtypeS="R";
                            try {
                                String tselS="select scschtype from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and sccor=?";
                                PreparedStatement tsPS=dlink.prepareStatement(tselS,false);
                                tsPS.setString(1,year);
                                tsPS.setString(2,district);
                                tsPS.setString(3,school);
                                tsPS.setString(4,sidno);
                                tsPS.setString(5,cor);
                                ResultSet tsRS=tsPS.executeQuery();
                                if (tsRS!=null&&tsRS.first()) {
                                    do {
                                        String tmptypeS=StringUtil.scrub(tsRS.getString("scschtype"));
                                        if (tmptypeS.equals("R")) {
                                            stu_schtypeS="A";
                                            break;
                                        }
                                    }
                                    while (tsRS.next());
                                }
                                try {
                                    if (tsRS!=null) {
                                        tsRS.close();
                                        tsRS=null;
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (tsPS!=null) {
                                        tsPS.close();
                                        tsPS=null;
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                            }
                            catch (Exception e) {e.printStackTrace();}
                            for (int msI=0;msI<origSchedRecsV.size();msI++) {
                                String[] mrecs=(String[])origSchedRecsV.elementAt(msI);
                                if (mrecs!=null&&mrecs.length>0) {
                                    String msemS=StringUtil.scrub(mrecs[1]);
                                    if (!msemS.equals(testsemS)&&!msemS.equals("")) {
                                        origSchedRecsV.removeElementAt(msI);
                                        msI--;
                                    }                                    
                                    else {
                                        try {
                                            String mrecnoS=StringUtil.scrub(mrecs[0]);
                                            if (!mrecnoS.equals("")) {
                                                String tselS="select scschtype from schedprd where recnum=?";
                                                PreparedStatement tsPS=dlink.prepareStatement(tselS,false);
                                                tsPS.setInt(1,Integer.parseInt(mrecnoS));
                                                ResultSet tsRS=tsPS.executeQuery();
                                                if (tsRS!=null&&tsRS.first()) {
                                                    stu_schtypeS=StringUtil.scrub(tsRS.getString("scschtype"));
                                                }
                                                try {
                                                    if (tsRS!=null) {
                                                        tsRS.close();
                                                        tsRS=null;
                                                    }
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    if (tsPS!=null) {
                                                        tsPS.close();
                                                        tsPS=null;
                                                    }
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        catch (Exception getorigtype) {getorigtype.printStackTrace();}
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception remsem) {remsem.printStackTrace();}
                    // Rows inserted on earlier passes are removed from this pass's list of
                    // existing records, so a later insert does not see them as already held.
                    if (newRecNumsV!=null&&newRecNumsV.size()>0) {
                        for (int rI=0;rI<newRecNumsV.size();rI++) {
                            String nrecnoS=StringUtil.scrub(newRecNumsV.elementAt(rI).toString());
                            if (!nrecnoS.equals("")) {
                                origSchedRecsV=removeSchedRecFromVector(origSchedRecsV,nrecnoS);
                            }
                        }
                    }
                    // The team check runs once per call, on the first pass. Its result becomes the
                    // method's return value.
                    if (!teamtestedBool&&limitByTeamBool) {
                        try {
                            reterrorS=testShowTeamWarning(section,stuteamS,year,district,school,dlink);
                        }
                        catch (Exception testteam) {testteam.printStackTrace();}
                    }
                    teamtestedBool=true;
                    String insertedRecnumS=insertCourse(cor,section,tea,room,""+(i+offset),String.valueOf(pd),dow,staffnum,stu_schtypeS,gd,origSchedRecsV,year,district,school,dlink,secadd,lname,fname,midname,sidno,lognameS,DATE2,mschedRemoteHM,mschedHM,isafterfirstdayBool,courseuuidS,countryS,alternatecodeS,0.0f,delreasonS,SA);
                    // Each section maps to "NEW" followed by the distinct semester numbers written
                    // for it in this call.
                    if (tmpHM.keySet().contains(section)) {
                        Vector msemesV=(Vector)tmpHM.get(section);
                        if (!msemesV.contains(String.valueOf(i+offset))) {
                            msemesV.add(String.valueOf(i+offset));
                            tmpHM.put(section,msemesV);
                        }
                    }
                    else {
                        Vector msemesV=new Vector(1,1);
                        msemesV.add("NEW");
                        msemesV.add(String.valueOf(i+offset));
                        tmpHM.put(section,msemesV);
                    }
                    // The new record number goes into usedRecnums, which is passed back to
                    // studentHasCourse on the next pass, and into newRecNumsV for the removal step
                    // above.
                    usedRecnums.addElement(insertedRecnumS);
                    newRecNumsV.addElement(insertedRecnumS);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return reterrorS;
    }

}
