/*
 * Exercises five unrelated jobs on district 6mc over one connection opened in @BeforeAll: a
 * special education exceptionality check, saving preferences, comma export of a PamsData, a
 * program lookup with an empty code list, and days enrolled counted against each school's
 * calendar.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.sped.isSped;
import java.sql.Connection;
import java.time.Duration;
import java.util.HashMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6mc: an exceptionality with a detailed secondary, a preference saved without a lock flag, comma export, a program lookup with no codes, days enrolled at two schools. */
class MiscPreferencesExportAndEnrollmentTest
{
	/**
	 * Shared by every test in the class and never closed here, so rows seeded by one test stay
	 * visible to the others.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void exceptionalityWithADetailedSecondaryIsRead() throws Exception
	{
		// gifted prime exceptionality followed by a secondary with its detail (isJsped's fault, in isSped)
		TestDb.exec(con, "insert into specialed (sesidno, sestateidnum, sedistrict, sedatabase) values ('6MC1','6MCS1','6mc','CURRENT')",
				"insert into specialedeval (sesidno, secomprptdisspvdate, seextendedprimeexcept) values ('6MC1','2024-10-01','27;02:Speech')");
		// The call runs in a separate thread and the assertion fails if it has not returned within
		// 20 seconds. Otherwise it must return true.
		assertEquals(true, assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> TestDb.run(con, isSped.class, "isGiftedTalented", "asofdateD:date=2025-01-20", "studentNumber=6MC1")));
	}

	@Test
	void preferenceWithoutLockFlagIsSaved() throws Exception
	{
		// The existing cols row has wolocked false.
		TestDb.exec(con, "insert into weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue, wolocked) "
				+ "values ('6mc','100','ann','gr6mc','cols','A',false)");
		// The first call overwrites cols and the second adds rows. Each call passes the fields in
		// both lower-case and capitalized names.
		for (String[] p : new String[][] {{"cols", "B"}, {"rows", "C"}})
			TestDb.run(con, miscPreferences.class, "insertSpecificPreference", "district=6mc", "school=100", "login=ann", "application=gr6mc",
					"District=6mc", "School=100", "Login=ann", "Application=gr6mc", "Parameter=" + p[0], "Value=" + p[1]);
		assertEquals("B", TestDb.one(con, "select wovalue from weboptions where wodistrict = '6mc' and woparameter = 'cols'"));
		assertEquals("C", TestDb.one(con, "select wovalue from weboptions where wodistrict = '6mc' and woparameter = 'rows'"));
	}

	@Test
	void commaExportSeparatesTheFields() throws Exception
	{
		byte[] out = (byte[]) TestDb.run(con, miscPamsDataUtil.class, "PD2ByteA", "comma:bool=true", "exportHeaders:bool=false",
				"pd:PamsData={\"header\":[\"sidno\",\"name\"],\"rows\":[[\"6MC1\",\"Ann\"],[\"6MC2\",\"Bo\"]]}");
		// With headers off, each row is joined by commas and ends with a newline: two rows give
		// two lines.
		assertEquals("6MC1,Ann\n6MC2,Bo\n", new String(out));
	}

	@Test
	void programLookupWithoutCodesFindsTheStudent() throws Exception
	{
		TestDb.exec(con, "insert into programs (pryear, prdistrict, prschool, prsidno, prprograms0, prprogrambegdate0) values ('2425','6mc','100','6MC5','21','2024-08-20')");
		// With an empty codes list, the program 21 row that began on 2024-08-20, before the as-of
		// date, is expected to count.
		assertEquals(true, TestDb.run(con, isInCodeStore.class, "isInCodeStore", "asOfDate:date=2025-01-20", "district=6mc", "type=PROGRAMS", "codes=", "sidno=6MC5"));
	}

	@Test
	void daysEnrolledFollowTheSchool() throws Exception
	{
		// Both schools share the same type-10 year. Only school 100 has a type-20 day, 2025-01-15.
		TestDb.exec(con, "insert into calendar (cldistrict, clschool, clyear, cltype, clstart, clend) values "
				+ "('6mc','100','2425','10','2024-08-12','2025-05-23'), ('6mc','200','2425','10','2024-08-12','2025-05-23'), "
				+ "('6mc','100','2425','20','2025-01-15','2025-01-15')");
		// 2025-01-13 to 2025-01-17 runs Monday to Friday, five weekdays.
		HashMap hm = JobStart.params(new String[] {"edate:date=2025-01-13", "ldate:date=2025-01-17", "district=6mc", "grade=05", "year=2425"});
		// The utils object built by the new job is kept in the map and reused by both calls.
		hm.put("utils", JobStart.run(con, miscJPAMSUtils.class, "new", hm));
		hm.put("school", "100");
		// At school 100, the 2025-01-15 day is not counted, so 5 - 1 gives 4.
		assertEquals(4, JobStart.run(con, miscJPAMSUtils.class, "getDaysEnrolled", hm));
		hm.put("school", "200");
		// Changing only the school in the same map gives 5 at school 200, with no day left out.
		assertEquals(5, JobStart.run(con, miscJPAMSUtils.class, "getDaysEnrolled", hm));
	}
}
