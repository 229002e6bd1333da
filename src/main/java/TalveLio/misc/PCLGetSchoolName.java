package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

	//looks up a school name in the sponsor table
	//create it with the Connection to use: new PCLGetSchoolName(con)
public class PCLGetSchoolName
{
	PCLDataLink dlink;
    	public PCLGetSchoolName(Connection inconn) throws Exception
    	{
		dlink = new PCLDataLink(inconn);  	
    	}


	/**
	 * Null arguments are treated as empty. Returns the first matching name trimmed, or an empty
	 * string when no row matches. Query errors reach the caller.
	 */
	public String GetSchoolName(String schoolYearS, String schoolNumberS, String schoolDistrictS) throws Exception
	{
		String schoolName = "";  //for the query result



		//CHECK FOR NULL AND TRIM
		if (schoolYearS == null)  { schoolYearS = ""; }
			schoolYearS = schoolYearS.trim();		
		if (schoolNumberS == null)  { schoolNumberS = ""; }
			schoolNumberS = schoolNumberS.trim();		
		if (schoolDistrictS == null)  { schoolDistrictS = ""; }
			schoolDistrictS = schoolDistrictS.trim();



		//GET SCHOOL NAME FROM THE SPONSOR TABLE
		String selS = "select spname from sponsor where spyear=? and spschool=? ";
		// With no district the filter is left out, so the query has two placeholders instead of
		// three. The binding below must test the same condition.
		if ( !(schoolDistrictS.equals("")) )
			{ selS += "and spdistrict=? ";	}
		PreparedStatement gPS = dlink.prepareStatement(selS,false);
		gPS.setString(1,schoolYearS);
		gPS.setString(2,schoolNumberS);
		if ( !(schoolDistrictS.equals("")) )
			{ gPS.setString(3,schoolDistrictS); }
		ResultSet gRS = gPS.executeQuery();
		if (gRS != null)
		{
			if (gRS.first())
			    schoolName = gRS.getString("spname");
		}
		try { gRS.close();  gRS = null;  		} catch(Exception e) {}
		try {  gPS.close();  gPS = null;  	} catch(Exception e) {}  




		//FINISH UP
		if ( schoolName == null)  {  schoolName = "";  }
		schoolName = schoolName.trim();
		return schoolName;
	}
}
