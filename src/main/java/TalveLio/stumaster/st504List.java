/*
 * Builds report tables of students who have a 504 record or an AD special code, plus code legends
 * and a school name, and picks which one by the first matching key in a params map. buildData puts
 * together a parameterized query on stu0001 with a parallel bind vector filled by inList, then
 * checks each returned student against is504 and isInCodeStore. For each student kept it turns
 * disability and accommodation codes into descriptions through manReader lookup maps, derives the
 * next eval and IAP dates and an assessment label, and emits either one summary row or several
 * detail rows. The legend builders merge code tables through addMergeVector and addRows.
 * get504StudentRecords loads a studentRecord per recnum and reports progress through
 * ProgressLogic.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields, so every call works only on its arguments and the database; all helpers except
 * the Vector-returning dispatcher are static.
 */
public class st504List {

  public st504List() {
  }

  /**
   * Instance dispatcher with the class's name that returns only the row vector, dropping the
   * header. Keys are tested in a fixed order (BuildTableData, DisabilityLegend,
   * AccommodationLegend, 504Legend, BuildSchoolName), so when params holds several keys only the
   * first one in that order is acted on.
   */
  public Vector st504List(Connection con, HashMap params) {
    Vector data = new Vector();

    PamsData TableData = new PamsData();

    // Presetting an empty row vector means a params map with none of the known keys still returns
    // an empty Vector rather than whatever a bare PamsData holds.
    TableData.set_ROWS(data);

    if (params.containsKey("BuildTableData")) {
      TableData = st504List.buildData(con, params);
    }
    else if (params.containsKey("DisabilityLegend")) {
      TableData = st504List.buildDisability();
    }
    else if (params.containsKey("AccommodationLegend")) {
      TableData = st504List.buildAccommodation();
    }
    else if (params.containsKey("504Legend")) {
      TableData = st504List.buildLegend();
    }
    else if (params.containsKey("BuildSchoolName")) {
      TableData = st504List.buildSchoolName(con, params);
    }

    return TableData.get_ROWS();
  }


  /**
   * Same dispatch as the Vector version, but returns the whole PamsData
   * (header and rows) instead of only the row vector.
   */
  public static PamsData st504List(Connection con, HashMap params, secAdd add) {

    Vector data = new Vector();
    PamsData TableData = new PamsData();
    TableData.set_ROWS(data);
    // The branch order matches the instance version, so both entry points pick the same builder
    // for the same params.
    if (params.containsKey("BuildTableData") ) {
      TableData = st504List.buildData(con, params);
    }
    else if (params.containsKey("DisabilityLegend")) {
      TableData = st504List.buildDisability();
    }
    else if (params.containsKey("AccommodationLegend")) {
      TableData = st504List.buildAccommodation();
    }
    else if (params.containsKey("504Legend")) {
      TableData = st504List.buildLegend();
    }
    else if (params.containsKey("BuildSchoolName")) {
      TableData = st504List.buildSchoolName(con, params);
    }

    return TableData;
  }


  /**
   * Produces a 23-column table, one or more rows per qualifying student. Required params are year,
   * district, school, grades, team, counselor, show, ssn and Date; a missing one throws inside the
   * outer try, and the result is then the header with whatever rows were gathered before the
   * failure.
   */
  private static PamsData buildData(Connection con, HashMap params) {

    PamsData TableData = new PamsData();
    Vector data = new Vector();
    Vector row = new Vector();
    Vector head = new Vector();

    // This header order is the column contract: the summary row and the first detail row below add
    // their values in exactly this order, and each continuation detail row also carries 23 cells.
    head.addElement("name");
    head.addElement("stsidno");
    head.addElement("stssn");
    head.addElement("stschool");
    head.addElement("stgrade");
    head.addElement("stethnic");
    head.addElement("stgender");
    head.addElement("stage");
    head.addElement("stbirthdate");
    head.addElement("sthomeroom");
    head.addElement("disability");
    head.addElement("assessment");
    head.addElement("accommodation");
    head.addElement("initeval");
    head.addElement("evalDate");
    head.addElement("nexteval");
    head.addElement("iapDate");
    head.addElement("nextiap");
    head.addElement("styear");
    head.addElement("stdistrict");
    head.addElement("strecnum");
    head.addElement("sfexitcode");
    head.addElement("sfexitdate");

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    // The MM/dd/yyyy form is used only for the wasSpedStudent check; the two yyyy-MM-dd formatters
    // serve the query date and the displayed dates.
    SimpleDateFormat sdfUs = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat sdfIso = new SimpleDateFormat("yyyy-MM-dd");
    Date newDate = null;

    // Filter strings produced by formatCSV are compared with this two-quote literal to decide
    // whether a school, grade, team or counselor filter was actually supplied.
    String empty = "''";

    try {
      // A missing Date key casts null without throwing, so newDate stays null; only a value of
      // another type reaches the fallback. The Tdate line below formats params.get("Date")
      // directly, so in practice a Date must be present.
      newDate = (Date) params.get("Date");
    }
    catch (Exception e) {
      newDate = new Date();
    }

    Boolean showRemote = false;
    Boolean printBreak = false;

    PCLDataLink dlink = new PCLDataLink(con);
    try {
      String Year = StringUtil.scrub(params.get("year").toString());
      String District = StringUtil.scrub(params.get("district").toString());
      String SchoolS = StringUtil.scrub(params.get("school").toString());
      // SchoolL is the quoted, comma-formatted form used only for emptiness tests, while SchoolS,
      // the raw list, is what inList splits and binds.
      String SchoolL = StringUtil.formatCSV(StringUtil.scrub(params.get("school").
          toString()));
      String GradeL = StringUtil.formatCSV(StringUtil.scrub(params.get("grades").
          toString()));
      String teamList = StringUtil.formatCSV(StringUtil.scrub(params.get("team").
          toString()), false);
      String counselor = StringUtil.formatCSV(StringUtil.scrub(params.get(
          "counselor").toString()), false);
      String GradeS = StringUtil.scrub(params.get("grades").toString());
      String teamS = StringUtil.scrub(params.get("team").toString());
      String counselorS = StringUtil.scrub(params.get("counselor").toString());
      // Tdate in yyyy-MM-dd is passed to StandardAssess as the as-of text, and spedDate in
      // MM/dd/yyyy is the form wasSpedStudent receives for the show filter.
      String Tdate = sdf.format( (Date) params.get("Date"));
      String spedDate = sdfUs.format( (Date) params.get("Date"));
      String show = StringUtil.scrub(params.get("show").toString());
      String showSSN = StringUtil.scrub(params.get("ssn").toString());

      // Both checkers are built once per call with the as-of date and then queried per student ID
      // inside the loop, so every row of one report uses the same date.
      isSped spedCheck = new isSped(newDate, con);
      is504 is504Check = new is504(newDate, con, District);

      try {
        // A value of the wrong type raises ClassCastException and falls back to false; the same
        // pattern guards printBreak below.
        if (params.containsKey("showRemote")) {
          showRemote = (Boolean) params.get("showRemote");
        }
        else {
          showRemote = false;
        }
      }
      catch (Exception e) {
        showRemote = false;
      }

      try {
        if (params.containsKey("printBreak")) {
          printBreak = (Boolean) params.get("printBreak");
        }
        else {
          printBreak = false;
        }
      }
      catch (Exception e) {
        printBreak = false;
      }

      String selectDisability = "";
      String selectAccommodation = "";
      if (params.containsKey("Disability")) {
        selectDisability = StringUtil.scrub(params.get("Disability").toString());
      }
      if (params.containsKey("Accommodation")) {
        selectAccommodation = StringUtil.scrub(params.get("Accommodation").
                                               toString());
      }
      boolean useDetail = false;

      try {
        // useDetail is a primitive, so a missing key unboxes null, throws, and the catch turns
        // that into summary mode.
        useDetail = (Boolean) params.get("useDetail");
      }
      catch (Exception e) {
        useDetail = false;
      }

      // An empty or one-character selection string yields an empty vector, which later means no
      // disability or accommodation filter is applied.
      Vector Disable = CutSelection(selectDisability);
      Vector Accommodate = CutSelection(selectAccommodation);

      isInCodeStore inSpec = null;
      // Students holding any of the AD0 to AD9 codes in the SPEC store for this district as of
      // newDate are reported even when is504 says they have no 504 record.
      inSpec = new isInCodeStore(newDate, con, District,"SPEC","'AD0','AD1','AD2','AD3','AD4','AD5','AD6','AD7','AD8','AD9'");

      // printBreak groups the rows by school
      String query    = printBreak.booleanValue() ?
          "SELECT DISTINCT ON (stschool, stlname, stfname, stsidno) " :"SELECT DISTINCT ON (stlname, stfname, stsidno) ";
          // recnum is aliased to strecnum so the row reader and the header use the same name.
          query += "stsidno, stedate, stlname, stfname, stmidname, stgrade, stethnic, stgender, stschool, stldate, stbirthdate," +
                   "styear, stdistrict, recnum AS strecnum, sthomeroom, ";
      // Either column lands under the stssn alias, so the reading code below never needs to know
      // which one was selected.
      if (showSSN.equals("SSN")) {
        query += "stssn ";
      }
      else {
        query += "ststateid AS stssn ";
      }
      // bind must receive values in exactly the order their ? marks are appended to query, since
      // the binding loop sets parameter b+1 from element b; every clause below adds its values
      // right after adding its marks.
      Vector bind = new Vector();
      // District and Year become parameters 1 and 2; the leave-date test keeps students who have
      // no leave date or leave after newDate.
      query += "FROM stu0001 WHERE stdistrict = ? " +
          "AND styear = ? AND (stldate IS NULL OR stldate > '" +
          newDate + "') ";
      bind.addElement(District);
      bind.addElement(Year);
      // The plain school filter applies only outside remote mode; in remote mode the school list
      // is applied inside the schedule subquery instead.
      if (!showRemote) {
        // A school string longer than three characters is treated as a list: "001,002" has length
        // 7 and becomes IN (?,?) with two binds, while "001" is bound once for an equality test.
        if (SchoolS.length() > 3) {
          query += " AND stschool IN (" + inList(SchoolS, bind) + ")";
        }
        else if (!SchoolS.equals("")) {
          query += " AND stschool = ?";
          bind.addElement(SchoolS);
        }
      }

      if ( (GradeL.length() > 0) && !GradeL.equals(empty)) {
        query += " AND stgrade IN (" + inList(GradeS, bind) + ")";
      }

      // When the formatted team list is more than the empty literal and starts with it, the quoted
      // empty value came first, so students with no team are admitted alongside the listed teams.
      if (!teamList.equals(empty) && teamList.startsWith(empty)) {
        query += " AND (stteam IN (" + inList(teamS, bind) + ")  or stteam is null) ";
      }
      else if (!teamList.equals(empty)) {
        query += " AND stteam IN (" + inList(teamS, bind) + ") ";
      }

      if (!counselor.equals(empty)) {
        query += " AND stcounselor IN (" + inList(counselorS, bind) + ") ";
      }

      if (showRemote) {
        // With no school chosen, students qualify if they are scheduled into any section flagged
        // reisremote for the year; the three Year binds after this clause match its three ? marks
        // in order.
        if (SchoolL.equals(empty)) {
          query += " AND ( styear=? AND stsidno IN " +
              "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
              " WHERE styear = scyear AND scyear = reyear AND reyear = ? " +
              " AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " +
              " AND stschool = scschool AND scschool = reschool " +
              " AND stsidno = scsidno AND resection = scsec AND resection IN " +
              "(SELECT DISTINCT resection FROM resource" +
              " WHERE reyear=? AND reisremote = true))) ";
          bind.addElement(Year);
          bind.addElement(Year);
          bind.addElement(Year);
        }
        else {
          query += " AND ( styear=? AND stsidno IN (SELECT DISTINCT scsidno " +
              "FROM stu0001, schedprd,resource  " +
              " WHERE styear = scyear AND scyear = reyear AND reyear = ? " +
              " AND stdistrict = scdistrict AND scdistrict = redistrict " +
              "AND redistrict=? AND revocdistrict=?";
          // Bind order for this branch is Year, Year, District, District, then each school from
          // inList, then Year, then the schools again, then District, matching the marks as they
          // are appended.
          bind.addElement(Year);
          bind.addElement(Year);
          bind.addElement(District);
          bind.addElement(District);
          query += " AND stschool = scschool AND scschool = reschool AND revocschool IN (" +
              inList(SchoolS, bind) + ")"
              +
              " AND resection = scsec  AND stsidno = scsidno AND resection IN " +
              "(SELECT DISTINCT R.resection FROM resource AS R WHERE " +
              "R.reyear=? AND R.reschool IN (";
          bind.addElement(Year);
          query += inList(SchoolS, bind) + ") " +
              "AND R.redistrict=? AND R.reisremote = true))) ";
          bind.addElement(District);
        }
      }

      // PostgreSQL requires the DISTINCT ON expressions to lead the ORDER BY, so both choices keep
      // the same leading columns as the SELECT built above.
      query += printBreak.booleanValue() ? " ORDER BY stschool,stlname,stfname,stsidno" :
          " ORDER BY stlname,stfname,stsidno";

      miscLogFile.log("", "<st504List> ", query);

      PreparedStatement prst = dlink.prepareStatement(query, false);
      for (int b = 0; b < bind.size(); b++) {
        prst.setString(b + 1, (String) bind.elementAt(b));
      }
      ResultSet rs = null;
      // If execution fails rs stays null, rs.first() then throws, and the outer catch leaves the
      // table with only its header.
      try {
        rs = prst.executeQuery();
      }catch(Exception sEx){
    	  sEx.printStackTrace();
      }
      manReader mr = new manReader(dlink);
      // Each manReader map links a code to its description; all are loaded once per call and
      // reused for every student.
      HashMap disH = mr.getHashMap("504disabilities");
      HashMap fiveOldH = mr.getHashMap("504testingaccomodations");
      HashMap fiveBH = mr.getHashMap("504_acc_partb");
      HashMap fiveCH = mr.getHashMap("504_acc_partc");
      HashMap fiveDH = mr.getHashMap("504_acc_partd");
      HashMap fiveEH = mr.getHashMap("504_acc_parte");
      HashMap fiveFH = mr.getHashMap("504_acc_partf");
      HashMap fiveGH = mr.getHashMap("504_acc_partg");
      HashMap fiveHH = mr.getHashMap("504_acc_parth");
      HashMap fiveIH = mr.getHashMap("504_acc_parti_testtype");
      HashMap fiveIAH = mr.getHashMap("504_acc_parti_papergrades38MathandEla");
      HashMap fiveIBH = mr.getHashMap("504_acc_parti_papergrades38science");
      HashMap fiveICH = mr.getHashMap("504_acc_parti_onlinegrades38mathela");
      HashMap fiveIDH = mr.getHashMap("504_acc_parti_onlineendofcourse");
      HashMap fiveJH = mr.getHashMap("504_acc_partj");
      HashMap fiveKH = mr.getHashMap("504_acc_partk");

      // The three disability tables are combined into one map; when a code appears in more than
      // one, the later putAll wins, so the AM entry takes precedence over ASE, and ASE over AAL.
      HashMap disAAL = mr.getHashMap("504disabilities_AAL_2017");
      HashMap disASE = mr.getHashMap("504disabilities_ASE_2017");
      HashMap disAM = mr.getHashMap("504disabilities_AM_2017");
      HashMap dis2017 = new HashMap();
      dis2017.putAll(disAAL);
      dis2017.putAll(disASE);
      dis2017.putAll(disAM);

      HashMap fiveB2017 = mr.getHashMap("504_acc_partb_2017");
      HashMap fiveC2017 = mr.getHashMap("504_acc_partc_2017");
      HashMap fiveD2017 = mr.getHashMap("504_acc_partd_2017");
      HashMap fiveE2017 = mr.getHashMap("504_acc_parte_2017");
      HashMap fiveF2017 = mr.getHashMap("504_acc_partf_2017");
      HashMap fiveG2017 = mr.getHashMap("504_acc_partg_2017");
      HashMap fiveH2017 = mr.getHashMap("504_acc_parth_2017");
      HashMap fiveI2017 = mr.getHashMap("504_acc_parti_testtype_2017");
      HashMap fiveIPA2017 = mr.getHashMap("504_acc_parti_papergrades34_Math_2017");
      HashMap fiveIPB2017 = mr.getHashMap("504_acc_parti_papergrades34_ELA_2017");
      HashMap fiveIPC2017 = mr.getHashMap("504_acc_parti_papergrades34_SocialStudies_2017");
      HashMap fiveIPD2017 = mr.getHashMap("504_acc_parti_papergrades38_Science_2017");
      HashMap fiveIOA2017 = mr.getHashMap("504_acc_parti_onlinegrades38_Math_2017");
      HashMap fiveIOB2017 = mr.getHashMap("504_acc_parti_onlinegrades38_ELA_2017");
      HashMap fiveIOC2017 = mr.getHashMap("504_acc_parti_onlinegrades38_SocialStudies_2017");
      HashMap fiveIOD2017 = mr.getHashMap("504_acc_parti_online_endofcourse_2017");


      // first() needs a scrollable result set; an empty result skips the student loop, and the
      // last/first pair leaves the cursor on the first row.
      if (rs.first()) {
      rs.last();
      rs.getRow();
      rs.first();

        String sidno = "";
        do {
          sidno = StringUtil.scrub(rs.getString("stsidno"));
          String ADSpecCode = "";
          boolean Spec504 = false;
          // Spec504 and ADSpecCode are per student and drive both whether the student is included
          // and which AD codes are appended to the disability list.
          if (inSpec.isInCodeStore(sidno)) {
            Spec504 = true;
            ADSpecCode = inSpec.getCodes(sidno);
          }
          if (is504Check.is504(sidno) || Spec504) {
            // An empty version string selects the older description tables throughout the rest of
            // this iteration; any other value selects the versioned tables.
            String version504 = is504Check.getVersion(sidno);
            String first = StringUtil.scrub(rs.getString("stfname"));
            String mid = StringUtil.scrub(rs.getString("stmidname"));
            String last = StringUtil.scrub(rs.getString("stlname"));
            String ssn = StringUtil.scrub(rs.getString("stssn"));
            // Only the real SSN column is reduced to its last four characters; a state ID taken
            // through the alias is shown whole.
            if (showSSN.equals("SSN")) {
              ssn = Last4SSN(ssn);
            }
            String grade = StringUtil.scrub(rs.getString("stgrade"));
            String sch = StringUtil.scrub(rs.getString("stschool"));
            String eth = StringUtil.scrub(rs.getString("stethnic"));
            String gen = StringUtil.scrub(rs.getString("stgender"));
            String birthDate = "";
            String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
            String styear = StringUtil.scrub(rs.getString("styear"));
            String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
            String strecnum = StringUtil.scrub(rs.getString("strecnum"));

            // stbirthdate must be non-null here and at the age calculation, since formatting a
            // null Date throws and ends the build with the rows gathered so far.
            birthDate = sdfIso.format(rs.getDate("stbirthdate"));
            String age = "";
            PCLAgeCalc CalcAge;
            CalcAge = new PCLAgeCalc(rs.getDate("stbirthdate"), newDate);
            age = "" + CalcAge.getAge();

            // AddSelection joins the AD codes with ", ", so after the comma split those entries
            // may begin with a space; the scrub calls below are applied before lookup.
            String disability = is504Check.getDisabilities(sidno);
            disability = AddSelection(disability,ADSpecCode);
            String[] disabilityA = disability.split(",");
            
            Date exitDate = is504Check.getExitDate(sidno);
            String exitDateStr = "";
            if(exitDate != null){
             exitDateStr = sdf.format(exitDate);
            }
            
            String exitCode = StringUtil.scrub(is504Check.getExitCode(sidno));
            
            // rows is the larger of the disability count and the accommodation count, at least 1;
            // for example 3 disabilities and 5 accommodations give 5 detail rows.
            int rows = 1;

            if (disabilityA.length > rows) {
              rows = disabilityA.length;
            }

            // In the older format each entry is replaced by its description alone, so the code
            // itself is not shown in detail rows; an unknown code becomes whatever scrub returns
            // for null.
            if (version504.equals("")) {
              for (int a = 0; a < disabilityA.length; a++) {
                String code = disabilityA[a];
                String descr = "";
                descr = StringUtil.scrub( (String) disH.get(code));
                disabilityA[a] = descr;
              }
            }
            else {
              for (int a = 0; a < disabilityA.length; a++) {
                String code = disabilityA[a];
                // Entries may carry a comment after a colon; only the text before the first colon
                // is the lookup key, and only the next segment is kept as the comment, so a
                // comment containing colons is cut at its first one. An entry "A:note" becomes
                // "A:<description>:note".
                String[] codeA = code.split(":");
                code = StringUtil.scrub(codeA[0]);
                String comment = "";
                if (codeA.length > 1) {
                  comment = codeA[1];
                }

                String descr = StringUtil.scrub( (String) dis2017.get(code));

                disabilityA[a] = code + ":" + descr + ":" + comment;
              }

            }

            if (sidno.equals("2030598")) {
              int i = 0;
            }

            // When an accommodation filter is set, accommodationSubset collects, in filter order,
            // the first student entry whose code part matches each selected code. For example a
            // filter "B1,C2" against entries "C2:x,B1" yields "B1,C2:x"; setting a to accB.length
            // stops the inner scan after the first match.
            String accommodation = is504Check.getAccomodations(sidno);
            String accommodationSubset = "";
            String[] accB = accommodation.split(",");

            if (!selectAccommodation.equals("")) {
              String[] accS = selectAccommodation.split(",");

              for (int b = 0; b < accS.length; b++) {
                String tempA = StringUtil.scrub(accS[b]);
                for (int a = 0; a < accB.length; a++) {
                  String tempB = StringUtil.scrub(accB[a]);
                  if (tempB.contains(":")) {
                    tempB = tempB.substring(0, tempB.indexOf(":"));
                  }
                  if (tempA.equals(tempB)) {
                    if (accommodationSubset.equals("")) {
                      accommodationSubset += accB[a];
                    }
                    else {
                      accommodationSubset += "," + accB[a];
                    }
                    a = accB.length;
                  }
                }
              }
            }

            String[] accA;

            // With a filter that matched nothing, the subset is empty and split gives one empty
            // element, so accA always has at least one entry for the first detail row.
            if (!selectAccommodation.equals("")) {
              accA = accommodationSubset.split(",");
            }
            else {
              accA = accommodation.split(",");
            }

            if (accA.length > rows) {
              rows = accA.length;
            }

            for (int a = 0; a < accA.length; a++) {
              String code = accA[a];
              String[] codeA = code.split(":");
              code = StringUtil.scrub(codeA[0]);
              String comment = "";
              if (codeA.length > 1) {
                comment = codeA[1];
              }

              String descr = "";

              // Prefix order matters because longer prefixes must be tested before shorter ones:
              // "IA" through "ID" come before the bare "I", so "IB3" resolves in fiveIBH, not
              // fiveIH. Any code not starting with B to K falls back to the older general
              // accommodation table.
              if (version504.equals("")) {
                if (code.startsWith("B")) {
                  descr = StringUtil.scrub( (String) fiveBH.get(code));
                }
                else if (code.startsWith("C")) {
                  descr = StringUtil.scrub( (String) fiveCH.get(code));
                }
                else if (code.startsWith("D")) {
                  descr = StringUtil.scrub( (String) fiveDH.get(code));
                }
                else if (code.startsWith("E")) {
                  descr = StringUtil.scrub( (String) fiveEH.get(code));
                }
                else if (code.startsWith("F")) {
                  descr = StringUtil.scrub( (String) fiveFH.get(code));
                }
                else if (code.startsWith("G")) {
                  descr = StringUtil.scrub( (String) fiveGH.get(code));
                }
                else if (code.startsWith("H")) {
                  descr = StringUtil.scrub( (String) fiveHH.get(code));
                }
                else if (code.startsWith("IA")) {
                  descr = StringUtil.scrub( (String) fiveIAH.get(code));
                }
                else if (code.startsWith("IB")) {
                  descr = StringUtil.scrub( (String) fiveIBH.get(code));
                }
                else if (code.startsWith("IC")) {
                  descr = StringUtil.scrub( (String) fiveICH.get(code));
                }
                else if (code.startsWith("ID")) {
                  descr = StringUtil.scrub( (String) fiveIDH.get(code));
                }
                else if (code.startsWith("I")) {
                  descr = StringUtil.scrub( (String) fiveIH.get(code));
                }
                else if (code.startsWith("J")) {
                  descr = StringUtil.scrub( (String) fiveJH.get(code));
                }
                else if (code.startsWith("K")) {
                  descr = StringUtil.scrub( (String) fiveKH.get(code));
                }
                else {
                  descr = StringUtil.scrub( (String) fiveOldH.get(code));
                }
              }
              else {
                // The versioned branch has no fallback table, so codes matching none of these
                // prefixes keep an empty description; J and K codes use the same maps as the older
                // branch.
                if (code.startsWith("B")) {
                  descr = StringUtil.scrub( (String) fiveB2017.get(code));
                }
                else if (code.startsWith("C")) {
                  descr = StringUtil.scrub( (String) fiveC2017.get(code));
                }
                else if (code.startsWith("D")) {
                  descr = StringUtil.scrub( (String) fiveD2017.get(code));
                }
                else if (code.startsWith("E")) {
                  descr = StringUtil.scrub( (String) fiveE2017.get(code));
                }
                else if (code.startsWith("F")) {
                  descr = StringUtil.scrub( (String) fiveF2017.get(code));
                }
                else if (code.startsWith("G")) {
                  descr = StringUtil.scrub( (String) fiveG2017.get(code));
                }
                else if (code.startsWith("H")) {
                  descr = StringUtil.scrub( (String) fiveH2017.get(code));
                }
                else if (code.startsWith("I0")) {
                  descr = StringUtil.scrub( (String) fiveI2017.get(code));
                }
                else if (code.startsWith("IPA")) {
                  descr = StringUtil.scrub( (String) fiveIPA2017.get(code));
                }
                else if (code.startsWith("IPB")) {
                  descr = StringUtil.scrub( (String) fiveIPB2017.get(code));
                }
                else if (code.startsWith("IPC")) {
                  descr = StringUtil.scrub( (String) fiveIPC2017.get(code));
                }
                else if (code.startsWith("IPD")) {
                  descr = StringUtil.scrub( (String) fiveIPD2017.get(code));
                }
                else if (code.startsWith("IOA")) {
                  descr = StringUtil.scrub( (String) fiveIOA2017.get(code));
                }
                else if (code.startsWith("IOB")) {
                  descr = StringUtil.scrub( (String) fiveIOB2017.get(code));
                }
                else if (code.startsWith("IOC")) {
                  descr = StringUtil.scrub( (String) fiveIOC2017.get(code));
                }
                else if (code.startsWith("IOD")) {
                  descr = StringUtil.scrub( (String) fiveIOD2017.get(code));
                }
                else if (code.startsWith("J")) {
                  descr = StringUtil.scrub( (String) fiveJH.get(code));
                }
                else if (code.startsWith("K")) {
                  descr = StringUtil.scrub( (String) fiveKH.get(code));
                }
              }
              // An entry is rewritten to "code:description:comment" only when a description was
              // found; otherwise the raw entry, comment included, is shown as is.
              if (!descr.equals("")) {
                accA[a] = code + ":" + descr + ":" + comment;
              }

            }

            // The next eval is the last eval plus three calendar years; GregorianCalendar clamps
            // the day, so a February 29 date lands on February 28 when the target year is not a
            // leap year.
            Calendar nextEvalC = new GregorianCalendar();

            String initeval = "";
            if (is504Check.getInitialEvalDate(sidno) != null) {
              initeval = sdfIso.format(is504Check.getInitialEvalDate(sidno));
            }

            String lasteval = "";
            String nexteval = "";
            if (is504Check.getLastEvalDate(sidno) != null) {
              lasteval = sdfIso.format(is504Check.getLastEvalDate(sidno));
              nextEvalC.setTime(is504Check.getLastEvalDate(sidno));
              nextEvalC.add(Calendar.YEAR, 3);
              nexteval = sdfIso.format(nextEvalC.getTime());
            }

            // The next IAP date is the review date plus one year, with the same day clamping as
            // the eval date.
            Calendar nextIAPC = new GregorianCalendar();
            String iapDate = "";
            String nextiap = "";

            if (is504Check.getIapReviewDate(sidno) != null) {
              iapDate = sdfIso.format(is504Check.getIapReviewDate(sidno));
              nextIAPC.setTime(is504Check.getIapReviewDate(sidno));
              nextIAPC.add(Calendar.YEAR, 1);
              nextiap = sdfIso.format(nextIAPC.getTime());
            }

            String assessment = "";

            assessment = StandardAssess(dlink, District, sidno, grade, newDate,
                                        Tdate, spedCheck, is504Check);

            boolean use = true;

            // "Sped Only" keeps students wasSpedStudent reports for spedDate, "Non Sped" keeps the
            // rest, and any other value of show keeps everyone.
            if (show.equals("Sped Only")) {
              if (!spedCheck.wasSpedStudent(sidno, spedDate)) {
                use = false;
              }
            }
            else if (show.equals("Non Sped")) {
              if (spedCheck.wasSpedStudent(sidno, spedDate)) {
                use = false;
              }
            }

            boolean useDisable = false;
            boolean useAccommodate = false;
            // A student with no disability codes is dropped whenever a disability filter is set;
            // with no filter everyone passes, and otherwise CheckSelection needs at least one
            // shared code.
            if (disability.equals("") && !Disable.isEmpty()) {
              useDisable = false;
            }
            else if (Disable.isEmpty()) {
              useDisable = true;
            }
            else {
              useDisable = CheckSelection(Disable, disability);
            }

            if (Accommodate.isEmpty()) {
              useAccommodate = true;
            }
            else {
              // The accommodation filter is tested against the student's full accommodation list,
              // not the subset built above.
              useAccommodate = CheckSelection(Accommodate, accommodation);

            }
            if (useDisable && useAccommodate && use) {
              use = true;
            }
            else {
              use = false;
            }

            if (use) {
              // Summary mode writes one row per student with the whole lists joined by ", "; the
              // filtered subset is shown in place of the full list whenever it is not empty.
              if (!useDetail) {
                row.addElement(last + ", " + first + " " + mid);
                row.addElement(sidno);
                row.addElement(ssn);
                row.addElement(sch);
                row.addElement(grade);
                row.addElement(eth);
                row.addElement(gen);
                row.addElement(age);
                row.addElement(birthDate);
                row.addElement(homeroom);

                if (disability.contains(",")) {
                  disability = disability.replaceAll(",", ", ");
                }
                row.addElement(disability);
                row.addElement(assessment);
                if (!accommodationSubset.equals("")) {
                  if (accommodationSubset.contains(",")) {
                    accommodationSubset = accommodationSubset.replaceAll(",",
                        ", ");
                  }
                  row.addElement(accommodationSubset);
                }
                else {
                  if (accommodation.contains(",")) {
                    accommodation = accommodation.replaceAll(",", ", ");
                  }
                  row.addElement(accommodation);
                }
                row.addElement(initeval);
                row.addElement(lasteval);
                row.addElement(nexteval);
                row.addElement(iapDate);
                row.addElement(nextiap);
                row.addElement(styear);
                row.addElement(stdistrict);
                row.addElement(strecnum);
                row.addElement(exitCode);
                row.addElement(exitDateStr);
                data.addElement(row);
              }
              else {
                // First, loop through, create first row, then will flush off the remaining if another row is needed.
                for (int a = 0; a < rows; a++) {
                  //Create base row
                  if (a == 0) {
                    // The first detail row carries every column plus the first disability and
                    // accommodation entry; both arrays always hold at least one element, so index
                    // 0 is in range.
                    row = new Vector();
                    row.addElement(last + ", " + first + " " + mid);
                    row.addElement(sidno);
                    row.addElement(ssn);
                    row.addElement(sch);
                    row.addElement(grade);
                    row.addElement(eth);
                    row.addElement(gen);
                    row.addElement(age);
                    row.addElement(birthDate);
                    row.addElement(homeroom);

                    row.addElement(disabilityA[a]);

                    row.addElement(assessment);

                    row.addElement(accA[a]);

                    row.addElement(initeval);
                    row.addElement(lasteval);
                    row.addElement(nexteval);
                    row.addElement(iapDate);
                    row.addElement(nextiap);
                    row.addElement(styear);
                    row.addElement(stdistrict);
                    row.addElement(strecnum);
                    row.addElement(exitCode);
                    row.addElement(exitDateStr);
                    data.addElement(row);
                  }
                  else {
                    // Continuation rows leave every column blank except disability and
                    // accommodation, and also school when printBreak is on so the school grouping
                    // stays visible; the shorter array yields blanks once it runs out.
                    row = new Vector();
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    if (printBreak) {
                      row.addElement(sch);
                    }
                    else {
                      row.addElement("");
                    }
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    String disDescr = "";
                    if (disabilityA.length > a) {
                      disDescr = disabilityA[a];
                    }
                    row.addElement(disDescr);
                    row.addElement("");

                    String accDescr = "";
                    if (accA.length > a) {
                      accDescr = accA[a];
                    }

                    row.addElement(accDescr);
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    data.addElement(row);
                  }
                }
              }
            }
            // A fresh vector per student keeps summary mode from appending onto a row already
            // stored in data.
            row = new Vector();
          }
        }
      while (rs.next());
      }
    }
    catch (Exception exc) {
      // Any exception here ends the loop early; the header and the rows collected so far are still
      // returned below.
      exc.printStackTrace();
    }

    TableData.set_HEADER(head);
    TableData.set_ROWS(data);

    return TableData;
  }

  /**
   * Formats as MM/dd/yy: Calendar months are zero-based, hence the +1, so month index 0 gives
   * "01/". Day and month are zero-padded to two digits, and a four-digit year keeps only its last
   * two digits through substring(2).
   */
  public static String CalFormat(Calendar cdate) {
    String str = "";

    int m = cdate.get(Calendar.MONTH) + 1;
    if (m < 10) {
      str += "0" + m + "/";
    }
    else {
      str += m + "/";
    }
    int d = cdate.get(Calendar.DATE);
    if (d < 10) {
      str += "0" + d + "/";
    }
    else {
      str += d + "/";
    }

    int y = cdate.get(Calendar.YEAR);
    String syear = "" + y;
    syear = syear.substring(2);
    str += syear;
    return str;
  }

  /**
   * Appends code to Selected with ", " only when both are non-empty after scrubbing, so ("A","B")
   * gives "A, B", ("","B") gives "B", and an empty code returns Selected unchanged.
   */
  public static String AddSelection(String Selected, String code) {
    Selected = StringUtil.scrub(Selected);
    code = StringUtil.scrub(code);
    if (code.length() > 0) {
      if (Selected.length() > 0) {
        Selected += ", " + code;
      }
      else {
        Selected += code;
      }
    }

    return Selected;
  }

  // This method seperates the selected option set and supports a selection
  // that is in a format like:
  // StringA,StringB,StringC
  public static Vector CutSelection(String select) {
    // Tracing "A,B,C": the comma at 1 yields "A" and ender 2, the comma at 3 yields "B" and ender
    // 4, no further comma yields "C", and ender is pushed past the end to stop the loop. "A,,B"
    // yields an empty middle element, while a trailing comma adds nothing.
    Vector data = new Vector();
    String temp = "";
    int stoper = 0;
    int ender = 0;

    try {
      if (select.length() > 1) {
        do {
          stoper = select.indexOf(",", ender);

          if (stoper >= 1) { // Found Parse Here
            temp = StringUtil.scrub(select.substring(ender, stoper));
            ender = stoper + 1;
            data.addElement(temp);
          }
          else if (stoper == 0) { // Found Parse and remove initial comma
            // A leading comma is removed and recorded as an empty element; ender stays 0, so the
            // next pass rescans the shortened string from its start.
            select = select.replaceFirst(",", "");
            data.addElement("");
          }
          else { // Does not Found Parse Here
            temp = StringUtil.scrub(select.substring(ender));
            data.addElement(temp);
            ender = select.length() + 10;
          }

        }
        while (ender < select.length());
      }
    }
    catch (Exception e) {
      // A null select throws on length() and lands here, returning an empty vector, which callers
      // treat as no filter.
      System.out.println("Error in CutSelection");
      e.printStackTrace();
    }

    return data;
  }

  /**
   * Returns true as soon as any selected code equals any data entry, either as a whole or through
   * the part before its first colon, so "B1" matches both "B1" and "B1:extra time". An exception
   * returns false, excluding the student.
   */
  private static boolean CheckSelection(Vector MainSelect, String data) {
    Vector DBdata = CutSelection(data);
    try {
      if (MainSelect.isEmpty()) {
        return true;
      }
      else {
        for (int i = 0; i < MainSelect.size(); i++) {
          String check = StringUtil.scrub(MainSelect.elementAt(i).toString());
          for (int a = 0; a < DBdata.size(); a++) {
            String element = StringUtil.scrub(DBdata.elementAt(a).toString());
            if (element.equals(check)) {
              return true;
            }
            else {
              if (element.contains(":")) {
                element = element.substring(0, element.indexOf(":"));
                if (element.equals(check)) {
                  return true;
                }
              }
            }
          }
        }
        return false;
      }
    }
    catch (Exception e) {
      System.out.println("Error in CheckSelection");
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Nine characters keep the last four (from index 5); longer strings also keep the last four, and
   * anything shorter than nine returns an empty string.
   */
  private static String Last4SSN(String ssn) {
    String temp = "";
    ssn = StringUtil.scrub(ssn);

    try {
      if (ssn.length() == 9) {
        temp = ssn.substring(5);
      }
      else if (ssn.length() > 9) {
        int length = ssn.length();
        int start = length - 4;
        temp = ssn.substring(start);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return temp;
  }

  /**
   * True when the code contains any of AD0 to AD9 anywhere in the text, not only at its start.
   */
  private static boolean CheckSpecialCode504(String code) {

    boolean Spec504 = false;
    if (code.contains("AD1")) {
      Spec504 = true;
    }
    else if (code.contains("AD2")) {
      Spec504 = true;
    }
    else if (code.contains("AD3")) {
      Spec504 = true;
    }
    else if (code.contains("AD4")) {
      Spec504 = true;
    }
    else if (code.contains("AD5")) {
      Spec504 = true;
    }
    else if (code.contains("AD6")) {
      Spec504 = true;
    }
    else if (code.contains("AD7")) {
      Spec504 = true;
    }
    else if (code.contains("AD8")) {
      Spec504 = true;
    }
    else if (code.contains("AD9")) {
      Spec504 = true;
    }
    else if (code.contains("AD0")) {
      Spec504 = true;
    }

    return Spec504;
  }

  /**
   * Starts from a grade-based label and, for students wasSpedStudent reports as of the date,
   * overrides it from the most recent IEP row's seassesscode: "04" gives LAA1, "05" gives LAA2,
   * and other codes keep the grade label. Grades outside "01" to "12" keep an empty label.
   */
  private static String StandardAssess(PCLDataLink dlink, String District,
                                       String sidno, String grade,
                                       Date asofdateD, String ASOFDATE,
                                       isSped spedCheck, is504 is504Check) {
    String assessment = "";
    try {
      if ( (grade.equals("01") || grade.equals("02"))) {
         assessment = "";
      }
      else if (grade.equals("03") || grade.equals("05") || grade.equals("06") ||
          grade.equals("07")) {
         assessment = "ILEAP";
       }
      else if  ( grade.equals("04") || grade.equals("08") ) {
    	 assessment = "LEAP";
      }
      else if (grade.equals("09") || grade.equals("10") || grade.equals("11") ||
               grade.equals("12") ) {
    	assessment = "EOC";
      }
      java.text.SimpleDateFormat sdfUs = new java.text.SimpleDateFormat(
          "MM/dd/yyyy");

      String TempDate = "";
      // fall back to today when the as-of date cannot be formatted
      try {
        // A null asofdateD makes format throw, so the sped check falls back to today while the IEP
        // query below runs without any date limit.
        TempDate = sdfUs.format(asofdateD);
      }
      catch (Exception e) {
        TempDate = sdfUs.format(new Date());
      }

      if (spedCheck.wasSpedStudent(sidno, TempDate)) {

        //Sped Student Check now

        String q1 = "";
        String q2 = "";
        String q3 = "";

        // ASOFDATE is the yyyy-MM-dd text, compared as a literal against the date columns.
        if (asofdateD != null) {
          //we have a date so use it: only records on or before it
          q1 = "AND (separsignplcdate <= '" + ASOFDATE +
              "' or seiepplccommeetdate <= '" + ASOFDATE + "') ";

          q2 = "AND seservplandate <= '" + ASOFDATE + "' ";

          q3 = "AND (separsignplcdate <= '" + ASOFDATE +
              "' or seservplandate <= '" + ASOFDATE + "') ";
        }

        // The three UNION branches cover rows with a signing or meeting date and no service plan,
        // rows with only a service plan date, and rows with both; each branch has its own date
        // limit, and the descending sort on the first column puts the latest record first.
        PreparedStatement pstmtIep = null;
        String iepQueryS = "SELECT CASE WHEN separsignplcdate IS NOT NULL THEN separsignplcdate ELSE seiepplccommeetdate end AS separsignplcdate, cast(seieptypecode AS text),  cast(seplacesrvdetermcode AS text), separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, seiepplccompartcode5, seiepplccompartcode6 " +
            "FROM specialediep WHERE sesidno = ? AND sidistrict = ? " +
            "AND (separsignplcdate IS NOT NULL or seiepplccommeetdate IS NOT NULL) AND seservplandate IS NULL " +
            q1 +
            "UNION " +
            "SELECT seservplandate, cast(seservplantype AS text), cast(seservplanplace AS text), " +
            "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, " +
            "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, " +
            "seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, " +
            "seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? " +
            "AND sidistrict = ? AND seservplandate IS NOT NULL AND separsignplcdate IS NULL " +
            q2 +
            "UNION " +
            "SELECT CASE WHEN separsignplcdate IS NOT NULL THEN separsignplcdate ELSE seiepplccommeetdate end AS separsignplcdate, " +
            "cast(seieptypecode AS text),  cast(seplacesrvdetermcode AS text), " +
            "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, " +
            "securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, " +
            "seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, " +
            "seiepplccompartcode5, seiepplccompartcode6 FROM specialediep WHERE sesidno = ? AND sidistrict = ?" +
            " AND (separsignplcdate IS NOT NULL or seiepplccommeetdate IS NOT NULL) AND seservplandate IS NOT NULL " +
            q3 +
            "ORDER BY separsignplcdate DESC";
        pstmtIep = dlink.prepareStatement(iepQueryS, false);
        // The six parameters alternate student ID and district, one pair per UNION branch, in the
        // order the branches appear.
        pstmtIep.setString(1, sidno);
        pstmtIep.setString(2, District);
        pstmtIep.setString(3, sidno);
        pstmtIep.setString(4, District);
        pstmtIep.setString(5, sidno);
        pstmtIep.setString(6, District);
        ResultSet IepSet = pstmtIep.executeQuery();
        try {
        if (IepSet.first()) {
          String code = StringUtil.scrub(IepSet.getString("seassesscode"));
          if (code.equals("04")) {
            assessment = "LAA1";
          }
          else if (code.equals("05")) {
            assessment = "LAA2";
          }
        }
        }
        finally {
          // Closing in finally releases the result set and statement even if reading the code
          // throws; the outer catch then returns the label computed so far.
          IepSet.close();
          pstmtIep.close();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return assessment;
  }

  /**
   * Returns the disability code table as manReader supplies it, header and rows included.
   */
  public static PamsData buildDisability() {
    PamsData tableData = new PamsData();
    manReader ReadData = new manReader();
    tableData = ReadData.getPamsData("504disabilities");
    return tableData;
  }

  public static PamsData buildAccommodation() {
    PamsData tableData = new PamsData();
    manReader ReadData = new manReader();
    tableData = ReadData.getPamsData("504testingaccomodations");
    return tableData;
  }


  /**
   * Returns the rows of the sped1 table whose code contains "AD".
   */
  public static PamsData buildAD504Codes() {
    PamsData tableData = new PamsData();
    PamsData newtableData=  new PamsData();
    manReader ReadData = new manReader();
    tableData = ReadData.getPamsData("sped1");


    try {
    // Only rows whose first column contains "AD" anywhere are copied; the header is copied only
    // when the source has at least one row.
    if (tableData.first()) {
    	do {
		   String value = "";
		   value = tableData.getString(0);
		   if (value.contains("AD")) {
			      newtableData.addRow(tableData.getRow());
		   }
    	} while (tableData.next());
    	newtableData.set_HEADER(tableData.get_HEADER());
    }
    } catch (Exception exception) {
    	System.out.println(" Error trying to filter the unwanted special codes from the pams data object.");
    	exception.printStackTrace();
    }
    	
    return newtableData;

  }

  
  /**
   * Generates a constructed legend for a causal print run. 
   * Merges the various 504 code tables together.
   */
  public static PamsData buildLegend() {
    PamsData tableData = new PamsData();
    manReader ReadData = new manReader();

    /***
     * Current 504disabilities, 2017 version  504disabilities_ASE_2017,  504disabilities_AM_2017, 504disabilities_AAL_2017
     */
    PamsData disability = ReadData.getPamsData("504disabilities");

    Vector v2017_dis = new Vector(1, 1);
    // The three disability vectors are concatenated so one merge call can add whichever of their
    // codes the base disability table lacks.
    Vector v2017AAL_disV = ReadData.getVector("504disabilities_AAL_2017"); 
    Vector v2017ASE_disV = ReadData.getVector("504disabilities_ASE_2017");
    Vector v2017AM_disV = ReadData.getVector("504disabilities_AM_2017");     

    v2017_dis.addAll(v2017AAL_disV); 
    v2017_dis.addAll(v2017ASE_disV);  
    v2017_dis.addAll(v2017AM_disV); 
 
    //Current 504disabilities and then merged that with the 2017 tables.
    addMergeVector(disability, v2017_dis);     
    
    
    Vector fiveBV = ReadData.getVector("504_acc_partb");
    Vector fiveCV = ReadData.getVector("504_acc_partc");
    Vector fiveDV = ReadData.getVector("504_acc_partd");
    Vector fiveEV = ReadData.getVector("504_acc_parte");
    Vector fiveFV = ReadData.getVector("504_acc_partf");
    Vector fiveGV = ReadData.getVector("504_acc_partg");
    Vector fiveHV = ReadData.getVector("504_acc_parth");
    Vector fiveIV = ReadData.getVector("504_acc_parti_testtype");
    Vector fiveIAV = ReadData.getVector("504_acc_parti_papergrades38MathandEla");
    Vector fiveIBV = ReadData.getVector("504_acc_parti_papergrades38science");
    Vector fiveICV = ReadData.getVector("504_acc_parti_onlinegrades38mathela");
    Vector fiveIDV =  ReadData.getVector("504_acc_parti_onlineendofcourse");
    Vector fiveJV = ReadData.getVector("504_acc_partj");
    Vector fiveKV = ReadData.getVector("504_acc_partk");
    
    Vector v2017_504B = ReadData.getVector("504_acc_partb_2017");
    Vector v2017_504C = ReadData.getVector("504_acc_partc_2017");
    Vector v2017_504D = ReadData.getVector("504_acc_partd_2017");
    Vector v2017_504E = ReadData.getVector("504_acc_parte_2017");
    Vector v2017_504F = ReadData.getVector("504_acc_partf_2017");
    Vector v2017_504G = ReadData.getVector("504_acc_partg_2017");
    Vector v2017_504H = ReadData.getVector("504_acc_parth_2017");
    Vector v2017_504I = ReadData.getVector("504_acc_parti_testtype_2017");
    Vector v2017_504IPA= ReadData.getVector("504_acc_parti_papergrades34_Math_2017");
    Vector v2017_504IPB = ReadData.getVector("504_acc_parti_papergrades34_ELA_2017");
    Vector v2017_504IPC = ReadData.getVector("504_acc_parti_papergrades34_SocialStudies_2017");
    Vector v2017_504IPD = ReadData.getVector("504_acc_parti_papergrades38_Science_2017"); 
    Vector v2017_504IOA = ReadData.getVector("504_acc_parti_onlinegrades38_Math_2017");
    Vector v2017_504IOB = ReadData.getVector("504_acc_parti_onlinegrades38_ELA_2017");
    Vector v2017_504IOC = ReadData.getVector("504_acc_parti_onlinegrades38_SocialStudies_2017");
    Vector v2017_504IOD = ReadData.getVector("504_acc_parti_online_endofcourse_2017");
 
    	
    /***
     * 504accomodations, 2017 version 
     */
    PamsData accommodation = ReadData.getPamsData("504testingaccomodations");
 
    // For parts B through H and the test-type part, the older lines are all added and the
    // versioned lines are added only for codes the older list lacks; the remaining parts are
    // appended as they are, with no duplicate check.
    addMergeVector(accommodation,  fiveBV, v2017_504B);
  	addMergeVector(accommodation,  fiveCV, v2017_504C);
  	addMergeVector(accommodation,  fiveDV, v2017_504D);
  	addMergeVector(accommodation,  fiveEV, v2017_504E);
  	addMergeVector(accommodation,  fiveFV, v2017_504F);
  	addMergeVector(accommodation,  fiveGV, v2017_504G);
  	addMergeVector(accommodation,  fiveHV, v2017_504H);   
    addMergeVector(accommodation,  fiveIV, v2017_504I);
    
    addRows(accommodation, fiveIAV);
    addRows(accommodation, fiveIBV);
    addRows(accommodation, fiveICV);
    addRows(accommodation, fiveIDV);
    addRows(accommodation, v2017_504IOA);
    addRows(accommodation, v2017_504IOB);
    addRows(accommodation, v2017_504IOC);
    addRows(accommodation, v2017_504IOD);
    addRows(accommodation, v2017_504IPA);
    addRows(accommodation, v2017_504IPB);
    addRows(accommodation, v2017_504IPC);
    addRows(accommodation, v2017_504IPD);
    addRows(accommodation, fiveJV);
    addRows(accommodation, fiveKV);
    
    
    
    //504 special codes
    PamsData tempSpec504 = new PamsData();
    // The sped1 rows are filtered to AD codes the same way buildAD504Codes does, to form the third
    // section of the legend.
    PamsData temp =  ReadData.getPamsData("sped1");
    tableData.set_HEADER(disability.get_HEADER());

    Vector data = new Vector();
    try {
        if (temp.first()) {
        do {
    	   String value = "";
    	   value = temp.getString(0);
    	   if (value.contains("AD")) {
    		      tempSpec504.addRow(temp.getRow());
    	   }
        } while (temp.next());
        tempSpec504.set_HEADER(temp.get_HEADER());
        }
    } catch (Exception exception) {
    	System.out.println(" Error trying to filter the unwanted special codes from the pams data object.");
    	exception.printStackTrace();
    }


    //Disability first
    try {
      if (disability.first()) {
        // Each section starts with a heading row whose first column is blank and whose second
        // names the section.
        Vector tV = new Vector();
        tV.addElement("");
        tV.addElement("Disability Codes");
        data.addElement(tV);
        do {
          data.addElement(disability.getRow());
        }
        while (disability.next());
      }
    }
    catch (Exception e) {
      System.out.println(
          " Error trying to add the disability codes to the legend print.");
      e.printStackTrace();
    }

    //Accommodation codes
    try {
      if (accommodation.first()) {
        // The same blank vector is added twice, giving two spacer rows before the next heading.
        Vector tV = new Vector();
        tV.addElement("");
        tV.addElement("");
        data.addElement(tV);
        data.addElement(tV);
        tV = new Vector();
        tV.addElement("");
        tV.addElement("Accommodation Codes");
        data.addElement(tV);
        do {
          data.addElement(accommodation.getRow());
        }
        while (accommodation.next());
      }
    }
    catch (Exception e) {
      System.out.println(
          " Error trying to add the accommodation codes to the legend print.");
      e.printStackTrace();
    }

    //Spec 504
    try {
      if (tempSpec504.first()) {
        	
    	tableData.addRow(new Vector());
        Vector tV = new Vector();
        tV.addElement("");
        tV.addElement("");
        data.addElement(tV);
        data.addElement(tV);
        tV = new Vector();
        tV.addElement("");
        tV.addElement("504 Special Codes");
        data.addElement(tV);
        do {
          data.addElement(tempSpec504.getRow());
        }
        while (tempSpec504.next());
      }
    }
    catch (Exception e) {
      System.out.println(
          " Error trying to add the 504 special codes to the legend print.");
      e.printStackTrace();
    }

    // The legend's rows are exactly the assembled data vector, in the order disability,
    // accommodation, then special codes, with the disability table's header.
    tableData.set_ROWS(data);

    return tableData;
  }

  /**
   * Looks up the sponsor name for the given year, district and school; with no match, or on an
   * error, the single row is empty, so callers always get exactly one row under a one-column
   * header.
   */
  public static PamsData buildSchoolName(Connection con, HashMap params) {
    PamsData tableData = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    Vector row = new Vector();
    Vector data = new Vector();
    Vector head = new Vector();

    head.addElement("name");

    try {

      String sql =
          "SELECT spname FROM sponsor WHERE spyear = ? AND spdistrict = ? AND spschool = ?";
      PreparedStatement prst = dlink.prepareStatement(sql, false);
      prst.setString(1, StringUtil.scrub(params.get("year").toString()));
      prst.setString(2, StringUtil.scrub(params.get("district").toString()));
      prst.setString(3, StringUtil.scrub(params.get("school").
                           toString()));
      ResultSet rs = prst.executeQuery();
      if (rs.first()) {
        int stop = 0;
        int hold = 0;
        String school = StringUtil.scrub(rs.getString("spname"));
        row.addElement(school);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    data.addElement(row);

    tableData.set_HEADER(head);
    tableData.set_ROWS(data);

    return tableData;

  }

  /**
   * Each line is split at its first space into code and description, and the description keeps
   * that leading space; a line without a space makes indexOf return -1, substring throws, and the
   * line is skipped.
   */
  private static void addRows(PamsData pd, Vector dataV) {
    for (int a = 0; a < dataV.size(); a++) {
      String row = StringUtil.scrub( (String)dataV.elementAt(a));
      if (!row.equals("")) {
        try {
          String value = row.substring(0, row.indexOf(" "));
          String descr = row.substring(row.indexOf(" "), row.length());
          Vector rowV = new Vector();
          rowV.addElement(value);
          rowV.addElement(descr);
          pd.addRow(rowV);
        }
        catch (Exception e) {
          idc();
        }
      }
    }
  }

  
  
  
  /**
   * Adds only the codes from newV that are not already in pd, then sorts pd.
   */
  private static void addMergeVector(PamsData pd, Vector newV) {
	  // Existing codes from column 0 are joined into one comma string, and the test is a substring
	  // match on it, so a new code that appears inside any existing code, such as B1 inside B12,
	  // counts as already present.
	  String disS = "";
	  try {
		  for (int a = 0; a < pd.get_ROWS().size(); a++) {
			    Vector row = pd.getRow(a);
			    String code = (String) row.elementAt(0);
			    disS += code + ",";
		  }
		  
		  for (int i =0; i< newV.size(); i++) {
		      String line = StringUtil.scrub((String) newV.elementAt(i));
		      // Lines without a space are skipped; the value keeps the space that separated it
		      // from the code.
		      if (line.contains(" ")) {
		        String code = line.substring(0, line.indexOf(" "));
		        if (!disS.contains(code)) {
		          String value = line.substring(line.indexOf(" "), line.length());
		          Vector rowV = new Vector(1, 1);
		          rowV.addElement(code);
		          rowV.addElement(value);
		          pd.addRow(rowV);
		        }
		      }
		    }
		    pd.sortData(0);
	  }catch (Exception e) {
	      //catch if something goes wrong in the parsing
	      miscLogFile.logStackTrace("", getTitle(), "Error in addMergeVector()", e.getStackTrace());
	  }

	    
  }
  
  
  /**
   * Every oldV line with a space is added, then newV lines only when their code does not occur in
   * the joined oldV codes; rows already in pd before the call are not part of that check. Any
   * parsing exception is logged and leaves pd with the rows added up to that point.
   */
  private static void addMergeVector(PamsData pd, Vector oldV, Vector newV) {
    try {
      String newS = "";
      for (int a = 0; a < oldV.size(); a++) {
        String row = StringUtil.scrub( (String)oldV.elementAt(a));
        if (row.contains(" ")) {
          String code = row.substring(0, row.indexOf(" "));
          newS += code + ",";
          String value = row.substring(row.indexOf(" "), row.length());
          Vector rowV = new Vector(1, 1);
          rowV.addElement(code);
          rowV.addElement(value);
          pd.addRow(rowV);
        }
      }

      for (int i = 0; i < newV.size(); i++) {
        String line = StringUtil.scrub( (String) newV.elementAt(i));
        if (line.contains(" ")) {
          String code = line.substring(0, line.indexOf(" "));
          if (!newS.contains(code)) {
            String value = line.substring(line.indexOf(" "), line.length());
            Vector rowV = new Vector(1, 1);
            rowV.addElement(code);
            rowV.addElement(value);
            pd.addRow(rowV);
          }
        }
      }
      pd.sortData(0);
    }
    catch (Exception e) {
      //catch if something goes wrong in the parsing
      miscLogFile.logStackTrace("", getTitle(),
                                "Error in addMergeVector 2()", e.getStackTrace());
    }

  }

  /**
   * Called from addRows when a line cannot be split, and does nothing.
   */
  private static void idc() {
    // lines that cannot be parsed are ignored
  }

  /**
   * Adds one scrubbed bind value per comma-separated item and returns the matching marks: "a,b"
   * returns "?,?". The -1 limit keeps trailing empties, so "a,b," binds three values, the last one
   * empty.
   */
  private static String inList(String csv, Vector bind) {
    String[] values = csv.split(",", -1);
    StringBuilder marks = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      bind.addElement(StringUtil.scrub(values[i]));
      marks.append(i == 0 ? "?" : ",?");
    }
    return marks.toString();
  }

  
  /**
   * This returns a list of studentRecord objects for the 504 students
   */
  public static studentRecord[] get504StudentRecords(Connection con, HashMap param, secAdd sa) {
	    Vector data = new Vector(1, 1);
	    PCLDataLink dlink = new PCLDataLink(con);
	    
	    
	    String[] recnumT;
        try {
			// recnums must be present: without it recnumT is null and reading its length below
			// throws.
			recnumT = StringUtil.scrub((String) param.get("recnums")).split(",");
		} catch (Exception e) {
			recnumT = null;
		}
        studentRecord sr = null;
		

	    ProgressLogic logic = new ProgressLogic();
        HashMap logicParam = new HashMap();

        String username = sa.getUserName();
        String uuid = "";
        try {
            uuid = param.get("uuid").toString();
        } catch (Exception e) {
           //do nothing 
        }
        
        logicParam.put("username", username);
        logicParam.put("programname", getTitle());
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Loading students");
        // year and district are cast to String, so non-String values throw ClassCastException here
        // rather than being converted.
        logicParam.put("year", StringUtil.scrub((String) param.get("year")));
        logicParam.put("district", StringUtil.scrub((String) param.get("district")));
        logicParam.put("school", "");
    
        // The progress record is started before the loop so that the setCount and isCancelled
        // calls below refer to this uuid.
        logic.start(dlink, logicParam);
        

    //load a studentRecord for each recnum
    int pcount = 0;
    int stuCount = recnumT.length;
    studentRecord[] stuArray =  new studentRecord[stuCount];
    for(int i=0; i<stuCount; i++){
    	// Tally up and print the current steps.
        pcount++;
        // Progress is reported and cancellation checked only on every tenth student; a cancel
        // returns the array with the slots not yet loaded left null.
        if ((pcount % 10) == 0) {
          if (logic.isCancelled(dlink, uuid) == true) {
            return stuArray;
          }
          logic.setCount(dlink, "Processing students" + pcount + " out of " +
                         stuCount, pcount, stuCount, uuid);
        }
    	 // Each recnum is loaded as it stands, so its studentRecord lands at the same index in the
    	 // result.
    	 sr = stLeavePackageLogic.getStudentRecord(dlink, recnumT[i]);
    	 stuArray[i] = sr;
    }

	  return stuArray;
  }
  
  
  /**
   * This tag is used as the program name in the progress record and in log entries from the merge
   * helpers.
   */
  private static String getTitle() {
    String title = " <st504List> ";
    return title;
  }

}
