/*
 * Handles a communicate feature, with process choosing a branch from the "mode" parameter.
 * "checkJCall" reports whether the district has an msoptions row and returns the security value
 * for Telephony "Communicate Button". "checkBlanks" lists recipients who have no email address,
 * and any other mode sends the email. Student lookups read stu0001 by year, district, ids and
 * schools, while staff lookups read personalinfo by district and ids when "staffmode" is set. The
 * private helpers split comma lists, build matching "?" lists and bind the values in order, so the
 * placeholder count and bind index must stay in step.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class cmCommunicatorLogic
{
  /**
   * Returns PamsData whose shape depends on mode: checkJCall gives header hasJCALL and permissions
   * with at most one row, and the other modes return whatever the delegated method builds.
   */
  public static PamsData process(Connection con, HashMap param, secAdd sa)
  {
    PamsData returnData = new PamsData();
    String mode = StringUtil.scrub((String)param.get("mode"));
    if (mode.equals("checkJCall"))
    {
      returnData.get_HEADER().addElement("hasJCALL");
      returnData.get_HEADER().addElement("permissions");
      SecAddLib salib = new SecAddLib(sa);
      PamsData sec = salib.check(con, "Telephony", "Communicate Button");
      // "NA" remains when the security check has no first row or reading it throws.
      String result = "NA";
      try
      {
        if (sec.first())
        {
          result = sec.getString("value");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      String district = StringUtil.scrub((String)param.get("district"));
      // Only whether a row exists is used; opmodtype itself is never read, and rows count when
      // opschool is '700' or null.
      String sql = "select opmodtype from msoptions where opdistrict = ? and (opschool = '700' or opschool is null) ";
      PCLDataLink dlink = new PCLDataLink(con);
      try
      {
        Vector rowV = new Vector(1, 1);
        // first() needs a scrollable result set, so a forward-only statement would throw here
        // instead of answering.
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, district);
        ResultSet rs = ps.executeQuery();
        if (rs.first())
        {
          rowV.addElement(Boolean.valueOf(true));
        }
        else
        {
          rowV.addElement(Boolean.valueOf(false));
        }
        rowV.addElement(result);
        // The row is added only when the query succeeds; on an exception the caller gets the
        // header with no rows.
        returnData.addRow(rowV);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (mode.equals("checkBlanks"))
    {
      returnData = getBlankEmails(con, param, sa);
    }
    else
    {
      // Any mode other than the two above, including an empty one, goes on to send mail.
      returnData = sendEmail(con, param, sa);
    }
    return returnData;
  }
  
  /**
   * Adds one error row for each staff member found whose chosen email is blank; ids with no
   * personalinfo row produce nothing, and exceptions are only printed, so rows added before a
   * failure are all the caller sees.
   */
  public static PamsData getBlankStaffEmails(Connection con, HashMap param, secAdd sa)
  {
    PamsData returnData = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    // Splitting an empty string yields one empty element, so the IN list still gets one
    // placeholder, bound to an empty value.
    String[] sidnos = splitCSV(StringUtil.scrub((String)param.get("sidnos")));
    String district = StringUtil.scrub((String)param.get("district"));
    try
    {
      String sql = "select pelastname, pefirstname, pesid, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3 from personalinfo where pedistrict = ? and pesid in (" + placeholders(sidnos.length) + ")";
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, district);
      bindAll(ps, 2, sidnos);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        String lname = StringUtil.scrub(rs.getString("pelastname"));
        String fname = StringUtil.scrub(rs.getString("pefirstname"));
        String sidno = StringUtil.scrub(rs.getString("pesid"));
        String name = lname + ", " + fname + ":" + sidno;
        String emailType1 = StringUtil.scrub(rs.getString("peemailtype1"));
        String emailType2 = StringUtil.scrub(rs.getString("peemailtype2"));
        String emailType3 = StringUtil.scrub(rs.getString("peemailtype3"));
        String email = "";
        // The first slot whose type is "02" wins even if its address is blank. For example, type1
        // "02" with empty peemail1 and type2 "02" with an address still reports the person as
        // missing an email.
        if (emailType1.equals("02")) {
          email = StringUtil.scrub(rs.getString("peemail1"));
        } else if (emailType2.equals("02")) {
          email = StringUtil.scrub(rs.getString("peemail2"));
        } else if (emailType3.equals("02")) {
          email = StringUtil.scrub(rs.getString("peemail3"));
        } 
        if (email.equals("")) {
          
          Vector rowV = new Vector(1, 1);
          rowV.addElement("error");
          rowV.addElement("Staff: " + name + " has no email address");
          returnData.addRow(rowV);
        }
      } 
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } 
    return returnData;
  }
  
  /**
   * Delegates to the staff check when staffmode is "staffmode"; otherwise it checks students and
   * their parents against the toStudent and toParent flags.
   */
  public static PamsData getBlankEmails(Connection con, HashMap param, secAdd sa)
  {
    PamsData returnData = new PamsData();
    String staffmode = StringUtil.scrub((String)param.get("staffmode"));
    if (staffmode.equals("staffmode")) {
      
      returnData = getBlankStaffEmails(con, param, sa);
    } else {
      
      PCLDataLink dlink = new PCLDataLink(con);
      returnData.get_HEADER().addElement("status");
      returnData.get_HEADER().addElement("message");
      String[] sidnos = splitCSV(StringUtil.scrub((String)param.get("sidnos")));
      String year = StringUtil.scrub((String)param.get("year"));
      String district = StringUtil.scrub((String)param.get("district"));
      String[] schools = splitCSV(StringUtil.scrub((String)param.get("schools")));
      // Both flags must be Boolean values in param; a missing key fails when unboxing, outside the
      // try, so the exception reaches the caller.
      boolean toStudent = ((Boolean)param.get("toStudent")).booleanValue();
      boolean toParent = ((Boolean)param.get("toParent")).booleanValue();
      try
      {
        String sql = "select stlname, stfname, stsidno, ststuemail,stglname,stflname,stmlname,stgemail,stfemail,stmemail from stu0001 where styear = ? and stdistrict = ? and stsidno in (" + placeholders(sidnos.length) + ") and stschool in (" + placeholders(schools.length) + ")";
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, year);
        ps.setString(2, district);
        // Binding order matches the SQL: year at 1, district at 2, then ids, then schools. With 2
        // ids and 3 schools, ids fill 3 and 4 and schools fill 5 to 7.
        int next = bindAll(ps, 3, sidnos);
        bindAll(ps, next, schools);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
        {
          String lname = StringUtil.scrub(rs.getString("stlname"));
          String fname = StringUtil.scrub(rs.getString("stfname"));
          String sidno = StringUtil.scrub(rs.getString("stsidno"));
          String name = lname + ", " + fname + ":" + sidno;
          if (toStudent)
          {
            String email = StringUtil.scrub(rs.getString("ststuemail"));
            if (email.equals(""))
            {
              Vector rowV = new Vector(1, 1);
              rowV.addElement("error");
              rowV.addElement("Student: " + name + " has no email address");
              returnData.addRow(rowV);
            }
          }
          if (toParent)
          {
            String email = "";
            String glname = StringUtil.scrub(rs.getString("stglname"));
            String flname = StringUtil.scrub(rs.getString("stflname"));
            String mlname = StringUtil.scrub(rs.getString("stmlname"));
            // Guardian, then father, then mother is tried, each only when that person's last name
            // is present and no earlier email was found. If glname is set but stgemail is blank
            // and flname is set, stfemail is used.
            if (!glname.equals("")) {
              email = StringUtil.scrub(rs.getString("stgemail"));
            }
            if (!flname.equals("") && email.equals("")) {
              email = StringUtil.scrub(rs.getString("stfemail"));
            }
            if (!mlname.equals("") && email.equals("")) {
              email = StringUtil.scrub(rs.getString("stmemail"));
            }
            if (email.equals(""))
            {
              Vector rowV = new Vector(1, 1);
              rowV.addElement("error");
              rowV.addElement("Parent of Student: " + name + " has no email address");
              returnData.addRow(rowV);
            }
          }
        }
      }
      catch (Exception e)
      {
        // Unlike the staff check, a failure here is reported to the caller as an error row
        // carrying the exception message.
        Vector rowV = new Vector(1, 1);
        rowV.addElement("error");
        rowV.addElement("Error while getting missing emails: " + e.getMessage());
        returnData.addRow(rowV);
        e.printStackTrace();
      }
    }
    return returnData;
  }
  
  /**
   * Sends one message per found recipient through a single SendEmail, and returns error rows for
   * recipients without an address or for a failure.
   */
  public static PamsData sendEmail(Connection con, HashMap param, secAdd sa)
  {
    PamsData returnData = new PamsData();
    String[] sidnos = splitCSV(StringUtil.scrub((String)param.get("sidnos")));
    String year = StringUtil.scrub((String)param.get("year"));
    String district = StringUtil.scrub((String)param.get("district"));
    String[] schools = splitCSV(StringUtil.scrub((String)param.get("schools")));
    // Subject and message are taken as given, not passed through scrub.
    String subject = (String)param.get("subject");
    String message = (String)param.get("message");
    boolean toStudent = ((Boolean)param.get("toStudent")).booleanValue();
    boolean toParent = ((Boolean)param.get("toParent")).booleanValue();
    boolean toStaff = ((Boolean)param.get("toStaff")).booleanValue();
    String fromName = sa.getFirstName() + " " + sa.getLastName();
    String fromEmail = sa.getEmail();
    // Builds an italic HTML notice naming the sender; the reply address is added only when the
    // sender's email is nonblank.
    String title = "<i>This email was generated by " + fromName + ".  Please do not reply to this email. ";
    if (!fromEmail.equals("")) {
      title = title + "Please send any email reponses to: " + fromEmail;
    }
    title = title + "</i><br><br>";
    // The notice is prepended to the body, and the combined text is what setTitle receives below.
    message = title + message;
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    try
    {
      PCLDataLink dlink = new PCLDataLink(con);
      String staffmode = StringUtil.scrub((String)param.get("staffmode"));
      String sql = "";
      PreparedStatement ps = null;
      // Staff mode overrides the caller's flags so that only the staff branch of the loop runs.
      if (staffmode.equals("staffmode"))
      {
        // Columns are aliased to lname, fname and sidno so the shared loop can read either query
        // by the same names.
        sql = "select pelastname as lname, pefirstname as fname, pesid as sidno, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3 from personalinfo where pedistrict = ? and pesid in (" + placeholders(sidnos.length) + ")";
        ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, district);
        bindAll(ps, 2, sidnos);
        toStudent = false;
        toParent = false;
        toStaff = true;
      }
      else
      {
        // toStaff is forced off because the student query has no peemail columns for the staff
        // branch to read.
        toStaff = false;
        sql = "select stlname as lname, stfname as fname, stsidno as sidno, ststuemail,stglname,stflname,stmlname,stgemail,stfemail,stmemail from stu0001 where styear = ? and stdistrict = ? and stsidno in (" + placeholders(sidnos.length) + ") and stschool in (" + placeholders(schools.length) + ")";
        ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, year);
        ps.setString(2, district);
        int next = bindAll(ps, 3, sidnos);
        bindAll(ps, next, schools);
      } 
      ResultSet rs = ps.executeQuery();
      // One SendEmail is configured once with sender, district, subject and body, then reused for
      // every recipient.
      SendEmail se = new SendEmail(con);
      se.setFromName(fromName);
      se.setDistrict(district);
      se.setSubject(subject);
      se.setTitle(message);
      while (rs.next())
      {
        String lname = StringUtil.scrub(rs.getString("lname"));
        String fname = StringUtil.scrub(rs.getString("fname"));
        String sidno = StringUtil.scrub(rs.getString("sidno"));
        String name = lname + ", " + fname + ":" + sidno;
        // The branches are independent, so a student with both flags set can receive two emails,
        // one to the student and one to a parent.
        if (toStaff)
        {
          String emailtype1 = StringUtil.scrub(rs.getString("peemailtype1"));
          String emailtype2 = StringUtil.scrub(rs.getString("peemailtype2"));
          String emailtype3 = StringUtil.scrub(rs.getString("peemailtype3"));
          String email = "";
          if (emailtype1.equals("02")) {
            email = StringUtil.scrub(rs.getString("peemail1"));
          } else if (emailtype2.equals("02")) {
            email = StringUtil.scrub(rs.getString("peemail2"));
          } else if (emailtype3.equals("02")) {
            email = StringUtil.scrub(rs.getString("peemail3"));
          } 
          if (!email.equals(""))
          {
            // Clearing before adding keeps each send addressed to exactly one recipient rather
            // than accumulating addresses.
            se.clearSendTo();
            se.addSendTo(email);
            se.send();
          }
          else
          {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("Staff: <b>" + name + "</b> has no email address");
            returnData.addRow(rowV);
          }
        }
        if (toStudent)
        {
          String email = StringUtil.scrub(rs.getString("ststuemail"));
          if (!email.equals(""))
          {
            se.clearSendTo();
            se.addSendTo(email);
            se.send();
          }
          else
          {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("Student: <b>" + name + "</b> has no email address");
            returnData.addRow(rowV);
          }
        }
        if (toParent)
        {
          String email = "";
          String glname = StringUtil.scrub(rs.getString("stglname"));
          String flname = StringUtil.scrub(rs.getString("stflname"));
          String mlname = StringUtil.scrub(rs.getString("stmlname"));
          if (!glname.equals("")) {
            email = StringUtil.scrub(rs.getString("stgemail"));
          }
          if (!flname.equals("") && email.equals("")) {
            email = StringUtil.scrub(rs.getString("stfemail"));
          }
          if (!mlname.equals("") && email.equals("")) {
            email = StringUtil.scrub(rs.getString("stmemail"));
          }
          if (!email.equals(""))
          {
            se.clearSendTo();
            se.addSendTo(email);
            se.send();
          }
          else
          {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("Parent of Student: <b>" + name + "</b> has no email address");
            returnData.addRow(rowV);
          }
        }
      }
    }
    catch (Exception e)
    {
      // An exception stops the loop; mail already sent stays sent, and this error row follows any
      // earlier rows.
      Vector rowV = new Vector(1, 1);
      rowV.addElement("error");
      rowV.addElement("Error while sending emails: " + e.getMessage());
      returnData.addRow(rowV);
      e.printStackTrace();
    } 
    return returnData;
  }
  
  /**
   * Pieces are trimmed, and split drops trailing empty strings: "a, b,,c" gives a, b, empty, c,
   * while "a,b," gives a and b.
   */
  private static String[] splitCSV(String csv)
  {
    String[] values = csv.split(",");
    for (int i = 0; i < values.length; i++) {
      values[i] = values[i].trim();
    }
    return values;
  }
  
  /**
   * Builds a comma-separated list of question marks, one per value; a count of 3 gives "?,?,?".
   */
  private static String placeholders(int count)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      sb.append(i == 0 ? "?" : ",?");
    }
    return sb.toString();
  }
  
  /**
   * Binds each value from index onward and returns the next free index; starting at 3 with 2
   * values sets 3 and 4 and returns 5.
   */
  private static int bindAll(PreparedStatement ps, int index, String[] values) throws SQLException
  {
    for (int i = 0; i < values.length; i++) {
      ps.setString(index++, values[i]);
    }
    return index;
  }
}
