/*
 * Builds one shared district 68e fixture before any test runs: five students from
 * SpedReportsTest.student, then SQL that shapes one case per student. Each test runs one report
 * job through TestDb.run, or queries isSped directly, and checks the result as "/"-joined rows.
 * All tests share the static connection, so setUp must finish first. The SBLC test adds its
 * sblcmast row inside the test, and that row stays on the shared connection for any test that runs
 * after it.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 68e (year 2425, as of 2025-01-20): the caseload without a student who left, the compliance register's SBLC list, the gifted secondary exceptionality, the
 * fresh evaluation flag of a second student, the alternate assessment of a student whose secondary exceptionality is only a detail and the discipline
 * report with no option chosen. */
class SpedCaseloadGiftedAssessmentAndDisciplineTest
{
	/**
	 * Set once by setUp and shared by every test in the class.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Each sidno gets SpedReportsTest's standard student rows in district 68e; the SQL that
		// follows depends on these rows already existing.
		for (String sidno : new String[] {"E681", "E682", "E683", "E684", "E685"}) SpedReportsTest.student(con, sidno, "68e");
		// E681 leaves on 2025-01-10, before the 2025-01-20 as-of date. E682 gets the secondary
		// code the gifted test relies on. E683 gets assessment 02, grade 05 and a '(none)'
		// secondary. E684 loses its evaluation row and date. The calendar, sponsor and discipline
		// rows give E685 a 3-day suspension from 2024-11-05 to 2024-11-07.
		TestDb.exec(con, "update stu0001 set stold = 'N' where stdistrict = '68e'",
				"update stu0001 set stldate = '2025-01-10', stlcode = 'W1' where stsidno = 'E681'",
				"update specialedeval set seextendedsecexcept = '27' where sesidno = 'E682'",
				"update specialed set seassesscode = '02', securgrade = '05' where sesidno = 'E683'",
				"update specialedeval set seextendedsecexcept = '(none)' where sesidno = 'E683'",
				"delete from specialedeval where sesidno = 'E684'",
				"update specialed set secomprptdisspvdate = null where sesidno = 'E684'",
				"insert into calendar (cldistrict, clyear, clschool, cltype, clstart, clend) values ('68e','2425','700','10','2024-08-12','2025-05-23')",
				"insert into sponsor (spyear, spdistrict, spschool, spname) values ('2425','68e','001','Oak Grove')",
				"insert into discipline (disidno, didistrict, dischool, dirdate, diofromdate, diotodate, didays, diicode1, diadact1, disisaction) "
						+ "values ('E685','68e','001','2024-11-04','2024-11-05','2024-11-07','3','01','8','2')");
	}

	private static PamsData run(Class<?> job, String... more) throws Exception
	{
		// The base keys every job here takes; extra keys from the caller are appended after them.
		String[] keys = {"year=2425", "district=68e", "school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true", "buildList=1"};
		// Sized for both parts; with no extra keys this is the six base keys alone.
		String[] all = new String[keys.length + more.length];
		System.arraycopy(keys, 0, all, 0, keys.length);
		System.arraycopy(more, 0, all, keys.length, more.length);
		// TestDb.run calls the job's buildData with these strings and returns Object, so the cast
		// is needed.
		return (PamsData) TestDb.run(con, job, "buildData", all);
	}

	@Test
	void caseloadLeavesOutAStudentWhoLeftBeforeTheAsOfDate() throws Exception
	{
		List<String> sidnos = SpedMoreJobsTest.rows(run(seCompleteCaseloadLogic.class), "sidno");
		// Checking that E682 is present keeps an empty list from passing the check on E681 alone.
		assertTrue(sidnos.contains("E682"), sidnos.toString());
		assertTrue(!sidnos.contains("E681"), sidnos.toString());
	}

	@Test
	void secondaryGiftedExceptionalityMakesTheStudentGifted() throws Exception
	{
		// isSped is built from the as-of date, the connection and the sidno it is asked about.
		isSped sped = new isSped(new SimpleDateFormat("yyyy-MM-dd").parse("2025-01-20"), con, "E682");
		assertTrue(sped.isGiftedTalented("E682"));
	}

	@Test
	void hasEvalOfASecondStudentWithoutEvaluationIsFalse() throws Exception
	{
		// The sidnos go in as one comma-separated string. E684's evaluation row was deleted in
		// setUp, so the second student has no evaluation.
		isSped sped = new isSped(new SimpleDateFormat("yyyy-MM-dd").parse("2025-01-20"), con, "E682,E684");
		// Joining both answers into one string checks them with a single assertion.
		assertEquals("true false", sped.hasEval("E682") + " " + sped.hasEval("E684"));
	}

	@Test
	void alternateAssessmentListsAStudentWhoseSecondaryIsOnlyADetail() throws Exception
	{
		// One row only: state id, prime exception 04 and assessment 02 of E683, even though its
		// secondary exceptionality is '(none)'.
		assertEquals(List.of("STE683/04/02"), SpedMoreJobsTest.rows(run(seAlternateAssessmentLogic.class), "ststateid", "seprimeexception", "assess"));
	}

	@Test
	void disciplineReportWithNoOptionListsASuspensionOfThreeDays() throws Exception
	{
		// The second table of the result holds the detail rows. No report option key is passed.
		PamsData details = (PamsData) run(seDisciplineReportLogic.class).get_ROWS().get(1);
		// The 3 comes from the didays value of E685's discipline row.
		assertEquals(List.of("OUT OF SCHOOL SUSPENSION/3"), SpedMoreJobsTest.rows(details, "type", "days"));
	}

	@Test
	void complianceRegisterSblcListNamesTheReferredStudent() throws Exception
	{
		// Inserted here rather than in setUp, so only this test needs the SBLC row for E682.
		TestDb.exec(con, "insert into sblcmast (sbdistrict, sbschool, sbsidno, sblname, sbfname, sbrefernum, sbdecis, sbdecisdate) values ('68e','001','E682','Smith','Ann',1,'4','2024-10-15')");
		// The keys are written out inline because this call uses SBLC_List=1 instead of the
		// buildList=1 that run() always adds.
		assertEquals(List.of("STE682/New Refer"), SpedMoreJobsTest.rows(TestDb.run(con, seComplianceWorkRegLogic.class, "buildData", "year=2425", "district=68e",
				"school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true", "SBLC_List=1"), "ststateid", "action"));
	}
}
