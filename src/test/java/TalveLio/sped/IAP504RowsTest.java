/*
 * Prints 504 plan forms for two students into one PDF with printMultiple. It then checks the PDF
 * text, with all whitespace taken out, for each plan's disability and accommodation codes in
 * order, with any reason given after a colon.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.io.File;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class IAP504RowsTest
{
	@Test
	void iap504FormsShowTheDisabilitiesAndAccommodations() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// a 2017 plan (st504IAPFormShort_2017_1) and an older one (st504IAPFormShortOLD_2017_1)
			TestDb.exec(con, "insert into st504 (sfsidno, sfdistrict, sfrefnum, sfversion, sfdisabilities, sfaccomodations, sfevaldate) values "
					+ "('W1','h31',1,'2017','01,97:Migraines','C07:Large print,IPA1,K01','2025-10-01'), ('W2','h31',1,'2015','05,30','D12:Extra time,H05','2025-09-01')");
			// printMultiple writes to this temp file through the pdf:out argument, and each
			// student record names the sidno and district that pick its st504 row.
			File pdf = File.createTempFile("iap", ".pdf");
			JobStart.runAll(con, new String[] {"sped.seIAP504FormPackage", "printMultiple", "stuRecords:studentRecord[]=[{\"recnum\":\"1\",\"stsidno\":\"W1\",\"stdistrict\":\"h31\",\"styear\":\"2526\"},"
					+ "{\"recnum\":\"2\",\"stsidno\":\"W2\",\"stdistrict\":\"h31\",\"styear\":\"2526\"}]", "pdf:out=" + pdf});
			String t = TestDb.pdfText(pdf.getPath()).replaceAll("\\s", "");
			// the rows are the codes, their manual descriptions (none yet) and the plan's reasons
			assertTrue(t.matches(".*Disabilities:01.*97.*:Migraines.*Accommodations:C07.*:Largeprint.*IPA1.*K01.*"), t);
			assertTrue(t.matches(".*Disabilities:05.*30.*Accommodations:D12.*:Extratime.*H05.*"), t);
		}
	}
}
