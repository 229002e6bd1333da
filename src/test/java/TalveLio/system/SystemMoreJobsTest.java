/*
 * Checks two district a08 jobs against one shared seed: the MEG program form's save-then-list
 * round trip and the questionable-address count per school. setup opens the single static
 * connection and inserts one sponsor and three students before any test runs. Both tests then read
 * those same rows, and neither test removes them. Results come back as PamsData and are compared
 * either cell by cell or, through rows, as whole row vectors.
 */
package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SystemMoreJobsTest
{
	static Connection con;

	@BeforeAll
	static void setup() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('a08','100','2526','Ash School')",
				"insert into stu0001 (stdistrict,stschool,styear,stsidno,staddress911lat) values "
						+ "('a08','100','2526','810001',null),('a08','100','2526','810002',99),('a08','100','2526','810003',30.1)");
	}

	/**
	 * Casts any job result to PamsData and hands back its row vector, so a result of another type
	 * fails here with a ClassCastException and a null result throws on the call.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@Test
	void megProgramIsSavedAndListedOnDemand() throws Exception
	{
		// Each ODxxx|0 pair carries one field of the single entry announced by ODtotalReports=1,
		// and ODnumToUpdate=0 points the save at that entry.
		TestDb.run(con, syANSMEGProgramFormLogic.class, "processData", "mode=save", "mode2=On Demand", "district=a08",
				"ODnumToUpdate=0", "ODtotalReports=1", "ODprogid|0=7", "ODobjfunc|0=1121000", "ODemailto|0=S81", "ODemailexclude|0=",
				"ODstaffgroups|0=GRP", "ODinstructionalday|0=true", "ODdayofweek|0=Mon", "ODdayofmonth|0=", "ODtimeofday|0=07:00",
				"ODspecificdate|0=", "ODisenabled|0=true", "ODmanualemail|0=a@x.org", "ODconsolidate700|0=false", "ODmonth|0=",
				"ODschoolstorun|0=002", "ODshowremotesiteerrors|0=false", "ODprogoption|0=");
		PamsData pd = (PamsData) TestDb.run(con, syANSMEGProgramFormLogic.class, "processData", "mode=OnDemandList", "district=a08");
		assertEquals(1, pd.get_ROWS().size());
		pd.first();
		assertEquals(Arrays.asList("7", "1121000", "S81", "GRP", "07:00", "002"), Arrays.asList(pd.getString("progid"),
				pd.getString("objfunc"), pd.getString("emailto"), pd.getString("staffgroups"), pd.getString("timeofday"),
				pd.getString("schoolstorun")));
		// The entry was saved under mode2 On Demand, so the As It Happens list for the district
		// must stay empty.
		assertEquals(0, rows(TestDb.run(con, syANSMEGProgramFormLogic.class, "processData", "mode=AsItHappensList", "district=a08")).size());
	}

	@Test
	void questionableAddressesCountedBySchool() throws Exception
	{
		Object pd = TestDb.run(con, syANSQuestionableAddressLogic.class, null, "district=a08", "year=2526", "minimumCount=1");
		// The result is one row per school with its name and count, then a Total row with a blank
		// name; two of the three seeded students are expected to count.
		assertEquals(Arrays.asList(Arrays.asList("100", "Ash School", "2"), Arrays.asList("Total", "", "2")), rows(pd));
		// under the minimum count nothing is reported
		assertNull(TestDb.run(con, syANSQuestionableAddressLogic.class, null, "district=a08", "year=2526", "minimumCount=3"));
	}
}
