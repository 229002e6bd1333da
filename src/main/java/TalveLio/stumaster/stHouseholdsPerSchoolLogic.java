/*
 * Counts households per school and lists one student row per household for a single school.
 * getCount groups distinct address rows by school, joins sponsor for the school name, and nests
 * the count table inside a PamsData headed by the caller's tabs vector. getList returns household
 * rows plus each student's LUNCH code. When useNewAddress is set, it replaces the stored street
 * fields with mailing data fetched per address uuid. Both default the as-of date to now and bind
 * district, year and school through ? placeholders in the order added.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stHouseholdsPerSchoolLogic {
   
   /**
    * Returns null when district, year or school cannot be read; otherwise returns a wrapper whose
    * single row is the whole count table.
    */
   public static PamsData getCount(Connection con, HashMap param, secAdd sa) {

      PamsData pd = new PamsData();
      PamsData retPD = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);
      Vector uTabs = new Vector();
      String _EMPTY = "''";
      Date asofdate = null;
      
      // A missing tabs key gives null without an exception; only a value of another type reaches
      // the catch.
      try { uTabs = (Vector) param.get("tabs"); } 
      catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getCount() Error: no district"); return null; }
      
      String district;
      try { district = param.get("district").toString(); }
      catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getCount() Error: no district"); return null; }
      
      String year;
      try { year = param.get("year").toString(); } 
      catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getCount() Error: no year"); return null; }
      
      try { asofdate = (Date)param.get("asofDate"); } 
      catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getCount() Warning: no asofDate"); }
      if (asofdate == null) { asofdate = new Date(); }
      
      String schoolList;
      try { schoolList = StringUtil.formatCSV((String) param.get("school")); } 
      catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getCount() Error: no school"); return null; }
      
      boolean useNewAddress = false;
      // A missing key unboxes null and throws, so the catch leaves useNewAddress false.
      try { useNewAddress = (Boolean) param.get("useNewAddress"); }
      catch (Exception e) { useNewAddress = false; }
      
      Vector params = new Vector();
      // With useNewAddress, students that have an address uuid give one row per distinct uuid,
      // school, year, leave date and district, with the student id blanked. Students without a
      // uuid stay distinct by stsidno, so each counts as its own household. For example, three
      // siblings sharing one uuid and leave date count once; two students with no uuid count
      // twice.
      String sql = "SELECT count(1), spschool, spname FROM (SELECT DISTINCT ";
      
	    if (useNewAddress) {
	    	sql += " staddressaduuid, ";
	    	
	    	sql += "stschool, styear, stldate, stdistrict,'' FROM stu0001 where staddressaduuid is not null and stdistrict = ? AND styear = ? ";
	    	params.add(district);
	    	params.add(year);
	    	
	    	sql += " UNION SELECT DISTINCT ";
	        
	    	sql += " staddressaduuid, ";
	    	
	    	sql += "stschool, styear, stldate, stdistrict, stsidno FROM stu0001 where staddressaduuid is null and stdistrict = ? AND styear = ?) ";
	    	params.add(district);
	    	params.add(year);
	    } else {      
	    	// Households here are distinct staddress1 values per school, year, leave date and
	    	// district, filtered only by the outer query.
	    	sql += "staddress1, stschool, styear, stldate, stdistrict " +
             "FROM stu0001) ";
	    }
	    
      // The derived table is aliased stu0001 so the outer column names resolve. These outer
      // district and year values are bound after any inner ones.
      sql += "AS stu0001, sponsor WHERE spschool = stschool AND " +
                   "spdistrict = stdistrict AND " +
                   "styear = spyear AND " +
                   "stdistrict = ? AND " +
                   "styear = ? ";
      params.add(district);
      params.add(year);
      if (!schoolList.equals(_EMPTY)) {
         sql += "AND stschool IN (" + schoolList + ") ";
      }
      
      // The as-of date is put into the text with Date.toString(); students leaving on or after it
      // are still counted.
      sql += "AND (stldate IS NULL OR stldate >= '" + asofdate + "') " +
                  "GROUP BY spschool, " +
                  "stschool, spname " +
                  "ORDER BY spschool";
                  
      ResultSet rs = null;
      try {
         System.out.println("<SQL TabLogic> " + sql);
         rs = executeQuery(con, sql, params);

         if (rs.last()) {
            Vector headerV = new Vector(1, 1);

            for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount();
               colIdx++) {
               String col = rs.getMetaData().getColumnName(colIdx);
               col = col == null ? "" : col.trim();
               headerV.addElement(col);
            }

            pd.set_HEADER(headerV);
            rs.beforeFirst();

            int numCol = rs.getMetaData().getColumnCount();

            while (rs.next()) {
               Vector v = new Vector();

               for (int i = 0; i < numCol; i++) {
                  String st = rs.getString(i + 1);
                  st = st == null ? "" : st.trim();
                  v.add(st);
               }

               pd.addRow(v);
            }
         }
      } catch (Exception e1) { e1.printStackTrace(); }
      finally {
         if (rs != null) {
            try { rs.close(); } catch (SQLException e2) { e2.printStackTrace(); }
         }
      }
      
      // The caller's tabs vector becomes the header, and the count table pd is stored as the
      // single row.
      retPD.set_HEADER(uTabs);
      retPD.get_ROWS().add(pd);
      
      return retPD;
   }
   
   /**
    * Returns one row per household for the school named in "totals", each ending with the
    * student's LUNCH code; returns null when school, district or year cannot be read.
    */
   public static PamsData getList(Connection con, HashMap param, secAdd sa) {

       PamsData pd = new PamsData();
       PCLDataLink dlink = new PCLDataLink(con);
       Date asofdate = null;
       isInCodeStore inLunch = null;
       boolean useNewAddress = false;
       
       try { useNewAddress = (Boolean) param.get("useNewAddress"); }
       catch (Exception e) { useNewAddress = false; }
       
       String school;
       try { school = param.get("totals").toString();   }
       catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getList() Error: no spname"); return null; }
       
       String district;
       try { district = param.get("district").toString(); } 
       catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getList() Error: no district"); return null; }
       
       String year;
       try { year = param.get("year").toString(); }
       catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getList() Error: no year"); return null; }
       
       try { asofdate = (Date) param.get("asofDate"); }
       catch (Exception e) { System.out.println("stHouseholdsPerSchoolLogic.getList() Warning: no asofDate"); }
       if (asofdate == null) { asofdate = new Date(); }
       
       Vector params = new Vector();
       String sql = "SELECT ";
       
       // DISTINCT ON keeps the first row per key in ORDER BY order, so the ORDER BY below must
       // start with the same columns. In the old mode, each staddress1 keeps its first row by
       // city, state and zip.
       if (useNewAddress) {
         sql += " DISTINCT ON (staddressaduuid, stlname, stfname, stmidname, stsuffix, stsidno) ";
       } else {
         sql += "DISTINCT ON (staddress1) ";
       }
         
       sql += "BTRIM(stlname)||' ,'||BTRIM(stfname) AS name, stdistrict, stsidno, " +
              "stgrade, staddress1, stcity, ststate, stzip, " +
              "stschool, styear,  stu0001.recnum AS strecnum ";
       
       // The select then has 12 columns: name, stdistrict, stsidno, stgrade, the four address
       // columns, stschool, styear, strecnum and staddressaduuid.
       if (useNewAddress) {
         sql += ", staddressaduuid ";
       }
       
       sql += "FROM stu0001, sponsor ";
       sql += "WHERE spschool = stschool AND " +
              "spdistrict = stdistrict AND " +
              "styear = spyear AND " +
              "stdistrict = ? AND " +
              "styear = ? " +
              "AND stschool = ? " +
              "AND (stldate IS NULL OR stldate >= '" + asofdate + "') ";
       params.add(district);
       params.add(year);
       params.add(school);
       
       if (useNewAddress) {
       sql += "ORDER BY staddressaduuid, stlname, stfname, stmidname, stsuffix, stsidno";    
       }

       if (!useNewAddress) {
         sql += "ORDER BY staddress1, stcity, ststate, stzip";      
       }
       
       // Built once before the loop, then asked for each student's code by id.
       inLunch = new isInCodeStore(
         asofdate, con, district, "LUNCH", "");
      
       ResultSet rs = null;
       try {
           System.out.println("<SQL TabLogic> " + sql);
           rs = executeQuery(con, sql, params);

           if (rs.last()) {
               Vector headerV = new Vector(1, 1);

               //dumps info into the headers and adds relevant mail data columns when choosing new address list
                if (useNewAddress) {
                    // With 12 columns, this keeps headers 1 to 4, puts the mail-address headers
                    // where columns 5 to 8 (staddress1 to stzip) were, then adds columns 9 to 12.
                    // The row loops below use the same split.
                    for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount() - 8; colIdx++) {
                        String col = rs.getMetaData().getColumnName(colIdx);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    
                    Vector addressV = getAddressData.getMailAddressVector();
                    
                    for (int k = 0; k < addressV.size(); k++) {
                        headerV.addElement(addressV.elementAt(k));
                    }
                    
                    for (int colIdx = rs.getMetaData().getColumnCount() - 3;
                    colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                        String col = rs.getMetaData().getColumnName(colIdx);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                } else {
                    for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount();
                    colIdx++) {
                        String col = rs.getMetaData().getColumnName(colIdx);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                }
                // Added last to match lunchCode, which is appended as the final value of each row.
                headerV.add("stlunch");

               pd.set_HEADER(headerV);
               rs.beforeFirst();

               int numCol = rs.getMetaData().getColumnCount();              
               
               while (rs.next()) {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                String lunchCode = inLunch.getCode(sidno);
                Vector v = new Vector();                 
                
                //populates with old options or new mail address options
                if (useNewAddress) {
                    for (int i = 0; i < numCol - 8; i++) {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();
                        v.add(st);
                    }
                    
                    // The per-row mail data vector must have as many entries as
                    // getMailAddressVector, or the values shift out of line with the header.
                    Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(
                    rs.getString("staddressaduuid")), sa);
                    
                    for (int j = 0; j < mailDataV.size(); j++) {
                        v.addElement(mailDataV.elementAt(j));
                    }
                    
                    for (int i = numCol - 4; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();
                        v.add(st);
                    }
                } else {
                    for (int i = 0; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();
                        v.add(st);
                    }
                }                 
                 
                v.add(lunchCode);
                 
                pd.addRow(v);
               }
           }
       } catch (Exception e1) {
           e1.printStackTrace();
       } finally {
           if (rs != null) {
               try { rs.close(); } catch (SQLException e2) { e2.printStackTrace(); }
           }
       }
       
       // The indexes are positions in the rebuilt row: four query columns, then the mail fields
       // from index 4, then school, year, recnum, uuid and stlunch. Changing the select list or
       // the address vector shifts them.
       if (useNewAddress) {
        //sorts the given report according to mailing data
        pd.sortData(15);
        pd.sortData(14);
        pd.sortData(11);
        pd.sortData(7);
        pd.sortData(8);
        pd.sortData(6);
       }
       
       return pd;
   }

   /**
    * Binds the parameters as strings in order and returns a scrollable, read-only result whose
    * statement closes when the result set is closed.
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
