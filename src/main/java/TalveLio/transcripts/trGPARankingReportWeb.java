/*
 * Recomputes and reports GPA class rank for one district, an optional school, a year and a grade
 * list. The constructor copies request parameters into fields and then runs execute() on the
 * calling thread. In order, zeroRanks() clears stored ranks, createVector() loads earned units per
 * student, setNumInClassAry() counts eligible students, setAlphaNumAry() and setRankMethodAry()
 * read per-grade switches settings, calcRank() writes new ranks into stugpa, and loadRecords()
 * builds the report table in mainPD. Each step reads arrays and fields filled by the step before
 * it, so the order in execute() must be kept. When prevRanks is true or permissions are not RW,
 * stored ranks are not rewritten; getMainPD() rebuilds the table and updateRank() overwrites one
 * student's stored rank.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class trGPARankingReportWeb {

    /**
     * debug(String) writes only while STANDARD_DBG is true, and debug(Exception) needs both this
     * flag and EXCEPTION_DBG. With both false as set here, all debug output is dropped.
     */
    private boolean STANDARD_DBG = false;
    private boolean EXCEPTION_DBG = false;
    private static final String BLANK_STRING = " ";
    private static final String EMPTY_STRING = "";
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
//Passed Variables    
    String year;
    String district;
    String school;
    /**
     * Comma list from StringUtil.formatCSV that is spliced directly into the IN clauses of the
     * queries. The grade field holds the same parameter parsed as a single number.
     */
    String gradeList;
    String displayType;
    /**
     * Comma-separated exclusion codes. The constructor splits them into excludeCodes, and
     * calcRank() and setNumInClassAry() also use them to build a SPEC code store consulted by
     * isSped().
     */
    String specialEdExclusion = "";
    String earlyGrad;
    String excludeNR;
    String prevRanks;
    String incRepGrades;
    String ethnic = "";
    String gender = "";
    String homeroomList = "";
    String counselorList = "";
    String teamList = "";
    String advisorList = "";
    String specList = "";
    String progList = "";
    String clubList = "";
    String sportList = "";
    /**
     * Raw filter modes. loadRecords() drops sped (or 504) students when the value is exclude and
     * keeps only them when it is only; any other value applies no filter.
     */
    String checkSpedS = "";
    String check504S = "";
    String checkLEP = "";
    /**
     * Defaults to true and is cleared when the parameter is All or absent. When cleared,
     * loadRecords() builds no lookup for this filter and skips the check entirely.
     */
    boolean checkSped = true;
    boolean check504 = true;
    private String sGpaU = "";
    private String sGpaL = "";
    private int grade;
    /**
     * Minimum earned units a student needs to be ranked. hasLowCred() compares gpcarnunitse
     * against it, and students below it are stamped 2222 by calcRank().
     */
    private float minUnits = 0F;
    /**
     * Codes split from specialEdExclusion, matched in isSped() against the GT, RI, RE and RC codes
     * built for each student.
     */
    private Vector excludeCodes = new Vector();
    private boolean earlyGradboolean = true;
    private boolean excludeNRboolean = true;
    private String asOfdate = "";
    private String ageFrom = "0";
    private String ageThru = "100";
    /**
     * Eligible-student count per grade slot 0 to 13, where slot 13 serves the pre-K pass (a == -1)
     * in calcRank(). setNumInClassAry() writes the same count into every slot.
     */
    private int numInClassAry[] = new int[14];
    /**
     * Holds String[2] entries of {sidno, earned units} filled by createVector() and searched
     * linearly by hasLowCred().
     */
    private Vector studentVector = new Vector();
    /**
     * Per-grade stugpa column names used to order the ranking, indexed like numInClassAry and
     * replaced wholesale by setRankMethodAry().
     */
    private String rankMethodAry[] = new String[14];
    /**
     * Tie flag per grade slot. calcRank() allows shared ranks for any value other than N,
     * including an empty switches value.
     */
    private String tieAry[] = new String[14];
    private String tieBreakAry[] = new String[14];
    private String rankCodeAry[] = new String[14];
    /**
     * Posting type per grade slot from setAlphaNumAry(), defaulting to A. calcRank() treats
     * anything but N as alpha, and setRankMethodAry() chooses its default columns from slot 12.
     */
    private String isPostAlphaAry[] = new String[14];
    private String curRankMethod = "";
    private boolean isPostAlpha = true;
    private boolean doRunThread = true;
    private Thread t;
    private boolean include;
    private Vector mySpedVector;
    /**
     * Parsed from the prevRanks parameter. When true, execute() skips every recalculation step and
     * loadRecords() shows the stored gpnuminclass instead of numInClassAry.
     */
    private boolean noRank;
    private PCLDataLink dlink;
    /**
     * Reassigned by every query method. Each result set is read before the next query replaces the
     * statement.
     */
    private PreparedStatement rankPS;
    /**
     * Report table returned by getMainPD(). It is replaced only when loadRecords() finds at least
     * one row, so an empty result leaves the previous table in place.
     */
    private PamsData mainPD = new  PamsData();
    private java.util.Date asof;
    private isSped spedStu;
    /**
     * Only the exact value RW lets execute() run zeroRanks() and calcRank(). A missing parameter
     * becomes empty and leaves stored ranks untouched.
     */
    private String perms = "NA";
    private String RW = "RW";
    private secAdd sa; 


    /**
     * Every parameter is read in its own try block, so a missing key whose null toString() throws
     * falls back to a default without affecting the others. The constructor ends by running the
     * whole pipeline, so creating the object writes to the database when permissions allow.
     */
    public trGPARankingReportWeb(Connection con, HashMap param, secAdd sa) {

        this.sa = sa; 
        dlink = new PCLDataLink(con);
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
            school = (String) param.get("school");
        } catch (Exception e) {
            school = "";
        }
        try {
            // For grades = 12, grade becomes 12. For 11,12, parseInt() fails quietly and grade
            // becomes 0, while calcRank() still ranks the full -1..12 range because gradeList
            // contains a comma.
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
            grade = parseInt(param.get("grades").toString());
        } catch (Exception e) {
            gradeList = "";
        }
        try {
            ethnic = StringUtil.formatCSV((String) param.get("ethnic"));
        } catch (Exception e) {
            ethnic = "";
        }
        try {
            gender = StringUtil.formatCSV((String) param.get("gender"));
        } catch (Exception e) {
            gender = "";
        }
        try {
            homeroomList = StringUtil.formatCSV((String) param.get("homeroom"), false);
        } catch (Exception e) {
            homeroomList = "";
        }
        try {
            counselorList = StringUtil.formatCSV((String) param.get("counselor"), false);
        } catch (Exception e) {
            counselorList = "";
        }
        try {
            teamList = StringUtil.formatCSV((String) param.get("team"), false);
        } catch (Exception e) {
            teamList = "";
        }
        try {
            advisorList = StringUtil.formatCSV((String) param.get("advisor"), false);
        } catch (Exception e) {
            advisorList = "";
        }
        try {
            clubList = StringUtil.formatCSV((String) param.get("club"));
        } catch (Exception e) {
            clubList = "";
        }
        try {
            sportList = StringUtil.formatCSV((String) param.get("sport"));
        } catch (Exception e) {
            sportList = "";
        }
        // sped filter
        try {
            // The scrubbed value is compared exactly. Any value other than All keeps checkSped
            // true, and loadRecords() then acts only on exclude or only.
            checkSpedS = StringUtil.scrub((String) param.get("checkSped"));
            if (checkSpedS.equals("All")) {
                checkSped = false;
            }
        } catch (Exception e) {
            checkSped = false;
        }
        // 504 
        try {
            check504S = StringUtil.scrub((String) param.get("check504"));
            if (check504S.equals("All")) {
                check504 = false;
            }
        } catch (Exception e) {
            check504 = false;
        }

        try {
            if (param.get("checkLEP") != null) {
                checkLEP = (String) param.get("checkLEP");
            } else {
                checkLEP = "";
            }
        } catch (Exception e) {
            checkLEP = "";
        }
        try {
            specList = StringUtil.formatCSV((String) param.get("spec"));
        } catch (Exception e) {
            specList = "";
        }
        try {
            progList = StringUtil.formatCSV((String) param.get("program"));
        } catch (Exception e) {
            progList = "";
        }

        try {
            // The include flag picks the column suffix: i when repGrades is true and r otherwise,
            // for example gpcumgpaalpui versus gpcumgpaalpur.
            incRepGrades = param.get("repGrades").toString();
            include = incRepGrades.equalsIgnoreCase("true");
        } catch (Exception e) {
            incRepGrades = "";
        }
        try {
            prevRanks = param.get("prevRanks").toString();
        } catch (Exception e) {
            prevRanks = "";
        }
        // Boolean.valueOf is false for anything but true, so only an explicit true widens the
        // leave-code filter to also accept codes 61 and C1.
        try {
            earlyGradboolean = Boolean.valueOf(param.get("earlyGrad").toString()).booleanValue();
        } catch (Exception e) {
            earlyGradboolean = false;
        }
        try {
            // Defaults to true when absent, so students with entry codes PP, NR or EV are excluded
            // unless the caller passes false.
            excludeNRboolean = Boolean.valueOf(param.get("excludeNR").toString()).booleanValue();
        } catch (Exception e) {
            excludeNRboolean = true;
        }
        try {
            specialEdExclusion = param.get("specialEdExclusion").toString();
        } catch (Exception e) {
            specialEdExclusion = "";
        }
        // Empty input gives an empty excludeCodes, which makes isSped() skip both the code match
        // and the SPEC code-store lookup.
        StringTokenizer st = new StringTokenizer(specialEdExclusion, ",");
        int i = 0;
        while (st.hasMoreTokens()) {
            excludeCodes.add(st.nextToken());
        }

        try {
            displayType = param.get("displayType").toString();
        } catch (Exception e) {
            displayType = "";
        }
        try {
            minUnits = Float.parseFloat((String) param.get("minUnits"));
        } catch (Exception e) {
            minUnits = 0F;
        }
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "yyyy-MM-dd";
        try {

            // A missing asof leaves the cast null, so the format call throws. The catch then falls
            // back to the current date, formatted as yyyy-MM-dd.
            asof = (java.util.Date) param.get("asof");
            dateform.applyPattern(dateformat);
            asOfdate = dateform.format((java.util.Date) param.get("asof"));
        } catch (Exception e) {
            asof = new java.util.Date();
            asOfdate = dateform.format(new java.util.Date());
        }
        try {
            ageFrom = param.get("ageFromT").toString();
        } catch (Exception e) {
            ageFrom = "0";
        }
        try {
            ageThru = param.get("ageToT").toString();
        } catch (Exception e) {
            ageThru = "100";
        }
        try {
            // noRank reads prevRanks a second time, parsed as a boolean, while prevRanks itself
            // keeps the raw string.
            noRank = Boolean.valueOf(param.get("prevRanks").toString()).booleanValue();
        } catch (Exception e) {
            noRank = false;
        }
         try {
            perms = param.get("permissions").toString();
        } catch (Exception e) {
            perms = "";
        }
        // spedStu serves isSped() during ranking. loadRecords() builds its own district-scoped
        // isSped for its filter.
        spedStu = new isSped(asof, dlink.getConnection());
        mySpedVector = new Vector();

        // ExecutionThread is a plain inner class, so run() executes the pipeline synchronously
        // before the constructor returns.
        ExecutionThread ET = new ExecutionThread();
        ET.run();
    }

/**
 * Reruns loadRecords() on every call, so the table reflects the current stored ranks, including
 * any updateRank() changes.
 */
public PamsData getMainPD() {
        loadRecords();
        return mainPD;
    }
    /**
     * Writes a hand-entered rank for one student in the current district and year, with no school
     * or grade condition, and stamps the date and user name.
     */
    public void updateRank(HashMap param,secAdd sa) {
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
        int oIndex = -1;
        // The value may arrive in the display format built by loadRecords(), e.g. 5  of  240.
        // Everything before the first o is kept and trimmed, giving 5.
        if (newVal.contains("of")) {
            oIndex = newVal.indexOf("o");
            newVal = newVal.substring(0, oIndex).trim();
        } else {
            newVal = newVal.trim();
        }

        GregorianCalendar realDate = new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        SimpleDateFormat timeform = new SimpleDateFormat();
        String dateformat = "yyyy-MM-dd";
        String timeformat = " hh:mm ";
        String currdate = null;
        // The three-second shift changes the formatted date only when the call lands just before
        // midnight.
        realDate.add(Calendar.SECOND, 3);

        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());
        timeform.applyPattern(timeformat);
        String changeWho = sa.getUserName();
        // User names are cut to 25 characters before being stored in gprankwho.
        if (changeWho.length() > 25) {
            changeWho = changeWho.substring(0, 25);
        }
        String sql = "update stugpa set gprankinclass = ?,"
                + " gprankdate = ?,"
                + " gprankwho = ?"
                + " where gpdistrict = ? and gpyear = ?" + " and gpsidno = ?";
        try {
            // Arguments bind in order to the six placeholders, so this list must stay aligned with
            // the SQL text.
            update(sql, new Vector<String>(Arrays.asList(newVal, currdate, changeWho, district, year, sidno)));
            miscLogFile.log(sa.getUserName(), _Class(), "UPDATE SQL " + sql);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), _Class(), sql);
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRank()", e.getStackTrace());
        }
    }
    /**
     * Builds mainPD from one joined stugpa/stu0001 query. SQL conditions narrow rows by district,
     * school, grades, demographics, leave and entry codes, then Java checks drop rows by sped,
     * 504, program, spec, sport, club and age. Rows with a stored rank of 0 are skipped, and each
     * remaining student fills one 19-column row.
     */
    private void loadRecords() {

        isSped sped = null;
        is504 my504 = null;
        isInCodeStore inPrograms = null;
        isInCodeStore inSpec = null;
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        DecimalFormat df = new DecimalFormat("0.0000");
        // District 010 shows GPAs with two decimals and all others with four, so 3.456789 prints
        // as 3.46 or 3.4568. calcRank() applies the same rule when comparing for ties.
        if (district.equals("010")) {
            df = new DecimalFormat("0.00");
        }
        DecimalFormat df2 = new DecimalFormat("0.00");
        Statement stmt = null;
        ResultSet rs = null;
        String totalPoints = EMPTY_STRING;

        String type = getRankOn();
        type = getNumMeth();
        if (type.length() == 0) {
            type = getAlpMeth();
        }
        char c;
        if (include) {
            c = 'i';
        } else {
            c = 'r';
        }
        // Unknown display types fall into the final else branch and read the same columns as ALPHA
        // BASIC.
        if (displayType == null) {
            displayType = "ALPHA BASIC";
        }
        // The possible-GPA column read per row. Numeric types switch to gpcumgpanumposs, but
        // several display types later replace the value read with a fixed scale.
        String sAttemptedGpa = "gpcumgpaalpposs";
        if (displayType.equals("ALPHA BASIC")) {
            sGpaU = "gpcumgpaalpu" + c;
            totalPoints = "gpcumtotalqpu" + c;
        } else if (displayType.equals("ALPHA LOADED")) {
            sGpaU = "gpcumgpaalpl" + c;
            totalPoints = "gpcumtotalqpl" + c;
        } else if (displayType.equals("ALPHA RAW")) {
            sGpaU = "gpcumgparaw" + c;
            totalPoints = "gpcumtotalqpu" + c;
        } else if (displayType.equals("NUMERIC BASIC")) {
            sGpaU = "gpcumgpanumu" + c;
            totalPoints = "gpcumtotalnpu" + c;
            sAttemptedGpa = "gpcumgpanumposs";
        } else if (displayType.equals("NUMERIC LOADED")) {
            sGpaU = "gpcumgpanuml" + c;
            totalPoints = "gpcumtotalnpl" + c;
            sAttemptedGpa = "gpcumgpanumposs";
        } else {
            sGpaU = "gpcumgpaalpu" + c;
            totalPoints = "gpcumtotalqpu" + c;
        }

        String lowGrade = "gpcumlow" + c;
        String sGd = this.grade < 10 ? "0" + this.grade : "" + this.grade;
        // The GPA, low-grade and total columns are named from c and displayType, and the loop
        // below reads them back by the same names. The two must therefore change together.
        String sql = "select gpsidno, gpcarnunitsp, gpcarnunitse," + sGpaU + ", " + sAttemptedGpa + ", " + lowGrade + ", " + totalPoints + ", "
                + "gprankinclass, gpnuminclass, gprankdate, gprankwho, "
                + "stlname, stfname, stmidname, stbirthdate, stethnic, stgender, stgrade, stdistrict, stschool, stu0001.recnum as stuRecnum, styear "
                + "from stugpa, stu0001 where stdistrict = gpdistrict and gpdistrict=? ";
        Vector<String> args = new Vector<String>();
        args.add(district);
        // Each list filter is added only when its list is neither empty nor a bare ''.
        if (!gender.equals("") && !gender.equals("''")) {
            sql += "and stgender in (" + gender + ") ";
        }
        if (!ethnic.equals("") && !ethnic.equals("''")) {
            sql += "and stethnic in (" + ethnic + ") ";
        }
        if (!homeroomList.equals("") && !homeroomList.equals("''")) {
            sql += "and sthomeroom in (" + homeroomList + ") ";
        }
        if (!counselorList.equals("") && !counselorList.equals("''")) {
            sql += "and stcounselor in (" + counselorList + ") ";
        }
        if (!teamList.equals("") && !teamList.equals("''")) {
            sql += "and stteam in (" + teamList + ") ";
        }
        if (!advisorList.equals("") && !advisorList.equals("''")) {
            sql += "and stadvisor in (" + advisorList + ") ";
        }

        // checkLEP is matched case-insensitively. Any value other than LEP Only or Non LEP adds no
        // condition.
        if (checkLEP.equalsIgnoreCase("LEP Only")) {
            sql += "and stenglishprof = '02' ";
        }
        if (checkLEP.equalsIgnoreCase("Non LEP")) {
            sql += "and (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
        }

        // School 700 adds no school condition, so every school in the district is included.
        // Otherwise the school is bound as the second argument, ahead of year.
        if (!school.equals("700")) {
            sql += "and gpschool=? and stschool = gpschool ";
            args.add(school);
        }
        sql += "and gpyear=? and gpgrade in (" + gradeList + ") and gpyear = styear ";
        args.add(year);

        // With earlyGrad, a student is kept if there is no leave date, the leave date is on or
        // after asOfdate, or the leave code is 61, C1 or 70. Without it, a student is kept if
        // there is no leave code, the leave date is on or after asOfdate, or the code is 70. stold
        // Y always excludes. setNumInClassAry(), createVector() and calcRank() repeat this block.
        if (asOfdate != null && asOfdate.length() != 0) {
            if (earlyGradboolean) {
                sql += "and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '"
                        + asOfdate + "' or stlcode = '61' or stlcode = 'C1' or stlcode = '70') ";
            } else {
                sql += "and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '"
                        + asOfdate + "' or stlcode = '70') ";
            }
        } else {
            if (earlyGradboolean) {
                sql += "and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1' or stlcode = '70') ";
            } else {
                sql += "and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '70') ";
            }
        }
        if (excludeNRboolean) {
            sql += "AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) ";
        }

        // The table is emitted in the order of the stored gprankinclass value.
        sql += "and stsidno = gpsidno " +
                "order by gprankinclass ";
        miscLogFile.log(sa.getUserName(), _Class(), "loadRecords() loadRecordsQuery: " + sql);

        int row = 0;
        try {
            rankPS = prepare(sql, args);
            rs = rankPS.executeQuery();
            java.util.Date checkDate = new java.util.Date();
            // asOfdate is tried first as MM/dd/yyyy, then as yyyy-MM-dd, the form the constructor
            // writes. If both fail, the current date is used for the code-store, sped and 504
            // lookups.
            if (asOfdate != null && asOfdate.length() != 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    checkDate = dateFormat.parse(asOfdate);
                } catch (Exception e) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        checkDate = dateFormat.parse(asOfdate);
                    } catch (Exception e1) {
                        checkDate = new java.util.Date();

                    }
                }
            }

            // code store lookups only for the filters that were supplied
            if (!specList.equals("''") && !specList.equals("")) {
                // Each lookup is built once per call with checkDate and stays null when its list
                // is empty. The row filters below test the same emptiness condition before using
                // it.
                inSpec = new isInCodeStore(checkDate, dlink.getConnection(), district, "SPEC", specList);
            }
            if (!clubList.equals("''") && !clubList.equals("")) {
                inClubs = new isInCodeStore(checkDate, dlink.getConnection(), district, "CLUBS", clubList);
            }
            if (!sportList.equals("''") && !sportList.equals("")) {
                inSports = new isInCodeStore(checkDate, dlink.getConnection(), district, "SPORTS", sportList);
            }
            if (!progList.equals("''") && !progList.equals("")) {
                inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), district, "PROGRAMS", progList);
            }
            // sped and my504 exist only when their filter is active, matching the guarded uses in
            // the loop.
            if (checkSped) {
                sped = new isSped(checkDate, district, dlink.getConnection());
            }
            if (check504) {
                my504 = new is504(checkDate, dlink.getConnection(), district);
            }


            // rs.last() is false for an empty result, so no table is rebuilt. Otherwise the cursor
            // returns to the first row for the do/while loop.
            if (rs.last()) {

                int count = rs.getRow();
                rs.first();
                mainPD = new PamsData();
                // The header order fixes the column indexes 0 to 18 used by setElementAt() below.
                mainPD.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"SIDNO", "NAME", "AGE", "ETH", "GEN", "GRD", "UNITS PU", "UNITS EA", "GPA", "GPA ATT", "LOW", "TOTAL PTS", "RANK", "RANKED BY", "LAST RANKED", "DISTRICT", "SCHOOL", "YEAR", "RECNUM"})));

                do {

                    String sidno = StringUtil.scrub(rs.getString("gpsidno"));

                    if (checkSped) {
                        if (checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)) {
                            count--;
                            // A continue inside a do/while jumps to the rs.next() test, so a
                            // filtered row still advances the cursor.
                            continue;
                        } else if (checkSpedS.equals("only") & !sped.isSpedStudent(sidno)) {
                            count--;
                            continue;
                        }
                    }
                    if (check504) {
                        if (check504S.equals("exclude") & my504.is504(sidno)) {
                            count--;
                            continue;
                        } else if (check504S.equals("only") & !my504.is504(sidno)) {
                            count--;
                            continue;
                        }
                    }

                    // Program, spec, sport and club filters keep a student only when the matching
                    // code store holds that student.
                    if (!progList.equals("''") && !progList.equals("") && !inPrograms.isInCodeStore(sidno)) {
                        count--;
                        continue;
                    }
                    if (!specList.equals("''") && !specList.equals("") && !inSpec.isInCodeStore(sidno)) {
                        count--;
                        continue;
                    }
                    if (!sportList.equals("''") && !sportList.equals("") && !inSports.isInCodeStore(sidno)) {
                        count--;
                        continue;
                    }
                    if (!clubList.equals("''") && !clubList.equals("") && !inClubs.isInCodeStore(sidno)) {
                        count--;
                        continue;
                    }

                    // Null unit columns become 0 so the Float.parseFloat() calls below do not
                    // fail.
                    String carnunitsp = rs.getString("gpcarnunitsp");
                    if (carnunitsp == null) {
                        carnunitsp = "0";
                    }
                    String carnunitse = rs.getString("gpcarnunitse");
                    if (carnunitse == null) {
                        carnunitse = "0";
                    }
                    // A grade of -1 reads slot 12, and any other value reads its own slot. Every
                    // slot holds the same count from setNumInClassAry().
                    int gd = this.grade != -1 ? this.grade : 12;

                    // With prevRanks true, the count stored with the ranks is shown. Otherwise the
                    // count just computed is used, e.g. 240.
                    String numinclass = noRank ? StringUtil.scrub(rs.getString("gpnuminclass")) : "" + numInClassAry[gd];
                    String rankinclass = StringUtil.scrub(rs.getString("gprankinclass"));
                    String rankwho = StringUtil.scrub(rs.getString("gprankwho"));
                    String recdate = StringUtil.scrub(rs.getString("gprankdate"));
                    // A missing or unreadable GPA column reads as 0 rather than aborting the row.
                    float gpaU = 0f;
                    try {
                        gpaU = rs.getFloat(sGpaU);
                    } catch (Exception e) {
                        gpaU = 0f;
                    }
                    float gpaAttempted = 0f;
                    try {
                        gpaAttempted = rs.getFloat(sAttemptedGpa);
                    } catch (Exception e) {
                        gpaAttempted = 0f;
                    }
                    String lowGrd = (rs.getString(lowGrade) != null ? rs.getString(lowGrade).trim() : EMPTY_STRING);
                    float totU = 0f;
                    try {
                        totU = rs.getFloat(totalPoints);
                    } catch (Exception e) {
                        totU = 0f;
                    }
                    // Stored rank 0 is left out of the table. After a full run, calcRank() has
                    // already turned any remaining zeros into 3333.
                    if (!rankinclass.equals("0")) {
                        String fname = "";
                        String lname = "";
                        String midname = "";
                        String age = "";
                        String ethnic = "";
                        String gender = "";
                        String grade = "";
                        fname = rs.getString("stfname");
                        fname = fname != null ? fname.trim() : "";

                        lname = rs.getString("stlname");
                        lname = lname != null ? lname.trim() : "";
                        midname = rs.getString("stmidname");
                        midname = midname != null ? midname.trim() : "";

                        // An empty birth date gives age 0, which the default range 0 to 100 still
                        // accepts.
                        age = age(StringUtil.scrub(rs.getString("stbirthdate")));

                        // age range filter, skipped when ageThru is not positive
                        if (parseInt(ageThru) <= 0) {
                        } else if (parseInt(ageFrom) <= parseInt(age) && parseInt(ageThru) >= parseInt(age)) {
                        } else {
                            // Students outside ageFrom..ageThru are skipped before a row is added,
                            // so row stays in step with the table.
                            continue;
                        }

                        ethnic = StringUtil.scrub(rs.getString("stethnic"));
                        // Blank ethnic and gender values are shown as 9 and 0.
                        if (ethnic.equals("")) {
                            ethnic = "9";
                        }

                        gender = StringUtil.scrub(rs.getString("stgender"));
                        if (gender.equals("")) {
                            gender = "0";
                        }
                        grade = StringUtil.scrub(rs.getString("stgrade"));
                        String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                        String styear = StringUtil.scrub(rs.getString("styear"));
                        String stschool = StringUtil.scrub(rs.getString("stschool"));
                        String recnum = StringUtil.scrub(rs.getString("stuRecnum"));


                        try {
                            // A blank row the width of the header is added first so each cell can
                            // then be set by index. row counts only added rows, so it matches the
                            // getRow() indexes.
                            Vector temp = new Vector();
                            for (int k = 0; k < mainPD.get_HEADER().size(); k++) {
                                temp.add("");
                            }
                            try {
                                mainPD.addRow(temp);
                            } catch (Exception e) {
                                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "ErrorL loadRecords()", e.getStackTrace());
                            }
                            mainPD.getRow(row).setElementAt(sidno, 0);
                            mainPD.getRow(row).setElementAt(lname + ", " + fname + " " + midname, 1);
                            mainPD.getRow(row).setElementAt(age, 2);
                            mainPD.getRow(row).setElementAt(ethnic, 3);
                            mainPD.getRow(row).setElementAt(gender, 4);
                            mainPD.getRow(row).setElementAt(grade, 5);
                            mainPD.getRow(row).setElementAt(Float.parseFloat(carnunitsp), 6);
                            mainPD.getRow(row).setElementAt(Float.parseFloat(carnunitse), 7);
                            mainPD.getRow(row).setElementAt(df.format(gpaU), 8);
                            // ALPHA BASIC and ALPHA RAW show a possible GPA of 4.0 and NUMERIC
                            // BASIC shows 100.0. The other display types keep the value read from
                            // the possible-GPA column.
                            if (displayType.equals("ALPHA BASIC")) {
                                gpaAttempted = 4.0F;
                            } else if (displayType.equals("ALPHA RAW")) {
                                gpaAttempted = 4.0F;
                            } else if (displayType.equals("NUMERIC BASIC")) {
                                gpaAttempted = 100.0F;
                            }
                            mainPD.getRow(row).setElementAt(df.format(gpaAttempted), 9);
                            mainPD.getRow(row).setElementAt(lowGrd, 10);
                            mainPD.getRow(row).setElementAt(df2.format(totU), 11);
                            String spc = "";
                            // Pads between the rank and "of" by half the shortfall from seven
                            // characters. Rank 12 gives n = 5 and two spaces (12  of  240); rank
                            // 1111 gives n = 3 and one space.
                            int n = 7 - ("" + rankinclass).length();
                            for (int i = 0; i < n / 2; i++) {
                                spc += " ";
                            }
                            mainPD.getRow(row).setElementAt(rankinclass + spc + "of  " + numinclass, 12);
                            mainPD.getRow(row).setElementAt(rankwho, 13);
                            mainPD.getRow(row).setElementAt(recdate, 14);
                            mainPD.getRow(row).setElementAt(stdistrict, 15);
                            mainPD.getRow(row).setElementAt(stschool, 16);
                            mainPD.getRow(row).setElementAt(styear, 17);
                            mainPD.getRow(row).setElementAt(recnum, 18);
                        } catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: loadRecords()", e.getStackTrace());
                        }
                        row++;
                    }

                } while (rs.next());
            }

            // SQL and null-pointer failures are logged with the query and leave mainPD with the
            // rows added so far.
            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "loadRecords() SQL error: " + sql + "\n" + e);
        } catch (NullPointerException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "loadRecords() NullPointer error: " + sql);
        }
    }

    /**
     * Computes whole years between a yyyy-MM-dd birth date and the date from getCurrentDate(). Any
     * parse failure leaves the result at 0 and logs the stack trace.
     */
    private String age(String birth) {
        String ageS = "0";
        miscLogFile.log(sa.getUserName(), _Class(), "age(): " + birth);
        if (birth.isEmpty()) {
            return "0";
        }
        try {
            StringTokenizer str = new StringTokenizer(getCurrentDate(), "/");
            String mon = str.nextToken();
            String day = str.nextToken();
            String year = str.nextToken();

            StringTokenizer str2 = new StringTokenizer(birth, "-");
            String byear = str2.nextToken();
            String bmon = str2.nextToken();
            String bday = str2.nextToken();

            int age;
            // A birthday still ahead in the current year subtracts one from the year difference.
            // That covers a birth month after the current month (6 against 5) and the same month
            // with a later day (20 against 10).
            if (Integer.parseInt(bmon) > Integer.parseInt(mon)) {
                age = Integer.parseInt(year) - Integer.parseInt(byear) - 1;
            } else {
                if (Integer.parseInt(bmon) == Integer.parseInt(mon)) {
                    if (Integer.parseInt(bday) > Integer.parseInt(day)) {
                        age = Integer.parseInt(year) - Integer.parseInt(byear) - 1;
                    } else {
                        age = Integer.parseInt(year) - Integer.parseInt(byear);
                    }
                } else {
                    age = Integer.parseInt(year) - Integer.parseInt(byear);
                }
            }
            ageS = String.valueOf(age);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "age error: ", e.getStackTrace());
        }
        return ageS;
    }
    /**
     * Returns the as-of date as MM/dd/yyyy, the slash-separated form age() splits. Only an empty
     * asOfdate falls back to the current date.
     */
    private String getCurrentDate() {
        if (asOfdate != null && asOfdate.length() != 0) {
            return new SimpleDateFormat("MM/dd/yyyy").format(asof);
        }
        String repdate = null;

        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "MM/dd/yyyy";
        String currdate = null;

        GregorianCalendar realDate = new GregorianCalendar();
        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());

        return currdate;
    }

    /**
     * Stops and releases t when one has been assigned; otherwise it does nothing.
     */
    public void dispose() {
        if (t != null) {
            t.stop();
            t = null;
        }
    }

    void debug(String msg) {
        if (STANDARD_DBG) {
            miscLogFile.log(sa.getUserName(), _Class(), msg);
        }
    }

    void debug(Exception e) {
        if (!STANDARD_DBG) {
            return;
        }
        if (EXCEPTION_DBG) {
            miscLogFile.log(sa.getUserName(), _Class(), e.getMessage());
        }
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects, including null, so blank switches bounds
     * act as grade 0.
     */
    private int parseInt(String sint) {
        int i = 0;
        try {
            i = Integer.parseInt(sint);
        } catch (NumberFormatException e) {
            debug("Could not parse '" + sint + "':I");
            i = 0;
        }
        return i;
    }

    /**
     * Scans rectype 13 switches rows for this district, school (unless 700) and year, returning
     * swtrrankon from the first row whose grade range covers grade. No match, an empty result or
     * an SQL error yields A.
     */
    private String getRankOn() {

        ResultSet rs = null;
        String sql = "select swtrgdfrom, swtrgdthru, swtrrankon"
                + " from switches where  swdistrict=?";
        Vector<String> args = new Vector<String>();
        args.add(district);
        if (!school.equals("700")) {
            sql += " and swschool=?";
            args.add(school);
        }
        sql += " and swyear=? and swrectype='13'";
        args.add(year);

        int i = 0;
        try {
            rankPS = prepare(sql, args);
            rs = rankPS.executeQuery();

            // On an empty result first() returns false and the first getString throws
            // SQLException. That exception lands in the catch, which leads to the A fallback.
            rs.first();
            do {
                String gdfm = EMPTY_STRING;
                String gdto = EMPTY_STRING;
                String rankon = EMPTY_STRING;


                try {
                    gdfm = rs.getString("swtrgdfrom").trim();
                } catch (java.lang.NullPointerException e) {
                    gdfm = EMPTY_STRING;
                }
                try {
                    gdto = rs.getString("swtrgdthru").trim();
                } catch (java.lang.NullPointerException e) {
                    gdto = EMPTY_STRING;
                }
                try {
                    rankon = rs.getString("swtrrankon").trim();
                } catch (java.lang.NullPointerException e) {
                    rankon = EMPTY_STRING;
                }



                // Blank bounds parse to 0, so a row with both bounds blank matches only grade 0.
                int iGdfm = parseInt(gdfm), iGdto = parseInt(gdto);

                // Rows are tried in result order and the first covering range wins. Overlapping
                // ranges later in the result are ignored.
                if (grade >= iGdfm & grade <= iGdto) {
                    return rankon;
                }

            } while (rs.next());

            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "SQL error: " + e);
        }


        return A_STRING;
    }

    /**
     * Same scan as getRankOn() but returns swtralphonor. calcRank() and loadRecords() call it only
     * when getNumMeth() returns an empty string.
     */
    private String getAlpMeth() {

        ResultSet rs = null;
        String sql = "select swtrgdfrom, swtrgdthru, swtralphonor"
                + " from switches where  swdistrict=?";
        Vector<String> args = new Vector<String>();
        args.add(district);
        if (!school.equals("700")) {
            sql += " and swschool=?";
            args.add(school);
        }
        sql += " and swyear=? and swrectype='13'";
        args.add(year);


        int i = 0;
        try {
            rankPS = prepare(sql, args);
            rs = rankPS.executeQuery();

            rs.first();
            do {
                String gdfm = EMPTY_STRING;
                String gdto = EMPTY_STRING;
                String alphonor = EMPTY_STRING;


                try {
                    gdfm = rs.getString("swtrgdfrom").trim();
                } catch (java.lang.NullPointerException e) {
                    gdfm = EMPTY_STRING;
                }
                try {
                    gdto = rs.getString("swtrgdthru").trim();
                } catch (java.lang.NullPointerException e) {
                    gdto = EMPTY_STRING;
                }
                try {
                    alphonor = rs.getString("swtralphonor").trim();
                } catch (java.lang.NullPointerException e) {
                    alphonor = EMPTY_STRING;
                }



                int iGdfm = parseInt(gdfm), iGdto = parseInt(gdto);

                if (grade >= iGdfm & grade <= iGdto) {
                    return alphonor;
                }

            } while (rs.next());

            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "SQL error: " + e);
        }

        return A_STRING;
    }

    /**
     * Same scan, returning swtrnumhonor. Its fallback is the empty string rather than A, and a
     * matching row with a blank value also returns empty; either way callers then use
     * getAlpMeth().
     */
    private String getNumMeth() {

        ResultSet rs = null;
        String sql = "select swtrgdfrom, swtrgdthru, swtrnumhonor"
                + " from switches where  swdistrict=?";
        Vector<String> args = new Vector<String>();
        args.add(district);
        if (!school.equals("700")) {
            sql += " and swschool=?";
            args.add(school);
        }
        sql += " and swyear=? and swrectype='13'";
        args.add(year);


        int i = 0;
        try {
            rankPS = prepare(sql, args);
            rs = rankPS.executeQuery();

            rs.first();
            do {
                String gdfm = EMPTY_STRING;
                String gdto = EMPTY_STRING;
                String numhonor = EMPTY_STRING;


                try {
                    gdfm = rs.getString("swtrgdfrom").trim();
                } catch (java.lang.NullPointerException e) {
                    gdfm = EMPTY_STRING;
                }
                try {
                    gdto = rs.getString("swtrgdthru").trim();
                } catch (java.lang.NullPointerException e) {
                    gdto = EMPTY_STRING;
                }
                try {
                    numhonor = rs.getString("swtrnumhonor").trim();
                } catch (java.lang.NullPointerException e) {
                    numhonor = EMPTY_STRING;
                }



                int iGdfm = parseInt(gdfm), iGdto = parseInt(gdto);

                if (grade >= iGdfm & grade <= iGdto) {
                    return numhonor;
                }

            } while (rs.next());

            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "SQL error: " + e);
        }

        return EMPTY_STRING;
    }

    /**
     * Decides whether specialEdExclusion removes a student from ranking. It builds the student's
     * codes (GT when gifted; RI, RE or RC from placement codes 1, 2 or 3) and returns true when
     * any exclusion code is among them. It also returns true when exclusion codes exist and inSpec
     * holds the student. With exclusions GT,RI, for example, a gifted student returns true.
     */
    private boolean isSped(String sidno, isInCodeStore inSpec) {

        // mySpedVector is a field rebuilt on every call, so it holds only the latest student's
        // codes.
        mySpedVector = new Vector();

        if (spedStu.isGiftedTalented(sidno)) {
            mySpedVector.add("GT");
        }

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

        String assessCode = EMPTY_STRING;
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

        // Null, empty and 0 IDs are never excluded. createVector() and setNumInClassAry()
        // substitute 0 when an ID cannot be read.
        if (sidno == null) {
            return false;
        }
        if (sidno.length() == 0 || sidno.equals("0")) {
            return false;
        }
        String mySpedCode = EMPTY_STRING;

        if (!mySpedVector.isEmpty()) {
            int exSize = excludeCodes.size();
            for (int j = 0; j < exSize; j++) {
                if (mySpedVector.contains(excludeCodes.elementAt(j).toString())) {
                    return true;
                }
            }
        }
        // The SPEC lookup runs only when at least one exclusion code was given. Without codes, no
        // student is excluded here.
        int exSize = excludeCodes.size();
        if (exSize > 0) {
            if (inSpec.isInCodeStore(sidno)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Runs the pipeline in a fixed order because each step depends on state left by the previous
     * one. The doRunThread checks end the run early when the flag is false, and the timing lines
     * log through debug().
     */
    private void execute() {

        long t1 = System.currentTimeMillis();
        if (!doRunThread) {
            return;
        }

        // zero out the ranks before recalculating
        if (!noRank && perms.equals(RW)) {
            // Resetting ranks to 0 first lets calcRank() later mark records its ranking query
            // never reached as 3333.
            zeroRanks();
        }
        long t2 = System.currentTimeMillis();
       debug("Create Index2: " + ((t2 - t1) / 1000.0));
        if (!doRunThread) {
            return;
        }

        t1 = System.currentTimeMillis();
        if (!noRank) {
            // studentVector must be filled before setNumInClassAry() and calcRank(), since both
            // call hasLowCred(), which searches it.
            createVector();
        }
        t2 = System.currentTimeMillis();
        debug("Create Vector: " + ((t2 - t1) / 1000.0));
        if (!doRunThread) {
            return;
        }

        t1 = System.currentTimeMillis();
        if (!noRank) {
            // numInClassAry is filled here; calcRank() stores it as the class size and
            // loadRecords() displays it.
            setNumInClassAry();
        }
        t2 = System.currentTimeMillis();
       debug("Set Num In Class: " + ((t2 - t1) / 1000.0));
        if (!doRunThread) {
            return;
        }


        t1 = System.currentTimeMillis();
        if (!noRank) {
            // setAlphaNumAry() must come before setRankMethodAry(), which reads isPostAlphaAry[12]
            // for its default columns.
            setAlphaNumAry();
        }
        t2 = System.currentTimeMillis();
       debug("Set Alpha Num: " + ((t2 - t1) / 1000.0));
        if (!doRunThread) {
            return;
        }

        t1 = System.currentTimeMillis();
        if (!noRank) {
            setRankMethodAry();
        }
        t2 = System.currentTimeMillis();
       debug("Set Rank Array: " + ((t2 - t1) / 1000.0));
        if (!doRunThread) {
            return;
        }

        t1 = System.currentTimeMillis();
        if (!noRank && perms.equals(RW)) {
            // calcRank() needs numInClassAry, tieAry, tieBreakAry, rankMethodAry and
            // isPostAlphaAry from the steps above. It runs only with RW permission.
            calcRank();
        }
        t2 = System.currentTimeMillis();
       debug("Calc Rank: " + ((t2 - t1) / 1000.0));
        if (!doRunThread) {
            return;
        }

        t1 = System.currentTimeMillis();
        // loadRecords() runs even when ranking is skipped, so a read-only or prevRanks request
        // still builds the table.
        loadRecords();
        t2 = System.currentTimeMillis();


       debug("Load Records: " + ((t2 - t1) / 1000.0));

    }

    /**
     * Counts stu0001 students who would be ranked, applying the same leave, entry-code and fcode
     * conditions as calcRank(), then subtracts those excluded by isSped() or hasLowCred(). The
     * count is written to every slot of numInClassAry.
     */
    private void setNumInClassAry() {

        ResultSet rs = null;
        String sql = "select stsidno from stu0001"
                + " where  stdistrict=?";
        Vector<String> args = new Vector<String>();
        args.add(district);
        if (!school.equals("700")) {
            sql += " and stschool=?";
            args.add(school);
        }
        sql += " and styear=? and stgrade in (" + gradeList + ")";
        args.add(year);

        if (asOfdate != null && asOfdate.length() != 0) {
            if (earlyGradboolean) {
                sql += " and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '"
                        + asOfdate + "' or stlcode = '61' or stlcode = 'C1' or stlcode = '70') ";
            } else {
                sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '"
                        + asOfdate + "' or stlcode = '70') ";
            }
        } else {
            if (earlyGradboolean) {
                sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1' or stlcode = '70') ";
            } else {
                sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '70') ";
            }
        }
        if (excludeNRboolean) {
            sql += "AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) ";
        }
        sql += " and (not stfcode in('A', 'B', 'D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X' , 'Z') or stfcode is null)";

        int count = 0, count1 = 0;
        try {
            miscLogFile.log(sa.getUserName(), _Class(), "count sql: " + sql);
            rs = prepare(sql, args).executeQuery();
            rs.last();
            rs.first();
            String tempSidno = "";
            // count starts at 1 before the loop, and the final -1 cancels it. For example, 250
            // rows with 10 excluded give 251 - 10 - 1 = 240.
            count++;

            // The SPEC store is built from specialEdExclusion, with a bare '' treated as no codes,
            // in the same way calcRank() builds its store.
            String SpecCodeList = StringUtil.formatCSV(specialEdExclusion);

            if (SpecCodeList.equals("''")) {
                SpecCodeList = "";
            }
            isInCodeStore inSpec = new isInCodeStore(asof, dlink.getConnection(), district, "SPEC", SpecCodeList);
            do {
                count++;
                try {
                    tempSidno = rs.getString("stsidno");
                } catch (java.lang.NullPointerException e) {
                    tempSidno = "0";
                }
                if (isSped(tempSidno, inSpec) || hasLowCred(tempSidno)) {
                    count1++;
                }
            } while (rs.next());
            // i = -1 maps to slot 13, so slots 0 to 13 all receive the same total; per-grade
            // counts are not kept.
            for (int i = -1; i < 13; i++) {
                try {
                    int gd = i == -1 ? 13 : i;
                    numInClassAry[gd] = (count - count1) - 1;
                    debug("numInClassAry[" + gd + "] = " + numInClassAry[gd] + " count:" + count + " count1:" + count1 + " -1");
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: setNumClassAry()", e.getStackTrace());
                }
            }
        } catch (SQLException e) {
            // An empty result or an SQL error leaves numInClassAry unchanged, which on a first run
            // means zeros.
            debug(e);
        }
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            debug("Could not close statment/resultset." + e);
        }
    }

    /**
     * Finds the student's first entry in studentVector and reports whether earned units fall below
     * minUnits. A student not in the vector is never treated as low-credit.
     */
    boolean hasLowCred(String sidno) {
        String sid = "";
        float cred = 0f;
        String rec[] = null;
        for (int i = 0; i < studentVector.size(); i++) {
            rec = (String[]) studentVector.elementAt(i);
            if (rec[0].equals(sidno)) {
                // Null units become -1. With the default minUnits of 0, a student with no earned
                // units recorded therefore counts as low-credit and is stamped 2222.
                if (rec[1] == null) {
                    rec[1] = "-1";
                }
                cred = parseFloat(rec[1]);
                return cred < minUnits;
            }
        }
        return false;
    }

    /**
     * Appends a {sidno, gpcarnunitse} pair for every stugpa row of the district, school and year
     * that passes the leave, entry-code and fcode conditions. It covers all grades rather than
     * only gradeList. Entries accumulate, since nothing here clears studentVector.
     */
    public void createVector() {
        ResultSet rs = null;
        String sql = "select gpsidno,gpcarnunitse from stu0001,stugpa "
                + "where gpdistrict=? and stdistrict = gpdistrict";
        Vector<String> args = new Vector<String>();
        args.add(district);
        if (!school.equals("700")) {
            sql += " and gpschool =? ";
            args.add(school);
        }
        sql += " and gpyear=? and stu0001.stsidno = gpsidno and gpyear = styear";
        args.add(year);

        if (asOfdate != null && asOfdate.length() != 0) {
            if (earlyGradboolean) {
                sql += " and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '"
                        + asOfdate + "' or stlcode = '61' or stlcode = 'C1' or stlcode = '70' ) ";
            } else {
                sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '"
                        + asOfdate + "'  or stlcode = '70') ";
            }
        } else {
            if (earlyGradboolean) {
                sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1' or stlcode = '70') ";
            } else {
                sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '70') ";
            }
        }
        if (excludeNRboolean) {
            sql += "AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) ";
        }
        sql += " and (not stfcode in('A', 'B', 'D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X', 'Z') or stfcode is null)";

        String units = "";
        String sidno = "";
        String array[] = new String[2];
        try {
            rankPS = prepare(sql, args);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                try {
                    units = rs.getString("gpcarnunitse");
                } catch (java.lang.NullPointerException e) {
                    units = "0";
                }
                try {
                    sidno = rs.getString("gpsidno");
                } catch (java.lang.NullPointerException e) {
                    sidno = "0";
                }
                array[0] = sidno;
                array[1] = units;
                studentVector.addElement(array);
                // A fresh array is needed for each row; reusing one would make every entry point
                // at the last row's values.
                array = new String[2];
            } while (rs.next());
            rs.close();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "createVector() SQL error: " + sql + " " + e);
        } catch (NullPointerException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "createVector() NullPointer error: " + sql);
        }
    }

    /**
     * Returns 0 for unparseable or null input instead of throwing.
     */
    private float parseFloat(String sint) {
        float f = 0f;
        try {
            f = Float.parseFloat(sint);
        } catch (NumberFormatException e) {
            f = 0f;
        } catch (NullPointerException e) {
            f = 0f;
        }
        return f;
    }

    /**
     * This class is not a Thread; run() is a direct method call.
     */
    class ExecutionThread {

        public ExecutionThread() {
        }

        public void run() {
            execute();
        }
    }

    /**
     * Ranks each grade slot from start to end and writes the ranks into stugpa. Excluded special
     * ed students get 1111 and low-credit students 2222. The rest get ascending ranks by
     * curRankMethod, with curTieBreakMethod ordering equal values. Afterwards it stamps the class
     * size on every record in the grade list, marks records still at 0 as 3333, and turns 3333
     * into 4444 for students with the listed fcodes.
     */
    public void calcRank() {
        GregorianCalendar realDate = new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        SimpleDateFormat timeform = new SimpleDateFormat();
        String dateformat = "MM/dd/yyyy";
        String timeformat = " hh:mm ";
        String currdate = null;
        realDate.add(Calendar.SECOND, 3);

        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());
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
        int start = 0;
        int end = 0;
        // type1 only picks sGpaU, which is selected alongside the rank columns. The ranking itself
        // orders and compares on curRankMethod.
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
        if (type1.equals("A")) {
            sGpaU = "gpcumgpanumu" + c;
        } else if (type1.equals("B")) {
            sGpaU = "gpcumgpanuml" + c;
        } else if (type1.equals("C")) {
            sGpaU = "gpcumgpanuml" + c;
        } else if (type1.equals("D")) {
            sGpaU = "gpcumgpanuml" + c;
        } else if (type1.equals("J")) {
            sGpaU = "gpcumgpaalpu" + c;
        } else if (type1.equals("K")) {
            sGpaU = "gpcumgpaalpl" + c;
        } else if (type1.equals("L")) {
            sGpaU = "gpcumgpaalpl" + c;
        } else if (type1.equals("M")) {
            sGpaU = "gpcumgpaalpl" + c;
        } else {
            sGpaU = "gpcumgpaalpu" + c;
        }
        // A multi-grade or ALL list ranks slots -1 to 12, and a single grade ranks only that slot.
        // For gradeList 11,12, start is -1 and end is 12; for 12, both are 12.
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
        String numinclass = "0";
        for (int a = start; a <= end; a++) {
            // Slot -1 maps to index 13 of the per-grade arrays, the pass labelled PRE K below.
            int gd = a == -1 ? 13 : a;
            sGd = gd < 10 ? "0" + gd : "" + gd;
            isPostAlpha = !isPostAlphaAry[gd].equals(N_STRING);
            // Any tie value other than N allows tied ranks.
            boolean allowTie = !tieAry[gd].equals(N_STRING);
            // numinclass keeps the value from the last slot processed, and that value is what the
            // class-size update after the loop writes.
            numinclass = "" + numInClassAry[gd];
            curRankMethod = rankMethodAry[gd];
            String curTieBreakMethod = tieBreakAry[gd];
            String type = isPostAlpha ? "alp" : "num";
            String sql = "select " + sGpaU + ", gpsidno, stugpa.recnum, stold, " + curRankMethod + " "
                    + "from stugpa, stu0001 where gpdistrict=? and stdistrict = gpdistrict ";
            Vector<String> args = new Vector<String>();
            args.add(district);
            if (!school.equals("700")) {
                sql += " and gpschool=? and stschool = gpschool";
                args.add(school);
            }
            // Rows are selected by the whole gradeList rather than by slot a. Only the rank
            // column, tie flag and tie-break column vary with a.
            sql += " and stgrade in (" + gradeList + ") and stsidno = gpsidno and styear=gpyear";

            if (asOfdate != null && asOfdate.length() != 0) {
                if (earlyGradboolean) {
                    sql += " and (stold is null or stold <> 'Y') and (stldate is null or stldate >= '"
                            + asOfdate + "' or stlcode = '61' or stlcode = 'C1' or stlcode = '70') ";
                } else {
                    sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stldate  >= '"
                            + asOfdate + "' or stlcode = '70') ";
                }
            } else {
                if (earlyGradboolean) {
                    sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '61' or stlcode = 'C1' or stlcode = '70') ";
                } else {
                    sql += " and (stold is null or stold <> 'Y') and (stlcode is null or stlcode = '' or stlcode = '70') ";
                }
            }
            // exclude non-resident students
            if (excludeNRboolean) {
                sql += "AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' or stecode is null) ";
            }
            // exclude out of district fcode students
            sql += " and (not stfcode in('A', 'B', 'D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X', 'Z') or stfcode is null)";
            // Highest values come first on the rank column, then on the tie-break column.
            sql += " and gpyear=? order by " + curRankMethod + " desc, " + curTieBreakMethod + " desc";
            args.add(year);
            miscLogFile.log(sa.getUserName(), _Class(), "rank sql " + sql);
            ResultSet rs = null;
            int addon = 0;
            try {

                rankPS = prepare(sql, args);
                rs = rankPS.executeQuery();

                // max is the row count read at the last position. The loop then advances with
                // rs.next() once per row.
                rs.last();
                int max = rs.getRow();
                rs.first();
                rank = 1;
                String sGpa = EMPTY_STRING;
                String oldGpa = EMPTY_STRING;
                boolean decrement = false;
                int counter = 0;
                String SpecCodeList = StringUtil.formatCSV(specialEdExclusion);
                if (SpecCodeList.equals("''")) {
                    SpecCodeList = "";
                }
                isInCodeStore inSpec = new isInCodeStore(asof, dlink.getConnection(), district, "SPEC", SpecCodeList);

                // counter numbers only the students who are actually ranked, so excluded students
                // leave no gaps in the ranks.
                for (int i = 1; i <= max; i++) {
                    decrement = false;

                    int recnum = rs.getInt("recnum");
                    String sidno = rs.getString("gpsidno");

                    // 1111 marks excluded special ed students, 2222 students below the minimum units
                    if (isSped(sidno, inSpec)) {
                        String sql1 = "update stugpa set gprankinclass=1111,gprankdate =?,gprankwho =? where recnum=" + recnum + "";
                        update(sql1, new Vector<String>(Arrays.asList(currdate, changeWho)));
                    } else if (hasLowCred(sidno)) {
                        String sql1 = "update stugpa set gprankinclass=2222,gprankdate =?,gprankwho =? where recnum=" + recnum + "";
                        update(sql1, new Vector<String>(Arrays.asList(currdate, changeWho)));
                    } else {
                        counter++;
                        String sGd2 = EMPTY_STRING;
                        if (a == -1) {
                            sGd2 = "PRE K";
                        } else if (a == 0) {
                            sGd2 = "K";
                        } else {
                            sGd2 = a + "";
                        }
                        float gpa = 0f;
                        try {
                            gpa = rs.getFloat(curRankMethod);
                        } catch (SQLException e) {
                            gpa = 0f;
                        }
                        // District 028 caps the compared value at 4, so with ties allowed every
                        // value above 4 ties at 4.0000.
                        if (district.equals("028") && gpa > 4) {
                            gpa = 4F;
                        }
                        sGpa = new DecimalFormat("0.0000").format(gpa);
                        if (district.equals("010")) {
                            sGpa = new DecimalFormat("0.00").format(gpa);
                        }
                        // With ties, rank moves to counter only when the formatted value changes,
                        // so 3.9, 3.8, 3.8, 3.7 give 1, 2, 2, 4. Without ties each student simply
                        // gets counter: 1, 2, 3, 4.
                        if (allowTie) {
                            if (!sGpa.equals(oldGpa)) {
                                rank = counter;
                                oldGpa = sGpa;
                                addon = 0;
                            }
                        } else {
                            rank = counter;
                        }
                        // Each student is written separately, keyed by the stugpa recnum.
                        String sql1 = "update stugpa set gprankinclass ='" + rank + "',gprankdate =?,gprankwho =? where recnum=" + recnum + "";
                        update(sql1, new Vector<String>(Arrays.asList(currdate, changeWho)));
                    }
                    rs.next();
                }
            } catch (SQLException e) {
                debug("SQL err: " + sql + "\n" + e);
            }

        }

        // gpnuminclass and gpfloat0 receive one count for all grades in gradeList, including
        // records stamped 1111 or 2222.
        String sql = "update stugpa set gpfloat0='" + numinclass + "',gpnuminclass='" + numinclass + "',gprankdate =?,gprankwho =? where gpdistrict=?";
        Vector<String> updArgs = new Vector<String>(Arrays.asList(currdate, changeWho, district));
        if (!school.equals("700")) {
            sql += " and gpschool=? ";
            updArgs.add(school);
        }
        sql += " and gpyear=? and gpgrade in (" + gradeList + ") ";
        updArgs.add(year);
        try {
            update(sql, updArgs);
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(), _Class(), "" + e);
            debug(e);
        }
        // 3333 marks records left unranked
        sql = "update stugpa set gprankinclass='3333',gprankdate =?,gprankwho =? where gpdistrict=?";
        updArgs = new Vector<String>(Arrays.asList(currdate, changeWho, district));
        if (!school.equals("700")) {
            sql += " and gpschool=? ";
            updArgs.add(school);
        }
        // Only records still at 0 become 3333, which relies on zeroRanks() having reset them
        // earlier in execute().
        sql += " and gpyear=? and gpgrade in (" + gradeList + ") and gprankinclass='0'";
        updArgs.add(year);
        try {
            update(sql, updArgs);
        } catch (SQLException e) {
            debug(e);
        }
        // 4444 marks unranked students with an out of district fcode
        sql = "update stugpa set gprankinclass='4444',gprankdate =?,gprankwho =? where gpdistrict=?";
        updArgs = new Vector<String>(Arrays.asList(currdate, changeWho, district));
        if (!school.equals("700")) {
            sql += " and gpschool=?";
            updArgs.add(school);
        }
        // Restricted to records already marked 3333, so this update must run after the previous
        // one.
        sql += " and gpyear=? and gpgrade in (" + gradeList + ") and gprankinclass='3333' "
                + " and gpsidno in (select stsidno from stu0001 where styear =? "
                + " and stdistrict =?";
        // Bindings follow placeholder order: date, user, district, optional school, gpyear, then
        // the subquery's styear, stdistrict and optional stschool.
        updArgs.add(year);
        updArgs.add(year);
        updArgs.add(district);
        if (!school.equals("700")) {
            sql += " and stschool =?";
            updArgs.add(school);
        }
        sql += " and stfcode in('A', 'B','D', 'E', 'F', 'H', 'L','N', 'T', 'V','W', 'X', 'Z')) ";
        try {
            update(sql, updArgs);
        } catch (SQLException e) {
            debug(e);
        }
    }

    /**
     * Loads per-grade ranking settings from rectype 13 switches rows into local arrays, then swaps
     * them into rankMethodAry, tieAry, tieBreakAry and rankCodeAry at the end. Grades no row
     * covers keep the defaults: no ties, code A, and columns chosen by isPostAlphaAry[12].
     */
    private void setRankMethodAry() {
        Statement stmt = null;
        ResultSet rs = null;
        String ary[] = null;
        String ary1[] = null;
        String ary2[] = null;
        String ary3[] = null;
        String dm = EMPTY_STRING;
        String dm1 = EMPTY_STRING;

        // Slot 12's posting type decides the defaults. A selects gpcumgpaalpui and gpcumgpaalpur;
        // any other value selects the num columns.
        dm = isPostAlphaAry[12].equals("A") ? "gpcumgpaalpui" : "gpcumgpanumui";
        dm1 = isPostAlphaAry[12].equals("A") ? "gpcumgpaalpur" : "gpcumgpanumur";
        ary = new String[]{dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm, dm};
        ary1 = new String[]{N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING, N_STRING};
        ary2 = new String[]{dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1, dm1};
        ary3 = new String[]{A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING,};
        String sql = "select swtrnumhonor, swtralphonor, swtrgdfrom, swtrgdthru, swtrrankon, swtrranktie, swtrtiebreaker"
                + " from switches where  swdistrict=?";
        Vector<String> args = new Vector<String>();
        args.add(district);
        if (!school.equals("700")) {
            sql += " and swschool=?";
            args.add(school);
        }
        sql += " and swyear=? and swrectype='13'";
        args.add(year);
        int i = 0;
        try {
            rankPS = prepare(sql, args);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                String swtrgdfrom = EMPTY_STRING;
                String swtrgdthru = EMPTY_STRING;
                String swtrrankon = EMPTY_STRING;
                String swtrranktie = EMPTY_STRING;
                String swtrtiebreaker = EMPTY_STRING;
                try {
                    swtrgdfrom = rs.getString("swtrgdfrom").trim();
                } catch (java.lang.NullPointerException e) {
                    swtrgdfrom = EMPTY_STRING;
                }
                try {
                    swtrgdthru = rs.getString("swtrgdthru").trim();
                } catch (java.lang.NullPointerException e) {
                    swtrgdthru = EMPTY_STRING;
                }
                try {
                    swtrrankon = rs.getString("swtrrankon").trim();
                } catch (java.lang.NullPointerException e) {
                    swtrrankon = EMPTY_STRING;
                }
                try {
                    swtrranktie = rs.getString("swtrranktie").trim();
                } catch (java.lang.NullPointerException e) {
                    swtrranktie = EMPTY_STRING;
                }

                try {
                    swtrtiebreaker = rs.getString("swtrtiebreaker").trim();
                } catch (java.lang.NullPointerException e) {
                    swtrtiebreaker = EMPTY_STRING;
                }

                // Rows missing a grade bound or a rank code are ignored. Later rows overwrite
                // earlier ones where grade ranges overlap.
                if (!swtrgdfrom.equals("") & !swtrgdthru.equals("") & !swtrrankon.equals("")) {
                    i++;
                    // Walks grade slots 0 to 13 and updates every slot inside the row's from..thru
                    // range.
                    for (int j = 0; j < 14 & j != -1; j++) {
                        j = j == 14 ? -1 : j;
                        if (j >= parseInt(swtrgdfrom) & j <= parseInt(swtrgdthru)) {
                            if (swtrrankon.equals("")) {
                                swtrrankon = isPostAlphaAry[j].equals("Y") ? "A" : "C";
                            }
                            ary1[j] = swtrranktie;
                            ary2[j] = swtrtiebreaker;
                            ary3[j] = swtrrankon;
                            // Rank codes A to P each name one cumulative stugpa column. An
                            // unlisted code keeps the slot's default column.
                            if (swtrrankon.equals(A_STRING)) {
                                ary[j] = "gpcumgpaalpui";
                            } else if (swtrrankon.equals(B_STRING)) {
                                ary[j] = "gpcumgpaalpur";
                            } else if (swtrrankon.equals(C_STRING)) {
                                ary[j] = "gpcumgpanumui";
                            } else if (swtrrankon.equals(D_STRING)) {
                                ary[j] = "gpcumgpanumur";
                            } else if (swtrrankon.equals(E_STRING)) {
                                ary[j] = "gpcumgpaalpli";
                            } else if (swtrrankon.equals(F_STRING)) {
                                ary[j] = "gpcumgpaalplr";
                            } else if (swtrrankon.equals(G_STRING)) {
                                ary[j] = "gpcumgpanumli";
                            } else if (swtrrankon.equals(H_STRING)) {
                                ary[j] = "gpcumgpanumlr";
                            } else if (swtrrankon.equals("I")) {
                                ary[j] = "gpcumtotalqpui";
                            } else if (swtrrankon.equals(J_STRING)) {
                                ary[j] = "gpcumtotalqpur";
                            } else if (swtrrankon.equals(K_STRING)) {
                                ary[j] = "gpcumtotalqpli";
                            } else if (swtrrankon.equals(L_STRING)) {
                                ary[j] = "gpcumtotalqplr";
                            } else if (swtrrankon.equals(M_STRING)) {
                                ary[j] = "gpcumtotalnpui";
                            } else if (swtrrankon.equals(N_STRING)) {
                                ary[j] = "gpcumtotalnpur";
                            } else if (swtrrankon.equals("O")) {
                                ary[j] = "gpcumtotalnpli";
                            } else if (swtrrankon.equals("P")) {
                                ary[j] = "gpcumtotalnplr";
                            }
                            if (swtrtiebreaker.equals(A_STRING)) {
                                ary2[j] = "gpcumgpaalpur";
                            } else if (swtrtiebreaker.equals(B_STRING)) {
                                ary2[j] = "gpcumgpaalpui";
                            } else if (swtrtiebreaker.equals(C_STRING)) {
                                ary2[j] = "gpcumgpanumur";
                            } else if (swtrtiebreaker.equals(D_STRING)) {
                                ary2[j] = "gpcumgpanumui";
                            } else if (swtrtiebreaker.equals(E_STRING)) {
                                ary2[j] = "gpcumgpaalplr";
                            } else if (swtrtiebreaker.equals(F_STRING)) {
                                ary2[j] = "gpcumgpaalpli";
                            } else if (swtrtiebreaker.equals(G_STRING)) {
                                ary2[j] = "gpcumgpanumlr";
                            } else if (swtrtiebreaker.equals(H_STRING)) {
                                ary2[j] = "gpcumgpanumli";
                            } else if (swtrtiebreaker.equals("I")) {
                                ary2[j] = "gpcumtotalqpui";
                            } else if (swtrtiebreaker.equals(J_STRING)) {
                                ary2[j] = "gpcumtotalqpur";
                            } else if (swtrtiebreaker.equals(K_STRING)) {
                                ary2[j] = "gpcumtotalqpli";
                            } else if (swtrtiebreaker.equals(L_STRING)) {
                                ary2[j] = "gpcumtotalqplr";
                            } else if (swtrtiebreaker.equals(M_STRING)) {
                                ary2[j] = "gpcumtotalnpui";
                            } else if (swtrtiebreaker.equals(N_STRING)) {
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
        // The arrays are assigned even after an SQL or null error, so the defaults and any slots
        // filled so far take effect.
        rankMethodAry = ary;
        tieAry = ary1;
        tieBreakAry = ary2;
        rankCodeAry = ary3;
    }

    /**
     * Reads posting-type ranges from every switches row of the district, school (unless 700) and
     * year, and sets a posting type for each grade slot 0 to 13, defaulting to A. Rows with a
     * blank bound or type are ignored, and later rows win where ranges overlap.
     */
    private void setAlphaNumAry() {

        Statement stmt = null;
        ResultSet rs = null;
        String ary[] = {A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING, A_STRING};
        String sql = "select swpggdfrom, swpggdthru, swpgposttype"
                + " from switches where  swdistrict=?";
        Vector<String> args = new Vector<String>();
        args.add(district);
        if (!school.equals("700")) {
            sql += " and swschool=?";
            args.add(school);
        }
        sql += " and swyear=?";
        args.add(year);

        int i = 0;

        try {
            rankPS = prepare(sql, args);
            rs = rankPS.executeQuery();
            rs.first();
            do {
                String swpggdfrom = EMPTY_STRING;
                String swpggdthru = EMPTY_STRING;
                String swgposttype = EMPTY_STRING;
                try {
                    swpggdfrom = rs.getString("swpggdfrom").trim();
                } catch (java.lang.NullPointerException e) {
                    swpggdfrom = EMPTY_STRING;
                }
                try {
                    swpggdthru = rs.getString("swpggdthru").trim();
                } catch (java.lang.NullPointerException e) {
                    swpggdthru = EMPTY_STRING;
                }
                try {
                    swgposttype = rs.getString("swpgposttype").trim();
                } catch (java.lang.NullPointerException e) {
                    swgposttype = EMPTY_STRING;
                }

                if (!swpggdfrom.equals(EMPTY_STRING) & !swpggdthru.equals(EMPTY_STRING) & !swgposttype.equals("")) {
                    i++;
                    for (int j = 0; j < 14 & j != -1; j++) {
                        j = j == 14 ? -1 : j;
                        if (j >= parseInt(swpggdfrom) & j <= parseInt(swpggdthru)) {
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
        // Assigned even when the query fails, leaving A for every grade no row covered.
        isPostAlphaAry = ary;
    }

    /**
     * Resets gprankinclass to 0 for every stugpa record of the district, school (unless 700), year
     * and gradeList, stamping the date and user, so calcRank() starts from a known state.
     */
    private void zeroRanks() {
        GregorianCalendar realDate = new GregorianCalendar();
        SimpleDateFormat dateform = new SimpleDateFormat();
        SimpleDateFormat timeform = new SimpleDateFormat();
        String dateformat = "MM/dd/yyyy";
        String timeformat = " hh:mm ";
        String currdate = null;
        realDate.add(Calendar.SECOND, 3);

        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());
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

        String sql = "update stugpa set gprankinclass = 0,gprankdate =?,gprankwho =? where gpdistrict=?";
        Vector<String> args = new Vector<String>(Arrays.asList(currdate, changeWho, district));
        if (!school.equals("700")) {
            sql += " and gpschool=? ";
            args.add(school);
        }
        sql += " and gpyear=? and gpgrade in (" + gradeList + ")";
        args.add(year);
        try {
            debug("zeroRanks: " + sql);
            update(sql, args);

        } catch (SQLException e) {
            debug(e);
        }
    }

    /**
     * Binds each argument as a string to placeholders 1, 2, ... in list order. Callers must build
     * args in the same order as the ? marks appear in the SQL.
     */
    private PreparedStatement prepare(String sql, Vector<String> args) throws SQLException {
        PreparedStatement ps = dlink.prepareStatement(sql, false);
        for (int k = 0; k < args.size(); k++) {
            ps.setString(k + 1, args.elementAt(k));
        }
        return ps;
    }

    /**
     * The statement is closed in finally even when executeUpdate() throws, and the exception still
     * reaches the caller.
     */
    private void update(String sql, Vector<String> args) throws SQLException {
        PreparedStatement ps = prepare(sql, args);
        try {
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Class name passed to every log call as its source.
     */
    private String _Class() {
        return "trGPARankingReportWeb";
    }
}
