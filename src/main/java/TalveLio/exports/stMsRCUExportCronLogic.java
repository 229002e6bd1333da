/*
 * Builds a comma-separated export of current student course enrolments for one district, reading
 * the district's web options, school list, staff names, schedule switches and calendar dates from
 * the database. makeCalls dispatches to startCron, which loads options and reference maps. It then
 * hands them to exportStudentInfo, which turns each joined student/section row into one value per
 * column defined by buildReportsParams. exportVector writes those rows to the configured path.
 * Term labels depend on a per-school, per-grade schedule type and term-date map that
 * getSemStartEndDatesSchedType builds before the student loop starts.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import static TalveLio.misc.StringUtil.formatCSV;
import static TalveLio.misc.StringUtil.scrub;
import TalveLio.misc.getCurrYear;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stMsRCUExportCronLogic {
		
	  /**
	   * Only a "methodCall" of exactly "startCron" does any work; any other value or a missing key
	   * returns a new, empty PamsData.
	   */
	  public PamsData makeCalls(HashMap param, PCLDataLink dlink) throws Exception {
		  PamsData pd = new PamsData();
		  System.out.println("INSIDE OF stMsRSUExportCronLogic - version:  02.25.15.2");
		  String methodCallS = "";
		  
		 // The cast assumes the parameter value is a String; any other type throws
		 // ClassCastException out of makeCalls.
		 if(param.containsKey("methodCall")) methodCallS = scrub((String) param.get("methodCall"));

		    if(methodCallS.equals("startCron")) {
		  	 pd = startCron(param, dlink);
		    }
		
		return pd;
	  }
  
	 /**
	  * Runs the whole export and returns a fresh PamsData that the code shown never fills. Callers
	  * therefore get no result data, only the written file and console output. Errors are printed
	  * and swallowed, so the method does not throw.
	  */
	 public PamsData startCron(HashMap inHM, PCLDataLink indlink) {
		 PamsData rPD = new PamsData();
		 
		try {
			PCLDataLink dlink =indlink;
			boolean debugBool = true; 
			HashMap schoolsinfoHM = new HashMap();
			String schoolYearS = "";
			String schoolDistrictS = scrub((String) inHM.get("district"));
			String fileselectedS = "";
			String exportpathS = "/tmp/";
			String filenameS = "";
			String procschoolsS = "";
			String statecodesS = "";
			// Every setting comes from weboptions rows for this district; a district with no rows
			// there returns before anything is queried or written.
			HashMap optsHM = getWebOptionValues(schoolDistrictS, indlink);
			if(optsHM==null) optsHM = new HashMap();
			// An empty map covers both "no options configured" and a query failure, because
			// getWebOptionValues catches its own exceptions and returns what it has collected.
			if(optsHM.isEmpty()) return new PamsData();
	
			try {
				if(optsHM.containsKey("exportpath")) exportpathS = scrub((String) optsHM.get("exportpath"));
			}catch(Exception e) {
				e.printStackTrace();
			}
			// The path is later joined directly to the file name with no separator, so a
			// configured value needs its own trailing slash, as the "/tmp/" default has.
			if(exportpathS.equals("")) exportpathS = "/tmp/";

			try {
				if(optsHM.containsKey("filename")) filenameS = scrub((String) optsHM.get("filename"));
			}catch(Exception e) {
				e.printStackTrace();
			}

			try {
				if(optsHM.containsKey("procschools")) procschoolsS = scrub((String) optsHM.get("procschools"));
			}catch(Exception e) {
				e.printStackTrace();
			}

			try {
				if(optsHM.containsKey("coursecodes")) {
				statecodesS = scrub((String) optsHM.get("coursecodes"));
				// The course code list is inserted straight into an SQL IN clause in
				// exportStudentInfo, so it is reformatted here once, before any query is built.
				if(!statecodesS.equals("")) statecodesS = formatCSV(statecodesS);
			}
			}catch(Exception e) {
				e.printStackTrace();
			}

			Vector studentsV = new Vector(1,1);
			// The same year string is bound to sponsor, student and schedule queries and used in
			// every map key, so all of those keys depend on it matching swyear in the switches
			// table.
			schoolYearS = scrub(getDate(dlink));
			System.out.println();
			System.out.println("stMsRCUExportCronLogic: schoolYearS is:  "+schoolYearS);
			System.out.println();
				
				// Maps the zero-padded school number to its sponsor name. With no schools for the
				// year and district, nothing is exported.
				schoolsinfoHM = getSchools(schoolYearS, schoolDistrictS, debugBool, dlink);
				if(schoolsinfoHM==null || schoolsinfoHM.isEmpty()) {
					System.out.println("");
					System.out.println("**********************************************");
					System.out.println("PROGRAM WAS UNABLE TO READ ANY SCHOOL FROM THE");
					System.out.println("SPONSOR FILE, UNABLE TO RUN THE MS RSU EXPORT PROGRAM");
					System.out.println("**********************************************");
					System.out.println("");
					return rPD;
				}
			
			// The returned column list fixes both the header row and the order of values in every
			// data row.
			studentsV = buildReportsParams(2);
			
			
			try {
		    	HashMap employeeNamesHM = new HashMap();
		    	try {
		    	// Builds pesid to [last name, first name]; if a pesid appears more than once, the
		    	// last row read wins.
		    	String selS = "SELECT DISTINCT pelastname,pefirstname,pesid FROM personalinfo WHERE pedistrict=?";
		    	PreparedStatement hPS = dlink.prepareStatement(selS, true);
		    	hPS.setString(1, schoolDistrictS);
		    	ResultSet hRS = hPS.executeQuery();
		    	if(hRS!=null) {
		    		hRS.beforeFirst();
		    	while(hRS.next()) {
		    		String idS = scrub(hRS.getString("pesid"));
		    		String lnameS= scrub(hRS.getString("pelastname"));
		    		String fnameS = scrub(hRS.getString("pefirstname"));
		    		Vector nV = new Vector(1,1);
		    		nV.addElement(lnameS);
		    		nV.addElement(fnameS);
		    		// A clone is stored so each map entry owns its own Vector.
		    		employeeNamesHM.put(idS, (Vector) nV.clone());
		    		nV =null;
		    	}
		    	}
		    	try{hRS.close(); hRS=null;}catch(Exception e){e.printStackTrace();}
		    	try{hPS.close(); hPS=null;}catch(Exception e){e.printStackTrace();}
		    	}catch(Exception e) {
		    		e.printStackTrace();
		    	}
			
				
				String distnameS = "";
				try {
					// The district name comes from whatever sponsor row carries school key "700";
					// if there is none, District_Name is written empty.
					if(schoolsinfoHM.containsKey("700")) {
						distnameS = scrub((String) schoolsinfoHM.get("700"));
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			try {
					System.out.println("processing the MS RSU records...");
					// Any failure inside the export is caught here, so the year/district check
					// below still runs afterwards.
					exportStudentInfo(filenameS, schoolYearS, schoolDistrictS, procschoolsS, dlink, studentsV, exportpathS, statecodesS, distnameS, schoolsinfoHM, employeeNamesHM);
					System.out.println("");
					System.out.println("*********************************************");
					System.out.println("MS RSU EXPORT - JUST EXPORTED TABLE 'outfileS':  "+filenameS);
					System.out.println("*********************************************");
					System.out.println("");
					filenameS =null;
			}catch(Exception exportactionerr) {
				System.out.println("");
				System.out.println("in program 'stRenaissanceCron, exception exportactionerr is:  "+exportactionerr.toString());
				System.out.println("WAS ATTEMPTING TO EXPORT A FILE");
				System.out.println("");
				exportactionerr.printStackTrace();
				System.out.println("");
			}

			}catch(Exception testschools) {
				System.out.println("");
				System.out.println("PROBLEM TESTING FOR SELECTED SCHOOLS, exception testschools is:  "+testschools.toString());
				testschools.printStackTrace();
				System.out.println("");
				return rPD;
			}
			
			
			// This check runs only after the export has been attempted. With both year and
			// district set it returns at once; otherwise it only prints the message.
			String errmsgS = "";
			if(schoolYearS.equals("")) errmsgS = errmsgS+"\n"+"- Year not set";
			if(schoolDistrictS.equals("")) errmsgS = errmsgS+"\n"+"- District not set";
			if(errmsgS.equals("")) return rPD;
			System.out.println("");
			errmsgS = "INVALID INPUT FOUND SCREEN:\n"+errmsgS+"\n\n"+"NO FILES CAN BE GENERATED\n";
			System.out.println(errmsgS);
			System.out.println("");
			return rPD;
		}catch(Exception e) {
			e.printStackTrace();
			return rPD;
		}
	 }

		/**
		 * Loads every woparameter/wovalue pair for application 'msrsuexport' and the given
		 * district; duplicate parameter names keep the last value read.
		 */
		private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
			HashMap iHM = new HashMap();
			
			try {
				// The district is bound as a parameter, while the application name is fixed in the
				// SQL text.
				String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'msrsuexport' AND wodistrict = ?";
				PreparedStatement sPS = dlink.prepareStatement(selS, false);
				sPS.setString(1, indistS);
				ResultSet sRS = sPS.executeQuery();
				if(sRS!=null) {
					sRS.beforeFirst();
					while(sRS.next()) {
						iHM.put(scrub(sRS.getString("woparameter")), (scrub(sRS.getString("wovalue"))));
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			return iHM;
		}
		
		/**
		 * Returns the current school year as reported by getCurrYear, or an empty string if that
		 * lookup throws.
		 */
		private String getDate(PCLDataLink dlink) {
			  String year = "";

			  try{
				  getCurrYear gy = new getCurrYear(dlink.getConnection());
				  year = scrub(gy.getDate());
				  gy=null;
			  } catch (Exception getcurryr){
				getcurryr.printStackTrace();
			  }
			  return year;
		}
		
		/**
		 * Returns school number to sponsor name for one year and district, ordered and filtered in
		 * SQL to skip empty and '000' school codes.
		 */
		private HashMap getSchools(String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink dlink) {
			HashMap schHM = new HashMap();
			try {
				schoolYearS = (schoolYearS==null) ? "" : schoolYearS.trim();
				schoolDistrictS = (schoolDistrictS==null) ? "" : schoolDistrictS.trim();
				// The inputs are trimmed before binding, so stray spaces in the year or district
				// still match.
				String queryS = "SELECT DISTINCT spschool,spname FROM sponsor WHERE spyear = ? AND spdistrict = ? AND (spschool IS NOT NULL AND spschool <> '' AND spschool <> '000') ORDER BY spschool";
				ResultSet sRS = null;
				PreparedStatement sPS = dlink.prepareStatement(queryS, false);
				sPS.setString(1, schoolYearS);
				sPS.setString(2, schoolDistrictS);

				try {
					if(debugBool) System.out.println("query to get schools is:  "+sPS.toString());
					sRS = sPS.executeQuery();
					String schnoS = "";
					String nameS = "";
					
					if(sRS !=null && sRS.first()) {
						do {
						schnoS = scrub(sRS.getString("spschool"));
						nameS = scrub(sRS.getString("spname"));
						
						if(!(schnoS.equals(""))) {
							// Left-pads school numbers to three digits, e.g. "7" becomes "007" and
							// "42" becomes "042", so keys match three-character codes.
							while(schnoS.length() < 3) { 
								schnoS = "0"+schnoS;
							}
						    schHM.put(schnoS,nameS);
						}
						} while(sRS.next());
					}						
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			
				try{
					sRS.close();
					sRS=null;
				}catch (Exception egae){
					/*eat the error*/
				}
				
				try{
					sPS.close();
					sPS=null;
				}catch (Exception egae){
					/*eat the error*/
				}
			
				
			}catch(Exception e) {
				e.printStackTrace();
			}
			return schHM;
		}
		   
		/**
		 * Returns 24 two-element Vectors, each holding a header name and String.class.
		 * exportStudentInfo matches on the header text, so a header without a matching branch
		 * there leaves rows shorter than the header list, which exportVector cannot write.
		 */
		private Vector buildReportsParams(int vecnumI) {
			   Vector returnV = new Vector(1,1);
			   
			   try {
			   //header name and value type of each exported column
			   Vector colsV = new Vector(1,1);
			   // The loop bound must equal the number of cases; any index past 23 would fall to
			   // the default and add a blank header.
			   for(int ncolI = 0; ncolI < 24; ncolI++) {
				   String headS = "";
				   switch(ncolI) {
					case 0:{
						headS = "District_Code";
					}break;
					case 1:{
						headS = "District_Name";
					}break;
					case 2:{
						headS = "School_Code";
					}break;
					case 3:{
						headS = "School_Name";
					}break;
					case 4:{
						headS = "Course_Code";
					}break;
					case 5:{
						headS = "Course_Name";
					}break;
					case 6:{
						headS = "Section_Number";
					}break;
					case 7:{
						headS = "Period";
					}break;
					case 8:{
						headS = "Term_Indicator";
					}break;
					case 9:{
						headS = "Teacher_Licensure";
					}break;
					case 10:{
						headS = "Teacher_ID";
					}break;
					case 11:{
						headS = "Teacher_Last_Name";
					}break;
					case 12:{
						headS = "Teacher_First_Name";
					}break;
					case 13:{
						headS = "Student_ID";
					}break;
					case 14:{
						headS = "Student_Last_Name";
					}break;
					case 15:{
						headS = "Student_First_Name";
					}break;
					case 16:{
						headS = "Student_Middle_Initial";
					}break;
					case 17: {
						headS = "Student_Dob";
					}break;
					case 18:{
						headS = "Student_Gender";
					}break;
					case 19:{
						headS = "Student_Ethnicity";
					}break;
					case 20:{
						headS = "Student_Grade";
					}break;
					case 21:{
						headS = "SPED_Indicator";
					}break;
					case 22:{
						headS = "Graduation_Type";
					}break;
					case 23:{
						headS = "Student_Level";
					}break;
					default:{
						headS = "";
					}
					}
					// A new Vector per column is required because returnV stores references;
					// reusing one Vector would make every entry the same object.
					colsV = new Vector(1,1);
					colsV.addElement(headS);
					colsV.addElement(String.class);
					returnV.addElement(colsV);
				   
			   }
				
			   }catch (Exception buildtblvector) {
				System.out.println("in method 'buildReportsParams', exception buildtblvector is:  "+buildtblvector.toString());
				buildtblvector.printStackTrace();
				returnV = new Vector(1,1);
			}
			return returnV;
		   }
		   
		/**
		 * Queries active students joined to their scheduled sections and resources, builds one
		 * value list per unique school/student/section, then writes them with exportVector.
		 * Reference data prepared here (calendar dates, term dates and schedule types,
		 * special-education lookup) is read-only inside the row loop.
		 */
		private void exportStudentInfo(String inoutfileS, String yearS, String distS, String procschoolsS, PCLDataLink dlink, Vector stuRptinfoV, String pathS, String statecodesS, String distnameS, HashMap schoolsinfoHM, HashMap employeeNamesHM) {
			try {
				Vector stusV = new Vector(1,1);
			
			
			try {
				// The school filter, like the course code filter, is concatenated into the SQL
				// text rather than bound.
				if(!(procschoolsS.equals(""))) procschoolsS = formatCSV(procschoolsS);
				
				// Without course codes, the courses table is not joined and the select emits "null
				// as cocorcode". The Course_Code column then still exists in the result and is
				// written as a scrubbed null.
				String selS = "SELECT stdistrict, stschool, stsidno, stfname, stmidname, stlname, stgender, stgrade, stbirthdate, stethnic, stgraduationtype, scsec,scgrdprd, recourse, reperiod, restaffnum, resection, " + (statecodesS.equals("") ? "null as " : "") + "cocorcode FROM stu0001 "+
								"join schedprd on (scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno and (scsec is not null and scsec<>'')) "+
								"join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec ) ";
				// With course codes, the join keeps only courses whose local code matches the
				// resource course and whose cogdfrom equals the two-digit regrade converted to a
				// number, and whose state code is in the list.
				if(!(statecodesS.equals(""))) {
				selS += "join courses on ((cocomm is null or cocomm not like '%O%') and (codistrict=? or codistrict is null or codistrict='') and (coschool='700' or coschool=reschool or coschool is null or coschool='') and (cocorlocal=recourse and cogdfrom=to_number(regrade,'00'))) "+
	
							"and cocorcode in ("+statecodesS+") ";
				}
				selS += "WHERE styear=? AND stdistrict=? ";
				if(!procschoolsS.equals("")) selS+="and stschool in ("+procschoolsS+") ";
				// Only students with no stldate or one after today are kept. Sorting by school and
				// grade first groups rows so the schedule type is looked up only when either
				// changes.
				selS += " and (stldate is null or stldate > current_date) order by stschool,stgrade,stsidno,scsec,scgrdprd";
				PreparedStatement sPS = dlink.prepareStatement(selS);
				ResultSet rs = null;
				
				// Placeholders are bound in the order codistrict (only with the courses join), styear, stdistrict.
				int p = statecodesS.equals("") ? 0 : 1;
				if (p == 1) sPS.setString(1, distS);
				sPS.setString(p + 1, yearS);
				sPS.setString(p + 2, distS);
				
				rs = sPS.executeQuery();
				if(rs != null){
					rs.beforeFirst();

					String lastschS = "";
					String lastgdlevelS = "";
					String schedtypeS = "";
					
					HashMap calStartEndDatesHM = new HashMap();
					HashMap calHM = new HashMap();
					try {
						// A failure here leaves calHM empty, which only removes the calendar
						// fallback for term dates.
						PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
						calHM = cal10.getCalendarDates(yearS, distS, "");	//a hashmap with a Vector of each school's start and end dates using a key of year+district+school
						cal10=null;
					}catch(Exception e) {
						e.printStackTrace();
					}
					if(calHM==null) calHM = new HashMap();
					
					// Copies each sponsor school's calendar start and end into flat
					// "START"/"END"+year+district+school keys, the form
					// getSemStartEndDatesSchedType looks up.
					try {
						String spselS = "select distinct spschool from sponsor where spyear=? and spdistrict=?";
						PreparedStatement spPS = dlink.prepareStatement(spselS);
						spPS.setString(1, yearS);
						spPS.setString(2, distS);
						ResultSet spRS = spPS.executeQuery();
						if(spRS!=null) {
							spRS.beforeFirst();
							while(spRS.next()) {
								String spschS = scrub(spRS.getString("spschool"));
								if(calHM.containsKey(yearS+distS+spschS)) {
									Object obj = calHM.get(yearS+distS+spschS);
									Vector dV = (Vector) obj;
									if(dV==null) dV = new Vector(1,1);
									if(dV.size()>0) {
										String sdateS = dV.elementAt(0).toString();
										sdateS = scrub(sdateS);
										String edateS = dV.elementAt(1).toString();
										edateS = scrub(edateS);
										// Element 0 is read as the start and element 1 as the end;
										// a one-element Vector throws here and the catch below
										// abandons the rest of this loop.
										calStartEndDatesHM.put("START"+yearS+distS+spschS, sdateS);
										calStartEndDatesHM.put("END"+yearS+distS+spschS, edateS);
										edateS=null;
									}
									
								}
							}
						}
						try{if(spRS!=null) {spRS.close(); spRS=null;}}catch(Exception e) {e.printStackTrace();}
						try{if(spPS!=null) {spPS.close(); spPS=null;}}catch(Exception e) {e.printStackTrace();}
					}catch(Exception e) {
						e.printStackTrace();
					}
				
					
					// Holds F1/T1/F2/T2 term dates and SCHEDTYPE values keyed by
					// year+school+two-digit grade; if building it fails, every lookup falls back
					// to type "6".
					HashMap semDatesTypeHM = new HashMap();
					try {
						// The year is wrapped in single quotes because that method places it
						// inside an SQL IN list as text.
						PamsData semPD = getSemStartEndDatesSchedType("'"+yearS+"'", distS, dlink, calStartEndDatesHM);
						if(semPD!=null) semDatesTypeHM = (HashMap) semPD.get_ROWS().elementAt(0);
						semPD=null;
					}catch(Exception e) {
						e.printStackTrace();
					}
					
					
					// Built once for the whole run with today's date and reused for every
					// student's SPED_Indicator.
					isSped isSped = new isSped(new Date(), dlink.getConnection());
					
				// Holds schnum+sidno+section strings. The main query can return one row per
				// grading period of the same section, and only the first row for each combination
				// is exported.
				Vector usedV = new Vector(1,1); //records that have already been processed and can be skipped to avoid duplicates
					
				// Each row is handled inside its own try, so one bad row is printed and skipped
				// without stopping the export.
				while(rs.next()) {
		          try {
		                        
		                        
		                        String schnumS = scrub(rs.getString("stschool")); 
		                        String schnameS = "";
		                        try {
		                        	if(schoolsinfoHM.containsKey(schnumS)) {
		                        		schnameS = scrub((String) schoolsinfoHM.get(schnumS));
		                        	}
		                        }catch(Exception e) {
		                        	e.printStackTrace();
		                        }
		                        
		                        String gdlevelS = "";
		                        try {
		                        	// Parsing strips leading zeros, e.g. "05" becomes "5"; a
		                        	// non-numeric grade leaves gdlevelS empty, and that is what
		                        	// Student_Grade then shows.
		                        	gdlevelS = String.valueOf(Integer.parseInt(scrub(rs.getString("stgrade"))));
		                        }catch(Exception e) {
		                        	e.printStackTrace();
		                        }
		                        try {
			                        // schedtypeS carries over between rows and is recomputed only
			                        // when school or grade differs from the previous exported row.
			                        // The ORDER BY keeps those runs contiguous.
			                        if(!(schnumS.equals(lastschS)) || !(gdlevelS.equals(lastgdlevelS))) {
			                        	String testgdS = gdlevelS;
			                        	if(!(testgdS.equals("")) && (testgdS.length() < 2)) testgdS = "0"+testgdS;
			                        	// The unpadded grade is passed; getScheduleTypeFromMap
			                        	// pads it to two digits itself, e.g. "5" to "05".
			                        	schedtypeS = getScheduleTypeFromMap(semDatesTypeHM, yearS, schnumS, gdlevelS);
			                        	// An empty type happens only when the map holds an empty
			                        	// value for the key; a missing key already returns "6".
			                        	if(schedtypeS.equals("")) {
			                        		System.out.println("DID NOT FIND A SCHEDULE TYPE FOR YR:  "+yearS+", SCH:  "+schnumS+", AND GRADE:  "+gdlevelS+"...defaulted to type 6 (2 semesters)");
			                        		schedtypeS = "6";
			                        	}
		                        	}
		                        }catch(Exception e) {
		                        	e.printStackTrace();
		                        }
		                        
		                        String sidnoS = scrub(rs.getString("stsidno"));
		                        String sectionS = scrub(rs.getString("scsec"));
				                // The duplicate check comes after the schedule-type update, so
				                // skipped rows can still change schedtypeS, but they do not update
				                // lastschS or lastgdlevelS below.
				                if(usedV.contains(schnumS+sidnoS+sectionS)) continue;
		                        else usedV.addElement(schnumS+sidnoS+sectionS);
		                        
		                        
		                        // Staff without a personalinfo entry get blank teacher names; the
		                        // staff number is still written.
		                        String staffidS = scrub(rs.getString("restaffnum"));
		                        String tealastnameS = "";
		                        String teafirstnameS = "";
		                        try {
			                        if(employeeNamesHM.containsKey(staffidS)) {
			                        	Vector tV = (Vector) employeeNamesHM.get(staffidS);
			                        	tealastnameS = scrub(tV.elementAt(0).toString()); 
			                        	teafirstnameS = scrub(tV.elementAt(1).toString()); 
			                        	tV = null;
			                        }
		                        }catch(Exception e) {
		                        	e.printStackTrace();
		                        }
		                        
		                        // Updated only for exported rows, so the next row compares against
		                        // the last row actually written.
		                        lastschS = schnumS;
		                        lastgdlevelS = gdlevelS;
		                        
		                        Vector colsV = new Vector(1,1);
		                        
		                        // One value is appended per header in header order; every header
		                        // listed in buildReportsParams has a branch here, so each row has
		                        // exactly 24 values.
		                        for(int nI = 0; nI < stuRptinfoV.size(); nI++) {
		                        	Vector rptV = (Vector) stuRptinfoV.elementAt(nI);
		                        	String hS = scrub(rptV.elementAt(0).toString());
		                        	rptV = null;

		                        	if(hS.equals("District_Code")) {
		                        		colsV.addElement(distS);
		                        	}else if(hS.equals("District_Name")){
		                        		colsV.addElement(distnameS);
		                        	}else if(hS.equals("School_Code")){
		                        		colsV.addElement(schnumS);
		                        	}else if(hS.equals("School_Name")) {
		                        		colsV.addElement(schnameS);
		                        	}else if(hS.equals("Course_Code")) {
		                        		// Without course codes in the options, this column comes
		                        		// from the "null as cocorcode" select.
		                        		colsV.addElement(scrub(rs.getString("cocorcode")));
		                        	}else if(hS.equals("Course_Name")) {
		                        		colsV.addElement(scrub(rs.getString("recourse")));
		                        	}else if(hS.equals("Section_Number")) {
		                        		colsV.addElement(sectionS);
		                        	}else if(hS.equals("Period")) {
		                        		try {
		                        			// Written as an Integer, so "03" becomes 3; a
		                        			// non-numeric period becomes an empty string.
		                        			colsV.addElement(Integer.parseInt(scrub(rs.getString("reperiod"))));
		                        		}catch(Exception e) {
		                        			e.printStackTrace();
		                        			colsV.addElement("");
		                        		}
		                        	}else if(hS.equals("Term_Indicator")) {
		                        		// Runs a separate query per exported row to collect every
		                        		// grading period (scgrdprd) this student has for the
		                        		// section. It maps that set to a term label using the
		                        		// current schedule type.
		                        		String termS = "";
		                        		Vector semsV = new Vector(1,1);
		                        		try {
		                        			String gselS = "select distinct scgrdprd from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and scsec=?";
		                        			PreparedStatement gPS = dlink.prepareStatement(gselS);
		                        			gPS.setString(1, yearS);
		                        			gPS.setString(2, distS);
		                        			gPS.setString(3, schnumS);
		                        			gPS.setString(4, sidnoS);
		                        			gPS.setString(5, sectionS);
		                        			ResultSet gRS = gPS.executeQuery();
		                        			if(gRS!=null) {
		                        				while(gRS.next()) semsV.addElement(scrub(gRS.getString("scgrdprd")));
		                        			}
		                        			// No grading periods, or a query failure, leaves the
		                        			// term empty.
		                        			if(!(semsV.isEmpty())) {
		                        				// For types other than 6 and 9, each later test
		                        				// overwrites the earlier one, so the highest
		                        				// matching period decides. For example, {1,2} gives
		                        				// "Semester 1", {2,3} gives "Semester 2", and only
		                        				// all four of 1 to 4 give "All Year".
		                        				if(!(schedtypeS.equals("6")) && !(schedtypeS.equals("9"))) {
				                        			if((semsV.contains("1"))) termS = "Semester 1";
				                        			if((semsV.contains("2"))) termS = "Semester 1";
				                        			if((semsV.contains("3"))) termS = "Semester 2";
				                        			if((semsV.contains("4"))) termS = "Semester 2";
				                        			
				                        			if((semsV.contains("1")) && (semsV.contains("2")) && (semsV.contains("3")) && (semsV.contains("4"))) {
				                        				termS = "All Year";
				                        			}
		                        				}else {
		                        					// For types 6 and 9, only periods "1" and "2" are
		                        					// tested. {1} gives "Semester 1", {2} gives
		                        					// "Semester 2", {1,2} gives "All Year", and a set
		                        					// such as {3} stays empty.
		                        					if((semsV.contains("1"))) termS = "Semester 1";
				                        			if((semsV.contains("2"))) termS = "Semester 2";
				                        			
				                        			if((semsV.contains("1")) && (semsV.contains("2"))) {
				                        				termS = "All Year";
				                        			}
		                        				}
		                        			}
		                        			semsV=null;
		                        			try {if(gRS!=null) {gRS.close(); gRS=null;}}catch(Exception e) {e.printStackTrace();}
		                        			try {if(gPS!=null) {gPS.close(); gPS=null;}}catch(Exception e) {e.printStackTrace();}
		                        		}catch(Exception e) {
		                        			e.printStackTrace();
		                        		}
		                        		colsV.addElement(termS);
		                        	}else if(hS.equals("Teacher_Licensure")) {
		                        		colsV.addElement(staffidS);
		                        	}else if(hS.equals("Teacher_ID")) {
		                        		colsV.addElement(staffidS);
		                        	}else if(hS.equals("Teacher_Last_Name")) {
		                        		colsV.addElement(tealastnameS);
		                        	}else if(hS.equals("Teacher_First_Name")) {
		                        		colsV.addElement(teafirstnameS);
		                        	}else if(hS.equals("Student_ID")) {
		                        		colsV.addElement(sidnoS);
		                        	}else if(hS.equals("Student_Last_Name")) {
		                        		colsV.addElement(scrub(rs.getString("stlname")));
		                        	}else if(hS.equals("Student_First_Name")) {
		                        		colsV.addElement(scrub(rs.getString("stfname")));
		                        	}else if(hS.equals("Student_Middle_Initial")) {
		                        		String miS = "";
		                        		try {
		                        			miS = scrub(rs.getString("stmidname"));
		                        			if(!(miS.equals(""))) {
		                        				// Keeps only the first character, e.g. "Ann" becomes
		                        				// "A".
		                        				miS = miS.substring(0,1);
		                        				miS = miS.trim();
		                        			}
		                        		}catch(Exception e) {
		                        			e.printStackTrace();
		                        		}
		                        		colsV.addElement(miS);
		                        	}else if(hS.equals("Student_Dob")) {
		                        		try {
		                        			String dobS = scrub(rs.getString("stbirthdate"));
		                        			// Expects a yyyy-mm-dd value, e.g. "2005-03-09"
		                        			// becomes "03/09/2005". A value too short for these
		                        			// substrings throws and writes an empty cell.
		                        			if(!(dobS.equals(""))) dobS = dobS.substring(5, 7)+"/"+dobS.substring(8)+"/"+dobS.substring(0,4);
		                        			colsV.addElement(dobS);
		                        		}catch(Exception e) {
		                        			colsV.addElement("");
		                        		}
		                        	}else if(hS.equals("Student_Gender")) {
		                        		String genderS = scrub(rs.getString("stgender"));
		                        		// Any gender value other than exactly "M" or "F" is
		                        		// written as empty.
		                        		if(!(genderS.equals("M")) && !(genderS.equals("F"))) genderS = "";
		                        		colsV.addElement(genderS);
		                        	}else if(hS.equals("Student_Ethnicity")) {
		                        		String raceS = scrub(rs.getString("stethnic"));
		                        		// Codes "0" to "5" are translated to the letter codes
		                        		// shown; any other value is written unchanged.
		                        		if(raceS.equals("0")) raceS = "W";
		                        		else if(raceS.equals("1")) raceS = "B";
		                        		else if(raceS.equals("2")) raceS = "H";
		                        		else if(raceS.equals("3")) raceS = "A";
		                        		else if(raceS.equals("4")) raceS = "NA";
		                        		else if(raceS.equals("5")) raceS = "PI";
		                        		colsV.addElement(raceS);
		                        	}else if(hS.equals("Student_Grade")) {
		                        		colsV.addElement(gdlevelS);
		                        	}else if(hS.equals("SPED_Indicator")) {
		                        		String spedS = "N";
		                        		try {
		                        				try {
		                        					if( isSped != null ) {
		                        					// "Y" requires a special-education match that is not
		                        					// also gifted/talented. Any other result, or an
		                        					// exception, leaves "N".
		                        					if( (isSped.isSpedStudent(sidnoS)) && !(isSped.isGiftedTalented(sidnoS)) ) spedS = "Y";
		                        				}
		                        				}catch(Exception e) {
		                        					e.printStackTrace();
		                        				}
		                        		}catch(Exception e) {
		                        			e.printStackTrace();
		                        		}
		                        		colsV.addElement(spedS);
		                        	}else if(hS.equals("Graduation_Type")) {
		                        		// Graduation_Type and Student_Level are always written
		                        		// empty.
		                        		colsV.addElement("");
		                        	}else if(hS.equals("Student_Level")) {
		                        		colsV.addElement("");
		                        	}
		                        }
		                        // A clone is stored, and colsV is rebuilt for the next row.
		                        stusV.addElement((Vector) colsV.clone());
		                        colsV=null;
		                                                                           
		          }catch(Exception e){
		                e.printStackTrace();
		          }
		 }//end of while
				
		usedV=null;
		semDatesTypeHM=null;
		isSped=null;
				}
				
				try{rs.close();rs=null;} catch (Exception stveclrsa){
					stveclrsa.printStackTrace();
				}
				
				try{sPS.close();sPS=null;} catch (Exception stveclrsb){
					stveclrsb.printStackTrace();
				}
				
				// When nothing qualifies, one row of empty values is added so the file still gets
				// a header plus one line, e.g. 23 commas for the 24 columns.
				if(stusV==null || stusV.size() < 1) {
					Vector colsV = new Vector(1,1);
					for(int nI = 0; nI < stuRptinfoV.size(); nI++) {
						colsV.addElement("");
					}
					stusV.addElement(colsV);
					colsV =null;
				}
					
				try {
					
					// Runs even after a failed student query, because the catch for that query
					// surrounds this call as well.
					exportVector(inoutfileS, stusV, stuRptinfoV, pathS);	//writes the file into the configured export path
					
				}catch(Exception disptblerr) {
					System.out.println("in method 'exportStudentInfo', exception 'disptblerr' is:  "+disptblerr.toString());
					disptblerr.printStackTrace();
				}
				
				}catch(Exception e) {
					e.printStackTrace();
				}
			}catch(Exception e) {
				System.out.println("in method 'exportStudentInfo', exception 'e' is:  "+e.toString());
				e.printStackTrace();
			}
		}

		/**
		 * Writes a header line from the first element of each column Vector, then one line per
		 * data row. Values are comma-separated with commas removed from values and each line
		 * ending in "\r". An empty file name or empty header list writes nothing.
		 */
		private void exportVector(String fileName, Vector indataV, Vector inheadV, String exportpathS) {
				try {
					// The file name comes only from the "filename" web option; without it, no file
					// is produced.
					if(fileName.equals("")) {
						System.out.println("**************************************************");
						System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'");
						System.out.println("**************************************************");
						return;
					}
					System.out.println("**************************************************");
					System.out.println("MS RSU EXPORT - GOING TO EXPORT FILENAME:  "+fileName);
					System.out.println("**************************************************");
					if(inheadV==null || inheadV.size() < 1) {
						System.out.println("**************************************************");
						System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
						System.out.println("FILENAME WAS:  "+fileName);
						System.out.println("**************************************************");
						return;
					}
					// The path and name are joined as plain strings, e.g. "/tmp/" + "rsu.csv"
					// gives "/tmp/rsu.csv".
					fileName = exportpathS+fileName;
					fileName = fileName.trim();
					
					// The FileWriter creates or truncates the file, so createNewFile finds it
					// present, and the isFile check confirms a regular file now exists at that
					// path.
					FileWriter myFile = new FileWriter(fileName);
					File outPut = new File(fileName);
					outPut.createNewFile();
					
					if(outPut.isFile()) {
						
					}else {
						System.out.println("**************************************************");
						System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
						System.out.println("FILENAME WAS:  "+fileName);
						System.out.println("**************************************************");
						return;
					}
					PrintWriter pw;
					try {
			        	pw = new PrintWriter(myFile);
			        }catch(Exception printWREx) {
			        	System.out.println("**************************************************");
						System.out.println("MS RSU EXPORT - UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
						System.out.println("FILENAME WAS:  "+fileName);
						System.out.println("**************************************************");
			        	return;
			        }
					
			        // Row count is taken once; each row must hold at least as many values as there
			        // are headers, or elementAt throws and the outer catch ends the write.
			        int rowcntI = indataV.size();
			        StringBuffer houtS = new StringBuffer();
			        for(int col = 0; col < inheadV.size(); col++) {
			                String valS = scrub(((Vector) inheadV.elementAt(col)).elementAt(0).toString());
			                // Commas are removed rather than quoted, so a value like "Smith, Jr"
			                // is written as "Smith Jr" and the column count stays fixed.
			                valS = valS.replaceAll(",","");
			                
			                if(col > 0) houtS.append(",");
			                houtS.append(valS);
			        }
			        // Lines end with a carriage return only, not "\r\n".
			        houtS.append("\r");
			        pw.print(houtS);  //since creating one big long line, then print is called once for performance improvement
			        houtS = null;
			
			        Vector tV = new Vector(1,1);
			for(int i = 0; i < rowcntI; i++){
			StringBuffer outS = new StringBuffer();
				tV = new Vector(1,1);
			        try {
			        tV = (Vector) indataV.elementAt(i);
			        }catch(Exception e){
			        e.printStackTrace();
			        }
			
					// Cell values go through toString, so the Integer period value is written as
					// its decimal text.
					for(int col = 0; col < inheadV.size(); col++){
			                String valS = scrub(tV.elementAt(col).toString());
			                valS = valS.replaceAll(",","");

			                if(col > 0) outS.append(",");
			                outS.append(valS);
			        }

			        outS.append("\r");
			        pw.print(outS);  //since creating one big long line, then print is called once for performance improvement
			outS=null;
			} //end of for loop
					
					/*Close the file down*/
			        try{
			        	// Closing the PrintWriter also closes the wrapped FileWriter, so the later
			        	// close of myFile acts on an already closed writer.
			        	pw.flush();
			        	pw.close();
			        	pw=null;
			        } catch (Exception closeoldpw){
			        	closeoldpw.printStackTrace();
			        }
			
			        try{
			        myFile.close();
			        myFile = null;
			        } catch (Exception closeoldmyFile){
			        closeoldmyFile.printStackTrace();
			        }
			
			        try{
			        outPut = null;
			        } catch (Exception closeoldoutPut){
			        closeoldoutPut.printStackTrace();
			        }
			        
			        System.out.println("**************************************************");
					System.out.println("MS RSU EXPORT - SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
					System.out.println("FILENAME WAS:  "+fileName);
					System.out.println("**************************************************");
					fileName=null;
					
				}catch(Exception e) {
					e.printStackTrace();
				}
		}

		  /**
		   * Reads switches rows of type '03' for the district and given years and expands each
		   * into per-grade entries. Each grade gets term 1 and term 2 start/end dates plus the
		   * schedule type. Switches dates are used first, then calendar start/end from
		   * incalEndDatesHM, then fixed defaults. The map is returned as the single row of a
		   * PamsData.
		   */
		  private PamsData getSemStartEndDatesSchedType(String yearlistS, String districtS, PCLDataLink dlink, HashMap incalEndDatesHM) {
		  	
			  PamsData rPD = new PamsData();
		  	Vector headV = new Vector(1,1);
				Vector dataV = new Vector(1,1);
		  	
				// Header and row are both wrapped so the caller can read the map with
				// get_ROWS().elementAt(0).
				headV.addElement("semstersHMap");
				rPD.set_HEADER((Vector) headV.clone());
				headV = null;
				
				HashMap semHM = new HashMap();
				HashMap calHM = incalEndDatesHM;
				
				
		  	try{
		  		yearlistS = (yearlistS==null) ? "" : yearlistS.trim();
		  		districtS = (districtS==null) ? "" : districtS.trim();
		  		// With an empty year list or district, no query runs and the result holds an empty
		  		// map.
		  		if(!yearlistS.equals("") && !districtS.equals("")) {
		  		// yearlistS is placed verbatim in the IN clause, so it must already carry its SQL
		  		// quotes, e.g. "'1415'".
		  		String selS = "select distinct swyear,swschool,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate,swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate,swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate from switches where swrectype='03' and swdistrict=? and swyear in ("+yearlistS+") ";
				  PreparedStatement gPD = dlink.prepareStatement(selS, false);
				  gPD.setString(1, districtS);
				  System.out.println("QUERY TO GET SWITCHES FOR TERM DATES:  "+gPD.toString());
				  ResultSet sRS = gPD.executeQuery();
				  if(sRS!=null) {
				  sRS.beforeFirst();
				  while(sRS.next()) {
					  String syrS = sRS.getString("swyear");
					  String sschS = sRS.getString("swschool");
					  String typeS = sRS.getString("swgpschedtype");
					  
					  syrS = (syrS==null) ? "" : syrS.trim();
					  sschS = (sschS==null) ? "" : sschS.trim();
					  String term1StartDateS = "";
					  String term1EndDateS = "";
					  String term2StartDateS = "";
					  String term2EndDateS = "";
					  
					  // Default dates come from the four-character year, e.g. "1415" gives
					  // "2014-08-01", "2014-12-30", "2014-12-31" and "2015-06-01". A shorter year
					  // throws here and leaves the defaults empty.
					  try {
					  term1StartDateS = "20"+syrS.substring(0,2)+"-08-01";
					  term1EndDateS = "20"+syrS.substring(0,2)+"-12-30";
					  term2StartDateS = "20"+syrS.substring(0,2)+"-12-31";
					  term2EndDateS = "20"+syrS.substring(2)+"-06-01";
					  }catch(Exception e) {
						  e.printStackTrace();
					  }
					  
					  typeS = (typeS==null) ? "" : typeS.trim();
					  // Rows missing year, school or schedule type are skipped, so those schools
					  // fall back to type "6" later.
					  if(syrS.equals("") || sschS.equals("") || typeS.equals("")) continue;
					  String gdfromS = sRS.getString("swgpgdfrom");
					  String gdtoS = sRS.getString("swgpgdthru");
					  String fromTerm1DateS = "";
					  String toTerm1DateS = "";
					  String fromTerm2DateS = "";
					  String toTerm2DateS = "";
					  
					  gdfromS = (gdfromS==null) ? "" : gdfromS.trim();
					  gdtoS = (gdtoS==null) ? "" : gdtoS.trim();
					   // Both grade bounds are needed to know which grade keys to fill; a row
					   // without them contributes nothing.
					   if(gdfromS.equals("") || gdtoS.equals("")) continue;
					   if(gdfromS.length() < 2) gdfromS = "0"+gdfromS;
					   if(gdtoS.length() < 2) gdtoS = "0"+gdtoS;
					   
					   //Semester setup
					   //type "6" is S1 first 3 marking periods and S2 last 3 marking periods
					   //type "4" is S1 first 2 marking periods and S2 last 2 marking periods
					   
					   
					   //type "8" is 1st semester is first 4 marking periods, and 2nd semester is last 4 marking periods
					   //type "9" is S1 first 2 marking periods and S2 last 2 marking periods

					  try {
					  // Each known type names the switches columns holding term 1 from/to and term
					  // 2 from/to; types 9 and 4 use the same columns.
					  if(typeS.equals("6")) {
						  fromTerm1DateS = "swgp1fromdate";
						  toTerm1DateS = "swgp3thrudate";
						  fromTerm2DateS = "swgp4fromdate";
						  toTerm2DateS = "swgp6thrudate";
						  
					  }else if(typeS.equals("9")) {
						  fromTerm1DateS = "swgp1fromdate";
						  toTerm1DateS = "swgp2thrudate";
						  fromTerm2DateS = "swgp3fromdate";
						  toTerm2DateS = "swgp4thrudate";
						  
					  }else if(typeS.equals("4")) {
						  fromTerm1DateS = "swgp1fromdate";
						  toTerm1DateS = "swgp2thrudate";
						  fromTerm2DateS = "swgp3fromdate";
						  toTerm2DateS = "swgp4thrudate";
					  }else if(typeS.equals("8")) {
						  fromTerm1DateS = "swgp1fromdate";
						  toTerm1DateS = "swgp4thrudate";
						  fromTerm2DateS = "swgp5fromdate";
						  toTerm2DateS = "swgp8thrudate";
					  }else {
						  System.out.println();
						  System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  "+syrS+" AND SCHOOL:  "+sschS);
						  System.out.println();
					  }
					  }catch(Exception e) {
						  e.printStackTrace();
					  }
					   
					   // An unknown schedule type leaves the column names empty, so that row is
					   // skipped after its message is printed.
					   if(fromTerm1DateS.equals("") || toTerm1DateS.equals("") || fromTerm2DateS.equals("") || toTerm2DateS.equals("")) continue;
					   
					   // The column names chosen above are read from the same row, so only columns
					   // listed in the select can be used.
					   String term1fromdateS = sRS.getString(fromTerm1DateS);
					   String term1todateS = sRS.getString(toTerm1DateS);
					   String term2fromdateS = sRS.getString(fromTerm2DateS);
					   String term2todateS = sRS.getString(toTerm2DateS);
					   
					   term1fromdateS = (term1fromdateS==null) ? "" : term1fromdateS.trim();
					   term1todateS = (term1todateS==null) ? "" : term1todateS.trim();
					   term2fromdateS = (term2fromdateS==null) ? "" : term2fromdateS.trim();
					   term2todateS = (term2todateS==null) ? "" : term2todateS.trim();
					   
					   boolean t1FROMdatefoundBool = true;
					   boolean t2FROMdatefoundBool = true;
					   boolean t1TOdatefoundBool = true;
					   boolean t2TOdatefoundBool = true;
					   // Missing start dates fall back to the calendar START key and missing end
					   // dates to the calendar END key. Term 2's start therefore becomes the
					   // school year start and term 1's end the year end when switches lack them.
					   try {
					   if(term1fromdateS.equals("")) {
						   System.out.println("DID NOT FIND SWITCHES TERM 1 START DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
						   if(calHM.containsKey("START"+syrS+districtS+sschS)) {
							   term1fromdateS = (String) calHM.get("START"+syrS+districtS+sschS);
							   term1fromdateS = (term1fromdateS==null) ? "" : term1fromdateS.trim();
						   }
						   if(term1fromdateS.equals("")) {
							   t1FROMdatefoundBool = false;
						   }
						   
					   }
					   if(term2fromdateS.equals("")) {
						   System.out.println("DID NOT FIND SWITCHES TERM 2 START DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
						   if(calHM.containsKey("START"+syrS+districtS+sschS)) {
							   term2fromdateS = (String) calHM.get("START"+syrS+districtS+sschS);
							   term2fromdateS = (term2fromdateS==null) ? "" : term2fromdateS.trim();
						   }
						   if(term2fromdateS.equals("")) {
							   t2FROMdatefoundBool = false;
						   }
					   }
					   
					   if(term1todateS.equals("")) {
						   System.out.println("DID NOT FIND SWITCHES TERM 1 END DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
						   if(calHM.containsKey("END"+syrS+districtS+sschS)) {
							   term1todateS = (String) calHM.get("END"+syrS+districtS+sschS);
							   term1todateS = (term1todateS==null) ? "" : term1todateS.trim();
						   }
						   if(term1todateS.equals("")) {
							   t1TOdatefoundBool = false;
						   }
						   
					   }
					   if(term2todateS.equals("")) {
						   System.out.println("DID NOT FIND SWITCHES TERM 2 END DATE...FOR YR: "+syrS+", DIST:  "+districtS+", SCH:  "+sschS+"GOING TO TRY TO GET FROM THE CALENDAR FILE");
						   if(calHM.containsKey("END"+syrS+districtS+sschS)) {
							   term2todateS = (String) calHM.get("END"+syrS+districtS+sschS);
							   term2todateS = (term2todateS==null) ? "" : term2todateS.trim();
						   }
						   if(term2todateS.equals("")) {
							   t2TOdatefoundBool = false;
						   }
					   }
					    
					   }catch(Exception e) {
						   e.printStackTrace();
					   }
					   
					   
					   // Any date still empty after the calendar fallback gets the fixed default
					   // computed from the year.
					   if(term1fromdateS.equals("") || (t1FROMdatefoundBool==false)) {
						   System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 1' START DATE...defaulting to:  "+term1StartDateS);
						   term1fromdateS = term1StartDateS;
					   }
					   if(term2fromdateS.equals("") || (t2FROMdatefoundBool==false)) {
						   System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 2' START DATE...defaulting to:  "+term2StartDateS);
						   term2fromdateS = term2StartDateS;
					   }
					   if(term1todateS.equals("") || (t1TOdatefoundBool==false)) {
						   System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 1' END DATE...defaulting to:  "+term1EndDateS);
						   term1todateS = term1EndDateS;
					   }
					   if(term2todateS.equals("") || (t2TOdatefoundBool==false)) {
						   System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  "+syrS+", DISTRICT:  "+districtS+"  SCHOOL:  "+sschS+" TO GET THE 'TERM 2' END DATE...defaulting to:  "+term2EndDateS);
						   term2todateS = term2EndDateS;
					   }
					   
					   // Fills every grade in the inclusive range with two-digit keys, e.g. from
					   // "09" thru "12" gives grades "09", "10", "11" and "12". A later row for
					   // the same year, school and grade overwrites earlier values.
					   for(int g = Integer.parseInt(gdfromS); g < (Integer.parseInt(gdtoS)+1); g++) {
						   String tgdS = String.valueOf(g);
						   if(tgdS.length() < 2) tgdS = "0"+tgdS;
						  
						   semHM.put("F1"+syrS+sschS+tgdS, term1fromdateS);
						   semHM.put("T1"+syrS+sschS+tgdS, term1todateS);
						   semHM.put("F2"+syrS+sschS+tgdS, term2fromdateS);
						   semHM.put("T2"+syrS+sschS+tgdS, term2todateS);
						   semHM.put("SCHEDTYPE"+syrS+sschS+tgdS, typeS);
						   
					   }
					   
				  }
				  }
		  		}
			  }catch(Exception e) {
				  e.printStackTrace();
			  }
				
			  // The map is wrapped even when the query failed, so the caller always finds one row.
			  try {
					dataV.addElement(semHM);
					rPD.set_ROWS((Vector) dataV.clone());
					dataV=null;
				}catch(Exception e){
					e.printStackTrace();
				}
		  		return rPD;

		  }
		 
		  /**
		   * Returns the stored type for year+school+two-digit grade, "6" when the key is absent,
		   * or "" when the stored value is null.
		   */
		  private String getScheduleTypeFromMap(HashMap semDatesTypeHM, String inyearS, String inschS, String tgdS) {
			  String schedtypeS = "6";
			  try {
				  if(!(tgdS.equals("")) && (tgdS.length() < 2)) tgdS = "0"+tgdS;
				  // The school part must match swschool as stored in switches; a padded or
				  // unpadded difference makes the lookup miss and return "6".
				  if(semDatesTypeHM.containsKey("SCHEDTYPE"+inyearS+inschS+tgdS)) {
	              	schedtypeS = (String) semDatesTypeHM.get("SCHEDTYPE"+inyearS+inschS+tgdS);
	              	schedtypeS = (schedtypeS==null) ? "" : schedtypeS.trim();
	              }else {
	              	System.out.println("SCHEDULES - DID NOT FIND A SCHEDULE TYPE FOR YR:  "+inyearS+", SCH:  "+inschS+", AND GRADE:  "+tgdS+" IN THE HASH MAP 'semDatesTypeHM'...defaulted to type ("+schedtypeS+")");
	              }
			  }catch(Exception e) {
				  e.printStackTrace();
			  }
			  return schedtypeS;
		  }

		  
}
