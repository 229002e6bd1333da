package TalveLio.personnel;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class pePayrollIntegratorLogic 
{

	/**
	 * Creates data for the Clayton format. 
	 */
	private static PamsData buildClaytonExportData(PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa)
    {
		// The single result row holds four cells in the header order: the totals map, the packaged
		// error records, the export rows and the column sizes. If packaging fails, the row is
		// never added.
		PamsData result = new PamsData();
		java.util.Vector Headers = new java.util.Vector();
		Headers.addElement("TotalsHashMap");
		Headers.addElement("ErrorRecords");
		Headers.addElement("exportData");
		Headers.addElement("OrderAndLengthPD");
		result.set_HEADER(Headers);
		
		PamsData exportData = new PamsData();
		java.util.Vector exportHeaders = new java.util.Vector();
		exportHeaders.addElement("etschool");
		exportHeaders.addElement("name");
		exportHeaders.addElement("etteassn");
		exportHeaders.addElement("subname");
		exportHeaders.addElement("etsubssn");
		exportHeaders.addElement("etsdate");
		exportHeaders.addElement("etedate");
		exportHeaders.addElement("etrcode");
		exportHeaders.addElement("etdoctor");
		exportHeaders.addElement("etdays");
		exportHeaders.addElement("ethrs");
		exportHeaders.addElement("esempcode");
		exportHeaders.addElement("esempclass");
		exportHeaders.addElement("minute");
		exportHeaders.addElement("comments");
		exportData.set_HEADER(exportHeaders);
		PamsData OrderAndLengthPD = new PamsData();
		HashMap ResultsMap = new HashMap();
		// Counts every input row, including ones later skipped as repeated recnums.
		int ttlTransactionsI = AttndPD.getRowCount();
		ResultsMap.put("RecordsProcessed",""+ttlTransactionsI); //records processed	   
		ResultsMap.put("ErrorFound",""); //records errors found
		int ttlErrorsI = 0; 
		ResultsMap.put("SumDays","");//sum the days value from each transaction. 
		ResultsMap.put("SumHours","");
		float daysHashF = 0;
		float hoursHashF = 0; 
		float ttlDollarAmtF=0; 
		PamsData ErrorRecordsPD = new PamsData();
		java.util.Vector ErrorRecordsHeaderV = new java.util.Vector();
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
	    ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);

	    try
	    {
	    	int errNameLengthI =20; 
		  	boolean PayrollExportOnlyB = true; 
		  	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		  	String DistrictS = StringUtil.scrub((String)param.get("District"));
		  	String SchoolS = StringUtil.scrub((String)param.get("School"));
		  	Date StartDate = (Date)param.get("StartDate");
		  	// A missing date falls back to the current date, so formatting never sees null.
		  	if(StartDate==null)StartDate= new Date();
		  	Date EndDate = (Date)param.get("EndDate");
		  	if(EndDate==null)EndDate = new Date();
		  				  	
		  	String StartDateS = sdf.format(StartDate);
		  	String EndDateS = sdf.format(EndDate);
		 	boolean AuditDateRangeB = false; 
		  				  				  
		  	boolean AuditSubFundSourceR= false; 
		  	boolean PartialHideSSN = false; 
		  	String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));
		  	if(testAuditDateRange.equals("true"))AuditDateRangeB=true;
		  	String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));
		  	if(testAuditSubFundSource.equals("true"))AuditSubFundSourceR=true;		  	
		  	String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));
		  	if(testPartialHideSSN.equals("true"))PartialHideSSN=true;		  	
		  	String NonDegreedTeaSubS = StringUtil.scrub((String)param.get("NonDegreedTeaSub"));
		  	// Blank rates default to "0.00" and a blank hours-per-day to "8", so the later numeric
		  	// parsing has a value.
		  	if(NonDegreedTeaSubS.equals(""))NonDegreedTeaSubS="0.00";
		  	String DegreedTeaSubS = StringUtil.scrub((String)param.get("DegreedTeaSub"));
		  	if(DegreedTeaSubS.equals(""))DegreedTeaSubS="0.00";
		  	String CertifiedDegreedSubS = StringUtil.scrub((String)param.get("CertifiedDegreedSub"));
		  	if(CertifiedDegreedSubS.equals(""))CertifiedDegreedSubS="0.00";
		  	String NonTeaSubS = StringUtil.scrub((String)param.get("NonTeaSub"));
		  	if(NonTeaSubS.equals(""))NonTeaSubS="0.00";
		  	String HoursPerDayS = StringUtil.scrub((String)param.get("HoursPerDay"));
		  	if(HoursPerDayS.equals(""))HoursPerDayS="8";		  		  			  				
		  	boolean fixLength = true;
		  	//construct the OrderAndLengthHash and related objects
		  	//the order of these items determines the order in which they will appear in the export record(s).
		  	// *NOTE*  be careful to use the same "key" names as the appropriate field name from the attndtran file
		  	String[] columnNames = {"etschool","etteassn","etsdate","etrcode","etdays","comments","etsubssn","esempcode","esempclass","etedate"};
		  	int[] columnSizes = {9,9,6,2,6,100,9,1,6,6};
		  	java.util.Vector testHeaderV=new java.util.Vector();
		  	java.util.Vector testSizeRowV=new java.util.Vector();		  		  				  	
		  	for(int i=0;i<columnNames.length;i++)
		  	{		  				
		  		testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
		  		testSizeRowV.addElement(columnSizes[i]);		  				
		  	}
		  	OrderAndLengthPD.set_HEADER(testHeaderV);
		  	// OrderAndLengthPD holds exactly one row, the sizes, under the column-name header.
		  	OrderAndLengthPD.addRow(testSizeRowV);
		  	Vector recnumVector = new Vector(); 		  		  				  				  	
		  	boolean subErrorB=false;
		  	boolean staffErrorB = false;
		  	boolean typecodeErrB = false;
		  	boolean classcodeErrB = false;
		  	int recCntrI = 0;		  		  	
		  	String lastStaffSsnS = "";
		  	String lastStaffIdS = "";
		  	String lastSdateS = ""; 
		  	String lastRcodeS = ""; 
		  	String lastSubSsnS = ""; 
		  	String lastSubIdS = ""; 
		  	String lastschnumS = "";
		  	String querySubssnS = "";
		  	String querySubidS = "";
		  	String queryStaffssnS = "";
		  	String queryStaffidS = "";
		  	String myOutputDayS = "";
		  	String myOutputHrsS = ""; 
		  	String errsFoundS = "";
		  	String myStaffIdS = "";
		  	float currDaysF =0; 
		  	float ttlDaysF = 0; 
		  	float currHoursF = 0; 
		  	float ttlHoursF = 0; 
		  	String edLevS ="";
		  	String certNoS ="";
		  	ResultSet nameRS = null;		  			  	
		  	boolean dupRecB = false;
		  	boolean daysHrsB = false; 
		  	boolean dateRangeB = false;
		  	boolean backupB = false;
		  	boolean multiDayRecsB = false; 
		  	String getSubInfoQuery = "";
		  	String getStaffInfoQuery = "";
		  	String pinforecnumS = "";
		  	String minuteS = "";
		  	ResultSet transSubRS = null;
		  	
		  	int testEmpClassI = 0; 
		  	int testEmpEdLevI = 0; 
		  	// first() checks that there is at least one row, and beforeFirst() rewinds so next()
		  	// starts at row one. An empty AttndPD leaves the export and error tables empty and
		  	// every sum at 0.
		  	if(AttndPD.first())
		  	{
		  		AttndPD.beforeFirst();
		  		while(AttndPD.next())
		  		{
		  			// Every flag is reset for each row, because the stored flags below can only
		  			// switch them to true.
		  			recCntrI++;		  			
		  			dupRecB=false;
		  			multiDayRecsB = false; 
		  			daysHrsB=false; 
		  			dateRangeB=false;
		  			subErrorB=false;
		  			staffErrorB=false;
		  			typecodeErrB=false;
		  			classcodeErrB=false;	
		  			ttlDaysF = 0; 
		  			ttlHoursF = 0; 
		  			String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
		  			String currCompSchoolS = StringUtil.scrub(AttndPD.getString("etteassn"));
		  			String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
		  			String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
		  			String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);
		  			// substring throws when the name is shorter than 20 characters, and the catch
		  			// keeps the whole name. So "Smith John" stays as it is, and longer names are
		  			// cut to 20.
		  			try{currFullStaffNameS = currFullStaffNameS.substring(0,errNameLengthI);}catch(Exception e){}
		  			currFullStaffNameS = StringUtil.scrub(currFullStaffNameS); 
		  			String currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
		  			String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));		  			
		  			String currTypeCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
		  			String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
		  			String currSchoolS = StringUtil.scrub(AttndPD.getString("etschool"));
		  			String currSubSsnS= StringUtil.scrub(AttndPD.getString("etsubssn"));
		  			minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
		  			String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
		  			String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
		  			String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);
		  			try{currFullSubNameS = currFullSubNameS.substring(0,errNameLengthI);}catch(Exception e){}
		  			currFullSubNameS = StringUtil.scrub(currFullSubNameS);		  			
		  		    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
		  			// A blank days value counts as 0.0. A non-numeric value throws into the outer
		  			// catch, which stops processing all remaining rows.
		  			if(tempFloatS.equals(""))tempFloatS="0.0";
		  			currDaysF = Float.parseFloat(tempFloatS);
		  			String currDaysS = ""+currDaysF;
		  			ttlDaysF = currDaysF; 
		  		    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
		  			if(tempFloatS.equals(""))tempFloatS="0.0";
		  			currHoursF = Float.parseFloat(tempFloatS);
		  			String currHoursS = ""+currHoursF;   	
		  			ttlHoursF = currHoursF;
		  			String currCertNoS= "";
		  			String empClassCodeS = "";
		  			String empTypeCodeS="";	
		  			String currEdLevS = "";
		  			
		  			empTypeCodeS="";
		  			try{empTypeCodeS= StringUtil.scrub(AttndPD.getString("etchar2"));} //get the transcode from the status field
		  			catch(Exception fetchtranscode){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"exception fetchtranscode is:  " + fetchtranscode); miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,fetchtranscode.getLocalizedMessage(),fetchtranscode.getStackTrace()); }
		  			try{empClassCodeS= StringUtil.scrub(AttndPD.getString("etchar3"));} //get the transclass from current employment
		  			catch(Exception fetchtransclass){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"exception fetchtransclass is:  " + fetchtransclass);miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,fetchtransclass.getLocalizedMessage(),fetchtransclass.getStackTrace()); } 
		  			if(currEdLevS.equals(""))currEdLevS="00"; //default to 00   		  											
		  			currCertNoS="";
		  			try{testEmpEdLevI = Functions.atoi(currEdLevS);}
		  			catch(Exception levEx){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"ERROR: invalid education level:  " + currEdLevS + " in record #:  "+recCntrI); miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,levEx.getLocalizedMessage(),levEx.getStackTrace()); testEmpEdLevI=0;}
		  			errsFoundS="";		  			
		  			//  read the error flags stored in the record
		  			String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
		  			// Only the exact text "true" sets a flag. Blank or any other value leaves it
		  			// false.
		  			if(tempStaffCheckS.equals("true"))staffErrorB=true;
		  			String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
		  			if(tempDaysHoursCheckS.equals("true"))daysHrsB=true;
		  			String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
		  			if(tempSubCheckS.equals("true"))subErrorB=true;
		  			String tempDupCheckS= StringUtil.scrub(AttndPD.getString("dupRecB"));
		  			if(tempDupCheckS.equals("true"))dupRecB=true;
		  			String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
		  			if(tempMultiRecsCheckS.equals("true"))multiDayRecsB=true;
		  			String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
		  			if(tempDaysVsDateS.equals("true"))dateRangeB=true;
		  			errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
		  			String recnumS = StringUtil.scrub(AttndPD.getString("recnum"));
		  			// Rows whose recnum was already seen are skipped entirely. They are neither
		  			// exported nor listed as errors, but they still count in RecordsProcessed. A
		  			// blank recnum is tracked like any other value, so only the first blank-recnum
		  			// row is handled.
		  			if(recnumVector.contains(recnumS))
		  			{
		  				continue;		  			
		  			}else recnumVector.addElement(recnumS);
		  			if(daysHrsB||dateRangeB||subErrorB||dupRecB||staffErrorB||multiDayRecsB)
		  			{
		  				String errssnS = "unk";
		  				String errsdateS = "unk";
		  				String erredateS = "unk";
		  				String errdaysS = "unk";
		  				String errhoursS = "unk";
		  				String errsubfund = "unk";
		  				String errreasonS = "unk";
		  				String errschoolS = "unk";
		  				String errSubSsnS = "unk";
		  				String errSubIdS = "unk";
		  				// If any read below fails, the catch still adds a row. Fields read before
		  				// the failure keep their values and the rest stay "unk".
		  				try
		  				{
		  					errssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
		  					errsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
		  					erredateS = StringUtil.scrub(AttndPD.getString("etedate"));
		  					errdaysS = StringUtil.scrub(AttndPD.getString("etdays"));
		  					errhoursS = StringUtil.scrub(AttndPD.getString("ethrs"));
		  					errsubfund = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
		  					errreasonS = StringUtil.scrub(AttndPD.getString("etrcode"));
		  					errschoolS = StringUtil.scrub(AttndPD.getString("etschool"));
		  					myStaffIdS=StringUtil.scrub(AttndPD.getString("etstaffid"));
		  					errSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
		  					errSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
		  					if(PartialHideSSN)
		  					{
		  						// Keeps everything from index 5 on, so "123456789" becomes
		  						// "XXXXX6789". Values of 7 characters or fewer are left as they
		  						// are.
		  						if(errssnS.length()>7)errssnS = "XXXXX"+errssnS.substring(5);
		  						if(errSubSsnS.length()>7)errSubSsnS = "XXXXX"+errSubSsnS.substring(5);		  					
		  					}
		  					// Cells must follow the order of ErrorRecordsHeaderV, with ErrorCode
		  					// last.
		  					java.util.Vector singleRowV = new java.util.Vector(1,1);
		  					singleRowV.addElement(currFullStaffNameS);
		  					singleRowV.addElement(errssnS);
		  					singleRowV.addElement(myStaffIdS);
		  					singleRowV.addElement(errsdateS);  
		  					singleRowV.addElement(erredateS); 
		  					singleRowV.addElement(errreasonS);
		  					singleRowV.addElement(errdaysS);
		  					singleRowV.addElement(errhoursS);
		  					singleRowV.addElement(errSubSsnS);
		  					singleRowV.addElement(errSubIdS);
		  					singleRowV.addElement(errsubfund);
		  					singleRowV.add(errschoolS);
		  					singleRowV.add(errsFoundS);
		  					ErrorRecordsPD.addRow(singleRowV);
		  					ttlErrorsI++;  	
		  				}catch(Exception storeintegerrvals){miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,storeintegerrvals.getLocalizedMessage(),storeintegerrvals.getStackTrace()); 
		  					java.util.Vector singleRowV = new java.util.Vector(1,1);
		  					singleRowV.addElement(currFullStaffNameS);
		  					singleRowV.addElement(errssnS);
		  					singleRowV.addElement(myStaffIdS);
		  					singleRowV.addElement(errsdateS);  
		  					singleRowV.addElement(erredateS); 
		  					singleRowV.addElement(errreasonS);
		  					singleRowV.addElement(errdaysS);
		  					singleRowV.addElement(errhoursS);
		  					singleRowV.addElement(errSubSsnS);
		  					singleRowV.addElement(errSubIdS);
		  					singleRowV.addElement(errsubfund);
		  					singleRowV.add(errschoolS);
		  					singleRowV.add(errsFoundS);		  					
		  					miscLogFile.log(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()" ,"Error: "+singleRowV);
		  					ErrorRecordsPD.addRow(singleRowV);
		  					ttlErrorsI++;  	  						
		  				}		  					  			
		  			}		  			
		  			// This test is narrower than the error test above. Rows flagged only by
		  			// dateRangeB or multiDayRecsB are listed in ErrorRecords and are also exported
		  			// and summed.
		  			if(!daysHrsB&&!subErrorB&&!dupRecB&&!staffErrorB)
		  			{
		  				// The hash totals add the recorded days and hours, not the days converted
		  				// from hours below.
		  				daysHashF+=ttlDaysF; 
		  				hoursHashF+=ttlHoursF; 
		  				// Cells must follow the order of exportHeaders: 15 values, from etschool
		  				// through comments.
		  				java.util.Vector row = new java.util.Vector();		  										  				  				
		  				//etschool
		  				String schS = StringUtil.scrub(AttndPD.getString("etschool"));//pad to 3 digits with leading zeros. 
		  				// For example, "7" becomes "007". A blank school stays blank, and values
		  				// of 3 or more characters are unchanged.
		  				if(!schS.equals("")&&schS.length()<3)
		  				{
		  					do
		  					{schS="0"+schS;	} while(schS.length()<3);
		  				}
		  				row.addElement(schS);
		  				//staffname
		  				row.addElement(currFullStaffNameS);
		  				//etteasn
		  				String pirmk = StringUtil.scrub(AttndPD.getString("etteassn"));
		  				row.addElement(truncAppendString(pirmk,9, fixLength));
		  				//sub name
		  				row.addElement(currFullSubNameS);
		  				//subssn
		  				String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));

		  				row.addElement(truncAppendString(subSSN, 9, fixLength));
		  				//start and end dates
		  				row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etsdate")),sa));
		  				row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etedate")),sa));
		  				//attendance reason code etrcode
		  				String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
		  				//check to see if code is in the look up table
		  				String testCode = StringUtil.scrub((String)CodeMap.get(AttendanceCodeS));
		  		      	// A code is exported only when it is non-blank and maps to a non-blank
		  		      	// value in CodeMap. The lookup runs before the 23-to-06 substitution, so
		  		      	// 23 itself must be in CodeMap.
		  		      	if(testCode.equals("")||AttendanceCodeS.equals(""))
		  		      {
		  		            //a blank or unknown code is exported as a blank
		  		    	  	row.addElement(" ");
		  		      }
		  				else
		  				{
		  					if(AttendanceCodeS.equals("23"))AttendanceCodeS="06";
			  				row.addElement(AttendanceCodeS);		  					
		  				}
		  				String doctoroccur = StringUtil.scrub(AttndPD.getString("etdoctor"));
		  				//doctor occurrence
		  				row.addElement(doctoroccur);  				  				
		  				
		  				//days or hours as present
		  				if(ttlDaysF==0)
		  				{
	  						//calculate the days from hours
	  						float usersHrsInDayF = java.lang.Float.valueOf(HoursPerDayS);
	  						// Used only when days is 0. For example, 6 hours with HoursPerDay "8"
	  						// gives 0.75 days. A HoursPerDay of "0" divides by zero, and
	  						// non-numeric text throws into the outer catch.
	  						float convertedDaysF = ttlHoursF/usersHrsInDayF;
	  						myOutputDayS = formatDaysForOutput(convertedDaysF, 6, sa);
	  						row.addElement(StringUtil.scrub(myOutputDayS));
		  				}
		  				else 
	  						row.addElement(StringUtil.scrub(formatDaysForOutput(ttlDaysF, 6, sa)));		  			
		  				//hours
		  				row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF, 6, sa)));		  				

		  				//esempcode			
		  				String empCode = StringUtil.scrub(AttndPD.getString("etchar2"));
						row.addElement(empCode);

		  				//esempclass 
		  				String empClass = StringUtil.scrub(AttndPD.getString("etchar3"));
		  				
		  				row.addElement(empClass);
		  				row.addElement(minuteS);
		  				
		  				//comment field
		  				StringBuilder CommntsBuffer = new StringBuilder();
		  				// The four names are joined as staff last, staff first, sub last, sub
		  				// first. 4 × 25 = 100 matches the comments width in columnSizes.
		  				String LnameS = truncAppendString(currLnameS, 25, fixLength);
		  				String FnameS = truncAppendString(currFnameS, 25, fixLength);
		  				String SubLnameS = truncAppendString(currSubLnameS, 25, fixLength);
		  				String SubFnameS = truncAppendString(currSubFnameS, 25, fixLength);
		  				CommntsBuffer.append(LnameS).append(FnameS).append(SubLnameS).append(SubFnameS);
		  				row.addElement(CommntsBuffer.toString());		  						  				
		  				// The payment only feeds the SumPayment total and is not written into the
		  				// export row.
		  				float payAmtF = getPaymentAmmount(pirmk, ttlDaysF, ttlHoursF, currEdLevS, currCertNoS, empClass, HoursPerDayS, DegreedTeaSubS, NonDegreedTeaSubS, CertifiedDegreedSubS, NonTeaSubS,sa);
		  				ttlDollarAmtF+=payAmtF;
		  				exportData.addRow(row);
		  			}
		  		}
		  	}		  	
	    }catch(Exception e){miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildClaytonExportData()", "Error trying to build the Clayton export data.");miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()",e.getMessage(),e.getStackTrace());}
	    // This runs even after the loop failed, so the totals reflect only rows handled before the
	    // failure.
	    try
	    {
		  	ResultsMap.put("RecordsProcessed",""+ttlTransactionsI);//records processed
		  	ResultsMap.put("ErrorFound",""+ttlErrorsI);//errors found
		  	ResultsMap.put("SumDays",""+daysHashF);//sum the days value from each transaction.
		  	ResultsMap.put("SumHours",""+hoursHashF);
		  	//convert the output value of the payment somenumber.xx.
		  	String outAmtS = ""+ttlDollarAmtF;
		  	int decLocI = outAmtS.indexOf(".");
		  	if(decLocI<0)outAmtS=outAmtS+".00";
		  	else
		  	{
		  		String remS = "";
		  		try {remS = outAmtS.substring(decLocI+1, decLocI+3);}
		  		catch(Exception remEx)
		  		{
		  			try{remS = outAmtS.substring(decLocI+1, decLocI+2); remS = remS+"0";}
		  			catch(Exception remEx2){remS="00";}
		  		}
		  		if(remS==null)remS="";
		  		remS=remS.trim();
		  		outAmtS=outAmtS.substring(0,decLocI+1)+remS;
		  	}
		  	ResultsMap.put("SumPayment",""+outAmtS);//total payment of all exported transactions.
		  	// printParams keys are added after the totals, so a same-named key from printParams
		  	// replaces the total.
		  	HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
		  	ResultsMap.putAll(printParams);
		  	java.util.Vector row = new java.util.Vector();
		  	row.addElement(ResultsMap);
		  	// Error records are passed through packageErrorRecordsPD before being stored.
		  	row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));
		  	row.addElement(exportData);
		  	row.addElement(OrderAndLengthPD);
		  	result.addRow(row);
	    }catch(Exception e){miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildClaytonExportData()", "Error packaging the results of the Clayton data build.");miscLogFile.logStackTrace(sa.getUserName(),"pePayrollIntegratorLogic.buildClaytonExportData()",e.getMessage(),e.getStackTrace());}
		return result;
    }
}
