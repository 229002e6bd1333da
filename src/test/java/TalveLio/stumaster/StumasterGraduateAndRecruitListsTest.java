/*
 * Graduate, recruit, retention, rewards, roster, SIS-school and short-form jobs are run against
 * two grade 12 students of district 72a, school 100, made once in setUp. The tests share these
 * rows, and two of them change them: one adds a club to 7201, and another adds and then deletes
 * the fail codes. Each job is called through TestDb.run, or through JobStart.run where a parameter
 * is a table, and its PamsData output is read with the cell and rows helpers.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 72a: the prospective graduates of the non-sped option, the recruit list without its flags, the retained jobs with a code-only fail code, the lowest grade among P marks, the club roster, the SIS school save and the short form list by a homeroom with an apostrophe. */
class StumasterGraduateAndRecruitListsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		// This class opens its own connection and does not use the sibling classes' stu helper, so
		// it inserts its students directly.
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','72a','100','Oak High')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stfcode,sthomeroom,stedate) values "
						+ "('2526','72a','100','7201','Ames','Al','12','M',null,'R','O''Neil','2025-08-11'),"
						+ "('2526','72a','100','7202','Bell','Bo','12','F','1','P','B2','2025-08-11')");
	}

	@Test
	void prospectiveGraduatesOfTheNonSpedOptionAreNotAllMarkedGraduatedAndCoa() throws Exception
	{
		// Only 7202 is expected, and its graduation date and spec column come out as the ___
		// placeholder.
		Object pd = TestDb.run(con, stProspectiveGradListLogic.class, "MakeProspectiveGradList", "Sped=false", "NonSped=true", "Male=false",
				"Female=false", "includeOption=true", "acheiveFlag=true", "CurYear=2526", "DistrictRange=72a", "SchoolRange=100",
				"AsOf=2025-10-01", "Date:date=2025-10-01", "EthnicRange=");
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("7202", "___", "___"), Arrays.asList(cell(pd, 0, "sidno"), cell(pd, 0, "stgraduationdate"), cell(pd, 0, "stspec")));
	}

	@Test
	void recruitListWithoutShowOrderOrLepAndSkippingNotReportedListsTheStudents() throws Exception
	{
		// Each filter with no value is passed as an empty entry, and the s504 and military filters
		// as All; both students come back.
		Object pd = TestDb.run(con, stRecruitList.class, "getList", "year=2526", "district=72a", "school=100", "gender=", "ethnic=",
				"ethnic2=", "grades=12", "team=", "specCode=", "programs=", "excSpec=", "excProg=", "club=", "sport=", "homeroom=",
				"counselor=", "s504=All", "military=All", "asofdate:date=2025-10-01", "nr:bool=true", "exceptionality=");
		assertEquals(2, rows(pd).size());
	}

	@Test
	void retainedJobsSkipAFailCodeWithoutADescription() throws Exception
	{
		// The N code is given an empty description so the jobs meet a code that has no text.
		TestDb.exec(con, "insert into code (cdcountry,cdstate,cdtype,cdcode,cddescription) values "
				+ "('XX','XX','fail_code','P','Promoted'),('XX','XX','fail_code','R','Retained'),('XX','XX','fail_code','N','')");
		// The try/finally deletes the fail codes so that the other tests of this class never see
		// them.
		try {
			Object pd = TestDb.run(con, stRetainedCountByEthnicGenderLogic.class, "getData", "mode=getcount", "year=2526", "district=72a",
					"school=100", "grade=");
			// The first six cells are district, school, school name, students counted (2),
			// retained (1) and the share, where 1 of 2 gives 50%.
			assertEquals(Arrays.asList("72a", "100", "Oak High", "2", "1", "50%"), ((Vector) rows(pd).get(0)).subList(0, 6));
			pd = TestDb.run(con, stRetainedPromotedListLogic.class, "getList", "year=2526", "district=72a", "school=100", "ethnic=",
					"grades=", "order=Alpha Order", "gender=", "asofdate:date=2025-10-01", "show=All", "show2=All", "specCode=", "programs=", "team=");
			// The fail code is shown as the code followed by its description.
			assertEquals("R Retained", cell(pd, 0, "stfcode"));
		} finally {
			TestDb.exec(con, "delete from code where cdtype='fail_code'");
		}
	}

	@Test
	void lowestGradeIsTheLowestLetterBesidesAPassMark() throws Exception
	{
		// 7201 has marks B, C and P; C is expected as the lowest, so P does not count as a letter
		// grade.
		TestDb.exec(con, "insert into grades (grschyear,grdistrict,grschool,grsidno,grmark) values ('2526','72a','100','7201','B'),"
				+ "('2526','72a','100','7201','C'),('2526','72a','100','7201','P')");
		// The parameters are kept as one space-separated line and split into name=value tokens; a
		// token such as GrdAbove= stays as an empty value because the split is on single spaces.
		String p = "CreateData=1 Year=2526 District=72a SchoolRange=100 useAtndSkipCodes= OrderBy=Name StartDate=2025-08-01 EndDate=2026-05-30 GrdAbove= GrdBelow= "
				+ "NoMinorRef=false NoMajorRef=false NoOSS=false NoISS=false NoLateSchRec=false NoTardyRec=false NoOtherAbs=false HaveMinorRef=false HaveMajorRef=false "
				+ "HaveOSS=false HaveISS=false HaveLateSchRec=false HaveTardyRec=false HaveOtherAbs=false SkipMinorRef=false SkipMajorRef=false SkipOSS=false SkipISS=false "
				+ "SkipLateSchRec=false SkipTardyRec=false SkipOtherAbs=false DisplayLowGrd=true useActive=false ActiveOn= GradeRange=";
		// The job's method has the same name as its class.
		Object pd = TestDb.run(con, stRewardsReviewLogic.class, "stRewardsReviewLogic", p.split(" "));
		assertEquals("C", cell(pd, 0, "gradeset"));
	}

	@Test
	void clubRosterPutsTheClubsInTheClubColumnOnly() throws Exception
	{
		// The club change persists for the rest of the class, since nothing resets it.
		TestDb.exec(con, "update stu0001 set stclubs0='CH' where stdistrict='72a' and stsidno='7201'");
		Object pd = TestDb.run(con, stRoster.class, "getList", "year=2526", "district=72a", "school=100", "option=Clubs", "optionList=",
				"asofdate:date=2025-10-01");
		assertEquals("7201", cell(pd, 0, "stsidno"));
		// The null ethnic code is shown as an empty string, and the club code appears only in the
		// club column.
		assertEquals(Arrays.asList("", "CH"), Arrays.asList(cell(pd, 0, "stethnic"), cell(pd, 0, "club")));
	}

	@Test
	void sisSchoolSaveGoesOnPastARowWithoutASchool() throws Exception
	{
		// The update table is built by hand: one row per student, giving recnum and the new SIS
		// school.
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList("recnum", "stsisschool")));
		// The first row has a null school, and the job must still go on to save the second row.
		pd.addRow(new Vector(Arrays.asList(TestDb.one(con, "select recnum from stu0001 where stsidno='7201'"), null)));
		pd.addRow(new Vector(Arrays.asList(TestDb.one(con, "select recnum from stu0001 where stsidno='7202'"), "300")));
		HashMap hm = new HashMap();
		hm.put("updatedata", pd);
		JobStart.run(con, stSISSchoolLoaderLogic.class, "updateList", hm);
		assertEquals("300", TestDb.one(con, "select stsisschool from stu0001 where stsidno='7202'"));
	}

	@Test
	void shortFormListFindsAHomeroomWithAnApostrophe() throws Exception
	{
		// The homeroom is passed with one plain apostrophe and must match the stored O'Neil.
		Object pd = TestDb.run(con, stShortFormListLogic.class, "getList", "year=2526", "district=72a", "school=100", "homeroom=O'Neil",
				"sped=All", "permissions=RO", "asOfDate:date=2025-10-01");
		assertEquals(1, rows(pd).size());
		assertEquals("7201", cell(pd, 0, "stsidno"));
	}
}
