/*
 * Runs five sched jobs against district 66c rows seeded once in setUp. The seed has two schools,
 * each with one grade 09 student in one scheduled section, plus a course with an empty state code
 * and a GEO request that has no section. Each test calls a job through TestDb.run with key=value
 * strings and reads the returned PamsData rows by position, or queries the tables afterwards with
 * TestDb.one. All tests share the static connection and the seed rows, and two of them write to
 * schedprd.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.time.Duration;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 66c: the class size report without detail schools, the course check with its option keys left out, the course's use in this year's schedules, the undone request load's delete log, the printed credit of a one-digit grade. */
class SchedClassSizeCoursesAndRequestsTest
{
	static Connection con;

	/**
	 * Casts a job result to PamsData and returns its row Vector; calling it again on a row unwraps
	 * a nested table.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// School 100 has 6601 in MATH A1 and school 200 has 6602 in ENG B1. The third schedprd row
		// is a GEO request with a null section and scgrdprd, marked in scuserchange, which the
		// undo test removes. NOCODE66C is the courses row with an empty cocorcode, for the course
		// check.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2627','66c','100','North High'),('2627','66c','200','South High')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
						+ "('2627','66c','100','6601','Adams','Ann','09','F','W','2020-08-10'),('2627','66c','200','6602','Brown','Bob','09','M','B','2020-08-10')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade) values ('2627','66c','100','A1','MATH','09'),('2627','66c','200','B1','ENG','09')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocredit,cocorcode) values "
						+ "('66c','100','MATH',9,'',1.0,'110101'),('66c','200','ENG',9,'',1.0,'120101'),('66c','100','NOCODE66C',9,'',1.0,'')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd,scuserchange) values "
						+ "('2627','66c','100','6601','MATH','09','A1','1',null),('2627','66c','200','6602','ENG','09','B1','1',null),"
						+ "('2627','66c','100','6601','GEO','09',null,null,'252666c100COURSELOADER')");
	}

	@Test
	void theClassSizeReportWithoutDetailSchoolsListsEverySchool() throws Exception
	{
		// The report runs under a 30 second preemptive timeout. With detrptschools and grades left
		// empty, the third returned element still holds detail rows for both schools, one per
		// section, each starting with school, section and 1.
		Object pd = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> TestDb.run(con, scClassSizeCharacteristicsReportLogic.class, "makeCalls",
				"callmethod=buildreportdata", "permissions=RO", "year=2627", "district=66c", "detrptschools=", "grades=", "asofD:date=2026-09-01",
				"semester=1", "elemgds=01,02,03,04,05", "msgds=06,07,08", "hsgds=09,10,11,12"));
		Vector detail = rows(rows(pd).get(2));
		assertEquals("[100, A1, 1]", ((Vector) detail.get(0)).subList(0, 3).toString());
		assertEquals("[200, B1, 1]", ((Vector) detail.get(1)).subList(0, 3).toString());
	}

	@Test
	void theCourseCheckWithItsOtherOptionKeysLeftOutFindsTheMissingCode() throws Exception
	{
		// Only district and missingState are passed, so none of the course check's other option
		// keys are present. The loop keeps the last row whose first cell is NOCODE66C.
		Object pd = TestDb.run(con, scCourseCompareLogic.class, "getList", "district=66c", "missingState:bool=true");
		Vector found = null;
		for (Object o : rows(pd))
			if ("NOCODE66C".equals(((Vector) o).get(0)))
				found = (Vector) o;
		assertEquals("No State Course Code Assigned", found.lastElement());
	}

	@Test
	void aCourseScheduledThisYearIsFoundInTheSchedules() throws Exception
	{
		// MATH at school 100, grade 9, is looked up in 2627 only, because futureYearsBool is
		// false. The third returned row names the table that holds it, schedprd, with the year
		// list [2627], matching 6601's seeded row.
		Object pd = TestDb.run(con, scCourseUtility.class, "existsInDbasesPD", "mydistS=66c", "myschS=100", "mycorS=MATH", "gdI:int=9", "yearS=2627",
				"futureYearsBool:bool=false");
		assertEquals("[schedprd, [2627]]", rows(pd).get(2).toString());
	}

	@Test
	void undoingTheRequestLoadWritesTheDeleteLog() throws Exception
	{
		// Runs unscheduleTheStudents for GEO grade 9 at school 100 with the reason undo.
		// Afterwards no 66c GEO row is left in schedprd, and the dellog row carries the reason
		// that was passed in.
		TestDb.run(con, scCourseRequestFastLoader.class, "process", "process=unscheduleTheStudents", "debugBool:bool=false", "permissions=RW",
				"toCourseName=GEO", "toGradeValue=9", "year=2627", "prevyear=2526", "district=66c", "school=100", "stugrades=", "delreasonS=undo");
		assertEquals("0", TestDb.one(con, "select count(*) from schedprd where scdistrict='66c' and sccor='GEO'"));
		assertEquals("undo", TestDb.one(con, "select dereason from dellog where dedistrict='66c'"));
	}

	@Test
	void theRequestPrintoutCreditsARequestWithAOneDigitGrade() throws Exception
	{
		// Adds a second ENG request for 6602 whose scgrade is the single character 9 rather than
		// 09. The printout's first row still shows credit 1.0, from the ENG course seeded at
		// school 200 with cogdfrom 9.
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values ('2627','66c','200','6602','ENG','9')");
		Object pd = TestDb.run(con, scCourseRequestLogic.class, "getPrintData", "sidno=6602", "district=66c", "school=200", "year=2627", "yearlist=2627",
				"gradelist=", "requestonly:bool=true", "countAltCredit:bool=false", "homeroomOrder:bool=false");
		assertEquals("[2627, ENG, 1.0]", ((Vector) rows(pd).get(0)).subList(0, 3).toString());
	}
}
