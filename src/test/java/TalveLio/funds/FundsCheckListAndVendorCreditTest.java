/*
 * Checks two check listings on district 48F. The check list must show an empty vendor name for a
 * check that has no vendor. The check print list must leave out a payee whose credits outweigh its
 * bills and list only the other payee's bill.
 */
package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48F: the check list's row without a vendor, no check for a vendor's credit. */
public class FundsCheckListAndVendorCreditTest
{
	@Test
	void rowWithoutVendorShowsNoVendor() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into vendor (vedistrict,veschool,vevenno,vevendor) values ('48F','100','101','Acme Supply')",
				"insert into gledger (gldistrict,glschool,glttype,glckno,glfundbal,glaccount,glpaydate,glvenno,glrefno) values "
						+ "('48F','100','10','501',-20,'A1','2025-09-01','101','R1'),('48F','100','10','502',-5,'A1','2025-09-02',null,'R2')");
		PamsData pd = (PamsData) TestDb.run(con, fiCheckListLogic.class, "getData", "district=48F", "school=100", "fromDate:date=2025-08-01", "toDate:date=2025-09-30");
		// Column 3 is the vendor name; the null-vendor row gives an empty string, so the joined
		// text ends right at the bar.
		assertEquals("Acme Supply|", pd.getRow(0).get(3) + "|" + pd.getRow(1).get(3));
	}

	@Test
	void creditBeforeASeparateCheckGetsNoCheck() throws Exception
	{
		Connection con = TestDb.connect();
		// In school 200, vendor 201 nets 30 - 10 = +20, a credit, so only vendor 202's -15 should
		// get a check. School 300 repeats this with misc payees under the shared vendor number
		// 99999, told apart only by name, and with glchar1 set to 'true' instead of 'Y'.
		TestDb.exec(con, "insert into vendor (vedistrict,veschool,vevenno,vevendor) values ('48F','200','201','Ace Tools'),('48F','200','202','Best Books')",
				"insert into gledger (gldistrict,glschool,glttype,glfundbal,glaccount,glpaydate,glvenno,glmiscvendname,glrefno,glchar1) values "
						+ "('48F','200','10',30,'A1','2025-09-01','201',null,'C1',null),('48F','200','10',-10,'A1','2025-09-02','201',null,'C2',null),('48F','200','10',-15,'A1','2025-09-03','202',null,'B1','Y'),"
						+ "('48F','300','12',30,'A1','2025-09-01','99999','Ann Ames','M1',null),('48F','300','12',-10,'A1','2025-09-02','99999','Ann Ames','M2',null),('48F','300','12',-15,'A1','2025-09-03','99999','Bob Bell','M3','true')");
		for (String school : new String[] {"200", "300"}) {
			// Both schools must give exactly one row, with the -15 bill shown to two decimals in
			// column 6.
			PamsData pd = (PamsData) TestDb.run(con, fiPrintChecksLogic.class, "getData", "mode=getList", "district=48F", "school=" + school, "check=1001", "ckdate:date=2025-09-30");
			assertEquals(1, pd.get_ROWS().size());
			assertEquals("-15.00", pd.getRow(0).get(6));
		}
	}
}
