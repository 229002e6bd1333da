/*
 * Builds a table of students with a recorded tribe for one district and year, optionally limited
 * to a school list and to students enrolled on an as-of date, and returns it as PamsData.
 * Parameters are read from the map, falling back to the security object's district and year or to
 * today's date. The header comes from the query's column names plus an extra "address" column, and
 * each row holds every column trimmed, followed by the two address lines joined by a space.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stNativeAmericanListLogic {

    public stNativeAmericanListLogic() {
    }

    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        PamsData pd=new PamsData();
        PCLDataLink dlink=new PCLDataLink(con);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

        // The quoted empty literal marks "no school filter"; the school list is compared against
        // it later, so a missing or unformattable school parameter leaves the query unrestricted
        // by school.
        String _EMPTY="''";
        String year="";
        String district="";
        String schList=_EMPTY;
        Date asofDate=null;

        miscLogFile.log("","<stNativeAmericanListLogic","<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());


        //GET PARAMETERS
        try { year=(param.get("year").toString());
        }catch(Exception e){year=sa.getCurrentYear();}


        // A missing key makes toString throw, which the catch turns into the session's district;
        // the year above falls back the same way.
        try{district=param.get("district").toString();
        }catch(Exception e){district=sa.getDistrict();}
        try { schList=StringUtil.formatCSV((String)param.get("school"));
        }catch(Exception e){schList=_EMPTY;}


        // A value of another type fails the cast and becomes today, while a missing key returns
        // null without throwing, so the null check below is still needed.
        try { asofDate=(Date)param.get("asofdate");
        }catch(Exception e){asofDate=new Date();}
        if(asofDate==null){asofDate=new Date();}


        // In PostgreSQL, substring from 0 for 4 yields the first three characters, so a sthphone1
        // of "5551234" splits into "555" and "1234" around the dashes.
        String sql = "SELECT " +
        "stschool AS school, " +
        "BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, " +
        "BTRIM(stsidno) AS sidno, " +
        "stgrade AS grade, " +
        "BTRIM(staddress1) as staddress1, " +
        "BTRIM(staddress2) as staddress2, " +
        "stcity AS city, " +
        "ststate AS state, " +
        "stzip AS zip, " +
        "BTRIM(sthphone) || '-' || substring(sthphone1 from 0 for 4)|| '-'|| substring(sthphone1 from 4 for 9) AS phone, " +
        "stnaentrydate AS entrydate, " +
        "stnaadvocate AS advocate, " +
        "stnatribe AS tribe FROM stu0001 " +
        "WHERE stdistrict=? AND styear=? " +
        "AND stnatribe is not null ";
      if(!schList.equals(_EMPTY)){sql+="AND stschool IN ("+schList + ") ";}
      if(asofDate!=null){
      // This always runs because asofDate was forced non-null; a student counts when the entry
      // date is on or before the as-of date and the leave date is on or after it, with nulls
      // treated as open.
      sql+= "AND ((stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"'::date) " +
             "AND (stldate IS NULL OR stldate >='"+sdf.format(asofDate)+"'::date)) ";
          }
        sql+= "ORDER BY name, stgrade";

        try{
        ResultSet rs=null;
        PreparedStatement ps=null;
        try{
        // A scrollable result set is needed for the last() probe and the beforeFirst() rewind that
        // follow.
        ps=con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ps.setString(1, district);
        ps.setString(2, year);
        rs=ps.executeQuery();
        //go to last record to see if there are any rows
          if(rs.last()){

              //get header
              Vector headerV=new Vector(1,1);
              for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                  String col = rs.getMetaData().getColumnName(a);
                  col = (col == null) ? "" : col.trim();
                  headerV.addElement(col);
              }
              // "address" is appended after every query column, so its index equals the column
              // count.
              headerV.addElement("address");
              pd.set_HEADER(headerV);
              rs.beforeFirst();
              int numCol=rs.getMetaData().getColumnCount();

              boolean use=true;

              while(rs.next()){
                  String address1=StringUtil.scrub(rs.getString("staddress1"));
                  String address2=StringUtil.scrub(rs.getString("staddress2"));

                  String addressS=address1+" "+address2;

                  use=true;
                  if(use){
                      Vector v=new Vector();
                      for(int i=0;i<numCol;i++){
                          String st=rs.getString(i+1);
                          st=(st==null)?"":st.trim();
                          v.add(st);
                      }
                      //add address
                      v.add(headerV.indexOf("address"),addressS);
                      pd.addRow(v);
                  }
              }


          }//end if we have a rs with stuff
        }catch(Exception e){
            miscLogFile.logStackTrace("", "<stNativeAmericanListLogic>", "Error getting rs", e.getStackTrace());
        }
        // Closing happens outside the inner try, so any exception from closing is logged by the
        // outer catch.
        rs.close();
        if(ps!=null){ps.close();}
      }catch(Exception e){
          miscLogFile.logStackTrace("", "<stNativeAmericanListLogic>", "Error closing rs", e.getStackTrace());
      }





    // With no matching rows, or after an error, pd is returned with no header and no rows.
    return pd;
    }


}
