/*
 * Builds discipline-point reports for students, either as a list with one row per student or, when
 * the parameters hold a "getPopup" key, as a week-by-week breakdown for one student. Both paths
 * compute a balance the same way: discipline points, minus credits, minus points earned back for
 * weeks that count. A week counts when it has an instructional day and no discipline incident, and
 * it earns more if it also has no attendance record. specialList, GoodPoints, EarnedPast and
 * EarnedPoints do this work through database queries. Earnings are capped so the balance never
 * goes below zero, and results are returned as PamsData with a header vector that matches each
 * row's column order.
 */
package TalveLio.discipline;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stateless and fully static: every call creates its own date formats, data link and
 * CheckInstructionalDay, so calls share no state.
 */
public class diPoints {
    

    //////////////////////MAIN RETURN METHOD///////////////////////////////////////////////////////////////////////
    
  public static PamsData getList(Connection con,  HashMap param, secAdd sa) {
      //check first whether this is a popup request for the multiple record selection screen

      if(param == null)
          return null;

      // The popup check comes before any parameter parsing, so a popup request ignores all of the
      // list filters below.
      if (param.containsKey("getPopup"))
          return getPopup(con, param, sa);
      //our regular dipoints search list
      final String _EMPTY = "''";
      // pd is returned with a header and rows even when the student query fails, because
      // specialList returns an empty vector for a null result set.
      PamsData pd = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);
      
      // sdf formats dates for SQL literals, and sdf2 formats them as MM/dd/yyyy text for
      // specialList, which later parses that text again with new Date(String).
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
      String year;
      // Each parameter is read in its own try so that a missing key (toString on null) or a wrong
      // type (failed cast) falls back to a default without affecting the others; year and district
      // fall back to the session's values.
      try { year = StringUtil.scrub(param.get("year").toString()); } catch (Exception e) { year = sa.getCurrentYear(); }
      String district;
      try { district = StringUtil.scrub(param.get("district").toString()); } catch (Exception e) { district = sa.getDistrict(); }
      String schoolList;
      // The catch fallback stores the _EMPTY marker, which the query building below treats as "no
      // filter on this column".
      try { schoolList = StringUtil.formatCSV((String)param.get("school")); } catch (Exception e) { schoolList = _EMPTY; }
      String gender;
      try { gender = StringUtil.formatCSV((String)param.get("gender")); } catch (Exception e) { gender = _EMPTY; }
      String ethnic;
      try { ethnic = StringUtil.formatCSV((String)param.get("ethnic")); } catch (Exception e) { ethnic = _EMPTY; }
      String gradeList;
      try { gradeList = StringUtil.formatCSV((String)param.get("grade")); } catch (Exception e) { gradeList = _EMPTY; }
      Date startDate;
      // A missing or non-Date "from"/"to" becomes the current moment, so with neither given the
      // range covers only today.
      try { startDate = (Date)param.get("from"); if(startDate == null) startDate = new Date(); } catch (Exception e) { startDate = new Date(); }
      Date endDate;
      try { endDate = (Date)param.get("to"); if(endDate == null) endDate = new Date(); } catch (Exception e) { endDate = new Date(); }
      boolean act;
      // act and notAct switch on the "has incident code" and "has not incident code" filters whose
      // code lists are actCom and actNotCom.
      try { act = ((Boolean)param.get("actComBool")).booleanValue(); } catch (Exception e) { act = false; }
      boolean notAct;
      try{ notAct = ((Boolean)param.get("actNotComBool")).booleanValue(); } catch (Exception e) { notAct = false; }
      boolean noPoints;
      try { noPoints = ((Boolean)param.get("noPoints")).booleanValue(); } catch(Exception e) { noPoints = false; }
      boolean balance;
      try{ balance = ((Boolean)param.get("balance")).booleanValue(); } catch(Exception e) { balance = false; }
      String balFrom;
      // The balance range defaults to 0..100000000 and is parsed at the end of this block; a
      // non-numeric value throws NumberFormatException, which getList does not catch.
      try { balFrom = param.get("balFrom").toString(); } catch(Exception e) { balFrom = "0"; }
      String balTo;
      try{ balTo = param.get("balTo").toString(); } catch(Exception e) { balTo = "100000000"; }
      String actCom;
      try{ actCom = StringUtil.formatCSV((String)param.get("actCom")); } catch(Exception e) { actCom = _EMPTY; }
      String actNotCom;
      try{ actNotCom = StringUtil.formatCSV((String)param.get("actNotCom")); } catch(Exception e) { actNotCom = _EMPTY; }
      String points1;
      // points1 and points2 are the per-week earn-back amounts: EarnedPast awards points1 for a
      // week with no discipline and points2 when that week also has no attendance record.
      try{ points1 = param.get("points1").toString(); } catch(Exception e) { points1 = "5"; }
      String points2;
      try{ points2 = param.get("points2").toString(); } catch(Exception e) { points2 = "10"; }
      
         
      //our last preparation
      int balF = Integer.parseInt(balFrom);
      int balT = Integer.parseInt(balTo);
      
      // Selects students for the year and district whose stldate is null or on or after the start
      // date and whose stedate is null or on or before the end date, so a null date never excludes
      // a student.
      String query = "SELECT recnum, styear, stsidno, stlname, stfname, stmidname, stgender, stethnic, stgrade, sthomeroom, stschool, stdistrict " +
              "FROM stu0001 WHERE styear ='" + year + "' AND (stdistrict = '" + district + "') ";
      // Each optional filter is appended only when its value differs from _EMPTY.
      if(!schoolList.equals(_EMPTY)) query += "and (stschool in ("+schoolList+")) ";
      query += "AND (stldate IS NULL OR stldate >= '" + sdf.format(startDate) + "') " +
              "AND (stedate IS NULL OR stedate <= '" + sdf.format(endDate) + "') ";
      if(!gradeList.equals(_EMPTY)) query += "AND (stgrade IN ("+gradeList + ")) ";       
      if(!ethnic.equals(_EMPTY)) query += "AND stethnic IN (" + ethnic + ") ";
      if(!gender.equals(_EMPTY)) query += "AND stgender IN ("+gender+") ";
      // Sorting by last, first and middle name gives the output rows alphabetical order, because
      // specialList keeps the result set order.
      query += "ORDER BY stlname, stfname, stmidname";
      
      ResultSet rs = null;
      System.out.println("Stus query is: " + query);
      // On SQLException rs stays null, and specialList then returns no rows, so the caller sees
      // only the header.
      try { rs = dlink.executeQuery(query, false); } catch (SQLException e) { System.out.println("Can't get rs"+e); e.printStackTrace(); }

       //build header structure
      Vector headerV = new Vector();
           headerV.add("site");
           headerV.add("name");
           headerV.add("gd");
           headerV.add("bal");
           headerV.add("dip");
           headerV.add("adj");
           headerV.add("award");
           headerV.add("earn");
           headerV.add("disc");
           headerV.add("att");
           headerV.add("pnt");
           headerV.add("ref");
           headerV.add("bus");
           headerV.add("iss");
           headerV.add("oss");
           headerV.add("sidno");
           headerV.add("dist");
           headerV.add("hr");
           headerV.add("year");
           headerV.add("strecnum");
           
       pd.set_HEADER(headerV);
       // specialList receives the flag, range and point settings plus MM/dd/yyyy date strings; its
       // flag parameters are has=act, hasnot=notAct, span=balance and nopoints=noPoints.
       pd.set_ROWS(specialList(rs, act, notAct, balance, noPoints, sdf2.format(startDate), sdf2.format(endDate), dlink, year, points1, points2, balF, balT, actCom, actNotCom, sa));
       return pd;
  } 
  

  ////////////////////////OTHER METHODS/////////////////////////////////////////////////////////////////////////////
  private static PamsData getPopup(Connection con, HashMap param, secAdd sa )
  {
      // Returns eight-column rows, one per week from "from" to "to", followed by a blank row and a
      // totals row.
      miscLogFile.log(sa.getUserName(), "diPoints", "<getPopup>" );
/*
      0: Start date
      1: End date
      2: Incident Reference #
      3: Attendance Info
      4: Discipline Points
      5: Dip Adj
      6: Earned
      7: Balance
*/      
      PamsData pd = new PamsData();
      
        // sdf builds SQL date literals, and sdf2 formats the week boundaries shown in each row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        String year = "";
        String school = "";
        String district = "";
        String sidno = "";
        String points1 = "";
        String points2 = "";
        Date startDate = null;
        Date endDate = null;
        // The outer try turns any unexpected exception into an empty PamsData.
        try{
        
        //populate params
        try {
            // Unlike getList, the year is cast to String here, so a non-String value also falls
            // back to the session year.
            year = StringUtil.scrub((String)param.get("year"));
        }
        catch(Exception e) {
            year = sa.getCurrentYear();
        }
        
        try {
            district = StringUtil.scrub((String)param.get("district"));
        }
        catch(Exception e) {
            district = sa.getDistrict();
        }       
        
        try{
            // The school comes from "selSchool" and falls back to the session school; both queries
            // filter on it.
            school = StringUtil.scrub((String)param.get("selSchool"));
        }
        catch(Exception e) {
            school = sa.getSchool();  
        }       
        
        try{
            // sidno has no fallback and stays "" when missing, so the queries then match rows with
            // an empty student id.
            sidno = StringUtil.scrub((String)param.get("sidno")); 
        }
        catch(Exception e) {}
        
        try{
            startDate = (Date)param.get("from"); if(startDate == null) startDate = new Date();
        }
        catch(Exception e){
            startDate = new Date();           
        }
        
        try{
            endDate = (Date)param.get("to"); if(endDate == null) endDate = new Date();
        }
        catch(Exception e) {
            endDate = new Date();          
        }
        
        try{
            points1 = param.get("points1").toString();
        }
        catch(Exception e) { points1 = "5"; }
        
        try{
            points2 = param.get("points2").toString();
        }
        catch(Exception e) { points2 = "10"; }           

        //////////////////////////////////////////////////////////////////////      

          String query = "SELECT DISTINCT diicode1, diadact1,  dirdate,  direfno, dibus , dicredits, dipoints, diconfer, diact1date " +
                  "FROM discipline WHERE disidno = '" +  sidno + "' " +
                  "AND dischool = '" + school + "' AND dirdate >= '" + sdf.format(startDate) + "' " +
                  "AND dirdate <='" + sdf.format(endDate) + "' " +                  
                  "AND didistrict = '" + district + "' " +
                  "AND diisimport IS NOT TRUE " ;
            query += "ORDER BY direfno";
      
          // Attendance rows for the same student, school, district and range, ordered by date; the
          // weekly loop uses them only for the absence reason.
          String query2 = "SELECT DISTINCT atrecdate, atcoreason, atcoe, atcie, atcireason, atdrposted, atdrexreason " +
                  "FROM attendance WHERE atsidno = '" + sidno + "' " +
                  "AND atschool = '" + school + "' AND atdistrict = '" + district + "' " +
                  "AND atrecdate >= '" + sdf.format(startDate) + "' " +
                  "AND atrecdate <= '" + sdf.format(endDate) + "' " +
                  "ORDER BY atrecdate";
      try{          
          PCLDataLink dlink = new PCLDataLink(con);
          // Both result sets must be scrollable, because each week calls first() on them again.
          ResultSet stusRS = dlink.executeQuery(query);
          ResultSet tmpRS = dlink.executeQuery(query2);
          Vector returnV = new Vector(1, 1);
          Vector colsV = new Vector(1, 1);                                                      
          
          try {
            // If positioning on the first discipline row throws, the empty PamsData is returned
            // with no header.
            stusRS.first();
          }catch(Exception convertFirstEx){ 
              miscLogFile.log(sa.getUserName(), "diPoints", "StusRS has no results.  Returning an empty PamsData");
              return pd;
          }
                         
          // points, credits and earnings are running totals over all weeks; total is recomputed
          // each week as points minus credits minus earnings.
          int points = 0;
          int credits = 0;
          int total = 0;
          int earnings = 0;
          String pastD = "";
          String pastA = "";
          String earn = "";
          
          CheckInstructionalDay gid = new CheckInstructionalDay(con);
          Calendar start = Calendar.getInstance();
          start.setTime(startDate);        
          Calendar end = Calendar.getInstance();
          end.setTime(endDate);
        
          // Each pass covers one week, from start through the following Saturday. If "from" is a
          // Wednesday, the first row runs Wednesday to Saturday and every later row runs Sunday to
          // Saturday. The last week can end after "to", since only its start is compared with the
          // end date.
          while(start.before(end) || start.equals(end)){
            //first find the Saturday that ends the week of the start date and use it as the week's end date
              Date friday = findSat(start.getTime());
            
            //find all the points that were received for the discipline in this week
              String refno = "";
              String res = "";
              // The whole discipline result set is rescanned every week, and only rows dated from
              // start through this week's Saturday are added.
              stusRS.first();   
              String pts = "0";
              String pts2 = "0";
              String adj = "0";
              String adj2 = "0";
              do{                            
                    Date dayCk = stusRS.getDate("dirdate");
                    if(dayCk != null && (dayCk.equals(friday) || dayCk.before(friday))) {
                        if(dayCk.after(start.getTime()) || dayCk.equals(start.getTime())){
                            // When several incidents fall in one week, refno keeps the reference
                            // of the last one scanned.
                            refno = stusRS.getString("direfno");
                                refno = (refno != null ? refno.trim() : "");
                            
                            pts = stusRS.getString("dipoints");
                                pts = (pts != null ? pts.trim() : "0");
                                if(pts.equals("")){
                                    pts = "0";
                                }
                                // A leading minus is dropped so negative entries add like positive
                                // ones; "-3" counts as 3.
                                if((pts.length() > 1) && (pts.charAt(0)=='-')){
                                      pts = pts.substring(1);        
                                }
                                // points accumulates over the whole range, while pts2 holds only
                                // this week's sum for the row.
                                points += Integer.parseInt(pts);
                                pts2 = String.valueOf(Integer.parseInt(pts2) + Integer.parseInt(pts));
                            
                            adj = stusRS.getString("dicredits");
                                adj = (adj != null ? adj.trim() : "0");
                                if(adj.equals("")){
                                    adj = "0";
                                }
                                // credits is the running total and adj2 is this week's sum; unlike
                                // points, credits keep their sign.
                                credits += Integer.parseInt(adj);
                                adj2 = String.valueOf(Integer.parseInt(adj2) + Integer.parseInt(adj));
                        }//if Date
                    }
            }while(stusRS.next());
            //do one for the attendance
              if(tmpRS.first())
              
            do{
                Date dayCk = tmpRS.getDate("atrecdate");
                // The inclusive date test keeps attendance dated from start through Saturday; res
                // ends up holding the reason of the last such row.
                if(dayCk != null && (((dayCk.before(friday)) && (start.getTime().before(dayCk))) || (dayCk.equals(friday)) || (dayCk.equals(start.getTime())))){
                    res = tmpRS.getString("atcoreason");
                    res = (res != null ? res.trim() : "");
                }//if dayCk
            }while(tmpRS.next());
     
            //finally set the total earned for that week so we can subtract it from the earnings to determine the balance    
            total = points - credits - earnings;           
            // EarnedPast returns 0, points1 or points2 depending on whether this week has
            // discipline or attendance rows.
            earn = String.valueOf(EarnedPast(sidno, start.getTime(), friday, dlink, points1, points2, district, sa));
            //if balance is less than earned then earned would make balance NEGATIVE!!! which is BAD
            if(total < Integer.parseInt(earn)){
                earn = String.valueOf(total);
            }
            //check whether the week has an instructional day
                int check = 1;     
                Calendar test2 = Calendar.getInstance();
                    test2.setTime(friday);        
                while(start.before(test2) || start.equals(test2)){
                    test2.add(Calendar.DATE, -1);
                    check = gid.checkDay(test2.getTime(), school, district, year);
                    if(check == 0){ break; }
                }           
                // Only a week that passed the day check adds its earning to the running total;
                // otherwise the row shows no earning.
                if(check == 0){
                    earnings += Integer.parseInt(earn);
                }else{
                    earn = "0";
                }
                         
            //now package it up and go       
            total = points - earnings - credits;
                
            // Row order must match the headers below: start, Saturday, reference, absence reason,
            // points, adjustments, earned, total; zero values are shown as blanks.
            colsV = new Vector(1, 1);
                colsV.addElement(sdf2.format(start.getTime()));
                colsV.addElement(sdf2.format(friday));
            
                colsV.addElement(refno);
                colsV.addElement(res);
                
                colsV.addElement((pts2.equals("0") ? "": pts2));
                colsV.addElement((adj2.equals("0") ? "": adj2));
                if(check == 0){
                    colsV.addElement((earn.equals("0") ? "" : earn));
                }else{
                    colsV.addElement("");
                }
                colsV.addElement((total == 0 ? "" : String.valueOf(total)));
             returnV.addElement(colsV);
            if(res.equals(""))
                pastA = "NO";
            else
                pastA = "";
            if(refno.equals(""))
                pastD = "NO";
            else
                pastD = "";
            pts2 = "0";
            adj2 = "0";
            
            // The next week starts on the Sunday after this week's Saturday.
            start.setTime(friday);
            start.add(Calendar.DATE, 1);
          }//end of while loop that goes from start date to end date        
          
          //put a blank row
          colsV = new Vector(1, 1);
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement("");
          returnV.addElement(colsV);
          
          // put the totals in here
            colsV = new Vector(1, 1);
            colsV.addElement(sdf2.format(startDate));
            colsV.addElement(sdf2.format(endDate));
            colsV.addElement("");
            colsV.addElement("");
            colsV.addElement(points == 0 ? "": points);
            colsV.addElement(credits == 0 ? "": credits);
            colsV.addElement(earnings == 0 ? "" : earnings);
            colsV.addElement(total == 0 ? "" : total);
            colsV.addElement("");
          returnV.addElement(colsV);                    
          Vector headers = new Vector();
              headers.add("startDate");
              headers.add("endDate");
              headers.add("disc");
              headers.add("atnd");
              headers.add("points");
              headers.add("adj");
              headers.add("earn");
              headers.add("total");
          pd.set_HEADER(headers);
          pd.set_ROWS(returnV);        
          return pd;
      }
      catch(Exception e) { 
           miscLogFile.logStackTrace(sa.getUserName(), "diPoints", "", e.getStackTrace()); 
           return pd; 
      }
      }catch(Exception ee){ 
           miscLogFile.logStackTrace(sa.getUserName(), "diPoints", "", ee.getStackTrace());
          return pd; 
      }
  }
  
    /**
     * For each student row, sums that student's discipline records in the range and computes
     * earn-back with GoodPoints between consecutive incidents and after the last one. It then
     * applies the final week's award from EarnedPoints and uses the filter flags to decide whether
     * to add a 20-column row. dateFROM and dateTO are MM/dd/yyyy strings, used both in SQL and
     * with new Date(String).
     */
    private static Vector specialList(ResultSet stusRS, 
                               boolean has, 
                               boolean hasnot, 
                               boolean span, 
                               boolean nopoints, 
                               String dateFROM,
                               String dateTO,
                               PCLDataLink dlink,
                               String year,
                               String POINTS1,
                               String POINTS2,
                               int balF,
                               int balT,
                               String hasCom,
                               String hasNotCom, secAdd sa 
    ) {
      
      Vector returnV = new Vector(1, 1);       
      try{
          // An empty vector rather than null is returned, so getList can always set it as the
          // rows.
          if(stusRS == null || !stusRS.first())
            return returnV; //need to return empty vector otherwise we got problems                              
        
          // These accumulators hold one student's totals and are reset at the bottom of the
          // student loop.
          String points = "0";
          String credits = "0";
          String pastdate = "";
         String sidno = "";
          String rdate = "";
          String strecnum = "";
          boolean HasCode = false;
          boolean HasNotCode = false;
         int gainPast= 0;
         int count = 0;
          int pointsT = 0;
         int creditsT = 0;
         int Bal = 0;
         int bus = 0;
         int iss= 0;
         int oss = 0;
         boolean display = false;
         boolean firstT = true;
         String hastemp = "";
         String HasCodeS = "";
         // The code lists are copied only when their filter is on; with an empty list no code
         // matches, so the flags stay false.
         if(has)
            HasCodeS = hasCom;
         String HasNotCodeS = "";
         if(hasnot)
            HasNotCodeS = hasNotCom;
         stusRS.last(); 
         stusRS.getRow();
         stusRS.first();         
         do { 
              Vector colsV = new Vector(1, 1);
              //get the name, grade, and sidno for the current student
              
              sidno = stusRS.getString("stsidno");
                sidno = (sidno != null ? sidno.trim() : "");
              String school = stusRS.getString("stschool");
                school = (school != null ? school.trim() : "");
              String district = stusRS.getString("stdistrict");
                district = (district != null ? district.trim() : "");
              // Sorting by dirdate and dirtime keeps incidents in time order, which the
              // pastdate-to-rdate earn-back walk depends on.
              String Query = "SELECT * FROM discipline WHERE disidno = '" + sidno
                        + "' AND dirdate >= '" + dateFROM 
                        + "' AND dirdate <= '" + dateTO + "' "
                        + "AND dischool = '" + school + "' AND didistrict = '"+ district+"' "
                        + "AND diisimport IS NOT TRUE ";
                  Query += "ORDER BY dirdate, dirtime ";
              // Any failure while reading one student's discipline is swallowed, and the student
              // is still processed with whatever totals were reached.
              try {
                ResultSet TmpRS = dlink.executeQuery(Query, false);                  
                if (TmpRS !=null && TmpRS.first()) {
                   do {
                      //get basic info
                      points = TmpRS.getString("dipoints");
                         points = (points != null ? points.trim():"0");
                         if(points.equals(""))
                             points = "0";
                         // As in the popup, a leading minus is dropped so that "-3" adds 3.
                         if((points.length() > 1) && (points.charAt(0)=='-')){
                              points = points.substring(1);        
                         }
                      credits = TmpRS.getString("dicredits");
                         credits = (credits != null ? credits.trim(): "");
                         if(credits.equals(""))
                             credits = "0";
                      String busS = TmpRS.getString("dibus");
                         busS = (busS != null ? busS.trim() : "");
                         // Counts incidents flagged "Y" in dibus for the bus column.
                         if(busS.equals("Y"))
                            bus++;                                  
                      //set the flags when one of the incident codes is in the has / has-not code lists
                         rdate = TmpRS.getString("dirdate");
                            rdate = (rdate != null ? rdate.trim() : "");
                         hastemp = "";
                         hastemp = TmpRS.getString("diicode1");
                         hastemp = (hastemp != null ? hastemp.trim() : "");
                         // Membership is a substring test on the quoted code: with a list
                         // "'A1','B2'", code B2 matches because "'B2'" occurs in it. Each of the
                         // four code columns is tested the same way.
                         if(HasCodeS.contains("'" + hastemp + "'"))
                             HasCode = true;
                         if(HasNotCodeS.contains("'" + hastemp + "'"))
                             HasNotCode = true;
                         hastemp = TmpRS.getString("diicode2");
                         hastemp = (hastemp != null ? hastemp.trim() : "");
                         if(HasCodeS.contains("'" + hastemp + "'"))
                             HasCode = true;
                         if(HasNotCodeS.contains("'" + hastemp + "'"))
                             HasNotCode = true;
                         hastemp = TmpRS.getString("diicode3");
                         hastemp = (hastemp != null ? hastemp.trim() : "");
                         if(HasCodeS.contains("'" + hastemp + "'"))
                             HasCode = true;
                         if(HasNotCodeS.contains("'" + hastemp + "'"))
                             HasNotCode = true;                               
                         hastemp = TmpRS.getString("diicode4");
                         hastemp = (hastemp != null ? hastemp.trim() : "");
                         if(HasCodeS.contains("'" + hastemp + "'"))
                             HasCode = true;
                         if(HasNotCodeS.contains("'" + hastemp + "'"))
                             HasNotCode = true;
                         //end of code section
                         StringTokenizer str = new StringTokenizer(rdate, "-");     
                            String temp = str.nextToken();
                            String mon = str.nextToken();
                            String day = str.nextToken();
                         rdate = mon + "/" + day + "/" + temp; 
                         String.valueOf((pointsT-creditsT)-gainPast);
                          // Before this incident's points are added, weeks earned since the
                          // previous incident are credited, limited to the balance then
                          // outstanding; for the first incident pastdate is empty and nothing is
                          // earned.
                          if((pointsT-creditsT) >0){
                                  System.out.println("pastdate: "+pastdate + " rdate: "+ rdate);
                                if(!pastdate.equals("")){
                                  int good = GoodPoints(pastdate, sidno, rdate, (pointsT-creditsT)-gainPast, school, district, dlink, year, POINTS1, POINTS2, sa);
                                  gainPast += good;
                                }
                          }                   
                      pointsT += Integer.parseInt(points);
                      creditsT += Integer.parseInt(credits);
                      
                      // Credits are capped at points, so adjustments alone can never take the
                      // balance below zero.
                      if(pointsT < creditsT) { creditsT = pointsT; }
                      pastdate = rdate;  
                     // A non-empty ditodate counts toward iss, and a non-empty diotodate toward
                     // oss.
                     String issS = TmpRS.getString("ditodate");
                        issS = (issS != null ? issS.trim(): "");
                     if(!issS.equals(""))
                        iss++;
                     String ossS = TmpRS.getString("diotodate");
                        ossS = (ossS != null ? ossS.trim(): "");
                     if(!ossS.equals(""))
                        oss++;
                        count++;
                   }while(TmpRS.next());//Discipline TmpRS while loop                 
                }//TmpRS not null   
            }catch(Exception e) {/*no discipline records*/ } 
            
            // strecnum and the name fields are read after the discipline loop, from the same
            // student row.
            strecnum = StringUtil.scrub(stusRS.getString("recnum"));
            String last1 = stusRS.getString("stlname");
                    last1 = (last1 != null ? last1.trim() : "");
            String first1 = stusRS.getString("stfname");
                    first1 = (first1 != null ? first1.trim() : "");
            String mid = stusRS.getString("stmidname");
                    mid = (mid != null ? mid.trim() : "");
                    // Reduces the middle name to an initial, so "Anne" becomes "A.".
                    if(mid.length()>0)
                        mid = mid.substring(0,1)+".";
          String ethnic = stusRS.getString("stethnic");
            ethnic = (ethnic != null ? ethnic.trim() : "");
         String gender = stusRS.getString("stgender");
            gender = (gender != null ? gender.trim() : "");                 
          String grade = stusRS.getString("stgrade");
            grade = (grade != null ? grade.trim() : "");                                  
          gender = stusRS.getString("stgender");
            gender = (gender != null ? gender.trim() : "");
            
          String homeroom = stusRS.getString("sthomeroom");
          homeroom = (homeroom != null ? homeroom.trim() : "");
          
          //check for remaining balance
          Bal = pointsT - creditsT - gainPast; 
          if(Bal > 0){
                int good = GoodPoints(pastdate, sidno, dateTO, (pointsT-creditsT)-gainPast, school, district, dlink, year, POINTS1, POINTS2, sa);
                gainPast += good;
          }  
          Bal = pointsT - creditsT - gainPast;
         //find the earnings
         String gEarn = EarnedPoints(sidno, dateFROM, dlink, dateTO, district);                
         String Disc = gEarn.substring(0, 1);
         String Att01 = gEarn.substring(1, 2);
         String pts = "0";
             // With no discipline in the final week, the student earns points2 if there is also no
             // attendance, otherwise points1. The award is capped at the balance and is applied
             // without an instructional-day check. Example: with Bal 4 and points2 10, pts becomes
             // 4 and Bal becomes 0.
             if(Disc.equals("O")){
                 if(Att01.equals("O")){
                      pts = POINTS2;
                 }else{                     
                      pts = POINTS1;    
                 }
                 if(Integer.parseInt(pts) > Bal){
                     pts = String.valueOf(Bal);                                  
                 }
                 Bal = Bal - Integer.parseInt(pts);             
             }
       //then, determine which flags are to be turned on depending on the parameters
        if(span){
            if(Bal >= balF && Bal <= balT){
                display = true; }
        }
         
         if(nopoints){
            if(Bal == 0) display = true;
        }
        // With "has" on, a matching code is required, and when a balance filter is also on, that
        // filter must have passed too; for example, a balance in range but no matching code hides
        // the student.
        if(has){
            if(HasCode && (display || !(span || nopoints)))
                display = true;
            else
                display = false;
        }
        // With "has not" on, a matching code hides the student, as does failing any earlier active
        // filter; otherwise the student is shown. If none of the four flags is set, display stays
        // false and the student gets no row.
        if(hasnot){
            if(HasNotCode || (!display && (span || nopoints || has)))
                display = false;
            else
                display = true;
        }
            
       // Column order must match getList's header; the "award" column is always blank, and zero
       // counts are shown as blanks.
       if(display){            
            colsV = new Vector(1, 1);
                colsV.add(school);
                colsV.addElement(last1+", "+first1+" "+mid);
                colsV.addElement(grade);
                colsV.addElement(Bal == 0 ? "" : Bal);
                colsV.addElement(pointsT == 0 ? "": pointsT);
                colsV.addElement(creditsT == 0 ? "" : creditsT);
                colsV.addElement("");
                colsV.addElement(gainPast == 0 ? "" : gainPast);
                // Discipline and attendance flags are shown only when they are "X".
                colsV.addElement(Disc.equals("X") ? Disc : "");
                colsV.addElement(Att01.equals("X") ? Att01 : "");
                // getInt gives 0 for a non-numeric points setting, so such a value shows as a
                // blank "pnt" cell.
                int tmpPTS = getInt(pts);
                colsV.addElement(tmpPTS == 0 ? "" : tmpPTS);
                colsV.addElement(count == 0 ? "" : count);
                colsV.addElement(bus == 0 ? "" : bus);
                colsV.addElement(iss == 0 ? "" : iss);
                colsV.addElement(oss == 0 ? "" : oss);
                 colsV.addElement(sidno);
                colsV.addElement(district);
          colsV.addElement(homeroom);
          colsV.addElement(year);
          colsV.addElement(strecnum);
            returnV.addElement(colsV);
          }
         // Resets every per-student accumulator so the next student starts from zero; a missed
         // reset here would carry totals into the next row.
         pastdate = "";
          count = 0;
         pointsT = 0;
         creditsT = 0;
         bus = 0;
         Bal = 0;
         iss = 0;
         oss = 0;
         gainPast = 0;
         HasCode = false;
         HasNotCode = false;
         display = false;
     }while(stusRS.next());//end of main stusRS while loop
      }catch(Exception convertRSEx){
          convertRSEx.printStackTrace();
          System.out.println("Error 456: in 'specialList', exception convertRSEx is:  "+convertRSEx);
      }           
    
      return returnV;
    }




    
    /**
     * Walks full Sunday-to-Saturday weeks, starting on the Sunday on or after firstDate, while
     * each Saturday is before nextDate and the earning is below Points. A week earns EarnedPast's
     * amount only if the instructional-day check passes. Example: with Points 7 and weeks worth 5,
     * two weeks give 10, the loop stops and 7 is returned.
     */
    private static int GoodPoints(String firstDate, String sidno, String nextDate, int Points, String school, String district, PCLDataLink dlink, String schoolYear, String points1, String points2, secAdd sa){
        int earn = 0;        
        if(firstDate.equals(""))
            return earn;        
        CheckInstructionalDay gid = new CheckInstructionalDay(dlink.getConnection());
        // new Date(String) parses the MM/dd/yyyy text produced by specialList.
        Date sdate = new Date(firstDate);
        Date ndate = new Date(nextDate); 
        Date start = findSun(sdate, 1);
        Date end = findSat(start);
        int check = 1;         
        while((end.before(ndate)) && earn < Points) {              
                //check whether the week has an instructional day
                Calendar test2 = Calendar.getInstance();
                    test2.setTime(end);
                // Same day check as in the popup: from Friday back to the day before start,
                // stopping at the first checkDay result of 0.
                while(start.before(test2.getTime()) || start.equals(test2.getTime())){
                    test2.add(Calendar.DATE, -1);
                    check = gid.checkDay(test2.getTime(), school, district, schoolYear);
                    if(check == 0){ break; }
                }
                if(check == 0){
                    earn += EarnedPast(sidno, start, end, dlink, points1, points2, district, sa);
                }
                // Moving on from Saturday, findSun returns the next day, so the weeks tile without
                // gaps.
                sdate = end;
                start = findSun(sdate, 1);
                end = findSat(start);
        }
        if(earn > Points){
            earn = Points;
        }
        return earn;       
    }
    
    /**
     * Calendar.SATURDAY is 7; moves forward day by day, returns the same date if it is already
     * Saturday, and keeps the time of day.
     */
    private static Date findSat(Date sdate){
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdate);       
        while(cal.get(Calendar.DAY_OF_WEEK) != 7)
            cal.add(Calendar.DATE, 1);
        return cal.getTime();
    }
    
    /**
     * Calendar.SUNDAY is 1; Type is the step direction, 1 for the Sunday on or after sdate and -1
     * for the Sunday on or before it.
     */
    private static Date findSun(Date sdate, int Type){
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdate);
        while(cal.get(Calendar.DAY_OF_WEEK) != 1)
            cal.add(Calendar.DATE, Type);
        return cal.getTime();
    }


    /**
     * Returns 0 when the student has any non-imported discipline row in the range, points1 when
     * there is none but attendance exists, and points2 when there is neither. It filters by
     * student and district only, not by school. On an exception it logs and returns the value
     * reached so far.
     */
    private static int EarnedPast(String sidno, Date startDate, Date endDate, PCLDataLink dlink, String POINTS1, String POINTS2, String district, secAdd sa) {
        int Points = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ResultSet tmpRS = null;
        String query = "SELECT disidno FROM discipline WHERE disidno = '" + sidno
                + "' " + "AND didistrict = '" + district + "' AND dirdate >= '" + sdf.format(startDate) + "' "
                + "AND dirdate <= '" + sdf.format(endDate) + "' " + "AND diisimport IS NOT TRUE";
        String query2 = "SELECT atsidno FROM attendance WHERE atsidno = '" + sidno + "' "
                + "AND atdistrict = '" + district + "' AND atrecdate >= '" + sdf.format(startDate) + "' "
                + "AND atrecdate <= '" + sdf.format(endDate) + "' ";
      try {
            tmpRS = dlink.executeQuery(query, false);
            if (!tmpRS.first()) { //no discipline found: points1; no attendance either: points2
                Points = Integer.parseInt(POINTS1);
                tmpRS = dlink.executeQuery(query2, false);
                if (!tmpRS.first()) {
                    Points = Integer.parseInt(POINTS2);
                }               
            }
        } catch (Exception oi) { miscLogFile.logStackTrace(sa.getUserName(), "diPoints", "", oi.getStackTrace()); }
        tmpRS = null;
        return Points;
    }
    
    /**
     * Builds a three-character flag string for the last week, from the Sunday on or before dateTO
     * through dateTO. The first character is "X" if discipline rows exist and "O" if not; the
     * second is the same for attendance. If the date parse fails, dateEND stays "" and the queries
     * use it as their lower bound.
     */
    private static String EarnedPoints(String sidno, String startDate, PCLDataLink dlink, String dateTO, String district) {

        ResultSet tmpRS = null;
        String returnS = "";
        String dateEND = "";
      try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            dateEND = sdf.format(findSun(new Date(dateTO), -1));
        } catch (Exception e) {
            System.out.println("[ diPoints.EarnedPoints().Exception ] " + e);
            System.out.println("Offending Date: " + dateTO);
            e.printStackTrace();
        }
        String query = "SELECT disidno FROM discipline WHERE disidno = '" + sidno + "' "
                + "AND didistrict = '" + district + "' AND dirdate >= '" + dateEND + "' " + "AND dirdate <= '" + dateTO
                + "' " + "AND diisimport IS NOT TRUE";
        String query2 = "SELECT atsidno FROM attendance WHERE atsidno = '" + sidno + "' "
                + "AND atdistrict = '" + district + "' AND atrecdate >='" + dateEND + "' " + "AND atrecdate <= '"
                + dateTO + "' ";
        try {
            tmpRS = dlink.executeQuery(query, false);
        } catch (Exception io) {
            System.out.println("[ diPoints.EarnedPoints().Query1.Exception ] " + io);
            System.out.println("[ diPoints.EarnedPoints().Query1.Exception.Query ]  " + query);
        }
        try {
            // A failed query leaves tmpRS null, which counts as "O".
            if (tmpRS != null && tmpRS.first()) { returnS = "X"; } else { returnS = "O"; }
            
        } catch (Exception oi) {System.out.println("[ diPoints.EarnedPoints().Query1.tmpRS.Exception ] " + oi); returnS = "O"; }
      try {
            tmpRS = dlink.executeQuery(query2, false);            
        } catch (Exception io) {
            System.out.println("[ diPoints.EarnedPoints().Query2.Exception ] " + io);
            System.out.println("[ diPoints.EarnedPoints().Query2.Exception.Query ] " + query2);
        }
        try {
           if (tmpRS != null && tmpRS.first()) { returnS += "X"; } else { returnS += "O"; }           
           
       } catch (Exception oi) { System.out.println("[ diPoints.EarnedPoints().Query2.tmpRS.Exception ] " + oi); returnS += "O"; }                    
       // The third character copies the attendance flag; specialList reads only the first two.
       if(returnS.charAt(1) == 'X'){ returnS += "X"; } else { returnS += "O"; }
        // Closing inside a try also handles a null tmpRS.
        try { tmpRS.close(); tmpRS = null; } catch (Exception e) { tmpRS = null; }
        return returnS;        
    }
    
    /**
     * Used for display values that may not be numeric; anything that fails to parse becomes 0.
     */
    private static int getInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
