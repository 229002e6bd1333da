/*
 * Builds a military information report listing enrolled students whose father, mother or guardian
 * has a military or works-on-federal-property flag, sorted by a lastname,firstname key. getList
 * turns optional request parameters into a dynamic query. It collects bind values in paramsV in
 * the same order their question marks are appended, then maps each result row to one output row.
 * The parent columns come from the first flagged of father, mother and guardian. The private
 * helpers trim values, split comma lists and generate placeholder lists.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stMilitaryInfoReport {
	private static String _EMPTY = "''";

	public static PamsData getList(Connection con, HashMap param,
			secAdd sa) {
		PamsData pd = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);

		String year = "";
		String district = "";
		Vector schoolV = new Vector();
		Vector gradeV = new Vector();
		Vector paramsV = new Vector();
		Date asOf = null;
		String query = "";
		isSped is = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		

		try {
			year = StringUtil.scrub(param.get("year").toString());
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}

		try {
			district = StringUtil.scrub(param.get("district").toString());
		} catch (Exception e) {
			district = sa.getDistrict();
		}

		// School and grade lists are optional: a missing or non-String value ends up empty and the
		// matching filter is left out of the query.
		try {
			schoolV = splitList(StringUtil
					.scrub((String) param.get("school")));
		} catch (Exception e) {
			schoolV = new Vector();
		}

		try {
			gradeV = splitList(StringUtil.scrub((String) param
					.get("grades")));
		} catch (Exception e) {
			gradeV = new Vector();
		}
		
		// A non-Date value throws and falls back to now. A missing key yields null, which is
		// replaced by now further down.
		try{
			asOf = (Date)param.get("date");
		}catch(Exception e){
			asOf = new Date();
		}
		
		boolean useNewAddress = false;
		try{
			useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue();
		}catch(Exception e){
			useNewAddress = false;
		}

		// name is built in SQL as lastname,firstname and also drives the ORDER BY; DISTINCT drops
		// rows whose selected columns are all identical.
		query = "SELECT DISTINCT stssn, stsidno, stgrade, stschool, stdistrict, stlname||','||stfname AS name, ";
		if(useNewAddress) {
			query += " staddressaduuid, stldate, stedate, stold, sthomeroom, ";
		} else {
			query += "staddress1, stcity, ststate, stzip, stzip4, stldate, stedate, stold, sthomeroom, ";
		}
		
		query +="stfmilitary, stfmilbranch, stfmilrank, stflivesonfedprop, stfworksonfedprop, stflname, stffname, "+
		"stmmilitary, stmmilbranch, stmmilrank, stmlivesonfedprop, stmworksonfedprop, stmlname, stmfname, " +
		"stgmilitary, stgmilbranch, stgmilrank, stglivesonfedprop, stgworksonfedprop, stglname, stgfname, styear, stu0001.recnum ";
		if(useNewAddress) {
			query += "FROM stu0001 WHERE styear = ? ";
		}else {
			query += "FROM stu0001 WHERE styear = ? ";
		}
		// Each paramsV.add directly follows the SQL fragment holding its placeholder. For schools
		// A,B and grade 05 the binding order is year, district, A, B, date, date, 05.
		paramsV.add(year);
		query += "AND stdistrict = ? ";
		paramsV.add(district);
				
		if (!schoolV.isEmpty()) {
			query += "AND stschool IN (" + placeholders(schoolV.size()) + ") ";
			paramsV.addAll(schoolV);
		}

		if (asOf == null) {
			asOf = new Date();
		}

		// The leave date must fall after the as-of date and the entry date on or before it, both
		// bound from the same yyyy-MM-dd string.
		query += "AND ((stldate IS NULL OR stldate > ?) " +
				"AND (stedate IS NULL OR stedate <= ? )) ";
		paramsV.add(sdf.format(asOf));
		paramsV.add(sdf.format(asOf));
		
		if (!gradeV.isEmpty()) {
			query += "AND stgrade IN (" + placeholders(gradeV.size()) + ") ";
			paramsV.addAll(gradeV);
		}
		
		query += "AND (stfmilitary = 'Y' OR stmmilitary = 'Y' OR stgmilitary = 'Y' "+
			"OR stfworksonfedprop = 'Y' OR stmworksonfedprop = 'Y' OR stgworksonfedprop = 'Y') " +
			"ORDER BY name";
	
		try{			
			is = new isSped(asOf, con);
			ResultSet rs = null;
			PreparedStatement ps = null;
			try {
				// The query text is logged before it is prepared, with placeholders rather than
				// values.
				miscLogFile.log("", "<SQL MilitaryInfoReport> ", query);
				ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < paramsV.size(); i++) {
					ps.setString(i + 1, (String) paramsV.elementAt(i));
				}
				rs = ps.executeQuery();
				// last() tests for at least one row and needs the scrollable result set. With no
				// rows the header is never set, so an empty result returns a PamsData without a
				// header.
				if (rs.last()) {					
					Vector headerV = new Vector(1,1);
					headerV.add("stssn");
					headerV.add("stgrade");
					headerV.add("stschool");
					headerV.add("sped");
					headerV.add("name");
					
					// With useNewAddress the header's address columns come from
					// getMailAddressVector and each row's from getAddressDataVector, so both must
					// keep the same length and order. Otherwise a single staddress1 column is
					// used.
					if(useNewAddress) {
						Vector addressV = getAddressData.getMailAddressVector();
						for(int i=0; i<addressV.size();i++) {
							headerV.addElement(addressV.elementAt(i));
						}							
					} else {						
						headerV.add("staddress1");
					}
					
					headerV.add("type");
					headerV.add("pname");
					headerV.add("branch");
					headerV.add("rank");
					headerV.add("livesonfedprop");
					headerV.add("worksonfedprop");
					headerV.add("homeroom");
					headerV.add("stdistrict");
					headerV.addElement("styear");
					headerV.addElement("stsidno");
					headerV.addElement("recnum");

					pd.set_HEADER(headerV);

					rs.beforeFirst();
					while (rs.next()) {
						Vector rowV = new Vector();

						rowV.add(StringUtil.scrub(rs
								.getString("stssn")));
						rowV.add(StringUtil.scrub(rs
								.getString("stgrade")));
						rowV.add(StringUtil.scrub(rs
								.getString("stschool")));
						//sped getting from is
						String fmilitary = null;
						String mmilitary = null;
						String gmilitary = null;
						String fworks = null;
						String mworks = null;
						String gworks = null;
						String tempF = null;

						// Special education status is checked for the as-of date in MM/dd/yyyy
						// form; a match gives Y and no match an empty string.
						if (is.wasSpedStudent(StringUtil.scrub(rs.getString("stsidno")),sdf2.format(asOf))) {
							rowV.add("Y");
						} else {
							rowV.add("");
						}

						rowV.add(StringUtil.scrub(rs
								.getString("name")));

						if(useNewAddress) {
							Vector mailDataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressaduuid")),sa);					
							for(int i=0; i<mailDataV.size();i++) {
								rowV.addElement(mailDataV.elementAt(i));
							}
						} else {
							rowV.add(StringUtil.scrub(rs.getString("staddress1")));
						}
						
						// Military flags go through the local scrub so a null flag becomes an
						// empty string and the equals tests below cannot fail on it.
						fmilitary = scrub(StringUtil.scrub(rs
								.getString("stfmilitary")));
						mmilitary = scrub(StringUtil.scrub(rs
								.getString("stmmilitary")));
						gmilitary = scrub(StringUtil.scrub(rs
								.getString("stgmilitary")));
						fworks = StringUtil.scrub(rs
								.getString("stfworksonfedprop"));
						mworks = StringUtil.scrub(rs
								.getString("stmworksonfedprop"));
						gworks = StringUtil.scrub(rs
								.getString("stgworksonfedprop"));
						// The else-if chain picks father first, then mother, then guardian,
						// matching on either the military or the works flag; each branch appends
						// the same six columns.
						if (fmilitary.equals("Y") || fworks.equals("Y")) {
							rowV.add("FATHER");
							tempF = StringUtil.scrub(rs.getString("stflname"))
									+ ", "
									+ StringUtil.scrub(rs.getString("stffname"));
							// The ", " separator is two characters, so "A, B" (length 4) is kept
							// while "A, " (length 3) becomes an empty name.
							if (tempF.length() > 3) {
								rowV.add(tempF);
							} else {
								rowV.add("");
							}
							rowV.add(StringUtil.scrub(rs
									.getString("stfmilbranch")));
							rowV.add(StringUtil.scrub(rs
									.getString("stfmilrank")));
							rowV.add(StringUtil.scrub(rs
									.getString("stflivesonfedprop")));
							rowV.add(StringUtil.scrub(rs
									.getString("stfworksonfedprop")));
						} else if (mmilitary.equals("Y") || mworks.equals("Y")) {
							rowV.add("MOTHER");
							tempF = StringUtil.scrub(rs.getString("stmlname"))
									+ ", "
									+ StringUtil.scrub(rs.getString("stmfname"));
							if (tempF.length() > 3) {
								rowV.add(tempF);
							} else {
								rowV.add("");
							}
							rowV.add(StringUtil.scrub(rs
									.getString("stmmilbranch")));
							rowV.add(StringUtil.scrub(rs
									.getString("stmmilrank")));
							rowV.add(StringUtil.scrub(rs
									.getString("stmlivesonfedprop")));
							rowV.add(StringUtil.scrub(rs
									.getString("stmworksonfedprop")));
						} else if (gmilitary.equals("Y") || gworks.equals("Y")) {
							rowV.add("GUARDIAN");
							tempF = StringUtil.scrub(rs.getString("stglname"))
									+ ", "
									+ StringUtil.scrub(rs.getString("stgfname"));
							if (tempF.length() > 3) {
								rowV.add(tempF);
							} else {
								rowV.add("");
							}
							rowV.add(StringUtil.scrub(rs
									.getString("stgmilbranch")));
							rowV.add(StringUtil.scrub(rs
									.getString("stgmilrank")));
							rowV.add(StringUtil.scrub(rs
									.getString("stglivesonfedprop")));
							rowV.add(StringUtil.scrub(rs
									.getString("stgworksonfedprop")));
						}
						// These trailing columns must stay in the header's order: homeroom,
						// district, year, student id, recnum.
						rowV.add(StringUtil.scrub(rs
								.getString("sthomeroom")));
						rowV.add(StringUtil.scrub(rs
								.getString("stdistrict")));
						rowV.add(StringUtil.scrub(rs
								.getString("styear")));
						rowV.add(StringUtil.scrub(rs
								.getString("stsidno")));
						rowV.add(StringUtil.scrub(rs
								.getString("recnum")));

						pd.addRow(rowV);
					}
				}
			} catch (Exception e) {
				// Query errors are printed and swallowed, and rows added before the failure are
				// still returned.
				e.printStackTrace();
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (ps != null) {
						ps.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}catch(Exception e){
			// This outer catch covers a failure building the isSped helper, in which case no query
			// runs and pd is returned empty.
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Returns an empty string for null and the trimmed value otherwise.
	 */
	private static String scrub(String s) {
		String temp = (s == null ? "" : s.trim());
		return (temp);
	}

	/**
	 * Splits a comma list, trims each piece and drops blanks, so "05, ,06" gives [05, 06] and null
	 * gives an empty vector.
	 */
	private static Vector splitList(String csv) {
		Vector v = new Vector();
		if (csv != null) {
			String[] parts = csv.split(",");
			for (int i = 0; i < parts.length; i++) {
				String p = parts[i].trim();
				if (p.length() > 0) {
					v.add(p);
				}
			}
		}
		return v;
	}

	/**
	 * Returns n comma-joined question marks, e.g. 2 gives "?,?"; it is only called with non-empty
	 * lists here.
	 */
	private static String placeholders(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}
