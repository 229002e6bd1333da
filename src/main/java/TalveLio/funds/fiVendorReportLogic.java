/*
 * Produces a vendor payment report from the general ledger joined to the vendor table. Detail mode
 * gives one row per ledger entry. Summary mode gives one row per vendor, with a summed amount and
 * address, and can drop vendors against an optional totalS threshold. getData reads its filters
 * from param and builds the SQL piece by piece, collecting bind values in placeholder order.
 * getHeaders supplies column names that match the values each row adds, and failures are logged
 * while whatever table has been filled is returned.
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

public class fiVendorReportLogic
{
  /**
   * Filters come from param keys district, school, vendor, account, totalS, fromDate, toDate,
   * supOnly, s1099CB and type; each falls back to a default when reading it throws.
   */
  public static PamsData getData (Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink (con);
    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
    // _EMPTY is the literal two-quote text; a list equal to it means no filter, and its IN clause
    // is left out of the query.
    String _EMPTY = "''";
    String district = "";
    String schools = "";
    String schoolList = _EMPTY;
    String vendList = _EMPTY;
    String accntList = _EMPTY;
    String totalS = "";
    String type = "";
    java.util.Date fromDate = null;
    java.util.Date toDate = null;
    boolean supOnly = false;
    boolean s1099CB = false;
    boolean inclMisc = false;
    boolean detail = false;

      // A missing district key makes toString throw, so the session district is used.
      try { district = param.get ("district").toString(); }
      catch (Exception e) { district = sa.getDistrict(); }
      // schoolList is the formatted list for the IN clause; schools keeps the scrubbed raw text,
      // which summary mode binds as the school column value.
      try { schoolList = StringUtil.formatCSV ( (String) param.get ("school")); schools = StringUtil.scrub ( (String) param.get ("school"));
  }
      catch (Exception e) { schoolList = _EMPTY; }
      try { vendList = StringUtil.formatCSV ( (String) param.get ("vendor"));
        // When the formatted list starts with the empty literal, the first three characters are
        // removed; for example "'','V1'" becomes "'V1'".
        if (vendList.startsWith("''")) { vendList = vendList.substring(3);
  }
  }
      catch (Exception e) { vendList = _EMPTY; }
      try { accntList = StringUtil.formatCSV ( (String) param.get ("account"));
        if (accntList.startsWith("''")) { accntList = accntList.substring(3);
  }
  }
      catch (Exception e) { accntList = _EMPTY; }
      try { totalS = StringUtil.scrub ( (String) param.get ("totalS")); }
      catch (Exception e) { totalS = ""; }
      // A missing or non-Date value defaults to the current date, and the same holds for toDate.
      try { fromDate = (java.util.Date) param.get ("fromDate"); if (fromDate == null) fromDate = new java.util.Date(); }
      catch (Exception e) { fromDate = new java.util.Date(); }
      try { toDate = (java.util.Date) param.get ("toDate"); if (toDate == null) toDate = new java.util.Date(); }
      catch (Exception e) { toDate = new java.util.Date(); }
      // Unboxing a missing flag throws NullPointerException, which is caught and leaves the flag
      // false.
      try { supOnly = (Boolean) param.get ("supOnly"); }
      catch (Exception e) { supOnly = false; }
      try { s1099CB = (Boolean) param.get ("s1099CB"); }
      catch (Exception e) { s1099CB = false; }
      // Exactly "Summary" selects summary mode and any other string selects detail; if reading the
      // type throws, summary mode is used.
      try { type = StringUtil.scrub ( (String) param.get ("type"));
        if (type.equals ("Summary")) detail = false;
        else detail = true;

  }
      catch (Exception e) { detail = false; }
      // The header is set before the query so the table has columns even when the query fails or
      // returns nothing.
      pd.set_HEADER (getHeaders (detail));
      // Values are bound in list order, so each add must follow the order of the "?" marks in the
      // SQL; in summary mode the school value comes before the district.
      java.util.List<String> binds = new java.util.ArrayList<String>();
      String sql = "SELECT glvenno, vevendor, vesupplierno, vefed1099, ";
      if (detail) sql += "glschool AS school, glfundbal, glpostdate, glckno ";
      else {
        // The unaliased aggregate is read back later under the column label "sum".
        sql += "? AS school, veaddress1, veaddress2, vecity, vestate, vezip, sum(glfundbal) ";
        binds.add (schools);
      }
      sql += "FROM gledger, vendor WHERE gldistrict = ? ";
      binds.add (district);
      if (! schoolList.equals (_EMPTY)) sql += "AND glschool IN (" + schoolList + ") ";
      if (supOnly) sql += "AND (vesupplierno IS NOT NULL AND vesupplierno != '') ";
      if (s1099CB) sql += "AND vefed1099 = 't' ";
      // Both dates are inclusive bounds, formatted as yyyy-MM-dd.
      sql += "AND (glpaydate >= '" + sdf.format (fromDate) + "' AND glpaydate <= '" + sdf.format (toDate) + "')  ";
      // Leaves out transaction types 00 and 01 and joins vendors by number and district; the
      // vendor's school must equal the entry's or be '700', blank or null.
      sql += "AND glttype NOT IN ('01','00') AND vevenno = glvenno AND gldistrict = vedistrict ";
      sql += "AND (glschool = veschool OR veschool IN('700',' ','') OR veschool is null ) ";
      if (! accntList.equals (_EMPTY)) sql += "AND glaccount IN (" + accntList + ") ";
      if (! vendList.equals (_EMPTY)) sql += "AND glvenno IN (" + vendList + ") ";
      // Summary mode groups per vendor and its address so sum(glfundbal) totals each vendor.
      if (! detail) sql += "GROUP BY glvenno, veschool, vevendor, veaddress1, veaddress2, vecity, vestate, vezip, vesupplierno, vefed1099 ";
      if (! supOnly && inclMisc) {
        sql +=
            "UNION SELECT glvenno, '' AS glschool, UPPER(glmiscvendname) AS vevendor, glmiscvendstr AS veaddress1, '' AS veaddress2, glmiscvendcity AS vecity, glmiscvendst AS vestate, glmiscvendzip AS vezip, '' AS vesupplierno, '' AS vefed1099, sum(glfundbal) FROM gledger WHERE gldistrict = ? ";
        binds.add (district);
        if (! schoolList.equals ("700")) sql += "AND glschool IN (" + schoolList + ") ";
        sql += "AND (glpaydate >= '" + sdf.format (fromDate) + "' " +
            "AND glpaydate <= '" + sdf.format (toDate) + "')  " +
            "AND glttype NOT IN ('01','00') " +
            "AND glaccount IN (" + accntList + ") " +
            "AND glvenno = '99999' " +
            "GROUP BY glvenno, glschool, vevendor, veaddress1, veaddress2, vecity, vestate, vezip, vesupplierno, vefed1099 ";
      }
      if (detail) sql += "ORDER BY glschool, vevendor, glpostdate DESC, glckno";
      else sql += "ORDER BY vevendor";
      ResultSet rs = null;
      PreparedStatement ps = null;
      try {
        ps = con.prepareStatement (sql,
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // JDBC parameter indexes start at 1, hence i + 1.
        for (int i = 0; i < binds.size(); i++) ps.setString (i + 1, binds.get (i));
        rs = ps.executeQuery();
        // last returns false on an empty result, leaving pd with its header only.
        if (rs.last() ) {
          rs.beforeFirst();
          if (detail) {
            while (rs.next()) {
              Date postD = null;
              String sum, tempPost = "";
              double sumAmount = 0.00;
              Vector rowV = new Vector (1, 1);
              rowV.add (StringUtil.scrub (rs.getString ("school")));
              rowV.add (StringUtil.scrub (rs.getString ("glvenno")));
              rowV.add (StringUtil.scrub (rs.getString ("vevendor")));
              // A blank or unparseable amount is stored as 0.0; amounts go into the row as
              // unformatted doubles.
              sum = StringUtil.scrub (rs.getString ("glfundbal"));
              if (! sum.equals ("")) {
                try {sumAmount = Double.parseDouble (sum); }
                catch (Exception e) {sumAmount = 0.00; }
              }
              else sumAmount = 0.00;
              rowV.add (sumAmount);
              // A null post date makes format throw, which is swallowed, and the date cell stays
              // empty.
              try { postD = rs.getDate ("glpostdate"); tempPost = sdf.format (postD); }
              catch (Exception e) { }
              rowV.add (tempPost);
              rowV.add (StringUtil.scrub (rs.getString ("glckno")));
              rowV.add (StringUtil.scrub (rs.getString ("vesupplierno")));
              rowV.add (rs.getBoolean ("vefed1099"));
              pd.addRow (rowV);
            }
          }
          else {
            while (rs.next()) {
              String sum;
              double FilterAmount = 0.00;
              double sumAmount = 0.00;
              // The threshold is forced negative, so "500" becomes -500.0; after the first row,
              // totalS already starts with "-" and is not changed again. An unparseable totalS
              // throws here, and the outer catch stops the loop with the rows added so far.
              if (! totalS.equals ("")) {
                if (! totalS.startsWith ("-")) totalS = "-" + totalS;
                FilterAmount = Double.parseDouble (totalS);
              }
              Vector rowV = new Vector (1, 1);
              rowV.add (StringUtil.scrub (rs.getString ("school")));
              rowV.add (StringUtil.scrub (rs.getString ("glvenno")));
              rowV.add (StringUtil.scrub (rs.getString ("vevendor")));
              sum = StringUtil.scrub (rs.getString ("sum"));
              if (! sum.equals ("")) {
                try {sumAmount = Double.parseDouble (sum); }
                catch (Exception e) {sumAmount = 0.00; }
              }
              else sumAmount = 0.00;
              // With a threshold of -500, a vendor summing -750 is kept and one summing -200 is
              // skipped; "0" parses to -0.0, which is not below zero, so nothing is filtered.
              if (FilterAmount < 0 && sumAmount > FilterAmount) continue;
              rowV.add (sumAmount);
              rowV.add (StringUtil.scrub (rs.getString ("veaddress1")));
              rowV.add (StringUtil.scrub (rs.getString ("veaddress2")));
              rowV.add (StringUtil.scrub (rs.getString ("vecity")));
              rowV.add (StringUtil.scrub (rs.getString ("vestate")));
              rowV.add (StringUtil.scrub (rs.getString ("vezip")));
              rowV.add (StringUtil.scrub (rs.getString ("vesupplierno")));
              rowV.add (rs.getBoolean ("vefed1099"));
              pd.addRow (rowV);
            } //while
          } //else
        } //if
      } //try
      catch (Exception e) {
        miscLogFile.logStackTrace (sa.getUserName(),
                                   getTitle(), "Error in result set",
                                   e.getStackTrace());
      }
      finally {
        // Each close has its own try so a failure closing the result set still lets the statement
        // close.
        try { if (rs != null) rs.close(); } catch (Exception e) { }
        try { if (ps != null) ps.close(); } catch (Exception e) { }
      }
      return pd;
    }

  /**
   * Formats with exactly two decimals, no grouping and the default locale's symbols, so 1234.5
   * gives "1234.50" where the decimal mark is a period.
   */
  private static String getChop (double number)
    {
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMinimumFractionDigits (2);
      nf.setMaximumFractionDigits (2);
      nf.setGroupingUsed(false);
      return nf.format (number);
    }

    /**
     * Column order must match the order in which getData adds values: eight columns in detail
     * mode, ten in summary mode.
     */
    private static Vector getHeaders (boolean detail)
    {
      Vector headersV = new Vector (1, 1);
      headersV.add ("school");
      headersV.add ("number");
      headersV.add ("accntname");
      headersV.add ("sum");
      if (! detail) {
        headersV.add ("add1");
        headersV.add ("add2");
        headersV.add ("city");
        headersV.add ("state");
        headersV.add ("zip");
      }
      else {
        headersV.add ("date");
        headersV.add ("glckno");
      }
      headersV.add ("suppno");
      headersV.add ("1099req");
      return headersV;
    }

    /**
     * Tag that identifies this class in log entries.
     */
    private static String getTitle()
    {
      String _TITLE = " <fiVendorReportLogic> ";
      return _TITLE;
    }
  }
