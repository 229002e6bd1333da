/*
 * Builds a per-student export of enrollment, demographic, grade, attendance, discipline,
 * special-education and 504 data for one year and district, plus the small year, district and
 * school lookups a picker screen needs. BuildList and BuildData are the entry points, and both
 * reach getStudentData for the full extract. getStudentData runs one stu0001 query and, for each
 * student, gathers GPA, calendar, schedule and prior-year facts. It then walks the header names
 * from buildHeaders and appends exactly one string per header, so header order is row order.
 * Per-run caches (calendars, schedule types, column indexes) and one shared grGpaUtility that
 * setStudent re-targets are shared across students, so the order of calls inside the loop matters.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.grades.grGpaUtility;
import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.AddressRipper;
import TalveLio.misc.CaddoSchTranslate;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isHomeless;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sis.siSwitches;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps no fields; every method works only from the Connection, data link and parameter map passed
 * to it.
 */
public class stCaddo940BLogic 
{
 
 /**
  * The Connection argument is ignored; an instance is needed only to call the non-static BuildData
  * and its lookup helpers.
  */
 public stCaddo940BLogic(Connection Con)
 {
  
 }
 /**
  * Static entry point for the full extract. When an exception escapes getStudentData, the caller
  * still gets the header names from buildHeaders(true), paired with an empty row vector, so the
  * column layout survives a failed run.
  */
 public static PamsData BuildList(Connection con, HashMap params) 
 {
    PamsData List = new PamsData();
    PamsData data = null;

    try
    {
        data = getStudentData(con, params);
        return data;
    }
    catch (Exception e)
    {
        e.printStackTrace();
        
        List.set_HEADER(buildHeaders(true));
        List.set_ROWS(new Vector());
        return List;
    }
 }
 /**
  * Dispatches on which key is present, tested in the order getYear, getDistrict, getSchool,
  * GetStudentData, and the first match wins. When getSecurity is present, or none of the keys is,
  * the returned PamsData has no header or rows set.
  */
 public PamsData BuildData(Connection con, HashMap Map)
 {
     PamsData result = new PamsData();  
     Vector data=new Vector();
     Vector head=new Vector();
     
     PCLDataLink mydlink = new PCLDataLink(con);
       
     if(!Map.containsKey("getSecurity"))
     {
      if(Map.containsKey("getYear"))
      {
        Vector row=new Vector();
        // getYears returns a flat vector of year strings; it becomes the single row of the result
        // under one "year" header.
        row=getYears(Map,mydlink);
              
        head.addElement("year");   
        
        data.addElement(row);
        result.set_HEADER(head);
        result.set_ROWS(data);
      }
      else{
       if(Map.containsKey("getDistrict"))
       {
        Vector row=new Vector();
        // The district list is wrapped the same way: one row whose elements are all the districts.
        row=getDistricts(Map,mydlink);
        data.addElement(row);
        head.addElement("district");

        result.set_HEADER(head);
        result.set_ROWS(data);
       }
       else{
        if(Map.containsKey("getSchool"))
        {
         
         // getSchools already returns a vector that holds one row vector, so it is used as the
         // rows directly rather than wrapped again.
         data=getSchools(Map,mydlink);
         
         head.addElement("school");
         
         result.set_HEADER(head);
         result.set_ROWS(data);
        }
        else{
         if(Map.containsKey("GetStudentData"))
         {
            // The full extract ignores the year, district and school lookups; it needs CurYear,
            // CurDistrict, CurSchool and AsOfDate in the same map.
            result = getStudentData(con, Map);
         }
        }
       }
      }
     }
        
      return result; 
    }
  /**
   * Builds the main student query by inlining scrubbed map values in quotes. CurYear, CurDistrict,
   * CurSchool and AsOfDate must all be present, because toString on a missing key throws before
   * any SQL runs.
   */
  private static String buildQuery(HashMap Map)
  {
       String query="";
       String elements=buildQueryElements();
       
       query="select "+elements+" from stu0001 where styear = '"+StringUtil.scrub(Map.get("CurYear").toString())+"' and stdistrict = '"+StringUtil.scrub(Map.get("CurDistrict").toString())+"' ";
       // A CurSchool of 700 leaves out the school filter, so every school in the district is
       // listed; the second FindHomeless treats 700 the same way.
       if(!StringUtil.scrub(Map.get("CurSchool").toString()).equals("700"))
           query+="and stschool = '"+ StringUtil.scrub(Map.get("CurSchool").toString()) + "' ";
       
       
       
       // AsOfDate must be MM/DD/YYYY to satisfy to_date. The clause keeps students with no leave
       // date or a leave date after the as-of day. An empty AsOfDate drops the clause and keeps
       // every enrollment row.
       if(!StringUtil.scrub(Map.get("AsOfDate").toString()).equals(""))
           query+="and (stldate is null or stldate > to_date('" +  StringUtil.scrub(Map.get("AsOfDate").toString()) + "','MM/DD/YYYY')) ";
       
       // This ordering is the row order of the final output, since rows are appended in result-set
       // order.
       query+="order by stlname,stfname,stmidname";
       
       return query;
  }
  
  /**
   * getStudentData copies a header's value straight from the row only when FindColumn finds a
   * column of that name here. Removing a name also breaks helpers that read it by name, such as
   * sthphone, staddress1911, stresideswithfname, stgrelationship, stcomments, stcitzncountry and
   * stresdistrict; those reads would throw and the column would come out blank.
   */
  private static String buildQueryElements()
  {
       String elements = "stlname, stfname, stmidname, stsidno, stssn, stgender, stethnic, stgrade, stschool, stbirthdate, " +
       				 "stschool, stnextschool, stecode, stedate, stflname, stffname, stfmidname, stmlname, stmfname, " +
       				 "stmmidname, stglname, stgfname, stgmidname, stcity, stzip, stzip4, ststate, stbirthcity, " +
       				 "stchangedate, sthomeroomsid, sthomeroom, stlunch, stusentrydate, stlanguagecode, stenglishprof, stlepsource, " +
       				 "staddress1911, staddress2911, staddress1, staddress2, stcitzncountry, stresdistrict, " +
       				 "sthphone, sthphone1, stehomeph, stehomeph1, stresideswithfname, stresideswithmidname, " +
       				 "stresideswithlname, strelpartguard, stcomments, stgrelationship";
       return elements;
  }
  
  /**
   * Year and district are inlined, and the student id is the only bound parameter. Newest entry
   * date comes first, so StatusCode reads the latest enrollment row with rs.first().
   */
  private static String buildStatusStmt(HashMap Map)
  {
      String query = "";
      
      query += "select stedate,stecode,stldate,stlcode,stschool,stsidno from stu0001 where";
      query += " styear = '"  +  StringUtil.scrub(Map.get("CurYear").toString())  +  "'";
      query += " and stdistrict = '" + StringUtil.scrub(Map.get("CurDistrict").toString()) + "' ";
      query += " and stsidno = ? order by stedate DESC";

      return query;
  }
  
  /**
   * Derives the summer year code by doubling the last two characters of CurYear. For example, 1314
   * gives temp 14 and summer 1414. Any CurYear that is not four characters long leaves the query
   * an empty string.
   */
  private static String buildSummerStmt(HashMap Map)
  {
      String query = "";
      
      try
      {
          String year = StringUtil.scrub( Map.get("CurYear").toString() );
          
          String summer = "";
          if(year.length() == 4)
          {
              String temp = year.substring(2);
              summer = temp + temp;
              query += "select stsidno,stfname,stlname from stu0001 where styear = '" + summer + "'";
              query += " and stdistrict = '" + StringUtil.scrub(Map.get("CurDistrict").toString()) + "'";
              query += " and stsidno = ?";
          }
      } 
      catch (Exception e) 
      {
          System.out.println("Error trying to build the query for the summer school flag.");
          e.printStackTrace();
      }

      return query;
  }
  
  /**
   * Parameter 1 is the student id and parameter 2 is the earliest report date (dirdate) to count.
   * The entry and leave tests keep incidents reported while some stu0001 row for the student
   * covered that date. Both incident dates must be present. The action filter matches
   * CheckSuspensionType: main action 4 or 2, or any of the four additional actions 10 or 09.
   */
  private static String buildSuspendStmt()
  {
	  String query = "";
      // The join to stu0001 is limited only by student id, so one incident can appear once per
      // enrollment row. DISTINCT ON (discipline.recnum) keeps one copy, and since every selected
      // column comes from discipline, the copies are identical.
      query = "SELECT DISTINCT ON (discipline.recnum) discipline.recnum, disisaction, didistrict, didays, dirdate, disisincdesc," +
      		" difromdate, ditodate" +
      		" FROM stu0001, discipline" +
      		" WHERE stsidno = ?" +
      		" AND (stsidno = disidno" +
      		" AND dirdate >= ?" +
      		" AND (stedate <= dirdate OR stedate IS NULL)" +
      		" AND (stldate >= dirdate OR stldate IS NULL)" +
      		" AND (difromdate IS NOT NULL AND ditodate IS NOT NULL)" +
      		" AND (disisaction in('4','2')" +
      		" OR diadact1 in ('10','09')" +
      		" OR diadact2 in ('10','09')" +
      		" OR diadact3 in ('10','09')" +
      		" OR diadact4 in ('10','09')))";
	  
	  return query;
  }
  
  /**
   * Lists every distinct styear in stu0001, newest first, and drops blank values after scrubbing.
   * Any exception is printed and whatever was collected so far is returned, possibly an empty
   * vector.
   */
  private Vector getYears(HashMap Map,PCLDataLink mydlink)
  {
      
    Vector data=new Vector();
    String query="";
        
    query="SELECT DISTINCT styear from stu0001 ORDER BY styear desc";

     try{
                                       
         ResultSet rs=mydlink.executeQuery(query);
         // Under JDBC, beforeFirst and the first() calls used elsewhere need a scrollable
         // ResultSet.
         rs.beforeFirst();                
        
         data=new Vector(1,1);
                 
         while(rs.next())
         { 
             
             if(!StringUtil.scrub(rs.getString("styear")).equals(""))
             {
               String temp=StringUtil.scrub(rs.getString("styear"));
               System.out.println(temp);
               data.addElement(temp);
             }  
                 
         }         
     }
     catch(Exception e)
     {
      e.printStackTrace();
     }

     return data;
 }
 /**
  * Lists distinct non-null districts from sponsor for CurYear, which is bound as a parameter.
  * Blanks are dropped after scrubbing, and an exception yields whatever was collected.
  */
 private Vector getDistricts(HashMap Map,PCLDataLink mydlink)
 {
     Vector data=new Vector();
     String query="";

        String year = Map.get("CurYear").toString();
        query="SELECT DISTINCT spdistrict from sponsor where spdistrict is not null and spyear = ? ORDER BY spdistrict";
 
        try
        {
            PreparedStatement stmt = mydlink.prepareStatement(query);
            stmt.setString(1, year);
            ResultSet rs = stmt.executeQuery();
            rs.beforeFirst();                
        
            data=new Vector();
                         
            while(rs.next())
            {      
                if(!StringUtil.scrub(rs.getString("spdistrict")).equals(""))
                {
                    String temp=StringUtil.scrub(rs.getString("spdistrict"));
                    System.out.println(temp);
                    data.addElement(temp);
                }
            }
        } 
        catch(Exception sQL) 
        {
            sQL.printStackTrace();
        }

        return data;
 }

 /**
  * Lists schools in the district as "number name" strings. A CurYear of ALL removes the year
  * filter, so schools from every year are merged by DISTINCT.
  */
 private Vector getSchools(HashMap Map,PCLDataLink mydlink)
 {
     Vector list=new Vector();
     Vector row=new Vector();
     String query="";
     String year = null;

     if(!Map.get("CurYear").equals("ALL"))
     {
         year = Map.get("CurYear").toString();
         query="SELECT DISTINCT spschool, spname from sponsor where spschool is not null and spyear = ? and spdistrict=? ORDER BY spschool";                                      
     }
     else
     {
         query="SELECT DISTINCT spschool, spname from sponsor where spschool is not null and spdistrict=? ORDER BY spschool";                                      
     }
     // String.valueOf turns a missing CurDistrict into the text "null" instead of throwing, so the
     // query simply finds no rows.
     String district = String.valueOf(Map.get("CurDistrict"));

     try{
                                       
         PreparedStatement stmt = mydlink.prepareStatement(query);
         // param tracks the placeholder index: with a year, the year binds to 1 and the district
         // to 2; without one, the district binds to 1.
         int param = 1;
         if(year != null)
         {
             stmt.setString(param++, year);
         }
         stmt.setString(param, district);
         ResultSet rs=stmt.executeQuery();
         rs.beforeFirst();                
                 
         list=new Vector(1,1);
         row=new Vector();
         
         while(rs.next())
         { 
             // A row is skipped only when school number and name are both blank. Otherwise they
             // are joined with one space, so number 101 with a blank name becomes "101 ".
             if(!(StringUtil.scrub(rs.getString("spschool"))+StringUtil.scrub(rs.getString("spname"))).equals(""))
             {
               String temp=StringUtil.scrub(rs.getString("spschool")) + ' ' + StringUtil.scrub(rs.getString("spname"));
               System.out.println(temp);
               row.addElement(temp);
            }                   
         } 
         // The whole school list is added as one row, which is why BuildData passes this vector
         // through unchanged.
         list.addElement(row);
     } 
     catch(Exception sQL) 
     {
         sQL.printStackTrace();
     }

     return list;
 }
 
 /**
  * Produces the full extract as header names plus one row per student. It reads the students once,
  * then for each student derives GPA, calendar, schedule, 504 and prior-year values before walking
  * the headers. Failures are caught at three levels (per student setup, per column, and the whole
  * run), so a bad student or column yields blanks rather than ending the run, while a failure in
  * the query itself returns whatever rows were built so far.
  */
 private static PamsData getStudentData(Connection con, HashMap Map) 
 {
    PamsData result = new PamsData();
    
    Vector data = new Vector();
    Vector row = new Vector();
    
    HashMap AddrMap = new HashMap();
    HashMap MailMap = new HashMap();
    HashMap columnMap = new HashMap();
    HashMap Semester2 = new HashMap();
    HashMap SchedMap = new HashMap();
    
    System.out.println(" caddo940B start time: " + new java.util.Date());

    // One grGpaUtility serves every student. setStudent is called with a district, school, year,
    // student id and date before its getters, and later setStudent calls re-target the same
    // object, including inside ReturnPreviousCompletedSemester and ReturnPreviousCompletedMP.
    grGpaUtility gpaUtil = new grGpaUtility();
    
    boolean SetStu = false;
    // With debug on, one line per student is printed with the row number, id, name, school and
    // grade.
    boolean debug = true;
    boolean debugGPA = false;
    boolean debugSite = false;
    
    String query = "";
    query = buildQuery(Map);

    Vector headers = buildHeaders(true);

    // sdf parses AsOfDate and formats PrevYearDate, sdf3 gives the yyyy-MM-dd form inlined into
    // the special-education SQL, and sdf4 gives the eight-character yyyyMMdd output dates.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");                                                                                                                  
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");                                                                                                                  
    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");   
    SimpleDateFormat sdf4 = new SimpleDateFormat("yyyyMMdd"); 
    
    HashMap hp = new HashMap();
    hp.put("Year", StringUtil.scrub(Map.get("CurYear").toString()));
    hp.put("District", StringUtil.scrub(Map.get("CurDistrict").toString()));
    String district = StringUtil.scrub(Map.get("CurDistrict").toString());
    hp.put("School", "");//we are getting the entire list

    String tempD = StringUtil.scrub(Map.get("AsOfDate").toString());
    java.util.Date newDate = new java.util.Date();
    String ASOFDATE = "";
    // If AsOfDate does not parse as MM/dd/yyyy, newDate falls back to the current moment and
    // ASOFDATE stays empty; both later feed isSped, is504, GetSpedDate and ReportPeriod.
    try 
    {
        newDate = sdf.parse(tempD);
        ASOFDATE = sdf3.format(newDate);
    } 
    catch (Exception e) {
        newDate = new java.util.Date();
        e.printStackTrace();
    }

    // These checkers are built once per run, the sped and 504 ones with the as-of date. Each
    // student is then looked up by id rather than rebuilding them.
    isSped SpedCheck = new isSped(newDate, con);
    is504 Check504 = new is504(newDate, con, district);
    isHomeless CheckHomeless = new isHomeless(con);
    CaddoSchTranslate CaddoSch = new CaddoSchTranslate(con, hp);
    // CaddoMap is consulted for stschool and stnextschool values: a stored number found as a key
    // is replaced by its mapped value, and any other number is written unchanged.
    HashMap CaddoMap = CaddoSch.GetSchoolNumMap();

    String sid = "";
    String name = "";
    String TSchool = "";
    Vector AccV = new Vector();
    // Caches one SchoolCalendar per year+district+school key, so each school's calendar is loaded
    // once per run.
    HashMap CalendarMap = new HashMap();
    SchoolCalendar SchoolCal = null;
    // CalendarStart and CalendarEnd are declared outside the loop. If reading a calendar fails for
    // a student, they keep the previous student's bounds, and STATUS-CODE and DAYS-SUSPEND use
    // those.
    java.util.Date CalendarStart = new java.util.Date();
    java.util.Date CalendarEnd = new java.util.Date();

    try 
    {
        PCLDataLink dlink = new PCLDataLink(con);
        
        // Built once and reused for every student; StatusCode, SummerFlag and DaysSuspended clear
        // and rebind the parameters on each call.
        String StatusQuery = buildStatusStmt(Map);
        String SummerQuery = buildSummerStmt(Map);
        String SuspendQuery = buildSuspendStmt();

        PreparedStatement StatusStmt = dlink.prepareStatement(StatusQuery);
        PreparedStatement SummerStmt = dlink.prepareStatement(SummerQuery);
        PreparedStatement SuspendStmt = dlink.prepareStatement(SuspendQuery);
        
        String prevSchYear = "";
        String prevSchYearEndDate = "";
        java.util.Date prevYearEndDate = null;
        String PrevYearDate = "";

        try
        {
            String year = StringUtil.scrub( Map.get("CurYear").toString() );
            String start = StringUtil.scrub( year.substring(0,2) );
            // Parses the first two characters of CurYear; a non-numeric year jumps straight to the
            // catch and leaves every prior-year value empty.
            int numStart = Integer.parseInt( start );
            if(numStart > 1)
            {
                numStart--;
            }
            String secStart = numStart + "";
            if(secStart.length() < 2)
            {
                secStart = "0" + secStart;
            }
            prevSchYear = secStart + start;
            System.out.println(" prevSchYear: " + prevSchYear);
            
            // Only this GetLastYear result reaches later code. For example, CurYear 1314 gives
            // prevSchYear 1213.
            prevSchYear = GetLastYear( StringUtil.scrub( Map.get("CurYear").toString() ) );
            System.out.println("2 prevSchYear: " + prevSchYear);

            // The calendar is read with an empty school and the current year. Its end date is
            // moved back one year, so PrevYearDate falls on the same day of the previous year and
            // serves as the as-of date for last year's grades.
            SchoolCalendar PrevSchoolCal = new SchoolCalendar(dlink.getConnection(), StringUtil.scrub(Map.get("CurDistrict").toString()), TSchool, StringUtil.scrub(Map.get("CurYear").toString()));//Use this for getting the end of  last year
            prevYearEndDate = PrevSchoolCal.getSchoolEndDate();
            
            GregorianCalendar lastYearEndC  = new GregorianCalendar();
            lastYearEndC.setTime( prevYearEndDate );
            lastYearEndC.add(Calendar.YEAR, -1);
            
            // Formatted MM/dd/yyyy, the same pattern as AsOfDate, because both are passed to
            // gpaUtil.setStudent as the date argument.
            PrevYearDate = sdf.format( lastYearEndC.getTime() );

            System.out.println(" this is the date used for last year's last MP: " + PrevYearDate);
        }
        catch (Exception e) 
        {
            // After a failure here, PrevYearDate may still be empty. Any later prior-year GPA
            // lookup then runs with that empty date.
            System.out.println("Error trying to make the previous year.");
            e.printStackTrace();
        }

        // Uses the string query from buildQuery, which already carries the scrubbed filters; each
        // row is one student enrollment.
        ResultSet rs = dlink.executeQuery(query);
        rs.beforeFirst();

        System.out.println("  ***  start of student proccessing: " + new java.util.Date());
        while (rs.next()) 
        {
            sid = "";
            name = "";
            
            // Everything per student is reset at the top of the loop, so a failure in the setup
            // below leaves this student's values blank rather than repeating the previous
            // student's. The column loop still runs either way.
            String School = "";
            String grade = "";
            String SchedType = "";
            String Accommodations = "";
            AccV = new Vector();

            row = new Vector();
            String value = "";

            String myCurrentMPGpa = "";
            String myCurrentProbationMPGpa = "";
            String myCurrentSemGpa = "";
            String myCurrentYearCumGpa = "";
            String myCurrentTranscripGpa = "";
            String myStudentRank = "";
            String myClassCount = "";
            String myRankDate = "";
            String myAttemptedUnits = "";
            String myEarnedUnits = "";

            String prevMPGpa = "";
            String prevSemGpa = "";

            String LastYrLoc = "";
            String LastYrLocState = "";
            
            try
            {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                String year = StringUtil.scrub( Map.get("CurYear").toString() );

                if(debugSite)
                {
                    System.out.println(" State School number for prev year's last MP gpa");
                }
                // The first call returns last year's raw school number, used as the school for
                // prior-year GPA lookups. The second returns the first three letters of that
                // school's sponsor name, written to LAST-YR-LOC.
                LastYrLocState = PrevYearLoc(year, sidno, con, true);
                if(debugSite)
                {
                    System.out.println(" last year LastYrLocState: " + LastYrLocState);
                }
                LastYrLoc = PrevYearLoc(year, sidno, con, false);
                if(debugSite)
                {
                    System.out.println(" last year LastYrLoc: " + LastYrLoc);
                }
            }
            catch (Exception e) 
            {
                System.out.println( "Error: Could not get the Last Year Loc for: " + StringUtil.scrub(rs.getString("stsidno")) );
                e.printStackTrace();
            }

            try 
            {
                sid = StringUtil.scrub(rs.getString("stsidno"));
                name = StringUtil.scrub(rs.getString("stlname"))
                        + ", "
                        + StringUtil.scrub(rs.getString("stfname"));

                School = StringUtil.scrub(rs.getString("stschool"));
                grade = StringUtil.scrub(rs.getString("stgrade"));

                if(debug)
                {
                    System.out.println(rs.getRow() + " sidno: " + sid + " name: " + name + " School: " + School + " Grade: " + grade );
                }

                // Only a 504 student with an accommodation string longer than one character gets a
                // split accommodation list. Everyone else gets an empty vector, which makes all
                // nine S504-TEST-ACC-CODE columns blank.
                if (Check504.is504(sid)) 
            	{
            		Accommodations = Check504.getAccomodations(sid);
            		if(Accommodations.length() > 1)
            		{
            		    AccV = st504List.CutSelection( Accommodations );
            		}
            		else
            		{
            		    AccV = new Vector();
            		}
            	}
                else
                {
                    AccV = new Vector();
                }

                // The key joins year, district and school with no separator. For example, year
                // 1314, district 009 and school 101 give 1314009101.
                String calKey = StringUtil.scrub( Map.get("CurYear").toString() ) + StringUtil.scrub( Map.get("CurDistrict").toString() ) + School;

                try 
                {
                    if( CalendarMap.containsKey(calKey) )
                    {
                        SchoolCal = (SchoolCalendar)CalendarMap.get(calKey);
                    }
                    else
                    {
                        SchoolCal = new SchoolCalendar(dlink.getConnection(), StringUtil.scrub(Map.get("CurDistrict").toString()), School, StringUtil.scrub(Map.get("CurYear").toString()));
                        CalendarMap.put(calKey, SchoolCal);
                    }
                } 
                catch (Exception e) 
                {
                    // When the school's calendar cannot be built, the calendar for school 700 is
                    // used and cached under this school's key, so later students at the same
                    // school skip the failing lookup.
                    System.out.println( "School " + School + " doesn't have a school calendar.  Program will be using district calendar." );
                    SchoolCal = new SchoolCalendar(dlink.getConnection(), StringUtil.scrub(Map.get("CurDistrict").toString()), "700", StringUtil.scrub(Map.get("CurYear").toString()));
                    CalendarMap.put(calKey, SchoolCal);
                }

                try 
                {
                    CalendarStart = SchoolCal.getSchoolStartDate();
                    CalendarEnd = SchoolCal.getSchoolEndDate();
                } 
                catch (Exception e) 
                {
                    System.out.println(" problem getting the start and end dates from the calendar");
                    e.printStackTrace();
                }

                // Schedule type and second-semester window are looked up once per school+grade.
                // The cache test uses the S key, which exists only for types 4, 8, 9 and 6. For
                // any other type, siSwitches is rebuilt for every such student and SEM-2-ABS has
                // no window.
                if (!Semester2.containsKey(School + grade + "S")) 
                {
                    siSwitches Switch = new siSwitches(dlink,  StringUtil.scrub(Map.get("CurDistrict").toString()), School, StringUtil.scrub(Map.get("CurYear").toString()), grade);
                    
                    SchedType = Switch.getScheduleType();
                    SchedMap.put(School + grade, SchedType);
                    // The schedule type picks which marking period's dates become the
                    // second-semester window: type 4 uses marking period 1, types 8 and 9 use 2,
                    // and type 6 uses 3. The from and thru strings are stored under School+grade+S
                    // and School+grade+E.
                    if (SchedType.equals("4")) 
                    {
                        String Start = Switch.getMPFromDate(1);
                        String End = Switch.getMPThruDate(1);

                        Semester2.put(School + grade + "S", Start);
                        Semester2.put(School + grade + "E", End);
                    }
                    else if (SchedType.equals("8")) 
                    {
                        String Start = Switch.getMPFromDate(2);
                        String End = Switch.getMPThruDate(2);

                        Semester2.put(School + grade + "S", Start);
                        Semester2.put(School + grade + "E", End);
                    } 
                    else if (SchedType.equals("9")) 
                    {
                        String Start = Switch.getMPFromDate(2);
                        String End = Switch.getMPThruDate(2);

                        Semester2.put(School + grade + "S", Start);
                        Semester2.put(School + grade + "E", End);
                    } 
                    else if (SchedType.equals("6")) 
                    {
                        String Start = Switch.getMPFromDate(3);
                        String End = Switch.getMPThruDate(3);

                        Semester2.put(School + grade + "S", Start);
                        Semester2.put(School + grade + "E", End);
                    }
                }
                // Reads the type back from SchedMap so students served from the cache still get
                // SchedType, which REPORT-PERIOD and SCHED-FLAG need.
                if(SchedMap.containsKey(School + grade))
                {
                    SchedType = StringUtil.scrub( (String)SchedMap.get(School + grade) );
                }

                // Targets gpaUtil at this student's current school and year as of AsOfDate. The
                // school comes straight from the row here, not from CaddoMap.
                gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict")
                        .toString()), StringUtil.scrub(rs
                        .getString("stschool")), StringUtil.scrub(Map.get(
                        "CurYear").toString()), StringUtil.scrub(rs
                        .getString("stsidno")), StringUtil.scrub(Map.get(
                        "AsOfDate").toString()));

                // A current marking-period GPA of exactly 0.000 is replaced by the previous
                // marking period's GPA in myCurrentMPGpa, which WK9-GPA writes.
                // myCurrentProbationMPGpa keeps the 0.000.
                myCurrentProbationMPGpa = gpaUtil.getMarkingPeriodGpa();
                if(myCurrentProbationMPGpa.equals("0.000"))
                {
                    if(debugGPA)
                    {
                        System.out.println("using the getPreviousMarkingPeriodGpa()");
                    }
                    myCurrentMPGpa = gpaUtil.getPreviousMarkingPeriodGpa();
                }
                else
                {
                    if(debugGPA)
                    {
                        System.out.println("using the myCurrentProbationMPGpa");
                    }
                    myCurrentMPGpa = myCurrentProbationMPGpa;
                }
                
                myCurrentSemGpa = gpaUtil.getSemesterGpa();

                myCurrentYearCumGpa = gpaUtil.getCurYearCumGpa();
                
                myCurrentTranscripGpa = gpaUtil.getTranscriptGpa();

                // Class rank is read only for grade 12, so STUD-RANK is empty for other grades,
                // while RANK-CLASS and RANK-DATE are read for everyone.
                if( StringUtil.scrub( rs.getString("stgrade") ).equals("12") )
                {
                    myStudentRank = gpaUtil.getStudentTranscriptRank();
                }

                myClassCount = gpaUtil.getStudentTranscriptClassCount();
                
                myRankDate = gpaUtil.getStudentTranscriptRankDate();

                myAttemptedUnits = gpaUtil.getCarnegieUnitsPursued();

                myEarnedUnits = gpaUtil.getCarnegieUnitsEarned();
                
                // The true flag asks for the previous period. When the current and previous values
                // come back equal, the code treats the as-of date as being in the first period of
                // the year.
                String CurMP = gpaUtil.getMarkingPeriod(tempD, false) + "";
                String PrevMP = gpaUtil.getMarkingPeriod(tempD, true) + "";

                String CurSem = gpaUtil.getSemester(tempD, false) + "";
                String PrevSem = gpaUtil.getSemester(tempD, true) + "";

                // Chooses where the prior GPA comes from. For a grade 7 student whose current and
                // previous marking periods are both 1, or a grade 10 student whose semesters are
                // both 1, there is no earlier period this year, so last year's data is used. Every
                // other case reads the previous period of the current year.
                if ( (CurMP.equals(PrevMP) && CurMP.equals("1") && !CheckForSemesterGPAuse(grade)) || (CheckForSemesterGPAuse(grade) && CurSem.equals(PrevSem) && CurSem.equals("1")) ) 
                {
                    // Ninth graders skip the prior-year lookup, so prevMPGpa and prevSemGpa stay
                    // empty for them in this case.
                    if( !grade.equals("09") )
                    {
                        try 
                        {
                            // Without a prior-year school from PrevYearLoc, the current school
                            // stands in, so the lookup runs against this school's number with last
                            // year's code.
                            if(LastYrLocState.equals(""))
                            {
                                LastYrLocState = StringUtil.scrub(rs.getString("stschool"));
                            }
                            // Re-targets gpaUtil at last year's school and year as of
                            // PrevYearDate. Every value needed from the current-year target was
                            // already read above, so nothing later in this block depends on the
                            // current year.
                            gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict").toString()), LastYrLocState, prevSchYear, StringUtil.scrub(rs.getString("stsidno")), PrevYearDate);
                            prevMPGpa = gpaUtil.getMarkingPeriodGpa();
                            prevSemGpa = gpaUtil.getSemesterGpa();
                        } 
                        catch (Exception exception) 
                        {
                            System.out.println("Error trying to get the prevous year's last marking period gpa.");
                            exception.printStackTrace();
                        }
                    }
                } 
                else 
                {
                    try 
                    {
                        int MP = 1;
                        if( PrevMP.contains("P") )
                        {
                            PrevMP = PrevMP.replace("P", "");
                        }
                        if( !PrevMP.equals("") && !PrevMP.equals("0") )
                        {
                            MP = Integer.parseInt(PrevMP);
                        }
                        // Here the current year has an earlier period, so its previous marking
                        // period and previous semester supply the prior GPAs.
                        prevMPGpa = gpaUtil.getPreviousMarkingPeriodGpa();
                        prevSemGpa = gpaUtil.getPreviousSemesterGpa();
                    } 
                    catch (Exception e) 
                    {
                        System.out.println("Error trying to get the previous marking period gpa.");
                        e.printStackTrace();
                    }
                }

                SetStu = true;

            } 
            catch (Exception ex) 
            {
                SetStu = false;
                // Any failure in the setup above leaves the remaining per-student values empty;
                // the column loop below still writes one value per header for this student.
                System.out.println( "Error: Could not set Student in the GPAUtil for: " + StringUtil.scrub(rs.getString("stsidno")) );
                ex.printStackTrace();
            }

            // Walks the headers in order and appends exactly one value per header. Branch order
            // matters, because several tests use contains and the first matching branch wins. The
            // catch at the bottom pads one blank when a branch throws before appending, keeping
            // rows aligned with headers.
            for (int i = 0; i < headers.size(); i++) 
            {
                value = "";
                String temp = StringUtil.scrub( headers.elementAt(i).toString() );

                int colTest = -1;

                try 
                {
                    // Column positions are cached by header name for the whole run, including the
                    // -1 of names that are not result-set columns, so FindColumn runs at most once
                    // per distinct name.
                    if (columnMap.containsKey(temp)) 
                    {
                        colTest = ((Integer) columnMap.get(temp)).intValue();
                    } 
                    else 
                    {
                        colTest = FindColumn(rs, temp);
                        columnMap.put(temp, colTest);
                    }
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                }

                try
                {
                // A header that is a real column is written from the row, with three translations
                // applied: English proficiency, school numbers through CaddoMap, and lunch codes
                // LU1 to F, LU2 to R and anything else to a single space.
                if (colTest >= 0) 
                {
                    value = StringUtil.scrub(rs.getString(temp));
                    if (temp.equals("stenglishprof")) 
                    {
                        if ( !value.equals("02") ) 
                        {
                            value = "01";// anything other than 02 is sent as 01
                        }
                    } 
                    else if (temp.equals("stschool") || temp.equals("stnextschool")) 
                    {
                        if (CaddoMap.containsKey(value)) 
                        {
                            value = StringUtil.scrub(CaddoMap.get(value).toString());
                        }
                    } 
                    else if (temp.equals("stlunch")) 
                    {
                        if (value.equals("LU1")) 
                        {
                            value = "F";
                        } 
                        else if (value.equals("LU2")) 
                        {
                            value = "R";
                        } 
                        else 
                        {
                            value = " ";
                        }
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("PH-W-AREA")) 
                {
                    value = makePhone(StringUtil.scrub(rs
                            .getString("sthphone")), StringUtil.scrub(rs
                            .getString("sthphone1")));
                    row.addElement(value);
                } 
                else if (temp.equals("EMERG-PH-W-AREA")) 
                {
                    value = makeEmergencyPhone(StringUtil.scrub(rs
                            .getString("stehomeph")), StringUtil.scrub(rs
                            .getString("stehomeph1")));
                    row.addElement(value);

                } 
                else if ( temp.contains("-DATE") && !temp.contains("RANK") && !temp.contains("S504") && !temp.contains("FREELUNCH") ) 
                {
                    if( temp.equals("SPED-DATE") )
                    {
                        if(SpedCheck.isSpedStudent(sid))
                        {
                            // SPED-DATE is the later of the latest evaluation date and the latest
                            // IEP or service-plan date from GetSpedDate. It is empty for non-sped
                            // students or when neither date exists.
                            java.util.Date SpedD = GetSpedDate(dlink, sid, newDate, ASOFDATE);
                            if(SpedD != null)
                            {
                                value = sdf4.format( SpedD );
                            }
                            else
                            {
                                value = "";
                            }
                        }
                        else
                        {
                            value = "";
                        }
                    }
                    else
                    {
                        // Strips the suffix to get the column name; for example, stbirthdate-DATE
                        // becomes stbirthdate.
                        String element = temp.substring(0,temp.indexOf("-DATE")).trim();
                        int colDateTest = -1;
                        try 
                        {
                            if (columnMap.containsKey(element)) 
                            {
                                colDateTest = ((Integer) columnMap.get(element)).intValue();
                            } 
                            else 
                            {
                                colDateTest = FindColumn(rs, element);
                                columnMap.put(element, colDateTest);
                            }
                        } 
                        catch (Exception e) 
                        {
                            e.printStackTrace();
                        }

                        // rs.getDate(element) runs before makeDateString. A name that is not a
                        // column therefore throws here, and the catch below writes a single blank.
                        value = makeDateString(rs.getDate(element), colDateTest, element);
                    }
                    row.addElement(value);
                } 
                else if (temp.contains("LIV-W")) 
                {
                    // The person is the text after the last hyphen; for example, LIV-W-MOTHER
                    // gives MOTHER, which FindResidesWith recognizes along with FATHER and GUARD.
                    int y = temp.lastIndexOf("-");
                    String element = temp.substring(y + 1);
                    
                    value = FindResidesWith(rs, element);

                    row.addElement(value);
                } 
                else if (temp.equals("HMLESS-CODE")) 
                {
                    value = FindHomeless(CheckHomeless, sid, StringUtil.scrub(Map.get("CurDistrict").toString()));

                    row.addElement(value);
                } 
                else if (temp.contains("ADR")) 
                {
                    // The 911 address is split into parts only on the first ADR column of a
                    // student and reused for the rest. It is cleared after the row, which is what
                    // keeps one student's address parts out of the next row.
                    if (AddrMap.isEmpty()) 
                    {
                        String addr1 = StringUtil.scrub(rs.getString("staddress1911"));
                        String addr2 = StringUtil.scrub(rs.getString("staddress2911"));
                        AddressRipper AdRip = new AddressRipper(addr1, addr2);
                        AddrMap = AdRip.getAddressHashMap();
                    }

                    if (temp.contains("HOUSE-NO")) 
                    {
                        value = StringUtil.scrub(AddrMap.get("HOUSE-NO").toString());
                    } 
                    else if (temp.contains("ALPH-SUFX")) 
                    {
                        value = StringUtil.scrub(AddrMap.get("ALPH-SUFX").toString());
                    } 
                    else if (temp.contains("FRAC-SUFX")) 
                    {
                        value = StringUtil.scrub(AddrMap.get("FRAC-SUFX").toString());
                    } 
                    else if (temp.contains("ST-DIR")) 
                    {
                        value = StringUtil.scrub(AddrMap.get("ST-DIR").toString());
                    } 
                    else if (temp.contains("ST-FULL-NAME")) 
                    {
                        value = StringUtil.scrub(AddrMap.get("ST-FULL-NAME").toString());
                    } 
                    else if (temp.contains("LOT-APT-FULL")) 
                    {
                        value = StringUtil.scrub(AddrMap.get("LOT-APT-FULL").toString());
                    } 
                    else if (temp.contains("ADR-VERIF")) 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.contains("MAIL")) 
                {
                    // The mailing address is split lazily from staddress1 and staddress2 in the
                    // same way, and cleared after each student.
                    if (MailMap.isEmpty()) 
                    {
                        String addr1 = StringUtil.scrub(rs.getString("staddress1"));
                        String addr2 = StringUtil.scrub(rs.getString("staddress2"));
                        AddressRipper MailRip = new AddressRipper(addr1, addr2);
                        MailMap = MailRip.getAddressHashMap();
                    }

                    if (temp.contains("HOUSE-NO")) 
                    {
                        value = StringUtil.scrub(MailMap.get("HOUSE-NO").toString());
                    } 
                    else if (temp.contains("ALPH-SUFX")) 
                    {
                        value = StringUtil.scrub(MailMap.get("ALPH-SUFX").toString());
                    } 
                    else if (temp.contains("FRAC-SUFX")) 
                    {
                        value = StringUtil.scrub(MailMap.get("FRAC-SUFX").toString());
                    } 
                    else if (temp.contains("ST-DIR")) 
                    {
                        value = StringUtil.scrub(MailMap.get("ST-DIR").toString());
                    } 
                    else if (temp.equals("MAIL-ST")) 
                    {
                        value = StringUtil.scrub(MailMap.get("ST-FULL-NAME").toString());
                    } 
                    else if (temp.contains("LOT-APT")) 
                    {
                        value = StringUtil.scrub(MailMap.get("LOT-APT-FULL").toString());
                    } 
                    else if (temp.contains("ADR-VER-FLAG")) 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("BEGIN-PROBATION")) 
                {
                    String tValue = "";
                    String PrevtValue = "";

                    // Grades 9–12 are judged on semester GPAs and all other grades on
                    // marking-period GPAs.
                    boolean useSemester = CheckForSemesterGPAuse(grade);//greater than 8

                    if(useSemester)
                    {
                        if(debugGPA)
                        {
                            System.out.println("1 Current Probation Sem Gpa: " + myCurrentSemGpa);
                            System.out.println("1 prev Sem GPA: " + prevSemGpa);
                        }

                        // Overwrites myCurrentSemGpa, and SEM-GPA comes after BEGIN-PROBATION in
                        // buildHeaders, so for grades 9–12 SEM-GPA writes this value. If the
                        // helper returns an empty vector, elementAt(0) throws and this column is
                        // written as a blank.
                        Vector probV = ReturnPreviousCompletedSemester(dlink, rs, gpaUtil, tempD, PrevYearDate, LastYrLocState, prevSchYear, Map);
                        myCurrentSemGpa = StringUtil.scrub( probV.elementAt(0).toString() );
                        prevSemGpa = StringUtil.scrub( probV.elementAt(1).toString() );

                        if(debugGPA)
                        {
                            System.out.println("probV: " + probV);
                            System.out.println("2 Current Probation Sem Gpa: " + myCurrentSemGpa);
                            System.out.println("2 prev Sem GPA: " + prevSemGpa);
                        }
                    }
                    else //less than or equal to grade 8
                    {
                        if(debugGPA)
                        {
                            System.out.println("1 Current Probation MP Gpa: " + myCurrentMPGpa);
                            System.out.println("1 prev MP GPA: " + prevMPGpa);
                        }

                        // Overwrites only myCurrentProbationMPGpa and prevMPGpa; WK9-GPA writes
                        // myCurrentMPGpa, which this call leaves as it was.
                        Vector probV = ReturnPreviousCompletedMP(dlink, rs, gpaUtil, tempD, PrevYearDate, LastYrLocState, prevSchYear, Map);
                        myCurrentProbationMPGpa = StringUtil.scrub( probV.elementAt(0).toString() );
                        prevMPGpa = StringUtil.scrub( probV.elementAt(1).toString() );

                        if(debugGPA)
                        {
                            System.out.println("probV: " + probV);
                            System.out.println("2 Current Probation MP Gpa: " + myCurrentProbationMPGpa);
                            System.out.println("2 prev MP GPA: " + prevMPGpa);
                        }
                    }

                    // An empty GPA or one of exactly 0.000 is turned into 0.0 so the parse below
                    // succeeds; such a student therefore counts as below 2.0.
                    if(useSemester)
                    {
                        if(myCurrentSemGpa.equals("0.000") || myCurrentSemGpa.equals(""))
                        {
                            tValue = "0.0";
                        }
                        else
                        {
                            tValue = myCurrentSemGpa;
                        }
                        if(prevSemGpa.equals("0.000") || prevSemGpa.equals(""))
                        {
                            PrevtValue = "0.0";
                        }
                        else
                        {
                            PrevtValue = prevSemGpa;
                        }
                    }
                    else
                    {
                        if(myCurrentProbationMPGpa.equals("0.000") || myCurrentProbationMPGpa.equals(""))
                        {
                            tValue = "0.0";
                        }
                        else
                        {
                            tValue = myCurrentProbationMPGpa;
                        }
                        if(prevMPGpa.equals("0.000") || prevMPGpa.equals(""))
                        {
                            PrevtValue = "0.0";
                        }
                        else
                        {
                            PrevtValue = prevMPGpa;
                        }
                    }

                    if(tValue.equals(""))
                    {
                        tValue = "0.0";
                    }
                    if(PrevtValue.equals(""))
                    {
                        PrevtValue = "0.0";
                    }

                    if(debugGPA)
                    {
                        System.out.println( " current Sem. GPA: " + myCurrentSemGpa );
                        System.out.println( " Current Probation MP Gpa: " + myCurrentProbationMPGpa );
                        System.out.println( " prev Sem. GPA: " + prevSemGpa );
                        System.out.println( " prev MP GPA: " + prevMPGpa );

                        System.out.println( "Current gpa: " + tValue + " previous gpa: " + PrevtValue + "\n" );
                    }

                    try
                    {
                        // Below 2.0 now gives P, and below 2.0 in the prior period as well gives
                        // I. For example, current 1.750 with prior 2.250 gives P, both 1.500 gives
                        // I, and current 2.000 gives E whatever the prior value.
                        Double GPA = Double.parseDouble( tValue );
                        Double PrevGPA = Double.parseDouble( PrevtValue );
                        if (GPA < 2.0) 
                        {
                            value = "P";
                            if (PrevGPA < 2.0) 
                            {
                                value = "I";
                            }
                        } 
                        else if (GPA >= 2.0) 
                        {
                            value = "E";
                        }

                        // Grade 9 is forced to E after the GPA test, whatever the two GPAs were.
                        if (grade.equals("09") || grade.equals("9")) 
                        {
                            value = "E";
                        }
                    }
                    catch(Exception FormatExc)
                    {
                        System.out.println( " Error formatting the GPA to calculate BEGIN-PROBATION." );
                        FormatExc.printStackTrace();
                    }
                    
                    row.addElement(value);
                } 
                else if (temp.equals("WK9-GPA")) 
                {
                    // Drops the decimal point and pads on the right to at least four characters;
                    // for example, 3.250 becomes 3250, 2.5 becomes 2500, and an empty GPA becomes
                    // 0000.
                    if (myCurrentMPGpa.contains(".")) 
                    {
                        myCurrentMPGpa = myCurrentMPGpa.replace(".", "");
                    }

                    value = myCurrentMPGpa;
                    while (value.length() <= 3) 
                    {
                        value = value + "0";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("SEM-GPA")) 
                {
                    if (myCurrentSemGpa.contains(".")) 
                    {
                        myCurrentSemGpa = myCurrentSemGpa.replace(".", "");
                    }

                    value = myCurrentSemGpa;
                    while (value.length() <= 3) 
                    {
                        value = value + "0";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("STUD-RANK")) 
                {
                    value = myStudentRank;

                    row.addElement(value);
                } 
                else if (temp.equals("RANK-CLASS")) 
                {
                    value = myClassCount;

                    row.addElement(value);
                } 
                else if (temp.equals("RANK-DATE")) 
                {
                    // The rank date is read as MM/dd/yyyy and rewritten as yyyyMMdd. A different
                    // format throws and leaves a blank through the column catch.
                    if ( !myRankDate.equals("") ) 
                    {
                        value = sdf4.format( sdf.parse(myRankDate) );
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("GPA-OVERALL")) 
                {
                    // The current-year cumulative GPA uses the same point-removal and
                    // right-padding rule as WK9-GPA.
                    if (myCurrentYearCumGpa.contains(".")) 
                    {
                        myCurrentYearCumGpa = myCurrentYearCumGpa.replace(".",
                                "");
                    }

                    value = myCurrentYearCumGpa;
                    while (value.length() <= 3) 
                    {
                        value = value + "0";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("GPA-HISTORY")) 
                {
                    // The transcript GPA uses the same point-removal and right-padding rule as
                    // WK9-GPA.
                    if (myCurrentTranscripGpa.contains(".")) 
                    {
                        myCurrentTranscripGpa = myCurrentTranscripGpa.replace(
                                ".", "");
                    }

                    value = myCurrentTranscripGpa;
                    while (value.length() <= 3) 
                    {
                        value = value + "0";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("UNITS-ATTEMPT")) 
                {
                    // Units are written without the decimal point and without padding; for
                    // example, 12.50 becomes 1250.
                    if (myAttemptedUnits.contains(".")) 
                    {
                        myAttemptedUnits = myAttemptedUnits.replace(".", "");
                    }
                    value = myAttemptedUnits;
                    row.addElement(value);
                } 
                else if (temp.equals("UNITS-COMPLETE")) 
                {
                    if (myEarnedUnits.contains(".")) 
                    {
                        myEarnedUnits = myEarnedUnits.replace(".", "");
                    }

                    value = myEarnedUnits;
                    row.addElement(value);
                } 
                else if (temp.equals("GUARD-FLAG")) 
                {
                    value = HasGuardian(rs);

                    row.addElement(value);
                } 
                else if (temp.equals("SOC-SEC-PREFIX")) 
                {
                    value = HasTempSSN(StringUtil.scrub(rs.getString("stssn")));

                    row.addElement(value);
                } 
                else if (temp.equals("BIRTH-CNTRY-CODE")) 
                {
                    // A blank citizenship country is written as US.
                    String code = StringUtil.scrub(rs.getString("stcitzncountry"));
                    if(code.equals(""))
                    {
                        value = "US";
                    }
                    else
                    {
                        value = code;
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("PARISH-CODE")) 
                {
                    // A blank residence district falls back to CurDistrict. The first character is
                    // then dropped, so 009 becomes 09. An empty value throws on substring(1) and
                    // becomes a blank through the column catch.
                    String code = StringUtil.scrub(rs.getString("stresdistrict"));
                    if(code.equals(""))
                    {
                        value = Map.get("CurDistrict").toString();
                    }
                    else
                    {
                        value = code;
                    }

                    value = value.substring(1);
                    row.addElement(value);
                } 
                else if (temp.equals("STUD-TWIN-NO")) 
                {
                    value = StudTwinNo( StringUtil.scrub(rs.getString("stcomments")) );

                    row.addElement(value);
                } 
                else if (temp.contains("LAST-YR-LOC")) 
                {
                    row.addElement(LastYrLoc);
                } 
                else if (temp.contains("FILLER")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("SP-ED-GR")) 
                {
                    if(SpedCheck.isSpedStudent(sid))
                    {
                        value = StringUtil.scrub(rs.getString("stgrade"));
                    }
                    else
                    {
                        value = " ";
                    }
                    
                    row.addElement(value);
                } 
                else if (temp.equals("STATUS-CODE")) 
                {
                    // Looks up the student's latest enrollment with the shared status statement
                    // and compares its leave date with this student's calendar start.
                    String tempStat = StatusCode(dlink, StatusStmt, SpedCheck, Map, sid, School, CalendarStart, CalendarEnd);
                    value = tempStat;
                    row.addElement(value);
                } 
                else if (temp.equals("SR-GRAD-FLAG")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("SUMMER-FLAG")) 
                {
                    // SUMMER-FLAG is 1 when a stu0001 row exists for this student under the summer
                    // year code from buildSummerStmt, and empty otherwise.
                    String tempSummer = SummerFlag(SummerStmt, sid);
                    value = tempSummer;
                    row.addElement(value);
                } 
                else if (temp.equals("TOT-ABS")) 
                {
                    // TotAbs returns absences in days with one decimal, and dropping the point
                    // leaves tenths. For example, 4 whole days plus 3 half days is 5.5, written as
                    // 55.
                    String tempABS = TotAbs(dlink, sid, School, grade, Map, Semester2, SchoolCal, true);
                    if(tempABS.contains(".") )
                    {
                        tempABS = tempABS.replace(".", "");
                    }
                    value = tempABS;
                    row.addElement(value);
                } 
                else if (temp.equals("SEM-2-ABS")) 
                {
                    // Counts only the second-semester window stored in Semester2 for this school
                    // and grade. When no window was stored, TotAbs is given empty dates.
                    String tempABS = TotAbs(dlink, sid, School, grade, Map, Semester2, SchoolCal, false);
                    if(tempABS.contains(".") )
                    {
                        tempABS = tempABS.replace(".", "");
                    }
                    value = tempABS;
                    row.addElement(value);
                }
                else if (temp.equals("SCHED-FLAG")) 
                {
                    // SchedMap has an entry once the schedule lookup above ran for this school and
                    // grade. If that lookup failed, get returns null, toString throws, and the
                    // column is blank.
                    String tempFlag = StringUtil.scrub( SchedMap.get(School + grade).toString() );
                    if (tempFlag.equals("8") || tempFlag.equals("9") || tempFlag.equals("6")) 
                    {
                        value = "A";
                    } 
                    else if (tempFlag.equals("4")) 
                    {
                        value = "B";
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("S-EQUALS-SPED-ONLY")) 
                {
                    if(SpedCheck.isActiveDisabled(sid))
                    {
                        value = "S";
                    }
                    else
                    {
                        value = "";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("SP-ED-CODE")) 
                {
                    if(SpedCheck.isSpedStudent(sid))
                    {
                        value = "" + SpedCheck.getSpedStudentExcept(sid);
                    }
                    else
                    {
                        value = "";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("DAYS-SUSPEND")) 
                {
                    // Counts suspension days whose incident dates overlap this student's calendar
                    // year, using the shared suspension statement.
                    value = DaysSuspended(dlink, SuspendStmt, sid, CalendarStart, CalendarEnd);
                   
                    row.addElement(value);
                } 
                else if (temp.equals("STUD-504-CODE")) 
                {
                    value = " ";// we are not sending this value
                    row.addElement(value);
                } 
                else if (temp.equals("S504-0000")) 
                {
                    // Stamps the moment this column is written as year, day of year, twelve-hour
                    // hour, minutes and seconds: 4+3+2+2+2 = 13 characters, matching its width in
                    // buildHeaders.
                    SimpleDateFormat sdfAT = new SimpleDateFormat("yyyyDDDhhmmss");
                    java.util.Date tDate = new java.util.Date();
                    try
                    {
                        value = sdfAT.format(tDate);
                    }
                    catch(Exception e)
                    {
                        System.out.println(" error tring to format the 504 0000 date");
                        e.printStackTrace();
                    }
                    
                    row.addElement(value);
                } 
                else if (temp.equals("S504-LAST-UPDATE")) 
                {
                    // The 504 change date is preferred; the IAP review date is used only when
                    // there is no change date.
                    if (Check504.is504(sid) && Check504.getChangeDate(sid) != null) 
                    {
                        value = sdf4.format( Check504.getChangeDate(sid) );
                    } 
                    else if (Check504.is504(sid) && Check504.getIapReviewDate(sid) != null) 
                    {
                        value = sdf4.format( Check504.getIapReviewDate(sid) );
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("S504-PRI-CODE")) 
                {
                    if (Check504.is504(sid) && Check504.getDisabilities(sid) != null) 
                    {
                        // The primary code is the first two characters of the disabilities text;
                        // for example, 04,07 gives 04.
                        String dis = StringUtil.scrub(Check504.getDisabilities(sid));
                        if (dis.length() >= 2) 
                        {
                            value = dis.substring(0, 2);
                        } 
                        else 
                        {
                            value = " ";
                        }
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("S504-SEC-CODE")) 
                {
                    if (Check504.is504(sid) && Check504.getDisabilities(sid) != null) 
                    {
                        String dis = StringUtil.scrub(Check504.getDisabilities(sid));
                        if (dis.contains(",")) 
                        {
                            // The secondary code is everything after the first comma, so 04,07
                            // gives 07. Text with more commas keeps the rest, for example 04,07,11
                            // gives 07,11.
                            int stop = dis.indexOf(",") + 1;
                            value = dis.substring(stop, dis.length()); 
                        } 
                        else 
                        {
                            value = " ";
                        }
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("S504-INIT-DATE")) 
                {
                    if (Check504.is504(sid) && Check504.getInitialEvalDate(sid) != null) 
                    {
                        value = sdf4.format( Check504.getInitialEvalDate(sid) );
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("S504-EVAL-DATE"))
                {
                    if (Check504.is504(sid) && Check504.getLastEvalDate(sid) != null) 
                    {
                        value = sdf4.format( Check504.getLastEvalDate(sid) );
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("S504-IAP-DATE")) // iap date
                {
                    if (Check504.is504(sid) && Check504.getIapReviewDate(sid) != null) 
                    {
                        value = sdf4.format( Check504.getIapReviewDate(sid) );
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);

                } 
                else if (temp.equals("S504-REVIEW-DATE")) 
                {
                    if (Check504.is504(sid) && Check504.getIapReviewDate(sid) != null) 
                    {
                        // The review date is the IAP review date plus one calendar year.
                        Calendar nextIAPC = new GregorianCalendar();
                        nextIAPC.setTime(Check504.getIapReviewDate(sid));
                        nextIAPC.add(Calendar.YEAR, 1);
                        value = sdf4.format( nextIAPC.getTime() );
                    } 
                    else 
                    {
                        value = " ";
                    }

                    row.addElement(value);
                } 
                else if (temp.equals("S504-EXIT-DATE")) 
                {
                        if (Check504.is504(sid) && Check504.getExitDate(sid) != null) 
                        {
                                value = sdf4.format( Check504.getExitDate(sid) );
                                value = " ";// this date is always sent blank
                        } 
                        else 
                        {
                                value = " ";
                        }
                    row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE1")) 
                {
                    // Each numbered accommodation column reads the matching position of AccV,
                    // counting from 0, and writes a single space when the list is shorter.
                    if( AccV.size() >= 1 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(0).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE2")) 
                {
                    if( AccV.size() >= 2 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(1).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE3")) 
                {
                    if( AccV.size() >= 3 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(2).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                        row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE4")) 
                {
                    if( AccV.size() >= 4 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(3).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                        row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE5")) 
                {
                    if( AccV.size() >= 5 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(4).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE6")) 
                {
                    if( AccV.size() >= 6 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(5).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE7")) 
                {
                    if( AccV.size() >= 7 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(6).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE8")) 
                {
                    if( AccV.size() >= 8 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(7).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("S504-TEST-ACC-CODE9")) 
                {
                    if( AccV.size() >= 9 )
                    {
                        value = StringUtil.scrub( AccV.elementAt(8).toString() );
                    }
                    else
                    {
                        value = " ";
                    }
                    row.addElement(value);
                } 
                else if (temp.equals("REPORT-PERIOD")) 
                {
                    value = " ";
                    // The period is derived from the as-of date (newDate), not from today,
                    // together with this student's schedule type, school and grade.
                    String Period = ReportPeriod(dlink, SchedType, newDate, StringUtil.scrub(Map.get("CurYear").toString()), StringUtil.scrub(Map.get("CurDistrict").toString()), School, grade);
                    row.addElement(Period);
                } 
                else if (temp.equals("TITLE-1-CODE")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("BS-ST1")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("BS-RT1")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("BS-ST2")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("BS-NO")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("EVALDATE")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("CAFT-DROP0DATE")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("HOMERM-SEC-NO")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("EL-READ-PL")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("EL-MATH-PL")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("SA12-FLAG")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("FREELUNCH-DATE"))
                {
                    value = " ";
                    row.addElement(value);
                }
                else if (temp.equals("LUNCH-CARD-FLAG")) 
                {  
                    value = " ";
                    row.addElement(value);
                } 
                else if (temp.equals("")) 
                {
                    value = " ";
                    row.addElement(value);
                } 
                else 
                {
                    value = " ";
                    row.addElement(value);
                }
                }
                catch (Exception colExc)
                {
                    System.out.println(" error on column " + temp + " for: " + sid + "  " + name);
                    colExc.printStackTrace();
                    // Pads only when the failing branch had not yet appended, so each row keeps
                    // exactly one value per header.
                    if (row.size() <= i)
                    {
                        row.addElement(" ");
                    }
                }
            }//END for
            
            // The finished row joins the result even when the student's setup failed, so every
            // selected student appears once.
            data.addElement(row);
            
            if(!AddrMap.isEmpty())
            {
                // Emptying these maps is what makes the next student's first ADR or MAIL column
                // re-split that student's own addresses.
                AddrMap.clear();
                AddrMap = new HashMap();
            }
            if(!MailMap.isEmpty())
            {
                MailMap.clear();
                MailMap = new HashMap();
            }
        }
    } 
    catch (Exception e) 
    {
        // Reached when the query, a statement preparation or a row read fails outside the
        // per-column catch. Rows finished before the failure are still returned.
        System.out.println(" error on: " + sid + "  " + name);
        e.printStackTrace();
    }

    System.out.println(" caddo940B stop time: " + new java.util.Date());
   
    result.set_HEADER(headers);
    result.set_ROWS(data);

    System.out.println(" row count: " + result.getRowCount());
    
    return result;
 }
  
  /**
   * Returns the column index from ResultSet.findColumn, which counts from 1, or -1 when the name
   * is not in the result set.
   */
  private static int FindColumn(ResultSet rs, String Column)
    {
       int index = -1;
       
       try
       {
           index = rs.findColumn(Column);
       }
       catch(Exception e)
       {
           index = -1;
       }
        
        return index;
    }
  
  /**
   * Joins the two home phone parts with one space; two empty parts give a single space.
   */
  private static String makePhone(String sthphone, String sthphone1) 
  {
      String phone = ""; 

      try 
      {
          phone = sthphone + " " + sthphone1;
      } 
      catch (Exception e) 
      {
           System.out.println("error in makePhone()");
           e.printStackTrace();
      }

      return phone;
  }

   /**
    * Joins the two emergency phone parts with one space, the same way as makePhone.
    */
   private static String makeEmergencyPhone(String stehomeph, String stehomeph1) 
   {
       String phone = "";

       try 
       {
           phone = stehomeph + " "+ stehomeph1;
       } 
       catch (Exception e) 
       {
           System.out.println("error in makeEmergencyPhone()");
           e.printStackTrace();
       }

       return phone;
   }

   /**
    * Builds a number from the current date and time and returns it as the text of a double.
    */
   private static String makeJulianDate() 
   {
       SimpleDateFormat sdfAT = new SimpleDateFormat("yyyyDDDhhmmss");
       java.util.GregorianCalendar Cal = new java.util.GregorianCalendar();
       java.util.Date today = new java.util.Date();

       Cal.setTime(today);

       String date = "";

       int Y = Cal.get(Calendar.YEAR);
       int M = Cal.get(Calendar.MONTH);
       int D = Cal.get(Calendar.DAY_OF_MONTH);
       int JDN = 0;
       double H = Cal.get(Calendar.HOUR_OF_DAY);
       double Mi = Cal.get(Calendar.MINUTE);
       double S = Cal.get(Calendar.SECOND);
       double JD = 0.0;

       try 
       {
           //Integer Math
           JDN = (1461 * ((Y + 4800) + ((M - 14) / 12))) / 4
                   + ((367 * ((M - 2) - (12 * ((M - 14) / 12)))) / 12)
                   - ((3 * (((Y + 4900) + ((M - 14) / 12)) / 100)) / 4) + D
                   - 32075;
       } 
       catch (Exception e) 
       {
           System.out.println("Failure in the first part of makeJulianDate().");
           e.printStackTrace();
       }

       try 
       {
           //Fraction of a day
           JD = JDN + (((H - 12) / 24) + (Mi / 1440) + (S / 86400));
       } 
       catch (Exception e) 
       {
           System.out.println("Failure in the second part of makeJulianDate().");
           e.printStackTrace();
       }

       date = JD + "";

       return date;
   }

  /**
   * Returns yyyyMMdd for a non-null date when colDateTest is non-negative. It returns an empty
   * string for a null date, a negative column index, or a formatting failure.
   */
  private static String makeDateString(java.util.Date date, int colDateTest, String Element) 
  {
    String data = "";
    SimpleDateFormat eightDate2 = new SimpleDateFormat("yyyyMMdd");                                                                                                                  

    try 
    {
        if (colDateTest >= 0) 
        {
            java.util.Date newDate = date;
            if (newDate != null) 
            {
                data = eightDate2.format(newDate).trim();
            } 
            else 
            {
                data = "";
            }
        }
    } 
    catch (Exception e) 
    {
        System.out.println("error in makeDateString() on element: " + Element);
        e.printStackTrace();
    }

    return data;
  }
 /**
  * Returns Y when the named parent or guardian appears to be the person the student lives with,
  * and a single space otherwise. FATHER, MOTHER and GUARD are the recognized elements; any other
  * element gives a space.
  */
 private static String FindResidesWith(ResultSet rs, String Element) 
 {
   String Resides = " ";
   
   String Rfirst = "";
   String Rmiddle = "";
   String Rlast = "";
   String RCode = "";

   String First = "";
   String Middle = "";
   String Last = "";

   try
   {
     Rfirst = getValueString(rs, "stresideswithfname");
     Rmiddle = getValueString(rs, "stresideswithmidname");
     Rlast = getValueString(rs, "stresideswithlname");
     RCode = getValueString(rs, "strelpartguard");
     
     if(Element.equals("FATHER"))
     {
         First = getValueString(rs, "stffname");
         Middle = getValueString(rs, "stfmidname");
         Last = getValueString(rs, "stflname");

         // All four names must be non-empty, and each first and each last name must equal or
         // contain the other, so a shortened first name stored in either field still counts as a
         // match.
         if ( !First.equals("") && !Rfirst.equals("") && !Last.equals("") && !Rlast.equals("") && (First.equals(Rfirst) || First.contains(Rfirst) || Rfirst.contains(First)) && (Last.equals(Rlast) || Last.contains(Rlast) || Rlast.contains(Last)) )
         {
             Resides = "Y";
             System.out.println("Resides with the FATHER.");
         }
         // Independently of the names, relationship code 01 marks father and mother as Y; for the
         // guardian the code is 04.
         if( RCode.equals("01") )
         {
             Resides = "Y";
         }
     }
     else if(Element.equals("MOTHER"))
     {
         First = getValueString(rs, "stmfname");
         Middle = getValueString(rs, "stmmidname");
         Last = getValueString(rs, "stmlname");
         
         if ( !First.equals("") && !Rfirst.equals("") && !Last.equals("") && !Rlast.equals("") && (First.equals(Rfirst) || First.contains(Rfirst) || Rfirst.contains(First)) && (Last.equals(Rlast) || Last.contains(Rlast) || Rlast.contains(Last)) )
         {
             Resides = "Y";
             System.out.println("Resides with the MOTHER.");
         }
         if( RCode.equals("01") )
         {
             Resides = "Y";
         }
     }
     else if(Element.equals("GUARD"))
     {
         First = getValueString(rs, "stgfname");
         Middle = getValueString(rs, "stgmidname");
         Last = getValueString(rs, "stglname");
         
         if ( !First.equals("") && !Rfirst.equals("") && !Last.equals("") && !Rlast.equals("") && (First.equals(Rfirst) || First.contains(Rfirst) || Rfirst.contains(First)) && (Last.equals(Rlast) || Last.contains(Rlast) || Rlast.contains(Last)) )
         {
             Resides = "Y";
             System.out.println("Resides with the GUARDIAN.");
         }
         if( RCode.equals("04") )
         {
             Resides = "Y";
         }
     }
     else
     {
         Resides = " ";
     }
   }
   catch (Exception e) 
   {
        System.out.println("error inside FindResidesWith()");
        e.printStackTrace();
   }
   
   return Resides;
 }
 /**
  * An SSN starting with 9 yields R followed by a space, two characters to fit its width. Any other
  * SSN, or an empty one, gives an empty string.
  */
 private static String HasTempSSN(String ssn)
 {
  String Temp = "";
  
  String first = ssn.length() > 0 ? ssn.substring(0,1) : "";
  if( first.equals("9") )
  {
   Temp = "R "; 
  }
  return Temp;
 }
 /**
  * Splits the comments on colons and returns the first seven characters of the token after one
  * containing TWINNUMBER. For example, NOTE:TWINNUMBER:1234567X gives 1234567, while a following
  * token of six characters or fewer is skipped.
  */
 private static String StudTwinNo(String comment)
 {
  String Twin = "";
  boolean found = false;
  
  try 
  {
     StringTokenizer TokenLine = new StringTokenizer(comment, ":", false);

     while(TokenLine.hasMoreTokens()) 
     {
          String token = TokenLine.nextToken();
          
          // This test runs before the marker test so the token after TWINNUMBER is read rather
          // than the marker token itself.
          if((found) && (token.length() > 6))
          {
           Twin = token.substring(0,7);
           found = false;
          }
          
          if(token.contains("TWINNUMBER"))
          {
           found = true;
          }
     }
  } 
  catch (Exception e) 
  {
      e.printStackTrace();
      Twin = "";
  }
  
  return Twin;
 }
 /**
  * Writes 1 when the guardian relationship code is neither 8 nor 16 and the guardian's first and
  * last names are each longer than two characters, and a single space otherwise.
  */
 private static String HasGuardian(ResultSet rs)
 {
    String Flag = " ";
    
    String first = getValueString(rs, "stgfname");
    String last = getValueString(rs, "stglname");
    String relCode = getValueString(rs, "stgrelationship");
    if ((!relCode.equals("8") && !relCode.equals("16") && first.length() > 2 && last.length() > 2))
    {
        Flag = "1";
    }
   
    return Flag;
 }

 /**
  * Returns the later of the student's newest evaluation start date and newest IEP or service-plan
  * date, preferring the IEP date on a tie. It returns null when neither exists or when either
  * query fails.
  */
 private static java.util.Date GetSpedDate(PCLDataLink dlink, String sidno, java.util.Date asofdateD, String ASOFDATE)
 {
    java.util.Date SpedD = null;
    String qeury = "";
    qeury = qeury + "";
    qeury = qeury + "";
    qeury = qeury + "";
    qeury = qeury + "";         
    // The evaluation start date is the decision date unless the evaluation type code is 2, in
    // which case it is the notice-sent date; the newest comes first.
    String evalSelS = "select case when seevaltypecode!=2 then sedecisioniedate else senoticesentredate end as evalstartdate from specialedeval where sesidno= '" + sidno + "' ORDER BY evalstartdate DESC,secomprptdisspvdate DESC;";
    String q1 = "";
    String q2 = "";
    String q3 = "";
    
    // With an as-of date, each part of the IEP query only counts dates on or before it.
    if(asofdateD != null)
    {
        q1 = "AND (separsignplcdate <= '" + ASOFDATE + "' or seiepplccommeetdate <= '" + ASOFDATE + "') ";
        q2 = "AND seservplandate <= '" + ASOFDATE + "' ";
        q3 = "AND (separsignplcdate <= '" + ASOFDATE + "' or seservplandate <= '" + ASOFDATE + "') ";
    }
    
    // The union covers three record shapes: signed or meeting date without a service plan, service
    // plan without a signed date, and records that have both. Each yields one date column aliased
    // separarsignplcdate, newest first.
    String iepQueryS =  "SELECT case when separsignplcdate is not null then separsignplcdate" 
        + " else seiepplccommeetdate end as separsignplcdate, cast(seieptypecode as text), "
        + " cast(seplacesrvdetermcode as text) FROM specialediep WHERE sesidno = '" + sidno + "' "
        + "AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is null "
        + q1 
        + "UNION SELECT seservplandate, cast(seservplantype as text), cast(seservplanplace as text) FROM specialediep WHERE sesidno = '" 
        + sidno + "' AND seservplandate is not null and separsignplcdate is null " 
        + q2 + "UNION SELECT case when separsignplcdate is not null then separsignplcdate"
        + " else seiepplccommeetdate end as separsignplcdate, cast(seieptypecode as text), "
        + " cast(seplacesrvdetermcode as text) FROM specialediep WHERE sesidno = '" + sidno + "' "
        + "AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is not null "
        + q3 + "ORDER BY separsignplcdate DESC"; 
    try
    {
        java.util.Date evalD = null;
        java.util.Date iepD = null;
        
        try
        {
            ResultSet rsA = dlink.executeQuery(evalSelS);
            // Only the newest row of each query is used.
            if(rsA.first())
            {
                evalD = rsA.getDate("evalstartdate");
            }
            else
            {
                System.out.println("Warning the Eval protion of the GetSpedDate() function returned no data.");
            }
        }
        catch(Exception e)
        {
            System.out.println("Failure in the Eval protion of the GetSpedDate() function.");
            e.printStackTrace();
            return null;
        }
        
        try
        {
            ResultSet rsB = dlink.executeQuery(iepQueryS);
            if(rsB.first())
            {
                iepD = rsB.getDate("separsignplcdate");
            }
            else
            {
                System.out.println("Warning the IEP protion of the GetSpedDate() function returned no data.");
            }
        }
        catch(Exception e)
        {
            System.out.println("Failure in the IEP protion of the GetSpedDate() function.");
            e.printStackTrace();
            return null;
        }
        
        GregorianCalendar evalC = new GregorianCalendar();
        if(evalD != null)
        {
            evalC.setTime(evalD);
        }
        GregorianCalendar iepC = new GregorianCalendar();
        if(iepD != null)
        {
            iepC.setTime(iepD);
        }
        
        // When both dates exist, the later one wins, and on an equal date the IEP date is
        // returned.
        if(iepD == null && evalD == null)
        {
            return null;
        }
        else if(iepD == null && evalD != null)
        {
            SpedD = evalD;
        }
        else if(evalD == null && iepD != null)
        {
            SpedD = iepD;
        }
        else if( evalC.after(iepC) )
        {
            SpedD = evalD;
        }
        else if( iepC.after(evalC) )
        {
            SpedD = iepD;
        }
        else if( iepC.equals(evalC) )
        {
            SpedD = iepD;
        }
        
        return SpedD;
    }
    catch(Exception e)
    {
        System.out.println("Failure in the main protion of the GetSpedDate() function.");
        e.printStackTrace();
        
        return null;
    }
 }
 /**
  * Derives the status from the student's latest stu0001 enrollment in the year and district. It
  * gives 1 when that enrollment has an entry date and no leave date, 3 when the leave date is on
  * or before the calendar start, 2 when it is after, and 4 for entry code NR whatever the dates.
  */
 private static String StatusCode(PCLDataLink dlink, PreparedStatement StatusStmt, isSped SpedCheck, HashMap Map, String sidno, String school, java.util.Date CalendarStart, java.util.Date CalendarEnd) 
 {
    String status = "";
    SimpleDateFormat displayDate2 = new SimpleDateFormat("MM/dd/yyyy");

    try 
    {
        java.util.Date day = new java.util.Date();
        String tempstring = Map.get("AsOfDate").toString().trim();
        if (!tempstring.equals(""))
        {
            day = displayDate2.parse(tempstring);
        }

        try
        {
            // The statement is shared across students, so old bindings are cleared before the new
            // id is set.
            StatusStmt.clearParameters();          
        }
        catch(Exception sQLE)
        {
            System.out.println("Error clearing parameters in the prepared statement used to find the status code for: " + sidno);
            sQLE.printStackTrace();
        }
       
        StatusStmt.setString(1, sidno);
        
        try
        {
            ResultSet rs = StatusStmt.executeQuery();

            String start = "";
            String end = "";
            String sch = "";
            String code = "";

            // The first row is the newest enrollment because the statement orders by entry date
            // descending.
            if (rs.first()) 
            {
                sch = StringUtil.scrub(rs.getString("stschool"));
                code = StringUtil.scrub(rs.getString("stecode"));

                if (rs.getDate("stedate") != null) 
                {
                    start = displayDate2.format(rs.getDate("stedate"));
                }
                if (rs.getDate("stldate") != null) 
                {
                    end = displayDate2.format(rs.getDate("stldate"));
                }
            }

            // For example, an entry date with an empty leave date gives 1. A leave date after the
            // calendar start gives 2.
            if (!start.equals("") && end.equals("")) 
            {
                status = "1";
            } 
            else 
            {
                // With no leave date and no entry date, or no rows at all, parsing the empty
                // string throws, and the status stays empty unless the entry code is NR.
                java.util.Date endDate = displayDate2.parse(end);

                if (CalendarStart.after(endDate) || CalendarStart.equals(endDate)) 
                {
                    status = "3";
                } 
                else if (CalendarStart.before(endDate)) 
                {
                    status = "2";
                }
            }

            // NR as the entry code overrides every date-based status.
            if (code.equals("NR")) 
            {
                status = "4";
            }
        } 
        catch (Exception e) 
        {
            System.out.println("Error executing and running the status code query.");
            e.printStackTrace();
        }
     } 
     catch (Exception parExc) 
     {
        System.out.println("Error trying to get the student's status code.");
        parExc.printStackTrace();
     }

     return status;
  }
 /**
  * Reuses the prepared summer statement passed in; any matching row yields 1, and no row or a
  * failure yields an empty string.
  */
 private static String SummerFlag(PreparedStatement StatusStmt, String sidno)
 {
     String code = "";

     try 
     {
         try
         {
             StatusStmt.clearParameters();          
         }
         catch(Exception sQLE)
         {
             System.out.println("Error clearing parameters in the prepared statement used to find the summer flag for: " + sidno);
             sQLE.printStackTrace();
         }
        

         StatusStmt.setString(1, sidno);

         try 
         {
             ResultSet rs = StatusStmt.executeQuery();
        	 if ( rs.first() ) 
        	 {
        		 code = "1";
             }
         } 
         catch (Exception e) 
         {
        	 e.printStackTrace();
         }
     } 
     catch (Exception sQLEx) 
     {
         sQLEx.printStackTrace();
     }

     return code; 
 }
 
 /**
  * Asks isHomeless for the student in this district and returns its state homeless code when the
  * student is flagged. Otherwise, or on failure, it returns an empty string.
  */
 private static String FindHomeless(isHomeless CheckHomeless, String sidno, String district)
 {
	String Code = "";

	try
	{
		CheckHomeless.setStudent(sidno, district);
		
		if( CheckHomeless.getIsHomeless() )
		{
			Code = CheckHomeless.getLaStateHomelessCode();
			String homeless = CheckHomeless.getJpamsHomelessCode();
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}

    return Code;
 }
 /**
  * Finds the student's programs row for the most recent program year and the current school
  * filter, keeps the listed program codes whose dates fit the school year, and maps the first kept
  * code to a single digit.
  */
 private static String FindHomeless(Connection con, ResultSet rs, HashMap Map, java.util.Date CalendarStart, java.util.Date CalendarEnd)
 {
        String Code = "";

        SimpleDateFormat displayDate2 = new SimpleDateFormat("MM/dd/yyyy");

        try {
            String sidno = getValueString(rs, "stsidno");

            String m = "select distinct stlname, stfname, stmidname, stsidno, stssn, stlunch, stecode, stedate, stlcode, stldate, ";
            m = m + "stschool, stgrade, prprograms0, prprograms1, prprograms2, prprograms3, prprograms4, prprograms5, ";
            m = m + "prprograms6, prprograms7, prprograms8, prprograms9, prprograms10, prprograms11, prprograms12, prprograms13, ";
            m = m + "prprogrambegdate0, prprogrambegdate1, prprogrambegdate2, prprogrambegdate3, prprogrambegdate4, prprogrambegdate5, ";
            m = m + "prprogrambegdate6, prprogrambegdate7, prprogrambegdate8, prprogrambegdate9, prprogrambegdate10, prprogrambegdate11, prprogrambegdate12, ";
            m = m + "prprogrambegdate13, prprogramenddate0, prprogramenddate1, prprogramenddate2, prprogramenddate3,prprogramenddate4, ";
            m = m + "prprogramenddate5, prprogramenddate6, prprogramenddate7, prprogramenddate8, prprogramenddate9, prprogramenddate10, ";
            m = m + "prprogramenddate11, prprogramenddate12, prprogramenddate13 ";
            m = m + "from stu0001, programs where stsidno = prsidno and stsidno = '" + sidno + "' ";
            m = m + "and styear = '" + Map.get("CurYear").toString().trim() + "' and stdistrict = '" + Map.get("CurDistrict").toString().trim() + "' ";
            // use the student's most recent programs year
            m = m + "and pryear = (select pryear from programs where prdistrict = '" + Map.get("CurDistrict").toString().trim() + "' and prsidno = stsidno ";
            // Program years are ordered by turning the last two characters into a four-digit year:
            // 19 is prefixed when the third character is 9, else 20. For example, 9899 sorts as
            // 1999 and 1314 as 2014.
            m = m + "order by (case when substring(pryear,3,1) = '9' then '19' || substring(pryear,3,2) else '20' || substring(pryear,3,2) end) desc limit 1) ";
            //if the school is all then you have to flag them all
            if (!Map.get("CurSchool").toString().trim().equals("700")) {
                m = m + "and stschool = '" + Map.get("CurSchool").toString().trim() + "' ";
            }
            // A row qualifies when any of the fourteen program slots holds one of these seven
            // codes; only the first row by school and name is used.
            m = m + "and ( prprograms0 in ('16','97','48','49','50','51','52') or prprograms1 in ('16','97','48','49','50','51','52') or";
            m = m + " prprograms2 in ('16','97','48','49','50','51','52') or prprograms3 in ('16','97','48','49','50','51','52') or";
            m = m + " prprograms4 in ('16','97','48','49','50','51','52') or prprograms5 in ('16','97','48','49','50','51','52') or";
            m = m + " prprograms6 in ('16','97','48','49','50','51','52') or prprograms7 in ('16','97','48','49','50','51','52') or";
            m = m + " prprograms8 in ('16','97','48','49','50','51','52') or prprograms9 in ('16','97','48','49','50','51','52') or";
            m = m + " prprograms10 in ('16','97','48','49','50','51','52') or prprograms11 in ('16','97','48','49','50','51','52') or";
            m = m + " prprograms12 in ('16','97','48','49','50','51','52') or prprograms13 in ('16','97','48','49','50','51','52') )";
            m = m + " order by stschool, stlname, stfname limit 1";

            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs2 = dlink.executeQuery(m);

            String hCode = "";

            if (rs2.first()) 
            {
                String prprograms0 = getValueString(rs2, "prprograms0");
                String prprograms1 = getValueString(rs2, "prprograms1");
                String prprograms2 = getValueString(rs2, "prprograms2");
                String prprograms3 = getValueString(rs2, "prprograms3");
                String prprograms4 = getValueString(rs2, "prprograms4");
                String prprograms5 = getValueString(rs2, "prprograms5");
                String prprograms6 = getValueString(rs2, "prprograms6");
                String prprograms7 = getValueString(rs2, "prprograms7");
                String prprograms8 = getValueString(rs2, "prprograms8");
                String prprograms9 = getValueString(rs2, "prprograms9");
                String prprograms10 = getValueString(rs2, "prprograms10");
                String prprograms11 = getValueString(rs2, "prprograms11");
                String prprograms12 = getValueString(rs2, "prprograms12");
                String prprograms13 = getValueString(rs2, "prprograms13");

                String begindate0 = getValueString(rs2, "prprogrambegdate0");
                String begindate1 = getValueString(rs2, "prprogrambegdate1");
                String begindate2 = getValueString(rs2, "prprogrambegdate2");
                String begindate3 = getValueString(rs2, "prprogrambegdate3");
                String begindate4 = getValueString(rs2, "prprogrambegdate4");
                String begindate5 = getValueString(rs2, "prprogrambegdate5");
                String begindate6 = getValueString(rs2, "prprogrambegdate6");
                String begindate7 = getValueString(rs2, "prprogrambegdate7");
                String begindate8 = getValueString(rs2, "prprogrambegdate8");
                String begindate9 = getValueString(rs2, "prprogrambegdate9");
                String begindate10 = getValueString(rs2, "prprogrambegdate10");
                String begindate11 = getValueString(rs2, "prprogrambegdate11");
                String begindate12 = getValueString(rs2, "prprogrambegdate12");
                String begindate13 = getValueString(rs2, "prprogrambegdate13");

                String enddate0 = getValueString(rs2, "prprogramenddate0");
                String enddate1 = getValueString(rs2, "prprogramenddate1");
                String enddate2 = getValueString(rs2, "prprogramenddate2");
                String enddate3 = getValueString(rs2, "prprogramenddate3");
                String enddate4 = getValueString(rs2, "prprogramenddate4");
                String enddate5 = getValueString(rs2, "prprogramenddate5");
                String enddate6 = getValueString(rs2, "prprogramenddate6");
                String enddate7 = getValueString(rs2, "prprogramenddate7");
                String enddate8 = getValueString(rs2, "prprogramenddate8");
                String enddate9 = getValueString(rs2, "prprogramenddate9");
                String enddate10 = getValueString(rs2, "prprogramenddate10");
                String enddate11 = getValueString(rs2, "prprogramenddate11");
                String enddate12 = getValueString(rs2, "prprogramenddate12");
                String enddate13 = getValueString(rs2, "prprogramenddate13");

                java.util.Date day = new java.util.Date();
                String tempstring = Map.get("AsOfDate").toString().trim();
                // AsOfDate is parsed here with no empty check, so an empty or badly formatted
                // value throws and the method returns an empty string.
                day = displayDate2.parse(tempstring);

                // Slots are checked in order 0 to 13 and every in-range code is appended, so the
                // comma list keeps slot order.
                if (CheckDateRange(prprograms0, begindate0, enddate0, CalendarStart, CalendarEnd, day)) {
                    hCode = prprograms0;
                }
                if (CheckDateRange(prprograms1, begindate1, enddate1, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms1;
                    } else {
                        hCode = hCode + ", " + prprograms1;
                    }
                }
                if (CheckDateRange(prprograms2, begindate2, enddate2, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms2;
                    } else {
                        hCode = hCode + ", " + prprograms2;
                    }
                }
                if (CheckDateRange(prprograms3, begindate3, enddate3, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms3;
                    } else {
                        hCode = hCode + ", " + prprograms3;
                    }
                }
                if (CheckDateRange(prprograms4, begindate4, enddate4, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms4;
                    } else {
                        hCode = hCode + ", " + prprograms4;
                    }
                }
                if (CheckDateRange(prprograms5, begindate5, enddate5, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms5;
                    } else {
                        hCode = hCode + ", " + prprograms5;
                    }
                }
                if (CheckDateRange(prprograms6, begindate6, enddate6, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms6;
                    } else {
                        hCode = hCode + ", " + prprograms6;
                    }
                }
                if (CheckDateRange(prprograms7, begindate7, enddate7, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms7;
                    } else {
                        hCode = hCode + ", " + prprograms7;
                    }
                }
                if (CheckDateRange(prprograms8, begindate8, enddate8, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms8;
                    } else {
                        hCode = hCode + ", " + prprograms8;
                    }
                }
                if (CheckDateRange(prprograms9, begindate9, enddate9, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms9;
                    } else {
                        hCode = hCode + ", " + prprograms9;
                    }
                }
                if (CheckDateRange(prprograms10, begindate10, enddate10, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms10;
                    } else {
                        hCode = hCode + ", " + prprograms10;
                    }
                }
                if (CheckDateRange(prprograms11, begindate11, enddate11, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms11;
                    } else {
                        hCode = hCode + ", " + prprograms11;
                    }
                }
                if (CheckDateRange(prprograms12, begindate12, enddate12, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms12;
                    } else {
                        hCode = hCode + ", " + prprograms12;
                    }
                }
                if (CheckDateRange(prprograms13, begindate13, enddate13, CalendarStart, CalendarEnd, day)) {
                    if (hCode.equals("")) {
                        hCode = prprograms13;
                    } else {
                        hCode = hCode + ", " + prprograms13;
                    }
                }
            }

            // Only the first in-range code counts: 48 to 52 map to 1 to 5. For example, a list of
            // 16, 49 starts with 16 and gives a single space, while 49, 16 gives 2.
            if (hCode.length() >= 1) {
                String temp = "";
                int comma = hCode.indexOf(",");

                if (comma > 0) {
                    temp = hCode.substring(0, comma).trim();
                } else {
                    temp = hCode.substring(0).trim();
                }

                if (temp.equals("48")) {
                    Code = "1";
                } else if (temp.equals("49")) {
                    Code = "2";
                } else if (temp.equals("50")) {
                    Code = "3";
                } else if (temp.equals("51")) {
                    Code = "4";
                } else if (temp.equals("52")) {
                    Code = "5";
                } else {
                    Code = " ";
                }
            } else {
                Code = " ";
            }
        }// END
        catch (Exception sQL) {
            System.out.println(" error in FindHomeless()");
            sQL.printStackTrace();
        }

        return Code;
    }
 /**
  * Decides whether a program record applies to the school year. Only codes 16, 48, 49, 50, 51, 52
  * and 97 can be in range, and program dates are read as yyyy-MM-dd. The day argument appears only
  * in the error output.
  */
 public static boolean CheckDateRange(String program, String progStart, String progEnd, java.util.Date schStart, java.util.Date schEnd, java.util.Date day)
 {
    boolean inRange = true;
    SimpleDateFormat postgf = new SimpleDateFormat("yyyy-MM-dd");

    try {
        if (program.equals("16") || program.equals("48") || program.equals("49") || program.equals("50") || program.equals("51") || program.equals("52") || program.equals("97")) {
            // no Y and no E
            if (progStart.equals("") && progEnd.equals("")) {
                // With no program dates at all, the program counts as in range.
                inRange = true;
            } 
            //both Y and E values
            else if (!progStart.equals("") && !progEnd.equals("")) {
                // out of range when the school year starts after the program or ends before it
                if (   (!schStart.before(postgf.parse(progStart))  &&  !schStart.equals(postgf.parse(progStart))  && !schStart.before(postgf.parse(progEnd))  &&  !schStart.equals(postgf.parse(progEnd)))  ||  (!schEnd.after(postgf.parse(progStart))  && !schEnd.equals(postgf.parse(progStart))  && !schEnd.after(postgf.parse(progEnd))  &&  !schEnd.equals(postgf.parse(progEnd)))) 
                {
                    // Out of range when the school year starts after both program dates or ends
                    // before both. For example, a program ending before the calendar start fails,
                    // while one that started earlier and ends inside the year passes.
                    inRange = false;
                } 
                else 
                {
                    inRange = true;
                }
            } 
            //only y and no E
            else if (!progStart.equals("") && progEnd.equals("")) 
            {
                //S<=Y<=E
                if ((schStart.before(postgf.parse(progStart)) || schStart.equals(postgf.parse(progStart))) && (schEnd.after(postgf.parse(progStart)) || schEnd.equals(postgf.parse(progStart))))
                {
                    // With only a start date, the program counts whenever the school year ends on
                    // or after that start, whether the program began before or during the year.
                    inRange = true;
                } 
                //y<=S<=E
                else if (schEnd.after(postgf.parse(progStart)) || schEnd.equals(postgf.parse(progStart)))
                {
                    inRange = true;
                } 
                else {
                    inRange = false;
                }
            } 
            //no Y and only E
            else if (progStart.equals("") && !progEnd.equals("")) 
            {
                // A program with an end date but no start date counts as out of range.
                inRange = false;
            }
        } 
        else 
        {
            inRange = false;
        }
    } 
    catch (Exception parse) 
    {
        System.out.println(" bad date: " + day);
        System.out.println(" program start date: " + progStart + "   program end date: " + progEnd);
        System.out.println(" school start date: " + schStart + "   school end date: " + schEnd);
        parse.printStackTrace();
        // Any date that fails to parse makes the program out of range.
        inRange = false;
    }

    return inRange;
 }
 /**
  * Returns the student's absences in days with one decimal, counting half days as 0.5. AllSemester
  * selects the whole school calendar; otherwise the second-semester window cached in Semester2 is
  * used.
  */
 private static String TotAbs(PCLDataLink dlink, String sidno, String school, String grade, HashMap Map, HashMap Semester2, SchoolCalendar SchoolCal, boolean AllSemester)
 {
    String totalAbs = "0";

    String year = StringUtil.scrub(Map.get("CurYear").toString());
    String district = StringUtil.scrub(Map.get("CurDistrict").toString());

    SimpleDateFormat displayDate1 = new SimpleDateFormat("yyyy-MM-dd");                                                                                                                  
    SimpleDateFormat displayDate2 = new SimpleDateFormat("MM-dd-yyyy");

    java.util.Date CalendarStart = new java.util.Date();
    java.util.Date CalendarEnd = new java.util.Date();
    java.util.Date day = new java.util.Date();

    String datefrom = "";
    String datethru = "";

    if(AllSemester)
    {
     try {
         // Dates are formatted yyyy-MM-dd for AttendanceByDay.
         CalendarStart = SchoolCal.getSchoolStartDate();
         CalendarEnd = SchoolCal.getSchoolEndDate();

         datefrom = displayDate1.format(CalendarStart);
         datethru = displayDate1.format(CalendarEnd);
     } catch (Exception e) {
         System.out.println(" problem getting the start and end dates from the calendar");
         e.printStackTrace();
     }
    }
    else
    {
     try
     {
      // The window strings are read as MM-dd-yyyy. When no window was cached, get returns null and
      // toString throws, and the dates passed on stay empty.
      String Start = Semester2.get(school + grade + "S").toString();
         String End = Semester2.get(school + grade + "E").toString();

         CalendarStart = displayDate2.parse(Start);
         CalendarEnd = displayDate2.parse(End);

         datefrom = displayDate1.format(CalendarStart);
         datethru = displayDate1.format(CalendarEnd);
     }
     catch(Exception parseException)
     {
      System.out.println("Error trying to format the second semester's start and end dates.");
      parseException.printStackTrace();
     }
    }

    // These five attendance codes are passed to AttendanceByDay as its skip list.
    Vector SkipV = new Vector();
    SkipV.addElement("S");
    SkipV.addElement("E");
    SkipV.addElement("P");
    SkipV.addElement("D");
    SkipV.addElement("N");

    AttendanceByDay AttendUtil = new AttendanceByDay(dlink.getConnection(), district, school, year, sidno, datefrom, datethru, SkipV, null, null, SchoolCal, false);
    Vector Summary = AttendUtil.getSummaryDataRows();

    //half = 3,  full = 2
    String WholeDS = StringUtil.scrub(Summary.elementAt(2).toString());
    String HalfDS = StringUtil.scrub(Summary.elementAt(3).toString());
    // Blank summary counts are read as zero so the parseInt calls below succeed.
    if(WholeDS.equals(""))
    {
     WholeDS = "0";
    }
    if(HalfDS.equals(""))
    {
     HalfDS = "0";
    }
    int WholeD = Integer.parseInt(WholeDS);
    int HalfD = Integer.parseInt(HalfDS);

       double Half = 0.0;
    // Every branch equals HalfD / 2.0; for example, 3 half days give 1.5.
    if(HalfD == 0)
    {
     Half = 0.0;
    }
    else if(HalfD == 1)
    {
     Half = 0.5;
    }
    else if(HalfD > 1)
    {
     Half = ((double)HalfD / 2.0);
    }

    // For example, 4 whole days and 3 half days give 5.5. Because Total is a double, its text
    // always carries a point, as in 4.0 or 5.5, and the callers strip it to get 40 or 55.
    double Total = (WholeD + Half);

    totalAbs = "" + Total;

    if(totalAbs.contains("."))
    {
     String last = totalAbs.substring(totalAbs.indexOf(".") + 1);
     if(!last.equals(""))
     {
      if(last.equals("0"))
      {
             totalAbs.replace(".", "");
      }
      else if(last.equals("5"))
      {
             totalAbs.replace(".", "");
      }
      else
      {
       System.out.println(" big problem calculating total absences: " + totalAbs);
      }
     }
     else
     {
      totalAbs.replace(".", "0");
     }
    }
    else
    {
        if(totalAbs.length() < 1)
        {
            totalAbs += "00";
        }
        else
        {
            totalAbs += "0";
        }
    }

    return totalAbs;
 }
 /**
  * Sums didays over the student's suspension incidents that overlap the calendar year. It returns
  * 0 when there are no incidents or on failure, and negative or zero didays are not added.
  */
 private static String DaysSuspended(PCLDataLink dlink, PreparedStatement SuspendStmt, String sidno, java.util.Date CalendarStart, java.util.Date CalendarEnd)
 {
  String SuspendT = "0";
  boolean debugSusp = false;

  SimpleDateFormat displayDate1 = new SimpleDateFormat("yyyy-MM-dd");

  try
  {    
      try
      {
          SuspendStmt.clearParameters();          
      }
      catch(Exception sQLE)
      {
          System.out.println("Error clearing parameters in the prepared statement used to find the number of suspension for: " + sidno);
          sQLE.printStackTrace();
      }
      
      String cStart = displayDate1.format(CalendarStart);
      String cEnd = displayDate1.format(CalendarEnd);

      SuspendStmt.setString(1,  sidno);
      // The calendar start is bound as the earliest report date, so incidents reported before the
      // school year are excluded before any date checks.
      java.sql.Date test = new java.sql.Date(CalendarStart.getTime()); 
    
      SuspendStmt.setDate(2,  test);
      
    try
    {
        if(debugSusp)
        {
            System.out.println("Suspension Query = " + SuspendStmt.toString());
        }
        
        ResultSet rs = SuspendStmt.executeQuery();
    
        int days = 0;
        // first() positions on the first row and the do-while visits every row once; an empty
        // result leaves SuspendT at 0.
        if(rs.first())
        {
            do
            {
                // Both incident dates are re-formatted as yyyy-MM-dd text and parsed back in
                // CheckSuspensionDates.
                String difrom = displayDate1.format(rs.getDate("difromdate"));
                String dito = displayDate1.format(rs.getDate("ditodate"));

                if( CheckSuspensionDates(sidno, CalendarStart, CalendarEnd, difrom, dito) )
                {
                    int temp = rs.getInt("didays");

                    if(temp > 0)
                    {
                        days += temp;
                    }
                }
            }
            while(rs.next());

            SuspendT = days + "";
        }
    }
    catch(Exception e)
    {
     e.printStackTrace();
    }
  }
  catch(Exception e)
  {
   e.printStackTrace();
  }

  if(debugSusp)
  {
      System.out.println(SuspendT + " days suspended for " + sidno);
  }

  return SuspendT;
 }//end of DaysSuspended()
 /**
  * An incident overlaps when it starts inside the calendar, ends on or after the start and before
  * the end, or starts before and ends on or after the end. For example, a suspension spanning the
  * first day counts through the second test.
  */
 private static boolean CheckSuspensionDates(String sidno, java.util.Date CalendarStart, java.util.Date CalendarEnd, String difrom, String dito)
 {
     boolean goodDates = false;
     SimpleDateFormat displayDate1 = new SimpleDateFormat("yyyy-MM-dd");

     java.util.Date fromDate = null;
     java.util.Date toDate = null;

     try
     {
         fromDate = displayDate1.parse(difrom);
         toDate = displayDate1.parse(dito);

         if( (fromDate.after(CalendarStart) || fromDate.equals(CalendarStart)) && (fromDate.before(CalendarEnd) || fromDate.equals(CalendarEnd)) )
         {
             goodDates = true;
         }
         if( !goodDates && (toDate.after(CalendarStart) || toDate.equals(CalendarStart)) && toDate.before(CalendarEnd) )
         {
             goodDates = true;
         }
         if( !goodDates && (fromDate.before(CalendarStart)) && ( toDate.after(CalendarEnd) || toDate.equals(CalendarEnd)) )
         {
             goodDates = true;
         }
     }
     catch(Exception e)
     {
         System.out.println("Error in the CheckSuspensionDates() for student: " + sidno);
         System.out.println(" date from: " + difrom + "   date to: " + dito);
         e.printStackTrace();
     }

     return goodDates;
 }
 /**
  * Mirrors the action filter in buildSuspendStmt: true when the main action is 4 or 2, or any
  * additional action is 10 or 09. A null argument throws and returns whatever was decided before
  * it.
  */
 private static boolean CheckSuspensionType(String sidno, String sisAction, String diAct1, String diAct2, String diAct3, String diAct4)
 {
     boolean goodType = false;

     try
     {
         if( sisAction.equals("4") || sisAction.equals("2") ) 
         {
             goodType = true;
         }
         if(diAct1.equals("10") || diAct1.equals("09")) 
         {
             goodType = true;
         }
         if(diAct2.equals("10") || diAct2.equals("09")) 
         {
             goodType = true;
         }
         if(diAct3.equals("10") || diAct3.equals("09")) 
         {
             goodType = true;
         }
         if(diAct4.equals("10") || diAct4.equals("09")) 
         {
             goodType = true;
         }
     }
     catch(Exception e)
     {
         System.out.println(" Error in CheckSuspensionType() for student: " + sidno);
         System.out.println(" sisAction: " + sisAction + "  diAct1: " + diAct1 + "  diAct2: " + diAct2 + "  diAct3: " + diAct3 + "  diAct4: " + diAct4);
         e.printStackTrace();
     }

     return goodType;
 }
 /**
  * Reports the marking period before the one containing Today. For example, period P3 gives 2, P1
  * gives 1, and a period not starting with P gives an empty string.
  */
 private static String ReportPeriod(PCLDataLink dlink, String SchedType, java.util.Date Today, String year, String dist, String school, String grade)
 {
        String Period = "";

        SimpleDateFormat postgf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat displayDate2 = new SimpleDateFormat("MM-dd-yyyy");

        // End is set to the current moment, so an as-of date that is not before now returns the
        // empty Period without reading the marking period.
        java.util.Date End = new java.util.Date();
        String tempStart = "";
        String tempEnd = "";
        int i = 0;
        try {
           int MP = 1;

            grMarkingPeriod MPeriod = new grMarkingPeriod(dlink.getConnection(), year, dist, school);
            String period = "";
            GregorianCalendar realDate = new GregorianCalendar();
            realDate.setTime(Today);
            
            period = MPeriod.getMP(realDate, grade);

            if ( !End.after(Today) ) 
            {
                return Period;
            } 
            else 
            {
                if(!period.startsWith("P"))
                {
                    return "";
                }
                String temp = "";
                // Only the single character after P is read, so P3 yields 3 before the decrement.
                temp = period.substring(1, 2);
                
                if( temp.equals("1") )
                {
                    return "1";
                }
                
                MP = Integer.parseInt(temp);
                
                MP--;
                
                if( period.startsWith("P") )
                {
                    return MP + "";
                }
            }

            Period = MP + "";
        } 
        catch (Exception parion) 
        {
            System.out.println("Error trying to get the last marking period.");
            parion.printStackTrace();
        }

        return Period;
 }
 private static String SRGradFlag(ResultSet rs, String grade)
 {
        String code = "";

        String leave = getValueString(rs, "stlcode");
        String sblc = getValueString(rs, "stfcode");

        String spec0 = getValueString(rs, "");
        String spec1 = getValueString(rs, "");
        String spec2 = getValueString(rs, "");
        String spec3 = getValueString(rs, "");
        String spec4 = getValueString(rs, "");
        String spec5 = getValueString(rs, "");
        String spec6 = getValueString(rs, "");
        String spec7 = getValueString(rs, "");
        String spec8 = getValueString(rs, "");
        String spec9 = getValueString(rs, "");

        // The code in column stfcode decides first: T gives L, D gives R and 2 gives O. Otherwise
        // an empty leave code gives an empty string.
        if (sblc.equals("T")) {
                return "L";
        } else if (sblc.equals("D")) {
                return "R";
        } else if (sblc.equals("2")) {
                return "O";
        } else if (leave.equals("")) {
                return "";
        } else if (leave.equals("")) {
                return "";
        } else if (leave.equals("")) {
                return "";
        } else {
                Vector temp = new Vector();
                temp.addElement(spec0);
                temp.addElement(spec1);
                temp.addElement(spec2);
                temp.addElement(spec3);
                temp.addElement(spec4);
                temp.addElement(spec5);
                temp.addElement(spec6);
                temp.addElement(spec7);
                temp.addElement(spec8);
                temp.addElement(spec9);
                code = CheckSpecialCodes(temp);
                return code;
        }
 }
 private static String CheckSpecialCodes(Vector Check)
 {
        String code = "";

        return code;
 }
 
 /**
  * Returns a two-element vector of the semester GPA to judge and the one before it. It reads the
  * current year first and falls back to last year's school and year at PrevYearDate when no
  * earlier semester exists this year. It returns an empty vector when current and previous
  * semester are equal but not 1.
  */
 private static Vector ReturnPreviousCompletedSemester(PCLDataLink dlink, ResultSet rs, grGpaUtility gpaUtil, String curDate, String PrevYearDate, String LastYrLocState, String prevSchYear, HashMap Map)
 {
	 Vector data = new Vector();
	 
	 boolean debugGPA = false;
	 
	 String myCurrentSemGpa = "";
	 String prevSemGpa = "";
	 
	 try
	 {
		 String sidno = getValueString(rs, "stsidno");
		 String school = getValueString(rs, "stschool");
		 String grade = getValueString(rs, "stgrade");
		 
		 if(debugGPA)
		 {
		     System.out.println( " sidno: " + sidno );
		     System.out.println( " cur school: " + school );
		     System.out.println( " grade: " + grade );
		     System.out.println( " curDate: " + curDate );
		     System.out.println( " PrevYearDate: " + PrevYearDate );
		     System.out.println( " LastYrLocState: " + LastYrLocState );
		     System.out.println( " prevSchYear: " + prevSchYear );
		 }

	     // Re-targets the shared gpaUtil at the current year, since getStudentData may have left
	     // it pointed at last year.
	     gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict").toString()),school,StringUtil.scrub(Map.get("CurYear").toString()), sidno, StringUtil.scrub(Map.get("AsOfDate").toString()));

		 String CurSem = gpaUtil.getSemester(curDate, false) + "";
		 String PrevSem = gpaUtil.getSemester(curDate, true) + "";

		 if(debugGPA)
		 {
			 System.out.println("A date: " + curDate + "   curSem: " + CurSem + " PrevSem: " + PrevSem);
		 }
		 
         // Different current and previous semester values mean the as-of date is past the start of
         // the year's first semester.
         if( !CurSem.equals(PrevSem) )
         {
        	 //Current GPA
        	 myCurrentSemGpa = gpaUtil.getSemesterGpa();
             // A non-zero current semester GPA is used as is, paired with the previous semester's.
             if( !myCurrentSemGpa.equals("0.000") )
             {
                 prevSemGpa = gpaUtil.getPreviousSemesterGpa();

                 data.addElement(myCurrentSemGpa);
                 data.addElement(prevSemGpa);
                 
                 return data;
             }
        	 //Previous GPA
        	 myCurrentSemGpa = gpaUtil.getPreviousSemesterGpa();
        	 if(debugGPA)
             {
                 System.out.println("A the prev sem gpa: " + myCurrentSemGpa);
             }

        	 // In semester 1 the semester before that lies in last year, so last year's final
        	 // semester GPA is read at PrevYearDate.
        	 if( CurSem.equals("1") )
        	 {
                 try 
                 {
                     if(debugGPA)
                     {
                    	 System.out.println("A getting last year's last semester gpa's");
                     }

                	 if(LastYrLocState.equals(""))
                     {
                         LastYrLocState = getValueString(rs, "stschool");
                     }
    
                	 gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict").toString()), LastYrLocState, prevSchYear, sidno, PrevYearDate);
                     prevSemGpa = gpaUtil.getSemesterGpa();

                     if(debugGPA)
                     {
                    	 System.out.println("ReturnPreviousCompletedSemester: sec 1: myCurrentSemGpa: " + myCurrentSemGpa + " prevSemGpa: " + prevSemGpa);
                     }

                     data.addElement(myCurrentSemGpa);
                     data.addElement(prevSemGpa);
                     return data;
                 } 
                 catch (Exception exception) 
                 {
                     System.out.println("A: Error trying to get the prevous year's last semester gpa.");
                     exception.printStackTrace();

                     data.addElement(myCurrentSemGpa);
                     data.addElement(prevSemGpa);
                     return data;
                 }
        	 }
        	 else
        	 {
             	 prevSemGpa = gpaUtil.getPreviousSemesterGpa();

                 data.addElement(myCurrentSemGpa);
                 data.addElement(prevSemGpa);
                 
                 return data;
        	 }
         }
         else
         {
             // Equal semester values of 1 mean the year's first semester is not yet done, so both
             // values come from last year: its final semester and the one before it.
             if( CurSem.equals(PrevSem) && CurSem.equals("1") )
             {
                 try 
                 {
                     if(debugGPA)
                     {
                    	 System.out.println("B getting last year's last 2 semester gpa's");
                     }

                	 if(LastYrLocState.equals(""))
                     {
                         LastYrLocState = getValueString(rs, "stschool");
                     }

                	 gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict").toString()), LastYrLocState, prevSchYear, sidno, PrevYearDate);
                     myCurrentSemGpa = gpaUtil.getSemesterGpa();
                     prevSemGpa = gpaUtil.getPreviousSemesterGpa();

                     if(debugGPA)
                     {
                    	 System.out.println("ReturnPreviousCompletedSemester: sec 2: myCurrentSemGpa: " + myCurrentSemGpa + " prevSemGpa: " + prevSemGpa);
                     }

                     data.addElement(myCurrentSemGpa);
                     data.addElement(prevSemGpa);
                     return data;
                 } 
                 catch (Exception exception) 
                 {
                     System.out.println("B: Error trying to get the prevous year's last semester gpa.");
                     exception.printStackTrace();
                     
                     data.addElement(myCurrentSemGpa);
                     data.addElement(prevSemGpa);
                     return data;
                 }
             }
             else
             {
                 // The caller reads elements 0 and 1, so an empty vector here makes its
                 // BEGIN-PROBATION column blank.
                 return data;
             }
         }
	 }
	 catch(Exception exception)
	 {
		 System.out.println("Exception in ReturnPreviousCompletedSemester: ");
		 exception.printStackTrace();
		 
		data.addElement(myCurrentSemGpa);
		data.addElement(prevSemGpa);
		return data;
	 }
 }

 /**
  * Marking-period version of ReturnPreviousCompletedSemester with the same return shape. It
  * compares current and previous marking periods and uses last year's values when the comparison
  * reaches the first period.
  */
 private static Vector ReturnPreviousCompletedMP(PCLDataLink dlink, ResultSet rs, grGpaUtility gpaUtil, String curDate, String PrevYearDate, String LastYrLocState, String prevSchYear, HashMap Map)
 {
	 Vector data = new Vector();
	 
	 boolean debugGPA = false;
	 
	 String myCurrentProbationMPGpa = "";
	 String myCurrentMPGpa = "";
	 String myCurrentSemGpa = "";
	 String myCurrentYearCumGpa = "";
	 String myCurrentTranscripGpa = "";
	 String prevMPGpa = "";
	 String prevSemGpa = "";
	 
	 try
	 {
		 String sidno = getValueString(rs, "stsidno");
		 String school = getValueString(rs, "stschool");
		 String grade = getValueString(rs, "stgrade");
		 
		 if(debugGPA)
		 {
		     System.out.println( " sidno: " + sidno );
		     System.out.println( " cur school: " + school );
		     System.out.println( " grade: " + grade );
		     System.out.println( " curDate: " + curDate );
		     System.out.println( " PrevYearDate: " + PrevYearDate );
		     System.out.println( " LastYrLocState: " + LastYrLocState );
		     System.out.println( " prevSchYear: " + prevSchYear );
		 }

	     // Re-targets gpaUtil at the current year before the periods are compared, since earlier
	     // calls may have left it on last year.
	     gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict").toString()),school,StringUtil.scrub(Map.get("CurYear").toString()), sidno, StringUtil.scrub(Map.get("AsOfDate").toString()));

		 String CurMP = gpaUtil.getMarkingPeriod(curDate, false) + "";
		 String PrevMP = gpaUtil.getMarkingPeriod(curDate, true) + "";

		 String CurSem = gpaUtil.getSemester(curDate, false) + "";
		 String PrevSem = gpaUtil.getSemester(curDate, true) + "";

		 if(debugGPA)
		 {
		     System.out.println("A date: " + curDate + "   curMP: " + CurMP + " prevMP: " + PrevMP);
		 }
		 
         // Different current and previous periods mean the as-of date is past the first marking
         // period's start.
         if( !CurMP.equals(PrevMP) )
         {
        	 //Current GPA
        	 myCurrentMPGpa = gpaUtil.getMarkingPeriodGpa();
             // A non-zero current marking-period GPA is used as is, paired with the previous
             // period's.
             if( !myCurrentMPGpa.equals("0.000") )
             {
                 prevMPGpa = gpaUtil.getPreviousMarkingPeriodGpa();

                 data.addElement(myCurrentMPGpa);
                 data.addElement(prevMPGpa);
                 
                 return data;
             }
        	 //Previous GPA
        	 myCurrentMPGpa = gpaUtil.getPreviousMarkingPeriodGpa();
        	 if(debugGPA)
             {
                 System.out.println("A the prev mp gpa: " + myCurrentMPGpa);
             }

        	 // When the previous period is 1, one period further back is last year's final period,
        	 // read at PrevYearDate. For example, current 2 and previous 1 with a zero current GPA
        	 // gives period 1's GPA and last year's final GPA.
        	 if( PrevMP.equals("1") )
        	 {
                 try 
                 {
                     if(debugGPA)
                     {
                    	 System.out.println("A getting last year's last marking period gpa's");
                     }

                 	if(LastYrLocState.equals(""))
                     {
                         LastYrLocState = getValueString(rs, "stschool");
                     }
    
                 	gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict").toString()), LastYrLocState, prevSchYear, sidno, PrevYearDate);
                     prevMPGpa = gpaUtil.getMarkingPeriodGpa();

                     if(debugGPA)
                     {
                    	 System.out.println("ReturnPreviousCompletedMP: sec 1: myCurrentMPGpa: " + myCurrentMPGpa + " prevMPGpa: " + prevMPGpa);
                     }

                     data.addElement(myCurrentMPGpa);
                     data.addElement(prevMPGpa);
                     return data;
                 } 
                 catch (Exception exception) 
                 {
                     System.out.println("A: Error trying to get the prevous year's last marking period gpa.");
                     exception.printStackTrace();

                     data.addElement(myCurrentMPGpa);
                     data.addElement(prevMPGpa);
                     return data;
                 }
        	 }
        	 else
        	 {
                 prevMPGpa = gpaUtil.getPreviousMarkingPeriodGpa();

                 data.addElement(myCurrentMPGpa);
                 data.addElement(prevMPGpa);
                 
                 return data;
        	 }
         }
         else
         {
             // Equal period values of 1 mean the first marking period is not complete, so both
             // values come from last year's final two periods.
             if( CurMP.equals(PrevMP) && CurMP.equals("1") )
             {
                 try 
                 {
                     if(debugGPA)
                     {
                    	 System.out.println("B getting last year's last 2 marking period gpa's");
                     }

                     if(LastYrLocState.equals(""))
                     {
                         LastYrLocState = getValueString(rs, "stschool");
                     }

                     gpaUtil.setStudent(dlink, StringUtil.scrub(Map.get("CurDistrict").toString()), LastYrLocState, prevSchYear, sidno, PrevYearDate);
                     myCurrentMPGpa = gpaUtil.getMarkingPeriodGpa();
                     prevMPGpa = gpaUtil.getPreviousMarkingPeriodGpa();

                     if(debugGPA)
                     {
                    	 System.out.println("ReturnPreviousCompletedMP: sec 2: myCurrentMPGpa: " + myCurrentMPGpa + " prevMPGpa: " + prevMPGpa);
                     }

                     data.addElement(myCurrentMPGpa);
                     data.addElement(prevMPGpa);
                     return data;
                 } 
                 catch (Exception exception) 
                 {
                     System.out.println("B: Error trying to get the prevous year's last marking period gpa.");
                     exception.printStackTrace();
                     
                     data.addElement(myCurrentMPGpa);
                     data.addElement(prevMPGpa);
                     return data;
                 }
             }
             else
             {
                 return data;
             }
         }
	 }
	 catch(Exception exception)
	 {
		 System.out.println("Exception in ReturnPreviousCompletedMP: ");
		 exception.printStackTrace();
		 
		data.addElement(myCurrentMPGpa);
		data.addElement(prevMPGpa);
		return data;
	 }
 }
 
 /**
  * Grades 09, 9, 10, 11 and 12 use semester GPAs and every other grade value uses marking-period
  * GPAs. Grade text is compared exactly, so 010 would count as a marking-period grade.
  */
 private static boolean CheckForSemesterGPAuse(String grade)
 {
	 boolean useSemester = false;
	 
	 if(grade.equals("09") || grade.equals("9") || grade.equals("10") || grade.equals("11") || grade.equals("12"))
     {
         useSemester = true;
     }
	 else
	 {
		 useSemester = false;
	 }
	 
	 return useSemester;
 }
 
 /**
  * Looks up the student's school in the previous year. With State true it returns the raw school
  * number from the earliest enrollment. Otherwise it returns the first three letters of the
  * sponsor name of the earliest enrollment that has a leave date, or an empty string on any miss.
  */
 private static String PrevYearLoc(String year, String sidno, Connection con, boolean State)
 {
	 boolean debugSite = false;
	 String loc = "";
	 String school = "";
	 String name = "";
	 String oldYr = "";
	 
	 try
	 {
		 oldYr = GetLastYear(year);
		 
		 // Both orderings put the earliest record first, and rs1.first() reads only that row.
		 String sql1 = "select stschool,stldate, stedate from stu0001 where styear = '" + oldYr + "' and stsidno = '" + sidno + "'";
		 if(!State)
		 {
			 sql1 += " and stldate is not null order by stldate";
		 }
		 else
		 {
			sql1 += " order by stedate, stldate";
		 }
		 
		 if( !oldYr.equals("") )
		 {
			 PCLDataLink dlink = new PCLDataLink(con);
			 ResultSet rs1 = dlink.executeQuery(sql1);
			 
			 if(rs1.first())
			 {
				 school = StringUtil.scrub( rs1.getString("stschool") );

				 if(State)// return the state dept school number
				 {
					 return school;
				 }

				 // The sponsor lookup filters only by school number and reads the first name
				 // returned.
				 String sql2 = "select spname from sponsor where spschool = '" + school + "'";
				 
				 ResultSet rs2 = dlink.executeQuery(sql2);
				 
				 if(rs2.first())
				 {
                     name = StringUtil.scrub(rs2.getString("spname"));
                     
                     // Names shorter than three characters give an empty string.
                     if(!name.equals("") && name.length() >= 3)
                     {
                    	 loc = name.substring(0, 3);
                    	 
                    	 return loc;
                     }
                     else
                     {
                    	 if(debugSite)
                    	 {
                    		 System.out.println("Invalid school name: " + name);
                    	 }
                         return "";
                     } 
				 }
				 else
				 {
					 if(debugSite)
					 {

						 System.out.println("ResultSet 2 contains no first element.");
					 }
					 return "";
				 }
			 }
			 else
			 {
				 if(debugSite)
				 {

					 System.out.println("ResultSet 1 contains no first element.");
				 }
				 return "";
			 }
		 }
		 else
		 {
			 if(debugSite)
			 {

				 System.out.println("Problem getting the previous year: " + oldYr);
			 }
			 return "";
		 }
	 }
	 catch(Exception e)
	 {
		 System.out.println("Error: Unable to get previous school.");
		 e.printStackTrace();
	 }
	 
	 return loc;
 }
 
 /**
  * Returns the year code one year earlier by decrementing each two-digit half. For example, 1314
  * gives 1213 and 0001 gives 9900; a non-numeric code gives an empty string.
  */
 private static String GetLastYear(String year)
 {
     String lastYr = "";
     int tIntA = 0;
     int tIntB = 0;
     String tempA = "";
     String tempB = "";

     try 
     {
         // A leading 1 keeps the halves three digits long through parseInt, so 00 becomes 100,
         // then 99 after the decrement, instead of losing the leading zero.
         tempA = "1" + year.substring(0, 2).trim();
         tempB = "1" + year.substring(2).trim();

         tIntA = Integer.parseInt(tempA);
         tIntB = Integer.parseInt(tempB);

         tempA = "";
         tempB = "";

         tIntA--;
         tIntB--;

         tempA = tIntA + "";
         tempB = tIntB + "";
         
         int A = 0;
         int B = 0;

         // The extra leading digit is dropped only when three digits remain. After 100 drops to 99
         // there is no third digit, which is how 00 wraps to 99.
         if (tempA.length() > 2) 
         {
        	 A = 1;
         }
         else
         {
        	 A = 0;
         }
         if (tempB.length() > 2) 
         {
        	 B = 1;
         }
         else
         {
        	 B = 0;
         }

         tempA = tempA.substring( A );
         tempB = tempB.substring( B );

         lastYr = tempA + tempB;
     } 
     catch (Exception e) 
     {
         System.out.println("Error: Unable to create last year.");
         e.printStackTrace();

         lastYr = "";
     }

     return lastYr;
 }
/**
 * Lists the output columns in order, and getStudentData writes its values in this order.
 * Lower-case names are read from the result set, names ending in -DATE are formatted as dates, and
 * every other name needs its own branch in the column loop or it is written as a single space.
 * CatV holds, at the same index, a number matching the width the code produces for several fields,
 * for example 8 for yyyyMMdd dates and 13 for S504-0000.
 */
public static Vector buildHeaders(boolean Cat)
{
	Vector Headers = new Vector();
	Vector CatV = new Vector();
	
   Headers.addElement("stsidno");//student id number
   CatV.addElement("7");
   Headers.addElement("stlname");//student last name
   CatV.addElement("16");
   Headers.addElement("stfname");//student first name
   CatV.addElement("14");
   Headers.addElement("stmidname");//student middle name
   CatV.addElement("14");
   Headers.addElement("stgender");//student gender
   CatV.addElement("1");
   Headers.addElement("stethnic");//student ethnicity
   CatV.addElement("1");
   Headers.addElement("stgrade");//student grade
   CatV.addElement("2");
   Headers.addElement("stbirthdate-DATE");//student birth date
   CatV.addElement("8");
   Headers.addElement("stschool");//current school location
   CatV.addElement("3");
   Headers.addElement("stnextschool");//next school year's school location
   CatV.addElement("3");
   Headers.addElement("STATUS-CODE");//student status code
   CatV.addElement("1");
   Headers.addElement("stecode");//enter code
   CatV.addElement("2");
   Headers.addElement("stedate-DATE");//date entered school
   CatV.addElement("8");
   Headers.addElement("ATTN-CAL");
   CatV.addElement("1");
   Headers.addElement("GPA-OVERALL");
   CatV.addElement("3");
   Headers.addElement("TITLE-1-CODE");
   CatV.addElement("1");
   Headers.addElement("BS-RT1");
   CatV.addElement("3");
   Headers.addElement("BS-ST1");
   CatV.addElement("3");
   Headers.addElement("PARISH-CODE");//residence district if filled in, else the current district
   CatV.addElement("2");
   Headers.addElement("FILLER-9999");
   CatV.addElement("1");
   Headers.addElement("BS-ST2");
   CatV.addElement("3");
   Headers.addElement("HMLESS-CODE");
   CatV.addElement("1");
   Headers.addElement("STUD-504-CODE");
   CatV.addElement("2");
   Headers.addElement("LAST-YR-LOC");
   CatV.addElement("3");
   Headers.addElement("BS-NO");
   CatV.addElement("3");
   Headers.addElement("GPA-HISTORY");
   CatV.addElement("3");
   Headers.addElement("UNITS-ATTEMPT");
   CatV.addElement("4");
   Headers.addElement("UNITS-COMPLETE");
   CatV.addElement("4");
   Headers.addElement("QUAL-POINTS");
   CatV.addElement("5");
   Headers.addElement("CAFT-DROP0DATE");
   CatV.addElement("8");
   Headers.addElement("EVALDATE");
   CatV.addElement("8");
   Headers.addElement("DAYS-SUSPEND");
   CatV.addElement("3");
   Headers.addElement("stflname");//father last name
   CatV.addElement("16");
   Headers.addElement("stffname");//father first name
   CatV.addElement("14");
   Headers.addElement("stfmidname");//father middle name
   CatV.addElement("14");
   Headers.addElement("stmlname");//mother last name
   CatV.addElement("16");
   Headers.addElement("stmfname");//mother first name
   CatV.addElement("14");
   Headers.addElement("stmmidname"); //mother middle name
   CatV.addElement("14");
   Headers.addElement("GUARD-FLAG");
   CatV.addElement("1");
   Headers.addElement("ADR-HOUSE-NO");//street number
   CatV.addElement("6");
   Headers.addElement("ADR-ALPH-SUFX");//number suffix
   CatV.addElement("1");
   Headers.addElement("ADR-FRAC-SUFX");//fraction
   CatV.addElement("3");
   Headers.addElement("ADR-ST-DIR");//direction
   CatV.addElement("2");
   Headers.addElement("ADR-ST-FULL-NAME");//full street name
   CatV.addElement("30");
   Headers.addElement("ADR-LOT-APT-FULL");//lot / apartment number
   CatV.addElement("10");
   Headers.addElement("TOT-ABS");
   CatV.addElement("5");
   Headers.addElement("stcity");//city
   CatV.addElement("15");
   Headers.addElement("stzip");//zip
   CatV.addElement("5");
   Headers.addElement("stzip4");//zip+4
   CatV.addElement("4");
   Headers.addElement("PH-W-AREA");//primary home phone
   CatV.addElement("10");
   Headers.addElement("EMERG-PH-W-AREA");//emergency contact phone
   CatV.addElement("10");
   Headers.addElement("SP-ED-GR");//special education grade
   CatV.addElement("2");
   Headers.addElement("S-EQUALS-SPED-ONLY");
   CatV.addElement("1");
   Headers.addElement("SP-ED-CODE");
   CatV.addElement("2");
   Headers.addElement("SPED-DATE");//special education placement date
   CatV.addElement("8");
   Headers.addElement("HOMERM-SEC-NO");
   CatV.addElement("4");
   Headers.addElement("EL-READ-PL");
   CatV.addElement("3");
   Headers.addElement("EL-MATH-PL");
   CatV.addElement("3");
   Headers.addElement("LIV-W-MOTHER");//lives with mother
   CatV.addElement("1");
   Headers.addElement("LIV-W-FATHER");//lives with father
   CatV.addElement("1");
   Headers.addElement("LIV-W-GUARD");//lives with guardian
   CatV.addElement("1");
   Headers.addElement("Q-PTS-ATTEMP");
   CatV.addElement("5");
   Headers.addElement("ststate");
   CatV.addElement("2");
   Headers.addElement("SOC-SEC-PREFIX");
   CatV.addElement("2");
   Headers.addElement("stssn");//social security number
   CatV.addElement("9");
   Headers.addElement("stbirthcity");
   CatV.addElement("25");
   Headers.addElement("SR-GRAD-FLAG");
   CatV.addElement("1");
   Headers.addElement("SA12-FLAG");
   CatV.addElement("1");
   Headers.addElement("SCHED-FLAG");
   CatV.addElement("1");
   Headers.addElement("stchangedate-DATE");//date changed
   CatV.addElement("8");
   Headers.addElement("sthomeroomsid");
   CatV.addElement("3");
   Headers.addElement("STUD-RANK");
   CatV.addElement("3");
   Headers.addElement("RANK-CLASS");
   CatV.addElement("3");
   Headers.addElement("RANK-DATE");
   CatV.addElement("4");
   Headers.addElement("stlunch");//lunch status
   CatV.addElement("1");
   Headers.addElement("PROBATION-STATUS");
   CatV.addElement("1");
   Headers.addElement("PROBATION-COUNTER");
   CatV.addElement("1");
   Headers.addElement("INELIGIBLE-CNTR");
   CatV.addElement("1");
   Headers.addElement("BEGIN-PROBATION");
   CatV.addElement("1");
   Headers.addElement("SA12-MODEL");
   CatV.addElement("1");
   Headers.addElement("CAFT-VERIF");
   CatV.addElement("1");
   Headers.addElement("REPORT-PERIOD");
   CatV.addElement("1");
   Headers.addElement("WK9-GPA");
   CatV.addElement("3");
   Headers.addElement("SEM-GPA");
   CatV.addElement("3");
   Headers.addElement("SEM-2-ABS");
   CatV.addElement("3");
   Headers.addElement("LUNCH-CARD-FLAG");
   CatV.addElement("1");
   Headers.addElement("FREELUNCH-DATE");
   CatV.addElement("8");
   Headers.addElement("MAIL-HOUSE-NO");//mailing street number
   CatV.addElement("6");
   Headers.addElement("MAIL-ALPH-SUFX"); //mailing number suffix
   CatV.addElement("1");
   Headers.addElement("MAIL-FRAC-SUFX");//mailing fraction
   CatV.addElement("3");
   Headers.addElement("MAIL-ST-DIR");//mailing direction
   CatV.addElement("2");
   Headers.addElement("MAIL-ST");//mailing full street name
   CatV.addElement("30");
   Headers.addElement("MAIL-LOT-APT");//mailing lot / apartment number
   CatV.addElement("10");
   Headers.addElement("MAIL-FILLER-AREA");
   CatV.addElement("5");
   // The city, zip, zip+4 and state headers repeat here, so the same row values are written a
   // second time in this position.
   Headers.addElement("stcity");//city
   CatV.addElement("15");
   Headers.addElement("stzip");//zip
   CatV.addElement("5");
   Headers.addElement("stzip4");//zip+4
   CatV.addElement("4");
   Headers.addElement("ststate");//state
   CatV.addElement("2");
   Headers.addElement("STUD-TWIN-NO");//number following TWINNUMBER in the comments
   CatV.addElement("7");
   Headers.addElement("RES-ADR-VERIF");
   CatV.addElement("1");
   Headers.addElement("MAIL-ADR-VER-FLAG");
   CatV.addElement("1");
   Headers.addElement("BIRTH-CNTRY-CODE");//country of birth
   CatV.addElement("2");
   Headers.addElement("stusentrydate-DATE");
   CatV.addElement("8");
   Headers.addElement("stlanguagecode");//home language
   CatV.addElement("3");
   Headers.addElement("stenglishprof");//student english proficiency
   CatV.addElement("2");
   Headers.addElement("stlepsource");
   CatV.addElement("2");
   Headers.addElement("LEAP-ID-NO");
   CatV.addElement("10");
   Headers.addElement("WELFARE-ID");
   CatV.addElement("13");
   Headers.addElement("SUMMER-FLAG");
   CatV.addElement("1");
   Headers.addElement("stglname");//guardian last name
   CatV.addElement("16");
   Headers.addElement("stgfname");//guardian first name
   CatV.addElement("14");
   Headers.addElement("stgmidname");//guardian middle name
   CatV.addElement("14");
   Headers.addElement("S504-0000");
   CatV.addElement("13");
   Headers.addElement("S504-LAST-UPDATE");
   CatV.addElement("8");
   Headers.addElement("S504-PRI-CODE");//primary code
   CatV.addElement("2");
   Headers.addElement("S504-SEC-CODE");//secondary code
   CatV.addElement("2");
   Headers.addElement("S504-INIT-DATE");
   CatV.addElement("8");
   Headers.addElement("S504-EVAL-DATE");
   CatV.addElement("8");
   Headers.addElement("S504-IAP-DATE");
   CatV.addElement("8");
   Headers.addElement("S504-REVIEW-DATE");//next iap meeting
   CatV.addElement("8");
   Headers.addElement("S504-EXIT-DATE");//always blank
   CatV.addElement("8");
   Headers.addElement("S504-TEST-ACC-CODE1");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE2");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE3");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE4");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE5");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE6");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE7");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE8");//accommodation code
   CatV.addElement("2");
   Headers.addElement("S504-TEST-ACC-CODE9");//accommodation code
   CatV.addElement("2");
   Headers.addElement("FILLER-END");
   CatV.addElement("16");

   // Cat true returns the header names and false returns the parallel list of numbers; both have
   // the same length and order.
   if(Cat)
   {
    return Headers;
   }
   return CatV;
}
/**
 * Reads a column as scrubbed, trimmed text. A missing column or any read failure is printed and
 * returns an empty string.
 */
private static String getValueString(ResultSet rs,String fieldname)
{
   String temp = "";
    
   try
   {
        temp = StringUtil.scrub(rs.getString(fieldname));
   }
   catch(Exception ex)
   {
        System.out.println("An error occurred while retrieving value for '"+fieldname+"', "+
                "in getValueString(ResultSet, String) in pePersonnelFunctions!");
        ex.printStackTrace();
   }
   return (temp == null) ? "" : temp.trim();
}
}
