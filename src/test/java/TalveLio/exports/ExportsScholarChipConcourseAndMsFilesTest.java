/*
 * Three independent tests, each on its own district so their rows never mix. ScholarChip and the
 * MS jobs write into fresh temporary directories named in weboptions. The Concourse export returns
 * its PamsData directly. The shared year comes from getCurrYear.getDate, while the Concourse test
 * passes a fixed year itself.
 */
package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the start on districts 46E-46G: ScholarChip's lunch code, the Concourse export, the MS RCU and RSU files. */
public class ExportsScholarChipConcourseAndMsFilesTest
{
	static Connection con;
	static String year;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		year = new TalveLio.misc.getCurrYear(con).getDate(); // the crons' year
	}

	@Test
	void scholarChipWritesTheLunchCode() throws Exception
	{
		Path dir = Files.createTempDirectory("sc46");
		TestDb.exec(con, "insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('46E','scholarchipexport','exportpath','" + dir + "/')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('" + year + "','46E','100','Oak High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart) values ('46E','100','" + year + "','10','2000-08-10')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stlunch) values ('E601','46E','100','" + year + "','10','Ames','LU1'),('E602','46E','100','" + year + "','10','Bond','LU2')");
		TestDb.run(con, ScholarChipExportLogic.class, "makeCalls", "methodCall=startCron", "district=46E");
		List<String> lines = Files.readAllLines(dir.resolve("student.txt"));
		int col = Arrays.asList(lines.get(0).split("\t")).indexOf("LUNCH_CODE");
		assertEquals("F R", lines.get(1).split("\t")[col] + " " + lines.get(2).split("\t")[col]);
	}

	@Test
	void concourseExportsAllSchoolsWithATotalRowAsWideAsItsHeader() throws Exception
	{
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','46F','100','Oak High'),('2526','46F','300','Elm Mid')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname) values ('F601','46F','100','2526','10','Ames'),('F602','46F','300','2526','07','Bond')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor) values ('2526','46F','100','F601','S1','ENG2'),('2526','46F','300','F602','S2','MATH7')");
		// The fixed year 2526 matches the rows just inserted, whatever the current year is.
		PamsData pd = (PamsData) TestDb.run(con, stConcourseLibExportLogic.class, "getData", "year=2526", "district=46F");
		// Expects two students, from schools 100 and 300, plus one total row.
		assertEquals(3, pd.get_ROWS().size());
		Vector total = (Vector) pd.get_ROWS().get(2);
		// The total row holds its label at index 1, the student count as the string 2 at index 2,
		// and 24 entries in all.
		assertEquals(Arrays.asList("TOTAL: ", "2", 24), Arrays.asList(total.get(1), total.get(2), total.size()));
	}

	@Test
	void msRcuAndRsuFilesAreWrittenWithoutCourseCodes() throws Exception
	{
		Path dir = Files.createTempDirectory("ms46");
		TestDb.exec(con, "insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('46G','msrsuexport','exportpath','" + dir + "/'),('46G','msrsuexport','filename','ms.txt')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('" + year + "','46G','100','Oak High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname) values ('G601','46G','100','" + year + "','10','Ames')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,scgrdprd) values ('" + year + "','46G','100','G601','S1','ENG2','1')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,restaffnum,regrade) values ('" + year + "','46G','100','S1','ENG2','T1','10')");
		for (Class<?> job : new Class<?>[] {stMsRCUExportCronLogic.class, stMsRSUExportCronLogic.class}) {
			// Both jobs write the same ms.txt, so deleting it first keeps the second job from
			// passing on the first job's file.
			Files.deleteIfExists(dir.resolve("ms.txt"));
			TestDb.run(con, job, "makeCalls", "methodCall=startCron", "district=46G");
			// The message names the failing job; ENG2,S1 is the course and section from schedprd,
			// and 46G has no courses rows.
			assertTrue(Files.readString(dir.resolve("ms.txt")).contains("ENG2,S1"), job.getSimpleName());
		}
	}
}
