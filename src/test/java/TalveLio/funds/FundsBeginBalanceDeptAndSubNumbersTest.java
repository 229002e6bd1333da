/*
 * Inserts two beginning-balance rows on district 45F, one with department 1 and sub number 2 and
 * one with both left blank, then lists them and checks how those two fields display.
 */
package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** On district 45F: gledger's department and sub numbers hold whole numbers. */
class FundsBeginBalanceDeptAndSubNumbersTest
{
	@Test
	void beginBalanceShowsDepartmentOneAsOneAndZeroBlank() throws Exception
	{
		Connection con = TestDb.connect();
		Vector header = new Vector(Arrays.asList("Dist,Sch,glaccount,glmonth,glcatuuid,gldept,begBal,budget,age,subno,subname,subno2,subname2,subno3,subname3,glpostdate".split(",")));
		// Each inner array holds account, department and sub number, and every row goes through
		// its own insert run with a fresh parameter map.
		for (String[] r : new String[][] {{"300", "1", "2"}, {"301", "", ""}}) {
			Vector row = new Vector(Arrays.asList("45F", "004", r[0], "07", "", r[1], "250", "", "", r[2], "", "", "", "", "", "2026-07-01"));
			HashMap hm = JobStart.params(new String[] {"process=insert"});
			hm.put("lgr", new PamsData(header, new Vector(Arrays.asList(row))));
			JobStart.run(con, fiBeginBalanceLogic.class, null, hm);
		}
		// The listing is read by header name and expects account 300 to come before 301.
		PamsData pd = (PamsData) TestDb.run(con, fiBeginBalanceLogic.class, null, "district=45F", "school=004", "fiscalStart:date=2026-07-01", "fiscalEnd:date=2027-06-30");
		Vector h = pd.get_HEADER();
		assertEquals("300 1 2", pd.getRow(0).get(h.indexOf("glaccount")) + " " + pd.getRow(0).get(h.indexOf("gldept")) + " " + pd.getRow(0).get(h.indexOf("subno")));
		// A blank department and sub number must list as empty strings, so "301", a space, "", a
		// space and "" join into the expected text ending in two spaces.
		assertEquals("301  ", pd.getRow(1).get(h.indexOf("glaccount")) + " " + pd.getRow(1).get(h.indexOf("gldept")) + " " + pd.getRow(1).get(h.indexOf("subno")));
	}
}
