/*
 * Lists the distinct district and school numbers recorded in the sponsor table for a year. Both
 * queries bind their values as prepared-statement parameters, trim each non-null value and close
 * the statement in a finally block. A query that finds nothing returns a single empty string
 * instead of an empty list. Query exceptions propagate to the caller.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class miscPCLGetSchool {

	PCLDataLink dlink = null;

	public miscPCLGetSchool(Connection inconn) {

		dlink = new PCLDataLink(inconn);
	}
	

	/**
	 * Schools are filtered by both year and district and ordered by spschool. Null values are
	 * skipped.
	 */
	public Vector getSchoolNums(String distS, String yrS) throws Exception {

		Vector schnumV = new Vector(1,1);

		String schnumQuery = "SELECT distinct spschool from sponsor where spyear=? and spdistrict=? " +
			  					"order by spschool";

		PreparedStatement ps = dlink.prepareStatement(schnumQuery,false);
		try {
		ps.setString(1, yrS);
		ps.setString(2, distS);
		ResultSet numrs = ps.executeQuery();
		if (numrs != null) {

			while (numrs.next()) {

				if (numrs.getString("spschool") != null) {
					schnumV.addElement(numrs.getString("spschool").trim());
				}
			}
		}
		} finally {
			ps.close();
		}

		if (schnumV == null) schnumV = new Vector(1,1);

		// Guarantees at least one element, so callers can read element 0 without checking the
		// size.
		if (schnumV.size() < 1) schnumV.addElement("");	

		return schnumV;
	}



	/**
	 * Same pattern as getSchoolNums, but filtered by year only and ordered by spdistrict; an empty
	 * result again yields one empty string.
	 */
	public Vector getDistNums(String yrS) throws Exception {

		Vector distnumV = new Vector(1,1);

		String schnumQuery = "SELECT distinct spdistrict from sponsor where spyear=? order by spdistrict";
		PreparedStatement ps = dlink.prepareStatement(schnumQuery,false);
		try {
		ps.setString(1, yrS);
		ResultSet numrs = ps.executeQuery();
		if (numrs != null) {

			while (numrs.next()) {

				if (numrs.getString("spdistrict") != null) {
					distnumV.addElement(numrs.getString("spdistrict").trim());
				}	
			}
		}
		} finally {
			ps.close();
		}

		if (distnumV == null) distnumV = new Vector(1,1);

		if (distnumV.size() < 1) distnumV.addElement("");		

		return distnumV;
	}

}
