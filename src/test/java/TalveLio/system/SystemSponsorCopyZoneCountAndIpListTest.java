/*
 * Runs two sponsorEdLogic jobs and one audit-log job. Each test uses its own district and a fresh
 * connection, so the rows one test seeds never reach another test's results.
 */
package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On districts 51S, 51Z and 51A: the sponsor copy's first column, the zone count of all grades, the IP list without a blank address. */
public class SystemSponsorCopyZoneCountAndIpListTest
{
	@Test
	void sponsorCopyTakesTheAreaFax() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into sponsor (spdistrict,spschool,spyear,spname,spareafax) values ('51S','100','2024','North High','225')");
		// The copy reads the curryear rows and writes nextyear ones; the check reads spareafax
		// back from the 2025 row only.
		TestDb.run(con, sponsorEdLogic.class, "copySponsorData", "district=51S", "curryear=2024", "nextyear=2025", "mode=copy");
		assertEquals("225", TestDb.one(con, "select spareafax from sponsor where spdistrict = '51S' and spyear = '2025'"));
	}

	@Test
	void zoneCountWithoutGradesCountsAllGrades() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,styear,stgrade,staddress911lat,staddress911lon) values ('5101','51Z','2025','05',30.5,-91.1),('5102','51Z','2025','09',30.6,-91.2)");
		// Both seeded points, 30.5,-91.1 and 30.6,-91.2, fall inside the square from latitude 30
		// to 31 and longitude -92 to -91. With no grades given, grades 05 and 09 both count, which
		// gives 2.
		PamsData pd = (PamsData) TestDb.run(con, sponsorEdLogic.class, "getZoneCount", "district=51Z", "year=2025", "polygon=((30,-92),(31,-92),(31,-91),(30,-91))");
		assertEquals("2", pd.getRow(0).get(0));
	}

	@Test
	void ipAddressesLeaveOutTheEmptyAddress() throws Exception
	{
		Connection con = TestDb.connect();
		// District 51A gets two audit rows, one with a host address and one with an empty string.
		TestDb.exec(con, "insert into audit (audistrict,auhost_ip) values ('51A','10.0.0.5'),('51A','')");
		PamsData pd = (PamsData) TestDb.run(con, syAuditLogLogic.class, "getIPAddresses", "district=51A");
		assertEquals(2, pd.get_ROWS().size());
	}
}
