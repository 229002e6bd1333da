package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationSystemLogic {

    private static PamsData PopulateReceiveMoreDialog(Connection con, HashMap param, secAdd sa) {
        if (getDebug()) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " PopulateReceiveMoreDialog");
        }

        PCLDataLink dlink = new PCLDataLink(con);

        PamsData result = new PamsData();
        Vector header = new Vector();
        Vector data = new Vector();

        try {
            boolean isInitial = IsInitialPrescriptionRecord(dlink, param, sa);

            String prrecnum = StringUtil.scrub((String) param.get("prrecnum"));

            if (prrecnum.equals("") || prrecnum.equals("0")) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.PopulateReceiveMoreDialog()", "There is no prescription recnum to use to load the Receive More default data.");
            } else {
                String query = "select * from prescription where recnum = '" + prrecnum + "'";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", query);
                ResultSet rs = dlink.executeQuery(query);

                if (rs.first()) {

                    ResultSetMetaData test = rs.getMetaData();

                    for (int i = 1; i <= test.getColumnCount(); i++) {
                        header.addElement(StringUtil.scrub(test.getColumnName(i)));
                    }

                    Vector row = new Vector();
                    for (int x = 0; x < header.size(); x++) {
                        String temp = StringUtil.scrub((String) header.elementAt(x));

                        if (temp.equals("prtimes")) {
                            String val = StringUtil.scrub(rs.getString(temp));

                            if (val.contains("|")) {
                                while (val.contains("|")) {
                                    val = val.replace("|", ",");
                                }
                            }
                            row.addElement(val);
                        } else {
                            row.addElement(StringUtil.scrub(rs.getString(temp)));
                        }
                    }
                    header.addElement("DayOfWeek");
                    header.addElement("isInitialPrescriptionRecord");
                    header.addElement("ScheduleRecs");

                    String dayOfWeek = "";
                    String temp = StringUtil.scrub(rs.getString("prmonday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + "Monday";
                    }
                    temp = StringUtil.scrub(rs.getString("prtuesday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Tuesday";
                    }
                    temp = StringUtil.scrub(rs.getString("prwednesday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Wednesday";
                    }
                    temp = StringUtil.scrub(rs.getString("prthursday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Thursday";
                    }
                    temp = StringUtil.scrub(rs.getString("prfriday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Friday";
                    }
                    temp = StringUtil.scrub(rs.getString("prsaturday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Saturday";
                    }
                    temp = StringUtil.scrub(rs.getString("prsunday"));
                    if (temp.equalsIgnoreCase("Y")) {
                        dayOfWeek = dayOfWeek + ",Sunday";
                    }
                    if (dayOfWeek.equals("")) {
                        dayOfWeek = "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday";
                    }

                    row.addElement(dayOfWeek);
                    if (isInitial) {
                        row.addElement("true");
                    } else {
                        row.addElement("");
                    }

                    StringUtil.scrub(rs.getString("prscheduled"));

                    String uuid = StringUtil.scrub(rs.getString("prscriptuuid"));
                    String district = StringUtil.scrub(rs.getString("prdistrict"));
                    String sidno = StringUtil.scrub(rs.getString("prsidno"));
                    PamsData schedRecs = LoadScheduleRecords(dlink, district, sidno, uuid, true, sa);

                    row.addElement(schedRecs);

                    data.addElement(row);
                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.PopulateReceiveMoreDialog()", "Error loading the prescription data.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.PopulateReceiveMoreDialog()", e.getMessage(), e.getStackTrace());
        }


        result.set_HEADER(header);
        result.set_ROWS(data);
        return result;
    }

    public static PamsData LoadScheduleRecords(PCLDataLink dlink, String District, String Sidno, String UUID, boolean includeBlankRow, secAdd sa) {

        PamsData schedRecs = new PamsData();
        Vector schedHeader = new Vector();
        schedHeader.addElement("delete");
        schedHeader.addElement("msstartdate");
        schedHeader.addElement("msenddate");
        schedHeader.addElement("mstime");
        schedHeader.addElement("msdosage");
        schedHeader.addElement("msdosageqty");
        schedHeader.addElement("msdosagetype");
        schedHeader.addElement("save");
        schedHeader.addElement("mscreatewho");
        schedHeader.addElement("mscreatedate");
        schedHeader.addElement("mschangewho");
        schedHeader.addElement("mschangedate");
        schedHeader.addElement("recnum");

        schedRecs.set_HEADER(schedHeader);

        try {
            if (!UUID.equals("")) {

                HashMap valueMap = new HashMap();

                manReader read = new manReader(sa, dlink);

                Vector testVec = read.getVector("DosageUnit");

                for (int i = 0; i < testVec.size(); i++) {
                    String temp = StringUtil.scrub((String) testVec.elementAt(i));

                    if (!temp.equals("")) {
                        String code = "";

                        if (temp.contains(" ")) {
                            code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
                        } else {
                            code = temp;
                        }

                        valueMap.put(code, temp);
                    }
                }

                String query2 = "select * from medschedule where msdistrict = '" + District + "' and mssidno = '" + Sidno + "' and msuuid = '" + UUID + "' order by msstartdate, msenddate, mstime";
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", query2);

                ResultSet schedSet = dlink.executeQuery(query2);

                if (schedSet.first()) {
                    schedSet.beforeFirst();
                    
                    if (includeBlankRow) {
                        Vector trow = new Vector();
                        for(int i = 0; i < schedHeader.size(); i++) {
                            trow.addElement("");
                        }
                        schedRecs.addRow(trow);
                    }

                    while (schedSet.next()) {
                        Vector schedRow = new Vector();

                        schedRow.addElement("");
                        schedRow.addElement(schedSet.getDate("msstartdate"));
                        schedRow.addElement(schedSet.getDate("msenddate"));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mstime")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosage")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosageqty")));

                        String dosageType = StringUtil.scrub(schedSet.getString("msdosagetype"));
                        if (valueMap.containsKey(dosageType)) {
                            dosageType = StringUtil.scrub((String) valueMap.get(dosageType));
                        }

                        schedRow.addElement(dosageType);

                        schedRow.addElement("");
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mscreatewho")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mscreatedate")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mschangewho")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("mschangedate")));
                        schedRow.addElement(StringUtil.scrub(schedSet.getString("recnum")));

                        schedRecs.addRow(schedRow);
                    }

                } else {
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", "No schedule records for the student: " + Sidno + ": " + UUID);
                    Vector trow = new Vector();
                        for(int i = 0; i < schedHeader.size(); i++) {
                            trow.addElement("");
                        }
                        schedRecs.addRow(trow);
                }
            } else {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", "No UUID for the student: " + Sidno);
                Vector trow = new Vector();
                        for(int i = 0; i < schedHeader.size(); i++) {
                            trow.addElement("");
                        }
                        schedRecs.addRow(trow);
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", "Error loading the prescription schedule.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadScheduleRecords()", e.getMessage(), e.getStackTrace());
        }
        return schedRecs;
    }

    /**
     * Loads the administration schedule of a prescription for the selected date.
     *
     * @param con
     * @param param
     * @param sa
     * @return
     */
    public static PamsData LoadAdministrationSchedule(Connection con, HashMap param, secAdd sa) {
        PamsData results = new PamsData();
        Vector header = new Vector();
        header.addElement("AutoSelectConsult");
        header.addElement("ScheduledTime");
        header.addElement("ScheduleTable");

        results.set_HEADER(header);

        // Build the list for the schedule data...
        PamsData SchedTable = new PamsData();
        Vector head = new Vector();
        head.addElement("msstartdate");
        head.addElement("msenddate");
        head.addElement("mstime");
        head.addElement("msdosage");
        head.addElement("msdosageqty");
        head.addElement("msdosagetype");

        SchedTable.set_HEADER(head);

        String AutoSelectConsult = "";
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {

            HashMap valueMap = new HashMap();

            manReader read = new manReader(sa, dlink);

            Vector testVec = read.getVector("DosageUnit");

            for (int i = 0; i < testVec.size(); i++) {
                String temp = StringUtil.scrub((String) testVec.elementAt(i));

                if (!temp.equals("")) {
                    String code = "";

                    if (temp.contains(" ")) {
                        code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
                    } else {
                        code = temp;
                    }

                    valueMap.put(code, temp);
                }
            }


            String Year = StringUtil.scrub((String) param.get("Year"));
            String District = StringUtil.scrub((String) param.get("District"));
            String Sidno = StringUtil.scrub((String) param.get("StudentSidno"));
            String prescriptionid = StringUtil.scrub((String) param.get("PrescriptionID"));
            String scriptUUID = StringUtil.scrub((String) param.get("CurrentScriptUUID"));
            String selectedDate = StringUtil.scrub((String) param.get("selectedDate"));

            boolean RNNurseUser = heMedicationSystemLogic.isUserANurseRN(dlink, Year, District, sa);
            Date testIEPDate = new Date();

            try {
                testIEPDate = sdf.parse(selectedDate);
            } catch (Exception e) {
                testIEPDate = new Date();
            }

            boolean hasActiveIEP = heMedicationSystemLogic.StudentHasActiveIEP(dlink, District, Sidno, testIEPDate, sa);

            if (RNNurseUser && hasActiveIEP) {
                AutoSelectConsult = "true";
            } else {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", " not current iep   RNNurseUser: " + RNNurseUser + "   hasActiveIEP: " + hasActiveIEP);
            }

            boolean NeedSchedTime = true;
            if (param.containsKey("ScheduledTime")) {
                NeedSchedTime = false;
            }

            String query = "select prbegindate, prexpirationdate, prtimes, prdosage, prdosageqty, prdosagetype, prscheduled from prescription where prdistrict = '" + District + "' and prsidno = '" + Sidno + "' and prprescriptionid = '" + prescriptionid + "' and prscriptuuid = '" + scriptUUID + "'";

            ResultSet rs = dlink.executeQuery(query);

            if (rs.first()) {
                String scheduled = StringUtil.scrub(rs.getString("prscheduled"));

                if (scheduled.startsWith("t")) {


                    query = "select * from medschedule where msdistrict = '" + District + "' and mssidno = '" + Sidno + "' and msuuid = '" + scriptUUID + "' "
                            + "and msstartdate <= '" + selectedDate + "' and msenddate >= '" + selectedDate + "'"
                            + " order by msstartdate, msenddate, mstime";
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", query);

                    ResultSet schedSet = dlink.executeQuery(query);

                    if (schedSet.first()) {
                        schedSet.beforeFirst();

                        while (schedSet.next()) {
                            Vector schedRow = new Vector();

                            schedRow.addElement(schedSet.getDate("msstartdate"));
                            schedRow.addElement(schedSet.getDate("msenddate"));
                            schedRow.addElement(StringUtil.scrub(schedSet.getString("mstime")));
                            schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosage")));
                            schedRow.addElement(StringUtil.scrub(schedSet.getString("msdosageqty")));

                            String dosageType = StringUtil.scrub(schedSet.getString("msdosagetype"));
                            if (valueMap.containsKey(dosageType)) {
                                dosageType = StringUtil.scrub((String) valueMap.get(dosageType));
                            }

                            schedRow.addElement(dosageType);


                            SchedTable.addRow(schedRow);
                        }
                    }
                } else {

                    String timesField = StringUtil.scrub(rs.getString("prtimes"));
                    String dosage = StringUtil.scrub(rs.getString("prdosage"));
                    String dosageqty = StringUtil.scrub(rs.getString("prdosageqty"));
                    String dosageunit = StringUtil.scrub(rs.getString("prdosagetype"));

                    if (valueMap.containsKey(dosageunit)) {
                        dosageunit = StringUtil.scrub((String) valueMap.get(dosageunit));
                    }

                    if (timesField.contains("|") || timesField.contains(",")) {
                        String[] timeList = null;

                        if (timesField.contains("|")) {

                            Vector testV = heDailyMarReportLogic.SeparateTimes(timesField, sa);
                            timeList = new String[testV.size()];

                            for (int x = 0; x < testV.size(); x++) {
                                timeList[x] = StringUtil.scrub((String) testV.elementAt(x));
                            }

                        } else {
                            timeList = timesField.split(",");
                        }

                        for (int i = 0; i < timeList.length; i++) {
                            Vector schedRow = new Vector();
                            schedRow.addElement(rs.getDate("prbegindate"));
                            schedRow.addElement(rs.getDate("prexpirationdate"));

                            String time = timeList[i];
                            if (time.equals("As Needed")) {
                                time = "PRN";
                            }

                            schedRow.addElement(time);
                            schedRow.addElement(dosage);
                            schedRow.addElement(dosageqty);
                            schedRow.addElement(dosageunit);
                            SchedTable.addRow(schedRow);
                        }

                    } else {
                        Vector schedRow = new Vector();
                        schedRow.addElement(rs.getDate("prbegindate"));
                        schedRow.addElement(rs.getDate("prexpirationdate"));
                        if (timesField.equals("As Needed")) {
                            timesField = "PRN";
                        }
                        schedRow.addElement(timesField);
                        schedRow.addElement(dosage);
                        schedRow.addElement(dosageqty);
                        schedRow.addElement(dosageunit);
                        SchedTable.addRow(schedRow);
                    }

                }
            }

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", "Error loading the administration schedule.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", e.getMessage(), e.getStackTrace());
        }

        try {
            Vector row = new Vector();
            row.addElement(AutoSelectConsult);
            row.addElement("");
            row.addElement(SchedTable);
            results.addRow(row);
        } catch(Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.LoadAdministrationSchedule()", e.getMessage(), e.getStackTrace());
        }
        
        return results;
    }

    private static boolean IsInitialPrescriptionRecord(PCLDataLink dlink, HashMap param, secAdd sa) {
        boolean initial = false;

        try {
            String Year = StringUtil.scrub((String) param.get("Year"));
            String District = StringUtil.scrub((String) param.get("District"));
            String Sidno = StringUtil.scrub((String) param.get("StudentSidno"));
            String prrecnum = StringUtil.scrub((String) param.get("prrecnum"));
            String PrescriptionID = StringUtil.scrub((String) param.get("PrescriptionID"));
            String CurrentScriptUUID = StringUtil.scrub((String) param.get("CurrentScriptUUID"));

            Vector temp = BuildYearStartEndDates(Year);

            String StartDate = StringUtil.scrub((String) temp.elementAt(0));
            String EndDate = StringUtil.scrub((String) temp.elementAt(1));

            String prescriptionQuery = "SELECT DISTINCT recnum, prsidno, prname, prprescriptionid FROM prescription WHERE "
                    + "prdistrict = '" + District + "' AND "
                    + "prsidno = '" + Sidno + "' "
                    + "AND (prbegindate >= '" + StartDate + "' AND prbegindate <= '" + EndDate + "')"
                    + "AND prscriptuuid = '" + CurrentScriptUUID + "' AND recnum != '" + prrecnum + "'";
            if (getDebug()) {
                miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "IsInitialPrescriptionRecord: " + prescriptionQuery);
            }

            ResultSet rs = dlink.executeQuery(prescriptionQuery);

            rs.beforeFirst();
            if (!rs.next()) {
                if (getDebug()) {
                    miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", "    found the initial prescription: " + PrescriptionID);
                }
                initial = true;
            }

            if (initial) {
                String adminLogQuery = "SELECT DISTINCT pladministered, pladministeredtime, pltype, plstatus FROM prescriptionlog WHERE "
                        + "pldistrict = '" + District + "' AND "
                        + "plsidno = '" + Sidno + "' "
                        + "AND plscriptuuid = '" + CurrentScriptUUID + "'";
                ResultSet plSet = dlink.executeQuery(adminLogQuery);

                plSet.beforeFirst();
                if (plSet.next()) {
                    initial = false;
                }

            }

        } catch (Exception e) {
            initial = false;
            miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic.IsInitialPrescriptionRecord()", "An error occured while trying to determine if the record is an initial prescription record.");
            miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.IsInitialPrescriptionRecord()", "Error determineing initial status: ", e.getStackTrace());
        }

        return initial;
    }

}
