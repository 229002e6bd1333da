/*
 * Runs the discipline report jobs through TestDb against rows seeded once for district q6d, giving
 * each test its own school so that one case's referrals stay out of another's counts. setUp
 * inserts a sponsor, the students and their referrals, then runs updates that fill shared columns.
 * Each test names a job class, a method and key=value arguments, some of them suffixed :date or
 * :bool, and reads the returned PamsData by row and column. All tests share one connection, and
 * the one test that sets JVM system properties clears them in a finally block.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Discipline jobs through the start, on district q6d, one school a job. */
class DisciplineSuspensionAndUnsafeSchoolsTest
{
	/**
	 * Opened in setUp and shared by every test in the class, so all of them see the same seeded
	 * rows.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		// The statements run in order, and the updates fill stethnic, stgender, stedate, dibus and
		// the school-600 text codes on rows that must already exist; moved ahead of the inserts,
		// an update would match no rows.
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','q6d','600','Ash High')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stteam,stldate,stlcode) values "
						+ "('Q6D1','2425','q6d','800','Ames','Al','08',null,null,null),('Q6D1','2526','q6d','800','Ames','Al','09',null,null,null),"
						+ "('Q6D2','2526','q6d','800','Bell','Bo','09',null,null,null),('Q6D3','2526','q6d','600','Cole','Cy','09',null,null,null),"
						+ "('Q6D5','2526','q6d','100','Eads','Ed','09',null,null,null),('Q6D6','2526','q6d','100','Fox','Fay','09',null,null,null),"
						+ "('Q6D7','2526','q6d','300','Gray','Gus','09',null,null,null),('Q6D8','2526','q6d','300','Hale','Hy','09','A',null,null),"
						+ "('Q6D9','2526','q6d','300','Irby','Ida','09','B',null,null),('Q6DA','2526','q6d','400','Jay','Jo','09',null,'2025-10-10','60'),"
						+ "('Q6DB','2526','q6d','500','King','Kim','09',null,null,null)",
				"update stu0001 set stethnic = '1', stgender = 'F', stedate = '2025-08-11' where stdistrict = 'q6d'",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,diadact1,diadact2,disisincident,disisaction,diissoss,didays,diofromdate,diotodate,diicode1) values "
						// unsafe schools: OSS referrals of a student with rows in two years, and one in August
						+ "('q6d','800','Q6D1',1,'2025-09-10','09',null,'2',null,null,null,null,null,null),('q6d','800','Q6D2',1,'2025-08-12','09',null,'2',null,null,null,null,null,null),"
						// suspensions: home, home and alternative placement, SIS action 2
						+ "('q6d','600','Q6D3',1,'2025-09-03','09',null,null,null,null,null,null,null,null),('q6d','600','Q6D3',2,'2025-09-04','09','11',null,null,null,null,null,null,null),"
						+ "('q6d','600','Q6D3',3,'2025-09-05',null,null,null,'2',null,null,null,null,null),"
						// suspension days: Q6D6's row sorts between Q6D5's two schools
						+ "('q6d','100','Q6D5',1,'2025-09-10',null,null,null,null,'O',2,null,null,null),('q6d','100','Q6D6',1,'2025-09-12',null,null,null,null,'O',1,null,null,null),"
						+ "('q6d','200','Q6D5',2,'2025-09-20',null,null,null,null,'O',3,null,null,null),"
						// statistic review: the same incident for a student of no team, of team A and of team B
						+ "('q6d','300','Q6D7',1,'2025-09-10',null,null,null,null,null,null,null,null,'01'),('q6d','300','Q6D8',1,'2025-09-10',null,null,null,null,null,null,null,null,'01'),"
						+ "('q6d','300','Q6D9',1,'2025-09-10',null,null,null,null,null,null,null,null,'01'),"
						// suspension count and occurrences: an OSS on the first day of the range
						+ "('q6d','500','Q6DB',1,'2025-09-01','09',null,null,'2','O',2,'2025-09-01','2025-09-02',null)",
				"update discipline set dibus = 'N' where didistrict = 'q6d'",
				// the suspension list reads every code as text
				"update discipline set ditacode1 = '', ditacode2 = '', ditacode3 = '', ditacode4 = '', diicode1 = '', diicode2 = '', diicode3 = '', diicode4 = '', "
						+ "diadact1 = coalesce(diadact1, ''), diadact2 = coalesce(diadact2, ''), diadact3 = '', diadact4 = '', diexpel = '', dilocate = '', "
						+ "disisaction = coalesce(disisaction, '') where didistrict = 'q6d' and dischool = '600'");
	}

	/**
	 * Casts a job's result to PamsData and returns row i as a raw Vector with no bounds check of
	 * its own, so a missing row fails the test by exception rather than by assertion.
	 */
	static Vector row(Object pd, int i)
	{
		return (Vector) ((PamsData) pd).get_ROWS().get(i);
	}

	@Test
	void unsafeSchoolsCountsTheActiveStudentsOfAllSchoolsAndOfAnAugustAsOf() throws Exception
	{
		// active students of every school: one referral each, though Q6D1 has a row in two years
		PamsData pd = (PamsData) ((PamsData) TestDb.run(con, diUnsafeSchoolsLogic.class, "getList", "year=2526", "district=q6d", "school=", "active:bool=true",
				"asofdate:date=2025-12-01", "sped=All", "504=All", "enroll=Total Enrollment")).get_ROWS().get(0);
		// Columns 0 and 5 of row 2 are joined. School 800 has two referrals in 2526, Q6D1's on
		// 2025-09-10 and Q6D2's on 2025-08-12, and each counts once, giving 2/2 even though Q6D1
		// also has a 2425 student row.
		assertEquals("02 2/2", pd.getRow(2).get(0) + " " + pd.getRow(2).get(5));
		// one school, all students, as of August 20: only the August referral
		pd = (PamsData) ((PamsData) TestDb.run(con, diUnsafeSchoolsLogic.class, "getList", "year=2526", "district=q6d", "school=800", "active:bool=false",
				"asofdate:date=2025-08-20", "sped=All", "504=All", "enroll=Total Enrollment")).get_ROWS().get(0);
		// With asofdate 2025-08-20, only Q6D2's referral of 2025-08-12 lies on or before that
		// date, so the pair drops to 1/1.
		assertEquals("02 1/1", pd.getRow(2).get(0) + " " + pd.getRow(2).get(5));
	}

	@Test
	void suspensionReportCountsTheStudentOnceTheAlternativePlacementAndListsEachCountedCase() throws Exception
	{
		// Both properties are set only for this run, and the finally block clears them so a
		// failing assertion cannot carry them into later tests in the same JVM.
		System.setProperty("talvelio.district", "q6d");
		System.setProperty("talvelio.school", "700");
		try {
			// School 600 holds three referrals of Q6D3: two with action codes and one marked by
			// disisaction '2'. The expected row has three suspensions, one student, three home
			// suspensions and one alternative placement, which is referral 2 with second action
			// code '11'.
			PamsData main = (PamsData) ((PamsData) TestDb.run(con, diSuspExpReportLogic.class, "getData", "year=2526", "district=q6d", "school=600", "grades=",
					"startdate:date=2025-08-01", "enddate:date=2025-12-31", "active:bool=true", "asofdate:date=2025-12-31", "show=All")).get_ROWS().get(0);
			// Values are looked up by header name, so the check holds whatever column order the
			// job uses; indexOf returns -1 for a missing name, and get(-1) throws.
			Vector h = main.get_HEADER(), r = main.getRow(0);
			assertEquals("600 3 1 3 1", r.get(h.indexOf("school")) + " " + r.get(h.indexOf("susp")) + " " + r.get(h.indexOf("suspstu")) + " "
					+ r.get(h.indexOf("susphm")) + " " + r.get(h.indexOf("suspalt")));
			// List mode with column=susp returns the cases behind the susp figure, so the list
			// must have one row per counted referral, three in all.
			Object list = TestDb.run(con, diSuspExpReportLogic.class, "getData", "mode=list", "year=2526", "district=q6d", "school=600", "schools=600", "grades=",
					"startdate:date=2025-08-01", "enddate:date=2025-12-31", "active:bool=true", "asofdate:date=2025-12-31", "show=All", "column=susp");
			assertEquals(3, ((PamsData) list).getRowCount());
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void suspensionDaysSumOnlyTheStudentsOwnReferrals() throws Exception
	{
		// The range 100,200 covers both of Q6D5's referrals, 2 days on 2025-09-10 at 100 and 3
		// days on 2025-09-20 at 200. It also covers Q6D6's single day at 100, which is dated
		// between them.
		PamsData pd = (PamsData) TestDb.run(con, diSuspDays.class, "getAllDataPD", "year=2526", "district=q6d", "school=100,200", "startD=2025-08-01", "endD=2025-12-31");
		String oss = "";
		for (int i = 0; i < pd.getRowCount(); i++) {
			// Each top-level row carries a nested PamsData in column 1; that table's first row has
			// the student id in column 1 and the day total in column 2.
			Vector sum = ((PamsData) pd.getRow(i).get(1)).getRow(0);
			oss += sum.get(1) + "=" + sum.get(2) + " ";
		}
		// Q6D5 must total 2 + 3 = 5, and a total that took in Q6D6's 1 day would read 6. The
		// trailing space in the expected text keeps a value such as 50 from matching.
		assertEquals(true, oss.contains("Q6D5=5 "), oss);
	}

	@Test
	void statisticReviewOfAllSchoolsWithTheBlankTeamListsTheStudentsOfNoTeam() throws Exception
	{
		// no business-referral flag and no referral number in the request
		Object pd = TestDb.run(con, diStuStatisticReview.class, "getList", "year=2526", "district=q6d", "school=", "gender=", "ethnic=", "grade=",
				"incident=01", "order=Alpha", "startDate:date=2025-08-01", "endDate:date=2025-12-31", "cumGpa=", "act=", "abs=", "unAbs=",
				"asOf:date=2025-12-31", "active:bool=false", "sped=All", "five=", "majmin=", "showRemote:bool=false", "useNewAddress:bool=false",
				"military:bool=false", "team=,A");
		// team=,A selects the blank team and team A, so Q6D7 (no team) and Q6D8 (team A) appear
		// and Q6D9 of team B does not; all three share incident 01 on 2025-09-10.
		assertEquals(2, ((PamsData) pd).getRowCount());
		// Column 3 is the student id, and the Alpha order puts Q6D7 before Q6D8.
		assertEquals("Q6D7 Q6D8", row(pd, 0).get(3) + " " + row(pd, 1).get(3));
	}

	@Test
	void suspensionCountListsTheCaseOnTheFirstDayAndOccurrencesRunWithoutShowEntries() throws Exception
	{
		// Start equals the date of Q6DB's referral and of its out-of-school start, so the case
		// appears only if the first day of the range is included.
		Object pd = TestDb.run(con, diSuspendCountLogic.class, "diSuspendCountLogic", "Year=2526", "District=q6d", "School=500", "Start:date=2025-09-01",
				"End:date=2025-09-30", "show=ALL");
		assertEquals("1 Q6DB", ((PamsData) pd).getRowCount() + " " + row(pd, 0).get(3));
		// tabs is a one-element Vector literal naming the Main tab, and no show argument is
		// passed, unlike the count call above.
		pd = TestDb.run(con, diSuspOccurReportLogic.class, "getCount", "year=2526", "district=q6d", "school=500", "grade=", "suspNum=1",
				"tabs:Vector=[\"Main\"]");
		// The result's first row is itself a PamsData, and its row 0, column 2 holds the id of the
		// student with one suspension.
		assertEquals("Q6DB", row(((PamsData) pd).get_ROWS().get(0), 0).get(2));
	}

	@Test
	void auditRowOfALeaverWithoutReferralHoldsItsOwnYearAndRecord() throws Exception
	{
		// School 400 has only Q6DA, who has a leave date and code but no discipline row, so the
		// audit row is built from the student record alone.
		PamsData pd = (PamsData) TestDb.run(con, siDisciplineAuditLogic.class, "siDisciplineAuditLogic", "CurYear=2526", "CurDistrict=q6d", "SchoolRange=400",
				"startDate=2025-08-01", "endDate=2025-12-31");
		Vector r = pd.getRow(0), h = pd.get_HEADER();
		// The row must hold as many cells as the header, or the name lookups below would read
		// shifted values.
		assertEquals(h.size(), r.size());
		// The expected text is school, id, error code string, an empty direcnum (hence two spaces)
		// and the year. The record number is read from the table because it is generated on
		// insert.
		assertEquals("400 Q6DA 20  2526 " + TestDb.one(con, "select recnum from stu0001 where stsidno = 'Q6DA'"), r.get(0) + " " + r.get(2) + " "
				+ r.get(h.indexOf("errCodeString")) + " " + r.get(h.indexOf("direcnum")) + " " + r.get(h.indexOf("styear")) + " " + r.get(h.indexOf("strecnum")));
	}
}
