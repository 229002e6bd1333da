/*
 * Turns a map of health-report criteria into a student-selection SQL statement and runs it into a
 * grid of rows held in `result`. The constructor reads and scrubs each criterion, appends filters
 * to `SQLWHERECLAUSE`, builds `SQLORDERBY`, and sets the grid header from `orderOfColumns`.
 * `getDBValues()` joins the SQL fragment fields, copies each row's columns into the shared
 * `stuRec` map, and calls the `addMoreFieldsFor...` hooks whose table name appears in
 * `SQLTABLESTOSELECTFROM`. It then builds each grid row from `stuRec` in `gridColumns` order.
 * Column names come from the cached `metaData`, so `getMetaData` must run for the current
 * statement before rows are read. Any failure replaces `result` with a one-row failure table.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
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
 * Shared base for the health list reports. Reads the report criteria, builds the student
 * selection SQL, and adds derived fields for the tables included in the query.
 */
public class heBaseListReport {

    private final String _VERSION  = "01.23.17";
    private final String _TITLE    = "Health Base";
    private final String _CLASS = "heBaseListReport";
	/**
	 * Criteria fields, set by the constructor from the param map. Each String is scrubbed; a
	 * missing key leaves an empty string, and "ALL" or empty means no filter for the list
	 * criteria.
	 */
	protected String YEAR	= null;
	protected String DISTRICT	= null;
	protected String SCHOOL	= null;
	protected String GRADES	= null;
	protected String RACE	= null;
	protected String GENDER	= null;
	protected String INACTIVE	= null;
	protected String FAILURES	= null;
	protected String LEAVECODE = null;
	protected String REFERRED	= null;
	protected String MEDICAID	= null;
	protected String MODE	= null; //Student or Screening Mode
	protected String EXEMPT	= null;
	protected String COMPLETE = null;
	protected String PASTDUE	= null;
	protected String ROSTERTYPE	= null;
	protected String HOMEROOM	= null;
	protected String VACCINE	= null;
	protected String ORDER	= null;
	protected String NURSE	= null;
	protected String BIRTHMONTH	= null;
	protected String SEMESTER	= null;
	/**
	 * Defaults to the current time when the "fromdate" key is absent or maps to null. The ACTIVE
	 * filter uses it as the day a student must not yet have left by.
	 */
	protected java.util.Date FROMDATE = null;
	protected java.util.Date TODATE = null;
	/**
	 * Comma-separated grid column names with all spaces removed. The constructor splits it into
	 * `gridColumns`, whose order fixes the order of both the header and every data row.
	 */
	protected String orderOfColumns = null;
	protected String ErrorMessage = null;
	protected String programName = null;	
	protected String[] gridColumns; 
	protected String screeningNurse = ""; //to audit nurse when editing 
	protected String screeningDate = null;
	protected String gradeForDeterminingSemester = null;

	/**
	 * The statement is always assembled as SQLSTATEMENT + SQLFIELDSTOSELECT +
	 * SQLTABLESTOSELECTFROM + SQLWHERECLAUSE + SQLGROUPBY + SQLORDERBY, so each fragment keeps its
	 * own surrounding spaces.
	 */
	protected String SQLSTATEMENT = "SELECT ";
	/**
	 * The `strecnum` alias is copied to a `recnum` key in `getDBValues`, so a grid column named
	 * `recnum` finds the student record number even when joined tables also carry a recnum column.
	 */
	protected String SQLFIELDSTOSELECT = " stu0001.recnum as strecnum, stu0001.* ";
	/**
	 * Table names here must have a space on both sides, because `getDBValues` picks its per-table
	 * hooks by searching this text for " stu0001 ", " health " and so on.
	 */
	protected String SQLTABLESTOSELECTFROM = " FROM stu0001 ";
	/**
	 * The always-true condition lets every filter be appended as " AND ..." without checking
	 * whether it is the first.
	 */
	protected String SQLWHERECLAUSE = " WHERE 1 = 1 ";
	protected String SQLGROUPBY = " ";
	protected String SQLORDERBY = " ORDER BY stlname, stfname, stmidname";
	/**
	 * The object handed back to the caller. Error paths replace it wholesale through
	 * `returnErrorMessage`, and `getDBValues` fills its rows.
	 */
	protected PamsData result = new PamsData();
	protected secAdd sa = new secAdd();
	protected Vector head = new Vector();
	protected Vector data = new Vector();
	/**
	 * Column name to value map for the row being processed, plus derived keys added by the hooks.
	 * It is not cleared between rows, so a key a row does not set keeps the previous row's value.
	 */
	protected HashMap stuRec = new HashMap(); 
	protected HashMap sidNos = new HashMap();
	/**
	 * Position of the "recnum" column within `gridColumns`. It stays 0 when no such column is
	 * listed.
	 */
	protected int indexOfRecnum;

	
	/**
	 * Table IDs passed to `manReader` by `lookupValue` to translate stored codes into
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
	private HashMap param; //the health form criteria
	/**
	 * Cached column layout of the current statement. `getDBValues()` reads every column by the
	 * names it lists, so it must match the query being run.
	 */
	protected ResultSetMetaData metaData = null;
	
	
	/**
	 * Runs the whole setup: parses criteria, then either answers the vaccine list request and
	 * returns early, or builds the WHERE and ORDER BY clauses and the grid header. Being
	 * protected, it is reached only from subclasses or this package.
	 */
	protected heBaseListReport(Connection connection,
			HashMap param, secAdd securityAccess){
		// Prints the full criteria map to standard output on every construction.
		System.out.println("heBaseListReport" + param.toString());

		con = connection;
		sa = securityAccess;
		head = new Vector();
		try{
			if(param.containsKey("heListReport")){
				// Every criterion follows this pattern. A present key is cast to String and
				// scrubbed. A missing key sets the field to "" and replaces `result` with a
				// failure, but parsing goes on, so only the last missing key's message survives in
				// `result`.
				programName = StringUtil.scrub((String) param.get("heListReport"));
			}else{
				programName = "";
				ErrorMessage = "missing heListReport parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}
			if(param.containsKey("year")){
				YEAR = StringUtil.scrub((String) param.get("year")); }
			else{
				YEAR = "";
				ErrorMessage = "missing year parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("district")){
				DISTRICT = StringUtil.scrub((String) param.get("district")); }
			else{
				DISTRICT = "";
				ErrorMessage = "missing district parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("school")){
				SCHOOL = StringUtil.scrub((String) param.get("school")); }
			else{
				SCHOOL = "";
				ErrorMessage = "missing school parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("race")){
				RACE = StringUtil.scrub((String) param.get("race")); }
			else{
				RACE = "";
				ErrorMessage = "missing race parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("gender")){
				GENDER = StringUtil.scrub((String) param.get("gender")); }
			else{
				GENDER = "";
				ErrorMessage = "missing gender parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("activestatus")){
				INACTIVE = StringUtil.scrub((String) param.get("activestatus")); }
			else{
				INACTIVE = "";
				ErrorMessage = "missing activestatus parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("failures")){
				FAILURES = StringUtil.scrub((String) param.get("failures")); }
			else{
				FAILURES = "";
				ErrorMessage = "missing failures parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("referred")){
				REFERRED = StringUtil.scrub((String) param.get("referred")); }
			else{
				REFERRED = "";
				ErrorMessage = "missing referred parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("medicaid")){
				MEDICAID = StringUtil.scrub((String) param.get("medicaid")); }
			else{
				MEDICAID = "";
				ErrorMessage = "missing medicaid parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("exempt")){
				EXEMPT = StringUtil.scrub((String) param.get("exempt")); }
			else{
				EXEMPT = "";
				ErrorMessage = "missing exempt parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("complete")){
				COMPLETE = StringUtil.scrub((String) param.get("complete")); }
			else{
				COMPLETE = "";
				ErrorMessage = "missing complete parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("pastdue")){
				PASTDUE = StringUtil.scrub((String) param.get("pastdue")); }
			else{
				PASTDUE = "";
				ErrorMessage = "missing pastdue parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("rostertype")){
				ROSTERTYPE = StringUtil.scrub((String) param.get("rostertype")); }
			else{
				ROSTERTYPE = "";
				ErrorMessage = "missing rostertype parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("grade")){
				// The grade list is scrubbed before it feeds the stgrade IN filter.
				GRADES = StringUtil.scrub(StringUtil.scrub((String) param.get("grade"))); }
			else{
				GRADES = "";
				ErrorMessage = "missing grade parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("homeroom")){
				HOMEROOM = StringUtil.scrub((String) param.get("homeroom")); }
			else{
				HOMEROOM = "";
				ErrorMessage = "missing homeroom parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("vaccine")){
				VACCINE = StringUtil.scrub((String) param.get("vaccine")); }
			else{
				VACCINE = "";
				ErrorMessage = "missing vaccine parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("nurse")){
				NURSE = StringUtil.scrub((String) param.get("nurse")); }
			else{
				NURSE = "";
				ErrorMessage = "missing nurse parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			
			if(param.containsKey("order")){
				ORDER = StringUtil.scrub((String) param.get("order")); }
			else{
				ORDER = "";
				ErrorMessage = "missing order from user";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				

			if(param.containsKey("fromdate")){
				// This value must be a `java.util.Date`; any other type throws
				// `ClassCastException` into the handler below, which stops all later criteria from
				// being read.
				FROMDATE = (java.util.Date) param.get("fromdate");
				if(FROMDATE == null){
					FROMDATE = new java.util.Date(); }
			}else{
				FROMDATE = new java.util.Date();
				ErrorMessage = "missing fromdate parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("todate")){ 
				TODATE = (java.util.Date) param.get("todate");
				if(TODATE == null){
					TODATE = new java.util.Date(); }
			}else{
				TODATE = new java.util.Date();
				ErrorMessage = "missing todate parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("mode")){
				MODE = StringUtil.scrub((String) param.get("mode")); }
			else{
				MODE = "";
				ErrorMessage = "missing mode parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("birthmonth")){
				BIRTHMONTH = StringUtil.scrub((String) param.get("birthmonth")); }
			else{
				BIRTHMONTH = "";
				ErrorMessage = "missing birth month parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("orderOfColumns")){
				// Uses `toString` so the value need not be a String. For example, "stname, recnum"
				// becomes "stname,recnum" before it is split.
				orderOfColumns = StringUtil.scrub(param.get("orderOfColumns").toString().replace(" ", ""));
			}else{
				orderOfColumns = "";
				ErrorMessage = "missing orderOfColumns parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			if(param.containsKey("screeningDate")){ 
					screeningDate = StringUtil.scrub((String) param.get("screeningDate")); }
			else{
				screeningDate = "";
				ErrorMessage = "missing screeningDate parameter";
				result = returnErrorMessage("heBaseListReport " + ErrorMessage);
			}				
			// Reached only when no exception occurred. This clears the message text, but `result`
			// still holds any missing-parameter failure set above.
			ErrorMessage = "";
		}catch (Exception e) {
			// Any exception, for instance a non-String value under a String key, ends parsing
			// here. Every criterion after that point stays null.
			result = returnErrorMessage("heBaseListReport " + ErrorMessage + " " + e.getMessage());
		}	

		//handle setup listbox request
		if(  (param.containsKey("vaccine") && StringUtil.scrub((String) param.get("vaccine")).equalsIgnoreCase("getselection"))){
			// When the vaccine criterion is "getselection", the caller wants the distinct vaccine
			// types of the district instead of a student list. Each row becomes the type as value
			// with an empty description, and the early return skips the WHERE clause and grid
			// setup entirely.
			String sqlstmt = "Select DISTINCT imvaccinetype AS Vaccine FROM immunizations WHERE imdistrict = '"+ escapeLiteral(DISTRICT) + "' ORDER BY imvaccinetype  ";	
			result = GetValuesForSetupBox(sqlstmt, "Vaccine");
			return;
		}	
		
		//*********ADD Search criteria to SQLWHERECLAUSE and build sort ORDER and load GRID columns to HEAD 
		if((null != INACTIVE) && ( ! INACTIVE.equalsIgnoreCase("ALL")) && !StringUtil.scrub(INACTIVE).equalsIgnoreCase("")){
			// ACTIVE keeps students not flagged old and whose leave date is missing or on or after
			// FROMDATE. INACTIVE keeps any student with a leave date. ALL or empty adds nothing.
			if(INACTIVE.equalsIgnoreCase("ACTIVE")){
				//list only active students
				SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stold != 'Y'  ";
				//make sure they have not "left" us up until the day in question
				if(FROMDATE==null){FROMDATE= new Date();}
				// FROMDATE is concatenated into the SQL text through `Date.toString`.
				SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (stldate is null or stldate >= '"+ FROMDATE + "') "; // "Leave date" must be on or after the day being searched on
			}else if(INACTIVE.equalsIgnoreCase("INACTIVE")){
				//list only inactive students
				SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stldate is not null ";
			}
		}

		// Each list criterion is passed through `StringUtil.formatCSV`, whose output is placed
		// between the parentheses of an IN test. The values "ALL" and "" skip the filter.
		if( (null != YEAR) && (! YEAR.equals("")) && ( ! YEAR.equalsIgnoreCase("ALL")) ){
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND styear IN ("+StringUtil.formatCSV(StringUtil.scrub(YEAR))+")  ";
		}
		if((null != DISTRICT) && (! DISTRICT.equals("")) && (! DISTRICT.equalsIgnoreCase("ALL")) ){
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stdistrict IN ("+StringUtil.formatCSV(StringUtil.scrub(DISTRICT))+")  ";
		}
		if((null != SCHOOL) && (! SCHOOL.equals("")) && (! SCHOOL.equalsIgnoreCase("ALL")) ){
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stschool IN ("+StringUtil.formatCSV(StringUtil.scrub(SCHOOL))+") ";
		}
		if((null != RACE) && (! RACE.equals("")) &&  (! RACE.equalsIgnoreCase("ALL")) ){
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stethnic IN ("+StringUtil.formatCSV(StringUtil.scrub(RACE))+") ";
		}
		if((null != GENDER) && (! GENDER.equals(""))&& (! GENDER.equalsIgnoreCase("ALL")) ){
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgender IN ("+StringUtil.formatCSV(StringUtil.scrub(GENDER))+")  ";
		}
		if((null != BIRTHMONTH) && (! BIRTHMONTH.equals(""))&& (!BIRTHMONTH.equalsIgnoreCase("ALL")) ){
			// Filters on the month number of the birth date, so BIRTHMONTH is expected to list
			// month numbers.
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND date_part('month', stbirthdate) IN ("+StringUtil.formatCSV(StringUtil.scrub(BIRTHMONTH))+")  ";
		}
		if((null != GRADES) && (! GRADES.equals("")) && (!GRADES.equalsIgnoreCase("ALL")) ){
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgrade IN ("+StringUtil.formatCSV(StringUtil.scrub(GRADES))+") ";
		}
		// The homeroom filter applies only when the roster type is HOMEROOM or ALL and a homeroom
		// list is given.
		if( (ROSTERTYPE.equalsIgnoreCase("HOMEROOM") || ROSTERTYPE.equalsIgnoreCase("ALL")) &&
		(null != HOMEROOM) && (!HOMEROOM.equalsIgnoreCase("ALL")) && !StringUtil.scrub(HOMEROOM).equals("")) {
			if(StringUtil.formatCSV(HOMEROOM).contains("''")) {//an empty entry in the list also selects students without a homeroom
				SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (sthomeroom in "+"("+StringUtil.formatCSV(HOMEROOM,false)+") OR sthomeroom is null) ";
			}else
			{
				SQLWHERECLAUSE = SQLWHERECLAUSE + " AND sthomeroom in "+"("+StringUtil.formatCSV(HOMEROOM,false)+") ";
			}
		}
		//class rosters select the students scheduled in the given section
		if(ROSTERTYPE.startsWith("CLASS")){
			// For CLASS rosters the HOMEROOM value is used as a section code. Students are kept
			// when they are scheduled in that section for the same district, year and school. Each
			// value is quote-doubled by `escapeLiteral` so it stays inside its literal.
			SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stsidno in (select distinct scsidno from schedprd " +
											  "where scdistrict = '" + escapeLiteral(DISTRICT) + "' AND scyear = '" + escapeLiteral(YEAR) + "' AND scschool = '" + escapeLiteral(SCHOOL) + 
											  "' AND scsec = '" + escapeLiteral(HOMEROOM) + "') ";		
		}
				
		
		//Order list for nurse/OPScreen grid
		SQLORDERBY = " ORDER BY ";
	
		// For example, ORDER "HOMEROOM" yields " ORDER BY  sthomeroom,   stlname, stfname,
		// stmidname ". Any other value sorts by name only.
		if(ORDER.equalsIgnoreCase("HOMEROOM")){		
			SQLORDERBY = SQLORDERBY + " sthomeroom, ";
		}
		SQLORDERBY = SQLORDERBY + "  stlname, stfname, stmidname ";
		
		// load grid columns into vector
		gridColumns = orderOfColumns.split(",");
		for(int i = 0; i< gridColumns.length;i++){
			head.add(gridColumns[i]);
			if(gridColumns[i].equalsIgnoreCase("recnum")){
				indexOfRecnum = i;
			}
		}
		
		//Add the head
		result.set_HEADER(head);		
	}
		
	/**
	 * Runs `getMetaData()` for a complete caller-supplied statement by blanking every fragment
	 * except SQLSTATEMENT, then restores them. The WHERE clause is not touched because
	 * `getMetaData()` never uses it. The statement must accept " LIMIT 1" appended at its end.
	 */
	protected ResultSetMetaData getMetaData(String sqlStatement){
		//helper method to get header info and reset the normal sql strings, which change with every call 
		String saveSQLSTATEMENT = SQLSTATEMENT;
		String saveSQLFIELDSTOSELECT = SQLFIELDSTOSELECT;
		String saveSQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM;
		String saveSQLGROUPBY = SQLGROUPBY;
		String saveSQLORDERBY = SQLORDERBY;
		SQLSTATEMENT = sqlStatement;
		SQLFIELDSTOSELECT = " ";
		SQLTABLESTOSELECTFROM = " ";
		SQLGROUPBY = " ";
		SQLORDERBY = "";
		getMetaData();
		SQLSTATEMENT = saveSQLSTATEMENT;
		SQLFIELDSTOSELECT = saveSQLFIELDSTOSELECT;
		SQLTABLESTOSELECTFROM = saveSQLTABLESTOSELECTFROM;
		SQLGROUPBY = saveSQLGROUPBY;
		SQLORDERBY = saveSQLORDERBY;
        return metaData;
	}
	
	/**
	 * Runs a complete caller-supplied statement through the normal row pipeline, then restores all
	 * fragments. Since SQLTABLESTOSELECTFROM is blank during the call, no `addMoreFieldsFor...`
	 * hook runs. The rows replace those in `result`, and the returned set is already read to its
	 * end.
	 */
	protected ResultSet getDBValues(String sqlStatement){
		//helper method to write special queries 
		String saveSQLSTATEMENT = SQLSTATEMENT;
		String saveSQLFIELDSTOSELECT = SQLFIELDSTOSELECT;
		String saveSQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM;
		String saveSQLWHERECLAUSE = SQLWHERECLAUSE;
		String saveSQLGROUPBY = SQLGROUPBY;
		String saveSQLORDERBY = SQLORDERBY;
		SQLSTATEMENT = sqlStatement;
		SQLFIELDSTOSELECT = " ";
		SQLTABLESTOSELECTFROM = " ";
		SQLWHERECLAUSE = "";
		SQLGROUPBY = " ";
		SQLORDERBY = " ";
		// Refreshes `metaData` to this statement's columns, since `getDBValues()` reads columns by
		// the cached names and would otherwise use an older layout.
		getMetaData(); // needs to be done since a SQL string change would cause it 
		ResultSet rs = getDBValues();
		SQLSTATEMENT = saveSQLSTATEMENT;
		SQLFIELDSTOSELECT = saveSQLFIELDSTOSELECT;
		SQLTABLESTOSELECTFROM = saveSQLTABLESTOSELECTFROM;
		SQLWHERECLAUSE = saveSQLWHERECLAUSE;
		SQLGROUPBY = saveSQLGROUPBY;
		SQLORDERBY = saveSQLORDERBY;
		return rs;
		
	}
	
	/**
	 * Runs the statement without WHERE or ORDER BY, limited to one row, to learn its columns. When
	 * a row is returned, `metaData` is set and that row's values are put into `stuRec`. With no
	 * row, `metaData` keeps whatever it held before.
	 */
	protected void getMetaData(){
		//just get a metaData with a single row
		String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLGROUPBY + "LIMIT 1 ";
		try{
			PCLDataLink dlink = new PCLDataLink(con);
			ResultSet rs = dlink.executeQuery(sqlstmt);
			ErrorMessage = "while processing results set";
			// `first` and `beforeFirst` need a scrollable JDBC result set. The first row is
			// checked only to set the progress text.
			if(rs.first()){
				ErrorMessage = "got a record to define fields";
			}else{
				ErrorMessage = "got no records";
			}
			rs.beforeFirst(); //return
			while(rs.next()){
				//used result Set metadata
				metaData = null;
				ErrorMessage = " storing fieldnames ";
				try { 
					metaData = rs.getMetaData();
		            //store info in hashtable
					for(int i = 0; i < metaData.getColumnCount(); i++){
		                stuRec.put(metaData.getColumnName(i+1), rs.getString(i+1));
					}
		        } catch (SQLException e) {
		        	result = returnErrorMessage("heBaseListReport " + ErrorMessage + e.getMessage());
		            e.printStackTrace();
		        }
			}
		}catch (Exception e) {
			result = returnErrorMessage("heBaseListReport " + ErrorMessage + e.getMessage());
			e.printStackTrace();				
		}
	}
	
	/**
	 * Returns the value list `manReader` keeps under the given title. The PamsData built first is
	 * discarded in favour of the reader's.
	 */
	protected PamsData getManualValues(String manualTitle){
		//gets list of values keyed off a real field
		PamsData manval = new PamsData();
		manReader mr = new manReader();
		manval = mr.getPamsData(manualTitle);
		return manval;
	}


	/**
	 * Metadata is loaded only when none is cached. A subclass that changes the selected fields
	 * after a first call must refresh it through `getMetaData` itself.
	 */
	protected ResultSet getDBValues(){
		//load metadata once
		if(null == metaData){
			getMetaData();
		}
				
		// No LIMIT is applied here, so every matching row is read. Example: with the defaults the
		// statement is "SELECT  stu0001.recnum as strecnum, stu0001.*  FROM stu0001  WHERE 1 = 1
		// ..." followed by the built filters and ORDER BY.
		String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLWHERECLAUSE + SQLGROUPBY + SQLORDERBY;
		data = new Vector();
		HashMap currentRow = new HashMap();
		ResultSet rs = null;
		try{
			System.out.println("heBaseListReport " + sqlstmt);
			PCLDataLink dlink = new PCLDataLink(con);
			rs = dlink.executeQuery(sqlstmt);
			ErrorMessage = "while processing results set";
			if(rs.first()){
				ErrorMessage = "got some records";
			}else{
				ErrorMessage = "got no records";
			}
			rs.beforeFirst(); //return

			while(rs.next()){
				//used result Set metadata
				ErrorMessage = "Error getting metadata |" + metaData.getColumnCount() + " | ";
				// Column indexes are 1-based in JDBC. Each value is read by name, so duplicate
				// column names in a join resolve to whichever column the driver returns for that
				// name.
				for(int i = 1; i <= metaData.getColumnCount(); i++){
					ErrorMessage = ErrorMessage + rs.getString(metaData.getColumnName(i).toString()) + " | ";
					stuRec.put(metaData.getColumnName(i).toString(), rs.getString(metaData.getColumnName(i).toString()));
				}
				
				//required for SQL method report
				if(stuRec.containsKey("strecnum")){
					stuRec.put("recnum", stuRec.get("strecnum"));
				}
				
				//call correct update methods
				ErrorMessage = ErrorMessage + "stu0001|";
				// Hooks run in this fixed order, and later hooks may overwrite keys set by earlier
				// ones. For example, "FROM stu0001 JOIN health ON ..." triggers both the stu0001
				// and health hooks, while a name followed directly by a comma is not matched.
				if(SQLTABLESTOSELECTFROM.contains(" stu0001 ")){
					addMoreFieldsForStu0001Table(rs);
				}
				ErrorMessage = ErrorMessage + "health|";
				if(SQLTABLESTOSELECTFROM.contains(" health ")){
					addMoreFieldsForHealthTable(rs);
				}
				ErrorMessage = ErrorMessage + "healthform|";
				if(SQLTABLESTOSELECTFROM.contains(" healthform ")){
					addMoreFieldsForHealthFormTable(rs);
				}
				ErrorMessage = ErrorMessage + "healthplan|";
				if(SQLTABLESTOSELECTFROM.contains(" healthplan ")){
					addMoreFieldsForHealthPlanTable(rs);
				}
				ErrorMessage = ErrorMessage + "prescription|";
				if(SQLTABLESTOSELECTFROM.contains(" prescription ")){
					addMoreFieldsForPrescriptionTable(rs);
				}
				ErrorMessage = ErrorMessage + "emergency|";
				if(SQLTABLESTOSELECTFROM.contains(" emergency ")){
					addMoreFieldsForEmergencyTable(rs);
				}
				ErrorMessage = ErrorMessage + "prescriptionlog|";
				if(SQLTABLESTOSELECTFROM.contains(" prescriptionlog ")){
					addMoreFieldsForPrescriptionLogTable(rs);
				}
				ErrorMessage = ErrorMessage + "immunizations|";
				if(SQLTABLESTOSELECTFROM.contains(" immunizations ")){
					addMoreFieldsForImmunizationTable(rs);
				}
				ErrorMessage = ErrorMessage + "scoliosis|";
				if(SQLTABLESTOSELECTFROM.contains(" scoliosis ")){
					addMoreFieldsForScoliosisTable(rs);
				}
				ErrorMessage = ErrorMessage + "weight|";
				if(SQLTABLESTOSELECTFROM.contains(" weight ")){
					addMoreFieldsForWeightTable(rs);
				}
				ErrorMessage = ErrorMessage + "hearing|";
				if(SQLTABLESTOSELECTFROM.contains(" hearing ")){
					addMoreFieldsForHearingTable(rs);
				}
				
				ErrorMessage = ErrorMessage + "vision|";
				if(SQLTABLESTOSELECTFROM.contains(" vision ")){
					addMoreFieldsForVisionTable(rs);
				}
				ErrorMessage = ErrorMessage + "dental|";
				if(SQLTABLESTOSELECTFROM.contains(" dental ")){
					addMoreFieldsForDentalTable(rs);
				}
				ErrorMessage = ErrorMessage + "consultation|";
				if(SQLTABLESTOSELECTFROM.contains(" consultation ")){
					addMoreFieldsForConsultationTable(rs);
				}
								
				ErrorMessage = ErrorMessage + "grid|";
				
				Vector row = new Vector();
				//use the array order to write the fields in the vector
				ErrorMessage = "Error getting columns in order -";
				// A grid column that neither the query nor any hook set yields null in that cell.
				for (int i = 0; i < gridColumns.length;i++){
					ErrorMessage = ErrorMessage + "|" + gridColumns[i].toString() + "|";
					row.add(stuRec.get(gridColumns[i]));
				}
				data.add(row);
				ErrorMessage = "Error Free to here ";
			}
			result.set_ROWS(data);
	
		}catch (Exception e) {
			// An exception on any row abandons the remaining rows, and `result` becomes the
			// failure table instead of the partial grid.
			result = returnErrorMessage("heBaseListReport" + ErrorMessage + e.getMessage());
			e.printStackTrace();				
		}
		return rs;
	}
	

	/**
	 * Adds display fields built from several student columns: full name as "Last, First Middle",
	 * address, guardian name, phone and city/state. The query must include every column read here,
	 * or the first missing one stops the rest and replaces `result`.
	 */
	protected void addMoreFieldsForStu0001Table(ResultSet rs){
		try{
			ErrorMessage = "adding table specific recnum";
					
			ErrorMessage = " adding fieldnames that are a result of field concatenation";
			//link fields from blended query results to header field name
			stuRec.put("stname",StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname")));
			stuRec.put("stgaddress", StringUtil.scrub(rs.getString("stgaddress1")) + " " +  StringUtil.scrub(rs.getString("stgaddress2")));
			stuRec.put("stguardian",StringUtil.scrub(rs.getString("stglname")) + ", " + StringUtil.scrub(rs.getString("stgfname") +  StringUtil.scrub(rs.getString("stgmidname"))));
			// A guardian value that trims to ", null" is replaced by a single space.
			if(stuRec.get("stguardian").toString().trim().equals(", null")){stuRec.put("stguardian", " ");}
			stuRec.put("stgphone", "(" +  StringUtil.scrub(rs.getString("stghomeph")) + ")"  + StringUtil.scrub(rs.getString("stghomeph1")));
			// "()" means both phone parts were empty, so the field is blanked.
			if(stuRec.get("stgphone").equals("()")){stuRec.put("stgphone", " ");}
			stuRec.put("stgcitystate", StringUtil.scrub(rs.getString("stgcity")) +  ", "  + StringUtil.scrub(rs.getString("stgstate")));
			// A value starting with a comma means the city was empty; for example, an empty city
			// and state "TX" give ", TX", which is blanked.
			if(stuRec.get("stgcitystate").toString().trim().substring(0,1).equals(",")){stuRec.put("stgcitystate", " ");}
			
		}catch(Exception e){
			//keep on trucking
			result = returnErrorMessage("heBaseListReportError processing stu0001 recnum = " + ErrorMessage);
		}
	}
	
	/**
	 * Derives three summary fields from the Y/N health flags: asthma severity, allergy categories
	 * with their descriptions, and a list of conditions. Any exception is swallowed, so `result`
	 * is left unchanged and keys not yet reached keep the previous row's values.
	 */
	protected void addMoreFieldsForHealthTable(ResultSet rs){
		try{
			String newValue = "";
			ErrorMessage = "translating asthma severity ";



			// Later checks override earlier ones, so SEVERE beats MODERATE beats MILD. For
			// example, mild and severe both "Y" give SEVERE. If asthma is flagged without a
			// severity, the value is "INFO1"; otherwise it is "None".
			newValue = "None";
			if(StringUtil.scrub(rs.getString("heasthmamild")).equals("Y")) {newValue = "MILD";}
			if(StringUtil.scrub(rs.getString("heasthmamoderate")).equals("Y")) {newValue = "MODERATE";}
			if(StringUtil.scrub(rs.getString("heasthmasevere")).equals("Y")) {newValue = "SEVERE";}
			if(newValue.equalsIgnoreCase("None") && StringUtil.scrub(rs.getString("heasthma")).equals("Y")){ newValue = "INFO1";}; 
			stuRec.put("heasthmaseverity", newValue);
			
			ErrorMessage = "translating allergies ";			
			// Categories are appended in a fixed order, each followed by a space. For example,
			// insect and food flags give "INSECTS FOOD ".
			newValue = "";
			if(StringUtil.scrub(rs.getString("heallergiesinsect")).equals("Y")) {newValue = newValue + "INSECTS ";}
			if(StringUtil.scrub(rs.getString("heallergiesdrugs")).equals("Y")) {newValue = newValue + "DRUGS ";}
			if(StringUtil.scrub(rs.getString("heallergiesfoods")).equals("Y")) {newValue = newValue + "FOOD ";}
			if(StringUtil.scrub(rs.getString("heallergiesplants")).equals("Y")) {newValue = newValue + "PLANTS ";}
			if(StringUtil.scrub(rs.getString("heallergiesanimals")).equals("Y")) {newValue = newValue + "ANIMALS ";}
			if(StringUtil.scrub(rs.getString("heallergiesother")).equals("Y")) {newValue = newValue + "OTHER ";}
			stuRec.put("heallergicto", newValue);
			newValue = StringUtil.scrub(rs.getString("heallergiesdescription"));
			if(! StringUtil.scrub(rs.getString("heallergiesotherdesc")).equalsIgnoreCase("")){newValue = newValue + " Other: " + StringUtil.scrub(rs.getString("heallergiesotherdesc"));}
			stuRec.put("heallergiesdescriptionall",newValue);
					
			ErrorMessage = "adding generic hecondition field";			
			// Conditions are listed in the fixed order of these checks, each with a trailing
			// space. No flag set leaves an empty string.
			newValue = "";
			if(StringUtil.scrub(rs.getString("headdadhd")).equals("Y")) {newValue = newValue + "ADD/ADHD ";}
			if(StringUtil.scrub(rs.getString("heasthma")).equals("Y")) {newValue = newValue + "ASTHMA ";}
			if(StringUtil.scrub(rs.getString("hebonedisease")).equals("Y")) {newValue = newValue + "BONE DISEASE ";}
			if(StringUtil.scrub(rs.getString("hebreathprob")).equals("Y")) {newValue = newValue + "BREATHING PROBLEMS ";}
			if(StringUtil.scrub(rs.getString("hechickenpox")).equals("Y")) {newValue = newValue + "CHICKEN POX ";}
			if(StringUtil.scrub(rs.getString("heclumsiness")).equals("Y")) {newValue = newValue + "CLUMSINESS ";}
			if(StringUtil.scrub(rs.getString("hecmv")).equals("Y")) {newValue = newValue + "CMV ";}
			if(StringUtil.scrub(rs.getString("hecolorblind")).equals("Y")) {newValue = newValue + "COLOR BLINDNESS ";}
			if(StringUtil.scrub(rs.getString("heconvulsions")).equals("Y")) {newValue = newValue + "CONVULSIONS ";}
			if(StringUtil.scrub(rs.getString("hedentalprob")).equals("Y")) {newValue = newValue + "DENTAL PROBLEMS ";}
			if(StringUtil.scrub(rs.getString("hediabetes")).equals("Y")) {newValue = newValue + "DIABETES ";}
			if(StringUtil.scrub(rs.getString("heeczema")).equals("Y")) {newValue = newValue + "ECZEMA ";}
			if(StringUtil.scrub(rs.getString("hefainting")).equals("Y")) {newValue = newValue + "FAINTNG ";}
			if(StringUtil.scrub(rs.getString("hefreqcolds")).equals("Y")) {newValue = newValue + "FREQ COLDS ";}
			if(StringUtil.scrub(rs.getString("hefreqear")).equals("Y")) {newValue = newValue + "FREQ EARACHES ";}
			if(StringUtil.scrub(rs.getString("hefreqhead")).equals("Y")) {newValue = newValue + "FREQ HEADACHES ";}
			if(StringUtil.scrub(rs.getString("hefreqnose")).equals("Y")) {newValue = newValue + "FREQ NOSE BLEEDS ";}
			if(StringUtil.scrub(rs.getString("hefreqthroat")).equals("Y")) {newValue = newValue + "FREQ SORE THROAT ";}
			if(StringUtil.scrub(rs.getString("hefrequrination")).equals("Y")) {newValue = newValue + "FREQ URINATION ";}
			if(StringUtil.scrub(rs.getString("hehayfever")).equals("Y")) {newValue = newValue + "HAY FEVER ";}
			if(StringUtil.scrub(rs.getString("hehearingproblems")).equals("Y")) {newValue = newValue + "HEARING PROBLEMS ";}
			if(StringUtil.scrub(rs.getString("heheartdisease")).equals("Y")) {newValue = newValue + "HEART DISEASE ";}
			if(StringUtil.scrub(rs.getString("hehemophilia")).equals("Y")) {newValue = newValue + "HEMOPHILIA ";}
			if(StringUtil.scrub(rs.getString("hemeningitis")).equals("Y")) {newValue = newValue + "MENINGITIS ";}
			if(StringUtil.scrub(rs.getString("hemouthbreather")).equals("Y")) {newValue = newValue + "MOUTH BREATHER ";}
			if(StringUtil.scrub(rs.getString("hepneumonia")).equals("Y")) {newValue = newValue + "PNEUMONIA ";}
			if(StringUtil.scrub(rs.getString("hepoorappetite")).equals("Y")) {newValue = newValue + "POOR APPETITE ";}
			if(StringUtil.scrub(rs.getString("hetuberculosis")).equals("Y")) {newValue = newValue + "TUBERCULOSIS ";}
			if(StringUtil.scrub(rs.getString("hepregnant")).equals("Y")) {newValue = newValue + "PREGNANT ";}
			if(StringUtil.scrub(rs.getString("herheumaticfever")).equals("Y")) {newValue = newValue + "RHEUMATIC FEVER ";}
			if(StringUtil.scrub(rs.getString("heseizures")).equals("Y")) {newValue = newValue + "SEIZURES ";}
			if(StringUtil.scrub(rs.getString("heskinproblems")).equals("Y")) {newValue = newValue + "SKIN PROBLEMS ";}
			if(StringUtil.scrub(rs.getString("hetireseasily")).equals("Y")) {newValue = newValue + "TIRES EASILY ";}
			if(StringUtil.scrub(rs.getString("hetonsillitis")).equals("Y")) {newValue = newValue + "TONSILITIS ";}
			if(StringUtil.scrub(rs.getString("hetubesinears")).equals("Y")) {newValue = newValue + "TUBES IN EARS ";}
			if(StringUtil.scrub(rs.getString("hevisionproblems")).equals("Y")) {newValue = newValue + "VISION PROBLEMS ";}
			if(StringUtil.scrub(rs.getString("hecochlear")).equals("Y")) {newValue = newValue + "COCHLEAR IMPLANT ";}
			if(StringUtil.scrub(rs.getString("heprostheticeye")).equals("Y")) {newValue = newValue + "PROSTHETIC EYE ";}
			if(StringUtil.scrub(rs.getString("heshunt")).equals("Y")) {newValue = newValue + "SHUNT ";}
			if(StringUtil.scrub(rs.getString("heushers")).equals("Y")) {newValue = newValue + "USHER'S ";}
			if(StringUtil.scrub(rs.getString("hefeedingtube")).equals("Y")) {newValue = newValue + "FEEDING TUBE ";}
			if(StringUtil.scrub(rs.getString("hetracheostomy")).equals("Y")) {newValue = newValue + "TRACHEOSTOMY ";}
			if(StringUtil.scrub(rs.getString("heother")).equals("Y")) {newValue = newValue + "OTHER ";}
			stuRec.put("hecondition",newValue);
			
		}catch(Exception e){
			//keep going as many things are not that specific
		}
	}
	/**
	 * Does nothing here; being protected, a subclass can override it to add fields for this table.
	 */
	protected void addMoreFieldsForHealthFormTable(ResultSet rs){
	
	}

	/**
	 * Does nothing here; a subclass can override it to add fields for this table.
	 */
	protected void addMoreFieldsForHealthPlanTable(ResultSet rs){
	
	}
	/**
	 * Does nothing here; a subclass can override it to add fields for this table.
	 */
	protected void addMoreFieldsForEmergencyTable(ResultSet rs){
	
	}
	/**
	 * Reformats the screening date, then stores a `_code` description for each pass/fail, yes/no,
	 * muscle-balance and acuity field. A malformed date throws from `reformatDate` outside this
	 * try and reaches `getDBValues`' handler.
	 */
	protected void addMoreFieldsForVisionTable(ResultSet rs){
		reformatDate(rs, "viscreendate");
		String errmsg =  "looking up descriptions";


		try{
			lookupValue(HEALTHPASSFAIL, rs, "vimf");
			lookupValue(HEALTHPASSFAIL, rs, "vicv");
			lookupValue(HEALTHPASSFAIL, rs, "vipl");
			lookupValue(HEALTHYESNO, rs, "viglasses");
			lookupValue(HEALTHYESNO, rs, "visc");
			lookupValue(HEALTHYESNO, rs, "viprescrip");
			lookupValue(HEALTHYESNO, rs, "virf");
			lookupValue(HEALTHMUSCLEBALANCE, rs, "vimb");

			lookupValue(VISIONRESULTS, rs, "viacl");
			lookupValue(VISIONRESULTS, rs, "viacr");
			lookupValue(VISIONRESULTS, rs, "vinearright");
			lookupValue(VISIONRESULTS, rs, "vinearleft");
		}catch(Exception e){
			//keep on trucking
			result = returnErrorMessage("heBaseListReport Error processing vision recnum = " + errmsg );
		}
	}
	
	/**
	 * Reformats the screening date, then stores `_code` descriptions for each hearing result
	 * field, all looked up in the same hearing results table.
	 */
	protected void addMoreFieldsForHearingTable(ResultSet rs){
		reformatDate(rs, "hrscreendate");
		String errmsg =  "looking up descriptions";
		try{
		
			lookupValue(HEARINGRESULTS, rs, "hrl1");
			lookupValue(HEARINGRESULTS, rs, "hrr1");
			lookupValue(HEARINGRESULTS, rs, "hrl2");
			lookupValue(HEARINGRESULTS, rs, "hrr2");
			lookupValue(HEARINGRESULTS, rs, "hrl4");
			lookupValue(HEARINGRESULTS, rs, "hrr4");
			
			lookupValue(HEARINGRESULTS, rs, "hrl500");
			lookupValue(HEARINGRESULTS, rs, "hrr500");

			lookupValue(HEARINGRESULTS, rs, "hrleft");
			lookupValue(HEARINGRESULTS, rs, "hrright");
			lookupValue(HEARINGRESULTS, rs, "hrimpedl");
			lookupValue(HEARINGRESULTS, rs, "hrimpedr");
		}catch(Exception e){
			//keep on trucking
			result = returnErrorMessage("heBaseListReportError processing hearing recnum = " + errmsg  );
		}
	}
	/**
	 * Age in whole years from birth date to now. 3.15576E10 ms is 365.25 days times 86,400,000 ms,
	 * and the int cast truncates. For example, about 3.1566E11 ms gives 10.003, stored as the
	 * Integer 10. A missing birth date throws, and `weage` is then not set for this row.
	 */
	protected void addMoreFieldsForWeightTable(ResultSet rs){
		//loads age
		try{
			ErrorMessage = "error obtaining age ";
			Date today = new Date();
			long diff = today.getTime() - rs.getDate("stbirthdate").getTime();
			int newValue = (int)(diff / 3.15576E10); // milliseconds per average year
			stuRec.put("weage",newValue);	
		}catch(Exception e){
			//keep on moving. does not prohibit any usage of fields
		}
	}
	
	/**
	 * Does nothing here; a subclass can override it to add fields for this table.
	 */
	protected void addMoreFieldsForDentalTable(ResultSet rs){
	
	}

	/**
	 * Builds the consultation patient name as "Last, First Middle". Failures are ignored, leaving
	 * `coname` unchanged for this row.
	 */
	protected void addMoreFieldsForConsultationTable(ResultSet rs){
		//build the patient name
		try{
			
			ErrorMessage = " adding fieldnames that are a result of field concatenation";
			//link fields from blended query results to header field name
			stuRec.put("coname",StringUtil.scrub(rs.getString("colname")) + ", " + StringUtil.scrub(rs.getString("cofname")) + " " + StringUtil.scrub(rs.getString("comidname")));
				
		}catch (Exception e) {
		}
	
	}
	
	/**
	 * Does nothing here; a subclass can override it to add fields for this table.
	 */
	protected void addMoreFieldsForScoliosisTable(ResultSet rs){
	

	}
	
	/**
	 * Does nothing here; a subclass can override it to add fields for this table.
	 */
	protected void addMoreFieldsForImmunizationTable(ResultSet rs){
	}
	
	/**
	 * Adds prescriber name, dose with drug type, quantity on hand and instructions with desired
	 * effect. "unknown" is stored first so it remains if a later step throws.
	 */
	protected void addMoreFieldsForPrescriptionTable(ResultSet rs){
		
		try{
			
			ErrorMessage = "error obtaining qty on hand ";
			String newValue = "unknown";
			stuRec.put("prcurrentamount",newValue);
			ErrorMessage = " adding fieldnames that are a result of field concatenation";
			//link fields from blended query results to header field name
			stuRec.put("prdrname",StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));
			stuRec.put("prdispenseqty",StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));
			// `getDouble` gives 0 for SQL NULL, and a missing column leaves 0 after its stack
			// trace. For example, 30 received and 12 used store the String "18.0".
			double startqty = 0;
			try{
				startqty = rs.getDouble("prqtyreceived");
			}catch(Exception e){
				e.printStackTrace();
			}
			
			double usedqty = 0;
			try{
				usedqty = rs.getDouble("usedqty");
			}catch(Exception e){
				e.printStackTrace();
			}
			String TotalQtyOnHand = String.valueOf(startqty - usedqty);
			stuRec.put("prcurrentamount", TotalQtyOnHand);
			stuRec.put("prspecialinstructionsoutcomes", StringUtil.scrub(rs.getString("prspecialinstructions")) + " " + StringUtil.scrub(rs.getString("prdesiredeffect")));
			
		}catch (Exception e) {
			result = returnErrorMessage("heBaseListReport " + ErrorMessage + e.getMessage());
			e.printStackTrace();				
		}
	
	}
	
	/**
	 * Same display fields as the prescription hook. Quantity on hand here is received minus the
	 * raw `prdispenseqty` column, stored as a Double rather than a String. Any failure leaves
	 * "unknown" and replaces `result`.
	 */
	protected void addMoreFieldsForPrescriptionLogTable(ResultSet rs){
		try{
			
			ErrorMessage = "error obtaining qty on hand ";
			String newValue = "unknown";
			stuRec.put("prcurrentamount",newValue);
			ErrorMessage = " adding fieldnames that are a result of field concatenation";
			//link fields from blended query results to header field name
			stuRec.put("prdrname",StringUtil.scrub(rs.getString("prdrfname")) + " " + StringUtil.scrub(rs.getString("prdrlname")));
			stuRec.put("prdispenseqty",StringUtil.scrub(rs.getString("prdosage")) + " " + StringUtil.scrub(rs.getString("prdrugtype")));
			stuRec.put("prcurrentamount", rs.getDouble("prqtyreceived") - rs.getDouble("prdispenseqty"));
				
		}catch (Exception e) {
			result = returnErrorMessage("heBaseListReport " + ErrorMessage + e.getMessage());
		}
	
	}
	
	
	/**
	 * Single-column form: the named column supplies each value, and "None" makes every description
	 * an empty string.
	 */
	protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfDescriptionField) {
		//gets list of values not keyed off a real field
		
		PamsData mypd = GetValuesForSetupBox(sqlStatement, nameOfDescriptionField, "None");
		return mypd;
	}

	/**
	 * Runs a list query for a selection box and returns rows of [value, descr] without touching
	 * the grid. The statement is logged with the user and program name before it runs. On failure
	 * the field `result` is replaced, while the returned object keeps its header and any rows read
	 * so far.
	 */
	protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfValueField, String nameOfDescriptionField) {
		//gets list of values keyed off a real field
		Vector head = new Vector();
		head.addElement("value");
		head.addElement("descr");
		
		Vector data = new Vector();
		
		//define what to return
		PamsData somePamsData = new PamsData(head, data);
	
		miscLogFile.log(sa.getUserName(), this.programName, sqlStatement);
		try{
			
			PCLDataLink dlink = new PCLDataLink(con);
			
			ResultSet rs = dlink.executeQuery(sqlStatement, false);
			rs.beforeFirst(); //return
			while(rs.next()){
				Vector row = new Vector();
				row.addElement(rs.getString(nameOfValueField));
				
				if(nameOfDescriptionField.equals("None")){
					row.addElement("");
				}else{
					row.addElement(rs.getString(nameOfDescriptionField));
				}
				data.add(row);
			}
			somePamsData.set_HEADER(head);
			somePamsData.set_ROWS(data);
		}catch (Exception e) {
			result = returnErrorMessage("heBaseListReport error getting " + sqlStatement + e.getMessage());
		}
		return somePamsData;
	}
	
	
	/**
	 * Returns "" for null, the text "null", or blank input; otherwise returns the trimmed text.
	 * For example, " 5A " becomes "5A".
	 */
	protected String scrub(String s){
		String newString = "";
		if(( null == s) || s.equals("null") || s.trim().equals("")){		
			//nothing
		}else{
			newString = s.trim();
		}
        return newString;
    }	
		
	/**
	 * `String.valueOf` turns null into the text "null". For example, O'Neil becomes O''Neil.
	 */
	private static String escapeLiteral(String s){
		//doubles single quotes so the value stays inside its SQL string literal
		return String.valueOf(s).replace("'", "''");
	}

	/**
	 * Takes characters 5–6 as month, 8–9 as day and 0–3 as year, so longer timestamp text keeps
	 * only its date part. Text shorter than ten characters throws out of this method. A read
	 * failure stores "" and replaces `result`.
	 */
	private void reformatDate(ResultSet rs, String datename){
		//converts a yyyy-mm-dd value to mm/dd/yyyy
		String dateS = null;
		String dtS = null;
		try{
			dtS = StringUtil.scrub(rs.getString(datename));
		}catch(Exception e){
			result = returnErrorMessage("heBaseListReport invalid date ");
		}
		if(null == dtS || dtS.equals("")){
			stuRec.put(datename, "");
		}else{
			dateS = dtS.substring(5,7) + "/" + dtS.substring(8,10) + "/" + dtS.substring(0,4);
			stuRec.put(datename, dateS);
		}
	}

	/**
	 * Stores a description for a coded field under fieldName + "_code", leaving the original key
	 * untouched, so the grid must name the `_code` column to show it. If the lookup throws, the
	 * raw value is used instead, and null becomes a single space.
	 */
	private void lookupValue(String tableID, ResultSet rs, String fieldName){
		
		manReader mr = new manReader(sa);
		String x = "";
		
		try{
			x = mr.getDescription(tableID, StringUtil.scrub(rs.getString(fieldName)));
		}catch(Exception e){
			//keep going
			try{
				x = rs.getString(fieldName);
			}catch(Exception ee){
				x = "";
			}
		}

		//If no value has been stored then use a blank to avoid a null-pointer exception
		if(null == x){x = " ";}
		try{
			// The padding guarantees a space exists. For example, "A Pass" becomes "A Pass   ",
			// and the text after the first space trims to "Pass". A value with no inner space,
			// such as "Pass", yields "".
			x = x +"   ";
			stuRec.put(fieldName + "_code", x.substring(x.indexOf(" ")).trim()); //keep the text after the first space
			
		}catch(Exception e){
			//keep going code field excluded from results
			result = returnErrorMessage("heBaseListReport Error processing hearing recnum =  |" + stuRec.toString());
		} 
	}

	
	/**
	 * Builds a fresh failure table with the header "result", "message" and one row ["failed",
	 * message]. Callers assign it to `result`, replacing any grid already built.
	 */
	protected static PamsData returnErrorMessage(String message) {
		PamsData result = new PamsData();	
		Vector head = new Vector();
		head.addElement("result");
		head.addElement("message");
		Vector data = new Vector();
		Vector row = new Vector();
		row.addElement("failed"); // single return row describing the error
		row.addElement(message);
		data.addElement(row.clone());
		result.set_HEADER(head);
		result.set_ROWS(data);
		return result;
	}
	
	
}
