/*
 * Builds a program report: each student enrolled on the as-of date gets one row for every program
 * record they hold, and each row then gets a count of instructional days. The static entry method
 * calls buildTableData, which runs the student query from BuildMainQuery and looks up school names
 * with GetSchoolNames. It takes special education exception text from CreateDataHeaders,
 * ReturnCode and FindDescription, and reads program records through isInCodeStore. It then passes
 * the finished table to SetNumberOfInstructionalDays. Row cells must follow the order of
 * BuildHeaderVector, because the day counting finds its columns by header name.
 */
package TalveLio.stumaster;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

public class stCAPProgReportLogic {

	// THIS LOGIC IS FOR THE CAP PROGRAM REPORT (IN STUMASTER)
	
	public stCAPProgReportLogic() {}
	
	/**
	 * The table is built only when params holds the LoadTable key; any other call returns a new,
	 * empty PamsData.
	 */
	public static PamsData stCAPProgReportLogic(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		
		if(params.containsKey("LoadTable")) {
			result = buildTableData(con, params, sa);
		}
		
		return result;
	}
	
	/**
	 * Always false, so every log call guarded by GetDebug is skipped.
	 */
	private static boolean GetDebug() {
		return false;
	}
	
	/**
	 * Reads Year, District, AsOfDate and Program from params, then walks the student result set.
	 * For each student it copies an 8-cell base row once per matching program record and adds the
	 * site and program cells around it. A student with no program records adds no row.
	 */
	private static PamsData buildTableData(Connection con, HashMap params, secAdd sa) {
		
		// CONSTANTS
		// Queries
		String EMPTY  = "''";
		
		// Table data
		PamsData TableData = new PamsData();
		Vector header  = BuildHeaderVector();
		Vector data = new Vector();
		
		// Useful members
		PCLDataLink dlink = new PCLDataLink(con);
		CheckInstructionalDay CheckWorkDay = new CheckInstructionalDay(con);
		SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateMMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");
		
		// Setup data
		String year = "";
		String district = "";
		Date AsOfDate = new Date();
		String ProgramRange = "";
		
		// Get all the setup data from the HashMap call structure
		try 
		{
			
			// If a key is missing, the exception stops reading at that point: values read before
			// it are kept, later ones keep their defaults, and the build goes on.
			year = StringUtil.scrub(params.get("Year").toString());
			district = StringUtil.scrub(params.get("District").toString());
			AsOfDate = (Date) params.get("AsOfDate");
			ProgramRange = StringUtil.scrub(params.get("Program").toString());
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Error getting setup data from parameter hashmap.");
			miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
		}
		
		// Split into manual entries
		
		PamsData Except = new PamsData();
		Vector Edata = new Vector();
		// Loads the exception manual as rows of code and description under the header names code
		// and descrip, which are the columns FindDescription searches.
		Edata = CreateDataHeaders(Edata, "exception",true, sa);
		Vector Ehead =new Vector();
		Ehead.addElement("code");
		Ehead.addElement("descrip");
		Except.set_HEADER(Ehead);
		Except.set_ROWS(Edata);
		try {	
			
			// Get all the school names
			  HashMap SchNameMap = GetSchoolNames(dlink, sa, year, district);
			  isSped CheckSped = new isSped(AsOfDate, con);
			
			// Now get the main resultset to extract all the student data
			String query = BuildMainQuery(params, sa);
			if(GetDebug()) { miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Query: " + query); }
			// The query is built again from params, so its filters and the AsOfDate check are
			// independent of the values read above.
			ResultSet rs = dlink.executeQuery(query);
			
			//Preload all of the students in from programs
			String codeRange = StringUtil.formatCSV(StringUtil.scrub((String)params.get("Program")));
			// Program records are preloaded once for the as-of date, district and chosen program
			// list, and then fetched per student with getRecords.
			isInCodeStore inProg = new isInCodeStore(AsOfDate, con, district, "PROGRAMS",codeRange);
		
			// See if any data came back
			if(rs.first()) {
				
				// All manual translations happen in one spot with one class
				manReader MRead = new manReader(sa);
				
				// Reset the cursor and start the loop
				rs.beforeFirst();
				// first() finds out whether any row came back, and beforeFirst() rewinds the
				// cursor so this loop starts at the first student.
				while(rs.next()) {
					
					// Variables
					String fname = "";
					String lname = "";
									
					try {	
						//Get first basic elements we will have for each entry.
					    fname = StringUtil.scrub(rs.getString("stfname"));
					    String midname =StringUtil.scrub( rs.getString("stmidname"));
					    lname = StringUtil.scrub(rs.getString("stlname"));
					    String altSite = StringUtil.scrub(rs.getString("stschool"));
					    String altSiteName = "";
					    
					    //if we have an alternate site set then get their alternate site name.
					    if(!altSite.equals("") && SchNameMap.containsKey(altSite))
					    	altSiteName=StringUtil.scrub((String)SchNameMap.get(altSite));
					 	
					    String sidno = StringUtil.scrub(rs.getString("stsidno"));
					    String ssn = StringUtil.scrub(rs.getString("stssn"));
					    String dob = StringUtil.scrub(rs.getString("stbirthdate"));
					    String gender =StringUtil.scrub( rs.getString("stgender"));
					    String ethnic =StringUtil.scrub( rs.getString("stethnic"));
					    
					    
					    String PrimeExept="";

						  //Check for Special Education Flag and Gifted and Talented.
					    //If they are Sped but not G&T then grab their exception code
					    if(CheckSped.isSpedStudent(sidno) && !CheckSped.isGiftedTalented(sidno))
					    {
					    	PrimeExept=CheckSped.getSpedStudentExcept(sidno);
					    	String except = CheckSped.getSpedStudentExcept(sidno);
							PrimeExept =FindDescription(ReturnCode(except), (Except), sa);
							if (except.equals("")) PrimeExept = "Interim";
					    }
					  //Keep This and use it for each of their programs.
					    Vector MainRow = new Vector();
					    MainRow.addElement(sidno);
					    MainRow.addElement(fname);
					    MainRow.addElement(midname);
					    MainRow.addElement(lname);
					    MainRow.addElement(PrimeExept);
					    MainRow.addElement(gender);
					    MainRow.addElement(ethnic);
					    MainRow.addElement(dob);
					    
					    
					    
					    //Get the codestorage records to see what programs the student
					    //is in.
					    PamsData codeRecs =  inProg.getRecords(sidno);
					    
					    //Catch any error's encountered if there are no data
					    //or the stuff doesn't match.
					    try{
						    // The inner try limits a failure to this student's remaining programs:
						    // the stack trace is printed and the outer loop moves on to the next
						    // student.
						    if(codeRecs != null && codeRecs.first() )
						    {
						    	//Cycle through all of their programs one RECORD
						    	// at a time.
						    	codeRecs.beforeFirst();
						    	//So for each one they have add each row
						    	while(codeRecs.next()) {
						    		//Clone the outside vector so we can add each inside.
						    		Vector row = ((Vector)MainRow.clone());
						    		//Find the next entry.
						    		codeStoreRecord csr =(codeStoreRecord) codeRecs.getObject("data");
						    		String code = csr.getCscode();
						    		
						    		//Skip the record if it has no code,
						    		//or if the code range is empty
						    		if(code.equals("") || (codeRange.equals("") && !codeRange.contains(code)))continue;
						    		
						    		//All referrals are In site or out site so get who is
						    		//who refered the student.
						    		String refSite = csr.getCsrefsite();
						    		String refSiteName = "";
					     			
									if(!refSite.equals("") && SchNameMap.containsKey(refSite))
										refSiteName = StringUtil.scrub((String)SchNameMap.get(refSite));
									
									//Referal Date is the date the program was chosen for the student.
									String refDate = csr.getCsreferdate();
									
									//Most are by ID so reference the correct column and then
									//the next column will have a name in it
									String refID = csr.getCsreferwho();
									String refName =csr.getCsrefername();
									// When no name is stored, the ID is shown in its place. The
									// same applies to the approver just below.
									if(refName.equals(""))refName =refID;
									
									//All approved by's are by ID so just reference the correct
									//column and the next will also hold the name.
									String appID = csr.getCsapprovewho();
									String appName =csr.getCsapprovename();
									if(appName.equals(""))appName =appID;

									//Description of the program code
									String ProgName = MRead.getDescription("stu_programs", code);

									//Start date's and end dates of the program.
									String ProgStart= csr.getCsbegindate();
									String ProgEnd=csr.getCsenddate();
									
									//Now we have our data to create our row. so put
									//it all together.
									row.insertElementAt(altSiteName,0);
									row.insertElementAt(altSite,0);
									row.insertElementAt(refSiteName,0);
									row.insertElementAt(refSite,0);
									row.addElement(refDate);
									row.addElement(refName);
									row.addElement(appName);
									row.addElement(ProgName);
									row.addElement(ProgStart);
									row.addElement(ProgEnd);
									row.addElement("");
									//Clone it so that we don't lose any data or information.
									data.addElement((Vector)row.clone());
						    	} //Okay we are done add that program in and cycle to the next if
						    	  //there is one.
						    }
					    }
					    catch(Exception e)
					    {
					    	e.printStackTrace();
					    }
					    
					    
				    	
					} catch (Exception e) {
						miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Error getting data for the student " + lname + ", " + fname);
						miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
					}
					
				}
				
			
				
						
			} else {
				
				// With no students, the table still gets one row of empty strings, one per header
				// column. The day counting later marks it NC because its dates are empty.
				if(GetDebug()) { miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Main query returned no data."); }  
				Vector row = new Vector();
				for(int x = 0; x < header.size(); x++) row.addElement("");
				data.addElement(row);
			
			}
			
		} catch (Exception e) { 
			miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Error building the table data."); 
			miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
		}
			
		TableData.set_HEADER(header);
		TableData.set_ROWS(data);
		
		// Build this hashmap for the next part
		HashMap DayMap = new HashMap();
		DayMap.put("year", year);
		DayMap.put("district", district);
		DayMap.put("School", "stschool");
		DayMap.put("ProgStart", "prprogrambegdate");
		DayMap.put("ProgEnd", "prprogramenddate");
		DayMap.put("Days", "TotalDays");
		
		TableData = SetNumberOfInstructionalDays(con, TableData, DayMap, sa);
		
		return TableData;
	
	}
	
	/**
	 * Builds the student SELECT from the filter lists in params. Each list goes through
	 * StringUtil.formatCSV, and an IN clause is added only when the result differs from EMPTY.
	 */
	private static String BuildMainQuery(HashMap params, secAdd sa) {
		
		// CONSTANTS
		String EMPTY  = "''";
	
		// Main query
		String query = "";
		boolean maleFlag = false;
		boolean femaleFlag = false;
		// Setup data
		String year = "";
		String district = "";
		String schoolRange = "";
		String gradeRange = "";
		String ethnicRange = "";
		String genderSelection = "";
		String ProgramRange = "";
		String AsOfDateS= "";
		Date AsOfDate = new Date();
		String dateFROM = "";
		String dateTO = "";
		Date BegRange = new Date();
		Date EndRange = new Date();
		// Pull the data from the parameter hashmap
		SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");

		try {
			
			// A missing key or a null AsOfDate throws at this point. Earlier values are kept, and
			// the rest stay empty strings in the query.
			year = StringUtil.scrub(params.get("Year").toString());
			district = StringUtil.scrub(params.get("District").toString());
			schoolRange = StringUtil.formatCSV(StringUtil.scrub(params.get("School").toString()));
			gradeRange = StringUtil.formatCSV(StringUtil.scrub(params.get("Grade").toString()));
			ethnicRange = StringUtil.formatCSV(StringUtil.scrub(params.get("Ethnic").toString()));
			genderSelection = StringUtil.formatCSV(StringUtil.scrub(params.get("Gender").toString()));
			ProgramRange = StringUtil.formatCSV(StringUtil.scrub(params.get("Program").toString()));
			AsOfDate = (Date) params.get("AsOfDate");
			AsOfDateS = dataBaseDate.format(AsOfDate);
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Error getting setup data from parameter hashmap. ");
			miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
		}
		
		// Main query
		
		query = "SELECT stlname, stfname, stmidname, stgender, stethnic, stbirthdate, stsidno, stssn, stschool " +
				"FROM stu0001 " +
				"WHERE styear = '" + year + "' AND stdistrict = '" + district + "' ";
				
		// The school filter is also dropped when the school list contains 700.
		if(!schoolRange.equals(EMPTY) && !schoolRange.contains("700")) query = query + "AND stschool IN (" + schoolRange + ") ";
		if(!gradeRange.equals(EMPTY)) query = query + "AND stgrade IN (" + gradeRange + ") ";
		if(!ethnicRange.equals(EMPTY)) query = query + "AND stethnic IN (" + ethnicRange + ") ";
		if(!genderSelection.equals(EMPTY)) query = query + "AND stgender IN (" + genderSelection + ") ";
		
		
		
		// Keeps students with no leave date, or whose entry date is on or before the as-of date
		// and whose leave date is on or after it. For example, with an as-of date of 2015-10-01, a
		// student entered 2015-08-20 and leaving 2016-06-01 is kept.
		query = query + 	"AND (stldate IS NULL " +
									"OR (stedate <= '" + AsOfDateS + "' " +
									"AND stldate >= '" + AsOfDateS + "')) " +
							
							"ORDER BY stschool, stlname, stfname, stmidname";
				
		return query;
		
	}
	
	/**
	 * Column order here is the contract for the rows built in buildTableData: 4 site cells, 8
	 * student cells and 7 program cells, with TotalDays last.
	 */
	private static Vector BuildHeaderVector() {
		
		Vector head = new Vector();

		head.addElement("prrefsite");
		head.addElement("prrefsiteName");
		head.addElement("stschool");
		head.addElement("stschoolName");

		head.addElement("stsidno");
		head.addElement("stfname");
		head.addElement("stmidname");
		head.addElement("stlname");
		head.addElement("spedexcept");
		head.addElement("stgender");  
		head.addElement("stethnic");   
		head.addElement("stbirthdate");   
		head.addElement("prrefdate");
		head.addElement("prrefname");
		head.addElement("prappname");
		head.addElement("ProgName");
		head.addElement("prprogrambegdate");
		head.addElement("prprogramenddate");
		head.addElement("TotalDays");
		
		return head;
		
	}
	/**
	 * Counts instructional days from the day after StartDate up to and including EndDate, because
	 * the date is advanced before each check. Equal dates return 1, and missing or unparsable
	 * dates return 0. For example, begin Monday and end Wednesday checks only Tuesday and
	 * Wednesday.
	 */
	private static int GetNumberOfDays(CheckInstructionalDay CheckWorkDay, 
			HashMap DayMap, 
			secAdd sa) {
		
		String numDay = "";
		String Year = "";
		String District = "";
		String School = "";
		String StartDate = "";
		String EndDate = "";
		
		try
		{
			Year = StringUtil.scrub((String) DayMap.get("year"));
		}
		catch(Exception e)
		{
			
		}
		try
		{
			District = StringUtil.scrub((String) DayMap.get("district"));
		}
		catch(Exception e)
		{
			
		}
		try
		{
			School = StringUtil.scrub((String) DayMap.get("school"));
		}
		catch(Exception e)
		{
			
		}
		try
		{
			StartDate = StringUtil.scrub((String) DayMap.get("ProgStart"));
		}
		catch(Exception e)
		{
			
		}
		try
		{
			EndDate = StringUtil.scrub((String) DayMap.get("ProgEnd"));
		}
		catch(Exception e)
		{
			
		}
		SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar CalendarBegin = new GregorianCalendar();
		GregorianCalendar CalendarEnd = new GregorianCalendar();
		GregorianCalendar Begin = new GregorianCalendar();
		GregorianCalendar End = new GregorianCalendar();
		try
		{
			if(StartDate.equals(""))
				return 0;
			
			Begin.setTime(dataBaseDate.parse(StartDate));
			if(EndDate.equals(""))
				return 0;
			End.setTime(dataBaseDate.parse(EndDate));
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
			return 0;
		}
		
		if(Begin.equals(End))
			return 1;
		
		int days = 0;
		try
		{
			while(!Begin.equals(End)) {
				// Stops the loop when Begin is already after End; otherwise the equality test
				// alone would never end it.
				if(!Begin.before(End))
					break;
				
				//increment
				Begin.add(GregorianCalendar.DAY_OF_MONTH, 1);
				//check
				int Check = CheckWorkDay.checkDay(Begin.getTime(), School, District, Year);
				
				//0 is an instructional day
				if(Check == 0)
					days++;
				
				
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Error calculating the number of days in the program.");
			miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
			return 0;
		}
		
		numDay = days+"";
		return days;
	}
	// Fills in the instructional day count of each row, caching
	// the checked days per school.
	private static PamsData SetNumberOfInstructionalDays(Connection con, 
			PamsData result, 
			HashMap param,
			secAdd sa)
	{
	
		try
			{	
				
				
				//Initialize the parameters to use when counting 
				
				String Year = "";
				String District = "";
				String SchoolCol = "";
				String StartDateCol = "";
				String EndDateCol = "";
				String DaysCol = "";
				
				try
				{
					Year = StringUtil.scrub((String) param.get("year"));
				}
				catch(Exception e)
				{
					Year =sa.getCurrentYear();
				
				}
				try
				{
					District = StringUtil.scrub((String) param.get("district"));
				}
				catch(Exception e)
				{
					District = sa.getDistrict();
					
				}
				try
				{
					SchoolCol = StringUtil.scrub((String) param.get("School"));
				}
				catch(Exception e)
				{
					miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "SchoolCol broke.");
					return result;
				}
				try
				{
					StartDateCol = StringUtil.scrub((String) param.get("ProgStart"));
				}
				catch(Exception e)
				{
					miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "StartDateCol broke.");
					return result;
				}
				try
				{
					EndDateCol = StringUtil.scrub((String) param.get("ProgEnd"));
				}
				catch(Exception e)
				{
					miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "EndDateCol broke.");
					return result;
				}
				try
				{
					DaysCol = StringUtil.scrub((String) param.get("Days"));
				}
				catch(Exception e)
				{
					miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "DaysCol broke.");
					return result;
				}
				
				// Rows are counted only when the table has at least one row; otherwise the table
				// is returned unchanged and the condition is logged.
				if(result.first())
				{

					SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
					GregorianCalendar FutureValidYears = new GregorianCalendar();
					FutureValidYears.setTime(new Date());
					FutureValidYears.add(GregorianCalendar.YEAR, 20);
					
					GregorianCalendar PastValidYears = new GregorianCalendar();
					PastValidYears.setTime(new Date());
					PastValidYears.add(GregorianCalendar.YEAR, -100);
					
					//Fiscal year start and end dates.
					String tempYear = Year;
					// Year is read as two two-digit years. For example, 1516 gives a fiscal range
					// of 2015-07-01 to 2016-06-30. A Year shorter than 2 characters throws here,
					// and the outer catch returns the table with its TotalDays cells unchanged.
					String first=tempYear.substring(0, 2);
					String second = tempYear.substring(2);

					String FiscalBeginDate ="20"+first+"-07-01";
					String FiscalEndDate = "20"+second+"-06-30";
					GregorianCalendar FiscalValidStart = new GregorianCalendar();
					FiscalValidStart.setTime(dataBaseDate.parse(FiscalBeginDate));
					GregorianCalendar FiscalValidEnd = new GregorianCalendar();
					FiscalValidEnd.setTime(dataBaseDate.parse(FiscalEndDate));
					
					//To avoid looking up days over and over for each school the map will be indexed by 
					//the site and will change
					HashMap SchDayMap = new HashMap();

					 //Column index of the TotalDays to add.
					int TotalDaysIndex = result.getColumnIndex(DaysCol);
					//the size of our indexer so if we need to keep looking
					//at the last column to put the value in.
					int LastIndex = result.getHeaderCount()-1;
					
					//Create the check work day
					CheckInstructionalDay CheckWorkDay = new CheckInstructionalDay(con);
					//Get ready for results.
					result.beforeFirst();
					while(result.next())
						{
							//grab the site
							 String school = StringUtil.scrub((String)result.getObject(SchoolCol));
							 
							 String StartDate = StringUtil.scrub((String)result.getObject(StartDateCol));
							 String EndDate = StringUtil.scrub((String)result.getObject(EndDateCol));
							
							HashMap InstrDays = new HashMap();
							 
							 //If We have seen this site Then Use that data othe Map else leave it empty
							 if(SchDayMap.containsKey(school))							 
								InstrDays = (HashMap)SchDayMap.get(school);
							 

							 // Empty start or end dates give NC. Equal dates give 1 without any
							 // calendar lookup.
							 if(!StartDate.equals("") && !EndDate.equals(""))
							 {
							 
								 //If they are the same day then it's Just one
								 if(StartDate.equals(EndDate)) {
										
									 result.getRow().remove(TotalDaysIndex);
									 if(TotalDaysIndex == LastIndex)
									 {
                                          result.getRow().addElement(1);
									 }
									 else
										 result.getRow().setElementAt(1, TotalDaysIndex);
								 }
								 else
								 {
									 int days = 0;
									 boolean ValidDates = false;
									 //Begin
								 	 GregorianCalendar Begin = new GregorianCalendar();
									 Date tempStart = dataBaseDate.parse(StartDate);
								 	 Begin.setTime(tempStart);
								 	 //End
								 	 GregorianCalendar End = new GregorianCalendar();
									 Date tempEnd = dataBaseDate.parse(EndDate);
									 End.setTime(tempEnd);
									 
									 //Begin the Date Validation Testing  
									 if( (End.equals(FiscalValidEnd)|| End.before(FiscalValidEnd))// and is in the current SchoolYear and if
									  &&((Begin.equals(FiscalValidStart) || Begin.after(FiscalValidStart)))) //it is begins in said year
									 {
										 
											ValidDates = true;
									 }
									  
									 if(!ValidDates) 		
									 {										
										 //Not A Valid end Date we have to remove it and put in
										 //a *
										 result.getRow().remove(TotalDaysIndex);
										 if(TotalDaysIndex == LastIndex)
										 {
	                                          result.getRow().addElement("*");
										 }
										 else
											 result.getRow().setElementAt("*", TotalDaysIndex);
										 
									 }//---Invalid End Date
									 else if(!Begin.after(End))
									 {
										 //Put in the Days
										 while((Begin.equals(End) || Begin.before(End)) && ValidDates) {
	
												boolean WorkDay= false;
									      	 	String tempDate =dataBaseDate.format(Begin.getTime());
												 //See if we have this date in the 
												 //HashMap
												if(InstrDays.containsKey(tempDate))
												{
													int Check = ((Integer)InstrDays.get(tempDate)).intValue();
													//0 is an instructional day
													if(Check == 0)
														WorkDay=true;
												}//We found the date
												else
												{
													//Look the day up and remember the result for this school
													int Check = CheckWorkDay.checkDay(Begin.getTime(), school, District, Year);
													
													
													if(Check == 0)
													{
														InstrDays.put(tempDate,Check);
														WorkDay=true;				
													}
													else
														InstrDays.put(tempDate,Check);
													
												}
	
											 	if(WorkDay) days++;					

												Begin.add(GregorianCalendar.DAY_OF_MONTH, 1);
											  }
										 
										    //Make sure that we got a real number of days 
									        //given back. Thier should never be a 0 but 
									        //if there is then we won't log it.
										    if(days != 0)
										    {
												 result.getRow().remove(TotalDaysIndex);
												 if(TotalDaysIndex == LastIndex)
												 {
					                                 result.getRow().addElement(days);
												 }
												 else
													 result.getRow().setElementAt(days, TotalDaysIndex);
										    }
									 } //CountDays
									 else
									 {
										 //Begin is after End
										 // so put in an NC.
										 
										 result.getRow().remove(TotalDaysIndex);
										 if(TotalDaysIndex == LastIndex)
										 {
		                                    result.getRow().addElement("NC");
										 }
										 else
											 result.getRow().setElementAt("NC", TotalDaysIndex);
										 
									 }
								 }//Multiple days in the date range
								
							 }
							 else
							 {

								 
								 result.getRow().remove(TotalDaysIndex);
								 if(TotalDaysIndex == LastIndex)
								 {
                                    result.getRow().addElement("NC");
								 }
								 else
									 result.getRow().setElementAt("NC", TotalDaysIndex);
								 
							 }//Stuff is Empty
							 
							
							 SchDayMap.put(school,InstrDays);
						}//while rs.next()
					
				}//All StudentLoop
				else
				{
					miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "No first element.");
				}
					
			}
			catch(Exception e)
			{
				miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Error calculating the number of days in the program.");
				miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
				
			}
			return result;
	}//End of Method
	
	// THIS METHOD RETURNS A MAP OF ALL THE SCHOOL SITES AND CORRESPONDING SITE NAMES
	// THIS WILL BE USED IN REPORTS
	public static HashMap GetSchoolNames(PCLDataLink dlink, secAdd sa, String Year, String District) {
		// Map
		HashMap Names = new HashMap();
		// Query
		String query = "select spschool, spname from sponsor where spyear = '" + Year + "' and spdistrict = '" + District + "'";
		
		// Execute
		try {
			
			ResultSet rs = dlink.executeQuery(query);
			// See if any data came back
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					String Site = StringUtil.scrub(rs.getString("spschool"));
					String Name = StringUtil.scrub(rs.getString("spname"));
					
					Names.put(Site, Name);
				}
			}
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "diCAPProgReportLogic", "Error getting the school names: " + query);
			miscLogFile.logStackTrace(sa.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
		}
		
		return Names;
		
	}
	
/**
 * Scans ManEntry for the first row whose code equals Code, and last() ends the loop once it is
 * found. An unmatched code returns the code itself. An empty Code, or a ManEntry with no rows,
 * returns an empty string.
 */
public static String FindDescription(String Code, PamsData ManEntry, secAdd add)
{
	String descrip = "";
	if(!Code.equals(""))
	{
		try{
	     if(ManEntry.first())
	     {
	     	ManEntry.beforeFirst();
	   	    while(ManEntry.next())
		    {
		     String Tcode = StringUtil.scrub(ManEntry.getString("code"));
		     if(Tcode.equals(Code))
		     {
				    descrip=StringUtil.scrub(ManEntry.getString("descrip"));
				    ManEntry.last();
		     }  //found the right code
		    } //while
   	    if(descrip.equals("")) descrip=Code;
	     }//First
		}catch(Exception exception){
			miscLogFile.log(add.getUserName(), "diCAPProgReportLogic", 
							" Couldn't find the manual entry description for code: "+Code);
			miscLogFile.logStackTrace(add.getUserName(), "diCAPProgReportLogic", exception.getMessage(), exception.getStackTrace());		
			descrip = Code;					
			}//Catch 
	}//Code Exists
	return StringUtil.scrub(descrip);
}//Method
	
	/**
	 * Removes every semicolon, then keeps only the text before the first parenthesis. For example,
	 * AB(x); becomes AB(x) and then AB. Empty input gives an empty string.
	 */
	public static String ReturnCode(String Code) {
		
		String temp = "";
		Code=StringUtil.scrub(Code);
		if(!Code.equals(""))
		{
			if(Code.contains(";"))
				Code = Code.replaceAll(";","");
			
			if(Code.contains("(")) {
				int stop = Code.indexOf("(");
				temp = Code.substring(0, stop);
			}
			else
				temp = Code;
			
		}
		
		temp = StringUtil.scrub(temp);
		return temp;
		
	}
	/**
	 * CreateDataHeaders creates the headers for each type of data.
	 * Either one column of codes, or rows of two columns: code and description.
	 * 
	 * @param head the vector the entries are added to
	 * @param ManH the manual section to read
	 * @param descrip true to add code and description rows
	 * @param add the user used for logging
	 * @return head with the entries added
	 */
	public static Vector CreateDataHeaders(Vector head, 
			   							   String ManH, 
			   							   boolean descrip,
			   							   secAdd add)
	{
		manReader mr = new manReader();
		boolean found75 = false;
		Vector temp = new Vector();
		
		 // Sections containing except or sped_ are read from the /text/spedManual.txt resource,
		 // with the sped_ prefix removed from the section name. Other sections use manReader's own
		 // source.
		 if(ManH.contains("except") || ManH.contains("sped_"))
		 {
				 if(ManH.contains("sped_"))
				 {
					 ManH = ManH.replace("sped_", "");
			
				 }
				
				ResourceManager rm = new ResourceManager();	
				
				InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
				temp =mr.getVector(ManH,infile);     	
		  }//Exception or sped_
     	else
     	{
   		 temp =mr.getVector(ManH);     	 
     	}
     	
		// Each entry is split at its first space into a code and the text after it. For example,
		// X1 Some label gives X1 and Some label. Entries with no space are skipped in both modes.
		if(!descrip)
		{
			//Put the code into one column for header
			for(int x = 0; x < temp.size(); x++)
			{
				//Start to split the code and the description.
				String value = StringUtil.scrub((String)temp.elementAt(x));
				String partA ="";
				if(!value.equals(""))
				if(value.contains(" ")){
					partA =value.substring(0,value.indexOf(" ")).trim();
				
					//Put it in the head
					head.addElement(partA);
				}
				
			            	      
			}//For
		}//End code only
		else{
			//put the code in the first column and then in the next
			//column put the description.
			
			try {
				
				Vector row = new Vector();
				for(int x = 0; x < temp.size(); x++) {
					row = new Vector();
					
					//Start to split the code and the description.
					
					String value = StringUtil.scrub((String)temp.elementAt(x));
					String partA =""; 
					String partB =""; 
					
					if(!value.equals("")) {
						
						if(value.contains(" ")){ 
						partA =value.substring(0,value.indexOf(" ")).trim();						
						partB =value.substring(value.indexOf(" ")+1).trim();
						
						row.addElement(partA);
						row.addElement(partB);
						//Put it in the head
						head.addElement(row);
						}
					}
				}		
			} catch(Exception e) {
				miscLogFile.logStackTrace(add.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
			
			}
		}
		return head;	
	}

}
