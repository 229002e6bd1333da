/*
 * Reads and writes meal-service rows in the lunch_log table and its lookup tables lunch_lines and
 * lunch_addon. The roster methods join student, staff or logged guest entries with one day's log
 * rows; the report methods count log rows by meal and payment code; and the save, delete and
 * add-on methods write single rows. Every statement is built as SQL text plus a Vector of values
 * in placeholder order, and runQuery or runUpdate binds them through bindParams on the connection
 * held by dlink. Most failures are caught and printed, so callers usually get empty or partial
 * results instead of exceptions.
 */
package TalveLio.lunch;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state but the data link, so each call goes back to the database and nothing is cached
 * between calls.
 */
public class lunchTrackerLogic 
{
  /**
   * Shared by every database method: some call its executeQuery or execute directly, while
   * runQuery, runUpdate and the isInCodeStore lookup use its underlying connection.
   */
  private PCLDataLink dlink  = null;
  
  /**
   * Wraps the caller's connection once; the class does not open or close connections itself.
   */
  public lunchTrackerLogic(Connection con)
  {
    dlink = new PCLDataLink(con);
  }
  
  /**
   * Returns the distinct line names as a one-column PamsData whose only header is "liline", sorted
   * ascending.
   */
  public PamsData getLunchLines()
  {
    ResultSet rs = null;
    PamsData lines = null;
    Vector headers = new Vector(1,1);
    Vector data    = new Vector(1,1);
    
    String query = "select DISTINCT liline from lunch_lines order by liline ASC";
    headers.addElement("liline");
    
    try
    {
      rs = dlink.executeQuery(query,true);
      if(rs != null)
      {
        // first() returns false on an empty result, so the do/while body runs only when there is
        // at least one row; the other readers in this class follow the same pattern.
        if(rs.first())
        {
          do
          {
            String liline = rs.getString("liline");
            StringUtil.scrub(liline);
            Vector rowV = new Vector(1,1);
            rowV.addElement(liline);
            data.addElement(rowV);
          }while(rs.next());
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // Built after the catch, so a failed query still yields a PamsData holding the header and any
    // rows read before the error.
    lines = new PamsData(headers, data);
    return lines;
  }
  
  /**
   * Returns one row per active student matching the filters, merged with that student's log entry,
   * if any, for the given meal, line and record date.
   */
  public Vector getStudentData(String district, String school, String year,
      String meal, String line, String gradeFrom, String gradeTo, String recDate)
  {
    Vector returnV = new Vector(1,1);
    ResultSet rs = null;
    isInCodeStore inLunch = null;
    
    // Inputs are scrubbed before the equals checks against "700" and "ALL" below, because those
    // comparisons are exact.
    district = StringUtil.scrub(district);
    school = StringUtil.scrub(school);
    year = StringUtil.scrub(year);

    // saveDate is the current time as text; recDate is tested as a substring of it to decide
    // whether today's rows or a past date's rows are wanted.
    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    String saveDate = sdf.format(new Date());

    String dateOption = "and lurecdate >= current_date and lurecdate < current_date + 1";
    String dateParam = null;
    // A recDate in yyyy-MM-dd form for today, or an empty recDate, is contained in saveDate, so
    // the join keeps the current_date range. A null recDate makes contains throw before the try,
    // so the exception reaches the caller.
    if(saveDate.contains(recDate))  //either it's the first time or today's date
      dateOption = "and lurecdate >= current_date and lurecdate < current_date + 1";
    else
    {
      // This variant puts a placeholder inside the join condition, so dateParam has to be bound
      // between meal and line; see the parameter order below.
      dateOption = "and lurecdate::date = ?::date"; //has a date and the date is older than today.. this is an update yesterday's data
      dateParam = recDate + "%";
    }
    try
    {
      Vector params = new Vector(1,1);
      // DISTINCT ON keeps one row per student even when several log rows match, and PostgreSQL
      // needs the ORDER BY to begin with the same columns, which the order clause added below
      // does. The log filters sit in the ON clause, not in WHERE, so students without a matching
      // log row still appear with null log columns.
      String query = "select DISTINCT ON (stlname, stfname, stsidno) lunch_log.recnum as recnum, " +
      		"stfname, stlname, stsidno, stdistrict, stschool, stgrade, sthomeroom, " +
      		"lutype, lulunch, lurecdate, luline, lumeal, lumilk, lustumeal, luadultmeal, luaddons from stu0001 left outer join " +
          "lunch_log on stdistrict = ludistrict and stschool = luschool and styear = luyear and stsidno = lusidno " +
          "and lumeal = ? " +
          dateOption + " " +
          "and luline = ? " +
          "where " ;
      // Values are added in placeholder order: meal, the optional date, line, then the optional
      // school, year, gradeFrom, gradeTo and the optional district.
      params.addElement(meal);
      if(dateParam != null)
        params.addElement(dateParam);
      params.addElement(line);
          // School code "700" leaves out the school condition, so students of every school that
          // passes the other filters are returned.
          if(!school.equals("700"))
          {
            query += "stschool = ? and ";
            params.addElement(school);
          }
      // The stldate test keeps students whose stldate is empty or later than today. to_number with
      // pattern '00' compares grades as numbers, so "09" and "10" sort as 9 and 10, and the bound
      // grade strings are cast to numeric to match.
      query += "styear = ? and " +
          "(stldate IS NULL OR stldate > current_date) " +
          "and to_number(stgrade, '00') >= ?::numeric " +
          "and to_number(stgrade, '00') <= ?::numeric ";
      params.addElement(year);
      params.addElement(gradeFrom);
      params.addElement(gradeTo);
      // "ALL" drops the district condition entirely; any other value must match stdistrict
      // exactly.
      if(!district.equals("ALL"))
      {
        query += " and stdistrict = ? ";
        params.addElement(district);
      }
      query += " order by stlname, stfname, stsidno";
      System.out.println("STUDENT QUERY : " + query);
      
      Date asofDate = new Date();
      // The code store is built once per call, for the given district and the "LUNCH" code set,
      // and then queried once per student inside the loop.
      inLunch = new isInCodeStore(asofDate, dlink.getConnection(), district, "LUNCH", "");
      rs = runQuery(query, params);
      if(rs != null)
      {
        if(rs.first())
        {
          do
          {
            String recnum = rs.getString("recnum");
            recnum = StringUtil.scrub(recnum);
            String stfname = rs.getString("stfname");
            stfname = StringUtil.scrub(stfname);
            String stlname = rs.getString("stlname");
            stlname = StringUtil.scrub(stlname);
            String stsidno = rs.getString("stsidno");
            stsidno = StringUtil.scrub(stsidno);
            String stdistrict = rs.getString("stdistrict");
            stdistrict = StringUtil.scrub(stdistrict);
            String stschool = rs.getString("stschool");
            stschool = StringUtil.scrub(stschool);
            String stgrade = rs.getString("stgrade");
            stgrade = StringUtil.scrub(stgrade);
            String sthomeroom = rs.getString("sthomeroom");
            sthomeroom = StringUtil.scrub(sthomeroom);
            String lutype = rs.getString("lutype");
            lutype = StringUtil.scrub(lutype);
            String lulunch = rs.getString("lulunch");
            lulunch = StringUtil.scrub(lulunch);
            String lurecdate = rs.getString("lurecdate");
            lurecdate = StringUtil.scrub(lurecdate);
            String luline = rs.getString("luline");
            luline = StringUtil.scrub(luline);
            String luaddons = rs.getString("luaddons");
            luaddons = StringUtil.scrub(luaddons);
            // JDBC getBoolean returns false for SQL NULL, so a student with no joined log row
            // shows all three flags as false.
            boolean lumilk = rs.getBoolean("lumilk");
            boolean lustumeal = rs.getBoolean("lustumeal");
            boolean luadultmeal = rs.getBoolean("luadultmeal");

            // Column 1 of a student row comes from this code-store lookup by student id, not from
            // the logged lulunch value.
            String stulunch = inLunch.getCode(stsidno);

            // Student rows have 14 positions: recnum, lunch code, district, id, "last, first",
            // student meal, adult meal, milk, two blank cells, grade, homeroom, record date and
            // add-ons. Grade and homeroom are absent from staff and guest rows, so the later
            // positions differ between the three lists.
            Vector rowV = new Vector(1,1);
            rowV.addElement(recnum);
            rowV.addElement(stulunch);
            rowV.addElement(stdistrict);
            rowV.addElement(stsidno);
            rowV.addElement(stlname + ", " + stfname);
            rowV.addElement(new Boolean(lustumeal));
            rowV.addElement(new Boolean(luadultmeal));
            rowV.addElement(new Boolean(lumilk));
            rowV.addElement("");
            rowV.addElement("");
            rowV.addElement(stgrade);
            rowV.addElement(sthomeroom);
            rowV.addElement(lurecdate);
            rowV.addElement(luaddons);
            returnV.addElement(rowV);
          }while(rs.next());
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return returnV;
  }
  /**
   * Returns one row per staff member at the matching sites for the school year, merged with any
   * log entry for the meal, line and date, chosen the same way as for students.
   */
  public Vector getStaffData(String district, String school, String year, String meal, String line, String recDate)
  {
    Vector returnV = new Vector(1,1);
    ResultSet rs = null;

    district = StringUtil.scrub(district);
    school = StringUtil.scrub(school);
    year = StringUtil.scrub(year);

    String dateOption = "and lurecdate >= current_date and lurecdate < current_date + 1"; 

    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    String saveDate = sdf.format(new Date());
    String dateParam = null;
    if(saveDate.contains(recDate))  //either it's the first time or today's date
      dateOption = "and lurecdate >= current_date and lurecdate < current_date + 1";
    else
    {
      dateOption = "and lurecdate::date = ?::date"; //has a date and the date is older than today.. this is an update yesterday's data
      dateParam = recDate + "%";
    }
    
    try
    {
      // The school year is "20" plus the first two characters of year, so year "1415" gives
      // "2014". A year shorter than two characters throws StringIndexOutOfBoundsException, which
      // is caught below and leaves the result empty.
      String temp = year.substring(0,2);
      String schoolyr = "20" + temp;
      String query = "";
      String sitePattern = "";
      // The two queries differ only in whether the log join also requires ludistrict = pedistrict;
      // with "ALL" the log is matched on staff id, meal, date and line alone.
      if(!district.equals("ALL"))
        query = "select DISTINCT ON (pelastname, pefirstname, pesid) lunch_log.recnum as recnum, pefirstname, pelastname, pesid, pedistrict, " +
        		"site, lutype, lulunch, lurecdate, luline, lumeal, lumilk, lustumeal, luadultmeal, luaddons from pesitpos, personalinfo left outer join lunch_log " +
        		"on ludistrict = pedistrict and lusidno = pesid and lumeal = ? " + dateOption + " " +
        				"and luline = ? where ref = personalinfo.recnum and site LIKE ?";
      else
        query = "select DISTINCT ON (pelastname, pefirstname, pesid) lunch_log.recnum as recnum, pefirstname, pelastname, pesid, pedistrict, " +
        "site, lutype, lulunch, lurecdate, luline, lumeal, lumilk, lustumeal, luadultmeal, luaddons from pesitpos, personalinfo left outer join lunch_log " +
        		"on lusidno = pesid and lumeal = ? " + dateOption + " " +
        				"and luline = ? where ref = personalinfo.recnum and site LIKE ?";
      // The site pattern joins the district part and the school part: district "12" with school
      // "034" gives "12034%", district "12" with school "700" gives "12%", and "ALL" with school
      // "034" gives "%034%".
      if(district.equals("ALL"))
        sitePattern += "%";
      else
        sitePattern += district;
      if(!school.equals("700"))
        sitePattern += school + "%";
      else
        sitePattern += "%";
      // Appended after the site condition, so schoolyr is bound last.
      query += " and schoolyr = ? order by pelastname, pefirstname, pesid";
      // Placeholder order here is meal, the optional date, line, site pattern, school year; it
      // must change if the query text is reordered.
      Vector params = new Vector(1,1);
      params.addElement(meal);
      if(dateParam != null)
        params.addElement(dateParam);
      params.addElement(line);
      params.addElement(sitePattern);
      params.addElement(schoolyr);
      System.out.println("STAFF QUERY : " + query);
      rs = runQuery(query, params);
      if(rs != null)
      {
        if(rs.first())
        {
          do
          {
            String recnum = rs.getString("recnum");
            recnum = StringUtil.scrub(recnum);
            String pefirstname = rs.getString("pefirstname");
            pefirstname = StringUtil.scrub(pefirstname);
            String pelastname = rs.getString("pelastname");
            pelastname = StringUtil.scrub(pelastname);
            String pedistrict = rs.getString("pedistrict");
            pedistrict = StringUtil.scrub(pedistrict);
            String pesid = rs.getString("pesid");
            pesid = StringUtil.scrub(pesid);
            String lutype = rs.getString("lutype");
            lutype = StringUtil.scrub(lutype);
            String lulunch = rs.getString("lulunch");
            lulunch = StringUtil.scrub(lulunch);
            String lurecdate = rs.getString("lurecdate");
            lurecdate = StringUtil.scrub(lurecdate);
            String luline = rs.getString("luline");
            luline = StringUtil.scrub(luline);
            String luaddons = rs.getString("luaddons");
            luaddons = StringUtil.scrub(luaddons);
            // Reads pedistrict a second time; this copy is the one placed in column 2 of the row.
            String staffDistrict = rs.getString("pedistrict");
            staffDistrict = StringUtil.scrub(staffDistrict);
            boolean lumilk = rs.getBoolean("lumilk");
            boolean lustumeal = rs.getBoolean("lustumeal");
            boolean luadultmeal = rs.getBoolean("luadultmeal");
            // Staff rows have 12 positions and carry the logged lulunch in column 1, where student
            // rows carry the code-store value.
            Vector rowV = new Vector(1,1);
            rowV.addElement(recnum);
            rowV.addElement(lulunch);
            rowV.addElement(staffDistrict);
            rowV.addElement(pesid);
            rowV.addElement(pelastname + ", " + pefirstname);
            rowV.addElement(new Boolean(lustumeal));
            rowV.addElement(new Boolean(luadultmeal));
            rowV.addElement(new Boolean(lumilk));
            rowV.addElement("");
            rowV.addElement("");
            rowV.addElement(lurecdate);
            rowV.addElement(luaddons);
            returnV.addElement(rowV);
          }while(rs.next());
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return returnV;
  }
  
  /**
   * Reads only lunch_log, with no roster join, and returns entries whose lutype is neither 001 nor
   * 002, newest recnum first.
   */
  public Vector getGuestData(String district, String school, String year, String meal, String line, String recDate)
  {
    Vector returnV = new Vector(1,1);
    ResultSet rs = null;

    district = StringUtil.scrub(district);
    school = StringUtil.scrub(school);
    year = StringUtil.scrub(year);

    String dateOption = "and lurecdate >= current_date and lurecdate < current_date + 1";
    String dateParam = null;
    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    String saveDate = sdf.format(new Date());
    
    if(saveDate.contains(recDate))  //either it's the first time or today's date
      dateOption = "and lurecdate >= current_date and lurecdate < current_date + 1";
    else
    {
      dateOption = "and lurecdate::date = ?::date"; //has a date and the date is older than today.. this is an update yesterday's data
      dateParam = recDate + "%";
    }
        
    try
    {
      Vector params = new Vector(1,1);
      String query = "select lunch_log.recnum as recnum, ludistrict, lufname, lulname, lusidno, lutype, lulunch, lurecdate, luline, lumeal, lumilk, " +
      		"lustumeal, luadultmeal, luaddons from lunch_log  where ludistrict = ? ";
      // District is always bound first and there is no "ALL" case here, so "ALL" matches only rows
      // whose ludistrict holds that text.
      params.addElement(district);
      if(!school.equals("700"))
      {
        query += "and luschool = ? ";
        params.addElement(school);
      }
      // The date clause comes after luline in this query, so its parameter is bound last, unlike
      // the student and staff queries where it sits between meal and line.
      query += " and luyear = ? and luline = ? and lutype NOT IN ('001', '002') " +
           " " + dateOption + " " + 
      		 " order by lunch_log.recnum DESC, lulname, lufname, lusidno";
      params.addElement(year);
      params.addElement(line);
      if(dateParam != null)
        params.addElement(dateParam);
      System.out.println("GUEST QUERY : " + query);
      rs = runQuery(query, params);
      if(rs != null)
      {
        if(rs.first())
        {
          do
          {
            String recnum = rs.getString("recnum");
            recnum = StringUtil.scrub(recnum);
            String lufname = rs.getString("lufname");
            lufname = StringUtil.scrub(lufname);
            String lulname = rs.getString("lulname");
            lulname = StringUtil.scrub(lulname);
            String lusidno = rs.getString("lusidno");
            lusidno = StringUtil.scrub(lusidno);
            String ludistrict = rs.getString("ludistrict");
            ludistrict = StringUtil.scrub(ludistrict);
            String lutype = rs.getString("lutype");
            lutype = StringUtil.scrub(lutype);
            String lulunch = rs.getString("lulunch");
            lulunch = StringUtil.scrub(lulunch);
            String lurecdate = rs.getString("lurecdate");
            lurecdate      = StringUtil.scrub(lurecdate);
            String luline = rs.getString("luline");
            luline = StringUtil.scrub(luline);
            String luaddons = rs.getString("luaddons");
            luaddons = StringUtil.scrub(luaddons);
            String lumeal = rs.getString("lumeal");
            boolean hasMeal = false;
            if(!StringUtil.scrub(lumeal).equals(""))
            	hasMeal = true;
            else
            	hasMeal = false;
            boolean lumilk = rs.getBoolean("lumilk");
            boolean lustumeal = rs.getBoolean("lustumeal");
            boolean luadultmeal = rs.getBoolean("luadultmeal");
            Vector rowV = new Vector(1,1);
            rowV.addElement(recnum);
            rowV.addElement(lulunch);
            rowV.addElement(ludistrict);
            rowV.addElement(lusidno);
            // Avoids a bare ", " when neither name part was logged.
            if(lulname.equals("") && lufname.equals(""))
            	rowV.addElement("");
            else
            	rowV.addElement(lulname + ", " + lufname);
            rowV.addElement(new Boolean(lustumeal));
            rowV.addElement(new Boolean(luadultmeal));
            rowV.addElement(new Boolean(lumilk));
            rowV.addElement("");
            rowV.addElement("");
            rowV.addElement(lurecdate);
            rowV.addElement(luaddons);
            returnV.addElement(rowV);
          }while(rs.next());
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return returnV;
  }
  
  /**
   * Produces one report row per log entry in the range, followed by a TOTAL row, with counts laid
   * out by meal code and payment class.
   */
  public Vector getDetailList(HashMap param)
  {
    Vector returnV = new Vector(1,1);
    ResultSet rs = null;
    
    // Map values are cast to String, so a non-String value throws ClassCastException before the
    // try and reaches the caller.
    String district = StringUtil.scrub((String)param.get("district"));
    String school = StringUtil.scrub((String)param.get("school"));
    String year = StringUtil.scrub((String)param.get("year"));
    String dateFrom = StringUtil.scrub((String)param.get("dateFrom"));
    String dateTo = StringUtil.scrub((String)param.get("dateTo"));
    String meal = StringUtil.scrub((String)param.get("meal"));
    String line = StringUtil.scrub((String)param.get("line"));
    String gradeFrom = StringUtil.scrub((String)param.get("gradeFrom"));
    String gradeTo = StringUtil.scrub((String)param.get("gradeTo"));

    try
    {
      Vector params = new Vector(1,1);
      // Both ends of the range are inclusive and are cast to timestamp; a date-only dateTo becomes
      // midnight at the start of that day.
      String query = "select lusidno, lufname, lulname, lutype, lulunch, lurecdate, luline, lumeal, lumilk, lustumeal, luadultmeal  from lunch_log " +
          "where ludistrict = ? " +
          "and luschool = ? " +
          "and lurecdate >= ?::timestamp " +
          " and lurecdate <= ?::timestamp ";
      params.addElement(district);
      params.addElement(school);
      params.addElement(dateFrom);
      params.addElement(dateTo);
      // An empty value or "ALL" for meal or line leaves that filter out.
      if(!meal.equals("") && !meal.equals("ALL"))
      {
        query += " and lumeal = ? ";
        params.addElement(meal);
      }
      if(!line.equals("") && !line.equals("ALL"))
      {
        query += " and luline = ? ";
        params.addElement(line);
      }
      query += "order by lulname, lufname, lurecdate DESC";
      
      System.out.println("DETAIL QUERY : " + query);
      rs = runQuery(query, params);
      // These per-row counters are declared outside the loop but cleared for every row further
      // down, while the total counters accumulate across rows.
      int bFree = 0;
      int bSub = 0;
      int bPaid = 0;
      int lFree = 0;
      int lSub = 0;
      int lPaid = 0;
      int dFree = 0;
      int dSub = 0;
      int dPaid = 0;
      int sFree = 0;
      int sSub = 0;
      int sPaid = 0;
      int stuMealCount = 0;
      int adultMealCount = 0;
      int milkCount = 0;
      
      int totalBFree = 0;
      int totalBSub = 0;
      int totalBPaid = 0;
      int totalLFree = 0;
      int totalLSub = 0;
      int totalLPaid = 0;
      int totalDFree = 0;
      int totalDSub = 0;
      int totalDPaid = 0;
      int totalSFree = 0;
      int totalSSub = 0;
      int totalSPaid = 0;
      int totalStuMealCount = 0;
      int totalAdultMealCount = 0;
      int totalMilkCount = 0;
      
      if(rs != null)
      {
        if(rs.first())
        {
          do
          {
            String lusidno = StringUtil.scrub(rs.getString("lusidno"));
            String lufname = StringUtil.scrub(rs.getString("lufname"));
            String lulname = StringUtil.scrub(rs.getString("lulname"));
            String lutype = StringUtil.scrub(rs.getString("lutype"));
            String lulunch = StringUtil.scrub(rs.getString("lulunch"));
            String lurecdate = StringUtil.scrub(rs.getString("lurecdate"));
            String luline = StringUtil.scrub(rs.getString("luline"));
            String lumeal = StringUtil.scrub(rs.getString("lumeal"));
            boolean lumilk = rs.getBoolean("lumilk");
            boolean lustumeal = rs.getBoolean("lustumeal");
            boolean luadultmeal = rs.getBoolean("luadultmeal");
            String name = "";
            if(!lufname.equals(""))
              name = lulname + ", " + lufname;
            else
              name = lulname;

            // 0 is free ... 1 is ied subsidized.. 2 is paid
            int lunchPaymentType = 0;
            // lulunch "LU1" gives 0, "LU2" gives 1, and "LU3", "LU4" or empty give 2. Any other
            // code keeps the default 0 and is counted as free.
            if(lulunch.equals("LU1"))
              lunchPaymentType = 0;
            else if(lulunch.equals("LU2"))
              lunchPaymentType = 1;
            else if(lulunch.equals("LU3") || lulunch.equals("LU4") || lulunch.equals(""))
              lunchPaymentType = 2;

            // Clearing per row means each detail row shows only its own entry: at most one of the
            // twelve meal-and-payment cells is 1.
            bFree = 0;
            bSub = 0;
            bPaid = 0;
            lFree = 0;
            lSub = 0;
            lPaid = 0;
            dFree = 0;
            dSub = 0;
            dPaid = 0;
            sFree = 0;
            sSub = 0;
            sPaid = 0;
            stuMealCount = 0;
            adultMealCount = 0;
            milkCount = 0;
            // Meal codes 001 to 004 pick the b, l, d or s counter group. A row with any other meal
            // code adds to none of the twelve cells but can still add to the three flag counts.
            if(lumeal.equals("001"))
            {
              if(lunchPaymentType == 0)
                bFree++;
              else if(lunchPaymentType == 1)
                bSub++;
              else if(lunchPaymentType == 2)
                bPaid++;
            }
            else if(lumeal.equals("002"))
            {
              if(lunchPaymentType == 0)
                lFree++;
              else if(lunchPaymentType == 1)
                lSub++;
              else if(lunchPaymentType == 2)
                lPaid++;
            }
            else if(lumeal.equals("003"))
            {
              if(lunchPaymentType == 0)
                dFree++;
              else if(lunchPaymentType == 1)
                dSub++;
              else if(lunchPaymentType == 2)
                dPaid++;
            }
            else if(lumeal.equals("004"))
            {
              if(lunchPaymentType == 0)
                sFree++;
              else if(lunchPaymentType == 1)
                sSub++;
              else if(lunchPaymentType == 2)
                sPaid++;
            }            

            // The three flags are counted independently of the meal code and of each other.
            if(lustumeal == true)
              stuMealCount++;
            if(luadultmeal == true)
              adultMealCount++;
            if(lumilk == true)
              milkCount++;
              
            //Student Type, Line, Seats, Student Number, 
            Vector rowV = new Vector(1,1);
            rowV.addElement(lutype);
            rowV.addElement(luline);
            rowV.addElement("");
            rowV.addElement(lusidno);
            rowV.addElement(name);
            // fixString turns "0" into "", so cells without a count appear blank.
            rowV.addElement(fixString(String.valueOf(bFree)));
            rowV.addElement(fixString(String.valueOf(bSub)));
            rowV.addElement(fixString(String.valueOf(bPaid)));
            rowV.addElement(fixString(String.valueOf(lFree)));
            rowV.addElement(fixString(String.valueOf(lSub)));
            rowV.addElement(fixString(String.valueOf(lPaid)));
            rowV.addElement(fixString(String.valueOf(dFree)));
            rowV.addElement(fixString(String.valueOf(dSub)));
            rowV.addElement(fixString(String.valueOf(dPaid)));
            rowV.addElement(fixString(String.valueOf(sFree)));
            rowV.addElement(fixString(String.valueOf(sSub)));
            rowV.addElement(fixString(String.valueOf(sPaid)));
            
            rowV.addElement(fixString(String.valueOf(stuMealCount)));
            rowV.addElement(fixString(String.valueOf(adultMealCount)));
            rowV.addElement(fixString(String.valueOf(milkCount)));
            returnV.addElement(rowV);
            totalBFree += bFree;
            totalBSub += bSub;
            totalBPaid += bPaid;
            totalLFree += lFree;
            totalLSub += lSub;
            totalLPaid += lPaid;
            totalDFree += dFree;
            totalDSub += dSub;
            totalDPaid += dPaid;
            totalSFree += sFree;
            totalSSub += sSub;
            totalSPaid += sPaid;
            totalStuMealCount += stuMealCount;
            totalAdultMealCount += adultMealCount;
            totalMilkCount += milkCount;
          }while(rs.next());
          // The TOTAL row is built inside the first() branch, so an empty result yields an empty
          // vector with no TOTAL row. Four blanks after the label keep it at the detail rows' 20
          // positions.
          Vector rowV = new Vector(1,1);
          rowV.addElement("TOTAL");
          rowV.addElement("");
          rowV.addElement("");
          rowV.addElement("");
          rowV.addElement("");
          rowV.addElement(fixString(String.valueOf(totalBFree)));
          rowV.addElement(fixString(String.valueOf(totalBSub)));
          rowV.addElement(fixString(String.valueOf(totalBPaid)));
          rowV.addElement(fixString(String.valueOf(totalLFree)));
          rowV.addElement(fixString(String.valueOf(totalLSub)));
          rowV.addElement(fixString(String.valueOf(totalLPaid)));
          rowV.addElement(fixString(String.valueOf(totalDFree)));
          rowV.addElement(fixString(String.valueOf(totalDSub)));
          rowV.addElement(fixString(String.valueOf(totalDPaid)));
          rowV.addElement(fixString(String.valueOf(totalSFree)));
          rowV.addElement(fixString(String.valueOf(totalSSub)));
          rowV.addElement(fixString(String.valueOf(totalSPaid)));
          
          rowV.addElement(fixString(String.valueOf(totalStuMealCount)));
          rowV.addElement(fixString(String.valueOf(totalAdultMealCount)));
          rowV.addElement(fixString(String.valueOf(totalMilkCount)));          
          returnV.addElement(rowV);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return returnV;
  }
  
  /**
   * Produces one row per lutype with the same fifteen counts as the detail report, followed by a
   * TOTAL row.
   */
  public Vector getSummaryList(HashMap param)
  {
    Vector returnV = new Vector(1,1);
    ResultSet rs = null;
    
    String district = StringUtil.scrub((String)param.get("district"));
    String school = StringUtil.scrub((String)param.get("school"));
    String year = StringUtil.scrub((String)param.get("year"));
    String dateFrom = StringUtil.scrub((String)param.get("dateFrom"));
    String dateTo = StringUtil.scrub((String)param.get("dateTo"));
    String meal = StringUtil.scrub((String)param.get("meal"));
    String line = StringUtil.scrub((String)param.get("line"));
    String gradeFrom = StringUtil.scrub((String)param.get("gradeFrom"));
    String gradeTo = StringUtil.scrub((String)param.get("gradeTo"));

    try
    {
      Vector params = new Vector(1,1);
      String query = "select lusidno, lufname, lulname, lutype, lulunch, lurecdate, luline, lumeal, lumilk, lustumeal, luadultmeal  from lunch_log " +
      "where ludistrict = ? " +
      "and luschool = ? " +
      "and lurecdate >= ?::timestamp " +
      " and lurecdate <= ?::timestamp ";
      params.addElement(district);
      params.addElement(school);
      params.addElement(dateFrom);
      params.addElement(dateTo);
      if(!meal.equals("") && !meal.equals("ALL"))
      {
        query += " and lumeal = ? ";
        params.addElement(meal);
      }
      if(!line.equals("") && !line.equals("ALL"))
      {
        query += " and luline = ? ";
        params.addElement(line);
      }
      // Sorting by lutype first makes every type's entries contiguous, which the type-change check
      // in the loop depends on.
      query += "order by lutype, lulname, lufname, lurecdate DESC";
      
      System.out.println("SUMMARY QUERY : " + query);
      rs = runQuery(query, params);
      int bFree = 0;
      int bSub = 0;
      int bPaid = 0;
      int lFree = 0;
      int lSub = 0;
      int lPaid = 0;
      int dFree = 0;
      int dSub = 0;
      int dPaid = 0;
      int sFree = 0;
      int sSub = 0;
      int sPaid = 0;
      int stuMealCount = 0;
      int adultMealCount = 0;
      int milkCount = 0;
      // Declared outside the loop so that, after the last row, it still holds the final group's
      // type for the closing row.
      String lutype = "";
      
      int totalBFree = 0;
      int totalBSub = 0;
      int totalBPaid = 0;
      int totalLFree = 0;
      int totalLSub = 0;
      int totalLPaid = 0;
      int totalDFree = 0;
      int totalDSub = 0;
      int totalDPaid = 0;
      int totalSFree = 0;
      int totalSSub = 0;
      int totalSPaid = 0;
      int totalStuMealCount = 0;
      int totalAdultMealCount = 0;
      int totalMilkCount = 0;
      
      // Starts empty so that no group row is emitted before the first row has been read.
      String prevType = "";
      
      if(rs != null)
      {
        if(rs.first())
        {
          do
          {
            String lusidno = StringUtil.scrub(rs.getString("lusidno"));
            String lufname = StringUtil.scrub(rs.getString("lufname"));
            String lulname = StringUtil.scrub(rs.getString("lulname"));
            lutype = StringUtil.scrub(rs.getString("lutype"));
            String lulunch = StringUtil.scrub(rs.getString("lulunch"));
            String lurecdate = StringUtil.scrub(rs.getString("lurecdate"));
            String luline = StringUtil.scrub(rs.getString("luline"));
            String lumeal = StringUtil.scrub(rs.getString("lumeal"));
            boolean lumilk = rs.getBoolean("lumilk");
            boolean lustumeal = rs.getBoolean("lustumeal");
            boolean luadultmeal = rs.getBoolean("luadultmeal");
            String name = "";
            if(!lufname.equals(""))
              name = lulname + ", " + lufname;
            else
              name = lulname;
            
            // Types A, A, B: the third row sees B differ from A, emits A's row with two entries'
            // counts, adds them to the totals and clears the counters; B's row and TOTAL are
            // emitted after the loop.
            if(!prevType.equals("") && !prevType.equals(lutype))
            {
              //spit out the previous type's totals and reset for the next type
              Vector rowV = new Vector(1,1);
              rowV.addElement(prevType);
              rowV.addElement(fixString(String.valueOf(bFree)));
              rowV.addElement(fixString(String.valueOf(bSub)));
              rowV.addElement(fixString(String.valueOf(bPaid)));
              rowV.addElement(fixString(String.valueOf(lFree)));
              rowV.addElement(fixString(String.valueOf(lSub)));
              rowV.addElement(fixString(String.valueOf(lPaid)));
              rowV.addElement(fixString(String.valueOf(dFree)));
              rowV.addElement(fixString(String.valueOf(dSub)));
              rowV.addElement(fixString(String.valueOf(dPaid)));
              rowV.addElement(fixString(String.valueOf(sFree)));
              rowV.addElement(fixString(String.valueOf(sSub)));
              rowV.addElement(fixString(String.valueOf(sPaid)));
              
              rowV.addElement(fixString(String.valueOf(stuMealCount)));
              rowV.addElement(fixString(String.valueOf(adultMealCount)));
              rowV.addElement(fixString(String.valueOf(milkCount)));
              returnV.addElement(rowV);

              totalBFree += bFree;
              totalBSub += bSub;
              totalBPaid += bPaid;
              totalLFree += lFree;
              totalLSub += lSub;
              totalLPaid += lPaid;
              totalDFree += dFree;
              totalDSub += dSub;
              totalDPaid += dPaid;
              totalSFree += sFree;
              totalSSub += sSub;
              totalSPaid += sPaid;
              totalStuMealCount += stuMealCount;
              totalAdultMealCount += adultMealCount;
              totalMilkCount += milkCount;
              
              //reset to zero
              bFree = 0;
              bSub = 0;
              bPaid = 0;
              lFree = 0;
              lSub = 0;
              lPaid = 0;
              dFree = 0;
              dSub = 0;
              dPaid = 0;
              sFree = 0;
              sSub = 0;
              sPaid = 0;
              stuMealCount = 0;
              adultMealCount = 0;
              milkCount = 0;
            }
            // Updated only after the check so the next row is compared with this row's type.
            prevType = lutype;
            
            // 0 is free ... 1 is ied subsidized.. 2 is paid
            int lunchPaymentType = 0;
            if(lulunch.equals("LU1"))
              lunchPaymentType = 0;
            else if(lulunch.equals("LU2"))
              lunchPaymentType = 1;
            else if(lulunch.equals("LU3") || lulunch.equals("LU4") || lulunch.equals(""))
              lunchPaymentType = 2;

            // Unlike the detail report, the counters are not cleared per row here; they grow until
            // the type changes.
            if(lumeal.equals("001"))
            {
              if(lunchPaymentType == 0)
                bFree++;
              else if(lunchPaymentType == 1)
                bSub++;
              else if(lunchPaymentType == 2)
                bPaid++;
            }
            else if(lumeal.equals("002"))
            {
              if(lunchPaymentType == 0)
                lFree++;
              else if(lunchPaymentType == 1)
                lSub++;
              else if(lunchPaymentType == 2)
                lPaid++;
            }
            else if(lumeal.equals("003"))
            {
              if(lunchPaymentType == 0)
                dFree++;
              else if(lunchPaymentType == 1)
                dSub++;
              else if(lunchPaymentType == 2)
                dPaid++;
            }
            else if(lumeal.equals("004"))
            {
              if(lunchPaymentType == 0)
                sFree++;
              else if(lunchPaymentType == 1)
                sSub++;
              else if(lunchPaymentType == 2)
                sPaid++;
            }            

            if(lustumeal == true)
              stuMealCount++;
            if(luadultmeal == true)
              adultMealCount++;
            if(lumilk == true)
              milkCount++;
              
          }while(rs.next());
          //spit out the last type's totals
          Vector rowV = new Vector(1,1);
          rowV.addElement(lutype);
          rowV.addElement(fixString(String.valueOf(bFree)));
          rowV.addElement(fixString(String.valueOf(bSub)));
          rowV.addElement(fixString(String.valueOf(bPaid)));
          rowV.addElement(fixString(String.valueOf(lFree)));
          rowV.addElement(fixString(String.valueOf(lSub)));
          rowV.addElement(fixString(String.valueOf(lPaid)));
          rowV.addElement(fixString(String.valueOf(dFree)));
          rowV.addElement(fixString(String.valueOf(dSub)));
          rowV.addElement(fixString(String.valueOf(dPaid)));
          rowV.addElement(fixString(String.valueOf(sFree)));
          rowV.addElement(fixString(String.valueOf(sSub)));
          rowV.addElement(fixString(String.valueOf(sPaid)));
          
          rowV.addElement(fixString(String.valueOf(stuMealCount)));
          rowV.addElement(fixString(String.valueOf(adultMealCount)));
          rowV.addElement(fixString(String.valueOf(milkCount)));
          returnV.addElement(rowV);

          // The loop adds a group to the totals only when the type changes, so the final group
          // must be added here before the TOTAL row is built.
          totalBFree += bFree;
          totalBSub += bSub;
          totalBPaid += bPaid;
          totalLFree += lFree;
          totalLSub += lSub;
          totalLPaid += lPaid;
          totalDFree += dFree;
          totalDSub += dSub;
          totalDPaid += dPaid;
          totalSFree += sFree;
          totalSSub += sSub;
          totalSPaid += sPaid;
          totalStuMealCount += stuMealCount;
          totalAdultMealCount += adultMealCount;
          totalMilkCount += milkCount;
          
          rowV = new Vector(1,1);
          rowV.addElement("TOTAL");
          rowV.addElement(fixString(String.valueOf(totalBFree)));
          rowV.addElement(fixString(String.valueOf(totalBSub)));
          rowV.addElement(fixString(String.valueOf(totalBPaid)));
          rowV.addElement(fixString(String.valueOf(totalLFree)));
          rowV.addElement(fixString(String.valueOf(totalLSub)));
          rowV.addElement(fixString(String.valueOf(totalLPaid)));
          rowV.addElement(fixString(String.valueOf(totalDFree)));
          rowV.addElement(fixString(String.valueOf(totalDSub)));
          rowV.addElement(fixString(String.valueOf(totalDPaid)));
          rowV.addElement(fixString(String.valueOf(totalSFree)));
          rowV.addElement(fixString(String.valueOf(totalSSub)));
          rowV.addElement(fixString(String.valueOf(totalSPaid)));
          
          rowV.addElement(fixString(String.valueOf(totalStuMealCount)));
          rowV.addElement(fixString(String.valueOf(totalAdultMealCount)));
          rowV.addElement(fixString(String.valueOf(totalMilkCount)));          
          returnV.addElement(rowV);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return returnV;
  }
  
  /**
   * Trims the value and blanks it when it is zero: " 0 " gives "" and " 12 " gives "12".
   */
  public String fixString(String value)
  {
    if(value.trim().equals("0"))
      return "";
    else
      return value.trim();
  }
  
  /**
   * The scroll-insensitive, read-only type lets callers call first() before iterating with next(),
   * which a forward-only result set would not allow.
   */
  private ResultSet runQuery(String query, Vector params) throws SQLException
  {
    PreparedStatement ps = dlink.getConnection().prepareStatement(query,
        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    bindParams(ps, params);
    return ps.executeQuery();
  }
  
  /**
   * The statement is closed in finally even when binding or execution fails; the SQLException
   * still propagates to the caller.
   */
  private void runUpdate(String query, Vector params) throws SQLException
  {
    PreparedStatement ps = dlink.getConnection().prepareStatement(query);
    try
    {
      bindParams(ps, params);
      ps.execute();
    }
    finally
    {
      ps.close();
    }
  }
  
  /**
   * JDBC indices start at 1, so element i fills placeholder i + 1. Boolean values are bound as
   * booleans and everything else as text, which the ?::integer, ?::date and ?::timestamp casts
   * convert on the server; a null element is bound as SQL NULL.
   */
  private void bindParams(PreparedStatement ps, Vector params) throws SQLException
  {
    for(int i = 0; i < params.size(); i++)
    {
      Object value = params.elementAt(i);
      if(value instanceof Boolean)
        ps.setBoolean(i + 1, ((Boolean)value).booleanValue());
      else
        ps.setString(i + 1, value == null ? null : value.toString());
    }
  }
  
  /**
   * Reads each field by looking up its header name and taking the element at the same index in
   * data, then inserts a new log row or updates existing ones.
   */
  public void saveRecord(Vector headers, Vector data, boolean isInsert)
  {
    try
    {
      // A missing header name gives index -1, and elementAt(-1) throws
      // ArrayIndexOutOfBoundsException, caught at the end, so nothing is saved and the caller gets
      // no signal.
      String district = (String)data.elementAt(headers.indexOf("district"));
      String school = (String)data.elementAt(headers.indexOf("school"));
      String year = (String)data.elementAt(headers.indexOf("year"));
      String sidno = (String)data.elementAt(headers.indexOf("sidno"));
      String fname = (String)data.elementAt(headers.indexOf("fname"));
      String lname = (String)data.elementAt(headers.indexOf("lname"));
      // The middle name is never taken from the input; an empty string is stored on both insert
      // and update.
      String midname = "";
      String type = (String)data.elementAt(headers.indexOf("type"));
      String recdate = (String)data.elementAt(headers.indexOf("recdate"));
      String line = (String)data.elementAt(headers.indexOf("line"));
      String meal = (String)data.elementAt(headers.indexOf("meal"));
      // The milk, stumeal and adultmeal elements must be Boolean objects; anything else throws
      // ClassCastException here.
      boolean milk = ((Boolean)data.elementAt(headers.indexOf("milk"))).booleanValue();
      String user = (String)data.elementAt(headers.indexOf("user"));
      String rectype = (String)data.elementAt(headers.indexOf("rectype"));
      String recnum = (String)data.elementAt(headers.indexOf("recnum"));
      boolean stuMeal = ((Boolean)data.elementAt(headers.indexOf("stumeal"))).booleanValue();
      boolean adultMeal = ((Boolean)data.elementAt(headers.indexOf("adultmeal"))).booleanValue();
      String stulunch = (String)data.elementAt(headers.indexOf("stulunch"));
      String addons = (String)data.elementAt(headers.indexOf("addons"));
      
		  GregorianCalendar today = new GregorianCalendar();
		  // Used only as luchangedate on update; an insert takes its creation time from
		  // current_timestamp on the server.
		  SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		  String formattedDate = sd.format(today.getTime());
      
		  System.out.println(" district : " + district);
      if(isInsert)
      {
        // Eighteen columns and seventeen placeholders, because lucreatedate is filled by
        // current_timestamp. The stulunch value goes into the lulunch column.
        String query = "INSERT INTO  lunch_log (ludistrict, luschool, luyear, " +
        		"lusidno, lufname, lulname, lumidname, lutype, lulunch, lurecdate, luline, lumeal, " +
        		"lumilk, lucreatewho, lucreatedate, lustumeal, luadultmeal, luaddons) " +
            "VALUES (?, ?, ?, " +
            "?, ?, ?, " +
            " ?, ?, ?, ?::timestamp, ?, " +
            "?, ?, " +
            " ?, current_timestamp, ?, ?, ?)";
            // Values follow the column list exactly; the three Boolean wrappers make bindParams
            // call setBoolean for the boolean columns.
            Vector params = new Vector(1,1);
            params.addElement(district);
            params.addElement(school);
            params.addElement(year);
            params.addElement(sidno);
            params.addElement(fname);
            params.addElement(lname);
            params.addElement(midname);
            params.addElement(type);
            params.addElement(stulunch);
            params.addElement(recdate);
            params.addElement(line);
            params.addElement(meal);
            params.addElement(Boolean.valueOf(milk));
            params.addElement(user);
            params.addElement(Boolean.valueOf(stuMeal));
            params.addElement(Boolean.valueOf(adultMeal));
            params.addElement(addons);
            System.out.println("INSERT STMT : " + query);
        runUpdate(query, params);    
      }
      else
      {
        // The SET clause has 18 placeholders, and the WHERE clause appended below adds four or one
        // more.
        String query = "UPDATE lunch_log set ludistrict = ?, " +
                                               "luschool = ?, " +
                                               "luyear = ?, " +
                                               "lusidno = ?, " +
                                               "lufname = ?, " +
                                               "lulname = ?, " +
                                               "lumidname = ?, " +
                                               "lutype = ?, " +
                                               "lulunch = ?, " +
                                               "lurecdate = ?::timestamp, " +
                                               "luline = ?, " +
                                               "lumeal = ?, " +
                                               "lumilk = ?, " +
                                               "luchangewho = ?, " +
                                               "luchangedate = ?::timestamp , " +
                                               "lustumeal = ? , " +
                                               "luadultmeal = ?, " +
                                               "luaddons = ? ";
        Vector params = new Vector(1,1);
        params.addElement(district);
        params.addElement(school);
        params.addElement(year);
        params.addElement(sidno);
        params.addElement(fname);
        params.addElement(lname);
        params.addElement(midname);
        params.addElement(type);
        params.addElement(stulunch);
        params.addElement(recdate);
        params.addElement(line);
        params.addElement(meal);
        params.addElement(Boolean.valueOf(milk));
        params.addElement(user);
        params.addElement(formattedDate);
        params.addElement(Boolean.valueOf(stuMeal));
        params.addElement(Boolean.valueOf(adultMeal));
        params.addElement(addons);
            // For types 001 and 002 the update matches today's rows by district, school, year and
            // student id, ignoring recnum, meal and line, so every such row the student has today
            // is overwritten. Other types are matched by recnum, cast to integer.
            if(type.equals("001") || type.equals("002"))
            {
              query += " where ludistrict = ? and luschool = ? and luyear = ? and lusidno = ? and lurecdate >= current_date and lurecdate < current_date + 1 ";
              params.addElement(district);
              params.addElement(school);
              params.addElement(year);
              params.addElement(sidno);
            }
            else
            {
              query += " where lunch_log.recnum = ?::integer ";
              params.addElement(recnum);
            }
        System.out.println("UPDATE STMT : " + query);
        runUpdate(query, params);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Deletes every lunch_log row recorded today for the student in that district, school and year.
   * Returns true when the statement ran without an exception, including when no rows matched.
   */
  public boolean deleteRecord(String district, String school, String year, String sidno)
  {
    boolean didDelete = false;
    try
    {
      String query = "delete from lunch_log where ludistrict = ? and luschool = ? " +
                     "and luyear = ? and lusidno = ? and lurecdate >= current_date and lurecdate < current_date + 1 ";
      Vector params = new Vector(1,1);
      params.addElement(district);
      params.addElement(school);
      params.addElement(year);
      params.addElement(sidno);
      System.out.println("DELETE QUERY : " + query);
      runUpdate(query, params);
      didDelete = true;
    }
    catch(Exception e)
    {
      didDelete = false;
      e.printStackTrace();
    }
    
    return didDelete;
  }
  
  /**
   * Lists add-on codes as three-column rows: code, description and a blank in manage mode, or an
   * unchecked Boolean, code and description otherwise.
   */
  public Vector getAddOnList(boolean isManage)
  {
    Vector returnV = new Vector(1,1);
    ResultSet rs = null;
    // In manage mode this first row stays blank; the loop assigns a new Vector for each result
    // row, so the blank row is never altered.
    Vector rowV = new Vector(1,1);
    //put a dummy row up there so we can get a blank line.
    if(isManage)
    {
      rowV.addElement("");
      rowV.addElement("");
      rowV.addElement("");    
      returnV.addElement(rowV);
    }
    try
    {
      String query = "select lacode, ladesc from lunch_addon";
      rs = dlink.executeQuery(query,false);
      if(rs != null)
      {
        if(rs.first())
        {
          do
          {
            String lacode = StringUtil.scrub(rs.getString("lacode"));
            String ladesc = StringUtil.scrub(rs.getString("ladesc"));
            rowV = new Vector(1,1);
            if(isManage)
            {
              rowV.addElement(lacode);
              rowV.addElement(ladesc);
              rowV.addElement("");
              returnV.addElement(rowV);            
            }
            else
            {
              // Every add-on starts unchecked; the Boolean in column 0 is the selection cell.
              rowV.addElement(new Boolean(false));
              rowV.addElement(lacode);
              rowV.addElement(ladesc);
              returnV.addElement(rowV);
            }
          }while(rs.next());
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return returnV;
  }
  /**
   * Returns one more than the highest lacode, so codes 1, 2 and 5 give "6"; gaps are not reused.
   * An empty scrubbed result gives "1", and a failed query leaves "".
   */
  public String getNextAddOnCode()
  {
    String returnCount = "";
    ResultSet rs = null;
    try
    {
      String query = "select max(lacode) + 1 as count from lunch_addon";
      rs = dlink.executeQuery(query,false);
      if(rs != null)
      {
        if(rs.first())
        {
          String count = StringUtil.scrub(rs.getString("count"));
          if(count.equals(""))
            returnCount = "1";
          else
            returnCount = count;
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return returnCount;
  }  
  
  /**
   * An update changes the description of the given lacode; an insert ignores any lacode in the map
   * and takes the next code from getNextAddOnCode. The description is upper-cased in both cases.
   */
  public void saveAddOn(boolean isUpdate, HashMap param)
  {
    String lacode = StringUtil.scrub((String)param.get("lacode"));
    String ladesc = StringUtil.scrub((String)param.get("ladesc"));
    String user = StringUtil.scrub((String)param.get("user"));
    
    try
    {
      String query = "";
      Vector params = new Vector(1,1);
      if(isUpdate)
      {
        query = "UPDATE lunch_addon set ladesc = ?, " +
                "lachangewho = ?, " +
                "lachangedate = current_timestamp " +
                "where lacode = ?::integer ";
        params.addElement(ladesc.toUpperCase());
        params.addElement(user);
        params.addElement(lacode);
      }
      else
      {
        query = "INSERT INTO lunch_addon (lacode, ladesc, lacreatewho, lacreatedate) " +
            "VALUES (?::integer, ?, ?, current_timestamp)";
        params.addElement(getNextAddOnCode());
        params.addElement(ladesc.toUpperCase());
        params.addElement(user);
      }
      System.out.println("SAVE ADDON QUERY : " + query);
      runUpdate(query, params);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Creates lunch_log, lunch_lines and lunch_addon, adds three later lunch_log columns and seeds
   * the default add-ons. Each step is tried on its own, so on later runs the CREATE and ALTER
   * failures are printed or ignored and the remaining steps still run.
   */
  public void checkTable()
  {
    String query = "CREATE TABLE lunch_log(recnum  serial NOT NULL, " +
    		"ludistrict char(6), luschool char(6), luyear char(4), " +
    		"lusidno char(9), lufname char(25), lulname char(25), lumidname char(25), lutype char(3), lulunch char(3), " +
    		"lurecdate timestamp, luline text, lumeal char(3), lumilk boolean, " +
    		"lustumeal boolean, luadultmeal boolean, luaddons text," +
    		"lucreatewho text, lucreatedate timestamp, luchangewho text, luchangedate timestamp);";
    try
    {
      dlink.execute(query,false);
    }
    catch(Exception e)
    {
      System.out.println("lunch_log exists");
    }
    try
    {
      // On a table just created above these columns already exist, so the ALTER fails and the
      // empty catch skips it; it only changes a lunch_log created without them.
      String renamesql = "alter table lunch_log add column lustumeal boolean";
      dlink.execute(renamesql, false);
    }
    catch(Exception e){}
    try
    {
      String renamesql = "alter table lunch_log add column luadultmeal boolean";
      dlink.execute(renamesql, false);
    }
    catch(Exception e){}
    try
    {
      String renamesql = "alter table lunch_log add column luaddons text";
      dlink.execute(renamesql, false);
    }
    catch(Exception e){}
    
    query = "";
    // lunch_lines is only created here; getLunchLines reads it, but this class never writes rows
    // to it.
    query = "CREATE TABLE lunch_lines(recnum  serial NOT NULL, " +
        "liline text, lidesc text, " +
        "licreatewho text, licreatedate date, lichangewho text, lichangedate date);";
    try
    {
      dlink.execute(query,false);
    }
    catch(Exception e)
    {
      System.out.println("lunch_lines exists");
    }
    query = "";
    query = "CREATE TABLE lunch_addon(recnum  serial NOT NULL, " +
    "lacode integer, ladesc text, " +
    "lacreatewho text, lacreatedate timestamp, lachangewho text, lachangedate timestamp);";
    try
    {
      dlink.execute(query,false);
    }
    catch(Exception e)
    {
      System.out.println("lunch_addon exists");      
    }
    // Runs after lunch_addon is created. insertAddOn skips a code and description pair that
    // already exists, so repeated calls do not duplicate the seeds, and new codes from
    // getNextAddOnCode then continue above the highest existing code.
    insertAddOn("1","EXTRA MILK");
    insertAddOn("2","JUICE");
    insertAddOn("3","EXTRA ENTREE");    
  }
  /**
   * Inserts one add-on row unless a row with the same code and upper-cased description already
   * exists.
   */
  public void insertAddOn(String code, String desc)
  {
    // Upper-cased before the existence check so it matches the stored form, since saveAddOn also
    // stores upper-cased descriptions.
    desc = desc.toUpperCase();
    boolean doInsert = false;
    try
    {
      // The check needs both fields to match; an existing code with a different description counts
      // 0, so another row with that code is inserted.
      String query = "select count(1) as count from lunch_addon where lacode = ?::integer and ladesc = ? ";
      Vector params = new Vector(1,1);
      params.addElement(code);
      params.addElement(desc);
      // The same params Vector is reused for the insert because both statements take the code
      // first and the description second.
      ResultSet rs = runQuery(query, params);
      
      if(rs != null)
      {
        if(rs.first())
        {
          int count = rs.getInt("count");
          if(count == 0)
            doInsert = true;
          else
            doInsert = false;
        }
      }
      if(doInsert)
      {
        // The creator column is filled with the fixed text 'lunchTrackerLogic' instead of a user
        // name.
        String insert = "INSERT INTO lunch_addon (lacode, ladesc, lacreatewho, lacreatedate) " +
            "VALUES (?::integer, ?, 'lunchTrackerLogic', current_timestamp) ";
        runUpdate(insert, params);      
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
  }    
}
