/*
 * Lists the course sections from the resource table for one district, school and year, optionally
 * narrowed to one staff number, as a PamsData table. getData resolves each filter from the param
 * map and falls back to the session's values. It then builds and runs a prepared query and copies
 * each row into the table under the headers from getReturnHeaders, in the same column order.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class atAttendLogLogic {

   public static PamsData getData(Connection con, HashMap param, secAdd sa) {
      //vars
      String sql = "";
      ResultSet rs = null;
      PamsData pd = null;
      String year = "";
      String district = "";
      String school = "";
      String staffID = "";
      Vector data = null;
      
      //get db data link
      PCLDataLink dlink = new PCLDataLink(con);

      pd = new PamsData();
      pd.set_HEADER(getReturnHeaders());

      // A failed cast or scrub (for example a non-String value) falls back to the session's
      // current year. District and school work the same way, while a failing staffID becomes
      // empty, which means no staff filter.
      try {
         year = StringUtil.scrub( (String) param.get("year"));
      }
      catch (Exception e) {
         year = sa.getCurrentYear();
      }
      try {
         district = StringUtil.scrub( (String) param.get("district"));
      }
      catch (Exception e) {
         district = sa.getDistrict();
      }
      try {
         school = StringUtil.scrub( (String) param.get("school"));
      }
      catch (Exception e) {
         school = sa.getSchool();
      }

      try {
         staffID = StringUtil.scrub( (String) param.get("staffID"));
      }
      catch (Exception e) {
         staffID = "";
      }

      /* build sql query */
      sql = "SELECT reschool, reteacher, restaffnum, recourse, resection, reperiod FROM resource WHERE redistrict = ?" +
         " AND reschool = ? " +
         "AND reyear = ? AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) ";

      // The staff clause and its fourth bind value are added under the same test, so the
      // placeholder count always matches the values set below.
      boolean byStaff = !StringUtil.scrub(staffID).equals("");
      if (byStaff) {
         sql += " AND restaffnum = ? ";
      }
      sql += "ORDER BY reteacher, reperiod, recourse, resection";

     /* execute query */
      rs = null;
      PreparedStatement pstmt = null;
      try {

         pstmt = dlink.prepareStatement(sql);
         pstmt.setString(1, district);
         pstmt.setString(2, school);
         pstmt.setString(3, year);
         if (byStaff) {
            pstmt.setString(4, staffID);
         }
         rs = pstmt.executeQuery();
         // last() returns false when no rows came back, leaving pd with headers only; beforeFirst
         // then rewinds so the loop starts at the first row.
         if (rs.last()) {
            rs.beforeFirst();
            while (rs.next()) {
               data = new Vector(1,1);
               data.add(StringUtil.scrub(rs.getString("reschool")));
               data.add(StringUtil.scrub(rs.getString("reteacher")));
               data.add(StringUtil.scrub(rs.getString("restaffnum")));
               data.add(StringUtil.scrub(rs.getString("recourse")));
               data.add(StringUtil.scrub(rs.getString("resection")));
               data.add(StringUtil.scrub(rs.getString("reperiod")));
               // A row that fails to add is printed and skipped, and the remaining rows are still
               // read.
               try { pd.addRow(data); }
               catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
         }
      }
      catch (SQLException e) {
         e.printStackTrace();
      }
      finally {
         // Each close has its own try, so a failure closing the result set still lets the
         // statement close.
         try { if (rs != null) rs.close(); } catch (SQLException e) { e.printStackTrace(); }
         try { if (pstmt != null) pstmt.close(); } catch (SQLException e) { e.printStackTrace(); }
      }
      return pd;
   }

   /**
    * Six names in the same order as the six values each row receives in getData.
    */
   private static Vector getReturnHeaders() {
      Vector headers = new Vector(1,1);

      headers.add("school");
      headers.add("teachername");
      headers.add("teacherid");
      headers.add("course");
      headers.add("section");
      headers.add("period");

      return headers;
   }
}
