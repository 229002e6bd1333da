/*
 * Lists course sections for an attendance rollbook from the resource table, filtered by district,
 * school and year, and optionally by grade and period lists, after a permission check. getData
 * reads the permission string from the param map. It returns an empty PamsData for NA and
 * otherwise the rows from getList. getList builds the query with one placeholder per grade and per
 * period and binds them in that order. Separate helpers build a one-row permission-denied table
 * and a map from school code to school name.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class atAttendRollbookLogic {

  public static PamsData getData(Connection con, HashMap param, secAdd sa) {
    PamsData result = null;
    try {
      //check user permissions
      String perm = getPermissions(param, sa);
      // A missing permissions entry makes perm null, so this call throws; the exception is logged
      // and null is returned.
      if (!perm.equals("NA")) {
        result = getList(con, param, sa);
      }
      else {
        result = new PamsData();
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "atAttendRollbookLogic",
                                "<getData>", e.getStackTrace());
    }
    return result;
  }

  private static PamsData getList(Connection con, HashMap param, secAdd sa) throws
      Exception {

    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = new PamsData();
    pd.set_HEADER(getReturnHeaders());

    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

    String year = StringUtil.scrub( (String) param.get("year"));
    String district = StringUtil.scrub( (String) param.get("district"));
    String school = StringUtil.scrub( (String) param.get("school"));
    // Both lists come from comma-separated parameters, and an empty list omits its IN clause
    // entirely.
    Vector gradeV = splitCSV( (String) param.get("grade"));
    Vector periodV = splitCSV( (String) param.get("clsprd"));
    String order = StringUtil.scrub( (String) param.get("order"));



    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {

      // Each optional clause ends in AND, and the REGP condition always follows, so the SQL stays
      // well formed whichever lists are present.
      String sql = "SELECT reteacher,regrade,reperiod,recourse,resection FROM resource WHERE redistrict = ? and reschool = ? and reyear = ? AND ";
      if (!gradeV.isEmpty()) {
        sql += "regrade in ("+getPlaceholders(gradeV.size())+") AND ";
      }
      if (!periodV.isEmpty()) {
        sql += "reperiod in ("+getPlaceholders(periodV.size())+") AND ";
      }
      sql += " (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ";

      // "Alpha Order" sorts by teacher first; any other value, including empty, sorts by period
      // first.
      if (order.equals("Alpha Order")) {
        sql += "ORDER BY reteacher, reperiod, regrade, recourse, resection";
      }
      else {
        sql += "ORDER BY reperiod, reteacher, regrade, recourse, resection";
      }

      pstmt = dlink.prepareStatement(sql);
      pstmt.setString(1,district);
      pstmt.setString(2,school);
      pstmt.setString(3,year);
      // Bind positions continue from 4. With grades "9,10" and period "3", the grades take 4 and 5
      // and the period takes 6, in the order the IN clauses were appended.
      int idx = 4;
      for (int i = 0; i < gradeV.size(); i++) {
        pstmt.setString(idx++, (String) gradeV.get(i));
      }
      for (int i = 0; i < periodV.size(); i++) {
        pstmt.setString(idx++, (String) periodV.get(i));
      }
      rs = pstmt.executeQuery();
      rs.beforeFirst();
      // Values are added as read, in the same order as getReturnHeaders.
      while (rs.next()) {
        Vector data = new Vector();
        data.add(rs.getString("reteacher"));
        data.add(rs.getString("regrade"));
        data.add(rs.getString("reperiod"));
        data.add(rs.getString("recourse"));
        data.add(rs.getString("resection"));  
        pd.addRow(data);
      }
    }
    catch (Exception e) {
      // Query failures are logged here rather than rethrown, so getData receives whatever rows
      // were added before the failure.
      miscLogFile.logStackTrace(sa.getUserName(),
                                "atAttendRollbookLogic", "", e.getStackTrace());
    }
    finally {
      try { if (rs != null) rs.close(); } catch (Exception e) {}
      try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
    }



    return pd;
  }

  /**
   * Builds a one-column msg table holding the permission message, which is empty when the
   * permission is RW.
   */
  private static PamsData getDeniedPD(HashMap param, secAdd sa) {
    miscLogFile.log(sa.getUserName(), "atAttendRollbookLogic",
                    "[PERMISSION DENIED]");
    PamsData pd = new PamsData();
    try {
      pd.set_HEADER(getDeniedHeaders());
      Vector row = new Vector();
      row.add(getPermMessage(param, sa));
      pd.addRow(row);
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                "atAttendRollbookLogic", "", e.getStackTrace());
    }
    return pd;
  }

  /**
   * Maps each school code in the schools column to its name. A repeated code keeps the last name,
   * and on error the map built so far is returned.
   */
  public static HashMap getSetupSchNames(Connection con, String year, String
                                         district, secAdd sa) {
    HashMap schoolHM = new HashMap();
    try {
      PCLDataLink dlink = new PCLDataLink(con);
      PamsData pd = SetupValue.getSchools(dlink,sa,year,district);
      if (pd.beforeFirst()) {
        while (pd.next()) {
          String school = pd.getString("schools");
          String schName = pd.getString("name");
          schoolHM.put(school, schName);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return schoolHM;
  }

  /**
   * Returns whatever the permissions entry holds, which is null if absent; NA survives only when
   * the cast throws. Every call logs the value.
   */
  private static String getPermissions(HashMap param, secAdd sa) {
    String perms = "NA";
    try {
      perms = (String) param.get("permissions");
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "atSuspAuditLogic", "",
                                e.getStackTrace());
    }
    miscLogFile.log(sa.getUserName(), "atAttendRollbookLogic",
                    "[PERMISSIONS] - " + perms);
    return perms;
  }

  private static String getPermMessage(HashMap param, secAdd sa) {
    String msg = "";
    String perm = getPermissions(param, sa);
    if (!perm.equalsIgnoreCase("RW")) {
      msg = "Permission Denied. If You Feel This Is Incorrect, " +
          "Please Contact Administrator.";
    }
    return msg;
  }

  /**
   * Splits the grade and clsprd parameters on commas, keeping trimmed, non-empty values only.
   */
  private static Vector splitCSV(String csv) {
    Vector values = new Vector();
    StringTokenizer st = new StringTokenizer(StringUtil.scrub(csv), ",");
    while (st.hasMoreTokens()) {
      String value = st.nextToken().trim();
      if (!value.equals("")) {
        values.add(value);
      }
    }
    return values;
  }

  /**
   * Produces count placeholders joined by commas; for example, 2 gives "?,?".
   */
  private static String getPlaceholders(int count) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < count; i++) {
      sb.append(i == 0 ? "?" : ",?");
    }
    return sb.toString();
  }

  private static Vector getDeniedHeaders() {
    Vector headers = new Vector();
    headers.add("msg");
    return headers;
  }

  private static Vector getReturnHeaders() {
    Vector headers = new Vector();
    headers.add("teacher");
    headers.add("grade");
    headers.add("period");
    headers.add("course");
    headers.add("section");
    

    return headers;
  }

}
