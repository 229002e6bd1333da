/*
 * Runs the login-usage modes of the SPC frequency report, the pie-chart count and the detailed
 * list, as of 2025-10-01. Each test inserts a student of its own district, webparent rows that
 * match that student's parent names and SSNs, and successful-login audit rows, so the two tests'
 * counts stay apart.
 */
package TalveLio.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.TimeZone;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SPC frequency report's guardian; district 44Ma. */
public class CommunicationsSpcFrequencyReportTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void guardiansLoginIsCountedAndListed() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stmlname,stmfname,stmssn,stglname,stgfname,stgssn) values "
				+ "('4501','44Ma','100','2526','10','Ames','Ann','2025-08-11','MOSS','MAY','222','GRAY','GUS','111')",
				"insert into webparent (username,wblname,wbfname,wbssn) values ('mmoss','MOSS','MAY','222'),('ggray','GRAY','GUS','111')",
				"insert into audit (aulogin,audate,audistrict,auprog_cat,auprog_name,aumessage) values "
						+ "('mmoss','2025-09-20 10:00','44Ma','Web','JPWeb','Logged in successfully.'),('ggray','2025-09-22 10:00','44Ma','Web','JPWeb','Logged in successfully.')");
		// Both logins, 11 and 9 days before the as-of date, fall within the last 30 days. That
		// gives the count 2 beside the bucket label.
		PamsData pie = (PamsData) TestDb.run(con, cmSPCFrequencyReportLogic.class, "getData", "mode=cmSPCLoginUsagePieChart", "year=2526", "district=44Ma",
				"school=100", "asOfDate:date=2025-10-01");
		assertEquals("Last 30 Days 2", ((Vector) pie.get_ROWS().get(0)).get(0) + " " + ((Vector) pie.get_ROWS().get(0)).get(1));
		// The detailed list is asked for by passing the pie's bucket label as detailedReport.
		PamsData list = (PamsData) TestDb.run(con, cmSPCFrequencyReportLogic.class, "getData", "mode=cmSPCLoginUsageDetailedList", "year=2526",
				"district=44Ma", "school=100", "asOfDate:date=2025-10-01", "detailedReport=Last 30 Days");
		assertEquals(2, list.get_ROWS().size());
		// ggray, whose 9/22 login is the later of the two, comes first.
		assertEquals("ggray", ((Vector) list.get_ROWS().get(0)).get(0));
	}

	@Test
	void detailedListKeepsItsDaysWhereverTheServerIs() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stglname,stgfname,stgssn) values "
				+ "('4502','44Dx','100','2526','10','Hill','Hope','2025-08-11','HILL','HAL','333')",
				"insert into webparent (username,wblname,wbfname,wbssn) values ('hhill','HILL','HAL','333')",
				"insert into audit (aulogin,audate,audistrict,auprog_cat,auprog_name,aumessage) values "
						+ "('hhill','2025-09-25 10:00','44Dx','Web','JPWeb','Logged in successfully.')");
		// a server in Dubai, whose dates Java writes with the zone GST
		TimeZone zone = TimeZone.getDefault();
		// Changing the default zone affects the whole JVM, so it is restored in finally before any
		// assertion runs.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
		PamsData list;
		try {
			list = (PamsData) TestDb.run(con, cmSPCFrequencyReportLogic.class, "getData", "mode=cmSPCLoginUsageDetailedList", "year=2526",
					"district=44Dx", "school=100", "asOfDate:date=2025-10-01", "detailedReport=Last 30 Days");
		} finally {
			TimeZone.setDefault(zone);
		}
		// The 9/25 login, six days before the as-of date, must still appear exactly once.
		assertEquals(1, list.get_ROWS().size());
		assertEquals("hhill", ((Vector) list.get_ROWS().get(0)).get(0));
	}
}
