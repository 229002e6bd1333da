/*
 * Runs the print step of peStaffFormLogic through JobStart.runAll, with the form table given as
 * JSON. It checks that each staff row gains the certificate, site and sponsor data, plus running
 * totals.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * A single test in district h1f; try-with-resources closes the connection.
 */
class StaffFormPrintTest
{
	@Test
	void theFormRowsGetTheStaffsCertificateSiteAndRunningTotals() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pesid,pelastname,pefirstname,pecertno,pejobclass) values (9201,'h1f','S1','Moss','Ann','C123','ABC123456TEACHER')",
					"insert into pesitpos (ref,schoolyr,site,obj,func) values (9201,'2526','h1f002','112','1000')",
					"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','h1f','002','Elm School')");
			// The table holds two S1 rows and a closing Totals row; startDate and endDate are
			// MM/dd/yyyy text.
			PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"personnel.peStaffFormLogic", "getData", "PrintForm=1", "year=2526", "contractYear=2526",
					"district=h1f", "fromdate=2025-09-01", "todate=2025-09-30", "tableData:PamsData={\"header\":[\"pesid\",\"name\",\"code\",\"startDate\",\"endDate\","
							+ "\"days\",\"hours\",\"reason\",\"subfund\",\"subsid\",\"subname\",\"school\"],\"rows\":[[\"S1\",\"Moss, Ann\",\"SK\",\"09/02/2025\",\"09/03/2025\","
							+ "\"2\",\"\",\"Sick\",\"\",\"T9\",\"Lee, Bo\",\"002\"],[\"S1\",\"Moss, Ann\",\"PL\",\"09/10/2025\",\"09/10/2025\",\"0.5\",\"4\",\"Personal\",\"\",\"\",\"\",\"002\"],"
							+ "[\"Totals\",\"\",\"\",\"\",\"\",\"2.5\",\"4\",\"\",\"\",\"\",\"\",\"\"]]}"});
			// Only the two staff rows come back; the input's Totals row is not among them.
			assertEquals(2, pd.get_ROWS().size());
			Vector last = (Vector) pd.get_ROWS().get(1);
			// 1121000 joins obj 112 and func 1000. pejobclass ABC123456TEACHER is split into its
			// last part and its first nine characters. The school name comes from the sponsor row
			// of school 002, the end of site h1f002.
			assertEquals("[C123, 1121000, TEACHER, ABC123456, Elm School]", java.util.List.of(last.get(2), last.get(5), last.get(6), last.get(7), last.get(8)).toString());
			// Running totals on the last row: days 2 + 0.5 = 2.5, and hours (empty, then 4) = 4.0,
			// both shown as doubles.
			assertEquals("2.5 4.0", last.get(17) + " " + last.get(18));
		}
	}
}
