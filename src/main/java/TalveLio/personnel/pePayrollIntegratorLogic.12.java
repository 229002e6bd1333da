package TalveLio.personnel;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class pePayrollIntegratorLogic
{
        /** 
    	 *  Build the HashMap library of parameters needed to print the export results.
    	 */
    	private static HashMap buildParametersForResultPrinting(PCLDataLink dlink, HashMap param, secAdd sa)
    	{
    		HashMap PrintParams = new HashMap();
    		
    		// Any exception stops building at that point, gets logged, and the partly filled map
    		// is still returned. Callers cannot tell whether every key was set.
    		try {
    			PrintParams.put("SUBREPORT_DIR", "jasper/");   			
    			
    			
    			// set up date format
    			SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");
    			
    			
    			// SelectedVendor
    			String SelectedVendor = "";
    			SelectedVendor = (String) param.get("SelectedVendor");
    			SelectedVendor = StringUtil.scrub(SelectedVendor);
    			PrintParams.put("SelectedVendor", SelectedVendor);
    			
    			// 	Year
    			String Year = "";
    			Year = (String) param.get("Year");
    			Year = StringUtil.scrub(Year);
    			PrintParams.put("Year", Year);
    			
    			// District
    			String District = "";
    			District = (String) param.get("District");
    			District = StringUtil.scrub(District);
    			PrintParams.put("District", District);
    			
    			// School
    			String School = "";
    			School = (String) param.get("School");
    			School = StringUtil.scrub(School);
    			PrintParams.put("School", School);			
    			
    			// StartDate
    			Date StartDate = null;
    			StartDate = (Date) param.get("StartDate");
    			// A missing date defaults to the current date.
    			if (StartDate == null) {
    				StartDate = new Date();
    			}
    			
    			// EndDate
    			Date EndDate = null;
    			EndDate = (Date) param.get("EndDate");
    			if (EndDate == null) {
    				EndDate = new Date();
    			}
    			
    			String StartDateRangeS = "";
    			StartDateRangeS = newFormat.format(StartDate);
    			PrintParams.put("StartDate", StartDateRangeS);
    			String EndDateRangeS = "";
    			EndDateRangeS = newFormat.format(EndDate);
    			PrintParams.put("EndDate", EndDateRangeS);			
    			
    			// AuditDateRange
    			String testAuditDateRange = "";
    			testAuditDateRange = (String) param.get("AuditDateRange");
    			testAuditDateRange = StringUtil.scrub(testAuditDateRange);			
    			
	    		// Only the exact string "true" prints as "Yes". Every other value, including
	    		// empty, prints "No".
	    		if (testAuditDateRange.equals("true")) {
	    			testAuditDateRange = "Yes";
	    		} else {
	    			testAuditDateRange = "No";
	    		}
    			PrintParams.put("AuditDateRange", testAuditDateRange);
    			
    			
    			// PrintAuditSubFundSource
    			if (SelectedVendor.equals("Methods") || SelectedVendor.equals("Munis")) {
    				PrintParams.put("PrintAuditSubFundSource", "Y");
    			} else {
    				PrintParams.put("PrintAuditSubFundSource", "");
    			}
    			
    			// AuditSubFundSource
    			String testAuditSubFundSource = "";		
    			testAuditSubFundSource = (String) param.get("AuditSubFundSource");
    			testAuditSubFundSource = StringUtil.scrub(testAuditSubFundSource);
    			
	    		if (testAuditSubFundSource.equals("true")) {
	    			testAuditSubFundSource = "Yes";
	    		} else {
	    			testAuditSubFundSource = "No";
	    		}		
    			PrintParams.put("AuditSubFundSource", testAuditSubFundSource);
    			
    			
    			// PrintClayton = Y
    			// DollarNote		
    			if (SelectedVendor.equals("Clayton -*")) {
           			PrintParams.put("PrintClayton", "Y");
           			PrintParams.put("DollarNote","(NOTE: Dollar Amount for information and comparison only, may be modified by Payroll depending upon teacher absences, etc.)");
    			} else {
           			PrintParams.put("PrintClayton", "");
           			PrintParams.put("SumPayment", "");
           			PrintParams.put("DollarNote","");
    			}
    			
    			
    			
    			// NonDegreedTeaSub
    			String NonDegreedTeaSubS = "";		
    			NonDegreedTeaSubS = (String) param.get("NonDegreedTeaSub");
    			NonDegreedTeaSubS = StringUtil.scrub(NonDegreedTeaSubS);
    			// An empty amount prints as "0.00" so the report always shows a number.
    			if (NonDegreedTeaSubS.equals("")) {
    				NonDegreedTeaSubS = "0.00";
    			}
    			PrintParams.put("NonDegreedTeaSub", NonDegreedTeaSubS);
    			
    			// DegreedTeaSub
    			String DegreedTeaSubS = "";		
    			DegreedTeaSubS = (String) param.get("DegreedTeaSub");
    			DegreedTeaSubS = StringUtil.scrub(DegreedTeaSubS);
    			if (DegreedTeaSubS.equals("")) {
    				DegreedTeaSubS = "0.00";
    			}
    			PrintParams.put("DegreedTeaSub", DegreedTeaSubS);
    			
    			// CertifiedDegreedSub
    			String CertifiedDegreedSubS = "";			
    			CertifiedDegreedSubS = (String) param.get("CertifiedDegreedSub");
    			CertifiedDegreedSubS = StringUtil.scrub(CertifiedDegreedSubS);
    			if (CertifiedDegreedSubS.equals("")) {
    				CertifiedDegreedSubS = "0.00";
    			}
    			PrintParams.put("CertifiedDegreedSub", CertifiedDegreedSubS);
    			
    			// NonTeaSub
    			String NonTeaSubS = "";			
    			NonTeaSubS = (String) param.get("NonTeaSub");
    			NonTeaSubS = StringUtil.scrub(NonTeaSubS);
    			if (NonTeaSubS.equals("")) {
    				NonTeaSubS = "0.00";
    			}
    			PrintParams.put("NonTeaSub", NonTeaSubS);
    			
    			// HoursPerDay
    			String HoursPerDayS = "";			
    			HoursPerDayS = (String) param.get("HoursPerDay");
    			HoursPerDayS = StringUtil.scrub(HoursPerDayS);
    			// An empty HoursPerDay prints as 8.
    			if (HoursPerDayS.equals("")) {
    				HoursPerDayS = "8";
    			}
    			PrintParams.put("HoursPerDay", HoursPerDayS);	
    			
    			
    			// *** ErrorCodes ***
    			// placeholder until the list of codes is loaded below

    			PrintParams.put("ErrorCodes", "Error codes are going to be loaded from a manual entry.");
    			
    			
    			// ReportRules - set default value
    			String ReportRules = "";
    			
    			// The vendor names must match exactly, including the " -*" suffixes. Any other
    			// vendor leaves ReportRules empty.
    			if (SelectedVendor.equals("Accufund") || SelectedVendor.equals("Clayton -*") || SelectedVendor.equals("McAleer")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";
    				ReportRules += "Transactions where days does not match date range will be integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    				
    			} else if (SelectedVendor.equals("Consortium -*")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";    				
    				ReportRules += "Transactions where days does not match date range WILL BE integrated.\n";
    				ReportRules += "Transactions for absent staff members with no class code WILL BE integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    	   				
    			} else if (SelectedVendor.equals("Methods") || SelectedVendor.equals("Munis")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";
    				ReportRules += "Transactions where days does not match date range WILL BE integrated.\n";
    				ReportRules += "Transactions with missing or invalid sub funding source WILL BE integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    				
    			} else if (SelectedVendor.equals("Software Services -*")) {
    				ReportRules = "Transactions with zero for days and hours will NOT be integrated.\n";
    				ReportRules += "Transactions with invalid ssn or id's will NOT be integrated.\n";
    				ReportRules += "If a transaction is duplicated, only ONE will be integrated, the others will NOT be integrated.\n";   
    				ReportRules += "Transactions with invalid type codes WILL BE integrated.\n";
    				ReportRules += "    NOTE: an 'X' will be in the integrated record.\n";
    				ReportRules += "Transactions with invalid class codes WILL BE integrated.\n";
    				ReportRules += "    NOTE: an '00' will be in the integrated record.\n";
    				ReportRules += "Transactions where days does not match date range WILL BE integrated.\n";
    				ReportRules += "Any fields with 'unk' underneath means value is unkown.";    	   					
    			}
    			
    			
    			PrintParams.put("ReportRules", ReportRules);
    				    			
    			
    			// *** ErrorCodes ***

    			manReader reader = new manReader(sa, dlink);     			      		
    			Vector codeList = reader.getVector("PayrollIntegratorErrorCodes");
    			
    											
    			//buliding the error codes string
    			StringBuilder ErrorLegend = new StringBuilder ();
    			
    			// Codes are joined with newlines and no trailing newline.
    			for(int i = 0; i < codeList.size(); i++) {
    			    if(i > 0) {
    			    	ErrorLegend.append("\n");
    			    }
    			    ErrorLegend.append(StringUtil.scrub((String) codeList.elementAt(i)));
    			}
    			

       			// This replaces the placeholder set above. If reading the codes throws, the
       			// placeholder text stays in the printed parameters.
       			PrintParams.put("ErrorCodes", ErrorLegend.toString());   			
    			
    			    		   			
    		} 	catch (Exception e) {
    			// log any error while building the parameters
 	     	    miscLogFile.log(sa.getUserName(),
                        "pePayrollIntegratorLogic.buildParametersForResultPrinting()", 
                        "Error packaging the parameter values for use in printing the export results.");
 	     	    miscLogFile.logStackTrace(sa.getUserName(),
							 "pePayrollIntegratorLogic.buildParametersForResultPrinting()",
							 e.getMessage(), e.getStackTrace());
    		}
    		
    		return PrintParams;	
    		
    	}
    	
     	/**
    	 * Store the usable errors so we can generate a printable report from it.
    	 */
    	private static PamsData packageErrorRecordsPD(PamsData ErrorRecordsPD, secAdd sa) {
    		PamsData packagePD = new PamsData();
    		Vector header = new Vector();
    		header.addElement("ErrorRecordsPD");
    		packagePD.set_HEADER(header);
    		
    		// The whole ErrorRecordsPD goes into one cell of a single row under the one header
    		// "ErrorRecordsPD".
    		try {
    			Vector row = new Vector();
    			// Add the PD object as an element in the row Vector
    			row.addElement(ErrorRecordsPD);
    			// Add the row to our current rows
    			packagePD.addRow(row);
    		} 	catch (Exception e) {
    			// log any error while packaging the records
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
							"pePayrollIntegratorLogic.packageErrorRecordsPD()",
							e.getMessage(), e.getStackTrace());
    		}
    		// If adding the row fails, the package is returned with its header but no row.
    		return packagePD;	
    	}  
    	
    	
    	/**
    	 * Find if the staff member exists.
    	 */
    	private static HashMap findStaffMember(PamsData EmpPD, String staffSSN, String staffID, secAdd sa) {
    		boolean empfoundB = false;
    		HashMap results = new HashMap();
    		String minuteS = "";
    		
    		try {
    			// cycle thru all the records in search of the staff member

   				String tssnS = "";
   				String tidS = "";
   				
	    		// A null or empty PamsData means not found without scanning.
	    		if (EmpPD == null || !EmpPD.first() ) {
	    			empfoundB = false;
	    		} else {
				
					EmpPD.first();
					do {				
		   				tssnS = StringUtil.scrub(EmpPD.getString("pessn"));
		   				tidS = StringUtil.scrub(EmpPD.getString("pesid"));
					
						// Both SSN and ID must be non-empty and match the same row. An empty
						// staffSSN or staffID therefore never matches. The first matching row
						// wins.
						if (!tssnS.equals("") && tssnS.equals(staffSSN)) {
							if (!tidS.equals("") && tidS.equals(staffID)) {
								minuteS = StringUtil.scrub(EmpPD.getString("minute"));
								empfoundB = true;
								break;
							}
						}
						
					} while ( EmpPD.next() );
	    		}
				
    		} 
    		catch (Exception queryCreateEx) {
    			// log the lookup error
    			miscLogFile.log(sa.getUserName(),
    					        "pePayrollIntegratorLogic.findStaffMember()",
    					        "Error occured while trying to find the staff member: " + staffID + ": " + queryCreateEx.getLocalizedMessage());
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
							"pePayrollIntegratorLogic.findStaffMember()",
							queryCreateEx.getLocalizedMessage(), queryCreateEx.getStackTrace());
    			empfoundB = false;
    		}

    		
    		// The map always holds exactly one key, "Found" or "NotFound". Its value is the
    		// matched row's minute, or "" when nothing matched.
    		if (empfoundB) {
    			results.put("Found", minuteS);
    		} else {
    			results.put("NotFound", minuteS);
    		}
    		
    		return results;
    	} 
    	
    	
    	/** 
    	 * Check days vs date range for staff, see if it is valid based on calendar days.
    	 */
    	private static boolean checkDaysVsDateRange(PCLDataLink dlink, String District, String School, float myUsersDaysF, float myUsersHoursF, String currSdateS, String currEdateS, secAdd sa) {

    		try {
    			int numDaysI = 0;
    			
   				// if hours then return
    			if ( myUsersHoursF != 0 ) {
					return true;
    			}
    			
    			
	    		//check if the days, vs the date range is valid
   				numDaysI = getNumDaysInRange(dlink, District, School, currSdateS, currEdateS, sa);
    			
   				String numDaysS = "";
   				
   				// converts int to string
   				numDaysS += numDaysI;
   				// This is the same value as numDaysI; the float is compared against the user's
   				// fractional days.
   				float numDateRangeDaysF = Float.valueOf(numDaysS);

   				
				// A one-day range accepts any fraction of a day from above 0 up to 1.
				if (numDateRangeDaysF == 1 &&  myUsersDaysF > 0 && myUsersDaysF <= 1) {
					return true;
				}
   				
   				if (numDateRangeDaysF == myUsersDaysF) {
					return true;
   				}
   				
   				// Days may fall short of the range by at most 0.99 but never exceed it. For a
   				// 5-day range, 4.5 days gives a diff of 0.5 and passes, 4 days gives 1 and fails,
   				// and 5.5 days gives -0.5 and fails.
   				float diffF = (numDateRangeDaysF - myUsersDaysF);
   				
   				if (diffF >= 0 && diffF <= 0.99F) {
   					return true;
   				}
    			
   		    	return false;
    			    			
	    	} catch (Exception dateEx) {
 	     	   	miscLogFile.log(sa.getUserName(),
 	     	   			        "pePayrollIntegratorLogic.checkDaysVsDateRange()", 
 	     	   			        "dateEx is: " + dateEx + " - in 'checkDaysVsDateRange'");
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
 	     	   			                  "pePayrollIntegratorLogic.checkDaysVsDateRange()",
 	     	   			                  dateEx.getLocalizedMessage(), dateEx.getStackTrace());
	     	   	// Any error counts the entry as not matching its date range.
	     	   	return false;
	    	}

			
    	}
    	
    	
    	
    	/** 
    	 * Get number of days in a date range (if more than one).
    	 */
    	private static int getNumDaysInRange(PCLDataLink dlink, String District, String School, String startDayS, String endDayS, secAdd sa) {
    		
    		if ( startDayS == null ) { startDayS = ""; }
    		startDayS = startDayS.trim();
    		
    		if ( endDayS == null ) { endDayS = ""; }
    		endDayS = endDayS.trim();    		
    		
    		int numDaysI = 0;
    		
    		// sample date values: 2008-08-06
    		if ( startDayS.length() == 10) {
    			String myStartYearS = startDayS.substring(0,4); // ie: 2008
    			String myStartMonthS = startDayS.substring(5,7); // i.e.: 08
    			String myStartDayS = startDayS.substring(8,10); // i.e.: 06
    			
    			int myStartYear = Functions.atoi(myStartYearS);
    			int myStartMonth = Functions.atoi(myStartMonthS);
    			int myStartDay = Functions.atoi(myStartDayS);
    			
    			// set the start date
    			GregorianCalendar startGC = new GregorianCalendar(myStartYear, myStartMonth-1, myStartDay);
    			
    			// set the end date
    			if ( endDayS.length() == 10) {
	    			String myendYearS = endDayS.substring(0,4); // ie: 2008
	    			String myendMonthS = endDayS.substring(5,7); // i.e.: 08
	    			String myendDayS = endDayS.substring(8,10); // i.e.: 06
	    			
	    			int myendYear = Functions.atoi(myendYearS);
	    			int myendMonth = Functions.atoi(myendMonthS);
	    			int myendDay = Functions.atoi(myendDayS);
	    			
	    			// set the end date
	    			GregorianCalendar endGC = new GregorianCalendar(myendYear, myendMonth-1, myendDay);
	    			
	    			
	    			// Worked count for 2008-08-04 (Monday) to 2008-08-08 (Friday) with no
	    			// holidays: the loop counts Mon-Thu as 4, plus this 1 gives 5. The end date
	    			// itself is always counted by this 1, even if it falls on a weekend or
	    			// holiday.
	    			numDaysI = 1;	// start with one day
    				
	    			// dates are different = a range
	    			if (! startDayS.equals(endDayS)) {
	    				String tempDateS = "";
	    				
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	    				
	    				// loop thru until I am done counting out the end date range	
	    				while (startGC.before(endGC)) {
	    					tempDateS = sdf.format(startGC.getTime());
	    					tempDateS = tempDateS.trim();
	    					
	    					if ( checkDateForHoliday(dlink, District, School, tempDateS, sa) ||
	    							checkDateForWeekEnd(startGC, tempDateS, sa) ) {
	    							// don't add to days if holiday or weekend
	    					} else {
		    						    					    					
		    					numDaysI++; // add to days counter
	    					}
	    					
		    				// add a day to the date
	    					startGC.add(Calendar.DATE, 1);
	    				}
	    				
	    			} else { // single day range, same days
	    			
	    				// a single day that is a holiday or weekend does not count
	    				if ( checkDateForHoliday(dlink, District, School, startDayS, sa) ||
								checkDateForWeekEnd(startGC, startDayS, sa) ) {
								// A single holiday or weekend day gives 0 days.
								numDaysI--; // subtract from days counter
						}
	    				
	    			}
	    			    			
    			}
    		}
    		
    		// return value of days determined in this range
    		return numDaysI;    			
    	}
    	
    	
    	
    	/** 
    	 * Check if date entered is a holiday.
    	 */
    	private static boolean checkDateForHoliday(PCLDataLink dlink, String District, String School, String myDateS, secAdd sa) {

    		try {
    			
    			// escape quotes in values placed inside SQL string literals
    			String safeDateS = String.valueOf(myDateS).replace("'", "''");
    			String safeSchool = String.valueOf(School).replace("'", "''");
    			String safeDistrict = String.valueOf(District).replace("'", "''");
    			
    			String calSQL = "select distinct clyear, clschool, clstart, clend, cltype from calendar WHERE ";
    			
    			// check for holidays
   				calSQL += "(clstart <= '" + safeDateS + "' and clend >= '" + safeDateS + "') ";
    			
    			// remove all non holidays
    			calSQL += "AND cltype <> '10' and cltype <> '40' and cltype <> '60' and cltype <> '20' and cltype <> '50' ";
    			
    			// check for school same as selected, 700 or blank
   				calSQL += "AND (clschool = '" + safeSchool + "' or clschool = '700' or ";
   				calSQL += "clschool = '' or clschool is null) ";
    			
    			calSQL += " AND (cldistrict = '"+safeDistrict+"' or cldistrict is null or cldistrict='') "; 
    			
    			// check for matching year of calendar
    			try {
    				String myYear = StringUtil.scrub(sa.getCurrentYear());
    				if (!myYear.equals("") && myYear != null) {
   						calSQL += "AND clyear = '" + myYear.replace("'", "''") + "' ";
    				}
    			} catch (Exception e) {
		    		// no year selected - moving on	    			
    			}
    			
    			// add order by clause
    			calSQL += "ORDER BY clschool, clstart, clend";
    			
				ResultSet calendarRS = null;
					
				try {
					calendarRS = dlink.executeQuery(calSQL, false);
	    		} 
	    		catch (Exception rsEx2) {
	    		    miscLogFile.log(sa.getUserName(),
                                    "pePayrollIntegratorLogic.checkDateForHoliday()",  
                                    "Exception in 'getCalendarValues' is: " + rsEx2 + " result set error");
	    		    miscLogFile.log(sa.getUserName(),
                                    "pePayrollIntegratorLogic.checkDateForHoliday()",
                                    "calSQL is: " + calSQL + " --- in 'getCalendarValues'");
                    miscLogFile.logStackTrace(sa.getUserName(),
	    		                              "pePayrollIntegratorLogic.checkDateForHoliday()",
	    		                              rsEx2.getLocalizedMessage(), rsEx2.getStackTrace());
                    
                    // If the query fails, the date is treated as not a holiday, so it is still
                    // counted as a working day.
                    return false;
	    		} // end catch (Exception rsEx2)		
	    		
	    		
	    		try {
	    			calendarRS.first();
	    		} 
	    		catch (Exception rsEx) {
	    				miscLogFile.log(sa.getUserName(),
                                        "pePayrollIntegratorLogic.checkDateForHoliday()",
                                        "Exception is: " + rsEx);
                        miscLogFile.logStackTrace(sa.getUserName(),
	    		                              "pePayrollIntegratorLogic.checkDateForHoliday()",
	    		                              rsEx.getLocalizedMessage(), rsEx.getStackTrace());
                        
						return false;
	    		}
	    		
	    		// see if we have a holiday, otherwise return false
			    if (calendarRS.first()) {	
					// we have a holiday, so return true
			    	try {
			    		calendarRS.close();
			    		return true;
			    	} catch (Exception cle) {
			    		return true;
			    	}
			    }    	   
			    
			    try {
			    	calendarRS.close();
			    } 
			    catch (Exception clee) {}
    			
	    	} catch (Exception calEx) {
 	     	   miscLogFile.log(sa.getUserName(),
 	     	   		           "pePayrollIntegratorLogic.checkDateForHoliday()", 
 	     	   		           "calEx is: " + calEx + " - in 'getCalendarValues' in 'EmpSubPost'");
 	     	   	miscLogFile.logStackTrace(sa.getUserName(),
 	     	   		                      "pePayrollIntegratorLogic.checkDateForHoliday()",
 	     	   		                      calEx.getLocalizedMessage(), calEx.getStackTrace());
	    	}
			return false;			
    	}
    	
}
