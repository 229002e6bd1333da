/*
 * Builds an allergy roster: students joined to their health record, filtered to those with at
 * least one allergy flag set to 'Y'. The constructor calls heBaseListReport to read and scrub the
 * filter parameters and to append WHERE and ORDER BY fragments to shared SQL strings. It then
 * calls getMetaData to learn the column names and getDBValues to run the query. getDBValues can
 * drop students by club or sport membership, and it builds each row in the map stuRec. Per-table
 * helpers add derived keys to that map, and each row is projected onto the requested grid columns.
 * Output and failures both land in the shared PamsData result.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Fields fall into three groups: scrubbed filter values, SQL fragments joined in a fixed order,
 * and per-row working state shared by every method.
 */
public class heAllergiesReport {
    private final String _VERSION = "07.14.17";
    private final String _TITLE = "Health Allergies Report";
    private final String _CLASS = "heAllergiesReport";
    /**
     * Each filter field is set from the parameter key of the same meaning, passed through
     * StringUtil.scrub, or set to "" when the key is missing; fields after a failed cast stay
     * null.
     */
    protected String YEAR = null;
    protected String DISTRICT = null;
    protected String SCHOOL = null;
    protected String GRADES = null;
    protected String RACE = null;
    protected String GENDER = null;
    protected String INACTIVE = null;
    protected String FAILURES = null;
    protected String LEAVECODE = null;             //NOT IMPLEMENTED FOR HEALTH
    protected String REFERRED = null;              //NOT IMPLEMENTED FOR HEALTH
    protected String MEDICAID = null;
    protected String MODE = null;
    protected String EXEMPT = null;
    protected String COMPLETE = null;
    protected String PASTDUE = null;
    protected String ROSTERTYPE = null;
    protected String HOMEROOM = null;
    protected String VACCINE = null;
    protected String ORDER = null;
    protected String NURSE = null;
    protected String BIRTHMONTH = null;
    protected String SEMESTER = null;
    /**
     * Read directly from the "fromdate"/"todate" parameters as Date objects and replaced by the
     * current time when the key is missing or maps to null, so later code can use them without a
     * null check.
     */
    protected java.util.Date FROMDATE = null;
    protected java.util.Date TODATE = null;
    /**
     * The "orderOfColumns" parameter with every space removed; it is split on commas into
     * gridColumns, which fixes both the header and the cell order of every row.
     */
    protected String orderOfColumns = null;
    protected String ErrorMessage = null;
    protected String programName = null;
    /**
     * Stays null when heBaseListReport returns early for a vaccine selection list; the constructor
     * uses null here as the signal to skip both queries.
     */
    protected String[] gridColumns;
    protected String screeningNurse = "";
    protected String screeningDate = null;
    protected String gradeForDeterminingSemester = null;

    /**
     * The full query is SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLWHERECLAUSE
     * + SQLGROUPBY + SQLORDERBY, so every fragment must begin and end with a space to keep tokens
     * apart.
     */
    protected String SQLSTATEMENT = "SELECT ";
    /**
     * The student recnum is aliased to strecnum because health.* and stu0001.* both carry a recnum
     * column; getDBValues later copies strecnum into the "recnum" key.
     */
    protected String SQLFIELDSTOSELECT = " stu0001.recnum as strecnum, stu0001.* ";
    protected String SQLTABLESTOSELECTFROM = " FROM stu0001 ";
    /**
     * The always-true "1 = 1" lets every filter append its condition as " AND ..." without
     * checking whether it is the first one.
     */
    protected String SQLWHERECLAUSE = " WHERE 1 = 1 ";
    protected String SQLGROUPBY = " ";
    protected String SQLORDERBY = " ORDER BY stlname, stfname, stmidname";
    /**
     * Holds the report header and rows on success; returnErrorMessage replaces it with a one-row
     * "failed" table whenever a step fails.
     */
    protected PamsData result = new PamsData();
    protected secAdd sa = new secAdd();
    protected Vector head = new Vector();
    protected Vector data = new Vector();
    /**
     * A single map reused for every row: column values, then derived keys. Nothing clears it
     * between rows, so any key a row should show must be rewritten for that row.
     */
    protected java.util.HashMap stuRec = new java.util.HashMap();
    protected HashMap sidNos = new HashMap();
    /**
     * Position of the "recnum" entry in gridColumns, matched without regard to case; it stays 0
     * when no such column was requested.
     */
    protected int indexOfRecnum;
    //************ THESE ATTRIBUTES ARE THE CODES FOR WHICH WE NEED TO LOOKUP THE DESCRIPTION ************/
    protected final String HEALTHPASSFAIL = "healthpassfail";
    protected final String HEALTHYESNO = "healthyesno";
    protected final String HEALTHEYEWEAR = "health_eyewear";
    protected final String VISIONRESULTS = "visionresults";
    protected final String HEARINGRESULTS = "hearingresults";
    protected final String HEALTHMUSCLEBALANCE = "healthmusclebalance";
    protected final String VISIONSCREENINGTOOLS = "vision_screen_tools";
    protected final String ICDCODES = "medicaid_diagnosis_codes";
    protected final String UOCODES = "health_referral_codes";
    protected final String VACCINATIONS = "health_vaccines_meaning";
    protected final String SUSPECTEDCODES = "health_suspected_condition_codes";
    //*************************************************************************************************
    private Connection con;
    /**
     * con is used for every query; param is kept because getDBValues reads the club, sport and
     * date entries again after the constructor has finished.
     */
    private HashMap param;
    /**
     * Set only by getMetaData from its one-row probe; it stays null if the probe found no row or
     * failed, and getDBValues calls the probe again in that case.
     */
    protected ResultSetMetaData metaData = null;
    /**
     * Lists of club and sport codes built with StringUtil.formatCSV; a list that is empty once its
     * single quotes are removed means no filter of that kind.
     */
    protected String clubList="";
    protected String sportList="";
    /**
     * Built once per getDBValues run from the full list of selected student ids; each answers
     * whether a given student id is in the requested clubs or sports.
     */
    protected isInCodeStore inClubs;
    protected isInCodeStore inSports;
    /**
     * Raw parameter dates handed to isInCodeStore; unlike FROMDATE and TODATE they are not
     * defaulted and can be null.
     */
    protected java.util.Date fromDate;
    protected java.util.Date toDate;
    //
    //constructor
    public heAllergiesReport(Connection con, java.util.HashMap param, secAdd secInfo) {
        // The base setup must run first: it builds SQLWHERECLAUSE from " WHERE 1 = 1 " and sets
        // gridColumns, and the allergy-specific join and conditions are appended to what it
        // leaves.
        heBaseListReport(con, param, secInfo);
        /**   at this point all of the common variables are initialized
         *  add the joins and where clause specific to this report
         */
        SQLFIELDSTOSELECT = " health.recnum as herecnum, health.*, " + SQLFIELDSTOSELECT;
        // The join is written as LEFT OUTER, but the allergy conditions below test health columns,
        // which are NULL for students without a health row. NULL = 'Y' is never true, so such
        // students never appear.
        SQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM + " LEFT OUTER JOIN health ON stsidno = hesidno AND stdistrict = hedistrict ";
        SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (heallergiesinsect = 'Y' OR heallergiesdrugs = 'Y' OR ";
        SQLWHERECLAUSE = SQLWHERECLAUSE + " heallergiesfoods = 'Y' OR heallergiesplants = 'Y' OR ";
        // The closing parenthesis groups the six OR tests so they form one condition alongside the
        // earlier AND filters.
        SQLWHERECLAUSE = SQLWHERECLAUSE + " heallergiesanimals = 'Y' OR heallergiesother = 'Y' ) ";
        // Stored only after heBaseListReport, which reads the argument directly; getDBValues
        // depends on this field for the club, sport and date values.
        this.param = param;
        // gridColumns is non-null whenever heBaseListReport ran to its end. It stays null only
        // when the vaccine selection path returned early, in which case result already holds that
        // list.
        if (gridColumns != null) {
            getMetaData();
            getDBValues();
        }
    }

    /**
     * Reads every expected parameter and builds the WHERE and ORDER BY fragments from them. It
     * fills gridColumns and head, and sets the header of result; the constructor relies on all of
     * this before it adds its own SQL.
     */
    protected void heBaseListReport(Connection dbConn, java.util.HashMap param, secAdd secInfo) {
        // Writes the whole parameter map to standard output on every call.
        System.out.println("heBaseListReport" + param.toString());
        this.con = dbConn;
        this.sa = secInfo;
        head = new Vector();
        try {
            // Every key follows one pattern: if present, the value is cast to String and scrubbed.
            // If missing, the field becomes "", ErrorMessage takes that key's code, and result is
            // replaced with a failure table. A later missing key overwrites an earlier one's
            // failure.
            if (param.containsKey("heListReport")) {
                programName = StringUtil.scrub((String) param.get("heListReport"));
            } else {
                programName = "";
                ErrorMessage = "e002699";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("year")) {
                YEAR = StringUtil.scrub((String) param.get("year"));
            } else {
                YEAR = "";
                ErrorMessage = "e002700";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("district")) {
                DISTRICT = StringUtil.scrub((String) param.get("district"));
            } else {
                DISTRICT = "";
                ErrorMessage = "e002701";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("school")) {
                SCHOOL = StringUtil.scrub((String) param.get("school"));
            } else {
                SCHOOL = "";
                ErrorMessage = "e002702";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("race")) {
                RACE = StringUtil.scrub((String) param.get("race"));
            } else {
                RACE = "";
                ErrorMessage = "e002703";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("gender")) {
                GENDER = StringUtil.scrub((String) param.get("gender"));
            } else {
                GENDER = "";
                ErrorMessage = "e002704";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("activestatus")) {
                INACTIVE = StringUtil.scrub((String) param.get("activestatus"));
            } else {
                INACTIVE = "";
                ErrorMessage = "e002705";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("failures")) {
                FAILURES = StringUtil.scrub((String) param.get("failures"));
            } else {
                FAILURES = "";
                ErrorMessage = "e002706";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("referred")) {
                REFERRED = StringUtil.scrub((String) param.get("referred"));
            } else {
                REFERRED = "";
                ErrorMessage = "e002707";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("medicaid")) {
                MEDICAID = StringUtil.scrub((String) param.get("medicaid"));
            } else {
                MEDICAID = "";
                ErrorMessage = "e002708";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("exempt")) {
                EXEMPT = StringUtil.scrub((String) param.get("exempt"));
            } else {
                EXEMPT = "";
                ErrorMessage = "e002709";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("complete")) {
                COMPLETE = StringUtil.scrub((String) param.get("complete"));
            } else {
                COMPLETE = "";
                ErrorMessage = "e002710";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("pastdue")) {
                PASTDUE = StringUtil.scrub((String) param.get("pastdue"));
            } else {
                PASTDUE = "";
                ErrorMessage = "e002711";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("rostertype")) {
                ROSTERTYPE = StringUtil.scrub((String) param.get("rostertype"));
            } else {
                ROSTERTYPE = "";
                ErrorMessage = "e002712";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("grade")) {
                GRADES = StringUtil.scrub(StringUtil.scrub((String) param.get("grade")));
            } else {
                GRADES = "";
                ErrorMessage = "e002713";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("homeroom")) {
                HOMEROOM = StringUtil.scrub((String) param.get("homeroom"));
            } else {
                HOMEROOM = "";
                ErrorMessage = "e002714";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("vaccine")) {
                VACCINE = StringUtil.scrub((String) param.get("vaccine"));
            } else {
                VACCINE = "";
                ErrorMessage = "e002715";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("nurse")) {
                NURSE = StringUtil.scrub((String) param.get("nurse"));
            } else {
                NURSE = "";
                ErrorMessage = "e002716";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("order")) {
                ORDER = StringUtil.scrub((String) param.get("order"));
            } else {
                ORDER = "";
                ErrorMessage = "e002717";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            // The cast assumes a java.util.Date. Any other type throws ClassCastException, which
            // jumps to the catch below and leaves every field read after this point unset.
            if (param.containsKey("fromdate")) {
                FROMDATE = (java.util.Date) param.get("fromdate");
                if (FROMDATE == null) {
                    FROMDATE = new java.util.Date();
                }
            } else {                                                     //MANDATORY FIELD -- MUST INITIALIZE
                FROMDATE = new java.util.Date();
                ErrorMessage = "e002718";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("todate")) {
                TODATE = (java.util.Date) param.get("todate");
                if (TODATE == null) {
                    TODATE = new java.util.Date();
                }

            } else {                                                 //MANDATORY FIELD - MUST INITIALIZE
                TODATE = new java.util.Date();
                ErrorMessage = "e002719";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("mode")) {
                MODE = StringUtil.scrub((String) param.get("mode"));
            } else {
                MODE = "";
                ErrorMessage = "e002720";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }
            if (param.containsKey("birthmonth")) {
                BIRTHMONTH = StringUtil.scrub((String) param.get("birthmonth"));
            } else {
                BIRTHMONTH = "";
                ErrorMessage = "e002721";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }

            if (param.containsKey("orderOfColumns")) {
                // Uses toString instead of a cast, so any object type is accepted. Spaces are
                // stripped before splitting, so "stname, recnum" becomes the two names "stname"
                // and "recnum".
                orderOfColumns = (StringUtil.scrub(param.get("orderOfColumns").toString().replace(" ", "")));
            } else {
                orderOfColumns = "";
                ErrorMessage = "e002722";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }

            if (param.containsKey("screeningDate")) {
                screeningDate = StringUtil.scrub((String) param.get("screeningDate"));
            } else {
                screeningDate = "";
                ErrorMessage = "e002723";
                result = returnErrorMessage("heAllergiesReport " + ErrorMessage);
            }

            // Club and sport codes go through formatCSV here; getDBValues builds the same lists
            // again from the stored param map before filtering.
            if(param.containsKey("club")){      //codes from the CLUBS field
                clubList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("club")));
            }else{
                clubList="";
                ErrorMessage="e002744";
                result=returnErrorMessage("heAllergiesReport "+ ErrorMessage);
            }
            if(param.containsKey("sport")){      //codes from the SPORTS field
                sportList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("sport")));
            }else{
                sportList="";
                ErrorMessage="e002745";
                result=returnErrorMessage("heAllergiesReport "+ ErrorMessage);
            }
            // Reached only when no exception occurred. Clearing ErrorMessage lets later progress
            // markers start fresh, but result may still hold a failure table from a missing key.
            ErrorMessage = "";
        } catch (Exception e) {
            // ErrorMessage here holds the code of the last missing key seen before the exception,
            // or null if none was missing.
            result = returnErrorMessage("heAllergiesReport " + ErrorMessage + " " + e.getMessage());
        }
        // <editor-fold defaultstate="collapsed" desc="  vaccine type processing  ">
        //HERE IS WHERE WE LOOK UP ALL THE AVAILABLE VACCINE CODES BASED ON THE METHOD CALLED
        if (param.containsKey("vaccine")) {
            // A "vaccine" value of "getselection" turns this call into a lookup of the district's
            // distinct vaccine types. The method returns before any filter or grid setup, so
            // gridColumns stays null and the constructor runs no report query.
            if (StringUtil.scrub((String) param.get("vaccine")).equalsIgnoreCase("getselection")) {
                String sqlstmt = "Select DISTINCT imvaccinetype AS Vaccine FROM immunizations WHERE imdistrict = '" +
                        sqlQuote(DISTRICT) + "' ORDER BY imvaccinetype  ";
                // The two-argument overload treats the aliased "Vaccine" column as the value
                // column and leaves each description empty.
                result = GetValuesForSetupBox(sqlstmt, "Vaccine");
                return;
            }
        }

// </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="  WHERE CLAUSE PROCESSING  ">
        //at this point all of the initializations have been taken care of...
        //   now lets build the where clause
        if (null != INACTIVE) {
            // "ALL" or a blank value adds no condition. "ACTIVE" keeps students not marked old
            // whose leave date is empty or not before FROMDATE. "INACTIVE" keeps students with any
            // leave date. Any other value adds nothing.
            if (!INACTIVE.equalsIgnoreCase("ALL") && !StringUtil.scrub(INACTIVE).equalsIgnoreCase("")) {
                if (INACTIVE.equalsIgnoreCase("ACTIVE")) {
                    SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stold != 'Y'  ";
                    if (FROMDATE == null) {
                        FROMDATE = new java.util.Date();
                    }
                    SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (stldate is null or stldate >= '" + FROMDATE + "') ";
                } else if (INACTIVE.equalsIgnoreCase("INACTIVE")) {
                    SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stldate is not null ";
                }
            }
        }
        // YEAR, DISTRICT, SCHOOL, RACE, BIRTHMONTH and GRADES share one rule: null, "" or "ALL"
        // adds no condition, and anything else becomes an IN list of the comma-separated codes.
        // For example SCHOOL "101,102" restricts stschool to those two codes.
        if (null != YEAR) {
            if (!YEAR.equals("") && !YEAR.equalsIgnoreCase("ALL")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND styear IN (" + StringUtil.formatCSV(StringUtil.scrub(YEAR)) + ")  ";
            }
        }
        if (null != DISTRICT) {
            if (!DISTRICT.equals("") && !DISTRICT.equalsIgnoreCase("ALL")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stdistrict IN (" + StringUtil.formatCSV(StringUtil.scrub(DISTRICT)) + ")  ";
            }
        }
        if (null != SCHOOL) {
            if (!SCHOOL.equals("") && !SCHOOL.equalsIgnoreCase("ALL")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stschool IN (" + StringUtil.formatCSV(StringUtil.scrub(SCHOOL)) + ") ";
            }
        }
        if (null != RACE) {
            if (!RACE.equals("") && !RACE.equalsIgnoreCase("ALL")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stethnic IN (" + StringUtil.formatCSV(StringUtil.scrub(RACE)) + ") ";
            }
        }
        // Gender also treats "BOTH" as no filter, since selecting both values is the same as not
        // filtering.
        if (null != GENDER) {
            if (!GENDER.equals("") && !GENDER.equalsIgnoreCase("ALL") && !GENDER.equalsIgnoreCase("BOTH")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgender IN (" + StringUtil.formatCSV(StringUtil.scrub(GENDER)) + ")  ";
            }
        }
        // date_part('month', ...) gives the month of the birth date as a number from 1 to 12, so
        // BIRTHMONTH is expected to hold month numbers such as "1,2,3".
        if(null != BIRTHMONTH) {
            if (!BIRTHMONTH.equals("") && !BIRTHMONTH.equalsIgnoreCase("ALL")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND date_part('month', stbirthdate) IN (" +
                        StringUtil.formatCSV(StringUtil.scrub(BIRTHMONTH)) + ")  ";
            }
        }
        if (null != GRADES) {
            if (!GRADES.equals("") && !GRADES.equalsIgnoreCase("ALL")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgrade IN (" +
                        StringUtil.formatCSV(StringUtil.scrub(GRADES)) + ") ";
            }
        }
        // The homeroom filter applies only when ROSTERTYPE is "HOMEROOM" or "ALL"; for "CLASS..."
        // types HOMEROOM is read as a section code by the next block instead.
        if (ROSTERTYPE.equalsIgnoreCase("HOMEROOM") || ROSTERTYPE.equalsIgnoreCase("ALL")) {
            if (null != HOMEROOM) {
                if (!HOMEROOM.equalsIgnoreCase("ALL") && !StringUtil.scrub(HOMEROOM).equals("")) {
                    // When the formatted list contains two adjacent single quotes, the condition
                    // also admits students whose homeroom is NULL; otherwise it is a plain IN
                    // list.
                    if (StringUtil.formatCSV(HOMEROOM).contains("''")) {
                        SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (sthomeroom in (" +
                                StringUtil.formatCSV(sqlQuote(HOMEROOM), false) + ") OR sthomeroom is null) ";
                    } else {
                        SQLWHERECLAUSE = SQLWHERECLAUSE + " AND sthomeroom in (" + StringUtil.formatCSV(sqlQuote(HOMEROOM), false) + ") ";
                    }
                }
            }
        }

        // Any roster type starting with "CLASS" keeps only students who have a schedprd entry in
        // section HOMEROOM for the same district, year and school. Each value is quoted through
        // sqlQuote.
        if (ROSTERTYPE.startsWith("CLASS")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stsidno in (select distinct scsidno from schedprd where " +
                    "scdistrict = '" + sqlQuote(DISTRICT) + "' AND scyear = '" + sqlQuote(YEAR) + "' AND " +
                    "scschool = '" + sqlQuote(SCHOOL) + "' AND scsec = '" + sqlQuote(HOMEROOM) + "') ";
        }

        //   </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="ORDER BY PROCESSING  ">
        SQLORDERBY = " ORDER BY ";
        // With ORDER "HOMEROOM" the result is " ORDER BY  sthomeroom,   stlname, stfname,
        // stmidname ", grouping students by homeroom before name; any other value sorts by name
        // only.
        if (ORDER.equalsIgnoreCase("HOMEROOM")) {
            SQLORDERBY = SQLORDERBY + " sthomeroom, ";
        }
        SQLORDERBY = SQLORDERBY + "  stlname, stfname, stmidname ";
        /**
         *  set some of the rest of the attributes
         */
        gridColumns = orderOfColumns.split(",");
        // For orderOfColumns "stname,recnum,heallergicto", head becomes those three names and
        // indexOfRecnum becomes 1. An empty orderOfColumns splits into a single empty name, giving
        // one blank column.
        for (int i = 0; i < gridColumns.length; i++) {
            head.add(gridColumns[i]);
            if (gridColumns[i].equalsIgnoreCase("recnum")) {
                indexOfRecnum = i;
            }
        }
        // Only the header is set here; getDBValues fills the rows later on the same result object.
        result.set_HEADER(head);
        // </editor-fold>
    }

    /**
     * escapes single quotes for use inside a quoted SQL literal
     */
    private static String sqlQuote(String s) {
        // String.valueOf turns a null argument into the text "null" rather than throwing; each
        // quote is doubled, so O'X becomes O''X.
        return String.valueOf(s).replace("'", "''");
    }

    /**
     * METHOD:  getMetaData
     * This method will run a small query against the database to determine
     *   the fieldnames to expect from the  (SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM)
     *   this will provide a fieldname  (columnname)
     * Once we have the column names we can use it to obtain a value from the rs object
     *   when we process the result set in getDBValues().
     */
    protected void getMetaData() {
        // The probe uses the same field and table lists as the real query, with no WHERE or ORDER
        // BY and LIMIT 1. Any single row therefore yields the same column set getDBValues will
        // read by name.
        String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLGROUPBY + "LIMIT 1 ";
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs = dlink.executeQuery(sqlstmt);
            ErrorMessage = "m002067";
            // first() and beforeFirst() require a scrollable result set from PCLDataLink; each
            // ErrorMessage assignment records how far the probe got, for the failure message.
            if (rs.first()) {
                ErrorMessage = "m002068";
            } else {
                ErrorMessage = "m002069";
            }
            rs.beforeFirst();
            // With LIMIT 1 the loop body runs at most once. If the tables have no rows it never
            // runs and metaData stays null.
            while (rs.next()) {
                metaData = null;
                ErrorMessage = " m002070 ";
                try {
                    metaData = rs.getMetaData();
                    // JDBC columns are numbered from 1, hence i + 1. The probe row's values also
                    // go into stuRec, where they remain until a real row overwrites each key.
                    for (int i = 0; i < metaData.getColumnCount(); i++) {
                        stuRec.put(metaData.getColumnName(i + 1), rs.getString(i + 1));
                    }
                } catch (SQLException e) {
                    result = returnErrorMessage("heAllergiesReport " + ErrorMessage + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport " + ErrorMessage + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The PamsData created here is discarded; the method returns whatever manReader.getPamsData
     * yields for the given title.
     */
    protected PamsData getManualValues(String manualTitle) {
        PamsData manval = new PamsData();
        manReader mr = new manReader();
        manval = mr.getPamsData(manualTitle);
        return manval;
    }

    /**
     * Runs the full query in two passes over one scrollable result set. The first pass collects
     * every student id to build the club and sport stores; the second filters each student against
     * them and builds the grid rows. It returns the result set, left positioned after its last
     * row.
     */
    protected ResultSet getDBValues() {
        String sidnos="";
        Boolean use = true;
        if (null == metaData) {
            getMetaData();
        }
        // This is the only place the WHERE and ORDER BY fragments built by heBaseListReport and
        // the constructor are joined into a statement.
        String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLWHERECLAUSE
                + SQLGROUPBY + SQLORDERBY;
        data = new Vector();
        java.util.HashMap hmap = new java.util.HashMap();
        ResultSet rs = null;
        try {
            System.out.println("heAllergiesReport " + sqlstmt);
            PCLDataLink dlink = new PCLDataLink(con);
            rs = dlink.executeQuery(sqlstmt);
            ErrorMessage = "m002067";
            // When the query returns no rows, the stores are not built and the second pass below
            // does nothing, so result ends with the header and an empty row list.
            if (rs.first()) {
                ErrorMessage = "m002071";
                rs.beforeFirst();
                while (rs.next()) {
                    String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                    // Ids are joined with commas, and the final comma is removed below, so ids 100
                    // and 205 give "100,205". At least one row exists here, so the string is never
                    // empty when trimmed.
                    sidnos += sidno + ",";
                }
                if (sidnos.length() >= 0) {
                    sidnos = sidnos.substring(0, sidnos.length() - 1);
                }
                // The lists are rebuilt from the stored param map instead of reusing the values
                // from heBaseListReport, so any later change to param takes effect here.
                clubList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("club")));
                sportList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("sport")));
                fromDate=(java.util.Date)param.get("fromdate");
                toDate=(java.util.Date)param.get("todate");
                // Either branch builds the same store whenever the list holds something once
                // quotes are removed; the store receives every selected student id at once rather
                // than being queried per student.
                if(!clubList.replace("'","").equals("")&&clubList.replace("'","").startsWith("")){
                    inClubs=new isInCodeStore(fromDate,toDate,con,DISTRICT,"CLUBS",sidnos,clubList);
                }else if(!clubList.replace("'","").equals("")){
                    inClubs=new isInCodeStore(fromDate,toDate,con,DISTRICT,"CLUBS",sidnos,clubList);
                }
                if(!sportList.replace("'","").equals("")&&sportList.replace("'","").startsWith("")){
                    inSports=new isInCodeStore(fromDate,toDate,con,DISTRICT,"SPORTS",sidnos,sportList);
                }else if(!sportList.replace("'","").equals("")){
                    inSports=new isInCodeStore(fromDate,toDate,con,DISTRICT,"SPORTS",sidnos,sportList);
                }

            } else {
                ErrorMessage = "m002069";
            }
            // Second pass: the cursor is rewound so every row can be checked against the stores
            // and turned into a grid row.
            rs.beforeFirst();
            while (rs.next()) {
                use = true;
                String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                // The club and sport tests combine as AND: a student must be found in each
                // non-empty list, and failing either sets use to false and skips the row.
                if(!clubList.replace("'","").equals("")){
                    if(inClubs.isInCodeStore(sidno)){
                    }else{
                        use=false;
                    }
                }
                if(!sportList.replace("'","").equals("")){
                    if(inSports.isInCodeStore(sidno)){
                    }else{
                        use=false;
                    }
                }
                if(use){

                    // ErrorMessage collects every column value of the current row, so a failure
                    // message shows the data being copied when it stopped.
                    ErrorMessage = "m002072 |" + metaData.getColumnCount() + " | ";
                    // Every column named by the probe's metadata is read by name and written to
                    // stuRec, overwriting the previous row's value for that key.
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        ErrorMessage = ErrorMessage + rs.getString((metaData.getColumnName(i)).toString()) + " | ";
                        stuRec.put((metaData.getColumnName(i)).toString(), rs.getString((metaData.getColumnName(i)).toString()));
                    }
                    // Overrides whatever the two recnum columns from health.* and stu0001.* placed
                    // under "recnum", so the grid's "recnum" column always shows the student's
                    // record number.
                    if (stuRec.containsKey("strecnum")) {
                        stuRec.put("recnum", stuRec.get("strecnum"));
                    }

                    ErrorMessage = ErrorMessage + "stu0001|";
                    // Helpers run only for tables whose name appears with a space on each side of
                    // it in the FROM fragment. With this report's " FROM stu0001  LEFT OUTER JOIN
                    // health ON ..." only the stu0001 and health helpers run.
                    if (this.SQLTABLESTOSELECTFROM.contains(" stu0001 ")) {
                        addMoreFieldsForStu0001Table(rs);
                    }
                    ErrorMessage = ErrorMessage + "health|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" health ")) {
                        addMoreFieldsForHealthTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "healthform|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" healthform ")) {
                        addMoreFieldsForHealthFormTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "healthplan|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" healthplan ")) {
                        addMoreFieldsForHealthPlanTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "prescription|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" prescription ")) {
                        addMoreFieldsForPrescriptionTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "emergency|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" emergency ")) {
                        addMoreFieldsForEmergencyTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "prescriptionlog|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" prescriptionlog ")) {
                        addMoreFieldsForPrescriptionLogTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "immunizations|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" immunizations ")) {
                        addMoreFieldsForImmunizationTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "scoliosis|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" scoliosis ")) {
                        addMoreFieldsForScoliosisTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "weight|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" weight ")) {
                        addMoreFieldsForWeightTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "hearing|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" hearing ")) {
                        addMoreFieldsForHearingTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "vision|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" vision ")) {
                        addMoreFieldsForVisionTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "dental|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" dental ")) {
                        addMoreFieldsForDentalTable(rs);
                    }
                    ErrorMessage = ErrorMessage + "consultation|";
                    if (this.SQLTABLESTOSELECTFROM.contains(" consultation ")) {
                        addMoreFieldsForConsultationTable(rs);
                    }

                    //////////////////////////////////////////////////////////////
                    ErrorMessage = ErrorMessage + "grid|";
                    // Cells follow gridColumns order. A requested name that no column or helper
                    // produced yields a null cell rather than an error.
                    Vector row = new Vector();
                    ErrorMessage = "m002073 -";
                    for (int i = 0; i < gridColumns.length; i++) {
                        ErrorMessage = ErrorMessage + "|" + gridColumns[i].toString() + "|";
                        row.add(stuRec.get(gridColumns[i]));
                    }
                    data.add(row);
                    ErrorMessage = "m002074 ";
                }//END OF USE
            }
            // Rows are attached only after the loop ends. An exception during any row replaces
            // result with a failure table, so no partial rows are returned.
            result.set_ROWS(data);
        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport" + ErrorMessage + e.getMessage());
            e.printStackTrace();
        }
        // The result set is returned open and positioned after the last row; this method does not
        // close it.
        return rs;
    }

    protected void addMoreFieldsForStu0001Table(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  stu0001
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        try {
            ///////
            ErrorMessage = "adding table specific recnum";
            // Derived display keys: stname is "last, first middle", so parts L, F, M give "L, F
            // M". A blank middle name leaves a trailing space.
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            stuRec.put("stname", StringUtil.scrub(rs.getString("stlname")) + ", " +
                    StringUtil.scrub(rs.getString("stfname")) +
                    " " + StringUtil.scrub(rs.getString("stmidname")));

            stuRec.put("stgaddress", StringUtil.scrub(rs.getString("stgaddress1")) + " " +
                    StringUtil.scrub(rs.getString("stgaddress2")));

            // Here scrub wraps the joined first and middle names, with no separator between them.
            // A result that trims to exactly ", null" is replaced by a single space.
            stuRec.put("stguardian", StringUtil.scrub(rs.getString("stglname")) + ", " +
                    StringUtil.scrub(rs.getString("stgfname") + StringUtil.scrub(rs.getString("stgmidname"))));
            if (stuRec.get("stguardian").toString().trim().equals(", null")) {
                stuRec.put("stguardian", " ");
            }

            // The phone is "(" + area + ")" + number. When both parts are empty the value is "()",
            // which is shown as a single space instead.
            stuRec.put("stgphone","(" + StringUtil.scrub(rs.getString("stghomeph")) + ")" +
                    StringUtil.scrub(rs.getString("stghomeph1")));
            if(stuRec.get("stgphone").equals("()")){
                stuRec.put("stgphone", " ");
            }

            // With a blank city the value starts with "," after trimming (", XX"), and the whole
            // entry is shown as a single space.
            stuRec.put("stgcitystate", StringUtil.scrub(rs.getString("stgcity")) + ", " +
                    StringUtil.scrub(rs.getString("stgstate")));
            if(stuRec.get("stgcitystate").toString().trim().substring(0,1).equals(",")){
                stuRec.put("stgcitystate", " ");
            }

        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport" + "Error processing stu0001 recnum = " + ErrorMessage);
        }
    }

    protected void addMoreFieldsForHealthTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  health
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        try {
            //HERE WE COMBINE SEVERAL Y/N FLAG FIELDS INTO SINGLE DESCRIPTIVE VALUES
            ErrorMessage = "translating asthma severity ";
            // Severity flags are checked from mild to severe, so the highest "Y" wins: mild and
            // severe both set gives "SEVERE". The general asthma flag alone gives "INFO1", and no
            // flags leave "None".
            String newValue = "None";
            if (StringUtil.scrub(rs.getString("heasthmamild")).equals("Y")) {
                newValue = "MILD";
            }
            if (StringUtil.scrub(rs.getString("heasthmamoderate")).equals("Y")) {
                newValue = "MODERATE";
            }
            if (StringUtil.scrub(rs.getString("heasthmasevere")).equals("Y")) {
                newValue = "SEVERE";
            }
            if (newValue.equalsIgnoreCase("None") &&
                    StringUtil.scrub(rs.getString("heasthma")).equals("Y")) {
                newValue = "INFO1";
            }
            stuRec.put("heasthmaseverity", newValue);
            ErrorMessage = "translating allergies ";
            // Each set allergy flag appends a word and a space, so insect and food flags give
            // "INSECTS FOOD " with a trailing space. No flags give "", which the report's WHERE
            // clause already excludes.
            newValue = "";
            if (StringUtil.scrub(rs.getString("heallergiesinsect")).equals("Y")) {
                newValue = newValue + "INSECTS ";
            }
            if (StringUtil.scrub(rs.getString("heallergiesdrugs")).equals("Y")) {
                newValue = newValue + "DRUGS ";
            }
            if (StringUtil.scrub(rs.getString("heallergiesfoods")).equals("Y")) {
                newValue = newValue + "FOOD ";
            }
            if (StringUtil.scrub(rs.getString("heallergiesplants")).equals("Y")) {
                newValue = newValue + "PLANTS ";
            }
            if (StringUtil.scrub(rs.getString("heallergiesanimals")).equals("Y")) {
                newValue = newValue + "ANIMALS ";
            }
            if (StringUtil.scrub(rs.getString("heallergiesother")).equals("Y")) {
                newValue = newValue + "OTHER ";
            }
            stuRec.put("heallergicto", newValue);
            // The description is followed by " Other: <text>" only when the other-description
            // column is not blank.
            newValue = StringUtil.scrub(rs.getString("heallergiesdescription"));
            if (!StringUtil.scrub(rs.getString("heallergiesotherdesc")).equalsIgnoreCase("")) {
                newValue = newValue + " Other: " + StringUtil.scrub(rs.getString("heallergiesotherdesc"));
            }
            stuRec.put("heallergiesdescriptionall", newValue);

            ErrorMessage = "adding generic hecondition field";
            // Each condition flag set to "Y" appends its label and a space in this fixed order, so
            // the same flags always yield the same text.
            newValue = "";
            if (StringUtil.scrub(rs.getString("headdadhd")).equals("Y")) {
                newValue = newValue + "ADD/ADHD ";
            }
            if (StringUtil.scrub(rs.getString("heasthma")).equals("Y")) {
                newValue = newValue + "ASTHMA ";
            }
            if (StringUtil.scrub(rs.getString("hebonedisease")).equals("Y")) {
                newValue = newValue + "BONE DISEASE ";
            }
            if (StringUtil.scrub(rs.getString("hebreathprob")).equals("Y")) {
                newValue = newValue + "BREATHING PROBLEMS ";
            }
            if (StringUtil.scrub(rs.getString("hechickenpox")).equals("Y")) {
                newValue = newValue + "CHICKEN POX ";
            }
            if (StringUtil.scrub(rs.getString("heclumsiness")).equals("Y")) {
                newValue = newValue + "CLUMSINESS ";
            }
            if (StringUtil.scrub(rs.getString("hecmv")).equals("Y")) {
                newValue = newValue + "CMV ";
            }
            if (StringUtil.scrub(rs.getString("hecolorblind")).equals("Y")) {
                newValue = newValue + "COLOR BLINDNESS ";
            }
            if (StringUtil.scrub(rs.getString("heconvulsions")).equals("Y")) {
                newValue = newValue + "CONVULSIONS ";
            }
            if (StringUtil.scrub(rs.getString("hedentalprob")).equals("Y")) {
                newValue = newValue + "DENTAL PROBLEMS ";
            }
            if (StringUtil.scrub(rs.getString("hediabetes")).equals("Y")) {
                newValue = newValue + "DIABETES ";
            }
            if (StringUtil.scrub(rs.getString("heeczema")).equals("Y")) {
                newValue = newValue + "ECZEMA ";
            }
            if (StringUtil.scrub(rs.getString("hefainting")).equals("Y")) {
                newValue = newValue + "FAINTNG ";
            }
            if (StringUtil.scrub(rs.getString("hefreqcolds")).equals("Y")) {
                newValue = newValue + "FREQ COLDS ";
            }
            if (StringUtil.scrub(rs.getString("hefreqear")).equals("Y")) {
                newValue = newValue + "FREQ EARACHES ";
            }
            if (StringUtil.scrub(rs.getString("hefreqhead")).equals("Y")) {
                newValue = newValue + "FREQ HEADACHES ";
            }
            if (StringUtil.scrub(rs.getString("hefreqnose")).equals("Y")) {
                newValue = newValue + "FREQ NOSE BLEEDS ";
            }
            if (StringUtil.scrub(rs.getString("hefreqthroat")).equals("Y")) {
                newValue = newValue + "FREQ SORE THROAT ";
            }
            if (StringUtil.scrub(rs.getString("hefrequrination")).equals("Y")) {
                newValue = newValue + "FREQ URINATION ";
            }
            if (StringUtil.scrub(rs.getString("hehayfever")).equals("Y")) {
                newValue = newValue + "HAY FEVER ";
            }
            if (StringUtil.scrub(rs.getString("hehearingproblems")).equals("Y")) {
                newValue = newValue + "HEARING PROBLEMS ";
            }
            if (StringUtil.scrub(rs.getString("heheartdisease")).equals("Y")) {
                newValue = newValue + "HEART DISEASE ";
            }
            if (StringUtil.scrub(rs.getString("hehemophilia")).equals("Y")) {
                newValue = newValue + "HEMOPHILIA ";
            }
            if (StringUtil.scrub(rs.getString("hemeningitis")).equals("Y")) {
                newValue = newValue + "MENINGITIS ";
            }
            if (StringUtil.scrub(rs.getString("hemouthbreather")).equals("Y")) {
                newValue = newValue + "MOUTH BREATHER ";
            }
            if (StringUtil.scrub(rs.getString("hepneumonia")).equals("Y")) {
                newValue = newValue + "PNEUMONIA ";
            }
            if (StringUtil.scrub(rs.getString("hepoorappetite")).equals("Y")) {
                newValue = newValue + "POOR APPETITE ";
            }
            if (StringUtil.scrub(rs.getString("hetuberculosis")).equals("Y")) {
                newValue = newValue + "TUBERCULOSIS ";
            }
            if (StringUtil.scrub(rs.getString("hepregnant")).equals("Y")) {
                newValue = newValue + "PREGNANT ";
            }
            if (StringUtil.scrub(rs.getString("herheumaticfever")).equals("Y")) {
                newValue = newValue + "RHEUMATIC FEVER ";
            }
            if (StringUtil.scrub(rs.getString("heseizures")).equals("Y")) {
                newValue = newValue + "SEIZURES ";
            }
            if (StringUtil.scrub(rs.getString("heskinproblems")).equals("Y")) {
                newValue = newValue + "SKIN PROBLEMS ";
            }
            if (StringUtil.scrub(rs.getString("hetireseasily")).equals("Y")) {
                newValue = newValue + "TIRES EASILY ";
            }
            if (StringUtil.scrub(rs.getString("hetonsillitis")).equals("Y")) {
                newValue = newValue + "TONSILITIS ";
            }
            if (StringUtil.scrub(rs.getString("hetubesinears")).equals("Y")) {
                newValue = newValue + "TUBES IN EARS ";
            }
            if (StringUtil.scrub(rs.getString("hevisionproblems")).equals("Y")) {
                newValue = newValue + "VISION PROBLEMS ";
            }
            if (StringUtil.scrub(rs.getString("hecochlear")).equals("Y")) {
                newValue = newValue + "COCHLEAR IMPLANT ";
            }
            if (StringUtil.scrub(rs.getString("heprostheticeye")).equals("Y")) {
                newValue = newValue + "PROSTHETIC EYE ";
            }
            if (StringUtil.scrub(rs.getString("heshunt")).equals("Y")) {
                newValue = newValue + "SHUNT ";
            }
            if (StringUtil.scrub(rs.getString("heushers")).equals("Y")) {
                newValue = newValue + "USHER'S ";
            }
            if (StringUtil.scrub(rs.getString("hefeedingtube")).equals("Y")) {
                newValue = newValue + "FEEDING TUBE ";
            }
            if (StringUtil.scrub(rs.getString("hetracheostomy")).equals("Y")) {
                newValue = newValue + "TRACHEOSTOMY ";
            }
            if (StringUtil.scrub(rs.getString("heother")).equals("Y")) {
                newValue = newValue + "OTHER ";
            }
            stuRec.put("hecondition", newValue);
        } catch (Exception e) {
            // Any failure blanks all four derived keys, including ones already computed for this
            // row, so no stale value from a previous row survives. result is not touched here.
            stuRec.put("heasthmaseverity", "");
            stuRec.put("heallergicto", "");
            stuRec.put("heallergiesdescriptionall", "");
            stuRec.put("hecondition", "");
            e.printStackTrace();
        }
    }

    protected void addMoreFieldsForHealthFormTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  healthform
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
    }

    protected void addMoreFieldsForHealthPlanTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  healthplan
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
    }

    protected void addMoreFieldsForEmergencyTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  emergency
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
    }

    protected void addMoreFieldsForVisionTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  vision
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        reformatDate(rs, "viscreendate");
        // The vision screening date is rewritten as MM/DD/YYYY before the lookups; each lookup
        // passes the column's scrubbed value, not its name, to lookupValue.
        String errmsg = "looking up descriptions";
        try {
            //VISION STUFF
            lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vimf")));
            lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vicv")));
            lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vipl")));
            lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("viglasses")));
            lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("visc")));
            lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("viprescrip")));
            lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("virf")));
            lookupValue(HEALTHMUSCLEBALANCE, rs, StringUtil.scrub(rs.getString("vimb")));
            lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("viacl")));
            lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("viacr")));
            lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("vinearright")));
            lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("vinearleft")));

        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport " + "Error processing vision recnum = " + errmsg);
        }
    }

    protected void addMoreFieldsForHearingTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  hearing
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        reformatDate(rs, "hrscreendate");
        // The hearing date is reformatted the same way; the twelve result columns each go through
        // lookupValue with the hearing results table.
        String errmsg = "looking up descriptions";
        try {
            //HEARING STUFF
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl1")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr1")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl2")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr2")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl4")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr4")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrl500")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrr500")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrleft")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrright")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrimpedl")));
            lookupValue(HEARINGRESULTS, rs, StringUtil.scrub(rs.getString("hrimpedr")));
        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport" + "Error processing hearing recnum = " + errmsg);
        }
    }

    protected void addMoreFieldsForWeightTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  weight
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        try {
            // Age is computed from the birth date to the current time, not to a screening date.
            ErrorMessage = "error obtaining age ";
            java.util.Date today = new java.util.Date();
            long diff = today.getTime() - rs.getDate("stbirthdate").getTime();   //milliseconds since the birth date
            // Milliseconds are divided by the length of an average 365.25-day year and truncated.
            // About 3652.5 days gives exactly 10; one day less gives 9. A NULL birth date throws,
            // and the empty catch leaves weage as it was.
            int newValue = (int) (diff / (365.25 * 24 * 60 * 60 * 1000));
            stuRec.put("weage", newValue);
        } catch (Exception e) {

        }
    }

    protected void addMoreFieldsForDentalTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  dental
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
    }

    protected void addMoreFieldsForConsultationTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  consultation
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        try {
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            // Consultant name as "last, first middle". Failures are ignored and keep the previous
            // row's coname.
            stuRec.put("coname", StringUtil.scrub(rs.getString("colname")) + ", " +
                    StringUtil.scrub(rs.getString("cofname")) +
                    " " + StringUtil.scrub(rs.getString("comidname")));
        } catch (Exception e) {

        }
    }

    protected void addMoreFieldsForScoliosisTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  scoliosis
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
    }

    protected void addMoreFieldsForImmunizationTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  immunizations
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
    }

    protected void addMoreFieldsForPrescriptionTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  prescription
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        try {
            // prcurrentamount is set to "unknown" first, so that text stays if the later
            // arithmetic or lookups fail.
            ErrorMessage = "error obtaining qty on hand ";
            String newValue = "unknown";
            stuRec.put("prcurrentamount", newValue);
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            stuRec.put("prdrname", StringUtil.scrub(rs.getString("prdrfname")) + " " +
                    StringUtil.scrub(rs.getString("prdrlname")));
            stuRec.put("prdispenseqty", StringUtil.scrub(rs.getString("prdosage")) + " " +
                    StringUtil.scrub(rs.getString("prdrugtype")));
            //to do the arithmetic we have to catch the errors and treat them as doubles
            double startqty = 0;
            // Each quantity is read in its own try. A failed read leaves 0, and JDBC getDouble
            // also returns 0 for SQL NULL.
            try {
                startqty = rs.getDouble("prqtyreceived");
            } catch(Exception e) {
                e.printStackTrace();
            }
            double usedqty = 0;
            try {
                usedqty = rs.getDouble("usedqty");
            } catch(Exception e) {
                e.printStackTrace();
            }
            // String.valueOf on a double always gives a decimal form: 30 received and 12 used
            // gives "18.0".
            String TotalQtyOnHand = String.valueOf(startqty - usedqty);
            stuRec.put("prcurrentamount", TotalQtyOnHand);
            stuRec.put("prspecialinstructionsoutcomes", StringUtil.scrub(rs.getString("prspecialinstructions")) + " " +
                    StringUtil.scrub(rs.getString("prdesiredeffect")));
        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport " + ErrorMessage + e.getMessage());
            e.printStackTrace();
        }
    }

    protected void addMoreFieldsForPrescriptionLogTable(ResultSet rs) {
        /**
         * this method is called when the SQLTABLESTOSELECTFROM contains  prescriptionlog
         * at this point in processing the resultset will be poised on a given
         *   row of data.  You can access the values by using
         *      rs.getDouble()  or rs.getString()
         *    NOTE:  all column values must access the value in lower case
         */
        try {
            ErrorMessage = "error obtaining qty on hand ";
            String newValue = "unknown";
            stuRec.put("prcurrentamount", newValue);
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            stuRec.put("prdrname", StringUtil.scrub(rs.getString("prdrfname")) + " " +
                    StringUtil.scrub(rs.getString("prdrlname")));
            stuRec.put("prdispenseqty", StringUtil.scrub(rs.getString("prdosage")) + " " +
                    StringUtil.scrub(rs.getString("prdrugtype")));
            // Unlike the prescription helper, this stores a Double rather than a String, and
            // subtracts the prdispenseqty column from prqtyreceived.
            stuRec.put("prcurrentamount", rs.getDouble("prqtyreceived") - rs.getDouble("prdispenseqty"));
        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport " + ErrorMessage + e.getMessage());
        }
    }

    /**
     * this method provides a pamsdata feed with value/description field names
     * given a specified lookup table; the description column is left empty
     *
     * @param sqlStatement            a sql statement returning the value field
     * @param nameOfDescriptionField  the name of the field containing the value
     * @return the values as a PamsData with "value" and "descr" columns
     */
    protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfDescriptionField) {
        // Passing nameOfDescriptionField as the value argument and "None" as the description makes
        // the named column the value column, with every description blank.
        PamsData mypd = GetValuesForSetupBox(sqlStatement, nameOfDescriptionField, "None");
        return mypd;
    }

    /**
     * allows the calling class to pass in the name of the value and the description
     * in case the names of the table fields don't match these
     *
     * @param sqlStatement           is a sql statement that has at least 2 fields
     * @param nameOfValueField       String  the name of the field containing the value in the table
     * @param nameOfDescriptionField String the name of the field containing the description in the table,
     *                               or "None" for an empty description
     * @return the values as a PamsData with "value" and "descr" columns
     */
    protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfValueField, String nameOfDescriptionField) {
        // The returned table always has the columns "value" and "descr". The SQL and the user name
        // are logged through miscLogFile before the query runs.
        Vector head = new Vector();
        head.addElement("value");
        head.addElement("descr");
        Vector data = new Vector();
        PamsData somePamsData = new PamsData(head, data);
        miscLogFile.log(sa.getUserName(), programName, sqlStatement);
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs = dlink.executeQuery(sqlStatement, false);
            rs.beforeFirst();
            while (rs.next()) {
                Vector row = new Vector();
                row.addElement(rs.getString(nameOfValueField));
                // "None" is a sentinel meaning no description column; a literal column named None
                // cannot be used.
                if (nameOfDescriptionField.equals("None")) {
                    row.addElement("");
                } else {
                    row.addElement(rs.getString(nameOfDescriptionField));
                }
                data.add(row);
            }
            somePamsData.set_HEADER(head);
            somePamsData.set_ROWS(data);
        } catch (Exception e) {
            // On failure the error goes to the shared result field, and the caller still receives
            // somePamsData.
            result = returnErrorMessage("heAllergiesReport error getting " + sqlStatement + e.getMessage());

        }
        return somePamsData;
    }

    /**
     * Returns the trimmed text, or "" for null, the literal string "null", or text made only of
     * whitespace; "  7 " becomes "7".
     */
    protected String scrub(String s) {
        String newString = "";
        if (null != s) {
            if (!s.equals("null")) {
                if (!(s.trim().equals(""))) {
                    return s.trim();
                }
            }
        }
        return newString;
    }

    private void reformatDate(ResultSet rs, String datename) {
        String dateS = null;
        String dtS = null;
        try {
            dtS = StringUtil.scrub(rs.getString(datename));
        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport invalid date ");
        }
        if (null != dtS) {
            if (!dtS.equals("")) {
                // Expects the value to begin with YYYY-MM-DD and reorders it to MM/DD/YYYY. A NULL
                // or blank column gives "", as does a failed read, which also replaces result.
                dateS = dtS.substring(5, 7) + "/" + dtS.substring(8, 10) + "/" + dtS.substring(0, 4);
                stuRec.put(datename, dateS);
            } else {
                stuRec.put(datename, "");
            }
        } else {
            stuRec.put(datename, "");
        }
    }

    private void lookupValue(String tableID, ResultSet rs, String fieldName) {
        // A new manReader is built on the security info for every single lookup.
        manReader mr = new manReader(sa);

        String x = "";
        try {
            x = mr.getDescription(tableID, StringUtil.scrub(fieldName));
        } catch (Exception e) {
            try {
                // If the description lookup throws, the value is retried as a column name on the
                // current row, and "" is used if that also fails.
                x = rs.getString(fieldName);
            } catch (Exception ee) {
                x = "";
            }
        }
        // A null result is turned into a space so the string handling below always has something
        // to work on.
        if (null == x) {
            x = " ";
        }
        try {
            // Three spaces are appended so indexOf(" ") always finds a space. The key is fieldName
            // + "_code", holding the text after the first space: "P Pass" gives "Pass", while a
            // single word such as "Pass" gives "".
            x=x+"   ";
            stuRec.put(fieldName + "_code", x.substring(x.indexOf(" ")).trim());
        } catch (Exception e) {
            result = returnErrorMessage("heAllergiesReport " + "Error processing hearing recnum =  |" + stuRec.toString());
        }
    }

    /**
     * Static, so it cannot touch the instance field; callers must assign the returned table to
     * result themselves.
     */
    protected static PamsData returnErrorMessage(String message) {
        PamsData result = new PamsData();
        Vector head = new Vector();
        head.addElement("result");
        head.addElement("message");
        Vector data = new Vector();
        Vector row = new Vector();
        row.addElement("failed");
        row.addElement(message);
        // The table has columns "result" and "message" and one row holding "failed" and the given
        // message.
        data.addElement(row.clone());
        result.set_HEADER(head);
        result.set_ROWS(data);
        return result;
    }
}
