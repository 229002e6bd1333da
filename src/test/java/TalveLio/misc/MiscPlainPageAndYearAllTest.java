/*
 * Covers two paths on district 48M: a health print whose vision section has no design of its own
 * must still produce a plain page, and FindOne.getStuData with year ALL must ignore the year.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48M: the plain page of a section without its own design, FindOne's year ALL. */
public class MiscPlainPageAndYearAllTest
{
	@Test
	void sectionWithoutDesignPrintsOnAPlainPage() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','48M','100','Oak High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values ('4861','48M','100','2526','09','Avery','Ana','2025-08-11')");
		File pdf = File.createTempFile("health", ".pdf");
		// runAll chains jobs: "+" separates them, PrintData:result passes the first job's result
		// to the second, and pdf:out names the file to write.
		JobStart.runAll(con, new String[] {"health.heHealthMultiPrintLogic", "getPrintData", "Sidno=4861", "District=48M", "Year=2526", "School=100", "year=2526", "PrintVision=1",
				"VisionColumns:Vector=[[\"Date\",\"Result\"],[\"vsdate\",\"vsresult\"],[\"100\",\"100\"],{},{}]", "PrintData:result", "+", "health.heHealthMultiJasperPrint",
				"executePrint", "pdf:out=" + pdf});
		// The PDF text is read back, and the report title is expected on the plain page.
		assertTrue(TestDb.pdfText(pdf.toString()).contains("VISION SCREENING REPORT"));
	}

	@Test
	void yearAllFindsEveryYearsStudents() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('4862','48M','200','2526','09','Bell','Cody'),('4863','48M','200','2627','09','Dunn','Eli')");
		// The two students are in years 2526 and 2627, and year ALL returns both.
		PamsData pd = (PamsData) TestDb.run(con, FindOne.class, "getStuData", "district=48M", "school=200", "year=ALL", "useAsOf:bool=false", "asofdate=", "grades=");
		assertEquals(2, pd.get_ROWS().size());
	}
}
