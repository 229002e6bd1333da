/*
 * Prints a fund receipt from three entry rows against one general-ledger fund, then checks the
 * written-out total and the first two receipt lines.
 */
package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class FundsStartFormsTest
{
	@Test
	void receiptOfTheFundRows() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate) values ('h8f','100','00','100','Band Fund','2026-07-01')");
			// The third row has no fund, so its 3 is left out. The words must spell 25 + 10.50 =
			// 35.50.
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"funds.fiReceiptLogic", "printReceipt", "district=h8f", "school=100",
					"miscName=Pat Parent", "vendref=Dues", "fdccb:PamsData={\"header\":[\"fund\",\"dist\",\"comments\",\"category\"],"
							+ "\"rows\":[[\"100\",\"25\",\"Band dues\",\"BND\"],[\"100\",\"10.50\",\"\",\"BND\"],[\"\",\"3\",\"\",\"\"]]}"});
			Vector row = (Vector) pd.get_ROWS().get(0);
			assertEquals("THIRTY FIVE DOLLARS and 50/100", ((HashMap) row.get(0)).get("sumRec"));
			PamsData lines = (PamsData) ((Vector) ((PamsData) row.get(1)).get_ROWS().get(0)).get(0);
			// The second row has an empty comment, so the vendref 'Dues' takes its place. Both
			// lines take their fund description from the gledger row.
			assertEquals("[Band dues, Band Fund, 100, BND]|[Dues, Band Fund, 100, BND]",
					((Vector) lines.get_ROWS().get(0)).subList(0, 4) + "|" + ((Vector) lines.get_ROWS().get(1)).subList(0, 4));
		}
	}
}
