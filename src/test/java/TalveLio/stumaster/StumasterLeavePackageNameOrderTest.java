/*
 * Runs the leave package print job for one district 48S student through JobStart and checks that
 * the PDF shows the name last name first, followed by the first name and middle initial.
 */
package TalveLio.stumaster;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.io.File;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48S: the library's formatName takes the first name first, as the leave package passes it. */
public class StumasterLeavePackageNameOrderTest
{
	@Test
	void leavePackagePrintsLastNameFirst() throws Exception
	{
		Connection con = TestDb.connect();
		// Sponsor rows for schools 100 and 700 go in first, then the one student whose name parts
		// are Avery, Ana and B.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','48S','100','Oak High'),('2526','48S','700','District 48')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stedate,stgender,stbirthdate) values ('4801','48S','100','2526','09','Avery','Ana','B','2025-08-11','F','2010-01-01')");
		File pdf = File.createTempFile("leave", ".pdf");
		// The recnums value is read back from the inserted row, so the job prints only this
		// student, and pdf:out sends the output to the temp file.
		JobStart.runAll(con, new String[] {"stumaster.stLeavePackageLogic", "multiJasperPrint", "recnums=" + TestDb.one(con, "select recnum from stu0001 where stdistrict = '48S'"),
				"sidnos=4801", "histCurrGrades:bool=false", "jasperFile=/jasper/trTranscriptOfficialLegal.jasper", "district=48S", "year=2526", "school=100", "pdf:out=" + pdf});
		// The failure message is the whole extracted text, so a mismatch shows what was actually
		// printed.
		assertTrue(TestDb.pdfText(pdf.toString()).contains("Avery, Ana B"), TestDb.pdfText(pdf.toString()));
	}
}
