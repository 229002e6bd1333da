package TalveLio.personnel;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

public class pePayrollIntegratorLogic {
	
	/**
	 * Builds a one-row result whose columns follow the header order set below: totals map,
	 * packaged error records, export rows, and column order/length table. A failure while building
	 * rows is logged and whatever was collected is still packaged. If packaging itself fails, the
	 * result has headers but no row.
	 */
	private static PamsData buildAccufundExportData(PCLDataLink dlink,
			PamsData AttndPD,
			HashMap param,
			secAdd sa) {

		PamsData result = new PamsData();
		// Column order here must match the element order of the row built at the end of the
		// method, since consumers read the columns by these headers.
		java.util.Vector Headers = new java.util.Vector();
		Headers.addElement("TotalsHashMap");       // will be associated with "ResultsMap" hash
		Headers.addElement("ErrorRecords");        // will be associated with "ErrorRecords" pamsdata object
		Headers.addElement("exportData");          // will be associated with "exportData" pamsdata object
		Headers.addElement("OrderAndLengthPD");    // will be associated with "OrderAndLengthPD" pamsdata object
		result.set_HEADER(Headers);                // set headers of result pamsdata object
		
		// ********************************************
		// used for export data:
		// ********************************************
		PamsData exportData = new PamsData();   // used for export data:
		Vector exportHeaders = new Vector();
		// Twelve columns. Each export row must add its values in exactly this order; the comments
		// on the row steps number them to match.
		exportHeaders.addElement("etteassn");   // 9 digit
		exportHeaders.addElement("name");       // staff full name
		exportHeaders.addElement("etrcode");    // 2 digit
		exportHeaders.addElement("etsdate");    // 8 digit date
		exportHeaders.addElement("etedate");    // 8 digit date
		exportHeaders.addElement("etdays");     // 4 digit
		exportHeaders.addElement("ethrs");      // 4 digit
		exportHeaders.addElement("etsubssn");   // 9 digit substitute ssn
		exportHeaders.addElement("minute"); // 3 digit
		exportHeaders.addElement("etdoctor");   // 1 digit, Y or N
		exportHeaders.addElement("etschool");   // 3 digit numeric
		exportHeaders.addElement("subname");
		exportData.set_HEADER(exportHeaders);
		// ********************************************
		// ********************************************
		
		// column order and lengths of the export fields
		// ********************************************
		PamsData OrderAndLengthPD = new PamsData();
		// ********************************************
		// ********************************************
		
		// *****************************************
		// Results HashMap, handles:
		// *****************************************
		// total records processed - RecordsProcessed
		// **** key=value structure ****
		HashMap ResultsMap = new HashMap();
		// *****************************************
		// *****************************************
		
		int ttlTransactionsI = AttndPD.getRowCount(); // total attendance records processed
		
		// Counts every attendance row, including rows later skipped for a repeated recnum. The
		// value is written again when the results are packaged.
		ResultsMap.put("RecordsProcessed",ttlTransactionsI + "");
		// Stays empty only if packaging fails; otherwise it becomes the error count, "0" when no
		// row had errors.
		ResultsMap.put("ErrorFound", "");  // flags if there were any records that had errors, value is numeric, or ''
		
		int ttlErrorsI = 0;               // total errors detected during processing
		
		ResultsMap.put("SumDays", "");    // summary days amount
		ResultsMap.put("SumHours", "");   // summary hours amount
		
		// used for totaling #s as program performs
		float daysHashF = 0;
		float hoursHashF = 0;
		
		// **********************************************************
		// create the error records PamsData object here
		PamsData ErrorRecordsPD = new PamsData();  // packaged into the result's "ErrorRecords" column
		
		// error records vector structure:
		//       1. staff name
		//       2. staff ssn
		//       3. staff id
		//       4. start date
		//       5. end date
		//       6. reason
		//       7. days
		//       8. hrs
		//       9. sub ssn
		//       10. sub id
		//       11. fund source
		//       12. schno
		//       13. error code
		// set header info
		Vector ErrorRecordsHeaderV = new Vector();
		// Thirteen columns, in the same order as the values added to each error row in both the
		// normal and the fallback path.
		ErrorRecordsHeaderV.addElement("StaffName");
		ErrorRecordsHeaderV.addElement("StaffSSN");
		ErrorRecordsHeaderV.addElement("StaffID");
		ErrorRecordsHeaderV.addElement("StartDate");
		ErrorRecordsHeaderV.addElement("EndDate");
		ErrorRecordsHeaderV.addElement("Reason");
		ErrorRecordsHeaderV.addElement("Days");
		ErrorRecordsHeaderV.addElement("Hours");
		ErrorRecordsHeaderV.addElement("SubSSN");
		ErrorRecordsHeaderV.addElement("SubID");
		ErrorRecordsHeaderV.addElement("SubFundCode");
		ErrorRecordsHeaderV.addElement("SchSite");
		ErrorRecordsHeaderV.addElement("ErrorCode");
		ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);   // set the new headers
		// **********************************************************
	
		try {
		
			// ***************************************
			// loop through attendance records to build the export data
			// ***************************************
			    
			    int errNameLengthI = 20;   // length of staff name in error records
			    boolean usingHRBool = true;
			    
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    
			    String District = StringUtil.scrub((String)param.get("District"));
			    String School = StringUtil.scrub((String)param.get("School"));
			
				java.util.Date StartDate = (java.util.Date)param.get("StartDate");
				if (StartDate == null) {
					StartDate = new java.util.Date();
				}
				
				java.util.Date EndDate = (java.util.Date)param.get("EndDate");
				if (EndDate == null) {
					EndDate = new java.util.Date();
				}
				
				String QStartDate = sdf.format(StartDate);
				String QEndDate = sdf.format(EndDate);
				
			    boolean AuditDateRangeB     = false;
			    boolean AuditSubFundSourceR = false;              	// if true - user audits substitute fundsource
			    boolean PartialHideSSN = false;						// will hide SSN partially in error records
			
			    // set values
			    String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));		// perform date range audit
		        // Only the exact string "true" turns an option on; any other value, including
		        // empty, leaves it off.
		        if (testAuditDateRange.equals("true")){
		        		AuditDateRangeB = true;
		        }
		        
			    String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));	// perform sub fund source audit
		        if (testAuditSubFundSource.equals("true")){
		        		AuditSubFundSourceR = true;
		        }
		        
			    String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));	// if true - ssn's partially visible
		        if (testPartialHideSSN.equals("true")){
		        		PartialHideSSN = true;
		        }
		        
		        boolean fixLength = true;		// used for lengths of field contents, default is fixed length
				// For this district the fields are not fixed length. truncAppendString gets
				// fixLength=false, and zero days/hours are written with a trailing comma.
				String stmartindistS = "050";	// district whose export is not fixed length
		        if (District.equals(stmartindistS)){
		        		fixLength = false;
		        }
		        
		        String [] columnNames = {
		        	    "etteassn","name","etrcode","etsdate",
		        	    "etedate","etdays","ethrs","etsubssn",
		        	    "minute", "etdoctor","etschool"
		        	};

		        // Parallel to columnNames: index i of one pairs with index i of the other, so both
		        // need the same length and order. etteassn is 11 wide because the 9-digit SSN gets
		        // two dashes in fixed-length mode. The export's twelfth column, subname, has no
		        // entry here.
		        int [] columnSizes = {
		        	    11,26,2,8,
		        	    8,4,4,9,
		        	    3,1,3
		        	};
		        
		        Vector testHeaderV = new Vector();
		        Vector testSizeRowV = new Vector();
		        
		        for(int i = 0; i < columnNames.length; i++){
		        		testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
		        		testSizeRowV.addElement(columnSizes[i]);
		        }
		        
		        OrderAndLengthPD.set_HEADER(testHeaderV);   // set the new headers
		        
		        // add row
		        OrderAndLengthPD.addRow(testSizeRowV);
		        
		        // track record numbers processed to prevent duplication
		        Vector recnumVector = new Vector();
		        
				boolean subErrorB = false;				// flags error with substitute
				boolean staffErrorB = false;			// flags error with staff
				boolean typecodeErrB = false;			// flags error with typecode
				boolean classcodeErrB = false;			// flags error with classcode
				
				int recCntrI = 0;
				
			    String 	querySubssnS = "",
						querySubidS = "",
				    	queryStaffssnS = "",
					   	queryStaffidS = "",
					   	myOutputDayS = "",
					   	myOutputHrsS = "",
					   	errsFoundS = "",
					   	myStaffIdS = "",							// store staff id
					   	currStaffIdS = "", 							// store current staff id
					   	currSsnS = "", 								// store current staff ssn
					   	currSdateS = "",					   		// store current start date
					   	currEdateS = "",							// store current end date
					   	currRcodeS = "",							// store current reason code
					   	currSubIdS = "",							// store current sub id
					   	schnumS = "",								// store current sch no
					   	currSubSsnS = "",							// store current sub ssn
					   	currEdLevS = "",							// store current education level
					   	currLnameS = "",							// staff last name
					   	currFnameS = "",							// staff first name
					   	currSubLnameS = "",							// sub last name
					   	currSubFnameS = "";							// sub first name
					   
				float 	currDaysF = 0f,								// store current days
					  	ttlDaysF = 0f,								// total days for the record
					  	currHoursF = 0f,							// store current hours
					  	ttlHoursF = 0f,								// total hours for the record
					  	ttlDollarAmtF = 0f,
					  	usersHrsInDayF = 0f,
					  	convertedDaysF = 0f,
					  	errdaysF = 0f,
					  	errhrsF = 0f;

				 
				String edLevS = "";			// user's education level
				String certNoS = "";		// user's certificate no
				ResultSet nameRS = null;
				
			 	boolean dupRecB = false,				// dup flag
			 			daysHrsB = false,				// days vs hrs error found
			 			dateRangeB = false,				// date range error found
			 			backupB = false,
			 			multiDayRecsB = false;			// multiple days records detected occurance of records for more than 1 day in a clump for 1 staffid
			 			
				String 	getSubInfoQuery = "",
						getStaffInfoQuery = "",
						pinforecnumS = "";
				String minuteS = "";
						
				ResultSet transSubRS = null;
				int testEmpClassI = 0, testEmpEdLevI = 0;
				
			 	// **************************************************************************
				// attendance records processing 
				// **************************************************************************
			 	
			 	if (AttndPD.first()) {
			 		// first() only tests for at least one row. Rewinding lets the while/next()
			 		// loop start at the first row. An empty input skips the loop and leaves the
			 		// export and error tables empty.
			 		AttndPD.beforeFirst();
				
				while(AttndPD.next()) {
					
					// Counts rows read, including rows skipped as repeats; used only in log
					// messages.
					recCntrI += 1;
					
					dupRecB = false;
					multiDayRecsB = false;
					daysHrsB = false;
					dateRangeB = false;
				 	subErrorB = false;
			 		staffErrorB = false;
			 		typecodeErrB = false;
			 		classcodeErrB = false;
			 		ttlDaysF = 0;
					ttlHoursF = 0;
			 		
					// get record elements
					
					// 1. staff id
					currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
					
					// 2. staff ssn
					currSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));
					
					// 2a, 2b. get staff last/first name for error records
					currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
					currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
					
					// Name is last name first. It is used both in error rows and as the export's
					// name column.
					String errfullNameS = StringUtil.scrub(currLnameS+" "+currFnameS);
					
					try {
						// Cuts the name to 20 characters. For a shorter name substring throws, and
						// the exception is ignored, so "Smith John" (10 chars) stays whole while a
						// 25-character name becomes its first 20.
						errfullNameS = errfullNameS.substring(0,(errNameLengthI));
					} catch(Exception e){
						// do nothing just leave it
					}
					errfullNameS = StringUtil.scrub(errfullNameS);
					
					// 3. start date
					currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
					
					// 4. end date
					currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
					
					// 5. reason code
					currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
					
					// 6. substitute id
					currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));

					// 7. school number
					schnumS = StringUtil.scrub(AttndPD.getString("etschool"));

					// 8. sub ssn
					currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
					
					// 9. minute
					minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
					
					// sub last name
					currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
					
					// sub first name
					currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
					
					// 10. days
					String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
						
					//  if the days field is empty do not get suspicious
					if (tempFloatS.equals("")){
							// An empty days value becomes 0 so parseFloat does not throw. A
							// non-numeric value still throws, which ends processing of all
							// remaining rows through the outer catch.
							tempFloatS = "0.0";
					}
												
				    currDaysF = (java.lang.Float.parseFloat(tempFloatS));
					String currDaysS = currDaysF+"";
					ttlDaysF = currDaysF;
					
					// 11. hrs
					tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
		
					// if the hours field is empty then do not sweat it, just make this variable zero
								
					if (tempFloatS.equals("")){
						tempFloatS = "0.0";
					}
	
					// set the value in the field "tempFloatS" and assign it to the "currHoursF" variable
					currHoursF = (java.lang.Float.parseFloat(tempFloatS));
					String currHoursS = currHoursF+"";
					ttlHoursF = currHoursF;
	
					// get dollar amt
					tempFloatS = StringUtil.scrub(AttndPD.getString("etchar2"));
	
					//get minute rate
					tempFloatS = StringUtil.scrub(AttndPD.getString("etchar3"));

					// get education level, there is no lookup here so default to '00'
					currEdLevS = "";
					// currEdLevS is always empty at this point, so the level parsed is always
					// "00". The catch below is only a fallback.
					if (currEdLevS.equals("")){
						currEdLevS = "00";
					}
						
					try {
						testEmpEdLevI = Functions.atoi(currEdLevS);
					} catch(Exception levEx) {
						// malformed so set it to lowest
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "ERROR: invalid education level:  "+currEdLevS+" in record #:  "+recCntrI);
						miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
													levEx.getLocalizedMessage(),levEx.getStackTrace());
						testEmpEdLevI = 0;
					}
							
					// begin error handling
					errsFoundS = "";
					
					// STAFF error check
					staffErrorB = false;
					
					// set verification query info - staff
					getStaffInfoQuery = "";
					boolean empfoundB = false;
					
					queryStaffssnS = "";
					queryStaffidS = "";
					
					// pick up error, if we have any
					String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
							
					// if any found then store it
					if (tempStaffCheckS.equals("true")){
							staffErrorB = true;
					}

					// pick up error, if we have any
					String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
							
					// if any found then store it
					if (tempDaysHoursCheckS.equals("true")){
							daysHrsB = true;
					}

					// SUBBY error check
					
					// pick up error, if we have any
					String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
							
					// if any found then store it
					if (tempSubCheckS.equals("true")){
							subErrorB = true;
					}



					// DUPLICATE check

					// pick up error, if we have any
					String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
							
					// if any found then store it
					if (tempDupCheckS.equals("true")){
							dupRecB = true;
					}

					// pick up error, if we have any
					String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
							
					// if any found then store it
					if (tempMultiRecsCheckS.equals("true")){
							multiDayRecsB = true;
					}
						
					
					
					// pick up error, if we have any
					String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
					
					// if any found then store it
					if (tempDaysVsDateS.equals("true")){
						dateRangeB = true;
					}
	
					// pick up error, if we have any
					errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
					
					// avoid adding dup recs here
					String s = StringUtil.scrub(AttndPD.getString("recnum"));

					// Runs after the flags are read but before any output. A repeated recnum is
					// dropped completely: no error row, no export row, not in the day/hour sums.
					// Every row with an empty recnum after the first one is also dropped.
					if (recnumVector.contains(s)){
						continue;
					} else {
						recnumVector.addElement(s);
					}
					
					// end error checking
					// ************************************************************
					
					// **************************************************************************
					// records with errors are added to the error records
					// **************************************************************************
					
					if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || typecodeErrB || classcodeErrB || multiDayRecsB){
						// store the record as an error row
		
						String errssnS = "unk",
						       errsdateS = "unk",
							   erredateS = "unk",
							   errdaysS = "unk",
							   errhoursS = "unk",
							   errsubfund = "unk",
							   errreasonS = "unk",
							   errschoolS = "unk",
							   errSubSsnS = "unk",
							   errSubIdS = "unk";
						
						// If reading a field fails, the catch below still stores an error row,
						// with "unk" for every value not yet read.
						try {
							errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
							errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
							erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
							errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
							errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
							errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
							errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
							errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
							myStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
							errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
							errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
			
							// to hide ssn's, will keep the dashes on there
							// ************************************************
							if (PartialHideSSN){
								// Keeps everything after the fifth character, so "111-22-3333"
								// becomes "XXXXX-3333" and "111223333" becomes "XXXXX3333". Values
								// of 7 characters or fewer are left unmasked.
								if (errssnS.length() > 7){
									errssnS = "XXXXX"+(errssnS.substring(5));
								}
				
								if (errSubSsnS.length() > 7){
									errSubSsnS = "XXXXX"+(errSubSsnS.substring(5));
								}
							}
							// ************************************************
							// to hide ssn's, will keep the dashes on there
							
							// store error
							Vector singleRowV = new Vector(1,1);
							
							singleRowV.addElement(errfullNameS);	// staff name
							singleRowV.addElement(errssnS);			// staff ssn
							singleRowV.addElement(myStaffIdS);		// staff id
							singleRowV.addElement(errsdateS);		// start date
							singleRowV.addElement(erredateS);		// end date
							singleRowV.addElement(errreasonS);		// reason code
							singleRowV.addElement(errdaysS);		// days
							singleRowV.addElement(errhoursS);		// hrs
							singleRowV.addElement(errSubSsnS);		// sub ssn
							singleRowV.addElement(errSubIdS);		// sub id
							singleRowV.addElement(errsubfund);		// sub's fundsource
							// Last two values fill SchSite and ErrorCode; ErrorCode carries the
							// ErrorS text from the input row.
							singleRowV.add(errschoolS);
							singleRowV.add(errsFoundS);
							
							ErrorRecordsPD.addRow(singleRowV);		// adds the error row
							// Incremented once per error row, whichever path stored it. This
							// becomes ErrorFound.
							ttlErrorsI++;							// increments total error counter
							
						} catch(Exception storeintegerrvals){	
							
							miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  "+storeintegerrvals.toString());
							miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
														storeintegerrvals.getLocalizedMessage(),storeintegerrvals.getStackTrace());
							
							// store error
							Vector singleRowV = new Vector(1,1);
							
							singleRowV.addElement(errfullNameS);	// staff name
							singleRowV.addElement(errssnS); 		// staff ssn
							singleRowV.addElement(myStaffIdS); 		// staff id
							singleRowV.addElement(errsdateS); 		// start date
							singleRowV.addElement(erredateS); 		// end date
							singleRowV.addElement(errreasonS);		// reason code
							singleRowV.addElement(errdaysS);   		// days
							singleRowV.addElement(errhoursS);   	// hrs
							singleRowV.addElement(errSubSsnS);		// sub ssn
							singleRowV.addElement(errSubIdS);   	// sub id
							singleRowV.addElement(errsubfund);  	// sub's fundsource
							singleRowV.add(errschoolS);
							singleRowV.add(errsFoundS);
							
							miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "Error: "+singleRowV);
							
							ErrorRecordsPD.addRow(singleRowV);		// adds the error row
							ttlErrorsI++;							// increments total error counter
						}
					}
		
					// **********************************************
					// field population complete, now build outfiles
					// **********************************************
		
					// only export records without days/hours, sub, duplicate or staff errors
					if ( !(daysHrsB || subErrorB || dupRecB || staffErrorB) ) {
						   
						// Only exported rows add to the sums. Rows flagged only for date range or
						// multiple days are listed as errors yet still exported and summed here.
						daysHashF += ttlDaysF;
						hoursHashF += ttlHoursF;
							
						// set values to export
						
						Vector row = new Vector();
						
						// 1. staffssn
						String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
						
						// With fixed length a 9-character SSN is split as 3-2-4, so "123456789"
						// becomes "123-45-6789", 11 characters, matching the 11 in columnSizes.
						// Other lengths are exported without dashes.
						staffSSN = truncAppendString(staffSSN,9,fixLength);		// truncate or append data to staff ssn
						
						if (fixLength){
							// if fixed length then make format like xxx-xx-xxxx
							if (staffSSN.length() == 9){
								try {
									staffSSN = staffSSN.substring(0,3)+"-"+staffSSN.substring(3,5)+"-"+staffSSN.substring(5);
								} catch(Exception formatssn) {
									// leave ssn alone
									miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportFile()",
																formatssn.getLocalizedMessage(),formatssn.getStackTrace());
								}
							}				
						}
						row.addElement(staffSSN);
						
						// 2. fullname
						row.addElement(errfullNameS);
	
						// 3. etrcode, 2 digit
						row.addElement(truncAppendString(StringUtil.scrub(AttndPD.getString("etrcode")),2,fixLength));
	
						// 4. etsdate, 8 digit date
						row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etsdate")),sa));
	
						// 5. etedate, 8 digit date
						row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etedate")),sa));
						
						// 6. etdays, 4 digit
						if (ttlDaysF == 0f){
							// Zero is written as a literal "0000", not passed through
							// formatDaysHrsForExport. A nonzero value is formatted and then fitted
							// to 4 characters.
							if (fixLength){
								row.addElement("0000");
							} else {
								row.addElement("0000,");
							}
						} else {
							String exportdayS = StringUtil.scrub(formatDaysHrsForExport(ttlDaysF,sa));
							exportdayS = truncAppendString(exportdayS,4,fixLength);
							row.addElement(exportdayS);
						}
	
						// 7. ethrs, 4 digit
						if (ttlHoursF == 0f){
							// Same zero handling as days.
							if (fixLength){
								row.addElement("0000");
							} else {
								row.addElement("0000,");
							}
						} else {
							String exporthrsS = StringUtil.scrub(formatDaysHrsForExport(ttlHoursF,sa));
							exporthrsS = truncAppendString(exporthrsS,4,fixLength);
							row.addElement(exporthrsS);
						}
						
						// 8. etsubssn, 9 digit substitute ssn
						String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
						subSSN = truncAppendString(subSSN,9,fixLength);
						row.addElement(subSSN);
						
						// 9. minute
						row.addElement(minuteS);
						
						// 10. etdoctor, 1 digit, Y or N
						String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
							
						// Anything other than an exact uppercase "Y", including empty or "y", is
						// exported as "N".
						if (!doctorCode.equals("Y")){
							doctorCode = "N";
						}
						
						doctorCode = truncAppendString(doctorCode,1,fixLength);
						
						row.addElement(doctorCode);
						
						// 11. etschool, 3 digit numeric
						String schS = StringUtil.scrub(AttndPD.getString("etschool"));
	
						// Left-pads with zeros to 3 characters, so "7" becomes "007" and "42"
						// becomes "042". An empty school stays empty, and longer values are kept
						// as they are.
						if (!schS.equals("")){
	
							if (schS.length() < 3){
								do {
									schS = "0"+schS;
								} while (schS.length() < 3);
							}
						}
						
						row.addElement(schS);
						
						// 12. sub name
						row.addElement(currSubLnameS+" "+currSubFnameS);
							
						// add the row
						exportData.addRow(row);
					}
				} // close while loop
			 	}
			    
		} catch(Exception e){
						// Any exception inside the loop stops processing of the remaining rows.
						// Counts, sums and rows gathered so far are still packaged below.
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "Error trying to build the Accufund export data.");	
						miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
													e.getMessage(),e.getStackTrace());
		}
		// **************************************
		// end building records output files
		
		// **************************************
		// begin packaging of result
		// **************************************
		
		try {
			// **** insert totals into ResultsMap HashMap ****

			ResultsMap.put("RecordsProcessed",ttlTransactionsI+"");
			// Set only here, so the count reflects every error row stored, including ones from the
			// fallback path.
			ResultsMap.put("ErrorFound", ttlErrorsI+"");
			
			// update day entered totals
			ResultsMap.put("SumDays",""+daysHashF);
			
			// update hour entered totals
			ResultsMap.put("SumHours",""+hoursHashF);
		
			// **** insert parameters into results hash map, to be used in printing ****
			HashMap printParams = buildParametersForResultPrinting(dlink,param,sa);
			// Printing parameters are merged after the totals, so a key they share with the totals
			// replaces the total.
			ResultsMap.putAll(printParams);
			// **********************************************************************************
			
			// **********************************************************************************
			// create vector row with objects
			// **********************************************************************************
			java.util.Vector row = new java.util.Vector();
			// Element order must match the Headers order set at the top of the method.
			row.addElement(ResultsMap); // values should have just been updated with this operation
			// The error table is passed through packageErrorRecordsPD before it goes into the
			// result, rather than added as built.
			row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));    	// ErrorRecordsPD, vector structure should be structure above
			row.addElement(exportData);        								// exportData
			row.addElement(OrderAndLengthPD);								// OrderAndLengthPD
			// **********************************************************************************
			// **********************************************************************************
			
			// add row to result pamsdata
			result.addRow(row);
			// **********************************************************************************
			// **********************************************************************************
			
		} catch(Exception e){
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()", "Error packaging the results of the Accufund data build.");
						miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildAccufundExportData()",
													e.getMessage(),e.getStackTrace());
		}
		
		return result;
	}
	
}
