/*
 * Checks that the teacher walk-through results list, in getList mode, keeps a result created in
 * the afternoon of the range's last day and puts it first.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** Through the start on district 46V: the walk-through results of the range's last day. */
public class PersonnelWalkThroughResultsLastDayTest
{
	@Test
	void walkThroughOfTheLastDayIsListed() throws Exception
	{
		Connection con = TestDb.connect();
		// One result falls mid-range and one at 14:00 on toDate; both are published and belong to
		// the same teacher.
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname) values ('46V','T46','Pratt','Ray')",
				"insert into walkresults (wruuid,wrdistrict,wrschool,wryear,wrstaffid,wrpublish,wrcreatedate) values "
						+ "('v46-1','46V','100','2526','T46',true,'2025-10-15 09:00'),('v46-2','46V','100','2526','T46',true,'2025-10-31 14:00')");
		PamsData pd = (PamsData) TestDb.run(con, peTeacherWalkThruResultsLogic.class, "getData", "mode=getList", "year=2526", "district=46V", "school=100",
				"teachID=T46", "fromDate:date=2025-10-01", "toDate:date=2025-10-31");
		assertEquals(2, pd.get_ROWS().size());
		// Row 0 is the later result, so the list runs newest first. The column is found by name
		// through getColumnIndex.
		assertEquals("v46-2", ((Vector) pd.get_ROWS().get(0)).get(pd.getColumnIndex("wruuid")));
	}
}
