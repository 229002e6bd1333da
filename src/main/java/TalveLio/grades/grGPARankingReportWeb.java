/*
 * Ranks students in a class by the cumulative GPA figures stored in stugpa and builds a display
 * table of the results. The first constructor reads the report options from a map, fills in
 * defaults and makes sure two audit columns exist. It then runs execute() synchronously, which
 * resets ranks, gathers each student's earned units, counts the class, reads grade-range settings
 * from the switches table into per-grade arrays, writes new ranks with calcRank() and loads the
 * display rows with loadRecords(). The per-grade arrays, studentVector and numInClassAry are
 * shared state that earlier steps fill and later steps read, so execute()'s order is required.
 * getMainPD() reloads the table, and updateRank() overwrites one student's rank by hand.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.awt.Color;
import java.awt.Font;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class grGPARankingReportWeb {

    /**
     * Single space used to pad the rank column in loadRecords, so that "of" lines up for rank
     * texts of different lengths.
     */
    private static final String BLANK_STRING = " ";
    private static final String EMPTY_STRING = "";
    /**
     * Code letters matched against values read from the switches table. getRankOn and getAlpMeth
     * fall back to A_STRING, getRankTieString maps A_STRING through H_STRING to descriptions, and
     * calcRank maps A_STRING through D_STRING and J_STRING through M_STRING to GPA columns.
     * N_STRING is the value that turns off ties and post-alpha mode in calcRank.
     */
    private static final String A_STRING = "A";
    private static final String B_STRING = "B";
    private static final String C_STRING = "C";
    private static final String D_STRING = "D";
    private static final String E_STRING = "E";
    private static final String F_STRING = "F";
    private static final String G_STRING = "G";
    private static final String H_STRING = "H";
    private static final String N_STRING = "N";
    private static final String J_STRING = "J";
    private static final String K_STRING = "K";
    private static final String L_STRING = "L";
    private static final String M_STRING = "M";
    private static final String CR_STRING = "\n";
    /**
     * Report options copied from the parameter map. district, school and year are bound as
     * parameters into nearly every query and update. gradeList is inserted as text inside the "in
     * (...)" clauses, which is why the constructor screens it with isPlainList.
     */
    String year;
    String district;
    String school;
    String gradeList;
    String displayType;
    /**
     * Raw comma-separated exclusion text; the constructor splits it into excludeCodes and does not
     * read it again.
     */
    String specialEdExclusion;
    String earlyGrad;
    /**
     * Raw text of the prevRanks option; its parsed boolean is kept in noRank.
     */
    String prevRanks;
    String incRepGrades;
    private String schoolSec = "";
    private String districtSec = "";
    /**
     * Name of the stugpa GPA column chosen by loadRecords or calcRank; each of them overwrites it,
     * so its value depends on which ran last.
     */
    private String sGpaU = "";
    private String sGpaL = "";
    /**
     * Single grade parsed from the grades option, compared against the from/thru ranges of the
     * switches rows; it is 0 when the option is a list or does not parse as an integer.
     */
    private int grade;
    /**
     * Minimum earned units. hasLowCred reports a student as low when their units are below it, and
     * a missing or unparsable option leaves it at 0.
     */
    private float minUnits = 0;
    /**
     * Exclusion codes from specialEdExclusion. isSped compares them with the student's derived
     * codes and stspec0–stspec9 values; when the list is empty, isSped has nothing to match and
     * returns false.
     */
    private Vector excludeCodes = new Vector();
    /**
     * When true, the student filters in loadRecords, setNumInClassAry, createVector and calcRank
     * also keep students whose stlcode is '61' or 'C1'. The constructor sets it only from the
     * earlyGrad option text "true", in any letter case.
     */
    private boolean earlyGradboolean = true;
    private String Permit = "";
    private boolean hasKP = false;
    private static final String VERSION = "v05.26.11LR";
    private String[] sO = new String[12];
    private String[][] tableAry = null;
    /**
     * Column titles for mainPD, in the same index order that loadRecords fills cells 0–14. COLUMNS
     * must equal their count so that every blank row has a cell for each title.
     */
    private String[] tableHd = {
        "SIDNO",
        "NAME",
        "ETH",
        "GEN",
        "UNITS PU",
        "UNITS EA",
        "GPA",
        "TOTAL PTS",
        "RANK",
        "RANKED BY",
        "LAST RANKED",
        "DISTRICT",
        "SCHOOL",
        "YEAR",
        "RECNUM"};
    /**
     * The as-of date as yyyy-MM-dd text, inserted into the stldate comparisons. The first
     * constructor always fills it, either from the asof option or from the current date.
     */
    private String asOfdate = "";
    private static final int COLUMNS = 15;
    private static final int ROWS = 300;
    public static final Color panelbg = new Color(102, 153, 153);
    public static final Color brightpanelbg = new Color(0, 138, 138);
    public static final Color brightBlueColor = new Color(104, 255, 255);
    /**
     *  The Rank on field info
     */
    private String rankOn = "";     // Number/Alpha/Post Alpha info
    private String tieBrokenOn = "";  // Rep crs/non rep crs info
    /**
     * Tie setting that setStrings copies from the last switches row whose grade range holds grade;
     * it starts at "N".
     */
    private String ranktie = "N";
    private boolean STANDARD_DBG = true;
    private boolean EXCEPTION_DBG = false;
    /**
     * Class size per grade slot: slots 0–12 match grades and slot 13 is used for grade -1.
     * setNumInClassAry writes one count into every slot, and loadRecords shows it after "of".
     */
    private int[] numInClassAry = new int[14];
    /**
     * Pairs of {sidno, earned units} built by createVector and searched by hasLowCred. execute
     * fills it only when noRank is false; otherwise hasLowCred finds nothing and returns false.
     */
    private Vector studentVector = new Vector();
    /**
     * Per-grade settings filled by setRankMethodAry and indexed like numInClassAry: the stugpa
     * column to rank on, the tie flag ("N" means no shared ranks), the column used as the second
     * sort key, and the raw rank code letter. calcRank reads the first three for each grade pass.
     */
    private String[] rankMethodAry = new String[14];
    private String[] tieAry = new String[14];
    private String[] tieBreakAry = new String[14];
    private String[] rankCodeAry = new String[14];
    /**
     * Post type per grade slot, set by setAlphaNumAry. The array starts with null entries, so
     * setRankMethodAry and calcRank, which call equals on its entries, must run after
     * setAlphaNumAry.
     */
    private String[] isPostAlphaAry = new String[14];
    private String[] calcArray = new String[14];
    /**
     * Rank column for the grade pass that calcRank is running; it is both selected and used as the
     * first "order by" key.
     */
    private String curRankMethod = "";
    private boolean isPostAlpha = true;
    private boolean doRunThread = true;
    // printing
    public String layout = "p"; //default to portrait 
    private int lineSpacing = 10;
    private int fontsize1 = 8;
    private int fontsize2 = 8;
    private Font HeaderFont = new Font("Courier", Font.BOLD, fontsize1);
    private Font BodyFont = HeaderFont;
    private Vector tableData = new Vector(1, 1);
    private Vector headersV = new Vector(1, 1);
    private int rows[];
    private boolean printSelected = false;
    private boolean underlineHeader = false;
    private String underlinecharacter = "_";
    private int underlinewidth = 135;
    private boolean drawBorder = false;
    private boolean printNewTable = false;
    private boolean printOldTable = false;
    private int offset = 5;
    private int page = 1;
    private Thread t;
    private boolean setupError = false;
    private boolean include;
    private Vector mySpedVector;
    /**
     * True when the prevRanks option is "true". execute then skips clearing, recalculation and the
     * setup steps for them, and only counts the class and loads the stored ranks.
     */
    private boolean noRank;
    private PCLDataLink dlink;
    /**
     * Holds the statement most recently prepared by the query helpers. Each helper replaces it, so
     * it refers only to the latest query.
     */
    private PreparedStatement rankPS;
    private miscPreferences myPreferences;
    private String dashboard;
    /**
     * Display table returned by getMainPD. loadRecords replaces it only when its query returns at
     * least one row, so an empty result leaves the previous table in place.
     */
    private PamsData mainPD = new PamsData();
    private Date asof;
    private isSped spedStu;
    /**
     * Permission text from the options. Ranks are cleared and rewritten only when it equals RW
     * exactly, and a missing option sets it to "".
     */
    private String perms = "NA";
    private String RW = "RW";
    private secAdd sa;

    /**
     * Reads the report options from param and runs the ranking.
     *
     * @param con database connection
     * @param param report options
     * @param sa security info of the current user
     */
    public grGPARankingReportWeb(Connection con, HashMap param, secAdd sa) {

        // Each option is read inside its own try block. A missing key makes get return null and
        // the toString call throw, and the catch then supplies the default, such as the current
        // year and district from sa.
        this.sa = sa;
        dlink = new PCLDataLink(con);
        try {
            this.year = param.get("year").toString();
        } catch (Exception e) {
            this.year = sa.getCurrentYear();
        }
        try {
            this.district = param.get("district").toString();
        } catch (Exception e) {
            this.district = sa.getDistrict();
        }
        try {
            // The cast does not throw for a missing key, so school becomes null in that case; the
            // catch runs only when the value is not a String.
            this.school = (String) param.get("school");
        } catch (Exception e) {
            this.school = "";
        }

        // The formatted grade list is kept only if every token is a plain code; otherwise it
        // becomes "".
        try {
            this.gradeList = StringUtil.formatCSV((String) param.get("grades"));
            if (!isPlainList(this.gradeList)) {
                this.gradeList = "";
            }
            // A single grade such as "09" gives grade 9. A list such as "09,10", or "ALL", fails
            // to parse, and the helper parseInt returns 0 for it.
            this.grade = parseInt(param.get("grades").toString());
        } catch (Exception e) {
            this.gradeList = "";
        }
        try {
            this.incRepGrades = param.get("repGrades").toString();
        } catch (Exception e) {
            this.incRepGrades = "";
        }
        try {
            this.prevRanks = param.get("prevRanks").toString();
        } catch (Exception e) {
            this.prevRanks = "";
        }
        try {
            // Boolean.valueOf gives true only for the text "true" in any case, so any other text
            // turns early-graduate handling off.
            this.earlyGradboolean = Boolean.valueOf(param.get("earlyGrad").toString());
        } catch (Exception e) {
            this.earlyGradboolean = false;
        }
        try {
            this.specialEdExclusion = param.get("specialEdExclusion").toString();
        } catch (Exception e) {
            this.specialEdExclusion = "";
        }

        // StringTokenizer skips empty tokens and does not trim. "RE,GT" gives RE and GT, while
        // "RE, GT" gives RE and " GT", and the second never matches a code.
        StringTokenizer st = new StringTokenizer(specialEdExclusion, ",");
        int i = 0;
        while (st.hasMoreTokens()) {
            excludeCodes.add(st.nextToken());
        }

        try {
            this.displayType = param.get("displayType").toString();
        } catch (Exception e) {
            this.displayType = "";
        }
        try {
            // An absent or unparsable value leaves minUnits at 0. hasLowCred then flags only
            // students whose units are negative or missing, since missing units count as -1.
            this.minUnits = Float.parseFloat(param.get("minUnits").toString());
        } catch (Exception e) {
            this.minUnits = 0;
        }
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "yyyy-MM-dd";
        try {
            // A null asof passes the cast but makes format throw, so the catch uses today's date
            // in yyyy-MM-dd. A value that is not a Date fails the cast before applyPattern runs,
            // so the fallback text then uses the formatter's default pattern.
            this.asof = (Date) param.get("asof");
            dateform.applyPattern(dateformat);
            asOfdate = dateform.format((Date) param.get("asof"));
        } catch (Exception e) {
            this.asof = new Date();
            asOfdate = dateform.format(new Date());
        }
        try {
            // previous ranks are shown without ranking again
            this.noRank = Boolean.valueOf(param.get("prevRanks").toString());
        } catch (Exception e) {
            noRank = false;
        }

        try {
            this.perms = param.get("permissions").toString();
        } catch (Exception e) {
            perms = "";
        }

        // The special-education checker is built for the as-of date and shares this report's
        // connection; isSped asks it for gifted status and placement codes.
        this.spedStu = new isSped(asof, dlink.getConnection());

        initStmt();
        // Both audit columns are created if missing before execute runs, because zeroRanks,
        // calcRank and updateRank write them. gpcumwho is 25 characters wide, which matches the
        // name truncation in those methods.
        checkElement("gpcumwho", "stugpa", "char (25)");
        checkElement("gpcumrecdate", "stugpa", "date");
        this.mySpedVector = new Vector();
        // ExecutionThread is a plain inner class, not a Thread, so run() executes the whole
        // ranking on the caller's thread. The constructor returns only after loadRecords has
        // filled mainPD.
        ExecutionThread ET = new ExecutionThread();

        ET.run();
    }

    /**
     * Queries stugpa again before returning, so the table reflects the stored ranks at call time,
     * including changes written by updateRank.
     */
    public PamsData getMainPD() {
        loadRecords();
        return this.mainPD;
    }

    /**
     * Update rankings
     **/
    public void updateRank(HashMap param, secAdd sa) {

        // Overwrites one student's stored rank with a value taken from the edited display text. It
        // matches on the district and year held by this instance, not on values in param; sa
        // supplies only the user name for the audit column and the log.
        String sidno;
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }

        String newVal;
        try {
            newVal = param.get("newVal").toString();
        } catch (Exception e) {
            newVal = "";
        }

        // Display text such as "5  of  47" contains "of", and indexOf("o") finds the first "o" at
        // index 3, so the substring before it trims to "5". Plain text such as "12" is just
        // trimmed.
        int oIndex = -1;
        if (newVal.contains("of")) {
            oIndex = newVal.indexOf("o");
            newVal = newVal.substring(0, oIndex).trim();
        } else {
            newVal = newVal.trim();
        }
        // prepare for updt
        GregorianCalendar realDate = new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        SimpleDateFormat timeform = new SimpleDateFormat();
        String dateformat = "yyyy-MM-dd";
        String timeformat = " hh:mm ";
        // Three seconds are added before formatting. Only the yyyy-MM-dd date is stored, so this
        // changes the stored date only when the call falls within three seconds of midnight.
        realDate.add(Calendar.SECOND, 3);
        dateform.applyPattern(dateformat);
        String currdate = dateform.format(realDate.getTime());
        timeform.applyPattern(timeformat);
        timeform.format(realDate.getTime());

        String changeWho = sa.getUserName();
        // The name is cut to 25 characters to fit the char (25) gpcumwho column created by the
        // constructor.
        if (changeWho.length() > 25) {
            changeWho = changeWho.substring(0, 25);
        }

        String sql = "update stugpa set gprankinclass = ?,"
                + " gpcumrecdate = ?,"
                + " gpcumwho = ?"
                + " where gpdistrict = ?"
                + " and gpyear = ?"
                + " and gpsidno = ?";
        // Parameter order must follow the "?" placeholders in sql: rank, date, user, district,
        // year, sidno.
        Vector params = new Vector();
        params.add(newVal);
        params.add(currdate);
        params.add(changeWho);
        params.add(district);
        params.add(year);
        params.add(sidno);

        // A failure is logged with the statement text and stack trace and is not rethrown, so
        // callers get no signal that the update did not happen.
        try {
            PreparedStatement updatePS = prepare(sql, params);
            updatePS.executeUpdate();
            updatePS.close();
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "UPDATE SQL " + sql);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", sql);
            miscLogFile.logStackTrace(sa.getUserName(), "<grGPARankingReportWeb>", "Error: updateRank()", e.getStackTrace());
        }
    }

    /**
     * Sets only the data link. district, school, year, grade and sa stay at their defaults, so
     * methods that build queries or log through sa need an instance made by the first constructor.
     */
    public grGPARankingReportWeb(Connection con, String dist, String sch, String gd) {
        dlink = new PCLDataLink(con);
        initStmt();
        //reset appropriately
        gd = (gd.equals("ALL")) ? "12" : gd;
    }

    private void initStmt() {


    }

    /**
     * Binds every value in params as a string, in order, to placeholders 1, 2, 3 and so on. The
     * caller owns the returned statement and closes it.
     */
    private PreparedStatement prepare(String sql, Vector params) throws SQLException {
        PreparedStatement ps = dlink.prepareStatement(sql, false);
        for (int i = 0; i < params.size(); i++) {
            ps.setString(i + 1, (String) params.elementAt(i));
        }
        return ps;
    }

    /**
     * Probes for a column by selecting it with "limit 1". When the error message names the column,
     * it adds the column with the given type, for example "alter table stugpa add gpcumwho char
     * (25)". Other errors are only logged, and a failed alter prints its stack trace.
     */
    private void checkElement(String element, String table, String type) {
        ResultSet rs = null;
        try {
            String testSQL = "select " + element + " from " + table + " limit 1";
            rs = dlink.executeQuery(testSQL, false);
            rs.close();
            rs = null;
        } catch (Exception e) {
            if (e.getMessage().indexOf(element) >= 0) {
                try {
                    dlink.execute("alter table " + table + " add " + element + " " + type, false);
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            } else {
                miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "checkElement(): " + e.getMessage());
            }
        }
    }

    /**
     * Rebuilds mainPD from stugpa for the chosen grades. It picks the GPA and total-point columns
     * from displayType and reads each ranked student's stored rank. It then joins name and
     * demographic data from stu0001 one student at a time and writes one 15-cell row per student,
     * in stored rank order.
     */
    private void loadRecords() {
        DecimalFormat dc = new DecimalFormat("0.0000");
        DecimalFormat df2 = new DecimalFormat("0.00");
        Statement stmt = null;
        ResultSet rs = null;
        String totalPoints = "";


        String type = getRankOn();
        type = getNumMeth();
        if (type.length() == 0) {
            type = getAlpMeth();
        }
        char c;
        // include has no assignment in this class and stays false, so c is 'r' and the chosen
        // columns are the ones ending in r.
        if (include) {
            c = 'i';
        } else {
            c = 'r';
        }
        // A null displayType falls back to "ALPHA BASIC", and any unknown text gets the same
        // columns through the final else.
        if (displayType == null) {
            displayType = "ALPHA BASIC";
        }

        // Each column name is a prefix plus c, so "NUMERIC LOADED" with c = 'r' reads
        // gpcumgpanumlr and gpcumtotalnplr.
        if (displayType.equals("ALPHA BASIC")) {
            sGpaU = "gpcumgpaalpu" + c;
            totalPoints = "gpcumtotalqpu" + c;
        } else if (displayType.equals("ALPHA LOADED")) {
            sGpaU = "gpcumgpaalpl" + c;
            totalPoints = "gpcumtotalqpl" + c;
        } else if (displayType.equals("NUMERIC BASIC")) {
            sGpaU = "gpcumgpanumu" + c;
            totalPoints = "gpcumtotalnpu" + c;
        } else if (displayType.equals("NUMERIC LOADED")) {
            sGpaU = "gpcumgpanuml" + c;
            totalPoints = "gpcumtotalnpl" + c;
        } else {
            sGpaU = "gpcumgpaalpu" + c;
            totalPoints = "gpcumtotalqpu" + c;
        }


        String sGd = (grade < 10) ? ("0" + grade) : ("" + grade);
        Vector params = new Vector();
        // Joins stugpa to stu0001 on district, sidno and year. The two column names are inserted
        // as text because placeholders cannot name columns.
        String sql = "select gpsidno, gpcarnunitsp, gpcarnunitse,"
                + sGpaU + ", " + totalPoints + ", "
                + "gprankinclass, gpnuminclass,gpcumrecdate,gpcumwho"
                + "  from stugpa, stu0001 where stdistrict = gpdistrict and gpdistrict = ?";
        params.add(district);
        // When school is "700" the school condition is left out, so the query spans every school
        // of the district. The same test appears in every query builder below.
        if (!school.equals("700"))
        {
            sql = sql + " and gpschool = ? and stschool = gpschool ";
            params.add(school);
        }
        sql = sql + " and gpyear = ? and gpgrade in (" + gradeList + ") and gpyear = styear ";
        params.add(year);
        // Students with stold 'Y' are dropped; the rest are kept by their leave code or by a leave
        // date not before asOfdate, and earlyGradboolean adds stlcode '61' and 'C1'. The first
        // constructor always fills asOfdate, so its instances take the dated pair of branches.
        if ((asOfdate == null) || (asOfdate.length() == 0)) {
            if (earlyGradboolean) {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1') ";
            } else {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '') ";
            }
        } else {
            if (earlyGradboolean) {
                sql = sql + " and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '" + this.asOfdate + "' or stlcode = '61' or stlcode = 'C1') ";
            } else {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '" + this.asOfdate + "') ";
            }
        }
        sql = sql + " and stsidno = gpsidno order by gprankinclass ";


        miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "loadRecordsQuery: " + sql);

        int row = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            // The row count comes from moving to the last row and reading its number, which needs
            // a scrollable result set. rs.first() then returns to the start for the do-while.
            if (rs.last()) {
                int count = rs.getRow();
                rs.first();
                mainPD = new PamsData();
                // One blank 15-cell row is added per result row before any data is filled, so
                // mainPD has as many rows as stugpa matches even though unranked students are
                // skipped later.
                for (int i = 0; i < count; i++) {

                    Vector temp = new Vector();
                    for (int k = 0; k < COLUMNS; k++) {
                        temp.add("");
                    }
                    try {
                        mainPD.addRow(temp);
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "<grGPARankingReportWeb>", "ErrorL loadRecords()", e.getStackTrace());
                    }

                }// end of create pams data
                Vector pdHeaders = new Vector();
                for (int i = 0; i < tableHd.length; i++) {
                    pdHeaders.add(tableHd[i]);
                }
                mainPD.set_HEADER(pdHeaders);

                tableAry = new String[count][COLUMNS];
                do {


                    String sidno = rs.getString("gpsidno");
                    String carnunitsp = rs.getString("gpcarnunitsp");
                    String carnunitse = rs.getString("gpcarnunitse");
                    // Every slot of numInClassAry holds the same count, so reading slot 12 for
                    // grade -1 gives the same class size as reading the slot for grade.
                    int gd = (grade != -1) ? grade : 12;  // -1 is Pre-K
                    String numinclass = "" + this.numInClassAry[gd];
                    String rankinclass = rs.getString("gprankinclass");
                    // String.valueOf turns a null column into the text "null", which is then
                    // replaced by "".
                    String rankwho = String.valueOf(rs.getString("gpcumwho")).trim();
                    if (rankwho.equals("null")) {
                        rankwho = "";
                    }
                    String recdate = String.valueOf(rs.getString("gpcumrecdate")).trim();
                    if (recdate.equals("null")) {
                        recdate = "";
                    }
                    // If a chosen column cannot be read, the value falls back to 0 and the load
                    // continues.
                    float gpaU = 0.0f;
                    try {
                        gpaU = rs.getFloat(sGpaU);
                    } catch (Exception e) {
                        gpaU = 0.0f;
                    }
                    float totU = 0.0f;
                    try {
                        totU = rs.getFloat(totalPoints);
                    } catch (Exception e) {
                        totU = 0.0f;
                    }
                    // Students whose stored rank is "0" are skipped, and their reserved rows stay
                    // blank at the end of mainPD. A null rank makes equals throw
                    // NullPointerException; the outer handler logs it, and the load ends with the
                    // rows filled so far.
                    if (!rankinclass.equals("0")) {

                        String fname = "";
                        String lname = "";
                        String midname = "";
                        String ethnic = "";
                        String gender = "";
                        Statement stmt2 = null;
                        ResultSet rs2 = null;
                        PreparedStatement stuPS = null;
                        // Name, ethnicity, gender and record keys are fetched per student with a
                        // separate statement, which the finally block below closes.
                        String sql2 = "select "
                                + "stlname, "
                                + "stfname, "
                                + "stmidname, "
                                + "stethnic, "
                                + "stgender, "
                                + "stdistrict, "
                                + "stschool, "
                                + "stsidno, "
                                + "recnum, "
                                + "styear "
                                + " from stu0001 where "
                                + " stdistrict = ? "
                                + "and stsidno = ? "
                                + "and styear = ? ";
                        Vector stuParams = new Vector();
                        stuParams.add(district);
                        stuParams.add(sidno.trim());
                        stuParams.add(year);

                        try {
                            stuPS = prepare(sql2, stuParams);
                            rs2 = stuPS.executeQuery();
                            // If the student has no stu0001 row for the year, reading it throws an
                            // SQLException that is logged; the row is not filled and row is not
                            // advanced.
                            rs2.first();
                            fname = rs2.getString("stfname");
                            if (fname != null) {
                                fname = fname.trim();
                            } else {
                                fname = "";
                            }
                            lname = rs2.getString("stlname");
                            if (lname != null) {
                                lname = lname.trim();
                            } else {
                                lname = "";
                            }
                            midname = rs2.getString("stmidname");
                            if (midname != null) {
                                midname = midname.trim();
                            } else {
                                midname = "";
                            }
                            // Missing ethnicity becomes "9", missing gender becomes "0", and
                            // missing names become "".
                            ethnic = String.valueOf(rs2.getString("stethnic")).trim();
                            if (ethnic.equals("null")) {
                                ethnic = "9";
                            }
                            gender = String.valueOf(rs2.getString("stgender")).trim();
                            if (gender.equals("null")) {
                                gender = "0";
                            }

                            String stdistrict = rs2.getString("stdistrict");
                            String styear = rs2.getString("styear");
                            String stschool = rs2.getString("stschool");
                            String recnum = rs2.getString("recnum");

                            // The GPA is cut, not rounded, to the first four characters of its
                            // text: 3.4567 becomes "3.45", and 12.5 stays "12.5".
                            gpaU = Float.parseFloat(((Float.toString(gpaU).length() > 4) ? Float.toString(gpaU).substring(0, 4) : Float.toString(gpaU)));
                            try {
                                    
                                 // Cells follow tableHd order: ID; "Last, First Middle";
                                 // ethnicity; gender; the two unit counts; GPA; total points to
                                 // two decimals; rank text; who last ranked and when; then
                                 // district, school, year and recnum.
                                 mainPD.getRow(row).setElementAt(sidno, 0);
                                 mainPD.getRow(row).setElementAt(lname+", " +fname+ " "+midname, 1);
                                 mainPD.getRow(row).setElementAt(ethnic, 2);
                                 mainPD.getRow(row).setElementAt(gender, 3);
                                 mainPD.getRow(row).setElementAt(carnunitsp, 4);
                                 mainPD.getRow(row).setElementAt(carnunitse, 5);
                                 mainPD.getRow(row).setElementAt(gpaU, 6);
                                 mainPD.getRow(row).setElementAt(df2.format(totU), 7);
                                 // RANK FIELD
                                 String spc = "";
                                 // Pads after the rank with half of (7 minus its length) spaces.
                                 // Rank "12" gets two spaces, giving "12  of  47", while "1111"
                                 // gets one, giving "1111 of  47"; updateRank cuts this text back
                                 // at the first "o".
                                 int n = 7 - (""+rankinclass).length();
                                 for(int i=0;i<n/2;i++){ spc += BLANK_STRING;}
                                 mainPD.getRow(row).setElementAt(rankinclass + spc +"of  " + numinclass, 8);  
                                 mainPD.getRow(row).setElementAt(rankwho, 9);
                                 mainPD.getRow(row).setElementAt(recdate, 10);
                                 mainPD.getRow(row).setElementAt(stdistrict, 11);
                                 mainPD.getRow(row).setElementAt(stschool,  12);
                                 mainPD.getRow(row).setElementAt(styear,  13);
                                 mainPD.getRow(row).setElementAt(recnum,  14);
                            } catch (Exception e) {
                                miscLogFile.logStackTrace(sa.getUserName(), "<grGPARankingReportWeb>", "Error: loadRecords()", e.getStackTrace());
                            }

                            // row advances once the student query succeeds, even if setting a cell
                            // failed. Students skipped for rank "0" or for a failed query leave no
                            // gap among the filled rows.
                            row++;
                            rs2.close();
                        } catch (SQLException e) {
                            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "SQL error: " + sql2 + "\n" + e);
                        } catch (NullPointerException e) {
                            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "NullPointer error: " + sql2);
                        } finally {
                            if (stuPS != null) {
                                try {
                                    stuPS.close();
                                } catch (SQLException e) {
                                    debug(e);
                                }
                            }
                        }
                    }
                }
                while (rs.next());


            }
            rs.close();
        } catch (SQLException e) {
            // SQL and null-pointer failures of the main query are logged with the query text and
            // swallowed, leaving mainPD as built so far.
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "SQL error: " + sql + "\n" + e);
        } catch (NullPointerException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "NullPointer error: " + sql);
        }


    }

    private void createBlankArray() {


        for (int i = 0; i < ROWS; i++) {

            for (int j = 0; j < COLUMNS; j++) {
                tableAry[i][j] = "";
            }
        }
    }

    public void dispose() {
        if (t != null) {
            t.stop();
            t = null;
        }
    }

    /**
     * Logs only while STANDARD_DBG is true, which is its starting value.
     */
    void debug(String msg) {
        if (STANDARD_DBG) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", msg);
        }
    }

    /**
     * Exception messages are logged only when both flags are true. EXCEPTION_DBG starts false, so
     * errors passed here are dropped unless it is changed.
     */
    void debug(Exception e) {
        if (!STANDARD_DBG) {
            return;
        }
        if (EXCEPTION_DBG) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", e.getMessage());
        }
    }

    /**
     * Returns 0 for text that is not an integer. Integer.parseInt also throws
     * NumberFormatException for null, so null and "" give 0 as well, which makes empty switch
     * ranges read as grade 0.
     */
    private int parseInt(String sint) {
        int i = 0;
        try {
            i = Integer.parseInt(sint);
        } catch (NumberFormatException e) {
            debug("Could not parse \'" + sint + "':I");
            i = 0;
        }
        return i;
    }

    /**
     * Accepts a comma list only if each trimmed token, after one pair of enclosing single quotes
     * is removed, consists of letters, digits and hyphens. "'09','10'" and "-1" pass; a token
     * holding a space, a semicolon or an inner quote rejects the whole list. An empty list has no
     * tokens and passes.
     */
    private static boolean isPlainList(String list) {
        StringTokenizer tk = new StringTokenizer(list, ",");
        while (tk.hasMoreTokens()) {
            String s = tk.nextToken().trim();
            if (s.length() > 1 && s.startsWith("'") && s.endsWith("'")) {
                s = s.substring(1, s.length() - 1);
            }
            if (!s.matches("[A-Za-z0-9-]+")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the swtrrankon code of the first rectype '13' switches row whose grade range holds
     * grade, or A_STRING when no row does or the query fails.
     */
    private String getRankOn() {
        Statement stmt = null;
        ResultSet rs = null;
        Vector params = new Vector();
        String sql = "select swtrgdfrom, swtrgdthru, "
                + "swtrrankon from switches where  swdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and swschool = ?";
            params.add(school);
        }
        sql = sql + " and swyear = ? and swrectype='13'";
        params.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                String gdfm = "";
                String gdto = "";
                String rankon = "";

                try {
                    gdfm = rs.getString("swtrgdfrom").trim();
                } catch (NullPointerException e) {
                    gdfm = "";
                }
                try {
                    gdto = rs.getString("swtrgdthru").trim();
                } catch (NullPointerException e) {
                    gdto = "";
                }
                try {
                    rankon = rs.getString("swtrrankon").trim();
                } catch (NullPointerException e) {
                    rankon = "";
                }

                int iGdfm = parseInt(gdfm);
                int iGdto = parseInt(gdto);
                // & evaluates both comparisons but gives the same result as &&. With swtrgdfrom
                // "09" and swtrgdthru "12", grade 10 matches and grade 0 does not.
                if (grade >= iGdfm & grade <= iGdto) {
                    return rankon;
                }
            } while (rs.next());
            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "SQL error: " + e);
        }
        return (A_STRING);
    }

    /**
     * Same search as getRankOn, over swtralphonor, returning A_STRING when no row matches.
     */
    private String getAlpMeth() {
        Statement stmt = null;
        ResultSet rs = null;
        Vector params = new Vector();
        String sql = "select swtrgdfrom, swtrgdthru, "
                + "swtralphonor from switches where  swdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and swschool = ?";
            params.add(school);

        }
        sql = sql + " and swyear = ? and swrectype='13'";
        params.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                String gdfm = "";
                String gdto = "";
                String alphonor = "";

                try {
                    gdfm = rs.getString("swtrgdfrom").trim();
                } catch (NullPointerException e) {
                    gdfm = "";
                }
                try {
                    gdto = rs.getString("swtrgdthru").trim();
                } catch (NullPointerException e) {
                    gdto = "";
                }
                try {
                    alphonor = rs.getString("swtralphonor").trim();
                } catch (NullPointerException e) {
                    alphonor = "";
                }

                int iGdfm = parseInt(gdfm);
                int iGdto = parseInt(gdto);
                if (grade >= iGdfm & grade <= iGdto) {
                    return alphonor;
                }
            } while (rs.next());
            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "SQL error: " + e);
        }

        return (A_STRING);
    }

    /**
     * Same search over swtrnumhonor, but it returns "" when no row matches, which calcRank takes
     * as the cue to fall back to getAlpMeth.
     */
    private String getNumMeth() {
        Statement stmt = null;
        ResultSet rs = null;
        Vector params = new Vector();
        String sql = "select swtrgdfrom, swtrgdthru, "
                + "swtrnumhonor from switches where  swdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and swschool = ?";
            params.add(school);

        }
        sql = sql + " and swyear = ? and swrectype='13'";
        params.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                String gdfm = "";
                String gdto = "";
                String numhonor = "";

                try {
                    gdfm = rs.getString("swtrgdfrom").trim();
                } catch (NullPointerException e) {
                    gdfm = "";
                }
                try {
                    gdto = rs.getString("swtrgdthru").trim();
                } catch (NullPointerException e) {
                    gdto = "";
                }
                try {
                    numhonor = rs.getString("swtrnumhonor").trim();
                } catch (NullPointerException e) {
                    numhonor = "";
                }

                int iGdfm = parseInt(gdfm);
                int iGdto = parseInt(gdto);
                if (grade >= iGdfm & grade <= iGdto) {
                    return numhonor;
                }
            } while (rs.next());
            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "SQL error: " + e);
        }

        return ("");
    }
    String Header = "TEST" + CR_STRING;
    String footer = "";
    String Message = "";
    String columns = "";

    public void printNewTable() {
        printNewTable = true;
        printOldTable = false;
        maxRow = tableData.size();
        if (printSelected) {
            maxRow = rows.length;
        }
        rowcount = -1;
        while (rowcount + 1 < maxRow) {
        }
    }
    public int rowcount = 0;
    public int maxRow = 0;

    PreparedStatement ps;

    private String CopyChar(String valueS, int countCopies) {
        String oldValueS = valueS;
        for (int i = 0; i < countCopies; i++) {
            valueS = valueS + oldValueS;
        }
        return (valueS);
    }

    /**
     * Turns the rank and tie-break codes of the switches row covering grade into descriptions for
     * rankOn and tieBrokenOn, and copies that row's tie flag into ranktie. The defaults set first
     * apply when no row covers grade.
     */
    private void setStrings() {
        Statement stmt = null;
        ResultSet rs = null;
        String[] ary = null;
        String[] ary1 = null;
        String[] ary2 = null;
        String dm = "";
        String dm1 = "";
        rankOn = "Alpha, Unloaded, Repeated Courses Included";
        tieBrokenOn = "Alpha, Unloaded, Repeated Courses Replaced";

        Vector params = new Vector();
        String sql = "select swtralphonor, swtrnumhonor, "
                + "swtrgdfrom, swtrgdthru, swtrrankon, "
                + "swtrranktie, swtrtiebreaker from switches where  swdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and swschool = ?";
            params.add(school);

        }
        sql = sql + " and swyear = ? and swrectype='13'";
        params.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            String swtrgdfrom = "";
            String swtrgdthru = "";
            String swtrrankon = "";
            String swtrranktie = "";
            String swtrtiebreaker = "";
            String swtrnumhonor = "";
            String swtralphonor = "";
            do {
                try {
                    swtrgdfrom = rs.getString("swtrgdfrom").trim();
                } catch (NullPointerException e) {
                    swtrgdfrom = "";
                }
                try {
                    swtrgdthru = rs.getString("swtrgdthru").trim();
                } catch (NullPointerException e) {
                    swtrgdthru = "";
                }
                try {
                    swtrrankon = rs.getString("swtrrankon").trim();
                } catch (NullPointerException e) {
                    swtrrankon = "";
                }
                try {
                    swtrranktie = rs.getString("swtrranktie").trim();
                } catch (NullPointerException e) {
                    swtrranktie = "";
                }
                try {
                    swtrtiebreaker = rs.getString("swtrtiebreaker").trim();
                } catch (NullPointerException e) {
                    swtrtiebreaker = "";
                }


                // A row counts only when its from, thru and rank code are all present. Every
                // matching row overwrites the previous one, so the last row read wins, unlike
                // getRankOn, where the first wins.
                if (!swtrgdfrom.equals("")
                        & !swtrgdthru.equals("")
                        & !swtrrankon.equals("")) {
                    i++;
                    // next line check if grade is range of swfrom and swthru
                    if ((grade >= parseInt(swtrgdfrom) & grade <= parseInt(swtrgdthru))) {
                        rankOn = getRankTieString(swtrrankon);     // Number/Alpha/Post Alpha info
                        tieBrokenOn = getRankTieString(swtrtiebreaker);  // Rep crs/non rep crs info
                        ranktie = swtrranktie;
                    }
                }
            } while (rs.next());
            stmt.close();
            rs.close();
        } catch (SQLException e) {
            debug(e);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Codes A through H select the text for the alpha or numeric, unloaded or loaded,
     * repeated-courses variant. Any other code, including "", gives the text for A.
     */
    private String getRankTieString(String code) {
        if (code.equals(A_STRING)) {
            return "Alpha, Unloaded, Repeated Courses Included";
        }
        if (code.equals(B_STRING)) {
            return "Alpha, Unloaded, Repeated Courses Replaced";
        }
        if (code.equals(C_STRING)) {
            return "Numeric, Unloaded, Repeated Courses Included";
        }
        if (code.equals(D_STRING)) {
            return "Numeric, Unloaded, Repeated Courses Replaces";
        }
        if (code.equals(E_STRING)) {
            return "Alpha, Loaded, Repeated Courses Included";
        }
        if (code.equals(F_STRING)) {
            return "Alpha, Loaded, Repeated Courses Replaced";
        }
        if (code.equals(G_STRING)) {
            return "Numeric, Loaded, Repeated Courses Included";
        }
        if (code.equals(H_STRING)) {
            return "Numeric, Loaded, Repeated Courses Replaced";
        }
        return "Alpha, Unloaded, Repeated Courses Included";
    }

//create vector. Used to identify special ed students
    private boolean isSped(String sidno) {
        // Decides whether a student is left out of ranking. It derives codes from the isSped
        // checker (GT for gifted; RI, RE or RC for placement 1, 2 or 3) and returns true when one
        // is in excludeCodes; otherwise it checks the student's ten stspec columns against the
        // same list. IDs that are null, empty or "0" give false.
        int i;
        String sql, spec;
        spec = "";
        //create vector
        mySpedVector = new Vector();

        // mySpedVector is rebuilt on each call, so it holds only the current student's codes.
        if (spedStu.isGiftedTalented(sidno)) {
            mySpedVector.add("GT");
        }

        // A place code other than 1, 2 or 3 adds "", which never matches, because StringTokenizer
        // yields no empty exclusion codes.
        String placeCode = spedStu.getPlaceCode(sidno);
        if (!placeCode.equals("")) {
            String finalCode = "";
            if (placeCode.equals("1") || placeCode.equals("01")) {
                finalCode = "RI";
            } else if (placeCode.equals("2") || placeCode.equals("02")) {
                finalCode = "RE";
            } else if (placeCode.equals("3") || placeCode.equals("03")) {
                finalCode = "RC";
            }
            mySpedVector.add(finalCode);
        }

        String assessCode = "";
        if (!assessCode.equals("")) {
            String finalCode = "";
            if (assessCode.equals("02") || assessCode.equals("2")) {
                finalCode = "SE";
            } else if (assessCode.equals("04") || assessCode.equals("4")) {
                finalCode = "SE";
            } else if (assessCode.equals("05") || assessCode.equals("5")) {
                finalCode = "SE";
            }
            mySpedVector.add(finalCode);
        }

        if (sidno == null) {
            return false;
        }

        if (sidno.length() != 0 && !sidno.equals("0")) {

            String mySpedCode = "";
            // With excludeCodes ["RE"], for example, a student whose place code is "02" is
            // excluded here without reading stu0001.
            if (!mySpedVector.isEmpty()) {
                int exSize = excludeCodes.size();
                for (int j = 0; j < exSize; j++) {
                    if (mySpedVector.contains(excludeCodes.elementAt(j).toString())) {
                        return true;
                    }
                }
            }
            // The ten special-education columns come from one row; a null column counts as "" and
            // cannot match.
            Vector params = new Vector();
            sql = "select stspec0, stspec1, stspec2, stspec3,"
                    + " stspec4, stspec5, stspec6, stspec7, stspec8, stspec9 "
                    + " from stu0001 where stdistrict = ? ";
            params.add(district);
            if (!school.equals("700"))
            {
                sql = sql + " and stschool = ? ";
                params.add(school);

            }
            sql = sql + " and styear = ? and stsidno = ?";
            params.add(year);
            params.add(sidno);
            ResultSet rs = null;
            try {
                rankPS = prepare(sql, params);
                rs = rankPS.executeQuery();
                rs.first();
                spec = "";
                int exSize = excludeCodes.size();
                // Columns are read by position, 1 to 10, matching stspec0 to stspec9 in the select
                // list.
                for (i = 1; i <= 10; i++) {
                    try {
                        spec = rs.getString(i).trim();
                    } catch (NullPointerException e) {
                        spec = "";
                    }
                    for (int j = 0; j < exSize; j++) {
                        if (spec.equals(excludeCodes.elementAt(j).toString())) {
                            rs.close();
                            return true;
                        }
                    }
                }
                rs.close();
                return false;
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<grGPARankingReportWeb>", "Error: isSped()", e.getStackTrace());
                return false;
            }
        }
        return false;

    }

    /**
     * Runs the ranking steps in a fixed order, timing each through debug. zeroRanks must precede
     * calcRank so that rows calcRank does not reach stay at 0 and get marked afterwards.
     * createVector fills studentVector for hasLowCred, and setAlphaNumAry must precede
     * setRankMethodAry and calcRank, which read isPostAlphaAry.
     */
    private void execute() {
        long t1 = System.currentTimeMillis();
        if (!doRunThread) {
            return;
        }
        // Tries to create the stugpa index on every run; when it already exists, the error is
        // logged and the run continues.
        this.createIndex();
        // The writing steps need both a fresh ranking request (noRank false) and RW permission.
        // Without RW the setup steps still run, but stored ranks are left untouched.
        if (!this.noRank && perms.equals(RW)) {
            this.zeroRanks();
        }
        long t2 = System.currentTimeMillis();
        debug("Create Index2: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        t1 = System.currentTimeMillis();
        if (!this.noRank) {
            this.createVector();
        }
        t2 = System.currentTimeMillis();
        debug("Create Vector: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        t1 = System.currentTimeMillis();
        // Runs even when noRank is true, so previous ranks are shown with a freshly counted class
        // size.
        this.setNumInClassAry();
        t2 = System.currentTimeMillis();
        debug("Set Num In Class: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        t1 = System.currentTimeMillis();
        if (!this.noRank) {
            this.setStrings();
        }
        t2 = System.currentTimeMillis();
        debug("setStrings: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        t1 = System.currentTimeMillis();
        if (!this.noRank) {
            this.setAlphaNumAry();
        }
        t2 = System.currentTimeMillis();
        debug("Set Alpha Num: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        t1 = System.currentTimeMillis();
        if (!this.noRank) {
            this.setRankMethodAry();
        }
        t2 = System.currentTimeMillis();
        debug("Set Rank Array: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        t1 = System.currentTimeMillis();
        if (!this.noRank && perms.equals(RW)) {
            this.calcRank();
        }
        t2 = System.currentTimeMillis();
        debug("Calc Rank: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        t1 = System.currentTimeMillis();
        // Reloads the display table whether or not ranks were recalculated.
        this.loadRecords();
        t2 = System.currentTimeMillis();
        debug("Load Records: " + ((double) (t2 - t1) / (double) 1000));

        if (!doRunThread) {
            return;
        }
        String spc = "";
        for (int i = 0; i < 21; i++) {
            spc += BLANK_STRING;
        }
        String sGrade = (grade < 10 && grade != -1) ? ("0" + grade) : ("" + grade);

    }

    /**
     * Counts rankable students for the chosen grades. It selects the matching stu0001 rows,
     * subtracts those that isSped or hasLowCred flag, and stores the result in every slot of
     * numInClassAry.
     */
    private void setNumInClassAry() {
        ResultSet rs = null;
        int[] ary = new int[13];
        Vector params = new Vector();
        String sql = "select stsidno from stu0001 where  stdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and stschool = ?";
            params.add(school);

        }
        sql = sql + " and styear = ? and stgrade in (" + gradeList + ")";
        params.add(year);
        if ((asOfdate == null) || (asOfdate.length() == 0)) {
            if (earlyGradboolean) {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1') ";
            } else {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '') ";

            }
        } else {
            if (earlyGradboolean) {
                sql = sql + " and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '" + this.asOfdate + "' or stlcode = '61' or stlcode = 'C1') ";
            } else {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '" + this.asOfdate + "') ";
            }
        }

        // Students whose stfcode is in this list are left out of the count, and a null stfcode is
        // kept. calcRank applies the same list and later marks such unranked rows 4444.
        sql = sql + " and (not stfcode in('A', 'B', 'D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X' , 'Z')";

        sql = sql + " or stfcode is null)";

        int count = 0;
        int count1 = 0;

        String sGd = (grade < 10) ? ("0" + grade) : ("" + grade);
        try {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "count sql: " + sql);
            rs = prepare(sql, params).executeQuery();

            // last() and first() only position the cursor. If the query returns no rows, the first
            // read throws, the SQLException goes to debug, and numInClassAry keeps its previous
            // values.
            rs.last();
            rs.first();
            String tempSidno = "";
            // count starts at 1 and grows once per row, so it ends at rows + 1, and the "- 1"
            // below cancels the extra. For example, 50 rows with 3 excluded give 51 - 3 - 1 = 47.
            count++;
            do {
                count++;

                try {
                    tempSidno = rs.getString("stsidno");
                } catch (NullPointerException e) {
                    tempSidno = "0";
                }
                // Each student costs an isSped check, which may query stu0001, plus a linear
                // hasLowCred search, so the work grows with class size times the size of
                // studentVector.
                if (isSped(tempSidno) || this.hasLowCred(tempSidno)) {
                    count1++;
                }

            } while (rs.next());

            // i = -1 maps to slot 13, so slots 13 and 0–12 all receive the same number.
            for (int i = -1; i < 13; i++) {
                try {
                    int gd = (i == -1) ? 13 : i;
                    numInClassAry[gd] = (count - count1 - 1);
                    debug("numInClassAry[" + gd + "] = " + numInClassAry[gd] + " count:" + count + " count1:" + count1 + " -1");
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), "<grGPARankingReportWeb>", "Error: setNumClassAry()", e.getStackTrace());
                }
            }


        } catch (SQLException e) {
            debug(e);
        }


        try {

            // The result set is closed after the try, so it is closed even when the loop fails.
            if (rs != null) {
                rs.close();
            }

        } catch (SQLException e) {
            debug("Could not close statment/resultset." + e);
        }



    }

    /**
     * Finds the first studentVector entry with this sidno and reports whether its units fall below
     * minUnits; a student with no entry is not low.
     */
    boolean hasLowCred(String sidno) {
        String sid;
        float cred = 0;

        String rec[] = null;
        for (int i = 0; i < studentVector.size(); i++) {
            rec = (String[]) studentVector.elementAt(i);
            if (rec[0].equals(sidno)) {

                // Null units become "-1" in the stored pair, so they count as low even when
                // minUnits is 0.
                if (rec[1] == null) {
                    rec[1] = "-1";
                }
                cred = parseFloat(rec[1]);
                // With minUnits 20, units "18.5" give true and "20" gives false. Text that is not
                // a number parses to 0, so it counts as low only when minUnits is above 0.
                if (cred < minUnits) {
                    return true;
                } else {
                    return false;
                }
            }
        }


        return false;
    }

    /**
     * Loads {sidno, earned units} for every stugpa student of the district, school and year who
     * passes the leave and stfcode filters. It adds to studentVector without clearing it first.
     */
    public void createVector() {
        ResultSet rs = null;

        Vector params = new Vector();
        // This query has no grade condition, so studentVector covers all grades of the year.
        String sql = "select gpsidno,gpcarnunitse from stu0001,stugpa where gpdistrict = ? and stdistrict = gpdistrict";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and gpschool = ? ";
            params.add(school);

        }
        sql = sql + " and gpyear = ? and stu0001.stsidno = gpsidno and gpyear = styear";
        params.add(year);
        if ((asOfdate == null) || (asOfdate.length() == 0)) {
            if (earlyGradboolean) {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1') ";
            } else {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '') ";

            }
        } else {
            if (earlyGradboolean) {
                sql = sql + " and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '" + this.asOfdate + "' or stlcode = '61' or stlcode = 'C1') ";
            } else {
                sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '" + this.asOfdate + "') ";
            }
        }

        sql = sql + " and (not stfcode in('A', 'B', 'D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X', 'Z')";

        sql = sql + " or stfcode is null)";

        String units = "";
        String sidno = "";

        String array[] = new String[2];

        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                try {
                    // getString returns null for a null column instead of throwing, so units can
                    // be stored as null; hasLowCred later turns that into "-1".
                    units = rs.getString("gpcarnunitse");
                } catch (NullPointerException e) {
                    units = "0";
                }
                try {
                    sidno = rs.getString("gpsidno");
                } catch (NullPointerException e) {
                    sidno = "0";
                }
                array[0] = sidno;
                array[1] = units;
                studentVector.addElement(array);
                // A fresh array is made after each add because the vector holds the array itself;
                // reusing it would leave every entry equal to the last row.
                array = new String[2];
            } while (rs.next());
            rs.close();

        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "SQL error: " + sql + " " + e);
        } catch (NullPointerException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "NullPointer error: " + sql);
        }
    }

    /**
     * Returns 0 for text that is unparsable or null.
     */
    private float parseFloat(String sint) {
        float f = 0.0f;
        try {
            f = Float.parseFloat(sint);
        } catch (NumberFormatException e) {
            f = 0.0f;
        } catch (NullPointerException e) {
            f = 0.0f;
        }
        return f;
    }

    /**
     * Gives execute() a run() entry point; since the class does not extend Thread, calling run()
     * works on the current thread.
     */
    class ExecutionThread {

        public ExecutionThread() {
        }

        public void run() {
            execute();
        }
    }

    /**
     * Creates gpa_index3 on stugpa over district, school, year and grade, the columns that the
     * rank queries filter on.
     */
    private void createIndex() {
        String sql = "";
        try {
            sql = "CREATE INDEX gpa_index3 ON stugpa (gpdistrict,gpschool,gpyear,gpgrade)";
            dlink.executeUpdate(sql, false);
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "SQL error: " + sql + " " + e);

        }
    }

    /**
     * Writes new ranks into gprankinclass for each grade slot in range. Students flagged by isSped
     * get 1111, those flagged by hasLowCred get 2222, and the rest get 1, 2, 3 and so on by
     * descending rank column. It then stores the last rank in gpfloat0 and marks the leftover zero
     * ranks; every write also stamps gpcumrecdate and gpcumwho.
     */
    public void calcRank() {

        GregorianCalendar realDate = new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        SimpleDateFormat timeform = new SimpleDateFormat();
        // The stamp date here is MM/dd/yyyy, while updateRank writes yyyy-MM-dd into the same
        // column.
        String dateformat = "MM/dd/yyyy";
        String timeformat = " hh:mm ";
        realDate.add(Calendar.SECOND, 3);
        dateform.applyPattern(dateformat);
        String currdate = dateform.format(realDate.getTime());
        timeform.applyPattern(timeformat);
        timeform.format(realDate.getTime());
        String changeWho = sa.getUserName();
        if (changeWho.length() > 25) {
            changeWho = changeWho.substring(0, 25);
        }
        String Address = "N/A";

        try {
            Address = InetAddress.getLocalHost().toString();
        } catch (Exception e) {
        }
        // One parameter vector (date, user) is bound into every per-student update, since those
        // updates inline the rank and recnum and have only these two placeholders.
        Vector stampParams = new Vector();
        stampParams.add(currdate);
        stampParams.add(changeWho);
        //start, end used for going through grades.
        int start = 0;
        int end = 0;

        // sGpaU is chosen from the numeric honor code, or from the alpha honor code when the
        // numeric one is empty. It is only selected alongside the other columns; ordering and rank
        // values use curRankMethod.
        String type1 = getNumMeth();
        if (type1.length() == 0) {
            type1 = getAlpMeth();
        }
        char c;
        if (include) {
            c = 'i';
        } else {
            c = 'r';
        }
        if (type1.equals(A_STRING)) {
            sGpaU = "gpcumgpanumu" + c;
        } else if (type1.equals(B_STRING)) {
            sGpaU = "gpcumgpanuml" + c;
        } else if (type1.equals(C_STRING)) {
            sGpaU = "gpcumgpanuml" + c;
        } else if (type1.equals(D_STRING)) {
            sGpaU = "gpcumgpanuml" + c;
        } else if (type1.equals(J_STRING)) {
            sGpaU = "gpcumgpaalpu" + c;
        } else if (type1.equals(K_STRING)) {
            sGpaU = "gpcumgpaalpl" + c;
        } else if (type1.equals(L_STRING)) {
            sGpaU = "gpcumgpaalpl" + c;
        } else if (type1.equals(M_STRING)) {
            sGpaU = "gpcumgpaalpl" + c;
        }else {
            sGpaU = "gpcumgpaalpu" + c;
        }
        // A quoted 'ALL', or any list with a comma, runs passes for slots -1 through 12. A single
        // grade runs one pass: gradeList "'10'" with grade 10 gives start = end = 10.
        String sGd = (gradeList.equals("'ALL'") || (gradeList.indexOf(',') >= 0)) ? "ALL" : ("" + grade);
        if (sGd.equals("ALL")) {
            start = -1;
            end = 12;
        } else {
            int iGrade = parseInt(sGd);
            end = iGrade;
            start = iGrade;
        }

        int rank = 1;
        for (int a = start; a <= end; a++) {
            // Pass -1 uses slot 13 of the per-grade arrays.
            int gd = (a == -1) ? 13 : a;
            sGd = (gd < 10) ? ("0" + gd) : ("" + gd);

            // Only "N" turns off post-alpha mode or ties, so an empty tie setting from switches
            // allows ties.
            isPostAlpha = (!isPostAlphaAry[gd].equals(N_STRING));
            boolean allowTie = (!tieAry[gd].equals(N_STRING));
            // first sorted by rank method, 2nd pass sorted by tie break method
            curRankMethod = rankMethodAry[gd];
            String curTieBreakMethod = tieBreakAry[gd];
            String type = (isPostAlpha) ? "alp" : "num";

            Vector params = new Vector();
            // The rank column and the tie-break column come from the per-grade arrays and are
            // inserted as column names. The filters repeat those of createVector, plus the grade
            // list.
            String sql = "select " + sGpaU + ", gpsidno, stugpa.recnum, stold, " + curRankMethod
                    + " from stugpa, stu0001"
                    + " where gpdistrict = ? and stdistrict = gpdistrict ";
            params.add(district);
            if (!school.equals("700"))
            {
                sql = sql + " and gpschool = ? and stschool = gpschool";
                params.add(school);

            }
            sql = sql + " and stgrade in (" + gradeList + ") and stsidno = gpsidno and styear=gpyear";

            if ((asOfdate == null) || (asOfdate.length() == 0)) {
                if (earlyGradboolean) {
                    sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1') ";
                } else {
                    sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '') ";
                }
            } else {
                if (earlyGradboolean) {
                    sql = sql + " and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '" + this.asOfdate + "' or stlcode = '61' or stlcode = 'C1') ";
                } else {
                    sql = sql + " and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '" + this.asOfdate + "') ";
                }
            }
            sql = sql + " and (not stfcode in('A', 'B', 'D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X', 'Z')";

            sql = sql + " or stfcode is null)";


            // Highest value comes first. Equal rank-column values are ordered by the tie-break
            // column, which decides who gets the lower number when ties are not allowed.
            sql = sql + " and gpyear = ? order by " + curRankMethod + " desc, " + curTieBreakMethod + " desc";
            params.add(year);
            ResultSet rs = null;
            int addon = 0;
            try {
                rankPS = prepare(sql, params);
                rs = rankPS.executeQuery();
                // max is the row count; the loop then steps with rs.next() exactly max times
                // instead of testing its result.
                rs.last();
                int max = rs.getRow();
                rs.first();
                rank = 1;
                String sGpa = "";
                String oldGpa = "";
                boolean decrement = false;
                int counter = 0;

                for (int i = 1; i <= max; i++) {
                    decrement = false;
                    int recnum = rs.getInt("recnum");
                    String sidno = rs.getString("gpsidno");
                    // Exclusion is checked before low credit, so a student matching both gets
                    // 1111. Neither kind advances counter, so these students do not use up rank
                    // numbers.
                    if (this.isSped(sidno)) {
                        String sql1 = "update stugpa set gprankinclass=1111,"
                                + "gpcumrecdate = ?,"
                                + "gpcumwho = ?"
                                + " where recnum=" + recnum;
                        PreparedStatement updatePS = prepare(sql1, stampParams);
                        updatePS.executeUpdate();
                        updatePS.close();
                    } else {
                        if (this.hasLowCred(sidno)) {
                            String sql1 = "update stugpa set gprankinclass=2222,"
                                    + "gpcumrecdate = ?,"
                                    + "gpcumwho = ?"
                                    + " where recnum=" + recnum;
                            PreparedStatement updatePS = prepare(sql1, stampParams);
                            updatePS.executeUpdate();
                            updatePS.close();
                        } else {
                            counter++;
                            String sGd2 = "";
                            if (a == -1) {
                                sGd2 = "PRE K";
                            } else if (a == 0) {
                                sGd2 = "K";
                            } else {
                                sGd2 = "" + a;
                            }

                            float gpa = 0;

                            try {
                                gpa = rs.getFloat(curRankMethod);
                            } catch (SQLException e) {
                                gpa = 0;
                            }
                            // This will allow students with same GPA to have same rank
                            sGpa = new DecimalFormat("0.0000").format(gpa);
                            if (allowTie) {
                                if (!sGpa.equals(oldGpa)) {
                                    rank = counter;
                                    oldGpa = sGpa;
                                    addon = 0;
                                }
                            } else {
                                rank = counter;
                            }

                            // The rank and recnum are inserted as text, while the date and user
                            // come from stampParams.
                            String sql1 = "update stugpa set gprankinclass ='" + rank + "',"
                                    + "gpcumrecdate = ?,"
                                    + "gpcumwho = ?"
                                    + " where recnum=" + recnum;
                            PreparedStatement updatePS = prepare(sql1, stampParams);
                            updatePS.executeUpdate();
                            updatePS.close();

                        }
                    }
                    rs.next();
                }//end of max loop
            } catch (SQLException e) {
                debug("SQL err: " + sql + "\n" + e);
            }
        }// end of grade loop
        // rank now holds the last number given in the last grade pass, or 1 when that pass ranked
        // nobody. That value is written to gpfloat0 of every matching row; for example, final
        // ranks 1, 1, 3 store 3.
        Vector params = new Vector();
        String sql = "update stugpa set gpfloat0='" + rank + "',"
                + "gpcumrecdate = ?,"
                + "gpcumwho = ?"
                + " where gpdistrict = ?";
        params.add(currdate);
        params.add(changeWho);
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and gpschool = ? ";
            params.add(school);

        }
        sql = sql + " and gpyear = ? and gpgrade in (" + gradeList + ") ";
        params.add(year);
        try {
            PreparedStatement updatePS = prepare(sql, params);
            updatePS.executeUpdate();
            updatePS.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), "<trTranscriptWorkstation>", "" + e);
            debug(e);
        }

        // students still left with rank 0 are marked 3333
        params = new Vector();
        // Rows still at 0 here are those that zeroRanks reset but no pass updated, such as
        // students the rank query filtered out by leave status or stfcode.
        sql = "update stugpa set gprankinclass='3333',"
                + "gpcumrecdate = ?,"
                + "gpcumwho = ?"
                + " where gpdistrict = ?";
        params.add(currdate);
        params.add(changeWho);
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and gpschool = ? ";
            params.add(school);

        }
        sql = sql + " and gpyear = ? and gpgrade in (" + gradeList + ") and gprankinclass='0'";
        params.add(year);
        try {
            PreparedStatement updatePS = prepare(sql, params);
            updatePS.executeUpdate();
            updatePS.close();
        } catch (SQLException e) {
            debug(e);
        }

        // unranked (3333) students with an excluded stfcode are marked 4444

        params = new Vector();
        // Among the 3333 rows, those whose stu0001 record for the year has a listed stfcode become
        // 4444; the subquery repeats the district and school conditions.
        sql = "update stugpa set gprankinclass='4444',"
                + "gpcumrecdate = ?,"
                + "gpcumwho = ?"
                + " where gpdistrict = ?";
        params.add(currdate);
        params.add(changeWho);
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and gpschool = ?";
            params.add(school);
        }
        sql = sql + " and gpyear = ? and gpgrade in (" + gradeList + ") and gprankinclass='3333' "
                + " and gpsidno in (select stsidno from stu0001 where styear = ? "
                + " and stdistrict = ?";
        // year is bound twice, first for gpyear and then for styear inside the subquery. params
        // therefore follow placeholder order: date, user, district, school, year, year, district,
        // school, with school present only when it is not "700".
        params.add(year);
        params.add(year);
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and stschool = ?";
            params.add(school);

        }
        sql = sql + " and stfcode in('A', 'B','D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X', 'Z')) ";
        try {
            PreparedStatement updatePS = prepare(sql, params);
            updatePS.executeUpdate();
            updatePS.close();
        } catch (SQLException e) {
            debug(e);
        }
    }

    /**
     * Builds the per-grade rank column, tie flag, tie-break column and code arrays from the
     * rectype '13' switches rows. It starts from defaults and overwrites the slots inside each
     * row's grade range.
     */
    private void setRankMethodAry() {
        Statement stmt = null;
        ResultSet rs = null;
        String[] ary = null;
        String[] ary1 = null;
        String[] ary2 = null;
        String[] ary3 = null;
        String dm = "";
        String dm1 = "";

        // The default rank column is the unloaded alpha or numeric GPA with suffix i, chosen by
        // slot 12's post type; the default tie-break column is the same kind with suffix r.
        dm = (isPostAlphaAry[12].equals("A")) ? "gpcumgpaalpui" : "gpcumgpanumui";

        dm1 = (isPostAlphaAry[12].equals("A")) ? "gpcumgpaalpur" : "gpcumgpanumur";

        ary = new String[]{dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm};
        // Ties default to "N", so calcRank gives every student a distinct rank unless a switches
        // row sets another value.
        ary1 = new String[]{"N", "N", "N", "N", "N", "N", "N", "N", "N", "N", "N", "N", "N", "N"};
        ary2 = new String[]{dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1};
        ary3 = new String[]{"A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A"};

        Vector params = new Vector();
        String sql = "select swtrnumhonor, swtralphonor, "
                + "swtrgdfrom, swtrgdthru, swtrrankon, swtrranktie, swtrtiebreaker from switches where  swdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and swschool = ?";
            params.add(school);

        }
        sql = sql + " and swyear = ? and swrectype='13'";
        params.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                String swtrgdfrom = "";
                String swtrgdthru = "";
                String swtrrankon = "";
                String swtrranktie = "";
                String swtrtiebreaker = "";
                try {
                    swtrgdfrom = rs.getString("swtrgdfrom").trim();
                } catch (NullPointerException e) {
                    swtrgdfrom = "";
                }
                try {
                    swtrgdthru = rs.getString("swtrgdthru").trim();
                } catch (NullPointerException e) {
                    swtrgdthru = "";
                }
                try {
                    swtrrankon = rs.getString("swtrrankon").trim();
                } catch (NullPointerException e) {
                    swtrrankon = "";
                }
                try {
                    swtrranktie = rs.getString("swtrranktie").trim();
                } catch (NullPointerException e) {
                    swtrranktie = "";
                }
                try {
                    swtrtiebreaker = rs.getString("swtrtiebreaker").trim();
                } catch (NullPointerException e) {
                    swtrtiebreaker = "";
                }


                if (!swtrgdfrom.equals("")
                        & !swtrgdthru.equals("")
                        & !swtrrankon.equals("")) {
                    i++;
                    // next line check if grade is range of swfrom and swthru
                    for (int j = 0; (j < 14) & (j != -1); j++) {
                        j = (j == 14) ? -1 : j;
                        if ((j >= parseInt(swtrgdfrom) & j <= parseInt(swtrgdthru))) {
                            if (swtrrankon.equals("")) {
                                swtrrankon = (isPostAlphaAry[j].equals("Y")) ? "A" : "C";
                            }
                            // For example, a row from "09" thru "12" with rank code "E", tie-break
                            // "B" and tie "Y" gives slots 9–12 gpcumgpaalpli, gpcumgpaalpui and
                            // "Y".
                            ary1[j] = swtrranktie;
                            ary2[j] = swtrtiebreaker;
                            ary3[j] = swtrrankon;
                            // Codes A–H select GPA columns and codes I–P select total-point
                            // columns. An unknown code leaves the slot's default column, while the
                            // code itself is still stored in ary3.
                            if (swtrrankon.equals("A")) {
                                ary[j] = "gpcumgpaalpui";
                            } else if (swtrrankon.equals("B")) {
                                ary[j] = "gpcumgpaalpur";
                            } else if (swtrrankon.equals("C")) {
                                ary[j] = "gpcumgpanumui";
                            } else if (swtrrankon.equals("D")) {
                                ary[j] = "gpcumgpanumur";
                            } else if (swtrrankon.equals("E")) {
                                ary[j] = "gpcumgpaalpli";
                            } else if (swtrrankon.equals("F")) {
                                ary[j] = "gpcumgpaalplr";
                            } else if (swtrrankon.equals("G")) {
                                ary[j] = "gpcumgpanumli";
                            } else if (swtrrankon.equals("H")) {
                                ary[j] = "gpcumgpanumlr";
                            } else if (swtrrankon.equals("I")) {
                                ary[j] = "gpcumtotalqpui";
                            } else if (swtrrankon.equals("J")) {
                                ary[j] = "gpcumtotalqpur";
                            } else if (swtrrankon.equals("K")) {
                                ary[j] = "gpcumtotalqpli";
                            } else if (swtrrankon.equals("L")) {
                                ary[j] = "gpcumtotalqplr";
                            } else if (swtrrankon.equals("M")) {
                                ary[j] = "gpcumtotalnpui";
                            } else if (swtrrankon.equals("N")) {
                                ary[j] = "gpcumtotalnpur";
                            } else if (swtrrankon.equals("O")) {
                                ary[j] = "gpcumtotalnpli";
                            } else if (swtrrankon.equals("P")) {
                                ary[j] = "gpcumtotalnplr";
                            }
                            // For A–H, each tie-break letter gives the same column as the rank
                            // code but with the opposite i/r suffix; for I–P it gives the same
                            // column. Any unknown or empty tie-break code falls to gpcumgpanumli.
                            if (swtrtiebreaker.equals("A")) {
                                ary2[j] = "gpcumgpaalpur";
                            } else if (swtrtiebreaker.equals("B")) {
                                ary2[j] = "gpcumgpaalpui";
                            } else if (swtrtiebreaker.equals("C")) {
                                ary2[j] = "gpcumgpanumur";
                            } else if (swtrtiebreaker.equals("D")) {
                                ary2[j] = "gpcumgpanumui";
                            } else if (swtrtiebreaker.equals("E")) {
                                ary2[j] = "gpcumgpaalplr";
                            } else if (swtrtiebreaker.equals("F")) {
                                ary2[j] = "gpcumgpaalpli";
                            } else if (swtrtiebreaker.equals("G")) {
                                ary2[j] = "gpcumgpanumlr";
                            } else if (swtrtiebreaker.equals("H")) {
                                ary2[j] = "gpcumgpanumli";
                            } else if (swtrtiebreaker.equals("I")) {
                                ary2[j] = "gpcumtotalqpui";
                            } else if (swtrtiebreaker.equals("J")) {
                                ary2[j] = "gpcumtotalqpur";
                            } else if (swtrtiebreaker.equals("K")) {
                                ary2[j] = "gpcumtotalqpli";
                            } else if (swtrtiebreaker.equals("L")) {
                                ary2[j] = "gpcumtotalqplr";
                            } else if (swtrtiebreaker.equals("M")) {
                                ary2[j] = "gpcumtotalnpui";
                            } else if (swtrtiebreaker.equals("N")) {
                                ary2[j] = "gpcumtotalnpur";
                            } else if (swtrtiebreaker.equals("O")) {
                                ary2[j] = "gpcumtotalnpli";
                            } else if (swtrtiebreaker.equals("P")) {
                                ary2[j] = "gpcumtotalnplr";
                            } else {
                                ary2[j] = "gpcumgpanumli";
                            }
                        }
                    }
                }
            } while (rs.next());
            stmt.close();
            rs.close();
        } catch (SQLException e) {
            debug(e);
        } catch (NullPointerException e) {
        }

        // The arrays are assigned after the try, so the defaults, or the rows read before a
        // failure, take effect even when the query or its cleanup throws.
        rankMethodAry = ary;
        tieAry = ary1;
        tieBreakAry = ary2;
        rankCodeAry = ary3;
    }

    private void setCalcArray() {
        Statement stmt = null;
        ResultSet rs = null;
        String[] ary = {"B", "B", "B", "B", "B", "B", "B", "B", "B", "B", "B", "B", "B", "B"};
        Vector params = new Vector();
        String sql = "select swcalcgdfrom, swcalcgdthru,"
                + " swcalcmethod from switches where  swdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and swschool = ?";
            params.add(school);

        }
        sql = sql + " and swyear = ? and swrectype='10'";
        params.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                String swcalcgdfrom = "";
                String swcalcgdthru = "";
                String swcalcmethod = "";
                try {
                    swcalcgdfrom = rs.getString("swcalcgdfrom").trim();
                } catch (NullPointerException e) {
                    swcalcgdfrom = "";
                }
                try {
                    swcalcgdthru = rs.getString("swcalcgdthru").trim();
                } catch (NullPointerException e) {
                    swcalcgdthru = "";
                }
                try {
                    swcalcmethod = rs.getString("swcalcmethod").trim();
                } catch (NullPointerException e) {
                    swcalcmethod = "";
                }

                if (!swcalcgdfrom.equals("")
                        & !swcalcgdthru.equals("")
                        & !swcalcmethod.equals("")) {
                    i++;
                    // next line check if grade is range of swfrom and swthru
                    for (int j = 0; (j < 14) & (j != -1); j++) {
                        j = (j == 14) ? -1 : j;
                        if ((j >= parseInt(swcalcgdfrom) & j <= parseInt(swcalcgdthru))) {
                            ary[j] = swcalcmethod;
                        }
                    }
                }
            } while (rs.next());
            stmt.close();
            rs.close();
        } catch (SQLException e) {
            debug(e);
        } catch (NullPointerException e) {
        }

        calcArray = ary;
    }

    /**
     * Fills isPostAlphaAry with the swpgposttype of each switches row covering a slot, defaulting
     * to "A". This query has no rectype condition, so any row of the year with all three fields
     * set counts.
     */
    private void setAlphaNumAry() {

        Statement stmt = null;
        ResultSet rs = null;
        String[] ary = {"A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A"};
        Vector params = new Vector();
        String sql = "select swpggdfrom, swpggdthru, swpgposttype from "
                + "switches where  swdistrict = ?";
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and swschool = ?";
            params.add(school);

        }
        sql = sql + " and swyear = ?";
        params.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, params);
            rs = rankPS.executeQuery();
            rs.first();
            do {

                String swpggdfrom = "";
                String swpggdthru = "";
                String swgposttype = "";

                try {
                    swpggdfrom = rs.getString("swpggdfrom").trim();
                } catch (NullPointerException e) {
                    swpggdfrom = "";
                }
                try {
                    swpggdthru = rs.getString("swpggdthru").trim();
                } catch (NullPointerException e) {
                    swpggdthru = "";
                }
                try {
                    swgposttype = rs.getString("swpgposttype").trim();
                } catch (NullPointerException e) {
                    swgposttype = "";
                }

                if (!swpggdfrom.equals("")
                        & !swpggdthru.equals("")
                        & !swgposttype.equals("")) {
                    i++;
                    // next line check if grade is range of swfrom and swthru
                    for (int j = 0; (j < 14) & (j != -1); j++) {
                        j = (j == 14) ? -1 : j;
                        if ((j >= parseInt(swpggdfrom) & j <= parseInt(swpggdthru))) {
                            // Later rows overwrite earlier ones for overlapping slots, and slots
                            // 0–13 are covered as in setRankMethodAry.
                            ary[j] = swgposttype;
                        }
                    }
                }

            } while (rs.next());

            stmt.close();
            rs.close();
        } catch (SQLException e) {
            debug(e);
        } catch (NullPointerException e) {
        }


        // Assigned after the try, so the defaults apply when the query fails.
        isPostAlphaAry = ary;

    }

    /**
     * Resets gprankinclass to 0 for the chosen district, school, year and grades, stamping the
     * date and user, so that calcRank's later 3333 step can find the rows no pass ranked.
     */
    private void zeroRanks() {

        GregorianCalendar realDate = new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        SimpleDateFormat timeform = new SimpleDateFormat();
        String dateformat = "MM/dd/yyyy";
        String timeformat = " hh:mm ";
        realDate.add(Calendar.SECOND, 3);
        dateform.applyPattern(dateformat);
        String currdate = dateform.format(realDate.getTime());
        timeform.applyPattern(timeformat);
        timeform.format(realDate.getTime());
        String changeWho = sa.getUserName();
        if (changeWho.length() > 25) {
            changeWho = changeWho.substring(0, 25);
        }
        String Address = "N/A";
        try {
            Address = InetAddress.getLocalHost().toString();
        } catch (Exception e) {
        }



        Vector params = new Vector();
        String sql = "update stugpa set gprankinclass = 0,"
                + "gpcumrecdate = ?,"
                + "gpcumwho = ?"
                + " where gpdistrict = ?";
        params.add(currdate);
        params.add(changeWho);
        params.add(district);
        if (!school.equals("700"))
        {
            sql = sql + " and gpschool = ? ";
            params.add(school);

        }
        sql = sql + " and gpyear = ? and gpgrade in (" + gradeList + ")";
        params.add(year);

        // A failed reset goes to debug, which drops it while EXCEPTION_DBG is false, and ranking
        // continues on the old values.
        try {
            PreparedStatement updatePS = prepare(sql, params);
            updatePS.executeUpdate();
            updatePS.close();
        } catch (SQLException e) {
            debug(e);
        }


    }
}
