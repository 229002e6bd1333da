/*
 * Looks up a single document value through the database function getdocbyfield, using the doc,
 * field and sidno entries taken from the parameter map at construction. getURL() runs the query
 * and returns the scrubbed string, and getURL(String) wraps that string as a one-row, one-column
 * PamsData under the header result.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class miscFileX
{
	private String _DOC="";
	private String _FIELD="";
	private String _SIDNO="";
	private PCLDataLink dlink = null;

	/**
	 * Each key is read on its own, so a missing key only leaves its field at the empty string: get
	 * returns null, toString then throws, and the catch swallows it.
	 */
	public miscFileX(Connection con, HashMap param)
	{
		try{this._DOC = StringUtil.scrub(param.get("doc").toString());}catch(Exception e){}
		try{this._FIELD = StringUtil.scrub(param.get("field").toString());}catch(Exception e){}
		try{this._SIDNO = StringUtil.scrub(param.get("sidno").toString());}catch(Exception e){}
		dlink = new PCLDataLink(con);	
	}
	
	public PamsData getURL(String s)
	{
		PamsData pd = null;
		try
		{
			Vector hv = new Vector();
			Vector rowV = new Vector();
			Vector tmpV = new Vector();
			hv.add("result");//value taken from the AS alias in the SQL statement
			tmpV.add(this.getURL());
			rowV.add(tmpV);
			pd = new PamsData(hv,rowV);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return pd;	
	}
	
	/**
	 * Returns the empty string when no row comes back or any step throws, so callers never receive
	 * null.
	 */
	public String getURL()
	{	
		String url = "";
		String sql = "SELECT getdocbyfield(?,?,?) as result";
		try
		{
			System.out.println("<FILEX> "+sql);
			PreparedStatement ps = dlink.prepareStatement(sql,false);
			ps.setString(1,_DOC);
			ps.setString(2,_FIELD);
			ps.setString(3,_SIDNO);
			ResultSet rs = ps.executeQuery();
			if(rs.first())
			{
				String temp = StringUtil.scrub(rs.getString("result"));
				if(temp.equals(""))
				{
					
					url = temp;
				}
				else
				{
					url = temp;		
				}
			}
			rs.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			url = "";
		}
		System.out.println("<FILEX RESULT> "+url);
		return url;
	}
}
