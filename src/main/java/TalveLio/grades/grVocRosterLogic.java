/*
 * Builds a roster of active students and the courses of group '8' each one took, returned as a
 * PamsData with a fixed header. getList reads filter values from the parameter map and queries the
 * student table for matching student ids. create_table_vector then runs one query per student: it
 * uses the current grades table when the requested year equals the course year, and the transcript
 * table otherwise. Both row builders fill the same thirteen-column layout, fill in missing
 * teachers from the schedule, translate ethnic codes, and take the lunch code from a single
 * isInCodeStore created in getList. get_begin_date and get_end_date limit transcript rows to the
 * course year's calendar window.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grVocRosterLogic
{
 /**
  * The header is always set, but rows are attached only when at least one student id matched the
  * filters, so an empty selection yields a header-only result.
  */
 public static PamsData getList(Connection con,HashMap param,secAdd sa)
 {
  PCLDataLink dlink = new PCLDataLink(con);
  PamsData pd = new PamsData();
  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
   
  // _EMPTY holds the two-character SQL literal for an empty string and acts as the "no filter"
  // marker. Grade, gender and ethnic fall back to it when their parameter is missing or not a
  // String, and their IN clauses are added only when the value differs from it.
  String _EMPTY = "''";
  String sql = "";
  String year = "";
  String district = "";
  String ethnic = "";
  String school = "";
  String grade = "";
  String gender = "";
  String order = "";
  String coyear = "";
  Vector sidV = null;
  Vector nameV = null;

  isInCodeStore inLunch = null;
  Date asOfDate = new Date();

  // Each parameter read has its own try, so a missing key (toString on null) or a wrong type falls
  // back to a default instead of aborting. Year and coyear both default to the user's current
  // year, which sends create_table_vector to the grades table.
  try { year = param.get("year").toString(); } catch(Exception e) { year = sa.getCurrentYear(); }
  try { coyear = param.get("coyear").toString(); } catch(Exception e) { coyear = sa.getCurrentYear(); }
  try { district = param.get("district").toString(); } catch(Exception e) { district = sa.getDistrict(); }
  // School has no "no filter" value: whatever formatCSV returns, or an empty string on failure,
  // goes straight into the stschool IN list.
  try { school = StringUtil.formatCSV((String)param.get("school")); } catch(Exception e) { school= ""; }
  try { ethnic = StringUtil.formatCSV((String)param.get("ethnic")); } catch(Exception e) { ethnic= _EMPTY; }
  try { grade = StringUtil.formatCSV((String)param.get("grades")); } catch(Exception e) { grade = _EMPTY; }
  // A non-Date value throws ClassCastException and a null is replaced, so asOfDate is always a
  // real date, today by default. It drives both the leave-date filter and the lunch-code lookup.
  try { asOfDate = (Date)param.get("asof"); if(asOfDate == null) { asOfDate = new Date(); } } catch(Exception e) { asOfDate = new Date(); }
  try { gender = StringUtil.formatCSV((String)param.get("gender")); } catch(Exception e) { gender = _EMPTY; }
  // Only the three exact labels tested below add an ORDER BY; any other value, including the empty
  // default, leaves row order to the database.
  try { order = (String)param.get("order"); if(order == null) { order = ""; } } catch(Exception e) { order = ""; }

 // Year and district have embedded single quotes doubled before being wrapped in quotes; the IN
 // lists are inserted as formatCSV produced them.
 sql = "SELECT DISTINCT stsidno, stlname, stfname, stmidname, stgrade, sthomeroom FROM stu0001 "+ 
       "WHERE styear ='"+ year.replace("'", "''") +"' "+
       "AND stdistrict ='"+ district.replace("'", "''") +"' "+
       "AND stschool IN ("+ school +") "; 

 if (!grade.equals(_EMPTY)) { sql = sql + "AND stgrade IN ("+ grade +") "; }
 if (!gender.equals(_EMPTY)) { sql = sql + "AND stgender IN ("+ gender +") "; }
 if (!ethnic.equals(_EMPTY)) { sql = sql + "AND stethnic IN ("+ ethnic +") "; }
 
 // Keeps students with no leave date or one after the as-of day, formatted yyyy-MM-dd; a student
 // leaving exactly on that day is excluded.
 sql = sql + "AND (stldate IS NULL OR stldate > '" + sdf.format(asOfDate) + "') ";
 
 if(order.equals("Alpha By Student")) { sql = sql + "ORDER BY stlname, stfname, stmidname"; }
 if(order.equals("Alpha By Grade")) { sql = sql + "ORDER BY stgrade, stlname, stfname, stmidname"; }
 if(order.equals("Alpha By Homeroom")) { sql = sql + "ORDER BY sthomeroom, stlname, stfname, stmidname"; }

   sidV = new Vector();
   nameV = new Vector();

   // Built once here and passed down, so every row's lunch code comes from the same store for the
   // same as-of date and district.
   inLunch = new isInCodeStore(asOfDate, con, district, "LUNCH", "");

    try
    {
      ResultSet rs = dlink.executeQuery(sql,false);
      // first() detects an empty result and beforeFirst() rewinds so the loop starts at row one;
      // this requires executeQuery to return a scrollable result set.
      if(rs.first())
      {
       rs.beforeFirst();
       while(rs.next())
       {
        // String.valueOf turns a SQL NULL into the text "null", which is why missing values are
        // tested against that string. A row without an id is left out of both vectors, so sidV and
        // nameV stay aligned by index.
        String sidno = String.valueOf(rs.getString("stsidno")).trim(); if(!sidno.equals("null")) { sidV.addElement(sidno); }
        String fname = String.valueOf(rs.getString("stfname")).trim(); if(fname.equals("null")) { fname = ""; }
        String lname = String.valueOf(rs.getString("stlname")).trim(); if(lname.equals("null")) { lname = ""; }

        if(!sidno.equals("null")) { nameV.addElement(fname +" "+ lname); }
       }
      }
      else { String s = "No Results Found for Selection Criteria.  Please check setup Selections"; }
      rs.close();
    }
    catch(SQLException sqle) { System.out.println("error at create_sid_vector "+ sqle); }

    // These thirteen names must match, in order, the elements each row gets in get_transcpt and
    // get_grades; adding or moving a column means changing all three places.
    Vector headerV= new Vector();
      headerV.add("year");
      headerV.add("stschool");
      headerV.add("sthomeroom");
      headerV.add("staff");
      headerV.add("course");
      headerV.add("stsidno");
      headerV.add("name");
      headerV.add("grade");
      headerV.add("gender");
      headerV.add("ethnic");
      headerV.add("reduced");
      headerV.add("stdistrict");
      headerV.add("recnum");

      pd.set_HEADER(headerV);
      // sidV stays empty when the query fails or returns nothing, and then no rows are set at all.
      if(!sidV.isEmpty())
      {
       pd.set_ROWS(create_table_vector(sidV,nameV,year,coyear,sdf.format(asOfDate),dlink,district,inLunch));
      }
   return pd;
 }

 /**
  * Appends rows for each student, in sidnoV order, to one shared vector and returns it; a student
  * with no matching course contributes no rows.
  */
 public static Vector create_table_vector(Vector sidnoV, Vector nameV, String year, String coyear, String asOf,
                                   PCLDataLink dlink, String district, isInCodeStore inLunch)
 {
  Vector myTableVector = new Vector();
  
  // the course year itself reads the grades table, other years read the transcripts
  for(int i=0;i<sidnoV.size();i++)
  {
   // The year comparison is repeated per student but cannot change inside the loop, so every
   // student uses the same source table.
   if(year.equals(coyear)) { get_grades(district, sidnoV.elementAt(i).toString(),year,asOf,dlink,myTableVector,inLunch); }
   else { get_transcpt(sidnoV.elementAt(i).toString(),asOf,dlink,year,district,coyear,myTableVector,inLunch); }
  }
  return myTableVector;
 }

 public static Vector get_transcpt(String stuSid, String asOf, PCLDataLink dlink,
        String myYear, String district, String coYear, Vector myTableVector, isInCodeStore inLunch)
 {
  // Both bounds come from coYear's calendar, not myYear, so transcript records are limited to the
  // course year's window while student data comes from myYear.
  String begindate = get_begin_date(district, coYear, dlink);
  String enddate = get_end_date(district, coYear, dlink);

  // DISTINCT ON keeps only the first row per school year, teacher and course under the ORDER BY,
  // so repeated transcript records collapse to one roster line. The correlated course subquery is
  // compared with =, so DISTINCT must reduce it to a single value; it admits only group '8'
  // courses defined for this district or for no district.
  String sql = "SELECT DISTINCT ON (trschyear, trteacher, trcorlocal) stschool, trteacher, trcorlocal, stsidno, stlname, stfname, sthomeroom, sthomeroomsid, "+
              "stmidname, stgrade, stgender, stethnic, trschyear, stdistrict, stu0001.recnum "+
               "FROM stu0001, transcpt "+
               "WHERE styear = '"+ myYear +"' "+
               "AND stdistrict = '"+ district +"' AND stdistrict = trdistrict "+
               "AND stsidno = trsidno AND stsidno ='"+ stuSid +"' "+ 
               "AND trcorlocal = (SELECT DISTINCT cocorlocal FROM courses WHERE "+
               "(codistrict = '"+ district +"' OR codistrict IS NULL OR codistrict = '') "+
               "AND trcorlocal = cocorlocal AND cogroup ='8') "+ 
               "AND (stldate IS NULL OR stldate > '" + asOf + "') "+
               "AND (trrecdate >='"+ begindate +"' AND trrecdate <='"+ enddate +"') "+
               "ORDER BY trschyear, trteacher, trcorlocal";
  // On SQLException the error is printed, and any rows already appended stay in myTableVector,
  // which is still returned.
  try
  {
   ResultSet rs = dlink.executeQuery(sql,false);
    if(rs.first())
    {
       rs.beforeFirst();
       while(rs.next())
       {
        String school = String.valueOf(rs.getString("stschool")).trim(); if(school.equals("null")) { school = ""; }
        String staff = String.valueOf(rs.getString("trteacher")).trim(); if(staff.equals("null")) { staff = ""; }
        String course = String.valueOf(rs.getString("trcorlocal")).trim(); if(course.equals("null")) { course = ""; }
        String sidno = String.valueOf(rs.getString("stsidno")).trim(); if(sidno.equals("null")) { sidno = ""; }
        String lname = String.valueOf(rs.getString("stlname")).trim(); if(lname.equals("null")) { lname = ""; }
        String fname = String.valueOf(rs.getString("stfname")).trim(); if(fname.equals("null")) { fname = ""; }
        String midname = String.valueOf(rs.getString("stmidname")).trim(); if(midname.equals("null")) { midname = ""; }
        String grade = String.valueOf(rs.getString("stgrade")).trim(); if(grade.equals("null")) { grade = ""; }
        String gender = String.valueOf(rs.getString("stgender")).trim(); if(gender.equals("null")) { gender = ""; }
        String ethnic = String.valueOf(rs.getString("stethnic")).trim(); if(ethnic.equals("null")) { ethnic = ""; }
        String year = String.valueOf(rs.getString("trschyear")).trim(); if(year.equals("null")) { year = ""; }

        // Codes 0 to 4 become code-plus-label text; any other value, including an empty one,
        // becomes "Other".
        if(ethnic.equals("0")) { ethnic = "0 White"; }
        else if(ethnic.equals("1")) { ethnic = "1 Black"; }
        else if(ethnic.equals("2")) { ethnic = "2 Hispanic"; }
        else if(ethnic.equals("3")) { ethnic = "3 Asian"; }
        else if(ethnic.equals("4")) { ethnic = "4 Navtive Am"; }
        else { ethnic = "Other"; }

        // A blank transcript teacher is filled from the schedule for this student, course and
        // school year; get_teacher_name returns an empty string when nothing matches, so staff can
        // still end up blank.
        staff = ((!staff.equals(""))?staff:get_teacher_name(district, sidno,course,year,dlink));
        // One lookup per row, so a student with several courses repeats the same lunch lookup.
        String lunch = inLunch.getCode(sidno);
        
        // fall back to the homeroom teacher's name when no homeroom is set
        String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
        String homesid = StringUtil.scrub(rs.getString("sthomeroomsid"));
        // The personnel lookup runs only when sthomeroom is blank and a homeroom staff id exists,
        // once per course row.
        if(homeroom.equals("") && !homesid.equals(""))
        {
         String homeSql = "SELECT pelastname, pefirstname, pemiddlename FROM personalinfo WHERE pesid = '"+ homesid +"'";
         ResultSet homeRS = null;
         try
         {
          homeRS = dlink.executeQuery(homeSql);
          if(homeRS.first())
          {
           String pelname = StringUtil.scrub(homeRS.getString("pelastname"));
           String pefname = StringUtil.scrub(homeRS.getString("pefirstname"));
           String pemname = StringUtil.scrub(homeRS.getString("pemiddlename"));
           // The middle name is cut to its initial, so last Smith, first John, middle Quincy gives
           // "Smith John Q". Any failure in this lookup is swallowed and the homeroom stays blank.
           if(pemname.length() > 1) { pemname = pemname.substring(0,1); }
           homeroom = pelname +" "+ pefname +" "+pemname;
          }
         }
         catch(Exception e) { }
        }

        // Element order here is the column order of the header built in getList.
        Vector rowV = new Vector();
          rowV.addElement(year);
          rowV.addElement(school);
          rowV.addElement(homeroom);
          rowV.addElement(staff);
          rowV.addElement(course);
          rowV.addElement(sidno);
          // The name is "last,first middle" with no space after the comma, e.g. "Doe,Jane A"; an
          // empty middle name leaves a trailing space.
          rowV.addElement(lname+","+fname+" "+midname);
          rowV.addElement(grade);
          rowV.addElement(gender);
          rowV.addElement(ethnic);
          rowV.addElement(lunch);
          rowV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
          rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
          myTableVector.addElement(rowV);
       }
      }
      rs.close();
     }
     catch(SQLException sqle) { System.out.println("error at get_transcpt "+ sqle); }
     return myTableVector;
 }

 public static Vector get_grades(String district, String stuSid, String myYear,
                                 String asOf, PCLDataLink dlink, Vector myTableVector, isInCodeStore inLunch)
 {
  // Builds the same row layout as get_transcpt, but from the grades table for myYear with no
  // calendar window; DISTINCT ON keeps one row per teacher and course.
  String sql = "SELECT DISTINCT ON (grteacher, grcorlocal) stschool, grteacher, grcorlocal, stsidno, stlname, stfname, stmidname, stgrade, stgender, sthomeroom, sthomeroomsid, stethnic, grschyear, stdistrict, stu0001.recnum "+
               "FROM stu0001, grades "+
               "WHERE styear = '"+ myYear +"' AND stdistrict = '"+ district +"' "+
               "AND stdistrict = grdistrict AND stsidno = grsidno AND grschyear ='"+ myYear +"' "+
               "AND stsidno ='"+ stuSid +"' AND grcorlocal = (SELECT DISTINCT cocorlocal "+
               "FROM courses WHERE (codistrict='"+ district +"' or codistrict IS NULL "+
               "OR codistrict='') AND grcorlocal = cocorlocal AND cogroup ='8') "+
               "AND (stldate IS NULL OR stldate > '" + asOf + "') "+
               "ORDER BY grteacher, grcorlocal";
  try
  {
   ResultSet rs = dlink.executeQuery(sql,false);
    if(rs.first())
    {
       rs.beforeFirst();
       while(rs.next())
       {
        String school = String.valueOf(rs.getString("stschool")).trim(); if(school.equals("null")) { school = ""; }
        String staff = String.valueOf(rs.getString("grteacher")).trim(); if(staff.equals("null")) { staff = ""; }
        String course = String.valueOf(rs.getString("grcorlocal")).trim(); if(course.equals("null")) { course = ""; }
        String sidno = String.valueOf(rs.getString("stsidno")).trim(); if(sidno.equals("null")) { sidno = ""; }
        String lname = String.valueOf(rs.getString("stlname")).trim(); if(lname.equals("null")) { lname = ""; }
        String fname = String.valueOf(rs.getString("stfname")).trim(); if(fname.equals("null")) { fname = ""; }
        String midname = String.valueOf(rs.getString("stmidname")).trim(); if(midname.equals("null")) { midname = ""; }
        String grade = String.valueOf(rs.getString("stgrade")).trim(); if(grade.equals("null")) { grade = ""; }
        String gender = String.valueOf(rs.getString("stgender")).trim(); if(gender.equals("null")) { gender = ""; }
        String ethnic = String.valueOf(rs.getString("stethnic")).trim(); if(ethnic.equals("null")) { ethnic = ""; }
        String year = String.valueOf(rs.getString("grschyear")).trim(); if(year.equals("null")) { year = ""; }

        // Same code-to-label mapping as in get_transcpt; a change in one must be mirrored in the
        // other.
        if(ethnic.equals("0")) { ethnic = "0 White"; }
        else if(ethnic.equals("1")) { ethnic = "1 Black"; }
        else if(ethnic.equals("2")) { ethnic = "2 Hispanic"; }
        else if(ethnic.equals("3")) { ethnic = "3 Asian"; }
        else if(ethnic.equals("4")) { ethnic = "4 Navtive Am"; }
        else { ethnic = "Other"; }

        staff = ((!staff.equals(""))?staff:get_teacher_name(district, sidno,course,year,dlink));
        String lunch = inLunch.getCode(sidno);
        
        // fall back to the homeroom teacher's name when no homeroom is set
        String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
        String homesid = StringUtil.scrub(rs.getString("sthomeroomsid"));
        // Same homeroom fallback as get_transcpt, including the initial-only middle name and
        // silently ignored failures.
        if(homeroom.equals("") && !homesid.equals(""))
        {
         String homeSql = "SELECT pelastname, pefirstname, pemiddlename FROM personalinfo WHERE pesid = '"+ homesid +"'";
         ResultSet homeRS = null;
         try
         {
          homeRS = dlink.executeQuery(homeSql);
          if(homeRS.first())
          {
           String pelname = StringUtil.scrub(homeRS.getString("pelastname"));
           String pefname = StringUtil.scrub(homeRS.getString("pefirstname"));
           String pemname = StringUtil.scrub(homeRS.getString("pemiddlename"));
           if(pemname.length() > 1) { pemname = pemname.substring(0,1); }
           homeroom = pelname +" "+ pefname +" "+pemname;
          }
         }
         catch(Exception e) { }
        }

        // Must keep the same element order as get_transcpt and the getList header.
        Vector rowV = new Vector();
          rowV.addElement(year);
          rowV.addElement(school);
          rowV.addElement(homeroom);
          rowV.addElement(staff);
          rowV.addElement(course);
          rowV.addElement(sidno);
          rowV.addElement(lname+","+fname+" "+midname);
          rowV.addElement(grade);
          rowV.addElement(gender);
          rowV.addElement(ethnic);
          rowV.addElement(lunch);
          rowV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
          rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
          myTableVector.addElement(rowV);
       }
      }
      rs.close();
     }
     catch(SQLException sqle) { System.out.println("error at get_grades "+ sqle); }
     return myTableVector;
 }

 /**
  * Returns the calendar start for the course year, or an empty string when no row matches, the
  * value is null, or the query fails.
  */
 private static String get_begin_date(String district, String coYear, PCLDataLink dlink)
 {
  String sql = "";
  String value = "";
  String begindate = "";
         sql = "SELECT clstart FROM calendar WHERE cldistrict ='"+ district +"' "+
               "AND clyear ='"+ coYear +"' AND clstart IS NOT NULL AND cltype ='10'";
   try
   {
    ResultSet rs = dlink.executeQuery(sql,false);
      // Only the first returned row is read, so if several calendar rows match, the one used
      // depends on database order.
      if(rs.first())
      {
       value = String.valueOf(rs.getString("clstart")).trim();
       if(!value.equals("null")) { begindate = value; }
      }
     }
     catch(SQLException sqle) { sqle.printStackTrace(); }
     // A value longer than eight characters is replaced by "07/01/" plus its first four
     // characters, so a value starting with YYYY becomes "07/01/YYYY". Values of eight characters
     // or fewer, including empty, pass through unchanged.
     if(begindate.length() > 8) { begindate = "07/01/"+ begindate.substring(0,4); }
     return begindate;
 }

 private static String get_end_date(String district, String coYear, PCLDataLink dlink)
 {
  String sql = "";
  String value = "";
  String enddate = "";
         sql = "SELECT clend FROM calendar WHERE cldistrict ='"+ district +"' "+
               "AND clyear ='"+ coYear +"' AND clend IS NOT NULL AND cltype ='10'";
    try
    {
     ResultSet rs = dlink.executeQuery(sql,false);
       if(rs.first())
       {
        value = String.valueOf(rs.getString("clend")).trim();
        if(!value.equals("null")) { enddate = value; }
      }
     }
     catch(SQLException sqle) { sqle.printStackTrace(); }
     // Mirrors get_begin_date: a value longer than eight characters becomes "06/30/" followed by
     // its first four characters.
     if(enddate.length() > 8) { enddate = "06/30/"+ enddate.substring(0,4);  }
     return enddate;
 }

 /**
  * Returns the teacher from one schedule row matching district, year, course and student (LIMIT
  * 1), or an empty string when none matches, the value is null, or the query fails.
  */
 public static String get_teacher_name(String district, String stuSid, String courseName, String schYear, PCLDataLink dlink)
 {
  String sql = "";
  String teacher = "";
  String value = "";
         sql = "SELECT sctea FROM schedprd WHERE scdistrict = '"+ district +"' "+
               "AND scyear ='"+ schYear +"' AND sccor ='"+ courseName +"' "+
               "AND scsidno ='"+ stuSid +"' LIMIT 1";
   try
   {
    ResultSet rs = dlink.executeQuery(sql,false);
      if(rs.first())
      {
       value = String.valueOf(rs.getString("sctea")).trim();
       if(!value.equals("null")) { teacher = value; }
       }
      }
       catch(SQLException sqle) { System.out.println("error at get_teacher_name "+ sqle); }
  return teacher;
 }
}
