/*
 * Seeds district 68b with one school, two grade-09 students in homeroom H1, and an editresults row
 * for 6801 at school 700 with a star GPA and an empty enrollment count. Each test calls one report
 * or loader with a value left blank or out and checks the first value it yields.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 68b: the DEWS totals past a blank edit date, the homeroom week log and the code store mass load without an as-of date, the early warning summary of a district without enrollment. */
class StumasterDewsTotalsAndEarlyWarningTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','68b','100','Bayou High')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,sthomeroom) values "
						+ "('2526','68b','100','6801','Ames','Al','09','H1'),('2526','68b','100','6802','Bell','Bo','09','H1')",
				"insert into editresults (erdistrict,erschool,ersidno,ergrade,ergpa,errundate,erenrcount) values ('68b','700','6801','09','*',current_date,'')");
	}

	@Test
	void dewsTotalsKeepTheDistrictsAfterABlankEditDate() throws Exception
	{
		HashMap params = new HashMap();
		// The query passed as sql replaces the stored rows with two literal ones: 68b's edit date
		// is empty and district 900's total is 7.
		params.put("sql", "select * from (values ('68b','700','current.dewsEditDate',''),('900','700','current.dewsTotal','7')) v(sudistrict,suschool,suparameter,suvalue)");
		// Built on a second connection of its own rather than the shared one.
		Vector rows = new DEWSTotalTableProcess(TestDb.connect(), params).getResult().get_ROWS();
		assertEquals(2, rows.size());
		// Column 16 of the second row holds district 900's total, so the blank date before it did
		// not stop the rows that follow.
		assertEquals("7", ((Vector) rows.get(1)).get(16));
	}

	@Test
	void homeroomPrintListWithoutAnAsOfDateListsTheStudents() throws Exception
	{
		Object pd = TestDb.run(con, atHomeRoomWeekLogLogic.class, "getPrintList", "year=2526", "district=68b", "school=100",
				"teacher=H1", "ledger:bool=false");
		// The name comes numbered and last name first, Ames before Bell.
		assertEquals("1. Ames Al", cell(pd, 0, "stuName"));
	}

	@Test
	void massLoadWithoutAnAsOfDateCountsTheStudents() throws Exception
	{
		Object pd = TestDb.run(con, CodeStoreMassLoad.class, "verifyData", "year=2526", "district=68b", "school=100", "checkSped=",
				"check504=", "country=US");
		// Both 68b students are counted though no asofdate is given.
		assertEquals("2", cell(pd, 0, "studentCount"));
	}

	@Test
	void earlyWarnSummaryOfADistrictWithoutEnrollmentLeavesThePercentBlank() throws Exception
	{
		Vector found = new Vector();
		// Both constructor arguments are empty strings; the whole district list is scanned and
		// only the 68b row is kept, as columns 9 and 10.
		for (Object row : new reEarlyWarnSummaryLogic(con, "", "").get_district_list())
			if (((Vector) row).get(0).equals("68b"))
				found.add(((Vector) row).subList(9, 11));
		// at risk, % AR
		assertEquals("[[1, ]]", found.toString());
	}
}
