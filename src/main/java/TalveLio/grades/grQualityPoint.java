/*
 * Works out the quality points one letter grade earns in one course, and the most that course can
 * earn, in hundredths (400 means 4.00), and stores them as a one-row PamsData. The constructor
 * reads its settings from a parameter map keyed by the public constants and falls back to the
 * secAdd session values. It then runs initScales to load the grading-scale and rounding switches,
 * checkStateCourseInflation to flag five-point state courses, and setQualityPointMaximum to pick
 * the maximum and decide whether bonuses apply. Only after these steps does
 * setAdjustedQualityPoint add district bonuses to the raw points from getRawQualityPoint. The
 * public getters can be called again with other letters, and they reuse the state fixed at
 * construction.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.sched.scCourseRecord;
import TalveLio.sched.scCourseUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class grQualityPoint{
    
    /**
     * Result table. init replaces this instance with a new one and adds at most one row to it, so
     * getPamsData returns only what the constructor computed.
     */
    private com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    
    /**
     * Appears only in the debug trace that init prints.
     */
    private String _VERSION = "02.10.17";    
    private String _DISTRICT = "";
    private String _SCHOOL = "";
    private String _YEAR = "";
    private String _GRADE = "";
    /**
     * When non-empty, these codes replace the course record's comment codes in every course-code
     * test from isHonorCourse through isCreditTransfer.
     */
    private String _CODES = "";
    /**
     * Holds the custom grade-scale type id or ids. setQualityPointMaximum cuts a comma-separated
     * list down to the first id from getSortedUuid, and getRawQualityPoint reads that id
     * afterwards.
     */
    private String _GRADETYPE = "";
    private scCourseRecord _COURSE = new scCourseRecord();
    /**
     * All four point fields are in hundredths. The starting values of 400 are overwritten during
     * init by setQualityPointMaximum and by the letter getters.
     */
    private int AdjustedQualityPointMax = 400;
    private int BasicQualityPointMax = 400;
    private int AdjustedQualityPoint = 400;
    private int BasicQualityPoint = 400;
    private String _LETTER = "";
    /**
     * Only setQualityPointMaximum sets this to true. While it is false, setAdjustedQualityPoint
     * returns the raw points with no bonus.
     */
    private boolean isInflatedQualityPoint = false;
    /**
     * Set only by checkStateCourseInflation. It forces the bonus branch in setQualityPointMaximum
     * and makes getBasicQualityPoint return the adjusted value.
     */
    private boolean isInflatedStateCourse = false;
    private boolean _DEBUG = false;
    /**
     * When true, init skips checkStateCourseInflation, so isInflatedStateCourse stays false for
     * the whole object.
     */
    private boolean isAlphaRaw = false;
    
    /**
     * These constants are the keys that init looks up in the parameter map.
     */
    public static final String DEBUG = "debug";
    public static final String DISTRICT = "district";
    public static final String SCHOOL = "school";
    public static final String YEAR = "year";
    public static final String GRADE = "grade";
    public static final String CODES = "codes";
    public static final String COURSE = "course";
    public static final String LETTER = "letter";
    public static final String GRADETYPE = "gradetype";
	public static final String ALPHARAW = "alpharaw";
    
    private gradeScaleUtility scaleUtil;
    
    /**
     * All computation happens here, so the object is finished once construction returns.
     */
    public grQualityPoint(Connection con, HashMap param, secAdd sa){
        init(con, param, sa);
    }
    
    private void init(Connection con, HashMap param, secAdd sa){
        pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        // Names the result values in the same order that dataVec adds them further down.
        pd.set_HEADER(new Vector(Arrays.asList(new String[] { "AdjustedQualityPointMaximum, " +
                                                     "AdjustedQualityPointAwarded, " +
                                                     "AdjustedQualityPointMax, " +
                                                     "AdjustedQualityPoint, " +
                                                     "BasicQualityPointMax, " +
                                                     "BasicQualityPoint" } )) );
        
        // If the debug entry is missing, the cast unboxes null and throws. The catch turns that
        // into false, and the alpharaw flag below is handled the same way.
        try{
            _DEBUG = (Boolean)param.get(DEBUG);
        }catch(Exception e){
            _DEBUG = false;
        }
        try{
            // Each string setting falls back when its cast throws. District, school and year fall
            // back to the session's values, and grade, codes, letter and grade type fall back to
            // empty.
            _DISTRICT = StringUtil.scrub((String)param.get(DISTRICT));
        }catch(Exception e){
            _DISTRICT = sa.getDistrict();
        }
        try{
           _SCHOOL = StringUtil.scrub((String)param.get(SCHOOL));
        }catch(Exception e){
            _SCHOOL = sa.getSchool();
        }
        try{        
            _YEAR = StringUtil.scrub((String)param.get(YEAR));
        }catch(Exception e){
            _YEAR = sa.getCurrentYear();
        }
        try{
            _GRADE = StringUtil.scrub((String)param.get(GRADE));
        }catch(Exception e){
            _GRADE = "";
        }
        try{
            _CODES = StringUtil.scrub((String)param.get(CODES));
        }catch(Exception e){
            _CODES = "";
        }
        
        try{
            // The course entry can be a ready scCourseRecord. Any other type fails the cast, and
            // getCourse then reads the same entry as a course code string and looks the course up.
            _COURSE = (scCourseRecord)param.get(COURSE);
        }catch(Exception e){
            _COURSE = getCourse(con, param);
        }
        try{
           _LETTER = StringUtil.scrub((String)param.get(LETTER)); 
        }catch(Exception e){
            _LETTER = "";
        }

        try{
            _GRADETYPE = StringUtil.scrub((String)param.get(GRADETYPE));
        }catch(Exception e){
            _GRADETYPE = "";
        }
		
        try{
			isAlphaRaw = (Boolean)param.get(ALPHARAW);
        }catch(Exception e){
            isAlphaRaw = false;
        }
         
        // Calls getCocorlocal and getCocomm on _COURSE, so it only works when _COURSE is set.
        if( DEBUG() )System.out.println("grQualityPoint.getGPAMethod()> Version: " + _VERSION +
                                    " District: " + _DISTRICT +
                                    " School: " + _SCHOOL +
                                    " Year: " + _YEAR +
                                    " Grade: " + _GRADE +
                                    " Course: " + _COURSE.getCocorlocal() +
                                    " Honor: " + _COURSE.getCocomm());   
        
        // The order matters. initScales has to run first because it creates scaleUtil and may
        // rewrite _GRADE to "09", and both the inflation check and the maximum depend on those.
        initScales(con, sa);
        if(!isAlphaRaw){
            checkStateCourseInflation(con, sa);
        }
        if( DEBUG() )System.out.println("grQualityPoint.getGPAMethod()> State Course Inflated: " + isInflatedStateCourse);   
        // Cleared before setQualityPointMaximum, which makes the final decision. That call has to
        // come before the letter values, because setAdjustedQualityPoint reads the flag and the
        // maxima it sets.
        isInflatedQualityPoint = false;
        
        Vector dataVec = new Vector();
        
        setQualityPointMaximum(con, sa);
        
        // Example for an A in a weighted course in a district not named in the branches, with no
        // custom scale: the maximum is 500, the award is 400+100=500, then 5.00, 5.00, a basic
        // maximum of 4.00, and a basic value of 5.00 because a weighted course returns the
        // adjusted value.
        String adjustedQualityPointMaximum = getAdjustedQualityPointMaximum();
        String adjustedQualityPointAwarded = getAdjustedQualityPointAwarded(_LETTER);
        double adjustedQualityPointMax = getAdjustedQualityPointMax();
        double adjustedQualityPoint = getAdjustedQualityPoint(_LETTER);
        double basicQualityPointMax = getBasicQualityPointMax();
        double basicQualityPoint = getBasicQualityPoint(_LETTER);
        
        dataVec.addElement(adjustedQualityPointMaximum);
        dataVec.addElement(adjustedQualityPointAwarded);
        dataVec.addElement(adjustedQualityPointMax);
        dataVec.addElement(adjustedQualityPoint);
        dataVec.addElement(basicQualityPointMax);
        dataVec.addElement(basicQualityPoint);
        
        // A failed addRow is only logged, so construction still completes and the getters still
        // work.
        try{
            pd.addRow(dataVec);
        }catch(Exception e){
            miscLogFile.logStackTrace( sa.getUserName(), "grQualityPoint", e.getMessage(), e.getStackTrace() );
        }
    }
    
    private boolean DEBUG(){
        return _DEBUG;
    }
    
    public PamsData getPamsData(){
        return pd;
    }
    
    /**
     * Text form of the maximum chosen by setQualityPointMaximum, still in hundredths.
     */
    public String getAdjustedQualityPointMaximum(){
        return StringUtil.rPad( String.valueOf(AdjustedQualityPointMax), 3, '0' );
    }
    
    /**
     * Recomputes the adjusted points for this letter. As a side effect it overwrites
     * BasicQualityPoint and AdjustedQualityPoint.
     */
    public String getAdjustedQualityPointAwarded(String letter){
        return StringUtil.rPad( String.valueOf(setAdjustedQualityPoint(letter)), 3, '0' );
    }
    
    /**
     * Returns the raw value unless the course is a state-inflated course or is weighted outside
     * district "052", in which case it returns the adjusted value. Example: a weighted A that is
     * not state-inflated gives 4.00 in "052" and the adjusted value elsewhere.
     */
    public double getBasicQualityPoint(String letter) {
        BasicQualityPoint = getRawQualityPoint(letter);

        return (!isInflatedStateCourse && (_DISTRICT.equals("052") || !isWeightedCourse()) ?
                    formatNumber( StringUtil.rPad( String.valueOf(BasicQualityPoint), 3, '0' ) ) :
                    getAdjustedQualityPoint(letter) );
    }
    
    /**
     * With isRaw set it always returns the raw points. Otherwise it follows the rule of the
     * one-argument form without the "052" exception, so any weighted or state-inflated course
     * returns the adjusted value.
     */
    public double getBasicQualityPoint(String letter, boolean isRaw){
        // Stays 0.0 only if neither branch assigns, which the if/else below rules out.
        double value = 0.0f;
        
        BasicQualityPoint = getRawQualityPoint(letter);

        if(isRaw){
            value = formatNumber(StringUtil.rPad(String.valueOf(BasicQualityPoint), 3, '0'));
        }else{
            
            value = (!isInflatedStateCourse && !isWeightedCourse() ?
                        formatNumber(StringUtil.rPad(String.valueOf(BasicQualityPoint), 3, '0')) :
                        getAdjustedQualityPoint(letter) );
        }
        
        return value;
    }
    
    /**
     * Decimal form of setAdjustedQualityPoint, so 510 becomes 5.10.
     */
    public double getAdjustedQualityPoint(String letter){
        return formatNumber( StringUtil.rPad( String.valueOf(setAdjustedQualityPoint(letter)), 3, '0' ) );
    }
    
    /**
     * Decimal form of the basic maximum, which is the raw points for an A or the custom scale's
     * default maximum.
     */
    public double getBasicQualityPointMax(){
        return formatNumber( StringUtil.rPad( String.valueOf(BasicQualityPointMax), 3, '0' ) );
    }
    
    public double getAdjustedQualityPointMax(){
        return formatNumber( StringUtil.rPad( String.valueOf(AdjustedQualityPointMax), 3, '0' ) );
    }
    
    /**
     * Starts from the raw points for the letter and adds a bonus only when setQualityPointMaximum
     * marked the course as inflated. Some districts add the bonus from a D (100) upward and others
     * only above 100. Each bonus matches the maximum chosen for the same district, for example
     * 400+100=500 under a 500 maximum.
     */
    private int setAdjustedQualityPoint(String letter){
        BasicQualityPoint = getRawQualityPoint(letter);
        
        int value = BasicQualityPoint; 
        
        if( isInflatedQualityPoint ){
            int year = 0;
            
            try{
                // Characters two and three of the year give a two-digit year, so "2016" gives 16.
                // Non-digits there give 0.
                year = Integer.parseInt( _YEAR.substring(2, 4));
            }catch( NumberFormatException nfe ){
                year = 0;
            }
            
            if( _DISTRICT.equals("048") ){
                
                // District "048" adds 10 only above a D, so an A goes from 400 to 410, matching
                // its 410 maximum.
                if( value > 100 ){
                    value += 10;
                }
                
            }else if( _DISTRICT.equals("046") && isAPCourse() ){

                // In district "046" an AP grade of D or better adds 10 through year 15 and 100
                // after that, which fits the 410 and 500 maximums.
                if( value >= 100 ){
                    value += (year <= 15 ? 10 : 100);
                }
            
            }else if( _DISTRICT.equals("024") ){

                // The tiers of district "024" mirror setQualityPointMaximum. Through year 11, AP
                // adds 200 (A = 600) and honors adds 100. In year 12, honors, AP or dual codes add
                // 100. Later, honors with AP or IB adds 100. The weighted test binds outside the
                // &&, so a weighted course qualifies in any year that reaches that branch.
                if( year <= 11 && isAPCourse() ){
                    if( value >= 100 ){
                        value += 200;
                    }
                }else if( year <= 11 && isHonorCourse() ){
                    if( value >= 100 ){
                        value += 100;
                    }
                }else if( year == 12 && (isHonorCourse() || isAPCourse() || isDECourse()) ){
                    if( value >= 100 ){
                        value += 100;
                    }
                }else if( (year >= 13 && isHonorCourse() && (isAPCourse() || isIBCourse()) || isWeightedCourse() ) ){
                    if( value >= 100 ){
                        value += 100;
                    }
                }
                 
            }else if( _DISTRICT.equals("067")){

                // In district "067", years 11 to 49 add 100 for AP and 50 otherwise, matching the
                // 500 and 450 maximums. Every other year adds 100.
                if( ( year >= 11 && year < 50) ){

                    if( isAPCourse() ){
                        if( value > 100 ){
                            value += 100;
                        }
                    }else{
                        if( value > 100 ){
                            value += 50;
                        }
                    }
                }else{
                    if( value > 100 ){
                        value += 100;
                    }
                }
            
            }else if( _DISTRICT.equals("913") && year >= 14 ){
            
                // Reached for year 14 or later only. A course with both honors and weighted codes
                // counts as weighted and gets +100, in step with its 500 maximum.
                if( isHonorCourse() && !isWeightedCourse() ){
                    if( value >= 100 ){
                        value += 50;
                    }
                }else if( isWeightedCourse() ){
                    if( value >= 100 ){
                        value += 100;
                    }
                }
                
            }else if( isInflatedStateCourse || 
						_DISTRICT.equals("017") || 
						_DISTRICT.equals("050") ||
						_DISTRICT.equals("052") ||
						_DISTRICT.equals("004") ||
						_DISTRICT.equals("020") ||
						_DISTRICT.equals("069") ||
						_DISTRICT.equals("702") ){
                // This branch covers state-inflated courses and the districts listed above. It
                // adds 100 only above a D, so a D stays at 100 while an A becomes 500.
                if( value > 100 ){
                    value += 100;
                }                
            }else{
                // Every other inflated case adds 100 to any grade above zero, so a D becomes 200
                // and a failing 0 stays 0.
                if( value > 0 ) value += 100;
            }
        }
        
        // AdjustedQualityPoint keeps only the most recent result.
        AdjustedQualityPoint = value;
        return value;
    }
    
    /**
     * Chooses the basic maximum and the adjusted maximum, and decides whether
     * setAdjustedQualityPoint may add bonuses. Outside the inflation test, or when a district's
     * inner test fails, the adjusted maximum equals the basic maximum and no bonus applies.
     */
    private int setQualityPointMaximum(Connection con, secAdd sa){
        int value = 0;
        
        if(scaleUtil.useCustomScale()) {
            if(_GRADETYPE.contains(",")){
                // Changing the field here also changes which scale getRawQualityPoint reads for
                // every later letter.
                _GRADETYPE = scaleUtil.getSortedUuid(_GRADETYPE)[0];
            }
        
            // The scale's default maximum is turned into hundredths, so 4.0 becomes 400.
            BasicQualityPointMax = (int)Math.round(scaleUtil.getDefaultMaxQualityPoints(_GRADETYPE) * 100.0);
        }else{
            // Without custom scales an A scores 400 in getRawQualityPoint, so the basic maximum is
            // 400.
            BasicQualityPointMax = getRawQualityPoint("A");
        }
        
        value = BasicQualityPointMax; 
        
        // Only the codes "L" and "N" matter below. The default "J" leaves the test to the other
        // conditions.
        String gpaMethod = getTranscriptGPAMethod(con, sa);
        
        isInflatedQualityPoint = false;
        
        // The bonus block is entered when the transcript method is "L" or "N" and the course is
        // honors, weighted or enriched. It is also entered for a course with code 9, for a flagged
        // state course, or for any weighted course, whatever the method.
        if( ((gpaMethod != null && (gpaMethod.equals("L") || gpaMethod.equals("N")) ) && 
                (isHonorCourse() || isWeightedCourse() || isEnrichedCourse() )) || 
                isStateInflatedCourse() || 
                isInflatedStateCourse || 
                isWeightedCourse() 
                ){
            
            int year = 0;
            
            try{
                year = Integer.parseInt( _YEAR.substring(2, 4));
            }catch( NumberFormatException nfe ){
                year = 0;
            }
            
            if( _DISTRICT.equals("048") ){

                // District "048" always uses 410 here, whatever the course codes.
                value = 410;
                isInflatedQualityPoint = true;
                
            }else if( _DISTRICT.equals("046") ){
                if( isAPCourse() ){                    
                    // An AP course in "046" gets 410 through year 15 and 500 from year 16. Other
                    // courses stay at 400 with no bonus.
                    value = (year <= 15 ? 410 : 500);
                    isInflatedQualityPoint = true;
                }else{
                    value = 400;
                    isInflatedQualityPoint = false;
                }

            }else if( _DISTRICT.equals("052")){
               
                // In "052" only a weighted course without the P or F transfer codes reaches 500.
                if( isWeightedCourse() && !isCreditTransfer() ){
                    value = 500;
                    isInflatedQualityPoint = true;
                }
            
            }else if( _DISTRICT.equals("055")){
               
                // In "055" a weighted course qualifies in any year. Honors AP qualifies only from
                // year 13.
                if( (year >= 13 && isAPCourse() && isHonorCourse()) 
						|| isWeightedCourse() ){
                    value = 500;
                    isInflatedQualityPoint = true;
                }
            
            }else if( _DISTRICT.equals("005") ){

                // In "005" honors or weighted qualifies in any year, and AP qualifies from year
                // 14.
                if( (year >= 14 && isAPCourse()) || isHonorCourse() || isWeightedCourse() ){
                    value = 500;
                    isInflatedQualityPoint = true;
                }
            }else if( _DISTRICT.equals("050") ){

                if( (year >= 14 && isAPCourse()) || isWeightedCourse() ){
                    value = 500;
                    isInflatedQualityPoint = true;
                }
            }else if( _DISTRICT.equals("067")){

                // District "067" always inflates here: 500 for AP or any year outside 11 to 49,
                // and 450 for non-AP courses inside that range.
                if( ( year >= 11 && year < 50) ){

                    if( isAPCourse() ){
                        value = 500;
                    }else{
                        value = 450;
                    }
                }else{
                    value = 500;
                }

                isInflatedQualityPoint = true;
            
            }else if( _DISTRICT.equals("024") ){

                // The "024" tiers match setAdjustedQualityPoint: 600 for AP through year 11, and
                // 500 for the honors, dual and later weighted tiers.
                if( year <= 11 && isAPCourse() ){    //AP Gets 600
                    value = 600;
                    isInflatedQualityPoint = true;
                }else if( year <= 11 && isHonorCourse() ){
                    value = 500;
                    isInflatedQualityPoint = true;
                }else if( year == 12 && (isHonorCourse() || isAPCourse() || isDECourse()) ){    //HON, dual and AP get 500
                    value = 500;
                    isInflatedQualityPoint = true;
                }else if( (year >= 13 && isHonorCourse() && (isAPCourse() || isIBCourse()) || isWeightedCourse() ) ){
                    value = 500;
                    isInflatedQualityPoint = true;
                }
            
            }else if( _DISTRICT.equals("913")){
                // In "913" nothing is inflated before year 14. After that, weighted gets 500 and
                // honors alone gets 450.
                if( year >= 14 && isWeightedCourse() ){
                    value = 500;
                    isInflatedQualityPoint = true;
                }else if( year >= 14 && isHonorCourse() ){
                    value = 450;
                    isInflatedQualityPoint = true;
                }
            
            } else {
                // Any district not named above gets 500 with bonuses whenever the outer test
                // passes.
                value = 500;
                isInflatedQualityPoint = true;
            }
        }
        
        if( DEBUG() )System.out.println("grQualityPoint.getGPAMethod()> Quality Point Max: " + value);
        
        AdjustedQualityPointMax = value;
        return value;
    }
    
    /**
     * Maps a grade symbol to quality points in hundredths. With custom scales the symbol is looked
     * up in the _GRADETYPE scale. Otherwise a built-in table applies.
     */
    private int getRawQualityPoint(String letter){
        String letterGrade = StringUtil.scrub(letter).toUpperCase();
        int value = 0;
        
        if(scaleUtil.useCustomScale()) {
            // The scale value times 100 is rounded to whole hundredths.
            value = (int)Math.round(scaleUtil.getQualityPointForSymbol(_GRADETYPE, letterGrade) * 100.0);
        } else {
            // The first matching letter wins, so "B+" gives 300 and "A-" gives 400. The A to D
            // tests use the upper-cased symbol.
            if( letterGrade.contains("A") ){
                value = 400;
            }else if( letterGrade.contains("B") ){
                value = 300;
            }else if( letterGrade.contains("C") ){
                value = 200;
            }else if( letterGrade.contains("D") ){
                value = 100;
            }else if( letter.contains("O") ){
                value = 300;
            }else if( _DISTRICT.equals("037") || isSPlus() ){
                if( letter.contains("S+") ){
                    value = 400;
                }else if( letter.contains("S-") ){
                    value = 200;
                }else if( letter.contains("S") ){
                    value = 300;
                }else if( letter.contains("N") ){
                    value = 100;
                }else{
                    value = 0;
                }
            }else{
                // Elsewhere any S symbol, including "S+", is worth 200 and "N" is worth 100.
                // Anything else scores 0.
                if( letter.contains("S") ){
                    value = 200;
                }else if( letter.contains("N") ){
                    value = 100;
                }else{
                    value = 0;
                }
            }
        }
        
        return value;
    }
    
    /**
     * Inserts a decimal point after the first character, so "400" becomes 4.00 and "410" becomes
     * 4.10. If the result will not parse, it returns 0.0.
     */
    private double formatNumber(String value){
        double tmpValue = 0.0f;
        
        String tmpS = value.substring(0, 1) + "." + value.substring(1, value.length());
        
        try{
            tmpValue = Double.parseDouble( tmpS );
        }catch( NumberFormatException nfe ){
        }
        
        return tmpValue;
    }
    
    public boolean isStateCourseInflation(){
        return isInflatedStateCourse;
    }
    
    /**
     * Whether the grade counts toward the GPA is decided entirely by the grade-scale utility set
     * up in initScales.
     */
    public boolean isIncludedInGpa()
	{
		return scaleUtil.isIncludedInGpa();
    }
    
    /**
     * Creates scaleUtil and configures it from the switch tables: the grade-level matching mode, a
     * possible grade 9 override, whether custom scales are on, rounding and decimal places, and
     * with custom scales the scale types, scales, default scale and valid symbols.
     */
    private void initScales(Connection con, secAdd sa){
        PCLDataLink dLink = new PCLDataLink( con );
        scaleUtil = new gradeScaleUtility();
        
        // A grade that is not numeric counts as 9, which skips the grade 9 check below.
        int grd = 9;
        
        try{
            grd = Integer.parseInt(_GRADE);
        }catch( NumberFormatException nfe ){
            grd = 9;
        }
        
        boolean useNewGradeLevel = false;
        ResultSet rs = null;
        
        try{
            // Any matching system row turns on the new grade-level mode. From then on, grade
            // switches are matched by position in swgrades instead of a from and thru range.
            rs = dLink.executeQuery("select * from weboptions where wologin = 'System' and woparameter = 'synewgradelevel' and wovalue = 'true'", false );
            if( rs.last() ){
                useNewGradeLevel = true;
            }
        }catch( SQLException sqle ){
            sqle.printStackTrace();
        }finally{
            if( rs != null ){
                try{
                    rs.close();
                    rs = null;
                }catch( SQLException sqle2 ){
                }
            }
        }
        
        /* Check if grade 9 PPP should be used. */
        PreparedStatement pstmt = null;
        rs = null;
        String swusegrade9ppp = "";

        // Only courses below grade 9 that carry a P or F code check whether the grade 9 rules
        // apply to them.
        if( (grd < 9) && (_COURSE != null) && ( _COURSE.getCocomm().contains("P")
                || _COURSE.getCocomm().contains("F")) ){
            try{
                String sql = "SELECT swusegrade9ppp FROM SWITCHES WHERE swrectype = '09' AND swyear = ? AND swschool = ? AND swdistrict = ? AND to_number(swmpgdfrom,'00') <= to_number(?,'00') AND to_number(swmpgdthru,'00') >= to_number(?,'00')";

                // The swgrades form has four placeholders, so the fifth grade parameter is bound
                // only for the range form.
                if(useNewGradeLevel){
                    sql = "SELECT swusegrade9ppp FROM SWITCHES WHERE swrectype = '09' AND swyear = ? AND swschool = ? AND swdistrict = ? AND strpos(swgrades, ?) > 0";
                }

                pstmt = dLink.prepareStatement( sql, false );
                pstmt.setString(1, _YEAR);
                pstmt.setString(2, _SCHOOL);
                pstmt.setString(3, _DISTRICT);
                pstmt.setString(4, _GRADE);

                if(!useNewGradeLevel){
                    pstmt.setString(5, _GRADE);
                }

                if( DEBUG() ){
                    System.out.println("initScales(): " + pstmt.toString());
                }

                rs = pstmt.executeQuery();

                // When the school has no row, the same query is tried for school "700", the same
                // fallback the rounding and transcript lookups use.
                if (!rs.first()){
                    sql = "SELECT swusegrade9ppp FROM SWITCHES WHERE swrectype = '09' AND swyear = ? AND swschool = ? AND swdistrict = ? AND to_number(swmpgdfrom,'00') <= to_number(?,'00') AND to_number(swmpgdthru,'00') >= to_number(?,'00')";

                    if(useNewGradeLevel){
                        sql = "SELECT swusegrade9ppp FROM SWITCHES WHERE swrectype = '09' AND swyear = ? AND swschool = ? AND swdistrict = ? AND strpos(swgrades, ?) > 0";
                    }

                    pstmt = dLink.prepareStatement( sql, false );
                    pstmt.setString(1, _YEAR);
                    pstmt.setString(2, "700");
                    pstmt.setString(3, _DISTRICT);
                    pstmt.setString(4, _GRADE);

                    if(!useNewGradeLevel){
                        pstmt.setString(5, _GRADE);
                    }

                    if( DEBUG() ){
                        System.out.println("initScales(): " + pstmt.toString());
                    }

                    rs = pstmt.executeQuery();
                }

                if (rs.first()) {
                    swusegrade9ppp = StringUtil.scrub( rs.getString("swusegrade9ppp") );
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (SQLException sqle2) {
                    }
                }

                if (pstmt != null) {
                    try {
                        pstmt.close();
                        pstmt = null;
                    } catch (SQLException sqle2) {
                    }
                }
            }
        }

        // Rewriting the grade makes every later switch lookup and checkStateCourseInflation treat
        // the course as grade 9.
        if (swusegrade9ppp.equals("Y")) {
            _GRADE = "09";
        }

        pstmt = null;
        rs = null;
        
        // Adding the string to 20 concatenates it, so "2016" produces "2016" and then the number
        // 2016.
        String wYear = 20+_YEAR.substring(2,4);
        int wholeYear = Integer.parseInt(wYear);

        boolean usecustomscales = false;
        
        // Check whether our districts is using Custom Scales.
        try{
            // Characters three and four of wovalue are read as a year: a leading 7, 8 or 9 gives
            // 19xx, anything else 20xx. Custom scales apply when that year is no later than
            // wholeYear, so "15" turns them on for 2016.
            pstmt = dLink.prepareStatement("SELECT wovalue from weboptions where wodistrict = ? and woschool = '700' and wologin = 'System' and woapplication = 'switches' and woparameter = 'usecustomscales' and CASE WHEN(SUBSTRING(wovalue FROM 3 FOR 1) = '9' OR SUBSTRING(wovalue FROM 3 FOR 1) = '8' OR SUBSTRING(wovalue FROM 3 FOR 1) = '7') THEN '19' || SUBSTRING(wovalue FROM 3 FOR 2) ELSE '20' || SUBSTRING(wovalue FROM 3 FOR 2) END::int4 <= " + wholeYear, false);
            pstmt.setString(1, _DISTRICT);

            if( DEBUG() ){
                System.out.println(pstmt.toString());
            }

            rs = pstmt.executeQuery();

            if(rs.last()){
                usecustomscales = true;
            }
        }catch( SQLException sqle ){
            sqle.printStackTrace();
        }finally{
            if( rs != null ){
                try{
                    rs.close();
                    rs = null;
                }catch( SQLException sqle2 ){
                }
            }

            if( pstmt != null ){
                try{
                    pstmt.close();
                    pstmt = null;
                }catch( SQLException sqle2 ){
                }
            }
        }
        
        scaleUtil.setUseCustomScales(usecustomscales);

        pstmt = null;
        rs = null;
        String formatString = "0";
        float round = 0f;
        
        try{
            // Reads the rounding threshold and the number of decimals for grades, again trying the
            // school row first and then the "700" row.
            String sql = "SELECT swpgroundupon, swpgdecimal FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '07' AND to_number(swpggdfrom,'00') <= to_number(?,'00') AND to_number(swpggdthru,'00') >= to_number(?,'00')";

            if(useNewGradeLevel){
                sql = "SELECT swpgroundupon, swpgdecimal FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '07' AND strpos(swgrades, ?) > 0";
            }
            
            pstmt = dLink.prepareStatement( sql, false );
            pstmt.setString(1, _DISTRICT);
            pstmt.setString(2, _SCHOOL);
            pstmt.setString(3, _YEAR);
            pstmt.setString(4, _GRADE);
            
            if(!useNewGradeLevel){
                pstmt.setString(5, _GRADE);
            }
            
            if( DEBUG() ){
                System.out.println("initScales: " + pstmt.toString());
            }
            
            rs = pstmt.executeQuery();
            
            if (!rs.first()){
                sql = "SELECT swpgroundupon, swpgdecimal FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '07' AND to_number(swpggdfrom,'00') <= to_number(?,'00') AND to_number(swpggdthru,'00') >= to_number(?,'00')";
                
                if(useNewGradeLevel){
                    sql = "SELECT swpgroundupon, swpgdecimal FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '07' AND strpos(swgrades, ?) > 0";
                }
                
                pstmt = dLink.prepareStatement( sql, false );
                pstmt.setString(1, _DISTRICT);
                pstmt.setString(2, "700");
                pstmt.setString(3, _YEAR);
                pstmt.setString(4, _GRADE);
                
                if(!useNewGradeLevel){
                    pstmt.setString(5, _GRADE);
                }
                
                if( DEBUG() ){
                    System.out.println("initScales: " + pstmt.toString());
                }
                
                rs = pstmt.executeQuery();
            }

            // With no matching row, the rounding threshold stays 0 and the format stays "0".
            if (rs.first()) {
                round = rs.getFloat("swpgroundupon");

                String value = rs.getString("swpgdecimal");

                try{
                    // "1" and "2" give one or two decimals. A null value throws inside the try and
                    // falls back to "0", and any other value keeps "0".
                    if( value.equals("0") ){
                        formatString = "0";
                    }else if( value.equals("1") ){
                        formatString = "0.0";
                    }else if( value.equals("2") ){
                        formatString = "0.00";
                    }
                }catch( Exception e ){
                    formatString = "0";
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException sqle2) {
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (SQLException sqle2) {
                }
            }
        }
        
        scaleUtil.setGradeDecimalFormat(formatString);
        scaleUtil.setRound(round);
        
        if(usecustomscales){
            // For this district the grade decides whether state codes or district codes apply.
            if(_DISTRICT.equals("2421")){
                try{
                    // Parsed again so that a grade rewritten to "09" above is the one that counts.
                    grd = Integer.parseInt(_GRADE);
                }catch( NumberFormatException nfe ){
                    grd = 9;
                }

                if( (grd >= 6) && (grd <= 12) ){
                    scaleUtil.setGulfportCode(true);
                }
            }
            
            // Get the custom grading scale types.
            try{
                // Loads every scale type for the district into scaleUtil.
                pstmt = dLink.prepareStatement("SELECT * from gradescaletype where gtdistrict = ? ", false);
                pstmt.setString(1, _DISTRICT);

                if( DEBUG() ){
                    System.out.println(pstmt.toString());
                }

                rs = pstmt.executeQuery();

                scaleUtil.setScaleTypes(miscRS2PD.miscRS2PD(rs));

                // Get the custom grading scales.
                pstmt = dLink.prepareStatement("SELECT gradescale.* from gradescale, gradescaletype where gtdistrict = ? and gtdistrict = gsdistrict and gttitle = gstitle and gtuuid = gsgradescaletype order by gstitle, gsqualitypoint desc", false);
                pstmt.setString(1, _DISTRICT);

                if( DEBUG() ){
                    System.out.println(pstmt.toString());
                }

                // The scales arrive ordered by title and then by quality point from highest to
                // lowest.
                rs = pstmt.executeQuery();

                scaleUtil.setScales(miscRS2PD.miscRS2PD(rs));

                // Get the defined grading scales.
                String sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND to_number(swgsgdfrom,'00') <= to_number(?,'00') AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";

                if(useNewGradeLevel){
                    sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND strpos(swgrades, ?) > 0";
                }

                pstmt = dLink.prepareStatement( sql, false );
                pstmt.setString(1, _DISTRICT);
                pstmt.setString(2, _SCHOOL);
                pstmt.setString(3, _YEAR);
                pstmt.setString(4, _GRADE);

                if(!useNewGradeLevel){
                    pstmt.setString(5, _GRADE);
                }

                if( DEBUG() ){
                    System.out.println(pstmt.toString());
                }

                rs = pstmt.executeQuery();

                // Fallback chain for the default scale: the given school and year, then the '700'
                // school row, then the given school with the current year, then the '700' row with
                // the current year. The current-year fallbacks run only when the current year
                // differs from _YEAR. If getCurrYear throws, currentYear stays _YEAR and only the
                // '700' row with _YEAR is tried.
                if(!rs.last()){
                    String currentYear = _YEAR;
                    
                    try {
                        getCurrYear gy = new getCurrYear(dLink.getConnection());
                        currentYear = StringUtil.scrub(gy.getDate());
                        gy = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    {
                        sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND to_number(swgsgdfrom,'00') <= to_number(?,'00') AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";

                        if(useNewGradeLevel){
                            sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND strpos(swgrades, ?) > 0";
                        }

                        pstmt = dLink.prepareStatement( sql, false );
                        pstmt.setString(1, _DISTRICT);
                        pstmt.setString(2, "700");
                        pstmt.setString(3, _YEAR);
                        pstmt.setString(4, _GRADE);

                        if(!useNewGradeLevel){
                            pstmt.setString(5, _GRADE);
                        }

                        if( DEBUG() ){
                            System.out.println(pstmt.toString());
                        }

                        rs = pstmt.executeQuery();
                    }
                }
                
                if(!rs.last()){
                    String currentYear = _YEAR;
                    
                    try {
                        getCurrYear gy = new getCurrYear(dLink.getConnection());
                        currentYear = StringUtil.scrub(gy.getDate());
                        gy = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    if(!currentYear.equals(_YEAR)){
                        sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND to_number(swgsgdfrom,'00') <= to_number(?,'00') AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";

                        if(useNewGradeLevel){
                            sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND strpos(swgrades, ?) > 0";
                        }

                        pstmt = dLink.prepareStatement( sql, false );
                        pstmt.setString(1, _DISTRICT);
                        pstmt.setString(2, _SCHOOL);
                        pstmt.setString(3, currentYear);
                        pstmt.setString(4, _GRADE);

                        if(!useNewGradeLevel){
                            pstmt.setString(5, _GRADE);
                        }

                        if( DEBUG() ){
                            System.out.println(pstmt.toString());
                        }

                        rs = pstmt.executeQuery();
                    }
                }
                
                if(!rs.last()){
                    String currentYear = _YEAR;
                    
                    try {
                        getCurrYear gy = new getCurrYear(dLink.getConnection());
                        currentYear = StringUtil.scrub(gy.getDate());
                        gy = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    if(!currentYear.equals(_YEAR)){
                        sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND to_number(swgsgdfrom,'00') <= to_number(?,'00') AND to_number(swgsgdthru,'00') >= to_number(?,'00') ";

                        if(useNewGradeLevel){
                            sql = "SELECT swgsstandard, swgsalternate FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ? AND swrectype = '15' AND strpos(swgrades, ?) > 0";
                        }

                        pstmt = dLink.prepareStatement( sql, false );
                        pstmt.setString(1, _DISTRICT);
                        pstmt.setString(2, "700");
                        pstmt.setString(3, currentYear);
                        pstmt.setString(4, _GRADE);

                        if(!useNewGradeLevel){
                            pstmt.setString(5, _GRADE);
                        }

                        if( DEBUG() ){
                            System.out.println(pstmt.toString());
                        }

                        rs = pstmt.executeQuery();
                    }
                }
                
                // The row comes from whichever query in the fallback chain ran last. If all of
                // them were empty, no default or alternate scale is set.
                if (rs.last()) {
                    if ( DEBUG() ) System.out.println("DEFAULT SCALE: " + StringUtil.scrub(rs.getString("swgsstandard")) ); 
                    scaleUtil.setDefaultScale(StringUtil.scrub(rs.getString("swgsstandard"))); 
                    scaleUtil.setDefaultAlternateScale(StringUtil.scrub(rs.getString("swgsalternate"))); 
                }

                // Get District Valid Grade Symbols
                pstmt = dLink.prepareStatement("SELECT distinct gsgradesymbol from gradescale where gsdistrict = ? order by gsgradesymbol asc", false);
                pstmt.setString(1, _DISTRICT);

                rs = pstmt.executeQuery();

                // The distinct symbols are joined with commas and the fixed symbols are added at
                // the end, so "A" and "B" give "A,B,R,E,W,P,I,X". With no symbols the list is not
                // set.
                if(rs.last()){                
                    rs.beforeFirst();

                    String validSymbols = "";

                    while(rs.next()){
                        validSymbols += StringUtil.scrub(rs.getString("gsgradesymbol") + ",");
                    }
                    
                    validSymbols += "R,E,W,P,I,X";

                    scaleUtil.setDistrictValidSymbols(validSymbols);
                }
            }catch( SQLException sqle ){
                // Any SQL failure in this block turns custom scales off, so getRawQualityPoint
                // falls back to its built-in letter table.
                sqle.printStackTrace();
                scaleUtil.setUseCustomScales(false);
            }finally{
                if( rs != null ){
                    try{
                        rs.close();
                        rs = null;
                    }catch( SQLException sqle2 ){
                    }
                }

                if( pstmt != null ){
                    try{
                        pstmt.close();
                        pstmt = null;
                    }catch( SQLException sqle2 ){
                    }
                }
            }
            
            // Without a grade type, the course comments decide whether the alternate scale is used.
            if(_GRADETYPE.isEmpty()){
                scaleUtil.setUseAlternateScale((_COURSE != null ? _COURSE.getComments().indexOf("A") > -1 : false));
            }
        }
    }

    /**
     * Flags the course as a five-point state course when the district option is "true" or "all"
     * and the course code matches a state course marked five-point. Any error leaves the flag
     * false.
     */
    private void checkStateCourseInflation( Connection con, secAdd sa ){
        PCLDataLink dlink = new PCLDataLink( con );
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        isInflatedStateCourse = false;

        int iGrade = 0;

        try{
            // A grade that is not numeric counts as 0, which passes every grade test in the
            // schedule below.
            iGrade = Integer.parseInt(_GRADE);
        }catch( NumberFormatException nfe ){
            iGrade = 0;
        }

        String wYear = 20+_YEAR.substring(2,4);
        int wholeYear = Integer.parseInt(wYear);

        // The query returns a row only when the district's system option and the state course's
        // five-point mark both hold for this course code.
        String sql = "select cocode, wovalue from coursestate, weboptions where wodistrict = ? and woschool = '700' " +
                    "and wologin = 'System' and woapplication = 'grQualityPoint' and woparameter = 'inflatestatecourses' and (wovalue = 'true' or wovalue = 'all') " +
                    "and cocode = ? and cofivepoint = 'true'";

        try {
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, _DISTRICT);
            pstmt.setString(2, _COURSE.getCocorcode());

            if( DEBUG() )System.out.println("grQualityPoint.checkStateCourseInflation() > " + pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.first()) {
                String value = StringUtil.scrub(rs.getString("wovalue"));

                // "all" inflates every matching course regardless of year or grade.
                if( value.equals("all") ){
                    isInflatedStateCourse = true;
                }else{

                    boolean checkIt = true;

                    // "true" phases inflation in by cohort. Nothing before 2015, then grade 9 or
                    // below in 2015, 10 or below in 2016, 11 or below in 2017, and every grade
                    // after that. Example: grade 11 in 2016 is not inflated.
                    if( wholeYear < 2015){
                        checkIt = false;
                    }else if( wholeYear == 2015 && iGrade > 9 ){
                        checkIt = false;
                    }else if( wholeYear == 2016 && iGrade > 10 ){
                        checkIt = false;
                    }else if( wholeYear == 2017 && iGrade > 11 ){
                        checkIt = false;
                    }

                    if( checkIt ){
                        isInflatedStateCourse = true;
                    }
                }
            }
        } catch (SQLException sqle) {
            System.out.println("grQualityPoint.checkStateCourseInflation: " + sql);
            miscLogFile.logStackTrace( sa.getUserName(), "grQualityPoint", sqle.getMessage(), sqle.getStackTrace() );
        } catch (Exception e) {
            System.out.println("grQualityPoint.checkStateCourseInflation: " + sql);
            miscLogFile.logStackTrace( sa.getUserName(), "grQualityPoint", e.getMessage(), e.getStackTrace() );
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException ignore) {
                    rs = null;
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (SQLException ignore) {
                    pstmt = null;
                }
            }
        }

    }

    /**
     * Returns the transcript code from the type 13 switch row that matches the grade. When no row
     * matches, the value is empty, or an error occurs, the result is "J".
     */
    private String getTranscriptGPAMethod( Connection con, secAdd sa ){
        PCLDataLink dlink = new PCLDataLink( con );
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String gpaMethod = "J";

        String current_year;

        try{
            // The session's current year serves as the second-chance year. If that call throws,
            // _YEAR is used instead.
            current_year = sa.getCurrentYear();
        }catch( Exception e ){
            current_year = _YEAR;
        }

        String sql = "select swtralphonor from switches where swdistrict = ?";
            sql += " and swschool = ? and swyear = ?";
            // A row matches either when the grade lies between the from and thru grades, or when
            // swgrades contains the grade.
            sql += " and swrectype ='13' and ((to_number(swtrgdthru,'00') >= CAST(? AS numeric)"
                + " and to_number(swtrgdfrom,'00') <= CAST(? AS numeric)) or strpos(swgrades, ?) > 0)";

        try {
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, _DISTRICT);
            pstmt.setString(2, _SCHOOL);
            pstmt.setString(3, _YEAR);
            pstmt.setString(4, _GRADE);
            pstmt.setString(5, _GRADE);
            pstmt.setString(6, _GRADE);

            if( DEBUG() ) System.out.println("grQualityPoint.getGPAMethod() 1> " + pstmt.toString());

            rs = pstmt.executeQuery();

            // Fallback order: this school and year, school "700" and year, this school and the
            // current year, then school "700" and the current year.
            if (!rs.first()) {
                pstmt = dlink.prepareStatement(sql, false);
                pstmt.setString(1, _DISTRICT);
                pstmt.setString(2, "700");
                pstmt.setString(3, _YEAR);
                pstmt.setString(4, _GRADE);
                pstmt.setString(5, _GRADE);
                pstmt.setString(6, _GRADE);

                if( DEBUG() )System.out.println("grQualityPoint.getGPAMethod() 2> " + pstmt.toString());

                rs = pstmt.executeQuery();
            }

            if (!rs.first()) {
                pstmt = dlink.prepareStatement(sql, false);
                pstmt.setString(1, _DISTRICT);
                pstmt.setString(2, _SCHOOL);
                pstmt.setString(3, current_year);
                pstmt.setString(4, _GRADE);
                pstmt.setString(5, _GRADE);
                pstmt.setString(6, _GRADE);

                if( DEBUG() )System.out.println("grQualityPoint.getGPAMethod() 3> " + pstmt.toString());

                rs = pstmt.executeQuery();
            }

            if (!rs.first()) {
                pstmt = dlink.prepareStatement(sql, false);
                pstmt.setString(1, _DISTRICT);
                pstmt.setString(2, "700");
                pstmt.setString(3, current_year);
                pstmt.setString(4, _GRADE);
                pstmt.setString(5, _GRADE);
                pstmt.setString(6, _GRADE);

                if( DEBUG() )System.out.println("grQualityPoint.getGPAMethod() 4> " + pstmt.toString());

                rs = pstmt.executeQuery();
            }

            if (rs.first()) {
                rs.beforeFirst();
                rs.first();
                gpaMethod = StringUtil.scrub(rs.getString("swtralphonor"));

                if( gpaMethod.isEmpty() ){
                    gpaMethod = "J";
                }
            }
        } catch (SQLException sqle) {
            System.out.println("grQualityPoint.getGPAMethod: " + sql);
            miscLogFile.logStackTrace( sa.getUserName(), "grQualityPoint", sqle.getMessage(), sqle.getStackTrace() );
        } catch (Exception e) {
            System.out.println("grQualityPoint.getGPAMethod: " + sql);
            miscLogFile.logStackTrace( sa.getUserName(), "grQualityPoint", e.getMessage(), e.getStackTrace() );
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException ignore) {
                    rs = null;
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (SQLException ignore) {
                    pstmt = null;
                }
            }
        }

        if( DEBUG() )System.out.println("grQualityPoint.getGPAMethod()> returning code: " + gpaMethod);

        return gpaMethod;
    }
    
    /**
     * Looks the course up by the code found under the course key and the current grade, which
     * defaults to 9. It tries the lookup with the false flag first and then with true.
     */
    private scCourseRecord getCourse(Connection con, HashMap param){
        PCLDataLink dlink = new PCLDataLink( con );
        scCourseUtility cu = new scCourseUtility();
        String courseS = "";
        
        try{
            courseS = StringUtil.scrub((String)param.get("course"));
        }catch(Exception e){
            courseS = "";
        }
        
        int grade = 9;
        
        try{
            grade = Integer.parseInt( _GRADE );
        }catch( NumberFormatException nfe ){
            grade = 9;
        }

        scCourseRecord course = cu.getCourse(courseS, _DISTRICT, _SCHOOL, grade, false, dlink );
        
        if( course == null ){
            course = cu.getCourse(courseS, _DISTRICT, _SCHOOL, grade, true, dlink);
        }
        
        // An empty record is returned when both lookups fail, so later calls on _COURSE still have
        // an object to work with.
        if( course == null ){
            course = new scCourseRecord();
        }
        
        return course;
    }
    
    /**
     * Reads the course's grade type rather than its comment codes or _CODES. T or V there selects
     * the four-step S scale.
     */
    private boolean isSPlus(){
        String cocomm = _COURSE.getGradeType();
        boolean value = false;

        if( cocomm.indexOf("T") > -1 ){  //S+
            value = true;
        }else if( cocomm.indexOf("V") > -1 ){  //S+
            value = true;
        }

        return value;
    }
    
    /**
     * Honors means H, C or V. V also counts as AP in isAPCourse, so a V course passes both tests.
     */
    private boolean isHonorCourse(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;

        if( cocomm.indexOf("H") > -1 ){  //Honors
            value = true;
        }else if( cocomm.indexOf("C") > -1 ){  //Honors
            value = true;
        }else if( cocomm.indexOf("V") > -1 ){  //Honors
            value = true;
        }

        return value;
    }

    /**
     * Code 9 alone is enough to enter the bonus block in setQualityPointMaximum.
     */
    private boolean isStateInflatedCourse(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;

        if( cocomm.indexOf("9") > -1 ){
            value = true;
        }

        return value;
    }

    /**
     * W marks a weighted course. It is enough to enter the bonus block, and it changes what
     * getBasicQualityPoint returns.
     */
    private boolean isWeightedCourse(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;

        if( cocomm.indexOf("W") > -1 ){
            value = true;
        }

        return value;
    }

    /**
     * AP means V, 4 or J. J also counts as dual enrollment, so a J course passes both tests.
     */
    private boolean isAPCourse(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;

        if( cocomm.indexOf("V") > -1 ){
            value = true;
        }else if( cocomm.indexOf("4") > -1 ){
            value = true;
        }else if( cocomm.indexOf("J") > -1 ){
            value = true;
        }

        return value;
    }

    /**
     * Enriched, code 7, matters only when the transcript method is "L" or "N".
     */
    private boolean isEnrichedCourse(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;

        if( cocomm.indexOf("7") > -1 ){
            value = true;
        }

        return value;
    }

    /**
     * IB means 6 or K. K also counts as dual enrollment in isDECourse.
     */
    private boolean isIBCourse(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;

        if( cocomm.indexOf("6") > -1 ){
            value = true;
        }else if( cocomm.indexOf("K") > -1 ){
            value = true;
        }

        return value;
    }

    /**
     * Used only in year 12 of district "024", where any of these codes earns the 500 maximum.
     */
    private boolean isDECourse(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;

        if( cocomm.indexOf("D") > -1 ){
            value = true;
        }else if( cocomm.indexOf("J") > -1 ){
            value = true;
        }else if( cocomm.indexOf("K") > -1 ){
            value = true;
        }

        return value;
    }
    
    private boolean isCourseNcode(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;
        
        if( cocomm.indexOf("N") > -1){
            value = true;
        }
        
        return value;
    }
    
    /**
     * The same P and F letters that initScales checks for the grade 9 switch. In district "052"
     * they keep a weighted course at the basic maximum.
     */
    private boolean isCreditTransfer(){
        String cocomm = (_CODES.isEmpty() ? _COURSE.getCocomm() : _CODES);
        boolean value = false;
        
        if( cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1 ){
            value = true;
        }
        
        return value;
    }
}
