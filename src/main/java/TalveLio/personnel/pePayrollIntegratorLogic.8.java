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
     * Builds a one-row result whose four cells are the totals map, the error records, the export
     * rows and the column order/length spec. Failures are logged rather than thrown, so a result
     * is always returned. If packaging fails it has a header but no row.
     */
    private static PamsData buildSoftwareServicesExportData(
            PCLDataLink dlink, PamsData AttndPD, HashMap CodeMap, HashMap param, secAdd sa) {
        PamsData result = new PamsData();


        //build header for results
        Vector Headers = new Vector();
        // These names must stay in the same order as the cells added to the result row near the
        // end.
        Headers.addElement("TotalsHashMap");
        Headers.addElement("ErrorRecords");
        Headers.addElement("exportData");
        Headers.addElement("OrderAndLengthPD");
        result.set_HEADER(Headers);

        //build exportData object header vector
        PamsData exportData = new PamsData();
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
        exportHeaders.addElement("esempcode");
        exportHeaders.addElement("esempclass");
        exportHeaders.addElement("comments");
        exportData.set_HEADER(exportHeaders);

        PamsData OrderAndLengthPD = new PamsData();


        HashMap ResultsMap = new HashMap();
        // This counts every input row, including duplicates that are skipped and rows that end up
        // in the error table.
        int ttlTransactionsI = AttndPD.getRowCount();
        ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
        ResultsMap.put("ErrorFound", "");
        int ttlErrorsI = 0;
        ResultsMap.put("SumDays", "");
        ResultsMap.put("SumHours", "");
        float daysHashF = 0;
        float hoursHashF = 0;
        float ttlDollarAmtF = 0;

        PamsData ErrorRecordsPD = new PamsData();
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
            String Dsub = StringUtil.scrub((String)param.get("District"));
            String Ssub = StringUtil.scrub((String)param.get("School"));
            Date StartDate = (Date) param.get("StartDate");
            // Missing dates default to the current date.
            if (StartDate == null) {
                StartDate = new Date();
            }
            Date EndDate = (Date) param.get("EndDate");
            if (EndDate == null) {
                EndDate = new Date();
            }
            String StartDateS = sdf.format( StartDate );
            String EndDateS = sdf.format( EndDate );

            boolean AuditDateRangeB = false;
            boolean AuditSubFundSourceR = false;
            boolean PartialHideSSN = false;
            String testAuditDateRange = StringUtil.scrub((String)param.get("AuditDateRange"));
            // Each option is switched on only by the exact text "true", so any other value leaves
            // it off.
            if(testAuditDateRange.equals("true")){
                AuditDateRangeB = true;
            }
            String testAuditSubFundSource = StringUtil.scrub((String)param.get("AuditSubFundSource"));
            if(testAuditSubFundSource.equals("true")){
                AuditSubFundSourceR = true;
            }
            String testPartialHideSSN = StringUtil.scrub((String)param.get("PartialHideSSN"));
            if(testPartialHideSSN.equals("true")){
                PartialHideSSN = true;
            }

            boolean fixLength = true;
            String DesotoDistNumS = "016";
            String StMartinDistNumS = "050";
            String WebSterDistNumS = "060";
            String LincolnDistNum1S = "031";

            // columnNames and columnSizes are parallel arrays paired by index, so they must keep
            // the same length and order. The widths add up to 57.
            String[] columnNames = {
                "etschool",
                "etteassn",
                "etsdate",
                "etrcode",
                "etdays",
                "comments",
                "etsubssn",
                "esempcode",
                "esempclass"
            };
            int[] columnSizes = {
                3,
                9,
                6,
                2,
                5,
                20,
                9,
                1,
                2
            };

            Vector testHeaderV = new Vector();
            Vector testSizeRowV = new Vector();

            for (int i = 0; i < columnNames.length; i++) {
                testHeaderV.addElement(StringUtil.scrub(columnNames[i]));
                testSizeRowV.addElement(columnSizes[i]);
            }

            // The spec is a single row of widths under a header of column names.
            OrderAndLengthPD.set_HEADER(testHeaderV);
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
            String HoursPerDayS = "8.0";

            // first() tells whether there are any rows, and beforeFirst() rewinds so the loop's
            // next() starts on the first row. With no rows the totals stay zero and both tables
            // stay empty.
            if (AttndPD.first()) {
                AttndPD.beforeFirst();

                while (AttndPD.next()) {
                    recCntrI++;


                    //set error B values back to false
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
                    errsFoundS = "";

                    String currStaffIdS = StringUtil.scrub(AttndPD.getString("etstaffid"));
                    String ssnS = StringUtil.scrub(AttndPD.getString("etteassn"));
                    String currLnameS = StringUtil.scrub(AttndPD.getString("etlname"));
                    String currFnameS = StringUtil.scrub(AttndPD.getString("etfname"));
                    String currFullStaffNameS = StringUtil.scrub(currLnameS + " " + currFnameS);
                    try {
                        // substring throws when the name is shorter than errNameLengthI. The empty
                        // catch leaves short names whole, so names longer than 20 characters are
                        // cut to 20.
                        currFullStaffNameS = currFullStaffNameS.substring(0, errNameLengthI);
                    } catch (Exception currstaffnametruncate) {
                    }
                    currFullStaffNameS = StringUtil.scrub(currFullStaffNameS);
                    minuteS = StringUtil.scrub(AttndPD.getString("minutes"));

                    String currSreportS = StringUtil.scrub(AttndPD.getString("etsdate"));
                    String currEreportS = StringUtil.scrub(AttndPD.getString("etedate"));
                    String currRcodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                    String currSubIdS = StringUtil.scrub(AttndPD.getString("etsubid"));
                    String currschS = StringUtil.scrub(AttndPD.getString("etschool"));
                    String currSubSsnS = StringUtil.scrub(AttndPD.getString("etsubssn"));
                    String currSubLnameS = StringUtil.scrub(AttndPD.getString("etsublname"));
                    String currSubFnameS = StringUtil.scrub(AttndPD.getString("etsubfname"));
                    String currFullSubNameS = StringUtil.scrub(currSubLnameS + " " + currSubFnameS);
                    try {
                        currFullSubNameS = currFullSubNameS.substring(0, errNameLengthI);
                    } catch (Exception currsubnametruncate) {
                    }
                    currFullSubNameS = StringUtil.scrub(currFullSubNameS);

                    String tempFloatS = StringUtil.scrub(AttndPD.getString("etdays"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    // A days or hours value that is not numeric makes parseFloat throw. That jumps
                    // to the outer catch and stops processing every remaining row. The totals and
                    // tables built so far are still packaged below.
                    currDaysF = Float.parseFloat(tempFloatS);
                    String currDaysS = "" + currDaysF;
                    ttlDaysF = currDaysF;

                    tempFloatS = StringUtil.scrub(AttndPD.getString("ethrs"));
                    if (tempFloatS.equals("")) {
                        tempFloatS = "0.0";
                    }
                    currHoursF = Float.parseFloat(tempFloatS);
                    String currHoursS = "" + currHoursF;
                    ttlHoursF = currHoursF;

                    String empTypeCodeS = StringUtil.scrub(AttndPD.getString("etchar2"));
                    String empClassCodeS = StringUtil.scrub(AttndPD.getString("etchar3"));

                    // Blank codes default to X and 00 before the length rules run.
                    if (empTypeCodeS.equals("")) {
                        empTypeCodeS = "X";
                    }
                    if (empClassCodeS.equals("")) {
                        empClassCodeS = "00";
                    }

                    // The class code is forced to exactly two characters. Leading characters are
                    // dropped and the rest trimmed until two remain, so 1234 becomes 34. The
                    // padding step below then restores two characters if trimming left fewer.
                    if (empClassCodeS.length() > 2) {
                        do {
                            empClassCodeS = empClassCodeS.substring(1, empClassCodeS.length()).trim();
                        } while (empClassCodeS.length() > 2);
                    }

                    // Short codes are left-padded with zeros, so 5 becomes 05.
                    if (empClassCodeS.length() < 2) {
                        do {
                            empClassCodeS = "" + "0" + empClassCodeS;
                        } while (empClassCodeS.length() < 2);
                    }


                    //read the error flags set on the attendance record
                    errsFoundS = "";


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

                    String tempTypeTestS = StringUtil.scrub(AttndPD.getString("typecodeErrB"));
                    if (tempTypeTestS.equals("true")) {
                        typecodeErrB = true;
                    }

                    String tempClassTestS = StringUtil.scrub(AttndPD.getString("classcodeErrB"));
                    if (tempClassTestS.equals("true")) {
                        classcodeErrB = true;
                    }
                    // Rows are de-duplicated by recnum, and the first occurrence wins. A later row
                    // with a recnum already seen is skipped before the error table, the export and
                    // the totals. It is still counted in RecordsProcessed and recCntrI.
                    String s = StringUtil.scrub(AttndPD.getString("recnum"));
                    if (recnumVector.contains(s)) {
                        continue;
                    }
                    recnumVector.addElement(s);
                    errsFoundS = StringUtil.scrub(AttndPD.getString("ErrorS"));
                    // Any flag puts the row in the error table. Whether it is also exported is
                    // decided separately below.
                    if (daysHrsB || dateRangeB || subErrorB || dupRecB || staffErrorB || typecodeErrB || classcodeErrB || multiDayRecsB) {

                        //this is an error, store it in the error table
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

                            // Masking covers only the error table and replaces the first five
                            // characters, so 123456789 becomes XXXXX6789. Values of 7 characters
                            // or fewer are left as they are. The export rows below take etteassn
                            // and etsubssn straight from the record.
                            if (PartialHideSSN) {
                                if (errssnS.length() > 7) {
                                    errssnS = "XXXXX" + errssnS.substring(5);
                                }
                                if (errSubSsnS.length() > 7) {
                                    errSubSsnS = "XXXXX" + errSubSsnS.substring(5);
                                }
                            }

                            // Cell order must match ErrorRecordsHeaderV. Reason holds etrcode, and
                            // the last cell, ErrorCode, holds the record's ErrorS text.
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
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "in 'pePayrollIntegratorLogic.java', exception storeintegerrvals is:  " + storeintegerrvals.toString());
                            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", storeintegerrvals.getLocalizedMessage(), storeintegerrvals.getStackTrace());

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
                            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "Error: " + singleRowV);

                            ErrorRecordsPD.addRow(singleRowV);

                            ttlErrorsI++;
                        }
                    }

                    // Only these four flags keep a row out of the export. A row flagged only by
                    // dateRangeB, typecodeErrB, classcodeErrB or multiDayRecsB goes into the error
                    // table and is still exported and counted in the day and hour totals.
                    if (!daysHrsB) {
                        if (!subErrorB) {
                            if (!dupRecB) {
                                if (!staffErrorB) {

                                    // The hash totals include only rows that pass the export
                                    // checks, and use the raw days and hours read from the record.
                                    daysHashF += ttlDaysF;
                                    hoursHashF += ttlHoursF;

                                    // Cells must be added in exactly the order of exportHeaders:
                                    // ssn, name, code, dates, days, hours, sub ssn, minute,
                                    // doctor, school, sub name, type, class, comments.
                                    Vector row = new Vector();

                                    String staffSSN = StringUtil.scrub(AttndPD.getString("etteassn"));
                                    staffSSN = truncAppendString(staffSSN, 9, fixLength);
                                    row.addElement(staffSSN);
                                    row.addElement(currFullStaffNameS);

                                    String AttendanceCodeS = StringUtil.scrub(AttndPD.getString("etrcode"));
                                    // An attendance code is written only if CodeMap maps it to a
                                    // non-blank value. The original code is written, not the
                                    // mapped value, with 23 rewritten as 06. Any other code
                                    // becomes a single space.
                                    String testCode = (String)CodeMap.get(AttendanceCodeS);
                                    testCode = StringUtil.scrub(testCode);
                                    if(!testCode.equals("") && !AttendanceCodeS.equals("")){
                                        if(AttendanceCodeS.equals("23")){
                                            AttendanceCodeS = "06";
                                        }
                                        row.addElement(AttendanceCodeS);
                                    } else {
                                        row.addElement(" ");
                                    }



                                    row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etsdate")),sa));
                                    row.addElement(convertDateMMDDYY(StringUtil.scrub(AttndPD.getString("etedate")), sa));
                                    // When days is zero, days are derived from hours at
                                    // HoursPerDayS hours per day, so 4 hours gives 0.5 days.
                                    // daysHashF has already added the raw zero, so the derived
                                    // days are not in SumDays.
                                    if(ttlDaysF == 0){
                                        float usersHrsInDayF = Float.valueOf(HoursPerDayS);
                                        float convertedDaysF = ttlHoursF / usersHrsInDayF;
                                        myOutputDayS = formatDaysForOutput(convertedDaysF, 6, sa);
                                        row.addElement(StringUtil.scrub(myOutputDayS));
                                    } else {
                                        row.addElement(StringUtil.scrub(formatDaysForOutput(ttlDaysF, 6, sa)));
                                    }
                                    row.addElement(StringUtil.scrub(formatDaysForOutput(ttlHoursF, 6, sa)));

                                    String subSSN = StringUtil.scrub(AttndPD.getString("etsubssn"));
                                    subSSN = truncAppendString(subSSN, 9, fixLength);
                                    row.addElement(subSSN);

                                    row.addElement(minuteS);

                                    String doctorCode = StringUtil.scrub(AttndPD.getString("etdoctor"));
                                    // Any doctor value other than Y is written as N.
                                    if(!doctorCode.equals("Y")){
                                        doctorCode = "N";
                                    }
                                    doctorCode = truncAppendString(doctorCode, 1, fixLength);
                                    row.addElement(doctorCode);


                                    // A non-blank school number is left-padded to three digits, so
                                    // 7 becomes 007. A blank school stays blank.
                                    String schS = StringUtil.scrub(AttndPD.getString("etschool"));
                                    if(!schS.equals("")){
                                        if(schS.length() < 3){
                                            do {
                                            schS = "0" + schS;
                                            } while(schS.length() < 3);
                                        }
                                    }
                                    row.addElement(schS);

                                    row.addElement(currFullSubNameS);
                                    row.addElement(empTypeCodeS);
                                    row.addElement(empClassCodeS);

                                    // The "unknown" placeholders apply only to the comments field.
                                    // The staff and sub name cells were built earlier and keep
                                    // their blanks.
                                    if(currLnameS.equals("")){
                                        currLnameS = "unknown";
                                    }
                                    if(currFnameS.equals("")){
                                        currFnameS = "unknown";
                                    }
                                    if(currSubLnameS.equals("")){
                                        currSubLnameS = "unknown";
                                    }
                                    if(currSubFnameS.equals("")){
                                        currSubFnameS = "unknown";
                                    }

                                    // Produces text like "Last, First,SubLast, SubFirst", with no
                                    // space after the second comma.
                                    String comments = currLnameS + ", " + currFnameS + "," + currSubLnameS + ", " + currSubFnameS;
                                    row.addElement(comments);

                                    exportData.addRow(row);
                                }
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "Error trying to build the Software Services export data.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", e.getMessage(), e.getStackTrace());
        }

        // This runs even if the row loop failed, so whatever totals were reached are still
        // reported. The placeholders set at the top are overwritten here with the final counts.
        try {
            ResultsMap.put("RecordsProcessed", "" + ttlTransactionsI);
            ResultsMap.put("ErrorFound", "" + ttlErrorsI);
            ResultsMap.put("SumDays", "" + daysHashF);
            ResultsMap.put("SumHours", "" + hoursHashF);
            HashMap printParams = buildParametersForResultPrinting(dlink, param, sa);
            // The print parameters are merged into the same map, so a key they share with the
            // totals overwrites the total.
            ResultsMap.putAll(printParams);

            Vector row = new Vector();
            row.addElement(ResultsMap);
            row.addElement(packageErrorRecordsPD(ErrorRecordsPD, sa));
            row.addElement(exportData);
            row.addElement(OrderAndLengthPD);
            result.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", "Error packaging the results of the Software Services data build.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.buildSoftwareServicesExportData()", e.getMessage(), e.getStackTrace());
        }
        return result;
    }

}
