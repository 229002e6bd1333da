/*
 * Seeds district 45A once for both tests: one student, calendars for schools 100 and 700, three
 * attendance days with codes 01, 02 and E, and one schedule row. Both tests then read the seeded
 * data through the shared static connection.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 45A: the days by selected codes leave the given codes out, the grouped work sheets. */
class AtndSelectedCodesAndWorkSheetsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		// Runs before any test. Both tests depend on these rows, and they are never removed.
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate) values "
						+ "('A451','2526','45A','100','Able','Amy','','09','H1','N','2025-08-10')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('45A','100','2526','10','2025-08-10','2026-05-29','360'),"
						+ "('45A','700','2526','10','2025-08-10','2026-05-29','360')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('45A','100','A451','2025-09-10','01','08','00','U'),"
						+ "('45A','100','A451','2025-09-11','02','08','00','E'),('45A','100','A451','2025-09-15','E','08','00','E')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sctea,scsec,scgrdprd,scclsprd,sccor,scgrade) values ('2526','45A','100','A451','Teach, Tom','101','1','2','ENGLISH I','09')");
	}

	/**
	 * Runs getList with every filter left open and returns column "f" of the first row. The code
	 * parameter is a space-separated list of codes to leave out.
	 */
	static String fullDays(String code) throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, atStuAtndDaysSelCodesLogic.class, "getList", "year=2526", "district=45A", "school=100", "grades=", "ethnic=", "gender=",
				"lunch=", "spec=", "sped=All", "five=All", "full=1", "half=1", "non=1", "start=08:00", "end=15:00", "active:bool=false", "allstu:bool=true",
				"remote:bool=false", "asof:date=2025-09-30", "from:date=2025-09-01", "to:date=2025-09-30", "code=" + code);
		return pd.getRow(0).get(pd.get_HEADER().indexOf("f")).toString();
	}

	@Test
	void theGivenCodesAreLeftOutOfTheDays() throws Exception
	{
		// Worked example: the student has three coded days in the range. Leaving out E gives 2,
		// and leaving out E and 02 gives 1.
		assertEquals("3", fullDays(""));
		assertEquals("2", fullDays("E"));
		assertEquals("1", fullDays("E 02"));
	}

	@Test
	void groupedWorkSheetsListTheStudentsWithTheirCourse() throws Exception
	{
		// With order=TEACHER and group set to true, the first row carries the teacher and course
		// from the schedule row.
		PamsData pd = (PamsData) TestDb.run(con, atWorkSheetsHRListLogic.class, "getPrintList", "year=2526", "district=45A", "school=100", "grades=", "semester=",
				"teacher=", "period=", "order=TEACHER", "group:bool=true", "asofdate:date=2025-09-30", "logdate:date=2025-09-30");
		Vector r = pd.getRow(0);
		// Columns 0, 1 and 6 hold the teacher, the course and the student name, in that order.
		assertEquals("Teach, Tom/ENGLISH I/Able, Amy", r.get(0) + "/" + r.get(1) + "/" + r.get(6));
	}
}
