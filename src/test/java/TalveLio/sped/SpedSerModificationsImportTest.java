/*
 * Exercises seSERImport.processModifications against the TestDb database. Each test seeds rows,
 * writes a tab-separated temp file with a header line, runs the import and reads back
 * semodifications1. The expected text is the TEXTBOX111 column of the file in upper case, matched
 * to rows by state id and meeting date.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48E: the SER modifications file's last line without a newline is imported, and IEP rows get it too. */
public class SpedSerModificationsImportTest
{
	@Test
	void lastLineWithoutNewlineIsImported() throws Exception
	{
		Connection con = TestDb.connect();
		// These two specialed rows match the file's two data lines by sestateuid and
		// seiepplccommeetdate.
		TestDb.exec(con, "insert into specialed (sedistrict,sesidno,selname,sefname,sestateuid,seiepplccommeetdate) values ('48E','4801','Avery','Ana','4800000481','2025-09-01'),('48E','4802','Bell','Cody','4800000482','2025-09-01')");
		File file = File.createTempFile("mods", ".txt");
		// The second data line has no trailing newline, so if the reader dropped it, 4802 would
		// stay null and the aggregate would be only SHORT TESTS.
		Files.writeString(file.toPath(), "STATEIDNUMBER\tTEAMMEETINGDATE\tTEXTBOX111\tTEXTBOX112\tTEXTBOX113\tTEXTBOX114\tTEXTBOX115\tEND\n"
				+ "4800000481\t2025-09-01\tShort tests\tA\tB\tC\tD\tE\n4800000482\t2025-09-01\tRead aloud\tA\tB\tC\tD\tE");
		TestDb.run(con, seSERImport.class, "processModifications", "username=auto", "uuid=u48e", "bais:file=" + file);
		// Ordering by sesidno puts 4801 before 4802, so the joined string is deterministic.
		assertEquals("SHORT TESTS,READ ALOUD", TestDb.one(con, "select string_agg(semodifications1, ',' order by sesidno) from specialed where sedistrict = '48E'"));
	}

	@Test
	void iepRowsWithoutASpecialedRowGetTheModifications() throws Exception
	{
		Connection con = TestDb.connect();
		// Only a specialediep row exists, starting at OLD, so EXTRA TIME proves the import
		// overwrote that IEP row.
		TestDb.exec(con, "insert into specialediep (sesidno,sistateuid,seiepplccommeetdate,semodifications1) values ('4811','4800000491','2025-09-01','OLD')");
		File file = File.createTempFile("mods", ".txt");
		// This file ends with a newline, so only the IEP-only path is being tested.
		Files.writeString(file.toPath(), "STATEIDNUMBER\tTEAMMEETINGDATE\tTEXTBOX111\tTEXTBOX112\tTEXTBOX113\tTEXTBOX114\tTEXTBOX115\tEND\n"
				+ "4800000491\t2025-09-01\tExtra time\tA\tB\tC\tD\tE\n");
		TestDb.run(con, seSERImport.class, "processModifications", "username=auto", "uuid=u48f", "bais:file=" + file);
		assertEquals("EXTRA TIME", TestDb.one(con, "select semodifications1 from specialediep where sesidno = '4811'"));
	}
}
