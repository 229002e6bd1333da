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

public class pePayrollIntegratorLogic {

    /**
     * This method will be responsible for creating the display information.  In addition, it will also create
     *  the data that is to be exported
     * @param dlink <code>PCLDataLink</code> used to look up the details for result printing
     * @param AttndPD <code>PamsData</code> that holds the attendance records to export
     * @param CodeMap <code>HashMap</code> that maps attendance codes to export codes
     * @param param <code>HashMap</code> that holds the export parameters
     * @param sa <code>secAdd</code> The user's data.
     * @return a <code>PamsData</code><br><br>
     * The return <code>PamsData</code> Object will contain in each column the following:<br>
     * <table>
     *     <tr><td>TotalsHashMap</td><td>Totals for number of records, errors, sum of days, and sum of hours</td></tr>
     *     <tr><td>ErrorRecords</td><td>PamsData of error records</td></tr>
     *     <tr><td>exportData</td><td>PamsData of export rows</td></tr>
     *     <tr><td>OrderAndLengthPD</td><td>PamsData that contains the column names and column sizes</td></tr>
     * </table>
     */
    private static PamsData buildMethodsExportData(PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa){
        // If packaging in the second try block fails, this object is returned with its header but
        // no data row.
        PamsData result = new PamsData();  // Returning a PamsData Object that stores data needed for multiple portions of the page.

        // Create PamsData Vector with layout
        Vector Headers = new Vector();
        // These names fix the column order of the single result row. The elements added at the end
        // of the method must follow the same order.
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);

        // create the pamsData for the export data
        final PamsData exportData = new PamsData();
        // This column order must match the order in which row elements are added below, since rows
        // are positional.
        final Vector exportHeaders = new Vector();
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
        exportHeaders.addElement("etsubfundsource7");
        exportData.set_HEADER(exportHeaders);

        // create the pamsData for the order and lenght of the fields
        final PamsData OrderAndLengthPD = new PamsData();

        // totals and counters
        final HashMap ResultsMap = new HashMap();  // HashMap to hold the final results of totals, counts, etc.
        // This counts every input row, including skipped duplicate recnums and error rows.
        int ttlTransactionsI = AttndPD.getRowCount();
        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        float ttlDollarAmtF = 0;

        // create the pamsData for all error records
        final PamsData ErrorRecordsPD = new PamsData();
        final Vector ErrorRecordsHeaderV = new Vector();

        // The order here must match the order in which singleRowV is filled in both the try and
        // catch branches. The ErrorCode column receives the ErrorS text.
        ErrorRecordsHeaderV.addElement("StaffName"); // 0
        ErrorRecordsHeaderV.addElement("StaffSSN");
        ErrorRecordsHeaderV.addElement("StaffID");
        ErrorRecordsHeaderV.addElement("StartDate");
        ErrorRecordsHeaderV.addElement("EndDate");
        ErrorRecordsHeaderV.addElement("Reason"); // 5
        ErrorRecordsHeaderV.addElement("Days");
        ErrorRecordsHeaderV.addElement("Hours");
        ErrorRecordsHeaderV.addElement("SubSSN");
        ErrorRecordsHeaderV.addElement("SubID");
        ErrorRecordsHeaderV.addElement("SubFundCode"); // 10
        ErrorRecordsHeaderV.addElement("SchSite");
        ErrorRecordsHeaderV.addElement("ErrorCode");
        ErrorRecordsPD.set_HEADER(ErrorRecordsHeaderV);

        // An exception anywhere in the loop, such as Float.parseFloat on a non-numeric etdays or
        // ethrs, stops processing of all later rows. The rows already handled and the counts so
        // far are still packaged by the second try block.
        try {
            // Staff and substitute names in both the error rows and the export rows are limited to
            // this many characters.
            int errNameLengthI = 20;  // name length for reports
            boolean usingHRBool = true;

            // create dateformatters for the input and output date formats
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // input date format
            final SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");  // output date format
            String myDist = StringUtil.scrub((String) param.get("District"));
            String mySch = StringUtil.scrub((String) param.get("School"));

            // Missing dates default to the current date.
            Date StartDate = (Date) param.get("StartDate");
            if (StartDate == null){
                StartDate = new Date();  // in the case of a null date, we set the default today's date.
            }
            Date EndDate = (Date) param.get("EndDate");
            if (EndDate == null){
                EndDate = new Date();  // in the case of a null date, we set the default today's date.
            }
            String currStartDate = sdf.format(StartDate);
            String currEndDate = sdf.format(EndDate);

            boolean AuditDateRangeB = false;  // for audit report
            boolean AuditSubFundSourceR = false;
            boolean PartialHideSSN = false;

            String testAuditDateRange = StringUtil.scrub((String) param.get("AuditDateRange"));
            // Each option is on only when its parameter is exactly "true" after scrubbing. A
            // missing or other value leaves it off.
            if (testAuditDateRange.equals("true")){
                AuditDateRangeB = true;
            }
            String testAuditSubFundSource = StringUtil.scrub((String) param.get("AuditSubFundSource"));
            if (testAuditSubFundSource.equals("true")){
                AuditSubFundSourceR = true;
            }
            String testPartialHideSSN = StringUtil.scrub((String) param.get("PartialHideSSN"));
            if (testPartialHideSSN.equals("true")){
                PartialHideSSN = true;
            }

            boolean fixLength = true;  // used to fix up string length of the exported fields

            // district numbers
            final String DesotoDistNumS = "016";
            final String StMartinDistNumS = "050";
            final String WebSterDistNumS = "060";
            final String LincolnDistNum1S = "031";

            // columnNames and columnSizes are parallel arrays and must stay the same length. They
            // become one header row and one size row in OrderAndLengthPD.
            String[] columnNames = {"etteassn", "etschool", "etrcode", "etsdate", "etdays", "etsubssn", "etsubfundsource7"};
            int[] columnSizes = {9, 3, 1, 10, 6, 9, 2};

            final Vector testHeaderV = new Vector();
            final Vector testSizeRowV = new Vector();

            for (int i = 0; i < columnNames.length; i++) {
                testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
                testSizeRowV.addElement(columnSizes[i]);
            }

            OrderAndLengthPD.set_HEADER(testHeaderV);
            OrderAndLengthPD.addRow(testSizeRowV);

            // initialize variables for processing
            final Vector recnumVector = new Vector();
            boolean subErrorB = false;
            boolean staffErrorB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;
            int recCntrI = 0;  // record counter

            String errsFoundS = "";
            String myOutputDayS = "";
            String myOutputHrsS = "";

            // variables to store recordset contents
            String lastStaffSsnS = "";  // tracks last record's staff SSN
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
            String myStaffIdS = "";
            float currDaysF = 0;
            float ttlDaysF = 0;
            float currHoursF = 0;
            float ttlHoursF = 0;
            String tempFloatS = "";
            String edLevS = "";
            String certNoS = "";
            ResultSet nameRS = null;

            // assume passing
            boolean dupRecB = false;
            boolean daysHrsB = false;
            boolean dateRangeB = false;
            boolean backupB = false;
            boolean missSubFundSrcErrB = false;
            boolean multiDayRecsB = false;

            String currFullStaffNameS = "";
            String currFullSubNameS = "";
            String currFnameS = "";
            String currLnameS = "";
            String currSubFnameS = "";
            String currSubLnameS = "";

            String getSubInfoQuery = "";
            String getStaffInfoQuery = "";  // SQL query string

            String pinforecnumS = "";
            String minuteS = "";
            ResultSet transSubRS = null;

            String curClassJobCodeS = "";  // temp vars
            int testEmpClassI = 0;
            int testEmpEdLevI = 0;

            final String HoursPerDayS = "8.0";  // used to convert hours to days when a record has no days
            final HashMap UnfilledHM = new HashMap();
            final HashMap SubCalHM = new HashMap();

            // first() returns false on empty input, so the loop is skipped and the totals stay
            // zero while the result row is still built. beforeFirst() rewinds so that the first
            // next() reads row one rather than skipping it.
            if (AttndPD.first()) {
                AttndPD.beforeFirst();
                while (AttndPD.next()) {
                    recCntrI += 1;
                    // The flags are declared outside the loop, so each one must be reset here.
                    // Otherwise one flagged row would mark every row after it as an error.
                    dupRecB = false;
                    multiDayRecsB = false;

                    // assume passing
                    daysHrsB = false;
                    dateRangeB = false;
                    subErrorB = false;
                    staffErrorB = false;
                    typecodeErrB = false;
                    classcodeErrB = false;
                    missSubFundSrcErrB = false;

                    //initialize data
                    ttlDaysF = 0;
                    ttlHoursF = 0;
                    errsFoundS = "";

                    String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String currSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));

                    currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    currFullStaffNameS = StringUtil.scrub(currLnameS + ' ' + currFnameS);
                    try {
                        // substring throws when the name is shorter than 20 characters. The empty
                        // catch keeps the full name in that case, so only longer names are cut.
                        // The scrub that follows removes a trailing space left by the cut.
                        currFullStaffNameS = currFullStaffNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }
                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);

                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));

                    String currSdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    String currEdateS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    String currSchNumS = StringUtil.scrub(AttndPD.getString("etschool"));
                    String originalSubSs = StringUtil.scrub(AttndPD.getString("etsubssn"));

                    currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    currFullSubNameS = StringUtil.scrub(currSubLnameS + ' ' + currSubFnameS);
                    try {
                        currFullSubNameS = currFullSubNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }
                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);

                    // An empty days or hours value counts as 0. Any other non-numeric text throws
                    // and ends the loop.
                    tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0";
                    }
                    currDaysF = Float.parseFloat(tempFloatS);
                    String currDaysS = "" + currDaysF;
                    ttlDaysF = currDaysF;
                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0";
                    }
                    currHoursF = Float.parseFloat(tempFloatS);
                    String currHoursS = "" + currHoursF;
                    ttlHoursF = currHoursF;

                    curClassJobCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));
                    String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));
                    // This forces the class code to exactly two characters. For example, "12345"
                    // becomes "45", "7" becomes "07", and an empty value becomes "00". The trim
                    // inside the loop can drop below two characters, as with "A 5" becoming "5",
                    // and the padding step then restores it to "05".
                    if (empClassCodeS.length() > 2) {  // correct to two-digit job code value
                        do {  // strip leading characters
                            empClassCodeS = empClassCodeS.substring(1, empClassCodeS.length()).trim();
                        } while (empClassCodeS.length() > 2);
                    }
                    if (empClassCodeS.length() < 2) {  // pad with leading zeros
                        do {
                            empClassCodeS = "0" + empClassCodeS;
                        } while (empClassCodeS.length() < 2);
                    }
                    String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                    if (tempStaffCheckS.equals("true")) {
                        staffErrorB = true;
                    }  // if
                    String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                    if (tempDaysHoursCheckS.equals("true")) {
                        daysHrsB = true;
                    }  // if

                    String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                    if (tempSubCheckS.equals("true")) {
                        subErrorB = true;
                    }  // if
                    String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                    if (tempDupCheckS.equals("true")) {
                        dupRecB = true;
                    }  // if
                    String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));

                    if (tempMultiRecsCheckS.equals("true")) {
                        multiDayRecsB = true;
                    }  // if
                    String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                    if (tempDaysVsDateS.equals("true")) {
                        dateRangeB = true;
                    }  // if
                    String tempSubFundCheckS = StringUtil.scrub(AttndPD.getString("missSubFundSrcErrB"));
                    if (tempSubFundCheckS.equals("true")) {
                        missSubFundSrcErrB = true;
                    }

                    String s = StringUtil.scrub(AttndPD.getString("recnum"));
                    // De-duplication by recnum happens before any error or export handling. A
                    // repeated recnum is neither listed as an error nor exported, but it is still
                    // included in RecordsProcessed, which comes from getRowCount. The flags above
                    // are already parsed for it, but they are reset on the next pass.
                    if (recnumVector.contains(s)) {
                        // skip duplicate record
                        continue;
                    } else {

                        recnumVector.addElement(s);  // track this record so we don't count it twice!

                        // This is the error text carried by the input row. It is stored in the
                        // ErrorCode column of the error report.
                        errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));

                        if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || missSubFundSrcErrB || multiDayRecsB) {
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

                                // Masking applies only to the error-report copy, and only to
                                // values longer than 7 characters. "123456789" becomes
                                // "XXXXX6789". The export row reads etteassn and etsubssn again
                                // and keeps them unmasked.
                                if (PartialHideSSN) {
                                    if (errssnS.length() > 7) {
                                        errssnS = "XXXXX" + errssnS.substring(5);
                                    }
                                    if (errSubSsnS.length() > 7) {
                                        errSubSsnS = "XXXXX" + errSubSsnS.substring(5);
                                    }
                                } // if
                                // The fields are read one by one. If a read fails, the catch block
                                // builds the row from the values already read and leaves the rest
                                // as "unk". Either way the row is added and ttlErrorsI is
                                // incremented.
                                @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
                                final Vector singleRowV = new Vector(1, 1);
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
                                ttlErrorsI += 1;

                            } catch (Exception storeintegerrvals) {
                                miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()",
                                        "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                                miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());
                                Vector singleRowV = new Vector(1, 1);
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
                                miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", "Error: " + singleRowV);
                                ErrorRecordsPD.addRow(singleRowV);
                                ttlErrorsI += 1;
                            }  // catch
                        }  // if (daysHrsB...

                        // Only day/hour, substitute, duplicate and staff errors keep a record out
                        // of the export. A record flagged only for date range, missing fund source
                        // or multi-day recs is listed in ErrorRecords and still exported, so it
                        // counts toward both ErrorFound and the sums.
                        if (!daysHrsB && !subErrorB && !dupRecB && !staffErrorB){  // only add valid records to the export record

                            // These totals cover only exported records and use the raw days and
                            // hours values. With 0 days and 4 hours, SumDays gets 0 and SumHours
                            // gets 4.
                            daysHashF += ttlDaysF;
                            hoursHashF += ttlHoursF;

                            Vector row = new Vector();

                            String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                            staffSSN = truncAppendString(staffSSN, 9, fixLength);
                            row.addElement(staffSSN);

                            row.addElement(currFullStaffNameS);  // name
                            String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                            // The attendance code is exported through CodeMap, fitted to 3
                            // characters.
                            String testCode = StringUtil.scrub((String) CodeMap.get(AttendanceCodeS));
                            testCode = truncAppendString(testCode, 3, fixLength);
                            row.addElement(testCode);
                            row.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etsdate")), sdf, newFormat, sa));
                            row.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etedate")), sdf, newFormat, sa));
                            // A record with zero days reports its hours converted at 8 hours per
                            // day, so 4 hours becomes 0.5 days. SumDays adds ttlDaysF before this
                            // conversion, so converted days never reach the totals.
                            if (ttlDaysF==0){  // convert hours to days when there are no days for deduction
                                float usersHrsInDayF = Float.valueOf(HoursPerDayS);
                                float convertedDaysF = ttlHoursF / usersHrsInDayF;
                                myOutputDayS = formatDaysForOutput(convertedDaysF,6, sa);
                            } else {
                                myOutputDayS = formatDaysForOutput(ttlDaysF,6, sa);
                            }

                            row.addElement(StringUtil.scrub(myOutputDayS));
                            // Hours use the same width-6 formatting as days.
                            row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF,6, sa)));
                            String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                            subSSN = truncAppendString(subSSN, 9, fixLength);
                            row.addElement(subSSN);
                            row.addElement(minuteS);
                            String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                            // error handling
                            if (!doctorCode.equals("Y")){
                                doctorCode = "N";
                            }
                            doctorCode = truncAppendString(doctorCode, 1, fixLength);
                            row.addElement(doctorCode);
                            String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                            // pad non-empty school codes with leading zeros
                            if (!schS.equals("")){
                                if (schS.length()<3){  // correct to three-digit count
                                    do {
                                        schS = "0"+schS;
                                    } while (schS.length() < 3);
                                }
                            }

                            row.addElement(schS); // school code (numeric)
                            row.addElement(currFullSubNameS);
                            String subFundSource = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));

                            subFundSource = truncAppendString(subFundSource,2, fixLength);

                            row.addElement(subFundSource);


                            exportData.addRow(row);
                        } // if !errored record

                    }
                }
             }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()",
                    "Error trying to build the Methods export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", e.getMessage(), e.getStackTrace());
        }

        // The totals are set again because the values put earlier were placeholders. printParams
        // is merged afterwards, so any of its keys with the same name replace these totals.
        try {
            // package up the totals
            ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
            ResultsMap.put("ErrorFound", "" + ttlErrorsI);
            ResultsMap.put("SumDays", "" + daysHashF);
            ResultsMap.put("SumHours", "" + hoursHashF);

            // get additional details for result printing
            HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
            ResultsMap.putAll(printParams);

            // create the return PamsData that contains the data needed for the page
            Vector row = new Vector();

            // The element order must follow the Headers vector: totals, error records, export
            // data, then order and length.
            row.addElement(ResultsMap);

            row.addElement(packageErrorRecordsPD(ErrorRecordsPD, sa));
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);
            result.addRow(row);
        }catch (Exception e){
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()",
                    "Error packaging the results of the Methods data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMethodsExportData()", e.getMessage(), e.getStackTrace());

        }
        return result;

    }
}
