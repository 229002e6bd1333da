/*
 * Builds the data for a printed fund transfer. It first looks up the school's sponsor name, then
 * walks the caller-supplied "fdccb" rows. A negative row becomes the single source entry, stored
 * in a map. Non-negative rows become destination rows in a nested PamsData, with a running total.
 * Each row's description comes from a general ledger lookup in getFundDesc. The result is one
 * PamsData row holding that map followed by a table that wraps the destination rows, and each
 * stage logs its own errors and still returns what was built.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class fiTransLogic {
  /**
   * The constructor keeps no state; all work is done by the static printTransfer.
   */
  public fiTransLogic(Connection con, HashMap param, secAdd sa) {

  }

  /**
   * Reads "year", "district", "school" and "fdccb" from param and returns a single row of [scalar
   * map, main table] for the report.
   */
  public static PamsData printTransfer(Connection con, HashMap param,
      secAdd sa) {
    PamsData returnPD = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    PamsData mainPD = new PamsData();
    PamsData recPD = new PamsData();
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
    SimpleDateFormat psqlsdf = new SimpleDateFormat("yyyy-MM-dd");
    Date today = new Date();
    String todayD = sdf.format(today);
    String _YEAR = "";
    String _DISTRICT = "";
    String _SCHOOL = "";
    String _SCHOOLNAME = "";
    PamsData fdccb = new PamsData();

      // Each value falls back to the session value from secAdd only when the cast or
      // StringUtil.scrub throws.
      try { _YEAR = StringUtil.scrub( (String) param.get("year")); }
      catch (Exception e) { _YEAR = sa.getCurrentYear(); }
      try { _DISTRICT = StringUtil.scrub( (String) param.get("district")); }
      catch (Exception e) { _DISTRICT = sa.getDistrict(); }
      try { _SCHOOL = StringUtil.scrub( (String) param.get("school")); }
      catch (Exception e) { _SCHOOL = sa.getDistrict(); }
      // If fdccb ends up null, fdccb.beforeFirst below throws, the outer catch logs it, and the
      // result carries only SCHOOLNAME with an empty main table.
      try { fdccb = (PamsData)param.get("fdccb"); }
      catch (Exception e) { fdccb = null; }

    String schSql = "SELECT spname FROM sponsor WHERE spyear = ? "
        + "AND spdistrict = ? "
        + "AND spschool = ?";
    ResultSet rs = null;
    try {
      // The scroll-insensitive result set is what lets last and beforeFirst be used to test for
      // rows and then rewind.
      PreparedStatement schPs = con.prepareStatement(schSql,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      schPs.setString(1, _YEAR);
      schPs.setString(2, _DISTRICT);
      schPs.setString(3, _SCHOOL);
      rs = schPs.executeQuery();
      if (rs.last()) {
        rs.beforeFirst();
        // If several sponsor rows match, the last one read supplies the name; with none, the name
        // stays empty.
        while (rs.next()) {
          _SCHOOLNAME = StringUtil.scrub(rs.getString("spname"));
        }
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                getTitle(), "Error in schoolData ",
                                e.getStackTrace());
    }
    // Collects the report's single values: SCHOOLNAME, transFrom, transNum, transAmt and toTotal.
    HashMap hm = new HashMap();
    hm.put("SCHOOLNAME", _SCHOOLNAME);
    Vector headerV = new Vector();
    // mainPD has one column whose only cell holds the whole destination table recPD.
    headerV.add("jtmds-RECTABLE");
    mainPD.set_HEADER(headerV);
    String fdccbFund = "";
    String fdccbDist = "";
    String fdccbComm = "";
    java.text.NumberFormat currFormat = java.text.NumberFormat.getCurrencyInstance();
    double toTotal = 0.00;
    double temp = 0.00;
    String amountRecS = "";
    Vector transHead = new Vector();
    transHead.add("fundname");
    transHead.add("fundno");
    transHead.add("fundamt");
    // Each destination row added below carries four values: description, fund number, formatted
    // amount and comments.
    recPD.set_HEADER(transHead);
    Vector mainV = new Vector();
    try {
      fdccb.beforeFirst();
      while (fdccb.next()) {
        fdccbFund = StringUtil.scrub(fdccb.getString("fund"));
        // Rows with a blank fund are skipped before any ledger lookup is made.
        if(fdccbFund.equals("")) { continue; }
        fdccbDist = StringUtil.scrub(fdccb.getString("dist"));
        fdccbComm = StringUtil.scrub(fdccb.getString("comments"));
        String fundDesc = getFundDesc(con,fdccbFund,_SCHOOL,_DISTRICT);
        // A non-numeric dist throws here, and the outer catch ends the loop, so toTotal is never
        // set and mainPD gets no row.
        double fund = Double.valueOf(fdccbDist).doubleValue();
        // A negative amount marks the source fund and adds nothing to the total; if several rows
        // are negative, the last one overwrites the earlier ones. Example: A -300, B 100, C 200
        // gives transFrom A with -300 formatted, rows B and C, and a toTotal of 300 formatted.
        if (fund < 0) {
          hm.put("transFrom",fundDesc);
          hm.put("transNum",fdccbFund);
          temp = Double.valueOf(fdccbDist).doubleValue();
          amountRecS = currFormat.format(temp);
          hm.put("transAmt",amountRecS);
          continue;
        }
        Vector rowV = new Vector();
        rowV.add(fundDesc);
        rowV.add(fdccbFund);
        temp = Double.valueOf(fdccbDist).doubleValue();
        toTotal += temp;
        amountRecS = currFormat.format(temp);
        rowV.add(amountRecS);
        rowV.add(fdccbComm);
        recPD.addRow(rowV);
      }
      // The total covers only the non-negative rows added to recPD.
      String toTotalS = currFormat.format(toTotal);
      hm.put("toTotal",toTotalS);
      mainV.add(recPD);
      try {
        mainPD.addRow(mainV);
      }
      catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(),
                                  getTitle(), "Error creating mainPD ",
                                  e.getStackTrace());
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                getTitle(), "Error in result set",
                                e.getStackTrace());
    }
    // Callers find the map at position 0 and the main table at position 1 of the one returned row.
    Vector returnV = new Vector();
    returnV.add(hm);
    returnV.add(mainPD);
    try { returnPD.addRow(returnV); }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                getTitle(), "Error creating returnPD ",
                                e.getStackTrace());
    }
    return returnPD;
  }
  /**
   * Returns the description of the newest type-00 ledger entry for the fund, or an empty string
   * when fundNum is empty, nothing matches or the query fails; printTransfer uses the Connection
   * overload.
   */
  private static String getFundDesc(PCLDataLink dlink,String fundNum,String sch,String dist) {
    String desc = "";
    if (!fundNum.equals("")) {
      // School may be the given one, '700', blank or null, so entries not tied to one school also
      // match; LIMIT 1 after ordering by glpaydate descending keeps the latest.
      String query = "SELECT glacctdesc FROM gledger "
                                   + "WHERE gldistrict = '" + dist + "' "
                                   + "AND (glschool IN ('" + sch + "','700',' ','') OR glschool IS NULL) "
                                   + "AND glaccount ='" + fundNum + "' AND glttype = '00' "
                                   + "ORDER BY glpaydate DESC LIMIT 1 ";
      try {
        ResultSet rs = dlink.executeQuery(query,false);
        if (rs.first()) {
          desc = rs.getString("glacctdesc");
          desc = desc != null ? desc.trim() : "";
        }
        else {
          desc = "";
        }
      }
      catch (Exception e) {
        miscLogFile.logStackTrace("", getTitle(),
                                  "Error in getFundDesc()",
                                  e.getStackTrace());
      }
    }
    return desc;
  }

  /**
   * Same lookup through a PreparedStatement; dist, sch and fundNum are bound in the order their
   * placeholders appear.
   */
  private static String getFundDesc(Connection con,String fundNum,String sch,String dist) {
    String desc = "";
    if (!fundNum.equals("")) {
      String query = "SELECT glacctdesc FROM gledger "
                                   + "WHERE gldistrict = ? "
                                   + "AND (glschool IN (?,'700',' ','') OR glschool IS NULL) "
                                   + "AND glaccount = ? AND glttype = '00' "
                                   + "ORDER BY glpaydate DESC LIMIT 1 ";
      PreparedStatement ps = null;
      try {
        ps = con.prepareStatement(query);
        ps.setString(1, dist);
        ps.setString(2, sch);
        ps.setString(3, fundNum);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
          desc = rs.getString("glacctdesc");
          // A null description becomes an empty string so callers never receive null.
          desc = desc != null ? desc.trim() : "";
        }
        else {
          desc = "";
        }
        rs.close();
      }
      catch (Exception e) {
        miscLogFile.logStackTrace("", getTitle(),
                                  "Error in getFundDesc()",
                                  e.getStackTrace());
      }
      finally {
        if (ps != null) {
          // Closing the statement also closes its result set under JDBC, covering the path where
          // an exception skipped rs.close.
          try { ps.close(); } catch (Exception e) { }
        }
      }
    }
    return desc;
  }

  /**
   * Tag that identifies this class in log entries.
   */
  private static String getTitle() {
    String _TITLE = " <fiTransLogic> ";
    return _TITLE;
  }

}
