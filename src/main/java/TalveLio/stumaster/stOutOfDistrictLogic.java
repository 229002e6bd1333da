/*
 * Lists students for one year whose stecode is 'E5' or 'E7' and whose stold is not 'Y'. The list
 * can be narrowed by district, school, grade and an entry/leave date window. It returns every
 * selected column plus address values as one PamsData. The SQL is assembled from CSV filters and
 * run once. The header is taken from the result metadata and extended with mail and physical
 * address labels when useNewAddress is set. Each row appends address values fetched through
 * getAddressData for the two address uuid columns.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stOutOfDistrictLogic {

	/**
	 * Sentinel compared with each formatCSV result; a filter that equals it is treated as absent.
	 */
	private static String _EMPTY = "''";
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());
		// Year has no fallback. A missing key throws here, before any query is built or run.
		String year = param.get("year").toString();
		String district = StringUtil.formatCSV((String)param.get("district"));
		String schoolList = StringUtil.formatCSV((String)param.get("school"));
		String gradeList = StringUtil.formatCSV((String)param.get("grades"));
		// The date window is applied only when both dates are present.
		Date fromDate = (Date)param.get("fromdate");
		Date toDate = (Date)param.get("todate");
		
		boolean useNewAddress = false;
		try {
			// When true, the legacy address columns are left out of the SELECT and the address
			// labels from getAddressData are appended to the header instead.
			useNewAddress = (Boolean)param.get("useNewAddress");
		} catch (Exception e) {
			useNewAddress = false;
		}
		
		// Names read "last first" or "last first middle". The phone is the first three characters
		// of sthphone1, a dash, then the next four. When sthphone is set, it is placed in front
		// with a dash, so sthphone "541" and sthphone1 "5551234" give "541-555-1234".
		String sql =  "SELECT distinct stssn, stschool, btrim(stsidno) AS sidno, CASE WHEN (stmidname IS NULL) THEN btrim(stlname) || ' ' || btrim(stfname) "+
		 "ELSE btrim(stlname) || ' ' || btrim(stfname) || ' ' || btrim(stmidname) END AS name, "+
		 "stgender, stgrade, sthomeroom, stgraduationdate, stbirthdate AS stdob, "+
		 (useNewAddress ? "" : "CASE WHEN (staddress2 IS NULL) THEN staddress1 ELSE staddress2 END AS staddress2, staddress1, ") +
		 "stecode, stedate, stethnic, btrim(stglname) || ' ' || btrim(stgfname) " + 
		 "AS gname, btrim(stflname) || ' ' || btrim(stffname) AS fname, btrim(stmlname) || ' ' || btrim(stmfname) AS mname, "+
		 (useNewAddress ? "" : "staddress1911, stcity, ststate, stzip, ") +
		 "CASE WHEN (sthphone IS NULL OR sthphone ='') THEN substring(sthphone1 FROM 1 for 3) "+
		 "||'-'|| substring(sthphone1 FROM 4 for 4) ELSE sthphone ||'-'|| substring(sthphone1 FROM 1 for 3) ||'-' || "+
		 "substring(sthphone1 FROM 4 for 4) END AS stphone, recnum, stdistrict, styear, staddressaduuid, staddressad911uuid "+ 
		 "FROM stu0001 WHERE styear = ? ";
		if(!district.equals(_EMPTY)) {
			sql += "AND stdistrict IN ("+district+") ";
		}
		sql += "AND (stecode = 'E5' OR stecode = 'E7') ";
		if(!schoolList.equals(_EMPTY)) {
			sql += "AND stschool IN ("+schoolList+") ";
		}
		if(!gradeList.equals(_EMPTY)) {
			sql += "AND stgrade IN ("+gradeList+") ";
		}
		// Keeps students whose leave date falls within the window or is unset, and whose entry
		// date falls within the window or is unset.
		if(fromDate != null && toDate != null) {
			sql += "AND ((stldate >= '"+sdf.format(fromDate)+"' AND stldate <='"+sdf.format(toDate)+"') "+
			"OR stldate IS NULL) " +
			"AND (stedate IS NULL OR (stedate <= '"+sdf.format(toDate)+"' " +
			"AND stedate >= '"+sdf.format(fromDate)+"')) ";
		}
		sql += "AND stold !='Y' ORDER BY stschool, name";
		
		try {
			ResultSet rs = null;
			try {
				System.out.println("<SQL OutOfDistrictLogic> "+sql);
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				rs  = ps.executeQuery();
				// last() returns false when there are no rows; pd is then returned with no header
				// at all.
				if(rs.last()) {
					Vector headerV = new Vector(1,1);
					
					// The header comes from the result metadata, so it follows whichever SELECT
					// variant ran.
					for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}
					
					// add user defined address headers
					if(useNewAddress) {
						Vector maddressV = getAddressData.getMailAddressVector();
						for(int a = 0; a < maddressV.size(); a++) {
							headerV.addElement(maddressV.elementAt(a));
						}
					}
					if(useNewAddress) {
						Vector paddressV = getAddressData.getPhysicalAddressVector();
						for(int a = 0; a < paddressV.size(); a++) {
							headerV.addElement(paddressV.elementAt(a));
						}
					}
					
					
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					
					while(rs.next()) {
						use = true;
						if(use) { // rows
							Vector v = new Vector();
							// Copies every selected column in header order; null values become ""
							// and all values are trimmed.
							for(int i = 0; i < numCol; i++) {
								String st = rs.getString(i + 1);
								st = (st == null ? "" : st.trim());
								v.add(st);
							}
							
							// Mail address values are appended before physical address values, the
							// same order the labels were added to the header.
							Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
							for(int ia = 0; ia < mailDataV.size(); ia++) { // add mail addresses
								v.addElement(mailDataV.elementAt(ia));
							}
							
							Vector physicalDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressad911uuid")), sa);
							for(int ia = 0; ia < physicalDataV.size(); ia++) { // add physical addresses
								v.addElement(physicalDataV.elementAt(ia));
							}
							
							pd.addRow(v);
						}
					}
				}
			} catch (Exception e) {e.printStackTrace();}
			rs.close();
		} catch (Exception e) {e.printStackTrace();}
		return pd;
	}

}
