/*
 * Prints college and custom transcripts through the workstation job's multiJasperPrint and checks
 * the PDF text, then runs the Louisiana transcript report over a task's stored results. table
 * writes the rows to print as a typed JSON pair whose columns follow a design's header list, so
 * each design gets every column it names. JobStart.runAll takes the job, the method and typed
 * pairs, and writes the PDF to the path given by pdf:out, which TestDb.pdfText then reads back.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

public class TranscriptsPrintTest
{
	/** A tempTable of one student's two courses under the design's columns (all blank but Sidno, stuRecnum, Course). */
	static String table(String recnum, Object header)
	{
		// Worked case: for a header of Sidno, Course, GPA, h ends as stuRecnum, Sidno, Course, GPA
		// and blanks holds one empty cell, so each row has four cells.
		String h = "\"stuRecnum\",\"Sidno\",\"Course\"", blanks = "";
		for (Object c : (java.util.Vector) header) {
			// Sidno and Course already lead h, so they are skipped to keep one column each.
			if (!"Sidno".equals(c) && !"Course".equals(c)) {
				h += ",\"" + c + "\"";
				blanks += ",\"\"";
			}
		}
		// Both rows share the recnum and student 7601 and differ only in course.
		return "tempTable:PamsData={\"header\":[" + h + "],\"rows\":[[\"" + recnum + "\",\"7601\",\"ALGEBRA I\"" + blanks
				+ "],[\"" + recnum + "\",\"7601\",\"ENGLISH I\"" + blanks + "]]}";
	}

	@Test
	void transcriptsPrintWithTheStudentsTestCard() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// returning recnum hands back the new row's key, used as each row's stuRecnum.
			ResultSet rs = con.createStatement().executeQuery("insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) "
					+ "values ('5051','h6t','100','7601','Adams','Ann','12') returning recnum");
			rs.next();
			// an ACT (test type 3) Reading and Composite score, for the card's TEST_3 rows
			TestDb.exec(con, "insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue,tscourse,tssection) values "
					+ "('US','LA','h6t','7601','6e1fbae5-ac2e-4bcf-937e-500921464dd0','a227ea34-2066-4a0b-addd-64f6d107dfe9','2025-10-04','24','',''),"
					+ "('US','LA','h6t','7601','6e1fbae5-ac2e-4bcf-937e-500921464dd0','aa5f594d-b4b6-429e-82a8-b561902b48d3','2025-10-04','27','','')");
			// One temporary path serves both prints; the second run overwrites the first's output.
			String pdf = File.createTempFile("college", ".pdf").getPath();
			// PRINTTESTCARD:bool=true asks for the test card, and TITLE reaches the design as a
			// plain pair, shown as TITLE: Permanent Record.
			JobStart.runAll(con, new String[] {"transcripts.trTranscriptWorkstationLogic", "multiJasperPrint", table(rs.getString(1),
					trTranscriptParsePrintServer.JasperHeaders()), "jasperFile=trTranscriptCollege.jasper", "TITLE=Permanent Record",
					"PRINTTESTCARD:bool=true", "pdf:out=" + pdf});
			String text = TestDb.pdfText(pdf);
			assertTrue(text.contains("College Transcript") && text.contains("TITLE: Permanent Record") && text.contains("Course: ENGLISH I"), text);
			// the test card follows on a page of its own
			assertTrue(text.split("\f")[1].contains("Student Test Analysis") && text.contains("STUDENT_NAME: Adams, Ann")
					&& text.contains("DATE: 10/2025") && text.contains("Reading: 24") && text.contains("Composite: 27"), text);

			// The custom design gets recnum 0, which no student has, and no test card flag.
			JobStart.runAll(con, new String[] {"transcripts.trTranscriptWorkstationLogic", "multiJasperPrint", table("0",
					trTranscriptParsePrintServer.JasperHeadersCust()), "jasperFile=trTranscriptCustom.jasper", "ATTFULL=3", "pdf:out=" + pdf});
			text = TestDb.pdfText(pdf);
			assertTrue(text.contains("Custom Transcript") && text.contains("ATTFULL: 3") && text.contains("Course: ALGEBRA I"), text);
		}
	}

	@Test
	void theLouisianaTranscriptReportReadsTheTasksRecord() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			String task = "9f1c2d3e-0000-4000-8000-0000000000a6";
			TestDb.exec(con, "insert into sisresults(srlongtaskid,srlevel,srschool,srsidno,srname) values ('" + task + "',0,'100','7601','Adams, Ann'),"
					+ "('" + task + "',1,'100','7602','Evans, Eve'),('" + task + "',1,'100','7603','Fox, Flo')");
			// The record comes in as a typed JSON pair holding only the uuid, rather than as a
			// LongTaskRecord object.
			PamsData pd = (PamsData) TestDb.run(con, TalveLio.transcripts.louisiana.trLASTSLogic.class, "getData", "mode=REPORT",
					"record:LongTaskRecord={\"uuid\":\"" + task + "\"}");
			// As with the object record, level 0 gives one row and level 1 two.
			assertEquals("1 2", ((PamsData) pd.getRow(0).get(0)).getRowCount() + " " + ((PamsData) pd.getRow(0).get(1)).getRowCount());
		}
	}
}
