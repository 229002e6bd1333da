/*
 * Builds and sends referral notification e-mails about a student. processEmail takes the year and
 * user from the security object and stores them in the shared param map. It then collects
 * recipient addresses from staff records with a query, builds an HTML body for either an SBLC or
 * an RTI referral plus a matching subject, and sends the same message to each address. The param
 * map is the state the helpers share: getEmailTo writes "EmailTo" into it and the message builders
 * read that value back, so recipients must be gathered before the body is built. Most failed
 * lookups are swallowed and replaced by empty text, and the outcome comes back as a PamsData with
 * an errors flag and a results message.
 */
package TalveLio.sblc;

import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Keeps no fields between calls; every member except processEmail is static and works only from
 * its arguments.
 */
public class sbEmail{
    
    /**
     * Expects param to carry district, reftype, school, the student name fields, sidno, an Integer
     * refNum and the referral details, and adds year and username to that same map before the
     * helpers run. Returns pd with the header errors/results and, when at least one non-blank
     * address was attempted, one row holding a Boolean error flag and an HTML message.
     */
    public PamsData processEmail(Connection con, HashMap param, secAdd sa) {
        boolean DEBUG = false;
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector<>(Arrays.asList("errors","results")));
        String year = "";
        String district = "";
        String username = "";
        String type = ""; // SBLC or RTI,
        
        try {
            // get the basic information
            year = sa.getCurrentYear();
            // Stored so the static helpers, which read everything from param, use the session's
            // current year rather than any year the caller sent.
            param.put("year", year);
            district = (String)getParamValue(param,"district","");
            username = StringUtil.scrub(sa.getUserName());
            // A blank user becomes NOLOGIN, so the "created by" sentence in the body never ends up
            // with an empty name.
            if (username.equals("")) {
                username = "NOLOGIN";
            }
            param.put("username", username);
            type = (String)getParamValue(param, "reftype", "");
            
            sendMessageLogic sml;
            sml = new sendMessageLogic(con,year,district, false, false);
            
            StringBuilder returnMsg = new StringBuilder("");
            String returnMessage = "";
            String emailType = "";
            int emailsProcessed = 0;
            int errorCount = 0;
            
            miscLogFile.log(sa.getUserName(), getTitle(),"Running sbEmail");
            
            Vector row;
            // Must run before the message builders, because it puts the comma-joined list into
            // param under EmailTo and they print that list as the stakeholder line. An empty list
            // splits into one empty string, which the loop skips, so nothing is sent.
            String emailList = getEmailTo(dlink,param,DEBUG, sa);
            String[] emailA = emailList.split(",");
            StringBuilder content;
            // Any reftype not starting with SBLC, including an empty one, gets the RTI body;
            // getSubject makes the same choice.
            if (type.startsWith("SBLC")) {
                content = getSBLCMessage(dlink,param, sa);
            } else {
                content = getRTIMessage(dlink,param, sa);
            }
            String subject = getSubject(dlink,param, type, sa);
            
            for (int i=0;i<emailA.length;i++) {
                // Blank entries from stray commas are skipped and not counted. Every address gets
                // the same subject and body, and one failed send does not stop the rest.
                if (!StringUtil.scrub(emailA[i]).equals("")) {
                    try {
                        sml.send(subject, content.toString(), StringUtil.scrub(emailA[i]), false);
                    } catch (Exception e) {
                        // The failure heading is added when errorCount is zero, with a <br> in
                        // front if returnMsg already has text; each failure then adds its own line
                        // with the address and the exception message.
                        if (errorCount==0) {
                            if (returnMsg.length()>0) {
                                returnMsg.append("<br>");
                            }
                            returnMsg.append("The following ").append(emailType).append(" e-mails failed to send:<br>");
                        }
                        returnMsg.append("Email to ").append(StringUtil.scrub(emailA[i])).append(" not sent due to : ").append(e.getMessage()).append("<br>");
                        errorCount += 1;
                    } 
                    // Counts attempts with failed ones included, so emailsProcessed > 0 means at
                    // least one address was tried.
                    emailsProcessed++;
                    errorCount = 0;
                }
            }
            
            // When no address was tried, pd is returned with its header and no row.
            if (emailsProcessed>0) {
                row = new Vector();
                if (!returnMessage.equals("")) {
                    returnMsg.append(returnMessage).append("<br>Please contact your District Technology Coordinator");
                    miscLogFile.log(sa.getUserName(), getTitle(),"EMAIL RESULTS CONTAINED ERRORS!!!-1");
                    row.add(true);
                } else {
                    // An empty returnMsg means every send succeeded, so the row flags no error.
                    // Otherwise the failure lines get a contact note and the flag is true; for
                    // example, two addresses with one failing give [true, "...Email to x not sent
                    // due to : ...<br><br>Please contact..."].
                    if (returnMsg.toString().equals("")) {
                        returnMsg.append("Emails to Administration Completed Successfully.");
                        row.add(false);
                    } else {
                        returnMsg.append("<br>Please contact your District Technology Coordinator");
                        miscLogFile.log(sa.getUserName(), getTitle(),"EMAIL RESULTS CONTAINED ERRORS!!!-2");
                        row.add(true); // error found
                    }
                    row.add(returnMsg.toString());
                    pd.addRow(row);
                }
            }
            
            sml = null;
            // set to null
            year = null; district = null;
            
        } catch(Exception e) {
            // Any exception above, such as a ClassCastException from a non-String param value, is
            // logged, and pd is returned as built so far.
            miscLogFile.logStackTrace(username, getTitle(),"Error in processEmail()",e.getStackTrace());
        }
        return pd;
    }
    
    /**
     * Builds the full HTML body for an SBLC referral from param, turning coded fields into display
     * text through manReader. A failure not caught locally returns an empty builder, and
     * processEmail then sends that empty text as the body.
     */
    private static StringBuilder getSBLCMessage(PCLDataLink dlink,HashMap param, secAdd sa) {
        try {
            String enda = "\r\n";
            String EmailList = "";
            String fullName = "";
            
            // Holds whatever getEmailTo stored in param, which is why getEmailTo has to run first.
            EmailList = (String)getParamValue(param, "EmailTo", "");
            
            manReader mr = new manReader(dlink);
            // referralInfo
            String refByDesc = "", refR1Desc = "", refR2Desc = "", refR3Desc = "", conMethDesc = "", decDesc = "";
            
            //School Year, District, School, First Name, Middle Name, Last Name, SIS #
            String year = (String)getParamValue(param,"year","");
            String district = (String)getParamValue(param,"district","");
            String school = (String)getParamValue(param,"school","");
            String fname = (String)getParamValue(param,"fname","");
            String midname = (String)getParamValue(param,"midname","");
            String lname = (String)getParamValue(param,"lname","");
            fullName = TalveLio.misc.StringUtil.formatNameFMLS(fname, midname, lname, "");
            String sidno = (String)getParamValue(param,"sidno","");
            // Gives "" instead of failing when the school cannot be resolved.
            String schoolName = getSchoolName(dlink, year, district, school);
            
            // referral information
            int rnum = ( (Integer)param.get("refNum")).intValue();
            String refNum = String.valueOf(rnum);
            String rdate = (String)getParamValue(param,"rdate","");
            String refByPos = (String)getParamValue(param,"refByPos","");
            try {
                refByDesc = mr.getDescription("sblcreferby", refByPos);
                // Drops everything up to and including the first space, so a description "X Y"
                // becomes "Y". With no space, indexOf gives -1, the start index is 0 and the whole
                // text is kept.
                refByDesc = refByDesc.substring(refByDesc.indexOf(" ")+1);
            } catch (Exception ignore) {}
            String refByName = (String)getParamValue(param,"refByName","");
            String refReason1 = (String)getParamValue(param,"refReason1","");
            // Each lookup has its own try, so a bad code blanks only that description instead of
            // losing the whole body.
            try {
                refR1Desc = mr.getDescription("sblcreferrea", refReason1);
            } catch (Exception ignore) {}
            String refReason2 = (String)getParamValue(param,"refReason2","");
            try {
                refR2Desc = mr.getDescription("sblcreferrea", refReason2);
            } catch (Exception ignore) {}
            String refReason3 = (String)getParamValue(param,"refReason3","");
            try {
                refR3Desc = mr.getDescription("sblcreferrea", refReason3);
            } catch (Exception ignore) {}
            String contactMethod = (String)getParamValue(param,"contactMethod","");
            try {
                conMethDesc = mr.getDescription("sblcparcontact", contactMethod.trim());
            } catch (Exception ignore) {}
            String contactDate = (String)getParamValue(param,"contactDate","");
            String decision = (String)getParamValue(param,"decision","");
            try {
                decDesc = mr.getDescription("sblcdecision", decision.trim());
            } catch (Exception ignore) {}
            String decDate = (String)getParamValue(param,"decDate","");
            String intervention = (String)getParamValue(param,"intervention","");
            String teamAsgn = (String)getParamValue(param,"teamAss","");
            String finalT = (String)getParamValue(param,"final","");
            // Free-text values from param are HTML-escaped here, before they are placed into the
            // markup.
            EmailList = htmlEncode(EmailList);
            fullName = htmlEncode(fullName);
            sidno = htmlEncode(sidno);
            rdate = htmlEncode(rdate);
            refByName = htmlEncode(refByName);
            contactDate = htmlEncode(contactDate);
            decDate = htmlEncode(decDate);
            intervention = htmlEncode(intervention);
            teamAsgn = htmlEncode(teamAsgn);
            finalT = htmlEncode(finalT);

            // SS prints milliseconds padded to at least two digits, e.g. 14:05:09-07 or
            // 14:05:09-123, for the footer time.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
            String user = (String)getParamValue(param,"username","");
            Date today = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
            String todayS = sdf.format(today);
            StringBuilder content = null;
            // Uses the username processEmail put into param, so it reads NOLOGIN when the session
            // had no user.
            String logText = "This record was created on " + todayS + " by " + user + ".";
            // now make content
            content = new StringBuilder("<html><head><title>Message</title></head><body>" + enda);
            content.append("<small><i>");
            content.append("This Email was generated by the JPams Communications System by Examplesoft.");
            content.append("</i></small>");
            content.append("<br>" + enda);
            content.append("<center><h3>SBLC Referral Notification for ").append(fullName).append(".</h3></center>" + enda);
            content.append(" " + enda);
            content.append("This message is to inform you that a SBLC referral was created for ");
            content.append(fullName).append(", SID# ").append(sidno).append(" ");
            content.append("at ").append(schoolName).append(".  ");
            content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis.  The details of this record is listed below.  ");
            content.append(logText + "<br />" + enda);
            content.append("<br />" + enda);
            content.append("<p><table width='750px'>");
            content.append("<th colspan='4' bgcolor='#BFBFBF'><font size='+2'>Referral Information</font></th>");
            content.append("<tr><td colspan='2'><b>Ref Number:</b> ").append(refNum).append("</td>");
            content.append("<td><b>Ref Date:</b> ").append(rdate).append("</td>");
            content.append("</tr>");
            // Ref By and Ref Reason 1 are always printed, even when their values are empty; the
            // rows below appear only when their value is present.
            content.append("<tr><td colspan='4'><b>Ref By:</b> ").append(refByName).append(" (").append(refByDesc).append(")</td></tr>");
            content.append("<tr><td colspan='4'><b>Ref Reason 1:</b> ").append(refR1Desc).append("</td></tr>");
            if (!refR2Desc.equals("")) {
                content.append("<tr><td colspan='4'><b>Ref Reason 2:</b> " + refR2Desc + "</td></tr>");
            }
            if (!refR3Desc.equals("")) {
                content.append("<tr><td colspan='4'><b>Ref Reason 3:</b> " + refR3Desc + "</td></tr>");                
            }
            // The test is on the raw code, so a code whose lookup failed still prints the row,
            // with an empty description before "on".
            if (!contactMethod.equals("")) {
                content.append("<tr><td colspan='4'><b>Parent Contact Method:</b> " + conMethDesc + " on " + contactDate + "</td></tr>");
            }
            if (!decision.equals("")) {
                content.append("<tr><td colspan='4'><b>SBLC Decision:</b> " + decDesc + " on " + decDate + "</td></tr>");
            }
            if (!intervention.equals("")) {
                try {
                    // Spaces out the list and trims one trailing separator: "a,b," becomes "a, b,
                    // " and then "a, b".
                    intervention = intervention.replaceAll(",", ", ");
                    if (intervention.endsWith(", ")) {
                        intervention = intervention.substring(0,(intervention.length()-2));
                    }
                } catch (Exception ignore) {}
                content.append("<tr><td colspan='4'><b>DEWS/Staff Intervention:</b> " + intervention + "</td></tr>");
            }
            if (!teamAsgn.equals("")) {
                try {
                    // This value is only spaced, not trimmed, so "x,y," shows as "x, y, ".
                    teamAsgn = teamAsgn.replaceAll(",", ", ");
                } catch (Exception ignore) {}
                content.append("<tr><td colspan='4'><b>Team Assigned:</b> " + teamAsgn + "</td></tr>");
            }
            if (!finalT.equals("")) {
                content.append("<tr><td colspan='4'><b>Final Results:</b> " + finalT + "</td></tr>");
            }
            content.append("</table></p>");            
            content.append("<div style='width:750px' align='right'><small><font color='#FFOOOO'>EX</font><font color='#OOOOFF'>amplesoft</font> - Software Drives Education</small></div><br />");

            content.append(enda + "<b>This message is being sent to the following stakeholders:</b> " + EmailList + "<br />");
            content.append("<p><i><small>" + getVersion() + " - Time: " + timeFormat.format(new Date()) + "</small></i>");
            
            content.append("</body>");
            content.append("</html>");
            content.append(enda);
            // The whole generated body is written to the log before it is returned.
            miscLogFile.log(sa.getUserName(), getTitle(),"Message: " + content.toString());
            return content;
        } catch (Exception e) {
            return new StringBuilder("");
        }
    }
    
    /**
     * Same layout as getSBLCMessage but for RTI: the reason comes from refReason4 and may hold
     * several codes, a Strengths row comes from refStrength, and there are no second or third
     * reason rows and no intervention row. A failure outside the local catches returns an empty
     * builder.
     */
    private static StringBuilder getRTIMessage(PCLDataLink dlink,HashMap param, secAdd sa) {
         try {
            String enda = "\r\n";
            String EmailList = "";
            String fullName = "";
            
            EmailList = (String)getParamValue(param, "EmailTo", "");
            
            manReader mr = new manReader(dlink);
            // referralInfo
            String refByDesc = "", refR1Desc = "", strengthDesc = "", conMethDesc = "", decDesc = "";
            
            //School Year, District, School, First Name, Middle Name, Last Name, SIS #
            String year = (String)getParamValue(param,"year","");
            String district = (String)getParamValue(param,"district","");
            String school = (String)getParamValue(param,"school","");
            String fname = (String)getParamValue(param,"fname","");
            String midname = (String)getParamValue(param,"midname","");
            String lname = (String)getParamValue(param,"lname","");
            fullName = TalveLio.misc.StringUtil.formatNameFMLS(fname, midname, lname, "");
            String sidno = (String)getParamValue(param,"sidno","");
            String schoolName = getSchoolName(dlink, year, district, school);
            
            // referral information
            int rnum = ( (Integer)param.get("refNum")).intValue();
            String refNum = String.valueOf(rnum);
            String rdate = (String)getParamValue(param,"rdate","");
            String refByPos = (String)getParamValue(param,"refByPos","");
            try {
                refByDesc = mr.getDescription("sblcreferby", refByPos);
                refByDesc = refByDesc.substring(refByDesc.indexOf(" ")+1);
            } catch (Exception ignore) {}
            String refByName = (String)getParamValue(param,"refByName","");
            String refReason = (String)getParamValue(param,"refReason4","");
            try {
                // A comma-separated value is looked up code by code and joined with ", ". For
                // example, ",A,B" loses its leading comma, each of A and B is looked up, and the
                // final substring removes the trailing ", ". Only one leading comma is removed. A
                // single code goes straight to one lookup.
                if (refReason.contains(",")) {
                    if (refReason.startsWith(",")) {
                        refReason = refReason.replaceFirst(",", "");
                    }
                    PCLPamsTokenizer pt = new PCLPamsTokenizer(refReason,",");
                    while (pt.hasMoreTokens()) {
                        String temp = pt.nextToken();
                        temp = mr.getDescription("sblcrtireferrea", temp);
                        refR1Desc += temp + ", ";
                    }
                    refR1Desc = refR1Desc.substring(0, refR1Desc.length()-2);
                } else {
                    refR1Desc = mr.getDescription("sblcrtireferrea", refReason);
                }
            } catch (Exception ignore) {}
            String strengths = (String)getParamValue(param,"refStrength","");
            try {
                // Parsed the same way as the reasons, but against the rti_strength lookup.
                if (strengths.contains(",")) {
                    if (strengths.startsWith(",")) {
                        strengths = strengths.replaceFirst(",", "");
                    }
                    PCLPamsTokenizer pt = new PCLPamsTokenizer(strengths,",");
                    while (pt.hasMoreTokens()) {
                        String temp = pt.nextToken();
                        temp = mr.getDescription("rti_strength", temp);
                        strengthDesc += temp + ", ";
                    }
                    strengthDesc = strengthDesc.substring(0, strengthDesc.length()-2);
                } else {
                    strengthDesc = mr.getDescription("rti_strength", strengths);
                }
            } catch (Exception ignore) {}
            String contactMethod = (String)getParamValue(param,"contactMethod","");
            try {
                conMethDesc = mr.getDescription("sblcparcontact", contactMethod.trim());
            } catch (Exception ignore) {}
            String contactDate = (String)getParamValue(param,"contactDate","");
            String decision = (String)getParamValue(param,"decision","");
            try {
                decDesc = mr.getDescription("sblcdecision", decision.trim());
            } catch (Exception ignore) {}
            String decDate = (String)getParamValue(param,"decDate","");
            String teamAsgn = (String)getParamValue(param,"teamAss","");
            String finalT = (String)getParamValue(param,"final","");
            EmailList = htmlEncode(EmailList);
            fullName = htmlEncode(fullName);
            sidno = htmlEncode(sidno);
            rdate = htmlEncode(rdate);
            refByName = htmlEncode(refByName);
            contactDate = htmlEncode(contactDate);
            decDate = htmlEncode(decDate);
            teamAsgn = htmlEncode(teamAsgn);
            finalT = htmlEncode(finalT);

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
            String user = (String)getParamValue(param,"username","");
            Date today = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");            
            String todayS = sdf.format(today);
            StringBuilder content = null;
            String logText = "This record was created on " + todayS + " by " + user + ".";
            // now make content
            content = new StringBuilder("<html><head><title>Message</title></head><body>" + enda);
            content.append("<small><i>");
            content.append("This Email was generated by the JPams Communications System by Examplesoft.");
            content.append("</i></small>");
            content.append("<br>" + enda);
            content.append("<center><h3>RTI Referral Notification for ").append(fullName).append(".</h3></center>" + enda);
            content.append(" " + enda);
            content.append("This message is to inform you that a RTI referral was created for ");
            content.append(fullName).append(", SID# ").append(sidno).append(" ");
            content.append("at ").append(schoolName).append(".  ");
            content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis.  The details of this record is listed below.  ");
            content.append(logText + "<br />" + enda);
            content.append("<br />" + enda);
            content.append("<p><table width='750px'>");
            content.append("<th colspan='4' bgcolor='#BFBFBF'><font size='+2'>Referral Information</font></th>");
            content.append("<tr><td colspan='2'><b>Ref Number:</b> ").append(refNum).append("</td>");
            content.append("<td><b>Ref Date:</b> ").append(rdate).append("</td>");
            content.append("</tr>");
            content.append("<tr><td colspan='4'><b>Ref By:</b> ").append(refByName).append(" (").append(refByDesc).append(")</td></tr>");
            content.append("<tr><td colspan='4'><b>Ref Reason:</b> ").append(refR1Desc).append("</td></tr>");
            // Depends on the looked-up text rather than the raw codes, so the row is dropped when
            // the lookups produced nothing.
            if (!strengthDesc.equals("")) {
                content.append("<tr><td colspan='4'><b>Strengths:</b> " + strengthDesc + "</td></tr>");
            }
            if (!contactMethod.equals("")) {
                content.append("<tr><td colspan='4'><b>Parent Contact Method:</b> " + conMethDesc + " on " + contactDate + "</td></tr>");
            }
            if (!decision.equals("")) {
                content.append("<tr><td colspan='4'><b>RTI Decision:</b> " + decDesc + " on " + decDate + "</td></tr>");
            }
            if (!teamAsgn.equals("")) {
                try {
                    teamAsgn = teamAsgn.replaceAll(",", ", ");
                } catch (Exception ignore) {}
                content.append("<tr><td colspan='4'><b>Team Assigned:</b> " + teamAsgn + "</td></tr>");
            }
            if (!finalT.equals("")) {
                content.append("<tr><td colspan='4'><b>Final Results:</b> " + finalT + "</td></tr>");
            }
            content.append("</table></p>");            
            content.append("<div style='width:750px' align='right'><small><font color='#FFOOOO'>EX</font><font color='#OOOOFF'>amplesoft</font> - Software Drives Education</small></div><br />");

            content.append(enda + "<b>This message is being sent to the following stakeholders:</b> " + EmailList + "<br />");
            content.append("<p><i><small>" + getVersion() + " - Time: " + timeFormat.format(new Date()) + "</small></i>");
            
            content.append("</body>");
            content.append("</html>");
            content.append(enda);
            miscLogFile.log(sa.getUserName(), getTitle(),"Message: " + content.toString());
            return content;
        } catch (Exception e) {
            return new StringBuilder("");
        }
    }
    
    /**
     * Builds the subject line from the formatted student name and the school name; any type not
     * starting with SBLC gets the RTI wording. On failure it logs the error and returns an empty
     * subject.
     */
    private static String getSubject(PCLDataLink dlink, HashMap param, String type, secAdd sa) {
        try {
            String year = (String)getParamValue(param,"year","");
            String district = (String)getParamValue(param,"district","");
            String school = (String)getParamValue(param,"school","");
            String fname = (String)getParamValue(param,"fname","");
            String midname = (String)getParamValue(param,"midname","");
            String lname = (String)getParamValue(param,"lname","");
            String fullName = TalveLio.misc.StringUtil.formatNameFMLS(fname, midname, lname, "");
            String schoolName = getSchoolName(dlink, year, district, school);
            
            if (type.startsWith("SBLC")) {
                return "SBLC Referral Notification For " + fullName + " at " + schoolName;
            } else {
                return "RTI Referral Notification For " + fullName + " at " + schoolName;
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"Error in getSubject()",e.getStackTrace());
            return "";
        }
    }
    
    /**
     * Never returns null: a failed lookup or a null result becomes "", and the name is trimmed.
     */
    private static String getSchoolName(PCLDataLink dlink, String year, String district, String school) {
        Connection con = dlink.getConnection();
        String schnameS = null;
        
        try {
            // get the school name
            PCLGetSchoolName gsn = new PCLGetSchoolName(con);
            // The arguments are passed in the order year, school, district.
            schnameS = gsn.GetSchoolName(year, school, district);
            gsn = null;
        } catch (Exception ignore) {}
        if (schnameS == null) {
            schnameS = "";
        }
        schnameS = schnameS.trim();
        return schnameS;
    }
    
    /**
     * Collects recipients for the referral's site and always stores the result in param under
     * EmailTo, even when it is empty, replacing any value the caller supplied. Returns the
     * addresses joined by commas with no spaces.
     */
    private static String getEmailTo(PCLDataLink dlink,HashMap param, boolean DEBUG, secAdd sa) {
        String emailList = "";
        try {
            // pesitpos
            // peemailtype1, Peemail1 -- look for 02
            // get the records
            
            String sYear = (String)getParamValue(param,"year","");
            String District = (String)getParamValue(param,"district","");
            String school = (String)getParamValue(param,"school","");
            // Selects people with no peleavedate, or one on or after today, who hold a pesitpos
            // row for the school year at site district+school. That row must be active today, have
            // obj 111 and use one of the listed func codes. For each person it takes the first of
            // the three address slots whose type is '02', checked in the order 1, 2, 3; people
            // with no such slot get NULL and are skipped below. The school year is "20" plus the
            // first two characters of year, so "1617" gives '2016'. A year shorter than two
            // characters throws, and the list stays empty.
            String QueryStr = "SELECT DISTINCT pefirstname, pelastname, CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END AS peemail "
                    + "FROM personalinfo "
                    + "WHERE (peleavedate IS NULL OR peleavedate >= current_date) "
                    + "AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE schoolyr = '20" + sYear.substring(0,2) + "' AND (begindate IS NULL OR begindate <= current_date) AND (enddate IS NULL OR enddate >= current_date) AND obj='111' AND func IN ('2410','2420','2490') AND site = '" + (District+school).replace("'", "''") + "') ";
            ResultSet rs;
            try {
                rs = dlink.executeQuery(QueryStr,true);
                // Starts with rs.first(), so the result set must be able to move back to its first
                // row; an empty result skips the loop.
                if (rs!=null && rs.first()) {
                    do {
                        String EmAddy = rs.getString("peemail");
                        // Null addresses are treated as blank and skipped; the others are trimmed
                        // before joining, so no empty entries appear.
                        EmAddy = (EmAddy!=null) ? EmAddy.trim() : "";
                        if (!EmAddy.equals("")) {
                            if (emailList.equals("")) {
                                emailList = EmAddy;
                            } else {
                                emailList += "," + EmAddy;
                            }
                        }
                    } while (rs.next());
                }
            } catch (Exception e) {
                // Query failures are logged here, while the outer catch drops failures from
                // building the query without logging.
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"",e.getStackTrace());
            }
        } catch (Exception ignore) {}
        
        // add emailList to the param
        if (param!=null) {
            param.put("EmailTo", emailList);
        }
        
        return emailList;
    }
    
    /**
     * Among stu0001 rows for the year, district and sidno with stldate null, takes the one with
     * the latest stedate. It returns stdistrict and stschool joined together, with a null part
     * counted as empty, and returns "" when no row matches or on error.
     */
    private static String getStSite(PCLDataLink dlink, String Year, String district, String sidno, secAdd sa) {
        String RetStr = "";
        try {
            String QueryStr;
            ResultSet rs;
            
            String schYr = StringUtil.scrub(Year);
            // Quotes in district and sidno are doubled to keep them inside the SQL literals;
            // String.valueOf turns a null into the text "null".
            QueryStr = "SELECT (coalesce(stdistrict,'')||coalesce(stschool,'')) as site, stedate FROM stu0001 WHERE styear='" + schYr + "' " +
                       "and stdistrict = '" + String.valueOf(district).replace("'", "''") + "' AND stsidno = '" + String.valueOf(sidno).replace("'", "''") + "' and stldate is null order by stedate desc limit 1";
            rs = dlink.executeQuery(QueryStr,false);
            if (rs!=null && rs.first()) {
                RetStr = StringUtil.scrub(rs.getString("site"));
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),"",e.getStackTrace());
        }
        return RetStr;
    }

    /**
     * Treats a missing key, a null value, the literal string "null" and an empty string all as
     * absent and returns defaultValue; e.g. {"school":"null"} with default "" yields "". Values
     * come back uncast, so callers casting to String fail on other types. A null map throws inside
     * the try and also yields the default.
     */
    private static Object getParamValue(HashMap param, String key, Object defaultValue) {
        try {
            if (!param.containsKey(key)) {
                return defaultValue;
            }
            Object retObj = param.get(key);
            if (retObj==null || retObj.equals("null") || retObj.equals("")) {
                return defaultValue;
            }
            return retObj;
        } catch (Exception e) {}
        return defaultValue;
    }

    /**
     * Escapes one character at a time, so "&" in the input is never confused with entities added
     * here. For example "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". Null in gives null out.
     */
    private static String htmlEncode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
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
     * Version text printed in the footer line of each message body.
     */
    private static String getVersion() {
        return "sbEmail 10-08-2016";
    }
    
    /**
     * Tag passed to every miscLogFile call in this class so its log entries can be told apart.
     */
    private static String getTitle() {
        String _TITLE = " <sbEmail> ";
        return _TITLE;
    }
}
