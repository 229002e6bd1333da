package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ExportsJobsTest
{
	static Connection con;
	static Path dir;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		dir = Files.createTempDirectory("p9exp");
		String y = new getCurrYear(con).getYear();
		TestDb.exec(con,
				"insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('x01','googlecsb','exportpath','" + dir + "/'),"
						+ "('x01','adexport','exportpath','" + dir + "/ad/')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('x01','100','" + y + "','Lincoln Elementary')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('x01','100','" + y + "','10',current_date - 30,current_date + 200)",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,ststuemail,stedate,stldate) values "
						+ "('x01','100','" + y + "','05','Doe','Jane','100234','jd@x.org',current_date - 30,null),"
						+ "('x01','100','" + y + "','06','Roe','Rick','100235','rr@x.org',current_date - 30,current_date - 1)");
	}

	@Test
	void googleFileHasTheEnrolledStudents() throws Exception
	{
		TestDb.run(con, GooglecsbExportLogic.class, "startCron", "district=x01");
		List<String> lines = Files.readAllLines(dir.resolve("googlestudata.txt"));
		assertEquals("First Name,Last Name,Email Address,Password,School Code,Grade Level", lines.get(0));
		assertEquals(List.of("Jane,Doe,jd@x.org,,100,05"), lines.subList(1, lines.size()));
	}

	@Test
	void activeDirectoryStudentAccountFromInitialsAndIdEnd() throws Exception
	{
		TestDb.run(con, ADExportLogic.class, "makeCalls", "district=x01", "methodCall=startCron");
		String[] lines = Files.readString(dir.resolve("ad/Daily Import Students.csv")).split("\r");
		assertEquals(2, lines.length);
		assertEquals("Jane,,Doe,JD0234,JD0234,100234,JD0234,100,\"100234\",\"\",", lines[1]);
	}

	@Test
	void noExportPathWritesNothing() throws Exception
	{
		TestDb.run(con, GooglecsbExportLogic.class, "startCron", "district=x02");
		assertFalse(Files.exists(dir.resolve("x02")));
	}
}
