/*
 * Serves the web gradebook. getData picks a handler from the param "mode" value: categories,
 * assignments, grade calculation, seating and student rosters, and most branches finish by
 * rebuilding the full class view through getRoster. getRoster returns a PamsData whose rows are
 * [key, value] pairs (assignment list, categories, per-student assignment grades, term grades,
 * student table, lock state, grading options, logins, pathways), and callers pick those rows out
 * by key. The caller's HashMap param carries inputs in and side results out, because handlers
 * write keys such as gradeManager, orderby, mode, FileName and report headers back into it. The
 * report builders set report header parameters and return header-plus-rows tables, and the
 * long-running ones report progress and honour cancellation through ProgressLogic.
 */
package TalveLio.grades;

import TalveLio.atnd.AttendanceRollBook;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentGradeRecord;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class grGradebookLogic {
    
    /**
     * Returns a fixed string literal; no code in this class reads it.
     */
    public String getVersion(){
        return("10.24.13");
    }
    
    /**
     * Chooses a handler from param "mode", which defaults to "roster" when missing, and always
     * returns a PamsData; errors inside a branch are logged and the partly filled result is still
     * returned. Mode tests are joined with the non-short-circuit |, so every equals runs, but the
     * outcome is the same as with ||. A mode that matches no branch falls through to getRoster at
     * the end.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa){
        String mode = formatData(param.get("mode"),"roster");
	
	String category = formatData(param.get("cat"),"NOT SET");
	String program = formatData(param.get("prog"),"NOT SET");
	
	// Written into the shared map before any branch runs, so every handler below and the caller
	// afterwards see program "(WGB)".
	param.put("program","(WGB)");
	
	if ( mode.equals("roster") ) return( getRoster(con, param, sa));
	
	// Answers with a single row ["categoryRequiredPD", Boolean]; the client reads the flag by that
	// key.
	if ( mode.equals("checkCategoryRequired") ){
	    PamsData pd = new PamsData();
	    
	    boolean isRequired = grAssignmentManager.isCategoryRequired(con, param, sa);
	    
	    Vector data = new Vector();
	    data.addElement("categoryRequiredPD");
	    data.addElement( isRequired );
	    
	    try{
		pd.addRow(data);
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	    
	// Returns two keyed rows, the category types first and then the categories, with no roster
	// attached.
	if ( mode.equals("getCategories") ){
	    PamsData pd = new PamsData();
	    
	    PamsData categoryPD = getCategories(con, param, sa);
	    PamsData categoryTypePD = getCategoryType(con, param, sa);

	    try{
	  	Vector data = new Vector();
		data.addElement("categoryTypePD");
		data.addElement(categoryTypePD);
		pd.addRow(data);
		
		data = new Vector();
		data.addElement("categoryPD");
		data.addElement(categoryPD);
		pd.addRow(data);
		
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	// The category change runs first so that the category lists read afterwards already reflect
	// it; the manager's message rows are appended after the two list rows.
	if (mode.equals("processCategory")|mode.equals("processCategoryDelete")) {
	    PamsData pd = new PamsData();
	    PamsData msg = grAssignmentManager.processCategory(con, param, sa);
	    PamsData categoryPD = getCategories(con, param, sa);
	    PamsData categoryTypePD = getCategoryType(con, param, sa);
	    try {
		Vector data = new Vector();
		data.addElement("categoryTypePD");
		data.addElement(categoryTypePD);
		pd.addRow(data);
		data = new Vector();
		data.addElement("categoryPD");
		data.addElement(categoryPD);
		pd.addRow(data);
	    }
	    catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    try {
		msg.beforeFirst();
		while(msg.next()){
		    pd.addRow(msg.getRow());
		}
	    }
	    catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    return(pd);
	}
        
	// The assignment change runs first, then getRoster. For commit, update and delete modes
	// getRoster sees the unchanged mode, switches it to recalcGradeBook and re-enters getData, so
	// grades are recalculated before the roster is built. The duplicate modes are not in that
	// redirect list and get a plain roster. Message rows always come after the roster rows.
	if ( mode.equals("commitAssignment") | 
             mode.equals("updateAssignmentArray") | 
	     mode.equals("deleteAssignment") |
	     mode.equals("deleteAssignmentArray") |
	     mode.equals("duplicateAssignment") |
	     mode.equals("duplicateAssignmentArray") ){
	    PamsData msg = grAssignmentManager.processAssignment(con, param, sa);
	    
	    PamsData pd = getRoster(con, param, sa);
	    
	    try{
   		msg.beforeFirst();
		while( msg.next() ) pd.addRow(msg.getRow());		
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	if ( mode.equals("arrangeAssignments") ){
	    // arrangeAssignments is not among the modes getRoster redirects, so the reorder is
	    // followed by a plain roster with no grade recalculation.
	    PamsData msg = grAssignmentManager.arrangeAssignments(con, param, sa);
	    
	    PamsData pd = getRoster(con, param, sa);
	    
	    try{
   		msg.beforeFirst();
		while( msg.next() ) pd.addRow(msg.getRow());
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	// Recalculates assignment grades and answers with the calculation messages plus only the
	// assignGradeMap row of a freshly built roster, so the client can refresh cells without
	// reloading the whole sheet.
	if ( mode.equals("showCalcGradeBook") ){

	    String version = formatData(param.get("version"),"");
	    String district = formatData(param.get("district"),sa.getDistrict());
	    String school = formatData(param.get("school"),sa.getSchool());
	    String year = formatData(param.get("year"),sa.getCurrentYear());
	    String section = formatData(param.get("section"),"SELECTION REQUIRED");

	    // A GradeManager already stored in param is reused, and only a new one gets the section
	    // from param. A reused one keeps whatever section it was given before, even if param
	    // "section" has changed since.
	    GradeManager gradeManager = (GradeManager) param.get("gradeManager");
	    if( gradeManager == null ){
		gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
		gradeManager.setSection( section );
		param.put("gradeManager",gradeManager);
	    }
	
	    PamsData msg = gradeManager.processAssignmentGrades( con, param, sa);
	    PamsData pd = new PamsData();

	    try{
   		msg.beforeFirst();
		while( msg.next() ) pd.addRow( msg.getRow() );
		
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    // The whole roster is built, but the loop keeps only the first row keyed "assignGradeMap"
	    // and stops there.
	    PamsData result = getRoster(con, param, sa);
	    
	    try{
   		result.beforeFirst();
		while( result.next() ){
		    Vector v = result.getRow();
		    if(v.elementAt(0).toString().equals("assignGradeMap")){
			pd.addRow( v );
			break;
		    }
		}
		
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    try{
   		pd.beforeFirst();
		while( pd.next() ) pd.getRow();		
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	// Same grade processing as showCalcGradeBook, but the answer holds only the message rows and
	// no roster data.
	if ( mode.equals("updateGradeBook") ){

	    String version = formatData(param.get("version"),"");
	    String district = formatData(param.get("district"),sa.getDistrict());
	    String school = formatData(param.get("school"),sa.getSchool());
	    String year = formatData(param.get("year"),sa.getCurrentYear());
	    String section = formatData(param.get("section"),"SELECTION REQUIRED");

	    GradeManager gradeManager = (GradeManager) param.get("gradeManager");
	    if( gradeManager == null ){
		gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
		gradeManager.setSection( section );
		param.put("gradeManager",gradeManager);
	    }
	
	    PamsData msg = gradeManager.processAssignmentGrades( con, param, sa);
	    PamsData pd = new PamsData();

	    try{
   		msg.beforeFirst();
		while( msg.next() ) pd.addRow( msg.getRow() );
		
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	// Grades are processed before getRoster runs, so the roster reflects the saved values.
	// getRoster does not redirect these two modes, so there is no second pass, and the messages
	// are appended after the roster rows.
	if ( mode.equals("commitGradeBook") | mode.equals("recalcGradeBook") ){

	    String version = formatData(param.get("version"),"");
	    String district = formatData(param.get("district"),sa.getDistrict());
	    String school = formatData(param.get("school"),sa.getSchool());
	    String year = formatData(param.get("year"),sa.getCurrentYear());
	    String section = formatData(param.get("section"),"SELECTION REQUIRED");
	    
	    GradeManager gradeManager = (GradeManager) param.get("gradeManager");
	    if( gradeManager == null ){
		gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
		gradeManager.setSection( section );
		param.put("gradeManager",gradeManager);
	    }
	    
	    PamsData msg = gradeManager.processAssignmentGrades( con, param, sa);
	    PamsData pd = getRoster(con, param, sa);

	    try{
   		msg.beforeFirst();
		while( msg.next() ) pd.addRow( msg.getRow() );
		
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	// Seating chart reads and writes are passed to grSeatingChartLogic unchanged and its result is
	// returned as is.
	if ( mode.equals("getDeskLocations") ){
	    PamsData pd = grSeatingChartLogic.getDeskLocations(con, param, sa);
	    return(pd);
	}
	
	if ( mode.equals("setDeskLocations") ){	    
	    PamsData pd = grSeatingChartLogic.setDeskLocations(con, param, sa);
	    return(pd);
	}
	
	// Wraps the student roster in a single ["studentsPD", table] row; the studentRoster branch
	// below does the same.
	if ( mode.equals("homeroomRoster") ){	    
	    
	    PamsData pd = new PamsData();
	    
	    PamsData studentsPD = grStudentRoster.getStudentRoster(con, param, sa);	   
	    
	    Vector data = new Vector();
	    data.addElement("studentsPD");
	    data.addElement( studentsPD );
	    
	    try{
		pd.addRow(data);
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	if ( mode.equals("studentRoster") ){	    
	    
	    PamsData pd = new PamsData();
	    
	    PamsData studentsPD = grStudentRoster.getStudentRoster(con, param, sa);	   
	    
	    Vector data = new Vector();
	    data.addElement("studentsPD");
	    data.addElement( studentsPD );
	    
	    try{
		pd.addRow(data);
	    }catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	    }
	    
	    return(pd);
	}
	
	// Returns a "walkResults" row only when there is an unviewed published result for the teacher.
	if ( mode.equals("checkWalkResults") ){
            return(checkWalkThruResults( con, param, sa));
	}	
    
	if ( mode.equals("getTermDates") ){    
	    return(getTermDates( con, param, sa));
	}	
    
	// Covers "roster" and every unrecognised mode.
	return( getRoster(con, param, sa) );
    }
    
    
    /**
     * Returns a one-row table with columns datefrom and datethru for param "termcode". Keys
     * missing from param become empty strings, the GradeManager is built without user, program or
     * version, and any exception is logged and leaves the table empty.
     */
    public static PamsData getTermDates(Connection con, HashMap param, secAdd sa){
	PamsData pd = new PamsData();
	try {
	    String district = "";
	    String school = "";
	    String year = "";
	    String termcode = "";
	    String section = "";
	    String grade = "";
	    
	    if( param.containsKey("district") )
		district = StringUtil.scrub( (String)param.get("district"));
	    if( param.containsKey("school") )
		school = StringUtil.scrub( (String)param.get("school"));
	    if( param.containsKey("year") )
		year = StringUtil.scrub( (String)param.get("year"));
	    if( param.containsKey("termcode") )
		termcode = StringUtil.scrub( (String)param.get("termcode"));
	    if( param.containsKey("section") )
		section = StringUtil.scrub( (String)param.get("section"));
	    if( param.containsKey("grade") )
		grade = StringUtil.scrub( (String)param.get("grade"));
	    
	    GradeManager gradeManager = new GradeManager(con, district, school, year, null, null, null) ;
	    gradeManager.setSection(section);
	    
	    // The schedule type is looked up for the grade from param, and it decides whether the term
	    // code below is remapped.
	    String schedtype = StringUtil.scrub( gradeManager.getScheduleType(grade) );
	    
	    // Under schedule type "9" the codes shift down one: P4 is looked up as P3, and P5 as P4.
	    // For example termcode "P5" returns the dates of marking period "P4". Other codes and
	    // other schedule types pass through unchanged.
	    if (schedtype.equals("9")) {
		if ( termcode.equals("P4") ) {
		    termcode="P3";
		}
		else if ( termcode.equals("P5") ) {
		    termcode="P4";
		}
	    }

	    
	    String datefrom = gradeManager.getMarkingPeriodFromDate(termcode);
	    String datethru = gradeManager.getMarkingPeriodThruDate(termcode);
	    
	    Vector header = new Vector(1,1);
	    header.addElement("datefrom");
	    header.addElement("datethru");
	    
	    Vector data = new Vector(1,1);
	    data.addElement(datefrom);
	    data.addElement(datethru);   
	
	    pd.set_HEADER(header);
	    pd.addRow(data);
	    
	    
	}catch(Exception e8){
	    miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic  getTermDates", e8.getMessage(), e8.getStackTrace());
	}
	
	return(pd);
    }
    
    
    /**
     * Thin wrappers over grAssignmentManager; getRoster sets param "orderby" just before it calls
     * getAssignments.
     */
    public static PamsData getCategories(Connection con, HashMap param, secAdd sa){
        return grAssignmentManager.getCategoriesPD(con, param, sa);
    }
    
    public static PamsData getCategoryType(Connection con, HashMap param, secAdd sa){
        return grAssignmentManager.getCategoryTypePD(con, param, sa);
    }
    
    public static PamsData getAssignments(Connection con, HashMap param, secAdd sa){
        return grAssignmentManager.getAssignmentsPD(con, param, sa);
    }
    
    /**
     * Builds the full gradebook view for one section and term. It loads assignments, categories
     * and stored assignment grades, then walks the student roster to build one display row per
     * student, filling any missing grade cells with blank records. It marks the grades of dropped
     * students, leaves out dropped students who have no grades, and then adds the section
     * settings, lock state, logins and pathways. The result is a list of [key, value] rows;
     * getData, fillGradeBookReport and the client look entries up by key, so renaming a key breaks
     * them.
     */
    public static PamsData getRoster(Connection con, HashMap param, secAdd sa){
	
	String mode = formatData(param.get("mode"),"roster");
	
	// Redirects assignment edits through a grade recalculation: mode becomes recalcGradeBook, and
	// getData then calls back here with that mode, so the recursion stops after one level. The
	// mode change stays in the caller's param.
	if ( mode.equals("commitAssignment") | mode.equals("updateAssignmentArray") | mode.equals("deleteAssignment") | mode.equals("deleteAssignmentArray") ){
	    param.put("mode","recalcGradeBook");
	    return(getData(con, param, sa));
	}
	    
        String gradePostType = "";
        String availableGradePostTypes = "";
        boolean gradePostingNotAllowed = false;
        gradeScaleUtility scaleUtil = null;
        boolean allowNegative = false;
	boolean isFourSemesterCourse = false;

	// useFirst builds student names from first, last and suffix for Thai-country users; every
	// other country uses the record's full name.
	boolean useFirst = sa!=null?sa.getCountry().equalsIgnoreCase("TH"):false;

        PCLDataLink dlink = new PCLDataLink(con);
        
        // The grade-description table is only loaded for Thai-country users; for everyone else
        // gradesPD stays empty and is never consulted.
        PamsData gradesPD = new PamsData();
        if (sa.getCountry().equalsIgnoreCase("TH"))
        {
            gradesPD = getThaiGradeDescriptions(dlink, sa);
        }
	PamsData pd = new PamsData();
	
	Vector header ;
	// These column lists must match the order of data.addElement calls in the student loop below.
	// The Thai layout adds roster id, nickname, room and gender; both layouts then get one column
	// per displayed assignment, plus ACTIVE_STATUS, STRECNUM and POINTS appended after the loop.
	if ( sa.getCountry().equalsIgnoreCase("TH") )
	{
		header = new Vector(Arrays.asList(new String[]{"sidno", "rosterid", "nickname", "studentname", "grade", "room",  "gender", "final"}));
	}
	else	
            header = new Vector(Arrays.asList(new String[]{"sidno" , "studentname", "grade", "final"}));
	PamsData categoryTypePD = getCategoryType(con, param, sa);

	PamsData categoryPD = getCategories(con, param, sa);
	
	// Left in the shared param after this call, so later handlers that receive the same map see
	// this ordering too.
	param.put("orderby","ORDER BY ORDER_INDEX, DATE_DUE, NAME");
	PamsData assignPD = getAssignments(con, param, sa);
	
	// Only assignments whose display flag is not "Y" become columns, and gradePostType ends up as
	// the grade type of the last such assignment. For example, with three shown assignments of
	// types A, A and B, it ends as B.
	try{
            assignPD.beforeFirst();
            while( assignPD.next() ){
		Vector vec = assignPD.getRow();
		assignmentRecord assign = (assignmentRecord)vec.elementAt(0);
		                
                if ( !assign.getDisplay().equals("Y")){
                    header.addElement( assign.getName() );
                    gradePostType = assign.getGrade_type();
                }
		
            }
	}catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", ex.getMessage(), ex.getStackTrace());
	}
	
	PamsData assignGradePD = GradeManager.getAssignmentGradesPD(con, param, sa);
	
	HashMap assignGradeMap = new HashMap();

	try{
            assignGradePD.beforeFirst();
            while( assignGradePD.next() ){
		Vector vec = assignGradePD.getRow();
		assignmentGradeRecord assignGrade = (assignmentGradeRecord)vec.elementAt(0);	
		// Keys are the trimmed student id, a hyphen and the assignment name, e.g. "12345-Quiz 1";
		// the student loop builds the same key to find each cell.
		assignGradeMap.put(assignGrade.getSidno().trim()+"-"+assignGrade.getAgassignname(), assignGrade);	
            }
	}catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", ex.getMessage(), ex.getStackTrace());
	}

	HashMap gradeMap = new HashMap();

	PamsData mainPD = new PamsData();
	mainPD.set_HEADER( header );
        String version = formatData(param.get("version"),"");
	String year = formatData(param.get("year"), sa.getCurrentYear());
	String district = formatData(param.get("district"), sa.getDistrict());
	String school = formatData(param.get("school"), sa.getSchool());
	String section = formatData(param.get("section"),"SELECTION REQUIRED");
	String term = formatData(param.get("term"),"SELECTION REQUIRED");
	String userLang = formatData(param.get("userLang"),"US");
        // A new GradeManager is always built here for this section, even when one already sits in
        // param. It replaces the stored one below, so later handlers in the same request use this
        // instance.
        GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
        gradeManager.setSection( section );
                        
        scaleUtil = gradeManager.getGradeScaleUtility();
        // With a custom scale, any grade type shorter than 36 characters is first replaced by the
        // manager's post type, and then cleared if that is still shorter than 36. For example,
        // type "A" becomes the manager's value if that has 36 or more characters, and ""
        // otherwise. An empty type makes _UUID fall back to the scale's default grade type.
        if ( scaleUtil.useCustomScale() && gradePostType.length() < 36 ) 
            gradePostType = gradeManager.getGradePostType();
        if ( scaleUtil.useCustomScale() && gradePostType.length() < 36 ) 
            gradePostType = "";
        String _UUID = gradePostType.isEmpty() ?scaleUtil.getDefaultGradeType():gradePostType;
                        
        // The list of available post types is only filled for custom scales, and falls back to the
        // scale default when the manager has none; it stays empty otherwise.
        if ( scaleUtil.useCustomScale() ) {
            availableGradePostTypes = gradeManager.getGradePostType();
            if (availableGradePostTypes.isEmpty())
                availableGradePostTypes = scaleUtil.getDefaultGradeType();
            
        }
                      
        gradePostingNotAllowed = gradeManager.noGradePostingAllowed(sa, new PCLDataLink(con), _UUID);

        allowNegative = gradeManager.allowNegative();

	isFourSemesterCourse = gradeManager.isBothTerms();
	
        String schoolname = gradeManager.getSchoolName();
	
	PamsData lockedPD = new PamsData();
	// When the term is locked, the message holds a fixed code with the term in brackets, and
	// lockedPD gets that one row; an unlocked term leaves lockedPD empty.
	String lockedMessage = gradeManager.isTermLocked(term)?"m000259["+term+"]":"";
	
	try{	    
	    if( !(lockedMessage.isEmpty()) ){
		Vector data = new Vector();		
		data.addElement(lockedMessage);		
		lockedPD.addRow(data);
	    }
	}catch(Exception e){
	    miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	}
	
	 
	    
	// Stored before the roster and the per-student grade helpers are called, since both receive
	// param.
	param.put("gradeManager", gradeManager);
	
	PamsData studentsPD = grStudentRoster.getStudentRoster(con, param, sa);

	try{
            studentsPD.beforeFirst();
            while( studentsPD.next() ){

                Vector data = new Vector(1,1);
                Vector vec = studentsPD.getRow();
                studentRecord student = (studentRecord)vec.elementAt(0);
                // A missing second column counts as "DROPPED", so such a student is treated like a
                // dropped one when grades are checked below.
                String status = formatData( vec.elementAt(1),"DROPPED" );
                
                // The first element of the returned data vector is taken as the student's term
                // grade record, and it supplies the final column.
                grAllStudentGrades asg = new grAllStudentGrades(con, sa, student, 4, param);
                Vector gradeData = asg.getDataVector();
                gradeRecord grade = (gradeRecord)gradeData.elementAt(0);
                
		// Only active students of a section with a teacher get this school and section
		if( !status.equals("DROPPED") && !gradeManager.getTeacherName().isEmpty() ){
		    grade.setSchool(school);
		    grade.setSectionId(section);
		}
                                
            	// gradeMap uses the id exactly as the record returns it, while assignGradeMap keys
            	// use the trimmed id; fillGradeBookReport looks students up in gradeMap the same
            	// untrimmed way.
            	gradeMap.put(student.getStsidno(), grade);
           
                data.addElement(formatData(student.getStsidno(),""));
		
		if ( sa.getCountry().equalsIgnoreCase("TH") ){
			data.addElement(formatData(student.getStrosterid(),""));
                	data.addElement(formatData(userLang.equalsIgnoreCase("TH") ? student.getStaliasmidname() : student.getStmidname(),""));
		}
                data.addElement( formatName(useFirst, userLang, student) );
                // Thai-country rows show the grade's description from the sponsor table; see
                // getThaiGradeDesc for how the text is split by language.
                data.addElement( sa.getCountry().equalsIgnoreCase("TH") ? getThaiGradeDesc(gradesPD, userLang, formatData(student.getStgrade(),"")) : formatData(student.getStgrade(),"") );
	
		if ( sa.getCountry().equalsIgnoreCase("TH") ){
			data.addElement( formatData(student.getStcgrade(),"") ); //room
			data.addElement( formatData(student.getStgender(),"") ); //gender
		}
                // Final column: Thai-country sections whose display format is "N" show the grade
                // points, and everything else shows the adjusted value.
                data.addElement( formatData( sa.getCountry().equalsIgnoreCase("TH") && gradeManager.getGradeDisplayFormat().equals("N") ? grade.getPoints() : grade.getAdjustedValue(),"") );
                
                // Applies the same display-flag filter used for the header, so each value lands
                // under its own assignment column.
                int assignCount = assignPD.getRowCount();
		boolean noGrades = true;
		HashMap tmpAssignGrade = new HashMap();
                for( int index = 0; index < assignCount; index++){
                    Vector v = assignPD.getRow(index);
                            assignmentRecord assign = (assignmentRecord) v.elementAt(0);
                            if ( !assign.getDisplay().equals("Y")){ 
                    assignmentGradeRecord record = (assignmentGradeRecord) assignGradeMap.get(formatData(student.getStsidno(),"")+"-"+assign.getName());
			
		    // Remembers every key this student touches, even when no record exists, so the keys
		    // can all be removed if the student is dropped from the view.
		    tmpAssignGrade.put(formatData(student.getStsidno(),"")+"-"+assign.getName(),record);
        
                    // Creates a blank record from the assignment and student fields and stores it
                    // in the map, so the client receives a record for every student and assignment
                    // pair.
                    if( record == null ){
                        record = new assignmentGradeRecord();
                        record.setAgassignname(assign.getName());
                        record.setAgdistrict(assign.getDistrict());
                        record.setAgschool(assign.getSchool());
                        record.setAgyear(assign.getYear());
                        record.setAgfname(student.getStfname());
                        record.setAglname(student.getStlname());
                        record.setAgmidname(student.getStmidname());
                        record.setAgsuffix(student.getStsuffix());
                        record.setAssign_recnum(assign.getRecnum());
                        record.setMarking_period(assign.getMarking_period());
                        record.setSection(assign.getSection());
                        record.setSidno(student.getStsidno());
                        record.setAgassignuuid(assign.getAssignuuid());
                        
                        assignGradeMap.put(formatData(student.getStsidno(),"")+"-"+assign.getName(),record);
                    }

			// Each dropped student's grade record not yet marked "D" is marked, passed through
			// param "assignmentGradeRecord" and written via updateDroppedAssignmentGrade; clearing
			// the dirty flag afterwards keeps it from being saved a second time.
			if( status.equals("DROPPED") && record != null ){
			    if( !record.getDropped().equals("D") ){
				record.setDropped("D");
				param.put("assignmentGradeRecord", record);
				GradeManager.updateDroppedAssignmentGrade(con, param, sa, false);
				record.isDirty(false);
			    }
			}
                                                        
                           // Uses the same Thai/"N" rule as the final column: base value in that
                           // case and adjusted value otherwise. Any non-empty cell marks the
                           // student as having grades.
                           String adjustedValue = record!=null? sa.getCountry().equalsIgnoreCase("TH") && gradeManager.getGradeDisplayFormat().equals("N") ? record.getBase_value() : record.getAdjusted_value() :"";
                        
			if( !adjustedValue.isEmpty() )
			    noGrades = false;
				
                        data.addElement(adjustedValue );
                            }            
                }
		
		// These three trailing values line up with the ACTIVE_STATUS, STRECNUM and POINTS headers
		// added after the loop.
		data.addElement(status);
		data.addElement(student.getRecnum());
		String points = gradeManager.getPoints( student.getStsidno(), term );
		// Turns the comma pair from getPoints into a slash pair, e.g. "12.5,20.0" becomes
		// "12.5/20.0"; a null becomes "0.0/0.0".
		points = points!=null?points.replace(',','/'):"0.0/0.0";
		data.addElement(points);
		
		// A dropped student with no grade values is cut from studentsPD itself, and the cursor
		// steps back one row so the next call to next() lands on the row that moved into the freed
		// slot. That student's keys are then removed from assignGradeMap, synthesized blanks
		// included. Everyone else gets a row in mainPD.
		if( status.equals("DROPPED") & noGrades ){
		    // Remove dropped students that have no assignment grades
		    int deleteIndex = studentsPD.getCurrentRow();
		    studentsPD.get_ROWS().removeElementAt( deleteIndex );
		    studentsPD.setRow(deleteIndex - 1 );
		    
		    Set setupKeys = tmpAssignGrade.keySet();
		    Iterator It = setupKeys.iterator();
		    while ( It.hasNext() ){
			String myKey = It.next().toString();
			assignGradeMap.remove(myKey);
		    }
		}
		else
		    mainPD.addRow(data);
	    }
            
 	}catch(Exception ex){
	    ex.printStackTrace();
	    miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", ex.getMessage(), ex.getStackTrace());
	}
	
        // With no students and at most four headers (the non-Thai base columns and no
        // assignments), nine placeholder columns "1" to "9" are added. For example, an empty new
        // section still shows a grid of nine columns.
        if( studentsPD.getRowCount() < 1 && mainPD.getHeaderCount() < 5 ){
            for(int i = 1; i < 10; i++){ mainPD.get_HEADER().addElement( String.valueOf(i) ); }
        }
        mainPD.get_HEADER().addElement("ACTIVE_STATUS");
        mainPD.get_HEADER().addElement("STRECNUM");
        mainPD.get_HEADER().addElement("POINTS");
		
    	String perms = "NA";
        //add student login to the gradesheet student table
    	HashMap stuloginHM = getStudentLogin(con, param, sa, studentsPD);
        
        //get student pathways to tooltip
        HashMap studentPathways = getStudentPathways(con, param, sa, studentsPD);
    	
        // Missing permissions default to "NA". Read-write access drops to read-only when the
        // GradeManager reports a remote call.
        perms = formatData( param.get("permissions"),"NA" );
        
        if( perms.equalsIgnoreCase("RW") && gradeManager.isRemoteCall() )
            perms="RO";
            
	// Output keys, in order: assignPD, categoryTypePD, categoryPD, assignGradeMap, gradeMap,
	// studentsPD, curriculumFile, permissions, lockedPD, gradePostType, availableGradePostTypes,
	// gradePostingNotAllowed, scaleUtil, allowNegative, isFourSemesterCourse, schoolname, mainPD,
	// stuloginHM, studentPathways. Consumers match rows by key, not by position.
	try{
	    Vector data = new Vector();
	    data.addElement("assignPD");
	    data.addElement( assignPD );
	    pd.addRow(data);

	    data = new Vector();
	    data.addElement("categoryTypePD");
	    data.addElement(categoryTypePD);
	    pd.addRow(data);

	    data = new Vector();
	    data.addElement("categoryPD");
	    data.addElement(categoryPD);
	    pd.addRow(data);

	    data = new Vector();
	    data.addElement("assignGradeMap");
	    data.addElement(assignGradeMap);
	    pd.addRow(data);

	    data = new Vector();
	    data.addElement("gradeMap");
	    data.addElement(gradeMap);
	    pd.addRow(data);

	    data = new Vector();
	    data.addElement("studentsPD");
	    data.addElement(studentsPD);
	    pd.addRow(data);
	    
	    data = new Vector();
	    data.addElement("curriculumFile");
	    data.addElement(gradeManager.getCurriculumFile() );
	    pd.addRow(data);
	    
	    data = new Vector();
	    data.addElement("permissions");
	    data.addElement(perms);
	    pd.addRow(data);
	    
	    data = new Vector();
	    data.addElement("lockedPD");
	    data.addElement(lockedPD);
	    pd.addRow(data);	    	    	    
            
            data = new Vector();
            data.addElement("gradePostType");
            data.addElement(gradePostType);
            pd.addRow(data);
            
            data = new Vector();
            data.addElement("availableGradePostTypes");
            data.addElement(availableGradePostTypes);
            pd.addRow(data);
            
            data = new Vector();
            data.addElement("gradePostingNotAllowed");
            data.addElement(gradePostingNotAllowed);
            pd.addRow(data);
            
            data = new Vector();
            data.addElement("scaleUtil");
            data.addElement(scaleUtil);
            pd.addRow(data);
            
            data = new Vector();
            data.addElement("allowNegative");
            data.addElement(allowNegative);
            pd.addRow(data);
            
            data = new Vector();
            data.addElement("isFourSemesterCourse");
            data.addElement(isFourSemesterCourse);
            pd.addRow(data);
            data = new Vector();
            data.addElement("schoolname");
            data.addElement(schoolname);
            pd.addRow(data);
	    
	    data = new Vector();
	    data.addElement("mainPD");
	    data.addElement(mainPD);
	    pd.addRow(data);
	    
	    data = new Vector();
	    data.addElement("stuloginHM");
	    data.addElement(stuloginHM);
	    pd.addRow(data);
            
            data = new Vector();
	    data.addElement("studentPathways");
	    data.addElement(studentPathways);
	    pd.addRow(data);

	}catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
	}
	
	return(pd);
    }
    
    
    /**
     * Finds the row whose trimmed Code equals grade and splits its Comment at the first "G". Thai
     * users get the text before it and others get the text from "G" on; for Comment "abc Gxyz", TH
     * gives "abc" and others "Gxyz". When no row matches, the result is "". A Comment with no "G"
     * makes substring throw, and the catch returns the whole Comment. When the table cannot be
     * positioned, the grade is returned as given.
     */
    private static String getThaiGradeDesc(PamsData gradesPD, String userLang, String grade)
    {
        String value = grade;
        try
        {    
          if (gradesPD.beforeFirst()) {
            while (gradesPD.next()) {
              
              value = gradesPD.getString("Code")!=null?gradesPD.getString("Code").trim():"";
                
              if (value.equals(grade)){
                  value = gradesPD.getString("Comment")!=null?gradesPD.getString("Comment").trim():"";
                  int index = userLang.equalsIgnoreCase("TH")?0:value.indexOf("G");
                  int end = userLang.equalsIgnoreCase("TH")?value.indexOf("G"):value.length();
                  value = value.substring(index, end);
                  break;
              }else
                value = "";
            }
          }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return value.trim();
    }

    /**
     * Loads the "sponsor_gds" lookup, renames its columns to Code and Comment for
     * getThaiGradeDesc, and puts a blank row first. Because Code " " trims to "", an empty grade
     * matches that row.
     */
    private static PamsData getThaiGradeDescriptions(PCLDataLink dlink, secAdd sa){
        PamsData pd = new PamsData();
        
        manReader mr = new manReader(sa, dlink);
        
        pd = mr.getPamsData("sponsor_gds");
        
        Vector headerV = new Vector(1,1);
    
        headerV.addElement("Code");
        headerV.addElement("Comment");
   
        
        pd.set_HEADER(headerV);
        
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");
        pd.get_ROWS().insertElementAt((Object)r, 0);
        
        return pd;
    }
    
    
    /**
     * For Thai-country users the name is "first last" with ", suffix" added when a suffix exists,
     * taken from the alias fields when the user language is TH. Everyone else gets the record's
     * full name.
     */
    private static String formatName(boolean useFirst, String userLang, studentRecord student)
    {
        String fullName = "";
        
        if (useFirst)
        {
            
            String fname = formatData(userLang.equalsIgnoreCase("TH")?student.getStaliasfname():student.getStfname(), "");
            String lname = formatData(userLang.equalsIgnoreCase("TH")?student.getStaliaslname():student.getStlname(), "");
            String suffix = formatData(userLang.equalsIgnoreCase("TH")?student.getStaliassuffix():student.getStsuffix(), "");
            fullName += fname + " " + lname;
            if (!suffix.equals(""))
                fullName += ", " + suffix;

        }
        else
            fullName = formatData(student.getFullName(), "");
            
            return fullName;
    }

    /**
     * Returns the trimmed, scrubbed text of object, or of sub when object is null, or "" when both
     * are null; callers rely on it never returning null.
     */
    private static String formatData(Object object, Object sub) {
        String value = object!=null?object.toString().trim():sub!=null?sub.toString().trim():"";
        return (StringUtil.scrub(value));
    }

    /**
     * Runs one query for a published, not yet viewed walk-through result for the teacher in param
     * "teacherid", defaulting to "". The answer holds one ["walkResults", TRUE] row when such a
     * row exists and is empty otherwise, and query errors are logged and also give an empty
     * answer.
     */
    private static PamsData checkWalkThruResults(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        
        
        
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String teacherid = formatData(param.get("teacherid"), "");
        
        try{
            String sql = "select * from walkresults where wrdistrict = ? and wrschool = ? and wrstaffid = ? "+
                "and wrpublish = true and wrvieweddate is null limit 1";
            miscLogFile.log(sa.getUserName(), "<grGradebookLogic>", "checkWalkThruResults:"+sql);
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, district);
            pstmt.setString(2, school);
            pstmt.setString(3, teacherid);
            ResultSet rs = null;
            rs = pstmt.executeQuery();
            if( rs.last() ){
                Vector data = new Vector();
                data.addElement("walkResults");               
                data.addElement(Boolean.TRUE);
                
                pd.addRow(data);
            }            
            pstmt.close();
        }
        catch( Exception e ){
            miscLogFile.logStackTrace(sa.getUserName(), "grGradebookLogic", e.getMessage(), e.getStackTrace());
        }
        
        
        return pd;
        
    }
    /**
     * Builds a map from student id to a three-element vector: diploma path descriptions, career
     * option and IBC descriptions. The path codes come from isInCodeStore over the school calendar
     * window. Career option and IBC come from the latest vocational row up to the year, and the
     * IBC codes are taken from the document archive instead when the district has the DOC product
     * active.
     */
    private static HashMap getStudentPathways(Connection con, HashMap param, secAdd sa, PamsData studentsPD) {
                
        HashMap studentPathways = new HashMap();
        
        PCLDataLink dlink = new PCLDataLink(con);
        
        String district = formatData(param.get("district"), sa.getDistrict());
        String school = formatData(param.get("school"), sa.getSchool());
        String year = formatData(param.get("year"), sa.getCurrentYear());
        // The grade defaults to "12" and is only used to pick the school calendar whose start and
        // end dates bound the code lookup.
        String grade = formatData(param.get("grade"), "12");
        
        PamsData ibcPD = getIBC(dlink, sa, year);
        PamsData diplomaPathPD = getDiplomaPath(dlink, sa);
        PamsData careerOptionPD = getCareerOption(dlink, sa);

        
        StringBuffer sidnoList = new StringBuffer();
        
        try{
            studentsPD.beforeFirst();
            while( studentsPD.next() ){
                Vector vec = studentsPD.getRow();
                studentRecord student = (studentRecord)vec.elementAt(0);
                sidnoList.append((sidnoList.length()>0)?","+student.getStsidno():student.getStsidno());
                
            }
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), "getStudentPathways", ex.getMessage(), ex.getStackTrace());
        }


        SchoolCalendar cal = new SchoolCalendar(con, district, school, year, grade);
        // Looks up "SPEC" codes from the fixed list for every student in the comma-joined id list
        // at once, and getCodes then reads them back per student.
        isInCodeStore inSpec = new isInCodeStore(cal.getSchoolStartDate(), cal.getSchoolEndDate(), con, 
                district, "SPEC", sidnoList.toString(), 
                "'COD','COJ','CO4','COB','CT4','CTU','CJA','CCA'");

        String productSQL = "";
        ResultSet prodRS = null;        
        boolean useDAS = false;
        
        // useDAS becomes true if any products row for the district is named DOC with status
        // ACTIVE. Any failure here is ignored and leaves useDAS false.
        try{
            productSQL = "Select * from products where prdistrict=?";
            PreparedStatement prodPS = dlink.prepareStatement(productSQL, false);
            prodPS.setString(1, district);
            prodRS = prodPS.executeQuery();
            
            if( prodRS.first() ){
                prodRS.beforeFirst();
                while( prodRS.next() ){
            	    String name = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(prodRS.getString("prname"));
                    String status = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(prodRS.getString("prstatus"));
                    Date datefrom = prodRS.getDate("prdatefrom");
                    Date dateto = prodRS.getDate("prdateto");
                    
                    if( name.equals("DOC") && status.equals("ACTIVE") )
                        useDAS=true;
                                                    
                }
            }
            prodRS.close(); prodRS = null;
            prodPS.close();
        }catch(Exception e){}
        
        try{
            
            studentsPD.beforeFirst();
            while( studentsPD.next() ){
                Vector vec = studentsPD.getRow();
                
                studentRecord student = (studentRecord)vec.elementAt(0);
                
                String code = "";
                try {
                    code = inSpec.getCodes(student.getStsidno());
                }catch( Exception e ) { e.printStackTrace(); }
                
                StringBuffer pathDescB = new StringBuffer();
                
                // Every code, including the empty string that an empty code list splits into, is
                // passed through setCodeDescription; entries after the first are joined with ", ".
                String[] pathArray = code.split(",");
                for( String pathArray1 : pathArray){
                    if(pathDescB.length() > 0){
                        pathDescB.append(", ");
                        pathDescB.append(setCodeDescription(diplomaPathPD, pathArray1));
                    }else{
                        pathDescB.append(setCodeDescription(diplomaPathPD, pathArray1));
                    }
                }
                
                // Ordered by voyear, so rs.last() reads the latest vocational row with voyear up
                // to the requested year. A student with no row keeps empty career option and IBC
                // values, and SQL errors are silently skipped.
                String sql = "select vocareeroption, voibc from vocational where voyear <= ? and vodistrict = ? "+
                        "and vosidno = ? order by voyear";
                        miscLogFile.log(sa.getUserName(), "<grGradebookLogic>", "student vocational query:"+sql);
                        
                        String careerOption = "";
                        String IBCList = "";

                        ResultSet rs = null;
                        
                        try
                        {
                            PreparedStatement vocPS = dlink.prepareStatement(sql, false);
                            vocPS.setString(1, year);
                            vocPS.setString(2, district);
                            vocPS.setString(3, student.getStsidno());
                            rs = vocPS.executeQuery();
                            if (rs.last())
                            {
                                careerOption = setCodeDescription(careerOptionPD, StringUtil.scrub(rs.getString("vocareeroption")));
                                if(useDAS)
                                    IBCList = getIBCDAS(district, student.getStsidno(), dlink, sa);
                                else
                                    IBCList = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("voibc"));
                            }
                            vocPS.close();
                            
                        }catch (SQLException e) {
                        }
                        
                        StringBuffer ibcDescB = new StringBuffer();
                        
                        // An empty IBC list splits into one empty code, which matches the blank
                        // lookup row; each code becomes "code description", joined with ", ".
                        String[] ibcArray = IBCList.split(",");
                        for( String ibcArray1 : ibcArray){
                            if(ibcDescB.length() > 0){
                                ibcDescB.append(", ");
                            }
                            ibcDescB.append(setCodeDescription(ibcPD, ibcArray1));
                        }
                
                Vector v = new Vector();
                v.addElement(pathDescB.toString());
                v.addElement(careerOption);
                v.addElement(ibcDescB.toString());
                
                studentPathways.put(student.getStsidno(), v);
            }
            
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), "getStudentPathways", ex.getMessage(), ex.getStackTrace());
        }
        
        return studentPathways;
    }
    
    
    /**
     * Returns "code description" for the first row whose trimmed Code equals code, and just the
     * code when nothing matches; the result is scrubbed.
     */
    private static String setCodeDescription(PamsData pd, String code)
    {
        String desc = "";
        try
        {    
          if (pd.beforeFirst()) {
            while (pd.next()) {
                desc = pd.getString("Code")!=null?pd.getString("Code").trim():"";
                    
              if (desc.equals(code)){
                  desc = pd.getString("Comment")!=null?pd.getString("Comment").trim():"";
                  break;
              }else
                desc = "";
            }
          }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(code + " " +desc);
    }
    /**
     * Collects the distinct document codes filed for the student under archive categories flagged
     * as IBC for the student menu, joined with commas and skipping blanks. Errors are logged and
     * give whatever was gathered so far.
     */
    private static String getIBCDAS(String district, String sidno, PCLDataLink dlink, secAdd sa ) {
        String result = "";
        try{
            String dasSql = "select distinct dfcode from docarchivefs where dfdistrict=? and dfidno=? and dfcatuuid in "+
                            " (select distinct dauuid from docarchive where damenu='student' and daisibc is true and dadistrict=?)";

            PreparedStatement dasPS = dlink.prepareStatement(dasSql, false);
            dasPS.setString(1, district);
            dasPS.setString(2, sidno);
            dasPS.setString(3, district);
            ResultSet dasrs = dasPS.executeQuery();
            if( dasrs.first() ){
                dasrs.beforeFirst();
                while( dasrs.next()){
                    String num = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(dasrs.getString("dfcode"));
                    if( !num.equals("")) {
                        if( result.equals("")) result = num;
                        else result = result+","+num;
                    }
                }
            }
            dasrs.close();
            dasPS.close();
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), "<grGradebookLogic>", "Error: getIBCDAS()", e.getStackTrace());
        }
        
        return result;
    }
    /**
     * Loads the "sped1" lookup with the same Code/Comment header and leading blank row as the
     * other lookup tables.
     */
    private static PamsData getDiplomaPath(PCLDataLink dlink, secAdd sa)
    {
        PamsData pd = new PamsData();
        
        manReader mr = new manReader(sa, dlink);
        
        pd = mr.getPamsData("sped1");
        
        Vector headerV = new Vector(1,1);
    
        headerV.addElement("Code");
        headerV.addElement("Comment");
   
        
        pd.set_HEADER(headerV);
        
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");
        pd.get_ROWS().insertElementAt((Object)r, 0);
        
        return pd;
    }
    /**
     * Loads "career_option_codes" the same way; the blank first row lets an empty career option
     * resolve to an empty description.
     */
    private static PamsData getCareerOption(PCLDataLink dlink, secAdd sa)
    {
        PamsData pd = new PamsData();
        
        manReader mr = new manReader(sa, dlink);
        
        pd = mr.getPamsData("career_option_codes");
        
        Vector headerV = new Vector(1,1);
    
        headerV.addElement("Code");
        headerV.addElement("Comment");
   
        
        pd.set_HEADER(headerV);
        
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");
        pd.get_ROWS().insertElementAt((Object)r, 0);
        
        return pd;
    }
    /**
     * Picks the IBC table by comparing the parsed year number: above 1617 uses ibc_cert_2017,
     * exactly 1617 uses ibc_cert_2016, 1416 to 1616 uses ibc_cert_2015, and anything lower uses
     * ibc_cert. For example "1718" selects ibc_cert_2017 and "1415" selects ibc_cert. An empty or
     * non-numeric year also selects ibc_cert_2017.
     */
    private static PamsData getIBC(PCLDataLink dlink, secAdd sa, String _YEAR)
    {
        PamsData pd = new PamsData();
        
        manReader mr = new manReader(sa, dlink);
        
        if(!_YEAR.equals("")){
            try{
                int year = Integer.parseInt(_YEAR);
                if(year > 1617){
                    pd = mr.getPamsData("ibc_cert_2017");
                }else if( year==1617 ){
                    pd = mr.getPamsData("ibc_cert_2016");
                }else if ( year > 1415 && year < 1617 ){
                    pd = mr.getPamsData("ibc_cert_2015");
                }else{
                    pd = mr.getPamsData("ibc_cert");
                }
            }catch(Exception e){ 
                pd = mr.getPamsData("ibc_cert_2017"); 
            }
        }else{
             pd = mr.getPamsData("ibc_cert_2017");
        }
        
        
        Vector headerV = new Vector(1,1);
    
        headerV.addElement("Code");
        headerV.addElement("Comment");
   
        
        pd.set_HEADER(headerV);
        
        Vector r = new Vector();
        r.addElement(" ");
        r.addElement("");
        pd.get_ROWS().insertElementAt((Object)r, 0);
        
        return pd;
    }

    /**
     * Maps each student id to its login username for the district, with one query for the whole
     * roster. With no students the query is skipped, and if the query fails the map comes back
     * empty.
     */
    public static HashMap getStudentLogin(Connection con, HashMap param, secAdd sa, PamsData studentsPD){
    	String district = formatData(param.get("district"), sa.getDistrict());
    	PCLDataLink dlink = new PCLDataLink(con);
        HashMap stuloginHM = new HashMap();
        String stusidnos = "";
        try{
            studentsPD.beforeFirst();
            while( studentsPD.next() ){
		Vector vec = studentsPD.getRow();
		studentRecord student = (studentRecord)vec.elementAt(0);
                stusidnos = stusidnos + StringUtil.scrub(student.getStsidno())+",";
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), "<grGradebookLogic>", "Error: getStudentLogin()-0", e.getStackTrace());
            e.printStackTrace();
        }
        String sql = "";
        if(!stusidnos.equals("") && stusidnos.length()>0){
            // The ids were gathered as "A,B," so the text up to the last comma is kept ("A,B"),
            // then formatCSV shapes it for the IN list in the query.
            stusidnos = StringUtil.formatCSV(StringUtil.scrub(stusidnos.substring(0, stusidnos.lastIndexOf(","))));
            sql = "select slusername, slsidno from stulogin where sldistrict = ? and slsidno in ("+stusidnos+") ";
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            miscLogFile.log(sa.getUserName(), "<grGradebookLogic>", "student login query:" + sql); 
            
            try {
                pstmt = dlink.prepareStatement(sql, false);
                pstmt.setString(1, district);
                rs = pstmt.executeQuery();
            }catch (Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), "<grGradebookLogic>", "Error: getStudentLogin()-1", e.getStackTrace());
            }
            try{
                rs.beforeFirst();
                while (rs.next()){
                    Vector data = new Vector(1,1);
                    String slusername = StringUtil.scrub(rs.getString("slusername"));
                    String slsidno = StringUtil.scrub(rs.getString("slsidno"));
                    stuloginHM.put(slsidno, slusername);
                }
            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), "<grGradebookLogic>", "Error: getStudentLogin()", e.getStackTrace());
            }finally{
                try{ if( rs != null ) rs.close(); }catch(Exception e){}
                try{ if( pstmt != null ) pstmt.close(); }catch(Exception e){}
            }
        }
        return stuloginHM;
    
    
    
    }
    
    /**
     * Fills the report header, title, version and a timestamped FileName in param from
     * CurriculumChecklist, and returns that checklist's header and rows as the table.
     */
    public static PamsData getCurriculumChecklist(Connection con, HashMap param, secAdd sa)
    {
	String district = formatData(param.get("district"), sa.getDistrict());
	String school = formatData(param.get("school"), sa.getSchool());
	String year = formatData(param.get("year"), sa.getCurrentYear());
	String section = formatData(param.get("section"), "");
	
	PamsData pd = new PamsData();
	
	CurriculumChecklist ccl = new CurriculumChecklist(sa, con, district, school, year, section);

	param.put("Header.Title", "Curriculum Checklist");
	
	param.put("Header.TopLeft", district + school + " " + ccl.getSchoolName());
	param.put("Header.MiddleLeft", ccl.getTeacherName() );
	param.put("Header.BottomLeft", ccl.getCoursePeriod() + " " + ccl.getCourseName());
	
	param.put("Header.MiddleRight",  "Year: " + year );
	param.put("Header.BottomRight", "Section: " + section );
	param.put("FileName", "CurriculumCheckList" + getTimeStamp(con) + ".pdf");

        	
	param.put("Header.SubTitle",ccl.getTitle());
	param.put("VERSION",ccl.getSource() + " v" + ccl.getVersion());
	pd.set_HEADER(ccl.getHeaderVector());
	pd.set_ROWS(ccl.getDataVector());
	
	return pd;
    }
    
    
    
    /**
     * Builds the print roster for one section between param "fromdate" and "thrudate". Both must
     * be Date objects: a missing date throws inside the try, which leaves the report with its
     * header and no rows.
     */
    public static PamsData getAttendanceRollBook(Connection con, HashMap param, secAdd sa){

	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	
	String version = formatData(param.get("version"),"");
	String district = formatData(param.get("district"),sa.getDistrict());
	String school = formatData(param.get("school"),sa.getSchool());
	String year = formatData(param.get("year"),sa.getCurrentYear());
	String section = formatData(param.get("section"),"");

        Date fDate = (Date)param.get("fromdate");
	Date tDate = (Date)param.get("thrudate");

	GradeManager gradeManager = (GradeManager) param.get("gradeManager");
	if( gradeManager == null ){
	    gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
	    gradeManager.setSection( section );
	    param.put("gradeManager",gradeManager);
	}
	param.put("FileName", "AttendanceRollBook" + getTimeStamp(con) + ".pdf");
	
	PamsData pd = new PamsData();
	Vector printHeader = new Vector(Arrays.asList(new String[]{"TEACHER", "SECTION", "PERIOD", "SIDNO","STUDENTS", "WEEK", "MON","TUE","WED","THU","FRI","SAT"}));
 	Vector printData = new Vector();
	try{
	    AttendanceRollBook arb = new AttendanceRollBook(sa);
	    // AttendanceRollBook receives a list of section descriptors, each in the order teacher,
	    // grade level, class period, course name and section id; only the current section is sent.
	    Vector sections = new Vector();
	    Vector sect = new Vector();
	    sect.addElement(gradeManager.getTeacherName());
	    sect.addElement(gradeManager.getGradeLevel());
	    sect.addElement(gradeManager.getClassPeriod());
	    sect.addElement(gradeManager.getCourseName());
	    sect.addElement(gradeManager.getSection());
	    sections.add(sect);

            printData = arb.getPrintRoster( con , district, school, year, sdf.format(fDate), sdf.format(tDate), sections);

	    param.put("DistrictName",district);
	    param.put("SchoolName",school + " " + gradeManager.getSchoolName());
	    param.put("DATE_RANGE", sdf.format(fDate) + " - " + sdf.format(tDate));
	    param.put("VERSION","");
	    
 	}catch( Exception jre ){
	    jre.printStackTrace();
	}
	
	// Removing the cached manager keeps later calls that share this param from reusing one bound
	// to this section.
	param.remove("gradeManager");
	
	pd.set_HEADER(printHeader);
	pd.set_ROWS(printData);
	return pd;
    }
    
    /**
     * Copies course, school, teacher and period from StudentPermissions into the report header
     * parameters and returns its header and rows.
     */
    public static PamsData getStudentPermissions(Connection con, HashMap param, secAdd sa){
	    
	String district = formatData(param.get("district"),sa.getDistrict());
	String school = formatData(param.get("school"),sa.getSchool());
	String year = formatData(param.get("year"),sa.getCurrentYear());
	String section = formatData(param.get("section"),"");
	PamsData pd = new PamsData();
	    
	StudentPermissions sp = new StudentPermissions(con, param, district, school, year,section,"1");

	    param.put("Header.Title", "Student Permissions");
	    param.put("Header.SubTitle",sp.getCourseName());
	    param.put("Header.TopLeft", district + school + " " + sp.getSchoolName());
	    param.put("Header.MiddleLeft", sp.getTeacherName());
	    param.put("Header.BottomLeft", "Period: " + sp.getClassPeriod());
	    param.put("Header.MiddleRight",  "Year: " + year );
	    param.put("Header.BottomRight", "Section: " + section );
	    param.put("FileName", "StudentPermissions" + getTimeStamp(con) + ".pdf");
    
	    pd.set_HEADER(sp.getHeaderVector());
	    pd.set_ROWS(sp.getDataVector());

	return pd;
    }
    
    /**
     * Builds the term grade report from SectionTermGrades. Param "predicted" chooses projected or
     * recorded titles, and only the recorded report gets the Thai labels and the record-date
     * formatting. The term must have at least three characters, because its third character seeds
     * the semester number.
     */
    public static PamsData getTermGradesReport(Connection con, HashMap param, secAdd sa){

	String version = formatData(param.get("version"),"");
	String district = formatData(param.get("district"), sa.getDistrict() );
	String school = formatData(param.get("school"),sa.getSchool());
	String year = formatData(param.get("year"),sa.getCurrentYear());
	String teacher = formatData(param.get("teacher"),"");
	String section = formatData(param.get("section"), "" );
        String course = formatData(param.get("course"), "" );
	
	// Stays null when param has no "sidno" and is passed to SectionTermGrades that way.
	String sidno = param.get("sidno")!=null?( (String) param.get("sidno") ).trim():null;
	
	GradeManager gradeManager = (GradeManager) param.get("gradeManager");
	if( gradeManager == null ){
	    gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
	    gradeManager.setSection( section );
	    param.put("gradeManager",gradeManager);
	}
	
	String userLang = StringUtil.scrub( (String)param.get("userLang"));
	if( userLang.isEmpty() )
	    userLang = "en";
	PamsData pd = new PamsData();
	boolean predicted = false;
        
        try{
	    // Anything other than a Boolean under "predicted", including a missing key, gives false.
	    predicted = ((Boolean)param.get("predicted")).booleanValue();
        }catch(Exception e){ predicted = false; }

        if ( course.isEmpty() )
            course = gradeManager.getCourseName();
	param.put("Header.Title",predicted?"Projected Term Grades":"Current Recorded Term Grades");
	param.put("Header.SubTitle", course);	    
	param.put("Header.TopLeft", district + school + " " + gradeManager.getSchoolName());
	param.put("Header.MiddleLeft", "Year: " + year);
	param.put("Header.BottomLeft", teacher);
	param.put("Header.MiddleRight",  "Period: " + gradeManager.getClassPeriod() );
	param.put("Header.BottomRight", "Section: " + section );
	param.put("FileName", "TermGrades" + getTimeStamp(con) + ".pdf");
	     
	if( !predicted ){
		if ( userLang.equalsIgnoreCase("TH") ){
			param.put("Header.Title", "ใบรายงานผลคะแนนรายวิชา");
			param.put("Header.MiddleRight", "คาบเรียนที่"+gradeManager.getClassPeriod() );
			param.put("Header.BottomRight", "ชั้นเรียน " + section );
		}
		param.put("Header.SubTitle", sa.getCountry().equalsIgnoreCase("TH")?gradeManager.getCourseName()+" "+course:course );
	    	
		grGradeSheetLogic.getFormatRecordDate(param, sa, userLang, year);
	}
		
        
        String schedType = gradeManager.getScheduleType();
        String term = formatData(param.get("term"),"P111");
        // Takes the third character of the term, e.g. "P212" gives "2". For 4- or 8-type schedules
        // covering both terms, the four known codes are remapped to 1 to 4, so "P424", whose third
        // character is "2", becomes "3". Other schedule types publish the character as Display2x8.
        String sem1 = term.substring(2,3);
        
        if( schedType.equals("4") | schedType.equals("8") ){
            if( gradeManager.isBothTerms() ){
                if( term.equals("P111") )      sem1 = "1";
                else if( term.equals("P212") ) sem1 = "2";
                else if( term.equals("P424") ) sem1 = "3";
                else if( term.equals("P525") ) sem1 = "4";
            }
            param.put("Display4x4",sem1);
        }else{
            param.put("Display2x8",sem1);
        }
	SectionTermGrades sp = new SectionTermGrades(con,sa,param, district, school, year,section,schedType, true, sidno);
	
	// Parameters from SectionTermGrades are merged last, so they override any header keys set
	// above with the same name.
	param.putAll(sp.getParameters());
		
	// The Thai column labels apply only when the country is exactly "TH", case included.
	if (sa.getCountry().equals("TH"))
	{
		param.put("Column_20", userLang.equalsIgnoreCase("TH")?"ชั้น ":"Room");
		param.put("Column_21", userLang.equalsIgnoreCase("TH")?"เลขที่  ":"Roster ID");
		param.put("Header.MiddleRight","");
	}
        pd.set_HEADER(sp.getHeaderVector());
	pd.set_ROWS(sp.getDataVector());
			    
	return pd;
    }
    
    /**
     * Adds each selected student to a grJasperProgressReport while reporting progress under param
     * "uuid". With an empty "students" param every student from getStuList is used; otherwise only
     * the ids in that comma list are used. Student id is read from column 0 and school from column
     * 2, and rows missing either are skipped.
     */
    public static PamsData getDetailedProgressReport(Connection con, HashMap param, secAdd sa){

        PamsData pd = new PamsData();
        
        PCLDataLink dlink = new PCLDataLink( con );
        
	try {
            param.put("FileName", "progressReport" + getTimeStamp(con) + ".pdf");

            String studentsTF = formatData(param.get("students"),"");
            
            PamsData studentPD = SetupValue.getStuList( new PCLDataLink(con), param, sa );                        
            param.put("secAdd",sa);
            
            grJasperProgressReport jpr = new grJasperProgressReport(con, param, sa);
            
            String uuid = (String)param.get("uuid");
            System.out.println("uuid = " + uuid);
            ProgressLogic logic = new ProgressLogic();
            
            HashMap logicParam = new HashMap();                         
            String username = sa.getUserName();
            logicParam.put("username", username);
            logicParam.put("programname", "grDetailedProgressReport");
            logicParam.put("uuid", uuid);
            logicParam.put("status", "Loading students");
            logicParam.put("year",  (String)param.get("year"));
            logicParam.put("district",  (String)param.get("district"));
            logicParam.put("school",  (String)param.get("school"));
            
            logic.start(dlink, logicParam);
            
            
            int count = 0;
            
            if( studentsTF.isEmpty() ){                
                try{                    
                    String sidno = "";
                    String school = "";
                    
                    int studentCount = studentPD.getRowCount();
                    
                    studentPD.beforeFirst();
                                        
                    while (studentPD.next()){
                        count++;
                        
                        // Cancellation is checked and progress written only on every tenth
                        // student, e.g. at 10, 20 and 30, to limit database round trips; a cancel
                        // stops the loop before that student is added.
                        if( count % 10 == 0 ){
                            if( logic.isCancelled(dlink, uuid) )
                               break;
                            
                            logic.setCount(dlink, "Processing student "+count+" out of "+studentCount, count, studentCount, uuid);
                        }
                                                
                        sidno = formatData(studentPD.getRow().elementAt(0).toString(),"");
                        school = formatData(studentPD.getRow().elementAt(2).toString(),"");
                        
                        if ( !(sidno.isEmpty() || school.isEmpty()) )
                            jpr.addData(school, sidno); 
                    }               
                }catch(Exception e){
                    miscLogFile.logStackTrace( sa.getUserName(), "grGradebookLogic","getDetailedProgressReport() Exception", e.getStackTrace());
                    e.printStackTrace();
                }
            }else{
                // Each requested id is matched by a linear scan over the whole student list, so an
                // id that is not in the list adds nothing.
                StringTokenizer str = new StringTokenizer(studentsTF,",");                

                int studentCount = str.countTokens();
                for (int ii=0; ii < studentCount;ii++)
                {
                    count++;
                    if( count % 10 == 0 ){
                        if( logic.isCancelled(dlink, uuid) )
                            break;

                        logic.setCount(dlink, "Processing student "+count+" out of "+studentCount, count, studentCount, uuid);
                    }
                                   
                    String s = formatData(str.nextToken(),"");
                    try{                        
                        String sidno = "";
                        String school = "";
                        studentPD.beforeFirst();
                                                                        
                        while( studentPD.next() ){
                            sidno = formatData(studentPD.getRow().elementAt(0).toString(),"");
                            school = formatData(studentPD.getRow().elementAt(2).toString(),"");
                            if ( sidno.equals(s) ){
                                jpr.addData(school, sidno );
                                break;                                                                                                                     
                            }
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace( sa.getUserName(), "grGradebookLogic","getDetailedProgressReport() Exception", e.getStackTrace());
                        e.printStackTrace();
                    }
                }
            }                        
            
            // A cancelled run is left in its cancelled state; only a completed run is marked
            // stopped.
            if( !logic.isCancelled(dlink, uuid) )
                logic.stop(dlink, uuid);
            
            // The student list is emptied once used, since the report's own header and rows form
            // the result.
            studentPD.get_HEADER().removeAllElements();
            studentPD.get_ROWS().removeAllElements();
            
            studentPD = null;            
            
            param.putAll(jpr.getParameters());
            pd.set_HEADER(jpr.getHeaderVector());
            pd.set_ROWS(jpr.getDataVector());
	
	} catch (Exception e) { miscLogFile.logStackTrace( sa.getUserName(), "grGradebookLogic","getDetailedProgressReport() Exception", e.getStackTrace()); }
	
        return pd;    
    
    }
    	
    /**
     * Builds one PDF-ready table for one or more sections: the fixed header names the slots that
     * fillGradeBookReport fills by position. With no section given, all of the teacher's sections
     * for the grade list are used. Each section appends its own page rows, and progress is checked
     * on every tenth section.
     */
    public static PamsData getGradeBookReport(Connection con, HashMap param, secAdd sa){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        System.out.println("getGradeBookReport - Starting: "+sdf.format(new Date()));
        
        PCLDataLink dlink = new PCLDataLink( con );
        PamsData pd = new PamsData();
	    
	// Index map used by fillGradeBookReport: 0-4 page header values, 5-8 column titles, 9-58 five
	// slots for each of ten assignment columns, 59 student name, 60 points, 61 final average,
	// 62-71 grade cells, 72-81 assignment legend, 82 page number.
	pd.set_HEADER(new Vector(Arrays.asList(new String[]{
	    "Header.Title", "Header.SubTitle", "Header.TopLeft", "Header.BottomLeft", "Header.BottomRight",
	    "column_t_0", "column_t_1", "column_t_2", "column_t_3",
	    "column_a_0", "column_b_0", "column_c_0", "column_d_0", "column_e_0",
	    "column_a_1", "column_b_1", "column_c_1", "column_d_1", "column_e_1",
	    "column_a_2", "column_b_2", "column_c_2", "column_d_2", "column_e_2",
	    "column_a_3", "column_b_3", "column_c_3", "column_d_3", "column_e_3",
	    "column_a_4", "column_b_4", "column_c_4", "column_d_4", "column_e_4",
	    "column_a_5", "column_b_5", "column_c_5", "column_d_5", "column_e_5",
	    "column_a_6", "column_b_6", "column_c_6", "column_d_6", "column_e_6",
	    "column_a_7", "column_b_7", "column_c_7", "column_d_7", "column_e_7",
	    "column_a_8", "column_b_8", "column_c_8", "column_d_8", "column_e_8",
	    "column_a_9", "column_b_9", "column_c_9", "column_d_9", "column_e_9",
	    "studentName", "points", "field_avg",
	    "field_0", "field_1", "field_2",
	    "field_3", "field_4", "field_5",
	    "field_6", "field_7", "field_8",
	    "field_9",
	    "footer_0", "footer_1", "footer_2",
	    "footer_3", "footer_4", "footer_5",
	    "footer_6", "footer_7", "footer_8",
	    "footer_9",
	    "pageCount"
	})) );
	
        String version = formatData(param.get("version"),"");
	String district = formatData(param.get("district"),sa.getDistrict());
	String school = formatData(param.get("school"),sa.getSchool());
	String year = formatData(param.get("year"), sa.getCurrentYear() );
	String teacherid = formatData(param.get("teacherid"), "");
	String section = formatData(param.get("section"), "" );
	// The default grade list covers every grade code in the list when choosing the teacher's
	// sections.
	String grade = formatData(param.get("grade"), "-1,00,01,02,03,04,05,06,07,08,09,10,11,12");
	String term = formatData(param.get("term"), "");
 	 
	
	param.put("FileName", "GradeBookReport" + year + district + school + term + getTimeStamp(con) + ".pdf");		
                
        if( section.isEmpty() ){
            PamsData sectionPD = SetupValue.getTeachersSections( dlink, sa, year, district, school, teacherid, grade );
        
            StringBuffer sectionBS = new StringBuffer();
            try{
                sectionPD.beforeFirst();
                while( sectionPD.next() ){
                    sectionBS.append( sectionBS.length() < 1 ? sectionPD.getString("Section") : "," + sectionPD.getString("Section") );
                }
            } catch (Exception e) { e.printStackTrace(); }
	
            section = sectionBS.toString();
        }
	HashMap parameters = new HashMap();
	parameters.put("version", version);
	parameters.put("year", year);
	parameters.put("district", district);
	parameters.put("school", school);	    
	parameters.put("term", term);
	// One GradeManager serves every section; fillGradeBookReport resets its section before each
	// use.
	GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);		
	String[] sections = section.split(",");
	 
        String uuid = (String)param.get("uuid");
        ProgressLogic logic = new ProgressLogic();
            
        HashMap logicParam = new HashMap();                         
        String username = sa.getUserName();
        logicParam.put("username", username);
        logicParam.put("programname", "grReportCardLogic");
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Loading students");
        logicParam.put("year",  (String)param.get("year"));
        logicParam.put("district",  (String)param.get("district"));
        logicParam.put("school",  (String)param.get("school"));
            
        logic.start(dlink, logicParam);
            
            
        int count = 0;
        
        int sectionCount = sections.length;
        
	for( int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++){            
            count++;

            if( count % 10 == 0 ){
                if( logic.isCancelled(dlink, uuid) )
                     break;

                logic.setCount(dlink, "Processing section "+count+" out of "+sectionCount, count, sectionCount, uuid);
            }
            
            parameters.put("section", sections[sectionIndex]);
	    
	    fillGradeBookReport(con, parameters, sa, pd, gradeManager);
	}
        
        if( !logic.isCancelled(dlink, uuid) )
            logic.stop(dlink, uuid);
	
        System.out.println("getGradeBookReport - Finished: "+sdf.format(new Date()));
	return pd;
    }
    
    
    /**
     * Appends this section's pages to pd. Students are split into pages of 34 rows and assignments
     * into pages of 10 columns, and every row carries the page header, the assignment legend for
     * its column page and a running page number. A section with no displayed assignments adds
     * nothing.
     */
    private static void fillGradeBookReport(Connection con, HashMap param, secAdd sa, PamsData pd, GradeManager gradeManager){
                
	boolean useFirst = sa!=null?sa.getCountry().equalsIgnoreCase("TH"):false;
	    
	String district = formatData(param.get("district"), sa.getDistrict() );
	String school = formatData(param.get("school"),sa.getSchool());
	String year = formatData(param.get("year"),sa.getCurrentYear());
	String section = formatData(param.get("section"), "" );
	String term = formatData(param.get("term"), "" );	
	String userLang = formatData(param.get("userLang"),"US");

	    	    
	gradeManager.setSection( section );	
        
        param.put("gradeManager",gradeManager);
	    
	PamsData studentPD = new PamsData();
	
	HashMap assignMap = new HashMap();
	HashMap assignGradeMap = new HashMap();
	HashMap gradeMap = new HashMap();
		
	int maxRowCount = 34;
	int maxColCount = 10;
	    
	int verticalPage = 0;
	int horizontalPage = -1;
	int thisPage = 0;
	int rowCount = 0;
	int colCount = 0;
	float maxTotal = 0;
	
	// The roster is read only for assignPD, assignGradeMap, gradeMap and studentsPD. Because param
	// has no mode, getRoster builds the plain view without recalculating grades.
	PamsData result = getRoster(con, param, sa);
	
	try{
	    if (result != null) {
	      	  result.beforeFirst();
	      	  while( result.next() ){
	      		  Vector v = result.getRow();
				if(v.elementAt(0).toString().equals("assignPD")){
					PamsData assignPD = (PamsData)v.elementAt(1);
					try{						   
					    int index = 0;
					    assignPD.beforeFirst();
					    while( assignPD.next() ){
						    assignmentRecord assign = (assignmentRecord)assignPD.getRow().elementAt(0);
					       if ( !assign.getDisplay().equals("Y")){
						    try{
						    	// maxTotal adds every displayed assignment's maximum; a null
						    	// maximum counts as 0, and a non-numeric one is printed and
						    	// skipped.
						    	maxTotal += (Float.parseFloat( assign.getMax_value()!=null?assign.getMax_value():"0"));
						    }catch(NumberFormatException nfe){
							nfe.printStackTrace();
						    }
						    // Keys are consecutive Integers from 0 in display order, which the
						    // column loops rely on when they look up col and c.
						    assignMap.put(index, assign );
						    index++;
					       }
					    }

					}catch(Exception ex){
					    ex.printStackTrace();
					}
				}else if(v.elementAt(0).toString().equals("assignGradeMap")){
					try{
					    assignGradeMap = (HashMap)v.elementAt(1);
					}catch(Exception ex){
					    ex.printStackTrace();
					}
				}else if(v.elementAt(0).toString().equals("gradeMap")){
					try{
					    gradeMap = (HashMap)v.elementAt(1);
					}catch(Exception ex){
					    ex.printStackTrace();
					}
				}else if(v.elementAt(0).toString().equals("studentsPD")){
					studentPD = (PamsData)v.elementAt(1);
				}
	      	  }
	    }
	}catch(Exception e){ e.printStackTrace(); }

      	try{	    
	    rowCount = studentPD.getRowCount();
	    colCount = assignMap.size();
	   
	    if( colCount < 1 )
		return;
	    
	    // Both counts round up, and the column count includes one extra. For example, 40 students
	    // and 12 assignments give 2 vertical pages (34 + 6) and 2 horizontal pages (13 over 10),
	    // so pageCount is 4.
	    int verticalCount = rowCount / maxRowCount;
	    if( rowCount % maxRowCount > 0 ) verticalCount++;
	    
	    int horizontalCount = (colCount + 1) / maxColCount;
	    if( (colCount+1) % maxColCount > 0 ) horizontalCount++;
	    
	    int pageCount = verticalCount * horizontalCount;
	    
	    int vCapacity = pd.getHeaderCount();
	    
	    String schoolName = district+school+" "+gradeManager.getSchoolName();		
	    String teacherName = gradeManager.getTeacherName();		
	    String courseName = gradeManager.getCourseName() + " [" + section + "]";
	    String period = gradeManager.getClassPeriodDescription();
	    String yearterm = "Year: " + year + " Term: " + term;
	     		
	    // horizontalPage moves across first and wraps to 0 while verticalPage moves down. The loop
	    // runs until verticalPage reaches pageCount, and passes past the last vertical page add no
	    // rows because their starting row is past the end.
	    do{//pages
                            
		thisPage++;
		if( ++horizontalPage == horizontalCount ){
		    verticalPage++;
		    horizontalPage = 0;
		}

                    int rowCounter = 0;
                    int rowBreak = 0;
                    
                    // The first student on this page is 34 times the vertical page number, e.g.
                    // row 34 on the second vertical page.
                    if( verticalPage >= 1 )
                        rowCounter = maxRowCount*verticalPage;

		for( int rowIndex = rowCounter; rowIndex < rowCount; rowIndex++ )// rows
		{                             
                    int columnBreak = 0;

                    // rowBreak caps each page at 34 rows.
                    if( ++rowBreak > maxRowCount )
                        break;

                    // Every row is pre-filled with nulls to the full header width so that
                    // setElementAt can write any slot.
                    Vector data = new Vector(vCapacity);
		    
                    for( int x = 0; x < vCapacity; x++ ){
			data.addElement(null);
                    }
		    
                    data.setElementAt( teacherName, 0 );
                    data.setElementAt( courseName, 1 );
                    data.setElementAt( schoolName, 2 );
                     data.setElementAt( period, 3 );
                    data.setElementAt( yearterm, 4 );

                    data.setElementAt( "FINAL AVG", 5 );
                    data.setElementAt( "TOT/MAX AVG", 6 );

                    // Slot 7 is not set and stays null.
                    data.setElementAt("Total: " + maxTotal, 8 );

                    int colIndex = 0;
                    int colBreak = 0;
                    if( horizontalPage >= 1 ){
                        colIndex = maxColCount*horizontalPage;
                    }                
                    // A column page starting past the last assignment ends this pass with no rows.
                    // For example, exactly 10 assignments give two horizontal pages, and the
                    // second is empty.
                    if( colIndex >= colCount ){
                        break;                    
		    }                
                    for( int col = colIndex; col < colCount; col++ )// cols
                    {
                        if( ++colBreak <= maxColCount ){                            
                            assignmentRecord assign = (assignmentRecord)assignMap.get( col );
                            // colBreak runs from 1 to 10, so assignment column k (1-based) fills
                            // slots 5k+4 to 5k+8. For example, the first column uses 9 to 13 and
                            // the tenth uses 54 to 58, while the legend text goes to slot 71+k.
                            data.setElementAt( String.valueOf(col+1), (colBreak*5) + 4 );
                            data.setElementAt( assign.getAssign_type_name(), (colBreak*5) + 5 );
                            data.setElementAt( assign.getWeight_value(),     (colBreak*5) + 6 );
                            data.setElementAt( assign.getDate_due(),         (colBreak*5) + 7 );
                            data.setElementAt( assign.getMax_value(),        (colBreak*5) + 8 );
                            
                            String assignmentName = ( (col+1) < 10 ? ( "  "+(col+1)+" = " + assign.getName() ) : ( (col+1)+" = " + assign.getName() ) );
                            data.setElementAt( assignmentName, colBreak+71 );
                        }else break;
                    }
                    studentRecord student = (studentRecord)studentPD.getRow( rowIndex ).elementAt(0);
                    // Row numbers below 10 get a leading zero, e.g. "07. " for the seventh
                    // student, so names line up.
                    String row = ((rowIndex + 1) < 10 ?("0" + (rowIndex + 1) + ". ") :((rowIndex + 1) + ". "));
                    data.setElementAt( row + formatName(useFirst, userLang, student), 59 );

                    gradeRecord grade = (gradeRecord) gradeMap.get(student.getStsidno());
                    
		    String points = gradeManager.getPoints( student.getStsidno(), term );
		    points = points!=null?points.replace(',','/'):"0.0/0.0";
                    
                    // Slot 60 holds the points pair followed by the adjusted final value, and slot
                    // 61 holds the adjusted value alone.
                    data.setElementAt( ( points +" "+ grade.getAdjustedValue() ), 60 );
                    data.setElementAt( grade.getAdjustedValue(), 61 );
                    
                    for( int c = colIndex; c < colCount; c++ )// cols
                    {
                        if( ++columnBreak <= maxColCount ){
                            assignmentRecord assign = (assignmentRecord)assignMap.get(c);
                            
                            assignmentGradeRecord record = (assignmentGradeRecord) assignGradeMap.get(formatData(student.getStsidno(),"")+"-"+assign.getName());
				
				record = record!=null?record:new assignmentGradeRecord();
				    
				// Grades of records marked as dropped are shown in brackets, e.g. "[85]"; a
				// missing record yields a blank one.
				String adjustedValue = record.getDropped().isEmpty() ? record.getAdjusted_value() : "["+record.getAdjusted_value()+"]";
				data.setElementAt( adjustedValue, columnBreak+61 );

                        }else break;
                    }

                    // The last slot carries the running page number, which also counts the empty
                    // passes of the page loop.
                    data.setElementAt( String.valueOf(thisPage), vCapacity-1 );
                    pd.addRow(data);
                }
            }while( verticalPage < pageCount );                            			
	} catch (Exception e) { e.printStackTrace(); }
    }
    
    
    /**
     * Sets log-sheet parameters and returns grLogRosterLogic's table. A null sa is replaced by a
     * new secAdd, and any exception gives an empty result.
     */
    public static PamsData getLogRoster(Connection con, HashMap param, secAdd sa){		

    	PamsData pd = new PamsData();
		
        try{

            if( sa == null ) sa = new secAdd();
            
            String version = formatData(param.get("version"),"");
            String district = formatData(param.get("district"),sa.getDistrict());
            String school = formatData(param.get("school"),sa.getSchool());
            String year = formatData(param.get("year"),sa.getCurrentYear());
            String section = formatData(param.get("section"), "" );
            String roster = formatData(param.get("roster"), "Grade Log Sheet" );		    
            String loginLanguage = "";
            
            if( param.containsKey("loginlanguage") )
		loginLanguage = com.belbetec.PamsDataTypes.Util.StringUtil.scrub( (String)param.get("loginlanguage"));		    

            
            GradeManager gradeManager = (GradeManager) param.get("gradeManager");
	    if( gradeManager == null ){
		gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WGB)", version);
		gradeManager.setSection( section );
		param.put("gradeManager",gradeManager);
	    }
            
            // SidnoP is "true" for Thai country or Thai login language, and otherwise only for
            // schedule type "6".
            if( com.belbetec.PamsDataTypes.Util.StringUtil.scrub( sa.getCountry() ).equalsIgnoreCase("TH") || com.belbetec.PamsDataTypes.Util.StringUtil.scrub( loginLanguage ).equalsIgnoreCase("TH") )
                param.put("SidnoP","true");
            else
                param.put("SidnoP", ( gradeManager.getScheduleType().equals("6") ?"true":"false" ) );

            param.put("Header.Title", roster);               
            param.put("AllWeeks","true");
            param.put("Year", year );
	    param.put("FileName",  roster.replaceAll(" ","") + getTimeStamp(con) + ".pdf");
	    pd = grLogRosterLogic.getLogRoster( con, param, sa );
	}
	catch(Exception e){}
	
	return(pd);
    }
    
     /**
      * Formats the database's CURRENT_TIMESTAMP as MMddyyyyhhmmss for unique report file names.
      * When the query returns nothing or fails, the local clock plus three seconds is used
      * instead. hh is the 12-hour clock, so morning and afternoon times of the same hour give the
      * same digits.
      */
     private static String getTimeStamp(Connection con) {
        PCLDataLink dlink = new PCLDataLink(con);
        
        String currdate = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Date date = null;
        
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "MMddyyyyhhmmss";
        
        GregorianCalendar realDate = new GregorianCalendar();
        
        try
        { 
            pstmt = dlink.prepareStatement("SELECT CURRENT_TIMESTAMP", false);
            rs = pstmt.executeQuery();
            
            if ( rs.last() )
            {
                date = rs.getTimestamp(1);
                dateform.applyPattern(dateformat);
                currdate = dateform.format(date);
            }
            else
            {
                realDate.add(Calendar.SECOND, 3);
                dateform.applyPattern(dateformat);
                currdate = dateform.format(realDate.getTime());
            }
        }
        catch ( Exception e1 )
        {
            realDate.add(Calendar.SECOND, 3);
            dateform.applyPattern(dateformat);
            currdate = dateform.format(realDate.getTime());
        }
        finally
        {
            if ( rs != null )
            {
                try
                {
                    rs.close(); rs = null;
                }
                catch (Exception e) {}
            }
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close(); pstmt = null;
                }
                catch (Exception e) {}
            }
        }
        return currdate;
    }
}
