/*
 * Runs list, report and save jobs of district 72c for two grade 09 students seeded in setUp for
 * year 2324, both in homeroom 7. C721 alone holds program AR and has township 7 with no range.
 * C722 has township 8 with range 10. Each test calls a job through TestDb.run and checks the rows
 * it returns or the table it saved.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 72c: lists without an as-of date or a flag, an unknown homeroom, a township without a range, a one-letter vocational area and a demographic record saved twice. */
class StumasterTsGoldTownshipAndVocationalTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stmidname,stgrade,stgender,stethnic,stbirthdate,"
				+ "stedate,stecode,sthomeroom,sthomeroomsid,sttownship,strange) values "
				+ "('2324','72c','100','C721','Ames','Al','J','09','M','1','2009-05-02','2023-08-10','E1','7','T1','7',null),"
				+ "('2324','72c','100','C722','Bell','Bo','K','09','F','2','2009-06-03','2023-08-10','E1','7','T1','8','10')",
				"insert into programs (prdistrict,prschool,pryear,prsidno,prprograms0,prprogrambegdate0,prprogramrea0) values "
						+ "('72c','100','2324','C721','AR','2023-09-01','RD')");
	}

	@Test
	void programListOfActiveStudentsWithoutAnAsOfDateListsTheStudent() throws Exception
	{
		// Only C721 has program AR, so the active-only list has one row even though no as-of date
		// is given.
		Object pd = TestDb.run(con, stStudentProgramListLogic.class, "process", "process=list", "year=2324", "district=72c", "school=100",
				"gender=", "ethnic=", "grade=", "programs=AR", "activeOnly:bool=true", "sped=ALL", "s504=All", "fromdate:date=2023-08-01",
				"todate:date=2024-05-30");
		assertEquals(1, rows(pd).size());
		assertEquals("C721", cell(pd, 0, "stsidno"));
	}

	@Test
	void tsGoldWithoutTheFlagsOrWithoutAnAsOfDateListsTheStudents() throws Exception
	{
		// The first call passes an as-of date without the show flags, and the second passes the
		// flags without a date. Both grade 09 students appear either way.
		Object pd = TestDb.run(con, stTSGoldLogic.class, "getData", "year=2324", "district=72c", "school=100", "gender=", "grades=09",
				"asofdate:date=2024-02-01", "colorBand=Blue");
		assertEquals(2, rows(pd).size());
		assertEquals("C721", cell(pd, 0, "sourceid"));
		pd = TestDb.run(con, stTSGoldLogic.class, "getData", "year=2324", "district=72c", "school=100", "gender=", "grades=09",
				"showLunch:bool=true", "showIEP:bool=true", "colorBand=Blue");
		assertEquals(2, rows(pd).size());
	}

	@Test
	void affidavitWithoutAnAsOfDateListsTheStudentsAndAnUnknownHomeroomNone() throws Exception
	{
		Object pd = TestDb.run(con, stTeacherAffidavitListLogic.class, "getList", "version=1", "year=2324", "district=72c", "school=100",
				"grades=", "show=Homeroom");
		assertEquals(2, rows(pd).size());
		// With no as-of date, the AsOfDate column holds an empty string.
		assertEquals("", cell(pd, 0, "AsOfDate"));
		// Both students are in homeroom 7, so asking for homeroom 9 returns no rows.
		pd = TestDb.run(con, stTeacherAffidavitListLogic.class, "getList", "version=1", "year=2324", "district=72c", "school=100",
				"grades=", "show=Homeroom", "homeroom=9", "asofdate:date=2024-02-01");
		assertEquals(0, rows(pd).size());
	}

	@Test
	void townshipSummaryCountsATownshipWithoutARange() throws Exception
	{
		Object pd = TestDb.run(con, stTownshipRangeRpt.class, "getList", "year=2324", "district=72c", "summary:bool=true",
				"useNewAddress:bool=false");
		assertEquals(2, rows(pd).size());
		// The text after the colon is the range: empty for C721, whose strange is null, and 10 for
		// C722.
		assertEquals("m0005187:", cell(pd, 0, "summary"));
		assertEquals("m0005188:10", cell(pd, 1, "summary"));
	}

	@Test
	void transportationListOfNonSpedStudentsWithoutAnAsOfDateListsThem() throws Exception
	{
		Object pd = TestDb.run(con, stTransportationLoaderLogic.class, "getData", "mode=GET", "year=2324", "district=72c", "school=100",
				"grades=09", "transcode=", "sped=Non Sped", "assign=All");
		assertEquals(2, rows(pd).size());
	}

	@Test
	void minimumEnrollmentWithoutAnAsOfDateCountsBackFromToday() throws Exception
	{
		// AsOf is blank, so the days are counted back from today. Both students entered on
		// 2023-08-10 and both stay on the list under MinDays 3.
		Object pd = TestDb.run(con, stWebMinimumEnrollmentListLogic.class, "getMinEnrollmentListData", "CurYear=2324", "DistRange=72c",
				"SchoolRange=100", "GradeRange=", "GenRange=", "EthRange=", "AsOf=", "orderTo=Alpha Order", "MinDays=3");
		assertEquals(2, rows(pd).size());
	}

	@Test
	void vocationalSaveGoesPastAOneLetterArea() throws Exception
	{
		TestDb.run(con, stVocationalLoaderLogic.class, "updateList", "year=2324", "district=72c", "school=100", "updatedata:PamsData={\"header\":"
				+ "[\"stdistrict\",\"stschool\",\"stuname\",\"stsidno\",\"stgrade\",\"vovoarea1\",\"vovoarea2\",\"vovoarea3\",\"vovoarea4\",\"recnum\"],"
				+ "\"rows\":[[\"72c\",\"100\",\"Ames Al\",\"C721\",\"09\",\"1\",\"\",\"\",\"\",\"\"],"
				+ "[\"72c\",\"100\",\"Bell Bo\",\"C722\",\"09\",\"06XY\",\"\",\"\",\"\",\"\"]]}");
		// Where the area has two or more characters, the type is its first two: 06XY gives 06. The
		// one-character area 1 gives type 1 without failing.
		assertEquals("C721 1 1,C722 06XY 06", TestDb.one(con, "select string_agg(concat_ws(' ', vosidno, vovoarea1, vovotype1), ',' order by vosidno) "
				+ "from vocational where vodistrict = '72c'"));
	}

	@Test
	void ukDemographicsSavedTwiceKeepOneRow() throws Exception
	{
		stUKDemo uk = new stUKDemo("C721", "72c", con);
		uk.setPlanType("A");
		uk.save("2324", "100", "t72c", "127.0.0.1", con);
		uk.setPlanType("B");
		uk.save("2324", "100", "t72c", "127.0.0.1", con);
		// The second save turns plan A into B on the same row, so the count stays at 1.
		assertEquals("1 B", TestDb.one(con, "select count(*) || ' ' || max(ukplantype) from ukdemo where ukdistrict = '72c'"));
	}
}
