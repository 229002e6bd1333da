package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class EmpSubPostLogic {

    /**
     * This method is used to check and verify that the passed in date is a
     * valid instructional day on the calendar.  It will verify
     * that the current day falls within the start and end date of the
     * school's calendar.
     * @param dlink PCLDataLink
     * @param checkDate Date
     * @param schoolNumber String
     * @param schoolDistrict String
     * @param schoolYear String
     * @param sa secAdd
     * @return Returns an integer where 0 = not found/not valid, 1 = instructional day,
     *         2 = Saturday without a calendar weekend entry, and 3 = Sunday
     */
    public static int CheckStaffInstructionalDay(PCLDataLink dlink, Date checkDate, String schoolNumber, String schoolDistrict, String schoolYear, secAdd sa) {
        int instDay = 0;
        SimpleDateFormat calsdf = new SimpleDateFormat("MM/dd/yyyy");
        String testD = calsdf.format(checkDate);
        checkDate = new java.util.Date(testD);
        //dates before May 31st of the year given by the first two digits of the school year are not valid.
        String calEndDateStr = "05/31/20"+schoolYear.substring(0,2);
        Date calEndDate = null;
        try {
            calEndDate = calsdf.parse(calEndDateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (checkDate.before(calEndDate)) {
            return 0;
        }
        String calQuery = "SELECT cltype, clstart, clend FROM calendar WHERE clschool = '"+schoolNumber+"' AND "+
                          "cldistrict = '"+schoolDistrict+"' AND clyear = '"+schoolYear+"' AND cltype = '30' AND "+
                          "clstart <= '"+testD+"' AND clend >= '"+testD+"' and "+
                          "clstart >= (select distinct clstart from calendar where clyear='"+schoolYear+"' and clschool='"+schoolNumber+"' "+
                          "and cldistrict = '"+schoolDistrict+"' and cltype='10' limit 1) ";
        Date startDate = null;
        Date endDate = null;
        try {
            ResultSet calrs = dlink.executeQuery(calQuery, false);
            calrs.first();
            int rows = calrs.getRow();
            if (rows == 0) {
                calQuery = "SELECT cltype, clstart, clend FROM calendar WHERE (clschool IS NULL OR clschool = '700') "+
                           "AND cldistrict = '"+schoolDistrict+"' AND clyear = '"+schoolYear+"' "+
                           "AND cltype = '30' AND clstart <= '"+testD+"' AND clend >= '"+testD+"' "+
                           "and clstart >= (select distinct clstart from calendar where clyear='"+schoolYear+"' and clschool='700' "+
                           "and cldistrict = '"+schoolDistrict+"' and cltype='10' limit 1)";
                calrs = dlink.executeQuery(calQuery, false);
                if (calrs.first()) {
                    rows = calrs.getRow();
                }
            }
            if (rows > 0) {
                instDay = 1;
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.CheckStaffInstructionalDay()",
                            "Error "+e.getMessage()+" while running the calendar query.");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.CheckStaffInstructionalDay()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        // Determine if day is Sat or Sun. If it is, check for calendar weekend.
        SimpleDateFormat newformat = new SimpleDateFormat("E");
        String dow = newformat.format(checkDate);

        if (dow.equals("Sat")) {
            calQuery = "SELECT cltype, clstart, clend FROM calendar WHERE clschool = '"+schoolNumber+"' "+
                       "AND cldistrict = '"+schoolDistrict+"' AND clyear = '"+schoolYear+"' "+
                       "AND cltype = '60' AND clend = '"+testD+"'";
            try {
                ResultSet calrs = dlink.executeQuery(calQuery, false);
                calrs.first();
                int rows = calrs.getRow();
                if (rows == 0) { //try to get District calendar days for if school doesn't have the days populated.
                    calQuery = "select cltype, clstart, clend from calendar where clyear = '"+schoolYear+"' and "+
                               "(clschool is null or clschool = '700') and cltype = '60' and "+
                               "cldistrict = '"+schoolDistrict+"' and clend = '"+testD+"'";
                    calrs = dlink.executeQuery(calQuery, false);
                    if (calrs.first()) {
                        rows = calrs.getRow();
                    }
                }
                if (rows > 0) { //this is set to '0' so that we do not allow Assignments for Weekend/Calendar day.
                    instDay = 0;
                } else {
                    instDay = 2;
                }
            } catch (Exception e) {
                instDay = 2;
                miscLogFile.log(sa.getUserName(),
                                "EmpSubPostLogic.CheckStaffInstructionalDay()",
                                "Error "+e.getMessage()+" while running the calendar query.");
                miscLogFile.logStackTrace(sa.getUserName(),
                                          "EmpSubPostLogic.CheckStaffInstructionalDay()",
                                          e.getMessage(),
                                          e.getStackTrace());
            }

        }
        if (dow.equals("Sun")) {
            instDay = 3;
        }

        return instDay;
    }

    /**
     * This method is used to delete a Personnel record data from the backend database.  It determines the
     * area that is being delete from based upon a few params.
     * @param con Connection
     * @param params HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData DeleteRecord(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            if (params.containsKey("DeleteAtndRec")) {
                result = deleteStaffAttendanceRecord(con, params, sa);
            } else if (params.containsKey("deletePayPeriod")) {
                result = deletePayPeriod(con, params, sa);
            } else if (params.containsKey("deleteDistrictPolicy")) {
                result = deleteDistrictPolicyData(con, params, sa);
            } else if (params.containsKey("deleteAttndanceCode")) {
                result = deleteAttendanceCode(con, params, sa);
            }
        } else {
            String message = "Warning - You do not have RW or RO permissions."+
                             "<BR> Permissions: "+permissions;
            Vector head = new Vector();
            head.addElement("result");
            head.addElement("PermMessage");
            Vector data = new Vector();
            Vector row = new Vector();
            row.addElement("failed");
            row.addElement(message);
            data.addElement(row.clone());
            result.set_HEADER(head);
            result.set_ROWS(data);
        }
        return result;
    }

    /**
     * This method is used to build the Pay Period Dialog data.
     * <p>The PamsData object returned will contain the following column header values:<br>
     * 0 - "reasonCode" - String array <br>1 - "subFundCode" - String array<br>
     * 2 - "empTypeCodeList" - String array <br>3 - "empClassCodeList" - String array <br>
     * 4 - "TypePickList" - PamsData Object<br>5 - "ClassPickList" - PamsData Object<br>
     * 6 - "payPeriods" - PamsData Object</p>
     * @param con Connection
     * @param params HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData buildPayPeriodList(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        Vector headResult = new Vector();
        headResult.addElement("reasonCode");
        headResult.addElement("subFundCode");
        headResult.addElement("empTypeCodeList");
        headResult.addElement("empClassCodeList");
        headResult.addElement("TypePickList");
        headResult.addElement("ClassPickList");
        headResult.addElement("payPeriods");
        result.set_HEADER(headResult);
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            String district = StringUtil.scrub((String) params.get("district"));
            //Get default reason codes
            String[] defaultReasonList = getAttendanceCodes(con, params, sa);
            //Get District Specific SubFund Codes
            String[] subFundList = buildDistrictSpecificCodes(dlink, district, "subfundingsource", sa);
            if (subFundList.length < 2) {
                subFundList = new String[3];
                subFundList[0] = "";
                subFundList[1] = "GF";
                subFundList[2] = "72";
            }
            //Get District Specific EmpType Codes
            String[] empTypeCodeList = buildDistrictSpecificCodes(dlink, district, "emp_code", sa);
            PamsData empTypeCodePickList = buildPickListFromList(empTypeCodeList);
            //Get District Specific EmpClass Codes
            String[] empClassCodeList = buildDistrictSpecificCodes(dlink, district, "emp_class", sa);
            PamsData empClassCodePickList = buildPickListFromList(empClassCodeList);
            //Get Pay Period Data
            PamsData table = buildPayPeriodData(dlink, district, sa);
            Vector row = new Vector();
            row.addElement(defaultReasonList);
            row.addElement(subFundList);
            row.addElement(empTypeCodeList);
            row.addElement(empClassCodeList);
            row.addElement(empTypeCodePickList);
            row.addElement(empClassCodePickList);
            row.addElement(table);
            result.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.buildPayPeriodList()",
                            "Error trying to add the Pay Periods and the Default "+
                            "Reason codes to the PamsData.");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.buildPayPeriodList()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        return result;
    }

    /**
     * This method builds out the Pay Period data.
     * @param dlink PCLDataLink
     * @param district String
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData buildPayPeriodData(PCLDataLink dlink, String district, secAdd sa) {
        PamsData table = new PamsData();
        Vector header = new Vector();
        header.addElement("delete");
        header.addElement("ppperiod");
        header.addElement("ppfromdate");
        header.addElement("pptodate");
        header.addElement("ppclosedate");
        header.addElement("recnum");
        header.addElement("save");
        table.set_HEADER(header);
        String datesQueryS =
                "select ppperiod, ppfromdate, pptodate, ppclosedate, recnum "+
                "from paypddates where ppdistrict = '"+district+"' order by ppperiod asc";
        try {
            if (getDebug()) {
                System.out.println(datesQueryS);
            }
            //check for pay period data for this district
            Vector rowT = new Vector();
            for (int i = 0; i < header.size(); i++) {
                rowT.addElement("");
            }
            table.addRow(rowT);
            ResultSet rs = dlink.executeQuery(datesQueryS);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector row = new Vector();
                    row.addElement("");
                    row.addElement(StringUtil.scrub(rs.getString("ppperiod")));
                    row.addElement(rs.getDate("ppfromdate"));
                    row.addElement(rs.getDate("pptodate"));
                    row.addElement(rs.getDate("ppclosedate"));
                    row.addElement(StringUtil.scrub(rs.getString("recnum")));
                    row.addElement("");
                    table.addRow(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.buildPayPeriodData()",
                            "Error trying to build the Pay Period List.");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.buildPayPeriodData()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        return table;
    }

    /**
     * This method will grab the District Specific list of codes from the manual
     * based upon the passed in master manual entry field.
     * @param dlink PCLDataLink
     * @param district String
     * @param masterManualEntry String
     * @param sa secAdd
     * @return String[]
     */
    public static String[] buildDistrictSpecificCodes(PCLDataLink dlink, String district, String masterManualEntry,
                                                      secAdd sa) {
        //Get District Specific Manual Codes
        String[] defaultList = new String[1];
        try {
            Vector codeList = new Vector();
            manReader reader = new manReader(sa, dlink);
            codeList = reader.getVector(masterManualEntry+"_"+district);
            if (codeList == null || codeList.size()<2) {
                codeList = reader.getVector(masterManualEntry);
            }
            if (codeList != null && codeList.size()>1) {
                //Drop blank entries
                Vector test = new Vector();
                //Always add a blank string first (for the empty select option)
                test.addElement("");
                for (int x = 0; x < codeList.size(); x++) {
                    String temp = StringUtil.scrub((String)codeList.elementAt(x));
                    if (!temp.equals("")) {
                        test.addElement(temp);
                    }
                }
                if (test.size()>1) {
                    codeList = test;
                }

                defaultList = new String[codeList.size()];
                for (int i = 0; i < codeList.size(); i++) {
                    String temp = StringUtil.scrub((String)codeList.elementAt(i));
                    defaultList[i] = temp;
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.buildDistrictSpecificCodes()",
                            "Error trying to build the District Specific Manual Codes for district: "+
                            district+" and Manual Entry: "+masterManualEntry+".");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.buildDistrictSpecificCodes()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        return defaultList;
    }

    /**
     * This method is used to grab the District Policy Data from the database.
     * @param con Connection
     * @param params HashMap
     * @param sa secAdd
     * @return PamsData
     */
    public static PamsData buildDistrictPolicyData(Connection con, HashMap params, secAdd sa) {
        //Build the PamsData object to send back.
        PamsData resultsPD = new PamsData();
        Vector header = new Vector();
        header.addElement("policyTypes");
        header.addElement("policyDataPD");
        resultsPD.set_HEADER(header);
        PamsData policyDataPD = new PamsData();
        Vector policyHeaders = new Vector();
        policyHeaders.addElement("dodoc");
        policyHeaders.addElement("dotext");
        policyHeaders.addElement("recnum");
        policyDataPD.set_HEADER(policyHeaders);
        String[] policyTypes = new String[0];
        try {
            PCLDataLink dlink = new PCLDataLink(con);
            String query = "Select * from documents order by dodoc, recnum";
            ResultSet rs = dlink.executeQuery(query);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector row = new Vector();
                    row.addElement(StringUtil.scrub(rs.getString("dodoc")));
                    row.addElement(StringUtil.scrub(rs.getString("dotext")));
                    row.addElement(StringUtil.scrub(rs.getString("recnum")));
                    policyDataPD.addRow(row);
                }
            }
            if (policyDataPD.first()) {
                int count = policyDataPD.getRowCount()+1;
                policyTypes = new String[count];
                policyTypes[0] = "";
                int i = 1;
                policyDataPD.beforeFirst();
                while (policyDataPD.next()) {
                    policyTypes[i] = StringUtil.scrub(policyDataPD.getString("dodoc"));
                    i++;
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.buildDistrictPolicyData()",
                            "Error trying to build the District Policy Data.");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.buildDistrictPolicyData()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        try {
            Vector row = new Vector();
            row.addElement(policyTypes);
            row.addElement(policyDataPD);
            resultsPD.addRow(row);
        } catch (Exception e) {}
        return resultsPD;
    }

    /**
     * This method will either insert a new record or update the existing record selected.
     * @param con Connection
     * @param params HashMap
     * @param sa secAdd
     * @return PamsData
     */
    private static PamsData saveDistrictPolicyData(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        Vector headers = new Vector();
        headers.addElement("result");
        headers.addElement("PermMessage");
        headers.addElement("policyData");
        result.set_HEADER(headers);
        String message = "";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            String title = StringUtil.scrub((String) params.get("policyTitle"));
            String policy = StringUtil.scrub((String) params.get("policyText"));
            String recnum = StringUtil.scrub((String) params.get("policyRecnum"));
            PreparedStatement ps;
            if (recnum.equals("")) {
                ps = con.prepareStatement("insert into documents (dodoc, dotext) VALUES (?, ?)");
                ps.setString(1, title);
                ps.setString(2, policy);
            } else {
                ps = con.prepareStatement("update documents set dodoc = ?, dotext = ? where recnum = ?");
                ps.setString(1, title);
                ps.setString(2, policy);
                ps.setString(3, recnum);
            }
            try {
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            message = "An error occured while trying to save the Policy data: "
                      +e.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.saveDistrictPolicyData()",
                            "Error trying to save the District Policy.");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.saveDistrictPolicyData()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        try {
            Vector row = new Vector();
            PamsData resultsPD = buildDistrictPolicyData(con, params, sa);
            if (message.equals("")) {
                row.addElement("");
            } else {
                row.addElement("failed");
            }
            row.addElement(message);
            row.addElement(resultsPD);
            result.addRow(row);
        } catch (Exception e) {}
        return result;
    }

    /**
     * This method is used to remove a policy record from the documents table.
     * @param con Connection
     * @param params HashMap
     * @param sa secAdd
     * @return PamsData
     */
    private static PamsData deleteDistrictPolicyData(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        Vector headers = new Vector();
        headers.addElement("result");
        headers.addElement("PermMessage");
        headers.addElement("policyData");
        result.set_HEADER(headers);
        String message = "";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            String recnum = StringUtil.scrub((String) params.get("policyRecnum"));
            PreparedStatement ps = con.prepareStatement("delete from documents where recnum = ?");
            try {
                ps.setString(1, recnum);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            message = "An error occured while trying to delete the Policy data: "
                      +e.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.deleteDistrictPolicyData()",
                            "Error trying to delete the District Policy.");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.deleteDistrictPolicyData()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        try {
            Vector row = new Vector();
            PamsData resultsPD = buildDistrictPolicyData(con, params, sa);
            if (message.equals("")) {
                row.addElement("");
            } else {
                row.addElement("failed");
            }
            row.addElement(message);
            row.addElement(resultsPD);
            result.addRow(row);
        } catch (Exception e) {}
        return result;
    }

    /**
     * This method is used to get the district attendance codes from the database. </p>
     * <p>Falls back to the buildDistrictSpecificCodes(...) method for the
     * manual attendance codes.</p>
     * @param con Connection
     * @param params HashMap
     * @param sa secAdd
     * @return String[]
     */
    public static String[] getAttendanceCodes(Connection con, HashMap params, secAdd sa) {
        String[] defaultReasonList = new String[1];

        PCLDataLink dlink = new PCLDataLink(con);
        String district = "";
        try {
            district = StringUtil.scrub((String) params.get("district"));
            PamsData reasonData = buildAttendanceCodes(con, params, sa);
            if (reasonData.first()) {
                PamsData reasonCodeList = (PamsData) reasonData.getObject("attnCodeTable");
                if (reasonCodeList.first()) {
                    defaultReasonList = new String[reasonCodeList.getRowCount()-1];
                    reasonCodeList.beforeFirst();
                    int i = 0;
                    while (reasonCodeList.next()) {
                        String code = StringUtil.scrub(reasonCodeList.getString("code"));
                        if (code.equals("")) {
                            continue;
                        }
                        String descr = StringUtil.scrub(reasonCodeList.getString("desc"));
                        defaultReasonList[i] = (code+" "+descr);
                        i++;
                    }
                }
            }
            if (defaultReasonList.length<2) {
                defaultReasonList = buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
            }
        } catch (Exception e) {
            defaultReasonList = buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
        }
        return defaultReasonList;
    }



    /**
     * This method is used to the setup the Attendance Codes for the District.
     * @param con Connection
     * @param params HashMap
     * @param sa secAdd
     * @return PamsData
     */
    private static PamsData buildAttendanceCodes(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        Vector rheader = new Vector();
        rheader.addElement("attnCodeTable");
        rheader.addElement("message");
        result.set_HEADER(rheader);
        PamsData attndTable = new PamsData();
        Vector header = new Vector();
        header.addElement("delete");
        header.addElement("code");
        header.addElement("desc");
        header.addElement("save");
        header.addElement("origCode");
        header.addElement("recnum");
        attndTable.set_HEADER(header);
        boolean usedManual = false;
        try {
            Vector trow = new Vector();
            for (int i = 0; i < header.size(); i++) {
                trow.addElement("");
            }
            attndTable.addRow(trow);
            //check for attendance codes for this district
            boolean useDefaults = false;
            PCLDataLink dlink = new PCLDataLink(con);
            String district = StringUtil.scrub((String) params.get("district"));
            String query = "select ardistrict, arcode, ardescription, recnum from empabsreason where "+
                           "ardistrict = ? order by arcode asc";
            PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                        ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector row = new Vector();
                    row.addElement("");
                    row.addElement(StringUtil.scrub(rs.getString("arcode")));
                    row.addElement(StringUtil.scrub(rs.getString("ardescription")));
                    row.addElement("");
                    row.addElement(StringUtil.scrub(rs.getString("arcode")));
                    if (useDefaults) {
                        row.addElement("");
                    } else {
                        row.addElement(StringUtil.scrub(rs.getString("recnum")));
                    }
                    attndTable.addRow(row);
                }
            } else {
                usedManual = true;
                //Get District Specific Manual Entries
                String[] defaultReasonList = buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
                for (int i = 0; i < defaultReasonList.length; i++) {
                    String value = StringUtil.scrub(defaultReasonList[i]);
                    if (!value.equals("")) {
                        String Code = StringUtil.scrub(value.substring(0, value.indexOf(" ")));
                        String Descr = StringUtil.scrub(value.substring(value.indexOf(" ")));
                        //add the district manual code
                        Vector row = new Vector();
                        row.addElement("");
                        row.addElement(Code);
                        row.addElement(Descr);
                        row.addElement("");
                        row.addElement(Code);
                        row.addElement("");
                        attndTable.addRow(row);
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),
                            "EmpSubPostLogic.buildAttendanceCodes()",
                            "Error trying to build the District Attendance Codes.");
            miscLogFile.logStackTrace(sa.getUserName(),
                                      "EmpSubPostLogic.buildAttendanceCodes()",
                                      e.getMessage(),
                                      e.getStackTrace());
        }
        try {
            String message = "";
            if (usedManual) {
                message = "Please be aware that the currently displaying attendance codes "+
                          "are being pulled from the Manual and will need to be saved using "+
                          "the `Save` button at the bottom of the dialog.";
            }
            Vector row = new Vector();
            row.addElement(attndTable);
            row.addElement(message);
            result.addRow(row);
        } catch (Exception e) {}
        return result;
    }

}
