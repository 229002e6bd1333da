package TalveLio.jdrive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

public class JdriveJobsTest
{
	@Test
	void loadDirMakesHomeThenAddDirPutsAFolderUnderIt() throws Exception
	{
		Connection con = TestDb.connect();
		PamsData home = (PamsData) TestDb.run(con, jdriveLogic.class, null, "mode=loaddir", "userid=777", "uname=jd");
		assertEquals(1, home.get_ROWS().size());
		home.first();
		assertEquals("Home", home.getString("fstitle"));
		String homeUuid = home.getString("fsuuid");

		PamsData after = (PamsData) TestDb.run(con, jdriveLogic.class, null, "mode=adddir", "userid=777", "uname=jd",
				"dir=" + homeUuid, "title=Letters", "desc=Mail", "district=001");
		assertEquals(2, after.get_ROWS().size());
		Vector titles = new Vector();
		after.beforeFirst();
		while (after.next()) titles.add(after.getString("fstitle") + "<" + after.getString("fsparentuuid"));
		assertEquals(true, titles.contains("Letters<" + homeUuid));
	}
}
