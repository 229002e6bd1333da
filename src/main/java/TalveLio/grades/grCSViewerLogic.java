/*
 * Loads curriculum reference rows for a viewer, using the app parameter to choose between
 * grade-level expectations from ccmanual and standards from corestandards. The GLE path removes
 * duplicate rows, translates each area code through the groupcode table read by manReader, and
 * returns the rows together with an index from each file to its starting row number. The standards
 * path tries the session's state first and falls back to rows that have no state. All queries go
 * through runQuery, which binds values in order and returns a scrollable result whose statement
 * the caller closes.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public class grCSViewerLogic {

	/*
	 * PamsData Return
	 * Need Headers
	 * HEADER
	 * - All Returned Columns
	 *
	 * Format will be defined at time of population.
	 */

	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();

		try {
			String app = StringUtil.scrub((String)param.get("app"));

			// For GLE the result is a single row with two cells: the GLE PamsData and the HashMap
			// from indexGLE. Any other app returns the standards PamsData directly. On an
			// exception the stack trace is printed and whatever pd holds is returned.
			if (app.equals("GLE")) {
				PamsData data = getGLEs(con, param, sa);
				HashMap index = indexGLE(data);

				// Set the Header, Just returning PamsData and HashMap
				Vector headerV = new Vector();
				headerV.add("data");
				headerV.add("index");
				pd.set_HEADER(headerV);

				// Set the Row Data
				Vector rowV = new Vector();
				rowV.add(data);
				rowV.add(index);
				pd.addRow(rowV);
			} else {
				pd = getStandards(con, param, sa);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	private static PamsData getStandards(Connection con, HashMap param, secAdd sa) {

		PamsData pd = new PamsData();

		// set Default Vars
		String country = String.valueOf(sa != null ? sa.getCountry() : "US");
		String state = String.valueOf(sa != null ? sa.getState() : "");
		String district = String.valueOf(sa != null ? formatData(param.get("district"), sa.getDistrict()) : formatData(param.get("district"), ""));
		String grade = String.valueOf(formatData(param.get("grade"), "00"));
		// splitList yields at least one entry, so the IN list gets one placeholder or more: two
		// dotnot entries give "?,?", and a blank dotnot gives "?" bound to an empty string.
		Vector dotnots = splitList(formatData(param.get("dotnot"),""));
		StringBuffer dotnot = new StringBuffer();
		for (int i = 0; i < dotnots.size(); i++) {
			dotnot.append(i == 0 ? "?" : ",?");
		}

		ResultSet rs = null;
		try {
			String sql = "SELECT corestandards.*, dsdistrict, dsaddtext from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON " +
				"(DSCOUNTRY = ? and DSSTATE = ? and DSDISTRICT = ? and CSDOTNOT = DSDOTNOT) " +
				"where cscountry = ? and csstate = ? and (csgrade ~ ? or csdotnot " +
				"in ("+dotnot+")) order by cscontent, csdomain,  " +
				"(substring(csstandard, '^[0-9]+'))::int, csstandard";
			// Values follow placeholder order: country, state and district for the join, then
			// country, state and grade, then each dotnot. Because csgrade ~ ? is a PostgreSQL
			// regular expression match, grade acts as a pattern.
			Vector values = new Vector();
			values.add(country);
			values.add(state);
			values.add(district);
			values.add(country);
			values.add(state);
			values.add(grade);
			values.addAll(dotnots);
			rs = runQuery(con, sql, values);

			// first() tests whether any row exists, and beforeFirst() then rewinds so the loop
			// reads from the first row. The header is rebuilt from the metadata on each row, which
			// leaves the column names as the result's header.
			if (rs.first()) {

				rs.beforeFirst();

				while (rs.next()) {
					Vector rowV = new Vector(1,1);
					Vector headerV = new Vector(1,1);

					for (int c=1; c<=rs.getMetaData().getColumnCount(); c++) {
						 headerV.addElement(rs.getMetaData().getColumnName(c));
						 rowV.addElement(StringUtil.scrub(rs.getString(c)));
					}

					// Set PamsData Header
					pd.set_HEADER(headerV);

					// Add row to pamsdata
					pd.addRow(rowV);
				}

				// go to top of PamsData
				pd.first();
			} else {

				// No standards for the state, fall back to standards without a state
				sql = "SELECT corestandards.*, dsdistrict, dsaddtext from corestandards LEFT OUTER JOIN DISTRICTSTANDARDS ON " +
					"(DSCOUNTRY = ? and DSSTATE = ? and DSDISTRICT = ? and CSDOTNOT = DSDOTNOT) " +
					"where cscountry = ? and (csstate = '' or csstate is null) and " +
					"(csgrade ~ ? or csdotnot in ("+dotnot+")) " +
					"order by cscontent, csdomain, (substring(csstandard, '^[0-9]+'))::int, csstandard";

				// The fallback binds one value fewer, because the state filter is replaced by a
				// test for an empty or null csstate, while the join still uses the session state.
				// The first statement is closed here because rs is reassigned and finally only
				// closes the last one.
				values = new Vector();
				values.add(country);
				values.add(state);
				values.add(district);
				values.add(country);
				values.add(grade);
				values.addAll(dotnots);
				rs.getStatement().close();
				rs = runQuery(con, sql, values);

				if (rs.first()) {
					rs.beforeFirst();

					while (rs.next()) {
						Vector rowV = new Vector(1,1);
						Vector headerV = new Vector(1,1);

						for (int c=1; c<=rs.getMetaData().getColumnCount(); c++) {
							 headerV.addElement(rs.getMetaData().getColumnName(c));
							 rowV.addElement(StringUtil.scrub(rs.getString(c)));
						}

						// Set PamsData Header
						pd.set_HEADER(headerV);
						// Add row to pamsdata
						pd.addRow(rowV);
					}

					pd.first();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.getStatement().close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return pd;
	}


	private static PamsData getGLEs(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dLink = new PCLDataLink(con);
		String grade = StringUtil.scrub((String)param.get("grade"));
		System.out.println("Grade: "+grade);

		// Grades are normalized so that "05" becomes "5" and a blank becomes "0". Grades 9 through
		// 12, including an input of "09", are then queried together instead of one grade at a
		// time.
		if (grade.startsWith("0")) grade = grade.substring(1);
		else if (grade.equals("")) grade = "0";
		// Fix for duplicates
		HashMap processed = new HashMap();

		ResultSet rs = null;
		try {
			String sql = "select distinct on (ccarea,ccname,ccfile,ccstrandids,ccgle,ccpubyear) " +
							"ccarea,ccfile,upper(ccname) as ccname,ccgle,ccgledesc,ccgrade, " +
							"(case when (ccpubyear is null) then '0' else ccpubyear end)::int4 as ccpubyear, " +
							"case when (ccstrandids is null or trim(ccstrandids) = '') then 'Other' else " +
							"trim(ccstrandids) end as ccstrandids  from ccmanual where ";

			Vector values = new Vector();
			if (!grade.equals("9") && !grade.equals("10") && !grade.equals("11") && !grade.equals("12")) {
				sql += "ccgrade=? ";
				values.add(grade);
			} else {
				sql += "ccgrade in ('9','10','11','12') ";
			}
			sql += " and (ccname is not null and btrim(ccname) != '') ";
			sql += "order by ccarea,ccname,ccfile,ccpubyear desc,ccstrandids,ccgle asc";

			rs = runQuery(con, sql, values);

			if (rs.first()) {
				manReader mr = new manReader(sa, dLink);
				PamsData groups = mr.getPamsData("groupcode");

				rs.beforeFirst();

				// Get the Header
				Vector headerV = new Vector(1,1);
				for (int c=1; c<=rs.getMetaData().getColumnCount(); c++) {
					headerV.addElement(rs.getMetaData().getColumnName(c));
				}

				// Set PamsData Header
				pd.set_HEADER(headerV);

				while (rs.next()) {
					// Within each area, name and file the rows come with the newest ccpubyear
					// first, so the first year recorded for a file wins. A row is kept only if its
					// file-gle pair is new and its year equals the file's saved year or no year is
					// saved yet. For example, a file with years 5 and then 3 keeps its year 5 rows
					// and skips its year 3 rows.
					String key = StringUtil.scrub(rs.getString("ccfile"))+"-"+StringUtil.scrub(rs.getString("ccgle"));
					String key2 = StringUtil.scrub(rs.getString("ccfile"));
					String pubYear = StringUtil.scrub(rs.getString("ccpubyear"));

					String savedYear = StringUtil.scrub((String)processed.get(key2));

					if (!processed.containsKey(key) && (savedYear.equals("") || savedYear.equals(pubYear) )) {
						// Cells are added in the query's column order, which matches the header
						// set above.
						Vector rowV = new Vector();

						// The area code is replaced by its groupcode description when transGroup
						// finds one.
						String area = transGroup(groups, StringUtil.scrub(rs.getString("ccarea")));

						rowV.add(area);
						rowV.add(StringUtil.scrub(rs.getString("ccfile")));
						rowV.add(StringUtil.scrub(rs.getString("ccname")));
						rowV.add(StringUtil.scrub(rs.getString("ccgle")));
						rowV.add(StringUtil.scrub(rs.getString("ccgledesc")));
						rowV.add(StringUtil.scrub(rs.getString("ccgrade")));
						rowV.add(StringUtil.scrub(rs.getString("ccpubyear")));
						rowV.add(StringUtil.scrub(rs.getString("ccstrandids")));

						// Add row to pamsdata
						pd.addRow(rowV);

						// Set key
						processed.put(key,key);
						processed.put(key2,pubYear);
					}
				}
			}

			// On success the statement is closed and rs is cleared, so finally does not close it a
			// second time.
			rs.getStatement().close();
			rs = null;
			dLink = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.getStatement().close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return pd;
	}

	/**
	 * Maps each ccfile value to the row number where a run of that file begins. A file that
	 * appears again after a different file is put again, so the map holds the start of its latest
	 * run. The cursor is left before the first row for later reads.
	 */
	private static HashMap indexGLE(PamsData pd) {
		HashMap map = new HashMap();
		String last = "";

		try {
			if (pd.first()) {
				pd.beforeFirst();

				while (pd.next()) {
					String file = StringUtil.scrub(pd.getString("ccfile"));

					if (!file.equals(last)) {
						last = file;
						map.put(file,new Integer(pd.getCurrentRow()));
					}
				}
				// Reset to before the first row.
				pd.beforeFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Scans the rows in order, comparing column 0 with code and returning column 1 of the first
	 * match. The code itself is returned when nothing matches or when the lookup throws.
	 */
	private static String transGroup(PamsData group, String code) {
		String temp = code;

		try {
			if (group.first()) {
				group.beforeFirst();

				while (group.next()) {
					if (group.getString(0).equals(code)) {
						temp = group.getString(1);
						break;
					}
				}
			}
		} catch (Exception e) {
			// Failed to Transpose
		}

		return temp;
	}

	private static String formatData(Object object, Object sub) {
		// The param value is preferred, then the fallback, then an empty string, so a null
		// district param with a session district of 12 gives 12, trimmed and scrubbed.
		String value = object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "";

		return StringUtil.scrub(value);
	}

	// runs a query with its values bound in order, returning a scrollable result set
	private static ResultSet runQuery(Connection con, String sql, Vector values) throws SQLException {
		// The statement is not closed here, and callers close it through rs.getStatement().
		// Scroll-insensitive mode lets callers use first() and beforeFirst().
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.size(); i++) {
			ps.setObject(i + 1, values.get(i), Types.OTHER);
		}
		return ps.executeQuery();
	}

	// splits a comma separated list into its trimmed entries
	private static Vector splitList(String value) {
		Vector items = new Vector();
		String[] parts = value.split(",");
		for (int i = 0; i < parts.length; i++) {
			String item = parts[i].trim();
			if (!item.equals("")) items.add(item);
		}
		// An empty list gets one blank entry, so the SQL IN list built from it is never empty.
		if (items.isEmpty()) items.add("");
		return items;
	}

}
