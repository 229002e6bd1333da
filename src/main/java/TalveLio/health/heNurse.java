/*
 * Represents one personalinfo row as a nurse and finds the current nurses of a district. The
 * record-number constructor hands loading to heDatabaseTable and then derives display names from
 * the loaded columns. The static finder selects matching record numbers with a prepared query and
 * builds one heNurse per row through that constructor.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/** This class represents a single nurse in a district.
 * 
 *
 */
public class heNurse extends heDatabaseTable
{
	/** Version and class name info.
	 */
	private static final String Version = "11.10.2012"; // latest version for updates
	private static final String ClassName = "heNurse"; // name of this class

	private static final String tablePrefix = "pe";
	private static final String tableName = "personalinfo";
	private static final String nonsenseDate = "1900-01-01";

	/** Default, no-argument constructor.
	 * 
	 */
	public heNurse()
	{
	}
	
	/** Constructor that loads the nurse with the given record number.
	 * @param con
	 * @param recordNumber
	 * @param sa 
	 */
	public heNurse(Connection con, int recordNumber, secAdd sa)
	{
		super(con, recordNumber, tableName, sa);
		
		// Name holds the last name only. UniqueName adds the record number, for example "Smith |
		// 42", so two nurses who share a last name still get distinct keys.
		this.Name = this.get("pelastname");
		this.UniqueName = this.Name + " | " + this.get("recnum");
	}

	/** Returns a vector of heNurse objects for all current nurses of the supplied district,
	 * or a single "NO NURSES FOUND" entry when there are none.
	 * @param con
	 * @param district
	 * @param sa 
	 * @return
	 */
	public static Vector GetAllNursesForADistrict (Connection con, String district, secAdd sa)
	{
		// Setup the return object, strings and a few objects.
		PCLDataLink dlink = new PCLDataLink(con);
		Vector allScreenings = new Vector();

	    // Matches people who hold any listed position function code, or a listed
	    // object-plus-function pair, who have no leave date, and who belong to the bound district.
	    // DISTINCT removes the repeats produced when one person holds several matching positions.
	    String selectData = "SELECT DISTINCT p.pelastname, p.pefirstname, p.recnum "
	    	+ " FROM " + tableName + " p JOIN pesitpos s ON s.ref = p.recnum "
	    	+ " WHERE (s.func = '2130' OR s.func = '2131' OR s.func = '2132' OR s.func = '2133' OR s.func = '2134' "
	    	+ "OR s.obj || s.func in ('1132152','1132153')) "
	    	+ " AND p.peleavedate is null "
	    	+ " AND p.pedistrict = ? "
	    	+ " ORDER BY p.pelastname, p.pefirstname, recnum";
	    
	    System.out.println(selectData);

		ResultSet rs;
		try
		{
			PreparedStatement ps = con.prepareStatement(selectData);
			ps.setString(1, district);
			rs = ps.executeQuery();
			while (rs.next())
			{
				heNurse vi = new heNurse(con, rs.getInt("recnum"), sa);
				allScreenings.add(vi);
			}
		} catch (Exception e)
		{
			// A failure is logged, and any nurses already built are still returned.
			miscLogFile.logStackTrace(sa.getUserName(), ClassName + Version + "GetAllNursesForAYearAndDistrict", e.getMessage(), e.getStackTrace());
		}
		
		// Callers get a mixed Vector: normally heNurse objects, but a single String when none were
		// loaded. Elements must be type-checked before casting.
		if (allScreenings.size() < 1)
		{
			allScreenings.add("NO NURSES FOUND");
		}
		
		return allScreenings;
	}
}
