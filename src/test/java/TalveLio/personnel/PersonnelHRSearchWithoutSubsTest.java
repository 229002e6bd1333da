/*
 * Searches the HR system for "H" in district 48P with includeSubs=false. Of the two matching
 * people, the one with job class SUB must be left out and only the other returned.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48P: the HR search without substitutes leaves them out. */
public class PersonnelHRSearchWithoutSubsTest
{
	@Test
	void searchWithoutSubstitutesLeavesThemOut() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pesid,pejobclass) values (94801,'48P','Hall','Tom','T1','T'),(94802,'48P','Hart','Sue','S1','SUB')");
		PamsData pd = (PamsData) TestDb.run(con, webHRMaster.class, "SearchHRSystem", "year=ALL", "district=48P", "school=ALL", "homeBased=ALL", "includeSubs=false", "search=H");
		assertEquals(1, pd.get_ROWS().size());
		assertEquals("Hall", pd.getRow(0).get(0));
	}
}
