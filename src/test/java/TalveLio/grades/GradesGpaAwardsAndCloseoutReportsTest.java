/*
 * Runs grades jobs through JobStart.run with shared defaults, then checks the listed IDs and
 * formatted values. The fixture places 4101 and 4103 at school 100 and 4102 at school 200. 4102 is
 * scheduled into a remote section of school 100. A district 41X GPA row must never show up. run
 * merges the AT defaults with each test's pairs, which lets a test replace the district, and
 * column reads one named column.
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

/** Grades jobs through the start, on district 41G: students 4101 Ann, 4103 Cy (504) at school 100, remote 4102 Bob at 200. */
public class GradesGpaAwardsAndCloseoutReportsTest
{
	static Connection con;
	/**
	 * Defaults for every run, scoping the listings to district 41G, school 100 and year 2627.
	 */
	static final String[] AT = {"district=41G", "school=100", "year=2627"};

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// 4199 in district 41X has the highest GPA, 3.95, so any listing that ignored the district
		// would show it. 4102 at school 200 has no period GPAs or rank, and its only link to
		// school 100 is the schedprd row in remote section R41. Only 4103 has an st504 row.
		TestDb.exec(con,
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stold) values ('4101','41G','100','2627','Adams','Ann','09','2025-08-11','N'),"
						+ "('4102','41G','200','2627','Baker','Bob','09','2025-08-11','N'),('4103','41G','100','2627','Cole','Cy','09','2025-08-11','N')",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spstate) values ('41G','100','2627','G41 HIGH','LA')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) values ('41G','100','2627','03','09','12','4','2025-08-11','2027-05-20')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swrcgdfrom,swrcgdthru,swrcshowpromoted,swrcgpatype) values ('41G','100','2627','04','09','12','N','AB')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swpggdfrom,swpggdthru) values ('41G','100','2627','07','09','12')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swwggdfrom,swwggdthru) values ('41G','100','2627','08','09','12')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swmpgdfrom,swmpgdthru,swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,swmpp6,"
						+ "swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,swmpminqps1,swmpminqps2,swpgeocpassfailingclass,swusegrade9ppp,swlocksectionsoncreation) values "
						+ "('41G','100','2627','09','09','12','4','4','4','N','N','Y','Y','Y','Y','N','N','N','N','N','N','N','0','0','0','0','N','N','N')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumathru,swgsalpafrom,swgsalpathru,swgsnumbfrom,swgsnumbthru,swgsalpbfrom,swgsalpbthru,"
						+ "swgsnumcfrom,swgsnumcthru,swgsalpcfrom,swgsalpcthru,swgsnumdfrom,swgsnumdthru,swgsalpdfrom,swgsalpdthru,swgsnumffrom,swgsnumfthru,swgsalpffrom,swgsalpfthru) values "
						+ "('41G','100','2627','01','09','12','N','90','100','3.5','4.0','80','89','2.5','3.49','70','79','1.5','2.49','60','69','1.0','1.49','0','59','0','0.99')",
				"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpgpaadjalpcd,gpgpaalpp1,gpgpaalpp2,gprankinclass,gpnuminclass) values "
						+ "('41G','100','2627','4101','09',3.8,3.8,3.0,'1','2'),('41G','200','2627','4102','09',3.6,null,null,null,null),('41X','100','2627','4199','09',3.95,null,null,null,null),"
						+ "('41G','100','2627','4103','09',3.9,3.9,3.1,'2','2')",
				// Bob's own GPA row last, so that a pairing with every row meets another's first
				"update stugpa set gpgpaadjalpcd = 3.6 where gpdistrict = '41G' and gpsidno = '4102'",
				"insert into resource (redistrict,reschool,revocdistrict,revocschool,reyear,resection,recourse,reisremote) values ('41G','100','41G','100','2627','R41','ENG3',true)",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,sccor) values ('41G','100','2627','4102','R41','ENG3')",
				"insert into st504 (sfdistrict,sfschool,sfsidno,sfrefnum,sfevaldate,sfinitevaldate) values ('41G','100','4103','1','2025-08-20','2025-08-20')");
	}

	static PamsData run(Class<?> job, String method, String... pairs) throws Exception
	{
		// AT goes in first and the test's pairs after, so putAll lets a pair replace a default.
		// For example, district=41T does this in the closeout test.
		HashMap hm = JobStart.params(AT);
		hm.putAll(JobStart.params(pairs));
		return (PamsData) JobStart.run(con, job, method, hm);
	}

	static List<Object> column(PamsData pd, String col)
	{
		int i = pd.get_HEADER().indexOf(col);
		// The raw rows are cast to Vector<Vector> so each row can be indexed. An unknown column
		// gives index -1, and get then throws.
		return ((Vector<Vector>) pd.get_ROWS()).stream().map(r -> r.get(i)).collect(Collectors.toList());
	}

	@Test
	void honorRollPointsComeFromTheRunsYearDistrictAndSchoolOnly() throws Exception
	{
		// Only the first phrpoints row matches year 2627, district 41G and school 100. The 2526
		// row and the 41X row, which would give 99 points, must both be ignored. GPAs 3.8 and 3.9
		// fall within 3.5 to 4.0, so each student gets 10 points.
		TestDb.exec(con, "insert into phrpoints (phryear,phrdistrict,phrschool,phrhighgpa,phrlowgpa,phrpoints) values ('2627','41G','100',4.0,3.5,10),('2526','41G','100',4.0,3.5,10),('2627','41X','100',4.0,3.0,99)");
		PamsData pd = run(grHonorRollPointsLogic.class, "getData", "mode=getStuPoints", "runAgain:bool=true");
		// The student points table sits in column 1 of the first row.
		PamsData points = (PamsData) pd.getRow(0).get(1);
		// 4102, the school 200 student, is not listed.
		assertEquals(Arrays.asList("4101", "4103"), column(points, "sidno"));
		assertEquals(Arrays.asList("10", "10"), column(points, "points"));
	}

	@Test
	void awardsGiveTheRemoteStudentHisOwnGpa() throws Exception
	{
		System.setProperty("talvelio.district", "41G");
		System.setProperty("talvelio.school", "100");
		try {
			PamsData pd = run(grAwardsReportLogic.class, "getData", "asOfDate=2025-10-01", "order=Name", "showRemote:bool=true",
					"awardsTable:PamsData={\"header\":[\"description\",\"gradefrom\",\"gradethru\",\"gpafrom\",\"gpathru\",\"lowgrade\",\"lowexam\",\"gpatype\",\"courseminimum\",\"honorminimum\",\"exclusion\",\"selected\"],"
							+ "\"rows\":[[\"Gold\",\"09\",\"12\",\"3.5\",\"4.0\",\"C\",\"F\",\"ALPHA\",\"\",\"\",\"\",\"true\"]]}");
			// Ordering by name puts the school 200 student between the other two.
			assertEquals(Arrays.asList("4101", "4102", "4103"), column(pd, "sidno"));
			// Each GPA is shown to three decimals. 4102 must show its own 3.600, not a value from
			// another student's row.
			assertEquals(Arrays.asList("3.800", "3.600", "3.900"), column(pd, "gpa"));
		}
		finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void gpaAuditNon504LeavesOutThe504StudentAndNonSpedListsWithAll504() throws Exception
	{
		// These filters are common to both runs; concat appends each run's sped and five choices.
		String[] f = {"grades=09", "inactive:date=2025-10-01", "order=Alpha Order", "terma=P1[0]", "termb=P2[1]", "points=0.5", "comp=>="};
		PamsData non504 = run(grCurGpaAuditLogic.class, "getList", concat(f, "sped=ALL", "five=Non 504"));
		// five=Non 504 drops 4103, the student with an st504 row. 4102 appears in neither list.
		assertEquals(Arrays.asList("4101"), column(non504, "stsidno"));
		PamsData nonSped = run(grCurGpaAuditLogic.class, "getList", concat(f, "sped=Non Sped", "five=ALL"));
		// sped=Non Sped with five=ALL keeps 4103, so here an st504 row alone does not exclude a
		// student.
		assertEquals(Arrays.asList("4101", "4103"), column(nonSped, "stsidno"));
	}

	static String[] concat(String[] a, String... b)
	{
		// copyOf pads the copy with nulls up to the combined length, and arraycopy then fills
		// those slots from b. With an empty b, the result equals a.
		String[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	@Test
	void gpaRankingPutsSchoolAndYearUnderTheirHeaders() throws Exception
	{
		PamsData pd = run(grGPARankingReportWeb.class, "getMainPD", "grades=09", "prevRanks=true", "asof:date=2025-10-01");
		// There are two rows, one for each ranked school 100 student. SCHOOL and YEAR carry the
		// run's values.
		assertEquals(Arrays.asList("100", "100"), column(pd, "SCHOOL"));
		assertEquals(Arrays.asList("2627", "2627"), column(pd, "YEAR"));
	}

	@Test
	void gradesExportListsWithoutClubOrSportKeys() throws Exception
	{
		// Adds a course and one period 1 grades row for 4101, so the export has a mark to show.
		TestDb.exec(con, "insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters,couuid) values ('41G','100','ENG3',1.0,9,'2','41geng')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grteacher,grisimport) values "
						+ "('41G','100','2627','4101','4101','P','1','1',95,'A','ENG3','09','SMITH, JO',false)");
		PamsData pd = run(grGradesExportLogic.class, "getList", "grade=09", "students=4101", "asOfDate:date=2025-10-01", "show=All", "showssn:bool=false", "activeOnly:bool=true");
		// The grades table sits in column 0 of the first row.
		PamsData grades = (PamsData) pd.getRow(0).get(0);
		assertEquals(Arrays.asList("4101"), column(grades, "Student ID"));
		// The period column joins grtotgp, written with two decimals, to grmark: 95 and 'A' give
		// '95.00 A'.
		assertEquals(Arrays.asList("95.00 A"), column(grades, "1st Pd"));
	}

	@Test
	void closeoutShowsTheLastRun() throws Exception
	{
		// Six students in district 41T, each with one transcript row changed by the same user on
		// the same day.
		for (int i = 1; i <= 6; i++)
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('T10" + i + "','41T','100','2627','09','Tate','T" + i + "')",
					"insert into transcpt (trsidno,trdistrict,trschool,trschyear,trcorlocal,trrectype,trmark,trchangewho,trchangedate,trsitecode) values ('T10" + i + "','41T','100','2627','ENG3','F','A','(EOY)admin','2027-05-28','41T100')");
		// district=41T replaces AT's 41G through run's putAll.
		PamsData pd = run(grGradesCloseoutEOYLogic.class, "getData", "district=41T", "grade=09", "mode=getLastRun", "permissions=RW");
		PamsData report = (PamsData) pd.getRow(1).get(1);
		// The report in column 1 of the second row starts with the user and date taken from
		// trchangewho and trchangedate.
		assertEquals("Last Run: (EOY)admin 2027-05-28", report.getRow(0).get(0));
	}
}
