/*
 * Loads the grading and reporting configuration for one district, school, year and grade from
 * SWITCHES rows of several record types and from the weboptions, gradescale, courseweight, sponsor
 * and GRJGRADEBOOK tables, keeping it in fields read through index-based getters and two utility
 * objects. The grade constructors run init, whose loader order matters because later loaders read
 * what earlier ones set, above all the flag that decides how most queries match the grade. The
 * three-argument constructors load only that flag, state, country and school name. Loaders catch
 * SQL failures rather than throw them, and most add a message to a shared error list.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.switchesRecord;
import com.belbetec.PamsDataTypes.Util.courseWeightUtility;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * All loading happens in the constructors; afterwards the public methods change state only through
 * setReportCardSettings(int, String) and getErrorMessage, which empties the error list, though
 * getWeights and the date-array getters hand out the internal arrays themselves.
 */
public class siSwitches {
    /**
     * When true, the loaders print their SQL or prepared statements to standard output before
     * running them.
     */
    private boolean DEBUG = false;
    /**
     * Database access used by every loader; either passed in or wrapped around a given Connection
     * by the constructors.
     */
    private PCLDataLink dLink;
    /**
     * Accumulated error texts: setErrorMessage and setSponsorSiteErrorMessage add to it and
     * getErrorMessage drains it. It is created in both init and initBasic, so it exists whichever
     * constructor ran.
     */
    private Vector errors;
    private String EMPTY_STRING = "";
    private String district = EMPTY_STRING;
    private String school = EMPTY_STRING;
    private String schoolName = EMPTY_STRING;
    /**
     * Kept as given; loadScaleType and loadCourseWeights read its characters 2 and 3, so a
     * grade-built instance needs a year of at least four characters.
     */
    private String year = EMPTY_STRING;
    /**
     * Grade code tested against the stored grade ranges. The grade constructors put the same value
     * in gradeFrom and gradeThru, and the swgrades form of each query binds only gradeFrom.
     */
    private String gradeFrom = EMPTY_STRING;
    private String gradeThru = EMPTY_STRING;
    /**
     * Fourteen report card options in the slot order listed in setReportCardSettings.
     */
    private String[] reportCardSettings;
    /**
     * Twenty-three district policy values in the column order of the setDistrictPolicy query.
     */
    private String[] districtPolicy;
    /**
     * Twenty grade posting values in the column order of the setGradePosting query; slot 14 is
     * swpgdecimal, which getGradeDecimalFormat reads.
     */
    private String[] gradePosting;
    /**
     * Six transcript options in the slot order listed in setTranscriptSettings.
     */
    private String[] transcriptSettings;
    /**
     * Fourteen weights in the column order of the setWeights query.
     */
    private double[] weights;
    // grading scale fields
    private float floor;
    /**
     * Floor and ceiling come from the floor band matching the grade; resetValues sets 0 and 200,
     * and they keep those values when no band matches.
     */
    private float ceiling;
    /**
     * Rounding threshold read from swpgroundupon; 0 unless a grade posting row was read.
     */
    private float round;
    /**
     * Lockout days read from swpglockout; getLockout reports zero or negative values as 365.
     */
    private long lockout = 365;
    /**
     * Trimmed swchar0 from the grade posting row, with principal as the value when the column is
     * NULL or no row was read.
     */
    private String lockedPwd = "principal";
    /**
     * Basic scale bounds use five slots and SNU bounds six; resetValues allocates them, so on an
     * instance built without a grade they are null.
     */
    private float[] lowNumeric,lowSNUNum,lowAlpha,lowSNUAlp,highNumeric,highSNUNum,highAlpha,highSNUAlp;
    /**
     * Alternate scale bounds, five slots each, filled only when loadAlternateScale reads a row.
     */
    private float[] lowAltNumeric,lowAltAlpha,highAltNumeric,highAltAlpha;
    /**
     * Fixed eight-entry tables, never read from the database. Index i pairs lowNumericThai[i] to
     * highNumericThai[i] with the alpha values at the same index; index 1, for example, gives 75
     * to 79.99 and 3.5.
     */
    private double[] highNumericThai = {100,79.99,74.99,69.99,64.99,59.99,54.99,49.99};
    private double[] lowNumericThai = {80,75,70,65,60,55,50,0.00};
    private double[] highAlphaThai = {4.0,3.5,3.0,2.5,2.0,1.5,1.0,0};
    private double[] lowAlphaThai = {4.0,3.5,3.0,2.5,2.0,1.5,1.0,0};
    private String[] gradingPeriodFromDates;
    private String[] gradingPeriodThruDates;
    /**
     * Grading schedule type set by setGradingPeriods; 6 when no value is found or the value is
     * blank.
     */
    private String scheduleType = "6";
    /**
     * Set by loadAlternateScale as soon as one alternate row is read.
     */
    private boolean hasAlternateScale = false;
    /**
     * Kept as US and LA when the sponsor query in setStateCountry returns no row.
     */
    private String country = "US";
    private String state = "LA";
    /**
     * Value of swpgavgtypeoverride from the grade posting row; false without a row.
     */
    private boolean avggradetypeoverride = false;
    /**
     * Configured by loadScaleType and loadCourseWeights and handed to callers as these same
     * objects.
     */
    private gradeScaleUtility scaleUtil = new gradeScaleUtility();
    private courseWeightUtility weightUtil = new courseWeightUtility();
    /**
     * Set when weboptions holds a System row enabling synewgradelevel; the loaders then match the
     * grade as a substring of swgrades instead of by numeric from and thru columns.
     */
    private boolean useNewGradeLevel = false;
    /**
     * Set when the district has a usecustomscales or usecustomweights option whose embedded year
     * is not later than this instance's year.
     */
    private boolean usecustomscales = false;
    private boolean usecustomweights = false;

    /**
     * Light load: only the grade-level flag, state, country and school name are read, so the
     * scale, posting, policy, setting, weight and date arrays stay null and their getters need an
     * instance built with a grade.
     */
    public siSwitches(Connection conn, String district, String school, String year) {
        this.dLink = new PCLDataLink(conn);
        initBasic(district, school, year);
    }

    /**
     * Same light load as the Connection form, reusing an existing PCLDataLink.
     */
    public siSwitches(PCLDataLink dLink, String district, String school, String year) {
        this.dLink = dLink;
        initBasic(district, school, year);
    }

    /**
     * Full load for a single grade, which serves as both ends of every from and thru range test.
     */
    public siSwitches(Connection conn, String district, String school, String year, String grade) {
        this.dLink = new PCLDataLink(conn);
        init(district, school, year, grade, grade);
    }

    /**
     * Full load for a single grade over a caller-supplied link.
     */
    public siSwitches(PCLDataLink dLink, String district, String school, String year, String grade) {
        this.dLink = dLink;
        init(district, school, year, grade, grade);
    }

    /**
     * Each loader below depends on fields set by earlier calls, so reordering them changes which
     * query forms run and which defaults are read.
     */
    private void init(String district, String school, String year, String gradeFrom, String gradeThru) {
        this.errors = new Vector();
        this.district = district;
        this.school = school;
        this.year = year;
        this.gradeFrom = gradeFrom;
        this.gradeThru = gradeThru;
        // Allocates the zeroed scale arrays before any scale loader writes into them, and sets
        // floor 0 and ceiling 200.
        resetValues();
        // Must run before any grade query, because every later loader that matches a grade range
        // picks its SQL from useNewGradeLevel.
        checkNewGradeLevel();
        // Must precede loadScaleType, which reads gradePosting[14] and round through
        // getGradeDecimalFormat and getRound.
        setGradePosting();
        // Sets usecustomscales, which setGradingScales then uses to skip the switches and
        // gradebook scales.
        loadScaleType();
        // Sets usecustomweights before it calls setWeights, which then stays silent about a
        // missing weights row for custom-weight districts.
        loadCourseWeights();
        // Must precede setGradingPeriods, whose schedule-type override tests country for TH.
        setStateCountry();
        setGradingScales();
        setGradingPeriods();
        setReportCardSettings();
        setDistrictPolicy();
        setTranscriptSettings();
        setSchoolName();
    }

    /**
     * Skips resetValues and every grade-based loader; gradeFrom and gradeThru keep their empty
     * initial values.
     */
    private void initBasic(String district, String school, String year) {
        this.errors = new Vector();
        this.district = district;
        this.school = school;
        this.year = year;
        checkNewGradeLevel();
        setStateCountry();
        setSchoolName();
    }

    /**
     * Sets useNewGradeLevel when any weboptions row has login System, parameter synewgradelevel
     * and value true. The query has no district or school filter, so the flag applies to every
     * instance over the same database. A failed query leaves it false and records an error.
     */
    private void checkNewGradeLevel() {
        this.useNewGradeLevel = false;
        ResultSet rs = null;
        try {
            rs = this.dLink.executeQuery("select * from weboptions where wologin = 'System' and woparameter = 'synewgradelevel' and wovalue = 'true'", false);
            // last() returning true means the result holds at least one row.
            if (rs.last()) {
                this.useNewGradeLevel = true;
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.checkNewGradeLevel()", sqle.getMessage());
            sqle.printStackTrace();
        } finally {            
            // Closes the result even after a failure; an error from close is ignored.
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
        }
    }    

    /**
     * Decides whether custom grade scales apply, pushes the decimal format and rounding from the
     * grade posting settings into scaleUtil, and when custom scales are on loads the district's
     * scale types, scale rows, default standard and alternate scale names and its list of valid
     * grade symbols.
     */
    private void loadScaleType(){

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Integer plus String concatenates, so characters 2 and 3 of year get the prefix 20: a
        // year of 2024 yields 2024 and a year of 2425 yields 2025. A shorter year or non-digits
        // there throw out of the constructor, since nothing here catches them.
        String wYear = 20 + year.substring(2, 4);
        int wholeYear = Integer.parseInt(wYear);
        try {
            // Finds the district's usecustomscales option stored under school 700. The CASE reads
            // characters 3 and 4 of wovalue as a two-digit year, prefixed with 19 when character 3
            // is 7, 8 or 9 and with 20 otherwise; a value whose characters 3 and 4 are 23 becomes
            // 2023 and is active for every year from 2023 on.
            pstmt = dLink.prepareStatement("SELECT wovalue from weboptions where wodistrict = ? " +
                    "and woschool = '700' and wologin = 'System' and woapplication = 'switches' " +
                    "and woparameter = 'usecustomscales' " +
                    "and CASE WHEN(SUBSTRING(wovalue FROM 3 FOR 1) = '9' " +
                    "OR SUBSTRING(wovalue FROM 3 FOR 1) = '8' " +
                    "OR SUBSTRING(wovalue FROM 3 FOR 1) = '7') " +
                    "THEN '19' || SUBSTRING(wovalue FROM 3 FOR 2) ELSE '20' || SUBSTRING(wovalue FROM 3 FOR 2) END::int4 <= " + wholeYear, false);
            pstmt.setString(1, district);
            if (DEBUG) {System.out.println(pstmt.toString());}
            rs = pstmt.executeQuery();
            // Any matching row turns custom scales on; none leaves the field at false.
            if(rs.last()){
                usecustomscales = true;
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.loadScaleType()", sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }

        // These settings are pushed even when custom scales are off.
        scaleUtil.setUseCustomScales(usecustomscales);
        // Reads gradePosting, so setGradePosting must already have run.
        String formatString = getGradeDecimalFormat();
        scaleUtil.setGradeDecimalFormat(formatString);

        float roundOn = getRound();
        scaleUtil.setRound(roundOn);
        
        if(usecustomscales){
            // District 2421 with a grade from 6 through 12 sets setGulfportCode on scaleUtil. A
            // grade that is not numeric, such as K, falls back to 9 and so also sets it.
            if (district.equals("2421")){
                int grd = 9;
                try{
                    grd = Integer.parseInt(gradeFrom);
                }catch (NumberFormatException nfe){
                    grd = 9;
                }
                if (grd >= 6 && grd <=12){
                    scaleUtil.setGulfportCode(true);
                }
            }
            try {
                // Every scale type of the district, converted by miscRS2PD before scaleUtil
                // receives it.
                pstmt = dLink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? ", false);
                pstmt.setString(1, district);
                if (DEBUG) {System.out.println(pstmt.toString());}
                rs = pstmt.executeQuery();
                scaleUtil.setScaleTypes(miscRS2PD.miscRS2PD(rs));

                // Scale rows joined to their types by district, title and uuid, ordered by title
                // and then by quality point from highest down.
                pstmt = dLink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype where gtdistrict = ? " +
                        "and gtdistrict = gsdistrict " +
                        "and gttitle = gstitle " +
                        "and gtuuid = gsgradescaletype " +
                        "order by gstitle, gsqualitypoint desc", false);
                pstmt.setString(1, district);
                if(DEBUG){System.out.println(pstmt.toString());}
                rs = pstmt.executeQuery();
                scaleUtil.setScales(miscRS2PD.miscRS2PD(rs));

                // Looks up this school's default standard and alternate scale names in rectype 15
                // rows for the grade. The two SQL forms differ only in the grade test, numeric
                // range or substring of swgrades, which is why parameter 5 is bound only for the
                // range form.
                String sql = 
                        "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                        "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                        "AND swrectype = '15' " +
                        "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
                        "AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";
                if (useNewGradeLevel) {
                    sql =
                        "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                        "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                        "AND swrectype = '15' " +
                        "AND strpos(swgrades, ?) > 0";
                }
                pstmt = dLink.prepareStatement(sql, false);
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, gradeFrom);
                if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
                if(DEBUG){System.out.println(pstmt.toString());}
                rs = pstmt.executeQuery();
                // Fallbacks run only when the year from getCurrYear differs from this instance's
                // year, and each runs only if every earlier query found nothing. Their order is
                // school 700 for this year, then this school for the current year, then school 700
                // for the current year.
                if(!rs.last()){
                    String currentYear = year;
                    try {
                        // If getCurrYear fails, currentYear keeps the value of year, which turns
                        // this fallback off.
                        getCurrYear gy = new getCurrYear(dLink.getConnection());
                        currentYear = StringUtil.scrub(gy.getDate());
                        gy = null;
                    } catch (Exception e) {e.printStackTrace();}
                    if (!currentYear.equals(year)) {
                        sql =
                            "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                            "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                            "AND swrectype = '15' " +
                            "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
                            "AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";
                        if (useNewGradeLevel) {
                            sql =
                                "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                                "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                                "AND swrectype = '15' " +
                                "AND strpos(swgrades, ?) > 0";
                        }
                        pstmt = dLink.prepareStatement(sql, false);
                        pstmt.setString(1, district);
                        // The fixed school code 700 is searched when this school has no matching
                        // row.
                        pstmt.setString(2, "700");
                        pstmt.setString(3, year);
                        pstmt.setString(4, gradeFrom);
                        if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
                        if (DEBUG) {System.out.println(pstmt.toString());}
                        rs = pstmt.executeQuery();
                    }
                }
                // Second fallback: this school under the current year.
                if(!rs.last()){
                    String currentYear = year;
                    try {
                        getCurrYear gy = new getCurrYear(dLink.getConnection());
                        currentYear = StringUtil.scrub(gy.getDate());
                        gy = null;
                    } catch (Exception e) {e.printStackTrace();}
                    if (!currentYear.equals(year)) {
                        sql =
                            "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                            "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                            "AND swrectype = '15' " +
                            "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
                            "AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";
                        if (useNewGradeLevel) {
                            sql =
                            "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                            "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                            "AND swrectype = '15' " +
                            "AND strpos(swgrades, ?) > 0";
                        }
                        pstmt = dLink.prepareStatement(sql, false);
                        pstmt.setString(1, district);
                        pstmt.setString(2, school);
                        // The current year replaces year for this query and the next one.
                        pstmt.setString(3, currentYear);
                        pstmt.setString(4, gradeFrom);
                        if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
                        if (DEBUG) {System.out.println(pstmt.toString());}
                        rs = pstmt.executeQuery();
                    }
                }
                // Third fallback: school 700 under the current year.
                if(!rs.last()){
                    String currentYear = year;
                    try {
                        getCurrYear gy = new getCurrYear(dLink.getConnection());
                        currentYear = StringUtil.scrub(gy.getDate());
                        gy = null;
                    } catch (Exception e) {e.printStackTrace();}
                    if (!currentYear.equals(year)) {
                        sql =
                            "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                            "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                            "AND swrectype = '15' " +
                            "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
                            "AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";
                        if (useNewGradeLevel) {
                            sql =
                            "SELECT swgsstandard, swgsalternate FROM SWITCHES " +
                            "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                            "AND swrectype = '15' " +
                            "AND strpos(swgrades, ?) > 0";
                        }
                        pstmt = dLink.prepareStatement(sql, false);
                        pstmt.setString(1, district);
                        pstmt.setString(2, "700");
                        pstmt.setString(3, currentYear);
                        pstmt.setString(4, gradeFrom);
                        if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
                        if (DEBUG) {System.out.println(pstmt.toString());}
                        rs = pstmt.executeQuery();
                    }
                }
                // With several matching rows the last one supplies the names; with none, no
                // default scale names are set.
                if (rs.last()) {
                    if (DEBUG) {System.out.println("DEFAULT SCALE: " + StringUtil.scrub(rs.getString("swgsstandard")));}
                    scaleUtil.setDefaultScale(StringUtil.scrub(rs.getString("swgsstandard")));
                    scaleUtil.setDefaultAlternateScale(StringUtil.scrub(rs.getString("swgsalternate")));
                }
                // Collects the district's distinct grade symbols in ascending order, each followed
                // by a comma, and appends R,E,W,P,I,X, so symbols A and B give A,B,R,E,W,P,I,X. A
                // district with no symbols gets no list set.
                pstmt = dLink.prepareStatement("SELECT distinct gsgradesymbol from gradescale where gsdistrict = ? order by gsgradesymbol asc", false);
                pstmt.setString(1,district);
                rs = pstmt.executeQuery();
                if (rs.last()){
                    // last() left the cursor on the final row, so it is moved back before the loop
                    // reads from the start.
                    rs.beforeFirst();
                    String validSymbols = "";
                    while (rs.next()){
                        validSymbols += StringUtil.scrub(rs.getString("gsgradesymbol") + ",");
                    }
                    // The fixed letters are appended even when the district already lists one of
                    // them, so the list can hold a letter twice.
                    validSymbols += "R,E,W,P,I,X";
                    scaleUtil.setDistrictValidSymbols(validSymbols);
                }
            } catch(SQLException sqle) {
                setErrorMessage("siSwitches.loadScaleType()",sqle.getMessage());
                sqle.printStackTrace();
                // Turns custom scales off in scaleUtil only; the usecustomscales field stays true,
                // so setGradingScales still skips the switches and gradebook scales.
                scaleUtil.setUseCustomScales(false);
            } finally {
                if (rs != null){try{rs.close();rs=null;}catch(SQLException sqle1){}}
                if (pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
            }
        }
    }
    
    /**
     * Returns the same instance loadScaleType configured, not a copy.
     */
    public gradeScaleUtility getGradeScaleUtility(){
        return scaleUtil;
    }

    /**
     * Mirrors loadScaleType for weights: it reads the usecustomweights option under the same year
     * rule, loads the standard weights through setWeights, and when custom weights are on loads
     * the district's courseweight rows and this grade's default weight name.
     */
    private void loadCourseWeights(){

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Same year derivation as in loadScaleType, with the same need for at least four
        // characters.
        String wYear = 20 + year.substring(2, 4);
        int wholeYear = Integer.parseInt(wYear);
        try {
            pstmt = dLink.prepareStatement("SELECT wovalue from weboptions where wodistrict = ? " +
                    "and woschool = '700' and wologin = 'System' and woapplication = 'switches' " +
                    "and woparameter = 'usecustomweights' " +
                    "and CASE WHEN(SUBSTRING(wovalue FROM 3 FOR 1) = '9' " +
                    "OR SUBSTRING(wovalue FROM 3 FOR 1) = '8' " +
                    "OR SUBSTRING(wovalue FROM 3 FOR 1) = '7') " +
                    "THEN '19' || SUBSTRING(wovalue FROM 3 FOR 2) ELSE '20' || SUBSTRING(wovalue FROM 3 FOR 2) END::int4 <= " + wholeYear, false);
            pstmt.setString(1, district);
            rs = pstmt.executeQuery();
            if(rs.last()){
                usecustomweights = true;
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.loadCourseWeights()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
        // setWeights runs only after usecustomweights is known, since it decides whether a missing
        // weights row is reported.
        setWeights();
        // weightUtil is passed the weights array itself, the same reference getWeights returns.
        weightUtil.setStandardWeights(getWeights());
        weightUtil.setUseCustomWeights(usecustomweights);
        if(usecustomweights){
            try {
                // Every courseweight row of the district, converted by miscRS2PD.
                pstmt = dLink.prepareStatement("SELECT * from courseweight where cwdistrict = ? ", false);
                pstmt.setString(1, district);
                rs = pstmt.executeQuery();
                weightUtil.setCourseWeights(miscRS2PD.miscRS2PD(rs));
                
                // Same grade test as the scale name lookup, but with no fallback to school 700 or
                // to the current year.
                String sql =
                    "SELECT swdefaultweight FROM SWITCHES " +
                    "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                    "AND swrectype = '15' " +
                    "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
                    "AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";
                if (useNewGradeLevel) {
                    sql =
                        "SELECT swdefaultweight FROM SWITCHES " +
                        "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                        "AND swrectype = '15' " +
                        "AND strpos(swgrades, ?) > 0";
                }
                pstmt = dLink.prepareStatement(sql, false);
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, gradeFrom);
                if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
                if(DEBUG){System.out.println("siSwitches.loadCourseWeights(): " + pstmt.toString());}
                rs = pstmt.executeQuery();
                // Only the last matching row's swdefaultweight is used; with no row no default
                // weight is set.
                if(rs.last()){
                    weightUtil.setDefaultWeights(StringUtil.scrub(rs.getString("swdefaultweight")));
                }
            } catch (SQLException sqle) {
                setErrorMessage("siSwitches.loadCourseWeights()",sqle.getMessage());
                sqle.printStackTrace();
                // Turns custom weights off in weightUtil only; usecustomweights keeps its value.
                weightUtil.setUseCustomWeights(false);
            } finally {
                if (rs != null){try{rs.close();rs=null;}catch(SQLException sqle1){}}
                if (pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
            }
        }
    }

    /**
     * Returns the same instance loadCourseWeights configured, not a copy.
     */
    public courseWeightUtility getCourseWeightUtility(){
        return weightUtil;
    }
    
    /**
     * Takes state and country from the first row of distinct non-blank sponsor states, keeping US
     * and LA when none exists, then calls checkElement for several switches, resource and
     * courseweight columns. It runs in both init paths, and a failure of the sponsor query is only
     * printed, not recorded.
     */
    private void setStateCountry() {
        try {
            String sql = "select distinct btrim(spstate) as spstate,btrim(spcountry) as spcountry from sponsor " +
                         "where spstate is not null and btrim(spstate) != ''";
            
            // The sponsor query has no district, school, year or ORDER BY clause, so with several
            // distinct states the row order returned by the database decides which one is kept.
            ResultSet rs = dLink.executeQuery(sql);
            if (rs.first()) {
                state = StringUtil.scrub(rs.getString("spstate"));
                country = StringUtil.scrub(rs.getString("spcountry"));
            }
            rs.close();
        } catch (Exception e) {e.printStackTrace();}
        // Each checkElement call passes a column name, its table and an SQL type; the
        // swpggensemester call also passes Y as a fourth argument.
        miscJPAMSUtils mju = new miscJPAMSUtils(dLink.getConnection());
        mju.checkElement("swpgavgtypeoverride", "switches","boolean");
        mju.checkElement("swgsstandard", "switches","varchar(128)");
        mju.checkElement("swgsalternate", "switches","varchar(128)");
        mju.checkElement("swpggensemester", "switches","char(1)", "Y");
        mju.checkElement("relocke5", "resource","boolean");
        mju.checkElement("relocke6", "resource","boolean");
        mju.checkElement("relocke7", "resource","boolean");
        mju.checkElement("relocke8", "resource","boolean");
        
        mju.checkElement("cwe5", "courseweight","float");
        mju.checkElement("cwe6", "courseweight","float");
        mju.checkElement("cwe7", "courseweight","float");
        mju.checkElement("cwe8", "courseweight","float");
        
        
        
    }
    
    /**
     * Maps gradePosting[14], the swpgdecimal value, to a number pattern: 0 gives 0, 1 gives 0.0, 2
     * gives 0.00, and any other value, or a null one through the catch, gives 0. On an instance
     * built without a grade it throws, since gradePosting is null and is read before the try.
     */
    public String getGradeDecimalFormat() {
        String formatString = "0";
        String value = getGradePosting(14);
        try {
            if (value.equals("0")) {
                formatString = "0";
            }
            else if (value.equals("1")) {
                formatString = "0.0";
            }
            else if (value.equals("2")) {
                formatString = "0.00";
            }
        }
        catch (Exception e) {
            formatString = "0";
        }
        
        return formatString;
    }
    
    /**
     * With custom scales the switches and gradebook scales are not loaded and keep the zeros from
     * resetValues. The floor is loaded either way, from the six-band rectype 02 row or, under the
     * new grade levels, from its first band matched through swgrades.
     */
    private void setGradingScales() {
        if (!usecustomscales) {
            loadBasicScale();
            loadAlternateScale();
            loadSNUScale();
        }
        if (!useNewGradeLevel) {
            loadFloor();
        } else {
            loadNewFloor();
        }
        

    }

    /**
     * Fills the five basic scale slots from rectype 01 rows for this grade that are not flagged as
     * alternate; slots 0 to 4 follow the a, b, c, d, f column order for numeric and alpha bounds
     * alike. With several rows the last one wins; with none an error is recorded and the zeros
     * remain.
     */
    private void loadBasicScale() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql =
                "SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom,"+
                "swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom,"+
                "  swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru,"+
                "swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru "+
                "FROM SWITCHES " +
                "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                "AND swrectype = '01' " +
                "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
                "AND to_number(swgsgdthru,'00') >= to_number(?,'00') "+
                "AND swgsaltscale != 'Y'";
            if (useNewGradeLevel) {
                sql =
                "SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom,"+
                "swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom,"+
                "  swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru,"+
                "swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru "+
                "FROM SWITCHES " +
                "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                "AND swrectype = '01' " +
                "AND strpos(swgrades, ?) > 0 "+
                "AND swgsaltscale != 'Y'";
            }
            pstmt=dLink.prepareStatement(sql, false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            pstmt.setString(4,gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5,gradeThru);}
            if(DEBUG){System.out.println("siSwitches.loadBasicScale(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            // first() both tests for a row and moves the cursor onto it, so beforeFirst is needed
            // for the loop to see that first row.
            if(!rs.first()){
                // Goes through setErrorMessage, so it is dropped when a sponsor-site error block
                // has already been started.
                setErrorMessage("e000799", "e000800 `" + gradeFrom + "`.\ne000801");
            }
            rs.beforeFirst();
            while(rs.next()) {
                // get the low grades for the basic scale
                lowNumeric[0]=rs.getFloat(1);
                lowNumeric[1]=rs.getFloat(2);
                lowNumeric[2]=rs.getFloat(3);
                lowNumeric[3]=rs.getFloat(4);
                lowNumeric[4]=rs.getFloat(5);
                lowAlpha[0]=rs.getFloat(6);
                lowAlpha[1]=rs.getFloat(7);
                lowAlpha[2]=rs.getFloat(8);
                lowAlpha[3]=rs.getFloat(9);
                lowAlpha[4]=rs.getFloat(10);
                // get the high grades for the basic scale
                highNumeric[0]=rs.getFloat(11);
                highNumeric[1]=rs.getFloat(12);
                highNumeric[2]=rs.getFloat(13);
                highNumeric[3]=rs.getFloat(14);
                highNumeric[4]=rs.getFloat(15);
                highAlpha[0]=rs.getFloat(16);
                highAlpha[1]=rs.getFloat(17);
                highAlpha[2]=rs.getFloat(18);
                highAlpha[3]=rs.getFloat(19);
                highAlpha[4]=rs.getFloat(20);
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.loadBasicScale()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {            
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }

    /**
     * Same query as loadBasicScale but for rows with swgsaltscale Y. No row is not an error:
     * hasAlternateScale stays false and the bounds stay zero.
     */
    private void loadAlternateScale() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {

            String sql =
                "SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom,"+
                "swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom,"+
                "  swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru,"+
                "swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru "+
                "FROM SWITCHES " +
                "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                "AND swrectype = '01' " +
                "AND to_number(swgsgdfrom,'00') <= to_number(?,'00') " +
                "AND to_number(swgsgdthru,'00') >= to_number(?,'00') "+
                "AND swgsaltscale = 'Y'";
            if (useNewGradeLevel) {
                sql =
                "SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom,"+
                "swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom,"+
                "  swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru,"+
                "swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru "+
                "FROM SWITCHES " +
                "WHERE swdistrict = ? AND swschool = ? AND swyear = ? " +
                "AND swrectype = '01' " +
                "AND strpos(swgrades, ?) > 0 "+
                "AND swgsaltscale = 'Y'";
            }
            pstmt=dLink.prepareStatement(sql, false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            pstmt.setString(4,gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5,gradeThru);}
            if(DEBUG){System.out.println("siSwitches.loadAlternateScale(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            // With several alternate rows the last one's bounds remain.
            while(rs.next()) {
                // get the low grades for the alternate scale
                lowAltNumeric[0]=rs.getFloat(1);
                lowAltNumeric[1]=rs.getFloat(2);
                lowAltNumeric[2]=rs.getFloat(3);
                lowAltNumeric[3]=rs.getFloat(4);
                lowAltNumeric[4]=rs.getFloat(5);
                lowAltAlpha[0]=rs.getFloat(6);
                lowAltAlpha[1]=rs.getFloat(7);
                lowAltAlpha[2]=rs.getFloat(8);
                lowAltAlpha[3]=rs.getFloat(9);
                lowAltAlpha[4]=rs.getFloat(10);
                // get the high grades for the alternate scale
                highAltNumeric[0]=rs.getFloat(11);
                highAltNumeric[1]=rs.getFloat(12);
                highAltNumeric[2]=rs.getFloat(13);
                highAltNumeric[3]=rs.getFloat(14);
                highAltNumeric[4]=rs.getFloat(15);
                highAltAlpha[0]=rs.getFloat(16);
                highAltAlpha[1]=rs.getFloat(17);
                highAltAlpha[2]=rs.getFloat(18);
                highAltAlpha[3]=rs.getFloat(19);
                highAltAlpha[4]=rs.getFloat(20);
                // Set for each row read, so any one row marks the alternate scale present.
                hasAlternateScale = true;
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.loadAlternateScale()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }
    
    /**
     * Reads six-band bounds from the GRJGRADEBOOK rectype 02 row for the district, school and
     * year, with no grade filter. Values arrive as text and go through parseFloat, so blank or
     * unreadable entries become 0. Slots follow the O, SP, S, SM, N, U column prefixes, and the
     * last row read wins.
     */
    private void loadSNUScale() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt=dLink.prepareStatement("SELECT "+
                "O_LOW_NUM,SP_LOW_NUM,S_LOW_NUM,SM_LOW_NUM,N_LOW_NUM,U_LOW_NUM,"+
                "O_LOW_ALP,SP_LOW_ALP,S_LOW_ALP,SM_LOW_ALP,N_LOW_ALP,U_LOW_ALP,"+
                "O_HIGH_NUM,SP_HIGH_NUM,S_HIGH_NUM,SM_HIGH_NUM,N_HIGH_NUM,U_HIGH_NUM,"+
                "O_HIGH_ALP,SP_HIGH_ALP,S_HIGH_ALP,SM_HIGH_ALP,N_HIGH_ALP,U_HIGH_ALP "+
                "FROM GRJGRADEBOOK "+
                "WHERE DISTRICT = ? "+
                "AND SCHOOL = ? "+
                "AND YEAR = ? "+
                "AND RECTYPE = '02' ", false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            if(DEBUG){System.out.println("siSwitches.loadSNUScale(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            while(rs.next()) {
                // get the low grades for the SNU scale
                lowSNUNum[0]=parseFloat(rs.getString(1));
                lowSNUNum[1]=parseFloat(rs.getString(2));
                lowSNUNum[2]=parseFloat(rs.getString(3));
                lowSNUNum[3]=parseFloat(rs.getString(4));
                lowSNUNum[4]=parseFloat(rs.getString(5));
                lowSNUNum[5]=parseFloat(rs.getString(6));
                lowSNUAlp[0]=parseFloat(rs.getString(7));
                lowSNUAlp[1]=parseFloat(rs.getString(8));
                lowSNUAlp[2]=parseFloat(rs.getString(9));
                lowSNUAlp[3]=parseFloat(rs.getString(10));
                lowSNUAlp[4]=parseFloat(rs.getString(11));
                lowSNUAlp[5]=parseFloat(rs.getString(12));
                // get the high grades for the SNU scale
                highSNUNum[0]=parseFloat(rs.getString(13));
                highSNUNum[1]=parseFloat(rs.getString(14));
                highSNUNum[2]=parseFloat(rs.getString(15));
                highSNUNum[3]=parseFloat(rs.getString(16));
                highSNUNum[4]=parseFloat(rs.getString(17));
                highSNUNum[5]=parseFloat(rs.getString(18));
                highSNUAlp[0]=parseFloat(rs.getString(19));
                highSNUAlp[1]=parseFloat(rs.getString(20));
                highSNUAlp[2]=parseFloat(rs.getString(21));
                highSNUAlp[3]=parseFloat(rs.getString(22));
                highSNUAlp[4]=parseFloat(rs.getString(23));
                highSNUAlp[5]=parseFloat(rs.getString(24));
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.loadSNUScale()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }
    
    /**
     * Lenient conversion: null or blank text gives 0, the text is trimmed before parsing so ' 85.5
     * ' gives 85.5, and text that does not parse prints a stack trace and gives 0.
     */
    private float parseFloat(String value) {
        float fVal = 0;
        value = (value != null ? value.trim() : "");
        if (value.isEmpty()) {
            return fVal;
        }
        
        try {
            fVal = Float.parseFloat(value);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return fVal;
    }

    /**
     * Reads the six floor bands of the rectype 02 row for the school and year, each a grade range
     * with a minimum and maximum, and keeps the first band whose range contains the numeric grade.
     * Grade 07 against bands 0-5 and 6-8 takes the second band. With several rows the last row's
     * bands are used; with no row every band reads 0 to 0, so only grade 0 matches, and it gets
     * floor 0 and ceiling 0.
     */
    private void loadFloor() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // array of grade ranges
        int[] gdFrom = new int[6];
        int[] gdThru = new int[6];
        float[] min = new float[6];
        float[] max = new float[6];
        try {
            pstmt = dLink.prepareStatement(
                "SELECT "+
                "swfloor1gdfrom, swfloor1gdthru, swfloor1min, swfloor1max, "+
                "swfloor2gdfrom, swfloor2gdthru, swfloor2min, swfloor2max, "+
                "swfloor3gdfrom, swfloor3gdthru, swfloor3min, swfloor3max, "+
                "swfloor4gdfrom, swfloor4gdthru, swfloor4min, swfloor4max, "+
                "swfloor5gdfrom, swfloor5gdthru, swfloor5min, swfloor5max, "+
                "swfloor6gdfrom, swfloor6gdthru, swfloor6min, swfloor6max "+
                "FROM SWITCHES "+
                "WHERE swrectype = '02' "+
                "AND swdistrict = ? "+
                "AND swschool = ? "+
                "AND swyear = ?", false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            if(DEBUG){System.out.println("siSwitches.loadFloor(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            while(rs.next()) {
                // getInt and getFloat return 0 for SQL NULL, so an unset band reads as the range 0
                // to 0.
                gdFrom[0]=rs.getInt("swfloor1gdfrom");
                gdFrom[1]=rs.getInt("swfloor2gdfrom");
                gdFrom[2]=rs.getInt("swfloor3gdfrom");
                gdFrom[3]=rs.getInt("swfloor4gdfrom");
                gdFrom[4]=rs.getInt("swfloor5gdfrom");
                gdFrom[5]=rs.getInt("swfloor6gdfrom");
                gdThru[0]=rs.getInt("swfloor1gdthru");
                gdThru[1]=rs.getInt("swfloor2gdthru");
                gdThru[2]=rs.getInt("swfloor3gdthru");
                gdThru[3]=rs.getInt("swfloor4gdthru");
                gdThru[4]=rs.getInt("swfloor5gdthru");
                gdThru[5]=rs.getInt("swfloor6gdthru");
                min[0]=rs.getFloat("swfloor1min");
                min[1]=rs.getFloat("swfloor2min");
                min[2]=rs.getFloat("swfloor3min");
                min[3]=rs.getFloat("swfloor4min");
                min[4]=rs.getFloat("swfloor5min");
                min[5]=rs.getFloat("swfloor6min");
                max[0]=rs.getFloat("swfloor1max");
                max[1]=rs.getFloat("swfloor2max");
                max[2]=rs.getFloat("swfloor3max");
                max[3]=rs.getFloat("swfloor4max");
                max[4]=rs.getFloat("swfloor5max");
                max[5]=rs.getFloat("swfloor6max");
            }
            // find the floor/ceiling that matches this grade range
            int grd = Integer.parseInt(gradeFrom);
            for(int xx=0;xx<6;xx++){
                if((gdFrom[xx] <= grd) && (gdThru[xx] >= grd)) {
                    floor=min[xx];
                    ceiling=max[xx];
                    break;
                }
            }
        } catch (NumberFormatException nfe) {
            // A grade code that is not numeric matches no band, so floor and ceiling keep their
            // values from resetValues.
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.loadFloor()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }

    /**
     * Used when grades are matched through swgrades: only the first band's minimum and maximum are
     * read, from rectype 02 rows whose swgrades contains gradeFrom as a substring. With no row
     * floor and ceiling keep 0 and 200; with several, the last row wins. Its error title names
     * loadFloor.
     */
    private void loadNewFloor() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = dLink.prepareStatement(
                "SELECT "+
                "swfloor1min, swfloor1max "+
                "FROM SWITCHES "+
                "WHERE swrectype = '02' "+
                "AND swdistrict = ? "+
                "AND swschool = ? "+
                "AND swyear = ? "+
                "AND strpos(swgrades, ?) > 0", false);
            pstmt.setString(1,district);
            pstmt.setString(2,school);
            pstmt.setString(3,year);
            pstmt.setString(4,gradeFrom);
            if(DEBUG){System.out.println("siSwitches.loadNewFloor(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            while(rs.next()) {
                floor = rs.getFloat("swfloor1min");
                ceiling=rs.getFloat("swfloor1max");
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.loadFloor()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }    

    /**
     * 0 both when no band matched and on an instance built without a grade.
     */
    public float getFloor() {
        return floor;
    }

    /**
     * 200 when no band matched on a grade-built instance; 0 on an instance built without a grade,
     * where resetValues never runs.
     */
    public float getCeiling() {
        return ceiling;
    }

    /**
     * swpgroundupon from the grade posting row; 0 when the column is NULL or no row was read.
     */
    public float getRound() {
        return round;
    }
    /**
     * Trimmed swchar0, or principal when the column is NULL or no posting row was read.
     */
    public String getLockedPwd(){
        return lockedPwd;
    }

    /**
     * A stored 0, which getLong also returns for NULL, or a negative value reads as 365.
     */
    public long getLockout() {
        return (lockout > 0 ? lockout : 365);
    }

    /**
     * Allocates zeroed scale arrays, five slots for basic and alternate and six for SNU, and
     * restores floor 0, ceiling 200, round 0, lockout 365 and no alternate scale. Only init calls
     * it.
     */
    private void resetValues() {
        lowNumeric = new float[]{0,0,0,0,0};
        lowSNUNum = new float[]{0,0,0,0,0,0};
        lowAlpha = new float[]{0,0,0,0,0};
        lowSNUAlp = new float[]{0,0,0,0,0,0};
        highNumeric = new float[]{0,0,0,0,0};
        highSNUNum = new float[]{0,0,0,0,0,0};
        highAlpha = new float[]{0,0,0,0,0};
        highSNUAlp = new float[]{0,0,0,0,0,0};
        lowAltNumeric = new float[]{0,0,0,0,0};
        lowAltAlpha = new float[]{0,0,0,0,0};
        highAltNumeric = new float[]{0,0,0,0,0};
        highAltAlpha = new float[]{0,0,0,0,0};
        round = 0;
        floor = 0;
        ceiling = 200;
        hasAlternateScale = false;
        lockout = 365;
    }
    public boolean hasAlternateScale() {
        return hasAlternateScale;
    }

    /**
     * Index 0 to 4 as filled by loadBasicScale; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public float getHighNumeric(int value) {
        return highNumeric[value];
    }
    /**
     * Index 0 to 7 into the fixed table; unaffected by anything loaded from the database.
     */
    public double getHighNumericThai(int value) {
        return highNumericThai[value];
    }

    public float getLowNumeric(int value) {
        return lowNumeric[value];
    }
    
    /**
     * Index 7 holds 0, so the last band runs from 0 to 49.99.
     */
    public double getLowNumericThai(int value) {
        return lowNumericThai[value];
    }

    public float getLowAlpha(int value) {
        return lowAlpha[value];
    }
    public double getLowAlphaThai(int value) {
        return lowAlphaThai[value];
    }
    
    public float getHighAlpha(int value) {
        return highAlpha[value];
    }
    public double getHighAlphaThai(int value) {
        return highAlphaThai[value];
    }

    /**
     * Zero unless loadAlternateScale read a row; hasAlternateScale tells a zero bound apart from
     * an absent scale.
     */
    public float getLowAltNumeric(int value) {
        return lowAltNumeric[value];
    }

    public float getHighAltNumeric(int value) {
        return highAltNumeric[value];
    }

    public float getLowAltAlpha(int value) {
        return lowAltAlpha[value];
    }

    public float getHighAltAlpha(int value) {
        return highAltAlpha[value];
    }

    // SNU
    
    public float getLowNumericSNU(int value){
        // Index 0 to 5 in O, SP, S, SM, N, U order; all zero when custom scales are on, since
        // loadSNUScale then does not run.
        return lowSNUNum[value];
    }
    
    public float getHighNumericSNU(int value){
        return highSNUNum[value];
    }
    
    public float getLowAlphaSNU(int value){
        return lowSNUAlp[value];
    }
    
    public float getHighAlphaSNU(int value){
        return highSNUAlp[value];
    }
    
    /**
     * Loads up to eight grading period start and end dates and the schedule type from the rectype
     * 03 row for this grade; non-NULL dates pass through formatDate and NULL ones stay empty. No
     * row records a sponsor-site error for every grade. A blank schedule type becomes 6 and
     * records one unless the grade is 99 or 88.
     */
    private void setGradingPeriods() {
        scheduleType = "6";
        gradingPeriodFromDates = new String[]{EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING};
        gradingPeriodThruDates = new String[]{EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING};
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql =            
                    "SELECT swgp1fromdate,swgp2fromdate,swgp3fromdate,swgp4fromdate,swgp5fromdate,swgp6fromdate,swgp7fromdate,swgp8fromdate,swgp1thrudate,swgp2thrudate,swgp3thrudate,swgp4thrudate,swgp5thrudate,swgp6thrudate,swgp7thrudate,swgp8thrudate,swgpschedtype "+
                    "FROM SWITCHES " +
                    "WHERE swrectype = '03' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                    "AND to_number(swgpgdfrom,'00') <= to_number(?,'00') "+
                    "AND to_number(swgpgdthru,'00') >= to_number(?,'00') ";
            if (useNewGradeLevel) {
                sql =
                    "SELECT swgp1fromdate,swgp2fromdate,swgp3fromdate,swgp4fromdate,swgp5fromdate,swgp6fromdate,swgp7fromdate,swgp8fromdate,swgp1thrudate,swgp2thrudate,swgp3thrudate,swgp4thrudate,swgp5thrudate,swgp6thrudate,swgp7thrudate,swgp8thrudate,swgpschedtype "+
                    "FROM SWITCHES " +
                    "WHERE swrectype = '03' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                    "AND strpos(swgrades, ?) > 0";
            }
            // Parameters here run year, school, district, unlike the grade posting and scale
            // queries, which bind district first.
            pstmt = dLink.prepareStatement(sql, false);
            pstmt.setString(1,year);
            pstmt.setString(2,school);
            pstmt.setString(3,district);
            pstmt.setString(4,gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5,gradeThru);}
            if(DEBUG){System.out.println("siSwitches.setGradingPeriods(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            // When several rows match the grade, only the first one returned is read.
            if (rs.first()) {
                for (int i=0;i<gradingPeriodFromDates.length;i++) {
                    // Columns 1 to 8 hold start dates and 9 to 16 end dates, so period i reads
                    // columns i+1 and i+9.
                    gradingPeriodFromDates[i] = (rs.getString(i+1) != null ? formatDate(rs.getString(i+1)) : EMPTY_STRING);
                    gradingPeriodThruDates[i] = (rs.getString(i+9) != null ? formatDate(rs.getString(i+9)) : EMPTY_STRING);
                }
                scheduleType = (rs.getString("swgpschedtype") != null ? rs.getString("swgpschedtype").trim() : EMPTY_STRING);
                // contains is a substring test on the list text, so besides each listed code any
                // shorter piece of one also forces type 2 when country is TH.
                if (country.equals("TH") && "151,152,153,161,162,163".contains(gradeFrom)) {
                    scheduleType = "2";
                }
                if (scheduleType.equals(EMPTY_STRING)){
                    scheduleType = "6";
                    if( (!gradeFrom.equals("99")) &
                        (!gradeFrom.equals("88")) ){
                            setSponsorSiteErrorMessage("e000808 `" + gradeFrom + "`.");
                    }
                }
            }
            else {
                setSponsorSiteErrorMessage("e000809 `" + gradeFrom + "`.");
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.setGradingPeriods()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null){try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }
    
    /**
     * Falls back to 6 for null; an instance built without a grade returns the initial value 6.
     */
    public String getScheduleType(){
        return (scheduleType != null ? scheduleType : "6");
    }

    /**
     * Index 0 to 7, holding a date as produced by formatDate or an empty string; on an instance
     * built without a grade the array is null.
     */
    public String getMPFromDate(int value) {
        return gradingPeriodFromDates[value];
    }

    public String getMPThruDate(int value) {
        return gradingPeriodThruDates[value];
    }

    /**
     * Moves a leading four-character year to the end, so YYYY-MM-DD becomes MM-DD-YYYY, keeping
     * characters 5 to 9 as the month and day part. Anything after the tenth character is dropped,
     * and shorter text comes back only trimmed.
     */
    private String formatDate(String dateString) {
        dateString = dateString.trim();
        if(dateString.length() >= 10) {
            String y = dateString.substring(0,4);
            String z = dateString.substring(5,10);
            dateString = z + "-" + y;
        }
        return dateString;
    }
    
    /**
     * Overlays the report card defaults with the rectype 04 row for this grade: each non-NULL
     * column replaces its slot, trimmed, and a NULL column keeps the default. No row keeps every
     * default and records a sponsor-site error.
     */
    private void setReportCardSettings() {
        // 0: print detail
        // 1: promote GP
        // 2: show grade display
        // 3: partial credit
        // 4: GPA type
        // 5: display credit
        // 6: move half credit
        // 7: honor roll
        // 8: absent display
        // 9: print semester GPA
        // 10: print final GPA
        // 11: display semester
        // 12: display final
        // 13: HS credit only
        reportCardSettings = new String[]{"B","B","B","Y","AB","Y","Y","B","B","S","F","Y","Y","N"};
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT swrcdetail,swrcshowpromoted,swrcgradedisplay,swrcpartialcredit," +
                "swrcgpatype,swrcdisplaycredit,swrcmovehalf,swrchoorays,swrcabsencetype," +
                "swrcsemestergpa,swrcfinalgpa,swrcdispsem,swrcdispfin,swrchscreditonly " +
                "FROM SWITCHES " +
                "WHERE swrectype = '04' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                "AND to_number(swrcgdfrom,'00') <= to_number(?,'00') " +
                "AND to_number(swrcgdthru,'00') >= to_number(?,'00')";
            if (useNewGradeLevel) {
                sql =
                "SELECT swrcdetail,swrcshowpromoted,swrcgradedisplay,swrcpartialcredit," +
                "swrcgpatype,swrcdisplaycredit,swrcmovehalf,swrchoorays,swrcabsencetype," +
                "swrcsemestergpa,swrcfinalgpa,swrcdispsem,swrcdispfin,swrchscreditonly " +
                "FROM SWITCHES " +
                "WHERE swrectype = '04' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                "AND strpos(swgrades, ?) > 0";
            }
            pstmt=dLink.prepareStatement(sql, false);
            pstmt.setString(1,year);
            pstmt.setString(2, school);
            pstmt.setString(3, district);
            pstmt.setString(4, gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5,gradeThru);}
            if(DEBUG){System.out.println("siSwitches.setReportCardSettings(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            if (rs.first()) {
                // The loop relies on the SELECT listing exactly fourteen columns in slot order.
                for (int i=0;i<reportCardSettings.length;i++) {
                    reportCardSettings[i] = (rs.getString(i+1) != null ? rs.getString(i+1).trim() : reportCardSettings[i]);
                }
            }
            else {
                setSponsorSiteErrorMessage("e000810 `" + gradeFrom + "`.");
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.setReportCardSettings()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null){try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }

    public String getReportCardSetting(int value) {
        return reportCardSettings[value];
    }
    
    /**
     * Changes one slot in memory only; nothing here writes back to the database.
     */
    public void setReportCardSettings(int index, String value){
        reportCardSettings[index] = value;
    }

    /**
     * Same overlay rule as the report card settings, for six transcript options from rectype 13,
     * except that no row is silent and simply keeps every default.
     */
    private void setTranscriptSettings() {
        // 0: alpha honor
        // 1: number honor
        // 2: rank tie
        // 3: rank on
        // 4: tie breaker
        // 5: part credit
        transcriptSettings = new String[]{"A","C","Y","A","B","Y"};
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql =
                "SELECT swtralphonor, swtrnumhonor, swtrranktie, swtrrankon, swtrtiebreaker, swtrpartcredit " +
                "FROM SWITCHES WHERE swrectype = '13' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                "AND to_number(swtrgdfrom,'00') <= to_number(?,'00') " +
                "AND to_number(swtrgdthru,'00') >= to_number(?,'00')";
            if (useNewGradeLevel) {
                sql =
                "SELECT swtralphonor, swtrnumhonor, swtrranktie, swtrrankon, swtrtiebreaker, swtrpartcredit " +
                "FROM SWITCHES WHERE swrectype = '13' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                "AND strpos(swgrades, ?) > 0";
            }
            pstmt = dLink.prepareStatement(sql, false);
            pstmt.setString(1, year);
            pstmt.setString(2,school);
            pstmt.setString(3,district);
            pstmt.setString(4,gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5,gradeThru);}
            if(DEBUG){System.out.println("siSwitches.setTranscriptSettings(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            // Only the first matching row is read.
            if (rs.first()) {
                for (int i=0;i<transcriptSettings.length;i++) {
                    transcriptSettings[i] = (rs.getString(i+1) != null ? rs.getString(i+1).trim() : transcriptSettings[i]);
                }
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.setTranscriptSettings()",sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }

    /**
     * Index 0 to 5 in the slot order listed in setTranscriptSettings.
     */
    public String getTranscriptSetting(int value) {
        return transcriptSettings[value];
    }

    /**
     * Takes spname, trimmed, from the first sponsor row for this year, school and district; the
     * name stays empty when no row matches or the column is NULL.
     */
    private void setSchoolName() {
        schoolName = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = dLink.prepareStatement("SELECT spname FROM SPONSOR WHERE spyear = ? AND spschool = ? AND spdistrict = ? ", false);
            pstmt.setString(1, year);
            pstmt.setString(2, school);
            pstmt.setString(3, district);
            if (DEBUG) {System.out.println("siSwitches.setSchoolName(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            if (rs.first()) {
                schoolName = (rs.getString("spname") != null ? rs.getString("spname").trim() : "");
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.setSchoolName()", sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }

    /**
     * Empty when no sponsor row matched or the query failed.
     */
    public String getSchoolName() {
         return schoolName;
    }

    /**
     * Overlays twenty posting defaults with the rectype 07 row for this grade, non-NULL columns
     * replacing their slot by position, then reads round, lockout, locked password and the
     * average-type override as typed values. The query lists twenty-one columns; the loop fills
     * twenty, and swpgavgtypeoverride is read only by name. No row keeps the defaults, round 0 and
     * lockout 365, and records a sponsor-site error.
     */
    private void setGradePosting() {
        gradePosting = new String[]{"N","N","N","Y","D","N","Y","Y","Y","Y","Y","0.5","365","N","0","01","principal","N","N","Y"};
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Reset on every call, including the repeat call made after a column is added below.
        round = 0;
        lockout = 365;
        try {
            String sql = "SELECT swpgposttype, swpgavgtype, swpgexamrequired, swpgfinalrequired, "+
                "swpgavgondetail, swpgusefloor, swpgcomments, swpgfinalonf, swpgautopostatnd,"+
                "swpgautopostexam, swpgautoposti, swpgroundupon, swpglockout, swpgpasswdreq, "+
                "swpgdecimal, swpgrollover, swpgnegpost, swchar0, swpggbupdate, swpggensemester, swpgavgtypeoverride "+
                "FROM SWITCHES " +
                "WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '07' " +
                "AND to_number(swpggdfrom,'00') <= to_number(?,'00') " +
                "AND to_number(swpggdthru,'00') >= to_number(?,'00')";
            if (useNewGradeLevel) {
                sql = 
                "SELECT swpgposttype, swpgavgtype, swpgexamrequired, swpgfinalrequired, "+
                "swpgavgondetail, swpgusefloor, swpgcomments, swpgfinalonf, swpgautopostatnd,"+
                "swpgautopostexam, swpgautoposti, swpgroundupon, swpglockout, swpgpasswdreq, "+
                "swpgdecimal, swpgrollover, swpgnegpost, swchar0, swpggbupdate, swpggensemester, swpgavgtypeoverride "+
                "FROM SWITCHES " +
                "WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '07' " +
                "AND strpos(swgrades, ?) > 0";
            }
            pstmt = dLink.prepareStatement(sql, false);
            pstmt.setString(1, district);
            pstmt.setString(2, school);
            pstmt.setString(3, year);
            pstmt.setString(4, gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
            if(DEBUG){System.out.println("siSwitches.setGradePosting(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            if (rs.first()) {
                for (int i=0;i<gradePosting.length;i++) {
                    gradePosting[i] = (rs.getString(i+1) != null ? rs.getString(i+1).trim() : gradePosting[i]);
                }
                // some of the fields are doubles/integers so grab them separately
                round = rs.getFloat("swpgroundupon");
                lockout = rs.getLong("swpglockout");
                lockedPwd = rs.getString("swchar0") != null ? rs.getString("swchar0").trim() : "principal";
                // getBoolean reads NULL as false.
                avggradetypeoverride  = rs.getBoolean("swpgavgtypeoverride");
            } else {
                setSponsorSiteErrorMessage("e000807 `" + gradeFrom + "`.");
            }
        }catch(SQLException sqle) {
            // The SQL error text is matched against a column name. When swpgdecimal is missing,
            // the column is added with default '0' and, if that succeeds, the whole method runs
            // again, which resets gradePosting, round and lockout before the new query.
            if (sqle.getMessage().indexOf("swpgdecimal") >= 0) {
                try {
                    dLink.execute("alter table switches add swpgdecimal char(1) default '0'", false);
                    setGradePosting();
                }
                catch(SQLException sqle1){
                    setErrorMessage("siSwitches.setGradePosting()", sqle.getMessage());
                    sqle.printStackTrace();
                }
            }
            else if (sqle.getMessage().indexOf("swpgeocpassfailingclass") >= 0) {
                try {
                    dLink.execute("alter table switches add swpgeocpassfailingclass char(1) default 'N'", false);
                    setGradePosting();
                }
                catch(SQLException sqle1){
                    setErrorMessage("siSwitches.setGradePosting()", sqle.getMessage());
                    sqle.printStackTrace();
                }
            } else {
                setErrorMessage("siSwitches.setGradePosting()", sqle.getMessage());
                sqle.printStackTrace();
            }
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }

    /**
     * Index 0 to 19 in the query's column order; the array is null on an instance built without a
     * grade.
     */
    public String getGradePosting(int value)
    {
        return gradePosting[value];
    }

    /**
     * True only when the posting row's swpgavgtypeoverride is true.
     */
    public boolean averageOverrideAllowed(){
        return avggradetypeoverride;
    }

    /**
     * Starts from twelve weights of 1 and two of 0, then replaces all fourteen from the first
     * rectype 08 row for this grade. Unlike the text settings, a NULL column becomes 0 instead of
     * keeping its default, because getDouble returns 0 for NULL. No row keeps the defaults and is
     * reported only when custom weights are off.
     */
    private void setWeights() {
        weights = new double[]{1,1,1,1,1,1,1,1,1,1,1,1,0,0};
        String selectSql =  "SELECT swwgp1,swwgp2,swwgp3,swwgp4,swwgp5,swwgp6,swwgp7,swwgp8,swwge1,swwge2,swwge3,swwge4,swwgce1,swwgce2 FROM SWITCHES "+
                            "WHERE swrectype = '08' AND swyear = ? AND swschool = ? AND swdistrict = ? "+
                            "AND to_number(swwggdfrom,'00') <= to_number(?,'00') AND to_number(swwggdthru,'00') >= to_number(?,'00')";
        if (useNewGradeLevel) {
             selectSql =    
                "SELECT swwgp1,swwgp2,swwgp3,swwgp4,swwgp5,swwgp6,swwgp7,swwgp8,swwge1,swwge2,swwge3,swwge4,swwgce1,swwgce2 FROM SWITCHES "+
                "WHERE swrectype = '08' AND swyear = ? AND swschool = ? AND swdistrict = ? "+
                "AND strpos(swgrades, ?) > 0";
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            if(DEBUG){System.out.println("siSwitches.setWeights(): " + selectSql);}
            pstmt = dLink.prepareStatement(selectSql, false);
            pstmt.setString(1, year);
            pstmt.setString(2, school);
            pstmt.setString(3, district);
            pstmt.setString(4, gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
            if(DEBUG){System.out.println("siSwitches.setWeights(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            if (rs.first()) {
                for (int i=0;i<weights.length;i++) {
                    weights[i] = rs.getDouble(i+1);
                }
            }
            else if(!usecustomweights) {
                setSponsorSiteErrorMessage("e000811 `" + gradeFrom + "`.");
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.setWeights()", sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
    }

    /**
     * Returns the live array, so a caller's writes change this object's weights.
     */
    public double[] getWeights()
    {
        return weights;
    }

    /**
     * Index 0 to 13: 0 to 7 are the swwgp columns, 8 to 11 the swwge columns and 12 and 13 the
     * swwgce columns.
     */
    public double getWeight(int value)
    {
        return weights[value];
    }

    /**
     * Reads twenty-three policy values from the rectype 09 row for this grade, then gives every
     * empty slot a typed default: 0 for slots 0 to 2, N for 3 to 15, 0.0 for 16 to 19 and N for 20
     * to 22. Any empty slot, which includes all of them when no row exists, marks the policy
     * incomplete and records an error unless the grade is 99 or 88.
     */
    private void setDistrictPolicy() {
        districtPolicy = new String[23];
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT swmpgpyear,swmpgpsem1,swmpgpsem2,"+
                "swmplastgporexam1, swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,"+
                "swmpp6,swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,"+
                "swmpminqps1,swmpminqps2,swpgeocpassfailingclass, swusegrade9ppp, swlocksectionsoncreation "+
                "FROM SWITCHES " +
                "WHERE swrectype = '09' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                "AND to_number(swmpgdfrom,'00') <= to_number(?,'00') " +
                "AND to_number(swmpgdthru,'00') >= to_number(?,'00')";
            if (useNewGradeLevel) {
                sql =
                "SELECT swmpgpyear,swmpgpsem1,swmpgpsem2,"+
                "swmplastgporexam1, swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,"+
                "swmpp6,swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,"+
                "swmpminqps1,swmpminqps2,swpgeocpassfailingclass, swusegrade9ppp, swlocksectionsoncreation "+
                "FROM SWITCHES " +
                "WHERE swrectype = '09' AND swyear = ? AND swschool = ? AND swdistrict = ? " +
                "AND strpos(swgrades, ?) > 0";
            }
            pstmt = dLink.prepareStatement(sql, false);
            pstmt.setString(1, year);
            pstmt.setString(2, school);
            pstmt.setString(3, district);
            pstmt.setString(4, gradeFrom);
            if (!useNewGradeLevel) {pstmt.setString(5, gradeThru);}
            if(DEBUG){System.out.println("siSwitches.setDistrictPolicy(): " + pstmt.toString());}
            rs = pstmt.executeQuery();
            if (rs.first()) {
                // Positions 1 to 23 fill slots 0 to 22 in SELECT order.
                for (int i=0;i<districtPolicy.length;i++) {
                    districtPolicy[i] = StringUtil.scrub(rs.getString(i+1));
                    if (DEBUG) {System.out.println(i + " = " + districtPolicy[i]);}
                }
            } else {
                setSponsorSiteErrorMessage("e000803 `" + gradeFrom + "`.");
            }
        } catch (SQLException sqle) {
            setErrorMessage("siSwitches.setDistrictPolicy()", sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            if (rs != null) {try{rs.close();rs=null;}catch(SQLException sqle1){}}
            if (pstmt != null) {try{pstmt.close();pstmt=null;}catch(SQLException sqle1){}}
        }
        // The default pass runs after the finally block, so it also covers no row and a failed
        // query.
        boolean missing = false;
        for (int i=0;i<23;i++){
            districtPolicy[i]=StringUtil.scrub(districtPolicy[i]);
        }
        // 0-2: doubles
        for(int i=0;i<3;i++){
            if(districtPolicy[i].isEmpty())missing = true;
            districtPolicy[i] = (!districtPolicy[i].isEmpty() ? districtPolicy[i].trim() : "0");
        }
        // 3-15: booleans
        for(int i=3;i<16;i++){
            if(districtPolicy[i].isEmpty())missing = true;
            districtPolicy[i] = (!districtPolicy[i].isEmpty() ? districtPolicy[i].trim() : "N");
        }
        // 16-19: doubles
        for(int i=16;i<20;i++){
            if(districtPolicy[i].isEmpty())missing = true;
            districtPolicy[i] = (!districtPolicy[i].isEmpty() ? districtPolicy[i].trim() : "0.0");
        }
        // 20: boolean
        if(districtPolicy[20].isEmpty())missing = true;
        districtPolicy[20] = (!districtPolicy[20].isEmpty() ? districtPolicy[20].trim() : "N");
        // 21: boolean
        if(districtPolicy[21].isEmpty())missing = true;
        districtPolicy[21] = (!districtPolicy[21].isEmpty() ? districtPolicy[21].trim() : "N");
        // 22: boolean
        if(districtPolicy[22].isEmpty())missing = true;
        districtPolicy[22] = (!districtPolicy[22].isEmpty() ? districtPolicy[22].trim() : "N");
        // no error for grades 99 and 88
        if( missing &
            (!gradeFrom.equals("99")) &
            (!gradeFrom.equals("88")) ){
                // Goes through setErrorMessage, so it is dropped when a sponsor-site block already
                // exists, as it does right after the no-row message above.
                setErrorMessage("e000805","e000806 `" + gradeFrom + "`.\ne000801");
        }
    }

    /**
     * Index 0 to 22; each slot holds the trimmed stored value or its typed default.
     */
    public String getDistrictPolicy(int value) {
        return districtPolicy[value];
    }
    /**
     * Sponsor country, or US when no sponsor row had a state.
     */
    public String getCountry() {
        return country;
    }
    /**
     * Sponsor state, or LA when no sponsor row had one.
     */
    public String getState() {
        return state;
    }

    /**
     * Adds title and message joined by a colon unless a sponsor-site block has been started; once
     * that block exists, plain errors are discarded so the block stays the whole message.
     */
    private void setErrorMessage(String title, String message) {
        if (!errors.contains("e002874<br /><ul>")){
            errors.addElement(title +": " + message);
        }
    }

    /**
     * Keeps sponsor-site errors as one block: header first, one list item per message, footer
     * last. The first such error clears any plain errors already recorded. Two calls with messages
     * a and b leave the header, <li>a</li>, <li>b</li> and the footer, in that order.
     */
    private void setSponsorSiteErrorMessage(String message) {
        String errorStart = "e002874<br /><ul>";
        String errorEnd = "</ul><br />e002875";
        if (errors.isEmpty()) {
            errors.addElement(errorStart);
        }
        else if (!errors.contains(errorStart)) {//new error so clear
            errors.clear();
            errors.addElement(errorStart);
        }
        errors.addElement("<li>" + message + "</li>");
        if (errors.contains(errorEnd)) {errors.remove(errorEnd);}//pluck it, we'll put it at the bottom
        errors.addElement(errorEnd);
    }

    /**
     * True while any message is queued; getErrorMessage empties the list, so this turns false
     * after a read.
     */
    public boolean hasError() {
        return !errors.isEmpty();
    }

    /**
     * Joins the queued messages, each followed by a newline, and clears the list, so a second call
     * returns an empty string.
     */
    public String getErrorMessage() {
        StringBuffer msg = new StringBuffer();
        for (int i=0;i<errors.size();i++) {
            msg.append(errors.elementAt(i).toString() + "\n");
        }
        errors.clear();
        return msg.toString();
    }

    /**
     * Returns the internal array, so a caller's changes are seen by getMPThruDate.
     */
    public String[] getGradingPeriodThruDateArry() {
        return this.gradingPeriodThruDates;
}

    /**
     * Returns the internal array, so a caller's changes are seen by getMPFromDate.
     */
    public String[] getGradingPeriodFromDateArry() {
        return this.gradingPeriodFromDates;
}

    /**
     * load SWITCHES
     */
    public switchesRecord loadRecord(ResultSet rs) {
        // Copies every known SWITCHES column of the current row into a new record. Columns absent
        // from the result set read as empty text or null numbers through the helpers, so a row of
        // any rectype maps without errors. Only the first, direct getString can throw; the catch
        // then returns the record as far as it was filled.
        switchesRecord srec = new switchesRecord();
        try {
            srec.setDistrict(rs.getString("swdistrict"));
            srec.setRecnum(loadData(rs, "recnum"));
            srec.setSwrectype(loadData(rs, "swrectype"));
            srec.setSwyear(loadData(rs, "swyear"));
            srec.setSwdistrict(loadData(rs, "swdistrict"));
            srec.setSwschool(loadData(rs, "swschool"));
            srec.setSwgsaltscale(loadData(rs, "swgsaltscale"));
            srec.setSwgsgdfrom(loadData(rs, "swgsgdfrom"));
            srec.setSwgsgdthru(loadData(rs, "swgsgdthru"));
            // loadDouble and loadInt give null for NULL, empty or unparseable values, so the
            // record can tell an unset number from zero.
            srec.setSwgsalpafrom(loadDouble(rs, "swgsalpafrom"));
            srec.setSwgsalpathru(loadDouble(rs, "swgsalpathru"));
            srec.setSwgsnumafrom(loadDouble(rs, "swgsnumafrom"));
            srec.setSwgsnumathru(loadDouble(rs, "swgsnumathru"));
            srec.setSwgsalpbfrom(loadDouble(rs, "swgsalpbfrom"));
            srec.setSwgsalpbthru(loadDouble(rs, "swgsalpbthru"));
            srec.setSwgsnumbfrom(loadDouble(rs, "swgsnumbfrom"));
            srec.setSwgsnumbthru(loadDouble(rs, "swgsnumbthru"));
            srec.setSwgsalpcfrom(loadDouble(rs, "swgsalpcfrom"));
            srec.setSwgsalpcthru(loadDouble(rs, "swgsalpcthru"));
            srec.setSwgsnumcfrom(loadDouble(rs, "swgsnumcfrom"));
            srec.setSwgsnumcthru(loadDouble(rs, "swgsnumcthru"));
            srec.setSwgsalpdfrom(loadDouble(rs, "swgsalpdfrom"));
            srec.setSwgsalpdthru(loadDouble(rs, "swgsalpdthru"));
            srec.setSwgsnumdfrom(loadDouble(rs, "swgsnumdfrom"));
            srec.setSwgsnumdthru(loadDouble(rs, "swgsnumdthru"));
            srec.setSwgsalpffrom(loadDouble(rs, "swgsalpffrom"));
            srec.setSwgsalpfthru(loadDouble(rs, "swgsalpfthru"));
            srec.setSwgsnumffrom(loadDouble(rs, "swgsnumffrom"));
            srec.setSwgsnumfthru(loadDouble(rs, "swgsnumfthru"));
            srec.setSwgpschedtype(loadData(rs, "swgpschedtype"));
            srec.setSwgpgdfrom(loadData(rs, "swgpgdfrom"));
            srec.setSwgpgdthru(loadData(rs, "swgpgdthru"));
            srec.setSwgp1fromdate(loadData(rs, "swgp1fromdate"));
            srec.setSwgp1thrudate(loadData(rs, "swgp1thrudate"));
            srec.setSwgp2fromdate(loadData(rs, "swgp2fromdate"));
            srec.setSwgp2thrudate(loadData(rs, "swgp2thrudate"));
            srec.setSwgp3fromdate(loadData(rs, "swgp3fromdate"));
            srec.setSwgp3thrudate(loadData(rs, "swgp3thrudate"));
            srec.setSwgp4fromdate(loadData(rs, "swgp4fromdate"));
            srec.setSwgp4thrudate(loadData(rs, "swgp4thrudate"));
            srec.setSwgp5fromdate(loadData(rs, "swgp5fromdate"));
            srec.setSwgp5thrudate(loadData(rs, "swgp5thrudate"));
            srec.setSwgp6fromdate(loadData(rs, "swgp6fromdate"));
            srec.setSwgp6thrudate(loadData(rs, "swgp6thrudate"));
            srec.setSwgpsummer(loadData(rs, "swgpsummer"));
            srec.setSwhrgdfrom(loadData(rs, "swhrgdfrom"));
            srec.setSwhrgdthru(loadData(rs, "swhrgdthru"));
            srec.setSwhrgpafrom(loadDouble(rs, "swhrgpafrom"));
            srec.setSwhrgpathru(loadDouble(rs, "swhrgpathru"));
            srec.setSwhrlowgrade(loadData(rs, "swhrlowgrade"));
            srec.setSwhrdiscription(loadData(rs, "swhrdiscription"));
            srec.setSwhrexsungegdfrom(loadData(rs, "swhrexsungegdfrom"));
            srec.setSwhrexsungegdthru(loadData(rs, "swhrexsungegdthru"));
            srec.setSwhrexsunge(loadData(rs, "swhrexsunge"));
            srec.setSwhrexcludezero(loadData(rs, "swhrexcludezero"));
            srec.setSwhogdfrom(loadData(rs, "swhogdfrom"));
            srec.setSwhogdthru(loadData(rs, "swhogdthru"));
            srec.setSwhogpainc(loadDouble(rs, "swhogpainc"));
            srec.setSwhogpadec(loadDouble(rs, "swhogpadec"));
            srec.setSwhogpalow(loadDouble(rs, "swhogpalow"));
            srec.setSwhotomanyfs(loadInt(rs, "swhotomanyfs"));
            srec.setSwwggdfrom(loadData(rs, "swwggdfrom"));
            srec.setSwwggdthru(loadData(rs, "swwggdthru"));
            srec.setSwwgp1(loadDouble(rs, "swwgp1"));
            srec.setSwwgp2(loadDouble(rs, "swwgp2"));
            srec.setSwwgp3(loadDouble(rs, "swwgp3"));
            srec.setSwwge1(loadDouble(rs, "swwge1"));
            srec.setSwwge2(loadDouble(rs, "swwge2"));
            srec.setSwwgce1(loadDouble(rs, "swwgce1"));
            srec.setSwwgp4(loadDouble(rs, "swwgp4"));
            srec.setSwwgp5(loadDouble(rs, "swwgp5"));
            srec.setSwwgp6(loadDouble(rs, "swwgp6"));
            srec.setSwwge3(loadDouble(rs, "swwge3"));
            srec.setSwwge4(loadDouble(rs, "swwge4"));
            srec.setSwwgce2(loadDouble(rs, "swwgce2"));
            srec.setSwmpgdfrom(loadData(rs, "swmpgdfrom"));
            srec.setSwmpgdthru(loadData(rs, "swmpgdthru"));
            srec.setSwmpgpyear(loadInt(rs, "swmpgpyear"));
            srec.setSwmpgpsem1(loadInt(rs, "swmpgpsem1"));
            srec.setSwmpgpsem2(loadInt(rs, "swmpgpsem2"));
            srec.setSwmplastgporexam1(loadData(rs, "swmplastgporexam1"));
            srec.setSwmplastgporexam2(loadData(rs, "swmplastgporexam2"));
            srec.setSwmpgp2or3(loadData(rs, "swmpgp2or3"));
            srec.setSwmpgp5or6(loadData(rs, "swmpgp5or6"));
            srec.setSwmpminqpa(loadData(rs, "swmpminqpa"));
            srec.setSwmpp1(loadData(rs, "swmpp1"));
            srec.setSwmpp2(loadData(rs, "swmpp2"));
            srec.setSwmpp3(loadData(rs, "swmpp3"));
            srec.setSwmpe1(loadData(rs, "swmpe1"));
            srec.setSwmpe2(loadData(rs, "swmpe2"));
            srec.setSwmpp4(loadData(rs, "swmpp4"));
            srec.setSwmpp5(loadData(rs, "swmpp5"));
            srec.setSwmpp6(loadData(rs, "swmpp6"));
            srec.setSwmpe3(loadData(rs, "swmpe3"));
            srec.setSwmpe4(loadData(rs, "swmpe4"));
            srec.setSwmpc1(loadData(rs, "swmpc1"));
            srec.setSwmpminqpyr(loadData(rs, "swmpminqpyr"));
            srec.setSwmpminqps1(loadData(rs, "swmpminqps1"));
            srec.setSwmpminqps2(loadData(rs, "swmpminqps2"));
            srec.setSwrcgdfrom(loadData(rs, "swrcgdfrom"));
            srec.setSwrcgdthru(loadData(rs, "swrcgdthru"));
            srec.setSwrcdetail(loadData(rs, "swrcdetail"));
            srec.setSwrcshowpromoted(loadData(rs, "swrcshowpromoted"));
            srec.setSwrcgradedisplay(loadData(rs, "swrcgradedisplay"));
            srec.setSwrcpartialcredit(loadData(rs, "swrcpartialcredit"));
            srec.setSwrcgpatype(loadData(rs, "swrcgpatype"));
            srec.setSwrcdisplaycredit(loadData(rs, "swrcdisplaycredit"));
            srec.setSwrcmovehalf(loadData(rs, "swrcmovehalf"));
            srec.setSwrchoorays(loadData(rs, "swrchoorays"));
            srec.setSwrcabsencetype(loadData(rs, "swrcabsencetype"));
            srec.setSwrcsemestergpa(loadData(rs, "swrcsemestergpa"));
            srec.setSwrcfinalgpa(loadData(rs, "swrcfinalgpa"));
            srec.setSwrcdispsem(loadData(rs, "swrcdispsem"));
            srec.setSwrcdispfin(loadData(rs, "swrcdispfin"));
            srec.setSwfloor1gdfrom(loadData(rs, "swfloor1gdfrom"));
            srec.setSwfloor1gdthru(loadData(rs, "swfloor1gdthru"));
            srec.setSwfloor1max(loadInt(rs, "swfloor1max"));
            srec.setSwfloor1min(loadInt(rs, "swfloor1min"));
            srec.setSwfloor2gdfrom(loadData(rs, "swfloor2gdfrom"));
            srec.setSwfloor2gdthru(loadData(rs, "swfloor2gdthru"));
            srec.setSwfloor2max(loadInt(rs, "swfloor2max"));
            srec.setSwfloor2min(loadInt(rs, "swfloor2min"));
            srec.setSwfloor3gdfrom(loadData(rs, "swfloor3gdfrom"));
            srec.setSwfloor3gdthru(loadData(rs, "swfloor3gdthru"));
            srec.setSwfloor3max(loadInt(rs, "swfloor3max"));
            srec.setSwfloor3min(loadInt(rs, "swfloor3min"));
            srec.setSwfloor4gdfrom(loadData(rs, "swfloor4gdfrom"));
            srec.setSwfloor4gdthru(loadData(rs, "swfloor4gdthru"));
            srec.setSwfloor4max(loadInt(rs, "swfloor4max"));
            srec.setSwfloor4min(loadInt(rs, "swfloor4min"));
            srec.setSwfloor5gdfrom(loadData(rs, "swfloor5gdfrom"));
            srec.setSwfloor5gdthru(loadData(rs, "swfloor5gdthru"));
            srec.setSwfloor5max(loadInt(rs, "swfloor5max"));
            srec.setSwfloor5min(loadInt(rs, "swfloor5min"));
            srec.setSwfloor6gdfrom(loadData(rs, "swfloor6gdfrom"));
            srec.setSwfloor6gdthru(loadData(rs, "swfloor6gdthru"));
            srec.setSwfloor6max(loadInt(rs, "swfloor6max"));
            srec.setSwfloor6min(loadInt(rs, "swfloor6min"));
            srec.setSwpggdfrom(loadData(rs, "swpggdfrom"));
            srec.setSwpggdthru(loadData(rs, "swpggdthru"));
            srec.setSwpgposttype(loadData(rs, "swpgposttype"));
            srec.setSwpgavgtype(loadData(rs, "swpgavgtype"));
            srec.setSwpgexamrequired(loadData(rs, "swpgexamrequired"));
            srec.setSwpgfinalrequired(loadData(rs, "swpgfinalrequired"));
            srec.setSwpgavgondetail(loadData(rs, "swpgavgondetail"));
            srec.setSwpgusefloor(loadData(rs, "swpgusefloor"));
            srec.setSwpgfloorgp(loadInt(rs, "swpgfloorgp"));
            srec.setSwpgfloorexam(loadInt(rs, "swpgfloorexam"));
            srec.setSwpggensemester(loadData(rs, "swpggensemester"));
            srec.setSwpgcomments(loadData(rs, "swpgcomments"));
            srec.setSwpgfinalonf(loadData(rs, "swpgfinalonf"));
            srec.setSwpgautopostatnd(loadData(rs, "swpgautopostatnd"));
            srec.setSwpgautopostexam(loadData(rs, "swpgautopostexam"));
            srec.setSwpgautoposti(loadData(rs, "swpgautoposti"));
            srec.setSwpgroundupon(loadDouble(rs, "swpgroundupon"));
            srec.setSwpglockout(loadInt(rs, "swpglockout"));
            srec.setSwpgpasswdreq(loadData(rs, "swpgpasswdreq"));
            srec.setSwpgautosave(loadData(rs, "swpgautosave"));
            srec.setSwpgautoprint(loadData(rs, "swpgautoprint"));
            srec.setSwpgautocalc(loadData(rs, "swpgautocalc"));
            srec.setSwqpgdfrom(loadData(rs, "swqpgdfrom"));
            srec.setSwqpgdthru(loadData(rs, "swqpgdthru"));
            srec.setSwqptotyear(loadInt(rs, "swqptotyear"));
            srec.setSwqptotsem1(loadInt(rs, "swqptotsem1"));
            srec.setSwqptotsem2(loadInt(rs, "swqptotsem2"));
            srec.setSwtbpercentgdfrom(loadData(rs, "swtbpercentgdfrom"));
            srec.setSwtbpercent(loadData(rs, "swtbpercentgdthru"));
            srec.setSwtbpercent(loadData(rs, "swtbpercent"));
            srec.setSwtbpercode(loadData(rs, "swtbpercode"));
            srec.setSwtbaddgdfrom(loadData(rs, "swtbaddgdfrom"));
            srec.setSwtbaddgdthru(loadData(rs, "swtbaddgdthru"));
            srec.setSwtbaddptfrom(loadData(rs, "swtbaddptfrom"));
            srec.setSwtbaddptthru(loadData(rs, "swtbaddptthru"));
            srec.setSwtbaddpt(loadData(rs, "swtbaddpt"));
            srec.setSwcalcgdfrom(loadData(rs, "swcalcgdfrom"));
            srec.setSwcalcgdthru(loadData(rs, "swcalcgdthru"));
            srec.setSwcalcmethod(loadData(rs, "swcalcmethod"));
            srec.setSwtrgdfrom(loadData(rs, "swtrgdfrom"));
            srec.setSwtrgdthru(loadData(rs, "swtrgdthru"));
            srec.setSwtralphonor(loadData(rs, "swtralphonor"));
            srec.setSwtrnumhonor(loadData(rs, "swtrnumhonor"));
            srec.setSwtrranktie(loadData(rs, "swtrranktie"));
            srec.setSwtrpartcredit(loadData(rs, "swtrpartcredit"));
            srec.setSwtrrankon(loadData(rs, "swtrrankon"));
            srec.setSwtrtiebreaker(loadData(rs, "swtrtiebreaker"));
            srec.setSwsent(loadData(rs, "swsent"));
            srec.setSwsentdate(loadData(rs, "swsentdate"));
            srec.setSwlastflag(loadData(rs, "swlastflag"));
            srec.setSwchar0(loadData(rs, "swchar0"));
            srec.setSwchar1(loadData(rs, "swchar1"));
            srec.setSwchar2(loadData(rs, "swchar2"));
            srec.setSwchar3(loadData(rs, "swchar3"));
            srec.setSwchar4(loadData(rs, "swchar4"));
            srec.setSwchar5(loadData(rs, "swchar5"));
            srec.setSwchar6(loadData(rs, "swchar6"));
            srec.setSwchar7(loadData(rs, "swchar7"));
            srec.setSwchar8(loadData(rs, "swchar8"));
            srec.setSwchar9(loadData(rs, "swchar9"));
            srec.setSwfloat0(loadDouble(rs, "swfloat0"));
            srec.setSwfloat1(loadDouble(rs, "swfloat1"));
            srec.setSwfloat2(loadDouble(rs, "swfloat2"));
            srec.setSwfloat3(loadDouble(rs, "swfloat3"));
            srec.setSwfloat4(loadDouble(rs, "swfloat4"));
            srec.setSwfloat5(loadDouble(rs, "swfloat5"));
            srec.setSwfloat6(loadDouble(rs, "swfloat6"));
            srec.setSwfloat7(loadDouble(rs, "swfloat7"));
            srec.setSwfloat8(loadDouble(rs, "swfloat8"));
            srec.setSwfloat9(loadDouble(rs, "swfloat9"));
            srec.setSwtmprecord(loadInt(rs, "swtmprecord"));
            srec.setSwsponsorrec(loadInt(rs, "swsponsorrec"));
            srec.setRectype(loadData(rs, "rectype"));
            srec.setYear(loadData(rs, "year"));
            srec.setDistrict(loadData(rs, "district"));
            srec.setSchool(loadData(rs, "school"));
            srec.setWgce2(loadDouble(rs, "wgce2"));
            srec.setSwmplastpgorexam2(loadData(rs, "swmplastpgorexam2"));
            srec.setSwqptotgp1(loadInt(rs, "swqptotgp1"));
            srec.setSwqptotgp2(loadInt(rs, "swqptotgp2"));
            srec.setSwqptotgp3(loadInt(rs, "swqptotgp3"));
            srec.setSwqptotgp4(loadInt(rs, "swqptotgp4"));
            srec.setSwqptotgp5(loadInt(rs, "swqptotgp5"));
            srec.setSwqptotgp6(loadInt(rs, "swqptotgp6"));
            srec.setSwqptotge1(loadInt(rs, "swqptotge1"));
            srec.setSwqptotge2(loadInt(rs, "swqptotge2"));
            srec.setSwqptotge3(loadInt(rs, "swqptotge3"));
            srec.setSwqptotge4(loadInt(rs, "swqptotge4"));
            srec.setSwtbvpercent(loadInt(rs, "swtbvpercent"));
            srec.setSwtbcpercent(loadInt(rs, "swtbcpercent"));
            srec.setSwtbhpercent(loadInt(rs, "swtbhpercent"));
            srec.setSwtbadd1gdfrom(loadData(rs, "swtbadd1gdfrom"));
            srec.setSwtbadd1gdthru(loadData(rs, "swtbadd1gdthru"));
            srec.setSwtbadd1ptfrom(loadInt(rs, "swtbadd1ptfrom"));
            srec.setSwtbadd1ptthru(loadInt(rs, "swtbadd1ptthru"));
            srec.setSwtbadd2gdfrom(loadData(rs, "swtbadd2gdfrom"));
            srec.setSwtbadd2gdthru(loadData(rs, "swtbadd2gdthru"));
            srec.setSwtbadd2ptfrom(loadInt(rs, "swtbadd2ptfrom"));
            srec.setSwtbadd2ptthru(loadInt(rs, "swtbadd2ptthru"));
            srec.setSwtbadd3gdfrom(loadData(rs, "swtbadd3gdfrom"));
            srec.setSwtbadd3gdthru(loadData(rs, "swtbadd3gdthru"));
            srec.setSwtbadd3ptfrom(loadInt(rs, "swtbadd3ptfrom"));
            srec.setSwtbadd3ptthru(loadInt(rs, "swtbadd3ptthru"));
            srec.setSwtbadd4gdfrom(loadData(rs, "swtbadd4gdfrom"));
            srec.setSwtbadd4gdthru(loadData(rs, "swtbadd4gdthru"));
            srec.setSwtbadd4ptfrom(loadInt(rs, "swtbadd4ptfrom"));
            srec.setSwtbadd4ptthru(loadInt(rs, "swtbadd4ptthru"));
            srec.setSwtrminunits(loadData(rs, "swtrminunits"));
            srec.setSwhrexsundegdfrom(loadData(rs, "swhrexsundegdfrom"));
            srec.setSwcalcdescription(loadData(rs, "swcalcdescription"));
            srec.setSwgp7fromdate(loadData(rs, "swgp7fromdate"));
            srec.setSwgp7thrudate(loadData(rs, "swgp7thrudate"));
            srec.setSwgp8fromdate(loadData(rs, "swgp8fromdate"));
            srec.setSwgp8thrudate(loadData(rs, "swgp8thrudate"));
            srec.setSwwgp7(loadDouble(rs, "swwgp7"));
            srec.setSwwgp8(loadDouble(rs, "swwgp8"));
            srec.setSwmpp7(loadData(rs, "swmpp7"));
            srec.setSwmpp8(loadData(rs, "swmpp8"));
            srec.setSwpgrollover(loadData(rs, "swpgrollover"));
            srec.setSwpgnegpost(loadData(rs, "swpgnegpost"));
            srec.setSwpgdecimal(loadData(rs, "swpgdecimal"));
            srec.setSwpggbupdate(loadData(rs, "swpggbupdate"));
            srec.setSwpgeocpassfailingclass(loadData(rs, "swpgeocpassfailingclass"));
            srec.setSwusegrade9ppp(loadData(rs, "swusegrade9ppp"));
            srec.setSwrchscreditonly(loadData(rs, "swrchscreditonly"));
            // loadBoolean accepts a real boolean column or a Y, T or TRUE text value.
            srec.setSwpgavgtypeoverride(loadBoolean(rs, "swpgavgtypeoverride"));
            srec.setSwgsalpofrom(loadDouble(rs,"swgsalpofrom"));
            srec.setSwgsalpothru(loadDouble(rs,"swgsalpothru"));
            srec.setSwgsnumofrom(loadDouble(rs,"swgsnumofrom"));
            srec.setSwgsnumothru(loadDouble(rs,"swgsnumothru"));
            srec.setSwgsalpspfrom(loadDouble(rs,"swgsalpspfrom"));
            srec.setSwgsalpspthru(loadDouble(rs,"swgsalpspthru"));
            srec.setSwgsnumspfrom(loadDouble(rs,"swgsnumspfrom"));
            srec.setSwgsnumspthru(loadDouble(rs,"swgsnumspthru"));
            srec.setSwgsalpsfrom(loadDouble(rs,"swgsalpsfrom"));
            srec.setSwgsalpsthru(loadDouble(rs,"swgsalpsthru"));
            srec.setSwgsnumsfrom(loadDouble(rs,"swgsnumsfrom"));
            srec.setSwgsnumsthru(loadDouble(rs,"swgsnumsthru"));
            srec.setSwgsalpsmfrom(loadDouble(rs,"swgsalpsmfrom"));
            srec.setSwgsalpsmthru(loadDouble(rs,"swgsalpsmthru"));
            srec.setSwgsnumsmfrom(loadDouble(rs,"swgsnumsmfrom"));
            srec.setSwgsnumsmthru(loadDouble(rs,"swgsnumsmthru"));
            srec.setSwgsalpnfrom(loadDouble(rs,"swgsalpnfrom"));
            srec.setSwgsalpnthru(loadDouble(rs,"swgsalpnthru"));
            srec.setSwgsnumnfrom(loadDouble(rs,"swgsnumnfrom"));
            srec.setSwgsnumnthru(loadDouble(rs,"swgsnumnthru"));
            srec.setSwgsalpufrom(loadDouble(rs,"swgsalpufrom"));
            srec.setSwgsalputhru(loadDouble(rs,"swgsalputhru"));
            srec.setSwgsnumufrom(loadDouble(rs,"swgsnumufrom"));
            srec.setSwgsnumuthru(loadDouble(rs,"swgsnumuthru"));
            srec.setSwgsstandard(loadData(rs, "swgsstandard"));
            srec.setSwgsalternate(loadData(rs, "swgsalternate"));
            srec.setSwdefaultweight(loadData(rs, "swdefaultweight"));
            srec.setSwgrades(loadData(rs, "swgrades"));
            srec.setSwlocksectionsoncreation(loadData(rs, "swlocksectionsoncreation"));
        }catch (Exception e) {
            e.printStackTrace();
        }
        return srec;
    }
    
    /**
     * Returns the column's Boolean when the driver supplies one; otherwise matches the text
     * against Y, T and TRUE ignoring case, so t or True give true and N or 0 give false. A NULL or
     * absent column makes getObject return null or throw, and the empty catch turns either into
     * false.
     */
    private boolean loadBoolean (ResultSet result, String element) {
        boolean data = false;
        try {
            if (result.getObject(element).getClass() == Boolean.class) {
                data = (Boolean) result.getObject(element);
            }
            else {
                String itemdata = result.getString(element);
                if (itemdata == null) {
                    data = false;
                }
                else if (itemdata.toUpperCase().equals("Y")) {
                    data = true;
                }
                else if (itemdata.toUpperCase().equals("T")) {
                    data = true;
                }
                else if (itemdata.toUpperCase().equals("TRUE")) {
                    data = true;
                }
            }
        }catch (Exception e) {    }

        return data;
    }

    /**
     * Returns the column text trimmed, or an empty string when the column is NULL or not in the
     * result set.
     */
    private String loadData(ResultSet result, String element) {
        String data = "";
        try {
            data = result.getString(element);
        } catch (Exception e) {}

        if (data == null) {data = "";}
        
        data = data.trim();
        
        return data;
    }

    /**
     * Returns null for NULL, empty text or the literal text null; otherwise parses the trimmed
     * text, so ' 2.5 ' gives 2.5. The emptiness test runs before trimming, so all-blank text
     * reaches the parser and comes back null through the catch, as does an absent column.
     */
    private Double loadDouble(ResultSet result, String element) {
        Double data = null;

        try {
            if (result.getString(element) == null || result.getString(element).equals("") || result.getString(element).equals("null")) {
                return data;
            }
            String tempData = result.getString(element);
            if (tempData == null) { tempData = "";}
            tempData = tempData.trim();
            data = Double.parseDouble(tempData);
        } catch (Exception e) { data = null; }

        return data;
    }

    /**
     * Same rules as loadDouble but with Integer.parseInt, so a value written as 3.0 does not parse
     * and returns null.
     */
    private Integer loadInt(ResultSet result, String element) {
        Integer data = null;

        try {
            if (result.getString(element) == null || result.getString(element).equals("") || result.getString(element).equals("null")) {
                return data;
            }
            String tempData = result.getString(element);
            if (tempData == null) { tempData = "";}
            tempData = tempData.trim();
            data = Integer.parseInt(tempData);
        } catch (Exception e) { data = null; }

        return data;
    }
    
}
