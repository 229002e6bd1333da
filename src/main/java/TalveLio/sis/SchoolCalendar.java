/*
 * Holds the district, school, year, grade, country and state that pick out a school calendar,
 * normalizing each value when the object is built. The constructor then creates one spcType10 from
 * them, and the start, end and graduation dates, times, instructional-day lookups, calendar code
 * and instructional minutes all come from that object by delegation. getEvents is the one method
 * that queries the database itself, using the stored connection, year and district together with
 * the calendar code that spcType10 supplies.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

public class SchoolCalendar
{
   /**
    * Fixed identifier returned by the static getVersion, so it can be read without building a
    * calendar.
    */
   private static final String version = "09.14.11JM";
   private String district = "";
   private String school = "";
   private String year = "";
   /**
    * Unlike district, school and year, grade keeps null when none is given, and that null is what
    * spcType10 receives.
    */
   private String grade = null;
   private String country = "";
   private String state = "";
   /**
    * Built once in init; every calendar getter below forwards to it, so its values do not change
    * when this object's fields are read later.
    */
   private spcType10 type10;
   private Connection con;

   /**
    * Passes null grade, country and state, so grade and country stay null and state becomes "LA".
    */
   public SchoolCalendar(Connection con, String district, String school, String year)
   {
      init(con, district, school, year, null, null, null);
   }

   public SchoolCalendar(Connection con, String district, String school, String year, String grade)
   {
      init(con, district, school, year, grade, null, null);
   }

   public SchoolCalendar(Connection con, String district, String school, String year, String grade, String country, String state)
   {
      init(con, district, school, year, grade, country, state);
   }

   public static final String getVersion()
   {
      return SchoolCalendar.version;
   }

   /**
    * The setters run before spcType10 is built so it can read the normalized country and state.
    * District, school, year and grade reach it as the raw arguments, so an untrimmed or null
    * school is passed on as given rather than as the stored "700" or trimmed value.
    */
   private void init(Connection con, String district, String school, String year, String grade, String country, String state)
   {
      setDistrict(district);
      setSchool(school);
      setYear(year);
      setGrade(grade);
      setCountry(country);
      setState(state);
      this.con = con; 
      type10 = new spcType10(con, district, school, year, grade, this.getCountry(), this.getState());    
   }

   private void setDistrict(String value)
   {
      district = (value != null ? value.trim() : "");
   }

   public String getDistrict()
   {
      return district;
   }

   private void setSchool(String value)
   {
      // A null school becomes the fixed code "700"; any other value is only trimmed, so a blank
      // one stays "".
      school = (value != null ? value.trim() : "700");
   }

   public String getSchool()
   {
      return school;
   }

   private void setYear(String value)
   {
      year = (value != null ? value.trim() : "");
   }

   public String getYear()
   {
      return year;
   }

   private void setGrade(String value)
   {
      // Null is kept as null, not turned into "".
      grade = (value != null ? value.trim() : value);
   }

   public String getGrade()
   {
      return grade;
   }

   public String getSchoolStartTime()
   {
      return type10.getSchoolStartTime();
   }

   public String getSchoolEndTime()
   {
      return type10.getSchoolEndTime();
   }

   public Date getSchoolStartDate()
   {
      return type10.getSchoolStartDate();
   }

   public String getSchoolStartDate(String format)
   {
      return type10.getSchoolStartDate(format);
   }

   public Date getSchoolEndDate()
   {
      return type10.getSchoolEndDate();
   }

   public String getSchoolEndDate(String format)
   {
      return type10.getSchoolEndDate(format);
   }

   public Date getSchoolGradDate()
   {
      return type10.getGradDate();
   }

   public String getSchoolGradDate(String format)
   {
      return type10.getGradDate(format);
   }

   public String getSchoolStartHour()
   {
      return type10.getSchoolStartHour();
   }

   public String getSchoolEndHour()
   {
      return type10.getSchoolEndHour();
   }

   public String getSchoolStartMinutes()
   {
      return type10.getSchoolStartMinutes();
   }

   public String getSchoolEndMinutes()
   {
      return type10.getSchoolEndMinutes();
   }

   /**
    * The date string is handed on unchanged; no parsing or format check happens here.
    */
   public int getInstructionalDay(String testDate)
   {
      return type10.getInstructionalDay(testDate);
   }

   public PamsData getInstructionalDayPD(java.sql.Date testDate)
   {
      return type10.getInstructionalDayPD(testDate);      
   }
   
   public HashMap getInstructionalDayHM(java.sql.Date testDate)
   {
      return type10.getInstructionalDayHM(testDate);
   }

   public String getCalCode()
   {
      return type10.getCalCode();
   }

   public String getInstrMins()
   {
      return type10.getInstrMins();
   }

   private void setCountry(String value)
   {
      // Country, like grade, stays null when none is given, and that null is passed to spcType10.
      country = (value != null ? value.trim() : value);
   }

   public String getCountry()
   {
      return country;
   }

   /**
    * Defaults to "LA" when no state is given.
    * @param value String
    */
   private void setState(String value)
   {
      // Because equals is called on the scrubbed value, state is never null once this method
      // returns: an empty result becomes "LA" and anything else is kept.
      value   = StringUtil.scrub(value);
      state   = (value.equals("") ? "LA" : value);
   }

   public String getState()
   {
      return state;
   }

   /**
    * Calendar events other than type 10 for this year, district and calendar code.
    * @return PamsData
    */
   public PamsData getEvents()
   {
       // Returned as an empty PamsData when the query finds no rows or throws.
       PamsData pd = new PamsData();

       try
       {
           String sql = "select * from calendar"
                   + " where clyear=?"
                   + " and cldistrict=?"
                   + " and clcode=?"
                   + " and cltype != '10' order by clstart";
           // A scrollable result set is requested because the code calls rs.first(), which a
           // forward-only cursor does not support.
           PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
           ps.setString(1, this.getYear());
           ps.setString(2, this.getDistrict());
           // The calendar code comes from spcType10, not from a field here, so events follow
           // whatever calendar that object resolved.
           ps.setString(3, type10.getCalCode());
           ResultSet rs = ps.executeQuery();

           // first() returns false on an empty result, leaving pd empty; when it succeeds the
           // cursor sits on the first row as the conversion begins.
           if (rs.first())
           {
               pd = miscRS2PD.miscRS2PD(rs);
           }
               rs.close();
               rs = null;
           ps.close();
           ps = null;
       }
       catch (Exception e)
       {
           // Errors are printed and swallowed, so callers cannot tell a failed query from a
           // calendar that has no events.
           e.printStackTrace();
       }

       return pd;
   }
}
