/*
 * Looks up an element code in the datatab table and returns its first matching row's desc1 and
 * desc2 joined by a space. It returns an empty string when the code is blank or no row matches.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class getDatatabElementDescriptions 
{
	PCLDataLink dlink = null;
    public getDatatabElementDescriptions(Connection inconn) throws Exception
    {
		dlink = new PCLDataLink(inconn);
    }//end constructor
    
    
    public String getDatatabDesc(String elementS) throws Exception
	{
		String returnS = "";
		
		if( elementS==null )
			elementS = "";
		
		elementS = elementS.trim();
		
		// A null or all-whitespace element returns early here, so no query runs.
		if( elementS.equals("") )
			return "";
		
		
		PreparedStatement dPS = dlink.prepareStatement("select desc1,desc2 from datatab where element=?",false);
		dPS.setString(1,elementS);
		
		ResultSet dRS = dPS.executeQuery();
		
		if( dRS!=null && dRS.first() )
		{
			String desc1S = dRS.getString("desc1");
			String desc2S = dRS.getString("desc2");
			
			if( desc1S==null )
				desc1S = "";
			
			if( desc2S==null )
				desc2S = "";
			
			// A row whose descriptions are both null yields a single space, not an empty string.
			returnS += desc1S + " " + desc2S;
		}//end if
		
		if( returnS==null )
			returnS = "";
		
		return returnS;
    }//end getDatatabDesc(String elementS)
}//end class getDatatabElementDescriptions
