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
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.miscCalDate;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 *  This class provides the logic for the Early Warning System.
 *
 */
public class stAnsDewsLogic {
  /**
   * prepare, atndDiscAll and getGPAData use this connection directly. The constructor hands it to
   * PCLDataLink and miscJPAMSUtils, and atndDiscAll also passes it to AttendanceByDay.
   */
  private final Connection con;
  /**
   * Runs the queries that are built by string concatenation: the student list, the switches row,
   * the editresults export and the editresults inserts. It also supplies the Statement that
   * grGradeAssistant is built with.
   */
  private final PCLDataLink dlink;
  private miscJPAMSUtils mu = null;
    private final String     district; //Student's district
    /**
     * init reads this as two-digit halves: characters 0-1 are the start year and 2-3 the end year
     * of the default date windows. For example "2324" gives 08/01/2023 to 06/01/2024 for
     * attendance. The value must hold at least four characters, or those substring calls throw.
     */
    private final String         year; //School year
  private final String _TITLE;
  /**
   * When false, getStudents writes the newest editresults run to a SQL file and sends it with
   * rsync, and that attempt decides the transmitted flag. When true, the export is skipped and
   * transmitted keeps its value.
   */
  private final boolean EDGEARTEST;
  /**
   * When true, getStudents keeps only the students whose sidno is missing from the previous run's
   * editresults rows.
   */
  private final boolean newStudentsOnly;
	//Various percentages and min/max values
	private String stuPrec    = "100";
  private String discPrec = "100";
  private String atndPrec = "100";
  private String gradePrec = "100";
  private String counPrec = "100";
  /**
   * Threshold for demographic points. processData flags a student when the points are strictly
   * above it, while stats counts the factor when the points are at or above it. init resets a
   * blank value to "100".
   */
  private String stuThres = "100";
    // Retention age offset used by getAge()
    private String stuOld = "5";
	/**
	 * stats meets the grade factor when the current GPA is at or below this value and is not "0".
	 * init blanks it and restores "1.00" when no grdgpaless row supplies a value.
	 */
	private String gpaS = "1"; //Grade Point Average threshold
  /**
   * Smallest drop between the previous and the current marking-period GPA that meets the grade
   * factor, when the previous GPA is under 2.0.
   */
  private String downS = ".5";
  /**
   * Total score scale, read from the stats setting. stats divides it by 5 to get the per-factor
   * LIMIT, e.g. "100" gives 20 and "90" gives 18.
   */
  private String limitValue = "100";
	/**
	 * atndDiscAll collects the non-blank codes among aOne..aFive into the skip list it hands to
	 * AttendanceByDay.
	 */
	private String aOne = ""; //First attendance code
	private String aTwo = ""; //Second attendance code
	private String aThree = ""; //Third attendance code
	private String aFour = ""; //Fourth attendance code
	private String aFive = ""; //Fifth attendance code
  /**
   * Discipline windows, filled from the di* settings in init, with school-year or reach-back
   * defaults when blank.
   */
  private String ddateTO;
  private String ddateFROM;
  private String dperTO;
  private String dperFROM;
	/**
	 * Attendance window in MM/dd/yyyy. atndDiscAll converts it for AttendanceByDay and also binds
	 * it as text for the discipline date range.
	 */
	private String adateTO;         //Attendance End Date
  private String cdateFROM;
  private String cdateTO;
  private String cperFROM;
	private String adateFROM;       //Attendance Start Date
  /**
   * Period window. processStudents binds aperTO as the as-of date when it counts enrolled
   * students.
   */
  private String aperTO;
  private String aperFROM;
  /**
   * Number of days that the default period windows in init reach back from today; a blank value
   * falls back to 35.
   */
  private String cdays = "35";
  private String adays = "35";
  private String ddays = "35";
	/**
	 * Transition point settings loaded from the atytdtran, atptdtran, diytdtran and diptdtran rows
	 * in init.
	 */
	private String aperpoints = "6";  //PER points for attendance
  private String dperpoints = "6";
	private String apoints = "8";     //Points for attendance
  private String dpoints = "8";
  /**
   * processData recomputes these for each student as the ceiling of 7% and of 10% of enrolled
   * days. stats compares the discipline count with test7 and the absent-day total with test10.
   */
  private String test7 = "0";
  private String test10 = "10";
  /**
   * atndDiscAll sets these for each student to the absent-day total and the discipline date count,
   * or to "0/0" when that factor is excluded. processData resets both to "" before the call.
   */
  private String atndFlag;
  private String discFlag;
  /**
   * Two-digit grade bounds for the student query and the switches lookup. A gradeFROM of "-1"
   * sends getStudentListRun down a separate branch.
   */
  private String gradeFROM = "08";
  private String gradeTO = "12";

  /**
   * When minB is set, students whose stats score is not above this value are dropped from the
   * list.
   */
  private String minPoints = "50";
  /**
   * Include switches for the five factors, loaded with getBoolean, so only the exact value "T"
   * turns one on.
   */
  private boolean stuInc = false;
	private boolean discInc  = false; //discipline toggle button
	private boolean atndInc  = false; //attendance toggle button
	private boolean gradeInc = false; //grade toggle button
	private boolean counInc = false; //counseling toggle button
    private boolean gdB;         //gdB indicates whether the grade average threshold has been met
  /**
   * Loaded from the stupoints setting; turns on the minPoints cut in processData.
   */
  private boolean minB;
  /**
   * Set when demographic points exceed stuThres or the student is over age. It adds a "*" to the
   * demographic points column.
   */
  private boolean stuB;
  /**
   * stats sets disB and atdB when the discipline or attendance factor is met, which adds a "*" to
   * that column. processData clears them, along with gdB and stuB, before each student.
   */
  private boolean disB;
  private boolean atdB;
  /**
   * Counseling input to stats. processData sets it to false before each call.
   */
  private boolean coun;
  /**
   * Factor keys in this order: the age factor entries as read, then the ethnic, gender, English,
   * breakfast, lunch, special education and migrant entries with the prefixes R, G, E, B, L, S and
   * M. stuPointsV holds the matching points at the same index.
   */
  private Vector stumasterV = new Vector();
  private Vector stuPointsV = new Vector();
    //Used for getting grade data needed to display
    private int markingPeriod = 1;
    /**
     * getSwitches2 fills this from the report-card switches row: 0 swrcgradedisplay, 1
     * swrcdispsem, 2 swrcdispfin, 3 swrcshowpromoted, 4 swrcgpatype, 5 swrcsemestergpa, 6
     * swrcfinalgpa, 7 swrcdisplaycredit. getGPAData reads entries 4 to 6 to choose GPA columns.
     */
    private String[] gradeDisplay = new String[]{"B","Y","Y","B","AB","S","F","Y"};
	// The following are the elements in the array:
	//      0] Marking Period 1
	//      1] Marking Period 2
	//      2] Marking Period 3
	//      3] Marking Period 4
	//      4] Marking Period 5
	//      5] Marking Period 6
	//      6] Semester 1
	//      7] Semester 2
	//      8] Semester 3
	//      9] Semester 4
	//      10] Final
	//      11] Final
	//      12] Cumulative
	//      13] Cumulative Year
	private String[] gpaArray = new String[14];
  /**
   * Created in getStudentListRun before any student is processed. getGPAData and
   * getDefaultMarkingPeriod use it for period end dates, the schedule type and the current date.
   */
  private grGradeAssistant gradeAssistant;
  /**
   * Age in whole years of the student getAge handled last; the age column shows it.
   */
  private int stuage = 0;
  /**
   * District-wide count of enrolled grade 8-12 students, written into every editresults row.
   */
  private int actstucount = 0;
  /**
   * Per-grade enrolment counts, kept as strings for the editresults inserts; each stays "0" when
   * its query fails.
   */
  private String grade8c = "0";
  private String grade9c = "0";
  private String grade10c = "0";
  private String grade11c = "0";
  private String grade12c = "0";
  /**
   * Rows of school and enrolled count built in processStudents. getSchoolCount scans them for each
   * inserted row.
   */
  private PamsData schPD = new PamsData();
  /**
   * Result list. It stays empty until a run finds students.
   */
  private PamsData studentPD = new PamsData();
    /**
     * Starts true. getStudents sets it false before an export attempt and back to true only after
     * rsync exits with 0.
     */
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
    // Unboxing: a missing EDGEARTEST or newStudentsOnly entry throws NullPointerException here,
    // before init runs.
    this.EDGEARTEST = (Boolean) params.get("EDGEARTEST");
    this.newStudentsOnly = (Boolean) params.get("newStudentsOnly");
    // init must come last because it reads district and year, for the settings query and the
    // default date windows.
    init();
  }

  /**
   * Scrollable, read-only statements let callers use first(), last() and beforeFirst() on the
   * results. Every value is bound with setString.
   */
  private PreparedStatement prepare(String sql, String... params) throws SQLException {
    PreparedStatement ps = this.con.prepareStatement(sql,
        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

    // Parameter indexes are 1-based, so params[0] binds the first placeholder.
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
    // Settings rows for the district under fixed school, application and login values. Each row
    // pairs a woparameter name with a wovalue.
    String setSql = "select * from weboptions where wodistrict = ?"
        + " and woschool = '700' and woapplication='EDIT' and wologin='MEG'";
    // Replaced below, either by the defaults table or by the stored rows.
    String[][] values = {{""}, {""}};

    // The matching weboptions rows are deleted before the select below, which uses the same filter
    // on the same connection. After a successful delete the select finds no rows, and the defaults
    // table is what gets applied.
    try {
      String delSql = "delete from weboptions where wodistrict = ?"
          + " and woschool='700' and woapplication='EDIT'" +
          " and wologin='MEG'";
      PreparedStatement delPs = this.con.prepareStatement(delSql);
      delPs.setString(1, this.district);
      delPs.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {

      // Scrollable so that last() can both test for rows and count them.
      ResultSet setRs = prepare(setSql, this.district).executeQuery();

      // No stored settings: fall back to the default values
      if (!setRs.last()) {
        // The fields get values here, and the same values go into a name/value table, so the
        // common loop below sets them again in the same way.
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

        // Eighteen pairs whose names match the parameter checks in the loop below, including flags
        // stored as "T" or "F" for getBoolean.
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

      // With stored rows, the table is sized to the row count and the cursor is rewound, so the
      // while loop reads each row from the start.
      if (setRs.last()) {
        int rows = setRs.getRow();
        setRs.beforeFirst();
        values = new String[rows][2];
      }

      // When no rows were found this loop does not run, and the defaults table stays in place.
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
        // getRow() is 1-based, so row n lands at index n-1.
        values[setRs.getRow() - 1][0] = parameter;
        values[setRs.getRow() - 1][1] = value;

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Rebuilt on every init. manReader supplies each list, and the loops below skip element 0 of
    // every list.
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

    // Age factor entries are stored without a prefix letter.
    for (int i = 1; i < oldAge.size(); i++) {
      stumasterV.addElement(oldAge.elementAt(i));
    }

    // Each key is a one-letter prefix, a space and the entry text. stuPoints later strips the
    // first two characters to compare the text with the student's code.
    for (int i = 1; i < ethnic.size(); i++) {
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

    // Special education entries that start with ">" are left out of the factor list.
    for (int i = 1; i < sped.size(); i++) {
      if (!sped.elementAt(i).toString().startsWith(">")) {
        stumasterV.addElement("S " + sped.elementAt(i));
      }
    }

    for (int i = 1; i < migrate.size(); i++) {
      stumasterV.addElement("M " + migrate.elementAt(i));
    }

    // One points value per factor key, defaulting to "0", so stuPoints can parse every entry.
    this.stuPointsV = new Vector();

    for (int i = 0; i < this.stumasterV.size(); i++) {
      this.stuPointsV.addElement("0");
    }

    // Cleared so that the defaults in the loop fill any window the stored rows leave blank.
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
    this.gpaS = "";

    // Each stored row is checked against every setting name, and the blank-window defaults are
    // re-checked after each row. A default is filled on the first row that finds the window blank,
    // and a later row naming that window replaces it.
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

      // minB comes from stupoints, while minPoints comes from showstupoints.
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

      // A null or blank threshold becomes "100", so the parseInt calls in processData and stats
      // get a number.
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

      // The discipline defaults use two-digit years; for example, year "2324" gives 08/01/23 to
      // 06/01/24.
      if (this.ddateFROM.equals("")) {
        this.ddateFROM = "08/01/" + this.year.substring(0, 2);
      }

      if (this.ddateTO.equals("")) {
        this.ddateTO = "06/01/" + this.year.substring(2, 4);
      }

      String trimmedFrom;

      // Null-safe trim of the period bounds before the blank test.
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

      // A blank period start makes the window the last ddays days up to today. This runs on the
      // first row that finds the start blank, so a didays row later in the list changes ddays but
      // not the window already set.
      if (this.dperFROM.equals("")) {
        int totdays = 35;

        if (!this.ddays.equals("")) {
          totdays = Integer.parseInt(this.ddays);
        }

        Date todayD = new Date();
        Date toD = new Date();

        // Steps back in whole 24-hour spans. With 35 days the start is 35 x 86,400,000 ms before
        // now, formatted as a date.
        for (int t = 0; t < totdays; t++) {
          long todayl = todayD.getTime();
          todayl -= 1000 * 60 * 60 * 24;
          todayD.setTime(todayl);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String testDate = sdf.format(todayD);
        String testToDate = sdf.format(toD);

        // The period window ends on today's date.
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

      // The "20" prefix makes four-digit years; for example, year "2324" gives 08/01/2023 to
      // 06/01/2024. atndDiscAll parses these dates with MM/dd/yyyy.
      if (this.adateFROM.equals("")) {
        this.adateFROM = "08/01/20" + this.year.substring(0, 2);
      }

      if (this.adateTO.equals("")) {
        this.adateTO = "06/01/20" + this.year.substring(2, 4);
      }

      // Same reach-back as the discipline window, using adays. aperTO becomes today and serves as
      // the as-of date for the enrolment counts.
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

      // gpaS was cleared before the loop, so a run without a grdgpaless row ends with "1.00".
      if (this.gpaS.equals("")) {
        this.gpaS = "1.00";
      }

      if (parameter.equals("copercent")) {
        this.counPrec = value;
      }

      if (parameter.equals("coinclude")) {
        this.counInc = getBoolean(value);
      }

      // The counseling windows get the same two-digit defaults as discipline.
      if (this.cdateFROM.equals("")) {
        this.cdateFROM = "08/01/" + this.year.substring(0, 2);
      }

      if (this.cdateTO.equals("")) {
        this.cdateTO = "06/01/" + this.year.substring(2, 4);
      }

      // Only the start of the counseling period gets a default. cdays keeps its field value,
      // because no setting name in this loop assigns it.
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
        // "0". Each value is stored at the index of its factor.
        if (parameter.equals(this.stumasterV.elementAt(i))) {
          value = value.trim();

          if (value.equalsIgnoreCase("")) {
            value = "0";
          }

          this.stuPointsV.setElementAt(value, i);
        }
      }

      // Keeps stuPointsV at least as long as stumasterV, so every factor index has a value.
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
      // District-wide count for grades 8-12, regardless of gradeFROM and gradeTO. It counts
      // students entered on or before the as-of date, not left by it, and not coded NR or EV.
      String actStuCountSql = "select count(1) from stu0001 where styear ="
          + " ? and stdistrict = ? and" +
          " (stedate <= ? or stedate is null) and" +
          " (stldate > ? or stldate is null) and" +
          " (stecode != 'NR' or stecode is null) and (stecode != 'EV'" +
          " or stecode is null) and to_number(stgrade,'99') >= 8 and" +
          " to_number(stgrade,'99') <= 12 ";
      // aperTO fills both the entry-date and the leave-date placeholders, which makes it the as-of
      // date.
      ResultSet actStuCountRs = prepare(actStuCountSql, this.year,
          this.district, this.aperTO, this.aperTO).executeQuery();

      // Read by the column name count; stays 0 when the query fails.
      if (actStuCountRs.first()) {
        actstucount = actStuCountRs.getInt("count");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // The header names the columns that getSchoolCount reads back by name.
      schPD.get_HEADER().add("school");
      schPD.get_HEADER().add("count");

      // Schools come from the sponsor table in school order. Each gets its own enrolment count
      // with the same filter, restricted to that school.
      String sponsorSql = "select spname,spschool from sponsor where" +
          " spyear = ? and spdistrict = ?" +
          " order by spschool";
      ResultSet sponsorRs = prepare(sponsorSql, this.year, this.district)
          .executeQuery();

      // first() tests for rows, then beforeFirst() rewinds so that the while loop also sees the
      // first row.
      if (sponsorRs.first()) {
        sponsorRs.beforeFirst();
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
          ResultSet schStuCountRs = prepare(schStuCountSql, this.year,
              this.aperTO, this.aperTO, spschool, this.district).executeQuery();

          // Each school adds one row of name and count. A failure while adding a row is printed
          // and the loop moves on.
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

      // The per-grade counts use the same filter with a single grade. All counts share one try, so
      // a failure stops the remaining counts and leaves them at "0".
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

    // Runs after the counts, because the editresults inserts in processData write them into every
    // row.
    getStudentListRun();
  }


    //------------------------------------------------------------------	
    // Nested Classes
    //------------------------------------------------------------------	
    private class StreamGobbler extends Thread {
        /**
         * Stream of the child process to read; type selects the console prefix.
         */
        InputStream is;
        String type;

        StreamGobbler(InputStream is,String type) {
           this.is = is;
           this.type = type;
        }

        /**
         * Reads the stream line by line until it ends, echoing OUTPUT lines as they are and ERROR
         * lines with a prefix. Draining both streams keeps the rsync process from stalling on a
         * full pipe.
         */
        @Override
        public void run() {
           try {
               InputStreamReader isr = new InputStreamReader(is);
               BufferedReader br = new BufferedReader(isr);
               String line;

               while ((line = br.readLine()) != null) {

                  if (type.equals("OUTPUT")) {
                      System.out.println(line + "\n");
                  }

                  if (type.equals("ERROR")) {
                      System.out.println("     ERROR>" + line + "\n");
                  }
               }
           } catch (Exception e) {
               e.printStackTrace();
               System.out.println("\n\nERROR!!!\n\n" + e.getMessage()+" in StreamGobbler");
           }
        }
    }

  /**
   * Loads the default report settings, creates the grade assistant, selects the students and
   * passes the result to getStudents.
   */
  private void getStudentListRun() {
    ResultSet tmpRS;
    try {
      // The settings for school "700" fill gradeDisplay before any student is read. processData
      // reloads them for each student's own school.
      getSwitches2("700");
      // Built from a Statement rather than the Connection, then given year, district and school
      // "700".
      gradeAssistant = new grGradeAssistant(dlink.createStatement());
      gradeAssistant.setEnvironment(year, district, "700");

      String query = "Select stlname, stfname, stmidname, stsidno, stgender, stedate, " +
          "stldate, stecode, stlcode, stethnic, stgrade, stspec0, stspec1, stspec2, stspec3, " +
          "stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, " +
          "stlunch, stbreakfast, stmigstatus, stenglishprof, stschool, stdistrict, " +
          "stbirthdate as bDate from stu0001 ";
      // year and district go straight into the query text, and this query runs through dlink.
      query += " where styear = '" + year + "' ";

      query += "and stdistrict = '" + district + "' ";

      // With gradeFROM "-1" the query takes grade -1 plus grades 00 through gradeTO. Otherwise it
      // takes gradeFROM through gradeTO.
      if (gradeFROM.equals("-1") && !gradeTO.equals("-1")) {
        query += "and (to_number(stgrade,99) = '" + gradeFROM + "' or " +
            "to_number(stgrade,99) >='00' and to_number(stgrade,99) <= '" +
            gradeTO + "') ";
      }
      else {
        query += "and to_number(stgrade,'99') >='" + gradeFROM + "' and " +
              "to_number(stgrade,'99') <= '" + gradeTO + "' ";
      }

      // Only students with no leave date and not coded NR or EV, ordered by school, grade and
      // name. That order carries into the result rows.
      query += "and stldate is null and (stecode != 'NR' or stecode is null) " +
            "and (stecode != 'EV' or stecode is null) order by stschool,stgrade,stlname, stfname, stmidname ";

      tmpRS = dlink.executeQuery(query);

      getStudents(tmpRS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the first matching report-card switches row for a school into gradeDisplay. Any null
   * column keeps the existing entry.
   */
  private void getSwitches2(String school) {
    // Selects rows whose grade range overlaps gradeFROM..gradeTO; for example, with 08-12 a row
    // for grades 06-09 matches.
    String sql =
        "SELECT swrcgradedisplay,swrcdispsem,swrcdispfin,swrcshowpromoted,"
        + "swrcgpatype,swrcsemestergpa,swrcfinalgpa,swrcdisplaycredit "
        + "FROM switches "
        + "WHERE swrectype = '04' "
        + "AND swyear = '" + year + "' "
        + "AND swschool = '" + school + "' "
        + "AND swdistrict = '" + district + "' "
        + "AND to_number(swrcgdfrom,'00') <= '" + gradeTO + "' "
        + "AND to_number(swrcgdthru,'00') >= '" + gradeFROM + "'";
    try {
      ResultSet rs = dlink.executeQuery(sql);
      // Only the first row is used when several ranges match. With no row, gradeDisplay keeps its
      // earlier values.
      if (rs.first()) {
        // Column i+1 of the select goes to gradeDisplay[i], in the order the query lists them.
        for (int i = 0; i < 8; i++) {
          String value = rs.getString(i +1);
          if (value != null) {
            gradeDisplay[i] = value.trim();
          }
        }
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the scored list, exports the newest run unless EDGEARTEST is set, and stores either the
   * whole list or only the new students in studentPD.
   */
  private void getStudents(ResultSet stusRS) {
    try {
      if (stusRS.first()) {
        // processData inserts this run's flagged students into editresults, so the export and
        // getNewStudents below see them as the newest run.
        PamsData pd = processData(stusRS);

        if (!EDGEARTEST){
          transmitted = false;
          try {
            // Newest errundate for the district first; after the insert above, that is normally
            // this run.
            String sql = "select distinct errundate from editresults where "
                + "erdistrict = '" + district + "' "
                + "and errundate is not null "
                + "order by errundate desc";
            ResultSet lastRunRs = dlink.executeQuery(sql);
            if (lastRunRs.first()) {
              String timeS = StringUtil.scrub(lastRunRs.getString(
                  "errundate"));
              String dbloadsql =
                  "select * from editresults where "
                  + "errundate = '"
                  + timeS + "' and erdistrict = '" + district + "'";
              ResultSet dbloadRs = dlink.executeQuery(dbloadsql);
              // One file per district under /tmp. FileWriter replaces any existing file with that
              // name.
              String filename = "/tmp/" + district + "er.sql";
              FileWriter fw = new FileWriter(filename);
              PrintWriter pw = new PrintWriter(fw);
              // The file starts with a delete for the same district and run date, so loading it
              // replaces those rows instead of adding duplicates.
              String deleteSql =
                  "delete from editresults where erdistrict = '"
                  + district + "' and errundate = '" + timeS + "';";
              pw.println(deleteSql);
              if (dbloadRs.first()) {
                dbloadRs.beforeFirst();
                while (dbloadRs.next()) {
                  String insert = "insert into editresults (";
                  String values = ") VALUES (";
                  // Column 1 is skipped
                  for (int a = 2;
                       a <= dbloadRs.getMetaData().getColumnCount(); a++) {
                    // Column names and values are built in the same order. fixString turns each
                    // value into a quoted literal or null.
                    insert += dbloadRs.getMetaData().getColumnName(a) +
                        ",";
                    values += fixString(dbloadRs.getString(a)) + ",";
                  }
                  // Drops the trailing comma from both lists before the statement is closed.
                  insert = insert.substring(0, insert.length() - 1);
                  values = values.substring(0, values.length() - 1);
                  String insertSql = insert + values + ");";
                  pw.println(insertSql);
                }
              }
              // The file must be flushed and closed before rsync reads it.
              pw.flush();
              fw.flush();
              pw.close();
              fw.close();

              // Transfer the file, retrying until rsync succeeds
              int retry = 1;
              // Up to 99 attempts (retry 1 to 99). Success sets retry to 101, which leaves the
              // loop, and marks the run transmitted.
              while (retry < 100) {
                Runtime rt = Runtime.getRuntime();
                Process proc = rt.exec(
                    "rsync -avzP " + filename + " sync.example::in/edit");
                // Both output streams of the process are drained on their own threads while this
                // thread waits for the exit code.
                StreamGobbler errorGobbler = new
                    StreamGobbler(proc.getErrorStream(), "ERROR");
                StreamGobbler outputGobbler = new
                    StreamGobbler(proc.getInputStream(), "OUTPUT");
                errorGobbler.start();
                outputGobbler.start();
                int exitVal = proc.waitFor();
                // One-second pause after each attempt, whether it succeeded or not.
                Thread.sleep(1000);
                if (exitVal == 0) {
                  System.out.println("File rsync complete");
                  retry = 101;
                  transmitted = true;
                }
                else {
                  retry++;
                  System.out.println("File incomplete...retrying");
                }
              }
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }

        // Without newStudentsOnly, the full scored list becomes the result.
        if (newStudentsOnly){
          studentPD = getNewStudents(pd);
        }
        else{
          studentPD = pd;
        }
      }
    }
    catch (Exception convertRSEx) {
      convertRSEx.printStackTrace();
      System.out.println("Error 'getStudents() :\n" + convertRSEx);
    }
  }

  /**
   * Scores every selected student, keeps the at-risk ones as report rows, then inserts each kept
   * row into editresults along with the run's counts.
   */
  private PamsData processData(ResultSet rs) {

    PamsData pd = new PamsData();
    // The header order matches the order of colsV below, and the insert reads columns back by
    // these names.
    pd.get_HEADER().add("reportName");
    pd.get_HEADER().add("name");
    pd.get_HEADER().add("sidno");
    pd.get_HEADER().add("grade");
    pd.get_HEADER().add("age");
    pd.get_HEADER().add("demopoints");
    pd.get_HEADER().add("disc");
    pd.get_HEADER().add("atnd");
    pd.get_HEADER().add("currgpa");
    pd.get_HEADER().add("prevgpa");
    pd.get_HEADER().add("stats");
    pd.get_HEADER().add("district");
    pd.get_HEADER().add("sch");
    pd.get_HEADER().add("dewsrefno");
    pd.get_HEADER().add("dewsmeet");
    pd.get_HEADER().add("intstatus");
    pd.get_HEADER().add("intcode");
    pd.get_HEADER().add("teamname");
    pd.get_HEADER().add("enrdays");
    pd.get_HEADER().add("rundate");
    pd.get_HEADER().add("sqldate");

    try {
      // sdf stamps the printed run date. sdf2 gives one timestamp for the whole run, used as
      // errundate and by the export to find this run.
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      String sqldate = sdf2.format(new Date());

      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          boolean atRisk = false;
          String stschool = StringUtil.scrub(rs.getString("stschool"));
          // Reloads gradeDisplay for the student's own school before GPA columns are chosen.
          getSwitches2(stschool);
          // The per-student flags must be cleared here because stats only ever sets them.
          gdB = false;
          stuB = false;
          disB = false;
          atdB = false;
          String last = rs.getString("stlname");
          last = (last != null) ? last.trim() : "";
          String first = rs.getString("stfname");
          first = (first != null) ? first.trim() : "";
          String mid = rs.getString("stmidname");
          mid = (mid != null) ? mid.trim() : "";
          // Middle names longer than one letter shrink to the initial and a period; for example,
          // "Marie" becomes "M.".
          if (mid.length() > 1) {
            mid = mid.substring(0, 1) + ".";
          }
          // Grade stays as text. getAge parses it, and getGPAData passes it to the assistant.
          String grade = rs.getString("stgrade");
          grade = (grade != null) ? grade.trim() : "";
          String gender = rs.getString("stgender");
          gender = (gender != null) ? gender.trim() : "";
          String sidno = rs.getString("stsidno");
          sidno = (sidno != null) ? sidno.trim() : "";
          //Get students Days Enrolled
          long enrdaysS = getDaysEnrolled(sidno, year);
          //10%
          double test10d = enrdaysS * .1;
          //7%
          double test7d = enrdaysS * .07;

          // Rounded up; for example, 173 days gives test10 = ceil(17.3) = 18 and test7 =
          // ceil(12.11) = 13.
          double test10r = Math.ceil(test10d);
          double test7r = Math.ceil(test7d);

          int test10i = (int) test10r;
          int test7i = (int) test7r;

          test10 = Integer.toString(test10i);
          test7 = Integer.toString(test7i);

          String ethnic = rs.getString("stethnic");
          ethnic = (ethnic != null) ? ethnic.trim() : "";
          String lunch = rs.getString("stlunch");
          lunch = (lunch != null) ? lunch.trim() : "";
          String breakfast = rs.getString("stbreakfast");
          breakfast = (breakfast != null) ? breakfast.trim() : "";
          String english = rs.getString("stenglishprof");
          english = (english != null) ? english.trim() : "";
          String migrate = rs.getString("stmigstatus");
          migrate = (migrate != null) ? migrate.trim() : "";
          String sped0 = rs.getString("stspec0");
          sped0 = (sped0 != null) ? sped0.trim() : "";
          String sped1 = rs.getString("stspec1");
          sped1 = (sped1 != null) ? sped1.trim() : "";
          String sped2 = rs.getString("stspec2");
          sped2 = (sped2 != null) ? sped2.trim() : "";
          String sped3 = rs.getString("stspec3");
          sped3 = (sped3 != null) ? sped3.trim() : "";
          String sped4 = rs.getString("stspec4");
          sped4 = (sped4 != null) ? sped4.trim() : "";
          String sped5 = rs.getString("stspec5");
          sped5 = (sped5 != null) ? sped5.trim() : "";
          String sped6 = rs.getString("stspec6");
          sped6 = (sped6 != null) ? sped6.trim() : "";
          String sped7 = rs.getString("stspec7");
          sped7 = (sped7 != null) ? sped7.trim() : "";
          String sped8 = rs.getString("stspec8");
          sped8 = (sped8 != null) ? sped8.trim() : "";
          String sped9 = rs.getString("stspec9");
          sped9 = (sped9 != null) ? sped9.trim() : "";

          // The trimmed birth date goes to getAge, which splits it as year-month-day.
          String birth = rs.getString("bDate");
          birth = (birth != null) ? birth.trim() : "";

          discFlag = "";
          atndFlag = "";
          int demopoints = 0;
          // Demographic points are scored only when the student factor is included; otherwise
          // demopoints stays 0.
          if (stuInc) {
            demopoints = stuPoints(sped0, sped1, sped2, sped3, sped4, sped5, sped6, sped7, sped8, sped9, lunch, breakfast, ethnic, gender, english, migrate);
          }
          // Strictly above the threshold here, while stats counts the same factor at or above it.
          if (stuInc && demopoints > Integer.parseInt(stuThres)) {
            atRisk = true;
            stuB = true;
          }
          // getAge also sets stuage, which the age column shows.
          boolean age = getAge(birth, grade);
          if (stuInc && age) {
            stuB = true;
          }
          // Being over age stars the demographic column whether or not stuInc is set.
          if (age) {
            stuB = true;
          }
          // Sets atndFlag and discFlag, which stats reads next.
          atndDiscAll(sidno);
          // With coun false, stats adds no counseling weight even when counInc is set.
          coun = false;
          // Fills gpaArray, which stats reads for the grade factor, and returns the GPA text as
          // "current/previous".
          String gpa = getGPAData(sidno, grade);
          // Adds the weight of each met factor and sets gdB, disB and atdB along the way.
          int stats = stats(demopoints, age, coun);
          if (stats > 0) {
            atRisk = true;
          }
          // Example with minPoints "50" and default weights: two met factors score 40, which is
          // not above 50, so the student is dropped. Three score 60 and stay.
          if (minB && stats <= Integer.parseInt(minPoints)) {
            atRisk = false;
          }
          // Students enrolled fewer than 20 days are never listed, whatever their score.
          if (enrdaysS < 20) {
            atRisk = false;
          }
          if (atRisk) {
            Vector colsV = new Vector();
            colsV.addElement(_TITLE);
            colsV.addElement(last + " " + first + " " + mid);
            colsV.addElement(sidno);
            colsV.addElement(grade);
            if (age) {
              // A "*" marks the age when the student is over the age limit.
              colsV.addElement(Integer.toString(stuage) + "*");
            }
            else {
              colsV.addElement(Integer.toString(stuage));
            }
            // Zero points show as blank. Otherwise the points carry a "*" when stuB is set.
            if (demopoints == 0) {
              colsV.addElement("");
            }
            else {
              if (stuB) {
                colsV.addElement(String.valueOf(demopoints) + "*");
              }
              else {
                colsV.addElement(String.valueOf(demopoints));
              }
            }
            // "0/0" means the factor is excluded, so the column shows blank.
            if (discFlag.equals("0/0")) {
              colsV.addElement("");
            }
            else {
              if (disB) {
                colsV.addElement(discFlag + "*");
              }
              else {
                colsV.addElement(discFlag);
              }
            }
            if (atndFlag.equals("0/0")) {
              colsV.addElement("");
            }
            else {
              if (atdB) {
                colsV.addElement(atndFlag + "*");
              }
              else {
                colsV.addElement(atndFlag);
              }
            }
            // The "*" goes after the whole "current/previous" text. getCurrGpa and getPrevGpa then
            // move it onto the current value.
            String tmp;
            if (gdB) {
              tmp = gpa + "*";
            }
            else {
              tmp = gpa;
            }
            colsV.addElement(getCurrGpa(tmp));
            colsV.addElement(getPrevGpa(tmp));
            if (stats == 0) {
              colsV.addElement("");
            }
            else {
              colsV.addElement(String.valueOf(stats));
            }
            colsV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
            colsV.addElement(stschool);
            // These columns come from the referral and meeting tables, through getNumReferrals and
            // the methods after it.
            colsV.addElement(getNumReferrals(sidno));
            colsV.addElement(getNumMeetings(sidno));
            colsV.addElement(getInterventionStatus(sidno));
            colsV.addElement(getInterventionCodes(sidno));
            colsV.addElement(getTeamMember(sidno));
            colsV.addElement(Long.toString(enrdaysS));
            // Printed run date in MM/dd/yy. sqldate is the full timestamp shared by every row of
            // the run.
            colsV.addElement(sdf.format(new java.util.Date()));
            colsV.addElement(sqldate);

            // Only at-risk students become rows, so the editresults inserts below cover only them.
            pd.addRow(colsV);
          }
        }
      }
    }
    catch (Exception e) {
      // An exception for any student ends the loop, so the students after it are not scored. Rows
      // already added are still inserted below.
      e.printStackTrace();
    }

    // Insert into editresults table
    try {
      // One insert per listed student. The district and school counts are repeated on every row.
      if (pd.first()) {
        pd.beforeFirst();
        while (pd.next()) {
          // Every value goes in as quoted text, including the counts.
          String insertSQL = "insert into editresults (erdistrict, erschool, erstname, ersidno, ergrade, " +
              "erstpoints, erdipoints, eratpoints, ergpa, erstatspoints, errundate, " +
              "erage, erenrcount, erschcount, ergr8count, ergr9count, ergr10count, ergr11count, ergr12count)" +
              " values ('" +
              StringUtil.scrub(pd.getString("district")) + "', " +
              "'" + StringUtil.scrub(pd.getString("sch")) + "', " +
              "'" + StringUtil.scrub(pd.getString("name")) + "', " +
              "'" + StringUtil.scrub(pd.getString("sidno")) + "', " +
              "'" + StringUtil.scrub(pd.getString("grade")) + "', " +
              "'" + StringUtil.scrub(pd.getString("demopoints")) + "', " +
              "'" + StringUtil.scrub(pd.getString("disc")) + "', " +
              "'" + StringUtil.scrub(pd.getString("atnd")) + "', " +
              "'" + StringUtil.scrub(pd.getString("currgpa")) + "', " +
              "'" + StringUtil.scrub(pd.getString("stats")) + "', " +
              "'" + StringUtil.scrub(pd.getString("sqldate")) + "', " +
              "'" + StringUtil.scrub(pd.getString("age")) + "', " +
              "'" + actstucount + "', " +
              "'" + getSchoolCount(StringUtil.scrub(pd.getString("sch"))) +
              "', " +
              "'" + grade8c + "', " +
              "'" + grade9c + "', " +
              "'" + grade10c + "', " +
              "'" + grade11c + "', " +
              "'" + grade12c + "') ";
          try {
            // A failed insert is printed and the next row is still tried.
            dlink.executeUpdate(insertSQL);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Returned even when the loop or the inserts stopped early; getStudents stores it or filters
    // it.
    return pd;
  }

  private long getDaysEnrolled(String sidno, String year) {
    // Passes the class's district along with sidno and year.
    long days = mu.getDaysEnrolled(sidno, year, district);
    return days;
  }

  /**
   * Sums the points of every factor key whose code matches one of the student's codes. A factor
   * matched by several special education codes still counts once.
   */
  private int stuPoints(String sped0, String sped1, String sped2, String sped3,
                        String sped4, String sped5, String sped6, String sped7,
                        String sped8, String sped9, String lunch,
                        String breakfast, String ethnic, String gender,
                        String english, String migrate) {
    int points = 0;
    // stumasterV and stuPointsV share indexes, so the points for key i are at stuPointsV[i].
    for (int i = 0; i < stumasterV.size(); i++) {
      String test = stumasterV.elementAt(i).toString().trim();
      // The leading letter chooses which student code to compare. The checks run in the order R,
      // G, E, B, L, S, M, and the first matching prefix wins.
      if (test.startsWith("R")) {
        // substring(2) drops the letter and its space, leaving the entry text.
        test = test.substring(2);
        if (codeMatches(test, ethnic)) {
          // A non-numeric points value throws NumberFormatException out of this method.
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("G")) {
        test = test.substring(2);
        if (codeMatches(test, gender)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("E")) {
        test = test.substring(2);
        if (codeMatches(test, english)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("B")) {
        test = test.substring(2);
        if (codeMatches(test, breakfast)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("L")) {
        test = test.substring(2);
        if (codeMatches(test, lunch)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("S")) {
        test = test.substring(2);
        // Any of the codes passed as sped1 to sped9 can match this key.
        if (codeMatches(test, sped1) || codeMatches(test, sped2) ||
            codeMatches(test, sped3) || codeMatches(test, sped4) ||
            codeMatches(test, sped5) || codeMatches(test, sped6) ||
            codeMatches(test, sped7) || codeMatches(test, sped8) ||
            codeMatches(test, sped9)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("M")) {
        test = test.substring(2);
        if (codeMatches(test, migrate)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
    }

    return points;

  }

  /**
   * True when the code is non-blank and the factor text begins with it; for example, code "H"
   * matches any text that starts with "H".
   */
  private static boolean codeMatches(String test, String code) {
    return !code.equals("") && test.startsWith(code);
  }

  /**
   * Only a trimmed "T" gives true. "F", blank, null or any other value gives false.
   */
  private boolean getBoolean(String value) {
    if (value == null) {
      value = "";
    }
    value = value.trim();
    boolean bol = false;
    if (value.equals("T")) {
      bol = true;
    }
    if (value.equals("F")) {
      bol = false;
    }
    return bol;
  }

  //This method fixes nulls, blanks, etc, for insert.
  private String fixString(String data) {
    // Blank or null becomes the SQL keyword null. Other values are trimmed and single-quoted with
    // inner quotes doubled; for example, O'Neil becomes 'O''Neil'.
    if (data == null) {
      data = "";
    }
    data = data.trim();
    if (data.equals("")) {
      data = "null";
    }
    else {
      data = "'" + data.replace("'", "''") + "'";
    }
    return data;
  }

    /**
     * Computes the student's absent-day total and discipline date count for the attendance window,
     * stores them in atndFlag and discFlag, and returns the discipline count.
     */
    private int atndDiscAll(String sidno)
	{	
		//Skip these codes if present
		String disc = "0";
		// Skip codes go to AttendanceByDay as given; blank codes are left out.
		Vector skipV = new Vector();
		if (!aOne.trim().equals("")) {
			skipV.addElement(aOne);
		}
		if (!aTwo.trim().equals("")) {
			skipV.addElement(aTwo);
		}
		if (!aThree.trim().equals("")) {
			skipV.addElement(aThree);
		}
		if (!aFour.trim().equals("")) {
			skipV.addElement(aFour);
		}
		if (!aFive.trim().equals("")) {
			skipV.addElement(aFive);
		}
		
		String fromDateS = "";
		String toDateS = "";
		SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd");
		
		// AttendanceByDay takes yyyy-MM-dd dates. If parsing fails, both strings stay blank.
		try {
			Date parseDateFROM = sdf.parse(adateFROM);
			Date parseDateTO = sdf.parse(adateTO);
			
			fromDateS = sdf2.format(parseDateFROM);
			toDateS = sdf2.format(parseDateTO); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// School is passed as "000".
		AttendanceByDay abd = new AttendanceByDay(con,district,"000",year,sidno,fromDateS,toDateS,skipV);
		
		Vector attV = abd.getSummaryDataRows();
		// Elements 2, 3 and 4 of the summary are read as the counts named full, half and other
		// days.
		String fulldaystr = attV.elementAt(2).toString();
		String halfdaystr = attV.elementAt(3).toString();
		String othdaystr  = attV.elementAt(4).toString();

		//Treat empty summary values as zero
		if (fulldaystr.equals("")) fulldaystr = "0";
		if (halfdaystr.equals("")) halfdaystr = "0";
		if (othdaystr.equals(""))  othdaystr  = "0";
		
		// Blank counts were turned into "0" above; any other non-numeric value throws
		// NumberFormatException.
		int fulldays = Integer.parseInt(fulldaystr);
		int halfdays = Integer.parseInt(halfdaystr);
		int othdays  = Integer.parseInt(othdaystr);
		
		int totaldays = fulldays + 0;
		
		// Half days count as one half; for example, 4 full and 3 half days give 5.5, stored as
		// "5.5".
		float halfdaysf = (float)halfdays / 2.0F;
		float totaldaysf = (float)(totaldays +0);
		
		totaldaysf += halfdaysf;
		
		String atnd = Float.toString(totaldaysf);
		atndFlag = atnd;
		
		// Counts the distinct dates with a discipline action (diadact1 neither null nor blank) for
		// the student and district.
		String query =
			"select count(distinct dirdate) as disc from discipline where disidno = ? " +
			"and dirdate >= ? " + 
			"and dirdate <= ? " +
			"and didistrict = ? " +
			"and (diadact1 is not null and diadact1 != '')";
		PreparedStatement discPS = null;
		try{
			discPS = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			discPS.setString(1, sidno);
			// The attendance dates, bound here as text, also set the discipline range.
			discPS.setString(2, adateFROM);
			discPS.setString(3, adateTO);
			discPS.setString(4, district);
			ResultSet temp = discPS.executeQuery();
			
			// With no row, or on any exception, discFlag keeps the value the caller gave it.
			if (temp.first()){
				disc = temp.getString("disc");
				if (disc == null || disc.equals(""))
					disc = "0";
				disc = disc.trim();
				discFlag = disc;
			}
		}
		catch(Exception e){
		}
		finally {
			closeStatement(discPS);
		}

		// Excluded factors are marked "0/0", which processData shows as blank.
		if(!discInc) discFlag = "0/0";
		if (!atndInc) atndFlag = "0/0";
		
		// Returns the count as an int; a failed query leaves it at 0.
		return Integer.parseInt(disc);
	}        

	/**
	 * Walks up to six period end dates and returns the 0-based index of the first one that
	 * miscCalDate's before or equals test places on or after the current date, or the last index
	 * reached when none does.
	 */
	private int getDefaultMarkingPeriod(String[] endDate)
	{
		int value = 0;
		try
		{
			// The assistant's current date moves 3 seconds forward on each call; it is formatted
			// as MM/dd/yyyy for miscCalDate.
			miscCalDate aDate = new miscCalDate(gradeAssistant.getCurrentDate("MM/dd/yyyy"));
			for(int i = 0; i < 6; i++)
			{	
				// A blank end date ends the scan, so value stays at the last filled period.
				if(endDate[i].equals("")) break;
				
				// Dashes become slashes, so a date such as 10-15-2023 reads as 10/15/2023.
				endDate[i] = endDate[i].replace('-', '/');
				miscCalDate bDate = new miscCalDate(endDate[i]);
				value = i;
				// Example: end dates 10/15/2023 and 12/20/2023 with a current date of 11/01/2023
				// set value to 0, then 1, and the loop stops at 1.
				if(aDate.before(bDate) || aDate.equals(bDate))
				{
					break;
				}
			}
		}
		catch(Exception pe)
		{
			// A failure prints only the message and returns the index reached so far.
			System.out.println(pe.getMessage());
		}
		
		return value;
	}  

    /*Loads the student's GPA values and returns the current GPA, followed by "/" and the previous one when there is one*/
    private String getGPAData(String sidno, String grade)
    {
		// The period index and schedule type come from the assistant. Any failure here is ignored,
		// and the previous markingPeriod is kept.
		try
		{
			markingPeriod = getDefaultMarkingPeriod(gradeAssistant.getMPThruDates(grade));
			markingPeriod = (gradeAssistant.getScheduleType(grade).equals("9") && markingPeriod > 1) ? markingPeriod++ : markingPeriod;
		}
		catch(Exception e){}
		
    	// All stugpa columns for the student, year and district; with several rows, the last one
    	// is read.
    	String gpaSQL =
    		"SELECT * FROM stugpa " +
    		"WHERE gpyear = ? " +
    		"AND gpdistrict = ? " +
    		"AND gpsidno = ?";
    	
    	// Every slot starts at "0", so a student with no stugpa row gets "0".
    	for (int i = 0; i < 14; i++)
    		gpaArray[i] = "0";
    	
    	PreparedStatement gpaPS = null;
    	try
    	{
    		gpaPS = con.prepareStatement(gpaSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    		gpaPS.setString(1, year);
    		gpaPS.setString(2, district);
    		gpaPS.setString(3, sidno);
    		ResultSet gpaRS = gpaPS.executeQuery();
    		if (gpaRS == null) return "0";
    		gpaRS.last();
    		
    		// Index 4 holds swrcgpatype from getSwitches2. It is set to "AB" here before the
    		// branch, so the alpha GPA columns are read.
    		gradeDisplay[4] = "AB";
    		
    		/*Choose which GPA columns to read based on the grade display type*/
    		if (gpaRS.last())
    		{
    			if(gradeDisplay[4].equals("AB"))
    			{	
    				gpaArray[0] = gpaRS.getString("gpgpaalpp1");
    				gpaArray[1] = gpaRS.getString("gpgpaalpp2");
    				gpaArray[2] = gpaRS.getString("gpgpaalpp3");
    				gpaArray[3] = gpaRS.getString("gpgpaalpp4");
    				gpaArray[4] = gpaRS.getString("gpgpaalpp5");
    				gpaArray[5] = gpaRS.getString("gpgpaalpp6");
    				
    				// The semester columns use the detailed (d) set when swrcsemestergpa is "D".
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaalps1d");
	    				gpaArray[7] = gpaRS.getString("gpgpaalps2d");
	    				gpaArray[8] = gpaRS.getString("gpgpaalps3d");
	    				gpaArray[9] = gpaRS.getString("gpgpaalps4d");
    				}
    				else
    				{
    					gpaArray[6] = gpaRS.getString("gpgpaalps1");
	    				gpaArray[7] = gpaRS.getString("gpgpaalps2");
	    				gpaArray[8] = gpaRS.getString("gpgpaalps3");
	    				gpaArray[9] = gpaRS.getString("gpgpaalps4");
    				}
    							
    				// The final and cumulative columns follow swrcfinalgpa: "D" selects the
    				// detailed set, "S" the s set, and anything else the f set.
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpaalpf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpaalpf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpaalpcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaalpf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpaalpf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpaalpcs");	
    				}
    				else
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaalpf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpaalpf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpaalpcf");
    				}
    				
    				// In every branch, index 13 reads the detailed cumulative column of the chosen
    				// GPA type.
    				gpaArray[13] = gpaRS.getString("gpgpaalpcd");
    			}
    			else if(gradeDisplay[4].equals("NB"))
    			{
    				gpaArray[0] = gpaRS.getString("gpgpanump1");
    				gpaArray[1] = gpaRS.getString("gpgpanump2");
    				gpaArray[2] = gpaRS.getString("gpgpanump3");
    				gpaArray[3] = gpaRS.getString("gpgpanump4");
    				gpaArray[4] = gpaRS.getString("gpgpanump5");
    				gpaArray[5] = gpaRS.getString("gpgpanump6");
    				
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpanums1d");
	    				gpaArray[7] = gpaRS.getString("gpgpanums2d");
	    				gpaArray[8] = gpaRS.getString("gpgpanums3d");
	    				gpaArray[9] = gpaRS.getString("gpgpanums4d");
    				}
    				else 
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpanums1");
	    				gpaArray[7] = gpaRS.getString("gpgpanums2");
	    				gpaArray[8] = gpaRS.getString("gpgpanums3");
	    				gpaArray[9] = gpaRS.getString("gpgpanums4");
    				}	
    				
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpanumf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpanumf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpanumcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpanumf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpanumf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpanumcs");
    				}
    				else
    				{
    					gpaArray[10] = gpaRS.getString("gpgpanumf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpanumf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpanumcf");
    				}
    				
    				gpaArray[13] = gpaRS.getString("gpgpanumcd");
    			}
    			else if(gradeDisplay[4].equals("AL"))
    			{
    				gpaArray[0] = gpaRS.getString("gpgpaadjalpp1");
    				gpaArray[1] = gpaRS.getString("gpgpaadjalpp2");
    				gpaArray[2] = gpaRS.getString("gpgpaadjalpp3");
    				gpaArray[3] = gpaRS.getString("gpgpaadjalpp4");
    				gpaArray[4] = gpaRS.getString("gpgpaadjalpp5");
    				gpaArray[5] = gpaRS.getString("gpgpaadjalpp6");
    				
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjalps1d");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjalps2d");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjalps3d");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjalps4d");
    				}
    				else
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjalps1");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjalps2");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjalps3");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjalps4");
    				}
    				
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpaadjalpf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjalpf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjalpcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjalpf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjalpf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjalpcs");
    				}
    				else 
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjalpf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjalpf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjalpcf");
    				}
    			
    				gpaArray[13] = gpaRS.getString("gpgpaadjalpcd");
    			}
    			else if(gradeDisplay[4].equals("NL"))
    			{
    				gpaArray[0] = gpaRS.getString("gpgpaadjnump1");
    				gpaArray[1] = gpaRS.getString("gpgpaadjnump2");
    				gpaArray[2] = gpaRS.getString("gpgpaadjnump3");
    				gpaArray[3] = gpaRS.getString("gpgpaadjnump4");
    				gpaArray[4] = gpaRS.getString("gpgpaadjnump5");
    				gpaArray[5] = gpaRS.getString("gpgpaadjnump6");
    				
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjnums1d");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjnums2d");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjnums3d");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjnums4d");
    				}
    				else
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjnums1");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjnums2");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjnums3");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjnums4");
    				}
    				
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpaadjnumf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjnumf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjnumcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjnumf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjnumf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjnumcs");
    				}
    				else
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjnumf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjnumf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjnumcf");
    				}
    				
    				gpaArray[13] = gpaRS.getString("gpgpaadjnumcd");
    			}
    			
    		}
    	}
    	catch (SQLException e)
    	{
    	}
    	finally
    	{
    		closeStatement(gpaPS);
    	}
    	
    	int useperiod = 0;
    	// Null columns become "0", so the string comparisons below and in stats never see null.
    	for(int i = 0; i<14; i++)
    	{
    		if(gpaArray[i] == null)
    			gpaArray[i] = "0";	
    	}
    	// The current period is the last of the six period GPAs not equal to "0". "0.000" counts
    	// as non-zero because the test is a string comparison.
    	for(int a=0; a < 6; a++)
    	{
    		if(!gpaArray[a].equals("0"))
    		{
				useperiod = a;
    		}
    	}
    	markingPeriod = useperiod;
    	
    	String gpaS1 = gpaArray[markingPeriod];
		// Each GPA is cut to at most six characters; for example, "2.666666" becomes "2.6666".
		if(gpaS1.length() > 6)
			gpaS1  = gpaS1.substring(0,6);
    	if(markingPeriod > 0)
		{
			// The previous value is the period before. If that is "0" and the current index is
			// above 2, the period before that is used.
			String gpa2S = gpaArray[markingPeriod -1];
			if (gpa2S.equals("0") && markingPeriod > 2)
    			gpa2S = gpaArray[markingPeriod -2];
			if(gpa2S.length() > 6)
				gpa2S = gpa2S.substring(0,6);
			// Example: period GPAs "2.500" and "1.750" with the rest "0" give index 1 and the text
			// "1.750/2.500". With only period 1 filled, no slash is added.
			gpaS1 = gpaS1+"/"+gpa2S; 
		}
		
		return gpaS1;
    }

	/** Returns the weighted score of the thresholds the student meets;
	 *  0 if none of the included thresholds are met.
	 */
	private int stats(int stuPoints,boolean age,boolean coun)
	{
		// Integer division: limitValue "100" gives 20 per factor, and a percent of 50 then adds
		// 20*50/100 = 10.
		int LIMIT = Integer.parseInt(limitValue) / 5;
		int stats = 0;
		
		// Student factor: met when stuInc is set and the points are at or above stuThres or the
		// student is over age.
		if (stuInc && (stuPoints >= Integer.parseInt(stuThres) || age)) {
			stats += LIMIT*Integer.parseInt(stuPrec)/100;
		}

		if (gradeInc)
		{
			// Recomputes the current period exactly as getGPAData did, from the gpaArray it
			// filled.
			int useperiod = 0;
	    	for(int a=0; a < 6; a++)
	    	{
	    		if(!gpaArray[a].equals("0"))
	    		{
					useperiod = a;
	    		}
	    	}
	    	markingPeriod = useperiod;
			if (markingPeriod > 0)
			{
				// mark1 is the previous period and mark2 the current one, picked the same way as
				// in getGPAData.
				String mark1 = gpaArray[markingPeriod - 1];
	    		if (mark1.equals("0") && markingPeriod > 2)
	    			mark1 = gpaArray[markingPeriod - 2];
				
				if(mark1 == null || mark1.equals("")) mark1 = "0";
				
				String mark2 = gpaArray[markingPeriod];
				if(mark2 == null || mark2.equals("")) mark2 = "0";
				
				mark1 = mark1.trim();
				mark2 = mark2.trim();
				
				// difference is the drop from the previous GPA to the current one. A current GPA
				// of "0" sets it to 0, so no drop is counted.
				float difference = Float.parseFloat(mark1) - Float.parseFloat(mark2);
				float mark1f = Float.parseFloat(mark1);
				float mark2f = Float.parseFloat(mark2);
				if(mark2.equals("0")) difference = 0;
				
	        	// Example with downS ".5": 1.8 to 1.2 is a drop of 0.6 from below 2.0 and meets
	        	// the factor. 2.5 to 0.9 is a drop of 1.6 and meets it through the 1.5 rule.
	        	if ((difference >= Float.parseFloat(downS)) && (mark1f < 2.0))
	        	{
    				stats += LIMIT*Integer.parseInt(gradePrec)/100;
    				gdB = true;
				}
        		else if (difference >= 1.5)
        		{
    				stats += LIMIT*Integer.parseInt(gradePrec)/100;
    				gdB = true;
        		}
			}
			// If no drop met the factor, a current GPA at or below gpaS meets it, e.g. 0.9 against
			// "1.00". A GPA of "0" is skipped.
			if (!gdB)
			{
				String gpaK = gpaArray[markingPeriod];
				if (Float.parseFloat(gpaK) <= Float.parseFloat(gpaS) && !gpaK.equals("0"))
				{
					gdB = true;
					stats += LIMIT*Integer.parseInt(gradePrec)/100;
				}
			}
		}
		

		if (counInc && coun) {
			stats += LIMIT*Integer.parseInt(counPrec)/100;
		}
		
		if (discInc) {
			// discFlag holds the distinct discipline date count; a count at or above test7 meets
			// the factor.
			int date = Integer.parseInt(discFlag);
			if (date >= Integer.parseInt(test7)){
				stats += LIMIT*Integer.parseInt(discPrec)/100;
				disB = true;
			}
		}

		if (atndInc) {
	  		// atndFlag holds the absent-day total; a total at or above test10 meets the factor.
	  		float date = Float.parseFloat(atndFlag);
	  		if (apoints != null) apoints = apoints.trim();
	  		if (aperpoints != null) aperpoints = aperpoints.trim();
	
			if(date >= Integer.parseInt(test10)){
				stats += LIMIT*Integer.parseInt(atndPrec)/100;
				atdB = true;
			}
		}

		// Example with default weights: discipline and attendance met together give 40.
		return stats;
	}		

	/**
	 * Scans every schPD row. The last row whose school matches wins, and "" is returned when none
	 * match.
	 */
	private String getSchoolCount(String school)
	{
		String count = "";
		
		try {		
			if (schPD.first()) {
				schPD.beforeFirst();
				
				while (schPD.next()) {
					if (school.equals(schPD.getString("school")))
						count = schPD.getString("count");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return count;
	}

	/**
	 * Takes the text before the slash and moves any "*" onto it; for example, "1.750/2.500*" gives
	 * "1.750*".
	 */
	private String getCurrGpa(String gpa)
	{
    	String currGpa;
    	
    	if (gpa.contains("/")) {
    		
    		currGpa = gpa.substring(0,gpa.indexOf("/")); //text before the slash
    		
    	} else
    		currGpa = gpa;
    	
    	if (gpa.contains("*"))
    			currGpa += "*";
    	
    	// Without a slash the star is already there: "1.2*" becomes "1.2**" and is cut back to
    	// "1.2*".
    	if (currGpa.endsWith("**")) //we can't end up with **
    		currGpa = currGpa.substring(0,currGpa.length() - 1);
    	
		return currGpa;
	}

	/**
	 * Null-tolerant close that swallows SQLException.
	 */
	private static void closeStatement(PreparedStatement ps)
	{
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Takes the text after the slash and drops its last character when the input holds a "*"; for
	 * example, "1.750/2.500*" gives "2.500".
	 */
	private String getPrevGpa(String gpa)
	{
    	String prevGpa;
    	
    	if (gpa.contains("/")) {
    		
    		//text after the slash
    		prevGpa = gpa.substring((gpa.indexOf("/") + 1),gpa.length()); 
    		
    	} else
    		prevGpa = "";
    	
    	if (gpa.contains("*") && prevGpa.length() > 0)
			prevGpa = prevGpa.substring(0,prevGpa.length() - 1);
    	
		return prevGpa;		
	}

    //------------------------------------------------------------------
    // PreparedStatement prepare(String sql, Object... params)
    //   prepare a scrollable read-only statement with the given values
    //   bound to its placeholders in order
    //------------------------------------------------------------------
    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        // When every argument is a String, Java picks the String... overload above. This one is
        // chosen when an argument is typed Object, as in getNewStudents, and it binds with
        // setObject.
        PreparedStatement ps = con.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    //------------------------------------------------------------------
    // String getInterventionStatus(String sidno) 
    //   given the specified student ID number, return the intervention 
    //   status field for the gui
    //------------------------------------------------------------------	
    private String getInterventionStatus(String sidno) {
        //result buffer
        String tempIntStatus = "";
        
        //look for an open referral that has intervention codes
        // create the query string
        String sql = "select sbrefernum, sbsidno, sbrefintcodes " +
                "from sblcmast " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " +
                "and sbrefintcodes is not null and sbrefintcodes != '' " +
                "and sbrefcompletedate is null";

        // First check: an open referral that has intervention codes. If none is found, the status
        // becomes "#".
        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
	
            //check for results
            if ( rs != null && rs.first() ) {
                //found one: leave the status as is
            } else {
                //there are no results (fill buffer with a '#' value)
                tempIntStatus = "#";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //look for meetings on the open referrals
        // create the query string
        sql = "select sbmeetnum from sblcmeet " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " + 
                "and sbrefernum in (" +
                    "select sbrefernum from sblcmast " +
                    "where sbsidno = ? " +
                    "and sbrefcompletedate is null" +
                ")";

        // Second check: meetings on the student's open referrals. If none are found the status
        // becomes "*", replacing any "#". Both found gives "", and only meetings found gives "#".
        try (PreparedStatement ps = prepare(sql, district, sidno, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results
            if ( rs != null && rs.first() ) { 
                //found one: leave the status as is
            } else { //there are no results(fill buffer with a '*' value
                tempIntStatus = "*";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempIntStatus;
    }

    //------------------------------------------------------------------
    // String getNumReferrals(String sidno) 
    //   given the specified student ID number, 
    //   return the number of pending referrals
    //------------------------------------------------------------------	
    private String getNumReferrals(String sidno) {		
        // String buffer for nullsafe operations
        String tempRefCount = "";
		
        // create the query string	
        String sql = "select count(sbrefernum) as count from sblcmast " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " + 
                "and sbrefcompletedate is null";
		
        // Counts open referrals. A count without grouping returns one row, so the "0" branch
        // covers only an empty result.
        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results
            if ( rs != null && rs.first() ) { 
                // A null count gives "".
                if (rs.getString("count") == null) {
                    tempRefCount = "";
                } else {
                    tempRefCount = rs.getString("count").trim();
                }
            } else { //there are no results (fill buffer with a '0' value)
                tempRefCount = "0";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempRefCount;
    }

    //------------------------------------------------------------------------
    // String getNumMeetings(String sidno)
    //   given the specified student ID number,
    //   return the number of pending school conferences
    //------------------------------------------------------------------------	
    private String getNumMeetings(String sidno) {
        // string buffer for nullsafe operations
        String tempMeetCount = "";

        // create the query string
        String sql = "select count(sbmeetnum) as count from sblcmeet " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " +
                "and sbrefernum in (" +
                    "select sbrefernum from sblcmast " + 
                    "where sbsidno = ? " +
                    "and sbrefcompletedate is null" +
                ")";

        // Counts meetings whose referral is open for this student.
        try (PreparedStatement ps = prepare(sql, district, sidno, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results
            if ( rs != null && rs.first() ) { 
                if( ( rs.getString("count") ) == null ) {
                    tempMeetCount = "";
                } else {
                    tempMeetCount = rs.getString("count").trim();
                }
            } else { //there are no results (fill buffer with a '0' value)
                tempMeetCount = "0";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempMeetCount;
    }

    //------------------------------------------------------------------
    // String getTeamMember(String sidno) 
    //   given the specified student ID number, 
    //   return the name of the most recent team coordinator
    //------------------------------------------------------------------	
    private String getTeamMember(String sidno) {
        // string buffer for nullsafe operations
        String tempPersonAssigned = "";

        // create the query string
        String sql = "select sbrefernum, sbrefpersonassigned " +
                "from sblcmast " +
                "where sbdistrict = ? " +
                "and sbsidno = ? " + 
                "and sbrefcompletedate is null " +
                "order by sbrefernum DESC";

        // Descending referral number puts the highest-numbered open referral first, and its
        // assigned person is returned.
        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();
			
            //check for results 
            if ( rs != null && rs.first() ) { 
                //don't display a null value
                if( ( rs.getString("sbrefpersonassigned") ) == null ) {
                    tempPersonAssigned = "";
                } else {
                    tempPersonAssigned = rs.getString("sbrefpersonassigned").trim();
                }
            } else {
                tempPersonAssigned = "";
            }
        } catch(Exception e) { e.printStackTrace(); }

        //return the result buffer
        return tempPersonAssigned;
    }

    //------------------------------------------------------------------
    // String getInterventionCodes(String sidno) 
    //   given the specified student ID number, 
    //   return a string containing the intervention codes
    //------------------------------------------------------------------	
    private String getInterventionCodes(String sidno) {
        // String buffer for nullsafe operations	
        String tempIntCodes = "";

        // String buffer working alias
        String workingCodes = "";

        // create the query string
        String sql = "select sbrefernum, sbrefintcodes " +
                "from sblcmast " +
                "where sbdistrict = ? " + 
                "and  sbsidno = ? " + 
                "and sbrefcompletedate is null " +
                "order by sbrefernum DESC " +
                "limit 1";

        // Codes of the highest-numbered open referral; with no open referral, "" is returned at
        // once.
        try (PreparedStatement ps = prepare(sql, district, sidno)) {
            // query the table
            ResultSet rs = ps.executeQuery();

            if ( rs != null && rs.first() ) { 
                if( ( rs.getString("sbrefintcodes")) == null ) {
                    workingCodes = "";
                } else {
                    workingCodes = rs.getString("sbrefintcodes").trim();
                }
            } else { return ""; }
        } catch(Exception e) { e.printStackTrace(); }

        // set the location of the first comma
        int index = workingCodes.indexOf(",");

        // set the manipulation toggle
        boolean printSlash = false;

        // initialize the counter
        int count = 0;

        // handle code formatting
        while ( (index != -1) && (count < 3) ) {
            // Takes up to three comma-ended codes, each cut to four characters and joined with
            // "/". For example, "ABCDE,FG,HIJ" gives "ABCD/FG" here and "/HIJ" below.
            if (printSlash) {
                tempIntCodes += "/";
            }

            // Each code is taken up to its comma and cut to at most four characters.
            String code = workingCodes.substring(0, index);
            if (code.length() > 4) {
                code = code.substring(0, 4);
            }
            tempIntCodes += code;
            printSlash = true;

            workingCodes = workingCodes.substring(index + 1);
            index = workingCodes.indexOf(",");
            ++count;
        }

        // format the last item
        if (index != -1) {
            // The remaining text, cut at a comma if one is left, becomes the last code. For
            // example, "A,B,C,D,E" gives "A/B/C/D", so at most four codes appear.
            workingCodes = workingCodes.substring(0, index);
        }
        if (workingCodes.length() > 4) {
            workingCodes = workingCodes.substring(0, 4);
        }
        if (workingCodes.length() > 0) {
            tempIntCodes += (printSlash ? "/" : "") + workingCodes;
        }

        // return the intervention codes
        return tempIntCodes;
    }

    //------------------------------------------------------------------
    // String getLDate() 
    //   return the local date
    //------------------------------------------------------------------	
    private String getLDate() {
        // Today as MM-dd-yyyy; getAge splits it on dashes in that order.
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "MM-dd-yyyy";
        GregorianCalendar realDate = new GregorianCalendar();

        //initialize the format mask
        dateform.applyPattern(dateformat);

        //initialize the currdate local variable
        String currdate = dateform.format(realDate.getTime());
        return currdate;
    }

    //------------------------------------------------------------------	
    // boolean getAge(String birthdate, String grade)
    //   given the date of birth and grade, return true if over 
    //   (grade + retentionage + 1) years old 	
    //-------------------------------------------------------------------
    private boolean getAge(String birthdate, String grade) {
        //declare local variables
        int age = 0;        
        // Compares the whole-year age with grade + stuOld + 1 and returns true when the age is
        // greater.
        int olderThan = 0;

        try {
            // parse the birth date (yyyy-MM-dd)
            StringTokenizer birthParts = new StringTokenizer(birthdate, "-");

            // The birth date is split on dashes as year, month and day, e.g. "2008-03-15".
            int byear = Integer.parseInt(birthParts.nextToken());
            int bmon = Integer.parseInt(birthParts.nextToken());
            int bday = Integer.parseInt(birthParts.nextToken());

            // parse the local date
            StringTokenizer todayParts = new StringTokenizer(getLDate(), "-");

            int mon = Integer.parseInt(todayParts.nextToken());
            int day = Integer.parseInt(todayParts.nextToken());
            int yearI = Integer.parseInt(todayParts.nextToken());

            // start the algorithm
            if (bmon < mon){         //birthday month already passed this year
                // Example on 03-10-2024 with birth date 2008-03-15: same month, but day 15 is not
                // reached, so age is 15.
                age = yearI - byear;
            } else if (bmon == mon) {    //birthday is this month
                if (bday <= day){
                    age = yearI - byear;   //birthday already reached
                } else {    //birthday still to come
                    age = yearI - byear - 1;
                }
            } else {
                //birthday month is still to come this year
                age = yearI - byear - 1;
            }
	
            //age limit for the student's grade
            olderThan = Integer.parseInt(grade) + Integer.parseInt(stuOld) + 1;
            
            // stuage is set only after the grade parses, so a failure before this line leaves the
            // previous student's age. If the birth date parses but the grade does not, olderThan
            // stays 0 and any positive age returns true.
            stuage = age;
        } catch (Exception e) { e.printStackTrace(); }

        // return the result
        return (age > olderThan);
	}

    //-------------------------------------------------------------------
    // PamsData getNewStudents(PamsData pd)
    //   given the PamsData containing all of the students in the current db,
    //   return a PamsData with ONLY the new students.
    //-------------------------------------------------------------------
    private PamsData getNewStudents(PamsData pd) {
        //declare local variables
        PamsData returnPD = new PamsData();
        // Returns the rows of pd whose sidno is absent from the run before the newest one. With
        // one run date it returns pd itself; with none, an empty list with pd's header.
        returnPD.set_HEADER(pd.get_HEADER());
        try {
                String timeSql = "select distinct errundate from editresults where errundate is not null and erdistrict = ? order by errundate desc";    
                try (PreparedStatement timeStmt = prepare(timeSql, district)) {
                ResultSet timeRs = timeStmt.executeQuery();

                //check how many run dates there are, start by going last
                if (timeRs.last()) 
                {
                    // With more than one date, the second newest is the previous run, since the
                    // newest is normally the one just inserted.
                    if (timeRs.getRow() != 1) 
                    {
                        //move to the second most recent run date
                        timeRs.first();
                        timeRs.next();
                        //got the previous run date, now get all records of that date
                        Object time2 = timeRs.getObject("errundate");
                        String currSql = "select distinct ersidno from editresults where errundate = ? and erdistrict = ? ";
                        // time2 is typed Object, so the setObject overload of prepare binds it
                        // with the value as read.
                        try (PreparedStatement currStmt = prepare(currSql, time2, district)) {
                        ResultSet currRs = currStmt.executeQuery();

                        //now go through PamsData, and check if the sidno is in the currRs, if it is not add to returnPD
                        if (pd.first()) 
                        {
                            pd.beforeFirst();    
                            while (pd.next()) 
                            {
                                String sidno = StringUtil.scrub(pd.getString("sidno"));
                                boolean found = false;

                                // Nested scan: each listed student is compared with every sidno of
                                // the previous run until a match is found.
                                if (currRs.first()) 
                                {
                                    currRs.beforeFirst();
                                    while (currRs.next()) 
                                    {
                                        if (sidno.equals(StringUtil.scrub(currRs.getString("ersidno")))) 
                                        {
                                            //sidno isn't new
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                            if (!found) 
                            {
                                // Rows not found in the previous run are copied over.
                                returnPD.addRow(pd.getRow());
                            }
                        }
                    }
                        }
                }
                else 
                {
                    //only one date in editresults table so everyone is a new student
                    return pd;
                }
            }
                }
        } 
        catch (Exception e) { e.printStackTrace(); }
        
        //finish algorithm and return
        return returnPD;
    }

    /**
     * Grade-setup helper for one year, district and school: switches lookups, course credit flags,
     * credit-earned rules and GPA line formatting. Most methods prepare their queries on con.
     */
    private class grGradeAssistant {
        // Database handle
        private Statement stmt;

        // School setup
        private String year;
        private String district;
        private String school;
        private String showSemester;
        private String showFinal;

        // Date format
        private String lockedPwd="principal";
        /**
         * getCurrentDate() formats with this pattern, which isLockedGrade relies on for
         * java.sql.Date.valueOf.
         */
        private String dateformat="yyyy-MM-dd"; 
        private String timeformat="hh:mm:ss"; 
        private String currtime = null;
        private String currdate = null;
        private String CUP = "";    //current user password
        private SimpleDateFormat dateform = new SimpleDateFormat();
        private SimpleDateFormat timeform = new SimpleDateFormat();

        // DateTime handle
        private GregorianCalendar realDate = new GregorianCalendar();

        // Floor, ceiling, round
        private float floor;
        private float ceiling;
        private float round;
        private float course_credit;
        /**
         * Course flags that getCourseValues sets and the credit methods read through isHalfTerm,
         * isOneTerm, isBothTerms and isGrade40.
         */
        private boolean half = false;
        private boolean halfTerm = false;
        private boolean oneTerm = false;
        private boolean bothTerms = false;
        private boolean grade40 = false;
        private boolean honorCourse = false;
        private boolean advancedPlacement = false;
        private boolean alternate = false;
        private boolean waveExamFloor = false;
        private boolean autoPostAtnd = false;
        private String pdfFileName = null;
        private boolean calcAlpha = false;
        private boolean examRequired = false;
        private boolean comprehensiveExam = false;
        private boolean finalOnDetail = true;
        /**
         * Set by getScheduleType. getSchedule returns it to the credit methods, which branch on
         * "4", "6", "8" and "9".
         */
        private String scheduleType = "6";
        /**
         * Four decimals; loadCurYearGpaLine then cuts the result to three.
         */
        private final DecimalFormat dFormat = new DecimalFormat("0.0000");

        // PCL connection
        private Connection con=null;

      /**
       * Stores only the statement. con stays null with this constructor; only the other
       * constructor sets it.
       */
      public grGradeAssistant(Statement stmt) {
        this.stmt = stmt;
      }

      /**
       * Sets con, on which the query methods below prepare their statements.
       */
      public grGradeAssistant(Connection con) {
         this.con=con;
      }

      /**
       * Year, district and school set here are bound into the filters of every query method.
       */
      public void setEnvironment(String year, String district, String school) {
        this.year = year;
        this.district = district;
        this.school = school;
      }

      // Returns the current date in the default format;
      // each call advances the held time by 3 seconds.
      public String getCurrentDate() {
        // realDate is fixed when the assistant is created, so the result is creation time plus 3
        // seconds per call, not the wall clock.
        realDate.add(Calendar.SECOND,3);
        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());
        return currdate;
      }
      // Returns the current date in the given format;
      // each call advances the held time by 3 seconds.
      public String getCurrentDate(String format) {
        realDate.add(Calendar.SECOND,3);
        dateform.applyPattern(format);
        currdate = dateform.format(realDate.getTime());
        return currdate;
      }

      // Returns the current time;
      // each call advances the held time by 3 seconds.
      public String getCurrentTime() {
        // Shares realDate with getCurrentDate, so time calls also move the date forward.
        realDate.add(Calendar.SECOND,3);
        timeform.applyPattern(timeformat);
        currtime = timeform.format(realDate.getTime());
        return currtime;
      }
      // Returns the numeric part of a grade, the text before the first space
      // (i.e. "3.000 K5" returns "3.000"), or "0" if there is none
      public String getNumericGrade(String value) {
        // Text with no space makes indexOf return -1, so substring throws and "0" is returned;
        // null input ends the same way.
        try {
			value = value.substring(0, value.indexOf(" "));
		} catch (Exception e) {
			value="0";
		}
        return value;
      }
      // Returns the alpha part of a grade, the text after the first space
      // (i.e. "3.000 K5" returns "K5"), with '*', '@' and '#' removed
      public String getAlphaGrade(String value) {
        // Null becomes " ", so the result is "". For example, "3.000 K5*" gives "K5".
        value = (value != null) ? value.trim() : " ";
        value = value.substring(value.indexOf(" ")+1, value.length()).trim();
        value = value.replace('*',' ');
        value = value.replace('@',' ');
        value = value.replace('#',' ');      
        return value.trim();
      }
      // Returns the program initials, the user name and the current time together
      public String getUser(String programInitials) {
        // Calling this also moves realDate 3 seconds forward.
        return programInitials
              + System.getProperty("user.name")
              + "-"
              + getCurrentTime();
      }

    // Returns the current user password
    public String getCUP() {
      // Holds the CUP value left by the last getCUE or getCUEarned call; it is "" before any call.
      return CUP;
    }

      // Return the type of schedule used for PMS
      public String getSchedule() {
        // "6" until getScheduleType runs.
        return scheduleType;
      }

      // Return pdf file name
      public String getPDF() {
        return pdfFileName;
      }

      // is honor course?
      public boolean isHonorCourse() {
        return honorCourse;
      }

      // is advanced placement?
      public boolean isAPCourse() {
        return advancedPlacement;
      }

        // ---- from piece 5

		/**
		 *
		 * getCUE
		 * Method to determine the credit value and the CUP value for a course
		 * @param sidno 		The student id
		 * @param grade 		The grade level
		 * @param course 		The local course code
		 * @return the credit value; the CUP value is kept in CUP
		 */
		public String getCUE(String sidno, String grade, String course) {

			// Computes the credit earned for a course from all its GRADES rows for the student and
			// year, and leaves the CUP value in the field. getCourseValues must have run for the
			// course, so that getCredit and the term flags are set.
			boolean showCalc = false;
			float fCredit = 0f;
			String partialAllowed = "Y";
			String alpha = "";
			String recordType = "";
			String recordPeriod = ""; // Record Period
			String gpny = ""; // Grade Per Yr
			String halfCredit = "";
			String value = "";
			String s1alpha = "";
			String s2alpha = "";
			String s3alpha = "";
			String s4alpha = "";
			boolean passS1 = false;
			boolean passS2 = false;
			boolean passS3 = false;
			boolean passS4 = false;
			boolean passF1 = false;
			boolean passF2 = false;
			boolean hasS1 = false;
			boolean hasS2 = false;
			boolean hasS3 = false;
			boolean hasS4 = false;
			boolean hasF1 = false;
			boolean hasF2 = false;
			boolean hasP1 = false; // Period 1 exists
			boolean hasP2 = false; // Period 2 exists
			boolean hasP3 = false; // Period 3 exists
			boolean hasP4 = false; // Period 4 exists
			boolean hasP5 = false; // Period 5 exists
			boolean hasP6 = false; // Period 6 exists
			boolean hasP7 = false; // Period 7 exists
			boolean hasP8 = false; // Period 8 exists
			boolean violation = false; // Was this a violation, 0 credit flag

			// A credit of zero or less becomes "NC", which skips the half-credit setup.
			String fullCredit = getCredit() <= 0.0 ? "NC" : getCredit() + "";
			String schedType = getSchedule();

			// #####################################################
			// Get partial credits allowed
			if (!fullCredit.equals("NC") & !fullCredit.equals("")) {
				// fCredit is half the course credit; for example, 1.0 gives 0.5.
				fCredit = Float.parseFloat(fullCredit) / 2;
				try {
					// partialAllowed comes from the last report-card switches row for the grade
					// and stays "Y" when there is none.
					ResultSet recType = getRecordType(grade, "04");
					recType.last();
					if (recType.last()) partialAllowed = recType.getString("swrcpartialcredit");
					recType.close();
					recType = null;
				} catch (java.sql.SQLException e) {
					System.out.println("ERROR getRecordType 04: " + e);
				}
				// Half credit is used only when it exceeds a quarter. A 0.5-credit course gives
				// fCredit 0.25, so halfCredit becomes "0.5".
				if (fCredit > 0.25)
					halfCredit = fCredit + "";
				else
					halfCredit = fullCredit;
			} else {
				halfCredit = fullCredit;
			}

			// #####################################################
			// Get grades
			try {
				// All record types for the course, student and year; each row updates the has and
				// pass flags.
				PreparedStatement pstmt = con.prepareStatement("SELECT grrectype,grrecperiod,grmark,grgpny FROM GRADES "
						+ "WHERE grsidno = ? AND grcorlocal = ? AND grschyear = ? ");
				pstmt.setString(1, sidno);
				pstmt.setString(2, course);
				pstmt.setString(3, year);
				java.sql.ResultSet gradesRS = pstmt.executeQuery();
				while (gradesRS.next()) {
					recordType = gradesRS.getString("grrectype");
					recordPeriod = gradesRS.getString("grrecperiod");
					alpha = gradesRS.getString("grmark");
					gpny = gradesRS.getString("grgpny");
					// A null gpny becomes "0", and a null mark becomes "F", which counts as
					// failing.
					if (gpny != null)
						gpny = gpny.trim();
					else
						gpny = "0";
					if (alpha != null)
						alpha = alpha.toUpperCase().trim();
					else
						alpha = "F";
					if (recordType.equalsIgnoreCase("F")) {
						// Parsed as ((4 or 8) and gpny 3) or gpny 4. Finals matching that go to
						// F2, and all other finals go to F1.
						if (((schedType.equals("4") | schedType.equals("8")) & gpny.equals("3")) | gpny.equals("4")) {
							hasF2 = true;
							// A mark passes when it contains no F; for example, "D" passes and
							// "F*" fails.
							if (alpha.indexOf("F") == -1) passF2 = true;
						} else {
							hasF1 = true;
							if (alpha.indexOf("F") == -1) passF1 = true;
						}
						// A *, # or @ in a final mark sets the violation flag, which voids credit
						// for failed finals.
						if (alpha.indexOf("*") > -1) violation = true;
						if (alpha.indexOf("#") > -1) violation = true;
						if (alpha.indexOf("@") > -1) violation = true;
						if (alpha.toUpperCase().indexOf("I") > -1) {
							passF1 = false;
							passF2 = false;
							violation = true;
						}
						if (alpha.toUpperCase().indexOf("W") > -1) {
							passF1 = false;
							passF2 = false;
							violation = true;
						}
					} else if (recordType.equalsIgnoreCase("S")) {
						// Semester rows map to S1-S4 by gpny, by the both-terms layout, or by
						// period for schedules other than 4 and 8; anything left over counts as
						// S2.
						if (gpny.equals("1")) {
							hasS1 = true;
							s1alpha = alpha;
							if (alpha.indexOf("F") == -1) passS1 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS1 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS1 = false;
						} else if (gpny.equals("2")) {
							hasS2 = true;
							s2alpha = alpha;
							if (alpha.indexOf("F") == -1) passS2 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS2 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS2 = false;
						} else if (((schedType.equals("4") | schedType.equals("8")) & isBothTerms()) & gpny.equals("3")) {
							// For schedules 4 and 8, a both-terms course counts a gpny 3 semester
							// as S1; otherwise such a semester counts as S3.
							hasS1 = true;
							s1alpha = alpha;
							if (alpha.indexOf("F") == -1) passS1 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS1 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS1 = false;
						} else if ((schedType.equals("4") | schedType.equals("8")) & gpny.equals("3")) {
							hasS3 = true;
							s3alpha = alpha;
							if (alpha.indexOf("F") == -1) passS3 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS3 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS3 = false;
						} else if (!(schedType.equals("4") | schedType.equals("8")) & recordPeriod.equals("1")) {
							hasS1 = true;
							s1alpha = alpha;
							if (alpha.indexOf("F") == -1) passS1 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS1 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS1 = false;
						} else if (gpny.equals("4")) {
							hasS4 = true;
							s4alpha = alpha;
							if (alpha.indexOf("F") == -1) passS4 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS4 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS4 = false;
						} else {
							hasS2 = true;
							s2alpha = alpha;
							if (alpha.indexOf("F") == -1) passS2 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS2 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS2 = false;
						}
					} else if (recordType.equalsIgnoreCase("P")) {
						// Period rows only record which of periods 1-8 exist; their marks are not
						// examined.
						if (recordPeriod.equals("1"))
							hasP1 = true;
						else if (recordPeriod.equals("2"))
							hasP2 = true;
						else if (recordPeriod.equals("3"))
							hasP3 = true;
						else if (recordPeriod.equals("4"))
							hasP4 = true;
						else if (recordPeriod.equals("5"))
							hasP5 = true;
						else if (recordPeriod.equals("6"))
							hasP6 = true;
						else if (recordPeriod.equals("7"))
							hasP7 = true;
						else if (recordPeriod.equals("8"))
							hasP8 = true;
					}
				}
				gradesRS.close();
				gradesRS = null;
				pstmt.close();
				pstmt = null;
			} catch (java.sql.SQLException ge) {
				System.out.println("ERROR gradesRS: " + ge);
			}

			// #####################################################
			// If partial credit is NOT allowed
			if (!partialAllowed.equalsIgnoreCase("Y")) {
				// The rules run in order and each later match overwrites value, so the district
				// rules at the end win over the general ones.
				if (passF1) value = fullCredit;
				if (passF2) value = fullCredit;
				if (!isHalfTerm()) {
					// A passed final with only one of its two semesters earns half credit.
					if (fCredit > 0.25 & passF1 & hasS1 & !hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF1 & !hasS1 & hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & hasS3 & !hasS4) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & !hasS3 & hasS4) {
						value = halfCredit;
					}
				}
				// Both semesters passed with no final earns full credit.
				if (!hasF1 & passS1 & passS2)
					value = fullCredit;
				if (!hasF2 & passS3 & passS4)
					value = fullCredit;

				if (isHalfTerm()) {
					// A half-term course earns full credit for any single passed semester without
					// a final.
					if (!hasF1 & passS1) value = fullCredit;
					if (!hasF1 & passS2) value = fullCredit;
					if (!hasF2 & passS3) value = fullCredit;
					if (!hasF2 & passS4) value = fullCredit;
				}

				// This block is skipped when the district is 2421, 031, 039, 016, 048, 004 or 001,
				// or the school is 013 or 003. Otherwise a lone passed semester earns half credit.
				if (!district.equals("2421") & (!district.equals("031") & !school.equals("013")) & (!district.equals("039") & !school.equals("003")) & !district.equals("016") & !district.equals("048") & !district.equals("004") & !district.equals("001")) {
					if (!hasF1 & passS1 & !hasS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF1 & !hasS1 & passS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & !hasS3 & passS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & passS3 & !hasS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
				}

				// A failed final with a violation mark clears any credit set above.
				if ((hasF1 | hasF2) & !passF1 & !passF2 & violation) value = "";
				if (district.equals("053")) {
					// District 053 caps a passed final at half credit when its second semester did
					// not pass, when the first semester failed with a D second semester, or when
					// the first semester mark has a "*".
					if (passF1 & !passS2) value = halfCredit;
					if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) value = halfCredit;
					if (passF2 & !passS4) value = halfCredit;
					if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) value = halfCredit;
					if (passF1 & s1alpha.indexOf("*") > -1) value = halfCredit;
					if (passF2 & s3alpha.indexOf("*") > -1) value = halfCredit;
				}
				// District 016, with no finals and not both-terms, gets half credit per passed
				// semester; for example, fCredit 0.5 with three passed semesters gives "1.5".
				if (district.equals("016") & !(hasF1 | hasF2) & !isBothTerms()) {
					int passed = 0;
					if (passS1) passed++;
					if (passS2) passed++;
					if (passS3) passed++;
					if (passS4) passed++;
					if (passed > 0) {
						value = Float.toString(fCredit * passed);
					} else {
						value = "";
					}
				}

			} else {
				// #####################################################
				// If partial credit is allowed
				if (passF1) value = fullCredit;
				if (passF2) value = fullCredit;

				// With partial credit and no passed final, each passed semester adds fCredit when
				// it exceeds 0.25. For example, credit 1.0 with S1 passed gives "0.5", while an
				// fCredit of 0.25 gives "0.0" at this step.
				if (!(isHalfTerm()) & !passF1 & !passF2) {
					float iVal = 0;
					if (fCredit > 0.25 & passS1) iVal += fCredit;
					if (fCredit > 0.25 & passS2) iVal += fCredit;
					if (fCredit > 0.25 & passS3) iVal += fCredit;
					if (fCredit > 0.25 & passS4) iVal += fCredit;
					value = iVal + "";
				} else if (!isHalfTerm()) {
					if (fCredit > 0.25 & passF1 & hasS1 & !hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF1 & !hasS1 & hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & hasS3 & !hasS4) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & !hasS3 & hasS4) {
						value = halfCredit;
					}
				}

				if (isHalfTerm()) {
					if (!hasF1 & passS1) value = fullCredit;
					if (!hasF1 & passS2) value = fullCredit;
					if (!hasF2 & passS3) value = fullCredit;
					if (!hasF2 & passS4) value = fullCredit;
				}

				// Same exclusion list as above but without 048, 004 and 001. Here it tests the
				// other semester's pass flag instead of whether that semester exists.
				if (!district.equals("2421") & (!district.equals("031") & !school.equals("013")) & (!district.equals("039") & !school.equals("003")) & !district.equals("016")) {
					if (!hasF1 & passS1 & !passS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF1 & !passS1 & passS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & !passS3 & passS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & passS3 & !passS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
				}

				if (district.equals("053")) {
					if (passF1 & !passS2) value = halfCredit;
					if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) value = halfCredit;
					if (passF2 & !passS4) value = halfCredit;
					if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) value = halfCredit;
					if (passF1 & s1alpha.indexOf("*") > -1) value = halfCredit;
					if (passF2 & s3alpha.indexOf("*") > -1) value = halfCredit;
				}
				if (district.equals("016") & !(hasF1 | hasF2) & !isBothTerms()) {
					int passed = 0;
					if (passS1) passed++;
					if (passS2) passed++;
					if (passS3) passed++;
					if (passS4) passed++;
					if (passed > 0) {
						value = Float.toString(fCredit * passed);
					} else {
						value = "";
					}
				}

			}

			// #####################################################
			// Work out the CUP value for the schedule type
			if (schedType.equals("6")) {
				// CUP starts at half credit and each matching rule overwrites it. For schedule
				// "6", periods from both halves (1-3 and 4-6) give full credit, and no periods
				// with no F1 give "".
				CUP = halfCredit;
				if (isHalfTerm() & hasP1 & hasP2 & hasP3) CUP = fullCredit;
				if (isHalfTerm() & hasP4 & hasP5 & hasP6) CUP = fullCredit;
				if (isHalfTerm() & hasS1) CUP = fullCredit;
				if (isHalfTerm() & hasS2) CUP = fullCredit;
				if ((hasP1 | hasP2 | hasP3) & (hasP4 | hasP5 | hasP6)) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6) & hasF1) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6 | hasF1)) CUP = "";
			} else if (schedType.equals("9")) {
				// Schedule "9" uses periods 1-2 and 4-5 the same way.
				CUP = halfCredit;
				if (isHalfTerm() & hasP1 & hasP2) CUP = fullCredit;
				if (isHalfTerm() & hasP4 & hasP5) CUP = fullCredit;
				if (isHalfTerm() & hasS1) CUP = fullCredit;
				if (isHalfTerm() & hasS2) CUP = fullCredit;
				if ((hasP1 | hasP2) & (hasP4 | hasP5)) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP4 | hasP5) & hasF1) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP4 | hasP5 | hasF1)) CUP = "";
			} else if (schedType.equals("4")) {
				// Schedule "4" treats periods 1-2 and 3-4 as the halves. For courses that are not
				// both-terms, three periods give 3 x fCredit and all four give 4 x fCredit.
				CUP = halfCredit;
				if (hasP1 & hasP2) CUP = fullCredit;
				if (hasP3 & hasP4) CUP = fullCredit;
				if ((hasP1 | hasP2) & (hasP3 | hasP4)) CUP = fullCredit;
				if ((hasP1 | hasP2) & (hasP3 & hasP4) & !isBothTerms()) CUP = fCredit * 3 + "";
				if ((hasP1 & hasP2) & (hasP3 | hasP4) & !isBothTerms()) CUP = fCredit * 3 + "";
				if (hasP1 & hasP2 & hasP3 & hasP4 & !isBothTerms()) CUP = fCredit * 4 + "";
				if (!(hasP1 | hasP2 | hasP3 | hasP4) & (hasF1 | hasF2)) CUP = fullCredit;
				// Small credits (fCredit 0.25 or less) scale by period count instead. For example,
				// fCredit 0.25 with all four periods gives "1.0" for a one-term course and "2.0"
				// otherwise.
				if (fCredit <= .25) {
					if (isOneTerm()) {
						if (hasP1 & hasP2) CUP = fCredit * 2 + "";
						if (hasP3 & hasP4) CUP = fCredit * 2 + "";
						if ((hasP1 | hasP2) & (hasP3 | hasP4)) CUP = fCredit * 2 + "";
						if ((hasP1 | hasP2) & (hasP3 & hasP4)) CUP = fCredit * 3 + "";
						if ((hasP1 & hasP2) & (hasP3 | hasP4)) CUP = fCredit * 3 + "";
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 4 + "";
					} else {
						if (hasP1 & hasP2) CUP = fCredit * 4 + "";
						if (hasP3 & hasP4) CUP = fCredit * 4 + "";
						if ((hasP1 | hasP2) & (hasP3 | hasP4)) CUP = fCredit * 4 + "";
						if ((hasP1 | hasP2) & (hasP3 & hasP4)) CUP = fCredit * 6 + "";
						if ((hasP1 & hasP2) & (hasP3 | hasP4)) CUP = fCredit * 6 + "";
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 8 + "";
					}
				}
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasF1 | hasF2)) CUP = "";
			} else if (schedType.equals("8")) {
				// Schedule "8" treats periods 1-4 and 5-8 as the halves.
				CUP = halfCredit;
				if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fullCredit;
				if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fullCredit;
				if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6 | hasP7 | hasP8)) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6 | hasP7 | hasP8) & (hasF1 | hasF2))
					CUP = fullCredit;
				if (fCredit <= .25) {
					if (isOneTerm()) {
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 2 + "";
						if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fCredit * 2 + "";
						if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6 | hasP7 | hasP8))
							CUP = fCredit * 2 + "";
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 4 + "";
						if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fCredit * 4 + "";
					} else {
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 4 + "";
						if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fCredit * 4 + "";
						if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6 | hasP7 | hasP8))
							CUP = fCredit * 4 + "";
						if (hasP1 & hasP2 & hasP3 & hasP4 & hasP5 & hasP6 & hasP7 & hasP8)
							CUP = fCredit * 8 + "";
					}
				}
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6 | hasP7 | hasP8 | hasF1 | hasF2))
					CUP = "";
			}
			// Returns the credit earned, or "" for none; CUP is read afterwards with getCUP.
			return value;
		}

        // ---- from piece 6
        
	  public String getCUEarned(String sidno, String grade, String course, String section) {
            // Like getCUE, but counts only grades for the course whose section is not in RESOURCE
            // for this school, or whose RESOURCE section has the semester flags of the given
            // section.
            boolean showCalc = false;
            //calc vars
            float fCredit = (float)0.0;
            String partialAllowed = "Y";
            //
            String alpha = "";
            String recordType = "";
            String recordPeriod = "";
            String gpny = "";
            String halfCredit = "";
            
            // Values returned from calc
            String value = "";
            
            // Alphas
            String s1alpha = "";
            String s2alpha = "";
            String s3alpha = "";
            String s4alpha = "";
            
            // Flags passed
            boolean passS1 = false;
            boolean passS2 = false;
            boolean passS3 = false;
            boolean passS4 = false;
            boolean passF1 = false;
            boolean passF2 = false;
            
            // Flags has
            boolean hasS1 = false;
            boolean hasS2 = false;
            boolean hasS3 = false;
            boolean hasS4 = false;
            boolean hasF1 = false;
            boolean hasF2 = false;
            boolean hasP1 = false;
            boolean hasP2 = false;
            boolean hasP3 = false;
            boolean hasP4 = false;
            boolean hasP5 = false;
            boolean hasP6 = false;
            boolean hasP7 = false;
            boolean hasP8 = false;
            
            // Violation flag
            boolean violation = false;
            
            // Maximum credit
            String fullCredit = ( getCredit() <= (float)0.00 ? "NC" : "" + getCredit() );
            
            //sched type
            String schedType = getSchedule();
            
            // half credit
            if ( !fullCredit.equals("NC") & !fullCredit.equals("") ) {
                fCredit = Float.parseFloat( fullCredit ) / (float)2.00;
                
                // partial credit allowed?
                try {
                    // GET THE RECORD TYPE
                    ResultSet recType = getRecordType( grade, "04" );
                    // PUT THE CURSOR AT THE EOF
                    recType.last();
                    // MAKE SURE WE HAVE DATA
                    if ( recType.last() ) {
                        partialAllowed = recType.getString( "swrcpartialcredit" );
                    } // record found
                    // clean up
                    recType.close();
                    recType = null;
                } catch ( SQLException e ) {
                } // end try
                
                // Same half-credit rule as getCUE: half credit is used only above a quarter.
                halfCredit = ( fCredit > (float)0.25 ? "" + fCredit : fullCredit );
            } else {
                halfCredit = fullCredit;
            } // end if
            
            ///////////////////////////
            // RESOURCE FILE WORK HERE
            ///////////////////////////
            
            // Sem flags
            boolean S1 = false;
            boolean S2 = false;
            boolean S3 = false;
            boolean S4 = false;

            // Semester flags of the given section. With several RESOURCE rows the last one wins,
            // and with none all flags stay false.
            try {
                // PREPARE AN SQL QUERY     
                PreparedStatement pstmt = con.prepareStatement( "SELECT RESEMESTER, RESEMESTER2, RESEMESTER3, RESEMESTER4 FROM RESOURCE WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? AND RESECTION = ?" );
                // POST THE PARAMETERS
                pstmt.setString( 1, district );
                pstmt.setString( 2, school );
                pstmt.setString( 3, year );
                pstmt.setString( 4, section );
                // GET THE RECORD SET
                ResultSet rs2 = pstmt.executeQuery();
                // ADVANCE THE CURSOR
                while( rs2.next() ) {
                    
                    // SAVE THE FLAGS
                    S1 = (rs2.getString("RESEMESTER") != null) ? rs2.getString("RESEMESTER").equals("Y") : false;
                    S2 = (rs2.getString("RESEMESTER2") != null) ? rs2.getString("RESEMESTER2").equals("Y") : false;
                    S3 = (rs2.getString("RESEMESTER3") != null) ? rs2.getString("RESEMESTER3").equals("Y") : false;
                    S4 = (rs2.getString("RESEMESTER4") != null) ? rs2.getString("RESEMESTER4").equals("Y") : false;
                    
                } // end while
                
                // CLEAN UP
                rs2.close();
                rs2 = null;
                pstmt.close();
                pstmt = null;
            } catch ( SQLException e ) { 
                e.printStackTrace();
            }  // end try
            
            // The second group matches sections of the course in any school of the district whose
            // semester flags include those set above.
            String queryStr = "select grrectype,grrecperiod,grmark,grgpny  from grades where (grdistrict = ? and grschyear = ? and grsidno = ? and grcorlocal = ?"
                            + " and grsection not in (select resection from resource where redistrict = ? and reschool = ? and reyear = ? and recourse = ?))"
                            + " OR " 
                            + "(grdistrict = ? and grschyear = ? and grsidno = ? and grcorlocal = ? and grsection in (select resection from resource where redistrict = ?"
                            + " and reyear = ? and recourse = ?";
            
            // Query sems from resource
            if ( S1 ) {  queryStr += " and resemester = 'Y'"; }
            if ( S2 ) {  queryStr += " and resemester2 = 'Y'"; }
            if ( S3 ) {  queryStr += " and resemester3 = 'Y'"; }
            if ( S4 ) {  queryStr += " and resemester4 = 'Y'"; }
            // Closes the subquery and the OR group.
            queryStr += "))";
        
            // Query db           
            try {
                 // prepare + exec
                 PreparedStatement pstmt = con.prepareStatement( queryStr );
                 // Fifteen placeholders bound in text order: four for the first group, four for
                 // its subquery, four for the second group and three for its subquery.
                 pstmt.setString( 1, district );
                 pstmt.setString( 2, year );
                 pstmt.setString( 3, sidno );
                 pstmt.setString( 4, course );
                 pstmt.setString( 5, district );
                 pstmt.setString( 6, school );
                 pstmt.setString( 7, year );
                 pstmt.setString( 8, course );
                 pstmt.setString( 9, district );
                 pstmt.setString( 10, year );
                 pstmt.setString( 11, sidno );
                 pstmt.setString( 12, course );
                 pstmt.setString( 13, district );
                 pstmt.setString( 14, year );
                 pstmt.setString( 15, course );
                 ResultSet gradesRS = pstmt.executeQuery();
                 // set flags
                 while (gradesRS.next()) {
                     //
                     recordType = gradesRS.getString( "grrectype" );
                     recordPeriod = gradesRS.getString( "grrecperiod" );
                     alpha = gradesRS.getString( "grmark" );
                     gpny = gradesRS.getString( "grgpny" );
                     //
                     gpny = ( gpny != null ? gpny.trim() : "0" );
                     alpha = ( alpha != null ? alpha.toUpperCase().trim() : "F" );
                     //
                     if ( recordType.equalsIgnoreCase( "F" ) ) {
                        // Same precedence as getCUE: ((4 or 8) and gpny 3) or gpny 4 selects F2.
                        if ( (( schedType.equals( "4" )) | ( schedType.equals( "8" )) ) & gpny.equals( "3" ) | gpny.equals( "4" ) ) {
                            hasF2 = true;
                            if ( alpha.indexOf( "F" ) == -1 ) { passF2 = true; }
                        } else {
                            hasF1 = true;
                            if ( alpha.indexOf( "F" ) == -1 ) { passF1 = true; }
                        }
                        // Other violations
                        if ( alpha.indexOf( "*" ) > -1 ) { violation = true; }
                        if ( alpha.indexOf( "#" ) > -1 ) { violation = true; }
                        if ( alpha.indexOf( "@" ) > -1 ) { violation = true; }
                        // I | W to fail?
                        if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passF1 = false; passF2 = false; violation = true;  }
                        if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passF1 = false; passF2 = false; violation = true; }
                     }
                     // S
                     if ( recordType.equalsIgnoreCase( "S" ) ) {
                         // S1
                         if ( gpny.equals( "1" ) ) {
                              // Mark it
                              hasS1 = true;
                              s1alpha = alpha;
                              //
                              if ( alpha.indexOf( "F" ) == -1 ) { passS1 = true; }
                              // I | W to fail?
                              if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS1 = false; }
                              if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS1 = false; }
                          } else if ( gpny.equals( "2" ) ) {
                                 // Mark it
                                 hasS2 = true;
                                 s2alpha = alpha;
                                 //
                                 if ( alpha.indexOf( "F" ) == -1 ) { passS2 = true; }
                                 // I | W to fail?
                                 if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS2 = false; }
                                 if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS2 = false; }
                          } else if ( (( schedType.equals( "4" )) | ( schedType.equals( "8" )) ) & isBothTerms() & gpny.equals( "3" ) ) {
                                // Mark it
                                hasS1 = true;
                                s1alpha = alpha;
                                //
                                if ( alpha.indexOf( "F" ) == -1 ) { passS1 = true; }
                                // I | W to fail?
                                if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS1 = false; }
                                if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS1 = false; }
                          } else if ( (( schedType.equals( "4" )) | ( schedType.equals( "8" )) ) & gpny.equals( "3" ) ) {
                                 // Mark it
                                 hasS3 = true;
                                 s3alpha = alpha;
                                 if ( alpha.indexOf( "F" ) == -1 ) { passS3 = true; }
                                 // I | W to fail?
                                 if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS3 = false; }
                                 if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS3 = false; }
                         } else if ( ( !schedType.equals( "4" ) & !schedType.equals( "8" )) & recordPeriod.equals( "1" ) ) {
                                 // Mark it
                                 hasS1 = true;
                                 s1alpha = alpha;
                                 if ( alpha.indexOf( "F" ) == -1 ) { passS1 = true; }
                                 // I | W to fail?
                                 if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS1 = false; }
                                 if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS1 = false; }
                         } else {
                                 // S4 / S2 ...   
                                 if ( gpny.equals( "4" ) ) {
                                        // Mark it
                                        hasS4 = true;
                                        s4alpha = alpha;
                                        if ( alpha.indexOf( "F" ) == -1 ) { passS4 = true; }
                                        // I | W to fail?
                                        if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS4 = false; }
                                        if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS4 = false; }
                                 } else {
                                        // Mark it
                                        hasS2 = true;
                                        s2alpha = alpha;
                                        if ( alpha.indexOf( "F" ) == -1 ) { passS2 = true; }
                                        // I | W to fail?
                                        if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS2 = false; }
                                        if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS2 = false; }
                                 } // end if gpny = 4
                         } // end if gpny = 1 or 2
                     } // end if recType = S
                     
                     // P
                     if ( recordType.equalsIgnoreCase( "P" ) ) {
                         // P1
                         if ( recordPeriod.equals( "1" ) ) {
                                 // Mark it
                                 hasP1 = true;
                         } else if ( recordPeriod.equals( "2" ) ) {
                                hasP2 = true;
                         } else if ( recordPeriod.equals( "3" ) ) {
                                hasP3 = true;
                      } else if ( recordPeriod.equals( "4" ) ) {
                                hasP4 = true;
                      } else if ( recordPeriod.equals( "5" ) ) {
                                hasP5 = true;
                      } else if ( recordPeriod.equals( "6" ) ) {
                                hasP6 = true;
                      } else if ( recordPeriod.equals( "7" ) ) {
                                hasP7 = true;
                      } else if ( recordPeriod.equals( "8" ) ) {
                                hasP8 = true;
                      }
                   } // end if recType = P
                     
                } // end grades loop
                     
                 // close for mem
                 gradesRS.close();
                 gradesRS = null;
                 pstmt.close();
                 pstmt = null;
            } catch ( SQLException ge ) {
                System.out.println( "ERROR gradesRS: " + ge );
            } // end try
            
            // prepare if then logical branch
            if ( !partialAllowed.equalsIgnoreCase( "Y" ) ) {
                /* partialAllowed is not 'Y' - a passing F, or passing S1 and S2 or S3 and S4,
                 * gives full credit - two half classes/sems can add up to one
                 */
                // A passing F gives full credit
                if ( passF1 ) { value = fullCredit; }
                if ( passF2 ) { value = fullCredit; }
                if ( !isHalfTerm() ) {
                    // F1 passed has S1 and does not have S2
                    if (( ( fCredit > (float)0.25 ) & passF1 & hasS1 & !hasS2 )) { value = halfCredit; }
                    // F1 passed no S1 has S2
                    if (( ( fCredit > (float)0.25 ) & passF1 & !hasS1 & hasS2 )) { value = halfCredit; }
                    // F2 passed has S3 and does not have S4
                    if (( ( fCredit > (float)0.25 ) & passF2 & hasS3 & !hasS4 )) { value = halfCredit; }
                    // F2 passed no S3 has S4
                    if (( ( fCredit > (float)0.25 ) & passF2 & !hasS3 & hasS4 )) { value = halfCredit; }
                } // end half term check
                
                /* s1 and s2 or s3 and s4 give a full credit
                 */
                if ( !hasF1 & passS1 & passS2 ) { value = fullCredit; }
                if ( !hasF2 & passS3 & passS4 ) { value = fullCredit; }
                if ( isHalfTerm() ) {
                     if ( !hasF1 & passS1 ) { value = fullCredit; }
                     if ( !hasF1 & passS2 ) { value = fullCredit; }
                     if ( !hasF2 & passS3 ) { value = fullCredit; }
                     if ( !hasF2 & passS4 ) { value = fullCredit; }
                } // end one term
                // District rule for no F and only one passing S
                if ( !(district.equals( "2421" ) ) & 
                     !(district.equals( "031" )) & !(school.equals( "013" )) & 
                     !(district.equals( "039" )) & !(school.equals( "003" )) & 
                     !(district.equals( "016" )) & 
                     !(district.equals( "048" )) &
                     !(district.equals( "004" )) &
                     !(district.equals( "001" )) ) {
                    // if S1 and no F1 and no S2 get partial credit
                    if ( !hasF1 & passS1 & !hasS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S2 and no F1 and no S1 get partial credit
                    if ( !hasF1 & !hasS1 & passS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S4 and no F2 and no S3 get partial credit
                    if ( !hasF2 & !hasS3 & passS4 & !isHalfTerm() ) { value = halfCredit; }
                    // if S3 and no F2 and no S4 get partial credit
                    if ( !hasF2 & passS3 & !hasS4 & !isHalfTerm() ) { value = halfCredit; }
                }
                // Failed F with a violation gets no credit
                if (( hasF1 | hasF2 ) & !passF1 & !passF2 & violation ) { value = ""; }
                //
                if ( district.equals( "053" ) ) {
                    // Passing F without a passing second sem caps at partial credit
                        if ( passF1 & !passS2 ) { value = halfCredit; }
                        if ( passF1 & hasS1 & !passS1 & s2alpha.equals( "D" ) ) { value = halfCredit; }
                        if ( passF2 & !passS4 ) { value = halfCredit; }
                        if ( passF2 & hasS3 & !passS3 & s4alpha.equals( "D" ) ) { value = halfCredit; }
                    // * on the first sem caps at partial credit
                        if ( passF1 & s1alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                        if ( passF2 & s3alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                } // end district 053
                // District 016: each passed sem counts half credit
                if ( district.equals( "016" ) ) {
                    // District 016 applies the per-semester rule in both branches, with or without
                    // partial credit.
                    if ( !hasF1 & !hasF2 & !isBothTerms() ) {
                        // count sems
                        int passed = 0;
                        if ( passS1 ) {  passed++; }
                        if ( passS2 ) {  passed++; }
                        if ( passS3 ) {  passed++; }
                        if ( passS4 ) {  passed++; }
                        //
                        value = ( passed > 0 ? String.valueOf( fCredit * passed ) : "" );
                    } // end no F check
                } // end district 016 
            } else {
                /* partialAllowed is 'Y' - partial credit can be given any class section that
                   has a passing grade in an F or any number of PASSING Ss
                 */
                 // A passing F gives full credit
                 if ( passF1 ) { value = fullCredit; }
                 if ( passF2 ) { value = fullCredit; }
                 // The partial-credit branch matches getCUE: each passed semester adds fCredit
                 // when it exceeds 0.25.
                 if ( ( (!isHalfTerm()) & (!passF1) & (!passF2) ) ) {
                    float iVal = (float)0.0;
                    // each passed sem adds half credit when half credit is over .25
                    if ( fCredit > (float)0.25 & passS1 ) { iVal += fCredit; }
                    if ( fCredit > (float)0.25 & passS2 ) { iVal += fCredit; }
                    if ( fCredit > (float)0.25 & passS3 ) { iVal += fCredit; }
                    if ( fCredit > (float)0.25 & passS4 ) { iVal += fCredit; }
                    value = "" + iVal;      
                } else if ( !isHalfTerm() ) {
                     // F1 passed has S1 and does not have S2
                     if (( ( fCredit > (float)0.25 ) & passF1 & hasS1 & !hasS2 )) { value = halfCredit; }
                     // F1 passed no S1 has S2
                     if (( ( fCredit > (float)0.25 ) & passF1 & !hasS1 & hasS2 )) { value = halfCredit; }
                     // F2 passed has S3 and does not have S4
                     if (( ( fCredit > (float)0.25 ) & passF2 & hasS3 & !hasS4 )) { value = halfCredit; }
                     // F2 passed no S3 has S4
                     if (( ( fCredit > (float)0.25 ) & passF2 & !hasS3 & hasS4 )) { value = halfCredit; }
                } // end half year check
                /* a passed sem in a half term course gives a full credit
                 */
                if ( isHalfTerm() ) {
                    if ( !hasF1 & passS1 ) { value = fullCredit; }
                    if ( !hasF1 & passS2 ) { value = fullCredit; }
                    if ( !hasF2 & passS3 ) { value = fullCredit; }
                    if ( !hasF2 & passS4 ) { value = fullCredit; }
                } // end one term
                // District rule for no F and only one passing S
                if ( !(district.equals( "2421" ) ) & 
                     !(district.equals( "031" )) & !(school.equals( "013" )) & 
                     !(district.equals( "039" )) & !(school.equals( "003" )) & 
                     !(district.equals( "016" ) ) ) {
                    // if S1 and no F1 and no passing S2 get partial credit
                    if ( !hasF1 & passS1 & !passS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S2 and no F1 and no passing S1 get partial credit
                    if ( !hasF1 & !passS1 & passS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S4 and no F2 and no passing S3 get partial credit
                    if ( !hasF2 & !passS3 & passS4 & !isHalfTerm() ) { value = halfCredit; }
                    // if S3 and no F2 and no passing S4 get partial credit
                    if ( !hasF2 & passS3 & !passS4 & !isHalfTerm() ) { value = halfCredit; }
               } // end branch for no F
                // District 053 caps a passed final at half credit, as in the branch without
                // partial credit.
                if ( district.equals( "053" ) ) {
                    // Passing F without a passing second sem caps at partial credit
                        if ( passF1 & !passS2 ) { value = halfCredit; }
                        if ( passF1 & hasS1 & !passS1 & s2alpha.equals( "D" ) ) { value = halfCredit; }
                        if ( passF2 & !passS4 ) { value = halfCredit; }
                        if ( passF2 & hasS3 & !passS3 & s4alpha.equals( "D" ) ) { value = halfCredit; }
                    // * on the first sem caps at partial credit
                        if ( passF1 & s1alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                        if ( passF2 & s3alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                } // end district 053
                
                // District 016: each passed sem counts half credit
                if ( district.equals( "016" ) ) {
                    if ( !hasF1 & !hasF2 & !isBothTerms() ) {
                        // count sems
                        int passed = 0;
                        if ( passS1 ) {  passed++; }
                        if ( passS2 ) {  passed++; }
                        if ( passS3 ) {  passed++; }
                        if ( passS4 ) {  passed++; }
                        //
                        value = ( passed > 0 ? String.valueOf( fCredit * passed ) : "" );
                    } // end no F check
                } // end district 016 
            } // end partial credit allowed check
             
           // Credit units possible (CUP) by schedule type
           if ( schedType.equals( "6" ) ) {
               // The CUP rules for schedules 6, 9 and 8 match getCUE.
               CUP = halfCredit;
               if ( isHalfTerm() & hasP1 & hasP2 & hasP3 ) { CUP = fullCredit; }
               if ( isHalfTerm() & hasP4 & hasP5 & hasP6 ) { CUP = fullCredit; }
               if ( isHalfTerm() & hasS1 ) { CUP = fullCredit; }
               if ( isHalfTerm() & hasS2 ) { CUP = fullCredit; }
               if ( ( hasP1 | hasP2 | hasP3 ) & ( hasP4 | hasP5 | hasP6 ) ) { CUP = fullCredit; }
               if ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & hasF1 ) { CUP = fullCredit; }
               if ( ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasF1 ) ) { CUP = ""; }
            } else if ( schedType.equals( "9" ) ) {
                    CUP = halfCredit;
                    if ( isHalfTerm() & hasP1 & hasP2  ) { CUP = fullCredit; }
                    if ( isHalfTerm() & hasP4 & hasP5  ) { CUP = fullCredit; }
                    if ( isHalfTerm() & hasS1 ) { CUP = fullCredit; }
                    if ( isHalfTerm() & hasS2 ) { CUP = fullCredit; }
                    if ( ( hasP1 | hasP2 ) & ( hasP4 | hasP5 ) ) { CUP = fullCredit; }
                    if ( !hasP1 & !hasP2 & !hasP4 & !hasP5 & hasF1 ) { CUP = fullCredit; }
                    if ( ( !hasP1 & !hasP2 & !hasP4 & !hasP5 & !hasF1 ) ) { CUP = ""; }
            } else if ( schedType.equals( "4" ) ) {
                    CUP = halfCredit;
                    if ( hasP1 & hasP2 ) { CUP = fullCredit; }
                    if ( hasP3 & hasP4 ) { CUP = fullCredit; }
                    if ( ( hasP1 | hasP2 ) & ( hasP3 | hasP4 ) ) { CUP = fullCredit; }
                    if ( ( hasP1 | hasP2 ) & ( hasP3 & hasP4 ) & !isBothTerms() ) { CUP = "" + (fCredit * 3); }
                    if ( hasP1 & hasP2 & ( hasP3 | hasP4 ) & !isBothTerms() ) { CUP = "" + (fCredit * 3); }
                    if ( hasP1 & hasP2 & hasP3 & hasP4 & !isBothTerms() ) { CUP = "" + (fCredit * 4); }
                    if ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & ( hasF1 | hasF2 ) ) { CUP = fullCredit; }
                    if ( fCredit <= (float)0.25 ) {
                        // For schedule "4", small credits on grade-40 courses also use the
                        // one-term multipliers here.
                        if ( isOneTerm() | isGrade40() ) {
                             if ( hasP1 & hasP2 ) { CUP = "" + ( fCredit * 2 ); }
                             if ( hasP3 & hasP4 ) { CUP = "" + ( fCredit * 2 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 2 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 & hasP4 ) ) { CUP = "" + ( fCredit * 3 ); }
                             if ( hasP1 & hasP2 & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 3 ); }
                             if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                        } else {
                             if ( hasP1 & hasP2 ) { CUP = "" + ( fCredit * 4 ); }
                             if ( hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 4 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 & hasP4 ) ) { CUP = "" + ( fCredit * 6 ); }
                             if ( hasP1 & hasP2 & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 6 ); }
                             if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 8 ); }
                        } // end if one term or grade 40
                    } // end if half credit is .25 or less
                    if ( ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasF1 & !hasF2 ) ) { CUP = ""; }
            } else if ( schedType.equals( "8" ) ) {
                CUP = halfCredit;
                if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = fullCredit; }
                if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = fullCredit; }
                if ( ( hasP1 | hasP2 | hasP3 | hasP4 ) & ( hasP5 | hasP6 | hasP7 | hasP8 ) ) { CUP = fullCredit; }
                if ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasP7 & !hasP8 & ( hasF1 | hasF2 ) ) { CUP = fullCredit; }
                if ( fCredit <= (float)0.25 ) {
                    if ( isOneTerm() ) {
                        if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 2 ); }
                        if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 2 ); }
                        if ( ( hasP1 | hasP2 | hasP3 | hasP4 ) & ( hasP5 | hasP6 | hasP7 | hasP8 ) ) { CUP = "" + ( fCredit * 2 ); }
                        if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                        if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 4 ); }
                    } else {
                        if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                        if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 4 ); }
                        if ( ( hasP1 | hasP2 | hasP3 | hasP4 ) & ( hasP5 | hasP6 | hasP7 | hasP8 ) ) { CUP = "" + ( fCredit * 4 ); }
                        if ( hasP1 & hasP2 & hasP3 & hasP4 & hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 8 ); }
                    } // end if one term
                } // end if half credit is .25 or less
                if ( ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasP7 & !hasP8 & !hasF1 & !hasF2 ) ) { CUP = ""; }
            } // end schedule type
            
	    return value;
    }

        // ---- from piece 7

        public String getCUE(String sidno, String grade, String course, boolean longEnr) {
            // Transcript variant: reads TRANSCPT marks for the course, uses no period records, and
            // sets CUP only from which semesters and finals exist.
            float fCredit = 0;
            String partialAllowed = "Y";
            String alpha = "";
            String record = "";
            String lap = "";
            String gpny = "";
            String part = "";
            String value = "";
            String s1alpha = "";
            String s2alpha = "";
            String s3alpha = "";
            String s4alpha = "";
            boolean s1 = false;
            boolean s2 = false;
            boolean s3 = false;
            boolean s4 = false;
            boolean f1 = false;
            boolean f2 = false;
            boolean hs1 = false;
            boolean hs2 = false;
            boolean hs3 = false;
            boolean hs4 = false;
            boolean hf1 = false;
            boolean hf2 = false;
            // Plays the role that the violation flag plays in the other variants.
            boolean CUE = false;

            String fullCredit = "";
            fullCredit = (getCredit() <= 0) ? "NC" : getCredit() + "";

            String schedType = getSchedule();
            if ((!fullCredit.equals("NC")) & (!fullCredit.equals(""))) {
                fCredit = Float.parseFloat(fullCredit) / 2;
                try {
                    ResultSet rtRS = getRecordType(grade, "04");
                    rtRS.last();
                    if (rtRS.last()) {
                        partialAllowed = rtRS.getString("swrcpartialcredit");
                    }
                    rtRS.close();
                    rtRS = null;
                } catch (SQLException e) {
                    System.out.println("ERROR getRecordType 04: "+e);
                }
                if (fCredit > .25) {
                    part = fCredit + "";
                } else {
                    part = fullCredit;
                }
            } else {
                part = fullCredit;
            }
            try {
                // Same record layout as GRADES, read from the transcript columns for the student,
                // course and this.year.
                PreparedStatement pstmt = con.prepareStatement(
                    "SELECT trrectype,trrecperiod,trmark,trgpny FROM TRANSCPT WHERE trsidno = ? AND trcorlocal = ? AND trschyear = ? "
                );
                pstmt.setString(1, sidno);
                pstmt.setString(2, course);
                pstmt.setString(3, this.year);

                ResultSet gradesRS = pstmt.executeQuery();
                while (gradesRS.next()) {
                    record = gradesRS.getString("trrectype");
                    lap = gradesRS.getString("trrecperiod");
                    alpha = gradesRS.getString("trmark");
                    gpny = gradesRS.getString("trgpny");

                    gpny = (gpny != null) ? gpny.trim() : "0";
                    alpha = (alpha != null) ? alpha.toUpperCase().trim() : "F";

                    if (record.equalsIgnoreCase("F")) {
                        // Same final and semester mapping as the GRADES variants.
                        if (((schedType.equals("4")) | (schedType.equals("8"))) & gpny.equals("3") | gpny.equals("4")) {
                            hf2 = true;
                            if (alpha.indexOf("F") == -1) {
                                f2 = true;
                            }
                        } else {
                            hf1 = true;
                            if (alpha.indexOf("F") == -1) {
                                f1 = true;
                            }
                        }
                        if (alpha.indexOf("*") > -1) {
                            CUE = true;
                        }
                        if (alpha.indexOf("#") > -1) {
                            CUE = true;
                        }
                        if (alpha.indexOf("@") > -1) {
                            CUE = true;
                        }
                        if (alpha.toUpperCase().indexOf("I") > -1) {
                            f1 = false;
                            f2 = false;
                            CUE = true;
                        }
                        if (alpha.toUpperCase().indexOf("W") > -1) {
                            f1 = false;
                            f2 = false;
                            CUE = true;
                        }
                    } else if (record.equalsIgnoreCase("S")) {
                        if (gpny.equals("1")) {
                            hs1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s1 = false;
                            }
                        } else if (gpny.equals("2")) {
                            hs2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s2 = false;
                            }
                        } else if (((schedType.equals("4")) | (schedType.equals("8"))) & isBothTerms() & gpny.equals("3")) {
                            hs1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s1 = false;
                            }
                        } else if (((schedType.equals("4")) | (schedType.equals("8"))) & gpny.equals("3")) {
                            hs3 = true;
                            s3alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s3 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s3 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s3 = false;
                            }
                        } else if (((!schedType.equals("4")) & (!schedType.equals("8"))) & lap.equals("1")) {
                            hs1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s1 = false;
                            }
                        } else if (gpny.equals("4")) {
                            hs4 = true;
                            s4alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s4 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s4 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s4 = false;
                            }
                        } else {
                            hs2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                s2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                s2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                s2 = false;
                            }
                        }
                    }
                }

                gradesRS.close();
                gradesRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException ge) {
                System.out.println("ERROR gradesRS: " + ge);
            }

            if (!partialAllowed.equalsIgnoreCase("Y")) {
                if (f1) {
                    value = fullCredit;
                }
                if (f2) {
                    value = fullCredit;
                }
                if (!isHalfTerm()) {
                    if (((fCredit > .25) & (f1) & (hs1) & (!hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f1) & (!hs1) & (hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (hs3) & (!hs4))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (!hs3) & (hs4))) {
                        value = part;
                    }
                }

                if (!hf1 & s1 & s2) {
                    value = fullCredit;
                }
                if (!hf2 & s3 & s4) {
                    value = fullCredit;
                }

                if (isHalfTerm()) {
                    if (!hf1 & s1) {
                        value = fullCredit;
                    }
                    if (!hf1 & s2) {
                        value = fullCredit;
                    }
                    if (!hf2 & s3) {
                        value = fullCredit;
                    }
                    if (!hf2 & s4) {
                        value = fullCredit;
                    }
                }

// Special District Rules
                if ((!district.equals("2421")) & ((!district.equals("031")) & (!school.equals("013"))) & ((!district.equals("039")) & (!school.equals("003")))
                & (!district.equals("016")) & (!district.equals("048"))& (!district.equals("004")) & (!district.equals("001"))) {
                    if (!hf1 & s1 & !hs2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf1 & !hs1 & s2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & !hs3 & s4 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & s3 & !hs4 & !isHalfTerm()) {
                        value = part;
                    }
                }
                if (((hf1 | hf2) & (!f1 & !f2) & CUE)) {
                    value = "";
                }
                if (this.district.equals("053")) {
                    if (f1 & !s2) {
                        value = part;
                    }
                    if (f1 & hs1 & !s1 & s2alpha.equals("D")) {
                        value = part;
                    }
                    if (f2 & !s4) {
                        value = part;
                    }
                    if (f2 & hs3 & !s3 & s4alpha.equals("D")) {
                        value = part;
                    }
                    if (f1 & s1alpha.indexOf("*") > -1) {
                        value = part;
                    }
                    if (f2 & s3alpha.indexOf("*") > -1) {
                        value = part;
                    }
                } // end district 053
                if (this.district.equals("016") & (!hf1 & !hf2)  & !isBothTerms()) {
                    int passed = 0;
                    if (s1) {
                        passed++;
                    }
                    if (s2) {
                        passed++;
                    }
                    if (s3) {
                        passed++;
                    }
                    if (s4) {
                        passed++;
                    }
                    value = (passed > 0) ? String.valueOf(fCredit * passed) : "";
                }
            } else {
                if (f1) {
                    value = fullCredit;
                }
                if (f2) {
                    value = fullCredit;
                }
                if (!isHalfTerm()) {
                    if (((fCredit > .25) & (f1) & (hs1) & (!hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f1) & (!hs1) & (hs2))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (hs3) & (!hs4))) {
                        value = part;
                    }
                    if (((fCredit > .25) & (f2) & (!hs3) & (hs4))) {
                        value = part;
                    }
                }

                // With partial credit, a failed final still earns half credit for each passed
                // semester under it.
                if (hf1 & !f1 & s1) {
                    value = part;
                }
                if (hf1 & !f1 & s2) {
                    value = part;
                }
                if (hf2 & !f2 & s3) {
                    value = part;
                }
                if (hf2 & !f2 & s4) {
                    value = part;
                }
                if (!hf1 & s1 & s2) {
                    value = fullCredit;
                }
                if (!hf2 & s3 & s4) {
                    value = fullCredit;
                }

                if (isHalfTerm()) {
                    if (!hf1 & s1) {
                        value = fullCredit;
                    }
                    if (!hf1 & s2) {
                        value = fullCredit;
                    }
                    if (!hf2 & s3) {
                        value = fullCredit;
                    }
                    if (!hf2 & s4) {
                        value = fullCredit;
                    }
                }

// Special District Rules
                if ((!district.equals("2421")) & ((!district.equals("031")) & (!school.equals("013"))) & ((!district.equals("039")) & (!school.equals("003"))) & (!district.equals("016"))) {
                    if (!hf1 & s1 & !s2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf1 & !s1 & s2 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & !s3 & s4 & !isHalfTerm()) {
                        value = part;
                    }
                    if (!hf2 & s3 & !s4 & !isHalfTerm()) {
                        value = part;
                    }
                }
                if (this.district.equals("053")) {
                    if (f1 & !s2) {
                        value = part;
                    }
                    if (f1 & hs1 & !s1 & s2alpha.equals("D")) {
                        value = part;
                    }
                    if (f2 & !s4) {
                        value = part;
                    }
                    if (f2 & hs3 & !s3 & s4alpha.equals("D")) {
                        value = part;
                    }
                    if (f1 & s1alpha.indexOf("*") > -1) {
                        value = part;
                    }
                    if (f2 & s3alpha.indexOf("*") > -1) {
                        value = part;
                    }
                } // end district 053
                if (this.district.equals("016") & (!hf1 & !hf2) & !isBothTerms()) {
                    int passed = 0;
                    if (s1) {
                        passed++;
                    }
                    if (s2) {
                        passed++;
                    }
                    if (s3) {
                        passed++;
                    }
                    if (s4) {
                        passed++;
                    }
                    value = (passed > 0) ? String.valueOf(fCredit * passed) : "";
                }
            }

            // CUP is half credit by default. It is full for a half-term course with any semester,
            // for both semesters of a half, or for a final without its semesters; for example, hs1
            // and hs2 give full credit.
            CUP = part;
            if (isHalfTerm() & (hs1 | hs2 | hs3 | hs4)) {
                CUP = fullCredit;
            }
            if (hs1 & hs2 | hs3 & hs4) {
                CUP = fullCredit;
            }
            if ((!hs1 & !hs2 & hf1) | (!hs3 & !hs4 & hf2)) {
                CUP = fullCredit;
            }

            return value;
        }

        // ---- from piece 8

        /*
         * Returns the credit earned for one course section from its grade records.
         * Also sets CUP from the period records.
         */
        public String getCUE(String sidno, String grade, String course, String section) {
            // Section variant of getCUE: grades are limited to the given section, and its
            // partial-credit and CUP rules differ in a few places noted below.
            float fCredit = 0F;
            String partialAllowed = "Y";
            String alpha = "";
            String recordType = "";
            String recordPeriod = "";
            String gpny = "";
            String halfCredit = "";
            String value = "";
            String s1alpha = "";
            String s2alpha = "";
            String s3alpha = "";
            String s4alpha = "";
            boolean passS1 = false;
            boolean passS2 = false;
            boolean passS3 = false;
            boolean passS4 = false;
            boolean passF1 = false;
            boolean passF2 = false;
            boolean hasS1 = false;
            boolean hasS2 = false;
            boolean hasS3 = false;
            boolean hasS4 = false;
            boolean hasF1 = false;
            boolean hasF2 = false;
            boolean hasP1 = false;
            boolean hasP2 = false;
            boolean hasP3 = false;
            boolean hasP4 = false;
            boolean hasP5 = false;
            boolean hasP6 = false;
            boolean hasP7 = false;
            boolean hasP8 = false;
            boolean violation = false;
            String fullCredit = getCredit() <= 0 ? "NC" : getCredit() + "";
            String schedType = getSchedule();
            ResultSet recType;

            // Get half credit value information (if half credits are used)
            if (!fullCredit.equals("NC") & !fullCredit.equals("")) {
                fCredit = Float.parseFloat(fullCredit) / 2;
                /*-- get partial allowed --*/
                try {
                    recType = getRecordType(grade, "04");
                    recType.last();
                    if (recType.last()) {
                        partialAllowed = recType.getString("swrcpartialcredit");
                    }
                    recType.close();
                    recType = null;
                } catch (SQLException ge) {
                    System.out.println("ERROR getRecordType 04: "
                            + ge);
                } // end error handling
                // Half credits of a quarter or less fall back to the full credit.
                if (fCredit > (float) 0.25) {
                    halfCredit = fCredit + "";
                } else {
                    halfCredit = fullCredit;
                }
            } else {
                // Without a usable credit, half credit is the same as full credit.
                halfCredit = fullCredit;
            }

            /* -- get grades -- */
            try {
                // Adds grsection to the filter, so other sections of the course are not counted.
                PreparedStatement pstmt
                        = con.prepareStatement("SELECT grrectype,grrecperiod,"
                        + "grmark,grgpny FROM GRADES WHERE grsidno = ? AND "
                        + "grcorlocal = ? AND grschyear = ? AND grsection = ?");
                pstmt.setString(1, sidno);
                pstmt.setString(2, course);
                pstmt.setString(3, year);
                pstmt.setString(4, section);
                ResultSet gradesRS = pstmt.executeQuery();
                while (gradesRS.next()) {
                    recordType = gradesRS.getString("grrectype");
                    recordPeriod = gradesRS.getString("grrecperiod");
                    alpha = gradesRS.getString("grmark");
                    gpny = gradesRS.getString("grgpny");
                    gpny = gpny != null ? gpny.trim() : "0";
                    alpha = (alpha != null) ? alpha.toUpperCase().trim() : "F";
                    if (recordType.equalsIgnoreCase("F")) {
                        if (((schedType.equals("4") | schedType.equals("8"))
                                & gpny.equals("3") | gpny.equals("4"))) {
                            hasF2 = true;
                            if (alpha.indexOf("F") == -1) {
                                passF2 = true;
                            }
                        } else {
                            hasF1 = true;
                            if (alpha.indexOf("F") == -1) {
                                passF1 = true;
                            }
                        }
                        if (alpha.indexOf("*") > -1) {
                            violation = true;
                        }
                        if (alpha.indexOf("#") > -1) {
                            violation = true;
                        }
                        if (alpha.indexOf("@") > -1) {
                            violation = true;
                        }
                        if (alpha.toUpperCase().indexOf("I") > -1
                                || alpha.toUpperCase().indexOf("W") > -1) {
                            passF1 = false;
                            passF2 = false;
                            violation = true;
                        }
                    } else if (recordType.equalsIgnoreCase("S")) {
                        if (gpny.equals("1")) {
                            hasS1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS1 = false;
                            }
                        } else if (gpny.equals("2")) {
                            hasS2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS2 = false;
                            }
                        } else if ((schedType.equals("4") | schedType.equals("8")) & isBothTerms() & gpny.equals("3")) {
                            // If both terms are used, the third grading period counts as s1.
                            hasS1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS1 = false;
                            }
                        } else if ((schedType.equals("4") | schedType.equals("8")) & gpny.equals("3")) {
                            // Otherwise the third grading period is tracked as s3.
                            hasS3 = true;
                            s3alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS3 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS3 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS3 = false;
                            }
                        } else if (!schedType.equals("4")
                                & !schedType.equals("8")
                                & recordPeriod.equals("1")) {
                            hasS1 = true;
                            s1alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS1 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS1 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS1 = false;
                            }
                        } else if (gpny.equals("4")) {
                            hasS4 = true;
                            s4alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS4 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS4 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS4 = false;
                            }
                        } else {
                            hasS2 = true;
                            s2alpha = alpha;
                            if (alpha.indexOf("F") == -1) {
                                passS2 = true;
                            }
                            if (alpha.toUpperCase().indexOf("I") > -1) {
                                passS2 = false;
                            }
                            if (alpha.toUpperCase().indexOf("W") > -1) {
                                passS2 = false;
                            }
                        }
                    } else if (recordType.equalsIgnoreCase("P")) {
                        if (recordPeriod.equals("1")) {
                            hasP1 = true;
                        } else if (recordPeriod.equals("2")) {
                            hasP2 = true;
                        } else if (recordPeriod.equals("3")) {
                            hasP3 = true;
                        } else if (recordPeriod.equals("4")) {
                            hasP4 = true;
                        } else if (recordPeriod.equals("5")) {
                            hasP5 = true;
                        } else if (recordPeriod.equals("6")) {
                            hasP6 = true;
                        } else if (recordPeriod.equals("7")) {
                            hasP7 = true;
                        } else if (recordPeriod.equals("8")) {
                            hasP8 = true;
                        }
                    } // end recordType check
                }
                gradesRS.close();
                gradesRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException ge) {
                System.out.println("ERROR gradesRS: "
                        + ge);
            } // end error handling

            /* -- do partial credit determination -- */

            // test if partial is not allowed
            if (!partialAllowed.equalsIgnoreCase("Y")) {
                if (passF1) {
                    value = fullCredit;
                }
                if (passF2) {
                    value = fullCredit;
                }
                if (!isHalfTerm()) {
                    if (fCredit > (float) 0.25 & passF1 & hasS1 & !hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF1 & !hasS1 & hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & hasS3 & !hasS4) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & !hasS3 & hasS4) {
                        value = halfCredit;
                    }
                }
                if (!hasF1 & passS1 & passS2) {
                    value = fullCredit;
                }
                if (!hasF2 & passS3 & passS4) {
                    value = fullCredit;
                }

                if (isHalfTerm()) {
                    if (!hasF1 & passS1) {
                        value = fullCredit;
                    }
                    if (!hasF1 & passS2) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS3) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS4) {
                        value = fullCredit;
                    }
                }
                if (!district.equals("2421") & !district.equals("031")
                        & !school.equals("013") & !district.equals("039")
                        & !school.equals("003") & !district.equals("016")
                        & !district.equals("048") & !district.equals("004")
                        & !district.equals("001")) {
                    if (!hasF1 & passS1 & !hasS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF1 & !hasS1 & passS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & !hasS3 & passS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & passS3 & !hasS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                }

                // A violation with no passed final mark voids the credit.
                if ((hasF1 | hasF2) & !passF1 & !passF2) {
                    if (violation) {
                        value = "";
                    }
                }

                // District 053 rules
                if (district.equals("053")) {
                    if (passF1 & !passS2) {
                        value = halfCredit;
                    }
                    if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) {
                        value = halfCredit;
                    }
                    if (passF2 & !passS4) {
                        value = halfCredit;
                    }
                    if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) {
                        value = halfCredit;
                    }
                    if (passF1 & s1alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                    if (passF2 & s3alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                }

                // District 016: half credit for each passed semester
                if (district.equals("016") & (!hasF1 & !hasF2)
                        & !isBothTerms()) {
                    int passed = 0;
                    if (passS1) {
                        passed = passed + 1;
                    }
                    if (passS2) {
                        passed = passed + 1;
                    }
                    if (passS3) {
                        passed = passed + 1;
                    }
                    if (passS4) {
                        passed = passed + 1;
                    }
                    value = (passed > 0) ? (fCredit * passed) + "" : "";
                }

            } //end of partial credit IS NOT allowed
            else { // Partial Credit IS allowed

                if (passF1) {
                    value = fullCredit;
                }
                if (passF2) {
                    value = fullCredit;
                }

                if (!isHalfTerm()) {
                    if (fCredit > (float) 0.25 & passF1 & hasS1 & !hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF1 & !hasS1 & hasS2) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & hasS3 & !hasS4) {
                        value = halfCredit;
                    }
                    if (fCredit > (float) 0.25 & passF2 & !hasS3 & hasS4) {
                        value = halfCredit;
                    }
                }

                // With partial credit, a failed final still earns half credit for a passed
                // semester under it.
                if (hasF1 & !passF1 & passS1) {
                    value = halfCredit;
                }
                if (hasF1 & !passF1 & passS2) {
                    value = halfCredit;
                }
                if (hasF2 & !passF2 & passS3) {
                    value = halfCredit;
                }
                if (hasF2 & !passF2 & passS4) {
                    value = halfCredit;
                }

                if (!hasF1 & passS1 & passS2) {
                    value = fullCredit;
                }
                if (!hasF2 & passS3 & passS4) {
                    value = fullCredit;
                }

                if (isHalfTerm()) {
                    if (!hasF1 & passS1) {
                        value = fullCredit;
                    }
                    if (!hasF1 & passS2) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS3) {
                        value = fullCredit;
                    }
                    if (!hasF2 & passS4) {
                        value = fullCredit;
                    }
                }
                if (!district.equals("2421") & !district.equals("031")
                        & !school.equals("013") & !district.equals("039")
                        & !school.equals("003") & !district.equals("016")) {
                    if (!hasF1 & passS1 & !passS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF1 & !passS1 & passS2 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & !passS3 & passS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                    if (!hasF2 & passS3 & !passS4 & !isHalfTerm()) {
                        value = halfCredit;
                    }
                }

                // District 053 rules
                if (district.equals("053")) {
                    if (passF1 & !passS2) {
                        value = halfCredit;
                    }
                    if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) {
                        value = halfCredit;
                    }
                    if (passF2 & !passS4) {
                        value = halfCredit;
                    }
                    if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) {
                        value = halfCredit;
                    }
                    if (passF1 & s1alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                    if (passF2 & s3alpha.indexOf("*") > -1) {
                        value = halfCredit;
                    }
                }

                // District 016: half credit for each passed semester
                if (this.district.equals("016") & (!hasF1 & !hasF2)
                        & !isBothTerms()) {
                    int passed = 0;
                    if (passS1) {
                        passed = passed + 1;
                    }
                    if (passS2) {
                        passed = passed + 1;
                    }
                    if (passS3) {
                        passed = passed + 1;
                    }
                    if (passS4) {
                        passed = passed + 1;
                    }
                    value = (passed > 0) ? (fCredit * passed) + "" : "";
                }

            }

            // Determination of CUP (Credit Unit Pass) Values

            if (schedType.equals("6")) {
                // Only schedule "8" ends with the "" fallback here, so for schedules 6, 9 and 4
                // CUP keeps at least the half-credit value. Schedule "6" also has no half-term
                // semester rules.
                CUP = halfCredit;
                if (isHalfTerm() & hasP1 & hasP2 & hasP3) {
                    CUP = fullCredit;
                }
                if (isHalfTerm() & hasP4 & hasP5 & hasP6) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2 | hasP3) & (hasP4 | hasP5
                        | hasP6)) {
                    CUP = fullCredit;
                }

                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & hasF1) {
                    CUP = fullCredit;
                }

            } else if (schedType.equals("9")) {
                CUP = halfCredit;
                if (isHalfTerm() & hasP1 & hasP2) {
                    CUP = fullCredit;
                }
                if (isHalfTerm() & hasP4 & hasP5) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2) & (hasP4 | hasP5)) {
                    CUP = fullCredit;
                }

                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP4 & !hasP5 & hasF1) {
                    CUP = fullCredit;
                }

            } else if (schedType.equals("4")) {
                CUP = halfCredit;
                if (hasP1 & hasP2) {
                    CUP = fullCredit;
                }
                if (hasP3 & hasP4) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2) & (hasP3 | hasP4)) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2) & (hasP3 & hasP4) & !isBothTerms()) {
                    CUP = (fCredit * 3) + "";
                }
                if (hasP1 & hasP2 & (hasP3 | hasP4) & !isBothTerms()) {
                    CUP = (fCredit * 3) + "";
                }
                if (hasP1 & hasP2 & hasP3 & hasP4 & !isBothTerms()) {
                    CUP = (fCredit * 4) + "";
                }
                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & (hasF1 | hasF2)) {
                    CUP = fullCredit;
                }
                // Small credit values use doubled multipliers
                if (fCredit <= 0.25) {
                    // There is no one-term check here, unlike getCUE and getCUEarned; for example,
                    // fCredit 0.25 with all four periods gives "2.0".
                    if (hasP1 & hasP2) {
                        CUP = (fCredit * 4) + "";
                    }
                    if (hasP3 & hasP4) {
                        CUP = (fCredit * 4) + "";
                    }
                    if ((hasP1 | hasP2) & (hasP3 | hasP4)) {
                        CUP = (fCredit * 4) + "";
                    }
                    if ((hasP1 | hasP2) & (hasP3 & hasP4)) {
                        CUP = (fCredit * 6) + "";
                    }
                    if (hasP1 & hasP2 & (hasP3 | hasP4)) {
                        CUP = (fCredit * 6) + "";
                    }
                    if (hasP1 & hasP2 & hasP3 & hasP4) {
                        CUP = (fCredit * 8) + "";
                    }
                }

            } else if (schedType.equals("8")) {
                CUP = halfCredit;
                if (hasP1 & hasP2 & hasP3 & hasP4) {
                    CUP = fullCredit;
                }
                if (hasP5 & hasP6 & hasP7 & hasP8) {
                    CUP = fullCredit;
                }
                if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6
                        | hasP7 | hasP8)) {
                    CUP = fullCredit;
                }
                // Only a final mark and no period marks gives full credit.
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasP7 & !hasP8 & (hasF1 | hasF2)) {
                    CUP = fullCredit;
                }

                if (fCredit <= 0.25) {
                    if (isOneTerm()) {
                        if (hasP1 & hasP2 & hasP3 & hasP4) {
                            CUP = (fCredit * 2) + "";
                        }
                        if (hasP5 & hasP6 & hasP7 & hasP8) {
                            CUP = (fCredit * 2) + "";
                        }
                        if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6
                                | hasP7 | hasP8)) {
                            CUP = (fCredit * 2) + "";
                        }

                        if (hasP1 & hasP2 & hasP3 & hasP4) {
                            CUP = (fCredit * 4) + "";
                        }
                        if (hasP5 & hasP6 & hasP7 & hasP8) {
                            CUP = (fCredit * 4) + "";
                        }
                    } else {
                        if (hasP1 & hasP2 & hasP3 & hasP4) {
                            CUP = (fCredit * 4) + "";
                        }
                        if (hasP5 & hasP6 & hasP7 & hasP8) {
                            CUP = (fCredit * 4) + "";
                        }
                        if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6
                                | hasP7 | hasP8)) {
                            CUP = (fCredit * 4) + "";
                        }

                        if (hasP1 & hasP2 & hasP3 & hasP4 & hasP5 & hasP6
                                & hasP7 & hasP8) {
                            CUP = (fCredit * 8) + "";
                        }
                    }
                }
                if (!hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6
                        & !hasP7 & !hasP8 & !hasF1 & !hasF2) {
                    CUP = "";
                }

            }
            return value;
        }

        // ---- from piece 9

        /***********
         * Obtains the schedule type used for the grade level,
         * "6" when none is set.
         *
         * @param gradeLevel grade level to look up
         * @return the schedule type
         */
        public String getScheduleType(String gradeLevel) {
            //Provide default schedule type:
            scheduleType = "6";
            // Reads swgpschedtype from the period-dates switches row (type 03) for the grade. The
            // result is "6" when there is no row, when the value is null or blank, or when the
            // query fails.
            try {
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT swgpschedtype FROM SWITCHES "
                                + "WHERE swdistrict = ? AND swschool = ? AND "
                                + "swyear = ? AND swrectype = '03' AND "
                                + "to_number(swgpgdfrom,'00') <= ? AND "
                                + "to_number(swgpgdthru,'00') >= ? ");
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                // With several matching rows, the last one is used.
                rs.last();
                if (rs.last()) {
                    scheduleType = rs.getString("swgpschedtype");
                }

                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getScheduleType", e.getMessage());
            }

            if (scheduleType != null) {
                scheduleType = scheduleType.trim();
            } else {
                scheduleType = "6";
            }
            if (scheduleType.equals("")) {
                scheduleType = "6";
            }
            return scheduleType;
        }

        /**
         * Returns "principal" until isLockedGrade loads swchar0.
         */
        public String getLockedPwd() {
            return lockedPwd;
        }

        /**
         * Uses the swpglockout field of the grade level to determine
         * whether a grade recorded on the given date can no longer be edited,
         * and loads the locked password from swchar0.
         * <p>
         * (i.e. days between date and getCurrentDate >= swpglockout,
         * 365 when swpglockout is 0)
         *
         * @return boolean
         */
        public boolean isLockedGrade(String grade, String date) {
            // True when at least swpglockout days have passed since the given yyyy-MM-dd date; a
            // lockout of 0, or no row, means 365 days.
            boolean isLocked = false;
            long days = 0L;
            long lockout = 365;
            // Both dates go through java.sql.Date.valueOf before the try, so a date not in
            // yyyy-MM-dd throws IllegalArgumentException to the caller.
            java.sql.Date recDate = java.sql.Date.valueOf(date);
            java.sql.Date curDate = java.sql.Date.valueOf(getCurrentDate());

            try {
                // Whole days by integer division of milliseconds. For example, 2023-09-01 to
                // 2024-09-01 is 366 days, which is locked under the 365 default.
                days = (curDate.getTime() - recDate.getTime()) / 86400000L;
                ResultSet rs = getRecordType(grade, "07");
                while (rs.next()) {
                    // The last type-07 row sets both the lockout and the locked password.
                    lockout = rs.getLong("swpglockout");
                    this.lockedPwd = ((rs.getString("swchar0") != null)) ? rs.getString("swchar0").trim() : "principal";
                }

                if (lockout == 0L) {
                    lockout = 365L;
                }

                isLocked = days >= lockout;
                rs.close();
                rs = null;
            } catch (Exception e) {
                System.out.println(e);
            }
            return isLocked;
        }

        /**
         * Retrieves the switches settings of the given record type
         * for the grade level.
         * <p>
         * Note: grade >= gdfrom and grade <= gdthru
         *
         * @return ResultSet
         */
        public ResultSet getRecordType(String gradeLevel, String recType) {
            // Builds a switches query for one record type, binds the grade twice for the
            // grade-range filter, then binds type, year, school and district. Returns the open
            // result set, or null when preparing or running the query throws.
            int recTypeInt = 0;
            // recType must be numeric: "04" and "4" both select case 4, and the trimmed text is
            // what gets bound to swrectype.
            recType = (recType != null) ? recType.trim() : "";
            if (recType != null) {
                recTypeInt = Integer.parseInt(recType);
            }
            String rectypeQRY = ""; // RecordType Query
            ResultSet switchesRS = null;

            switch (recTypeInt) {
                case 1:
                    rectypeQRY = "SELECT swgsgdfrom,swgsgdthru,swgsalpafrom,"
                            + "swgsalpathru,swgsnumafrom,swgsnumathru,"
                            + "swgsalpbfrom,swgsalpbthru,swgsnumbfrom,"
                            + "swgsnumbthru,swgsalpcfrom,swgsalpcthru,"
                            + "swgsnumcfrom,swgsnumcthru,swgsalpdfrom,"
                            + "swgsalpdthru,swgsnumdfrom,swgsnumdthru,"
                            + "swgsalpffrom,swgsalpfthru,swgsnumffrom,"
                            + "swgsnumfthru,swgsaltscale "
                            + "FROM switches WHERE to_number(swgsgdfrom,'00') <= ? "
                            + "AND to_number(swgsgdthru,'00') >= ? ";
                    break;
                case 3: // GradingPeriodDateValidation
                    rectypeQRY = "SELECT swgpgdfrom,swgpgdthru,"
                            + "swgpschedtype,swgp1fromdate,swgp1thrudate,"
                            + "swgp2fromdate,swgp2thrudate,swgp3fromdate,"
                            + "swgp3thrudate,swgp4fromdate,swgp4thrudate,"
                            + "swgp5fromdate,swgp5thrudate,swgp6fromdate,"
                            + "swgp6thrudate,swgpsummer "
                            + "FROM switches WHERE to_number(swgpgdfrom,'00') <= ? "
                            + "AND to_number(swgpgdthru,'00') >= ? ";
                    break;
                case 4: // ReportCardMakeUP Settings::GradeLevels
                    rectypeQRY = "SELECT swrcgdfrom,swrcgdthru,swrcdetail,"
                            + "swrcshowpromoted,swrcgradedisplay,swrcpartialcredit,"
                            + "swrcgpatype,swrcdisplaycredit,swrcmovehalf,swrchoorays,"
                            + "swrcabsencetype,swrcsemestergpa,swrcfinalgpa,"
                            + "swrcdispsem,swrcdispfin "
                            + "FROM switches WHERE to_number(swrcgdfrom,'00') <= ? "
                            + "AND to_number(swrcgdthru,'00') >= ? ";
                    break;
                case 5: // HonorRollDescription
                    rectypeQRY = "SELECT swhrgdfrom,swhrgdthru,swhrgpafrom,"
                            + "swhrgpathru,swhrlowgrade,swhrdiscription "
                            + "FROM switches WHERE to_number(swhrgdfrom,'00') <= ? "
                            + "AND to_number(swhrgdthru,'00') >= ? ";
                    break;
                case 6:
                    rectypeQRY = "SELECT swhrexsungegdfrom,swhrexsungegdthru,"
                            + "swhrexsunge,swhrexcludezero,swhogpainc,swhogpadec,"
                            + "swhogpalow,swhotomanyfs "
                            + "FROM switches WHERE to_number(swhrexsungegdfrom,'00') <= ? "
                            + "AND to_number(swhrexsungegdthru,'00') >= ? ";
                    break;
                case 7:
                    rectypeQRY = "SELECT swpggdfrom,swpggdthru,"
                            + "swpgposttype,swpgavgtype,swpgexamrequired,"
                            + "swpgfinalrequired,"
                            + "swpgavgondetail,swpgusefloor,swpgcomments,swpgfinalonf,"
                            + "swpgautopostatnd,swpgautopostexam,swpgautoposti,"
                            + "swpgroundupon,swpglockout,swpgpasswdreq,swchar0 "
                            + "FROM switches WHERE to_number(swpggdfrom,'00') <= ? "
                            + "AND to_number(swpggdthru,'00') >= ? ";
                    break;
                case 8:
                    rectypeQRY = "SELECT swwggdfrom,swwggdthru,"
                            + "swwgp1,swwgp2,swwgp3,swwgp4,"
                            + "swwgp5,swwgp6,swwge1,swwge2,"
                            + "swwge3,swwge4,swwgce1,swwgce2 "
                            + "FROM switches WHERE to_number(swwggdfrom,'00') <= ? "
                            + "AND to_number(swwggdthru,'00') >= ? ";
                    break;
                case 9:
                    rectypeQRY = "SELECT swmpgdfrom,swmpgdthru,"
                            + "swmpgpyear,swmpgpsem1,swmpgpsem2,swmpp1,swmpp2,"
                            + "swmpp3,swmpp4,swmpp5,swmpp6,swmpe1,swmpe2,swmpc1,"
                            + "swmplastgporexam1,swmplastgporexam2,swmpminqpa,"
                            + "swmpminqpyr,swmpminqps1,swmpminqps2 "
                            + "FROM switches WHERE to_number(spmpgdrom,'00') <= ? "
                            + "AND to_number(swmpgdthru,'00') >= ? ";
                    break;
                case 10:
                    rectypeQRY = "SELECT swcalcgdfrom,swcalcgdthru,"
                            + "swcalcmethod "
                            + "FROM switches WHERE to_number(swcalcgdfrom,'00') <= ? "
                            + "AND to_number(swcalcgdthru,'00') >= ? ";
                    break;
                case 11: // Grade Code percentages
                    rectypeQRY = "SELECT swtbpercentgdfrom,swtbpercentgdthru,"
                            + "swtbpercode,swtbpercent "
                            + "FROM switches WHERE to_number(swtbpercentgdfrom,'00') <= ? "
                            + "AND to_number(swtbpercentgdthru,'00') >= ? ";
                    break;
                case 12: // Additional points for calculting GPA
                    rectypeQRY = "SELECT swtbaddgdfrom,swtbaddgdthru,"
                            + "swtbaddptfrom,swtbaddptthru,swtbaddpt "
                            + "FROM switches WHERE to_number(swtbaddgdfrom,'00') <= ? "
                            + "AND to_number(swtbaddgdthru,'00') >= ? ";
                    break;
                case 13:
                    rectypeQRY = "SELECT swtrgdfrom,swtrgdthru,"
                            + "swtralphonor,swtrnumhonor,swtrranktie,"
                            + "swtrrankon,swtrtiebreaker,swtrpartcredit "
                            + "FROM switches WHERE to_number(swtrgdfrom,'00') <= ? "
                            + "AND to_number(swtrgdthru,'00') >= ? ";
                    break;
                default:
                    break;
            } // end of switch
            // every record type query above filters on the grade level twice
            boolean hasGradeRange = !rectypeQRY.equals("");
            // To make sure WHERE ... AND... will work
            rectypeQRY = rectypeQRY + "AND swrectype = ? "
                    + "AND swyear = ? "
                    + "AND swschool = ? "
                    + "AND swdistrict = ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(rectypeQRY);
                int index = 1;
                // Only the record types with a case above have the two grade placeholders.
                if (hasGradeRange) {
                    pstmt.setString(index++, gradeLevel);
                    pstmt.setString(index++, gradeLevel);
                }
                pstmt.setString(index++, recType);
                pstmt.setString(index++, year);
                pstmt.setString(index++, school);
                pstmt.setString(index, district);
                switchesRS = pstmt.executeQuery();
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getRecordType", e.getMessage());
            }
            // The result set is returned open, so the statement behind it is left open here.
            rectypeQRY = null;
            return switchesRS;
        }

        public String getHonorRoll(String gradeLevel, String sidno, String rectypeNprd) {
            // Builds the honor roll description for a student and period. It reads the student's
            // GPA and low grade from stugpa and matches them against the honor roll switches rows.
            gradeLevel = (gradeLevel != null) ? gradeLevel.trim() : "";
            sidno = (sidno != null) ? sidno.trim() : "";
            rectypeNprd = (rectypeNprd != null) ? rectypeNprd.trim() : "";
            //
            // this function determines honor roll according to the Marking Period/Year "rectypeNprd"
            //
            String honorRoll = "";
            String gpaType = "";
            String semGPA = "";
            String finGPA = "";

            String lowgrd = "";
            String lowfldname = "gplow";
            String gpafldname = "gpgpa";
            String selectQRY = "";
            float gpa = 0;

            ResultSet reportCardSettingsRS = null;
            ResultSet stugpainfoRS = null;
            ResultSet honorinfoRS = null;

            // Get ReportCard Settings for GPAType
            reportCardSettingsRS = getRecordType(gradeLevel, "04");
            try {
                if (reportCardSettingsRS.next()) {
                    // Columns 7, 12 and 13 of the type-04 query are swrcgpatype, swrcsemestergpa
                    // and swrcfinalgpa.
                    gpaType = reportCardSettingsRS.getString(7);
                    semGPA = reportCardSettingsRS.getString(12);
                    finGPA = reportCardSettingsRS.getString(13);
                    //Remove spaces:
                    gpaType = (gpaType != null) ? gpaType.trim() : "";
                    semGPA = (semGPA != null) ? semGPA.trim() : "";
                    finGPA = (finGPA != null) ? finGPA.trim() : "";
                    reportCardSettingsRS.close();
                    reportCardSettingsRS = null;
                } else { // Something went wrong:
                    showErrorDialog("grGradeAssistant.getHonorRoll(A)", "There are no report card settings for gradeLevel="
                            + gradeLevel + " : reportCardSettingsRS = null");
                    honorRoll = "";
                    return "";
                }
            } catch (Exception d) {
                System.out.println(d.getMessage());
            }
            //Build the fields / keys to find the users GPA
            if (gpaType.equals("AB")) {
                // The GPA column name is built from a type part (alp, num, adjalp or adjnum)
                // followed by the period.
                gpafldname = gpafldname + "alp" + rectypeNprd;
            }
            if (gpaType.equals("NB")) {
                gpafldname = gpafldname + "num" + rectypeNprd;
            }
            if (gpaType.equals("AL")) {
                gpafldname = gpafldname + "adjalp" + rectypeNprd;
            }
            if (gpaType.equals("NL")) {
                gpafldname = gpafldname + "adjnum" + rectypeNprd;
            }
            //
            // determine which gpa field to use
            //
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("s")
                    && semGPA.equalsIgnoreCase("D")) {
                gpafldname = gpafldname + "d";
            }
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("f")
                    && finGPA.equalsIgnoreCase("D")) {
                gpafldname = gpafldname + "d";
            }
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("f")
                    && finGPA.equalsIgnoreCase("S")) {
                gpafldname = gpafldname + "s";
            }
            if (rectypeNprd.substring(0, 1).equalsIgnoreCase("f")
                    && (finGPA.equalsIgnoreCase("F")
                    || finGPA.equalsIgnoreCase("C")
                    || finGPA.equalsIgnoreCase("A"))) {
                gpafldname = gpafldname + "f";
            }
            //
            // next part is the student's low grade field for that period.
            //
            lowfldname = lowfldname + rectypeNprd;

            // Example: type "NB", period "f1" and swrcfinalgpa "S" give gpgpanumf1s and gplowf1.
            // Only letters, digits and underscores may appear in the period before it is joined
            // into column names. An empty period already fails at substring above, before this
            // check.
            if (!rectypeNprd.matches("[A-Za-z0-9_]+")) {
                showErrorDialog("grGradeAssistant.getHonorRoll", "Period '"
                        + rectypeNprd + "' is not valid.");
                return "";
            }

            //Now get that students GPA/LOW
            try {
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT " + lowfldname + ", " + gpafldname
                                + " FROM stugpa WHERE gpyear = ? AND gpsidno = ? ");
                pstmt.setString(1, year);
                pstmt.setString(2, sidno);
                stugpainfoRS = pstmt.executeQuery();
                // A student row with a blank low grade returns "" at once. With no row, gpa stays
                // 0 and lowgrd stays "".
                if (stugpainfoRS.next()) {
                    lowgrd = stugpainfoRS.getString(1);
                    gpa = stugpainfoRS.getFloat(2);
                    lowgrd = (lowgrd != null) ? lowgrd.trim() : "";
                    if (lowgrd.equals("")) {
                        honorRoll = "";
                        return "";
                    }
                }
                //Close the resources:
                stugpainfoRS.close();
                stugpainfoRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHonorRoll(B)", e.getMessage());
            }

            //Now compare with values of honor roll to determine which Descr applies
            try {
                // Honor rows for the grade whose GPA range contains the student's GPA and whose
                // low grade is at or above the student's; the first row in descending range order
                // is taken.
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT swhrdiscription "
                                + "FROM switches WHERE swrectype = '05' "
                                + "AND swyear = ? "
                                + "AND to_number(swhrgdfrom,'00') <= ? "
                                + "AND to_number(swhrgdthru,'00') >= ? "
                                + "AND swdistrict = ? "
                                + "AND swschool = ? "
                                + "AND swhrgpafrom <= ? "
                                + "AND swhrgpathru >= ? "
                                + "AND swhrlowgrade >= ? "
                                + "order by swhrgpafrom DESC, swhrgpathru DESC, swhrlowgrade");
                pstmt.setString(1, year);
                pstmt.setString(2, gradeLevel);
                pstmt.setString(3, gradeLevel);
                pstmt.setString(4, district);
                pstmt.setString(5, school);
                pstmt.setFloat(6, gpa);
                pstmt.setFloat(7, gpa);
                pstmt.setString(8, lowgrd);

                honorinfoRS = pstmt.executeQuery();

                if (honorinfoRS.next()) {
                    honorRoll = honorinfoRS.getString(1); //Only need 1
                    honorRoll = (honorRoll != null) ? honorRoll.trim() : "";
                    if (honorRoll.equals("")) {
                        honorRoll = "";
                        return "";
                    }
                }

                //Close the resources:
                honorinfoRS.close();
                honorinfoRS = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHonorRoll(C)", e.getMessage());
            }

            return honorRoll;
        } // end of getHonorRoll function

        public void getCourseError() {

        }

        /**
         * Resets the course flags and credit, then loads them from the COURSES row for the course
         * and grade. The credit methods and getCredit read what this leaves behind.
         */
        public void getCourseValues(String gradeLevel, String course) {
            half = false;
            halfTerm = false;
            oneTerm = false;
            bothTerms = false;
            alternate = false;
            grade40 = false;
            honorCourse = false;
            advancedPlacement = false;
            course_credit = 0;
            pdfFileName = null;
            String semesters = "";
            String comments = "";
            String grd40 = "";
            int grd = 0;

            try {
                // A non-numeric grade is reported and treated as 0, which selects the exact-grade
                // query below.
                grd = Integer.parseInt(gradeLevel.trim());
            } catch (NumberFormatException nfe) {
                showErrorDialog("grGradeAssistant.getCourseValues", "GradeLevel '"
                        + gradeLevel + "' is not valid.");
            }

            try {
                // Grade 9 and up look for courses starting at grade 09 or higher; below 9, the
                // exact starting grade is required.
                PreparedStatement pstmt = con
                        .prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf,cogdfrom "
                                + "FROM COURSES WHERE cocorlocal = ? "
                                + "AND to_number(cogdfrom,'00') >= '09'");
                pstmt.setString(1, course);
                if (grd < 9) {
                    pstmt = con
                            .prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf,cogdfrom "
                                    + "FROM COURSES WHERE cocorlocal = ? "
                                    + "AND to_number(cogdfrom,'00') = ? ");
                    pstmt.setString(1, course);
                    pstmt.setString(2, gradeLevel);
                }
                ResultSet creditRs = pstmt.executeQuery();
                // Grade 8 with no exact match falls back to the 09-and-up courses.
                if (!creditRs.first() & grd == 8) {
                    pstmt = con
                            .prepareStatement("SELECT cocredit,cosemesters,cocomm,copdf,cogdfrom "
                                    + "FROM COURSES WHERE cocorlocal = ? "
                                    + "AND to_number(cogdfrom,'00') >= '09'");
                    pstmt.setString(1, course);
                    creditRs = pstmt.executeQuery();

                }

                // Only the first matching course row is used. With none, every flag stays reset
                // and the credit stays 0.
                if (creditRs.first()) {
                    course_credit = creditRs.getFloat("cocredit");
                    semesters = creditRs.getString("cosemesters");
                    comments = creditRs.getString("cocomm");
                    pdfFileName = creditRs.getString("copdf");
                    grd40 = creditRs.getString("cogdfrom");

                    //possible null values:
                    semesters = (semesters != null) ? semesters : "";
                    comments = (comments != null) ? comments : "";
                    //set/trim up the grade from
                    grd40 = (grd40 != null) ? grd40.trim() : "";

                    // COSEMESTERS 1=1/2 year  2=all year  4=two
                    // half-year
                    if (semesters.equalsIgnoreCase("1")) {
                        half = true;
                        halfTerm = true;
                    }
                    if (semesters.equalsIgnoreCase("2")) {
                        oneTerm = true;
                    }
                    if (semesters.equalsIgnoreCase("4")) {
                        bothTerms = true;
                    }
                    // grade40 is set only for a starting grade of "40" on a course that is not
                    // both-terms.
                    if (grd40.equalsIgnoreCase("40") & !bothTerms) {
                        grade40 = true;
                    }

                    //the following 2 do not use a comments for control.
                    if (course_credit < 0.0) {
                        // Negative credits are stored as -1, which the getCUE variants turn into
                        // "NC".
                        course_credit = -1;
                    }
                    // A 0.5 credit sets half, which a Z comment then clears.
                    if (course_credit == 0.5) {
                        half = true;
                    }

                    // the Z comment clears the half credit flag
                    if (comments.indexOf("Z") > -1){
                        half = false;
                    }

                    // The A comment means that there is an alternate for the course
                    if (comments.indexOf("A") > -1) {
                        alternate = true;
                    }

                    // find out if the course is honors (H, C or V) and if Advanced Placement (V or 4)
                    if (comments.indexOf("H") > -1) {
                        // The first matching letter wins, in the order H, C, V, 4. For example,
                        // comments "HV" set honors but not AP, while "V" alone sets both.
                        honorCourse = true;
                    } else if (comments.indexOf("C") > -1) {
                        honorCourse = true;
                    } else if (comments.indexOf("V") > -1) {
                        honorCourse = true;
                        advancedPlacement = true;
                    } else if (comments.indexOf("4") > -1) {
                        advancedPlacement = true;
                    }

                    comments = null;
                    semesters = null;
                }
                creditRs.close();
                creditRs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getCourseValues", e.getMessage());
            }
        }

        /**
         * This returns a string to be used regardless of validity.
         * NC means no credit!
         */
        public String getCourseCredit(String gradeLevel, String course) {
            // Returns the course credit as text, or "NC" when no course is found or its credit is
            // zero or less. Courses whose comments contain O are skipped.
            int grd = 0;
            float credit = 0;
            String value = "NC";
            try {
                grd = Integer.parseInt(gradeLevel);
            } catch (NumberFormatException nfe) {
                showErrorDialog("grGradeAssistant.getCourseCredit", "GradeLevel '"
                        + gradeLevel + "' is not valid.");
            }
            String creditSql = "SELECT cocredit FROM COURSES WHERE cocorlocal = ? "
                    + "AND (cocomm not like '%O%' "
                    + "OR cocomm is null) ";
            // Grades above 8 use the 09-and-up courses. Grade 8 and below, including an unparsed
            // grade of 0, use the exact starting grade.
            if (grd > 8) {
                creditSql = creditSql + "AND to_number(cogdfrom,'00') >= '09'";
            } else {
                creditSql = creditSql + "AND to_number(cogdfrom,'00') = ?";
            }
            try {
                PreparedStatement pstmt = con.prepareStatement(creditSql);
                pstmt.setString(1, course);
                if (grd <= 8) {
                    pstmt.setString(2, gradeLevel);
                }
                ResultSet creditRs = pstmt.executeQuery();
                // Same grade-8 fallback as getCourseValues.
                if (!creditRs.first() & grd == 8) {
                    creditSql = "SELECT cocredit FROM COURSES WHERE cocorlocal = ? "
                            + "AND (cocomm not like '%O%' "
                            + "OR cocomm is null) AND to_number(cogdfrom,'00') >= '09'";

                    pstmt = con.prepareStatement(creditSql);
                    pstmt.setString(1, course);
                    creditRs = pstmt.executeQuery();
                }
                if (creditRs.first()) {
                    credit = creditRs.getFloat("cocredit");
                }
                creditRs.close();
                creditRs = null;
                creditSql = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getCourseCredit", e.getMessage());
            }
            if (credit <= 0){
                value = "NC";
            } else {
                value = "" + credit;
            }
            return value;
        }

        /**
         * Set by useFloor from swpgavgondetail.
         */
        public boolean isFinalOnDetail() {
            return finalOnDetail;
        }

        public boolean isHalfCredit() {
            return half;
        }

        public boolean isHalfTerm() {
            return halfTerm;
        }

        public boolean isOneTerm() {
            return oneTerm;
        }

        public boolean isBothTerms() {
            return bothTerms;
        }

        public boolean isGrade40() {
            return grade40;
        }

        // ---- from piece 10
        public boolean isAutoPostAtnd() {
            return autoPostAtnd;
        }   
        public boolean isWaveExamFloor() {
            return waveExamFloor;
        } 
        public boolean isAlternateScale() {
            return alternate;
        }
        public boolean isCalcAlpha() {
            return calcAlpha;
        }
        
        public float getRound() {
            return round;
        }
        public float getFloor() {
            return floor;
        } 
        public float getCeiling() {
            return ceiling;
        }
        /**
         * course_credit from getCourseValues; the getCUE variants build fullCredit from it.
         */
        public float getCredit() {
            return course_credit;
        } 
        public boolean isExamRequired() {
            return examRequired;
        }
        public boolean isComprehensiveExam() {
            return comprehensiveExam;
        }
        public char useFloor(String gradeLevel) {
            // Loads the grade-posting settings for the grade, sets round, floor and ceiling, and
            // returns the scale letter. Floor and ceiling come from the first of six grade bands
            // that contains the grade.
            char   scale      ='N';
            char   detailAvg  ='D';
            char   waveExam   ='N';
            char   autoPost   ='N';
            
            // These defaults stay when no row matches: no rounding, floor 0 and ceiling 200.
            round             = 0.00f;
            floor             = 0.00f;
            ceiling           = 200.00f;
            
            int      grd      = 0;
            int[]    gdFrom   = new int[6];
            int[]    gdThru   = new int[6];
            float[]  min      = new float[6];
            float[]  max      = new float[6];
            
            String    str = "SELECT swpgusefloor, swpgavgondetail,swpgroundupon,swpgautopostexam,swpgautopostatnd " +
                        "FROM SWITCHES "+
                        "WHERE swdistrict = ? "+
                        "AND swschool = ? "+
                        "AND swyear = ? "+
                        "AND swrectype = '07' " +
                        "AND to_number(swpggdfrom,'00') <= ? "+
                        "AND to_number(swpggdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(str);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                // With several rows, the last one sets the values.
                while (rs.next()){
                    scale    = rs.getString(1).charAt(0);
                    detailAvg    = rs.getString(2).charAt(0);
                    round    = rs.getFloat(3);
                    waveExam =  rs.getString(4).charAt(0);
                    autoPost = rs.getString(5).charAt(0);
                }
                rs.close();
                rs = null;
            }
            catch (NullPointerException e){
                // A null column throws NullPointerException at charAt. The scale, average and
                // round values are then reset to their defaults and a message is printed.
                scale    = 'N';
                detailAvg    = 'D';
                round    = 0.00f;
                showErrorDialog("Error Reading Pupil Progression Settings","Please Check Pupil Progression Settings Record Type '07'");
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.useFloor()",e.getMessage());
            }
            // Floor bands are loaded only when the scale is not "N".
            if(scale != 'N') {
                String str2 = "SELECT swfloor1gdfrom, swfloor1gdthru, swfloor1min, swfloor1max, "
                          + "swfloor2gdfrom, swfloor2gdthru, swfloor2min, swfloor2max, "
                          + "swfloor3gdfrom, swfloor3gdthru, swfloor3min, swfloor3max, "
                          + "swfloor4gdfrom, swfloor4gdthru, swfloor4min, swfloor4max, "
                          + "swfloor5gdfrom, swfloor5gdthru, swfloor5min, swfloor5max, "
                          + "swfloor6gdfrom, swfloor6gdthru, swfloor6min, swfloor6max "
                          + "FROM SWITCHES "
                          + "WHERE swrectype = '02' AND swyear = ? "
                          + "AND swschool = ? AND swdistrict = ?";
                try {
                    PreparedStatement pstmt = con.prepareStatement(str2);
                    pstmt.setString(1,year);
                    pstmt.setString(2,school);
                    pstmt.setString(3,district);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        gdFrom[0] = rs.getInt("swfloor1gdfrom");
                        gdFrom[1] = rs.getInt("swfloor2gdfrom");
                        gdFrom[2] = rs.getInt("swfloor3gdfrom");
                        gdFrom[3] = rs.getInt("swfloor4gdfrom");
                        gdFrom[4] = rs.getInt("swfloor5gdfrom");
                        gdFrom[5] = rs.getInt("swfloor6gdfrom");
                        
                        gdThru[0] = rs.getInt("swfloor1gdthru");
                        gdThru[1] = rs.getInt("swfloor2gdthru");
                        gdThru[2] = rs.getInt("swfloor3gdthru");
                        gdThru[3] = rs.getInt("swfloor4gdthru");
                        gdThru[4] = rs.getInt("swfloor5gdthru");
                        gdThru[5] = rs.getInt("swfloor6gdthru");
                        
                        min[0] = rs.getFloat("swfloor1min");
                        min[1] = rs.getFloat("swfloor2min");
                        min[2] = rs.getFloat("swfloor3min");
                        min[3] = rs.getFloat("swfloor4min");
                        min[4] = rs.getFloat("swfloor5min");
                        min[5] = rs.getFloat("swfloor6min");
                        
                        max[0] = rs.getFloat("swfloor1max");
                        max[1] = rs.getFloat("swfloor2max");
                        max[2] = rs.getFloat("swfloor3max");
                        max[3] = rs.getFloat("swfloor4max");
                        max[4] = rs.getFloat("swfloor5max");
                        max[5] = rs.getFloat("swfloor6max");
                        
                        try {
                            grd = Integer.parseInt(gradeLevel);
                        }
                        catch(NumberFormatException nfe) {
                            showErrorDialog("grGradeAssistant.useFloor()","Grade '"+gradeLevel+"' is not valid.");
                        }
                        // The first band whose from..thru range holds the grade sets floor and
                        // ceiling; for example, with bands 09-10 and 11-12, grade 11 falls in the
                        // second.
                        for (int x=0; x < 6; x++) {
                            if(gdFrom[x] <= grd && gdThru[x] >= grd) {
                                floor = min[x];
                                ceiling = max[x];
                                break;
                            }
                        }
                    }
                    rs.close();
                    rs = null;
                    str2 = null;
                    min = null;
                    max = null;
                    gdThru = null;
                    gdFrom = null;
                } catch(SQLException e) { }
            }
            str = null;
            // finalOnDetail follows swpgavgondetail: "D" gives true, anything else false.
            if(detailAvg != 'D') {
                finalOnDetail = false;
            }
            else {
                finalOnDetail = true;
            }
            // This method sets these two flags only to true, so once set they stay true for later
            // calls.
            if(waveExam == 'Y') { waveExamFloor = true; }
            if(autoPost == 'Y') { autoPostAtnd = true; }
            return scale;
        }
        public boolean isPostAlpha(String gradeLevel) {
            // Reads the post, average and exam types for the grade and returns true when grades
            // post as alpha ("A"). It also sets calcAlpha, examRequired and comprehensiveExam.
            boolean alpha = false;
            comprehensiveExam = false;
            examRequired = false;
            calcAlpha = false;
            String postType    = "";
            String avgType        = "";
            String examType    = "";
            
            String query = "SELECT swpgposttype, swpgavgtype, swpgexamrequired "
                          + "FROM SWITCHES WHERE swdistrict = ? AND "
                          + "swschool = ? "
                          + "AND swyear = ? "
                          + "AND swrectype = '07' "
                          + "AND to_number(swpggdfrom,'00') <= ? "
                          + "AND to_number(swpggdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(query);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if(rs.last()){
                    postType = rs.getString(1);
                    avgType = rs.getString(2);
                    examType = rs.getString(3);
                    postType = postType != null ? postType.trim() : "";
                    avgType = avgType != null ? avgType.trim() : "";
                    examType = examType != null ? examType.trim() : "";
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.isPostAlpha()",e.getMessage());
            }
            // Grades 99 and 88 are exempt from the missing-setting messages.
            if( postType.equalsIgnoreCase("") & !gradeLevel.equals("99") & !gradeLevel.equals("88"))
				showErrorDialog("Switches Grade Posting Record Type 7","Please check Post Grades settings for gradeLevel:" + gradeLevel);
            if( avgType.equalsIgnoreCase("") & !gradeLevel.equals("99") & !gradeLevel.equals("88"))
				showErrorDialog("Switches Grade Posting Record Type 7","Please check Avg Sem/Final settings for gradeLevel:" + gradeLevel);
            if( examType.equalsIgnoreCase("") & !gradeLevel.equals("99") & !gradeLevel.equals("88"))
				showErrorDialog("Switches Grade Posting Record Type 7","Please check Semester Exam settings for gradeLevel:" + gradeLevel);
            // Exam type "S" sets examRequired and "C" sets comprehensiveExam; both were cleared at
            // the start.
            if(postType.equalsIgnoreCase("A")) { alpha = true; }
            if(avgType.equalsIgnoreCase("A")) { calcAlpha = true; }
            if(examType.equalsIgnoreCase("S")) { examRequired = true; }
            else if(examType.equalsIgnoreCase("C")) { comprehensiveExam = true;}
            query = null;
            examType = null;
            avgType = null;
            postType = null;
            return alpha;
        }
        
        public float[] getWeights(String gradeLevel) {
            // Fourteen weights: eight period, four exam and two comprehensive-exam columns. All
            // are zero when no row matches, and the last row wins when several match.
            float[] weights = {0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
            int x = 0;
            String query = "SELECT swwgp1,swwgp2,swwgp3,swwgp4,swwgp5,swwgp6,swwgp7,swwgp8,"
                          + "swwge1,swwge2,swwge3,swwge4,swwgce1,swwgce2 FROM SWITCHES "
                          + "WHERE swrectype = '08' AND swyear = ? "
                          + "AND swschool = ? AND swdistrict = ? "
                          + "AND to_number(swwggdfrom,'00') <= ? "
                          + "AND to_number(swwggdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(query);
                pstmt.setString(1,year);
                pstmt.setString(2,school);
                pstmt.setString(3,district);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while(rs.next()) {
                    weights[0] = rs.getFloat(1);
                    weights[1] = rs.getFloat(2);
                    weights[2] = rs.getFloat(3);
                    weights[3] = rs.getFloat(4);
                    weights[4] = rs.getFloat(5);
                    weights[5] = rs.getFloat(6);
                    weights[6] = rs.getFloat(7);
                    weights[7] = rs.getFloat(8);
                    weights[8] = rs.getFloat(9);
                    weights[9] = rs.getFloat(10);
                    weights[10] = rs.getFloat(11);
                    weights[11] = rs.getFloat(12);
                    weights[12] = rs.getFloat(13);
                    weights[13] = rs.getFloat(14);
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) { 
                showErrorDialog("grGradeAssistant.getWeights()",e.getMessage());
            }
            query = null;
            return weights;
        }
        
        public String[] getMPFromDates(String gradeLevel) {
            // Eight period start dates for the grade, each passed through formatDate; all blank
            // when there is no row.
            String[] fDates = {"","","","","","","",""};
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgp1fromdate,swgp2fromdate,swgp3fromdate,swgp4fromdate,swgp5fromdate,swgp6fromdate,swgp7fromdate,swgp8fromdate " +
                        "FROM SWITCHES WHERE swrectype = '03' AND swyear = ? AND swschool = ? AND swdistrict = ? AND to_number(swgpgdfrom,'00') <= ? AND to_number(swgpgdthru,'00') >= ? ");
                pstmt.setString(1,year);
                pstmt.setString(2,school);
                pstmt.setString(3,district);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while(rs.next()) {
                    for (int i = 0; i < 8; i++) {
                        fDates[i] = rs.getString(i+1);
                        if(fDates[i] == null) {fDates[i] = "";}
                        fDates[i] = formatDate(fDates[i]);
                    }
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }catch(SQLException e) { 
                showErrorDialog("grGradeAssistant.getMPFromDates()",e.getMessage());
            }
            return fDates;
        }
        public String[] getMPThruDates(String gradeLevel) {
            // Same as getMPFromDates, for end dates; getDefaultMarkingPeriod reads the first six.
            String[] tDates = {"","","","","","","",""};
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgp1thrudate,swgp2thrudate,swgp3thrudate,swgp4thrudate,swgp5thrudate,swgp6thrudate,swgp7thrudate,swgp8thrudate " +
                        "FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '03' AND to_number(swgpgdfrom,'00') <= ? AND to_number(swgpgdthru,'00') >= ? ");
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while(rs.next()) {
                    for (int i = 0; i < 8; i++) {
                        tDates[i] = rs.getString(i+1);
                        if(tDates[i] == null) {tDates[i] = "";}
                        tDates[i] = formatDate(tDates[i]);
                    }
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }catch(SQLException e) {
                showErrorDialog("grGradeAssistant.getMPThruDates()",e.getMessage());
            }
            return tDates;
            
        }
        
        public String formatDate(String date) {
            // Turns a yyyy-MM-dd value into MM-dd-yyyy; for example, "2023-10-15" gives
            // "10-15-2023". Shorter strings, including blanks, come back only trimmed.
            date = date.trim();
            if(date.length() >= 10) {
                String y = date.substring(0,4);
                String z = date.substring(5,10);
                date = z + "-" + y;
            }
            return date;
        }
        
        public float[] getLowNumerics(String gradeLevel) {
            // Lower numeric bounds for A, B, C, D and F. isAlternateScale, set by getCourseValues,
            // chooses the alternate-scale row.
            float[] values = {0.0f,0.0f,0.0f,0.0f,0.0f};
            int x = 0;
            try{
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                if(isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                    values[3] = rs.getFloat(4);
                    values[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.getLowNumerics()",e.getMessage());
            }
            return values;
        }
        
        public float[] getHighNumerics(String gradeLevel) {
            float[] values = {0.0f,0.0f,0.0f,0.0f,0.0f};
            int x = 0;
            try{
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                if(isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                pstmt.setString(4,gradeLevel);
                pstmt.setString(5,gradeLevel);
                
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                    values[3] = rs.getFloat(4);
                    values[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch(SQLException e) {
                showErrorDialog("grGradeAssistant.getHighNumerics()",e.getMessage());
            }
            return values;
        }
        
        public float[] getLowSNUAlp() {
            // The starting values equal the S, N and U low alpha defaults in the insert below, so
            // they are returned when no row is read.
            float[] values = {1.5f,0.5f,0.0f};
            int x = 0;
            String query = "SELECT S_LOW_ALP,N_LOW_ALP,U_LOW_ALP FROM GRJGRADEBOOK WHERE DISTRICT = ? "
                          + "AND SCHOOL = ? "
                          + "AND YEAR = ? "
                          + "AND RECTYPE = '02' ";
            try {
                PreparedStatement select = con.prepareStatement(query);
                select.setString(1,district);
                select.setString(2,school);
                select.setString(3,year);
                ResultSet rs = select.executeQuery();
                // No gradebook row yet: insert the default S/N/U ranges
                if(!rs.first()) { 
                    try {
                        // Inserts the default ranges for the three marks for the district, school
                        // and year.
                        PreparedStatement pstmt = con.prepareStatement("INSERT INTO GRJGRADEBOOK (DISTRICT, SCHOOL, YEAR, RECTYPE, S_LOW_ALP, S_HIGH_ALP, S_LOW_NUM, S_HIGH_NUM," +
                                "N_LOW_ALP, N_HIGH_ALP, N_LOW_NUM, N_HIGH_NUM," +
                                "U_LOW_ALP, U_HIGH_ALP, U_LOW_NUM, U_HIGH_NUM) VALUES (?,?,?,'02','1.500','2.000','86.500','100.000','0.500','1.499','69.500','86.499','0.000','0.499','0.000','69.499')");
                        pstmt.setString(1,district);
                        pstmt.setString(2,school);
                        pstmt.setString(3,year);
                        
                        pstmt.executeUpdate();
                        pstmt.close();
                        pstmt = null;
                    }
                    catch(SQLException e) {
                        showErrorDialog("grGradeAssistant.getLowSNUAlp()",e.getMessage());
                    }
                }
                rs.beforeFirst();
                while(rs.next()){
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) {  }
            query = null;
            return values;
        }
        
        public float[] getLowSNUNum() {
            // The starting values match the numeric lows of the default row that getLowSNUAlp
            // inserts; no row is inserted here.
            float[] values = {86.5f,69.5f,0.0f};
            int x = 0;
            String query = "SELECT S_LOW_NUM,N_LOW_NUM,U_LOW_NUM FROM GRJGRADEBOOK WHERE DISTRICT = ? "
                          + "AND SCHOOL = ? "
                          + "AND YEAR = ? "
                          + "AND RECTYPE = '02' ";
            try {
                PreparedStatement pstmt = con.prepareStatement(query);
                pstmt.setString(1,district);
                pstmt.setString(2,school);
                pstmt.setString(3,year);
                ResultSet rs = pstmt.executeQuery();
                while(rs.next()){
                    values[0] = rs.getFloat(1);
                    values[1] = rs.getFloat(2);
                    values[2] = rs.getFloat(3);
                }
                rs.close();
                rs = null;
            }
            catch(SQLException e) { }
            query = null;
            return values;
        }

        // ---- from piece 11

//swyear, swrectype '01', swdistrict, swschool, swgsgdfrom, swgsgdthru
        public float[] getLowAlphas(String gradeLevel) {
            // Lower alpha bounds for A, B, C, D and F from the grading-scale row; zeros when there
            // is none.
            float ret[] = new float[]{0f, 0f, 0f, 0f, 0f};
            int i = 0;
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom FROM SWITCHES"
                        + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                        + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                if (isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom FROM SWITCHES"
                            + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                            + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    ret[0] = rs.getFloat(1);
                    ret[1] = rs.getFloat(2);
                    ret[2] = rs.getFloat(3);
                    ret[3] = rs.getFloat(4);
                    ret[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getLowAlphas()", e.getMessage());
            }
            return ret;
        }

        public float[] getHighAlphas(String gradeLevel) {
            // Upper alpha bounds, using the same scale choice and defaults as getLowAlphas.
            float ret[] = new float[]{0f, 0f, 0f, 0f, 0f};
            int i = 0;
            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru FROM SWITCHES"
                        + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                        + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale != 'Y'");
                if (isAlternateScale()) {
                    pstmt = con.prepareStatement("SELECT swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru FROM SWITCHES"
                            + " WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '01'"
                            + " AND to_number(swgsgdfrom,'00') <= ? AND to_number(swgsgdthru,'00') >= ? AND swgsaltscale = 'Y'");
                }
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    ret[0] = rs.getFloat(1);
                    ret[1] = rs.getFloat(2);
                    ret[2] = rs.getFloat(3);
                    ret[3] = rs.getFloat(4);
                    ret[4] = rs.getFloat(5);
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHighAlphas()", e.getMessage());
            }
            return ret;
        }

        //Returns String array containing district policy for a given grade
        public String[] getDistrictPolicy(String gradeLevel) {
            // Twenty district policy values for the grade from the type-09 row, in the column
            // order of the select.
            String[] ret = new String[20];
            String sql = "SELECT swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,swmplastgporexam2,"
                    + "swmpp1,swmpp2,swmpp3,swmpp4,"
                    + "swmpp5,swmpp6,swmpp7,swmpp8,"
                    + "swmpe1,swmpe2,swmpc1,"
                    + "swmpminqpa,swmpminqpyr,swmpminqps1,swmpminqps2"
                    + " FROM SWITCHES WHERE swrectype = '09' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swmpgdfrom,'00') <= ? AND to_number(swmpgdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    for (int i = 0; i < 20; i++) {
                        ret[i] = rs.getString(i + 1);
                    }
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getDistrictPolicy()", e.getMessage());
            }
            //if switches are missing, defaults are used
            boolean missingSwitches = false;
            // Missing values default by position: 0-2 and 16-19 to "0.0", and 3-15 to "N". Any
            // default triggers the message below, except for grades 99 and 88.
            for (int i = 0; i < 3; i++) {
                if (ret[i] == null) {
                    missingSwitches = true;
                }
                ret[i] = (ret[i] != null ? ret[i].trim() : "0.0");
            }
            for (int i = 3; i < 16; i++) {
                if (ret[i] == null) {
                    missingSwitches = true;
                }
                ret[i] = (ret[i] != null ? ret[i].trim() : "N");
            }
            for (int i = 16; i < 20; i++) {
                if (ret[i] == null) {
                    missingSwitches = true;
                }
                ret[i] = (ret[i] != null ? ret[i].trim() : "0.0");
            }
            if (missingSwitches & !gradeLevel.equals("99") & !gradeLevel.equals("88")) {
                showErrorDialog("grGradeAssistant.getDistrictPolicy()", "Please check your switches, DISTRICT POLICY tab "
                        + "for gradeLevel " + gradeLevel + ". Defaults are currently being used.");
            }
            sql = null;
            return ret;
        }

        public String[] getGradeDisplay(String gradeLevel) {

            // The defaults are kept when no row matches. With a row, each entry takes the column
            // value, which may be null and is not trimmed.
            String[] ret = new String[]{"B", "Y", "Y", "N", "Y"};
            String sql = "SELECT swrcgradedisplay,swrcdispsem,swrcdispfin,swrcdisplaycredit,swrcpartialcredit"
                    + " FROM SWITCHES WHERE swrectype = '04' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    for (int i = 0; i < ret.length; i++) {
                        ret[i] = rs.getString(i + 1);
                    }
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getGradeDisplay", e.getMessage());
            }
            sql = null;
            return ret;
        }


        public String getAtndDisc(String gradeLevel) {

            // Returns swrcdetail, or "N" without a row; a null column gives null.
            String ret = "N";
            String sql = "SELECT swrcdetail FROM SWITCHES WHERE swrectype = '04' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    ret = rs.getString(1);
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getAtndDisc()", e.getMessage());
            }
            sql = null;
            return ret;
        }


        public String getHoorayGPA(String gradeLevel, String old, String cur) {

            // Returns a message when the GPA rose by at least swhogpainc, e.g. 2.0 to 2.6 against
            // 0.5. Blank GPA strings count as 0, and no row gives "".
            String MSG = "";
            float GPAINC = 0f, GPA1 = 0f, GPA2 = 0f;
            String sql = "SELECT swhogpainc FROM SWITCHES WHERE swrectype = '06' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swhrexsungegdfrom,'00') <= ? AND "
                    + "to_number(swhrexsungegdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    GPAINC = rs.getFloat(1);
                    if (!old.trim().equals("")) {
                        GPA1 = Float.parseFloat(old);
                    }
                    if (!cur.trim().equals("")) {
                        GPA2 = Float.parseFloat(cur);
                    }
                    MSG = ((GPA2 - GPA1) >= GPAINC ? "** HOORAY * GPA Increased " + (GPA2 - GPA1) + " Points For Grading Period " : "");
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHoorayGPA()", e.getMessage());
            }
            sql = null;
            return MSG;
        }

        public String getWarningGPA(String gradeLevel, String old, String cur) {

            // Same as getHoorayGPA, for a drop of at least swhogpadec.
            String MSG = "";
            float GPADEC = 0f, GPA1 = 0f, GPA2 = 0f;
            String sql = "SELECT swhogpadec FROM SWITCHES WHERE swrectype = '06' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swhrexsungegdfrom,'00') <= ? AND "
                    + "to_number(swhrexsungegdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    GPADEC = rs.getFloat(1);
                    if (!old.trim().equals("")) {
                        GPA1 = Float.parseFloat(old);
                    }
                    if (!cur.trim().equals("")) {
                        GPA2 = Float.parseFloat(cur);
                    }
                    MSG = ((GPA1 - GPA2) >= GPADEC ? "** WARNING * GPA Decreased " + (GPA1 - GPA2) + " Points For Grading Period " : "");
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getWarningGPA()", e.getMessage());
            }
            sql = null;
            return MSG;
        }

        public String getWarningLowGPA(String gradeLevel, String gpa) {

            String MSG = "";
            // Warns when the GPA is at or below swhogpalow; a blank GPA counts as 0.
            float GPALOW = 0f, GPA = 0f;
            String sql = "SELECT swhogpalow FROM SWITCHES WHERE swrectype = '06' AND swyear = ? AND "
                    + "swschool = ? AND swdistrict = ? AND "
                    + "to_number(swhrexsungegdfrom,'00') <= ? AND "
                    + "to_number(swhrexsungegdthru,'00') >= ?";
            try {
                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    GPALOW = rs.getFloat(1);
                    if (!gpa.trim().equals("")) {
                        GPA = Float.parseFloat(gpa);
                    }
                    MSG = (GPA <= GPALOW ? "** WARNING * GPA Very Low For Grading Period " : "");
                }
                rs.close();
                rs = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getWarningLowGPA()", e.getMessage());
            }
            sql = null;
            return MSG;
        }

        public String getHoorays(String gradeLevel) {
            // Returns swrchoorays, or "N" when there is no row or the value is null.
            String hoorays = "N";

            try {
                PreparedStatement pstmt = con.prepareStatement("SELECT swrchoorays FROM SWITCHES WHERE swrectype = '04'"
                        + " AND swyear = ? AND swschool = ? AND swdistrict = ? AND to_number(swrcgdfrom,'00') <= ? AND to_number(swrcgdthru,'00') >= ? ");
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, gradeLevel);
                pstmt.setString(5, gradeLevel);
                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if (rs.last()) {
                    hoorays = rs.getString(1);
                }
                if (hoorays == null) {
                    hoorays = "N";
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            } catch (SQLException e) {
                showErrorDialog("grGradeAssistant.getHoorays()", e.getMessage());
            }
            return hoorays;
        }

        // ---- from piece 12

        public String loadCurYearGpaLine(String year, String district, String school, 
                String sidno, String grade, String schedule) {
            
            // The following are the possible elements in the array:
            //      0] Marking Period 1
            //      1] Marking Period 2
            //      2] Marking Period 3
            //      3] Marking Period 4
            //      4] Marking Period 5
            //      5] Marking Period 6
            //      6] Semester 1
            //      7] Semester 2
            //      8] Semester 3
            //      9] Semester 4
            //      10] Final
            //      11] Final
            //      12] Cumulative
            //      13] Cumulative Year
            
            String[] gpaArray = new String[14];
            // Local defaults: 0 dispsem, 1 dispfin, 2 GPA type, 3 semester GPA style, 4 final GPA
            // style. The last matching type-04 row replaces them, with nulls becoming "".
            String[] gradeDisplay = new String[]{"Y","Y","AB","S","F"};

            String sql = "";
            
            // Switch type is 04, school switches.
            // Only switch records whose grade range (SWRCGDFROM..SWRCGDTHRU) includes
            // the student's grade are selected; the last matching record is used.

            try
            {
                // Determine which grades will be displayed, including Semester
                // grades, normal or detailed, and final grades.
                sql =
                    "SELECT swrcdispsem,swrcdispfin,swrcgpatype,swrcsemestergpa,swrcfinalgpa " +
                    "FROM SWITCHES WHERE swrectype = '04' AND swyear = ? AND swschool = ? " +
                    "AND swdistrict = ? AND to_number(swrcgdfrom,'00') <= ? " +
                    "AND to_number(swrcgdthru,'00') >= ? ";

                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, grade);
                pstmt.setString(5, grade);

                ResultSet rs = pstmt.executeQuery();
                rs.last();
                if(rs.last()) {
                    for (int i = 0; i < 5; i++) {
                        gradeDisplay[i] = rs.getString(i+1);
                        gradeDisplay[i] = gradeDisplay[i] != null ? gradeDisplay[i].trim() : "";
                    }
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt=null;

            } catch (SQLException e) {
                System.out.println("GradeDisplay " +  e.getMessage());
			}

            // Get current gpa information
            try {
                String gpaSql =
                    "SELECT * FROM stugpa " +
                    "WHERE gpyear = ? AND gpdistrict = ? AND gpschool = ? AND gpsidno = ? ";

                PreparedStatement pstmt = con.prepareStatement(gpaSql);
                pstmt.setString(1, year);
                pstmt.setString(2, district);
                pstmt.setString(3, school);
                pstmt.setString(4, sidno);

                ResultSet gpaRS = pstmt.executeQuery();
                gpaRS.last();
                // The GPA type selects alpha, numeric, adjusted alpha or adjusted numeric columns.
                // An unknown type leaves every slot null, which shows as blank below.
                if(gpaRS.last()) {
                    // Alpha
                    if(gradeDisplay[2].equals("AB")) {
                        // Load marking periods and semesters. Detailed if necessary.
                        gpaArray[0] = gpaRS.getString("gpgpaalpp1");
                        gpaArray[1] = gpaRS.getString("gpgpaalpp2");
                        gpaArray[2] = gpaRS.getString("gpgpaalpp3");
                        gpaArray[3] = gpaRS.getString("gpgpaalpp4");
                        gpaArray[4] = gpaRS.getString("gpgpaalpp5");
                        gpaArray[5] = gpaRS.getString("gpgpaalpp6");

                        // Semester alpha detailed
                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpaalps1d");
                            gpaArray[7] = gpaRS.getString("gpgpaalps2d");
                            gpaArray[8] = gpaRS.getString("gpgpaalps3d");
                            gpaArray[9] = gpaRS.getString("gpgpaalps4d");
                        // Semester alpha normal
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpaalps1");
                            gpaArray[7] = gpaRS.getString("gpgpaalps2");
                            gpaArray[8] = gpaRS.getString("gpgpaalps3");
                            gpaArray[9] = gpaRS.getString("gpgpaalps4");
                        }

                        // Final/semester alpha detailed
                        if(gradeDisplay[4].trim().equals("D")) {
                            gpaArray[10] = gpaRS.getString("gpgpaalpf1d");
                            gpaArray[11] = gpaRS.getString("gpgpaalpf2d");
                            gpaArray[12] = gpaRS.getString("gpgpaalpcd");
                        // Final/Semester alpha normal
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpaalpf1s");
                            gpaArray[11] = gpaRS.getString("gpgpaalpf2s");
                            gpaArray[12] = gpaRS.getString("gpgpaalpcs");
                        // Final
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpaalpf1f");
                            gpaArray[11] = gpaRS.getString("gpgpaalpf2f");
                            gpaArray[12] = gpaRS.getString("gpgpaalpcf");
                        }
                        gpaArray[13] = gpaRS.getString("gpgpaalpcd");
                    // Numeric
                    } else if(gradeDisplay[2].equals("NB")) {
                        // Load marking periods and semesters. Detailed if necessary.
                        gpaArray[0] = gpaRS.getString("gpgpanump1");
                        gpaArray[1] = gpaRS.getString("gpgpanump2");
                        gpaArray[2] = gpaRS.getString("gpgpanump3");
                        gpaArray[3] = gpaRS.getString("gpgpanump4");
                        gpaArray[4] = gpaRS.getString("gpgpanump5");
                        gpaArray[5] = gpaRS.getString("gpgpanump6");

                        // Semester detailed
                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpanums1d");
                            gpaArray[7] = gpaRS.getString("gpgpanums2d");
                            gpaArray[8] = gpaRS.getString("gpgpanums3d");
                            gpaArray[9] = gpaRS.getString("gpgpanums4d");
                        // Semester normal
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpanums1");
                            gpaArray[7] = gpaRS.getString("gpgpanums2");
                            gpaArray[8] = gpaRS.getString("gpgpanums3");
                            gpaArray[9] = gpaRS.getString("gpgpanums4");
                        }

                        // Final detailed
                        if(gradeDisplay[4].equals("D")) {
                            gpaArray[10] = gpaRS.getString("gpgpanumf1d");
                            gpaArray[11] = gpaRS.getString("gpgpanumf2d");
                            gpaArray[12] = gpaRS.getString("gpgpanumcd");
                        // Final/Semester normal
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpanumf1s");
                            gpaArray[11] = gpaRS.getString("gpgpanumf2s");
                            gpaArray[12] = gpaRS.getString("gpgpanumcs");
                        // Final
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpanumf1f");
                            gpaArray[11] = gpaRS.getString("gpgpanumf2f");
                            gpaArray[12] = gpaRS.getString("gpgpanumcf");
                        }
                        gpaArray[13] = gpaRS.getString("gpgpanumcd");
                    // Adjusted alpha
                    } else if(gradeDisplay[2].equals("AL")) {
                        gpaArray[0] = gpaRS.getString("gpgpaadjalpp1");
                        gpaArray[1] = gpaRS.getString("gpgpaadjalpp2");
                        gpaArray[2] = gpaRS.getString("gpgpaadjalpp3");
                        gpaArray[3] = gpaRS.getString("gpgpaadjalpp4");
                        gpaArray[4] = gpaRS.getString("gpgpaadjalpp5");
                        gpaArray[5] = gpaRS.getString("gpgpaadjalpp6");

                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpaadjalps1d");
                            gpaArray[7] = gpaRS.getString("gpgpaadjalps2d");
                            gpaArray[8] = gpaRS.getString("gpgpaadjalps3d");
                            gpaArray[9] = gpaRS.getString("gpgpaadjalps4d");
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpaadjalps1");
                            gpaArray[7] = gpaRS.getString("gpgpaadjalps2");
                            gpaArray[8] = gpaRS.getString("gpgpaadjalps3");
                            gpaArray[9] = gpaRS.getString("gpgpaadjalps4");
                        }

                        if(gradeDisplay[4].equals("D")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjalpf1d");
                            gpaArray[11] = gpaRS.getString("gpgpaadjalpf2d");
                            gpaArray[12] = gpaRS.getString("gpgpaadjalpcd");
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjalpf1s");
                            gpaArray[11] = gpaRS.getString("gpgpaadjalpf2s");
                            gpaArray[12] = gpaRS.getString("gpgpaadjalpcs");
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpaadjalpf1f");
                            gpaArray[11] = gpaRS.getString("gpgpaadjalpf2f");
                            gpaArray[12] = gpaRS.getString("gpgpaadjalpcf");
                        }
                        gpaArray[13] = gpaRS.getString("gpgpaadjalpcd");
                    // Adjusted numeric
                    } else if(gradeDisplay[2].equals("NL")) {
                        gpaArray[0] = gpaRS.getString("gpgpaadjnump1");
                        gpaArray[1] = gpaRS.getString("gpgpaadjnump2");
                        gpaArray[2] = gpaRS.getString("gpgpaadjnump3");
                        gpaArray[3] = gpaRS.getString("gpgpaadjnump4");
                        gpaArray[4] = gpaRS.getString("gpgpaadjnump5");
                        gpaArray[5] = gpaRS.getString("gpgpaadjnump6");

                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpaadjnums1d");
                            gpaArray[7] = gpaRS.getString("gpgpaadjnums2d");
                            gpaArray[8] = gpaRS.getString("gpgpaadjnums3d");
                            gpaArray[9] = gpaRS.getString("gpgpaadjnums4d");
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpaadjnums1");
                            gpaArray[7] = gpaRS.getString("gpgpaadjnums2");
                            gpaArray[8] = gpaRS.getString("gpgpaadjnums3");
                            gpaArray[9] = gpaRS.getString("gpgpaadjnums4");
                        }

                        if(gradeDisplay[4].equals("D")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjnumf1d");
                            gpaArray[11] = gpaRS.getString("gpgpaadjnumf2d");
                            gpaArray[12] = gpaRS.getString("gpgpaadjnumcd");
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjnumf1s");
                            gpaArray[11] = gpaRS.getString("gpgpaadjnumf2s");
                            gpaArray[12] = gpaRS.getString("gpgpaadjnumcs");
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpaadjnumf1f");
                            gpaArray[11] = gpaRS.getString("gpgpaadjnumf2f");
                            gpaArray[12] = gpaRS.getString("gpgpaadjnumcf");
                        }
                        gpaArray[13] = gpaRS.getString("gpgpaadjnumcd");
                    }
                }

			    // Let's clean up some objects
			    gpaRS.close();
			    gpaRS = null;
			    pstmt.close();
			    pstmt=null;

            } catch(SQLException gpaException) {
                gpaException.printStackTrace();
            }

		    // Each slot is trimmed, parsed, rounded to three decimals and blanked when zero;
		    // non-numeric text becomes 0.
		    for (int i = 0; i < 14; i++)
		    {
			    gpaArray[i] = gpaArray[i] != null ? gpaArray[i].trim() : "0";

				// Round to three decimal places.
				// First, we turn the string into a float.
				float gpa;
			    try {
		            gpa = Float.parseFloat(gpaArray[i]);
		        } catch (NumberFormatException nfe) {
		            gpaArray[i] = "0";
		            gpa = 0;
		        }
				// Adding 0.0005 and then cutting after three decimals rounds half up. For example,
				// "2.6666" gives 2.6671 and then "2.667", and "2.5" gives "2.500".
				gpa = gpa + (float) 0.0005;

				gpaArray[i] = dFormat.format(gpa);
				if(gpaArray[i].length() > gpaArray[i].indexOf(".") + 4)
					gpaArray[i] = gpaArray[i].substring(0, gpaArray[i].indexOf(".") + 4);

				// Zero shows as ten spaces so the columns keep their width.
				if(gpaArray[i].equals("0.000"))
					gpaArray[i] = "          ";
		    }

       		// A dispsem of "N" blanks the semester slots, and any dispfin other than "Y" blanks
       		// the finals.
       		if(gradeDisplay[0].equals("N")) {
               	gpaArray[6] = "          ";
           		gpaArray[7] = "          ";
                gpaArray[8] = "          ";
               	gpaArray[9] = "          ";
            }

     		if(!gradeDisplay[1].equals("Y")) {
                gpaArray[10] = "          ";
            	gpaArray[11] = "          ";
            }

            // Schedule "6" prints P1-P3, S1, P4-P6, S2, the first final and the cumulative year
            // value from slot 13.
            if  (schedule.equals("6"))					// 6 marking periods
            {
       	        return "GPA LINE    " +
                     "P1=" + gpaArray[0] +
                     "   P2=" + gpaArray[1] +
                     "   P3=" + gpaArray[2] +
                     "   S1=" + gpaArray[6] +
                     "   P4=" + gpaArray[3] +
                     "   P5=" + gpaArray[4] +
                     "   P6=" + gpaArray[5] +
                     "   S2=" + gpaArray[7] +
                     "   FIN=" + gpaArray[10] +
                     "   CU YR=" + gpaArray[13];
            }
            else if (schedule.equals("9"))					// 4 marking periods
            {
                // Schedule "9" prints P3 and P4 from slots 3 and 4.
                return "GPA LINE    " +
                       "P1=" + gpaArray[0] +
                       "   P2=" + gpaArray[1] +
                       "   S1=" + gpaArray[6] +
                       "   P3=" + gpaArray[3] +
                       "   P4=" + gpaArray[4] +
                       "   S2=" + gpaArray[7] +
                       "   FIN=" + gpaArray[10] +
                       "   CU YR=" + gpaArray[13];

            }
            else if (schedule.equals("4") | schedule.equals("8"))
            {
                // Schedules "4" and "8" print the four semesters, both finals and slot 12 as the
                // year value; any other schedule returns "".
                return "GPA LINE    " +
                       "S1=" + gpaArray[6] +
                       "   S2=" + gpaArray[7] +
                       "   FALL=" + gpaArray[10] +
                       "   S3=" + gpaArray[8] +
                       "   S4=" + gpaArray[9] +
                       "   SPR=" + gpaArray[11] +
                       "   CU YR=" + gpaArray[12];
            } else {
                return "";
            }
        }

		// Only prints the message to the console.
        private void showErrorDialog(String title, String message) {
            // Prints to standard output only; the title is not printed.
            System.out.println("ERROR: " + message);
        }
       	/**
       	 * After this the environment and date fields are null; setEnvironment restores only the
       	 * environment fields.
       	 */
       	public void cleanup() {
				if(stmt != null)
					stmt = null;
				if(year != null)
					year = null;
				if(district != null)
					district = null;
				if(school != null)
					school = null;
				if(showSemester != null)
					showSemester = null;
				if(showFinal != null)
					showFinal = null;
				if(dateform != null)
					dateform = null;
				if(timeform != null)
					timeform = null;
				if(dateformat != null)
					dateformat = null;
				if(timeformat != null)
					timeformat = null;
				if(currtime != null)
					currtime = null;
				if(currdate != null)
					currdate = null;
				if(realDate != null)
					realDate = null;
        }
  }

	/**
	 * Read after processStudents. It is false only when an export was attempted and no rsync
	 * attempt exited with 0.
	 */
	public boolean getTransmissionStatus()
	{
		return transmitted;
	}

	/**
	 * The flagged list from the last processStudents run, or only the new students when
	 * newStudentsOnly was set.
	 */
	public PamsData getStudentPD()
	{
		return studentPD;
	}
}
