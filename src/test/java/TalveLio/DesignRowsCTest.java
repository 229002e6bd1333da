/*
 * Prints two transcript designs from rows that their loading code builds, then checks the PDF
 * text. The official transcript is fed twice: first by the leave package job from database rows,
 * then by the workstation job from a table whose header is
 * trTranscriptParsePrintServer.createStateHeader. The elementary transcript's data comes from
 * trElementaryTranscriptLogic.getData and is printed through DisciplineReportsTest's helpers.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.discipline.DisciplineReportsTest;
import TalveLio.transcripts.trElementaryTranscriptLogic;
import TalveLio.transcripts.trTranscriptParsePrintServer;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

/** The rows that their code hands trTranscriptOfficial and trElementaryTranscript, printed (students 31301 and 31302, of district 001 (the manual names it) and e31c). */
class DesignRowsCTest
{
	@Test
	void officialTranscriptShowsItsRowsFromTheParameterAndAsItsData() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The school, the course and one prior-year transcript mark give the leave package
			// something to print for the student inserted next.
			TestDb.exec(con, "insert into sponsor (spdistrict,spschool,spyear,spname,spstate) values ('001','933','2526','LAKE HIGH','LA')",
					"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('001','933','ALG',9,1,'2')",
					"insert into transcpt (trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate) "
							+ "values ('001','933','2425','31301','09','ALG','F','1','A',93,'1',1,'2025-05-20')");
			// The insert runs through executeQuery with returning recnum, so the generated recnum
			// can be passed to the job as recnums.
			ResultSet rs = con.createStatement().executeQuery("insert into stu0001 (stdistrict,styear,stschool,stsidno,stlname,stfname,stgrade,stedate,stbirthdate) "
					+ "values ('001','2526','933','31301','ROE','ANA','10','2025-08-11','2009-05-01') returning recnum");
			rs.next();
			String recnum = rs.getString(1), f = File.createTempFile("official", ".pdf").getPath();
			// the leave package (letter size) hands the rows as the TRANTABLE parameter
			JobStart.runAll(con, new String[] {"stumaster.stLeavePackageLogic", "multiJasperPrint", "recnums=" + recnum, "sidnos=31301", "histCurrGrades:bool=false",
					"jasperFile=/jasper/trTranscriptOfficial.jasper", "district=001", "year=2526", "school=933", "pdf:out=" + f});
			String text = TestDb.pdfText(f);
			// Checks the heading, the name as last then first, the course code and the first mark
			// column; the failure message is the whole text.
			assertTrue(text.contains("Official Transcript") && text.contains("stuName: ROE, ANA") && text.contains("Course: ALG") && text.contains("F1Mark: A"), text);
			// the print server's rows are the design's own data
			String h = "", row = "";
			// Header and row are built in one pass over the state header, so every column gets a
			// cell: Course and F1Mark are filled and the rest are blank.
			for (Object c : trTranscriptParsePrintServer.createStateHeader()) {
				h += (h.isEmpty() ? "\"" : ",\"") + c + "\"";
				row += (row.isEmpty() ? "" : ",") + ("Course".equals(c) ? "\"ALGEBRA I\"" : "F1Mark".equals(c) ? "\"A\"" : "\"\"");
			}
			// Unlike the call above, jasperFile has no leading slash here. The output goes to the
			// same temporary path, so the text read next comes from this run.
			JobStart.runAll(con, new String[] {"transcripts.trTranscriptWorkstationLogic", "multiJasperPrint", "tempTable:PamsData={\"header\":[" + h + "],\"rows\":[[" + row + "]]}",
					"jasperFile=trTranscriptOfficial.jasper", "pdf:out=" + f});
			text = TestDb.pdfText(f);
			// Course now shows the name given in the table instead of the code, which ties the
			// printed rows to the tempTable parameter.
			assertTrue(text.contains("Course: ALGEBRA I") && text.contains("F1Mark: A"), text);
		}
	}

	@Test
	void elementaryTranscriptShowsEveryGradingColumnOfItsRows() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Inserts a student, a school, a course, one prior-year transcript mark and one
			// discipline incident, so each nested table of the design has a row to show.
			TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stbirthdate,stedate,sthomeroom)"
							+ " values ('31302','e31c','100','2627','09','Smith','Ann','F','W','2012-03-04','2026-08-10','B12')",
					"insert into sponsor(spyear,spdistrict,spschool,spname,spstate) values ('2627','e31c','100','North High','LA')",
					"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocredit,cosemesters) values ('e31c','100','ALG',9,1,'2')",
					"insert into transcpt(trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate)"
							+ " values ('e31c','100','2526','31302','09','ALG','F','1','A',93,'1',1,'2026-05-20')",
					"insert into discipline(disidno,didistrict,dischool,direfno,dirdate,diicode1,diicdesc1) values ('31302','e31c','100',7,'2026-09-15','01','Fighting')");
			// District and school are also set as system properties while getData runs. The
			// finally block clears them so a failure cannot leave them set for other tests.
			System.setProperty("talvelio.district", "e31c");
			System.setProperty("talvelio.school", "100");
			Object pd;
			try {
				pd = TestDb.run(con, trElementaryTranscriptLogic.class, "getData", "year=2627", "district=e31c", "school=100", "grade=09", "mode=printMultiple",
						"showSSN:bool=false", "disciplineCheckS:bool=true", "session=2526", "reportSource=Transcript", "reportYears=2627");
			} finally {
				System.clearProperty("talvelio.district");
				System.clearProperty("talvelio.school");
			}
			// The rows of the job's result are printed with the design and an empty parameter map,
			// and the PDF text comes back.
			String text = DisciplineReportsTest.pdfText("trElementaryTranscript.jasper", DisciplineReportsTest.rows(pd), new HashMap());
			// Course, gender, homeroom and grade come from the main rows.
			assertTrue(text.contains("Course: ALG") && text.contains("Gender: F") && text.contains("Homeroom: B12") && text.contains("Student_Grade: 09")
					// its nested tables: the enrollment, the year's discipline count and the incident
					&& text.contains("09  2627") && text.contains("2627  1  0  0  0  0  0  1") && text.contains("2026-09-15  7  01  Fighting"), text);
		}
	}
}
