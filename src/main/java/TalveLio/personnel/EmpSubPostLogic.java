/*
 * Serves an employee attendance and substitute posting screen: peEmpSubPostLogic checks the
 * permissions parameter, then dispatches on whichever request key is present. The targets load,
 * save or delete attendance records, pay periods, district policies, attendance codes and district
 * preferences. An attendance save first runs validateSaveData, which merges calendar checks,
 * duplicate and overlap queries, a day-count check and a weekly substitute-hours estimate
 * (buildWorkDayHashMap, then getCurrentSubWorkHours) into one HTML message list; any message stops
 * the write. Saving into, or deleting from, a pay period whose close date has passed can send
 * notification emails. Every method is static and no fields exist; most results are single-row
 * PamsData objects holding nested tables, and most failures are logged and turned into message
 * text instead of thrown.
 */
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.ResultSetMetaData;
import java.util.HashSet;
import TalveLio.misc.miscPreferences;
import java.util.GregorianCalendar;
import java.util.Calendar;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;

// Routes employee attendance requests by their parameters, and validates and
// reports attendance records as they are posted.
public class EmpSubPostLogic {

    /**
     * Entry point for every request. Both RW and RO pass this gate, but SaveRecord and
     * DeleteRecord check again and require RW. Keys are tested in a fixed order, so a request
     * carrying several keys runs only the first match (SaveRec wins over DeleteRec, and so on).
     * When no key matches, the fresh PamsData is returned with no header and no rows. params must
     * contain "permissions", because toString() is called on it before any branch runs.
     */
    public static PamsData peEmpSubPostLogic(Connection con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if (permissions.equals("RW") || permissions.equals("RO")) {
            if (params.containsKey("SaveRec")) {
                result = SaveRecord(con, params, sa);
            } else if (params.containsKey("DeleteRec")) {
                result = DeleteRecord(con, params, sa);
            } else if (params.containsKey("buildPayPeriodList")) {
                result = buildPayPeriodList(con, params, sa);
            } else if (params.containsKey("buildMainTable")) {
                result = buildAttendanceHistoryList(con, params, sa);
            } else if (params.containsKey("GetSubstituteContactData")) {
                // Only this branch builds its own PCLDataLink here, because buildStaffContactTable
                // takes a data link rather than a Connection.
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
            // The rejected value goes into HTML (the message contains <BR>), so escapeHtml is
            // applied; a permissions value of R<W would show as R&lt;W.
            String message = "Warning - You do not have RW or RO permissions.<BR> Permissions: " + escapeHtml(permissions);
            Vector<String> head = new Vector<>();
            head.addElement("result");
            head.addElement("PermMessage");
            Vector data = new Vector();
            Vector<String> row = new Vector<>();
            row.addElement("failed");
            row.addElement(message);
            // The failure result is a one-row table with header [result, PermMessage] and row
            // ["failed", message].
            data.addElement(row.clone());
            result.set_HEADER(head);
            result.set_ROWS(data);
        }
        return result;
    }

    /**
     * Second permission gate for writes: only RW passes, so an RO user who reached here through
     * SaveRec gets the failure row. The first present sub-key wins. savePayPeriods is reached both
     * directly through saveSingePayPeriod and indirectly through saveDistrictDefaults. With no
     * matching key an empty PamsData is returned.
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
            // Same header and row shape as the failure result built in peEmpSubPostLogic, so both
            // gates produce one kind of reply.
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
     * Returns the HTML list of validation messages for one attendance save, or an empty string
     * when nothing was found. saveStaffAttendanceRecord refuses to write when the string is
     * non-empty, so errors and unsuppressed warnings both block the save. elementMap holds
     * submitted values keyed by column name (etsdate, etedate, etdays, ethrs, etrcode);
     * staffDataMap and subDataMap come from gatherStaffMemberData. An ignoreWarnings key
     * suppresses the warning-only checks; closed-period, weekend, duplicate-record and exception
     * messages are still added.
     */
    private static String validateSaveData(Connection con, HashMap params, HashMap elementMap, HashMap staffDataMap, HashMap subDataMap, secAdd sa) {
        String message = "";
        String warnings = "";
        // testHM is a copy of params that gets the extra keys needed by the hours check, so the
        // caller's map does not receive them.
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

        // For "ALL" the calendar checks use school 700 while the duplicate check gets an empty
        // site, because checkForExistingRecord adds its school filter only for a non-empty value.
        String schoolSite = school;
        if (school.equalsIgnoreCase("ALL")) {   // handle 'ALL' schools
            school = "700";
            schoolSite = "";
        }
        String staffID = StringUtil.scrub((String) params.get("staffId"));
        String subID = StringUtil.scrub((String) params.get("subId"));
        // staffIgnore becomes the quoted list from StringUtil.formatCSV of the "staff" parameter;
        // the literal two-quote string is the marker checkPostDay tests for an empty list, so it
        // is also the fallback when formatting throws.
        String staffIgnore = "''";
        try {
            staffIgnore = StringUtil.formatCSV((String) params.get("staff"));
        } catch (Exception e) {
            staffIgnore = "''";
        }
        String recnum = "";
        // A recnum means an existing record is being edited; it is passed down so the duplicate,
        // overlap and hours checks skip that record itself.
        if (params.containsKey("recnum")) {
            recnum = StringUtil.scrub((String) params.get("recnum"));
        }
        boolean skipWarnings = false;
        if (params.containsKey("ignoreWarnings")) {
            skipWarnings = true;
        }
        // Set up a data link
        PCLDataLink dlink = new PCLDataLink(con);
        try {  // Just catch all the parsing and conversion exceptions

            // Get element data
            String staffSSN = StringUtil.scrub((String) staffDataMap.get("ssn"));
            String subSSN = StringUtil.scrub((String) subDataMap.get("ssn"));
            // Obtain set element values
            String startDateS = StringUtil.scrub((String) elementMap.get("etsdate"));
            // Dates must be yyyy-MM-dd; a blank or differently formatted etsdate or etedate throws
            // here and ends in the catch at the bottom as an EXCEPTION message, which also blocks
            // the save.
            Date startDate = sdf.parse(startDateS);
            String endDateS = StringUtil.scrub((String) elementMap.get("etedate"));
            Date endDate = sdf.parse(endDateS);
            String numberOfDays = StringUtil.scrub((String) elementMap.get("etdays"));
            String numberOfHours = StringUtil.scrub((String) elementMap.get("ethrs"));
            String reason = StringUtil.scrub((String) elementMap.get("etrcode"));

            // Check pay period close date
            Date TodaysDate = new Date();
            // The pay period is found by the record's start date, not by today; the close check
            // then compares today with that period's ppclosedate.
            PamsData PayPeriodRecord = getPostingPayPeriod(dlink, district, startDate, sa);
            try {
                String tempD = sdf.format(TodaysDate);
                TodaysDate = sdf.parse(tempD);  // clear out any time factor
                if (PayPeriodRecord.first()) {
                    boolean needsChecking = false;
                    Date CloseDate = (Date) PayPeriodRecord.getObject("ppclosedate");
                    if (CloseDate != null) {
                        // Both sides are midnight-truncated, so a period that closes today already
                        // counts as closed. A null close date leaves the period open and no check
                        // is made.
                        if (TodaysDate.equals(CloseDate)) {
                            needsChecking = true;
                        } else if (TodaysDate.after(CloseDate)) {
                            needsChecking = true;
                        }
                        if (needsChecking) {
                            String secSchool = sa.getSchool();
                            // Only users whose getSchool() value is "700" may post into a closed
                            // period; everyone else gets a blocking error.
                            // saveStaffAttendanceRecord repeats this test after writing and sends
                            // the notification email for those users.
                            if (!secSchool.equals("700")) {
                                message += "<LI TYPE = disc>VALIDATION ERROR: You are not allowed to post/edit an Employee Attendance record for a Pay Period that has already been closed.  Please contact your Human Resources department at the Central Office if you require assistnace in posting/editing an Employee Attendance record for a closed Pay Period.";
                            }
                        }
                    }
                }
            } catch (Exception ex2) {
                // A failure in the close-date check is only logged and adds no message, so it does
                // not block the save.
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", "Error occured while checking if the user can post a record on or after the pay period close date.");
                miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", ex2.getMessage(), ex2.getStackTrace());
            }
            // Perform other validation checks here
            // Start with the easy stuff - check start date
            int checkStart = CheckStaffInstructionalDay(dlink, startDate, school, district, schYear, sa);
            // A return of 1 means a cltype "30" calendar row covers the date and is reported as a
            // warning; 0 adds nothing; 2 or 3 (Saturday or Sunday) add an error that
            // ignoreWarnings cannot suppress.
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
            // The exact-duplicate check above runs before this test, so ignoreWarnings cannot
            // bypass it. Everything inside this block is warning-only: overlap checks for staff
            // and substitute, the day count and the substitute weekly hours.
            if (!skipWarnings) {
                // Possible Employee problem
                message += checkPostDay(dlink, district, startDateS, endDateS, staffSSN, recnum, false, sa, staffIgnore);
                // Possible Substitute Problem
                message += checkPostDay(dlink, district, startDateS, endDateS, subSSN, recnum, true, sa, staffIgnore);
                // Check for Number of days
                message += checkNumberOfDays(startDate, endDate, numberOfDays, sa);
                // Set up non-zero/null values
                float desiredWorkHours = 0.0f;
                // Blank, zero or negative hours and days stay at 0.0 so getCurrentSubWorkHours can
                // tell which one was entered; it prefers hours when both are positive. A
                // non-numeric value throws NumberFormatException and becomes an EXCEPTION message.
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
                // These keys feed buildWorkDayHashMap and getCurrentSubWorkHours: StartDate and
                // EndDate are cast to Date there, the desired values are float strings such as
                // "7.5", and recnum is left out of the stored-hours query.
                testHM.put("recnum", recnum);
                testHM.put("StartDate", startDate);
                testHM.put("EndDate", endDate);
                testHM.put("desiredWorkHours", desiredWorkHours + "");
                testHM.put("desiredWorkDays", desiredWorkDays + "");
                String tempLimitS = StringUtil.scrub((String) params.get("SubWorkHoursLimit"));
                // The hours check runs only when a non-blank SubWorkHoursLimit other than "0" is
                // passed; testF is that limit as a float.
                if (!tempLimitS.equals("") && !tempLimitS.equals("0")) {
                    float testF = Float.parseFloat(tempLimitS);
                    // Use a copy of the params with the extra fields added
                    PamsData weekData = buildWorkDayHashMap(dlink, testHM, sa);
                    // buildWorkDayHashMap widens StartDate..EndDate to whole Sunday-Saturday weeks
                    // and returns the hours-per-day map plus one row per week with "0.0" hours;
                    // getCurrentSubWorkHours then adds the new record's hours and the substitute's
                    // stored hours into those rows.
                    HashMap workDaysMap = new HashMap();
                    PamsData tableOfWeeks = new PamsData();
                    if (weekData.first()) {
                        workDaysMap = (HashMap) weekData.getObject("workDaysMap");
                        tableOfWeeks = (PamsData) weekData.getObject("tableOfWeeks");
                    }
                    // If buildWorkDayHashMap returned no row, the empty map and table are passed
                    // on, and no week can produce a warning.
                    PamsData test = getCurrentSubWorkHours(dlink, testHM, workDaysMap, tableOfWeeks, sa);
                    // Check results here and add warning to message if the limit is exceeded or will exceed the limit by adding the current record
                    if (test.first()) {
                        // Every week row is tested. Example: limit 40, with 32 stored hours plus 8
                        // new hours in that week, gives 40.0 and a warning, since the test is
                        // greater-or-equal.
                        test.beforeFirst();
                        while (test.next()) {
                            String NumHoursWorked = StringUtil.scrub(test.getString("NumHoursWorked"));
                            float NumHoursWorkedFl = 0.0f;
                            // Check ignore
                            String tempIgnore = staffIgnore.replaceAll("'", "");
                            // Substitutes on the district ignore list get no hours warning; the
                            // test is String.contains on the list with its quotes removed.
                            if (!tempIgnore.contains(subID)) {
                                if (!NumHoursWorked.equals("")) {
                                    NumHoursWorkedFl = Float.parseFloat(NumHoursWorked);
                                }
                                // A blank NumHoursWorked counts as 0 and never reaches a positive
                                // limit.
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
            // Any exception in the checks above becomes a message, so an unexpected validation
            // failure also blocks the save.
            message += "<LI TYPE = disc>EXCEPTION: Error validating the attendance data: " + e.getMessage();
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", "Error validating the attendance data.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", e.getMessage(), e.getStackTrace());
        }
        return message;
    }

    /**
     * Emails a one-row HTML table describing a posted or edited record. With hasANS true,
     * recipients come from the configuration rows returned for mode AsItHappensList whose item
     * column is "1012"; otherwise the message goes to the sender address itself. Returns send
     * failures as text; an empty vector means nothing failed or nothing was sent. As a side effect
     * params gains a "TDEmail" entry holding the sender address.
     */
    private static Vector SendNotification(Connection con, HashMap params, String StaffName, String SubName, HashMap elementData, secAdd sa) {
        Vector MessageList = new Vector();

        // Set to true to keep the default sender and SMTP server for testing
        boolean inTesting = false;

        // The flag above is fixed false, so the default sender and SMTP values read next are
        // captured but never applied to sml.
        try {

            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Inside the send notification function.");

            String year = StringUtil.scrub((String) params.get("schYear"));
            String District = StringUtil.scrub((String) params.get("district"));
            // Default sender settings, used when testing
            sendMessageLogic sml = new sendMessageLogic();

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
            // reasonMap turns a stored code into its full manual text for display; a code not in
            // the manual is shown as stored.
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
            // Dates arrive as yyyy-MM-dd strings from elementMap and are shown as MM/dd/yyyy; any
            // other form throws, and the outer catch reports it as a not-sent message.
            Date StartDateD = sdfDataBase.parse(StartDate);
            StartDate = sdfDisplay.format(StartDateD);
            String EndDate = StringUtil.scrub((String) elementData.get("etedate"));
            Date EndDateD = sdfDataBase.parse(EndDate);
            EndDate = sdfDisplay.format(EndDateD);
            String ReasonCode = StringUtil.scrub((String) elementData.get("etrcode"));
            if (reasonMap.containsKey(ReasonCode)) {
                ReasonCode = StringUtil.scrub((String) reasonMap.get(ReasonCode));
            }

            String Subject = "Employee Attendance Posted After Closed Pay Period";

            // The body is built in stages: heading, intro line, a one-row table, the login line,
            // then a recipient footer added to Message just before sending.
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
                // Rows alternate a grey background starting with the first row; with the single
                // row built here only the grey style appears.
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
            // A blank login switches to wording that says the login is unavailable; either way the
            // time is MM/dd/yyyy HH:mm:ss.
            if (!loginName.equals("")) {
                Body += "This record was inserted/updated by login '" + loginName + "' on " + sdf.format(new java.util.Date()) + ".<br />\r\n<br />\r\n";
            } else {
                Body += "The login name of the person who inserted/updated this record on " + sdf.format(new java.util.Date()) + " is unavailable.<br />\r\n<br />\r\n";
            }

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
            StringBuilder Message = new StringBuilder();
            Message.append(Body);

            // hasANS decides between configured recipients and the single fallback send to the
            // sender address.
            if (hasANS(sa)) {
                Vector manualNames = new Vector();

                manReader mr = new manReader();
                manualNames = mr.getVector("ansAsItHappens");
                String manualName = "";

                // Takes the text after the first space of the "ansAsItHappens" manual entry whose
                // first token is "1012" and uses it as a footer line; when several match, the last
                // wins. An entry with no space makes substring(0, -1) throw, which ends the whole
                // notification in the outer catch.
                for (int i = 0; i < manualNames.size(); i++) {
                    if (manualNames.get(i).toString().substring(0, (manualNames.get(i).toString().indexOf(" "))).equals("1012")) {
                        manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                    }
                }

                HashMap hmParams = new HashMap();
                hmParams.put("mode", "AsItHappensList");
                hmParams.put("district", District);

                PamsData pd = syANSMEGProgramFormLogic.processData(con, hmParams, sa);


                if (pd.first()) {
                    pd.beforeFirst();
                    while (pd.next()) {
                        // Column 1 of each configuration row holds the item id; column 10 must
                        // hold a Boolean enable flag, or the cast throws into the outer catch.
                        if (((pd.getRow().get(1)).toString()).equals("1012")) {
                            if ((Boolean) pd.getRow().get(10)) {
                                String EmailList = "";
                                String obj = StringUtil.scrub(pd.getString("objfunc"));
                                String to = StringUtil.scrub(pd.getString("emailto"));

                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Sending email to: " + to);

                                String exc = StringUtil.scrub(pd.getString("emailexclude"));
                                String staffgroups = StringUtil.scrub(pd.getString("staffgroups"));
                                String manualemail = StringUtil.scrub(pd.getString("manualemail"));
                                // cmGetEmails resolves the row's audience settings for the
                                // district and the record's site (district followed by etschool)
                                // into a comma list; manualemail addresses are appended to it, or
                                // used alone when that list is empty.
                                cmGetEmails emails = new cmGetEmails(dlink, District, obj, to, exc, staffgroups, (District + School), true);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = (StringUtil.scrub(emails.getEmails()));
                                    if (!StringUtil.scrub(manualemail).equals("")) {
                                        EmailList = EmailList + "," + (StringUtil.scrub(manualemail));
                                    }
                                } else {
                                    EmailList = StringUtil.scrub(manualemail);
                                }

                                // The footer goes into the shared Message builder, and the method
                                // returns right after sending, so only the first enabled "1012"
                                // row is ever used.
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
                                    // Each address is sent separately, so one failure is recorded
                                    // and the remaining addresses are still tried.
                                    try {
                                        sml.send(Subject, Message.toString(), tmp.get(i).toString(), addTimeout);
                                    } catch (Exception e) {
                                        MessageList.add("Email to " + tmp.get(i).toString() + " not sent due to : " + e.getLocalizedMessage() + " :: " + e.getMessage());
                                        miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.SendNotification()", e.getMessage(), e.getStackTrace());
                                        e.printStackTrace();
                                    }
                                }
                                return MessageList;
                            } else {
                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "email output for this program is disabled in asItHappens settings");
                            }
                        }

                    }
                    // Reached when no "1012" row was enabled: nothing is sent and the empty list
                    // is returned. When pd has no rows at all, control falls through to the final
                    // return with nothing sent.
                    return MessageList;
                }

            } else {
                // Fallback when hasANS is false: a single send to getFromEmail(); a failure here
                // is not caught per address but by the outer catch.
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendNotification()", "Email sent to the district technology quardinator.");
                Message.append("<br><br><b><small><p><i>Time: " + timeFormat.format(new java.util.Date()) + "</small></i>");
                Message.append("</body></html>\r\n");
                String EmailList = sml.getFromEmail();
                boolean addTimeout = false;
                sml.send(Subject, Message.toString(), EmailList, addTimeout);

            }

        } catch (Exception e) {
            // Setup or fallback failures produce one summary line, which saveStaffAttendanceRecord
            // appends as an "Email Error" message after the record has already been written.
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
     * Splits a comma list after removing every single quote. Blank entries are dropped, but kept
     * entries are not trimmed: "'p', 'q'" gives ["p", " q"] with the leading space. On failure the
     * entries collected so far are returned.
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
        // Formatting to MM/dd/yyyy and parsing back with the deprecated Date(String) constructor
        // drops the time of day, so later comparisons and the day-of-week test work on a midnight
        // value.
        checkDate = new java.util.Date(testD);
        //dates before May 31st of the year given by the first two digits of the school year are not valid.
        String calEndDateStr = "05/31/20"+schoolYear.substring(0,2);
        Date calEndDate = null;
        try {
            calEndDate = calsdf.parse(calEndDateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cutoff year is "20" followed by the first two characters of schoolYear, on May 31; a
        // schoolYear shorter than two characters throws before this test. Earlier dates return 0
        // without any query.
        if (checkDate.before(calEndDate)) {
            return 0;
        }
        // Looks for a cltype "30" row at this school that covers the date and starts no earlier
        // than the school's cltype "10" start; the subquery takes the first such start the
        // database returns via limit 1.
        String calQuery = "SELECT cltype, clstart, clend FROM calendar WHERE clschool = '"+schoolNumber+"' AND "+
                          "cldistrict = '"+schoolDistrict+"' AND clyear = '"+schoolYear+"' AND cltype = '30' AND "+
                          "clstart <= '"+testD+"' AND clend >= '"+testD+"' and "+
                          "clstart >= (select distinct clstart from calendar where clyear='"+schoolYear+"' and clschool='"+schoolNumber+"' "+
                          "and cldistrict = '"+schoolDistrict+"' and cltype='10' limit 1) ";
        Date startDate = null;
        Date endDate = null;
        try {
            ResultSet calrs = dlink.executeQuery(calQuery, false);
            // After first(), getRow() is 1 when a row exists and 0 for an empty set, so rows works
            // as a found flag rather than a count.
            calrs.first();
            int rows = calrs.getRow();
            // No school row: retry against rows with no school or school "700" in the same
            // district and year.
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
            // A found row makes the day 1; the weekend tests below can still overwrite this value.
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
        SimpleDateFormat newformat = new SimpleDateFormat("E", java.util.Locale.ENGLISH);
        // Locale.ENGLISH keeps the short day names "Sat" and "Sun" independent of the server
        // locale.
        String dow = newformat.format(checkDate);

        // On a Saturday the result becomes 0 when a cltype "60" row ends on that exact date
        // (school rows first, then district rows), otherwise 2; either way the earlier result is
        // replaced.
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
                // A failed Saturday query is treated as a plain Saturday.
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
        // Sunday always returns 3, whatever the calendar holds.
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
        // Only RW may delete; the first present key among DeleteAtndRec, deletePayPeriod,
        // deleteDistrictPolicy and deleteAttndanceCode picks the action, and with none present an
        // empty PamsData is returned.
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
            // buildDistrictSpecificCodes returns a one-element array when the manual has fewer
            // than two entries, so that case falls back to the fixed blank, GF and 72 list.
            if (subFundList.length < 2) {
                subFundList = new String[3];
                subFundList[0] = "";
                subFundList[1] = "GF";
                subFundList[2] = "72";
            }
            //Get District Specific EmpType Codes
            String[] empTypeCodeList = buildDistrictSpecificCodes(dlink, district, "emp_code", sa);
            // buildPickListFromList splits each "code description" entry into value and descr
            // columns; the leading blank entry becomes an empty option row.
            PamsData empTypeCodePickList = buildPickListFromList(empTypeCodeList);
            //Get District Specific EmpClass Codes
            String[] empClassCodeList = buildDistrictSpecificCodes(dlink, district, "emp_class", sa);
            PamsData empClassCodePickList = buildPickListFromList(empClassCodeList);
            //Get Pay Period Data
            PamsData table = buildPayPeriodData(dlink, district, sa);
            // The seven values go into one row in header order; reason codes come from
            // getAttendanceCodes, which prefers the empabsreason table over the manual.
            Vector row = new Vector();
            row.addElement(defaultReasonList);
            row.addElement(subFundList);
            row.addElement(empTypeCodeList);
            row.addElement(empClassCodeList);
            row.addElement(empTypeCodePickList);
            row.addElement(empClassCodePickList);
            row.addElement(table);
            // If anything above throws, no row is added and the caller gets the header-only
            // result.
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
        // Ordered by ppperiod; UpdatePayPeriodNumbers rewrites those numbers in start-date order
        // after every save or delete.
        String datesQueryS =
                "select ppperiod, ppfromdate, pptodate, ppclosedate, recnum "+
                "from paypddates where ppdistrict = '"+district+"' order by ppperiod asc";
        try {
            if (getDebug()) {
                System.out.println(datesQueryS);
            }
            //check for pay period data for this district
            Vector rowT = new Vector();
            // The first row is all blanks even when the district has no periods, so the table
            // always has one row more than the stored periods.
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
                    // Dates stay Date objects rather than strings; savePayPeriods casts these
                    // columns back to java.util.Date when the table is posted back.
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
        // The default result is a one-element array holding null, returned whenever neither manual
        // entry has at least two items, so callers can receive a single null element.
        try {
            Vector codeList = new Vector();
            manReader reader = new manReader(sa, dlink);
            // The district entry is tried first, e.g. "emp_code_123" for district "123"; fewer
            // than two items falls back to the plain entry name.
            codeList = reader.getVector(masterManualEntry+"_"+district);
            if (codeList == null || codeList.size()<2) {
                codeList = reader.getVector(masterManualEntry);
            }
            // Blank items are dropped and one blank is put first as the empty select option, so
            // ["A x", "", "B y"] becomes ["", "A x", "B y"]. If every item was blank, the
            // unfiltered list is kept.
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

                // Items are scrubbed again while copying into the array.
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
            // No district filter is applied: every documents row is returned, ordered by title and
            // then recnum.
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
                // policyTypes is one longer than the row count so slot 0 can hold the blank
                // option: three documents give ["", t1, t2, t3]. Titles are not de-duplicated.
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
        // The reply row is added outside the query's try, so a failed query still returns the
        // header with empty policy data.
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
            // A blank policyRecnum inserts a new document; otherwise the row with that recnum is
            // overwritten. An update naming an unknown recnum changes nothing and reports no
            // error.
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
            // The statement is closed in finally so a failed executeUpdate does not leave it open.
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
            // The refreshed policy list is returned whether or not the save worked, with result ""
            // on success and "failed" otherwise.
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
            // Deletes by recnum alone; a blank or unknown recnum deletes nothing and still reports
            // success.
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
        // Starts as a one-element array holding null, so when buildAttendanceCodes yields nothing
        // the length test below falls back to the manual.
        String[] defaultReasonList = new String[1];

        PCLDataLink dlink = new PCLDataLink(con);
        String district = "";
        try {
            district = StringUtil.scrub((String) params.get("district"));
            // buildAttendanceCodes returns the table codes, or manual ones when the table has
            // none; its attnCodeTable always begins with a blank row.
            PamsData reasonData = buildAttendanceCodes(con, params, sa);
            if (reasonData.first()) {
                PamsData reasonCodeList = (PamsData) reasonData.getObject("attnCodeTable");
                if (reasonCodeList.first()) {
                    // Sized one less than the rows to leave out the blank first row. Entries
                    // become "code description", so code SK with Sick gives "SK Sick". Rows with a
                    // blank code take no slot, so more than one blank row leaves null slots at the
                    // end.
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
            // With fewer than two codes the manual list is used instead, which also supplies its
            // own leading blank entry.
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
        // usedManual tells the reply whether the codes shown still need saving into the table.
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
            // A scrollable statement is needed because first() and beforeFirst() are called on the
            // result; JDBC forward-only result sets reject those calls.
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
                    // origCode keeps the code as loaded so saveAttendanceCodes can detect a
                    // renamed code and cascade it to attendance records.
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
                // With no table rows the codes come from the manual and recnum stays blank, so
                // saving them inserts new rows.
                usedManual = true;
                //Get District Specific Manual Entries
                String[] defaultReasonList = buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
                for (int i = 0; i < defaultReasonList.length; i++) {
                    String value = StringUtil.scrub(defaultReasonList[i]);
                    if (!value.equals("")) {
                        // Each manual entry is split at its first space into code and description.
                        // An entry with no space makes substring throw, which ends the loop in the
                        // catch, keeping the rows already added.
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
            // The notice is shown only for manual codes, telling the user they are not yet stored
            // in the table.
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

	/**
	 * Binds every value as a string in order, values[0] to the first marker. The statement is
	 * scrollable so callers can call first(); it is not closed here because the returned ResultSet
	 * depends on it.
	 */
	private static PreparedStatement prepare(Connection con, String sql, String[] values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i]);
		}
		return ps;
	}

	/**
	 * Binds the values as strings in order, runs one update and closes the statement even on
	 * failure; exceptions propagate to the caller.
	 */
	private static void executeUpdate(Connection con, String sql, String[] values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for(int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

////-----------------------------------------------------------------------------------------------
////-------------------------------------- Attendance Code Options --------------------------------
///-----------------------------------------------------------------------------------------------
	/**
	 * This method validates the updated attendance code records. 
	 * If there are new records then they are inserted into the 
	 * empabsreason table. If there are any updated they are updated in the 
	 * same table. For any records that have a changed attendance code 
	 * will also be cascaded to any detail records using the old 
	 * code and replaced with the newly selected code.
	 * @param con
	 * @param params
	 * @param sa
	 * @return
	 */
	private static PamsData saveAttendanceCodes(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector head = new Vector();
		head.addElement("result");
		head.addElement("PermMessage");
		head.addElement("attnCodeTable");
		result.set_HEADER(head);
		String message = "";
		
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			PamsData codeRecords = (PamsData) params.get("codeRecords");
			String district = StringUtil.scrub((String) params.get("district"));
			// ChangeString supplies two of the update's markers; changeDate is Date.toString()
			// text taken once, so every row updated in one save gets the same stamp.
			String ChangeString = "archangedate = ?, archangewho = ?";
			String changeDate = String.valueOf(new Date());
			if(codeRecords.first()) {
				codeRecords.beforeFirst();
				PamsData updateRecords = new PamsData();
				// updateRecords carries codeRecords' columns plus attnRecnums, the comma list of
				// attendance records that must be recoded.
				Vector updateHead = codeRecords.get_HEADER();
				updateHead.addElement("attnRecnums");
				updateRecords.set_HEADER(updateHead);
				while(codeRecords.next()) {
					String recnum = StringUtil.scrub(codeRecords.getString("recnum"));
					String code = StringUtil.scrub(codeRecords.getString("arcode"));
					String descr = StringUtil.scrub(codeRecords.getString("ardescription"));
					String origCode = StringUtil.scrub(codeRecords.getString("origCode"));
					// A blank recnum inserts a new code row with create stamps. Otherwise the row
					// is updated; if its code changed from a non-blank origCode, the attendance
					// records using the old code are gathered first for the cascade pass.
					if(recnum.equals("")) {
						String insert = "insert into empabsreason (ardistrict, arcode, ardescription, arcreatedate, arcreatewho) "
							+ "values (?, ?, ?, ?, ?)";
						executeUpdate(con, insert, new String[] {district, code, descr, String.valueOf(new Date()), sa.getUserName()});
					} else {
						if(!origCode.equals(code)) {
							if(!origCode.equals("")) {
								//We need to see if any records were using the older code and
								//if so then we need to cascade the changes.
								String select = "select recnum from empt0001 where etdistrict = ? and etrcode = ?";
								String recnumList = "";
								// Collects the recnums of this district's empt0001 rows that carry
								// origCode into a list such as "12,15,40"; with none, the row is
								// not queued.
								ResultSet rs = prepare(con, select, new String[] {district, origCode}).executeQuery();
								if(rs.first()) {
									rs.beforeFirst();
									while(rs.next()) {
										String tempRec = StringUtil.scrub(rs.getString("recnum"));
										if(recnumList.length() < 1) {
											recnumList = tempRec;
										} else {
											recnumList = recnumList + "," + tempRec;
										}
									}
									//Add the original code and the list of recnums to the update record.
									Vector row = codeRecords.getRow();
									// The recnum list is appended as the row's last value so it
									// lines up with the attnRecnums header column.
									row.addElement(recnumList);
									updateRecords.addRow(row);
								}//SKIP this step if there was no result with the original code value.
							}
						}
						String update = "update empabsreason set arcode = ?, ardescription = ?, " + ChangeString + "  where recnum = ?";
						executeUpdate(con, update, new String[] {code, descr, changeDate, sa.getUserName(), recnum});
					}
				}
				//now see if we have any update records and run the cascades if they exist.
				try {
					// Second pass: each renamed code rewrites etrcode on its collected records
					// with one IN update. For "12,15" the values are [newCode, district, "12",
					// "15"] and the placeholders "?,?".
					if(updateRecords.first()) {
						updateRecords.beforeFirst();
						while(updateRecords.next()) {
							String code = StringUtil.scrub(updateRecords.getString("arcode"));
							String recnums = StringUtil.scrub(updateRecords.getString("attnRecnums"));
							if(!recnums.equals("")) {
								String[] recnumArray = recnums.split(",");
								String[] values = new String[recnumArray.length + 2];
								values[0] = code;
								values[1] = district;
								String placeholders = "";
								for(int i = 0; i < recnumArray.length; i++) {
									values[i + 2] = recnumArray[i].trim();
									placeholders = placeholders + (i == 0 ? "?" : ",?");
								}
								String updateAttendRecords = "update empt0001 set etrcode = ? where etdistrict = ? and recnum in (" + placeholders + ")";
								executeUpdate(con, updateAttendRecords, values);
							} //skip if there are no records using the original code value
						}
					}
				} catch(Exception e) {
					// A cascade failure is reported, but the code rows written in the first pass
					// stay written.
					message = message + "<LI TYPE = disc>Exception was thrown updating the Attendance records with the new attnedance code: " + e.getMessage();
					miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveAttendanceCodes()", e.getMessage(), e.getStackTrace());
				}
			}
		} catch(Exception e) {
			message = message + "<LI TYPE = disc>Exception was thrown inserting/updating the Attendance Code records: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveAttendanceCodes()", e.getMessage(), e.getStackTrace());
		}
		try {
			Vector row = new Vector();
			// The reply carries the freshly reloaded code table so the grid shows what was
			// actually stored.
			PamsData resultsPD = buildAttendanceCodes(con, params, sa);
			resultsPD.first();
			PamsData attnCodeTable = (PamsData) resultsPD.getObject("attnCodeTable");
			if(message.equals("")) {
				row.addElement("");
			} else {
				row.addElement("failed");
			}
			row.addElement(message);
			row.addElement(attnCodeTable);
			result.addRow(row);
		} catch(Exception e) {
			
		}
		return result;
	}

	/**
	 * This code is used to check for anyt existance in the empt0001 table using
	 * the attendance code. If the code is not currently being used, then the code
	 * may be entirely deleted from the empabsreason table. Otherwise, an error is 
	 * displayed indicating that the code may not be deleted because it is in use.
	 * @param con
	 * @param params
	 * @param sa
	 * @return
	 */
	private static PamsData deleteAttendanceCode(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector resultHead = new Vector();
		resultHead.addElement("result");
		resultHead.addElement("Message");
		resultHead.addElement("attnCodeTable");
		result.set_HEADER(resultHead);
		String message = "";
		
		PCLDataLink dlink = new PCLDataLink(con);

		try{
			String district = StringUtil.scrub((String) params.get("district"));
			String recnum = StringUtil.scrub((String) params.get("recnum"));

			//Get the actual code that is currently saved in the original table.
			String codeQuery = "select * from empabsreason where recnum = ?";
			// The code is read by recnum first, because empt0001 stores the code text in etrcode,
			// not the code's recnum.
			ResultSet rs = prepare(con, codeQuery, new String[] {recnum}).executeQuery();
			// An unknown recnum deletes nothing and returns no message.
			if(rs.first()) {
				String code = StringUtil.scrub(rs.getString("arcode"));
				String descr = StringUtil.scrub(rs.getString("ardescription"));
				// One attendance record with this code in the district is enough to block the
				// delete; only its existence matters.
				String attendanceQuery = "select etfname, etlname, etsdate, etedate from empt0001 where etdistrict = ? and etrcode = ? order by etsdate limit 1";
				ResultSet testSet = prepare(con, attendanceQuery, new String[] {district, code}).executeQuery();
				if(testSet.first()) {
					message = message + "<LI TYPE = disc>The attendance code " + code + " " + descr + " is currently in use in the district's Employee Attendance Records.";
				} else {
					//we can safely delete the code now
					String delete = "delete from empabsreason where recnum = ?";
					executeUpdate(con, delete, new String[] {recnum});
				}
			}
		} catch(Exception e) {
			message = message + "<LI TYPE = disc>Exception was thrown deleting the Attendance Code record: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.deleteAttendanceCode()", e.getMessage(), e.getStackTrace());
		}
		try {
			Vector row = new Vector();
			PamsData resultsPD = buildAttendanceCodes(con, params, sa);
			resultsPD.first();
			PamsData attnCodeTable = (PamsData) resultsPD.getObject("attnCodeTable");
			if(message.equals("")) {
				row.addElement("");
			} else {
				row.addElement("failed");
			}
			row.addElement(message);
			row.addElement(attnCodeTable);
			result.addRow(row);
		} catch(Exception e) {
			
		}
		return result;
	}

///-----------------------------------------------------------------------------------------------
////-------------------------------------- Attendance History -------------------------------------
/////-----------------------------------------------------------------------------------------------	
	
	/**
	 * Returns the entire list of employee transactions by the optional following parameters: schyear, district, site, staffid. Used
	 * to display the list in the browser employee transaction screen.
	 * @param con - The connection to the database.
	 * @param params - HashMap of the optional parameters.
	 * @param sa - The SecAdd used to pass environment variables
	 * @return
	 */
	public static PamsData buildAttendanceHistoryList(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector resultHead = new Vector();
		resultHead.addElement("contactData");
		resultHead.addElement("sitePD");
		resultHead.addElement("JobCode");
		resultHead.addElement("ClassCode");
		resultHead.addElement("mainTable");
		result.set_HEADER(resultHead);
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("delete");
		head.addElement("etschool");
		head.addElement("etteassn");
		head.addElement("etstaffid");
		head.addElement("staffName");
		head.addElement("etsdateFormat");
		head.addElement("etsdate");
		head.addElement("etedateFormat");
		head.addElement("etedate");
		head.addElement("etrcode");
		head.addElement("etdoctor");
		head.addElement("etdays");
		head.addElement("ethrs");
		head.addElement("etsubfundsource7");
		head.addElement("etsubssn");
		head.addElement("etsubid");
		head.addElement("subName");
		head.addElement("etchar2");
		head.addElement("etchar3");
		head.addElement("etchar0");
		head.addElement("etchar1");
		head.addElement("recnum");
		table.set_HEADER(head);
		
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
		// These three lookups run before the main query and are returned even when the attendance
		// query fails.
		PamsData JobClassPD = getJobClassForStaffMember(dlink, params,sa);
		PamsData contactTable = buildStaffContactTable(dlink, params, sa);
		PamsData sitePD = buildStaffSiteOptions(dlink, params, sa);
		String JobCode = "";
		String ClassCode = "";
		try{
			StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			String school = StringUtil.scrub((String) params.get("school"));
			Date asOfDate = (Date) params.get("asofdate");
			String staffId = "";
			if(params.containsKey("staffId")) {
				staffId = StringUtil.scrub((String) params.get("staffId"));
			}
			boolean DisplaySelectedPayPeriod = false;
			String testSelectPayPeriod = "";
			
			// A value starting with lowercase "t", such as "true", limits the list to the pay
			// period containing asofdate; a null asofdate means today.
			testSelectPayPeriod = StringUtil.scrub((String) params.get("DisplaySelectedPayPeriod"));
			if(testSelectPayPeriod.startsWith("t")) {
				DisplaySelectedPayPeriod = true;
			} 
			String PayPeriodLimitS = "";
			
			Vector periodValues = new Vector();
			if(DisplaySelectedPayPeriod) {
				//Get the From and Thru dates for the selected pay period.
				PamsData periodPD = SelectPayPeriodByDate(dlink, district, asOfDate, sa);
				if(periodPD.first()) {
					// The period's from and thru dates, as strings, are bound in the order of the
					// six markers below.
					String startDate = StringUtil.scrub(periodPD.getString("ppfromdate"));
					String endDate = StringUtil.scrub(periodPD.getString("pptodate"));
					PayPeriodLimitS = PayPeriodLimitS + "AND (";
					//Get Only the Records that are Active during the selected pay period date range
					//Add to Prev:	((From date <= startdate and Thru date >= startdate) or (From date <= endDate and Thru date >= enddate))
					// OR if Record starts BEFORE Pay Period and ENDs After pay period.
					PayPeriodLimitS = PayPeriodLimitS + "((? <= etsdate and ? >= etsdate) OR (? <= etedate and ? >= etedate)) OR ";
					// A record matches when it starts inside the period, ends inside it, or spans
					// it: with a period of days 1..15, records 10..20, 1..3 and 0..30 all match.
					PayPeriodLimitS = PayPeriodLimitS + "(etsdate <= ? and etedate >= ?)";
					periodValues.addElement(startDate);
					periodValues.addElement(endDate);
					periodValues.addElement(startDate);
					periodValues.addElement(endDate);
					periodValues.addElement(startDate);
					periodValues.addElement(endDate);
					PayPeriodLimitS = PayPeriodLimitS + ") ";
				}
			}
			
			Vector queryValues = new Vector();
			String yearQuery = "";
			// "ALL" drops the year filter. Values are added in the same order their markers appear
			// in the SQL, which the binding in prepare relies on.
			if(!schYear.equalsIgnoreCase("ALL")) {
				yearQuery = "etyear = ? AND ";
				queryValues.addElement(schYear);
			}
			String emptranSQL = "SELECT etteassn, etsdate, etedate, etrcode, etschool, etdistrict, etdoctor, etdays, ethrs, etsubssn, recnum, etfname, etlname, etmidname, etsubfname, etsublname, etsubmidname, etstaffid, etsubid, etchar0, etchar1, etchar2, etchar3, etsubfundsource2, etsubfundsource7 FROM empt0001 WHERE " + yearQuery + "etdistrict = ? ";
			queryValues.addElement(district);
			if(!school.equals("") && !school.equalsIgnoreCase("ALL")) {
				emptranSQL = emptranSQL + "AND etschool = ? ";
				queryValues.addElement(school);
			}
			if(!staffId.equals("")) {
				emptranSQL = emptranSQL + "AND etstaffid = ? ";
				queryValues.addElement(staffId);
			}
			
			//Add the pay period limitation to the query.
			emptranSQL = emptranSQL + PayPeriodLimitS;
			// Period values go last because PayPeriodLimitS is appended after the school and staff
			// filters.
			queryValues.addAll(periodValues);
			
			emptranSQL = emptranSQL + "ORDER BY etsdate";
			System.out.println("Employee Attnd Query: " + emptranSQL);
			ResultSet rs = prepare(con, emptranSQL, (String[]) queryValues.toArray(new String[0])).executeQuery();
			if(rs.first()) {
				//we'll need the Lists of Drop Down options to compare the action taken and/or fund sources
				//with the database id to return the readbale values.
				String[] ReasonList = buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
				// Code lists are loaded only when records exist; reason and sub-fund codes in each
				// row are replaced by their full manual text, and unknown codes show as stored.
				String[] SubFundList = buildDistrictSpecificCodes(dlink, district, "subfundingsource", sa);
				String[] empTypeCodeList = buildDistrictSpecificCodes(dlink, district, "emp_code", sa);
				String[] empClassCodeList = buildDistrictSpecificCodes(dlink, district, "emp_class", sa);
				HashMap reasonMap = buildCodeMapFromList(ReasonList);
				HashMap subFundMap = buildCodeMapFromList(SubFundList);
				buildCodeMapFromList(empTypeCodeList);
				buildCodeMapFromList(empClassCodeList);
				rs.beforeFirst();
				while(rs.next()) {
					Vector row = new Vector();
					row.addElement(""); //delete
					// Names are "last, first" plus " middle" when present; blank parts still leave
					// the comma.
					String staffName = StringUtil.scrub(rs.getString("etlname")) + ", " +  StringUtil.scrub(rs.getString("etfname"));
					String staffMidTest = StringUtil.scrub(rs.getString("etmidname"));
					if(!staffMidTest.equals("")) {
						staffName = staffName + " " + staffMidTest;
					}
					String subName = StringUtil.scrub(rs.getString("etsublname")) + ", " +  StringUtil.scrub(rs.getString("etsubfname"));
					String subMidTest = StringUtil.scrub(rs.getString("etsubmidname"));
					if(!subMidTest.equals("")) {
						subName = subName + " " + subMidTest;
					}
					row.addElement(StringUtil.scrub(rs.getString("etschool")));//school
					row.addElement(StringUtil.scrub(rs.getString("etteassn"))); //assn
					row.addElement(StringUtil.scrub(rs.getString("etstaffid"))); //staffId
					row.addElement(staffName);
					// Each date fills two columns, a MM/dd/yyyy display string and the raw Date,
					// with blanks in both when the column is null.
					Date testStart = rs.getDate("etsdate");
					if(testStart == null) {
						row.addElement("");//sDate - Formatted MM/DD/YYYY
						row.addElement(""); //sDate - Unformated DB column value
					} else {
						row.addElement(sdfDisplay.format(testStart));//sDate - Formatted MM/DD/YYYY
						row.addElement(testStart);//sDate - Unformated DB column value
					}
					Date testEnd = rs.getDate("etedate");
					if(testEnd == null) {
						row.addElement("");//eDate - Formatted MM/DD/YYYY
						row.addElement(""); //eDate - Unformated DB column value
					} else {
						row.addElement(sdfDisplay.format(testEnd));//eDate - Formatted MM/DD/YYYY					
						row.addElement(testEnd);//eDate - Unformated DB column value
					}
					String reason = StringUtil.scrub(rs.getString("etrcode"));//reason
					if(!reason.equals("") && reasonMap.containsKey(reason)) {
						reason = StringUtil.scrub((String) reasonMap.get(reason));
					}
					row.addElement(reason);
					row.addElement(StringUtil.scrub(rs.getString("etdoctor"))); //physician
					// Days and hours are shown with two decimals through set2DecimalPlaces, so
					// "1.5" becomes "1.50".
					row.addElement(set2DecimalPlaces(StringUtil.scrub(rs.getString("etdays")))); //days
					row.addElement(set2DecimalPlaces(StringUtil.scrub(rs.getString("ethrs")))); //hrs
					String subFund = StringUtil.scrub(rs.getString("etsubfundsource7"));
					if(!subFund.equals("") && subFundMap.containsKey(subFund)) {
						subFund = StringUtil.scrub((String) subFundMap.get(subFund));
					}
					row.addElement(subFund); //subfund
					row.addElement(StringUtil.scrub(rs.getString("etsubssn"))); //subSSN
					row.addElement(StringUtil.scrub(rs.getString("etsubid"))); //subID
					row.addElement(subName);

					String empCodeS = StringUtil.scrub(rs.getString("etchar2"));
					row.addElement(empCodeS);

					String empClassS = StringUtil.scrub(rs.getString("etchar3"));
					row.addElement(empClassS);
					
					row.addElement(StringUtil.scrub(rs.getString("etchar0"))); //Max Sub Days Allowed
					row.addElement(StringUtil.scrub(rs.getString("etchar1"))); //Max Staff Days Allowed

					row.addElement(StringUtil.scrub(rs.getString("recnum")));
					table.addRow(row);
				}
			} else {
				if(getDebug()) {
					System.out.println("No records were returned from the query: " + emptranSQL);
				}
			}
			// JobCode and ClassCode come from the staff member's personalinfo record, not from the
			// attendance rows.
			if(JobClassPD.first()) {
				JobCode = StringUtil.scrub(JobClassPD.getString("JobCode"));
				ClassCode = StringUtil.scrub(JobClassPD.getString("ClassCode"));
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildAttendanceHistoryList()", "Error trying to build the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildAttendanceHistoryList()", e.getMessage(), e.getStackTrace());
		}
		// The reply row is added even after a failure, so callers get whatever contact, site and
		// table data was built.
		try {
			Vector row = new Vector();
			row.addElement(contactTable);
			row.addElement(sitePD);
			row.addElement(JobCode);
			row.addElement(ClassCode);
			row.addElement(table);
			result.addRow(row);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Find the proper Pay Period cooresponding to the asOfDate.
	 * @param dlink
	 * @param district
	 * @param asOfDate
	 * @param sa
	 * @return
	 */
	public static PamsData SelectPayPeriodByDate(PCLDataLink dlink, String district, Date asOfDate, secAdd sa) {
		PamsData payPeriodPD = new PamsData();
		Vector head = new Vector();
		head.addElement("ppfromdate");
		head.addElement("pptodate");
		payPeriodPD.set_HEADER(head);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			// A null asOfDate means today. Returns one row of from and thru date strings for the
			// lowest-numbered period containing the date, or a header-only result when no period
			// covers it.
			if(asOfDate == null) {
				asOfDate = new Date(); //Default now
			}
			String queryDate = sdf.format(asOfDate);
			String query = "select * from paypddates where ppdistrict = '" + district + "' and "; 
			query = query + "(ppfromdate <= '" + queryDate + "' and pptodate >= '" + queryDate + "') order by ppperiod";
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first()) {
				// Dates are kept as the text getString returns, and buildAttendanceHistoryList
				// binds that text back unchanged.
				String startDate = StringUtil.scrub(rs.getString("ppfromdate"));
				String endDate = StringUtil.scrub(rs.getString("pptodate"));
				Vector row = new Vector();
				row.addElement(startDate);
				row.addElement(endDate);
				payPeriodPD.addRow(row);
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SelectPayPeriodByDate()", "Error trying to find the desired pay period.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.SelectPayPeriodByDate()", e.getMessage(), e.getStackTrace());
		}
		
		return payPeriodPD;
	}

	/**
	 * Returns the Pay Period cooresponding to the Posting Date.
	 * Returns Pay Period Year/Number, Dates, and Close date.
	 * [ppperiod, ppfromdate, pptodate, ppclosedate]
	 * - OR -
	 * Reruns a 0 row PamsData, if unable to find a result.
	 * @param dlink
	 * @param district
	 * @param PostingDate
	 * @param sa
	 * @return
	 */
	public static PamsData getPostingPayPeriod(PCLDataLink dlink, String district, Date PostingDate, secAdd sa) {
		PamsData payPeriodPD = new PamsData();
		Vector head = new Vector();
		head.addElement("ppperiod");
		head.addElement("ppfromdate");
		head.addElement("pptodate");
		head.addElement("ppclosedate");
		payPeriodPD.set_HEADER(head);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try{
			// A null PostingDate means today's period. With overlapping periods, the lowest
			// ppperiod wins.
			if(PostingDate == null) {
				PostingDate = new Date(); //Default now
			}
			String queryDate = sdf.format(PostingDate);
			String query = "select * from paypddates where ppdistrict = '" + district + "' and ";
			query = query + "(ppfromdate <= '" + queryDate + "' and pptodate >= '" + queryDate + "') order by ppperiod";
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first()) {
				Vector row = new Vector();
				row.addElement(StringUtil.scrub(rs.getString("ppperiod")));
				// Dates stay Date objects here, because callers compare ppclosedate with today
				// using equals, after and before.
				row.addElement(rs.getDate("ppfromdate"));
				row.addElement(rs.getDate("pptodate"));
				row.addElement(rs.getDate("ppclosedate"));
				payPeriodPD.addRow(row);
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getPostingPayPeriod()", "Error trying to find the desired pay period.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getPostingPayPeriod()", e.getMessage(), e.getStackTrace());
		}
		
		return payPeriodPD;
	}

	private static PamsData getJobClassForStaffMember(PCLDataLink dlink, HashMap params, secAdd sa) {
		/*
		 * this method will return the jobclass data for the staff member
		 */
		PamsData result = new PamsData();
	    Vector header = new Vector();
		header.addElement("JobCode");
		header.addElement("ClassCode");
		result.set_HEADER(header);
		String JobCode = "";
		String ClassCode ="";
	
		try {
			String district = StringUtil.scrub((String) params.get("district"));
			String staffId = "";
			if (params.containsKey("staffId"))
				staffId = StringUtil.scrub((String)params.get("staffId"));
			// A missing staffId queries with an empty pesid, leaving both codes blank unless such
			// a row exists.
			String query = "select pejobclass from personalinfo where pedistrict = '"+district+"' and pesid = '"+staffId+"'";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				String jobClass = StringUtil.scrub(rs.getString("pejobclass"));
				System.out.println(jobClass);
				String classes = "";
				String jobs = "";
				if (!jobClass.equals("")) {
					// pejobclass is parsed three ways. With a space, JobCode is the first
					// character before it and ClassCode the first three after it, so "T 101" gives
					// T and 101. With a comma, a one-character first part is the job code and,
					// beyond nine characters, characters from index 9 give the class; a
					// three-character first part is the class. Otherwise a one-character value is
					// a job code and a three-character value a class code.
					if (jobClass.contains(" ")) {
						 jobs = StringUtil.scrub(jobClass.substring(0, jobClass.indexOf(" ")));
						 classes = StringUtil.scrub(jobClass.substring(jobClass.indexOf(" ")));
					} else if (jobClass.contains(",")) {
						jobClass = StringUtil.scrub(jobClass);
						String temp = StringUtil.scrub(jobClass.substring(0, jobClass.indexOf(",")));
						if (temp.length() == 1) {
							JobCode = temp;
							if (jobClass.length() > 9) {
								 jobs = StringUtil.scrub(jobClass.substring(0, 9));
								 classes = StringUtil.scrub(jobClass.substring(9));
							}
						} else if (temp.length() == 3) {
							ClassCode = temp;
						}
					} else {
						jobClass = StringUtil.scrub(jobClass);
						if (jobClass.length() == 1)
							JobCode = jobClass;
						if (jobClass.length() == 3)
							ClassCode = jobClass;
					}
					if (!jobs.equals(""))
						JobCode = StringUtil.scrub(jobs.substring(0, 1));
					// A class part shorter than three characters makes substring throw; JobCode is
					// already set by then and is kept.
					if (!classes.equals(""))
						ClassCode = StringUtil.scrub(classes.substring(0, 3));
				}
			}
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getJobClassForStaffMember()", "Error trying to get the staff member`s job and class codes.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getJobClassForStaffMember()", e.getMessage(), e.getStackTrace());
		}
		
		try {
			Vector row = new Vector();
			row.addElement(JobCode);
			row.addElement(ClassCode);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static PamsData buildStaffContactTable(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData staffContact = new PamsData();
		Vector ContHead = new Vector();
		ContHead.addElement("type");
		ContHead.addElement("phone");
		staffContact.set_HEADER(ContHead);
	
		try {
			String year = StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			String school = StringUtil.scrub((String) params.get("school"));
			String staffId = StringUtil.scrub((String) params.get("staffId"));
			String contactData = "";
			// Builds the column list for the eight type and number pairs, pecommunicationnotype1
			// with pecommunicationno1 through pair 8.
			for (int i = 0; i < 8; i++) {
				contactData += ", pecommunicationnotype"+(i+1)+", pecommunicationno"+(i+1)+"";
			}
			String query = "select pelastname, pefirstname"+contactData+", pejobclass from personalinfo where pedistrict = '"+district+"' and pesid = '"+staffId+"'";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				manReader mr = new manReader(sa, dlink);
				// With an empty district the first manual key tried is "per_communicationtype_",
				// then the plain entry.
				String[] list = buildDistrictSpecificCodes(dlink, "", "per_communicationtype", sa);
				HashMap codeMap = buildCodeMapFromList(list);
				for (int x = 0; x < 8; x++) {
					Vector row = new Vector();
					String type = StringUtil.scrub(rs.getString("pecommunicationnotype"+(x+1)+""));
					String phone = StringUtil.scrub(rs.getString("pecommunicationno"+(x+1)+""));
					// Slots with no number are skipped. A type code is replaced by its manual
					// entry and the leading code cut off, so "H Home" becomes "Home".
					if (!phone.equals("")) {
						if (codeMap.containsKey(type))
							type = StringUtil.scrub((String) codeMap.get(type));
						if (type.contains(" "))
							type = StringUtil.scrub(type.substring(type.indexOf(" ")));
						phone = parsePhoneNumber(phone);
						row.addElement(type);
						row.addElement(phone);
						staffContact.addRow(row);
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.boildStaffContactTable()", "Error trying to build the staff member contact data.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.boildStaffContactTable()", e.getMessage(), e.getStackTrace());
		}
		return staffContact;
	}

	/**
	 * Normalises a number to area-dash-rest or rest alone: "1234567890" gives "123-4567890",
	 * "123-456-7890" gives "123-4567890", and "123-4567" gives "1234567". Unhyphenated input that
	 * is not 7 or 10 characters returns "".
	 */
	private static String parsePhoneNumber(String phoneNum) {
		String areaS = "";  // area code string
		String npxS  = "";  // number prefix and suffix strings
		String phoneS = phoneNum;	
		int hyphlocI = phoneS.indexOf("-", 0);	
		if (hyphlocI < 0) {		// no hyphens (assume XXXXXXXXXX format)
			if (phoneS.length() == 10){
				areaS = phoneS.substring(0,3);
				npxS = phoneS.substring(3, phoneS.length());	
			} else if (phoneS.length() == 7){
				npxS = phoneS;
			}
		} else {  // hyphen found
			int hyphloc2I = phoneS.indexOf("-", hyphlocI + 1);
			if (hyphloc2I < 0) {  // no second hyphen (XXX-XXXX)
				npxS = phoneS.substring(0,hyphlocI) + phoneS.substring(hyphlocI + 1, phoneS.length());
			} else {  // hyphenated format XXX-XXX-XXXX
				areaS = phoneS.substring(0,hyphlocI);
				npxS = phoneS.substring(hyphlocI + 1, hyphloc2I) + phoneS.substring(hyphloc2I + 1, phoneS.length());
			}
		}
		if (areaS == null) areaS = "";
		areaS = areaS.trim();
		if (npxS == null) npxS = "";
		npxS = npxS.trim();	
		if (!areaS.equals(""))
			phoneS = areaS + "-" + npxS;
		else
			phoneS = npxS;
		return phoneS;
	}

// end of method parsePhoneNumber
	
	private static PamsData buildStaffSiteOptions(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
    	Vector header = new Vector();
		header.addElement("homeBaseSite");
    	header.addElement("siteTable");
    	result.set_HEADER(header);
		
		PamsData siteTable = new PamsData();
		Vector head = new Vector();
		head.addElement("value");
		head.addElement("desc");
		siteTable.set_HEADER(head);
		String homeBaseSite = "";
		
		try {
			String year = StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			String staffId = StringUtil.scrub((String) params.get("staffId"));
			// Site rows are filtered by the "year" parameter while the school names below use
			// "schYear".
			String query = "select pelastname, pefirstname, ref, site, siteflag from personalinfo, pesitpos where pedistrict = '"+district+"' and pesid = '"+staffId+"' and personalinfo.recnum = pesitpos.ref and schoolyr = '"+year+"'";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()) {
				rs.beforeFirst();
				// School names load only when the staff member has site rows; they map spschool to
				// spname for the desc column.
				String schQuery = "select distinct spschool, spname from sponsor where spyear = '"+schYear+"' and spdistrict = '"+district+"' order by spschool";
				HashMap schoolMap = new HashMap();
				ResultSet schRs = dlink.executeQuery(schQuery);
				if (schRs.first()) {
					schRs.beforeFirst();
					while (schRs.next()) {
						schoolMap.put(StringUtil.scrub(schRs.getString("spschool")), StringUtil.scrub(schRs.getString("spname")));
					}
				}
				HashMap siteMap = new HashMap();
				while (rs.next()) { 
					String flag = "";
					Vector row = new Vector();
					String site = StringUtil.scrub(rs.getString("site"));
					// A site whose first three characters equal the district loses them, so
					// district "123" with site "123045" gives "045". A site shorter than three
					// characters throws and ends the loop in the catch.
					String test = site.substring(0,3);
					if (test.equals(district))
						site = StringUtil.scrub(rs.getString("site")).substring(3);
					// Each site is kept once, in query order; homeBaseSite is the last kept site
					// whose siteflag is "Y", compared case-insensitively.
					if (!siteMap.containsKey(site)) {
						siteMap.put(site, site);
						flag = StringUtil.scrub(rs.getString("siteflag"));
						if (flag.equalsIgnoreCase("Y"))
							homeBaseSite = site;
						row.addElement(site);
						if (schoolMap.containsKey(site))
							row.addElement(StringUtil.scrub((String)schoolMap.get(site)));
						else
							row.addElement(site);
						siteTable.addRow(row);
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildStaffSiteOptions()", "Error trying to get the staff member's site options and homebase site.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildStaffSiteOptions()", e.getMessage(), e.getStackTrace());
		}
		
		try {
			Vector row = new Vector();
			row.addElement(homeBaseSite);
			row.addElement(siteTable);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads column names without fetching rows, since "where 1 = 0" returns metadata only; names
	 * are lower-cased so callers can test membership case-insensitively.
	 */
	private static HashSet getTableColumns(PCLDataLink dlink, String table) throws Exception {
		HashSet columns = new HashSet();
		ResultSet rs = dlink.executeQuery("select * from " + table + " where 1 = 0");
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++)
			columns.add(md.getColumnName(i).toLowerCase());
		return columns;
	}

	/**
	 * Inserts or updates one empt0001 row from recordData, but only when validateSaveData returns
	 * no messages. After a successful write it may send the closed-period notification, then
	 * returns the messages together with the reloaded history table.
	 */
	private static PamsData saveStaffAttendanceRecord(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
    	Vector header = new Vector();
		header.addElement("SaveMessage");
		header.addElement("mainTable");
    	result.set_HEADER(header);
		String SaveMessage = "";
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		boolean newrecord = true;
		String insertSql = "insert into empt0001 (";
		String valuesSql = ") VALUES (";
		String updateSql = "update empt0001 set ";
		Vector sqlParams = new Vector();
		Date today = new Date();
		String InsertDate = sdfDisplay.format(today);
		String InsertTime = sdfTime.format(today);

		try {
			String SchSite = sa.getSchool();
			if (SchSite.equals("") || SchSite.startsWith("9"))
				SchSite = "700";
			String year = StringUtil.scrub((String) params.get("year"));
			String schYear = StringUtil.scrub((String) params.get("schYear"));
			String district = StringUtil.scrub((String) params.get("district"));
			PamsData data = (PamsData)params.get("recordData");
			String staffID = StringUtil.scrub((String) params.get("staffId"));
			String subID = StringUtil.scrub((String) params.get("subId"));
			// Names, title and SSN for both people are re-read from personalinfo on each save; an
			// unknown id leaves blanks, which fixData turns into nulls in those columns.
			HashMap staffDataMap = gatherStaffMemberData(dlink, district, staffID, sa);
			HashMap subDataMap = gatherStaffMemberData(dlink, district, subID, sa);
			HashMap elementMap = new HashMap();  
			// recordData rows are (element, item) pairs naming an empt0001 column and its
			// submitted value; elementMap keeps the last value for each column for validation.
			if (data.first()) {
				data.beforeFirst();
				while (data.next()) {
					String element = StringUtil.scrub(data.getString("element"));
					String item = data.getString("item");
					elementMap.put(element, item);
				}
			}
			// Validation runs before the SQL is built, and its message decides below whether
			// anything is written.
			SaveMessage = validateSaveData(con, params, elementMap, staffDataMap, subDataMap, sa);
			String recnum = "";
			// The presence of the recnum key, even with an empty value, switches to update mode.
			if (params.containsKey("recnum")) {
				recnum = StringUtil.scrub((String) params.get("recnum"));
				newrecord = false;
			}
			boolean canSave = true;
			String element = "";
			String staffName = "";
			String subName = "";
			if (newrecord) {  // new
				// fixData inlines each value as a quoted literal plus comma, or null, so valuesSql
				// holds 14 literals before the element markers; the staff SSN is written into
				// etteassn.
				insertSql += "etstaffid,etfname,etmidname,etlname,etsuffix,ettitle,etteassn,";
				valuesSql += fixData(staffID) + fixData(StringUtil.scrub((String) staffDataMap.get("first"))) +
				fixData(StringUtil.scrub((String) staffDataMap.get("middle"))) + fixData(StringUtil.scrub((String) staffDataMap.get("last"))) +
				fixData(StringUtil.scrub((String) staffDataMap.get("suffix"))) + fixData(StringUtil.scrub((String) staffDataMap.get("title"))) +
				fixData(StringUtil.scrub((String) staffDataMap.get("ssn")));
				insertSql += "etsubid,etsubfname,etsubmidname,etsublname,etsubsuffix,etsubtitle,etsubssn,";
				valuesSql += fixData(subID) +fixData(StringUtil.scrub((String) subDataMap.get("first"))) +
				fixData(StringUtil.scrub((String) subDataMap.get("middle"))) + fixData(StringUtil.scrub((String) subDataMap.get("last"))) +
				fixData(StringUtil.scrub((String) subDataMap.get("suffix"))) + fixData(StringUtil.scrub((String) subDataMap.get("title"))) +
				fixData(StringUtil.scrub((String) subDataMap.get("ssn")));
			} else {  // update
				updateSql += "etfname = " + fixData(StringUtil.scrub((String) staffDataMap.get("first")));
				updateSql += "etmidname = " + fixData(StringUtil.scrub((String) staffDataMap.get("middle")));
				updateSql += "etlname = " + fixData(StringUtil.scrub((String) staffDataMap.get("last")));
				updateSql += "etsuffix = " + fixData(StringUtil.scrub((String) staffDataMap.get("suffix")));
				updateSql += "ettitle = " + fixData(StringUtil.scrub((String) staffDataMap.get("title")));
				updateSql += "etteassn = " + fixData(StringUtil.scrub((String) staffDataMap.get("ssn")));
				// In update mode only etsubid is bound; the other name fields are inlined by
				// fixData, and etstaffid is not changed. sqlParams order must follow the order of
				// the markers, so subID is added exactly here.
				updateSql += "etsubid = ?,";
				sqlParams.addElement(subID);
				updateSql += "etsubfname = " + fixData(StringUtil.scrub((String) subDataMap.get("first")));
				updateSql += "etsubmidname = " + fixData(StringUtil.scrub((String) subDataMap.get("middle")));
				updateSql += "etsublname = " + fixData(StringUtil.scrub((String) subDataMap.get("last")));
				updateSql += "etsubsuffix = " + fixData(StringUtil.scrub((String) subDataMap.get("suffix")));
				updateSql += "etsubtitle = " + fixData(StringUtil.scrub((String) subDataMap.get("title")));
				updateSql += "etsubssn = " + fixData(StringUtil.scrub((String) subDataMap.get("ssn")));
			}
			try  {
				// Every submitted element must be a real empt0001 column; element names are placed
				// directly in the SQL text, so an unknown one throws, adds an error message and
				// thereby blocks the save.
				HashSet tableColumns = getTableColumns(dlink, "empt0001");
				if (data.first()) {
					data.beforeFirst();
					while (data.next()) {
						boolean skip = false;
						element = StringUtil.scrub(data.getString("element"));
						if (!tableColumns.contains(element.toLowerCase()))
							throw new Exception("Unknown element: " + element);
						String item = data.getString("item");			
						// etdoctor keeps only its first character, so "Yes" is stored as "Y".
						if (element.equals("etdoctor")) {
							if (!item.equals("")) {
								item = item.substring(0,1);
							}
						}
						if (newrecord) { // new
							insertSql += element + ",";
							valuesSql += "?,";
						} else { //update
							updateSql += element +" = ?,";
						}
						// Values are trimmed, and blank values are bound as null.
						String value = item == null ? "" : item.trim();
						sqlParams.addElement(value.equals("") ? null : value);
					}
				} 
			} catch (Exception e) {
				SaveMessage += "<LI TYPE = disc>Error building the main query on element: " + element;
				miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", " error on: "+element);	
				miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", e.getMessage(), e.getStackTrace());
			}
			String finalSql = "";
			if (newrecord) {
				// New records also stamp etchar0 with the insert date (MM/dd/yyyy), etchar1 with
				// the time (HH:mm), and etcreatedate with Date.toString() text.
				insertSql += "etyear,etdistrict,etchar0,etchar1,etcreatedate,etcreatewho,etcreateip";
				valuesSql += "?,?,?,?,?,?,'WebPams'";
				sqlParams.addElement(schYear);
				sqlParams.addElement(district);
				sqlParams.addElement(InsertDate);
				sqlParams.addElement(InsertTime);
				sqlParams.addElement(String.valueOf(new Date()));
				sqlParams.addElement(sa.getUserName());
				finalSql = insertSql + valuesSql + ")";	
			} else {
				// Update mode ends with the change stamps and the recnum bound for the WHERE
				// clause.
				updateSql += "etchangedate = ?, etchangewho = ?, etchangeip = 'WebPams' where recnum = ?";
				sqlParams.addElement(String.valueOf(new Date()));
				sqlParams.addElement(sa.getUserName());
				sqlParams.addElement(recnum);
				finalSql = updateSql;
			}
			// Any message, even a single warning, prevents the write; warning-only checks are
			// passed by resending with ignoreWarnings.
			if (!SaveMessage.equals(""))
				canSave = false;
			if (canSave) {
				PreparedStatement ps = con.prepareStatement(finalSql);
				try {
					// Every value, including days, hours and dates, is bound with setString in
					// list order.
					for (int i = 0; i < sqlParams.size(); i++)
						ps.setString(i + 1, (String) sqlParams.elementAt(i));
					ps.executeUpdate();
				} finally {
					ps.close();
				}
				String startDateS =StringUtil.scrub((String) elementMap.get("etsdate"));
				Date TodaysDate = new Date();
				Date startDate = sdf.parse(startDateS);
				// The close-date test is repeated after the write. Validation only lets
				// getSchool() "700" users save into a closed period, and for them SendNotification
				// runs.
				PamsData PayPeriodRecord = getPostingPayPeriod(dlink, district, startDate, sa);
				try {
					String tempD = sdf.format(TodaysDate);
					TodaysDate = sdf.parse(tempD);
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
								if (secSchool.equals("700")) {
									// Names are formatted "last, first middle" for the email.
									String StaffName = StringUtil.scrub((String) staffDataMap.get("last")) + ", " + StringUtil.scrub((String) staffDataMap.get("first")) + " " + StringUtil.scrub((String) staffDataMap.get("middle"));
									String SubName = StringUtil.scrub((String) subDataMap.get("last")) + ", " + StringUtil.scrub((String) subDataMap.get("first")) + " " + StringUtil.scrub((String) subDataMap.get("middle"));
									Vector temp = SendNotification(con, params, StaffName, SubName, elementMap, sa);
									// Email failures are appended after the record is already
									// saved, so a successful save can come back with error lines.
									if (temp.size() >= 1) {
										for (int i = 0; i < temp.size(); i++) {
											String testMessage = StringUtil.scrub((String)temp.elementAt(i));
											SaveMessage += "<LI TYPE = disc>Email Error: " + testMessage;
										}
									}
								}
							}
							
						}
					}
				} catch (Exception ex2) {
					miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", "Error occured while checking if the user can post a record on or after the pay period close date.");
					miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.validateSaveData()", ex2.getMessage(), ex2.getStackTrace());
				}
			} else {
				miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", "No update was run in the save method due to warnings and/or errors."); 	
			}
		} catch (Exception e) {
			SaveMessage += "<LI TYPE = disc>Error trying to save the Staff Attendance Record: " + e.getMessage();
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", "Error trying to save the Staff Attendance Record."); 	
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveStaffAttendanceRecord()", e.getMessage(), e.getStackTrace());
		}

		try {
			// The history list is rebuilt with the same params so the grid shows the saved state;
			// a missing row adds a message but does not undo the save.
			PamsData listPD = buildAttendanceHistoryList(con, params, sa);
			PamsData mainTableData = new PamsData();
			if (listPD.first()) {
				mainTableData = (PamsData) listPD.getObject("mainTable");
			} else {
				SaveMessage += "<LI TYPE = disc>Unable to build the main table!";
			}
			Vector row = new Vector();
			row.addElement(SaveMessage);
			row.addElement(mainTableData);
			result.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	} 

	private static PamsData saveDistrictDefaults(Connection con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();

		// Set up the response
		Vector header = new Vector();
		header.addElement("PayPeriodMessage");
		header.addElement("PayPeriodTable");
		result.set_HEADER(header);

		// Other Setups
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			String schYear = "";
			String district = StringUtil.scrub((String) params.get("district"));

			// District 900 saves on behalf of the requested district
			String secdistrict = sa.getDistrict();
			if (secdistrict.equals("900")) {
				secdistrict = district;
			}

			// Preferences are written under the resolved district, site "700", "System" and
			// "peEmpSubPost".
			miscPreferences updatePreferneces = new miscPreferences(secdistrict, "700", "System", "peEmpSubPost",
					dlink);

			// Only keys present in params are written, so absent keys keep their stored values.
			if (params.containsKey("Vendor")) {
				String defaultValue = StringUtil.scrub((String) params.get("Vendor"));
				updatePreferneces.setPreference("Vendor", defaultValue);
			}
			if (params.containsKey("DefaultReason")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultReason"));
				updatePreferneces.setPreference("DefaultReason", defaultValue);
			}
			if (params.containsKey("DefaultSubFund")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultSubFund"));
				updatePreferneces.setPreference("DefaultSubFund", defaultValue);
			}
			if (params.containsKey("DefaultCode")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultCode"));
				updatePreferneces.setPreference("DefaultCode", defaultValue);
			}
			if (params.containsKey("DefaultClass")) {
				String defaultValue = StringUtil.scrub((String) params.get("DefaultClass"));
				updatePreferneces.setPreference("DefaultClass", defaultValue);
			}
			if (params.containsKey("IllegalCode")) {
				String defaultValue = StringUtil.scrub((String) params.get("IllegalCode"));
				updatePreferneces.setPreference("IllegalCode", defaultValue);
			}
			if (params.containsKey("IllegalClass")) {
				String defaultValue = StringUtil.scrub((String) params.get("IllegalClass"));
				updatePreferneces.setPreference("IllegalClass", defaultValue);
			}
			if (params.containsKey("ReqSubFund")) {
				String defaultValue = StringUtil.scrub((String) params.get("ReqSubFund"));
				updatePreferneces.setPreference("ReqSubFund", defaultValue);
			}
			if (params.containsKey("ReqCode")) {
				String defaultValue = StringUtil.scrub((String) params.get("ReqCode"));
				updatePreferneces.setPreference("ReqCode", defaultValue);
			}
			if (params.containsKey("ReqClass")) {
				String defaultValue = StringUtil.scrub((String) params.get("ReqClass"));
				updatePreferneces.setPreference("ReqClass", defaultValue);
			}
			if (params.containsKey("SubWorkHoursLimit")) {
				String defaultValue = StringUtil.scrub((String) params.get("SubWorkHoursLimit"));
				updatePreferneces.setPreference("SubWorkHoursLimit", defaultValue);
			}
			if (params.containsKey("staff")) {
				// Stored as sent; validateSaveData runs its "staff" parameter through
				// StringUtil.formatCSV before use.
				String ignoreStaff = StringUtil.scrub((String) params.get("staff"));
				updatePreferneces.setPreference("staff", ignoreStaff);
			}

			// Save the pay periods as well
			result = savePayPeriods(con, params, sa);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.saveDistrictDefaults()",
					"Error trying to save the District Defaults.");
			miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.saveDistrictDefaults()", e.getMessage(),
					e.getStackTrace());
		}

		// Returns savePayPeriods' reply, or the header-only result set above if a preference write
		// threw first.
		return result;
	}

	private static PamsData savePayPeriods(Connection con, HashMap params,
			secAdd sa) {
		PamsData result = new PamsData();

		// Set up the response
		Vector head = new Vector();
		head.addElement("PayPeriodMessage");
		head.addElement("PayPeriodTable");
		result.set_HEADER(head);

		// Other Setups
		PCLDataLink dlink = new PCLDataLink(con);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String message = "";
		try {
			// With saveSingePayPeriod, rows are upserted by recnum. Without it the district's
			// table is replaced: all its periods are deleted, then every row is inserted.
			boolean saveSingle = false;
			if (params.containsKey("saveSingePayPeriod")) {
				saveSingle = true;
			}

			// Build the pamsdata
			PamsData payPeriodData = (PamsData) params.get("PayPeriodTable");

			// Get District Values
			String district = StringUtil.scrub((String) params
					.get("district"));
			String secDistrict = sa.getDistrict();

			// Only save when the table has rows
			if (payPeriodData.first()) {
				// An empty PayPeriodTable skips every write, but the renumbering and reload below
				// still run.
				payPeriodData.beforeFirst();

				// Start with deleting all the old data
				if (!saveSingle) {
					// Old rows are removed before any insert; later insert failures are reported
					// per row.
					try {
						String delete = "delete from paypddates where ppdistrict = '"
								+ district + "'";
						dlink.execute(delete);
					} catch (Exception e) {
						message += "<LI TYPE = disc>Exception was thrown trying to delete the old Pay Periods: "
								+ e.getMessage();
						miscLogFile
								.log(sa.getUserName(),
										"EmpSubPostLogic.savePayPeriods()",
										"Error trying to delete the existing pay periods.");
					}
				}

				// Save the new data
				while (payPeriodData.next()) {
					String query = "";
					// Each row has its own try, so one bad row adds a message and the remaining
					// rows are still saved.
					try {
						// Get Data
						String recnum = StringUtil.scrub(payPeriodData
							.getString("recnum"));
						String tempNum = StringUtil.scrub(payPeriodData
								.getString("ppperiod"));
						
						// The date columns must hold Date objects, as buildPayPeriodData and the
						// generate methods supply; a blank value, as in the leading all-blank row,
						// fails the cast and only adds a message for that row.
						java.util.Date startD = (Date) payPeriodData.getObject("ppfromdate");
						String startDateS = sdf.format(startD); 
						java.util.Date endD = (Date) payPeriodData.getObject("pptodate");
						String endDateS = sdf.format(endD); 
						java.util.Date closeD = (Date) payPeriodData.getObject("ppclosedate");
						// A missing close date is written as unquoted SQL null; present dates are
						// quoted yyyy-MM-dd text.
						String closeDateS = "null";
						if(closeD != null) {
							closeDateS = "'" + sdf.format(closeD) + "'";
						}
						
						if (!saveSingle) {
							query = "insert into paypddates " + "(ppperiod, ppfromdate, pptodate, ppclosedate, ppdistrict) "
									+ "VALUES " + "('" + tempNum
									+ "', '" + startDateS + "', '" + endDateS
									+ "', " + closeDateS + ", '" + district
									+ "')";
						} else {
							// In single mode a blank recnum marks a new row, which is inserted.
							if (!recnum.equals("")) {
								query = "update paypddates set " + "ppperiod = '"
									+ tempNum 
									+ "', ppfromdate = '"
									+ startDateS
									+ "', pptodate = '"
									+ endDateS
									+ "', ppclosedate = "
									+ closeDateS
									+ " "
									+ "where ppdistrict = '"
									+ district
									+ "' and "
									+ "recnum = '" + recnum + "'";
							} else {
								query = "insert into paypddates " + "(ppperiod, ppfromdate, pptodate, ppclosedate, ppdistrict) "
										+ "VALUES " + "('" + tempNum
										+ "', '" + startDateS + "', '" + endDateS
										+ "', " + closeDateS + ", '" + district
										+ "')";
							}
						}
						dlink.execute(query);
						if (getDebug())
							System.out.println(query);
					} catch (Exception ex) {
						message += "<LI TYPE = disc>Exception was thrown inserting/updating the Pay Periods: "
								+ ex.getMessage();
						miscLogFile
								.logStackTrace(sa.getUserName(),
										"EmpSubPostLogic.savePayPeriods()",
										query + " :: " + ex.getMessage(), ex
												.getStackTrace());
					}
				}
			}

			// Numbers are rewritten afterwards, so the submitted ppperiod values matter only until
			// renumbering orders the periods by start date.
			message += UpdatePayPeriodNumbers(dlink, district, sa);

			PamsData table = buildPayPeriodData(dlink, district, sa);

			Vector rowT = new Vector();
			rowT.addElement(message);
			rowT.addElement(table);
			result.addRow(rowT);
		} catch (Exception e) {
			message += "<LI TYPE = disc>Exception was thrown in savePayPeriods(): "
					+ e.getMessage();
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()",
					"Error trying to save the Pay Periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()", e.getMessage(), e
							.getStackTrace());
		}

		return result;
	}

	private static PamsData deletePayPeriod(Connection con, HashMap params,
			secAdd sa) {
		PamsData result = new PamsData();

		// Set up the response
		Vector head = new Vector();
		head.addElement("PayPeriodMessage");
		head.addElement("PayPeriodTable");
		result.set_HEADER(head);

		String message = "";

		// Other Setups
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			String district = StringUtil.scrub((String) params.get("district"));
			String recnum = StringUtil.scrub((String) params.get("recnum"));

			// Deletes one period by district and recnum, then renumbers the rest and returns the
			// reloaded table; deleting period 2 of 1, 2, 3 leaves 1 and 2.
			try {
				String query = "delete from paypddates " + "where "
						+ "ppdistrict = '" + district + "' and "
						+ "recnum = '" + recnum + "'";

				dlink.execute(query);
			} catch (Exception e) {
				message += "<LI TYPE = disc>Exception was thrown trying to delete the Pay Period: "
						+ e.getMessage();
				miscLogFile
						.log(sa.getUserName(),
								"EmpSubPostLogic.deletePayPeriod()",
								"Error trying to delete a Pay Period.");
				miscLogFile.logStackTrace(sa.getUserName(),
						"EmpSubPostLogic.deletePayPeriod()", e.getMessage(), e
								.getStackTrace());
			}

			message += UpdatePayPeriodNumbers(dlink, district, sa);

			PamsData table = buildPayPeriodData(dlink, district, sa);

			Vector rowT = new Vector();
			rowT.addElement(message);
			rowT.addElement(table);
			result.addRow(rowT);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.deletePayPeriod()",
					"Error trying to delete a Pay Period record.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.deletePayPeriod()", e.getMessage(), e
							.getStackTrace());
		}

		return result;
	}

	public static String UpdatePayPeriodNumbers(
			PCLDataLink dlink, String district, secAdd sa) {
		// Renumbers the district's stored pay periods in order of their
		// start dates, starting at 1. Returns an error message, or an
		// empty string on success.

		String message = "";

		try {
			// Select the district's pay periods by start date
			String select = "select ppperiod, ppfromdate, pptodate, recnum from paypddates where ppdistrict = '"
					+ district + "' order by ppfromdate asc";
			// Numbers follow ppfromdate order, with ties in whatever order the database returns.
			// Each row is a separate update, so a failure partway leaves the earlier numbers
			// applied.
			ResultSet rs = dlink.executeQuery(select);

			// Check the result
			if (rs.first()) {
				// Refresh the internal pointer
				rs.beforeFirst();

				// Set up a temp counter
				int i = 1;

				// Update the database
				while (rs.next()) {
					String update = "update paypddates set " + "ppperiod = '"
							+ i + "' "
							+ "where ppdistrict = '" + district + "' and "
							+ "recnum = '"
							+ StringUtil.scrub(rs.getString("recnum")) + "'";
					dlink.executeUpdate(update);

					// Increment i
					i++;
				}
			}
		} catch (Exception e) {
			message += "<LI TYPE = disc>Exception was thrown while trying to update update the Pay Period Number: "
					+ e.getMessage();
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()",
					"Error trying to renumber the existing pay periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.savePayPeriods()", e.getMessage(), e
							.getStackTrace());
		}

		return message;
	}

	private static PamsData autoGeneratePayPeriods(Connection con,
			HashMap params, secAdd sa) {
		// Builds a proposed period table for the screen; nothing is written to the database here.
		PamsData result = new PamsData();

		boolean skipSat = false;
		boolean skipSun = false;
		// Only the presence of these keys matters, not their values.
		if (params.containsKey("ExcludeSaturday")) {
			skipSat = true;
		}
		if (params.containsKey("ExcludeSunday")) {
			skipSun = true;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		Date start = (Date) params.get("startDate");
		if (start == null) {
			start = new Date();
		}
		Date end = (Date) params.get("endDate");
		if (end == null) {
			end = new Date();
		}

		GregorianCalendar StartDate = new GregorianCalendar();
		StartDate.setTime(start);
		GregorianCalendar EndDate = new GregorianCalendar();
		EndDate.setTime(end);

		// Set up the generation type
		if (params.containsKey("1stAnd15th")) {
			// Key order decides when several are present; with no recognised key the 1st-and-15th
			// pattern is used.
			result = generateFirstAndFifteenth(StartDate, EndDate, skipSat,
					skipSun, sa);
		} else if (params.containsKey("EveryWeek")) {
			result = generateEveryWeek(StartDate, EndDate, skipSat, skipSun, sa);
		} else if (params.containsKey("EveryOtherWeek")) {
			result = generateEveryOtherWeek(StartDate, EndDate, skipSat,skipSun, sa);
		} else if (params.containsKey("EveryMonth")) {
			result = generateEveryMonth(StartDate, EndDate, skipSat, skipSun,sa);
		} else if (params.containsKey("EveryOtherMonth")) {
			result = generateEveryOtherMonth(StartDate, EndDate, skipSat,skipSun, sa);
		} else {
			// Default to the 1st and 15th
			result = generateFirstAndFifteenth(StartDate, EndDate, skipSat,
					skipSun, sa);
		}

		return result;
	}

	private static GregorianCalendar checkDateForWeekends(
			GregorianCalendar testDate, boolean isStart, boolean skipSat,
			boolean skipSun) {
		// Moves a skipped weekend day off the weekend: start dates are
		// moved forward, end dates are moved back.
		if (isStart) {
			// Start dates: a skipped Saturday moves to Monday when Sunday is also skipped, else to
			// Sunday; a skipped Sunday moves to Monday. The calendar passed in is changed and
			// returned, which is why callers pass clones.
			if (skipSat && testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY) {
				if (skipSun) {
					testDate.add(GregorianCalendar.DATE, 2);
				} else {
					testDate.add(GregorianCalendar.DATE, 1);
				}
			}
			if (skipSun
					&& testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY) {
				testDate.add(GregorianCalendar.DATE, 1);
			}

		} else {
			// End dates: a skipped Saturday moves back to Friday; a skipped Sunday moves back to
			// Friday when Saturday is also skipped, else to Saturday.
			if (skipSat && testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY) {
				testDate.add(GregorianCalendar.DATE, -1);
			}
			if (skipSun
					&& testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY) {
				if (skipSat) {
					testDate.add(GregorianCalendar.DATE, -2);
				} else {
					testDate.add(GregorianCalendar.DATE, -1);
				}
			}

		}
		return testDate;
	}

	private static PamsData generateFirstAndFifteenth(GregorianCalendar StartDate,
			GregorianCalendar EndDate, boolean skipSat, boolean skipSun, secAdd sa) {
		PamsData table = new PamsData();

		// Set the header information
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
			Vector row;

			// Set the begining row
			row = new Vector();
			for (int i = 0; i < head.size(); i++) {
				row.addElement("");
			}
			// The all-blank first row matches the layout that buildPayPeriodData returns.
			table.addRow(row);

			int count = 1;

			// buffer the testdate by one day so that we do not double add the
			// day.
			if (testDate.get(GregorianCalendar.DATE) == 1
					|| testDate.get(GregorianCalendar.DATE) == 15) {
				testDate.add(GregorianCalendar.DATE, 1);
			}

			// Walks day by day. Each 1st or 15th closes the pending period on the day before and
			// starts the next on that day, so starting on the 3rd gives 3rd to 14th, then 15th to
			// the month's last day.
			while (testDate.getTime().before(EndDate.getTime())) {
				hasrun = true;

				// Do the target date work
				try {
					if (testDate.get(GregorianCalendar.DATE) == 1
							|| testDate.get(GregorianCalendar.DATE) == 15) {
						// add the current row
						row = new Vector();
						row.addElement("");
						row.addElement(count);

						// Deal with start date;
						GregorianCalendar temp = (GregorianCalendar) periodStartDate
								.clone();
						temp = checkDateForWeekends(temp, true, skipSat, skipSun);
						row.addElement(temp.getTime());

						// now that the start date is corrected, do the end
						// date
						GregorianCalendar tempEndCal = ((GregorianCalendar) testDate
								.clone());
						tempEndCal.add(GregorianCalendar.DATE, -1);
						temp = checkDateForWeekends(tempEndCal, false, skipSat,
								skipSun);
						row.addElement(temp.getTime());
						row.addElement("");
						row.addElement("");

						table.addRow(row);

						// reset the start date:
						periodStartDate.setTime(testDate.getTime());

						count++;
					}

					testDate.add(GregorianCalendar.DATE, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Add the final period
			row = new Vector();
			// The final period runs from the last boundary to the day the walk stopped, the first
			// day not before EndDate.
			row.addElement("");
			row.addElement(count);

			// Deal with start date;
			GregorianCalendar temp = (GregorianCalendar) periodStartDate.clone();
			temp = checkDateForWeekends(temp, true, skipSat, skipSun);
			row.addElement(temp.getTime());

			// now that the start date is corrected, do the end date
			temp = checkDateForWeekends((GregorianCalendar) testDate.clone(),
							false, skipSat, skipSun);
			row.addElement(temp.getTime());

			row.addElement("");
			row.addElement("");

			table.addRow(row);
		} catch (Exception e) {
			miscLogFile
					.log(sa.getUserName(),
							"EmpSubPostLogic.generateFirstAndFifteenth()",
							"Error trying to auto generate the Pay Periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.generateFirstAndFifteenth()", e
							.getMessage(), e.getStackTrace());
		}

		return table;
	}

	private static PamsData generateEveryWeek(GregorianCalendar StartDate,
			GregorianCalendar EndDate, boolean skipSat, boolean skipSun, secAdd sa) {
		PamsData table = new PamsData();

		// Set the header information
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
			Vector row;

			// Set the begining row
			row = new Vector();
			for (int i = 0; i < head.size(); i++) {
				row.addElement("");
			}
			table.addRow(row);

			int count = 1;

			while (testDate.getTime().before(EndDate.getTime())) {
				hasrun = true;

				// Do the target date work
				try {
					// Periods end on Fridays and the next starts on Saturday, which becomes Monday
					// when both weekend days are skipped; starting on a Wednesday gives Wednesday
					// to Friday as the first row.
					if (testDate.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.FRIDAY) {
						// add the current row
						row = new Vector();
						row.addElement("");
						row.addElement(count);

						// Deal with start date;
						GregorianCalendar temp = (GregorianCalendar) periodStartDate
								.clone();
						temp = checkDateForWeekends(temp, true, skipSat, skipSun);
						row.addElement(temp.getTime());

						// now that the start date is corrected, do the end
						// date
						temp = checkDateForWeekends((GregorianCalendar) testDate
								.clone(), false, skipSat, skipSun);
						row.addElement(temp.getTime());

						row.addElement("");
						row.addElement("");

						table.addRow(row);

						// reset the start date:
						periodStartDate.setTime(testDate.getTime());
						periodStartDate.add(GregorianCalendar.DATE, 1);
						count++;
					}

					testDate.add(GregorianCalendar.DATE, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Add the final partial period if one remains
			if (periodStartDate.getTime().before(EndDate.getTime())
					&& periodStartDate.getTime().before(testDate.getTime())) {
				// Reached only when days remain after the last Friday; when the walk stopped right
				// after a Friday, periodStartDate equals testDate and no row is added.
				row = new Vector();
				row.addElement("");
				row.addElement(count);

				// Deal with start date;
				GregorianCalendar temp = (GregorianCalendar) periodStartDate
						.clone();
				temp = checkDateForWeekends(temp, true, skipSat, skipSun);
				row.addElement(temp.getTime());

				// now that the start date is corrected, do the end date
				temp = checkDateForWeekends(
						(GregorianCalendar) testDate.clone(),
						false, skipSat, skipSun);
				row.addElement(temp.getTime());

				row.addElement("");
				row.addElement("");

				table.addRow(row);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(),
					"EmpSubPostLogic.generateEveryWeek()",
					"Error trying to auto generate the Pay Periods.");
			miscLogFile.logStackTrace(sa.getUserName(),
					"EmpSubPostLogic.generateEveryWeek()", e.getMessage(), e
							.getStackTrace());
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
                        // canAddWeek alternates on each Friday: the first Friday only arms it and
                        // the next closes a two-week period, so the first period runs from
                        // StartDate to the second Friday reached.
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
            // A start on the 1st is moved forward a day so the loop does not close an empty period
            // straight away.
            if (testDate.get(GregorianCalendar.DAY_OF_MONTH) == 1) {
                testDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }
            while (testDate.getTime().before(EndDate.getTime())) {
                hasrun = true;
                try {
                    // Each 1st closes the pending period on the day before (the month's last day,
                    // moved off skipped weekend days) and starts a new one; starting on the 20th
                    // gives a short first period ending at month end.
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
            // The last row is added unconditionally, from the last 1st to the day the walk
            // stopped.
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
                        // canAddMonth alternates on each 1st: the first 1st arms it and the next
                        // closes a two-month period, so the first row covers the rest of the
                        // starting month plus all of the next.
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
            // Every key is preset to "", so callers get blanks rather than nulls when the id is
            // unknown or the query fails.
            dataM.put("first", "");
            dataM.put("middle", "");
            dataM.put("last", "");
            dataM.put("suffix", "");
            dataM.put("title", "");
            dataM.put("ssn", "");
            // Quotes in district and id are doubled before entering the SQL text; only the first
            // row in name order is used.
            String query = "select pelastname, pefirstname, pemiddlename, pegensuffix, petitle, pealias, petribal, penickname, pessn from personalinfo where pedistrict = '" + String.valueOf(district).replace("'", "''") + "' and pesid = '" + String.valueOf(sidno).replace("'", "''") + "' order by pelastname, pefirstname, pemiddlename";
            ResultSet rs = dlink.executeQuery(query);
            if (rs.first()) {
                dataM.put("first", StringUtil.scrub(rs.getString("pefirstname")));
                dataM.put("middle", StringUtil.scrub(rs.getString("pemiddlename")));
                dataM.put("last", StringUtil.scrub(rs.getString("pelastname")));
                dataM.put("suffix", StringUtil.scrub(rs.getString("pegensuffix")));
                dataM.put("title", StringUtil.scrub(rs.getString("petitle")));
                // ssn is what saveStaffAttendanceRecord writes into etteassn and etsubssn.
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
            // Without a recnum nothing is validated or deleted and an error message is returned.
            if (!recnum.equals("")) {
                // validateDeleteStaffAttendanceRecord blocks deletes from a closed pay period
                // unless allowDeleteFromClosedPayPeriod starts with "t".
                DeleteMessage += validateDeleteStaffAttendanceRecord(dlink, params, sa);
                if (DeleteMessage.equals("")) {
                    String staffID = StringUtil.scrub((String)params.get("staffId"));
                    String subID = StringUtil.scrub((String)params.get("subId"));
                    HashMap staffDataMap = gatherStaffMemberData(dlink, district, staffID, sa);
                    HashMap subDataMap = gatherStaffMemberData(dlink, district, subID, sa);
                    boolean closedPayPeriod = false;
                    // The period is looked up from the Date in recordStartDate; a null value means
                    // today's period.
                    PamsData PayPeriodRecord = getPostingPayPeriod(dlink, district, (Date)params.get("recordStartDate"), sa);
                    if (PayPeriodRecord.first()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date CloseDate = (Date)PayPeriodRecord.getObject("ppclosedate");
                        // Closed means today at midnight is not before ppclosedate, so the close
                        // day counts; only then is the delete notification sent, which can happen
                        // only after validation allowed it.
                        closedPayPeriod = CloseDate != null && !sdf.parse(sdf.format(new Date())).before(CloseDate);
                    }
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
                            Vector temp = closedPayPeriod ? SendDeleteNotification(con, params, StaffName, SubName, elementData, sa) : new Vector();
                            if (temp.size() >= 1) {
                                for (int i = 0; i < temp.size(); i++) {
                                    String testMessage = StringUtil.scrub((String)temp.elementAt(i));
                                    DeleteMessage += "<LI TYPE = disc>Email Error: " + testMessage;
                                }
                            }
                            // rs.last() makes the next next() return false, so only the first row
                            // is used.
                            rs.last();
                        }
                    }
                    String sql = "delete from empt0001 where recnum = '" + recnum.replace("'", "''") + "'";
                    // The delete runs after the notification and regardless of email failures,
                    // which are only reported.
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
            // Only a value starting with lowercase "t" grants the override; "True" and anything
            // else count as false.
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
                        // A closed period blocks the delete for every user unless the override is
                        // set; unlike saving, getSchool() is not consulted.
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

    /**
     * Follows the same flow as SendNotification with delete wording, keyed to item "1042"; the
     * returned list holds send failures only.
     */
    private static Vector SendDeleteNotification(Connection con, HashMap params, String StaffName, String SubName, HashMap elementData, secAdd sa) {
        Vector MessageList = new Vector();
        boolean inTesting = false;
        try {

            //this is where we will send the emails
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", "Inside the send notification function.");
            String year = StringUtil.scrub((String) params.get("schYear"));
            String District = StringUtil.scrub((String) params.get("district"));
            sendMessageLogic sml = new sendMessageLogic();
            String FromEmail = sml.getFromEmail();
            String SMTPServer = sml.getSMTPServer();
            sml = new sendMessageLogic(con, year, District, false, false);
            if (inTesting) {
                sml.setFromEmail(FromEmail);
                sml.setSMTPServer(SMTPServer);
            }
            PCLDataLink dlink = new PCLDataLink(con);

            //lets get the possible absence codes.
            String[] ReasonList = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, District, "emp_absence_code", sa);
            HashMap reasonMap = EmpSubPostLogic.buildCodeMapFromList(ReasonList);
            params.put("TDEmail", sml.getFromEmail());
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat sdfDataBase = new SimpleDateFormat("yyyy-MM-dd");

            String School = StringUtil.scrub((String) elementData.get("etschool"));
            String StartDate = StringUtil.scrub((String) elementData.get("etsdate"));
            Date StartDateD = sdfDataBase.parse(StartDate);
            StartDate = sdfDisplay.format(StartDateD);
            String EndDate = StringUtil.scrub((String) elementData.get("etedate"));
            Date EndDateD = sdfDataBase.parse(EndDate);
            EndDate = sdfDisplay.format(EndDateD);
            String ReasonCode = StringUtil.scrub((String) elementData.get("etrcode"));
            if (reasonMap.containsKey(ReasonCode)) {
                ReasonCode = StringUtil.scrub((String) reasonMap.get(ReasonCode));
            }

            String Subject = "Employee Attendance Deleted From a Closed Pay Period";
            String Body = "<html><head><title>Message</title></head><body>\r\n"
                    + "<small><i>This Email was generated by the JPams Communications System by Sample Vendor.</i></small><br>\r\n"
                    + "<center><h3>Employee Attendance Deleted from a Closed Pay Period Notification for " + StaffName + ".</h3></center>\r\n"
                    + " \r\n";
            Body += "This message is to inform you that an attendance record was deleted:";
            //makes the table of the deleted record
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
            content.append("<center><table><td style=\"width:250px\"><td style=\"width:90px\"><td style=\"width:90px\"><td style=\"width:200px\">\r\n");
            content.append("<thead>\r\n");
            for (int i = 0; i < headers.size(); i++) {
                content.append("<td align='center' style=\"font-size:95%\"><b>" + headers.get(i) + "</b></td>\r\n");
            }
            content.append("</thead>\r\n");
            for (int i = 0; i < data.size(); i++) {
                Vector RowV = (Vector) data.get(i);//get the vector
                int cols = RowV.size();//find out how many columns
                if (i % 2 == 0) {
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
            String loginName = StringUtil.scrub(sa.getUserName());
            if (!loginName.equals("")) {
                Body += "This record was deleted by login '" + loginName + "' on " + sdf.format(new Date()) + ".<br />\r\n<br />\r\n";
            } else {
                Body += "The login name of the person who deleted this record on " + sdf.format(new Date()) + " is unavailable.<br />\r\n<br />\r\n";
            }

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
            //here we'll check if the district is configured to send this kind of message
            StringBuilder Message = new StringBuilder();
            Message.append(Body);
            //here we will add the people who get it according to the domain settings
            if (EmpSubPostLogic.hasANS(sa)) {
                Vector manualNames = new Vector();
                manReader mr = new manReader();
                manualNames = mr.getVector("ansAsItHappens");
                String manualName = "";
                for (int i = 0; i < manualNames.size(); i++) {
                    // Footer text comes from the manual entry whose first token is "1042"; an
                    // entry without a space throws and ends the send in the outer catch.
                    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1042")) {
                        manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                    }
                }
                HashMap hmParams = new HashMap();
                hmParams.put("mode", "AsItHappensList");
                hmParams.put("district", District);
                PamsData pd = syANSMEGProgramFormLogic.processData(con, hmParams, sa);

                if (pd.first()) {
                    pd.beforeFirst();
                    while (pd.next()) {
                        if (pd.getRow().get(1).toString().equals("1042")) {
                            if ((Boolean) pd.getRow().get(10)) {
                                String EmailList = "";
                                String obj = StringUtil.scrub(pd.getString("objfunc"));
                                String to = StringUtil.scrub(pd.getString("emailto"));
                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", "Sending email to: " + to);
                                String exc = StringUtil.scrub(pd.getString("emailexclude"));
                                String staffgroups = StringUtil.scrub(pd.getString("staffgroups"));
                                String manualemail = StringUtil.scrub(pd.getString("manualemail"));
                                cmGetEmails emails = new cmGetEmails(dlink, District, obj, to, exc, staffgroups, District + School, true);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    if (!StringUtil.scrub(manualemail).equals("")) {
                                        EmailList += "," + StringUtil.scrub(manualemail);
                                    }
                                } else {
                                    EmailList = StringUtil.scrub(manualemail);
                                }
                                Message.append("<br><b><small>This message is being sent to the following stakeholders:</b> " + EmailList + "<br />");
                                Message.append("<p><i>Time: " + timeFormat.format(new Date()) + "</small></i>");
                                if (!manualName.equals("")) {
                                    Message.append("<br />" + manualName);
                                }
                                Message.append("</body></html>\r\n");
                                //Send email
                                boolean addTimeout = false;
                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", "Sending email to: " + EmailList);
                                Vector tmp = EmpSubPostLogic.csvToVector(EmailList, sa);
                                for (int i = 0; i < tmp.size(); i++) {
                                    try {
                                        sml.send(Subject, Message.toString(), tmp.get(i).toString(), addTimeout);
                                    } catch (Exception e) {
                                        MessageList.add("Email to " + tmp.get(i).toString() + " not sent due to : " + e.getLocalizedMessage() + " :: " + e.getMessage());
                                        miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", e.getMessage(), e.getStackTrace());
                                        e.printStackTrace();
                                    }
                                }
                                // The method returns after sending for the first enabled "1042"
                                // row, so later rows are not used.
                                return MessageList;
                            } else {
                                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", "email output for this program is disabled in asItHappens settings");
                            }
                        }
                    }
                    return MessageList;
                }
            } else {
                //no ans mode so we will send an email to the districts technology quardinator
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", "Email sent to the district technology quardinator.");
                Message.append("<br><br><b><small><p><i>Time: " + timeFormat.format(new Date()) + "</small></i>");
                Message.append("</body></html>\r\n");
                // Without hasANS the message goes to the sender address; a send failure here
                // reaches the outer catch as one summary line.
                String EmailList = sml.getFromEmail();
                boolean addTimeout = false;
                sml.send(Subject, Message.toString(), EmailList, addTimeout);
            }
        } catch (Exception e) {
            MessageList.add("Emails were not sent due to the following error: " + e.getLocalizedMessage() + " :: " + e.getMessage());
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", "Error trying to sent an email notification.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.SendDeleteNotification()", e.getMessage(), e.getStackTrace());
        }
        return MessageList;
    }

    /**
     * Adds hours into tableOfWeeks in place and returns it: first the new record's hours, spread
     * evenly over the weeks, then each stored empt0001 record of the substitute other than recnum,
     * spread over the weeks it spans. Column 3, NumHoursWorked, holds the running total as a float
     * string. The header is reset here, so rows must follow buildWorkDayHashMap's column order.
     */
    public static PamsData getCurrentSubWorkHours(PCLDataLink dlink, HashMap params, HashMap WorkDayMap, PamsData tableOfWeeks, secAdd sa) {
        //in this mode we will only examine the time range for the substitute with the substitute id
        //that is previded by the params hashmap.

        //so first we set the header of the table of weeks
        Vector header = new Vector();
        header.addElement("WeekStart");
        header.addElement("WeekEnd");
        header.addElement("NumWorkDays");
        header.addElement("NumHoursWorked");
        tableOfWeeks.set_HEADER(header);

        //we set the display type format
        SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
        try {
            //here we will start pulling from the HashMap the values we have been passed to us.
            StringUtil.scrub((String) params.get("year"));
            String schYear = StringUtil.scrub((String) params.get("schYear"));
            String district = StringUtil.scrub((String) params.get("district"));
            StringUtil.scrub((String) params.get("school"));
            //This is the span of time
            Date RangeStartDate = null;
            try {
                // A value that is not a Date throws ClassCastException and defaults to today; a
                // missing one stays null and makes the calendar setup below fail into the outer
                // catch.
                RangeStartDate = (Date) params.get("StartDate");
            } catch (Exception e) {
                RangeStartDate = new Date();
            }
            Date RangeEndDate = null;
            try {
                RangeEndDate = (Date) params.get("EndDate");
            } catch (Exception e) {
                RangeEndDate = new Date();
            }
            String temp = StringUtil.scrub((String) params.get("SubWorkHoursLimit"));
            // SubWorkHoursLimit must be a whole number here; otherwise the exception skips all
            // counting and the table keeps its "0.0" hours.
            Integer.parseInt(temp);
            String subSidno = "";
            if (params.containsKey("SubSidno")) {
                subSidno = StringUtil.scrub((String) params.get("SubSidno"));
            }
            String currentRecord = "";
            if (params.containsKey("recnum")) {
                currentRecord = StringUtil.scrub((String) params.get("recnum"));
            }

            float desiredWorkDays = 0;
            if (params.containsKey("desiredWorkDays")) {
                String tempday = StringUtil.scrub((String) params.get("desiredWorkDays"));
                if (!tempday.equals("")) {
                    desiredWorkDays = Float.parseFloat(tempday);
                }
            }
            float desiredWorkHours = 0;
            if (params.containsKey("desiredWorkHours")) {
                String temphr = StringUtil.scrub((String) params.get("desiredWorkHours"));
                if (!temphr.equals("")) {
                    desiredWorkHours = Float.parseFloat(temphr);
                }
            }
            // Hours win over days when both were entered.
            if (desiredWorkHours > 0) {
                if (getDebug()) {
                    System.out.println("Using the desired work hours.");
                }
                Vector data = tableOfWeeks.get_ROWS();
                GregorianCalendar startDateCheck = new GregorianCalendar();
                startDateCheck.setTime(RangeStartDate);
                GregorianCalendar endDateCheck = new GregorianCalendar();
                endDateCheck.setTime(RangeEndDate);
                //here the space of the change made from the pending work will be divided by the number of weeks spaned
                int weekSpan = tableOfWeeks.getRowCount();
                // The new hours are split evenly across all weeks in the table, then added to each
                // week the new range touches: 16 hours over a two-week table adds 8.0 to each.
                if (weekSpan > 1) {
                    desiredWorkHours = (desiredWorkHours / (float) weekSpan);
                }
                for (int i = 0; i < data.size(); i++) {
                    Vector row = (Vector) data.get(i);
                    Date sunday = (Date) row.elementAt(0);
                    Date saturday = (Date) row.elementAt(1);
                    String testHours = StringUtil.scrub((String) row.elementAt(3));
                    float currentWorkHours = Float.parseFloat(testHours);

                    //now we have to figure out if the date being added is in a this week of work.
                    if (isDateRangeOnDesiredWeek(startDateCheck.getTime(), endDateCheck.getTime(), sunday, saturday)) {
                        currentWorkHours += desiredWorkHours;
                    }
                    // Removing column 3 and appending a new value keeps the order only because it
                    // is the last of the four columns.
                    row.remove(3);
                    row.addElement(currentWorkHours + "");
                    data.remove(i);
                    data.add(i, row);
                }
                tableOfWeeks.set_ROWS(data);
                if (getDebug()) {
                    System.out.println("End of using the desired work hours.");
                }
            } else if (desiredWorkDays > 0) {
                //here we have to convert desiredWorkDays into hours.
                String testHourPerDay = StringUtil.scrub((String) WorkDayMap.get("workHrsPerDay"));
                // Days become hours with workHrsPerDay from buildWorkDayHashMap, or 8 when absent:
                // 2 days at 7 hours is 14 hours, 7.0 per week over two weeks.
                if (testHourPerDay.equals("")) {
                    testHourPerDay = "8";
                }
                int HourPerDay = Integer.parseInt(testHourPerDay);
                float workHours = desiredWorkDays * (float) HourPerDay;
                //here the space of the change made from the pending work will be divided by the number of weeks spaned
                int weekSpan = tableOfWeeks.getRowCount();
                if (weekSpan > 1) {
                    workHours = (workHours / (float) weekSpan);
                }
                if (getDebug()) {
                    System.out.println("Using the desired work days.");
                }
                Vector data = tableOfWeeks.get_ROWS();
                //lets make two gregorian calendars so we an check to make sure we dont over count anything.
                GregorianCalendar startDateCheck = new GregorianCalendar();
                startDateCheck.setTime(RangeStartDate);
                GregorianCalendar endDateCheck = new GregorianCalendar();
                endDateCheck.setTime(RangeEndDate);

                for (int i = 0; i < data.size(); i++) {
                    Vector row = (Vector) data.get(i);
                    Date sunday = (Date) row.elementAt(0);
                    Date saturday = (Date) row.elementAt(1);
                    String testHours = StringUtil.scrub((String) row.elementAt(3));
                    float currentWorkHours = Float.parseFloat(testHours);

                    //now we have to figure out if the date being added is in a this week of work.
                    if (isDateRangeOnDesiredWeek(startDateCheck.getTime(), endDateCheck.getTime(), sunday, saturday)) {
                        currentWorkHours += workHours;
                    }
                    row.remove(3);
                    row.addElement(currentWorkHours + "");
                    data.remove(i);
                    data.add(i, row);
                }
                tableOfWeeks.set_ROWS(data);
                tableOfWeeks.set_ROWS(data);
                if (getDebug()) {
                    System.out.println("End of using the desired work days.");
                }
            }

            if (tableOfWeeks.first()) {
                if (getDebug()) {
                    tableOfWeeks.beforeFirst();
                    while (tableOfWeeks.next()) {
                        Date sunday = (Date) tableOfWeeks.getObject("WeekStart");
                        Date saturday = (Date) tableOfWeeks.getObject("WeekEnd");
                        String testDays = StringUtil.scrub(tableOfWeeks.getString("NumWorkDays"));
                        String testHours = StringUtil.scrub(tableOfWeeks.getString("NumHoursWorked"));
                        System.out.println(" Will work: week " + sdfDisplay.format(sunday) + " to " + sdfDisplay.format(saturday) + " number of work days: " + testDays + " number of hours worked: " + testHours);

                    }
                    tableOfWeeks.first();
                }
                //Search the empt0001 tables for this teacher hours worked on working days, or if the teacher works by the hour, than the
                //hours for that day.

                String yearQuery = "";
                if (!schYear.equalsIgnoreCase("ALL")) {
                    yearQuery = "etyear = '" + schYear + "' AND ";
                }
                String emptranSQL = "SELECT etsdate, etedate, etdays, ethrs, recnum FROM empt0001 WHERE " + yearQuery + "etdistrict = '" + district + "' ";
                if (!subSidno.equals("")) {
                    emptranSQL += "AND etsubid = '" + subSidno + "' ";
                }
                // The record being edited is left out so its old hours are not counted with the
                // new ones; "0" is treated as no record.
                if (!currentRecord.equals("") && !currentRecord.equals("0")) {
                    emptranSQL += "AND recnum != '" + currentRecord + "' ";
                }
                emptranSQL += "ORDER BY etsdate, etedate, ethrs";
                ResultSet atndRs = dlink.executeQuery(emptranSQL);
                float defaultHrs = 8.0f;
                if (atndRs.first()) {
                    atndRs.beforeFirst();
                    Vector data = tableOfWeeks.get_ROWS();
                    //here we have to figure out how to get the hours to use.
                    String testHourPerDay = StringUtil.scrub((String) WorkDayMap.get("workHrsPerDay"));
                    if (testHourPerDay.equals("")) {
                        testHourPerDay = "8";
                    }
                    int HourPerDay = Integer.parseInt(testHourPerDay);
                    while (atndRs.next()) {
                        String check = StringUtil.scrub(atndRs.getString("recnum"));
                        // A second guard against counting the record being edited; such a row is
                        // only logged.
                        if (check.equals(currentRecord)) {
                            System.out.println("found current record");
                        } else {
                            Date beginDate = atndRs.getDate("etsdate");
                            Date stopDate = atndRs.getDate("etedate");
                            String workDays = StringUtil.scrub(atndRs.getString("etdays"));
                            String tempHr = StringUtil.scrub(atndRs.getString("ethrs"));
                            float daysWorkedFL = 0;
                            if (!workDays.equals("")) {
                                daysWorkedFL = Float.parseFloat(workDays);
                            }
                            float hoursWorkedFL = 0;
                            if (!tempHr.equals("")) {
                                hoursWorkedFL = Float.parseFloat(tempHr);
                            }
                            // Stored hours are divided by the weeks the record itself spans
                            // (getOriginalNumWeeksSpaned), not by the table's week count: 20 hours
                            // from a Thursday to the next Tuesday spans two weeks and adds 10.0 to
                            // each overlapping table week.
                            if (hoursWorkedFL > 0) {
                                int weekSpan = getOriginalNumWeeksSpaned(beginDate, stopDate, sa);
                                if (weekSpan > 1) {
                                    hoursWorkedFL = hoursWorkedFL / (float) weekSpan;
                                }
                                for (int i = 0; i < data.size(); i++) {
                                    Vector row = (Vector) data.get(i);
                                    Date sunday = (Date) row.elementAt(0);
                                    Date saturday = (Date) row.elementAt(1);
                                    // Weeks entirely outside the stored record are skipped.
                                    if (!stopDate.before(sunday) && !beginDate.after(saturday)) {
                                        String testHours = StringUtil.scrub((String) row.elementAt(3));
                                        float currentWorkHours = Float.parseFloat(testHours);

                                        //now we have to figure out if the date being added is in a this week of work.
                                        if (isDateRangeOnDesiredWeek(beginDate, stopDate, sunday, saturday)) {
                                            currentWorkHours += hoursWorkedFL;
                                        }
                                        row.remove(3);
                                        row.addElement(currentWorkHours + "");
                                        data.remove(i);
                                        data.add(i, row);
                                    }
                                }
                            } else {
                                // Records with no hours count their days at HourPerDay: 3 days at
                                // 8 gives 24 hours, then the same per-week split.
                                float workHours = daysWorkedFL * (float) HourPerDay;
                                //here the space of the change made from the pending work will be divided by the number of weeks spaned
                                int weekSpan = getOriginalNumWeeksSpaned(beginDate, stopDate, sa);
                                if (weekSpan > 1) {
                                    workHours = (workHours / (float) weekSpan);
                                }
                                for (int i = 0; i < data.size(); i++) {
                                    Vector row = (Vector) data.get(i);
                                    Date sunday = (Date) row.elementAt(0);
                                    Date saturday = (Date) row.elementAt(1);
                                    if (!stopDate.before(sunday) && !beginDate.after(saturday)) {
                                        String testHours = StringUtil.scrub((String) row.elementAt(3));
                                        float currentWorkHours = Float.parseFloat(testHours);

                                        //now we have to figure out if the date being added is in a this week of work.
                                        if (isDateRangeOnDesiredWeek(beginDate, stopDate, sunday, saturday)) {
                                            currentWorkHours += workHours;
                                        }
                                        row.remove(3);
                                        row.addElement(currentWorkHours + "");
                                        data.remove(i);
                                        data.add(i, row);
                                    }
                                }
                            }
                        }
                    }
                    tableOfWeeks.set_ROWS(data);
                }
            }

            if (tableOfWeeks.first()) {
                if (getDebug()) {
                    tableOfWeeks.beforeFirst();
                    while (tableOfWeeks.next()) {
                        Date sunday = (Date) tableOfWeeks.getObject("WeekStart");
                        Date saturday = (Date) tableOfWeeks.getObject("WeekEnd");
                        String testDays = StringUtil.scrub(tableOfWeeks.getString("NumWorkDays"));
                        String testHours = StringUtil.scrub(tableOfWeeks.getString("NumHoursWorked"));
                        System.out.println("week " + sdfDisplay.format(sunday) + " to " + sdfDisplay.format(saturday) + " number of work days: " + testDays + " number of hours worked: " + testHours);

                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getCurrentSubWorkHours()", "Error trying to calculate the Substitute's Hours Worked for the desired week(s).");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getCurrentSubWorkHours()", e.getMessage(), e.getStackTrace());
        }
        return tableOfWeeks;
    }

	/**
	 * Counts the number of Sunday to Saturday weeks that the date range touches.
	 */
	public static int getOriginalNumWeeksSpaned(Date startDayD, Date endDayD, secAdd sa){
        int weekSpanCount = 0;									
        try{	
            // set up date compares...
            GregorianCalendar RangeStartCal = new GregorianCalendar();
            RangeStartCal.setTime(startDayD);
            GregorianCalendar RangeEndCal = new GregorianCalendar();
            RangeEndCal.setTime(endDayD);

            // widen the range out to full weeks (Sunday to Saturday)...
            if(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                while(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                    RangeStartCal.add(Calendar.DATE, -1);
                }
            }
            if(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                while(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                    RangeEndCal.add(Calendar.DATE, 1);
                }
            }

            GregorianCalendar testDate = new GregorianCalendar();
            testDate.setTime(RangeStartCal.getTime());
            GregorianCalendar testWeekStart = new GregorianCalendar();
            testWeekStart.setTime(RangeStartCal.getTime());
            // After widening to Sunday..Saturday each Saturday closes one week: a single Wednesday
            // gives 1, Friday to the following Monday gives 2.
            while( testDate.before(RangeEndCal) || testDate.equals(RangeEndCal) ){
                if(testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                	//keep adding weeks...
                	weekSpanCount++;
                }
                testDate.add(Calendar.DATE, 1);
            }
            return weekSpanCount;
        }
        catch(Exception e){
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getOriginalNumWeeksSpaned()", "Error trying to calculate the number of weeks that the record's date span covers.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getOriginalNumWeeksSpaned()", e.getMessage(), e.getStackTrace());
        }
        return weekSpanCount;
    }

	/**
	 * This method checks to see if date fields fall on or involve an individual week.
	 */
	private static boolean isDateRangeOnDesiredWeek(Date startDayD, Date endDayD, Date weekStartD, Date weekEndD){
		// Inclusive overlap test: a range that shares any instant with weekStart..weekEnd, ends
		// included, returns true.
		boolean involveWeek = false;
		
		// first test to weed...
		if(endDayD.before(weekStartD) || startDayD.after(weekEndD)) return involveWeek;
		
		if( startDayD.equals(weekStartD) || startDayD.equals(weekEndD) || 
				endDayD.equals(weekStartD) || endDayD.equals(weekEndD) || 
				(startDayD.after(weekStartD) && startDayD.before(weekEndD)) || 
				(endDayD.after(weekStartD) && endDayD.before(weekEndD)) || 
				(startDayD.before(weekStartD) && endDayD.after(weekEndD)) ){
			involveWeek = true;
		}
		
		return involveWeek;
	}

	/**
	 * This method builds a HashMap that has each workDay hashed to it's total work hours.
	 * <p>
	 * The "params" HashMap is read for: "year", "schYear", "district", "school", "StartDate" and "EndDate"
	 * <p>
	 * The returned "PamsData" object has header of:  [workDaysMap, tableOfWeeks] ...
	 * <p>
	 * &nbsp&nbsp<b>workDaysMap: </b> keyed to Date objects for the actual work day pointing to the work hours for that day.  Also has keys for each String representing the actual work day, and a "workHrsPerDay" key<br>
	 * &nbsp&nbsp<b>tableOfWeeks: </b> a PamsData object holding multiple rows, one for each different week; each row will have: weekStartDate, weekEndDate, numWorkDays, numWorkHours<br>
	*/
	public static PamsData buildWorkDayHashMap(PCLDataLink dlink, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		 // set up structure of PamsData Object......add the header
		Vector head = new Vector();
		head.addElement("workDaysMap");
		head.addElement("tableOfWeeks");
		result.set_HEADER(head);
		
		// build a HaspMap and PamsData Object for this to return...
		HashMap workDaysMap = new HashMap();
		PamsData tableOfWeeks = new PamsData();
		Vector	header = new Vector();
		header.addElement("WeekStart");
		header.addElement("WeekEnd");
		header.addElement("NumWorkDays");
		header.addElement("NumHoursWorked");
		tableOfWeeks.set_HEADER(header);
		
		int workHrsPerDay = 0;
		try{
            // extract our parameter fields...
            String year = StringUtil.scrub((String)params.get("year"));
            // quotes are doubled since these values go into the SQL below...
            String schYear = StringUtil.scrub((String)params.get("schYear")).replace("'", "''");
            String district = StringUtil.scrub((String)params.get("district")).replace("'", "''");
            String school = StringUtil.scrub((String)params.get("school")).replace("'", "''");
            
            Date RangeStartDate = null;
            try{
                RangeStartDate = (Date)params.get("StartDate");
            }
            catch(Exception e){
                // make it today if the value isn't a Date...
                RangeStartDate = new Date();
            }
            Date RangeEndDate = null;
            try{
                RangeEndDate = (Date)params.get("EndDate");
            }
            catch(Exception e){
                // make it today if the value isn't a Date...
                RangeEndDate = new Date();
            }
            
            // set up date compares...
            GregorianCalendar RangeStartCal = new GregorianCalendar();
            RangeStartCal.setTime(RangeStartDate);
            GregorianCalendar RangeEndCal = new GregorianCalendar();
            RangeEndCal.setTime(RangeEndDate);

            // widen the range out to full weeks (Sunday to Saturday)...
            if(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                while(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                    RangeStartCal.add(Calendar.DATE, -1);
                }
            }
            if(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                while(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                    RangeEndCal.add(Calendar.DATE, 1);
                }
            }

            // build the date formats...
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat sdfDisplayTime = new SimpleDateFormat("MM/dd/yyyy HH:mm");

            // get today's date to use as a reference...
            String today = sdfDisplay.format(new Date());
            
            // Figure out the normal work day hours...
            // get the work day start/end times to calculate the max number of hours per day.  Use type = 10 records for this...
            String sqlWorkDayHrs = "SELECT distinct cldaybeginstime, cldayendstime, clminutes FROM calendar "+
            	"WHERE clyear = '"+ schYear +"' "+
            	"AND cldistrict = '"+ district +"' "+
            	"AND clschool in ('"+ school +"', '700') "+
            	"AND cltype = '10' and "+
            	"cldaybeginstime is not null and cldaybeginstime != '' and "+
            	"cldayendstime is not null and cldayendstime != '' "+
            	"order by cldaybeginstime, cldayendstime, clminutes";
            // Day length comes from cltype "10" rows with non-blank begin and end times for this
            // school or 700.
            ResultSet type10Rs = dlink.executeQuery(sqlWorkDayHrs);
            if(type10Rs.first()){
                type10Rs.beforeFirst();
                // check each type 10 record for its work day length...
                while(type10Rs.next()){
                    try{
                        // This is to take the first and last work time to establish a normal work day hour length...
                        String tempBeginTime = StringUtil.scrub(type10Rs.getString("cldaybeginstime"));
                        String tempEndTime = StringUtil.scrub(type10Rs.getString("cldayendstime"));
                        if(!tempBeginTime.equals("") && !tempEndTime.equals("")){
                            // Times are "H:mm" text. A start off the hour rounds up to the next
                            // hour and keeps 60 minus its minutes; an end off the hour rounds down
                            // and keeps its minutes. So 07:45 to 15:20 becomes 08:00 to 15:00, 7
                            // whole hours, plus 15 + 20 = 35 extra minutes.
                            String startHour = tempBeginTime.substring(0, tempBeginTime.indexOf(":"));
                            String startMin = tempBeginTime.substring(tempBeginTime.indexOf(":")+1);
                            int testStartMin = Integer.parseInt(startMin);
                            if(testStartMin > 0){
                            	//if it's not on the hour then get ready to start at the next hour...
                            	int tempStartHour = Integer.parseInt(startHour);
                            	tempStartHour++;
                            	startHour = tempStartHour + "";
                            	if(startHour.length() < 2) startHour = "0" + startHour;
                            	tempBeginTime = startHour + ":00";
                            	testStartMin = 60 - testStartMin;
                            }
                            String endHour = tempEndTime.substring(0, tempEndTime.indexOf(":"));
                            String endMin = tempEndTime.substring(tempEndTime.indexOf(":")+1);
                            int testEndMin = Integer.parseInt(endMin);
                            if(testEndMin > 0){
                            	//if it's not on the hour then go back to the top of that hour...
                            	tempEndTime = endHour + ":00";
                            }
                            
                            int hrCount = 0;
                            String beginTime = today + " " + tempBeginTime;
                            String endTime = today + " " + tempEndTime;
                            GregorianCalendar startTimeCal = new GregorianCalendar();
                            startTimeCal.setTime(sdfDisplayTime.parse(beginTime));
                            GregorianCalendar endTimeCal = new GregorianCalendar();
                            endTimeCal.setTime(sdfDisplayTime.parse(endTime));
                            if(getDebug()) System.out.println("start time: "+ sdfDisplayTime.format(startTimeCal.getTime()) + "  to end time: "+ sdfDisplayTime.format(endTimeCal.getTime()));
                            // Counts whole hours by stepping the start forward one hour until it
                            // reaches the end.
                            while( startTimeCal.before(endTimeCal) ){
                                startTimeCal.add(Calendar.HOUR_OF_DAY, 1);
                                hrCount++;
                            }
                            //now we have the hrs and need to see if we have some minutes.
                            int extraMin = testStartMin + testEndMin;
                            // More than 60 extra minutes adds an hour and drops 60; 30 or more
                            // remaining adds another, so the 35 minutes above make 8 hours.
                            // Exactly 60 is not above 60 but still adds one hour through the
                            // 30-minute test.
                            if(extraMin > 60){
                                hrCount++;
                                // only reduct ONE HOUR of minutes !!!!!!!!!!!!!!!!
                                extraMin = extraMin - 60;
                            }
                            if(extraMin >= 30){
                                hrCount++;
                            }
                            if(getDebug()) System.out.println("count of hours per day check: "+ hrCount);
                            // The longest day among the rows is kept.
                            if(hrCount > workHrsPerDay){
                                workHrsPerDay = hrCount;
                            }
                        }
                    }
                    catch(Exception ex){
                        miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", "Error trying to calculate the number of work hours per day.");
                        miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", ex.getMessage(), ex.getStackTrace());
                    }
                }
            }
            // Under 6 hours, including when no rows were found, falls back to 8.
            if(workHrsPerDay < 6){
            	workHrsPerDay = 8;
            }
            workDaysMap.put("workHrsPerDay", workHrsPerDay+"");
            	
            // get the other calendar records (non type 10) to check each day against...
            String sqlWorkDays = "SELECT distinct clstart, clend, cltype, clminutes FROM calendar WHERE clyear = '"+ schYear +"' AND cldistrict = '"+ district +"' AND clschool in ('"+ school +"', '700') "+
                    "AND cltype != '10' and cltype is not null and cltype != '' and clstart is not null and clend is not null "+
                    "order by clstart, clend";

            // The other calendar rows are loaded once into parallel vectors read together by index
            // x.
            Vector startDatesV = new Vector();
            Vector endDatesV = new Vector();
            Vector calDateCodeV = new Vector();
            Vector minutesV = new Vector();

            System.out.println(sqlWorkDays);
            ResultSet calRs = dlink.executeQuery(sqlWorkDays);
            if(calRs.first()){
                calRs.beforeFirst();
                while(calRs.next()){
                    // we have some results to check against the month days..
                    Date beginDate = calRs.getDate("clstart");
                    Date stopDate = calRs.getDate("clend");
                    startDatesV.addElement(beginDate);
                    endDatesV.addElement(stopDate);
                    calDateCodeV.addElement(StringUtil.scrub(calRs.getString("cltype")));
                    minutesV.addElement(StringUtil.scrub(calRs.getString("clminutes")));
                    if(getDebug()) System.out.println(beginDate+ " has "+ StringUtil.scrub(calRs.getString("clminutes")) +" minutes");
                }
            }

            // walk each day of the widened range...
            GregorianCalendar testDate = new GregorianCalendar();
            testDate.setTime(RangeStartCal.getTime());
            GregorianCalendar testWeekStart = new GregorianCalendar();
            testWeekStart.setTime(RangeStartCal.getTime());
            int workDays = 0;
            if(getDebug()) System.out.println(" check for work days between: "+ testDate.getTime() +" and "+ RangeEndCal.getTime());
            while( testDate.before(RangeEndCal) || testDate.equals(RangeEndCal) ){
                // weekends start out as non work days...
                boolean isWorkday = true;
                if(testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                    isWorkday = false;
                }
                int workHrs = workHrsPerDay;																// start out using the default max number of hours for the work day as the work hours for today
                boolean found = false;
                for(int x=0; x<startDatesV.size(); x++){
                    Date beginDate = (Date)startDatesV.elementAt(x);
                    Date stopDate = (Date)endDatesV.elementAt(x);
                    String code = StringUtil.scrub((String)calDateCodeV.elementAt(x));
                    String minutes = StringUtil.scrub((String)minutesV.elementAt(x));
                    Date test = testDate.getTime();

                    // The first row that contains the date, ends included, stops the scan by
                    // pushing x past the end; containment alone does not change isWorkday.
                    if(beginDate.equals(test) || stopDate.equals(test)){
                        // found the date on a record's start or end...
                        // We may have a Type 40 or ones that shoud be work day with minutes !!!
                        x = startDatesV.size() + 4;
                        found = true;
                    }
                    else if( (beginDate.before(test) || beginDate.equals(test)) && (stopDate.after(test) || stopDate.equals(test)) ){
                        // okay we fell in some date range...
                        x = startDatesV.size() + 4;
                        found = true;
                    }
                    else{
                        // if it was a weekend then check for records that make it a work day...
                        if( testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ){
                            if( beginDate.equals(test) || stopDate.equals(test) ){
                                isWorkday = true;
                                x = startDatesV.size() + 4;
                                found = true;
                            }
                            else if( (beginDate.before(test) || beginDate.equals(test)) && (stopDate.after(test) || stopDate.equals(test)) ){
                                isWorkday = true;
                                x = startDatesV.size() + 4;
                                found = true;
                            }
                        }
                    }
                    
                    // if it is a release record with minutes on it make it's total up and handle here !!!
                    if(code.equals("40") && !minutes.equals("") && found){
                    	// A cltype "40" row with minutes sets the day's hours to those minutes
                    	// rounded to the nearest hour: 150 minutes is 2 hours plus 30 minutes,
                    	// giving 3.
                    	int testMin = Integer.parseInt(minutes);
                    	int count = 0;
                    	while( testMin >= 60 ){
                            testMin -= 60;
                            count++;
                    	}
                    	if( testMin >= 30 ){
                            count++;
                    	}
                    	workHrs = count;
                    }
                    else if(code.equals("40") && found){
                    	// it's a release without minutes so make it only 1/2 the work day...
                    	float testWorkHrs = workHrs / 2f;
                    	// Without minutes the day is halved, rounding half up: 7 hours becomes 4.
                    	workHrs = (int)(testWorkHrs + .5);
                    	System.out.println("** crazy work hours calculation on type 40 record without mintues: "+ workHrs);
                    }
                }
                // it is a total work day on it's own (with default work day length) if it is made to be work day !!!!
                if(isWorkday){
                    if(getDebug()) System.out.println(sdfDisplay.format(testDate.getTime()) + " has "+ workHrs +" work hours");
                    // Work days are stored under two keys, the MM/dd/yyyy string and the Date;
                    // days that are not workdays are left out of the map.
                    workDaysMap.put(sdfDisplay.format(testDate.getTime()), workHrs + "");
                    workDaysMap.put(testDate.getTime(), workHrs + "");
                    workDays++;
                }
                // see if we are on a Saturday to add the current week to our tableOfWeeks !!!!!!
                if(testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                    // Each Saturday closes a table row of week start, Saturday, workday count and
                    // "0.0" hours for getCurrentSubWorkHours to fill; the widened range ends on a
                    // Saturday, so no partial week is lost.
                    Vector row = new Vector();
                    row.addElement(testWeekStart.getTime());
                    row.addElement(testDate.getTime());
                    row.addElement( workDays + "" );
                    row.addElement("0.0");
                    tableOfWeeks.addRow(row);
                    workDays = 0;
                    testWeekStart.setTime(testDate.getTime());
                    testWeekStart.add(Calendar.DATE, 1);
                }
                // add a calendar day to our date count
                testDate.add(Calendar.DATE, 1);
            }
        }
        catch(Exception e){
        	miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", "Error trying to build the Work Day HashMap and calculate each work day's total work hours.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", e.getMessage(), e.getStackTrace());
        }

        try{
    		Vector row = new Vector();
    		row.addElement(workDaysMap);
    		row.addElement(tableOfWeeks);
    		result.addRow(row);
        }
        catch(Exception e){
        	e.printStackTrace();
        }
		
		return result;
	}

    /**
     * Make a copy of a PamsData Object's header and rows...
     */
    public static PamsData copyPamsData(PamsData tableData, secAdd sa){
    	// Copies header names, scrubbed, and builds new row Vectors by reading each column by
    	// name; a failure keeps the rows copied so far.
    	PamsData newTableData = new PamsData();
    	// get the header and copy it...
    	Vector CurrentHeader = tableData.get_HEADER();
    	Vector header = new Vector();
    	for (int i=0;i<tableData.getHeaderCount();i++) { 
			String attr = (String)CurrentHeader.elementAt(i);
			String newAttr = StringUtil.scrub(attr);
			header.addElement(newAttr);
    	}
    	newTableData.set_HEADER(header);
    	
    	// now copy over each row...
    	Vector data = new Vector();
    	try{
			if(tableData.first()){
				tableData.beforeFirst();
				while(tableData.next()){
					Vector row = new Vector();
					for (int i=0; i<header.size(); i++){
			        	String testName = StringUtil.scrub((String)header.elementAt(i));
			    		row.addElement(tableData.getObject(testName));
					}
					data.addElement(row);
				}
			}
    	}
    	catch(Exception e){
    		miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.copyPamsData()", "Error trying to copy the tableData into a new PamsData.");
    	    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.copyPamsData()", e.getMessage(), e.getStackTrace());
    	}
    	newTableData.set_ROWS(data);
    	return newTableData;
    }

	/********************************************************************************************************************************		
	 Method: 'checkNumberOfDays'
	 *******************************************************************************************************************************/
	private static String checkNumberOfDays(Date startDayD, Date endDayD, String numDaysO, secAdd sa){

		String message = "";
		try{
			// count the days in the range without the weekends...
			int numDaysI = getNumDaysInRange(startDayD, endDayD, sa);

			// The computed weekday count is turned into a Float so it can be compared with the
			// user's value.
			String numDaysS = "";
			numDaysS = numDaysS + numDaysI;
			Float numDaysF = new Float(numDaysS);
			String strDaysS = numDaysO; 
			Float usersDaysF = new Float(strDaysS);
			// A single-day range warns only when more than 1 day was entered, so 0.5 passes; a
			// longer range warns on any difference, so Monday to Friday counts 5 and 4.5 warns. A
			// blank or non-numeric day count throws into the EXCEPTION message.
			int compFloatDaysI = usersDaysF.compareTo(numDaysF);

			// if not equal, then check if that is alright too....
			if(startDayD.equals(endDayD)){
				if (compFloatDaysI == 1){
					// if they selected more days then it challenges it...
					message = message + "<LI TYPE = disc>WARNING: You selected " +  strDaysS + " days - but your start/end date range has " + numDaysS + " day(s)";
				}
			}
			else{
				// if it is the same number of selected days, then we're still good....
				if (compFloatDaysI != 0){
					message = message + "<LI TYPE = disc>WARNING: You selected " +  strDaysS + " days - but your start/end date range has " + numDaysS + " day(s)";
				}
			}
		}
		catch(Exception e){
			message = message + "<LI TYPE = disc>EXCEPTION: Unable to determine number of selected days versus date range, please check for valid start/end dates !!!  Inside of 'checkNumberOfDays'";
		    miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkNumberOfDays()", "Error validating the the numbers of days.");
		    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkNumberOfDays()", e.getMessage(), e.getStackTrace());
		}
		return message;
	}

	/********************************************************************************************************************************		
	 Method: 'getNumDaysInRange'
	 *******************************************************************************************************************************/
	public static int getNumDaysInRange(Date startDayD, Date endDayD, secAdd sa){

		// Counts the start day plus each later weekday up to the end. The start counts even on a
		// weekend, so Saturday to Monday gives 2; an end before the start gives 1.
		int numDaysI = 0;
		try{
	
			GregorianCalendar StartCal = new GregorianCalendar();
			StartCal.setTime(startDayD);
			GregorianCalendar EndCal = new GregorianCalendar();
			EndCal.setTime(endDayD);
	
			// since there should be at least one day...
			numDaysI = 1;
			
			// If the start day and end day aren't the sme then check for the number of days between...
			if(!startDayD.equals(endDayD)){
				while (StartCal.before(EndCal)){
					
			         // add another calendar day
					 StartCal.add(Calendar.DATE, 1);
					 int dayOfWeekToCheckI = StartCal.get(Calendar.DAY_OF_WEEK);
					 boolean onWeekEndB = false;
					 if ( dayOfWeekToCheckI == Calendar.SUNDAY || dayOfWeekToCheckI == Calendar.SATURDAY) {
						 // This shouldn't be a day added
						 onWeekEndB = true;
					 }
					 if(!onWeekEndB) numDaysI++;
				}
			}
		}
	    catch(Exception e){
	    	miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getNumDaysInRange()", "Error calculating the numbers of days in the date range.");
    	    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getNumDaysInRange()", e.getMessage(), e.getStackTrace());
    	}
		return numDaysI;
	}

	private static String checkForExistingRecord(PCLDataLink dlink, String district, String school, String myStaffidS, String mySubidS, String myStartDateS, String myReasonS, String myDaysS, String myHoursS, String recNumI, secAdd sa)
	{
		// Looks for an exact duplicate: same staff id, sub id, start date, reason, days, hours and
		// district, plus school when given. The first match other than recnum becomes a blocking
		// error.
		String message = "";
		PreparedStatement tPS = null;
		
		try
                {
                    String dupeSQL = "";
                    String etteassn2S = "";
                    String etsubssn2S = "";
                    String myFullName = "";
                    String myFullSub = "";
                    String etsdate2 = "";
                    String etedate2 = "";
                    String schnum2 = "";
                    String distnum = "";
                    String recnum2I = "0";

                    try
                    {
                        // etsdate is matched through to_date with a YYYY-MM-DD pattern, so
                        // myStartDateS must be in that form.
                        dupeSQL = "SELECT etfname, etlname, etmidname, etteassn, "
                                + "etsublname, etsubfname, etsubmidname, etsubssn, "
                                + "etsdate, etdays, etrcode, etstaffid, etsubid, ethrs, "
                                + "recnum, etschool, etdistrict "
                                + "FROM empt0001 "
                                + "WHERE etstaffid=? "
                                + "AND etsubid=? "
                                + "AND etsdate=to_date(?,'YYYY-MM-DD') "
                                + "AND etrcode=? AND etdays=? AND ethrs=? "
                                + "AND etdistrict=? ";
                        //myStaffidS        staff ID
                        //mySubidS          sub ID
                        //myStartDateS      start date
                        //myReasonS         reason
                        //myDaysS           Days
                        //myHoursS          Hours
                        //district          District
                        if(!school.equals(""))
                        {
                            dupeSQL += "AND etschool=? ";
                        }

                        double myDaysD = 0;
                        double myHoursD = 0;

                        // An unparsable or blank days or hours value is compared as 0 instead of
                        // failing.
                        try
                        {
                            myDaysD = Double.parseDouble(myDaysS);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            myHoursD = Double.parseDouble(myHoursS);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        tPS = dlink.prepareStatement(dupeSQL, true);
                        tPS.setString(1, myStaffidS);
                        tPS.setString(2, mySubidS);
                        tPS.setString(3, myStartDateS);
                        tPS.setString(4, myReasonS);
                        tPS.setDouble(5, myDaysD);
                        tPS.setDouble(6, myHoursD);
                        tPS.setString(7, district);
                        // The eighth marker exists only when the school clause was appended; both
                        // tests use the same condition so they stay in step.
                        if(!school.equals(""))
                        {
                            tPS.setString(8, school);
                        }
                        if(getDebug())
                        {
                            System.out.println("query to check for records in 'checkForExistingRecord' 'existSQL' is:  " + tPS.toString());
                        }
                        ResultSet rs2 = tPS.executeQuery();
                        if(rs2.first())
                        {
                            do
                            {
                                recnum2I = StringUtil.scrub(rs2.getString("recnum"));
                                // The record being edited matches itself and is skipped; only the
                                // first other match is reported.
                                if(!recnum2I.equals(recNumI))
                                {
                                    etteassn2S = StringUtil.scrub(rs2.getString("etteassn"));
                                    // Names are looked up by SSN and shown as "last middle first".
                                    myFullName = getFullStaffMembersName(dlink, district, etteassn2S, sa);
                                    etsubssn2S = StringUtil.scrub(rs2.getString("etsubssn"));
                                    myFullSub = getFullStaffMembersName(dlink, district, etsubssn2S, sa);
                                    schnum2 = StringUtil.scrub(rs2.getString("etschool"));
                                    distnum = StringUtil.scrub(rs2.getString("etdistrict"));
                                    message += "<LI TYPE = disc>VALIDATION ERROR: An attendance record already exists for:  DISTRICT:  " + distnum + " SCHOOL: " + schnum2 + " STAFF: " + myFullName + " (" + etteassn2S + ") SUB: " + myFullSub + " (" + etsubssn2S + ") On: " + myStartDateS + " For " + myDaysS + " days and " + myHoursS + " hours with reason code: " + myReasonS;
                                    break;
                                }
                            }
                            while(rs2.next());
                        }
                    }
                    catch(Exception e2)
                    {
                        message += "<LI TYPE = disc>EXCEPTION: Unable to process EXISTING result set in 'checkForExistingRecord': " + e2.getLocalizedMessage();
                        miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", "Error proccessing the overlapping records.");
                        miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", e2.getMessage(), e2.getStackTrace());
                    }
                }
                catch(Exception e1)
                {
                    message += "<LI TYPE = disc>EXCEPTION: Unable to process EXISTING result set in 'checkForExistingRecord': " + e1.getLocalizedMessage();
                    miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", "Unable to validate for an existing record in 'checkForExistingRecord'");
                    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", e1.getMessage(), e1.getStackTrace());
                }
		return message;
	}

	/**
	 * Warns about overlapping records for one person within the district: staff by etteassn, or
	 * the substitute by etsubssn when processingSub is true. It stops at the first overlap found,
	 * so at most one warning comes back per call.
	 */
	private static String checkPostDay(PCLDataLink dlink, String district, String sDateS, String eDateS, String recsSsnS, String recNumI, boolean processingSub, secAdd sa, String staffIgnore)
	{
            String message = "";
            if(processingSub)
            {
                // The values getNoSub(true) and getNoStaff(true) return skip the check: a
                // substitute with either value, a staff member with the second.
                if(recsSsnS.equals("000000000") || recsSsnS.equals("999999999"))
                {
                    return message;
                }
            }
            else
            {
                if(recsSsnS.equals("999999999"))
                {
                    return message;
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            String etteassn2S = "";
            String myFullName = "";
            String etsdate2 = "";
            String etedate2 = "";
            String recnum2I = "0";
            Vector ignoreIds = new Vector();

            try
            {
                String dupeSQL = "SELECT etteassn, etsubssn, etsdate, etedate, etdays, ethrs, ";
                dupeSQL += "etstaffid, etsubid, recnum, etschool, etdistrict FROM empt0001 WHERE ";
                if(processingSub)
                {
                    // For substitutes, rows whose etsubid is on the ignore list are excluded; the
                    // two-quote marker means the list is empty.
                    if(!staffIgnore.equals("''"))
                    {
                        ignoreIds = parseQuotedList(staffIgnore);
                        dupeSQL += "etsubid NOT IN (" + placeholders(ignoreIds.size()) + ") AND etsubssn = ";
                    }
                    else
                    {
                        dupeSQL += "etsubssn = ";
                    }
                }
                else
                {
                    dupeSQL += "etteassn = ";
                }

                dupeSQL += "?";
                dupeSQL += " AND etdistrict = ? ";
                // First query: the new start or new end falls inside an existing record; existing
                // days 5..10 matches new 8..12 and new 3..6.
                dupeSQL += " AND ( (? >= etsdate AND ";
                dupeSQL += "? <= etedate ) OR ( ";
                dupeSQL += "? >= etsdate AND ";
                dupeSQL += "? <= etedate ) )";
                dupeSQL = dupeSQL.trim();
                PreparedStatement tps = dlink.prepareStatement(dupeSQL, true);
                int idx = 1;
                // Ignore-list ids are bound first because the NOT IN clause comes first in the
                // SQL.
                for(int i = 0; i < ignoreIds.size(); i++)
                {
                    tps.setString(idx++, (String) ignoreIds.elementAt(i));
                }
                tps.setString(idx++, recsSsnS);
                tps.setString(idx++, district);
                // Dates are bound as the yyyy-MM-dd strings from the form and compared by the
                // database against the date columns.
                tps.setString(idx++, sDateS);
                tps.setString(idx++, sDateS);
                tps.setString(idx++, eDateS);
                tps.setString(idx++, eDateS);
                ResultSet rs2 = tps.executeQuery();
                if(rs2.first())
                {
                    String schnum2 = "";
                    String distnum = "";
                    String myFullSub = "";
                    String tsubssn2S = "";
                    String tempDateS = "";
                    String formattedDateS = "";
                    String etdays = "";
                    String ethours = "";
                    do
                    {
                        recnum2I = StringUtil.scrub(rs2.getString("recnum"));
                        if(!recnum2I.equals(recNumI))
                        {
                            etteassn2S = StringUtil.scrub(rs2.getString("etteassn"));
                            tsubssn2S = etteassn2S;
                            tsubssn2S = StringUtil.scrub(rs2.getString("etsubssn"));
                            etsdate2 = StringUtil.scrub(rs2.getString("etsdate"));
                            etedate2 = StringUtil.scrub(rs2.getString("etedate"));
                            etdays = set2DecimalPlaces(StringUtil.scrub(rs2.getString("etdays")));
                            ethours = set2DecimalPlaces(StringUtil.scrub(rs2.getString("ethrs")));
                            distnum = StringUtil.scrub(rs2.getString("etdistrict"));
                            schnum2 = StringUtil.scrub(rs2.getString("etschool"));
                            tempDateS = etsdate2;
                            tempDateS = etedate2;
                            myFullName = getFullStaffMembersName(dlink, district, etteassn2S, sa);
                            myFullSub = getFullStaffMembersName(dlink, district, tsubssn2S, sa);
                            String prompt = "Duplicate/Overlapping Attendance Record";
                            if(processingSub)
                            {
                                message += "<LI TYPE = disc>WARNING: SUB:  " + myFullSub + " (SSN:  " + tsubssn2S + ") has already subbed for STAFF:  " + myFullName + " (SSN:  " + etteassn2S + ") " + "on:  " + etsdate2 + "  thru  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            else
                            {
                                message += "<LI TYPE = disc>WARNING: A transaction already exists for STAFF member:  " + myFullName + " (" + etteassn2S + ") " + "on:  " + etsdate2 + "  thru:  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            if(!message.equals(""))
                            {
                                return message;
                            }
                        }
                    }
                    while(rs2.next());
                }
            }
            catch(Exception e)
            {
                message += "<LI TYPE = disc>EXCEPTION: Unable to process result set in 'checkPostDay': " + e.getLocalizedMessage();
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", "Error proccessing the overlapping records.");
                miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", e.getMessage(), e.getStackTrace());
                return message;
            }
            etteassn2S = "";
            myFullName = "";
            etsdate2 = "";
            etedate2 = "";
            recnum2I = "0";

            // Second query: an existing record starts or ends inside the new range, which catches
            // records wholly inside it, such as existing 6..7 within new 5..10, that the first
            // query misses.
            try
            {
                String dupeSQL = "SELECT etteassn, etsubssn, etsdate, etedate, etdays, ethrs, ";
                dupeSQL += "etstaffid, etsubid, recnum, etschool, etdistrict FROM empt0001 WHERE ";
                if(processingSub)
                {
                    if(!staffIgnore.equals("''"))
                    {
                        ignoreIds = parseQuotedList(staffIgnore);
                        dupeSQL += "etsubid NOT IN (" + placeholders(ignoreIds.size()) + ") AND etsubssn = ";
                    }
                    else
                    {
                        dupeSQL += "etsubssn = ";
                    }
                }
                else
                {
                    dupeSQL += "etteassn = ";
                }
                dupeSQL += "?";
                dupeSQL += " AND etdistrict = ? ";
                dupeSQL += " AND ( ( etsdate >= ? AND ";
                dupeSQL += "etsdate <= ? ) OR ( ";
                dupeSQL += "etedate >= ? AND ";
                dupeSQL += "etedate <= ? ) )";
                dupeSQL = dupeSQL.trim();
                if(getDebug())
                {
                    System.out.println(dupeSQL);
                }
                PreparedStatement tPS = dlink.prepareStatement(dupeSQL, true);
                int idx = 1;
                for(int i = 0; i < ignoreIds.size(); i++)
                {
                    tPS.setString(idx++, (String) ignoreIds.elementAt(i));
                }
                tPS.setString(idx++, recsSsnS);
                tPS.setString(idx++, district);
                // Bind order differs from the first query to match these markers: start, end,
                // start, end.
                tPS.setString(idx++, sDateS);
                tPS.setString(idx++, eDateS);
                tPS.setString(idx++, sDateS);
                tPS.setString(idx++, eDateS);
                ResultSet rs2 = tPS.executeQuery();
                if(rs2.first())
                {
                    String schnum2 = "";
                    String distnum = "";
                    String myFullSub = "";
                    String tsubssn2S = "";
                    String tempDateS = "";
                    String formattedDateS = "";
                    String etdays = "";
                    String ethours = "";
                    do
                    {
                        recnum2I = StringUtil.scrub(rs2.getString("recnum"));
                        if(!recnum2I.equals(recNumI))
                        {
                            etteassn2S = StringUtil.scrub(rs2.getString("etteassn"));
                            tsubssn2S = etteassn2S;
                            tsubssn2S = StringUtil.scrub(rs2.getString("etsubssn"));
                            etsdate2 = StringUtil.scrub(rs2.getString("etsdate"));
                            etedate2 = StringUtil.scrub(rs2.getString("etedate"));
                            etdays = set2DecimalPlaces(StringUtil.scrub(rs2.getString("etdays")));
                            ethours = set2DecimalPlaces(StringUtil.scrub(rs2.getString("ethrs")));
                            distnum = StringUtil.scrub(rs2.getString("etdistrict"));
                            schnum2 = StringUtil.scrub(rs2.getString("etschool"));
                            tempDateS = etsdate2;
                            tempDateS = etedate2;
                            myFullName = getFullStaffMembersName(dlink, district, etteassn2S, sa);
                            myFullSub = getFullStaffMembersName(dlink, district, tsubssn2S, sa);
                            String prompt = "Duplicate/Overlapping Attendance Record";
                            if(processingSub)
                            {
                                message += "<LI TYPE = disc>WARNING: SUB:  " + myFullSub + " (SSN:  " + tsubssn2S + ") " + "has already subbed for " + "STAFF:  " + myFullName + " (SSN:  " + etteassn2S + ")" + " " + "on:  " + etsdate2 + "  thru  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            else
                            {
                                message += "<LI TYPE = disc>WARNING: A transaction already exists for STAFF member:  " + myFullName + " (" + etteassn2S + ") " + "on:  " + etsdate2 + "  thru:  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            if(!message.equals(""))
                            {
                                return message;
                            }
                        }
                    }
                    while(rs2.next());
                }
            }
            catch(Exception e)
            {
                message += "<LI TYPE = disc>EXCEPTION: Unable to process EXISTING result set in 'checkPostDay': " + e.getLocalizedMessage();
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", "Error proccessing the overlapping records.");
                miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", e.getMessage(), e.getStackTrace());
                return message;
            }
            return message;
	}

    private static String getFullStaffMembersName(PCLDataLink dlink, String district, String ssn, secAdd sa) {
        String fullName = "";

        //This method returns the full name of the staff member passed to it
        try
        {
            String query = "select pelastname, pefirstname, pemiddlename from personalinfo where pedistrict = ? and pessn = ?";
            PreparedStatement tPS = dlink.prepareStatement(query, true);
            tPS.setString(1, district);
            tPS.setString(2, ssn);
            ResultSet rs = tPS.executeQuery();
            if(rs.first())
            {
                //Format:  LAST MIDDLE FIRST
                String first = StringUtil.scrub(rs.getString("pefirstname"));
                String last = StringUtil.scrub(rs.getString("pelastname"));
                String mid = StringUtil.scrub(rs.getString("pemiddlename"));
                // Blank parts keep their spaces, so no middle name gives two spaces between last
                // and first; an unknown SSN returns "".
                fullName = last + " " + mid + " " + first;
            }
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getFullStaffMembersName()", "Error getting the full name of the employee.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getFullStaffMembersName()", e.getMessage(), e.getStackTrace());
        }
        return fullName;
    }

	/**
	 * Returns a HashMap with the code for the key and the entire list entry
	 * for the value
	 */
	public static HashMap buildCodeMapFromList(String[] List) {
		HashMap codeMap = new HashMap();

		// Keys are the text before the first space, so "SK Sick leave" maps SK to the whole entry.
		// A later duplicate code overwrites an earlier one, and the blank entry maps "" to "".
		for (int i = 0; i < List.length; i++) {
			String temp = StringUtil.scrub(List[i]);

			String code;
			if (temp.contains(" ")) {
				code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
			} else {
				code = temp;
			}
			codeMap.put(code, temp);
		}
		return codeMap;
	}

	/**
	 * Returns a PamsData with the code and the description as 2 colunms in the
	 * row vectors of the data object
	 */
	public static PamsData buildPickListFromList(String[] List) {
		PamsData pickList = new PamsData();

		Vector header = new Vector();
		header.addElement("value");
		header.addElement("descr");
		pickList.set_HEADER(header);

		Vector data = new Vector();

		for (int i = 0; i < List.length; i++) {
			Vector row = new Vector();
			String code;
			String descr;
			String temp = StringUtil.scrub(List[i]);

			// An entry without a space is used as both value and descr, so the leading blank entry
			// becomes a blank option row.
			if (temp.contains(" ")) {
				code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
				descr = StringUtil.scrub(temp.substring(temp.indexOf(" ")));
			} else {
				code = temp;
				descr = temp;
			}
			row.addElement(code);
			row.addElement(descr);

			data.addElement(row);
		}
		pickList.set_ROWS(data);
		return pickList;
	}

	/**
	 * Test for a string having a decimal point and if more than 2 places
	 * returns a string value to 2 places and just adding zeroes if necessary
	 * 
	 * @return the value cut or padded to 2 decimal places, or "0.00" if it is empty or "0"
	 */
	public static String set2DecimalPlaces(String decValue) {
		// Truncates rather than rounds: "2.456" gives "2.45", "3" gives "3.00", "1.5" gives
		// "1.50"; a trailing dot, as in "4.", is returned unchanged.
		if (decValue.equals("") || decValue.equals("0")) {
			return "0.00";
		}
		if (!decValue.contains(".")) {
			decValue = decValue + ".00";
		} else {
			String test = decValue.substring(decValue.indexOf(".") + 1);
			if (test.length() > 2) {
				decValue = decValue.substring(0, decValue.indexOf(".") + 3);
			} else if (test.length() == 1) {
				decValue = decValue + "0";
			}
		}
		return decValue;
	}

	/**
	 * Returns the nine-digit form when the flag is true and the text form otherwise; checkPostDay
	 * skips its checks for the nine-digit forms.
	 */
	public static String getNoSub(boolean nosubSSN) {
		String nosub;
		if (nosubSSN) {
			nosub = "000000000";
		} else {
			nosub = "NO SUB";
		}
		return nosub;
	}

	public static String getNoStaff(boolean nostaffSSN) {
		String noStaff;
		if (nostaffSSN) {
			noStaff = "999999999";
		} else {
			noStaff = "NO STAFF";
		}
		return noStaff;
	}

	/**
	 * Ensures the data passed to it is formatted for use in an SQL string
	 * 
	 * '@param data String Database item to be used in SQL string; null or
	 * blank becomes null
	 * @return String - quoted value followed by a comma
	 */
	private static String fixData(String data) {
		// Used to splice literals into the insert and update text in saveStaffAttendanceRecord: "
		// abc " becomes 'abc', and a blank value becomes null, each followed by a comma.
		if (data == null) // Test for null
		{
			data = "";
		}

		data = data.trim();

		// Test for empty or no text
		if (data.equals("")) {
			data = "null,";
		} else {
			data = "'" + data + "',";
		}
		return data;
	}

	/**
	 * Every debug print in this class is gated by this constant false.
	 */
	private static boolean getDebug() {
		return false;
	}

	/**
	 * Splits the quoted list from StringUtil.formatCSV back into plain values: commas outside
	 * quotes separate items, two quotes inside a quoted item give one quote, and whitespace
	 * outside quotes is dropped. "'a', 'b''c'" gives [a, b'c]; a trailing comma yields a final
	 * empty item, and any input yields at least one item.
	 */
	private static Vector parseQuotedList(String list) {
		Vector values = new Vector();
		StringBuilder current = new StringBuilder();
		boolean inQuotes = false;
		for (int i = 0; i < list.length(); i++) {
			char c = list.charAt(i);
			if (c == '\'') {
				if (inQuotes && i + 1 < list.length() && list.charAt(i + 1) == '\'') {
					current.append('\'');
					i++;
				} else {
					inQuotes = !inQuotes;
				}
			} else if (c == ',' && !inQuotes) {
				values.addElement(current.toString());
				current.setLength(0);
			} else if (inQuotes || !Character.isWhitespace(c)) {
				current.append(c);
			}
		}
		values.addElement(current.toString());
		return values;
	}

	/**
	 * Builds a comma list of markers: 3 gives "?, ?, ?"; parseQuotedList always returns at least
	 * one value, so the NOT IN list it fills is never empty.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.toString();
	}

	/**
	 * Returns TRUE if the product is in the date range of "active" or "trial"
	 * Returns FALSE if ANS is no longer active or expired or if it has not
	 * begun yet, or if it is missing from the products
	 */
	private static boolean hasANS(secAdd sa) {
		try {
			// A missing products entry leaves pr null, the next call throws, and the catch logs it
			// and returns false.
			ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");

			if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

					Date today = null;
					Date dateFrom = null;
					Date dateTo = null;

					// A date that cannot be formatted, such as a null bound, counts as open; with
					// both bounds open the product counts as available.
					Boolean dateFromB = true;
					Boolean dateToB = true;

					today = new Date();
					today = sdf.parse(sdf.format(today));
					try {
						dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
					} catch (Exception e) {
						dateFromB = false;
					}
					try {
						dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
					} catch (Exception e) {
						dateToB = false;
					}

					if (dateFromB && dateToB) {
						// Both bounds are inclusive and compared at day precision.
						if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo))) {
							return true;
						}
						return false;
					} else if (dateFromB && !dateToB) {
						if (today.after(dateFrom) || today.equals(dateFrom)) {
							return true;
						}
						return false;
					} else if (!dateFromB && dateToB) {
						if (today.before(dateTo) || today.equals(dateTo)) {
							return true;
						}
						return false;
					} else if (!dateFromB && !dateToB) {
						return true;
					}

					return false;
				} catch (Exception e) {
					// An unexpected failure while checking dates counts as available.
					return true;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic", "Couldn't find ANS in products table");
			return false;
		}
	}
}
