package TalveLio.personnel;

import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

// Routes employee attendance requests by their parameters, and validates and
// reports attendance records as they are posted.
public class EmpSubPostLogic {

    /**
     * Needs "permissions" in params. The first matching key wins, in this order. With RW or RO and
     * no matching key, an empty PamsData is returned.
     */
    public static PamsData peEmpSubPostLogic(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW") || permissions.equals("RO")) {
            if (params.containsKey("SaveRec")) {
                // RO users reach SaveRecord, but SaveRecord accepts only "RW", so they get its
                // failure row instead of a save.
                result = SaveRecord(con, params, sa);
            } else if (params.containsKey("DeleteRec")) {
                result = DeleteRecord(con, params, sa);
            } else if (params.containsKey("buildPayPeriodList")) {
                result = buildPayPeriodList(con, params, sa);
            } else if (params.containsKey("buildMainTable")) {
                result = buildAttendanceHistoryList(con, params, sa);
            } else if (params.containsKey("GetSubstituteContactData")) {
                PCLDataLink dlink = new PCLDataLink(con);
                result = buildStaffContactTable(dlink, params, sa);
            } else if (params.containsKey("autoGeneratePayPeriods")) {
                result = autoGeneratePayPeriods(con, params, sa);
            } else if (params.containsKey("buildDistrictPolicyData")) {
                // Build the district specific policy data
                result = buildDistrictPolicyData(con, params, sa);
                
            } else if (params.containsKey("buildAttendanceCodes")) {
                result = buildAttendanceCodes(con, params, sa);
            }
        } else {
            // The permission text is escaped because it is placed into HTML.
            String message = "Warning - You do not have RW or RO permissions.<BR> Permissions: " + escapeHtml(permissions);
            Vector<String> head = new Vector<>();
            head.addElement("result");
            head.addElement("PermMessage");
            Vector data = new Vector();
            Vector<String> row = new Vector<>();
            row.addElement("failed");
            row.addElement(message);
            data.addElement(row.clone());
            result.set_HEADER(head);
            result.set_ROWS(data);
        }
        return result;
    }

    /**
     * Writing needs exactly "RW". The first matching key wins, and no match returns an empty
     * PamsData.
     */
    public static PamsData SaveRecord(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW")) {
            if (params.containsKey("SaveEmpAtnd")) {
                result = saveStaffAttendanceRecord(con, params, sa);
            } else if (params.containsKey("SaveDistDefault")) {
                result = saveDistrictDefaults(con, params, sa);
            } else if (params.containsKey("saveSingePayPeriod")) {
                result = savePayPeriods(con, params, sa);
            } else if (params.containsKey("saveDistrictPolicy")) {
                result = saveDistrictPolicyData(con, params, sa);
            } else if (params.containsKey("saveAttndanceCodes")) {
                result = saveAttendanceCodes(con, params, sa);
            }
        } else {
            String message = "Warning - You do not have RW or RO permissions.<BR> Permissions: " + escapeHtml(permissions);
            Vector<String> head = new Vector<>();
            head.addElement("result");
            head.addElement("PermMessage");
            Vector data = new Vector();
            Vector<String> row = new Vector<>();
            row.addElement("failed");
            row.addElement(message);
            data.addElement(row.clone());
            result.set_HEADER(head);
            result.set_ROWS(data);
        }
        return result;
    }

    /**
     * Returns the collected HTML <LI> items, and an empty string means nothing was found. ERROR
     * items are added even with ignoreWarnings set. Only the WARNING items, the post-day checks,
     * the day count and the weekly-hours checks are skipped.
     */
    private static String validateSaveData(Connection con, HashMap params, HashMap elementMap, HashMap staffDataMap, HashMap subDataMap, secAdd sa) {
        String message = "";
        String warnings = "";
        // The copy lets the keys added below reach the hour lookups without changing the caller's
        // params.
        HashMap testHM = new HashMap();
        testHM.putAll(params);
        PamsData data = (PamsData) params.get("recordData");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
        // Get some more params
        StringUtil.scrub((String) params.get("year"));
        String schYear = StringUtil.scrub((String) params.get("schYear"));
        String district = StringUtil.scrub((String) params.get("district"));
        String school = StringUtil.scrub((String) params.get("school"));

        String schoolSite = school;
        // "ALL" becomes school "700" for the instructional-day checks. schoolSite becomes empty
        // for the duplicate check.
        if (school.equalsIgnoreCase("ALL")) {   // handle 'ALL' schools
            school = "700";
            schoolSite = "";
        }
        String staffID = StringUtil.scrub((String) params.get("staffId"));
        String subID = StringUtil.scrub((String) params.get("subId"));
        // If formatCSV throws, for example because "staff" is absent, the ignore list falls back
        // to one quoted empty entry.
        String staffIgnore = "''";
        try {
            staffIgnore = StringUtil.formatCSV((String) params.get("staff"));
        } catch (Exception e) {
            staffIgnore = "''";
        }
        String recnum = "";
        if (params.containsKey("recnum")) {
            recnum = StringUtil.scrub((String) params.get("recnum"));
        }
        boolean skipWarnings = false;
        if (params.containsKey("ignoreWarnings")) {
            skipWarnings = true;
        }
        // Set up a data link
        PCLDataLink dlink = new PCLDataLink(con);
        // Any date that is not yyyy-MM-dd, or any count that is not numeric, stops validation
        // here. The items already collected are kept, and an EXCEPTION item is added.
        try {  // Just catch all the parsing and conversion exceptions

            // Get element data
            String staffSSN = StringUtil.scrub((String) staffDataMap.get("ssn"));
            String subSSN = StringUtil.scrub((String) subDataMap.get("ssn"));
            // Obtain set element values
            String startDateS = StringUtil.scrub((String) elementMap.get("etsdate"));
            Date startDate = sdf.parse(startDateS);
            String endDateS = StringUtil.scrub((String) elementMap.get("etedate"));
            Date endDate = sdf.parse(endDateS);
            String numberOfDays = StringUtil.scrub((String) elementMap.get("etdays"));
            String numberOfHours = StringUtil.scrub((String) elementMap.get("ethrs"));
            String reason = StringUtil.scrub((String) elementMap.get("etrcode"));

            // Check pay period close date
            Date TodaysDate = new Date();
            PamsData PayPeriodRecord = getPostingPayPeriod(dlink, district, startDate, sa);
            try {
                String tempD = sdf.format(TodaysDate);
                // Today's time of day is removed so that it can equal CloseDate. Posting on the
                // close date itself, or any day after it, counts as closed.
                TodaysDate = sdf.parse(tempD);  // clear out any time factor
                if (PayPeriodRecord.first()) {
                    boolean needsChecking = false;
                    Date CloseDate = (Date) PayPeriodRecord.getObject("ppclosedate");
                    if (CloseDate != null) {
                        if (TodaysDate.equals(CloseDate)) {
                            needsChecking = true;
                        } else if (TodaysDate.after(CloseDate)) {
                            needsChecking = true;
                        }
                        if (needsChecking) {
                            String secSchool = sa.getSchool();
                            // Users whose security school is "700" are not blocked for closed pay
                            // periods. Everyone else gets an ERROR.
                            if (!secSchool.equals("700")) {
                                message += "<LI TYPE = disc>VALIDATION ERROR: You are not allowed to post/edit an Employee Attendance record for a Pay Period that has already been closed.  Please contact your Human Resources department at the Central Office if you require assistnace in posting/editing an Employee Attendance record for a closed Pay Period.";
                            }
                        }
                    }
                }
            } catch (Exception ex2) {
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", "Error occured while checking if the user can post a record on or after the pay period close date.");
                miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", ex2.getMessage(), ex2.getStackTrace());
            }
            // Perform other validation checks here
            // Start with the easy stuff - check start date
            int checkStart = CheckStaffInstructionalDay(dlink, startDate, school, district, schYear, sa);
            // A result of 1 is a non-instructional day and only a warning. Any value above 1 is
            // treated as a weekend error, and 0 passes.
            if (checkStart == 1) {
                // Warning only
                if (!skipWarnings) {
                    message += "<LI TYPE = disc>VALIDATION WARNING: The start date you entered falls on a STAFF NON-INSTRUCTIONAL DATE.";
                }
            } else if (checkStart > 1) {
                // Weekend
                message += "<LI TYPE = disc>VALIDATION ERROR: The start date you entered falls on a Saturday or Sunday.";
            }
            // Now check the end date
            int checkEnd = CheckStaffInstructionalDay(dlink, endDate, school, district, schYear, sa);
            if (checkEnd == 1) {
                // Warning only
                if (!skipWarnings) {
                    message += "<LI TYPE = disc>VALIDATION WARNING: The end date you entered falls on a STAFF NON-INSTRUCTIONAL DATE.";
                }
            } else if (checkEnd > 1) {
                // Weekend
                message += "<LI TYPE = disc>VALIDATION ERROR: The end date you entered falls on a Saturday or Sunday.";
            }
            // Check for Exact Duplicate Records
            message += checkForExistingRecord(dlink, district, schoolSite, staffID, subID, startDateS, reason, numberOfDays, numberOfHours, recnum, sa);
            if (!skipWarnings) {
                // Possible Employee problem
                message += checkPostDay(dlink, district, startDateS, endDateS, staffSSN, recnum, false, sa, staffIgnore);
                // Possible Substitute Problem
                message += checkPostDay(dlink, district, startDateS, endDateS, subSSN, recnum, true, sa, staffIgnore);
                // Check for Number of days
                message += checkNumberOfDays(startDate, endDate, numberOfDays, sa);
                // Set up non-zero/null values
                float desiredWorkHours = 0.0f;
                // A blank or non-positive hours or days value becomes 0. Text that is not numeric
                // throws into the outer catch.
                if (!numberOfHours.equals("")) {
                    float testF = Float.parseFloat(numberOfHours);
                    if (testF > 0) {
                        desiredWorkHours = testF;
                    }
                }
                float desiredWorkDays = 0.0f;
                if (!numberOfDays.equals("")) {
                    float testF = Float.parseFloat(numberOfDays);
                    if (testF > 0) {
                        desiredWorkDays = testF;
                    }
                }
                // Check for Substitute current hours
                testHM.put("SubSidno", subID);
                testHM.put("recnum", recnum);
                testHM.put("StartDate", startDate);
                testHM.put("EndDate", endDate);
                testHM.put("desiredWorkHours", desiredWorkHours + "");
                testHM.put("desiredWorkDays", desiredWorkDays + "");
                String tempLimitS = StringUtil.scrub((String) params.get("SubWorkHoursLimit"));
                // The weekly-hour check is skipped only for a blank limit or the literal "0".
                if (!tempLimitS.equals("") && !tempLimitS.equals("0")) {
                    float testF = Float.parseFloat(tempLimitS);
                    // Use a copy of the params with the extra fields added
                    PamsData weekData = buildWorkDayHashMap(dlink, testHM, sa);
                    HashMap workDaysMap = new HashMap();
                    PamsData tableOfWeeks = new PamsData();
                    // With no week data, an empty map and an empty table are passed on.
                    if (weekData.first()) {
                        workDaysMap = (HashMap) weekData.getObject("workDaysMap");
                        tableOfWeeks = (PamsData) weekData.getObject("tableOfWeeks");
                    }
                    PamsData test = getCurrentSubWorkHours(dlink, testHM, workDaysMap, tableOfWeeks, sa);
                    // Check results here and add warning to message if the limit is exceeded or will exceed the limit by adding the current record
                    if (test.first()) {
                        test.beforeFirst();
                        while (test.next()) {
                            String NumHoursWorked = StringUtil.scrub(test.getString("NumHoursWorked"));
                            float NumHoursWorkedFl = 0.0f;
                            // Check ignore
                            String tempIgnore = staffIgnore.replaceAll("'", "");
                            if (!tempIgnore.contains(subID)) {
                                if (!NumHoursWorked.equals("")) {
                                    NumHoursWorkedFl = Float.parseFloat(NumHoursWorked);
                                }
                                // The warning fires once hours reach the limit, so with a limit of
                                // 40, exactly 40 hours warns. The raw hour text is what gets
                                // shown.
                                if (NumHoursWorkedFl >= testF) {
                                    Date WeekStart = (Date) test.getObject("WeekStart");
                                    String StartOfWeek = sdfDisplay.format(WeekStart);
                                    message += "<LI TYPE = disc>WARNING: The desired Substitute will have worked " + NumHoursWorked + " hours for the week of " + StartOfWeek + " with the inclusion of this attendance record.";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            message += "<LI TYPE = disc>EXCEPTION: Error validating the attendance data: " + e.getMessage();
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", "Error validating the attendance data.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", e.getMessage(), e.getStackTrace());
        }
        return message;
    }

    /**
     * Returns the failure texts, and an empty list means no failure was caught. Email goes out
     * only through the ANS settings or, without ANS, to the configured sender address.
     */
    private static Vector SendNotification(Connection con, HashMap params, String StaffName, String SubName, HashMap elementData, secAdd sa) {
        Vector MessageList = new Vector();

        // Set to true to keep the default sender and SMTP server for testing
        boolean inTesting = false;

        try {

            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Inside the send notification function.");

            String year = StringUtil.scrub((String) params.get("schYear"));
            String District = StringUtil.scrub((String) params.get("district"));
            // Default sender settings, used when testing
            sendMessageLogic sml = new sendMessageLogic();

            // The default sender and server are read before sml is replaced by the
            // district-configured instance, so testing can restore them.
            String FromEmail = sml.getFromEmail();
            String SMTPServer = sml.getSMTPServer();

            sml = new sendMessageLogic(con, year, District, false, false);

            if (inTesting) {
                sml.setFromEmail(FromEmail);
                sml.setSMTPServer(SMTPServer);
            }

            PCLDataLink dlink = new PCLDataLink(con);

            // Get the code values here
            String[] ReasonList = buildDistrictSpecificCodes(dlink, District, "emp_absence_code", sa);
            HashMap reasonMap = buildCodeMapFromList(ReasonList);

            // Set up parameter values
            params.put("TDEmail", sml.getFromEmail());

            // Set up formatting variables
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat sdfDataBase = new SimpleDateFormat("yyyy-MM-dd");

            // Get Element Data
            String School = StringUtil.scrub((String) elementData.get("etschool"));

            String StartDate = StringUtil.scrub((String) elementData.get("etsdate"));
            // Element dates must be yyyy-MM-dd. They are shown as MM/dd/yyyy.
            Date StartDateD = sdfDataBase.parse(StartDate);
            StartDate = sdfDisplay.format(StartDateD);
            String EndDate = StringUtil.scrub((String) elementData.get("etedate"));
            Date EndDateD = sdfDataBase.parse(EndDate);
            EndDate = sdfDisplay.format(EndDateD);
            String ReasonCode = StringUtil.scrub((String) elementData.get("etrcode"));
            // A code missing from the district list is shown as the raw code.
            if (reasonMap.containsKey(ReasonCode)) {
                ReasonCode = StringUtil.scrub((String) reasonMap.get(ReasonCode));
            }

            String Subject = "Employee Attendance Posted After Closed Pay Period";

            String Body = "<html><head><title>Message</title></head><body>\r\n"
                    + "<small><i>This Email was generated by the JPams Communications System by Example Vendor.</i></small><br>\r\n"
                    + "<center><h3>Employee Attendance Posted After Closed Pay Period Notification for " + StaffName + ".</h3></center>\r\n"
                    + " \r\n";

            Body += "This message is to inform you that an attendance record was posted/edited:";

            Vector headers = new Vector();
            headers.addElement("Name");
            headers.addElement("Start");
            headers.addElement("End");
            headers.addElement("Reason");
            Vector data = new Vector();
            Vector row = new Vector();
            row.addElement(StaffName);
            row.addElement(StartDate);
            row.addElement(EndDate);
            row.addElement(ReasonCode);
            data.addElement(row);
            StringBuilder content = new StringBuilder("\r\n<br />\r\n");
            content.append("<center><table><td style=\"width:250px\"><td style=\"width:90px\"><td style=\"width:90px\"><td style=\"width:200px\">\r\n<thead>\r\n");
            // Headers
            for (int i = 0; i < headers.size(); i++) {
                content.append("<td align='center' style=\"font-size:95%\"><b>" + headers.get(i) + "</b></td>\r\n");
            }
            content.append("</thead>\r\n");
            // Rows
            for (int i = 0; i < data.size(); i++) {
                Vector RowV = (Vector) data.get(i);
                int cols = RowV.size();
                // Even rows are shaded, so the single row here is always shaded.
                if ((i % 2) == 0) {
                    content.append("<tr bgcolor='#CCCCCC'>\r\n");
                } else {
                    content.append("<tr>\r\n");
                }
                for (int j = 0; j < cols; j++) {
                    content.append("<td style=\"font-size:95%\">" + RowV.get(j) + "</td>\r\n");
                }
                content.append("</tr>\r\n");
            }
            content.append("</table></center>\r\n");
            Body += content.toString();
            Body += "\r\n<br />\r\n";
            // Get login name
            String loginName = StringUtil.scrub(sa.getUserName());
            if (!loginName.equals("")) {
                Body += "This record was inserted/updated by login '" + loginName + "' on " + sdf.format(new java.util.Date()) + ".<br />\r\n<br />\r\n";
            } else {
                Body += "The login name of the person who inserted/updated this record on " + sdf.format(new java.util.Date()) + " is unavailable.<br />\r\n<br />\r\n";
            }

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
            StringBuilder Message = new StringBuilder();
            Message.append(Body);

            // Without ANS, the message goes only to the sender address, and a send failure reaches
            // the outer catch.
            if (hasANS(sa)) {
                Vector manualNames = new Vector();

                manReader mr = new manReader();
                manualNames = mr.getVector("ansAsItHappens");
                String manualName = "";

                for (int i = 0; i < manualNames.size(); i++) {
                    // Entries are read as "<code> <name>". For the entry coded "1012", manualName
                    // takes the text after the first space, and the last such entry wins. An entry
                    // with no space throws, and the outer catch turns that into an error message.
                    if (manualNames.get(i).toString().substring(0, (manualNames.get(i).toString().indexOf(" "))).equals("1012")) {
                        manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                    }
                }

                HashMap hmParams = new HashMap();
                hmParams.put("mode", "AsItHappensList");
                hmParams.put("district", District);

                PamsData pd = syANSMEGProgramFormLogic.processData(con, hmParams, sa);


                // An empty settings result sends nothing and returns an empty list.
                if (pd.first()) {
                    pd.beforeFirst();
                    while (pd.next()) {
                        if (((pd.getRow().get(1)).toString()).equals("1012")) {
                            // Column 10 must hold a Boolean, which is the per-program email
                            // switch. When it is false, nothing is sent for that row, and the loop
                            // goes on to the next row.
                            if ((Boolean) pd.getRow().get(10)) {
                                String EmailList = "";
                                String obj = StringUtil.scrub(pd.getString("objfunc"));
                                String to = StringUtil.scrub(pd.getString("emailto"));

                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Sending email to: " + to);

                                String exc = StringUtil.scrub(pd.getString("emailexclude"));
                                String staffgroups = StringUtil.scrub(pd.getString("staffgroups"));
                                String manualemail = StringUtil.scrub(pd.getString("manualemail"));
                                cmGetEmails emails = new cmGetEmails(dlink, District, obj, to, exc, staffgroups, (District + School), true);
                                // Looked-up addresses come first, with any manual addresses
                                // appended. When the lookup gives none, the manual addresses are
                                // used alone.
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = (StringUtil.scrub(emails.getEmails()));
                                    if (!StringUtil.scrub(manualemail).equals("")) {
                                        EmailList = EmailList + "," + (StringUtil.scrub(manualemail));
                                    }
                                } else {
                                    EmailList = StringUtil.scrub(manualemail);
                                }

                                Message.append("<br><b><small>This message is being sent to the following stakeholders:</b> " + EmailList + "<br />");
                                Message.append("<p><i>Time: " + timeFormat.format(new java.util.Date()) + "</small></i>");
                                if (!manualName.equals("")) {
                                    Message.append("<br />" + manualName);
                                }
                                Message.append("</body></html>\r\n");

                                boolean addTimeout = false;

                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Sending email to: " + EmailList);
                                Vector tmp = csvToVector(EmailList, sa);
                                // Send one at a time
                                for (int i = 0; i < tmp.size(); i++) {
                                    try {
                                        sml.send(Subject, Message.toString(), tmp.get(i).toString(), addTimeout);
                                    } catch (Exception e) {
                                        MessageList.add("Email to " + tmp.get(i).toString() + " not sent due to : " + e.getLocalizedMessage() + " :: " + e.getMessage());
                                        miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.SendNotification()", e.getMessage(), e.getStackTrace());
                                        e.printStackTrace();
                                    }
                                }
                                // Only the first row with code "1012" and the flag on sends mail,
                                // because the method returns here. Later matching rows are never
                                // read.
                                return MessageList;
                            } else {
                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "email output for this program is disabled in asItHappens settings");
                            }
                        }

                    }
                    return MessageList;
                }

            } else {
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Email sent to the district technology quardinator.");
                Message.append("<br><br><b><small><p><i>Time: " + timeFormat.format(new java.util.Date()) + "</small></i>");
                Message.append("</body></html>\r\n");
                String EmailList = sml.getFromEmail();
                boolean addTimeout = false;
                sml.send(Subject, Message.toString(), EmailList, addTimeout);

            }

        } catch (Exception e) {
            MessageList.add("Emails were not sent due to the following error: " + e.getLocalizedMessage() + " :: " + e.getMessage());
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Error trying to sent an email notification.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.SendNotification()", e.getMessage(), e.getStackTrace());
        }
        return MessageList;
    }

    /**
     * Escapes the five HTML-special characters, so "a<b" becomes "a&lt;b". text must not be null.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Removes every single quote and splits on commas, so "'a@x','b@y'" gives a@x and b@y. Pieces
     * that scrub to empty are dropped. Kept pieces are added as split. On error, the list built so
     * far is returned.
     */
    private static Vector csvToVector(String csv, secAdd sa) {
        Vector retV = new Vector();
        try {
            // Remove the 's
            String tmpCSV = csv.replaceAll("'", "");
            String[] tmpValues = tmpCSV.split(",");
            for (int v = 0; v < tmpValues.length; v++) {
                if (!StringUtil.scrub(tmpValues[v]).isEmpty()) {
                    retV.add(tmpValues[v]);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "csvToVector", e.getStackTrace());
        }
        return retV;
    }

}
