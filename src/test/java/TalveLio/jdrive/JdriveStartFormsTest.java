/*
 * Runs jdriveLogic by name through JobStart.runAll with a data:file pair pointing at a temp file,
 * then checks the stored bytes. The Home folder is seeded first so addfile has a dir to put the
 * file under.
 */
package TalveLio.jdrive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class JdriveStartFormsTest
{
	@Test
	void fileAddedFromItsBytes() throws Exception
	{
		Path f = Files.createTempFile("note", ".txt");
		Files.writeString(f, "hello jdrive");
		try (Connection con = TestDb.connect()) {
			String home = "b2afa8ba-66e8-491d-a00e-425422063f48";
			TestDb.exec(con, "insert into jdrivefs (fsowner,fsownerid,fsisdir,fstitle,fsuuid) values ('h8','h8j',true,'Home','" + home + "')");
			// The data:file pair hands the job the file's contents, which are read back from
			// jddata as UTF-8 text.
			JobStart.runAll(con, new String[] {"jdrive.jdriveLogic", "mode=addfile", "userid=h8j", "uname=h8", "dir=" + home, "title=note.txt",
					"desc=Notes", "data:file=" + f});
			// fsuuid is joined to jduuid, so the folder entry and the stored bytes share one uuid.
			ResultSet rs = con.createStatement().executeQuery("select fstitle, convert_from(jddata, 'UTF8') from jdrivefs join jdrive on jduuid = fsuuid where fsparentuuid = '" + home + "'");
			rs.next();
			assertEquals("note.txt hello jdrive", rs.getString(1) + " " + rs.getString(2));
		}
	}
}
