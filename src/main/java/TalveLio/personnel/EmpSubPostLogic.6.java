package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class EmpSubPostLogic {

    /**
     * This method will attempt to generate the Pay Periods.
     * @param StartDate
     * @param EndDate
     * @param skipSat
     * @param skipSun
     * @return PamsData
     */
    private static PamsData generateEveryOtherWeek(GregorianCalendar StartDate, GregorianCalendar EndDate, boolean skipSat, boolean skipSun, secAdd sa) {
        PamsData table = new PamsData();
        Vector head = new Vector();
        head.addElement("delete");
        head.addElement("ppperiod");
        head.addElement("ppfromdate");
        head.addElement("pptodate");
        head.addElement("recnum");
        head.addElement("save");
        table.set_HEADER(head);
        GregorianCalendar testDate = new GregorianCalendar();
        testDate.setTime(StartDate.getTime());
        GregorianCalendar periodStartDate = new GregorianCalendar();
        periodStartDate.setTime(StartDate.getTime());
        boolean canAddWeek = false;
        try {
            Vector rowT = new Vector();
            for (int i = 0; i < head.size(); i++) {
                rowT.addElement("");
            }
            table.addRow(rowT);
            int count = 1;
            while (testDate.getTime().before(EndDate.getTime())) {
                try {
                    if (testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.FRIDAY) {
                        if (canAddWeek) {
                            Vector row = new Vector();
                            row.addElement("");
                            row.addElement(count);
                            GregorianCalendar temp = checkDateForWeekends(((GregorianCalendar)periodStartDate.clone()), true, skipSat, skipSun);
                            row.addElement(temp.getTime());
                            temp = checkDateForWeekends(((GregorianCalendar)testDate.clone()), false, skipSat, skipSun);
                            row.addElement(temp.getTime());
                            row.addElement("");
                            row.addElement("");
                            table.addRow(row);
                            periodStartDate.setTime(testDate.getTime());
                            periodStartDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
                            count++;
                            canAddWeek = false;
                        } else {
                            canAddWeek = true;
                        }
                    }
                    testDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ((periodStartDate.getTime().before(EndDate.getTime())) && (periodStartDate.getTime().before(testDate.getTime()))) {
                Vector row = new Vector();
                row.addElement("");
                row.addElement(count);
                GregorianCalendar temp = checkDateForWeekends(((GregorianCalendar)periodStartDate.clone()), true, skipSat, skipSun);
                row.addElement(temp.getTime());
                temp = checkDateForWeekends(((GregorianCalendar)testDate.clone()), false, skipSat, skipSun);
                row.addElement(temp.getTime());
                row.addElement("");
                row.addElement("");
                table.addRow(row);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),"EmpSubPostLogic.generateEveryOtherWeek()","Error trying to auto generate the Pay Periods.");
            miscLogFile.logStackTrace(sa.getUserName(),"EmpSubPostLogic.generateEveryOtherWeek()",e.getMessage(),e.getStackTrace());
        }
        return table;
    }

    /**
     * This method will attempt to generate the Pay Periods.
     * @param StartDate
     * @param EndDate
     * @param skipSat
     * @param skipSun
     * @return PamsData
     */
    private static PamsData generateEveryMonth(GregorianCalendar StartDate, GregorianCalendar EndDate, boolean skipSat, boolean skipSun, secAdd sa) {
        PamsData table = new PamsData();
        Vector head = new Vector();
        head.addElement("delete");
        head.addElement("ppperiod");
        head.addElement("ppfromdate");
        head.addElement("pptodate");
        head.addElement("recnum");
        head.addElement("save");
        table.set_HEADER(head);
        GregorianCalendar testDate = new GregorianCalendar();
        testDate.setTime(StartDate.getTime());
        GregorianCalendar periodStartDate = new GregorianCalendar();
        periodStartDate.setTime(StartDate.getTime());
        boolean hasrun = false;
        try {
            Vector rowT = new Vector();
            for (int i = 0; i < head.size(); i++) {
                rowT.addElement("");
            }
            table.addRow(rowT);
            int count = 1;
            if (testDate.get(GregorianCalendar.DAY_OF_MONTH) == 1) {
                testDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }
            while (testDate.getTime().before(EndDate.getTime())) {
                hasrun = true;
                try {
                    if (testDate.get(GregorianCalendar.DAY_OF_MONTH) == 1) {
                        Vector row = new Vector();
                        row.addElement("");
                        row.addElement(count);
                        GregorianCalendar temp = checkDateForWeekends(((GregorianCalendar)periodStartDate.clone()), true, skipSat, skipSun);
                        row.addElement(temp.getTime());
                        periodStartDate.setTime(testDate.getTime());
                        GregorianCalendar tempDate = new GregorianCalendar();
                        tempDate.setTime(testDate.getTime());
                        tempDate.add(GregorianCalendar.DAY_OF_MONTH, -1);
                        temp = checkDateForWeekends(((GregorianCalendar)tempDate.clone()), false, skipSat, skipSun);
                        row.addElement(temp.getTime());
                        row.addElement("");
                        row.addElement("");
                        table.addRow(row);
                        count++;
                    }
                    testDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Vector row = new Vector();
            row.addElement("");
            row.addElement(count);
            GregorianCalendar temp = checkDateForWeekends(((GregorianCalendar)periodStartDate.clone()), true, skipSat, skipSun);
            row.addElement(temp.getTime());
            temp = checkDateForWeekends(((GregorianCalendar)testDate.clone()), false, skipSat, skipSun);
            row.addElement(temp.getTime());
            row.addElement("");
            row.addElement("");
            table.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),"EmpSubPostLogic.generateEveryMonth()","Error trying to auto generate the Pay Periods.");
            miscLogFile.logStackTrace(sa.getUserName(),"EmpSubPostLogic.generateEveryMonth()",e.getMessage(),e.getStackTrace());
        }
        return table;
    }

    /**
     * This method will attempt to generate the Pay Periods.
     * @param StartDate
     * @param EndDate
     * @param skipSat
     * @param skipSun
     * @return PamsData
     */
    private static PamsData generateEveryOtherMonth(GregorianCalendar StartDate, GregorianCalendar EndDate, boolean skipSat, boolean skipSun, secAdd sa) {
        PamsData table = new PamsData();
        Vector head = new Vector();
        head.addElement("delete");
        head.addElement("ppperiod");
        head.addElement("ppfromdate");
        head.addElement("pptodate");
        head.addElement("recnum");
        head.addElement("save");
        table.set_HEADER(head);
        GregorianCalendar testDate = new GregorianCalendar();
        testDate.setTime(StartDate.getTime());
        GregorianCalendar periodStartDate = new GregorianCalendar();
        periodStartDate.setTime(StartDate.getTime());
        boolean canAddMonth = false;
        try {
            Vector rowT = new Vector();
            for (int i = 0; i < head.size(); i++) {
                rowT.addElement("");
            }
            table.addRow(rowT);
            int count = 1;
            if (testDate.get(GregorianCalendar.DAY_OF_MONTH) == 1) {
                testDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }
            while (testDate.getTime().before(EndDate.getTime())) {
                try {
                    if (testDate.get(GregorianCalendar.DAY_OF_MONTH) == 1) {
                        if (canAddMonth) {
                            Vector row = new Vector();
                            row.addElement("");
                            row.addElement(count);
                            GregorianCalendar temp = checkDateForWeekends(((GregorianCalendar)periodStartDate.clone()), true, skipSat, skipSun);
                            row.addElement(temp.getTime());
                            periodStartDate.setTime(testDate.getTime());
                            GregorianCalendar tempDate = new GregorianCalendar();
                            tempDate.setTime(testDate.getTime());
                            tempDate.add(GregorianCalendar.DAY_OF_MONTH, -1);
                            temp = checkDateForWeekends(((GregorianCalendar)tempDate.clone()), false, skipSat, skipSun);
                            row.addElement(temp.getTime());
                            row.addElement("");
                            row.addElement("");
                            table.addRow(row);
                            count++;
                            canAddMonth = false;
                        } else {
                            canAddMonth = true;
                        }
                    }
                    testDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Vector row = new Vector();
            row.addElement("");
            row.addElement(count);
            GregorianCalendar temp = checkDateForWeekends(((GregorianCalendar)periodStartDate.clone()), true, skipSat, skipSun);
            row.addElement(temp.getTime());
            temp = checkDateForWeekends(((GregorianCalendar)testDate.clone()), false, skipSat, skipSun);
            row.addElement(temp.getTime());
            row.addElement("");
            row.addElement("");
            table.addRow(row);
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),"EmpSubPostLogic.generateEveryOtherMonth()","Error trying to auto generate the Pay Periods.");
            miscLogFile.logStackTrace(sa.getUserName(),"EmpSubPostLogic.generateEveryOtherMonth()",e.getMessage(),e.getStackTrace());
        }
        return table;
    }

    /**
     * This method will gather the data for a staff member.
     * @param dlink
     * @param district
     * @param sidno
     * @return HashMap
     */
    private static HashMap gatherStaffMemberData(PCLDataLink dlink, String district, String sidno, secAdd sa) {
        HashMap dataM = new HashMap();
        try {
            dataM.put("first", "");
            dataM.put("middle", "");
            dataM.put("last", "");
            dataM.put("suffix", "");
            dataM.put("title", "");
            dataM.put("ssn", "");
            String query = "select pelastname, pefirstname, pemiddlename, pegensuffix, petitle, pealias, petribal, penickname, pessn from personalinfo where pedistrict = '" + String.valueOf(district).replace("'", "''") + "' and pesid = '" + String.valueOf(sidno).replace("'", "''") + "' order by pelastname, pefirstname, pemiddlename";
            ResultSet rs = dlink.executeQuery(query);
            if (rs.first()) {
                dataM.put("first", StringUtil.scrub(rs.getString("pefirstname")));
                dataM.put("middle", StringUtil.scrub(rs.getString("pemiddlename")));
                dataM.put("last", StringUtil.scrub(rs.getString("pelastname")));
                dataM.put("suffix", StringUtil.scrub(rs.getString("pegensuffix")));
                dataM.put("title", StringUtil.scrub(rs.getString("petitle")));
                dataM.put("ssn", StringUtil.scrub(rs.getString("pessn")));
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),"EmpSubPostLogic.gatherStaffMemberData()","Error gathering the staff member data for saving purposes.");
            miscLogFile.logStackTrace(sa.getUserName(),"EmpSubPostLogic.gatherStaffMemberData()",e.getMessage(),e.getStackTrace());
        }
        return dataM;
    }

    /**
     * This method will delete the selected staff attendance record.
     * @param con
     * @param params
     * @return PamsData
     */
    private static PamsData deleteStaffAttendanceRecord(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("DeleteMessage");
        header.addElement("mainTable");
        result.set_HEADER(header);
        String DeleteMessage = "";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            String district = StringUtil.scrub((String)params.get("district"));
            String recnum = StringUtil.scrub((String)params.get("recnum"));
            String EditStaffId = StringUtil.scrub((String)params.get("staffId"));
            if (!recnum.equals("")) {
                DeleteMessage += validateDeleteStaffAttendanceRecord(dlink, params, sa);
                if (DeleteMessage.equals("")) {
                    String staffID = StringUtil.scrub((String)params.get("staffId"));
                    String subID = StringUtil.scrub((String)params.get("subId"));
                    HashMap staffDataMap = gatherStaffMemberData(dlink, district, staffID, sa);
                    HashMap subDataMap = gatherStaffMemberData(dlink, district, subID, sa);
                    String dataQuery = "select etschool, etsdate, etedate, etrcode from empt0001 where recnum = '" + recnum.replace("'", "''") + "'";
                    ResultSet rs = dlink.executeQuery(dataQuery);
                    if (rs.first()) {
                        rs.beforeFirst();
                        while (rs.next()) {
                            HashMap elementData = new HashMap();
                            elementData.put("etschool", StringUtil.scrub(rs.getString("etschool")));
                            elementData.put("etsdate", StringUtil.scrub(rs.getString("etsdate")));
                            elementData.put("etedate", StringUtil.scrub(rs.getString("etedate")));
                            elementData.put("etrcode", StringUtil.scrub(rs.getString("etrcode")));
                            String StaffName = StringUtil.scrub((String)staffDataMap.get("last")) + ", " + StringUtil.scrub((String)staffDataMap.get("first")) + " " + StringUtil.scrub((String)staffDataMap.get("middle"));
                            String SubName = StringUtil.scrub((String)subDataMap.get("last")) + ", " + StringUtil.scrub((String)subDataMap.get("first")) + " " + StringUtil.scrub((String)subDataMap.get("middle"));
                            Vector temp = SendDeleteNotification(con, params, StaffName, SubName, elementData, sa);
                            if (temp.size() >= 1) {
                                for (int i = 0; i < temp.size(); i++) {
                                    String testMessage = StringUtil.scrub((String)temp.elementAt(i));
                                    DeleteMessage += "<LI TYPE = disc>Email Error: " + testMessage;
                                }
                            }
                            rs.last();
                        }
                    }
                    String sql = "delete from empt0001 where recnum = '" + recnum.replace("'", "''") + "'";
                    dlink.execute(sql);
                }
            } else {
                DeleteMessage += "<LI TYPE = disc>Unable to delete the attendance record without the record number!";
            }
        } catch (Exception e) {
            DeleteMessage += "<LI TYPE = disc>An error occured while trying to delete the attendance record: " + e.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(),"EmpSubPostLogic.deleteStaffAttendanceRecord()","Error trying to delete the staff attendance record.");
            miscLogFile.logStackTrace(sa.getUserName(),"EmpSubPostLogic.deleteStaffAttendanceRecord()",e.getMessage(),e.getStackTrace());
        }
        try {
            PamsData listPD = buildAttendanceHistoryList(con, params, sa);
            PamsData mainTableData = new PamsData();
            if (listPD.first()) {
                mainTableData = (PamsData)listPD.getObject("mainTable");
            } else {
                DeleteMessage += "<LI TYPE = disc>Unable to delete the attendance record without the record number!";
            }
            Vector row = new Vector();
            row.addElement(DeleteMessage);
            row.addElement(mainTableData);
            result.addRow(row);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This method will validate that the staff attendance record can be removed.
     * @param dlink
     * @param params
     * @return String
     */
    private static String validateDeleteStaffAttendanceRecord(PCLDataLink dlink, HashMap params, secAdd sa) {
        String message = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String recnum = StringUtil.scrub((String)params.get("recnum"));
            String EditStaffId = StringUtil.scrub((String)params.get("staffId"));
            String EditSchoolYear = StringUtil.scrub((String)params.get("schYear"));
            String district = StringUtil.scrub((String)params.get("district"));
            String school = StringUtil.scrub((String)params.get("school"));
            String schoolSite = school;
            if (school.equalsIgnoreCase("ALL")) {
                school = "700";
                schoolSite = "";
            }
            boolean allowDeleteFromClosedPayPeriod = false;
            String testAllowDeleteFromClosedPayPeriodS = StringUtil.scrub((String)params.get("allowDeleteFromClosedPayPeriod"));
            if (testAllowDeleteFromClosedPayPeriodS.startsWith("t")) {
                allowDeleteFromClosedPayPeriod = true;
            }
            java.util.Date TodaysDate = new java.util.Date();
            java.util.Date startDate = (java.util.Date)params.get("recordStartDate");
            PamsData PayPeriodRecord = getPostingPayPeriod(dlink, district, startDate, sa);
            try {
                String tempD = sdf.format(TodaysDate);
                TodaysDate = sdf.parse(tempD);
                if (PayPeriodRecord.first()) {
                    boolean needsChecking = false;
                    java.util.Date CloseDate = (java.util.Date)PayPeriodRecord.getObject("ppclosedate");
                    if (CloseDate != null) {
                        if (TodaysDate.equals(CloseDate)) {
                            needsChecking = true;
                        } else if (TodaysDate.after(CloseDate)) {
                            needsChecking = true;
                        }
                        if ((needsChecking) && (!allowDeleteFromClosedPayPeriod)) {
                            message = message + "<LI TYPE = disc>VALIDATION ERROR: You are not allowed to delete an Employee Attendance record for a Pay Period that has already been closed.  Please contact your Human Resources department at the Central Office if you require assistnace in deleting an Employee Attendance record for a closed Pay Period.";
                        }
                    }
                }
            } catch (Exception ex2) {
                miscLogFile.log(sa.getUserName(),"EmpSubPostLogic.validateDeleteStaffAttendanceRecord()","Error occured while checking if the user can delete a record on or after the pay period close date.");
                miscLogFile.logStackTrace(sa.getUserName(),"EmpSubPostLogic.validateDeleteStaffAttendanceRecord()",ex2.getMessage(),ex2.getStackTrace());
            }
        } catch (Exception e) {
            message += "<LI TYPE = disc>EXCEPTION: Error validating the attendance data for deletion: " + e.getMessage();
            miscLogFile.log(sa.getUserName(),"EmpSubPostLogic.validateDeleteStaffAttendanceRecord()","Error validating the attendance data for deletion.");
            miscLogFile.logStackTrace(sa.getUserName(),"EmpSubPostLogic.validateDeleteStaffAttendanceRecord()",e.getMessage(),e.getStackTrace());
        }
        return message;
    }

}
