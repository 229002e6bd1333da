/*
 * Runs the schedule export for district 44Ea. The test seeds an export path in a new temp
 * directory, a school, a calendar, one student and two schedule rows, one of them a homeroom with
 * no state course code. It then calls makeCalls with startCron and reads scheduledata.txt back by
 * tab-separated fields.
 */
package TalveLio.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import TalveLio.misc.getCurrYear;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DataWise's schedule file; district 44Ea. */
public class ExportsDataWiseScheduleFileTest
{
	/**
	 * Opened in setUp; the test seeds its own rows with the current year from getCurrYear.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void homeroomRowWithoutStateCodeHasNoCourseId() throws Exception
	{
		Path dir = Files.createTempDirectory("i44dw");
		String y = new getCurrYear(con).getYear();
		TestDb.exec(con, "insert into weboptions (wodistrict,woapplication,woparameter,wovalue,woschool) values ('44Ea','stDataWiseExportjpcron','exportpath','" + dir + "/','700')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('44Ea','100','" + y + "','Lincoln Elementary')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('44Ea','100','" + y + "','10',current_date - 30,current_date + 200)",
				"insert into stu0001 (stdistrict,stschool,styear,stgrade,stlname,stfname,stsidno,stedate) values ('44Ea','100','" + y + "','05','Doe','Jane','440101',current_date - 30)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,sccorcode,sctea,scgrdprd,scclsprd,scgrade) values "
						+ "('" + y + "','44Ea','100','440101','0101','1201','120100','Smith','01','1','05'),('" + y + "','44Ea','100','440101','0102','HOMEROOM',null,'Smith','01','2','05')");
		TestDb.run(con, stDataWiseExportLogic.class, "makeCalls", "district=44Ea", "methodCall=startCron");
		List<String> l = List.of(Files.readString(dir.resolve("scheduledata.txt")).split("\r?\n|\r"));
		// Field 13 of the course row joins sccorcode 120100 and sccor 1201 into 1201001201.
		assertEquals("1201001201", l.get(1).split("\t", -1)[13]);
		assertEquals("HOMEROOM", l.get(2).split("\t", -1)[1]);
		// The homeroom row's sccorcode is null, so field 13 is empty, and the -1 limit keeps that
		// trailing empty field.
		assertEquals("", l.get(2).split("\t", -1)[13]);
	}
}
