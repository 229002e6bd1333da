/*
 * Produces a student roster for one year, district and set of schools, grouped by a chosen option:
 * advisor, counselor, homeroom, team, clubs or sports. The option sets the last selected column,
 * an optional IN filter on that column and the sort order. For clubs and sports, that column is
 * selected as NULL and filled for each student from an isInCodeStore lookup, which also filters
 * students when a code list is given. Rows are copied as trimmed strings under a header read from
 * the result metadata.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stRoster
{
    /**
     * optionList equal to this marker means no option filter was given. An option equal to it
     * falls through to the default branch.
     */
    private static String _EMPTY = "\'\'";
    public static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData data = new PamsData();
        isSped is = null;
        isInCodeStore inSports = null;
        isInCodeStore inClubs = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date asofDate=null;
        String district, school,year,option,optionList;
        // Logs the caller's district and school on every call.
        System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());
        try{year = param.get("year").toString();}catch(Exception e){year=sa.getCurrentYear();}
        try{district = param.get("district").toString();}catch(Exception e){district=sa.getDistrict();}
        try{ school = StringUtil.formatCSV((String)param.get("school")); }catch(Exception e){ school = ""; }
        // An option that is missing or unrecognized selects the last column as "all" and sorts
        // only by name.
        try{ option = param.get("option").toString(); }catch(Exception e){ option = _EMPTY; }
        try{ optionList = StringUtil.formatCSV((String)param.get("optionList"), false); }catch(Exception e){ optionList = _EMPTY; }
        // A missing key gives null without an exception, so asofDate stays null and the
        // enrollment-date condition below is skipped. Only a value of another type falls back to
        // the current time.
        try{ asofDate = (Date)param.get("asofdate"); }catch(Exception e){ asofDate = new Date(); }
        // Every branch repeats the same FROM and WHERE text, so the two placeholders for year and
        // district stay in positions 1 and 2.
        String sql = "SELECT stschool, stsidno, stlname||\',\'||stfname||\' \'||COALESCE(stmidname,'') AS name, stgrade, stethnic, "+
                     "stgender, stbirthdate, styear, stdistrict, recnum, ";
              if(option.equals("Advisor"))
                  sql += "stadvisor "+
                         "FROM stu0001 "+
                         "WHERE styear = ? "+
                         "AND stdistrict = ? "+
                         "AND stschool in ("+school+") ";
              else if(option.equals("Counselor"))
                  sql += "stcounselor "+
                         "FROM stu0001 "+
                         "WHERE styear = ? "+
                         "AND stdistrict = ? "+
                         "AND stschool in ("+school+") ";
              else if(option.equals("Homeroom"))
                  sql += "sthomeroom "+
                         "FROM stu0001 "+
                         "WHERE styear = ? "+
                         "AND stdistrict = ? "+
                         "AND stschool in ("+school+") ";
              else if(option.equals("Team"))
                  sql += "stteam "+
                         "FROM stu0001 "+
                         "WHERE styear = ? "+
                         "AND stdistrict = ? "+
                         "AND stschool in ("+school+") ";
              else if(option.equals("Clubs"))
                  sql += "NULL AS club "+
                         "FROM stu0001 "+
                         "WHERE styear = ? "+
                         "AND stdistrict = ? "+
                         "AND stschool IN ("+school+") ";
              else if(option.equals("Sports"))
                  sql += "NULL AS sport "+
                         "FROM stu0001 "+
                         "WHERE styear = ? "+
                         "AND stdistrict = ? "+
                         "AND stschool IN ("+school+") ";
              else
                 sql += "NULL AS all "+
                         "FROM stu0001 "+
                         "WHERE styear = ? "+
                         "AND stdistrict = ? "+
                         "AND stschool IN ("+school+") ";
              // A student is kept if they entered on or before the date and had not left by it. A
              // leave date equal to asofDate excludes the student, because the test is strictly
              // greater.
              if(asofDate != null)
                  sql += "AND ((stedate IS NULL OR stedate <= \'"+sdf.format(asofDate)+"\') "+
                         "AND (stldate IS NULL OR stldate > \'"+sdf.format(asofDate)+"\')) ";
              // For the four column options, a given list filters on that column and groups by it,
              // then by name. Without a list, the rows sort by name only.
              if(option.equals("Advisor"))
              {  if(!optionList.equals(_EMPTY))
                  sql += "AND stadvisor in ("+optionList+") "+
                       "ORDER BY stadvisor, stlname, stfname";
                 else
                  sql += "ORDER BY stlname, stfname";
               }
              else if(option.equals("Counselor"))
              {   if(!optionList.equals(_EMPTY))
                   sql += "AND stcounselor in ("+optionList+") "+
                          "ORDER BY stcounselor, stlname, stfname";
                  else
                   sql += "ORDER BY stlname, stfname";
               }
              else if(option.equals("Homeroom"))
              {   if(!optionList.equals(_EMPTY))
                          sql += "AND sthomeroom in ("+optionList+") "+
                                 "ORDER BY sthomeroom, stlname, stfname";
                      else
                   sql += "ORDER BY stlname, stfname";
              }
              else if(option.equals("Team"))
              {   if(!optionList.equals(_EMPTY))
                          sql += "AND stteam in ("+optionList+") "+
                                 "ORDER BY stteam, stlname, stfname";
                      else
                   sql += "ORDER BY stlname, stfname";
              }
              else if(option.equals("Clubs"))
              {   sql += "ORDER BY stlname, stfname";

                  // The clubs lookup is built before the query runs. With a list it also filters
                  // students; without one it is only used to read each student's codes.
                  if(!optionList.equals(_EMPTY)) inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", optionList);
                  else inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", "");
              }
              else if(option.equals("Sports"))
              {   sql += "ORDER BY stlname, stfname";

                  if(!optionList.equals(_EMPTY)) inSports = new isInCodeStore(asofDate, con, district, "SPORTS", optionList);
                  else inSports = new isInCodeStore(asofDate, con, district, "SPORTS", "");
              }
              else
              {   sql += "ORDER BY stlname, stfname";
              }

        try
        {

            ResultSet rs = null;
            try
            {
               // The result must be scrollable, so rs.last() can detect an empty result and
               // beforeFirst() can rewind.
               PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
               ps.setString(1, year);
               ps.setString(2, district);
               rs = ps.executeQuery();
               // With no rows, the header is never set and the returned data is empty.
               if(rs.last())
              {
                Vector headerV      = new Vector(1,1);
                for(int a=1; a<=rs.getMetaData().getColumnCount(); a++)
                {
                  String col = rs.getMetaData().getColumnName(a);
                  col = (col== null) ? "" : col.trim();
                  headerV.addElement(col);
                }
                data.set_HEADER(headerV);
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                  boolean use = true;
                  String tempCS = "";
                  String sidno = StringUtil.scrub(rs.getString("stsidno"));
                  // For clubs with a code list, students not in the store are dropped, and kept
                  // students carry their codes in tempCS. Without a list, every student is kept
                  // with whatever codes the lookup returns.
                  if(option.equals("Clubs"))
                      {
                      if(!optionList.equals(_EMPTY))
                      {
                          if(!inClubs.isInCodeStore(sidno)) use = false;
                          else tempCS = inClubs.getCodes(sidno);
                      }
                      else  tempCS = inClubs.getCodes(sidno);
                  }
                  if(option.equals("Sports"))
                  {
                      if(!optionList.equals(_EMPTY))
                      {
                          if(!inSports.isInCodeStore(sidno)) use = false;
                          else tempCS = inSports.getCodes(sidno);
                      }
                      else tempCS = inSports.getCodes(sidno);
                  }
                  if(use)
                  {
                      Vector v = new Vector();
                      for(int i=0; i<numCol; i++)
                      {
                        String st = rs.getString(i+1);
                        // club/sport column is NULL in the query; fill it with the student's codes
                        if((option.equals("Clubs"))||(option.equals("Sports")))
                              if(st == null && i == numCol - 1)
                                 st = tempCS;
                        // Null values become empty strings, and every value is trimmed before it
                        // is added.
                        st = (st == null) ? "" : st.trim();
                        v.add(st);
                      }
                      data.addRow(v);
                  }
                }
              }
            }catch(Exception e){ e.printStackTrace(); }
            // If preparing or running the query failed, rs is still null here, and the outer catch
            // prints the exception from close.
            rs.close();
        }catch(Exception e){ e.printStackTrace(); }

      // data is returned even after a failure, so callers may receive an empty result.
      return data;
    }
}
