/*
 * Runs the part's report and print jobs through JobStart.runAll on one shared connection and
 * checks the PDFs they write, mostly by their text with whitespace removed. setUp seeds two
 * grade-12 students, a sponsor and susummary counters once for all tests. It also points
 * talvelio.reports.dir at a fresh temporary directory, and the tests read the report files back
 * from there. Jobs joined by "+" run as a chain, and an earlier result is handed on under the name
 * given with ":result".
 */
package TalveLio.stumaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.lowagie.text.pdf.PdfReader;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The part's reports and print jobs through the start's forms, on district h7p: Ana Roe and Ben Doe, 12th grade at Main High (100). */
public class StumasterPrintTest
{
	static Connection con;
	static String dir;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The trailing slash lets the tests build file paths by plain concatenation, as dir +
		// "h7penrollMonthReport.pdf".
		dir = Files.createTempDirectory("h7p").toString() + "/";
		System.setProperty("talvelio.reports.dir", dir);
		TestDb.exec(con, "insert into stu0001 (stdistrict,styear,stschool,stsidno,stlname,stfname,stgrade,stedate,stbirthdate,stgraduationdate,stssn) values "
				+ "('h7p','2526','100','9001','ROE','ANA','12','2025-08-11','2007-05-01','2026-05-22','111223333'),"
				+ "('h7p','2526','100','9002','DOE','BEN','12','2025-08-11','2007-03-01','2026-05-22','111224444')",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spprincfname,spprinclname) values ('h7p','100','2526','MAIN HIGH','PAT','LEE')",
				"insert into susummary (sudistrict,suschool,suparameter,suvalue) select 'h7p','700',p||'.'||k||'.month'||m,(100+m)::text "
				+ "from unnest(array['previous','current']) p, unnest(array['enrollment','gains','loss']) k, generate_series(0,11) m",
				"insert into susummary (sudistrict,suschool,suparameter,suvalue) select 'h7p','700',p||'.enrollment.lu'||n,(40+n)::text "
				+ "from unnest(array['previous','current']) p, generate_series(1,4) n");
	}

	static String text(String file) throws Exception
	{
		return TestDb.pdfText(file).replaceAll("\\s", ""); // the extractor's spacing varies: compare without it
	}

	static String recnums() throws Exception
	{
		// Record numbers are ordered by stsidno, so 9001 (Ana Roe) always comes first, and the
		// demo print test takes that first one.
		return TestDb.one(con, "select string_agg(recnum::text, ',' order by stsidno) from stu0001 where stdistrict='h7p'");
	}

	static void run(String... args) throws Exception
	{
		JobStart.runAll(con, args);
	}

	@Test
	void enrollmentByMonthReadsSusummary() throws Exception
	{
		run("stumaster.stEnrollmentByMonthReports", "new", "districts:Vector=[\"h7p\"]", "prevYear=2425", "curYear=2526");
		String t = text(dir + "h7penrollMonthReport.pdf");
		// Aug shows 107 and Jul 106, the month-7 and month-6 rows of the seeded counters.
		assertTrue(t.contains("EnrollmentByMonth") && t.contains("2425Aug107") && t.contains("2526Jul106"), t);
	}

	@Test
	void gainLossReadsSusummary() throws Exception
	{
		run("stumaster.stGainLossReports", "new", "districts:Vector=[\"h7p\"]", "prevYear=2425", "curYear=2526");
		// Loss for Jan is 100, the month-0 value.
		assertTrue(text(dir + "h7pprevGainLossReport.pdf").contains("LossJan100"));
		assertTrue(text(dir + "h7pcurGainLossReport.pdf").contains("Foryear2526"));
	}

	@Test
	void lunchCountReadsSusummary() throws Exception
	{
		run("stumaster.stLunchCountReports", "new", "districts:Vector=[\"h7p\"]", "prevYear=2425", "curYear=2526");
		assertTrue(text(dir + "h7pcurLunchCount.pdf").contains("LU343LU3:43"));
	}

	@Test
	void lunchCountYearReadsSusummary() throws Exception
	{
		run("stumaster.stLunchCountYearReports", "new", "districts:Vector=[\"h7p\"]", "prevYear=2425", "curYear=2526");
		String t = text(dir + "h7plunchYearCompare.pdf");
		assertTrue(t.contains("Foryears2425/2526") && t.contains("2526LU444LU4:44"), t);
	}

	@Test
	void mfpCountsTheGrades() throws Exception
	{
		// Both records in data are grade 03 at school 100, and schoolList limits the MFP report to
		// that one school.
		run("stumaster.stStudentRecordArray", "new", "data:PamsData={\"header\":[\"stsidno\",\"stdistrict\",\"stschool\",\"stgrade\",\"stedate\"],"
				+ "\"rows\":[[\"1\",\"h7p\",\"100\",\"03\",\"2025-08-11\"],[\"2\",\"h7p\",\"100\",\"03\",\"2025-08-11\"]]}", "stuRecArray:result", "+",
				"stumaster.stMFPReport", "new", "districts:Vector=[\"h7p\"]", "year=2526", "type=A",
				"schoolList:PamsData={\"header\":[\"school\",\"name\",\"district\"],\"rows\":[[\"100\",\"MAIN HIGH\",\"h7p\"]]}");
		String t = text(dir + "Ah7pMFP.pdf");
		assertTrue(t.contains("h7p100MAINHIGH2222") && t.contains("TOTAL2222"), t);
	}

	@Test
	void diplomasPrintOnePagePerStudent() throws Exception
	{
		String f = dir + "diplomas.pdf";
		// Both students are grade 12 at school 100, so the diploma list has two rows and the
		// printed PDF has two pages.
		run("stumaster.stPrintDiplomasLogic", "getDiplomaList", "district=h7p", "year=2526", "school=100", "grade=12", "diplomatable:result", "+",
				"stumaster.stPrintDiplomasLogic", "multiJasperPrint", "jasperFile=stDiploma.jasper", "pdf:out=" + f);
		String t = text(f);
		assertEquals(2, new PdfReader(f).getNumberOfPages());
		assertTrue(t.contains("DOE,BEN9002May222026") && t.contains("ROE,ANA9001"), t);
	}

	@Test
	void leavePackagePrintsEachStudent() throws Exception
	{
		String f = dir + "leave.pdf";
		run("stumaster.stLeavePackageLogic", "multiJasperPrint", "recnums=" + recnums(), "sidnos=9001,9002", "histCurrGrades:bool=true",
				"jasperFile=/jasper/trTranscriptOfficialLegal.jasper", "district=h7p", "year=2526", "school=100", "pdf:out=" + f);
		String t = text(f);
		assertTrue(t.contains("OfficialTranscript") && t.contains("9001") && t.contains("9002"), t);
	}

	@Test
	void massCourtReportPrintsEachStudent() throws Exception
	{
		String f = dir + "court.pdf";
		// skipCodes is empty, and the date range runs from the seeded entry date to the graduation
		// date.
		run("stumaster.stMassPrintCourtReportLogic", "printMultiple", "printRecnums=" + recnums(), "sidnos=9001,9002", "district=h7p",
				"year=2526", "dateF:date=2025-08-11", "dateT:date=2026-05-22", "skipCodes=", "jasperReportMCP:jasper=sblcCourtReport1", "pdf:out=" + f);
		String t = text(f);
		assertEquals(2, new PdfReader(f).getNumberOfPages());
		// The principal's name comes from the seeded sponsor row, PAT LEE.
		assertTrue(t.contains("Principal:PATLEE") && t.contains("#9001") && t.contains("#9002"), t);
	}

	@Test
	void demoPrintReadsTheSessionFromTheHashMap() throws Exception
	{
		// The first job's result is kept as demo for the chained getData call. Column 4 of its
		// first row is the student name in last, first form.
		Object pd = JobStart.runAll(con, new String[] {"stumaster.stDemoPrint", "new", "recnum=" + recnums().split(",")[0], "showssn:bool=false",
				"piclocal:bool=true", "showalarms=false", "demo:result", "+", "stumaster.stDemoPrint", "getData"});
		assertEquals("ROE, ANA", ((PamsData) pd).getRow(0).get(4).toString().trim());
	}

	@Test
	void stateIdImportSetsTheStateId() throws Exception
	{
		// Field 4 holds the SSN and field 79 the state ID, and the other 79 of the 81
		// comma-separated fields stay empty. The SSN matches Ana Roe, so her record 9001 is the
		// one that receives LA9001.
		String[] f = new String[81];
		java.util.Arrays.fill(f, "");
		f[4] = "111223333";
		f[79] = "LA9001";
		File csv = new File(dir + "stateid.csv");
		Files.writeString(csv.toPath(), String.join(",", f) + "\n");
		run("stumaster.stStateIDImport", "importData", "bais:file=" + csv, "district=h7p", "year=2526", "uuid=h7u", "username=admin");
		assertEquals("LA9001", TestDb.one(con, "select ststateid from stu0001 where stsidno='9001' and stdistrict='h7p'"));
	}
}
