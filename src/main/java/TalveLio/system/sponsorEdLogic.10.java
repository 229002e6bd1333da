package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

public class sponsorEdLogic
{



    /*
     * Save Attendance Zone Polygon
     */
    private static PamsData savePolygon(Connection con, HashMap params, secAdd secInfo)
    {
       	//remove dlink from the parameters
	    try{ params.remove("dlink"); } catch(Exception e){}

        // The result always carries one row of two columns, result then message, so callers read
        // outcome from data rather than from an exception.
        PamsData pd = new PamsData();
	    pd.get_HEADER().addElement("result");
	    pd.get_HEADER().addElement("message");

	    int rs = 0;
	    try
	    {
	    	// A non-String value throws ClassCastException here and is reported through the catch
	    	// below as a "failed" row.
	    	String district = (String)params.get("district");
	    	String year = (String)params.get("curryear");
	    	String polygon = (String)params.get("polygon");
	    	String school = (String)params.get("school");

	        String updateSql  = "update sponsor ";
	        updateSql += "set spattzone = ?";
	        updateSql += " where spdistrict = ?";
	        updateSql += " and spschool = ?";
	        updateSql += " and spyear = ?";

	    	PreparedStatement ps = con.prepareStatement(updateSql);
	    	try
	    	{
	    	    ps.setString(1, polygon);
	    	    // A null String becomes the text "null", which matches no sponsor row, so missing
	    	    // keys end as "No record found".
	    	    ps.setString(2, String.valueOf(district));
	    	    ps.setString(3, String.valueOf(school));
	    	    ps.setString(4, String.valueOf(year));
	    	    rs = ps.executeUpdate();
	    	}
	    	finally
	    	{
	    	    try{ ps.close(); } catch(Exception ce){}
	    	}


	    	//did record update?
		    if( rs > 0 )
		    {
			    Vector rowV = new Vector(1,1);
			    rowV.addElement("success");
			    rowV.addElement("Attendance Zone Saved!");
			    pd.addRow(rowV);
		    }
		    else //no record found to update
		    {
			    Vector rowV = new Vector(1,1);
			    rowV.addElement("failed");
			    rowV.addElement("No record found to update!  You must save the Sponsor Site record first, before drawing an attendance zone.");
			    pd.addRow(rowV);
		    }
	    }
	    catch(Exception e)
	    {
	        miscLogFile.logStackTrace(secInfo.getUserName(), "<sponsorEdLogic>", "Error: savePolygon()-1", e.getStackTrace());
	        Vector rowV = new Vector(1,1);
	        rowV.addElement("failed");
		    rowV.addElement("Error " + e.getMessage() + " while saving record.");
		    try{ pd.addRow(rowV); }catch(Exception ee){
		        miscLogFile.logStackTrace(secInfo.getUserName(), "<sponsorEdLogic>", "Error: savePolygon()-2", e.getStackTrace());
		    }
	    }

	    return pd;
    }


}
