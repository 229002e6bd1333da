package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;
import TalveLio.sched.scSchedprdRecordUtility;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Writes auto-scheduler results to the table named by dbasetouseS. The schedprdauto table also
 * receives the run's statistics columns, and the other table gets only the schedule fields.
 */
public class scAutoSchedLogic {


    //============================================================================================
    //  Method returns the record numbers (array pointers) of courses that a student requested
    //
    private int[] getRecnumsForCourse(String sidno, String school, String course, PCLDataLink dlink, String yearS, String districtS, boolean debugBool, String dbasetouseS, String whoranS, String whenranS, scCreateAutoSchedDBase sb, String originS) throws Exception {

        //Returns
        int[] returnVal = null;

        // Any exception or error from the lookup leaves the result null, so callers must handle a
        // null array.
        try {
            try {
                scSchedprdRecordUtility su = new scSchedprdRecordUtility();
                returnVal = su.getRecnumsForCourse(sidno, school, course, dlink, yearS, districtS, debugBool, dbasetouseS,
                whoranS, whenranS, sb, originS);
                su = null;
            } catch (Exception e){
                e.printStackTrace();
                if (debugBool)
                    System.out.println("Main:getRecnumsForCourse():EXCEPTION\n" + e.toString());  }

        } catch (Throwable e) {
            // any other failure falls through to the current result
        }

        return returnVal;

    }






    //============================================================================================
    //  Update Schedule Record in DB
    //
    private void updateSchedRecInDB(HashMap inHM,
                                    PCLDataLink indlink, secAdd SA)
                            throws Exception{

        //NO return

        try{
            String sec = StringUtil.scrub((String)inHM.get("sec"));
            String grdprd = StringUtil.scrub((String)inHM.get("grdprd"));
            String clsprd = StringUtil.scrub((String)inHM.get("clsprd"));
            String tea = StringUtil.scrub((String)inHM.get("tea"));
            String room = StringUtil.scrub((String)inHM.get("room"));
            String staffnum = StringUtil.scrub((String)inHM.get("staffnum"));
            String cor = StringUtil.scrub((String)inHM.get("cor"));
            String gd = StringUtil.scrub((String)inHM.get("gd"));

            String lognameS = StringUtil.scrub((String)inHM.get("lognameS"));
            String dbasetouseS = StringUtil.scrub((String)inHM.get("dbasetouseS"));
            String abandonS = StringUtil.scrub((String)inHM.get("abandonS"));
            String firstholeS = StringUtil.scrub((String)inHM.get("firstholeS"));
            String statsinfoS = StringUtil.scrub((String)inHM.get("statsinfoS"));
            String stugradeS = StringUtil.scrub((String)inHM.get("stugradeS"));
            String stuteamS = StringUtil.scrub((String)inHM.get("stuteamS"));
            String curryrgpaS = StringUtil.scrub((String)inHM.get("curryrgpaS"));
            String prevyrgpaS = StringUtil.scrub((String)inHM.get("prevyrgpaS"));
            String mostabanreasS = StringUtil.scrub((String)inHM.get("mostabanreasS"));
            String mostabanS = StringUtil.scrub((String)inHM.get("mostabanS"));
            String whoranS = StringUtil.scrub((String)inHM.get("whoranS"));
            String whenranS = StringUtil.scrub((String)inHM.get("whenranS"));
            // Country defaults to "US" when the key is absent or its value is not a String. It
            // reaches getCode only through cHM.
            String countryS = "US";
            try {
            if (inHM.containsKey("country"))
                countryS = StringUtil.scrub((String)inHM.get("country"));
            } catch(Exception e) { e.printStackTrace(); countryS = "US"; }
            String longnameuuidS = "";
            try{
                if (inHM.containsKey("couuid"))
                    longnameuuidS = StringUtil.scrub((String)inHM.get("couuid"));
            }catch(Exception e){e.printStackTrace();}
            // A missing or blank course uuid is stored as SQL NULL rather than an empty string.
            if (longnameuuidS.equals(""))
                longnameuuidS=null;
             java.sql.Date sqlchgstartdate = null;
            try {
                if (inHM.containsKey("schedstartdate")){
                    // Formatting to yyyy-MM-dd and parsing back drops the time of day. A missing
                    // or failing date leaves the value null, and null is what gets bound.
                    String sdateS = StringUtil.scrub(StringUtil.getDateToString((Date)inHM.get("schedstartdate"), "yyyy-MM-dd"));
                    if (!sdateS.equals("")){
                        sqlchgstartdate = StringUtil.parseSqlDate(sdateS, "yyyy-MM-dd");
                    }
                }
            } catch(Exception e ) {
                e.printStackTrace();
            }

            PreparedStatement getStateCodeElemPS = (PreparedStatement)inHM.get("getStateCodeElemPS");
            PreparedStatement getStateCodeHSPS = (PreparedStatement)inHM.get("getStateCodeHSPS");
            PCLDataLink dlink = indlink;
            Hashtable codeHash = (Hashtable)inHM.get("codeHash");

            // These keys are required. A missing key or a non-numeric value throws, the outer
            // catch logs it, and no update runs.
            int recnum = Integer.parseInt(StringUtil.scrub(inHM.get("recnum").toString()));
            int ttlabanconflictsI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlabanconflictsI").toString()));
            int ttlsstusnoschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlsstusnoschedI").toString()));
            int ttlstusschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlstusschedI").toString()));
            int ttlrequnotschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlrequnotschedI").toString()));
            // Any value other than "true", in any case, gives false.
            boolean overloadedBool = Boolean.parseBoolean(inHM.get("overloadedBool").toString());

            Date tdate = new Date();
            SimpleDateFormat hf = new SimpleDateFormat("HH:mm");
            String changeTime = hf.format(tdate);
            String syschangeTime = changeTime;
            try {
                if (inHM.containsKey("timechange"))
                    changeTime = StringUtil.scrub((String)inHM.get("timechange"));
            }catch(Exception e){e.printStackTrace();}
            // A missing or blank timechange falls back to the current system time as HH:mm, for
            // example "14:05".
            if (changeTime.equals(""))
                changeTime=syschangeTime;


            // The table name is concatenated into the SQL because a table cannot be a bind
            // parameter. scdow is always set to 'MTWRF' on update.
            String sql = "update "+ dbasetouseS + " set "+
                    " scsec     = ?,  " +
                    " scgrdprd  = ?, " +
                    " scclsprd  = ?, " +
                    " sctea     = ?, " +
                    " scclsrm    = ?, " +
                    " scdow     = 'MTWRF', " +
                    " scstaffnum = ?, " +
                    " sccorcode = ?, " +
                    " scuserchange = ?," +
                        " scscheddate = current_date,"+
                        "sctimechange=? ";
            // When the row gets a non-blank section, abandon and first-hole are cleared, so a
            // scheduled row never keeps an abandon reason. Only the schedprdauto table has these
            // columns.
            if (dbasetouseS.equals("schedprdauto")){
                if (sec != null && !sec.trim().equals("")){
                    abandonS = "";
                    firstholeS = "";
                }
                sql += ", scabandon=?,  scfirsthole=?,  scstats=?, scstugrade=?, scgpacuryr=?, scgpaprevyr=?, scstuteam=?,  " +
                    "scoverloaded=?, scabanttlconflicts=?, scabanmostabreas=?, " +
                    "scttlstusnosched=?, scmostaban=?, scttlstussched=?, scttlreqnotsched=?,  scwhoran=?,  sctimeran=? ";
            }
            sql +=
                   ", scchangestartdate=? "+
                    ", sccourseuuid=? "+
                    "where recnum = ? ";


            PreparedStatement updateSchedPS_ = dlink.prepareStatement(sql, false);
            updateSchedPS_.setString(1, sec);
            updateSchedPS_.setString(2, grdprd);
            updateSchedPS_.setString(3, clsprd);
            updateSchedPS_.setString(4, tea);
            updateSchedPS_.setString(5, room);
            updateSchedPS_.setString(6, staffnum);
            HashMap cHM = new HashMap();
            cHM.put("getStateCodeElemPS", getStateCodeElemPS);
            cHM.put("getStateCodeHSPS", getStateCodeHSPS);
            cHM.put("country", countryS);
            updateSchedPS_.setString(7, getCode(cor, gd, codeHash, cHM));
            // String.valueOf turns a null login name into "AS-null".
            updateSchedPS_.setString(8, "AS-" + String.valueOf(lognameS));
            updateSchedPS_.setString(9, changeTime);
            //scgpacuryr + scgpaprevyr: chop if longer than 5 characters
            try{
                // Cut to five characters, for example "3.456789" becomes "3.456". A null value is
                // left as is because the exception is caught.
                if (curryrgpaS.length() > 5)
                    curryrgpaS = curryrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}
            try{
                if (prevyrgpaS.length() > 5)
                    prevyrgpaS = prevyrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}
            //scstuteam: chop to 48 characters
            try{
                // Cut to 48 characters and then trimmed, so a cut ending in spaces gives a value
                // shorter than 48.
                if (stuteamS.length() > 48) {
                    stuteamS = stuteamS.substring(0, 48);
                    stuteamS = stuteamS.trim();
                }
            } catch (Exception e){e.printStackTrace();}

            // Bind positions depend on the table. For schedprdauto the sixteen statistics values
            // take 10 to 25, so start date, course uuid and recnum land at 26, 27 and 28.
            // Otherwise those three sit at 10, 11 and 12. Adding a column means shifting both
            // branches and the SQL built above.
            if (dbasetouseS.equals("schedprdauto")){
                updateSchedPS_.setString(10, abandonS);
                updateSchedPS_.setString(11, firstholeS);
                updateSchedPS_.setString(12, statsinfoS);
                updateSchedPS_.setString(13, stugradeS);
                updateSchedPS_.setString(14, curryrgpaS);
                updateSchedPS_.setString(15, prevyrgpaS);
                updateSchedPS_.setString(16, stuteamS);
                updateSchedPS_.setBoolean(17, overloadedBool);
                updateSchedPS_.setInt(18, ttlabanconflictsI);
                updateSchedPS_.setString(19, mostabanreasS);
                updateSchedPS_.setInt(20, ttlsstusnoschedI);
                updateSchedPS_.setString(21, mostabanS);
                updateSchedPS_.setInt(22, ttlstusschedI);
                updateSchedPS_.setInt(23, ttlrequnotschedI);
                updateSchedPS_.setString(24, whoranS);
                updateSchedPS_.setString(25, whenranS);
                updateSchedPS_.setDate(26, sqlchgstartdate);
                updateSchedPS_.setString(27, longnameuuidS);
                updateSchedPS_.setInt(28, recnum);
            } else {
                updateSchedPS_.setDate(10, sqlchgstartdate);
                updateSchedPS_.setString(11, longnameuuidS);
                updateSchedPS_.setInt(12, recnum);
            }

            updateSchedPS_.executeUpdate();

        } catch(Exception e){
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(),
                                                            "scAutoSchedLogic.updateSchedRecInDB",
                                                            e.toString() + ".  Problem updating an existing schedule record's data.",
                                                            e.getStackTrace());
        }


    }





    //-------------------------------------------------------------------------------------
    //
    //  Insert a Schedule Record into the Database
    //=================================================================================================================================
    private void insertIntoSchedprd(HashMap inHM,
                                    PCLDataLink indlink, secAdd SA)
                            throws Exception{

        PreparedStatement insertSchedPS_ = null;

        try{

            Schedule sched = (Schedule)inHM.get("sched");
            studentRecord stu = (studentRecord)inHM.get("studentRecord");
            String grdprd = StringUtil.scrub((String)inHM.get("grdprd"));
            String courseName = StringUtil.scrub((String)inHM.get("cor"));

            String lognameS = StringUtil.scrub((String)inHM.get("lognameS"));
            String dbasetouseS = StringUtil.scrub((String)inHM.get("dbasetouseS"));
            String abandonS = StringUtil.scrub((String)inHM.get("abandonS"));
            String firstholeS = StringUtil.scrub((String)inHM.get("firstholeS"));
            String statsinfoS = StringUtil.scrub((String)inHM.get("statsinfoS"));
            String curryrgpaS = StringUtil.scrub((String)inHM.get("curryrgpaS"));
            String prevyrgpaS = StringUtil.scrub((String)inHM.get("prevyrgpaS"));
            String mostabanreasS = StringUtil.scrub((String)inHM.get("mostabanreasS"));
            String mostabanS = StringUtil.scrub((String)inHM.get("mostabanS"));
            StringUtil.scrub((String)inHM.get("whoranS"));
            StringUtil.scrub((String)inHM.get("whenranS"));
            String originS =  StringUtil.scrub((String)inHM.get("origin"));
            String countryS = "US";
            try {
                if (inHM.containsKey("country"))
                    countryS = StringUtil.scrub((String)inHM.get("country"));
            } catch(Exception e) { e.printStackTrace(); countryS = "US"; }
            String longnameuuidS = "";
            try{
                if (inHM.containsKey("couuid"))
                    longnameuuidS = StringUtil.scrub((String)inHM.get("couuid"));
            }catch(Exception e){e.printStackTrace();}
            // A missing or blank course uuid is stored as SQL NULL rather than an empty string.
            if (longnameuuidS.equals(""))
                longnameuuidS=null;
            //scgpacuryr + scgpaprevyr: chop if longer than 5 characters
           try{
                if (curryrgpaS.length() > 5)
                    curryrgpaS = curryrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}
            try{
                if (prevyrgpaS.length() > 5)
                    prevyrgpaS = prevyrgpaS.substring(0, 5);
            } catch (Exception e){e.printStackTrace();}

            PreparedStatement getStateCodeElemPS = (PreparedStatement)inHM.get("getStateCodeElemPS");
            PreparedStatement getStateCodeHSPS = (PreparedStatement)inHM.get("getStateCodeHSPS");
            PCLDataLink dlink = indlink;
            Hashtable codeHash = (Hashtable)inHM.get("codeHash");

        int ttlabanconflictsI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlabanconflictsI").toString()));
            int ttlsstusnoschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlsstusnoschedI").toString()));
            int ttlstusschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlstusschedI").toString()));
            int ttlrequnotschedI = Integer.parseInt(StringUtil.scrub(inHM.get("ttlrequnotschedI").toString()));


            boolean overloadedBool = Boolean.parseBoolean(inHM.get("overloadedBool").toString());
            Boolean.parseBoolean(inHM.get("pDEBUG").toString());

             java.sql.Date sqlchgstartdate = null;
            try {
                if (inHM.containsKey("schedstartdate")){
                    String sdateS = StringUtil.scrub(StringUtil.getDateToString((Date)inHM.get("schedstartdate"), "yyyy-MM-dd"));
                    if (!sdateS.equals("")){
                        sqlchgstartdate = StringUtil.parseSqlDate(sdateS, "yyyy-MM-dd");
                    }
                }
            } catch(Exception e ) {
                e.printStackTrace();
            }

            // The requested name is trimmed before matching, so surrounding spaces in the passed
            // course do not prevent a match.
            if (courseName == null)
            courseName =  "";
            courseName  = courseName.trim();
            String sql = "insert into " + dbasetouseS + " ( " +
                    "scdistrict, "+
                    "scschool, "+
                    "scyear, "+
                    "scsidno, "+
                    "sclname, "+
                    "scfsname, "+
                    "scmidname, "+
                    "scsec, "+
                    "scgrdprd, "+
                    "scclsprd, "+
                    "scclsrm, "+
                    "sccorcode, "+
                    "sctea, "+
                    "scgrade, "+
                    "scdow, "+
                    "scstaffnum, "+
                    "sccor, "+
                    "scfloat9,"+
                    "scschtype,"+
                    " scuserchange, "+
                    " scscheddate "
                    ;
            if (dbasetouseS.equals("schedprdauto"))
                 sql +=    ", scabandon, " +
                    " scfirsthole, " +
                    " scstats, " +
                    " scstugrade, " +
                    " scgpacuryr, scgpaprevyr, scstuteam, scoverloaded, scabanttlconflicts, scabanmostabreas, "+
                    "scttlstusnosched, scmostaban, scttlstussched, scttlreqnotsched,  scwhoran,  sctimeran,  scorigin "
                     ;
            sql +=
                    ",scchangestartdate"+                         ", sccourseuuid "+
                    ") values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '15', 'A', " +
                    "?, " +
                "current_date "
                ;
            if (dbasetouseS.equals("schedprdauto")){
               // For schedprdauto an origin of "auto" is stored as null. Any other origin is
               // stored as given.
               if (originS.equals("auto")){
                originS=null;
            }
                 sql += ",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
            }
             sql += ",?,?) ";

            insertSchedPS_ = dlink.prepareStatement(sql, false);

            // A missing sched entry throws here, which the outer catch logs without inserting.
            int size = sched.requestSize();
            int found = -1;

            // The first request whose course equals the requested name, ignoring case, is used. If
            // a course is requested twice, later requests are never chosen. If none match, nothing
            // is inserted and no error is raised.
            for (int i = 0; i < size; i++){ // find our schedule record
			    Schedule.SchedprdRecord rec = sched.getRequest(i);
                String cor  = StringUtil.scrub(rec.getCourse());

                if (courseName.equalsIgnoreCase(cor)){
                    found = i;
                    break;
                }
            }

            if (found != -1){ // found sched record
                Schedule.SchedprdRecord rec = sched.getRequest(found);

                insertSchedPS_.setString(1, StringUtil.scrub(rec.getDistrict()));
                insertSchedPS_.setString(2, StringUtil.scrub(rec.getSchool()));
                insertSchedPS_.setString(3, StringUtil.scrub(rec.getYear()));
                insertSchedPS_.setString(4, StringUtil.scrub(rec.getSidno()));
                insertSchedPS_.setString(5, StringUtil.scrub(rec.getLname()));
                insertSchedPS_.setString(6, StringUtil.scrub(rec.getFsname()));
                insertSchedPS_.setString(7, StringUtil.scrub(rec.getMidname()));
                insertSchedPS_.setString(8, StringUtil.scrub(rec.getSection()));
                insertSchedPS_.setString(9, grdprd);
                insertSchedPS_.setString(10, StringUtil.scrub(rec.getClsprd()));

                insertSchedPS_.setString(11, StringUtil.scrub(rec.getClsrm()));

                HashMap cHM = new HashMap();
                cHM.put("getStateCodeElemPS", getStateCodeElemPS);
                cHM.put("getStateCodeHSPS", getStateCodeHSPS);

                cHM.put("country", countryS);
                // The code lookup uses the schedule's grade, while scgrade at position 14 takes
                // the request record's own grade.
                insertSchedPS_.setString(12, getCode(StringUtil.scrub(rec.getCourse()), StringUtil.scrub(sched.getGrade()), codeHash, cHM));
                insertSchedPS_.setString(13, StringUtil.scrub(rec.getTeacher()));

                insertSchedPS_.setString(14, StringUtil.scrub(rec.getGrade()));
                insertSchedPS_.setString(15, StringUtil.scrub(rec.getDow()));
                insertSchedPS_.setString(16, StringUtil.scrub(rec.getStaffnum()));
                insertSchedPS_.setString(17, StringUtil.scrub(rec.getCourse()));
                insertSchedPS_.setString(18, "AS-" + String.valueOf(lognameS));

                // Positions 1 to 18 are shared. For schedprdauto, 19 to 35 are the seventeen extra
                // columns and 36 and 37 are start date and course uuid. Otherwise those two take
                // 19 and 20, because scfloat9 and scschtype are literals and scscheddate is
                // current_date.
                if (dbasetouseS.equals("schedprdauto")){
                    // Same rule as on update: a row with a section stores blank abandon and
                    // first-hole values instead of the passed ones.
                    if (StringUtil.scrub(rec.getSection()) != null &&
                            !StringUtil.scrub(rec.getSection()).equals("")){
                        insertSchedPS_.setString(19, "");
                        insertSchedPS_.setString(20, "");
                    } else {
                        insertSchedPS_.setString(19, abandonS);
                        insertSchedPS_.setString(20, firstholeS);
                    }
                    insertSchedPS_.setString(21, statsinfoS);
                    insertSchedPS_.setString(22, StringUtil.scrub(rec.get_stuGrade()));
                    insertSchedPS_.setString(23, curryrgpaS);
                    insertSchedPS_.setString(24, prevyrgpaS);
                    //scstuteam: chop to 48 characters
                    String stuteamS="";
                    try{
                        // A null student record is caught here and leaves the team blank instead
                        // of aborting the insert.
                        stuteamS = StringUtil.scrub(stu.getStteam());
                        if (stuteamS.length() > 48) {
                            stuteamS = stuteamS.substring(0, 48);
                            stuteamS = stuteamS.trim();
                        }
                    } catch (Exception e){e.printStackTrace();}
                    insertSchedPS_.setString(25, stuteamS);
                    insertSchedPS_.setBoolean(26, overloadedBool);
                    insertSchedPS_.setInt(27, ttlabanconflictsI);
                    insertSchedPS_.setString(28, mostabanreasS);
                    insertSchedPS_.setInt(29, ttlsstusnoschedI);
                    insertSchedPS_.setString(30, mostabanS);
                    insertSchedPS_.setInt(31, ttlstusschedI);
                    insertSchedPS_.setInt(32, ttlrequnotschedI);
                    insertSchedPS_.setString(33, StringUtil.scrub(rec.getWhoRan()));
                    insertSchedPS_.setString(34, StringUtil.scrub(rec.getWhenRan()));
                    insertSchedPS_.setString(35, originS);
                    insertSchedPS_.setDate(36, sqlchgstartdate);
                    insertSchedPS_.setString(37, longnameuuidS);
                  

                } else {
                    insertSchedPS_.setDate(19, sqlchgstartdate);
                    insertSchedPS_.setString(20, longnameuuidS);
                   }



                insertSchedPS_.executeUpdate();
            }

        } catch(Exception e){
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(),
                        "scAutoSchedLogic.insertIntoSchedprd",
                        e.toString() + ".  Problem inserting a new schedule record.",
                        e.getStackTrace());
        }
    }
 }
