/*
 * Builds a report of point purchases, the pbspoints rows with record type 30, joined to the
 * students they belong to. getData reads district, year, schools, grades and three dates from the
 * parameter map, and for each list it is given it appends a filter plus the matching bind values.
 * It then runs the query and turns each row into a report line that matches the header. splitList
 * and placeholders turn a comma list into bind values and the same number of question marks.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class diPointsPurchasesListLogic
{

  /**
   * Returns a PamsData with neither header nor rows set when no row matches or the query fails to
   * run.
   */
  public static PamsData getData(Connection con, HashMap param, secAdd sa)
   {
   PCLDataLink dlink = new PCLDataLink(con);
   PamsData pd = new PamsData();
   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
   SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
   Boolean allDates = true;
   Boolean allGrades = false;
   String school = "";
   String _EMPTY = "''";
   String year = "";
   String district = "";
   String schoolList = _EMPTY;
   String gradeList  = _EMPTY;
   // school is read without a guard, so a missing key throws out of the method; year and district
   // below fall back to the session values in sa.
   school   = param.get("school").toString();
   
   try{ year     = param.get("year").toString(); }
   catch (Exception e){ year = sa.getCurrentYear(); }
   try{ district = param.get("district").toString(); }
   catch (Exception e){ district = sa.getDistrict(); }  
   // The formatCSV results only gate the filters below: a list filter is added when its result
   // differs from the _EMPTY sentinel (also used when formatCSV throws) and the split list is not
   // empty.
   try {schoolList = StringUtil.formatCSV((String)param.get("school"));}
   catch (Exception e) { schoolList = _EMPTY;  }
  
   try {gradeList  = StringUtil.formatCSV((String)param.get("grades"));}
   catch (Exception e) { gradeList = _EMPTY; } 
  
   Date asofDate = new Date();
   // The date keys must hold Date values. A missing key gives today.
   try { asofDate = (Date)param.get("asofDate"); if(asofDate == null) asofDate = new Date();}
   catch (Exception e) { asofDate = new Date();};

   SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
   Date startDate = new Date();
   try { startDate = (Date)param.get("startDate"); if(startDate == null) startDate = new Date(); }
   catch (Exception e) { startDate = new Date();  }
   Date endDate = new Date();
   try { endDate = (Date)param.get("endDate"); if(endDate == null) endDate = new Date(); }
   catch (Exception e) { endDate = new Date(); }
   // All three dates are formatted as yyyy-MM-dd for the SQL text.
   String asOfDateS  = sqlDateFormatter.format(asofDate);
   String startDateS = sqlDateFormatter.format(startDate);
   String endDateS   = sqlDateFormatter.format(endDate);

   String sql = "";
   sql = "SELECT CASE WHEN (pprectype = '30') THEN 'Purchase' ELSE '' END AS action, to_char(ppcreatedate,'MM/DD/YYYY') AS createdate, " +
         "ppadjust, ppdescription, pptotalpos, stlname, stfname, stsuffix, stmidname, stsidno, stgrade, sthomeroom, stschool " +
         "FROM pbspoints, stu0001 WHERE pprectype = '30' AND ppsidno = stsidno AND ppdistrict = ? and ppdistrict = stdistrict and ppschool = stschool ";
   // sqlParams collects bind values in the same order as the ? marks are appended to sql; district
   // comes first to match ppdistrict.
   Vector sqlParams = new Vector();
   sqlParams.add(district);

   // Example: school "001, 002" gives two values and "?,?" marks; ppschool and stschool both get
   // the list, so the values are added twice and the params become district, 001, 002, 001, 002.
   Vector schools = splitList(param.get("school"));
   if (!schoolList.equals(_EMPTY) && schools.size() > 0) {
     String marks = placeholders(schools.size());
     sql += "AND ppschool IN (" + marks +") ";
     sql += "AND stschool IN (" + marks +") ";
     sqlParams.addAll(schools);
     sqlParams.addAll(schools);
     }

   sql += " and ppyear = styear and ppyear = ? " ;
   // Year is added after the school values because its mark follows them in the text.
   sqlParams.add(year);

       // Grade List
   Vector grades = splitList(param.get("grades"));
   if (!gradeList.equals(_EMPTY) && grades.size() > 0) {
      sql += "AND stgrade IN (" + placeholders(grades.size()) + ") ";
      sqlParams.addAll(grades);
   }
   // Dates
   sql += " and (ppcreatedate >= '" + startDateS + " 00:00:00') and (ppcreatedate <= '" + endDateS + " 23:59:59') " ;
    
       // As of Date
   sql += " and (stedate is null or stedate <= '" + asOfDateS +"'::date) " +
          "and (stldate is null or stldate >= '" + asOfDateS + "'::date) ";

   sql += "ORDER BY stschool, stlname, stfname, stmidname, stsuffix, ppcreatedate DESC";

   PreparedStatement ps = null;
   try
   {
     ResultSet rs = null;
     try
     {
       System.out.println("<SQL disPointsPurchaseListLogic> " + sql);
       ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
       for (int i = 0; i < sqlParams.size(); i++) {
         // Binds every value as a string, by position, in the order collected.
         ps.setString(i + 1, (String)sqlParams.elementAt(i));
       }
       rs = ps.executeQuery();
       // last() serves as the emptiness test; beforeFirst below rewinds before the rows are read.
       if(rs.last()){
        Vector main = new Vector();
        Vector v;
        Vector headerV = new Vector(1,1);
        headerV.addElement("school");
        headerV.addElement("name");
        headerV.addElement("stsidno");
        headerV.addElement("stgrade");
        headerV.addElement("sthomeroom");
        headerV.addElement("action");
        headerV.addElement("createdate");
        headerV.addElement("ppdescription");
        headerV.addElement("ppadjust");
        headerV.addElement("pptotalpos");
        pd.set_HEADER(headerV);

        rs.beforeFirst();
        int colCnt = rs.getMetaData().getColumnCount();
        boolean use = true;
         while (rs.next()) {
           v = new Vector();
           String lname = StringUtil.scrub(rs.getString("stlname"));
           String fname = StringUtil.scrub(rs.getString("stfname"));
           String midname = StringUtil.scrub(rs.getString("stmidname"));
           String stsidno = StringUtil.scrub(rs.getString("stsidno"));
           String stschool = StringUtil.scrub(rs.getString("stschool"));
           String stgrade = StringUtil.scrub(rs.getString("stgrade"));
           String sthomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
           String action = StringUtil.scrub(rs.getString("action"));
           String ppcreatedate = StringUtil.scrub(rs.getString("createdate"));
           String ppdescription = StringUtil.scrub(rs.getString("ppdescription"));
           String ppadjust      = StringUtil.scrub(rs.getString("ppadjust"));
           String pptotalpos    = StringUtil.scrub(rs.getString("pptotalpos"));


           // The name shows as last, first middle.
           String fullName = lname +", "+fname+" "+midname;
           // Values are added in the header's order.
           v.add(stschool);
           v.add(fullName);  // key
           v.add(stsidno);
           v.add(stgrade);
           v.add(sthomeroom);
           v.add(action);
           v.add(ppcreatedate);
           v.add(ppdescription);
           v.add(ppadjust);
           v.add(pptotalpos);
           main.add(v);
         }
         pd.set_ROWS(main);
       } }
       catch (Exception e){e.printStackTrace();}
        rs.close();
      }catch (Exception e){e.printStackTrace(); }
      finally {
        try { if (ps != null) ps.close(); }
        catch (Exception e){e.printStackTrace(); }
      }

      return pd;
   }

  /**
   * Null gives an empty vector; tokens are trimmed and blanks dropped, so "A, ,B" yields A and B.
   */
  private static Vector splitList(Object list)
   {
   Vector v = new Vector();
   if (list == null) return v;
   StringTokenizer st = new StringTokenizer(list.toString(), ",");
   while (st.hasMoreTokens()) {
     String s = st.nextToken().trim();
     if (!s.equals("")) v.add(s);
   }
   return v;
   }

  /**
   * Builds count comma-separated marks; for example, 3 gives ?,?,? to match three bind values.
   */
  private static String placeholders(int count)
   {
   StringBuilder sb = new StringBuilder();
   for (int i = 0; i < count; i++) {
     if (i > 0) sb.append(",");
     sb.append("?");
   }
   return sb.toString();
   }
}
