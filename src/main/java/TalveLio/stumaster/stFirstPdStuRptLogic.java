/*
 * Lists each scheduled class period of students with no leave date, for one district and year,
 * with optional school, grade, term and period filters. getList reads each filter from the param
 * map with a fallback, builds one SQL join of stu0001 and schedprd, and turns every result row
 * into a display row whose columns follow the header it sets. Null database values become empty
 * strings, and a failure is logged under getTitle while the rows read so far are returned.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 * <p>Title: stFirstPdStuRptLogic <BR /><BR /></p>
 * <p>Description: class queries the db to get all the stu info of students <BR /><BR /><BR /></p>
 *
 */

public class stFirstPdStuRptLogic
{
  /**
   * 
   * starts logic to get back alist for display
   * 
   * @param con Connection
   * @param param HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData getList(Connection con, HashMap param, secAdd sa) {
   
      // Sentinel for an unused filter; the later checks compare against the same literal ''
      // written out directly, so both must stay equal.
      String _EMPTY = "''";
      PamsData pd = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);
      String year;
      try {
          year = param.get("year").toString();
      }
      catch (Exception e) {
          year = sa.getCurrentYear();
      }
      String district;
      try {
          district = param.get("district").toString();
      }
      catch (Exception e) {
          district = sa.getDistrict();
      }
      String schoolList;
      try {
         schoolList = StringUtil.formatCSV((String) param.get("school"));
      }
      catch (Exception e) {
         schoolList = "''";
      }
      String grades;
      try {
          // Reads the key grade, singular, and below class for the period filter; a missing or
          // unusable value leaves the '' sentinel and adds no IN clause.
          grades = StringUtil.formatCSV((String) param.get("grade"));
      }
      catch (Exception e) {
          grades = "''";
      }
      String sem;
      try {
          sem = StringUtil.formatCSV((String)param.get("sem"));
      }
      catch (Exception e) {
          sem = "''";
      }
      String classprd;
      try {
        classprd = StringUtil.formatCSV((String)param.get("class"));
      }
      catch (Exception e) {
        classprd = "''";
      }


      // quotes are doubled so the values cannot break out of the SQL literals
      String sql = "SELECT stsidno, sthomeroom, stschool, stgrade, stlname, stfname, stmidname, " +
                   "scclsprd, sctea, sccor, scgrdprd, scclsrm FROM stu0001, schedprd WHERE stsidno = scsidno AND " +
                   "styear = scyear AND styear = '" + year.replace("'", "''") + "' " +
                   "AND stdistrict = '" + district.replace("'", "''") + "' " +
                   "AND scdistrict = stdistrict AND scschool = stschool AND stldate IS NULL ";
      if (!schoolList.equals("''")) {
         sql += "AND stschool IN (" +
                 schoolList +
                 ") ";
      }
      if(!grades.equals("''")) {
        sql += "AND stgrade IN (" +
               grades + ") ";
      }
      if(!classprd.equals("''")) {
        sql += "AND scclsprd IN (" +
               classprd + ") ";
      }
      if(!sem.equals("''")) {
        sql += "AND scgrdprd IN (" +
               sem + ") ";
      }
     // Always keeps only schedule rows with a non-empty grading period, even when no sem filter
     // was given.
     sql += "AND scgrdprd != '' AND scgrdprd IS NOT NULL ";
     sql += "ORDER BY stlname, stfname, stmidname";

      try {
          ResultSet rs = null;
          rs = dlink.executeQuery(sql);
          // The header is set only when last() finds at least one row, so an empty result returns
          // a PamsData with no header and no rows; beforeFirst then rewinds the cursor that last()
          // moved.
          if(rs.last())
          {
              Vector headerV = new Vector(1,1);
              headerV.add("name");
              headerV.add("stsidno");
              headerV.add("sthomeroom");
              headerV.add("stgrade");
              headerV.add("scclsprd");
              headerV.add("sctea");
              headerV.add("scclsrm");
              headerV.add("sccor");
              headerV.add("sem");
              headerV.add("stschool");

              pd.set_HEADER(headerV);

              rs.beforeFirst();
              while(rs.next())
              {
                  // String.valueOf turns a SQL NULL into the text null, which is then replaced by
                  // an empty string; a stored value that is literally null after trimming is
                  // blanked the same way. The fields below repeat this pattern.
                  String homeroom = String.valueOf(rs.getString("sthomeroom")).trim();

                  if(homeroom.equals("null"))
                  {
                      homeroom = "";
                  }

                  String grade = String.valueOf(rs.getString("stgrade")).trim();

                  if(grade.equals("null"))
                  {
                      grade = "";
                  }

                  String lname = String.valueOf(rs.getString("stlname")).trim();

                  if(lname.equals("null"))
                  {
                      lname = "";
                  }

                 String fname = String.valueOf(rs.getString("stfname")).trim();

                  if(fname.equals("null"))
                  {
                      fname = "";
                  }

                  String midname = String.valueOf(rs.getString("stmidname")).trim();

                  if(midname.equals("null"))
                  {
                      midname = "";
                  }

                  String sidno = String.valueOf(rs.getString("stsidno")).trim();

                  if(sidno.equals("null"))
                  {
                      sidno = "";
                  }

                  String period = String.valueOf(rs.getString("scclsprd")).trim();

                  if(period.equals("null"))
                  {
                      period = "";
                  }

                  String teacher = String.valueOf(rs.getString("sctea")).trim();

                  if(teacher.equals("null"))
                  {
                      teacher = "";
                  }

                  // Only the classroom goes through StringUtil.scrub instead of the valueOf and
                  // null check used for the other fields.
                  String clsrm = StringUtil.scrub(rs.getString("scclsrm"));
 
                  String course = String.valueOf(rs.getString("sccor")).trim();

                  if(course.equals("null"))
                  {
                      course = "";
                  }

                  String semester = String.valueOf(rs.getString("scgrdprd")).trim();

                  if(semester.equals("null"))
                  {
                      semester = "";
                  }

		  String school = String.valueOf(rs.getString("stschool")).trim();

                  if(school.equals("null"))
                  {
                      school = "";
                  }
 

                Vector rowV = new Vector();

                // Name is built as last,first middle, e.g. Doe, Jane and Q give Doe,Jane Q; with
                // no middle name a trailing space remains. Values follow the header's order, name
                // first and school last.
                rowV.addElement(lname + "," + fname  + " " + midname);
                rowV.addElement(sidno);
                rowV.addElement(homeroom);
                rowV.addElement(grade);
                rowV.addElement(period);
                rowV.addElement(teacher);
                rowV.addElement(clsrm);
                rowV.addElement(course);
                rowV.addElement(semester);
                rowV.addElement(school);
                pd.addRow(rowV);

              }
          }
      }
      catch (Exception e) {
          // The log entry carries no user name, and the stack trace also goes to standard error;
          // pd still holds whatever header and rows were added before the failure.
          miscLogFile.log("", getTitle(), "<ERROR> stFirstPdStuRptLogic had error in query" + e);
          e.printStackTrace();
      }



    return pd;
  }

  /**
   *  gets title info for logs
   * @return String
   */
  private static String getTitle() {
      // Tag passed to miscLogFile to mark log entries from this class.
      String title = " <stFirstPdStuRptLogic> ";
      return title;

  }
}
