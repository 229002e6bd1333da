/*
 * Prints Thai transcript reports through JobStart and reads the PDFs back as text, to check that
 * the Thai fields survive into the output. thai() sets the country, state, district and school
 * properties for the whole class and reseeds district D6, deleting old rows first so a rerun
 * starts clean. clear() removes the properties afterwards. Most tests go through pdf(), which adds
 * a pdf:out target and extracts the text with the external pdftotext tool, so that tool must be on
 * the path. transcriptPage builds its parameters by hand instead.
 */
package TalveLio.transcripts;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Thai reports printed through the start (pdf:out=...), their Thai text in the PDF (the Garuda font embedded). */
class ThaiReportsTest
{
	@BeforeAll
	static void thai() throws Exception
	{
		System.setProperty("talvelio.country", "TH");
		System.setProperty("talvelio.state", "");
		System.setProperty("talvelio.district", "D6");
		System.setProperty("talvelio.school", "100");
		// One uuid links the school's sponsor row to its Thai address through sppaddruuid, so the
		// same value is used in the delete and in both inserts.
		String uuid = "'0d4c3a52-5f0e-4f7e-9d0b-5a5c2a1e0d06'";
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "delete from stu0001 where stdistrict = 'D6'", "delete from thtransnumbers where tndistrict = 'D6'",
					"delete from sponsor where spdistrict = 'D6'", "delete from switches where swdistrict = 'D6'",
					"delete from thaigpax where thdistrict = 'D6'", "delete from addresses where aduuid = " + uuid,
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stedate,stgraduationdate)"
							+ " values ('6201','D6','100','2627','163','สมชาย','ดี','M','2026-05-16','2027-03-20')",
					"insert into thtransnumbers(tncountry,tnstate,tndistrict,tnsidno,tntype,tnlevel,tncertificate,tnset,tntranscript) values ('TH','','D6','6201','T','03','77','1','12')",
					"insert into addresses(aduuid,adhouseno,adcity,addistrict,adprovincestate,adcountry) values (" + uuid + ",'12','บางรัก','เขตบางรัก','10','TH')",
					"insert into sponsor(spyear,spdistrict,spschool,spname,spcountry,spstate,sppaddruuid,spprinclname,spprincfname) values"
							+ " ('2627','D6','100','โรงเรียนกรุงเทพ','TH','',"  + uuid + ",'Wong','Nok'), ('2627','D6','700','Bangkok Office','TH','',null,null,null)",
					"insert into switches(swyear,swdistrict,swschool,swrectype,swgpschedtype,swgrades,swgp1fromdate,swgp2thrudate,swgp3fromdate,swgp4thrudate)"
							+ " values ('2627','D6','100','03','9','161,162,163','2026-05-16','2026-10-10','2026-11-01','2027-03-31')",
					"insert into thaigpax(thcountry,thstate,thdistrict,thgpatype,thsidno,thgpaxfinal) values ('TH','','D6','03','6201',3.456)");
		}
	}

	@AfterAll
	static void clear()
	{
		for (String k : new String[] {"talvelio.country", "talvelio.state", "talvelio.district", "talvelio.school"}) System.clearProperty(k);
	}

	/** The calls through the start, then the PDF's text. */
	static String pdf(String... args) throws Exception
	{
		File f = File.createTempFile("thai", ".pdf");
		// Copies the arguments with one free slot at the end for the pdf:out target, so the
		// caller's array is left unchanged.
		String[] all = java.util.Arrays.copyOf(args, args.length + 1);
		all[args.length] = "pdf:out=" + f;
		try (Connection con = TestDb.connect()) {
			JobStart.runAll(con, all);
		}
		// With - as its output, pdftotext writes the text to standard output, which is read whole
		// as UTF-8 so that Thai characters come back intact.
		Process p = new ProcessBuilder("pdftotext", f.toString(), "-").start();
		return new String(p.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	void moe2CertificateInThai() throws Exception
	{
		String text = pdf("transcripts.thaiMOE2ReportLogic", "multiJasperPrint", "year=2627", "district=D6", "school=100", "transType=03",
				"sidnos=6201", "issueddate=2026-12-01", "jasperFile=thaiMOE2Report.jasper");
		// The certificate number 77 and the year must appear in Thai digits, and the student's
		// first name must print before the last name.
		assertTrue(text.contains("stuname: ดี สมชาย") && text.contains("certificatenumber: ๗๗") && text.contains("schoolname: โรงเรียนกรุงเทพ")
				&& text.contains("granteesname:") && text.contains("yearreceived: ๒๕"), text);
	}

	@Test
	void moe3ListOfGraduates() throws Exception
	{
		// The + separates two jobs that run in order within one runAll, and the print call is
		// given only jasperFile.
		String text = pdf("transcripts.thaiMOE3ReportLogic", "getData", "year=2627", "district=D6", "school=100", "transType=03", "sidno=6201",
				"+", "transcripts.thaiMOE3ReportLogic", "multiJasperPrint", "jasperFile=thaiMOE3Report.jasper");
		// The stored GPAX 3.456 prints rounded to 3.46. The district comes from the address linked
		// to the sponsor, and the principal's first name comes before the last.
		assertTrue(text.contains("stlname: สมชาย") && text.contains("gpax: 3.46") && text.contains("district: เขตบางรัก")
				&& text.contains("principalname: Nok Wong") && text.contains("numstudents: 1"), text);
	}

	@Test
	void listOfCertificateStudents() throws Exception
	{
		String text = pdf("transcripts.thaiListofCertificateStudentsLogic", "getData", "year=2627", "district=D6", "school=100", "transType=03",
				"+", "transcripts.thaiListofCertificateStudentsLogic", "multiJasperPrint", "jasperFile=thaiListofCertificateStudents.jasper");
		// Here the certificate number stays in Arabic digits, and the academic year is given as a
		// Buddhist-era year.
		assertTrue(text.contains("stuname1: ดี") && text.contains("stulname1: สมชาย") && text.contains("certnumber1: 77")
				&& text.contains("academicyear: 2569") && text.contains("doename:"), text);
	}

	@Test
	void transcriptPage() throws Exception
	{
		File f = File.createTempFile("thai", ".pdf");
		try (Connection con = TestDb.connect()) {
			// the page reads the school's phone
			TestDb.exec(con, "update sponsor set spphone1 = '022', spphone2 = '345678' where spdistrict = 'D6'", "delete from transcpt where trdistrict = 'D6'",
					"insert into transcpt(trdistrict,trschool,trschyear,trsidno,trgrade,trcorlocal,trrectype,trrecperiod,trmark,trtotgp,trtotgpmis,trtotxtrpts,trrecdate)"
							+ " values ('D6','100','2526','6201','162','TH31101','F','1','4',85,'1',1.5,'2026-03-20')");
			// the page that getData builds (its row's next to last cell), printed as the client does
			HashMap hm = JobStart.params(new String[] {"year=2627", "district=D6", "school=100", "stuSchool=100", "sidno=6201", "grades=163", "transType=03",
					"jasperFile=thaiTWTranscript.jasper", "pdf:out=" + f});
			Vector cells = ((PamsData) JobStart.run(con, thaiTWLogic.class, "getData", hm)).getRow(0);
			hm.put("table", cells.get(cells.size() - 2));
			// Printing writes to the stream that pdf:out placed in the parameters under pdf. The
			// test closes that stream itself, so the file is complete before pdftotext reads it.
			JobStart.run(con, thaiTWLogic.class, "multiJasperPrint", hm);
			((java.io.OutputStream) hm.get("pdf")).close();
		}
		String text = new String(new ProcessBuilder("pdftotext", f.toString(), "-").start().getInputStream().readAllBytes(), "UTF-8");
		// The course row was seeded for school year 2526 and shows as 2568, the Buddhist-era
		// number for its starting year, 2025 plus 543. The name prints as last name, comma, first
		// name.
		assertTrue(text.contains("Student_Name: สมชาย, ดี") && text.contains("Transcript_Type: ระเบียนแสดงผลการเรียน") && text.contains("ปีการศึกษา 2568") && text.contains("TH31101 TH31101 1.0"), text);
	}
}
