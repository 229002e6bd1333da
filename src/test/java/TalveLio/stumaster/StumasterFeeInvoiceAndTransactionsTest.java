/*
 * Fee, schedule, homeless and homeroom jobs are run against students made in district 70d, and
 * their output tables are checked. The work is shared with two sibling test classes: their helpers
 * stu, rows, cell and recnum read those classes' own static connections, so setUp hands the one
 * connection to both before any test runs. Each test builds its own students and fee accounts
 * through stu and fee, then runs a job by class and method name through TestDb.run. Each test uses
 * its own student numbers, so the tests do not depend on one another's rows.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.recnum;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterMoreJobsBTest.stu;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70d: the fee invoice past a second charge and over several students, the fee transactions over two fee names, the pay editor list without its options, the first period report without a school, the homeless list without its flags, and the homeroom teacher count without a school. */
class StumasterFeeInvoiceAndTransactionsTest
{
	/**
	 * One connection for the whole class, opened once in setUp and kept by every test.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		Locale.setDefault(Locale.US); // the fee jobs format and compare amounts as US dollars
		// The stu, rows, cell and recnum helpers of the sibling classes query through those
		// classes' static fields, so all three must point at this connection before fee or stu is
		// first called.
		StumasterJobsTest.con = StumasterMoreJobsBTest.con = con = TestDb.connect();
	}

	/** An open fee account of student sidno in 70d, with its ledger rows given as date, debit, credit. */
	static void fee(String sidno, String feeid, String feename, String... ledger) throws Exception
	{
		TestDb.exec(con, "insert into feeaccount (district,school,sidno,feeid,feename,ardate,comments,createdate) values ('70d','100','"
				+ sidno + "','" + feeid + "','" + feename + "','2024-01-10','','2024-01-10')");
		// The ledger varargs are read three at a time as date, debit, credit. For example
		// "2024-01-10","20","null" inserts one row with debit 20 and a SQL null credit; a length
		// that is not a multiple of three throws ArrayIndexOutOfBoundsException on the last
		// partial triple.
		for (int i = 0; i < ledger.length; i += 3)
			TestDb.exec(con, "insert into feeledger (district,sidno,feeid,feename,date,debit,credit) values ('70d','" + sidno + "','"
					+ feeid + "','" + feename + "','" + ledger[i] + "'," + ledger[i + 1] + "," + ledger[i + 2] + ")");
	}

	/**
	 * Counts the rows by advancing the data source to its end, which uses it up, so it can be
	 * counted only once.
	 */
	static int count(JRTableModelDataSource ds) throws Exception
	{
		int n = 0;
		while (ds.next())
			n++;
		return n;
	}

	@Test
	void invoiceCountsEveryChargeAndListsEachStudentsOwnFees() throws Exception
	{
		stu("70d", "D701", "");
		stu("70d", "D702", "");
		// D701's ledger has debits 20 and 5 and one credit of 10, so the invoice should show a fee
		// of 25, a payment of 10 and 15 due.
		fee("D701", "70d00000-0000-0000-0000-000000000001", "TRIP", "2024-01-10", "20", "null", "2024-01-15", "null", "10",
				"2024-01-20", "5", "null");
		fee("D702", "70d00000-0000-0000-0000-000000000002", "GYM", "2024-01-10", "8", "null");
		// The first row of the invoice result holds the header map of totals as its first cell.
		Map inv = (Map) ((Vector) rows(TestDb.run(con, stFeesPrint.class, "printInvoice", "recnum=" + recnum("D701"), "sidno=D701"))
				.get(0)).get(0);
		assertEquals("$25.00", inv.get("totalfee"));
		assertEquals("$15.00", inv.get("totaldue"));
		assertEquals("$10.00", inv.get("totalpaid"));
		// Two recnums are joined by a comma to print one invoice over both students; the second
		// cell of the first row then holds the per-student fee tables.
		Vector both = (Vector) rows(TestDb.run(con, stFeesPrint.class, "printInvoice",
				"recnum=" + recnum("D701") + "," + recnum("D702"), "sidno=D701")).get(0);
		Vector tables = (Vector) rows(both.get(1)).get(0);
		// the second student's fee table holds GYM only
		assertEquals(1, count((JRTableModelDataSource) tables.lastElement()));
	}

	@Test
	void feeTransactionsKeepEveryFeeNamed() throws Exception
	{
		stu("70d", "D703", "");
		fee("D703", "70d00000-0000-0000-0000-000000000003", "BAND Band Fee", "2024-01-10", "25", "null");
		fee("D703", "70d00000-0000-0000-0000-000000000004", "LAB Lab Fee", "2024-01-11", "8", "null");
		Object tr = TestDb.run(con, stFeesTransactionLogic.class, "getList", "year=2324", "district=70d", "school=100",
				"fromDate:date=2024-01-01", "toDate:date=2024-05-30", "asofDate:date=2024-02-01", "fees=BA,LA");
		// Both fee accounts are expected even though the fees filter gives only the first two
		// letters of each fee name; row 1 is the LAB charge of 8.
		assertEquals(2, rows(tr).size());
		assertEquals("$8.00", cell(tr, 1, "debit"));
	}

	@Test
	void payEditorListsTheFeeWithoutTheOptionsOrAPostingDate() throws Exception
	{
		stu("70d", "D704", "stedate='2023-08-10'");
		fee("D704", "70d00000-0000-0000-0000-000000000005", "BOOK Book Rental", "2024-01-10", "12", "null");
		Object pd = TestDb.run(con, stFeesManagePayEditorLogic.class, "getData", "mode=getList", "year=2324", "district=70d",
				"school=100", "fee2Post=BOOK Book Rental");
		assertEquals(1, rows(pd).size());
		assertEquals("$12.00", cell(pd, 0, "due"));
	}

	@Test
	void firstPeriodReportWithoutASchoolKeepsTheStudentsOwnScheduleOnly() throws Exception
	{
		stu("70d", "D705", "");
		stu("70d", "D706", "stldate='2024-01-05'");
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sctea,sccor,scgrdprd,scclsrm) values "
				+ "('2324','70d','100','D705','1','T9','ENG1','S1','R5'),('2324','70d','200','D705','1','T7','ART1','S1','R2'),"
				+ "('2324','70d','100','D706','1','T9','ENG1','S1','R5')");
		// An empty school is passed. Of the three schedule rows only one is expected: D706 has a
		// leave date, and D705's row at school 200 is dropped, leaving the ENG1 row.
		Object pd = TestDb.run(con, stFirstPdStuRptLogic.class, "getList", "year=2324", "district=70d", "school=", "class=1");
		assertEquals(1, rows(pd).size());
		assertEquals("ENG1", cell(pd, 0, "sccor"));
	}

	@Test
	void homelessListWithoutTheActiveAndSkipFlagsListsTheStudent() throws Exception
	{
		stu("70d", "D707", "");
		// The calendar row is for school 700 while the student and program row are at school 100.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values "
				+ "('70d','700','2324','10','2023-08-10','2024-05-30')",
				"insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0,prprogrambegdate0) values "
						+ "('2324','70d','100','D707','16','2023-09-01')");
		Object pd = TestDb.run(con, stHomelessLogic.class, "getList", "year=2324", "district=70d", "school=100", "grades=09",
				"showSSN:bool=false", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("D707", cell(pd, 0, "sidno"));
	}

	@Test
	void homeroomTeacherCountWithoutASchoolCountsTheTeachersStudents() throws Exception
	{
		stu("70d", "D708", "sthomeroom='H8', sthomeroomsid='T7D8'");
		stu("70d", "D709", "sthomeroom='H8', sthomeroomsid='T7D8'");
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname) values ('70d','T7D8','Frost','Ida')");
		// JobStart.params turns the name=value strings into the parameter map; tabs is put in
		// afterwards because it must be a Vector, which the string form does not build.
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=70d", "school=", "asofdate:date=2024-02-01"});
		hm.put("tabs", new Vector(Arrays.asList("Teachers")));
		PamsData table = (PamsData) rows(JobStart.run(con, stHrTeacherCount.class, "getCount", hm)).get(0);
		String found = "";
		// The report has one row per teacher label, so the loop scans for the teacher's last ,
		// first label and keeps that row's count.
		for (int i = 0; i < rows(table).size(); i++)
			if ("Frost , Ida".equals(cell(table, i, "sthomeroom")))
				found = (String) cell(table, i, "count");
		// Both students carry the same homeroom teacher id T7D8, so the count is the string "2".
		assertEquals("2", found);
	}
}
