/*
 * Writes one tab-separated import row to a temp file, points the talvelio.firefly.file system
 * property at it, and runs stFireFlyImport's main through JobStart.runAll. It then checks the
 * stored student. The finally block clears the property and deletes the file, so later tests see
 * neither.
 */
package TalveLio.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** Through the start: FireFly's main imports the file of talvelio.firefly.file, connecting as the README's user. */
public class ImportsFireFlyMainTest
{
	@Test
	void fireFlyMainImportsTheFileOfItsSetting() throws Exception
	{
		File f = File.createTempFile("firefly46", ".txt");
		// The school field 5 is expected to be stored as school 003, and the last field F4601
		// becomes stinterfaceid. The names come back upper-cased.
		Files.writeString(f.toPath(), String.join("\t", "Zed", "M", "Quill", "M", "04/16/2021", "Y", "2", "N", "x", "12", "Main St", "Apt 2", "Gretna", "LA", "70053",
				"x", "x", "x", "x", "x", "x", "Mary", "Quill", "Mother", "x", "5045551234", "5551111", "x", "m@x.org", "x",
				"Joe", "Quill", "Father", "x", "5045552222", "5045553333", "x", "j@x.org", "x", "x", "5", "F4601") + "\n");
		try (Connection con = TestDb.connect()) {
			System.setProperty("talvelio.firefly.file", f.getPath());
			JobStart.runAll(con, new String[] {"imports.stFireFlyImport", "main"});
			assertEquals("ZED QUILL 003", TestDb.one(con, "select stfname || ' ' || stlname || ' ' || stschool from stu0001 where stdistrict='026' and stinterfaceid='F4601'"));
			TestDb.exec(con, "delete from stu0001 where stdistrict='026' and stinterfaceid='F4601'"); // stFireFlyImportTest counts the district's rows
		} finally {
			System.clearProperty("talvelio.firefly.file");
			f.delete();
		}
	}
}
