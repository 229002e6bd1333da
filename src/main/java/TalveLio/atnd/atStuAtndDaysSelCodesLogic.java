/*
 * Builds a per-student attendance summary by code. getList reads report parameters from a map,
 * selects matching students from stu0001 and returns a PamsData with a 16-name header and one row
 * per reported student. initializeAll must run first, because it fills the shared fields that
 * calculateWithCodes reads: school-day times, lunch and non-instruction minutes, full and half
 * thresholds, and skip codes. processStus filters each student and builds an
 * atStuAtndDaysAtndDetail, whose constructor loads that student's records into atDetTable, calls
 * calculateWithCodes to mark and count them, and appends a row to atRptRowDataV. Counters and
 * tables are instance fields reused for every student, so students are handled one at a time.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class atStuAtndDaysSelCodesLogic {
	/**
	 * Holds the detail object for the most recent student. Its constructor does all of the
	 * querying, scoring and row appending, so each student's work is already finished by the time
	 * this field is assigned.
	 */
	atStuAtndDaysAtndDetail atnddetail = null;
        /**
         * While this is true, calculateWithCodes and checkCodesFor print trace lines to standard
         * output for every detail row and every skip code. The output therefore grows with the
         * number of students times the number of records.
         */
        boolean debugBool = true;
	/**
	 * Set by initializeAll from the formatted school list and pasted unbound into the calendar
	 * check's IN clause. It must already be SQL list text, such as quoted values separated by
	 * commas.
	 */
	String schinlistS = "";
	String schoolNumberS = "";
	String schoolDistrictS = "";
	String schoolYearS = "";
	String userDistrictS = "";
	String userYearS = "";
	String schoolNameS = "";
	String schoolStartDate = "";
	String schoolEndDate = "";
	String userBeginDate = "";
	String userEndDate = "";
	String currentEndDate = "";
	String StuID = "";
	/**
	 * Space-separated attendance codes whose records are left out of the counts. initializeAll
	 * rebuilds it from the "code" parameter plus the checked rows of setupCodesSelTable, and
	 * determineIgnoreCodesP splits it into at most five tokens.
	 */
	String ignoreCodes = "";
	/**
	 * Two-digit hour and minute texts that initializeAll cuts from four-digit HHMM start and end
	 * times; for example "0800" gives "08" and "00". calculateWithCodes turns any blank one into
	 * "0" before parsing.
	 */
	String userSchoolStartHour = "";
	String userSchoolEndHour = "";
	String userSchoolStartMin = "";
	String userSchoolEndMin = "";
	/**
	 * Lunch and other non-instruction minutes as text. Both are subtracted from the school day to
	 * get the instruction minutes that every presence share is divided by.
	 */
	String userLunchMin = "";
	String userNonInstructionMins = "";
	String usergd = "";
	String usereth = "";
	String userstartS = "";
	String userendS = "";
	String calstimeS = "";
	String caletimeS = "";
	String userGender = "";
	String excludeCodes = "";
	String userasofdateS = "";
	String infoS = "STUDENT ATTENDANCE SUMMARY BY CODE";
	/**
	 * Threshold fractions as text. calculateWithCodes re-parses them each time it scores a date,
	 * so initializeAll must leave them in a form Float.parseFloat accepts, such as ".51". A share
	 * at or above the full value marks the O column, a share between half and full marks H, and a
	 * share below half marks F.
	 */
	String fullPercentString = ".51";
	String halfPercentString = ".26";

	JTable stusTbl = new JTable();

	/**
	 * The current student's 22-column detail grid. The detail constructor replaces it for each
	 * student, and calculateWithCodes reads and rewrites its cells by column index.
	 */
	JTable atDetTable = new JTable();
	JTable atRptTable = new JTable();
	JTable setupSchSelTable = new JTable();
	/**
	 * Read only by initializeAll. Each row whose column 0 reads "true" adds the first word of its
	 * column 1 text to ignoreCodes.
	 */
	JTable setupCodesSelTable = new JTable();

	/**
	 * Per-student tallies. fCount, hCount and oCount count rows marked in the F, H and O detail
	 * columns. The u, s, e, n and p groups count the F, H and O letters found in the U, S, E, ND
	 * and OP code columns. calculateWithCodes zeroes all of them before each student.
	 */
	int fCount = 0;
	int hCount = 0;
	int oCount = 0;
	int uCount = 0;
	int sCount = 0;
	int eCount = 0;
	int nCount = 0;
	int dCount = 0;
	int o2Count = 0;
	int pCount = 0;
	int uHalfCount = 0;
	int uOtherCount = 0;
	int sHalfCount = 0;
	int sOtherCount = 0;
	int eHalfCount = 0;
	int eOtherCount = 0;
	int nOtherCount = 0;
	int nHalfCount = 0;
	int pHalfCount = 0;
	int pOtherCount = 0;

	/**
	 * Row count of atDetTable, captured by calculateWithCodes for its first pass.
	 */
	int totalRows = 0;
	int rowsProcessed = 0;

	Vector schoolsV = new Vector(1,1);
	Vector atRptColHeadersV = new Vector(1,1);
	/**
	 * Summary rows, one 16-element Vector per reported student, in header order. processStus
	 * returns this same Vector to getList.
	 */
	Vector atRptRowDataV = new Vector(1,1);
	Vector atndCodesV = new Vector(1,1);

	/**
	 * Minute totals for the date group being scored. totalPresence and totalAbsence gather each
	 * row's presence and absence minutes and are zeroed after every score. The totalTotal pair
	 * keeps running sums across the current student's dates.
	 */
	float totalAbsence = (float)0.0;
	float totalTotalAbsence = (float)0.0;
	float totalTotalPresence= (float)0.0;
	float totalPresence = (float)0.0;
	/**
	 * Working values of the per-row third pass in calculateWithCodes. That pass rebuilds each
	 * row's own presence share into comparePercent4 and parses the thresholds into halfPercent2
	 * and fullPercent2.
	 */
	float ciHr2, ciMin2, coHr2, coMin2, coTime2, ciTime2, presenceMinutes2, absenceMinutes2;
	float comparePercent3, comparePercent4, halfPercent2, fullPercent2;
	/**
	 * Float thresholds matching the string defaults. Every scoring step overwrites them from
	 * fullPercentString and halfPercentString.
	 */
	float halfPercent = (float).26;
	float fullPercent = (float).51;
	float floatUserSchoolEndHour = (float)0.0;
	float floatUserSchoolStartHour = (float)0.0;
	float floatUserSchoolEndMin = (float)0.0;
	float floatUserSchoolStartMin = (float)0.0;
	float floatUserLunchMin = (float)0.0;
	/**
	 * Holds the parsed userNonInstructionMins value.
	 */
	float floatUserInstructionMin = (float)0.0;
	/**
	 * Instruction minutes per day: the end time minus the start time in minutes, less lunch and
	 * non-instruction minutes.
	 */
	float floatTotalInstructionTime = (float)0.0;
	/**
	 * Presence and absence of a scored group, derived from the group totals. comparePercent is
	 * presence over instruction minutes, and comparePercent2 is that share after rounding through
	 * NumberFormat.
	 */
	float compareTotalPresenceMinutes = (float)0.0;
	float compareTotalAbsenceMinutes = (float)0.0;
	float comparePercent = (float)0.0;
	float comparePercent2 = (float)0.0;
	/**
	 * Out ("co") and in ("ci") times split from "HH:MM" cells and converted to minutes since
	 * midnight; for example "10:30" gives 630.
	 */
	float coHr = (float)0.0;
	float coMin = (float)0.0;
	float coTime = (float)0.0;
	float ciHr = (float)0.0;
	float ciMin = (float)0.0;
	float ciTime = (float)0.0;
	float presenceMinutes = (float)0.0;
	float absenceMinutes = (float)0.0;

	/**
	 * Trimmed U, S, E, ND and OP cells (columns 10 to 14) of the row being counted. They are
	 * shared by the no-skip counting loop and by checkCodesFor.
	 */
	String tempCheckVar10 = "";
	String tempCheckVar11 = "";
	String tempCheckVar12 = "";
	String tempCheckVar13 = "";
	String tempCheckVar14 = "";
	/**
	 * Filled by determineIgnoreCodesP, one pair per token. Slots beyond the latest call's token
	 * count keep whatever an earlier call stored in them.
	 */
	String skipCode = "";
	String skipCode2 = "";
	String skipCode3 = "";
	String skipCode4 = "";
	String skipCode5 = "";
	String skipCodeSelect = "";
	String skipCodeSelect2 = "";
	String skipCodeSelect3 = "";
	String skipCodeSelect4 = "";
	String skipCodeSelect5 = "";

    /**
     * Each lookup sits in its own try, so a missing or mistyped entry falls back to a default
     * instead of aborting. A missing year or district is taken from sa, a missing list becomes
     * "''" and a missing text option becomes "". The returned PamsData pairs the header built here
     * with the rows produced by processStus.
     */
    public PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        // Marker for "nothing selected". The grade, ethnic and gender filters are added only when
        // their list differs from it. A school list left at this value still goes into the IN
        // clause, where it matches only schools stored as an empty string.
        String _EMPTY = "''";
        // ------  PARAMETERS -------
        String year = "";
        String district = "";
        String ethnic = "";
        String school = "";
        String grade = "";
        String gender = "";
        String lunch = "";
        String non = "";
        String full = "";
        String half = "";
        String startTime = "";
        String endTime = "";
        String sped = "";
        String five = "";
        boolean remote = false;
        Date asOfDate = new Date();
        Date fromD = new Date();
        Date toD = new Date();
        String code = "";
        String spec = "";
        String date = "";
        Boolean active = false;
        Boolean allStu = false;

        PCLDataLink dlink = new PCLDataLink(con);
        // Formats dates as yyyy-MM-dd, the text form that is bound as query parameters and handed
        // on to processStus.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // remote is a primitive, so a missing entry throws NullPointerException on unboxing and
        // the catch sets it to false. A non-Boolean value ends the same way through
        // ClassCastException.
        try { remote = (Boolean)param.get("remote"); } catch(Exception e) { remote = false; }
        try { year = param.get("year").toString(); } catch (Exception e) { year = sa.getCurrentYear(); }
        try { district = param.get("district").toString(); } catch (Exception e) { district = sa.getDistrict(); }
        // The formatCSV result is pasted into IN (...) clauses as text rather than bound, so it
        // must be valid SQL list text.
        try { school = StringUtil.formatCSV((String)param.get("school")); } catch (Exception e) { school = _EMPTY; }
        try { ethnic = StringUtil.formatCSV((String)param.get("ethnic")); } catch (Exception e) { ethnic = _EMPTY; }
        try { grade = StringUtil.formatCSV((String)param.get("grades")); } catch (Exception e) { grade = _EMPTY; }
        // A value that is not a Date throws ClassCastException here and falls back to the current
        // time. A missing key simply yields null.
        try { asOfDate = (Date)param.get("asof"); } catch (Exception e) { asOfDate = new Date(); }
        try { fromD = (Date)param.get("from"); } catch (Exception e) { fromD = new Date(); }
        try { toD = (Date)param.get("to"); } catch (Exception e) { toD = new Date(); }
        try { gender = StringUtil.formatCSV((String)param.get("gender")); } catch (Exception e) { gender = _EMPTY; }
        // The time, lunch, non-instruction and threshold texts read here are read again by
        // initializeAll, which is the method that stores them in fields.
        try { lunch = (String)param.get("lunch"); } catch (Exception e) { lunch = ""; }
        try { non = (String)param.get("non"); } catch (Exception e) { non = ""; }
        try { full = (String)param.get("full"); } catch (Exception e) { full = ""; }
        try { half = (String)param.get("half"); } catch (Exception e) { half = ""; }
        try { startTime = (String)param.get("start"); } catch (Exception e) { startTime = ""; }
        try { endTime = (String)param.get("end"); } catch (Exception e) { endTime = ""; }
        try { code = StringUtil.formatCSV((String)param.get("code")); } catch (Exception e) { code = _EMPTY; }
        try { spec = StringUtil.formatCSV((String)param.get("spec")); } catch (Exception e) { spec = _EMPTY; }
        try { active = (Boolean)param.get("active"); } catch (Exception e) { active = false; }
        try { allStu = (Boolean)param.get("allstu"); } catch (Exception e) { allStu = false; }

        try { sped = (String)param.get("sped"); } catch (Exception e) { sped = ""; }
        try { five = (String)param.get("five"); } catch (Exception e) { five = ""; }


        // The as-of date as yyyy-MM-dd. It is bound below as the leave-date cutoff and checked for
        // blank before use.
        date = sdf.format(asOfDate);
        ResultSet rs = null;
        Vector sparamsV = new Vector();
        // Base student query. Each fragment appended below adds its ? placeholders in the same
        // order its values go into sparamsV, and runQuery binds by position, so reordering either
        // one breaks the binding.
        String squeryS = "SELECT stsidno, stlname, stfname, stmidname, stgrade, sthomeroom, stschool, recnum FROM stu0001 WHERE styear= ? AND stdistrict= ? ";
        sparamsV.add(year);
        sparamsV.add(district);
        // Outside remote mode, a student is kept only when the home school is in the selected
        // list.
        if(!remote) { squeryS += "AND stschool IN (" + school +") "; }
        // Grade, ethnicity and gender lists are pasted in as text. Each filter is dropped when its
        // list was not supplied.
        if(!grade.equals(_EMPTY)) { squeryS += "AND stgrade IN (" + grade + ") "; }
        if(!ethnic.equals(_EMPTY)) { squeryS += "AND stethnic IN (" + ethnic + ") "; }
        if(!gender.equals(_EMPTY)) { squeryS += "AND stgender IN (" + gender + ") "; }
        // With the active flag, a student is kept only with no leave date or a leave date after
        // the as-of date.
        if(!date.equals("") && active) {  squeryS += "AND (stldate IS NULL OR stldate > ?) "; sparamsV.add(date); }
        // Remote mode selects students whose home school is outside the list but who are scheduled
        // in a section whose resource row points at a listed school through revocschool, where
        // that section is flagged reisremote at a listed school. The six values added next follow
        // the placeholder order: styear, reyear, redistrict, revocdistrict, then reyear and
        // redistrict of the inner subquery.
        if(remote) {
            squeryS += "AND ((styear = ? AND stsidno IN " + "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " + "WHERE styear = scyear AND scyear = reyear AND reyear = ? " + "AND stdistrict = scdistrict AND scdistrict = redistrict " + "AND redistrict = ? AND stschool = scschool " + "AND scschool = reschool AND revocdistrict = ? " + "AND revocschool IN (" + school + ") AND resection = scsec " + "AND stsidno = scsidno AND resection IN " + "(SELECT DISTINCT resection FROM resource WHERE reyear = ? " + "AND redistrict = ? AND reschool IN (" + school + ") " + "AND reisremote = true))) ) " + "AND stschool NOT IN (" + school + ") ";
            sparamsV.add(year);
            sparamsV.add(year);
            sparamsV.add(district);
            sparamsV.add(district);
            sparamsV.add(year);
            sparamsV.add(district);
        }
        // Rows are appended in result order, so this sort by last name, then first name, is the
        // order of the report rows.
        squeryS += "ORDER BY stlname, stfname";
        System.out.println("in getStuMasterStudents, query to read in student records is:  " + squeryS);


        // If the query fails, rs stays null. processStus then hits a NullPointerException on
        // rs.first(), prints it and returns the rows gathered so far, so the report comes back
        // without new rows instead of failing.
        try { rs = runQuery(dlink, squeryS, sparamsV); }
        catch(Exception e) {
            System.out.println("error in query: " + squeryS);
        }
        // Must run before processStus, because it fills the day times, thresholds and ignoreCodes
        // that calculateWithCodes reads while rows are built. The student query above does not
        // depend on it.
        initializeAll(param, sa, con);

        // Sixteen names in the exact order the detail constructor writes each summary row, both in
        // its switch on atRptColCnt and in its no-records row. Changing one of these means
        // changing the others.
        Vector headerV = new Vector();
        headerV.add("name");
        headerV.add("home");
        headerV.add("f");
        headerV.add("h");
        headerV.add("o");
        headerV.add("u");
        headerV.add("s");
        headerV.add("e");
        headerV.add("n");
        headerV.add("p");
        headerV.add("sid");
        headerV.add("gd");
        headerV.add("sch");
        headerV.add("year");
        headerV.add("dist");
        headerV.add("recnum");
        pd.set_HEADER(headerV);
        // Dates are passed as yyyy-MM-dd text because the detail query binds them as parameters.
        // asOfDate goes in twice: as a Date for the sped, 504 and code helpers, and as text for
        // the leave cutoff.
        pd.set_ROWS(processStus(rs, sped, five, asOfDate, con, year, dlink, active, allStu, sdf.format(fromD), sdf.format(toD), sdf.format(asOfDate), district, school, spec, remote));
        return pd;
    }


    /**
     * Prepares query through PCLDataLink and binds each element of params with Types.OTHER,
     * leaving conversion of the values to the driver and database. Runtime exceptions and
     * SQLExceptions pass through unchanged. Any other checked exception is wrapped in a new
     * SQLException carrying its toString text, so callers handle a single checked type.
     */
    private ResultSet runQuery(PCLDataLink dlink, String query, Vector params) throws SQLException {
        PreparedStatement ps;
        try { ps = dlink.prepareStatement(query, false); }
        catch(RuntimeException e) { throw e; }
        catch(Exception e) {
            if(e instanceof SQLException) { throw (SQLException)e; }
            throw new SQLException(e.toString());
        }
        // Element i goes to placeholder i + 1 because JDBC numbers placeholders from 1. params
        // must hold exactly one value per ?, in query order.
        for(int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.elementAt(i), Types.OTHER);
        }
        return ps.executeQuery();
    }


    /**
     * Applies the optional sped, 504 and special-code filters to each student in rs and hands
     * every kept student to the atStuAtndDaysAtndDetail constructor, which appends that student's
     * summary row to atRptRowDataV. The method then returns that shared Vector. A failure for one
     * student is printed and the loop moves on to the next.
     */
    private Vector processStus(ResultSet rs, String sped, String five, Date asOf, Connection con,
            String year, PCLDataLink dlink, Boolean active, Boolean allStu, String start, String end,
            String date, String district, String school, String specialCodes, boolean remote) {
        isSped is = null;
        is504 i5 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        // The sped helper is built only when the filter is not "All". The loop consults it only
        // for "Sped Only" and "Non Sped", each checked against the as-of date in MM/dd/yyyy form.
        if(!sped.equals("All")) {
            is = new isSped(asOf, con);
        }
        // The 504 helper follows the same pattern, keyed by district: "504 Only" keeps listed
        // students and "Non 504" drops them.
        if(!five.equals("All")) {
            i5 = new is504(asOf, con, district);
        }
        isInCodeStore inSpec = null;
        // "''" means no special codes were chosen. With the active flag and an as-of date, the
        // helper checks code membership on that date. Otherwise it uses the start-to-end range,
        // which needs both dates non-blank; if either is blank, no special-code filter is applied
        // at all.
        if(!specialCodes.equals("''")) {
            if(active && asOf != null) {
                inSpec = new isInCodeStore(asOf, con, district, "SPEC", specialCodes);
            } else if(!active && !start.equals("") && !end.equals("")) {
                Date StartDate = new Date(), EndDate = new Date();
                // A parse failure is swallowed and leaves both range dates at the current time.
                try{ StartDate = sdf.parse(start); EndDate = sdf.parse(end); } catch(Exception e) { }
                inSpec = new isInCodeStore(StartDate, EndDate, con, district, "SPEC", specialCodes);
            }
        }
        try {
            // An empty result makes first() return false, so no detail objects are built and the
            // returned Vector holds only rows appended earlier.
            if(rs.first()) {
                do {
                    try {
                    String sidnoS = "";
                    try { sidnoS = StringUtil.scrub( rs.getString("stsidno") ); } catch (Exception e) { System.out.println("can't get sidno"); }
                    // stuschS is the whole selected school list, not the student's own school. The
                    // detail query pastes it into its IN clauses.
                    String stuschS = school;
                    boolean use = true;
                    // Each failing test only clears use, so the filters combine as AND: a student
                    // must pass the sped, 504 and special-code tests together.
                    if(sped.equals("Sped Only")) {
                        if(!is.wasSpedStudent(sidnoS, sdf2.format(asOf))) { use = false; }
                    } else if(sped.equals("Non Sped")) {
                        if(is.wasSpedStudent(sidnoS, sdf2.format(asOf))) { use = false; }
                    }
                    if(five.equals("504 Only")) {
                        if(!i5.is504(sidnoS)) { use = false; }
                    } else if(five.equals("Non 504")) {
                        if(i5.is504(sidnoS)) { use = false; }
                    }
                    if(inSpec != null) {
                        if(!inSpec.isInCodeStore(sidnoS)) use = false;
                    }
                    // allStu overrides every filter. Inside a do-while, continue jumps straight to
                    // the rs.next() condition, so a filtered student is skipped without ending the
                    // loop.
                    if(allStu) { use = true; } else
                    if(!use) { continue; }

                    // Name, grade and home room are read only after filtering, so a skipped
                    // student costs no further column reads.
                    String gdS = StringUtil.scrub( rs.getString("stgrade") );
                    String lnameS = StringUtil.scrub( rs.getString("stlname") );
                    String fnameS = StringUtil.scrub( rs.getString("stfname") );
                    String midnameS = StringUtil.scrub( rs.getString("stmidname") );
                    String sthome = StringUtil.scrub( rs.getString("sthomeroom") );
                    String recnum = StringUtil.scrub( rs.getString("recnum") );
                    // The name is last, first and middle joined by spaces. trim drops the trailing
                    // space left by a blank middle name.
                    String nameS = lnameS + " " + fnameS + " " + midnameS;
                    if (nameS == null) { nameS=""; }
                    nameS = nameS.trim();
                    // The constructor runs the attendance query, scores the records and appends
                    // the summary row. The two false arguments fill its unusedFlag and skipUpdate
                    // parameters.
                    atnddetail = new atStuAtndDaysAtndDetail(sidnoS, nameS, gdS, allStu, sthome, recnum, year, false, false, stuschS, dlink, active, start, end, date, district, remote);
                    } catch (Exception stuEx) {
                        // A failure for one student is printed here, and the loop goes on with the
                        // next row.
                        System.out.println("error processing student: " + stuEx);
                    }
                } while(rs.next());
            }
        } catch (Exception e) {
            // A failure in rs itself, including rs being null, ends the whole loop. Rows already
            // appended are still returned.
            System.out.println("error reading students: " + e);
        }
        return atRptRowDataV;
    }


    /**
     * Inner, non-static class, so its constructor directly reads ignoreCodes and writes
     * atDetTable, the counters and atRptRowDataV of the enclosing object. All of its work happens
     * inside the constructor.
     */
    class atStuAtndDaysAtndDetail {

        /**
         * Loads one student's attendance records dated from start to end, copies each into a
         * 22-column detail row, scores them through calculateWithCodes and appends one 16-cell
         * summary row. With allStu, a student with no records still gets a row with blank counts.
         * Without it, such a student is left out.
         */
        public atStuAtndDaysAtndDetail(String sidno, String Name, String Grade, boolean allStu,
                String sthome, String recnum, String year, boolean unusedFlag, boolean skipUpdate,
                String stuschnumS, PCLDataLink dlink, boolean active,
                String start, String end, String date, String district, boolean remote)
        {

            PreparedStatement atPS = null;
            String atDetQuery = "";
            // DISTINCT ON, a PostgreSQL form, keeps one joined row per attendance date and record
            // number, so each attendance record enters the detail grid once.
            atDetQuery = "SELECT DISTINCT ON (atrecdate, attendance.recnum) attendance.recnum, "
                + "atrecdate, atschool, atcohr, atcomin, atdrexcd, atdrexcuse, atdrexreason, atdrposted, "
                + "atcocd, atcoe, atcoreason, atcihr, atcimin, atcicd, atcie, atcireason, sthomeroom, ";
            Vector atDetParamsV = new Vector();
            // Year and district are the first two binds. The remote block, the active cutoff, the
            // student id and the date range follow in the order their placeholders appear in the
            // text.
            atDetQuery += "stldate, stschool FROM stu0001, attendance WHERE styear = ? "
                + "AND stdistrict = ? ";
            atDetParamsV.add(year);
            atDetParamsV.add(district);

            // Uses the same remote selection as the student query in getList, with the same six
            // binds in the same order.
            if(remote) {
                atDetQuery +=
                    "AND ((styear = ? AND stsidno IN " +
                        "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                            "WHERE styear = scyear AND scyear = reyear AND reyear = ? " +
                            "AND stdistrict = scdistrict AND scdistrict = redistrict " +
                            "AND redistrict = ? AND stschool = scschool " +
                            "AND scschool = reschool AND revocdistrict = ? " +
                            "AND revocschool IN (" + stuschnumS + ") AND resection = scsec " +
                            "AND stsidno = scsidno AND resection IN " +
                            "(SELECT DISTINCT resection FROM resource WHERE reyear = ? " +
                                "AND redistrict = ? AND reschool IN (" + stuschnumS + ") " +
                                "AND reisremote = true))) ) " +
                    "AND stschool NOT IN (" + stuschnumS + ") ";
                atDetParamsV.add(year);
                atDetParamsV.add(year);
                atDetParamsV.add(district);
                atDetParamsV.add(district);
                atDetParamsV.add(year);
                atDetParamsV.add(district);
            } else {
                // Outside remote mode, the student's home school must be in the list.
                atDetQuery += "AND stschool IN (" + stuschnumS + ") ";
            }
            // Applies the as-of leave cutoff here as well, so a student who left before it shows
            // no records.
            if(active) {  atDetQuery += "AND (stldate IS NULL OR stldate > ?) "; atDetParamsV.add(date); }
            // The student id and the inclusive date range are bound last. Newest dates come first.
            // calculateWithCodes needs the rows of one date to be adjacent, which any ordering by
            // date provides.
            atDetQuery +=
                "AND atsidno = ? " +
                "AND atsidno = stsidno AND atdistrict = stdistrict " +
                "AND (atrecdate >= ? AND atrecdate <= ?) ";
            atDetParamsV.add(sidno);
            atDetParamsV.add(start);
            atDetParamsV.add(end);
            atDetQuery+="ORDER BY atrecdate DESC";
            String myschool = "";
            try {
                int atDetrowCnt = 0;
                int atDetmyCol = 0;
                int atDetmyRow = 0;
                int atDetMaxRow = 0;
                int atDetcolCnt = 0;
                Vector atDetRowDataV = new Vector(1,1);
                Vector atDetColHeadersV = new Vector(1,1);
                Vector atDetRowV = new Vector(1,1);
                // An SQLException here or while reading jumps to the catch at the end, which
                // prints the exception chain and adds no summary row.
                ResultSet rs = runQuery(dlink, atDetQuery, atDetParamsV);

                System.out.println( "in attendanceDetail in APGB " + atDetQuery);

                // Without allStu, a student with no records in the range produces no summary row
                // at all.
                if(!allStu && (rs == null || !rs.first())) { return; }
                atDetRowDataV = new Vector(1,1);
                atDetColHeadersV = new Vector(1,1);
                // These header positions are what calculateWithCodes indexes: 0 date, 1 out time,
                // 2 out code, 3 in time, 4 in code, 5 DR code, 7 to 9 the F, H and O marks, 10 to
                // 14 the U, S, E, ND and OP code columns, and 20 the DAYS value.
                atDetColHeadersV.addElement("DATE");
                atDetColHeadersV.addElement("OTIM");
                atDetColHeadersV.addElement("OCOD");
                atDetColHeadersV.addElement("ITIM");
                atDetColHeadersV.addElement("ICOD");
                atDetColHeadersV.addElement("DRCD");
                atDetColHeadersV.addElement("PSTD");
                atDetColHeadersV.addElement("F");
                atDetColHeadersV.addElement("H");
                atDetColHeadersV.addElement("O");
                atDetColHeadersV.addElement("U");
                atDetColHeadersV.addElement("S");
                atDetColHeadersV.addElement("E");
                atDetColHeadersV.addElement("ND");
                atDetColHeadersV.addElement("OP");
                atDetColHeadersV.addElement("D");
                atDetColHeadersV.addElement("OREASON");
                atDetColHeadersV.addElement("IREASON");
                atDetColHeadersV.addElement("DRREASON");
                atDetColHeadersV.addElement("REC NO");
                atDetColHeadersV.addElement("DAYS");
                atDetColHeadersV.addElement("SCHL"); 
                // Moves back to the first record. The allStu check below calls first() again,
                // which leaves the cursor on the first row for the do-while.
                rs.first();

                String atDetCICode = "";
                String atDetHomeRoom = "";
                // Reached with no records only when allStu is set. No table is built and
                // calculateWithCodes is not called, so the eight count cells (f, h, o, u, s, e, n,
                // p) are written blank.
                if(allStu && (rs == null || !rs.first())) {
                    // no attendance records: report the student with empty counts
                    String atDetfieldValS = "";
                    atDetRowV = new Vector(1,1);
                    atDetRowV.addElement(atDetfieldValS);
                    atDetRowDataV.addElement(atDetRowV);
                    atDetrowCnt++;
                    Vector atRptRowV = new Vector(1,1);
                    atRptRowV.addElement(StringUtil.scrub(Name));
                    atRptRowV.addElement(StringUtil.scrub(sthome));
                    atRptRowV.add(""); atRptRowV.add(""); atRptRowV.add(""); atRptRowV.add("");
                    atRptRowV.add(""); atRptRowV.add(""); atRptRowV.add(""); atRptRowV.add("");
                    atRptRowV.addElement(StringUtil.scrub(sidno));
                    atRptRowV.addElement(StringUtil.scrub(Grade));
                    // The school list has its quotes removed before display; for example "'A','B'"
                    // becomes "A,B".
                    stuschnumS = stuschnumS.replace("'", "");
                    atRptRowV.addElement(StringUtil.scrub(stuschnumS));
                    atRptRowV.addElement(StringUtil.scrub(year));
                    atRptRowV.addElement(StringUtil.scrub(district));
                    atRptRowV.addElement(StringUtil.scrub(recnum));
                    atRptRowDataV.addElement(atRptRowV);
                }
                else {

                    // Every column is read, nulls are turned into "" and values are trimmed. This
                    // makes every detail cell a non-null String, which calculateWithCodes relies
                    // on when it calls toString() on cells.
                    do {

                        String atDetRecNum = rs.getString("recnum");
                        if(atDetRecNum != null) {
                            atDetRecNum = atDetRecNum.trim();
                        }
                        else if (atDetRecNum == null) { atDetRecNum = ""; }

                        String atDetSchool = rs.getString("atschool");
                        if(atDetSchool != null) {
                            atDetSchool = atDetSchool.trim();
                        }
                        else if (atDetSchool == null) { atDetSchool = ""; }

                        String atDetRecDate = rs.getString("atrecdate");
                        if(atDetRecDate != null) {
                            atDetRecDate = atDetRecDate.trim();
                        }
                        else if (atDetRecDate == null) { atDetRecDate = ""; }

                        String atDetCOHr = rs.getString("atcohr");

                        if(atDetCOHr != null) {
                            atDetCOHr = atDetCOHr.trim();
                        }
                        else if (atDetCOHr == null) { atDetCOHr = ""; }

                        String atDetCOMin = rs.getString("atcomin");
                        if(atDetCOMin != null) {
                            atDetCOMin = atDetCOMin.trim();
                            // This parse only checks the text. A failure is printed and the raw
                            // text is kept, so a bad minute value still reaches the out-time cell.
                            try {
                                float coMinCompare = Float.parseFloat(atDetCOMin); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        else if (atDetCOMin == null) { atDetCOMin = ""; }

                        String atDetCOCode = rs.getString("atcocd");
                        if(atDetCOCode != null) {
                            atDetCOCode = atDetCOCode.trim();
                        }
                        else if (atDetCOCode == null) { atDetCOCode = ""; }

                        String atDetCOExcuse = rs.getString("atcoe");
                        if(atDetCOExcuse != null) {
                            atDetCOExcuse = atDetCOExcuse.trim();
                        }
                        else if (atDetCOExcuse == null) { atDetCOExcuse = ""; }

                        String atDetCOReason = rs.getString("atcoreason");
                        if(atDetCOReason != null) {
                            atDetCOReason = atDetCOReason.trim();
                        }
                        else if (atDetCOReason == null) { atDetCOReason = ""; }

                        String atDetCIHr = rs.getString("atcihr");
                        if(atDetCIHr != null) {
                            atDetCIHr = atDetCIHr.trim();
                            try {
                                // Same check for the check-in hour: a failure is only printed, and
                                // the text is kept.
                                float ciHrCompare = Integer.parseInt(atDetCIHr); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        else if (atDetCIHr == null) { atDetCIHr = ""; }

                        String atDetCIMin = rs.getString("atcimin");
                        if(atDetCIMin != null) {
                            atDetCIMin = atDetCIMin.trim();
                            try {
                                float ciMinCompare = Integer.parseInt(atDetCIMin); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        else if (atDetCIMin == null) { atDetCIMin = ""; }

                        // In-time text is built only when the hour is filled; for example "8" and
                        // "05" give "8:05". The out time in column 1 is always joined, so blank
                        // parts give ":" there.
                        String atDetInTimeString  = "";
                        if(!atDetCIHr.toString().trim().equals("")) {
                            atDetInTimeString = atDetCIHr + ":" + atDetCIMin;
                        }
                        else{
                            atDetInTimeString = "";
                        }

                        // atDetCICode and atDetHomeRoom are declared outside the loop, so
                        // afterwards they hold the last record's values. The summary row uses that
                        // last home room.
                        atDetCICode = rs.getString("atcicd");
                        if(atDetCICode != null) {
                            atDetCICode = atDetCICode.trim();
                        }
                        else if (atDetCICode == null) { atDetCICode = ""; }

                        String atDetCIExcuse = rs.getString("atcie");
                        if(atDetCIExcuse != null) {
                            atDetCIExcuse = atDetCIExcuse.trim();
                        }
                        else if (atDetCIExcuse == null) { atDetCIExcuse = ""; }

                        String atDetCIReason = rs.getString("atcireason");
                        if(atDetCIReason != null) {
                            atDetCIReason = atDetCIReason.trim();
                        }
                        else if (atDetCIReason == null) { atDetCIReason = ""; }

                        String atDetDrPosted = rs.getString("atdrposted");
                        if(atDetDrPosted != null) {
                            atDetDrPosted = atDetDrPosted.trim();
                        }
                        else if (atDetDrPosted == null) { atDetDrPosted = ""; }

                        String atDetDrExcuseCode = rs.getString("atdrexcd");
                        if(atDetDrExcuseCode != null) {
                            atDetDrExcuseCode = atDetDrExcuseCode.trim();
                        }
                        else if (atDetDrExcuseCode == null) { atDetDrExcuseCode = ""; }

                        String atDetDrExcuse = rs.getString("atdrexcuse");
                        if(atDetDrExcuse != null) {
                            atDetDrExcuse = atDetDrExcuse.trim();
                        }
                        else if (atDetDrExcuse == null) { atDetDrExcuse = ""; }

                        String tschnumS = rs.getString("atschool");
                        if(tschnumS == null) { tschnumS = ""; }
                        tschnumS = tschnumS.trim();

                        atDetHomeRoom = rs.getString("sthomeroom");
                        if(atDetHomeRoom != null) {
                            atDetHomeRoom = atDetHomeRoom.trim();
                        }
                        else if (atDetHomeRoom == null) { atDetHomeRoom = ""; }

                        String atDetDrExcuseReason = rs.getString("atdrexreason");
                        if(atDetDrExcuseReason != null) {
                            atDetDrExcuseReason = atDetDrExcuseReason.trim();
                        }
                        else if (atDetDrExcuseReason == null) { atDetDrExcuseReason = ""; }

                        // Always true here, because a null record number was already turned into
                        // "", so every fetched record yields a detail row.
                        if(atDetRecNum != null) {
                            atDetcolCnt=0;
                            atDetRowV = new Vector(1,1);
                            String atDetfieldValS = "";
                            String atDetUCode = "";
                            String atDetSCode = "";
                            String atDetECode = "";
                            String atDetNCode = "";
                            String atDetDCode = "";
                            String atDetPCode = "";
                            String atDetOCode = "";
                            // Writes one cell per header name. Source texts fill columns 0 to 6,
                            // 16 to 19 and 21. The mark, code, D and DAYS columns start empty for
                            // calculateWithCodes to fill. Code cells join the code and the excuse
                            // with a space and are trimmed, so a blank excuse leaves just the
                            // code.
                            do {
                                switch(atDetcolCnt) {
                                    case 0:atDetfieldValS = atDetRecDate; break;
                                    case 1:atDetfieldValS = atDetCOHr + ":" + atDetCOMin;break;
                                    case 2:atDetfieldValS = atDetCOCode + " " + atDetCOExcuse; break;
                                    case 3:atDetfieldValS = atDetInTimeString; break;
                                    case 4:atDetfieldValS = atDetCICode + " " + atDetCIExcuse; break;
                                    case 5:atDetfieldValS = atDetDrExcuseCode + " " + atDetDrExcuse; break;
                                    case 6:atDetfieldValS = atDetDrPosted; break;
                                    case 7:atDetfieldValS = ""; break;
                                    case 8:atDetfieldValS = ""; break;
                                    case 9:atDetfieldValS = ""; break;
                                    case 10:atDetfieldValS = ""; atDetUCode = "";break;
                                    case 11:atDetfieldValS = ""; atDetSCode = "";break;
                                    case 12:atDetfieldValS = ""; atDetECode = "";break;
                                    case 13:atDetfieldValS = ""; atDetNCode = ""; atDetDCode = "";  break;
                                    case 14:atDetfieldValS = ""; atDetPCode = ""; atDetOCode = ""; break;
                                    case 15:atDetfieldValS = ""; break;
                                    case 16:atDetfieldValS = atDetCOReason; break;
                                    case 17:atDetfieldValS = atDetCIReason; break;
                                    case 18:atDetfieldValS = atDetDrExcuseReason; break;
                                    case 19:atDetfieldValS = atDetRecNum; break;
                                    case 20:atDetfieldValS = ""; break;
                                    case 21:atDetfieldValS = atDetSchool; break;

                                }
                                if(atDetfieldValS != null) {
                                    atDetfieldValS = atDetfieldValS.trim();
                                }
                                else { atDetfieldValS = ""; }
                                atDetRowV.addElement(atDetfieldValS);
                                atDetcolCnt++;
                            } while(atDetcolCnt<atDetColHeadersV.size());
                            atDetRowDataV.addElement(atDetRowV);
                            atDetrowCnt++;
                        }
                        // Overwritten for each record, so the summary's sch cell shows stschool
                        // from the last row read, which is the oldest date under the descending
                        // sort.
                        myschool = rs.getString("stschool");
                    } while(rs.next());
                    // The model wraps atDetRowDataV itself with a fixed row count, so the
                    // setValueAt calls in calculateWithCodes write straight into these row
                    // Vectors. Assigning the outer atDetTable here is what hands the grid to
                    // calculateWithCodes, so this assignment must come before that call.
                    atDetTable = new JTable(new atStuAtndDaysSelTableModel(atDetRowDataV, atDetColHeadersV, atDetrowCnt, atDetColHeadersV.size()));

                    if( atDetTable.getRowCount() == 0 ) {
                        atDetTable = null;
                    }
                    else {
                        boolean ChangeSkipCodes=false;
                        Vector skipVec = new Vector(1,1);
                        // ignoreCodes is split fresh for each student. calculateWithCodes then
                        // zeroes and refills the shared counters, which the summary row below
                        // reads, so this call must come before the row is built.
                        skipVec = determineIgnoreCodesP(ignoreCodes);
                        calculateWithCodes(skipVec);
                        int atRptRowCnt = 0;
                        int atRptMyCol = 0;
                        int atRptMyRow = 0;

                        int atRptColCnt = 0;

                        Vector atRptRowV = new Vector(1,1);
                        // Writes the 16 cells in header order. A zero count is written as "" so
                        // the report shows a blank. Nonzero counts go in as Integer objects, while
                        // all other cells are scrubbed strings.
                        do {
                            switch(atRptColCnt) {
                                case 0: atRptRowV.addElement(StringUtil.scrub(Name)); break;
                                case 1: atRptRowV.addElement(StringUtil.scrub(atDetHomeRoom)); break;
                                case 2: atRptRowV.addElement(fCount==0?"":fCount); break;
                                case 3: atRptRowV.addElement(hCount==0?"":hCount); break;
                                case 4: atRptRowV.addElement(oCount==0?"":oCount); break;
                                case 5: atRptRowV.addElement(uCount==0?"":uCount); break;
                                case 6: atRptRowV.addElement(sCount==0?"":sCount); break;
                                case 7: atRptRowV.addElement(eCount==0?"":eCount); break;
                                case 8: atRptRowV.addElement(nCount==0?"":nCount); break;
                                case 9: atRptRowV.addElement(pCount==0?"":pCount); break;
                                case 10: atRptRowV.addElement(StringUtil.scrub(sidno)); break;
                                case 11: atRptRowV.addElement(StringUtil.scrub(Grade)); break;
                                case 12: atRptRowV.addElement(StringUtil.scrub(myschool)); break;
                                case 13: atRptRowV.addElement(StringUtil.scrub(year)); break;
                                case 14: atRptRowV.addElement(StringUtil.scrub(district)); break;
                                case 15: atRptRowV.addElement(StringUtil.scrub(recnum)); break;
                            }
                        } while(++atRptColCnt<16);
                        // The summary row is appended to the shared list that processStus returns.
                        atRptRowDataV.addElement(atRptRowV);
                        if(!skipUpdate) {
                            String atDetChangeName ="";
                            atDetChangeName = Name;
                            String atDetChangeStuSID="";
                            atDetChangeStuSID = StuID;

                            String atDetChangeGrade="";
                            atDetChangeGrade = Grade;
                            String deleteName="";

                            deleteName = Name;
                            String deleteStuSID="";
                            deleteStuSID = StuID;

                            String deleteGrade="";
                            deleteGrade = Grade;
                            String s = year;
                        }
                    }
                    if( skipUpdate ) {
                        String atDetChangeName ="";
                        atDetChangeName = Name;
                        String atDetChangeStuSID="";
                        atDetChangeStuSID = StuID;
                        String atDetChangeGrade="";
                        atDetChangeGrade = Grade;

                        String deleteName="";
                        deleteName = Name;
                        String deleteStuSID="";
                        deleteStuSID = StuID;

                        String deleteGrade="";
                        deleteGrade = Grade;
                    }
                }
                rs.close();
            } catch(SQLException e) {
                // Walks the SQLException chain through getNextException and prints each message.
                // The student gets no summary row when the failure comes before the append.
                SQLException ex = e;
                while (ex != null) {
                    String message3 = "SQL Exception: " +
                        ex.getMessage();
                    ex = ex.getNextException();
                    System.out.println( message3 );
                }
            }
        }
    }
    //---------------------------------------------------------------
    //-      END ATDETAIL CLASS
    //---------------------------------------------------------------





    private void calculateWithCodes(Vector skipVec) {
        // Scores the current student's rows in atDetTable in four passes: (1) group rows by date
        // and mark each scored row F, H or O by its presence share; (2) clear the marks on rows
        // whose governing code starts with a skip code; (3) copy each mark into the U, S, E, ND or
        // OP column chosen by the code's last letter; (4) count the marks. Every counter is zeroed
        // first, so totals never carry over from the previous student.
        fCount = 0;
        hCount = 0;
        oCount = 0;
        uCount = 0;
        sCount = 0;
        eCount = 0;
        nCount = 0;
        dCount = 0;
        o2Count = 0;
        pCount = 0;
        uHalfCount = 0;
        uOtherCount = 0;
        sHalfCount = 0;
        sOtherCount = 0;
        eHalfCount = 0;
        eOtherCount = 0;
        nOtherCount = 0;
        nHalfCount = 0;
        pHalfCount = 0;
        pOtherCount = 0;
        String dateVariable = "";
        // With no table or no rows, the counters stay zero and the summary row shows blank counts.
        if(atDetTable != null && atDetTable.getRowCount() > 0) {

            totalRows = atDetTable.getRowCount();
            // The first date group starts with row 0's date. Rows are in descending date order, so
            // a change in column 0 means the previous group is complete.
            dateVariable = atDetTable.getModel().getValueAt(0,0).toString().trim();
            rowsProcessed = 0;

            absenceMinutes = (float)0.0;
            presenceMinutes = (float)0.0;
            totalAbsence = (float)0.0;
            totalTotalAbsence = (float)0.0;
            totalTotalPresence= (float)0.0;
            totalPresence = (float)0.0;

            // A blank time or minute text becomes "0" so that Float.parseFloat does not throw. The
            // fields keep that "0" for later students.
            if(userSchoolEndHour.equals("")){
                userSchoolEndHour = "0";
            };
            if(userSchoolStartHour.equals("")) {
                userSchoolStartHour = "0";
            }
            if(userSchoolEndMin.equals("")){
                userSchoolEndMin = "0";
            };
            if(userSchoolStartMin.equals("")) {
               userSchoolStartMin = "0";
            }

            if(userLunchMin.equals("")) {
                userLunchMin = "0";
            }
            if(userNonInstructionMins.equals("")) {
                userNonInstructionMins = "0";
            }
            // These parses feed every minute computation below. A non-numeric lunch or
            // non-instruction text throws NumberFormatException out of this method and past the
            // detail constructor, which catches only SQLException, so processStus prints it for
            // that student.
            floatUserSchoolEndHour = Float.parseFloat(userSchoolEndHour);
            floatUserSchoolStartHour = Float.parseFloat(userSchoolStartHour);
            floatUserSchoolEndMin = Float.parseFloat(userSchoolEndMin);
            floatUserSchoolStartMin = Float.parseFloat(userSchoolStartMin);
            floatUserLunchMin = Float.parseFloat(userLunchMin);
            floatUserInstructionMin = Float.parseFloat(userNonInstructionMins);
            int incrementingInt = 0;
            boolean skipped = false;
            int samedatecount = 0;

            // Note, we take the lunch minutes, plus the non-instr minutes,
            // to derive the total non-instructional minutes
            floatTotalInstructionTime = (floatUserSchoolEndHour*60)+floatUserSchoolEndMin-((floatUserSchoolStartHour*60)+floatUserSchoolStartMin)-(floatUserLunchMin+floatUserInstructionMin);
            // Within a group, each row's presence and absence minutes are added to totalPresence
            // and totalAbsence. A group is scored when the next date appears or at the last row.
            // The mark goes on that group's last row, which is w − 1 when a new date triggers the
            // score.
            for(int w = 0;w < totalRows;w++) {
                if(!atDetTable.getModel().getValueAt(w,0).toString().trim().equals(dateVariable)) {
                    // a new date starts: score the minutes gathered for the previous date
                    samedatecount = 0;
                    dateVariable = atDetTable.getModel().getValueAt(w,0).toString().trim();
                    // For a one-row group the presence comes back exactly: with 120 presence
                    // minutes, totalAbsence is 360 − 120 = 240, so 360 − 240 = 120 and the share
                    // is 120 / 360, about 0.333.
                    compareTotalPresenceMinutes = floatTotalInstructionTime - totalAbsence;
                    compareTotalAbsenceMinutes = floatTotalInstructionTime-totalPresence;
                    totalTotalAbsence += compareTotalAbsenceMinutes;
                    totalTotalPresence += compareTotalPresenceMinutes;
                    comparePercent = compareTotalPresenceMinutes/floatTotalInstructionTime;
                    totalAbsence = (float)0.0;
                    totalPresence = (float)0.0;
                    java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(2);
                    // Adding .005 and formatting to at most two decimals moves the share up to a
                    // two-place value: 0.3333 becomes 0.3383, which formats as "0.34".
                    // NumberFormat follows the default locale, while Float.parseFloat reads only a
                    // period as the decimal point, so this round trip expects a locale that writes
                    // one.
                    String st = nf.format(comparePercent+.005);
                    comparePercent2 = Float.parseFloat(st);

                    // The thresholds are re-read from text each time. Blank text means 0, in which
                    // case every non-negative share meets the full threshold and every scored row
                    // is marked O.
                    if(fullPercentString.equals("")) { fullPercentString = "0"; }
                    if(halfPercentString.equals("")) { halfPercentString = "0"; }
                    halfPercent = Float.parseFloat(halfPercentString);
                    fullPercent = Float.parseFloat(fullPercentString);

                    // The last row starts a new date. The previous group is marked on row w − 1,
                    // then row w is scored alone, marked on itself, and the loop ends.
                    if(w == totalRows-1) {
                        if(comparePercent2 >= fullPercent) {
                            atDetTable.getModel().setValueAt("",w-1,7);
                            atDetTable.getModel().setValueAt("",w-1,8);
                            atDetTable.getModel().setValueAt(" *",w-1,9);
                        }
                        else if(comparePercent2 < fullPercent & comparePercent2 >= halfPercent) {
                            atDetTable.getModel().setValueAt("",w-1,7);
                            atDetTable.getModel().setValueAt(" *",w-1,8);
                            atDetTable.getModel().setValueAt("",w-1,9);
                        }
                        else if(comparePercent2 < halfPercent) {
                            atDetTable.getModel().setValueAt(" *",w-1,7);
                            atDetTable.getModel().setValueAt("",w-1,8);
                            atDetTable.getModel().setValueAt("",w-1,9);
                        }
                        absenceMinutes = (float)0.0;
                        presenceMinutes = (float)0.0;
                        totalAbsence = (float)0.0;
                        totalPresence = (float)0.0;

                        // Only a five-character "HH:MM" is split: characters 0 and 1 are the hour,
                        // and everything from index 3 on is the minutes. Anything else, such as
                        // "8:05" or a bare ":", counts as 00:00, which the clamp below raises to
                        // the school start.
                        if(atDetTable.getModel().getValueAt(w,1).toString().trim().length() != 5) {
                            coHr = Float.parseFloat("00");
                            coMin = Float.parseFloat("00");
                            coTime = coHr*(float)60+coMin;
                        }
                        else {
                            coHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(0,2));
                            coMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(3));
                            coTime = coHr*(float)60+coMin;
                        }

                        // An out time before the school start is raised to it, so the morning part
                        // is never negative.
                        if(coTime < (floatUserSchoolStartHour*60+floatUserSchoolStartMin)) {
                            coTime = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin;
                        }
                        // check for a check-in time
                        if(atDetTable.getModel().getValueAt(w,3).toString().trim() != "") {
                            if(atDetTable.getModel().getValueAt(w,3).toString().trim().length() != 5) {
                                ciHr=Float.parseFloat("00");
                                ciMin=Float.parseFloat("00");
                                ciTime = ciHr*60+ciMin;
                            }
                            else {
                                ciHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(0,2));
                                ciMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(3));
                                ciTime = ciHr*60+ciMin;
                            }

                            // A check-in after the school end is lowered to it, so the afternoon
                            // part is never negative.
                            if(ciTime > floatUserSchoolEndHour*60+floatUserSchoolEndMin) {
                                ciTime = floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin;
                            }
                            // Presence is the morning before check-out plus the afternoon after
                            // check-in. On an 08:00 to 15:00 day with out at 09:00 and in at
                            // 14:00, that is 60 + 60 = 120 minutes. Absence is the instruction
                            // minutes less that figure.
                            presenceMinutes = coTime-(floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin)+(floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin - ciTime);
                            absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                            totalPresence += presenceMinutes;
                            totalAbsence += absenceMinutes;
                            presenceMinutes = (float)0.0;
                            absenceMinutes = (float)0.0;
                        }
                        else {
                            if(coTime < floatUserSchoolStartHour*60+floatUserSchoolStartMin) {
                                coTime = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin;
                            }
                            // Without a check-in, only the morning counts: out at 10:00 on an
                            // 08:00 start gives 120 minutes.
                            presenceMinutes = coTime-(floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin);
                            absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                            totalPresence += presenceMinutes;
                            totalAbsence += absenceMinutes;
                            presenceMinutes = (float)0.0;
                            absenceMinutes = (float)0.0;
                        }

                        compareTotalPresenceMinutes = floatTotalInstructionTime - totalAbsence;
                        compareTotalAbsenceMinutes = floatTotalInstructionTime-totalPresence;
                        totalTotalAbsence += compareTotalAbsenceMinutes;
                        totalTotalPresence += compareTotalPresenceMinutes;
                        comparePercent = compareTotalPresenceMinutes/floatTotalInstructionTime;
                        totalAbsence = (float)0.0;
                        totalPresence = (float)0.0;
                        nf.setMaximumFractionDigits(2);
                        st = nf.format(comparePercent+.005);
                        comparePercent2 = Float.parseFloat(st);

                        if(fullPercentString.equals("")) { fullPercentString = "0"; }
                        if(halfPercentString.equals("")) { halfPercentString = "0"; }
                        halfPercent = Float.parseFloat(halfPercentString);
                        fullPercent = Float.parseFloat(fullPercentString);

                        // With thresholds .51 and .26, a share of 0.34 falls between them and
                        // marks H (column 8). A share of 0.51 or more marks O (column 9), and one
                        // below 0.26 marks F (column 7). Each marking step writes all three cells,
                        // so exactly one of them holds " *".
                        if(comparePercent2 >= fullPercent) {
                            atDetTable.getModel().setValueAt("",w-0,7);
                            atDetTable.getModel().setValueAt("",w-0,8);
                            atDetTable.getModel().setValueAt(" *",w-0,9);
                        }
                        else if(comparePercent2 < fullPercent & comparePercent2 >= halfPercent) {
                            atDetTable.getModel().setValueAt("",w-0,7);
                            atDetTable.getModel().setValueAt(" *",w-0,8);
                            atDetTable.getModel().setValueAt("",w-0,9);
                        }
                        else if(comparePercent2 < halfPercent) {
                            if(debugBool) { System.out.println("2marking full at " + w); }
                            atDetTable.getModel().setValueAt(" *",w-0,7);
                            atDetTable.getModel().setValueAt("",w-0,8);
                            atDetTable.getModel().setValueAt("",w-0,9);
                        }

                        absenceMinutes = (float)0.0;
                        presenceMinutes = (float)0.0;
                        totalAbsence = (float)0.0;
                        totalPresence = (float)0.0;
                        // The last row has been scored, so the loop stops here.
                        break;
                    }

                    // Marks the final row of the group just scored, using the comparePercent2
                    // computed from that group's totals above.
                    if(comparePercent2 >= fullPercent) {
                        if(debugBool) { System.out.println("3subtracting2 other marking at " + String.valueOf(w-1)); }
                        atDetTable.getModel().setValueAt("",w-1,7);
                        atDetTable.getModel().setValueAt("",w-1,8);
                        atDetTable.getModel().setValueAt(" *",w-1,9);
                    }
                    else if(comparePercent2 < fullPercent & comparePercent2 >= halfPercent) {
                        if(debugBool) { System.out.println("3subtracting2 half marking at " + String.valueOf(w-1)); }
                        atDetTable.getModel().setValueAt("",w-1,7);
                        atDetTable.getModel().setValueAt(" *",w-1,8);
                        atDetTable.getModel().setValueAt("",w-1,9);
                    }
                    else if(comparePercent2 < halfPercent) {
                        if(debugBool) { System.out.println("3subtracting2 full marking at " + String.valueOf(w-1)); }
                        atDetTable.getModel().setValueAt(" *",w-1,7);
                        atDetTable.getModel().setValueAt("",w-1,8);
                        atDetTable.getModel().setValueAt("",w-1,9);
                    }

                    // The current row opens the new group. Its out and in times are read with the
                    // same HH:MM rule and clamps, and its minutes seed the fresh totals.
                    if(atDetTable.getModel().getValueAt(w,1).toString().trim().length() != 5) {
                        try {
                            coHr = Float.parseFloat("00"); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coMin = Float.parseFloat("00"); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coTime = coHr*(float)60+coMin;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }
                    else {
                        try {
                            coHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(0,2)); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(3)); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coTime = coHr*(float)60+coMin;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }

                    if(coTime < floatUserSchoolStartHour*60+floatUserSchoolStartMin) {
                        try {
                            coTime = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }
                    if(atDetTable.getModel().getValueAt(w,3).toString().trim() != "") {
                        if(atDetTable.getModel().getValueAt(w,3).toString().trim().length() != 5) {
                            try {
                                ciHr = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciMin = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciTime = ciHr*(float)60+ciMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        else {
                            try {
                                ciHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(0,2)); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(3)); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciTime = ciHr*(float)60+ciMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        if(ciTime > floatUserSchoolEndHour*60+floatUserSchoolEndMin) {
                            try {
                                ciTime = floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }

                        presenceMinutes = coTime-(floatUserSchoolStartHour*60+floatUserSchoolStartMin)+(floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin - ciTime);
                        absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                        totalPresence = totalPresence + presenceMinutes;
                        totalAbsence = totalAbsence + absenceMinutes;
                        if(debugBool) { System.out.println("Absence3a = " + absenceMinutes); System.out.println("Presence 3a = " + presenceMinutes); System.out.println("totalAbsence3a = " + totalAbsence); System.out.println("totalPresence3a = " + totalPresence); }
                        presenceMinutes = (float)0;
                        absenceMinutes = (float)0;
                    }
                    else {
                        if(coTime < (floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin)) {
                            coTime = floatUserSchoolStartHour*(float)60 + floatUserSchoolStartMin;
                        }
                        presenceMinutes = coTime-(floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin);
                        absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                        totalPresence += presenceMinutes;
                        totalAbsence += absenceMinutes;
                        if(debugBool) { System.out.println("Absence3b = " + absenceMinutes); System.out.println("Presence 3b= " + presenceMinutes); System.out.println("totalAbsence3b = " + totalAbsence); System.out.println("totalPresence3b = " + totalPresence); }
                        presenceMinutes = (float)0.0;
                        absenceMinutes = (float)0.0;
                    }
                }
                else if(atDetTable.getModel().getValueAt(w,0).toString().trim().equals(dateVariable)) {
                    // another record on the same date
                    if(w > 0) { samedatecount++; }
                    if(debugBool) { System.out.println("date = " + dateVariable); }
                    if(samedatecount > 1) {
                        compareTotalPresenceMinutes = floatTotalInstructionTime - totalAbsence;
                        compareTotalAbsenceMinutes = floatTotalInstructionTime-totalPresence;
                        totalTotalAbsence += compareTotalAbsenceMinutes;
                        totalTotalPresence += compareTotalPresenceMinutes;
                        comparePercent = compareTotalPresenceMinutes/floatTotalInstructionTime;
                        if(debugBool) { System.out.println("comparetotalPresenceMinutes2a = " + compareTotalPresenceMinutes); System.out.println("comparetotalAbsenceMinutes2a = " + compareTotalAbsenceMinutes); System.out.println("comparepercent2a = " + comparePercent); }
                        totalAbsence = (float)0.0;
                        totalPresence = (float)0.0;
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setMaximumFractionDigits(2);
                        String st = nf.format(comparePercent+.005);
                        comparePercent2 = Float.parseFloat(st);
                        if(debugBool) { System.out.println("comparepercent2a = " + comparePercent); }
                        if(fullPercentString.equals("")) { fullPercentString = "0"; }
                        if(halfPercentString.equals("")) { halfPercentString = "0"; }
                        halfPercent = Float.parseFloat(halfPercentString);
                        fullPercent = Float.parseFloat(fullPercentString);
                        if(comparePercent2 >= fullPercent) {
                            if(debugBool) { System.out.println("2amarking other at " + w); }
                            atDetTable.getModel().setValueAt("",w-1,7);
                            atDetTable.getModel().setValueAt("",w-1,8);
                            atDetTable.getModel().setValueAt(" *",w-1,9);
                        }
                        else if(comparePercent2 < fullPercent & comparePercent2 >= halfPercent) {
                            if(debugBool) { System.out.println("2amarking half at " + w); }
                            atDetTable.getModel().setValueAt("",w-1,7);
                            atDetTable.getModel().setValueAt(" *",w-1,8);
                            atDetTable.getModel().setValueAt("",w-1,9);
                        }
                        else if(comparePercent2 < halfPercent) {
                            if(debugBool) { System.out.println("2amarking full at " + w); }
                            atDetTable.getModel().setValueAt(" *",w-1,7);
                            atDetTable.getModel().setValueAt("",w-1,8);
                            atDetTable.getModel().setValueAt("",w-1,9);
                        }
                    }
                    // The last row continues its group: its minutes are added, the group is
                    // scored, row w itself is marked and the loop ends. The closing break also
                    // ends the loop when none of the three threshold tests held.
                    if(w == totalRows-1) {
                        if(atDetTable.getModel().getValueAt(w,1).toString().trim().length() != 5) {
                            try {
                                coHr = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                coMin = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                coTime = coHr*(float)60+coMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        else {
                            try {
                                coHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(0,2)); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                coMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(3)); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                coTime = coHr*(float)60+coMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        if(coTime < floatUserSchoolStartHour*60+floatUserSchoolStartMin) {
                            coTime = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin;
                        }
                        if(atDetTable.getModel().getValueAt(w,3).toString().trim() != "") {
                            if(atDetTable.getModel().getValueAt(w,3).toString().trim().length() != 5) {
                                try {
                                    ciHr = Float.parseFloat("00"); }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                                try {
                                    ciMin = Float.parseFloat("00"); }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                                try {
                                    ciTime = ciHr*(float)60+ciMin;
                                }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                            }
                            else {
                                try {
                                    ciHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(0,2)); }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                                try {
                                    ciMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(3)); }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                                try {
                                    ciTime = ciHr*(float)60+ciMin;
                                }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                            }
                            if(ciTime > floatUserSchoolEndHour*60+floatUserSchoolEndMin) {
                                try {
                                    ciTime = floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin;
                                }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                            }
                            presenceMinutes = coTime-(floatUserSchoolStartHour*60+floatUserSchoolStartMin)+(floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin - ciTime);
                            absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                            totalPresence += presenceMinutes;
                            totalAbsence += absenceMinutes;
                            if(debugBool) { System.out.println("Absence4a = " + absenceMinutes); System.out.println("Presence 4a= " + presenceMinutes); System.out.println("totalAbsence4a = " + totalAbsence); System.out.println("totalPresence4a = " + totalPresence); }
                            presenceMinutes = (float)0.0;
                            absenceMinutes = (float)0.0;
                        }
                        else {
                            if(coTime < floatUserSchoolStartHour*60+floatUserSchoolStartMin) {
                                try {
                                    coTime = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin;
                                }
                                catch(NumberFormatException nfe) { System.out.println(nfe); }
                            }
                            presenceMinutes = coTime-(floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin);
                            absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                            totalPresence += presenceMinutes;
                            totalAbsence += absenceMinutes;
                            if(debugBool) { System.out.println("Absence4b = " + absenceMinutes); System.out.println("Presence 4b= " + presenceMinutes); System.out.println("totalAbsence4b = " + totalAbsence); System.out.println("totalPresence4b = " + totalPresence); }
                            presenceMinutes = (float)0.0;
                            absenceMinutes = (float)0.0;
                        }
                        compareTotalPresenceMinutes = floatTotalInstructionTime - totalAbsence;
                        compareTotalAbsenceMinutes = floatTotalInstructionTime-totalPresence;
                        totalTotalAbsence += compareTotalAbsenceMinutes;
                        totalTotalPresence += compareTotalPresenceMinutes;
                        comparePercent = compareTotalPresenceMinutes/floatTotalInstructionTime;
                        if(debugBool) { System.out.println("comparetotalPresenceMinutes2b = " + compareTotalPresenceMinutes); System.out.println("comparetotalAbsenceMinutes2b = " + compareTotalAbsenceMinutes); System.out.println("comparepercent2b = " + comparePercent); }
                        totalAbsence = (float)0.0;
                        totalPresence = (float)0.0;
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setMaximumFractionDigits(2);
                        String st = nf.format(comparePercent+.005);
                        comparePercent2 = Float.parseFloat(st);
                        if(debugBool) { System.out.println("comparepercent22b = " + comparePercent); }
                        if(fullPercentString.equals("")) { fullPercentString = "0"; }
                        if(halfPercentString.equals("")) { halfPercentString = "0"; }
                        halfPercent = Float.parseFloat(halfPercentString);
                        fullPercent = Float.parseFloat(fullPercentString);
                        if(comparePercent2 >= fullPercent) {
                            if(debugBool) { System.out.println("4marking other at " + w); }
                            atDetTable.getModel().setValueAt("",w,7);
                            atDetTable.getModel().setValueAt("",w,8);
                            atDetTable.getModel().setValueAt(" *",w,9);
                            break;
                        }
                        if(comparePercent2 < fullPercent & comparePercent2 >= halfPercent) {
                            if(debugBool) { System.out.println("4marking half at " + w); }
                            atDetTable.getModel().setValueAt("",w,7);
                            atDetTable.getModel().setValueAt(" *",w,8);
                            atDetTable.getModel().setValueAt("",w,9);
                            break;
                        }
                        if(comparePercent2 < halfPercent) {
                            if(debugBool) { System.out.println("4marking full at " + w); }
                            atDetTable.getModel().setValueAt(" *",w,7);
                            atDetTable.getModel().setValueAt("",w,8);
                            atDetTable.getModel().setValueAt("",w,9);
                        }
                        break;
                    }
                    // Not the last row, so its minutes join the group's totals for the next
                    // scoring.
                    if(atDetTable.getModel().getValueAt(w,1).toString().trim().length() != 5) {
                        try {
                            coHr = Float.parseFloat("00"); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coMin = Float.parseFloat("00"); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coTime = coHr*(float)60+coMin;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }
                    else {
                        try {
                            coHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(0,2)); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,1).toString().trim().substring(3)); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            coTime = coHr*(float)60+coMin;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }
                    if(coTime < floatUserSchoolStartHour*60+floatUserSchoolStartMin) {
                        coTime = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin;
                    }
                    if(atDetTable.getModel().getValueAt(w,3).toString().trim() != "") {
                        if(atDetTable.getModel().getValueAt(w,3).toString().trim().length() != 5) {
                            try {
                                ciHr = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciMin = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciTime = ciHr*(float)60+ciMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        else {
                            try {
                                ciHr = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(0,2)); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciMin = Float.parseFloat(atDetTable.getModel().getValueAt(w,3).toString().trim().substring(3)); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                            try {
                                ciTime = ciHr*(float)60+ciMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        if(ciTime > floatUserSchoolEndHour*60+floatUserSchoolEndMin) {
                            ciTime = floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin;
                        }
                        presenceMinutes = coTime-(floatUserSchoolStartHour*60+floatUserSchoolStartMin)+(floatUserSchoolEndHour*(float)60+floatUserSchoolEndMin - ciTime);
                        absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                        totalPresence += presenceMinutes;
                        totalAbsence += absenceMinutes;
                        if(debugBool) { System.out.println("Absence4c = " + absenceMinutes); System.out.println("Presence 4c = " + presenceMinutes); System.out.println("totalAbsence4c = " + totalAbsence); System.out.println("totalPresence4c = " + totalPresence); }
                        presenceMinutes = (float)0.0;
                        absenceMinutes = (float)0.0;
                    }
                    else {
                        if(coTime < floatUserSchoolStartHour*60+floatUserSchoolStartMin) {
                            try {
                                coTime = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin;
                            }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                        }
                        presenceMinutes = coTime-(floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin);
                        absenceMinutes = floatTotalInstructionTime-presenceMinutes;
                        totalPresence += presenceMinutes;
                        totalAbsence += absenceMinutes;
                        if(debugBool) { System.out.println("Absence4d = " + absenceMinutes); System.out.println("Presence 4d = " + presenceMinutes); System.out.println("totalAbsence4d = " + totalAbsence); System.out.println("totalPresence4d = " + totalPresence); }
                        presenceMinutes = (float)0.0;
                        absenceMinutes = (float)0.0;
                    }
                }
                // Both shares are zeroed after every row. Each branch that marks computes them
                // again first.
                comparePercent = (float)0.0;
                comparePercent2 = (float)0.0;
            }


            // Second pass. With skip codes, a row's governing code is the DR cell when filled,
            // else the in-code cell, else the out-code cell. When that text starts with any skip
            // code, all three mark cells are cleared and the search for that row stops. Example:
            // skip code "EX" clears a row whose DR cell reads "EX" or "EX A".
            for (int w = 0;w < atDetTable.getRowCount();w++){
                          if (skipVec != null && skipVec.size()>0){
                              String test = "";
                              String test2 = "";
                              String test3 = "";
                              // These cells are compared untrimmed. The detail constructor already
                              // trimmed them, so their first characters are the code's.
                              test = atDetTable.getModel().getValueAt(w,2).toString();
                              test2 = atDetTable.getModel().getValueAt(w,4).toString();
                              test3 = atDetTable.getModel().getValueAt(w,5).toString();
                              // Each skip code is tried in turn. The three cells do not change
                              // inside this loop, so every skip code is tested against the same
                              // governing text.
                              for (int q = 0; q < skipVec.size(); q++){
                                  if(debugBool) { System.out.println("Row: " + w + " CO: " + test + " CI: " + test2 + " DR: " + test3); System.out.println("skipVec is " + skipVec); }

                                  // A filled DR cell decides on its own, even when it matches no
                                  // skip code. The in-code and out-code cells are then not tried.
                                  if (!(test3.equals(""))){
                                      if(debugBool) {System.out.println("using Dr");}
                                      if (test3.startsWith(skipVec.elementAt(q).toString())){
                                              if(debugBool) { System.out.println("dr starts with " + skipVec.elementAt(q).toString()); System.out.println("Removing Marking since this code is skipped");}
                                              if(debugBool) { System.out.println("Removing Marking for code " + test3 + " at row " + w + "  since it is skipped");}
                                              atDetTable.getModel().setValueAt("",w,7);
                                              atDetTable.getModel().setValueAt("",w,8);
                                              atDetTable.getModel().setValueAt("",w,9);
                                              break;
                                      }
                                      else {
                                              if(debugBool) {  System.out.println("Skip codes does not match with DR"); }
                                      }
                                  }
                                  else if (test3.equals("") && (!(test2.equals("")))){
                                              // The in code decides only when the DR cell is
                                              // blank.
                                              if(debugBool) {System.out.println("using ci");}
                                              if (test2.startsWith(skipVec.elementAt(q).toString())){
                                                              if(debugBool) { System.out.println("ci starts with " + skipVec.elementAt(q).toString()); System.out.println("Removing Marking since this code is skipped");}
                                                              if(debugBool) { System.out.println("Removing Marking for code " + test2 + " at row " + w + "  since it is skipped");}
                                                              atDetTable.getModel().setValueAt("",w,7);
                                                              atDetTable.getModel().setValueAt("",w,8);
                                                              atDetTable.getModel().setValueAt("",w,9);
                                                              break;
                                              }
                                              else {
                                                      if(debugBool) {  System.out.println("Skip codes does not match with CI"); }
                                                      }
                                  }
                                  else if (test3.equals("") && (test2.equals(""))) {
                                                  // The out code decides only when both the DR cell
                                                  // and the in code are blank.
                                                  if(debugBool) {System.out.println("using co 1");}
                                                  if (test.startsWith(skipVec.elementAt(q).toString())){
                                                          if(debugBool) { System.out.println("co starts with " + skipVec.elementAt(q).toString()); System.out.println("Removing Marking since this code is skipped");}
                                                          if(debugBool) { System.out.println("Removing Marking for code " + test + " at row " + w + "  since it is skipped");}
                                                          atDetTable.getModel().setValueAt("",w,7);
                                                          atDetTable.getModel().setValueAt("",w,8);
                                                          atDetTable.getModel().setValueAt("",w,9);
                                                          break;
                                                  }
                                                  else {
                                                          if(debugBool) {  System.out.println("Skip codes does not match with CO,CI or DR"); }
                                                          }
                                  }
                                  else{
                                      if(debugBool) {System.out.println("not ending right2");}
                                  }
                              }
                          }

            }


            // Third pass, one row at a time. The row's own presence share is rebuilt into
            // comparePercent4 with the same HH:MM parsing and clamps as the grouped pass, and the
            // thresholds are parsed into halfPercent2 and fullPercent2. The mark copying below
            // reads only the mark cells.
            for(int x = 0; x < atDetTable.getRowCount();x++) {
                if(atDetTable.getModel().getValueAt(x,1).toString().trim().length() != 5) {
                    try {
                        coHr2 = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                    try {
                        coMin2 = Float.parseFloat("00"); }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                    try {
                        coTime2 = coHr2*(float)60+coMin2;
                        }
                            catch(NumberFormatException nfe) { System.out.println(nfe); }
                }
                else {
                    try {
                        coHr2 = Float.parseFloat(atDetTable.getModel().getValueAt(x,1).toString().trim().substring(0,2)); }
                    catch(NumberFormatException nfe) { System.out.println(nfe); }
                    try {
                        coMin2 = Float.parseFloat(atDetTable.getModel().getValueAt(x,1).toString().trim().substring(3)); }
                    catch(NumberFormatException nfe) { System.out.println(nfe); }
                    try {
                        coTime2 = coHr2*(float)60+coMin2;
                    }
                    catch(NumberFormatException nfe) { System.out.println(nfe); }
                }

                if(coTime2 < floatUserSchoolStartHour*60 + floatUserSchoolStartMin) {
                    try {
                        coTime2 = floatUserSchoolStartHour*(float)60+floatUserSchoolStartMin; }
                    catch(NumberFormatException nfe) { System.out.println(nfe); }
                }
                // check for a check-in time
                if(atDetTable.getModel().getValueAt(x,3).toString().trim() != "") {
                    if(atDetTable.getModel().getValueAt(x,3).toString().trim().length() != 5) {
                        try {
                            ciHr2 = Float.parseFloat("00"); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            ciMin2 = Float.parseFloat("00"); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            ciTime2 = ciHr2*(float)60+ciMin2;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }
                    else {
                        try {
                            ciHr2 = Float.parseFloat(atDetTable.getModel().getValueAt(x,3).toString().trim().substring(0,2)); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            ciMin2 = Float.parseFloat(atDetTable.getModel().getValueAt(x,3).toString().trim().substring(3)); }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                        try {
                            ciTime2 = ciHr2*(float)60+ciMin2;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }

                    if(ciTime2 > floatUserSchoolEndHour*60 + floatUserSchoolEndMin) {
                        try {
                            ciTime2 = floatUserSchoolEndHour*(float)60 + floatUserSchoolEndMin; }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }
                    // Uses the same presence formula as the grouped pass, computed for this row
                    // alone and not added into any group total.
                    presenceMinutes2 = coTime2-(floatUserSchoolStartHour*60+floatUserSchoolStartMin)+((floatUserSchoolEndHour*60+floatUserSchoolEndMin)-ciTime2);
                    absenceMinutes2 = floatTotalInstructionTime-presenceMinutes2;
                } else if(atDetTable.getModel().getValueAt(x,3).toString().trim().equals("")) {
                    if(coTime2 < floatUserSchoolStartHour*60+floatUserSchoolStartMin) {
                        try {
                            coTime2 = floatUserSchoolStartHour*60+floatUserSchoolStartMin;
                        }
                        catch(NumberFormatException nfe) { System.out.println(nfe); }
                    }
                    // With no check-in, only the morning part counts, as in the grouped pass.
                    presenceMinutes2 = coTime2 - (floatUserSchoolStartHour*60 + floatUserSchoolStartMin);
                    absenceMinutes2 = floatTotalInstructionTime-presenceMinutes2;
                }

                // The share divides by the instruction minutes; for example 120 of 360 gives about
                // 0.333.
                comparePercent3 = presenceMinutes2/floatTotalInstructionTime;
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(2);
                // Uses the same .005 rounding step as the grouped pass, so 0.3333 gives 0.34.
                String st2 = nf.format(comparePercent3+.005);
                comparePercent4 = Float.parseFloat(st2);
                // initializeAll and the first pass replace blank threshold text with "0", so these
                // parses do not meet an empty string.
                halfPercent2 = Float.parseFloat(halfPercentString);
                fullPercent2 = Float.parseFloat(fullPercentString);

                // move each row's F/H/O mark into the column of its governing code (DR, else CI, else CO)
                if(atDetTable.getModel().getValueAt(x, 5).toString().trim().equals("") & atDetTable.getModel().getValueAt(x, 4).toString().trim().equals("")) {
                    // The test is endsWith on trimmed "code excuse" text, so the deciding letter
                    // is the excuse's last character when an excuse is filled, and the code's own
                    // last character otherwise. N and D go to ND (column 13), O and P go to OP
                    // (column 14), U to column 10, S to column 11 and E to column 12. The letter
                    // written is O, H or F, matching the row's mark and checked in that order.
                    if(atDetTable.getModel().getValueAt(x, 2).toString().trim().endsWith("N")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,13);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 2).toString().trim().endsWith("D")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,13);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 2).toString().trim().endsWith("O")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,14);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 2).toString().trim().endsWith("P")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,14);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 2).toString().trim().endsWith("U")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,10);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,10);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,10);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 2).toString().trim().endsWith("S")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,11);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,11);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,11);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 2).toString().trim().endsWith("E")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,12);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,12);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,12);
                        }
                    }
                }
                else if(atDetTable.getModel().getValueAt(x, 5).toString().trim().equals("") & !atDetTable.getModel().getValueAt(x, 4).toString().trim().equals("")) {
                    // Same letter mapping, driven by the in-code cell when the DR cell is blank.
                    if(atDetTable.getModel().getValueAt(x, 4).toString().trim().endsWith("N")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,13);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 4).toString().trim().endsWith("D")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,13);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 4).toString().trim().endsWith("O")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,14);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 4).toString().trim().endsWith("P")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,14);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 4).toString().trim().endsWith("U")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,10);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,10);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,10);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 4).toString().trim().endsWith("S")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,11);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,11);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,11);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 4).toString().trim().endsWith("E")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,12);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,12);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,12);
                        }
                    }
                }
                else if(!atDetTable.getModel().getValueAt(x, 5).toString().trim().equals(""))  {
                    // Same mapping, driven by the DR cell, which takes precedence whenever it is
                    // filled.
                    if(atDetTable.getModel().getValueAt(x, 5).toString().trim().endsWith("N")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,13);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 5).toString().trim().endsWith("D")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,13);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,13);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 5).toString().trim().endsWith("O")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,14);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 5).toString().trim().endsWith("P")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,14);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,14);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 5).toString().trim().endsWith("U")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,10);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,10);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,10);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 5).toString().trim().endsWith("S")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,11);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,11);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,11);
                        }
                    }
                    else if(atDetTable.getModel().getValueAt(x, 5).toString().trim().endsWith("E")) {
                        if(atDetTable.getModel().getValueAt(x, 9).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("O",x,12);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 8).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("H",x,12);
                        }
                        else if(atDetTable.getModel().getValueAt(x, 7).toString().trim().endsWith("*")) {
                            atDetTable.getModel().setValueAt("F",x,12);
                        }
                    }
                }
            }
            // With skip codes, checkCodesFor does the counting and applies its own two-character
            // skip test. Otherwise every row is counted.
            if(skipVec != null && skipVec.size()>0) {
                checkCodesFor(atDetTable, skipVec);
            }
            else {
                for(int x = 0; x < atDetTable.getRowCount();x++) {

                    // Marks are " *", so the trimmed test for "*" finds them. Column 20 gets "1"
                    // for F, ".5" for H and "O" for O. At most one mark per row survives the
                    // passes above, so the DAYS cell holds a single value.
                    if(atDetTable.getModel().getValueAt(x, 7).toString().trim().equals("*")) {
                        fCount++;
                        atDetTable.getModel().setValueAt("1",x,20);
                    }
                    if(atDetTable.getModel().getValueAt(x, 8).toString().trim().equals("*")) {
                        hCount++;
                        atDetTable.getModel().setValueAt(".5",x,20);
                    }
                    if(atDetTable.getModel().getValueAt(x, 9).toString().trim().equals("*")) {
                        oCount++;
                        atDetTable.getModel().setValueAt("O",x,20);
                    }
                    // Counts the letters copied into the code columns: F adds to that code group's
                    // full count, H to its half count and O to its other count.
                    tempCheckVar10 = atDetTable.getModel().getValueAt(x,10).toString().trim();
                    tempCheckVar11 = atDetTable.getModel().getValueAt(x,11).toString().trim();
                    tempCheckVar12 = atDetTable.getModel().getValueAt(x,12).toString().trim();
                    tempCheckVar13 = atDetTable.getModel().getValueAt(x,13).toString().trim();
                    tempCheckVar14 = atDetTable.getModel().getValueAt(x,14).toString().trim();
                    if(tempCheckVar10.equals("F")) {
                        uCount++;
                    }
                    if(tempCheckVar10.equals("H")) {
                        uHalfCount++;
                    }
                    if(tempCheckVar10.equals("O")) {
                        uOtherCount++;
                    }
                    if(tempCheckVar11.equals("F")) {
                        sCount++;
                    }
                    if(tempCheckVar11.equals("H")) {
                        sHalfCount++;
                    }
                    if(tempCheckVar11.equals("O")) {
                        sOtherCount++;
                    }
                    if(tempCheckVar12.equals("F")) {
                        eCount++;
                    }
                    if(tempCheckVar12.equals("H")) {
                        eHalfCount++;
                    }
                    if(tempCheckVar12.equals("O")) {
                        eOtherCount++;
                    }
                    if(tempCheckVar13.equals("F")) {
                        nCount++;
                    }
                    if(tempCheckVar13.equals("H")) {
                        nHalfCount++;
                    }
                    if(tempCheckVar13.equals("O")) {
                        nOtherCount++;
                    }
                    if(tempCheckVar14.equals("F")) {
                        pCount++;
                    }
                    if(tempCheckVar14.equals("H")) {
                        pHalfCount++;
                    }
                    if(tempCheckVar14.equals("O")) {
                        pOtherCount++;
                    }

                }
            }

            // Half days fold into the full counts by integer division: three U half marks add 1 to
            // uCount, and a single one adds nothing. hCount is kept separate and is not folded
            // into fCount.
            pCount += pHalfCount/2;
            nCount += nHalfCount/2;
            eCount += eHalfCount/2;
            sCount += sHalfCount/2;
            uCount += uHalfCount/2;
        }
        if(debugBool) { System.out.println("fCount in Calculate with codes is " + fCount);System.out.println("hCount in Calculate with codes is " + hCount);System.out.println("oCount in Calculate with codes is " + oCount); }
    }

        /**
         * Splits the space-separated comboTotal into a Vector of at most five codes, kept in
         * order. StringTokenizer never returns empty tokens, so runs of spaces are harmless and an
         * empty input gives an empty Vector. Example: "AB CD" gives [AB, CD]; a sixth token and
         * any beyond it are dropped.
         */
        Vector determineIgnoreCodesP(String comboTotal) {
            Vector ignoreVec = new Vector(1,1);
            String addOn="";
            if(!comboTotal.equals("")) {
                // at most five space-separated codes are taken
                StringTokenizer st = new StringTokenizer(comboTotal, " ");
                // Both halves of each condition make the same test, so each block simply takes the
                // next token if one remains.
                if(st.hasMoreTokens() && st.hasMoreTokens()) {
                    skipCode = st.nextToken().trim();
                    skipCodeSelect = skipCode.trim();
                    ignoreVec.addElement(skipCodeSelect);
                }
                if(st.hasMoreTokens() && st.hasMoreTokens()) {
                    skipCode2 = st.nextToken().trim();
                    skipCodeSelect2 = skipCode2.trim();
                    ignoreVec.addElement(skipCodeSelect2);
                }
                if(st.hasMoreTokens() && st.hasMoreTokens()) {
                    skipCode3 = st.nextToken().trim();
                    skipCodeSelect3 = skipCode3.trim();
                    ignoreVec.addElement(skipCodeSelect3);
                }
                if(st.hasMoreTokens() && st.hasMoreTokens()) {
                    skipCode4 = st.nextToken().trim();
                    skipCodeSelect4 = skipCode4.trim();
                    ignoreVec.addElement(skipCodeSelect4);
                }
                if(st.hasMoreTokens() && st.hasMoreTokens()) {
                    skipCode5 = st.nextToken().trim();
                    skipCodeSelect5 = skipCode5.trim();
                    ignoreVec.addElement(skipCodeSelect5);
                }
            } else if(comboTotal.equals("")){
            }

            return ignoreVec;
        }

        /**
         * Table model over Vectors owned by the caller. dataEntries holds one Vector per row, and
         * the row and column counts are fixed at construction, so numRows1 must not exceed the
         * number of rows and rows added later are not shown.
         */
        class atStuAtndDaysSelTableModel extends AbstractTableModel {
            Vector dataEntries; // data
            Vector columnTitles; // headers
            int colCount;
            int rowCount;

            /**
             * The detail constructor passes the number of rows it added and the header size.
             */
            public atStuAtndDaysSelTableModel(Vector rowData1, Vector colHeaders1,
            int numRows1, int numTableCols1) {
                dataEntries = rowData1;
                columnTitles = colHeaders1;
                colCount = numTableCols1;
                rowCount = numRows1;
            }
            // all cells are editable
            public boolean isCellEditable(int row, int col) {
                return(true);
            }

            public int getColumnCount() {
                return(colCount);
            }
            public String getColumnName(int column) {
                return(columnTitles.elementAt(column).toString());
            }
            public int getRowCount() {
                return(rowCount);
            }
            /**
             * Writes into the row Vector in place, so the caller's atDetRowDataV sees every
             * change, then notifies listeners such as the owning JTable that the cell changed.
             */
            public void setValueAt(Object value, int row, int col) {
                Vector arow = (Vector)dataEntries.elementAt(row);
                arow.setElementAt(value, col);
                fireTableCellUpdated(row, col);
            }
            /**
             * Vector.elementAt throws ArrayIndexOutOfBoundsException for a row or column past the
             * end.
             */
            public Object getValueAt(int row, int col) {
                return(((Vector)dataEntries.
                elementAt(row)).elementAt(col));
            }
        }



        /**
         * Counts the marks of rows whose governing code is not skipped. The governing code is DR
         * when it has at least two characters, else the in code when DR is blank, else the out
         * code when both are blank. A code is skipped when its first two characters equal a
         * skipList entry, so longer skip tokens never match here, while the second pass of
         * calculateWithCodes tests with startsWith.
         */
        void checkCodesFor(JTable table, Vector skipList) {
                try {
						if(skipList == null) { return; }
						
						for(int x = 0; x < table.getRowCount();x++) {
							if(debugBool) { System.out.println("fcount in checkCodesFor = " + fCount); }
							String dr = table.getModel().getValueAt(x,5).toString();
							String ci = table.getModel().getValueAt(x,4).toString();
							String co = table.getModel().getValueAt(x,2).toString();

							// A DR text of exactly one character matches no branch of this chain,
							// and neither does a one-character in code with a blank DR, so such
							// rows are never counted.
							if(!dr.equals("") & dr.length() > 1) {
								// Vector.contains compares with equals, so "EX A" is skipped by an
								// entry "EX" but not by an entry "EXA" or "ex".
								if(skipList.contains(dr.substring(0,2))) {
									if(debugBool) { System.out.println("dr equals skip in checkCodesFor"); }
								}
								else {
									  if(debugBool) { System.out.println("dr DOESNT equal skip"); }
                                      // Same counting as the no-skip loop in calculateWithCodes:
                                      // marks raise fCount, hCount or oCount and set the DAYS
                                      // cell, then the code columns raise the per-code counts.
                                      if(table.getModel().getValueAt(x,7).toString().trim().equals("*")) {
                                          fCount++;
                                          table.getModel().setValueAt("1",x,20);
                                      }
                                      if(table.getModel().getValueAt(x,8).toString().trim().equals("*")) {
                                          hCount++;
                                          table.getModel().setValueAt(".5",x,20);
                                      }
                                      if(table.getModel().getValueAt(x,9).toString().trim().equals("*")) {
                                          oCount++;
                                          table.getModel().setValueAt("O",x,20);
                                      }


                                      tempCheckVar10 = table.getModel().getValueAt(x,10).toString().trim();
                                      tempCheckVar11 = table.getModel().getValueAt(x,11).toString().trim();
                                      tempCheckVar12 = table.getModel().getValueAt(x,12).toString().trim();
                                      tempCheckVar13 = table.getModel().getValueAt(x,13).toString().trim();
                                      tempCheckVar14 = table.getModel().getValueAt(x,14).toString().trim();
                                      if(tempCheckVar10.equals("F")) {
                                          uCount++;
                                      }
                                      if(tempCheckVar10.equals("H")) {
                                          uHalfCount++;
                                      }
                                      if(tempCheckVar10.equals("O")) {
                                          uOtherCount++;
                                      }
                                      if(tempCheckVar11.equals("F")) {
                                          sCount++;
                                      }
                                      if(tempCheckVar11.equals("H")) {
                                          sHalfCount++;
                                      }
                                      if(tempCheckVar11.equals("O")) {
                                          sOtherCount++;
                                      }
                                      if(tempCheckVar12.equals("F")) {
                                          eCount++;
                                      }
                                      if(tempCheckVar12.equals("H")) {
                                          eHalfCount++;
                                      }
                                      if(tempCheckVar12.equals("O")) {
                                          eOtherCount++;
                                      }
                                      if(tempCheckVar13.equals("F")) {
                                          nCount++;
                                      }
                                      if(tempCheckVar13.equals("H")) {
                                          nHalfCount++;
                                      }
                                      if(tempCheckVar13.equals("O")) {
                                          nOtherCount++;
                                      }
                                      if(tempCheckVar14.equals("F")) {
                                          pCount++;
                                      }
                                      if(tempCheckVar14.equals("H")) {
                                          pHalfCount++;
                                      }
                                      if(tempCheckVar14.equals("O")) {
                                          pOtherCount++;
                                      }
                                  }
							}
                            else if(!ci.equals("") & dr.equals("") & ci.length() > 1) {
								// In-code branch, used when DR is blank and the in code has at
								// least two characters.
								if(skipList.contains(ci.substring(0,2))) {
									if(debugBool) { System.out.println("CI EQUALS SKIP in checkCodesFor"); }
								}
								else {
									if(debugBool) { System.out.println("CI DOESN'T EQUAL SKIP in checkCodesFor"); }
                                      if(table.getModel().getValueAt(x,7).toString().trim().equals("*")) {
                                          fCount++;
                                          table.getModel().setValueAt("1",x,20);
                                      }
                                      if(table.getModel().getValueAt(x,8).toString().trim().equals("*")) {
                                          hCount++;
                                          table.getModel().setValueAt(".5",x,20);
                                      }
                                      if(table.getModel().getValueAt(x,9).toString().trim().equals("*")) {
                                          oCount++;
                                          table.getModel().setValueAt("O",x,20);
                                      }


                                      tempCheckVar10 = table.getModel().getValueAt(x,10).toString().trim();
                                      tempCheckVar11 = table.getModel().getValueAt(x,11).toString().trim();
                                      tempCheckVar12 = table.getModel().getValueAt(x,12).toString().trim();
                                      tempCheckVar13 = table.getModel().getValueAt(x,13).toString().trim();
                                      tempCheckVar14 = table.getModel().getValueAt(x,14).toString().trim();
                                      if(tempCheckVar10.equals("F")) {
                                          uCount++;
                                      }
                                      if(tempCheckVar10.equals("H")) {
                                          uHalfCount++;
                                      }
                                      if(tempCheckVar10.equals("O")) {
                                          uOtherCount++;
                                      }
                                      if(tempCheckVar11.equals("F")) {
                                          sCount++;
                                      }
                                      if(tempCheckVar11.equals("H")) {
                                          sHalfCount++;
                                      }
                                      if(tempCheckVar11.equals("O")) {
                                          sOtherCount++;
                                      }
                                      if(tempCheckVar12.equals("F")) {
                                          eCount++;
                                      }
                                      if(tempCheckVar12.equals("H")) {
                                          eHalfCount++;
                                      }
                                      if(tempCheckVar12.equals("O")) {
                                          eOtherCount++;
                                      }
                                      if(tempCheckVar13.equals("F")) {
                                          nCount++;
                                      }
                                      if(tempCheckVar13.equals("H")) {
                                          nHalfCount++;
                                      }
                                      if(tempCheckVar13.equals("O")) {
                                          nOtherCount++;
                                      }
                                      if(tempCheckVar14.equals("F")) {
                                          pCount++;
                                      }
                                      if(tempCheckVar14.equals("H")) {
                                          pHalfCount++;
                                      }
                                      if(tempCheckVar14.equals("O")) {
                                          pOtherCount++;
                                      }
                                  }
							}
                            else if(ci.equals("") & dr.equals("")) {
								// Out-code branch, used when both other codes are blank. A blank
								// or one-character out code is not counted.
								if(co.length() > 1 && !skipList.contains(co.substring(0,2))) {
                                    if(table.getModel().getValueAt(x,7).toString().trim().equals("*")) {
                                        fCount++;
                                        table.getModel().setValueAt("1",x,20);
                                    }
                                    if(table.getModel().getValueAt(x,8).toString().trim().equals("*")) {
                                        hCount++;
                                        table.getModel().setValueAt(".5",x,20);
                                    }
                                    if(table.getModel().getValueAt(x,9).toString().trim().equals("*")) {
                                        oCount++;
                                        table.getModel().setValueAt("O",x,20);
                                    }


                                    tempCheckVar10 = table.getModel().getValueAt(x,10).toString().trim();
                                    tempCheckVar11 = table.getModel().getValueAt(x,11).toString().trim();
                                    tempCheckVar12 = table.getModel().getValueAt(x,12).toString().trim();
                                    tempCheckVar13 = table.getModel().getValueAt(x,13).toString().trim();
                                    tempCheckVar14 = table.getModel().getValueAt(x,14).toString().trim();
                                    if(tempCheckVar10.equals("F")) {
                                        uCount++;
                                    }
                                    if(tempCheckVar10.equals("H")) {
                                        uHalfCount++;
                                    }
                                    if(tempCheckVar10.equals("O")) {
                                        uOtherCount++;
                                    }
                                    if(tempCheckVar11.equals("F")) {
                                        sCount++;
                                    }
                                    if(tempCheckVar11.equals("H")) {
                                        sHalfCount++;
                                    }
                                    if(tempCheckVar11.equals("O")) {
                                        sOtherCount++;
                                    }
                                    if(tempCheckVar12.equals("F")) {
                                        eCount++;
                                    }
                                    if(tempCheckVar12.equals("H")) {
                                        eHalfCount++;
                                    }
                                    if(tempCheckVar12.equals("O")) {
                                        eOtherCount++;
                                    }
                                    if(tempCheckVar13.equals("F")) {
                                        nCount++;
                                    }
                                    if(tempCheckVar13.equals("H")) {
                                        nHalfCount++;
                                    }
                                    if(tempCheckVar13.equals("O")) {
                                        nOtherCount++;
                                    }
                                    if(tempCheckVar14.equals("F")) {
                                        pCount++;
                                    }
                                    if(tempCheckVar14.equals("H")) {
                                        pHalfCount++;
                                    }
                                    if(tempCheckVar14.equals("O")) {
                                        pOtherCount++;
                                    }
                                }
                            }
                    }
                }catch(Exception codeexclcodes) {
					// An exception stops counting for the remaining rows. The counts gathered so
					// far stay in the fields.
					System.out.println("in method 'checkCodesFor', exception 'codeexclcodes' is:  " + codeexclcodes.toString());
				}
        }

        /**
         * Re-reads the parameters getList read and stores the setup in fields: thresholds in
         * fraction form, ignoreCodes, and the school-day start and end split into hour and minute
         * texts. It returns early on a bad threshold or a blank time part, leaving later fields as
         * an earlier call set them. At the end it only prints a warning when the calendar holds no
         * matching records.
         */
        void initializeAll(HashMap param, secAdd sa, Connection con) {
            String _EMPTY = "''";
            // ------  PARAMETERS -------
            String year = "";
            String district = "";
            String ethnic = "";
            String school = "";
            String grade = "";
            String gender = "";
            String lunch = "";
            String non = "";
            String full = "";
            String half = "";
            String startTime = "";
            String endTime = "";
            Date asOfDate = new Date();
            Date fromD = new Date();
            Date toD = new Date();
            String code = "";
            String spec = "";
            Boolean active = false;
            Boolean allStu = false;

            PCLDataLink dlink = new PCLDataLink(con);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try { year = param.get("year").toString(); } catch (Exception e) { year = sa.getCurrentYear(); }
            try { district = param.get("district").toString(); } catch (Exception e) { district = sa.getDistrict(); }
            // Unlike getList, a missing school list here becomes "" rather than "''", which makes
            // the calendar check below skip its school clause.
            try { school = StringUtil.formatCSV((String)param.get("school")); } catch (Exception e) { school = ""; }
            try { ethnic = StringUtil.formatCSV((String)param.get("ethnic")); } catch (Exception e) { ethnic = _EMPTY; }
            try { grade = StringUtil.formatCSV((String)param.get("grades")); } catch (Exception e) { grade = _EMPTY; }
            // fromD and toD are not read from the map here, so they keep the current time they
            // were given above.
            try { asOfDate = (Date)param.get("asof"); } catch (Exception e) { asOfDate = new Date(); }
            try { gender = StringUtil.formatCSV((String)param.get("gender")); } catch (Exception e) { gender = _EMPTY; }
            try { lunch = (String)param.get("lunch"); } catch (Exception e) { lunch = ""; }
            try { non = (String)param.get("non"); } catch (Exception e) { non = ""; }
            try { full = (String)param.get("full"); } catch (Exception e) { full = ""; }
            try { half = (String)param.get("half"); } catch (Exception e) { half = ""; }
            try { startTime = (String)param.get("start"); } catch (Exception e) { startTime = ""; }
            try { endTime = (String)param.get("end"); } catch (Exception e) { endTime = ""; }
            // The code parameter is scrubbed text here rather than a CSV list, because it seeds
            // the space-separated ignoreCodes.
            try { code = StringUtil.scrub((String)param.get("code")); } catch (Exception e) { code = ""; }
            try { spec = StringUtil.formatCSV((String)param.get("spec")); } catch (Exception e) { spec = _EMPTY; }
            try { active = (Boolean)param.get("active"); } catch (Exception e) { active = false; }
            try { allStu = (Boolean)param.get("allstu"); } catch (Exception e) { allStu = false; }


        // allOkB only decides whether the calendar check runs; it is not returned.
        boolean allOkB = true;
                        // Everything up to the date checks shares one catch: any unexpected
                        // exception, such as a non-numeric time, is printed and clears allOkB.
                        try {

                            userYearS = year;

                             // The lunch text is trimmed, but a missing value stays blank.
                             // calculateWithCodes later reads a blank as 0.
                             userLunchMin = lunch;
                             if(userLunchMin == null) { userLunchMin = ""; }
                                             userLunchMin = userLunchMin.trim();


                             // A missing or blank non-instruction value becomes "0" here.
                             userNonInstructionMins = non;
                             if(userNonInstructionMins == null) { userNonInstructionMins = ""; }
                                         userNonInstructionMins = userNonInstructionMins.trim();
                                         if(userNonInstructionMins.equals("")){
                                             userNonInstructionMins = "0";
                                         }

                             // Both threshold texts become "0" when missing or blank, and the
                             // normalization below leaves "0" untouched.
                             fullPercentString = full;
                             halfPercentString = half;
                             if(fullPercentString == null) { fullPercentString = ""; }
                                                    fullPercentString = fullPercentString.trim();
                                                    if(fullPercentString.equals("")){
                                                                      fullPercentString = "0";
                                                    }
                             if(halfPercentString == null) { halfPercentString = ""; }
                                             halfPercentString = halfPercentString.trim();
                             if(halfPercentString.equals("")){
                                             halfPercentString = "0";
                             }

                        try {
                                    float fullPercent2zz = 0;
                                    if(!fullPercentString.equals("") && !fullPercentString.equals("0")) {
                                        // turn the entry into a fraction with a leading period
                                        int perLoc = fullPercentString.indexOf(".", 0);
                                        // Examples: "51" has no period and becomes ".51". "5.1"
                                        // has a period after a non-zero first digit, so the period
                                        // moves to the front, giving ".51". "0.51" and ".51" are
                                        // kept as they are.
                                        if(perLoc < 0) {
                                                            fullPercentString = "." + fullPercentString;
                                    }
                                    else if (perLoc > 0 && !fullPercentString.startsWith("0")) {
                                        fullPercentString = fullPercentString.replace(".", "");
                                        fullPercentString = "." + fullPercentString;
                                    }
                                    // validates the entry
                                    fullPercent2zz = Float.parseFloat(fullPercentString);
			}
			 }
			 catch(Exception parsefullperc) {
                            System.out.println("exception parsefullperc is:  " + parsefullperc.toString());
                            // A threshold that still does not parse ends the method here, before
                            // the district, school list, ignore codes and times are stored.
                            return;
                        }
                        try {
					float halfPercent2zz = 0;
					// The half threshold is normalized the same way; for example "26" becomes
					// ".26".
					if(!halfPercentString.equals("") && !halfPercentString.equals("0")) {
						// turn the entry into a fraction with a leading period
						int perLoc = halfPercentString.indexOf(".", 0);
						if(perLoc<0) {
							halfPercentString = "." + halfPercentString;
						}
						else if (perLoc>0 && !halfPercentString.startsWith("0")) {
							halfPercentString = halfPercentString.replace(".", "");
							halfPercentString = "." + halfPercentString;
						}
							// validates the entry
							halfPercent2zz = Float.parseFloat(halfPercentString);
                        }
                   } catch(Exception parsehalfperc) {
                                        System.out.println("exception parsehalfperc is:  " + parsehalfperc.toString());
                                        return;
                   }


                                           userDistrictS = district;
                     schinlistS = school;
                                                                        // ignoreCodes restarts from the code parameter on
                                                                        // every call, so codes from an earlier report do not
                                                                        // carry over.
                                                                        ignoreCodes=code;
                    try {
                        // collect the selected codes, space separated
                        for(int nxI = 0;nxI < setupCodesSelTable.getRowCount();nxI++) {

                            String myselS = setupCodesSelTable.getModel().getValueAt(nxI, 0).toString();
                            if(myselS == null) { myselS=""; }
                            myselS = myselS.trim();
                            // Only a row whose column 0 reads exactly "true" after trimming is
                            // used. Its column 1 text is cut at the first space, so "EX Excused"
                            // contributes "EX".
                            if(myselS.equals("true")) {

                                String tmpcodeS = setupCodesSelTable.getModel().getValueAt(nxI, 1).toString();
                                if(tmpcodeS == null) { tmpcodeS=""; }
                                tmpcodeS = tmpcodeS.trim();
                                if(!tmpcodeS.equals("")) {
                                    int spclocI = tmpcodeS.indexOf(" ",0);
                                    if(spclocI > -1) {
                                        tmpcodeS = tmpcodeS.substring(0,spclocI);
                                    }
                                    // The first code becomes the whole string. Later codes are
                                    // appended after a single space, the separator
                                    // determineIgnoreCodesP splits on.
                                    if(ignoreCodes.equals("")) { ignoreCodes = tmpcodeS; }
                                    else {
                                        ignoreCodes = ignoreCodes + " " + tmpcodeS;
                                    }
                                }
                            }
                        }
                    } catch(Exception buildCodesVEx) {
                                                System.out.println("exception buildCodesVEx is:  " + buildCodesVEx.toString());
                    }

                                        usergd = grade;


                                        usereth = ethnic;
                                        userGender = gender;


                                        // Both dates come from fromD and toD, which still hold the
                                        // current time, so both are today's date in yyyy-MM-dd
                                        // form.
                                        userBeginDate = sdf.format(fromD);
                                        userEndDate = sdf.format(toD);
                                        if(userYearS == null) { userYearS = ""; }
                                            userYearS = userYearS.trim();
                                        if(userDistrictS == null) { userDistrictS = ""; }
                                            userDistrictS = userDistrictS.trim();
                                        if(userBeginDate == null) { userBeginDate = ""; }
                                            userBeginDate = userBeginDate.trim();
                                        if(userEndDate == null) { userEndDate = ""; }
                                            userEndDate = userEndDate.trim();

                                        userstartS = startTime;
                                        if(userstartS == null) { userstartS = ""; }
                                            userstartS = userstartS.trim();
                                        userendS = endTime;
                                        if(userendS == null) { userendS = ""; }
                                            userendS = userendS.trim();



                        if(!userstartS.equals("") && !userendS.equals("")) {
                        // both times given: order them and pad to HHMM
                            int si = Integer.parseInt(userstartS);
                            // Times are whole numbers in HHMM form, such as "800" and "1500". A
                            // reversed pair is swapped, then each is left-padded with zeros to
                            // four digits, giving "0800" and "1500". Non-numeric text throws
                            // NumberFormatException, which the outer catch turns into allOkB =
                            // false without setting the hour fields.
                            int ei = Integer.parseInt(userendS);
                            if(si > ei) {
                                int tmpei = ei;
                                ei = si;
                            si = tmpei;
                            }
                                                userstartS = "";
                                                userstartS = userstartS + si;
                                                userendS = "";
                                                userendS = userendS + ei;
                                                if(userstartS.length() < 4) {
                                                    do {
                                                        userstartS = "0" + userstartS;
                                                    } while(userstartS.length() < 4);
                                                }
                                                if(userendS.length() < 4) {
                                                    do { userendS = "0" + userendS;
                                                    } while(userendS.length() < 4);
                                                }

                                        }
                        // Only a text of exactly four characters is split: "0800" gives hour "08"
                        // and minutes "00". A blank time, or one longer than four digits, leaves
                        // the hour and minute fields as they were.
                        if(userstartS.length() == 4) {
                                                try {

                                                    userSchoolStartHour = userstartS.substring(0,2);
                        userSchoolStartMin = userstartS.substring(2,userstartS.length());

                    } catch(Exception parsestime) {
                        System.out.println("in okButton action, exception parsestime is:  " + parsestime.toString());
                    }

                    }
                    if(userendS.length() == 4) {
                        try {

                            userSchoolEndHour = userendS.substring(0,2);
                            userSchoolEndMin = userendS.substring(2,userendS.length());

                        } catch(Exception parseetime) {
                            System.out.println("in okButton action, exception parseetime is:  " + parseetime.toString());
                        }

                    }

                    // Any blank part ends the method here, before the date and calendar checks.
                    if(userSchoolStartHour.equals("")) {
                        return;
                    }
                    if(userSchoolStartMin.equals("")) {
                        return;
                    }

                    if(userSchoolEndHour.equals("")) {
                        return;
                    }
                    if(userSchoolEndMin.equals("")) {
                        return;
                    }

                                        if(userGender == null) { userGender = ""; }
                                        userGender = userGender.trim();
                                        String ethfS = "";
                                        String ethtS = "";

                                        GregorianCalendar atndstartC=null;
                                        GregorianCalendar atndendC=null;
                    // accept yyyy-MM-dd first, then fall back to MM/dd/yyyy
                    try  {
                        // For yyyy-MM-dd, the year comes from characters 0 to 3, the month from 5
                        // and 6 less one because Calendar months start at 0, and the day from
                        // character 8 on. The fallback reads MM/dd/yyyy with the same zero-based
                        // month.
                        atndstartC = new GregorianCalendar(Integer.parseInt(userBeginDate.trim().substring(0,4)), Integer.parseInt(userBeginDate.trim().substring(5,7))-1, Integer.parseInt(userBeginDate.trim().substring(8)));
                    } catch(Exception createstartcalEx) {
                        try {
                            atndstartC = new GregorianCalendar(Integer.parseInt(userBeginDate.trim().substring(6)), (Integer.parseInt(userBeginDate.trim().substring(0,2)) - 1), Integer.parseInt(userBeginDate.trim().substring(3,5)));
                        } catch(Exception createstartcalEx2) {
                            System.out.println("okbutton action, exception createstartcalEx2 is:  " + createstartcalEx2);
                            allOkB=false;
                        }
                    }

                    try {
                        atndendC = new GregorianCalendar(Integer.parseInt(userEndDate.trim().substring(0,4)), (Integer.parseInt(userEndDate.trim().substring(5,7)) - 1), Integer.parseInt(userEndDate.trim().substring(8)));
                    } catch(Exception createEndcalEx) {
                        try {
                            atndendC = new GregorianCalendar(Integer.parseInt(userEndDate.trim().substring(6)), (Integer.parseInt(userEndDate.trim().substring(0,2)) - 1), Integer.parseInt(userEndDate.trim().substring(3,5)));
                        } catch(Exception createEndcalEx2) {
                            System.out.println("okbutton action, exception createEndcalEx2 is:  " + createEndcalEx2);
                            allOkB=false;
                        }
                    }
                    try {
                        if(allOkB) {
                            // A start after the end clears allOkB, which skips the calendar check.
                            if(atndstartC.after(atndendC)) {
                                allOkB=false;
                            }
                        }
                    } catch(Exception chkatnddatesnex) {
                            System.out.println("okbutton action:  exception chkatnddatesnex is:  " + chkatnddatesnex);
                    }
               }   catch(Exception storeSetupEx) {
                    System.out.println("exception storeSetupEx is:  " + storeSetupEx);
                    allOkB=false;
                }

                if(allOkB) {
                    // The calendar check also needs every setup text non-blank, including the
                    // grade list and both times.
                    if(!userYearS.equals("") &&
                            !userLunchMin.equals("") &&
                            !userDistrictS.equals("") &&
                            !usergd.equals("") &&
                            !userBeginDate.equals("") &&
                            !userEndDate.equals("") &&
                            !userstartS.equals("") &&
                            !userendS.equals("")) {
                        try {

                        boolean recsfoundB = false;
                            // only warns when no calendar records exist for the setup
                            String tmpqueryS = "SELECT cltype FROM calendar WHERE clyear = ? and cldistrict = ? "
                            + "AND ((clschool='700' OR clschool IS NULL OR clschool='') ";
                            if(!schinlistS.equals("")) {
                                tmpqueryS += "OR (clschool IN (" + schinlistS + "))) ";
                            } else  {
                                tmpqueryS += ") ";
                            }
                            // Only rows with the one fixed cltype value count toward the check.
                            tmpqueryS += "AND cltype = '10'";
                            PreparedStatement ps = null;

                            ResultSet tmpcalRS = null;

                            try {
                                ps = dlink.prepareStatement(tmpqueryS, false);
                                ps.setObject(1, userYearS, Types.OTHER);
                                ps.setObject(2, userDistrictS, Types.OTHER);
                                tmpcalRS = ps.executeQuery();
                                // The warnings are only printed. The method returns normally, and
                                // getList still builds rows.
                                if(tmpcalRS == null) {
                                    System.out.println(
                                            "No calendar records found for\n" +
                                            "setup's year, district(s), school(s)\n\n" +
                                            "You may not get any results\n" +
                                            "Contact your district coordinator\n" +
                                            "to verify");
                                }
                                else if (!tmpcalRS.first()) {
                                    System.out.println(
                                            "No calendar records found for\n" +
                                            "setup's year, district(s), school(s)\n\n" +
                                            "You may not get any results\n" +
                                            "Contact your district coordinator\n" +
                                            "to verify");
                                }
                            } catch(Exception getcalEx) {
                                // Prints the failing query and closes the result set if one was
                                // opened. When it is null, the close throws and the empty catch
                                // swallows the exception.
                                System.out.println("exception getcalEx is: " + getcalEx);
                                System.out.println("tmpqueryS was: " + tmpqueryS);
                                try {
                                    tmpcalRS.close();
                                    tmpcalRS=null;
                                } catch(Exception e) {
                                }
                            }
                        } catch(Exception checkcalex) {
                            System.out.println("in okbutton action, exception checkcalex is:  " + checkcalex);
                        }

                } else {
                    allOkB = false;
                }

        }
    }

}
