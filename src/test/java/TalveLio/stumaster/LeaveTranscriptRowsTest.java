/*
 * Prints the trTranscriptOfficialLegal report through two jobs, the leave package and the mass
 * court report. It does so for one student seeded once in setUp with two final marks from the
 * prior school year. Each test reads the PDF's text back and looks for both course rows. The tests
 * share the connection and the student's recnum, which both print jobs take as their record
 * selector.
 */
package TalveLio.stumaster;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.io.File;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** trTranscriptOfficialLegal's course rows: student 31001 of school 931 of district 001 (the manual's District 001), with two final marks of 2425. */
public class LeaveTranscriptRowsTest
{
	static Connection con;
	static String recnum;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The student is enrolled in 2526 while the two transcript rows are rectype F in 2425, so
		// the course rows can only come from transcpt. Each course has credit 1 and a mark, A or
		// C.
		TestDb.exec(con, "insert into stu0001 (stdistrict,styear,stschool,stsidno,stlname,stfname,stgrade,stedate,stbirthdate) values ('001','2526','931','31001','ROE','ANA','10','2025-08-11','2009-05-01')",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spstate) values ('001','931','2526','LAKE HIGH','LA')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('001','931','ALG931',9,1,'2'), ('001','931','ENG931',9,1,'2')",
				"insert into transcpt (trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate) values "
						+ "('001','931','2425','31001','09','ALG931','F','1','A',93,'1',1,'2025-05-20'), ('001','931','2425','31001','09','ENG931','F','1','C',75,'1',1,'2025-05-20')");
		// The insert does not set recnum, so it is read back for the jobs' recnums parameters.
		recnum = TestDb.one(con, "select recnum from stu0001 where stsidno = '31001'");
	}

	@Test
	void leavePackageShowsTheCourseRows() throws Exception
	{
		String f = File.createTempFile("leave", ".pdf").getPath();
		// histCurrGrades false keeps current-year grades out, so only the transcript history feeds
		// the course rows.
		JobStart.runAll(con, new String[] {"stumaster.stLeavePackageLogic", "multiJasperPrint", "recnums=" + recnum, "sidnos=31001", "histCurrGrades:bool=false",
				"jasperFile=/jasper/trTranscriptOfficialLegal.jasper", "district=001", "year=2526", "school=931", "pdf:out=" + f});
		String t = StumasterPrintTest.text(f);
		// The extracted text has no spaces between fields, so a course row reads as code, school
		// year, mark and credit run together, for example ALG931, 2425, A, 1.0.
		assertTrue(t.contains("District001") && t.contains("ALG9312425A1.0") && t.contains("ENG9312425C1.0"), t);
	}

	@Test
	void courtReportShowsItsTableRows() throws Exception
	{
		String f = File.createTempFile("court", ".pdf").getPath();
		// The court report takes a date window around the enrollment year and an empty skip-code
		// list, and it names the same report by a jasper-typed parameter rather than a file path.
		JobStart.runAll(con, new String[] {"stumaster.stMassPrintCourtReportLogic", "printMultiple", "printRecnums=" + recnum, "sidnos=31001", "district=001",
				"year=2526", "dateF:date=2025-08-11", "dateT:date=2026-05-22", "skipCodes=", "jasperReportMCP:jasper=trTranscriptOfficialLegal", "pdf:out=" + f});
		String t = StumasterPrintTest.text(f);
		assertTrue(t.contains("ALG9312425A1.0") && t.contains("ENG9312425C1.0"), t);
	}
}
