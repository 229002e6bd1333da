/*
 * Imports a two-row FireFly file twice for district 026 and checks that exactly one student exists
 * afterwards. line builds a tab-separated row in which only the first name, school and interface
 * id vary. The first row's school 5 is stored as 003, while the row with school 999 is skipped.
 * Running the import a second time must not duplicate the first row.
 */
package TalveLio.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class stFireFlyImportTest
{
	private static String line(String fname, String school, String id)
	{
		// The row has no header line, so the values must stay in this order.
		return String.join("\t", fname, "M", "Lee", "F", "03/15/2021", "Y", "2", "N", "x", "12", "Main St", "Apt 1", "Gretna", "LA", "70053",
				"x", "x", "x", "x", "x", "x", "Mary", "Lee", "Mother", "x", "5045551234", "5551111", "x", "m@x.org", "x",
				"Joe", "Lee", "Father", "x", "5045552222", "5045553333", "x", "j@x.org", "x", "x", school, id) + "\n";
	}

	@Test
	void lotteryRowsInsertedOnceAndUnknownSchoolsSkipped() throws Exception
	{
		File f = File.createTempFile("firefly", ".txt");
		Files.writeString(f.toPath(), line("Ann", "5", "F100") + line("Bob", "999", "F200"));
		try (Connection con = TestDb.connect()) {
			TestDb.run(con, stFireFlyImport.class, "new", "filename=" + f.getPath(), "district=026");
			// A second run over the same file; the single row checked below shows the import does
			// not insert an existing row again.
			TestDb.run(con, stFireFlyImport.class, "new", "filename=" + f.getPath(), "district=026");
			ResultSet rs = con.createStatement().executeQuery("select stschool, stgrade, stfname, stethnic, staddress1911, stmhomeph, stmhomeph1, "
					+ "stfcellph, stbirthdate, stinterfaceid from stu0001 where stdistrict='026'");
			rs.next();
			assertEquals("003", rs.getString(1));
			// stgrade is stored as -1 for this row.
			assertEquals("-1", rs.getString(2));
			assertEquals("ANN", rs.getString(3));
			assertEquals("4", rs.getString(4));
			// staddress1911 joins the street number 12 with Main St, upper-cased.
			assertEquals("12 MAIN ST", rs.getString(5));
			// The mother's phone 5045551234 is split: area code 504 goes to stmhomeph and the
			// remaining 5551234 to stmhomeph1. The father's cell keeps only 504 in stfcellph.
			assertEquals("504", rs.getString(6));
			assertEquals("5551234", rs.getString(7));
			assertEquals("504", rs.getString(8));
			// 03/15/2021 is read as month/day/year.
			assertEquals(java.sql.Date.valueOf("2021-03-15"), rs.getDate(9));
			assertEquals("F100", rs.getString(10));
			// No second row confirms that the 999-school row was skipped and that the rerun added
			// nothing.
			assertEquals(false, rs.next());
		} finally {
			f.delete();
		}
	}
}
