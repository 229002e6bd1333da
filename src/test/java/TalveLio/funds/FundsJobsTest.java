/*
 * Tests fund-accounting jobs against ledger data seeded once for the class. The seed includes
 * vendors, a category and gledger rows for f01, plus a 2026 fund year for f03 school 003 and a
 * check for school 008. Read tests query that seed. Write tests mostly use their own schools (004
 * to 007) or districts such as f09, f19 and D`1. The helpers turn key=value strings into a
 * parameter map and merge in object values, build PamsData grids from arrays, and pull the row
 * Vector out of a result.
 */
package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class FundsJobsTest
{
	/**
	 * Shared by every test; the rows from setup stay in place for the whole class.
	 */
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// f01 has vendors at schools 001 and 700 and one vendor in f02. Its ledger rows are split
		// between schools 001 and 002, so the school filters show in the results.
		TestDb.exec(con,
				"insert into vendor (vedistrict,veschool,vevenno,vevendor,vefed1099) values "
						+ "('f01','001','12','Acme Paper',true),('f01','700','13','District Books',false),('f02','001','14','Elsewhere',false)",
				"insert into ficategory (fidistrict,fischool,ficatname,ficatcode,ficatuuid) values ('f01','001','Band','BND','c1')",
				"insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glvenno,glrefno,glfundbal,glckno) values "
						+ "('f01','001','20','100','Band',current_date,current_date,'12','R1',-45.50,'1001'),"
						+ "('f01','001','10','100','Band',current_date,current_date,'12','R2',-200,'1002'),"
						+ "('f01','002','10','100','Band',current_date,current_date,'12','R3',-7,'1003')",
				// school 003: a fund year from 2026-07-01 with a beginning balance, an adjustment, a check, a deposit and
				// an unprinted check;
				// school 008: a fund with a check written today
				"insert into vendor (vedistrict,veschool,vevenno,vevendor) values ('f03','003','12','Acme Paper')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2627','f03','003','Oak High')",
				"insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glmonth,glvenno,"
						+ "glrefno,glfundbal,glentamt,glckno,glreceipt) values "
						+ "('f03','003','00','100','Band Fund','2026-07-01','2026-07-01','07',null,null,null,null,null,null),"
						+ "('f03','003','01','100','Band Fund','2026-07-01','2026-07-01','07',null,null,null,1000,null,null),"
						+ "('f03','003','20','100','Band','2026-09-03','2026-09-03','09','12','R1',-45.50,null,null,null),"
						+ "('f03','003','10','100','Band','2026-09-04','2026-09-04','09','12','R2',-200,null,'1002',null),"
						+ "('f03','003','30','100','Band','2026-09-05','2026-09-05','09','0','D1',300,null,'DEP','501'),"
						+ "('f03','003','10','100','Band','2026-09-10','2026-09-10','09','12','INV9',-75.25,null,null,null),"
						+ "('f03','008','00','100','Band Fund','2026-07-01','2026-07-01','07',null,null,null,null,null,null),"
						+ "('f03','008','10','100','Band',current_date,current_date,'12','12','R8',-1,null,'2040',null)");
	}

	/**
	 * Merges object-valued entries such as grids and dates into the map parsed from the string
	 * pairs. putAll runs last, so extra wins over a pair with the same key.
	 */
	static Object run(Class<?> job, String method, Map extra, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.putAll(extra);
		return JobStart.run(con, job, method, hm);
	}

	/**
	 * The header is split on commas into column names. Each row array is copied into its own
	 * Vector, so a test can change cells in the grid.
	 */
	static PamsData table(String header, Object[]... rows)
	{
		Vector rv = new Vector();
		for (Object[] r : rows) rv.add(new Vector(Arrays.asList(r)));
		return new PamsData(new Vector(Arrays.asList(header.split(","))), rv);
	}


	/**
	 * Casts a job result to PamsData and returns its rows. A result of any other type throws
	 * ClassCastException.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@Test
	void vendorListKeepsTheSchoolAndDistrictVendors() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiVendorEditorLogic.class, null, "district=f01", "school=001"));
		// Both f01 vendors come back, from schools 001 and 700, while the f02 vendor does not.
		assertEquals(2, r.size());
		assertEquals("Acme Paper", ((Vector) r.get(0)).get(4));
		assertEquals("700", ((Vector) r.get(1)).get(2));
	}

	@Test
	void categoryList() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiCategoryEditorLogic.class, null, "district=f01", "school=001"));
		assertEquals("BND", ((Vector) r.lastElement()).get(1));
	}

	@Test
	void amountListFiltersByAmount() throws Exception
	{
		// The range -100 to 0 keeps R1 at -45.50 and drops R2 at -200. R3 at -7 belongs to school
		// 002, not 001.
		Vector r = rows(TestDb.run(con, fiAmountListLogic.class, null, "district=f01", "school=001", "amtFrom=-100", "amtTo=0"));
		assertEquals(1, r.size());
		assertEquals("R1", ((Vector) r.get(0)).get(3));
	}

	@Test
	void checkListTakesChecksOfTheSchoolWithTheVendorName() throws Exception
	{
		// Only check 1002 of school 001 is listed, with the name of vendor 12. The closing total
		// row equals that single -200.
		Vector r = rows(TestDb.run(con, fiCheckListLogic.class, null, "district=f01", "school=001"));
		assertEquals("1002", ((Vector) r.get(0)).get(1));
		assertEquals("Acme Paper", ((Vector) r.get(0)).get(3));
		assertEquals("Total", ((Vector) r.lastElement()).get(1));
		assertEquals(-200.0, ((Vector) r.lastElement()).get(2));
	}

	@Test
	void vendorReportDetailBetweenDates() throws Exception
	{
		HashMap hm = JobStart.params(new String[] { "district=f01", "school=001", "type=Detail" });
		// The dates go in as Date objects rather than strings. The window from 24 hours ago to now
		// covers the current_date rows.
		hm.put("fromDate", new Date(System.currentTimeMillis() - 86400000L));
		hm.put("toDate", new Date());
		Vector r = rows(JobStart.run(con, fiVendorReportLogic.class, null, hm));
		assertEquals("12", ((Vector) r.get(0)).get(1));
	}

	@Test
	void adjustmentReportTakesTheChosenTypes() throws Exception
	{
		// Only the September 2026 entry R1 (-45.5) is expected. It is labelled Band Fund, the
		// description on the 00 and 01 rows, not its own description Band.
		Vector r = rows(TestDb.run(con, fiAdjustmentReportLogic.class, null, "district=f03", "school=003", "showadj:bool=true",
				"fromDate:date=2026-09-01", "toDate:date=2026-09-30"));
		assertEquals("R1", ((Vector) r.get(0)).get(2));
		assertEquals("Band Fund", ((Vector) r.get(0)).get(4));
		assertEquals(-45.5, ((Vector) r.lastElement()).get(7));
	}

	@Test
	void bankReconListsChecksClearsThemAndBalances() throws Exception
	{
		// These parameters are shared by the list and save calls. The balance call below uses a
		// differently shaped set, with a month name, fisStart text and a start amount.
		String[] p = { "district=f03", "school=003", "month=9", "fiscaldate:date=2026-07-01", "show=Yes" };
		PamsData grid = (PamsData) TestDb.run(con, fiBankReconLogic.class, null, concat(p, "process=getList"));
		// Column 9 is a running balance. It starts at 1000.00, the 01 row's amount, and ends at
		// 1100.00 = 1000 + 300 - 200. Neither the -45.50 adjustment nor the unnumbered -75.25
		// check appears in it.
		assertEquals("1000.00", ((Vector) grid.get_ROWS().get(0)).get(9));
		assertEquals("1100.00", ((Vector) grid.get_ROWS().lastElement()).get(9));
		// the check is marked cleared, the deposit stays outstanding
		for (Object row : grid.get_ROWS())
			if ("1002".equals(((Vector) row).get(2))) ((Vector) row).set(0, "M");
		// The edited grid is sent back as tablePD. Row 0 of the result holds a status and a recon
		// PamsData.
		Vector saved = (Vector) rows(run(fiBankReconLogic.class, null, Map.of("tablePD", grid), concat(p, "process=save"))).get(0);
		assertEquals("success", saved.get(0));
		assertEquals("C", TestDb.one(con, "select glclearflag from gledger where glckno='1002' and gldistrict='f03'"));
		// The expected sent date is fixed rather than today's, so it comes from the parameters,
		// not the clock.
		assertEquals("2026-10-10", TestDb.one(con, "select glsentdate from gledger where glckno='1002' and gldistrict='f03'"));
		PamsData recon = (PamsData) saved.get(1);
		// The last recon row's column 3 is 300.00, the amount of the unmarked deposit.
		assertEquals("300.00", ((Vector) recon.get_ROWS().lastElement()).get(3));
		// start is passed as the text $1,500, with a currency sign and a thousands comma. The
		// result map's checks entry comes back as -200.00, the amount of check 1002.
		Vector bal = (Vector) rows(run(fiBankReconLogic.class, null, Map.of("reconPD", recon, "gridPD", grid), "process=balance",
				"district=f03", "school=003", "month=September", "fisStart=07-01-2026", "show=Yes", "start=$1,500")).get(0);
		assertEquals("success", bal.get(0));
		assertEquals("-200.00", ((Map) bal.get(1)).get("checks"));
	}

	/**
	 * Returns a new array of a followed by b. It is used to append a process parameter to the
	 * shared set.
	 */
	static String[] concat(String[] a, String... b)
	{
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	void beginBalanceInsertsOnceListsAndDeletes() throws Exception
	{
		// One grid row for school 004, account 300, month 07, with a beginning balance of 250. The
		// header names are the columns the lgr grid carries.
		PamsData lgr = table("Dist,Sch,glaccount,glmonth,glcatuuid,gldept,begBal,budget,age,subno,subname,subno2,subname2,subno3,subname3,glpostdate",
				new Object[] { "f03", "004", "300", "07", "", "", "250", "", "", "", "", "", "", "", "", "2026-07-01" });
		assertEquals("success", ((Vector) rows(run(fiBeginBalanceLogic.class, null, Map.of("lgr", lgr), "process=insert")).get(0)).get(0));
		// Inserting the same grid a second time returns w000334 in place of success. The zero
		// count after deleting one recnum below shows that only one row was stored.
		assertEquals("w000334", ((Vector) rows(run(fiBeginBalanceLogic.class, null, Map.of("lgr", lgr), "process=insert")).get(0)).get(1));
		Vector r = rows(TestDb.run(con, fiBeginBalanceLogic.class, null, "district=f03", "school=004",
				"fiscalStart:date=2026-07-01", "fiscalEnd:date=2027-06-30"));
		// The listing puts the account in column 4 and the balance, formatted to two decimals, in
		// column 9. Column 20 holds the record number used for the delete.
		assertEquals("300", ((Vector) r.get(0)).get(4));
		assertEquals("250.00", ((Vector) r.get(0)).get(9));
		TestDb.run(con, fiBeginBalanceLogic.class, null, "process=delete", "recnum=" + ((Vector) r.get(0)).get(20));
		assertEquals("0", TestDb.one(con, "select count(*) from gledger where glschool='004' and glaccount='300'"));
	}

	@Test
	void chartOfAccountsAddsTheAccountWithAZeroBalanceRow() throws Exception
	{
		PamsData lgr = table("Dist,Sch,account,ficatcode,dept,desc,postdate,subno,subname,subno2,subname2,subno3,subname3",
				new Object[] { "f03", "005", "400", "", "", "Chess Club", "2026-07-01", "", "", "", "", "", "" });
		assertEquals("success", ((Vector) rows(run(fiChartOfAccountsLogic.class, null, Map.of("lgr", lgr), "process=insert")).get(0)).get(0));
		// Adding the account also writes a 01 row for school 005 with an amount of 0.00.
		assertEquals("0.00", TestDb.one(con, "select glentamt from gledger where glschool='005' and glttype='01'"));
		Vector r = rows(TestDb.run(con, fiChartOfAccountsLogic.class, null, "district=f03", "school=005",
				"fiscalStart:date=2026-07-01", "fiscalEnd:date=2027-06-30"));
		// The description is expected in column 6 of row 1, not row 0.
		assertEquals("Chess Club", ((Vector) r.get(1)).get(6));
		// The delete is keyed on school, account and post date. The zero count shows that every
		// 005 row went, the 01 row included.
		TestDb.run(con, fiChartOfAccountsLogic.class, null, "process=delete", "datasch=005", "account=400", "postdate=2026-07-01");
		assertEquals("0", TestDb.one(con, "select count(*) from gledger where glschool='005'"));
	}

	@Test
	void eoyCloseOutTotalsTheYearAndWritesNextYearsBalances() throws Exception
	{
		// The July 2026 total for Band Fund is 979.25 = 1000 - 45.50 - 200 + 300 - 75.25, so every
		// seeded 003 entry counts.
		Vector r = rows(TestDb.run(con, fiEOYCloseOutLogic.class, null, "district=f03", "school=003", "month=July", "begYear=2026"));
		assertEquals("Band Fund", ((Vector) r.get(0)).get(1));
		assertEquals(979.25, ((Vector) r.get(0)).get(2));
		PamsData table = table("account,desc,begBal,zero", new Object[] { "100", "Band Fund", "979.25", false });
		// The submit targets school 006, so school 003's seed stays as it was. The begBal value
		// lands as a 01 row dated 2027-07-01.
		run(fiEOYCloseOutLogic.class, null, Map.of("table", table), "process=submit", "district=f03", "school=006", "month=July", "begYear=2026");
		assertEquals("979.25", TestDb.one(con, "select glentamt from gledger where glschool='006' and glttype='01' and glpostdate='2027-07-01'"));
		// A rollup with total 20.75 takes school 006's only 01 row from 979.25 to 1000.00, which
		// is 979.25 + 20.75.
		TestDb.run(con, fiEOYCloseOutLogic.class, null, "process=rollup", "district=f03", "school=006", "month=July", "begYear=2026",
				"account=100", "total=20.75");
		assertEquals("1000.00", TestDb.one(con, "select glentamt from gledger where glschool='006' and glttype='01'"));
	}

	@Test
	void monthlyCloseOutSavesListsDeletesAndBlocksEntries() throws Exception
	{
		// Closes month 8 for school 007, with initials AB and a close date of 2026-09-02.
		TestDb.run(con, fiMonthlyCloseOutLogic.class, null, "process=save", "district=f03", "school=007", "month=8", "initials=AB",
				"close=2026-09-02", "fiscaldate:date=2026-07-01");
		Vector r = rows(TestDb.run(con, fiMonthlyCloseOutLogic.class, null, "process=view", "district=f03", "school=007",
				"fiscaldate:date=2026-07-01"));
		assertEquals("AB", ((Vector) r.get(0)).get(6));
		// a closed month takes no more entries
		PamsData fdccb = table("fund,neg,dist,comments,category", new Object[] { "100", "-", "5", "", "" });
		// A type 10 entry paid on 2026-08-15 falls in the closed month. The insert returns e002552
		// where a record number would be.
		Vector res = (Vector) rows(run(fuFundsManagementLogic.class, null, Map.of("fdccb", fdccb, "paydate", java.sql.Date.valueOf("2026-08-15")),
				"process=insert", "district=f03", "school=007", "type=10", "vendno=12")).get(0);
		assertEquals("e002552", res.get(1));
		// The recnum from column 9 of the view row removes the closeout, and the count on ctschool
		// confirms it.
		TestDb.run(con, fiMonthlyCloseOutLogic.class, null, "process=delete", "recnum=" + ((Vector) r.get(0)).get(9));
		assertEquals("0", TestDb.one(con, "select count(*) from closeout where ctschool='007'"));
	}

	@Test
	void mtdAndYtdReportsSumTheAccount() throws Exception
	{
		Vector m = rows(TestDb.run(con, fiMTDTransReportLogic.class, null, "district=f03", "school=003", "month=9",
				"fromDate:date=2026-07-01", "type=Summary"));
		// For account 100 in September, the row reads 1000 at the start and 300 in. Out are -45.5
		// and -275.25 (the -200 and -75.25 checks together), giving a net of -20.75 and 979.25 at
		// the end.
		assertEquals(Arrays.asList("100", "Band Fund", 1000.0, 0.0, 300.0, -45.5, -275.25, -20.75, 979.25), m.get(0));
		Vector y = rows(TestDb.run(con, fiYTDTransReportLogic.class, null, "district=f03", "school=003", "fromDate:date=2026-07-01",
				"toDate:date=2027-06-30", "type=Detail"));
		assertEquals("Acme Paper", ((Vector) y.get(2)).get(1));
		assertTrue(((Vector) y.lastElement()).contains("GRAND TOTAL"));
	}

	@Test
	void mtdReportTakesASchoolListWithAnApostrophe() throws Exception
	{
		// the school O'K as the code keeps it, scrubbed
		TestDb.exec(con, "insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glvenno,glrefno,glfundbal,glentamt) values "
				+ "('f09','003','00','100','Band Fund','2026-07-01','2026-07-01',null,null,null,null),"
				+ "('f09','003','01','100','Band Fund','2026-07-01','2026-07-01',null,null,null,1000),"
				+ "('f09','O`K','00','200','Choir Fund','2026-07-01','2026-07-01',null,null,null,null),"
				+ "('f09','O`K','01','200','Choir Fund','2026-07-01','2026-07-01',null,null,null,500),"
				+ "('f09','O`K','10','200','Choir','2026-09-04','2026-09-04','12','C2',-20,null)");
		Vector m = rows(TestDb.run(con, fiMTDTransReportLogic.class, null, "district=f09", "school=003,O'K", "month=9",
				"fromDate:date=2026-07-01", "type=Summary"));
		assertEquals(Arrays.asList("100", "Band Fund", 1000.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1000.0), m.get(0));
		// Account 200 starts at 500, loses the -20 check and ends at 480. That row can only appear
		// if the O'K rows were found.
		assertEquals(Arrays.asList("200", "Choir Fund", 500.0, 0.0, 0.0, 0.0, -20.0, -20.0, 480.0), m.get(1));
	}

	@Test
	void paidUnpaidTakesADistrictWithAnApostrophe() throws Exception
	{
		// the district D'1 as the code keeps it, scrubbed
		TestDb.exec(con, "insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glvenno,glrefno,glfundbal,glckno) values "
				+ "('D`1','003','00','300','Art Fund','2026-07-01','2026-07-01',null,null,null,null),"
				+ "('D`1','003','10','300','Art','2026-09-04','2026-09-04','12','A2',-30,'1004')");
		// D'1 is asked for and D`1 is stored. vendor=12 selects the single A2 check.
		Vector r = rows(TestDb.run(con, fiPaidUnpaidReportLogic.class, null, "district=D'1", "school=003",
				"fromDate:date=2026-07-01", "toDate:date=2027-06-30", "vendor=12"));
		assertEquals(Arrays.asList("12", "300", "Art Fund", "09-04-2026", "A2", "1004", "", -30.0), r.get(0));
		// The last row's column 7 is 30.0, the -30 entry with its sign flipped.
		assertEquals(30.0, ((Vector) r.lastElement()).get(7));
	}

	@Test
	void monthlyComparisonSpreadsTheMonths() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiMonthlyComparisonLogic.class, null, "mode=getList", "district=f03", "school=003",
				"fromDate:date=2026-07-01"));
		// The first six columns hold text with two decimals. The 1000.00 beginning balance comes
		// first and September's net of -20.75 comes sixth.
		assertEquals(Arrays.asList("100", "Band Fund", "1000.00", "0.00", "0.00", "-20.75"), ((Vector) r.get(0)).subList(0, 6));
		// colname=sep asks for September detail, and check 1002 appears in row 2, column 6.
		Vector d = rows(TestDb.run(con, fiMonthlyComparisonLogic.class, null, "mode=getDetailData", "colname=sep", "district=f03",
				"school=003", "fromDate:date=2026-07-01"));
		assertEquals("1002", ((Vector) d.get(2)).get(6));
	}

	@Test
	void monthlyComparisonTakesAnAccountListWithAnApostrophe() throws Exception
	{
		// the account A'1 as the code keeps it, scrubbed
		TestDb.exec(con, "insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glmonth,glvenno,glrefno,glfundbal,glentamt) values "
				+ "('f19','003','01','100','Band Fund','2026-07-01','2026-07-01','07',null,null,null,1000),"
				+ "('f19','003','10','100','Band','2026-09-04','2026-09-04','09','12','R2',-200,null),"
				+ "('f19','003','01','A`1','Choir Fund','2026-07-01','2026-07-01','07',null,null,null,500),"
				+ "('f19','003','10','A`1','Choir','2026-10-04','2026-10-04','10','12','C2',-20,null)");
		Vector r = rows(TestDb.run(con, fiMonthlyComparisonLogic.class, null, "mode=getList", "district=f19", "school=003", "account=100,A'1",
				"fromDate:date=2026-07-01"));
		// A'1 comes back as A`1. Its October -20 sits in column 6, one place after where
		// September's figure sat in the previous test.
		assertEquals(Arrays.asList("A`1", "Choir Fund", "500.00", "0.00", "0.00", "0.00", "-20.00"), ((Vector) r.get(1)).subList(0, 7));
	}

	@Test
	void paidUnpaidListsByVendor() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiPaidUnpaidReportLogic.class, null, "district=f03", "school=003",
				"fromDate:date=2026-07-01", "toDate:date=2027-06-30", "vendor=12"));
		// Four rows come back for vendor 12 in school 003, with R1 third. The last row's 320.75 is
		// 45.50 + 200 + 75.25, with the signs flipped.
		assertEquals(4, r.size());
		assertEquals("R1", ((Vector) r.get(2)).get(4));
		assertEquals(320.75, ((Vector) r.lastElement()).get(7));
	}

	@Test
	void printChecksNumbersTheUnprintedChecks() throws Exception
	{
		// check=0500 is the starting number, so the one unprinted check, INV9 at -75.25, is listed
		// with number 0500.
		Vector r = rows(TestDb.run(con, fiPrintChecksLogic.class, null, "mode=getList", "district=f03", "school=003", "check=0500",
				"ckdate:date=2026-09-30"));
		assertEquals(Arrays.asList("10", "0500", "09-10-2026", "12", "Acme Paper", "INV9", "-75.25"), ((Vector) r.get(0)).subList(0, 7));
		// For school 008 the hint is 2041, one past the seeded check 2040.
		Vector hint = rows(TestDb.run(con, fiPrintChecksLogic.class, null, "mode=getCheckHint", "district=f03", "school=008"));
		assertEquals("2041", ((Vector) hint.get(0)).get(0));
	}

	@Test
	void receiptAndTransferFormsCarryTheFunds() throws Exception
	{
		// Two fund lines, the second left blank; the first line's 1215.07 is the amount spelled
		// out below.
		PamsData fdccb = table("fund,dist,comments,category", new Object[] { "100", "1215.07", "Band fees", "BND" }, new Object[] { "", "", "", "" });
		Vector rec = (Vector) rows(run(fiReceiptLogic.class, "printReceipt", Map.of("fdccb", fdccb, "payDate", java.sql.Date.valueOf("2026-09-05")),
				"district=f03", "school=003", "year=2627", "vendno=12")).get(0);
		Map hm = (Map) rec.get(0);
		assertEquals("Oak High", hm.get("SCHOOLNAME"));
		// The receipt number is 502, one past the seeded receipt 501.
		assertEquals("502", hm.get("recNum"));
		assertEquals("Acme Paper", hm.get("recFrom"));
		// the amount in words (the form's amounts themselves follow the JVM's locale)
		assertEquals("ONE THOUSAND TWO HUNDRED FIFTEEN DOLLARS and 07/100", fiReceiptLogic.getAmountWord("1,215.07"));
		// The line table is nested in cell 0 of the first row of the PamsData held in slot 1 of
		// the result.
		PamsData lines = (PamsData) ((Vector) ((PamsData) rec.get(1)).get_ROWS().get(0)).get(0);
		assertEquals(Arrays.asList("Band fees", "Band Fund", "100", "BND"), ((Vector) lines.get_ROWS().get(0)).subList(0, 4));
		// Moves 50 from fund 100 to fund 200. The form names the source fund by its description,
		// Band Fund.
		PamsData moves = table("fund,dist,comments", new Object[] { "100", "-50", "" }, new Object[] { "200", "50", "to chess" });
		Map tr = (Map) ((Vector) rows(run(fiTransLogic.class, null, Map.of("fdccb", moves), "district=f03", "school=003", "year=2627")).get(0)).get(0);
		assertEquals("Oak High", tr.get("SCHOOLNAME"));
		assertEquals("Band Fund", tr.get("transFrom"));
		assertEquals("100", tr.get("transNum"));
	}

	@Test
	void receiptReportListsDepositsWithSubtotals() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiReceiptReportLogic.class, null, "process=getList", "district=f03", "school=003",
				"fromDate:date=2026-07-01", "toDate:date=2027-06-30"));
		assertEquals("501", ((Vector) r.get(0)).get(6));
		assertEquals("Mth 09 subtotal", ((Vector) r.get(1)).get(4));
		assertEquals(300.0, ((Vector) r.lastElement()).get(7));
	}

	@Test
	void fundsManagementEntersListsAndDeletesATransaction() throws Exception
	{
		PamsData fdccb = table("fund,neg,dist,comments,category", new Object[] { "100", "-", "25.00", "paper", "" },
				new Object[] { "", "", "", "", "" });
		// paydate and postdate go in as java.sql.Date values through the extra map, not as
		// strings.
		Map dates = Map.of("fdccb", fdccb, "paydate", java.sql.Date.valueOf("2026-10-01"), "postdate", java.sql.Date.valueOf("2026-10-01"));
		Vector res = (Vector) rows(run(fuFundsManagementLogic.class, null, dates, "process=insert", "district=f03", "school=008",
				"type=10", "vendno=12", "vendref=INV77")).get(0);
		assertEquals("success", res.get(0));
		// res.get(1) is the new record number. The '-' in the neg column turns 25.00 into -25.00
		// in glfundbal.
		assertEquals("-25.00", TestDb.one(con, "select glfundbal from gledger where recnum=" + res.get(1)));
		PamsData other = table("fund,neg,dist,comments,category", new Object[] { "999", "", "5", "", "" });
		// Fund 999 has no ledger rows, and the call returns e002550999, which ends in the fund
		// number.
		assertEquals("e002550999", ((Vector) rows(run(fuFundsManagementLogic.class, null, Map.of("fdccb", other), "process=insert",
				"district=f03", "school=008", "type=10", "vendno=12")).get(0)).get(1));
		Vector list = rows(TestDb.run(con, fuFundsManagementLogic.class, null, "process=getList", "district=f03", "school=008",
				"fromDate:date=2026-10-01", "toDate:date=2026-10-01"));
		// The vendor reference INV77 appears in column 6 of list row 1.
		assertEquals("INV77", ((Vector) list.get(1)).get(6));
		// single=true deletes just that recnum, and the count on glrefno confirms the row is gone.
		TestDb.run(con, fuFundsManagementLogic.class, null, "process=delete", "single:bool=true", "recnum=" + res.get(1));
		assertEquals("0", TestDb.one(con, "select count(*) from gledger where glrefno='INV77'"));
	}
}
