/*
 * Loads students of a year and district with their stinterfaceid and saves edited IDs back to
 * stu0001. getData narrows the list by optional comma-separated school, grade, ethnic and gender
 * values and adds an isdirty column set to 0 on each row. updateData takes a map of recnum to new
 * ID and runs one UPDATE per entry.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class stInterfaceIDLoaderLogic 
{
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		
		// All six parameters must be non-null Strings; an empty string means no filter for that
		// field.
		String year = (String)param.get("year");
		String district = (String)param.get("district");
		String schoolList = (String)param.get("schoolList");
		String gradeList = (String)param.get("gradeList");
		String ethnic = (String)param.get("ethnic");
		String gender = (String)param.get("gender");
		
		String sql = "SELECT recnum, stsidno, stschool, stlname, stfname, stmidname, stinterfaceid " +
					 "FROM stu0001 WHERE styear = '" + escapeSqlText(year) + "' " +
					 "AND stdistrict = '" + escapeSqlText(district) + "' ";
		
		
		if(!schoolList.equals(""))
		{
			// Turns a list such as 101,102 into '101','102' after escaping quotes; the other list
			// filters work the same way.
			sql += "AND stschool IN ('" + escapeSqlText(schoolList).replace(",", "','") + "') ";
		}
		if(!gradeList.equals(""))
		{
			sql += "AND stgrade IN ('" + escapeSqlText(gradeList).replace(",", "','") + "') ";
		}
		if(!ethnic.equals(""))
		{
			sql += "AND stethnic IN ('" + escapeSqlText(ethnic).replace(",", "','") + "') ";
		}
		if(!gender.equals(""))
		{
			sql += "AND stgender IN ('" + escapeSqlText(gender).replace(",", "','") + "') ";
		}
		
		sql += "ORDER BY stschool, stlname, stfname, stmidname";
		
		
		try
		{
			Vector headerV = new Vector(1,1);
			headerV.addElement("recnum");
			headerV.addElement("stsidno");
			headerV.addElement("stschool");
			headerV.addElement("stname");
			headerV.addElement("stinterfaceid");
			headerV.addElement("isdirty");
			pd.set_HEADER(headerV);
			
			ResultSet rs = dlink.executeQuery(sql);
			if(rs != null)
			{
				while(rs.next())
				{
					// Builds the name as "Last, First Middle".
					String stname = StringUtil.scrub(rs.getString("stlname")) + ", " + 
									StringUtil.scrub(rs.getString("stfname")) + " " + 
									StringUtil.scrub(rs.getString("stmidname"));
					Vector rowV = new Vector(1,1);
					rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
					rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
					rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
					rowV.addElement(StringUtil.scrub(stname));
					rowV.addElement(StringUtil.scrub(rs.getString("stinterfaceid")));
					// Every row starts with isdirty 0.
					rowV.addElement(0);
					pd.addRow(rowV);
				}
			}
			
			
		}
		catch(Exception e){ e.printStackTrace(); }
		
		
		return pd;
		
		
	}
	
	public static PamsData updateData(Connection con, HashMap param, secAdd sa)
	{
		HashMap updateRows = null;
		String recnum = "";
		String interfaceid = "";
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = null;
		try
		{
			try
			{
				updateRows = (HashMap)param.get("interfaceIdMap");
				
				Set keySet = updateRows.keySet();
				Iterator iterator = keySet.iterator();
				while(iterator.hasNext())
				{
					String nextKey = iterator.next().toString();
					String nextValue = updateRows.get(nextKey).toString();
					
					// Key and value both keep only the text after the first "-": key "row-123"
					// gives recnum 123, value "x-AB-7" gives AB-7. Without a "-" the whole string
					// is used.
					recnum = nextKey.substring((nextKey.indexOf("-") + 1));
					interfaceid = nextValue.substring((nextValue.indexOf("-") + 1));
					
					String sql = "UPDATE stu0001 SET stinterfaceid = '" + escapeSqlText(interfaceid) + "' " +
								 "WHERE recnum = '" + escapeSqlText(recnum) + "'";
					dlink.executeUpdate(sql, true);
				}
				// pd is set only after every update succeeds, so any exception makes the finally
				// return null; returning from finally also suppresses any exception.
				pd = new PamsData();
			}
			catch(Exception e){ e.printStackTrace(); }
		}
		finally{ return pd; }
	}
	
	private static String escapeSqlText(String value)
	{
		// Same quote doubling as in stIBCLoaderLogic, e.g. O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
}
