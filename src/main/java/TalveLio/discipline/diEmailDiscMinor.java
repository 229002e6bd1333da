/*
 * Runs a background check of whether a student has four or more discipline referrals in the
 * current school year after the latest referral that has an administrative action, and if so
 * emails a notice to matching staff at the student's school. The constructor stores the student's
 * details and starts the inner thread. Its run method counts the referrals and calls SendMessage,
 * which builds an HTML table of the year's referrals, reads the sender, SMTP host and login from
 * the district's sponsor rows, and collects recipient addresses for SendEmail. The thread only
 * reads the outer fields and the data link, while its own fields carry the sponsor settings from
 * SendMessage into SendEmail.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Each instance does its work once, on the thread started by the constructor, so the constructor's
 * caller gets no result and sees no failure.
 */
public class diEmailDiscMinor {

  //Database link
  private PCLDataLink dlink = null;

  //Local Class Vars
  private String District="", School="", Sidno="", StuName="", grade="";
  private java.util.Vector data = new java.util.Vector(1,1);
  /**
   * While true, the student id, the full message body, the SMTP host, the sender and the recipient
   * list are printed to standard output.
   */
  private boolean DEBUG = true;
  
  
  /**
   * The thread still uses dlink after this returns, so the connection passed in has to stay open
   * until the thread has finished.
   */
  public diEmailDiscMinor(Connection con, String DISTRICT, String SCHOOL, String SIDNO, String STUDENTNAME, String g) {
    District = DISTRICT;
    School = SCHOOL;
    Sidno = SIDNO;
    StuName = STUDENTNAME;
    grade = g;

    //Connect to the database
    dlink = new PCLDataLink(con);
    
    tInternal se = new tInternal();
    se.start();
    
  }

  //Doubles single quotes so a value can be placed inside an SQL string literal
  private static String sqlEscape(String s) {
    // Applied to every value placed between quotes in this class's SQL, so a name such as O'Neil
    // becomes O''Neil and stays one literal.
    return (s == null) ? null : s.replace("'", "''");
  }

  //Encodes plain text so it is shown as text inside the HTML message body
  private static String htmlEscape(String s) {
    // Escapes the five HTML special characters, so text from the database cannot add tags to the
    // mail body; null passes through as null.
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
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
  
  private class tInternal extends java.lang.Thread {
  
    /**
     * Sender address, taken from the sponsor row for school '700'; it stays empty if no row is
     * found.
     */
    private String TDEmail = ""; 
    private String SMTPServer = "";
    private String authUser = "";
    private String authPass = "";
    /**
     * School-year code; its first two characters give the start year and the rest gives the end
     * year, so "2324" gives the window 2023-08-01 inclusive to 2024-08-01 exclusive.
     */
    private String sYear="";
    private java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");


  public void run() {

    if (DEBUG) System.out.println("Running miscEmailDiscMinor with sidno " + Sidno);
    
    getCurrYear gcy = new getCurrYear(dlink.getConnection());
    sYear = gcy.getDate();

    // Stays 0 when no referral has an action, since getInt returns 0 for a SQL NULL max, so the
    // next count then takes every referral with a positive number.
    int LastFullRefNo = 0;
    try {
      //Get the max value of a referral that has an administrative action.
      String QueryStr = "";
      QueryStr =
           "SELECT max(direfno) FROM discipline WHERE didistrict = '"+sqlEscape(District)+"' AND disidno = '"+sqlEscape(Sidno)+"' "
          +"AND dirdate >='20"+sqlEscape(sYear.substring(0,2))+"-08-01' AND dirdate < '20"+sqlEscape(sYear.substring(2))+"-08-01' "
          +"AND diadact1 IS NOT NULL AND btrim(diadact1) <> '' ";
      ResultSet rs = dlink.executeQuery( QueryStr, false );
      if ((rs != null) && rs.first()){
        // Example: referrals 10 to 15 with an action only on 12 give 12, so only 13, 14 and 15 are
        // counted next.
        LastFullRefNo = rs.getInt("max");
      }

      //Get referrals without full discipline records.
      QueryStr =
           "SELECT count(*) FROM discipline WHERE didistrict = '"+sqlEscape(District)+"' AND disidno = '"+sqlEscape(Sidno)+"' "
          +"AND dirdate >='20"+sqlEscape(sYear.substring(0,2))+"-08-01' AND dirdate < '20"+sqlEscape(sYear.substring(2))+"-08-01' "
          +"AND direfno > "+String.valueOf(LastFullRefNo)+" ";
      rs = dlink.executeQuery( QueryStr, false );
      if ((rs != null) && rs.first()){
        // Continuing the example, 13 to 15 give 3 and no mail is sent; one more referral raises
        // the count to 4 and triggers SendMessage. Posting an action on the latest referral moves
        // the max up and resets the count.
        int test = rs.getInt("count");
        if (test >= 4){
          /* Send the message we've reached 4 or more records without a full actions. */
          SendMessage();
        }
      }
    } catch (java.lang.Exception sde) {
      // Any failure here, including a school-year code shorter than two characters, ends the check
      // without sending mail.
      sde.printStackTrace();
    }
  }  //end run
  
  /**
   * The query uses the same school-year window as run but with no action filter, so the table
   * lists every referral of the year, not only the ones counted.
   */
  private void SendMessage() {

    /* since it's been determined we've reached 4 records with no actions */
    /* generate/send an email to the matching employees at this school. */

    /* get a body for the email */
    StringBuffer content = new StringBuffer(
        "<html><head><title>Message</title></head><body>\r\n"
        +"<small><i>This Email was generated by the JPams Communications System by Acme Edu.</i></small><br>\r\n"
        +"<center><h3>Multiple Referrals Without Action Notification for "+htmlEscape(StuName)+".</h3></center>\r\n \r\n"
        +"This message is to inform you that four or more discipline records, classified as minor, have been posted " 
        +"for "+htmlEscape(StuName)+", SID# "+htmlEscape(Sidno)+", Grade "+htmlEscape(grade)+" ,with no administrative actions.  You may wish to review these referrals "
        +"for further action.<br />\r\n<br />\r\n"
        +"This email warning is reset by posting an administrative action on the latest referral."
    );

    //Send a query that contains all referrals within the current school year
    String query="SELECT direfno, dirdate, didistrict, dischool, "+
                  "ditacode1, ditacode2, ditacode3, ditacode4, diadact1, dilocate, diicomm "+
                  "FROM discipline WHERE didistrict = '"+ sqlEscape(District) +
                  "' AND disidno = '"+sqlEscape(Sidno)+"' AND dirdate >='20"+
                  sqlEscape(sYear.substring(0,2)) + "-08-01' AND dirdate < '20"+
                  sqlEscape(sYear.substring(2))+"-08-01' order by dirdate DESC";
    try{
      String bgcolor="#FFFFFF";
      int i = 0;
      ResultSet refRS = dlink.executeQuery(query, false);
      // With no rows the table is left out, and the mail still goes out with only the header text.
      if ((refRS !=null) && (refRS.first()))
      {
        content.append("<BR><BR><center><table style='font-size:12;' cellpadding = '2'><tr>" +
                          "<th>Dist</th>" +
                          "<th>Sch</th>" +
                          "<th>Ref #</th>" +
                          "<th>Ref Date</th>" +
                          "<th>Loc</th>" +
                          "<th>Type</th>" +
                          "<th>Comments</th>" +
                          "</tr>");
        do
        {
          // A missing value and the literal text "null" both become an empty string; every other
          // column below follows the same rule.
          String direfno = refRS.getString("direfno");
          if (direfno == null || direfno.equals("null"))
          {
            direfno="";
          }
          else
          {
            direfno=direfno.trim();
          }

          String dirdate = refRS.getString("dirdate");
          if (dirdate == null || dirdate.equals("null"))
          {
            dirdate="";
          }
          else
          {
            dirdate=dirdate.trim();
          }

          String didistrict = refRS.getString("didistrict");
          if (didistrict == null || didistrict.equals("null"))
          {
            didistrict="";
          }
          else
          {
            didistrict=didistrict.trim();
          }

          String dischool = refRS.getString("dischool");
          if (dischool == null || dischool.equals("null"))
          {
            dischool="";
          }
          else
          {
            dischool=dischool.trim();
          }

          String ditacode1 = refRS.getString("ditacode1");
          if (ditacode1 == null || ditacode1.equals("null"))
          {
            ditacode1="";
          }
          else
          {
            ditacode1=ditacode1.trim();
          }

          String ditacode2 = refRS.getString("ditacode2");
          if (ditacode2 == null || ditacode2.equals("null"))
          {
            ditacode2="";
          }
          else
          {
            ditacode2=ditacode2.trim();
          }

          String ditacode3 = refRS.getString("ditacode3");
          if (ditacode3 == null || ditacode3.equals("null"))
          {
            ditacode3="";
          }
          else
          {
            ditacode3=ditacode3.trim();
          }

          String ditacode4 = refRS.getString("ditacode4");
          if (ditacode4 == null || ditacode4.equals("null"))
          {
            ditacode4="";
          }
          else
          {
            ditacode4=ditacode4.trim();
          }

          String diadact1 = refRS.getString("diadact1");
          if (diadact1 == null || diadact1.equals("null"))
          {
            diadact1="";
          }
          else
          {
            diadact1=diadact1.trim();
          }

          String dilocate = refRS.getString("dilocate");
          if (dilocate == null || dilocate.equals("null"))
          {
            dilocate="";
          }
          else
          {
            dilocate=dilocate.trim();
          }

          String diicomm = refRS.getString("diicomm");
          if (diicomm == null || diicomm.equals("null"))
          {
            diicomm="";
          }
          else
          {
            diicomm=diicomm.trim();
          }

          // Loop through the records and add the rows to a message.
          if (i % 2 == 0)
          {
            // i starts at 0, so the first row (the newest, given the DESC order) is grey and the
            // colours then alternate.
            bgcolor="#CCCCCC";
          }
          else
          {
            bgcolor="#FFFFFF";
          }

          content.append("<tr bgcolor = '"+bgcolor+"'>"+
                          " <td>"+htmlEscape(didistrict)+"</td>"+
                          " <td>"+htmlEscape(dischool)+"</td>"+
                          " <td>"+htmlEscape(direfno)+"</td>"+
                          " <td>"+htmlEscape(dirdate)+"</td>"+
                          " <td>"+htmlEscape(dilocate));
          // A row is labelled MAJOR when it has an administrative action or any of its four
          // ditacode columns equals "06"; otherwise it is MINOR.
          if (!(diadact1.equals("")) || ditacode1.equals("06") || ditacode2.equals("06") || ditacode3.equals("06") || ditacode4.equals("06"))
          {
            content.append("<td>MAJOR</td>");
          }
          else
          {
            content.append("<td>MINOR</td>");
          }
 
          content.append("</td>"+
                          " <td>"+htmlEscape(diicomm)+"</td>");

          content.append(	"</tr>");
          i++;
        }while (refRS.next());
        content.append("</table></center>");
      }
    }catch (Exception e){
      // A failure part-way through keeps the rows already appended, and the message is still sent.
      e.printStackTrace();
    }

    content.append("</body></html>\r\n");
    if (DEBUG) System.out.println("Message: "+content.toString());

    try {
      //Get the sponsor's email address
      //Get the sponsor info from the database
      String QueryStr = "";
      // Only the district-level row for school '700' in the current year is read; its principal
      // email becomes the From address.
      QueryStr = "SELECT spprincemail FROM sponsor WHERE spdistrict = '"+sqlEscape(District)+"' "
                 +"AND spyear = '"+sqlEscape(sYear)+"' AND spschool = '700' LIMIT 1";
      ResultSet rs = dlink.executeQuery( QueryStr, true );
      if ((rs != null) && rs.first()) {
        String tmp = rs.getString("spprincemail");
        TDEmail = ((tmp != null) ? tmp.trim() : "");
      }

      //Get the SMTP server from the district sponsor record
      QueryStr = "SELECT spwwwurl FROM sponsor WHERE spdistrict = '"+sqlEscape(District)+"' "
                 +"AND spyear='"+sqlEscape(sYear)+"' AND spschool IN ('700', '000', '', null) LIMIT 1";
      // The SMTP host is stored in the sponsor row's spwwwurl column; failures in this block and
      // the one above are silently ignored, leaving the host and sender empty.
      rs = dlink.executeQuery( QueryStr, true );
      if ((rs != null) && rs.first()){
        String tmp = rs.getString("spwwwurl");
        SMTPServer = ((tmp!=null) ? tmp.trim() : "");
      }
    } catch (java.lang.Exception e) {}
  
    //Get the SMTP server authentication settings
    try{
      String queryAuth="SELECT spsmtpuser, spsmtppass FROM sponsor WHERE spdistrict = '"+sqlEscape(District)+"' "+
                       "AND spyear='"+sqlEscape(sYear)+"' AND spschool = '700' LIMIT 1";
      ResultSet rs = dlink.executeQuery(queryAuth, true);

      if ((rs != null) && (rs.first())){


        //Username for SMTP authentication
        authUser = rs.getString("spsmtpuser");
        // Like the referral columns, a null or literal "null" value becomes empty; an empty
        // password later means no SMTP login is attempted.
        if (authUser == null || authUser.equals("null")){
          authUser = "";
        }else{
          authUser=authUser.trim();
  
        }


        //Password for SMTP authentication
        authPass = rs.getString("spsmtppass");
        if (authPass == null || authPass.equals("null")){
          authPass = "";
        }else{
          authPass=authPass.trim();

        }




      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  
    if (DEBUG) System.out.println("SMTP: "+SMTPServer+" Email: "+TDEmail);

    //Add the school employees to the address list
    String EmailList = "";
    // Each staff member yields at most one address, from the first of the three email slots whose
    // type is '02', and only those with a current position whose site is the district code
    // followed by the school code are chosen.
    String QueryStr = "SELECT DISTINCT pefirstname, pelastname, CASE "+
                      "WHEN peemailtype1 = '02' THEN peemail1 "+
                      "WHEN peemailtype2 = '02' THEN peemail2 "+
                      "WHEN peemailtype3 = '02' THEN peemail3 "+
                      "ELSE NULL "+
                      "END AS peemail FROM personalinfo "+
                      "WHERE (peleavedate IS NULL OR peleavedate >= current_date) "+
                      "AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE schoolyr = '20"+
                      sqlEscape(sYear.substring(0,2))+"' "+
                      "AND (begindate IS NULL OR begindate <= current_date) "+
                      "AND (enddate IS NULL OR enddate >= current_date) "+
                      "AND ((obj='111' AND func IN ('2410','2420') and site = '"+sqlEscape(District)+sqlEscape(School)+"'))) ";
    java.util.Vector tmp = new java.util.Vector(1,1);
    try{
      ResultSet rs = dlink.executeQuery( QueryStr, true );
      if ((rs != null) && rs.first()) {
        do{
          String EmAddy = rs.getString("peemail");
          EmAddy = ((EmAddy!=null) ? EmAddy.trim() : "");
          // Staff with no type-'02' address give NULL here and are left out of the list.
          if (!(EmAddy.equals("")))
          {
            tmp.add(EmAddy);
          }
        }while (rs.next());
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    // Vector.toString gives "[A, B]", and cutting the first and last character leaves "A, B", the
    // comma-separated form InternetAddress.parse accepts.
    EmailList = tmp.toString();
    EmailList = EmailList.substring(1,EmailList.length()-1);

    if (DEBUG) System.out.println("EmailList: "+EmailList);

    // An empty vector gives "[]", which becomes "", so no mail is sent when no staff address was
    // found.
    if (!(EmailList.equals("")))
    {
      // The subject is plain text, not HTML, so it uses StuName unescaped.
      SendEmail(content.toString(), EmailList, "Office Referral Notification For "+StuName+" at School #"+School+"  Grade "+grade+".");
    }
  }
  
  private void SendEmail (final String Contents, String ToEmail, String Subject) {
  
    try {

     //Mail Server Setup
      java.util.Properties props = new java.util.Properties(System.getProperties());
      Authenticator auth = null;
  
      // Login is enabled only by a non-empty password; with an empty one the session gets a null
      // authenticator and sends without authentication.
      if (!authPass.equals("")){
        props.put("mail.smtp.auth", "true");
        auth= new javax.mail.Authenticator() {
          public PasswordAuthentication getPasswordAuthentication() {
            // This runs only when Transport connects, after setFrom below, so the From address of
            // this message is already fixed.
            TDEmail=authUser;
            return new PasswordAuthentication(authUser, authPass);
          }
        };
      }
      props.put("mail.smtp.host",SMTPServer);
      Session session = Session.getInstance(props,auth);
  
      //Create the notification email
      Message msg = new MimeMessage(session);
      msg.setFrom(new InternetAddress(TDEmail, "JPams MEG System"));
      // The false argument makes parsing non-strict, so the comma-separated list built in
      // SendMessage is split into separate recipients.
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));
  
      msg.setSubject(Subject);
      // Sent as a single-part HTML body with no plain-text part.
      msg.setContent(Contents, "text/html");
  
      msg.setHeader("X-Mailer", "JPams_MEG_Email");
      msg.setSentDate(new Date());
  
      //Now send the email
      Transport.send(msg);

      if (DEBUG) System.out.println("Message sent OK.");
    }
    catch (Exception ex) {
     // Any send failure is only printed; nothing is retried.
     ex.printStackTrace();
    }
  }

  }


}
