/*
 * Builds homeroom reports from stu0001 student rows. getList returns one row per homeroom teacher,
 * or per raw homeroom code when there is no teacher name. getPrintList returns one row per
 * student, with the homeroom teacher, the advisor and, optionally, the room for a class period.
 * Both read their filters from the param map and build SQL text. Its ? placeholders are bound in
 * the order values were added to the params Vector, so each params.add must follow the order its
 * placeholder appears in the final SQL. Both pass the SQL to executeQuery and copy the results
 * into a PamsData; an empty result leaves the PamsData with no header and no rows.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stHomeroomRosterListLogic {
   
   /**
    * Returns rows of stuhmrm, stuhmrmsid, school and district for students matching year, district
    * and the optional school, grade, homeroom and as-of filters; errors are printed or swallowed,
    * and the PamsData built so far is returned.
    */
   public static PamsData getList(Connection con, HashMap param, secAdd sa) {

      PamsData pd = new PamsData();
       PCLDataLink dlink = new PCLDataLink(con);
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      // A formatted list equal to this two-quote text is treated as no selection, and its IN
      // clause is skipped.
      String _EMPTY = "''";
      String gradeS = "";
        String year = param.get("YEAR").toString();
        String district = param.get("district").toString();
        String schoolList = StringUtil.formatCSV((String)param.get("school"));
        String homeList = StringUtil.formatCSV((param.get("stuhmrm") == null ? "" : (String)param.get("stuhmrm")), false);
        String classpd = StringUtil.scrub(param.get("classperiod").toString());
        Date asofDate = (Date) param.get("asofdate");
        // The resource join, its extra columns, the reperiod placeholder and the extra ordering
        // are added only when this is exactly "true" and classpd is non-empty. The same test is
        // repeated at each step and must stay identical so the SQL pieces stay in step.
        String showroomB = StringUtil.scrub(param.get("PRINTROOM").toString());
        
        if (param.containsKey("grade")) {
            gradeS = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));
        } else {
            gradeS = "";
        } 
        
        // stuhmrm is the teacher's last, first and middle name joined by spaces when sthomeroomsid
        // is set, else the raw sthomeroom code. DISTINCT also compares any semester columns added
        // below, so one homeroom can still yield several rows.
        String sql = "SELECT DISTINCT sthomeroomsid AS stuhmrmsid, " +
                     "CASE WHEN " +
                     "(sthomeroomsid IS NOT NULL AND sthomeroomsid != '') " +
                     "THEN COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') " +
                     "|| ' ' || COALESCE(pemiddlename,'') " +
                     "ELSE sthomeroom END AS stuhmrm, " +
                     "sthomeroom, stschool AS school, stdistrict AS district ";

        if (showroomB.equals("true") && !classpd.equals("")) {
            sql = sql + ", resemester,resemester2,resemester3,resemester4 ";
        }

        sql = sql + "FROM stu0001 LEFT OUTER JOIN personalinfo ON (sthomeroomsid=pesid) ";
        Vector params = new Vector();

        if (showroomB.equals("true") && !classpd.equals("")) {
            // The CASE is true when at least one of the four semester flags is 'Y', checked in
            // order, and null otherwise, so resource rows with no 'Y' flag never join. For
            // example, resemester='N' and resemester2='Y' matches through the second branch.
            sql = sql + "LEFT OUTER JOIN resource ON (reyear=styear and redistrict=stdistrict " +
            "and reschool=stschool and restaffnum=personalinfo.pesid " +
            "and restaffnum=sthomeroomsid and reperiod=? " +
            "and case when resemester = 'Y' then resemester='Y' " +
            "when resemester2='Y' then resemester2 = 'Y' " +
            "when resemester3='Y' then resemester3 = 'Y' " +
            "when resemester4='Y' then resemester4 = 'Y' end) ";
            // This placeholder comes first in the SQL, so classpd must be added before year and
            // district.
            params.add(classpd);
        }

        sql = sql + "WHERE styear = ? AND stdistrict = ? ";
        params.add(year);
        params.add(district);
        
        if (!schoolList.equals(_EMPTY)) {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        // Skipped both when no grade key was given (blank) and when the formatted list is empty.
        if (!gradeS.equals("") && !gradeS.equals("''")) {
            sql += "AND stgrade in (" + gradeS + ") ";
        }
        
        if (!homeList.equals(_EMPTY)) {
            sql += "AND sthomeroom IN (" + homeList + ") ";
        }
        
        // Keeps only students enrolled on the as-of date: an entry date on or before it (or none),
        // and no leave date or one after it. The date is written as yyyy-MM-dd.
        if (asofDate != null ) {
            sql +=  "AND (stedate <= '" + sdf.format(asofDate) + "' " +
                         "OR stedate IS NULL) " +
                         "AND (stldate  IS NULL OR stldate > '" +
                              sdf.format(asofDate) + "') ";
        }
        
        // Filtering on reperiod in WHERE drops rows whose teacher has no matching resource row, so
        // only homerooms with a resource in that period remain.
        if (showroomB.equals("true") && !classpd.equals("")) {
            sql += " and reperiod=? ";
            params.add(classpd);
        }
        
        sql += "ORDER BY sthomeroom";

        if (showroomB.equals("true") && !classpd.equals("")) {
            // Within each homeroom, rows are ordered by the four semester flags in turn.
            sql += ",resemester desc, resemester2 desc, resemester3 desc, resemester4 desc";
        }
        try {
            ResultSet rs = null;
            try {
                // executeQuery returns a scrollable result so last() and beforeFirst() can be used
                // here.
                rs = executeQuery(con, sql, params);

                if (rs.last()) {
                    Vector headerV = new Vector(1, 1);
                    headerV.addElement("stuhmrm");
                    headerV.addElement("stuhmrmsid");
                    headerV.addElement("school");
                    headerV.addElement("district");

                    pd.set_HEADER(headerV);
                    rs.beforeFirst();
                    
                    // Holds the keys already emitted, so rows that repeat after truncation or
                    // differ only in semester columns are written once. For example, id "123",
                    // name "SMITH JOHN", school "01" and district "9" give the key "123SMITH
                    // JOHN019".
                    Vector existsV = new Vector(1, 1);
                    
                    while (rs.next()) {
                        Vector v = new Vector();
                        
                        // Truncation to 25 and 9 characters happens before the key is built, so
                        // names that differ only after character 25 collapse into one row.
                        String teacher = StringUtil.truncate(rs.getString("stuhmrm"), 25);
                        String teacherid = StringUtil.truncate(rs.getString("stuhmrmsid"), 9);
                        String sthomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                        String school = StringUtil.scrub(rs.getString("school"));
                        String dist =  StringUtil.scrub(rs.getString("district"));
                       
                        if (!teacher.equals("")) {
                            if (existsV.contains(teacherid + teacher + school +
                                dist)) {
                                continue;
                            } else {
                                existsV.addElement(teacherid + teacher + school + dist);
                            }
                        } else {
                            if (existsV.contains(teacherid + sthomeroom + school +
                                dist)) {
                                continue;
                            } else {
                                existsV.addElement(teacherid + sthomeroom + school + dist);
                            }
                        }
                        
                        // Exactly one of these two blocks runs for each row; a row without a
                        // teacher name shows its homeroom code in the stuhmrm column.
                        if (teacher.equals("")) {
                            v.add(sthomeroom);
                            v.add(teacherid);
                            v.add(school);
                            v.add(dist);
                            pd.addRow(v);
                        }
                        
                        if (!teacher.equals("")) {
                            v.add(teacher);
                            v.add(teacherid);
                            v.add(school);
                            v.add(dist);
                           
                            pd.addRow(v);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closing the result set also closes its statement, because executeQuery set
            // closeOnCompletion.
            rs.close();
        } catch (Exception e) { }
       
       return pd;
   }
   
   
   /**
    * Returns one row per student (school, stuname, stusidno, stugd, stuhmrm, stuadvisor, tearoom),
    * filtered by year, district, school, grade, homeroom teacher id and as-of date, and optionally
    * given the room for classperiod.
    */
   public static PamsData getPrintList(Connection con, HashMap param, secAdd sa) {

      PamsData pd = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String _EMPTY = "''";
      String gradeS = "";
      String year = param.get("YEAR").toString();
      String district = param.get("district").toString();
      String schoolList = StringUtil.formatCSV((String)param.get("school"));
      StringUtil.formatCSV((param.get("stuhmrm") == null ? "" : (String)param.get("stuhmrm")), false);
      String homeIdList = StringUtil.formatCSV((param.get("stuhmrmsid") == null ? "" : (String)param.get("stuhmrmsid")), false);
      param.get("PRINTADVISOR").toString();
      String showroomB = StringUtil.scrub(param.get("PRINTROOM").toString());
      Date asofDate = (Date)param.get("asofdate");
      String classpd = StringUtil.scrub(param.get("classperiod").toString());
      
      if (param.containsKey("grade")) {
            gradeS = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));
            
      } else {
            gradeS = "";
      } 
      
      // stuhmrm is the teacher's name only when the id is set and pelastname is non-empty;
      // otherwise it is sthomeroom, with null turned into ''. stuname includes the middle name
      // only when one is present.
      String sql = "SELECT CASE WHEN " +
                       "(sthomeroomsid IS NOT NULL AND sthomeroomsid != '' AND pelastname != '') " +
                       "THEN COALESCE(pelastname,'') || ' ' || COALESCE(pefirstname,'') || ' ' " +
                       "|| COALESCE(pemiddlename,'') " +
                       "ELSE COALESCE(sthomeroom,'') END AS stuhmrm, " +
                       "COALESCE(sthomeroom,'') AS sthomeroom, stsidno AS stusidno, " +
                       "stschool AS school, stgrade AS stugd, stadvisor AS stuadvisor, " +
                       "CASE WHEN (stu0001.stmidname IS NOT NULL " +
                       "AND stu0001.stmidname != '') THEN " +
                       "stu0001.stlname||' '||stu0001.stfname||' '||stu0001.stmidname " + 
                       "ELSE stu0001.stlname||' '||stu0001.stfname END AS stuname ";
      
      if (showroomB.equals("true") && !classpd.equals("")) {
          // room is scclsrm only when the matched schedule row has a non-blank section, and ''
          // otherwise.
          sql = sql + ",scgrdprd, case when (schedprd.scsec is not null and schedprd.scsec<>'' ) then scclsrm else '' end as room ";
      }
      
      sql = sql + "FROM stu0001 LEFT OUTER JOIN personalinfo " +
                  "ON (sthomeroomsid=pesid) ";
      Vector params = new Vector();
       
      if (showroomB.equals("true") && !classpd.equals("")) {
          // Left join so students with no schedule row for their homeroom teacher in this period
          // are kept, with a null room. Its placeholder precedes year and district.
          sql = sql + "LEFT OUTER JOIN schedprd " +
              "ON (scyear=styear and scdistrict=stdistrict " +
              "and scschool=stschool and scsidno=stsidno " +
              "and scstaffnum=sthomeroomsid and scclsprd=? " +
              ") ";
          params.add(classpd);
          
      }
      sql = sql + "WHERE styear = ? AND stdistrict = ? ";
      params.add(year);
      params.add(district);
            
      if (!schoolList.equals(_EMPTY)) {
          sql += "AND stschool IN (" + schoolList + ") ";
      }
      if (!gradeS.equals("") && !gradeS.equals("''")) {
          sql += "AND stgrade in (" + gradeS + ") ";
      }
      // A list of exactly '0' selects students with no homeroom teacher id. A list holding '0'
      // among other ids, such as "'12','0'", becomes "'12',''" and also matches null ids. Any
      // other non-empty list is a plain IN.
      if (homeIdList.equals("'0'")) {
          sql += "AND (sthomeroomsid IN ('') OR sthomeroomsid IS NULL) ";
      } else if (!homeIdList.equals(_EMPTY) && homeIdList.contains("'0'")) {
          homeIdList = homeIdList.replaceAll("'0'", "''");
          sql += "AND (sthomeroomsid IN (" + homeIdList + ") OR sthomeroomsid IS NULL) ";
      } else if (!homeIdList.equals(_EMPTY)) {
          sql += "AND sthomeroomsid IN (" + homeIdList + ") ";
      }
      
      if (asofDate != null ) {
          sql +=  "AND (stedate <= '" + sdf.format(asofDate) + "' " +
                       "OR stedate IS NULL) " +
                       "AND (stldate  IS NULL OR stldate > '" +
                            sdf.format(asofDate) + "') ";
      }
      
      sql += "ORDER BY stuhmrm, stuname";
      
      if (showroomB.equals("true") && !classpd.equals("")) {
          sql += ",scgrdprd";
      }
      
      try {
          ResultSet rs = null;
          try {
              rs = executeQuery(con, sql, params);

              if (rs.last()) {
                  Vector headerV = new Vector(1, 1);
                  headerV.addElement("school");
                  headerV.addElement("stuname");
                  headerV.addElement("stusidno");
                  headerV.addElement("stugd");
                  headerV.addElement("stuhmrm");
                  headerV.addElement("stuadvisor");
                  headerV.addElement("tearoom");
                 
                  pd.set_HEADER(headerV);
                  rs.beforeFirst();
                  
                  // Keyed by school plus student id, so each student appears once per school. The
                  // first row in ORDER BY order wins; with several schedule rows, that is the one
                  // with the lowest scgrdprd.
                  Vector existsV = new Vector(1, 1);
                  
                  while (rs.next()) {
                      Vector v = new Vector();
                      
                      String school = StringUtil.scrub(rs.getString("school"));
                      String name = StringUtil.scrub(rs.getString("stuname"));
                      String sidno = StringUtil.scrub(rs.getString("stusidno"));
                      String grade = StringUtil.scrub(rs.getString("stugd"));
                      String teacher = StringUtil.scrub(rs.getString("stuhmrm"));
                      String sthome = StringUtil.scrub(rs.getString("sthomeroom"));
                      String advisor = StringUtil.scrub(rs.getString("stuadvisor"));
                      String tearoom = "";
                      // The room column is selected only under this same condition, so reading it
                      // otherwise would fail.
                      if (showroomB.equals("true") && !classpd.equals("")) {
                          try {
                              tearoom = StringUtil.scrub(rs.getString("room"));
                              
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                      
                      if (existsV.contains(school + sidno)) {
                          continue;
                      } else {
                          existsV.add(school + sidno);
                      }
                      
                      // A student without a teacher name shows the homeroom code and a blank room;
                      // otherwise the row shows the teacher name and the room.
                      if (teacher.equals("")) {
                          v.add(school);
                          v.add(name);
                          v.add(sidno);
                          v.add(grade);
                          v.add(sthome);
                          v.add(advisor);
                          v.add("");
                      }
                      
                      if (!teacher.equals("")) {
                          v.add(school);
                          v.add(name);
                          v.add(sidno);
                          v.add(grade);
                          v.add(teacher);
                          v.add(advisor);
                          v.add(tearoom);
                      }
                      
                      pd.addRow(v);
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }

          rs.close();
      } catch (Exception e) { }
      return pd;
   }

   /**
    * Binds every parameter as a string in position order. The scroll-insensitive, read-only type
    * lets callers call last() and beforeFirst(), and closeOnCompletion closes the statement when
    * the result set is closed.
    */
   private static ResultSet executeQuery(Connection con, String sql, Vector params) throws SQLException {
      PreparedStatement ps = con.prepareStatement(sql,
         ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      for (int i = 0; i < params.size(); i++) {
         ps.setString(i + 1, (String) params.elementAt(i));
      }
      ps.closeOnCompletion();
      return ps.executeQuery();
   }
}
