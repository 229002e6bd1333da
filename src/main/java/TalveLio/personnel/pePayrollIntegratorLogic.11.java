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

/***
 * This class contains the business logic for building the export data
 * for various vendors to import payroll data such as attendance records.
 */
public class pePayrollIntegratorLogic {

    /**
     * Builds a one-row PamsData holding totals, error records, export rows and column sizes from
     * the attendance rows. If packaging fails, the result has its header but no row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static PamsData buildMunisExportData(
            PCLDataLink dlink,
            PamsData AttndPD,
            HashMap CodeMap,
            HashMap param,
            secAdd sa) {

        PamsData result = new PamsData();
        // The order must match the row built at the end: results map, packaged error records,
        // export data, order/length data.
        Vector Headers = new Vector();
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);

        // Declare and set header for attendance output PamsData
        PamsData exportData = new PamsData();
        // This column order must match the order in which row1 elements are added below, since
        // rows are positional.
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
        exportHeaders.addElement("etsubfundsource7");
        exportData.set_HEADER(exportHeaders);   // set the header for the exportData

        // declare field length PamsData
        PamsData OrderAndLengthPD = new PamsData();

        // declare new HashMap to hold results of processing...
        HashMap ResultsMap = new HashMap();

        // default variables
        int ttlTransactionsI = AttndPD.getRowCount();
        // These placeholders are overwritten with final values after processing, even when the
        // loop ended early.
        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        float ttlDollarAmtF = 0;

        // declare and set header for error output PamsData
        PamsData ErrorRecordsPD = new PamsData();
        // This column order must match the order of singleRowV elements in both the normal and the
        // catch path; the last column, ErrorCode, gets the row's ErrorS text.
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

        // An exception in this block, e.g. Float.parseFloat on non-numeric etdays or ethrs, ends
        // the loop early. Rows and sums collected up to that point stay, and the results are still
        // packaged below.
        try {

            //declare variables for output string length
            int errNameLengthI = 20;

            boolean usingHRBool = true;

            // declare and set format of input date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // this is the input date format

            // declare and set format of output date...
            SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");   // this is the output date format

            // grab and scrub various user input parameters...
            String districtS = StringUtil.scrub((String) param.get("District"));
            String schoolS = StringUtil.scrub((String) param.get("School"));
            Date StartDate = (Date) param.get("StartDate");

            // A missing start or end date falls back to the current date.
            if (StartDate == null) {
                StartDate = new Date();
            }
            Date EndDate = (Date) param.get("EndDate");
            if (EndDate == null) {
                EndDate = new Date();
            }
            String sDateS = sdf.format(StartDate);    // start date of time period...
            String eDateS = sdf.format(EndDate);      // end date of time period...

            // set up boolean for add'l audit rules (date range and sub fund source)
            boolean AuditDateRangeB = false;
            boolean AuditSubFundSourceR = false;
            boolean PartialHideSSN = false;

            // Only the exact value "true" turns an audit option on. Any other value leaves it off.
            String testAuditDateRange = StringUtil.scrub((String) param.get("AuditDateRange"));
            if (testAuditDateRange.equals("true")) {
                AuditDateRangeB = true;
            }
            String testAuditSubFundSource = StringUtil.scrub((String) param.get("AuditSubFundSource"));
            if (testAuditSubFundSource.equals("true")) {
                AuditSubFundSourceR = true;
            }

            String testPartialHideSSN = StringUtil.scrub((String) param.get("PartialHideSSN"));
            if (testPartialHideSSN.equals("true")) {
                PartialHideSSN = true;
            }

            // determine whether fixed length fields are needed
            boolean fixLength = true;

            String DesotoDistNumS = "016";
            String StMartinDistNumS = "050";
            String WebSterDistNumS = "060";

            String LincolnDistNum1S = "031";

            // Names and sizes pair up by index, so both arrays must stay the same length. SSN
            // columns are 11 wide for 9 digits plus two dashes (XXX-XX-XXXX), and etsdate is 10
            // wide for MM/dd/yyyy.
            String[] columnNames = {
                "etteassn", "etschool", "etrcode", "etsdate", "etdays",
                "etsubssn", "etsubfundsource7"
            };

            int[] columnSizes = {
                11, 3, 3, 10, 5,
                11, 2
            };

            // fill vectors to represent header and row length pairs...
            Vector testHeaderV = new Vector();     //get every column's header...
            Vector testSizeRowV = new Vector();    //get every column's length...

            for (int i = 0; i < columnNames.length; i++) {  //fill Vectors
                testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
                testSizeRowV.addElement(columnSizes[i]);
            }

            //set the header and add row to OrderAndLengthPD...
            OrderAndLengthPD.set_HEADER(testHeaderV);
            // A single row of widths, aligned with testHeaderV.
            OrderAndLengthPD.addRow(testSizeRowV);   //add row

            // now create vector to hold unique recnum (main staff list)
            Vector recnumVector = new Vector(); //holds unique recnum id from main staff list

            // set default values (error flags)...
            boolean subErrorB = false;
            boolean staffErrorB = false;
            boolean typecodeErrB = false;
            boolean classcodeErrB = false;

            int recCntrI = 0;   // keeps track of incoming record number

            // initialize further variables (strings and floats) for later use...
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
            boolean dupRecB = false;      // duplicate ssn/date/etc...possibly
            boolean daysHrsB = false;     // days and hours don't match up
            boolean dateRangeB = false;   // days and date range don't match up
            boolean backupB = false;      // back up book flag
            boolean missSubFundSrcErrB = false;    // make sure each sub transaction has a fund source
            boolean multiDayRecsB = false;  // flag multiple days on a single record

            String getSubInfoQuery = "";
            String getStaffInfoQuery = "";
            String pinforecnumS = "";
            String minuteS = "";
            ResultSet transSubRS = null;
            int testEmpClassI = 0;
            int testEmpEdLevI = 0;

            // hours per day used to convert hours to days
            String HoursPerDayS = "8.0";

            // first() only tests for a non-empty input. beforeFirst() then rewinds so the next()
            // loop starts at row one. Empty input gives no rows and zero sums.
            if (AttndPD.first()) {
                AttndPD.beforeFirst();
                while (AttndPD.next()) {
                    recCntrI++;   // increase recCntr for counting error messages

                    // set default values for error flags (change to true if error exists)..
                    dupRecB = false;
                    multiDayRecsB = false;
                    daysHrsB = false;
                    dateRangeB = false;
                    subErrorB = false;
                    staffErrorB = false;
                    typecodeErrB = false;
                    classcodeErrB = false;
                    missSubFundSrcErrB = false;

                    // initialize days and hours back to 0...
                    ttlDaysF = 0;
                    ttlHoursF = 0;

                    // set up errorsfound string...
                    errsFoundS = "";

                    // grab various staff fields...
                    String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String currStaffSsnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                    String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);

                    // substring throws when the name is shorter than 20, and the empty catch then
                    // leaves it unchanged. The result is at most 20 characters.
                    try {
                        currFullStaffNameS = currFullStaffNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }

                    // Scrubbed again because the cut can leave a trailing space.
                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));
                    String etsdateS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    String etedateS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    String schnumS = StringUtil.scrub(AttndPD.getString("etschool"));
                    String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);

                    // Same 20-character limit as the staff name.
                    try {
                        currFullSubNameS = currFullSubNameS.substring(0, errNameLengthI);
                    } catch (Exception e) {
                    }

                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);

                    // grab days and hours (blank fields count as 0.0)
                    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    currDaysF = Float.parseFloat(tempFloatS);
                    String currDaysS = "" + currDaysF;
                    ttlDaysF = currDaysF;  // start recording days and hours
                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    currHoursF = Float.parseFloat(tempFloatS);
                    String currHoursS = "" + currHoursF;
                    ttlHoursF = currHoursF;  // start recording total hours

                    String empTypeCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));

                    // grab the employee class code...
                    String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));

                    // strip leading characters until the class code is at most two digits
                    if (empClassCodeS.length() > 2) {
                        do {
                            empClassCodeS = empClassCodeS.substring(1, empClassCodeS.length()).trim();
                        } while (empClassCodeS.length() > 2);
                    }

                    // make sure emp class code is two digits
                    if (empClassCodeS.length() < 2) {
                        do {
                            empClassCodeS = "0" + empClassCodeS;
                        } while (empClassCodeS.length() < 2);
                    }

                    // grab error flags for each row
                    String tempStaffCheckS = StringUtil.scrub(AttndPD.getString("staffErrorB"));
                    if (tempStaffCheckS.equals("true")) {
                        staffErrorB = true;
                    }
                    String tempDaysHoursCheckS = StringUtil.scrub(AttndPD.getString("daysHrsB"));
                    if (tempDaysHoursCheckS.equals("true")) {
                        daysHrsB = true;
                    }
                    String tempSubCheckS = StringUtil.scrub(AttndPD.getString("subErrorB"));
                    if (tempSubCheckS.equals("true")) {
                        subErrorB = true;
                    }
                    String tempDupCheckS = StringUtil.scrub(AttndPD.getString("dupRecB"));
                    if (tempDupCheckS.equals("true")) {
                        dupRecB = true;
                    }
                    String tempMultiRecsCheckS = StringUtil.scrub(AttndPD.getString("multiDayRecsB"));
                    if (tempMultiRecsCheckS.equals("true")) {
                        multiDayRecsB = true;
                    }
                    String tempDaysVsDateS = StringUtil.scrub(AttndPD.getString("dateRangeB"));
                    if (tempDaysVsDateS.equals("true")) {
                        dateRangeB = true;
                    }
                    String tempSubFundCheckS = StringUtil.scrub(AttndPD.getString("missSubFundSrcErrB"));
                    if (tempSubFundCheckS.equals("true")) {
                        missSubFundSrcErrB = true;
                    }

                    // skip records whose recnum was already processed
                    String s = StringUtil.scrub(AttndPD.getString("recnum"));

                    if (recnumVector.contains(s)) {
                        continue;
                    }

                    // add recnum to vector
                    recnumVector.addElement(s);

                    errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));

                    // record the row as an error if any error flag is set
                    if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || missSubFundSrcErrB || multiDayRecsB) {

                        // save various fields of staff...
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

                            // mask the first five characters of the SSNs
                            if (PartialHideSSN) {
                                if (errssnS.length() > 7) {
                                    errssnS = "XXXXX" + errssnS.substring(5);
                                }
                                if (errSubSsnS.length() > 7) {
                                    errSubSsnS = "XXXXX" + errSubSsnS.substring(5);
                                }
                            }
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
                            ErrorRecordsPD.addRow(singleRowV);

                            ttlErrorsI++;

                        } catch (Exception storeintegerrvals) {
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());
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
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "Error: " + singleRowV);
                            ErrorRecordsPD.addRow(singleRowV);
                            ttlErrorsI++;

                        }
                    }

                    // only export records without blocking errors
                    if (!daysHrsB && !subErrorB && !dupRecB && !staffErrorB) {

                        // calc running total of days and save for later hashmap
                        daysHashF = daysHashF + ttlDaysF;
                        hoursHashF = hoursHashF + ttlHoursF;

                        Vector row1 = new Vector();

                        // format SSN as XXX-XX-XXXX
                        String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                        staffSSN = truncAppendString(staffSSN, 9, fixLength);
                        // Dashes are inserted only when the value is exactly 9 characters after
                        // truncAppendString, e.g. "123456789" becomes "123-45-6789"; any other
                        // length is exported as it is.
                        if (staffSSN.length() == 9) {
                            try {
                                staffSSN = staffSSN.substring(0, 3) + "-" + staffSSN.substring(3, 5) + "-" + staffSSN.substring(5);
                            } catch (Exception formatssn) {
                                miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", formatssn.getLocalizedMessage(), formatssn.getStackTrace());
                            }
                        }

                        // map the attendance code to the export code
                        String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                        // The export code is looked up in CodeMap by the scrubbed attendance code.
                        String testCode = StringUtil.scrub((String) CodeMap.get(AttendanceCodeS));
                        testCode = truncAppendString(testCode, 3, fixLength);

                        row1.addElement(staffSSN);
                        row1.addElement(currFullStaffNameS);
                        row1.addElement(testCode);

                        // Converts yyyy-MM-dd input dates to MM/dd/yyyy, the 10-character width
                        // set in columnSizes.
                        row1.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etsdate")), sdf, newFormat, sa));
                        row1.addElement(convertDateFormats(StringUtil.scrub(AttndPD.getString("etedate")), sdf, newFormat, sa));

                        // convert hours to days when no days were entered
                        if (ttlDaysF == 0) {
                            float usersHrsInDayF = Float.valueOf(HoursPerDayS).floatValue();
                            float convertedDaysF = ttlHoursF / usersHrsInDayF;
                            myOutputDayS = formatDaysForOutput(convertedDaysF, 6, sa);
                        } else {
                            myOutputDayS = formatDaysForOutput(ttlDaysF, 6, sa);
                        }

                        row1.addElement(StringUtil.scrub(myOutputDayS));
                        // Hours go through the same formatter as days.
                        row1.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF, 6, sa)));

                        //add substitute fields
                        String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                        subSSN = truncAppendString(subSSN, 9, fixLength);
                        // Same dash formatting as the staff SSN.
                        if (subSSN.length() == 9) {
                            try {
                                subSSN = subSSN.substring(0, 3) + "-" + subSSN.substring(3, 5) + "-" + subSSN.substring(5);
                            } catch (Exception formatssn) {
                                miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", formatssn.getLocalizedMessage(), formatssn.getStackTrace());
                            }
                        }
                        row1.addElement(subSSN);

                        // minutes
                        row1.addElement(minuteS);

                        // doctor's note as a Y/N flag
                        String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                        // Anything other than exactly "Y", including blank or lowercase, is
                        // exported as "N".
                        if (!doctorCode.equals("Y")) {
                            doctorCode = "N";
                        }
                        doctorCode = truncAppendString(doctorCode, 1, fixLength);
                        row1.addElement(doctorCode);

                        // add school number, zero-padded to three digits
                        String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                        // Pads to three digits, e.g. "7" becomes "007". A blank school stays blank
                        // and longer values are left as they are.
                        if (!schS.equals("") && schS.length() < 3) {
                            do {
                                schS = "0" + schS;
                            } while (schS.length() < 3);
                        }
                        row1.addElement(schS);

                        // add sub name
                        row1.addElement(currFullSubNameS);

                        // add substitute fund source
                        String subFundSource = StringUtil.scrub(AttndPD.getString("etsubfundsource7"));
                        subFundSource = truncAppendString(subFundSource, 2, fixLength);
                        row1.addElement(subFundSource);

                        //add row of values to PamsData...
                        exportData.addRow(row1);
                    }
                }
            }

        } catch (Exception e) {
            // Only logged; the partial results are still returned.
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "Error trying to build the Munis export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", e.getMessage(), e.getStackTrace());
        }

        // save results of all processing to Hashmap...

        try {
            // RecordsProcessed is the input row count, not the number of rows exported.
            ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
            ResultsMap.put("ErrorFound", "" + ttlErrorsI);
            ResultsMap.put("SumDays", "" + daysHashF);
            ResultsMap.put("SumHours", "" + hoursHashF);

            // Get and add the parameters for reports formatting.
            HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
            // putAll runs after the counts, so a print parameter with the same key replaces that
            // count.
            ResultsMap.putAll(printParams);

            // add to Vector
            Vector row = new Vector();
            row.addElement(ResultsMap);

            row.addElement(packageErrorRecordsPD(ErrorRecordsPD, sa));
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);

            // add to result
            result.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", "Error packaging the results of the Munis data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildMunisExportData()", e.getMessage(), e.getStackTrace());
        }

        return result;

    }   //end buildMunisExportData method

}
