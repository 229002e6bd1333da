/*
 * Seeds district 6sx once. It adds one student enrolled at school 100 this year and at 050 the
 * year before, with sponsor names for both. It also adds two SBLC referrals in the period, one RTI
 * referral dated today through current_date, and an intervention whose category and intervention
 * codes are ZZ and YY. Each test calls one list logic class on the shared connection and reads
 * cells by column index.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6sx: the at-risk list with its option keys left out, the RTI list without dates, the intervention list with codes the manual lacks, the feeder trends without a school. */
class SblcAtRiskRtiAndFeederListsTest
{
	static Connection con;

	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Returns the cell at a row and column of a PamsData result.
	 */
	private static Object cell(Object pd, int row, int col)
	{
		return ((Vector) rows(pd).get(row)).get(col);
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stold)"
						+ " values ('6401','6sx','100','2627','09','Oak','Amy','F','W','N'), ('6401','6sx','050','2526','08','Oak','Amy','F','W','N')",
				"insert into sponsor(spyear,spdistrict,spschool,spname) values ('2627','6sx','100','North High'), ('2526','6sx','050','South Middle')",
				"insert into sblcmast(sbdistrict,sbschool,sbsidno,sbrefernum,sbreftype,sbrefdate,sbcreatedate,sbrefreas1,sbrefreas4)"
						+ " values ('6sx','100','6401',1,'SBLC Referral','2026-10-01','2026-10-01 10:00','02',''),"
						+ " ('6sx','100','6401',2,'SBLC Referral','2026-10-02','2026-10-02 10:00','01',''),"
						+ " ('6sx','100','6401',3,'RTI Referral',current_date,current_timestamp,'','Reading')",
				"insert into sblcint(sbdistrict,sbschool,sbsidno,sblname,sbfname,sbrefernum,sbtier,sbcat,sbinterv,sbother,sbdays,sbminutes)"
						+ " values ('6sx','100','6401','Oak','Amy',1,'2','ZZ','YY','Tutor','5','30')");
	}

	@Test
	void atRiskListsTheStudentWhenTheOtherOptionKeysAreLeftOut() throws Exception
	{
		// Unlike the S5 at-risk test in SblcJobsTest, this call leaves out the includeStu,
		// includeAtnd, includeDisc and includeGr keys entirely.
		Object pd = TestDb.run(con, sbAtRiskLogic.class, "getList", "year=2627", "district=6sx", "school=100", "stats=100",
				"includeSblc:bool=true", "sblcPercent=100", "sblcPStart:date=2026-09-01", "sblcPStop:date=2026-12-31",
				"sblcYStart:date=2026-08-01", "sblcYStop:date=2027-05-31", "sblcPTrans=0", "sblcYTrans=1", "showStu:bool=true", "minPoints=10");
		// Column 9 holds the referral count text for the student's three seeded referrals.
		assertEquals("3/3*", cell(pd, 0, 9));
	}

	@Test
	void rtiReferralListWithoutDatesListsTodaysReferral() throws Exception
	{
		// No fromDate or toDate is passed. The referral is dated current_date, so the test holds
		// on whatever day it runs.
		Object pd = TestDb.run(con, rtiReferralListLogic.class, "getData", "year=2627", "district=6sx", "school=100");
		assertEquals(1, rows(pd).size());
		// Column 9 is the RTI referral's sbrefreas4.
		assertEquals("Reading", cell(pd, 0, 9));
	}

	@Test
	void interventionListKeepsCodesTheManualLacksInTheirColumns() throws Exception
	{
		Object pd = TestDb.run(con, sbInterventionListLogic.class, "getList", "year=2627", "district=6sx", "school=100");
		// Columns 9 to 13 keep category, intervention, other, days and minutes as stored.
		assertEquals("[ZZ, YY, Tutor, 5, 30]", ((Vector) rows(pd).get(0)).subList(9, 14).toString());
	}

	@Test
	void feederTrendsWithoutASchoolKeepTheCountTable() throws Exception
	{
		// No school parameter is passed, only district and grade.
		Object pd = TestDb.run(con, sbLADOEFeederTrendsLogic.class, "getCount", "year=2627", "district=6sx", "grade=09",
				"asofDate:date=2026-12-01", "sped=All");
		// Row 1 of the result is the count table; row 0 holds the student list read in
		// SblcJobsTest.
		PamsData counts = (PamsData) rows(pd).get(1);
		// In row 1 of the count table, columns 3 to 7 are this year's school and name, last year's
		// school and name, and the count of 1.
		assertEquals("[100, North High, 050, South Middle, 1]", ((Vector) counts.get_ROWS().get(1)).subList(3, 8).toString());
	}
}
