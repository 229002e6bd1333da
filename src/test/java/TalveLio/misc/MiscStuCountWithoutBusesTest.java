/*
 * Checks that SetupValue.getStuCount, given no bus parameters and a school value of two quote
 * marks, counts every 2526 student of district 51S.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 51S: SetupValue.getStuCount with the buses left out and the empty school list. */
public class MiscStuCountWithoutBusesTest
{
	@Test
	void stuCountWithoutBusesForTheEmptySchoolList() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade) values ('5181','51S','100','2526','05'),('5182','51S','200','2526','06')");
		// The ambus and pmbus parameters are left out entirely, and students at both schools 100
		// and 200 are counted, giving 2.
		PamsData pd = (PamsData) TestDb.run(con, SetupValue.class, "getStuCount", "year=2526", "district=51S", "school=''");
		assertEquals("2", pd.getCell(0, 0));
	}
}
