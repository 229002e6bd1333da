/*
 * Checks the filters of several health list reports over one set of rows seeded once for district
 * 6hb. setUp opens a static connection shared by all tests and inserts three students, one
 * immunization, one weight screening and three vision screenings. The tests only read these rows,
 * so their order does not matter. list runs a named report through heListProgram in list mode and
 * returns its result field, while sidnos collects the stsidno column for comparison.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6hb: the vaccine selection list of the year end, scoliosis and medication reports, the weight report without BMI bounds, the vision report's pass and absent filters. */
class HealthScreeningReportFiltersTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// 6HB1's vision row has A in viacr, 6HB2's has ABSENT in vicomments, and 6HB3's is plain,
		// so each vision filter below drops exactly one different student.
		TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate) values "
						+ "('6HB1','6hb','001','2526','05','Adams','Ann','2025-08-10'),('6HB2','6hb','001','2526','05','Baker','Bo','2025-08-10'),"
						+ "('6HB3','6hb','001','2526','05','Cole','Cy','2025-08-10')",
				"insert into immunizations (imsidno, imdistrict, imvaccinetype) values ('6HB1','6hb','MMR')",
				"insert into weight (wesidno, wedistrict, wescreendate, webmi) values ('6HB1','6hb','2025-09-15','18.5')",
				"insert into vision (visidno, vidistrict, viscreendate, vimb, vicv, vimf, viacr, viacl, vinearleft, vinearright, vipl, vicomments) values "
						+ "('6HB1','6hb','2025-09-15','1','P','P','A','20/20','20/20','20/20','P',null),"
						+ "('6HB2','6hb','2025-09-15','1','P','P','20/20','20/20','20/20','20/20','P','ABSENT'),"
						+ "('6HB3','6hb','2025-09-15','1','P','P','20/20','20/20','20/20','20/20','P',null)");
	}

	private static PamsData list(String report, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		// The report to run is chosen by the heListReport key, not by the class given to
		// JobStart.run, so one helper serves every report.
		hm.put("heListReport", report);
		hm.put("mode", "list");
		return ((heListProgram) JobStart.run(con, heListProgram.class, "new", hm)).result;
	}

	private static List<Object> sidnos(PamsData pd) throws Exception
	{
		List<Object> sidnos = new ArrayList<>();
		// beforeFirst resets the cursor so the loop starts at the first row even if the PamsData
		// was read before. next() returns false once past the last row, which ends the loop.
		pd.beforeFirst();
		while (pd.next())
			sidnos.add(pd.getString("stsidno"));
		return sidnos;
	}

	@Test
	void vaccineSelectionListIsKeptByTheYearEndScoliosisAndMedicationReports() throws Exception
	{
		for (String report : new String[] {"heYearEndSummaryReport", "heScoliosisReport", "heMedicationReport"}) {
			// vaccine=getselection asks for the selection list instead of report rows. All three
			// reports must return the same two-column list built from the district's imvaccinetype
			// values, with an empty description.
			PamsData pd = list(report, "district=6hb", "year=2526", "school=001", "vaccine=getselection");
			assertEquals("[value, descr]", pd.get_HEADER().toString(), report);
			assertEquals("[[MMR, ]]", pd.get_ROWS().toString(), report);
		}
	}

	@Test
	void weightReportWithoutBmiBoundsListsTheScreenings() throws Exception
	{
		// No BMI bounds are passed, so the single weight row comes back, and orderOfColumns makes
		// each row exactly stsidno then webmi.
		PamsData pd = list("heWeightReport", "district=6hb", "year=2526", "school=001", "orderOfColumns=stsidno,webmi", "rostertype=ALL", "order=NAME",
				"homeroom=ALL", "activestatus=ALL", "fromdate:date=2025-08-01", "todate:date=2026-06-30");
		assertEquals("[[6HB1, 18.5]]", pd.get_ROWS().toString());
	}

	@Test
	void visionReportPassAndAbsentFilters() throws Exception
	{
		// acuity code A counts as a failure, so a passing list leaves it out
		PamsData pd = (PamsData) TestDb.run(con, heVisionReport.class, "LoadTableData", "year=2526", "district=6hb", "school=001",
				"fromdate:date=2025-08-01", "todate:date=2026-06-30", "Failures=PASS");
		assertEquals("[6HB2, 6HB3]", sidnos(pd).toString());
		// leaving out absent screenings keeps those without comments
		pd = (PamsData) TestDb.run(con, heVisionReport.class, "LoadTableData", "year=2526", "district=6hb", "school=001",
				"fromdate:date=2025-08-01", "todate:date=2026-06-30", "RemoveAbsentRecs=true");
		// Only 6HB2 has a comment, so the null comments of 6HB1 and 6HB3 keep those two rows.
		assertEquals("[6HB1, 6HB3]", sidnos(pd).toString());
	}
}
