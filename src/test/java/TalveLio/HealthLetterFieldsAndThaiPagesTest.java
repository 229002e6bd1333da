/*
 * Exercises heLetterSystem.process in its saveLetter, getHearingData and getImmunizationData
 * modes, and checks that two Thai list reports fit three students on one page. setUp adds a
 * school, a student and an immunization letter row that the tests share through the static
 * connection. The Thai test adds rows for another year and sets country, state, district and
 * school as system properties only while its jobs run.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.lowagie.text.pdf.PdfReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The health letter columns and the Thai designs' blank page, through the start on district M7D. */
public class HealthLetterFieldsAndThaiPagesTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The healletters row supplies the caregiver and immunization location that the
		// immunization check later expects as the last entry of each list.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','M7D','100','Lake High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values ('3701','M7D','100','2526','09','Smith','Ann','2025-08-10')",
				"insert into healletters (heyear,hedistrict,heschool,hesidno,helettertype,hedate,hecaregiver,heimmulocation) values ('2526','M7D','100','3701','ILO1R1','2025-10-02','Dr Green','Town Clinic')");
	}

	@Test
	void hearingLetterSavesItsLocationAndImmunizationFieldsLoad() throws Exception
	{
		// letterData is an element and item table: each row names a column and gives its value,
		// here the date and the evaluation location name.
		JobStart.runAll(con, new String[] {"health.heLetterSystem", "process", "mode=saveLetter", "year=2526", "district=M7D", "school=100", "sidno=3701", "heLetter=HLO1R1",
				"recnum=0", "letterData:PamsData={\"header\":[\"element\",\"item\"],\"rows\":[[\"hedate\",\"2025-10-01\"],[\"heevallocationname\",\"Audiology Clinic\"]]}"});
		PamsData hearing = (PamsData) JobStart.runAll(con, new String[] {"health.heLetterSystem", "process", "mode=getHearingData", "year=2526", "district=M7D", "school=100",
				"sidno=3701", "heLetter=HLO1R1"});
		// EvalLocationSet is a String array cell; the saved location name must come after a blank
		// entry and a fixed office name.
		assertEquals("[, Special Populations Office, Audiology Clinic]", Arrays.toString((String[]) hearing.getRow(0).get(hearing.get_HEADER().indexOf("EvalLocationSet"))));
		PamsData imm = (PamsData) JobStart.runAll(con, new String[] {"health.heLetterSystem", "process", "mode=getImmunizationData", "year=2526", "district=M7D", "school=100", "sidno=3701"});
		// Each list ends with the value from the setUp letter row. Both arrays are joined into one
		// string so a single assertion checks both.
		assertEquals("[Community Care, Dr Green] [, Town Clinic]", Arrays.toString((String[]) imm.getRow(0).get(imm.get_HEADER().indexOf("careGiverSA"))) + " "
				+ Arrays.toString((String[]) imm.getRow(0).get(imm.get_HEADER().indexOf("immunizationLocationSA"))));
	}

	@Test
	void thaiListsOfThreeStudentsAreOnePage() throws Exception
	{
		// The same address id goes into the address row and into the school's principal address
		// column, linking the two.
		String uuid = "'0d4c3a52-5f0e-4f7e-9d0b-5a5c2a1e3737'";
		// Three students of one grade, year and school, each with its own certificate and
		// transcript numbers of the same type and level.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stedate,stgraduationdate) values "
						+ "('3711','M7D','100','2627','163','สมชาย','ดี','M','2026-05-16','2027-03-20'),('3712','M7D','100','2627','163','สมหญิง','ใจดี','F','2026-05-16','2027-03-20'),"
						+ "('3713','M7D','100','2627','163','วิชัย','มั่นคง','M','2026-05-16','2027-03-20')",
				"insert into thtransnumbers (tncountry,tnstate,tndistrict,tnsidno,tntype,tnlevel,tncertificate,tnset,tntranscript) values "
						+ "('TH','','M7D','3711','T','03',77,'1','12'),('TH','','M7D','3712','T','03',78,'1','13'),('TH','','M7D','3713','T','03',79,'1','14')",
				"insert into addresses (aduuid,adhouseno,adcity,addistrict,adprovincestate,adcountry) values (" + uuid + ",'12','บางรัก','เขตบางรัก','10','TH')",
				"insert into sponsor (spyear,spdistrict,spschool,spname,spcountry,spstate,sppaddruuid,spprinclname,spprincfname) values "
						+ "('2627','M7D','100','โรงเรียนกรุงเทพ','TH',''," + uuid + ",'Wong','Nok'),('2627','M7D','700','Bangkok Office','TH','',null,null,null)",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgpschedtype,swgrades,swgp1fromdate,swgp2thrudate,swgp3fromdate,swgp4thrudate) values "
						+ "('2627','M7D','100','03','9','161,162,163','2026-05-16','2026-10-10','2026-11-01','2027-03-31')");
		// Keys and values are walked together by index, so the two arrays must stay aligned.
		String[] keys = {"talvelio.country", "talvelio.state", "talvelio.district", "talvelio.school"};
		String[] values = {"TH", "", "M7D", "100"};
		for (int i = 0; i < keys.length; i++) System.setProperty(keys[i], values[i]);
		try {
			for (String job : new String[] {"thaiMOE3Report", "thaiListofCertificateStudents"}) {
				String pdf = Files.createTempFile("m7d", ".pdf").toString();
				// Two calls in one runAll, separated by "+". The table:result argument ties
				// getData's result to the multiJasperPrint call that follows.
				JobStart.runAll(con, new String[] {"transcripts." + job + "Logic", "getData", "year=2627", "district=M7D", "school=100", "transType=03", "table:result",
						"+", "transcripts." + job + "Logic", "multiJasperPrint", "jasperFile=" + job + ".jasper", "pdf:out=" + pdf});
				// The job name is in both strings, so a failure shows which report had the wrong
				// page count.
				assertEquals(job + " 1", job + " " + new PdfReader(pdf).getNumberOfPages());
			}
		} finally {
			// Cleared in finally so a failed page check cannot leave the Thai settings in place
			// for other tests.
			for (String k : keys) System.clearProperty(k);
		}
	}
}
