/*
 * Checks that st504Logic.getData, printed as tab-separated text, keeps the empty first cell of the
 * plan's row, so the later columns stay in place.
 */
package TalveLio.stumaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class St504StartTest
{
	@Test
	void st504RowKeepsItsEmptyLeadingCell() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into st504 (sfsidno, sfdistrict, sfrefnum, sfdisabilities) values ('Q6','h4j',1,'01,10')");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			JobStart.print(TestDb.run(con, st504Logic.class, "getData", "sidno=Q6", "district=h4j"), new PrintStream(out), "");
			// The -1 limit keeps trailing empty cells, so indexes 7 and 10 stay valid even when
			// the row ends in blanks.
			String[] row = out.toString().split("\n")[1].split("\t", -1);  // the header, then the plan's row
			// row[0] must be empty, which is why the expected text begins with a slash.
			assertEquals("/h4j/Q6/01,10", row[0] + "/" + row[1] + "/" + row[7] + "/" + row[10]);
		}
	}
}
