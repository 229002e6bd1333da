/*
 * Tests several stumaster logic classes on district 70c, sharing one connection and the rows
 * seeded once in setUp. Results are read through the rows and cell helpers from StumasterJobsTest.
 * Rows added by later tests use grade 09, grade 0 or school 300 and carry no leave code. The D1
 * counts and the grade-10 count in school 100 therefore do not depend on the order the tests run
 * in.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70c: the drop-out report without a sped filter, with a school outside the school list and with a school list holding an apostrophe, the fee list's fee filter and missing order, the email import's last line, the enrollment history's grade 0 and school 700 calendar, the enrollment count without filters or an end date. */
class StumasterDropOutReportAndFeeListTest
{
	/**
	 * Opened once in setUp and used by every test.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Only school 100 gets a sponsor row, which makes school 200 the unlisted one. 7c02 and
		// 7c03 both left with code D1 before the as-of date 2025-11-01.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','70c','100','Oak High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stecode,stedate,stldate,stlcode) values "
						+ "('7c01','70c','100','2526','10','Ames','Amy','E1','2025-08-11',null,null),"
						+ "('7c02','70c','100','2526','10','Bell','Bo','E1','2025-08-11','2025-10-01','D1'),"
						+ "('7c03','70c','200','2526','11','Cole','Cy','E1','2025-08-11','2025-10-02','D1')");
	}

	@Test
	void dropOutReportWithoutASpedFilterCountsTheDropOutOfAnUnlistedSchoolInOtherAndTotal() throws Exception
	{
		// no sped or s504 parameter; 7c03's school 200 has no sponsor row
		Object main = rows(TestDb.run(con, stDropOutLogic.class, "getData", "mode=", "year=2526", "district=70c", "school=",
				"grade=", "gender=", "ethnic=", "asOfdate:date=2025-11-01", "activeOnly:bool=false")).get(0);
		// Row 0 is school 100, row 1 gathers unlisted schools as Other, and the total is read from
		// row 3's name column.
		assertEquals(Arrays.asList("100", "Other", "Total"), Arrays.asList(cell(main, 0, "stschool"), cell(main, 1, "stschool"), cell(main, 3, "stschname")));
		// 7c02 gives school 100 one D1, 7c03 gives Other one, so the total is 1 + 1 = 2.
		assertEquals(Arrays.asList("1", "1", "2"), Arrays.asList(cell(main, 0, "D1"), cell(main, 1, "D1"), cell(main, 3, "D1")));
	}

	@Test
	void dropOutReportAndListTakeASchoolListWithAnApostrophe() throws Exception
	{
		// O'Neil matches no school, so only the school 100 row with its single D1 remains.
		Object main = rows(TestDb.run(con, stDropOutLogic.class, "getData", "mode=", "year=2526", "district=70c", "school=100,O'Neil",
				"grade=", "gender=", "ethnic=", "asOfdate:date=2025-11-01", "activeOnly:bool=false")).get(0);
		assertEquals(Arrays.asList("100", "1"), Arrays.asList(cell(main, 0, "stschool"), cell(main, 0, "D1")));
		// UPDATE mode with column=total lists students. 7c03 is in school 200, outside the list,
		// so only 7c02 is expected.
		Object pd = TestDb.run(con, stDropOutLogic.class, "getData", "mode=UPDATE", "year=2526", "district=70c", "school=", "schools=100,O'Neil",
				"grade=", "gender=", "ethnic=", "column=total", "asOfdate:date=2025-11-01");
		assertEquals(1, rows(pd).size());
		assertEquals("7c02", cell(pd, 0, "stsidno"));
	}

	@Test
	void feeListKeepsAStudentWhoseFeeIsInAnEarlierSlotAndRunsWithoutAnOrder() throws Exception
	{
		// LAB sits in slot 0 and BAND in slot 19, so the LAB filter must match a fee found in an
		// earlier slot.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stfee0,stfeeamount0,stfee19,stfeeamount19) values "
				+ "('7c21','70c','300','2526','09','Dunn','Di','LAB','8','BAND','25')");
		// Runs the same parameters twice: once with an order key and once without one.
		for (boolean withOrder : new boolean[] {true, false}) {
			HashMap hm = JobStart.params(new String[] {"year=2526", "district=70c", "school=300", "fees=LAB", "asofdate:date=2025-11-01",
					"useNewAddress:bool=false"});
			if (withOrder)
				hm.put("order", "Grade Order");
			Object pd = JobStart.run(con, stFeeListLogic.class, "getList", hm);
			assertEquals(1, rows(pd).size());
			// The stored amount 8 is expected back formatted as 8.00.
			assertEquals("8.00", cell(pd, 0, "LAB"));
		}
	}

	@Test
	void emailImportReadsALastLineWithoutALineFeed() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values "
				+ "('70031','70c','100','2526','09','Eads','Ed'),('70032','70c','100','2526','09','Fox','Fay')");
		HashMap hm = JobStart.params(new String[] {"district=70c", "year=2526", "username=70c", "uuid=70c-email"});
		// The last line has no line feed, and both addresses are expected to be stored in upper
		// case.
		stEmailImportLogic.importData(con, hm, new java.io.ByteArrayInputStream("id,email\n70031,ed@oak.org\n70032,fay@oak.org".getBytes()));
		assertEquals("ED@OAK.ORG", TestDb.one(con, "select ststuemail from stu0001 where stdistrict='70c' and stsidno='70031'"));
		assertEquals("FAY@OAK.ORG", TestDb.one(con, "select ststuemail from stu0001 where stdistrict='70c' and stsidno='70032'"));
	}

	@Test
	void enrollmentHistoryShowsAGradeZeroRowAndTheSchool700Calendar() throws Exception
	{
		// Both years have a null stedate, and school 700's calendar has clgr1 set for 2627 and
		// clgr0 set for 2526. The expected entry and exit dates are those calendar bounds,
		// although the student is in school 100.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stecode,stedate) values "
				+ "('7c41','70c','100','2627','01','Gale','Gus','E1',null),('7c41','70c','100','2526','0','Gale','Gus','E1',null)",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clgr0,clgr1) values "
						+ "('70c','700','2627','10','2026-08-10','2027-05-21',null,'Y'),('70c','700','2526','10','2025-08-11','2026-05-22','Y',null)");
		Object pd = TestDb.run(con, stEnrollHistLogic.class, "buildEnrollHistory", "sidno=7c41", "district=70c");
		// One row per year, with 2627 listed before 2526.
		assertEquals(2, rows(pd).size());
		assertEquals(Arrays.asList("2627", "08/10/2026", "05/21/2027"), Arrays.asList(cell(pd, 0, "Year"), cell(pd, 0, "SIS Entry"), cell(pd, 0, "SIS Exit")));
		// The grade column shows 0 for the grade-0 year, not a blank.
		assertEquals(Arrays.asList("2526", "0", "08/11/2025", "05/22/2026"),
				Arrays.asList(cell(pd, 1, "Year"), cell(pd, 1, "GD"), cell(pd, 1, "SIS Entry"), cell(pd, 1, "SIS Exit")));
	}

	@Test
	void enrollmentCountRunsWithoutFiltersOrAnEndDate() throws Exception
	{
		// no sped, s504, sLEP or toDate: the range runs to today, so 7c01 and 7c02 both count
		Object main = rows(TestDb.run(con, stEnrollCountLogic.class, "getData", "year=2526", "district=70c", "school=100",
				"fromDate:date=2025-09-01")).get(0);
		assertEquals("100", cell(main, 0, "stschool"));
		// The column is named by grade, so 10 counts 7c01 and 7c02.
		assertEquals("2", cell(main, 0, "10"));
	}
}
