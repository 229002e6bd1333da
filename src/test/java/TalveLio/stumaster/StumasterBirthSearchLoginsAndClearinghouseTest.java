/*
 * Drives six district 46S student-master jobs against three students seeded once. S601 is at
 * school 100 with a birth date and mother and resides-with names; S602 and S603 are at school 300,
 * and S603 entered later. Tests that need logins, audit entries, transcripts or config rows insert
 * them themselves. The rows and cell helpers come from StumasterJobsTest.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the start on district 46S: birth date search, latest logins, clearinghouse semesters, 940B, ORS documents, ethnic chart. */
public class StumasterBirthSearchLoginsAndClearinghouseTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','46S','100','Oak High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stethnic,stbirthdate,stedate,stmfname,stmlname,stresideswithfname,stresideswithlname) values "
				+ "('S601','46S','100','2526','10','Ames','Al','1','2010-05-01','2025-08-11','Mary','Ames','Mary','Ames'),('S602','46S','300','2526','10','Bond','Bea','1',null,'2025-08-11',null,null,null,null),"
				+ "('S603','46S','300','2526','10','Cole','Cy','1',null,'2025-11-03',null,null,null,null)");
	}

	@Test
	void birthDateSearchFindsTheStudent() throws Exception
	{
		// The search text is month/day/year and must match S601's birth date; the other two
		// students have none.
		Object pd = TestDb.run(con, stMySISLogic.class, "searchData", "mode=allSearch", "district=46S", "search=05/01/2010");
		assertEquals(1, rows(pd).size());
		assertEquals("S601", cell(pd, 0, "stsidno"));
	}

	@Test
	void latestLoginsListTheLastLoginWithItsOwnRecnum() throws Exception
	{
		// Each student gets one login and one audit entry inside the date window, so each
		// student's latest login is that entry.
		TestDb.exec(con, "insert into stulogin (sldistrict,slschool,slsidno,slusername,slinactive) values ('46S','100','S601','s601',false),('46S','300','S602','s602',false)",
				"insert into audit (audate,audistrict,aulogin,auprog_cat,auprog_name) values ('2025-09-10 10:00','46S','s601','Web','JPWeb'),('2025-09-12 11:00','46S','s602','Web','JPWeb')");
		Object pd = TestDb.run(con, stSPCStuLoginReportLogic.class, "getList", "year=2526", "district=46S", "school=100,300", "relationship=",
				"datefrom:date=2025-09-01", "dateto:date=2025-09-30", "latestRGI:bool=true");
		assertEquals(2, rows(pd).size());
		// strecnum must equal the stu0001 recnum of the student named in the same row's sidno, so
		// a recnum taken from another row fails.
		for (int i = 0; i < 2; i++)
			assertEquals(TestDb.one(con, "select recnum from stu0001 where stdistrict='46S' and stsidno='" + cell(pd, i, "sidno") + "'"), cell(pd, i, "strecnum"));
	}

	@Test
	void clearinghouseCountsOnlyTheDistrictsSemesters() throws Exception
	{
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype) values ('46S','100','2526','10')",
				"insert into transcpt (trdistrict,trsidno,trschyear,trrectype,trcomm1) values ('46S','S601','2526','S','3'),('46S','S601','2526','S','3'),('46T','S601','2425','S','3')");
		Object pd = TestDb.run(con, stNationalClearingHouseInterfaceLogic.class, "getData", "year=2526", "district=46S", "school=100");
		// The count of 2 shows that rows of another district are left out.
		assertEquals("2", cell(pd, 0, "semcompleted"));
	}

	@Test
	void motherOnlyStudentLivesWithMotherAlone() throws Exception
	{
		// S601's resides-with names equal its mother's names, and no father or guardian names are
		// set.
		Object pd = TestDb.run(con, stCaddo940BLogic.class, "BuildList", "CurYear=2526", "CurDistrict=46S", "CurSchool=100", "AsOfDate=10/01/2025");
		// Only LIV-W-MOTHER is Y; the other two flags are a single space, not empty.
		assertEquals(Arrays.asList(" ", "Y", " "), Arrays.asList(cell(pd, 0, "LIV-W-FATHER"), cell(pd, 0, "LIV-W-MOTHER"), cell(pd, 0, "LIV-W-GUARD")));
	}

	@Test
	void documentListLeavesOutTheUntitledRow() throws Exception
	{
		// The second config row has an empty document title and must be left out of the document
		// list.
		TestDb.exec(con, "insert into registrationconfig (rcdistrict,rcarea,rcscreenname,rcdocumenttitle) values ('46S','Docs','Docs','Birth Certificate'),('46S','Student','Main','')");
		// getData nests the document table as a PamsData in the first cell of its first row, so
		// the test unwraps one level.
		PamsData pd = (PamsData) ((Vector) rows(TestDb.run(con, stORSControlFormLogic.class, "getData", "process=getData", "table=registrationconfig", "doctable:bool=true",
				"year=2526", "district=46S")).get(0)).get(0);
		assertEquals(1, rows(pd).size());
		assertEquals("Birth Certificate", cell(pd, 0, "rcdocumenttitle"));
	}

	@Test
	void ethnicChartOfTheDistrictLeavesOutTheLaterEntrant() throws Exception
	{
		// School 700 has no students, so the district's students are the ones charted. S601 and
		// S602 entered before the as-of date and S603 after it.
		Object pd = TestDb.run(con, stStartGraphs.class, "getData", "mode:int=1", "year=2526", "district=46S", "school=700", "asofdate:date=2025-10-01");
		assertEquals(1, rows(pd).size());
		// Count is compared as the integer 2, not as text.
		assertEquals(2, cell(pd, 0, "Count"));
	}
}
