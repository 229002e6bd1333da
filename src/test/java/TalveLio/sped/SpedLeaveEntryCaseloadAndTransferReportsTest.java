/*
 * Runs leave, entry, caseload, teacher-count and transfer reports on district 68h, plus a direct
 * call to spHQClassRostersLogic.testForHQ. Each report test opens its own connection through
 * student(), adds any second student with SpedReportsTest.student and its own SQL, and closes the
 * connection in try-with-resources. row() finds a student's row by its sidno column, so no test
 * depends on row order.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** On district 68h (the SpedReportsTest student rows): the leave list's exception of a student without a review date, the
 *  returning-student entry list past a non-numeric exception code, the caseload by school and provider keeping a student without a birth date,
 *  the teacher count leaving out a student who withdrew, the transfer report without a start date, the HQ test of a two-category course. */
class SpedLeaveEntryCaseloadAndTransferReportsTest
{
	/** The district's sped student, stold N, with sql run on the rows afterwards. */
	private static Connection student(String sidno, String... sql) throws Exception
	{
		// A fresh connection per test, so no student rows carry over between tests.
		Connection con = TestDb.connect();
		SpedReportsTest.student(con, sidno, "68h");
		TestDb.exec(con, "update stu0001 set stold = 'N' where stsidno = '" + sidno + "'");
		// Runs after stold is set, so the test's SQL applies to the finished rows.
		TestDb.exec(con, sql);
		return con;
	}

	/** The row of the student, the column holding its sidno, else null. */
	private static Vector row(Object pd, String col, String sidno)
	{
		PamsData p = (PamsData) pd;
		// The column must appear in the header; an index of -1 would make every get in the loop
		// throw.
		int i = p.get_HEADER().indexOf(col);
		// Returns the first matching row; null means the student is absent, which some tests
		// assert against.
		for (Object r : p.get_ROWS()) if (sidno.equals(((Vector) r).get(i))) return (Vector) r;
		return null;
	}

	/**
	 * The leave list test passes these keys as they are; keys() appends extras to a copy.
	 */
	private static final String[] KEYS = {"year=2425", "district=68h", "school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true", "buildList=1"};

	private static String[] keys(String... more)
	{
		Vector<String> k = new Vector<>(List.of(KEYS));
		k.addAll(List.of(more));
		return k.toArray(new String[0]);
	}

	@Test
	void leaveListGivesAStudentWithoutAReviewDateNoException() throws Exception
	{
		// 68H1, last name Adams, leaves on 2025-01-10 with leave code W1.
		try (Connection con = student("68H1", "update stu0001 set stldate = '2025-01-10', stlcode = 'W1' where stsidno = '68H1'",
				"update specialed set selname = 'Adams' where sesidno = '68H1'")) {
			SpedReportsTest.student(con, "68H2", "68h");
			// 68H2, Baker, leaves two days later and loses its evaluation row, so it has no review
			// date.
			TestDb.exec(con, "update stu0001 set stold = 'N', stldate = '2025-01-12', stlcode = 'W1' where stsidno = '68H2'",
					"update specialed set selname = 'Baker' where sesidno = '68H2'", "delete from specialedeval where sesidno = '68H2'");
			Object pd = TestDb.run(con, seStudentLeaveListLogic.class, "buildData", KEYS);
			// Index 3 holds the exception: 04 for 68H1, and an empty string, not null, for 68H2.
			assertEquals("04", row(pd, "stsidno", "68H1").get(3));
			assertEquals("", row(pd, "stsidno", "68H2").get(3));
		}
	}

	@Test
	void returningEntryListGoesOnPastANonNumericExceptionCode() throws Exception
	{
		// Both students get entry code 01, and 68H3's prime exception becomes the non-numeric A1.
		try (Connection con = student("68H3", "update stu0001 set stecode = '01', stlname = 'Adams' where stsidno = '68H3'",
				"update specialed set seextendedprimeexcept = 'A1' where sesidno = '68H3'")) {
			SpedReportsTest.student(con, "68H4", "68h");
			TestDb.exec(con, "update stu0001 set stold = 'N', stecode = '01', stlname = 'Baker' where stsidno = '68H4'");
			Object pd = TestDb.run(con, seStudentEntryListLogic.class, "buildData", "year=2425", "district=68h", "school=001", "asofDate:date=2024-08-01",
					"CanSeeSASID=true", "buildList=1", "ShowReturningStu:bool=true");
			assertTrue(row(pd, "stsidno", "68H3") != null);
			// Baker comes after Adams, so 68H4 being present shows the list went on past 68H3's A1
			// row.
			assertTrue(row(pd, "stsidno", "68H4") != null);
		}
	}

	@Test
	void caseloadBySchoolAndProviderKeepsAStudentWithoutABirthDate() throws Exception
	{
		// Only the birth date is cleared, so the student is otherwise complete.
		try (Connection con = student("68H5", "update stu0001 set stbirthdate = null where stsidno = '68H5'")) {
			Object pd = TestDb.run(con, seSupplementalCaseloadLogic.class, "buildData", keys("sortBySchoolProvider:bool=true"));
			assertTrue(row(pd, "sidno", "68H5") != null);
		}
	}

	@Test
	void teacherCountLeavesOutAStudentWhoWithdrewBeforeTheAsOfDate() throws Exception
	{
		// Both students share provider 681000006, so one count row covers them.
		try (Connection con = student("68H6", "update specialedservices set seservprovnum = '681000006' where sesidno = '68H6'")) {
			SpedReportsTest.student(con, "68H7", "68h");
			// 68H7 withdraws on 2024-12-01, before the as-of date.
			TestDb.exec(con, "update stu0001 set stold = 'N', stldate = '2024-12-01', stlcode = 'W1' where stsidno = '68H7'",
					"update specialedservices set seservprovnum = '681000006' where sesidno = '68H7'");
			PamsData counted = (PamsData) ((PamsData) TestDb.run(con, seTeacherCertLogic.class, "buildData", keys())).get_ROWS().get(0);
			// 1, because only 68H6 is counted under that provider.
			assertEquals("1", row(counted, "providerssn", "681000006").get(counted.get_HEADER().indexOf("count")));
		}
	}

	@Test
	void transferReportWithoutAStartDateStartsOnTheFirstDayOfSchool() throws Exception
	{
		// A leave with code L2 on 2025-01-10. The calendar row gives school 700 a start of
		// 2024-08-01.
		try (Connection con = student("68H8", "update stu0001 set stldate = '2025-01-10', stlcode = 'L2' where stsidno = '68H8'",
				"insert into calendar (cldistrict, clschool, clyear, cltype, clstart) values ('68h', '700', '2425', '10', '2024-08-01')")) {
			// changeBeginDate is set but no startDate key is given, so the report has to find its
			// start elsewhere.
			Object pd = TestDb.run(con, seTransferReportLogic.class, "buildData", keys("changeBeginDate:bool=true", "changeEndDate:bool=true", "endDate:date=2025-06-30"));
			// Index 3 of the student's row holds the old school, 001.
			assertEquals("001", row(pd, "sidno", "68H8").get(3));
		}
	}

	@Test
	void hqTestTakesEitherCategoryOfATwoCategoryCourse() throws Exception
	{
		// The SSN comes first, then the categories ELA and MATH.
		Vector info = new Vector(List.of("123456789", "ELA", "MATH"));
		// The course categories are comma-separated; MATH appears in both, so the result is "Y"
		// even though SCI does not match.
		assertEquals("Y", spHQClassRostersLogic.testForHQ("SCI,MATH", info));
	}
}
