/*
 * Builds a table of students and their scheduled courses for one year and district, optionally
 * narrowed by school, grade, gender, ethnicity, an as-of enrollment date, alternate-course marks
 * and special codes. getList assembles a parameterized SQL join of stu0001 and schedprd, adding
 * bind values in the same order as their placeholders, and bindList turns each comma list into
 * placeholders. The result set is read twice: first to gather the student ids for one
 * isInCodeStore lookup, then to filter by those codes and emit rows. Rows and the header go into
 * one PamsData in matching column order.
 */
package TalveLio.sched;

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

//**************************************************************************
    public  class scCourseRequestListLogic {

        public  static PamsData getList(Connection con, HashMap param, secAdd sa) {
            PamsData pd = new PamsData();
            PCLDataLink dlink = new PCLDataLink(con);
            isSped is = null;
            // The two-quote string marks "no filter" for gender, ethnicity, grade and special
            // codes; each of those filters is added only when its formatted list differs from it.
            String _EMPTY = "''";
            Date asofDate = new Date();

            //---Params
            isInCodeStore inSpec = null;
            String year;
            // A missing key makes get return null, so toString throws and the value from sa is
            // used instead.
            try {
                year = (param.get("year")).toString();
            } catch (Exception e){
                year = sa.getCurrentYear();
            }            
            
            String district;
            try {
                district = (param.get("district")).toString();
            } catch (Exception e){
                district = sa.getDistrict();
            } 
            
            String schoolList;
            // School falls back to an empty string rather than the sentinel, which is why the
            // school test below checks for both.
            try {
                schoolList = StringUtil.formatCSV((String) param.get("school"));
            } catch (Exception e){
                schoolList = "";
            } 
            
            String genderList;
            try {
                genderList = StringUtil.formatCSV((String) param.get("gender"));
            } catch (Exception e){
                genderList = _EMPTY;
            } 
            
            String raceList;
            try {
                raceList = StringUtil.formatCSV((String) param.get("ethnic"));
            } catch (Exception e){
                raceList = _EMPTY;
            } 
            
            String gradeList;
            try {
                gradeList = StringUtil.formatCSV((String) param.get("grades"));
            } catch (Exception e){
                gradeList = _EMPTY;
            } 
          
            String specList;
            try {
                specList = StringUtil.formatCSV((String) param.get("specCodes"));
            } catch (Exception e){
                specList = _EMPTY;
            }        
            String altOnly;
            try {
                altOnly = StringUtil.scrub((String) param.get("altOnly"));
            } catch (Exception e){
                altOnly = "false";
            }
            // When the key is absent, the cast yields null without throwing, so the formatting
            // below fails, asofdateS stays empty and the date filter is skipped.
            try {
                asofDate = (Date) param.get("asofdate");
            } catch (Exception e){
                asofDate = new Date();
            }
            //------------------------------------------------------------------

            String asofdateS = "";
            try {
                // This pattern must match the MM/dd/yyyy mask given to to_date in the date filter.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                asofdateS = sdf.format(asofDate);
            } catch (Exception e){
                e.printStackTrace(); 
            }
            
            // Bind values must be added in the same order as their ? marks in the final SQL: year
            // and district, then school, grade, gender and ethnic items, then year and district
            // again for the schedprd conditions.
            Vector<String> binds = new Vector<>();
            binds.add(year);
            binds.add(district);
            String sql = "SELECT DISTINCT stlname,stfname,stmidname,stsuffix,stsidno,"
                       + "stgrade, stgender,stethnic,sccor, scchar5 "
                       + "FROM stu0001,schedprd "
                       + "WHERE styear=? and stdistrict = ? "
                       + (schoolList.equals("") || schoolList.equals(_EMPTY) ? "" : "AND (stschool in (" + bindList(param.get("school"), binds) + ")) ");
            

            //++ Add the date -------------------------------------------------
            if (!asofdateS.equals("")){
                // A student counts as enrolled on the date when the entry date is on or before it
                // and the leave date is after it, with null meaning open-ended; the date goes into
                // the SQL text rather than a bind.
                sql += "and ((stedate is null or  stedate<=to_date('" + asofdateS + "','MM/dd/yyyy')) " 
                        + "and (stldate is null or  stldate>to_date('" + asofdateS + "','MM/dd/yyyy') )) ";
            }
            
            //++ Grade filter -------------------------------------------------
            if (!gradeList.equals(_EMPTY)) sql += " and stgrade in (" + bindList(param.get("grades"), binds) + ") ";

            //++ Gender filter -------------------------------------------------
            if (!genderList.equals(_EMPTY)) sql += " AND stgender in (" + bindList(param.get("gender"), binds) +") ";
            
            //++ Ethnic filter -------------------------------------------------
            if (!raceList.equals(_EMPTY)) sql += " AND (stethnic in (" + bindList(param.get("ethnic"), binds) + "))";

            //++ Alt. course filter only  ------------------------------------------
            if (altOnly.equals("true")) sql += " AND (scchar5 != '' AND BTRIM(scchar5) NOT LIKE '%1')";
            

            // Links each schedule row to its student by id and school; rows come back sorted by
            // course, then last name.
            sql += " and scyear= ? and scdistrict=?  "
                 + "and scschool=stschool " 
                 + " AND stu0001.stsidno = schedprd.scsidno "
                 + " ORDER BY sccor,stlname";
            binds.add(year);
            binds.add(district);
            
            try {
            // A scroll-insensitive cursor lets the result be rewound with beforeFirst for a second
            // pass; first() only tests for any row.
            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < binds.size(); i++) ps.setString(i + 1, binds.get(i));
            ResultSet rs = ps.executeQuery();
            String tSpec;
            boolean use;
            if (rs.first()) {
                //for filtering data
                rs.beforeFirst();
                //Load value in variables 
                String sidno;
                // A student with several courses appears in several distinct rows, so the same id
                // can occur more than once here.
                String sidnos = "";
                while (rs.next()){
                    sidno = StringUtil.scrub(rs.getString("stsidno"));
                    sidnos += sidno + ",";
                }
                // Drops the trailing comma, so "101,102," becomes "101,102".
                if (sidnos.length()>=0) sidnos = sidnos.substring(0, sidnos.length()-1); //trim last comma
                // One code store is built for all ids up front; with a spec filter it is given the
                // requested codes, otherwise an empty code list, and then it is only used to read
                // each student's codes.
                if (!specList.equals(_EMPTY)) inSpec = new isInCodeStore(asofDate,con,district,"SPEC",specList,sidnos,true);
                else inSpec = new isInCodeStore(asofDate,con,district,"SPEC","",sidnos,true);
                
                rs.beforeFirst();
                while (rs.next()) {
                  String stsidno = String.valueOf(rs.getString("stsidno")).trim();
                  use = true;
                  tSpec = "";
                  // With a spec filter, students missing from the store are dropped; without one,
                  // every row is kept.
                  if (!specList.equals(_EMPTY)){
                      if (!inSpec.isInCodeStore(stsidno)) use=false;
                      else tSpec = inSpec.getCodes(stsidno);
                  } else tSpec = inSpec.getCodes(stsidno);
                  
                  if (use){
                      // String.valueOf turns a null column into the text "null", which is then
                      // cleared to an empty string.
                      String stgrade = String.valueOf(rs.getString("stgrade")).trim();
                          if (stgrade.equals("null")) stgrade = "";
                      String stgender = String.valueOf(rs.getString("stgender")).trim();
                          if (stgender.equals("null")) stgender = "";
                      String stethnic = String.valueOf(rs.getString("stethnic")).trim();
                          if (stethnic.equals("null")) stethnic = "";
                      String stfname = String.valueOf(rs.getString("stfname")).trim();
                          if (stfname.equals("null")) stfname = "";
                      String stmidname = String.valueOf(rs.getString("stmidname")).trim();
                          if (stmidname.equals("null")) stmidname = "";
                      String stlname = String.valueOf(rs.getString("stlname")).trim();
                          if (stlname.equals("null")) stlname = "";
                      String stsuffix = String.valueOf(rs.getString("stsuffix")).trim();
                          if (stsuffix.equals("null")) stsuffix = "";
                          // A student named Ann Lee Smith appears as "Smith, Ann Lee".
                          String fullname = stlname + ", " + stfname + " " + stmidname;
                  
                      String course = String.valueOf(rs.getString("sccor")).trim();
                      if (course.equals("null")) course = "";
                      String altcourse = StringUtil.scrub(rs.getString("scchar5"));


                      // The element order must match the header columns built after the query.
                      Vector rowV = new Vector<>();
                      rowV.addElement(fullname);
                      rowV.addElement(stsidno);
                      rowV.addElement(stgrade);
                      rowV.addElement(stgender);
                      rowV.addElement(stethnic);
                      rowV.addElement(tSpec);
                      rowV.addElement(course);
                      rowV.addElement(altcourse);

                      pd.addRow(rowV);
                  }
                }
            }
            ps.close();
            } catch (Exception e) {
                e.printStackTrace();
            }     

            
            
            Vector headerV = new Vector();
            headerV.add("name");
            headerV.add("sidno");
            headerV.add("grade");
            headerV.add("gender");
            headerV.add("ethnic");
            headerV.add("spec");
            headerV.add("course");
            headerV.add("altcourse");

            pd.set_HEADER(headerV);


            return pd;
        }

        /**
         * Turns a comma list into ? marks and appends each trimmed, non-empty item to binds; for
         * example "09, 10,,11" returns "?,?,?" and adds 09, 10 and 11. A null value adds nothing
         * and returns an empty string.
         */
        private static String bindList(Object value, Vector<String> binds) {
            String marks = "";
            if (value == null) return marks;
            for (String item : value.toString().split(",")) {
                item = item.trim();
                if (item.length() == 0) continue;
                binds.add(item);
                marks += (marks.length() == 0 ? "?" : ",?");
            }
            return marks;
        }
    }
