/*
 * Serves the template scheduler screens. makeCalls picks a method from the callMethod parameter,
 * and that method reads, saves, deletes or copies rows of the templateid header table and the
 * templatesched detail table, or loads students and writes their template course requests. Every
 * public method returns a PamsData whose ROWS is one flat vector, usually an error string, the
 * permission string and nested PamsData results, and callers read those slots by position. Write
 * paths check for RW permission and most end by calling getTemplateData, which chains
 * readTemplateRecords and getTemplateIdRecord, so the screen gets the refreshed grid and header
 * back with the outcome. Most exceptions are caught, logged through miscLogFile and returned as
 * message ids instead of being thrown.
 */
package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import java.util.Iterator;
import com.belbetec.PamsDataTypes.Types.templateschedRecord;
import java.math.BigDecimal;
import java.sql.Types;
import TalveLio.misc.SetupValue;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import TalveLio.misc.FindOne;
import com.belbetec.PamsDataTypes.Types.templateidRecord;
import java.sql.SQLException;

/**
 *  Middle-tier logic for the Template Scheduler.
 */

public class scTemplateSchedLogic
{
  /**
   *  Dispatches to the method named by the "callMethod" parameter.
   */
  public static PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception   {
    // When callMethod is missing, or its value matches none of the branches below, no method runs
    // and the caller gets this PamsData exactly as constructed, with no header and no rows. An
    // unrecognised call therefore returns this empty result rather than an error id, so a caller
    // that expects an error slot must check the row count first.
    PamsData pd = new PamsData();
    // One PCLDataLink wraps the caller's connection and is passed to whichever method runs. Every
    // statement of that call, including the nested refresh reads, therefore goes through the same
    // connection. Only getCourses and the student code-store lookups reach back to the raw
    // connection through getConnection.
    PCLDataLink dlink = new PCLDataLink(con);
    if (param.containsKey("callMethod")) {
      // The name is compared with equals after scrub, so only the exact strings listed in the
      // branches below select a method.
      String callmethodS = StringUtil.scrub((String) param.get("callMethod"));
      if (callmethodS.equals("getCourses")) {
        pd = getCourses(param, dlink, SA);
      }
      else if (callmethodS.equals("readTemplateRecords")) {
        pd = readTemplateRecords(param, dlink, SA);
      }
      else if (callmethodS.equals("deleteHeadDetailByRecnum")) {
        pd = deleteHeadDetailByRecnum(param, dlink, SA);
      }
      else if (callmethodS.equals("saveHeadDetailByRecnum")) {
        pd = saveHeadDetailByRecnum(param, dlink, SA);
      }
      else if (callmethodS.equals("saveAllRecords")) {
        pd = saveAllRecords(param, dlink, SA);
      }
      else if (callmethodS.equals("deleteAllRecordsById")) {
        pd = deleteAllRecordsById(param, dlink, SA);
      }
      else if (callmethodS.equals("getTemplateData")) {
        pd = getTemplateData(param, dlink, SA);
      }
      else if (callmethodS.equals("getStudentList")) {
        pd = getStudentList(param, dlink, SA);
      }
      else if (callmethodS.equals("scheduleTheStudents")) {
        // Only this branch adds a key to the caller's own map before dispatch, storing a fixed
        // label under callingprognameS. Because the same map is passed on, the label stays visible
        // to everything scheduleTheStudents calls with inHM.
        param.put("callingprognameS", "Template Scheduler");
        pd = scheduleTheStudents(param, dlink, SA);
      }
      else if (callmethodS.equals("getLoaderStuTemplateData")) {
        pd = getLoaderStuTemplateData(param, dlink, SA);
      }
      else if (callmethodS.equals("getTemplateIdSchedRecords")) {
        pd = getTemplateIdSchedRecords(param, dlink, SA);
      }
      else if (callmethodS.equals("copyTemplateIdRecord")) {
        // The callMethod string copyTemplateIdRecord is served by the Java method
        // copyTemplateSchedule. A client must send the string shown in the test, not the Java
        // method name, or it falls through to the empty result.
        pd = copyTemplateSchedule(param, dlink, SA);
      }
    }
    return pd;
  }

  /**
   *  Reads the template schedule records for a district/school (and template id, unless "skipid"),
   *  optionally adding blank/default rows at the top.
   */
  public static PamsData readTemplateRecords(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception  {
    // methNameS only feeds the log messages written by the catch blocks of this method.
    String methNameS = "readTemplateRecords()";
    PamsData rPD = new PamsData();

    PamsData recsPD = new PamsData();
    String errorS = "";
    String permS = "";
    String yrS = "";
    String distS = "";
    String schoolS = "";
    String templateidS = "";
    String templatenameS = "";
    // Both extra columns default to present. The del flag adds an empty cell at the front of every
    // row, and the save flag adds one just before recnum. The header list built further down reads
    // the same two flags, so cell positions and header names stay aligned whichever combination a
    // caller passes.
    boolean addDeleteColBool = true;
    boolean addSaveColBool = true;
    // setupDefRowBool, setDefValuesBool and addBlankRowsBool all default to false. Together with
    // blankrowcnt they decide whether extra rows are added after the read and whether those rows
    // get template keys and year numbers.
    boolean setupDefRowBool = false;
    boolean setDefValuesBool = false;
    boolean addBlankRowsBool = false;
    int blankrowcntI = 0;
    int maxyrtakenI = 0;

    try   {
      Vector hV = new Vector(1,1);
      hV.addElement("error");
      hV.addElement("permission");
      hV.addElement("dataPD");
      // The outer header names the three slots of the result vector: error, permission and the
      // nested PamsData holding the record grid. Callers read the slots by index, so the order
      // must not change.
      rPD.set_HEADER((Vector) hV.clone());
      hV = null;
    }
    catch (Exception e) { e.printStackTrace();
                          miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                          miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }

    try   {
      // Only RO or RW let the read continue. Any other value, including a missing key that leaves
      // permS empty, goes to the else branch, which returns m001909 together with the permission
      // that was given.
      if (inHM.containsKey("permissions")) { permS =  StringUtil.scrub((String) inHM.get("permissions")); }
      if ((permS.equals("RO")) || (permS.equals("RW"))) {
        boolean debugBool = false;
        try  {
          // Each optional setting is parsed inside its own try block. A malformed value is logged
          // and leaves that setting at its default without stopping the read, so one bad flag
          // never blocks the grid.
          if (inHM.containsKey("debugBool")) { debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString()); } }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        if (debugBool) { miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->readTemplateRecords...'permS' is:  (" + permS + ")"); }
        try   {
          if (inHM.containsKey("setupDefRowBool")) { setupDefRowBool = Boolean.parseBoolean(inHM.get("setupDefRowBool").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
          if (inHM.containsKey("setDefValuesBool")) { setDefValuesBool = Boolean.parseBoolean(inHM.get("setDefValuesBool").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
            if (inHM.containsKey("addBlankRowsBool")) { addBlankRowsBool = Boolean.parseBoolean(inHM.get("addBlankRowsBool").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
          // blankrowcnt is the total number of rows the caller wants once blank rows are added. A
          // value that does not parse as an integer leaves it at 0, which turns off the blank-row
          // branch unless setupDefRowBool is set.
          if (inHM.containsKey("blankrowcnt")) { blankrowcntI = Integer.parseInt(inHM.get("blankrowcnt").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
          // maxyrtaken is the highest year-taken number written into blank rows. Left at 0, no
          // blank row receives a year even when setDefValuesBool is on.
          if (inHM.containsKey("maxyrtaken")) { maxyrtakenI = Integer.parseInt(inHM.get("maxyrtaken").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        if (inHM.containsKey("year")) { yrS =  StringUtil.scrub((String) inHM.get("year")); }
        if (inHM.containsKey("district")) { distS =  StringUtil.scrub((String) inHM.get("district")); }
        // Unlike the other keys the school value is taken without scrub. Further down it is only
        // trimmed, and null is turned into an empty string before binding.
        if (inHM.containsKey("school")) { schoolS = (String) inHM.get("school"); }
        if (inHM.containsKey("templatename")) { templatenameS =  StringUtil.scrub((String) inHM.get("templatename")); }
        int templateidI = 0;
        if (inHM.containsKey("templateid")) { 
          templateidS =  StringUtil.scrub((String) inHM.get("templateid")); 
          // Single quotes and back ticks are stripped from the id, so a quoted value such as '12'
          // parses to 12 instead of failing.
          templateidS = templateidS.replaceAll("'", "");
          templateidS = templateidS.replaceAll("`","");
        }
        // An absent or empty id becomes 0, so the query then matches only rows stored with tmsid
        // 0.
        if (templateidS.equals("")) { templateidS = "0"; }
        try     {
          // skipid is a sentinel that removes the template filter from the query. Any other value
          // that is not a number fails to parse, is logged, and leaves templateidI at 0, which
          // filters for tmsid 0.
          if (!templateidS.equals("skipid")) {
            templateidI = Integer.parseInt(templateidS); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        // adddelcol and addsavecol are parsed without their own try block, so a value whose
        // toString throws ends the whole read in the outer catch.
        if (inHM.containsKey("adddelcol")) { addDeleteColBool = Boolean.parseBoolean(inHM.get("adddelcol").toString()); }
        if (inHM.containsKey("addsavecol")) { addSaveColBool = Boolean.parseBoolean(inHM.get("addsavecol").toString()); }

        schoolS = (schoolS == null) ? "" : schoolS.trim();
        String sqlS = "select * from templatesched where tmsdistrict=? and tmsschool=? ";
        // The tmsid condition and its third parameter are both tied to the same skipid test, which
        // keeps the number of placeholders and bindings equal in the filtered and unfiltered
        // forms.
        if (!templateidS.equals("skipid")) { sqlS += " and tmsid=? "; }
        // Rows come back sorted by template name, template id, year taken and course, and the grid
        // shows them in that order.
        sqlS += " order by tmsname, tmsid, tmsyeartaken, tmscourse";
        PreparedStatement sPS = dlink.prepareStatement(sqlS, true);
        sqlS = null;
        sPS.setString(1,distS);
        sPS.setString(2,schoolS);
        if (!templateidS.equals("skipid")) { sPS.setInt(3, templateidI); }
        if (debugBool) { miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "template schedule logic...header fetch is:  " + sPS.toString()); }
        ResultSet sRS = sPS.executeQuery();
        String gradeS = "";
        if (sRS != null)   {
          // beforeFirst puts the cursor ahead of the first row, so the while loop visits every row
          // exactly once from the top.
          sRS.beforeFirst();
          while (sRS.next())   {
            Vector rV = new Vector(1,1);
            // Each row holds 27 data cells, from tmsdistrict through tmscocrsid3, framed by the
            // optional del and save cells. recnum always comes last, so it can be found by
            // position whatever the flags are.
            if (addDeleteColBool) { rV.addElement(""); }
            rV.addElement(StringUtil.scrub(sRS.getString("tmsdistrict")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsschool")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsname")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsid")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsrecid")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscourse")));
            // Every grade cell, the main grade and each prerequisite and corequisite grade, goes
            // through parseTwoCharsZero. A stored 9 therefore reads as 09, while 10 and an empty
            // value come back unchanged.
            gradeS = StringUtil.scrub(sRS.getString("tmsgrade")); rV.addElement(parseTwoCharsZero(gradeS));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscourseid")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsyeartaken")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsprecrsname1")));
            gradeS = StringUtil.scrub(sRS.getString("tmsprecrsgd1")); rV.addElement(parseTwoCharsZero(gradeS));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsprecrsid1")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsprecrsname2")));
            gradeS = StringUtil.scrub(sRS.getString("tmsprecrsgd2")); rV.addElement(parseTwoCharsZero(gradeS));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsprecrsid2")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsprecrsname3")));
            gradeS = StringUtil.scrub(sRS.getString("tmsprecrsgd3")); rV.addElement(parseTwoCharsZero(gradeS));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsprecrsid3")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscocrsname1")));
            gradeS = StringUtil.scrub(sRS.getString("tmscocrsgd1")); rV.addElement(parseTwoCharsZero(gradeS));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscocrsid1")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscocrsname2")));
            gradeS = StringUtil.scrub(sRS.getString("tmscocrsgd2")); rV.addElement(parseTwoCharsZero(gradeS));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscocrsid2")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscocrsname3")));
            gradeS = StringUtil.scrub(sRS.getString("tmscocrsgd3")); rV.addElement(parseTwoCharsZero(gradeS));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscocrsid3")));
            if (addSaveColBool) { rV.addElement(""); }
            // recnum is the row key that the save and delete methods later receive from the grid.
            rV.addElement(StringUtil.scrub(sRS.getString("recnum")));
            recsPD.addRow((Vector) rV.clone());
            rV = null;
          } }
          // The result set and the statement are closed in separate try blocks, so a failure
          // closing one still lets the other close.
          try         { sRS.close(); sRS = null; }
          catch (Exception e) {  e.printStackTrace();    }
          try         { sPS.close(); sPS = null; }
          catch (Exception e) {  e.printStackTrace();    }
      }
      else   { //no permission
        // Without read permission the method returns at once with m001909, the rejected permission
        // and an empty PamsData. The header building and blank-row setup further down are skipped
        // on this path.
        Vector errV = new Vector(1,1);
        errV.addElement("m001909");
        errV.addElement(permS);
        errV.addElement(new PamsData());
        try   {
          rPD.set_ROWS((Vector) errV.clone());
          errV = null;
        }
        catch (Exception e) { e.printStackTrace();    
                               miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());    }
        errV = null;
        return rPD;
      }
    }
    catch (Exception e) { e.printStackTrace();    
                          // A failure in the query or in parsing rows is reported as m001910
                          // followed by the exception message. Execution still falls through to
                          // the header and blank-row code below, so the caller gets the error
                          // together with whatever rows were read before the failure.
                          errorS = "m001910" + e.getMessage();
                          miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                          miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());   }
        // Header names are added in the same order and under the same flags as the row cells, so
        // indexOf on a name gives the cell position. With both flags true, tempdist is at index 1,
        // yrtaken at 9 and recnum at 29, for 30 columns in total. With both flags false, yrtaken
        // moves to 8.
        Vector recheadersV = new Vector(1,1);
        try   {
          try   {
            if (addDeleteColBool) { recheadersV.addElement("del");  }
            recheadersV.addElement("tempdist");           recheadersV.addElement("tempsch");
            recheadersV.addElement("tempname");           recheadersV.addElement("tempid");
            recheadersV.addElement("recid");
            recheadersV.addElement("coursename");         recheadersV.addElement("coursegd");
            recheadersV.addElement("courseid");           recheadersV.addElement("yrtaken");
            recheadersV.addElement("preqcname1");         recheadersV.addElement("preqcgd1");
            recheadersV.addElement("preqcid1");           recheadersV.addElement("preqcname2");
            recheadersV.addElement("preqcgd2");           recheadersV.addElement("preqcid2");
            recheadersV.addElement("preqcname3");         recheadersV.addElement("preqcgd3");
            recheadersV.addElement("preqcid3");           recheadersV.addElement("coreqcname1");
            recheadersV.addElement("coreqcgd1");          recheadersV.addElement("coreqcid1");
            recheadersV.addElement("coreqcname2");        recheadersV.addElement("coreqcgd2");
            recheadersV.addElement("coreqcid2");          recheadersV.addElement("coreqcname3");
            recheadersV.addElement("coreqcgd3");          recheadersV.addElement("coreqcid3");
            if (addSaveColBool) { recheadersV.addElement("save");  }
            recheadersV.addElement("recnum");
            recsPD.set_HEADER((Vector) recheadersV.clone());
          }
          catch (Exception e) { e.printStackTrace();    
                               miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());    }

          // Extra rows are added only when setupDefRowBool is on, or when addBlankRowsBool is on
          // together with a positive blankrowcnt.
          if ((setupDefRowBool) || (addBlankRowsBool && blankrowcntI > 0))   {
            // rowstoaddI starts at 1. When blank rows are requested it becomes the shortfall
            // between blankrowcnt and the rows read, floored at 1. For example blankrowcnt 10 with
            // 3 rows read gives 7, while blankrowcnt 2 with 3 rows read gives 1.
            int rowcntI = recsPD.getRowCount(); int rowstoaddI = 1;
            if (addBlankRowsBool && blankrowcntI > 0)   {
              rowstoaddI = (blankrowcntI - rowcntI);
              if (rowstoaddI < 1) { rowstoaddI = 1; }
            }
            try   {
              if (rowcntI > 0)   {
                String fprereqS = "";
                boolean defCourseRowaddedB = false;
                String newrowyrS = ""; 
                String frowyrS = "";
                int preindxI = -1; int templaterow = 0;
                if (setDefValuesBool)   {
                  try   {
                    frowyrS = StringUtil.scrub(recsPD.getRow(0).elementAt(recheadersV.indexOf("yrtaken")).toString());
                  }   //first row's year taken
                  catch (Exception e) { e.printStackTrace(); }
                  //one year earlier, never below 1
                  newrowyrS = frowyrS;
                  try   {
                    int newyrI = Integer.parseInt(newrowyrS);
                    newyrI = newyrI - 1;
                    if (newyrI < 1) { newyrI = 1; }
                    newrowyrS = String.valueOf(newyrI);
                  }
                  catch (Exception e) { e.printStackTrace(); }
                }
                if (preindxI > -1)   {
                  Vector rV = new Vector(1,1);
                  for (int h=0; h < recsPD.get_HEADER().size(); h++)   {
                    String hnameS = StringUtil.scrub(recsPD.get_HEADER().elementAt(h).toString());
                    String ovalS = "";
                    if (setDefValuesBool && (hnameS.equals("tempdist") || hnameS.equals("tempsch") || hnameS.equals("tempname") || hnameS.equals("tempid")))   {
                      ovalS = StringUtil.scrub(recsPD.getRow(templaterow).elementAt(h).toString());
                    }
                    else if (setDefValuesBool && hnameS.equals("coursename") && preindxI > -1)   {
                      ovalS = StringUtil.scrub(recsPD.getRow(templaterow).elementAt(preindxI).toString());    //current course name in this row
                    }
                    else if (setDefValuesBool && hnameS.equals("coursegd") && preindxI > -1)   {
                      ovalS = StringUtil.scrub(recsPD.getRow(templaterow).elementAt(preindxI + 1).toString());    //current grade in this row
                    }
                    else if (setDefValuesBool && hnameS.equals("courseid") && preindxI > -1)   {
                      ovalS = StringUtil.scrub(recsPD.getRow(templaterow).elementAt(preindxI + 2).toString());    //current course id in this row
                    }
                    else if (setDefValuesBool && hnameS.equals("yrtaken") && preindxI > -1)   {
                      ovalS = newrowyrS;    //year before the first row's
                    }
                    rV.addElement(ovalS);
                  }
                  try   {
                    recsPD.get_ROWS().insertElementAt((Vector) rV.clone(), templaterow);
                    defCourseRowaddedB = true;
                    rV = null;
                  }
                  catch (Exception e) { e.printStackTrace();    
                                       miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                                       miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());    }
                }
              }
              //
              //***** add blank rows...
              //
              int yrtakenI = 5;   //decremented before each row, so the first row gets 4
              // This branch always adds at least four rows. The 7 from the example stays 7, while
              // a shortfall of 1 is raised to 4.
              if (rowstoaddI < 4) { rowstoaddI = 4; }
              for (int b=0; b < rowstoaddI; b++)   {
                // The decrement comes first, so yrtakenI takes the values 4, 3, 2, 1, 0, -1 and
                // onward as b counts up from 0.
                yrtakenI--;
                Vector rV = new Vector(1,1);
                // A blank row gets one cell per header name, so it matches the width of the rows
                // that were read whatever the del and save flags are.
                for (int h=0; h < recsPD.get_HEADER().size(); h++)   {
                  String hnameS = StringUtil.scrub(recsPD.get_HEADER().elementAt(h).toString());
                  String ovalS = "";
                  // Without setDefValuesBool every cell of a blank row is empty. With it, the four
                  // template key cells are copied from the request, and yrtaken is filled only
                  // while the counter is between 1 and maxyrtaken. With maxyrtaken 3, the row
                  // counted as year 4 stays empty, and so does every row after the first four.
                  if (setDefValuesBool)   {
                    if (hnameS.equals("yrtaken")) { if (yrtakenI > 0 && yrtakenI <= maxyrtakenI) { ovalS = String.valueOf(yrtakenI); } }
                    else if (hnameS.equals("tempdist"))  { ovalS = distS; }
                    else if (hnameS.equals("tempsch"))   { ovalS = schoolS; }
                    else if (hnameS.equals("tempname"))   { ovalS = templatenameS; }
                    else if (hnameS.equals("tempid"))    { ovalS = templateidS; }
                  }
                  rV.addElement(ovalS);
                }
                try   {
                  // The first four blank rows are each inserted at index 0, so they end up above
                  // the rows read, in year-taken order 1, 2, 3, 4 from the top. Any further rows
                  // are appended at the bottom of the grid.
                  if (b < 4)   { recsPD.get_ROWS().insertElementAt((Vector) rV.clone(), 0); }
                  else { recsPD.get_ROWS().addElement((Vector) rV.clone()); }
                  rV = null;
                }
                catch (Exception e) { e.printStackTrace();    
                                     miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                                     miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());    }
              }
            }
            catch (Exception e) { e.printStackTrace();    
                                  miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());   }
          }

          Vector rowV = new Vector(1,1);
          // The result always holds error, permission and recsPD in that order. getTemplateData,
          // getLoaderStuTemplateData and getTemplateIdSchedRecords all read these slots by index.
          rowV.addElement(errorS);
          rowV.addElement(permS);
          rowV.addElement(recsPD);
          try   { rPD.set_ROWS((Vector) rowV.clone()); }
          catch (Exception e) { e.printStackTrace();    
                                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());   }    rowV = null;
        }
        catch (Exception e) { e.printStackTrace();    
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());   }
        recheadersV = null;
    return rPD;
  } 

    /**
     * Returns the course grid for a district and school by way of scCourseUtility. The result
     * slots are an error, an empty permission and the course PamsData. RW permission is required
     * even though the method only reads.
     */
    public static PamsData getCourses(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        PamsData recsPD = new PamsData();
        String errorS = "";
        
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("dataPD");

            rPD.set_HEADER((Vector)hV.clone());
            hV = null;
        }
        catch(Exception h){
            h.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", h.getMessage(), h.getStackTrace()); 
        }
        
        try{
            String permS = "";
            if (inHM.containsKey("permissions")) {
                permS = StringUtil.scrub((String)inHM.get("permissions"));
            }

            // Anything other than RW returns m001911 with the given permission and an empty
            // PamsData, before any settings are read.
            if (!permS.equals("RW")) {
                Vector errV = new Vector(1,1);
                errV.addElement("m001911");
                errV.addElement(permS);
                errV.addElement(new PamsData());
                
                try{
                    rPD.set_ROWS((Vector)errV.clone());
                    errV = null;
                    return rPD;
                }
                catch(Exception vec){
                    vec.printStackTrace();   
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace()); 
                    errV = null;
                    return rPD;
                }
            }    
                    
                    boolean debugBool = false;
                    // activeOnlyBool defaults to true and is passed on under the key activeonly. A
                    // caller must send false explicitly to get inactive courses as well.
                    boolean activeOnlyBool = true;
                    
                    try{
                    if (inHM.containsKey("debugBool")) {				
                        debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
                    }
                    }
                    catch(Exception debug){
                        debug.printStackTrace();
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
                        miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", debug.getMessage(), debug.getStackTrace()); 
                    }
                    
                    try{
                    if (inHM.containsKey("activeOnlyBool")) {				
                        activeOnlyBool = Boolean.parseBoolean(inHM.get("activeOnlyBool").toString());
                    }
                    }
                    catch(Exception active){
                        active.printStackTrace();
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
                        miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", active.getMessage(), active.getStackTrace()); 
                    }
                    
                    if (debugBool) {
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->getCourses...'permS' is:  (" + permS + ")");
                    }
                    
                    String distS = "";
                    String schoolS = "";
                    String grplistS = "";
                    
                    if (inHM.containsKey("district")) {
                        distS = StringUtil.scrub((String)inHM.get("district"));
                    }

                    if (inHM.containsKey("school")) {
                        schoolS = StringUtil.scrub((String)inHM.get("school"));
                    }
                    
                    if (inHM.containsKey("tgroupList")) {   //--pass the group list in the HashMap to the makeCalls
                        grplistS = (String)inHM.get("tgroupList");                           
                    }

                    // A missing or null group list becomes an empty string after this step, the
                    // same as an explicitly empty one.
                    grplistS = (grplistS == null ? "" : grplistS.trim());
                    
                	// an empty quoted list is passed on as blank, i.e. without a group filter
                    if (grplistS.equals("''") || grplistS.equals("``")) {
                			grplistS = "";                    		
                    }
                	// else, a list without single quotes is formatted with formatCSV()
                	else if (grplistS.contains("'") == false) {
                		// A list such as A,B without single quotes is passed to formatCSV. A list
                		// that already contains a single quote is passed on exactly as given.
                		grplistS = StringUtil.formatCSV(grplistS);                		
                	}
                	
                	
                    //---course information is read through scCourseUtility, which takes its parameters in a HashMap

                    HashMap cHM = new HashMap();
                    cHM.put("readCoursesForGridDisplay", "");    //---instructs makeCalls to call the appropriate callback method
                    cHM.put("viewsch", schoolS);
                    cHM.put("activeonly", activeOnlyBool);
                    cHM.put("gdlist", "");
                    cHM.put("district", distS);
                    // elements is a select column list that includes an empty literal aliased as
                    // cocourseid, so every returned course row has that column with no value.
                    // orderby names the sort columns in the same way.
                    cHM.put("elements", "cocorlocal,cogdfrom,cocredit,cocomm,costd,cosemesters,coperiods,coprereq1,coprereq2,cogroup,cocorcode,'' as cocourseid,coschool ");
                    cHM.put("orderby", "cocorlocal,cogdfrom");
                    cHM.put("readtype", 0);
                    cHM.put("showdelColumnBool", false);
                    cHM.put("useExistHMapBool", false);
                    cHM.put("addSelColBool", false);
                    cHM.put("tgrouplist", grplistS);   //--pass the group list in the HashMap to the makeCalls

                    scCourseUtility cutil = new scCourseUtility();
                    // scCourseUtility receives the raw connection taken from the data link rather
                    // than the link itself. Its result becomes the data slot of this method
                    // without any change.
                    recsPD = cutil.makeCalls(cHM, dlink.getConnection(), SA);
                    cutil = null;
        }
        
        catch(Exception e){
            e.printStackTrace();   
            errorS = "m001912";   //---course record could not be retrieved
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());            
        }

        
        try{
            Vector errV = new Vector(1,1);
            errV.addElement(errorS);
            // The permission slot is always an empty string on this path, unlike the other read
            // methods, which echo the checked permission back.
            errV.addElement("");
            errV.addElement(recsPD);
            
            rPD.set_ROWS((Vector)errV.clone());
            errV = null;
        }
        catch(Exception err){
            err.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getCourses().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", err.getMessage(), err.getStackTrace());              
        }

        return rPD;
    }

    /**
     * Deletes templatesched rows chosen by their record numbers. It then reloads the grid and
     * header through getTemplateData and returns them as error, permission, schedPD and headPD.
     */
    public static PamsData deleteHeadDetailByRecnum(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData rPD = new PamsData();
        PamsData schedPD = new PamsData();
        PamsData headPD = new PamsData();
        String errorS = "";
        String permS = "";
        boolean debugBool = false;
        
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("schedPD");
            hV.addElement("headPD");

            rPD.set_HEADER((Vector)hV.clone());
            hV = null;
        }
        catch(Exception h){
            h.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", h.getMessage(), h.getStackTrace()); 
        }
        
        try{                    
            if (inHM.containsKey("permissions")) {
                    permS = StringUtil.scrub((String)inHM.get("permissions"));
            }

            // Only RW may delete. Other values return m001911 with the given permission and two
            // empty PamsData objects, keeping the four-slot layout.
            if (!permS.equals("RW")) {
                Vector rV = new Vector(1,1);
                rV.addElement("m001911");
                rV.addElement(permS);
                rV.addElement(schedPD);
                rV.addElement(headPD);

                try{
                    rPD.set_ROWS((Vector)rV.clone());
                    rV = null;
                    return rPD;
                }
                catch(Exception vec){
                    vec.printStackTrace();   
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace()); 
                    rV = null;
                    return rPD;
                }
            }
                    
            try{
                    if (inHM.containsKey("debugBool")) {
                            debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
                    }
            }        
            catch(Exception d){
                d.printStackTrace();   
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", d.getMessage(), d.getStackTrace()); 
            }
                    
            if (debugBool) {
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteHeadDetailByRecnum...'permS' is:  (" + permS + ")");
            }    
                    
                //--contains the recnums of the headers to be deleted from the templatesched table; 
                //  comma separated value (CSV) list, e.g.--'1', '2', '3'
            String delrecnumListS = "";
            if (inHM.containsKey("delrecnumList")) {
                    delrecnumListS = (String)inHM.get("delrecnumList");
                    delrecnumListS = (delrecnumListS == null ? "" : delrecnumListS.trim());
            }
            // An empty list skips the delete but still runs the refresh below, so the caller
            // always gets current data back.
            if (!delrecnumListS.equals("")) {
                    //--strip out the single quotes and back ticks before the list is used in the SQL 'IN' clause
                    delrecnumListS = delrecnumListS.replaceAll("'", "");
                    delrecnumListS = delrecnumListS.replaceAll("`", "");
                    if (debugBool) {
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteHeadDetailByRecnum...'query is:  delete from templatesched where recnum in (" + delrecnumListS + ")");
                    }
                    //--each recnum is bound as a parameter
                    String[] recnumsA = delrecnumListS.split(",");
                    StringBuilder markersSB = new StringBuilder();
                    for (int i = 0; i < recnumsA.length; i++) {
                        markersSB.append(i == 0 ? "?" : ",?");
                    }
                    // try-with-resources closes the statement even when executeUpdate fails. That
                    // failure still reaches the outer catch, which sets m001913.
                    try (PreparedStatement delPS = dlink.getConnection().prepareStatement("delete from templatesched where recnum in (" + markersSB + ")")) {
                        for (int i = 0; i < recnumsA.length; i++) {
                            delPS.setString(i + 1, recnumsA[i].trim());
                        }
                        delPS.executeUpdate();
                    }
        
            }  //-if delrecnumListS
        } 
        
        catch(Exception e){
            e.printStackTrace();   
            errorS = "m001913";   //---could not delete record
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());              
        }
        
        try{
            // The refresh map carries only the keys that getTemplateData forwards to
            // readTemplateRecords and getTemplateIdRecord. permS is the value already checked as
            // RW here, which getTemplateData also demands.
            HashMap param = new HashMap();
            param.put("cat", StringUtil.scrub((String)inHM.get("cat")));
            param.put("prog", StringUtil.scrub((String)inHM.get("prog")));
            param.put("debugBool", debugBool);
            param.put("year", StringUtil.scrub((String)inHM.get("year")));
            param.put("district", StringUtil.scrub((String)inHM.get("district")));
            param.put("school", StringUtil.scrub((String)inHM.get("school")));
            param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            param.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool")) {
                    param.put("setupDefRowBool", inHM.get("setupDefRowBool"));
            }
            if (inHM.containsKey("setDefValuesBool")) {
                    param.put("setDefValuesBool", inHM.get("setDefValuesBool"));
            }
            if (inHM.containsKey("addBlankRowsBool")) {
                    param.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
            }
            if (inHM.containsKey("blankrowcnt")) {
                    param.put("blankrowcnt", inHM.get("blankrowcnt"));
            }
            if (inHM.containsKey("maxyrtaken")) {
                    param.put("maxyrtaken", inHM.get("maxyrtaken"));
            }
            if (inHM.containsKey("templatename")) {
                    param.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));
            }
            if (inHM.containsKey("templateid")) {
                    param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            }

            // getTemplateData's result is read by position as error, permission, schedPD and
            // headPD. If it holds fewer slots, elementAt throws, the catch logs the failure, and
            // the empty objects created at the start are returned.
            PamsData iPD = getTemplateData(param, dlink, SA);
            param = null;
                    
            String ierrorS = StringUtil.scrub(iPD.get_ROWS().elementAt(0).toString());
            String ipermS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
            schedPD = (PamsData)iPD.get_ROWS().elementAt(2);
            headPD = (PamsData)iPD.get_ROWS().elementAt(3);
                    
            iPD = null;
            
            // A refresh error replaces any delete error, and the permission that getTemplateData
            // reported replaces the caller's.
            if (!ierrorS.equals("")) {
                errorS = ierrorS;
                permS = ipermS;
            }       	
        } 
                
        catch(Exception f){
            f.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", f.getMessage(), f.getStackTrace());        
        }
        
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement(permS);
            rV.addElement(schedPD);
            rV.addElement(headPD);

            rPD.set_ROWS((Vector)rV.clone());
            rV = null;
        } 
                
        catch(Exception vec){
            vec.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace());        
        }

        return rPD;
    }

    /**
     * Saves one detail row and, when a header record number is present, also the header. It then
     * returns the refreshed grid and header in the same four-slot layout as the delete method.
     */
    public static PamsData saveHeadDetailByRecnum(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
	    PamsData rPD = new PamsData();
	    PamsData schedPD = new PamsData();
	    PamsData headPD = new PamsData();
	    boolean debugBool = false;
	    String errorS = "";
	    String permS = "";
	    
	    try{
	        Vector hV = new Vector(1,1);
	        hV.addElement("error");
	        hV.addElement("permission");
	        hV.addElement("schedPD");
	        hV.addElement("headPD");
	        rPD.set_HEADER((Vector)hV.clone());
	        hV = null;
	    }
	    catch(Exception h){
            h.printStackTrace();   
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", h.getMessage(), h.getStackTrace()); 
        }
        
        try{
	            
            if (inHM.containsKey("permissions")) {
                permS = StringUtil.scrub((String)inHM.get("permissions"));
            }
            
            // Only RW may save. Other values return m001911 and two empty PamsData objects,
            // without touching the database.
            if (!permS.equals("RW")) {
                Vector rV = new Vector(1,1);
                rV.addElement("m001911");
                rV.addElement(permS);
                rV.addElement(schedPD);
                rV.addElement(headPD);
                
                try{
                    rPD.set_ROWS((Vector)rV.clone());
                    rV = null;
                    return rPD;
                }
                catch(Exception vec){
                    vec.printStackTrace();   
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace()); 
                    rV = null;
                    return rPD;
                }
            }
            
            try{
                if (inHM.containsKey("debugBool")) {
                    debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
                }
            }
            catch(Exception d){
                d.printStackTrace();   
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", d.getMessage(), d.getStackTrace());
            }
            if (debugBool) {
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->saveHeadDetailByRecnum...'permS' is:  (" + permS + ")");
            }
            
            
            HashMap detailRecHM = new HashMap();
            if (inHM.containsKey("detailRecHM")) {
                detailRecHM = (HashMap)inHM.get("detailRecHM");
            }
            
            String recnumS = StringUtil.scrub((String)inHM.get("recnum"));
            
            // An empty recnum means the row is new. insertNewDetailRecord reads detailRecHM, or
            // alldetailrecsHM if present, from the same input map, so every entry in that map is
            // inserted, not only one.
            if (recnumS.equals("")) {
                //--no recnum was passed in, so treat it as a new record
                PamsData iPD = insertNewDetailRecord(dlink, inHM, SA, debugBool);
                // Only the first slot of the insert result, its error text, is read. A non-empty
                // value becomes this method's error.
                Vector iV = iPD.get_ROWS();
                String inserrorS = iV.elementAt(0).toString();
                inserrorS = (inserrorS == null ? "" : inserrorS.trim());
                if (!inserrorS.equals("")) {
                    errorS = inserrorS;
                }
                iV = null;
            }
            
            else {
                //--has a recnum, so update the existing record
                String keyS = detailRecHM.keySet().iterator().next().toString();
                keyS = (keyS == null ? "" : keyS);
                HashMap dHM = (HashMap)detailRecHM.get(keyS);

                //--add in the prereq and max other courses settings
                dHM.put("savePrereqsBool", Boolean.parseBoolean(inHM.get("savePrereqsBool").toString()));
                dHM.put("maxOtherCoursesI", Integer.parseInt(inHM.get("maxOtherCoursesI").toString()));

                // The update's error, if any, becomes this method's error. The header step below
                // still runs either way.
                PamsData dPD = updateDetailRecord(dlink, dHM, SA);
                String uderrorS = StringUtil.scrub(dPD.get_ROWS().elementAt(0).toString());
                if (!uderrorS.equals("")) {
                    errorS = uderrorS;
                }
            }  //--else from if recnumS.equals("")
	            
            try{
             
                String hrecnumS = (String)inHM.get("headrecnum");
                hrecnumS = StringUtil.scrub(hrecnumS);
                String templateidS = (String)inHM.get("templateid");
                templateidS = StringUtil.scrub(templateidS);
                String templatenameS = (String)inHM.get("templatename");
                templatenameS = StringUtil.scrub(templatenameS);
                String templatedescS = (String)inHM.get("templatedesc");
                templatedescS = StringUtil.scrub(templatedescS);
                String yearS = (String)inHM.get("year");
                yearS = StringUtil.scrub(yearS);
                String districtS = (String)inHM.get("district");
                districtS = StringUtil.scrub(districtS);
                String schoolS = (String)inHM.get("school");
                schoolS = StringUtil.scrub(schoolS);
                String curruserS = (String)inHM.get("username");
                curruserS = StringUtil.scrub(curruserS);

                String userIPS = getUserIP(15, SA);  //--get the IP of the logged on user
                                
                HashMap alldetailrecsHM = (HashMap)inHM.get("detailRecHM");

                // The header is updated only when headrecnum is set. The follow-up detail step
                // runs only if that header update reported no error.
                if (!hrecnumS.equals("")) {
                    PamsData uPD = updateHeaderRecord(dlink, inHM, SA, debugBool);
                    Vector uV = uPD.get_ROWS();
                    String uperrorS = uV.elementAt(0).toString();
                    uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                    if (!uperrorS.equals("")) {
                        errorS = uperrorS;
                    }
                    else {
                        // updateDetailWithHeader gets an empty map here, so it takes its
                        // no-details branch. That branch renames every templatesched row with this
                        // district, school and template id to the header's template name.
                        uPD = updateDetailWithHeader(dlink, inHM, SA, debugBool, new HashMap());
                        uV = uPD.get_ROWS();
                        uperrorS = uV.elementAt(0).toString();
                        uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                        if (!uperrorS.equals("")) {
                            errorS = uperrorS;
                        }
                    }

                }  //--if !hrecnumS.equals("")
            }  //--try
            
            catch(Exception e){
                // A failure inside the header step is logged but not copied into errorS, so the
                // result of the detail save stands.
                e.printStackTrace();   
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }
        }        
        
        catch(Exception e){
            e.printStackTrace();   
            errorS = "m001914";   //---record not saved
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }

        
        try{
            // The refresh always runs, even after a save error. The screen therefore gets current
            // data together with whatever error was recorded.
            HashMap param = new HashMap();
            param.put("cat", StringUtil.scrub((String)inHM.get("cat")));
            param.put("prog", StringUtil.scrub((String)inHM.get("prog")));
            param.put("debugBool", debugBool);
            param.put("year", StringUtil.scrub((String)inHM.get("year")));
            param.put("district", StringUtil.scrub((String)inHM.get("district")));
            param.put("school", StringUtil.scrub((String)inHM.get("school")));
            param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            param.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool")) {
		    param.put("setupDefRowBool", inHM.get("setupDefRowBool"));
            }
            if (inHM.containsKey("setDefValuesBool")) {
                param.put("setDefValuesBool", inHM.get("setDefValuesBool"));
            }
            if (inHM.containsKey("addBlankRowsBool")) {
                param.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
            }
            if (inHM.containsKey("blankrowcnt")) {
                param.put("blankrowcnt", inHM.get("blankrowcnt"));
            }
            if (inHM.containsKey("maxyrtaken")) {
                param.put("maxyrtaken", inHM.get("maxyrtaken"));
            }
            if (inHM.containsKey("templatename")) {
                param.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));
            }
            if (inHM.containsKey("templateid")) {
                param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));
            }

            PamsData iPD = getTemplateData(param, dlink, SA);
            param = null;

            String ierrorS = StringUtil.scrub(iPD.get_ROWS().elementAt(0).toString());
            String ipermS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
            schedPD = (PamsData)iPD.get_ROWS().elementAt(2);
            headPD = (PamsData)iPD.get_ROWS().elementAt(3);

            iPD = null;
            
            // A refresh error replaces the save error, and the permission getTemplateData reported
            // replaces the caller's.
            if (!ierrorS.equals("")) {
                errorS = ierrorS;
                permS = ipermS;
            }  //-if !ierrorS.equals  		
        }
        
        catch(Exception f){
            f.printStackTrace();  
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", f.getMessage(), f.getStackTrace());  
        }
        
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement(permS);
            rV.addElement(schedPD);
            rV.addElement(headPD);

            rPD.set_ROWS((Vector)rV.clone());
            rV = null;
        }
        catch(Exception vec){
            vec.printStackTrace();  
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveHeadDetailByRecnum().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", vec.getMessage(), vec.getStackTrace());   
        }

        return rPD;
    }

    //=========================================================================
    //this will save/insert all schedule records from the template screen
    public static PamsData saveAllRecords(HashMap inHM, PCLDataLink dlink,
                                          secAdd SA) throws Exception {
        // The result has five slots: error, permission, templateid, schedPD and headPD. The extra
        // templateid slot tells the caller which id a newly inserted header received.
        PamsData rPD = new PamsData();
        PamsData schedPD = new PamsData();
        PamsData headPD = new PamsData();
        boolean debugBool = false;
        String errorS = "";
        String permS = "";
        // headrecnum decides the path. A value means update the header and the details sent with
        // it. An empty value means insert a new header and then its details.
        String recnumS = StringUtil.scrub((String)inHM.get("headrecnum"));
        String templateidS = StringUtil.scrub((String)inHM.get("templateid"));
        String yearS = StringUtil.scrub((String)inHM.get("year"));
        String distS = StringUtil.scrub((String)inHM.get("district"));
        String schoolS = StringUtil.scrub((String)inHM.get("school"));
        StringUtil.scrub((String)inHM.get("username"));
        getUserIP(15, SA);

        //setup return vector/PamsData
        try {
            Vector hV = new Vector(1, 1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("templateid");
            hV.addElement("schedPD");
            hV.addElement("headPD");
            rPD.set_HEADER( (Vector) hV.clone());
            hV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }

        try {
            if(inHM.containsKey("permissions"))
                permS = StringUtil.scrub((String)inHM.get("permissions"));
            if(!permS.equals("RW")) {
                //if for some reason they should get here and do not have RW
                //permissions, we tell them this by return an error code for them to handle
                Vector rV = new Vector(1, 1);
                rV.addElement("m001911");  //this is the message id
                rV.addElement(permS);  //pass the permS they actually tried to update with
                rV.addElement("");
                rV.addElement(schedPD);
                rV.addElement(headPD);
                try {
                    rPD.set_ROWS( (Vector) rV.clone());
                    rV = null;
                    return rPD;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                    "Error in the method saveAllRecords().");
                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                               e.getMessage(), e.getStackTrace() );
                    rV = null;
                    return rPD;
                }
            }
            try {
                if (inHM.containsKey("debugBool"))
                    debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method saveAllRecords().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }
            boolean savePrereqsBool = false;
            try {
                if (inHM.containsKey("savePrereqsBool"))
                    savePrereqsBool = Boolean.parseBoolean(inHM.get("savePrereqsBool").toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method saveAllRecords().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }
            if (debugBool) {
                miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "IN template logic-->saveAllRecords...'permS' is:  ("+permS+")" );
            }
            //get max number of courses to store for prerequisites
            //(if it isnt passed in, use a hard coded number here)
            int numcoursesI = 3;
            try {
                if (inHM.containsKey("maxOtherCoursesI"))
                    numcoursesI = Integer.parseInt(inHM.get("maxOtherCoursesI").toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method insertNewDetailRecord().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }

            //get information about any other details which were updated with the header
            //information, which may have an action associated with them
            HashMap alldetailrecsHM = new HashMap();
            // Only alldetailrecsHM feeds the update path. When the key is absent the map stays
            // empty, and updateDetailWithHeader then only renames the template's existing rows.
            if (inHM.containsKey("alldetailrecsHM"))
                alldetailrecsHM = (HashMap) inHM.get("alldetailrecsHM");


            if (!recnumS.equals("")) { //if recnum is bad we are in trouble
                //first update the header information           UPDATE HEADER QUERY
                PamsData uPD = updateHeaderRecord(dlink, inHM, SA, debugBool);
                Vector uV = uPD.get_ROWS();
                // The header update reports success with an empty error. Any text here stops the
                // detail step and becomes this method's error.
                String uperrorS = uV.elementAt(0).toString();
                uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                if (!uperrorS.equals(""))
                    errorS = uperrorS; //probably an error from missing params
                else {
                    //now update details from the header information           UPDATE DETAILS QUERY
                    //if there are any
                    uPD = updateDetailWithHeader(dlink, inHM, SA,
                                                 debugBool, alldetailrecsHM);
                    uV = uPD.get_ROWS();
                    uperrorS = uV.elementAt(0).toString();
                    uperrorS = (uperrorS == null ? "" : uperrorS.trim());
                    if (!uperrorS.equals(""))
                        errorS = uperrorS;
                } //end of else from - if the other is a problem
            } //end of if recnum is there
            else { //assumed that this is an INSERT situation

                try {
                    templateidS = ""; //set for use on the information being passed back out
                    //INSERT HEADER    INSERT QUERY
                    PamsData iPD = insertHeaderRecord(inHM, dlink, SA, debugBool);
                    Vector iV = iPD.get_ROWS();
                    iPD = null;
                    String ierrorS = iV.elementAt(0).toString(); //get the error coming back
                    //if no error get the templateid and use that for the detail creates
                    templateidS = iV.elementAt(1).toString(); //get the templateid coming back
                    iV = null;
                    ierrorS = (ierrorS == null ? "" : ierrorS.trim());
                    templateidS = (templateidS == null ? "" : templateidS.trim());
                    // Details are inserted only when the header insert returned the literal word
                    // success and a non-empty id. insertHeaderRecord signals success with that
                    // word, not with an empty string.
                    if (ierrorS.equals("success") && !templateidS.equals("")) {
                        try {
                            //place templateid in hashmap so that new detail
                            //record logic knows which templateid it belongs to
                            inHM.put("templateid", templateidS);
                            //INSERT DETAIL   INSERT QUERY
                            //set error to empty string if no problem, otherwise messageid
                            //pass it along to return from our method here
                            iPD = insertNewDetailRecord(dlink, inHM, SA, debugBool);
                            iV = iPD.get_ROWS();
                            String inserrorS = iV.elementAt(0).toString();
                            inserrorS = (inserrorS == null ? "" : inserrorS.trim());
                            if (!inserrorS.equals(""))
                                errorS = inserrorS; //probably an error from missing params
                            iV = null;
                            iPD = null;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                            "Error in the method saveAllRecords().");
                            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                                       e.getMessage(), e.getStackTrace() );
                        }
                    } //end of error on HEADER   var ierrorS
                }
                catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                    "Error in the method saveAllRecords().");
                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                               e.getMessage(), e.getStackTrace() );
                }
            } //end of else for insert situation for header + [details]
        } //end of try
        catch (Exception e) {
            e.printStackTrace();
            // Only failures that escape the inner handlers become m001915. Failures caught inside
            // the insert path are logged and leave errorS as it was.
            errorS = "m001915";
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        //setup vectors for logic that knows how to get schedule data
        try {
            HashMap param = new HashMap();
            param.put("cat", StringUtil.scrub((String)inHM.get("cat")));
            param.put("prog", StringUtil.scrub((String)inHM.get("prog")));
            param.put("debugBool", debugBool);
            param.put("year", yearS);
            param.put("district", distS);
            param.put("school", schoolS);
            // templateidS holds the original id on the update path and the new id after a
            // successful insert. The later put of inHM's templateid overrides it whenever that key
            // exists, and after a successful insert both hold the same value.
            param.put("templateid", templateidS);
            param.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool"))
                param.put("setupDefRowBool", inHM.get("setupDefRowBool"));
            if (inHM.containsKey("setDefValuesBool"))
                param.put("setDefValuesBool", inHM.get("setDefValuesBool"));
            if (inHM.containsKey("addBlankRowsBool"))
                param.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
            if (inHM.containsKey("blankrowcnt"))
                param.put("blankrowcnt", inHM.get("blankrowcnt"));
            if (inHM.containsKey("maxyrtaken"))
                param.put("maxyrtaken", inHM.get("maxyrtaken"));
            if (inHM.containsKey("templatename"))
                param.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));
            if (inHM.containsKey("templateid"))
                param.put("templateid", StringUtil.scrub((String)inHM.get("templateid")));

            //call retrieval method to get data from any passed id values
            PamsData iPD = getTemplateData(param, dlink, SA);
            param = null;
            String ierrorS = StringUtil.scrub(iPD.get_ROWS().elementAt(0).toString()); //get the error coming back
            String ipermS = StringUtil.scrub(iPD.get_ROWS().elementAt(1).toString());
            schedPD = (PamsData) iPD.get_ROWS().elementAt(2);
            headPD = (PamsData) iPD.get_ROWS().elementAt(3);
            iPD = null;

            if (!ierrorS.equals("")) {
                errorS = ierrorS;
                permS = ipermS;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        try {
            Vector rV = new Vector(1, 1);
            rV.addElement(errorS);
            rV.addElement(permS);
            // The template id goes back in slot three. It is empty when the header insert returned
            // no id.
            rV.addElement(templateidS);
            rV.addElement(schedPD);
            rV.addElement(headPD);
            rPD.set_ROWS( (Vector) rV.clone());
            rV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method saveAllRecords().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }

        return rPD; //return vector
    }

//end of method


    //=========================================================================
    //this will insert a new header record (creates NEW templateid number)
    public static PamsData insertHeaderRecord(HashMap inHM, PCLDataLink dlink,
                                              secAdd SA, boolean debugBool) {
        // Creates one templateid row under a newly generated tmiid and returns two slots, the
        // error and the new id as text. Success is reported as the word success, not as an empty
        // string, and saveAllRecords relies on that.
        PamsData rPD = new PamsData();
        String errorS = "";
        String newtemplateidS = "";

        try {
            // Each value is cut to its column length by truncval: 128 characters for name and
            // description, 4 for year, 6 for district, 9 for school and 25 for the user name. A
            // 10-character school, for example, is stored as its first 9 characters.
            String templatenameS = truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
            String templatedescS = truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
            String yearS = truncval(StringUtil.scrub((String)inHM.get("year")), 4);
            String distS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
            String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
            String lognameS = truncval(StringUtil.scrub((String)inHM.get("username")), 25);
            String logipS = getUserIP(15, SA);

            //generate the next unique id
            //tmiid is the id column of the templateid table
            PamsData gPD = generateNextUniqueId(dlink, SA, "tmiid", "templateid",
                                                distS, schoolS);
            String gerrorS = "";
            int newtemplateidI = 0;
            try {
                // The id arrives in slot 1 as an Integer and is read back through toString and
                // parseInt. If either read fails, newtemplateidI stays 0 and no insert is
                // attempted.
                gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
                newtemplateidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
            }
            catch (Exception e) {
                e.printStackTrace();
                miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                "Error in the method insertHeaderRecord().");
                miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                           e.getMessage(), e.getStackTrace() );
            }

            gPD = null;

            //NOTE: a templateid number zero is never entered into the database

            if (newtemplateidI != 0 && gerrorS.equals("")) { //if there is a problem cant insert any records

                // The id is kept as text for the return slot, while the insert below binds the int
                // itself.
                newtemplateidS = String.valueOf(newtemplateidI);
                String insS = "insert into templateid (tmiyear,tmidistrict,"
                    + "tmischool,tminame,tmiid,tmidesc,tmicreatewho,"
                    + "tmicreatedate, tmicreateip) ";

                // Eight placeholders follow the column list in order. tmicreatedate takes the
                // database's current_date instead of a bound value.
                insS += " values  ( ?,?,?,?,?,?,?,current_date, ?)";

                if (debugBool) {
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic", "in 'insertHeaderRecord' insert statement is:  " + insS);
                }

                try {
                    PreparedStatement iPS = dlink.prepareStatement(insS, true);
                    iPS.setString(1, yearS);
                    iPS.setString(2, distS);
                    iPS.setString(3, schoolS);
                    iPS.setString(4, templatenameS);
                    iPS.setInt(5, newtemplateidI);
                    iPS.setString(6, templatedescS);
                    iPS.setString(7, lognameS);
                    iPS.setString(8, logipS);
                    iPS.executeUpdate();
                    // errorS becomes success only after executeUpdate returns. A SQL failure
                    // stores the raw exception message instead, and callers that look for success
                    // treat it as a failure.
                    errorS = "success";
                }
                catch (Exception e) {
                    e.printStackTrace();
                    errorS = e.getMessage();
                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                                    "Error in the method insertHeaderRecord().");
                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                               e.getMessage(), e.getStackTrace() );
                }

            } //end of if new id is good
            else if (!gerrorS.equals(""))
                errorS = gerrorS;
            else
                errorS = "m001916";

        } //end of try
        catch (Exception e) {
            e.printStackTrace();
            // Any exception that the inner blocks do not handle is reported as m001917, and the id
            // slot stays empty.
            errorS = "m001917";
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method insertHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        //add the error and the new templateid to the return vector
        try {
            Vector rV = new Vector(1, 1);
            rV.addElement(errorS);
            rV.addElement(newtemplateidS);
            rPD.set_ROWS( (Vector) rV.clone());
            rV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method insertHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        return rPD;
    }

//end of method


    //=========================================================================
    //this will update an existing header record
    public static PamsData updateHeaderRecord(PCLDataLink dlink, HashMap inHM,
                                              secAdd SA, boolean debugBool)
        throws Exception {

        // Updates the templateid row identified by headrecnum from the values in inHM. It returns
        // a single error slot, empty on success.
        PamsData rPD = new PamsData();
        String errorS = "";

        try {
            /////////////////////////////////////////////////////////////////////////////
            //get data from hashmap
            String recnumS = StringUtil.scrub((String)inHM.get("headrecnum"));
            String templatenameS = truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
            String templatedescS = truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
            String yearS = truncval(StringUtil.scrub((String)inHM.get("year")), 4);
            String distS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
            String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
            String lognameS = truncval(StringUtil.scrub((String)inHM.get("username")), 25);
            // The address comes from getUserIP, the same source every write in this class uses for
            // its ip columns.
            String logipS = getUserIP(15, SA);

            // An empty headrecnum gives m001919 without touching the database. A non-numeric one
            // throws in parseInt and ends as m001920.
            if (!recnumS.equals("")) { //if recnum is bad we are in trouble
                int recnumI = Integer.parseInt(recnumS);
                //send UPDATE TO DATABASE to update this header information
                PreparedStatement uPS = dlink.prepareStatement(
                    "update templateid set tmiyear=?, tmidistrict=?, tmischool=?," +
                    "tminame=?, tmidesc=?, tmichangewho=?, tmichangedate=current_date," +
                    "tmichangeip=? where recnum=?", true);
                uPS.setString(1, yearS);
                uPS.setString(2, distS);
                uPS.setString(3, schoolS);
                uPS.setString(4, templatenameS);
                uPS.setString(5, templatedescS);
                uPS.setString(6, lognameS);
                uPS.setString(7, logipS);
                uPS.setInt(8, recnumI);
                if (debugBool) {
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "IN template logic-->updateHeaderRecord...update query is:  " + uPS.toString());
                }
                int cntI = uPS.executeUpdate();

                // If no row changed, for example because the recnum no longer exists, the result
                // is m001918.
                if (cntI < 1) {
                    errorS = "m001918";
                }
            }
            else { //we have a bad recnum
                errorS = "m001919";
            }
        } //end of big try
        catch (Exception e) {
            e.printStackTrace();
            errorS = "m001920";
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method updateHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        //add the error to the return vector
        try {
            Vector eV = new Vector(1, 1);
            eV.addElement(errorS);
            rPD.set_ROWS( (Vector) eV.clone());
            eV = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic",
                            "Error in the method updateHeaderRecord().");
            miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic",
                                       e.getMessage(), e.getStackTrace() );
        }
        return rPD;
    }

//end of method


    //=========================================================================
    //updates or inserts the detail records that came with the header
    public static PamsData updateDetailWithHeader(PCLDataLink dlink,
                                                  HashMap inHM, secAdd SA,
                                                  boolean debugBool,
                                                  HashMap alldetailrecsHM) throws Exception {
        // Writes the detail rows sent with a header. An entry of alldetailrecsHM that has a recnum
        // is updated, one without a recnum is inserted, and when the map has no entries every row
        // of the template is renamed to the header name. Returns a single error slot.
        PamsData rPD = new PamsData();
        String errorS = "";

        try {
            /////////////////////////////////////////////////////////////////////////////
            //get data from hashmap
            String templateidS = StringUtil.scrub((String)inHM.get("templateid"));
            String templatenameS = truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
            truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
            truncval(StringUtil.scrub((String)inHM.get("year")), 4);
            // Only the template name, district and school are kept from these reads. They are the
            // key and the new value used by the rename in the no-details branch.
            String distS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
            String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
            truncval(StringUtil.scrub((String)inHM.get("username")), 25);
            getUserIP(15, SA);

            if (alldetailrecsHM == null)
                alldetailrecsHM = new HashMap();
            if (alldetailrecsHM.size() > 0) {
                Iterator uIT = alldetailrecsHM.keySet().iterator();
                while (uIT.hasNext()) { //loop through all the detail records
                    // Keys only label the entries. An entry with an empty key, or one whose map is
                    // null or empty, is skipped.
                    String keyS = StringUtil.scrub( uIT.next().toString());
                    if (!keyS.equals("")) { //should always be something in key string
                        //get the object which if good should be a hashmap of info
                        HashMap detHM = (HashMap) alldetailrecsHM.get(keyS);
                        if (detHM != null && detHM.size() > 0) {
                            //get the detail recnum here to know if this is an
                            //existing record (update) or a new one (insert)
                            String detrecnumS = StringUtil.scrub((String)detHM.get("recnum"));
                            if (!detrecnumS.equals("")) {
                                //add saveprereqsbool into the hashmap so that all other
                                //downstream methods will know where it is
                                detHM.put("savePrereqsBool",
                                          Boolean.parseBoolean(inHM.get("savePrereqsBool").toString()));
                                detHM.put("maxOtherCoursesI",
                                          Integer.parseInt(inHM.get("maxOtherCoursesI").toString()));

                                //send UPDATE TO DATABASE to update this detail information
                                PamsData dPD = updateDetailRecord(dlink, detHM, SA);
                                String uderrorS = StringUtil.scrub(dPD.get_ROWS().elementAt(0).toString());
                                if (!uderrorS.equals(""))
                                    errorS = uderrorS;
                            } //end of if detail rec id has a valid value
                            else { //detail record id passed in is empty
                                //this record has no id number, so it is added, not updated
                                try {
                                    //now insert the good data beginning with the line this all started on
                                    if (inHM.containsKey("alldetailrecsHM")) //no longer required for these queries
                                        inHM.remove("alldetailrecsHM");
                                    HashMap nHM = new HashMap();
                                    // The single entry is wrapped under the key new, which
                                    // insertNewDetailRecord uses only as a map key. Storing it
                                    // overwrites any detailRecHM the caller had already put in
                                    // inHM.
                                    nHM.put("new", detHM);

                                    //set specific extra params back into hashmap sent into method
                                    inHM.put("detailRecHM", nHM);
                                    // templateid is put back so that rows with an empty tempid
                                    // fall back to this header's id during the insert.
                                    inHM.put("templateid", templateidS);
                                    //call method to insert detail record using hm passed in
                                    PamsData iPD = insertNewDetailRecord(
                                        dlink, inHM, SA, debugBool);
                                    Vector iV = iPD.get_ROWS();
                                    String inserrorS = iV.elementAt(0).toString();
                                    inserrorS = (inserrorS == null ? "" : inserrorS.trim());
                                    if (!inserrorS.equals(""))
                                        errorS = inserrorS; //probably an error from missing params
                                    iV = null;
                                    iPD = null;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    miscLogFile.log( SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                                    miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                                } //end of insert of detail record without id

                            } //end of else for empty detail record id number
                        } //end of if hashmap is good
                    } //end of if keystring is good
                } //end of while
            } //end of check to see if record has lines

            else { //we are only changing the header info and doing nothing else
                //other than updating the schedule name to match if it exists
                //should only ever be ONE thing (or nothing) but since there may be more than
                //one update all of them here with the header name
                try {
                    // The rename matches only on district, school and tmsid, so it touches every
                    // detail row of the template whatever its course. The id is bound as a string.
                    String upS = "update templatesched set "
                        + "tmsname=? "
                        + "where tmsdistrict=? "
                        + "and tmsschool=? "
                        + "and tmsid=? ";
                    PreparedStatement uPS = dlink.prepareStatement(upS, true);
                    uPS.setString(1, templatenameS);
                    uPS.setString(2, distS);
                    uPS.setString(3, schoolS);
                    uPS.setString(4, templateidS);
                    uPS.executeUpdate(); //this matches ALL records which match the
                                         //first part of the key (useful for header name changes)
                } catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                    miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                }
            } //end of if there are detail records to worry about updating

        } //end of big try
                catch (Exception e) {
                    e.printStackTrace();
                    // A failure anywhere in the loop ends it and reports m001921 with the
                    // exception message. Entries after the failing one are not processed.
                    errorS = "m001921  "+e.getMessage();    //err msg
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                    miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                } //end of big catch

                //add the error to the return vector
                try {
                    Vector eV = new Vector(1, 1);
                    eV.addElement(errorS);
                    rPD.set_ROWS( (Vector) eV.clone());
                    eV = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic", "Error in the method updateDetailWithHeader().");
                    miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
                }
                return rPD;
    }

	// can be used to insert new data to the templateSched table in the db.
	public static PamsData insertNewDetailRecord (PCLDataLink dlink, HashMap inHM, secAdd SA, boolean debugBool) throws Exception {
		// Inserts one templatesched row per entry of alldetailrecsHM, or of detailRecHM when the
		// first is absent, skipping exact duplicates. When savePrereqsBool is set, a second pass
		// inserts each filled prerequisite as its own row one year earlier. Returns a single error
		// slot, empty when every step succeeded.
		PamsData rPD = new PamsData();
		String errorS="";
		try {
			HashMap alldetailrecsHM = new HashMap();
			if (inHM.containsKey("alldetailrecsHM")) {
				alldetailrecsHM = (HashMap)inHM.get("alldetailrecsHM");
			} else if (inHM.containsKey("detailRecHM")) {
				alldetailrecsHM = (HashMap)inHM.get("detailRecHM");
			}
			// numcoursesI is how many numbered prerequisite slots, counted from 1, the second pass
			// turns into rows. It defaults to 3.
			int numcoursesI = 3;
			try {
				if (inHM.containsKey("maxOtherCoursesI")) {
					numcoursesI = Integer.parseInt(inHM.get("maxOtherCoursesI").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}
			boolean savePrereqsBool = false;
			try {
				if (inHM.containsKey("savePrereqsBool")) {
					savePrereqsBool = Boolean.parseBoolean(inHM.get("savePrereqsBool").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}
			Iterator hIT = alldetailrecsHM.keySet().iterator();
			while (hIT.hasNext()) {
				String keyS = hIT.next().toString();
				HashMap detailRecHM = (HashMap)alldetailrecsHM.get(keyS);
				// Text fields are cut to their column lengths: 6 for district, 9 for school, 128
				// for template name and 16 for every course name. Numeric fields keep their text
				// until the null substitution below.
				String tempdist = truncval(StringUtil.scrub((String)detailRecHM.get("tempdist")),6);
				String tempsch = truncval(StringUtil.scrub((String)detailRecHM.get("tempsch")),9);
				String tempname = truncval(StringUtil.scrub((String)detailRecHM.get("tempname")),128);
				String tempid = StringUtil.scrub((String)detailRecHM.get("tempid"));
				String recid = StringUtil.scrub((String)detailRecHM.get("recid"));
				String coursename = truncval(StringUtil.scrub((String)detailRecHM.get("coursename")),16);
				String coursegd = StringUtil.scrub((String)detailRecHM.get("coursegd"));
				String courseid = StringUtil.scrub((String)detailRecHM.get("courseid"));
				String yrtaken = StringUtil.scrub((String)detailRecHM.get("yrtaken"));
				String preqcname1 = truncval(StringUtil.scrub((String)detailRecHM.get("preqcname1")),16);
				String preqcgd1 = StringUtil.scrub((String)detailRecHM.get("preqcgd1"));
				String preqcid1 = StringUtil.scrub((String)detailRecHM.get("preqcid1"));
				String preqcname2 = truncval(StringUtil.scrub((String)detailRecHM.get("preqcname2")),16);
				String preqcgd2 = StringUtil.scrub((String)detailRecHM.get("preqcgd2"));
				String preqcid2 = StringUtil.scrub((String)detailRecHM.get("preqcid2"));
				String preqcname3 = truncval(StringUtil.scrub((String)detailRecHM.get("preqcname3")),16);
				String preqcgd3 = StringUtil.scrub((String)detailRecHM.get("preqcgd3"));
				String preqcid3 = StringUtil.scrub((String)detailRecHM.get("preqcid3"));
				String coreqcname1 = truncval(StringUtil.scrub((String)detailRecHM.get("coreqcname1")),16);
				String coreqcgd1 = StringUtil.scrub((String)detailRecHM.get("coreqcgd1"));
				String coreqcid1 = StringUtil.scrub((String)detailRecHM.get("coreqcid1"));
				String coreqcname2 = truncval(StringUtil.scrub((String)detailRecHM.get("coreqcname2")),16);
				String coreqcgd2 = StringUtil.scrub((String)detailRecHM.get("coreqcgd2"));
				String coreqcid2 = StringUtil.scrub((String)detailRecHM.get("coreqcid2"));
				String coreqcname3 = truncval(StringUtil.scrub((String)detailRecHM.get("coreqcname3")),16);
				String coreqcgd3 = StringUtil.scrub((String)detailRecHM.get("coreqcgd3"));
				String coreqcid3 = StringUtil.scrub((String)detailRecHM.get("coreqcid3"));
				// The user name is read from each detail map, not from inHM, so each entry can
				// carry its own.
				String lognameS = truncval(StringUtil.scrub((String)detailRecHM.get("username")),25);
				String logipS = getUserIP(15,SA);
				// An empty template name or id in the row falls back to templatename or templateid
				// in inHM. This is how rows of a just-created header receive its new id.
				if (tempname.equals("")) {
					try {
						tempname = truncval(StringUtil.scrub((String)inHM.get("templatename")),128);
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
				}
				if (tempid.equals("")) {
					try {
						tempid = StringUtil.scrub((String)inHM.get("templateid"));
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
				}
				HashMap tHM = new HashMap();
				templateschedRecord tschedRec = new templateschedRecord();
				// The duplicate test needs a templateschedRecord, so the row's values are copied
				// into bHM under the key names that buildSchedRec expects.
				HashMap bHM = new HashMap();
				bHM.put("district", tempdist);
				bHM.put("school",tempsch);
				bHM.put("name",tempname);
				bHM.put("id",tempid);
				bHM.put("mcourse",coursename);
				bHM.put("mcoursegd",coursegd);
				bHM.put("mcourseid",courseid);
				bHM.put("yeartaken",yrtaken);
				bHM.put("precoursename1",preqcname1);
				bHM.put("precoursegd1",preqcgd1);
				bHM.put("precourseid1",preqcid1);
				bHM.put("precoursename2",preqcname2);
				bHM.put("precoursegd2",preqcgd2);
				bHM.put("precourseid2",preqcid2);
				bHM.put("precoursename3",preqcname3);
				bHM.put("precoursegd3",preqcgd3);
				bHM.put("precourseid3",preqcid3);
				bHM.put("cocoursename1",coreqcname1);
				bHM.put("cocoursegd1",coreqcgd1);
				bHM.put("cocourseid1",coreqcid1);
				bHM.put("cocoursename2",coreqcname2);
				bHM.put("cocoursegd2",coreqcgd2);
				bHM.put("cocourseid2",coreqcid2);
				bHM.put("cocoursename3",coreqcname3);
				bHM.put("cocoursegd3",coreqcgd3);
				bHM.put("cocourseid3",coreqcid3);
				tschedRec = buildSchedRec(bHM);
				tHM.put("templateschedRecord",tschedRec);
				tHM.put("maxOtherCoursesI",numcoursesI);
				// testForExistingSchedRecord counts rows with the same district, school, name,
				// template id, course, grade and course id. Prerequisite and corequisite columns
				// take no part in the match.
				PamsData exPD = testForExistingSchedRecord(tHM,dlink,SA);
				tschedRec = null;
				Vector iV = exPD.get_ROWS();
				String rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
				boolean existsB = Boolean.parseBoolean(iV.elementAt(1).toString());
				tHM=null;
				iV = null;
				exPD=null;
				// If the existence test fails, for example because an empty or non-numeric course
				// grade breaks its parseInt, this method returns that error at once. No later row
				// of the call is inserted and the prerequisite pass does not run.
				if (!rerrorS.equals("")) {
					Vector eV = new Vector(1,1);
					eV.addElement(rerrorS);
					rPD.set_ROWS((Vector)eV.clone());
					eV = null;
					return rPD;
				}
				// An exact match is skipped without an error, so saving an unchanged grid again
				// does not add duplicate rows.
				if (existsB) {
					continue;
				}
				if (tempid.equals("")) {
					// Empty numeric fields become the literal null. sqlNumber passes that through
					// unchanged and the insert writes SQL NULL, so an empty preqcgd2, for example,
					// appears as null in the values list.
					tempid="null";
				}
				if (coursegd.equals("")) {
					coursegd="null";
				}
				if (preqcgd1.equals("")) {
					preqcgd1="null";
				}
				if (preqcgd2.equals("")) {
					preqcgd2="null";
				}
				if (preqcgd3.equals("")) {
					preqcgd3="null";
				}
				if (coreqcgd1.equals("")) {
					coreqcgd1="null";
				}
				if (coreqcgd2.equals("")) {
					coreqcgd2="null";
				}
				if (coreqcgd3.equals("")) {
					coreqcgd3="null";
				}
				if (courseid.equals("")) {
					courseid="null";
				}
				if (preqcid1.equals("")) {
					preqcid1="null";
				}
				if (preqcid2.equals("")) {
					preqcid2="null";
				}
				if (preqcid3.equals("")) {
					preqcid3="null";
				}
				if (coreqcid1.equals("")) {
					coreqcid1="null";
				}
				if (coreqcid2.equals("")) {
					coreqcid2="null";
				}
				if (coreqcid3.equals("")) {
					coreqcid3="null";
				}
				// generate rec id
				if (recid.equals("")) {
					try {
						PamsData gPD = generateNextUniqueId(dlink,SA,"tmsrecid","templatesched",tempdist,tempsch);
						String gerrorS = "";
						int newrecidI = 0;
						try {
							gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
							newrecidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}
						gPD = null;
						// A returned 0 with no error text means the generator found no usable id,
						// which is reported as m001922.
						if ((newrecidI!=0)&&(gerrorS.equals(""))) {
							recid = String.valueOf(newrecidI);
						} else if (!gerrorS.equals("")) {
							errorS = gerrorS;
						} else {
							errorS="m001922";
						}
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
				}
				// An empty year taken is stored as 1.
				if (yrtaken.equals("")) {
					yrtaken = "1";
				}
				if (errorS.equals("")) {
					try {
						// Values are spliced into the statement text. Text goes through sqlText,
						// which doubles single quotes, and numbers through sqlNumber, which lets
						// through only the word null or digits with an optional sign and decimal
						// part.
						String insS = "insert into templatesched"+
						" (tmsdistrict,tmsschool,tmsname,tmsid,tmsrecid,tmscourse,tmsgrade,tmscourseid,tmsyeartaken,"+
						"tmsprecrsname1,tmsprecrsgd1,tmsprecrsid1,tmsprecrsname2,tmsprecrsgd2,tmsprecrsid2,tmsprecrsname3,tmsprecrsgd3,tmsprecrsid3,"+
						"tmscocrsname1,tmscocrsgd1,tmscocrsid1,tmscocrsname2,tmscocrsgd2,tmscocrsid2,tmscocrsname3,tmscocrsgd3,tmscocrsid3,"+
						"tmscreatewho,tmscreatedate,tmscreateip) "+
						" values "+
						" ( "+
						"'"+sqlText(tempdist)+"'," +
						"'"+sqlText(tempsch)+"'," +
						"'"+sqlText(tempname)+"'," +
						""+sqlNumber(tempid)+"," +
						""+sqlNumber(recid)+"," +
						"'"+sqlText(coursename)+"'," +
						""+sqlNumber(coursegd)+"," +
						""+sqlNumber(courseid)+", " +
						""+sqlNumber(yrtaken)+"," +
						"'"+sqlText(preqcname1)+"',"+sqlNumber(preqcgd1)+","+sqlNumber(preqcid1)+"," +
						"'"+sqlText(preqcname2)+"',"+sqlNumber(preqcgd2)+","+sqlNumber(preqcid2)+"," +
						"'"+sqlText(preqcname3)+"',"+sqlNumber(preqcgd3)+","+sqlNumber(preqcid3)+"," +
						"'"+sqlText(coreqcname1)+"',"+sqlNumber(coreqcgd1)+","+sqlNumber(coreqcid1)+"," +
						"'"+sqlText(coreqcname2)+"',"+sqlNumber(coreqcgd2)+","+sqlNumber(coreqcid2)+"," +
						"'"+sqlText(coreqcname3)+"',"+sqlNumber(coreqcgd3)+","+sqlNumber(coreqcid3)+"," +
						"'"+sqlText(lognameS)+"',current_date,'"+sqlText(logipS)+"' " +
						")";
						if (debugBool) {
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","in 'insertNewDetailRecord' insert statement is:  "+insS);
						}
						// A failed insert, including a NumberFormatException from sqlNumber, sets
						// errorS, so later rows in this call are not inserted.
						dlink.executeUpdate(insS);
					} catch (Exception e) {
						e.printStackTrace();
						errorS = "e000666 "+e.getMessage();
					}
				}
			}
			// insert the prereq's as new rows if the boolean is true
			try {
				// The prerequisite pass walks every entry again, including rows skipped above as
				// duplicates. It also runs when errorS is already set.
				if (savePrereqsBool) {
					hIT = alldetailrecsHM.keySet().iterator();
					while (hIT.hasNext()) {
						String keyS = hIT.next().toString();
						HashMap detailRecHM = (HashMap)alldetailrecsHM.get(keyS);
						String tempname = truncval(StringUtil.scrub((String)detailRecHM.get("tempname")),128);
						String tempid = StringUtil.scrub((String)detailRecHM.get("tempid"));
						if ((tempid==null)||(tempid.equals(""))) {
							try {
								tempid = StringUtil.scrub((String)inHM.get("templateid"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						for (int p=1; p<=numcoursesI; p++) {
							// A prerequisite slot becomes a row only when both its name and its
							// grade are filled. The id may be empty and is then stored as NULL.
							if ((!StringUtil.scrub((String)detailRecHM.get("preqcname"+String.valueOf(p))).equals(""))&&
								(!StringUtil.scrub((String)detailRecHM.get("preqcgd"+String.valueOf(p))).equals(""))) {
								try {
									HashMap nHM = new HashMap();
									int yrtakenI = 0;
									try {
										// The new row's year is the parent's year minus one, never
										// below 1. A parent in year 3 gives 2, and a parent in
										// year 1, or one with an unreadable year, gives 1.
										yrtakenI = Integer.parseInt(StringUtil.scrub((String)detailRecHM.get("yrtaken"))) - 1;
									} catch (Exception e) {
										e.printStackTrace();
										miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
										miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
									}
									if (yrtakenI<1) {
										yrtakenI=1;
									}
									HashMap dHM = new HashMap();
									dHM.put("tempdist",(String)detailRecHM.get("tempdist"));
									dHM.put("tempsch",(String)detailRecHM.get("tempsch"));
									dHM.put("tempname",tempname);
									dHM.put("templatename",tempname);
									dHM.put("tempid",tempid);
									dHM.put("templateid",tempid);
									dHM.put("recid","");
									dHM.put("coursename",StringUtil.scrub((String)detailRecHM.get("preqcname"+String.valueOf(p))));
									dHM.put("coursegd",StringUtil.scrub((String)detailRecHM.get("preqcgd"+String.valueOf(p))));
									dHM.put("courseid",StringUtil.scrub((String)detailRecHM.get("preqcid"+String.valueOf(p))));
									dHM.put("yrtaken",String.valueOf(yrtakenI));
									try {
										// Every prerequisite and corequisite slot of the new row
										// is set empty, so the prerequisite row carries no
										// requirements of its own.
										for (int l = 0; l<2; l++) {
											String elemS = "preqc";
											if (l==1) {
												elemS = "coreqc";
											}
											for (int d = 1; d<=numcoursesI; d++) {
												dHM.put(elemS+"name"+String.valueOf(d),"");
												dHM.put(elemS+"gd"+String.valueOf(d),"");
												dHM.put(elemS+"id"+String.valueOf(d),"");
											}
										}
									} catch (Exception e) {
										miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
										miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
									}
									dHM.put("username",StringUtil.scrub((String)detailRecHM.get("username")));
									dHM.put("maxOtherCoursesI",numcoursesI);
									// savePrereqsBool false in the nested map stops the recursive
									// call from starting its own prerequisite pass, which keeps
									// the nesting one level deep.
									nHM.put("savePrereqsBool",false);
									HashMap detrecsHM = new HashMap();
									detrecsHM.put("0",dHM);
									nHM.put("detailRecHM",detrecsHM);
									// The nested map has no alldetailrecsHM, so the recursive call
									// reads the single row under detailRecHM. It runs the same
									// duplicate test, so a prerequisite row that already exists is
									// not added twice.
									insertNewDetailRecord(dlink,nHM,SA,debugBool);
								} catch (Exception e) {
									e.printStackTrace();
									miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
									miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure outside the inner handlers is reported as e000666 with the exception
			// message.
			errorS = "e000666 "+e.getMessage();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}
		try {
			Vector eV = new Vector(1,1);
			eV.addElement(errorS);
			rPD.set_ROWS((Vector)eV.clone());
			eV = null;
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}
		return rPD;
	}

	private static String sqlText(String valueS) {
		// Returns the text with every single quote doubled, so it's becomes it''s inside the
		// quoted SQL literal. null becomes an empty string.
		return (valueS == null) ? "" : valueS.replace("'", "''");
	}

	private static String sqlNumber(String valueS) {
		// Accepts the word null and plain numbers such as 12, -3 or 1.5. Anything else, such as .5
		// or 1e3, throws NumberFormatException, which the insert's catch turns into an e000666
		// error.
		if ((valueS != null) && (valueS.equals("null") || valueS.matches("-?\\d+(\\.\\d+)?"))) {
			return valueS;
		}
		throw new NumberFormatException("For input string: \"" + valueS + "\"");
	}

	/** 
	 *	This method will delete all records for a template schedule Id
	 *	@param	inHM HashMap which will contain the input parameters from the
	 *	servlet
	 *	@param	dlink DataLink object to the dbase
	 *	@param	SA secAdd object for this session
	 *	@return A PamsData with the following format:<BR>
	 *	[1] Error String (empty or "success" when no error, otherwise error message
	 *	id is returned)
	 *	[2] Permission String indicating the security object permission<BR>
	 *	[3] A PamsData object containing the values for each time unit
	 *	for all of the schedule items<BR>
	 *	[4] A PamsData object containing values related to the template id
	 *	@exception	Exception Error on this method
	 */	
	public static PamsData deleteAllRecordsById(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception
	{
		// The template id must parse to a number above 0 before anything is deleted. An empty id
		// skips both deletes and leaves the error empty, while a non-numeric id throws in parseInt
		// and is reported as m001923.
		PamsData rPD = new PamsData();
		PamsData schedPD = new PamsData();
		PamsData headPD = new PamsData();
		String errorS = "";
		String templateidS = StringUtil.scrub((String) inHM.get("templateid"));
		String districtS = StringUtil.scrub((String) inHM.get("district"));
		String schoolS = StringUtil.scrub((String) inHM.get("school"));
		String permS = "";
		boolean debugBool = false;
		
		//header
		try
		{
			//Vector of headers names
			Vector hV = new Vector(1,1);
			hV.addElement("error");
			hV.addElement("permission");
			hV.addElement("schedPD");
			hV.addElement("headPD");
			rPD.set_HEADER( (Vector) hV.clone() );
			hV = null;
		}//try
		catch (Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}
		
		//check permission and see if we need to bail out, then do the deletes
		try
		{
			if (inHM.containsKey("permissions"))
			{
				permS = StringUtil.scrub( (String) inHM.get("permissions") );
			}
			
			// Only RW may delete. Other values return m001911 with two empty PamsData objects.
			if ( ! permS.equals("RW"))
			{
				Vector rV = new Vector(1,1);
				rV.addElement("m001911");
				rV.addElement(permS);
				rV.addElement(new PamsData());
				rV.addElement(new PamsData());
				try
				{
					rPD.set_ROWS( (Vector) rV.clone() );
					rV = null;
					return rPD;
				}//try
				catch (Exception e)
				{
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					rV = null;
					return rPD;
				}//catch	
			}//no permission	
		
			try
			{
				if (inHM.containsKey("debugBool"))
				{
					debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
				}//if
			}//try
			catch (Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}//catch  
			
			if (debugBool)
			{
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteAllRecordsById...'permS' is:  (" + permS + ")");
			}
			//logic for deleting schedule
			if ( ( ! templateidS.equals("")) )
			{
			    //dbase logic
			    int tempidI = Integer.parseInt(templateidS);
			    if (tempidI > 0)
			    {
			        // The header row is deleted first, then every detail row with the same
			        // district, school and id. The two deletes are separate statements.
			        String delS = "delete from templateid where tmidistrict=? and tmischool=? and tmiid=?";
			        PreparedStatement dPS = dlink.prepareStatement(delS);
			        dPS.setString(1,districtS);
			        dPS.setString(2,schoolS);
			        dPS.setInt(3,tempidI);
			        if (debugBool)
			        {
				        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteAllRecordsById...templateid delete query is:  " + dPS.toString());          
			        }
			        dPS.executeUpdate();
			        
			        // The detail delete is keyed by tmsdistrict, tmsschool and tmsid, the same
			        // three values that identify the header.
			        delS = "delete from templatesched where tmsdistrict=? and tmsschool=? and tmsid=?";
			        dPS = dlink.prepareStatement(delS);
			        dPS.setString(1,districtS);
			        dPS.setString(2,schoolS);
			        dPS.setInt(3,tempidI);
			        if (debugBool)
			        {
				        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->deleteAllRecordsById...templatesched delete query is:  " + dPS.toString());          
			        }
			        dPS.executeUpdate();
					// success is set only after both deletes have run. The caller sees it in the
					// error slot unless the refresh below reports an error, which replaces it.
					errorS = "success";	
					try
					{
						dPS.close();
						dPS = null;
					}//try
					catch (Exception e)
					{
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
						miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					}//catch 		        
        		}//if tempidI
        	}//if templateidS
		}//try
		catch (Exception e)
		{
		  e.printStackTrace();
		  errorS = "m001923";
		  miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
		  miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}//catch
		   
		/////////
		//**now, reuse the getTemplateData method to return the new, current info
		try
		{
			HashMap param = new HashMap();
  			param.put("cat",StringUtil.scrub( (String) inHM.get("cat")));
			param.put("prog",StringUtil.scrub( (String) inHM.get("prog")));
			param.put("debugBool", debugBool);
			param.put("year",StringUtil.scrub( (String) inHM.get("year")));
			param.put("district",StringUtil.scrub( (String) inHM.get("district")));
			param.put("school",StringUtil.scrub( (String) inHM.get("school")));
			//Now, get others			
			param.put("templateid", templateidS);
			param.put("permissions", permS);
			//Now, get others we may or may not have
			if (inHM.containsKey("setupDefRowBool"))
			{
  				param.put("setupDefRowBool",(inHM.get("setupDefRowBool")));
			}//if
			if (inHM.containsKey("setDefValuesBool"))
			{
  				param.put("setDefValuesBool",(inHM.get("setDefValuesBool")));
			}//if
			if (inHM.containsKey("addBlankRowsBool"))
			{
  				param.put("addBlankRowsBool",(inHM.get("addBlankRowsBool")));
			}//if
			if (inHM.containsKey("blankrowcnt"))
			{
  				param.put("blankrowcnt",(inHM.get("blankrowcnt")));
			}//if
			if (inHM.containsKey("maxyrtaken"))
			{
  				param.put("maxyrtaken",(inHM.get("maxyrtaken")));
			}//if
			if (inHM.containsKey("templatename"))
			{
  				param.put("templatename",StringUtil.scrub( (String)inHM.get("templatename")));
			}//if
			if (inHM.containsKey("templateid"))
			{
  				param.put("templateid",StringUtil.scrub( (String)inHM.get("templateid")));
			}//if
						
			// After the delete the refresh usually finds no rows for this id, so schedPD comes
			// back empty apart from any blank rows the forwarded flags ask for.
			PamsData iPD = getTemplateData(param, dlink, SA);
			
			param = null;
			String ierrorS = StringUtil.scrub( iPD.get_ROWS().elementAt(0).toString() );
			String ipermS = StringUtil.scrub( iPD.get_ROWS().elementAt(1).toString());
			schedPD =(PamsData) iPD.get_ROWS().elementAt(2);
			headPD =(PamsData) iPD.get_ROWS().elementAt(3);					
			
			iPD = null;
			if (! ierrorS.equals(""))
			{
				errorS = ierrorS;
				permS = ipermS;
			}//if			
		}//try	
		catch(Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}//catch	
	   	
	   //Set data into final object	
		try
		{
			//Do the rows
			Vector rV = new Vector(1,1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rV.addElement(schedPD);
			rV.addElement(headPD);
			rPD.set_ROWS( (Vector) rV.clone());
			rV = null;				
		}//try
		catch (Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method deleteAllRecordsById().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}//catch
		return rPD;		
	}

//deleteAllRecordsById
  	
    private static String truncval(String invalS, int maxlenI)
    {
		// Returns the first maxlenI characters of a longer value and any shorter value unchanged.
		// null stays null. For example, abcdefgh with a limit of 6 becomes abcdef.
		String rvalS = invalS;
      	  try
      	  	{
      	  		if (rvalS != null)
      	  		{
      	  			if (rvalS.length() > maxlenI)
      	  			{
      	  				rvalS = rvalS.substring(0, maxlenI);
      	  			}//if needs truncating
				}//if not null
      	  	}//try
      	  catch (Exception e)
      	  {
      	  	e.printStackTrace();
      	  }//catch
		return rvalS;
    }

//truncval
    
    //intended for the templateid and templatesched tables, whose district and school
    //column names are chosen below
	public static PamsData generateNextUniqueId(PCLDataLink dlink, secAdd SA, String idnameS, String dbasenameS, String distS, String schS) throws Exception
	{
		// Finds a free id for the named column within one district and school. It starts at the
		// smallest existing id plus one and counts upward until no row uses the candidate. Returns
		// two slots, the error and the id, where an id of 0 means none was found.
		PamsData gPD = new PamsData();
		String errorS = "";
		int recidI = 0;
		try
		{
		  //First, get min, but ALSO, do a straight select to see if that rec already exists,
		  	//if so, increment by 1 until we get to an unused record
		  String distelemS = "tmsdistrict";
		  String schelemS =  "tmsschool";
		  // Only the templateid table uses the tmi column prefix for district and school. Every
		  // other table name is given tmsdistrict and tmsschool.
		  if (dbasenameS.equals("templateid"))
		  {
			distelemS = "tmidistrict";
			schelemS =  "tmischool";
		  }//if
		  // Column and table names are concatenated into the text because placeholders can only
		  // carry values. District and school are bound.
		  PreparedStatement mPS = dlink.prepareStatement("select min(" + idnameS + ") as min from " + dbasenameS + " where " + distelemS + "=? and " + schelemS + "=?");
		  mPS.setString(1,distS);
		  mPS.setString(2,schS);
		  ResultSet rRS = mPS.executeQuery();
		  // When there are no rows, min is SQL NULL, which getInt reads as 0, so the first id is
		  // 1. With ids 1, 2 and 5 present, the search starts at 2.
		  if ( (rRS != null)  && (rRS.next()) )
		  {
			recidI = rRS.getInt("min");		
			recidI++;
		  }//get min
		  try
		  {
			mPS.close();
			mPS = null;
		  }//try
		  catch (Exception e)
		  {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		  }//catch
		  // recidI stays 0 only if the min query returned no row at all, and then no search is
		  // made.
		  if (recidI  > 0)
		  {
			//0 will be indicator that we could not find anything
			boolean doneBool = false;
			// The count query is prepared once and rebound on every pass. Continuing the example,
			// 2 is taken, 3 is free, and 3 is returned.
			PreparedStatement cPS = dlink.prepareStatement("select count(1) as cnt from " + dbasenameS + " where " + idnameS + "=? and " + distelemS + "=? and " + schelemS + "=?");
			while (! doneBool)
			{
				cPS.setInt(1,recidI);
				cPS.setString(2,distS);
				cPS.setString(3,schS);
				rRS = cPS.executeQuery();
				if ( rRS != null)
				{
					if (rRS.next())
					{	
						String cntS = StringUtil.scrub(rRS.getString("cnt"));
						// cnt is compared as text, so any value other than 0 counts as taken and
						// moves the candidate up by one.
						if (! cntS.equals("0"))
						{
							//already exists, so up one
							recidI++;
						}//if already exists
						else
						{
							//set done
							doneBool = true;
						}//else no exist already
					}//if we have a rec
					else
					{
						//something wrong -- set recidI to 0
						recidI = 0;
						// A count query that returns no row sets the id to 0 and stops the search,
						// which callers read as no usable id.
						doneBool = true;
					}//else
				}//if !null
				else
				{
					//something wrong -- set recidI to 0
					recidI = 0;
					doneBool = true;
				}//else null
				try
				{
					rRS.close();
					rRS = null;
				}//try
				catch (Exception e)
				{
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
				}//catch 					
			}//while 
			try
			{
				if (rRS != null)
				{
					rRS.close();
					rRS = null;
				}//if
				cPS.close();
				cPS = null;
			}//try
			catch (Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}//catch   			 
		  }//if min > 0		
	  	}//try
	  	catch(Exception e)
	  	{ 
		 	e.printStackTrace();
		 	// A failure in either query is reported as m001924 with the message. The id slot then
		 	// holds whatever value recidI had reached.
		 	errorS = "m001924" + "  " + e.getMessage();
		 	miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
		 	miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
	  	}//catch
		try
		{
		  Vector gV = new Vector(1,1);
		  gV.addElement(errorS);
		  // The id is stored as an Integer. Callers read it back with toString and parseInt.
		  gV.addElement(recidI);
		  gPD.set_ROWS( (Vector) gV.clone() );
		  gV = null;
	  	}//try to save data so far		  	
	  	catch (Exception e)
	  	{
	  		e.printStackTrace();
	  		miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method generateNextUniqueId().");
	  		miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
	  	}//catch
		return gPD;
	}

    /**
     * Updates one templatesched row, chosen by the recnum in detHM, writing every column from the
     * map. When savePrereqsBool is set it then inserts the row's prerequisites as separate rows.
     * Returns a single error slot.
     */
    public static PamsData updateDetailRecord(PCLDataLink dlink, HashMap detHM, secAdd SA)
                                    throws Exception
    {
        PamsData rPD = new PamsData();
        String errorS = "";
        try {
            // Update a detail record
            String detrecnumS = StringUtil.scrub((String)detHM.get("recnum"));
            // With an empty recnum nothing is written and the error slot stays empty.
            if (detrecnumS.equals("") == false) {
                boolean debugBool = false;
                try {
                    // debugBool, savePrereqsBool and maxOtherCoursesI are all read from detHM.
                    // Callers copy the last two into the map before calling.
                    if (detHM.containsKey("debugBool") == true)
                        debugBool = Boolean.parseBoolean(detHM.get("debugBool").toString());
                } catch (Exception e) {
                    e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                boolean savePrereqsBool = false;
                try {
                    if (detHM.containsKey("savePrereqsBool") == true)
                        savePrereqsBool = Boolean.parseBoolean(detHM.get("savePrereqsBool").toString());
                } catch (Exception e) {
                    e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method saveAllRecords()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                int numcoursesI = 3;
                try {
                    if (detHM.containsKey("maxOtherCoursesI") == true)
                        numcoursesI = Integer.parseInt(detHM.get("maxOtherCoursesI").toString());
                } catch (Exception e) {
                    e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method insertNewDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                String tempid = StringUtil.scrub((String)detHM.get("tempid"));
                String recid =  StringUtil.scrub((String)detHM.get("recid"));
                String coursegd = StringUtil.scrub((String)detHM.get("coursegd"));
                String courseid = StringUtil.scrub((String)detHM.get("courseid"));
                String yrtaken = StringUtil.scrub((String)detHM.get("yrtaken"));
                String precoursegd1 = StringUtil.scrub((String)detHM.get("preqcgd1"));
                String precourseid1 = StringUtil.scrub((String)detHM.get("preqcid1"));
                String precoursegd2 = StringUtil.scrub((String)detHM.get("preqcgd2"));
                String precourseid2 = StringUtil.scrub((String)detHM.get("preqcid2"));
                String precoursegd3 = StringUtil.scrub((String)detHM.get("preqcgd3"));
                String precourseid3 = StringUtil.scrub((String)detHM.get("preqcid3"));
                String cocoursegd1 = StringUtil.scrub((String)detHM.get("coreqcgd1"));
                String cocourseid1 = StringUtil.scrub((String)detHM.get("coreqcid1"));
                String cocoursegd2 = StringUtil.scrub((String)detHM.get("coreqcgd2"));
                String cocourseid2 = StringUtil.scrub((String)detHM.get("coreqcid2"));
                String cocoursegd3 = StringUtil.scrub((String)detHM.get("coreqcgd3"));
                String cocourseid3 = StringUtil.scrub((String)detHM.get("coreqcid3"));
                String recnum = StringUtil.scrub((String)detHM.get("recnum"));
                // Empty numeric values are written as SQL null
                if (tempid == null || tempid.equals(""))
                    tempid = "null";
                if (recid == null || recid.equals(""))
                    recid = "null";
                if (coursegd == null || coursegd.equals(""))
                    coursegd = "null";
                if (courseid == null || courseid.equals(""))
                    courseid = "null";
                if (yrtaken == null || yrtaken.equals(""))
                    yrtaken = "null";
                if (precoursegd1 == null || precoursegd1.equals(""))
                    precoursegd1 = "null";
                if (precourseid1 == null || precourseid1.equals(""))
                    precourseid1 = "null";
                if (precoursegd2 == null || precoursegd2.equals(""))
                    precoursegd2 = "null";
                if (precourseid2 == null || precourseid2.equals(""))
                    precourseid2 = "null";
                if (precoursegd3 == null || precoursegd3.equals(""))
                    precoursegd3 = "null";
                if (precourseid3 == null || precourseid3.equals(""))
                    precourseid3 = "null";
                if (cocoursegd1 == null || cocoursegd1.equals(""))
                    cocoursegd1 = "null";
                if (cocourseid1 == null || cocourseid1.equals(""))
                    cocourseid1 = "null";
                if (cocoursegd2 == null || cocoursegd2.equals(""))
                    cocoursegd2 = "null";
                if (cocourseid2 == null || cocourseid2.equals(""))
                    cocourseid2 = "null";
                if (cocoursegd3 == null || cocoursegd3.equals(""))
                    cocoursegd3 = "null";
                if (cocourseid3 == null || cocourseid3.equals(""))
                    cocourseid3 = "null";
                if (recnum == null || recnum.equals(""))
                    recnum = "null";
                // Thirty placeholders: 29 SET values in column order and the recnum in the WHERE
                // clause. The change date uses current_date instead of a bound value.
                PreparedStatement uPS = dlink.prepareStatement("update templatesched set tmsdistrict=?, " +
                                                            "tmsschool=?, " +
                                                            "tmsname=?," +
                                                            "tmsid=?, " +
                                                            "tmsrecid=?, " +
                                                            "tmscourse=?," +
                                                            "tmsgrade=?," +
                                                            "tmscourseid=?," +
                                                            "tmsyeartaken=?,tmsprecrsname1=" +
                                                            "?," +
                                                            "tmsprecrsgd1=?,tmsprecrsid1=?," +
                                                            "tmsprecrsname2=?," +
                                                            "tmsprecrsgd2=?,tmsprecrsid2=?," +
                                                            "tmsprecrsname3=?," +
                                                            "tmsprecrsgd3=?," +
                                                            "tmsprecrsid3=?,tmscocrsname1=" +
                                                            "?," +
                                                            "tmscocrsgd1=?,tmscocrsid1=?,tmscocrsname2=" +
                                                            "?," +
                                                            "tmscocrsgd2=?,tmscocrsid2=?,tmscocrsname3=" +
                                                            "?," +
                                                            "tmscocrsgd3=?,tmscocrsid3=?, " +
                                                            "tmschangewho=?, " +
                                                            "tmschangedate=current_date," +
                                                            "tmschangeip=? " +
                                                            "where recnum=?");
                try {
                	// Text columns are bound straight from the map after scrub, without the length
                	// cuts applied on insert.
                	uPS.setString(1, StringUtil.scrub((String)detHM.get("tempdist")));
                	uPS.setString(2, StringUtil.scrub((String)detHM.get("tempsch")));
                	uPS.setString(3, StringUtil.scrub((String)detHM.get("tempname")));
                	// setNumeric binds the word null as SQL NULL and any other value as a
                	// BigDecimal. A non-numeric value throws before the update runs and is
                	// reported as m001925.
                	setNumeric(uPS, 4, tempid);
                	setNumeric(uPS, 5, recid);
                	uPS.setString(6, StringUtil.scrub((String)detHM.get("coursename")));
                	setNumeric(uPS, 7, coursegd);
                	setNumeric(uPS, 8, courseid);
                	setNumeric(uPS, 9, yrtaken);
                	uPS.setString(10, StringUtil.scrub((String)detHM.get("preqcname1")));
                	setNumeric(uPS, 11, precoursegd1);
                	setNumeric(uPS, 12, precourseid1);
                	uPS.setString(13, StringUtil.scrub((String)detHM.get("preqcname2")));
                	setNumeric(uPS, 14, precoursegd2);
                	setNumeric(uPS, 15, precourseid2);
                	uPS.setString(16, StringUtil.scrub((String)detHM.get("preqcname3")));
                	setNumeric(uPS, 17, precoursegd3);
                	setNumeric(uPS, 18, precourseid3);
                	uPS.setString(19, StringUtil.scrub((String)detHM.get("coreqcname1")));
                	setNumeric(uPS, 20, cocoursegd1);
                	setNumeric(uPS, 21, cocourseid1);
                	uPS.setString(22, StringUtil.scrub((String)detHM.get("coreqcname2")));
                	setNumeric(uPS, 23, cocoursegd2);
                	setNumeric(uPS, 24, cocourseid2);
                	uPS.setString(25, StringUtil.scrub((String)detHM.get("coreqcname3")));
                	setNumeric(uPS, 26, cocoursegd3);
                	setNumeric(uPS, 27, cocourseid3);
                	uPS.setString(28, StringUtil.scrub((String)detHM.get("username")));
                	uPS.setString(29, StringUtil.scrub(getUserIP(15,SA)));
                	// recnum also goes through setNumeric. It was already checked non-empty above,
                	// so it always binds a number or throws.
                	setNumeric(uPS, 30, recnum);
                	uPS.executeUpdate();
                	// If necessary, save the prerequisite courses
                	try {
                		// The prerequisite pass runs only after a successful update and only when
                		// savePrereqsBool is set.
                		if (savePrereqsBool == true) {
                			for (int p=1; p<=numcoursesI; p++) {
                				String pnameS = StringUtil.scrub((String)detHM.get("preqcname" + Integer.toString(p)));
                				String pgdS = StringUtil.scrub((String)detHM.get("preqcgd" + Integer.toString(p)));
                				// A prerequisite slot becomes a row only when both its name and
                				// its grade are present.
                				if (pnameS.equals("") == false & pgdS.equals("") == false) {
                					// Insert the prerequisite course as its own detail record
                					try {
                						HashMap nHM = new HashMap();
                						int yrtakenI = 0;
                						try {
                							// The new row's year is the updated row's year minus
                							// one, floored at 1. A year of 4 gives 3, and a
                							// missing year gives 1.
                							yrtakenI = Integer.parseInt(StringUtil.scrub((String)detHM.get("yrtaken")));
                							yrtakenI = yrtakenI - 1;
                						} catch (Exception e) {
                							e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                						if (yrtakenI < 1)
                							yrtakenI = 1;
                						HashMap dHM = new HashMap();
                						dHM.put("tempdist", (String)detHM.get("tempdist"));
                						dHM.put("tempsch", (String)detHM.get("tempsch"));
                						dHM.put("tempname", StringUtil.scrub((String)detHM.get("tempname")));
                						dHM.put("templatename", StringUtil.scrub((String)detHM.get("tempname")));
                						dHM.put("tempid", (String)detHM.get("tempid"));
                						// The template id is passed on unscrubbed, so the nested
                						// insert gets the same id text the caller sent.
                						dHM.put("templateid", (String)detHM.get("tempid"));
                						dHM.put("recid", "");
                						dHM.put("coursename", StringUtil.scrub((String)detHM.get("preqcname" + Integer.toString(p))));
                						dHM.put("coursegd", StringUtil.scrub((String)detHM.get("preqcgd" + Integer.toString(p))));
                						dHM.put("courseid", StringUtil.scrub((String)detHM.get("preqcid" + Integer.toString(p))));
                						dHM.put("yrtaken", Integer.toString(yrtakenI));
                						try {
                							for (int l=0; l<2; l++) {
                								String elemS = "preqc";
                								if (l == 1)
                									elemS = "coreqc";
                								for (int d=1; d<=numcoursesI; d++) {
                									dHM.put(elemS + "name" + Integer.toString(d), "");
                									dHM.put(elemS + "gd" + Integer.toString(d), "");
                									dHM.put(elemS + "id" + Integer.toString(d), "");
                								}
                							}
                						} catch (Exception e) { miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                						dHM.put("username", StringUtil.scrub((String)detHM.get("username")));
                						HashMap detrecsHM = new HashMap();
                						detrecsHM.put("0", dHM);
                						nHM.put("detailRecHM", detrecsHM);
                						// savePrereqsBool false keeps the nested insert from
                						// creating prerequisite rows of its own.
                						nHM.put("savePrereqsBool", false);
                						nHM.put("maxOtherCoursesI", numcoursesI);
                						// insertNewDetailRecord skips the row if an identical one
                						// exists, so saving the same row twice does not duplicate
                						// its prerequisites. Its result is not read here.
                						insertNewDetailRecord(dlink, nHM, SA, debugBool);
                					} catch (Exception e) {
                						e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                				}
                			}
                		}
                	} catch (Exception e) {
                		e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                } catch (Exception e) { e.printStackTrace(); errorS = "m001925  " + e.getMessage(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                try { uPS.close();  uPS = null; } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
            }
        } catch (Exception e) { e.printStackTrace(); errorS = "m001925  " + e.getMessage(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        try {
            // Return errors, etc.
            Vector eV = new Vector(1,1);
            eV.addElement(errorS);
            rPD.set_ROWS((Vector)eV.clone());
            eV = null;
        } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateDetailRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        return rPD;
    }

    private static void setNumeric(PreparedStatement ps, int idx, String valS) throws Exception
    {
        // Empty, null or the word null binds SQL NULL of type NUMERIC. Anything else is trimmed
        // and parsed as a BigDecimal, so 12 binds as 12 and 1x throws NumberFormatException.
        if (valS == null || valS.equals("") || valS.equals("null"))
            ps.setNull(idx, Types.NUMERIC);
        else
            ps.setBigDecimal(idx, new BigDecimal(valS.trim()));
    }

    /**
     * Reads the templateid header rows for a district, school and template id into headPD, with
     * columns tempyear, tempid, tempname, tempdesc, tempdist, tempsch and recnum. Returns error,
     * permission and headPD.
     */
    public static PamsData getTemplateIdRecord(PCLDataLink dlink, HashMap param, secAdd SA)
                                                    throws Exception
    {
        PamsData pd = new PamsData();
        PamsData headPD = new PamsData();
        // Describe the ROWS returned
        Vector hV = new Vector(1,1);
        hV.addElement("error");
        hV.addElement("permission");
        hV.addElement("headPD");
        pd.set_ROWS((Vector)hV.clone());
        hV = null;
        String errorS = "";		// Log errors and send to client
        // Get the entry parameters
        String idS = StringUtil.scrub((String)param.get("templateid"));
        String districtS = StringUtil.scrub((String)param.get("district"));
        String schoolS = StringUtil.scrub((String)param.get("school"));
        // permS starts as NA and is read from the map only when all three keys are non-empty. If
        // any is missing, no error is reported and the result is permission NA with an empty
        // headPD.
        String permS = "NA";
        try {
            // Strip quotes from all passed stuff
            districtS = districtS.replaceAll("'","");
            districtS = districtS.replaceAll("`","");
            schoolS = schoolS.replaceAll("'","");
            schoolS = schoolS.replaceAll("`","");
            idS = idS.replaceAll("'","");
            idS = idS.replaceAll("`","");
            if (idS.equals("") == false && districtS.equals("") == false && schoolS.equals("") == false) {
                if (param.containsKey("permissions") == true)
                    permS = StringUtil.scrub((String)param.get("permissions"));
                // RO or RW may read. Any other value returns m001909 with the permission.
                if (permS.equals("RO") || permS.equals("RW")) {
                    String sql = "select recnum,tmiyear,tmidistrict,tmischool,tminame,tmidesc from templateid " +
                        "WHERE tmidistrict=? and tmischool=? and tmiid=? ";
                    PreparedStatement gPS = dlink.prepareStatement(sql,true);
                    gPS.setString(1, districtS);
                    gPS.setString(2, schoolS);
                    // A non-numeric template id throws here and is reported as m001926 with the
                    // message.
                    gPS.setInt(3,Integer.parseInt(idS));
                    ResultSet rs = gPS.executeQuery();
                    // first reports whether any row exists. beforeFirst then rewinds, so the loop
                    // reads every match, the first one included.
                    if (rs.first()) {
                        // Go back before the first row and read them all
                        rs.beforeFirst();
                        Vector row = null;
                        HashMap typesHM = new HashMap();
                        while (rs.next()) {
                            String recnumS = StringUtil.scrub(rs.getString("recnum"));
                            String yearS = StringUtil.scrub(rs.getString("tmiyear"));
                            String distS = StringUtil.scrub(rs.getString("tmidistrict"));
                            String schS = StringUtil.scrub(rs.getString("tmischool"));
                            String nameS = StringUtil.scrub(rs.getString("tminame"));
                            String descS = StringUtil.scrub(rs.getString("tmidesc"));
                            // Add the row
                            row = new Vector();
                            row.addElement(yearS);
                            // tempid is filled from the requested id rather than from a column,
                            // since the query has already filtered on it.
                            row.addElement(idS);
                            row.addElement(nameS);
                            row.addElement(descS);
                            row.addElement(distS);
                            row.addElement(schS);
                            row.addElement(recnumS);
                            headPD.addRow((Vector)row.clone());
                        }
                    }
                } else {
                    Vector errV = new Vector(1,1);
                    errV.addElement("m001909");
                    errV.addElement(permS);
                    errV.addElement(new PamsData());
                    try { pd.set_ROWS((Vector)errV.clone()); } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
                    errV = null;
                    return pd;
                }
            }
        } catch (Exception e) { e.printStackTrace(); errorS = "m001926  " + e.getMessage(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        try {
            // Describe the headPD fields returned
            Vector headerV = new Vector();
            headerV.add("tempyear");
            headerV.add("tempid");
            headerV.add("tempname");
            headerV.add("tempdesc");
            headerV.add("tempdist");
            headerV.add("tempsch");
            headerV.add("recnum");
            // The header is set in this second block, so headPD has its column names even when no
            // row was found.
            headPD.set_HEADER((Vector)headerV.clone());
            headerV = null;
            // Return values
            Vector iV = new Vector(1,1);
            iV.addElement(errorS);
            iV.addElement(permS);
            iV.addElement(headPD);
            pd.set_ROWS((Vector)iV.clone());
        } catch (Exception e) { e.printStackTrace(); miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdRecord()."); miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),  e.getStackTrace()); }
        return pd;
    }

	/**
	 * Lists stu0001 students for one year, district and school set. Demographic lists filter in
	 * SQL, and code memberships and special-education status filter after the query. Each student
	 * id appears once. Returns error, permission and the student PamsData.
	 */
	public static PamsData getStudentList(HashMap param,PCLDataLink dlink, secAdd SA) throws Exception {

		PamsData retPD = new PamsData();
		PamsData pd = new PamsData();
		String errorS = "";
		String permS = "";

		try {

			Vector hV = new Vector(1,1);
			hV.addElement("error");
			hV.addElement("newpermission");
			hV.addElement("dataPD");
			retPD.set_HEADER((Vector) hV.clone());
			hV = null;

			/* ************************************************************** */
			/* start permission check */
			/* ************************************************************** */

			if (param.containsKey("permissions")) {
				permS = StringUtil.scrub((String) param.get("permissions"));
			}
			// RO or RW may read. Other values return m001909 with an empty PamsData.
			if (!permS.equals("RO") && !permS.equals("RW")) {

				Vector rV = new Vector(1, 1);
				rV.addElement("m001909");
				rV.addElement(permS);
				rV.addElement(new PamsData());

				try {
					retPD.set_ROWS((Vector) rV.clone());
					rV = null;
					return retPD;
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(),
							e.getStackTrace());
					rV = null;
					return retPD;
				}
			}
			/**
			 * END CHECK ***************************************************
			 * *******
			 **/

			String year = "";
			String district = "";
			// The two-quote value '' is the no-filter default for every list. Each filter applies
			// only when its formatted value differs from it.
			String school = "''";
			String genders = "''";
			String grades = "''";
			String sports = "''";
			String clubs = "''";
			String teams = "''";
			String specialCodes = "''";
			String programCodes = "''";
			String ethnics = "''";
			boolean activeOnly = false;
			String show = "";

			// asOfDate defaults to now and is used by the active-student test, the code-store
			// checks and the special-education lookup.
			Date asOfDate = new Date();
			isSped isSped = null;

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String sql = "select distinct stlname,stfname,stmidname,stsidno,sttemplate,stgrade,stethnic,stgender,"
					+ "sthomeroom,stschool,stdistrict,styear,recnum,stedate,stldate"
					+ " from stu0001";

			try {
				// For year, district and school, an exception while reading the parameter falls
				// back to the session's current year, district and school.
				year = StringUtil.scrub((String) param.get("year"));
			} catch (Exception e) {
				year = SA.getCurrentYear();
			}

			try {
				district = StringUtil.scrub((String) param.get("district"));
			} catch (Exception e) {
				district = SA.getDistrict();
			}

			try {
				// school goes through formatCSV because it is placed inside an in clause.
				school = StringUtil.formatCSV((String) param.get("school"));
			} catch (Exception e) {
				school = SA.getSchool();
			}

			// for the optional filters a failure keeps the default value
			try {
				genders = StringUtil.formatCSV((String) param.get("gender"));
			} catch (Exception e) {
			}

			try {
				grades = StringUtil.formatCSV((String) param.get("grades"));
			} catch (Exception e) {
			}

			try {
				sports = StringUtil.formatCSV((String) param.get("sports"));
			} catch (Exception e) {
			}

			try {
				clubs = StringUtil.formatCSV((String) param.get("clubs"));
			} catch (Exception e) {
			}

			try {
				// teams is formatted with an extra false argument to formatCSV, unlike the other
				// lists.
				teams = StringUtil.formatCSV((String) param.get("teams"), false);
			} catch (Exception e) {
			}

			try {
				specialCodes = StringUtil.formatCSV((String) param.get("specialCodes"));
			} catch (Exception e) {
			}

			try {
				programCodes = StringUtil.formatCSV((String) param.get("programCodes"));
			} catch (Exception e) {
			}

			try {
				activeOnly = Boolean.parseBoolean(param.get("activeOnly").toString());
			} catch (Exception e) {
			}

			try {
				asOfDate = (Date) param.get("asOfDate");
			} catch (Exception e) {
			}

			try {
				ethnics = StringUtil.formatCSV((String) param.get("ethnics"));
			} catch (Exception e) {
			}

			try {
				show = (String) param.get("show");
			} catch (Exception e) {
			}
			isInCodeStore inClubs = null;
			isInCodeStore inSports = null;
			isInCodeStore inSpec = null;

			// Year and district are written into the statement text as quoted literals, and the
			// school list goes inside the in clause.
			String where = " where styear = '" + year + "' " + " and stdistrict = '" + district + "' "
					+ " and stschool in (" + school + ")";

			if (!genders.equals("''")) {
				where = where + " and stgender in (" + genders + ")";
			}
			if (!grades.equals("''")) {
				where = where + " and stgrade in (" + grades + ")";
			}
			if (!ethnics.equals("''")) {
				where = where + " and stethnic in (" + ethnics + ")";
			}
			// sports, clubs and special codes are checked per student after the query
			if (!sports.equals("''")) {
				// Each isInCodeStore is built once with the as-of date, district, category name
				// and code list, then asked about each student id in the loop below.
				inSports = new isInCodeStore(asOfDate, dlink.getConnection(), district, "SPORTS", sports);
			}
			if (!clubs.equals("''")) {
				inClubs = new isInCodeStore(asOfDate, dlink.getConnection(), district, "CLUBS", clubs);
			}
			if (!teams.equals("''")) {
				where = where + " and stteam in (" + teams + ")";
			}
			if (!specialCodes.equals("''")) {
				inSpec = new isInCodeStore(asOfDate, dlink.getConnection(), district, "SPEC", specialCodes);
			}

			// active students: entered on or before and not left before the as-of date
			if (activeOnly) {
				where = where + " and ((stedate is null or stedate <= to_date('" + sdf.format(asOfDate)
						+ "','yyyy-MM-dd')) and (stldate is null or stldate >= " + "to_date('" + sdf.format(asOfDate)
						+ "','yyyy-MM-dd')))";
			}

			// the sped status is only needed when not showing all students
			if (!show.equals("All")) {
				// isSped is created for every show value except All. It is consulted only when
				// show is Sped Only or Non Sped.
				isSped = new isSped(asOfDate, dlink.getConnection());
			}

			// Rows of one student with the same name sort together by entry date, newest first, so
			// the single row kept for that student is the one that sorts first.
			String order = " order by stlname, stfname, stmidname, stsidno, stedate desc, stldate desc";

			sql = sql + where + order;

			/**
			 * Build Ethnic map ***************************************************
			 * ************
			 **/
			PamsData ethnicPD = SetupValue.getEthnic(year);
			HashMap ethnicMap = new HashMap();
			// Key = value, Value = descr
			ethnicPD.beforeFirst();
			while (ethnicPD.next()) {
				// The ethnic map comes from SetupValue for the same year. It is used to append a
				// description to each row's ethnic code.
				ethnicMap.put(ethnicPD.getString("value"), ethnicPD.getString("descr"));
			}
			/**
			 * /END Build Ethnic map *
			 ****************************************************************
			 **/

			ResultSet rs = dlink.executeQuery(sql);

			isInCodeStore inProgram = null;
			if (!programCodes.equals("''")) {
				// The program store is the only code store that also receives activeOnly.
				inProgram = new isInCodeStore(asOfDate, activeOnly, dlink.getConnection(), district, "PROGRAMS", "",
						programCodes);
			}

			// The header comes from getStuHeaders, whose 15 names match the 15 cells each row gets
			// below.
			pd.set_HEADER(getStuHeaders());

			// keeps track of the unique student ids already handled
			Vector stusV = new Vector(1, 1);

			while (rs.next()) {

				boolean addStuBool = true;

				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				// A student id is recorded before any filter runs, so later rows for the same id
				// are skipped even if the first row was filtered out.
				if (stusV.contains(sidno)) {
					// we already got this student
					continue;
				} else {
					stusV.addElement(sidno);
				}

				// A student must pass every filter in use. A single miss clears addStuBool, and
				// the row is dropped.
				if (!programCodes.equals("''")) {
					if (!inProgram.isInCodeStore(sidno)) {
						// stu doesn't have any of the program codes searched for
						addStuBool = false;
					}
				}
				if (!sports.equals("''")) {
					if (!inSports.isInCodeStore(sidno)) {
						// stu doesn't have any of the sports searched for
						addStuBool = false;
					}
				}
				if (!clubs.equals("''")) {
					if (!inClubs.isInCodeStore(sidno)) {
						// stu doesn't have any of the clubs searched for
						addStuBool = false;
					}
				}
				if (!specialCodes.equals("''")) {
					if (!inSpec.isInCodeStore(sidno)) {
						// stu doesn't have any of the special codes searched for
						addStuBool = false;
					}
				}

				// Sped Only keeps students who are both special education and disabled. Non Sped
				// drops exactly those students. Any other show value keeps everyone.
				if (show.equals("Sped Only")) {
					// only special ed students with a disability
					if (!isSped.isSpedStudent(sidno)) {
						// stu is not special ed
						addStuBool = false;
					}
					if (isSped.isSpedStudent(sidno) && !isSped.isDisabled(sidno)) {
						// stu is special ed, but not disabled
						addStuBool = false;
					}
				} else if (show.equals("Non Sped")) {
					// no disabilities
					if (isSped.isSpedStudent(sidno) && isSped.isDisabled(sidno)) {
						// stu is special ed and disabled
						addStuBool = false;
					}
				}

				if (addStuBool) {

					Vector rowV = new Vector(1, 1);

					String templateidS = StringUtil.scrub(rs.getString("sttemplate"));
					String lname = StringUtil.scrub(rs.getString("stlname"));
					String fname = StringUtil.scrub(rs.getString("stfname"));
					String midname = StringUtil.scrub(rs.getString("stmidname"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String ethnic = StringUtil.scrub(rs.getString("stethnic"));
					String gender = StringUtil.scrub(rs.getString("stgender"));
					String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
					String stuSchool = StringUtil.scrub(rs.getString("stschool"));
					String stuDistrict = StringUtil.scrub(rs.getString("stdistrict"));
					String stuYear = StringUtil.scrub(rs.getString("styear"));

					// The full name is the last name, followed by a comma and the first name and
					// then the middle name when present. Doe, Jan Q is an example, and a student
					// with neither first nor middle name shows only Doe.
					String fullname = lname;
					String recnum = StringUtil.scrub(rs.getString("recnum"));

					// append the ethnic description to the code
					String ethnicDescr = StringUtil.scrub((String) ethnicMap.get(ethnic));
					// The description is appended after a space, so the ethnic cell holds the code
					// followed by its text.
					ethnic = ethnic + " " + ethnicDescr;

					if (!fname.equals("")) {
						fullname = fullname + ", " + fname;
					}
					if (!midname.equals("")) {
						fullname = fullname + " " + midname;
					}

					// Cells follow getStuHeaders. The template id is written twice, once as
					// sttemplate and again in the last cell, named lastid.
					rowV.addElement(fullname);
					rowV.addElement(lname);
					rowV.addElement(fname);
					rowV.addElement(midname);
					rowV.addElement(sidno);
					rowV.addElement(templateidS);
					rowV.addElement(grade);
					rowV.addElement(ethnic);
					rowV.addElement(gender);
					rowV.addElement(homeroom);
					rowV.addElement(stuDistrict);
					rowV.addElement(stuSchool);
					rowV.addElement(stuYear);
					rowV.addElement(recnum);
					rowV.addElement(templateidS);

					pd.addRow((Vector) rowV.clone());

					rowV = null;

				}

			}

			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the query or filtering is reported as m001927 with the message, and
			// the rows gathered so far are still returned.
			errorS = "m001927  " + e.getMessage();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try {
			Vector rowV = new Vector(1, 1);
			rowV.addElement(errorS);
			rowV.addElement(permS);
			rowV.addElement(pd);

			try {
				retPD.set_ROWS((Vector) rowV.clone());
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}
			rowV = null;

		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStudentList().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}
		return retPD;

	}

	/**
	 * Fifteen column names in the order getStudentList fills each row.
	 */
	private static Vector getStuHeaders() throws Exception {
		// column headers of the student list
		Vector headersV = new Vector(1, 1);
		headersV.addElement("stname");
		headersV.addElement("stlname");
		headersV.addElement("stfname");
		headersV.addElement("stmidname");
		headersV.addElement("stsidno");
		headersV.addElement("sttemplate");
		headersV.addElement("stgrade");
		headersV.addElement("stethnic");
		headersV.addElement("stgender");
		headersV.addElement("sthomeroom");
		headersV.addElement("stdistrict");
		headersV.addElement("stschool");
		headersV.addElement("styear");
		headersV.addElement("recnum");
		headersV.addElement("lastid");

		return headersV;
	}

	private static String getUserIP(int maxlenI, secAdd SA) throws Exception {

		String useripS = "";
		try {
			// The value is the text of InetAddress.getLocalHost, which describes the machine
			// running this code. It is scrubbed and passed to StringUtil.truncate with maxlenI. It
			// stays empty if the lookup fails. Every caller in this class passes 15.
			useripS = StringUtil.scrub(InetAddress.getLocalHost().toString());
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getUserIP().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		if (!useripS.equals("")) {
			useripS = StringUtil.scrub(useripS);
			useripS = StringUtil.truncate(useripS, maxlenI);
		}
		return useripS;
	}

	/**
	 * Builds the grid and header for one template. readTemplateRecords supplies schedPD and
	 * getTemplateIdRecord supplies headPD, returned as error, permission, schedPD and headPD. The
	 * save, delete and copy paths call it to send refreshed data back.
	 */
	private static PamsData getTemplateData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {

		PamsData retPD = new PamsData();
		PamsData schedPD = new PamsData();
		PamsData headPD = new PamsData();
		String errorS = "";
		String permS = "";

		Vector hV = new Vector(1, 1);
		hV.addElement("error");
		hV.addElement("permission");
		hV.addElement("schedPD");
		hV.addElement("headPD");
		retPD.set_HEADER((Vector) hV.clone());
		hV = null;

		boolean debugBool = false;

		try {

			/* ************************************************************** */
			/* start permission check */
			/* ************************************************************** */
			if (inHM.containsKey("permissions")) {
				permS = StringUtil.scrub((String) inHM.get("permissions"));
			}
			// RW is required here even though the method only reads, which is why the write
			// methods forward their checked RW permission.
			if (!permS.equals("RW")) {

				Vector errV = new Vector(1, 1);
				errV.addElement("m001911");
				errV.addElement(permS);
				errV.addElement(schedPD);
				errV.addElement(headPD);

				try {
					retPD.set_ROWS((Vector) errV.clone());
					errV = null;
					return retPD;
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					errV = null;
					return retPD;
				}
			}
			/**
			 * END NEW CHECK **********************************************************
			 **/

			try {
				if (inHM.containsKey("debugBool")) {
					debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// call readTemplateRecords to get the schedule records
			HashMap bHM = new HashMap();
			bHM.put("year", StringUtil.scrub((String) inHM.get("year")));
			bHM.put("district", StringUtil.scrub((String) inHM.get("district")));
			bHM.put("school", StringUtil.scrub((String) inHM.get("school")));
			bHM.put("templateid", StringUtil.scrub((String) inHM.get("templateid")));
			bHM.put("debugBool", debugBool);
			bHM.put("cat", StringUtil.scrub((String) inHM.get("cat")));
			bHM.put("prog", StringUtil.scrub((String) inHM.get("prog")));
			bHM.put("permissions", permS);

			// pass on the optional settings when given
			if (inHM.containsKey("setupDefRowBool")) {
				// Each optional flag is forwarded only when present, so readTemplateRecords
				// otherwise applies its own defaults. The del and save columns are never
				// forwarded, so both stay on in this grid.
				bHM.put("setupDefRowBool", inHM.get("setupDefRowBool"));
			}

			if (inHM.containsKey("setDefValuesBool")) {
				bHM.put("setDefValuesBool", inHM.get("setDefValuesBool"));
			}

			if (inHM.containsKey("addBlankRowsBool")) {
				bHM.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
			}

			if (inHM.containsKey("blankrowcnt")) {
				bHM.put("blankrowcnt", inHM.get("blankrowcnt"));
			}

			if (inHM.containsKey("maxyrtaken")) {
				bHM.put("maxyrtaken", inHM.get("maxyrtaken"));
			}

			if (inHM.containsKey("templatename")) {
				bHM.put("templatename", StringUtil.scrub((String) inHM.get("templatename")));
			}

			if (inHM.containsKey("templateid")) {
				bHM.put("templateid", StringUtil.scrub((String) inHM.get("templateid")));
			}

			// An error from the record read returns at once with an empty headPD.
			PamsData bPD = readTemplateRecords(bHM, dlink, SA);
			String rerrorS = StringUtil.scrub(bPD.get_ROWS().elementAt(0).toString());
			String newpermS = StringUtil.scrub(bPD.get_ROWS().elementAt(1).toString());

			schedPD = (PamsData) bPD.get_ROWS().elementAt(2);
			bHM = null;
			bPD = null;

			if (!rerrorS.equals("")) {

				Vector errV = new Vector(1, 1);
				errV.addElement(rerrorS);
				errV.addElement(newpermS);
				errV.addElement(schedPD);
				errV.addElement(headPD);

				try {
					retPD.set_ROWS((Vector) errV.clone());
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
				}

				errV = null;
				return retPD;
			}
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try {
			// call getTemplateIdRecord to get the template header
			HashMap hHM = new HashMap();
			hHM.put("district", StringUtil.scrub((String) inHM.get("district")));
			hHM.put("school", StringUtil.scrub((String) inHM.get("school")));
			hHM.put("templateid", StringUtil.scrub((String) inHM.get("templateid")));
			hHM.put("debugBool", debugBool);
			hHM.put("cat", StringUtil.scrub((String) inHM.get("cat")));
			hHM.put("prog", StringUtil.scrub((String) inHM.get("prog")));
			hHM.put("permissions", permS);

			// The header read gets the same district, school, template id and permission as the
			// record read.
			PamsData gheadPD = getTemplateIdRecord(dlink, hHM, SA);
			String rerrorS = StringUtil.scrub(gheadPD.get_ROWS().elementAt(0).toString());
			String newpermS = StringUtil.scrub(gheadPD.get_ROWS().elementAt(1).toString());

			headPD = (PamsData) gheadPD.get_ROWS().elementAt(2);
			hHM = null;
			gheadPD = null;

			if (!rerrorS.equals("")) {

				Vector errV = new Vector(1, 1);
				errV.addElement(rerrorS);
				errV.addElement(newpermS);
				errV.addElement(schedPD);
				errV.addElement(headPD);

				try {
					retPD.set_ROWS((Vector) errV.clone());
					errV = null;
					return retPD;
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					errV = null;
					return retPD;
				}
			}

			hHM = null;

		} catch (Exception e) {
			e.printStackTrace();
			// An exception in the header read is reported as m001928 with the message, and schedPD
			// is still returned.
			errorS = "m001928  " + e.getMessage();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try {
			Vector rV = new Vector(1, 1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rV.addElement(schedPD);
			rV.addElement(headPD);
			retPD.set_ROWS((Vector) rV.clone());
			rV = null;

		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateData().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		return retPD;
	}

  /**
   * Gathers data for the loader screen: every template record of the district and school, and the
   * filtered student list. Returns error, permission, stuPD and templatePD.
   */
  public static PamsData getLoaderStuTemplateData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws java.lang.Exception
  {
        PamsData retPD = new PamsData();
        PamsData stuPD = new PamsData();
        PamsData templatePD = new PamsData();        
        PamsData bPD = null;
        PamsData stureadPD = null;
        String errorS = "";
        String permS = "";        
        
        Vector hV = new Vector(1, 1);
          hV.addElement("error");
          hV.addElement("permission");
          hV.addElement("stuPD");
          hV.addElement("templatePD");
        retPD.set_HEADER((Vector)hV.clone());  
        hV = null;

        Vector iV = null;
        
        
        String rerrorS = "";
        String newpermS = "";
        
        
        boolean debugBool = false;
        try 
        {
          if (inHM.containsKey("permissions")) permS = StringUtil.scrub((String)inHM.get("permissions"));
          // Only RW may continue. Other values return m001911 with two empty PamsData objects.
          if (!permS.equals("RW"))
          {
            Vector errV = new Vector(1, 1);
              errV.addElement("m001911");
              errV.addElement(permS);
              errV.addElement(stuPD);
              errV.addElement(templatePD);
            try
            {
              retPD.set_ROWS((Vector)errV.clone());    
              errV = null;
              return retPD;
            }
            catch (Exception e) 
            { 
              e.printStackTrace(); 
              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
              errV = null;
              return retPD;               
            } 
          }
          
          try
          {
            if (inHM.containsKey("debugBool")) debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
          }
          catch (Exception e)
          {
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
          }
          
          
          HashMap bHM = new HashMap();
            bHM.put("year", StringUtil.scrub((String)inHM.get("year")));  
            bHM.put("district", StringUtil.scrub((String)inHM.get("district")));  
            bHM.put("school", StringUtil.scrub((String)inHM.get("school")));  
            bHM.put("cat", StringUtil.scrub((String)inHM.get("cat")));  
            bHM.put("prog", StringUtil.scrub((String)inHM.get("prog")));  
          
            // Both extra columns are turned off, so each template row starts with tempdist and
            // ends with recnum.
            bHM.put("adddelcol", false); // show the delete column
            bHM.put("addsavecol", false); // show the save column
            bHM.put("debugBool", debugBool);
            
            // skipid drops the template id condition, so records of every template in the school
            // come back together in one grid.
            bHM.put("templateid", "skipid");
            bHM.put("permissions", permS);
            if (inHM.containsKey("setupDefRowBool")) bHM.put("setupDefRowBool", inHM.get("setupDefRowBool")); 
            if (inHM.containsKey("setDefValuesBool")) bHM.put("setDefValuesBool", inHM.get("setDefValuesBool")); 
            if (inHM.containsKey("addBlankRowsBool")) bHM.put("addBlankRowsBool", inHM.get("addBlankRowsBool")); 
            if (inHM.containsKey("blankrowcnt")) bHM.put("blankrowcnt", inHM.get("blankrowcnt"));   
            if (inHM.containsKey("maxyrtaken")) bHM.put("maxyrtaken", inHM.get("maxyrtaken"));    
            if (inHM.containsKey("templatename")) bHM.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));    
          
          bPD = readTemplateRecords(bHM, dlink, SA);  
          iV = bPD.get_ROWS();
          rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
          newpermS = StringUtil.scrub(iV.elementAt(1).toString());
          templatePD = (PamsData)iV.elementAt(2);
          bHM = null;
          iV = null;
          bPD = null;
          
          // A template read error returns at once, before the students are read.
          if (!rerrorS.equals(""))
          {
            Vector errV = new Vector(1, 1);
              errV.addElement(rerrorS);
              errV.addElement(newpermS);
              errV.addElement(stuPD);
              errV.addElement(templatePD);
            try
            {
              retPD.set_ROWS((Vector)errV.clone());     
            }
            catch (Exception e) 
            { 
              e.printStackTrace(); 
              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
            }
            errV = null;
            return retPD;          
          }

        } 
        catch (Exception e) 
        { 
          e.printStackTrace(); 
          miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
          miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
        } 

////////////////////////////////////////
// get the student list

          try 
          {
            HashMap bHM = new HashMap();
              bHM.put("year", StringUtil.scrub((String)inHM.get("year")));  
              bHM.put("district", StringUtil.scrub((String)inHM.get("district")));  
              bHM.put("school", StringUtil.scrub((String)inHM.get("school")));  
              bHM.put("debugBool", debugBool);
              
              bHM.put("permissions", permS);
              bHM.put("gender", StringUtil.scrub((String)inHM.get("gender")));
              bHM.put("ethnics", StringUtil.scrub((String)inHM.get("ethnics")));
              bHM.put("grades", StringUtil.scrub((String)inHM.get("grades")));
              bHM.put("sports", StringUtil.scrub((String)inHM.get("sports")));
              bHM.put("clubs", StringUtil.scrub((String)inHM.get("clubs")));
              bHM.put("teams", StringUtil.scrub((String)inHM.get("teams")));
              bHM.put("specialCodes", StringUtil.scrub((String)inHM.get("specialCodes")));
              bHM.put("programCodes", StringUtil.scrub((String)inHM.get("programCodes")));
              // activeOnly is required. Its toString on a missing key throws, and the student part
              // then ends with m001929.
              bHM.put("activeOnly", StringUtil.scrub(inHM.get("activeOnly").toString()));  
              // asOfDate is passed on as a Date object, not as text, because getStudentList casts
              // it to Date.
              bHM.put("asOfDate", (Date)inHM.get("asOfDate"));  
              bHM.put("cat", StringUtil.scrub((String)inHM.get("cat")));  
              bHM.put("prog", StringUtil.scrub((String)inHM.get("prog")));  
              bHM.put("show", StringUtil.scrub((String)inHM.get("show")));  

            stureadPD = getStudentList(bHM, dlink, SA);  
            iV = stureadPD.get_ROWS();
            rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
            newpermS = StringUtil.scrub(iV.elementAt(1).toString());
            stuPD = (PamsData)iV.elementAt(2);
            bHM = null;
            iV = null;
            stureadPD = null;

            // A student list error returns at once with the templatePD already read.
            if (!rerrorS.equals(""))
            {
              Vector errV = new Vector(1, 1);
                errV.addElement(rerrorS);
                errV.addElement(newpermS);
                errV.addElement(stuPD);
                errV.addElement(templatePD);
              try
              {
                retPD.set_ROWS((Vector)errV.clone());     
              }
              catch (Exception e) 
              { 
                e.printStackTrace(); 
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
              }
              errV = null;
              return retPD;         
            }
            
          } 
          catch (Exception e) 
          { 
            e.printStackTrace(); 
            errorS = "m001929  "+e.getMessage();            
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
          } 

////////////////////////////////////////
// now return the data

          try 
          {
            Vector rV = new Vector(1, 1);
              rV.addElement(errorS);
              rV.addElement(permS);
              rV.addElement(stuPD);
              rV.addElement(templatePD);
            retPD.set_ROWS((Vector)rV.clone());    
            rV = null;
          } 
          catch (Exception e) 
          { 
            e.printStackTrace(); 
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getLoaderStuTemplateData()."); 
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());  
          } 

        return retPD;
  }

  private static String parseTwoCharsZero(String invalS) throws java.lang.Exception
  {
    // Left-pads a one-character value with 0, so 9 becomes 09. Empty, 10 and 123 are returned as
    // they are, and null becomes empty.
    String rvalS = invalS;
    try 
    {
      rvalS = (rvalS == null) ? "" : rvalS;
      if (!rvalS.equals(""))
      {
        if (rvalS.length() < 2) rvalS = "0"+rvalS;
      }
    } 
    catch (Exception e) 
    { 
      e.printStackTrace(); 
    }     
    return rvalS;
  }  

	/**
	 * Assigns a template to each listed student and creates that template's course requests for
	 * the student's current and later years, removing older template requests first. It then
	 * returns either the loader data or the students' requests, chosen by stuReturnType, as error,
	 * permission, stuPD and templatePD.
	 */
	public static PamsData scheduleTheStudents(HashMap inHM, PCLDataLink dlink, secAdd SA)
		throws Exception
	{
		PamsData retPD = new PamsData();
		PamsData stuPD = new PamsData();
		PamsData templatePD = new PamsData();

		String errorS = "";
		String permS = "";

		//set return header
		Vector hV = new Vector(1,1);
		hV.addElement("error");
		hV.addElement("permission");
		hV.addElement("stuPD");
		hV.addElement("templatePD");
		retPD.set_HEADER((Vector)hV.clone());
		hV = null;

		boolean debugBool = false;

		// studemo is the default return type. stusched asks for request rows instead, and any
		// other value leaves stuPD and templatePD empty.
		String returnTypeS = "studemo";
		try
		{
			if (inHM.containsKey("permissions"))
			{permS = StringUtil.scrub((String)inHM.get("permissions"));}
			// Only RW may schedule. Other values return m001911 with two empty PamsData objects.
			if (!permS.equals("RW"))
			{
				Vector errV = new Vector(1,1);
				errV.addElement("m001911");//no RW permission
				errV.addElement(permS);
				errV.addElement(stuPD);
				errV.addElement(templatePD);
				try
				{
					retPD.set_ROWS((Vector)errV.clone());
					errV = null;
					return retPD;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
					errV = null;
					return retPD;
				}
			}//end if not RW

			try
			{
				if (inHM.containsKey("debugBool"))
				{debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}

			try
			{
				if (inHM.containsKey("stuReturnType"))
				{returnTypeS = StringUtil.scrub((String)inHM.get("stuReturnType"));}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
			}

			try
			{
				// Without templateinfoHM nothing is written, but the return data is still
				// gathered.
				if (inHM.containsKey("templateinfoHM"))
				{
					///////////////////////////////////////////
					//process template information
					///////////////////////////////////////////
					//delRequestsWhenIdCleared - default false.  If true, delete any student load requests if template id is blank
					boolean delRequestsWhenIdClearedBool = false;
					try
					{
						// delRequestsWhenIdCleared must be present and parse as a boolean.
						// Otherwise it stays false, and the failure is only printed.
						delRequestsWhenIdClearedBool = Boolean.parseBoolean(inHM.get("delRequestsWhenIdCleared").toString());
					}
					catch(Exception e57)
					{
						e57.printStackTrace();
					}

					// schedtemplateid is the id being assigned. An empty value clears each
					// student's template id.
					String templateidS = StringUtil.scrub((String)inHM.get("schedtemplateid"));
					HashMap allrecsinfoHM = (HashMap)inHM.get("templateinfoHM");
					if (allrecsinfoHM == null)
					{allrecsinfoHM = new HashMap();}
					if (allrecsinfoHM.size() > 0)
					{
						// One scSchedprdRecordUtility serves every duplicate check and request
						// insert of this run.
						scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();

						///////////////////////////////////////
						//get student list
						///////////////////////////////////////
						if (inHM.containsKey("stuinfoHM"))
						{
							HashMap stuinfoHM = (HashMap)inHM.get("stuinfoHM");
							if (stuinfoHM == null)
							{stuinfoHM = new HashMap();}
							if (stuinfoHM.size() > 0)
							{
								boolean stopProcB = false;
								Iterator sIT = stuinfoHM.keySet().iterator();
								while (sIT.hasNext())
								{
									String sidnoS = StringUtil.scrub(sIT.next().toString());
									Vector sV = (Vector)stuinfoHM.get(sidnoS);
									if (sV == null)
									{sV = new Vector(1,1);}
									if (sV.size() > 0)
									{
										// Each student entry is a vector read by position:
										// district, school, year, record number and grade. The
										// sixth cell is read but not kept, and the last three
										// cells are the last, first and middle names.
										String sdistS = StringUtil.scrub(sV.elementAt(0).toString());
										String sschS = StringUtil.scrub(sV.elementAt(1).toString());
										String syearS = StringUtil.scrub(sV.elementAt(2).toString());
										String srecnumS = StringUtil.scrub(sV.elementAt(3).toString());
										String sgradeS = StringUtil.scrub(sV.elementAt(4).toString());
										StringUtil.scrub(sV.elementAt(5).toString());
										String stulnameS = StringUtil.scrub(sV.elementAt(6).toString());
										String stufnameS = StringUtil.scrub(sV.elementAt(7).toString());
										String stumnameS = StringUtil.scrub(sV.elementAt(8).toString());

										// Students without a record number are skipped entirely.
										// Their template id is not set and no requests are made.
										if (!srecnumS.equals(""))
										{
											//try to set student record template id
											try
											{
												// updateStuTempId writes the id into
												// stu0001.sttemplate, or NULL when the id is empty.
												// An error from it stops the run for all remaining
												// students.
												PamsData upPD = updateStuTempId(dlink, srecnumS, templateidS, SA);
												if (upPD != null)
												{
													String uerrorS = StringUtil.scrub(upPD.get_ROWS().elementAt(0).toString());
													if (!uerrorS.equals(""))
													{
														errorS = uerrorS;
														stopProcB = true;
														break;
													}
												}
												upPD = null;
											}
											catch(Exception e5)
											{
												e5.printStackTrace();
												miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
												miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e5.getMessage(), e5.getStackTrace());
											}

											if (!stopProcB)
											{
												//delete old template requests, unless the template id is cleared and the delete option is off
												if (
														(!templateidS.equals("")) || (templateidS.equals("") && delRequestsWhenIdClearedBool)
												)
												{
													try
													{
														HashMap delHM = new HashMap();
														delHM.put("permissions", permS);
														delHM.put("debugBool", debugBool);
														delHM.put("year", syearS);
														delHM.put("district", sdistS);
														delHM.put("school", sschS);
														delHM.put("sidno", sidnoS);
														delHM.put("tempid", templateidS);

														// removeOldTemplateRequests deletes this student's
														// template rows that have no section, from the
														// student's year onward.
														PamsData remPD = removeOldTemplateRequests(delHM, dlink, SA);
														if (remPD != null)
														{
															String uerrorS = StringUtil.scrub(remPD.get_ROWS().elementAt(0).toString());
															if (!uerrorS.equals(""))
															{
																errorS = uerrorS;
																// Only a permission error replaces permS, but any
																// error ends processing for every student.
																if (uerrorS.contains("permission"))
																{permS = StringUtil.scrub(remPD.get_ROWS().elementAt(1).toString());}
																stopProcB = true;
																break;
															}
														}
														remPD = null;
													}
													catch(Exception e8)
													{
														// An exception here is only printed, and the
														// template rows are still processed for this
														// student.
														e8.printStackTrace();
													}
												}//end if remove old scheduled templates

												//process template records
												Iterator aIT = allrecsinfoHM.keySet().iterator();
												while (aIT.hasNext())
												{
													try
													{
														String keyS = StringUtil.scrub(aIT.next().toString());
														// Each template row is a map holding district,
														// school, course name, grade and year taken, as
														// produced by the template grid.
														HashMap templateHM = (HashMap)allrecsinfoHM.get(keyS);
														String tempdistS = StringUtil.scrub((String)templateHM.get("tempdist"));
														String tempschS = StringUtil.scrub((String)templateHM.get("tempsch"));
														String tempcnameS = StringUtil.scrub((String)templateHM.get("coursename"));
														String tempcgdS = StringUtil.scrub((String)templateHM.get("coursegd"));
														String tempyrtakenS = StringUtil.scrub((String)templateHM.get("yrtaken"));

														// determine statecode to use for searching existing requests
														String cocorcodeS = "";
														// The state code is looked up only when an id is
														// assigned and the row has both a course name and a
														// grade.
														if (!templateidS.equals("") && !tempcnameS.equals("") && !tempcgdS.equals(""))
														{
															scCourseRecord crec = new scCourseRecord(dlink.getConnection(), tempdistS, tempschS, tempcgdS, tempcnameS);
															if (crec != null)
															{cocorcodeS = StringUtil.scrub(crec.getCocorcode());}
															crec = null;
														}

														//get grade for year taken
														String useryearS = StringUtil.scrub((String)inHM.get("year"));
														// Year taken maps to a grade: 2 to 10, 3 to 11, 4 to
														// 12, and 1 or any other value to 09.
														String schedgradeS = "09";
														if (tempyrtakenS.equals("2"))
														{schedgradeS = "10";}
														else if (tempyrtakenS.equals("3"))
														{schedgradeS = "11";}
														else if (tempyrtakenS.equals("4"))
														{schedgradeS = "12";}

														//*************************************************************//
														//filter out students based on student grade vs. schedule grade
														//*************************************************************//
														try
														{
															String updateyearS = "";
															// With an id, a student already in the row's grade
															// gets requests in the student's own year. A student
															// below grade 12 whose row grade is higher gets them
															// in a later year, and rows for lower grades get
															// none. A single-digit grade is padded so that 9
															// compares equal to 09.
															if (!templateidS.equals(""))
															{
																//check is larger grade but less than 12th - only add requests for later years
																if (sgradeS.length() < 2)
																{sgradeS = "0" + sgradeS;}
																if (sgradeS.equals(schedgradeS))
																{updateyearS = syearS;}
																else if (Integer.parseInt(sgradeS) < 12)
																{
																	try
																	{
																		if (Integer.parseInt(schedgradeS) > Integer.parseInt(sgradeS))
																		{
																			int yrdiffI = Integer.parseInt(schedgradeS) - Integer.parseInt(sgradeS);
																			// The year number grows by 101 per grade step. From
																			// grade 09 to 11 is 2 steps, so 202 is added to the
																			// student's year number.
																			yrdiffI = (100 * yrdiffI) + yrdiffI;
																			updateyearS = StringUtil.scrub(String.valueOf(Integer.parseInt(syearS) + yrdiffI));
																		}
																	}
																	catch(Exception e6)
																	{
																		e6.printStackTrace();
																		miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
																		miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e6.getMessage(), e6.getStackTrace());
																	}
																}
															}
															else
															{updateyearS = useryearS;}

															if (!updateyearS.equals(""))
															{
																HashMap upHM = new HashMap();
																upHM.put("permissions", permS);
																upHM.put("year", updateyearS);
																upHM.put("district", sdistS);
																upHM.put("school", sschS);
																upHM.put("tempid", templateidS);
																upHM.put("sidno", sidnoS);
																upHM.put("stulname", stulnameS);
																upHM.put("stufname", stufnameS);
																upHM.put("stumname", stumnameS);
																upHM.put("statecode", cocorcodeS);
																upHM.put("templateHM", templateHM);
																upHM.put("debugBool", debugBool);
																try
																{
																	// Requests are never placed in a year before the
																	// student's own year.
																	if (Integer.parseInt(updateyearS) >= Integer.parseInt(syearS))
																	{
																		PamsData updatePD = new PamsData();
																		if (!templateidS.equals(""))
																		{
																			//test if record already exists
																			try
																			{
																				// checkexisting is given the year, district, school,
																				// student id, course name and grade. A request is
																				// created only when it answers false, so an existing
																				// request for the same course is not repeated.
																				if (!sutil.checkexisting(false, "", "", "", false, false, false, dlink, updateyearS, sdistS, sschS, sidnoS, tempcnameS, tempcgdS, false))
																				{
																					updatePD = createUnscheduledRequests(upHM, dlink, SA, sutil);
																				}
																			}
																			catch(Exception e7)
																			{
																				e7.printStackTrace();
																				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents() while testing an existing record");
																				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e7.getMessage(), e7.getStackTrace());
																			}
																		}
																		try
																		{
																			// An error from createUnscheduledRequests stops the
																			// run. A permission error also replaces permS.
																			if (updatePD != null && updatePD.getRowCount() > 0)
																			{
																				Vector iV = updatePD.get_ROWS();
																				String uperrS = StringUtil.scrub(iV.elementAt(0).toString());
																				if (!uperrS.equals(""))
																				{
																					errorS = uperrS;
																					if (uperrS.contains("permission"))
																					{permS = StringUtil.scrub(iV.elementAt(1).toString());}
																					iV = null;
																					stopProcB = true;
																					break;
																				}
																				iV = null;
																			}
																		}
																		catch(Exception eu)
																		{
																			eu.printStackTrace();
																		}
																		updatePD = null;
																	}//end if updateyearS >= student year
																}
																catch(Exception e4)
																{
																	e4.printStackTrace();
																	miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
																	miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e4.getMessage(), e4.getStackTrace());
																}
																upHM = null;
															}//end if updateyearS not blank
														}
														catch(Exception e3)
														{
															e3.printStackTrace();
															miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
															miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e3.getMessage(), e3.getStackTrace());
														}
														// The stop flag set by a failing template row ends
														// this loop, and the matching check after it ends
														// the student loop.
														if (stopProcB)
														{break;}
													}
													catch(Exception e2)
													{
														e2.printStackTrace();
														e2.printStackTrace();
														miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
														miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e2.getMessage(), e2.getStackTrace());
													}
												}//end while process template records
												aIT = null;
											}//end if not stopProcB
										}//end if student record number not blank
									}//end if student vector size > 0
									sV = null;
									if (stopProcB)
									{break;}
								}//end while process indexed student record(s)
								sIT = null;
							}//end if stuinfoHM size > 0 - process students
							stuinfoHM = null;
						}//end if process students array
						sutil = null;
					}//end if allrecsinfoHM size > 0
					allrecsinfoHM = null;
				}//end if process template information
			}
			catch(Exception e11)
			{
				e11.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e11.getMessage(), e11.getStackTrace());
			}

			//set return stuPD
			if (returnTypeS.equals("studemo"))
			{
				//return student demographic information
				try
				{
					//set return demographic data object
					PamsData infoPD = getLoaderStuTemplateData(inHM, dlink, SA);

					// getLoaderStuTemplateData receives the same inHM, so its filters, flags and
					// permission come from this request. Its error replaces errorS.
					String ierrorS = StringUtil.scrub(infoPD.get_ROWS().elementAt(0).toString());
					String ipermS = StringUtil.scrub(infoPD.get_ROWS().elementAt(1).toString());
					stuPD = (PamsData)infoPD.get_ROWS().elementAt(2);
					templatePD = (PamsData)infoPD.get_ROWS().elementAt(3);

					if (!ierrorS.equals(""))
					{
						errorS = ierrorS;
						if (ierrorS.contains("permission"))
						{permS = ipermS;}
					}
				}
				catch(Exception e01)
				{
					e01.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents() while getting student demographics.");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e01.getMessage(), e01.getStackTrace());
				}
			}
			else if (returnTypeS.equals("stusched"))
			{
				//get student return pams data
				try
				{
					HashMap tHashMap = new HashMap();
					// The request read takes its settings from inHM by name. unschedreqOnly is
					// cast to boolean, so it must be present as a Boolean, or the read fails and
					// stuPD stays empty.
					tHashMap.put("readRequestsForLoader", "");
					tHashMap.put("years", (String)inHM.get("years"));
					tHashMap.put("district", (String)inHM.get("district"));
					tHashMap.put("school", (String)inHM.get("school"));
					tHashMap.put("sidno", (String)inHM.get("sidno"));
					tHashMap.put("coursegradelist", (String)inHM.get("coursegradelist"));
					tHashMap.put("coursegdfrom", (String)inHM.get("coursegdfrom"));
					tHashMap.put("coursegdto", (String)inHM.get("coursegdto"));
					tHashMap.put("courseelementlist", (String)inHM.get("courseelementlist"));
					tHashMap.put("courseorderby", (String)inHM.get("courseorderby"));
					tHashMap.put("activecoursesBool", (String)inHM.get("activecoursesBool"));
					tHashMap.put("courseHashMap", (HashMap)inHM.get("courseHashMap"));
					tHashMap.put("unschedreqOnly", (boolean)(inHM.get("unschedreqOnly")));
					tHashMap.put("headers", (Vector)inHM.get("headers"));
					try
					{
						// activeonlyBool and asofdateS are optional. Failures reading them are
						// ignored.
						tHashMap.put("activeonlyBool", (boolean)(inHM.get("activeonlyBool")));
					}
					catch(Exception e){}
					try
					{
						tHashMap.put("asofdateS", StringUtil.scrub((String)inHM.get("asofdateS")));
					}
					catch(Exception e){}

					scCourseRequestLogic cr = new scCourseRequestLogic();
					// templatePD stays empty on this path. Only the request rows come back in
					// stuPD.
					stuPD = cr.getRequestsForGrid(tHashMap, dlink);
					cr = null;
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents() while getting student schedules.");
					miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e1.getMessage(), e1.getStackTrace());
				}
			}
		}
		catch(Exception e0)
		{
			e0.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e0.getMessage(), e0.getStackTrace());
		}

		try
		{
			Vector rV = new Vector(1,1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rV.addElement(stuPD);
			rV.addElement(templatePD);
			retPD.set_ROWS((Vector)rV.clone());
			rV = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method scheduleTheStudents().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		//return error, permission, student data and template data
		return retPD;
	}

	public static PamsData updateStuTempId(PCLDataLink dlink, String recnumS, String tempidS, secAdd SA)
	{
		// Sets stu0001.sttemplate for one student record. An empty template id writes NULL and a
		// numeric one its int value. Returns one error slot, which on failure holds the exception
		// message and the record number.
		PamsData upPD = new PamsData();
		String errorS = "";

		//set return header
		Vector hV = new Vector(1,1);
		hV.addElement("error");
		upPD.set_HEADER((Vector)hV.clone());
		hV = null;

		try
		{
			recnumS = StringUtil.scrub(recnumS);
			tempidS = StringUtil.scrub(tempidS);

			String upS = "update stu0001 set sttemplate=? where recnum=?";
			PreparedStatement uPS = dlink.prepareStatement(upS, true);
			if (!tempidS.equals(""))
			{uPS.setInt(1, Integer.parseInt(tempidS));}
			else
			{uPS.setNull(1, java.sql.Types.NULL);}
			// recnumS must be an integer. Otherwise parseInt throws, and the error text names the
			// record.
			uPS.setInt(2, Integer.parseInt(recnumS));

			uPS.executeUpdate();
			try
			{
				uPS.close();
				uPS = null;
			}
			catch(Exception e1){e1.printStackTrace();}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			errorS = e.getMessage() + " ::: " + "ERROR saving a template id for student record number:  " + recnumS;
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateStuTempId().");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		try
		{
			Vector uV = new Vector(1,1);
			uV.addElement(errorS);
			upPD.set_ROWS((Vector)uV.clone());
			uV = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method updateStuTempId() while setting the return pams data object");
			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
		}

		return upPD;
	}

	/**
	 * uses formatCSV from StringUtil to map the 'listS' to something that can
	 * be used in a sql in clause.
	 */
	private static String fixList( String listS) throws Exception {

			// Trims the list, turns the quoted-empty forms '' and `` into an empty string, and
			// passes any other non-empty list to formatCSV. null becomes empty.
			String rlistS = listS;

			rlistS = ((rlistS==null)?"":rlistS.trim() );

			try {

				if( rlistS.equals( "''" ) || rlistS.equals( "``" )) {

					rlistS = "";
				}// if listS.equals...

				if(!rlistS.equals( "" )) {

					rlistS = StringUtil.formatCSV( rlistS );
				}// if !listS.equals...


			} catch(Exception e) {

				e.printStackTrace();

			}// try/catch

		return rlistS;

	}

// fixList



	public static PamsData removeOldTemplateRequests( HashMap inHM, PCLDataLink dlink,
													  secAdd SA ) throws Exception {

			// Deletes one student's schedprd rows that carry a template id and have no section,
			// for the given year and every later year. It writes a delete-log entry when any row
			// was removed. Returns error and permission.
			PamsData retPD = new PamsData();
			String errorS = "";
			String permS = "NA";

			try {


				if( inHM.containsKey( "permissions" ))permS = StringUtil.scrub( (String)inHM.get( "permissions" ));

				// Only RW may delete. Other values return m001911 with the permission.
				if(!permS.equals( "RW" )) {

					Vector errV = new Vector( 1, 1 );
					errV.addElement( "m001911" );
					errV.addElement( permS );

					try {

						retPD.set_ROWS( (Vector)errV.clone() );

						errV = null;
						return retPD;


					} catch(Exception e) {

						e.printStackTrace();

						miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method removeOldTemplateRequests()." );
						miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace() );

						errV = null;
						return retPD;

					}// try/catch


				}//if permS.equals...

				boolean debugBool = false;

				try {
					if(inHM.containsKey( "debugBool" ))debugBool = Boolean.parseBoolean( inHM.get( "debugBool" ).toString() );

				} catch(Exception e) {

					e.printStackTrace();
					miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method removeOldTemplateRequests()." );
					miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
				}

				String yearS			= StringUtil.scrub( (String)inHM.get( "year" ));
				String distS			= StringUtil.scrub( (String)inHM.get( "district" ));
				String schS				= StringUtil.scrub( (String)inHM.get( "school" ));
				String sidnoS			= StringUtil.scrub( (String)inHM.get( "sidno" ));

				StringUtil.scrub( (String)inHM.get( "tempid" ));

				try {

						// sctemplateid greater than 0, together with a null or empty scsec, limits
						// the delete to template rows not yet placed in a section. scyear >=
						// extends it to later years.
						String delS = "delete from schedprd "+
									  "where scyear >=? and scdistrict=? and scschool=? and scsidno=? "+
									  "and sctemplateid>0 and (scsec is null or scsec='') " ;

						PreparedStatement dPS = dlink.prepareStatement( delS,true );
						dPS.setString( 1, yearS );
						dPS.setString( 2, distS );
						dPS.setString( 3, schS );
						dPS.setString( 4, sidnoS );

						// The affected-row count decides whether a delete-log entry is written.
						int delI = dPS.executeUpdate();

						try {
							if(delI > 0 ) {

								scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
								// A failure while writing the log is printed and does not change
								// the returned error.
								srec.writeToDeleteLog( dlink, srec.buildDelHashMap( "Template scheduler - deleting unscheduled with a templateid assigned",
									distS,schS,sidnoS,"schedprd",StringUtil.scrub( inHM.get( "callingprognameS" ).toString() ),yearS,
									"Section - NA ","Teacher - NA","Class period - NA","Semester - NA","Course - NA",""),SA );
								srec = null;
							}//if delI > 0

						} catch(Exception e) {

							e.printStackTrace();
						}

						try {
							dPS.close();
							dPS = null;

						} catch(Exception e) {};

				} catch(Exception e) {

					e.printStackTrace();
					errorS = "m001930  "+e.getMessage()+"m001931";

					if( SA != null ) {

						miscLogFile.logStackTrace( SA.getUserName(),"scCourseRequestFastLoader.scheduleStudent",e.getMessage()+"  Problem CALLING insertUnscheduledRequestedCourse "+"to load a request.",e.getStackTrace() );
					}//if SA != null
				};

			} catch(Exception e) {

				e.printStackTrace();

				errorS = "m001932  "+e.getMessage()+"m001933";

				miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Main error in the method removeOldTemplateRequests()." );
				miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );

			};//try

			// put the results into the pamsdata element.
			try {
					Vector rV = new Vector( 1, 1 );
					rV.addElement( errorS );
					rV.addElement( permS );
					retPD.set_ROWS( (Vector)rV.clone() );
					rV = null;
			} catch(Exception e) {

					e.printStackTrace();
			}// try/catch retPD

			return retPD;

	}

// removeOldTemplateRequests


	/**
	 * Create unscheduled requests for the selected student's schedule. 
	 * 
	 * HashMap inputs :
	 * <UL>
	 * <LI>templateHM - the HashMap of the selected template record (coursename, coursegd).
	 * <LI>year
	 * <LI>district
	 * <LI>school
	 * <LI>sidno
	 * <LI>tempid
	 * <LI>stulname
	 * <LI>stufname
	 * <LI>stumname
	 * <LI>statecode
	 * </UL>
	 */
	public static PamsData createUnscheduledRequests( HashMap inHM, PCLDataLink dlink,
													  secAdd SA, scSchedprdRecordUtility sutil ) throws Exception {

			// Builds the argument map for scSchedprdRecordUtility.insertUnscheduledRequestedCourse
			// from one template row and the student's details, then calls it once. Returns error
			// and permission.
			PamsData retPD = new PamsData();
			String errorS = "";
			String permS = "NA";

			try {


				if( inHM.containsKey( "permissions" ))permS = StringUtil.scrub( (String)inHM.get( "permissions" ));

				// Only RW may create requests. Other values return m001911 with the permission.
				if(!permS.equals( "RW" )) {

					Vector errV = new Vector( 1, 1 );
					errV.addElement( "m001911" );
					errV.addElement( permS );

					try {

						retPD.set_ROWS( (Vector)errV.clone() );

						errV = null;
						return retPD;


					} catch(Exception e) {

						e.printStackTrace();

						miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method createUnscheduledRequests()." );
						miscLogFile.logStackTrace( SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace() );

						errV = null;
						return retPD;

					}// try/catch


				}//if permS.equals...

				boolean debugBool = false;

				try {
					if(inHM.containsKey( "debugBool" ))debugBool = Boolean.parseBoolean( inHM.get( "debugBool" ).toString() );

				} catch(Exception e) {

					e.printStackTrace();
					miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Error in the method createUnscheduledRequests()." );
					miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );
				}

				// templateHM must be present. Its course name and grade become the course of the
				// request.
				HashMap templateHM		= (HashMap)inHM.get( "templateHM" );

				String coursenameS = StringUtil.scrub( (String)templateHM.get( "coursename" ));
				String cgdS = StringUtil.scrub( (String)templateHM.get( "coursegd" ));
				// Requests created here are marked with schedule type T.
				String scheduletypeS = "T";

				String yearS			= StringUtil.scrub( (String)inHM.get( "year" ));
				String distS			= StringUtil.scrub( (String)inHM.get( "district" ));
				String schS				= StringUtil.scrub( (String)inHM.get( "school" ));
				String sidnoS			= StringUtil.scrub( (String)inHM.get( "sidno" ));
				String templateidS		= StringUtil.scrub( (String)inHM.get( "tempid" ));

				String stulnameS = StringUtil.scrub( (String)inHM.get( "stulname" ));
				String stufnameS = StringUtil.scrub( (String)inHM.get( "stufname" ));
				String stumnameS = StringUtil.scrub( (String)inHM.get( "stumname" ));
				String statecodeS = StringUtil.scrub( (String)inHM.get( "statecode" ));


				try {

						HashMap cHM = new HashMap();

						cHM.put( "sidnoS",sidnoS );
						cHM.put( "stulastnameS",stulnameS );
						cHM.put( "stufirstnameS",stufnameS );
						cHM.put( "stumidnameS",stumnameS );
						cHM.put( "statecodeS",statecodeS );
						cHM.put( "coursenameS",coursenameS );
						cHM.put( "teacherS","" );
						cHM.put( "coursegradeS",cgdS );
						cHM.put( "staffnumberS","" );
						cHM.put( "scheduledateS","" );
						cHM.put( "scheduletypeS",scheduletypeS );
						cHM.put( "halfyearS","" );
						cHM.put( "alternatecodeS","" );
						cHM.put( "teacherrequestedS","" );
						cHM.put( "yearS",yearS );
						cHM.put( "districtS",distS );
						cHM.put( "schoolS",schS );
						// The data link itself travels in the map, since
						// insertUnscheduledRequestedCourse receives only cHM.
						cHM.put( "dlink",dlink );
						cHM.put( "mschedcommentS","" );
						cHM.put( "userchange","" );
						cHM.put( "templateid", templateidS );

						if( debugBool ) {

							miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","CALLING insertUnscheduledRequestedCourse" );
						}//if debugBool

						sutil.insertUnscheduledRequestedCourse( cHM );
						cHM = null;

				} catch(Exception e) {

					e.printStackTrace();
					errorS = "m001934  "+e.getMessage()+"m001935";

					if( SA != null ) {

						miscLogFile.logStackTrace( SA.getUserName(),"scCourseRequestFastLoader.scheduleStudent",e.getMessage()+"  Problem CALLING insertUnscheduledRequestedCourse "+"to load a request.",e.getStackTrace() );
					}//if SA != null
				};

			} catch(Exception e) {

				e.printStackTrace();

				errorS = "m001936  "+e.getMessage()+"m001937";

				miscLogFile.log( SA.getUserName(),"scTemplateSchedLogic","Main error in the method createUnscheduledRequests()." );
				miscLogFile.logStackTrace( SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace() );

			};//try

			// put the results into the pamsdata element.
			try {
					Vector rV = new Vector( 1, 1 );
					rV.addElement( errorS );
					rV.addElement( permS );
					retPD.set_ROWS( (Vector)rV.clone() );
					rV = null;
			} catch(Exception e) {

					e.printStackTrace();
			}// try/catch retPD

			return retPD;

	}

    /**
     * Collects, for one student, the school's graduation templates, the records of a chosen
     * template, the courses in the student's transcript and current grades, and the student's
     * current template id. Returns them in that order after error and permission.
     */
    public static PamsData getTemplateIdSchedRecords(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        PamsData retPD = new PamsData();
        String errorS ="";
        String permS = "NA";
        PamsData tempidPD = new PamsData();
        PamsData tempschedPD = new PamsData();
        Vector coursestakenV = new Vector(1,1);
        String currtemplidS = "";
        
        //SET UP HEADER VECTOR TO BE RETURNED
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("permission");
            hV.addElement("tempidPD");            
            hV.addElement("tempschedPD");  
            hV.addElement("coursestakenV");
            retPD.set_HEADER((Vector)hV.clone());
            hV = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        
        try{
            if(inHM.containsKey("permissions"))
                permS = (StringUtil.scrub((String)inHM.get("permissions")));
            
            //ONLY READ-ONLY OR READ-WRITE USERS MAY CONTINUE
            if(!permS.equals("RO") && !permS.equals("RW")){
                Vector errV = new Vector(1,1);
                errV.addElement("m001909"); 
                errV.addElement(permS); 
                errV.addElement(tempidPD);            
                errV.addElement(tempschedPD);
                errV.addElement((Vector)coursestakenV.clone());
                // Every return path sends the same six slots, so callers can read by position even
                // after an error.
                errV.addElement(currtemplidS);
                try{
                    retPD.set_ROWS((Vector)errV.clone());
                    errV = null;                
                    return retPD;
                }catch (Exception e){
                    e.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                    errV = null; 
                    return retPD;
                }
            }
                        
            boolean debugBool = false;
            try{
                if(inHM.containsKey("debugBool"))
                    debugBool = (Boolean.parseBoolean((inHM.get("debugBool")).toString()));
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }   
            
            if(debugBool)
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->getTemplateIdSchedRecords...'permS' is:  ("+permS+")");
            
            
            String yrS = "";
            String distS = "";
            String schoolS = "";
            String templateidS = "";
            String sidnoS = "";
            String sturecnumS = "";
            
            if(inHM.containsKey("year"))
                yrS = StringUtil.scrub((String)inHM.get("year"));
            if(inHM.containsKey("district"))
                distS = StringUtil.scrub((String)inHM.get("district"));
            if(inHM.containsKey("school"))
                schoolS = StringUtil.scrub((String)inHM.get("school"));
            
            if(inHM.containsKey("sidno"))
                sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
            if(inHM.containsKey("sturecnum"))
                sturecnumS = StringUtil.scrub((String)inHM.get("sturecnum"));
            
            int templateidI = 0;
            if(inHM.containsKey("templateid")){
                templateidS = StringUtil.scrub((String)inHM.get("templateid"));
                templateidS = templateidS.replaceAll("'", "");
                templateidS = templateidS.replaceAll("`", "");
            }
            // An empty id becomes 0 and skipid is passed through, the same handling
            // readTemplateRecords applies itself.
            if(templateidS.equals(""))
                templateidS ="0";
            try{
                if(!templateidS.equals("skipid"))
                    templateidI = Integer.parseInt(templateidS);
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }
           
            
            //NEXT GET THE TEMPLATE IDS ASSIGNED TO THIS SCHOOL
            try{
                HashMap idHM = new HashMap();
                idHM.put("year", yrS);
                idHM.put("district", distS);
                idHM.put("school", schoolS);
                // FindOne.getGraduationTemplates gets a new PCLDataLink over the same connection.
                // A failure there returns at once with e002486 and the message.
                tempidPD = FindOne.getGraduationTemplates(new PCLDataLink(dlink.getConnection()), idHM, SA);
                idHM = null;
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the 'templateid' records.");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                
                //WRITE ERROR AND RETURN PAMSDATA...DON'T CONTINUE FURTHER DOWN
                Vector errV = new Vector(1,1);
                errV.addElement("e002486  "+e.getMessage());
                errV.addElement(permS); 
                errV.addElement(tempidPD); 
                errV.addElement(tempschedPD);
                errV.addElement((Vector)coursestakenV.clone());
                errV.addElement(currtemplidS);
                try{
                    retPD.set_ROWS((Vector)errV.clone());
                    errV = null;                
                    return retPD;
                }catch (Exception e2){
                    e2.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while storing the 'return error' rows for template id error.");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e2.getMessage(), e2.getStackTrace());
                }   
                errV = null; 
                return retPD;
            }
            
            
            
            String rerrorS = "";
            String newpermS = "";
            //NEXT TRY AND GET THE TEMPLATE RECORDS FOR THIS STUDENT.
            try{        
                //PASS ALONG THE USER'S PERMISSIONS
                HashMap bHM = new HashMap();
                bHM.put("year", yrS);
                bHM.put("district", distS);
                bHM.put("school", schoolS);
                bHM.put("debugBool", debugBool);
                bHM.put("permissions", permS);
                bHM.put("templateid", templateidS);
                // THESE TWO KEYS, LIKE THE OPTIONAL FLAGS BELOW, ARE ONLY PUT WHEN THE CALLER SENT
                // THEM.
                if(inHM.containsKey("adddelcol"))
                    bHM.put("adddelcol", inHM.get("adddelcol"));
                if(inHM.containsKey("addsavecol"))
                    bHM.put("addsavecol", inHM.get("addsavecol"));
                
                if(inHM.containsKey("setupDefRowBool"))
                    bHM.put("setupDefRowBool", inHM.get("setupDefRowBool"));
                if(inHM.containsKey("setDefValuesBool"))
                    bHM.put("setDefValuesBool", inHM.get("setDefValuesBool"));
                if(inHM.containsKey("addBlankRowsBool"))
                    bHM.put("addBlankRowsBool", inHM.get("addBlankRowsBool"));
                if(inHM.containsKey("blankrowcnt"))
                    bHM.put("blankrowcnt", inHM.get("blankrowcnt"));
                if(inHM.containsKey("maxyrtaken"))
                    bHM.put("maxyrtaken", inHM.get("maxyrtaken"));
                
                if(inHM.containsKey("templatename"))
                    bHM.put("templatename", StringUtil.scrub((String)inHM.get("templatename")));


                // The record read follows the same rules as any other grid read, including the
                // optional del and save columns forwarded above.
                PamsData bPD = readTemplateRecords(bHM, dlink, SA);
                rerrorS = (StringUtil.scrub(bPD.get_ROWS().elementAt(0).toString()));
                newpermS = (StringUtil.scrub(bPD.get_ROWS().elementAt(1).toString()));
                tempschedPD = (PamsData)bPD.get_ROWS().elementAt(2);
                bHM = null;
                bPD = null;
                
                if(!rerrorS.equals("")){
                    Vector errV = new Vector(1,1);
                    errV.addElement(rerrorS); 
                    errV.addElement(newpermS); 
                    errV.addElement(tempidPD);            
                    errV.addElement(tempschedPD);
                    errV.addElement((Vector)coursestakenV.clone());
                    errV.addElement(currtemplidS);
                    try{
                        retPD.set_ROWS((Vector)errV.clone());
                    }catch (Exception e){
                        e.printStackTrace();
                        miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while storing 'error' rows.");
                        miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                    }                    
                    errV = null; 
                    return retPD;
                }
            
                //NOW TRY AND GET THE COURSES STUDENT HAS TAKEN/STUDYING
                try{        
                    bHM = new HashMap();
                    bHM.put("year", yrS);
                    bHM.put("district", distS);
                    bHM.put("school", schoolS);
                    bHM.put("sidno", sidnoS);
                    bHM.put("debugBool", debugBool);
                    // The course read uses only district and student id. The year and school put
                    // into bHM are not part of its queries.
                    PamsData cPD = getStuTranscriptsAndCurrGrades(bHM, dlink, SA);
                    String cerrorS = (StringUtil.scrub(cPD.get_ROWS().elementAt(0).toString()));
                    
                    coursestakenV = (Vector)cPD.get_ROWS().elementAt(1); 
                    //IF THEY DON'T HAVE ANY COURSES TAKEN SET TO BLANK VECTOR
                    if(coursestakenV == null)
                        coursestakenV = new Vector(1,1);
                    
                    bHM = null;
                    cPD = null;
                    
                    // A course read error returns at once with the data gathered so far.
                    if(!cerrorS.equals("")){
                        Vector errV = new Vector(1,1);
                        errV.addElement(cerrorS); 
                        errV.addElement(permS); 
                        errV.addElement(tempidPD);            
                        errV.addElement(tempschedPD);
                        errV.addElement((Vector)coursestakenV.clone());
                        errV.addElement(currtemplidS);
                        try{
                            retPD.set_ROWS((Vector)errV.clone());
                        }catch (Exception e){
                            e.printStackTrace();
                            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while storing 'error' rows.");
                            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                        }                    
                        errV = null; 
                        return retPD;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the courses taken.");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                }
                
                
                            
                //FIND OUT IF STUDENT HAS A CURRENT TEMPLATE ID ASSIGNED TO THEM
                try{
                    // The current template id is read only when sturecnum is given. Otherwise it
                    // stays empty.
                    if(!sturecnumS.equals("")){
                        String selS = "select sttemplate from stu0001 where recnum=?";
                        PreparedStatement rPS = dlink.prepareStatement(selS, true);
                        rPS.setInt(1, Integer.parseInt(sturecnumS));
                        ResultSet rRS = rPS.executeQuery();
                        if(rRS != null){
                            rRS.first();
                            currtemplidS = StringUtil.scrub(rRS.getString("sttemplate"));
                        }
                        try{
                           rRS.close();
                           rRS = null; 
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                           rPS.close();
                           rPS = null; 
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the student's current template id.");
                    miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
                }
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getTemplateIdSchedRecords() while getting the the courses taken.");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }
        }catch (Exception e){
            e.printStackTrace();
            errorS = "e002487  "+e.getMessage();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Main error in the method getTemplateIdSchedRecords().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement(permS); 
            rV.addElement(tempidPD);            
            rV.addElement(tempschedPD);
            rV.addElement((Vector)coursestakenV.clone());
            rV.addElement(currtemplidS);
            retPD.set_ROWS((Vector)rV.clone());
            rV = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return retPD;
    }

    //GRAB A LIST OF COURSES STUDENT HAS TAKEN
    public static PamsData getStuTranscriptsAndCurrGrades(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        // Returns error and a vector of distinct course codes, first from the transcript table and
        // then from the current grades table, for one district and student. Empty codes are left
        // out and no code appears twice.
        PamsData retPD = new PamsData();
        String errorS ="";
        Vector coursesV = new Vector(1,1);
        
        //SET UP HEADER VECTOR TO BE RETURNED
        try{
            Vector hV = new Vector(1,1);
            hV.addElement("error");
            hV.addElement("coursesV");
            retPD.set_HEADER((Vector)hV.clone());
            hV = null;
        } catch(Exception e) {
            e.printStackTrace();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method getStuTranscriptsAndCurrGrades().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        
        try{
            //NOW ATTEMPT TO GET THE INFO TRANSCRIPTDATA AND GRADES
            boolean debugBool = false;
            try{
                if(inHM.containsKey("debugBool"))
                    debugBool = (Boolean.parseBoolean((inHM.get("debugBool")).toString()));
            }catch (Exception e){
                e.printStackTrace();
                miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method readTemplateRecords().");
                miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
            }   
            
            //DO A QUERY TO GRAB THE TRANSCRIPT COURSES IF THERE ARE ANY
            String distS = "";
            String sidnoS = "";
            

            if(inHM.containsKey("district"))
                distS = StringUtil.scrub((String)inHM.get("district"));
            if(inHM.containsKey("sidno"))
                sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
            

            PreparedStatement tPS = null;
            ResultSet tRS = null;
            String selS = "select distinct trcorlocal from transcpt where trdistrict=? and trsidno=? ";
            tPS = dlink.prepareStatement(selS, true);
            tPS.setString(1, distS);
            tPS.setString(2, sidnoS);
            tRS = tPS.executeQuery();
            if(tRS != null){
                tRS.beforeFirst();
                while(tRS.next()){
                    String courseS = StringUtil.scrub(tRS.getString("trcorlocal"));
                    if(!courseS.equals("") && !coursesV.contains(courseS))
                        coursesV.addElement(courseS);
                }
            }
            //ALSO GET THE STUDENTS CURRENT GRADES
            selS = "select distinct grcorlocal from grades where grdistrict=? and grsidno=? ";
            // The second query is prepared into the same variable. A code found in both tables
            // appears once, at its transcript position.
            tPS = dlink.prepareStatement(selS, true);
            tPS.setString(1, distS);
            tPS.setString(2, sidnoS);
            tRS = tPS.executeQuery();
            if(tRS != null){
                tRS.beforeFirst();
                while(tRS.next()){
                    String courseS = StringUtil.scrub(tRS.getString("grcorlocal"));
                    if(!courseS.equals("") && !coursesV.contains(courseS))
                        coursesV.addElement(courseS);
                }
            }
            
            try{
               tRS.close(); 
               tRS = null;
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
               tPS.close(); 
               tPS = null;
            }catch (Exception e){
                e.printStackTrace();
            }
            
            
        }catch (Exception e){
            e.printStackTrace();
            errorS = "e002487  "+e.getMessage();
            miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Main error in the method getStuTranscriptsAndCurrGrades().");
            miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());
        }
        try{
            Vector rV = new Vector(1,1);
            rV.addElement(errorS);
            rV.addElement((Vector)coursesV.clone());
            retPD.set_ROWS((Vector)rV.clone());
            
            rV = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return retPD;
    }

/* ---- begin scTemplateSchedLogicDoc ---
 * The copyTemplateSchedule method copies a template ID and its template
 * schedule.  A request is sent to generate a unique ID and the new
 * template ID and schedule are inserted into the database.
 * PARAMETERS:
 * inHM     - hashmap of input values
 * dlink    - db connection
 * SA       - secAdd object
 * RETURNS:
 * pamsdata - object with error and permission
 * ---- end scTemplateSchedLogicDoc ---- */

	public static PamsData copyTemplateSchedule(HashMap inHM, PCLDataLink dlink,
	 secAdd SA) {

		// Copies a template header and its detail rows to a new year, district, school, name and
		// description under a freshly generated tmiid. Returns error and permission. A complete
		// copy reports m001938.
		PamsData rPD = new PamsData();
		String errorS = "";
		String permS = "";
		boolean debugBool = false;

		try {
			//hard define the header information
			Vector hV = new Vector(1,1);
			hV.addElement("error");
			hV.addElement("permission");
			rPD.set_HEADER((Vector)hV.clone());
			hV = null;
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}

		try {

			//get the read/write permissions
			if ( inHM.containsKey("permissions") ) {
				permS = StringUtil.scrub((String)inHM.get("permissions"));
			}

			// Only RW may copy. Other values return m001911 with the permission.
			if ( !permS.equals("RW") ) {
				Vector rV = new Vector(1,1);
				rV.addElement("m001911");
				rV.addElement(permS);
				try {
					rPD.set_ROWS((Vector)rV.clone());
					rV = null;
					return(rPD);
				} catch (Exception e) {
					e.printStackTrace();
					miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
					miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
				}
				rV = null;
				return(rPD);
			}

			try {
				if ( inHM.containsKey("debugBool") ) {
					debugBool = Boolean.parseBoolean(inHM.get("debugBool").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			if ( debugBool ) {
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","IN template logic-->copyTemplateSchedule...'permS' is:  (" + permS + ")");
			}

			//create some default values
			ResultSet idRS = null;
			ResultSet sRS = null;
			// numcoursesI sets how many numbered prerequisite and corequisite columns are read
			// from each source row. The table must have columns up to that number.
			int numcoursesI = 3;
			
			try {
				if ( inHM.containsKey("maxOtherCoursesI") ) {
					numcoursesI = Integer.parseInt(inHM.get("maxOtherCoursesI").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method insertNewDetailRecord().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			//get the template ID record information
			truncval(StringUtil.scrub((String)inHM.get("year")), 4);
			String templateidS = StringUtil.scrub((String)inHM.get("templateid"));
			String districtS = truncval(StringUtil.scrub((String)inHM.get("district")), 6);
			String schoolS = truncval(StringUtil.scrub((String)inHM.get("school")), 9);
			truncval(StringUtil.scrub((String)inHM.get("templatename")), 128);
			truncval(StringUtil.scrub((String)inHM.get("templatedesc")), 128);
			// The creator name comes from the key logname here, not username as in the insert
			// methods.
			String lognameS = truncval(StringUtil.scrub((String)inHM.get("logname")), 25);
			String newtyearS = truncval(StringUtil.scrub((String)inHM.get("newyear")), 4);
			String newtdistrictS = truncval(StringUtil.scrub((String)inHM.get("newdistrict")), 6);
			String newtschoolS = truncval(StringUtil.scrub((String)inHM.get("newschool")), 9);
			String newtnameS = truncval(StringUtil.scrub((String)inHM.get("newname")), 128);
			String newtdescS = truncval(StringUtil.scrub((String)inHM.get("newdesc")), 128);
			
			///check to see if there is an existing template record with the same i.d.
			try {
				// A header that already has the same new year, district, school, name and
				// description blocks the copy. The match ignores the template id.
				templateidRecord tempRec = new templateidRecord();
				tempRec.setTmiyear(newtyearS);
				tempRec.setTmidistrict(newtdistrictS);
				tempRec.setTmischool(newtschoolS);
				tempRec.setTminame(newtnameS);
				tempRec.setTmidesc(newtdescS);

				HashMap eHM = new HashMap();
				eHM.put("templaterecord",tempRec);
				PamsData exPD = testForExistingIdRecord(eHM,dlink,SA);
				tempRec = null;
				Vector iV = exPD.get_ROWS();
				String rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
				boolean existsB = Boolean.parseBoolean(iV.elementAt(1).toString());
				eHM = null;
				iV = null;
				exPD = null;
				if ( (existsB) || (!rerrorS.equals("")) ) {
					Vector rV = new Vector(1,1);
					String msgS = "";
					// The message joins e002488 with the test's error and e002489 for an existing
					// header, separated by <br><br> breaks.
					if ( !rerrorS.equals("") ) {
						msgS = "e002488<br><br>" + rerrorS;
					}
					if ( existsB ) {
						if ( !msgS.equals("") ) {
							msgS += "<br><br>";
						}
						msgS += "e002489";
					}
					rV.addElement(msgS);
					rV.addElement(permS);
					try {
						rPD.set_ROWS((Vector)rV.clone());
						rV = null;
						return(rPD);
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
					rV = null;
					return(rPD);
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			String logipS = "";
			try {
				logipS = getUserIP(15,SA);
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
				miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
			}

			PreparedStatement dPS;
			PreparedStatement sPS;

			//perform logic
			if ( !templateidS.equals("") ) {
				// A non-numeric source id throws here and is reported as e002495. A zero or
				// negative id skips the copy and returns an empty error.
				int tempidI = Integer.parseInt(templateidS);
				if ( tempidI > 0 ) {
					//generate the next id -- check table templateid field tmiid
					PamsData gPD = generateNextUniqueId(dlink,SA,"tmiid","templateid",newtdistrictS,newtschoolS);
					int nextidI = 0;
					String gerrorS = "";
					try {
						gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
						nextidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
					} catch (Exception e) {
						e.printStackTrace();
						miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
						miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
					}
					gPD = null;
					// An id below 1 or a generator error means nothing is copied. The error is
					// then the generator's message or e002490.
					if ( (nextidI >= 1) && (gerrorS.equals("")) ) {
						//get the template record from DB
						String selS = "select * from templateid where tmidistrict=? and tmischool=? and tmiid=?";
						// Both source reads are filtered by the source district, school and id,
						// and both run before anything is written.
						dPS = dlink.prepareStatement(selS);
						dPS.setString(1,districtS);
						dPS.setString(2,schoolS);
						dPS.setInt(3,tempidI);

						if ( debugBool ) {
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","IN template logic-->copyTemplateSchedule...templateid selection query is:  " + dPS.toString());
						}

						idRS = dPS.executeQuery();

						//get the template sched records from DB
						selS = "select * from templatesched where tmsdistrict=? and tmsschool=? and tmsid=?";
						sPS = dlink.prepareStatement(selS);
						sPS.setString(1,districtS);
						sPS.setString(2,schoolS);
						sPS.setInt(3,tempidI);

						if ( debugBool ) {
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","IN template logic-->copyTemplateSchedule...templatesched selection query is:  " + sPS.toString());
						}

						sRS = sPS.executeQuery();

						if ( idRS != null ) {
							try {
								//get field names
								idRS.first();
								// Columns come from the result set metadata, so the copy follows
								// the table's current column list. recnum is left out of both the
								// column list and the values.
								int numFieldsI = idRS.getMetaData().getColumnCount();
								 //build the query
								String wholeQueryS = "", insertS = "insert into templateid (", restS = "";
								Vector valV = new Vector(1,1);
								Vector typeV = new Vector(1,1);
								int nextFieldI = 1;
								for ( nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++ ) {
									if ( !idRS.getMetaData().getColumnName(nextFieldI).equals("recnum") ) {
										if ( nextFieldI < numFieldsI ) {
											insertS += idRS.getMetaData().getColumnName(nextFieldI) + ",";
										} else {
											insertS += idRS.getMetaData().getColumnName(nextFieldI);
										}
									}
								}
								insertS += ") values (";

								// Columns are filled in order. The new year, district, school,
								// name, description, user and address are bound values. tmiid is
								// the literal new id, tmicreatedate is current_date, and the
								// change columns are null. Any other column is copied from the
								// source row. valV and typeV grow only for ? markers, so their
								// order matches the placeholders.
								if ( nextidI > 0 ) {
									for ( int nextFldI = 1; nextFldI <= numFieldsI; nextFldI++ ) {
										if ( !idRS.getMetaData().getColumnName(nextFldI).equals("recnum") ) {
											if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmiyear") ) {
												valV.addElement(newtyearS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmidistrict") ) {
												valV.addElement(newtdistrictS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmischool") ) {
												valV.addElement(newtschoolS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmiid") ) {
												if ( nextFldI < numFieldsI ) {
													restS += nextidI + ",";
												} else {
													restS += nextidI + ")";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmicreatewho") ) {
												valV.addElement(lognameS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmicreatedate") ) {
												if ( nextFldI < numFieldsI ) {
													restS += "current_date,";
												} else {
													restS += "current_date)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmicreateip") ) {
												valV.addElement(logipS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tminame") ) {
												valV.addElement(newtnameS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( idRS.getMetaData().getColumnName(nextFldI).equals("tmidesc") ) {
												valV.addElement(newtdescS);
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											} else if ( (idRS.getMetaData().getColumnName(nextFldI).equals("tmichangewho")) ||
											 (idRS.getMetaData().getColumnName(nextFldI).equals("tmichangedate")) ||
											 (idRS.getMetaData().getColumnName(nextFldI).equals("tmichangeip")) ) {
												if ( nextFldI < numFieldsI ) {
													restS += "null,";
												} else {
													restS += "null)";
												}
											} else {
												valV.addElement(idRS.getObject(nextFldI));
												typeV.addElement(idRS.getMetaData().getColumnType(nextFldI));
												if ( nextFldI < numFieldsI ) {
													restS += "?,";
												} else {
													restS += "?)";
												}
											}
										}
									}

									//create the final query
									wholeQueryS = insertS + restS;

									//try creating the template id record
									try {
										PreparedStatement iPS = dlink.prepareStatement(wholeQueryS);
										// setInsertValues binds each value with its source
										// column's JDBC type.
										setInsertValues(iPS,valV,typeV);
										iPS.executeUpdate();
										iPS.close();
									} catch (Exception e) {
										e.printStackTrace();
										errorS = "e002491  " + e.getMessage();
										miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
										miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								errorS = "e002492  " + e.getMessage();
								miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
								miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
							}
						}
						// Details are copied only when the header insert left no error.
						if ( (errorS.equals("")) && (nextidI > 0) ) {
							if ( sRS != null ) {
								try {
									//get field names
									sRS.beforeFirst();
									int numFieldsI = sRS.getMetaData().getColumnCount();
									int colTypeI = 0;
									 //build the query
									String wholeQueryS = "", insertS = "insert into templatesched (";
									int nextFieldI = 1;
									for ( nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++ ) {
										if ( !sRS.getMetaData().getColumnName(nextFieldI).equals("recnum") ) {
											if ( nextFieldI < numFieldsI ) {
												insertS += sRS.getMetaData().getColumnName(nextFieldI) + ",";
											} else {
												insertS += sRS.getMetaData().getColumnName(nextFieldI);
											}
										}
									}
									insertS += ") values (";

									
									// Each source detail row is handled on its own, and a failure
									// stops the remaining rows.
									while ( sRS.next() ) {
										HashMap tHM = new HashMap();
										templateschedRecord tschedRec = new templateschedRecord();
										HashMap bHM = new HashMap();
										
										//get nd create the default information for hsmap
										bHM.put("district",newtdistrictS);
										bHM.put("school",newtschoolS);
										bHM.put("name",newtnameS);
										// The duplicate test receives a record built from the
										// source row with the new district, school, name and id,
										// so a detail already present under the new id is not
										// copied again.
										bHM.put("id",nextidI);
										bHM.put("mcourse",sRS.getString("tmscourse"));
										// getInt turns a SQL NULL grade or id into 0. The
										// duplicate test treats 0 as null for the template id and
										// course id.
										bHM.put("mcoursegd",sRS.getInt("tmsgrade"));
										bHM.put("mcourseid",sRS.getInt("tmscourseid"));
										bHM.put("yeartaken",sRS.getInt("tmsyeartaken"));
										
										//pre & co -- course grade level and course i.d.
										String rstypeS = "";
										for ( int l = 0; l < 2; l++ ) {
											rstypeS = "pre";
											if ( l == 1 ) {
												rstypeS = "co";
											}
											for ( int a = 1; a <= numcoursesI; a++ ) {
												bHM.put(rstypeS + "coursename" + String.valueOf(a),sRS.getString("tms" + rstypeS + "crsname" + String.valueOf(a)));
												bHM.put(rstypeS + "coursegd" + String.valueOf(a),sRS.getInt("tms" + rstypeS + "crsgd" + String.valueOf(a)));
												bHM.put(rstypeS + "courseid" + String.valueOf(a),sRS.getInt("tms" + rstypeS + "crsid" + String.valueOf(a)));
											}
										}										
										
										//build the record
										tschedRec = buildSchedRec(bHM);
										tHM.put("templateschedRecord",tschedRec);
										tHM.put("maxOtherCoursesI",numcoursesI);
										
										//check to see if there is already a record with the same info.
										PamsData exPD = testForExistingSchedRecord(tHM,dlink,SA);
										tschedRec = null;
										Vector iV = exPD.get_ROWS();
										String rerrorS = StringUtil.scrub(iV.elementAt(0).toString());
										boolean existsB = Boolean.parseBoolean(iV.elementAt(1).toString());
										tHM = null;
										iV = null;
										exPD = null;
										// A failed duplicate test stops the copy at once with
										// e002493. The header and any details already inserted
										// stay in place.
										if ( !rerrorS.equals("") ) {
											Vector rV = new Vector(1,1);
											rV.addElement("e002493<br><br>" + rerrorS);
											rV.addElement(permS);
											try {
												rPD.set_ROWS((Vector)rV.clone());
												rV = null;
												return(rPD);
											} catch (Exception e) {
												e.printStackTrace();
												miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
												miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
											}
											rV = null;
											return(rPD);
										}
										if ( !existsB ) {
											//if there is not already a record with similar info, then go ahead and add this
											//in... there's no need to add the same info. more than once
											wholeQueryS = "";
											String restS = "";
											Vector valV = new Vector(1,1);
											Vector typeV = new Vector(1,1);
										
											//create the next id, a new tmsrecid
											int nextsidI = 0;
											// Each copied row gets its own tmsrecid, unique within
											// the new district and school. It is generated just
											// before its insert, so earlier copies already count
											// as taken.
											gPD = generateNextUniqueId(dlink,SA,"tmsrecid","templatesched",newtdistrictS,newtschoolS);
											gerrorS = "";
											try {
												gerrorS = StringUtil.scrub(gPD.get_ROWS().elementAt(0).toString());
												nextsidI = Integer.parseInt(StringUtil.scrub(gPD.get_ROWS().elementAt(1).toString()));
											} catch (Exception e) {
												e.printStackTrace();
												miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
												miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
											}
											gPD = null;
											// Without a usable record id the loop stops with the
											// generator's error or e002494.
											if ( (nextsidI < 1) || (!gerrorS.equals("")) ) {
												if ( !gerrorS.equals("") ) {
													errorS = gerrorS;
												} else {
													errorS = "e002494";
												}
												break;
											}
											
											
											// The column plan matches the header copy. The new
											// district, school, name and creator are bound, tmsid
											// and tmsrecid are literals, the create date is
											// current_date, and the change columns are null. All
											// remaining columns are copied from the source row.
											for ( int nextFldI = 1; nextFldI <= numFieldsI; nextFldI++ ) {
												if ( !sRS.getMetaData().getColumnName(nextFldI).equals("recnum") ) {
													if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsdistrict") ) {
														valV.addElement(newtdistrictS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsschool") ) {
														valV.addElement(newtschoolS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsname") ) {
														valV.addElement(newtnameS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsid") ) {
														if ( nextFldI < numFieldsI ) {
															restS += nextidI + ",";
														} else {
															restS += nextidI + ")";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmsrecid") ) {
														if ( nextFldI < numFieldsI ) {
															restS += nextsidI + ",";
														} else {
															restS += nextsidI + ")";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmscreatewho") ) {
														valV.addElement(lognameS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmscreatedate") ) {
														if ( nextFldI < numFieldsI ) {
															restS += "current_date,";
														} else {
															restS += "current_date)";
														}
													} else if ( sRS.getMetaData().getColumnName(nextFldI).equals("tmscreateip") ) {
														valV.addElement(logipS);
														typeV.addElement(sRS.getMetaData().getColumnType(nextFldI));
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													} else if ( (sRS.getMetaData().getColumnName(nextFldI).equals("tmschangewho")) ||
													 (sRS.getMetaData().getColumnName(nextFldI).equals("tmschangedate")) ||
													 (sRS.getMetaData().getColumnName(nextFldI).equals("tmschangeip")) ) {
														if ( nextFldI < numFieldsI ) {
															restS += "null,";
														} else {
															restS += "null)";
														}
													} else {
														colTypeI = sRS.getMetaData().getColumnType(nextFldI);
														valV.addElement(sRS.getObject(nextFldI));
														typeV.addElement(colTypeI);
														if ( nextFldI < numFieldsI ) {
															restS += "?,";
														} else {
															restS += "?)";
														}
													}
												}
											}

											//create the final query
											wholeQueryS = insertS + restS;

											//try creating the records
											try {
												PreparedStatement iPS = dlink.prepareStatement(wholeQueryS);
												setInsertValues(iPS,valV,typeV);
												iPS.executeUpdate();
												iPS.close();
											} catch (Exception e) {
												e.printStackTrace();
												errorS = "e002491  " + e.getMessage();
												miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
												miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
												// An insert failure records e002491 with the message
												// and stops copying further rows.
												break;
											}
										}//end if records CANNOT be duplicated
									}//end while there are schedule records
								} catch (Exception e) {
									e.printStackTrace();
									miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
									miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
								}//end try
							}
							// m001938 is set only when no step recorded an error.
							if ( errorS.equals("") ) {
								errorS = "m001938";
							}
						}

						// The statements and result sets are closed one by one in separate try
						// blocks, so one failing close does not stop the others.
						try {
							sPS.close();
							sPS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}

						try {
							dPS.close();
							dPS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}

						try {
							idRS.close();
							idRS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}

						try {
							sRS.close();
							sRS = null;
						} catch (Exception e) {
							e.printStackTrace();
							miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
							miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
						}
					} else {
						if ( !gerrorS.equals("") ) {
							errorS = gerrorS;
						} else {
							errorS = "e002490";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorS = "e002495  " + e.getMessage();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}

		try {
			//send proper information
			Vector rV = new Vector(1,1);
			rV.addElement(errorS);
			rV.addElement(permS);
			rPD.set_ROWS((Vector)rV.clone());
			rV = null;
		} catch (Exception e) {
			e.printStackTrace();
			miscLogFile.log(SA.getUserName(),"scTemplateSchedLogic","Error in the method copyTemplateSchedule().");
			miscLogFile.logStackTrace(SA.getUserName(),"scTemplateSchedLogic",e.getMessage(),e.getStackTrace());
		}
		return(rPD);
	}

	private static void setInsertValues(PreparedStatement ps, Vector valV, Vector typeV) throws SQLException {
		// Binds valV element i to placeholder i+1 with the JDBC type in typeV element i. The two
		// vectors must have the same length and follow placeholder order.
		for ( int i = 0; i < valV.size(); i++ ) {
			ps.setObject(i + 1, valV.elementAt(i), ((Integer)typeV.elementAt(i)).intValue());
		}
	}

	/**
	* build and return a templateschedRecord object
	*/
	private static templateschedRecord buildSchedRec(HashMap bHM) 
		throws Exception {
		// Copies the map's fields into a templateschedRecord as scrubbed strings, taking
		// non-string values such as Integer ids through toString. A missing key read through
		// toString throws, which stops the copy at that field. The partly filled record is still
		// returned.
		templateschedRecord rec = new templateschedRecord();
		try {
			rec.setTmsdistrict(StringUtil
									   .scrub((String)bHM.get("district")));
			rec.setTmsschool(StringUtil
									 .scrub((String)bHM.get("school")));
			rec.setTmsname(StringUtil.scrub((String)bHM.get("name")));
			rec.setTmsid(StringUtil.scrub(bHM.get("id").toString()));
			rec.setTmsyeartaken(StringUtil.scrub(bHM.get("yeartaken")
														 .toString()));
			rec.setTmscourse(StringUtil
									 .scrub((String)bHM.get("mcourse")));
			rec.setTmsgrade(StringUtil.scrub(bHM.get("mcoursegd")
													 .toString()));
			rec.setTmscourseid(StringUtil.scrub(bHM.get("mcourseid")
														.toString()));

			rec.setTmsprecrsname1(StringUtil
										  .scrub((String)bHM.get("precoursename1")));
			rec.setTmsprecrsgd1(StringUtil
										.scrub(bHM.get("precoursegd1").toString()));
			rec.setTmsprecrsid1(StringUtil
										.scrub(bHM.get("precourseid1").toString()));
			rec.setTmsprecrsname2(StringUtil
										  .scrub((String)bHM.get("precoursename2")));
			rec.setTmsprecrsgd2(StringUtil
										.scrub(bHM.get("precoursegd2").toString()));
			rec.setTmsprecrsid2(StringUtil
										.scrub(bHM.get("precourseid2").toString()));
			rec.setTmsprecrsname3(StringUtil
										  .scrub((String)bHM.get("precoursename3")));
			rec.setTmsprecrsgd3(StringUtil
										.scrub(bHM.get("precoursegd3").toString()));
			rec.setTmsprecrsid3(StringUtil
										.scrub(bHM.get("precourseid3").toString()));

			rec.setTmscocrsname1(StringUtil
										 .scrub((String)bHM.get("cocoursename1")));
			rec.setTmscocrsgd1(StringUtil
									   .scrub(bHM.get("cocoursegd1").toString()));
			rec.setTmscocrsid1(StringUtil
									   .scrub(bHM.get("cocourseid1").toString()));
			rec.setTmscocrsname2(StringUtil
										 .scrub((String)bHM.get("cocoursename2")));
			rec.setTmscocrsgd2(StringUtil
									   .scrub(bHM.get("cocoursegd2").toString()));
			rec.setTmscocrsid2(StringUtil
									   .scrub(bHM.get("cocourseid2").toString()));
			rec.setTmscocrsname3(StringUtil
										 .scrub((String)bHM.get("cocoursename3")));
			rec.setTmscocrsgd3(StringUtil
									   .scrub(bHM.get("cocoursegd3").toString()));
			rec.setTmscocrsid3(StringUtil
									   .scrub(bHM.get("cocourseid3").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rec;
	}

	/**
	* check to see if an Id entry exists for this user's template string
	*/
	public static PamsData testForExistingIdRecord(HashMap param, 
													   PCLDataLink dlink, 
													   secAdd SA) throws Exception {
		// Counts templateid rows whose year, district, school, name and description all equal the
		// record's. Returns error and true when the count is above 0.
		PamsData pd = new PamsData();
		PamsData oPD = new PamsData();
		Vector hV = new Vector(1, 1);
		hV.addElement("error");
		hV.addElement("recexists");
		pd.set_ROWS((Vector)hV.clone());
		hV = null;
		String errorS = "";
		boolean existsB = false;
		try {
			templateidRecord tempRec = (templateidRecord)param.get("templaterecord");
			String yearS = StringUtil.scrub(tempRec.getTmiyear());
			String districtS = StringUtil.scrub(tempRec.getTmidistrict());
			String schoolS = StringUtil.scrub(tempRec.getTmischool());
			String nameS = StringUtil.scrub(tempRec.getTminame());
			String descS = StringUtil.scrub(tempRec.getTmidesc());

			PreparedStatement gPS = null;
			ResultSet rs = null;

			String sql = "select count(1) from templateid WHERE tmiyear=? and tmidistrict=? and tmischool=? and tminame=? and tmidesc=?";

			gPS = dlink.prepareStatement(sql, true);
			gPS.setString(1, yearS);			
			gPS.setString(2, districtS);
			gPS.setString(3, schoolS);
			gPS.setString(4, nameS);
			gPS.setString(5, descS);

			rs = gPS.executeQuery();
			int count = 0;

			if ((rs != null) && rs.first()) {
				// The count is read under the column label count.
				count = rs.getInt("count");
				if (count > 0) {
					existsB = true;
				}
			}
			try{
				rs.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingIdRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());
			}
			rs=null;
			try{
				gPS.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingIdRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());	
			}
			gPS = null;
		} catch (Exception e) {
			e.printStackTrace();
			errorS = ("m001926  " + e.getMessage());

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingIdRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		try {
			Vector iV = new Vector(1, 1);
			iV.addElement(errorS);
			iV.addElement(existsB);

			pd.set_ROWS((Vector)iV.clone());
		} catch (Exception e) {
			e.printStackTrace();

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingIdRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		return pd;
	}

	/**
	* check to see if an exact match exists in the database for the template
	* record just read in
	* if it does, the returned boolean is true, indicating not to add
	*/
	public static PamsData testForExistingSchedRecord(HashMap param, 
													  PCLDataLink dlink, 
													  secAdd SA) throws Exception {
		// Returns error and the exists flag. The template id and course id are compared with IS
		// NULL when empty or 0, and as numbers otherwise.
		PamsData pd = new PamsData();
		PamsData oPD = new PamsData();
		Vector hV = new Vector(1, 1);
		hV.addElement("error");
		hV.addElement("recexists");
		pd.set_ROWS((Vector)hV.clone());
		hV = null;
		String errorS = "";
		boolean existsB = false;
		try {
			int numcoursesI = 3;
			try {
				if (param.containsKey("maxOtherCoursesI")) {
					numcoursesI = Integer.parseInt(param.get("maxOtherCoursesI")
																.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method insertNewDetailRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());
			}
			templateschedRecord tempRec = (templateschedRecord)param.get("templateschedRecord");
			String districtS = StringUtil.scrub(tempRec.getTmsdistrict());
			String schoolS = StringUtil.scrub(tempRec.getTmsschool());
			String nameS = StringUtil.scrub(tempRec.getTmsname());
			String idS = StringUtil.scrub(tempRec.getTmsid());
			String yeartakenS = StringUtil.scrub(tempRec.getTmsyeartaken());
			PreparedStatement gPS = null;
			ResultSet rs = null;

			String sql = "select count(1) from templatesched WHERE tmsdistrict=?"
								+ " and " + "tmsschool=?"
								+ " " + "and tmsname=?"
								+ " ";
			// An id that is empty or 0 is matched with tmsid IS NULL and takes no placeholder.
			boolean idNullB = StringUtil.scrub(idS).equals("")
					 || StringUtil.scrub(idS).equals("0");
			if (idNullB) {
				sql += " and tmsid is null ";
			} else {
				sql += " and tmsid=?";
			}

			String courseS = StringUtil.scrub(tempRec.getTmscourse());
			// The grade must parse as an int. An empty or non-numeric grade throws, and the result
			// carries m001926 with the message.
			int gradeI = Integer.parseInt(StringUtil.scrub(tempRec.getTmsgrade()));
			sql += (" and tmscourse=?" 
			+ " " 
			+ "and tmsgrade=?");
			String courseIdS = StringUtil.scrub(tempRec.getTmscourseid());
			boolean courseIdNullB = courseIdS.equals("")
					 || courseIdS.equals("0");
			if (courseIdNullB) {
				sql += " and tmscourseid is null ";
			} else {
				sql += " and tmscourseid=?";
			}
			gPS = dlink.prepareStatement(sql, true);
			// bind the values in the order their placeholders appear
			int paramI = 1;
			gPS.setString(paramI++, districtS);
			gPS.setString(paramI++, schoolS);
			gPS.setString(paramI++, nameS);
			if (!idNullB) {
				gPS.setLong(paramI++, Long.parseLong(idS));
			}
			gPS.setString(paramI++, courseS);
			gPS.setInt(paramI++, gradeI);
			if (!courseIdNullB) {
				gPS.setLong(paramI++, Long.parseLong(courseIdS));
			}
			rs = gPS.executeQuery();
			int count = 0;

			if ((rs != null) && rs.first()) {
				count = rs.getInt("count");
				if (count > 0) {
					existsB = true;
				}
			}
			try{
				rs.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingSchedRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());
			}
			rs=null;
			try{
				gPS.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingSchedRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());	
			}
			gPS=null;
		} catch (Exception e) {
			e.printStackTrace();
			errorS = ("m001926  " + e.getMessage());

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingSchedRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		try {
			Vector iV = new Vector(1, 1);
			iV.addElement(errorS);
			iV.addElement(existsB);

			pd.set_ROWS((Vector)iV.clone());
		} catch (Exception e) {
			e.printStackTrace();

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingSchedRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		return pd;
	}

	private static HashMap getRecCourseInfo(templateschedRecord tempRec) {
		// Maps a record's main, prerequisite and corequisite course fields to short keys, turning
		// 0 grades and ids into empty strings. The main grade is only checked for null, so a 0
		// there stays 0. A null record gives an empty map.
		HashMap courseHM = new HashMap();
		try {
			if (tempRec != null) {
				courseHM.put("mcourse",
							 StringUtil.scrub(tempRec.getTmscourse()));
				courseHM.put("mcoursegd",
							 ((StringUtil.scrub(tempRec.getTmsgrade()) == null)
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsgrade())));
				courseHM.put("mcourseid",
							 ((StringUtil.scrub(tempRec.getTmscourseid()) == null)
									  || StringUtil.scrub(tempRec
														  .getTmscourseid())
															  .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec
															.getTmscourseid()));

				courseHM.put("precourse1",
							 StringUtil.scrub(tempRec.getTmsprecrsname1()));
				courseHM.put("pregd1",
							 ((StringUtil.scrub(tempRec.getTmsprecrsgd1()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmsprecrsgd1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsgd1()));
				courseHM.put("preid1",
							 ((StringUtil.scrub(tempRec.getTmsprecrsid1()) == null)
									 || StringUtil.scrub(tempRec.getTmsprecrsid1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsid1()));
				courseHM.put("precourse2",
							 StringUtil.scrub(tempRec.getTmsprecrsname2()));
				courseHM.put("pregd2",
							 ((StringUtil.scrub(tempRec.getTmsprecrsgd2()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmsprecrsgd2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsgd2()));
				courseHM.put("preid2",
							 ((StringUtil.scrub(tempRec.getTmsprecrsid2()) == null)
									 || StringUtil.scrub(tempRec.getTmsprecrsid2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsid2()));
				courseHM.put("precourse3",
							 StringUtil.scrub(tempRec.getTmsprecrsname3()));
				courseHM.put("pregd3",
							 ((StringUtil.scrub(tempRec.getTmsprecrsgd3()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmsprecrsgd3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsgd3()));
				courseHM.put("preid3",
							 ((StringUtil.scrub(tempRec.getTmsprecrsid3()) == null)
									 || StringUtil.scrub(tempRec.getTmsprecrsid3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsid3()));

				courseHM.put("cocourse1",
							 StringUtil.scrub(tempRec.getTmscocrsname1()));
				courseHM.put("cogd1",
							 ((StringUtil.scrub(tempRec.getTmscocrsgd1()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsgd1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsgd1()));
				courseHM.put("coid1",
							 ((StringUtil.scrub(tempRec.getTmscocrsid1()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsid1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsid1()));
				courseHM.put("cocourse2",
							 StringUtil.scrub(tempRec.getTmscocrsname2()));
				courseHM.put("cogd2",
							 ((StringUtil.scrub(tempRec.getTmscocrsgd2()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsgd2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsgd2()));
				courseHM.put("coid2",
							 ((StringUtil.scrub(tempRec.getTmscocrsid2()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsid2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsid2()));
				courseHM.put("cocourse3",
							 StringUtil.scrub(tempRec.getTmscocrsname3()));
				courseHM.put("cogd3",
							 ((StringUtil.scrub(tempRec.getTmscocrsgd3()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsgd3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsgd3()));
				courseHM.put("coid3",
							 ((StringUtil.scrub(tempRec.getTmscocrsid3()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsid3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsid3()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courseHM;
	}
}
