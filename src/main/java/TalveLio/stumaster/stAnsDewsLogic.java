package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 *  This class provides the logic for the Early Warning System.
 *
 */
public class stAnsDewsLogic {
  private final Connection con;
  private final PCLDataLink dlink;
  private miscJPAMSUtils mu = null;
  private final String district;
  private final String year;
  private final String _TITLE;
  private final boolean EDGEARTEST;
  private final boolean newStudentsOnly;
  private String stuPrec = "100";
  private String discPrec = "100";
  private String atndPrec = "100";
  private String gradePrec = "100";
  private String counPrec = "100";
  private String stuThres = "100";
  private String stuOld = "5";
  private String gpaS = "1";
  private String downS = ".5";
  private String limitValue = "100";
  private String aOne = "";
  private String aTwo = "";
  private String aThree = "";
  private String aFour = "";
  private String aFive = "";
  private String ddateTO;
  private String ddateFROM;
  private String dperTO;
  private String dperFROM;
  private String adateTO;
  private String cdateFROM;
  private String cdateTO;
  private String cperFROM;
  private String adateFROM;
  private String aperTO;
  private String aperFROM;
  private String cdays = "35";
  private String adays = "35";
  private String ddays = "35";
  private String aperpoints = "6";
  private String dperpoints = "6";
  private String apoints = "8";
  private String dpoints = "8";
  private String test7 = "0";
  private String test10 = "10";
  private String atndFlag;
  private String discFlag;
  private String gradeFROM = "08";
  private String gradeTO = "12";

  private String minPoints = "50";
  private boolean stuInc = false;
  private boolean discInc = false;
  private boolean atndInc = false;
  private boolean gradeInc = false;
  private boolean counInc = false;
  private boolean minB;
  private boolean stuB;
  private boolean disB;
  private boolean atdB;
  private boolean gdB;
  private boolean coun;
  private Vector stumasterV = new Vector();
  private Vector stuPointsV = new Vector();
  private int markingPeriod = 1;
  private String[] gradeDisplay = {"B", "Y", "Y", "B", "AB", "S", "F", "Y"};
  private String[] gpaArray = new String[14];
  private grGradeAssistant gradeAssistant;
  private int stuage = 0;
  private int actstucount = 0;
  private String grade8c = "0";
  private String grade9c = "0";
  private String grade10c = "0";
  private String grade11c = "0";
  private String grade12c = "0";
  private PamsData schPD = new PamsData();
  private PamsData studentPD = new PamsData();
  private boolean transmitted = true;

  /**
   *  Constructor for the stAnsDewsLogic object
   * @param con Database connection
   * @param params Report parameters.
   */
  public stAnsDewsLogic(Connection con, HashMap params) {
    this.con = con;
    this.dlink = new PCLDataLink(this.con);
    this.mu = new miscJPAMSUtils(this.con);
    this.district = StringUtil.scrub((String) params.get("district"));
    this.year = StringUtil.scrub((String) params.get("year"));
    this._TITLE = StringUtil.scrub((String) params.get("_TITLE"));
    // Unboxing: a missing or null EDGEARTEST or newStudentsOnly entry throws NullPointerException
    // here, before init() runs.
    this.EDGEARTEST = (Boolean) params.get("EDGEARTEST");
    this.newStudentsOnly = (Boolean) params.get("newStudentsOnly");
    init();
  }

  /**
   * Prepares a scroll-insensitive, read-only statement so callers can use last(), beforeFirst()
   * and first() on the result. Each argument is bound as a string, in order, to placeholder i + 1.
   */
  private PreparedStatement prepare(String sql, String... params) throws SQLException {
    PreparedStatement ps = this.con.prepareStatement(sql,
        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

    for (int i = 0; i < params.length; i++) {
      ps.setString(i + 1, params[i]);
    }

    return ps;
  }

  /**
   *  Loads the report settings and builds the student factor lists.
   *
   */
  private void init() {
    String setSql = "select * from weboptions where wodistrict = ?"
        + " and woschool = '700' and woapplication='EDIT' and wologin='MEG'";
    String[][] values = {{""}, {""}};

    try {
      String delSql = "delete from weboptions where wodistrict = ?"
          + " and woschool='700' and woapplication='EDIT'" +
          " and wologin='MEG'";
      // A failure here is only printed; init() still goes on to read the settings.
      PreparedStatement delPs = this.con.prepareStatement(delSql);
      delPs.setString(1, this.district);
      delPs.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {

      ResultSet setRs = prepare(setSql, this.district).executeQuery();

      // No stored settings: fall back to the default values
      if (!setRs.last()) {
        dpoints = "5";
        dperpoints = "3";
        ddays = "35";
        apoints = "10";
        aperpoints = "5";
        adays = "35";
        gpaS = "1.00";
        downS = ".5";
        aOne = "N";
        aTwo = "P";
        aThree = "D";
        discInc = true;
        atndInc = true;
        gradeInc = true;
        counInc = false;
        stuInc = false;
        minB = false;

        values = new String[18][2];
        values[0][0] = "diytdtran";
        values[0][1] = dpoints;
        values[1][0] = "diptdtran";
        values[1][1] = dperpoints;
        values[2][0] = "diptddays";
        values[2][1] = ddays;
        values[3][0] = "atytdtran";
        values[3][1] = apoints;
        values[4][0] = "atptdtran";
        values[4][1] = aperpoints;
        values[5][0] = "atptddays";
        values[5][1] = adays;
        values[6][0] = "grdgpaless";
        values[6][1] = gpaS;
        values[7][0] = "grdgpapoints";
        values[7][1] = downS;
        values[8][0] = "atskip1";
        values[8][1] = aOne;
        values[9][0] = "atskip2";
        values[9][1] = aTwo;
        values[10][0] = "atskip3";
        values[10][1] = aThree;
        values[11][0] = "stuinclude";
        values[11][1] = "F";
        values[12][0] = "coinclude";
        values[12][1] = "F";
        values[13][0] = "grdinclude";
        values[13][1] = "T";
        values[14][0] = "atinclude";
        values[14][1] = "T";
        values[15][0] = "diinclude";
        values[15][1] = "T";
        values[16][0] = "stupoints";
        values[16][1] = "F";
        values[17][0] = "stuoldstu";
        values[17][1] = "5";
      }

      // When rows exist, values is resized to exactly the row count. Otherwise it keeps the
      // default pairs built above.
      if (setRs.last()) {
        int rows = setRs.getRow();
        setRs.beforeFirst();
        values = new String[rows][2];
      }

      while (setRs.next()) {
        String parameter = setRs.getString("woparameter");
        String value = setRs.getString("wovalue");

        if (parameter == null) {
          parameter = "";
        }

        parameter = parameter.trim();

        if (value == null) {
          value = "";
        }

        value = value.trim();
        // getRow() is 1-based, so row 1 goes into values[0].
        values[setRs.getRow() - 1][0] = parameter;
        values[setRs.getRow() - 1][1] = value;

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.stumasterV = new Vector();
    manReader manualLoader = new manReader();
    Vector ethnic = manualLoader.getVector("ethnic");
    Vector gender = manualLoader.getVector("gender");
    Vector english = manualLoader.getVector("english_prof");
    Vector breakfast = manualLoader.getVector("breakfast_code");
    Vector lunch = manualLoader.getVector("lunch_code");
    Vector sped = manualLoader.getVector("sped1");
    Vector migrate = manualLoader.getVector("migratory_status");
    Vector oldAge = manualLoader.getVector("age_factors");

    // Every loop starts at index 1, so element 0 of each manual vector is never added as a factor.
    for (int i = 1; i < oldAge.size(); i++) {
      stumasterV.addElement(oldAge.elementAt(i));
    }

    for (int i = 1; i < ethnic.size(); i++) {
      // Each factor key is a one-letter prefix plus a space plus the code, e.g. "R " + code. The
      // loop at the end of init() compares stored parameter names against these keys.
      stumasterV.addElement("R " + ethnic.elementAt(i));
    }

    for (int i = 1; i < gender.size(); i++) {
      stumasterV.addElement("G " + gender.elementAt(i));
    }

    for (int i = 1; i < english.size(); i++) {
      stumasterV.addElement("E " + english.elementAt(i));
    }

    for (int i = 1; i < breakfast.size(); i++) {
      stumasterV.addElement("B " + breakfast.elementAt(i));
    }

    for (int i = 1; i < lunch.size(); i++) {
      stumasterV.addElement("L " + lunch.elementAt(i));
    }

    for (int i = 1; i < sped.size(); i++) {
      // Special-education entries beginning with ">" are left out of the factor list.
      if (!sped.elementAt(i).toString().startsWith(">")) {
        stumasterV.addElement("S " + sped.elementAt(i));
      }
    }

    for (int i = 1; i < migrate.size(); i++) {
      stumasterV.addElement("M " + migrate.elementAt(i));
    }

    this.stuPointsV = new Vector();
    this.ddateFROM = "";
    this.ddateTO = "";
    this.dperFROM = "";
    this.dperTO = "";
    this.adateFROM = "";
    this.adateTO = "";
    this.aperFROM = "";
    this.aperTO = "";
    this.cdateFROM = "";
    this.cdateTO = "";
    this.cperFROM = "";
    // Cleared after the defaults were copied into values, so gpaS is set again only from a
    // grdgpaless row, or by the "1.00" fallback inside the loop.
    this.gpaS = "";

    // Each row assigns at most the field named by its parameter. The fallback blocks also run on
    // every row, but they fill a field only while it is still empty. After the first row, a window
    // changes only through its own from/to parameters.
    for (int row = 0; row < values.length; row++) {
      String parameter = values[row][0];
      String value = values[row][1];

      if (value == null) {
        value = "";
      }

      if (parameter.equals("stats")) {
        this.limitValue = value;
      }

      if (parameter.equals("grdFrom")) {
        this.gradeFROM = value;
      }

      if (parameter.equals("grdTo")) {
        this.gradeTO = value;
      }

      if (parameter.equals("showstupoints")) {
        this.minPoints = value;
      }

      if (parameter.equals("stupoints")) {
        this.minB = getBoolean(value);
      }

      if (parameter.equals("stupercent")) {
        this.stuPrec = value;
      }

      if (parameter.equals("stuthreshold")) {
        this.stuThres = value;
      }

      if (parameter.equals("stuoldstu")) {
        this.stuOld = value;
      }

      if (parameter.equals("stuinclude")) {
        this.stuInc = getBoolean(value);
      }

      // Any blank or null threshold becomes "100". This is rechecked on every row.
      this.stuThres = this.stuThres != null ? this.stuThres.trim() : "";

      if (this.stuThres.equals("")) {
        this.stuThres = "100";
      }

      if (parameter.equals("dipercent")) {
        this.discPrec = value;
      }

      if (parameter.equals("diytdfrom")) {
        this.ddateFROM = value;
      }

      if (parameter.equals("diytdto")) {
        this.ddateTO = value;
      }

      if (parameter.equals("diptdfrom")) {
        this.dperFROM = value;
      }

      if (parameter.equals("diptdto")) {
        this.dperTO = value;
      }

      if (parameter.equals("diinclude")) {
        this.discInc = getBoolean(value);
      }

      if (parameter.equals("diytdtran")) {
        this.dpoints = value;
      }

      if (parameter.equals("diptdtran")) {
        this.dperpoints = value;
      }

      if (parameter.equals("didays")) {
        this.ddays = value;
      }

      if (this.ddateFROM.equals("")) {
        // year needs at least four characters, or substring throws
        // StringIndexOutOfBoundsException. For year "1920" this gives "08/01/19" and "06/01/20".
        this.ddateFROM = "08/01/" + this.year.substring(0, 2);
      }

      if (this.ddateTO.equals("")) {
        this.ddateTO = "06/01/" + this.year.substring(2, 4);
      }

      String trimmedFrom;

      if (this.dperFROM == null) {
        trimmedFrom = "";
        this.dperFROM = "";
      } else {
        trimmedFrom = this.dperFROM.trim();
      }

      this.dperFROM = trimmedFrom;

      String trimmedTo;

      if (this.dperTO == null) {
        trimmedTo = "";
        this.dperTO = "";
      } else {
        trimmedTo = this.dperTO.trim();
      }

      this.dperTO = trimmedTo;

      // With no period start, the window runs from ddays days before now up to today. The end is
      // overwritten too, even if diptdto was already read.
      if (this.dperFROM.equals("")) {
        int totdays = 35;

        if (!this.ddays.equals("")) {
          // A non-numeric ddays throws NumberFormatException. Nothing in init() catches it, so the
          // constructor fails.
          totdays = Integer.parseInt(this.ddays);
        }

        Date todayD = new Date();
        Date toD = new Date();

        // Steps back one 24-hour block per day. 1000 * 60 * 60 * 24 = 86,400,000 fits in an int.
        // With 35 days and today 03/10/2020, the result is 02/04/2020.
        for (int t = 0; t < totdays; t++) {
          long todayl = todayD.getTime();
          todayl -= 1000 * 60 * 60 * 24;
          todayD.setTime(todayl);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String testDate = sdf.format(todayD);
        String testToDate = sdf.format(toD);

        this.dperFROM = testDate;
        this.dperTO = testToDate;
      }

      if (parameter.equals("atpercent")) {
        this.atndPrec = value;
      }

      if (parameter.equals("atytdfrom")) {
        this.adateFROM = value;
      }

      if (parameter.equals("atytdto")) {
        this.adateTO = value;
      }

      if (parameter.equals("atptdfrom")) {
        this.aperFROM = value;
      }

      if (parameter.equals("atptdto")) {
        this.aperTO = value;
      }

      if (parameter.equals("atinclude")) {
        this.atndInc = getBoolean(value);
      }

      if (parameter.equals("atytdtran")) {
        this.apoints = value;
      }

      if (parameter.equals("atptdtran")) {
        this.aperpoints = value;
      }

      if (parameter.equals("atskip1")) {
        this.aOne = value;
      }

      if (parameter.equals("atskip2")) {
        this.aTwo = value;
      }

      if (parameter.equals("atskip3")) {
        this.aThree = value;
      }

      if (parameter.equals("atskip4")) {
        this.aFour = value;
      }

      if (parameter.equals("atskip5")) {
        this.aFive = value;
      }

      if (this.adateFROM.equals("")) {
        // These defaults carry a four-digit year. For year "1920" they give "08/01/2019" and
        // "06/01/2020".
        this.adateFROM = "08/01/20" + this.year.substring(0, 2);
      }

      if (this.adateTO.equals("")) {
        this.adateTO = "06/01/20" + this.year.substring(2, 4);
      }

      if (this.aperFROM.equals("")) {
        int totdays = 35;

        if (!this.adays.equals("")) {
          totdays = Integer.parseInt(this.adays);
        }

        Date todayD = new Date();
        Date toD = new Date();

        for (int t = 0; t < totdays; t++) {
          long todayl = todayD.getTime();
          todayl -= 1000 * 60 * 60 * 24;
          todayD.setTime(todayl);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String testDate = sdf.format(todayD);
        String testToDate = sdf.format(toD);

        this.aperFROM = testDate;
        this.aperTO = testToDate;
      }

      if (parameter.equals("grdpercent")) {
        this.gradePrec = value;
      }

      if (parameter.equals("grdgpaless")) {
        this.gpaS = value;
      }

      if (parameter.equals("grdgpapionts")) {
        this.downS = value;
      }

      if (parameter.equals("grdinclude")) {
        this.gradeInc = getBoolean(value);
      }

      if (this.gpaS.equals("")) {
        this.gpaS = "1.00";
      }

      if (parameter.equals("copercent")) {
        this.counPrec = value;
      }

      if (parameter.equals("coinclude")) {
        this.counInc = getBoolean(value);
      }

      if (this.cdateFROM.equals("")) {
        this.cdateFROM = "08/01/" + this.year.substring(0, 2);
      }

      if (this.cdateTO.equals("")) {
        this.cdateTO = "06/01/" + this.year.substring(2, 4);
      }

      // Only the start of this window is derived. No end date is set here.
      if (this.cperFROM.equals("")) {
        int totdays = 35;

        if (!this.cdays.equals("")) {
          totdays = Integer.parseInt(this.cdays);
        }

        Date todayD = new Date();

        for (int t = 0; t < totdays; t++) {
          long todayl = todayD.getTime();
          todayl -= 1000 * 60 * 60 * 24;
          todayD.setTime(todayl);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String testDate = sdf.format(todayD);
        this.cperFROM = testDate;
      }

      for (int i = 0; i < this.stumasterV.size(); i++) {
        // A stored row whose name equals a factor key contributes its value, with blank treated as
        // "0". Values are appended in the order the rows appear in values.
        if (parameter.equals(this.stumasterV.elementAt(i))) {
          value = value.trim();

          if (value.equalsIgnoreCase("")) {
            value = "0";
          }

          this.stuPointsV.addElement(value);
        }
      }

      int stuCount = this.stumasterV.size();

      int pointCount;

      // Pad the points list so every factor has a value
      for (pointCount = this.stuPointsV.size(); stuCount > pointCount; pointCount++) {
        this.stuPointsV.addElement("0");
      }
    }
  }

  /**
   *  Method for processing the Early Warning System logic.
   */
  public void processStudents() {
    try {
      // Counts students enrolled on aperTO: entered on or before it, leaving after it, grade 8
      // through 12, and not coded NR or EV. A null stecode is kept because the "is null" branch
      // admits it.
      String actStuCountSql = "select count(1) from stu0001 where styear ="
          + " ? and stdistrict = ? and" +
          " (stedate <= ? or stedate is null) and" +
          " (stldate > ? or stldate is null) and" +
          " (stecode != 'NR' or stecode is null) and (stecode != 'EV'" +
          " or stecode is null) and to_number(stgrade,'99') >= 8 and" +
          " to_number(stgrade,'99') <= 12 ";
      // aperTO is bound twice, once for the stedate test and once for the stldate test.
      ResultSet actStuCountRs = prepare(actStuCountSql, this.year,
          this.district, this.aperTO, this.aperTO).executeQuery();

      if (actStuCountRs.first()) {
        // The count(1) column is read by the label "count". actstucount stays 0 if the query fails
        // or returns no row.
        actstucount = actStuCountRs.getInt("count");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // These two header names match the two values added to each row below: school code, then
      // student count.
      schPD.get_HEADER().add("school");
      schPD.get_HEADER().add("count");

      String sponsorSql = "select spname,spschool from sponsor where" +
          " spyear = ? and spdistrict = ?" +
          " order by spschool";
      ResultSet sponsorRs = prepare(sponsorSql, this.year, this.district)
          .executeQuery();

      if (sponsorRs.first()) {
        while (sponsorRs.next()) {
          String spschool = StringUtil.scrub(sponsorRs.getString("spschool"));
          String schStuCountSql = "select count(1) from stu0001 where styear" +
              " = ? and " +
              "(stldate > ? or stldate is null) " +
              " and (stedate <= ?" +
              " or stedate is null) and (stecode != 'NR' or stecode is null)" +
              " and (stecode != 'EV' or stecode is null)" +
              " and to_number(stgrade,'99') >= 8" +
              " and to_number(stgrade,'99') <=" +
              " 12 and stschool = ? and stdistrict = ?";
          // The argument order follows the placeholders: year, the stldate date, the stedate date,
          // school, district.
          ResultSet schStuCountRs = prepare(schStuCountSql, this.year,
              this.aperTO, this.aperTO, spschool, this.district).executeQuery();

          if (schStuCountRs.first()) {
            try {
              Vector data = new Vector();
              data.add(spschool);
              data.add(Integer.toString(schStuCountRs.getInt("count")));
              schPD.addRow(data);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }

      // Same enrolment filter as the total above, narrowed to one grade. Each grade count stays
      // "0" unless its query returns a row.
      String gr8CountSql = "select count(1) from stu0001 where styear = ?"
          + " and stdistrict = ? and" +
          " (stedate <= ? or stedate is null) and" +
          " (stldate > ? or stldate is null) and" +
          " (stecode != 'NR' or stecode is null) and (stecode != 'EV'" +
          " or stecode is null) and to_number(stgrade,'99') = 8";
      ResultSet gr8Rs = prepare(gr8CountSql, this.year, this.district,
          this.aperTO, this.aperTO).executeQuery();

      if (gr8Rs.first()) {
        grade8c = Integer.toString(gr8Rs.getInt("count"));
      }

      String gr9CountSql = "select count(1) from stu0001 where styear = ?"
          + " and stdistrict = ? and" +
          " (stedate <= ? or stedate is null) and" +
          " (stldate > ? or stldate is null) and" +
          " (stecode != 'NR' or stecode is null) and (stecode != 'EV'" +
          " or stecode is null) and to_number(stgrade,'99') = 9";
      ResultSet gr9Rs = prepare(gr9CountSql, this.year, this.district,
          this.aperTO, this.aperTO).executeQuery();

      if (gr9Rs.first()) {
        grade9c = Integer.toString(gr9Rs.getInt("count"));
      }

      String gr10CountSql = "select count(1) from stu0001 where styear = ?"
          + " and stdistrict = ? and" +
          " (stedate <= ? or stedate is null) and" +
          " (stldate > ? or stldate is null) and" +
          " (stecode != 'NR' or stecode is null) and (stecode != 'EV'" +
          " or stecode is null) and to_number(stgrade,'99') = 10";
      ResultSet gr10Rs = prepare(gr10CountSql, this.year, this.district,
          this.aperTO, this.aperTO).executeQuery();

      if (gr10Rs.first()) {
        grade10c = Integer.toString(gr10Rs.getInt("count"));
      }

      String gr11CountSql = "select count(1) from stu0001 where styear = ?"
          + " and stdistrict = ? and" +
          " (stedate <= ? or stedate is null) and" +
          " (stldate > ? or stldate is null) and" +
          " (stecode != 'NR' or stecode is null) and (stecode != 'EV'" +
          " or stecode is null) and to_number(stgrade,'99') = 11";
      ResultSet gr11Rs = prepare(gr11CountSql, this.year, this.district,
          this.aperTO, this.aperTO).executeQuery();

      if (gr11Rs.first()) {
        grade11c = Integer.toString(gr11Rs.getInt("count"));
      }

      String gr12CountSql = "select count(1) from stu0001 where styear = ?"
          + " and stdistrict = ? and" +
          " (stedate <= ? or stedate is null) and" +
          " (stldate > ? or stldate is null) and" +
          " (stecode != 'NR' or stecode is null) and (stecode != 'EV'" +
          " or stecode is null) and to_number(stgrade,'99') = 12";
      ResultSet gr12Rs = prepare(gr12CountSql, this.year, this.district,
          this.aperTO, this.aperTO).executeQuery();

      if (gr12Rs.first()) {
        grade12c = Integer.toString(gr12Rs.getInt("count"));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    getStudentListRun();
  }

}
