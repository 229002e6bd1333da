/*
 * Seeds one 48D student with two discipline rows once for the class, then runs two discipline jobs
 * by class and method name through TestDb.run and checks one value from each. Referral 1 fills all
 * three teacher and admin action codes. Referral 2 is dated 2026-06-30, which is the list's dateTo
 * bound. Both tests share the static connection that the @BeforeAll method opens.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 48D: the Major list's third action, the history's last day of the year. */
public class DisciplineMajorListAndHistoryTest
{
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('4871','48D','100','2526','09','Avery','Ana')",
				"insert into discipline (didistrict,dischool,disidno,direfno,dirdate,ditacode1,ditacode2,ditacode3,diadact1,diadact2,diadact3,diisimport,dicreatedate) values "
						+ "('48D','100','4871','1','2025-09-15','T1','T2','T3','A1','A2','A3',false,'2025-09-15'),('48D','100','4871','2','2026-06-30','','','','S1','','',false,'2026-06-30')");
	}

	@Test
	void majorListShowsTheThirdAction() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, diReferralLogic.class, "getList", "year=2526", "district=48D", "school=100", "remote=Non-Remote", "type=Major",
				"showStuCount:bool=false", "showSingle:bool=false", "activeRefs:bool=false", "todaysReferrals:bool=false", "import:bool=false", "oozonly:bool=false",
				"dateFrom:date=2025-08-01", "dateTo:date=2026-06-30");
		// The column is found by its header name, so the check does not depend on column order.
		// Row 0 must be referral 1, the only row with A3 in diadact3.
		assertEquals("A3", pd.getRow(0).get(pd.get_HEADER().indexOf("action3")));
	}

	@Test
	void historyHoldsTheLastDayOfTheYear() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, diStuHistLogic.class, "getHistory", "district=48D", "school=100", "year=2526", "sidno=4871", "mobile:bool=false");
		// Two rows means the 2026-06-30 referral is kept along with the September one.
		assertEquals(2, pd.get_ROWS().size());
	}
}
