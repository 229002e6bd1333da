/*
 * Runs two district 46Y jobs against the test database and checks the rows they leave behind: the
 * As It Happens program save in anscontrol, and the Total row of the questionable address report.
 * Each test writes only 46Y rows and reads back with queries limited to that district, so rows
 * from other scenarios never enter its counts.
 */
package TalveLio.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the start on district 46Y: the As It Happens save, the questionable address total. */
public class SystemAsItHappensAndAddressTotalTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	@Test
	void asItHappensProgramIsSavedOnceWithItsUpdate() throws Exception
	{
		// Saving the same program twice shows that the second pass updates the row instead of
		// adding another; a second row would make the count 2. The |0 keys carry the fields of the
		// single entry that AIHnumToUpdate counts.
		for (int i = 0; i < 2; i++)
			TestDb.run(con, syANSMEGProgramFormLogic.class, "processData", "mode=save", "mode2=As It Happens", "district=46Y", "AIHnumToUpdate=1",
					"AIHallIDs=1001", "AIHprogid|0=1001", "AIHobjfunc|0=Alert", "AIHisenabled|0:bool=true", "AIHsendtoieptea|0:bool=true");
		assertEquals("1 Alert true", TestDb.one(con, "select count(1) || ' ' || max(objfunc) || ' ' || bool_and(sendtoieptea) from anscontrol where district='46Y'"));
	}

	@Test
	void questionableAddressTotalCountsEachStudentOnce() throws Exception
	{
		// The weboptions row sets syaddress to true for the district. The three students sit at
		// two schools, and each points through staddress911uuid to its own address row.
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,wologin,woparameter,wovalue) values ('46Y','700','System','syaddress','true')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','46Y','100','Oak High'),('2526','46Y','300','Elm Mid')",
				"insert into addresses (addistrict,aduuid,adlat) values ('46Y','y4601',null),('46Y','y4602','99'),('46Y','y4603',null)",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,staddress911uuid) values ('Y601','46Y','100','2526','A','y4601'),"
						+ "('Y602','46Y','300','2526','B','y4602'),('Y603','46Y','300','2526','C','y4603')");
		PamsData pd = (PamsData) TestDb.run(con, syANSQuestionableAddressLogic.class, "getData", "district=46Y", "year=2526");
		// Index 2 holds the Total row after the two rows before it; its count of 3 equals the
		// three students, so none is counted twice across the schools.
		assertEquals("Total", ((Vector) pd.get_ROWS().get(2)).get(0));
		assertEquals("3", ((Vector) pd.get_ROWS().get(2)).get(2));
	}
}
