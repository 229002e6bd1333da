package TalveLio.discipline;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static helpers that build HTML parts of a discipline email and look up student, school and ANS
 * data. Most catch their own errors and return an empty or default result instead of throwing.
 */
public class diEmailDisc {

   // Add Student picture
   private static StringBuilder addStuPic(PCLDataLink dlink, String url, String district, String year, String sidno, StringBuilder content) {
      // use the appropriate connection

      dlink.getConnection();
      HashMap param = new HashMap();
      param.put("district", district);
      param.put("year", year);
      // url is used as given, so it must end where "PictureServlet" can follow directly.
      String picURL = url + "PictureServlet?district=" + district + "&year=" + year + "&sidno=" + sidno + "&ShowNoImage=false";
      content.append("<center><img src=").append(picURL).append("></center>");

      return content;
   }

   // Add Student Schedule
   private static StringBuilder addStuSched(PCLDataLink dlink, String district, String school, String year, String sidno, secAdd sa, StringBuilder content) {
      try {
         Vector schedV = new Vector();
         // Sorts on record[6] (scgrdprd), the value shown in the SEMESTER column. Rows with the
         // same value keep the query's period order.
         schedV = sortVectorOfArray_String(getSemSched(dlink, district, school, year, sidno, sa), 6, true, sa);
         //Now that we have the sorted schedule, write it out.
         if (schedV.size() > 0) {
            content.append("<table style='font-size:12;'><center><tr colspan='5'><th>SEMESTER</th><th>PERIOD</th><th>COURSE</th><th>ROOM #</th><th>TEACHER</th></tr>");
            String bgcolor = "#FFFFFF";
            for (int i = 0; i < schedV.size(); i++) // write out the rest of rows
            {
               // white / gray color
               if (i % 2 == 0)
                  bgcolor = "#CCCCCC";
               else
                  bgcolor = "#FFFFFF";
               // Even rows, starting with the first, are gray.
               content.append("<tr colspan='5' bgcolor = '" + bgcolor + "'>");
               String[] record = (String[]) (String[]) schedV.elementAt(i);
               // 0-scclsprd, 1-scclsrm, 2-sccor, 3-sctea, 4-scdow, 5-scsec, 6-scgrdprd, 7-schalfyear
               content.append("<td>" + record[6] + "</td>");
               content.append("<td>" + record[0] + "</td>");
               content.append("<td>" + record[2] + "</td>");
               content.append("<td>" + record[1] + "</td>");
               content.append("<td>" + record[3] + "</td></tr>");
            }
            content.append("</center></table>");
         }
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
      }
      return content;
   }

   // Check to see if too many minors have occurred
   private static boolean tooManyMinors(PCLDataLink dlink, HashMap param, secAdd sa) {
      int LastFullRefNo = 0;
      // This value is kept when ANS is not active or the district has no progid 1014 row. A later
      // matching row overrides an earlier one, and an option that fails to parse stops the scan
      // and keeps the value held so far.
      int minorRefThreshold = 4; // default value
      try {
         if (hasANS(sa)) {
            //Read the district's ANS program options.
            String district = (String) getParamValue(param, "district", "");
            HashMap params = new HashMap();
            params.put("mode", "AsItHappensList");
            params.put("district", district);
            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);
            // see how many minor refs we can have
            if (ansPD.first()) {
               // first() only tests for a row; beforeFirst rewinds so the loop also reads that
               // first row.
               ansPD.beforeFirst();
               while (ansPD.next()) {
                  if (((Integer) ansPD.getObject("progid")).intValue() == 1014) {
                     minorRefThreshold = (Integer.parseInt(StringUtil.scrub(ansPD.getString("progoption"))));
                  }
               }
            }
         }
      } catch (Exception e1) {
         // keep going
      }

      // see how many minor refs they have
      try {
         String sYear = (String) getParamValue(param, "year", "");
         String District = (String) getParamValue(param, "district", "");
         String Sidno = (String) getParamValue(param, "sidno", "");
         // sYear holds two two-digit years, so "1112" gives 2011-07-01 through 2012-06-30. A value
         // shorter than two characters throws here, and the method then returns false.
         String yearStart = "20" + sYear.substring(0, 2) + "-07-01";
         String yearEnd = "20" + sYear.substring(2) + "-06-30";

         // get the highest refno that has an action defined
         String QueryStr = "SELECT max(direfno) FROM discipline "
               + "WHERE didistrict = ? AND disidno = ? AND dirdate >= ? AND dirdate <= ? "
               + "AND diadact1 IS NOT NULL AND btrim(diadact1) <> '' ";
         PreparedStatement ps = dlink.prepareStatement(QueryStr, false);
         ps.setString(1, District);
         ps.setString(2, Sidno);
         // dates are sent untyped so the database reads them like quoted literals
         ps.setObject(3, yearStart, Types.OTHER);
         ps.setObject(4, yearEnd, Types.OTHER);
         ResultSet rs = ps.executeQuery();
         if (rs != null && rs.first()) {
            // With no matching row, max() is NULL and getInt gives 0, so the second query counts
            // every referral above refno 0. The labels "max" and "count" are the names the
            // database gives these unaliased aggregates, so adding an alias means changing them
            // here too.
            LastFullRefNo = rs.getInt("max");
         }
         // get number of minors since last full ref
         QueryStr = "SELECT count(*) FROM discipline "
               + "WHERE didistrict = ? AND disidno = ? AND dirdate >= ? AND dirdate <= ? "
               + "AND direfno > " + String.valueOf(LastFullRefNo) + " ";
         ps = dlink.prepareStatement(QueryStr, false);
         ps.setString(1, District);
         ps.setString(2, Sidno);
         ps.setObject(3, yearStart, Types.OTHER);
         ps.setObject(4, yearEnd, Types.OTHER);
         rs = ps.executeQuery();
         if (rs != null && rs.first()) {
            int test = rs.getInt("count");
            // Reaching the threshold counts: with a threshold of 4, four referrals after the last
            // full one return true.
            if (test >= minorRefThreshold) {
               return true;
            }
         }
         // Logged only when the count is under the threshold or no count row came back.
         miscLogFile.log(sa.getUserName(), getTitle(), "MINORS < " + minorRefThreshold);
      } catch (Exception ex) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
      }
      // Any failure in either query also ends here, so errors read as "not too many minors".
      return false;
   }

   private static String getStSite(PCLDataLink dlink, String Year, String district, String sidno, secAdd sa) {
      String RetStr = "";

      try {

         String schYr = StringUtil.scrub(Year);
         // coalesce keeps a null district or school from making the whole site null. Only open
         // enrollments (stldate null) count, and the most recent entry date wins.
         PreparedStatement ps = dlink.prepareStatement("SELECT (coalesce(stdistrict,'')||coalesce(stschool,'')) as site, stedate FROM stu0001 WHERE styear = ? and stdistrict = ? "
               + "AND stsidno = ? and stldate is null order by stedate desc limit 1", false);
         ps.setString(1, schYr);
         ps.setString(2, district);
         ps.setString(3, sidno);
         ResultSet rs = ps.executeQuery();
         if (rs != null && rs.first()) {
            RetStr = StringUtil.scrub(rs.getString("site"));
         }
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
      }

      return RetStr;
   }

   private static String getStudentName(PCLDataLink dlink, String year, String district, String school, String sidno) {

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Date today = new Date();
      String name = "";

      try {
         // Today's date goes into the SQL as a yyyy-MM-dd literal. A student qualifies when
         // entered on or before today and not left by today, and only the first matching row
         // supplies the name.
         String sql = "SELECT stfname, stmidname, stlname, stsuffix FROM stu0001 WHERE styear = ? "
               + "AND stdistrict = ? "
               + "AND stsidno = ? "
               + "AND (stedate IS NULL OR stedate <= '" + sdf.format(today) + "') "
               + "AND (stldate IS NULL OR stldate > '" + sdf.format(today) + "') ";
         PreparedStatement ps = dlink.prepareStatement(sql, false);
         ps.setString(1, year);
         ps.setString(2, district);
         ps.setString(3, sidno);
         ResultSet rs = ps.executeQuery();
         if (rs.first()) {
            String stfname = StringUtil.scrub(rs.getString("stfname"));
            String stmidname = StringUtil.scrub(rs.getString("stmidname"));
            String stlname = StringUtil.scrub(rs.getString("stlname"));
            String stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
            name = StringUtil.scrub(stfname + " " + stmidname);
            name = StringUtil.scrub(name + " " + stlname);
            name = StringUtil.scrub(name + " " + stsuffix);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return name;
   }

   private static String GetSchoolName(PCLDataLink dlink, String year, String district, String SchoolNum, secAdd sa) {
      String RetStr = "";
      try {
         PreparedStatement ps = dlink.prepareStatement("SELECT spname FROM sponsor WHERE spyear = ? AND spdistrict = ? AND spschool = ? ", false);
         ps.setString(1, year);
         ps.setString(2, district);
         ps.setString(3, SchoolNum);
         ResultSet rs = ps.executeQuery();

         if (rs != null && rs.first()) {
            RetStr = rs.getString("spname");
            // A null name becomes "".
            RetStr = (RetStr != null) ? RetStr.trim() : "";
         }
      } catch (Exception ex) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
      }
      return RetStr;
   }

   private static String getVersion() {
      return "diEmailDisc 09.23.11";
   }

   private static Object getParamValue(HashMap param, String key, Object defaultValue) {
      try {
         if (!param.containsKey(key))
            return defaultValue;
         else {
            Object retObj = param.get(key);

            // A missing key, null, the text "null" and "" all yield defaultValue.
            if (retObj == null || retObj.equals("null") || retObj.equals(""))
               return defaultValue;
         }

         return param.get(key); // if default value is not used
      } catch (Exception ex) {
         return defaultValue;
      }
   }

   // bubble sort for a vector of type String[] on column c (array locations start at 0)
   private static java.util.Vector sortVectorOfArray_String(java.util.Vector v, int c, boolean desc, secAdd sa) {
      // Sorting works on a copy, so the caller's vector keeps its original order.
      java.util.Vector tempListVec = new java.util.Vector(v);
      String[] row, row2;
      boolean flipped;
      int comp;
      String s2, s;
      Comparable compareVal1, compareVal2;
      int rows = tempListVec.size();
      for (int i = rows - 1; i >= 0; i--) {
         flipped = false;
         // Rows swap only when strictly out of order, so rows with equal values keep their input
         // order.
         for (int j = 0; j < i; j++) {
            row = (String[]) tempListVec.elementAt(j);
            row2 = (String[]) tempListVec.elementAt(j + 1);
            // A null in column c would throw here; getSemSched turns nulls into "" first.
            s = row[c].toString();
            s2 = row2[c].toString();
            compareVal2 = (Comparable) s;
            compareVal1 = (Comparable) s2;
            comp = compareVal1.compareTo(compareVal2);
            // With desc true, the later row moves up when its value sorts first, which gives
            // ascending string order. Numbers compare as text, so "10" comes before "9".
            if (desc) {
               if (comp < 0) {
                  tempListVec.setElementAt(row2, j);
                  tempListVec.setElementAt(row, j + 1);
                  flipped = true;
               }
            } else {
               if (c > 0) {
                  tempListVec.setElementAt(row2, j);
                  tempListVec.setElementAt(row, j + 1);
                  flipped = true;
               }
            }
         }
         // A full pass with no swap means the remaining rows are already in order.
         if (!flipped)
            return tempListVec;
      }
      return tempListVec;
   }

   private static Vector getSemSched(PCLDataLink dlink, String district, String school, String year, String sidno, secAdd sa) {
      try {
         PreparedStatement schedWithSchoolPS = null;
         String sql = "select schalfyear, scclsrm, scclsprd, scgrdprd, sccor, sctea, scdow, scsec, scstaffnum, scdow, sccorcode from schedprd where scdistrict = ? and scyear = ?";

         // school 700 reads the classes of all schools
         if (!school.equals("700"))
            sql += " and scschool = ? and scsidno = ? order by scclsprd, recnum";
         else
            sql += " and scsidno = ? order by scclsprd, recnum";

         try {
            // If preparing fails, the statement stays null, the setString calls below throw, and
            // the outer catch returns an empty vector.
            schedWithSchoolPS = dlink.prepareStatement(sql, false);
         } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.static", e.getStackTrace());
         }

         // The parameter count follows the SQL built above: four with a school, or three for
         // school 700, where sidno moves to index 3.
         if (!school.equals("700")) {
            java.util.Vector temp = new java.util.Vector();
            try {
               schedWithSchoolPS.setString(1, district);
               schedWithSchoolPS.setString(2, year);
               schedWithSchoolPS.setString(3, school);
               schedWithSchoolPS.setString(4, sidno);

               ResultSet rs2 = schedWithSchoolPS.executeQuery();

               rs2.beforeFirst();
               while (rs2.next()) {
                  String[] rec = new String[9];
                  rec[0] = rs2.getString("scclsprd");
                  rec[1] = rs2.getString("scclsrm");
                  rec[2] = rs2.getString("sccor");
                  rec[3] = rs2.getString("sctea");
                  rec[4] = rs2.getString("scdow");
                  rec[5] = rs2.getString("scsec");
                  rec[6] = rs2.getString("scgrdprd");
                  rec[7] = rs2.getString("schalfyear");
                  rec[8] = rs2.getString("sccorcode");
                  for (int i = 0; i < rec.length; i++)
                     rec[i] = (rec[i] != null) ? rec[i].trim() : "";

                  // Rows with an empty scsec are dropped; nulls were already turned into "" by the
                  // trim loop.
                  if ((rec[5] != null) && (!rec[5].equals("")))
                     temp.addElement(rec);

               }
               rs2.close();
            } catch (SQLException e) {
               miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.getSemSched", e.getStackTrace());
            }
            return temp;
         } else {
            java.util.Vector temp = new java.util.Vector();

            try {
               schedWithSchoolPS.setString(1, district);
               schedWithSchoolPS.setString(2, year);
               schedWithSchoolPS.setString(3, sidno);

               ResultSet rs2 = schedWithSchoolPS.executeQuery();
               rs2.beforeFirst();
               while (rs2.next()) {
                  String[] rec = new String[9];
                  rec[0] = rs2.getString("scclsprd");
                  rec[1] = rs2.getString("scclsrm");
                  rec[2] = rs2.getString("sccor");
                  rec[3] = rs2.getString("sctea");
                  rec[4] = rs2.getString("scdow");
                  rec[5] = rs2.getString("scsec");
                  rec[6] = rs2.getString("scgrdprd");
                  rec[7] = rs2.getString("schalfyear");
                  rec[8] = rs2.getString("sccorcode");
                  for (int i = 0; i < rec.length; i++)
                     rec[i] = (rec[i] != null) ? rec[i].trim() : "";
                  if (!rec[5].equals(""))
                     temp.addElement(rec);
               }
               rs2.close();
            } catch (SQLException e) {
               miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.getSemSched", e.getStackTrace());
            }
            return temp;
         }
      } catch (Exception e) {
         // set to empty vector
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.getSemSched", e.getStackTrace());
         return new Vector();
      }
   }

   // Check to see if the current user has a copy of ANS
   private static boolean hasANS(secAdd sa) {
      try {
         // A user with no "ANS" product entry throws here and falls to the catch below, which
         // returns false.
         ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");
         if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)) {
            //Check the date constraints on this product if they exist.
            try {
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
               java.util.Date today = null;
               java.util.Date dateFrom = null;
               java.util.Date dateTo = null;
               Boolean dateFromB = true;
               Boolean dateToB = true;
               today = new java.util.Date();
               // Formatting and parsing back drops the time of day, so every date compares at
               // midnight.
               today = sdf.parse(sdf.format(today));

               try {
                  // A from or to date that cannot be formatted and parsed leaves that side of the
                  // range open.
                  dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
               } catch (Exception e) {
                  dateFromB = false;
               }

               try {
                  dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
               } catch (Exception e) {
                  dateToB = false;
               }

               if ((dateFromB) && (dateToB)) {
                  // Both bounds are inclusive, so a product whose range ends today still counts.
                  if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo))) {
                     return true;
                  } else {
                     return false;
                  }
               } else if ((dateFromB) && (!dateToB)) {
                  if (today.after(dateFrom) || today.equals(dateFrom)) {
                     return true;
                  } else {
                     return false;
                  }
               } else if ((!dateFromB) && (dateToB)) {
                  if (today.before(dateTo) || today.equals(dateTo)) {
                     return true;
                  } else {
                     return false;
                  }
               } else if ((!dateFromB) && (!dateToB)) {
                  return true;
               } else {
                  return false;
               }
            } catch (Exception e) {
               // Any other failure in the date checks grants access while the status is ACTIVE or
               // TRIAL.
               return true;
            }
         } else {
            return false;
         }
      } catch (Exception e) {
         miscLogFile.log(sa.getUserName(), getTitle(), "Couldn't find ANS in products table");
         return false;
      }
   }
}
