/*
 * Runs scheduling jobs against the test database through TestDb and checks the PamsData rows they
 * return. All three tests share one connection, opened once before any test runs. Two of the tests
 * insert their own rows first, each under its own district code, so that the job has data to read.
 * The cell helper reads a single value by row index and column name, so the checks do not depend
 * on column positions.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The course priority codes, the remote site's count; district 44Ca. */
public class SchedCoursePriorityAndRemoteSiteTest
{
	/**
	 * Opened once in setUp and shared by every test. The tests insert rows and never remove them,
	 * so separate district codes keep one test's rows out of another's results.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * Takes the row Vector at the given index from get_ROWS and indexes it with
	 * getColumnIndex(col). The argument is typed Object so that a PamsData nested inside another
	 * result can be passed without casting at the call site.
	 */
	static Object cell(Object pd, int row, String col) throws Exception
	{
		return ((Vector) ((PamsData) pd).get_ROWS().get(row)).get(((PamsData) pd).getColumnIndex(col));
	}

	@Test
	void priorityPickListHoldsTheManualsCodes() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, scCoursePriorityLoaderLogic.class, "makeCalls", "callProgram=getTableData", "righttable=1");
		// Four pick-list rows are expected. The code "1" with its description sits at row index 1,
		// not at row 0.
		assertEquals(4, pd.get_ROWS().size());
		assertEquals(Arrays.asList("1", "First priority"), Arrays.asList(cell(pd, 1, "coprereq1"), cell(pd, 1, "desc")));
	}

	@Test
	void coursesOfAStandardWithAnApostropheAreListed() throws Exception
	{
		// The SQL literal doubles the quote ('O''Neil'), while the job parameter below passes the
		// raw apostrophe. ENG1 carries a different standard, so the filter must leave only ALG1.
		TestDb.exec(con, "insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cogroup,costd) values "
				+ "('44Cb','100','ALG1',9,1,'O''Neil'),('44Cb','100','ENG1',9,1,'Reds')");
		PamsData pd = (PamsData) TestDb.run(con, scCoursePriorityLoaderLogic.class, "makeCalls", "callProgram=getTableData", "getCourseInformation=1",
				"district=44Cb", "schoollist=100", "grades=9", "standardslist=O'Neil", "transcriptgrplist=1");
		assertEquals(1, pd.get_ROWS().size());
		assertEquals("ALG1", cell(pd, 0, "cocorlocal"));
	}

	@Test
	void remoteSiteCountsOnlyTheSectionsOwnSchool() throws Exception
	{
		// Section M1 exists twice: at school 002 as a local section, and at school 003 as a remote
		// section whose revocschool is 900, the sponsor named here. Student 4491 is scheduled in
		// the local M1 and 4492 in the remote one, so only 4492 should count for site 900. Both
		// entry dates fall inside the from/to range passed below.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','44Ca','900','Tech Center')",
				"insert into resource (reyear,redistrict,reschool,resection,reisremote,revocschool,revocdistrict) values "
						+ "('2526','44Ca','002','M1',false,null,null),('2526','44Ca','003','M1',true,'900','44Ca')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values "
						+ "('4491','44Ca','002','2526','10','Ames','Ann','2025-08-11'),('4492','44Ca','003','2526','10','Bond','Bo','2025-08-11')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sccor,scsec,scgrdprd) values "
						+ "('2526','44Ca','002','4491','1','ENG1','M1','1'),('2526','44Ca','003','4492','1','WLD1','M1','1')");
		Object pd = TestDb.run(con, scRemoteStuSiteGradeLogic.class, "getData", "year=2526", "district=44Ca", "school=900", "sped=All", "s504=All",
				"fromDate:date=2025-08-01", "toDate:date=2026-05-30");
		// The job's first row is itself a PamsData holding the per-site summary; its row 0 is site
		// 900.
		PamsData main = (PamsData) ((PamsData) pd).get_ROWS().get(0);
		// School and total are joined into one string so that a single assert checks both: "900 1"
		// means site 900 with one student.
		assertEquals("900 1", cell(main, 0, "stschool") + " " + cell(main, 0, "total"));
		// With mode=UPDATE the same job returns the students behind a count instead of the counts.
		// Only 4492, the student in the remote M1, is expected in the list.
		PamsData list = (PamsData) TestDb.run(con, scRemoteStuSiteGradeLogic.class, "getData", "mode=UPDATE", "year=2526", "district=44Ca", "school=900",
				"schools=900", "column=10", "sped=All", "s504=All", "fromDate:date=2025-08-01", "toDate:date=2026-05-30");
		assertEquals(1, list.get_ROWS().size());
		assertEquals("4492", cell(list, 0, "stsidno"));
	}
}
