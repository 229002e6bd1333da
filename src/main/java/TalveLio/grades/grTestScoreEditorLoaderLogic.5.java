package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the grid rows for the test score editor. Each row is a Vector whose cell order must match
 * the headers Vector position by position.
 */
public class grTestScoreEditorLoaderLogic
  extends Object
{

  private secAdd sa;
  /**
   * Options read by key: "district", "checkSped", "showSSN" and "showSASID". Missing keys fall
   * back to the defaults handled in buildRows.
   */
  private HashMap param = new HashMap();

  private String _Mode = "";

  private String schoolYearS = "";
  /**
   * "ALL" turns the month filter off. The comparison is case-sensitive.
   */
  private String testMonthS = "ALL";
  /**
   * "ALL" turns the year filter off. The comparison is case-sensitive.
   */
  private String testYearS = "ALL";
  /**
   * It must be one of the exact order names tested in buildRows. Any other value leaves the sort
   * key column blank.
   */
  private String orderByS = "Alpha Order";
  /**
   * When true, only the newest record per sidno survives in rows.
   */
  private boolean mostRecent = false;
  private boolean showAttendance = false;
  private boolean showDiscipline = false;

  private PamsData Except = new PamsData();

  /**
   * One Vector per grid row, appended in query order, with cells aligned to headers.
   */
  private Vector rows = new Vector(1, 1);
  /**
   * Column titles. Their count sets how many filler cells placeholder rows get.
   */
  private Vector headers = new Vector(1, 1);

  private PCLDataLink dLink;

  /**
   * When true, the sort key column is blank and the placeholder row hides SSN and state id.
   */
  private boolean singleStudentOnly = false;

  /**
   * Must be set before buildRows whenever checkSped stays true.
   */
  private isSped sped = null;

  /**
   * Recomputed at the start of every buildRows call from the presence of the "checkSped" key.
   */
  private Boolean checkSped = true;

  /**
   * Loads one student's TEST records, matched by sidno or SSN and narrowed by the optional type,
   * month and year filters and by district. It appends one row per record, or a single placeholder
   * row when there are none.
   */
  private void buildRows(String testType, stStudentRecord student) {
    String districtS = (String) param.get("district");
    String checkSpedS = "";
    // checkSped is reset on every call, so one call without the key does not switch the check off
    // for later students.
    checkSped = true;
    try {
      // Only whether the key exists matters here. calling toString on a missing entry throws,
      // which turns checkSped off for this call.
      checkSpedS = param.get("checkSped").toString();
    } catch (Exception e) {
      checkSped = false;
    }

    String exceptionality = "";

    String prevAttendance = "";
    String prevDiscipline = "";
    String currAttendance = "";
    String currDiscipline = "";
    if (showAttendance) {
      // Attendance and discipline are fetched once per student, for the prior and current school
      // year. Every row built in this call reuses the same values.
      prevAttendance = getAttendance(student, getPriorSchoolYear(schoolYearS));
      currAttendance = getAttendance(student, schoolYearS);
    }
    if (showDiscipline) {
      prevDiscipline = getDiscipline(student, getPriorSchoolYear(schoolYearS));
      currDiscipline = getDiscipline(student, schoolYearS);
    }

    int testVal = getTestVal(testType);
    String TEST = "00";
    String qString = "SELECT * FROM TEST WHERE (TSSIDNO = ? OR TSSSN = ?) ";
    if (testVal > 0) {
      // The type is zero-padded to two digits to match how TSTESTTYPE is stored and compared
      // below. For example, 7 becomes "07" and 13 stays "13". A testVal of 0 or less adds no type
      // filter, so every type is returned.
      TEST = testVal > 9 ? String.valueOf(testVal) : "0" + String.valueOf(testVal);
      qString += "AND TSTESTTYPE = '" + TEST + "' ";
    }
    if (!testMonthS.equals("ALL")) {
      qString += "AND TSTESTMONTH = ? ";
    }
    if (!testYearS.equals("ALL")) {
      qString += "AND TSTESTYEAR = ? ";
    }
    qString += " and TSDISTRICT = ? ";
    qString += "ORDER BY TSTESTYEAR, TSTESTMONTH";

    try {
      PreparedStatement pstmt = dLink.prepareStatement(qString, true);
      pstmt.setString(1, student.getSidno());
      pstmt.setString(2, student.getSSAN());
      // Parameter indexes must follow the order in which placeholders were appended to qString:
      // sidno, SSN, month if filtered, year if filtered, then district.
      int paramIndex = 3;
      if (!testMonthS.equals("ALL")) {
        pstmt.setString(paramIndex++, testMonthS);
      }
      if (!testYearS.equals("ALL")) {
        pstmt.setString(paramIndex++, testYearS);
      }
      // District is always the last placeholder. Its index is 3 plus the number of active month
      // and year filters, so with both set it is 5. The value comes from the student record.
      pstmt.setString(paramIndex, student.getDistrict());
      if (debug()) {
        System.out.println(pstmt.toString());
      }
      ResultSet rs = pstmt.executeQuery();

      boolean showSSAN;
      try {
        // A missing key gives null, and unboxing null throws, so the flag falls back to false. A
        // non-Boolean value throws ClassCastException and falls back to false the same way.
        showSSAN = (Boolean) param.get("showSSN");
      } catch (Exception e) {
        showSSAN =false;
      }
      boolean showSASIDN;
      try {
        showSASIDN = (Boolean) param.get("showSASID");
      } catch (Exception e) {
        showSASIDN = false;
      }

      // first() followed by beforeFirst() moves the cursor backwards, so the result set must be
      // scrollable.
      if (!rs.first()) {
        // With no test records the student still gets one row, with blanks in the test columns.
        Vector data = new Vector(1, 1);
        data.addElement(" ");
        data.addElement(student.getDistrict());
        data.addElement(student.getSchool());
        data.addElement(student.getFullLegalName());
        data.addElement(student.getSidno());
        // The placeholder row hides state id and SSN in single-student mode. Record rows below
        // depend only on the show flags.
        data.addElement(showSASIDN && !singleStudentOnly ? student.getStateid() : "");

        String except = "";
        // When checkSped is true, sped must already be set, or this line throws
        // NullPointerException. Without a description for the code, the raw code is shown instead.
        if (checkSped && sped.isSpedStudent(student.getSidno())) {
          except = sped.getSpedStudentExcept(student.getSidno());
          exceptionality = findDescription(returnCode(except), Except, sa);
          if (exceptionality.equals("")) {
            exceptionality = except;
          }
        }
        data.addElement(exceptionality);
        data.addElement(" ");
        data.addElement(showSSAN && !singleStudentOnly ? student.getSSAN() : "");

        // Column 9 holds the grouping value for the chosen order. Single-student mode forces it
        // blank. Unknown order names also leave it blank.
        if (singleStudentOnly || orderByS.equals("Alpha Order")) {
          data.addElement("");
        } else if (orderByS.equals("Grade Order")) {
          data.addElement(student.getGrade());
        } else if (orderByS.equals("Homeroom Order")) {
          data.addElement(student.getHomeroom());
        } else if (orderByS.equals("Counselor Order")) {
          data.addElement(student.getCounselor());
        } else if (orderByS.equals("Advisor Order")) {
          data.addElement(student.getAdvisor());
        } else if (orderByS.equals("Team Order")) {
          data.addElement(student.getTeam());
        } else if (orderByS.equals("Exceptionality Order")) {
          // Exceptionality order uses the first two characters of the code, or the whole code when
          // it is shorter. An empty code gives an empty key.
          data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
        } else {
          data.addElement("");
        }

        // Rows are positional: 0 blank, 1 district, 2 school, 3 name, 4 sidno, 5 state id, 6
        // exceptionality, 7 blank, 8 SSN, 9 sort key, 10 birthdate, 11 test name, 12 month, 13
        // year. Index 14 onward must line up with headers, so any column added or moved here needs
        // a matching header change.
        data.addElement(formatStringDate(student.getBirthdate()));
        data.add(getTestName(testVal));
        data.addElement("");
        data.addElement("");

        if (debug()) {
          System.out.println("headers.size() = " + headers.size());
        }
        // The filler loop starts at 14 because fourteen cells already exist, and it stops four
        // short of the header count to leave room for the four trailing cells. For example, 60
        // headers give 14 + 42 + 4 = 60 cells.
        for (int ii = 14; ii < headers.size() - 4; ii++) {
          // This test depends only on testVal, so for a type outside 0, 1, 2, 6, 9, 10 and 21 to
          // 24 every filler cell is blank. The REA Level and index 17 to 20 placeholders apply
          // only to the shared subject layout.
          if (testVal != 0 && testVal != 1 && testVal != 2 && testVal != 6 && (testVal < 21 || testVal > 24) &&
              testVal != 9 && testVal != 10) {
            data.addElement("");
            continue;
          }

          String head = headers.get(ii).toString();
          if (head.equals("REA Level")) {
            data.add(readingType(""));
          } else if (ii >= 17 && ii <= 20) {
              data.add(achievementType(""));              
          } else {
            data.addElement("");
          }
        }
        data.addElement(student.getRecnum());
        data.addElement(student.getSchool());
        data.addElement(student.getSchool());
        data.addElement(student.getSISSchool());
        rows.addElement(data);

      } else {
        String tmpSidno = "";
        // first() already moved onto the first record, so the cursor is rewound before the loop
        // reads every record.
        rs.beforeFirst();
        while (rs.next()) {
          // properties from Test
          String sidno = rs.getString("TSSIDNO") != null ? rs.getString("TSSIDNO").trim() : "";
          String ssan = rs.getString("TSSSN") != null ? rs.getString("TSSSN").trim() : "";
          String sasidn = rs.getString("TSSTATEID") != null ? rs.getString("TSSTATEID").trim() : "";
          // The state id falls back to the student's own when the test record has none.
          if (sasidn.isEmpty()) {
            sasidn = student.getStateid();
          }
          String dob = rs.getString("TSDOB") != null ? formatStringDate(rs.getString("TSDOB").trim()) : "";
          // A null test type is read as "00", which sends the row through the type-"00" visibility
          // check below.
          String tType = rs.getString("TSTESTTYPE") != null ? rs.getString("TSTESTTYPE").trim() : "00";
          String tMonth = rs.getString("TSTESTMONTH") != null ? rs.getString("TSTESTMONTH").trim() : "";
          String tYear = rs.getString("TSTESTYEAR") != null ? rs.getString("TSTESTYEAR").trim() : "";
          String tGrade = rs.getString("TSTESTGRADE") != null ? rs.getString("TSTESTGRADE").trim() : "";
          String tDistrict = rs.getString("TSTESTDISTRICT") != null ? rs.getString("TSTESTDISTRICT").trim() : "";
          String tSchool = rs.getString("TSTESTSCHOOL") != null ? rs.getString("TSTESTSCHOOL").trim() : "";

          // Records come ordered by year then month ascending. Each later record with the same
          // sidno as the one before replaces the row just added, so only the newest record for
          // that sidno is left.
          if (mostRecent) { // get most recent only
            if (tmpSidno.isEmpty()) {
              tmpSidno = sidno;  
            } else if (tmpSidno.equals(sidno)) {
              rows.removeElementAt(rows.size() - 1);
            }
            tmpSidno = sidno;
          }

          Vector data = new Vector(1, 1);
          //------------ tracked information -----------------------
          data.addElement(" ");
          // District and school stored on the test record take precedence over the student's
          // current ones, which fill in only when the record's values are blank.
          data.addElement(tDistrict.isEmpty() ? student.getDistrict() : tDistrict);
          data.addElement(tSchool.isEmpty() ? student.getSchool() : tSchool);
          data.addElement(student.getFullLegalName());

          data.addElement(sidno);
          // Record rows show the state id whenever showSASIDN is set, including in single-student
          // mode.
          data.addElement(showSASIDN ? sasidn : "");

          String except = "";
          if (checkSped && sped.isSpedStudent(sidno)) {
            except = sped.getSpedStudentExcept(sidno);
            exceptionality = findDescription(returnCode(except), Except, sa);
            if (exceptionality.equals("")) {
              exceptionality = except;
            }
          }
          data.addElement(exceptionality);

          data.addElement(" ");
          data.addElement(showSSAN ? ssan : "");

          if (singleStudentOnly || orderByS.equals("Alpha Order")) {
            data.addElement("");
          } else if (orderByS.equals("Grade Order")) {
            data.addElement(student.getGrade());
          } else if (orderByS.equals("Homeroom Order")) {
            data.addElement(student.getHomeroom());
          } else if (orderByS.equals("Counselor Order")) {
            data.addElement(student.getCounselor());
          } else if (orderByS.equals("Advisor Order")) {
            data.addElement(student.getAdvisor());
          } else if (orderByS.equals("Team Order")) {
            data.addElement(student.getTeam());
          } else if (orderByS.equals("Exceptionality Order")) {
            data.addElement(except.length() >= 2 ? except.substring(0, 2) : except);
          } else {
            data.addElement("");
          }

          data.addElement(dob);
          // A non-numeric TSTESTTYPE makes parseInt throw NumberFormatException. The SQLException
          // handler below does not catch it.
          data.add(getTestName(Integer.parseInt(tType)));
          data.addElement(tMonth);
          data.addElement(tYear);
          data.addElement(tGrade);

          // In roster mode the prior-year attendance and discipline pair goes right after the
          // grade. The current-year pair goes just before RECNUM in every layout, so roster
          // headers must carry both pairs.
          if (_Mode.equals("roster")) {
            data.addElement(formatData(prevAttendance, ""));
            data.addElement(formatData(prevDiscipline, ""));
          }

          // tests with their own column layout; the rest share the subject score layout below
          if (testVal >= 3 && testVal != 6 && testVal != 9 && testVal != 10 && (testVal < 21 || testVal > 24)) {
            if (testVal == 13) {
              data.addElement(formatData(rs.getString("TSREADTOTSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSREADTOTNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSREADTOTNORMCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSREADTOTNATPERCRANK"), ""));
              data.addElement(formatData(rs.getString("TSLANSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSLANNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSLANNORCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSLANNATPERRANK"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTNATSTAN"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTNORCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSMATTOTNATPERRANK"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTSTANSC"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTNATSTAN"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTNORCUREQ"), ""));
              data.addElement(formatData(rs.getString("TSSURCORTOTNATPERRNK"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 3) {
              data.addElement(formatData(rs.getString("TSACTENG"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              data.addElement(formatData(rs.getString("TSACTREASON"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
              data.addElement(formatData(rs.getString("TSACTEW"), ""));
              data.addElement(formatData(rs.getString("TSACTWR"), ""));
              data.addElement(formatData(rs.getString("TSACTSUBJECTSCORE"), ""));
              data.addElement(formatData(rs.getString("TSACTIDEAS"), ""));
              data.addElement(formatData(rs.getString("TSACTDEVELOPMENT"), ""));
              data.addElement(formatData(rs.getString("TSACTORGANIZATION"), ""));
              data.addElement(formatData(rs.getString("TSACTLANGUAGE"), ""));
              data.addElement(formatData(rs.getString("TSACTNATNORMS"), ""));
              data.addElement(formatData(rs.getString("TSACTELASCCORE"), ""));
              data.addElement(formatData(rs.getString("TSACTELANORMS"), ""));
              data.addElement(formatData(rs.getString("TSACTSTEMSCORE"), ""));
              data.addElement(formatData(rs.getString("TSACTSTEMNORMS"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPLEXTEXT"), ""));
              data.addElement(formatData(rs.getString("TSACTCAREER"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 4) {
              data.addElement(formatData(rs.getString("TSSATVERBSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATMATHSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATSCORE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 5) {
              data.addElement(formatData(rs.getString("TSNMERIT"), ""));
              data.addElement(formatData(rs.getString("TSNACHIEVE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 7) {
              data.addElement(formatData(rs.getString("TSACTENG"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH"), ""));
              data.addElement(formatData(rs.getString("TSACTREASON"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 8) {
              data.addElement(formatData(rs.getString("TSACTENG"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH"), ""));
              data.addElement(formatData(rs.getString("TSACTREASON"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
              data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
              data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
              data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
              data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 11) {
              data.addElement(formatData(rs.getString("TSEOCCOURSENAME"), ""));
              data.addElement(formatData(rs.getString("TSEOCSCALESCORE"), ""));
              data.addElement(formatData(rs.getString("TSEOCACHIEVEMENT"), ""));
              data.addElement(formatData(rs.getString("TSEOCSCORE"), ""));
              data.addElement(formatData(rs.getString("TSEOCGRADE"), ""));
              data.addElement(formatData(rs.getString("TSEOCCLASSSECTION"), ""));
              data.addElement(formatData(rs.getString("TSEOCTEALNAME"), ""));
              data.addElement(formatData(rs.getString("TSEOCTEAFNAME"), ""));
              data.addElement(formatData(rs.getString("TSEOCSESSION1"), ""));
              data.addElement(formatData(rs.getString("TSEOCSESSION2"), ""));
              data.addElement(formatData(rs.getString("TSEOCSESSION3"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT0"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT1"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT2"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT3"), ""));
              data.addElement(formatData(rs.getString("TSFLOAT4"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 12) {
              data.addElement(formatData(rs.getString("TSSATSUBJCODE"), ""));
              data.addElement(formatData(rs.getString("TSSATSUBJSCORE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal >= 15 && testVal <= 20) {
              data.addElement(formatData(rs.getString("TSLATDRANGE"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 14) {
              data.addElement(formatData(rs.getString("tseldanativelanguage"), ""));
              data.addElement(formatData(rs.getString("tseldacomprehensionlevel"), ""));
              data.addElement(formatData(rs.getString("tseldacompositescore"), ""));
              data.addElement(formatData(rs.getString("tseldacompositelevel"), ""));
              data.addElement(formatData(rs.getString("tseldareadingrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldareadingscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldareadinglevel"), ""));
              data.addElement(formatData(rs.getString("tseldawritingrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldawritingscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldawritinglevel"), ""));
              data.addElement(formatData(rs.getString("tseldalisteningrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldalisteningscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldalisteninglevel"), ""));
              data.addElement(formatData(rs.getString("tseldaspeakingrawscore"), ""));
              data.addElement(formatData(rs.getString("tseldaspeakingscalescore"), ""));
              data.addElement(formatData(rs.getString("tseldaspeakinglevel"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else if (testVal == 25) {
              data.addElement(formatData(rs.getString("tsparccelascalescore"), ""));
              data.addElement(formatData(rs.getString("tsparccelaacheivementlevel"), ""));
              data.addElement(formatData(rs.getString("tsparccelareading"), ""));
              data.addElement(formatData(rs.getString("tsparccelawriting"), ""));
              data.addElement(formatData(rs.getString("tsparccelainformational"), ""));
              data.addElement(formatData(rs.getString("tsparccelareadingliterary"), ""));
              data.addElement(formatData(rs.getString("tsparccelareadingvocabulary"), ""));
              data.addElement(formatData(rs.getString("tsparccelawrittenexpression"), ""));
              data.addElement(formatData(rs.getString("tsparccelawrittenknowledge"), ""));
              data.addElement(formatData(rs.getString("tsparccmathscalescore"), ""));
              data.addElement(formatData(rs.getString("tsparccmathacheivementlevel"), ""));
              data.addElement(formatData(rs.getString("tsparccmajorcontent"), ""));
              data.addElement(formatData(rs.getString("tsparccexpressingmath"), ""));
              data.addElement(formatData(rs.getString("tsparccmodelingapplication"), ""));
              data.addElement(formatData(rs.getString("tsparccadditionalsupport"), ""));
              if (_Mode.equals("roster")) {
                data.addElement(formatData(currAttendance, ""));
                data.addElement(formatData(currDiscipline, ""));
              }
              data.addElement(formatData(rs.getString("RECNUM"), ""));

            } else {
              // Types that have no layout of their own get only blank cells after the common
              // columns.
              for (int ii = 10; ii < headers.size(); ii++) {
                data.addElement("");
              }
            }

          } else {
            // Shared subject layout for types 0, 1, 2, 6, 9, 10 and 21 to 24. Each subject has a
            // scale score, a roster-only deficit, a status and its strands.
            data.addElement(formatData(rs.getString("TSREADSUBSCALESCORE"), ""));
            String aLevel = rs.getString("TSREADSUBTESTSTATUS") != null ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
            data.addElement(readingType(aLevel));
            aLevel = rs.getString("TSGEEMLA") != null ? rs.getString("TSGEEMLA").trim() : "";
            data.addElement(achievementType(aLevel));
            aLevel = rs.getString("TSGEEMA") != null ? rs.getString("TSGEEMA").trim() : "";
            data.addElement(achievementType(aLevel));
            aLevel = rs.getString("TSGEESC") != null ? rs.getString("TSGEESC").trim() : "";
            data.addElement(achievementType(aLevel));
            aLevel = rs.getString("TSGEESS") != null ? rs.getString("TSGEESS").trim() : "";
            data.addElement(achievementType(aLevel));
            data.addElement(formatData(rs.getString("TSELASCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                // The deficit cell is added only in roster mode and is kept even when parsing
                // fails, so the column count holds. A null score is treated as 0, while
                // non-numeric text leaves the cell blank.
                String value = rs.getString("TSELASCALESCORE") != null ? rs.getString("TSELASCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 1, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSELATESTSTATUS") != null ? rs.getString("TSELATESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSELASTRAND1"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND2"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND3"), ""));
            // Types 9 and 10 leave out strand 4 here and the ten numbered math strands below.
            // Their headers must leave out the same columns.
            if (!(testVal == 9 || testVal == 10)) {
              data.addElement(formatData(rs.getString("TSELASTRAND4"), ""));
            }
            data.addElement(formatData(rs.getString("TSELASTRAND5"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND6"), ""));
            data.addElement(formatData(rs.getString("TSELASTRAND7"), ""));

            data.addElement(formatData(rs.getString("TSMATHSCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                String value = rs.getString("TSMATHSCALESCORE") != null ? rs.getString("TSMATHSCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 3, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSMATHTESTSTATUS") != null ? rs.getString("TSMATHTESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSMATHSTRANDN"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDA"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDM"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDG"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDD"), ""));
            data.addElement(formatData(rs.getString("TSMATHSTRANDP"), ""));
            if (!(testVal == 9 || testVal == 10)) {
              data.addElement(formatData(rs.getString("TSMATHSTRAND1"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND2"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND3"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND4"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND5"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND6"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND7"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND8"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND9"), ""));
              data.addElement(formatData(rs.getString("TSMATHSTRAND10"), ""));
            }
            data.addElement(formatData(rs.getString("TSSCISCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                String value = rs.getString("TSSCISCALESCORE") != null ? rs.getString("TSSCISCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 5, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSSCITESTSTATUS") != null ? rs.getString("TSSCITESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSSCISTRANDSI"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDPS"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDLS"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDESS"), ""));
            data.addElement(formatData(rs.getString("TSSCISTRANDSE"), ""));

            data.addElement(formatData(rs.getString("TSSOCSCALESCORE"), ""));
            if (_Mode.equals("roster")) {
              try {
                String value = rs.getString("TSSOCSCALESCORE") != null ? rs.getString("TSSOCSCALESCORE").trim() : "0";
                int score = Integer.parseInt(value);
                data.addElement(formatData(getDeficit(testVal, score, 4, tGrade), ""));
              } catch (Exception e) {
                data.addElement("");
              }
            }
            data.addElement(rs.getString("TSSOCTESTSTATUS") != null ? rs.getString("TSSOCTESTSTATUS").trim() : "");
            data.addElement(formatData(rs.getString("TSSOCSTRANDG"), ""));
            data.addElement(formatData(rs.getString("TSSOCSTRANDC"), ""));
            data.addElement(formatData(rs.getString("TSSOCSTRANDE"), ""));
            data.addElement(formatData(rs.getString("TSSOCSTRANDH"), ""));
            // The exceptionality column stored on the test record appears only for types 0, 9 and
            // 10.
            if (testVal == 0 || testVal == 9 || testVal == 10) {
              data.addElement(rs.getString("TSEXCEPTIONALITY") != null ? rs.getString("TSEXCEPTIONALITY").trim() : "");
            }

            // These eight columns appear only for types 0 and 6.
            if (testVal == 0 || testVal == 6) {
              data.addElement(formatData(rs.getString("TSVOCSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSVOCNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSVOCNORMALCURVE"), ""));
              data.addElement(formatData(rs.getString("TSVOCNATPERCRANK"), ""));
              data.addElement(formatData(rs.getString("TSCOMPSTANSCORE"), ""));
              data.addElement(formatData(rs.getString("TSCOMPNATSTANINE"), ""));
              data.addElement(formatData(rs.getString("TSCOMPNORMALCURVEEQ"), ""));
              data.addElement(formatData(rs.getString("TSCOMPNATPERCRANK"), ""));
            }
            // Sixteen total-score columns, shown for types 0 and 6 in this layout.
            if (testVal == 0 || testVal == 6 || testVal == 13) {
              data.addElement(rs.getString("TSREADTOTSTANSCORE") != null ? rs.getString("TSREADTOTSTANSCORE").trim() : "");
              data.addElement(rs.getString("TSREADTOTNATSTANINE") != null ? rs.getString("TSREADTOTNATSTANINE").trim() : "");
              data.addElement(rs.getString("TSREADTOTNORMCUREQ") != null ? rs.getString("TSREADTOTNORMCUREQ").trim() : "");
              data.addElement(rs.getString("TSREADTOTNATPERCRANK") != null ? rs.getString("TSREADTOTNATPERCRANK").trim() : "");
              data.addElement(rs.getString("TSLANSTANSCORE") != null ? rs.getString("TSLANSTANSCORE").trim() : "");
              data.addElement(rs.getString("TSLANNATSTANINE") != null ? rs.getString("TSLANNATSTANINE").trim() : "");
              data.addElement(rs.getString("TSLANNORCUREQ") != null ? rs.getString("TSLANNORCUREQ").trim() : "");
              data.addElement(rs.getString("TSLANNATPERRANK") != null ? rs.getString("TSLANNATPERRANK").trim() : "");
              data.addElement(rs.getString("TSMATTOTSTANSCORE") != null ? rs.getString("TSMATTOTSTANSCORE").trim() : "");
              data.addElement(rs.getString("TSMATTOTNATSTAN") != null ? rs.getString("TSMATTOTNATSTAN").trim() : "");
              data.addElement(rs.getString("TSMATTOTNORCUREQ") != null ? rs.getString("TSMATTOTNORCUREQ").trim() : "");
              data.addElement(rs.getString("TSMATTOTNATPERRANK") != null ? rs.getString("TSMATTOTNATPERRANK").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTSTANSC") != null ? rs.getString("TSSURCORTOTSTANSC").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTNATSTAN") != null ? rs.getString("TSSURCORTOTNATSTAN").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTNORCUREQ") != null ? rs.getString("TSSURCORTOTNORCUREQ").trim() : "");
              data.addElement(rs.getString("TSSURCORTOTNATPERRNK") != null ? rs.getString("TSSURCORTOTNATPERRNK").trim() : "");
            }

            // every test's columns, blank where the row's own test type differs
            if (testVal == 0) {
              // tType is trimmed database text, so it must match the two-digit zero-padded form,
              // for example "03", not "3".
              if (tType.equals("03")) {
                data.addElement(formatData(rs.getString("TSACTENG"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
                data.addElement(formatData(rs.getString("TSACTREASON"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
                data.addElement(formatData(rs.getString("TSACTEW"), ""));
                data.addElement(formatData(rs.getString("TSACTWR"), ""));
                data.addElement(formatData(rs.getString("TSACTSUBJECTSCORE"), ""));
                data.addElement(formatData(rs.getString("TSACTIDEAS"), ""));
                data.addElement(formatData(rs.getString("TSACTDEVELOPMENT"), ""));
                data.addElement(formatData(rs.getString("TSACTORGANIZATION"), ""));
                data.addElement(formatData(rs.getString("TSACTLANGUAGE"), ""));
                data.addElement(formatData(rs.getString("TSACTNATNORMS"), ""));
                data.addElement(formatData(rs.getString("TSACTELASCCORE"), ""));
                data.addElement(formatData(rs.getString("TSACTELANORMS"), ""));
                data.addElement(formatData(rs.getString("TSACTSTEMSCORE"), ""));
                data.addElement(formatData(rs.getString("TSACTSTEMNORMS"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPLEXTEXT"), ""));
                data.addElement(formatData(rs.getString("TSACTCAREER"), ""));
              } else {
                for (int i = 0; i < 26; i++) {
                  data.addElement("");
                }
              }

              // These seven columns are filled from the row whatever its own test type is, unlike
              // the neighbouring blocks that are gated on tType.
              data.addElement(formatData(rs.getString("TSSATVERBSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATMATHSCORE"), ""));
              data.addElement(formatData(rs.getString("TSSATSCORE"), ""));

              data.addElement(formatData(rs.getString("TSSATSUBJCODE"), ""));
              data.addElement(formatData(rs.getString("TSSATSUBJSCORE"), ""));

              data.addElement(rs.getString("TSNMERIT") != null ? rs.getString("TSNMERIT").trim() : "");
              data.addElement(rs.getString("TSNACHIEVE") != null ? rs.getString("TSNACHIEVE").trim() : "");

              if (tType.equals("07")) {
                data.addElement(formatData(rs.getString("TSACTENG"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH"), ""));
                data.addElement(formatData(rs.getString("TSACTREASON"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              } else {
                for (int i = 0; i < 14; i++) {
                  data.addElement("");
                }
              }

              if (tType.equals("08")) {
                data.addElement(formatData(rs.getString("TSACTENG"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH"), ""));
                data.addElement(formatData(rs.getString("TSACTREASON"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMP"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPLOW"), ""));
                data.addElement(formatData(rs.getString("TSACTCOMPHIGH"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_UM"), ""));
                data.addElement(formatData(rs.getString("TSACTENG_RS"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_EA"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_AG"), ""));
                data.addElement(formatData(rs.getString("TSACTMATH_GT"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_SS"), ""));
                data.addElement(formatData(rs.getString("TSACTREAD_AL"), ""));
              } else {
                for (int i = 0; i < 14; i++) {
                  data.addElement("");
                }
              }

              if (tType.equals("11")) {
                data.addElement(formatData(rs.getString("TSEOCCOURSENAME"), ""));
                data.addElement(formatData(rs.getString("TSEOCSCALESCORE"), ""));
                data.addElement(formatData(rs.getString("TSEOCACHIEVEMENT"), ""));
                data.addElement(formatData(rs.getString("TSEOCSCORE"), ""));
                data.addElement(formatData(rs.getString("TSEOCGRADE"), ""));
                data.addElement(formatData(rs.getString("TSEOCCLASSSECTION"), ""));
                data.addElement(formatData(rs.getString("TSEOCTEALNAME"), ""));
                data.addElement(formatData(rs.getString("TSEOCTEAFNAME"), ""));
                data.addElement(formatData(rs.getString("TSEOCSESSION1"), ""));
                data.addElement(formatData(rs.getString("TSEOCSESSION2"), ""));
                data.addElement(formatData(rs.getString("TSEOCSESSION3"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT0"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT1"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT2"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT3"), ""));
                data.addElement(formatData(rs.getString("TSFLOAT4"), ""));
              } else {
                for (int i = 0; i < 16; i++) {
                  data.addElement("");
                }
              }

              if (tType.equals("14")) {
                data.addElement(formatData(rs.getString("tseldanativelanguage"), ""));
                data.addElement(formatData(rs.getString("tseldacomprehensionlevel"), ""));
                data.addElement(formatData(rs.getString("tseldacompositescore"), ""));
                data.addElement(formatData(rs.getString("tseldacompositelevel"), ""));
                data.addElement(formatData(rs.getString("tseldareadingrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldareadingscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldareadinglevel"), ""));
                data.addElement(formatData(rs.getString("tseldawritingrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldawritingscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldawritinglevel"), ""));
                data.addElement(formatData(rs.getString("tseldalisteningrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldalisteningscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldalisteninglevel"), ""));
                data.addElement(formatData(rs.getString("tseldaspeakingrawscore"), ""));
                data.addElement(formatData(rs.getString("tseldaspeakingscalescore"), ""));
                data.addElement(formatData(rs.getString("tseldaspeakinglevel"), ""));
              } else {
                for (int i = 0; i < 16; i++) {
                  data.addElement("");
                }
              }

              // A single column shared by types 15 to 20.
              if (tType.equals("15") || tType.equals("16") || tType.equals("17") ||
                  tType.equals("18") || tType.equals("19") || tType.equals("20")) {
                data.addElement(formatData(rs.getString("tslatdrange"), ""));
              } else {
                data.addElement("");
              }

              if (tType.equals("25")) {
                data.addElement(formatData(rs.getString("tsparccelascalescore"), ""));
                data.addElement(formatData(rs.getString("tsparccelaacheivementlevel"), ""));
                data.addElement(formatData(rs.getString("tsparccelareading"), ""));
                data.addElement(formatData(rs.getString("tsparccelawriting"), ""));
                data.addElement(formatData(rs.getString("tsparccelainformational"), ""));
                data.addElement(formatData(rs.getString("tsparccelareadingliterary"), ""));
                data.addElement(formatData(rs.getString("tsparccelareadingvocabulary"), ""));
                data.addElement(formatData(rs.getString("tsparccelawrittenexpression"), ""));
                data.addElement(formatData(rs.getString("tsparccelawrittenknowledge"), ""));
                data.addElement(formatData(rs.getString("tsparccmathscalescore"), ""));
                data.addElement(formatData(rs.getString("tsparccmathacheivementlevel"), ""));
                data.addElement(formatData(rs.getString("tsparccmajorcontent"), ""));
                data.addElement(formatData(rs.getString("tsparccexpressingmath"), ""));
                data.addElement(formatData(rs.getString("tsparccmodelingapplication"), ""));
                data.addElement(formatData(rs.getString("tsparccadditionalsupport"), ""));
              } else {
                  // This count must match the fifteen columns in the branch above.
                  for (int i = 0; i < 15; i++) {
                    data.addElement("");
                  }
              }
            }
            if (_Mode.equals("roster")) {
              data.addElement(formatData(currAttendance, ""));
              data.addElement(formatData(currDiscipline, ""));
            }
            data.addElement(formatData(rs.getString("RECNUM"), ""));
          }


          // Rows of type "00" are kept only when some cell from index 7 up to, but not including,
          // the last cell (RECNUM) is non-blank. Cells holding a single space count as blank
          // because of trim.
          if (tType.equals("00")) {
            // only keep the row when some column after the name fields holds a value
            boolean showIt = false;
            // The scan runs before the four trailing cells are appended, so those cells never make
            // a row visible.
            int columns = data.size() - 1;
            for (int cIndex = 7; cIndex < columns; cIndex++) {
              if (data.elementAt(cIndex) == null || data.elementAt(cIndex).toString().trim().isEmpty()) {
                continue;
              }
              showIt = true;
              break;
            }
            // The four trailing cells are student recnum, student school, test school falling back
            // to student school, and SIS school. They always come last so the filler loops can
            // size around them.
            data.addElement(student.getRecnum());
            data.addElement(student.getSchool());
            data.addElement(tSchool.isEmpty() ? student.getSchool() : tSchool);
            data.addElement(student.getSISSchool());

            if (showIt) {
              rows.addElement(data);
            }
          } else {
            data.addElement(student.getRecnum());
            data.addElement(student.getSchool());
            data.addElement(tSchool.isEmpty() ? student.getSchool() : tSchool);
            data.addElement(student.getSISSchool());

            // The dump reads data at every header index, so data must have at least as many cells
            // as headers. Otherwise get throws.
            if (debug()) {
              System.out.println("header:" + headers.size() + " data:" + data.size());
              for (int ii = 0; ii < headers.size(); ii++) {
                String head = headers.get(ii).toString();
                String value = data.get(ii).toString();
                System.out.println(ii + " " + head + " = " + value);
              }
            }
            rows.addElement(data);
          }
        }

      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    } catch (SQLException sqle) {
      // An SQLException is printed and not rethrown. rows keeps whatever was added before the
      // failure.
      sqle.printStackTrace();
    }
  }

}
