/*
 * Builds two address reports in the constructor. Students' home addresses are grouped by
 * normalized street, city, state and zip, and each group is sent to geoCodeAddress once. The reply
 * decides whether the group goes to the street report, the corrected report or neither. The
 * getters only return the reports filled there.
 */
package TalveLio.system;

import TalveLio.misc.geoCodeAddress;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Geocodes the distinct home addresses of a district's students for the year (address validation,
 * mode "init"). An address the geocoder gives no usable result for goes into the street report; one
 * it returns in another form goes into the corrected report with the returned form. Each row carries
 * the recnums of the students at that address (comma separated), as getBadAddList takes them.
 */
public class stGeocodeAddresses
{
	private PamsData streetReport = new PamsData();
	private PamsData correctedReport = new PamsData();

	public stGeocodeAddresses(Connection con, String district, boolean cronRun, secAdd sa, String year, HashMap param) throws Exception
	{
		String[] cols = { "street", "city", "state", "zip", "recnums", "newstreet", "newcity", "newstate", "newzip" };
		for (int i = 0; i < cols.length; i++) {
			// The street report takes only the first five columns, while the corrected report also
			// gets the four returned fields.
			if (i < 5) streetReport.get_HEADER().addElement(cols[i]);
			correctedReport.get_HEADER().addElement(cols[i]);
		}
		geoCodeAddress geocode = new geoCodeAddress(con);
		geocode.setCronRun(cronRun);
		// Addresses are uppercased and trimmed before grouping, so addresses that differ only in
		// case or outer spaces share one row. string_agg and ::text are PostgreSQL syntax.
		PreparedStatement ps = con.prepareStatement("select upper(trim(staddress1)), upper(trim(coalesce(stcity,''))), upper(trim(coalesce(ststate,''))), trim(coalesce(stzip,'')), "
				+ "string_agg(recnum::text, ',' order by recnum) from stu0001 where stdistrict = ? and styear = ? and trim(coalesce(staddress1,'')) <> '' "
				+ "group by 1, 2, 3, 4 order by 1, 2, 3, 4");
		ps.setString(1, district);
		ps.setString(2, year);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			Vector row = new Vector();
			for (int i = 1; i <= 5; i++) row.addElement(rs.getString(i));
			// Spaces in the query text become plus signs.
			PamsData geoPD = geocode.googleGeocode((row.get(0) + "," + row.get(1) + "," + row.get(2) + "," + row.get(3)).replaceAll(" ", "+"),
					(String) row.get(1), (String) row.get(2), "", (String) row.get(3));
			if (!geoPD.first() || geoPD.getString("street").trim().equals("")) {
				streetReport.addRow(row);
				continue;
			}
			String[] found = { geoPD.getString("street"), geoPD.getString("city"), geoPD.getString("state"), geoPD.getString("zip") };
			boolean same = true;
			// The comparison is exact against the uppercased row, so a reply that differs only in
			// case lands in the corrected report. A reply that matches on all four fields is
			// dropped.
			for (int i = 0; i < 4; i++) same &= found[i].equals(row.get(i));
			if (same) continue;
			for (String f : found) row.addElement(f);
			correctedReport.addRow(row);
		}
		rs.close();
		ps.close();
	}

	public PamsData getStreetReport()
	{
		return streetReport;
	}

	public PamsData getCorrectedReport()
	{
		return correctedReport;
	}
}
