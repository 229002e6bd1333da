/*
 * Serves the staff login administration screens by reading and writing rows of the ADMINPASS
 * table, where each row grants one login a profile, category, program or action, and rows with a
 * blank staff name act as templates that are copied onto staff. getData is the single entry point:
 * it routes on the "mode" parameter, and every write mode first requires "permissions" to equal
 * "RW", then rebuilds the roster or template view and appends a "messagePD" row carrying any error
 * text. Results are PamsData whose rows pair a label string with a nested table or value. Methods
 * pass state through the shared param HashMap, which several of them overwrite (for example
 * "mode", "school", "staffid"), so callers should not reuse it expecting its original contents.
 */
package TalveLio.system;

import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.FindOne;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscNumUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.adminpassRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import resource.ResourceManager;

/**
 * Every member is static and the class keeps no fields; each call receives the Connection, the
 * param map and the caller's secAdd, from which the user name, district, school, year and session
 * id are read.
 */
public class sySystemAdminLogic
{
  /**
   * Because this returns true, every guarded log call below runs, including the full SQL text
   * logged by getTemplate, getAudit and the profile-wide updates, and the System.out prints in the
   * manReader lookups.
   */
  private static boolean DEBUG () {
    return true;    // set to true for in depth error reporting.
  }

  /**
   * Routes on param "mode", which defaults to "roster"; any mode not listed also falls through to
   * getRoster. Read-only modes return their builder's result directly. The write modes share one
   * shape: run the write only when "permissions" is "RW", otherwise use the message code m000110;
   * reset "mode"; rebuild the roster or the template view; then append a row ["messagePD",
   * messagePD] whose only data row, if any, is the message. An empty message therefore yields a
   * messagePD with no rows rather than no messagePD at all.
   */
  public static PamsData getData(Connection con, HashMap param, secAdd sa)
  {
    String mode = formatData(param.get("mode"), "roster");
    String catS = formatData(param.get("cat"), "NOT SET");
    String progS = formatData(param.get("prog"), "NOT SET");

    if (mode.equals("roster")) return getRoster(con, param, sa);
    else if (mode.equals("templatePD")) return getTemplate(con, param, sa);
    else if (mode.equals("auditPD")) return getAudit(con, param, sa);
    else if (mode.equals("switchboardPD")) return getSwitchboardTable(con, param, sa);
    else if (mode.equals("templateexist")) return getCheckTemplate(con, param, sa);
    else if (mode.equals("contractexist")) return getCheckContract(con, param, sa);
    else if (mode.equals("loadtemplate"))
    {
      // A missing "permissions" key becomes "NA" through formatData, so a caller that omits it is
      // always refused and gets m000110 back.
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      // loadTemplate replaces the staff member's rows of the original profile with copies of the
      // chosen profile's template rows.
      if (perms.equals("RW")) message = loadTemplate(con, param, sa);
      else message = "m000110";

      // The shared map is left saying "roster", matching the view that is returned, so anything
      // reading param after this call sees the view mode instead of "loadtemplate".
      param.put("mode", "roster");
      PamsData pd = getRoster(con, param, sa);

      Vector data = new Vector();
      // The log line and the message row are written only for a non-empty message; the empty case
      // skips both and still attaches an empty messagePD below.
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        // This label row is appended after the view's own rows, so for the roster the result holds
        // "mainPD", "categoriesV" and then "messagePD" in that order.
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("deletegroup") || mode.equals("deletegroupall"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = deleteProfileGroup(con, param, sa);
      else message = "m000110";

      param.put("mode", "roster");
      PamsData pd = getRoster(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("genpasswords") || mode.equals("genpasswordsall"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = genPasswordOnly(con, param, sa);
      else message = "m000110";

      param.put("mode", "roster");
      PamsData pd = getRoster(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("checkuserid")) return checkUserExist(con, param, sa);
    else if (mode.equals("checkstaffid")) return checkStaffIdExist(con, param, sa);
    else if (mode.equals("randomPass")) return getRandomPass(con, param, sa);
    else if (mode.equals("programsPD")) return getPrograms(con, param, sa);
    else if (mode.equals("actionsPD")) return getActions(con, param, sa);
    else if (mode.equals("newLogPass")) return getNewLogPass(con, param, sa);
    else if (mode.equals("commit"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      // commit applies each edited record of "adminpassRecordPD" as an insert, update or delete
      // and concatenates any error texts.
      if (perms.equals("RW")) message = commit(con, param, sa);
      else message = "m000110";

      param.put("mode", "roster");
      PamsData pd = getRoster(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("commitTemplate"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = commit(con, param, sa);
      else message = "m000110";

      param.put("mode", "templatePD");
      PamsData pd = getTemplate(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("SchoolAddress")) return GatherSchoolAddress(con, param, sa);
    else if (mode.equals("autogenerate"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      // Any exception inside autoGenerate replaces the message with its text, so a failure partway
      // leaves the earlier staff members already loaded.
      if (perms.equals("RW")) message = autoGenerate(con, param, sa);
      else message = "m000110";

      param.put("mode", "roster");
      PamsData pd = getRoster(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("updatecategoryall"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = updateCategoriesForProfile(con, param, sa);
      else message = "m000110";

      param.put("mode", "templatePD");
      PamsData pd = getTemplate(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("updateprogramall"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = updateProgramsForProfile(con, param, sa);
      else message = "m000110";

      param.put("mode", "templatePD");
      PamsData pd = getTemplate(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("updateactionall"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = updateProgramActionsForProfile(con, param, sa);
      else message = "m000110";

      param.put("mode", "templatePD");
      PamsData pd = getTemplate(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("updatelogintimesall"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = updateLoginTimesForProfile(con, param, sa);
      else message = "m000110";

      param.put("mode", "templatePD");
      PamsData pd = getTemplate(con, param, sa);

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("deleteprofilerecord") || mode.equals("deleteprofilerecordall"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      PamsData messagePD = new PamsData();
      String message = "";
      if (perms.equals("RW")) message = deleteProfileRecords(con, param, sa);
      else message = "m000110";

      PamsData pd = new PamsData();
      if (mode.equals("deleteprofilerecord"))
      {
        param.put("mode", "roster");
        pd = getRoster(con, param, sa);
      }
      else
      {
        param.put("mode", "templatePD");
        pd = getTemplate(con, param, sa);
      }

      Vector data = new Vector();
      if (!message.isEmpty())
      {
        miscLogFile.log(sa.getUserName(), getTitle(), "getData(): " + message);
        try {
          data = new Vector();
          data.addElement(message);
          messagePD.addRow(data);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
      try {
        data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("getinactivetimeout"))
    {
      PamsData pd = new PamsData();
      Vector data = new Vector();
      try {
        data = new Vector();
        data.addElement("inactivetimeout");
        data.addElement(getInactiveTimeout(con, param, sa));
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("setinactivetimeout"))
    {
      String perms = formatData(param.get("permissions"), "NA");
      if (perms.equals("RW")) setInactiveTimeout(con, param, sa);
      PamsData pd = new PamsData();
      Vector data = new Vector();
      try {
        data = new Vector();
        data.addElement("inactivetimeout");
        data.addElement(getInactiveTimeout(con, param, sa));
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }
    else if (mode.equals("saveAdminPassLogComment")) return insertAdminPassLogRecord(con, param, sa);
    else if (mode.equals("getAdminPassLogList")) return getAdminPassLogList(con, param, sa);
    else if (mode.equals("emailAccountsWithNoLogin")) return emailAccountsWithNoLogin(con, param, sa);
    else return getRoster(con, param, sa);
  }

  /**
   * Walks the rows of param "table", which must have the columns "Staff Name", "Login", "Password"
   * and "Email", and sends each row with a non-empty email two separate HTML messages: the first
   * carries the login id, the second the pass code. When hideLoginInfo is true both values are
   * replaced by dashes. A failed send is logged and the walk carries on to the next message; any
   * other exception, including a missing table, ends the walk with no further mail. The result is
   * a single row labelled "emailAccountsWithNoLogin" holding an empty PamsData.
   */
  private static PamsData emailAccountsWithNoLogin(Connection con, HashMap param, secAdd sa)
  {
    miscLogFile.log(sa.getUserName(), getTitle(), "emailAccountsWithNoLogin() ");
    String district = formatData(param.get("district"), sa.getDistrict());
    PamsData tablePD = (PamsData) param.get("table");
    String message = formatData(param.get("Message"), "");
    boolean hideLoginInfo = false;
    // A missing or non-Boolean value makes the cast or unboxing throw, which is caught and treated
    // as false, so login data is included unless the caller asks otherwise.
    try {
      hideLoginInfo = (Boolean) param.get("hideLoginInfo");
    } catch (Exception e) {
      hideLoginInfo = false;
    }
    try {
      // beforeFirst rewinds the caller's table so every row is visited even if it was read before.
      tablePD.beforeFirst();
      miscLogFile.log(sa.getUserName(), getTitle(), "hideLoginInfo: " + hideLoginInfo);
      miscLogFile.log(sa.getUserName(), getTitle(), "Message: " + message);
      miscLogFile.log(sa.getUserName(), getTitle(), "Header: " + tablePD.get_HEADER());
      while (tablePD.next()) {
        String Name = StringUtil.scrub(tablePD.getString("Staff Name"));
        String Log = (hideLoginInfo) ? "---------------" : StringUtil.scrub(tablePD.getString("Login"));
        String pass = (hideLoginInfo) ? "---------------" : StringUtil.scrub(tablePD.getString("Password"));
        String Email = StringUtil.scrub(tablePD.getString("Email"));
        miscLogFile.log(sa.getUserName(), getTitle(), "Email: " + Email);

        if (Email.isEmpty())
          continue;

        String Subject = "Login Information";
        String Title = "<html><head><title>Message</title></head><body>\r\n";
        // The optional "Message" text opens both emails, followed by two line breaks, ahead of the
        // generated lines.
        if (!message.isEmpty())
          Title += message + "<br />\r\n<br />\r\n";

        Title += "Here is the new Login ID for " + Name + ".<br />\r\n<br />\r\n";
        Title += "Login ID: " + Log;
        StringBuffer Content = new StringBuffer(Title + ".<br />\r\n<br />\r\n");
        Content.append("</body></html>\r\n");

        // A new sendMessageLogic is built for each message from the same connection, the secAdd's
        // current year and the district taken from param.
        sendMessageLogic sml = new sendMessageLogic (con, sa.getCurrentYear(), district, false, false);
        try {
          sml.send(Subject, Content.toString(), Email, false);
        } catch (Exception e) {
          e.printStackTrace();
          miscLogFile.log(sa.getUserName(), "sySystemAdminLogic.emailAccountsWithNoLogin()", "Email to " + Email + " not sent due to : " + e.getMessage());
        }
        // The second message is rebuilt from scratch, so the login id and the pass code never
        // travel in the same email.
        Title = "<html><head><title>Message</title></head><body>\r\n";
        if (!message.isEmpty())
          Title += message + "<br />\r\n<br />\r\n";

        Title += "Here is the new Pass Code for " + Name + ".<br />\r\n<br />\r\n";
        Title += "Pass Code: " + pass;
        Content = new StringBuffer(Title + ".<br />\r\n<br />\r\n");
        Content.append("</body></html>\r\n");
        sml = new sendMessageLogic (con, sa.getCurrentYear(), district, false, false);
        try {
          sml.send(Subject, Content.toString(), Email, false);
        } catch (Exception e) {
          e.printStackTrace();
          miscLogFile.log(sa.getUserName(), "sySystemAdminLogic.emailAccountsWithNoLogin()", "Email to " + Email + " not sent due to : " + e.getMessage());
        }
      }
    } catch (Exception e) {}

    PamsData pd = new PamsData();
    Vector data = new Vector();
    try {
      data = new Vector();
      data.addElement("emailAccountsWithNoLogin");
      data.addElement(new PamsData());
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }
    miscLogFile.log(sa.getUserName(), getTitle(), "emailAccountsWithNoLogin() end");
    return pd;
  }

  /**
   * Reads the timeout in minutes from WEBOPTIONS under the fixed school '700', login 'System' and
   * application 'StaffMain', with the parameter name "inactivetimeout" followed by the optional
   * "inactiveprofile" value; for example profile "TE" looks up "inactivetimeoutTE", and no profile
   * looks up "inactivetimeout". A stored value that does not parse as an int reads as 0. When no
   * row exists, one is inserted with value '0' and the method returns 0. SQL failures are logged
   * and also yield 0.
   */
  private static int getInactiveTimeout(Connection con, HashMap param, secAdd sa)
  {
    miscLogFile.log(sa.getUserName(), getTitle(), "getInactiveTimeout() ");
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String district = formatData(param.get("district"), sa.getDistrict());
    // setInactiveTimeout builds the same key, so each profile has its own row and the two methods
    // must keep this concatenation identical.
    String inactiveprofile = "inactivetimeout" + formatData(param.get("inactiveprofile"), "");
    int minutes = 0;
    String sql = "SELECT WOVALUE FROM WEBOPTIONS WHERE WODISTRICT = ?" +
                 " AND WOSCHOOL = '700' AND WOLOGIN = 'System' AND WOAPPLICATION = 'StaffMain' AND WOPARAMETER = ?";
    miscLogFile.log(sa.getUserName(), getTitle(), "getInactiveTimeout() " + sql);
    try {
      pstmt = dlink.prepareStatement(sql, false);
      pstmt.setString(1, district);
      pstmt.setString(2, inactiveprofile);
      rs = pstmt.executeQuery();
      // first() returns false on an empty result, which sends control to the insert branch; with
      // several matching rows the loop keeps the value of the last one read.
      if (rs.first()) {
        do {
          try {
            minutes = (Integer.parseInt(formatData(rs.getString("WOVALUE"), "0")));
          } catch (NumberFormatException nfe) {
            minutes = 0;
          }
        } while (rs.next());
      }
      else {
        // No value stored yet, so insert a new record with a default value of (0):
        sql = "INSERT INTO WEBOPTIONS (WODISTRICT, WOSCHOOL, WOLOGIN, WOAPPLICATION, WOPARAMETER, WOVALUE) VALUES (" +
              "?, '700', 'System', 'StaffMain', ?, '0')";
        miscLogFile.log(sa.getUserName(), getTitle(), "setInactiveTimeout() " + sql);
        PreparedStatement insertStmt = null;
        try {
          insertStmt = dlink.prepareStatement(sql, false);
          insertStmt.setString(1, district);
          insertStmt.setString(2, inactiveprofile);
          insertStmt.executeUpdate();
        } catch (SQLException sqle) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
        } finally {
          if (insertStmt != null) try {insertStmt.close(); insertStmt = null;} catch (Exception e) {}
        }
      }
    } catch (SQLException sqle) {
     miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    } finally {
     if (rs != null) {
       try {
         rs.close();
         rs = null;
       } catch (Exception ignore) {
         rs = null;
       }
     }
     if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }
    miscLogFile.log(sa.getUserName(), getTitle(), "getInactiveTimeout() end");
    return minutes;
  }

  /**
   * Stores the "inactivetimeout" parameter as minutes under the same key getInactiveTimeout reads.
   * The text is parsed to an int first, so "15" stores '15' while "abc" or a missing value stores
   * '0'. Only an UPDATE is issued, so for a key with no row nothing is written; getData then calls
   * getInactiveTimeout, which inserts the row with '0'. SQL errors are logged and not returned.
   */
  private static void setInactiveTimeout(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    String district = formatData(param.get("district"), sa.getDistrict());
    String inactiveprofile = "inactivetimeout" + formatData(param.get("inactiveprofile"), "");
    String inactivetimeout = formatData(param.get("inactivetimeout"), "0");
    int minutes = 0;
    try {
      minutes = (Integer.parseInt(inactivetimeout));
    } catch (NumberFormatException nfe) {
      minutes = 0;
    }
    PreparedStatement pstmt = null;
    try {
      // minutes is an int, so concatenating it can only place digits and an optional minus sign in
      // the SQL text; the other values stay bound parameters.
      String sql = "UPDATE WEBOPTIONS SET WOVALUE = '" + minutes + "' WHERE WODISTRICT = ?" +
                   "  AND WOSCHOOL = '700' AND WOLOGIN = 'System' AND WOAPPLICATION = 'StaffMain' AND WOPARAMETER = ?";
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "setInactiveTimeout() " + sql);
      pstmt = dlink.prepareStatement(sql, false);
      pstmt.setString(1, district);
      pstmt.setString(2, inactiveprofile);
      pstmt.executeUpdate();
    } catch (SQLException sqle) {
     miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    } finally {
      if (pstmt != null) try {pstmt.close(); pstmt = null;} catch (Exception e) {}
    }
  }


  /**
   * Deletes ADMINPASS rows that match district, profile, category, program and action exactly,
   * each missing parameter defaulting to "XX" and compared as is. In "deleteprofilerecord" mode an
   * extra clause keeps only rows with a non-empty ADTEA, which are staff rows, so template rows
   * survive; "deleteprofilerecordall" drops that clause and removes staff and template rows alike.
   * Returns the SQL error text, or an empty string on success.
   */
  private static String deleteProfileRecords(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    String message = "";
    String district = formatData(param.get("district"), sa.getDistrict());
    String profile = formatData(param.get("profile"), "XX");
    String category = formatData(param.get("category"), "XX");
    String program = formatData(param.get("program"), "XX");
    String action = formatData(param.get("action"), "XX");
    String mode = formatData(param.get("mode"), "deleteprofilerecord");
    // Despite the variable name, this clause filters on ADTEA, not on the school.
    String schoolSelection = (mode.equals("deleteprofilerecordall")) ? "" : "AND (ADTEA != '' AND ADTEA IS NOT NULL)";
    try {
      pstmt = dlink.prepareStatement("DELETE FROM ADMINPASS WHERE ADDISTRICT = ? " +
                                     " AND ADPROFILE = ? AND ADCAT = ? AND ADPROGRAM = ? AND ADACTION = ? " + schoolSelection, false);

      pstmt.setString(1, district);
      pstmt.setString(2, profile);
      pstmt.setString(3, category);
      pstmt.setString(4, program);
      pstmt.setString(5, action);
      // The bound values here are identifiers only, with no password, so the whole statement text
      // is written to the log.
      miscLogFile.log(sa.getUserName(), getTitle(), "deleteProfileRecords() " + pstmt.toString());
      pstmt.executeUpdate();
    } catch (SQLException sqle) {
      message = sqle.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    } finally {
      if (pstmt != null) try {pstmt.close(); pstmt = null;} catch (Exception e) {}
    }

    if (!message.isEmpty())
      miscLogFile.log(sa.getUserName(), getTitle(), "deleteProfileRecords() " + message);
    return message;
  }


  /**
   * Walks "adminpassRecordPD", whose rows each hold one adminpassRecord in element 0, stamps the
   * "year" parameter on it and applies it: change flag "delete" deletes by record number, an empty
   * record number inserts, anything else updates. Each step returns an error text or "", and these
   * are concatenated, so two failed inserts return both texts back to back. An exception, such as
   * a missing table or a null change flag, stops the walk and replaces the accumulated text with
   * the exception's message; rows already written stay written.
   */
  private static String commit(Connection con, HashMap param, secAdd sa)
  {
    String message = "";
    PamsData adminpassRecordPD = (PamsData) param.get("adminpassRecordPD");
    String year = formatData(param.get("year"), "");

    try {
      adminpassRecordPD.beforeFirst();
      while (adminpassRecordPD.next()) {
        adminpassRecord record = (adminpassRecord) adminpassRecordPD.getRow().elementAt(0);
        record.setAdyear(year);
        // The delete test comes first, so a row flagged "delete" is never inserted even when its
        // record number is empty.
        if (record.getAdchange().equals("delete")) message += deleteAdminpassRecord(con, record, sa);
        else if (record.getRecnum().isEmpty()) message += insertAdminpassRecord(con, record, sa);
        else if (!record.getRecnum().isEmpty()) message += updateAdminpassRecord(con, record, sa);
      }
    } catch (Exception ex) {
      message = ex.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), ex.getMessage(), ex.getStackTrace());
    }

    if (!message.isEmpty())
      miscLogFile.log(sa.getUserName(), getTitle(), "commit() " + message);
    return message;
  }


  /**
   * For each record in "adminpassRecordPD" it generates a user id and a password and loads the
   * record's profile template onto that staff member. Because generateNewUser, generateNewPass and
   * loadTemplate all read from param, the record's school, staff id and name are written into
   * param before each call. message keeps only the last loadTemplate result. The caller's "school"
   * is saved up front and restored after the loop, since the loop overwrites it; an exception
   * skips that restore.
   */
  private static String autoGenerate(Connection con, HashMap param, secAdd sa)
  {
    String message = "";
    PamsData adminpassRecordPD = (PamsData) param.get("adminpassRecordPD");
    String year = formatData(param.get("year"), "");
    String school = formatData(param.get("school"), sa.getSchool());

    try {
      adminpassRecordPD.beforeFirst();
      while (adminpassRecordPD.next()) {
        adminpassRecord record = (adminpassRecord) adminpassRecordPD.getRow().elementAt(0);
        record.setAdyear(year);

       if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "District: " + record.getAddistrict() + " School: " + record.getAdschool() + " Staff Name: " + record.getAdtea() + " Staff Id: " + record.getAdid() + " Profile: " + record.getAdprofile());
       param.put("school", record.getAdschool());
       param.put("staffid", record.getAdid());
       param.put("staffname", record.getAdtea());

       // The user id must be generated before "aduser" is set, and both generators read "staffid",
       // "staffname" and "generateIdUsingS" from the values just written.
       String user = generateNewUser(con, param, sa);
       String pass = generateNewPass(con, param, sa);
       param.put("aduser", user);
       param.put("adlogin", pass);
       param.put("profile", record.getAdprofile());
       // Setting "origValue" to the same profile makes loadTemplate first delete this staff
       // member's existing rows of that profile, so running autogenerate twice replaces the rows
       // instead of duplicating them.
       param.put("origValue", record.getAdprofile());
       message = loadTemplate(con, param, sa);
      }
      // The caller's school goes back into param so later readers of the shared map see it instead
      // of the last record's school.
      param.put("school", school);
    } catch (Exception ex) {
      message = ex.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), ex.getMessage(), ex.getStackTrace());
    }

    if (!message.isEmpty())
      miscLogFile.log(sa.getUserName(), getTitle(), "autoGenerate() " + message);
    return message;
  }


  /**
   * Deletes the single row identified by the record's RECNUM, parsed with miscNumUtils.parseInt;
   * returns the SQL error text or "".
   */
  private static String deleteAdminpassRecord(Connection con, adminpassRecord record, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    String message = "";

    try {
      pstmt = dlink.prepareStatement("DELETE FROM ADMINPASS WHERE RECNUM = ?", false);
      pstmt.setInt(1, miscNumUtils.parseInt(record.getRecnum()));
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "deleteAdminpassRecord() " + pstmt.toString());
      pstmt.executeUpdate();
    } catch (SQLException sqle) {
      message = sqle.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    } finally {
      if (pstmt != null) try {pstmt.close(); pstmt = null;} catch (Exception e) {}
    }

    if (!message.isEmpty())
    miscLogFile.log(sa.getUserName(), getTitle(), "deleteAdminpassRecord() " + message);
    return message;
  }


  /**
   * Overwrites every editable column of the row whose RECNUM matches the record. Fixed-width
   * columns are cut with StringUtil.truncate (district and school 6, staff id 12, user 25, profile
   * 2, use and log type 4, category 25, action and action permission 50) while name, password,
   * program and sites are only scrubbed, so an over-long value is shortened instead of rejected.
   * ADCHANGEWHO receives the user name, ADCHANGEIP the session id, and ADCHANGE the database's
   * current timestamp. Returns the SQL error text or "".
   */
  private static String updateAdminpassRecord(Connection con, adminpassRecord record, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    String message = "";

    try {
      pstmt = dlink.prepareStatement("UPDATE ADMINPASS SET " +
                                     "ADDISTRICT = ?, ADSCHOOL = ?, " +
                                     "ADTEA = ?, ADID = ?, ADUSER = ?, " +
                                     "ADLOGIN = ?, ADPROFILE = ?, ADUSETYPE = ?, " +
                                     "ADCAT = ?, ADPROGRAM = ?, ADLOGTYPE = ?, " +
                                     "ADACTION = ?, ADACTIONPERM = ?, ADSITES = ?, " +
                                     "ADSTARTTIME = ?, ADSTOPTIME = ?, ADINACTIVE = ?, " +
                                     "ADCHANGEWHO = ?, ADCHANGEIP = ?, ADCHANGE = (SELECT CURRENT_TIMESTAMP) " +
                                     "WHERE RECNUM = ?", false);
      pstmt.setString(1, StringUtil.truncate(record.getAddistrict(), 6));
      pstmt.setString(2, StringUtil.truncate(record.getAdschool(), 6));
      pstmt.setString(3, StringUtil.scrub(record.getAdtea()));
      pstmt.setString(4, StringUtil.truncate(record.getAdid(), 12));
      pstmt.setString(5, StringUtil.truncate(record.getAduser(), 25));
      pstmt.setString(6, StringUtil.scrub(record.getAdlogin()));
      pstmt.setString(7, StringUtil.truncate(record.getAdprofile(), 2));
      pstmt.setString(8, StringUtil.truncate(record.getAdusetype(), 4));
      pstmt.setString(9, StringUtil.truncate(record.getAdcat(), 25));
      pstmt.setString(10, StringUtil.scrub(record.getAdprogram()));
      pstmt.setString(11, StringUtil.truncate(record.getAdlogtype(), 4));
      pstmt.setString(12, StringUtil.truncate(record.getAdaction(), 50));
      pstmt.setString(13, StringUtil.truncate(record.getAdactionperm(), 50));
      pstmt.setString(14, StringUtil.scrub(record.getAdsites()));
      // Times travel as four-digit strings and are stored as ints: "0730" parses to 730, and
      // formatTimeString turns 730 back into "0730" when the row is read.
      pstmt.setInt(15, miscNumUtils.parseInt(StringUtil.scrub(record.getAdstarttime())));
      pstmt.setInt(16, miscNumUtils.parseInt(StringUtil.scrub(record.getAdstoptime())));
      pstmt.setBoolean(17, record.getAdinactive());
      pstmt.setString(18, sa.getUserName());
      // The session id, not a network address, is what lands in the change-IP column.
      pstmt.setString(19, sa.getSessionID());
      pstmt.setInt(20, miscNumUtils.parseInt(record.getRecnum()));
      // The statement text holds the password, so only the record number is logged
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "updateAdminpassRecord() recnum " + record.getRecnum());
      pstmt.executeUpdate();
    } catch (SQLException sqle) {
      message = sqle.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    } finally {
      if (pstmt != null) try {pstmt.close(); pstmt = null;} catch (Exception e) {}
    }

    if (!message.isEmpty())
    miscLogFile.log(sa.getUserName(), getTitle(), "updateAdminpassRecord() " + message);
    return message;
  }


  /**
   * Inserts a new row with the same column handling as updateAdminpassRecord, plus the creation
   * fields: the user name fills both ADCREATEWHO and ADCHANGEWHO, the session id both IP columns,
   * and both timestamps come from the database clock in the same statement, so a new row's created
   * and changed times start equal. RECNUM is not in the column list and is left to the table.
   * Returns the SQL error text or "".
   */
  private static String insertAdminpassRecord(Connection con, adminpassRecord record, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    String message = "";

    try {
      pstmt = dlink.prepareStatement("INSERT INTO ADMINPASS (" +
                                     "ADDISTRICT, ADSCHOOL, " +
                                     "ADTEA, ADID, ADUSER, " +
                                     "ADLOGIN, ADPROFILE, ADUSETYPE, " +
                                     "ADCAT, ADPROGRAM, ADLOGTYPE, " +
                                     "ADACTION, ADACTIONPERM, ADSITES, " +
                                     "ADSTARTTIME, ADSTOPTIME, ADINACTIVE, " +
                                     "ADCREATEWHO, ADCHANGEWHO, " +
                                     "ADCREATEIP, ADCHANGEIP, " +
                                     "ADCREATE, ADCHANGE) " +
                                     "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),(SELECT CURRENT_TIMESTAMP))", false);
      pstmt.setString(1, StringUtil.truncate(record.getAddistrict(), 6));
      pstmt.setString(2, StringUtil.truncate(record.getAdschool(), 6));
      pstmt.setString(3, StringUtil.scrub(record.getAdtea()));
      pstmt.setString(4, StringUtil.truncate(record.getAdid(), 12));
      pstmt.setString(5, StringUtil.truncate(record.getAduser(), 25));
      pstmt.setString(6, StringUtil.scrub(record.getAdlogin()));
      pstmt.setString(7, StringUtil.truncate(record.getAdprofile(), 2));
      pstmt.setString(8, StringUtil.truncate(record.getAdusetype(), 4));
      pstmt.setString(9, StringUtil.truncate(record.getAdcat(), 25));
      pstmt.setString(10, StringUtil.scrub(record.getAdprogram()));
      pstmt.setString(11, StringUtil.truncate(record.getAdlogtype(), 4));
      pstmt.setString(12, StringUtil.truncate(record.getAdaction(), 50));
      pstmt.setString(13, StringUtil.truncate(record.getAdactionperm(), 50));
      pstmt.setString(14, StringUtil.scrub(record.getAdsites()));
      pstmt.setInt(15, miscNumUtils.parseInt(StringUtil.scrub(record.getAdstarttime())));
      pstmt.setInt(16, miscNumUtils.parseInt(StringUtil.scrub(record.getAdstoptime())));
      pstmt.setBoolean(17, record.getAdinactive());
      pstmt.setString(18, sa.getUserName());
      pstmt.setString(19, sa.getUserName());
      pstmt.setString(20, sa.getSessionID());
      pstmt.setString(21, sa.getSessionID());
      // The statement text holds the password, so only the user is logged
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "insertAdminpassRecord() user " + record.getAduser());
      pstmt.executeUpdate();
    } catch (SQLException sqle) {
      message = sqle.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    } finally {
      if (pstmt != null) try {pstmt.close(); pstmt = null;} catch (Exception e) {}
    }

    if (!message.isEmpty())
    miscLogFile.log(sa.getUserName(), getTitle(), "insertAdminpassRecord() " + message);
    return message;
  }


  /**
   * Builds the roster view of staff logins. It first makes sure six newer columns exist, then
   * selects every staff row (non-empty adtea) in scope, with subqueries for the latest Login audit
   * date, the latest adminpasslog comment when that table exists, and a personalinfo email. Scope
   * comes from the secAdd: district 900 uses the district from param and the school list; school
   * 700 uses its own district and the school list; any other school sees only its own rows. The
   * result holds ["mainPD", table] and ["categoriesV", categories]. A failed query is swallowed,
   * leaving only the placeholder row.
   */
  public static PamsData getRoster(Connection con, HashMap param, secAdd sa)
  {
    miscLogFile.log(sa.getUserName(), getTitle(), "getRoster() ");
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Make sure the newer adminpass columns exist
    miscJPAMSUtils mju = new miscJPAMSUtils(dlink.getConnection());
    // checkElement takes column name, table and SQL type; running these before the SELECT * means
    // every column read below is present even on an older table.
    mju.checkElement("adaction","adminpass","char(50)");
    mju.checkElement("adactionperm","adminpass","char(50)");
    mju.checkElement("adinactive","adminpass","boolean default false");
    mju.checkElement("adsites","adminpass","text");
    mju.checkElement("adstarttime","adminpass","int");
    mju.checkElement("adstoptime","adminpass","int");

    String district = formatData(param.get("district"), sa.getDistrict());
    String schoolList = formatData(param.get("schoollist"), sa.getSchool());
    // An empty "profiles" value adds no profile filter at all; a non-empty one is turned into an
    // IN list by StringUtil.formatCSV.
    String profileList = formatData(param.get("profiles"), "");

    boolean activeOnly = false;
    try {
      // A missing or non-Boolean "activeOnly" throws on the cast or unboxing and counts as false,
      // so inactive logins are shown by default.
      activeOnly = (Boolean) param.get("activeOnly");
    } catch (Exception e) {
      activeOnly = false;
    }

    PamsData pd = new PamsData();
    PamsData mainPD = new PamsData();
    Vector header = new Vector(Arrays.asList(new String[]{
      "D", "District", "School", "Staff Name", "Staff Id", "Login", "Password", "Profile",
      "Category", "C Perm", "Program", "P Perm", "Action", "A Perm",
      "Start Time","Stop Time","Inactive","Sites","Created", "Changed", "Last Login", "Comments", "Email", "Recnum"}));
    mainPD.set_HEADER(header);

    // The placeholder row holds a blank "D", the district and the secAdd's school, then blanks
    // from index 3 up to 23, giving exactly the 24 header columns.
    Vector rowV = new Vector(1,1);  //just to handle header, first row empty
    try {
      rowV.addElement("");
      rowV.addElement(district);
      rowV.addElement(sa.getSchool());
      for (int i = 3; i < header.size(); i++)
        rowV.addElement("");
      mainPD.addRow(rowV);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    // The comment subquery names adminpasslog; probing it first with a one-row select lets the
    // roster still load where that table is absent, because any exception here simply leaves the
    // flag false.
    boolean adminpasslogPresent = false;
    try {
      String testSQL = "select recnum from adminpasslog limit 1";
      ResultSet testRs = dlink.executeQuery(testSQL, false);
      testRs.close();
      testRs = null;
      adminpasslogPresent = true;
    } catch (Exception e) {
      adminpasslogPresent = false;
    }

    try {
      String SelectS = "SELECT *, " +
          " (select audate from audit where auprog_name='Login' and aduser=aulogin order by audate desc limit 1) as aulogindate ";

      if(adminpasslogPresent)  {
        // The newest comment is matched on country, state, district and user, so comments follow
        // the login rather than a single adminpass row.
        SelectS += ", (select allog from adminpasslog where adcountry = alcountry and adstate = alstate and addistrict = aldistrict and aduser = aluser order by allogtime desc limit 1) as alcomment ";
      }

      // The CASE takes the first of the three personalinfo email slots whose type is '02' and
      // whose address is non-empty; with no such slot it yields null, which formatData later turns
      // into "".
      SelectS += ", " +
          "(select case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') then peemail1 " +
          "when peemailtype2='02' and (peemail2 is not null and peemail2<>'') then peemail2 " +
          "when peemailtype3='02' and (peemail3 is not null and peemail3<>'') then peemail3 end from personalinfo where addistrict = pedistrict and adid = pesid) as peemail ";

      SelectS += " FROM adminpass WHERE ";
      Vector bindV = new Vector();
      // Only the district is a bound value; the school list is spliced in as text by
      // StringUtil.formatCSV, so bindV holds one or two values depending on the branch and the
      // loop below binds them in order.
      if (sa.getDistrict().equals("900")) {
        SelectS += "adschool in (" + StringUtil.formatCSV(schoolList) + ") " + "AND addistrict = ? ";
        bindV.addElement(district);
      }
      else if (sa.getSchool().equals("700")) {
        SelectS += "adschool in (" + StringUtil.formatCSV(schoolList) + ") " + "AND addistrict = ? ";
        bindV.addElement(sa.getDistrict());
      }
      else {
        SelectS += "adschool = ? AND addistrict = ? ";
        bindV.addElement(sa.getSchool());
        bindV.addElement(sa.getDistrict());
      }
      if (!profileList.isEmpty())
        SelectS += "AND ADPROFILE IN (" + StringUtil.formatCSV(profileList) + ") ";
      // Rows with ADINACTIVE null count as active, so only rows explicitly true are hidden.
      if (activeOnly)
        SelectS += "AND (ADINACTIVE is null or ADINACTIVE != true) ";
      // Excluding blank adtea leaves template rows out of the roster; they appear in getTemplate
      // instead.
      SelectS += "AND adtea != '' " + "ORDER BY adschool,adtea,adprofile, aduser, adcat, adprogram";
      miscLogFile.log(sa.getUserName(), getTitle(), "getRoster(): " + SelectS);
      pstmt = dlink.prepareStatement(SelectS, false);
      for (int i = 0; i < bindV.size(); i++)
        pstmt.setString(i + 1, (String) bindV.elementAt(i));
      rs = pstmt.executeQuery();
      if (rs.first()) {
        do {
          rowV = new Vector(1, 1);
          rowV.addElement("");
          rowV.addElement(rs.getString("addistrict"));
          rowV.addElement(rs.getString("adschool"));
          rowV.addElement(rs.getString("adtea"));
          rowV.addElement(rs.getString("adid"));
          rowV.addElement(rs.getString("aduser"));
          rowV.addElement(rs.getString("adlogin"));
          rowV.addElement(rs.getString("adprofile"));

          String catS = formatData(rs.getString("adcat"), "");
          String progS = formatData(rs.getString("adprogram"), "");
          String logtype = formatData(rs.getString("adlogtype"), "NA");
          // A row with a category of two or more characters and no program is a category-level
          // grant, so its log type goes under "C Perm" and "P Perm" stays blank; otherwise the log
          // type goes under "P Perm". For example category "AB" with no program gives ["AB", "RW",
          // "", ""], while category "AB" with program "XY" gives ["AB", "", "XY", "RW"].
          if (catS.length() > 1 && progS.length() < 1) {
            rowV.addElement(catS);
            rowV.addElement(logtype);
            rowV.addElement(progS);
            rowV.addElement("");
          }
          else {
            rowV.addElement(catS);
            rowV.addElement("");
            rowV.addElement(progS);
            rowV.addElement(logtype);
          }

          rowV.addElement(rs.getString("adaction"));//Add the action
          rowV.addElement(rs.getString("adactionperm"));//Add the action Permission
          // Zero or negative stored times become "", so an unset time shows as blank instead of
          // "0000".
          rowV.addElement(formatTimeString(rs.getInt("adstarttime")));//Add the adstarttime
          rowV.addElement(formatTimeString(rs.getInt("adstoptime")));//Add the adstoptime
          rowV.addElement(rs.getBoolean("adinactive"));//Add the adinactive
          rowV.addElement(rs.getString("adsites"));//Add the sites

          rowV.addElement(rs.getString("adcreate"));
          rowV.addElement(rs.getString("adchange"));
          rowV.addElement(rs.getString("aulogindate"));
          // The try guards against the alcomment column being absent from the result; either way
          // one element is added so the row keeps its 24 columns.
          try {
            if(adminpasslogPresent) {
              rowV.addElement(StringUtil.scrub(rs.getString("alcomment")));
            }
            else
              rowV.addElement("");
          } catch (Exception e) {
            rowV.addElement("");
          }
          rowV.addElement(formatData(rs.getString("peemail"), ""));
          rowV.addElement(rs.getString("recnum"));
          mainPD.addRow(rowV);
        } while (rs.next());
      }
    } catch (SQLException e) {
    } catch (Exception e) {
    } finally {
      if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    // The category list comes from manReader, not the database, so it is present even when the
    // roster query returned nothing.
    try {
      Vector data = new Vector();
      data.addElement("mainPD");
      data.addElement(mainPD);
      pd.addRow(data);

      data = new Vector();
      data.addElement("categoriesV");
      data.addElement(getCategories());
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    miscLogFile.log(sa.getUserName(), getTitle(), "getRoster() end");
    return pd;
  }

  /**
   * Left-pads a positive time to four digits: 730 becomes "0730", 5 becomes "0005", 1415 stays
   * "1415". Zero and negative values give "", and values with more than four digits are returned
   * unchanged.
   */
  private static String formatTimeString(int timeValue) {
    String value = "";
    if(timeValue > 0) {
      value = String.valueOf(timeValue);
      while(value.length() < 4)
        value = "0" + value;
    }
    return value;
  }

  /**
   * Gives every staff member holding one of the "groups" profiles a fresh password. It selects
   * each distinct school, name and staff id in the district, limited to the school list unless the
   * mode is "genpasswordsall", generates a password for each, and writes it to all of that
   * person's rows at that school, stamping the change fields and the memo 'AUTO PASSWORD CHANGE'.
   * Errors are logged only; the returned message is always empty.
   */
  private static String genPasswordOnly(Connection con, HashMap param, secAdd sa)
  {
    String message = "";
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String district = formatData(param.get("district"), sa.getDistrict());
    String schoolList = formatData(param.get("schoollist"), sa.getSchool());
    String groups = formatData(param.get("groups"), "XX");
    String mode = formatData(param.get("mode"), "genpasswords");
    // In "genpasswordsall" mode no school clause is added, so every school of the district is
    // covered.
    String schoolSelection = (mode.equals("genpasswordsall")) ? "" : "AND adschool in (" + StringUtil.formatCSV(schoolList) + ") ";

    try {
      String SelectS = "SELECT DISTINCT adschool, adtea, adid FROM adminpass WHERE addistrict = ? " +
                       schoolSelection + "AND adtea != '' AND ADPROFILE IN (" + StringUtil.formatCSV(groups) + ")";
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "genPasswordOnly(): " + SelectS);
      pstmt = dlink.prepareStatement(SelectS, false);
      pstmt.setString(1, district);
      rs = pstmt.executeQuery();
      if (rs.first()) {
        do {
          String adschool = rs.getString("adschool");
          String adid = rs.getString("adid");
          String adtea = rs.getString("adtea");
          // These puts feed generateNewPass and leave param holding the last staff member's id and
          // name once the loop ends.
          param.put("staffid", adid);
          param.put("staffname", adtea);
          String pass = generateNewPass(con, param, sa);
          // The WHERE clause does not mention the profile, so rows of the person's other profiles
          // at the same school get the same new password too, keeping one password per login.
          String UpdateS = "UPDATE ADMINPASS SET adlogin = ?, " +
                           "ADCHANGEWHO = ?, ADCHANGEIP = ?, ADCHANGE = (SELECT CURRENT_TIMESTAMP), ADMEM = 'AUTO PASSWORD CHANGE' " +
                           "WHERE addistrict = ? AND adschool = ? AND adtea = ? AND adid = ? ";
          pstmt = dlink.prepareStatement(UpdateS, false);
          pstmt.setString(1, pass);
          pstmt.setString(2, sa.getUserName());
          pstmt.setString(3, sa.getSessionID());
          pstmt.setString(4, district);
          pstmt.setString(5, adschool);
          pstmt.setString(6, adtea);
          pstmt.setString(7, adid);
          // The statement text holds the new password, so only the staff id is logged
          miscLogFile.log(sa.getUserName(), getTitle(), "genPasswordOnly() new password for staff id " + adid);
          pstmt.executeUpdate();
        } while (rs.next());
      }
   } catch (SQLException npe) {
    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), npe.getMessage(), npe.getStackTrace());
  } catch (Exception sqle) {
    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
  } finally {
    if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
    if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    return message;
  }

  /**
   * Reads the profile list from manReader under the key "profiles"; getSwitchboardTable takes the
   * first two characters of each entry as the profile code.
   */
  private static Vector getProfiles()
  {
    Vector vec = new Vector();
    manReader mr = new manReader();
    vec = mr.getVector("profiles");
    if (DEBUG()) System.out.println("getProfiles() " + vec);
    return vec;
  }

  /**
   * Reads the category list that getRoster returns as "categoriesV".
   */
  private static Vector getCategories()
  {
    Vector vec = new Vector();
    manReader mr = new manReader();
    vec = mr.getVector("categories");
    if (DEBUG()) System.out.println("getCategories() " + vec);
    return vec;
  }

  /**
   * The manReader key is the lower-cased category followed by "overview", so category "AB" reads
   * "aboverview".
   */
  private static Vector getPrograms(String category)
  {
    Vector vec = new Vector();
    manReader mr = new manReader();
    vec = mr.getVector(category.toLowerCase() + "overview");
    if (DEBUG()) System.out.println("getPrograms() " + vec);
    return vec;
  }

  /**
   * Each entry of "sec_action" is an XML fragment that getActions parses for actionitem elements.
   */
  private static Vector getActions()
  {
    Vector vec = new Vector();
    manReader mr = new manReader();
    vec = mr.getVector("sec_action");
    if (DEBUG()) System.out.println("getActions() " + vec);
    return vec;
  }


  /**
   * Builds the template view: rows with an empty or null adtea, which are the profile templates
   * copied onto staff by loadTemplate. A district-900 secAdd sees templates of the param district
   * at the listed schools plus school '700'; any secAdd whose school is not 700 sees its own
   * district's listed schools plus '700'; a school-700 secAdd sees every template of its district.
   * The table has a 15-column header and a placeholder first row, and is returned as
   * ["templatePD", table]. Query failures are swallowed, leaving just the placeholder.
   */
  public static PamsData getTemplate(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String district = formatData(param.get("district"), sa.getDistrict());
    String schoolList = formatData(param.get("schoollist"), sa.getSchool());

    PamsData pd = new PamsData();
    PamsData tempPD = new PamsData();
    Vector header = new Vector(Arrays.asList(new String[]{
      "D", "District", "School", "Profile",
      "Category", "C Perm", "Program", "P Perm", "Action", "A Perm",
      "Start Time","Stop Time","Created", "Changed", "Recnum"}));
    tempPD.set_HEADER(header);

    Vector rowV = new Vector(1,1);  //just to handle header, first row empty
    try {
      rowV.addElement("");
      rowV.addElement(district);
      rowV.addElement(sa.getSchool());
      // Starting at index 3 adds twelve blanks, so the placeholder row has exactly the 15 header
      // columns.
      for (int i = 3; i < header.size(); i++)
        rowV.addElement("");
      tempPD.addRow(rowV);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    try {
      String SelectS = "SELECT * FROM adminpass WHERE ";
      // Only a district-900 secAdd binds the param district; every other branch binds its own
      // district, whatever param holds.
      String templateDistrict = sa.getDistrict();
      if (sa.getDistrict().equals("900")) {
        SelectS += "(adschool in (" + StringUtil.formatCSV(schoolList) + ")  OR adschool = '700') AND addistrict = ? ";
        templateDistrict = district;
      }
      else if (!sa.getSchool().equals("700"))
        SelectS += "(adschool in (" + StringUtil.formatCSV(schoolList) + ")  OR adschool = '700') AND addistrict = ? ";
      else
        SelectS += "addistrict = ? ";
      SelectS += "AND (adtea = '' or adtea is null) " +
                 "ORDER BY adschool, adprofile, adcat, adprogram";
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "getTemplate(): " + SelectS);
      pstmt = dlink.prepareStatement(SelectS, false);
      pstmt.setString(1, templateDistrict);
      rs = pstmt.executeQuery();
      if (rs.first()) {
        do {
          rowV = new Vector(1, 1);
          rowV.addElement("");
          rowV.addElement(rs.getString("addistrict"));
          rowV.addElement(rs.getString("adschool"));
          rowV.addElement(rs.getString("adprofile"));

          String catS = formatData(rs.getString("adcat"), "");
          String progS = formatData(rs.getString("adprogram"), "");
          String logtype = formatData(rs.getString("adlogtype"), "NA");
          // Same category-level versus program-level split as in getRoster, so both views lay out
          // the permission columns identically.
          if (catS.length() > 1 && progS.length() < 1) {
            rowV.addElement(catS);
            rowV.addElement(logtype);
            rowV.addElement(progS);
            rowV.addElement("");
          }
          else {
            rowV.addElement(catS);
            rowV.addElement("");
            rowV.addElement(progS);
            rowV.addElement(logtype);
          }

          rowV.addElement(rs.getString("adaction"));//Add the action
          rowV.addElement(rs.getString("adactionperm"));//Add the action Permission
          rowV.addElement(formatTimeString(rs.getInt("adstarttime")));//Add the adstarttime
          rowV.addElement(formatTimeString(rs.getInt("adstoptime")));//Add the adstoptime
          rowV.addElement(rs.getString("adcreate"));
          rowV.addElement(rs.getString("adchange"));
          rowV.addElement(rs.getString("recnum"));
          tempPD.addRow(rowV);
        } while (rs.next());
      }
   } catch (SQLException e) {
   } catch (Exception e) {
   }finally {
     if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
     if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
   }

    try {
      Vector data = new Vector();
      data.addElement("templatePD");
      data.addElement(tempPD);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }

  /**
   * Reports whether "staffid" appears in the first column of the staff list FindOne.getStaffByList
   * returns for the district, the "newschool" school and the year (defaulting to the secAdd's
   * current year), fetched with an empty filter vector. The match is exact, with trimming and
   * scrubbing applied on the parameter side. Returns ["contractexist", Boolean]; any failure
   * leaves it false.
   */
  private static PamsData getCheckContract(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    boolean exists = false;

    String district = formatData(param.get("district"), sa.getDistrict());
    String school = formatData(param.get("newschool"), sa.getSchool());
    String year = formatData(param.get("year"), sa.getCurrentYear());
    String staffid = formatData(param.get("staffid"), "");

    PCLDataLink dlink = new PCLDataLink(con);
    FindOne fo = new FindOne();
    PamsData empData = fo.getStaffByList(dlink, district, school, year, new Vector());


    try {
      // If beforeFirst reports an empty list the loop is skipped and the answer stays false.
      if (empData.beforeFirst()) {
        while (empData.next()) {
          if (!empData.getString(1).equals(staffid)) continue;
          miscLogFile.log(sa.getUserName(), getTitle(), "empData(): " + empData.getRow());
          exists = true;
          break;
        }
      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }


    try {
      Vector data = new Vector();
      data.addElement("contractexist");
      data.addElement(exists);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Reports whether a template row exists for the profile at the given school or at school '700'.
   * limit 1 makes the count 0 or 1; rs.last() on an empty result leaves no current row and
   * getRow() then returns 0, so exists is false. Returns ["templateexist", Boolean].
   */
  private static PamsData getCheckTemplate(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    String district = formatData(param.get("district"), sa.getDistrict());
    String school = formatData(param.get("school"), sa.getSchool());
    String profile = formatData(param.get("profile"), "XX");
    boolean exists = false;

    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      pstmt = dlink.prepareStatement("select * from adminpass where addistrict = ? and (adschool = ? or adschool = '700') and (adtea = '' or adtea is null) and adprofile = ? limit 1", false);

      pstmt.setString(1, district);
      pstmt.setString(2, school);
      pstmt.setString(3, profile);
      rs = pstmt.executeQuery();
      rs.last();
      int n = rs.getRow();

      exists = (n > 0);
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    try {
      Vector data = new Vector();
      data.addElement("templateexist");
      data.addElement(exists);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Deletes the login rows of every profile in "groups" for the district, limited to the school
   * list unless the mode is "deletegroupall". Rows with a null or empty ADUSER are kept, and a
   * missing "groups" becomes "XX" compared literally. Returns the SQL error text or "".
   */
  private static String deleteProfileGroup(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String message = "";

    String district = formatData(param.get("district"), sa.getDistrict());
    String schoolList = formatData(param.get("schoollist"), sa.getSchool());
    String groups = formatData(param.get("groups"), "XX");
    String mode = formatData(param.get("mode"), "deletegroup");
    String schoolSelection = (mode.equals("deletegroupall")) ? "" : "AND ADSCHOOL IN (" + StringUtil.formatCSV(schoolList) + ") ";
    try {
      pstmt = dlink.prepareStatement("DELETE FROM ADMINPASS WHERE ADDISTRICT = ? " + schoolSelection +
                                     "AND ADPROFILE IN (" + StringUtil.formatCSV(groups) + ") " +
                                     "AND ADUSER IS NOT NULL AND ADUSER != '' ", false);

      pstmt.setString(1, district);
      miscLogFile.log(sa.getUserName(), getTitle(), "deleteProfileGroup() " + pstmt.toString());
      pstmt.executeUpdate();
    } catch (SQLException sqle) {
      message = sqle.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    } finally {
      if (pstmt != null) try {pstmt.close(); pstmt = null;} catch (Exception e) {}
    }

    if (!message.isEmpty())
      miscLogFile.log(sa.getUserName(), getTitle(), "deleteProfileGroup() " + message);
    return message;
  }


  /**
   * Replaces a staff member's rows with copies of a profile template. First it deletes the
   * person's rows of the previous profile "origValue" at the school, matching district, school,
   * staff id and exact name. Then it reads the template rows of "profile" for that school or
   * school '700', ordered by school, and inserts one staff row per template row of the first
   * school in that order, filling the staff fields, user, password, sites and inactive flag from
   * param. message ends as the last insert's result, or the delete's error when no template row
   * exists.
   */
  private static String loadTemplate(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String message = "";

    String district = formatData(param.get("district"), sa.getDistrict());
    String school = formatData(param.get("school"), sa.getSchool());
    String staffname = formatData(param.get("staffname"), "XX");
    String staffid = formatData(param.get("staffid"), "XX");
    String aduser = formatData(param.get("aduser"), "");
    String adlogin = formatData(param.get("adlogin"), "");
    String profile = formatData(param.get("profile"), "XX");
    // When "origValue" is absent the delete compares adprofile with an empty string, so a
    // brand-new staff member's rows are left alone.
    String origValue = formatData(param.get("origValue"), "");
    String sites = formatData(param.get("sites"), "");

    boolean inactive = false;
    try {
      // A missing or non-Boolean "adinactive" throws on the cast and counts as false, so loaded
      // rows start active.
      inactive = (Boolean) param.get("adinactive");
    } catch (Exception e) {
      inactive = false;
    }

    try {
      // The delete runs before the template is read so that switching a person to another profile,
      // or reloading the same one, never leaves old and new rows side by side.
      pstmt = dlink.prepareStatement("delete from adminpass where addistrict = ? and adschool = ? and adid = ? and adtea = ? and adprofile = ?", false);
      pstmt.setString(1, district);
      pstmt.setString(2, school);
      pstmt.setString(3, staffid);
      pstmt.setString(4, staffname);
      pstmt.setString(5, origValue);
      pstmt.executeUpdate();
    } catch (Exception ex) {
      message = ex.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), ex.getMessage(), ex.getStackTrace());
    }
    try {
      pstmt = dlink.prepareStatement("select * from adminpass where addistrict = ? and (adschool = ? or adschool = '700') and (adtea = '' or adtea is null) and adprofile = ? order by adschool", false);
      pstmt.setString(1, district);
      pstmt.setString(2, school);
      pstmt.setString(3, profile);
      rs = pstmt.executeQuery();
      // first() tests for any row, and beforeFirst() rewinds so the while loop starts at the first
      // row instead of the second.
      if (rs.first()) {
        rs.beforeFirst();
        String tmpSchool = "";
        while (rs.next()) {
          adminpassRecord record = new adminpassRecord();

          // Only the template rows of the first school found are used
          String adschool = rs.getString("adschool");
          // The first school seen fixes tmpSchool and rows of any later school are skipped.
          // Ordering is by text, so a school code sorting before '700' uses its own template,
          // while one sorting after '700' uses school '700's template whenever both exist.
          if (tmpSchool.isEmpty() || tmpSchool.equals(adschool)) {
            tmpSchool = adschool;

            record.setAddistrict(district);
            record.setAdschool(school);
            record.setAdtea(staffname);
            record.setAdid(staffid);
            record.setAduser(aduser);
            record.setAdlogin(adlogin);
            record.setAdprofile(profile);
            // The use type is set to the profile code, as in the profile-wide updates below.
            record.setAdusetype(profile);

            record.setAdcat(formatData(rs.getString("adcat"), ""));
            record.setAdprogram(formatData(rs.getString("adprogram"), ""));
            record.setAdlogtype(formatData(rs.getString("adlogtype"), "NA"));

            record.setAdaction(rs.getString("adaction")); //Add the action
            record.setAdactionperm(rs.getString("adactionperm")); //Add the action Permission
            // Template times come back as ints and are reformatted to strings because
            // insertAdminpassRecord parses them again: 730 becomes "0730" and is stored as 730.
            record.setAdstarttime(formatTimeString(rs.getInt("adstarttime"))); //Add the adstarttime
            record.setAdstoptime(formatTimeString(rs.getInt("adstoptime"))); //Add the adstoptime
            record.setAdsites(sites);
            record.setAdinactive(inactive);

            record.setAdmem("LOADED FROM TEMPLATE");
            record.setRecnum("");

            message = insertAdminpassRecord(con, record, sa);
          }
        }
      }
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    if (!message.isEmpty())
      miscLogFile.log(sa.getUserName(), getTitle(), "loadTemplate() " + message);
    return message;
  }


  /**
   * Reports whether any row, in any district, already uses "userid" as its login for a different
   * staff id. The comparison trims and upper-cases the stored value and truncates the candidate to
   * 25 characters, the same limit insertAdminpassRecord applies, so "abc" matches a stored " ABC
   * ". Rows of the same staff id are ignored, letting a person keep their own login. Returns
   * ["checkuserid", Boolean].
   */
  private static PamsData checkUserExist(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    String staffId = formatData(param.get("staffid"), "");
    String userId = formatData(param.get("userid"), "");
    boolean exists = false;

    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      pstmt = dlink.prepareStatement("select aduser from adminpass where UPPER(btrim(aduser)) = ? and adid != ?", false);
      pstmt.setString(1, StringUtil.truncate(userId, 25).toUpperCase());
      pstmt.setString(2, staffId);
      rs = pstmt.executeQuery();
      rs.last();
      int n = rs.getRow();

      exists = (n > 0);
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    try {
      Vector data = new Vector();
      data.addElement("checkuserid");
      data.addElement(exists);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Reports whether the staff id is already used in the district under a different name: rows
   * whose trimmed, upper-cased adtea differs from the given name. A row stored as " NAME A " with
   * staffname "Name A" is not counted, while one stored as "NAME B" is. Returns ["checkstaffid",
   * Boolean].
   */
  private static PamsData checkStaffIdExist(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    String district = formatData(param.get("district"), sa.getDistrict());
    String staffId = formatData(param.get("staffid"), "");
    String staffName = formatData(param.get("staffname"), "");
    boolean exists = false;

    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      pstmt = dlink.prepareStatement("select aduser from adminpass where addistrict = ? and UPPER(btrim(adtea)) != ? and adid = ?", false);
      pstmt.setString(1, district);
      pstmt.setString(2, staffName.toUpperCase());
      pstmt.setString(3, staffId);
      rs = pstmt.executeQuery();
      rs.last();
      int n = rs.getRow();

      exists = (n > 0);
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    try {
      Vector data = new Vector();
      data.addElement("checkstaffid");
      data.addElement(exists);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Returns ["randomPass", password] with a password from generateNewPass that no row in the
   * district uses yet.
   */
  private static PamsData getRandomPass(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();

    String ace = generateNewPass(con, param, sa);

    try {
      Vector data = new Vector();
      data.addElement("randomPass");
      data.addElement(ace);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Returns a single three-element row ["newLogPass", user id, password]; the user id can be ""
   * when the name yields nothing usable.
   */
  private static PamsData getNewLogPass(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();

    String user = generateNewUser(con, param, sa);
    String pass = generateNewPass(con, param, sa);

    try {
      Vector data = new Vector();
      data.addElement("newLogPass");
      data.addElement(user);
      data.addElement(pass);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Builds a login id from "generateIdUsingS", default "1". Format "0" joins the school without
   * its first character to the last four digits of the staff id: school "041", id "123456" gives
   * "413456". Format "2" joins the whole school to the last six: "041123456". Any other format
   * derives the id from the name through generateId_, and returns "" when that gives "NNONE". A
   * counter is then appended until no other staff id holds the id, so a taken "AXYZ" becomes
   * "AXYZ1", then "AXYZ2". Formats "3" and "4" lower-case the result.
   */
  private static String generateNewUser(Connection con, HashMap param, secAdd sa)
  {
    String school = formatData(param.get("school"), sa.getSchool());
    String staffID = formatData(param.get("staffid"), "");
    String name = formatData(param.get("staffname"), "");
    String format = formatData(param.get("generateIdUsingS"), "1");
    boolean lower = format.equals("3") || format.equals("4");

    String id = "";
    String id2 = "";

    if (format.equals("0")) {
      // Ids shorter than the cut are used whole, so id "12" with school "041" gives "4112".
      String tempID = (staffID.length() >= 4) ? staffID.substring(staffID.length() - 4) : staffID;
      id = school.substring(1) + tempID;
    } else if (format.equals("2")) {
      String tempID = (staffID.length() >= 6) ? staffID.substring(staffID.length() - 6) : staffID;
      id = school + tempID;
    } else {
      id = generateId_(name, format);
      id2 = id;
      if (id.equalsIgnoreCase("NNONE")) {
        return "";
      }
    }

    // Append a counter until the user id is not used by another staff member
    int counter = 1;
    id2 = id;
    // userExists compares upper-cased values, so the check holds even though formats "3" and "4"
    // lower-case the id only after the loop.
    while (userExists(con, param, sa, id2, staffID))
      id2 = id + counter++;

    return (lower) ? id2.toLowerCase() : id2;
  }


  /**
   * Splits the name on spaces as last, first, middle (tokens 0, 1, 2) and strips non-alphanumeric
   * characters from each. The id is the first initial plus the last name, or with format "4" first
   * initial, middle initial and last name: "XYZ ABC D" gives "AXYZ" or "ADXYZ". An empty last name
   * becomes "NONE" and an empty first name "N", so an empty name gives "NNONE", which
   * generateNewUser treats as no id.
   */
  private static String generateId_(String name, String format) {

    String ID = "";

    String mname = StringUtil.getToken(name, " ", 2).trim().replaceAll("[^\\p{Alnum}]+", ""); //Middle Name
    String fname = StringUtil.getToken(name, " ", 1).trim().replaceAll("[^\\p{Alnum}]+", ""); //First Name
    String lname = StringUtil.getToken(name, " ", 0).trim().replaceAll("[^\\p{Alnum}]+", ""); //Last Name

    // The middle initial is kept only when the middle token is non-empty and differs from the
    // whole first-name token.
    mname = (mname == null || mname.length() == 0 || mname.equals(fname)) ? "" : mname.substring(0,1);
    lname = (lname == null || lname.length() == 0) ? "NONE" : lname;
    fname = (fname == null || fname.length() == 0) ? "N" : fname.substring(0,1);

    ID = (format.equals("4")) ? fname + mname + lname : fname + lname;
    return ID;
  }


  /**
   * Same check as checkUserExist: true when another staff id holds this login, compared trimmed
   * and upper-cased. A SQL error is logged and answers false, which generateNewUser takes as free.
   */
  private static boolean userExists(Connection con, HashMap param, secAdd sa, String id, String staffID)
  {
    boolean exists = false;
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      pstmt = dlink.prepareStatement("select aduser from adminpass where UPPER(btrim(aduser)) = ? and adid != ?", false);
      pstmt.setString(1, StringUtil.truncate(id, 25).toUpperCase());
      pstmt.setString(2, staffID);
      rs = pstmt.executeQuery();
      rs.last();
      int n = rs.getRow();

      exists = (n > 0);
   } catch (SQLException e) {
    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
  } finally {
    if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
    if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }
    return exists;
  }


  /**
   * Builds a password from a dictionary word of at least five characters, two random digits and
   * one upper-case letter A to Z: word "garden", digits 4 and 7 and letter Q give "garden47Q".
   * Formats "3" and "4" lower-case it to "garden47q". The digits and letter are drawn once per
   * call; if isUnique reports the value already used in the district, only the word is redrawn,
   * and the loop repeats until a free value appears.
   */
  private static String generateNewPass(Connection con, HashMap param, secAdd sa)
  {
    String ace = "";
    boolean unique = false;

    String id = formatData(param.get("staffid"), "");
    String name = formatData(param.get("staffname"), "");
    String format = formatData(param.get("generateIdUsingS"), "1");
    boolean lower = (format.equals("3") || format.equals("4"));

    // SecureRandom supplies the digits and letter, and get5Letters uses its own instance to pick
    // the word.
    Random r = new SecureRandom();
    id = String.valueOf(r.nextInt(10)) + r.nextInt(10);
    name = String.valueOf((char) ('A' + r.nextInt(26)));

    do {
      ace = get5Letters() + id + name;
      if (lower) ace = ace.toLowerCase();
      if (isUnique(con, param, sa, ace)) unique = true;
    } while (!unique);

    return ace;
  }


  /**
   * Picks a word from the resource /text/pdict.txt. A SecureRandom index below getLTime() is
   * reduced in turn: whole millions, hundred-thousands and ten-thousands are subtracted, then
   * hundreds until it is at most 6112. For example 1234567 becomes 234567, then 34567, then 4567,
   * which is kept; 8000 drops by hundreds to 6100. That many lines are read, blank lines after it
   * are skipped, and a word shorter than five characters is padded with '7's; any read exception
   * is swallowed, so an empty result returns "77777".
   */
  private static String get5Letters()
  {
    Random r = new SecureRandom();
    // nextInt needs a positive bound; getLTime returns either a parsed value of at least nine
    // digits or its positive fallback, so the bound is always positive.
    int random = r.nextInt(getLTime());
    if (random < 1) random = -1 * random;
    while (random > 1000000) random -= 1000000;
    while (random > 100000) random -= 100000;
    while (random > 10000) random -= 10000;
    while (random > 6112) random -= 100;

    String CurrentLine = "";
    try {
      ResourceManager resourceManager = new ResourceManager();
      InputStream path = resourceManager.getClass().getResourceAsStream("/text/pdict.txt");
      LineNumberReader inStream = new LineNumberReader(new InputStreamReader(path));
      // An index of 0 reads no line here, and the blank-line loop below then reads the first
      // non-empty line of the file.
      for (int i = 0; i < random; i++)
        CurrentLine = inStream.readLine().trim();
      while (CurrentLine.length() < 1)
        CurrentLine = inStream.readLine().trim();
      inStream.close();
    } catch (Exception e) {
    }
    // Appending the int 7 to a String adds the character '7', so "cat" becomes "cat77".
    while (CurrentLine.length() < 5)
      CurrentLine += 7;
    return CurrentLine;
  }


  /**
   * Answers whether no row of the district already has this value as its adlogin. A SQL error or
   * null pointer counts as unique, so generation can go on when the query fails; any other
   * exception answers false, making generateNewPass draw another word and ask again.
   */
  private static boolean isUnique(Connection con, HashMap param, secAdd sa, String password)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean isUnique = false;

    String district = formatData(param.get("district"), sa.getDistrict());
    String QueryS = "SELECT aduser FROM adminpass WHERE addistrict = ? and adlogin = ?";
    try {
      pstmt = dlink.prepareStatement(QueryS, false);
      pstmt.setString(1, district);
      pstmt.setString(2, password);
      rs = pstmt.executeQuery();
      if (rs.last()) {
        int max = rs.getRow();
        if (max < 1) isUnique = true;
      }
      else isUnique = true;
    } catch (SQLException sqle) {
      isUnique = true;
    } catch (NullPointerException npe) {
      isUnique = true;
    } catch (Exception e) {
    } finally {
      if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) {} }
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) {} }
    }
    return isUnique;
  }


  /**
   * Turns the time three seconds from now into an int of the form MMddhhmmss on a 12-hour clock:
   * ten digits, or nine when the month is below 10 because the leading zero is lost in parsing.
   * The month field keeps the leading digit at 0 or 1, so the value stays below Integer.MAX_VALUE
   * and parses; if parsing still failed the fallback 12345 would be returned. get5Letters uses it
   * only as the upper bound for its random index.
   */
  private static int getLTime()
  {
    String repdate = null;
    String reptime = null;
    SimpleDateFormat dateform = new SimpleDateFormat();
    SimpleDateFormat timeform = new SimpleDateFormat();
    String dateformat = "MMdd";
    String timeformat = "hhmmss";
    String currtime = null;
    String currdate = null;
    GregorianCalendar realDate = new GregorianCalendar();
    realDate.add(Calendar.SECOND, 3);
    dateform.applyPattern(dateformat);
    currdate = dateform.format(realDate.getTime());
    timeform.applyPattern(timeformat);
    currtime = timeform.format(realDate.getTime());
    repdate = currdate + currtime;

    int retint = 12345;
    try {
      retint = Integer.parseInt(repdate);
      if (retint < 1) retint = -1 * retint;
    } catch (NumberFormatException e) {
    }

    return retint;
  }

  /**
   * Lists the programs of a category as a table with columns Program, Description and three false
   * check boxes NA, RO and RW. The category is cut at its first space, so "AB extra" reads "AB".
   * An empty category gives one blank row. Otherwise each manReader line is split on commas, field
   * 0 becoming the program and field 5 the description; a line with fewer than six fields throws,
   * is logged, and its row is left out. Returns ["programsPD", table].
   */
  private static PamsData getPrograms(Connection con, HashMap param, secAdd sa)
  {
    String category = formatData(param.get("category"), "");
    final int indexSpace = category.indexOf(' ', 0);
    if (indexSpace > 0) category = category.substring(0, indexSpace);
    PamsData pd = new PamsData();
    PamsData programsPD = new PamsData();
    Vector header = new Vector(Arrays.asList(new String[]{"Program", "Description", "NA", "RO", "RW"}));
    programsPD.set_HEADER(header);
    Vector rowV = new Vector(1,1);

    if (category.isEmpty()) {
      try {
        rowV.addElement("");
        rowV.addElement("");
        rowV.addElement(false);
        rowV.addElement(false);
        rowV.addElement(false);
        programsPD.addRow(rowV);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }
    }
    else {
      Vector progV = getPrograms(category);
      int count = progV.size();
      Vector tempV;
      for (int i = 0; i < count; i++) {
        // createVector drops empty fields, so a line with an empty field between commas shifts the
        // description to a different index.
        tempV = createVector(progV.elementAt(i).toString().trim());
        rowV = new Vector(1,1);
        try {
          rowV.addElement(formatData(tempV.elementAt(0), ""));
          rowV.addElement(formatData(tempV.elementAt(5), ""));
          rowV.addElement(false);
          rowV.addElement(false);
          rowV.addElement(false);
          programsPD.addRow(rowV);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
      }
    }

    try {
      Vector data = new Vector();
      data.addElement("programsPD");
      data.addElement(programsPD);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }
    return pd;
  }

  /**
   * Lists the actions defined for one category and program. Each "sec_action" entry is parsed as
   * XML, and every actionitem element whose cat and prog attributes equal the parameters becomes a
   * row of its action attribute and its comma-separated values turned into an array by
   * formatStringArray. The comparison is exact and case-sensitive. Returns ["actionsPD", table].
   */
  private static PamsData getActions(Connection con, HashMap param, secAdd sa)
  {
    String category = formatData(param.get("category"), "");
    String program = formatData(param.get("program"), "");
    PamsData pd = new PamsData();
    PamsData actionsPD = new PamsData();
    DOMParser parser = new DOMParser();
    // Refuse DOCTYPE declarations so no external entities are resolved
    try {
      parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (Exception e) {
    }
    String line;

    Vector header = new Vector(Arrays.asList(new String[]{"Action", "Permission"}));
    actionsPD.set_HEADER(header);
    Vector rowV = new Vector(1,1);

    Vector progV = getActions();
    int count = progV.size();
    for (int i = 0; i < count; i++) {
      line = progV.elementAt(i).toString().trim();
      try {
        // One parser instance is reused, parsing each entry in turn and then reading its document.
        parser.parse(new InputSource(new StringReader(line)));
      } catch (Exception e) {
      }

      Document doc = parser.getDocument();
      NodeList actionList = doc.getElementsByTagName("actionitem");
      Node curNode;
      for (int index = 0; index < actionList.getLength(); index++) {
        curNode = actionList.item(index);
        String cat = ((Element) curNode).getAttribute("cat");
        String prog = ((Element) curNode).getAttribute("prog");
        if (cat.equals(category) && prog.equals(program)) {
          String action = ((Element) curNode).getAttribute("action");
          String values = ((Element) curNode).getAttribute("values");
          rowV = new Vector(1,1);
          try {
            rowV.addElement(formatData(action, ""));
            rowV.addElement(formatStringArray(values));
            actionsPD.addRow(rowV);
          } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
          }
        }
      }
    }


    try {
      Vector data = new Vector();
      data.addElement("actionsPD");
      data.addElement(actionsPD);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }
    return pd;
  }

  /**
   * Builds the switchboard table of staff against profiles. The header is six fixed columns plus
   * one per profile code, the first two characters of each manReader profile entry. Each employee
   * row from getEmployees becomes a false GEN box, district, school, name, staff id, the exists
   * value, and one Boolean per profile column, true where the employee's type matches that column.
   * Returns one row ["switchboardPD", table, profile list] so the client gets the full profile
   * entries with the table.
   */
  public static PamsData getSwitchboardTable(Connection con, HashMap param, secAdd sa)
  {
    // Build flattened Main Table:
    // --------------------------//
    PamsData pd = new PamsData();
    PamsData mainPD = new PamsData();

    Vector header = new Vector(Arrays.asList(new String[]{
      "GEN", "District", "School", "Staff Name", "Staff Id", "Exists"
    }));

    //Now lets get the profiles out
    Vector profilesV = getProfiles();
    int profsize = profilesV.size();
    int tmarker = 0;
    int admarker = 0;
    int prmarker = 0;
    int apmarker = 0;
    int comarker = 0;
    int stmarker = 0;
    int semarker = 0;
    int s7marker = 0;

    String shot = "";
    String code = "";
    for (int a = 0; a < profsize; a++) {
      shot = profilesV.elementAt(a).toString().trim();
      // substring(0, 2) needs each profile entry to be at least two characters long.
      code = shot.substring(0, 2);
      // Each marker records the column index of its profile code; with a repeated code the last
      // occurrence wins.
      if (code.equals("TE")) tmarker = a;
      else if (code.equals("ST")) stmarker = a;
      else if (code.equals("CO")) comarker = a;
      else if (code.equals("AP")) apmarker = a;
      else if (code.equals("PR")) prmarker = a;
      else if (code.equals("AD")) admarker = a;
      else if (code.equals("SE")) semarker = a;
      else if (code.equals("S7")) s7marker = a;
      header.addElement(code);
    }

    mainPD.set_HEADER(header);

    Vector rowV = new Vector(1,1);
    // Each employee vector is laid out as name, staff id, exists value, type, generate flag,
    // district, school, which fixes the indexes read below.
    Vector employeesV = getEmployees(con, param, sa);//contains a list of all people/siteids/sites to check for inclusion in database (from staff file)
    Vector employV = new Vector(1,1);
    String employType = "";
    boolean insert = false;
    boolean wastea = false;
    int teasize = employeesV.size();
    String genType = "";
    for (int j = 0; j < teasize; j++) {
      try {
        rowV = new Vector(1,1);
        rowV.addElement(Boolean.FALSE);

        String tmpdS = "";
        String tmpsS = "";
        try {
          employV = (Vector) employeesV.elementAt(j);
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        try {
          tmpdS = employV.elementAt(5).toString().trim();

        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        try {
          tmpsS = employV.elementAt(6).toString().trim();//site id
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
        }
        rowV.addElement(tmpdS);
        rowV.addElement(tmpsS);

        if (employeesV.size() >= j) {
          insert = true;
          // For staff-file rows the exists value is "YES" or "NO"; for resource-teacher rows it is
          // the staff id, or "" when that id already has admin rows.
          rowV.addElement(employV.elementAt(0).toString().trim());
          rowV.addElement(employV.elementAt(1).toString().trim());
          rowV.addElement(employV.elementAt(2).toString().trim());
          employType = employV.elementAt(3).toString().trim();
          genType = employV.elementAt(4).toString().trim();

        }

        for (int k = 0; k < profsize; k++) {
          // The teacher test comes first and only needs a leading "T", so "T" and any longer
          // T-type mark the teacher column; other types must have two or more characters and match
          // a code exactly. Type "AP" sets true only at the AP column, and an empty type leaves
          // every column false.
          if (k == tmarker && employType.startsWith("T")) {
            rowV.addElement(Boolean.TRUE);
            wastea = true;
          }
          else if (employType.length() > 1) {
            if (k == stmarker && employType.equals("ST")) rowV.addElement(Boolean.TRUE);
            else if (k == comarker && employType.equals("CO")) rowV.addElement(Boolean.TRUE);
            else if (k == apmarker && employType.equals("AP")) rowV.addElement(Boolean.TRUE);
            else if (k == prmarker && employType.equals("PR")) rowV.addElement(Boolean.TRUE);
            else if (k == admarker && employType.equals("AD")) rowV.addElement(Boolean.TRUE);
            else if (k == semarker && employType.equals("SE")) rowV.addElement(Boolean.TRUE);
            else if (k == s7marker && employType.equals("S7")) rowV.addElement(Boolean.TRUE);
            else
              rowV.addElement(Boolean.FALSE);

          }
          else
            rowV.addElement(Boolean.FALSE);
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      boolean didGen = false;
      if (genType.length() > 1) {
        if (genType.equals("Y")) didGen = true;
      }
      else {
        if (wastea) didGen = true;
      }

      // A row is added only when it holds at least the six fixed columns.
      if (insert && rowV.size() > 5) {
        try {
          mainPD.addRow(rowV);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    try {
      // Send mainPD & header:
      // ----------------------//
      Vector data = new Vector();
      // profilesV rides along as a third element so the client can label the profile columns.
      data.addElement("switchboardPD");
      data.addElement(mainPD);
      data.addElement(profilesV);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Splits a line on commas with StringTokenizer, formatting each field; empty fields vanish, so
   * "A,,B" gives ["A", "B"] rather than three elements.
   */
  private static Vector createVector(String line)
  {
    Vector vec = new Vector(1,1);
    String s;
    StringTokenizer str = new StringTokenizer(line, ",");
    int len = str.countTokens();
    for (int ii = 0; ii < len; ii++) {
      s = formatData(str.nextToken(), "");
      vec.addElement(s);
    }
    return vec;
  }

  /**
   * Splits the comma-separated values into an array one longer than the field count, with "" at
   * index 0: "NA,RO,RW" gives ["", "NA", "RO", "RW"], and an empty string gives [""]. Empty fields
   * are dropped as in createVector.
   */
  private static String[] formatStringArray(String values)
  {
    String[] valueArray = null;
    String s;
    StringTokenizer str = new StringTokenizer(values, ",");
    int len = str.countTokens();
    valueArray = new String[len + 1];
    valueArray[0] = "";
    for (int ii = 1; ii < len + 1; ii++) {
      s = formatData(str.nextToken(), "");
      valueArray[ii] = s;
    }
    return valueArray;
  }


  /**
   * Returns the trimmed, scrubbed text of object, or of sub when object is null. sub is used
   * through toString(), so callers must pass a non-null default; every default in this class is a
   * String.
   */
  private static String formatData(Object object, Object sub)
  {
    String value = (object != null) ? object.toString().trim() : sub.toString().trim();
    return StringUtil.scrub(value);
  }
  /**
   * Gathers the people shown on the switchboard. It first collects the staff ids that already have
   * staff rows in the district. With "includeResource", it adds one row per distinct teacher name
   * and school from the resource table for the district, year and school list. Unless resource
   * teachers were requested with no "objectCode", it then adds staff from FindOne.getStaffByList
   * filtered by the comma-separated object codes. Each row is a vector of name, staff id, exists
   * value, type, generate flag, district and school; any exception prints its trace and returns
   * the rows gathered so far.
   */
  private static Vector getEmployees(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    int FoundSpot = 0;

    // THIS FUNCTION GATHERS STAFF FOR THE SWITCHBOARD MASTER
    String district = formatData(param.get("district"), sa.getDistrict());
    String schoolList = formatData(param.get("schoollist"), sa.getSchool());
    String year = formatData(param.get("year"), "");
    boolean includeResource = false;
    try {
      includeResource = (Boolean) param.get("includeResource");
    } catch (Exception e) {
      includeResource = false;
    }

    Vector useV = new Vector(1, 1);

    try {
      Vector rowV = new Vector(1, 1);
      Vector gatheredV = new Vector(1, 1);
      boolean mastschaddedBool = false;

      // The map is used only for containsKey lookups; each staff id is both key and value.
      HashMap adminMap = new HashMap(); //staff ids that already have adminpass records
      String adminSelect = "select distinct adid from adminpass where addistrict = ? and adtea != ''";
      try {
        if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "getEmployees(): " + adminSelect);
        pstmt = dlink.prepareStatement(adminSelect, false);
        pstmt.setString(1, district);
        rs = pstmt.executeQuery();
        if (rs.first()) {
          rs.beforeFirst();
          while (rs.next()) {
            String adid = StringUtil.scrub(rs.getString("adid"));
            adminMap.put(adid, adid);
          }
        }
      } catch (Exception e) {
      }


      // District and year are bound while the school list is spliced in as text; rows come ordered
      // by teacher name.
      if (includeResource) {
       String SelectS = "SELECT reteacher, restaffnum,reschool,redistrict, recnum FROM resource " +
          "WHERE redistrict = ? " +
          "and reyear = ? " +
          "and reschool in (" + StringUtil.formatCSV(schoolList) + ") " +
          "ORDER BY reteacher";


       if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "getEmployees(): " + SelectS);
       pstmt = dlink.prepareStatement(SelectS, false);
       pstmt.setString(1, district);
       pstmt.setString(2, year);
       rs = pstmt.executeQuery();

       String tea = "";
       String staffnum = "";
       String fullNameS = "";
       String nextTeaLStaffS = "";
       String recnum = "";
       String lastfull = "";
       String currdistS = "";
       String currschS = "";

       try {
        if (rs != null && rs.first())
        {
         do
         	{
          	fullNameS = StringUtil.scrub(rs.getString("reteacher"));
          	recnum = StringUtil.scrub(rs.getString("recnum"));

	        currschS = StringUtil.scrub(rs.getString("reschool"));

          	if (fullNameS == null) fullNameS = "";
          	fullNameS = fullNameS.trim();
          	// gatheredWithSchool keys on name plus school, so the same teacher at two schools
          	// gives two rows, while a repeat at the same school, in any letter case, is skipped.
          	if (!gatheredWithSchool(gatheredV, fullNameS, currschS, FoundSpot))
          	{
           		gatheredV.addElement(fullNameS + currschS);

           		nextTeaLStaffS = StringUtil.scrub(rs.getString("restaffnum"));

           		if (nextTeaLStaffS == null) nextTeaLStaffS = "";
           		nextTeaLStaffS = nextTeaLStaffS.trim();
           		if(nextTeaLStaffS.equalsIgnoreCase("")){

             		// A resource row without a staff number uses its resource record number as the
             		// id instead.
             		nextTeaLStaffS = recnum;

           		}

           		if(!fullNameS.equals(""))
           		{
              		rowV = new Vector(1, 1);
              		rowV.addElement(fullNameS);
              		rowV.addElement(nextTeaLStaffS);
              		// An id that already has admin rows shows "" here, so only people without a
              		// login carry their id in this column.
              		String tmpStr1 = (adminMap.containsKey(nextTeaLStaffS)) ? "" : nextTeaLStaffS;
              		rowV.addElement(tmpStr1);  // the Staff ID of the Resource Teacher
              		// Resource teachers are always typed "T" and flagged "Y" for generation.
              		rowV.addElement("T");  // the Profile
              		rowV.addElement("Y"); // marked profile by default
              		try {
               			currdistS = StringUtil.scrub(rs.getString("redistrict"));
              		} catch (Exception e) {
                		miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
              		}
              		if (currdistS == null) currdistS = "";
              		currdistS = currdistS.trim();
              		rowV.addElement(currdistS);
              		rowV.addElement(currschS);
              		useV.addElement(rowV);
              		mastschaddedBool = true;
           		}
          	}
         } while (rs.next());
       }
       } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
       }
      }


      String inlistS = StringUtil.scrub((String) param.get("objectCode"));
      // With resource teachers off, the staff file is always read, even with no object codes; with
      // them on, it is read only when object codes were given.
      if (!inlistS.isEmpty() || !includeResource) {

        FindOne fo = new FindOne();
        Vector selectedCodes = createVector(inlistS);
        // An empty "objectCode" gives an empty selectedCodes vector, which is what getStaffByList
        // receives in that case.
        PamsData empData = fo.getStaffByList(dlink, district, schoolList, year, selectedCodes);

		HashMap hm = new HashMap();
		// For every district except 2421 a map from staff id to service-provider number is built
		// by joining personalinfo.pessn to specialedservices.seservprovnum; only its keys are used
		// below.
		if(!district.equals("2421")){
			final String servSql = "select distinct seservprovnum,pesid from specialedservices,personalinfo where pessn=seservprovnum order by seservprovnum";
			final ResultSet serviceRs = dlink.executeQuery(servSql, false);
			while(serviceRs.next()){
				String sid = serviceRs.getString("pesid");
				String ssn = serviceRs.getString("seservprovnum");
				sid = sid!=null?sid.trim():"";
				ssn = ssn!=null?ssn.trim():"";
				hm.put(sid,ssn);
			}
		}


        if (empData.beforeFirst()) {
          while (empData.next()) {
            Vector empV = (Vector) empData.getObjectRow();
            if (DEBUG())
              System.out.println(empV.elementAt(0).toString() + "|" + empV.elementAt(1).toString() + "|" + empV.elementAt(6).toString() + "|N|" + empV.elementAt(2).toString() + "|" + empV.elementAt(3).toString());
            Vector tmpV = new Vector();

			String type =empV.elementAt(6).toString();
			type = type!=null?type.trim():"";
			// A staff member with no type whose id appears in the service-provider map is typed
			// "S7", which lands them in the S7 profile column.
			if(type.equals("")){
				String testsid = empV.elementAt(1).toString();
				testsid = testsid!=null?testsid.trim():"";
				Object hmsidobj = hm.get(testsid);
				if(hmsidobj != null)
					type = "S7";

			}

			tmpV.add(empV.elementAt(0).toString()); //Add combined names
			tmpV.add(empV.elementAt(1).toString()); //Add Staff ID
			// "YES" when the id already has staff rows in adminpass, "NO" otherwise.
			String tmpStr2 = (adminMap.containsKey(StringUtil.scrub((String) empV.elementAt(1)))) ? "YES" : "NO";
			tmpV.add(tmpStr2);
			tmpV.add(type); //Add type
			tmpV.add("N");  // Mark the Gen empV
			tmpV.add(empV.elementAt(2).toString());
			tmpV.add(empV.elementAt(3).toString());
			useV.add(tmpV);
          }
        }
      }
    } catch (Exception getteachersex) {
      getteachersex.printStackTrace();
    }

    if (useV.size() < 2) {
    }
    return useV;
  }


  /**
   * Reports whether name plus school is already in the gathered list, compared case-insensitively
   * after trimming: "ABC" at "041" forms "ABC041" and matches a stored "abc041". A blank
   * combination counts as already gathered, so nameless rows at no school are skipped.
   */
  private static boolean gatheredWithSchool(Vector gatherV, String object1, String school, int FoundSpot)
  {
    int size = gatherV.size();
    String object = object1 + school;
    String temp = "";
    object = object.trim();
    if (object.length() < 1)
      return true;
    for (int i = 0; i < size; i++) {
      temp = gatherV.elementAt(i).toString().trim();
      if (temp.equalsIgnoreCase(object)) {
        FoundSpot = i;
        return true;
      }
    }
    return false;
  }


  /**
   * Wraps the school addresses from SetupValue.getSchoolAddresses, given the whole param map, in a
   * one-row PamsData with header ReturnMode and AddressPD: the row is ["SchoolAddressPD",
   * addresses]. If the lookup throws, an empty PamsData takes its place so the row still has two
   * elements.
   */
  public static PamsData GatherSchoolAddress(Connection con, HashMap param, secAdd sa) {
    miscLogFile.log(sa.getUserName(), getTitle(), "GatherSchoolAddress() ");
    PamsData result = new PamsData();
    Vector header = new Vector();
    header.addElement("ReturnMode");
    header.addElement("AddressPD");
    result.set_HEADER(header);

    Vector data = new Vector();
    Vector row = new Vector();
    row.addElement("SchoolAddressPD");
    try {
      PCLDataLink dlink = new PCLDataLink(con);
      String district = formatData(param.get("district"), sa.getDistrict());
      String school = formatData(param.get("school"), sa.getSchool());
      String year = formatData(param.get("year"), "");
      PamsData AddressPD = SetupValue.getSchoolAddresses(dlink, sa, param);
      row.addElement(AddressPD);
    } catch (Exception e) {
      row.addElement(new PamsData());
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }
    data.addElement(row);
    // set_ROWS installs the prepared row list in one step instead of through addRow.
    result.set_ROWS(data);

    miscLogFile.log(sa.getUserName(), getTitle(), "GatherSchoolAddress() end");
    return result;
  }


  /**
   * catPD rows hold [category, log type], and the profile comes from "catprofile". For each
   * distinct school, name, id, user, password, sites, inactive flag and times holding the profile,
   * including template rows with a blank name, it deletes the category-level rows and every row of
   * a category not in the list, then inserts one category-level row per catPD entry carrying over
   * sites, times and inactive flag. For list "A,B", a person with rows A, A/P1, C and C/P2 ends
   * with A/P1, A and B.
   */
  private static String updateCategoriesForProfile(Connection con, HashMap param, secAdd sa)
  {
    /***************************************************************************
    FOR EVERY USER WITH THE GIVEN PROFILE, REMOVE THE CATEGORY RECORDS AND THE
    RECORDS OF CATEGORIES NOT IN catPD, THEN ADD A RECORD FOR EACH CATEGORY IN catPD
    ***************************************************************************/

    String message = "";
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String district = formatData(param.get("district"), sa.getDistrict());
    String profile = formatData(param.get("catprofile"), "");
    PamsData catPD = (PamsData) param.get("catPD");

    String adschool = "", adtea = "", adid = "", aduser = "", adlogin = "", adsites = "", adstarttime = "", adstoptime = "";
    boolean adinactive = false;

    StringBuffer catsStringBuffer = new StringBuffer();
    try {
      catPD.beforeFirst();
      while (catPD.next()) {
        // The categories are joined into "A,B,C" for the NOT IN list; the comma is added inside
        // formatData, whose trim leaves it in place.
        if (catsStringBuffer.toString().isEmpty()) catsStringBuffer.append(formatData((String) catPD.getRow().elementAt(0), ""));
        else catsStringBuffer.append(formatData("," + (String) catPD.getRow().elementAt(0), ""));
      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    try {
      String SelectS = "SELECT DISTINCT adschool, adtea, adid, aduser, adlogin, adsites, adinactive, adstarttime, adstoptime FROM adminpass WHERE addistrict = ?" +
                   " " +
                   "AND adprofile = ? " +
                   "ORDER BY adschool,adtea, adid, aduser";
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "updateCategoriesForProfile(): " + SelectS);
      pstmt = dlink.prepareStatement(SelectS, false);
      pstmt.setString(1, district);
      pstmt.setString(2, profile);
      rs = pstmt.executeQuery();
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          adschool = formatData(rs.getString("adschool"), "");
          adtea = formatData(rs.getString("adtea"), "");
          adid = formatData(rs.getString("adid"), "");
          aduser = formatData(rs.getString("aduser"), "");
          adlogin = formatData(rs.getString("adlogin"), "");
          adsites = formatData(rs.getString("adsites"), "");
          adstarttime = formatTimeString(rs.getInt("adstarttime")); //Add the adstarttime
          adstoptime = formatTimeString(rs.getInt("adstoptime")); //Add the adstoptime
          // Each distinct combination of these columns is its own iteration, so a person whose
          // rows differ in times or sites is processed once per variant.
          adinactive = rs.getBoolean("adinactive");

          // First we need to delete any adminpass records
          // that match parameters but are not in our new category list..
          try {
            // The password clause also matches null or empty passwords, so rows with a blank
            // password are cleared along with those holding the current one.
            pstmt = dlink.prepareStatement("DELETE FROM ADMINPASS WHERE addistrict = ? " +
                                           "AND adschool = ? AND adtea = ? AND adid = ? " +
                                           "AND aduser = ? and (adlogin = ? or adlogin is null or adlogin = '') " +
                                           "AND adprofile = ? and ((adprogram is null or adprogram = '') " +
                                           "OR adcat not in (" + StringUtil.formatCSV(catsStringBuffer.toString(), false) + "))", false);
            pstmt.setString(1, district);
            pstmt.setString(2, adschool);
            pstmt.setString(3, adtea);
            pstmt.setString(4, adid);
            pstmt.setString(5, aduser);
            pstmt.setString(6, adlogin);
            pstmt.setString(7, profile);
            // Only the staff id is logged because the bound values include the password.
            miscLogFile.log(sa.getUserName(), getTitle(), "updateCategoriesForProfile(() delete for staff id " + adid);
            pstmt.executeUpdate();
          } catch (SQLException sqle) {
            message = sqle.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
          }
          try {
            // Now add an adminpass record for each category in the new list
            catPD.beforeFirst();
            while (catPD.next()) {
              String adcat = (String) catPD.getRow().elementAt(0);
              String adlogtype = (String) catPD.getRow().elementAt(1);

              adminpassRecord record = new adminpassRecord();

              record.setAddistrict(district);
              record.setAdschool(adschool);
              record.setAdtea(adtea);
              record.setAdid(adid);
              record.setAduser(aduser);
              record.setAdlogin(adlogin);
              record.setAdprofile(profile);
              record.setAdusetype(profile);

              record.setAdcat(adcat);
              record.setAdlogtype(adlogtype);

              record.setAdsites(adsites);

              record.setAdstarttime(adstarttime); //Add the adstarttime
              record.setAdstoptime(adstoptime); //Add the adstoptime
              record.setAdinactive(adinactive);

              record.setAdmem("CATEGORY LOADED FROM TEMPLATE");
              record.setRecnum("");

              // message keeps only the last insert's result, so an earlier error is overwritten by
              // a later success.
              message = insertAdminpassRecord(con, record, sa);
            }
          } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
          }
        }
      }
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    return message;
  }


  /**
   * Rebuilds the program grants of one category, "category", for every row group holding the
   * profile in "progprofile"; progPD rows hold [program, log type]. Per group it deletes the
   * program-level rows of that category (non-empty program, no action) and every row of a program
   * not in the list, action rows included, then inserts one program-level row per progPD entry.
   * For list "P1,P2" with rows P1, P1/act and P3 under the category, P1/act remains, P3 is gone,
   * and P1 and P2 are inserted.
   */
  private static String updateProgramsForProfile(Connection con, HashMap param, secAdd sa)
  {
    /***************************************************************************
    FOR EVERY USER WITH THE GIVEN PROFILE, REMOVE THE PROGRAM RECORDS OF THE
    CATEGORY THAT HAVE NO ACTION OR ARE NOT IN progPD, THEN ADD A RECORD FOR
    EACH PROGRAM IN progPD
    ***************************************************************************/

    String message = "";
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String district = formatData(param.get("district"), sa.getDistrict());
    String profile = formatData(param.get("progprofile"), "");
    String adcat = formatData(param.get("category"), "");
    PamsData progPD = (PamsData) param.get("progPD");

    String adschool = "", adtea = "", adid = "", aduser = "", adlogin = "", adsites = "", adstarttime = "", adstoptime = "";
    boolean adinactive = false;

    StringBuffer progsStringBuffer = new StringBuffer();
    try {
      progPD.beforeFirst();
      while (progPD.next()) {
        if (progsStringBuffer.toString().isEmpty()) progsStringBuffer.append(formatData((String) progPD.getRow().elementAt(0), ""));
        else progsStringBuffer.append(formatData("," + (String) progPD.getRow().elementAt(0), ""));
      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    try {
      String SelectS = "SELECT DISTINCT adschool, adtea, adid, aduser, adlogin, adsites, adinactive, adstarttime, adstoptime FROM adminpass WHERE addistrict = ?" +
                   " " +
                   "AND adprofile = ? " +
                   "ORDER BY adschool,adtea, adid, aduser";
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "updateProgramsForProfile(): " + SelectS);
      pstmt = dlink.prepareStatement(SelectS, false);
      pstmt.setString(1, district);
      pstmt.setString(2, profile);
      rs = pstmt.executeQuery();
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          adschool = formatData(rs.getString("adschool"), "");
          adtea = formatData(rs.getString("adtea"), "");
          adid = formatData(rs.getString("adid"), "");
          aduser = formatData(rs.getString("aduser"), "");
          adlogin = formatData(rs.getString("adlogin"), "");
          adsites = formatData(rs.getString("adsites"), "");
          adstarttime = formatTimeString(rs.getInt("adstarttime")); //Add the adstarttime
          adstoptime = formatTimeString(rs.getInt("adstoptime")); //Add the adstoptime
          adinactive = rs.getBoolean("adinactive");

          // First we need to delete any adminpass records
          // that match parameters but are not in our new Program list..
          try {
            // The category-level row has an empty program, so the non-empty program condition
            // keeps it out of this delete.
            pstmt = dlink.prepareStatement("DELETE FROM ADMINPASS WHERE addistrict = ? " +
                                           "AND adschool = ? AND adtea = ? AND adid = ? " +
                                           "AND aduser = ? and (adlogin = ? or adlogin is null or adlogin = '') " +
                                           "AND adprofile = ? AND adcat = ? " +
                                           "and (adprogram is not null and  adprogram != '') and ((adaction is null or adaction = '') " +
                                           "OR adprogram not in (" + StringUtil.formatCSV(progsStringBuffer.toString(), false) + "))", false);
            pstmt.setString(1, district);
            pstmt.setString(2, adschool);
            pstmt.setString(3, adtea);
            pstmt.setString(4, adid);
            pstmt.setString(5, aduser);
            pstmt.setString(6, adlogin);
            pstmt.setString(7, profile);
            pstmt.setString(8, adcat);
            miscLogFile.log(sa.getUserName(), getTitle(), "updateProgramsForProfile(() delete for staff id " + adid);
            pstmt.executeUpdate();
          } catch (SQLException sqle) {
            message = sqle.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
          }
          try {
            // Now add an adminpass record for each program in the new list
            progPD.beforeFirst();
            while (progPD.next()) {
              String adprog = (String) progPD.getRow().elementAt(0);
              String adlogtype = (String) progPD.getRow().elementAt(1);

              adminpassRecord record = new adminpassRecord();

              record.setAddistrict(district);
              record.setAdschool(adschool);
              record.setAdtea(adtea);
              record.setAdid(adid);
              record.setAduser(aduser);
              record.setAdlogin(adlogin);
              record.setAdprofile(profile);
              record.setAdusetype(profile);

              record.setAdcat(adcat);
              record.setAdlogtype(adlogtype);

              record.setAdprogram(adprog);

              record.setAdsites(adsites);

              record.setAdstarttime(adstarttime); //Add the adstarttime
              record.setAdstoptime(adstoptime); //Add the adstoptime
              record.setAdinactive(adinactive);

              record.setAdmem("PROGRAM LOADED FROM TEMPLATE");
              record.setRecnum("");

              // As in the category update, message ends holding only the last insert's result.
              message = insertAdminpassRecord(con, record, sa);
            }
          } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
          }
        }
      }
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    return message;
  }


  /**
   * For every row group holding the profile in "adprofile", deletes all rows of the given category
   * and program, the program-level row and every action row alike, then inserts one row per
   * actionPD entry [action, permission], each with the single "adlogtype" given. After the call a
   * group has exactly the listed actions for that program and no program-level row for it.
   */
  private static String updateProgramActionsForProfile(Connection con, HashMap param, secAdd sa)
  {
    /***************************************************************************
    FOR EVERY USER WITH THE GIVEN PROFILE, REPLACE THE RECORDS OF THE GIVEN
    CATEGORY AND PROGRAM BY ONE RECORD FOR EACH ACTION IN actionPD
    ***************************************************************************/

    String message = "";
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String district = formatData(param.get("district"), sa.getDistrict());
    String profile = formatData(param.get("adprofile"), "");
    String adcat = formatData(param.get("adcat"), "");
    String adprog = formatData(param.get("adprog"), "");
    String adlogtype = formatData(param.get("adlogtype"), "");
    PamsData actionPD = (PamsData) param.get("actionPD");

    String adschool = "", adtea = "", adid = "", aduser = "", adlogin = "", adsites = "", adstarttime = "", adstoptime = "";
    boolean adinactive = false;

    try {
      String SelectS = "SELECT DISTINCT adschool, adtea, adid, aduser, adlogin, adsites, adinactive, adstarttime, adstoptime FROM adminpass WHERE addistrict = ?" +
                   " " +
                   "AND adprofile = ? " +
                   "ORDER BY adschool,adtea, adid, aduser";
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "updateProgramActionsForProfile(): " + SelectS);
      pstmt = dlink.prepareStatement(SelectS, false);
      pstmt.setString(1, district);
      pstmt.setString(2, profile);
      rs = pstmt.executeQuery();
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          adschool = formatData(rs.getString("adschool"), "");
          adtea = formatData(rs.getString("adtea"), "");
          adid = formatData(rs.getString("adid"), "");
          aduser = formatData(rs.getString("aduser"), "");
          adlogin = formatData(rs.getString("adlogin"), "");
          adsites = formatData(rs.getString("adsites"), "");
          adstarttime = formatTimeString(rs.getInt("adstarttime")); //Add the adstarttime
          adstoptime = formatTimeString(rs.getInt("adstoptime")); //Add the adstoptime
          adinactive = rs.getBoolean("adinactive");

          // First delete the adminpass records of this category and program
          try {
            // The delete has no action condition, which is what clears the program-level row
            // together with the old actions.
            pstmt = dlink.prepareStatement("DELETE FROM ADMINPASS WHERE addistrict = ? " +
                                           "AND adschool = ? AND adtea = ? AND adid = ? " +
                                           "AND aduser = ? and (adlogin = ? or adlogin is null or adlogin = '') " +
                                           "AND adprofile = ? AND adcat = ? " +
                                           "and adprogram = ? ", false);
            pstmt.setString(1, district);
            pstmt.setString(2, adschool);
            pstmt.setString(3, adtea);
            pstmt.setString(4, adid);
            pstmt.setString(5, aduser);
            pstmt.setString(6, adlogin);
            pstmt.setString(7, profile);
            pstmt.setString(8, adcat);
            pstmt.setString(9, adprog);
            miscLogFile.log(sa.getUserName(), getTitle(), "updateProgramActionsForProfile(() delete for staff id " + adid);
            pstmt.executeUpdate();
          } catch (SQLException sqle) {
            message = sqle.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
          }
          try {
            // Now add an adminpass record for each action in the new list
            actionPD.beforeFirst();
            while (actionPD.next()) {
              String adaction = (String) actionPD.getRow().elementAt(0);
              String adactionperm = (String) actionPD.getRow().elementAt(1);

              adminpassRecord record = new adminpassRecord();

              record.setAddistrict(district);
              record.setAdschool(adschool);
              record.setAdtea(adtea);
              record.setAdid(adid);
              record.setAduser(aduser);
              record.setAdlogin(adlogin);
              record.setAdprofile(profile);
              record.setAdusetype(profile);

              record.setAdcat(adcat);
              record.setAdlogtype(adlogtype);

              record.setAdprogram(adprog);
              record.setAdaction(adaction);
              record.setAdactionperm(adactionperm);

              record.setAdsites(adsites);

              record.setAdstarttime(adstarttime); //Add the adstarttime
              record.setAdstoptime(adstoptime); //Add the adstoptime
              record.setAdinactive(adinactive);

              record.setAdmem("ACTION LOADED FROM TEMPLATE");
              record.setRecnum("");

              message = insertAdminpassRecord(con, record, sa);
            }
          } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
          }
        }
      }
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    return message;
  }


  /**
   * Sets the start and stop times on every row of the profile in the district, staff and template
   * rows alike, with one UPDATE that also stamps the change fields. The times arrive as strings
   * such as "0730" and are stored as ints via miscNumUtils.parseInt. Errors are logged only; the
   * returned message is always empty.
   */
  private static String updateLoginTimesForProfile(Connection con, HashMap param, secAdd sa)
  {
    /***************************************************************************
    UPDATE LOGIN TIMES ASSIGNED AT THE PROFILE LEVEL...ALL RECORDS
    ***************************************************************************/

    String message = "";
    PCLDataLink dlink = new PCLDataLink(con);

    String district = formatData(param.get("district"), sa.getDistrict());
    String profile = formatData(param.get("logintimeprofile"), "");

    String adstarttime = formatData(param.get("startTimeS"), "");
    String adstoptime = formatData(param.get("stopTimeS"), "");

    PreparedStatement pstmt = null;
    try {
      String UpdateS = "UPDATE adminpass SET " +
                             "adstarttime= ?, " +
                             "adstoptime = ?, " +
                             "ADCHANGEWHO = ?, ADCHANGEIP = ?, " +
                             "ADCHANGE = (SELECT CURRENT_TIMESTAMP) " +
                             "WHERE addistrict = ? AND adprofile = ?";
      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "updateLoginTimesForProfile(): " + UpdateS);
      pstmt = dlink.prepareStatement(UpdateS, false);
      pstmt.setInt(1, miscNumUtils.parseInt(adstarttime));
      pstmt.setInt(2, miscNumUtils.parseInt(adstoptime));
      pstmt.setString(3, sa.getUserName());
      pstmt.setString(4, sa.getSessionID());
      pstmt.setString(5, district);
      pstmt.setString(6, profile);
      pstmt.executeUpdate();
    } catch (SQLException e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    } finally {
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    return message;
  }


  /**
   * Returns the adminpass log comments of one login, newest first.
   */
  public static PamsData getAdminPassLogList(Connection con, HashMap param, secAdd sa)
  {
    miscLogFile.log(sa.getUserName(), getTitle(), "getCommentList() ");
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    // A key that is present but null falls back to the secAdd value through formatData; an absent
    // "aduser" becomes "", which matches only log rows with an empty user.
    String district = (param.containsKey("district")) ? formatData(param.get("district"), StringUtil.scrub(sa.getDistrict())) :  StringUtil.scrub(sa.getDistrict());
    String aduser = (param.containsKey("aduser")) ? formatData(param.get("aduser"), "") :  "";
    String alcountry = (param.containsKey("country")) ? formatData(param.get("country"), StringUtil.scrub(sa.getCountry())) :  StringUtil.scrub(sa.getCountry());
    String alstate = (param.containsKey("state")) ? formatData(param.get("state"), StringUtil.scrub(sa.getState())) :  StringUtil.scrub(sa.getState());


    SimpleDateFormat formatter = new SimpleDateFormat("mm/dd/yyyy HH:mm:ss");

    PamsData mainPD = new PamsData();
    Vector header = new Vector(Arrays.asList(new String[]{
      "Country", "State", "District", "Login", "Comments", "Date", "Recnum"
    }));
    mainPD.set_HEADER(header);
    Vector rowV = new Vector(1, 1);
    try {
      // All four filters are bound values, and newest entries come first through allogtime
      // descending.
      String SelectS = "select * from adminpasslog where ";
      SelectS += " alcountry = ? ";
      SelectS += " and alstate = ? ";
      SelectS += " AND aluser = ? ";
      SelectS += " AND aldistrict = ? ";
      SelectS += "order by allogtime desc";
      miscLogFile.log(sa.getUserName(), getTitle(), "getCommentList(): " + SelectS);
      pstmt = dlink.prepareStatement(SelectS, false);
      pstmt.setString(1, alcountry);
      pstmt.setString(2, alstate);
      pstmt.setString(3, aduser);
      pstmt.setString(4, district);
      rs = pstmt.executeQuery();
      if (rs.first()) {
        do {
          rowV = new Vector(1, 1);
          rowV.addElement(rs.getString("alcountry"));
          rowV.addElement(rs.getString("alstate"));
          rowV.addElement(rs.getString("aldistrict"));
          rowV.addElement(rs.getString("aluser"));
          rowV.addElement(rs.getString("allog"));
          rowV.addElement(rs.getString("allogtime"));
          rowV.addElement(rs.getString("recnum"));
          mainPD.addRow(rowV);
        } while (rs.next());
      }
    } catch (SQLException e) {
    } catch (Exception e) {
    } finally {
      if (rs != null) { try { rs.close(); rs = null; } catch (Exception e) { } }
      if (pstmt != null) { try { pstmt.close(); pstmt = null; } catch (Exception e) { } }
    }

    // Always maintain empty row at end of any table:
    rowV = new Vector(1,1);
    // The trailing row has one blank per header column, seven in all, so the table always has at
    // least one row.
    try {
      for (int i = 0; i < header.size(); i++)
        rowV.addElement("");
      mainPD.addRow(rowV);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    miscLogFile.log(sa.getUserName(), getTitle(), "getCommentList() end");
    PamsData pd = new PamsData();
    try {
      Vector data = new Vector();
      data.addElement("commentsListPD");
      data.addElement(mainPD);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


  /**
   * Inserts the adminpass log comment given in param "record"; returns the
   * error message, or the roster when the insert succeeded.
   */
  private static PamsData insertAdminPassLogRecord(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;

    String message = "";
    String empty = "";
    String ipaddressS="";

    try {
      // This is the address of the machine running this code, not the client's, and it fills
      // alcreateip.
      InetAddress localaddr = InetAddress.getLocalHost();
      ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "<sySystemAdminLogic>", "Error: insertAdminPassLogRecord() -1", e.getStackTrace());
    }


    PamsData selrecord = new PamsData();
    try{
      // A missing "record" leaves selrecord null; first() then throws into the general catch,
      // nothing is inserted, message stays empty and the roster is returned.
      selrecord = (PamsData)param.get("record");
    }catch(Exception ex1){

    }

    try {
      // Only the first row of "record" is inserted; the log time comes from the database clock and
      // the creation date from CURRENT_DATE.
      if(selrecord.first()){
        pstmt = dlink.prepareStatement("INSERT INTO adminpasslog (" +
                                       "alcountry, alstate, aldistrict, aluser, " +
                                       "allogtime, allog, " +
                                       "alcreatewho, alcreatedate, alcreateip" +
                                       ") " +
                                       "VALUES (?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_DATE),?)", false);
        pstmt.setString(1, StringUtil.scrub(selrecord.getString("alcountry")));
        pstmt.setString(2, StringUtil.scrub(selrecord.getString("alstate")));
        pstmt.setString(3, StringUtil.scrub(selrecord.getString("aldistrict")));
        pstmt.setString(4, StringUtil.scrub(selrecord.getString("aluser")));
        pstmt.setString(5, StringUtil.scrub(selrecord.getString("allog")));
        pstmt.setString(6, sa.getUserName());
        pstmt.setString(7,ipaddressS);
        if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "insertAdminPassLogRecord() " + pstmt.toString());
        pstmt.executeUpdate();
      }
    } catch (SQLException sqle) {
      message = sqle.getMessage();
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), sqle.getMessage(), sqle.getStackTrace());
    }catch (Exception ex) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), ex.getMessage(), ex.getStackTrace());
    }finally {
      if (pstmt != null) try {pstmt.close(); pstmt = null;} catch (Exception e) {}
    }

    if (!message.isEmpty())
      miscLogFile.log(sa.getUserName(), getTitle(), "insertAdminPassLogRecord() " + message);

    PamsData messagePD = new PamsData();
    Vector header = new Vector(1, 1);
    header.addElement("message");
    messagePD.set_HEADER(header);
    // An error returns only the message wrapper; the roster is rebuilt only on success.
    if (!message.isEmpty()) {
      miscLogFile.log(sa.getUserName(), getTitle(), "insertAdminPassLogRecord(): " + message);
      try {
        Vector rowV = new Vector(1, 1);
        rowV.addElement(StringUtil.scrub(message));
        messagePD.addRow(rowV);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      PamsData pd = new PamsData();
      try {
        Vector data = new Vector();
        data.addElement("messagePD");
        data.addElement(messagePD);
        pd.addRow(data);
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
      }

      return pd;
    }

    // The roster reads the same param map, so the client's district, school list and profile
    // filters still apply.
    return getRoster(con, param, sa);
  }

  /**
   * Every log call in the class uses this tag as its source.
   */
  private static String getTitle()
  {
    String st = "<sySystemAdminLogic>";
    return st;
  }



  /**
   * Lists logins at the listed schools with adinactive false (rows with null are left out) that
   * fail one of three checks, each tagged with a reason code: e002749 when the staff id is blank
   * or not found in personalinfo, e002750 when the login has no position row in pesitpos for the
   * site formed by district and school in the given school year, and e002751 when the staff id is
   * blank or belongs to a person whose leave date has passed. UNION removes duplicate rows, so one
   * login appears once per failing reason. Rows are [login, school, reason], returned as
   * ["auditPD", table]; errors leave the table empty.
   */
  private static PamsData getAudit(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String reason = "";

    String district = formatData(param.get("district"), sa.getDistrict());
    String schoolList = formatData(param.get("schoollist"), sa.getSchool());
    String schoolYear = formatData(param.get("year"), sa.getCurrentYear());

    PamsData pd = new PamsData();
    PamsData tempPD = new PamsData();
    Vector header = new Vector(Arrays.asList(new String[]{
      "Login", "School", "Reason"
    }));
    tempPD.set_HEADER(header);
    try {
      //Check to see if admin is on a non existant HR Record
      String checkIfHRQuery = "select distinct adid, aduser, adschool, 'e002749' as reason from adminpass " +
                                              "where addistrict = ? " +
                                              "and adschool in (" + StringUtil.formatCSV(schoolList) + ") " +
                                              "and adinactive=false AND " +
                                              "(adid is null or trim(adid)='' or adid NOT IN " +
                                              "(SELECT distinct pesid FROM personalinfo))";

      //Check to see if admin is on a non existant Contract Record
      String noActiveContractQuery = "select distinct adid, aduser, adschool, 'e002750' as reason from adminpass " +
                                "where addistrict=? " +
                                "and adschool in (" + StringUtil.formatCSV(schoolList) + ") " +
                                "and adinactive=false AND " +
                                "aduser not in (select distinct aduser from adminpass,personalinfo,pesitpos where " +
                                                  "adid = pesid and personalinfo.recnum = pesitpos.ref and schoolyr=?" +
                                                  " and site = (addistrict||adschool))";

      //Check to see if admin is an employee that has separated and the leave date has passed
      String userSeparationDatePassedQuery = "select distinct adid, aduser, adschool, 'e002751' as reason from adminpass " +
                                "where addistrict=? " +
                                "and adschool in (" + StringUtil.formatCSV(schoolList) + ") " +
                                "and adinactive=false AND " +
                                "(adid is null or trim(adid) = '' " +
                                    "or adid in (select distinct pesid from personalinfo where peleavedate <= current_date))";

      // The three SELECTs share the same column list, which UNION needs, and ORDER BY aduser sorts
      // the combined result.
      String fullQuery = checkIfHRQuery + " UNION " + noActiveContractQuery + " UNION " + userSeparationDatePassedQuery + " ORDER BY aduser";

      if (DEBUG()) miscLogFile.log(sa.getUserName(), getTitle(), "getAudit(): " + fullQuery);
      pstmt = dlink.prepareStatement(fullQuery, false);
      // The placeholders are numbered across the whole union text: district for the first query,
      // district then year for the second, district for the third.
      pstmt.setString(1, district);
      pstmt.setString(2, district);
      // The school year is passed through SetupValue.getFourLetterYear before it is bound against
      // schoolyr.
      pstmt.setString(3, SetupValue.getFourLetterYear(schoolYear));
      pstmt.setString(4, district);
      rs = pstmt.executeQuery();
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          Vector rowV = new Vector(1, 1);
          String adid = StringUtil.scrub(rs.getString("adid"));
          String aduser = StringUtil.scrub(rs.getString("aduser"));
          String adschool = StringUtil.scrub(rs.getString("adschool"));
          reason = StringUtil.scrub(rs.getString("reason"));

          rowV.addElement(aduser);
          rowV.addElement(adschool);
          rowV.addElement(reason);
          tempPD.addRow(rowV);
        }
      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }//end of try/catch


    try {
      Vector data = new Vector();
      data.addElement("auditPD");
      data.addElement(tempPD);
      pd.addRow(data);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getTitle(), e.getMessage(), e.getStackTrace());
    }

    return pd;
  }


}
