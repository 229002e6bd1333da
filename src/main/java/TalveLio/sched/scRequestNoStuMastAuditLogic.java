/*
 * Audits schedule request rows in schedprd for one district, school and year whose student id has
 * no stu0001 record for that same district, school and year, and can delete chosen rows by record
 * number. getList checks the type parameter first and hands "delete" to delete. Otherwise it
 * returns the query's columns, headed by their own metadata names, plus a computed "name" column.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

public class scRequestNoStuMastAuditLogic {
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String _empty = "''";
		String type = "";
		try {
			type = param.get("type").toString();
		} catch (Exception e) {
			type = "";
		}
		// A delete request returns an empty PamsData and runs no audit query.
		if (type.equals("delete")) {
			delete(con, param, sa);
			return pd;
		}
		
		String year = "";
		String district = "";
		String schoolList = "";
		try {
			year = param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		try {
			// The school parameter holds a single school number; it is bound to both the outer
			// query and the subquery.
			schoolList = (String)param.get("school");
		} catch (Exception e) {
			schoolList = _empty;
		}
		String sql = "select sclname, scfsname, scsidno, sccor, scgrade, ";
		sql += "scyear, recnum, scdistrict, scschool ";
		sql += "from schedprd ";
		sql += "where scdistrict = ? ";
		sql += "and scschool = ? ";
		sql += "and scyear = ? ";
		sql += "and scsidno not in(select distinct stsidno from stu0001 where ";
		sql += "stdistrict = ? ";
		sql += "and stschool = ? ";
		sql += "and styear = ?) ";
		sql += "order by sclname, scfsname, sccor, scgrade";
		// The six values follow placeholder order: district, school and year for schedprd, then
		// the same three for the stu0001 subquery.
		Vector sqlValues = new Vector(6,1);
		sqlValues.add(district);
		sqlValues.add(schoolList);
		sqlValues.add(year);
		sqlValues.add(district);
		sqlValues.add(schoolList);
		sqlValues.add(year);

		ResultSet rs = null;
		System.out.println("sql is: " + sql);
		
		try {
			rs = query(con, sql, sqlValues);
		} catch (Exception e) {
			System.out.println("error with query: "+e.toString());
		}
		
		Vector v = new Vector();
		try {
			System.out.println("<SQL RequestNoStuMasAudit> " + sql);

			// Retries once if the first attempt failed; a second failure lands in the catch and an
			// empty PamsData is returned.
			if (rs == null) rs = query(con, sql, sqlValues);
			if (rs.last()) {
				// build headers from query meta data
				Vector headerV = new Vector(1,1);
				// The header follows the select list order as reported by the driver, and "name"
				// is appended to match the extra row value.
				for (int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++) {
					String col = rs.getMetaData().getColumnName(colNum);
					col = (col == null) ?
							"" : col.trim();
					headerV.addElement(col);
				}
				headerV.add("name");
				pd.set_HEADER(headerV);

				// add rows
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v2 = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = (st == null) ? "" : st.trim();
						v2.add(st);
					}
					// Adds the display name as "Last, First" in the extra column.
					v2.add(StringUtil.scrub(rs.getString("sclname"))+", "+StringUtil.scrub(rs.getString("scfsname")));
					pd.addRow(v2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the statement taken from the result set along with it, since query hands
				// ownership of both to the caller.
				if (rs != null) {
					Statement st = rs.getStatement();
					rs.close();
					if (st != null) st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return pd;
	}
	
	private static ResultSet query(Connection con, String sql, Vector values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// If binding or execution fails, the statement is closed before rethrowing; on success the
		// caller owns it.
		try {
			for (int i = 0; i < values.size(); i++) {
				Object value = values.elementAt(i);
				ps.setString(i + 1, value == null ? null : value.toString());
			}
			return ps.executeQuery();
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
	}

	public static void delete(Connection con, HashMap param, secAdd sa){
		String recnumS = "";
		String _empty = "''";
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			System.out.println("recs: " + (String) param.get("recnums"));
			// recnums holds the selected record numbers, joined into an IN list by formatCSV.
			recnumS = StringUtil.formatCSV( (String) param.get("recnums") );
		} catch (Exception e) {
			recnumS = _empty;
		}
		
		String sql = "delete from schedprd where recnum in (" + recnumS + ") ";
		
		try {
			System.out.println("<SQL RequestNoStuMasAudit delete> " + sql);
			// Errors are only printed, so the caller gets no sign of failure.
			dlink.execute(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
