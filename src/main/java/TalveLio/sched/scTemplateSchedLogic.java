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

/**
 *  Middle-tier logic for the Template Scheduler.
 */

public class scTemplateSchedLogic
{
  /**
   *  Dispatches to the method named by the "callMethod" parameter.
   */
  public static PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception   {
    // A missing or unrecognized callMethod returns this empty PamsData with no header.
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    if (param.containsKey("callMethod")) {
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
        // This adds the program name to the caller's own map before the call, so the key is still
        // there after the call returns.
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
        // The request name copyTemplateIdRecord dispatches to copyTemplateSchedule. Callers send
        // the request name, so keep that string when renaming the method.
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
    boolean addDeleteColBool = true;
    boolean addSaveColBool = true;
    boolean setupDefRowBool = false;
    boolean setDefValuesBool = false;
    boolean addBlankRowsBool = false;
    int blankrowcntI = 0;
    int maxyrtakenI = 0;

    // The response header has three columns: error, permission and the record data. Both the error
    // row and the normal row must add their values in this order.
    try   {
      Vector hV = new Vector(1,1);
      hV.addElement("error");
      hV.addElement("permission");
      hV.addElement("dataPD");
      rPD.set_HEADER((Vector) hV.clone());
      hV = null;
    }
    catch (Exception e) { e.printStackTrace();
                          miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                          miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }

    try   {
      if (inHM.containsKey("permissions")) { permS =  StringUtil.scrub((String) inHM.get("permissions")); }
      // Only RO or RW may read. Any other value, including a missing one, returns m001909 at once,
      // with no record header and an empty data set.
      if ((permS.equals("RO")) || (permS.equals("RW"))) {
        boolean debugBool = false;
        // Each optional flag is parsed in its own try block. A bad value is logged and keeps its
        // default instead of stopping the read.
        try  {
          if (inHM.containsKey("debugBool")) { debugBool = Boolean.parseBoolean((String) inHM.get("debugBool").toString()); } }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        if (debugBool) { miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "IN template logic-->readTemplateRecords...'permS' is:  (" + permS + ")"); }
        try   {
          if (inHM.containsKey("setupDefRowBool")) { setupDefRowBool = Boolean.parseBoolean((String) inHM.get("setupDefRowBool").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
          if (inHM.containsKey("setDefValuesBool")) { setDefValuesBool = Boolean.parseBoolean((String) inHM.get("setDefValuesBool").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
            if (inHM.containsKey("addBlankRowsBool")) { addBlankRowsBool = Boolean.parseBoolean((String) inHM.get("addBlankRowsBool").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
          if (inHM.containsKey("blankrowcnt")) { blankrowcntI = Integer.parseInt((String) inHM.get("blankrowcnt").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        try   {
          if (inHM.containsKey("maxyrtaken")) { maxyrtakenI = Integer.parseInt((String) inHM.get("maxyrtaken").toString()); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        if (inHM.containsKey("year")) { yrS =  StringUtil.scrub((String) inHM.get("year")); }
        if (inHM.containsKey("district")) { distS =  StringUtil.scrub((String) inHM.get("district")); }
        // The school value is not scrubbed, only trimmed further down, where null becomes an empty
        // string. Trailing spaces therefore never reach the query.
        if (inHM.containsKey("school")) { schoolS = (String) inHM.get("school"); }
        if (inHM.containsKey("templatename")) { templatenameS =  StringUtil.scrub((String) inHM.get("templatename")); }
        int templateidI = 0;
        if (inHM.containsKey("templateid")) { 
          templateidS =  StringUtil.scrub((String) inHM.get("templateid")); 
          // Single quotes and backticks are stripped before the id is parsed or echoed into the
          // added rows.
          templateidS = templateidS.replaceAll("'", "");
          templateidS = templateidS.replaceAll("`","");
        }
        // An empty template id means template 0.
        if (templateidS.equals("")) { templateidS = "0"; }
        // skipid drops the tmsid filter. Any other non-numeric id fails the parse, is logged, and
        // leaves templateidI at 0, so the query then matches only template 0.
        try     {
          if (!templateidS.equals("skipid")) {
            templateidI = Integer.parseInt(templateidS); }
        }
        catch (Exception e) { e.printStackTrace();
                              miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                              miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace()); }
        if (inHM.containsKey("adddelcol")) { addDeleteColBool = Boolean.parseBoolean(inHM.get("adddelcol").toString()); }
        if (inHM.containsKey("addsavecol")) { addSaveColBool = Boolean.parseBoolean(inHM.get("addsavecol").toString()); }

        schoolS = (schoolS == null) ? "" : schoolS.trim();
        String sqlS = "select * from templatesched where tmsdistrict=? and tmsschool=? ";
        if (!templateidS.equals("skipid")) { sqlS += " and tmsid=? "; }
        sqlS += " order by tmsname, tmsid, tmsyeartaken, tmscourse";
        PreparedStatement sPS = dlink.prepareStatement(sqlS, true);
        sqlS = null;
        sPS.setString(1,distS);
        sPS.setString(2,schoolS);
        // This must use the same skipid test as the SQL text above; otherwise parameter 3 is bound
        // without a placeholder, or a placeholder is left unbound.
        if (!templateidS.equals("skipid")) { sPS.setInt(3, templateidI); }
        if (debugBool) { miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "template schedule logic...header fetch is:  " + sPS.toString()); }
        ResultSet sRS = sPS.executeQuery();
        String gradeS = "";
        if (sRS != null)   {
          // beforeFirst throws on a forward-only result set, so the statement must produce a
          // scrollable one.
          sRS.beforeFirst();
          while (sRS.next())   {
            Vector rV = new Vector(1,1);
            // The value order must match recheadersV, built after the query, exactly. The optional
            // del column comes first and the optional save column sits just before recnum. Code
            // further down finds columns by header name, so adding a field here means adding its
            // header in the same position.
            if (addDeleteColBool) { rV.addElement(""); }
            rV.addElement(StringUtil.scrub(sRS.getString("tmsdistrict")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsschool")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsname")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsid")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmsrecid")));
            rV.addElement(StringUtil.scrub(sRS.getString("tmscourse")));
            // Every grade column, for the course and for each prerequisite and corequisite, goes
            // through parseTwoCharsZero before it is returned.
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
            rV.addElement(StringUtil.scrub(sRS.getString("recnum")));
            recsPD.addRow((Vector) rV.clone());
            rV = null;
          } }
          try         { sRS.close(); sRS = null; }
          catch (Exception e) {  e.printStackTrace();    }
          try         { sPS.close(); sPS = null; }
          catch (Exception e) {  e.printStackTrace();    }
      }
      else   { //no permission
        Vector errV = new Vector(1,1);
        errV.addElement("m001909");
        errV.addElement(permS);
        errV.addElement((PamsData) new PamsData());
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
                          // After a failure the method does not return. It still builds the record
                          // header and returns whatever rows were read, with this message code in
                          // the error column.
                          errorS = "m001910" + e.getMessage();
                          miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic", "Error in the method " + methNameS + ".");
                          miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic", e.getMessage(), e.getStackTrace());   }
        // This is built outside the query's try block, so the data always has a header even when
        // the query failed part way.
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

          // Padding runs when a default row is requested or a positive blank row count is given.
          // Blank rows are added even when no records were found.
          if ((setupDefRowBool) || (addBlankRowsBool && blankrowcntI > 0))   {
            int rowcntI = recsPD.getRowCount(); int rowstoaddI = 1;
            if (addBlankRowsBool && blankrowcntI > 0)   {
              // This pads up to blankrowcnt in total, with at least one row. For example,
              // blankrowcnt 10 with 3 records found adds 7 rows, and blankrowcnt 2 with 5 records
              // adds 1.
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
                    // The year is read from the first record by header name, so it depends on the
                    // yrtaken header being present.
                    frowyrS = StringUtil.scrub(recsPD.getRow(0).elementAt(recheadersV.indexOf("yrtaken")).toString());
                  }   //first row's year taken
                  catch (Exception e) { e.printStackTrace(); }
                  //one year earlier, never below 1
                  newrowyrS = frowyrS;
                  try   {
                    // For example, a first-row year of 3 gives 2, and 1 or 0 gives 1. A
                    // non-numeric year is logged and newrowyrS keeps the value as read.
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
              // At least four rows are always added here, even when blankrowcnt asked for fewer or
              // only setupDefRowBool was set.
              if (rowstoaddI < 4) { rowstoaddI = 4; }
              for (int b=0; b < rowstoaddI; b++)   {
                yrtakenI--;
                Vector rV = new Vector(1,1);
                for (int h=0; h < recsPD.get_HEADER().size(); h++)   {
                  String hnameS = StringUtil.scrub(recsPD.get_HEADER().elementAt(h).toString());
                  String ovalS = "";
                  // Without setDefValuesBool every added row is all empty strings. With it, the
                  // district, school, name and id come from the request, not from the records
                  // read, so templateid may be 0 or skipid here.
                  if (setDefValuesBool)   {
                    // maxyrtaken defaults to 0, so unless the caller sends it no blank row gets a
                    // year. With maxyrtaken 3, the first blank row (year 4) stays empty and the
                    // next three get 3, 2 and 1. Rows past the fourth reach 0 or below and always
                    // stay empty.
                    if (hnameS.equals("yrtaken")) { if (yrtakenI > 0 && yrtakenI <= maxyrtakenI) { ovalS = String.valueOf(yrtakenI); } }
                    else if (hnameS.equals("tempdist"))  { ovalS = distS; }
                    else if (hnameS.equals("tempsch"))   { ovalS = schoolS; }
                    else if (hnameS.equals("tempname"))   { ovalS = templatenameS; }
                    else if (hnameS.equals("tempid"))    { ovalS = templateidS; }
                  }
                  rV.addElement(ovalS);
                }
                try   {
                  // Each of the first four rows is inserted at index 0, so they end up in reverse
                  // order above the records: with maxyrtaken 4 the top rows read years 1, 2, 3, 4.
                  // Rows after the fourth are appended below the records instead.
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

          // One row whose values follow the response header order: error text, permission, then
          // the records.
          Vector rowV = new Vector(1,1);
          rowV.addElement(errorS);
          rowV.addElement(permS);
          rowV.addElement((PamsData) recsPD);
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
}
