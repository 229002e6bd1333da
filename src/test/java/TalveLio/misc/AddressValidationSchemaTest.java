/*
 * Seeds a geocode row and asks avsProcess to validate the same address for district a01. The first
 * column of the answer reads "exact" for this match, and the lat column is found by name through
 * the header.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

public class AddressValidationSchemaTest
{
	@Test
	void avsProcessFindsTheGeocodedAddress() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into geocode (gedistrict,geaddress,gecity,gestate,gezip,geoquality,lat,lon,gereturnaddress,gereturncity,gereturnstate,gereturnzip,geuuid,getype) "
				+ "values ('a01','1 MAIN ST','MONROE','LA','71201','GOOD','32.5','-92.1','1 MAIN ST','MONROE','LA','71201','u1','AUTO')");
		// Every input uses the same upper-case form as the stored geaddress, gecity, gestate and
		// gezip.
		PamsData pd = (PamsData) TestDb.run(con, AddressValidationProcess.class, "avsProcess", "address=1 MAIN ST", "city=MONROE", "state=LA", "zip=71201", "district=a01");
		Vector row = (Vector) pd.get_ROWS().get(0);
		assertEquals("exact", row.get(0));
		assertEquals("32.5", row.get(pd.get_HEADER().indexOf("lat")));
	}
}
