/*
 * Reads adminpass rows through a PCLDataLink built from the supplied connection, filtering by
 * district and staff id when those are given.
 */
package TalveLio.security;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class seReadSecurityRecords
{

	PCLDataLink dlink;

	public seReadSecurityRecords(Connection inconn)
	{

		dlink = new PCLDataLink(inconn);

	} //End of Constructor

	/**
	 * A null or blank column list selects "*". Each non-blank filter adds a placeholder, and the
	 * bind index follows the same district-then-staff order so the parameters line up. The caller
	 * receives the open ResultSet.
	 */
	public ResultSet readSecurityRecordByDistAndStaffId(String elementsS, String orderbyS, String districtS, String staffidS) throws Exception
	{

		ResultSet returnRS = null;

		// scrub nulls in inputs
		if (elementsS == null)
		{
			elementsS = "";
		}
		elementsS = elementsS.trim();
		if (elementsS.equals(""))
		{
			elementsS = "*";
		}
		if (districtS == null)
			districtS = "";
		districtS = districtS.trim();
		if (staffidS == null)
			staffidS = "";
		staffidS = staffidS.trim();
		// build the sql statement
		String selS = "select " + elementsS + " from adminpass ";
		if (!districtS.equals(""))
			selS += " where addistrict=? ";
		if (!staffidS.equals(""))
		{
			// Uses "and" only when the district clause has already added "where".
			if (selS.indexOf("where") > -1)
			{
				selS += " and adid=? ";
			}
			else
			{
				selS += " where adid=? ";
			}
		}
		if (orderbyS != null && !orderbyS.equals(""))
		{
			selS += " order by " + orderbyS;
		}

		PreparedStatement rPS = dlink.prepareStatement(selS, true);
		int ndxI = 1;
		if (!districtS.equals(""))
		{
			rPS.setString(ndxI, districtS);
			ndxI++;
		}
		if (!staffidS.equals(""))
		{
			rPS.setString(ndxI, staffidS);
			ndxI++;
		}

		returnRS = rPS.executeQuery();

		return returnRS;
	}

}
