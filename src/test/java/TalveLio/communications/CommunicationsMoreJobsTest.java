/*
 * Seeds audit logins for one web parent and three messenger rows in district c08. The tests then
 * check report jobs that return no rows, the monthly web-hit count and the list of scheduled
 * calls.
 */
package TalveLio.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CommunicationsMoreJobsTest
{
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		CommunicationsJobsTest.con = con;
		// Audit rows give two September logins, one of them upper-case with a different message,
		// plus one successful and one failed February login. The messenger rows are two unsent
		// rows under uuid u8 and one under u9, which the update marks SENT.
		TestDb.exec(con,
				"insert into webparent (username) values ('c8mom')",
				"insert into audit (audate,audistrict,aulogin,auprog_cat,auprog_name,aumessage) values "
						+ "('2025-09-03','c08','C8MOM','Web','JPWeb','Logged in successfully.'),('2025-09-04','c08','c8mom','Web','JPWeb','Access IS granted'),"
						+ "('2026-02-01','c08','c8mom','Web','JPWeb','Logged in successfully.'),('2026-02-01','c08','c8mom','Web','JPWeb','Bad password')",
				"insert into messenger (smdistrict,smschool,smyear,smsidno,smarena,smcode,smmessage,smusername,smrecdate,smschedtime,smcreatedatetime,smvoice,smsms,smuuid,smvoiceid) values "
						+ "('c08','002','2526','1','AT','001','Call home','admin','2025-10-06','2025-10-07 18:00','2025-10-06 10:00',true,false,'u8','v1'),"
						+ "('c08','002','2526','2','AT','001','Call home','admin','2025-10-06','2025-10-07 18:00','2025-10-06 10:00',true,false,'u8','v1'),"
						+ "('c08','002','2526','3','AT','001','Sent','admin','2025-10-06','2025-10-07 18:00','2025-10-06 10:00',true,false,'u9','v1')",
				"update messenger set smstatus='SENT' where smuuid='u9'");
	}

	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@Test
	void reportsAndStaffEventAreEmptyPlaceholders() throws Exception
	{
		for (String m : new String[] { "getCallOverview", "getMsgBreakdown", "getCallBreakdown", "checkVersion",
				"getEventSummaryBreakdown", "geEventSummaryDetailBreakdown" })
			assertEquals(0, rows(TestDb.run(con, cmReports.class, m, "district=c08")).size());
		assertNull(TestDb.run(con, cmStaffEventLogic.class, "processData", "district=c08"));
	}

	@Test
	void webHitsCountTheLoginsByMonthOfTheSchoolYear() throws Exception
	{
		Vector r = rows(TestDb.run(con, cmSPCFrequencyReportLogic.class, null, "mode=cmTotalSPCWebHits", "year=2526", "district=c08"));
		// July to December, then January up to the last month with a login
		assertEquals(8, r.size());
		// With July at index 0, September is index 2. Its count of 2 includes the upper-case
		// 'C8MOM' login and the 'Access IS granted' message.
		assertEquals(Arrays.asList("September", 2), r.get(2));
		// February is index 7 and counts 1, so the 'Bad password' row is left out.
		assertEquals(Arrays.asList("February", 1), r.get(7));
	}

	@Test
	void scheduledCallsGroupTheUnsentMessages() throws Exception
	{
		// The u9 row is SENT, so only the two u8 rows remain, and they form one group.
		Vector r = rows(TestDb.run(con, cmScheduledCallsLogic.class, null, "mode=getList", "year=2526", "district=c08",
				"school=002", "fromDate:date=2025-10-01"));
		assertEquals(1, r.size());
		// Cells 3 and 4 hold arena and code.
		assertEquals(Arrays.asList("AT", "001"), ((Vector) r.get(0)).subList(3, 5));
		// Cells 12 to 14 hold the message, the uuid and the number of rows in the group.
		assertEquals(Arrays.asList("Call home", "u8", "2"), ((Vector) r.get(0)).subList(12, 15));
		// With mode getArena, the arena is read from row 1, cell 0.
		assertEquals("AT", CommunicationsJobsTest.cell(TestDb.run(con, cmScheduledCallsLogic.class, null, "mode=getArena",
				"year=2526", "district=c08", "school=002", "fromDate:date=2025-10-01"), 1, 0));
	}
}
