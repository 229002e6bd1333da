/*
 * Runs the employee demographics cron import for district 933 from a pipe-delimited file in a
 * temporary directory. The file's location and the type codes are read from weboptions rows. The
 * test then checks that gender is kept as its code, the state is stored both as the code LA and as
 * its full name, and the suffix survives.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

public class EmpImportSectionsTest
{
	@Test
	void empImportStoresGenderAndStateAsCodes() throws Exception
	{
		Connection con = TestDb.connect();
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("empsect");
		java.nio.file.Files.writeString(dir.resolve("emp.txt"),
				"933-44-5555|ROE|MARY|K|JR|mroe@x.org|F|2020-08-01|1984-04-05|7 Oak St|Baton Rouge|LA|70801|2255550100||||01||||\n");
		// All options are stored under school 700 for the peImportEmpDemo application. The
		// directory is written with a trailing slash, and the filename is a separate row.
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,woapplication,woparameter,wovalue) values "
				+ "('933','700','peImportEmpDemo','filepath','" + dir + "/'),('933','700','peImportEmpDemo','filename','emp.txt'),"
				+ "('933','700','peImportEmpDemo','addressType','01 Home'),('933','700','peImportEmpDemo','emailType','02 Work'),"
				+ "('933','700','peImportEmpDemo','country','US United States'),('933','700','peImportEmpDemo','phoneType3','03 Work'),"
				+ "('933','700','peImportEmpDemo','phoneType4','04 Other'),('933','700','peImportEmpDemo','emgPhoneType','05 Emergency'),"
				+ "('933','700','peImportEmpDemo','driversLicenseType','01 Regular')");
		// startcron takes only the district and the two log paths, which are kept in the same
		// temporary directory.
		TestDb.run(con, peImportEmpDemoLogic.class, "makeCalls", "makecall=startcron", "district=933",
				"execfile=" + dir + "/exec.log", "exceptfile=" + dir + "/except.log");
		ResultSet rs = con.createStatement().executeQuery(
				"select pesex, pestatecode1, pestatename1, pegensuffix from personalinfo where pessn='933445555'");
		assertTrue(rs.next());
		assertEquals("F", rs.getString(1));
		assertEquals("LA", rs.getString(2));
		assertEquals("Louisiana", rs.getString(3));
		assertEquals("JR", rs.getString(4));
	}
}
