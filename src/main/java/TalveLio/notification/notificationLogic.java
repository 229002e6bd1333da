/*
 * Reads and writes rows of the notification table. getNotes builds a query filtered by the
 * caller's country, state, district and school. It returns one row per notification, holding a
 * record built by notificationUtility and the creator's adtea value from adminpass. saveNote reads
 * its inputs from a parameter map, falling back to secAdd values or empty strings when keys are
 * missing. By the mode key it inserts, updates or deletes rows through executeUpdate, and it
 * always returns a one-row PamsData holding a status message.
 */
package TalveLio.notification;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.notificationUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class notificationLogic {

	public static PamsData getNotes(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String country = sa.getCountry();
		// An empty country defaults to US. Rows whose nocountry or nostate is 'ALL' match any
		// caller.
		if (country.equals("")) {
			country = "US";
		}
		String dist = sa.getDistrict();
		String school = sa.getSchool();
		String state = sa.getState();
		boolean showAll = false;
		try{
			
			// A missing showAll key unboxes null and throws, and a non-Boolean value fails the
			// cast. Both are caught and leave showAll false.
			showAll = (Boolean) param.get("showAll");
		}catch(Exception e){
			showAll = false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (state != null) {
			state = state.toUpperCase();
		}
		// PostgreSQL DISTINCT ON keeps one row per creation time and id. This collapses duplicate
		// adminpass matches from the outer join, as well as the per-school rows that saveNote
		// inserts with a shared id and timestamp.
		String sql = "Select distinct on (nocreatedatetime,nonotificationid) " +
				"notification.*,adminpass.adtea " +
				"from notification LEFT OUTER JOIN adminpass ON (notification.nocreateuser = adminpass.aduser) " +
				" where (nocountry = '" + country + "' or nocountry = 'ALL') and (upper(nostate) = '" + state + "' or nostate = 'ALL') ";
		// District 900 skips the district and school filter entirely. Otherwise rows must match
		// the district and also the school, unless the school is 700 and showAll is true. District
		// 999 rows are added for every district except 052. For example, district 010, school 123
		// and showAll false give ((nodistrict='010' and noschool='123') or nodistrict='999').
		if (!dist.equals("900")) {
			sql += " and (" +
					"(nodistrict = '" + dist + "' ";
			if (!school.equals("700") || !showAll) {
				sql += " and (noschool = '" + school + "') ";
			}
			sql += ")";
			if (!dist.equals("052")) {
				sql += " or nodistrict='999'";
			}	
			sql += ")";
		}
		// Without showAll, only notifications whose end date is today or later are returned.
		if (!showAll) {
			sql += " and noenddate >= '"+sdf.format(new Date())+"' ";
		}
		sql += "order by nocreatedatetime desc";
		System.out.println("NOTIFICATION QUERY: " + sql);
		try {
			ResultSet rs = dlink.executeQuery(sql);
			// The header comes from the result metadata once. Each row is wrapped in its own
			// one-row PamsData so notificationUtility can turn it into a record.
			if (rs.first()) {
				Vector headerV = new Vector(1, 1);
				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				int numCol = rs.getMetaData().getColumnCount();
				rs.beforeFirst();
				while (rs.next()) {
					PamsData notePD = new PamsData();
					notePD.set_HEADER(headerV);
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					notePD.addRow(v);
					Vector v2 = new Vector();
					notificationUtility nu = new notificationUtility();
					nu.setPamsData(notePD);
					v2.add(nu.getNotificationRecord());
					// adtea is read straight from the result set, so it is null when no adminpass
					// row matched. The column values above are trimmed to "" for nulls instead.
					v2.add(rs.getString("adtea"));
					pd.addRow(v2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}
	

	/**
	 * Binds the values in order to the ? markers, each as Types.OTHER. The statement is closed
	 * even if execution throws, and the exception propagates to the caller.
	 */
	private static void executeUpdate(Connection con, String sql, Vector values) throws Exception {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i), Types.OTHER);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public static PamsData saveNote(Connection con, HashMap param, secAdd sa) {

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		//Get parameters
		String country;
		try{
			// A missing key makes toString() throw on null, so the value falls back to the
			// caller's secAdd setting. The same pattern below falls back to "" for the other text
			// keys.
			country = StringUtil.scrub(param.get("country").toString());
		}catch(Exception e){
			country = sa.getCountry();
		}
		String state;
		try{
			state = StringUtil.scrub(param.get("state").toString());
		}catch(Exception e){
			state = sa.getState();
		}
		String dist;
		try{
			dist = StringUtil.scrub(param.get("district").toString());
		}catch(Exception e){
			dist = sa.getDistrict();
		}
		String school;
		try{
			// The school value is cast to String, so a missing or non-String value falls back to
			// "".
			school = StringUtil.scrub(((String)param.get("school")));
		}catch(Exception e){
			school = "";
		}
		String title;
		try{
			title = StringUtil.scrub(param.get("title").toString());
		}catch(Exception e){
			title = "";
		}
		String message;
		try{
			message = StringUtil.scrub(param.get("message").toString());
		}catch(Exception e){
			message = "";
		}
		Date endDate;
		try{
			// The end date must be a java.util.Date; a missing key or a value of another type
			// becomes today.
			endDate = (Date)param.get("end");
			if (endDate == null) {
				endDate = new Date();
			}
		}catch(Exception e){
			endDate = new Date();
		}
		String mode;
		try{
			mode = StringUtil.scrub(param.get("mode").toString());
		}catch(Exception e){
			mode = "";
		}
		String id;
		try{
			id = StringUtil.scrub(param.get("id").toString());
		}catch(Exception e){
			id = "";
		}
		
		if (mode.equals("new")) {
			// The new id is one more than the current maximum. On an empty table max() is null,
			// getInt returns 0, and the id becomes 1. PostgreSQL labels the unaliased max() column
			// as max, which is the name read below.
			String retrieveIDSql = "select max(nonotificationid) from notification";
			int max = 0;
			try {
				ResultSet rsId = dlink.executeQuery(retrieveIDSql);
				if (rsId.first()) {
					max = rsId.getInt("max");
				}
			} catch (Exception e) {
				max = 0;
				e.printStackTrace();
			}

			String sql = "INSERT into notification (nocountry,nostate,nodistrict,notitle,nomessage,noenddate,nocreatedatetime,nonotificationid,noschool) VALUES ";
			Vector values = new Vector();
			//District wide notifications
			if (dist.equals("999")) {//District wide notifications supercede school
				school = "999";
			}
			//Comma-separated schools get one row each
			if (school.contains(",")) {
				// Each school in the list gets its own value group with the same id and timestamp.
				// For example, "101,102" inserts two rows that differ only in noschool. Empty
				// tokens are skipped by StringTokenizer.
				StringTokenizer st = new StringTokenizer(school, ",");
				while (st.hasMoreTokens()) {
					sql += "(?,?,?,?,?,?,current_timestamp,?,?),";
					// Country and state are cut to their first two characters, so "USA" is stored
					// as "US".
					values.add(country.length() > 2 ? country.substring(0, 2) : country);
					values.add(state.length() > 2 ? state.substring(0, 2) : state);
					values.add(dist);
					values.add(title);
					values.add(message);
					values.add(sdf.format(endDate));
					values.add(String.valueOf(max + 1));
					values.add(st.nextToken());
				}
				// Drops the comma left after the last value group.
				sql = sql.substring(0, sql.length() - 1);
			} else {
				sql += "(?,?,?,?,?,?,current_timestamp,?,?)";
				values.add(country.length() > 2 ? country.substring(0, 2) : country);
				values.add(state.length() > 2 ? state.substring(0, 2) : state);
				values.add(dist);
				values.add(title);
				values.add(message);
				values.add(sdf.format(endDate));
				values.add(String.valueOf(max + 1));
				// When no school key was given, the row is stored with an empty noschool.
				values.add(school);
			}
			// A write failure is returned as a message row containing the exception text instead
			// of being thrown.
			try {
				executeUpdate(con, sql, values);
				Vector v = new Vector();
				v.add("Record Saved");
				try {
					pd.addRow(v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				Vector v = new Vector();
				v.add("Error, please contact Acme support: " + e.toString());
				e.printStackTrace();
				try {
					pd.addRow(v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return pd;
		} else if (mode.equals("edit")) {
			// An edit changes neither noschool nor the id, and unlike the insert it does not
			// shorten country or state. Resetting nocreatedatetime makes the edited notification
			// sort first in getNotes.
			String sql = "UPDATE notification set nocountry = ?,nostate = ?, nodistrict = ?, notitle = ?,nomessage = ?"
					+ ", noenddate = ?, "
					+ "nocreatedatetime = current_timestamp where nonotificationid = ? ";
			Vector values = new Vector();
			values.add(country);
			values.add(state);
			values.add(dist);
			values.add(title);
			values.add(message);
			values.add(sdf.format(endDate));
			values.add(id);
			//District wide notifications
			if (dist.equals("999")) {//District wide notifications supercede school
				school = "999";
			}
			// Outside district 999, only rows of that district are updated, and also only rows of
			// that school unless the school is 700. For example, district 010 with school 123
			// yields where nonotificationid=? and nodistrict=? and noschool=?.
			if (!dist.equals("999")) {
				sql += " and nodistrict = ? ";
				values.add(dist);
			}
			if (!dist.equals("999") && !school.equals("700")) {
				sql += " and noschool = ?";
				values.add(school);
			}
			try {
				executeUpdate(con, sql, values);
				Vector v = new Vector();
				v.add("Record Updated");

				try {
					pd.addRow(v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				Vector v = new Vector();
				v.add("Error, please contact Acme support: " + e.toString());
				e.printStackTrace();
				try {
					pd.addRow(v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return pd;
		} else if (mode.equals("delete")) {
			// Deleting by id removes every per-school row that shares it.
			String sql = "DELETE from notification where nonotificationid = ? ";
			Vector values = new Vector();
			values.add(id);
			try {
				executeUpdate(con, sql, values);
				Vector v = new Vector();
				v.add("Record Deleted");

				try {
					pd.addRow(v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				Vector v = new Vector();
				v.add("Error, please contact Acme support: " + e.toString());
				e.printStackTrace();
				try {
					pd.addRow(v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return pd;
		} else {
			Vector v = new Vector();
			v.add("Error: Record Status unknown.  Please contact Acme support");
			try {
				pd.addRow(v);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return pd;
		}
	}
}
