/*
 * Seeds district r2b once and runs grading jobs through JobStart against those rows. Each test
 * targets one awkward input: an incomplete in a grading period no report column covers, a blank
 * mark inside a grade distribution, an exam row with no numeric total, a kindergarten final grade
 * during year-end closeout, and two students who share a name on the honor roll. Every job call
 * goes through run, which starts from the district, school and year in AT and lays the test's own
 * key=value pairs over them. column then pulls one named column out of the returned table, in row
 * order. All tests share the one connection and the rows setUp inserts.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district r2b: ENG sections D1 (marks A, A, C and a blank one) and S2 (two incompletes of a semester-two section), a kindergartner's final grade, two incompletes of grade 10 and two students named Ann Adams. */
class GradesIncompletesDistributionAndHonorRollTest
{
	/**
	 * Opened once in setUp and kept for every test, so rows that any test inserts or updates stay
	 * visible to the tests that run after it.
	 */
	static Connection con;
	/**
	 * Default pairs merged into every job call by run; a test pair with the same key replaces the
	 * default because it is put into the map afterwards.
	 */
	static final String[] AT = {"district=r2b", "school=100", "year=2526"};

	/**
	 * Runs once before all tests; each expected value below is counted from these exact rows, so
	 * changing an inserted mark, period, grade or id changes the assertions.
	 */
	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The two sections differ in semester: S2 sets resemester2 and D1 sets resemester. Only D1
		// carries period-1 marks for R2B1 to R2B4. R2B1 and R2B7 share last and first name and
		// differ only in stsidno, which the honor roll test depends on.
		TestDb.exec(con,
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('R2B1','r2b','100','2526','Adams','Ann','09','2025-08-11'),"
						+ "('R2B2','r2b','100','2526','Baker','Bob','09','2025-08-11'),('R2B3','r2b','100','2526','Dunn','Dee','09','2025-08-11'),('R2B4','r2b','100','2526','Cole','Cy','09','2025-08-11'),"
						+ "('R2BK','r2b','100','2526','Kidd','Kay','K','2025-08-11'),('R2B5','r2b','100','2526','Egan','Eve','10','2025-08-11'),('R2B6','r2b','100','2526','Ford','Fay','10','2025-08-11'),('R2B7','r2b','100','2526','Adams','Ann','09','2025-08-11')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters,couuid) values ('r2b','100','ENG',1.0,9,'2','r2beng')",
				"insert into resource (redistrict,reschool,revocschool,revocdistrict,reyear,resection,recourse,recourseuuid,reteacher,restaffnum,reperiod,regrade,resemester,resemester2,regp1,regp2,reisremote) values "
						+ "('r2b','100','100','r2b','2526','S2','ENG','r2beng','SMITH, JO','500','2','09',null,'Y',1,1,false),('r2b','100','100','r2b','2526','D1','ENG','r2beng','SMITH, JO','500','1','09','Y',null,null,null,false)",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values ('r2b','100','2526','R2B1','S2','500','ENG','2'),"
						+ "('r2b','100','2526','R2B2','D1','500','ENG','1'),('r2b','100','2526','R2B3','D1','500','ENG','1'),('r2b','100','2526','R2B4','D1','500','ENG','1')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) values ('r2b','100','2526','03','09','12','4','2025-08-11','2025-10-10')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swrcgdfrom,swrcgdthru,swrcshowpromoted,swrcgpatype) values ('r2b','100','2526','04','09','12','N','AB')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swmpgdfrom,swmpgdthru,swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,swmpp6,"
						+ "swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,swmpminqps1,swmpminqps2,swpgeocpassfailingclass,swusegrade9ppp,swlocksectionsoncreation) values "
						+ "('r2b','100','2526','09','09','12','4','4','4','N','N','Y','Y','Y','Y','N','N','N','N','N','N','N','0','0','0','0','N','N','N')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumathru,swgsalpafrom,swgsalpathru,swgsnumbfrom,swgsnumbthru,swgsalpbfrom,swgsalpbthru,"
						+ "swgsnumcfrom,swgsnumcthru,swgsalpcfrom,swgsalpcthru,swgsnumdfrom,swgsnumdthru,swgsalpdfrom,swgsalpdthru,swgsnumffrom,swgsnumfthru,swgsalpffrom,swgsalpfthru) values "
						+ "('r2b','100','2526','01','09','12','N','90','100','3.5','4.0','80','89','2.5','3.49','70','79','1.5','2.49','60','69','1.0','1.49','0','59','0','0.99')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grteacher,grempid,grperiod,grrecdate,grisimport) values "
						// Ann's blank mark sorts first in the distribution
						+ "('r2b','100','2526','R2B1','D1','P','1','1',null,null,'ENG','09','SMITH, JO','500','2','2025-10-01',false),"
						+ "('r2b','100','2526','R2B2','D1','P','1','1',95,'A','ENG','09','SMITH, JO','500','1','2025-10-01',false),"
						+ "('r2b','100','2526','R2B3','D1','P','1','1',94,'A','ENG','09','SMITH, JO','500','1','2025-10-01',false),"
						+ "('r2b','100','2526','R2B4','D1','P','1','1',75,'C','ENG','09','SMITH, JO','500','1','2025-10-01',false),"
						// an exam incomplete without a numeric total
						+ "('r2b','100','2526','R2B4','D1','E','1','1',null,'I','ENG','09','SMITH, JO','500','1','2025-12-15',false),"
						+ "('r2b','100','2526','R2B2','D1','F','1','1',93,'A','ENG','09','SMITH, JO','500','1','2026-05-20',false),"
						+ "('r2b','100','2526','R2BK','K1','F','1','1',93,'A','ENG','K','SMITH, JO','500','1','2026-05-20',false),"
						// Eve's incomplete is in a period (P9) the audit has no column for
						+ "('r2b','100','2526','R2B5','A1','P','9','2',null,'I','ART','10','LEE, AL','501','3','2025-10-01',false),"
						+ "('r2b','100','2526','R2B6','A1','P','1','2',null,'I','ART','10','LEE, AL','501','3','2025-10-01',false)",
				"insert into assign (district,school,year,marking_period,section,name,date_assigned,date_due,max_value,display,assignuuid) values "
						+ "('r2b','100','2526','P212','S2','Quiz a','2025-11-01','2025-11-01','10',null,'62b00000-0000-0000-0000-000000000001'),"
						+ "('r2b','100','2526','P222','S2','Quiz c','2025-12-01','2025-12-01','10',null,'62b00000-0000-0000-0000-000000000003')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,agassignname,agassignuuid,adjusted_value,sidno) values "
						+ "('r2b','100','2526','S2','P212','Quiz a','62b00000-0000-0000-0000-000000000001','I','R2B1'),('r2b','100','2526','S2','P222','Quiz c','62b00000-0000-0000-0000-000000000003','I','R2B1')",
				// two students named Ann Adams on the honor roll of both periods
				"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpgpaalpp1,gpgpaalpp2,gplowp1,gplowp2) values ('r2b','100','2526','R2B1','09',3.9,3.8,'A','A'),"
						+ "('r2b','100','2526','R2B7','09',3.7,3.6,'A','A')");
	}

	/**
	 * Builds the parameter map and runs method on job with the shared connection, returning
	 * whatever the job returns; callers cast it to PamsData, often a table nested inside another.
	 */
	static Object run(Class<?> job, String method, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(AT);
		// putAll after the defaults lets a pair such as grades=10 add to or override AT; typed
		// keys such as from:date or showssn:bool travel in the same string form.
		hm.putAll(JobStart.params(pairs));
		return JobStart.run(con, job, method, hm);
	}

	/**
	 * Returns one named column's values in row order; if col is not in the header, indexOf gives
	 * -1 and the get call throws, so a misspelled column fails the test instead of yielding an
	 * empty list.
	 */
	static List<Object> column(PamsData pd, String col)
	{
		int i = pd.get_HEADER().indexOf(col);
		return ((Vector<Vector>) pd.get_ROWS()).stream().map(r -> r.get(i)).collect(Collectors.toList());
	}

	@Test
	void incompleteGradesAuditRunsWithoutTheRemoteOptionsAndPastAnUnlistedPeriod() throws Exception
	{
		// grades=10 selects only R2B5 and R2B6; no showRemote or showactivecourseonly pair is
		// passed, unlike the g03 audit of the other test class.
		PamsData pd = (PamsData) run(grIncompleteGradesAuditLogic.class, "getData", "grades=10", "from:date=2025-08-01", "to:date=2026-05-01");
		assertEquals(Arrays.asList("R2B5", "R2B6"), column(pd, "stsidno"));
		// R2B5's only incomplete is in period 9, so its P1 cell is empty, while R2B6's period-1
		// incomplete shows as I; reaching this line at all shows period 9 did not stop the job.
		assertEquals(Arrays.asList("", "I"), column(pd, "P1"));
	}

	@Test
	void incompleteAssignmentAuditWithoutAGradeTypeListsTheIncompletes() throws Exception
	{
		// Only term P222 is asked for and no gradetype pair is passed; of R2B1's two incompletes,
		// Quiz a lies in P212, so only Quiz c is expected.
		PamsData pd = (PamsData) run(grIncompleteAssignAuditLogic.class, "getData", "term=P222", "fromDate:date=2025-08-01", "toDate:date=2026-05-01");
		assertEquals(Arrays.asList("Quiz c"), column(pd, "assignment"));
		assertEquals(Arrays.asList("R2B1"), column(pd, "stsidno"));
	}

	@Test
	void gradeDistributionCountsWithoutAnAsOfDatePastABlankMarkAndTakesTheThaiDeviationOfThePoints() throws Exception
	{
		// The first call passes no period and no asofdate; the job's result wraps the main table
		// as the first cell of its first row.
		PamsData main = (PamsData) ((PamsData) run(grGradesDistributionLogic.class, "getCounts", "grade=09", "term=P111", "country=US")).get_ROWS().get(0);
		// The row whose third cell reads Total holds the counts. D1 has A, A, C and one blank
		// mark, so TGR is 03 with the blank not counted, A is 02 and C is 01, all as two-digit
		// strings.
		Vector total = (Vector) main.get_ROWS().stream().filter(r -> "Total".equals(((Vector) r).get(2))).findFirst().get();
		Vector h = main.get_HEADER();
		assertEquals(Arrays.asList("03", "02", "01"), Arrays.asList(total.get(h.indexOf("TGR")), total.get(h.indexOf("A")), total.get(h.indexOf("C"))));
		// The TH run narrows to period 1 with an as-of date. The expected 0.94 is a population
		// deviation: squared distances 0.444, 0.444 and 1.778 sum to 2.667, divided by 3 that
		// gives 0.889, whose root is 0.94, whereas dividing by 2 would give 1.15.
		PamsData thai = (PamsData) ((PamsData) run(grGradesDistributionLogic.class, "getCounts", "grade=09", "term=P111", "period=1", "asofdate:date=2025-10-01", "country=TH")).get_ROWS().get(0);
		// points 4, 4 and 2: mean 3.33, deviation 0.94
		assertEquals(Arrays.asList("3.33", "0.94"), Arrays.asList(thai.getRow(0).get(thai.get_HEADER().indexOf("X")), thai.getRow(0).get(thai.get_HEADER().indexOf("S.D."))));
	}

	@Test
	void gradesExportWithoutShowOrAsOfDateKeepsTheExamWithoutATotal() throws Exception
	{
		// Only R2B4 is exported, with no show or asofdate pair; the grades table is the first cell
		// of the result's first row.
		PamsData pd = (PamsData) run(grGradesExportLogic.class, "getList", "grade=09", "students=R2B4", "club=", "sport=", "showssn:bool=false", "activeOnly:bool=true");
		PamsData grades = (PamsData) pd.getRow(0).get(0);
		assertEquals(Arrays.asList("R2B4", "75.00 C", "I"), Arrays.asList(grades.getRow(0).get(grades.get_HEADER().indexOf("Student ID")),
				grades.getRow(0).get(grades.get_HEADER().indexOf("1st Pd")), grades.getRow(0).get(grades.get_HEADER().indexOf("Exam 1"))));
	}

	@Test
	void closeoutGoesOnPastAKindergartner() throws Exception
	{
		// Closeout over grades K and 09 must write transcript F rows for both R2BK and R2B2, the
		// only students with F grade rows. The query joins the trimmed trsidno values in id order,
		// separated by spaces.
		run(grWebGradesCloseoutEOY.class, "getData", "permissions=RW", "mode=closeout", "grade=K,09", "uuid=r2bclose");
		assertEquals("R2B2 R2BK", TestDb.one(con, "select string_agg(trim(trsidno), ' ' order by trsidno) from transcpt where trdistrict = 'r2b' and trrectype = 'F'"));
	}

	@Test
	void gpaRankingStampsTheRanksWithTheWebUser() throws Exception
	{
		PamsData pd = (PamsData) run(grGPARankingReportLogic.class, "getData", "grades=09", "permissions=RW", "asof:date=2025-10-01");
		// All RANKED BY values, reduced by distinct, must be one value equal to the user name of
		// the secAdd JobStart builds, so every rank row carries the same web user.
		assertEquals(Arrays.asList(JobStart.buildSecAdd(con).getUserName()), column(pd, "RANKED BY").stream().distinct().collect(Collectors.toList()));
	}

	@Test
	void commentReportFindsEachCodeOfAListWithSpaces() throws Exception
	{
		// Gives R2B2's period rows comment code 13; the change persists in the shared rows for any
		// test that runs later.
		TestDb.exec(con, "update grades set grcomm1 = '13' where grdistrict = 'r2b' and grsidno = 'R2B2' and grrectype = 'P'");
		// The code list has a space after its comma, and finding 13 shows each listed code is
		// matched despite it. Only R2B2 carries a listed code, so one row is expected. asofdate is
		// a plain month/day/year string here, not a typed :date key.
		PamsData pd = (PamsData) run(grGradesCommentReportLogic.class, "getData", "code=12, 13", "term=1st Period", "termvalue=P111", "grade=09", "asofdate=10/01/2025");
		assertEquals(Arrays.asList("R2B2"), column(pd, "stsidno"));
		assertEquals(Arrays.asList("13"), column(pd, "code"));
	}

	@Test
	void honorRollOfTwoPeriodsKeepsBothStudentsOfTheSameName() throws Exception
	{
		// typePeriod and setupTable pass JSON text through typed keys. setupTable holds one
		// selected Gold row with alpha range 3.5 to 4.0, into which the GPAs of both R2B1 (3.9,
		// 3.8) and R2B7 (3.7, 3.6) fall for both periods.
		PamsData pd = (PamsData) run(grHonorRollLogic.class, "getData", "mode=runHonorRoll", "grade=09", "skipOpt:bool=false", "mixCase:bool=false", "asofDate:date=2025-10-01", "typePeriod:Vector=[\"4P1\",\"4P2\"]",
				"setupTable:PamsData={\"header\":[\"swhrdiscription\",\"swhrgdfrom\",\"swhrgdthru\",\"aFrom\",\"aTo\",\"numFrom\",\"numTo\",\"swhrlowgrade\",\"gpaType\",\"exclusion\",\"selected\"],"
						+ "\"rows\":[[\"Gold\",\"09\",\"12\",\"3.5\",\"4.0\",\"\",\"\",\"C\",\"AB\",\"\",\"true\"]]}");
		// Filtering on the name cell and collecting ids must give both R2B1 and R2B7, so rows of
		// two students with one name are not merged.
		assertEquals(Arrays.asList("R2B1", "R2B7"), ((Vector<Vector>) pd.get_ROWS()).stream().filter(r -> "Adams Ann".equals(r.get(1))).map(r -> r.get(0)).collect(Collectors.toList()));
	}
}
