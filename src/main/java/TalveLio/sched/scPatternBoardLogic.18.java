package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.HashMap;
import java.util.Vector;

/**
 * Request handling for the pattern board scheduler. Each sub-call made here is tagged with
 * callingprognameS Pattern Board Scheduler.
 */
public class scPatternBoardLogic
{

  //<--------------------------------- delUnschedWithRestore --------------------------------->
  public PamsData delUnschedWithRestore(HashMap inHM, PCLDataLink dlink, secAdd secadd)
  {
    // Applies one pattern board edit for a student. It is driven by string flags in inHM
    // (deleteUnsched, deleteScheduled, insertNew, revertSchedBool), each parsed with
    // Boolean.valueOf, and it returns the refreshed grid when readForPBoard is true.
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);

    String errorS = "";

    // The reply always has these three columns in this order: error code (blank on success), the
    // permission to use from now on, and the grid PamsData. Sub-call replies are read and patched
    // by the same positions.
    headV.addElement("error");
    headV.addElement("newperm");
    headV.addElement("pboardGridData");

    String permS = "NA";

    try
    {
      if (inHM.containsKey("permissions") == true)
      {
        permS = (String) inHM.get("permissions");
      }

      permS = StringUtil.scrub(permS);
      // Only an exact RW after scrubbing passes. A missing key leaves NA, which is rejected with
      // e001031, the received permission as newperm and an empty grid.
      if (permS.equals("RW") != true)
      {
        dataV.addElement("e001031");
        dataV.addElement(permS);
        dataV.addElement(new PamsData());
        return new PamsData(headV, dataV);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();

      if (secadd != null)
      {
        miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem testing the permission level.", e.getStackTrace());
      }

      // An exception while checking permissions returns the headers with an empty row: no error
      // code, no new permission and no grid.
      return new PamsData(headV, new Vector(1,1));
    }

    PamsData screenDataPD = new PamsData();
    boolean readForPBoard = false;

    try
    {
      if (inHM.containsKey("readForPBoard") == true)
      {
        // Only a string equal to true, ignoring case, turns the grid read on. A non-String value
        // throws and is swallowed, leaving it false.
        readForPBoard = (Boolean.valueOf((String)inHM.get("readForPBoard"))).booleanValue();
      }
    }
    catch (Exception gbp)
    {
      gbp.printStackTrace();
    }

    HashMap pHM = new HashMap();

    try
    {
      pHM.put("headers", (Vector) inHM.get("headers"));

      pHM.put("year", (String) inHM.get("year"));
      pHM.put("district", (String) inHM.get("district"));
      pHM.put("school", (String) inHM.get("school"));
      pHM.put("sidno", (String) inHM.get("sidno"));

      pHM.put("stugrade", (String) inHM.get("stugrade"));
      pHM.put("numperiods", (String) inHM.get("numperiods"));
      pHM.put("numsemesters", (String) inHM.get("numsemesters"));

      // Unboxing throws if limitMSchedbyStugrade or colorCellsBool is absent. The remaining puts
      // are then skipped and only logged, and the request still runs with a partial pHM that every
      // grid read uses.
      pHM.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());

      pHM.put("coursesHM", (HashMap) inHM.get("coursesHM"));
      pHM.put("mschedHM", (HashMap) inHM.get("mschedHM"));
      pHM.put("mschedBySemCpCourseNONRemoteHM", (HashMap) inHM.get("mschedBySemCpCourseNONRemoteHM"));

      pHM.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
      pHM.put("level1value", (Float) inHM.get("level1value"));
      pHM.put("level2value", (Float) inHM.get("level2value"));
      pHM.put("level3value", (Float) inHM.get("level3value"));
      // Error-path grid reads use pHM with readmsched false. Only the final read, on the normal
      // path or after an outer exception, sets it to true.
      pHM.put("readmsched", false);

      //optional values
      try
      {
        // Each optional group has its own try, so a failure skips only the rest of that group.
        // Here a missing showLongnameBool throws after country, state and languagecode are already
        // set.
        pHM.put("country", (String) inHM.get("country"));
        pHM.put("state", (String) inHM.get("state"));
        pHM.put("languagecode", (String) inHM.get("languagecode"));
        pHM.put("showLongnameBool", ((Boolean) inHM.get("showLongnameBool")).booleanValue());
      }
      catch (Exception e)
      {
      }
      try{
        pHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
      }
      catch (Exception e)
      {
      }
      try{
        pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
      }
      catch (Exception e)
      {
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();

      if (secadd != null)
      {
        miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem building hashmap for getting the student record information.", e.getStackTrace());
      }
    }

    try
    {

      scSchedMaintUtility sutil = new scSchedMaintUtility();

      //
      //See if we need to delete any unscheduled records
      //
      boolean delUnscheduledBool = false;
      boolean delScheduledBool= false;
      boolean insertNewbool = false;
      boolean revertSchedBool= false;
      String gradeActionTypeS = "";

      if (inHM.containsKey("deleteOrMoveGrades") == true)
      {
        //values can be '', deletegrades, or movegrades
        gradeActionTypeS = (String) inHM.get("deleteOrMoveGrades");
      }

      if (gradeActionTypeS == null)
      {
        gradeActionTypeS = "";
      }

      // Matched exactly and case-sensitively against deletegrades and movegrades. A missing or
      // null value becomes empty, which runs neither grade action.
      gradeActionTypeS = gradeActionTypeS.trim();

      if (inHM.containsKey("deleteUnsched") == true)
      {
        delUnscheduledBool = (Boolean.valueOf((String)inHM.get("deleteUnsched"))).booleanValue();
      }

      //Now see if we need to delete scheduled records
      if (inHM.containsKey("deleteScheduled") == true)
      {
        delScheduledBool = (Boolean.valueOf((String)inHM.get("deleteScheduled"))).booleanValue();
      }

      //Now see if we need to insert a new scheduled records
      if (inHM.containsKey("insertNew") == true)
      {
        insertNewbool = (Boolean.valueOf((String)inHM.get("insertNew"))).booleanValue();
      }

      //Now see if we need to revert the schedule
      if (inHM.containsKey("revertSchedBool") == true)
      {
        revertSchedBool = (Boolean.valueOf((String)inHM.get("revertSchedBool"))).booleanValue();
      }

      // Steps run in a fixed order: delete unscheduled, delete scheduled (then delete grades),
      // insert (then move grades), revert. The first reply with a non-blank error returns at once.
      // An exception inside a step is only logged, and the later steps still run.
      if (delUnscheduledBool == true)
      {
        try
        {
          //delete unscheduled rec
          HashMap hmap = new HashMap();

          // The sub-call is told not to read the grid; this method builds the grid itself, and
          // only when an error comes back.
          hmap.put("readForPBoard", "false");

          hmap.put("year", (String) inHM.get("year"));
          hmap.put("district", (String) inHM.get("district"));
          hmap.put("school", (String) inHM.get("school"));
          hmap.put("sidno", (String) inHM.get("sidno"));
          hmap.put("coursename", (String) inHM.get("coursename"));
          hmap.put("grade", (String) inHM.get("grade"));
          hmap.put("mschedHM", (HashMap) inHM.get("mschedHM"));
          hmap.put("coursesHM", (HashMap) inHM.get("coursesHM"));
          hmap.put("stugrade", (String) inHM.get("stugrade"));
          hmap.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
          hmap.put("numperiods", (String) inHM.get("numperiods"));
          hmap.put("numsemesters", (String) inHM.get("numsemesters"));
          hmap.put("headers", (Vector) inHM.get("headers"));
          // Permission was already checked above, so RW is passed on to each sub-call.
          hmap.put("permissions", "RW");
          hmap.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
          hmap.put("level1value", (Float) inHM.get("level1value"));
          hmap.put("level2value", (Float) inHM.get("level2value"));
          hmap.put("level3value", (Float) inHM.get("level3value"));

          //optional values
          try
          {
            hmap.put("country", (String) inHM.get("country"));
            hmap.put("state", (String) inHM.get("state"));
            hmap.put("languagecode", (String) inHM.get("languagecode"));
            hmap.put("showLongnameBool", ((Boolean) inHM.get("showLongnameBool")).booleanValue());
          }
          catch (Exception e)
          {
          }
          try{
            hmap.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try{
            hmap.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          hmap.put("delreasonS", (String) inHM.get("delreasonS"));
          hmap.put("callingprognameS", "Pattern Board Scheduler");

          PamsData result = sutil.deleteUnscheduledByCourseGd(hmap, dlink, secadd);

          try
          {
            // A null reply, a reply with no rows or a blank first element all count as success,
            // and processing continues.
            if ((result != null) && (result.getRowCount() > 0))
            {
              Vector resultsV = result.get_ROWS();

              if (resultsV == null)
              {
                resultsV = new Vector(1,1);
              }

              if (resultsV.size() > 0)
              {
                String errmsgS = StringUtil.scrub(resultsV.elementAt(0).toString());

                if (errmsgS.equals("") == true)   //good to continue
                {
                }
                else
                {
                  if (readForPBoard == true)
                  {
                    //get the schedule for the screen
                    screenDataPD = getStuSchedForScreen(pHM, dlink);
                    // Index 2 is the grid column of the error, newperm, grid layout. The
                    // sub-call's row must hold at least three elements or setElementAt throws, and
                    // that exception is logged below and processing moves on to the next step.
                    resultsV.setElementAt(screenDataPD,2);
                    result.set_ROWS((Vector) resultsV.clone());
                  }

                  resultsV = null;

                  return result;
                }
              }

              resultsV = null;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();

            if (secadd != null)
            {
              miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem getting the results of the delete unscheduled process.", e.getStackTrace());
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found deleting any unscheduled records.", e.getStackTrace());
          }
        }
      }

      if (delScheduledBool == true)
      {
        try
        {

          //set up hashmap for deleting the scheduled record(s)
          HashMap hm = new HashMap();
          hm.put("year", (String) inHM.get("year"));
          hm.put("district", (String) inHM.get("district"));
          hm.put("school", (String) inHM.get("school"));
          hm.put("delsection", (String) inHM.get("delsection"));
          hm.put("sidno", (String) inHM.get("sidno"));
          hm.put("semesters", (Vector) inHM.get("semesters"));

          hm.put("logname", (String) inHM.get("logname"));
          hm.put("coursename", (String) inHM.get("coursename"));
          hm.put("cat", (String) inHM.get("cat"));
          hm.put("prog", (String) inHM.get("prog"));

          hm.put("mschedHM", (HashMap) inHM.get("mschedHM"));
          hm.put("coursesHM", (HashMap) inHM.get("coursesHM"));

          hm.put("limitMSchedbyStugrade", ((Boolean) inHM.get("limitMSchedbyStugrade")).booleanValue());
          hm.put("numperiods", (String) inHM.get("numperiods"));
          hm.put("numsemesters", (String) inHM.get("numsemesters"));
          hm.put("headers", (Vector) inHM.get("headers"));
          hm.put("stugrade", (String) inHM.get("stugrade"));
          hm.put("permissions", "RW");
          hm.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
          hm.put("level1value", (Float) inHM.get("level1value"));
          hm.put("level2value", (Float) inHM.get("level2value"));
          hm.put("level3value", (Float) inHM.get("level3value"));

          //optional values
          try
          {
            hm.put("country", (String) inHM.get("country"));
            hm.put("state", (String) inHM.get("state"));
            hm.put("languagecode", (String) inHM.get("languagecode"));
            hm.put("showLongnameBool", ((Boolean) inHM.get("showLongnameBool")).booleanValue());
          }
          catch (Exception e)
          {
          }
          try{
            hm.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try{
            hm.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          hm.put("callingprognameS", "Pattern Board Scheduler");

          try
          {
            // Falls back to a fixed reason only if reading or scrubbing the value throws.
            hm.put("delreasonS", StringUtil.scrub((String) inHM.get("delreasonS")));
          }
          catch (Exception e)
          {
            hm.put("delreasonS", "Unknown pboard reason");
          }

          PamsData result = sutil.deleteScheduledRecBySidnoSemCourse(hm, dlink, secadd);

          if ((result != null) && (result.getRowCount() > 0))
          {
            Vector resultV = result.get_ROWS();

            if (resultV == null)
            {
              resultV = new Vector(1,1);
            }

            if (resultV.size() > 0)
            {
              String errmsgS = StringUtil.scrub(resultV.elementAt(0).toString());

              if (errmsgS.equals("") == true)   //good to continue
              {
                //continue
              }
              else  //problem was found
              {
                // An e001070 reply has its error blanked, but the method still returns here with
                // that result, so grade deletion, insert, grade move and revert do not run.
                if (errmsgS.startsWith("e001070") == true)
                {
                  //Clear error in this case
                  resultV.setElementAt("",0);
                }

                if (readForPBoard == true)
                {
                  //get the schedule for the screen
                  screenDataPD = getStuSchedForScreen(pHM, dlink);
                  resultV.setElementAt(screenDataPD,2);
                  result.set_ROWS(resultV);
                }

                //return the error message along with the grid
                return result;
              }
            }
          }

          //delete the grade records of the removed section if requested
          try
          {
            // Grades are left alone when the schedule is being reverted, even if deletegrades was
            // asked for.
            if ((revertSchedBool == false) && (gradeActionTypeS.equals("deletegrades") == true))
            {

              scScheduleGradesLogic glogic = new scScheduleGradesLogic();
              HashMap gHM = new HashMap();
              gHM.put("year", (String) inHM.get("year"));
              gHM.put("district", (String) inHM.get("district"));
              gHM.put("school", (String) inHM.get("school"));
              // The grade delete passes the deleted section as section, while the move below
              // passes it as oldsection with insertSection as newsection.
              gHM.put("section", (String) inHM.get("delsection"));         //* NOTE THIS IS DIFFERENT FROM MOVEGRADES
              gHM.put("sidno", (String) inHM.get("sidno"));
              gHM.put("permissions", "RW");
              //optional values
              try{
                gHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
              }
              catch (Exception e)
              {
              }
              try{
                gHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
              }
              catch (Exception e)
              {
              }

              PamsData gPD = glogic.deleteGradeRecordBySection(gHM, dlink, secadd);

              if ((gPD != null) && (gPD.getRowCount() > 0))
              {
                Vector resultV = gPD.get_ROWS();

                if (resultV == null)
                {
                  resultV = new Vector(1,1);
                }

                if (resultV.size() > 0)
                {
                  // Unlike the other steps, this first element is only trimmed, not scrubbed.
                  String errmsgS = resultV.elementAt(0).toString();
                  if (errmsgS == null)
                  {
                    errmsgS = "";
                  }
                  errmsgS = errmsgS.trim();

                  if (errmsgS.equals("") == true)   //good to continue
                  {
                    //keep going
                  }
                  else  //problem was found
                  {
                    if (readForPBoard == true)
                    {
                      //get the schedule for the screen
                      screenDataPD = getStuSchedForScreen(pHM, dlink);
                      resultV.setElementAt(screenDataPD,2);
                      gPD.set_ROWS(resultV);
                    }

                    //return the error message along with the grid
                    return gPD;
                  }
                }
              }

              gPD = null;
              glogic = null;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();

            if (secadd != null)
            {
              miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem reading the grade records.", e.getStackTrace());
            }
          }

        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while deleting the scheduled record(s).", e.getStackTrace());
          }
        }
      }

      if (insertNewbool == true)
      {
        try
        {

          HashMap hm = new HashMap();
          hm.put("callingprognameS", "Pattern Board Scheduler");
          hm.put("year", (String) inHM.get("year"));
          hm.put("district", (String) inHM.get("district"));
          hm.put("school", (String) inHM.get("school"));
          hm.put("section", (String) inHM.get("insertSection"));
          hm.put("sidno", (String) inHM.get("sidno"));
          hm.put("semesters", (Vector) inHM.get("insertSemesters"));
          hm.put("classperiod", (String) inHM.get("classperiod"));
          // The insert is asked to delete unscheduled records only when the unscheduled delete
          // above was not requested, so that deletion is asked for at most once per call.
          if (delUnscheduledBool == true)
          {
            hm.put("delunscheduled", false);
          }
          else
          {
            hm.put("delunscheduled", true);
          }
          hm.put("coursename", (String) inHM.get("insCoursename"));
          hm.put("coursegrade", (String) inHM.get("grade"));
          hm.put("lastname", (String) inHM.get("lastname"));
          hm.put("firstname", (String) inHM.get("firstname"));
          hm.put("midname", (String) inHM.get("midname"));
          hm.put("room", (String) inHM.get("room"));
          hm.put("teacher", (String) inHM.get("teacher"));
          hm.put("dow", (String) inHM.get("dow"));
          hm.put("cocorcode", (String) inHM.get("cocorcode"));
          hm.put("staffid", (String) inHM.get("staffid"));
          hm.put("isremote", (String) inHM.get("isremote"));
          hm.put("remotedist", (String) inHM.get("remotedist"));
          hm.put("remotesch", (String) inHM.get("remotesch"));
          // Passed through without a cast, so whatever type the caller stored reaches the insert.
          hm.put("isafterfirstday", inHM.get("isafterfirstday"));
          hm.put("deloldsection", true);
          hm.put("logname", (String) inHM.get("logname"));
          hm.put("cat", (String) inHM.get("cat"));
          hm.put("prog", (String) inHM.get("prog"));
          hm.put("permissions", "RW");

          try
          {
            if (inHM.containsKey("schedstartdate") == true)
            {
              hm.put("schedstartdate", (String) inHM.get("schedstartdate"));
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
            // couuid is sent as longnameuuid; an empty string is used if reading or scrubbing
            // throws.
            hm.put("longnameuuid", StringUtil.scrub((String)inHM.get("couuid")));
          }
          catch (Exception e)
          {
            hm.put("longnameuuid", "");
          }

          try
          {
              if (inHM.containsKey("alternatecode"))
              {
            	  hm.put("alternatecode", StringUtil.scrub((String)inHM.get("alternatecode")));           
              }
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }

          //optional values
          try{
            hm.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try{
            hm.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          //pass the security info along
          hm.put("secAdd", secadd);

          hm.put("delreasonS", "Pattern board - inserting new record");

          PamsData result = sutil.insertNewSchedprdRecord(hm, dlink);

          if ((result != null) && (result.getRowCount() > 0))
          {
            Vector resultV = result.get_ROWS();

            if (resultV == null)
            {
              resultV = new Vector(1,1);
            }

            if (resultV.size() > 0)
            {
              String errmsgS = resultV.elementAt(0).toString();

              if (errmsgS == null)
              {
                errmsgS = "";
              }
              errmsgS = errmsgS.trim();

              if (errmsgS.equals("") == true)   //good to continue
              {
              }
              else  //problem was found
              {
                if (readForPBoard == true)
                {
                  //get the schedule for the screen
                  screenDataPD = getStuSchedForScreen(pHM, dlink);
                  resultV.setElementAt(screenDataPD,2);
                  result.set_ROWS(resultV);
                }

                //return the error message along with the grid
                return result;
              }
            }
          }


          //
          //move the grades to the new section if requested
          //
          if ((revertSchedBool == false) && (gradeActionTypeS.equals("movegrades") == true))
          {

            scScheduleGradesLogic glogic = new scScheduleGradesLogic();
            HashMap gHM = new HashMap();
            gHM.put("year", (String) inHM.get("year"));
            gHM.put("district", (String) inHM.get("district"));
            gHM.put("school", (String) inHM.get("school"));
            // The move uses semesters, the same list given to the scheduled delete, not
            // insertSemesters.
            gHM.put("semesters", (Vector) inHM.get("semesters"));
            gHM.put("stugrade", (String) inHM.get("stugrade"));
            gHM.put("sidno", (String) inHM.get("sidno"));
            gHM.put("newcoursename", (String) inHM.get("insCoursename"));

            gHM.put("oldsection", (String) inHM.get("delsection"));
            gHM.put("newsection", (String) inHM.get("insertSection"));
            gHM.put("logname", (String) inHM.get("logname"));
            gHM.put("newroom", (String) inHM.get("newroom"));
            gHM.put("newcp", (String) inHM.get("newcp"));

            gHM.put("usingi18nBool", true);
            //optional values
            try{
              gHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
            }
            catch (Exception e)
            {
            }
            try{
              gHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
            }
            catch (Exception e)
            {
            }

            PamsData gPD = glogic.moveGradesToSectionBySectionSidno(gHM, dlink, secadd);

            if ((gPD != null) && (gPD.getRowCount() > 0))
            {
              Vector resultV = gPD.get_ROWS();
              gPD = null;

              if (resultV == null)
              {
                resultV = new Vector(1,1);
              }

              if (resultV.size() > 0)
              {
                String errmsgS = StringUtil.scrub(resultV.elementAt(0).toString());

                if (errmsgS.equals("") == true)   //good to continue
                {
                }
                else
                {
                   if (readForPBoard == true)
                  {
                    //get the schedule for the screen
                    screenDataPD = getStuSchedForScreen(pHM, dlink);
                  }

                  // The reply is rebuilt from dataV, which is still empty here because every
                  // earlier exit returns. newperm differs from the checked permission only for an
                  // e001060 reply, whose element 1 holds the new value.
                  String newpermS = permS;
                  //get the new permissions if errmsgS says to
                  try
                  {
                    if (errmsgS.startsWith("e001060") == true)
                    {
                      newpermS = StringUtil.scrub(resultV.elementAt(1).toString());
                    }
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }

                  resultV = null;

                  //return if there was an error
                  dataV.addElement(errmsgS);
                  dataV.addElement(newpermS);
                  dataV.addElement(screenDataPD);

                  return new PamsData(headV, dataV);
                }
              }

              resultV = null;
            }

            gPD = null;
            glogic = null;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while inserting the scheduled record(s).", e.getStackTrace());
          }
        }
      }

      //
      //See if we need to revert the student schedule back to a previous version
      //
      if (revertSchedBool == true)
      {
        try
        {

          //get the info out of inHM and put it into new hashmap with pamsdata
          HashMap hm = new HashMap();

          hm.put("year", (String) inHM.get("year"));
          hm.put("district", (String) inHM.get("district"));
          hm.put("school", (String) inHM.get("school"));
          hm.put("sidno", (String) inHM.get("sidno"));
          // The earlier schedule to restore is passed on as given, with no check here.
          hm.put("restorePD", (PamsData) inHM.get("restorePD"));
          hm.put("logname", (String) inHM.get("logname"));
          hm.put("numsemesters", (String) inHM.get("numsemesters"));
          hm.put("numperiods", (String) inHM.get("numperiods"));
          hm.put("cat", (String) inHM.get("cat"));
          hm.put("prog", (String) inHM.get("prog"));
          hm.put("permissions", "RW");

          hm.put("mschedRemoteHM", (HashMap) inHM.get("mschedRemoteHM"));
          hm.put("mschedHM", (HashMap) inHM.get("mschedHM"));

          hm.put("colorCellsBool", ((Boolean) inHM.get("colorCellsBool")).booleanValue());
          hm.put("level1value", (Float) inHM.get("level1value"));
          hm.put("level2value", (Float) inHM.get("level2value"));
          hm.put("level3value", (Float) inHM.get("level3value"));

          try
          {
            hm.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception e)
          {
          }
          try
          {
            hm.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception e)
          {
          }

          hm.put("delreasonS", StringUtil.scrub((String) inHM.get("delreasonS")));

          //call the function in this class
          PamsData result = restoreStuScheduleFromPD(hm, dlink, secadd);

          if ((result != null) && (result.getRowCount() > 0))
          {
            Vector resultV = result.get_ROWS();

            if (resultV == null)
            {
              resultV = new Vector(1,1);
            }

            if (resultV.size() > 0)
            {
              String errmsgS = StringUtil.scrub(resultV.elementAt(0).toString());

              if (errmsgS.equals("") == true)   //good to continue
              {
              }
              else  //problem was found
              {
                String newpermS = permS;

                //get the new permissions if errmsgS says to
                try
                {
                  // e001031 is the same permission code returned at the top; for it, element 1
                  // carries the permission to report back.
                  if (errmsgS.startsWith("e001031") == true)
                  {
                    newpermS = StringUtil.scrub(resultV.elementAt(1).toString());
                  }
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }

                if (readForPBoard == true)
                {
                  //get the schedule for the screen
                  screenDataPD = getStuSchedForScreen(pHM, dlink);
                }

                dataV.addElement(errmsgS);
                dataV.addElement(newpermS);
                dataV.addElement(screenDataPD);

                return new PamsData(headV, dataV);
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (secadd != null)
          {
            miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while reverting the scheduled record(s).", e.getStackTrace());
          }
        }

      }

      //needs to read the schedule rec here if readForPBoard = true
      if (readForPBoard == true)
      {
          // Final grid read for the screen, now with readmsched true, after all requested steps
          // have run.
          pHM.put("readmsched", true);

        try{
          pHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
        }
        catch (Exception e)
        {
        }
        try{
          pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
        }
        catch (Exception e)
        {
        }

        screenDataPD = getStuSchedForScreen(pHM, dlink);
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();

      if (secadd != null)
      {
        miscLogFile.logStackTrace(secadd.getUserName(), "scScheduleGradesLogic.delUnschedWithRestore", e.toString() + "  Problem found while processing the scheduled request.", e.getStackTrace());
      }

      // Two spaces separate the code from the exception text. The grid is still read below so the
      // screen can refresh even after a failure.
      errorS = "e001036  " + e.toString();

      //needs to read the schedule rec here if readForPBoard = true
      try
      {
        if (readForPBoard == true)
        {
            pHM.put("readmsched", true);

          try{
            pHM.put("asofdateS", StringUtil.scrub((String) inHM.get("asofdateS")));
          }
          catch (Exception d)
          {
          }
          try{
            pHM.put("activeonlyBool", ((Boolean) inHM.get("activeonlyBool")).booleanValue());
          }
          catch (Exception d)
          {
          }

          screenDataPD = getStuSchedForScreen(pHM, dlink);
        }
      }
      catch (Exception rfpb)
      {
        rfpb.printStackTrace();
      }
    }

    dataV.addElement(errorS);
    // On the normal path newperm is blank rather than the checked permission.
    dataV.addElement("");
    dataV.addElement(screenDataPD);
    
    // Shallow clones are returned, so the caller does not hold the same Vector objects built here.
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

}
