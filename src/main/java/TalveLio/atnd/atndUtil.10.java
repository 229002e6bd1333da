package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Attendance utilities, among them helpers that read the server time, build
 * error data, look up scanning and grade records, and check whether a student
 * has reached the unexcused-absence limits for the configured programs, as well
 * as the check for the ANS product subscription.
 */
public class atndUtil {

  /**
   * Returns the database server's current time. If the query yields no row, the local JVM clock is
   * used instead.
   */
  public static java.util.Date getServerDateTime(Connection con) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    java.util.Date date = null;

    PCLDataLink dLink = new PCLDataLink(con);
    pstmt = dLink.prepareStatement("SELECT CURRENT_TIMESTAMP", false);
    rs = pstmt.executeQuery();

    // last() needs a scrollable result set. The JVM time below is the fallback only when no row
    // comes back.
    if ( rs.last() ) {
      date = new java.util.Date( rs.getTimestamp("now").getTime() );
    } else {
      date = new java.util.Date();
    }

    return date;
  }

  /**
   * Builds a single-row PamsData that carries the same message under every header. With zero
   * headers the row stays empty. On failure the error is logged and the partly built object is
   * still returned.
   */
  private static PamsData getErrorPD(Vector headers, String message, secAdd sa) {
    PamsData pd = new PamsData();
    try {
      Vector row = new Vector();
      pd.set_HEADER(headers);
      for(int c = 0; c < headers.size(); c++) row.add(message);
      pd.addRow(row);
    } catch (Exception e) {
      miscLogFile.log(sa.getUserName(), getTitle(), "Error in getErrorPD: " + e.toString());
    }
    return pd;
  }

  private static String checkRS(ResultSet rs, String data, secAdd sa) {
    String temp = "";
    try {
      // For a SQL NULL, getString returns null and trim throws, so the catch turns it into an
      // empty string. The literal text "null" is also mapped to empty.
      temp = rs.getString(data).trim(); if(temp == null || temp.equals("null")) temp = "";
    } catch (Exception ex) {
      miscLogFile.log(sa.getUserName(), getTitle(), "The String '" + data + "' threw an exception.  Resting it to an empty string!");
      temp = "";
    }
    return temp;
  }

  /**
   * Returns the regrade of the staff member's resource row, or "N" when no row matches or the
   * query fails.
   */
  private static String getElemMiddGrades(Connection conn, HashMap param, secAdd sa) {

    PCLDataLink dLink = new PCLDataLink(conn);

    String year = "";
    String district = "";
    String school = "";
    String staffID = "";
    String checkGrade = "N";

    // Each parameter falls back to the session value when reading it throws, for example when the
    // map holds a value that is not a String.
    try{ year = StringUtil.scrub((String)param.get("year"));
    }catch(Exception e){ year = sa.getCurrentYear(); }


    try{ district = StringUtil.scrub((String)param.get("district"));
    }catch(Exception e){ district = sa.getDistrict(); }


    try{ school = StringUtil.scrub((String)param.get("school"));
    }catch(Exception e){ school = sa.getSchool(); }

    try{ staffID = StringUtil.scrub((String)param.get("staffid"));
    }catch(Exception e){ staffID = ""; }

    String gradeSql = "SELECT regrade FROM resource WHERE reyear = ? " +
                      "AND redistrict = ? AND reschool = ? " +
                      "AND restaffnum = ? ";

    ResultSet rsGr = null;
    try{
      PreparedStatement pstmt = dLink.prepareStatement(gradeSql, false);
      pstmt.setString(1, year);
      pstmt.setString(2, district);
      pstmt.setString(3, school);
      pstmt.setString(4, staffID);
      rsGr = pstmt.executeQuery();

      // first() and beforeFirst() both need a scrollable result set. The loop then visits every
      // row from the start.
      if (rsGr.first() && rsGr != null){
        rsGr.beforeFirst();
        while(rsGr.next()){
          // With several matching rows, the last row's regrade wins.
          checkGrade = rsGr.getString("regrade");
        }
      }
      rsGr.close();
    }catch(Exception e){ e.printStackTrace(); }

    return checkGrade;
  }

  /**
   * True when at least one scanning row exists for the student on the given day. A failed query
   * counts as not present.
   */
  private static boolean getPresent(String district, String sidno, String date, PCLDataLink dlink){
    boolean present = false;
    String sql = "select * from scanning where scdistrict = ? and scsidno = ? and sccreatedate >= ? and sccreatedate <= ?";
    ResultSet rs;
    try{
      PreparedStatement pstmt = dlink.prepareStatement(sql, false);
      pstmt.setString(1, district);
      pstmt.setString(2, sidno);
      pstmt.setString(3, date);
      // The day is passed as yyyy-MM-dd text. A day D is searched from "D" up to "D 23:59".
      pstmt.setString(4, date + " 23:59");
      rs = pstmt.executeQuery();
      if(rs.first()) present = true;
    }catch(Exception e){ e.printStackTrace(); }
    return present;
  }

  private static String checkUnexcusedAbsences(atndRecord ar, secAdd sa, Connection con, HashMap hm) {
    /*
      Counts the student's unexcused absences for the programs 1030, 1031, 1032 and 1049
      configured in anscontrol. 1030, 1031 and 1032 return the count only when it is exactly
      3, 5 or 7; 1049 returns the count itself. Returns an empty string otherwise.
    */
    PCLDataLink dlink = new PCLDataLink(con);
    // These stay empty if the school calendar cannot be read, and the empty strings are then bound
    // as the year range below.
    String yearStart = "";
    String yearEnd = "";
    // Both default to the current time, so a failed marking-period lookup leaves a zero-length
    // semester window at the moment of the call.
    Date semStart = new Date();
    Date semEnd = new Date();
    
    String year = StringUtil.scrub((String)hm.get("year"));
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String absences= "";
    
    //check if district has ANS
    if(hasANS(sa)){
      // check the school calendar to get the start and end date of the year
      try {
        SchoolCalendar sc = new SchoolCalendar(con, ar.getAtdistrict(), ar.getAtschool(), year);
        yearStart = sc.getSchoolStartDate("yyyy-MM-dd");
        yearEnd =  sc.getSchoolEndDate("yyyy-MM-dd");
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<checkUnexcusedAbsences> Error getting school Calendar", e.getStackTrace());
      }
      
      // check the marking periods to get the start and end date of the current semester
      try {
        grMarkingPeriod mp = new grMarkingPeriod(dlink.getConnection(),year  ,ar.getAtdistrict(),ar.getAtschool());
        GregorianCalendar gc = new GregorianCalendar();
        int semester = mp.getSemester(gc,ar.getStgrade());
        semStart = mp.getSemStartDate(semester,ar.getStgrade());
        semEnd = mp.getSemEndDate(semester,ar.getStgrade());
      } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "<checkUnexcusedAbsences> Error getting semester start and end dates", e.getStackTrace());
      }
    
      boolean runsemester1030 = false;
      String skipCodes1030 = "";
      boolean runsemester1031 = false;
      String skipCodes1031 = "";
      boolean runsemester1032 = false;
      String skipCodes1032 = "";
      boolean runsemester1049 = false;
      String skipCodes1049 = "";  
     
      //check anscontrol 
      String option = "select progid, progoption from anscontrol where district = ? and progid in ('1030','1031','1032','1049')";
      
      try{
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences option: "+option);
        PreparedStatement optionStmt = dlink.prepareStatement(option, false);
        optionStmt.setString(1, ar.getAtdistrict());
        ResultSet rs = optionStmt.executeQuery();
        // A district with none of the four programs configured gets an empty result without any
        // attendance query.
        if(!rs.first()){
          return absences;
        }
        rs.beforeFirst();
        while(rs.next()){
          String progid = StringUtil.scrub(rs.getString("progid"));
          String progoption = StringUtil.scrub(rs.getString("progoption")); 
          // progoption holds items separated by "*", each written "field:value", for example
          // "skipcodes:A,B*runForSemester:true".
          String[] options = progoption.split("\\*");
          
          for(int i = 0; i < options.length; i++){
            String field = "";
            // An item without ":" makes substring(0, -1) throw, so field stays empty and the item
            // is ignored. value then holds the whole item.
            try{ field = options[i].substring(0, options[i].indexOf(":")); }catch(Exception e){}
            String value = "";
            try{ value = options[i].substring(options[i].indexOf(":") + 1); }catch(Exception e){}
            
            if(progid.equals("1030")){
              if(field.equals("skipcodes")){
                skipCodes1030 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                // Only the exact text "true" turns on semester counting. Any other value leaves
                // yearly counting.
                if(value.equals("true")) runsemester1030 = true;
              }
            }else if(progid.equals("1031")){
              if(field.equals("skipcodes")){
                skipCodes1031 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                if(value.equals("true")) runsemester1031 = true;
              }
            }else if(progid.equals("1032")){
              if(field.equals("skipcodes")){
                skipCodes1032 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                if(value.equals("true")) runsemester1032 = true;
              }
            }else if(progid.equals("1049")){
              if(field.equals("skipcodes")){
                skipCodes1049 = StringUtil.scrub(value);
              }else if(field.equals("runForSemester")){
                if(value.equals("true")) runsemester1049 = true;
              }
            }
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // query the attendance table to get unexcused abs 
      // skipping the configured codes in atcocd, atcicd and atdrexcd
      try{
        // The skip codes are written into the SQL text rather than bound, so the placeholders stay
        // numbered 1 to 5. A row is excluded when any of its three codes is in the skip list.
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1030) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1030) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1030) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1030: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            // atrecdate must read as yyyy-MM-dd. A row that fails to parse ends the whole block
            // through the catch below.
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            // The semester window is inclusive at both ends. The year window is already applied by
            // the SQL.
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              // The excuse is taken from atdrexcuse first, then atcie, then atcoe. Only "U" counts
              // as unexcused.
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        // Compares the current record's atcocd against each comma-separated skip code after
        // scrubbing. One match stops this program from reporting.
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1030.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        if(run){
          // Reports only on an exact hit, so a count of 3 returns "3". A count of 4 returns
          // nothing here, and the check goes on to 1031.
          if(runsemester1030 ){
            if (semesterCount == 3 ) return String.valueOf(semesterCount);
          }else if(!runsemester1030){
            if (yearCount == 3) return String.valueOf(yearCount);
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // Same as the 1030 block, but with the 1031 settings and a threshold of 5. It runs only when
      // 1030 did not return.
      try{
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1031) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1031) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1031) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1031: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1031.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        if(run){
          if(runsemester1031 ){
            if (semesterCount == 5 ) return String.valueOf(semesterCount);
          }else if(!runsemester1031){
            if (yearCount == 5) return String.valueOf(yearCount);
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // Same as the 1030 block, but with the 1032 settings and a threshold of 7.
      try{
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1032) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1032) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1032) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1032: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1032.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        if(run){
          if(runsemester1032 ){
            if (semesterCount == 7 ) return String.valueOf(semesterCount);
          }else if(!runsemester1032){
            if (yearCount == 7) return String.valueOf(yearCount);
          }
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      // The 1049 block is the last one. Unlike the others, it reports the count itself, including
      // "0".
      try{
        String getUnexcusedAbs = "select atrecdate, atcoe, atcie, atdrexcuse from attendance where " +
                                 "atdistrict = ? and atschool= ? "+
                                 "and atrecdate >= ? and atrecdate <= ? " +
                                 "and atsidno = ? "+
                                 "and (atcocd is null or atcocd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1049) + ")) "+
                                 "and (atcicd is null or atcicd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1049) + ")) "+
                                 "and (atdrexcd is null or atdrexcd not in (" + TalveLio.misc.StringUtil.formatCSV(skipCodes1049) + ")) ";
        
        miscLogFile.log(sa.getUserName(), getTitle(), "checkUnexcusedAbsences getUnexcusedAbs-1049: "+getUnexcusedAbs);
        PreparedStatement pstmt = dlink.prepareStatement(getUnexcusedAbs, false);
        pstmt.setString(1, ar.getAtdistrict());
        pstmt.setString(2, ar.getAtschool());
        pstmt.setString(3, yearStart);
        pstmt.setString(4, yearEnd);
        pstmt.setString(5, ar.getAtsidno());
        ResultSet rs = pstmt.executeQuery();
        int yearCount = 0;
        int semesterCount = 0;
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            Date atrecdate = sdf.parse(StringUtil.scrub(rs.getString("atrecdate")));
            String atcoe = StringUtil.scrub(rs.getString("atcoe"));
            String atcie = StringUtil.scrub(rs.getString("atcie"));
            String atdrexcuse = StringUtil.scrub(rs.getString("atdrexcuse"));
            if((atrecdate.equals(semStart) || atrecdate.after(semStart)) &&(atrecdate.equals(semEnd) || atrecdate.before(semEnd))){
              String excuse = atdrexcuse;
              if(excuse.equals("")) excuse = atcie;
              if(excuse.equals("")) excuse = atcoe;
              if(excuse.equals("U")) semesterCount++;
            }
            String excuse = atdrexcuse;
            if(excuse.equals("")) excuse = atcie;
            if(excuse.equals("")) excuse = atcoe;
            if(excuse.equals("U")) yearCount++;
          }
        }
        // the record's own code may be one of the skipped codes
        boolean run = true;
        String thisCode = StringUtil.scrub(ar.getAtcocd());
        String[] skipCodesA = skipCodes1049.split(",");
        
        for(int i = 0; i < skipCodesA.length; i++){
          if(thisCode.equals(StringUtil.scrub(skipCodesA[i]))) run = false;
        }
        
        // If the record's own code is one of the skip codes, an empty string is returned, whatever
        // the count.
        if(!run){
          return absences;
        }else{
          if(runsemester1049){
            return String.valueOf(semesterCount);
          }else{
            if(runsemester1049){
              return absences;
            }else{
              return String.valueOf(yearCount);
            }
          }
        }
        
      }catch(Exception e){
        // A failure in the 1049 block yields an empty string. Failures in the earlier blocks only
        // fall through to the next block.
        e.printStackTrace();
        return absences;
      }
    }
    return absences;
  }
  /**
   * Any lookup failure, such as no "ANS" entry among the products, is logged and counts as no
   * subscription.
   */
  private static boolean hasANS(secAdd sa) {
    /*
      True when the ANS product is active or on trial and today lies within its
      date range, where a missing bound is not checked.
    */
    try{
      // If "ANS" is absent, pr is null and the call below throws. That is handled by the outer
      // catch, which returns false.
      ProductsRecord pr =(ProductsRecord) sa.getProducts().get("ANS");
      if( pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)){
        try {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          Date today = null, dateFrom = null, dateTo = null;
          Boolean dateFromB = true, dateToB = true;
          today = new Date();
          // Formatting and then parsing truncates every date to midnight, so the range checks
          // compare whole days with both ends inclusive.
          today = sdf.parse(sdf.format((today)));
          try {
            dateFrom = sdf.parse(sdf.format((pr.getPrdatefrom())));
          } catch (Exception e) {
            // A bound that cannot be formatted, such as a null date, is treated as absent, and
            // that side of the range is not checked.
            dateFromB = false;
          }
          try {
            dateTo = sdf.parse(sdf.format((pr.getPrdateto())));
          } catch (Exception e) {
            dateToB = false;
          }
          if (dateFromB && dateToB) {
            if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo))) {
              return true;
            }
            return false;
          } else if (dateFromB && !dateToB) {
            if (today.after(dateFrom) || today.equals(dateFrom))
              return true;
            return false;
          } else if (!dateFromB && dateToB) {
            if (today.before(dateTo) || today.equals(dateTo))
              return true;
            return false;
          } else if (!dateFromB && !dateToB) {
            return true;
          }
          return false;
        } catch (Exception ex) {
          // Any other failure while checking the dates grants access for an active or trial
          // product.
          return true;
        }
      }else{
        return false;
      }
    }catch(Exception e){
      miscLogFile.log(sa.getUserName(), "atMessages", "Couldn't find ANS in products table");
    }
    return false;
  }

  /**
   * Tag used as the source name in this class's log entries.
   */
  private static String getTitle(){
    String title = "<atndUtil>";
    return title;
  }
}
