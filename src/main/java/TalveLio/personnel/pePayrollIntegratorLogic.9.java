package TalveLio.personnel;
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
     * Builds one result row with four columns, in header order: a totals map, the packaged error
     * records, the export rows and a one-row column-width table. An exception while reading rows
     * is logged and ends the row loop, but whatever was built before it is still packaged and
     * returned. If packaging itself fails, result keeps its headers but has no row.
     */
    private static PamsData buildMcAleerExportData(PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa)
    {
        PamsData result = new PamsData();
        //set up a PD to house exportData
        Vector Headers = new Vector();
        // This header order must match the order in which the result row is filled further down.
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);
        
        PamsData exportData = new PamsData();
        Vector exportHeaders = new Vector();
        
        // These 14 headers must stay in the same order as the values added to each export row
        // inside the loop.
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
        exportHeaders.addElement("etchar2");
        exportHeaders.addElement("etchar3");
        
        exportData.set_HEADER(exportHeaders);
        
        PamsData OrderAndLengthPD = new PamsData();
        
        //build a hashMap to store ResultMap info
        HashMap ResultsMap = new HashMap();
        int ttlTransactionsI = 0;
        // The count covers every input row, including rows later skipped as repeated recnums.
        ttlTransactionsI = AttndPD.getRowCount();
        ResultsMap.put("RecordsProcessed",""+ttlTransactionsI);
        ResultsMap.put("ErrorFound","");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays","");
        ResultsMap.put("SumHours","");
        // These sums take only rows that reach the export block. The day sum uses the raw day
        // value, so an hours-only row adds 0 days even though its exported day field is converted
        // from hours.
        float daysHashF = 0.0f;
        float hoursHashF = 0.0f;
        float ttlDollarAmtF = 0.0f;
        
        // PamsData for error records
        PamsData ErrorRecordsPD = new PamsData();
        // The header order must match the singleRowV order used in both the try and the catch
        // below. ErrorCode receives the row's ErrorS text.
        Vector ErrorRecordsHeaderV = new Vector();
        ErrorRecordsHeaderV.addElement("StaffName");
        ErrorRecordsHeaderV.addElement("StaffSSN");
        ErrorRecordsHeaderV.addElement("StaffID");
        ErrorRecordsHeaderV.addElement("StartDate");
        ErrorRecordsHeaderV.addElement("EndDate");   //5
        ErrorRecordsHeaderV.addElement("Reason");
        ErrorRecordsHeaderV.addElement("Days");
        ErrorRecordsHeaderV.addElement("Hours");
        ErrorRecordsHeaderV.addElement("SubSSN");
        ErrorRecordsHeaderV.addElement("SubID");	 //10
        ErrorRecordsHeaderV.addElement("SubFundCode");
        ErrorRecordsHeaderV.addElement("SchSite");
        ErrorRecordsHeaderV.addElement("ErrorCode"); 
        ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);                    
        
        try
        {
            int errNameLengthI = 20;
            
            boolean usingHRBool = true;
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            
            String DistrictS = StringUtil.scrub((String)param.get("District"));
            String SiteS = StringUtil.scrub((String)param.get("School"));
            
            Date StartDate = (Date)param.get("StartDate");
            if (StartDate == null)
                StartDate = new Date();
            Date EndDate = (Date)param.get("EndDate");
            if (EndDate == null)
                EndDate = new Date();
            
            String myStartDateS = sdf.format(StartDate);
            String myEndDateS = sdf.format(EndDate);
            
            //audit Bools
            boolean AuditDateRangeB = false;
            boolean AuditSubFundSourceR = false;
            
            boolean PartialHideSSN = false; // mask the SSNs in error records if true
            
            //Audit Params
            String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));
            // Only the exact lowercase text "true" turns a switch on. Any other value, including
            // an absent key, leaves it off.
            if(testAuditDateRange.equals("true"))
                AuditDateRangeB = true;
            String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));
            if(testAuditSubFundSource.equals("true"))
                AuditSubFundSourceR = true;
            String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));
            if(testPartialHideSSN.equals("true"))
                PartialHideSSN = true;
            
            boolean fixLength = true;
            
            // VARIABLE SETUP
            
            String DesotoDistNumS = "016";
            String StMartinDistNumS = "050";
            String WebSterDistNumS = "060";
            String LincolnDistNum1S = "031";
            
            // This list runs in parallel with columnSizes: the i-th width applies to the i-th
            // name, and both arrays must stay the same length. Names may repeat, as etchar2,
            // etchar3 and etdays do here.
            String[] columnNames = {"etteassn", "etchar2", "etchar3", "etsdate", "etrcode",
                                    "etdays","etsubssn","etchar2","etchar3","etdays"};
            
            // The widths add up to 53 (9+2+4+8+3+6+9+2+4+6).
            int[] columnSizes =    {9, 2, 4, 8, 3, 6, 9, 2, 4, 6};
            
            Vector testHeaderV = new Vector();
            Vector testSizeRowV = new Vector();
            for(int i=0;i<columnNames.length;i++)
            {
                testHeaderV.addElement( StringUtil.scrub(columnNames[i])  );
                testSizeRowV.addElement( (columnSizes[i])  );                
            }
            OrderAndLengthPD.set_HEADER(testHeaderV);
            // The size table is a single row of boxed Integers under the name header.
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
            String lastschnumS = ""; // only set for new Aud Program
            String querySubssnS = "";
            String querySubidS = "";
            String queryStaffssnS = "";
            String queryStaffidS = "";
            String myOutputDayS = "";
            String myOutputHrsS = "";
            String errsFoundS = "";
            String myStaffIdS = "";
            
            float currDaysF = 0f;
            float ttlDaysF = 0f;
            float currHoursF = 0f;
            float ttlHoursF = 0f;
            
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
            
            String HoursPerDayS = "8.0";            
            
            
            //prepare transCode HashMap
            HashMap transMap = new HashMap();
            HashMap transLocalMap = new HashMap();
            // first() only checks that there is at least one row. beforeFirst() then rewinds so
            // the first next() lands on row one. With no rows, the loop is skipped and the totals
            // stay at zero.
            if (AttndPD.first())
            {
                AttndPD.beforeFirst();
                while (AttndPD.next())
                {
                    recCntrI++;
                    
                    // Reset every flag and total for each row so that no value from the previous
                    // row carries over.
                    dupRecB = false;
                    multiDayRecsB = false;
                    daysHrsB = false;
                    dateRangeB = false;
                    subErrorB = false;
                    staffErrorB = false;
                    typecodeErrB = false;
                    classcodeErrB = false;
                    
                    ttlDaysF = 0f;
                    ttlHoursF = 0f;
                    errsFoundS = "";
                    
                    String currStaffNumS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String currStaffSSNS = StringUtil.scrub(AttndPD.getString("etteassn"));
                    
                    // build staff name
                    String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    
                    String currFullStaffNameS = StringUtil.scrub(currLnameS+" "+currFnameS);
                    
                    // substring throws when the name is shorter than 20 characters. The empty
                    // catch then keeps the whole name, so the result is at most 20 characters
                    // either way.
                    try{                                
                        currFullStaffNameS = currFullStaffNameS.substring(0,errNameLengthI);
                    }
                    catch(Exception e){}
                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
                    
                    String currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    
                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
                    
                    String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currDaysS = "";
                    String currHoursS = "";
                    
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    
                    String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    
                    // build subName
                    String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    
                    String currFullSubNameS = StringUtil.scrub(currSubLnameS+" "+currSubFnameS);
                    
                    try{                                    
                        currFullSubNameS = currFullSubNameS.substring(0,errNameLengthI);
                    }
                    catch(Exception e){}
                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);
                    
                    String currSubSchS = StringUtil.scrub(AttndPD.getString("etschool"));
                    
                    //convert days to correct format
                    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    // An empty value is read as 0.0. Text that is not a number still makes
                    // parseFloat throw, and the outer catch then stops the loop for all remaining
                    // rows.
                    if(tempFloatS.equals(""))
                    {
                        tempFloatS = "0.0";
                    }
                    
                    currDaysF = Float.parseFloat(tempFloatS);
                    currDaysS = ""+currDaysF;
                    ttlDaysF = currDaysF;
                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if(tempFloatS.equals(""))
                    {
                        tempFloatS = "0.0";
                    }
                    
                    currHoursF = Float.parseFloat(tempFloatS);
                    currHoursS = ""+currHoursF;
                    ttlHoursF = currHoursF;
                    
                    String currSubTitleS = StringUtil.scrub(AttndPD.getString("etchar2"));
                    String currSubPayRateS = StringUtil.scrub(AttndPD.getString("etchar3"));
                    
                    // normalize to exactly two characters
                    if(currSubPayRateS.length()>2)
                    {
                        do{
                            currSubPayRateS = currSubPayRateS.substring(1,currSubPayRateS.length()).trim();
                        }while(currSubPayRateS.length()>2);
                    }
                    if(currSubPayRateS.length()<2)
                    {
                        do{
                            currSubPayRateS = "0"+currSubPayRateS;     
                        }while(currSubPayRateS.length()<2);
                    }
                    
                    //check for Error booleans
                    
                    
                    String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                    // Each flag is taken from a column of the input row and is set only by the
                    // exact text "true".
                    if (tempStaffCheckS.equals("true"))
                    {
                        staffErrorB = true;
                    }
                    
                    String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                    if (tempDaysHoursCheckS.equals("true"))
                    {
                        daysHrsB = true;
                    }
                    String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                    if (tempSubCheckS.equals("true"))
                    {
                        subErrorB = true;
                    }
                    String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                    if(tempDupCheckS.equals("true"))
                    {
                        dupRecB = true;
                    }
                    String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
                    if (tempMultiRecsCheckS.equals("true"))
                    {
                        multiDayRecsB = true;
                    }
                    String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                    if (tempDaysVsDateS.equals("true"))
                    {
                        dateRangeB = true;
                    }
                    
                    // skip records already processed
                    String s = StringUtil.scrub(AttndPD.getString("recnum"));
                    // A row whose recnum has already been seen is skipped entirely: it gets no
                    // error row and no export row. All rows with an empty recnum share the key "",
                    // so only the first of them is processed. The contains check is a linear
                    // search, so the cost grows with the square of the row count.
                    if(recnumVector.contains(s))
                    {
                        continue;
                    }
                    recnumVector.addElement(s);
                    
                    // error checking and display of error records
                    errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
                    // Any of six flags produces an error row. dateRangeB and multiDayRecsB appear
                    // only here, so rows with just those flags are both reported as errors and
                    // exported.
                    if(subErrorB || dupRecB || staffErrorB || multiDayRecsB || daysHrsB || dateRangeB)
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
                        
                        try{
                            
                        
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
                            // Values longer than 7 characters have their first five characters
                            // replaced. For example, "123456789" becomes "XXXXX6789". Shorter
                            // values are kept as they are.
                            if(PartialHideSSN)
                            {
                                if( errssnS.length()>7)
                                {
                                    errssnS = "XXXXX"+ errssnS.substring(5);
                                }
                                if( errSubSsnS.length()>7)
                                {
                                    errSubSsnS = "XXXXX"+ errSubSsnS.substring(5);
                                }
                                
                            }
                            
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
                        }//TRY
                        catch(Exception storeintegerrvals)
                        {   
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " +storeintegerrvals.toString());
                            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());                             
                            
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
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "Error: " +singleRowV);                            
                            
                            ErrorRecordsPD.addRow(singleRowV);                            
                            ttlErrorsI++;
                        }
                    }//ERROR BLOCK
                    
                    // Only these four flags block export; the totals are added only for rows that
                    // pass this check.
                    if ((!daysHrsB) && (!subErrorB) && (!dupRecB) && (!staffErrorB))
                    {
                        daysHashF+=ttlDaysF;
                        hoursHashF+=ttlHoursF;
                                    
                            Vector row = new Vector();
                            
                            
                            // etteassn
                            String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                            // The value is fitted to width 9, matching the etteassn entry in
                            // columnSizes.
                            staffSSN = truncAppendString(staffSSN,9,fixLength);
                            row.addElement(staffSSN);
                            
                            //name
                            row.addElement( currFullStaffNameS );
                            
                            String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                            // map conversion
                            String testCode = StringUtil.scrub((String)CodeMap.get(AttendanceCodeS));
                            testCode = truncAppendString(testCode,3,fixLength);
                            //etrcode
                            row.addElement( (testCode));
                            
                            //etsdate
                            row.addElement( convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etsdate")),sa) );
                            
                            //etedate
                            row.addElement( convertDateYYYYMMDD(StringUtil.scrub(AttndPD.getString("etedate")),sa) );
                            
                            
                            // etdays & ethrs
                            // IF days == 0 WHEN BUILDING OUTPUT, CONVERT HOURS TO DAYS
                            // OTHERWISE, PUT DAYS
                            
                            if(ttlDaysF==0)
                            {
                                // hours per work day
                                float usersHrsInDayF = Float.valueOf(HoursPerDayS);
                                
                                
                                float convertedDaysF = ttlHoursF/usersHrsInDayF;
                                
                                myOutputDayS = formatDaysForOutput(convertedDaysF,7,sa);
                            }
                            else
                            {
                                
                                myOutputDayS = formatDaysForOutput(ttlDaysF,7,sa);
                            }
                            
                            // The decimal point is removed from the day field, leaving only
                            // digits. The hours field below keeps its point.
                            if(myOutputDayS.contains("."))
                            {
                                    myOutputDayS = myOutputDayS.replace(".","");
                            }
                            row.addElement(StringUtil.scrub(myOutputDayS));
                            
                            //etHrs
                            row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF,7,sa)));
                            
                            //subssn
                            String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                            subSSN = truncAppendString(subSSN,9,fixLength);
                            row.addElement(subSSN);
                            
                            //minutes
                            row.addElement( minuteS );
                            
                            String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                            // Any value other than an exact "Y", including an empty one, is
                            // written as "N".
                            if(!(doctorCode.equals("Y")))
                            {
                                doctorCode = "N";
                            }
                            doctorCode = truncAppendString(doctorCode,1,fixLength);
                            row.addElement( (doctorCode));
                            
                            String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                            // A non-empty school is left-padded with zeros to three characters,
                            // for example "7" becomes "007". An empty school stays empty, and
                            // longer values are kept whole.
                            if(!schS.equals(""))
                            {
                                if(schS.length()<3)
                                    do{ schS = "0"+schS; }while(schS.length()<3);
                            }  
                            
                            row.addElement( (schS));
                            
                            row.addElement( currFullSubNameS );
                            
                            String etchar2S = ""; 
                            String etchar3S = ""; 
                            
                            // blank, set to empty space
                            etchar2S = truncAppendString(etchar2S,2,fixLength);
                            etchar3S = truncAppendString(etchar3S,4,fixLength);                                
                            
                            row.addElement( etchar2S );
                            row.addElement( etchar3S );
                            // The 14 values were added in exportHeaders order, which this row must
                            // keep.
                            exportData.addRow(row);
                        
                                                
                    }//BLOCK IF ERRORS FOUND SKIP PROCESSING (daysHrsB || subErrorB || dupRecB || staffErrorB) == false)
                    
                }//while loop
            }//if (AttndPD.first())
            
        }//TRY
        catch (Exception e)
        {
            // Only the remaining rows are lost here. The export rows, error rows and sums gathered
            // so far are still packaged below.
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "Error trying to build the McAleer export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", e.getMessage(), e.getStackTrace());
        }
        
        try
        {
            //update resultsMap
            ResultsMap.put("RecordsProcessed",""+ttlTransactionsI);
            // RecordsProcessed is written again with the same total input count.
            ResultsMap.put("ErrorFound",""+ttlErrorsI);
            ResultsMap.put("SumDays",""+daysHashF);
            ResultsMap.put("SumHours",""+hoursHashF);
            HashMap printParams = buildParametersForResultPrinting(dlink,param,sa);
            // putAll runs after the totals, so any key returned with the same name replaces the
            // total already stored.
            ResultsMap.putAll(printParams);
            
            Vector row = new Vector();
            // The values are added in the order of the result headers: totals, error records,
            // export data, widths.
            row.addElement(ResultsMap);
            row.addElement(packageErrorRecordsPD(ErrorRecordsPD,sa));                     
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);
            result.addRow(row);
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", "Error packaging the results of the McAleer data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMcAleerExportData()", e.getMessage(), e.getStackTrace());
        }
        
        
        return result;
    }//END buildMcAleerExportData()
    
    
}// END pePayrollIntegratorLogic
