/*
 * Builds a table of students whose health record has at least one special-diet flag or a diet
 * description, returned as a PamsData header plus rows. The constructor first reads and scrubs the
 * request parameters and turns them into SQL WHERE and ORDER BY fragments. It then widens the
 * select to join the health table, reads column names from a one-row probe query, and runs the
 * full query. Each accepted row is copied into the shared stuRec map, given derived display fields
 * by per-table helpers, and projected into the column order the caller asked for. Club and sport
 * filters are applied in Java after a first pass over the results collects every student id, and
 * any failure replaces result with a one-row failure table.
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
 * Each instance does its work in the constructor; callers read the outcome from result, which
 * holds the report grid, the vaccine selection list or a failure table.
 */
public class heDietReport {
    private final String _VERSION = "07.18.13";
    private final String _TITLE = "Health Diet Report";
    private final String _CLASS = "heDietReport";
    /**
     * Filter values read from the request map by heBaseListReport; a missing key leaves an empty
     * string and records an error code, and an empty value or ALL disables the matching SQL
     * filter.
     */
    protected String YEAR = null;
    protected String DISTRICT = null;
    protected String SCHOOL = null;
    protected String GRADES = null;
    protected String RACE = null;
    protected String GENDER = null;
    protected String INACTIVE = null;
    protected String FAILURES = null;
    protected String LEAVECODE = null;
    protected String REFERRED = null;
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
     * Set to the current time when the key is missing or maps to null, so the ACTIVE filter always
     * has a date to compare against.
     */
    protected java.util.Date FROMDATE = null;
    protected java.util.Date TODATE = null;
    /**
     * Comma-separated list of stuRec keys with spaces removed; it becomes both the header and the
     * per-row projection.
     */
    protected String orderOfColumns = null;
    /**
     * Breadcrumb of the last step reached; catch blocks put it into the failure message so an
     * error shows where processing stopped.
     */
    protected String ErrorMessage = null;
    protected String programName = null;
    
    /**
     * Stays null only when heBaseListReport returned early for the vaccine selection, which tells
     * the constructor to skip the report query.
     */
    protected String[] gridColumns;
    protected String screeningNurse = "";
    protected String screeningDate = null;
    protected String gradeForDeterminingSemester = null;
    
    
    /**
     * Query fragments joined in a fixed order to form each statement; heBaseListReport and the
     * constructor append to them, and WHERE 1 = 1 lets every added filter start with AND.
     */
    protected String SQLSTATEMENT = "SELECT ";
    protected String SQLFIELDSTOSELECT = " stu0001.recnum as strecnum, stu0001.* ";
    protected String SQLTABLESTOSELECTFROM = " FROM stu0001 ";
    protected String SQLWHERECLAUSE = " WHERE 1 = 1 ";
    protected String SQLGROUPBY = " ";
    protected String SQLORDERBY = " ORDER BY stlname, stfname, stmidname";
    
    /**
     * Outcome handed back to the caller: the report grid on success, the vaccine selection list,
     * or the failure table from the most recent error.
     */
    protected PamsData result = new PamsData();
    protected secAdd sa = new secAdd();
    protected Vector head = new Vector();
    protected Vector data = new Vector();
    /**
     * Working record for the current row, keyed by column name and by derived field name; it is
     * reused across rows, so a key that a row does not set keeps the previous row's value.
     */
    protected HashMap stuRec = new HashMap();
    protected HashMap sidNos = new HashMap();
    /**
     * Position of the recnum column in gridColumns; stays 0 when recnum is not requested.
     */
    protected int indexOfRecnum;
    
    /**
     * Manual table identifiers passed to lookupValue as tableID to turn stored codes into
     * descriptions.
     */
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
    
    private Connection con;
    private HashMap param;
    protected ResultSetMetaData metaData = null;        //used to get names of the fields from the sql statement
    
    /**
     * Quoted, comma-formatted selections; a list that is empty once quotes are removed disables
     * that filter, otherwise inClubs or inSports decides for each student id.
     */
    protected String clubList = "";		//currently selected clubs
    protected String sportList = "";		//currently selected sports
    protected isInCodeStore inClubs;
    protected isInCodeStore inSports;
    /**
     * Raw date entries from the request map, passed to the club and sport stores; unlike FROMDATE
     * and TODATE they may be null.
     */
    protected java.util.Date fromDate;
    protected java.util.Date toDate;

        /**
         * All work happens here: parameters are parsed, the diet query is built and run, and
         * result is filled before the constructor returns.
         */
        public heDietReport(Connection con1, HashMap param1, secAdd sa) {
        // heBaseListReport must run first, because it fills the filter fields, the base WHERE and
        // ORDER BY fragments and gridColumns that the steps below depend on.
        heBaseListReport(con1, param1, sa);
            // Kept for getDBValues, which reads the club, sport and date entries from this map
            // again.
            param = param1;
        // A null gridColumns means heBaseListReport already put the vaccine selection list into
        // result, so no report query runs.
        if (gridColumns == null) {
            return;
        }
        // The health columns and join are added before getMetaData runs, because the metadata
        // probe uses these same fragments; added later, the health columns would be missing from
        // metaData and so from every stuRec row.
        SQLFIELDSTOSELECT = " health.recnum as herecnum, health.*, " + SQLFIELDSTOSELECT;
            SQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM + " JOIN health ON stsidno = hesidno AND stdistrict = hedistrict ";
            // A student qualifies when any listed diet flag equals 'Y' or the free-text diet
            // description is non-empty; the parentheses make the OR group act as one condition
            // next to the earlier AND filters.
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (hedietblended = 'Y' OR hedietsoft= 'Y' OR hedietlowsalt = 'Y' OR hedietlowfat = 'Y'  OR hedietliquid = 'Y' OR hedietsupplement = 'Y' OR hedietlowsugar = 'Y' OR hedietglutenfree = 'Y'  OR (hedietdescription is not null AND hedietdescription != ''))";
        // Order matters: getDBValues copies columns by the names held in metaData, which
        // getMetaData sets.
        getMetaData();              // get names of table fields
        getDBValues();  
    }
    
    
    /**
     * Reads each expected request key, scrubs it into a field, and builds the WHERE and ORDER BY
     * fragments and the grid header. A missing key does not stop processing: the field becomes
     * empty (dates become now) and result is replaced with a failure table carrying that key's
     * code, so the last missing key is the one reported. A vaccine value of getselection cuts
     * short everything after the parameter reading.
     */
    protected void  heBaseListReport(Connection conin, HashMap param, secAdd sa1) {
        System.out.println("heBaseListReport" + param.toString());
        this.con = conin;
        this.sa = sa1;
        head = new Vector();
        
        try {
            if (param.containsKey("heListReport")) {
                this.programName = StringUtil.scrub((String)param.get("heListReport"));
            } else {
                this.programName = "";
                ErrorMessage = "e002699";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            
            if (param.containsKey("year")) {
                this.YEAR = StringUtil.scrub((String)param.get("year"));
            } else {
                this.YEAR = "";
                ErrorMessage = "e002700";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("district")) {
                this.DISTRICT = StringUtil.scrub((String)param.get("district"));
            } else {
                this.DISTRICT = "";
                ErrorMessage = "e002701";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("school")) {
                this.SCHOOL = StringUtil.scrub((String)param.get("school"));
            } else {
                this.SCHOOL = "";
                ErrorMessage = "e002702";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("race")) {
                this.RACE = StringUtil.scrub((String)param.get("race"));
            } else {
                this.RACE = "";
                ErrorMessage = "e002703";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            
            if (param.containsKey("gender")) {
                this.GENDER = StringUtil.scrub((String)param.get("gender"));
            } else {
                this.GENDER = "";
                ErrorMessage = "e002704";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("activestatus")) {
                this.INACTIVE = StringUtil.scrub((String)param.get("activestatus"));
            } else {
                this.INACTIVE = "";
                ErrorMessage = "e002705";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("failures")) {
                this.FAILURES = StringUtil.scrub((String)param.get("failures"));
            } else {
                this.FAILURES = "";
                ErrorMessage = "e002706";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("referred")) {
                this.REFERRED = StringUtil.scrub((String)param.get("referred"));
            } else {
                this.REFERRED = "";
                ErrorMessage = "e002707";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("medicaid")) {
                this.MEDICAID = StringUtil.scrub((String)param.get("medicaid"));
            } else {
                this.MEDICAID = "";
                ErrorMessage = "e002708";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("exempt")) {
                this.EXEMPT = StringUtil.scrub((String)param.get("exempt"));
            } else {
                this.EXEMPT = "";
                ErrorMessage = "e002709";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("complete")) {
                this.COMPLETE = StringUtil.scrub((String)param.get("complete"));
            } else {
                this.COMPLETE = "";
                ErrorMessage = "e002710";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("pastdue")) {
                this.PASTDUE = StringUtil.scrub((String)param.get("pastdue"));
            } else {
                this.PASTDUE = "";
                ErrorMessage = "e002711";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("rostertype")) {
                this.ROSTERTYPE = StringUtil.scrub((String) param.get("rostertype"));
            } else {
                this.ROSTERTYPE = "";
                ErrorMessage = "e002712";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("grade")) {
                this.GRADES = StringUtil.scrub(StringUtil.scrub((String)param.get("grade")));
            } else {
                this.GRADES = "";
                ErrorMessage = "e002713";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("homeroom")) {
                this.HOMEROOM = StringUtil.scrub((String)param.get("homeroom"));
            } else {
                this.HOMEROOM = "";
                ErrorMessage = "e002714";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("vaccine")) {
                this.VACCINE = StringUtil.scrub((String)param.get("vaccine"));
            } else {
                this.VACCINE = "";
                ErrorMessage = "e002715";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("nurse")) {
                this.NURSE = StringUtil.scrub((String) param.get("nurse"));
            } else {
                this.NURSE = "";
                ErrorMessage = "e002716";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("order")) {
                this.ORDER = StringUtil.scrub((String)param.get("order"));
            } else {
                this.ORDER = "";
                ErrorMessage = "e002717";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            // The entry must already be a java.util.Date; any other type throws
            // ClassCastException, which the catch below records, and every field read after it
            // keeps its initial null.
            if (param.containsKey("fromdate")) {
                this.FROMDATE = (java.util.Date)param.get("fromdate");
                if (this.FROMDATE == null){
                    this.FROMDATE = new java.util.Date();
                }
            } else {
                this.FROMDATE = new java.util.Date();
                ErrorMessage = "e002718";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("todate")) {
                this.TODATE = (java.util.Date)param.get("todate");
                if (this.TODATE == null){
                    this.TODATE = new java.util.Date();
                }
            } else {
                this.TODATE = new java.util.Date();
                ErrorMessage = "e002719";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("mode")) {
                this.MODE = StringUtil.scrub((String)param.get("mode"));
            } else {
                this.MODE = "";
                ErrorMessage = "e002720";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("birthmonth")) {
                this.BIRTHMONTH = StringUtil.scrub((String) param.get("birthmonth"));
            } else {
                this.BIRTHMONTH = "";
                ErrorMessage = "e002721";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("orderOfColumns")) {
                // The value is turned into text and its spaces removed before scrubbing, e.g.
                // "stname, recnum" becomes "stname,recnum".
                this.orderOfColumns = StringUtil.scrub(param.get("orderOfColumns").toString().replace(" ", ""));
            } else {
                this.orderOfColumns = "";
                ErrorMessage = "e002722";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            if (param.containsKey("screeningDate")) {
                this.screeningDate = StringUtil.scrub((String) param.get("screeningDate"));
            } else {
                this.screeningDate = "";
                ErrorMessage = "e002723";
                result = returnErrorMessage("heDietReport " + ErrorMessage);
            }
            // Only the breadcrumb is reset; result still holds the failure table from the last
            // missing key.
            ErrorMessage = "";
            
        } catch (Exception e) {
            // Reached on a failed cast or a non-text entry; the message combines the breadcrumb
            // and the exception text.
            result = returnErrorMessage("heDietReport " + ErrorMessage + " " + e.getMessage());
        }
        
        // A vaccine value of getselection asks for the distinct vaccine types recorded in this
        // district instead of a report; result becomes a value/descr list, and returning here
        // leaves gridColumns null so the constructor skips the query. Single quotes in the
        // district are doubled so it stays a valid SQL literal.
        if (param.containsKey("vaccine")) {
            if ( StringUtil.scrub((String) param.get("vaccine")).equalsIgnoreCase("getselection") ) {
                String sqlstmt = "Select DISTINCT imvaccinetype AS Vaccine FROM immunizations WHERE imdistrict = '" + DISTRICT.replace("'", "''") + "' ORDER BY imvaccinetype  ";
                result = GetValuesForSetupBox(sqlstmt, "Vaccine");
                return;
            }
        }
        
        
        // These two keys are read outside the try block above, so a cast failure here reaches the
        // caller instead of becoming a failure table; both lists are formatted again in
        // getDBValues.
        if (param.containsKey("club")) {
            this.clubList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("club")));
        } else {
            this.clubList = "";
            ErrorMessage = "e002744";
            result = returnErrorMessage("heDietReport " + ErrorMessage);
        }
        if (param.containsKey("sport")) {
            this.sportList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("sport")));
        } else {
            this.sportList = "";
            ErrorMessage = "e002745";
            result = returnErrorMessage("heDietReport " + ErrorMessage);
        }
        
        // ACTIVE keeps students whose stold is not 'Y' and whose leave date is empty or on or
        // after FROMDATE; INACTIVE keeps any student with a leave date; ALL, empty or any other
        // value adds no condition.
        if (null != this.INACTIVE && !this.INACTIVE.equalsIgnoreCase("ALL") && !StringUtil.scrub(this.INACTIVE).equalsIgnoreCase("")) {
            if (this.INACTIVE.equalsIgnoreCase("ACTIVE")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stold != 'Y'  ";
                if(this.FROMDATE == null){
                    this.FROMDATE = new java.util.Date() ;
                }
                
                // FROMDATE is joined in through Date.toString(), so the literal sent has the form
                // "EEE MMM dd HH:mm:ss zzz yyyy".
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (stldate is null or stldate >= '" + this.FROMDATE + "') ";
            } else if (this.INACTIVE.equalsIgnoreCase("INACTIVE")) {
                SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stldate is not null ";
            }
        }
        // Year, district, school, race, gender, birth month and grade follow one pattern: an empty
        // value or ALL skips the filter, otherwise the scrubbed value passes through
        // StringUtil.formatCSV to become the contents of an IN list.
        if (null != this.YEAR && !this.YEAR.equals("") && !this.YEAR.equalsIgnoreCase("ALL")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND styear IN (" + StringUtil.formatCSV(StringUtil.scrub(this.YEAR)) + ")  ";
        }
        if (null != this.DISTRICT && !this.DISTRICT.equals("") && !this.DISTRICT.equalsIgnoreCase("ALL")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stdistrict IN (" + StringUtil.formatCSV(StringUtil.scrub(this.DISTRICT)) + ")  ";
        }
        if (null != this.SCHOOL && !this.SCHOOL.equals("") && !this.SCHOOL.equalsIgnoreCase("ALL")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stschool IN (" + StringUtil.formatCSV(StringUtil.scrub(this.SCHOOL)) + ") ";
        }
        if (null != this.RACE && !this.RACE.equals("") && !this.RACE.equalsIgnoreCase("ALL")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stethnic IN (" + StringUtil.formatCSV(StringUtil.scrub(this.RACE)) + ") ";
        }
        
        // Gender also treats BOTH as no filter.
        if (null != this.GENDER && !this.GENDER.equals("") && !this.GENDER.equalsIgnoreCase("ALL") && !this.GENDER.equalsIgnoreCase("BOTH")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgender IN (" + StringUtil.formatCSV(StringUtil.scrub(this.GENDER)) + ")  ";
        }
        if (null != this.BIRTHMONTH && !this.BIRTHMONTH.equals("") && !this.BIRTHMONTH.equalsIgnoreCase("ALL")) {
            // Compares the month number taken from the birth date by date_part, so the birthmonth
            // entry is matched against month numbers.
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND date_part('month', stbirthdate) IN (" + StringUtil.formatCSV(StringUtil.scrub(this.BIRTHMONTH)) + ")  ";
        }
        if (null != this.GRADES && !this.GRADES.equals("") && !this.GRADES.equalsIgnoreCase("ALL")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgrade IN (" + StringUtil.formatCSV(StringUtil.scrub(this.GRADES)) + ") ";
        }
        // The homeroom filter applies only to HOMEROOM and ALL roster types; for CLASS rosters
        // HOMEROOM is used below as a section code instead.
        if (ROSTERTYPE.equalsIgnoreCase("HOMEROOM") || ROSTERTYPE.equalsIgnoreCase("ALL")) {
            if (null != HOMEROOM && !HOMEROOM.equalsIgnoreCase("ALL") && !StringUtil.scrub(HOMEROOM).equals("")) {
                // When the formatted list contains an empty quoted entry (''), students with no
                // homeroom are included as well.
                if (StringUtil.formatCSV(HOMEROOM).contains("''")) {
                    SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (sthomeroom in (" + StringUtil.formatCSV(HOMEROOM,false) + ") OR sthomeroom is null) ";
                } else {
                    SQLWHERECLAUSE = SQLWHERECLAUSE + " AND sthomeroom in (" + StringUtil.formatCSV(HOMEROOM,false) + ") ";
                }
            }
        }
        
        // For class rosters a student qualifies only if schedprd schedules them in the same
        // district, year and school in the section held in HOMEROOM; each value has its single
        // quotes doubled before being quoted.
        if (ROSTERTYPE.startsWith("CLASS")) {
            SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '" + DISTRICT.replace("'", "''") + "' AND scyear = '" + YEAR.replace("'", "''") + "' AND " +
                    "scschool = '" + SCHOOL.replace("'", "''") + "' AND scsec = '" + HOMEROOM.replace("'", "''") + "') ";

        }
        
        // Rebuilt from scratch, replacing the default: with ORDER = HOMEROOM the clause is "ORDER
        // BY sthomeroom, stlname, stfname, stmidname", otherwise it holds only the three name
        // columns.
        SQLORDERBY = " ORDER BY ";
        if (ORDER.equalsIgnoreCase("HOMEROOM")) {
            SQLORDERBY = SQLORDERBY + " sthomeroom, ";
        }
        SQLORDERBY = SQLORDERBY + "  stlname, stfname, stmidname ";
        
        //Need to translate the orderOfColumns to HEADER row and keep indexOfRecnum
        gridColumns = orderOfColumns.split(",");
        // For orderOfColumns "stname,recnum,hecondition" the header is those three names and
        // indexOfRecnum becomes 1; the recnum match ignores case, and an empty orderOfColumns
        // yields a single empty column name.
        for (int i = 0; i < gridColumns.length; i++ ) {
            head.add(gridColumns[i]);
            if(gridColumns[i].equalsIgnoreCase("recnum")) {
                indexOfRecnum = i;
            }
        }
        // Only the header is set here; getDBValues fills the rows later.
        result.set_HEADER(head);
        
    }
    
    /**
     * Runs the select with no WHERE clause and LIMIT 1, so column names are known even when no
     * student matches the filters. metaData stays null when the joined tables return no row, and
     * getDBValues then repeats this probe. As a side effect the probed row seeds stuRec.
     */
    protected void getMetaData() {
        String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLGROUPBY + "LIMIT 1 ";
        
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs = dlink.executeQuery(sqlstmt);
            ErrorMessage = "m002067";
            // first() and beforeFirst() need a scrollable result set; these calls only set
            // breadcrumb codes and rewind, and the loop below does the work.
            if(rs.first()) {
                ErrorMessage = "m002068";
            } else {
                ErrorMessage = "m002069";
            }
            rs.beforeFirst();
            while (rs.next()) {
                metaData = null;
                ErrorMessage = " m002070 ";
                try {
                    metaData = rs.getMetaData();
                    for(int i = 0; i < metaData.getColumnCount(); i++) {
                        // JDBC column indexes start at 1, hence i+1; each value is stored under
                        // the name getColumnName reports.
                        stuRec.put(metaData.getColumnName(i+1), rs.getString(i+1));
                    }
                } catch(SQLException e) {
                    result = heDietReport.returnErrorMessage("heDietReport " + ErrorMessage + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport " + ErrorMessage + e.getMessage());
            e.printStackTrace();
        }
        
    }
    
    /**
     * Returns the manual values for the given title.  This method does not populate the results set.
     **/
    protected PamsData getManualValues(String manualTitle) {
        // The new PamsData is replaced by whatever manReader returns for the title.
        PamsData manval = new PamsData();
        manReader mr = new manReader();
        
        manval = mr.getPamsData(manualTitle);
        return manval;
    }
    
    /**
     * Populates this object's pamsdata, returns a resultset as well.
     *
     **/
    protected ResultSet getDBValues() {
        // sidnos collects every matched student id for the club and sport stores; use marks
        // whether the current row passes those filters.
        String sidnos = "";
        Boolean use = true;
        
        // Repeats the probe when the constructor's call found no row, so metaData may still be
        // null afterwards.
        if(null == metaData) {
            getMetaData();
        }
        // Full statement in fixed order: SELECT, fields, FROM with joins, WHERE filters, the empty
        // GROUP BY and ORDER BY.
        String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLWHERECLAUSE + SQLGROUPBY + SQLORDERBY;
        data = new Vector();
        HashMap outcomesRow = new HashMap();
        
        ResultSet rs = null;
        
        try {
            System.out.println("heDietReport " + sqlstmt);
            PCLDataLink dlink = new PCLDataLink(con);
            
            rs = dlink.executeQuery(sqlstmt);
            
            ErrorMessage = "m002067";
            // First pass: when at least one row exists, gather every stsidno into a
            // comma-separated list, because the club and sport stores are built once for the whole
            // set rather than queried per student.
            if(rs.first()) {
                ErrorMessage = "m002071";
                // put a list of all student's sidnos in a comma separated string
                ErrorMessage = "m002071";
                rs.beforeFirst();
                while(rs.next()) {
                    String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                    sidnos = sidnos + sidno + ",";
                }
                // Drops the trailing comma, e.g. "101,102," becomes "101,102".
                if (sidnos.length() >= 0) {
                    sidnos = sidnos.substring(0, sidnos.length() - 1);
                }                
                // Club, sport and date entries are read again from the stored param map; fromDate
                // and toDate here are the raw entries, not the defaulted FROMDATE and TODATE.
                this.clubList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("club")));
                this.sportList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("sport")));
                fromDate = (java.util.Date)param.get("fromdate");
                toDate = (java.util.Date)param.get("todate");
                
		// Each store is built from the date range, connection, district, a kind (CLUBS or SPORTS),
		// the id list and the selected codes, and only when the selection is non-empty once quotes
		// are removed.
		if(!this.clubList.replace("'","").equals("") && this.clubList.replace("'","").startsWith("")){
		
                    inClubs = new isInCodeStore(fromDate,toDate, con , this.DISTRICT ,"CLUBS",sidnos, clubList);
                } else {
                    if(!this.clubList.replace("'","").equals("")) {
                        inClubs = new isInCodeStore(fromDate,toDate, con , this.DISTRICT ,"CLUBS",sidnos, clubList);
                    }
                }
                
                if(!this.sportList.replace("'","").equals("") && this.sportList.replace("'","").startsWith("")){
                    inSports  = new isInCodeStore(fromDate,toDate, con , this.DISTRICT ,"SPORTS",sidnos, sportList);
                } else {
                    if(!this.sportList.replace("'","").equals("")) {
                        inSports  = new isInCodeStore(fromDate,toDate, con , this.DISTRICT ,"SPORTS",sidnos, sportList);
                    }
                }        
            } else {
                ErrorMessage = "m002069";
            }
            // Second pass over the rewound result set builds the grid; a row is kept unless a
            // non-empty club or sport selection excludes its student.
            rs.beforeFirst();
            while (rs.next()) {
                use = true;
                String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                
         		if(!this.clubList.replace("'","").equals("")) {
                    if (!inClubs.isInCodeStore(sidno)) { use = false; }
                }
                if(!this.sportList.replace("'","").equals("")) {
                    if (!inSports.isInCodeStore(sidno)) { use = false; }
                }
                
                if(use) {		
                    ErrorMessage = "m002072 |" + metaData.getColumnCount() + " | ";
                    // Every column of the query is copied into stuRec by name on each row,
                    // overwriting the previous row's values; ErrorMessage gathers the values so a
                    // failure shows the row being processed.
                    for(int i =1 ; i <= metaData.getColumnCount(); i++) {
                        ErrorMessage += rs.getString(metaData.getColumnName(i).toString()) + " | ";
                        stuRec.put(metaData.getColumnName(i).toString(),  rs.getString(metaData.getColumnName(i).toString()));                
                    }
                    // The select lists health.* before stu0001.*, and JDBC lookup by name returns
                    // the first matching column, so recnum read above is the health record's; here
                    // it is replaced by the student record number from the strecnum alias.
                    if ( stuRec.containsKey("strecnum")) {
                        stuRec.put("recnum", stuRec.get("strecnum"));
                    }
                    
                    ErrorMessage += "stu0001|";
                    // Per-table helpers add derived display fields only for tables named in the
                    // FROM fragment, matched with spaces around them so prescriptionlog does not
                    // trigger the prescription helper; in this report only stu0001 and health are
                    // present.
                    if (SQLTABLESTOSELECTFROM.contains(" stu0001 ")) {
                        addMoreFieldsForStu0001Table(rs);
                    }
                    ErrorMessage += "health|";
                    if (SQLTABLESTOSELECTFROM.contains(" health ")) {                
                        addMoreFieldsForHealthTable(rs);
                    }
                    ErrorMessage += "healthform|";
                    if (SQLTABLESTOSELECTFROM.contains(" healthform ")) {                
                        addMoreFieldsForHealthFormTable(rs);
                    }
                    ErrorMessage += "healthplan|";
                    if (SQLTABLESTOSELECTFROM.contains(" healthplan ")) {                
                        addMoreFieldsForHealthPlanTable(rs);
                    }
                    ErrorMessage += "prescription|";
                    if (SQLTABLESTOSELECTFROM.contains(" prescription ")) {
                        addMoreFieldsForPrescriptionTable(rs);
                    }
                    ErrorMessage += "emergency|";
                    if (SQLTABLESTOSELECTFROM.contains(" emergency ")) {
                        addMoreFieldsForEmergencyTable(rs);
                    }
                    ErrorMessage += "prescriptionlog|";
                    if (SQLTABLESTOSELECTFROM.contains(" prescriptionlog ")) {
                        addMoreFieldsForPrescriptionLogTable(rs);
                    }
                    ErrorMessage += "immunizations|";
                    if (SQLTABLESTOSELECTFROM.contains(" immunizations ")) {                
                        addMoreFieldsForImmunizationTable(rs);
                    }
                    ErrorMessage += "scoliosis|";
                    if (SQLTABLESTOSELECTFROM.contains(" scoliosis ")) {                
                        addMoreFieldsForScoliosisTable(rs);
                    }
                    ErrorMessage += "weight|";
                    if (SQLTABLESTOSELECTFROM.contains(" weight ")) {                
                        addMoreFieldsForWeightTable(rs);
                    }                    
                    ErrorMessage += "hearing|";
                    if (SQLTABLESTOSELECTFROM.contains(" hearing ")) {                
                        addMoreFieldsForHearingTable(rs);
                    }
                    ErrorMessage += "vision|";
                    if (SQLTABLESTOSELECTFROM.contains(" vision ")) {                
                        addMoreFieldsForVisionTable(rs);
                    }
                    ErrorMessage += "dental|";
                    if (SQLTABLESTOSELECTFROM.contains(" dental ")) {                
                        addMoreFieldsForDentalTable(rs);
                    }                    
                    ErrorMessage += "consultation|";
                    if (SQLTABLESTOSELECTFROM.contains(" consultation ")) {                
                        addMoreFieldsForConsultationTable(rs);
                    }                                        
                    ErrorMessage += "grid|";
                    // Projects stuRec into the requested column order; a name with no stuRec key
                    // gives a null cell rather than an error.
                    Vector row = new Vector();
                    ErrorMessage = "m002073 -";
                    for (int i = 0; i < gridColumns.length; i++ ) {
                        ErrorMessage = ErrorMessage + "|" +  gridColumns[i].toString() + "|";
                        row.add(stuRec.get(gridColumns[i]));
                    }
                    data.add(row);
                    ErrorMessage = "m002074 ";
                }
            } // while
            // Rows are set only when both passes finish; an exception replaces result with a
            // failure table instead.
            result.set_ROWS(data);
        } // try
        catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport" + ErrorMessage + e.getMessage());
            e.printStackTrace();
        }
        // The returned result set has already been read to its end.
        return rs;
    }
    
    /**
     * Adds name, guardian, address, phone and city/state display fields; scrubbed parts are joined
     * even when empty, and a few blank combinations are replaced by a single space.
     */
    protected void addMoreFieldsForStu0001Table(ResultSet rs) {
        try {
            ErrorMessage = "adding table specific recnum";
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            // stname is last, comma, first, space, middle: stlname X, stfname Y and stmidname Z
            // give "X, Y Z".
            stuRec.put("stname", StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname")));
            stuRec.put("stgaddress", StringUtil.scrub(rs.getString("stgaddress1")) + " " + StringUtil.scrub(rs.getString("stgaddress2")));
            // stguardian joins the last name, a comma and the first and middle names with no space
            // between those two; a trimmed result of ", null" is blanked to a single space.
            stuRec.put("stguardian", StringUtil.scrub(rs.getString("stglname")) + ", " + StringUtil.scrub(rs.getString("stgfname") + StringUtil.scrub(rs.getString("stgmidname"))));
            
            if(stuRec.get("stguardian").toString().trim().equals(", null") ) {
                stuRec.put("stguardian", " ");
            }
            
            // stgphone wraps the first part in parentheses, e.g. 123 and 4567890 give
            // "(123)4567890"; when both parts are empty the leftover "()" becomes a single space.
            stuRec.put("stgphone", "(" + StringUtil.scrub(rs.getString("stghomeph")) + ")" + StringUtil.scrub(rs.getString("stghomeph1")));
            if(stuRec.get("stgphone").equals("()")) {
                stuRec.put("stgphone", " ");            
            }
            
            stuRec.put("stgcitystate", StringUtil.scrub(rs.getString("stgcity")) +  ", " + StringUtil.scrub(rs.getString("stgstate")));
            
            // Blank whenever the city is empty, since the trimmed text then starts with the comma;
            // an empty city and state XY give ", XY", which is blanked.
            if(stuRec.get("stgcitystate").toString().trim().substring(0,1).equals(",") ) {
                stuRec.put("stgcitystate", " ");
            }
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReportError processing stu0001 recnum = " + ErrorMessage);
        }
    }
    
    /**
     * Turns health flag columns into text fields: asthma severity, an allergy list, a combined
     * allergy description and a list of conditions. A flag counts only when its scrubbed value is
     * exactly "Y".
     */
    protected void addMoreFieldsForHealthTable(ResultSet rs) {
        try {
            ErrorMessage = "translating asthma severity ";
            String newValue = "None";
            // Later checks override earlier ones, so SEVERE beats MODERATE beats MILD; with no
            // severity flag but heasthma = 'Y' the value is INFO1, otherwise None.
            if (StringUtil.scrub(rs.getString("heasthmamild")).equals("Y")) {newValue = "MILD";}
            if (StringUtil.scrub(rs.getString("heasthmamoderate")).equals("Y")) {newValue = "MODERATE";}
            if (StringUtil.scrub(rs.getString("heasthmasevere")).equals("Y")) {newValue = "SEVERE";}
            if (newValue.equalsIgnoreCase("None") && StringUtil.scrub(rs.getString("heasthma")).equals("Y")) {newValue = "INFO1";}  // this is to distinguish between none and asthma only
            stuRec.put("heasthmaseverity", newValue );
            
            ErrorMessage = "translating allergies ";
            newValue = "";
            // Each set allergy flag appends a word and a space, so insect and food flags give
            // "INSECTS FOOD " with a trailing space; no flags give an empty string.
            if (StringUtil.scrub(rs.getString("heallergiesinsect")).equals("Y")) {newValue = newValue + "INSECTS ";}
            if (StringUtil.scrub(rs.getString("heallergiesdrugs")).equals("Y")) {newValue = newValue + "DRUGS ";}
            if (StringUtil.scrub(rs.getString("heallergiesfoods")).equals("Y")) {newValue = newValue + "FOOD ";}
            if (StringUtil.scrub(rs.getString("heallergiesplants")).equals("Y")) {newValue = newValue + "PLANTS ";}
            if (StringUtil.scrub(rs.getString("heallergiesanimals")).equals("Y")) {newValue = newValue + "ANIMALS ";}
            if (StringUtil.scrub(rs.getString("heallergiesother")).equals("Y")) {newValue = newValue + "OTHER ";}
            stuRec.put("heallergicto", newValue );
            
            newValue = StringUtil.scrub(rs.getString("heallergiesdescription"));
            // The other-allergy text is added after " Other: " only when non-empty, e.g.
            // description "peanuts" and other "latex" give "peanuts Other: latex".
            if ( !StringUtil.scrub(rs.getString("heallergiesotherdesc")).equalsIgnoreCase("") ) {
                newValue = newValue + " Other: " + StringUtil.scrub(rs.getString("heallergiesotherdesc"));
            }
            stuRec.put("heallergiesdescriptionall", newValue);
            
            ErrorMessage = "adding generic hecondition field";
            newValue = "";
            // Same pattern as the allergies: each 'Y' flag appends its label and a space, in the
            // fixed order below.
            if (StringUtil.scrub(rs.getString("headdadhd")).equals("Y")) {newValue = newValue + "ADD/ADHD ";}
            if (StringUtil.scrub(rs.getString("heasthma")).equals("Y")) {newValue = newValue + "ASTHMA ";}
            if (StringUtil.scrub(rs.getString("hebonedisease")).equals("Y")) {newValue = newValue + "BONE DISEASE ";}
            if (StringUtil.scrub(rs.getString("hebreathprob")).equals("Y")) {newValue = newValue + "BREATHING PROBLEMS ";}
            if (StringUtil.scrub(rs.getString("hechickenpox")).equals("Y")) {newValue = newValue + "CHICKEN POX ";}
            if (StringUtil.scrub(rs.getString("heclumsiness")).equals("Y")) {newValue = newValue + "CLUMSINESS ";}
            if (StringUtil.scrub(rs.getString("hecmv")).equals("Y")) {newValue = newValue + "CMV ";}
            if (StringUtil.scrub(rs.getString("hecolorblind")).equals("Y")) {newValue = newValue + "COLOR BLINDNESS ";}
            if (StringUtil.scrub(rs.getString("heconvulsions")).equals("Y")) {newValue = newValue + "CONVULSIONS ";}
            if (StringUtil.scrub(rs.getString("hedentalprob")).equals("Y")) {newValue = newValue + "DENTAL PROBLEMS ";}
            if (StringUtil.scrub(rs.getString("hediabetes")).equals("Y")) {newValue = newValue + "DIABETES ";}
            if (StringUtil.scrub(rs.getString("heeczema")).equals("Y")) {newValue = newValue + "ECZEMA ";}
            if (StringUtil.scrub(rs.getString("hefainting")).equals("Y")) {newValue = newValue + "FAINTNG ";}
            if (StringUtil.scrub(rs.getString("hefreqcolds")).equals("Y")) {newValue = newValue + "FREQ COLDS ";}
            if (StringUtil.scrub(rs.getString("hefreqear")).equals("Y")) {newValue = newValue + "FREQ EARACHES ";}
            if (StringUtil.scrub(rs.getString("hefreqhead")).equals("Y")) {newValue = newValue + "FREQ HEADACHES ";}
            if (StringUtil.scrub(rs.getString("hefreqnose")).equals("Y")) {newValue = newValue + "FREQ NOSE BLEEDS ";}
            if (StringUtil.scrub(rs.getString("hefreqthroat")).equals("Y")) {newValue = newValue + "FREQ SORE THROAT ";}
            if (StringUtil.scrub(rs.getString("hefrequrination")).equals("Y")) {newValue = newValue + "FREQ URINATION ";}
            if (StringUtil.scrub(rs.getString("hehayfever")).equals("Y")) {newValue = newValue + "HAY FEVER ";}
            if (StringUtil.scrub(rs.getString("hehearingproblems")).equals("Y")) {newValue = newValue + "HEARING PROBLEMS ";}
            if (StringUtil.scrub(rs.getString("heheartdisease")).equals("Y")) {newValue = newValue + "HEART DISEASE ";}
            if (StringUtil.scrub(rs.getString("hehemophilia")).equals("Y")) {newValue = newValue + "HEMOPHILIA ";}
            if (StringUtil.scrub(rs.getString("hemeningitis")).equals("Y")) {newValue = newValue + "MENINGITIS ";}
            if (StringUtil.scrub(rs.getString("hemouthbreather")).equals("Y")) {newValue = newValue + "MOUTH BREATHER ";}
            if (StringUtil.scrub(rs.getString("hepneumonia")).equals("Y")) {newValue = newValue + "PNEUMONIA ";}
            if (StringUtil.scrub(rs.getString("hepoorappetite")).equals("Y")) {newValue = newValue + "POOR APPETITE ";}
            if (StringUtil.scrub(rs.getString("hetuberculosis")).equals("Y")) {newValue = newValue + "TUBERCULOSIS ";}
            if (StringUtil.scrub(rs.getString("hepregnant")).equals("Y")) {newValue = newValue + "PREGNANT ";}
            if (StringUtil.scrub(rs.getString("herheumaticfever")).equals("Y")) {newValue = newValue + "RHEUMATIC FEVER ";}
            if (StringUtil.scrub(rs.getString("heseizures")).equals("Y")) {newValue = newValue + "SEIZURES ";}
            if (StringUtil.scrub(rs.getString("heskinproblems")).equals("Y")) {newValue = newValue + "SKIN PROBLEMS ";}
            if (StringUtil.scrub(rs.getString("hetireseasily")).equals("Y")) {newValue = newValue + "TIRES EASILY ";}
            if (StringUtil.scrub(rs.getString("hetonsillitis")).equals("Y")) {newValue = newValue + "TONSILITIS ";}
            if (StringUtil.scrub(rs.getString("hetubesinears")).equals("Y")) {newValue = newValue + "TUBES IN EARS ";}
            if (StringUtil.scrub(rs.getString("hevisionproblems")).equals("Y")) {newValue = newValue + "VISION PROBLEMS ";}
            if (StringUtil.scrub(rs.getString("hecochlear")).equals("Y")) {newValue = newValue + "COCHLEAR IMPLANT ";}
            if (StringUtil.scrub(rs.getString("heprostheticeye")).equals("Y")) {newValue = newValue + "PROSTHETIC EYE ";}
            if (StringUtil.scrub(rs.getString("heshunt")).equals("Y")) {newValue = newValue + "SHUNT ";}
            if (StringUtil.scrub(rs.getString("heushers")).equals("Y")) {newValue = newValue + "USHER'S ";}
            if (StringUtil.scrub(rs.getString("hefeedingtube")).equals("Y")) {newValue = newValue + "FEEDING TUBE ";}
            if (StringUtil.scrub(rs.getString("hetracheostomy")).equals("Y")) {newValue = newValue + "TRACHEOSTOMY ";}
            if (StringUtil.scrub(rs.getString("heother")).equals("Y")) {newValue = newValue + "OTHER ";}
            stuRec.put("hecondition", newValue );
            
            
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport " + ErrorMessage + e.getMessage());
            e.printStackTrace();
        }
    }   //end health
    
    protected void addMoreFieldsForHealthFormTable(ResultSet rs) {
    }
    
    protected void addMoreFieldsForHealthPlanTable(ResultSet rs) {
    }
    
    protected void addMoreFieldsForEmergencyTable(ResultSet rs) {
    }

    /**
     * Reformats the screening date to month/day/year, then stores a _code entry for each listed
     * vision result through lookupValue; like the other helpers it runs only when its table is in
     * the FROM fragment.
     */
    protected void addMoreFieldsForVisionTable(ResultSet rs) {
        reformatDate(rs,"viscreendate");

        String errmsg = "looking up descriptions";
        try {
            // lookupValue receives the scrubbed column value, not the column name, and builds its
            // stuRec key from that value.
            lookupValue(HEALTHPASSFAIL,rs,StringUtil.scrub(rs.getString("vimf")));
            lookupValue(HEALTHPASSFAIL,rs,StringUtil.scrub(rs.getString("vicv")));
            lookupValue(HEALTHPASSFAIL,rs,StringUtil.scrub(rs.getString("vipl")));
            lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("viglasses")));
            lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("visc")));
            lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("viprescrip")));
            lookupValue(HEALTHYESNO,rs,StringUtil.scrub(rs.getString("virf")));
            lookupValue(HEALTHMUSCLEBALANCE,rs,StringUtil.scrub(rs.getString("vimb")));
            lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("viacl")));
            lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("viacr")));
            lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("vinearright")));
            lookupValue(VISIONRESULTS,rs,StringUtil.scrub(rs.getString("vinearleft")));
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport Error processing vision recnum = " + errmsg);
        }
    }
    
    /**
     * Same as the vision helper, for the hearing screening date and the twelve hearing result
     * columns, all looked up in the hearing results table.
     */
    protected void addMoreFieldsForHearingTable(ResultSet rs) {
        reformatDate(rs,"hrscreendate");

        String errmsg = "looking up descriptions";
        try {
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl1")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr1")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl2")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr2")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl4")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr4")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrl500")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrr500")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrleft")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrright")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrimpedl")));
            lookupValue(HEARINGRESULTS,rs,StringUtil.scrub(rs.getString("hrimpedr")));
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReportError processing hearing recnum = " + errmsg);
        }
    }
    
    /*
     * Age in whole years as of today.
     */
    protected void addMoreFieldsForWeightTable(ResultSet rs) {
        try {
            ErrorMessage = "error obtaining age ";
            Date today = new Date();
            long diff = today.getTime() - rs.getDate("stbirthdate").getTime();
            
            // Milliseconds are divided by an average year of 365.25 days (31,557,600,000 ms) and
            // truncated, so a birth 10 years and 200 days ago gives 10; a null birth date throws,
            // the catch ignores it, and weage keeps any earlier row's value.
            int newValue = (int)(diff / (1000 * 60 * 60 * 24 * 365.25));
            stuRec.put("weage",newValue);
        } catch(Exception e) {
        }
    }

    protected void addMoreFieldsForDentalTable(ResultSet rs) {
    }
    /**
     * coname is last, comma, first, space, middle from the consultation name columns; failures are
     * ignored without a message.
     */
    protected void addMoreFieldsForConsultationTable(ResultSet rs) {
        try {
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            stuRec.put("coname", StringUtil.scrub(rs.getString("colname")) + ", " + StringUtil.scrub(rs.getString("cofname")) + " " + StringUtil.scrub(rs.getString("comidname")));
        } catch(Exception e) {
        }
    }
    protected void addMoreFieldsForScoliosisTable(ResultSet rs) {
    }
    
    protected void addMoreFieldsForImmunizationTable(ResultSet rs) {        
    }
    
    /**
     * Adds prescriber name, dose text, quantity on hand and combined instructions; prcurrentamount
     * starts as "unknown" and keeps that text if a step before the subtraction fails.
     */
    protected void addMoreFieldsForPrescriptionTable(ResultSet rs) {
        try {
            ErrorMessage = "error obtaining qty on hand ";
            String newValue = "unknown";
            stuRec.put("prcurrentamount",newValue);
            
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            stuRec.put("prdrname", StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));
            stuRec.put("prdispenseqty", StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));

            // qty left = qty received - used qty
            double startqty = 0.00;
            // getDouble returns 0 for SQL NULL, and a failed read leaves the quantity at 0, so the
            // subtraction below still runs.
            try {
                startqty = rs.getDouble("prqtyreceived");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            double usedqty = 0.00;
            try {
                usedqty = rs.getDouble("usedqty");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // E.g. 30 received and 12.5 used give "17.5"; String.valueOf on a double always shows
            // a decimal part, so 30 minus 10 gives "20.0".
            String TotalQtyOnHand = String.valueOf(startqty - usedqty);
            stuRec.put("prcurrentamount",TotalQtyOnHand);
            
            // Special instructions and desired effect joined by a space.
            stuRec.put("prspecialinstructionsoutcomes", StringUtil.scrub(rs.getString("prspecialinstructions")) + " " + StringUtil.scrub(rs.getString("prdesiredeffect")));
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport " + ErrorMessage + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Like the prescription helper, but quantity on hand is prqtyreceived minus the prdispenseqty
     * column and is stored as a number, not text.
     */
    protected void addMoreFieldsForPrescriptionLogTable(ResultSet rs) {
        try {
            ErrorMessage = "error obtaining qty on hand ";
            String newValue = "unknown";
            stuRec.put("prcurrentamount",newValue);
            
            ErrorMessage = " adding fieldnames that are a result of field concatenation";
            stuRec.put("prdrname", StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));
            stuRec.put("prdispenseqty", StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));
            stuRec.put("prcurrentamount",rs.getDouble("prqtyreceived") - rs.getDouble("prdispenseqty"));
            
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport " + ErrorMessage + e.getMessage());
        }
    }
    
    
    /**
     * Returns a PamsData Object with two columns named value and descr, typically used to populate a Combo Box.
     * The value is taken from the named field of the query; the description is left empty.
     **/
    protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfDescriptionField) {
        // Delegates with "None" as the description field, so the field named here supplies the
        // value column and every descr is empty.
        PamsData mypd = GetValuesForSetupBox(sqlStatement, nameOfDescriptionField, "None");
        return mypd;
    }
    
    
    /**
     * Returns a PamsData Object with two columns named value and descr, typically used to populate a Combo Box.
     * Data is pulled using the query passed as a string and it obtains the value and descr from the named fields passed as parameters.
     * If nameOfDescriptionField equals the string "None" then the description is left empty.
     **/
    protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfValueField, String nameOfDescriptionField) {
        // The header is fixed to value and descr whatever the query returns; rows keep the query's
        // order.
        Vector head = new Vector();
        head.addElement("value");
        head.addElement("descr");
        Vector data = new Vector();
        PamsData somePamsData = new PamsData(head, data);
        // Each lookup query is logged with the user name from sa and programName.
        miscLogFile.log(sa.getUserName(),this.programName,sqlStatement);
        try {
            PCLDataLink dlink = new PCLDataLink(this.con);
            ResultSet  rs = dlink.executeQuery(sqlStatement,false);
            rs.beforeFirst();
            while(rs.next()) {
                Vector row = new Vector();
                row.addElement(rs.getString(nameOfValueField));
                // A description field named "None" gives an empty descr; any other name must exist
                // in the query's columns.
                if(nameOfDescriptionField.equals("None")) {
                    row.addElement("");
                } else {
                    row.addElement(rs.getString(nameOfDescriptionField));
                }
                data.add(row);
            }
            somePamsData.set_HEADER(head);
            somePamsData.set_ROWS(data);
        } catch(Exception e) {
            // On failure the error goes to the result field, and the caller still receives this
            // object with whatever rows were added.
            result = heDietReport.returnErrorMessage("heDietReport error getting " + sqlStatement + e.getMessage());
        }
        return somePamsData;
    }
    
    
    /**
     * Returns "" for null, the literal text "null" or whitespace; otherwise the trimmed text, e.g.
     * "  7B " gives "7B".
     */
    protected String scrub(String s) {
        
        String newString = "";
        
        if (  (null == s)  || (s.equals("null"))  || (s.trim().equals("")) ) {
            return newString;
        }else {
            return s.trim();
        }
    }
    
    /**
     * Writes a date column into stuRec as month/day/year, reading the value as text whose first
     * ten characters are year-month-day, so YYYY-MM-DD becomes MM/DD/YYYY. A null or empty value
     * stores "", and a failed read records a failure table and also stores "".
     */
    private void reformatDate(ResultSet rs, String datename) {
        String dateS = null;
        String dtS = null;
        
        try {
            dtS = StringUtil.scrub(rs.getString(datename));
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport invalid date ");
        }
        
        if(null != dtS && !dtS.equals("")) {
            dateS = dtS.substring(5,7) + "/" +
                    dtS.substring(8,10) + "/" +
                    dtS.substring(0,4);
            stuRec.put(datename,dateS);
        } else {
            stuRec.put(datename,"");
        }
    }

    /**
     * Stores, under fieldName plus "_code", the text after the first space of the description the
     * manual reader returns for fieldName in table tableID. If the lookup throws, the fallback
     * reads a result-set column named by fieldName, and if that fails too the text is empty.
     */
    private void lookupValue(String tableID, ResultSet rs, String fieldName) {
        manReader mr = new manReader(this.sa);
        String x = "";
        
        try {
            // look up the description; if that fails, fall back to what is in the db
            x = mr.getDescription(tableID,StringUtil.scrub(fieldName));
        } catch(Exception e) {
            try {
                x = rs.getString(fieldName);
            } catch(Exception ee) {
                x = "";
            }
        }        
        
        // A null description becomes a single space so the suffix step below produces an empty
        // string.
        if(null == x) {
            x = " ";
        }
                
        try {
            // Three spaces are appended so indexOf always finds a space: "P Pass" becomes "Pass",
            // while "P" or null becomes "".
            x = x + "   ";
            stuRec.put(fieldName + "_code", x.substring(x.indexOf(" ")).trim());
        } catch(Exception e) {
            result = heDietReport.returnErrorMessage("heDietReport Error processing hearing recnum =  |" + stuRec.toString() );
        }
    }
    
    
    /**
     * Builds a one-row table with columns result and message holding "failed" and the message; it
     * touches no fields, so each caller decides whether to store it in result, and later failures
     * replace earlier ones.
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
        data.addElement(row.clone());
        result.set_HEADER(head);
        result.set_ROWS(data);
        return result;
    }
    
    
}
