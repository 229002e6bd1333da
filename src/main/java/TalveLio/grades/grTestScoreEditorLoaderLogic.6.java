package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Loads test score rows for the editor one student per call, appending to rows with columns laid
 * out after headers.
 */
public class grTestScoreEditorLoaderLogic
{

  //local vars
  private secAdd sa;
  private HashMap param = new HashMap();
  private String schoolYearS = "";
  private String testMonthS = "ALL";
  private String testYearS = "ALL";
  private String orderByS = "Alpha Order";
  private boolean mostRecent = false;
  private boolean showAttendance = false;
  private boolean showDiscipline = false;
  private PamsData Except = new PamsData();
  private Vector rows = new Vector(1, 1);
  private Vector headers = new Vector(1, 1);
  private PCLDataLink dLink;
  private boolean singleStudentOnly = false;
  private isSped sped=null;
  private Boolean checkSped=true;

  private void buildCustomRows(String testType,
                               stStudentRecord student)
  {
    // Each number from 1 to 26 picks a fixed type UUID matched against tstypeuuid; any other value
    // goes to getEmptyDataVector() and no query runs.
    int testVal = getTestVal(testType);

    switch(testVal)
    {
      case 1: buildCustomRows(student, 1, "abb5621f-f5c9-40b6-8b4b-5b19003aacb2");
              break;
      case 2: buildCustomRows(student, 2, "54231237-20c1-40e2-bc4f-089909259178");
              break;
      case 3: buildCustomRows(student, 3, "6e1fbae5-ac2e-4bcf-937e-500921464dd0");
              break;
      case 4: buildCustomRows(student, 4, "90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f");
              break;
      case 5: buildCustomRows(student, 5, "e15bdfba-8497-4d3c-8a6e-c1788007fae1");
              break;
      case 6: buildCustomRows(student, 6, "caeb7496-722c-40fa-b267-6d96f73f3a93");
              break;
      case 7: buildCustomRows(student, 7, "26782e13-e482-4f66-bd7e-30d728933112");
              break;
      case 8: buildCustomRows(student, 8, "3668df49-d200-49e8-a053-2adbdf6d7960");
              break;
      case 9: buildCustomRows(student, 9, "7b7ccef3-a756-43db-a160-41d991646054");
              break;
      case 10: buildCustomRows(student, 10, "40ce48e6-aeb7-4936-ae54-3fad227044a9");
               break;
      case 11: buildCustomRows(student, 11, "859b5e6b-e93a-42f7-ba0e-314f8af8930d");
               break;
      case 12: buildCustomRows(student, 12, "577f93cb-bb93-4f0d-8e34-778432131a50");
               break;
      case 13: buildCustomRows(student, 13, "8982d3eb-08d6-4c4a-8939-6fee78154a38");
               break;
      case 14: buildCustomRows(student, 14, "86bce327-35fa-435a-a633-9ccbf360b7b4");
               break;
      case 15: buildCustomRows(student, 15, "ddea9b0a-3fcb-47af-a9ff-1b6eaa1668b0");
               break;
      case 16: buildCustomRows(student, 16, "a9497f1d-960e-40d2-bbe8-872a26a9c589");
               break;
      case 17: buildCustomRows(student, 17, "124e845b-ba91-497b-b14c-7fc36d11deb3");
               break;
      case 18: buildCustomRows(student, 18, "ba52f1ed-14b8-4207-95ee-269905b4821c");
               break;
      case 19: buildCustomRows(student, 19, "3b2a2825-8f43-4c2a-82da-ba4e2a05c5a2");
               break;
      case 20: buildCustomRows(student, 20, "1ae8141c-863f-4b63-9233-e67170efa875");
               break;
      case 21: buildCustomRows(student, 21, "7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6");
               break;
      case 22: buildCustomRows(student, 22, "31a1e021-16a3-4f8d-93a4-b44d8b466b50");
               break;
      case 23: buildCustomRows(student, 23, "8cde0f1a-0c06-458f-b6a3-23727a4f4913");
               break;
      case 24: buildCustomRows(student, 24, "630d10f9-284b-4d4c-aebb-6bbd4e36e4da");
               break;
      case 25: buildCustomRows(student, 25, "a38fafda-7c10-404e-b413-ba24f4abc330");
               break;
      case 26: buildCustomRows(student, 26, "6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e");
               break;
      default: getEmptyDataVector();
               break;
    }
  }

  private void buildCustomRows(stStudentRecord student,
                               int testType,
                               String type)
  {
    boolean showSSAN, showSASIDN;
    try
    {
      // A missing or non-Boolean entry throws on the cast or the unboxing, so the flag falls back
      // to false.
      showSSAN = (Boolean) param.get("showSSN");
    }
    catch(Exception e)
    {
      showSSAN = false;
    }
    String checkSpedS = "";
    // Reset on every call. Only the presence of the checkSped key counts: a missing key throws on
    // toString and turns the check off.
    checkSped = true;
    try
    {
      checkSpedS = param.get("checkSped").toString();
    }
    catch(Exception e)
    {
      checkSped = false;
    }
    try
    {
      showSASIDN = (Boolean) param.get("showSASID");
    }
    catch(Exception e)
    {
      showSASIDN = false;
    }
    String exceptionality = "";
    String except = "";
    // sped is only touched when checkSped is on, so it must be set by then.
    if(checkSped && sped.isSpedStudent(student.getSidno()))
    {
      except = sped.getSpedStudentExcept(student.getSidno());
      exceptionality = findDescription(returnCode(except),Except, sa);
      // Falls back to the raw code when no description is found.
      if(exceptionality.equals(""))
        exceptionality = except;
    }

    String orderBy = "";
    // A single-student load needs no sort key.
    if(singleStudentOnly)
      orderBy = "";
    else
    {
      if(!orderByS.equals("Alpha Order"))
      {
        // Exceptionality Order sorts on the first two characters of the code, e.g. "AB3" gives
        // "AB"; shorter codes are used whole.
        if(orderByS.equals("Grade Order"))
          orderBy = student.getGrade();
        else if(orderByS.equals("Homeroom Order"))
          orderBy = student.getHomeroom();
        else if(orderByS.equals("Counselor Order"))
          orderBy = student.getCounselor();
        else if(orderByS.equals("Advisor Order"))
          orderBy = student.getAdvisor();
        else if(orderByS.equals("Team Order"))
          orderBy = student.getTeam();
        else if(orderByS.equals("Exceptionality Order"))
          orderBy = except.length() >= 2 ? except.substring(0, 2) : except;
        else
          orderBy = "";
      }
      else
        orderBy = "";
    }
    // Slots hold prior-year absences, current absences, prior-year discipline and current
    // discipline; each stays blank when its flag is off.
    String[] atndDisc = {"", "", "", ""};
    if(showAttendance)
    {
      atndDisc[0] = getAttendance(student, getPriorSchoolYear(schoolYearS));
      atndDisc[1] = getAttendance(student, schoolYearS);
    }
    if(showDiscipline)
    {
      atndDisc[2] = getDiscipline(student, getPriorSchoolYear(schoolYearS));
      atndDisc[3] = getDiscipline(student, schoolYearS);
    }
    // Without a student id or type UUID no query runs, and a row of headers.size() + 3 blanks is
    // added instead.
    if(!student.getSidno().isEmpty() && !type.isEmpty())
    {
      // quotes in the values are doubled so they stay inside the SQL string literals
      String selectSQL = "select * from testscore "+
        "where tscountry = '"+String.valueOf(sa.getCountry()).replace("'", "''")+"' and "+
        "tsstate = '"+String.valueOf(sa.getState()).replace("'", "''")+"' and "+
        "tsdistrict = '"+String.valueOf(student.getDistrict()).replace("'", "''")+"' "+
        "and tstypeuuid = '"+type+"' "+
        "and tssidno = '"+student.getSidno().replace("'", "''")+"' ";
      // "ALL" leaves the month unfiltered; the year check below works the same way.
      if(!testMonthS.equals("ALL"))
      {
        selectSQL += "and extract(month from tstestdate) = '"+testMonthS.replace("'", "''")+"' ";
      }
      if(!testYearS.equals("ALL"))
      {
        selectSQL += "and extract(year from tstestdate) = '"+testYearS.replace("'", "''")+"' ";
      }
      // Newest first, then course and section, so the rows of one sitting arrive together for the
      // grouping loop below, and mostRecent keeps the newest sitting.
      selectSQL += "order by tstestdate desc, "+
        "tscourse, tssection";
      try
      {
        if(debug())
          miscLogFile.log(sa.getUserName(), _Class(), "buildCustomRows: "+selectSQL);

        ResultSet rs = dLink.executeQuery(selectSQL);
        // first() tests for any row and beforeFirst() rewinds so next() starts at the first row;
        // this needs a scrollable result set.
        if(rs.first())
        {
          rs.beforeFirst();
          HashMap attributeMap = new HashMap();
          String compareDate = "", compareCourse = "", compareSection = "";
          while(rs.next())
          {
            String testDate = formatDataToString(rs.getString("tstestdate"), "");
            String testCourse = formatDataToString(rs.getString("tscourse"), "");
            String testSection = formatDataToString(rs.getString("tssection"), "");

            // Seeds the group key from the first row. A row with an empty date reseeds it as well.
            if(compareDate.isEmpty())
            {
              compareDate = testDate;
              compareCourse = testCourse;
              compareSection = testSection;
            }
            // A group is one date, course and section. Each finished group becomes one row holding
            // a map of definition UUID to value.
            if(compareDate.equals(testDate) && compareCourse.equals(testCourse) &&
               compareSection.equals(testSection))
            {
              //do nothing
            }
            else
            {
              // The finished group is written before the current row's value goes in, since this
              // row starts the next group.
              rows.addElement(loadCustomDataRow(student, orderBy, showSSAN, showSASIDN, exceptionality, atndDisc, attributeMap, testType, compareDate, compareCourse, compareSection));
              //reset
              compareDate = testDate;
              compareCourse = testCourse;
              compareSection = testSection;
              attributeMap = new HashMap();
              // Stops after the newest group. The fresh map is still empty here, so the check
              // after the loop adds nothing more.
              if(mostRecent)
                break;
            }
            // A repeated definition UUID within one group keeps the later row's value.
            attributeMap.put(formatDataToString(rs.getString("tsdefinitionuuid"), ""),
                             formatDataToString(rs.getString("tsvalue"), ""));
          }
          // Writes the last group, which no change of key inside the loop ever flushes.
          if(!attributeMap.isEmpty())
          {
            rows.addElement(loadCustomDataRow(student, orderBy, showSSAN, showSASIDN, exceptionality, atndDisc, attributeMap, testType, compareDate, compareCourse, compareSection));
          }
        }
        else // if no data, load blank row
        {
          Vector data = new Vector(1, 1);
          data.addElement(" ");
          data.addElement(student.getDistrict());
          data.addElement(student.getSchool());
          data.addElement(student.getFullLegalName());
          data.addElement(student.getSidno());
          // SASID and SSN stay blank in a single-student load even when they are asked for.
          data.addElement(showSASIDN && !singleStudentOnly ? student.getStateid() : "");
          data.addElement(exceptionality);
          data.addElement(" ");
          data.addElement(showSSAN && !singleStudentOnly ? student.getSSAN() : "");
          data.addElement(orderBy);
          data.addElement(formatStringDate(student.getBirthdate()));
          data.add(getTestName(testType));
          data.addElement("");
          data.addElement("");
          // Fills the columns between the 14 fixed leading entries and the 4 trailing ones, so the
          // row matches headers in length; e.g. 30 headers give 14 + 12 + 4 = 30. With fewer than
          // 18 headers the loop is skipped and the row still has 18 entries.
          for(int ii = 14; ii < headers.size() - 4; ii++)
          {
            String head = headers.get(ii).toString();
            if(head.equals("prevAbsHeader"))
              data.addElement(atndDisc[0]);
            else if(head.equals("prevRefHeader"))
              data.addElement(atndDisc[2]);
            else if(head.equals("currAbsHeader"))
              data.addElement(atndDisc[1]);
            else if(head.equals("currRefHeader"))
              data.addElement(atndDisc[3]);
            else
            {
              // For these test types the reading and achievement columns get the defaults from
              // readingType("") and achievementType(""); other columns stay blank.
              if(testType == 0 || testType == 1 || testType == 2 || testType == 6 ||
                 (testType >= 21 && testType <= 24) || testType == 26 ||
                 testType == 9 || testType == 10)
              {
                if(head.equals("REA Level"))
                  data.add(readingType(""));
                else if(ii >= 17 && ii <= 20)
                  data.add(achievementType(""));
                else
                  data.addElement("");
              }
              else
                data.addElement("");
            }
          }
          data.addElement(student.getRecnum());
          data.addElement(student.getSchool());
          data.addElement(student.getSchool());
          data.addElement(student.getSISSchool());
          rows.addElement(data);
        }
      }
      catch (Exception e)
      {
        // Any failure is logged and swallowed; rows added before it stay in rows.
        miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
      }
    }
    else
    {
      Vector data = new Vector(1, 1);
      for(int ii = 0; ii < headers.size() + 3; ii++)
        data.addElement("");
      rows.addElement(data);
    }
  }


}
