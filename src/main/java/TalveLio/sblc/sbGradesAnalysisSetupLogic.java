/*
 * Supplies the option lists for a grades analysis setup screen: districts, schools and years from
 * the sponsor table over the given connection, ethnic and club lists from manReader, and a fixed
 * gender list. Each method builds a new Vector; the query methods print SQL errors and return what
 * was read so far, and the ethnic, club and gender lists each start with "all".
 */
package TalveLio.sblc;

import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class sbGradesAnalysisSetupLogic {

    Connection con=null;
    manReader mreader=null;
    private getCurrYear getMyYear;

    
    public sbGradesAnalysisSetupLogic(Connection rcon, manReader mr) {
    	// This connection serves every query method below.
    	con=rcon;
    	mreader=mr;
    }


//INITIALIZE_DISTRICT
      public Vector initialize_jComboDistrict() {
    	    Vector district = new Vector();
    	  // Districts come back distinct and sorted; String.valueOf turns a null column into the
    	  // text "null" before trimming.
    	  String sql = "SELECT DISTINCT spdistrict FROM sponsor ORDER BY spdistrict";

            try {
                ResultSet rs = con.createStatement().executeQuery(sql);
                while (rs.next()) {
                  district.add(String.valueOf(rs.getString("spdistrict")).trim());
                }
                rs.close();
            }
            catch (SQLException sqle) {
              System.out.println("initializeDistrict " + sqle);
            }
           
            return district;
          }



          /**
           * Entries read as the school number, a space, then the name, for the year getCurrYear
           * reports. schoolNumberS is always empty here, so the query branch always runs.
           */
          public Vector initialize_jComboSchool() {
        	// initialize_schoolNum		
        getMyYear=new getCurrYear(con);
          String schoolNumberS = "";
             Vector schoolNum = new Vector();
             if ( schoolNumberS == null || schoolNumberS == "" || schoolNumberS.equals("700")) {
          String sql =
                "SELECT DISTINCT spschool, spname FROM sponsor where spschool is not null";
                 sql += " and spyear ='"+getMyYear.getDate().toString().trim()+"' ORDER BY spschool ";
                 System.out.println(sql);
            try {
                ResultSet rs = con.createStatement().executeQuery(sql);
                while (rs.next()) {
                  schoolNum.add(String.valueOf(rs.getString("spschool")).trim() + " " + String.valueOf(rs.getString("spname")).trim());
                }
                rs.close();
            }
            catch (SQLException sqle) {
                System.err.println(sqle);
            }  
         }
System.out.println("schoolnum  "+schoolNum);
            return schoolNum;
          }

          

          public Vector initialize_jComboYear() {
        	Vector year = new Vector();
            // The sort key is the leading digits of spyear, with values above 50 reduced by 100,
            // so a year starting 99 sorts as -1 below one starting 05 at 5, and the descending
            // order lists the lower-numbered years first.
            String sql = "select distinct case when to_number(substr(btrim(spyear),1,3),'99') >50";
            sql += " then to_number(substr(btrim(spyear),1,3),'99')-100 else to_number";
            sql += "(substr(btrim(spyear),1,3),'99') end as value, spyear from sponsor";
            sql += " order by value desc";
            System.out.println(sql);

            try {
                ResultSet rs = con.createStatement().executeQuery(sql);
                while (rs.next()) {
                    year.add(String.valueOf(rs.getString("spyear")).trim());
                }
                rs.close();
            }
            catch (SQLException e) {
                System.out.println( sql );
                e.printStackTrace();
            }

            return year;
          }

          public Vector initialize_ethnicCombo() {
            String ethnic = new String();
            Vector ethnicV = new Vector();
            manReader boxLoader = new manReader();
            // The list comes from a new manReader rather than the stored mreader, with "all" put
            // in front.
            ethnicV = boxLoader.getVector("ethnic");
            ethnicV.insertElementAt("all", 0);
            System.out.println("ETHNIC  "+ethnic);
            return ethnicV;
          }

          public Vector initialize_genderCombo() {
        	Vector gender = new Vector();
            String male = "Male";
            String female = "Female";
            String both="all";
            // The order is fixed: "all", then "Male", then "Female".
            gender.add(both);
            gender.add(male);
            gender.add(female);
            return gender;
          }

          public Vector initialize_clubCombo() {
        	  Vector clubsV = new Vector();
             manReader boxLoader = new manReader();
             // Loaded the same way as the ethnic list, with "all" as the first choice.
             clubsV=boxLoader.getVector("clubs");
             clubsV.insertElementAt("all",0);
             return clubsV;
          }

          
                    
}
