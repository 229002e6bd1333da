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

public class pePayrollIntegratorLogic {

    /**
     * Returns one row whose four cells follow the headers set just below. Errors are logged and
     * never thrown, so the caller always gets a PamsData back.
     */
    private static PamsData buildConsortiumExportData(PCLDataLink dlink, PamsData AttndPD, HashMap param, secAdd sa) {
        PamsData result = new PamsData();

        // Header order must match the cell order of the row added at the end: totals map, error
        // records, export data, column widths.
        Vector Headers = new Vector();
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");

        result.set_HEADER(Headers);

        PamsData exportData = new PamsData();

        // These 13 headers must stay in the same order as the elements added to each export row
        // below.
        Vector exportHeaders = new Vector();
        exportHeaders.addElement("etteassn");
        exportHeaders.addElement("name");
        exportHeaders.addElement("etrcode");
        exportHeaders.addElement("etsdate");
        exportHeaders.addElement("etedate");
        exportHeaders.addElement("etdays");
        exportHeaders.addElement("ethrs");
        exportHeaders.addElement("etsubssn");
        exportHeaders.addElement("minute");
        exportHeaders.addElement("etdoctor");
        exportHeaders.addElement("etschool");
        exportHeaders.addElement("subname");
        exportHeaders.addElement("esempclass");
        exportData.set_HEADER(exportHeaders);
             
        PamsData OrderAndLengthPD = new PamsData();
        
        java.util.HashMap ResultsMap = new java.util.HashMap();

        int ttlTransactionsI = AttndPD.getRowCount();

        // RecordsProcessed counts every input row, including duplicates and error rows.
        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        
        float ttlDollarAmtF = 0;
        
        PamsData ErrorRecordsPD = new PamsData();
        // These 13 headers must stay in the same order as the elements of singleRowV in both the
        // try and catch paths.
        Vector ErrorRecordsHeaderV = new Vector();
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
                
    try {     
        int errNameLengthI = 20;
        
        boolean usingHRBool = true;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        String District = StringUtil.scrub((String) param.get("District"));      
        String School = StringUtil.scrub((String) param.get("School"));               
        
        Date StartDate = (Date) param.get("StartDate");
        // A missing start or end date defaults to the current date.
        if (StartDate == null) { StartDate = new Date();  }
        
        Date EndDate = (Date) param.get("EndDate");
        if (EndDate == null) { EndDate = new Date();  }
        
        String startSdS = sdf.format(StartDate);
        String endSdS = sdf.format(EndDate);          
        
        boolean AuditDateRangeB = false;
        boolean AuditSubFundSourceR = false;      
        boolean PartialHideSSN = false;      
        
        String testAuditDateRange = StringUtil.scrub((String) param.get("AuditDateRange"));
        // Each option is enabled only by the exact string "true".
        if ( testAuditDateRange.equals("true") ) { AuditDateRangeB = true; }
        
        String testAuditSubFundSource = StringUtil.scrub((String) param.get("AuditSubFundSource"));
        if ( testAuditSubFundSource.equals("true") ) { AuditSubFundSourceR = true; }
        
        String testPartialHideSSN = StringUtil.scrub((String) param.get("PartialHideSSN"));
        if ( testPartialHideSSN.equals("true") ) { PartialHideSSN = true; }
        
        boolean fixLength = true;
        
        String DesotoDistNumS = "016";
        String StMartinDistNumS = "050";  
        String WebSterDistNumS = "060";        
        String LincolnDistNum1S = "031";        
        
        // Export column order and field widths
        final String[] columnNames = {"etschool","etteassn","etsdate","etrcode","etdays","etsubssn","esempclass"};
        // columnSizes pairs index by index with columnNames, and both must have the same length.
        // Widths sum to 39, e.g. etschool 3 + etteassn 9 + etsdate 8 + ...
        final int[] columnSizes = {3,9,8,2,4,9,4};

        Vector testHeaderV = new Vector();
        Vector testSizeRowV = new Vector();
        
        for(int i = 0; i<columnNames.length;i++){
           testHeaderV.addElement(StringUtil.scrub(columnNames[i])); 
           testSizeRowV.addElement(columnSizes[i]);
        }
        
        OrderAndLengthPD.set_HEADER(testHeaderV);
        // OrderAndLengthPD holds exactly one row: the width for each named column.
        OrderAndLengthPD.addRow(testSizeRowV);
              
        Vector recnumVector = new Vector();

        boolean subErrorB = false;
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
        
        float currDaysF = 0;
        float ttlDaysF = 0;
        float currHoursF = 0;
        float ttlHoursF = 0;
        
        String edLevS = "";
        String certNoS = "";
        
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
        
        // first() tests for at least one row, and beforeFirst() rewinds so next() also visits row
        // one. An empty AttndPD skips the loop and leaves all totals at zero.
        if (AttndPD.first()) {
            AttndPD.beforeFirst();
            while (AttndPD.next()) {
                recCntrI++;
                // Each flag below is only ever set to true, so all of them must be reset here or
                // one record's error would carry into the next.
                dupRecB = false;
                multiDayRecsB = false;
                daysHrsB = false;
                dateRangeB = false;
                subErrorB = false;
                staffErrorB = false;
                typecodeErrB = false;
                classcodeErrB = false;

                // Reset per-record totals
                ttlDaysF = 0f;
                   ttlHoursF = 0f;
                    
                    String staffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
               String currStaffSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));
               
               String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
               String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
               
               String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);
               
               // substring throws when the name is shorter than errNameLengthI. The empty catch
               // then keeps the whole name, so "SMITH JOHN" stays as is and longer names are cut
               // to 20 chars.
               try {
                   currFullStaffNameS = currFullStaffNameS.substring(0,errNameLengthI);
               } catch ( Exception e ) { 
               }
               currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
               
                   minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
                   String currsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                   String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
                   String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));                   
                   String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                   String currSchoolS = StringUtil.scrub(AttndPD.getString("etschool"));                   
                   String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));                   
                   String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));                   
                   String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));    
                   
                   String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);
               
                   
                    try {
                   currFullSubNameS = currFullSubNameS.substring(0,errNameLengthI);
               } catch ( Exception e ) { 
               }
               currFullSubNameS = StringUtil.scrub(currFullSubNameS);
               
                   
                   String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                   // An empty days value counts as 0.0. A non-numeric value throws
                   // NumberFormatException, which jumps to the outer catch and ends the loop, so
                   // the remaining records are neither exported nor counted.
                   if (tempFloatS.equals("")) { tempFloatS = "0.0"; }
                   currDaysF = Float.parseFloat(tempFloatS);
                   
                   String currDaysS = "" + currDaysF;     
               
                   // Days and hours are per record and are not summed across rows. Cross-record
                   // totals live in daysHashF and hoursHashF.
                   ttlDaysF = currDaysF;
                   
                   
                   tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                   if (tempFloatS.equals("")) { tempFloatS = "0.0"; }
                   currHoursF = Float.parseFloat(tempFloatS);
                   
                   String currHoursS = "" + currHoursF;
                   ttlHoursF = currHoursF;
                   
                   String currEdLevS = "";
                   if (currEdLevS.equals("")) { currEdLevS = "00"; }
                   
                   String currCertNoS = "";
                   
                   try { testEmpEdLevI = Functions.atoi(currEdLevS); }
                   catch (Exception levEx) {
                       miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", "ERROR: invalid education level:  " + currEdLevS + " in record #:  " + recCntrI);
                       miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", levEx.getLocalizedMessage(), levEx.getStackTrace());
                       testEmpEdLevI = 0;
                   }

                   errsFoundS = "";
                   
                   // Error flags arrive as string columns of AttndPD. Only the exact value "true"
                   // sets one, and anything else, including empty, leaves it false.
                   String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                   if (tempStaffCheckS.equals("true")) { staffErrorB = true; }                  
                   
                   String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                   if (tempDaysHoursCheckS.equals("true")) { daysHrsB = true; }
                   
                   String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                   if (tempSubCheckS.equals("true")) { subErrorB = true; }  
                   
                   String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                   if (tempDupCheckS.equals("true")) { dupRecB = true; }                    
                   
                   String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
                   if (tempMultiRecsCheckS.equals("true")) { multiDayRecsB = true; }   

                   String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                   if (tempDaysVsDateS.equals("true")) { dateRangeB = true; }   
                   
                   
                   String empTypeCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));
                   String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));
                   
                   String tempTypeTestS = StringUtil.scrub(AttndPD.getString("typecodeErrB"));
                   if (tempTypeTestS.equals("true")) { typecodeErrB = true; }                   
                 
                   String tempClassTestS = StringUtil.scrub(AttndPD.getString("classcodeErrB"));
                   if (tempClassTestS.equals("true")) { classcodeErrB = true; }     
                  
                   errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));                   

                   // recnum is the dedup key. Only the first row with a given recnum adds to
                   // totals, errors or export. Later rows with the same recnum, including repeated
                   // empty recnums, are silently skipped.
                   String s = StringUtil.scrub((String) AttndPD.getString("recnum"));
                   
              // Records whose recnum was already seen are skipped
              if (recnumVector.contains(s)) {

                } else {
                recnumVector.addElement(s);
                // SumDays and SumHours leave out rows only for these four flags. A row flagged
                // only for date range, type code, class code or multi-day still adds to the sums.
                if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB)) {
                        daysHashF+=ttlDaysF;
                }

                if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB)) {
                        hoursHashF+=ttlHoursF;
                }                   
                                
                // Any of the eight flags writes an error row. A row flagged only dateRangeB or
                // multiDayRecsB is reported here and is still exported below.
                if ((daysHrsB) || (dateRangeB) || (subErrorB) || (dupRecB) || (staffErrorB) || (typecodeErrB) || (classcodeErrB) || (multiDayRecsB) ) {
		     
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
		    
    // If reading a field throws, the catch still adds an error row. Fields read before the failure
    // keep their values and the rest stay "unk". ttlErrorsI rises by one on either path.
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
               
                   
                   // We are reformatting SSN's to XXXXX####
                   if (PartialHideSSN) {
                       // Only values longer than 7 chars are masked, keeping everything from index
                       // 5 on: "123456789" becomes "XXXXX6789". Shorter values are written
                       // unmasked.
                       if (errssnS.length() > 7) { errssnS = "XXXXX" + errssnS.substring(5); }
                       if (errSubSsnS.length() > 7) { errSubSsnS = "XXXXX" + errSubSsnS.substring(5); }                      
                   } // if partialhidessn
                   
                   
                   Vector singleRowV = new Vector(1,1);
                   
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
    }  catch (Exception storeintegerrvals) {
                    miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                    miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace()); 
                    
                   
                   Vector singleRowV = new Vector(1,1);
                   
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
                   
                   miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", "Error: "  + singleRowV);
                 
                    
                    ErrorRecordsPD.addRow(singleRowV); 
                    
                    ttlErrorsI++;
                     } // catch                     
                  } // if errors
                
                // Export excludes six flags. dateRangeB and multiDayRecsB do not block export.
                if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB)  && (!typecodeErrB) && (!classcodeErrB) ) {
                    Vector row = new Vector();
                    
                    String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                    // Width 9 matches the etteassn entry in columnSizes. The widths 2 and 4 below
                    // likewise match etrcode and etdays.
                    staffSSN = truncAppendString(staffSSN, 9, fixLength);
                    row.addElement(staffSSN);
                    row.addElement(currFullStaffNameS);  
                    row.addElement(truncAppendString(StringUtil.scrub(AttndPD.getString("etrcode")), 2, fixLength));
                    row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etsdate")), sa));
                    row.addElement(convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etedate")), sa));
                    
                    // Zero is written as the literal "00.0", four chars wide, and not passed
                    // through the formatter.
                    if( ttlDaysF == 0 ){
                        row.addElement("00.0");
                    } else {
                        String exportdayS = StringUtil.scrub(formatDaysHrsWithDecimalForExport(ttlDaysF, sa));
                            exportdayS = truncAppendString(exportdayS, 4, fixLength);
                            row.addElement(exportdayS);
                    }
                    
                    if( ttlHoursF == 0 ){
                        row.addElement("00.0");
                    } else {
                        String exporthrsS = StringUtil.scrub(formatDaysHrsWithDecimalForExport(ttlHoursF, sa));
                            exporthrsS = truncAppendString(exporthrsS, 4, fixLength);
                            row.addElement(exporthrsS);
                    }
                    
                    String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    
                        // && binds tighter than ||, so the blank 9-space sub SSN applies only in
                        // district 060, and there only for sub KELLY TEMP or sub last name NO SUB.
                        if (District.equals(WebSterDistNumS) && (currSubLnameS.equals("KELLY") && currSubFnameS.equals("TEMP") || currSubLnameS.equals("NO SUB")) ) { 
                            row.addElement("         ");
                        } else {
                            subSSN = truncAppendString(subSSN, 9, fixLength);
                            row.addElement(subSSN);
                        }
                       
                    row.addElement(minuteS);
                                        
                    String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                    // Anything but "Y", including empty, is exported as "N".
                    if(!doctorCode.equals("Y")){ doctorCode = "N";}
                    doctorCode = truncAppendString(doctorCode, 1, fixLength);
                    row.addElement(doctorCode);
                    String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                    // Left-pads to 3 digits: "7" becomes "007". An empty school stays empty, and
                    // values of 3 or more chars are left unchanged.
                    if( !schS.equals("") && schS.length() < 3 ) {
                        do {
                            schS = "0" + schS;
                        } while(schS.length() < 3);
                    } 
                    row.addElement(schS);

                    row.addElement(currFullSubNameS);                  
                    
                    // Unlike the school, an empty class code is padded too and becomes "000".
                    // Class code "12" with type code "A" gives "012A", 4 chars like the esempclass
                    // width.
                    if ( empClassCodeS.length() < 3)
                    {
                        do
                        {
                            empClassCodeS = "0" + empClassCodeS;
                        }  while(empClassCodeS.length()<3);
                    } 
                    row.addElement(empClassCodeS + truncAppendString(empTypeCodeS, 1, fixLength)); 
                    exportData.addRow(row);
                }
                    
                } // else
                
	    } // while
         } // if
        
     } catch (Exception e) {         
         miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()","Error trying to build the Consortium export data.");
         miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", e.getMessage(), e.getStackTrace()); 
     }
     // This runs even if the loop above failed, so the totals and lists hold whatever was gathered
     // before the failure. If this block fails, result keeps its headers but has no row.
     try {
         ResultsMap.put("RecordsProcessed", ttlTransactionsI + "");
         ResultsMap.put("ErrorFound", ttlErrorsI + "");

         ResultsMap.put("SumDays", daysHashF+"");

         ResultsMap.put("SumHours", hoursHashF+"");
         
         // Keeps at most two decimals, truncating without rounding: 3.14159 gives "3.14". "0.0"
         // has one decimal digit, so the first substring throws and the fallback pads it to
         // "0.00".
         String outAmtS = ttlDollarAmtF + "";
         int decLocI = outAmtS.indexOf(".");
         if (decLocI < 0) {
             outAmtS += ".00";
         } else {
             String remS = "";
             try {
                 remS = outAmtS.substring(decLocI + 1, decLocI + 3);
             } catch (Exception remEx) {
                 try {
                     remS = outAmtS.substring(decLocI + 1, decLocI + 2);
                     remS += "0";
                 } catch (Exception remEx2) {
                     remS = "00";
                 }
             }
             if (remS == null) { remS = ""; }
             remS = remS.trim();
             outAmtS = outAmtS.substring(0, decLocI + 1) + remS;
         }

         ResultsMap.put("SumPayment", outAmtS + "");
         
         HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
         // printParams is merged after the totals, so any key it shares with them replaces the
         // total.
         ResultsMap.putAll(printParams);
         Vector row = new Vector();
         row.addElement(ResultsMap);
         row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));
         row.addElement(exportData);
         row.addElement(OrderAndLengthPD);
         result.addRow(row);
     } catch (Exception e) {
         miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()","Error packaging the results of the Consortium data build.");
        miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildConsortiumExportData()", e.getMessage(), e.getStackTrace());
     }
        return result;
    }
    
 
}
