/*
 * Builds, saves and deletes a student's parent contact log for a caller that sends a HashMap of
 * parameters and reads back a PamsData table. getData dispatches on the "type" parameter.
 * getRecord merges manual log entries, discipline and SBLC referral contacts, optional JCALL
 * message results, school notes and teacher notes into one 11-column table. saveNew inserts or
 * updates a pclog row and then returns the refreshed list from getRecord. deleteRecord removes a
 * row only for its creator or one named account and answers with a one-column message table. The
 * methods share only the Connection, which each call wraps in its own PCLDataLink.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holder of static methods with no fields, so nothing is kept between calls and every request
 * passes its own Connection, parameters and secAdd.
 */
public class stParentContactLogLogic
{
  /**
   * An unknown, missing or unreadable type returns an empty PamsData with no header and no rows,
   * and no database work is done. Types are matched exactly and case matters, so "Save" falls
   * through to that empty result.
   */
  public static PamsData getData(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    String type = "";
    try
    {
      type = TalveLio.misc.StringUtil.scrub((String)param.get("type"));
    }
    catch (Exception e)
    {
      type = "";
    }
    if (type.equals("save")) {
      pd = saveNew(con, param, sa);
    } else if (type.equals("delete")) {
      pd = deleteRecord(con, param, sa);
    } else if (type.equals("getData")) {
      pd = getRecord(con, param, sa);
    }
    return pd;
  }
  
  /**
   * Returns the contact list for one student in one year. Rows come from one UNION query and are
   * reshaped per source into the header's column order. School and teacher notes are then
   * appended, and the final sorts run last. showall drops every date filter, showjcall adds
   * message-log rows, and temode together with contbyid limits plain log entries to one author.
   */
  private static PamsData getRecord(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    
    PamsData pd = new PamsData();
    
    manReader mr = new manReader();
    // Lines read under the "parental_contact" key; the discipline branch scans them to turn a
    // contact letter into a description.
    Vector pcMRList = mr.getVector("parental_contact");
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    String year = "";
    String district = "";
    String school = "";
    String sidno = "";
    String contbyid = "";
    
    boolean showJCall = false;
    
    boolean showAll = false;
    boolean temode = false;
    
    String _district = "district";
    String _school = "school";
    String _sidno = "sidno";
    String _contbyid = "contbyid";
    String _recnum = "recnum";
    
    String _contbyname = "contbyname";
    String _conttype = "conttype";
    String _contrel = "contrel";
    String _contdate = "contdate";
    String _conttime = "conttime";
    String _contdesc = "contdesc";
    
    Date currentDate = new Date();
    Date startD = null;
    Date endD = null;
    String startdate = "";
    String enddate = "";
    // Each parameter has its own try, so one unreadable value falls back on its own. Year and
    // district default to the secAdd values, and the three booleans default to false.
    try
    {
      year = fixString((String)param.get("year"));
    }
    catch (Exception e)
    {
      year = sa.getCurrentYear();
    }
    try
    {
      district = fixString((String)param.get("district"));
    }
    catch (Exception e)
    {
      district = sa.getDistrict();
    }
    try
    {
      school = fixString((String)param.get("school"));
    }
    catch (Exception e)
    {
      school = "";
    }
    try
    {
      sidno = fixString((String)param.get("sidno"));
    }
    catch (Exception e)
    {
      sidno = "''";
    }
    try
    {
      contbyid = fixString((String)param.get("contbyid"));
    }
    catch (Exception e)
    {
      contbyid = "''";
    }
    try
    {
      temode = ((Boolean)param.get("temode")).booleanValue();
    }
    catch (Exception e)
    {
      temode = false;
    }
    try
    {
      showAll = ((Boolean)param.get("showall")).booleanValue();
    }
    catch (Exception e)
    {
      showAll = false;
    }
    try
    {
      showJCall = ((Boolean)param.get("showjcall")).booleanValue();
    }
    catch (Exception e)
    {
      showJCall = false;
    }
    // year code like "2324" spans July 1 of the first year to June 30 of the second
    try
    {
      // A year shorter than two characters makes the first substring throw, which leaves both
      // dates empty; that only matters when showall is false.
      startdate = "20" + year.substring(0, 2) + "-07-01";
      enddate = "20" + year.substring(2) + "-06-30";
    }
    catch (Exception e) {}
    // Fixes the 11 columns that every row must follow, in this order. Rows built here, in disCheck
    // and in addNote all add their values in this sequence, and the sorts at the end refer to
    // these positions.
    Vector headerV = new Vector(1, 1);
    headerV.add("district");
    headerV.add("school");
    headerV.add("contbyname");
    headerV.add("contbyid");
    headerV.add("conttype");
    headerV.add("contrel");
    headerV.add("contdate");
    headerV.add("conttime");
    headerV.add("contdesc");
    headerV.add("delete");
    headerV.add("recnum");
    pd.set_HEADER(headerV);
    SchoolCalendar cal = new SchoolCalendar(con, district, school, year);
    String schoolStart = cal.getSchoolStartDate("yyyy-MM-dd");
    String schoolEnd = cal.getSchoolEndDate("yyyy-MM-dd");
    
    // Each UNION branch returns the same 22 columns in the same order, because UNION pairs columns
    // by position; NULL fills what a source lacks, such as the action columns outside discipline.
    // Every branch joins stu0001 on year, district and student, so a source adds rows only when
    // the student has a stu0001 row for that year. UNION also drops rows that are identical in all
    // 22 columns.
    String sql = "SELECT pc.recnum AS recnum, pc.pcdistrict AS district, ";
    sql = sql + "pc.pcschool AS school, pc.pcsidno AS sidno, ";
    sql = sql + "pc.pccontbyname AS contbyname, pc.pcconttype AS conttype, ";
    sql = sql + "pc.pccontrel AS contrel, to_char(pc.pccontdate, 'yyyy-MM-dd') ";
    sql = sql + "AS contdate, pc.pccontdesc AS contdesc, ";
    sql = sql + "pc.pccontbyid AS contbyid, NULL AS direfno, NULL AS didis, ";
    sql = sql + "NULL AS didissid, NULL AS diact1date, NULL AS diadact1, ";
    sql = sql + "NULL AS diact2date, NULL AS diadact2,";
    sql = sql + "NULL AS diact3date, NULL AS diadact3, NULL AS diact4date, NULL AS diadact4, ";
    sql = sql + "to_char(pc.pcconttime,'HH24:MI') AS conttime ";
    sql = sql + "FROM pclog AS pc, stu0001 ";
    sql = sql + "WHERE styear = '" + year + "' ";
    sql = sql + "AND stdistrict = '" + district + "' ";
    sql = sql + "AND stdistrict = pc.pcdistrict ";
    sql = sql + "AND stsidno = '" + sidno + "' ";
    sql = sql + "AND stsidno = pc.pcsidno ";
    // With showall false, log entries are limited to contact dates inside the July-to-June window,
    // with both ends included.
    if (!showAll)
    {
      sql = sql + "AND ((pc.pccontdate >= to_date('" + startdate + "', 'yyyy-MM-dd')) ";
      sql = sql + "AND (pc.pccontdate <= to_date('" + enddate + "', 'yyyy-MM-dd'))) ";
    }
    sql = sql + "UNION ";
    sql = sql + "SELECT NULL AS recnum, didistrict AS district, ";
    sql = sql + "dischool AS school, disidno AS sidno, ";
    sql = sql + "(COALESCE(btrim(direpbylname),'') ||' '|| ";
    sql = sql + "COALESCE(btrim(direpbyfname),'')||' ') AS contbyname, ditcontype AS conttype, ";
    sql = sql + "NULL AS contrel, to_char(ditcondate, 'yyyy-MM-dd') AS contdate, NULL AS contdesc, ";
    sql = sql + "direpbystaffid AS contbyid, direfno, didis, didissid, ";
    sql = sql + "diact1date, diadact1,";
    sql = sql + "diact2date, diadact2, diact3date, diadact3, ";
    sql = sql + "diact4date, diadact4, NULL AS conttime ";
    sql = sql + "FROM discipline, stu0001 ";
    sql = sql + "WHERE styear = '" + year + "' ";
    sql = sql + "AND stdistrict = '" + district + "' ";
    sql = sql + "AND stdistrict = didistrict ";
    sql = sql + "AND stsidno = '" + sidno + "' ";
    sql = sql + "AND stsidno = disidno ";
    if (!showAll)
    {
      // A discipline row passes if some action date is on or after the start and some action date,
      // not necessarily the same one, is on or before the end. It also passes if a contact type is
      // set with a contact date on or after the start. AND binds tighter than the final OR, which
      // is what gives this grouping.
      sql = sql + "AND (((diact1date >= to_date('" + startdate + "', 'yyyy-MM-dd')) OR ";
      sql = sql + "(diact2date >= to_date('" + startdate + "', 'yyyy-MM-dd')) ";
      sql = sql + "OR (diact3date >= to_date('" + startdate + "', 'yyyy-MM-dd'))  OR ";
      sql = sql + "(diact4date >= to_date('" + startdate + "', 'yyyy-MM-dd'))) ";
      sql = sql + "AND ((diact1date <= to_date('" + enddate + "', 'yyyy-MM-dd')) OR ";
      sql = sql + "(diact2date <= to_date('" + enddate + "', 'yyyy-MM-dd')) ";
      sql = sql + "OR (diact3date <= to_date('" + enddate + "', 'yyyy-MM-dd'))  OR ";
      sql = sql + "(diact4date <= to_date('" + enddate + "', 'yyyy-MM-dd'))) ";
      
      sql = sql + "OR (ditcontype is not null AND ditcondate >= to_date('" + startdate + "', 'yyyy-MM-dd'))) ";
    }
    sql = sql + "UNION ";
    // In the SBLC branch, the literal 'SBLC' in contrel is what the row loop uses to recognise
    // these rows. contbyname carries sbcreatewho, a login that is resolved to a staff id and name
    // later.
    sql = sql + "SELECT NULL AS recnum, sbdistrict AS district, sbschool AS school, sbsidno AS sidno, ";
    sql = sql + "sbcreatewho AS contbyname, sbparcontmeth AS conttype, 'SBLC' AS contrel, ";
    sql = sql + "to_char(sbparcontdate, 'yyyy-MM-dd') AS contdate, NULL AS contdesc, NULL AS contbyid, ";
    sql = sql + "sbrefernum AS direfno, NULL AS didis, NULL AS didissid, NULL AS diact1date, ";
    sql = sql + "NULL AS diadact1, NULL AS diact2date, NULL AS diadact2, NULL AS diact3date, NULL AS diadact3, ";
    sql = sql + "NULL AS diact4date, NULL AS diadact4, NULL AS conttime ";
    sql = sql + "FROM sblcmast, stu0001 ";
    sql = sql + "WHERE styear = '" + year + "' ";
    sql = sql + "AND stdistrict = '" + district + "' ";
    sql = sql + "AND stdistrict = sbdistrict ";
    sql = sql + "AND stsidno = '" + sidno + "' ";
    sql = sql + "AND stsidno = sbsidno ";
    if (!showAll)
    {
      sql = sql + "AND ((sbparcontdate >= to_date('" + startdate + "', 'yyyy-MM-dd')) ";
      sql = sql + "AND (sbparcontdate <= to_date('" + enddate + "', 'yyyy-MM-dd'))) ";
    }
    // Message-log rows are added only on request. conttype is forced to 'JCALL', contbyname joins
    // status and carrier message, contrel holds the phone type, and rows with an empty message are
    // left out.
    if (showJCall)
    {
      sql = sql + "UNION ";
      sql = sql + "SELECT NULL AS recnum, msdistrict AS district, msschool AS school, ";
      sql = sql + "mssidno AS sidno, msstatus || '-' || mscarriermessage AS contbyname, 'JCALL' AS conttype, ";
      sql = sql + "msphonetype AS contrel, to_char(mscompletedtime, 'yyyy-MM-dd') AS contdate, ";
      sql = sql + "msmessage AS contdesc, NULL AS contbyid, NULL AS direfno, NULL AS didis, ";
      sql = sql + "NULL AS didissid, NULL AS diact1date, NULL AS diadact1, ";
      sql = sql + "NULL AS diact2date, NULL AS diadact2,";
      sql = sql + "NULL AS diact3date, NULL AS diadact3, NULL AS diact4date, NULL AS diadact4, ";
      // Calls without a completed time get an empty time string rather than NULL.
      sql = sql + "CASE WHEN mscompletedtime IS NOT NULL THEN to_char(mscompletedtime,'HH24:MI') ELSE '' END AS conttime ";
      sql = sql + "FROM msintlog, stu0001 ";
      sql = sql + "WHERE styear = '" + year + "' ";
      sql = sql + "AND msdistrict = '" + district + "' ";
      sql = sql + "AND msmessage != '' ";
      sql = sql + "AND stdistrict = msdistrict ";
      sql = sql + "AND stsidno = '" + sidno + "' ";
      sql = sql + "AND stsidno = mssidno ";
      if (!showAll)
      {
        sql = sql + "AND ((mscompletedtime >= to_date('" + startdate + "', 'yyyy-MM-dd')) ";
        sql = sql + "AND (mscompletedtime <= to_date('" + enddate + "', 'yyyy-MM-dd'))) ";
      }
    }
    // ORDER BY applies to the whole UNION, so it must use the output aliases rather than per-table
    // column names.
    sql = sql + "ORDER BY district, school, contdate DESC, contbyname";
    
    ResultSet rs = null;
    String saSch = sa.getUserProfile();
    // A TE user profile forces teacher mode even when the temode parameter is false or missing.
    if (saSch.equals("TE")) {
      temode = true;
    }
    try
    {
      rs = dlink.executeQuery(sql);
      // rs.first() is false for an empty result, so no rows are added. beforeFirst then rewinds so
      // the while loop still visits the first row; this needs a scrollable ResultSet from
      // PCLDataLink.
      if (rs == null)
      {
        System.out.println("No Parent Contact Log Entries for This Student.");
      }
      else if (rs.first())
      {
        rs.beforeFirst();
        while (rs.next())
        {
          boolean use = false;
          Vector row = new Vector(1, 1);
          String refno = fixString(rs.getString("direfno"));
          String rsconttype = fixString(rs.getString("conttype"));
          String rscontbyid = fixString(rs.getString("contbyid"));
          String rscontrel = fixString(rs.getString("contrel"));
          String contname = "";
          String staffid = "";
          // For SBLC rows, contbyname holds a login. getStaffID resolves it to a staff id, and the
          // name found for that id replaces the login in the row.
          if (rscontrel.equals("SBLC"))
          {
            String user = fixString(rs.getString("contbyname"));
            staffid = getStaffID(dlink, user);
            contname = getStaffName(dlink, staffid);
          }
          // The phone type becomes a label by its first letter, and an S type becomes blank. No
          // label starts with a letter tested after it, so only one mapping applies. Other letters
          // stay as stored.
          if (rsconttype.equals("JCALL"))
          {
            if (rscontrel.startsWith("F")) {
              rscontrel = "Father";
            }
            if (rscontrel.startsWith("M")) {
              rscontrel = "Mother";
            }
            if (rscontrel.startsWith("G")) {
              rscontrel = "Guardian";
            }
            if (rscontrel.startsWith("E")) {
              rscontrel = "Emergency";
            }
            if (rscontrel.startsWith("S")) {
              rscontrel = "";
            }
          }
          // in teacher mode, only the teacher's own log entries and referral rows are shown
          if (temode)
          {
            // SBLC and discipline rows carry a non-empty refno, so they pass whoever wrote them.
            // Plain log and JCALL rows must match the contbyid parameter exactly.
            if ((!contbyid.equals(rscontbyid)) && (refno.equals(""))) {
              use = false;
            } else {
              use = true;
            }
          }
          else {
            use = true;
          }
          if (use)
          {
            int i;
            // For SBLC rows, the staff name and id come from the lookups above, and the relation
            // column stays blank. Codes 1 to 4 become labels; any other code leaves the label
            // empty, so the description ends in ': '.
            if (rscontrel.equals("SBLC"))
            {
              try
              {
                row.add(fixString(rs.getString("district")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("school")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(contname);
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(staffid);
              }
              catch (Exception e)
              {
                row.add("");
              }
              String conttype = "";
              try
              {
                if (rsconttype.equals("1")) {
                  conttype = "Letter";
                } else if (rsconttype.equals("2")) {
                  conttype = "Phone";
                } else if (rsconttype.equals("3")) {
                  conttype = "Interview";
                } else if (rsconttype.equals("4")) {
                  conttype = "Email";
                }
                row.add(conttype);
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add("");
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("contdate")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("conttime")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add("SBLC Referral #" + refno + ": " + conttype);
              }
              catch (Exception e)
              {
                row.add("SBLC Referral #" + refno + ": No entry made for 'Parent Contact'");
              }
              row.add("");
              try
              {
                row.add(fixString(rs.getString("recnum")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              pd.addRow(row);
            }
            else if (refno.equals(""))
            {
              try
              {
                row.add(fixString(rs.getString("district")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("school")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("contbyname")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(rscontbyid);
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(rsconttype);
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(rscontrel);
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("contdate")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("conttime")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("contdesc")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              row.add("");
              try
              {
                row.add(fixString(rs.getString("recnum")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              pd.addRow(row);
            }
            else if ((!rsconttype.equals("N")) && (!rsconttype.equals(",")) && (!rsconttype.equals("")))
            {
              try
              {
                row.add(fixString(rs.getString("district")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("school")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("contbyname")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(rscontbyid);
              }
              catch (Exception e)
              {
                row.add("");
              }
              String conttype = "";
              // Letters L, R, O and T all show as Letter. Unknown letters show as Other unless the
              // manual lookup below replaces the label.
              if (rsconttype.equals("P")) {
                conttype = "Phone";
              } else if ((rsconttype.equals("L")) || (rsconttype.equals("R")) || 
                (rsconttype.equals("O")) || (rsconttype.equals("T"))) {
                conttype = "Letter";
              } else if (rsconttype.equals("C")) {
                conttype = "Conference";
              } else if (rsconttype.equals("H")) {
                conttype = "Home Visit";
              } else {
                conttype = "Other";
              }
              row.add(conttype);
              row.add("");
              try
              {
                row.add(fixString(rs.getString("contdate")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              try
              {
                row.add(fixString(rs.getString("conttime")));
              }
              catch (Exception e)
              {
                row.add("");
              }
              // description comes from the first manual entry starting with the contact code
              i = 0;
              while (i < pcMRList.size())
              {
                if (!pcMRList.elementAt(i).toString().startsWith(rsconttype))
                {
                  i++;
                }
                else
                {
                  String temp = TalveLio.misc.StringUtil.scrub(pcMRList.elementAt(i).toString());
                  String otherT = "";
                  // A matching entry loses its first two characters. 'P Phoned' entries are cut to
                  // characters 2 to 19, an 18-character label. If no entry matches, the
                  // letter-based label stays.
                  if (temp.startsWith("P Phoned")) {
                    otherT = temp.substring(2, 20);
                  } else {
                    otherT = temp.substring(2);
                  }
                  conttype = otherT;
                  break;
                }
              }
              try
              {
                row.add("Discipline Referral #" + refno + ": " + conttype);
              }
              catch (Exception e)
              {
                row.add("Discipline Referral #" + refno + ": No entry made for 'Parent Contact'");
              }
              // Delete and recnum stay blank, so this row carries no recnum for deleteRecord to
              // act on.
              row.add("");
              row.add("");
              pd.addRow(row);
            }
            // These columns hold values only in discipline rows. They are read for every row that
            // passed the teacher filter, including rows the branches above skipped.
            String didis = fixString(rs.getString("didis"));
            String diadact1 = fixString(rs.getString("diadact1"));
            String diact1date = fixString(rs.getString("diact1date"));
            String diadact2 = fixString(rs.getString("diadact2"));
            String diact2date = fixString(rs.getString("diact2date"));
            String diadact3 = fixString(rs.getString("diadact3"));
            String diact3date = fixString(rs.getString("diact3date"));
            String diadact4 = fixString(rs.getString("diadact4"));
            String diact4date = fixString(rs.getString("diact4date"));
            if (!didis.equals(""))
            {
              // Each of the four action slots is checked on its own, so one referral can add up to
              // four extra rows, one per action coded 02, 06, 56 or 57.
              if ((diadact1.equals("02")) || (diadact1.equals("06")) || (diadact1.equals("56")) || (diadact1.equals("57"))) {
                pd = disCheck(pd, rs, diadact1, diact1date);
              }
              if ((diadact2.equals("02")) || (diadact2.equals("06")) || (diadact2.equals("56")) || (diadact2.equals("57"))) {
                pd = disCheck(pd, rs, diadact2, diact2date);
              }
              if ((diadact3.equals("02")) || (diadact3.equals("06")) || (diadact3.equals("56")) || (diadact3.equals("57"))) {
                pd = disCheck(pd, rs, diadact3, diact3date);
              }
              if ((diadact4.equals("02")) || (diadact4.equals("06")) || (diadact4.equals("56")) || (diadact4.equals("57"))) {
                pd = disCheck(pd, rs, diadact4, diact4date);
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any read or SQL error ends the loop. Rows added so far stay, and the notes are still
      // appended below.
      e.printStackTrace();
      System.out.println("Error in stParentContactLogLogic.getList");
    }
    addSchoolNotes(dlink, district, school, year, sidno, pd);
    addTeacherNotes(dlink, district, school, year, sidno, pd);
    
    // The sorts use column indexes from the header: 6 is contdate in reverse, then 1 is school,
    // then 0 is district last.
    pd.reverseSortData(6);
    pd.sortData(1);
    pd.sortData(0);
    
    return pd;
  }
  
  /**
   * Maps an SBLC creator login to an adminpass adid. Text from the first '/' on is dropped, so
   * 'jdoe/abc' looks up 'jdoe'. Returns an empty string when no row matches or any step throws.
   */
  private static String getStaffID(PCLDataLink dlink, String user)
  {
    String staffid = "";
    try
    {
      if (user.contains("/")) {
        user = user.substring(0, user.indexOf("/"));
      }
      String sql = "SELECT adid FROM adminpass WHERE aduser = '" + user + "' LIMIT 1";
      ResultSet rs = dlink.executeQuery(sql);
      if (rs.first()) {
        staffid = fixString(rs.getString("adid"));
      }
    }
    catch (Exception e) {}
    return staffid;
  }
  
  /**
   * Returns the scrubbed adtea for the staff id, with the id bound as a parameter. It returns an
   * empty string when the id is not found or the query fails.
   */
  private static String getStaffName(PCLDataLink dlink, String staffID)
  {
    String name = "";
    
    ResultSet rs = null;
    try
    {
      String query = "SELECT adtea FROM adminpass WHERE adid = ?";
      PreparedStatement State = dlink.prepareStatement(query);
      try
      {
        State.setString(1, staffID);
        rs = State.executeQuery();
        if (rs.first()) {
          name = TalveLio.misc.StringUtil.scrub(rs.getString("adtea"));
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return name;
  }
  
  /**
   * Appends School-type notes for the district, school and year. A note without a section, either
   * empty or the text 'null', is shown only if notebox links its nouuid to this student. A note
   * with sections is shown only if the student is scheduled in one of them that year. Any
   * exception stops the remaining notes but keeps rows already added.
   */
  private static void addSchoolNotes(PCLDataLink dlink, String district, String school, String year, String sidno, PamsData pd)
  {
    try
    {
      String schNotesSql = " select * from notes where nodistrict = '" + district + "' ";
      schNotesSql = schNotesSql + "and noschool = '" + school + "' ";
      schNotesSql = schNotesSql + "and noyear = '" + year + "' and notype='School'";
      ResultSet schRs = dlink.executeQuery(schNotesSql);
      while (schRs.next())
      {
        boolean use = true;
        String section = TalveLio.misc.StringUtil.scrub(schRs.getString("nosection"));
        String uuid = TalveLio.misc.StringUtil.scrub(schRs.getString("nouuid"));
        if ((section.equals("")) || (section.equals("null"))) {
          use = checkStudentSidno(uuid, sidno, dlink);
        } else {
          use = checkStudentSection(district, school, section, sidno, year, dlink);
        }
        if (use)
        {
          String contbyname = "School";
          String contbyid = "";
          String conttype = "School Note";
          String contrel = "";
          String contdate = TalveLio.misc.StringUtil.scrub(schRs.getString("nochangedate"));
          String contdesc = schRs.getString("nobody");
          if (contdesc == null) {
            contdesc = "";
          }
          // Removes HTML tags with a non-greedy match and turns &nbsp; into spaces, so
          // '<p>Call&nbsp;home</p>' becomes 'Call home'. Other entities are left as they are.
          String stripped = contdesc.replaceAll("\\<.*?\\>", "");
          if (stripped.contains("&nbsp;")) {
            stripped = stripped.replaceAll("&nbsp;", " ");
          }
          String recnum = "";
          addNote(pd, district, school, contbyname, contbyid, conttype, contrel, contdate, stripped, recnum);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Rewrites font sizes 1 through 7 to size="1". It does this first in full <font size=...> tags
   * and then in any text ending with size="n">; other sizes and attributes are left unchanged.
   */
  private static String fixDescription(String data)
  {
    data = data.replaceAll("<font size=\"1\">", "<font size=\"1\">");
    data = data.replaceAll("<font size=\"2\">", "<font size=\"1\">");
    data = data.replaceAll("<font size=\"3\">", "<font size=\"1\">");
    data = data.replaceAll("<font size=\"4\">", "<font size=\"1\">");
    data = data.replaceAll("<font size=\"5\">", "<font size=\"1\">");
    data = data.replaceAll("<font size=\"6\">", "<font size=\"1\">");
    data = data.replaceAll("<font size=\"7\">", "<font size=\"1\">");
    
    data = data.replaceAll("size=\"1\">", "size=\"1\">");
    data = data.replaceAll("size=\"2\">", "size=\"1\">");
    data = data.replaceAll("size=\"3\">", "size=\"1\">");
    data = data.replaceAll("size=\"4\">", "size=\"1\">");
    data = data.replaceAll("size=\"5\">", "size=\"1\">");
    data = data.replaceAll("size=\"6\">", "size=\"1\">");
    data = data.replaceAll("size=\"7\">", "size=\"1\">");
    
    return data;
  }
  
  /**
   * Returns true when the student has at least one schedprd row in that year, district and school
   * for a section in the note's list. formatCSV prepares the list for the IN clause, and a failed
   * query returns false.
   */
  private static boolean checkStudentSection(String district, String school, String section, String sidno, String year, PCLDataLink dlink)
  {
    boolean use = false;
    section = TalveLio.misc.StringUtil.formatCSV(section);
    String sql = "select scsec from schedprd where scyear = '" + year + "' ";
    sql = sql + "and scdistrict = '" + district + "' and scschool = '" + school + "' ";
    sql = sql + "and scsec in (" + section + ") and scsidno = '" + sidno + "' limit 1";
    try
    {
      ResultSet rs = dlink.executeQuery(sql);
      if (rs.first()) {
        use = true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return use;
  }
  
  /**
   * Returns true when notebox holds a row tying the note's uuid to this student; a failed query
   * returns false.
   */
  private static boolean checkStudentSidno(String uuid, String sidno, PCLDataLink dlink)
  {
    boolean use = false;
    
    String sql = "SELECT * from notebox WHERE nbrefuuid = '" + uuid + "' ";
    sql = sql + "AND nbsidno = '" + sidno + "'";
    try
    {
      ResultSet rs = dlink.executeQuery(sql);
      if (rs.first()) {
        use = true;
      }
    }
    catch (Exception e)
    {
      e.getStackTrace();
    }
    return use;
  }
  
  /**
   * Builds a row in header order from the note values, with conttime and delete always blank. An
   * exception from addRow is printed and the note is dropped.
   */
  private static void addNote(PamsData pd, String district, String school, String contbyname, String contbyid, String conttype, String contrel, String contdate, String contdesc, String recnum)
  {
    Vector rowV = new Vector();
    rowV.addElement(district);
    rowV.addElement(school);
    rowV.addElement(contbyname);
    rowV.addElement(contbyid);
    rowV.addElement(conttype);
    rowV.addElement(contrel);
    rowV.addElement(contdate);
    rowV.addElement("");
    rowV.addElement(contdesc);
    rowV.addElement("");
    rowV.addElement(recnum);
    try
    {
      pd.addRow(rowV);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Appends Teacher-type notes linked to the student through notebox in the same district, school
   * and year. Each note's sections are looked up in the student's schedule to find the teacher,
   * whose name and staff number become the author. A note whose sections match no schedule row is
   * skipped, and any exception stops the remaining notes.
   */
  private static void addTeacherNotes(PCLDataLink dlink, String district, String school, String year, String sidno, PamsData pd)
  {
    String teaNotesSql = null;
    String contbyname = "";
    String contbyid = "";
    try
    {
      teaNotesSql = "SELECT * FROM notes, notebox WHERE nodistrict = '" + district + "' ";
      teaNotesSql = teaNotesSql + "AND noschool = '" + school + "' ";
      teaNotesSql = teaNotesSql + "AND noyear = '" + year + "' ";
      teaNotesSql = teaNotesSql + "AND nouuid = nbrefuuid ";
      teaNotesSql = teaNotesSql + "AND nbschool = noschool ";
      teaNotesSql = teaNotesSql + "AND nbdistrict = nodistrict ";
      teaNotesSql = teaNotesSql + "AND noyear = nbyear ";
      teaNotesSql = teaNotesSql + "AND nbsidno = '" + sidno + "' ";
      teaNotesSql = teaNotesSql + "AND notype = 'Teacher'";
      
      ResultSet teaRS = dlink.executeQuery(teaNotesSql);
      while (teaRS.next())
      {
        String sections = TalveLio.misc.StringUtil.scrub(teaRS.getString("nosection"));
        sections = TalveLio.misc.StringUtil.formatCSV(sections);
        // DISTINCT ON (scsec) keeps one row per section. Only the first row returned is used, so
        // with several sections the author comes from whichever section the database returns
        // first.
        String schSql = "SELECT DISTINCT ON (scsec) sctea, scstaffnum FROM schedprd ";
        schSql = schSql + "WHERE scsidno = '" + sidno + "' ";
        schSql = schSql + "AND scsec IN (" + sections + ") ";
        schSql = schSql + "AND scyear='" + year + "'";
        ResultSet schRS = dlink.executeQuery(schSql);
        if (schRS.first())
        {
          // Both values are overwritten for each note that is added, so nothing carries over from
          // the previous note.
          contbyname = TalveLio.misc.StringUtil.scrub(schRS.getString("sctea"));
          contbyid = TalveLio.misc.StringUtil.scrub(schRS.getString("scstaffnum"));
          String conttype = "Teacher Note";
          String contrel = "";
          String contdate = TalveLio.misc.StringUtil.scrub(teaRS.getString("nochangedate"));
          String contdesc = teaRS.getString("nobody");
          if (contdesc == null) {
            contdesc = "";
          }
          String stripped = contdesc.replaceAll("\\<.*?\\>", "");
          if (stripped.contains("&nbsp;")) {
            stripped = stripped.replaceAll("&nbsp;", " ");
          }
          String recnum = "";
          addNote(pd, district, school, contbyname, contbyid, conttype, contrel, contdate, stripped, recnum);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Adds one row for a discipline action, with didis and didissid in the author columns and the
   * action date in contdate. Code 02 gives Contacted, 06 and 57 give Conference, and 56 gives
   * Phone. Callers pass only these four codes, so the row always reaches 11 columns. An exception
   * drops the row silently and returns the same pd.
   */
  private static PamsData disCheck(PamsData pd, ResultSet rs, String diadact, String diactdate)
  {
    Vector row = new Vector(1, 1);
    try
    {
      String refno = fixString(rs.getString("direfno"));
      try
      {
        row.add(fixString(rs.getString("district")));
      }
      catch (Exception e)
      {
        row.add("");
      }
      try
      {
        row.add(fixString(rs.getString("school")));
      }
      catch (Exception e)
      {
        row.add("");
      }
      try
      {
        row.add(fixString(rs.getString("didis")));
      }
      catch (Exception e)
      {
        row.add("");
      }
      try
      {
        row.add(fixString(rs.getString("didissid")));
      }
      catch (Exception e)
      {
        row.add("");
      }
      if (diadact.equals("02"))
      {
        row.add("Contacted");
        row.add("");
        row.add(diactdate);
        row.add("");
        row.add("Discipline Referral #" + refno + ": Contacted Parent/Guardian");
      }
      else if ((diadact.equals("06")) || (diadact.equals("57")))
      {
        row.add("Conference");
        row.add("");
        row.add(diactdate);
        row.add("");
        row.add("Discipline Referral #" + refno + ": Held Conference with Parent/Guardian");
      }
      else if (diadact.equals("56"))
      {
        row.add("Phone");
        row.add("");
        row.add(diactdate);
        row.add("");
        row.add("Discipline Referral #" + refno + ": Call to Parent/Guardian");
      }
      row.add("");
      row.add("");
      pd.addRow(row);
    }
    catch (Exception e) {}
    return pd;
  }
  
  /**
   * Inserts a new pclog row, or updates the row named by recnum, then returns getRecord with the
   * same parameters as the refreshed list. newRecord and contdate must be present: a missing
   * newRecord throws on unboxing, and a null contdate throws in sdf.format, both before any SQL
   * runs. A failed statement is only logged, and the list is still returned.
   */
  private static PamsData saveNew(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = new PamsData();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    String sql = "";
    
    boolean newRecord = ((Boolean)param.get("newRecord")).booleanValue();
    
    String district = "";
    String school = "";
    String sidno = "";
    
    String user = "";
    String ip = "";
    String version = "";
    
    String contbyname = "";
    String contbyid = "";
    String conttype = "";
    String contrel = "";
    String contdesc = "";
    String conttime = null;
    String recnum = "";
    
    Date contdate = null;
    
    String _commaSep = "', '";
    try
    {
      district = fixString((String)param.get("district"));
    }
    catch (Exception e)
    {
      district = sa.getDistrict();
    }
    try
    {
      school = fixString((String)param.get("school"));
    }
    catch (Exception e)
    {
      school = "";
    }
    try
    {
      sidno = fixString((String)param.get("sidno"));
    }
    catch (Exception e)
    {
      sidno = "";
    }
    try
    {
      version = fixString((String)param.get("version"));
    }
    catch (Exception e)
    {
      version = "";
    }
    try
    {
      contbyname = fixString((String)param.get("contbyname"));
    }
    catch (Exception e)
    {
      contbyname = "";
    }
    try
    {
      contbyid = fixString((String)param.get("contbyid"));
    }
    catch (Exception e)
    {
      contbyid = "";
    }
    try
    {
      conttype = fixString((String)param.get("conttype"));
    }
    catch (Exception e)
    {
      conttype = "";
    }
    try
    {
      contrel = fixString((String)param.get("contrel"));
    }
    catch (Exception e)
    {
      contrel = "";
    }
    try
    {
      contdesc = fixString((String)param.get("contdesc"));
    }
    catch (Exception e)
    {
      contdesc = "";
    }
    // an empty time is stored as SQL NULL, otherwise as the given value
    try
    {
      conttime = fixString((String)param.get("conttime"));
      if (conttime.equals("")) {
        conttime = null;
      }
    }
    catch (Exception e)
    {
      conttime = null;
    }
    try
    {
      recnum = fixString((String)param.get("recnum"));
    }
    catch (Exception e)
    {
      recnum = "";
    }
    try
    {
      // contdate is expected as a java.util.Date; any other type makes the cast throw and leaves
      // it null.
      contdate = (Date)param.get("contdate");
    }
    catch (Exception e)
    {
      contdate = null;
    }
    try
    {
      // This is the server's own host name and address, read through InetAddress, not the
      // client's.
      ip = InetAddress.getLocalHost().toString();
    }
    catch (Exception e)
    {
      ip = "";
    }
    try
    {
      // The 'Last First - StaffID' text is stored as the creator or changer. deleteRecord rebuilds
      // the same text to decide whether the current user created a record.
      user = TalveLio.misc.StringUtil.scrub(sa.getLastName() + " " + sa.getFirstName() + " - " + sa.getStaffID());
    }
    catch (Exception e)
    {
      user = "/Server";
    }
    Date today = new Date();
    String contdateText = sdf.format(contdate);
    // The insert and the update list their columns in the same order, create columns in one and
    // change columns in the other, so the single binding sequence below serves both.
    if (newRecord)
    {
      sql = "INSERT INTO pclog (";
      sql = sql + "pcdistrict, pcschool, pcsidno, pccontbyname, ";
      sql = sql + " pccontbyid, pcconttype, pccontrel, pccontdesc, ";
      sql = sql + "pccreatewho, pccreateversion, pccreateip, pccreatedate, ";
      sql = sql + "pccontdate, pcconttime";
      sql = sql + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    else
    {
      sql = "UPDATE pclog SET pcdistrict = ?, ";
      sql = sql + "pcschool = ?, ";
      sql = sql + "pcsidno = ?, ";
      sql = sql + "pccontbyname = ?, ";
      sql = sql + "pccontbyid = ?, ";
      sql = sql + "pcconttype = ?, ";
      sql = sql + "pccontrel = ?, ";
      sql = sql + "pccontdesc = ?, ";
      sql = sql + "pcchangewho = ?, ";
      sql = sql + "pcchangeversion = ?, ";
      sql = sql + "pcchangeip = ?, ";
      sql = sql + "pcchangedate = ?, ";
      sql = sql + "pccontdate = ?, ";
      sql = sql + "pcconttime = ? ";
      sql = sql + "WHERE recnum = ?";
    }
    try
    {
      PreparedStatement State = dlink.prepareStatement(sql);
      int idx = 1;
      State.setString(idx++, district);
      State.setString(idx++, school);
      State.setString(idx++, sidno);
      State.setString(idx++, contbyname);
      State.setString(idx++, contbyid);
      State.setString(idx++, conttype);
      State.setString(idx++, contrel);
      State.setString(idx++, contdesc);
      State.setString(idx++, user);
      State.setString(idx++, version);
      State.setString(idx++, ip);
      // Types.OTHER leaves the conversion of these strings to the database column types. A null
      // conttime is sent as-is, so the column gets SQL NULL.
      State.setObject(idx++, today.toString(), Types.OTHER);
      State.setObject(idx++, contdateText, Types.OTHER);
      State.setObject(idx++, conttime, Types.OTHER);
      // Only the update has the 15th placeholder, which is the recnum of the row to change.
      if (!newRecord) {
        State.setObject(idx++, recnum, Types.OTHER);
      }
      State.execute();
    }
    catch (Exception e)
    {
      System.out.println("Error saving ref: " + e.toString());
      e.printStackTrace();
    }
    pd = getRecord(con, param, sa);
    
    return pd;
  }
  
  /**
   * Deletes one pclog row by recnum and returns a one-column message table. A user whose scrubbed
   * 'Last First' is 'office office' may delete any row. Anyone else may delete only a row whose
   * pccreatewho equals their 'Last First - StaffID', as saveNew writes it. A missing recnum throws
   * from toString, and an unknown recnum leaves the creator empty, so the delete is denied.
   */
  private static PamsData deleteRecord(Connection con, HashMap param, secAdd sa)
  {
    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = new PamsData();
    
    String userName = TalveLio.misc.StringUtil.scrub(sa.getLastName() + " " + sa.getFirstName());
    String olduser = "";
    String recnum = param.get("recnum").toString();
    
    boolean allowDelete = false;
    if (userName.equals("office office")) {
      allowDelete = true;
    }
    // The creator lookup is skipped for that account. A failing lookup leaves allowDelete false.
    if (!userName.equals("office office"))
    {
      String sql = "select pccreatewho from pclog where recnum = ?";
      try
      {
        PreparedStatement State = dlink.prepareStatement(sql);
        State.setObject(1, recnum, Types.OTHER);
        ResultSet rs = State.executeQuery();
        if (rs.first())
        {
          olduser = TalveLio.misc.StringUtil.scrub(rs.getString("pccreatewho"));
          if (olduser.equals(TalveLio.misc.StringUtil.scrub(sa.getLastName() + " " + sa.getFirstName() + " - " + sa.getStaffID()))) {
            allowDelete = true;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    String delSql = "DELETE FROM pclog WHERE recnum = ?";
    
    Vector headerV = new Vector(1, 1);
    headerV.addElement("message");
    pd.set_HEADER(headerV);
    try
    {
      // The success message is added whenever executeUpdate returns without throwing, whatever row
      // count it reports.
      if (allowDelete)
      {
        System.out.println("update = " + delSql);
        PreparedStatement delState = dlink.prepareStatement(delSql);
        delState.setObject(1, recnum, Types.OTHER);
        delState.executeUpdate();
        
        Vector rowV = new Vector(1, 1);
        rowV.addElement("Log Record Deleted");
        pd.addRow(rowV);
      }
      else
      {
        Vector rowV = new Vector(1, 1);
        rowV.addElement("Permission to delete denied.  You are not the user that created this record.");
        try
        {
          pd.addRow(rowV);
        }
        catch (Exception e2)
        {
          e2.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      
      Vector rowV = new Vector(1, 1);
      rowV.addElement("Log Record Did NOT Delete! Error was :" + e.getMessage());
      try
      {
        pd.addRow(rowV);
      }
      catch (Exception e2)
      {
        e2.printStackTrace();
      }
    }
    return pd;
  }
  
  /**
   * Single scrub point for parameter and column text used throughout this class.
   */
  private static String fixString(String str)
  {
    str = TalveLio.misc.StringUtil.scrub(str);
    return str;
  }
}
