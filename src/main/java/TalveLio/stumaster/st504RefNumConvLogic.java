/*
 * On construction, makes sure st504 has an index on recnum and then, when a district is given,
 * rewrites sfrefnum for every st504 row of each student in that district, stamping sfchangewho and
 * sfchangedate on each row. The student list drives an inner per-student query, and each row is
 * updated through PCLDataLink by its recnum. Commits happen every thousand updates and once at the
 * end. Autocommit is switched on after the conversion is done.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class st504RefNumConvLogic {
  
  private PCLDataLink dlink = null;
  
  private String changeWho = "Edgear504Conv";
  
  private String year1 = "1011";
  
  private String year2 = "0910";
  
  private String district = "";
  
  boolean debug1 = false;
  
  boolean debug2 = false;
  
  boolean debug3 = false;
  
  boolean ReorderType = false;
  
  boolean StudentType = true;
  
  boolean RecordType = false;
  
  boolean AllType = false;
  
  private int singleCount = 0;
  
  private int underListCount = 0;
  
  private int noListCount = 0;
  
  private int recCount = 0;
  
  private int AddedRecCount = 0;
  
  private int RecListCount = 0;
  
  private int updateCount = 0;
  
  private int reOrderCall = 0;
  
  private int setSidno = 0;
  
  private int InvalidArea = 0;
  
  private Connection con = null;

  
  public st504RefNumConvLogic(Connection con, String district){
    this.con = con;
    dlink = new PCLDataLink(con);
    // The index is built before the conversion because every update filters on recnum; any failure
    // is caught inside createIndex, so the conversion still runs.
    createIndex();
    
    // An empty district skips the conversion but still turns autocommit on; a null district throws
    // here, before autocommit is set.
    if(!district.equals("")){
      System.out.println("\n    Start of District: " + district);
      startConv(district);
    }
    try{
      con.setAutoCommit(true);
    } catch (Exception e){
      e.printStackTrace();
    }

  }
  
  // Renumbers sfrefnum per student, walking each student's records from the last in sort order back to the first.
  private void startConv(String district){
    String sql = "select distinct sfsidno from st504 where sfdistrict = ?";
    try{
      int count = 1;
      // A scroll-insensitive result set is needed so last() can count the students and
      // beforeFirst() can rewind before the loop.
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, district);
      ResultSet rs = ps.executeQuery();
      if (rs.last()) {
        System.out.println("Number of students:" + rs.getRow());
      }
      rs.beforeFirst();
      
      Date changeDate = new Date();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String changeDateStr = "";
      try{
        changeDateStr = sdf.format( changeDate );
      } catch (Exception e){
        e.printStackTrace();
      }

      String findSql = "select sfsidno, sfrefnum, sfiapreview, recnum from st504 " +
          "where sfdistrict = ? and sfsidno = ? " +
          "order by sfexitdate, sfiapreview DESC";
      PreparedStatement findPs = con.prepareStatement(findSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      while (rs.next()){

        String sidno = rs.getString("sfsidno");
        findPs.setString(1, district);
        findPs.setString(2, sidno);
        ResultSet findRS = findPs.executeQuery();
        // Rows come back ordered by sfexitdate ascending, then sfiapreview descending, and are
        // walked backwards, so the last row in that order gets 1. For rows A, B, C in sort order
        // the result is C=1, B=2, A=3.
        int refnum = 1;
        if (findRS.last()) {
          findRS.afterLast();
          String recnum;
          while (findRS.previous()) {
            recnum = findRS.getString("recnum");
            String updateSQL = "update st504 set sfrefnum = '"+ refnum+"', sfchangewho = '" + changeWho + "', sfchangedate = '" + changeDateStr + "' " +
                       "where recnum = '" + recnum + "'";
            dlink.executeUpdate(updateSQL);
            refnum++;
            // count starts at 1, so the first dot is printed after 99 updates and a commit happens
            // whenever count reaches a multiple of 1000.
            count++;
            if ((count % 100) == 0) {
              System.out.print(".");
            }
            if ((count % 1000) == 0) {
              System.out.println(count);
              con.commit();
            }

          }
         
        }

      }
      // Commits whatever is left after the last multiple of 1000.
      con.commit();
      
      
    } catch (Exception e){
      e.printStackTrace();
    }
  }
  
  
  private void createIndex(){
    try{
      
      String sql = "create index sf_recnumindex on st504(recnum)";
      dlink.execute(sql,false);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

}
