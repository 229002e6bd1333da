/*
 * Builds an HTML table report and mails it through JavaMail on a background thread. The
 * constructors load district contact data and the default SMTP host from the sponsor table (Init),
 * then build the mail Session and sender (Setup), so both run before any message is composed. A
 * caller then sets the subject, title, headers, row data and footer, adds recipients by role code
 * or by address, and calls send. send appends parameter-driven and monitoring recipients, renders
 * the table and hands the result to a tInternal thread, which reads the shared session, sender and
 * attachment fields when it runs. NewEmail clears the per-message fields but keeps attachments,
 * sender, font size and session.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

public class PCLSendEmail {

  /**
   * Test and debug switches. With TESTMODE on and FORCE off, send and resend print the message and
   * write it to a file instead of mailing it.
   */
  private boolean DEBUG = false;
  private boolean TESTMODE = false;
  private boolean FORCE = false;  //set to true to test and force
  private boolean EDGEARTEST = false;
  /**
   * Attachment list read by tInternal.run; each element is a two-element Vector holding the file
   * path and then the attachment title.
   */
  Vector attachmentsV = new Vector(1, 1);

  /**
   * Recipient selectors for addSendTo(int). Any value without a matching case, NONE included, adds
   * nothing beyond the ", " separator.
   */
  public static final int BELBETEC = 0;
  public static final int TECHDIR = 1;
  public static final int HR = 2;
  public static final int ADMIN = 3;
  public static final int LUNCH = 4;
  public static final int SPED = 5;
  public static final int SUPER = 6;
  public static final int BIZMGR = 7;
  public static final int MEG = 8;
  public static final int NONE = 99;

  public static final int DOEGAYLE = 9;
  public static final int DOEBOBBY = 10;
  public static final int DOESAM = 11;
  public static final int DOESTEVE = 12;
  public static final int DOEDAVE = 13;
  public static final int COUNSEL = 14;
  public static final int CWA = 15;
  public static final int DOEPATRICIA = 16;
  public static final int DOEDEBI = 17;
  public static final int DOEJEFFREY = 18;
  public static final int DOESTEPHANIE = 19;
  public static final int NURSE = 20;


  private String FromName = "";
  private Statement stmt = null;
  private Connection con = null;

  private String FromEmail = "";
  /**
   * TDEmail and TDName are loaded by Init; TDEmail is the fallback sender whenever FromEmail is
   * blank.
   */
  private String TDEmail = "";
  private String TDName = "";
  /**
   * Starts as the value Init reads from the sponsor row, can be replaced by a constructor
   * argument, and is then read by Setup to pick the host and authentication.
   */
  private String SMTPServer = "";
  private Session session;
  private String disNum = "";

  /**
   * Comma-separated recipient string passed to InternetAddress.parse; both addSendTo overloads
   * append ", " before each new entry unless the list already ends with one.
   */
  private String EmailList = "";
  private String SiteCode = "";
  private String Subject = "";
  private String Title = "";
  private Vector HeaderV = new Vector(1, 1);
  private Vector DataV = new Vector(1, 1);
  private String Footer = "";
  private String fileattachment = "";
  private String attachmenttitle = "";
  private String fontSize = "100"; //%
  private boolean attachment = false;

  private boolean STATERUN = false;

  private String emailuser = "";
  private String emailpass = "";
  private boolean emailssl = false;
  private String emailport = "";
  
  private PCLDataLink dlink = null;

  // constructor
  public PCLSendEmail(Connection con) {
    this.con = con;
    this.dlink = new PCLDataLink(con);
    Init();
    Setup();
    // Overrides whatever sender Setup picked, including the fixed senders it assigns for certain
    // districts or hosts. The session and authenticator Setup built stay unchanged.
    FromEmail = TDEmail; //reset, by default it's the tech director
  }

  public PCLSendEmail(String newSMTPServer, Connection con) {
    this.con = con;
    this.dlink = new PCLDataLink(con);
    Init();
    // Assigned after Init so it replaces the host Init read from the database, and before Setup so
    // the session is built for it.
    SMTPServer = newSMTPServer;
    Setup();
  }

  public PCLSendEmail(String newSMTPServer, boolean staterun, Connection con) {
    this.con = con;
    this.dlink = new PCLDataLink(con);
    // Set before Init and Setup; later read only in tInternal.run to choose the sender display
    // name.
    STATERUN = staterun;
    Init();
    SMTPServer = newSMTPServer;
    Setup();
  }

  public void setFromName(String FromName) {	//optional
    this.FromName = FromName;
  }

  /**
   * The single-file attachment is used only when attachmentsV is empty at send time; otherwise
   * only the attachmentsV entries are attached.
   */
  public void setAttachment(String filename, String attachmenttitle) {
    attachment = true;
    fileattachment = filename;
    this.attachmenttitle = attachmenttitle;
  }

  /**
   * addAttachments
   * @param addattachmentsV Vector With Vectors inside with filename and name of new attachment inside.
   */
  public void addAttachment(Vector addattachmentsV) {
    if (addattachmentsV != null) {
      if (addattachmentsV.size() >= 1) {
        attachment = true;
        for (int aI = 0; aI < addattachmentsV.size(); aI++) {
          Vector tV = (Vector) addattachmentsV.elementAt(aI);
          String fileToAttachS = tV.elementAt(0).toString();
          String attachmenttitle = tV.elementAt(1).toString();

          if (fileToAttachS == null) {
            fileToAttachS = "";
          }
          fileToAttachS = fileToAttachS.trim();

          if (attachmenttitle == null) {
            attachmenttitle = "";
          }
          attachmenttitle = attachmenttitle.trim();

          if (!fileToAttachS.equals("")) {
            Vector aV = new Vector(1, 1);
            aV.addElement(fileToAttachS);
            aV.addElement(attachmenttitle);
            attachmentsV.addElement(aV);
            aV = null;
          }

        }
      }
    }
  }

  /**
   * Only the first three characters count as the district in send, Setup and getSite. Setup has
   * already run in the constructor, so calling this afterwards does not change the session or
   * sender.
   */
  public void setSite(String SiteCode) {
    this.SiteCode = SiteCode;
  }

  public void setSubject(String SubjectText) {
    Subject = SubjectText;
  }

  public void setHeaders(Vector Headers) {
    HeaderV = Headers;
  }

  /**
   * Each element must be a Vector of cell values for one table row. The caller's Vector is kept by
   * reference, so changing it before send changes the output.
   */
  public void setData(Vector Data) {
    DataV = Data;
  }

  public void setTitle(String TitleText) {
    Title = TitleText;
  }

  public void setFooter(String FooterText) {
    Footer = FooterText;
  }

  public void setFromEmail(String FromEmail) {  //optional
    this.FromEmail = FromEmail;
  }

  /**
   * Inserted verbatim as a CSS percentage in the header and row styles, for example "90" gives
   * font-size:90%.
   */
  public void setFontSizePercent(String fontSize) {
    this.fontSize = fontSize;
  }

  /**
   * Role cases call GetEmails, which returns a ", "-joined list, or "" when no staff match.
   * Example: EmailList "a@x" becomes "a@x, " and then gets the new entries appended.
   */
  public void addSendTo(int SendEmailType) {
    String OBJs = "";
    String FUNCs = "";

    if (!EmailList.equals("")) {
      if (!EmailList.endsWith(", ")) {
        EmailList = EmailList + ", ";
      }
    }

    switch (SendEmailType) {
      case BELBETEC: //  0 = vendor support
        EmailList = EmailList + "support@vendor.example";
        break;
      case TECHDIR: //  1 = Tech Director
        EmailList = EmailList + TDEmail;
        // An empty SiteCode makes getSite query the database for the district; otherwise the
        // prefix of SiteCode decides. District 396 gets an extra technology contact.
        if (SiteCode.equals("")) {
          if (getSite().equals("396")) {
            EmailList = EmailList + ", techcontact@district.example, ";
          }
        } else {
          if (SiteCode.startsWith("396")) {
            EmailList = EmailList + ", techcontact@district.example,";
          }
        }
        break;
      case HR: //  2 = HR
        OBJs = "'111', '114'";
        FUNCs = "'2830','2831'"; //EmployeeHealth, HR
        // No site filter, so HR staff matching these codes are collected across all sites.
        EmailList = EmailList + GetEmails("obj IN (" + OBJs + ") AND func IN (" + FUNCs + ") ");
        break;
      case ADMIN: //  3 = ADMIN - Assistant Principals
        // The 023 test below is a separate if, so a 396 site also falls into its else branch and
        // runs a third site-filtered query. GetEmails removes duplicates only within one call, not
        // across these calls.
        if (SiteCode.startsWith("396")) {
          EmailList = EmailList + GetEmails("obj = '111' AND func IN ('2410','2420') "
                  + "AND site = ? ", SiteCode);
          EmailList = EmailList + GetEmails("obj = '118' and func in ('2490') AND site = ?", SiteCode);
        }
        if (SiteCode.startsWith("023")) {
          EmailList = EmailList + GetEmails("obj = '111' AND func IN ('2410','2420','2490') "
                  + "AND site = ? ", SiteCode);
        } else {
          if (SiteCode.equals("")) {
            EmailList = EmailList + GetEmails("obj = '111' AND func IN ('2410','2420') ");
          } else {
            EmailList = EmailList + GetEmails("obj = '111' AND func IN ('2410','2420') "
                    + "AND site = ? ", SiteCode);
          }
        }
        break;
      case LUNCH: //  4 = lunch room - Food Svc Mgr, Asst Manager
        EmailList = EmailList + GetEmails("((obj IN ('111') AND func IN ('3111','3112',"
                + "'3121','3122')) OR (obj IN ('114') AND func IN ('3110','3111'))) ");
        break;
      case SPED: //  5 = sped - sped teachers
        OBJs = "'111', '114'";
        FUNCs = "'2123','2212'";
        // Special-education staff are collected for all sites; district 396, found by SiteCode
        // prefix or by getSite, also gets two fixed contacts.
        EmailList = EmailList + GetEmails("obj IN (" + OBJs + ") AND func IN ("
                + FUNCs + ") ");
        if (SiteCode.equals("")) {
          if (getSite().equals("396")) {
            EmailList = EmailList + ",spedcontact1@district.example, spedcontact2@district.example ";
          }
        } else {
          if (SiteCode.startsWith("396")) {
            EmailList = EmailList + ",spedcontact1@district.example, spedcontact2@district.example ";
          }
        }
        break;
      case SUPER: //  6 = superintendent
        EmailList = EmailList + GetEmails("obj = '111' AND func = '2321' ");
        break;
      case BIZMGR: //  7 = businessManager
        EmailList = EmailList + GetEmails("obj = '111' AND func IN ('1360','2511') ");
        break;
      case MEG:
        EmailList = EmailList + "monitor@vendor.example";
        break;
      case DOEGAYLE:
        EmailList = EmailList + "state.contact1@state.example";
        break;
      case DOEBOBBY:
        EmailList = EmailList + "state.contact2@state.example";
        break;
      case DOESAM:
        EmailList = EmailList + "state.contact3@state.example";
        break;
      case DOESTEVE:
        EmailList = EmailList + "state.contact4@state.example";
        break;
      case DOEDAVE:
        EmailList = EmailList + "state.contact5@state.example";
        break;
      case COUNSEL: // 14 = counselor
        if (SiteCode.equals("")) {
          // With no SiteCode the counselor query is not limited to any site.
          EmailList = EmailList + GetEmails("obj = '113' AND func IN ('2122') ");
        } else {
          EmailList = EmailList + GetEmails("obj = '113' AND func IN ('2122') "
                  + "AND site = ? ", SiteCode);
        }
        break;
      case CWA: // 15 = cwa
                EmailList = EmailList + GetEmails("obj = '111' AND func in ('2110','2111') ");
        break;
      case DOEPATRICIA:
        EmailList = EmailList + "state.contact6@state.example";
        break;
        case DOEDEBI:
        EmailList = EmailList + "state.contact7@state.example, state.contact8@state.example, state.contact9@state.example";
        break;
      case NURSE:
        EmailList = EmailList + GetEmails("obj = '118' AND func IN ('2134') ");
        break;
      default:
        break;
    }
  }

  /**
   * The address is appended as given, with no trimming or validation; parsing happens only when
   * the message is sent.
   */
  public void addSendTo(String email) {
    if (!EmailList.equals("")) {
      if (!EmailList.endsWith(", ")) {
        EmailList = EmailList + ", ";
      }
    }
    EmailList = EmailList + email;
  }

  /**
   * Clears only the per-message fields. Attachments, FromEmail, FromName, font size and the
   * session carry over to the next message. Clearing SiteCode makes later getSite calls query the
   * database again.
   */
  public void NewEmail() {
    EmailList = "";
    SiteCode = "";
    Subject = "";
    HeaderV = new Vector(1, 1);
    DataV = new Vector(1, 1);
    Title = "";
    Footer = "";
  }

  /**
   * Credentials come from the district's school-700 sponsor row for the current school year, which
   * rolls over in July. For example, on 2024-03-15 the month 03 is below 07, so spyear is
   * "23"||"24" = "2324"; on 2024-09-01 it is "2425".
   */
  private void Setup() {
    boolean userauth = false;

    this.emailuser = "";
    this.emailpass = "";

    try {
      String dis = getSite();

      // A SiteCode of at least three characters takes precedence over the database lookup in
      // getSite.
      if (SiteCode.length() >= 3) {
        dis = SiteCode.substring(0, 3);
      }

      String sql = "select spsmtpuser,spsmtppass,spsmtpssl,spsmtpport from sponsor where spyear = "
              + "trim(case when to_number(substring(current_date,6,2),'99') < '07' then "
              + "to_char(to_number(substring(current_date,3,2),'99') - 1 ,'09') || "
              + "substring(current_date,3,2) else btrim(substring(current_date,3,2)) || "
              + "btrim(to_char(to_number(substring(current_date,3,2),'99') + 1 ,'09')) end) "
              + "and spdistrict = ? and spschool='700'";
      
      PreparedStatement sponsorPs = con.prepareStatement(sql,
              ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      sponsorPs.setString(1, dis);
      ResultSet sponsorRs = sponsorPs.executeQuery();

      // Only the first row is read. Authentication with database credentials is enabled only when
      // both user and password are non-blank; a failed query is printed and the session is still
      // built below without them.
      if (sponsorRs.first()) {
        this.emailuser = sponsorRs.getString("spsmtpuser");
        this.emailpass = sponsorRs.getString("spsmtppass");
        this.emailssl = sponsorRs.getBoolean("spsmtpssl");
        this.emailport = sponsorRs.getString("spsmtpport");

        if (this.emailport == null) {
          this.emailport = "";
        }
        if (this.emailuser == null) {
          this.emailuser = "";
        }
        if (this.emailpass == null) {
          this.emailpass = "";
        }
        this.emailuser = this.emailuser.trim();
        this.emailpass = this.emailpass.trim();
        this.emailport = this.emailport.trim();

        if (!this.emailuser.equals("")) {
          if (!this.emailpass.equals("")) {
            userauth = true;
            System.out.println("userauth = " + userauth);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if(FromEmail == null){
        FromEmail = "";
    }
    if (FromEmail.equals("")) {
      FromEmail = TDEmail;
    }

    // System properties act as defaults, so explicit puts below override them while other JVM-wide
    // mail settings still apply.
    java.util.Properties props = new java.util.Properties(System.getProperties());

    // These districts use a fixed relay host, which can be overridden by the named system
    // property, and a fixed sender. This replaces both the constructor's server and the fallback
    // sender.
    if (getSite().equals("396") || getSite().equals("012")) {
      SMTPServer = System.getProperty("talvelio.smtp.relay", "mail.relay.example");
      FromEmail = "automonitor@relay.example";
    }
    if (getSite().equals("033")) {
      SMTPServer = System.getProperty("talvelio.smtp.host.033", "203.0.113.10");
      FromEmail = "automonitor@relay.example";
    }

    props.put("mail.smtp.host", SMTPServer);

    // Timeouts are in milliseconds. sendpartial lets delivery go ahead to the valid recipients
    // when some addresses are rejected, which run then reports through SendFailedException.
    props.put("mail.smtp.timeout", "35000");
    props.put("mail.smtp.connectiontimeout", "30000");
    props.put("mail.smtp.sendpartial", "true");

    // For these known hosts the authenticator is chosen by the sender address; any other sender is
    // replaced by the support sender with its own fixed account, and database credentials are not
    // used.
    if (SMTPServer.equals("mail.vendor.example") || SMTPServer.equals("203.0.113.20")
            || SMTPServer.equals("mail.relay.example") || SMTPServer.equals("203.0.113.10")) {
      javax.mail.Authenticator auth = null;

      System.out.println("FromEmail = '" + FromEmail + "'");
      if (FromEmail.equals("districtmonitor@vendor.example")) {
        props.put("mail.smtp.auth", "true");
        auth = new javax.mail.Authenticator() {
          public javax.mail.PasswordAuthentication getPasswordAuthentication() {
            return new javax.mail.PasswordAuthentication("districtmonitor@vendor.example", "<DISTRICT_MONITOR_PASSWORD>");
          }
        };
      } else if (FromEmail.equals("automonitor@relay.example")) {
        props.put("mail.smtp.auth", "true");
        auth = new javax.mail.Authenticator() {
          public javax.mail.PasswordAuthentication getPasswordAuthentication() {
            System.out.println("Authenticating using automonitor");
            return new javax.mail.PasswordAuthentication("automonitor", "<AUTOMONITOR_PASSWORD>");
          }
        };
      } else {
        FromEmail = "support@vendor.example";
        auth = new javax.mail.Authenticator() {
          public javax.mail.PasswordAuthentication getPasswordAuthentication() {
            return new javax.mail.PasswordAuthentication("support@vendor.example", "<SUPPORT_PASSWORD>");
          }
        };
      }
      session = Session.getInstance(props, auth);
    } else {
      // The host name is only logged; if the lookup fails, mail.smtp.localhost is set so the SMTP
      // greeting still has a name to send.
      try {
        System.out.println(java.net.InetAddress.getLocalHost().getHostName());
      } catch (Exception e) {
        e.printStackTrace();
        System.out.println("Error getting host name...setting hostname to www.vendor.example");
        props.put("mail.smtp.localhost", "www.vendor.example");
      }

      if (userauth) {
        javax.mail.Authenticator auth = null;

        if (SMTPServer.equals("relay.example") || SMTPServer.equals("mail.relay.example")) {
          props.put("mail.smtp.localhost", "www.relay.example");
        }

        System.out.println("Using Authentaction user:" + emailuser);
        props.put("mail.smtp.auth", "true");		
		// The port property is set only when the sponsor row gives one; otherwise JavaMail's
		// default applies.
		if(!this.emailport.equals("")){
		  props.put("mail.smtp.port", this.emailport);
		}

        if (this.emailssl) {
		  // A blank port becomes "25" here, after mail.smtp.port has already been decided, so the
		  // default affects only the socket-factory port property.
		  if(this.emailport.equals("")){
			this.emailport = "25";
		  }
		  System.out.println("Using port:" + this.emailport + " emailssl:" + this.emailssl);
          String ssl_factory = "javax.net.ssl.SSLSocketFactory";
          java.security.Security.addProvider(java.security.Security.getProvider("SunJSSE"));
          props.put("mail.transport.protocol", "smtps");
		  props.put("mail.smtp.SocketFactory.port", this.emailport);
          props.put("mail.smtp.SocketFactor.class", ssl_factory);
          props.put("mail.smtp.SocketFactor.fallback", "false");
          props.put("mail.smtp.starttls.enable", "true");
        }

        // The anonymous class reads emailuser and emailpass when the server asks for
        // authentication, so a later Setup call changes the credentials used.
        auth = new javax.mail.Authenticator() {
          public javax.mail.PasswordAuthentication getPasswordAuthentication() {
            return new javax.mail.PasswordAuthentication(emailuser, emailpass);
          }
        };
        session = Session.getInstance(props, auth);
      } else {
        session = Session.getInstance(props, null);
      }
    }
  }

  public void send() {
    // District is the first three characters of SiteCode, or of getSite when SiteCode is blank;
    // for example "396045" becomes "396".
    String district = SiteCode;
    if (district.equals("")) {
      district = getSite();
    }

    if (district.length() > 3) {
      district = district.substring(0, 3);
    }
    
    // addEmails always ends with ",", so "a@x, " plus "b@y," gives "a@x, b@y,", and the check
    // below then appends ", ".
    EmailList = EmailList + addEmails(district, Subject);

    if (!EmailList.equals("")) {
      if (!EmailList.endsWith(", ")) {
        EmailList = EmailList + ", ";
      }
    }

    // This is a substring test, so any address already containing the monitor address counts as
    // present.
    if (EmailList.indexOf("monitor@vendor.example") < 0) {
      EmailList = EmailList + "monitor@vendor.example";
    }
    tInternal se = new tInternal();
    // Header values, cell values, title and footer are inserted into the HTML as-is, so they can
    // carry markup. Rows with an even index (0, 2, ...) get the grey background.
    StringBuffer content = new StringBuffer(Title + "\r\n<br />\r\n<br />\r\n");
    content.append("<center><table>\r\n<thead style=\"font-size:" + fontSize
            + "%\" >\r\n");

    for (int i = 0; i < HeaderV.size(); i++) {
      content.append("<td align='center'><b>" + HeaderV.get(i)
              + "</b></td>\r\n");
    }
    content.append("</thead>\r\n");

    int rows = DataV.size();
    for (int i = 0; i < rows; i++) {
      Vector RowV = (Vector) DataV.get(i);
      int cols = RowV.size();
      if (i % 2 == 0) {
        content.append("<tr bgcolor='#CCCCCC' style=\"font-size:" + fontSize + "%\">\r\n");
      } else {
        content.append("<tr style=\"font-size:" + fontSize + "%\">\r\n");
      }
      for (int j = 0; j < cols; j++) {
        content.append("<td>" + RowV.get(j) + "</td>\r\n");
      }
      content.append("</tr>\r\n");
    }
    content.append("</table></center>\r\n");
    content.append(Footer);

    if (TESTMODE && !FORCE) {
      System.out.println("EMAIL:");
      System.out.println("Email SERVER:" + SMTPServer);
      String nameFrom = disNum + " - JPAMS Exception Monitor";
      if (!FromName.equals("")) {
        nameFrom = FromName;
      }
      System.out.println(" - FROM: " + nameFrom);
      System.out.println(" - SUBJECT > " + Subject);
      System.out.println(" - LIST > " + EmailList);
      System.out.println(" - CONTENT >\n" + content.toString());
	  
	  try{
		java.io.FileWriter fw = new java.io.FileWriter("/tmp/testoutput.html");
		java.io.PrintWriter pw = new java.io.PrintWriter(fw);
		pw.println(content.toString());
		pw.flush();
		fw.flush();
		pw.close();
		fw.close();
	  }catch(Exception e){
		e.printStackTrace();
	  }
	  
    } else {
      // Only the recipient string and HTML are handed to the thread; sender, session and
      // attachments are read from this object when the thread runs.
      if (!EmailList.equals("")) {
        se.Subject = Subject;
        se.ToEmail = EmailList;
        se.HTMLContents = content.toString();
        se.start();
      } else {
        System.out.println("No email address to send to!");
      }
    }

    if (EDGEARTEST) { // also send a copy to vendor support
      se.Subject = Subject;
      se.ToEmail = "support@vendor.example";
      se.HTMLContents = content.toString();
      se.start();
    }
  }

    /**
     * Looks up the "MEG" parameter for the district and subject, passes it through
     * StringUtil.scrub, and always adds a trailing comma, even when the value is empty.
     */
    private String addEmails(String district, String subject) {
        PCLCheckParam cp = new PCLCheckParam(dlink);
        String sendEmailParam = StringUtil.scrub(cp.checkParam(district, "MEG", subject));
        String emails = sendEmailParam +",";
        return emails;
    }

  /**
   * Rebuilds the session for the given host through Setup and sends the same table only to the
   * monitor address. Unlike send, its header row and odd rows carry no font-size style.
   */
  private void resend(String smtpserver) {
    this.SMTPServer = smtpserver;
    Setup();

    tInternal se = new tInternal();
    StringBuffer content = new StringBuffer(Title + "\r\n<br />\r\n<br />\r\n");
    content.append("<center><table>\r\n<thead>\r\n");

    for (int i = 0; i < HeaderV.size(); i++) {
      content.append("<td align='center'><b>" + HeaderV.get(i)
              + "</b></td>\r\n");
    }
    content.append("</thead>\r\n");

    int rows = DataV.size();
    for (int i = 0; i < rows; i++) {
      Vector RowV = (Vector) DataV.get(i);
      int cols = RowV.size();
      if (i % 2 == 0) {
        content.append("<tr bgcolor='#CCCCCC' style=\"font-size:" + fontSize + "%\">\r\n");
      } else {
        content.append("<tr>\r\n");
      }
      for (int j = 0; j < cols; j++) {
        content.append("<td>" + RowV.get(j) + "</td>\r\n");
      }
      content.append("</tr>\r\n");
    }
    content.append("</table></center>\r\n");
    content.append(Footer);

    EmailList = "monitor@vendor.example";

    if (TESTMODE && !FORCE) {
      System.out.println("EMAIL:");
      System.out.println("Email SERVER:" + SMTPServer);
      String nameFrom = disNum + " - JPAMS Exception Monitor";
      if (!FromName.equals("")) {
        nameFrom = FromName;
      }
      System.out.println(" - FROM: " + nameFrom);
      System.out.println(" - SUBJECT > " + Subject);
      System.out.println(" - LIST > " + EmailList);
	  
	  try{
		java.io.FileWriter fw = new java.io.FileWriter("/tmp/testoutput.html");
		java.io.PrintWriter pw = new java.io.PrintWriter(fw);
		pw.println(content.toString());
		pw.flush();
		fw.flush();
		pw.close();
		fw.close();
	  }catch(Exception e){
		e.printStackTrace();
	  }
		
      System.out.println(" - CONTENT >\n" + content.toString());

    } else {
      if (!EmailList.equals("")) {
        se.Subject = Subject;
        se.ToEmail = EmailList;
        se.HTMLContents = content.toString();
        se.start();
      } else {
        System.out.println("No email address to send to!");
      }
    }
  }

  /**
   * The first three characters of SiteCode, or an empty string when SiteCode is shorter, select
   * the district's school-700 sponsor row for the year code from getCurrYear.
   */
  private void Init() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    sdf.format(new Date());

    getCurrYear gy = new getCurrYear(con);

    try {
      String dis = "";
      if (SiteCode.length() >= 3) {
        dis = SiteCode.substring(0, 3);
      }
      String QueryStr = "SELECT spdistrict, spprincemail, spprincfname, spprinclname, spwwwurl "
              + "FROM sponsor WHERE spyear = '" + gy.getDate() + "' AND "
              + "spschool = '700' and spdistrict = '" + dis + "' LIMIT 1";
      System.out.println(QueryStr);
      ResultSet rs = dlink.executeQuery(QueryStr, false);

      if (rs != null) {
        if (rs.first()) {
          // Fills disNum for the sender display name, TDEmail and TDName (first and last name
          // joined by a space), and sets the initial SMTP host from the spwwwurl column. Each
          // value is trimmed, and null becomes "".
          this.disNum = rs.getString("spdistrict");
          if (this.disNum == null) {
            this.disNum = "";
          }
          this.disNum = this.disNum.trim();
          System.out.println("disNum = " + this.disNum);

          String tmp = rs.getString("spprincemail");
          this.TDEmail = tmp != null ? tmp.trim() : "";

          tmp = rs.getString("spprincfname");
          this.TDName = tmp != null ? tmp.trim() : "";

          tmp = rs.getString("spprinclname");
          tmp = tmp != null ? tmp.trim() : "";
          if (!tmp.equals("")) {
            this.TDName = this.TDName + " " + tmp;
          }

          tmp = rs.getString("spwwwurl");
          this.SMTPServer = tmp != null ? tmp.trim() : "";
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * When SiteCode is blank, this queries every district for the current school year and returns
   * the last one the loop reads, or "" if there are no rows or the query fails. Each call runs the
   * query again.
   */
  private String getSite() {
    String str = "";
    if (this.SiteCode.equals("")) {
      String sql = " select distinct spdistrict from sponsor where spyear = "
              + "trim(case when to_number(substring(current_date,6,2),'99') < '07' then "
              + "to_char(to_number(substring(current_date,3,2),'99') - 1 ,'09') || "
              + "substring(current_date,3,2) else btrim(substring(current_date,3,2)) || "
              + "btrim(to_char(to_number(substring(current_date,3,2),'99') + 1 ,'09')) end)";

      try {
        ResultSet disRs = dlink.executeQuery(sql, false);
        while (disRs.next()) {
          str = disRs.getString("spdistrict");
          if (str == null) {
            str = "";
          }
          str = str.trim();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      str = this.SiteCode;
    }
    return str;
  }

  private String GetEmails(String CODES) {
    return GetEmails(CODES, null);
  }

  /**
   * Finds staff who have not left and whose position rows match CODES for the school year. The
   * year is "20" plus the first two characters of the year code, for example "2324" gives "2023".
   * The email is taken from the first of three slots whose type is '02'.
   */
  private String GetEmails(String CODES, String site) {
    java.util.Vector EmailList = new java.util.Vector(1, 1);
    if (!CODES.equals("")) {
      getCurrYear gy = new getCurrYear(con);

      String Name = "";
      String EmLName = "";
      String YEAR = gy.getDate();

      String QueryStr = "SELECT DISTINCT pefirstname, pelastname, "
              + "(CASE WHEN peemailtype1 = '02' THEN peemail1 "
              + "WHEN peemailtype2 = '02' THEN peemail2 "
              + "WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END) AS peemail "
              + "FROM personalinfo WHERE (peleavedate IS NULL OR peleavedate >= current_date) "
              + "AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE " + CODES
              + " AND schoolyr = '20" + YEAR.substring(0, 2) + "' "
              + "AND (begindate IS NULL OR begindate <= current_date) "
              + "AND (enddate IS NULL OR enddate >= current_date) "
              + ") ";

      try {
        ResultSet rs;
        // With a site, the query is prepared and the site is bound to the single placeholder
        // inside CODES; without one, CODES must contain no placeholder.
        if (site == null) {
          rs = dlink.executeQuery(QueryStr, false);
        } else {
          PreparedStatement ps = con.prepareStatement(QueryStr,
                  ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          ps.setString(1, site);
          rs = ps.executeQuery();
        }
        if (rs.first()) {
          do {
            String tmp = rs.getString("peemail");
            tmp = tmp != null ? tmp.trim() : "";
            if (!tmp.equals("")) {
              // Removes duplicate addresses within this one query's result only.
              if (!EmailList.contains(tmp)) {
                EmailList.add(tmp);
              }
            } else {
              if (TESTMODE) { //report employees missing an email address
                Name = rs.getString("pefirstname");
                Name = Name != null ? Name.trim() : "";
                EmLName = rs.getString("pelastname");
                EmLName = EmLName != null ? EmLName.trim() : "";
                Name = Name + " " + EmLName;
                System.out.println("ERROR - Missing Email Address for " + Name);
              }
            }
          } while (rs.next());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Vector.toString gives "[a, b]", and stripping the brackets gives "a, b"; an empty result, or
    // an empty CODES, gives "[]" and so "".
    String OUTPUT = EmailList.toString();
    return OUTPUT.substring(1, OUTPUT.length() - 1);
  }

  /**
   * Sends the message on a background thread.
   */
  private class tInternal extends Thread {

    public String ToEmail = "";
    public String Subject = "";
    public String HTMLContents = "";
    public String TXTContents = "";

    @Override
    public void run() {
      // Send the message out.

      if (FromEmail.equals("")) {
        FromEmail = TDEmail;
      }
      try {
        Message msg = new MimeMessage(session);
        // Display-name precedence: FromName if set, otherwise the state label when STATERUN is on,
        // otherwise the district number with the monitor label.
        String nameFrom = disNum + " - JPAMS Exception Monitor";
        if (STATERUN) {
          nameFrom = "State - JPAMS Exception Monitor";
        }
        if (!FromName.equals("")) {
          nameFrom = FromName;
        }
        msg.setFrom(new InternetAddress(FromEmail, nameFrom));
        System.out.println("Email Message From: " + nameFrom);
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));
        msg.setSubject(Subject);

        String HTMLHeader = "<html><head><title>Message</title></head><body>\r\n"
                + "<small><i>This Email was generated by the JPams Communications System by ExampleVendor.  "
                + "This message is for informational purposes only, no need to reply to this email.</i></small>\r\n<br />\r\n<br />\r\n";
        String HTMLTrailer = "</body></html>";

        // The first body part is the HTML report wrapped in a fixed notice header and a closing
        // trailer; attachments follow as further parts of the multipart.
        BodyPart msgBodyPart = new MimeBodyPart();
        msgBodyPart.setContent(HTMLHeader + HTMLContents + HTMLTrailer, "text/html");

        javax.mail.Multipart multipart = new javax.mail.internet.MimeMultipart();
        multipart.addBodyPart(msgBodyPart);

        if (attachment) {
          if (attachmentsV != null && attachmentsV.size() >= 1) {
            for (int aI = 0; aI < attachmentsV.size(); aI++) {
              msgBodyPart = new MimeBodyPart();

              Vector tV = (Vector) attachmentsV.elementAt(aI);
              String fileToAttachS = tV.elementAt(0).toString();
              String attachmenttitle = tV.elementAt(1).toString();

              javax.activation.DataSource source = new javax.activation.FileDataSource(fileToAttachS);
              msgBodyPart.setDataHandler(new DataHandler(source));
              msgBodyPart.setFileName(attachmenttitle);
              multipart.addBodyPart(msgBodyPart);
            }
          } else {
            msgBodyPart = new MimeBodyPart();
            javax.activation.DataSource source = new javax.activation.FileDataSource(fileattachment);
            msgBodyPart.setDataHandler(new DataHandler(source));
            msgBodyPart.setFileName(attachmenttitle);
            multipart.addBodyPart(msgBodyPart);
          }
        }

        msg.setContent(multipart);
        msg.setHeader("X-Mailer", "JPamsMCEmail");
        msg.setSentDate(new Date());
        Transport.send(msg);

        System.out.println("Message sent OK, to: " + ToEmail);
      } catch (javax.mail.SendFailedException sfe) {
        System.out.println("sfe: " + sfe);

        Address[] good = sfe.getValidSentAddresses();
        sfe.getInvalidAddresses();
        try {
          if (good != null && good.length > 0) {
            System.out.println("Partial Message sent OK.");
          } else {
            System.out.println("Message send FAILED!");
          }
          System.out.println("sfe: " + sfe);
        } catch (Exception sfee) {
          sfee.printStackTrace();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("ex: " + ex);
        try {
          System.out.println("Message send FAILED!");
        } catch (Exception sfee) {
          sfee.printStackTrace();
        }
      }
    }
  }

}
