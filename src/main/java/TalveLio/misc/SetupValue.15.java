package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers that build lookup lists as PamsData objects.
 */
public class SetupValue
{
  /**
   * Builds a one-column list of distinct zip codes for the year. The schools it draws from depend
   * on the district and school of sa.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getZipCodes(PCLDataLink dlink, secAdd sa, HashMap param)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    secAdd mySA = sa;

    // Create the header
    Vector headerV = new Vector();
    headerV.add("Zip Code");
    headerV.add("Desc");
    pd.set_HEADER(headerV);
    
    try
    {
      // A blank row always comes first, even when the query fails or finds nothing.
      pd.addRow(new Vector(Arrays.asList("", "")));
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

    String district = StringUtil.scrub((String) param.get("district"));
    List<String> school = splitList((String) param.get("school"));
    String year = StringUtil.scrub((String) param.get("year"));

    List<String> params = new ArrayList<String>();
    // btrim merges codes that differ only by surrounding spaces into one row.
    String query = "select distinct btrim(stzip) as stzip from stu0001 where styear=? ";
    params.add(year);

    // For district "900", both the schools and the district are taken from param.
    if (mySA.getDistrict().equals("900"))
    {
      query += "AND stschool in (" + placeholders(school.size()) + ") AND stdistrict = ? ";
      params.addAll(school);
      params.add(district);
    }
    else
    {
      // For school "700", the schools from param are used, but the district stays the one in sa.
      if (mySA.getSchool().equals("700"))
      {
        query += "AND stschool in (" + placeholders(school.size()) + ") AND stdistrict = ? ";
        params.addAll(school);
        params.add(mySA.getDistrict());
      }
      /** within a single school **/
      else
      {
        // Any other school is limited to the school and district in sa, and the school param is
        // ignored.
        query += "AND stschool = ? AND stdistrict = ? ";
        params.add(mySA.getSchool());
        params.add(mySA.getDistrict());
      }
    }

    // finish the stu0001 where clause
    query += "and stu0001.stldate is null and (stzip is not null and stzip !='') ";

    query += "ORDER BY stzip";

    ResultSet rs = null;
    try
    {
      rs = runQuery(dlink, query, params);

      // last() is false on an empty result, so the loop is skipped. beforeFirst() rewinds so that
      // next() starts at the first row.
      if ( rs.last() )
      {
        rs.beforeFirst();

        while ( rs.next() )
        {
          Vector v = new Vector();
          v.add(rs.getString("stzip"));
          v.add("");

          pd.addRow(v);
        }
      }
    }
    catch ( Exception e )
    {
      System.out.println("Error SetupValue.getZipCodes: " + e.getMessage());
      e.printStackTrace();
    }

    return pd;
  }
  /**
  * Get the calendar start date
  * @param con
  * @param hm
  * @param sa
  */
  public static com.belbetec.PamsDataTypes.Types.PamsData getCalendarStartDate(java.sql.Connection con,HashMap hm,secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = null;

    try
    {
      String year     =   StringUtil.scrub((String) hm.get("year"));
      String district   =   StringUtil.scrub((String) hm.get("district"));
      String school     = StringUtil.scrub((String) hm.get("school"));

      java.util.Date startdateD = null;
      String selS = "select clstart from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

      PCLDataLink dlink = new PCLDataLink(con);
      java.sql.PreparedStatement calPS = dlink.prepareStatement(selS);
      calPS.setString(1,year);
      calPS.setString(2,district);
      calPS.setString(3,school);

      java.sql.ResultSet calRS = null;

      try
      {
        calRS = calPS.executeQuery();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // When the requested school has no type '10' calendar row, the same statement is run again
      // with school "700".
      if ( calRS != null && calRS.first() )
      {
        startdateD = calRS.getDate("clstart");
      }
      else
      {
        selS = "select clstart from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

        calPS.setString(1,year);
        calPS.setString(2,district);
        calPS.setString(3,"700");
        try
        {
          calRS = calPS.executeQuery();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        if ( calRS != null && calRS.first() )
        {
          startdateD = calRS.getDate("clstart");
        }
      }
      try
      {
        calRS.close();
        calRS=null;
      }
      catch ( Exception e )
      {
        // ignore this error
      }

      try
      {
        calPS.close();
        calPS = null;
      }
      catch ( Exception e )
      {
        // ignore this error
      }

      Vector header1 = new Vector();
      header1.add("startDate");
      Vector data1 = new Vector();
      // If no row was found in either lookup, today's date is used, so the caller always gets a
      // date.
      if(startdateD==null)
      {
        startdateD = new java.util.Date();
      }

      data1.add(startdateD);

      com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
      startPD.set_HEADER(header1);
      startPD.addRow(data1);

      // The result is nested: one outer row whose single "StartDate" cell holds a PamsData with
      // one "startDate" row. pd stays null only if an exception escapes the outer try.
      Vector mainHeader = new Vector();
      mainHeader.add("StartDate");

      Vector mainData = new Vector();
      mainData.add(startPD);

      pd = new com.belbetec.PamsDataTypes.Types.PamsData();
      pd.set_HEADER(mainHeader);
      pd.addRow(mainData);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /**
  * Get the calendar end date
  * @param con
  * @param hm
  * @param sa
  */
  public static com.belbetec.PamsDataTypes.Types.PamsData getCalendarEndDate(java.sql.Connection con,HashMap hm,secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = null;

    try
    {
      String year     =   StringUtil.scrub((String) hm.get("year"));
      String district   =   StringUtil.scrub((String) hm.get("district"));
      String school     = StringUtil.scrub((String) hm.get("school"));

      java.util.Date enddateD = null;
      String selS = "select clend from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

      PCLDataLink dlink = new PCLDataLink(con);
      java.sql.PreparedStatement calPS = dlink.prepareStatement(selS);
      calPS.setString(1,year);
      calPS.setString(2,district);
      calPS.setString(3,school);

      java.sql.ResultSet calRS = null;
      try
      {
        calRS = calPS.executeQuery();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Same lookup order as getCalendarStartDate: the given school first, then "700", then today.
      if ( calRS != null && calRS.first() )
      {
        enddateD = calRS.getDate("clend");
      }
      else
      {
        selS = "select clend from calendar where clyear=? and cldistrict=? and clschool=? and cltype='10'";

        calPS.setString(1,year);
        calPS.setString(2,district);
        calPS.setString(3,"700");
        try
        {
          calRS = calPS.executeQuery();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if ( calRS != null && calRS.first() )
        {
          enddateD = calRS.getDate("clend");
        }
      }

      try
      {
          calRS.close();
          calRS = null;
      }
      catch ( Exception e )
      {
          // ignore this error
      }
      
      try
      {
          calPS.close();
          calPS = null;
      }
      catch ( Exception e )
      {
          // ignore this error
      }
      
      Vector header1 = new Vector();
      header1.add("endDate");
      Vector data1 = new Vector();
      if ( enddateD == null )
      {
        enddateD = new java.util.Date();
      }
      data1.add(enddateD);

      com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
      startPD.set_HEADER(header1);
      startPD.addRow(data1);

      Vector mainHeader = new Vector();
      mainHeader.add("EndDate");

      Vector mainData = new Vector();
      mainData.add(startPD);

      pd = new com.belbetec.PamsDataTypes.Types.PamsData();
      pd.set_HEADER(mainHeader);
      pd.addRow(mainData);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }


  /**
   * Builds a two-column value/descr vendor list for the district, with an optional leading blank
   * row and an optional trailing "Misc" row.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getVendorList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    PCLDataLink dlink = new PCLDataLink(con);

  String schoolList = "''";
  String dist = "";
  String sch = "";
  boolean value = false;
  boolean blank = false;
  boolean incMisc = false;

    try
    {
      dist = StringUtil.scrub((String) hm.get("district"));
    }
    catch ( Exception e )
    {
      dist = sa.getDistrict();
    }

    try
    {
  sch = StringUtil.scrub((String) hm.get("school"));

  if ( sch.contains(",") )
  {
    sch = StringUtil.formatCSV((String) hm.get("school"));

      schoolList = sch;
  }
  else
  {
    schoolList = "'" + sch + "'";
  }
    }
    catch ( Exception e )
    {
      schoolList = "\"" + sa.getSchool() + "'";
    }

    try
    {
      // A missing or non-Boolean entry makes the cast or unboxing throw, so the flag reads as
      // false. The same holds for addBlank and incMisc.
      value = ((Boolean)hm.get("value")).booleanValue();
    }
    catch ( Exception e )
    {
      value = false;
    }

    try
    {
      blank = ((Boolean)hm.get("addBlank")).booleanValue();
    }
    catch ( Exception e )
    {
      blank = false;
    }

    try
    {
      incMisc = ((Boolean)hm.get("incMisc")).booleanValue();
    }
    catch ( Exception e )
    {
        incMisc = false;
    }

    // Create the header
    Vector headers = new Vector();
    headers.add("value");
    headers.add("descr");
    pd.set_HEADER(headers);

    // With value set, vevendor goes in the value column and vevenno in descr. Otherwise the two
    // are swapped, and ORDER BY value sorts by whichever one is in the value column.
    if ( value )
    {
        List<String> schools = schoolValues(hm, sa);
        List<String> params = new ArrayList<String>();
        String sql = "SELECT vevendor as value, vevenno as descr FROM vendor " +
                                    "WHERE vedistrict = ? ";
        // The district is bound first, then one value per school, matching the order of the ?
        // marks below.
        params.add(dist);
        
          // also include vendors for the district office, a blank school or no school
          if ( !schoolList.equals("700") ){
          
              sql += "AND (veschool IN (" + placeholders(schools.size()) + ", '700', ' ', '') " +
                     "OR veschool IS NULL) ";
              params.addAll(schools);
          }

      if ( dist.equals("031") )
      {
        sql += "AND vevenno > 700000 ";
      }

      sql += "ORDER BY value";

      try
      {
        ResultSet rs = runQuery(dlink, sql, params);
        // The blank row and the Misc row are only added when the query returned at least one row.
        if ( rs.last() )
        {
          rs.beforeFirst();

          if ( blank )
          {
            Vector blankV = new Vector();
            blankV.add("");
            blankV.add("");
            pd.addRow(blankV);
          }

          while ( rs.next() )
          {
            Vector v = new Vector();
            v.add(rs.getString("value"));
            v.add(rs.getString("descr"));
            pd.addRow(v);
          }
            // The Misc row is always last, after the sorted vendors.
            if ( incMisc )
          {
            Vector v = new Vector();
            v.add("99999");
            v.add("Misc");
            pd.addRow(v);
          }
        }
      }
      catch ( Exception e )
      {
        miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getVendorList> ", "Error in getVendorList ", e.getStackTrace());
      }
    }
    else
    {
      List<String> schools = schoolValues(hm, sa);
      List<String> params = new ArrayList<String>();
      String sql = "SELECT vevenno AS value, vevendor AS descr FROM vendor WHERE vedistrict = ? ";
      params.add(dist);
      
        // also include vendors for the district office, a blank school or no school
        if ( !schoolList.equals("700") ){
            sql += "AND (veschool IN (" + placeholders(schools.size()) + ", '700', ' ', '') " +
                   "OR veschool IS NULL) ";
            params.addAll(schools);
        }

      if ( dist.equals("031") )
      {
        sql += "AND vevenno > 700000 ";
      }

      sql += "ORDER BY value";

      try
      {
        ResultSet rs = runQuery(dlink, sql, params);

        if ( rs.last() )
        {
          rs.beforeFirst();

          if ( blank )
          {
            Vector blankV = new Vector();
            blankV.add("");
            blankV.add("");
            pd.addRow(blankV);
          }
          
          while ( rs.next() )
          {
            Vector v = new Vector();
            v.add(rs.getString("value"));
            v.add(rs.getString("descr"));
            pd.addRow(v);
          }
            if ( incMisc ){
            Vector v = new Vector();
            v.add("99999");
            v.add("Misc");
            pd.addRow(v);
      }
        }
      }
      catch ( Exception e )
      {
        miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getVendorList> ", "Error in getVendorList ", e.getStackTrace());
      }
    }

    return pd;
  }


  /**
   * Lists the accounts in gledger for the district and schools, limited to entries posted on or
   * after the start of the fiscal year that contains fromDate.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getFundsList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    PCLDataLink dlink = new PCLDataLink(con);
    String schoolList = "''";
  String dist = "";
  String sch = "";
    String dateFrom = "";

    try
    {
      dist = StringUtil.scrub((String) hm.get("district"));
    }
    catch ( Exception e )
    {
      dist = sa.getDistrict();
    }

    try
    {
  sch = StringUtil.scrub((String) hm.get("school"));
  
  if ( sch.contains(",") )
  {
    sch = StringUtil.formatCSV((String) hm.get("school"));

      schoolList = sch;
  }
  else
  {
    schoolList = "'" + sch + "'";
  }
    }
    catch ( Exception e )
    {
      schoolList = "\"" + sa.getSchool() + "'";
    }

  try
  {
    dateFrom = StringUtil.scrub((String) hm.get("fromDate"));
  }
  catch ( Exception e )
  {
    dateFrom = "";
  }
  
  // Start of the fiscal year (July 1) that contains the from date
  String dateStart = dateFrom;
  int yearI = 0;
  int month = 0;
  try
  {
    PamsTokenizerUtil ptu = new PamsTokenizerUtil(dateFrom, "-");
    ptu.countTokens();
    String year = ptu.nextToken();
    String mon = ptu.nextToken();
        
    // Example: "2024-03-15" has month 3, below 7, so the start is "2023-07-01". "2024-09-01" gives
    // "2024-07-01".
    yearI = Integer.parseInt(year);
    month = Integer.parseInt(mon);

    if (month<7)
    {
        yearI--;
    }      
    
    dateStart = String.valueOf(yearI)+"-07-01";
         
  }
  catch (NumberFormatException nfe)
  {
    System.out.println("Date already formated");
  }

  // Create the header
  Vector headers = new Vector();
  headers.add("value");
  headers.add("descr");
  pd.set_HEADER(headers);

  // dateStart limits the list to accounts posted since the start of the fiscal year
  List<String> schools = schoolValues(hm, sa);
  // The bind order is district, then the schools, then dateStart, matching the three filters in
  // the SQL.
  List<String> params = new ArrayList<String>();
  params.add(dist);
  params.addAll(schools);
  params.add(dateStart);
  String sql = "";
  if ( schoolList.contains("700") )
  {             
      // DISTINCT ON keeps the first row per account after the ORDER BY. For an account with
      // several descriptions, the alphabetically first one is kept, taken from its latest
      // glpaydate.
      sql += "SELECT DISTINCT ON (glaccount) glacctdesc as value, glaccount as descr FROM gledger WHERE " +
             "gldistrict >= ? " +
             "AND (glschool IN (" + placeholders(schools.size()) + ", '700', '') OR glschool IS NULL) " +
             "AND glaccount IS NOT NULL AND glttype = '00' AND glpostdate >= ? " +
             "ORDER BY descr, value, glpaydate DESC";
  }
  else
  {
      sql += "SELECT DISTINCT ON (glaccount) glacctdesc as value, glaccount as descr FROM gledger WHERE " +
             "gldistrict >= ? " +
             "AND (glschool IN (" + placeholders(schools.size()) + ") OR glschool IS NULL) " +
             "AND glaccount IS NOT NULL AND glttype = '00' AND glpostdate >= ? " +
             "ORDER BY descr, value, glpaydate DESC";   
  }
  

  try
  {
    ResultSet rs = runQuery(dlink, sql, params);
    if ( rs.last() ) 
    {
      rs.beforeFirst();
      while ( rs.next() )
      {
        Vector v = new Vector();
        // In this SQL, descr is glaccount and value is glacctdesc, so each row holds the account
        // first and its description second.
        v.add(rs.getString("descr"));
        v.add(rs.getString("value"));
        pd.addRow(v);
      }
    }
  }
  catch ( Exception e )
  {
    miscLogFile.logStackTrace("", "<SetupValue>", "getFundsList", e.getStackTrace());
  }

    return pd;
  }


  /**
   * Builds an account/description list for the district and schools, with an optional leading
   * blank row.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getAccountList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    PCLDataLink dlink = new PCLDataLink(con);

    String schoolList = "''";
    String dist = "";
    String sch = "";
    String fromD = "";
    boolean blank = false;

    try
    {
      dist = StringUtil.scrub((String) hm.get("district"));
    }
    catch ( Exception e )
    {
      dist = sa.getDistrict();
    }

    try
    {
      sch = StringUtil.scrub((String) hm.get("school"));

      if ( sch.contains(",") )
      {
        sch = StringUtil.formatCSV((String) hm.get("school"));
  
          schoolList = sch;
      }
      else
      {
        schoolList = "'" + sch + "'";
      }
    }
    catch ( Exception e )
    {
      schoolList = "\"" + sa.getSchool() + "'";
    }

    try
    {
      fromD = StringUtil.scrub((String) hm.get("fromDate"));
    }
    catch ( Exception e )
    {
      fromD = "";
    }

    String dateStart = fromD;
    int yearI = 0;
    int month = 0;

    try
    {
      StringTokenizer stu = new StringTokenizer(fromD, "-");
      String year = stu.nextToken();
      String mon = stu.nextToken();

      yearI = Integer.parseInt(year);
      month = Integer.parseInt(mon);

      if (month<7)
      {
          yearI=1;
          yearI=1;
      }

      dateStart = String.valueOf(yearI)+"-07-01";
    }
    catch (NumberFormatException | java.util.NoSuchElementException nfe)
    {
      // ignore the error
    }

    try
    {
      blank = ((Boolean)hm.get("addBlank")).booleanValue();
    }
    catch ( Exception e )
    {
      blank = false;
    }

    // Create the header
    Vector headers = new Vector();
    headers.add("value");
    headers.add("descr");
    pd.set_HEADER(headers);

    String sql = "";
    List<String> schools = schoolValues(hm, sa);
    List<String> params = new ArrayList<String>();
    params.add(dist);
    // The bind order is the district, then one value per school. The fallback query below reuses
    // this list, so it must keep the same ? marks in the same order.
    params.addAll(schools);

    /** append to the sql statement the district and school **/
    sql = "SELECT DISTINCT ON (glaccount) glaccount, glacctdesc FROM gledger WHERE gldistrict = ? " +
          "AND (BTRIM(glschool) " +
          "IN (" + placeholders(schools.size()) + ",'700','') OR glschool is null) AND " +
          "glaccount IS NOT NULL AND glttype ='00' " +
          "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
          "ORDER BY glaccount, glpaydate DESC";

    // Sorting by glaccount and then glpaydate DESC makes DISTINCT ON keep each account's
    // description from its most recent glpaydate.
    try
    { 
      ResultSet rs = null;
      try {
          rs = runQuery(dlink, sql, params);
      }
      catch ( Exception e ) {
          miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getAccountList> ", "Error in sql 1", e.getStackTrace());
      }

      /** fall back to a simpler query when the first one returned no result set **/
      if ( rs == null )
      {
        /** append to the sql statement the district and school **/
        sql = "SELECT DISTINCT ON (glaccount) glaccount, glacctdesc FROM gledger WHERE gldistrict = ? " +
          "AND glschool IN (" + placeholders(schools.size()) + ") " +
          "AND glaccount IS NOT NULL " +
          "AND glacctdesc IS NOT NULL AND BTRIM(glacctdesc) != '' " +
          "ORDER BY glaccount, glpaydate DESC";

        // This second query only runs when the first one threw.
        try {
            rs = runQuery(dlink, sql, params);
        }
        catch ( Exception e ) {
            miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getAccountList> ", "Error in sql 2", e.getStackTrace());
        }
      }

      if ( rs.last() ) {
        rs.beforeFirst();

        if(blank) {
          Vector blankV = new Vector();
          blankV.add("");
          blankV.add(""); 
          pd.addRow(blankV);
        }

        while ( rs.next() ) {
          Vector v = new Vector();
          v.add(rs.getString("glaccount"));
          v.add(rs.getString("glacctdesc"));
          pd.addRow(v);
        }
      }
    }
    catch ( Exception e ) {
      miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getAccountList> ", "Error in sql 1", e.getStackTrace());
    }

    return pd;
  }
  /**
   * With isComp false, lists the walkthru labels of type '1'. With isComp true, lists each type
   * '3' label together with the label of its type '1' form.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getComponentList(Connection con, HashMap hm, secAdd sa)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
      String dist = StringUtil.scrub((String)hm.get("district"));
      // This read is outside any try, so hm must hold a Boolean under isComp. Otherwise the
      // exception reaches the caller.
      boolean isComp = ((Boolean)hm.get("isComp")).booleanValue();
      String formT = StringUtil.scrub((String)hm.get("formName"));
      List<String> forms = new ArrayList<String>();

      // A leading comma is dropped. Example: ",A,B" gives forms [A, B] and formT "'A','B'". forms
      // is what gets bound; formT is only used to test for an empty name.
      if ( formT.contains(",") )
      {
          if (formT.startsWith(",")) {
              formT = formT.substring(1);
          }

          String tempForm = "";
          StringTokenizer stz = new StringTokenizer(formT, ",");

          while (stz.hasMoreTokens())
          {
              String form = stz.nextToken();
              forms.add(form);
              tempForm += "'" + form + "',";
      }

          formT = tempForm.substring(0, tempForm.length() - 1);
      } else {
          forms.add(formT);
          formT = "'" + formT + "'";
      }

      if ( !isComp )
      {
          Vector headers = new Vector();
          headers.add("value");
          pd.set_HEADER(headers);
          String sql = "SELECT wtlabel FROM walkthru " +
                   "WHERE wtdistrict = ? AND wttype = '1' " +
                   "ORDER BY wtlabel";
          try
          {
              ResultSet rs = runQuery(dlink, sql, Arrays.asList(dist));
              if ( rs.last() )
              {
                  rs.beforeFirst();
                  Vector blankV = new Vector();
                  blankV.add("");
                  pd.addRow(blankV);
                  while ( rs.next() )
                  {
                      Vector v = new Vector();
                      v.add(rs.getString("wtlabel"));
                      pd.addRow(v);
                  }
              }
          }
          catch ( Exception e )
          {
              miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getComponentList> ", "Error in sql 1", e.getStackTrace());
          }
      } //list the components of each selected form
      else
      {
          Vector headers = new Vector();
          headers.add("value");
          headers.add("descr");
          pd.set_HEADER(headers);
          String formSql = "SELECT wtformuuid, wtlabel FROM walkthru " +
              "WHERE wtdistrict = ? AND wttype = '1' ";
          List<String> formParams = new ArrayList<String>();
          formParams.add(dist);

        // An empty formName leaves formT as "''", and then every type '1' form is listed.
        if (!formT.equals("''"))
        {
            formSql += "AND wtlabel IN ("+placeholders(forms.size())+") ";
            formParams.addAll(forms);
        }

        formSql += "ORDER BY wtlabel";
        
        try
        {
            ResultSet formRS = runQuery(dlink, formSql, formParams);
            // Here the blank row is added whenever a result set comes back, even when no forms
            // match.
            if ( formRS != null )
            {
                formRS.beforeFirst();
                Vector blankV = new Vector();
                blankV.add("");
                blankV.add("");
                pd.addRow(blankV);
            // Get the elements for this form
                while ( formRS.next() )
          {
                    String formUUID = StringUtil.scrub(formRS.getString("wtformuuid"));
                    String formlabel = StringUtil.scrub(formRS.getString("wtlabel"));
                    String sql = "SELECT wtlabel AS descr FROM walkthru " +
                        "WHERE wtdistrict = ? " +
                        "AND wttype = '3' and wtformuuid = ? ORDER BY wtlabel";

              // A failure while reading one form's components is logged, and the loop moves on to
              // the next form.
              try
            {
                        ResultSet rs = runQuery(dlink, sql, Arrays.asList(dist, formUUID));

              if ( rs != null )
              {
                            rs.beforeFirst();

                while ( rs.next() )
                  {
                                 Vector rowV = new Vector();
                                 rowV.add(rs.getString("descr"));
                                rowV.add(formlabel);
                              pd.addRow(rowV);
                  }
              }
            }
            catch ( Exception e )
            {
                         miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getComponentList> ", "Error in sql 2", e.getStackTrace());
            }
                } 
            }

          }
        catch ( Exception e )
        {
          miscLogFile.logStackTrace(sa.getUserName(), " <SetupValue.getComponentList> ", "Error in sql 3", e.getStackTrace());
        }   
     }

      return pd;    
  }

  /**
   * Rows "1" to "99", preceded by a blank row only when param holds Boolean true under "blank". A
   * missing entry is ignored.
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData getNumberClassPeriods(HashMap param)
  {
    com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

    try
    {
      Vector headerV = new Vector(1,1);
      headerV.addElement("period");

      pd.set_HEADER((Vector) headerV.clone());

      headerV=null;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // check for blanked
    try
    {
      boolean blank = ((Boolean)param.get("blank")).booleanValue();
      if(blank)
      {
        Vector rowV = new Vector();

            rowV.add("");
        pd.addRow((Vector) rowV.clone());
        rowV=null;
      }
    }
    catch(Exception e)
    { }

    try
    {
      for(int cI=1;cI<100;cI++)
      {
        Vector rowV = new Vector();

        rowV.add(String.valueOf(cI));
      pd.addRow((Vector) rowV.clone());
      rowV=null;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  /**
   * Every value is bound with Types.OTHER, so the database infers each parameter's type from where
   * it appears in the SQL. The values in params must come in the same order as the ? marks in sql.
   * Callers call last() and beforeFirst() on the result, so the statement from dlink must yield a
   * scrollable result set.
   */
  private static ResultSet runQuery(PCLDataLink dlink, String sql, List<String> params) throws Exception
  {
    PreparedStatement ps = dlink.prepareStatement(sql);
    for (int i = 0; i < params.size(); i++)
    {
      ps.setObject(i + 1, params.get(i), Types.OTHER);
    }
    return ps.executeQuery();
  }

  /**
   * Builds a comma-separated list of ? marks, e.g. 3 gives "?, ?, ?". A count of 0 gives "". The
   * lists passed in come from splitList or schoolValues, and those always hold at least one item.
   */
  private static String placeholders(int count)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++)
    {
      if (i > 0)
      {
        sb.append(", ");
      }
      sb.append("?");
    }
    return sb.toString();
  }

  /**
   * Splits on commas, then scrubs and trims each item, e.g. " 101, 102" gives ["101", "102"].
   * StringTokenizer skips empty pieces, so a null value or one made only of commas gives [""]. The
   * list is never empty, so an IN clause built from it always has at least one ? mark.
   */
  private static List<String> splitList(String value)
  {
    List<String> items = new ArrayList<String>();
    if (value != null)
    {
      StringTokenizer st = new StringTokenizer(value, ",");
      while (st.hasMoreTokens())
      {
        items.add(StringUtil.scrub(st.nextToken()).trim());
      }
    }
    if (items.isEmpty())
    {
      items.add("");
    }
    return items;
  }

  /**
   * A single school is kept as scrubbed, without trimming. A comma list goes through splitList. If
   * reading the map entry throws, the list falls back to the one school of sa.
   */
  private static List<String> schoolValues(HashMap hm, secAdd sa)
  {
    List<String> schools = new ArrayList<String>();
    try
    {
      String sch = StringUtil.scrub((String) hm.get("school"));
      if ( sch.contains(",") )
      {
        schools = splitList((String) hm.get("school"));
      }
      else
      {
        schools.add(sch);
      }
    }
    catch ( Exception e )
    {
      schools.clear();
      schools.add(sa.getSchool());
    }
    return schools;
  }

}
