/*
 * Runs six district 70a jobs over students seeded once in setUp. The jobs are the breakdown list,
 * bus loader, average stay, 940B list, zone-only loader and lunch letters. Student 7003 has a
 * current enrollment and an earlier one that ended, which tests jobs that must take the newest
 * enrollment. 7001 and 7002 are in grade 09 and 7003 in grade 10. The zone and lunch-letter tests
 * add their own students at schools 300 and 500. The rows and cell helpers come from
 * StumasterJobsTest.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70a: the breakdown list by attendance code, the bus list without a bus or an as-of date, the average stay without dates or a school, the 940B status code, the zone-only loader for one school and the sixth student of a lunch letter address. */
class StumasterBreakdownBusAndAverageStayTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// 7003's second row has an earlier entry date and a leave date, so 7003 appears twice in
		// stu0001.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','70a','100','Bayou High')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stmidname,stgrade,stgender,stethnic,stedate,stldate,"
						+ "stbirthdate) values ('2526','70a','100','7001','Ames','Al','J','09','M','1','2025-08-10',null,'2010-05-01'),"
						+ "('2526','70a','100','7002','Bell','Bo','K','09','F','1','2025-08-10',null,'2010-06-01'),"
						+ "('2526','70a','100','7003','Cruz','Cy','L','10','M','1','2025-08-10',null,'2009-07-01'),"
						+ "('2526','70a','100','7003','Cruz','Cy','L','10','M','1','2025-01-05','2025-05-01','2009-07-01')",
				"insert into attendance (atdistrict,atschool,atsidno,atgrade,atrecdate,atcocd) values ('70a','100','7001','09','2025-09-15','A1')",
				"insert into discipline (didistrict,dischool,disidno,digrade,diicode1,dirdate) values "
						+ "('70a','100','7001','09','I1','2025-09-20'),('70a','100','7002','09','I1','2025-09-20')");
	}

	@Test
	void breakdownListByAttendanceCodeListsTheStudent() throws Exception
	{
		String[] f = {"year=2526", "district=70a", "school=100", "grades=", "dateF:date=2025-08-01", "dateT:date=2025-12-01", "adCodes=",
				"eCodes=", "lCodes=", "atCodes=A1", "failCodes=", "sportCodes=", "specCodes=", "grid=Students by School", "selGenEth=total",
				"selSchool=", "spname=", "prevSchool=", "show=ALL", "skip:bool=false"};
		// The breakdown runs once with no incident codes and once with I1; both runs must give
		// only 7001, so the I1 filter must not bring in 7002, who has no A1 attendance.
		for (String inc : new String[] {"incCodes=", "incCodes=I1"}) {
			// copyOf grows the array by one slot, which is then filled with this pass's incCodes
			// entry.
			String[] g = java.util.Arrays.copyOf(f, f.length + 1);
			g[f.length] = inc;
			Object pd = TestDb.run(con, stBreakdownLogic.class, "getList", g);
			assertEquals(1, rows(pd).size(), inc);
			assertEquals("7001", cell(pd, 0, "stsidno"));
		}
	}

	@Test
	void busListWithoutABusOrAnAsOfDateListsTheStudents() throws Exception
	{
		Object pd = TestDb.run(con, stBusLoaderLogic.class, "getList", "year=2526", "district=70a", "school=100", "grades=09",
				"sped=Non Sped", "showbus=All");
		// Only the grade 09 students 7001 and 7002 remain.
		assertEquals(2, rows(pd).size());
		// The name column is last, first and middle separated by single spaces.
		assertEquals("Ames Al J", cell(pd, 0, "name"));
		pd = TestDb.run(con, stBusLoaderLogic.class, "getList", "right=y", "year=2526", "district=70a", "school=100", "sped=ALL");
		// With right=y the job returns another table, whose first header is value.
		assertEquals("value", ((PamsData) pd).get_HEADER().get(0));
	}

	@Test
	void averageStayWithoutDatesOrASchoolCountsTheStudents() throws Exception
	{
		// The first row's element is itself a PamsData holding the school summary.
		PamsData main = (PamsData) rows(TestDb.run(con, stAvgStayLogic.class, "getData", "year=2526", "district=70a", "school=100",
				"grade=", "gender=", "ethnic=")).get(0);
		assertEquals("Bayou High", cell(main, 0, "stschname"));
		// stunumber is the text 3, though the school has four stu0001 rows, so 7003's two
		// enrollments do not count twice.
		assertEquals("3", cell(main, 0, "stunumber"));
		// Without a school, but with mode UPDATE, a date window and grade 09, the detail list
		// holds the two grade 09 students.
		Object pd = TestDb.run(con, stAvgStayLogic.class, "getData", "year=2526", "district=70a", "grade=09", "gender=", "ethnic=",
				"mode=UPDATE", "fromDate:date=2025-09-01", "toDate:date=2025-09-05");
		assertEquals(2, rows(pd).size());
		// stuname here is written last, comma, first and middle.
		assertEquals("Ames, Al J", cell(pd, 0, "stuname"));
	}

	@Test
	void caddo940BStatusCodeTakesTheNewestEnrollmentAndABlankAsOfDate() throws Exception
	{
		Object pd = TestDb.run(con, stCaddo940BLogic.class, "BuildList", "CurYear=2526", "CurDistrict=70a", "CurSchool=100",
				"AsOfDate=09/01/2025");
		// Row 2 is 7003, and status code 1 must come from its current enrollment, not from the
		// earlier one that ended.
		assertEquals("7003", cell(pd, 2, "stsidno"));
		assertEquals("1", cell(pd, 2, "STATUS-CODE"));
		// A blank AsOfDate must still build the list, with 7001 first and status code 1.
		pd = TestDb.run(con, stCaddo940BLogic.class, "BuildList", "CurYear=2526", "CurDistrict=70a", "CurSchool=100", "AsOfDate=");
		assertEquals("7001", cell(pd, 0, "stsidno"));
		assertEquals("1", cell(pd, 0, "STATUS-CODE"));
	}

	@Test
	void zoneOnlyLoaderForOneSchoolSetsTheZones() throws Exception
	{
		// 7301 is the only student at school 300, so the loader's run for that school touches only
		// this row.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('2526','70a','300','7301','Zane','Zed','05')");
		Path f = Files.createTempFile("zones70a", ".csv");
		// One CSV line gives the student id, then the elementary, middle and high zones in the
		// order the assertion joins them.
		Files.writeString(f, "7301,E1,M1,H1\n");
		// The loader does its whole load when constructed; the entries after the first are year,
		// district, school and the file path.
		new stCalcasieuSchZoneOnlyLoader(new String[] {"pams", "2526", "70a", "300", f.toString()}, con);
		assertEquals("E1M1H1", TestDb.one(con, "select stelemzone||stmiddlezone||sthighzone from stu0001 where stsidno='7301'"));
	}

	@Test
	void lunchLetterAddressWithSixStudentsListsTheSixth() throws Exception
	{
		String[] kids = {"One", "Two", "Three", "Four", "Five", "Six"};
		// Six students at school 500 share one address. They get sidnos 7510 to 7515, state ids
		// LA7510 to LA7515 and grades 01 to 06.
		for (int i = 0; i < kids.length; i++)
			TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,ststateid,stlname,stfname,stgrade,staddress1,stcity,ststate,stzip) "
					+ "values ('2526','70a','500','751" + i + "','LA751" + i + "','Kid','" + kids[i] + "','0" + (i + 1) + "','5 Oak St','Ruston','LA','71270')");
		// Only the first student's state id is in match file f70a for user u70a.
		TestDb.exec(con, "insert into directmatch (dmstaffid,dmfileuuid,dmstateid) values ('u70a','f70a','LA7510')");
		Object pd = TestDb.run(con, stCNLunchLettersLogic.class, "buildFiles", "year=2526", "district=70a", "school=500", "file=f70a",
				"userid=u70a");
		// buildFiles nests the letter data as a PamsData in the first cell of its first row.
		PamsData dc = (PamsData) ((Vector) rows(pd).get(0)).get(0);
		assertEquals(2, dc.getRowCount());
		// The second of the two rows must name the sixth child, so the sixth student at the shared
		// address is not dropped.
		assertTrue(dc.getRow(1).get(0).toString().contains("Six"), dc.getRow(1).get(0).toString());
	}
}
