/*
 * Checks two district-scoped lookups against the test database: SetupValue.getFundsList and
 * FindOne.getRefByNameData with substitutes left out. Each test connects, seeds rows with
 * TestDb.exec, runs the job by method name through TestDb.run and reads the returned PamsData.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On districts 52A, 52B and 52F: getFundsList's own district, getRefByNameData without substitutes. */
public class MiscFundsListAndStaffByNameTest
{
	@Test
	void fundsListHoldsTheDistrictsOwnFundsOnly() throws Exception
	{
		Connection con = TestDb.connect();
		// The 52B row matches the 52A row in school and type, so only the district filter can keep
		// account 900 out of the result.
		TestDb.exec(con, "insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpostdate,glpaydate) values "
				+ "('52A','002','00','100','General Fund','2025-08-01','2025-08-01'),('52B','002','00','900','Other Dist Fund','2025-08-01','2025-08-01')");
		PamsData pd = (PamsData) TestDb.run(con, SetupValue.class, "getFundsList", "district=52A", "school=002", "fromDate=2025-09-01");
		assertEquals(1, pd.get_ROWS().size());
		assertEquals("100", pd.getCell(0, 0));
	}

	@Test
	void staffWithoutSubsKeepsTheFunc0000Teacher() throws Exception
	{
		Connection con = TestDb.connect();
		// Only 52401 has a null job class, object 112 and function 0000. 52402 has job class S and
		// 52403 has object 123, and the test expects both to be dropped.
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pesid,pelastname,pefirstname,pejobclass) values (52401,'52F','T1','Teach','Tom',null),(52402,'52F','S1','Subby','Sue','S'),(52403,'52F','S2','Pool','Pat',null)",
				"insert into pesitpos (ref,schoolyr,site,obj,func) values (52401,'2025','52F100','112','0000'),(52402,'2025','52F100','112','1000'),(52403,'2025','52F100','123','0000')");
		// The pesitpos rows carry schoolyr 2025 while the job gets year=2526, so the expected row
		// is found through that year form. The empty param map adds no name filter.
		PamsData pd = (PamsData) TestDb.run(con, FindOne.class, "getRefByNameData", "district=52F", "school=100", "year=2526", "param:HashMap={}", "includeSubs:bool=false");
		assertEquals(1, pd.get_ROWS().size());
		// The record number is read from the last element of the row, after whatever display
		// columns come before it.
		assertEquals("52401", pd.getRow(0).lastElement());
	}
}
