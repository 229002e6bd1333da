/*
 * Produces a student-log report and the list of users who wrote log entries, both read from
 * stulog. getData filters by district, year, a school list, an inclusive date range and an
 * optional user list, then converts the rows with miscRS2PD. getLogUsers lists the distinct sluser
 * values for a year and district, optionally restricted to schools, to feed the report's user
 * choice. District and year are bound as parameters. School and user lists are formatted by
 * StringUtil.formatCSV, and the dates by SimpleDateFormat, and placed directly into the SQL text.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stLogReportLogic
{
	/**
	 * Each parameter is read in its own try block. If reading or formatting throws, the value
	 * falls back to the secAdd year or district, or to the _EMPTY list.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		String _EMPTY = "''";
    
		String year = "";
		String district = "";
		String schList = _EMPTY;
		String userList = _EMPTY;
		Date fromDate = null;
		Date toDate = null;
    
		try
		{
			year = StringUtil.scrub((String) param.get("year"));
		}
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		}
    
		try
		{
			district = StringUtil.scrub((String) param.get("district"));
		}
		catch (Exception e)
		{
			district = sa.getDistrict();
		}
    
		try
		{
			schList = StringUtil.formatCSV((String) param.get("school"));
		}
		catch (Exception e)
		{
			schList = _EMPTY;
		}
    
		try
		{
			userList = StringUtil.formatCSV((String) param.get("users"));
		}
		catch (Exception e)
		{
			userList = _EMPTY;
		}
		
    	// A fromDate or toDate that is missing or not a Date becomes today. With neither given,
    	// the report covers only today's entries.
    	try
    	{
    		fromDate = (Date) param.get("fromDate");
    	}
    	catch (Exception e)
    	{
    		fromDate = new Date();
    	}
    	if (fromDate == null)
    		fromDate = new Date();
    	
    	try
    	{
    		toDate = (Date) param.get("toDate");
    	}
    	catch (Exception e)
    	{
    		toDate = new Date();
    	}
    	if (toDate == null)
    		toDate = new Date();
		
		// sldate::date drops the time, so BETWEEN includes entries at any time on both end days.
		// TO_CHAR returns the date as yyyy-MM-dd text.
		String sql =
			"SELECT slschool, sldistrict, TO_CHAR(sldate, 'yyyy-MM-dd') AS sldate, sltext, sllname, slfname, slmidname, slsuffix, slsidno, sluser " +
			"FROM stulog, stu0001 " +
			"WHERE slsidno = stsidno " +
			"AND sldistrict = ? " +
			"AND slyear = ? AND styear = slyear " +
			"AND slschool IN (" + schList + ") AND slschool = stschool " +
			"AND (sldate::date BETWEEN '" + fmt.format(fromDate) + "' AND '" + fmt.format(toDate) + "') ";
		
		// A users list equal to _EMPTY means no user filter was supplied, so every user's entries
		// are kept.
		if (!userList.equals(_EMPTY))
			sql += "AND sluser IN (" + userList + ") ";

		sql += "ORDER BY slschool, sllname, slfname, slmidname, slsuffix, sldate desc";
    	
		ResultSet rs = null;
		try
		{
			rs = prepare(dlink.getConnection(), sql, new String[] {district, year}).executeQuery();
			pd = miscRS2PD.miscRS2PD(rs);
		}
		catch (Exception e) {
			miscLogFile.logStackTrace("", "<stLogReportLogic>", "Error in resultset", e.getStackTrace());
		}
		return pd;
	}
  
	public static PamsData getLogUsers(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("value");
		headerV.add("descr");
		pd.set_HEADER(headerV);
		try
		{
			String _EMPTY = "''";
			String schList = _EMPTY;
      
			String yearS = StringUtil.scrub((String) param.get("year"));
			String districtS = StringUtil.scrub((String) param.get("district"));
			try
			{
				schList = StringUtil.formatCSV((String) param.get("school"));
			}
			catch (Exception e)
			{
				schList = _EMPTY;
			}
      
			// A missing "allowBlank" throws here. The caller then gets only the value/descr
			// header, logged as an error.
			boolean allowBlank = ((Boolean) param.get("allowBlank")).booleanValue();
			Vector row = new Vector(1, 1);
			if (allowBlank) {
				row.addElement("");
				pd.addRow(row);
			}
      
			String sql =
				"SELECT distinct sluser " +
				"FROM stulog " +
				"WHERE slyear = ? " +
				"AND sldistrict = ? ";
			if (!schList.equals(_EMPTY))
				sql += "AND slschool IN (" + schList + ") ";
			sql += "ORDER BY sluser";
      
			ResultSet rs = prepare(dlink.getConnection(), sql, new String[] {yearS, districtS}).executeQuery();
      
			// first() only tests for at least one row. beforeFirst() rewinds so the while loop
			// also reads that first row. Rows carry only the value column.
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					row = new Vector(1, 1);
					row.addElement(StringUtil.scrub(rs.getString("sluser")));
					pd.addRow(row);
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.logStackTrace("", "<stLogReportLogic>", "Error in getLogUsers", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Same binding as stLogLogic.prepare: Types.OTHER values on a scrollable, read-only statement,
	 * which rs.first() and rs.beforeFirst() require.
	 */
	private static PreparedStatement prepare(Connection con, String sql, String[] values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i], Types.OTHER);
		return ps;
	}
}
