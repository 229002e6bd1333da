/*
 * Loads lesson-plan review data from the RESOURCE, COURSES, ASSIGN and sponsor tables for the
 * caller's district, school, year and section, using values read out of a loosely typed parameter
 * map. getNavData returns one flat table of teacher, course and section rows for navigation.
 * getLessonPlan runs five ASSIGN queries in a fixed order and packs nine result tables plus a
 * school-name row into one nested PamsData. Every query is built by string concatenation, logged
 * through miscLogFile, and run on a PCLDataLink wrapped around the caller's Connection. Errors are
 * logged and swallowed, so callers always get a PamsData back, possibly empty or partly filled.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetCalender;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no state, so calls from different threads share nothing beyond the
 * Connection each caller passes in.
 */
public class grLessonPlanReviewLogic {
	//static methods
	//-public//
	public static PamsData getNavData(Connection con, HashMap param, secAdd sa){
		// Builds the navigation list: reads year, grade, school, contentArea and district from
		// param, falls back to defaults when one is missing, then returns one row per distinct
		// resource and course match with an eight-column header. A failed query leaves pd with no
		// rows and no header.
		PCLDataLink dlink = new PCLDataLink(con);
		
		
		PamsData pd = new PamsData();
		int contentArea = 0;		
		// This is a quoted empty SQL literal (two single-quote characters), not an empty Java
		// string, so the IN lists and comparisons below stay syntactically complete when a
		// parameter is missing.
		final String _EMPTY = "''";

		String year;
		try { year = param.get("year").toString(); }
		catch (Exception e)	{
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load year: " + e.getMessage()); 
			year=_EMPTY; //assign a blank value to prevent errors downstream
		}
		
		String grade; 
		// formatCSV turns the grade parameter into the text placed inside "REGRADE in (...)", so
		// its output must already be a quoted, comma-separated list; the same applies to school.
		try { grade = StringUtil.formatCSV(param.get("grade").toString()); }
		catch (Exception e)	{
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load grade: " + e.getMessage());
			grade=_EMPTY; //assign a blank value to prevent errors downstream
		}
		
		String school;
		try { school = StringUtil.formatCSV(param.get("school").toString()); }
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load school: " + e.getMessage()); 
			school=_EMPTY; //assign a blank value to prevent errors downstream
		}
		
		// A missing key unboxes null and throws, and a value of another type fails the cast; both
		// land in the catch and leave contentArea at 0, which turns the group filter off.
		try { contentArea = (Integer)param.get("contentArea"); }
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load contentArea: " + e.getMessage());
			contentArea=0; //assign a default value to prevent errors downstream
		}
		
		String district;
		try { district = param.get("district").toString(); }
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load district: " + e.getMessage());
			district = _EMPTY; //assign a blank value to prevent errors downstream
		}
		
		// Single quotes are doubled because year and district are placed inside quoted SQL
		// literals; school and grade are not touched here and rely on formatCSV's output.
		year = year.replace("'", "''");
		district = district.replace("'", "''");
		int GROUP = contentArea;
			
		String sql;
		ResultSet rs = null;

		try{
	    	// Only a positive content area adds a COGROUP filter; for example, contentArea 3
	    	// appends "AND COGROUP = '3' ", while 0 or a negative value appends nothing.
	    	String GROUP_CRITERIA = (GROUP > 0) ? "AND COGROUP = '" + GROUP + "' " : "";
	    	    	
			sql = "SELECT DISTINCT REDISTRICT, RESCHOOL, REYEAR, RETEACHER, RECOURSE, REGRADE, RESECTION, COGROUP, REPERIOD " +
					"FROM RESOURCE, COURSES " +
					"WHERE REYEAR = '"+year+"' AND REDISTRICT = '"+district+"' " +
					"AND RESCHOOL in ("+ school +") " ;
			// The grade filter is left out both when formatCSV returned an empty string and when
			// the fallback literal was used, so a missing grade means all grades.
			if (!grade.equals("") && !grade.equals("''")){
				sql += " AND REGRADE in ("+ grade +") ";
			}
			// A resource matches a course when its numeric grade equals COGDFROM, or when both are
			// 9 or higher (REGRADE "11" matches COGDFROM 9), the course codes match, and the
			// schools match or COSCHOOL is '700'. Rows also need a positive value in at least one
			// of REGP1 to REGP4 and RELOCKDENY not true.
			sql += 	"AND ((TO_NUMBER(REGRADE,'00') = COGDFROM OR (TO_NUMBER(REGRADE,'00') >= 9 AND COGDFROM >= 9)) AND RECOURSE = COCORLOCAL AND (RESCHOOL = COSCHOOL OR COSCHOOL = '700')) AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) " +
					"AND (RELOCKDENY != true or RELOCKDENY is null) " +
					GROUP_CRITERIA +
					"ORDER BY REDISTRICT, RESCHOOL, RETEACHER, REPERIOD, RECOURSE";
			miscLogFile.log(sa.getUserName(), getProgram(), sql);
	      
			rs = dlink.executeQuery(sql);

			// Rewinds the cursor before reading; the loop below then starts at the first row.
			rs.beforeFirst();
	        //get data
	        try{
			// A null column makes trim() throw; the inner catch logs it and ends the loop, so the
			// rows read before it are kept and the header is still set below.
			while(rs.next()){
				Vector tempdata = new Vector(1,1);
				// The column order here differs from the SELECT list and leaves out REYEAR; the
				// header built below follows this order, so the two must change together.
				tempdata.addElement(rs.getString("redistrict").trim());
				tempdata.addElement(rs.getString("reschool").trim());
				tempdata.addElement(rs.getString("reteacher").trim());
				tempdata.addElement(rs.getString("recourse").trim());
				tempdata.addElement(rs.getString("cogroup").trim());
				tempdata.addElement(rs.getString("regrade").trim());
				tempdata.addElement(rs.getString("resection").trim());
				tempdata.addElement(rs.getString("reperiod").trim());
				pd.addRow(tempdata);
			}
	        }catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getNavData()", e.getStackTrace());}
			
	        Vector vHeader = new Vector();
			vHeader.add("redistrict");
			vHeader.add("reschool");
			vHeader.add("reteacher");
			vHeader.add("recourse");
			vHeader.add("cogroup");
			vHeader.add("regrade");
			vHeader.add("resection");
			vHeader.add("reperiod");
			pd.set_HEADER(vHeader);
		}
		catch(SQLException e){ miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getNavData()", e.getStackTrace());}
		finally	{ if(rs != null )try{ rs.close(); rs=null; }catch(Exception ignore){ idc(); } }

		// pd is returned even after a logged failure, so callers see either the full result or a
		// partial or empty one, never an exception.
		return pd;
	}
	
	/**
	 * Builds the lesson-plan view for one section. It returns a PamsData whose header names ten
	 * slots and whose rows are, in order, the Monday to Friday tables, the date-range table, the
	 * whole-year table, the past-due table, the assigned-today table, and a final row of [school
	 * name, fromdate, thrudate]. Callers read these by position.
	 */
	public static PamsData getLessonPlan(Connection con, HashMap param, secAdd sa){
		
		PamsData retPD = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
    	miscLogFile.log(sa.getUserName(), getProgram(), "In Lesson Plan");
		final String _EMPTY = "''";

		String year;
		try { year = param.get("year").toString(); }
		catch (Exception e)	{
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load year: " + e.getMessage()); 
			year=_EMPTY; //assign a blank value to prevent errors downstream
		}
		
		String school;
		try { school = StringUtil.formatCSV(param.get("school").toString()); }
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load school: " + e.getMessage()); 
			school=_EMPTY; //assign a blank value to prevent errors downstream
		}
		
		String district;
		try { district = param.get("district").toString(); }
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load district: " + e.getMessage());
			district = _EMPTY; //assign a blank value to prevent errors downstream
		}
		
		String section;
		try { section = param.get("section").toString(); }
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load section: " + e.getMessage());
			section = _EMPTY; //assign a blank value to prevent errors downstream
		}
		// Doubles single quotes so the values can sit inside quoted SQL literals; school is left
		// as formatCSV produced it.
		year = year.replace("'", "''");
		district = district.replace("'", "''");
		section = section.replace("'", "''");

		// A value of another type fails the cast and leaves fromdate null; either date is later
		// written into the SQL through its string form.
		Date fromdate;
		try {  fromdate = (Date)param.get("fromdate"); }
		catch (Exception e) { 
			fromdate = null;
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load fromdate: " + e.getMessage());
		}

		Date thrudate;
		try { thrudate = (Date)param.get("thrudate"); }
		catch (Exception e) {
			thrudate = null;
			miscLogFile.log(sa.getUserName(), getProgram(), "could not load thrudate: " + e.getMessage());
		}
		
    	// One table per weekday; each row of the range query can go into several of them,
    	// depending on which weekdays its span covers.
    	PamsData monPD = new PamsData();
    	PamsData tuesPD = new PamsData();
    	PamsData wedsPD = new PamsData();
    	PamsData thursPD = new PamsData();
    	PamsData friPD = new PamsData();
    	// Used both to parse the ASSIGN date strings and to format today's date for the past-due
    	// and assigned-today queries, so those columns are expected in yyyy-MM-dd form.
    	SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
    	miscGetCalender mgc = new miscGetCalender();
    	ResultSet rs = null;
    	
    	//compose the query for the assignments spanning the date range
    	String sql = "SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
    			"AND SCHOOL in ("+ school +")  " +				
    			"AND YEAR = '"+ year +"' AND SECTION = '"+ section +"' " +
    					"AND (" +
    					"((DATE_ASSIGNED <= '"+fromdate+"' AND DATE_DUE >= '"+fromdate+"') OR DATE_DUE = '"+fromdate+"') " +
    					"OR " +
   						"((DATE_ASSIGNED <= '"+thrudate+"' AND DATE_DUE >= '"+fromdate+"') OR DATE_DUE = '"+thrudate+"') " +	
    					") "; 
    	// The second half repeats the range test for rows whose LP_OTHERSEC names this section, so
    	// work shared from another section also appears. The range test keeps rows that span
    	// fromdate, are due on fromdate or thrudate, or were assigned by thrudate and are due on
    	// or after fromdate. UNION also drops rows duplicated between the two halves.
    	sql = sql +
				"UNION SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
    			"AND SCHOOL in ("+ school +")  " +				
    			"AND YEAR = '"+ year +"' AND LP_OTHERSEC = '"+ section +"' " +
				"AND (" +
				"((DATE_ASSIGNED <= '"+fromdate+"' AND DATE_DUE >= '"+fromdate+"') OR DATE_DUE = '"+fromdate+"') " +
				"OR " +
				"((DATE_ASSIGNED <= '"+thrudate+"' AND DATE_DUE >= '"+fromdate+"') OR DATE_DUE = '"+thrudate+"') " +	
				") "+
    			" ORDER BY DATE_ASSIGNED, DATE_DUE, NAME";
     	
    	//get data rows
   		HashMap dayofweek = new HashMap();
   		dayofweek.put(0,"sunday");	
   		dayofweek.put(1,"monday");
   		dayofweek.put(2,"tuesday");
   		dayofweek.put(3,"wednesday");
   		dayofweek.put(4,"thursday");
   		dayofweek.put(5,"friday");
   		dayofweek.put(6,"saturday");
   		        
		try
		{			
			miscLogFile.log(sa.getUserName(), getProgram(), sql);
			
			rs = dlink.executeQuery(sql, false);
		        
			Vector headerV = null;
			//get header
			if(rs.last()){
				// rs.last() is used only to find out whether any row came back, and
				// rs.beforeFirst() rewinds afterwards; this needs a scrollable result set. With no
				// rows, the weekday tables get no header at all.
				headerV = new Vector(1,1);
				for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
					String col = rs.getMetaData().getColumnName(a);
					col = (col==null)?"":col.trim();
					headerV.addElement(col);
				}
				monPD.set_HEADER(headerV);
				tuesPD.set_HEADER(headerV);
				wedsPD.set_HEADER(headerV);
				thursPD.set_HEADER(headerV);
				friPD.set_HEADER(headerV);
	        
				rs.beforeFirst();
	        
				//loop through records
				int numCol = rs.getMetaData().getColumnCount();
  
				Boolean addBool = false;

				java.sql.Date testDateAssigned = null;
				java.sql.Date testDateDue = null;
				java.sql.Date testDateTaught = null;
				// For each assignment, the span runs from DATE_ASSIGNED to the later of DATE_DUE
				// and DATE_TAUGHT_TO; every weekday in that span is recorded in the bucket, and
				// the row is then copied into the matching weekday tables.
				while(rs.next()){
					PamsBucket bucket = new PamsBucket();
					testDateAssigned = null;
					testDateDue = null;
					testDateTaught = null;
					
					try {
						// An unparsable or null DATE_ASSIGNED leaves testDateAssigned null, and
						// such a row skips the weekday walk below, so it lands in no weekday
						// table.
						testDateAssigned = new java.sql.Date(sdf3.parse(rs.getString("DATE_ASSIGNED")).getTime());
					} catch (Exception e7) {
						testDateAssigned = null;
					}
										

					// beginCal starts at the current time and is only moved to the assigned date
					// when one parsed; the walk below resets it to testDateAssigned anyway.
					Calendar beginCal = Calendar.getInstance();
					if(!StringUtil.scrub(rs.getString("DATE_ASSIGNED")).equals("") && testDateAssigned != null) {
						beginCal.setTime(testDateAssigned);
					}
				
					if(!StringUtil.scrub(rs.getString("DATE_DUE")).equals("")) {
						try {
							testDateDue = new java.sql.Date(sdf3.parse(rs.getString("DATE_DUE")).getTime());
						} catch (Exception e7) {
							testDateDue = null;
						}
					}
					
				
					if(!StringUtil.scrub(rs.getString("DATE_TAUGHT_TO")).equals("")) {
						try {
							testDateTaught = new java.sql.Date(sdf3.parse(rs.getString("DATE_TAUGHT_TO")).getTime());
						} catch (Exception e7) {
							testDateTaught = null;
						}
					}
					
				
					Calendar endCal = Calendar.getInstance();
				
					
					// The span end is the later of taught-to and due when both exist. For example,
					// due 2 and taught-to 4 of the same month ends the span on the 4th.
					if(testDateTaught != null && testDateDue != null) {
						if(testDateTaught.after(testDateDue)) {
							endCal.setTime(testDateTaught);
						}
						else {
							endCal.setTime(testDateDue);
						}
					}
					else if(testDateTaught != null){
						endCal.setTime(testDateTaught);
					}
					else if(testDateDue != null) {
						endCal.setTime(testDateDue);
					}
					else {
						endCal.setTime(testDateAssigned);
					}
				
					long daysBetween = 0;
					// Spans are only walked when there is a start date and at least one end date;
					// otherwise the bucket stays empty.
					if(testDateAssigned != null  && (testDateTaught != null || testDateDue != null)) {
						
					
						// Counts whole days from start to end by stepping one day at a time.
						// Assigned Monday and due Wednesday gives daysBetween 2.
						while(beginCal.before(endCal)) {
							beginCal.add(Calendar.DATE, 1);	
							daysBetween++;
						}
						
						// need +1 because -say- the difference between monday and tuesday is 1 day
						// but this is actually two since days are indexed when enumerating
						// down
				
					
						beginCal.setTime(testDateAssigned);
						// The walk visits daysBetween + 1 days, so both ends are included: Monday
						// to Wednesday visits three days and adds monday, tuesday and wednesday.
						// Saturday and Sunday are never added, and a span longer than a week adds
						// a weekday more than once, which the count > 0 checks below treat the
						// same as once.
						for(int i = 0;  i < (daysBetween + 1); i++) {
						
							int dayOfWeekTest = beginCal.get(beginCal.DAY_OF_WEEK);
												
							if(dayOfWeekTest == beginCal.MONDAY) bucket.add("monday");
							if(dayOfWeekTest == beginCal.TUESDAY) bucket.add("tuesday");
							if(dayOfWeekTest == beginCal.WEDNESDAY) bucket.add("wednesday"); 
							if(dayOfWeekTest == beginCal.THURSDAY) bucket.add("thursday"); 
							if(dayOfWeekTest == beginCal.FRIDAY) bucket.add("friday");
							beginCal.add(beginCal.DATE, 1);
						}
					}
				
              
					// Every column is copied as trimmed text, with null as "", in result-set
					// order, matching the header taken from the metadata above.
					Vector v = new Vector();
					for(int i = 0; i < numCol; i++){
						String st = rs.getString(i+1);
						st = (st == null)?"":st.trim();
						v.add(st);
					}
					// The same Vector v is added to every weekday table it qualifies for, so the
					// tables share that row object.
					if (bucket.getCount("monday")>0){
						monPD.addRow(v);
					}
					if (bucket.getCount("tuesday")>0) tuesPD.addRow(v);
			    	if (bucket.getCount("wednesday")>0){
			    		miscLogFile.log(sa.getUserName(), getProgram(), "adding row to wedsPD!");
			    		wedsPD.addRow(v);
			    	}
					if (bucket.getCount("thursday")>0) thursPD.addRow(v);
					if (bucket.getCount("friday")>0) friPD.addRow(v);
				}
			}
			miscLogFile.log(sa.getUserName(), getProgram(), "monday: " + monPD.get_ROWS().toString()+ " friday: "+ friPD.get_ROWS().toString());

		} catch (Exception e) { 
			miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getLessonPlan()", e.getStackTrace());
		}

		finally	{ if(rs != null )try{ rs.close(); rs=null; }catch(Exception ignore){ idc(); } }
        // The week query keeps assignments whose assigned, taught-to or due date falls within
        // fromdate to thrudate inclusive, again for SECTION or LP_OTHERSEC.
        PamsData weekPD = new PamsData();
    	
    	//compose the query for the week
    	String sql2 = "SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
    			"AND SCHOOL in ("+ school +") " +
    			"AND YEAR = '"+ year +"' AND SECTION = '"+ section +"' " +
    			"AND ((DATE_ASSIGNED >= '"+ fromdate +"' AND DATE_ASSIGNED <= '"+ thrudate +"') " +
    			"OR (DATE_TAUGHT_TO >= '"+ fromdate +"' AND DATE_TAUGHT_TO <= '"+ thrudate +"') " +
    			"OR (DATE_DUE >= '"+ fromdate +"' AND DATE_DUE <= '"+ thrudate +"')) ";
		sql2 = sql2 +
    			"UNION SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
    			"AND SCHOOL in ("+ school +") " +
    			"AND YEAR = '"+ year +"' AND LP_OTHERSEC = '"+ section +"' " +
    			"AND ((DATE_ASSIGNED >= '"+ fromdate +"' AND DATE_ASSIGNED <= '"+ thrudate +"') " +
    			"OR (DATE_TAUGHT_TO >= '"+ fromdate +"' AND DATE_TAUGHT_TO <= '"+ thrudate +"') " +
    			"OR (DATE_DUE >= '"+ fromdate +"' AND DATE_DUE <= '"+ thrudate +"')) ";
    	
		// ORDER BY follows the UNION, so it sorts the combined result of both halves.
		sql2 = sql2 + "ORDER BY DATE_ASSIGNED, DATE_DUE, NAME";
    	
	//get data rows
		try
		{
			miscLogFile.log(sa.getUserName(), getProgram(), sql2);
			// rs was closed in the preceding finally and is reused for this query; each block
			// closes it again in its own finally before the next one runs.
			rs = dlink.executeQuery(sql2, false);
		        
			Vector headerV = null;
			//get header
			if(rs.last()){
				headerV = new Vector(1,1);
				for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
					String col = rs.getMetaData().getColumnName(a);
					col = (col==null)?"":col.trim();
					headerV.addElement(col);
				}
				weekPD.set_HEADER(headerV);	
	        
				rs.beforeFirst();
	        
				//loop through records
				int numCol = rs.getMetaData().getColumnCount();

			
				// Unlike the first query, every row goes into weekPD as is, with no weekday split.
				while(rs.next()){
					Vector v = new Vector();
					for(int i = 0; i < numCol; i++){
						String st = rs.getString(i+1);
						st = (st == null)?"":st.trim();
						v.add(st);
					}
	            	weekPD.addRow(v);
	            	miscLogFile.log(sa.getUserName(), getProgram(), "Row: " + v);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getLessonPlan()", e.getStackTrace());
		}
	 
	finally	{ if(rs != null )try{ rs.close(); rs=null; }catch(Exception ignore){ idc(); } }
	// The whole-year query has no date filter, so yearPD holds every assignment for the section in
	// that year.
	PamsData yearPD = new PamsData();
	//compose the query for the whole year
	String sql3 = "SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
			"AND SCHOOL in ("+ school +") " +
			"AND YEAR = '"+ year +"' AND SECTION = '"+ section +"' ";
	sql3 = sql3 +
			"UNION SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
			"AND SCHOOL in ("+ school +") " +
			"AND YEAR = '"+ year +"' AND LP_OTHERSEC = '"+ section +"' ";
	sql3 = sql3 + "ORDER BY DATE_ASSIGNED, DATE_DUE, NAME";
	 
    	 
	//get data rows
	try
	{
		miscLogFile.log(sa.getUserName(), getProgram(), sql3);
	

		rs = dlink.executeQuery(sql3, false);
        
		Vector headerV = null;
		//get header
		if(rs.last()){
			headerV = new Vector(1,1);
			for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
				String col = rs.getMetaData().getColumnName(a);
				col = (col==null)?"":col.trim();
				headerV.addElement(col);
			}
			yearPD.set_HEADER(headerV);	
       
			rs.beforeFirst();
       
			//loop through records
			int numCol = rs.getMetaData().getColumnCount();
       
			while(rs.next()){
				Vector v = new Vector();
				for(int i = 0; i < numCol; i++){
					String st = rs.getString(i+1);
					st = (st == null)?"":st.trim();
					v.add(st);
				}
		       	yearPD.addRow(v);
		       	miscLogFile.log(sa.getUserName(), getProgram(), "Row: " + v);
			}
		}
	} catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getLessonPlan()", e.getStackTrace());
	}

	finally	{ if(rs != null )try{ rs.close(); rs=null; }catch(Exception ignore){ idc(); } }
	Date currdate = new Date();
	// Past due means DATE_DUE is before today's date as yyyy-MM-dd and DISPLAY is not 'Y'. The
	// date is compared as text, which orders correctly only because the format runs year, month,
	// day.
	PamsData pastDuePD = new PamsData();
	//compose the query for past due assignments
	String sql4 = "SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
			"AND SCHOOL in ("+ school +") " +
			"AND YEAR = '"+ year +"' AND SECTION = '"+ section +"' AND DATE_DUE < '"+ sdf3.format(currdate) +"' AND (DISPLAY != 'Y' OR DISPLAY IS NULL) ";
	sql4 = sql4 +
			"UNION SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
			"AND SCHOOL in ("+ school +") " +
			"AND YEAR = '"+ year +"' AND LP_OTHERSEC = '"+ section +"' AND DATE_DUE < '"+ sdf3.format(currdate) +"' AND (DISPLAY != 'Y' OR DISPLAY IS NULL) ";
	sql4 = sql4 + "ORDER BY DATE_ASSIGNED, DATE_DUE, NAME";
    	 
    	 
	//get data rows
	try
	{
		miscLogFile.log(sa.getUserName(), getProgram(), sql4);
		

		rs = dlink.executeQuery(sql4, false);
        
		Vector headerV = null;
		//get header
		if(rs.last()){
			headerV = new Vector(1,1);
			for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
				String col = rs.getMetaData().getColumnName(a);
				col = (col==null)?"":col.trim();
				headerV.addElement(col);
			}
			pastDuePD.set_HEADER(headerV);	
       
			rs.beforeFirst();
       
			//loop through records
			int numCol = rs.getMetaData().getColumnCount();
       
			while(rs.next()){
				Vector v = new Vector();
				for(int i = 0; i < numCol; i++){
					String st = rs.getString(i+1);
					st = (st == null)?"":st.trim();
					v.add(st);
				}
		       	pastDuePD.addRow(v);
		       	miscLogFile.log(sa.getUserName(), getProgram(), "Row: " + v);
			}
		}
	} catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getLessonPlan()", e.getStackTrace());
	}

	finally	{ if(rs != null )try{ rs.close(); rs=null; }catch(Exception ignore){ idc(); } }
	// Holds assignments whose DATE_ASSIGNED equals today's date, formatted the same way as in the
	// past-due query.
	PamsData duePD = new PamsData();
	//compose the query for assignments given today
	String sql5 = "SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
			"AND SCHOOL in ("+ school +") " +
			"AND YEAR = '"+ year +"' AND SECTION = '"+ section +"' AND DATE_ASSIGNED = '"+ sdf3.format(currdate) +"' ";
	sql5 = sql5 +
			"UNION SELECT * FROM ASSIGN WHERE DISTRICT = '"+ district +"' " +
			"AND SCHOOL in ("+ school +") " +
			"AND YEAR = '"+ year +"' AND LP_OTHERSEC = '"+ section +"' AND DATE_ASSIGNED = '"+ sdf3.format(currdate) +"' ";
	sql5 = sql5 + "ORDER BY DATE_ASSIGNED, DATE_DUE, NAME";
    	 
    	 
	//get data rows
	try
	{
		miscLogFile.log(sa.getUserName(), getProgram(), sql5);
		

		rs = dlink.executeQuery(sql5, false);
        
		Vector headerV = null;
		//get header
		if(rs.last()){
			headerV = new Vector(1,1);
			for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
				String col = rs.getMetaData().getColumnName(a);
				col = (col==null)?"":col.trim();
				headerV.addElement(col);
			}
			duePD.set_HEADER(headerV);
		
			rs.beforeFirst();
		
			//loop through records
			int numCol = rs.getMetaData().getColumnCount();
		
			while(rs.next()){
				Vector v = new Vector();
				for(int i = 0; i < numCol; i++){
					String st = rs.getString(i+1);
					st = (st == null)?"":st.trim();
					v.add(st);
				}
				duePD.addRow(v);
				miscLogFile.log(sa.getUserName(), getProgram(), "Row: " + v);
			}
		}
	} catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getLessonPlan()", e.getStackTrace());
	}
	
	
	finally	{ if(rs != null )try{ rs.close(); rs=null; }catch(Exception ignore){ idc(); } }
	try
	{
		// Passes the raw school parameter, not the formatCSV output, because the sponsor lookup
		// compares spschool with a single value. year and district arrive here with their quotes
		// already doubled.
		String schoolName = getSchools(param.get("school").toString(), year, district, dlink, sa);
		miscLogFile.log(sa.getUserName(), getProgram(), "school name: " + schoolName);
		
		// These ten names label the positions of the rows added below. The nine PamsData tables
		// fill the first nine; "school" labels the tenth row, which is a Vector holding the school
		// name and both dates.
		Vector retHeader = new Vector();
		retHeader.add("monTab");
		retHeader.add("tuesTab");
		retHeader.add("wedsTab");
		retHeader.add("thursTab");
		retHeader.add("friTab");
		retHeader.add("week");
		retHeader.add("Year");
		retHeader.add("pastDue");
		retHeader.add("due");
		retHeader.add("school");
		retPD.set_HEADER(retHeader);
		
		// The tables go into get_ROWS() directly instead of through addRow, so each row of retPD
		// is a whole PamsData and not a Vector of column values.
		retPD.get_ROWS().addElement(monPD);
		retPD.get_ROWS().addElement(tuesPD);
		retPD.get_ROWS().addElement(wedsPD);
		retPD.get_ROWS().addElement(thursPD);
		retPD.get_ROWS().addElement(friPD);
		retPD.get_ROWS().addElement(weekPD);
		miscLogFile.log(sa.getUserName(), getProgram(), "WeekPD: " + weekPD.get_ROWS().toString());
		retPD.get_ROWS().addElement(yearPD);
		retPD.get_ROWS().addElement(pastDuePD);
		retPD.get_ROWS().addElement(duePD);
		
		// This final row carries school name, fromdate and thrudate. schoolName is "" when the
		// sponsor lookup failed or found nothing.
		Vector tempVec = new Vector();
		tempVec.add(schoolName);
		tempVec.add(fromdate);
		tempVec.add(thrudate);
		retPD.addRow(tempVec);
	} catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getLessonPlan()", e.getStackTrace());
	}
	// If reading the school parameter throws, the catch above leaves retPD with no header and no
	// rows, and the nine tables built earlier are not returned.
	return retPD;
	}
	
	//-private//
	private static String getSchools(String school, String year, String district, PCLDataLink dlink, secAdd sa){
		// Looks up the sponsor name for one school, district and year and returns "" when the
		// query fails or returns no rows; only the first matching row is read.
		String sql = "select spname from sponsor where spdistrict='"+district+"' " +
						"and spyear='"+year+"' and spschool='"+school.replace("'", "''")+"'";
		String retSchool="";
		ResultSet rs = null;
		try 
		{
			rs = dlink.executeQuery(sql, false);
			// On an empty result, first() returns false and getString throws; the catch logs it
			// and retSchool keeps its "" default.
			rs.first();
			retSchool = rs.getString("spname");
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), getProgram(), "getSchools()", e.getStackTrace());
		}
		finally	{ if(rs != null )try{ rs.close(); rs=null; }catch(Exception ignore){ idc(); } }
		
		return retSchool;
	}

	/**
	 * Returns true when day lies within assigned to due inclusive, or when due equals day. For
	 * example, assigned the 1st, due the 5th and day the 3rd gives true, and day the 6th gives
	 * false. Both dates are compared with equals, so a time-of-day difference makes two same-day
	 * values unequal.
	 */
	private static boolean compareDates(Date assigned, Date due, Date day, secAdd sa){

			boolean boo = false;
			miscLogFile.log(sa.getUserName(), getProgram(), "day: "+ day);
			miscLogFile.log(sa.getUserName(), getProgram(), "start bools hit: " +(assigned.before(day)) + " bool 2 " + (assigned.equals(day)) + " bool3 " + (due.after(day)) + " bool4 " +
            			(due.equals(day)) + " bool 5 " + (due.equals(day)));
		
            // The trailing due-equals-day test is already covered by the first clause whenever
            // assigned is on or before day, so it only adds rows due on the day but assigned after
            // it.
            if(((assigned.before(day)) || (assigned.equals(day))) && ((due.after(day)) || (due.equals(day)))
                         || (due.equals(day))){
            		miscLogFile.log(sa.getUserName(), getProgram(), "True");
            		boo = true;
            }
            
            return boo;
	}
	
	//debug//
	private static String getProgram(){return "grLessonPlanReviewLogic";}
	//no-op used in ignored catch blocks
	private static void idc(){}
}
