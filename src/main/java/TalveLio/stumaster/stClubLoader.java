/*
 * Loads students with their ten club slots for one year and district, and writes edited club slots
 * back. getList builds one SQL query from optional school, grade, club and as-of filters and runs
 * it. When programs are requested, it makes an extra pass over the cursor to collect every student
 * id, so that a single isInCodeStore lookup can screen them all. The rows that pass become a
 * PamsData whose header is the query's column names. updateList expects rows in getList's layout,
 * with stclubs0 to stclubs9 followed by recnum as the last column, and issues one UPDATE per row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stClubLoader {

	/**
	 * Sentinel meaning no filter: each list parameter starts at this value and falls back to it
	 * when reading or formatting fails, and a WHERE clause is added only when the list differs
	 * from it.
	 */
	static final String _EMPTY = "''";

	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String clubList = _EMPTY;
		String programList = _EMPTY;
		Date asofDate = null;
		isInCodeStore inPrograms = null;
		try {
			// A missing key makes get return null and toString throw, so the catch falls back to
			// the session's current year; district below works the same way.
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
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			schoolList = _EMPTY;
		}
		try {
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}
		try {
			clubList = StringUtil.formatCSV((String) param.get("clubs"));
		} catch (Exception e) {
			clubList = _EMPTY;
		}
		try {
			// A missing key casts null without error, which leaves asofDate null and skips the
			// date filter; only a value of another type throws and falls back to now.
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e) {
			asofDate = new Date();
		}
		try {
			programList = StringUtil.formatCSV((String) param.get("programs"));
		} catch (Exception e) {
			programList = _EMPTY;
		}
		String sql = "SELECT btrim(stsidno) AS stsidno, " +
				"coalesce(stlname,' ') || ',' || coalesce(stfname,' ') || ' ' || coalesce(stmidname,' ') AS name," +
				"btrim(stgrade) AS stgrade, btrim(stclubs0) AS stclubs0, btrim(stclubs1) AS stclubs1, " +
				"btrim(stclubs2) AS stclubs2, btrim(stclubs3) AS stclubs3, btrim(stclubs4) AS stclubs4, " +
				"btrim(stclubs5) AS stclubs5, btrim(stclubs6) AS stclubs6, btrim(stclubs7) AS stclubs7, " +
				"btrim(stclubs8) AS stclubs8, btrim(stclubs9) AS stclubs9, recnum " +
				"FROM stu0001 " +
				"WHERE styear = " + StringUtil.prepSql(year) + " " +
				"AND stdistrict = " + StringUtil.prepSql(district) + " ";
		if (!schoolList.equals(_EMPTY))
			sql += "AND stschool IN (" + schoolList + ") ";
		if (!gradeList.equals(_EMPTY))
			sql += "AND stgrade IN (" + gradeList + ") ";
		// A student matches when any of the ten club slots holds one of the requested codes.
		if (!clubList.equals(_EMPTY))
			sql += "AND (stclubs0 IN (" + clubList + ") OR stclubs1 IN (" + clubList + ") " +
				"OR stclubs2 IN (" + clubList + ") OR stclubs3 IN (" + clubList + ") " +
				"OR stclubs4 IN (" + clubList + ") OR stclubs5 IN (" + clubList + ") " +
				"OR stclubs6 IN (" + clubList + ") OR stclubs7 IN (" + clubList + ") " +
				"OR stclubs8 IN (" + clubList + ") OR stclubs9 IN (" + clubList + ")) ";
		// Keeps students enrolled on the as-of day: either no leave date or one on or after it,
		// and either no entry date or one on or before it.
		if (asofDate != null)
			sql += "AND ((stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "')" +
				"AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) + "')) ";
		sql += "ORDER BY name";
		try {
			ResultSet rs = null;
			try {
				rs = dlink.executeQuery(sql, false);
				// last() is false for an empty result, so nothing is built and pd comes back
				// empty; otherwise the cursor is rewound because it is scrolled more than once.
				if (rs.last()) {
					rs.beforeFirst();
					/*
					 * Build a comma-delimited string of the sidnos of all students in the result set,
					 * so their program records can be loaded at once.
					 */
					String sidnoList = "";
					if (!programList.equals(_EMPTY)) {
						// there is a list of programs being selected for
						while (rs.next()) {
                                                        String sidno = TalveLio.misc.StringUtil.scrub(rs.getString("stsidno"));
							sidnoList += sidno + ",";
						}
						// remove the last comma
						if (sidnoList.length() >= 0)
							sidnoList = sidnoList.substring(0, sidnoList.length() - 1);
						// create the object passing in the list of students
						inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", programList, sidnoList);
					}
					rs.beforeFirst();
					// The inner loop below consumes the whole cursor, so this body runs once: it
					// reads the header from the metadata, rewinds, and then copies the rows.
					while (rs.next()) {
						Vector headerV = new Vector(1,1);
						for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
							String col = rs.getMetaData().getColumnName(a);
							col = (col == null) ? "" : col.trim();
							headerV.addElement(col);
						}
						pd.set_HEADER(headerV);
						rs.beforeFirst();
						int numCol = rs.getMetaData().getColumnCount();
						boolean use = true;
						while (rs.next()) {
							use = true;
                                                        String sidno = TalveLio.misc.StringUtil.scrub(rs.getString("stsidno"));
							// inPrograms is dereferenced only when a program list was given, which
							// is exactly when it was built above.
							if (!programList.equals(_EMPTY) && (!inPrograms.isInCodeStore(sidno)))
								use = false;
							if (use) {
								// put into the object
								Vector v = new Vector();
								for (int i = 0; i < numCol; i++) {
									// JDBC columns are 1-based while the row vector is 0-based;
									// nulls become empty strings and every value is trimmed.
									String st = rs.getString(i+1);
									st = (st == null) ? "" : st.trim();
									v.add(st);
								}
								pd.addRow(v);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closing sits after the inner catch so it also runs when building rows fails; a
			// failure here lands in the outer handler.
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		PamsData updateRows = null;
		String recnum = "";
		PCLDataLink dlink = new PCLDataLink(con);
		try {
			// If updatedata is absent, updateRows stays null and the first call in the next block
			// throws, so nothing is updated.
			updateRows = (PamsData) param.get("updatedata");
		} catch (Exception e) {
			System.out.println("<ERROR> Could not get the data to update" + ":" + e.getMessage());
			e.printStackTrace();
		}
		try {
			// With getList's layout (stsidno, name, stgrade, ten club slots, recnum), startPos is
			// 3 and a row has 14 values: indexes 3 to 12 fill stclubs[0..9] and index 13 becomes
			// recnum. Single quotes are doubled so that each value stays inside its SQL literal.
			int startPos = updateRows.getColumnIndex("stclubs0");
			int numCol = updateRows.getHeaderCount();
			String[] stclubs = new String[numCol];
			updateRows.beforeFirst();
			while(updateRows.next()) {
				for (int i = startPos; i < updateRows.getRow().size(); i++) {
					if (i == (updateRows.getRow().size() - 1))
						// the recnum will be the last field
						recnum = updateRows.getRow().get(i).toString().replace("'", "''");
					else
						// use this for the update
						stclubs[i - startPos] = updateRows.getRow().get(i).toString().replace("'", "''");
				}
				String sql = "UPDATE stu0001 SET stclubs0 = '" + stclubs[0] + "', " +
							"stclubs1 = '" + stclubs[1] + "', stclubs2 = '" + stclubs[2] + "', " +
							"stclubs3 = '" + stclubs[3] + "', stclubs4 = '" + stclubs[4] + "', " +
							"stclubs5 = '" + stclubs[5] + "', stclubs6 = '" + stclubs[6] + "', " +
							"stclubs7 = '" + stclubs[7] + "', stclubs8 = '" + stclubs[8] + "', " +
							"stclubs9 = '" + stclubs[9] + "' WHERE recnum = '" + recnum + "'";
				dlink.executeUpdate(sql, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns null; failures are only printed.
		return null;
	}

}
