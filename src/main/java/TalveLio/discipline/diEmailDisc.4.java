package TalveLio.discipline;

import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class sends the as-it-happens discipline emails for a saved record. The per-district
 * program settings loaded through syANSMEGProgramFormLogic drive which emails are sent.
 */
public class diEmailDisc {
    /**
     * This class holds the return value of runAsItHappensEmails. processedCount is the number of
     * sends and message is the result of the last one. A fresh instance has 0 and an empty string.
     */
    private class emailSendingData {

        private int processedCount;
        private String message;

        public emailSendingData() {
            processedCount = 0;
            message = "";
        }

        public void setProcessedCount(int processedCount) {
            this.processedCount = processedCount;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getProcessedCount() {
            return this.processedCount;
        }

        public String getMessage() {
            return this.message;
        }
    }

    // type selects which notifications run: "major", "notify" or "minor"
    private emailSendingData runAsItHappensEmails(PCLDataLink dlink, HashMap param, String type, sendMessageLogic sml, boolean DEBUG, secAdd sa) {
        // Each enabled program whose conditions match sends at most one email. The exception is
        // 1013, which also sends one per other student on the same event. A type other than
        // "major", "notify" or "minor" runs no program and returns a count of zero. "major" runs
        // 1008 and then each conditional program in order, so one save can send many emails.
        String returnMessage = "";
        int count = 0;
        try {
            String sYear = (String) getParamValue(param, "year", "");
            String district = (String) getParamValue(param, "district", "");
            String school = (String) getParamValue(param, "school", "");
            // These flags default to false when absent and gate the SPED, 504 and suspension
            // programs below. The same flags are passed to getAdditionalEmails in every block.
            Boolean isSped = (Boolean) getParamValue(param, "issped", false);
            Boolean is504 = (Boolean) getParamValue(param, "is504", false);
            Boolean isSusp = (Boolean) getParamValue(param, "issusp", false);
            String username = (String) getParamValue(param, "username", "");
            String StuSidno = (String) getParamValue(param, "sidno", "");
            // ESL status is looked up for the year and sidno taken from the map, not from the
            // record.
            Boolean isESL = getIsESL(dlink, sYear, StuSidno);
            // Preferences are read for the district and school held in sa, not the district and
            // school in the map. Every block passes them to getAdditionalEmails.
            miscPreferences mp = new miscPreferences(sa.getDistrict(), sa.getSchool(), username, "discReports", dlink.getConnection());

            // get the data for the main record they just saved, this data will be used in the as it happens email logic
            disciplineRecord rec = (disciplineRecord) getParamValue(param, "record", null);
            // A record must be present in the map. A null record throws here, and the outer catch
            // returns an empty result with a count of zero.
            String recExp = StringUtil.scrub(rec.getRecommendExp());
            String adAct1 = StringUtil.scrub(rec.getAdActCode1());
            String adAct2 = StringUtil.scrub(rec.getAdActCode2());
            String adAct3 = StringUtil.scrub(rec.getAdActCode3());
            String adAct4 = StringUtil.scrub(rec.getAdActCode4());
            boolean isBus = false;
            // Only an exact "Y" marks the record as bus. Any other value, including blank, counts
            // as not bus and selects the other action code below.
            String bus = StringUtil.scrub(rec.getIsBus());
            if (bus.equals("Y")) {
                isBus = true;
            }
            // the expulsion recommendation emails are only sent when the recommended expulsion was not already set on load
            boolean hasRecExpulsionOnLoad;
            try {
                // A missing key unboxes null and throws, and a non-Boolean value fails the cast.
                // Both fall back to false, which allows the recommended expulsion emails to be
                // sent.
                hasRecExpulsionOnLoad = (Boolean) param.get("hasRecExpulsionOnLoad");
            } catch (Exception e) {
                hasRecExpulsionOnLoad = false;
            }
            boolean recExpulsion = false;
            Date hearingDate;
            try {
                // If reading the hearing date throws, the date is treated as absent, so an action
                // code alone can then mark a recommended expulsion.
                hearingDate = rec.getDimanhearing();
            } catch (Exception e) {
                hearingDate = null;
            }
            // Bus records look for administrator action code "20" and other records for "29", in
            // any of the four slots. Either code counts only while no hearing date is set.
            // Example: a non-bus record with adAct3 = "29" and no hearing date sets recExpulsion.
            if (isBus) {
                if ((adAct1.equals("20") || adAct2.equals("20") || adAct3.equals("20") || adAct4.equals("20")) && hearingDate == null) {
                    recExpulsion = true;
                }
            } else {
                if ((adAct1.equals("29") || adAct2.equals("29") || adAct3.equals("29") || adAct4.equals("29")) && hearingDate == null) {
                    recExpulsion = true;
                }
            }
            // A recommend-expulsion value of "Y" or "E" sets the flag on its own, whatever the
            // hearing date or action codes.
            if (recExp.equals("Y") || recExp.equals("E")) {
                recExpulsion = true;
            }
            // grades PK-5, for the expulsion recommendation emails
            boolean isPKto5 = false;
            // grades 6-8, for the expulsion recommendation emails
            boolean is6to8 = false;
            // grades 9-12, for the expulsion recommendation emails
            boolean is9to12 = false;
            String stuGrade = StringUtil.scrub(rec.getGrade());
            // A blank grade sets no band flag, so none of the recommended expulsion programs 1019
            // to 1027 can fire.
            if (!stuGrade.equals("")) {
                try {
                    // The grade must parse as an integer. Non-numeric text throws, is logged, and
                    // leaves all three bands false. Any integer at or below 5, including 0 or a
                    // negative, falls in the first band; 6 to 8 falls in the second; 9 and above
                    // falls in the third. Example: "07" parses to 7 and sets is6to8.
                    int grade = Integer.parseInt(stuGrade);
                    if (grade <= 5) {
                        isPKto5 = true;
                    } else if (grade > 5 && grade <= 8) {
                        is6to8 = true;
                    } else if (grade > 8) {
                        is9to12 = true;
                    }
                } catch (Exception e) {
                    miscLogFile.log(sa.getUserName(), getTitle(), "error parsing grade to int");
                }
            }
            // These flags come from the record itself, while isSusp comes from the caller's map.
            // Program 1044 uses these record flags; programs 1016, 1018 and 1038 use isSusp.
            boolean isISS = rec.isISSSuspension();
            boolean isOSS = rec.isOSSSuspension();
            // load all emails  and feature options
            HashMap params = new HashMap();
            params.put("mode", "AsItHappensList");
            params.put("district", district);
            // The settings for all programs in the district are loaded once here. Each program
            // block below then rescans this same list, matching rows by progid.
            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

            // START MAJOR DISCIPLINE --------------------------------------------------------------------------------------------------- BEGIN
            if (type.equals("major")) {
                // report 1008, can include the referring teacher in the email recipients
                String reportNum = "1008"; // sets the report number corresponding to the email-related program number
                // Program 1008 runs for every major save. It is the only major program that can
                // add the referring teacher to the recipients.
                Vector emailTo = new Vector();
                // first() tells whether any settings rows exist, and beforeFirst() then rewinds so
                // the while loop starts at the first row. ansPD is shared by every program block,
                // so each block rewinds it the same way before scanning.
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        // String.valueOf makes the progid column compare equal to the literal
                        // whether it is held as a number or as text.
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                // A disabled first match also ends the scan, so a later row for
                                // the same program is never examined.
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                // send the current form data to cmGetEmails to return the correct staff records based on the following rules
                                String emailInclude = StringUtil.scrub(ansPD.getString("emailto"));
                                // For this program, progoption is compared as a whole to "true",
                                // unlike the field:value list parsed for 1044.
                                if (StringUtil.scrub(ansPD.getString("progoption")).equals("true")) {
                                    String referringTeacherId = rec.getStaffID();
                                    String teaAct1 = StringUtil.scrub(rec.getTacode1());
                                    String teaAct2 = StringUtil.scrub(rec.getTacode2());
                                    String teaAct3 = StringUtil.scrub(rec.getTacode3());
                                    String teaAct4 = StringUtil.scrub(rec.getTacode4());
                                    // teacher action 06 - include the referring teacher when the teacher id exists
                                    if (!referringTeacherId.equals("") && (teaAct1.equals("06") || teaAct2.equals("06") || teaAct3.equals("06") || teaAct4.equals("06"))) {
                                        if (emailInclude.equals("")) {
                                            emailInclude = emailInclude + referringTeacherId;
                                        } else {
                                            emailInclude = emailInclude + "," + referringTeacherId;
                                        }
                                    }

                                }
                                // The referring teacher id joins the emailto list handed to
                                // cmGetEmails, the same list that 1044 extends with staff numbers.
                                emailParams.put("emailTo", emailInclude);
                                // now send cmGetEmails the rest of the current form data
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                // SiteCode is the plain concatenation of district and school with
                                // no separator. Example: "12" and "034" give "12034".
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                // cmGetEmails returns a comma-separated list. Manual addresses are
                                // appended after it, or used alone when it is blank. Example:
                                // "a@x,b@x" plus manual "c@x" gives "a@x,b@x,c@x".
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                // Entries that are blank after scrub are dropped, so "a@x,,b@x"
                                // yields two addresses. Kept entries are added as split, with no
                                // duplicate check, so an address present in both lists is added
                                // twice.
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                // The preference-based list is appended after the program list,
                                // with the same blank filtering.
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    // The whole list is replaced after it is built. The lookups
                                    // above still run, but only the support address receives mail,
                                    // and the send always happens because the list is non-empty.
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                // With no recipients nothing is sent and the count is unchanged,
                                // but the break below still ends the scan.
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    // reportNum is always a numeric literal in these blocks, so
                                    // this parse does not throw.
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                // Leaving the loop after the first matching row means only one
                                // settings row per program is used, even when nobody was emailed.
                                // If anything above throws, this break is skipped: the catch logs
                                // the error and the scan continues to any later row with the same
                                // progid.
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1013, office referral notification
            if (type.equals("notify")) {
                // do not send this notification when any administrator action is entered
                if (adAct1.equals("") && adAct2.equals("") && adAct3.equals("") && adAct4.equals("")) {
                    // Program 1013 runs only for the notify type, and only while all four
                    // administrator action codes are blank. It is the only program that also
                    // emails the other students on the same event.
                    String reportNum = "1013"; // sets the report number corresponding to the email-related program number
                    Vector emailTo = new Vector();
                    if (ansPD.first()) {
                        ansPD.beforeFirst();
                        while (ansPD.next()) {
                            if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                                // check if report is enabled
                                if (!((Boolean) ansPD.getObject("isenabled"))) {
                                    miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                    break;
                                }
                                try {
                                    String EmailList = "";
                                    HashMap emailParams = new HashMap();
                                    emailParams.put("district", district);
                                    emailParams.put("objFunc", ansPD.getString("objfunc"));
                                    // Unlike 1008, emailto is passed through unchanged here, and
                                    // no referring teacher is added.
                                    emailParams.put("emailTo", ansPD.getString("emailto"));
                                    emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                    emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                    emailParams.put("SiteCode", (district + school));
                                    emailParams.put("get700", true);
                                    // now get the emails to be sent to
                                    cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                    if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                        EmailList = StringUtil.scrub(emails.getEmails());
                                        // now add the manual emails, if any
                                        if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                            EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                        }
                                    } else {
                                        // otherwise use only the manual emails
                                        EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                    // now add the prepared valid emails to the main email array
                                    String[] emailA = EmailList.split(",");
                                    int emailI = emailA.length;
                                    for (int i = 0; i < emailI; i++) {
                                        if (!StringUtil.scrub(emailA[i]).equals("")) {
                                            emailTo.add(emailA[i]);
                                        }
                                    }
                                    // add in staff from the email preferences
                                    String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                    emailA = additionalEmails.split(",");
                                    emailI = emailA.length;
                                    for (int i = 0; i < emailI; i++) {
                                        if (!StringUtil.scrub(emailA[i]).equals("")) {
                                            emailTo.add(emailA[i]);
                                        }
                                    }
                                    // when developer debugging, send to the support address only
                                    if (DEBUG) {
                                        emailTo = new Vector();
                                        emailTo.addElement("support@vendor.example");
                                    }
                                    if (!emailTo.isEmpty()) {
                                        String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                        String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                        returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                        count++;
                                        // now send same email to any perps on the office referral
                                        if (param.containsKey("perprecs")) {
                                            String mainSidno = rec.getSidno();
                                            String mainEventID = String.valueOf(rec.getEventID());
                                            PamsData perpPD = (PamsData) param.get("perprecs");
                                            // The cursor is rewound so every row is visited,
                                            // whatever position the caller left it in.
                                            perpPD.beforeFirst();
                                            while (perpPD.next()) {
                                                Vector row = perpPD.getRow();
                                                // rec is reassigned here, so after this loop it no
                                                // longer refers to the saved record. Only the notify
                                                // branch reaches this code, and no other branch runs
                                                // for that type.
                                                rec = (disciplineRecord) row.get(0);
                                                // A row qualifies only when its sidno differs from
                                                // the main record's and its event id matches. Event
                                                // ids are compared as strings, whatever their
                                                // numeric type. The main student's own row is
                                                // skipped because that email already went out above.
                                                if (!rec.getSidno().equals(mainSidno) && String.valueOf(rec.getEventID()).equals(mainEventID)) {
                                                    // if the sidno is different from the main sidno and the eventid is the same, then send this email
                                                    param.put("recnum", "" + rec.getRecnum());
                                                    param.put("record", rec);
                                                    // carry over to content for {STUDENT} replacement
                                                    if (rec.getMidName().equals("")) {
                                                        param.put("name", rec.getFirstName() + " " + rec.getLastName());
                                                    } else {
                                                        param.put("name", rec.getFirstName() + " " + rec.getMidName() + " " + rec.getLastName());
                                                    }
                                                    param.put("sidno", rec.getSidno());
                                                    param.put("grade", rec.getGrade());
                                                    // create the content with {STUDENT} replaced with individual student info each run of loop
                                                    content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                                    subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                                    count++;
                                                }
                                            } // End of while (perpPD.next())
                                        } // End of  if (param.containsKey("perprecs"))
                                    } // End of if (!emailTo.isEmpty())
                                    break;
                                } // End of try
                                catch (Exception e) {
                                    miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "Administrator action found - do not send office referral notification");
                }
            }
            // report 1014, minor discipline
            if (type.equals("minor")) {
                // Program 1014 is the only program for the minor type. It builds recipients from
                // the settings row, the manual list and the preferences, with no extra staff.
                String reportNum = "1014"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                // send the current form data to cmGetEmails to return the correct staff records based on the following rules
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                // now send cmGetEmails the rest of the current form data
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1015, special ed
            if (type.equals("major") && isSped) {
                // Program 1015 runs for every major save of a SPED student, alongside 1008.
                String reportNum = "1015"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    // The IEP-teacher option is read by position, from column 15
                                    // of the settings row. A short row or a non-Boolean value
                                    // there falls back to false.
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                // Only the SPED programs (1015, 1016 and 1022 to 1024) pass the
                                // IEP options. iepSidno is the sidno from the map, not from the
                                // record.
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1016, special ed suspension
            if (type.equals("major") && isSped && isSusp) {
                // Program 1016 needs both SPED and the suspension flag from the map, so a SPED
                // suspension sends both 1015 and 1016.
                String reportNum = "1016"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    // This is the same positional read as for 1015: column 15,
                                    // false when missing or not a Boolean.
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1017, 504
            if (type.equals("major") && is504) {
                // Program 1017 runs for every major save of a 504 student.
                String reportNum = "1017"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1018, 504 suspension
            if (type.equals("major") && is504 && isSusp) {
                // Program 1018 needs 504 and the suspension flag from the map, so such a save
                // sends both 1017 and 1018.
                String reportNum = "1018"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade PK-5 recommended expulsion
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && isPKto5) {
                // Programs 1019 to 1021 need a recommended expulsion that was not already present
                // when the record was loaded. Exactly one grade band must also be set, so at most
                // one of the three fires.
                String reportNum = "1019"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 6-8 recommended expulsion
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is6to8) {
                // This is the 6 to 8 grade band, under the same rule as 1019.
                String reportNum = "1020"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 9-12 recommended expulsion
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is9to12) {
                // This is the band for grade 9 and above, under the same rule as 1019.
                String reportNum = "1021"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade PK-5 recommended expulsion SPED
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && isPKto5 && isSped) {
                // Programs 1022 to 1024 fire in addition to the matching program among 1019 to
                // 1021. A SPED student with a new recommended expulsion therefore gets both
                // emails.
                String reportNum = "1022"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    // This is the same positional read of column 15, false when
                                    // missing or not a Boolean.
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 6-8 recommended expulsion SPED
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is6to8 && isSped) {
                // This is the SPED counterpart of 1020, for the 6 to 8 band.
                String reportNum = "1023"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 9-12 recommended expulsion SPED
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is9to12 && isSped) {
                // This is the SPED counterpart of 1021, for the band of grade 9 and above.
                String reportNum = "1024"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade PK-5 recommended expulsion 504
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && isPKto5 && is504) {
                // Programs 1025 to 1027 are the 504 counterparts. They add to 1019 to 1021, and
                // also to 1022 to 1024 for a student flagged both SPED and 504. They do not pass
                // the IEP options.
                String reportNum = "1025"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 6-8 recommended expulsion 504
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is6to8 && is504) {
                // This is the 504 counterpart of 1020, for the 6 to 8 band.
                String reportNum = "1026"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 9-12 recommended expulsion 504
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is9to12 && is504) {
                // This is the 504 counterpart of 1021, for the band of grade 9 and above.
                String reportNum = "1027"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // ESL
            if (type.equals("major") && isESL) {
                // Program 1037 runs for every major save of a student whom getIsESL reports as
                // ESL.
                String reportNum = "1037"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // ESL suspension
            if (type.equals("major") && isESL && isSusp) {
                // Program 1038 needs both ESL status and the suspension flag from the map.
                String reportNum = "1038"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                String EmailList;
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // ISS, OSS
            if (type.equals("major") && (isISS || isOSS)) {
                // Program 1044 keys on the record's own ISS or OSS suspension flags, not on the
                // suspension flag from the map.
                String reportNum = "1044"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                // check the feature option to see whether to include the scheduled teachers
                                String emailInclude = StringUtil.scrub(ansPD.getString("emailto"));
                                boolean sendToScheduledTeachers = false;
                                // Here progoption is a "*"-separated list of field:value pairs,
                                // and the asterisk is escaped because split takes a regular
                                // expression. Example: "sendToScheduledTeachers:true*x:1" yields
                                // the field sendToScheduledTeachers with the value "true".
                                String[] options = StringUtil.scrub(ansPD.getString("progoption")).split("\\*");
                                for (int i = 0; i < options.length; i++) {
                                    // skip options without a field:value separator
                                    if (options[i].indexOf(":") < 0) {
                                        continue;
                                    }
                                    // separate field from value
                                    String field = options[i].substring(0, options[i].indexOf(":"));
                                    // get value from options sent to form
                                    String value = options[i].substring((options[i].indexOf(":") + 1));
                                    // Only the text before the first colon is the field, so a
                                    // value may itself contain colons. If the field appears more
                                    // than once, the last occurrence wins.
                                    if (field.equals("sendToScheduledTeachers")) {
                                        try {
                                            // Boolean.valueOf returns true only for "true" in any
                                            // letter case. Any other value, including blank,
                                            // leaves the flag false.
                                            sendToScheduledTeachers = Boolean.valueOf(value);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                if (sendToScheduledTeachers) {
                                    // get the scheduled teachers for the student for the year
                                    String sql = "select distinct restaffnum from schedprd,resource where scsidno=? and scyear=? and scschool=? and scdistrict=? and redistrict=scdistrict and reyear=scyear and reschool=scschool and resection=scsec";
                                    // A scrollable result set is requested because the loop below
                                    // calls first() and beforeFirst(), which a forward-only set
                                    // does not allow. The query returns each distinct staff number
                                    // on the student's scheduled sections for this year, school
                                    // and district.
                                    PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                    // The bind order must match the placeholders: sidno, year,
                                    // school, district.
                                    ps.setString(1, StuSidno);
                                    ps.setString(2, sYear);
                                    ps.setString(3, school);
                                    ps.setString(4, district);
                                    ResultSet rs = ps.executeQuery();
                                    if (rs.first()) {
                                        rs.beforeFirst();
                                        while (rs.next()) {
                                            String staffnum = StringUtil.scrub(rs.getString("restaffnum"));
                                            // Blank staff numbers are skipped, and the rest are
                                            // joined with commas after any configured emailto.
                                            // Example: "A" plus staff numbers 101 and 102 gives
                                            // "A,101,102".
                                            if (!staffnum.equals("")) {
                                                // if the teacher id was not blank, then add to email include list
                                                if (emailInclude.equals("")) {
                                                    emailInclude = emailInclude + staffnum;
                                                } else {
                                                    emailInclude = emailInclude + "," + staffnum;
                                                }
                                            }
                                        } // end while statement
                                    }
                                }
                                // The extended list replaces emailto for cmGetEmails. With the
                                // option off, this is the scrubbed emailto alone.
                                emailParams.put("emailTo", emailInclude);
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                String EmailList;
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
        } catch (Exception e) {
            // Any exception that escapes the inner try blocks lands here and skips every program
            // block not yet run. That includes a missing "record" entry in the map, or a null or
            // non-Boolean isenabled. The result still carries the message and count gathered
            // before the failure.
            miscLogFile.log(sa.getUserName(), getTitle(), "error in runAsItHappensEmails: " + e.getMessage());
        }
        // The message holds only the result of the last send. The count is the number of send
        // calls made, including the extra per-student sends in the notify branch.
        emailSendingData esd = new emailSendingData();
        esd.setMessage(returnMessage);
        esd.setProcessedCount(count);
        return esd;
    }
}
