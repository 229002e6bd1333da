/*
 * Makes three independent checks, each on its own TestDb connection: both student locators on
 * district 51S, the copyBlocks refusal for a read-only caller, and the capability-team deal on
 * district 51T.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On districts 51S and 51T: the locators split cells on "<br>", copyBlocks' RO row has its four cells, capability teams read the GPAs. */
public class SchedLocatorsBlocksAndTeamsTest
{
	@Test
	void locatorsKeepTheTeachersWholeName() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stedate) values ('2526','51S','100','5101','Adams','Ann','09','2025-08-11')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','51S','100','Oak High')");
		// Both locator classes get the same input. The period1 cell holds course, teacher and room
		// separated by "<br>" inside <pre>, and each class must give teacher Barr and room 102 for
		// period 1.
		for (Class<?> c : new Class<?>[] {scStudentLocatorLogic.class, scStudentAlternateLocatorLogic.class}) {
			PamsData pd = (PamsData) TestDb.run(con, c, "buildWebMultilineReportInfo", "year=2526", "district=51S", "school=100", "semester=1", "asofdate=09/01/2025",
					"rowinfoVector:Vector=[[\"sidno\",\"district\",\"school\",\"grade\",\"period1\"],[\"5101\",\"51S\",\"100\",\"09\",\"<pre>ALG1<br>Barr<br>102</pre>\"]]");
			assertEquals("Barr 102", pd.getRow(0).get(pd.getColumnIndex("teacher1")) + " " + pd.getRow(0).get(pd.getColumnIndex("room1")));
		}
	}

	@Test
	void copyBlocksRefusalHasTheMessageUnderErrormessage() throws Exception
	{
		// No rows are seeded. With permissions RO the job answers with a flag, an empty map, a
		// message code and the permission it was given.
		PamsData pd = (PamsData) TestDb.run(TestDb.connect(), scBlockSchedFastLoaderLogic.class, "copyBlocks", "permissions=RO", "year=2526", "newyear=2627", "district=51S");
		assertEquals("[true, {}, m001585, RO]", pd.get_ROWS().toString());
	}

	@Test
	void capabilityTeamsDealEachGpaBandInTurn() throws Exception
	{
		Connection con = TestDb.connect();
		// Four grade-09 students of the same gender and ethnicity, so only the prior-year GPAs
		// tell them apart: two at 3.5 and two at 0.5.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
				+ "('2526','51T','100','5111','Avery','Al','09','M','0','2025-08-11'),('2526','51T','100','5112','Baker','Bo','09','M','0','2025-08-11'),"
				+ "('2526','51T','100','5113','Cole','Cy','09','M','0','2025-08-11'),('2526','51T','100','5114','Dunn','Di','09','M','0','2025-08-11')",
				"insert into stugpa (gpyear,gpdistrict,gpschool,gpsidno,gpgpaalpcf) values ('2425','51T','100','5111',3.5),('2425','51T','100','5112',0.5),"
						+ "('2425','51T','100','5113',3.5),('2425','51T','100','5114',0.5)");
		// Dealing in turn, the 0.5 band gives 5112 to T1 and 5114 to T2, then the 3.5 band gives
		// 5111 to T1 and 5113 to T2. Ordered by sidno, that reads T1 T1 T2 T2.
		TestDb.run(con, scTeamSchedulingUpdateLogic.class, "makeCalls", "callProgram=autoAssign", "permissions=RW", "actionType=autocap", "selteamsV:Vector=[\"T1\",\"T2\"]",
				"sidnolist=5111,5112,5113,5114", "year=2526", "district=51T", "school=100", "gdlist=", "asofdate:date=2025-09-01", "overwriteBool=true", "ainclSpecEdB=true");
		// the previous year's GPAs: Baker and Dunn (0.5) are dealt first, then Avery and Cole (3.5)
		assertEquals("T1 T1 T2 T2", TestDb.one(con, "select string_agg(stteam, ' ' order by stsidno) from stu0001 where stdistrict = '51T'"));
	}
}
