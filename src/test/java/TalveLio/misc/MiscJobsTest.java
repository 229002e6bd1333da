/*
 * Runs small single-purpose jobs against the test database: bell names, saving a question,
 * progress counting and cancelling, calendars, a communicator permission, school lists, and age
 * calculation. Each test seeds tables with TestDb.exec, calls a job by method name through
 * TestDb.run, and reads row and column cells of the returned PamsData through the two helpers.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class MiscJobsTest
{
	/**
	 * Every job result here is a PamsData, so rows are reached by casting the plain Object result.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Each row is itself a Vector, indexed by column from zero.
	 */
	private static Object cell(Object pd, int row, int col)
	{
		return ((Vector) rows(pd).get(row)).get(col);
	}

	@Test
	void bellNamesOfOneSchoolOrAll() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into bell(bedistrict,beschool,beyear,bebellname) values"
					+ "('B01','100','2526','Regular'),('B01','200','2526','Late'),('B01','100','2425','Old')");
			// The 2425 row and the school 200 row are excluded, leaving only Regular for school
			// 100 in 2526.
			Object one = TestDb.run(con, getBellNames.class, "getBellNames", "district=B01", "year=2526", "school=100");
			assertEquals(1, rows(one).size());
			assertEquals("Regular", cell(one, 0, 0));
			// School 700 yields both 2526 bells of B01, from schools 100 and 200, while the 2425
			// row is still excluded.
			Object all = TestDb.run(con, getBellNames.class, "getBellNames", "district=B01", "year=2526", "school=700");
			assertEquals(2, rows(all).size());
		}
	}

	@Test
	void questionIsSaved() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			Object pd = TestDb.run(con, miscQuestionLogic.class, "saveQuestion", "code=Q7", "answer=No", "comments=none");
			assertEquals("success", cell(pd, 0, 0));
			ResultSet rs = con.createStatement().executeQuery("select quanswer, qucreatewho from question where qucode = 'Q7'");
			rs.next();
			assertEquals("No", rs.getString(1));
			// The creator column holds admin although no user was passed in the parameters.
			assertEquals("admin", rs.getString(2));
		}
	}

	@Test
	void progressStartCountAndCancel() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.run(con, ProgressLogic.class, "start", "uuid=t-1", "programname=Test", "district=001");
			// setCount is called directly with a fresh PCLDataLink over the same connection,
			// between start and getCount, because getCount for uuid t-1 reads what setCount
			// stored.
			new ProgressLogic().setCount(new PCLDataLink(con), "1", 40, 80, "t-1");
			Object pd = TestDb.run(con, ProgressLogic.class, "getCount", "mode=get", "uuid=t-1");
			// The counts come back as strings: 1, then 40, then 80, in the order they were passed
			// to setCount.
			assertEquals("1", cell(pd, 0, 0));
			assertEquals("40", cell(pd, 0, 1));
			assertEquals("80", cell(pd, 0, 2));
			TestDb.run(con, ProgressLogic.class, "getCount", "mode=cancel", "uuid=t-1");
			// A cancel through getCount is what isCancelled later reports for the same uuid.
			assertEquals(true, new ProgressLogic().isCancelled(new PCLDataLink(con), "t-1"));
		}
	}

	@Test
	void calendarOfSchoolElseOfDistrict() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into calendar(cldistrict,clschool,clyear,cltype,clstart,clend) values"
					+ "('C01','100','2526','10','2025-08-11','2026-05-22'),('C01','700','2526','10','2025-08-04','2026-05-29')");
			Object own = TestDb.run(con, miscGetCalender.class, "getCal", "district=C01", "year=2526", "school=100");
			assertEquals(java.sql.Date.valueOf("2025-08-11"), cell(own, 0, 0));
			Object dist = TestDb.run(con, miscGetCalender.class, "getCal", "district=C01", "year=2526", "school=300");
			// School 300 has no calendar row, so the values come from the school 700 row: its end
			// date 2026-05-29 sits in column 1.
			assertEquals(java.sql.Date.valueOf("2026-05-29"), cell(dist, 0, 1));
		}
	}

	@Test
	void communicatorPermissionFromAdminpass() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The adminpass row has an empty district and user ADMIN, and msoptions ties district
			// M01 to school 700.
			TestDb.exec(con, "insert into adminpass(aduser,addistrict,adcat,adprogram,adlogtype) values('ADMIN','','Telephony','Communicate Button','RO')",
					"insert into msoptions(opdistrict,opschool) values('M01','700')");
			Object pd = TestDb.run(con, cmCommunicatorLogic.class, "process", "mode=checkJCall", "district=M01");
			assertEquals(Boolean.TRUE, cell(pd, 0, 0));
			assertEquals("RO", cell(pd, 0, 1));
			TestDb.exec(con, "delete from adminpass where adcat = 'Telephony'");
			// With the Telephony row deleted, the answer falls back to FALSE with the access type
			// NA.
			Object none = TestDb.run(con, cmCommunicatorLogic.class, "process", "mode=checkJCall", "district=M02");
			assertEquals(Boolean.FALSE, cell(none, 0, 0));
			assertEquals("NA", cell(none, 0, 1));
		}
	}

	@Test
	void schoolsOfDistrictAndYear() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into sponsor(spdistrict,spschool,spyear,spname) values"
					+ "('S01','100','2526','Oak'),('S01','200','2526','Elm'),('S01','100','2425','Old Oak')");
			// The property is set only around the call and cleared in finally, so the other tests
			// never see it.
			System.setProperty("talvelio.district", "900");
			Object pd;
			try {
				pd = TestDb.run(con, SetupValue.class, "getSchools", "district=S01", "year=2526");
			} finally {
				System.clearProperty("talvelio.district");
			}
			assertEquals(2, rows(pd).size());
			// The 2425 row is left out, and Elm is in the second row with its name in column 1.
			assertEquals("Elm", cell(pd, 1, 1));
		}
	}

	@Test
	void ageCountsOnlyBirthdaysReached()
	{
		// GregorianCalendar months count from zero, so 4 is May. The end date is 2025-05-09.
		Date end = new GregorianCalendar(2025, 4, 9).getTime();
		// The tenth birthday falls on May 10, one day after the end date, so the age is still 9.
		// When the birthday falls on the end date itself, as on the next line, the age becomes 10.
		assertEquals(9, new PCLAgeCalc(new GregorianCalendar(2015, 4, 10).getTime(), end).getAge());
		assertEquals(10, new PCLAgeCalc(new GregorianCalendar(2015, 4, 9).getTime(), end).getAge());
		// An empty date string gives an age of 0.
		assertEquals(0, new PCLAgeCalc("").getAge());
	}
}
