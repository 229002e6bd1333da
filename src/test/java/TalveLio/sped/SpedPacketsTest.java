/*
 * Runs sped print, 504 form, save and import jobs end to end against the test database. Parameters
 * go in through the string forms that JobStart.runAll and TestDb.run accept, written as
 * "key=value" or "key:type=value". Each test seeds rows under its own district, with
 * SpedReportsTest.student or direct SQL, and runs one job. It then checks a database column or the
 * text read back from a written PDF.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class SpedPacketsTest
{
	/**
	 * The student record is JSON and is passed with the studentRecord type suffix. The PDF test
	 * swaps the district with replace, so the two 504 tests read their own st504 rows.
	 */
	private static final String STUDENT = "{\"recnum\":\"7\",\"stsidno\":\"Q5\",\"stdistrict\":\"h4e\",\"styear\":\"2425\",\"stschool\":\"001\",\"stlname\":\"Lane\",\"stfname\":\"Tom\"}";



	@Test
	void spedPacketComesOutAsOnePdf() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			SpedReportsTest.student(con, "Q1", "h4c");
			// The provider's pesid equals slprovider in the log row, and its SSN equals the seeded
			// service's provider number. The PDF check below therefore expects the provider's
			// name, last name first.
			TestDb.exec(con, "update specialed set serefernum = 1 where sesidno = 'Q1'",
					"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('E4','123456789','Pat','Lee','h4c')",
					"insert into servicelog (slsidno, sldistrict, slservice, slprovider, slservestartdate) values ('Q1','h4c','01','E4','2025-01-10')");
			// createTempFile only reserves the path. The file is handed to the print job as the
			// pdf:out parameter and read back afterwards.
			File pdf = File.createTempFile("sped", ".pdf");
			// The array holds two job groups split by "+": the multi-print logic with services and
			// the service log chosen, then the jasper print step. recnum is looked up because the
			// seeding insert does not set it.
			JobStart.runAll(con, new String[] {"sped.seSpecialEdMultiPrintLogic", "getPrintData", "District=h4c", "district=h4c", "Year=2425", "School=001", "sesidno=Q1",
					"sidno=Q1", "serefernum=1", "recnum=" + TestDb.one(con, "select recnum from specialed where sesidno = 'Q1'"), "ProviderID=E4", "PrintService=1",
					"PrintServiceLog=1", "PrintData:result", "+", "sped.seSpecialEdMultiJasperPrint", "executePrint", "pdf:out=" + pdf});
			String text = TestDb.pdfText(pdf.getPath());
			// The extracted text runs adjacent fields together, so the service name and the
			// "provider:" label meet with no space between them.
			assertTrue(text.contains("service: 01 Special Education Instructionprovider: Lee Pat"), text);
			assertTrue(text.contains("startdate: 01/10/2025 00:00:00"), text);
		}
	}

	@Test
	void iap504PrintGivesTheFormsParameters() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into st504 (sfsidno, sfdistrict, sfrefnum, sfversion, sfdisabilities, sfevaldate) values ('Q5','h4e',1,'2017','01','2024-10-01')");
			// print returns the form's parameter map. LNAME comes from the student record, and
			// recentIAPdate is sfevaldate turned into month/day/year.
			HashMap form = (HashMap) TestDb.run(con, seIAP504FormPackage.class, "print", "sfsidno=Q5", "stuRecord:studentRecord=" + STUDENT);
			assertEquals("Lane/10/01/2024", form.get("LNAME") + "/" + form.get("recentIAPdate"));
		}
	}

	@Test
	void iap504PrintMultipleWritesThePdf() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into st504 (sfsidno, sfdistrict, sfrefnum, sfversion, sfevaldate) values ('Q5','h4f',1,'2017','2024-10-01')");
			File pdf = File.createTempFile("iap", ".pdf");
			// printMultiple takes an array of student records, written here as a JSON list with
			// one entry.
			JobStart.runAll(con, new String[] {"sped.seIAP504FormPackage", "printMultiple", "stuRecords:studentRecord[]=[" + STUDENT.replace("h4e", "h4f") + "]", "pdf:out=" + pdf});
			assertTrue(TestDb.pdfText(pdf.getPath()).contains("#Q5"));
		}
	}

	@Test
	void spedMasterSavesTheServiceSaveData() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			SpedReportsTest.student(con, "Q2", "h4g");
			// The save data is a PamsData given as JSON, with an
			// element/currentValue/OriginalValue header and one row per column to store.
			TestDb.run(con, seSpedMasterLogic.class, "seSpedMasterLoad", "District=h4g", "Year=2425", "sesidno=Q2", "SaveService=1",
					"recnum=" + TestDb.one(con, "select recnum from specialed where sesidno = 'Q2'"), "ServiceSaveData:PamsData={\"header\":[\"element\",\"currentValue\",\"OriginalValue\"],"
					+ "\"rows\":[[\"recnum\",\"0\",\"\"],[\"seservicecode\",\"03\",\"\"],[\"seservstartdate\",\"2025-01-06\",\"\"]]}");
			assertEquals("2025-01-06", TestDb.one(con, "select seservstartdate from specialedservices where sesidno = 'Q2' and seservicecode = '03'"));
		}
	}

	@Test
	void serviceLoggerSavesTheLogEntry() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			SpedReportsTest.student(con, "Q3", "h4h");
			TestDb.run(con, seServiceProvidedLoggerLogic.class, "seServiceProvidedLoggerLoad", "District=h4h", "Year=2425", "sesidno=Q3", "ProviderID=E5",
					"SaveServiceLog:PamsData={\"header\":[\"element\",\"currentValue\"],\"rows\":[[\"recnum\",\"0\"],[\"slservice\",\"01\"],[\"slprovider\",\"E5\"],"
					+ "[\"slservestartdate\",\"2025-02-14\"],[\"slservicetype\",\"A\"],[\"slmakeupuuid\",\"\"]]}");
			// The saved date reads back with a midnight time part, so the log column holds a
			// timestamp.
			assertEquals("2025-02-14 00:00:00", TestDb.one(con, "select slservestartdate from servicelog where slsidno = 'Q3' and slprovider = 'E5'"));
		}
	}

	@Test
	void serImportReadsTheAccommodationsFile() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			SpedReportsTest.student(con, "Q4", "h4i");
			// The IEP meeting date is set to the same day as TEAMMEETINGDATE in the CSV row.
			TestDb.exec(con, "update specialed set seiepplccommeetdate = '2024-09-01' where sesidno = 'Q4'");
			File csv = File.createTempFile("acc", ".csv");
			// The header line ends with a comma, like the data line. The X under CLASSROOM is
			// expected to be stored as the boolean 't' in saclassroom.
			Files.writeString(csv.toPath(), "STATEIDNUMBER,TEAMMEETINGDATE,ACCOMMODATIONTYPE,ACCOMMODATIONNAME,CLASSROOM,TESTINGQUIZESASSESSMENT,PAPERMATHELA,PAPERSOCIALSTUDIES,"
					+ "PAPERSCIENCE,PAPERLAA1,PAPERLAA2GEE,ONLINEMATHELA,ONLINESOCIALSTUDIES,ONLINEEOC,\nSTQ4,2024-09-01,Timing/Scheduling,Extended time,X,,,,,,,,,,\n");
			TestDb.run(con, seSERImport.class, "processAccommodations", "uuid=U4", "username=auto", "district=h4i", "year=2425", "bais:file=" + csv);
			assertEquals("t", TestDb.one(con, "select saclassroom from specialedaccommodations where sadistrict = 'h4i' and sasidno = 'Q4'"));
		}
	}
}
