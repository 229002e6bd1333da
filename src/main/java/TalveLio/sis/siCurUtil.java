/*
 * Builds two lookups for one district and year, both keyed by district, school and section joined
 * together: a two-digit sequence number and the number of the first semester flagged 'Y'. All
 * database work happens in the constructor through init, which reads the resource table, or
 * resourceoct when oct1 is true, in staff, period and weekday order and numbers rows as it walks
 * them. getMagic and getSem only read the finished maps and return blanks for keys they do not
 * hold, so results depend entirely on the rows seen at construction.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class siCurUtil
{
   private  String         _YEAR      = "";
   private  String         _DISTRICT  = "";
   private  PCLDataLink    dlink      = null;
   private  Connection     _CON       = null;
   /**
    * Maps each district+school+section key to its two-digit sequence string such as "01" or "12".
    */
   private  HashMap        _MAGIC     = new HashMap();
   /**
    * Maps the same keys to semstart, one of "1" to "4".
    */
   private  HashMap        _SEM       = new HashMap();
   private  boolean        _DEBUG     = false;
   /**
    * Chooses resourceoct instead of resource as the source table in init.
    */
   private  boolean        _OCT1      = false;

   public siCurUtil(String year, String district, Connection con, boolean oct1)
   {
      _YEAR      = StringUtil.scrub(year);
      _DISTRICT  = StringUtil.scrub(district);
      _OCT1      = oct1;
      _CON       = con;

      // dlink exists only for a non-null connection, but init uses _CON regardless; with null,
      // prepareStatement throws a NullPointerException that init catches, leaving both maps empty.
      if(con!=null)
         dlink = new PCLDataLink(con);

      init();
   }

   public String getMagic(String key) throws Exception
   {
      // A missing key yields two spaces, the same width as a two-digit sequence value.
      String temp = (String)_MAGIC.get(key);
      temp = (temp==null ? "  " : temp);
      if(_DEBUG)
         System.out.println("<getMagic> "+key+":*"+temp+"*");
      return temp;
   }

   public String getSem(String key) throws Exception
   {
      String temp = (String)_SEM.get(key);
      // A missing key yields one space, the same width as a semester digit.
      temp = (temp==null ? " " : temp);

      if(_DEBUG)
         System.out.println("<getSem> "+key+":*"+temp+"*");
      return temp;
   }

   private void init()
   {
      // semstart is the first of resemester to resemester3 whose trimmed value is 'Y', else '4';
      // for example 'N','Y','Y' gives '2', and a row with no 'Y' at all also gives '4'.
      String sql = "select reyear,redistrict,reschool,restaffnum,resemester,resemester2,resemester3,resemester4," +
                    "reperiod, remon,retue,rewed,rethu,refri,resat," +
                    "case when btrim(resemester)='Y' then '1' when btrim(resemester2)='Y' then '2' " +
                    "when btrim(resemester3)='Y' then '3'else '4' end as semstart, resection from";
      if(_OCT1)
         sql += " resourceoct as r where ";
      else
         sql += " resource as r where ";

      // A row is kept when its revoc district and school equal its own, or when its revoc district
      // differs. The sort by staff, then period, then day flags puts equal combinations next to
      // each other, which the numbering loop needs because it compares each row only with the one
      // before.
      sql += " r.redistrict=? and r.reyear=? "
             + " and ((redistrict=revocdistrict and reschool=revocschool) or redistrict != revocdistrict) "
             + "order by r.redistrict,r.reyear,"
             + " r.restaffnum,r.reperiod,r.remon,r.retue,r.rewed,r.rethu,r.refri,r.resat,resemester,resemester2,resemester3,resemester4,reschool,resection";

      String curPeriod = "";
      String curStaff  = "";
      String curDOW    = "";

      if(_DEBUG)
         System.out.println("<scu> "+sql);

      try
      {
         PreparedStatement ps = _CON.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
         ps.setString(1, _DISTRICT);
         ps.setString(2, _YEAR);
         ResultSet rs = ps.executeQuery();
         // The first row seeds the current staff, period and day pattern; on an empty result
         // nothing is seeded and the maps stay empty.
         if(rs.first())
         {
            curPeriod = StringUtil.scrub(rs.getString("reperiod"));
            curStaff  = StringUtil.scrub(rs.getString("restaffnum"));
            curDOW    = dowFormat(StringUtil.scrub(rs.getString("remon")),
                                  StringUtil.scrub(rs.getString("retue")),
                                  StringUtil.scrub(rs.getString("rewed")),
                                  StringUtil.scrub(rs.getString("rethu")),
                                  StringUtil.scrub(rs.getString("refri")),
                                  StringUtil.scrub(rs.getString("resat")));
            // Rewinding makes the loop visit the first row again, where it matches the seed and
            // gets number 1.
            rs.beforeFirst();

            // numbering restarts per staff member and advances on each new period or day pattern
            int magicNum     = 1;

            // Example for one staff member: period 1 MTWRF gives 01, another period 1 MTWRF
            // section gives 01 again, period 1 MW gives 02, period 2 gives 03, and the next staff
            // member starts again at 01.
            while(rs.next())
            {
               if(curStaff.equals(StringUtil.scrub(rs.getString("restaffnum"))))
               {
                  if(curPeriod.equals(StringUtil.scrub(rs.getString("reperiod"))))
                  {
                     if(curDOW.equals(dowFormat(StringUtil.scrub(rs.getString("remon")),
                                                           StringUtil.scrub(rs.getString("retue")),
                                                           StringUtil.scrub(rs.getString("rewed")),
                                                           StringUtil.scrub(rs.getString("rethu")),
                                                           StringUtil.scrub(rs.getString("refri")),
                                                           StringUtil.scrub(rs.getString("resat")))))
                        put(rs,magicNum);
                     else
                     {
                        // Same staff and period but a new day pattern moves to the next number.
                        magicNum++;
                        put(rs,magicNum);
                        curDOW = dowFormat(StringUtil.scrub(rs.getString("remon")),
                                                           StringUtil.scrub(rs.getString("retue")),
                                                           StringUtil.scrub(rs.getString("rewed")),
                                                           StringUtil.scrub(rs.getString("rethu")),
                                                           StringUtil.scrub(rs.getString("refri")),
                                                           StringUtil.scrub(rs.getString("resat")));
                     }
                  }
                  else
                  {
                     // A new period for the same staff moves to the next number and resets both
                     // the tracked period and day pattern.
                     magicNum++;
                     put(rs,magicNum);
                     curPeriod = StringUtil.scrub(rs.getString("reperiod"));
                     curDOW = dowFormat(StringUtil.scrub(rs.getString("remon")),
                                                           StringUtil.scrub(rs.getString("retue")),
                                                           StringUtil.scrub(rs.getString("rewed")),
                                                           StringUtil.scrub(rs.getString("rethu")),
                                                           StringUtil.scrub(rs.getString("refri")),
                                                           StringUtil.scrub(rs.getString("resat")));
                  }
               }
               else
               {
                  // A new staff member restarts numbering at 1 and reseeds all three tracked
                  // values.
                  magicNum = 1;
                  put(rs,magicNum);
                  curStaff  = StringUtil.scrub(rs.getString("restaffnum"));
                  curPeriod = StringUtil.scrub(rs.getString("reperiod"));
                  curDOW    = dowFormat(StringUtil.scrub(rs.getString("remon")),
                                  StringUtil.scrub(rs.getString("retue")),
                                  StringUtil.scrub(rs.getString("rewed")),
                                  StringUtil.scrub(rs.getString("rethu")),
                                  StringUtil.scrub(rs.getString("refri")),
                                  StringUtil.scrub(rs.getString("resat")));
               }
            }
         }
         // A failure while closing is ignored and skips the remaining closes in this block.
         try
         {
            rs.close();
            rs = null;
            ps.close();
            ps = null;

            dlink = null;
         }
         catch(Exception e) {}
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }

   private void put(ResultSet rs, int magicN) throws Exception
   {
      String district = StringUtil.scrub(rs.getString("redistrict"));
      String school   = StringUtil.scrub(rs.getString("reschool"));
      String section  = StringUtil.scrub(rs.getString("resection"));
      String semester = StringUtil.scrub(rs.getString("semstart"));
      // Numbers below 10 get a leading zero: 7 becomes "07", 12 stays "12", and 100 or more gives
      // three characters.
      String magic    = (magicN < 10 ? "0"+magicN : ""+magicN);

      if(_DEBUG)
            System.out.println("<put> "+district+school+section+":"+magic+":"+semester);

      // The parts are joined with no separator, and a later row with the same key overwrites the
      // earlier entry in both maps.
      _MAGIC.put(district+school+section,magic);
      _SEM.put(district+school+section,semester);

   }

   // blank weekday flags count as meeting; Saturday only when flagged "Y"
   private String dowFormat(String mon, String tue, String wed, String thu, String fri, String sat)
   {
      // Example: mon "Y", tue "", wed "N", thu "Y", fri "", sat "" gives "MTRF", with R standing
      // for Thursday; any flag other than blank or "Y" drops its letter.
      String  temp = (!mon.equals("") && !mon.equals("Y") ? "" : "M")
                    +(!tue.equals("") && !tue.equals("Y") ? "" : "T")
                    +(!wed.equals("") && !wed.equals("Y") ? "" : "W")
                    +(!thu.equals("") && !thu.equals("Y") ? "" : "R")
                    +(!fri.equals("") && !fri.equals("Y") ? "" : "F")
                    +(sat.equals("Y") ? "S" : "");
      return temp;
   }
}
