/*
 * Runs the DEWS totals job over three editresults rows and reads page one of each PDF it writes
 * into the directory named by the talvelio.reports.dir property.
 */
package TalveLio.DEWS;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class DewsReportsTest
{
	/**
	 * All whitespace is removed from the page text, so the assertions compare run-together
	 * strings.
	 */
	static String text(Path pdf) throws Exception
	{
		return new PdfTextExtractor(new PdfReader(pdf.toString())).getTextFromPage(1).replaceAll("\\s", "");
	}

	@Test
	void districtTotalsAndDataReports() throws Exception
	{
		Path dir = Files.createTempDirectory("dews");
		// The property is set before the job and never cleared, so it stays in force for later
		// tests in the same JVM. The reports are expected there under the district code plus the
		// report name.
		System.setProperty("talvelio.reports.dir", dir + "/");
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into editresults (erdistrict,eryear,ersidno,errundate) values "
					+ "('h8d','2526','1','10/01/2025'),('h8d','2526','2','10/01/2025'),('h8d','2425','1','10/01/2024')");
			JobStart.runAll(con, new String[] {"DEWS.DEWSTotalLogic", "new", "curryear=2526", "prevyear=2425"});
		}
		// the two years' counts on 10/01 (2 and 1), in the total and side by side in the data
		assertTrue(text(dir.resolve("h8dDEWSTotal.pdf")).contains("10/012252610/01/2025"));
		assertTrue(text(dir.resolve("h8dDEWSData.pdf")).contains("10/01252624252.01.0"));
	}
}
