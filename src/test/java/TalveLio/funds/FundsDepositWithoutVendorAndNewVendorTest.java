/*
 * Runs funds jobs on district 40F with two checks. The month and year transaction reports must
 * show a deposit with no vendor as a blank vendor, and the vendor editor's insert must store a new
 * vendor's credit limit and current balance. setUp inserts one vendor and a fund year for school
 * 003: an opening row, a 1000 beginning balance, a -200 check and a 300 deposit whose vendor is
 * null.
 */
package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Funds jobs through the start, on district 40F: a deposit without a vendor in the month and year reports, a new vendor's credit limit and balance. */
public class FundsDepositWithoutVendorAndNewVendorTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into vendor (vedistrict,veschool,vevenno,vevendor) values ('40F','003','12','Acme Paper')",
				"insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glmonth,glvenno,glrefno,glfundbal,glentamt,glckno,glreceipt) values "
						+ "('40F','003','00','100','Band Fund','2026-07-01','2026-07-01','07',null,null,null,null,null,null),"
						+ "('40F','003','01','100','Band Fund','2026-07-01','2026-07-01','07',null,null,null,1000,null,null),"
						+ "('40F','003','10','100','Band','2026-09-04','2026-09-04','09','12','R2',-200,null,'1002',null),"
						+ "('40F','003','30','100','Band','2026-09-05','2026-09-05','09',null,'D1',300,null,'DEP','501')");
	}

	@Test
	void depositWithoutVendorShowsABlankVendor() throws Exception
	{
		// The month report covers month 9 only and the year report the whole fiscal year, yet the
		// deposit must land on the same row in both.
		PamsData mtd = (PamsData) TestDb.run(con, fiMTDTransReportLogic.class, null, "district=40F", "school=003", "month=9", "fromDate:date=2026-07-01", "type=Detail");
		PamsData ytd = (PamsData) TestDb.run(con, fiYTDTransReportLogic.class, null, "district=40F", "school=003", "fromDate:date=2026-07-01", "toDate:date=2027-06-30", "type=Detail");
		for (PamsData pd : new PamsData[] {mtd, ytd}) {
			// The deposit is expected as the third row of each report, and its vendor cell must be
			// an empty string rather than null.
			Vector deposit = (Vector) pd.get_ROWS().get(2);
			assertEquals("DEP", deposit.get(pd.getColumnIndex("ckno")));
			assertEquals("", deposit.get(pd.getColumnIndex("vendor")));
		}
	}

	@Test
	void newVendorKeepsItsCreditLimitAndBalance() throws Exception
	{
		// The lgr table has one row with a value for each of the 24 header names, and 1099req is
		// passed as a boolean rather than text. The credit limit 1000 and current balance 250 are
		// passed as text and must be stored as numbers.
		TestDb.run(con, fiVendorEditorLogic.class, "getData", "process=insert", "lgr:PamsData={\"header\":[\"Dist\",\"Sch\",\"vendno\",\"vendor\",\"address1\",\"address2\",\"city\","
				+ "\"state\",\"zip\",\"zip4\",\"parea\",\"phone\",\"pext\",\"farea\",\"fax\",\"supplierno\",\"termcode\",\"creditlimit\",\"currbal\",\"comment\",\"class\",\"misc\",\"misc2\",\"1099req\"],"
				+ "\"rows\":[[\"40F\",\"100\",\"41\",\"Kemp Supply\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"1000\",\"250\",\"\",\"\",\"\",\"\",false]]}");
		// Both stored values are read back as one text through SQL concatenation, which also pins
		// the two-decimal form they must come out in.
		assertEquals("1000.00 250.00", TestDb.one(con, "select vecreditlimit || ' ' || vecurrbalance from vendor where vedistrict = '40F' and vevenno = '41'"));
	}
}
