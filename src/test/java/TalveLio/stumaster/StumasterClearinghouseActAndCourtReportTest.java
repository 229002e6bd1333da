/*
 * Seeds district 70f with the Oak High sponsor for 2526 and 2425, two 2526 students and one 2425
 * student. It then runs list, log, clearinghouse and court report logics with parameters left out
 * and checks that they still return the expected rows. All tests share one connection and the
 * setUp rows; the log and court tests add rows under their own schools and ids.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70f: lists run without a school or an as-of date, a school user's log, the clearinghouse ACT score of the report year, and the court report of a district the manual does not name. */
class StumasterClearinghouseActAndCourtReportTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','70f','100','Oak High'),('2425','70f','100','Oak High')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stedate) values "
						+ "('2526','70f','100','7001','Adams','Ann','09','2025-08-11'),('2526','70f','100','7002','Baker','Bo','10','2025-08-11'),"
						+ "('2425','70f','100','7011','Cole','Cy','12','2024-08-12')");
	}

	@Test
	void listsWithoutASchoolTakeEverySchool() throws Exception
	{
		// log loader: the empty school list is the two quotes, not ""
		Object pd = TestDb.run(con, stLogLoaderLogic.class, "getData", "year=2526", "district=70f", "sped=All", "s504=All",
				"asofdate:date=2025-10-01");
		// The two 2526 students, 7001 and 7002; 7011 is in 2425, so it is not counted.
		assertEquals(2, rows(pd).size());
		// Magellan report: a missing school parameter falls back to the empty list
		pd = TestDb.run(con, stMagellanReportLogic.class, "getList", "year=2526", "district=70f", "startdate:date=2025-08-01",
				"enddate:date=2026-05-30", "asofdate:date=2025-10-01", "term=Current");
		assertEquals(2, rows(pd).size());
	}

	@Test
	void listsWithoutAnAsOfDateDoNotFail() throws Exception
	{
		// lockers, active only: today's date
		Object pd = TestDb.run(con, stLockerLoader.class, "getList", "year=2526", "district=70f", "mode=student", "activeOnly:bool=true");
		// No asofdate is passed; both 2526 students are still listed.
		assertEquals(2, rows(pd).size());
		// next school loader with the sped filter: no enrollment filter, sped checked as of today
		pd = TestDb.run(con, stNextSchoolLoaderLogic.class, "getStudents", "year=2526", "district=70f", "sped=Non Sped", "s504=All", "sLEP=All");
		assertEquals(2, rows(pd).size());
	}

	@Test
	void schoolUserWithoutADateReadsOnlyHisSchoolsLog() throws Exception
	{
		// Two log entries for 7001, one written at school 100 and one at school 200.
		TestDb.exec(con, "insert into stulog (slyear,slsidno,slschool,sldistrict,sllname,slfname,sldate,sltext,sluser) values "
				+ "('2526','7001','100','70f','Adams','Ann','2025-09-01 10:00','called home','u1'),"
				+ "('2526','7001','200','70f','Adams','Ann','2025-09-02 10:00','other school','u2')");
		HashMap hm = JobStart.params(new String[] {"type=getData", "sidno=7001", "district=70f"});
		// JobStart.run is given this map as it stands, so the student record is put in by hand
		// next to the parsed parameters.
		hm.put("stuRecord", new studentRecord());
		// The user's school is set through this property; clearing it in finally keeps it from
		// reaching later tests even when the call throws.
		System.setProperty("talvelio.school", "100");
		Object pd;
		try {
			pd = JobStart.run(con, stLogLogic.class, "getData", hm);
		} finally {
			System.clearProperty("talvelio.school");
		}
		// Only the school 100 entry comes back, although both entries belong to 7001.
		assertEquals(1, rows(pd).size());
		assertEquals("called home", cell(pd, 0, "logentry"));
	}

	@Test
	void clearinghouseTakesTheActScoreOfTheReportYear() throws Exception
	{
		// The ACT test type and definition are filed under district 900, while the score row
		// carries 70f. The score is dated 2025-03-01, inside report year 2425, and calendar type
		// 10 is added for school 100 in 2425.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype) values ('70f','100','2425','10')",
				"insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,tttesttype) values ('tt70f','US','LA','900','US-LA-ACT')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid) values ('td70f','US','LA','900','tt70f')",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tscourse,tstestdate,tsvalue) values "
						+ "('US','LA','70f','7011','tt70f','td70f','COMP','2025-03-01','24')");
		Object pd = TestDb.run(con, stNationalClearingHouseInterfaceLogic.class, "getData", "year=2425", "district=70f", "school=100");
		assertEquals("7011", cell(pd, 0, "studentid"));
		// 7011 is the only 2425 student, so he is row 0, with the COMP score 24.
		assertEquals("24", cell(pd, 0, "actscore"));
	}

	@Test
	void courtReportOfADistrictWithoutANameKeepsTheCourseRows() throws Exception
	{
		// Student 70031 is enrolled in 2526 at school 931. His transcript holds two 2425 grade-09
		// final rows, ALG931 marked A and ENG931 marked C, each for one credit.
		TestDb.exec(con, "insert into stu0001 (stdistrict,styear,stschool,stsidno,stlname,stfname,stgrade,stedate,stbirthdate) values ('70f','2526','931','70031','ROE','ANA','10','2025-08-11','2009-05-01')",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spstate) values ('70f','931','2526','LAKE HIGH','LA')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('70f','931','ALG931',9,1,'2'), ('70f','931','ENG931',9,1,'2')",
				"insert into transcpt (trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate) values "
						+ "('70f','931','2425','70031','09','ALG931','F','1','A',93,'1',1,'2025-05-20'), ('70f','931','2425','70031','09','ENG931','F','1','C',75,'1',1,'2025-05-20')");
		String recnum = TestDb.one(con, "select recnum from stu0001 where stdistrict = '70f' and stsidno = '70031'");
		// The PDF is written to this temp file and read back as text by StumasterPrintTest.text.
		String f = File.createTempFile("court", ".pdf").getPath();
		// runAll gets the logic class by name and every parameter as text, including the template
		// to fill and the PDF path.
		JobStart.runAll(con, new String[] {"stumaster.stMassPrintCourtReportLogic", "printMultiple", "printRecnums=" + recnum, "sidnos=70031", "district=70f",
				"year=2526", "dateF:date=2025-08-11", "dateT:date=2026-05-22", "skipCodes=", "jasperReportMCP:jasper=trTranscriptOfficialLegal", "pdf:out=" + f});
		String t = StumasterPrintTest.text(f);
		// Each course line prints its code, school year, mark and credit with no spacing, e.g.
		// ALG931, 2425, A and 1.0. The full text is the failure message.
		assertTrue(t.contains("ALG9312425A1.0") && t.contains("ENG9312425C1.0"), t);
	}
}
