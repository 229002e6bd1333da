package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

public class trTranscriptWorkstationLogic {

   private static void getCoursesStateDes(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) { 
      for (int i = 0; i < tranRows.size(); i++) {
         
         String localCorCode = ((Vector) tranRows.elementAt(i)).elementAt(20).toString();         
         String localCor = ((Vector) tranRows.elementAt(i)).elementAt(1).toString();         
         String des = "";
         
         String sql = "select cocorstate from coursestate where cocode = '"
                 + localCorCode + "' and (codistrict = '" + district
                 + "' or codistrict is null or codistrict = '')";
         
         try {
            ResultSet rs = dlink.executeQuery(sql);
            
            if (rs.first()) {
               des = String.valueOf(rs.getString("cocorstate")).trim();
               
               if (des.equals("null")) {
                  des = "";
               } 
               rs.close();               
            }                 
            else {
               sql = "select cocorstate from courses where cocorcode = '" + localCorCode + "' and (codistrict = '" + district + "' or codistrict is null or codistrict = '')";
               rs.close();
               rs = dlink.executeQuery(sql);
               
               if (rs.first()) {                  
                  des = String.valueOf(rs.getString("cocorstate")).trim();
                  
                  if (des.equals("null")) {
                     des = "";   
                  }
                  
                  rs.close();
               }
               else {
                  rs.close();                  
               }
            }       
         }                 
         catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(),
                                      "Error: getCoursesStateDes()", e.getStackTrace()
            );
         }   
         
         if (des.equals("")) {
            des = localCor;   
         }
         
         ((Vector) tranRows.elementAt(i)).set(1, des);         
      }           
   }   
   
   private static void checkStar(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) {      
      for (int i = 0; i < tranRows.size(); i++) {
         String star = "";
         String localCor = ((Vector) tranRows.elementAt(i)).elementAt(1).toString(); //get the local code
         String des = localCor;
         
         String sql = "select cocomm from courses where cocorlocal ='" + localCor
                 + "' and (codistrict = '" + district + "' or codistrict is null or codistrict = '')"
                 + " order by recnum DESC";

         try {
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
               star = String.valueOf(rs.getString("cocomm")).trim();
               if (star.equals("null")) {
                  star = "";
               }
               rs.close();
            }
         } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: checkStar()", e.getStackTrace());
         }

         int index = star.trim().indexOf("A");
         if (index > -1) {
            des += " *";
         }         
         ((Vector) tranRows.elementAt(i)).set(1, des);
      }     
   }   
  
   // Orders the row data by the group type.
   // An empty group type counts as 0.
   // Return a new vector that contains the ordered rows.
   private static Vector orderRowsByGroup(Vector rowRecs) {
      int numGroupTypes = 9;
      Vector orderedRecs = new Vector();

      //Assuming you're going from 0 to max group type.
      for (int i = 0; i < numGroupTypes + 1; i++) {

         for (int j = 0; j < rowRecs.size(); j++) {

            String groupType = ((Vector) rowRecs.get(j)).elementAt(0).toString();
            if (groupType.equals("")) {
               groupType = "0";
            }

            if (Integer.parseInt(groupType) == i) {
               orderedRecs.add(rowRecs.elementAt(j));
            }
         }
      }
      return orderedRecs;
   }
 
   /*****************
    * allowPartial *
    ******************/
   protected static boolean allowPartial(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {

      ResultSet rs = null;
      final String EMPTY_STRING = "";
      String sql = "select swtrpartcredit, swtrgdfrom, swtrgdthru from switches where swdistrict='" + district + "' ";
      if (!school.equals("700")) {
         sql += " and swschool='" + school + "' ";
      }
      sql += " and swyear='" + year + "' and swrectype='13'";

      String allowSwitches = EMPTY_STRING;
      String gdfm = EMPTY_STRING;
      String gdto = EMPTY_STRING;
      
      try {
         rs = dlink.executeQuery(sql, false);
         if (rs.first()) {
            do {
               try {
                  allowSwitches = rs.getString("swtrpartcredit").trim();
               } catch (java.lang.NullPointerException e) {
                  allowSwitches = EMPTY_STRING;
               }
               try {
                  gdfm = rs.getString("swtrgdfrom").trim();
               } catch (java.lang.NullPointerException e) {
                  gdfm = EMPTY_STRING;
               }
               try {
                  gdto = rs.getString("swtrgdthru").trim();
               } catch (java.lang.NullPointerException e) {
                  gdto = EMPTY_STRING;
               }

               int iGdfm = parseInt(gdfm);
               int iGdto = parseInt(gdto);

               if (parseInt(grade) >= iGdfm && parseInt(grade) <= iGdto) {
                  return allowSwitches.equals("Y");

               }

            } while (rs.next());
         }

         rs.close();
         rs = null;

      } catch (SQLException e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: allow()", e.getStackTrace());
      }
      return !(allowSwitches.equals("N") || allowSwitches.length() == 0);
   }
   
   /*****************
    * getQPDecimal
    * @param sa
    * @param dlink
    * @param year
    * @param district
    * @param school
    * @param grade
    * @return
    ******************/
   private static String getQPDecimal(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {
      ResultSet rs = null;
      String qpDecimalVal = "0";

      if (StringUtil.scrub(grade).isEmpty()) {
         return qpDecimalVal;
      }
      
      String sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
      if (!school.equals("700")) {
         sql += " and swschool='" + school + "' ";
      }
      sql += (" and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'00') ")
              + ("<= to_number('" + grade + "','00') and to_number(swpggdthru,'00') >= to_number('" + grade + "','00') ");
      
      if (sa.getCountry().equalsIgnoreCase("TH")) {
         sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
         if (!school.equals("700")) {
            sql += " and swschool='" + school + "' ";
         }
         sql += (" and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'000') ")
              + ("<= to_number('" + grade + "','000') and to_number(swpggdthru,'000') >= to_number('" + grade + "','000') ");
      }
      
      if (DEBUG()) {
         System.out.println("GET AP DECIMAL: " + sql);
      }

      try {
         rs = dlink.executeQuery(sql);
         if (rs.first()) {
            qpDecimalVal = rs.getString("swpgdecimal");
         }
         
      } catch (Exception e) {
         e.printStackTrace();
      }

      return qpDecimalVal;
   }
   
   /***************
    * 
    * @param sa
    * @param district
    * @param year
    * @return map of school code to school name
    ***************/
   public static HashMap getAllSchools(secAdd sa, PCLDataLink dlink, String district, String year) {

      // sa may be null - create a new secAdd
      if (sa == null) {
         sa = new secAdd();
      }

      HashMap schools = new HashMap();
      String sql = "select distinct on(spschool) spschool, spname from sponsor WHERE spdistrict = '" + district + "' AND SPYEAR = '" + year + "'";
      ResultSet rs = null;        
      
      try {
         rs = dlink.executeQuery(sql);
         rs.beforeFirst();
         
         while (rs.next()) {
            schools.put(rs.getString("spschool").trim(), rs.getString("spname").trim());
         }
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getAllSchools()", e.getStackTrace());
      }
      
      //add in entries from the sitecodes table
      sql = "select school, schoolname from sitecodes";
      try {
         rs = dlink.executeQuery(sql);

         while (rs.next()) {
            String name = StringUtil.scrub(rs.getString("schoolname"));
            String site = StringUtil.scrub(rs.getString("school"));
            schools.put(site,StringUtil.scrub(site + name, 25));
         }      
      } catch (SQLException sqle) {
         System.out.println("sql error: " + sql);
          miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());

       } finally {
         if (rs != null) {
            try {
               rs.close();
               rs = null;
            } catch (Exception ignore) {
               rs = null;
            }
         }
      }    
      return schools;
   }

   /*****************
    * getSchoolName *
    *****************/
   private static PamsData getSchoolName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year, boolean useNewAddress) {

      PamsData pd = new PamsData();
      String sql = "select distinct s2.spname as distName, s1.spprinctitle, s1.spprincfname, s1.spprinclname, s1.spname, s1.spphone1, s1.spphone2, ";
      if (useNewAddress) {
         sql = sql + "s1.sppaddruuid ";
      } else {
         sql = sql + "s1.sppaddress1, s1.sppcity, s1.spstate, s1.sppzip ";
      }
      sql = sql + "from sponsor s1, sponsor s2 "
              + "where s1.spdistrict = '" + district.trim() + "' and s1.spdistrict = s2.spdistrict "
              + "and s1.spschool='" + stschool.trim() + "' "
              + "and s1.spyear='" + year + "' "
              + "and s1.spyear = s2.spyear "
              + "and s2.spschool='700'";

      try {
         if (DEBUGTMP()) {
            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY>" + sql);
         }
         ResultSet rs = dlink.executeQuery(sql);

         rs.first();

         //set header
         Vector header = new Vector();
         header.add("spname");
         header.add("sppcity");
         header.add("spstate");
         header.add("sppzip");
         header.add("sppaddress1");
         header.add("spphone1");
         header.add("spphone2");
         header.add("distName");
         header.add("spprincname");

         pd.set_HEADER(header);

         Vector rowV = new Vector();

         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spname")));
         
         if (useNewAddress) {
            AddressRecord addressRecord = getAddressData.getAddressRecord(sa, dlink, TalveLio.misc.StringUtil.scrub(rs.getString("sppaddruuid")));
            rowV.add(addressRecord.getAdcity());
            rowV.add(addressRecord.getAdprovincestate());
            rowV.add(addressRecord.getAdzip());
            rowV.add(addressRecord.getAdstreetname());
         } else {   
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("sppcity")));
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spstate")));
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("sppzip")));
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("sppaddress1")));
         }            
         
         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spphone1")));
         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spphone2")));
         
         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("distName")));
         
         String principal = TalveLio.misc.StringUtil.scrub(rs.getString("spprinctitle"));
         principal += principal.isEmpty() ? TalveLio.misc.StringUtil.scrub(rs.getString("spprincfname")) : " " + TalveLio.misc.StringUtil.scrub(rs.getString("spprincfname"));
         principal += principal.isEmpty() ? TalveLio.misc.StringUtil.scrub(rs.getString("spprinclname")) : " " + TalveLio.misc.StringUtil.scrub(rs.getString("spprinclname"));
         rowV.add(TalveLio.misc.StringUtil.scrub(principal));

         if (DEBUGTMP()) {
            miscLogFile.log(sa.getUserName(), _Class(), "<HEADER>" + pd.get_HEADER());
            miscLogFile.log(sa.getUserName(), _Class(), "<ROW>" + rowV);
         }

         pd.addRow(rowV);
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
      }

      return pd;
   }

   /************************************************
    * Calc Last School Year for use if needed *
    * @return string - lastSchoolYear *
    ***************************/
   private static String getLastSchoolYear(secAdd sa, String year) {
      int lastyr = Integer.parseInt(year.substring(0, 2));
      lastyr = lastyr + 100;

      if (lastyr >= 100) {
         lastyr = lastyr - 100;
      }

      String stuyear = Integer.toString((lastyr > 0) ? (lastyr - 1) : 99);
      int yearLen = stuyear.length();
      for (int b = yearLen; b < 2; b++) {
         stuyear = "0" + stuyear;
      }
      int nextyr = lastyr;
      if (nextyr >= 100) {
         nextyr = nextyr - 100;
      }

      String stunyear = Integer.toString(nextyr);
      yearLen = stunyear.length();
      for (int b = yearLen; b < 2; b++) {
         stunyear = "0" + stunyear;
      }

      stuyear = stuyear + stunyear;

      if (DEBUG()) {
         miscLogFile.log(sa.getUserName(), _Class(), "Current Year: " + year + " Previous Year: " + stuyear);
      }

      return stuyear;
   }

   /*********************************************************************************************************************
   Sets a HashMap to store GPA Data and return back to the callee *
    * @return HashMap: gpaData *
    **********************/
   private static HashMap setGPA(secAdd sa, PCLDataLink dlink, String school, String district, String year, String sidno, boolean roundGPA) {
      // get GPA info
      HashMap gpaData = setGPA(dlink, sa, school, district, year, sidno, roundGPA);
      String alp_poss = StringUtil.scrub((String)gpaData.get("alp_poss"));
      
      //if there is no GPA info for this year, use the previous school year
      if (alp_poss.matches("0\\.0+")) {
        gpaData = setGPA(dlink, sa, school, district, getLastSchoolYear(sa, year), sidno,roundGPA);
      }

      return gpaData;
   }
   
   private static HashMap setGPA(PCLDataLink dlink, secAdd sa, String school, String district, String year, String sidno, boolean roundGPA) {
      HashMap gpaData = new HashMap();
      ResultSet rs = null;
      float alp_rawi, alp_rawr;
      float alp_ui, alp_ur, alp_li, alp_lr;
      float num_ui, num_ur, num_li, num_lr;
      float alp_poss;
      float num_poss;
      float rank, numinclass;
      DecimalFormat df;

      String sql = "select gpcumgparawi, gpcumgparawr, gpcumgpaalpui, gpcumgpaalpur, "
              + "gpcumgpaalpli, gpcumgpaalplr, gpcumgpanumui, gpcumgpanumur, gpcumgpanumli, gpcumgpanumlr,"
              + "gprankinclass, gpnuminclass, "+ " gpcarnunitse, gpcarnunitsp, gpfloat0, gpcumgpaalpposs, gpcumgpanumposs "
              + " from stugpa where gpdistrict='" + district + "' ";

      if (!school.equals("700")) {
         sql += " and gpschool='" + school + "' ";
      }

      sql += (" and gpschool != '700' and gpyear='" + year + "' " + "and gpsidno='" + sidno + "' ");

      try {
         if (DEBUG()) {
            miscLogFile.log(sa.getUserName(), _Class(), "<GPA QUERY>" + sql);
         }
         
         //district 010 - round to 2 decimals
         if (district.equals("010")) {
            df = new DecimalFormat("0.00");
         }
         else if (roundGPA) {
            df = new DecimalFormat("0.00000");
         }
         else {
            df = new DecimalFormat("0.0000");
         }
         
         rs = dlink.executeQuery(sql, false);
         int n = 0;
         
         if (rs.last()) {
            n = rs.getRow();

            alp_rawi = (n > 0) ? rs.getFloat("gpcumgparawi") : 0;
            alp_rawr = (n > 0) ? rs.getFloat("gpcumgparawr") : 0;
            alp_ui = (n > 0) ? rs.getFloat("gpcumgpaalpui") : 0;
            alp_ur = (n > 0) ? rs.getFloat("gpcumgpaalpur") : 0;
            alp_li = (n > 0) ? rs.getFloat("gpcumgpaalpli") : 0;
            alp_lr = (n > 0) ? rs.getFloat("gpcumgpaalplr") : 0;
            num_ui = (n > 0) ? rs.getFloat("gpcumgpanumui") : 0;
            num_ur = (n > 0) ? rs.getFloat("gpcumgpanumur") : 0;
            num_li = (n > 0) ? rs.getFloat("gpcumgpanumli") : 0;
            num_lr = (n > 0) ? rs.getFloat("gpcumgpanumlr") : 0;
            alp_poss = (n > 0) ? rs.getFloat("gpcumgpaalpposs") : 0;
            num_poss = (n > 0) ? rs.getFloat("gpcumgpanumposs") : 0;
            float gpcarnunits_p = (n > 0) ? rs.getFloat("gpcarnunitsp") : 0;
            float gpcarnunits_e = (n > 0) ? rs.getFloat("gpcarnunitse") : 0;
            rank = (n > 0) ? rs.getInt("gprankinclass") : 0;
            numinclass = (n > 0) ? rs.getInt("gpnuminclass") : 0;
            
         } else {         
            alp_rawi = alp_rawr = 0;
            alp_ui = alp_ur = alp_li = alp_lr = 0;
            num_ui = num_ur = num_li = num_lr = 0;
            alp_poss = 0;
            num_poss = 0;                    
            float gpcarnunits_p = 0;
            float gpcarnunits_e = 0;
            rank = numinclass = 0;
         }

         try
         {
            gpaData.put("alp_rawi", df.format(alp_rawi));
         } catch (Exception e) {
            gpaData.put("alp_rawi", df.format(alp_rawi));
         }

         try
         {
            gpaData.put("alp_rawr", df.format(alp_rawr));
         } catch (Exception e) {
            gpaData.put("alp_rawr", df.format(alp_rawr));
         }         

         try
         {
            gpaData.put("alp_ui", df.format(alp_ui));
         } catch (Exception e) {
            gpaData.put("alp_ui", df.format(alp_ui));
         }

         try
         {
            gpaData.put("alp_ur", df.format(alp_ur));
         } catch (Exception e) {
            gpaData.put("alp_ur", df.format(alp_ur));
         }

         try
         {
            gpaData.put("alp_li", df.format(alp_li));
         } catch (Exception e) {
            gpaData.put("alp_li", df.format(alp_li));
         }

         try
         {
            gpaData.put("alp_lr", df.format(alp_lr));
         } catch (Exception e) {
            gpaData.put("alp_lr", df.format(alp_lr));
         }
         try
         {
            gpaData.put("num_ui", df.format(num_ui));
         } catch (Exception e) {
            gpaData.put("num_ui", df.format(num_ui));
         }

         try
         {
            gpaData.put("num_ur", df.format(num_ur));
         } catch (Exception e) {
            gpaData.put("num_ur", df.format(num_ur));
         }

         try
         {
            gpaData.put("num_li", df.format(num_li));
         } catch (Exception e) {
            gpaData.put("num_li", num_lr);
         }

         try
         {
            gpaData.put("num_lr", df.format(num_lr));
         } catch (Exception e) {
            gpaData.put("num_lr", num_lr);
         }
         try
         {
            gpaData.put("alp_poss", df.format(alp_poss));
         } catch (Exception e) {
            gpaData.put("alp_poss", alp_poss);
         }
         
         try
         {
            gpaData.put("num_poss", df.format(num_poss));
         } catch (Exception e) {
            gpaData.put("num_poss", num_poss);
         }
         
         gpaData.put("rank", rank);
         gpaData.put("numInClass", numinclass);
         
         rs.close();

      } catch (java.sql.SQLException e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: setGPA()", e.getStackTrace());
      } catch (java.lang.NullPointerException e) {
         System.out.println("NullPointer error: " + sql);
      }

      return gpaData;
   }
   
}
