/*
 * Checks that the re-evaluation list gives a "DD Note" action row to a student whose exception
 * code is 07 and whose program exit lies 100 days back. It seeds the standard student, rewrites
 * the exception fields in both specialed and specialedeval, runs buildData and scans the action
 * column of every row.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** The re-evaluation management's DD Note row through the start, on district E42. */
public class SpedReevalManagementDDNoteTest
{
	@Test
	void reevalManagementGivesAStudentWithException07HisDDNoteRow() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			SpedReportsTest.student(con, "E421", "E42");
			TestDb.exec(con, "update stu0001 set stold = 'N' where stsidno = 'E421'",
					"update specialed set seprimexceptcode = '07', seextendedprimeexcept = '07', seprogexitdate = current_date - 100, sespprogexitcode = '3' where sesidno = 'E421'",
					"update specialedeval set seextendedprimeexcept = '07' where sesidno = 'E421'");
			PamsData pd = (PamsData) TestDb.run(con, seReevalManagementLogic.class, "buildData", "year=2425", "district=E42", "school=001",
					"asofDate:date=2025-01-20", "CanSeeSASID=true", "buildList=1");
			// Rows are raw Vectors. The action column's index is read once from the header and
			// reused for every row.
			int action = pd.getColumnIndex("action");
			assertTrue(pd.get_ROWS().stream().anyMatch(r -> "DD Note".equals(((java.util.Vector) r).get(action))), pd.get_ROWS().toString());
		}
	}
}
