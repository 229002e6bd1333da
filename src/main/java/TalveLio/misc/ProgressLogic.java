/*
 * Tracks the progress of long-running tasks in a longtask table, keyed by a uuid. The task side
 * calls start to insert a row with status 0 and total 100, setCount to record progress as status
 * 1, and stop to set status 2 with an end time. A client calls the public getCount with mode get
 * to read progress, or with mode cancel to set status 3 through cleanupFile. isCancelled reports
 * whether status 3 has been set. All SQL is built by string concatenation, with values quoted
 * through escapeSql, and every database error is printed and then swallowed.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class ProgressLogic {

	public static com.belbetec.PamsDataTypes.Types.PamsData getCount(Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		com.belbetec.PamsDataTypes.Types.PamsData returnData = new com.belbetec.PamsDataTypes.Types.PamsData();
		//check for mode (get/cancel)
		String mode = (String) param.get("mode");
		// A null mode throws here. Cancel returns an empty PamsData with no header, and any other
		// mode reads progress.
		if (mode.equals("cancel")) {
			//get uuid
			String uuid = (String) param.get("uuid");
			cleanupFile(dlink, uuid);
		} else {
			returnData = getCount(dlink, param);
		}
		return returnData;
	}
	
	/**
	 * The result always has the header status, count, total and exactly one row. If no row matches
	 * or the query fails, that row holds three empty strings.
	 */
	private static com.belbetec.PamsDataTypes.Types.PamsData getCount(PCLDataLink dlink, HashMap param)
	{
		String uuid = (String) param.get("uuid");
		com.belbetec.PamsDataTypes.Types.PamsData returnData = new com.belbetec.PamsDataTypes.Types.PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("count");
		returnData.get_HEADER().addElement("total");
		try {
			String sql = "select ltcount, lttotal, ltstatus from longtask where ltkey = '" + escapeSql(uuid) + "'";
			String countS = "";
			String totalS = "";
			String status = "";
			try {
				ResultSet rs = dlink.executeQuery(sql);
				// Only the first matching row is read.
				if (rs.first()) {
					status = rs.getString("ltstatus");
					countS = rs.getString("ltcount");
					totalS = rs.getString("lttotal");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Vector dataV = new Vector(1, 1);
			dataV.addElement(status);
			dataV.addElement(countS);
			dataV.addElement(totalS);
			returnData.get_ROWS().addElement(dataV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	
	public void start(PCLDataLink dlink, HashMap param) {
		try {
			//try to add a row in the db for the progress table
			String uuid = (String) param.get("uuid");
			String status = (String) param.get("status");
			String programName = (String) param.get("programname");
			String userName = (String) param.get("username");
			String district = (String) param.get("district");
			String school = (String) param.get("school");
			String year = (String) param.get("year");
			java.util.Date startDate = new java.util.Date();
			String sql = "insert into longtask (ltsubmittime, ltstarttime, ltstatus, ltprogname, ltkey, ltcount, lttotal, ltcreatewho, ltdistrict, ltschool, ltyear) VALUES (";
			// The date goes in as its toString text, and the submit and start times are the same
			// instant.
			sql += "'" + startDate + "',";
			sql += "'" + startDate + "',";
			// A new task starts at status 0 with count 0 of a fixed total of 100.
			sql += "'" + 0 + "',";
			sql += "" + parseSql(programName) + ", ";
			sql += "" + parseSql(uuid) + ", ";
			sql += "'0',";
			sql += "'100',";
			sql += "" + parseSql(userName) + ",";
			sql += "" + parseSql(district) + ",";
			sql += "" + parseSql(school) + ",";
			sql += "" + parseSql(year) + ")";
			dlink.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop(PCLDataLink dlink, String uuid) {
		try {
			java.util.Date endDate = new java.util.Date();
			String sql = "update longtask set ltstatus = '2', ltendtime = '" + endDate + "' where ltkey = '" + escapeSql(uuid) + "'";
			dlink.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or whitespace-only value becomes an unquoted SQL null. Anything else is trimmed,
	 * escaped and quoted, so " O'Neil " becomes 'O''Neil'.
	 */
	private String parseSql(String data) {
		//clean up possible null values
		if (data == null) {
			data="";
		}
		//trim whitespace
		data = data.trim();
		//wrap in quotes
		if (data.equals("")) {
			data = "null";
		}
		else {
			data = "'" + escapeSql(data) + "'";
		}
		return data;
	}

	//double single quotes so values can be embedded in sql string literals
	private static String escapeSql(String data) {
		// Doubling quotes keeps a value inside its literal, so O'Brien becomes O''Brien.
		return data == null ? null : data.replace("'", "''");
	}

	public void setCount(PCLDataLink dlink, String status, int count, int total, String uuid) {
		try {
			// The status written is always 1, whatever status is passed in.
			String sql = "update longtask set ltstatus = '1', ltcount = '" + count + "', lttotal = '" + total + "' where ltkey = '" + escapeSql(uuid) + "'";
			try {
				int rows = dlink.executeUpdate(sql);
				// If no row has this key, for example when start was never called, a minimal row
				// is inserted so that later polls still find it.
				if (rows == 0) {
					//no row was updated, so insert a new one.
					//not worrying about other columns
					sql = "insert into longtask (ltkey, ltstatus, ltcount, lttotal) VALUES ('" + escapeSql(uuid) + "', '" + 1 + "', '" + count + "', '" + total + "')";
					rows = dlink.executeUpdate(sql);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cleanupFile(PCLDataLink dlink, String uuid) {
		try {
			String sql;
			java.util.Date endDate = new java.util.Date();
			// Status 3 is the value that isCancelled checks for.
			sql = "update longtask set ltstatus = '3', ltendtime = '" + endDate + "'  where ltkey = '" + escapeSql(uuid) + "'";
			dlink.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCancelled(PCLDataLink dlink, String uuid) {
		boolean cancelled = false;
		try {
			// The result is true only when a row with this key has status 3. A failed query counts
			// as not cancelled.
			String sql = "select ltstatus from longtask where ltkey = '" + escapeSql(uuid) + "' and ltstatus = '" + 3 + "' limit 1";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {
				cancelled = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cancelled;
	}
}
