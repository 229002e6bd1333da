package TalveLio.stumaster;

import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.system.syANSMEGProgramFormLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds and sends the "as it happens" notice emails for approved students: home language, new
 * health record and health record changes. Each method finds its program row in the district's
 * settings, gathers recipients, builds an HTML body and sends it. Every method swallows its own
 * exceptions, so callers never see a failure.
 */
public class stORSReviewFormLogic {

    /**
     * Sends the home language notice (program 1045). It returns without sending when ANS is not
     * available, when the home language is empty or is the excluded code, when the program row is
     * disabled, or when no recipients remain. rs must be positioned on the student row.
     */
    private static void runHomeLangANS(secAdd sa, PCLDataLink dlink, ResultSet rs, String district, String school, String year){
      try{

        if (!webStuMaster.hasANS(sa)) return;

        // The sender uses the session's current year, while the school name below is looked up
        // with the year parameter.
        sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);

        // Only the first three characters of the school are used, both in SiteCode and in the
        // school name lookup. For example, "045A" becomes "045".
        if (school.length() > 3){
          school = school.substring(0, 3);

        }

        manReader mr = new manReader();

        Vector manualNames = mr.getVector("ansAsItHappens");

        //grab settings file
        HashMap params = new HashMap();
        params.put("mode", "AsItHappensList");
        params.put("district", district);

        // These are the district's settings rows, one per program, read by progid.
        PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

        // The lookup below runs before the skip check, so the manual is read even when no notice
        // is sent.
        String homelang = StringUtil.scrub(rs.getString("rshomelang"));

        String language = "";

        // The description is taken from the first "language" row whose value equals homelang, and
        // a later match overwrites it. With no match the row shows an empty language.
        PamsData tmp = mr.getPamsData("language");
        if (tmp.first()){
          tmp.beforeFirst();
          while (tmp.next()){
             String value = tmp.getString("value");
             String descr = tmp.getString("descr");
             if (value.equals(homelang)){
               language = descr;
             }

          }

        }

        //we dont want to send an ans if the home language is empty or is english
        if (homelang.equals("") || homelang.equals("034")) return;

        String reportNum = "1045"; //home lang ANS

        ///send record to email list
        Vector emailTo = new Vector();

        //determine name of program
        if (ansPD.first()){
          // first() is only an emptiness test. Rewinding puts the cursor before the first row so
          // the while/next loop still visits it.
          ansPD.beforeFirst();

          while (ansPD.next()){

            // Using String.valueOf lets progid be any type. A null progid becomes "null" and never
            // matches.
            if (String.valueOf(ansPD.getObject("progid")).equals(reportNum)){

              miscLogFile.log(sa.getUserName(), getProgClass(), "running as it happens settings for program " + reportNum);

              //reference the ANS settings for home lang - determine if enabled
              if ((Boolean)ansPD.getObject("isenabled") == false){
                miscLogFile.log(sa.getUserName(), getProgClass(), "program " + reportNum + " is disabled in the as it happens settings");

                // Returning here ends the whole method, so a disabled row stops the notice even if
                // a later row has the same progid.
                return; //exit - settings are disabled
              }

              try{


                HashMap emailParams = new HashMap();
                emailParams.put("district", district);
                emailParams.put("objFunc", ansPD.getString("objfunc"));
                emailParams.put("emailTo", ansPD.getString("emailto"));
                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                // For example, district "123" and school "045" give SiteCode "123045".
                emailParams.put("SiteCode", district+school);
                emailParams.put("get700", true);

                cmGetEmails emails = new cmGetEmails(dlink, emailParams);

                String EmailList = "";

                // Looked-up addresses come first and the manual list is added after a comma. For
                // example, "a@x,b@x" plus manual "c@x" gives "a@x,b@x,c@x". With no looked-up
                // addresses, the manual list is used alone, and it may be empty.
                if (!StringUtil.scrub(emails.getEmails()).equals("")){
                  EmailList = StringUtil.scrub(emails.getEmails());

                  if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")){
                    EmailList += "," + StringUtil.scrub(ansPD.getString("manualemail"));
                  }
                }else{
                  EmailList = StringUtil.scrub(ansPD.getString("manualemail"));

                }

                // An empty list splits into one empty element, which the check below drops.
                // Entries are added unscrubbed; sendAsItHappensEmail scrubs them again.
                String [] emailA = EmailList.split(",");
                int emailI = emailA.length;

                for (int i = 0; i < emailI; i++){
                  if (!StringUtil.scrub(emailA[i]).equals("")){
                    emailTo.add(emailA[i]);
                  }
                }

                // With no recipients, no message is built and the method still returns below.
                if (!emailTo.isEmpty()){
                  //determine subject
                  String subject = "";

                  for (int i = 0; i < manualNames.size(); i++) {
                    // The key is the text before the first space of each manual entry and the
                    // subject is everything after it. An entry with no space makes indexOf return
                    // -1, so substring throws; the inner catch logs it and no mail goes out. If
                    // several entries match, the last one wins. If none match, the subject stays
                    // empty.
                    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum))) {
                      subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                    }
                  }

                  StringBuilder message = new StringBuilder("");

                  //section off the message
                  message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");

                  message.append("<center>");

                  int pad_left = 5;
                  //adding a box with caption and border
                  message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
                  //adding header
                  message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'>" +
                      "<h3> " + subject + " </h3></div>");
                  message.append("<div style='clear:both;text-align:left;width:100%;'>" +
                      "<div style='border-width: 1px;border-style: solid;'>" );

                  message.append("<span style = 'padding-left:" + pad_left + ";'>" +
                         " This message is to inform you that the following student has been approved and has a home language " +
                         "other than English.</span>" +
                         "</div>");
                  //student information block

                  message.append("<div style ='text-align:left;padding-left:" + pad_left + ";'><table>");

                  message.append("<tr><td><b>Student:</b> </td><td>" + StringUtil.scrub(rs.getString("rsfname")) +
                                 " " + StringUtil.scrub(rs.getString("rslname")) +
                                 "</td></tr>");
                  message.append("<tr><td><b>Year:</b> </td><td>" + StringUtil.scrub(rs.getString("rsyear")) + "</td></tr>");
                  message.append("<tr><td><b>Sidno:</b> </td><td>" + StringUtil.scrub(rs.getString("rssidno")) + "</td></tr>");
                  // This is one sponsor query per message. It shows an empty name when no row is
                  // found or the query fails.
                  message.append("<tr><td><b>School:</b> </td><td>" + school +
                                 " "  + getSchoolName(dlink, district, school, year) +
                                "</td></tr>");
                  message.append("<tr><td><b>Grade:</b> </td><td>" + StringUtil.scrub(rs.getString("rsgrade")) + "</td></tr>");
                  message.append("<tr><td><b>Home Language:</b> </td><td>" + language + "</td></tr>");

                  message.append("</table></div>");
                  message.append("<div><BR></div>");

                  //adding the logo in a footer
                  message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                  message.append("<span style ='color:#FF0000;'>Demo</span>");
                  message.append("<span style ='color:#0000FF;'>Soft</span>");
                  message.append("<span> Software Drives Education</span>");

                  message.append("</div>");

                  message.append("</div>");
                  //end message
                  message.append("</center>");
                  message.append("<br><br></body></html>\r\n");

                  sendAsItHappensEmail(sml, emailTo, message.toString(), subject);

                }

                // This return comes after the first row whose progid matches, whether or not
                // anything was sent, so later rows with the same progid are never used. Only an
                // exception in the try block lets the loop go on to look for another matching row.
                return;

              }catch(Exception e){
                // The error is logged and the loop goes on to any further rows.
                miscLogFile.log(sa.getUserName(), getProgClass(), "error in program " + reportNum + ": " + e.getMessage());
              }
            }
          }
        }else{
          //no records found!
          miscLogFile.log(sa.getUserName(), getProgClass(), "no ans records found");

          // With no settings rows at all, nothing is sent.
          return;
        }
      }catch (Exception e){
        // Only the stack trace is printed; the caller is not told.
        e.printStackTrace();
      }

    }

    /**
     * Returns the sponsor name for the school, year and district, or "" when no row matches or the
     * query fails. LIMIT 1 keeps a single row when several match. Closing the statement also
     * closes its result set; the connection stays open for dlink's owner.
     */
    public static String getSchoolName (PCLDataLink dlink, String district, String school, String year){
       String schoolname = "";
       try {
           String sql = "SELECT spname FROM sponsor " +
                   "WHERE spschool = ? ";
           sql += "and spyear = ? ";
           sql += "AND spdistrict = ? ";
           sql += "LIMIT 1";
           try (PreparedStatement ps = dlink.getConnection().prepareStatement(sql)) {
               ps.setString(1, school);
               ps.setString(2, year);
               ps.setString(3, district);
               ResultSet rs = ps.executeQuery();
               if (rs.next()){
                   schoolname = rs.getString("spname");
               }
           }
       } catch (Exception e){
           e.printStackTrace();
       }
       return schoolname;
    }

    /**
     * Joins the non-blank scrubbed addresses with commas and trims the trailing comma. For
     * example, ["a@x", " ", "b@x "] gives "a@x,b@x". It returns error text only when send throws,
     * and "" otherwise, including when the outer catch is hit.
     */
    private static String sendAsItHappensEmail (sendMessageLogic sml, Vector emailTo, String content, String subject){
      String sendTo = "";
      try{
          for (int i=0; i <emailTo.size();i++){
            if (!StringUtil.scrub(((String)emailTo.get(i))).equals("")){
                sendTo += StringUtil.scrub(((String)emailTo.get(i))) + ",";
            }
          }
          if (sendTo.endsWith(",")){
            sendTo = sendTo.substring(0,sendTo.length()-1);
          }

          // No session user is available here, so the log entry carries an empty user name.
          miscLogFile.log("", getProgClass(), "Final sending list: " + sendTo);

          try {
              sml.send(subject, content, sendTo, false);

          } catch (Exception ex) {
              ex.printStackTrace();
              return "Email to " + sendTo + " not sent due to: "+ex.getMessage()+"<br>";
          }

      }catch (Exception e){
          e.printStackTrace();
      }

      return "";
    }

    /**
     * Sends the new health record notice (program 1046). Unlike the other two methods, its
     * parameters are ordered year, district, school. It logs nothing when there are no settings
     * rows, and its outer catch discards exceptions without a trace.
     */
    private static void runNewHealthANS(secAdd sa, PCLDataLink dlink, ResultSet rs, String year, String district, String school){
        boolean _DEBUG = false;

        try{

            if (!webStuMaster.hasANS(sa)) return;

            sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);

            if (school.length() > 3){
              school = school.substring(0, 3);

            }

            manReader mr = new manReader();

            Vector manualNames = mr.getVector("ansAsItHappens");

            //grab settings file
            HashMap params = new HashMap();

            params.put("mode", "AsItHappensList");
            params.put("district", district);

            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

            // This is the same program id as runHealthChangesANS, so one settings row enables or
            // disables both health notices and sets their recipients.
            String reportNum = "1046"; //health ANS

            ///send record to email list
            Vector emailTo = new Vector();

            //determine name of program
            if (ansPD.first()){
                ansPD.beforeFirst();

                while (ansPD.next()){

                  if (String.valueOf(ansPD.getObject("progid")).equals(reportNum)){

                    miscLogFile.log(sa.getUserName(), getProgClass(), "running as it happens settings for program " + reportNum);

                    //reference the ANS settings for health - determine if enabled
                    if ((Boolean)ansPD.getObject("isenabled") == false){
                      miscLogFile.log(sa.getUserName(), getProgClass(), "program " + reportNum + " is disabled in the as it happens settings");

                      return; //exit - settings are disabled
                    }

                    try{

                      HashMap emailParams = new HashMap();
                      emailParams.put("district", district);
                      emailParams.put("objFunc", ansPD.getString("objfunc"));
                      emailParams.put("emailTo", ansPD.getString("emailto"));
                      emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                      emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                      emailParams.put("SiteCode", district+school);
                      emailParams.put("get700", true);

                      cmGetEmails emails = new cmGetEmails(dlink, emailParams);

                      String EmailList = "";

                      if (!StringUtil.scrub(emails.getEmails()).equals("")){
                        EmailList = StringUtil.scrub(emails.getEmails());

                        if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")){
                          EmailList += "," + StringUtil.scrub(ansPD.getString("manualemail"));
                        }
                      }else{
                        EmailList = StringUtil.scrub(ansPD.getString("manualemail"));

                      }
                      // When _DEBUG is true, the whole recipient list, looked-up and manual alike,
                      // is replaced by this single address.
                      if (_DEBUG == true) {
                          EmailList = "support@mail.example";
                      }

                      String [] emailA = EmailList.split(",");
                      int emailI = emailA.length;

                      for (int i = 0; i < emailI; i++){
                        if (!StringUtil.scrub(emailA[i]).equals("")){
                          emailTo.add(emailA[i]);
                        }
                      }

                      if (!emailTo.isEmpty()){
                        //determine subject
                        String subject = "";

                        for (int i = 0; i < manualNames.size(); i++) {
                          if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum))) {
                            subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                          }
                        }

                        StringBuilder message = new StringBuilder("");

                        //section off the message
                        message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");

                        message.append("<center>");

                        int pad_left = 5;
                        //adding a box with caption and border
                        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
                        //adding header
                        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'>" +
                            "<h3> " + subject + " </h3></div>");
                        message.append("<div style='clear:both;text-align:left;width:100%;'>" +
                            "<div style='border-width: 1px;border-style: solid;'>" );

                        message.append("<span style = 'padding-left:" + pad_left + ";'>" +
                               " This message is to inform you that the following student has been approved and new health " +
                               "record has been created.</span>" +
                               "</div>");
                        //student information block

                        message.append("<div style ='text-align:left;padding-left:" + pad_left + ";'><table>");

                        message.append("<tr><td><b>Student:</b> </td><td>" + StringUtil.scrub(rs.getString("rsfname")) + " "
                                + StringUtil.scrub(rs.getString("rslname")) +
                                       "</td></tr>");
                        message.append("<tr><td><b>Year:</b> </td><td>" + StringUtil.scrub(rs.getString("rsyear")) + "</td></tr>");
                        message.append("<tr><td><b>Sidno:</b> </td><td>" + StringUtil.scrub(rs.getString("rssidno")) + "</td></tr>");
                        message.append("<tr><td><b>School:</b> </td><td>" + school + " "
                                + getSchoolName(dlink, district, school, year) + "</td></tr>");
                        message.append("<tr><td><b>Grade:</b> </td><td>" + StringUtil.scrub(rs.getString("rsgrade")) + "</td></tr>");

                        message.append("</table></div>");
                        message.append("<div><BR></div>");

                        //adding the logo in a footer
                        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                        message.append("<span style ='color:#FF0000;'>Demo</span>");
                        message.append("<span style ='color:#0000FF;'>Soft</span>");
                        message.append("<span> Software Drives Education</span>");

                        message.append("</div>");

                        message.append("</div>");
                        //end message
                        message.append("</center>");
                        message.append("<br><br></body></html>\r\n");

                        sendAsItHappensEmail(sml, emailTo, message.toString(), subject);

                      }

                      return;

                    }catch(Exception e){
                      miscLogFile.log(sa.getUserName(), getProgClass(), "error in program " + reportNum + ": " + e.getMessage());

                    }
                  }

                }
            }

        }catch (Exception e){

        }

    }

    /**
     * Sends the health record changes notice (program 1046). Student fields come from regRS, and
     * heRS is used only to build the change text. Nothing is sent when that text is empty.
     */
    private static void runHealthChangesANS(secAdd sa, PCLDataLink dlink, ResultSet regRS, ResultSet heRS, String year, String district, String school){
      try{

        if (!webStuMaster.hasANS(sa)) return;

        sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);

        if (school.length() > 3){
          school = school.substring(0, 3);

        }

        manReader mr = new manReader();

        Vector manualNames = mr.getVector("ansAsItHappens");

        //grab settings file
        HashMap params = new HashMap();
        params.put("mode", "AsItHappensList");
        params.put("district", district);

        PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

        // The change text is built after the settings are fetched but before any program row is
        // read, so an empty result returns without logging.
        String heChanges = getHealthChangesContent(regRS, heRS);

        //we dont want to send an ans if the change log is empty
        if (heChanges.equals("")) return;

        String reportNum = "1046"; //health ANS

        ///send record to email list
        Vector emailTo = new Vector();

        //determine name of program
        if (ansPD.first()){
          ansPD.beforeFirst();

          while (ansPD.next()){

            if (String.valueOf(ansPD.getObject("progid")).equals(reportNum)){

              miscLogFile.log(sa.getUserName(), getProgClass(), "running as it happens settings for program " + reportNum);

              //reference the ANS settings for health - determine if enabled
              if ((Boolean)ansPD.getObject("isenabled") == false){
                miscLogFile.log(sa.getUserName(), getProgClass(), "program " + reportNum + " is disabled in the as it happens settings");

                return; //exit - settings are disabled
              }

              try{
                HashMap emailParams = new HashMap();
                emailParams.put("district", district);
                emailParams.put("objFunc", ansPD.getString("objfunc"));
                emailParams.put("emailTo", ansPD.getString("emailto"));
                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                emailParams.put("SiteCode", district+school);
                emailParams.put("get700", true);

                cmGetEmails emails = new cmGetEmails(dlink, emailParams);

                String EmailList = "";

                if (!StringUtil.scrub(emails.getEmails()).equals("")){
                  EmailList = StringUtil.scrub(emails.getEmails());

                  if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")){
                    EmailList += "," + StringUtil.scrub(ansPD.getString("manualemail"));
                  }
                }else{
                  EmailList = StringUtil.scrub(ansPD.getString("manualemail"));

                }

                String [] emailA = EmailList.split(",");
                int emailI = emailA.length;

                for (int i = 0; i < emailI; i++){
                  if (!StringUtil.scrub(emailA[i]).equals("")){
                    emailTo.add(emailA[i]);
                  }
                }

                if (!emailTo.isEmpty()){
                  //determine subject
                    String subject = "";

                    for (int i = 0; i < manualNames.size(); i++) {
                      if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum))) {
                        subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                      }
                    }

                    StringBuilder message = new StringBuilder("");

                    //section off the message
                    message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");

                    message.append("<center>");

                    int pad_left = 5;
                    //adding a box with caption and border
                    message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
                    //adding header
                    message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'>" +
                        "<h3> " + subject + " </h3></div>");
                    message.append("<div style='clear:both;text-align:left;width:100%;'>" +
                        "<div style='border-width: 1px;border-style: solid;'>" );

                    message.append("<span style = 'padding-left:" + pad_left + ";'>" +
                           " This message is to inform you that the following student has been approved and has had changes " +
                           "made to their health record.</span>" +
                           "</div>");
                    //student information block

                    message.append("<div style ='text-align:left;padding-left:" + pad_left + ";'><table>");

                    message.append("<tr><td><b>Student:</b> </td><td>" + StringUtil.scrub(regRS.getString("rsfname")) +
                                   " " + StringUtil.scrub(regRS.getString("rslname")) +
                                   "</td></tr>");
                    message.append("<tr><td><b>Year:</b> </td><td>" + StringUtil.scrub(regRS.getString("rsyear")) + "</td></tr>");
                    message.append("<tr><td><b>Sidno:</b> </td><td>" + StringUtil.scrub(regRS.getString("rssidno")) + "</td></tr>");
                    message.append("<tr><td><b>School:</b> </td><td>" + school +
                                   " "  + getSchoolName(dlink, district, school, year) +
                                  "</td></tr>");
                    message.append("<tr><td><b>Grade:</b> </td><td>" + StringUtil.scrub(regRS.getString("rsgrade")) + "</td></tr>");


                    // The change text is placed inside the student table, after the Grade row and
                    // before </table>.
                    message.append(heChanges);

                    message.append("</table></div>");
                    message.append("<div><BR></div>");

                    //adding the logo in a footer
                    message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                    message.append("<span style ='color:#FF0000;'>Demo</span>");
                    message.append("<span style ='color:#0000FF;'>Soft</span>");
                    message.append("<span> Software Drives Education</span>");

                    message.append("</div>");

                    message.append("</div>");
                    //end message
                    message.append("</center>");
                    message.append("<br><br></body></html>\r\n");

                    sendAsItHappensEmail(sml, emailTo, message.toString(), subject);

                }

                return;

              }catch(Exception e){
                miscLogFile.log(sa.getUserName(), getProgClass(), "error in program " + reportNum + ": " + e.getMessage());

              }
            }
          }
        }else{
          //no records found!
          miscLogFile.log(sa.getUserName(), getProgClass(), "no ans records found");

          return;
        }
      }catch (Exception e){
        e.printStackTrace();
      }

    }
}
