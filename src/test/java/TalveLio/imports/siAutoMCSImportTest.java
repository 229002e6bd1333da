/*
 * Runs the MCS text import for district n8m, where no school-year calendar exists, and checks two
 * things: the student row's lunch code and a matching codestore row with its begin date. The job
 * gets its settings as name=value strings, with a :bool suffix on flags. The rejects file it
 * leaves in the district's lunch directory is removed in finally.
 */
package TalveLio.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class siAutoMCSImportTest
{
	@Test
	void lunchCodeImportedWhenTheDistrictHasNoSchoolYearCalendar() throws Exception
	{
		// The district lunch directory must exist before the run, because rejects.out is written
		// there.
		Path dir = Files.createDirectories(Path.of("/usr/java/Belbetec/us/la/n8m/lunch"));
		File f = File.createTempFile("mcs", ".txt");
		Files.writeString(f.toPath(), "XXXXXXXXX823450082100052015-03-04 1DOE                 JANE                 A20261201\n");
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stssn) values ('n8m','100','2627','05','Doe','Jane','8201','823450082')");
			TestDb.run(con, siAutoMCSImport.class, "new", "filename=" + f.getPath(), "flag=false", "syear=2627", "blankRecs:bool=false", "updateOnly:bool=false", "rdistrict=n8m", "statecodes:bool=false");
			assertEquals("LU1 LU1 2026-12-01", TestDb.one(con, "select stlunch || ' ' || trim(cscode) || ' ' || csbegindate from stu0001 join codestore on csdistrict=stdistrict and trim(cssidno)=stsidno where stdistrict='n8m'"));
		} finally {
			f.delete();
			Files.deleteIfExists(dir.resolve("rejects.out"));
		}
	}
}
