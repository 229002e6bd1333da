/*
 * Removes duplicate pesitpos rows for one district. It sorts the rows so that duplicates sit next
 * to each other, then deletes every row whose key repeats the previous row's key. All errors are
 * printed rather than thrown, and an empty PamsData is always returned.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class peDeleteDuplicateContracts {

	 public PamsData deleteDupContracts(Connection con,String districtS) {
		 
		 System.out.println();
		 System.out.println("IN peDeleteDuplicateContracts - version is:  07.06.17.1 XQZ");
		 System.out.println();

		 PamsData procPD = new PamsData();
		  try {
		      PCLDataLink dlink = new PCLDataLink(con);
		      
		      try {
		        // substring(site,1,len) compares the first len characters of site with the
		        // district, so district 01 selects sites 01101 and 01700 alike. The ordering puts
		        // equal keys together, and desc applies only to siteflag, so within a duplicate
		        // group the row with the greatest siteflag comes first and is the one kept.
		        PreparedStatement contPS = con.prepareStatement("select recnum,ref,schoolyr,site,obj,func,begindate,enddate,siteflag from pesitpos "
		                                      +" where substring(site,1,?)=? "
		                                      +" order by ref,schoolyr,site,obj,func,begindate,enddate,siteflag desc");
		        contPS.setInt(1, districtS.length());
		        contPS.setString(2, districtS);
		        ResultSet contRS = contPS.executeQuery();
		        if (contRS != null) {
		          String lastrefS = "";
		          String lastschoolyrS = "";
		          String lastsiteS = "";
		          String lastobjS = "";
		          String lastfuncS = "";
		          String lastbdateS = "";
		          String lastedateS = "";
		          
		          while (contRS.next()) {
		            String recnumS = StringUtil.scrub(contRS.getString("recnum"));
		            String refS = StringUtil.scrub(contRS.getString("ref"));
		            String schoolyrS = StringUtil.scrub(contRS.getString("schoolyr"));
		            String siteS = StringUtil.scrub(contRS.getString("site"));
		            String objS = StringUtil.scrub(contRS.getString("obj"));
		            String funcS = StringUtil.scrub(contRS.getString("func"));
		            String bdateS = StringUtil.scrub(contRS.getString("begindate"));
		            String edateS = StringUtil.scrub(contRS.getString("enddate"));
		            
		            // siteflag and recnum are not compared, so rows that differ only in those
		            // columns still count as duplicates.
		            if (refS.equals(lastrefS) &&
		            		schoolyrS.equals(lastschoolyrS) &&
		            		siteS.equals(lastsiteS) &&
		            		objS.equals(lastobjS) &&
		            		funcS.equals(lastfuncS) &&
		            		bdateS.equals(lastbdateS) &&
		            		edateS.equals(lastedateS) ) {
		  		        // A failed delete is printed and the scan moves on to the next row.
		  		        try {
				          dlink.executeUpdate("delete from pesitpos where recnum="+recnumS);
		  		        } catch (Exception e) {
		  		        	e.printStackTrace();
		  		        }
		            }
		            
		            // The previous values are updated even after a delete, so in a run of three
		            // identical rows the second and third are both removed against the same key.
		            lastrefS = refS;
		            lastschoolyrS = schoolyrS;
		            lastsiteS = siteS;
		            lastobjS = objS;
		            lastfuncS = funcS;
		            lastbdateS = bdateS;
		            lastedateS = edateS;
		          }
		        }
		        if (contRS != null) {
		          contRS.close();
		          contRS = null;
		        }
		        contPS.close();
		      } catch (Exception e) {
		        e.printStackTrace();
		      }
		      
		      dlink = null;
			
	     }catch (Exception e) {
			e.printStackTrace();
		}

		
		return procPD;
	}
}
