/*
 * Builds the data behind an emergency information report from student, health, immunization,
 * weight, medication and contact tables. The entry method picks one of two builders by which key
 * is in the params map. The table builder runs one joined student/health query plus two lookup
 * maps keyed by student id (latest TDAP date, latest height and weight) and emits one row per
 * student. The form builder takes rows the caller already chose from that table, clones each and
 * appends names, phones, addresses, contacts, allergies, medications and a picture. Every query
 * goes through a PCLDataLink on the caller's connection, and errors are logged per section while
 * the partly filled PamsData is still returned.
 */
package TalveLio.health;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * @category Health Module Logic
 *
 *           The get all data methods for the emergency information report.
 */
public class heEmergencyInformationReportLogic {

  /**
   * Constructor
   */
  public heEmergencyInformationReportLogic() {
  }

  /**
   * This is the main method in the class. It is the main method that is called
   * and returns the data. This method sorts out the input params and forwards
   * them to the correct sub methods for processing.
   * 
   * @param con
   * @param params
   * @param sa
   * @return
   */
  public static PamsData heEmergencyInformationReportLogic(Connection con, HashMap params, secAdd sa) {
    // Starts as an empty PamsData, so a params map holding neither key gets an empty result with
    // no header. BuildTableData is tested first, so if both keys are present only the table data
    // is built.
    PamsData result = new PamsData();

    if (params.containsKey("BuildTableData")) {
      result = BuildTableData(con, params, sa);
    } else if (params.containsKey("BuildPrintForms")) {
      result = BuildFormPrintData(con, params, sa);
    }

    return result;
  }

  /**
   * This builds all the TableDate. This is the main data for the table display.
   * 
   * @param con
   * @param params
   * @param sa
   * @return
   */
  private static PamsData BuildTableData(Connection con, HashMap params, secAdd sa) {
    PamsData tableData = new PamsData();

    // Column names for the table rows. The order here must match the order of the row.addElement
    // calls in the loop below, 18 columns in all. BuildFormPrintData repeats these same 18 names
    // first, because it clones these rows and appends its own columns after them.
    Vector head = new Vector();
    head.addElement("name");
    head.addElement("stsidno");
    head.addElement("stssn");
    head.addElement("stschool");
    head.addElement("stgrade");
    head.addElement("stethnic");
    head.addElement("stgender");
    head.addElement("stbirthdate");
    head.addElement("hehospitalofchoice");
    head.addElement("hephysician");
    head.addElement("hephysicianphone");
    head.addElement("hemedicalcardnumber");
    head.addElement("stuType");
    head.addElement("tetanusDate");
    head.addElement("height");
    head.addElement("weight");
    head.addElement("strecnum");
    head.addElement("herecnum");
    tableData.set_HEADER(head);

    PCLDataLink dlink = new PCLDataLink(con);
    // Holds two single-quote characters. schoolList and gradeList start with this value, and a
    // school or grade filter clause is added to the SQL only when the value differs from it.
    String _EMPTY = "''";
    String Year = "";
    String District = "";
    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String AsOfDate = "";
    String SelectedStudent = "";
    Date TestDate1 = null;
    // Used only to turn AsOfDate into TestDate1 for the code store lookup. The raw AsOfDate
    // string, not this parsed date, is what goes into the SQL text.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    boolean showSSN = false;

    // All parameter reads share one try block. An exception skips every later assignment in the
    // block, which then keeps its default. The date parse is therefore placed last, so a missing
    // or malformed AsOfDate does not lose the year, district, lists, showSSN or SelectedStudent
    // values.
    try {

      Year = StringUtil.scrub((String) params.get("year"));
      District = StringUtil.scrub((String) params.get("district"));
      schoolList = StringUtil.formatCSV(StringUtil.scrub((String) params.get("SchoolList")));
      gradeList = StringUtil.formatCSV(StringUtil.scrub((String) params.get("GradeList")));
      AsOfDate = StringUtil.scrub((String) params.get("AsOfDate"));

      String testSSNShow = StringUtil.scrub((String) params.get("showSSN"));
      // Only the exact lowercase string "true" reveals the SSN column. Any other value leaves each
      // row with the masked placeholder.
      if (testSSNShow.equals("true")) {
        showSSN = true;
      }

      // SelectedStudent is optional. When the key is absent it stays empty and no single-student
      // clause is added.
      if (params.containsKey("SelectedStudent")) {
        SelectedStudent = StringUtil.scrub((String) params.get("SelectedStudent"));
      }

      // Example: "09/15/2023" parses to that date. An empty or differently formatted value throws,
      // is logged by the catch below, and leaves TestDate1 null.
      TestDate1 = sdf.parse(AsOfDate);

    } catch (Exception e) {
      miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildTableData()",
          "Error loading setup parameters.");
      miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildTableData()",
          e.getMessage(), e.getStackTrace());
    }

    // Default the date if there is no value.
    if (TestDate1 == null) {
      // The fallback to the current time affects only the code store built later. ActiveDateSet
      // still uses the raw AsOfDate string, even when that string is empty.
      TestDate1 = new Date();
    }

    // Build active date set. Big check of active/not-active students.
    // If an AsOfDate is given, only check students not inactive
    // prior to the AsOfDate.
    String ActiveDateSet = "AND (stldate is null or stldate >= '" + AsOfDate + "')";

    // Set the school string
    String schSet = "";
    // Example: a SchoolList that formats to '01','02' yields "AND stschool in ('01','02') ". The
    // trailing space keeps the next clause from running into this one.
    if (!schoolList.equals(_EMPTY)) {
      schSet = "AND stschool in (" + schoolList + ") ";
    }

    // Set the grade string
    String gradeSet = "";
    // The grade filter follows the same pattern as the school filter. schSet and gradeSet are also
    // passed to both lookup-map builders, so the maps cover the same school and grade selection as
    // this query.
    if (!gradeList.equals(_EMPTY)) {
      gradeSet = "AND stgrade in (" + gradeList + ") ";
    }

    // Set the singe student selection if any
    String StudentSet = "";
    // A single student is matched by the stu0001 record number rather than by student id. Clearing
    // ActiveDateSet lets that student appear even if they left before AsOfDate. The lookup maps do
    // not get StudentSet or this override, and still apply their own active-date rule when
    // AsOfDate is set.
    if (!SelectedStudent.equals("")) {
      StudentSet = "AND stu0001.recnum = '" + SelectedStudent + "' ";
      ActiveDateSet = ""; // OverRide the requirement that the student is
                          // active.
    }

    // The query joins stu0001 to health on district and student id, so a student with no health
    // row is left out. Both recnum columns are aliased (strecnum, herecnum) so each row carries
    // the keys that BuildFormPrintData later reads back from the selected rows.
    String Query = "Select stlname, stfname, stmidname, stsidno, stssn, stschool, stgrade, stethnic, stgender, stbirthdate, stu0001.recnum as strecnum,";
    Query = Query + " hehospitalofchoice, hephysician, hephysicianphone, hemedicalcardnumber, health.recnum as herecnum";
    Query = Query + " from stu0001, health where";
    Query = Query + " styear = '" + Year + "' AND stdistrict = '" + District + "' "
        + schSet + gradeSet + StudentSet + ActiveDateSet + " AND hedistrict = stdistrict AND hesidno = stsidno order by stlname, stfname, stmidname";

    try {
      ResultSet rs;
      isInCodeStore inSpec = null;
      // getDebug always returns false, so the query is never printed unless that method is
      // changed.
      if (getDebug()) {
        System.out.println(Query);
      }

      rs = dlink.executeQuery(Query);

      // first() tests whether the result has any rows, and beforeFirst() rewinds so the while loop
      // starts at row one. This needs a scrollable result set. The two maps and the code store are
      // built only when at least one student row exists.
      if (rs.first()) {
        rs.beforeFirst();

        // Both maps are built once per call and then looked up by stsidno inside the loop, instead
        // of running one query per student row.
        HashMap recentVacMap = BuildMostRecentVaccineMap(dlink, Year, District,
            schSet, gradeSet, AsOfDate, sa);
        HashMap statMap = BuildHeightWeightMap(dlink, Year, District, schSet, gradeSet, AsOfDate, sa);

        // The code store is built with the as-of date, the district, the "SPEC" argument and the
        // quoted list 'DOR', 'DAY'. Its getCodes(sidno) result is searched below to set the
        // student type column.
        inSpec = new isInCodeStore(TestDate1,
            con,
            District, "SPEC", "'DOR', 'DAY'");

        while (rs.next()) {
          String last = StringUtil.scrub(rs.getString("stlname"));
          String first = StringUtil.scrub(rs.getString("stfname"));
          String sidno = StringUtil.scrub(rs.getString("stsidno"));
          // The display name is "Last, First". The middle name is selected only so that it can
          // take part in the ORDER BY.
          String name = last + ", " + first;

          String SSN = "XXX-XXX-XXX";

          if (showSSN) {
            SSN = StringUtil.scrub(rs.getString("stssn"));
          }

          String codes = inSpec.getCodes(sidno);

          String StuTypeCode = "";
          // DOR is tested first, so a code string holding both codes gives "Dorm". A string
          // holding neither code gives an empty type.
          if (codes.contains("DOR")) {
            StuTypeCode = "Dorm";
          } else if (codes.contains("DAY")) {
            StuTypeCode = "Day";
          }

          // The values are added in the same order as the header: 13 values from the query and
          // code store, then tetanus date, height, weight and the two record numbers.
          Vector row = new Vector();
          row.addElement(name);
          row.addElement(sidno);
          row.addElement(SSN);
          row.addElement(StringUtil.scrub(rs.getString("stschool")));
          row.addElement(StringUtil.scrub(rs.getString("stgrade")));
          row.addElement(StringUtil.scrub(rs.getString("stethnic")));
          row.addElement(StringUtil.scrub(rs.getString("stgender")));
          row.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
          row.addElement(StringUtil.scrub(rs.getString("hehospitalofchoice")));
          row.addElement(StringUtil.scrub(rs.getString("hephysician")));
          row.addElement(StringUtil.scrub(rs.getString("hephysicianphone")));
          row.addElement(StringUtil.scrub(rs.getString("hemedicalcardnumber")));
          row.addElement(StuTypeCode);

          String mostRecentTetanusVacDate = "";
          // A student with no TDAP row that has a date is absent from the map and gets an empty
          // tetanus date.
          if (recentVacMap.containsKey(sidno)) {
            mostRecentTetanusVacDate = StringUtil.scrub((String) recentVacMap.get(sidno));
          }
          row.addElement(mostRecentTetanusVacDate);

          String Height = "";
          String Weight = "";

          // Element 0 is height and element 1 is weight, in the order BuildHeightWeightMap adds
          // them. A student with no qualifying weight row gets empty strings for both.
          if (statMap.containsKey(sidno)) {
            Vector statVec = (Vector) statMap.get(sidno);
            Height = StringUtil.scrub((String) statVec.elementAt(0));
            Weight = StringUtil.scrub((String) statVec.elementAt(1));

          }

          row.addElement(Height);
          row.addElement(Weight);
          row.addElement(StringUtil.scrub(rs.getString("strecnum")));
          row.addElement(StringUtil.scrub(rs.getString("herecnum")));

          tableData.addRow(row);

        }// While
      }// if(first)

      // Close errors are ignored. If the outer try throws earlier, this close is skipped.
      try {
        rs.close();
        rs = null;
      } catch (Exception e) {
      }
    } catch (Exception e) {
      // Any failure while reading rows ends the loop. The rows added so far are still returned
      // with the header.
      miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildTableData()",
          "Error processing data.");

      miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildTableData()",
          e.getMessage(), e.getStackTrace());

    }

    return tableData;
  }// BuildTableData()

  /**
   * Returns a map of student id to the most recent TDAP vaccination date.
   * 
   * @param dlink
   * @param Year
   * @param District
   * @param schSet
   * @param gradeSet
   * @param AsOfDate
   * @param sa
   * @return
   */
  private static HashMap BuildMostRecentVaccineMap(PCLDataLink dlink,
      String Year,
      String District, String schSet,
      String gradeSet, String AsOfDate,
      secAdd sa) {

    // The result maps student id (imsidno) to the latest date string found in any imdate column of
    // that student's TDAP rows. A student is omitted when no date is found.
    HashMap vacMap = new HashMap();

    // The student subquery repeats the table's year, district, school and grade filters. The
    // active-date clause is added only when AsOfDate is not empty; the ternary also closes the
    // subquery parenthesis in both branches. Ordering by imsidno puts each student's rows next to
    // each other, which the control-break loop below depends on.
    String Query = "select imsidno, imdate1, imdate2, imdate3, imdate4, imdate5, imdate6 "
        + "from immunizations where imdistrict = '" + District + "' and imsidno in"
        + " (select distinct stsidno from stu0001 where styear = '" + Year + "'"
        + " AND stdistrict = '" + District + "' " + schSet + gradeSet
        + (AsOfDate.equals("") ? ")" : "AND (stldate is null or stldate >= '" + AsOfDate + "'))")
        + " and imvaccinetype = 'TDAP' order by imsidno desc, imdate1 desc";

    try {
      // Stored dates are compared with this yyyy-MM-dd pattern. A value in any other format makes
      // checkForMostRecent log an error and keep the current date.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      if (getDebug()) {
        System.out.println(Query);
      }

      ResultSet rs = dlink.executeQuery(Query);

      if (rs.first()) {

        // Empty so the first row starts a new student.
        String prevSidno = "";
        String mostRecentDate = "";

        rs.beforeFirst();
        while (rs.next()) {
          String curSidno = StringUtil.scrub(rs.getString("imsidno"));

          // Control break: when the student id changes, the previous student's date (if any) is
          // stored, and a new running value is seeded from the first non-empty column, starting at
          // imdate1.
          if (!curSidno.equals(prevSidno)) {
            if (!mostRecentDate.equals("")) {
              vacMap.put(prevSidno, mostRecentDate);
            }

            prevSidno = StringUtil.scrub(rs.getString("imsidno"));
            mostRecentDate = StringUtil.scrub(rs.getString("imdate1"));

            if (mostRecentDate.equals("")) {
              // Scans imdate2 through imdate6. Setting i to 8 ends the loop at the first non-empty
              // value. Example: imdate1 and imdate2 empty, imdate3 "2019-08-01" gives the seed
              // "2019-08-01".
              for (int i = 2; i < 7; i++) {
                mostRecentDate = StringUtil.scrub(rs.getString("imdate" + i));

                if (!mostRecentDate.equals("")) {
                  i = 8;
                }

              }
            }// if empty
          }// If new student

          // If There is not at least one date,,,, move on.
          if (mostRecentDate.equals("")) {
            // With no seed date there is nothing to compare, so the row is skipped.
            continue;
          }

          // Compares all six columns of the current row with the running value, including the
          // column the seed came from; equal dates leave it unchanged. The running value carries
          // across rows of the same student. Example: row dates 2015-01-01 and 2020-03-05 give
          // 2020-03-05, and a later row holding 2018-06-01 leaves it at 2020-03-05.
          for (int i = 1; i < 7; i++) {
            String testDate = StringUtil.scrub(rs.getString("imdate" + i));

            if (!mostRecentDate.equals("") && !testDate.equals("")) {
              mostRecentDate = checkForMostRecent(mostRecentDate, testDate, sdf, sa);
            }
          }// For 1 to six

        }// while.next

        // Store the last student's date.
        if (!mostRecentDate.equals("")) {
          // The loop stores a student only when the next student starts, so the last student is
          // flushed here.
          vacMap.put(prevSidno, mostRecentDate);
        }
      }// if first()

      rs.close();
      rs = null;

    } catch (Exception e) {

      // On error the map built so far is returned, and students missing from it get blank tetanus
      // dates.
      miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildMostRecentVaccineMap()",
          "Error building teh vaccine date map.");

      miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildMostRecentVaccineMap()",
          e.getMessage(), e.getStackTrace());
    }

    return vacMap;
  }

  /**
   * Checks two dates and returns the more recent one as a String.
   * 
   * @param curRecentDate
   * @param testDate
   * @param sdf
   * @param sa
   * @return
   */
  private static String checkForMostRecent(String curRecentDate, String testDate, SimpleDateFormat sdf, secAdd sa) {

    // Defaults to the current value. Equal dates, and dates that fail to parse, both return
    // curRecentDate, so a bad testDate never replaces a good running value.
    String mostRecent = curRecentDate;

    try {

      Date curDate = sdf.parse(curRecentDate);
      Date testD = sdf.parse(testDate);

      if (curDate.after(testD)) {
        mostRecent = curRecentDate;
      } else if (testD.after(curDate)) {
        mostRecent = testDate;
      }
    } catch (Exception e) {

      miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.checkForMostRecent()",
          "Error testing for the most recent date.");

      miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.checkForMostRecent()",
          e.getMessage(), e.getStackTrace());
    }

    return mostRecent;

  }

  /**
   * Gets the most recet height and weight values for the students.
   * 
   * @param dlink
   * @param Year
   * @param District
   * @param schSet
   * @param gradeSet
   * @param AsOfDate
   * @param sa
   * @return
   */
  private static HashMap BuildHeightWeightMap(PCLDataLink dlink,
      String Year,
      String District, String schSet,
      String gradeSet, String AsOfDate,
      secAdd sa) {

    // The result maps student id to a two-element Vector of height and weight strings, taken from
    // that student's latest screening that has at least one of the two values.
    HashMap statMap = new HashMap();

    // PostgreSQL's DISTINCT ON (wesidno), with ORDER BY wesidno, wescreendate desc, keeps only the
    // first row per student, which is the one with the latest screen date. Rows where both height
    // and weight are null or empty, or where the screen date is null, are excluded before that
    // pick. The student subquery repeats the year, district, school, grade and optional
    // active-date filters.
    String Query = "select distinct on (wesidno) wesidno, wescreendate, weheight, weweight from weight where wedistrict = '"
        + District + "' and wesidno in"
        + " (select distinct stsidno from stu0001 where styear = '" + Year + "'"
        + " AND stdistrict = '" + District + "' " + schSet + gradeSet
        + (AsOfDate.equals("") ? ")" : "AND (stldate is null or stldate >= '" + AsOfDate + "'))")
        + " and ((weheight is not null and weheight != '') or (weweight is not null and weweight != ''))"
        + " and wescreendate is not null order by wesidno desc, wescreendate desc";

    try {

      if (getDebug()) {
        System.out.println(Query);
      }

      ResultSet rs = dlink.executeQuery(Query);

      if (rs.first()) {

        rs.beforeFirst();
        while (rs.next()) {
          String curSidno = StringUtil.scrub(rs.getString("wesidno"));
          String weheight = StringUtil.scrub(rs.getString("weheight"));
          String weweight = StringUtil.scrub(rs.getString("weweight"));

          // Height goes first and weight second, matching the reads by index in BuildTableData.
          Vector row = new Vector();
          row.addElement(weheight);
          row.addElement(weweight);

          // DISTINCT ON yields one row per student, so each key is put once. Without it, older
          // rows would overwrite the latest one.
          statMap.put(curSidno, row);

        }// while.next
      }// if first()

      rs.close();
      rs = null;

    } catch (Exception e) {

      miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildHeightWeightMap()",
          "Error building teh vaccine date map.");

      miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildHeightWeightMap()",
          e.getMessage(), e.getStackTrace());
    }

    return statMap;
  }

  /**
   * Builds the printable form data from the rows the caller passes in under "selectedRows", which
   * are expected to carry the 18 table columns. Each row is cloned and extended with 16 more
   * columns from lookups per student. District, year and AsOfDate come from params as strings and
   * are placed straight into SQL text.
   */
  private static PamsData BuildFormPrintData(Connection con, HashMap params, secAdd sa) {
    PamsData formData = new PamsData();
    // The header is the 18 table columns followed by 16 form columns, 34 in all. The appended
    // names must stay in the same order as the currentRow.addElement calls below, from district
    // name through pic.
    Vector head = new Vector();
    head.addElement("name");
    head.addElement("stsidno");
    head.addElement("stssn");
    head.addElement("stschool");
    head.addElement("stgrade");
    head.addElement("stethnic");
    head.addElement("stgender");
    head.addElement("stbirthdate");
    head.addElement("hehospitalofchoice");
    head.addElement("hephysician");
    head.addElement("hephysicianphone");
    head.addElement("hemedicalcardnumber");
    head.addElement("stuType");
    head.addElement("tetanusDate");
    head.addElement("height");
    head.addElement("weight");
    head.addElement("strecnum");
    head.addElement("herecnum");
    head.addElement("district");
    head.addElement("school");
    head.addElement("HomePhone");
    head.addElement("CellPhone");
    head.addElement("MailAddr");
    head.addElement("PhysicalAddr");
    head.addElement("FatherContact");
    head.addElement("MotherContact");
    head.addElement("GuardianContact");
    head.addElement("EmergencyContact");
    head.addElement("showAllergies");
    head.addElement("Allergies");
    head.addElement("AllergiesComments");
    head.addElement("HomeMedications");
    head.addElement("PrescriptionMedications");
    head.addElement("pic");
    formData.set_HEADER(head);

    PCLDataLink dlink = new PCLDataLink(con);

    // One outer try covers the whole build. Smaller try blocks inside protect each lookup, so one
    // failed lookup leaves a blank value instead of ending the run.
    try {
      // Get the data selected in the table.
      String Year = "";
      String District = "";
      String AsOfDate = "";
      Date TestDate1 = null;
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      Year = StringUtil.scrub((String) params.get("year"));
      District = StringUtil.scrub((String) params.get("district"));
      AsOfDate = StringUtil.scrub((String) params.get("AsOfDate"));
      // A bad or empty AsOfDate sets TestDate1 to null instead of reaching the outer catch.
      try {
        TestDate1 = sdf.parse(AsOfDate);
      } catch (Exception exDate) {
        TestDate1 = null;
      }
      String URLTemplate = StringUtil.scrub((String) params.get("URLTemplate"));

      // Build a School Name Mao
      HashMap SchoolMap = new HashMap();
      // Maps school number to school name, skipping empty numbers. If SetupValue.getSchools fails,
      // the stack trace is printed, the map may be empty, and names fall back to "School <code>"
      // below.
      try {
        PamsData schPD = SetupValue.getSchools(dlink, sa, Year, District);

        if (schPD.first()) {
          schPD.beforeFirst();
          while (schPD.next()) {
            String schNum = StringUtil.scrub(schPD.getString("schools"));
            String name = StringUtil.scrub(schPD.getString("name"));
            if (!schNum.equals("")) {
              SchoolMap.put(schNum, name);
            }

          }
        }
      } catch (Exception exSchName) {
        exSchName.printStackTrace();
      }

      // Get the district name
      String DistrictName = "";
      try {
        // The district name is the spname of the sponsor row with spschool '700' for this year and
        // district. It stays empty when no such row exists or the query fails.
        String query = "select spname from sponsor where spschool = '700'"
            + " and spyear = '" + Year + "'"
            + " and spdistrict = '" + District + "'";
        ResultSet nameSet = dlink.executeQuery(query);

        if (nameSet.first()) {
          DistrictName = StringUtil.scrub(nameSet.getString("spname"));
        }
      } catch (Exception exDistName) {
        exDistName.printStackTrace();
      }
      // Create the PictureTest class.
      HashMap _PARAM = new HashMap();
      _PARAM.put("dlink", dlink);
      _PARAM.put("year", Year);
      _PARAM.put("district", District);
      PictureTest pt = new PictureTest(_PARAM, sa);

      // If "selectedRows" is missing, tableData is null. The first() call then throws, the outer
      // catch logs the error, and only the header is returned.
      PamsData tableData = (PamsData) params.get("selectedRows");

      // Only process if there is selected data
      if (tableData.first()) {
        tableData.beforeFirst();
        while (tableData.next()) {
          // Copy of the selected table row; the report fields are appended to it.
          Vector currentRow = (Vector) tableData.getRow().clone();

          // Add this data to the main PamsData
          currentRow.addElement(DistrictName);
          // Example: school code "12" with no map entry is shown as "School 12".
          String schCode = StringUtil.scrub(tableData.getString("stschool"));
          String SchoolName = "School " + schCode;
          if (SchoolMap.containsKey(schCode)) {
            SchoolName = StringUtil.scrub((String) SchoolMap.get(schCode));
          }
          currentRow.addElement(SchoolName);

          // Gather the rest of the groups of data
          String sidno = StringUtil.scrub(tableData.getString("stsidno"));
          // Pull back the student record number
          String strecnum = StringUtil.scrub(tableData.getString("strecnum"));
          // Pull back the health record number
          String herecnum = StringUtil.scrub(tableData.getString("herecnum"));
          // The placeholder record is replaced by buildStuAddressData, which also returns an empty
          // record on no row or on error. The getters below are therefore always called on a
          // non-null record.
          studentRecord stuRec = new studentRecord();
          // Param student recnum to the getter.
          HashMap testMap = (HashMap) params.clone();
          testMap.put("recnum", strecnum);
          try {
            testMap.put("allData", false);
          } catch (Exception e) {
          }
          // Get the address data
          stuRec = buildStuAddressData(dlink, strecnum, sa);

          // Build Home Phone Details.
          String HomePhone = formatPhone(stuRec.getSthphone(), stuRec.getSthphone1(), stuRec.getSthphoneext());
          // Each phone is area code, number and extension joined by formatPhone. The cell phone
          // passes an empty extension.
          currentRow.addElement(HomePhone);

          // Build Cell Phone Details.
          String CellPhone = formatPhone(stuRec.getStstucellph(), stuRec.getStstucellph1(), "");
          currentRow.addElement(CellPhone);

          // Build mailing address
          StringBuffer tempBuf = new StringBuffer();
          tempBuf.append("");

          // The address format is chosen per row from the district parameter stuMaster/syaddress.
          // Boolean.valueOf gives true only for "true" in any letter case. Any other value, or an
          // exception, selects the per-field address columns.
          PCLCheckParam checkParam = new PCLCheckParam(dlink);
          // District parameter that selects the address record format.
          boolean newAdd = false;
          try {
            newAdd = Boolean.valueOf(checkParam.checkParam(District, "stuMaster", "syaddress")).booleanValue();
          } catch (Exception e) {
            newAdd = false;
          }
          AddressRecord addRec = new AddressRecord();
          // In the newAdd branch the address comes from an AddressRecord looked up by the
          // student's uuid and formatted by getAddressData. Otherwise three lines are built:
          // address 1, address 2, and "city, state zip" with zip+4 joined by formatZip.
          if (newAdd) {
            addRec = getAddressData.getAddressRecord(dlink, stuRec.getStaddressaduuid());
            String tempAdd = getAddressData.getAddressFormat(sa, addRec);
            tempBuf.append(tempAdd).append(System.getProperty("line.separator"));
          } else {
            tempBuf.append(stuRec.getStaddress1()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStaddress2()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStcity()).append(", ").append(stuRec.getStstate()).append(" ")
                .append(formatZip(stuRec.getStzip(), stuRec.getStzip4()))
                .append(System.getProperty("line.separator"));
          }

          String StudentAddText = tempBuf.toString();

          currentRow.addElement(StudentAddText);

          // Build physical address
          tempBuf = new StringBuffer();
          tempBuf.append("");

          // The physical address uses the 911 field set in the same two-branch way as the mailing
          // address. The newAdd branch looks up a separate uuid.
          if (newAdd) {
            addRec = getAddressData.getAddressRecord(dlink, stuRec.getStaddress911aduuid());
            String tempAdd = getAddressData.getAddressFormat(sa, addRec);
            tempBuf.append(tempAdd).append(System.getProperty("line.separator"));
          } else {
            tempBuf.append(stuRec.getStaddress1911()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStaddress2911()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStcity911()).append(", ").append(stuRec.getStstate911()).append(" ")
                .append(formatZip(stuRec.getStzip911(), stuRec.getStzip4911()))
                .append(System.getProperty("line.separator"));
          }
          String PhysicalAddText = tempBuf.toString();
          currentRow.addElement(PhysicalAddText);

          // Build Emergency Contact
          tempBuf = new StringBuffer();
          tempBuf.append("");

          if (newAdd) {
            addRec = getAddressData.getAddressRecord(dlink, stuRec.getSteaddressaduuid());
            String tempAdd = getAddressData.getAddressFormat(sa, addRec);
            tempBuf.append(tempAdd).append(System.getProperty("line.separator"));
          } else {
            // In the per-field branch, contact blocks start with the contact's full name. In the
            // newAdd branch they contain only the formatted address record.
            tempBuf.append(stuRec.getEmergencyFullName()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getSteaddress1()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getSteaddress2()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStecity()).append(", ").append(stuRec.getStestate()).append(" ")
                .append(formatZip(stuRec.getStezip(), stuRec.getStezip4()))
                .append(System.getProperty("line.separator"));
          }

          // The three phone lines are added in both branches, after the address text.
          tempBuf.append("HOME PHONE: ")
              .append(formatPhone(stuRec.getStehomeph(), stuRec.getStehomeph1(), stuRec.getStehomephext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("WORK PHONE: ")
              .append(formatPhone(stuRec.getSteworkph(), stuRec.getSteworkph1(), stuRec.getSteworkphext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("CELL PHONE: ")
              .append(formatPhone(stuRec.getStecellph(), stuRec.getStecellph1(), "")).append(System.getProperty("line.separator"));
          String code = stuRec.getSterelationship();
          // A non-empty relationship code is printed followed by its description from
          // webHealthSystemLogic. An empty code leaves only the label. This is the last line of
          // the emergency block, with no line separator after it.
          if (!code.equals("")) {
            String description = webHealthSystemLogic.GrabManualDescriptionValue(sa, "relationship", code);
            tempBuf.append("RELATIONSHIP: ").append(stuRec.getSterelationship()).append(" ").append(description);
          } else {
            tempBuf.append("RELATIONSHIP: ");
          }

          // The emergency block is built first but appended last. The append order at the end of
          // the contact section (father, mother, guardian, emergency) is what has to match the
          // header.
          String EmergAddText = tempBuf.toString();

          // Build Mother Address
          tempBuf = new StringBuffer();
          tempBuf.append("");

          if (newAdd) {
            addRec = getAddressData.getAddressRecord(dlink, stuRec.getStmaddressaduuid());
            String tempAdd = getAddressData.getAddressFormat(sa, addRec);
            tempBuf.append(tempAdd).append(System.getProperty("line.separator"));
          } else {
            tempBuf.append(stuRec.getMotherFullName()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStmaddress1()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStmaddress2()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStmcity()).append(", ").append(stuRec.getStmstate()).append(" ")
                .append(formatZip(stuRec.getStmzip(), stuRec.getStmzip4()))
                .append(System.getProperty("line.separator"));
          }

          tempBuf.append("HOME PHONE: ")
              .append(formatPhone(stuRec.getStmhomeph(), stuRec.getStmhomeph1(), stuRec.getStmhomephext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("WORK PHONE: ")
              .append(formatPhone(stuRec.getStmworkph(), stuRec.getStmworkph1(), stuRec.getStmworkphext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("CELL PHONE: ")
              .append(formatPhone(stuRec.getStmcellph(), stuRec.getStmcellph1(), "")).append(System.getProperty("line.separator"));
          // The mother, father and guardian blocks end with an email line instead of a
          // relationship line.
          tempBuf.append("EMAIL: ").append(stuRec.getStmemail());

          String MotherAddText = tempBuf.toString();

          // Build Father Address
          tempBuf = new StringBuffer();
          tempBuf.append("");

          if (newAdd) {
            addRec = getAddressData.getAddressRecord(dlink, stuRec.getStfaddressaduuid());
            String tempAdd = getAddressData.getAddressFormat(sa, addRec);
            tempBuf.append(tempAdd).append(System.getProperty("line.separator"));
          } else {
            tempBuf.append(stuRec.getFatherFullName()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStfaddress1()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStfaddress2()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStfcity()).append(", ").append(stuRec.getStfstate()).append(" ")
                .append(formatZip(stuRec.getStfzip(), stuRec.getStfzip4()))
                .append(System.getProperty("line.separator"));
          }

          tempBuf.append("HOME PHONE: ")
              .append(formatPhone(stuRec.getStfhomeph(), stuRec.getStfhomeph1(), stuRec.getStfhomephext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("WORK PHONE: ")
              .append(formatPhone(stuRec.getStfworkph(), stuRec.getStfworkph1(), stuRec.getStfworkphext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("CELL PHONE: ")
              .append(formatPhone(stuRec.getStfcellph(), stuRec.getStfcellph1(), "")).append(System.getProperty("line.separator"));
          tempBuf.append("EMAIL: ").append(stuRec.getStfemail());

          String FatherAddText = tempBuf.toString();

          // Build guardian Address
          tempBuf = new StringBuffer();
          tempBuf.append("");

          if (newAdd) {
            addRec = getAddressData.getAddressRecord(dlink, stuRec.getStgaddressaduuid());
            String tempAdd = getAddressData.getAddressFormat(sa, addRec);
            tempBuf.append(tempAdd).append(System.getProperty("line.separator"));
          } else {
            tempBuf.append(stuRec.getGuardianFullName()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStgaddress1()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStgaddress2()).append(System.getProperty("line.separator"));
            tempBuf.append(stuRec.getStgcity()).append(", ").append(stuRec.getStgstate()).append(" ")
                .append(formatZip(stuRec.getStgzip(), stuRec.getStgzip4()))
                .append(System.getProperty("line.separator"));
          }

          tempBuf.append("HOME PHONE: ")
              .append(formatPhone(stuRec.getStghomeph(), stuRec.getStghomeph1(), stuRec.getStghomephext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("WORK PHONE: ")
              .append(formatPhone(stuRec.getStgworkph(), stuRec.getStgworkph1(), stuRec.getStgworkphext()))
              .append(System.getProperty("line.separator"));
          tempBuf.append("CELL PHONE: ")
              .append(formatPhone(stuRec.getStgcellph(), stuRec.getStgcellph1(), "")).append(System.getProperty("line.separator"));
          tempBuf.append("EMAIL: ").append(stuRec.getStgemail());

          String GuardianAddText = tempBuf.toString();

          tempBuf = null;

          // This order matches the header entries FatherContact, MotherContact, GuardianContact,
          // EmergencyContact.
          currentRow.addElement(FatherAddText);
          currentRow.addElement(MotherAddText);
          currentRow.addElement(GuardianAddText);
          currentRow.addElement(EmergAddText);

          // Build Allergies Data
          String healthQuery = "select heallergiesinsect, heallergiesdrugs, heallergiesfoods,"
              + " heallergiesplants, heallergiesanimals, heallergiesother, hemedicationallergicy,"
              + " heallergiesotherdesc, heallergiesdescription, hemedicationallergic"
              + " from health where recnum = '" + herecnum + "'";
          String Allergies = "";
          String AllergiesComments = "";
          boolean showAllergies = false;

          try {
            ResultSet healthSet = dlink.executeQuery(healthQuery);

            if (healthSet.first()) {
              StringBuffer tempAllergyBuf = new StringBuffer();
              tempAllergyBuf.append("");
              // Each flag counts when it is "Y" or "y" and adds its label, with ", " placed before
              // every label except the first. Example: only drugs and foods flagged gives "Drugs,
              // Foods". Flag columns are read in the fixed order insect, drugs, foods, plants,
              // animals, medications, other.
              String tempY = StringUtil.scrub(healthSet.getString("heallergiesinsect"));
              if (tempY.equals("Y") || tempY.equals("y")) {
                tempAllergyBuf.append("Insect Sting/Bites");
              }
              tempY = StringUtil.scrub(healthSet.getString("heallergiesdrugs"));
              if (tempY.equals("Y") || tempY.equals("y")) {
                if (tempAllergyBuf.length() > 0) {
                  tempAllergyBuf.append(", Drugs");
                } else {
                  tempAllergyBuf.append("Drugs");
                }
              }
              tempY = StringUtil.scrub(healthSet.getString("heallergiesfoods"));
              if (tempY.equals("Y") || tempY.equals("y")) {
                if (tempAllergyBuf.length() > 0) {
                  tempAllergyBuf.append(", Foods");
                } else {
                  tempAllergyBuf.append("Foods");
                }
              }
              tempY = StringUtil.scrub(healthSet.getString("heallergiesplants"));
              if (tempY.equals("Y") || tempY.equals("y")) {
                if (tempAllergyBuf.length() > 0) {
                  tempAllergyBuf.append(", Plants");
                } else {
                  tempAllergyBuf.append("Plants");
                }
              }
              tempY = StringUtil.scrub(healthSet.getString("heallergiesanimals"));
              if (tempY.equals("Y") || tempY.equals("y")) {
                if (tempAllergyBuf.length() > 0) {
                  tempAllergyBuf.append(", Animals");
                } else {
                  tempAllergyBuf.append("Animals");
                }
              }
              tempY = StringUtil.scrub(healthSet.getString("hemedicationallergicy"));
              if (tempY.equals("Y") || tempY.equals("y")) {
                if (tempAllergyBuf.length() > 0) {
                  tempAllergyBuf.append(", Medications");
                } else {
                  tempAllergyBuf.append("Medications");
                }
              }
              tempY = StringUtil.scrub(healthSet.getString("heallergiesother"));
              if (tempY.equals("Y") || tempY.equals("y")) {
                if (tempAllergyBuf.length() > 0) {
                  tempAllergyBuf.append(", Other");
                } else {
                  tempAllergyBuf.append("Other");
                }
              }

              tempY = null;
              Allergies = tempAllergyBuf.toString();
              tempAllergyBuf = null;
              tempAllergyBuf = new StringBuffer();
              tempAllergyBuf.append("");

              // The three free-text fields each add a labelled line when not empty, so
              // AllergiesComments may hold zero to three lines.
              String tempDesc = StringUtil.scrub(healthSet.getString("heallergiesotherdesc"));
              if (!tempDesc.equals("")) {
                tempAllergyBuf.append("Other Allergies: ").append(tempDesc).append(System.getProperty("line.separator"));
              }

              tempDesc = StringUtil.scrub(healthSet.getString("heallergiesdescription"));
              if (!tempDesc.equals("")) {
                tempAllergyBuf.append("Allergies Description: ").append(tempDesc).append(System.getProperty("line.separator"));
              }

              tempDesc = StringUtil.scrub(healthSet.getString("hemedicationallergic"));
              if (!tempDesc.equals("")) {
                tempAllergyBuf.append("Medication Allergies: ").append(tempDesc).append(System.getProperty("line.separator"));
              }

              AllergiesComments = tempAllergyBuf.toString();
              tempAllergyBuf = null;
            }

          } catch (Exception ex2) {
            miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
                "Error getting the allergies.");
            miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
                ex2.getMessage(), ex2.getStackTrace());
          }

          // The allergies section is shown when either the flag list or the comments are
          // non-empty. Like every column, the flag is stored as the string "true" or "false".
          if (Allergies.length() > 0 || AllergiesComments.length() > 0) {
            showAllergies = true;
          }

          if (showAllergies) {
            currentRow.addElement("true");
          } else {
            currentRow.addElement("false");
          }

          currentRow.addElement(Allergies);
          currentRow.addElement(AllergiesComments);

          // Build the Home Medication Data
          String homeMedQuery = "select distinct hmmedication from hehomemed"
              + " where hmdistrict = '" + District + "' and hmsidno = '" + sidno + "' and"
              + " ((hmbegindate <= '" + AsOfDate + "' and hmenddate >= '" + AsOfDate + "') "
              + "or (hmbegindate <= '" + AsOfDate + "' and hmenddate is null) or"
              + " (hmbegindate is null and hmenddate is null) "
              + "or (hmbegindate is null and hmenddate >= '" + AsOfDate + "'))"
              + " order by hmmedication desc";

          // The query above keeps home medications whose begin/end window contains AsOfDate,
          // treating a null begin or end as open on that side, so rows with both null always
          // match. Dates are compared as text against the raw AsOfDate string. Names are distinct
          // and in descending order.
          String HomeMedications = "";

          try {
            ResultSet homeMedSet = dlink.executeQuery(homeMedQuery);

            if (homeMedSet.first()) {
              homeMedSet.beforeFirst();
              StringBuffer tempMedBuf = new StringBuffer();
              tempMedBuf.append("");

              while (homeMedSet.next()) {
                String tempName = StringUtil.scrub(homeMedSet.getString("hmmedication"));
                if (!tempName.equals("")) {
                  tempMedBuf.append(tempName).append(System.getProperty("line.separator"));
                }
              }

              // The joined text has one non-empty medication name per line. It stays empty when
              // the query returns no rows or fails.
              HomeMedications = StringUtil.scrub(tempMedBuf.toString());
              tempMedBuf = null;
            }
          } catch (Exception ex3) {
            miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
                "Error getting the home medications.");
            miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
                ex3.getMessage(), ex3.getStackTrace());
          }

          currentRow.addElement(HomeMedications);

          // Land the Prescription Medication data
          Vector temp = heMedicationSystemLogic.BuildYearStartEndDates(Year);
          // Element 0 is used as the start date and element 1 as the end date of the range built
          // from Year.
          String StartDate = StringUtil.scrub((String) temp.elementAt(0));
          String EndDate = StringUtil.scrub((String) temp.elementAt(1));

          // Active prescriptions are chosen by a begin date inside the year range, not by
          // AsOfDate, so this list can differ from the home medication window. Names are distinct
          // and in descending order.
          String currentMedQuery = "select distinct prname from prescription"
              + " where prdistrict = '" + District + "' and prsidno = '" + sidno + "' "
              + " AND (prbegindate >= '" + StartDate + "' AND prbegindate <= '" + EndDate + "') and prstatus = 'Active'"
              + " order by prname desc";

          String PrescriptionMedications = "";

          try {
            ResultSet prescriptionSet = dlink.executeQuery(currentMedQuery);

            if (prescriptionSet.first()) {
              prescriptionSet.beforeFirst();
              StringBuffer tempMedBuf = new StringBuffer();
              tempMedBuf.append("");

              while (prescriptionSet.next()) {
                String tempName = StringUtil.scrub(prescriptionSet.getString("prname"));
                if (!tempName.equals("")) {
                  tempMedBuf.append(tempName).append(System.getProperty("line.separator"));
                }
              }

              PrescriptionMedications = StringUtil.scrub(tempMedBuf.toString());
              tempMedBuf = null;
            }
          } catch (Exception ex4) {
            miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
                "Error getting the prescription medications.");
            miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
                ex4.getMessage(), ex4.getStackTrace());
          }

          currentRow.addElement(PrescriptionMedications);

          // The image is the last column, matching the header's final "pic" entry.
          currentRow.addElement(pt.getStudentImage(sidno, 120));

          // One form row is added per selected row. An exception outside the inner try blocks
          // skips the rest of the selection, but rows already added are kept.
          formData.addRow(currentRow);
        }// For each selected studet
      }// If data selected

    } catch (Exception e) {
      // Returns the header plus every row completed before the failure.
      miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
          "Error getting the rest of the data for the Emergency Information Form Print.");
      miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.BuildFormPrintData()",
          e.getMessage(), e.getStackTrace());
    }

    return formData;
  }

  // Methods Used for the Grabbing the address and contact data.
  /**
   * Builds the student address and contact record.
   * 
   * @param dlink
   * @param recnum
   * @param sa
   * @return
   */
  private static studentRecord buildStuAddressData(PCLDataLink dlink, String recnum, secAdd sa) {
    // The empty record is the result when no stu0001 row matches recnum or the query fails.
    // BuildFormPrintData relies on always getting a non-null record.
    studentRecord stuRec = new studentRecord();
    try {
      // Selects the student's phone, address, 911 address, emergency, father, mother and guardian
      // fields plus the address uuid columns, for the one stu0001 row with this recnum.
      String Query = "select stlname, stfname, stsidno, styear, stdistrict, stschool,"
          + " sthphone, sthphone1, sthphoneext, ststucellph, ststucellph1,"
          + " staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911,"
          + " staddress2911, stcity911, ststate911, stzip911, stzip4911, stetitle,"
          + " stelname, stesuffix, stefname, stemidname, sterelationship, steaddress1,"
          + " steaddress2, stecity, stestate, stezip, stezip4, stehomeph, stehomeph1,"
          + " stehomephext, steworkph, steworkph1, steworkphext, stecellph, stecellph1,"
          + " stftitle, stflname, stfsuffix, stffname, stfmidname, stfaddress1,"
          + " stfaddress2, stfcity, stfstate, stfzip, stfzip4, stfhomeph, stfhomeph1,"
          + " stfhomephext, stfworkph, stfworkph1, stfworkphext, stfcellph, stfcellph1, stfemail,"
          + " stmtitle, stmlname, stmsuffix, stmfname, stmmidname, stmaddress1,"
          + " stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmhomeph, stmhomeph1,"
          + " stmhomephext, stmworkph, stmworkph1, stmworkphext, stmcellph, stmcellph1, stmemail,"
          + " stgtitle, stglname, stgsuffix, stgfname, stgmidname, stgaddress1, stgaddress2,"
          + " stgcity, stgstate, stgzip, stgzip4, stghomeph, stghomeph1, stghomephext, stgworkph,"
          + " stgworkph1, stgworkphext, stgcellph, stgcellph1, stgemail, staddressaduuid,"
          + " staddressad911uuid, steaddressaduuid, stfaddressaduuid, stmaddressaduuid, stgaddressaduuid"
          + " from stu0001 where recnum = '" + recnum + "'";

      ResultSet rs = dlink.executeQuery(Query);

      if (rs.first()) {
        // The result set is converted to a PamsData, and studentUtility turns that into a
        // studentRecord whose getters the form builder reads.
        PamsData result = miscRS2PD.miscRS2PD(rs);
        studentUtility testUtil = new studentUtility();
        testUtil.setPamsData(result);
        stuRec = testUtil.getStudentRecord();
      }

    } catch (Exception e) {
      miscLogFile.log(sa.getUserName(), "heEmergencyInformationReportLogic.buildStuAddressData()",
          "Error gathering the student address and contact data.");
      miscLogFile.logStackTrace(sa.getUserName(), "heEmergencyInformationReportLogic.buildStuAddressData()",
          e.getMessage(), e.getStackTrace());
    }
    return stuRec;
  }

  /**
   * Formate a phone cluster
   * 
   * @param area
   * @param phone
   * @param ext
   * @return
   */
  private static String formatPhone(String area, String phone, String ext) {
    // The three parts are joined before formatting. Example: area "907", number "5550100" and
    // extension "" become "9075550100", which is then passed to the shared formatter.
    return com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(area + phone + ext);
  }

  private static String formatZip(String zip1, String zip2) {
    // Example: "12345" and "6789" give "12345-6789". An empty zip2 returns zip1 alone.
    String zip = "";
    zip = zip1;
    if (!zip2.equals("")) {
      zip = zip + "-" + zip2;
    }
    return zip;
  }

  /**
   * When true, the queries are printed to the console.
   * 
   * @return
   */
  private static boolean getDebug() {
    // A constant false turns off all the query printing in this class.
    return false;
  }

  private static boolean getFormDebug() {
    return false;
  }

}// End of heEmergencyInformationReportLogic.java
