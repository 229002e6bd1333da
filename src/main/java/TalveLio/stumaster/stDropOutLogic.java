/*
 * Builds the data behind a dropout report: getData routes a request map to a leave-code reference
 * table, a per-student list, or a per-school summary of dropout counts by leave code. The summary
 * and the list both take the dropout codes from the "leave_codes" manual entries whose seventh
 * character is "D". Both query stu0001 by year and district, with optional school, grade, gender
 * and ethnicity lists, and keep a student only if the row that sorts last by stldate carries a
 * dropout code and the student passes the special-education and 504 filters. The summary tallies
 * kept rows in PamsBucket counters keyed by school plus code, then turns them into rows with
 * totals and percentages of enrollment.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so each call builds its own link, formatters and result
 * from the given connection and parameter map.
 */
public class stDropOutLogic 
{


//Create Table Display  ///////////////////////////////////////////////////////
  @SuppressWarnings("unchecked")
  public static PamsData getData(Connection con, HashMap param, secAdd sa)
  {

    // The result starts empty, and exactly one of the three branches below replaces it.
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);


    // Only the mode value is scrubbed here; every other parameter is read by the chosen builder.
    String mode = StringUtil.scrub((String)param.get("mode"));
    // The presence of the LeaveCodes key wins whatever its value or the mode, so a leave-code
    // request never reaches the report queries.
    if(param.containsKey("LeaveCodes"))
    {
      result = createLeaveCodesTable(param);
    }
    else if(mode.contains("UPDATE"))
    {
      // Any mode containing UPDATE, such as "UPDATE" itself, returns the per-student drill-down
      // list instead of the summary.
      result = getList(con, param, sa); 
    }
    else
    {

      result=getSchData(con, param, sa);

    }
    return result;
  }

//initial table
  @SuppressWarnings({ "deprecation", "unchecked", "unused" })
    private static PamsData getSchData (Connection con, HashMap param, secAdd sa)
  {

    PCLDataLink dlink = new PCLDataLink(con);
    manReader mr = new manReader();

    SimpleDateFormat mysql_dtf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2  = new SimpleDateFormat("MM/dd/yyyy");

    String _TITLE = "<stDropOutLogic> ";
    // The two-quote string is a sentinel meaning "no filter"; each filter list below is compared
    // with it before adding an IN clause.
    String _EMPTY = "''";
    String year = "";
    String dist = "";
    String schList = _EMPTY;
    String gradeList = _EMPTY;
    String genderList = _EMPTY;
    String ethnicList = _EMPTY;
    String sped     = _EMPTY;
    String s504     = _EMPTY;
    Date asofDate = new Date();
    boolean active = true;
    isSped spedCheck  = null;
    is504 s504Check  = null;
    Vector codesV = new Vector(1,1);

    // Each read sits in its own try, so a missing key (toString on null) or a wrong type falls
    // back to the session year, the session district or no filter.
    try { year = StringUtil.scrub(param.get("year").toString()); }
    catch (Exception e) { year = sa.getCurrentYear(); }

    try { dist = StringUtil.scrub(param.get("district").toString()); }
    catch (Exception e) { dist = sa.getDistrict(); }

    try { schList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school"))); }
    catch (Exception e) { schList = _EMPTY; }

    try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade"))); }
    catch (Exception e) { gradeList = _EMPTY; }

    try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
    catch (Exception e) { genderList = _EMPTY; }

    try { ethnicList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
    catch (Exception e) { ethnicList = _EMPTY; }
    
    // These casts do not throw on a missing key but yield null, which is replaced with the
    // sentinel before the strings are compared.
    try { sped = (String)param.get("sped"); }
    catch (Exception e) { sped = _EMPTY; }
    
    try { s504 = (String)param.get("s504"); }
    catch (Exception e) { s504 = _EMPTY; }
    
    // A missing date also yields null rather than an exception, so the null check below is what
    // actually supplies today's date.
    try { asofDate = (Date)param.get("asOfdate"); }
    catch (Exception e) { asofDate = new Date(); }
    if(asofDate == null)
      asofDate = new Date();

    // Unboxing a missing Boolean throws a NullPointerException, which is caught, so activeOnly
    // defaults to counting active students only.
    try { active = (Boolean)param.get("activeOnly"); }
    catch (Exception e) { active = true; }
    
//collect the dropout ("D" type) leave codes from the manual
    Vector leaveCodesV = mr.getVector("leave_codes");
    // Only trimmed entries longer than seven characters are read: index 6 holds the type letter
    // and the first two characters are the code kept in codesV.
    for(int i = 0; i < leaveCodesV.size();i++)
    {
      String entry = leaveCodesV.elementAt(i).toString().trim();
      if(entry.length() > 7)
      {
        String alpha = entry.substring(6, 7);
        if(alpha.equals("D"))
          codesV.addElement(entry.substring(0, 2));     
      }
    }

//create header
    Vector headersV = new Vector(1,1);
    // Header order is school number, school name, one column per dropout code, total, percent;
    // every row built later must follow this order and width.
    headersV.add("stschool");
    headersV.add("stschname");

    for(int i = 0; i < codesV.size(); i++)
    {
      String tempCode = codesV.elementAt(i).toString().substring(0, 2);
      headersV.add(tempCode);
    }
    headersV.add("total");
    headersV.add("percent");

//loop for school style formating to get and create one row at a time
      HashMap bucketMap = new HashMap();
      // reportPD wraps mainPD as its single row; schPD holds one enrollment row per school and is
      // only an intermediate.
      PamsData reportPD = new PamsData();
      PamsData mainPD = new PamsData();
      PamsData schPD = new PamsData();
    // Counts distinct student IDs per school by joining stu0001 to sponsor on year, district and
    // school; this count is the denominator of each school's percentage.
    String schSql = "SELECT count(distinct stsidno), spschool, spname FROM stu0001, sponsor " +
                    "WHERE spyear = '" + year + "' " +
                    "AND styear = spyear " +
                    "AND spdistrict = '" + dist + "' " +
                    "AND stdistrict = spdistrict " +
                    "AND spschool = stschool ";

    if(!schList.equals(_EMPTY))
    {
      schSql += "AND spschool IN (" + schList + ") ";
    }
    
    // With activeOnly, a student counts as enrolled when the entry date is on or before the as-of
    // date and the leave date is after it or null, so leaving on the as-of day itself excludes
    // them.
    if(active)
    {
      schSql += "AND ((stldate >'" + mysql_dtf.format(asofDate) + "' OR stldate IS NULL) " +
                 "AND (stedate <= '" + mysql_dtf.format(asofDate) +"' OR stedate IS NULL)) ";
    }

    schSql += "GROUP BY spschool, spname";
    try
    {
      ResultSet rs = dlink.executeQuery(schSql, false);
      //header for school vector
      Vector header = new Vector(2, 1);
      header.addElement("school");
      header.addElement("schname");
      header.addElement("count");
      schPD.set_HEADER(header);

      while(rs.next())
      {
        String schnum = StringUtil.scrub(rs.getString("spschool"));
        String schname = StringUtil.scrub(rs.getString("spname"));
        String count = StringUtil.scrub(rs.getString("count"));

        // One empty bucket per school, keyed by the scrubbed school number that students' stschool
        // values are later matched against.
        PamsBucket bucket = new PamsBucket();
        bucketMap.put( schnum, bucket);
      
        Vector rowV = new Vector(1,1);
        rowV.addElement(schnum);
        rowV.addElement(schname);
        rowV.addElement(count);

        schPD.addRow(rowV);
      }

      //create other school
      PamsBucket bucket = new PamsBucket();
      // The "Other" row has blank name and count cells, so its percent stays blank and its
      // students add nothing to the enrollment total.
      bucketMap.put( "other", bucket);
    
      Vector rowV = new Vector(1,1);
      rowV.addElement("Other");
      rowV.addElement("");
      rowV.addElement("");

      schPD.addRow(rowV);

      //create total school
      PamsBucket bucketT = new PamsBucket();
      // The total bucket receives every counted student, whatever their school, and feeds the
      // final total row.
      bucketMap.put( "total", bucketT);
    
      //setup total row
      Vector rowT = new Vector(1,1);
      rowT.addElement("");
      rowT.addElement("Total");
      rowT.addElement("");
      
    }

    catch(Exception e)    
    {
      // A failure is logged and the method carries on, building the table from whatever schPD rows
      // were added before the error.
      miscLogFile.logStackTrace(sa.getUserName(), _TITLE, e.getMessage(), e.getStackTrace());
    }

    // Selects every student row with a non-empty leave code; the grade, gender and ethnicity
    // filters apply here but not to the enrollment count above.
    String sql = "SELECT stschool, stsidno, stlcode, stldate FROM stu0001 " +
                 " WHERE styear = '" + year + "' " +
                 "AND stdistrict = '" + dist + "' " +
                 "AND (stlcode is not null and stlcode <> '') ";

    if(!schList.equals(_EMPTY))
    {
      sql += "AND stschool IN (" + schList + ") ";
    }

    if(!gradeList.equals(_EMPTY))
    {
      sql += " AND stgrade IN (" + gradeList + ") ";
    }

    if(!genderList.equals(_EMPTY))
    {
      sql += " AND stgender IN (" + genderList + ") ";
    }

    if(!ethnicList.equals(_EMPTY))
    {
      sql += " AND stethnic IN (" + ethnicList + ") ";
    }
    sql += "ORDER BY stschool, stlcode DESC";
    ResultSet rs = null;
    // Null sped or s504 becomes the sentinel, which matches none of the four filter values below,
    // so no row is dropped for that criterion.
    if(sped == null)
      sped = _EMPTY;
    if(s504 == null)
      s504 = _EMPTY;

    // The special-education checker built here for the district is rebuilt per student inside the
    // loop; the 504 checker is used as built.
    if(!sped.equals("All"))
      spedCheck = new isSped(asofDate, con, dist);

    if(!s504.equals("All"))
      s504Check = new is504(asofDate, con, dist);

    try
    {
      rs = dlink.executeQuery(sql);

      // last() returns false on an empty result, skipping the loop; beforeFirst() then rewinds so
      // next() visits every row.
      if(rs.last())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          boolean use = true;
          boolean lCodeADD = true;
          String stschool = StringUtil.scrub(rs.getString("stschool"));
          String sidno = StringUtil.scrub(rs.getString("stsidno"));
          String stlcode = StringUtil.scrub(rs.getString("stlcode"));


          // Reads all of this student's rows for the year, sorted by leave date, so the last row
          // holds their most recent leave code.
          String stuSql = "SELECT stsidno,stecode,stedate, stlcode, stldate " +
                          "FROM stu0001 WHERE styear = '" + year + "' " +
                          "AND stsidno = '" + sidno + "' " +
                          "ORDER BY stldate";

          ResultSet stucheck = null;
          try
          {
            // Reset before the lookup so that an empty result or a failed query leaves the student
            // uncounted.
            lCodeADD = false;
            stucheck = dlink.executeQuery(stuSql);
            
            //only count the student when the latest leave code is a dropout code
            if(stucheck.last())
            {
              String lcode = stucheck.getString("stlcode");
              if(codesV.contains(lcode))
              {
                lCodeADD = true;
              }
              else
              {
                lCodeADD = false;
              }
            }

          } catch(Exception e)
          {
            e.printStackTrace();
          }
          
          
          if(lCodeADD)
          {
            // The bucket is null when the school did not appear in the enrollment query; such
            // students go to the "other" bucket below.
            PamsBucket bucket = (PamsBucket)bucketMap.get(stschool);
            PamsBucket bucketT = (PamsBucket)bucketMap.get("total");

            String bucketString = stschool;
            String totalBucket = "total";
            //eliminate the students that don't fit the asked for sped/504 designation
            if(sped.equals("Sped Only"))
            {
              spedCheck = new isSped(asofDate, con, sidno);              
              if(!spedCheck.wasSpedStudent(sidno,sdf2.format(asofDate)))
                use=false;
            }
            else if(sped.equals("Non Sped"))
            {
              spedCheck = new isSped(asofDate, con, sidno);              
              if(spedCheck.wasSpedStudent(sidno,sdf2.format(asofDate)))
                use=false;
            }

            // The 504 filter works the same way, using the district-wide checker built before the
            // loop.
            if(s504.equals("504 Only"))
            {
              if(!s504Check.is504(sidno))
                use=false;
            }
            else if(s504.equals("Non 504"))
            {
              if(s504Check.is504(sidno))
                use=false;
            }
          
          

            //put in the right bucket
            if(use)
            {
              if(bucket == null)
              {
                bucket = (PamsBucket)bucketMap.get("other");
                bucketString = "Other";
              }
              // The tally key joins school and code: school 012 with code D1 adds to "012D1" and
              // "totalD1", while an unmatched school adds "OtherD1"; the code comes from the outer
              // row, not the latest-code lookup.
              try{bucket.add(bucketString+stlcode);
              bucketT.add(totalBucket+stlcode);}catch(Exception e){}
              
            }

          }
        }
      }

      //loop through to build rows
      mainPD.set_HEADER(headersV);
      int enrollTot = 0;

      // The summary rows are built only when schPD has at least one row; beforeFirst() rewinds
      // after the first() test.
      if(schPD.first())
      {
        schPD.beforeFirst();

        while(schPD.next())
        {
          int rowTot = 0;
          Vector rowV = new Vector(1,1);
          PamsBucket bucket = (PamsBucket)bucketMap.get(schPD.getString("school").trim());
          String totEnroll = schPD.getString("count");

          rowV.add(schPD.getString("school"));
          rowV.add(schPD.getString("schname"));
          if(bucket == null)
            bucket = (PamsBucket)bucketMap.get("other");

          for(int j = 0; j < codesV.size(); j++)
          {
            String valueToGet = schPD.getString("school").trim()+codesV.elementAt(j);
    
            // Zero counts show as blank cells; nonzero counts are added to the row total.
            int valueToAdd = bucket.getCount(valueToGet);
          
            if(valueToAdd == 0)
              rowV.add(""); 
            else
            {
              rowV.add(fixZeros(String.valueOf(valueToAdd)));
              rowTot+=valueToAdd;
            }
          }
          
          if(rowTot != 0)
            rowV.add(rowTot);
          else
            rowV.add("");

          // Rows with a blank count, such as Other, get a blank percent and add nothing to
          // enrollTot.
          if(!totEnroll.equals(""))
          {
              int totalE = Integer.parseInt(totEnroll);
              enrollTot += totalE;

              // The percent is truncated, not rounded, to four characters when longer than five: 7
              // of 300 gives 2.3333333333333335, shown as "2.33%"; 1 of 7 gives "14.2%"; 3 of 120
              // gives "2.5%" unchanged.
              double perc = (double)rowTot/(double)totalE*100;
              String totP = String.valueOf(perc);

              if(totP.length() > 5)
                totP = totP.substring(0,4);

              rowV.add(totP + "%");
          }
          else
          { 
            rowV.add("");
          }
          mainPD.addRow(rowV);
        }

        //empty row for bottom of table/before totals
        Vector blankrow = new Vector(1, 1);
        blankrow.addElement("");
        blankrow.addElement("");
        for(int k = 0; k < codesV.size(); k++)
        {
          blankrow.addElement("");
        }
        blankrow.addElement("");
        blankrow.addElement("");
        mainPD.addRow(blankrow);

//create total row
        PamsBucket bucket = (PamsBucket)bucketMap.get("total");
        Vector totalV = new Vector();
        totalV.add("");
        totalV.add("Total");
        int value = 0;
        int totRowTot = 0;

        for(int b = 0; b < codesV.size(); b++)
        {
          // When there is no total bucket, one "0" cell (blanked by fixZeros) is added and the
          // loop stops.
          if(bucket == null)
          {
            totalV.add(fixZeros("0"));
            totRowTot += value;
            break;
          }
          value = bucket.getCount("total" + codesV.elementAt(b).toString().substring(0, 2));

          if(value == 0)
          {
            totalV.add(fixZeros("0"));
            totRowTot += value;
          }
          else
          {
            totalV.add(fixZeros(String.valueOf(value)));
            totRowTot += value;
          }
        }
        // The grand total is added as an Integer, so a zero shows as 0 here, unlike the blank used
        // on the school rows.
        totalV.add(totRowTot);
        
        // The overall percent divides every counted dropout, Other included, by the enrollment
        // summed from rows with a numeric count, using the same four-character truncation.
        if(enrollTot != 0)
        {
          double perc = (double)totRowTot/(double)enrollTot*100;
          String totP = String.valueOf(perc);

          if(totP.length() > 5)
            totP = totP.substring(0,4);

          totalV.add(totP + "%");
        }
        else
          totalV.add("");
        mainPD.addRow(totalV);

      }

    
    }

    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(), _TITLE,
        "Error at : " + e.toString(), e.getStackTrace());
    }

    Vector rHeaders = new Vector(1,1);
    rHeaders.addElement("Main");
    reportPD.set_HEADER(rHeaders);
    // The main table itself is stored as the one row under the "Main" header.
    reportPD.get_ROWS().addElement(mainPD);

    return reportPD;
  }

//list going to be updated
  @SuppressWarnings("unused")
  private static PamsData getList (Connection con, HashMap param, secAdd sa)
  {

    // Builds the per-student list behind a clicked summary cell, using the same filters and
    // latest-code rule as the summary.
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);

    SimpleDateFormat sdf1  = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2  = new SimpleDateFormat("MM/dd/yyyy");

    String _TITLE = "<stDropOutLogic> ";
    String _EMPTY = "''";
    String year = "";
    String dist = "";
    String school = "";
    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String genderList = _EMPTY;
    String ethnicList = _EMPTY;
    String column = "";
    String sped     = _EMPTY;
    String s504     = _EMPTY;
    Date asofDate = new Date();
    isSped spedCheck  = null;
    is504 s504Check  = null;

    try { year = StringUtil.scrub(param.get("year").toString()); }
    catch (Exception e) { year = sa.getCurrentYear(); }

    try { dist = StringUtil.scrub(param.get("district").toString()); }
    catch (Exception e) { dist = sa.getDistrict(); }

    // A single school, when given, takes precedence over the "schools" list in the WHERE clause
    // below.
    try { school = StringUtil.scrub((String)param.get("school")); }
    catch (Exception e) { school = ""; }

    try { schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("schools"))); }
    catch (Exception e) { schoolList = _EMPTY; }

    try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade"))); }
    catch (Exception e) { gradeList = _EMPTY; }

    try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
    catch (Exception e) { genderList = _EMPTY; }

    try { ethnicList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
    catch (Exception e) { ethnicList = _EMPTY; }
    
    try { sped = (String)param.get("sped"); }
    catch (Exception e) { sped = _EMPTY; }
    
    try { s504 = (String)param.get("s504"); }
    catch (Exception e) { s504 = _EMPTY; }

    try { asofDate = (Date)param.get("asOfdate"); }
    catch (Exception e) { asofDate = new Date(); }

    // column is the clicked summary column: a two-character leave code, or "total" for all dropout
    // codes.
    try { column = StringUtil.scrub((String)param.get("column")); }
    catch (Exception e) { column = ""; }

    try { sped = (String)param.get("sped"); }
    catch (Exception e) { sped = _EMPTY; }
    
    try { s504 = (String)param.get("s504"); }
    catch (Exception e) { s504 = _EMPTY; }
    
      manReader mr = new manReader();    
    //collect the dropout ("D" type) leave codes from the manual
    Vector codesV = new Vector(1,1);
      Vector leaveCodesV = mr.getVector("leave_codes");
    // codeS collects the dropout codes as a quoted SQL list for the total column.
    String codeS = "";
    int i = 0;
    for(i = 0; i < leaveCodesV.size(); i++)
    {
       String entry = leaveCodesV.elementAt(i).toString().trim();
      if(entry.length() > 7)
      {
        String alpha = entry.substring(6, 7);
        if(alpha.equals("D"))
        {
          codesV.addElement(entry.substring(0, 2));     
          codeS += ", '" + entry.substring(0, 2) + "'";   
        }
      }
    }
    
    // Drops the leading comma: codes D1 and D2 build ", 'D1', 'D2'", which becomes " 'D1', 'D2'".
    codeS = codeS.replaceFirst(",","");

    //create header
    Vector headersV = new Vector(1,1);
    headersV.add("stschool");
    headersV.add("stuname");
    headersV.add("stsidno");
    headersV.add("stgrade");
    headersV.add("stgender");
    headersV.add("stethnic");
    headersV.add("stlcode");
    headersV.add("stldate");

    pd.set_HEADER(headersV);
    
    String sql = "SELECT stschool, stlname, stfname, stmidname, stsidno, stgrade, " +
                 "stgender, stethnic, stlcode, stldate " +
                 "FROM stu0001 " +
                 "WHERE styear = '" + year + "' " +
                 "AND stdistrict = '" + dist + "' ";

    if(!school.equals(""))
      sql += "AND stschool = '" + school + "' ";
    else
      sql += "AND stschool IN (" + schoolList + ") ";


    if(!gradeList.equals(_EMPTY))
      sql += " AND stgrade IN (" + gradeList + ") ";

    if(!genderList.equals(_EMPTY))
      sql += " AND stgender IN (" + genderList + ") ";

    if(!ethnicList.equals(_EMPTY))
      sql += " AND stethnic IN (" + ethnicList + ") ";

    // Any column other than "total" restricts the list to that single leave code.
    if(!column.equals("total"))
    {
      sql += "AND stlcode = '" + column + "' ";
    }
    else
    {
      sql += "AND stlcode IN (" + codeS +") ";
    }

    sql += "ORDER BY stschool, stlname, stfname, stmidname, stlcode DESC";

    ResultSet rs = null;
    if(sped == null)
      sped = _EMPTY;
    if(s504 == null)
      s504 = _EMPTY;

    if(!sped.equals("All"))
      spedCheck = new isSped(asofDate, con, dist);

    if(!s504.equals("All"))
      s504Check = new is504(asofDate, con, dist);

    try
    {
      rs = dlink.executeQuery(sql, false);

      if(rs.last())
      {
        String sidno = StringUtil.scrub(rs.getString("stsidno"));
        rs.beforeFirst();
        boolean lCodeADD = true;
        while(rs.next())
        {
          boolean use = true;
          
          String stschool = StringUtil.scrub(rs.getString("stschool"));
          String stlname = StringUtil.scrub(rs.getString("stlname"));
          String stfname = StringUtil.scrub(rs.getString("stfname"));
          String stmname = StringUtil.scrub(rs.getString("stmidname"));
          // The name is shown as "Last, First Middle", or left blank when all three parts are
          // empty.
          String fullname = (stlname + stfname + stmname).equals("") ? "" :  stlname + ", " + stfname + " " + stmname;
          sidno = StringUtil.scrub(rs.getString("stsidno"));
          String stgrade = StringUtil.scrub(rs.getString("stgrade"));
          String stgender = StringUtil.scrub(rs.getString("stgender"));
          String stethnic = StringUtil.scrub(rs.getString("stethnic"));
          String stlcode = StringUtil.scrub(rs.getString("stlcode"));
          String stldate = StringUtil.scrub(rs.getString("stldate"));
          
          
          // The same latest-leave-date check as the summary, so a student appears only when their
          // most recent leave code is a dropout code.
          String stuSql = "SELECT stsidno,stecode,stedate, stlcode, stldate " +
                          "FROM stu0001 WHERE styear = '" + year + "' " +
                          "AND stsidno = '" + sidno + "' " +
                          "ORDER BY stldate";

          ResultSet stucheck = null;
          try
          {
            // Starts false so that a failed or empty lookup leaves the student off the list.
            lCodeADD = false;
            stucheck = dlink.executeQuery(stuSql);
            
            //only list the student when the latest leave code is a dropout code
            if(stucheck.last())
            {
              String lcode = stucheck.getString("stlcode");
              if(codesV.contains(lcode))
              {
                lCodeADD = true;
              }
              else
              {
                lCodeADD = false;
              }
            }

          } catch(Exception e)
          {
            e.printStackTrace();
          }
          
          
          if(lCodeADD)
          {
              //eliminate the students that don't fit the asked for sped/504 designation
            if(sped.equals("Sped Only"))
            {
              spedCheck = new isSped(asofDate, con, sidno);
              if(!spedCheck.wasSpedStudent(sidno,sdf2.format(asofDate)))
                use=false;
            }
            else if(sped.equals("Non Sped"))
            {
              spedCheck = new isSped(asofDate, con, sidno);
              if(spedCheck.wasSpedStudent(sidno,sdf2.format(asofDate)))
                use=false;
            }

            if(s504.equals("504 Only"))
            {
              if(!s504Check.is504(sidno))
                use=false;
            }
            else if(s504.equals("Non 504"))
            {
              if(s504Check.is504(sidno))
                use=false;
            }
          
          
          
            if(use)
            {
              // The cell order matches headersV: school, name, ID, grade, gender, ethnicity, leave
              // code, leave date.
              Vector rowV = new Vector(1, 1);
              rowV.add(stschool);
              rowV.add(fullname);
              rowV.add(sidno);
              rowV.add(stgrade);
              rowV.add(stgender);
              rowV.add(stethnic);
              rowV.add(stlcode);
              rowV.add(stldate);
              pd.addRow(rowV);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(), _TITLE,
        "Error at : " + e.toString(), e.getStackTrace());
    }

    return pd;
  }

//get leave codes
  private static PamsData createLeaveCodesTable(HashMap param)
    {
        // Reads the caller-supplied leaveV vector of manual lines rather than calling the manual
        // reader.
        PamsData tableData = new PamsData();
        Vector lcodesV   = (Vector)param.get("leaveV");

        Vector tmpV = new Vector();
        Vector mycodesV = new Vector();
        String pamscdS = "";
        String  lineS    = "";
        int spcLoc1I = -1;
        int spcLoc2I = -1;
        int spcLoc3I = -1;
        int cdndxI = 0;
        String statecdS = "";
        String typeS    = "";
        String descS    = "";
        
        // Each trimmed line is split at its first three spaces into code, state code, type and
        // description: "D1 99 D Dropped out" yields "D1", "99", "D" and "Dropped out".
        for(cdndxI=0; cdndxI<lcodesV.size();cdndxI++)
        {
            try
            {
            pamscdS = "";
            lineS = (String)lcodesV.elementAt(cdndxI);
            if(lineS == null)
                lineS = "";
            lineS = lineS.trim();

            if(!lineS.equals(""))
            {
                spcLoc1I = lineS.indexOf(" ", 0);
                if(spcLoc1I > -1)
                {
                    pamscdS = lineS.substring(0, spcLoc1I);

                    spcLoc2I = lineS.indexOf(" ", spcLoc1I+1);
                    if(spcLoc2I > -1)
                    {
                        statecdS = lineS.substring(spcLoc1I+1, spcLoc2I);
                        spcLoc3I = lineS.indexOf(" ", spcLoc2I+1);
                        if(spcLoc3I > -1)
                        {
                            typeS = lineS.substring(spcLoc2I+1, spcLoc3I);
                            descS = lineS.substring(spcLoc3I+1, lineS.length());
                        } // spcLoc3I > -1
                    } // spcLoc2I > -1
                } // spcLoc1I > -1
                
                if(pamscdS == null)
                    pamscdS = "";
                pamscdS = pamscdS.trim();

                if(statecdS == null)
                    statecdS = "";
                statecdS = statecdS.trim();

                if(typeS == null)
                    typeS = "";
                typeS = typeS.trim();
                
                if(descS == null)
                    descS = "";
                descS = descS.trim();
                
                
                // we won't add the line unless we have data in all of the fields

                if(!pamscdS.equals("") &&
                   !statecdS.equals("") &&
                   !typeS.equals("") &&
                   !descS.equals(""))
                {
                    tmpV = new Vector();
                    tmpV.addElement(pamscdS);
                    tmpV.addElement(statecdS);
                    tmpV.addElement(typeS);
                    tmpV.addElement(descS);
                    mycodesV.addElement(tmpV);
                }
            } // !lineS.equals("")
            } // try
            catch(Exception showlcodesVex)
            {
            // A bad element, such as a non-String causing a ClassCastException, is printed and
            // skipped, and the loop moves on to the next line.
            System.out.println("exception showlcodesVex is:  " + showlcodesVex);
            System.out.println("was trying to build vector of codes from the manual for display on codes button");
            } 
        }  // for
        Vector head = new Vector();
        head.addElement("pamcd");
        head.addElement("statecd");
        head.addElement("type");
        head.addElement("description");

        tableData.set_HEADER(head);
        // Each row is a four-string vector in header order: code, state code, type, description.
        tableData.set_ROWS(mycodesV);

        return tableData;
    }

    /**
     * Reads year and district from the map and passes them with the link and session to
     * SetupValue.getSchools.
     */
    private static PamsData getSchools(PCLDataLink dlink, HashMap param, secAdd sa)
    {
      String year = (String)param.get("year");
      String district = (String)param.get("district");
      PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
      return pd;
    }

  /**
   * Returns an empty string for "0" or "NaN" and any other value unchanged; a null argument throws
   * a NullPointerException at the first equals call.
   */
  private static String fixZeros(String data)
  {

    if(data.equals("0"))
      data = "";
    if(data.equals("NaN"))
      data = "";

    return data;

  }
            
} //stDropOutLogic
