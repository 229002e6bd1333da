/*
 * Exports the current year's students of one district who have no stlcode as a patron table of
 * fourteen columns, from patronid to school. getData reads the district's booksystemsexport web
 * options and runs one joined student and schedule query. It keeps the first row for each student
 * and school pair and builds each row from scrubbed column values. The connection comes from the
 * caller and is used through PCLDataLink; it is not closed here, while the statements and result
 * sets are. Errors are printed, and whatever rows were built so far are returned.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class BookSystemsExport {
Connection con = null;
String district = "";
    public BookSystemsExport(String district, Connection con){
        this.district = district;
        this.con = con;        
    }
 public com.belbetec.PamsDataTypes.Types.PamsData getData(){
        com.belbetec.PamsDataTypes.Types.PamsData returnData;
        PCLDataLink dlink = new PCLDataLink(con);
        returnData = new com.belbetec.PamsDataTypes.Types.PamsData();
         getCurrYear gcy = new getCurrYear(con);

           String year = gcy.getDate();
           PreparedStatement sqlPS = null;
           ResultSet rs = null;

           try {
           String engteasschsS = "";
           // The options come back as a parameter-to-value map; only exportengteaforhrteaschools
           // is read here.
           HashMap optsHM = getWebOptionValues(district,dlink);
           if(optsHM == null)
               optsHM = new HashMap();

           try{
                if(optsHM.containsKey("exportengteaforhrteaschools")){
                    engteasschsS = StringUtil.scrub((String)optsHM.get("exportengteaforhrteaschools"));
                    if(!engteasschsS.equals("")){
                        // The later test looks for the school code wrapped in single quotes, so
                        // the list only matches if formatCSV leaves the codes in that form.
                        engteasschsS = StringUtil.formatCSV(engteasschsS);
                    }
                }
            }
            catch(Exception e){
             e.printStackTrace();
            }

           optsHM = null;

           // The left outer join keeps students without a matching schedule row. Schedule rows
           // join only for courses with cogroup 1, in this district or no district, for school
           // 700, the student's school or no school, and whose cocomm has no O.
           String sql = "select distinct stsidno, stlname, stfname, staddress1, stcity, ststate, stzip, sthomeroom, sctea," +
                   "scclsprd, sthphone, sthphone1, stgcellph, stgcellph1, stmcellph, stmcellph1, stfcellph, stfcellph1," +
                   "stschool,stbirthdate from stu0001 left outer join schedprd on (scyear=styear and " +
                   "scdistrict=stdistrict and scschool=stschool and scsidno=stsidno and sccor||to_number(scgrade,'00') " +
                   "in (select distinct cocorlocal||cogdfrom from courses where (codistrict=? " +
                   "or codistrict is null or codistrict='') and (coschool='700' or coschool=stschool or coschool is null " +
                   "or coschool='') and (cocomm is null or cocomm not like '%O%') and cogroup=1)) where styear  = " +
                   "? and stdistrict = ? and stlcode is null";
           sqlPS = dlink.prepareStatement(sql, false);
           // Parameter order follows the placeholders: district for the course subquery, then
           // year, then district for the students.
           sqlPS.setString(1, district);
           sqlPS.setString(2, year);
           sqlPS.setString(3, district);
           rs = sqlPS.executeQuery();

          returnData.get_HEADER().add("patronid");
          returnData.get_HEADER().add("lastname");
          returnData.get_HEADER().add("firstname");
          returnData.get_HEADER().add("address");
          returnData.get_HEADER().add("city");
          returnData.get_HEADER().add("state");
          returnData.get_HEADER().add("zip");
          returnData.get_HEADER().add("homeroom");
          returnData.get_HEADER().add("username");
          returnData.get_HEADER().add("pin");
          returnData.get_HEADER().add("hompehone");
          returnData.get_HEADER().add("mobilephone");
          returnData.get_HEADER().add("birthdate");
          returnData.get_HEADER().add("school");

          Vector sidnosV = new Vector(1,1);

          // There is no ORDER BY, so when a student has several matching schedule rows, the
          // teacher and period exported depend on the order the database returns.
          while (rs.next()){

            String sidno = StringUtil.scrub(rs.getString("stsidno"));

            // each sidno / school combination is exported only once
            String school = StringUtil.scrub(rs.getString("stschool"));
            // The key is the id followed by the school code, e.g. "12345" and "001" give
            // "12345001".
            if(!sidnosV.contains(sidno+school)){
                sidnosV.addElement(sidno+school);

                String lname = rs.getString("stlname");
                lname = StringUtil.scrub(lname);

                String fname = rs.getString("stfname");
                fname = StringUtil.scrub(fname);

                String address = rs.getString("staddress1");
                address = StringUtil.scrub(address);

                String city = rs.getString("stcity");
                city = StringUtil.scrub(city);

                String state = rs.getString("ststate");
                state = StringUtil.scrub(state);

                String zip = rs.getString("stzip");
                zip = StringUtil.scrub(zip);

                String homeroom = rs.getString("sthomeroom");
                homeroom = StringUtil.scrub(homeroom);


                String hphone = rs.getString("sthphone");
                hphone = StringUtil.scrub(hphone);

                String hphone1 = rs.getString("sthphone1");
                hphone1 = StringUtil.scrub(hphone1);

                String gcell = rs.getString("stgcellph");
                gcell = StringUtil.scrub(gcell);

                String gcell1 = rs.getString("stgcellph1");
                gcell1 = StringUtil.scrub(gcell1);

                String mcell = rs.getString("stmcellph");
                mcell = StringUtil.scrub(mcell);

                String mcell1 = rs.getString("stmcellph1");
                mcell1 = StringUtil.scrub(mcell1);

                String fcell = rs.getString("stfcellph");
                fcell = StringUtil.scrub(fcell);

                String fcell1 = rs.getString("stfcellph1");
                fcell1 = StringUtil.scrub(fcell1);

                String birthdate = rs.getString("stbirthdate");
                birthdate = StringUtil.scrub(birthdate);
                
                String engteaS = StringUtil.scrub(rs.getString("sctea")); //engtea
                String classpdS = StringUtil.scrub(rs.getString("scclsprd")); //period

           Vector rowV = new Vector(1,1);
           rowV.addElement(sidno);
           rowV.addElement(lname);
           rowV.addElement(fname);
           rowV.addElement(address);
           rowV.addElement(city);
           rowV.addElement(state);
           rowV.addElement(zip);

                if(!engteasschsS.contains("'"+school+"'")){
                    //school is not in list of those getting export of English teacher name instead of home room
                    rowV.addElement(homeroom);
                }else{
                    //school is in the list of schools getting English teacher name instead of home room
                    rowV.addElement(engteaS+" "+classpdS);
                }
           // The username and pin columns are exported blank.
           rowV.addElement("");
           rowV.addElement("");

           // The two home phone columns are joined directly, e.g. "555" and "1234" give "5551234".
           hphone = hphone+hphone1;
           rowV.addElement(hphone);
           String mobile = "";
           // The stgcellph pair wins when its second part is non-empty, then the stmcellph pair;
           // otherwise the stfcellph pair is used, even if empty.
           if(!gcell1.equals("")){
              mobile = gcell + gcell1;
           }else if(!mcell1.equals("")){
              mobile = mcell + mcell1;
           }else{
              mobile = fcell + fcell1;
           }
           rowV.addElement(mobile);
           rowV.addElement(birthdate);
           rowV.addElement(school);
           
              returnData.addRow(rowV);
            }
           }

       }
       catch (Exception e) {e.printStackTrace();}
       finally {
           try { if(rs != null) rs.close(); } catch(Exception e) {}
           try { if(sqlPS != null) sqlPS.close(); } catch(Exception e) {}
       }

        return returnData;
    }

    /**
     * Returns the parameter-to-value pairs for this application and district. A duplicated
     * parameter keeps the last value read, and an error leaves the map empty or partly filled
     * rather than null.
     */
    private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {

        HashMap iHM = new HashMap();

        ResultSet sRS = null;
        String selS = "SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'booksystemsexport' AND wodistrict = ?";
        PreparedStatement sPS = null;
        try{

            sPS = dlink.prepareStatement(selS, false);

            sPS.setString(1, indistS);

            sRS = sPS.executeQuery();
            if(sRS != null){
               sRS.beforeFirst();
               while(sRS.next()){
                   iHM.put(StringUtil.scrub(sRS.getString("woparameter")),
                              StringUtil.scrub(sRS.getString("wovalue")));
               }
            }

        }catch(Exception e){e.printStackTrace();}
        finally {
            try { if(sRS != null) sRS.close(); } catch(Exception e) {}
            try { if(sPS != null) sPS.close(); } catch(Exception e) {}
        }

        return iHM;
    }

}
