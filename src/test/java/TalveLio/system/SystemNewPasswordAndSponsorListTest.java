/*
 * Runs two district 48Y jobs, each test on a fresh connection: the random password built for a new
 * login, and the sponsor list in both its screen and print forms.
 */
package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48Y: a new login's password from the word list, the sponsor list of every school. */
public class SystemNewPasswordAndSponsorListTest
{
	@Test
	void newPasswordTakesFiveLettersFromTheList() throws Exception
	{
		Connection con = TestDb.connect();
		PamsData pd = (PamsData) TestDb.run(con, sySystemAdminLogic.class, "getData", "mode=randomPass", "district=48Y", "staffid=1234", "staffname=Hall Tom");
		// The password must be exactly five lower-case letters, then two digits, then one
		// upper-case letter; the row itself serves as the failure message.
		assertTrue(pd.getRow(0).get(1).toString().matches("[a-z]{5}[0-9]{2}[A-Z]"), pd.getRow(0).toString());
	}

	@Test
	void sponsorListOfEmptyAnd700TakesEverySchool() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','48Y','100','Oak High'),('2526','48Y','700','District')");
		// A blank school and school 700 must both widen the list to every school, so each returns
		// the two seeded sponsors through getData and through getPrintData.
		for (String school : new String[] {"school=", "school=700"}) {
			assertEquals(2, ((PamsData) TestDb.run(con, sySponsorListLogic.class, "getData", "district=48Y", "year=2526", school)).get_ROWS().size());
			assertEquals(2, ((PamsData) TestDb.run(con, sySponsorListLogic.class, "getPrintData", "district=48Y", "year=2526", school)).get_ROWS().size());
		}
	}
}
