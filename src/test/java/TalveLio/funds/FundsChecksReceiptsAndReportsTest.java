/*
 * Runs many funds jobs on district q6f, each test reading only its own school's rows from one
 * shared setup, to pin edge cases of check printing, receipts, bank reconciliation, account entry
 * and reports. setUp inserts all rows once for the class on a connection held in a static field.
 * Tests read results either by column name through col or by fixed column positions. Rows dated
 * with the database's current date serve the tests about jobs run without dates.
 */
package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district q6f: each school its own case. */
class FundsChecksReceiptsAndReportsTest
{
	/**
	 * Opened once in setUp and then used by every test in the class.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into vendor (vedistrict,veschool,vevenno,vevendor) values ('q6f','602','12','Acme Paper'),('q6f','602','13','Best Books'),"
						+ "('q6f','603','12','Acme Paper'),('q6f','607','12','Acme Paper')",
				"insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glvenno,glmiscvendname,glrefno,glfundbal,glentamt,glckno) values "
						// 601: next year's opening balance
						+ "('q6f','601','00','100','Band Fund','2027-07-01','2027-07-01',null,null,null,null,null,null),"
						+ "('q6f','601','01','100','Band Fund','2027-07-01','2027-07-01',null,null,null,null,500,null),"
						// 602: unprinted bills, a zero one among each payee's
						+ "('q6f','602','10','100','Band','2026-09-01','2026-09-01','12',null,'A1',-10,null,null),"
						+ "('q6f','602','10','100','Band','2026-09-02','2026-09-02','12',null,'A0',0,null,null),"
						+ "('q6f','602','10','100','Band','2026-09-03','2026-09-03','12',null,'A2',-5,null,null),"
						+ "('q6f','602','10','100','Band','2026-09-04','2026-09-04','13',null,'B1',-7,null,null),"
						+ "('q6f','602','12','100','Band','2026-09-01','2026-09-01','99999','Ann Ames','M1',-10,null,null),"
						+ "('q6f','602','12','100','Band','2026-09-02','2026-09-02','99999','Ann Ames','M0',0,null,null),"
						+ "('q6f','602','12','100','Band','2026-09-03','2026-09-03','99999','Ann Ames','M2',-5,null,null),"
						// 603: a bill of today
						+ "('q6f','603','10','100','Band',current_date,current_date,'12',null,'T1',-8,null,null),"
						// 604: a cleared check and an unprinted one; 605: an unprinted one; 606: none
						+ "('q6f','604','01','100','Band Fund','2026-07-01','2026-07-01',null,null,null,null,500,null),"
						+ "('q6f','604','10','100','Band','2026-09-04','2026-09-04','12',null,'R3',-20,null,'2002'),"
						+ "('q6f','604','10','100','Band','2026-09-10','2026-09-10','12',null,'R4',-75.25,null,null),"
						+ "('q6f','605','10','100','Band','2026-09-10','2026-09-10','12',null,'R5',-9,null,null),"
						+ "('q6f','606','01','100','Band Fund','2026-07-01','2026-07-01',null,null,null,null,500,null),"
						// 607: a vendor's bills
						+ "('q6f','607','10','100','Band','2026-09-04','2026-09-04','12',null,'V1',-20,null,'3001'),"
						// 608: an account with letters in its number
						+ "('q6f','608','00','A100','Chess Club','2026-07-01','2026-07-01',null,null,null,null,null,null),"
						// 609: a fund year with a July bill and transfers before August
						+ "('q6f','609','00','100','Band Fund','2026-07-01','2026-07-01',null,null,null,null,null,null),"
						+ "('q6f','609','01','100','Band Fund','2026-07-01','2026-07-01',null,null,null,null,1000,null),"
						+ "('q6f','609','10','100','Band','2026-07-15','2026-07-15','12',null,'J1',-33,null,'1001'),"
						+ "('q6f','609','53','100','Band','2026-07-20','2026-07-20','99999',null,'J2',-4,null,'TRA'),"
						+ "('q6f','609','52','100','Band','2026-07-21','2026-07-21','99999',null,'J3',6,null,'TRA')",
				// 610: a deposit of today
				"insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glvenno,glrefno,glfundbal,glckno,glreceipt) values "
						+ "('q6f','610','30','100','Band',current_date,current_date,'0','D1',40,'DEP','77')");
	}

	/**
	 * Returns the values of one named column across all rows in row order, so a whole column can
	 * be compared through its toString text.
	 */
	static Vector col(PamsData pd, String name) throws Exception
	{
		Vector v = new Vector();
		for (Object r : pd.get_ROWS()) v.add(((Vector) r).get(pd.getColumnIndex(name)));
		return v;
	}

	@Test
	void yearEndSubmitWithoutATableKeepsNextYearsOpeningBalances() throws Exception
	{
		// No table parameter is passed to submit, so the job must answer with an error row and
		// leave school 601's two next-year opening rows in place.
		PamsData pd = (PamsData) TestDb.run(con, fiEOYCloseOutLogic.class, null, "process=submit", "district=q6f", "school=601", "month=July", "begYear=2026");
		assertEquals("error", pd.getRow(0).get(0));
		assertEquals("2", TestDb.one(con, "select count(*) from gledger where gldistrict='q6f' and glschool='601'"));
	}

	@Test
	void checkListTakesEveryBillBesideAZeroOne() throws Exception
	{
		// Check numbers start at 1001 and rise once per payee. Vendor 12 gets 1001 for both A1 and
		// A2, vendor 13 gets 1002, and the misc payee gets 1003 for M1 and M2. The zero bills A0
		// and M0 get no check.
		PamsData pd = (PamsData) TestDb.run(con, fiPrintChecksLogic.class, null, "mode=getList", "district=q6f", "school=602", "check=1001", "ckdate:date=2026-09-30");
		assertEquals("[A1, A2, B1, M1, M2]", col(pd, "glrefno").toString());
		assertEquals("[1001, 1001, 1002, 1003, 1003]", col(pd, "glckno").toString());
	}

	@Test
	void checksWithoutACheckDateAreListedAndPrintedWithToday() throws Exception
	{
		// No ckdate is passed, yet today's bill T1 must be listed. The paper run given that list
		// must then stamp today's date in MM-dd-yyyy form.
		PamsData list = (PamsData) TestDb.run(con, fiPrintChecksLogic.class, null, "mode=getList", "district=q6f", "school=603", "check=1001");
		assertEquals("[T1]", col(list, "glrefno").toString());
		HashMap hm = JobStart.params(new String[] {"process=paper", "district=q6f", "school=603", "check=1001"});
		hm.put("table", list);
		PamsData checks = (PamsData) JobStart.run(con, fiPrintChecks.class, "getData", hm);
		assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(new Date()), checks.getRow(0).get(checks.getColumnIndex("paydate")));
	}

	@Test
	void reprintOfTwoReceiptsGivesTwoPages() throws Exception
	{
		// School 611 has no ledger rows, so the receipts come only from selectedPD. Each one must
		// give its own output row, with its receipt number as recNum.
		PamsData pd = (PamsData) TestDb.run(con, fiReceiptMulti.class, "getData", "school=611", "district=q6f",
				"selectedPD:PamsData={\"header\":[\"glreceipt\",\"glpaydate\",\"glaccount\",\"glacctdesc\",\"glcomm\",\"ficatcode\",\"glrefno\",\"glfundbal\"],"
						+ "\"rows\":[[\"9501\",\"2026-09-05 00:00:00\",\"100\",\"Band Fund\",\"Band fees\",\"\",\"D1\",\"300\"],"
						+ "[\"9502\",\"2026-09-06 00:00:00\",\"100\",\"Band Fund\",\"Chess fees\",\"\",\"D2\",\"40\"]]}");
		assertEquals("[9501, 9502]", col(pd, "recNum").toString());
	}

	@Test
	void bankReconPayablesAreTheSchoolsOwnUnprintedChecks() throws Exception
	{
		// School 604's payable is only its unprinted -75.25 bill: the -20 check already has a
		// number, and 605's unprinted -9 belongs to another school. School 606 has no bills, so it
		// must show 0.00.
		for (String[] c : new String[][] {{"604", "-75.25"}, {"606", "0.00"}}) {
			PamsData pd = (PamsData) TestDb.run(con, fiBankReconLogic.class, null, "process=getList", "district=q6f", "school=" + c[0], "month=9",
					"fiscaldate:date=2026-07-01", "show=No");
			Vector last = (Vector) pd.get_ROWS().lastElement();
			// Columns 8 and 9 of the last row hold the payable label and its amount, and the
			// school number serves as the failure message.
			assertEquals("Acc Payable: " + c[1], last.get(8) + " " + last.get(9), c[0]);
		}
	}

	@Test
	void vendorSummaryWithoutATotalFilterListsTheVendor() throws Exception
	{
		// No total filter is passed, yet the one vendor must still be listed, with its -20 total
		// in column 3 as a double.
		PamsData pd = (PamsData) TestDb.run(con, fiVendorReportLogic.class, null, "district=q6f", "school=607", "type=Summary",
				"fromDate:date=2026-07-01", "toDate:date=2027-06-30");
		assertEquals(1, pd.getRowCount());
		assertEquals(-20.0, pd.getRow(0).get(3));
	}

	@Test
	void reprintedCheckOfWholeDollarsIsWrittenOut() throws Exception
	{
		// The amount 25 has no cents, yet the written-out amount must still end in 00/100.
		PamsData pd = (PamsData) TestDb.run(con, fiMultiCheck.class, "getData", "table:PamsData={\"header\":[\"vevendor\",\"glvenno\",\"glpaydate\","
				+ "\"glfundbal\",\"glckno\",\"glcomm\",\"glrefno\"],\"rows\":[[\"Acme Paper\",\"12\",\"09-01-2026\",\"25\",\"1001\",\"\",\"A1\"]]}");
		assertEquals("TWENTY FIVE DOLLARS and 00/100", pd.getRow(0).get(pd.getColumnIndex("writamt")));
	}

	@Test
	void newAccountWithATakenLetteredNumberIsRefused() throws Exception
	{
		// The insert runs in another thread under a preemptive 30-second limit, so a job that
		// never returns fails the test instead of stalling the run. Adding the lettered account
		// A100 a second time must be refused with an error row.
		PamsData pd = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> (PamsData) TestDb.run(con, fiChartOfAccountsLogic.class, null, "process=insert",
				"lgr:PamsData={\"header\":[\"Dist\",\"Sch\",\"account\",\"ficatcode\",\"dept\",\"desc\",\"postdate\",\"subno\",\"subname\",\"subno2\",\"subname2\",\"subno3\",\"subname3\"],"
						+ "\"rows\":[[\"q6f\",\"608\",\"A100\",\"\",\"\",\"Drama Club\",\"2026-07-01\",\"\",\"\",\"\",\"\",\"\",\"\"]]}"));
		assertEquals("error", pd.getRow(0).get(0));
	}

	@Test
	void monthReportOfAugustGivenAs08StartsFromJulysBalance() throws Exception
	{
		// The month is passed as 08 with a leading zero and must still be read as August, so the
		// July check and transfers fall before it and go into the starting figure.
		PamsData pd = (PamsData) TestDb.run(con, fiMTDTransReportLogic.class, null, "district=q6f", "school=609", "month=08",
				"fromDate:date=2026-07-01", "type=Summary");
		// 1000 - 33 (check) - 4 (transfer out) + 6 (transfer in); nothing paid in August
		assertEquals("969.0 0.0 0.0", pd.getRow(0).get(2) + " " + pd.getRow(0).get(4) + " " + pd.getRow(0).get(6));
	}

	@Test
	void reportsWithoutDatesRunOnToday() throws Exception
	{
		// Each job is paired with the parameters it needs besides district and school, and none of
		// them is given a date.
		Object[][] jobs = {{fiPaidUnpaidReportLogic.class, new String[] {}}, {fiVendorReportLogic.class, new String[] {"type=Detail"}},
				{fiYTDTransReportLogic.class, new String[] {"type=Summary"}}, {fiMTDTransReportLogic.class, new String[] {"month=9", "type=Summary"}},
				{fiMonthlyCloseOutLogic.class, new String[] {"process=view"}}, {fiMonthlyComparisonLogic.class, new String[] {"mode=getList"}},
				{fiAdjustmentReportLogic.class, new String[] {"showadj:bool=true"}}, {fiBankReconLogic.class, new String[] {"process=getList", "month=9"}}};
		for (Object[] job : jobs) {
			HashMap hm = JobStart.params((String[]) job[1]);
			// District and school are put in after the job's own pairs, so they win on any name
			// clash.
			hm.putAll(JobStart.params(new String[] {"district=q6f", "school=610"}));
			// The header must be present for every job run without dates, and the job's class name
			// serves as the failure message.
			assertNotNull(((PamsData) JobStart.run(con, (Class<?>) job[0], null, hm)).get_HEADER(), ((Class<?>) job[0]).getSimpleName());
		}
		// The receipt report must list today's receipt 77, so its default range has to take in
		// today.
		PamsData pd = (PamsData) TestDb.run(con, fiReceiptReportLogic.class, null, "process=getList", "district=q6f", "school=610");
		assertEquals("77", pd.getRow(0).get(pd.getColumnIndex("glreceipt")));
	}
}
