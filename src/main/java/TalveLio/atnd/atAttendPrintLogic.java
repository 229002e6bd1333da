/*
 * Builds a combined attendance log roster for one or more sections once, in the constructor, and
 * getData returns it. In the normal path, each section in the comma-separated section parameter
 * gets an active-only student roster and then a log roster, and all rows are appended in section
 * order. When showAllPeriods asks for all sections in a period, the resource table is queried for
 * the listed sections and one section per change of period is kept. Each kept section's log roster
 * is then pulled with the studentPD passed in. Both paths write section and studentPD into the
 * shared param map before each roster call.
 */
package TalveLio.atnd;

import TalveLio.grades.grGradebookLogic;
import TalveLio.grades.grLogRosterLogic;
import TalveLio.grades.grStudentRoster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class atAttendPrintLogic {

  /**
   * Result table; it stays null in the all-sections path when the query returns no rows or throws.
   */
  PamsData pd = null;
  
  public atAttendPrintLogic(Connection con, HashMap param, secAdd sa) {
      
    PCLDataLink dlink = new PCLDataLink(con);
      
    PamsData stuPD = (PamsData) param.get("studentPD");
    String section = StringUtil.scrub( (String) param.get("section"));
    String allSec = StringUtil.scrub( (String) param.get("showAllPeriods"));
      
    
    //if All Periods option was selected, run a query to capture one section for each period
 
    if (allSec.equals("All Sections in Period")) {
        
        // Reset so it can collect the chosen sections as a new comma-separated string.
        section = "";
        
        String dist = StringUtil.scrub( (String) param.get("district"));
        String sch = StringUtil.scrub( (String) param.get("school"));
        String year = StringUtil.scrub( (String) param.get("year"));
        Vector sectV = splitCSV( (String) param.get("section"));
        // An empty list gets one empty value, so the IN clause has at least one placeholder rather
        // than an empty IN ().
        if (sectV.isEmpty()) {
            sectV.add("");
        }
        
        String sql = "SELECT reteacher, resection, reperiod " +
            "FROM resource WHERE redistrict = ? AND reschool = ? " +
            "AND reyear = ? AND resection IN (" + getPlaceholders(sectV.size()) + ") " +
            "AND (REGP1 > 0 OR REGP2 > 0 OR REGP3 > 0 OR REGP4 > 0) " +
            "ORDER BY reteacher, resection, reperiod";
       
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
         pstmt = dlink.prepareStatement(sql);
         pstmt.setString(1, dist);
         pstmt.setString(2, sch);
         pstmt.setString(3, year);
         // Section values bind from index 4 on, after district, school and year.
         for (int i = 0; i < sectV.size(); i++) {
             pstmt.setString(4 + i, (String) sectV.get(i));
         }
         rs = pstmt.executeQuery();
         if (rs.last()) {
             rs.first();
             String teach = "";
             String secS = "";
             String per = "";
             String tempT = "";
             String tempP = "";
             rs.beforeFirst();
             while (rs.next()) {
               teach = StringUtil.scrub(rs.getString("reteacher"));
               secS = StringUtil.scrub(rs.getString("resection"));
               per = StringUtil.scrub(rs.getString("reperiod"));
               // tempP holds the period of the last section added, and a row is added whenever its
               // period differs from it. With ordered rows (A,S1,1), (A,S2,1), (A,S3,2) this
               // yields "S1,S3," before the trailing comma is stripped.
               if (!teach.equals(tempT)) {
                   tempT = teach;
                   if (!per.equals(tempP)) {
                       tempP = per;
                       section += secS + ",";
                   }
               }
               else if (!per.equals(tempP)) {
                      tempP = per;
                      section += secS + ",";
               }
                  
             }

             //strip the trailing comma from the csv section string
             section = section.substring(0,section.length() - 1);
    
             //pull the log roster for each collected section using the passed student pd
             Vector returnV = new Vector();
             StringTokenizer sectionST = new StringTokenizer(section,",");
             while (sectionST.hasMoreTokens()) {
                 String sec = sectionST.nextToken();

                 // getLogRoster
                 param.put("section", sec);
                 param.put("studentPD", stuPD);
                 // The call reads the current section and studentPD from param, so both are set
                 // just before it.
                 PamsData logPD = grGradebookLogic.getLogRoster(con, param, sa);
                 try {
                     for (int i = 0; i < logPD.getRowCount(); i++) {
                         returnV.add(logPD.getRow(i));
                     }
                 }
                 catch (Exception e) {
                   e.printStackTrace();
                 }
                 // Clears the gradeManager key from the shared map before the next section is
                 // processed.
                 param.remove("gradeManager");
             }
             pd = new PamsData(grLogRosterLogic.getHeaderVector(),returnV);
         }
        }
        catch (Exception e) {
                // Any failure in this path is logged, and pd keeps whatever value it had.
                miscLogFile.logStackTrace(sa.getUserName()," <atAttendPrintLogic> ","Error in query ",e.getStackTrace());
        }
        finally {
            try { if (rs != null) rs.close(); } catch (Exception e) {}
            try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
        }
    }  
    else {
      Vector returnV = new Vector();  
      StringTokenizer sectionST = new StringTokenizer(section,",");
      while (sectionST.hasMoreTokens()) {
          String sec = sectionST.nextToken();
          
          // getLogRoster
          param.put("section", sec);
          // Each section's student roster is fetched with activeOnly set, then passed to the log
          // roster call. After the loop, param still holds the last section and its roster.
          param.put("activeOnly", true);
          stuPD = grStudentRoster.getStudentRoster(con, param, sa);
          param.put("studentPD", stuPD);
          PamsData logPD = grGradebookLogic.getLogRoster(con, param, sa);
          
          try {
              for (int i = 0; i < logPD.getRowCount(); i++) {
                  returnV.add(logPD.getRow(i));
              }
          }
          catch (Exception e) {
              e.printStackTrace();
          }
         
          param.remove("gradeManager"); 
      }
      pd = new PamsData(grLogRosterLogic.getHeaderVector(),returnV);  
    }
    
  }
  
  public PamsData getData() {
    return pd;
  }

  /**
   * Splits on commas, trims each value and drops empty ones, so " 9, ,10" gives [9, 10].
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
   * Returns count comma-separated question marks: 3 gives "?,?,?" and 0 gives an empty string.
   */
  private static String getPlaceholders(int count) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < count; i++) {
      sb.append(i == 0 ? "?" : ",?");
    }
    return sb.toString();
  }

}
