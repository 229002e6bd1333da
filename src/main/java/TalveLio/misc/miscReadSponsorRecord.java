/*
 * Reads sponsor rows for one year and district, optionally narrowed to one school, with a
 * caller-chosen column list and ordering. Null inputs become empty strings, and an empty column
 * list becomes "*". The query is bound through a new PCLDataLink, and the ResultSet is returned
 * with its cursor already moved by first().
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class miscReadSponsorRecord {

   PCLDataLink dl = null;

   public ResultSet fetchSponsorRecord(String yearS,String districtS,String schoolnumS,Connection conn,String elementsS,String orderbyS) {
      ResultSet retRS = null;
      try {
         if (conn!=null) {
            this.dl = new PCLDataLink(conn);

            String selS = "";

            if(yearS==null){
               yearS="";
            }
            yearS=yearS.trim();
            if(districtS==null){
               districtS="";
            }
            districtS=districtS.trim();
            if(schoolnumS==null){
               schoolnumS="";
            }
            schoolnumS=schoolnumS.trim();
            if(elementsS==null){
               elementsS="";
            }
            elementsS=elementsS.trim();
            // Defaults to all columns, so the caller may pass null or "".
            if(elementsS.equals("")){
               elementsS="*";
            }
            if(orderbyS==null){
               orderbyS="";
            }
            orderbyS=orderbyS.trim();


            selS="select "+elementsS+" from sponsor where ";
            selS+="spyear=? and spdistrict=? ";
            // The third placeholder exists only when a school is given; the bind at the matching
            // test below must use the same condition.
            if(!schoolnumS.equals("")){
               selS+="and spschool=? ";
            }
            if(!orderbyS.equals("")){
               selS+="order by "+orderbyS;
            }
            PreparedStatement ps=this.dl.prepareStatement(selS,false);


            ps.setString(1,yearS);
            ps.setString(2,districtS);
            if(!schoolnumS.equals("")){
               ps.setString(3,schoolnumS);
            }

            retRS=ps.executeQuery();

            // first() leaves the cursor on the first row, so a caller looping with next() starts
            // at the second row. If the result set is forward-only, first() throws, the exception
            // is printed, and retRS is still returned.
            if((retRS==null)||(!retRS.first())){
               System.out.println("retRS has no records or an error");
            }
         }else{
            System.out.println("connection is null in fetchSponsorRecord");
         }
      } catch (Exception readrec) {
         readrec.printStackTrace();
         System.out.println("in method 'fetchSponsorRecord' of class miscReadSponsorRecord.java, exception 'readrec' is:  "+readrec.toString());
      }
      return(retRS);
   }


}
