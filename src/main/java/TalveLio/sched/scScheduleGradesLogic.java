package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscReadResourceRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Grade-record operations for the student schedule screen. Each result is a PamsData whose header
 * names the slots of one data row, with an error or message code usually first, and callers read
 * those slots by position.
 */
public class scScheduleGradesLogic {

  public scScheduleGradesLogic() {
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // For the student schedule screen, instead of different servlets being called, a single servlet is called for the
  // student schedule screen. After the correct class and method has been established, this method executes that request
  // returning the information to the student schedule screen.
  // ---------------------------------------------------------------------------------------------------------------------
  public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception {
    // -------------------------------------------------------------------------------------------------------------
    // Construct the return object
    // -------------------------------------------------------------------------------------------------------------
    PamsData pd = new PamsData();

    // -------------------------------------------------------------------------------------------------------------
    // Set the different objects to the database
    // -------------------------------------------------------------------------------------------------------------
    PCLDataLink dlink = new PCLDataLink(con);
    Connection conn = con;

    // -------------------------------------------------------------------------------------------------------------
    // Dispatch to the method requested by the key present in the parameters.
    // -------------------------------------------------------------------------------------------------------------
    if (param.containsKey("buildGradeScreenRecordsForPatternBoard")) {
      // Keys are tested in this order and the first one present wins. A map with none of them gets
      // back an empty PamsData.
      pd = buildGradeScreenRecordsForPatternBoard(param,dlink,secadd);
    } else if (param.containsKey("buildGridPamsData")) {
      pd = buildGridPD(param, secadd);
    } else if (param.containsKey("moveGradesToSectionBySectionSidno")) {
      pd = moveGradesToSectionBySectionSidno(param,dlink,secadd);
    }
    return(pd);
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // --> deleteGradeRecordBySection: this method will take the information that is passed in to determine the correct
  // sql query to be used to delete all the student grade records from the grades control tied to a specific student,
  // year, district, school and section.
  //
  // NOTE: This assumes that there is a dlink object already created. This method does not need to loop through the
  // results set, only process the delete statement. Also, after the records are deleted, there is no reason to return
  // anything except the error message info.
  // ---------------------------------------------------------------------------------------------------------------------
  public PamsData deleteGradeRecordBySection(HashMap param, PCLDataLink dlink, secAdd SA) {
    String delS = "",permS = "NA",yearS = "",districtS = "",schoolS = "",sectionS = "",sidnoS = "";
    PreparedStatement dPS = null;
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    headV.addElement("errormessage");
    headV.addElement("newpermission");
    headV.addElement("pamsdata");
 
    try {
      // Anything but exactly "RW" is refused with e001060 and the permission echoed back, and that
      // includes a missing key, which stays "NA".
      if (param.containsKey("permissions")) {permS = (String)param.get("permissions");}
      permS = StringUtil.scrub(permS);

      if (!permS.equals("RW")) {
        dataV.addElement("e001060");
        dataV.addElement(permS);
        dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
        return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
      }

      if (param.containsKey("year"))     {yearS = (String)param.get("year");}
      yearS = StringUtil.scrub(yearS);

      if (param.containsKey("district")) {districtS = (String)param.get("district");}
      districtS = StringUtil.scrub(districtS);

      if (param.containsKey("school"))   {schoolS = (String)param.get("school");}
      schoolS = StringUtil.scrub(schoolS);

      if (param.containsKey("section"))  {sectionS = (String)param.get("section");}
      sectionS = StringUtil.scrub(sectionS);

      if (param.containsKey("sidno"))    {sidnoS = (String)param.get("sidno");}
      sidnoS = StringUtil.scrub(sidnoS);

      // Missing values are all reported, joined by "<br>". For example, missing year and school
      // gives "e001062<br>e001064".
      String emsgS = "";
      if (yearS.equals(""))     {emsgS = "e001062";}
      if (districtS.equals("")) {if (!emsgS.equals("")) {emsgS += "<br>";} emsgS += "e001063";}
      if (schoolS.equals(""))   {if (!emsgS.equals("")) {emsgS += "<br>";} emsgS += "e001064";}
      if (sectionS.equals(""))  {if (!emsgS.equals("")) {emsgS += "<br>";} emsgS += "e001065";}
      if (!emsgS.equals("")) {
        dataV.addElement(emsgS);
        dataV.addElement("");
        dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
        return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
      }

      // Only year, district, school and section are required above; sidno is bound as received.
      delS = "delete from grades where grschyear=? and grdistrict=? and grschool=? and grsection=? and grsidno=?";
      dPS = dlink.prepareStatement(delS, false);
      dPS.setString(1,yearS);
      dPS.setString(2,districtS);
      dPS.setString(3,schoolS);
      dPS.setString(4,sectionS);
      dPS.setString(5,sidnoS);
      dPS.executeUpdate();
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.deleteGradeRecordBySection", e.toString() + "  Problem deleting the grade records.", e.getStackTrace());
      }
      dataV.addElement(e.toString());
      dataV.addElement("");
      dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
      return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
    }

    dataV.addElement("");
    dataV.addElement("");
    dataV.addElement(new PamsData(new Vector(1,1), new Vector(1,1)));
    return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // This method is used to take the data from the grade control for the given student and put it into the grid that
  // is going to be used on the student grades screen.
  // ---------------------------------------------------------------------------------------------------------------------
  public PamsData buildGridPD(HashMap inHM, secAdd SA) {
    PamsData rPD = new PamsData();

    try {
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);
      // A missing key or a null value yields an empty vector. Vector.clone is shallow, so the row
      // vectors inside stay shared with the caller's map.
      if (inHM.containsKey("tableHeader")) {headV = (Vector)inHM.get("tableHeader");}
      if (headV == null) {headV = new Vector(1,1);}
      if (inHM.containsKey("tableData")) {dataV = (Vector)inHM.get("tableData");}
      if (dataV == null) {dataV = new Vector(1,1);}

      rPD.set_HEADER((Vector)headV.clone());
      rPD.set_ROWS((Vector)dataV.clone());
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.buildGridPD", e.toString() + "  Problem building the detail information for the screen grid.", e.getStackTrace());
      }
    }

    return(rPD);
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // method used to read all student grades.
  // ---------------------------------------------------------------------------------------------------------------------
  public PamsData buildGradeScreenRecordsForPatternBoard(HashMap param, PCLDataLink dlink, secAdd SA) {
    PamsData pd = new PamsData();
    Vector gradesV = new Vector(1,1);

    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);

    // ---------------------------------------------------------------------------------------------------------
    // Set the header information
    // ---------------------------------------------------------------------------------------------------------
    headV.addElement("error");
    headV.addElement("permissionLevel");
    headV.addElement("gridData");
    // Every early return builds its own PamsData with this same header; only this success path
    // fills pd.
    pd.set_HEADER((Vector)headV.clone());

    try {  // outside
      String permS = "NA";
      if (param.containsKey("permissions")) {permS = (String)param.get("permissions");}

      permS = StringUtil.scrub(permS);
      if (!permS.equals("RW")) {
        // Unlike the other paths, this one puts the word "permission" rather than a message code
        // in the error field.
        dataV.addElement("permission");
        dataV.addElement(permS);
        dataV.addElement(new Vector(1,1));
        return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
      }

      // ---------------------------------------------------------------------------------------------------------
      // Fetch the grades result set from the grades control.
      // ---------------------------------------------------------------------------------------------------------
      ResultSet myGradesRS = null;
      PamsData ggPD = getGrades(param,dlink,SA);

      try {  // Extracting grades control data
        if (ggPD == null) {ggPD = new PamsData();}
        // A zero row count skips extraction, so the grid comes back empty with no error.
        if (ggPD.getRowCount() > 0)    {
          Vector iV = ggPD.get_ROWS(); if (iV == null) {iV = new Vector(1,1);}
          if (iV.size() > 0) {
            String errmsgS = (String)iV.elementAt(0); if (errmsgS == null) {errmsgS = "";} errmsgS = errmsgS.trim();

            // -----------------------------------------------------------------------------------------------
            // If an error message was returned, pass it back in the "error" message field.
            // -----------------------------------------------------------------------------------------------
            if (!errmsgS.equals("")) {
              dataV.addElement(errmsgS);
              dataV.addElement("");
              dataV.addElement(new Vector(1,1));
              return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
            }
            // Rows from getGrades are [error, ResultSet]; a null result set gives an empty grid
            // with no error.
            myGradesRS = (ResultSet)iV.elementAt(1);
          }
        }
      }  // Extracting grades control data
      catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.buildGradeScreenRecordsForPatternBoard", e.toString() + "  Problem extracting the information from the grades control.", e.getStackTrace());
        }
        dataV.addElement("e001059 " + e.toString());
        dataV.addElement("");
        dataV.addElement(new Vector(1,1));
        return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
      }  // Extracting grades control data

      // ---------------------------------------------------------------------------------------------------------
      // Use the passed back result set to populate each of the rows to be displayed.
      // ---------------------------------------------------------------------------------------------------------
      if (myGradesRS != null) {
        // beforeFirst throws on a forward-only result set, and a throw here is reported as e001058
        // by the outer catch.
        myGradesRS.beforeFirst();

        // The outer next() lands on the first row, and the inner do-while reads that row and every
        // later one. The outer body therefore runs at most once. An exception part way through
        // returns e001057 and drops the rows already read.
        while (myGradesRS.next()) {
          try {
            do {
              // Each grid row holds, in order: course, grade, mark, period and record date.
              // "period" is the alias getGrades builds from grrectype and grrecperiod.
              String gdcourseS = StringUtil.scrub(myGradesRS.getString("grcorlocal"));
              String gdstugdS = StringUtil.scrub(myGradesRS.getString("grgrade"));
              String gdmarkS = StringUtil.scrub(myGradesRS.getString("grmark"));
              String gdrecperiodS = StringUtil.scrub(myGradesRS.getString("period"));
              String gdrecdateS = StringUtil.scrub(myGradesRS.getString("grrecdate"));
              String gdyearS = StringUtil.scrub(myGradesRS.getString("grschyear"));

              Vector colsV = new Vector(1,1);
              colsV.addElement(gdcourseS);
              colsV.addElement(gdstugdS);
              colsV.addElement(gdmarkS);
              colsV.addElement(gdrecperiodS);
              colsV.addElement(gdrecdateS);

              gradesV.addElement((Vector)colsV.clone());
            } while (myGradesRS.next());
          }
          catch (Exception e) {
            e.printStackTrace();
            dataV.addElement("e001057 " + e.toString());
            dataV.addElement("");
            dataV.addElement(new Vector(1,1));
            return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
          }
        }
      }
    }  // outside
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.buildGradeScreenRecordsForPatternBoard", e.toString() + "  Problem building the information for the screen grid.", e.getStackTrace());
      }
      dataV.addElement("e001058 " + e.toString());
      dataV.addElement("");
      dataV.addElement(new Vector(1,1));
      return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
    }

    // Success shape: empty error, empty permission level, then the vector of grid rows.
    try {
      dataV.addElement("");
      dataV.addElement("");
      dataV.addElement((Vector)gradesV.clone());

      pd.set_ROWS((Vector)dataV.clone());
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return(pd);
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // This method returns the grade records for a specific year to be used to populate a table on the view screen.
  // The input is a hashmap and a connection to the database. The result set is returned inside a pamsdata object
  // along with an error message field.
  // ---------------------------------------------------------------------------------------------------------------------
  public PamsData getGrades(HashMap param, PCLDataLink dlink, secAdd SA) {
    // ----------------------------------------------------------------------------------------------------------------
    // Get all the initial values from the hashmap and initialize all variables to be used.
    // Made the pamsdata object to return for the resultsets for student grades.
    // ----------------------------------------------------------------------------------------------------------------
    PamsData gPD = new PamsData();
    // Rows of the returned object are always [error, result set], and the result set is null
    // whenever the error is non-empty.
    Vector headV = new Vector(1,1);
    headV.addElement("ERROR");
    headV.addElement("gradesRSet");
    gPD.set_HEADER((Vector)headV.clone());
    headV = null;
    ResultSet gradesRS = null;

    try { // outside1
      String yearS = "",districtS = "",schoolS = "",sidnoS = "",sectionS = "";
      if (param.containsKey("year"))     {yearS = (String)param.get("year");}
      if (param.containsKey("district")) {districtS = (String)param.get("district");}
      if (param.containsKey("school"))   {schoolS = (String)param.get("school");}
      if (param.containsKey("sidno"))    {sidnoS = (String)param.get("sidno");}
      if (param.containsKey("section"))  {sectionS = (String)param.get("section");}

      yearS = StringUtil.scrub(yearS);
      districtS = StringUtil.scrub(districtS);
      schoolS = StringUtil.scrub(schoolS);
      sidnoS = StringUtil.scrub(sidnoS);
      sectionS = StringUtil.scrub(sectionS);

      // --------------------------------------------------------------------------------------------------------------
      // Determine values for the semesters to only allow returning values correct for the type of scheduling system
      // (trimester or quarter) being used.
      // --------------------------------------------------------------------------------------------------------------
      String semListS = "";
      try {
        PamsData sPD = getGradeSemesterValues(param, dlink, SA);
        if (sPD == null) {sPD = new PamsData();}
        // If the semester lookup returns no rows, semListS stays empty and the grade query runs
        // unfiltered.
        if (sPD.getRowCount() > 0)    {
          Vector iV = sPD.get_ROWS(); if (iV == null) {iV = new Vector(1,1);}
          if (iV.size() > 0) {
            // A semester lookup error is passed through unchanged, with a null result set.
            String errorS = (String)iV.elementAt(0); if (errorS == null) {errorS = "";} errorS = errorS.trim();
            if (!errorS.equals("")) {
              try {
                Vector infoV = new Vector(1,1);
                infoV.addElement(errorS);
                infoV.addElement(null);
                gPD.set_ROWS((Vector)infoV.clone());
                infoV = null;
                return(gPD);
              }
              catch (Exception e) {
                e.printStackTrace();
                if (SA != null) {
                  miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGrades", e.toString() + "  Problem getting the error found while fetching the semester values for the grades from the PamsData object.", e.getStackTrace());
                }
              }
              return(gPD);
            }
            semListS = (String)iV.elementAt(1); if (semListS == null) {semListS = "";} semListS = semListS.trim();
          } else {
            try {
              Vector infoV = new Vector(1,1);
              infoV.addElement("e001039");
              infoV.addElement(null);
              gPD.set_ROWS((Vector)infoV.clone());
              infoV = null;
              return(gPD);
            }
            catch (Exception serr1) {
              serr1.printStackTrace();
              if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGrades", serr1.toString() + "  Problem extracting the semester from the returned data.", serr1.getStackTrace());
              }
            }
          }
        }
      }
      catch (Exception gsem) {
        gsem.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGrades", gsem.toString() + "  Problem extracting the semester from the returned data.", gsem.getStackTrace());
        }
        Vector infoV = new Vector(1,1);
        infoV.addElement("e001040 " + gsem.toString());
        infoV.addElement(null);
        gPD.set_ROWS((Vector)infoV.clone());
        infoV = null;
        return(gPD);
      }

      // --------------------------------------------------------------------------------------------------------------
      // Create the sql query to be used to pull back the grades for the given student.
      // --------------------------------------------------------------------------------------------------------------
      String queryS = "select recnum,btrim(grrectype||grrecperiod) as period,grrecdate,grgrade,grcorlocal,grschyear,grmark,grteacher,grperiod, grempid, grsection,grrectype,grgpny from grades where grschyear=? and grdistrict=? and grschool=? and grsidno=? and grsection=? ";
      if (!semListS.equals("")) {
        // semListS is spliced in as SQL text, already wrapped in parentheses by
        // getGradeSemesterValues, and it holds only that method's fixed code lists. || binds
        // tighter than IN, so the three columns are joined before the membership test. For
        // example, rectype P, period 1 and gpny 1 give 'P11'.
        queryS += "and (grrectype || grrecperiod || grgpny in " + semListS + ")";
      }
      // Rows are ordered by grgpny only; the order within one grgpny value is not fixed.
      queryS += " order by grgpny";

      // --------------------------------------------------------------------------------------------------------------
      // Run the query; if it fails, the error is passed back to the caller.
      // --------------------------------------------------------------------------------------------------------------
      PreparedStatement ps = null;
      try { // queryCreate
        ps = dlink.prepareStatement(queryS,false);
        ps.setString(1,yearS);
        ps.setString(2,districtS);
        ps.setString(3,schoolS);
        ps.setString(4,sidnoS);
        ps.setString(5,sectionS);
        // The statement is left open because closing it would also close gradesRS, which the
        // caller reads after this returns.
        gradesRS = ps.executeQuery();
      } // queryCreate
      catch (Exception e) {
        e.printStackTrace();
        if (SA != null) {
          miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGrades", e.toString() + "  Problem getting the grade records.", e.getStackTrace());
        }
        gradesRS = null;
        Vector infoV = new Vector(1,1);
        infoV.addElement("e001055 " + e.toString());
        infoV.addElement(null);
        gPD.set_ROWS((Vector)infoV.clone());
        infoV = null;
        return(gPD);
      } // queryCreate
    }  // outside1
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGrades", e.toString() + "  Problem reading the grade records information.", e.getStackTrace());
      }
      gradesRS = null;
      Vector infoV = new Vector(1,1);
      infoV.addElement("e001056 " + e.toString());
      infoV.addElement(null);
      gPD.set_ROWS((Vector)infoV.clone());
      infoV = null;
      return(gPD);
    }

    try {
      Vector infoV = new Vector(1,1);
      infoV.addElement("");
      infoV.addElement(gradesRS);
      gPD.set_ROWS((Vector)infoV.clone());
      infoV = null;
    }
    catch (Exception cpd) {
      cpd.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGrades", cpd.toString() + "  Problem storing the grades for the student.", cpd.getStackTrace());
      }
      Vector infoV = new Vector(1,1);
      infoV.addElement(cpd.getLocalizedMessage() + "  Problem storing the grades for the student.");
      infoV.addElement(null);
      gPD.set_ROWS((Vector)infoV.clone());
      infoV = null;
      return(gPD);
    }

    return(gPD);
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // --> getGradeSemesterValues: Determine the semester values to be used for building the queries to locate specific
  // grades. The inputs are the hashmap containing the information along with a connection to the database. The input
  // hashmap must have the following values in it or the return will be a message notifying the caller of the error.
  //
  // year -> Date from which the grades for a semester needs to be pulled.
  // district -> District from which the grades are to be pulled.
  // school -> School from which the grades are to be pulled
  // section -> The section of grades needing to be pulled. This will be used to identify course semester first
  // stugrade -> Student's grade used to request the correct schedule type to be used.
  // semesters -> The vector containing all the semesters that will need to be returned with the grades. If this vector
  // is populated with a "1" and/or a "2", the semesters returned will be restricted to the first and/or second semesters
  // for the specified grade.
  //
  // NOTE: No error should be generated if the vector is empty. The lack of numbers indicates ALL the semesters should
  // be returned for the grade.
  //
  // All semester values are returned for the specific grade, district and school for the given school year.
  // ---------------------------------------------------------------------------------------------------------------------
  private PamsData getGradeSemesterValues(HashMap param, PCLDataLink dlink, secAdd SA) {
    // ----------------------------------------------------------------------------------------------------------------
    // Set up the header for the pamsdata object to be returned from this method.
    // ----------------------------------------------------------------------------------------------------------------
    PamsData gPD = new PamsData();
    // Rows of the returned object are [error, list]. The list is either a parenthesised,
    // comma-separated set of quoted codes ready to follow IN, or empty for no filter.
    Vector headV = new Vector(1,1);
    headV.addElement("ERROR");
    headV.addElement("semesterValue");
    gPD.set_HEADER((Vector)headV.clone());
    String semvalS = "";

    // ----------------------------------------------------------------------------------------------------------------
    // Extract the semesters into a vector, the semvalS will be built from this during the routine. Figure out what
    // scheduling system is being used. The input are: year, district, school and stugrade
    // ----------------------------------------------------------------------------------------------------------------
    try { // outside1
      Vector semestersV = new Vector(1,1);
      // Entries are matched with contains, which uses equals, so they must be the Strings "1" to
      // "4". An Integer 1 matches nothing.
      if (param.containsKey("semesters")) {semestersV = (Vector)param.get("semesters");}
      if (semestersV == null) {semestersV = new Vector(1,1);}

      String yearS = "",districtS = "",schoolS = "",stugradeS = "";
      if (param.containsKey("year"))     {yearS = (String)param.get("year");}
      if (param.containsKey("district")) {districtS = (String)param.get("district");}
      if (param.containsKey("school"))   {schoolS = (String)param.get("school");}
      if (param.containsKey("stugrade")) {stugradeS = (String)param.get("stugrade");}

      yearS = StringUtil.scrub(yearS);
      districtS = StringUtil.scrub(districtS);
      schoolS = StringUtil.scrub(schoolS);
      stugradeS = StringUtil.scrub(stugradeS);

      // --------------------------------------------------------------------------------------------------------------
      // Look up the schedule type used for the student's grade; it defaults to "6" when the grade is not listed.
      // --------------------------------------------------------------------------------------------------------------
      reMastEditorLogic rlogic = new reMastEditorLogic();
      HashMap schedtypesHM = rlogic.createSchedTypes(districtS, schoolS, yearS, dlink);
      // "6" is kept when the grade is not a key of the map, and also when reading the map throws.
      String schedtypeS = "6";
      try {
        if (schedtypesHM.containsKey(stugradeS)) {schedtypeS = StringUtil.scrub((String)schedtypesHM.get(stugradeS));}
      }
      catch (Exception e) {e.printStackTrace();}
      schedtypesHM = null;
      schedtypeS = StringUtil.scrub(schedtypeS);

      // An empty type comes only from an empty value stored for the grade. It is reported with the
      // inputs joined by carets, as "e001037 ^year^district^school^grade^".
      if (schedtypeS.equals("")) {
        Vector infoV = new Vector(1,1);
        try {
          infoV.addElement("e001037 ^" + yearS + "^" + districtS + "^" + schoolS + "^" + stugradeS + "^");
          infoV.addElement("");
        }
        catch (Exception cpd) {
          cpd.printStackTrace();
          if (SA != null) {
            miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGradeSemesterValues", cpd.toString() + "  Problem adding the first error message to the grade control.", cpd.getStackTrace());
          }
        }
        return(new PamsData((Vector)headV.clone(), (Vector)infoV.clone()));
      }

      // --------------------------------------------------------------------------------------------------------------
      // Determine the values for the semesters. The semestersV vector can contain a "1" value, a "2" value or both.
      // --------------------------------------------------------------------------------------------------------------
      if (schedtypeS.equals("6")) {                                                    // Traditional schedule
        if (!semestersV.isEmpty())  {                                                  // Vector has values
          if (semestersV.contains("1")) {                                              // vector has a "1" in it
            // For example, semesters "1" and "2" together give the first group, a comma, then the
            // second group, all inside one pair of parentheses.
            semvalS = "'P11','P22','P33','E13','S13','F13'";                           // quarter 1,semester exams,semester1 FG
          }
          if (semestersV.contains("2")) {                                              // vector has a "2" in it
            if (!semvalS.isEmpty()) {semvalS += ",";}                      // add in a comma to put more data in
            semvalS += "'P44','P55','P66','E26','S26','F16'";              // quarter 2,semester exams,semester2 FG
          }
        } else {semvalS = " 'P11','P22','P33','E13','S13','F13','F16','P44','P55','P66','E26','S26'";}
        // Only a non-empty list is wrapped, since an empty "()" after IN would not parse.
        if (!semvalS.equals("")) {semvalS = "(" + semvalS + ")";}
      }  // Traditional schedule
      else if (schedtypeS.equals("9")) {                                               // Trimester schedule
        if (!semestersV.isEmpty())  {                                                  // Vector has values
          if (semestersV.contains("1")) {                                              // vector has a "1" in it
            semvalS = "'P11','P22','E13','S13','F13'";         // quarter 1,2, exams,semester1 FG
          }
          if (semestersV.contains("2")) {                                              // vector has a "2" in it
            if (!semvalS.isEmpty()) {semvalS += ",";}    // add in a comma to put more data in
            semvalS += "'P44','P55','E26','S26','F16'";        // quarter 4, 5, exam, semester 2 FGs
          }
        } else {semvalS = " 'P11','P22','E13','S13','F13','P44','P55','E26','S26','F16' ";}
        if (!semvalS.equals("")) {semvalS = "(" + semvalS + ")";}
      }  // Trimester schedule
      else if (schedtypeS.equals("4")) {                                               // Quarter schedule
        // Because && binds tighter than ||, this reads as (a non-empty list missing any of 1 to 4)
        // or (course semesters not 4). The course catalog is read only when the first part is
        // false. Example: semesters 1,2,3,4 with a 2-semester course builds just the four quarter
        // groups. The same list with a 4-semester course, or an empty list, takes the full list
        // that also has E13, P55, E26, S26 and F16.
        if (!semestersV.isEmpty() && (!semestersV.contains("1") || !semestersV.contains("2") || !semestersV.contains("3") || !semestersV.contains("4")) || getCourseSemester(param, dlink, SA) != 4) {
          if (!semestersV.isEmpty()) {
            if (semestersV.contains("1")) {semvalS = "'P11','E11','S11','F11'";}
            if (semestersV.contains("2")) {if (!semvalS.isEmpty()) {semvalS += ",";} semvalS += "'P22','E22','S22','F12'";}
            if (semestersV.contains("3")) {if (!semvalS.isEmpty()) {semvalS += ",";} semvalS += "'P33','E33','S13','F13'";}
            if (semestersV.contains("4")) {if (!semvalS.isEmpty()) {semvalS += ",";} semvalS += "'P44','E44','S24','F14'";}
          } else {semvalS = "'P11','E11','S11','F11','P22','E22','S22','F12','P33','E33','S13','F13','P44','E44','S24','F14','E13','P55','E26','S26','F16'";}
        }
        else {semvalS = "'P11','E11','S11','F11','P22','E22','S22','F12','P33','E33','S13','F13','P44','E44','S24','F14','E13','P55','E26','S26','F16'";}
        if (!semvalS.equals("")) {semvalS = "(" + semvalS + ")";}
      }  // Quarter schedule
      else if (schedtypeS.equals("8")) {                                               // 4x4 schedule
        // Same grouping and the same catalog lookup as the quarter schedule; only the code lists
        // differ.
        if (!semestersV.isEmpty() && (!semestersV.contains("1") || !semestersV.contains("2") || !semestersV.contains("3") || !semestersV.contains("4")) || getCourseSemester(param, dlink, SA) != 4) {
          if (!semestersV.isEmpty()) {
            if (semestersV.contains("1")) {semvalS = "'P11','P22','P21','E11','S11','F11'";}
            if (semestersV.contains("2")) {if (!semvalS.isEmpty()) {semvalS += ",";} semvalS += "'P32','P33','P44','P42','E22','S22','F12'";}
            if (semestersV.contains("3")) {if (!semvalS.isEmpty()) {semvalS += ",";} semvalS += "'P55','P66','P53','P63','E33','S13','F13'";}
            if (semestersV.contains("4")) {if (!semvalS.isEmpty()) {semvalS += ",";} semvalS += "'P77','P88','P74','P84','E44','S24','F14'";}
          } else {semvalS = "'P11','P22','P33','P44','P55','P66','P77','P88','P21','E11','S11','F11','P32','P42','E22','S22','F12','P53','P63','E33','S13','F13','P74','P84','E44','S24','F14','E13','E26','S26','F16'";}
        }
        else {semvalS = "'P11','P22','P33','P44','P55','P66','P77','P88','P21','E11','S11','F11','P32','P42','E22','S22','F12','P53','P63','E33','S13','F13','P74','P84','E44','S24','F14','E13','E26','S26','F16'";}
        if (!semvalS.equals("")) {semvalS = "(" + semvalS + ")";}
      }  // 4x4 schedule
    }  // outside1
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGradeSemesterValues", e.toString() + "  Problem fetching the grade semester values.", e.getStackTrace());
      }
      Vector infoV = new Vector(1,1);
      infoV.addElement("e001038 " + e.toString());
      infoV.addElement("");
      return(new PamsData((Vector)headV.clone(), (Vector)infoV.clone()));
    }

    // An unrecognised schedule type, or a non-empty semesters list with none of the numbers that
    // schedule knows, leaves this empty. Callers then query with no semester filter at all.
    if (semvalS == null) {semvalS = "";} semvalS = semvalS.trim();
    try {
      Vector infoV = new Vector(1,1);
      infoV.addElement("");
      infoV.addElement(semvalS);
      gPD.set_ROWS((Vector)infoV.clone());
      infoV = null;
    }
    catch (Exception cpd) {
      cpd.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getGradeSemesterValues", cpd.toString() + "  Problem adding the information to the grade control.", cpd.getStackTrace());
      }
    }

    return(gPD);
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // --> createSchedTypesByGrade: This method determines the schedule type from the switches record whose grade range
  // covers the given grade in a specified school year, district and school.
  // Note: If no switches record is found, an empty string is returned.
  // ---------------------------------------------------------------------------------------------------------------------
  public static String createSchedTypesByGrade(String year, String district,
                                           String school, String ingdS,
                                           PCLDataLink dlink, secAdd SA) {

    String dm = "9";              // by default trimester

    String schedType = "";

    // Parms
    if (district == null)    district = "";
    district = district.trim();

    if (school == null)      school = "";
    school = school.trim();

    if (year == null)        year = "";
    year = year.trim();

    if (ingdS == null)      ingdS = "";
    ingdS = ingdS.trim();

    // Grades are compared as numbers: swgpgdfrom and swgpgdthru go through to_number and ingdS
    // through a numeric cast, so "09" and "9" fall in the same range. A non-numeric ingdS makes
    // the query throw, which is logged and yields an empty string.
    try {
            // Create a String representing the SQL statement
            String sql =
                    "SELECT swgpschedtype" +
                    " FROM SWITCHES" +
                    " WHERE swyear=? and " +
                            "swdistrict = ? and " +
                            "swschool = ? and " +
                            "swrectype='03' and " +
                            "(to_number(swgpgdfrom,'00') <= cast(? as numeric) and " +
                             "to_number(swgpgdthru,'00') >= cast(? as numeric)) ";

            PreparedStatement ps = dlink.prepareStatement(sql, false);
            ps.setString(1, year);
            ps.setString(2, district);
            ps.setString(3, school);
            ps.setString(4, ingdS);
            ps.setString(5, ingdS);
            ResultSet rs = ps.executeQuery();

            // Move the cursor to the first row
            if (rs != null && rs.first()) {
              try {
                schedType = rs.getString("swgpschedtype");
              }
              catch (NullPointerException e) {
                schedType = "6";
              }
            }
       
            rs = null;
    }

    catch (Exception e) {
     e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.createSchedTypesByGrade", e.toString() + "  Problem fetching the schedule types by student grade.", e.getStackTrace());
      }

    }

    // A null column value becomes an empty string here.
    if (schedType == null) {schedType = "";} schedType = schedType.trim();
    return(schedType);
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // getCourseSemester: Return the number of semesters from the course catalog for the course of the given section,
  // preferring the entry for the section's school. Defaults to 1.
  // ---------------------------------------------------------------------------------------------------------------------
  public int getCourseSemester(HashMap param, PCLDataLink dlink, secAdd SA) {
    // Every failure path ends in the default of 1: no resource row, a non-numeric regrade or
    // cosemesters, or no catalog entry.
    int numberSemI = 1;
    PamsData gPD = new PamsData();
    String sectionS = "";
    // ----------------------------------------------------------------------------------------------------------------
    // Set up the header for the pamsdata object.
    // ----------------------------------------------------------------------------------------------------------------
    Vector headV = new Vector(1,1);
    headV.addElement("ERROR");
    headV.addElement("semesterValue");
    gPD.set_HEADER((Vector)headV.clone());
    headV = null;
    String semvalS = "";

    // ----------------------------------------------------------------------------------------------------------------
    // The inputs are: year, district, school and section
    // ----------------------------------------------------------------------------------------------------------------
    try { // outside1

      String yearS = "",districtS = "",schoolS = "";
      if (param.containsKey("year"))     {yearS = (String)param.get("year");}
      if (param.containsKey("district")) {districtS = (String)param.get("district");}
      if (param.containsKey("school"))   {schoolS = (String)param.get("school");}
      if (param.containsKey("section"))   {sectionS = (String)param.get("section");}

      if (yearS == null) {yearS = "";} yearS = yearS.trim();
      if (districtS == null) {districtS = "";} districtS = districtS.trim();
      if (schoolS == null) {schoolS = "";} schoolS = schoolS.trim();
      if (sectionS == null) {sectionS = "";} sectionS = sectionS.trim();

      // --------------------------------------------------------------------------------------------------------------
      // Read the course and its grade for the section from the resource record.
      // --------------------------------------------------------------------------------------------------------------
      miscReadResourceRecord mr = new miscReadResourceRecord();
      // Reads the course and its grade for the section. If there is no row, first() fails and the
      // getString calls below throw into the catch.
      ResultSet rRS = mr.fetchResourceRecord(yearS,districtS,schoolS,dlink.getConnection(),"recourse,regrade",sectionS,"",false,new HashMap());
      mr = null;
      if (rRS != null) {
        rRS.first();
        String courseNameS = rRS.getString("recourse");
        String courseGdS = rRS.getString("regrade");
        if (courseNameS == null) {courseNameS = "";} courseNameS = courseNameS.trim();
        if (courseGdS == null) {courseGdS = "";} courseGdS = courseGdS.trim();
        // regrade must parse as an integer; "07" gives 7, and anything non-numeric throws into the
        // catch below.
        int cgdI = Integer.parseInt(courseGdS);
        // The candidates are entries for the section's school, for '700', or with a null or empty
        // school. Entries whose cocomm contains O are excluded.
        String selS = "select distinct cosemesters,coschool from courses where (cocomm is null or cocomm not like '%O%') and (coschool=? or coschool='700' or coschool is null or coschool = '') and cocorlocal=? ";
        // Below grade 9 the catalog entry must be for that exact grade. From 9 up, any cogdfrom
        // from 9 to 12 is accepted; for example, grade 10 matches a course listed from 9.
        if (cgdI < 9) {selS += "and cogdfrom=? ";}
        else {selS += "and (cogdfrom>8 and cogdfrom<13) ";}
        selS += "order by coschool";
        PreparedStatement cPS = dlink.prepareStatement(selS,false);
        cPS.setString(1,schoolS);
        cPS.setString(2,courseNameS);
        // The third parameter exists only for grades under 9, matching the extra placeholder added
        // above.
        if (cgdI < 9) {cPS.setInt(3,cgdI);}
        ResultSet cRS = cPS.executeQuery();
        if (cRS != null && cRS.first()) // there is an entry in the course catalog.
        {
          int cI = 0;
          // Pass 0 scans every row for the section's own school. If none matches, the cursor goes
          // back to the first row and pass 1 returns it, which under order by coschool is the
          // lowest school code. The loop therefore always returns before cI reaches 2.
          while (cI < 2)   // second pass takes the first entry when no entry matches the school
          {
            while (true)   // run through this loop until the school matches or the results run out
            {
              String schS = cRS.getString("coschool");
              if (schS == null) {schS = "";} schS = schS.trim();
              if (schS.equals(schoolS) || cI > 0) {return(Integer.parseInt(cRS.getString("cosemesters")));}
              if (!cRS.next()) {cRS.first(); cI++; break;}
            }
          }  // go through loop looking for blank school/default school information
        }  // there is an entry in the course catalog.

      }
      return(numberSemI);
    }  // outside1
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.getCourseSemester", e.toString() + "  Problem fetching course semester from the course catalog for section " + sectionS + ".", e.getStackTrace());
      }
    }
    return(numberSemI);
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // --> moveGradesToSectionBySectionSidno: this method will take the information that is passed in to determine the correct
  // sql query to be used to move the student grade records from the grades control to a new specified section for
  // the given student, year, district, school, old section and grade. If nothing is given to move to, then the move
  // should not go through.
  //
  // NOTE: This assumes that there is a dlink object already created. This method does not need to loop through the
  // results set, only process the count, delete and update statements. Also, after the records are moved, there is no
  // reason to return anything except the error message info.
  // ---------------------------------------------------------------------------------------------------------------------
  public PamsData moveGradesToSectionBySectionSidno(HashMap param, PCLDataLink dlink, secAdd SA) {
    // Requires "RW" permission. The move runs as count, then delete in the target section, then
    // update. Year, district, school, a student (sidno or sidnolist), new course, old section, new
    // section and stugrade are all required.
    String delS = "",permS = "NA",yearS = "",districtS = "",schoolS = "",sidnoS = "",newcoursenameS = "",oldsectionS = "",newsectionS = "",stugradeS = "",lognameS = "";
    String newteaS = "",newteaidS = "",newcpS = "",newroomS = "",newstatecodeS = "";
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    headV.addElement("errormessage");
    headV.addElement("newpermission");


    try {
      if (param.containsKey("permissions")) {permS = (String)param.get("permissions");}
      permS = StringUtil.scrub(permS);
      // If present, usingi18nBool must be a Boolean; anything else is printed and treated as
      // false.
      boolean usingi18nBool = false; try {if (param.containsKey("usingi18nBool")) {usingi18nBool = ((Boolean)param.get("usingi18nBool")).booleanValue();}} catch (Exception e) {e.printStackTrace();}
      if (!permS.equals("RW")) {
        if (usingi18nBool) {dataV.addElement("e001060");}
        else {dataV.addElement("You do not have permission to change the grades.");}
        dataV.addElement(permS);
        return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
      }

      Vector semestersV = new Vector(1,1);
      if (param.containsKey("semesters")) {semestersV = (Vector)param.get("semesters");}
      if (semestersV == null) {semestersV = new Vector(1,1);}

      if (param.containsKey("year")) {yearS = (String)param.get("year");} yearS = StringUtil.scrub(yearS);
      if (param.containsKey("district")) {districtS = (String)param.get("district");} districtS = StringUtil.scrub(districtS);
      if (param.containsKey("school")) {schoolS = (String)param.get("school");} schoolS = StringUtil.scrub(schoolS);
      if (param.containsKey("sidno")) {sidnoS = (String)param.get("sidno");} sidnoS = StringUtil.scrub(sidnoS);
      String sidnolistS = "";
      Vector sidnoV = new Vector(1,1);
      // Each id from sidnolist gets its own ? placeholder, so three ids give "?,?,?". The ids
      // themselves are bound later, not spliced in. When sidno is also given, every statement uses
      // sidno and ignores the list.
      if (param.containsKey("sidnolist")) {sidnoV = splitSidnoList(StringUtil.formatCSV((String)param.get("sidnolist")));}
      for (int i = 0; i < sidnoV.size(); i++) {if (i > 0) {sidnolistS += ",";} sidnolistS += "?";}

      if (param.containsKey("newcoursename")) {newcoursenameS = (String)param.get("newcoursename");} newcoursenameS = StringUtil.scrub(newcoursenameS);
      if (param.containsKey("oldsection")) {oldsectionS = (String)param.get("oldsection");} oldsectionS = StringUtil.scrub(oldsectionS);
      if (param.containsKey("newsection")) {newsectionS = (String)param.get("newsection");} newsectionS = StringUtil.scrub(newsectionS);
      if (param.containsKey("stugrade")) {stugradeS = (String)param.get("stugrade");} stugradeS = StringUtil.scrub(stugradeS);
      if (param.containsKey("logname")) {lognameS = (String)param.get("logname");} lognameS = StringUtil.scrub(lognameS);

      if (param.containsKey("newroom")) {newroomS = (String)param.get("newroom");} newroomS = StringUtil.scrub(newroomS);
      if (param.containsKey("newcp")) {newcpS = (String)param.get("newcp");} newcpS = StringUtil.scrub(newcpS);
      if (param.containsKey("newstatecode")) {newstatecodeS = (String)param.get("newstatecode");} newstatecodeS = StringUtil.scrub(newstatecodeS);
      if (param.containsKey("newtea")) {newteaS = (String)param.get("newtea");} newteaS = StringUtil.scrub(newteaS);
      if (param.containsKey("newteaid")) {newteaidS = (String)param.get("newteaid");} newteaidS = StringUtil.scrub(newteaidS);

      // Each failed check overwrites the previous one, so only one code comes back: the last
      // failing check in this order. For example, missing both year and stugrade reports only
      // e001069.
      String emsgS = "";
      if (yearS.equals("")) {emsgS = "e001062";}
      if (districtS.equals("")) {emsgS = "e001063";}
      if (schoolS.equals("")) {emsgS = "e001064";}
      if (sidnoS.equals("") && sidnolistS.equals("")) {emsgS = "e001065";}
      if (newcoursenameS.equals("")) {emsgS = "e001066";}
      if (oldsectionS.equals("")) {emsgS = "e001067";}
      if (newsectionS.equals("")) {emsgS = "e001068";}
      if (stugradeS.equals("")) {emsgS = "e001069";}
      if (!emsgS.equals("")) {
        dataV.addElement(emsgS);
        dataV.addElement("");
        return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
      }

      // The semester lookup gets its own map holding only these six keys, with the old section
      // as the section.
      HashMap gHM = new HashMap();
      gHM.put("section",oldsectionS);
      gHM.put("semesters",semestersV);
      gHM.put("year",yearS);
      gHM.put("district",districtS);
      gHM.put("school",schoolS);
      gHM.put("stugrade",stugradeS);
      String semListS = "";
      PamsData sPD = getGradeSemesterValues(gHM, dlink, SA);
      if (sPD == null) {sPD = new PamsData();}
      // If the semester lookup returns no rows, semListS stays empty and every statement below
      // runs without a semester filter.
      if (sPD.getRowCount() > 0)  {
        Vector iV = sPD.get_ROWS(); if (iV == null) {iV = new Vector(1,1);}
        if (iV.size() > 0) {
          String errorS = StringUtil.scrub((String)iV.elementAt(0));
          if (!errorS.equals("")) {
            PamsData ePD = new PamsData();
            ePD.set_HEADER((Vector)headV.clone());
            // A semester lookup error is handed back in the errormessage slot with an empty
            // permission.
            try {dataV.addElement(errorS); dataV.addElement(""); ePD.set_ROWS((Vector)dataV.clone()); dataV = null; return(ePD);}
            catch (Exception e) {
              e.printStackTrace();
              if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.moveGradesToSectionBySectionSidno", e.toString() + "  Problem getting the error found while fetching the semester values for the grades from the PamsData object for moving the grades", e.getStackTrace());
              }
            }
            return(ePD);
          }
          semListS = (String)iV.elementAt(1); if (semListS == null) {semListS = "";} semListS = semListS.trim();
        } else {
          try {
            PamsData ePD = new PamsData();
            Vector infoV = new Vector(1,1);
            infoV.addElement("e001039");
            infoV.addElement("");
            ePD.set_ROWS((Vector)infoV.clone());
            infoV = null;
            return(ePD);
          }
          catch (Exception serr) {
            serr.printStackTrace();
            if (SA != null) {
              miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.moveGradesToSectionBySectionSidno", serr.toString() + "  Problem extracting the semester from the returned data.", serr.getStackTrace());
            }
          }
        }
      }

      // Nothing is deleted or updated unless the old section holds at least one matching row. A
      // failed count is treated as none, so nothing moves.
      boolean oldhasgradesBool = false;

      try {
        String selS = "select count(1) as cnt from grades where grschyear=? and grdistrict=? and grschool=? and grsection=? ";
        if (!sidnoS.equals("")) {selS += "and grsidno=? ";}
        else if (!sidnolistS.equals("")) {selS += "and grsidno in (" + sidnolistS + ") ";}

        if (!semListS.equals("")) {
          selS += "and (grrectype || grrecperiod || grgpny in " + semListS + ")";
        }
        PreparedStatement gPS = dlink.prepareStatement(selS,false);
        // Bind order is year, district, school, section, then either the single sidno or each list
        // id from position 5 onward. The delete below reuses this layout with the new section in
        // position 4.
        gPS.setString(1,yearS);
        gPS.setString(2,districtS);
        gPS.setString(3,schoolS);
        gPS.setString(4,oldsectionS);
        if (!sidnoS.equals("")) {gPS.setString(5,sidnoS);}
        else if (!sidnolistS.equals("")) {for (int i = 0; i < sidnoV.size(); i++) {gPS.setString(5 + i,(String)sidnoV.elementAt(i));}}
        ResultSet cRS = gPS.executeQuery();
        if (cRS != null && cRS.first()) {
          int cntI = cRS.getInt("cnt");
          if (cntI > 0) {oldhasgradesBool = true;}
        }
        try {gPS.close(); gPS = null;} catch (Exception e) {e.printStackTrace();}
        try {cRS.close(); cRS = null;} catch (Exception e) {e.printStackTrace();}
      }
      catch (Exception e) {
        e.printStackTrace();
        oldhasgradesBool = false;
      }

      // A failed delete sets delerrB and skips the update, leaving the old rows where they were.
      boolean delerrB = false;

      if (oldhasgradesBool) {
        try {
          // Before moving, the student's rows already in the new section under the same semester
          // filter are deleted, so the moved rows do not sit beside them. When the old and new
          // sections are equal this is skipped, because it would otherwise erase the very rows
          // about to be updated.
          if (!oldsectionS.equals(newsectionS)) {
            delS = "delete from grades where grschyear=? and grdistrict=? and grschool=? and grsection=? ";
            if (!sidnoS.equals("")) {delS += "and grsidno=? ";}
            else if (!sidnolistS.equals("")) {delS += "and grsidno in (" + sidnolistS + ") ";}

            if (!semListS.equals("")) {
              delS += "and (grrectype || grrecperiod || grgpny in " + semListS + ")";
            }

            PreparedStatement gPS = dlink.prepareStatement(delS,false);
            gPS.setString(1,yearS);
            gPS.setString(2,districtS);
            gPS.setString(3,schoolS);
            gPS.setString(4,newsectionS);
            if (!sidnoS.equals("")) {gPS.setString(5,sidnoS);}
            else if (!sidnolistS.equals("")) {for (int i = 0; i < sidnoV.size(); i++) {gPS.setString(5 + i,(String)sidnoV.elementAt(i));}}
            gPS.executeUpdate();
            try {
              gPS.close();
              gPS = null;
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        catch(Exception e) {delerrB = true; e.printStackTrace(); }
      }

      if (!delerrB && oldhasgradesBool) {
        // "holdersection" in a new value means leave that column as it is. Any other value,
        // including an empty one, is written into its column.
        String upS = "update grades set grsection=?,grchangedate=current_date,grchangewho=? ";
        // The hold copies are taken before the lengths are cut below, so the sentinel test sees
        // the whole word. Cutting first would turn "holdersection" into "holdersectio" for the
        // 12-character state code, and that text would then be written.
        String holdstatecodeS = newstatecodeS; if (!holdstatecodeS.equals("holdersection")) {upS += ", grcorcode=? ";}
        String holdteaS = newteaS; if (!holdteaS.equals("holdersection")) {upS += ", grteacher=? ";}
        String holdteaidS = newteaidS; if (!holdteaidS.equals("holdersection")) {upS += ", grempid=? ";}
        String holdcourseS = newcoursenameS; if (!holdcourseS.equals("holdersection")) {upS += ", grcorlocal=? ";}
        String holdroomS = newroomS; if (!holdroomS.equals("holdersection")) {upS += ", grroom=? ";}
        String holdcpS = newcpS;  if (!holdcpS.equals("holdersection")) {upS += ", grperiod=? ";}
        upS += "where grschyear=? and grdistrict=? and grschool=? and grsection=? ";
        if (!sidnoS.equals("")) {upS += "and grsidno=? ";}
        else if (!sidnolistS.equals("")) {upS += "and grsidno in (" + sidnolistS + ") ";}

        if (!semListS.equals("")) {
          upS += "and (grrectype || grrecperiod || grgpny in " + semListS + ")";
        }
        // Values are cut to at most 12 (state code), 25 (teacher), 9 (teacher id), 16 (course), 3
        // (room) and 2 (period) characters. For example, a period of "123" is stored as "12".
        try {if (newstatecodeS.length() > 12) {newstatecodeS = newstatecodeS.substring(0,12);}} catch (Exception e) {e.printStackTrace();}
        try {if (newteaS.length() > 25) {newteaS = newteaS.substring(0,25);}} catch (Exception e) {e.printStackTrace();}
        try {if (newteaidS.length() > 9) {newteaidS = newteaidS.substring(0,9);}} catch (Exception e) {e.printStackTrace();}
        try {if (newcoursenameS.length() > 16) {newcoursenameS = newcoursenameS.substring(0,16);}} catch (Exception e) {e.printStackTrace();}
        try {if (newroomS.length() > 3) {newroomS = newroomS.substring(0,3);}} catch (Exception e) {e.printStackTrace();}
        try {if (newcpS.length() > 2) {newcpS = newcpS.substring(0,2);}} catch (Exception e) {e.printStackTrace();}

        PreparedStatement gPS = dlink.prepareStatement(upS,false);
        gPS.setString(1,newsectionS);
        gPS.setString(2,lognameS);
        // Placeholders are bound in the same order the SET items were appended to upS. Example
        // with all six columns set and a single sidno: 1 section, 2 logname, 3 to 8 the six
        // values, 9 year, 10 district, 11 school, 12 old section, 13 sidno.
        int ndxI = 3;
        if (!holdstatecodeS.equals("holdersection")) {gPS.setString(ndxI,newstatecodeS); ndxI++;}
        if (!holdteaS.equals("holdersection")) {gPS.setString(ndxI,newteaS); ndxI++;}
        if (!holdteaidS.equals("holdersection")) {gPS.setString(ndxI,newteaidS); ndxI++;}
        if (!holdcourseS.equals("holdersection")) {gPS.setString(ndxI,newcoursenameS); ndxI++;}
        if (!holdroomS.equals("holdersection")) {gPS.setString(ndxI,newroomS); ndxI++;}
        if (!holdcpS.equals("holdersection")) {gPS.setString(ndxI,newcpS); ndxI++;}
        gPS.setString(ndxI,yearS);   ndxI++;
        gPS.setString(ndxI,districtS); ndxI++;
        gPS.setString(ndxI,schoolS); ndxI++;
        gPS.setString(ndxI,oldsectionS); ndxI++;
        if (!sidnoS.equals("")) {gPS.setString(ndxI,sidnoS); ndxI++;}
        else if (!sidnolistS.equals("")) {for (int i = 0; i < sidnoV.size(); i++) {gPS.setString(ndxI,(String)sidnoV.elementAt(i)); ndxI++;}}
        gPS.executeUpdate();
        try {
          gPS.close();
          gPS = null;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) {
        miscLogFile.logStackTrace(SA.getUserName(), "scScheduleGradesLogic.deleteGradeRecordBySection", e.toString() + "  Problem deleting the grade records.", e.getStackTrace());
      }
      Vector infoV = new Vector(1,1);
      infoV.addElement(e.toString());
      infoV.addElement("");
      return(new PamsData((Vector)headV.clone(), infoV));
    }

    // Past the early returns above, a completed move returns a PamsData with no header and no
    // rows.
    return(new PamsData(new Vector(1,1) , new Vector(1,1)));
  }

  // ---------------------------------------------------------------------------------------------------------------------
  // Split a comma separated list of student ids into its individual values, removing any surrounding quotes.
  // ---------------------------------------------------------------------------------------------------------------------
  private static Vector splitSidnoList(String listS) {
    Vector idsV = new Vector(1,1);
    // A null list gives an empty vector. Duplicate ids are kept.
    if (listS == null) {return(idsV);}
    String[] partsA = listS.split(",");
    for (int i = 0; i < partsA.length; i++) {
      String idS = StringUtil.scrub(partsA[i]);
      // One pair of surrounding single quotes is removed, so 'A1' becomes A1. The length test
      // keeps a lone quote from counting as both the opening and the closing one.
      if (idS.length() > 1 && idS.startsWith("'") && idS.endsWith("'")) {idS = idS.substring(1, idS.length() - 1).trim();}
      // Empty pieces, such as those between two adjacent commas, are dropped.
      if (!idS.equals("")) {idsV.addElement(idS);}
    }
    return(idsV);
  }
}
