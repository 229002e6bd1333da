/*
 * Dispatches requests chosen by a "mode" parameter to routines that read and write the
 * attendancezone table, and to helpers that fetch sponsor centre coordinates, list students whose
 * address point lies inside a zone polygon, and count students with no usable coordinates. Each
 * routine builds a PamsData whose header vector names the columns and whose rows are Vectors in
 * the same order, and each catches its own query errors, so a failure usually gives back headers
 * only or a "failed" status row. Saving runs process, then saveData, which splits each
 * pipe-separated key into fields for createZoneRecord, which inserts, updates or deletes one row.
 * The public getSchoolZone overloads and getDMS take no mode and are called directly, the first
 * two turning a coordinate into zone schools with point-in-polygon queries.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInAttendanceZone;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class syDMSSystemLogic {
	/**
	 * The checks are separate ifs rather than else-ifs, but the modes are distinct strings, so at
	 * most one routine runs. An unknown mode returns an empty PamsData with no headers, and a
	 * missing "mode" throws NullPointerException because equals is called on it.
	 */
	public static PamsData process (Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		String mode = (String) param.get("mode");
		
		if (mode.equals("getList")) {
			returnData = getList(con, param, sa);
		}
		
		if (mode.equals("savePolygon")) {
			returnData = saveData(con, param, sa);
		}
		
		if (mode.equals("validatezone")) {
			returnData = validateStudent(con, param, sa);
		}

		if (mode.equals("getCenter")) {
			returnData = getCenter(con, param, sa);
		}
		
		if (mode.equals("getSchoolCenter")) {
			returnData = getSchoolCenter(con, param, sa);
		}	
		
		if (mode.equals("getQACount")) {
			returnData = getQACount(con, param, sa);
		}	
		
		if (mode.equals("saveZoneInfo")) {
			returnData = updateAttendanceZone(con, param, sa);
		}
		
		if (mode.equals("copySchZoneData")) {
			returnData = copySchZoneData(con, param, sa);
		}
		
		if (mode.equals("copyYearData")) {
			returnData = copyYearData(con, param, sa);
		}
		
		if (mode.equals("getStuData")) {
			returnData = getStuData(con, param, sa);
		}		
		
		return returnData;
	}
	
	/**
	 * District and year come from sa, not from param, and the school is fixed in the query; only
	 * the first matching row is used. With no match the result holds the "center" header and no
	 * rows.
	 */
	private static PamsData getCenter(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("center");
		
		String district = sa.getDefaultDistrict();
		String year = sa.getCurrentYear();
		
		try {
			String sql = "select splatlon from sponsor where spyear = '" + year + "' and spdistrict = '" + district + "' and spschool='700'";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {
				String center = StringUtil.scrub(rs.getString("splatlon"));
				
				Vector rowV = new Vector();
				rowV.addElement(center);
				returnData.addRow(rowV);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	private static PamsData getSchoolCenter(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("center");
		
		String school = (String) param.get("school");
		String district = (String) param.get("district");
		String year = (String) param.get("year");
		
		try {
			String sql = "select splatlon from sponsor where spyear = ? and spdistrict = ? and spschool = ?";
			// A scroll-insensitive result set is requested because rs.first() needs a scrollable
			// cursor; on a forward-only one JDBC throws.
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, school);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) {
				String center = StringUtil.scrub(rs.getString("splatlon"));
				
				Vector rowV = new Vector();
				rowV.addElement(center);
				returnData.addRow(rowV);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String district = StringUtil.scrub((String) param.get("district"));
		String year = StringUtil.scrub((String) param.get("year"));
		// Schools arrive as one string and formatCSV turns them into the text of an IN list; the
		// check below treats the two-quote string as meaning no schools were given.
		String school = StringUtil.formatCSV(StringUtil.scrub((String) param.get("schools")));
		
		try {
	        String sql = "select * from attendancezone where azyear = ?  ";
	        if (!school.equals("''")) {
	        	// The school list is pasted into the SQL text rather than bound, which is why the
	        	// placeholders stay at indexes 1 (year) and 2 (district).
	        	sql += "and azschool in (" + school + ") ";
	        }
	        sql += "and azdistrict = ?";
	        sql += " order by azname";

			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();

			// processResults runs one further count query per zone row, so the cost of this call
			// grows with the number of zones.
			returnData = processResults(rs, year, district, con, param, sa);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	
	/**
	 * For each zone row, sponsorEdLogic.getZoneCount is called with year, district, grades and
	 * polygon, and the "count" value of its first row is used, left empty if it has none. Rows are
	 * built in exactly the order of getHeaders, so a column added in one place must be added at
	 * the same position in the other.
	 */
	private static PamsData processResults(ResultSet rs, String year, String district, Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		
		returnData.set_HEADER(getHeaders());
		
		try {
			while(rs.next()) {
				String grades = rs.getString("azgrade");
				String polygon = rs.getString("azzone");
				
				HashMap parameters = new HashMap();
				parameters.put("year", year);
				parameters.put("district", district);
				parameters.put("grades", grades);
				parameters.put("polygon", polygon);
				
				PamsData countPD = sponsorEdLogic.getZoneCount(con, parameters, sa);
				
				
				/* current school */
				String school = StringUtil.scrub(rs.getString("azschool"));
				
				/* name of zone */
				String name = StringUtil.scrub(rs.getString("azname"));
				
				String attzone = StringUtil.scrub(rs.getString("azzone"));

				String gradesel = StringUtil.scrub(rs.getString("azgrade"));
				
				String color = StringUtil.scrub(rs.getString("azcolor"));
				
				String latlon = StringUtil.scrub(rs.getString("azlatlon"));
				
				String count = "";
				
				String recnum = StringUtil.scrub(rs.getString("recnum"));
				
				if (countPD.first()) {
					count = countPD.getString("count");
				}
				
				// The validated value is worked out just after latlon but added after gradesel,
				// matching its eighth place in getHeaders.
				Vector rowV = new Vector(1,1);
				
				rowV.addElement(school);
				rowV.addElement(name);
				rowV.addElement(count);
				rowV.addElement(attzone);
				rowV.addElement(latlon);
				String validated = "";
				// Only rows with a stored azlatlon get the icon path; an empty value leaves the
				// column empty.
				if (!latlon.equals("")) {
					validated = "[SKIN]/actions/ok.png";
				}
				rowV.addElement(gradesel);
				rowV.addElement(color);
				rowV.addElement(validated);
				rowV.addElement(recnum);
				// The tag lists school, grades, name, color and recnum between " | ", the same
				// field order createZoneRecord reads from a saveData key (data[0] to data[4]).
				String tag = school + " | " + gradesel + " | " + name + " | " + color + " | " + recnum;
				rowV.addElement(tag);
				rowV.addElement("edit-copy32.png");
				rowV.addElement(color);
				
				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnData;
	}
	
	/**
	 * "azcolor" appears twice, at positions 7 and 12, matching the two color elements
	 * processResults adds to each row.
	 */
	private static Vector getHeaders() {
		Vector headerV = new Vector();
		headerV.addElement("azschool");
		headerV.addElement("azname");
		headerV.addElement("count");
		headerV.addElement("azzone");
		headerV.addElement("azlatlon");
		headerV.addElement("azgrade");
		headerV.addElement("azcolor");
		headerV.addElement("validated");
		headerV.addElement("recnum");
		headerV.addElement("tag");
		headerV.addElement("edit");
		headerV.addElement("azcolor");

		
		return headerV;
	}
	
	/**
	 * data maps a pipe-separated key to the polygon text, and latlonMap holds the lat/lon for the
	 * same key. Each key adds one status row; a failure on one key adds a "failed" row and the
	 * loop goes on with the next key. A missing data map throws before the loop, outside any
	 * catch. Example: key "101|03,04|North|null|57" splits into five fields, color becomes Java
	 * null, and recnum 57 is updated, or deleted if its polygon text was empty.
	 */
	private static PamsData saveData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		
		String year = (String) param.get("year");
		String district = (String) param.get("district");
		
		HashMap dataMap = (HashMap) param.get("data");
		HashMap latLonMap = (HashMap) param.get("latlonMap");
		
		Iterator dataMapI = dataMap.keySet().iterator();
		while (dataMapI.hasNext()) {
			String key = (String) dataMapI.next();
			String polygon = (String) dataMap.get(key);
			
			try {
				// createZoneRecord pastes the polygon unquoted, so an empty polygon must become
				// the bare word null (SQL NULL, and the delete signal there), while any other text
				// is made a literal by prepSql.
				if (polygon.equals("")) {
					polygon = "null";
				} else {
					polygon = StringUtil.prepSql(polygon);
				}
				
				String latlon = StringUtil.scrub((String) latLonMap.get(key));
				
				// split takes a regex, so the pipe is escaped; an unescaped "|" matches the empty
				// string and would split between every character.
				String[] data = key.split("\\|");
				
				// Only the rows of createZoneRecord are kept; its header is dropped because
				// returnData already has the same two columns.
				returnData.get_ROWS().addAll(createZoneRecord(dlink, year, district, data, polygon, latlon).get_ROWS());
			} catch (Exception e) { 
				String message = e.getMessage();
				
				Vector rowV = new Vector(1);
				rowV.addElement("failed");
				rowV.addElement(message);
				returnData.get_ROWS().addElement(rowV);
				
				e.printStackTrace();
			}
			
		}
		return returnData;
	}
	
	/**
	 * Copies every attendancezone row of fromYear, in every district, as new rows under toYear;
	 * recnum is left out of the insert. A success row is added only when the source year has rows,
	 * so an empty year returns headers only.
	 */
	private static PamsData copyYearData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();

		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");		
		PCLDataLink dlink = new PCLDataLink(con);
		
		String fromYear = "";
		String toYear = "";
			
		try {
			fromYear = StringUtil.scrub((String) param.get("fromYear"));
			toYear = StringUtil.scrub((String) param.get("toYear"));
		} catch (Exception e) {
			// A failure reading the parameters is logged and reported, but the method goes on and
			// queries with whatever year values were set.
			miscLogFile.logStackTrace("", getTitle(), "Error getting param data", e.getStackTrace());
			
			Vector rowV = new Vector(1);
			rowV.addElement("failed");
			rowV.addElement("Error in copyYearData() hashmap" + e.getMessage());
			
			try {
				returnData.addRow(rowV);
			} catch (Exception e1) {}
		}
		
		String sql = "SELECT * from attendancezone WHERE azyear = ?";
		ResultSet rs = null;
		try {
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, fromYear);
			rs = ps.executeQuery();
			if (rs.first()) {
				// first() only tests that a row exists, and beforeFirst() moves back so the loop's
				// first next() lands on row one instead of skipping it.
				rs.beforeFirst();
				while (rs.next()) {
					String district = StringUtil.scrub(rs.getString("azdistrict"));
					String school = StringUtil.scrub(rs.getString("azschool"));
					String grades = StringUtil.scrub(rs.getString("azgrade"));
					String name = StringUtil.scrub(rs.getString("azname"));
					String color = StringUtil.scrub(rs.getString("azcolor"));
					String latlon = StringUtil.scrub(rs.getString("azlatlon"));
					String polygon = StringUtil.scrub(rs.getString("azzone"));
					
					if (polygon.equals("")) {
						polygon = "null";
					} else {
						polygon = StringUtil.prepSql(polygon);
					}

					String sql2 = "INSERT INTO attendancezone (azdistrict, azschool, azgrade, azname, azyear, azcolor, azlatlon, azzone) " +  
					"VALUES (" + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(school) + ", " + 
					StringUtil.prepSql(grades) + ", " + StringUtil.prepSql(name) + ", " + StringUtil.prepSql(toYear) + 
					", " + StringUtil.prepSql(color) + ", " + StringUtil.prepSql(latlon) + ", " + polygon + ")";
					
					// The loop stops at the first failing insert and the catch reports failure;
					// rows inserted before it are not removed by this code.
					dlink.executeUpdate(sql2);
				}
			
				Vector rowV = new Vector(1);
				rowV.addElement("success");
				rowV.addElement("Attendance Zone Years Copied");
				returnData.get_ROWS().addElement(rowV);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in copyYearData() ", e.getStackTrace());
			
			Vector rowV = new Vector(1);
			rowV.addElement("failed");
			rowV.addElement("Error in copyYearData() " + e.getMessage());
			
			try {
				returnData.addRow(rowV);
			} catch (Exception e1) {}
		}
		
		return returnData;
	}

	
	/**
	 * Makes a new zone from the row whose recnum is "copyzone", taking school, name, grade and
	 * color from param but keeping district, latlon, polygon and year from the source. If no
	 * source row exists, nothing is inserted and only headers are returned.
	 */
	private static PamsData copySchZoneData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		PCLDataLink dlink = new PCLDataLink(con);
		
		String recnum = StringUtil.scrub((String) param.get("copyzone"));
	
		String school = "";
		String grades = "";
		String name = "";
		String color = "";
		
		String district = "";
		String year = "";
		String latlon = "";
		String polygon = "";
			
		try {
			school = StringUtil.scrub((String) param.get("school"));
			name = StringUtil.scrub((String) param.get("zonename"));
			grades = StringUtil.scrub((String) param.get("grade"));
			
			color = StringUtil.scrub((String) param.get("color"));
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in gettomg param data ", e.getStackTrace());
			
			Vector rowV = new Vector(1);
			rowV.addElement("failed");
			rowV.addElement("Error in copySchZoneData() hashmap" + e.getMessage());
			
			try {
				returnData.addRow(rowV);
			} catch (Exception e1) {}
		}
		
		String sql = "SELECT * from attendancezone WHERE recnum = " + StringUtil.prepSql(recnum);
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			if (rs.first()) {
				district = StringUtil.scrub(rs.getString("azdistrict"));
				latlon = StringUtil.scrub(rs.getString("azlatlon"));
				polygon = StringUtil.scrub(rs.getString("azzone"));
				
				// Same empty-to-null polygon handling as saveData, since the polygon is pasted
				// unquoted into the insert.
				if (polygon.equals("")) {
					polygon = "null";
				} else {
					polygon = StringUtil.prepSql(polygon);
				}
				
				year = StringUtil.scrub(rs.getString("azyear"));
				
				String sql2 = "INSERT INTO attendancezone (azdistrict, azschool, azgrade, azname, azyear, azcolor, azlatlon, azzone) " +  
				"VALUES (" + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(school) + ", " + 
				StringUtil.prepSql(grades) + ", " + StringUtil.prepSql(name) + ", " + StringUtil.prepSql(year) + 
				", " + StringUtil.prepSql(color) + ", " + StringUtil.prepSql(latlon) + ", " + polygon + ")";
				
				dlink.executeUpdate(sql2);

				Vector rowV = new Vector(1);
				rowV.addElement("success");
				rowV.addElement("Attendance Zones Copied");
				returnData.get_ROWS().addElement(rowV);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in copySchZoneData() ", e.getStackTrace());
			
			Vector rowV = new Vector(1);
			rowV.addElement("failed");
			rowV.addElement("Error in copySchZoneData() " + e.getMessage());
			
			try {
				returnData.addRow(rowV);
			} catch (Exception e1) {}
		}
		
		return returnData;
	}
	
	/**
	 * Loads the zone by recnum, then lists students of stu0001 for its year and district whose
	 * stlcode is null and whose 911 address point lies inside the zone polygon, limited to the
	 * zone's grades when it has any. Without a matching zone, or on any error, an empty PamsData
	 * is returned and errors are only logged.
	 */
	private static PamsData getStuData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		String recnum = StringUtil.scrub((String) param.get("recnum"));
		
		String sql = "SELECT * from attendancezone WHERE recnum = " + StringUtil.prepSql(recnum);
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			if (rs.first()) {
				String year = StringUtil.scrub(rs.getString("azyear"));
				String district = StringUtil.scrub(rs.getString("azdistrict"));
				// formatCSV makes the stored grade text usable inside IN (...); the two-quote
				// result is treated as no grades, so the grade filter is skipped.
				String grades = StringUtil.formatCSV(rs.getString("azgrade"));
				String polygon = rs.getString("azzone");
				
				// The point is formed by joining the lat and lon text with a comma and casting it
				// to point, and @> tests whether the polygon cast from azzone contains it; ::, @>,
				// || and BTRIM are PostgreSQL syntax.
				String sql1 = "SELECT stschool, BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, stsidno, stgrade, stgender, stethnic " +
				"FROM stu0001 " +
				"WHERE stlcode IS NULL AND styear=" + StringUtil.prepSql(year) + " " + 
	            "AND stdistrict = " + StringUtil.prepSql(district) + " " + 
	            "AND " + StringUtil.prepSql(polygon) + "::polygon @> ( (staddress911lat || ',' || staddress911lon)::point) ";
	            
				if (grades != null && !grades.equals("''")) {
					sql1 += "AND stgrade in (" + grades + ") ";
				}
	            
	            sql1 += "ORDER BY stlname, stfname, stmidname";
	            
	            ResultSet rs1 = dlink.executeQuery(sql1);

	            // The student rows are passed to miscRS2PD with true, and its result replaces
	            // returnData wholesale.
	            returnData = miscRS2PD.miscRS2PD(rs1, true);
				
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle(), "Error in getStuData() ", e.getStackTrace());
		}
		
		return returnData;
	}
	
	
	
	/**
	 * data must hold at least school, grades, name and color; fewer than four fields throws before
	 * the try, and the exception goes back to saveData, which adds a "failed" row. polygon arrives
	 * as ready SQL text from saveData and is never passed through prepSql here.
	 */
	private static PamsData createZoneRecord(PCLDataLink dlink, String year, String district, String[] data, String polygon, String latlon) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		
		/* Required Info */
		String school = StringUtil.scrub(data[0]);
		String grades = StringUtil.scrub(data[1]);
		String name = StringUtil.scrub(data[2]);
		String color = StringUtil.scrub(data[3]);
		
		// The color field may carry the text "null" from the client, which becomes a Java null
		// before it reaches prepSql.
		if (color.equals("null")) {
			color = null;
		}
		
		/* Non Required Info */
		String recnum = "";
		
		try {
			// A key with no fifth field throws ArrayIndexOutOfBoundsException here, which is
			// ignored, leaving recnum empty so the insert branch runs.
			recnum = StringUtil.scrub(data[4]);
		} catch (Exception e) {
			
		}
		
		try {
			// No recnum means a new zone, so every column including azlatlon is inserted.
			if (recnum.equals("")) {
				String sql = "insert into attendancezone (azdistrict, azschool, azgrade, azname, azyear, azcolor, azzone, azlatlon";
				sql += ") VALUES (" + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(school) + ", " + StringUtil.prepSql(grades) + ", " + StringUtil.prepSql(name) + ", " + StringUtil.prepSql(year) + ", " + StringUtil.prepSql(color) + "," + polygon + ", " + StringUtil.prepSql(latlon) + ")";
				System.out.println(sql);
				dlink.executeUpdate(sql);
			} else {
				// An existing zone whose polygon was cleared is deleted instead of updated with a
				// null polygon.
				if (polygon.equals("null")) {
					String updateSql = "delete from attendancezone where recnum = " + StringUtil.prepSql(recnum);
					dlink.executeUpdate(updateSql);
				} else {
					String updateSql = "update attendancezone set azdistrict = " + StringUtil.prepSql(district) + ", " +
					"azschool   = " + StringUtil.prepSql(school) + ", " +
					"azgrade    = " + StringUtil.prepSql(grades) + ", " +
					"azname     = " + StringUtil.prepSql(name) + ", " +
					"azyear     = " + StringUtil.prepSql(year) + ", " +
					"azcolor    = " + StringUtil.prepSql(color) + ", " +
					"azlatlon    = " + StringUtil.prepSql(latlon) + ", " +
					"azzone     = " + polygon + " " +
					"where recnum = " + StringUtil.prepSql(recnum);
					dlink.executeUpdate(updateSql);
				}
			}
			
			// The same success row follows all three branches, so the message does not tell an
			// insert, update or delete apart.
			Vector rowV = new Vector(1);
			rowV.addElement("success");
			rowV.addElement("Attendance Zones Saved!");
			returnData.get_ROWS().addElement(rowV);
		} catch (Exception e) {
			e.printStackTrace();
			
			Vector rowV = new Vector(1);
			rowV.addElement("failed");
			rowV.addElement(e.getMessage());
			
			try {
				returnData.addRow(rowV);
			} catch (Exception e1) {}
		}
		
		return returnData;
	}
	
	/**
	 * Updates only color, school, grades and name of the zone with the given recnum; polygon,
	 * latlon, year and district are left as they are. The update count is not checked, so a recnum
	 * matching no row still reports "success" with an empty message.
	 */
	private static PamsData updateAttendanceZone(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		PCLDataLink dlink = new PCLDataLink(con);
		
		String recnum = StringUtil.scrub((String) param.get("recnum"));
		String school = StringUtil.scrub((String) param.get("school"));
		String name = StringUtil.scrub((String) param.get("name"));
		String color = StringUtil.scrub((String) param.get("color"));
		String grades = StringUtil.scrub((String) param.get("grades"));
		
		String updateSql = "update attendancezone set azcolor = " + StringUtil.prepSql(color) + ", " +
		"azschool = " + StringUtil.prepSql(school) + ", " + 
		"azgrade = " + StringUtil.prepSql(grades) + ", " + 
		"azname = " + StringUtil.prepSql(name) + " " +
		"where recnum = " + StringUtil.prepSql(recnum);
		
		Vector rowV = new Vector();
		try {
			dlink.executeUpdate(updateSql);

			rowV.addElement("success");
			rowV.addElement("");
		} catch (Exception e) {
			rowV.addElement("failed");
			rowV.addElement(e.getMessage());
			
			e.printStackTrace();
		}
		returnData.get_ROWS().addElement(rowV);
		
		return returnData;
	}
	
	/**
	 * Returns true only when the products map has a "DMS" record whose status equals its ACTIVE or
	 * TRIAL constant. Any exception, such as a null map or a null status, is caught and leaves the
	 * result false.
	 */
	public static boolean getDMS(secAdd SA) {
		boolean dms = false;
		
		try {
			HashMap products = SA.getProducts();
			ProductsRecord dmsRecord = (ProductsRecord) products.get("DMS");

			if (dmsRecord != null) {
				if (dmsRecord.getPrstatus().equals(dmsRecord.ACTIVE) || dmsRecord.getPrstatus().equals(dmsRecord.TRIAL)) {
					dms = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dms;
	}
	
	private static PamsData validateStudent(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		
		// The PamsData made above is replaced by the one isInAttendanceZone returns.
		returnData = isInAttendanceZone.isInAttendanceZone(con, param, sa);
		
		return returnData;
	}
	
	/**
	 * Returns the azschool of the first zone of that year whose polygon contains the point and
	 * whose azgrade text holds the padded grade, or "999" when lat or lon is empty, no zone
	 * matches, or the query fails. lat and lon are tested before the try, so a null argument
	 * throws NullPointerException to the caller. With no ORDER BY, overlapping zones give
	 * whichever row the database returns first.
	 */
	public static String getSchoolZone (PCLDataLink dlink, String lat, String lon, String year, int grade, String district) {
		String zoneSchool = "999";
		if (lat.equals("") || lon.equals("")) {
			return zoneSchool;
		}
		try {
			String testgrade = Integer.toString(grade);
			// Grade 3 becomes "03" while 12 stays "12"; without the padding, LIKE '%3%' would also
			// match grade lists holding 13.
			if (testgrade.length() < 2) {
				testgrade = ("0" + testgrade);
			}
			String sql = "select azschool from attendancezone where azyear = '" + year + "' and azgrade like ('%" + 
				testgrade + "%') and azzone @> point ( " + lat + "," + lon + ") ";
			if (!district.equals("")) {
				sql += "and azdistrict = '" + district + "' ";
			}
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {
				zoneSchool = StringUtil.scrub(rs.getString("azschool"));
			} else {
				zoneSchool = "999";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zoneSchool;
	}
	
	/**
	 * Returns every zone of the year containing the point, sorted by azschool, with no grade
	 * filter and no check for empty coordinates. When nothing matches, a single "999" / "No Zone
	 * Found" row is added and the loop below adds nothing.
	 */
	public static PamsData getSchoolZone (PCLDataLink dlink, String lat, String lon, String year, String district) {
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("zoneschool");
		returnData.get_HEADER().addElement("zonename");
		String zoneSchool = "";
		String zoneName = "";
		try {
			String sql = "SELECT azschool, azname FROM attendancezone WHERE azyear = '" + year + "' AND azzone @> point ( " + lat + "," + lon + ") ";
			if (!district.equals("")) {
				sql += "AND azdistrict = '" + district + "' ";
			}
			sql += "ORDER BY azschool";
			
			ResultSet rs = dlink.executeQuery(sql);
			if (!rs.first()) {
				zoneSchool = "999";
				zoneName = "No Zone Found";
				Vector rowV = new Vector(1);
				rowV.addElement(zoneSchool);
				rowV.addElement(zoneName);
				returnData.addRow(rowV);
			}
			// Moves back before the first row, because first() above already moved the cursor and
			// the loop's next() would otherwise skip it.
			rs.beforeFirst();
			while (rs.next()) {
				zoneSchool = StringUtil.scrub(rs.getString("azschool"));
				zoneName = StringUtil.scrub(rs.getString("azname"));
				Vector rowV = new Vector(1);
				rowV.addElement(zoneSchool);
				rowV.addElement(zoneName);
				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}
	
	/**
	 * Counts students of the year and district at schools listed in sponsor for that year in any
	 * district, with null stlcode and a latitude of '99' or null. The year is bound twice, once
	 * for each query level.
	 */
	private static PamsData getQACount(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		returnData.get_HEADER().addElement("count");
		
		try 
			{
			String district = (String) param.get("district");
			String year = (String) param.get("year");
				String sql = "select count(1) from stu0001 where styear = ? and stdistrict = ? and stschool in " +
				"(select spschool from sponsor where spyear = ?) and stlcode is null and (staddress911lat = '99' or staddress911lat is null)";
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				ps.setString(2, district);
				ps.setString(3, year);
				ResultSet rs = ps.executeQuery();
				if (rs.first()) {
					// PostgreSQL labels count(1) as "count"; the text is parsed and stored in the
					// row as an Integer, not a String.
					String countS = rs.getString("count");
					int count = Integer.parseInt(countS);
					Vector rowV = new Vector();
					rowV.addElement(count);
					returnData.addRow(rowV);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return returnData;
	}
	
	private static String getTitle() {
		// Passed to miscLogFile.logStackTrace by the copy and student routines so their log
		// entries name this class.
		return " <syDMSSystemLogic> ";
	}
}
