/*
 * Rewrites the comma-separated IBC codes in the vocational table using the "ibc_convert_2015"
 * mapping and reports students who still hold codes from a fixed list. start() runs two queries
 * for students enrolled in the district in _YEAR1. Rows already in _YEAR1 are updated in place.
 * _YEAR2 rows for students with no _YEAR1 row are copied forward as new _YEAR1 rows. analyze()
 * records listed codes per student in _UNCONVERT, which report() then joins to stu0001 to build
 * the returned table.
 */
package TalveLio.conv;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class convIBC2016 {
	
	/**
	 * Static, and the constructor overwrites it, so it holds whichever district the last instance
	 * was built with.
	 */
	private static String _DISTRICT= "053";
	private String _YEAR1 = "1516";
	private String _YEAR2 = "1415";
	private PamsData _REPORT_PD = new PamsData();
	/**
	 * Maps a student id to the comma-joined listed codes seen for that student across both
	 * queries; it fills in analyze() and report() reads it.
	 */
	private HashMap _UNCONVERT = new HashMap();
	/**
	 * Matched with String.contains, so any token found anywhere in this string counts, e.g. "05"
	 * matches inside "005".
	 */
	private String _UN_CODES = "001,005,006,026,042,053,072";
	
	private static PCLDataLink _DLINK = null;

	public static void main(String[] args) {
		// Must run before the constructor, which stores the shared link; if the connection fails
		// the link stays null and start() reports the exception and returns null.
		get_Connection();
		convIBC2016 convI = new convIBC2016(_DLINK, _DISTRICT);
		convI.start();
	}
	
	private static void get_Connection () {
		try {
			Class.forName ("org.postgresql.Driver");
			// Connection settings come from system properties, and each has a built-in default.
			String sourceURL = System.getProperty("talvelio.db.url", "jdbc:postgresql://192.168.1.252/pamsdb");
			String strUser	= System.getProperty("talvelio.db.user", "postgres");
			String strPassword = System.getProperty("talvelio.db.password", "CHANGE_ME");
		        
			_DLINK = new PCLDataLink (DriverManager.getConnection(sourceURL, strUser, strPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public convIBC2016(PCLDataLink dlink, String district) {
		_DISTRICT = district;
		_DLINK = dlink;
	}

	private static String quoteLiteral(String value) {
		// Doubles single quotes so the value can sit inside a quoted SQL literal; a null passes
		// through as null.
		return value == null ? null : value.replace("'", "''");
	}

	public PamsData start () {
		PamsData result = null;
		try {
			manReader mr = new manReader(_DLINK);
			// Keys are original codes and values are their replacements; a code without a
			// non-empty replacement is kept as is.
			HashMap convCodes = mr.getHashMap("ibc_convert_2015");
			String district = quoteLiteral(_DISTRICT);
			
			// d1 year's data
			String sql1 = "select * from vocational where voyear ='" + _YEAR1 + "'" 
											+ " and vosidno in "
											+ " (select distinct stsidno from stu0001 where styear='" + _YEAR1 + "'"
											+ " and stdistrict = '" + district + "') "
											+ " and voibc is not null and trim(voibc)!= ''"
											+ " and vodistrict='" + district + "'";
			System.out.println(sql1);
			convert(_DLINK.executeQuery(sql1), convCodes);
			
			// d2 year's data
			String sql2 = "select * from vocational where voyear ='"  + _YEAR2 + "' "
											+ " and vosidno in "
											+ " (select distinct stsidno from stu0001 where styear='" + _YEAR1 + "'"
											+ " and stdistrict = '" + district + "') "
											+ " and vosidno not in "
											+ " (select distinct vosidno from vocational "
											+ "where vodistrict='" + district + "' and voyear='" + _YEAR1 + "')" //exclude
											+ " and voibc is not null and trim(voibc)!= ''"
											+ " and vodistrict='" + district + "'";
			System.out.println(sql2);
			convert(_DLINK.executeQuery(sql2), convCodes);
			// Runs only after both passes, because it reads the _UNCONVERT entries that they
			// collect.
			result = report();
			mr = null;
			convCodes = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void convert(ResultSet rs, HashMap convCodes ) {
		try {
			// Returns without looping on an empty result; for a non-empty one it rewinds so that
			// next() starts at the first row.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					analyze(rs, convCodes);
				}
			}
			rs.close();
			rs = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void analyze(ResultSet rs, HashMap convCodes) {
		try {
			String voibc = StringUtil.scrub(rs.getString("voibc"));
			String sidno = StringUtil.scrub(rs.getString("vosidno"));
			String year = StringUtil.scrub(rs.getString("voyear"));
			if (!voibc.equals("")) {
				PCLPamsTokenizer ptz = new PCLPamsTokenizer(voibc, ",");
				
				Vector values = new Vector();
				while (ptz.hasMoreTokens()) {
					String token = ptz.nextToken();
					// search if its been changed;
					try {
						// Mapping converts each token separately and keeps the order, e.g. "A,B"
						// with A mapped to C becomes "C,B".
						String temp = StringUtil.scrub((String)convCodes.get(token));
						if (temp != null && !temp.equals(""))
							token = temp;
					} catch (Exception ex) {}
					
					values.add(token);
					// The token is checked after mapping, so a code whose replacement is on the
					// list is recorded as well.
					if (_UN_CODES.contains(token)) {
						String cur_val = "";
						try {
							cur_val = StringUtil.scrub((String)_UNCONVERT.get(sidno));
						} catch (Exception ee) {};
						
						if (cur_val.equals("")) {
							cur_val = token;
						} else {
							cur_val = cur_val + "," + token;
						}
						_UNCONVERT.put(sidno, cur_val);
					}
				}
				String convert = "";
				for (int i=0;i<values.size();i++) {
					convert += (i==0) ? (String)values.get(i) : ","+(String)values.get(i);
				}
						
				// Prior-year rows are copied as new current-year rows, and current-year rows are
				// updated by recnum.
				if (year.equals(_YEAR2)) { // need to insert
					String iSQL = "insert into vocational (";
					for (int i=1;i<=rs.getMetaData().getColumnCount(); i++) {
						String name = rs.getMetaData().getColumnName(i);
						// The column list leaves out recnum and voibc and appends voibc last,
						// matching the value loop below, which follows the same column order.
						if (name.equals("recnum") || name.equals("voibc")) 
							continue;
						iSQL += name + ",";
					}
					iSQL += "voibc) values (";
					for (int i=1;i<=rs.getMetaData().getColumnCount(); i++) {
						String name = rs.getMetaData().getColumnName(i);
						// The copied row is relabelled with the current year, whatever voyear it
						// had before.
						if (name.equals("voyear")) 
							iSQL += "'" + _YEAR1 + "',";
						else if (name.equals("recnum") || name.equals("voibc")) 
							continue;
						else if (rs.getMetaData().getColumnType(i)==java.sql.Types.TIMESTAMP || rs.getMetaData().getColumnType(i)==java.sql.Types.DATE) {
							String date = StringUtil.scrub(rs.getString(name));
							// An empty date becomes SQL null; otherwise the value from getDate is
							// quoted.
							if (date.equals(""))
								iSQL += "null,";
							else 
								iSQL += "'" + rs.getDate(name) + "',";
						} else {
							iSQL += "'" + StringUtil.scrub(rs.getString(name)).replace("'", "''") + "',";
						}
					}
					iSQL += "'" + quoteLiteral(convert) +"')";
					
					System.out.println("<INSERT> " + iSQL);
					_DLINK.execute(iSQL);
				} else { // need to update
					String recnum = StringUtil.scrub(rs.getString("recnum"));
					String uSQL = "update vocational set voibc='" + quoteLiteral(convert) + "' where recnum=" + recnum;
					System.out.println("<UPDATE> " + uSQL);
					_DLINK.execute(uSQL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PamsData report() {
		PamsData pd = new PamsData();
		try {
			System.out.println("------\n<Unconverted>\n------");
			Vector headerV = new Vector();
			headerV.add("SCH");
			headerV.add("GRD");
			headerV.add("LNAME");
			headerV.add("FNAME");
			headerV.add("SIDNO");
			headerV.add("CODES");
			pd.set_HEADER(headerV);
			Object[] sidnosA = _UNCONVERT.keySet().toArray();
			String sidnos = "";
			// With no recorded students it returns the header-only table and runs no query.
			if (sidnosA.length==0) {
				System.out.println("no uncomverted");
				return pd;
			}
			for (int i=0;i<sidnosA.length;i++) {
				String sidno = (String)sidnosA[i];
				if (i != 0) 
					sidnos += ",'" + quoteLiteral(sidno) + "'";
				else 
					sidnos += "'" + quoteLiteral(sidno) + "'";
			}
			String sql = "select stschool,stgrade,stfname,stlname,stedate,stsidno,stgrade from stu0001 where "
											+ " stdistrict='" + quoteLiteral(_DISTRICT) + "' and styear='" + _YEAR1 + "' and "
											+ " stsidno in (" + sidnos + ") "
											+ "order by stschool,stlname,stfname,stgrade,stedate desc "; 
			System.out.println(sql);
			System.out.println("------");
			ResultSet rs = _DLINK.executeQuery(sql);
			String cur_sid = "";
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					// Rows for one student are only skipped when they come straight after each
					// other, so the first row per student in this sort order is kept, e.g. the
					// latest stedate when school and names match.
					if (sidno.equals(cur_sid)) continue;
					cur_sid = sidno;
					String lname = StringUtil.scrub(rs.getString("stlname"));
					String fname = StringUtil.scrub(rs.getString("stfname"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String school = StringUtil.scrub(rs.getString("stschool"));
					String unconverted = (String)_UNCONVERT.get(sidno);
					
					Vector aRow = new Vector();
					aRow.add(school);
					aRow.add(grade);
					aRow.add(lname);
					aRow.add(fname);
					aRow.add(sidno);
					aRow.add(unconverted);
					pd.addRow(aRow);
					System.out.println("[" + rs.getRow() + "] " + school +","+grade+","+lname+","+fname+","+sidno+",("+unconverted+")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}
}
