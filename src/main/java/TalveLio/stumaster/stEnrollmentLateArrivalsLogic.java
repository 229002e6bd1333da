/*
 * Builds a late-arrival report: for each school it counts students whose first entry comes after
 * the school's calendar start, grouped by how many instructional days had passed by their entry.
 * The constructor does all the work in getData, which walks the outer result set one database or
 * pass at a time. Each pass walks sponsor rows in district and school order, emits a row per
 * school, and emits a Total row whenever the district code changes. The query helper binds every
 * parameter as a string on a scrollable result set, so cursor moves like first() and last() work.
 * Results are left in two vectors: tableV holds school, Total and summary rows, and detailV holds
 * one row per counted student.
 */
package TalveLio.stumaster;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * All output is produced during construction, so an instance is only a holder for the two finished
 * vectors and has no later reuse or refresh step.
 */
public class stEnrollmentLateArrivalsLogic {

  
  /**
   * Report rows in output order, each a Vector of Strings. School and Total rows have 27 entries:
   * district, label, start date, buckets 1 to 20, the over-20 bucket, the total, enrollment and
   * percent. Summary rows have 29 entries.
   */
  private Vector tableV = new Vector(1,1);
  /**
   * One 8-entry row per counted student: district, school, id, name, grade, entry code, earliest
   * entry date found, and the day count as text.
   */
  private Vector detailV = new Vector(1,1);
  /**
   * Replaced each time the outer loop picks a connection, whether that is a per-database
   * connection or the caller's.
   */
  private PCLDataLink dlink;
    
  /**
   * The constructor returns only after the whole report is built. dbrs must be positioned before
   * its first row and expose a datname column. con serves the instructional-day checks and,
   * outside district 900, every query.
   */
  public stEnrollmentLateArrivalsLogic(ResultSet dbrs, String schoolDistrictS, String year,boolean activeOnly, boolean skipTransfer,String disSelection, Connection con) {
   
    
    
    getData(dbrs, schoolDistrictS, year, activeOnly, skipTransfer,disSelection, con);

  }

  /**
   * Returns the field itself rather than a copy, so callers see and share the same Vector that
   * getData filled.
   */
  public Vector getTableVector() {
    return tableV;
  }

 /**
  * Returns the field itself, filled in the same pass as the table rows; detail rows appear in the
  * order students were counted.
  */
 public Vector getDetailVector() {
    return detailV;
  } 
  
  
  /**
   * Holds three nested loops: outer rows, sponsor rows inside each, and student rows inside each
   * school. Counters sit at three levels: per school (count*), per district run (totalcount*,
   * leatotal*) and grand (gtotal*, gleatotal*). Every counted student bumps all three levels at
   * once.
   */
  private void getData(ResultSet dbrs, String schoolDistrictS, String year,boolean activeOnly,boolean skipTransfer, String disSelection, Connection con) {
    
     
   // Built once from con, so day checks always read through the caller's connection, even when the
   // report queries run on a per-database connection.
   CheckInstructionalDay gid = new CheckInstructionalDay(con);  
   // Any exception, including a date parse failure, ends the whole run here. Rows already added to
   // tableV and detailV stay, so output can be partial.
   try {
         
         
        // Grand counters accumulate across every outer row and every district. They are only
        // reported when disSelection is ALL.
        int gtotal0 = 0;
        int gtotal1 = 0;
        int gtotal2 = 0;
        int gtotal3 = 0;
        int gtotal4 = 0;
        int gtotal5 = 0;
        int gtotal6 = 0;
        int gtotal7 = 0;
        int gtotal8 = 0;
        int gtotal9 = 0;
        int gtotal10 = 0;
        int gtotal11 = 0;
        int gtotal12 = 0;
        int gtotal13 = 0;
        int gtotal14 = 0;
        int gtotal15 = 0;
        int gtotal16 = 0;
        int gtotal17 = 0;
        int gtotal18 = 0;
        int gtotal19 = 0;
        int gtotal20 = 0;
        int gtotal21 = 0;
        int gtotal20plus = 0;
        int gtotalcount = 0;
        int gtotalenr = 0;
        // Grand band counters for students counted after 1 to 10, 11 to 20, or more than 20
        // instructional days, summed over all passes.
        int gleatotal110 = 0;
        int gleatotal1120 = 0;
        int gleatotal20plus = 0;
        // The connection every query in the current pass uses, switched per outer row before any
        // sponsor query runs.
        Connection queryCon = null;
       
        // Each outer row is a separate pass. Per-district counters and oldlea are declared inside
        // the pass, so district grouping never spans two outer rows.
        while(dbrs.next()) {
         
           String datname = dbrs.getString("datname");
           System.out.println("connecting to "+datname+" to get students");
        
           Connection schcon = null;
           java.sql.Statement schstmt = null;
        
           // district 900 reads each listed database over its own connection
           if (schoolDistrictS.equals("900")) {
        
           // The URL is assembled from a host taken from a system property plus the database name
           // read from the outer row.
           String schip = "";
           schip = "jdbc:postgresql://" + System.getProperty("talvelio.district900.host", "203.0.113.10") + "/" + datname;
       
           
           
           try { 
              // Credentials also come from system properties. The new connection becomes both the
              // report's query connection and the one closed in the finally block.
              schcon = DriverManager.getConnection(schip, System.getProperty("talvelio.db.user", "postgres"), System.getProperty("talvelio.db.password", "DB_PASSWORD"));
              dlink = new PCLDataLink(schcon);
              queryCon = schcon;
           }
           catch (Exception excp2) {
              // A failed connection is logged and the database is skipped with continue. No rows
              // are added for it, and the finally below never runs because its try has not
              // started.
              excp2.printStackTrace();
              String message = "Cannot connect to " + schip + "...\nError: " + excp2 + " while trying to establish connection with Central Office.";
              System.out.println(message);
              continue;
           }   
        
      }
      else {

        // Outside district 900 the caller's connection is reused; the finally block compares
        // against con so it never closes this one.
        schcon = con;
        dlink = new PCLDataLink(schcon);
        queryCon = schcon;
       
      } 
        
       
        // The finally attached here closes a per-database connection even if a query or parse
        // inside throws.
        try {
        // School 999 is excluded. Ordering by district then school is what makes the
        // district-change check below correct: a district must appear as one contiguous run.
        String spssql = "select * from sponsor where spyear = ? and spschool != '999' ";
        if(!schoolDistrictS.equals("900")) {
             spssql += "and spdistrict = ? ";
        }
        spssql += "order by spdistrict,spschool ";     
               
               
        ResultSet spsRs;
        if(!schoolDistrictS.equals("900")) {
             // Parameters bind in placeholder order, year then district; district 900 binds only
             // the year, so every district in that database is read.
             spsRs = query(queryCon, spssql, year, schoolDistrictS);
        }
        else {
             spsRs = query(queryCon, spssql, year);
        }
               
        // An empty oldlea means no district has been seen yet, which stops the first district
        // change from emitting a Total row.
        String oldlea = "";
        String oldLeaName = "";
        
        // Per-district counters, summed from each school in the current district run and cleared
        // at every district change.
        int totalcount0 = 0;
        int totalcount1 = 0;    
        int totalcount2 = 0;
        int totalcount3 = 0;
        int totalcount4 = 0;
        int totalcount5 = 0;
        int totalcount6 = 0;
        int totalcount7 = 0;
        int totalcount8 = 0;
        int totalcount9 = 0;
        int totalcount10 = 0;
        int totalcount11 = 0;
        int totalcount12 = 0;
        int totalcount13 = 0;
        int totalcount14 = 0;
        int totalcount15 = 0;
        int totalcount16 = 0;
        int totalcount17 = 0;
        int totalcount18 = 0;
        int totalcount19 = 0;
        int totalcount20 = 0;
        int totalcount20plus = 0;
        int totalcounttotal = 0;
        int totalcountenr = 0;
        // Band counters for the current district. They are cleared at each district change but
        // only printed once after the sponsor loop, so the summary row reflects the last district
        // of the pass.
        int leatotal110 = 0;
        int leatotal1120 = 0;
        int leatotal20plus = 0;
        
               
               while(spsRs.next()) {
                  
                  String leaName = "";
                  
                  // Per-school counters, declared fresh for each sponsor row, so nothing carries
                  // over between schools.
                  int count0 = 0;
                  int count1 = 0;    
                  int count2 = 0;
                  int count3 = 0;
                  int count4 = 0;
                  int count5 = 0;
                  int count6 = 0;
                  int count7 = 0;
                  int count8 = 0;
                  int count9 = 0;
                  int count10 = 0;
                  int count11 = 0;
                  int count12 = 0;
                  int count13 = 0;
                  int count14 = 0;
                  int count15 = 0;
                  int count16 = 0;
                  int count17 = 0;
                  int count18 = 0;
                  int count19 = 0;
                  int count20 = 0;
                  int count20plus = 0;
                  int counttotal = 0;
                  int countenr = 0;
          
                  String lea = spsRs.getString("spdistrict");
                  String school = spsRs.getString("spschool");
                  String schName = spsRs.getString("spname");
                  
                  // The district's display name comes from its sponsor row with school code 700
                  // for the same year.
                  String leaSql = "select spname from sponsor where spyear = ? and spschool = '700' and spdistrict = ?";
                  ResultSet leaRs = query(queryCon, leaSql, year, lea);
        
                  // first() needs the scrollable result set that query() creates. With no 700 row
                  // the name stays empty.
                  if(leaRs.first()) {
                     leaName = leaRs.getString("spname");
                     if(leaName == null) {
                        leaName = "";
                     }
                     leaName = leaName.trim();
                     // Names are cut to 7 characters for the summary label, so a 10-character name
                     // keeps its first 7.
                     if(leaName.length() > 7) {
                        
                        leaName = leaName.substring(0,7);
                     }
                  }      
                  else {
                     leaName = "";
                  }
                  
                  // The code is trimmed before comparing with oldlea, so trailing padding cannot
                  // cause a false district change.
                  lea = lea.trim();
                  
                  // District change: close out the previous district, then reset for the new one.
                  // This relies on the sponsor rows being ordered by district.
                  if(!lea.equals(oldlea)) {
                     // Skipped on the first sponsor row of a pass, when no previous district
                     // exists.
                     if(!oldlea.equals("")) { 
                        float totalper = 0;
                        float totalcounttotalf = Float.intBitsToFloat(totalcounttotal);
                        float totalcountenrf = Float.intBitsToFloat(totalcountenr);
                        
                        
                        // The division runs only when enrollment is nonzero; otherwise the percent
                        // stays 0 and the row blanks those columns anyway.
                        if(totalcountenr != 0) {         
                           totalper = (totalcounttotalf/totalcountenrf)*100;
                        }
                        
                        String totalperstr = Float.toString(totalper);
                        // Float.toString output is cut to 4 characters, so "33.333332" becomes
                        // "33.3", "5.0" stays as is, and "100.0" becomes "100.".
                        if(totalperstr.length() > 4) {
                           totalperstr = totalperstr.substring(0,4);
                        }
                        
                        // A Total row has the same 27-column shape as a school row, with "Total"
                        // as the label and a blank start-date column.
                        Vector tempV = new Vector(1,1);
                        tempV.addElement(oldlea);
                        tempV.addElement("Total");
                        tempV.addElement("");
                        tempV.addElement(replaceZeros(Integer.toString(totalcount1)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount2)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount3)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount4)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount5)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount6)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount7)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount8)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount9)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount10)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount11)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount12)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount13)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount14)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount15)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount16)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount17)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount18)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount19)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount20)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcount20plus)));
                        tempV.addElement(replaceZeros(Integer.toString(totalcounttotal)));
                        // With zero enrollment the enrollment and percent columns are left blank
                        // instead of showing a 0 or a percent.
                        if(totalcountenr != 0) {
                           tempV.addElement(replaceZeros(Integer.toString(totalcountenr)));
                           tempV.addElement(replaceZeros(totalperstr));
                        }
                        else {
                           tempV.addElement("");
                           tempV.addElement("");
                        }       
                        tableV.addElement(tempV);
                     }
                     
                     
                     
                     
                     
                     // Cleared only after the previous district's Total row is added, so the new
                     // district starts from zero.
                     totalcount0 = 0;
                     totalcount1 = 0;    
                     totalcount2 = 0;
                     totalcount3 = 0;
                     totalcount4 = 0;
                     totalcount5 = 0;
                     totalcount6 = 0;
                     totalcount7 = 0;
                     totalcount8 = 0;
                     totalcount9 = 0;
                     totalcount10 = 0;
                     totalcount11 = 0;
                     totalcount12 = 0;
                     totalcount13 = 0;
                     totalcount14 = 0;
                     totalcount15 = 0;
                     totalcount16 = 0;
                     totalcount17 = 0;
                     totalcount18 = 0;
                     totalcount19 = 0;
                     totalcount20 = 0;
                     totalcount20plus = 0;
                     totalcounttotal = 0;
                     totalcountenr = 0;
            
                     oldlea = lea;
                     oldLeaName = leaName;
                     
                     // Band counters reset here without being printed, which is why only the last
                     // district's bands reach the summary row.
                     leatotal110 = 0;
                     leatotal1120 = 0;
                     leatotal20plus = 0;
                                          
                  }
                                           
                  // fixData turns null into "" and trims, so the bound parameters and the row
                  // label carry no padding.
                  school = fixData(school);
                  schName = fixData(schName);
            
                  // Looks for a school-specific type 10 calendar row for the year; ordering by
                  // clstart makes first() return the earliest start.
                  String calsql = "select * from calendar where cltype='10' and clyear=? and clschool = ? and cldistrict = ? order by clstart";
  
                  ResultSet calRs = query(queryCon, calsql, year, school, lea);
             
                  // If the school has no such row, it falls back to the district-level row, stored
                  // under school 700 or with a null school.
                  if(!calRs.first()) {
         
                     calsql = "select * from calendar where cltype='10' and clyear = ? and (clschool = '700' or clschool is null) and cldistrict = ? order by clstart";
                     calRs = query(queryCon, calsql, year, lea);
                  }      
         
                  String startDate = "";
                  String mainStartDate = "";
         
                  if(calRs.first()) {
     
                     startDate = calRs.getString("clstart");
                     // mainStartDate keeps the school's start date for the report column, because
                     // startDate is overwritten per student further down.
                     mainStartDate = startDate;
         
                  }      
         
                  if(startDate == null) {
         
                     startDate = "";
                  } 
                  
                  // A school with no usable start date is skipped entirely: it gets no row and its
                  // enrollment is not counted. The district-change handling for it has already run
                  // by this point.
                  if(startDate.trim().equals("")) {
                     continue;
                  }
             
                  // Enrollment always counts only rows with a null stlcode, whatever activeOnly
                  // says.
                  String enrSql = "select recnum from stu0001 where styear = ? and (stlcode is null) and stschool = ? and stdistrict = ? ";
                  ResultSet enrRs = query(queryCon, enrSql, year, school, lea);
             
                  // last() followed by getRow() gives the row count. On an empty result last()
                  // returns false and countenr stays 0.
                  if(enrRs.last()) {
                     countenr = enrRs.getRow();
                     totalcountenr += countenr;
                     gtotalenr += countenr;
                  }   
            
                  
                  // The student query is assembled in pieces; the optional filters are appended
                  // before the fixed grade, date and school conditions.
                  String stusql = "select  * from stu0001 where styear = ?";
                  if(activeOnly) {
                     stusql += " and stlcode is null";
                  }
                
                  if(skipTransfer) {
                     // With skipTransfer, rows whose entry code is E2, E5, NR or EV are excluded;
                     // a null entry code is kept.
                     stusql += " and (stecode is null or (stecode != 'E2' and stecode != 'E5' and stecode != 'NR' and stecode != 'EV'))";
                  }
                  stusql += " and stgrade != '-1' ";
         
                  // Only students entering strictly after the school's start date are read. The
                  // start date is placed in the SQL text; school and district are bound.
                  stusql += " and stedate > '"+startDate+"' and stschool = ? and stdistrict = ? order by stsidno,stedate,stldate";
                  ResultSet stuRs = query(queryCon, stusql, year, school, lea);
         
                  int count = 0;
         
                  while(stuRs.next()) {
                     
                     String testGrade = stuRs.getString("stgrade");
                     String testSch = stuRs.getString("stschool");
                     if(testSch == null) {
                        testSch = "";
                     }
                     testSch = testSch.trim();
         
                     // Maps the two-digit grade to the calendar column that flags that grade, e.g.
                     // "07" becomes clgr7, so the grade's own start date can be looked up.
                     String grcheck = "";
                     if(testGrade.equals("-1")) {
                        grcheck = "clgrpk";
                     }
                     if(testGrade.equals("00")) {
                        grcheck = "clgr0";
                     }
                     if(testGrade.equals("01")) {
                        grcheck = "clgr1";
                     }
                     if(testGrade.equals("02")) {
                        grcheck = "clgr2";
                     }
                     if(testGrade.equals("03")) {
                        grcheck = "clgr3";
                     }
                     if(testGrade.equals("04")) {
                        grcheck = "clgr4";
                     }
                     if(testGrade.equals("05")) {
                        grcheck = "clgr5";
                     }
                     if(testGrade.equals("06")) {
                        grcheck = "clgr6";
                     }
                     if(testGrade.equals("07")) {
                        grcheck = "clgr7";
                     }
                     if(testGrade.equals("08")) {
                        grcheck = "clgr8";
                     }
                     if(testGrade.equals("09")) {
                        grcheck = "clgr9";
                     }
                     if(testGrade.equals("10")) {
                        grcheck = "clgr10";
                     }
                     if(testGrade.equals("11")) {
                        grcheck = "clgr11";
                     }
                     if(testGrade.equals("12")) {
                        grcheck = "clgr12";
                     }
         
                     // Grade-specific start: a school calendar row with the grade's flag set to Y,
                     // falling back to the district-level row if none exists.
                     String grschSql = "select * from calendar where cltype='10' and clyear = ?"+" and "+grcheck+" = 'Y' and clschool = ? and cldistrict = ?";
                     ResultSet newCalRs = query(queryCon, grschSql, year, testSch, lea);
         
                     // When neither grade lookup matches, startDate keeps whatever it last held,
                     // which after the first student may be an earlier student's grade start.
                     if(newCalRs.first()) {
     
                        startDate = newCalRs.getString("clstart");
         
                     }
                     else {
                           grschSql = "select * from calendar where cltype='10' and clyear = ?"+" and "+grcheck+" = 'Y' and (clschool = '700' or clschool is null) and cldistrict = ?";
                           newCalRs = query(queryCon, grschSql, year, lea);
             
                           if(newCalRs.first()) {
     
                              startDate = newCalRs.getString("clstart");
         
                           }   
                     }
         
                     // found starts true and is cleared by either check below; only students still
                     // marked found are counted.
                     boolean found = true;
                     String sidno = stuRs.getString("stsidno");
                     String stedate = stuRs.getString("stedate");
                     String stecode = stuRs.getString("stecode");
                     String stschool = stuRs.getString("stschool");
                     String stdistrict = stuRs.getString("stdistrict");
                     String lname = stuRs.getString("stlname");
                     String fname = stuRs.getString("stfname");
                     String midname = stuRs.getString("stmidname");
                     String stgrade = stuRs.getString("stgrade");
         
                     if(lname == null) {
                        lname = "";
                     }
         
                     if(fname == null) {
                        fname = "";
                     }
         
                     if(midname == null) {
                        midname = "";
                     }
         
                     lname = lname.trim();
                     fname = fname.trim();
                     midname = midname.trim();
         
                     // Only the middle initial is kept, giving names like "Smith, Ann B" or
                     // "Smith, Ann " when there is no middle name.
                     if(midname.length() > 1) {
                        midname = midname.substring(0,1);
                     }
                     String fullname = lname + ", " + fname + " " + midname;
         
                     // If any row for this student in the district and year has a null entry date
                     // or one on or before the start date (NR and EV excluded), the student was
                     // already enrolled at the start and is not counted as late.
                     String stucheck = "select * from stu0001 where stdistrict = ? and stsidno = ? and styear = ? and (stedate is null or stedate <= '"+startDate+"') and (stecode != 'NR' and stecode != 'EV') order by stedate";
                     ResultSet stuCheckRs = query(queryCon, stucheck, lea, sidno, year);
         
                     if(stuCheckRs.first()) {
                     
                        found = false;
                     
                     } 
                     
                     // Rescans every row for the student in the district and year, at any school,
                     // to find the earliest entry date and any transfer codes.
                     stucheck = "select * from stu0001 where stdistrict = ? and stsidno = ? and styear = ?";
                     stuCheckRs = query(queryCon, stucheck, lea, sidno, year);
                     stuCheckRs.beforeFirst();
                     
                     while(stuCheckRs.next()) {
                        
                        String checkEcode = stuCheckRs.getString("stecode");
                        String checkEDate = stuCheckRs.getString("stedate");
                        // A null entry date is treated as the start date, so it can only pull
                        // stedate back to the start date itself.
                        if(checkEDate == null) {
                              checkEDate = startDate;
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date testEDate = sdf.parse(stedate);
                        java.util.Date testNewEdate = sdf.parse(checkEDate);
                        // Keeps the earliest entry date seen; a row dated 3 days before the
                        // current stedate replaces it.
                        if(testNewEdate.before(testEDate)) {
                           stedate = checkEDate;
                        }
                        if(checkEcode == null) {
                              checkEcode = "";
                        }
                        checkEcode = checkEcode.trim();
                        
                        // With skipTransfer, an E2 or E5 code on any of the student's rows in the
                        // district excludes the student, even one from another school.
                        if(skipTransfer) {        
                           if(checkEcode.equals("E2")) {
                              found = false;
                           }
                           if(checkEcode.equals("E5")) {
                              found = false;
                           }   
                        } 
                        
                     }
                     if(found) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                     
                        // Both dates must parse as yyyy-MM-dd; a null or badly formed value throws
                        // and ends the run through the outer catch.
                        java.util.Date testStartDate = sdf.parse(startDate);
                        java.util.Date testDate = sdf.parse(stedate);
                        int totaldays = 0;
                        // count instructional days between the calendar start and the entry date
                        while(testStartDate.before(testDate)) {
                           // Each calendar day from the start date up to the day before entry is
                           // checked; only days where checkDay returns 0 are counted.
                           int instday = gid.checkDay(testStartDate,stschool,stdistrict,year);
                           if(instday == 0) {
                              totaldays++;
                           }
                           // Steps forward one day in milliseconds. A start on a Monday and an
                           // entry on Thursday checks Monday, Tuesday and Wednesday, giving at
                           // most 3.
                           testStartDate.setTime(testStartDate.getTime() + (1000 * 60 * 60 * 24));
                        }
                        // Each counted student lands in exactly one bucket at all three levels.
                        // For example, 12 days bumps count12, totalcount12, gtotal12, leatotal1120
                        // and gleatotal1120.
                        if(totaldays == 0) { count0++; totalcount0++; gtotal0++; }
                        if(totaldays == 1) { count1++; totalcount1++; gtotal1++; leatotal110++; gleatotal110++; }
                        if(totaldays == 2) { count2++; totalcount2++; gtotal2++; leatotal110++; gleatotal110++; }
                        if(totaldays == 3) { count3++; totalcount3++; gtotal3++; leatotal110++; gleatotal110++; }
                        if(totaldays == 4) { count4++; totalcount4++; gtotal4++; leatotal110++; gleatotal110++; }
                        if(totaldays == 5) { count5++; totalcount5++; gtotal5++; leatotal110++; gleatotal110++; }
                        if(totaldays == 6) { count6++; totalcount6++; gtotal6++; leatotal110++; gleatotal110++; }
                        if(totaldays == 7) { count7++; totalcount7++; gtotal7++; leatotal110++; gleatotal110++; }
                        if(totaldays == 8) { count8++; totalcount8++; gtotal8++; leatotal110++; gleatotal110++; }
                        if(totaldays == 9) { count9++; totalcount9++; gtotal9++; leatotal110++; gleatotal110++; }
                        if(totaldays == 10) { count10++; totalcount10++; gtotal10++; leatotal110++; gleatotal110++; }
                        if(totaldays == 11) { count11++; totalcount11++; gtotal11++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 12) { count12++; totalcount12++; gtotal12++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 13) { count13++; totalcount13++; gtotal13++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 14) { count14++; totalcount14++; gtotal14++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 15) { count15++; totalcount15++; gtotal15++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 16) { count16++; totalcount16++; gtotal16++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 17) { count17++; totalcount17++; gtotal17++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 18) { count18++; totalcount18++; gtotal18++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 19) { count19++; totalcount19++; gtotal19++; leatotal1120++; gleatotal1120++; }
                        if(totaldays == 20) { count20++; totalcount20++; gtotal20++; leatotal1120++; gleatotal1120++; }
                        if(totaldays > 20) { count20plus++; totalcount20plus++; gtotal20plus++; leatotal20plus++; gleatotal20plus++; }
                        // Students with 0 days go only to the zero bucket and are left out of the
                        // totals, which cover 1 day and up.
                        if(totaldays >= 1) { counttotal++; totalcounttotal++; gtotalcount++; }
         
        
        
         
                        count++;
         
                        // The detail row records stedate after the rescan, so it shows the
                        // earliest entry date rather than this row's own date.
                        Vector tempV = new Vector(1,1);
                        tempV.addElement(stdistrict);
                        tempV.addElement(stschool);
                        tempV.addElement(sidno);
                        tempV.addElement(fullname);
                        tempV.addElement(stgrade);
                        tempV.addElement(stecode);
                        tempV.addElement(stedate);
                        tempV.addElement(Integer.toString(totaldays));
                        detailV.addElement(tempV);
                     }
                  }
         
                  Vector tempV = new Vector(1,1);
         
                  // The label joins the school code and name with a space and is cut at 45
                  // characters.
                  school = school + " " + schName;
         
                  if(school.length() > 45) {
                        school = school.substring(0,45);
                  }
         
                  String count1str = Integer.toString(count1);
                  String count2str = Integer.toString(count2);
                  String count3str = Integer.toString(count3);
                  String count4str = Integer.toString(count4);
                  String count5str = Integer.toString(count5);
                  String count6str = Integer.toString(count6);
                  String count7str = Integer.toString(count7);
                  String count8str = Integer.toString(count8);
                  String count9str = Integer.toString(count9);
                  String count10str = Integer.toString(count10);
                  String count11str = Integer.toString(count11);
                  String count12str = Integer.toString(count12);
                  String count13str = Integer.toString(count13);
                  String count14str = Integer.toString(count14);
                  String count15str = Integer.toString(count15);
                  String count16str = Integer.toString(count16);
                  String count17str = Integer.toString(count17);
                  String count18str = Integer.toString(count18);
                  String count19str = Integer.toString(count19);
                  String count20str = Integer.toString(count20);
                  String count20plusstr = Integer.toString(count20plus);
                  String counttotalstr = Integer.toString(counttotal);
                  String countenrstr = Integer.toString(countenr);
                  // Zero counts become blank strings so empty buckets print as empty cells.
                  count1str = replaceZeros(count1str);
                  count2str = replaceZeros(count2str);
                  count3str = replaceZeros(count3str);
                  count4str = replaceZeros(count4str);
                  count5str = replaceZeros(count5str);
                  count6str = replaceZeros(count6str);
                  count7str = replaceZeros(count7str);
                  count8str = replaceZeros(count8str);
                  count9str = replaceZeros(count9str);
                  count10str = replaceZeros(count10str);
                  count11str = replaceZeros(count11str);
                  count12str = replaceZeros(count12str);
                  count13str = replaceZeros(count13str);
                  count14str = replaceZeros(count14str);
                  count15str = replaceZeros(count15str);
                  count16str = replaceZeros(count16str);
                  count17str = replaceZeros(count17str);
                  count18str = replaceZeros(count18str);
                  count19str = replaceZeros(count19str);
                  count20str = replaceZeros(count20str);
                  count20plusstr = replaceZeros(count20plusstr);
                  counttotalstr = replaceZeros(counttotalstr);
                  countenrstr = replaceZeros(countenrstr);
         
                  float countper = 0;
                  
                  // Computed only with nonzero enrollment; otherwise countper stays 0 and the
                  // columns are blanked below.
                  if(countenr != 0) {
                  
                     float counttotalf = Float.intBitsToFloat(counttotal);
                     float countenrf = Float.intBitsToFloat(countenr);
                     countper = (counttotalf/countenrf)*100;
                     
                  
                  }
                  String countperstr = Float.toString(countper);
         
                  // Same 4-character cut as the Total rows, e.g. "12.345678" becomes "12.3".
                  if(countperstr.length() > 4) {
 
                     countperstr = countperstr.substring(0,4);
         
                  }   
     
                  // Column order matches the Total rows: district, label, start date, then the
                  // bucket columns.
                  tempV.addElement(lea);
                  tempV.addElement(school);
         
                  tempV.addElement(mainStartDate);
                  tempV.addElement(count1str);
                  tempV.addElement(count2str);
                  tempV.addElement(count3str);
                  tempV.addElement(count4str);
                  tempV.addElement(count5str);
                  tempV.addElement(count6str);
                  tempV.addElement(count7str);
                  tempV.addElement(count8str);
                  tempV.addElement(count9str);
                  tempV.addElement(count10str);
                  tempV.addElement(count11str);
                  tempV.addElement(count12str);
                  tempV.addElement(count13str);
                  tempV.addElement(count14str);
                  tempV.addElement(count15str);
                  tempV.addElement(count16str);
                  tempV.addElement(count17str);
                  tempV.addElement(count18str);
                  tempV.addElement(count19str);
                  tempV.addElement(count20str);
                  tempV.addElement(count20plusstr);
                  tempV.addElement(counttotalstr);
                  if(countenr != 0) {
                     tempV.addElement(countenrstr);
                     tempV.addElement(countperstr);
                  }
                  else {
                     tempV.addElement("");
                     tempV.addElement("");
                  }      
         
                  tableV.addElement(tempV);  
               
               }
               
               
               
                  // Closes the last district of the pass after the loop ends. If the sponsor query
                  // returned no rows, this still adds a Total row with an empty district plus a
                  // summary row.
                  float totalper = 0;
                  float totalcounttotalf = Float.intBitsToFloat(totalcounttotal);
                  float totalcountenrf = Float.intBitsToFloat(totalcountenr);
                  if(totalcountenrf != 0) {
                     totalper = (totalcounttotalf/totalcountenrf)*100;
                  }
        
                  String totalperstr = Float.toString(totalper);
                  if(totalperstr.length() > 4) {
                        totalperstr = totalperstr.substring(0,4);
                  }
                  Vector tempV = new Vector(1,1);
                  tempV.addElement(oldlea);
                  tempV.addElement("Total");
                  tempV.addElement("");
                  tempV.addElement(replaceZeros(Integer.toString(totalcount1)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount2)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount3)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount4)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount5)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount6)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount7)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount8)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount9)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount10)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount11)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount12)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount13)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount14)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount15)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount16)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount17)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount18)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount19)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount20)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcount20plus)));
                  tempV.addElement(replaceZeros(Integer.toString(totalcounttotal)));
                  if(totalcountenrf != 0) {
                     tempV.addElement(replaceZeros(Integer.toString(totalcountenr)));
                     tempV.addElement(replaceZeros(totalperstr));
                  }
                  else {
                     tempV.addElement("");
                     tempV.addElement("");
                  }   
      
                  tableV.addElement(tempV);  
                  
                  Vector temp2V = new Vector(1,1);
                  
                  // Band percentages use the district run's enrollment as the divisor, guarded
                  // against zero the same way as the Total row.
                  float total110per = 0;
                  float leatotal110f = Float.intBitsToFloat(leatotal110);
                  
                  if(totalcountenrf != 0) {
                     total110per = (leatotal110f/totalcountenrf)*100;
                  }
        
                  String leatotal110perstr = Float.toString(total110per);
                  if(leatotal110perstr.length() > 4) {
                        leatotal110perstr = leatotal110perstr.substring(0,4);
                  }
                  
                  float total1120per = 0;
                  float leatotal1120f = Float.intBitsToFloat(leatotal1120);
                  if(totalcountenrf != 0) {
                     total1120per = (leatotal1120f/totalcountenrf)*100;
                  }
        
                  String leatotal1120perstr = Float.toString(total1120per);
                  if(leatotal1120perstr.length() > 4) {
                        leatotal1120perstr = leatotal1120perstr.substring(0,4);
                  }
                  
                  float total20plusper = 0;
                  float leatotal20plusf = Float.intBitsToFloat(leatotal20plus);
                  if(totalcountenrf != 0) {
                     total20plusper = (leatotal20plusf/totalcountenrf)*100;
                  }
        
                  String leatotal20plusperstr = Float.toString(total20plusper);
                  if(leatotal20plusperstr.length() > 4) {
                        leatotal20plusperstr = leatotal20plusperstr.substring(0,4);
                  }
                  
                  // The summary row puts a label, count and percent with a % suffix for each band
                  // into the bucket columns, padded to 29 entries.
                  temp2V.addElement(oldlea);
                  temp2V.addElement("LEA "+oldLeaName+" Summary:");
                  temp2V.addElement("");
                  temp2V.addElement("Tot");
                  temp2V.addElement("1-10");
                  temp2V.addElement("");
                  temp2V.addElement(replaceZeros(Integer.toString(leatotal110)));
                  temp2V.addElement(leatotal110perstr+"%");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  temp2V.addElement("Tot");
                  temp2V.addElement("11-20");
                  temp2V.addElement("");
                  temp2V.addElement(replaceZeros(Integer.toString(leatotal1120)));
                  temp2V.addElement(leatotal1120perstr+"%");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  temp2V.addElement("Tot");
                  temp2V.addElement(">20");
                  temp2V.addElement("");
                  temp2V.addElement(replaceZeros(Integer.toString(leatotal20plus)));
                  temp2V.addElement(leatotal20plusperstr+"%");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  temp2V.addElement("");
                  
                  tableV.addElement(temp2V);  
        } finally {
           // Only a connection opened for district 900 is closed; the caller's connection is left
           // open for the caller.
           if (schcon != null && schcon != con) {
              schcon.close();
           }
        }
               
         }
         
         // Grand rows are added only when disSelection trims to ALL; a null selection skips them.
         if(disSelection != null) {
            
            if(disSelection.trim().equals("ALL")) {

                  float gtotalper = 0;
                  float gtotalcountf = Float.intBitsToFloat(gtotalcount);
                  float gtotalenrf = Float.intBitsToFloat(gtotalenr);
                  if(gtotalenr != 0) {         
                     gtotalper = (gtotalcountf/gtotalenrf)*100;
                  }
        
                  String gtotalperstr = Float.toString(gtotalper);
                  if(gtotalperstr.length() > 4) {
                        gtotalperstr = gtotalperstr.substring(0,4);
                  }
   
                  // The grand total row uses "999" as its district code and has the same 27-column
                  // shape as a Total row.
                  Vector tempV = new Vector(1,1);
                  tempV.addElement("999");
                  tempV.addElement("Grand Total All Districts");
                  tempV.addElement("");
                  tempV.addElement(replaceZeros(Integer.toString(gtotal1)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal2)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal3)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal4)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal5)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal6)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal7)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal8)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal9)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal10)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal11)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal12)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal13)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal14)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal15)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal16)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal17)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal18)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal19)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal20)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotal20plus)));
                  tempV.addElement(replaceZeros(Integer.toString(gtotalcount)));
                  if(gtotalenr != 0) {
                     tempV.addElement(replaceZeros(Integer.toString(gtotalenr)));
                     tempV.addElement(replaceZeros(gtotalperstr));
                  }
                  else {
                     tempV.addElement("");
                     tempV.addElement("");
                  }   
                
                  tableV.addElement(tempV);  
                
                  // The grand summary mirrors the district summary layout, with grand band counts
                  // divided against grand enrollment.
                  Vector temp2V = new Vector(1,1);
                  float gleatotal110per = 0;
                  float gleatotal110f = Float.intBitsToFloat(gleatotal110);
                  if(gtotalenrf != 0) {
                     gleatotal110per = (gleatotal110f/gtotalenrf)*100;
                  }
        
                  String gleatotal110perstr = Float.toString(gleatotal110per);
                  if(gleatotal110perstr.length() > 4) {
                        gleatotal110perstr = gleatotal110perstr.substring(0,4);
                  }
                 float gleatotal1120per = 0;
                 float gleatotal1120f = Float.intBitsToFloat(gleatotal1120);
                 if(gtotalenrf != 0) {
                     gleatotal1120per = (gleatotal1120f/gtotalenrf)*100;
                 }
        
                 String gleatotal1120perstr = Float.toString(gleatotal1120per);
                 if(gleatotal1120perstr.length() > 4) {
                        gleatotal1120perstr = gleatotal1120perstr.substring(0,4);
                 }
                  
                 float gleatotal20plusper = 0;
                 float gleatotal20plusf = Float.intBitsToFloat(gleatotal20plus);
                 if(gtotalenrf != 0) {
                     gleatotal20plusper = (gleatotal20plusf/gtotalenrf)*100;
                 }
      
                 String gleatotal20plusperstr = Float.toString(gleatotal20plusper);
                 if(gleatotal20plusperstr.length() > 4) {
                       gleatotal20plusperstr = gleatotal20plusperstr.substring(0,4);
                 }
                  
                 
                 temp2V.addElement("999");
                 temp2V.addElement("LEA Grand Total Summary:");
                 temp2V.addElement("");
                 temp2V.addElement("Tot");
                 temp2V.addElement("1-10");
                 temp2V.addElement("");
                 temp2V.addElement(replaceZeros(Integer.toString(gleatotal110)));
                 temp2V.addElement(gleatotal110perstr+"%");
                 temp2V.addElement("");
                 temp2V.addElement("");
                 temp2V.addElement("Tot");
                 temp2V.addElement("11-20");
                 temp2V.addElement("");
                 temp2V.addElement(replaceZeros(Integer.toString(gleatotal1120)));
                 temp2V.addElement(gleatotal1120perstr+"%");
                 temp2V.addElement("");
                 temp2V.addElement("");
                 temp2V.addElement("Tot");
                 temp2V.addElement(">20");
                 temp2V.addElement("");
                 temp2V.addElement(replaceZeros(Integer.toString(gleatotal20plus)));
                 temp2V.addElement(gleatotal20plusperstr+"%");
                 temp2V.addElement("");
                 temp2V.addElement("");
                 temp2V.addElement("");
                 temp2V.addElement("");
                 temp2V.addElement("");
                 temp2V.addElement("");
                 temp2V.addElement("");
                  
                 tableV.addElement(temp2V);  
            }   
         }      
         
      }
      catch(Exception e) {
         // The exception is printed and swallowed, so the constructor always returns and callers
         // cannot tell a partial report from a complete one.
         e.printStackTrace();
      }    
  
     
  }
  
  /**
   * Runs a parameterized query and returns its result set, binding each varargs value as a string
   * in placeholder order.
   */
  private ResultSet query(Connection c, String sql, String... params) throws SQLException {
     // Scroll-insensitive and read-only, so callers can use first(), last(), getRow() and
     // beforeFirst() on the result.
     PreparedStatement ps = c.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
     for(int i = 0; i < params.length; i++) {
        // JDBC parameters are 1-based, so params[0] fills the first placeholder.
        ps.setString(i + 1, params[i]);
     }
     return ps.executeQuery();
  }

  /**
   * Blanks null, "0" and "0.0"; any other text, such as "10" or "0.5", passes through unchanged.
   */
  private String replaceZeros(String data) {

     if(data == null) {
        data = "";
     }     
     if(data.equals("0")) {
        data = "";
     }
     if(data.equals("0.0")) {
        data = "";
     }
     return data;
  }   
  
  /**
   * Returns the trimmed value, or "" for null, so callers can compare and bind it without null
   * checks.
   */
  private String fixData(String data) {
  
        if(data == null) {
           data = "";
        }
        data = data.trim();
        return data;
  }        


}
