/*
 * Runs two health jobs end to end on seeded rows: the multi-print packet rendered to a PDF for
 * district h4a, and the consultation loader's save for h4b. The packet test chains the print-data
 * job and the Jasper print job in one JobStart.runAll call, then reads the PDF's text and page
 * count back.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.lowagie.text.pdf.PdfReader;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class HealthPacketsTest
{

	@Test
	void healthPacketComesOutAsOnePdf() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The emergency plan and the health plan run until 2099, so both are current when
			// CurrentEmergency is asked for.
			TestDb.exec(con,
					"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('P1','h4a','001','2025','04','Kay','Di')",
					"insert into health (hesidno, hedistrict, henursenotes) values ('P1','h4a','Check inhaler daily')",
					"insert into emergency (emsidno, emdistrict, emtype, emeffdate, emexpiredate, emplan) values ('P1','h4a','ASTHMA','2024-09-01','2099-06-01','Give inhaler')",
					"insert into healthplan (hpsidno, hpdistrict, hpplantype, hpstartdate, hpenddate, hpassessment) values ('P1','h4a','Asthma','2024-09-01','2099-06-01','Wheezing')",
					"insert into prescription (prsidno, prdistrict, prname, prbegindate) values ('P1','h4a','Albuterol','2024-09-01')");
			File pdf = File.createTempFile("health", ".pdf");
			// "+" separates the two jobs, PrintData:result names the parameter for the first job's
			// result, and pdf:out names the file the PDF is written to.
			JobStart.runAll(con, new String[] {"health.heHealthMultiPrintLogic", "getPrintData", "Sidno=P1", "District=h4a", "Year=2025", "School=001",
					"PrintInfo2=1", "PrintEmergency=1", "CurrentEmergency=1", "PrintIHP=1", "PrintNurseNotes=1", "PrintData:result",
					"+", "health.heHealthMultiJasperPrint", "executePrint", "pdf:out=" + pdf});
			String text = TestDb.pdfText(pdf.getPath());
			// effectDate shows emeffdate 2024-09-01 as 09/01/2024.
			for (String s : new String[] {"MEDICATION: Albuterol", "effectDate: 09/01/2024", "Give inhaler", "Assessment: Wheezing", "Henursenotes: Check inhaler daily"})
				assertTrue(text.contains(s), s + " in " + text);
			assertEquals(4, new PdfReader(pdf.getPath()).getNumberOfPages());
		}
	}

	@Test
	void consultationLoaderSavesTheTablesRow() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('P2','h4b','001','2025','04','Ray','Cy')");
			// The row's strecnum must be this student's recnum, read here.
			ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stsidno = 'P2'");
			rs.next();
			String[] cols = ("stschool stsidno stlname stfname stmidname sthomeroom stgrade coscreendate cotime cotimeout counit colateentry cocptcode cocptcodedesc codxcode "
					+ "coreason coaction coheight coweight cobmi cobpsystolic cobpdyastolic copulse cotemperature coresp cooxygensaturation cobloodglucose courineoutput "
					+ "conurse coage comedicaidtransmit cotransmit strecnum corecnum").split(" ");
			Map<String, String> v = Map.of("coscreendate", "2025-02-03", "coreason", "Headache", "strecnum", rs.getString(1), "corecnum", "0");
			// Every cell is a quoted string except colateentry, which is sent as the JSON boolean
			// false. Columns not in v become empty strings, and corecnum 0 asks for a new row.
			String row = Arrays.stream(cols).map(c -> c.equals("colateentry") ? "false" : "\"" + v.getOrDefault(c, "") + "\"").collect(Collectors.joining(","));
			TestDb.run(con, heConsultationLoaderLogic.class, "saveConsultations", "Year=2025", "District=h4b",
					"studentdata:PamsData={\"header\":[\"" + String.join("\",\"", cols) + "\"],\"rows\":[[" + row + "]]}");
			rs = con.createStatement().executeQuery("select coscreendate, coreason, coyear from consultation where cosidno = 'P2' and codistrict = 'h4b'");
			assertTrue(rs.next());
			// coyear is not among the columns sent, so the 2025 must come from the Year parameter.
			assertEquals("2025-02-03/Headache/2025", rs.getString(1) + "/" + rs.getString(2) + "/" + rs.getString(3));
		}
	}
}
