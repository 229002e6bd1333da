/*
 * Checks that the vendor editor numbers a new vendor by numeric value. Two vendors are inserted
 * with the quoted numbers '21' and '9', a third is added through the job start with an empty
 * vendno, and the listing is read back.
 */
package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class FundsSchemaTest
{
	@Test
	void vendorNumbersListAsNumbersAndTheNextOneFollowsTheHighest() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into vendor (vedistrict,veschool,vevenno,vevendor) values ('h1v','100','21','Acme'),('h1v','100','9','Best')");
			// The blank third field is vendno, so the job has to assign one. The 1099req field is
			// a boolean, not text.
			JobStart.runAll(con, new String[] {"funds.fiVendorEditorLogic", "getData", "process=insert", "lgr:PamsData={\"header\":[\"Dist\",\"Sch\","
					+ "\"vendno\",\"vendor\",\"address1\",\"address2\",\"city\",\"state\",\"zip\",\"zip4\",\"parea\",\"phone\",\"pext\",\"farea\",\"fax\","
					+ "\"supplierno\",\"termcode\",\"creditlimit\",\"currbal\",\"comment\",\"class\",\"misc\",\"misc2\",\"1099req\"],"
					+ "\"rows\":[[\"h1v\",\"100\",\"\",\"Cole\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",false]]}"});
			PamsData pd = (PamsData) TestDb.run(con, fiVendorEditorLogic.class, "getData", "district=h1v", "school=100");
			List<Object> numbers = new ArrayList<>();
			for (Object row : pd.get_ROWS()) numbers.add(((Vector) row).get(3));
			// As text, '9' sorts above '21' and would lead to 10. Numerically 21 is the highest,
			// so the new vendor gets 22, and all three numbers come back as doubles.
			assertEquals(List.of(21.0, 9.0, 22.0), numbers);
		}
	}
}
