/*
 * Sends HTML mail through an SMTP host and sender address looked up from sponsor rows, and stores
 * text messages through cmMessenger. The database constructors fill in the district, the sender
 * address and the SMTP host. They fall back from a school's row to the district's '700' row, and
 * then to a broader host-only query. send reads the SMTP user, password, SSL flag and port for the
 * district's '700' row in the current school year. It then builds a fresh mail session for that
 * call and retries without authentication when the server offers none. PostMessage and
 * getCoreMessage combine request parameters with template text from the coremessage table.
 * getCoreMessage and send query through dlink, so a constructor, PostMessage or setPrincName must
 * have set it first; otherwise their query fails inside their catch.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.ConnectException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class sendMessageLogic {
    /**
     * Sender address used as From by send and sendFail. It comes from spprincemail, and send may
     * overwrite it for the hosted servers, which carries over to later calls on the same object.
     */
    private String TDEmail = "";
    /**
     * SMTP host taken from spwwwurl; send throws ConnectException when it is null or empty.
     */
    private String SMTPServer = "";
    private String princName = "";
    private String schoolName = "";
    /**
     * District used by send's credential query; set by the database constructors and by
     * PostMessage.
     */
    private String spDistrict = "";
    /**
     * These are fields rather than locals because the anonymous Authenticator in send reads them,
     * and a reassigned local could not be captured. send resets them to empty on every call.
     */
    String emailuser = "";
    String emailpass = "";
    String emailport = "";
    /**
     * Unlike the three strings above, this is not reset at the start of send, so when no sponsor
     * row is found it keeps whatever the last row gave.
     */
    boolean emailssl = false;
    /**
     * Wraps the JDBC connection; each database constructor, PostMessage and setPrincName replace
     * it with a new link over the connection they are given.
     */
    PCLDataLink dlink = null;

    /**
     * Looks up the district's row for school '700' in the given year, then widens the search for
     * the host only if it is still empty. Any exception is printed and leaves the fields at "",
     * which later surfaces as a ConnectException from send.
     */
    public sendMessageLogic(Connection con, String year, String district, boolean centralOffice, boolean defaultSMTPcentralOffice) {

        this.spDistrict = district;

        System.out.println("Going into the sendMessageLogic");
        try {
            dlink = new PCLDataLink(con);

            // LIMIT 1 together with rs.first() means only the first matching row is ever read.
            String QueryStr = "SELECT spprincemail, spwwwurl FROM sponsor WHERE spyear = '" + sqlLiteral(year) +
                    "' AND spdistrict = '" + sqlLiteral(this.spDistrict) + "' " +
                    "AND spschool = '700' LIMIT 1";
            System.out.println("QueryStr = " + QueryStr);
            ResultSet rs = dlink.executeQuery(QueryStr, centralOffice);

            if(rs != null && rs.first()){
                String tmp = rs.getString("spprincemail");
                // A null column becomes "" and other values are trimmed, so the later equals("")
                // checks never meet null.
                this.TDEmail = (tmp != null)? tmp.trim() : "";

                tmp = rs.getString("spwwwurl");
                this.SMTPServer = (tmp != null)? tmp.trim() : "";
            }

            // Only spwwwurl is read here, so the sender address keeps what the first query gave.
            // This lookup uses the defaultSMTPcentralOffice flag rather than centralOffice.
            if(SMTPServer.equals("")) {
                QueryStr = "SELECT spwwwurl FROM sponsor " +
                        "WHERE spyear='"+sqlLiteral(year)+"' " +
                        "AND spdistrict = '"+sqlLiteral(this.spDistrict)+"' " +
                        "AND spschool IN ('700', '000', '', null) " +
                        "LIMIT 1";
                rs = dlink.executeQuery(QueryStr,defaultSMTPcentralOffice);
                if(rs != null && rs.first()){
                    String tmp = rs.getString("spwwwurl");
                    this.SMTPServer = (tmp != null)? tmp.trim() : "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the district constructor, but tries the given school's row first. Example: school '105'
     * has a row with an empty spprincemail and host "smtp.x". The '700' row then replaces both
     * fields, even if its host is empty, and an empty host falls through to the broader query
     * further down.
     */
    public sendMessageLogic(Connection con, String year, String district, String sch, boolean centralOffice, boolean defaultSMTPcentralOffice) {

        this.spDistrict = district;
        System.out.println("Going into the sendMessageLogic with sch");
        try {
            dlink = new PCLDataLink(con);

            String QueryStr = "SELECT spprincemail, spwwwurl FROM sponsor WHERE spyear = '" + sqlLiteral(year) +
                    "' AND spdistrict = '" + sqlLiteral(this.spDistrict) + "' " +
                    "AND spschool = '" + sqlLiteral(sch) + "' LIMIT 1";
            ResultSet rs = dlink.executeQuery(QueryStr,centralOffice);

            if(rs != null && rs.first()){
                String tmp = rs.getString("spprincemail");
                this.TDEmail = (tmp != null)? tmp.trim() : "";

                tmp = rs.getString("spwwwurl");
                this.SMTPServer = (tmp != null)? tmp.trim() : "";

                // The '700' row is consulted only when the school row has no principal email, and
                // it overwrites the school's host as well.
                if(TDEmail.equals("")) {
                    QueryStr = "SELECT spprincemail, spwwwurl FROM sponsor WHERE spyear = '" + sqlLiteral(year) +
                            "' AND spdistrict = '" + sqlLiteral(this.spDistrict) + "' " +
                            "AND spschool = '700' LIMIT 1";
                    System.out.println("QueryStr = " + QueryStr);
                    rs = dlink.executeQuery(QueryStr,centralOffice);

                    if(rs != null && rs.first()){
                        tmp = rs.getString("spprincemail");
                        this.TDEmail = (tmp != null)? tmp.trim() : "";

                        tmp = rs.getString("spwwwurl");
                        this.SMTPServer = (tmp != null)? tmp.trim() : "";
                    }

                }
            }
            else {
                // No row for the school at all, so both fields come from the district's '700' row.
                QueryStr = "SELECT spprincemail, spwwwurl FROM sponsor WHERE spyear = '" + sqlLiteral(year) +
                        "' AND spdistrict = '" + sqlLiteral(this.spDistrict) + "' " +
                        "AND spschool = '700' LIMIT 1";
                System.out.println("QueryStr = " + QueryStr);
                rs = dlink.executeQuery(QueryStr,centralOffice);

                if(rs != null && rs.first()){
                    String tmp = rs.getString("spprincemail");
                    this.TDEmail = (tmp != null)? tmp.trim() : "";

                    tmp = rs.getString("spwwwurl");
                    this.SMTPServer = (tmp != null)? tmp.trim() : "";
                }
            }


            // Runs after either path above whenever the host is still empty, with the same
            // broadened school list as the district constructor.
            if(SMTPServer.equals("")) {
                QueryStr = "SELECT spwwwurl FROM sponsor " +
                        "WHERE spyear='"+sqlLiteral(year)+"' " +
                        "AND spdistrict = '"+sqlLiteral(this.spDistrict)+"' " +
                        "AND spschool IN ('700', '000', '', null) " +
                        "LIMIT 1";
                rs = dlink.executeQuery(QueryStr,defaultSMTPcentralOffice);
                if(rs != null && rs.first()){
                    String tmp = rs.getString("spwwwurl");
                    this.SMTPServer = (tmp != null)? tmp.trim() : "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a sender with fixed defaults and no database lookup. The host can be overridden by
     * the talvelio.smtp.host system property. spDistrict stays "" and dlink stays null until
     * another method sets it.
     */
    public sendMessageLogic() {
        TDEmail = "support@vendor-a.example";
        SMTPServer = System.getProperty("talvelio.smtp.host", "mail.vendor-a.example");
    }

    /**
     * Builds the message text from the parameters and hands it to cmMessenger.setMessage.
     * Exceptions inside are printed rather than rethrown, so callers see no failure despite the
     * throws clause.
     */
    public void PostMessage(Connection con, HashMap param, boolean addCmmessage, boolean centralOffice) throws Exception {

        dlink = new PCLDataLink(con);

        try {
            String year =       (String)getParamValue(param,"year","");
            String district =   (String)getParamValue(param,"district","");
            String school =     (String)getParamValue(param,"school","");
            String sidno =      (String)getParamValue(param,"sidno","");
            String arena =      (String)getParamValue(param,"arena","");
            String code =       (String)getParamValue(param,"code","");
            String username =   (String)getParamValue(param,"username","");
            String message =    (String)getParamValue(param,"message","");
            // Trimming happens before the core message is appended; getCoreMessage returns its own
            // text already trimmed.
            message = message.trim();
            cmMessage cm =      (cmMessage)getParamValue(param,"cmMessage", null);
            // Setting the district here means a later send on this object uses the district of
            // this message.
            this.spDistrict =   district;
            // These two are read with param.get directly rather than getParamValue, so a missing
            // key passes null to StringUtil.scrub.
            String table =      StringUtil.scrub((String)param.get("table"));
            String tablerecnum =StringUtil.scrub((String)param.get("tablerecnum"));

            // The core-message append is checked before the empty check below. cmMessage's XML is
            // therefore used only when both the caller's text and the core message are empty.
            // Example: message " " with no matching coremessage row gives "", so the XML is used.
            if(addCmmessage) {
                message += getCoreMessage(con, param, null);
            }

            if(message.isEmpty() && cm != null) {
                message = cm.getXML();
            }

            // cmMessenger receives the connection through the link built at the top of this
            // method.
            cmMessenger csm = new cmMessenger(this.dlink.getConnection());
            csm.setMessage(district, school, year, sidno, arena, code, message, true, username, table, tablerecnum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the template text for the parameters' arena and code, or "" when no row matches or
     * the query fails. The secAdd argument is not read.
     */
    public String getCoreMessage(Connection con, HashMap param, secAdd sa) {
        try {
            String district = (String)getParamValue(param,"district","");
            String school = (String)getParamValue(param,"school","");
            String arena = (String)getParamValue(param,"arena","");
            String code = (String)getParamValue(param,"code","");

            // Rows match the exact district or school, or a null or empty one. Arena and code must
            // match exactly. DESC puts a specific value ahead of '' and NULLS LAST puts null rows
            // at the end. Example: rows (D1,S5), ('',S5) and (D1,'') order as (D1,S5), (D1,''),
            // ('',S5), so the most specific row's text is returned.
            String query = "SELECT cmmessage FROM coremessage " +
                    "WHERE (cmdistrict = '" + sqlLiteral(district) + "' OR cmdistrict IS NULL OR cmdistrict = '') " +
                    "AND (cmschool = '" + sqlLiteral(school) + "' OR cmschool IS NULL OR cmschool = '') " +
                    "AND cmarena = '" + sqlLiteral(arena) + "' AND cmcode = '" + sqlLiteral(code) + "' ORDER BY cmdistrict DESC NULLS LAST, cmschool DESC NULLS LAST";
            ResultSet tmpRS = dlink.executeQuery(query, false);
            if(tmpRS.first()) {
                String tmp = tmpRS.getString("cmmessage");
                tmp = (tmp != null)? tmp.trim() : "";
                return tmp;
            } else {
                return "";
            }

        } catch (Exception ei) {
            // Errors, including a null result set, are printed and fall through to the
            // empty-string return.
            System.out.println(ei.toString());
        }

        return "";
    }

    /**
     * Mails Contents as HTML to ToEmail through SMTPServer. Credentials come from the district's
     * '700' sponsor row unless the host is one of the hosted servers. Failures of both the first
     * attempt and the retry propagate to the caller.
     */
    public void send(String Subject, String Contents, String ToEmail, boolean addTimeoutParam) throws Exception {
        // Becomes true only when both user and password are non-empty after trimming; a missing
        // row or a query error leaves it false.
        boolean userauth = false;
        emailuser = "";
        emailpass = "";
        try {
            // spyear is the current school year, e.g. "2425", rolling over in July
            String sql = "select spsmtpuser,spsmtppass,spsmtpssl,spsmtpport from sponsor where spyear= trim(case when date_part('Month',current_date) < 7 then  to_number(to_char(current_date,'YY'),'99') - 1 || to_char(current_date,'YY') else to_char(current_date,'YY') || to_number(to_char(current_date,'YY'),'99') + 1 end) and spdistrict = '" + sqlLiteral(this.spDistrict) + "' and spschool='700'";
            ResultSet sponsorRs = dlink.executeQuery(sql , false);
            if(sponsorRs.first()) {
                emailuser = sponsorRs.getString("spsmtpuser");
                emailpass = sponsorRs.getString("spsmtppass");
                emailssl = sponsorRs.getBoolean("spsmtpssl");
                emailport = sponsorRs.getString("spsmtpport");
                if(emailport == null) { emailport = ""; }
                if(emailuser == null) { emailuser = ""; }
                if(emailpass == null) { emailpass = ""; }

                emailuser = emailuser.trim();
                emailpass = emailpass.trim();
                emailport = emailport.trim();

                if(emailuser.equals("") || emailpass.equals("")) {

                } else {
                    userauth = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The host is checked after the credential query, so a missing host still throws even when
        // credentials were found.
        if(this.SMTPServer == null || this.SMTPServer.equals("")) {
            throw new ConnectException("No smtp server defined in sponsor records");
        }

        // These start as a copy of the system properties, so keys put here apply only to this
        // send.
        Properties props = (Properties) System.getProperties().clone();
        props.put("mail.smtp.host", this.SMTPServer);
        // With sendpartial, JavaMail still delivers to the accepted recipients when some addresses
        // are rejected.
        props.put("mail.smtp.sendpartial", "true");

        if(addTimeoutParam) {
            // Values are milliseconds: a 10 s read timeout and a 5 s connect timeout. Without them
            // JavaMail waits indefinitely.
            props.put("mail.smtp.timeout", "10000");
            props.put("mail.smtp.connectiontimeout", "5000");
        }

        Session session;

        // The hosted mail servers use fixed accounts chosen by the sender address
        if (this.SMTPServer.equals("mail.vendor-a.example") || this.SMTPServer.equals("vendor-a.example") || this.SMTPServer.equals("203.0.113.10") || this.SMTPServer.equals("mail.vendor-b.example") || this.SMTPServer.equals("203.0.113.20")) {
            // Get session
            Authenticator auth;

            // The login is picked by the current sender address. Failing that, one host forces its
            // own account, and every other hosted host uses the default support account. The
            // sender address is rewritten to match the login in the last two cases.
            if(this.TDEmail.equals("account1@vendor-a.example")) {
                props.put("mail.smtp.auth", "true");
                auth = new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("account1@vendor-a.example", "PASSWORD_PLACEHOLDER_1");
                    }
                };
            } else
            if(this.TDEmail.equals("account2@vendor-b.example")) {
                props.put("mail.smtp.auth", "true");
                auth = new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("account2", "PASSWORD_PLACEHOLDER_2");
                    }
                };
            } else
            if(this.SMTPServer.equals("mail.vendor-b.example")) {
                this.TDEmail = "account2@vendor-b.example";
                props.put("mail.smtp.auth", "true");
                auth = new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("account2", "PASSWORD_PLACEHOLDER_2");
                    }
                };
            } else {
                this.TDEmail = "support@vendor-a.example";
                props.put("mail.smtp.auth", "true");
                auth = new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("support@vendor-a.example", "PASSWORD_PLACEHOLDER_3");
                    }
                };
            }
            session = Session.getInstance(props, auth);
        } else {
            // This branch uses the sponsor credentials when both were present; otherwise it sends
            // without authentication.
            if (userauth) {
                if(this.SMTPServer.equals("vendor-b.example") || this.SMTPServer.equals("mail.vendor-b.example")) {
                    // mail.smtp.localhost sets the name this client announces in HELO/EHLO.
                    props.put("mail.smtp.localhost", "www.vendor-b.example");
                }
                System.out.println("Using Authentaction user:" + emailuser);
                props.put("mail.smtp.auth", "true");

                // With no port set, JavaMail uses its default SMTP port 25.
                if (!emailport.equals("")) {
                    props.put("mail.smtp.port", emailport);
                }

                // An empty port becomes "25" only for the socket-factory property; mail.smtp.port
                // stays unset in that case. Example: port "587" enables STARTTLS only, while "465"
                // also sets ssl.enable so the connection starts in SSL.
                if (emailssl) {
                    if(emailport.equals("")) {
                        emailport = "25";
                    }
                    System.out.println("Using port:" + emailport + " emailssl:" + emailssl);

                    props.put("mail.transport.protocol", "smtps");
                    props.put("mail.smtp.SocketFactory.port", emailport);
                    props.put("mail.smtp.SocketFactor.class", "javax.net.ssl.SSLSocketFactory");
                    props.put("mail.smtp.SocketFactor.fallback", "false");
                    props.put("mail.smtp.starttls.enable", "true");
                    if (emailport.equals("465")) {
                        props.put("mail.smtp.ssl.enable", "true");
                    }
                }

                // The Authenticator reads the fields when the server asks, so it uses the values
                // loaded earlier in this call.
                Authenticator auth = new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(emailuser, emailpass);
                    }
                };

                session = Session.getInstance(props, auth);

            } else {
                // Without authentication the client announces itself as 127.0.0.1.
                props.put("mail.smtp.localhost", "127.0.0.1");
                // A new session is built from these properties on every call.
                session = Session.getInstance(props, null);
            }
        }

        try {
            Message msg = new MimeMessage(session);
            // The From address is read after the branches above, so it reflects any rewrite of the
            // sender address made for the hosted servers.
            msg.setFrom(new InternetAddress(getFromEmail(), "JPams Management System"));
            // Non-strict parsing accepts a comma-separated list of recipients in ToEmail.
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));
            msg.setSubject(Subject);
            msg.setContent(Contents, "text/html");
            msg.setHeader("X-Mailer", "JPamsMCEmail");
            msg.setSentDate(new Date());
            Transport.send(msg);
            System.out.println("Message sent OK.");
        } catch (Exception e) {
            // When the server reports no authentication mechanisms, auth is turned off in the
            // session's properties. A new session without an Authenticator then resends the same
            // message. Any other error, or a failed retry, is thrown to the caller.
            if (e.getMessage().toUpperCase().contains("No authentication mechanisms".toUpperCase())) {
                session.getProperties().put("mail.smtp.auth", "false");
                session = Session.getInstance(session.getProperties(), null);
                try {
                    Message msg = new MimeMessage(session);
                    msg.setFrom(new InternetAddress(getFromEmail(), "JPams Management System"));
                    msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));
                    msg.setSubject(Subject);
                    msg.setContent(Contents, "text/html");
                    msg.setHeader("X-Mailer", "JPamsMCEmail");
                    msg.setSentDate(new Date());
                    Transport.send(msg);
                    System.out.println("Message sent OK.");
                } catch (Exception ex) {
                    throw ex;
                }
            } else {
                throw e;
            }
        }
    }



    /**
     * Sends through getSMTPServer() with auth always on, using the default support account
     * whatever the sponsor rows hold; it makes no database query. Every exception, including those
     * from the retry, is printed and never reaches the caller.
     */
    public void sendFail(String Subject, String Contents, String ToEmail, boolean addTimeoutParam) throws Exception {
        try {

            Properties props = (Properties) System.getProperties().clone();
            props.put("mail.smtp.host", getSMTPServer());
            props.put("mail.smtp.auth", "true");
            if(addTimeoutParam) {
                props.put("mail.smtp.timeout", "10000");
                props.put("mail.smtp.connectiontimeout", "5000");
            }

            // Get session
            Authenticator auth = new Authenticator() {
                public PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication("support@vendor-a.example", "PASSWORD_PLACEHOLDER_3");
                }
            };
            Session session = Session.getInstance(props, auth);

            try {
                Message msg = new MimeMessage(session);
                msg.setFrom(new InternetAddress(getFromEmail(), "JPams Management System"));
                msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));
                msg.setSubject(Subject);
                msg.setContent(Contents, "text/html");
                msg.setHeader("X-Mailer", "JPamsMCEmail");
                msg.setSentDate(new Date());
                Transport.send(msg);

                System.out.println("Message sent OK.");
            }catch (Exception e) {
                // Uses the same no-authentication retry as send, but its failure is only printed.
                if (e.getMessage().toUpperCase().contains("No authentication mechanisms".toUpperCase())) {
                    session.getProperties().put("mail.smtp.auth", "false");
                    session = Session.getInstance(session.getProperties(), null);
                    try {
                        Message msg = new MimeMessage(session);
                        msg.setFrom(new InternetAddress(getFromEmail(), "JPams Management System"));
                        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));
                        msg.setSubject(Subject);
                        msg.setContent(Contents, "text/html");
                        msg.setHeader("X-Mailer", "JPamsMCEmail");
                        msg.setSentDate(new Date());
                        Transport.send(msg);
                        System.out.println("Message sent OK.");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Loads the school name and the principal's first and last name from the given sponsor row
     * into this object. It replaces dlink with a link over con.
     */
    public void setPrincName(Connection con, String year, String district, String school) {
        dlink = new PCLDataLink(con);

        String sql = "select spname,spprinclname,spprincfname from sponsor where spyear ='" + sqlLiteral(year) + "'" +
                " and spdistrict ='" + sqlLiteral(district) + "'" +
                " and spschool ='" + sqlLiteral(school) + "'" +
                " limit 1";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            if (rs.first()) {
                // String.valueOf turns a null column into the text "null", hence the check; a
                // stored value of exactly "null" also becomes "". Example: first name "ANNA" with
                // a null last name gives "ANNA " before toCamelCase.
                String lname = String.valueOf(rs.getString("spprinclname")).trim();
                if (lname.equals("null")) {
                    lname = "";
                }
                String fname = String.valueOf(rs.getString("spprincfname")).trim();
                if (fname.equals("null")) {
                    fname = "";
                }
                String princName = com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(fname + " " + lname);
                this.setPrincName(princName);
                String sch = String.valueOf(rs.getString("spname")).trim();
                if (sch.equals("null")) {
                    sch = "";
                }
                this.setSchoolName(sch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored name is kept as set and converted by toCamelCase on every read.
     */
    public String getSchoolName() {
        return com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(schoolName);
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * setPrincName(Connection, ...) already passes the name through toCamelCase before storing it,
     * and it is converted again here.
     */
    public String getPrincName() {
        return com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(princName);
    }

    public void setPrincName(String princName) {
        this.princName = princName;
    }

    public String getSMTPServer() {
        return SMTPServer;
    }

    public void setSMTPServer(String SMTPServer) {
        this.SMTPServer = SMTPServer;

    }

    public String getFromEmail() {
        return TDEmail;
    }

    public void setFromEmail(String email) {
        TDEmail = email;
    }

    /**
     * Doubles each single quote so the value stays inside the quoted SQL literal, e.g. O'Neil
     * becomes O''Neil. A null input returns null, which string concatenation writes as the text
     * null.
     */
    private static String sqlLiteral(String value) {
        return (value == null) ? null : value.replace("'", "''");
    }

    /**
     * Returns the default for a missing key, a null value or any exception, such as a null map.
     * Callers cast the result, so a value of another type throws ClassCastException there, which
     * PostMessage catches.
     */
    private Object getParamValue(HashMap param, String key, Object defaultValue) {
        try {
            if(!param.containsKey(key)) {
                return defaultValue;
            }
            Object retObj = param.get(key);
            if(retObj == null) { return defaultValue; }
            return retObj;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
