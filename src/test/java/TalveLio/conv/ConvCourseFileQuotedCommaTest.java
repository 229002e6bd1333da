/*
 * Writes a one-row course CSV to a temp file, points the converter at it through system
 * properties, runs its main and reads the converted course back.
 */
package TalveLio.conv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** A quoted course name with a comma leaves the later columns of the course file in place (local number 1300). */
class ConvCourseFileQuotedCommaTest
{
	@Test
	void aCommaInAQuotedNameKeepsTheLaterColumns() throws Exception
	{
		File csv = File.createTempFile("courses58", ".csv");
		// The name field holds a comma inside quotes; splitting there would shift every later
		// column one place right.
		Files.writeString(csv.toPath(), "local,state,name,honor,credit,wgt,a,b,c,d,e,f,group,sem,pty\n"
				+ "1300,120400,\"Algebra, Part 1\",,1.0,0,a,b,c,d,e,f,2,SEM,3\n");
		try (Connection con = TestDb.connect()) {
			// These system properties stay set for the rest of the JVM.
			System.setProperty("talvelio.db.user", "postgres");
			System.setProperty("talvelio.conv.coursefile", csv.getPath());
			scConvertSouthernLabCourses.main(new String[0]);
			// Local number 1300 is found as '001300', padded to six digits; district '319' does
			// not come from the CSV.
			assertEquals("1 5 1 3", TestDb.one(con, "select cocredit || ' ' || cogroup || ' ' || cosemesters || ' ' || coprereq1 from courses "
					+ "where codistrict='319' and cocorlocalnum='001300'"));
		} finally {
			// Runs even when the assertion fails.
			csv.delete();
		}
	}
}
