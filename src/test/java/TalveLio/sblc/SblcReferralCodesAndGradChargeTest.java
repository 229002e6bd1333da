/*
 * Seeds one ninth grader on district 45B with a referral that has no reasons or interventions and
 * three discipline rows. It then checks the referral trends Codes view and the graduation charge
 * delivery count and its drill-down lists. The count and the lists use the same CHARGE parameters,
 * so each list covers the same year, school, grade and as-of date as the grid.
 */
package TalveLio.sblc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 45B: the referral trends' Codes view, the graduation charge's expulsions and suspensions. */
class SblcReferralCodesAndGradChargeTest
{
	static Connection con;
	/**
	 * Base parameters for every graduation charge call; with appends the column and school keys
	 * for the list calls.
	 */
	static final String[] CHARGE = {"year=2627", "district=45B", "school=100", "grade=09", "asofdate:date=2026-11-01"};

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stold) values "
						+ "('B451','45B','100','2627','09','Ames','Al','N'),('B451','45B','100','2526','08','Ames','Al','N')",
				"insert into sponsor(spyear,spdistrict,spschool,spname) values ('2627','45B','100','North High'),('2526','45B','100','North High')",
				"insert into switches(swyear,swdistrict,swschool,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate) "
						+ "values ('2627','45B','100','03','09','12','6','2026-08-10','2026-10-09','2026-10-12','2026-12-18')",
				"insert into sblcmast (sbsidno, sbdistrict, sbschool, sbrefernum, sbreftype, sbcreatedate, sbrefdate) values ('B451','45B','100','1','SBLC','2026-10-01','2026-10-01')",
				"insert into discipline(didistrict,dischool,disidno,dirdate,digrade,diexpel,diissoss) values "
						+ "('45B','100','B451','2026-09-15','09','N',''),('45B','100','B451','2026-09-16','09','','O'),('45B','100','B451','2026-09-17','09','','I')");
	}

	/**
	 * Builds a new array on each call, so CHARGE itself never changes; with("col=expelled") yields
	 * the five CHARGE entries followed by col=expelled.
	 */
	static String[] with(String... more)
	{
		Vector<String> k = new Vector<>(java.util.List.of(CHARGE));
		k.addAll(java.util.List.of(more));
		return k.toArray(new String[0]);
	}

	@Test
	void codesViewCountsTheReferralWithoutReasonsOrInterventions() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, sbRefIntTrendsLogic.class, "process", "year=2627", "district=45B", "school=100", "show=Codes",
				"dateFrom:date=2026-09-01", "dateThru:date=2026-12-31");
		Vector last = pd.getRow(pd.getRowCount() - 1);
		// The ni column of the totals row must hold 1 for the referral that has no reasons or
		// interventions.
		assertEquals("TOT/1", last.get(0) + "/" + last.get(pd.get_HEADER().indexOf("ni")));
	}

	@Test
	void graduationChargeCountsNoExpulsionForNAndTheOAndISuspensions() throws Exception
	{
		// getCount returns its grid wrapped as the first row of the outer PamsData.
		PamsData grid = (PamsData) ((PamsData) TestDb.run(con, sbGradChargeDeliveryLogic.class, "getCount", CHARGE)).get_ROWS().get(0);
		// With nothing expelled, the grid is expected to have no expelled column at all, so
		// indexOf returns -1.
		assertEquals(-1, grid.get_HEADER().indexOf("expelled"));
		assertEquals("2", grid.getRow(0).get(grid.get_HEADER().indexOf("suspended")).toString());
		// The drill-downs must agree with the grid: no rows for expelled and two for suspended.
		assertEquals(0, ((PamsData) TestDb.run(con, sbGradChargeDeliveryLogic.class, "getList", with("col=expelled", "stschool=100"))).get_ROWS().size());
		assertEquals(2, ((PamsData) TestDb.run(con, sbGradChargeDeliveryLogic.class, "getList", with("col=suspended", "stschool=100"))).get_ROWS().size());
	}
}
