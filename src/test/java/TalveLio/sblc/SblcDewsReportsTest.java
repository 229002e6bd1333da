/*
 * Seeds twelve months of four susummary series for district h8s. It then runs
 * sbDEWSReferralReports through JobStart.runAll for the current and previous year, and reads text
 * back from the PDFs the job writes into a temporary reports directory.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class SblcDewsReportsTest
{
	@Test
	void referralAndInterventionChartsAndData() throws Exception
	{
		Path dir = Files.createTempDirectory("dewsref");
		// The PDFs are read back from this directory, so the property is set before the job runs.
		System.setProperty("talvelio.reports.dir", dir + "/");
		try (Connection con = TestDb.connect()) {
			// every month of the four series: referrals m+1, interventions m+20 (month0 = January)
			TestDb.exec(con, "insert into susummary (sudistrict,suparameter,suvalue) select 'h8s', p || '.month' || m,"
					+ " (m + case when p like '%Referrals' then 1 else 20 end)::text from generate_series(0,11) m,"
					+ " unnest(array['current.DEWSReferrals','previous.DEWSReferrals','current.DEWSInterventions','previous.DEWSInterventions']) p");
			JobStart.runAll(con, new String[] {"sblc.sbDEWSReferralReports", "new", "districts:Vector=[\"h8s\"]", "prevYear=2425", "curYear=2526"});
		}
		// Whitespace is stripped so the checks don't depend on how the text splits into words and
		// lines. The interventions total is 20 + 21 + ... + 31 = 12 × 51 / 2 = 306.
		String chart = new PdfTextExtractor(new PdfReader(dir.resolve("h8scurDEWSRefIntReport.pdf").toString())).getTextFromPage(1).replaceAll("\\s", "");
		// August is month7; the totals sum 1..12 and 20..31
		assertTrue(chart.contains("Foryear2526") && chart.contains("DEWSReferralsAug8referrals") && chart.contains("TotalIntTOTAL306"), chart);
		String data = new PdfTextExtractor(new PdfReader(dir.resolve("h8scurDEWSRefIntData.pdf").toString())).getTextFromPage(1).replaceAll("\\s", "");
		// January is month0: 0 + 1 = 1 referral and 0 + 20 = 20 interventions, printed with one
		// decimal.
		assertTrue(data.contains("MonthReferralsInterventions") && data.contains("Jan1.020.0"), data);
		// The previous year's chart is checked only for being non-empty.
		assertTrue(Files.size(dir.resolve("h8sprevDEWSRefIntReport.pdf")) > 0);
	}
}
