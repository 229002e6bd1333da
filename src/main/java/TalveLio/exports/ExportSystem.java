/*
 * Runs a raw SQL query into a PamsData whose header is the result's column names and whose rows
 * are scrubbed strings. It also reads the option parameter/value pairs for an application,
 * optionally narrowed by district and school. Both methods print failures and return what they
 * built up to that point.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class ExportSystem {
	
	/**
	 * An empty query returns an empty PamsData, and appName does not affect the result. The result
	 * set is closed in finally whether or not reading succeeded.
	 */
	public PamsData getData(String appName, String query, PCLDataLink dlink) {
		
		PamsData pd = new PamsData();
		ResultSet rs = null;
		
		try {
			
			if(!query.equals("")) {
				rs = dlink.executeQuery(query);
				if(rs != null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int cols = rsmd.getColumnCount();
					
					Vector h = new Vector(1,1);
					for(int i = 1; i <= cols; i++) {
						h.addElement(rsmd.getColumnName(i));
					}
					
					pd.set_HEADER(h);
					
					while(rs.next()) {
						Vector v = new Vector(1,1);
						for(int i = 1; i <= cols; i++) {
							v.addElement(StringUtil.scrub(rs.getString(i)));
						}
						pd.addRow(v);
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			
		} finally {
			try {
				if(rs != null) rs.close();
				
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
		}
		
		return pd;
	}
	
	/**
	 * district and school must be non-null; an empty one drops both its filter and its bind
	 * position. The pairs are nested under the key "fileparameters", which is absent if the query
	 * fails.
	 */
	public HashMap getParameters(String appName, PCLDataLink dlink, String district, String school) {
		HashMap hm = new HashMap();
		ResultSet rs = null;
		String parameters = "";
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT woparameter, wovalue FROM weboptions WHERE woapplication = ? ");
		
		if(!district.equals("")) {
			sql.append("AND wodistrict = ? ");
		}
		if(!school.equals("")) {
			sql.append("AND woschool = ? ");
		}
		
		try {
			PreparedStatement ps = dlink.prepareStatement(sql.toString(), false);
			int paramIndex = 1;
			ps.setString(paramIndex++, StringUtil.scrub(appName));
			if(!district.equals("")) ps.setString(paramIndex++, district);
			if(!school.equals("")) ps.setString(paramIndex++, school);
			rs = ps.executeQuery();
			HashMap map = new HashMap();
			
			if(rs != null) {
				while(rs.next()) {
					map.put(StringUtil.scrub(rs.getString("woparameter")), StringUtil.scrub(rs.getString("wovalue")));
				}
			}
			
			hm.put("fileparameters", map);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs != null) rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return hm;
	}

}
