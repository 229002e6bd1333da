/*
 * Builds a GPA audit report: it selects the students who match the request filters, compares each
 * student's GPA between two chosen terms, and keeps those whose change reaches a point threshold.
 * getList reads the filter map, falls back to session defaults, and runs the student query with
 * year and district bound as parameters. setTablePanel walks that result set and calls
 * getStudentGPA for each student. It applies the threshold first, then the special-education, 504,
 * sport and club checks, and writes one row per qualifying student. getStudentGPA reads the
 * school's grading switches to decide which stored GPA columns feed an 18-slot array of
 * three-decimal strings.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields. Each call makes its own PCLDataLink over the supplied
 * connection, so calls share no state beyond that connection.
 */
public class grCurGpaAuditLogic {


  /** Returns Pamsdata for student GPA Audit matching a given HashMap */

  public static PamsData getList(Connection con, HashMap param, secAdd sa) {

    // getList builds the student query from the request map and hands the matching rows to
    // setTablePanel. Each parameter is read inside its own try, so one missing or badly typed
    // entry only resets that one value to its default.
    String year = "";
    String district = "";
    String ethnic = "";
    String school = "";
    String grade = "";
    String homeList = "";
    String counList = "";
    String gender = "";
    String order = "";
    String club = "";
    String sport = "";
    // Sentinel meaning "no filter chosen". setTablePanel compares the club and sport lists against
    // the same literal "''", so the two values must stay identical.
    String _EMPTY = "''";
    String sped = "";
    String five = "";
    String terma = "";
    String termb = "";
    String comp = "";
    String points = "";
    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = new PamsData();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    // Defaults to the current moment. It is the cutoff for students who have left, and it is also
    // passed to the sped, 504 and code-store lookups.
    Date asOfDate = new Date();


    // A missing key makes toString throw, and the catch then falls back to the session's current
    // year. District falls back to the session district the same way.
    try {
      year = param.get("year").toString();
    } catch (Exception e) {
      year = sa.getCurrentYear();
    }
    try {
      district = param.get("district").toString();
    } catch (Exception e) {
      district = sa.getDistrict();
    }
    try {
      // formatCSV turns the comma list into an SQL IN list. Any exception during lookup or
      // formatting leaves _EMPTY, which skips this filter below.
      school = StringUtil.formatCSV((String) param.get("school"));
    } catch (Exception e) {
      school = _EMPTY;
    }
    try {
      ethnic = StringUtil.formatCSV((String) param.get("ethnic"));
    } catch (Exception e) {
      ethnic = _EMPTY;
    }
    try {
      grade = StringUtil.formatCSV((String) param.get("grades"));
    } catch (Exception e) {
      grade = _EMPTY;
    }
    try {
      homeList = StringUtil.formatCSV(
        ((param.get("homeroom") == null) ? "" : (String) param.get("homeroom")), false);
    } catch (Exception e) {
      homeList = _EMPTY;
    }
    try {
      counList = StringUtil.formatCSV((String) param.get("counselor"), false);
    } catch (Exception e) {
      counList = _EMPTY;
    }
    try {
      // The value must be a Date object. A failed cast lands in the catch and the current date is
      // used instead.
      asOfDate = (param.get("inactive") != null) ? (Date) param.get("inactive") : new Date();
    } catch (Exception e) {
      asOfDate = new Date();
    }
    try {
      gender = StringUtil.formatCSV((String) param.get("gender"));
    } catch (Exception e) {
      gender = _EMPTY;
    }
    try {
      // Only the four exact labels tested below add an ORDER BY clause. Any other text leaves the
      // rows in database order.
      order = (param.get("order") == null) ? "" : (String) param.get("order");
    } catch (Exception e) {
      order = "";
    }
    try {
      sport = StringUtil.formatCSV((String) param.get("sport"));
    } catch (Exception e) {
      sport  = _EMPTY;
    }
    try {
      club  = StringUtil.formatCSV((String) param.get("club"));
    } catch (Exception e) {
      club = _EMPTY;
    }
    try {
      // Unlike the list filters, these values are passed through raw. setTablePanel compares them
      // with labels such as "ALL" and parses terma, termb and points itself.
      sped = (String) param.get("sped");
    } catch (Exception e) {
      sped = "";
    }
    try {
      five = (String) param.get("five");
    } catch (Exception e) {
      five = "";
    }
    try {
      terma = (String) param.get("terma");
    } catch (Exception e) {
      terma = "";
    }
    try {
      termb = (String) param.get("termb");
    } catch (Exception e) {
      termb = "";
    }
    try {
      points = (String) param.get("points");
    } catch (Exception e) {
      points = "";
    }
    try {
      comp = (String) param.get("comp");
    } catch (Exception e) {
      comp = "";
    }

    String sql = "";
    // Only two placeholders exist: year is 1 and district is 2. Every other clause is joined in as
    // literal text, so adding a new "?" before stdistrict would shift the setString indexes below.
    sql = "SELECT STU0001.* FROM stu0001 WHERE styear = ? ";

    // Excludes rows flagged old and the three listed stecode values, while rows with a null
    // stecode are kept. It also excludes students whose STLDATE is on or before the as-of date,
    // which is written inline as yyyy-MM-dd.
    sql += (" AND stold <> 'Y' " + " AND (stecode != 'PP' AND stecode != 'NR' " 
      + "AND stecode != 'EV' or stecode is null) "
      + " AND (STLDATE > '" + sdf.format(asOfDate) + "' OR STLDATE IS NULL) ");

    sql += " AND stdistrict = ? ";

    // Each list filter is added only when its value differs from _EMPTY, so an empty selection
    // means "all values".
    if (!school.equals(_EMPTY)) {
      sql += " AND stschool in (" + school + ") ";
    }
    if (!grade.equals(_EMPTY)) {
      sql += " AND stgrade in (" + grade + ") ";
    }
    if (!gender.equals(_EMPTY)) {
      sql += " AND stgender in (" + gender + ") ";
    }
    if (!ethnic.equals(_EMPTY)) {
      sql += "AND stethnic in (" +ethnic + ") ";
    }
    if (!homeList.equals(_EMPTY)) {
      sql += "AND sthomeroom in (" + homeList + ") ";
    }
    if (!counList.equals(_EMPTY)) {
      sql += "AND stcounselor in (" + counList + ") ";
    }
    // Ties within a homeroom, counselor or grade are broken by last, first and middle name. Grade
    // is compared as a number, so "9" sorts before "10".
    if (order.equals("Alpha Order")) {
      sql += "ORDER BY stlname, stfname, stmidname";
    }
    if (order.equals("Grade Order")) {
      sql += "ORDER BY to_number(stgrade,'00'), stlname, "
        + "stfname, stmidname";
    }
    if (order.equals("Homeroom Order")) {
      sql += "ORDER BY sthomeroom, stlname, stfname, "
        + "stmidname";
    }
    if (order.equals("Counselor Order")) {
      sql += "ORDER BY stcounselor, stlname, stfname, "
        + "stmidname";
    }
    try {
      ResultSet rs = null; 
      try {     
        // The full SQL text is logged under the user's name before it runs.
        miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", "<SQL CurGpaAudit> " + sql);
        PreparedStatement pstmt = dlink.prepareStatement(sql, false);
        pstmt.setString(1, year);
        pstmt.setString(2, district);
        rs = pstmt.executeQuery();

        // last() returns true only when at least one row exists. It also leaves the cursor at the
        // end, which is why setTablePanel rewinds with beforeFirst. With no rows, the empty
        // PamsData created above is returned.
        if (rs.last()) {
            
          pd = setTablePanel(rs, sped, five, district, club, sport, terma, termb, 
            asOfDate, comp, points, con, sa);
        }
      } catch (Exception e) {
        // Errors are only printed, so the caller gets whatever pd held at that point, usually an
        // empty PamsData.
        e.printStackTrace();
    
      }
      rs.close();
    } catch (Exception e) {
      e.printStackTrace();

    } 
    return pd;
  }


  /**Returns the Pamsdata table panel object for the matching students */

  private static PamsData setTablePanel(ResultSet stulist, String sped, String five,
      String districtS, String clubList, String sportList, 
      String terma, String termb, Date asOf, String comp, String points,
      Connection con, secAdd sa) {

    // setTablePanel turns the student rows into report rows. Each entry of rows is a Vector whose
    // element order matches the header order below.
    Vector rows = new Vector(1, 1);
    isSped is = null;
    is504 i5 = null;
    isInCodeStore inClubs = null;
    isInCodeStore inSports = null;
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = new PamsData();
    // These eleven names must stay in the same order as the addElement calls near the end of the
    // loop.
    Vector headerV = new Vector();
    headerV.add("stschool");
    headerV.add("stsidno");
    headerV.add("name");
    headerV.add("grade");
    headerV.add("terma");
    headerV.add("termb");
    headerV.add("gpaDiff");
    headerV.add("diffper");
    headerV.add("stdistrict");
    headerV.add("styear");
    headerV.add("recnum");
    pd.set_HEADER(headerV);
    DecimalFormat dFormat = new DecimalFormat("0.0000");

    try {
      // The club and sport lookups are built once for the whole list, and only when a list was
      // supplied. They stay null otherwise, and the later membership checks are guarded by the
      // same test.
      if (!clubList.equals("''")) {
        inClubs = new isInCodeStore(asOf, dlink.getConnection(), districtS, "CLUBS", clubList);
      }
      if (!sportList.equals("''")) {
        inSports = new isInCodeStore(asOf, dlink.getConnection(), districtS, "SPORTS", sportList);
      }

      // Needed because getList left the cursor on the last row while testing for results.
      stulist.beforeFirst();
      int check2;

      /* determine if comparison is a greater/less than or a greater/less than equal to*/

      if (comp.equals("<=")) {
        check2 = 0;
      } else {
        check2 = 1;
      }

      int check3 = 0;
      int check4 = 0;
      // If points is not numeric, check stays 0, so any difference of zero or more qualifies.
      float check = 0;


      try {
        check = Float.parseFloat(points);
      } catch (NumberFormatException nfe) {

        miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", "Error parsing value from checkValue");
      }


      try {

      /* remove the surrounding brackets that are used to mark term values since the
       * store uses values delimited by commas to pass the data and square brackets 
       * as markers
       */

        String termaText = terma;
        String termbText = termb;

        // Term values carry their slot number in square brackets. For example, "[5]" becomes 5 and
        // later reads gpaArray[5]. The number must fall in 0–17 because getStudentGPA returns 18
        // entries.
        termaText = termaText.substring(termaText.indexOf("[") + 1, termaText.indexOf("]"));
        termbText = termbText.substring(termbText.indexOf("[") + 1, termbText.indexOf("]"));


        // If parsing fails, the term index stays 0, the first GPA slot.
        check3 = Integer.parseInt(termaText);
        check4 = Integer.parseInt(termbText);
      } catch (NumberFormatException nfe) {

        miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", "Error parsing value from term selection");
      }



      // The sped lookup is built once for all students, and only when a sped filter other than
      // "ALL" was chosen.
      if (!sped.equals("ALL")) {
        is = new isSped(asOf, con);
      }

      while (stulist.next()) {

        String sidno = stulist.getString("stsidno");
        String district = stulist.getString("stdistrict");
        if (!five.equals("ALL")) {
          // The 504 lookup is rebuilt for each student, because its constructor takes that
          // student's id and district.
          i5 = new is504(asOf, con, sidno, district);
        }

        String[] gpaArray;
        // Returns 18 numeric strings with three decimals. Slots with no data hold "0.000".
        gpaArray = getStudentGPA(stulist.getString("styear").trim(), 
          stulist.getString("stdistrict").trim(), 
          stulist.getString("stschool").trim(),
          dlink, 
          stulist.getString("stgrade").trim(), 
          stulist.getString("stsidno").trim(),sa);


        // Starts as true, so a student is excluded unless the comparison below explicitly passes.
        boolean notQualified = true;
        float gpaTermA = 0F;
        float gpaTermB = 0F;
        float difference = 0F;
        float differencePercent = 0F;
        String diff = "0";
        String diffPercent = "0";

        try {
          gpaTermA = Float.parseFloat(gpaArray[check3]);
          gpaTermB = Float.parseFloat(gpaArray[check4]);
        } catch (NumberFormatException nfe) {

          miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", "Error parsing value from gpa Array");
        }


        try {

          // check whether student meets specified criteria for report

          switch (check2) {
            case 0:  
              // Mode 0 example: term A 2.5, term B 3.2 and points 0.5 give difference 0.7, which
              // qualifies. The percent is taken relative to term B: 0.7 / 3.2 * 100 = 21.875.
              difference = gpaTermB - gpaTermA;
              notQualified = !(difference >= check);
              differencePercent = difference / (gpaTermB) * 100F;                          
              break;
            case 1:
              // Mode 1 example: term A 3.2, term B 2.5 and points 0.5 give difference 0.7, which
              // qualifies. Here the percent is relative to term A, giving 21.875.
              difference = gpaTermA - gpaTermB;
              notQualified = !(difference >= check);
              differencePercent = difference / (gpaTermA) * 100F;                
              break;                
            default: 
              difference = gpaTermB - gpaTermA;
              notQualified = !(difference >= check);
              differencePercent = difference / (gpaTermB) * 100F;                          
              break;
          }

          //rounding 
          difference += 0.0005F;
          differencePercent += 0.0005F;            
          diff = dFormat.format(difference);
          diffPercent = dFormat.format(differencePercent);

          //trimming to proper number of places after decimal point
          if (diff.length() > diff.indexOf(".") + 4) {
            // Keeps three digits after the point, because the "0.0000" format always produces
            // four.
            diff = diff.substring(0, diff.indexOf(".") + 4); 
          }
          if (diffPercent.length() > diffPercent.indexOf(".") + 2) {
            // The percent keeps only one decimal. For example, 21.875 + 0.0005 formats as
            // "21.8755" and is cut to "21.8".
            diffPercent = diffPercent.substring(0, diffPercent.indexOf(".") + 2); 
          }
        } catch (NumberFormatException nfe) {

          miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", "Error comparing values from gpa Array");
        }


        // Students below the threshold are dropped before any of the sped, 504, sport or club
        // lookups run.
        if (notQualified) {
            
          continue;
        } else {

        // if student meets selection criteria, proceed

          boolean use = true;
          use = true;

          // Only "Sped Only" and "Non Sped" filter anything. Status is checked as of the as-of
          // date, formatted MM/dd/yyyy. Other values keep every student.
          if (sped.equals("Sped Only")) {

            if (!is.wasSpedStudent(sidno, sdf2.format(asOf))) {
              use = false;
            }
          } else {
            if (sped.equals("Non Sped")) {
              if (is.wasSpedStudent(sidno, sdf2.format(asOf))) {
                use = false;
              }
            }
          }



          // This works the same way for 504 status: only "504 Only" and "Non 504" filter, using
          // the lookup built for this student.
          if (five.equals("504 Only")) {
            if (!i5.is504(sidno)) {
              use = false;
            }
          } else {
            if (five.equals("Non 504")) {
              if (i5.is504(sidno)) {
                use = false;
              }
            }
          }




          // When both a sport list and a club list are given, the student must belong to both,
          // because each failed check clears use.
          if (!sportList.equals("''")) {
            if (!inSports.isInCodeStore(sidno)) {
              use = false;
            }
          }

          if (!clubList.equals("''")) {
            if (!inClubs.isInCodeStore(sidno)) {
              use = false;
            }
          }


          if (use) {

            Vector data = new Vector(1, 1);
            // A null school becomes an empty string. The other name and grade columns are trimmed
            // directly.
            data.addElement((stulist.getString("stschool") != null) ? stulist.getString("stschool").trim() : "");
            data.addElement(sidno);

            data.addElement(stulist.getString("stlname").trim() 
              + ", " + stulist.getString("stfname").trim());

            data.addElement(stulist.getString("stgrade").trim());

            // The term GPA columns show the already-rounded strings from getStudentGPA rather than
            // the parsed floats.
            data.addElement(gpaArray[check3]);
            data.addElement(gpaArray[check4]);
            data.addElement(diff);
            data.addElement(diffPercent);
            data.addElement(stulist.getString("stdistrict"));
            data.addElement(stulist.getString("styear"));
            data.addElement(stulist.getString("recnum"));
            rows.addElement(data);
          }
        }
      }
      try {
        // A failure here is only logged, and pd is returned with its header set.
        pd.set_ROWS(rows);
      } catch (Exception e) {

        miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", "Error adding row to pd");
      }
      // The result set was opened by getList but is closed here once all rows have been read.
      stulist.close();
      stulist = null;
    } catch (SQLException e) {

      // An SQL error ends the loop early. Rows gathered before the error are not stored in pd,
      // because set_ROWS is not reached.
      miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", e.getMessage());
    }
    return pd;
  }



  /**Returns the rounded term GPA values of a student */

  public static String[] getStudentGPA(String year, String district, 
      String school, PCLDataLink dlink, String grade, String sidno, secAdd sa) {

    // getStudentGPA returns one student's term GPAs as 18 strings. Slots 0–7 and 8–11 come from
    // two fixed column groups. Slots 12–15 and 16–17 come from groups whose column variant depends
    // on the school's switch settings.
    String[] gpas = new String[18];
    // These defaults apply when no switch row matches: unadjusted alpha columns, the plain second
    // group and the "f" variant of the last group.
    String[] gradeDisplay = {"AB", "S", "F"};
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    DecimalFormat dFormat = new DecimalFormat("0.0000");

    /* retrieve gradign scheme for the school */

    try {  
      // Finds the switch row whose grade range covers the student's grade. Both bounds and the
      // grade are compared as numbers, so "09" and "9" compare equal.
      pstmt = dlink.prepareStatement("SELECT swrcgpatype,swrcsemestergpa,swrcfinalgpa "
                  + "FROM SWITCHES WHERE swrectype = '04' "
                  + "AND swyear = ? AND swschool = ? AND swdistrict = ? "
                  + "AND to_number(swrcgdfrom,'00') <= to_number(?, '00') "
                  + "AND to_number(swrcgdthru,'00') >= to_number(?, '00') ", false);
      pstmt.setString(1, year);
      pstmt.setString(2, school);
      pstmt.setString(3, district);
      pstmt.setString(4, grade);
      pstmt.setString(5, grade);
    
      rs = pstmt.executeQuery();
      rs.last();
    
      // If several switch rows match, the last one wins. Null columns become "", which matches
      // none of the branch codes below.
      if (rs.last()) {
        for (int i = 0; i < 3; i++) {
          gradeDisplay[i] = rs.getString(i + 1);
          gradeDisplay[i] = (gradeDisplay[i] != null) ? gradeDisplay[i].trim() : "";
        }
      }
    } catch (SQLException e) {
      
      miscLogFile.log(sa.getUserName(), "<grCurGpaAuditLogic>", "GradeDisplay " + e.getMessage());    
    }  finally {
      // Both objects are closed and cleared in finally so the GPA query below can reuse the same
      // variables.
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (Exception ignore) {
          rs = null;
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
          pstmt = null;
        } catch (Exception ignore) {
          pstmt = null;
        }
      }
    }

    /* retrieve the student's gpa information */

    try {  
      // Reads the student's GPA record for the year, district and school. If several match, the
      // last row is used.
      pstmt = dlink.prepareStatement("SELECT * FROM stugpa "
        + "WHERE gpyear = ? AND gpdistrict = ? "
        + "AND gpschool = ? AND gpsidno = ? ", false);
      pstmt.setString(1, year);
      pstmt.setString(2, district);
      pstmt.setString(3, school);
      pstmt.setString(4, sidno);
      rs = pstmt.executeQuery();
      rs.last();
      if (rs.last()) {
        
        // The first switch value picks one of four column families: AB, NB, AL or NL. Any other
        // value leaves every slot null, and they later become "0.000".
        if (gradeDisplay[0].equals("AB")) {

        /* section below retrieves non-adjusted, alphanumeric marks that will be used 
         * to screen for the GPA Audit
         */

          gpas[0] = rs.getString("gpgpaalpp1");
          gpas[1] = rs.getString("gpgpaalpp2");
          gpas[2] = rs.getString("gpgpaalpp3");
          gpas[3] = rs.getString("gpgpaalpp4");
          gpas[4] = rs.getString("gpgpaalpp5");
          gpas[5] = rs.getString("gpgpaalpp6");
          gpas[6] = rs.getString("gpgpaalpp7");
          gpas[7] = rs.getString("gpgpaalpp8");
          gpas[8] = rs.getString("gpgpaalpe1");
          gpas[9] = rs.getString("gpgpaalpe2");
          gpas[10] = rs.getString("gpgpaalpe3");      
          gpas[11] = rs.getString("gpgpaalpe4");
          // A second switch value of "D" picks the columns with the "d" suffix for slots 12–15.
          // Anything else picks the unsuffixed columns.
          if (gradeDisplay[1].equals("D")) {
            gpas[12] = rs.getString("gpgpaalps1d");
            gpas[13] = rs.getString("gpgpaalps2d");
            gpas[14] = rs.getString("gpgpaalps3d");
            gpas[15] = rs.getString("gpgpaalps4d");
          } else {
            gpas[12] = rs.getString("gpgpaalps1");
            gpas[13] = rs.getString("gpgpaalps2");
            gpas[14] = rs.getString("gpgpaalps3");
            gpas[15] = rs.getString("gpgpaalps4");
          }
          // The third switch value picks the "d", "s" or "f" suffix for slots 16–17. Any value
          // other than "D" or "S" falls through to "f".
          if (gradeDisplay[2].trim().equals("D")) {
            gpas[16] = rs.getString("gpgpaalpf1d");
            gpas[17] = rs.getString("gpgpaalpf2d");
          } else {
            if (gradeDisplay[2].equals("S")) {
              gpas[16] = rs.getString("gpgpaalpf1s");
              gpas[17] = rs.getString("gpgpaalpf2s");
            } else {
              gpas[16] = rs.getString("gpgpaalpf1f");
              gpas[17] = rs.getString("gpgpaalpf2f");
            }
          }
        } else {
          if (gradeDisplay[0].equals("NB")) {

        /* section below retrieves non-adjusted, numeric marks that will be used 
         * to screen for the GPA Audit
         */

            gpas[0] = rs.getString("gpgpanump1");
            gpas[1] = rs.getString("gpgpanump2");
            gpas[2] = rs.getString("gpgpanump3");
            gpas[3] = rs.getString("gpgpanump4");
            gpas[4] = rs.getString("gpgpanump5");
            gpas[5] = rs.getString("gpgpanump6");
            gpas[6] = rs.getString("gpgpanump7");
            gpas[7] = rs.getString("gpgpanump8");
            gpas[8] = rs.getString("gpgpanume1");
            gpas[9] = rs.getString("gpgpanume2");
            gpas[10] = rs.getString("gpgpanume3");      
            gpas[11] = rs.getString("gpgpanume4");
            if (gradeDisplay[1].equals("D")) {
              gpas[12] = rs.getString("gpgpanums1d");
              gpas[13] = rs.getString("gpgpanums2d");
              gpas[14] = rs.getString("gpgpanums3d");
              gpas[15] = rs.getString("gpgpanums4d");
            } else {
              gpas[12] = rs.getString("gpgpanums1");
              gpas[13] = rs.getString("gpgpanums2");
              gpas[14] = rs.getString("gpgpanums3");
              gpas[15] = rs.getString("gpgpanums4");
            }
            if (gradeDisplay[2].equals("D")) {
              gpas[16] = rs.getString("gpgpanumf1d");
              gpas[17] = rs.getString("gpgpanumf2d");
            } else {
              if (gradeDisplay[2].equals("S")) {
                gpas[16] = rs.getString("gpgpanumf1s");
                gpas[17] = rs.getString("gpgpanumf2s");
              } else {
                gpas[16] = rs.getString("gpgpanumf1f");
                gpas[17] = rs.getString("gpgpanumf2f");
              }
            }
          } else {
            if (gradeDisplay[0].equals("AL")) {

            /* section below retrieves weighted, alphanumeric marks that will be used 
             * to screen for the GPA Audit
             */

              gpas[0] = rs.getString("gpgpaadjalpp1");
              gpas[1] = rs.getString("gpgpaadjalpp2");
              gpas[2] = rs.getString("gpgpaadjalpp3");
              gpas[3] = rs.getString("gpgpaadjalpp4");
              gpas[4] = rs.getString("gpgpaadjalpp5");
              gpas[5] = rs.getString("gpgpaadjalpp6");
              gpas[6] = rs.getString("gpgpaadjalpp7");
              gpas[7] = rs.getString("gpgpaadjalpp8");
              gpas[8] = rs.getString("gpgpaadjalpe1");
              gpas[9] = rs.getString("gpgpaadjalpe2");
              gpas[10] = rs.getString("gpgpaadjalpe3");      
              gpas[11] = rs.getString("gpgpaadjalpe4");
              if (gradeDisplay[1].equals("D")) {
                gpas[12] = rs.getString("gpgpaadjalps1d");
                gpas[13] = rs.getString("gpgpaadjalps2d");
                gpas[14] = rs.getString("gpgpaadjalps3d");
                gpas[15] = rs.getString("gpgpaadjalps4d");
              } else {
                gpas[12] = rs.getString("gpgpaadjalps1");
                gpas[13] = rs.getString("gpgpaadjalps2");
                gpas[14] = rs.getString("gpgpaadjalps3");
                gpas[15] = rs.getString("gpgpaadjalps4");
              }
              if (gradeDisplay[2].equals("D")) {
                gpas[16] = rs.getString("gpgpaadjalpf1d");
                gpas[17] = rs.getString("gpgpaadjalpf2d");
              } else {
                if (gradeDisplay[2].equals("S")) {
                  gpas[16] = rs.getString("gpgpaadjalpf1s");
                  gpas[17] = rs.getString("gpgpaadjalpf2s");
                } else {
                  gpas[16] = rs.getString("gpgpaadjalpf1f");
                  gpas[17] = rs.getString("gpgpaadjalpf2f");
                }
              }
            } else {
              if (gradeDisplay[0].equals("NL")) {

            /* section below retrieves weighted, numeric marks that will be used 
             * to screen for the GPA Audit
             */

                gpas[0] = rs.getString("gpgpaadjnump1");
                gpas[1] = rs.getString("gpgpaadjnump2");
                gpas[2] = rs.getString("gpgpaadjnump3");
                gpas[3] = rs.getString("gpgpaadjnump4");
                gpas[4] = rs.getString("gpgpaadjnump5");
                gpas[5] = rs.getString("gpgpaadjnump6");
                gpas[6] = rs.getString("gpgpaadjnump7");
                gpas[7] = rs.getString("gpgpaadjnump8");
                gpas[8] = rs.getString("gpgpaadjnume1");
                gpas[9] = rs.getString("gpgpaadjnume2");
                gpas[10] = rs.getString("gpgpaadjnume3");      
                gpas[11] = rs.getString("gpgpaadjnume4");
                if (gradeDisplay[1].equals("D")) {
                  gpas[12] = rs.getString("gpgpaadjnums1d");
                  gpas[13] = rs.getString("gpgpaadjnums2d");
                  gpas[14] = rs.getString("gpgpaadjnums3d");
                  gpas[15] = rs.getString("gpgpaadjnums4d");
                } else {
                  gpas[12] = rs.getString("gpgpaadjnums1");
                  gpas[13] = rs.getString("gpgpaadjnums2");
                  gpas[14] = rs.getString("gpgpaadjnums3");
                  gpas[15] = rs.getString("gpgpaadjnums4");
                }
                if (gradeDisplay[2].equals("D")) {
                  gpas[16] = rs.getString("gpgpaadjnumf1d");
                  gpas[17] = rs.getString("gpgpaadjnumf2d");
                } else {
                  if (gradeDisplay[2].equals("S")) {
                    gpas[16] = rs.getString("gpgpaadjnumf1s");
                    gpas[17] = rs.getString("gpgpaadjnumf2s");
                  } else {
                    gpas[16] = rs.getString("gpgpaadjnumf1f");
                    gpas[17] = rs.getString("gpgpaadjnumf2f");
                  }
                }
              }
            }
          }
        }
      }
    } catch (SQLException gpaException) {

      // A query failure is only printed. Unfilled slots stay null and are normalized to "0.000"
      // below.
      gpaException.printStackTrace();
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (Exception ignore) {
          rs = null;
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
          pstmt = null;
        } catch (Exception ignore) {
          pstmt = null;
        }
      }
    }
    //round the gpa's and trim them to have 3 places after the decimal point
    for (int i = 0; i < gpas.length; i++) {
      // A null slot becomes "0" so every entry can be parsed and formatted.
      gpas[i] = (gpas[i] != null) ? gpas[i].trim() : "0";

      float gpa;
      try {
        gpa = Float.parseFloat(gpas[i]);
      } catch (NumberFormatException nfe) {
        // Non-numeric text, such as a letter mark, is treated as zero.
        gpas[i] = "0";
        gpa = 0f;
      }
      
      /* round the gpa to 3 places after the decimal point, then trim and store 
       * them in the array
       */

      gpa += 0.0005F;

      // With the 0.0005 already added, 3.14159 becomes about 3.14209 and formats as "3.1421". A
      // missing value formats as "0.0005".
      gpas[i] = dFormat.format(gpa);
      
      if (gpas[i].length() > gpas[i].indexOf(".") + 4) {
        // Cuts the value to three decimals, so "3.1421" becomes "3.142" and "0.0005" becomes
        // "0.000".
        gpas[i] = gpas[i].substring(0, gpas[i].indexOf(".") + 4); 
      }
    }
    // The array always has 18 entries, each a numeric string with three decimals.
    return gpas;
  }
}
