/*
 * Runs two form-start jobs through JobStart.runAll: SetupValue.getGrades under a country set by
 * system property, and saving an address alias from a map given as JSON.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class MiscStartFormsTest
{
	@Test
	void gradesFollowTheSessionsCountry() throws Exception
	{
		// The country property drives which grade list is read. It is cleared in finally so other
		// tests don't see it.
		System.setProperty("talvelio.country", "TH");
		try (Connection con = TestDb.connect()) {
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"misc.SetupValue", "getGrades", "allowBlank:bool=true"});
			// the secAdd under "sa" picks the Thai manual; a blank row first
			assertEquals("[[, ], [131, ป.1]]", pd.get_ROWS().subList(0, 2).toString());
		} finally {
			System.clearProperty("talvelio.country");
		}
	}

	@Test
	void aliasSavedFromTheAddressMap() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// recnum is empty in the map and a new addressalias row is expected for h8m. The map's
			// JSON is parsed into a HashMap by the :HashMap suffix.
			JobStart.runAll(con, new String[] {"misc.AddressValidationProcess", "saveAliasData", "district=h8m",
					"addressMap:HashMap={\"recnum\":\"\",\"aastreet\":\"1 Main\",\"aacity\":\"Baton Rouge\",\"aastate\":\"Louisiana\","
							+ "\"aazip\":\"70801\",\"aanewstreet\":\"1 Main St\",\"aanewcity\":\"Baton Rouge\",\"aanewstate\":\"LA\",\"aanewzip\":\"70801\"}"});
			ResultSet rs = con.createStatement().executeQuery("select aastreet, aastate, aanewstreet from addressalias where aadistrict = 'h8m'");
			rs.next();
			// Louisiana is stored as Lo: the state is cut to its first two characters, while the
			// street fields are kept as given.
			assertEquals("1 Main Lo 1 Main St", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		}
	}
}
