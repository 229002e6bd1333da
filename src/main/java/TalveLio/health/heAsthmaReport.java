/*
 * Builds a student health list restricted to asthma-related health records and returns it as a
 * PamsData grid whose columns are chosen by the caller. The constructor calls heBaseListReport to
 * read the parameter map, build the WHERE and ORDER BY text and the grid header. It then joins the
 * health table, adds the asthma filter, reads one row for column metadata, and runs the full
 * query. Each row is copied into the shared map stuRec, enriched by per-table hooks, and projected
 * onto the header columns in order. Failures never throw to the caller: they replace the result
 * field with a one-row "failed" table, and ErrorMessage tracks the current step.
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
 * Each instance does all its work in the constructor, so the report is ready in result once
 * construction returns; no method needs calling afterwards.
 */
public class  heAsthmaReport
{

	private final String _VERSION = "07.18.13";	
	private final String _TITLE = "Health Asthma Report";
	private final String _CLASS = "heAsthmaReport";
	
	//provided by parameters
	protected String YEAR = null;
	protected String DISTRICT = null;
	protected String SCHOOL = null;
	protected String GRADES = null;
	protected String RACE = null;
	protected String GENDER = null;
	protected String INACTIVE = null;
	protected String FAILURES = null;
	protected String LEAVECODE = null;
	protected String REFERRED  = null;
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
	protected Date FROMDATE = null;
	protected Date TODATE = null;
    /**
     * Comma-separated list of stuRec keys with spaces removed; it fixes both the header text and
     * the order of cells in every row.
     */
    protected String orderOfColumns = null;
    
	/**
	 * Progress marker overwritten at each step and appended to failure messages, so the failure
	 * text shows how far processing got.
	 */
	protected String ErrorMessage = null;
	protected String programName = null;
    /**
     * Split form of orderOfColumns, read once per row in getDBValues; must be set by
     * heBaseListReport before getDBValues runs.
     */
    protected String[] gridColumns;
	protected String screeningNurse = "";   
     
    protected String screeningDate = null;
	protected String gradeForDeterminingSemester = null;
	/**
	 * The SQL pieces are concatenated in this order: statement, fields, tables, where, group by,
	 * order by.
	 */
	protected String SQLSTATEMENT = "SELECT ";
	protected String SQLFIELDSTOSELECT = " stu0001.recnum as strecnum, stu0001.* ";
	protected String SQLTABLESTOSELECTFROM = " FROM stu0001 ";
	/**
	 * Starting with an always-true condition lets every later filter be appended as " AND ..."
	 * without checking whether it is the first.
	 */
	protected String SQLWHERECLAUSE = " WHERE 1 = 1 ";
	protected String SQLGROUPBY = " ";                          // a SQL GROUP BY stmt, maybe extended
	protected String SQLORDERBY = " ORDER BY stlname, stfname, stmidname";   // a SQL Order By stmt, maybe extended
	/**
	 * Holds the report or, after any failure, the one-row failure table from returnErrorMessage; a
	 * later failure replaces an earlier one.
	 */
	protected PamsData result = new PamsData();
	protected secAdd sa = new secAdd();
	protected Vector  head = new Vector();
	protected Vector  data = new Vector();
	/**
	 * One map reused for every row, keyed by column name and by derived field names such as stname
	 * or hecondition; entries are overwritten, not cleared, between rows.
	 */
	protected HashMap stuRec = new HashMap();
	protected HashMap sidNos = new HashMap();
	/**
	 * Position of the "recnum" entry in gridColumns; stays 0 when no column is named recnum.
	 */
	protected int indexOfRecnum;
    /**
     * Table IDs passed to manReader.getDescription by lookupValue to turn stored codes into
     * descriptions.
     */
    final protected String HEALTHPASSFAIL = "healthpassfail";
    final protected String HEALTHYESNO = "healthyesno";
    final protected String HEALTHEYEWEAR = "health_eyewear";
	final protected String VISIONRESULTS = "visionresults";
	final protected String HEARINGRESULTS = "hearingresults";
	final protected String HEALTHMUSCLEBALANCE = "healthmusclebalance";
	final protected String VISIONSCREENINGTOOLS = "vision_screen_tools";
	final protected String ICDCODES = "medicaid_diagnosis_codes";
    final protected String UOCODES = "health_referral_codes";
    final protected String VACCINATIONS = "health_vaccines_meaning";
    final protected String SUSPECTEDCODES = "health_suspected_condition_codes";
    private Connection con;
	private HashMap param;
	/**
	 * Set by getMetaData only when its query returns a row; getDBValues calls getMetaData again
	 * while this is still null.
	 */
	protected ResultSetMetaData metaData = null;

	// constructor
	
	  public heAsthmaReport (Connection con, HashMap param, secAdd sa1)
	  {
		  // Must run first: it sets VACCINE, which the next line tests, and builds the base WHERE
		  // and ORDER BY clauses that the lines below extend.
		  heBaseListReport(con, param, sa1);
		  // In vaccine-selection mode heBaseListReport has already put the vaccine list into
		  // result, so no report query is built or run.
		  if ("getselection".equalsIgnoreCase(VACCINE)) return;
  	      
		  // override that which is from the base report
			SQLFIELDSTOSELECT = " health.recnum as herecnum, health.*, " + this.SQLFIELDSTOSELECT;
			// Links each student to their health record by student ID and district; students
			// without a health row are dropped by the inner join.
			SQLTABLESTOSELECTFROM += " JOIN health ON stsidno = hesidno AND stdistrict = hedistrict ";

			// Add to the WHERE clause
			SQLWHERECLAUSE += " AND (heasthma = 'Y' or heasthmamild = 'Y' or heasthmamoderate ='Y' or heasthmasevere = 'Y' or ";
			SQLWHERECLAUSE += "  heasthmamedicationy = 'Y')  ";
		  
		  // first get all the resultset headers (for all tables) 
		  getMetaData();
		  
		  // get all the data for the resultset	
		  getDBValues();
			  
	  }
	  
	// read the parameters, build the WHERE and ORDER BY clauses and the grid header

			protected void heBaseListReport (Connection conin, HashMap param, secAdd sa1)
			{
				// Writes the whole parameter map to standard output for tracing.
				System.out.println("heBaseListReport" + param.toString() );
				con = conin;
				this.sa = sa1;
				// A fresh header vector, so header entries are never appended twice.
				head = new Vector();
				
				try
				{
					// Each key follows the same rule: if present, its value is scrubbed and
					// stored; if absent, the field becomes "" and result is replaced by a failure
					// carrying that key's code. Processing continues, so the last missing key's
					// code is the one left in result.
					if ( param.containsKey("heListReport") ) { this.programName = StringUtil.scrub((String) param.get("heListReport")); }	else { this.programName = ""; ErrorMessage = "e002699"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("year") ) { this.YEAR = StringUtil.scrub((String) param.get("year")); }	else { this.YEAR = ""; ErrorMessage = "e002700"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("district") ) { this.DISTRICT = StringUtil.scrub((String) param.get("district")); }	else { this.DISTRICT = ""; ErrorMessage = "e002701"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("school") ) { this.SCHOOL = StringUtil.scrub((String) param.get("school")); }	else { this.SCHOOL = ""; ErrorMessage = "e002702"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("race") ) { this.RACE = StringUtil.scrub((String) param.get("race")); }	else { this.RACE = ""; ErrorMessage = "e002703"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("gender") ) { this.GENDER = StringUtil.scrub((String) param.get("gender")); }	else { this.GENDER = ""; ErrorMessage = "e002704"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("activestatus") ) { this.INACTIVE = StringUtil.scrub((String) param.get("activestatus")); }	else { this.INACTIVE = ""; ErrorMessage = "e002705"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("failures") ) { this.FAILURES = StringUtil.scrub((String) param.get("failures")); }	else { this.FAILURES = ""; ErrorMessage = "e002706"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("referred") ) { this.REFERRED = StringUtil.scrub((String) param.get("referred")); }	else { this.REFERRED = ""; ErrorMessage = "e002707"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("medicaid") ) { this.MEDICAID = StringUtil.scrub((String) param.get("medicaid")); }	else { this.MEDICAID = ""; ErrorMessage = "e002708"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("exempt") ) { this.EXEMPT = StringUtil.scrub((String) param.get("exempt")); }	else { this.EXEMPT = ""; ErrorMessage = "e002709"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("complete") ) { this.COMPLETE = StringUtil.scrub((String) param.get("complete")); }	else { this.COMPLETE = ""; ErrorMessage = "e002710"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("pastdue") ) { this.PASTDUE = StringUtil.scrub((String) param.get("pastdue")); }	else { this.PASTDUE = ""; ErrorMessage = "e002711"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("rostertype") ) { this.ROSTERTYPE = StringUtil.scrub((String) param.get("rostertype")); }	else { this.ROSTERTYPE = ""; ErrorMessage = "e002712"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("grade") ) { this.GRADES = StringUtil.scrub(StringUtil.scrub((String) param.get("grade"))); }	else { this.GRADES = ""; ErrorMessage = "e002713"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}					
					if ( param.containsKey("homeroom") ) { this.HOMEROOM = StringUtil.scrub((String) param.get("homeroom")); }	else { this.HOMEROOM = ""; ErrorMessage = "e002714"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("vaccine") ) { this.VACCINE = StringUtil.scrub((String) param.get("vaccine")); }	else { this.VACCINE = ""; ErrorMessage = "e002715"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("nurse") ) { this.NURSE = StringUtil.scrub((String) param.get("nurse")); }	else { this.NURSE = ""; ErrorMessage = "e002716"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("order") ) { this.ORDER = StringUtil.scrub((String) param.get("order")); }	else { this.ORDER = ""; ErrorMessage = "e002717"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}					
					// A present but null date falls back to the current time, as does a missing
					// key. A value that is not a Date throws here and jumps to the catch below.
					if ( param.containsKey("fromdate") ) {FROMDATE = (Date) param.get("fromdate"); if (FROMDATE == null) FROMDATE = new Date(); } else {FROMDATE = new Date(); ErrorMessage = "e002718"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("todate") ) {TODATE = (Date) param.get("todate"); if (TODATE == null) TODATE = new Date(); } else {TODATE = new Date(); ErrorMessage = "e002719"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}
					if ( param.containsKey("mode") ) { this.MODE = StringUtil.scrub((String) param.get("mode")); }	else { this.MODE = ""; ErrorMessage = "e002720"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}					
					if ( param.containsKey("birthmonth") ) { this.BIRTHMONTH = StringUtil.scrub((String) param.get("birthmonth")); }	else { this.BIRTHMONTH = ""; ErrorMessage = "e002721"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}					
					// Read through toString, so any object works; spaces are stripped, e.g.
					// "stname, recnum" becomes "stname,recnum".
					if ( param.containsKey("orderOfColumns") ) {this.orderOfColumns = StringUtil.scrub(param.get("orderOfColumns").toString().replace(" ","")); }	else { this.orderOfColumns = ""; ErrorMessage = "e002722"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}					
					if ( param.containsKey("screeningDate") ) {this.screeningDate = StringUtil.scrub((String) param.get("screeningDate"));	}else { this.screeningDate = ""; ErrorMessage = "e002723"; result = returnErrorMessage("heAsthmaReport " + ErrorMessage);	}					


					// Reached only when no read threw; it clears the last code so later failure
					// messages do not carry it.
					ErrorMessage = "";
					
				} catch (Exception e) 
				{
					// Fields after the one that threw keep their null defaults.
					result = returnErrorMessage("heAsthmaReport " + ErrorMessage +" "+ e.getMessage());
				}
				
				//if we are just returning the values for the vaccine setup box then do that
				if ( param.containsKey("vaccine") )
				{
					// Case-insensitive match on "getselection" returns the district's distinct
					// vaccine types as a setup-box list instead of a report; the method returns
					// before any filter is added.
					if  (StringUtil.scrub((String) param.get("vaccine")).equalsIgnoreCase("getselection")) 
					{

						String sqlstmt = "Select DISTINCT imvaccinetype AS Vaccine FROM immunizations WHERE imdistrict = '" + escapeSql(DISTRICT) + "' ORDER BY imvaccinetype  "; 
				    	// Single-column form, so each row's descr cell is an empty string.
				    	result = GetValuesForSetupBox(sqlstmt, "Vaccine");
				    	return;
					}
				}


				// adjust the global where clause for the values specified in the parameters

				if (null == INACTIVE || INACTIVE.equalsIgnoreCase("ALL") || StringUtil.scrub(INACTIVE).equalsIgnoreCase("")) 
				{
					// no filter on active status
				}
				else if (INACTIVE.equalsIgnoreCase("ACTIVE")) 
				{
					// ACTIVE keeps students not flagged stold = 'Y' whose leave date is either
					// unset or not before FROMDATE; the Date's toString text is placed in the
					// literal.
					SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stold != 'Y'  ";
					// Normally already set by the parameter reading; this covers the exception
					// path, where FROMDATE may still be null.
					if (this.FROMDATE == null) this.FROMDATE = new Date();
					SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (stldate is null or stldate >= '" + this.FROMDATE + "') ";
				} else if (INACTIVE.equalsIgnoreCase("INACTIVE")) 
				{
					// INACTIVE keeps any student with a leave date, whatever its value.
					SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stldate is not null ";
				}

				// Each list filter is skipped when its parameter is null, empty or ALL; otherwise
				// StringUtil.formatCSV turns the value into the body of an IN list.
				if (null != YEAR && ! YEAR.equals("") && ! YEAR.equalsIgnoreCase("ALL")) SQLWHERECLAUSE = SQLWHERECLAUSE + " AND styear IN ("+ StringUtil.formatCSV(StringUtil.scrub(YEAR))+")  " ;
				if (null != DISTRICT && ! DISTRICT.equals("") && ! DISTRICT.equalsIgnoreCase("ALL")) SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stdistrict IN ("+ StringUtil.formatCSV(StringUtil.scrub(DISTRICT))+")  " ;
				if (null != SCHOOL && ! SCHOOL.equals("") && ! SCHOOL.equalsIgnoreCase("ALL")) SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stschool IN ("+ StringUtil.formatCSV(StringUtil.scrub(SCHOOL)) +") " ;
				if (null != RACE && ! RACE.equals("") && ! RACE.equalsIgnoreCase("ALL")) SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stethnic IN ("+ StringUtil.formatCSV(StringUtil.scrub(RACE)) +") ";
				// Gender also treats BOTH as no filter.
				if (null != GENDER && ! GENDER.equals("") && ! GENDER.equalsIgnoreCase("ALL") && ! GENDER.equalsIgnoreCase("BOTH")) SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgender IN ("+ StringUtil.formatCSV(StringUtil.scrub(GENDER))+")  " ;

				// PostgreSQL date_part('month', ...) gives 1 to 12, so a BIRTHMONTH of "1,2" keeps
				// students born in January or February.
				if (null != BIRTHMONTH && ! BIRTHMONTH.equals("") && ! BIRTHMONTH.equalsIgnoreCase("ALL")) SQLWHERECLAUSE = SQLWHERECLAUSE + " AND date_part('month', stbirthdate) IN ("+ StringUtil.formatCSV(StringUtil.scrub(BIRTHMONTH))+")  " ;
				if (null != GRADES && ! GRADES.equals("") && ! GRADES.equalsIgnoreCase("ALL")) SQLWHERECLAUSE = SQLWHERECLAUSE + " AND stgrade IN ("+ StringUtil.formatCSV(StringUtil.scrub(GRADES)) +") ";

				// The homeroom filter applies only to HOMEROOM or ALL roster types, and only when
				// a specific homeroom was given.
				if ((ROSTERTYPE.equalsIgnoreCase("HOMEROOM") || ROSTERTYPE.equalsIgnoreCase("ALL")) && null != HOMEROOM && ! HOMEROOM.equalsIgnoreCase("ALL") && ! StringUtil.scrub(HOMEROOM).equals("") )
				{
					
					// A '' inside the formatted list means an empty homeroom was among the
					// choices, so students whose homeroom is null are kept as well.
					if (StringUtil.formatCSV(HOMEROOM).contains("''")) //including empty homeroom value
					{
						SQLWHERECLAUSE = SQLWHERECLAUSE + " AND (sthomeroom in (" + StringUtil.formatCSV(escapeSql(HOMEROOM),false) + ") OR sthomeroom is null) "  ;
					}
					else
					{
						SQLWHERECLAUSE = SQLWHERECLAUSE + " AND sthomeroom in (" + StringUtil.formatCSV(escapeSql(HOMEROOM),false) + ") "  ;
					}
				}
				
				// Class rosters reuse the HOMEROOM parameter as a section: only students scheduled
				// in that section for the same district, year and school are kept.
				if (ROSTERTYPE.startsWith("CLASS"))
				{
					SQLWHERECLAUSE = SQLWHERECLAUSE  + " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '" + escapeSql(DISTRICT) + "' AND scyear = '" + escapeSql(YEAR) + "' AND scschool = '" + escapeSql(SCHOOL) + "' AND scsec = '" + escapeSql(HOMEROOM) + "') ";
				}
				
				// ORDER BY is rebuilt rather than extended; homeroom goes first only when ORDER is
				// HOMEROOM, and the name sort always follows.
				SQLORDERBY = " ORDER BY ";
				
				if ( ORDER.equalsIgnoreCase("HOMEROOM")) SQLORDERBY += " sthomeroom, ";
				SQLORDERBY += "  stlname, stfname, stmidname ";
				
				//long and tedious way of creating column header values
				//and getting the index of the recnum Column
		        this.gridColumns= this.orderOfColumns.split(",");
				for (int i=0; i<this.gridColumns.length; i++)
				{
					head.add(this.gridColumns[i]);
					// The match ignores case; if several columns are named recnum, the last one
					// wins.
					if (this.gridColumns[i].equalsIgnoreCase("recnum"))
					{
						this.indexOfRecnum = i;
					}
				}
				// Sets the header on whatever result currently holds, including a failure table
				// from a missing parameter.
				result.set_HEADER(head);
		}
	
	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String s)
	{
		// Doubles single quotes, so O'Neil becomes O''Neil inside a quoted SQL literal.
		return (null == s) ? null : s.replace("'", "''");
	}
	
	// read one row to get the resultset metadata and fill stuRec with its column names
	protected void getMetaData ()
	{
		// No WHERE or ORDER BY is added, because only the column set is wanted; any one row of the
		// joined tables is enough.
		String sqlstmt = this.SQLSTATEMENT + this.SQLFIELDSTOSELECT + this.SQLTABLESTOSELECTFROM + this.SQLGROUPBY + "LIMIT 1 ";
      	try
      	{
			PCLDataLink dlink = new PCLDataLink(con);

			// rs.first and rs.beforeFirst below need a scrollable result set from PCLDataLink.
			ResultSet rs = dlink.executeQuery(sqlstmt);
			ErrorMessage = "m002067";
			// The codes only record whether a row was found; the loop below behaves the same
			// either way.
			if (rs.first())
		      {
		      		 ErrorMessage = "m002068";
		      }
		      else
		      { 
		    	  ErrorMessage  = "m002069";
		      }
			
			// Rewinds after the first() probe so the while loop starts at the row just checked.
			rs.beforeFirst();
			/************************* Derive the MetaData ****************************************/
	        while (rs.next()) 
	        {
	            metaData = null;
	            ErrorMessage = " m002070 ";
	        	try 
	        	{
	   				metaData = rs.getMetaData();
	           		for(int i = 0; i < metaData.getColumnCount(); i++) 
	           		{
	           			// JDBC columns are 1-based, hence i+1; stuRec is seeded with this row's
	           			// values, which every report row overwrites later.
	           			stuRec.put(metaData.getColumnName(i+1), rs.getString(i+1));
	                }		
				} catch (SQLException e) 
				{
					result = returnErrorMessage("heAsthmaReport " + ErrorMessage + e.getMessage());
					e.printStackTrace();
				}
	        }		
      	}
		catch (Exception e) //PCLDataLink Exception
		{
			result = returnErrorMessage("heAsthmaReport " + ErrorMessage + e.getMessage());
			e.printStackTrace();
		}
	
	}

	/**
	 * Fetches the PamsData that manReader holds for the given manual title.
	 */
	protected  PamsData getManualValues(String manualTitle)
		{
			PamsData manval = new PamsData();
			
			manReader mr = new manReader();
			
			manval = mr.getPamsData(manualTitle);
			
			return manval;
		}
	
	protected ResultSet getDBValues()
	{
		//make sure metaData exists
		if (null == metaData) getMetaData();
		String sqlstmt = this.SQLSTATEMENT + this.SQLFIELDSTOSELECT + this.SQLTABLESTOSELECTFROM + this.SQLWHERECLAUSE + this.SQLGROUPBY + this.SQLORDERBY ;
 
		// A fresh vector, so a repeated call does not append rows to an earlier run.
		data = new Vector();
		HashMap manualValues = new HashMap();
		ResultSet rs = null;
		
		try
		{
	    	// Prints the full SQL to standard output before running it.
	    	System.out.println("heAsthmaReport " + sqlstmt);
	    	
			PCLDataLink dlink = new PCLDataLink(con);

			rs = dlink.executeQuery(sqlstmt);
			
			ErrorMessage = "m002067";
			// As in getMetaData, the first() probe only picks a status code, and beforeFirst
			// rewinds afterwards.
			if (rs.first())
		      {
		    	  ErrorMessage = "m002071";
		      }
		      else
		      {  
		    	  ErrorMessage = "m002069";
		      }

			rs.beforeFirst();
			while (rs.next())
			{
				// The marker collects every column value of the current row, so a failure inside
				// the row shows the data being read.
				ErrorMessage = "m002072 |" + metaData.getColumnCount() + " | ";
				
				for (int i = 1; i <= metaData.getColumnCount(); i++) 
				{
					
					// Values are read by name; per JDBC, when two columns share a name the first
					// matching column is returned.
					ErrorMessage += rs.getString(metaData.getColumnName(i).toString()) + " | ";
					stuRec.put(metaData.getColumnName(i).toString(), rs.getString(metaData.getColumnName(i).toString()));
				}
				// A grid column named recnum shows the student's recnum (alias strecnum), not the
				// health record's.
				if (stuRec.containsKey("strecnum"))
				{
					stuRec.put("recnum",stuRec.get("strecnum"));
				}
				
				
				//Adding additional data to the table fields
				
				ErrorMessage += "stu0001|";
				// Each hook runs only when the table name, with a space on each side, appears in
				// the FROM text; here only " stu0001 " and " health " match.
				if (this.SQLTABLESTOSELECTFROM.contains(" stu0001 ")) //we have stu0001 fields included
				{
					addMoreFieldsForStu0001Table(rs);
				}
				ErrorMessage += "health|";
				if (this.SQLTABLESTOSELECTFROM.contains(" health ")) //we have health fields included
				{
					addMoreFieldsForHealthTable(rs);
				}
				ErrorMessage += "healthform|";
				if (this.SQLTABLESTOSELECTFROM.contains(" healthform ")) //we have healthform fields included
				{
					addMoreFieldsForHealthFormTable(rs);
				}				
				ErrorMessage += "healthplan|";
				if (this.SQLTABLESTOSELECTFROM.contains(" healthplan ")) //we have healthplan fields included
				{
					addMoreFieldsForHealthPlanTable(rs);
				}
				ErrorMessage += "prescription|";
				if (this.SQLTABLESTOSELECTFROM.contains(" prescription ")) //we have prescription fields included
				{
					addMoreFieldsForPrescriptionTable(rs);
				}
				ErrorMessage += "emergency|";
				if (this.SQLTABLESTOSELECTFROM.contains(" emergency ")) //we have emergency fields included
				{
					addMoreFieldsForEmergencyTable(rs);
				}
				ErrorMessage += "prescriptionlog|";
				if (this.SQLTABLESTOSELECTFROM.contains(" prescriptionlog ")) //we have prescriptionlog fields included
				{
					addMoreFieldsForPrescriptionLogTable(rs);
				}
				
				ErrorMessage += "immunizations|";
				if (this.SQLTABLESTOSELECTFROM.contains(" immunizations ")) //we have immunization fields included
				{
					addMoreFieldsForImmunizationTable(rs);
				}

				ErrorMessage += "scoliosis|";
				if (this.SQLTABLESTOSELECTFROM.contains(" scoliosis ")) //we have scoliosis fields included
				{
					addMoreFieldsForScoliosisTable(rs);
				}
				ErrorMessage += "weight|";
				if (this.SQLTABLESTOSELECTFROM.contains(" weight ")) //we have weight fields included
				{
					addMoreFieldsForWeightTable(rs);
				}				
				ErrorMessage += "hearing|";
				if (this.SQLTABLESTOSELECTFROM.contains(" hearing ")) //we have hearing fields included
				{
					addMoreFieldsForHearingTable(rs);
				}				
				
				ErrorMessage += "vision|";
				if (this.SQLTABLESTOSELECTFROM.contains(" vision ")) //we have vision fields included
				{
					addMoreFieldsForVisionTable(rs);
				}				
				
				ErrorMessage += "dental|";
				if (this.SQLTABLESTOSELECTFROM.contains(" dental ")) //we have dental fields included
				{
					addMoreFieldsForDentalTable(rs);
				}				
				
				ErrorMessage += "consultation|";
				if (this.SQLTABLESTOSELECTFROM.contains(" consultation ")) //we have consultation fields included
				{
					addMoreFieldsForConsultationTable(rs);
				}				
				
				// add in the fields from derived data
				
				ErrorMessage += "grid|";
				Vector row = new Vector();
				/******************** Derive the Grid Values *****************************/

				ErrorMessage = "m002073 -";
				for (int i = 0; i < gridColumns.length; i++)
				{
					ErrorMessage  += "|"+this.gridColumns[i].toString()+"|";
					// Keys must match header names exactly; a column with no stuRec entry gives a
					// null cell.
					row.add(stuRec.get(this.gridColumns[i]));
				}
				data.add(row);
				ErrorMessage = "m002074 ";
			}
			
			// Rows are set only after the loop ends, so an exception mid-loop leaves result as the
			// failure table and drops every row read so far.
			result.set_ROWS(data);

	    }
		catch ( Exception e ) //PCLDataLink Exception
		{
			result = returnErrorMessage("heAsthmaReport" + ErrorMessage + e.getMessage());
			e.printStackTrace();
		}		
		
		// The returned ResultSet is already positioned after its last row.
		return rs;	
	}	

	protected void addMoreFieldsForStu0001Table(ResultSet rs)
	{
		try
		{
			ErrorMessage = "adding table specific recnum";
			
			ErrorMessage = " adding fieldnames that are a result of field concatenation";
			// Builds "Last, First Middle" from the three name columns.
			stuRec.put("stname", StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname")));
			stuRec.put("stgaddress", StringUtil.scrub(rs.getString("stgaddress1")) + " " + StringUtil.scrub(rs.getString("stgaddress2")));
			// The guardian's first and middle names are joined without a space inside one scrub
			// call.
			stuRec.put("stguardian", StringUtil.scrub(rs.getString("stglname")) + ", " + StringUtil.scrub(rs.getString("stgfname") + StringUtil.scrub(rs.getString("stgmidname"))));
			// The text ", null" after trimming is replaced by a blank.
			if (stuRec.get("stguardian").toString().trim().equals(", null")) stuRec.put("stguardian"," ") ;
			
			stuRec.put("stgphone", "(" + StringUtil.scrub(rs.getString("stghomeph")) + ")" + StringUtil.scrub(rs.getString("stghomeph1")) );
			// When both phone parts are empty the text is just "()", which is replaced by a blank.
			if (stuRec.get("stgphone").equals("()"))stuRec.put("stgphone"," ") ;
			
			stuRec.put("stgcitystate", StringUtil.scrub(rs.getString("stgcity")) + ", " + StringUtil.scrub(rs.getString("stgstate")));
			// A missing city makes the text start with a comma, e.g. ", TX" after trimming, so the
			// whole value becomes a blank.
			if (stuRec.get("stgcitystate").toString().trim().substring(0, 1).equals(",") ) stuRec.put("stgcitystate"," ");

		} catch (Exception e) 
		{
			// Any failure here replaces result with a failure table that includes the current
			// ErrorMessage.
			result = returnErrorMessage("heAsthmaReportError processing stu0001 " + "recnum = " +ErrorMessage);
		}

		return ;
	}
	protected void addMoreFieldsForHealthTable(ResultSet rs)
	{
		// The derived keys are removed first, so if a read below throws, this row shows no derived
		// value rather than the previous row's.
		stuRec.remove("heasthmaseverity");
		stuRec.remove("heallergicto");
		stuRec.remove("heallergiesdescriptionall");
		stuRec.remove("hecondition");
		try
		{
			ErrorMessage = "translating asthma severity ";

			// Later checks override earlier ones, so the most severe flag wins: mild and severe
			// both 'Y' gives SEVERE. INFO1 is used only when no level is set but heasthma is 'Y'.
			String newValue = "None";
			if (StringUtil.scrub(rs.getString("heasthmamild")).equals("Y"))
			{
				newValue = "MILD";
			}
			if (StringUtil.scrub(rs.getString("heasthmamoderate")).equals("Y"))
			{
				newValue = "MODERATE";
			}	
			if (StringUtil.scrub(rs.getString("heasthmasevere")).equals("Y"))
			{
				newValue = "SEVERE";
			}
			if (newValue.equalsIgnoreCase("None") && StringUtil.scrub(rs.getString("heasthma")).equals("Y")) 
			{
				newValue = "INFO1";
			}
			
			stuRec.put("heasthmaseverity",newValue);
			
			ErrorMessage = "translating allergies ";
			// Labels are appended in a fixed order, each followed by a space; drugs and food give
			// "DRUGS FOOD ".
			newValue = "";
			if (StringUtil.scrub(rs.getString("heallergiesinsect")).equals("Y")){newValue += "INSECTS ";}
			if (StringUtil.scrub(rs.getString("heallergiesdrugs")).equals("Y")){newValue += "DRUGS ";}
			if (StringUtil.scrub(rs.getString("heallergiesfoods")).equals("Y")){newValue += "FOOD ";}
			if (StringUtil.scrub(rs.getString("heallergiesplants")).equals("Y")){newValue += "PLANTS ";}
			if (StringUtil.scrub(rs.getString("heallergiesanimals")).equals("Y")){newValue += "ANIMALS ";}
			if (StringUtil.scrub(rs.getString("heallergiesother")).equals("Y")){newValue += "OTHER ";}
			stuRec.put("heallergicto",newValue);
			
			newValue = StringUtil.scrub(rs.getString("heallergiesdescription"));
			// The free-text description gets " Other: " plus the other-allergy text only when that
			// text is non-empty.
			if (!StringUtil.scrub(rs.getString("heallergiesotherdesc")).equalsIgnoreCase("")) newValue += " Other: " + StringUtil.scrub(rs.getString("heallergiesotherdesc"));
			stuRec.put("heallergiesdescriptionall",newValue);
			
			ErrorMessage = "adding generic hecondition field";
			// Builds a space-separated list of every condition flagged 'Y', in the fixed order
			// below, with a trailing space.
			newValue = "";

			if (StringUtil.scrub(rs.getString("headdadhd")).equals("Y")){newValue += "ADD/ADHD ";}
			if (StringUtil.scrub(rs.getString("heasthma")).equals("Y")){newValue += "ASTHMA ";}
			if (StringUtil.scrub(rs.getString("hebonedisease")).equals("Y")){newValue += "BONE DISEASE ";}
			if (StringUtil.scrub(rs.getString("hebreathprob")).equals("Y")){newValue += "BREATHING PROBLEMS ";}
			if (StringUtil.scrub(rs.getString("hechickenpox")).equals("Y")){newValue += "CHICKEN POX ";}
			if (StringUtil.scrub(rs.getString("heclumsiness")).equals("Y")){newValue += "CLUMSINESS ";}
			if (StringUtil.scrub(rs.getString("hecmv")).equals("Y")){newValue += "CMV ";}
			if (StringUtil.scrub(rs.getString("hecolorblind")).equals("Y")){newValue += "COLOR BLINDNESS ";}
			if (StringUtil.scrub(rs.getString("heconvulsions")).equals("Y")){newValue += "CONVULSIONS ";}
			if (StringUtil.scrub(rs.getString("hedentalprob")).equals("Y")){newValue += "DENTAL PROBLEMS ";}
			if (StringUtil.scrub(rs.getString("hediabetes")).equals("Y")){newValue += "DIABETES ";}
			if (StringUtil.scrub(rs.getString("heeczema")).equals("Y")){newValue += "ECZEMA ";}
			if (StringUtil.scrub(rs.getString("hefainting")).equals("Y")){newValue += "FAINTNG ";}
			if (StringUtil.scrub(rs.getString("hefreqcolds")).equals("Y")){newValue += "FREQ COLDS ";}
			if (StringUtil.scrub(rs.getString("hefreqear")).equals("Y")){newValue += "FREQ EARACHES ";}
			if (StringUtil.scrub(rs.getString("hefreqhead")).equals("Y")){newValue += "FREQ HEADACHES ";}
			if (StringUtil.scrub(rs.getString("hefreqnose")).equals("Y")){newValue += "FREQ NOSE BLEEDS ";}
			if (StringUtil.scrub(rs.getString("hefreqthroat")).equals("Y")){newValue += "FREQ SORE THROAT ";}
			if (StringUtil.scrub(rs.getString("hefrequrination")).equals("Y")){newValue += "FREQ URINATION ";}
			if (StringUtil.scrub(rs.getString("hehayfever")).equals("Y")){newValue += "HAY FEVER ";}
			if (StringUtil.scrub(rs.getString("hehearingproblems")).equals("Y")){newValue += "HEARING PROBLEMS ";}
			if (StringUtil.scrub(rs.getString("heheartdisease")).equals("Y")){newValue += "HEART DISEASE ";}
			if (StringUtil.scrub(rs.getString("hehemophilia")).equals("Y")){newValue += "HEMOPHILIA ";}
			if (StringUtil.scrub(rs.getString("hemeningitis")).equals("Y")){newValue += "MENINGITIS ";}
			if (StringUtil.scrub(rs.getString("hemouthbreather")).equals("Y")){newValue += "MOUTH BREATHER ";}
			if (StringUtil.scrub(rs.getString("hepneumonia")).equals("Y")){newValue += "PNEUMONIA ";}
			if (StringUtil.scrub(rs.getString("hepoorappetite")).equals("Y")){newValue += "POOR APPETITE ";}
			if (StringUtil.scrub(rs.getString("hetuberculosis")).equals("Y")){newValue += "TUBERCULOSIS ";}
			if (StringUtil.scrub(rs.getString("hepregnant")).equals("Y")){newValue += "PREGNANT ";}
			if (StringUtil.scrub(rs.getString("herheumaticfever")).equals("Y")){newValue += "RHEUMATIC FEVER ";}
			if (StringUtil.scrub(rs.getString("heseizures")).equals("Y")){newValue += "SEIZURES ";}
			if (StringUtil.scrub(rs.getString("heskinproblems")).equals("Y")){newValue += "SKIN PROBLEMS ";}
			if (StringUtil.scrub(rs.getString("hetireseasily")).equals("Y")){newValue += "TIRES EASILY ";}
			if (StringUtil.scrub(rs.getString("hetonsillitis")).equals("Y")){newValue += "TONSILITIS ";}
			if (StringUtil.scrub(rs.getString("hetubesinears")).equals("Y")){newValue += "TUBES IN EARS ";}
			if (StringUtil.scrub(rs.getString("hevisionproblems")).equals("Y")){newValue += "VISION PROBLEMS ";}
			if (StringUtil.scrub(rs.getString("hecochlear")).equals("Y")){newValue += "COCHLEAR IMPLANT ";}
			if (StringUtil.scrub(rs.getString("heprostheticeye")).equals("Y")){newValue += "PROSTHETIC EYE ";}
			if (StringUtil.scrub(rs.getString("heshunt")).equals("Y")){newValue += "SHUNT ";}
			if (StringUtil.scrub(rs.getString("heushers")).equals("Y")){newValue += "USHER'S ";}
			if (StringUtil.scrub(rs.getString("hefeedingtube")).equals("Y")){newValue += "FEEDING TUBE ";}
			if (StringUtil.scrub(rs.getString("hetracheostomy")).equals("Y")){newValue += "TRACHEOSTOMY ";}
			if (StringUtil.scrub(rs.getString("heother")).equals("Y")){newValue += "OTHER ";}

			stuRec.put("hecondition",newValue);												
		} catch (Exception e) 
		{
			// Only the stack trace is printed; result is kept, and any keys already set stay in
			// stuRec.
			e.printStackTrace();
		}

		return ;
	}
	
	protected void addMoreFieldsForHealthFormTable(ResultSet rs)
	{
		// Leaves stuRec unchanged.
		return ;
	}	
	
	protected void addMoreFieldsForHealthPlanTable(ResultSet rs)
	{
		return ;
	}
	
	protected void addMoreFieldsForEmergencyTable(ResultSet rs)
	{
		return ;
	}
	
	protected void addMoreFieldsForVisionTable(ResultSet rs)
	{
		// Stores the screening date in MM/DD/YYYY form under its own column name, or a blank.
		reformatDate(rs, "viscreendate");
		// get the descriptions and the codes
	    
		String errmsg = "looking up descriptions";
		try
		{
			// The scrubbed column value is passed as the third argument, so lookupValue stores its
			// result under that value followed by "_code".
			lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vimf")));
			lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vicv")));
			lookupValue(HEALTHPASSFAIL, rs, StringUtil.scrub(rs.getString("vipl")));
			
			// look up Y/N
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("viglasses")));
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("visc")));
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("viprescrip")));
			lookupValue(HEALTHYESNO, rs, StringUtil.scrub(rs.getString("virf")));
			
			lookupValue(HEALTHMUSCLEBALANCE, rs, StringUtil.scrub(rs.getString("vimb")));

			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("viacl")));
			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("viacr")));
			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("vinearright")));
			lookupValue(VISIONRESULTS, rs, StringUtil.scrub(rs.getString("vinearleft")));
			 

		} catch (Exception e) 
		{
			// The message carries only the fixed errmsg text, not the exception.
			result = returnErrorMessage("heAsthmaReport Error processing vision "+ "recnum = " +errmsg);
		}

		return ;
	}

	protected void addMoreFieldsForHearingTable(ResultSet rs)
	{
		// Same date handling as vision, using the hearing screening date column.
		reformatDate(rs, "hrscreendate");
		// get the descriptions and the codes
		
		String errmsg = "looking up descriptions";
		try
		{
			// Each hearing result goes through the HEARINGRESULTS table, in the same way as the
			// vision lookups.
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
			 

		} catch (Exception e) 
		{
			result = returnErrorMessage("heAsthmaReportError processing hearing "+ "recnum = " +errmsg);
		}

		return ;
	}
	

	protected void addMoreFieldsForWeightTable(ResultSet rs)
	{
		try
		{
			ErrorMessage = "error obtaining age ";
			Date today = new Date();
			
			// Needs stbirthdate in the row; a null date throws, the catch below ignores it, and
			// weage is not set.
			long diff = today.getTime() - rs.getDate("stbirthdate").getTime();

			// convert the milliseconds back into years
			int newValue = (int) (  diff / (1000L * 60 * 60 * 24 * 365.25));
			// Stored as an Integer, not a String.
			stuRec.put("weage", newValue);

			return ;
		} catch (Exception e) 
		{
		}

	}

	protected void addMoreFieldsForDentalTable(ResultSet rs)
	{
		return ;
	}	
	
	protected void addMoreFieldsForConsultationTable(ResultSet rs) 
	{
		try
		{
			ErrorMessage = " adding fieldnames that are a result of field concatenation";

			// Builds "Last, First Middle" for the consultation name; a failure is ignored and
			// coname is left unset.
			stuRec.put("coname", StringUtil.scrub(rs.getString("colname"))+", "+StringUtil.scrub(rs.getString("cofname"))+" " + StringUtil.scrub(rs.getString("comidname")));

		} catch (Exception e) 
		{
		}

		return ;
	}
	protected void addMoreFieldsForScoliosisTable(ResultSet rs)
	{
		return ;
	}
	

	protected void addMoreFieldsForImmunizationTable(ResultSet rs)
	{
		return ;
	}	
	
	protected void addMoreFieldsForPrescriptionTable(ResultSet rs)
	{
		try
		{
			ErrorMessage = "error obtaining qty on hand ";
			String newValue = "unknown";
			
			// The placeholder stays only if a later step throws before the computed amount is
			// stored.
			stuRec.put("prcurrentamount", newValue);
			

			ErrorMessage = " adding fieldnames that are a result of field concatenation";
			stuRec.put("prdrname", StringUtil.scrub(rs.getString("prdrfname"))+" " + StringUtil.scrub(rs.getString("prdrlname")));
			stuRec.put("prdispenseqty", StringUtil.scrub(rs.getString("prdosage"))+" " + StringUtil.scrub(rs.getString("prdrugtype")));
			
			double startqty = 0;
			// Each quantity is read on its own; a failed read prints the trace and leaves 0, so
			// the subtraction still runs.
			try{startqty = rs.getDouble("prqtyreceived");} catch (Exception e) {e.printStackTrace();};
			double usedqty = 0;
			try{usedqty = rs.getDouble("usedqty");} catch (Exception e) {e.printStackTrace();};
			
			// E.g. 30 received and 12 used gives the string "18.0".
			String TotalQtyOnHand = String.valueOf(startqty - usedqty);
			stuRec.put("prcurrentamount",TotalQtyOnHand);
			
			stuRec.put("prspecialinstructionsoutcomes", StringUtil.scrub(rs.getString("prspecialinstructions"))+" " + StringUtil.scrub(rs.getString("prdesiredeffect")));

		} catch (Exception e) 
		{
			result = returnErrorMessage("heAsthmaReport " + ErrorMessage + e.getMessage());
			e.printStackTrace();
		}

		return ;
	}
	protected void addMoreFieldsForPrescriptionLogTable(ResultSet rs)
	{
		try
		{
			ErrorMessage = "error obtaining qty on hand ";
			String newValue = "unknown";
			stuRec.put("prcurrentamount", newValue);

			ErrorMessage = " adding fieldnames that are a result of field concatenation";
			stuRec.put("prdrname", StringUtil.scrub(rs.getString("prdrfname"))+" " + StringUtil.scrub(rs.getString("prdrlname")));
			
			stuRec.put("prdispenseqty", StringUtil.scrub(rs.getString("prdosage"))+" " + StringUtil.scrub(rs.getString("prdrugtype")));
			// Stored as a Double, unlike the String in the prescription hook, and computed from
			// the prdispenseqty column.
			stuRec.put("prcurrentamount", (rs.getDouble("prqtyreceived")-rs.getDouble("prdispenseqty")));

		} catch (Exception e) 
		{
			result = returnErrorMessage("heAsthmaReport " + ErrorMessage + e.getMessage());
		}

		return ;
	}
	
	/*********************************** Generic Methods for PamsData **********************************************/		

	protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfDescriptionField)
	{
		// The single name is used as the value column, and "None" makes every descr cell an empty
		// string.
		PamsData mypd = GetValuesForSetupBox(sqlStatement, nameOfDescriptionField, "None");
		return mypd;
	}
	
	protected PamsData GetValuesForSetupBox(String sqlStatement, String nameOfValueField, String nameOfDescriptionField)
	{
		PamsData somePamsData;
		Vector head = new Vector();
		head.addElement("value");
		head.addElement("descr");
		Vector row;
		Vector data = new Vector();
		somePamsData = new PamsData(head,data);
		// Logs the SQL under the current user and program name before it runs.
		miscLogFile.log(sa.getUserName(), this.programName, sqlStatement);
		
		
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			ResultSet rs = dlink.executeQuery(sqlStatement, false);
			
			rs.beforeFirst();
			
			while (rs.next())
			{
				row = new Vector();
				row.addElement(rs.getString(nameOfValueField));
				
				// "None" is a sentinel for no description column, not a column name.
				if (nameOfDescriptionField.equals("None"))
				{
					row.addElement("");
				}
				else
				{
					row.addElement(rs.getString(nameOfDescriptionField));
				}
				data.add(row);
			   }
			somePamsData.set_HEADER(head);
			somePamsData.set_ROWS(data);
			
		} catch (Exception e) 
		{
			// The failure goes into the result field; the caller still gets somePamsData with
			// whatever rows were read before the exception.
			result = returnErrorMessage("heAsthmaReport error getting " + sqlStatement +e.getMessage());
		}
		
		return somePamsData;
	}
	
	protected String scrub(String s)
	{
		String newString = "";

		// null, the text "null" and blank strings all become ""; anything else is trimmed, so " 5A
		// " becomes "5A".
		if (null == s || s.equals("null") || s.trim().equals(""))
				{
					newString = "";
				}
		else
		{
			newString=s.trim();
		}
		return newString;
	}	
	
	/**
	 * Needs at least ten characters in YYYY-MM-DD layout: characters 5-7 give the month, 8-10 the
	 * day and 0-4 the year, making MM/DD/YYYY.
	 */
	private void reformatDate (ResultSet rs, String datename) // expects a date in YYYY-MM-DD format and turns it into MM/DD/YYYY
	{
		String dateS = null;
		String dtS = null;
		
		try
		{
			dtS = StringUtil.scrub(rs.getString(datename));
		} catch (Exception e) 
		{
			// A failed read leaves dtS null, so a blank is stored below.
			result = returnErrorMessage("heAsthmaReport invalid date ");
		}
		if (null == dtS || dtS.equals("") )
		{
			stuRec.put(datename, "");
		}
		else
		{
			dateS = dtS.substring(5,7) + "/" + dtS.substring(8,10) + "/" +dtS.substring(0, 4);
			stuRec.put(datename, dateS);
		}			
	}
	
	private void lookupValue (String tableID, ResultSet rs, String fieldName)
	{
		// A new manReader is created for every lookup.
		manReader mr = new manReader(sa);
		String x = "";
		try
		{
			// On failure, the fallback reads a column named by fieldName; if that also fails, x
			// becomes "".
			x = mr.getDescription(tableID, StringUtil.scrub(fieldName));
		}
		catch (Exception e)
		{
			try
			{
				x = rs.getString(fieldName);
			}
			catch (Exception ee)
			{
				// don't worry about it
				x = "";
			}
		}

		// A null description becomes a single space, so the padding step below still works.
		if (null == x)
		{
			x = " ";
		}
		try
		{
		// The padding guarantees indexOf finds a space; the key keeps the text after the first
		// space, so "01 Normal" gives "Normal" and a single word such as "PASS" gives "".
		x += "   ";
        
		stuRec.put(fieldName+"_code", x.substring(x.indexOf(" ")).trim());
		}
		catch (Exception e)
		{
			// Raised only if building the key fails; the message includes the whole stuRec map.
			result = returnErrorMessage("heAsthmaReport Error processing hearing "+ "recnum =  |"+stuRec.toString());
		}
	}

    /**
     * Static and free of instance state: builds a table with columns result and message and one
     * row, ("failed", message).
     */
    protected static PamsData returnErrorMessage(String message)
    {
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
