/*
 * Runs a second batch of stumaster jobs against the test database and checks what they return or
 * write. Each test seeds its own rows under a district code used by no other test, so every query
 * a job makes stays within that test's data. Tests build fixtures with SQL through TestDb.exec and
 * the stu and slotFees helpers. They then call one job method, either through TestDb.run with
 * "name=value" strings (a ":date" or ":bool" suffix gives the value's type) or through
 * JobStart.run with a prepared HashMap. Finally they assert on cells of the returned PamsData or
 * on columns read back with TestDb.one. Loader tests list, then update, then read the stored
 * column again, so each step depends on the rows the step before left behind.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.fees;
import static TalveLio.stumaster.StumasterJobsTest.recnum;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterJobsTest.student;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More stumaster jobs (list B); district codes c2b..., rows of their own. */
public class StumasterMoreJobsBTest
{
	/**
	 * Opened once before any test runs and used by every test and helper in this class.
	 */
	static Connection con;

	@BeforeAll
	static void connect() throws Exception
	{
		// Fixes the default locale so that any locale-dependent number formatting in the jobs
		// yields the dot-decimal amounts the assertions compare against, such as "20.00" and
		// "$25.50".
		Locale.setDefault(Locale.US);
		// Stores the connection in both classes because the statically imported helpers (cell,
		// rows, recnum, student, fees) live in StumasterJobsTest and use its connection field.
		StumasterJobsTest.con = con = TestDb.connect();
	}


	/**
	 * Builds a PamsData from a flat argument list: the first argument is the column count n, the
	 * next n are header names, and the rest are cut into rows of n values each. For example,
	 * table(2, "stsidno", "feeid", "5003", id) gives header [stsidno, feeid] and one row. A first
	 * argument that is not an Integer throws ClassCastException, and a row count that does not
	 * divide evenly makes subList throw IndexOutOfBoundsException.
	 */
	static PamsData table(Object... headerThenRows) throws Exception
	{
		PamsData pd = new PamsData();
		int n = (Integer) headerThenRows[0];
		pd.set_HEADER(new Vector(Arrays.asList(headerThenRows).subList(1, 1 + n)));
		// Steps by n from the first value after the header. With 7 columns and 21 trailing values,
		// i takes 8 and 15, so the table gets two rows.
		for (int i = 1 + n; i < headerThenRows.length; i += n)
			pd.addRow(new Vector(Arrays.asList(headerThenRows).subList(i, i + n)));
		return pd;
	}

	/** A student of school 100 in 2324 (grade 09, born 2009-03-20), then the given columns set; the district's sponsor row once. */
	static void stu(String d, String sidno, String set) throws Exception
	{
		// The first statement inserts the base student with fixed defaults: grade 09, last name
		// Lane, first name "S" plus sidno, gender F and ethnic B. The second statement applies the
		// caller's column list. An empty list becomes the no-op "stsidno=stsidno" so the SQL stays
		// valid. The third adds a sponsor row named Lake High only when the district has none yet,
		// so a test that creates several students still ends up with exactly one sponsor row per
		// district.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate) values ('" + sidno + "','" + d + "','100','2324','09','Lane','S" + sidno + "','Q','F','B','2009-03-20')",
				"update stu0001 set " + (set.isEmpty() ? "stsidno=stsidno" : set) + " where stsidno='" + sidno + "' and stdistrict='" + d + "'",
				"insert into sponsor (spyear,spdistrict,spschool,spname) select '2324','" + d + "','100','Lake High' where not exists "
						+ "(select 1 from sponsor where spdistrict='" + d + "')");
	}

	/** A student of district d with BAND 25 (5 paid) and LAB 8 in the student record's fee slots. */
	static void slotFees(String sidno, String d) throws Exception
	{
		// student comes from StumasterJobsTest and creates the base record. The update below then
		// fills fee slots 0 and 1. It filters on sidno alone, so it touches every stu0001 row with
		// that sidno in any district.
		student(sidno, d);
		TestDb.exec(con, "update stu0001 set stfee0='BAND', stfeeamount0='25', stfeetotalpayment0='5', stfee1='LAB', "
				+ "stfeeamount1='8' where stsidno='" + sidno + "'");
	}

	@Test
	void feeListSumsTheOpenBalancePerFee() throws Exception
	{
		// The open balance per fee is amount minus payments: BAND 25 - 5 = 20.00 and LAB 8 - 0 =
		// 8.00. The Total column adds them, 20 + 8 = 28.00.
		slotFees("5001", "c2b1");
		Object pd = TestDb.run(con, stFeeListLogic.class, "getList", "year=2324", "district=c2b1", "school=100",
				"asofdate:date=2024-02-01", "order=", "useNewAddress:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("20.00", cell(pd, 0, "BAND"));
		assertEquals("8.00", cell(pd, 0, "LAB"));
		assertEquals("28.00", cell(pd, 0, "Total"));
	}

	@Test
	void feeLoaderListsAndUpdatesTheSlots() throws Exception
	{
		slotFees("5002", "c2b2");
		// Unlike the fee list, the loader shows each slot's full amount and not the balance. BAND
		// reads 25.00 and Total is 25 + 8 = 33.00.
		Object pd = TestDb.run(con, stFeesLoaderLogic.class, "getList", "year=2324", "district=c2b2", "school=100");
		assertEquals("25.00", cell(pd, 0, "BAND"));
		assertEquals("33.00", cell(pd, 0, "Total"));
		// One update row keeps BAND at 25, raises LAB from 8 to 9 and adds BOOK 12. Total is left
		// blank, and the row is tied to the student by recnum.
		PamsData upd = table(5, "BAND", "LAB", "BOOK", "Total", "recnum", "25", "9", "12", "", recnum("5002"));
		HashMap hm = new HashMap();
		hm.put("updatedata", upd);
		// updateC receives the same header vector, listing the columns the update carries.
		hm.put("updateC", upd.get_HEADER());
		JobStart.run(con, stFeesLoaderLogic.class, "updateList", hm);
		assertEquals("9", TestDb.one(con, "select stfeeamount1 from stu0001 where stsidno='5002'"));
		// The new BOOK fee is expected in the first unused slot, slot 2, with its amount written
		// beside it.
		assertEquals("BOOK12", TestDb.one(con, "select stfee2||stfeeamount2 from stu0001 where stsidno='5002'"));
	}

	@Test
	void payEditorPostsAPaymentToTheListedFees() throws Exception
	{
		student("5003", "c2b3");
		// Adds one BAND charge of 25.50 with a due date. The pay editor's list, run with the same
		// fee name, should then show it as due.
		fees("addfee", "sidno=5003", "dist=c2b3", "school=100", "feename=BAND Band Fee", "feeamount=25.50", "ardate:date=2024-01-10",
				"comment=uniform", "duedate:date=2024-03-01");
		// Kept in one array because the same list query is run twice, before and after the
		// payment, so the change in "due" can be compared.
		String[] list = {"mode=getList", "year=2324", "district=c2b3", "school=100", "sped=ALL", "s504=All", "sLEP=",
				"fee2Post=BAND Band Fee", "date2Post:date=2024-02-01"};
		Object pd = TestDb.run(con, stFeesManagePayEditorLogic.class, "getData", list);
		assertEquals(1, rows(pd).size());
		assertEquals("$25.50", cell(pd, 0, "due"));
		// The post mode takes the amount, pay type and fee name from params. The rows to pay
		// arrive separately in "feeids".
		HashMap hm = JobStart.params(new String[] {"mode=post", "amt2Post=10", "payType=CA - Cash", "district=c2b3",
				"fee2Post=BAND Band Fee", "date2Post:date=2024-02-02"});
		// The feeid is read from the list just returned, so the payment targets the exact fee row
		// the list showed.
		hm.put("feeids", table(2, "stsidno", "feeid", "5003", cell(pd, 0, "feeid")));
		assertEquals("success", cell(JobStart.run(con, stFeesManagePayEditorLogic.class, "getData", hm), 0, "type"));
		// After a 10.00 cash payment the due amount drops from 25.50 to 15.50.
		assertEquals("$15.50", cell(TestDb.run(con, stFeesManagePayEditorLogic.class, "getData", list), 0, "due"));
		Object tr = TestDb.run(con, stFeesTransactionLogic.class, "getList", "year=2324", "district=c2b3", "school=100",
				"fromDate:date=2024-01-01", "toDate:date=2024-05-30", "asofDate:date=2024-02-01", "fees=BA");
		// The transaction list holds the charge as a debit row first and the payment as a credit
		// row second.
		assertEquals(2, rows(tr).size());
		assertEquals("$25.50", cell(tr, 0, "debit"));
		assertEquals("$10.00", cell(tr, 1, "credit"));
	}

	@Test
	void firstPeriodReportListsTheScheduledStudents() throws Exception
	{
		// This student comes from StumasterJobsTest's student helper and not from stu, which is
		// why the expected name differs from the Lane records below.
		student("5004", "c2b4");
		// Two periods are scheduled for the same student. class=1 picks period 1 only, so the row
		// carries ENG1 in room R5 and not ALG1.
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sctea,sccor,scgrdprd,scclsrm) values "
				+ "('2324','c2b4','100','5004','1','T9','ENG1','S1','R5'),('2324','c2b4','100','5004','2','T8','ALG1','S1','R6')");
		Object pd = TestDb.run(con, stFirstPdStuRptLogic.class, "getList", "year=2324", "district=c2b4", "school=100", "class=1");
		assertEquals(1, rows(pd).size());
		assertEquals("Reed,Cy D", cell(pd, 0, "name"));
		assertEquals("ENG1", cell(pd, 0, "sccor"));
		assertEquals("R5", cell(pd, 0, "scclsrm"));
	}

	@Test
	void gainLossMsCountsTheGainsAndLossesInTheWindow() throws Exception
	{
		// 5051 gets an entry date inside the from/to window and 5052 a leave date inside it,
		// giving one gain row and one loss row.
		stu("c2b5", "5051", "stedate='2023-09-05', stecode='E4'");
		stu("c2b5", "5052", "stldate='2024-01-15', stlcode='T5'");
		Object pd = TestDb.run(con, stGainLossMSWeb.class, "getList", "year=2324", "district=c2b5", "school=100",
				"fromDate:date=2023-08-01", "toDate:date=2024-05-30");
		// The expected rows are one per student followed by a totals row whose name sorts as "ZZ
		// TOTALS".
		assertEquals(3, rows(pd).size());
		assertEquals("1", cell(pd, 0, "gis"));
		assertEquals("1", cell(pd, 1, "los"));
		assertEquals("ZZ TOTALS", cell(pd, 2, "name"));
		assertEquals("1", cell(pd, 2, "total"));
	}

	@Test
	void gradeVsAgeCountsAndListsTheOverAge() throws Exception
	{
		stu("c2b6", "5061", "");
		// 5061 keeps the default birth date from stu, fourteen full years before birthDateAsOf.
		// 5062 is born over a year later and is still 13 on that date.
		stu("c2b6", "5062", "stbirthdate='2010-06-01'");
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2b6", "school=100", "grade=", "activeC:bool=true",
				"asOf:date=2024-02-01", "birthDateAsOf:date=2023-09-30", "show=", "stschool=100", "totals=Lake High"});
		// Fourteen entries are passed, all "99" except the eleventh, which is "13".
		hm.put("grades", new Vector(Arrays.asList("99", "99", "99", "99", "99", "99", "99", "99", "99", "99", "13", "99", "99", "99")));
		hm.put("tabs", new Vector(Arrays.asList("Over Age")));
		// getCount returns a table of tabs. Its first row holds the count table itself, with one
		// student in the grade 09 column.
		PamsData table = (PamsData) rows(JobStart.run(con, stGradeVSAgeCount.class, "getCount", hm)).get(0);
		assertEquals("1", cell(table, 0, "09"));
		assertEquals("1", cell(table, 1, "Total"));
		// The same params drive getList, which names the one student counted, 5061, with age 14.
		Object list = JobStart.run(con, stGradeVSAgeCount.class, "getList", hm);
		assertEquals(1, rows(list).size());
		assertEquals("5061", cell(list, 0, "sidno"));
		assertEquals("14", cell(list, 0, "age"));
	}

	@Test
	void homeroomSignatureSheetCountsTheGrades() throws Exception
	{
		stu("c2b7", "5071", "sthomeroom='H1'");
		stu("c2b7", "5072", "sthomeroom='H1'");
		// Two ninth graders share H1 and one tenth grader is in H2, so getList gives one row per
		// homeroom.
		stu("c2b7", "5073", "sthomeroom='H2', stgrade='10'");
		String[] p = {"year=2324", "district=c2b7", "school=100", "grades=", "asofdate:date=2024-02-01", "double:bool=false"};
		assertEquals(2, rows(TestDb.run(con, stHmrmSignaturesListLogic.class, "getList", p)).size());
		// The print list has three rows. Row 1 carries H1's two grade 09 students and row 2 H2's
		// single grade 10 student.
		Object pd = TestDb.run(con, stHmrmSignaturesListLogic.class, "getPrintList", p);
		assertEquals(3, rows(pd).size());
		assertEquals("2", cell(pd, 1, "grade09"));
		assertEquals("1", cell(pd, 2, "grade10"));
	}

	@Test
	void homelessListTakesTheHomelessPrograms() throws Exception
	{
		stu("c2b8", "5081", "stlunch='F'");
		stu("c2b8", "5082", "");
		// The calendar row is for school 700 of the district and not the student's school 100.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values "
				+ "('c2b8','700','2324','10','2023-08-10','2024-05-30')",
				"insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0,prprogrambegdate0) values "
						+ "('2324','c2b8','100','5081','16','2023-09-01'),('2324','c2b8','100','5082','GT','2023-09-01')");
		Object pd = TestDb.run(con, stHomelessLogic.class, "getList", "year=2324", "district=c2b8", "school=100", "grades=09",
				"active:bool=true", "skip:bool=false", "showSSN:bool=false", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("5081", cell(pd, 0, "sidno"));
		assertEquals("16", cell(pd, 0, "hcode"));
		// The lunch column echoes the stlunch value stu set for 5081.
		assertEquals("F", cell(pd, 0, "stlunch"));
	}

	@Test
	void homeroomAuditCountsByEthnicAndGenderAndListsACell() throws Exception
	{
		// 5091 is male and 5092 keeps stu's default gender F, so within H1 the "1F" cell (ethnic
		// 1, female) counts only 5092.
		stu("c2b9", "5091", "sthomeroom='H1', stethnic='1', stgender='M'");
		stu("c2b9", "5092", "sthomeroom='H1', stethnic='1'");
		stu("c2b9", "5093", "sthomeroom='H2', stethnic='2'");
		String[] p = {"ActiveOnDate=2024-02-01", "SchoolRange=100", "CurDistrict=c2b9", "GradeRange=", "CurYear=2324", "showRGI=All",
				"prog=stHomeroomAudit", "mfpOnly:bool=false"};
		HashMap hm = JobStart.params(p);
		// Setting CountTable makes the call return the count table. The second call below, with
		// mode=list, returns the students of one cell instead.
		hm.put("CountTable", "1");
		PamsData table = (PamsData) rows(JobStart.run(con, stHomeroomAuditLogic.class, "stHomeroomAuditLogic", hm)).get(0);
		// The three rows are H1, H2 and a last row whose total is all three students.
		assertEquals(3, rows(table).size());
		assertEquals("H1", cell(table, 0, "teacher"));
		assertEquals("2", cell(table, 0, "total"));
		assertEquals("1", cell(table, 0, "1F"));
		assertEquals("3", cell(table, 2, "total"));
		// The params are rebuilt because the first call's map must not leak CountTable into the
		// list request.
		hm = JobStart.params(p);
		hm.putAll(JobStart.params(new String[] {"mode=list", "SelectSchool=100", "SelectTeacher=H1", "SelectColumn=1F"}));
		Object pd = JobStart.run(con, stHomeroomAuditLogic.class, "stHomeroomAuditLogic", hm);
		assertEquals("5092", cell(pd, 0, "stsidno"));
		// Row 2 of the cell list is a footer holding the count in the last-name column.
		assertEquals("Total: 1", cell(pd, 2, "stlname"));
	}

	@Test
	void homeroomLoaderListsStudentsAndTeachersAndSavesTheHomeroom() throws Exception
	{
		stu("c2ba", "5101", "sthomeroom='H1', stethnic='1'");
		stu("c2ba", "5102", "");
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,reteacher,restaffnum) values ('2324','c2ba','100','H1','T101')");
		Object pd = TestDb.run(con, stHomeroomLoaderLogic.class, "getList", "year=2324", "district=c2ba", "school=100");
		assertEquals(2, rows(pd).size());
		// Ethnic code 1 is shown with its description appended, as "1 Black".
		assertEquals("1 Black", cell(pd, 0, "stethnic"));
		// right=1 switches getList to the teacher side: resource rows with the homeroom as value
		// and the staff number as descr.
		Object right = TestDb.run(con, stHomeroomLoaderLogic.class, "getList", "right=1", "year=2324", "district=c2ba", "school=100");
		assertEquals("H1", cell(right, 1, "value"));
		assertEquals("T101", cell(right, 1, "descr"));
		assertEquals("1", cell(right, 1, "LD"));
		HashMap hm = new HashMap();
		// The update row sets both sthomeroom and sthomeroomsid on 5102 by recnum. The assertion
		// reads them back concatenated as "H1T101".
		hm.put("updatedata", table(3, "recnum", "sthomeroom", "sthomeroomsid", recnum("5102"), "H1", "T101"));
		JobStart.run(con, stHomeroomLoaderLogic.class, "updateList", hm);
		assertEquals("H1T101", TestDb.one(con, "select sthomeroom||sthomeroomsid from stu0001 where stsidno='5102'"));
	}

	@Test
	void homeroomRosterNamesTheTeacherOfTheHomeroom() throws Exception
	{
		stu("c2bb", "5111", "sthomeroom='H1', sthomeroomsid='T111'");
		stu("c2bb", "5112", "sthomeroom='H2'");
		// The personalinfo row ties sthomeroomsid T111 to a teacher name, so H1 appears by that
		// name. H2, with no sid, stays as its code.
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname) values ('c2bb','T111','Grant','Ann')");
		String[] p = {"YEAR=2324", "district=c2bb", "school=100", "classperiod=", "PRINTROOM=false", "PRINTADVISOR=false",
				"asofdate:date=2024-02-01"};
		Object pd = TestDb.run(con, stHomeroomRosterListLogic.class, "getList", p);
		assertEquals(2, rows(pd).size());
		// Trimmed because the name cell can carry padding around "Grant Ann".
		assertEquals("Grant Ann", cell(pd, 0, "stuhmrm").toString().trim());
		assertEquals("H2", cell(pd, 1, "stuhmrm"));
		// The print parameters are the list parameters plus one extra entry, stuhmrmsid=T111,
		// which narrows the print list to that teacher's student.
		String[] q = Arrays.copyOf(p, p.length + 1);
		q[p.length] = "stuhmrmsid=T111";
		pd = TestDb.run(con, stHomeroomRosterListLogic.class, "getPrintList", q);
		assertEquals(1, rows(pd).size());
		assertEquals("5111", cell(pd, 0, "stusidno"));
		assertEquals("Grant Ann", cell(pd, 0, "stuhmrm").toString().trim());
	}

	@Test
	void householdsAreCountedByAddress() throws Exception
	{
		stu("c2bc", "5121", "staddress1='1 Elm St', stlunch='R'");
		stu("c2bc", "5122", "staddress1='1 Elm St'");
		stu("c2bc", "5123", "staddress1='2 Oak St'");
		// Seeds one addresses row keyed by a uuid made from the district code.
		TestDb.exec(con, "insert into addresses (aduuid) values ('c2bc-address')");
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2bc", "school=100", "asofDate:date=2024-02-01",
				"totals=100"});
		hm.put("tabs", new Vector(Arrays.asList("Households")));
		PamsData count = (PamsData) rows(JobStart.run(con, stHouseholdsPerSchoolLogic.class, "getCount", hm)).get(0);
		// Three students share two distinct address lines, so the household count is 2.
		assertEquals("2", cell(count, 0, "count"));
		Object pd = JobStart.run(con, stHouseholdsPerSchoolLogic.class, "getList", hm);
		assertEquals(2, rows(pd).size());
		// One list row per address, in the order the two addresses are expected.
		assertEquals("1 Elm St", cell(pd, 0, "staddress1"));
		assertEquals("2 Oak St", cell(pd, 1, "staddress1"));
	}

	@Test
	void homeroomCountByGradeTotalsPerHomeroomAndSchool() throws Exception
	{
		stu("c2bd", "5131", "sthomeroom='H1'");
		stu("c2bd", "5132", "sthomeroom='H1'");
		stu("c2bd", "5133", "sthomeroom='H1', stgrade='10'");
		stu("c2bd", "5134", "sthomeroom='H2'");
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2bd", "school=100", "grade=", "activeC:bool=true",
				"asofDate:date=2024-02-01", "stschool=100", "totals=H1"});
		hm.put("tabs", new Vector(Arrays.asList("Homerooms")));
		PamsData table = (PamsData) rows(JobStart.run(con, stHrCountByGradeLogic.class, "getCount", hm)).get(0);
		// The four rows are H1, H2, the school totals and the grand totals.
		assertEquals(4, rows(table).size());
		assertEquals("2", cell(table, 0, "09"));
		// H1 has two grade 09 students and one grade 10 student, so its 09 cell is 2 and its Total
		// is 3.
		assertEquals("3", cell(table, 0, "Total"));
		assertEquals("TOTALS FOR SCHOOL:", cell(table, 2, "sthomeroom"));
		assertEquals("Grand Totals", cell(table, 3, "sthomeroom"));
		// Grand totals add H2's ninth grader: 09 is 2 + 1 = 3 and Total is 3 + 1 = 4.
		assertEquals("3", cell(table, 3, "09"));
		assertEquals("4", cell(table, 3, "Total"));
		// Adding a grade turns the same params into a drill-down. getList then returns two rows
		// for grade 09, with a count of 2 in row 1.
		hm.put("grade", "09");
		Object pd = JobStart.run(con, stHrCountByGradeLogic.class, "getList", hm);
		assertEquals(2, rows(pd).size());
		assertEquals("2", cell(pd, 1, "count"));
	}

	@Test
	void homeroomTeacherCountNamesTheTeacherAndListsTheStudents() throws Exception
	{
		// Both H1 students carry sid T141, which the personalinfo row below resolves to the
		// teacher's name.
		stu("c2be", "5141", "sthomeroom='H1', sthomeroomsid='T141'");
		stu("c2be", "5142", "sthomeroom='H1', sthomeroomsid='T141'");
		stu("c2be", "5143", "stgrade='10'");
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname) values ('c2be','T141','Grant','Ann')");
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2be", "school=100", "asofdate:date=2024-02-01",
				"homeroom=H1", "sthomeroomsid=T141", "LUgrade=09"});
		hm.put("tabs", new Vector(Arrays.asList("Teachers")));
		PamsData table = (PamsData) rows(JobStart.run(con, stHrTeacherCount.class, "getCount", hm)).get(0);
		assertEquals(2, rows(table).size());
		assertEquals("2", cell(table, 0, "count"));
		// The teacher name is built as last, space-comma, first. The second row, for 5143 who has
		// no homeroom, shows an empty homeroom.
		assertEquals("Grant , Ann", cell(table, 0, "sthomeroom"));
		assertEquals("", cell(table, 1, "sthomeroom"));
		Object pd = JobStart.run(con, stHrTeacherCount.class, "getList", hm);
		assertEquals(2, rows(pd).size());
		// The list formats names as "last, first", and stu's first name is "S" plus sidno.
		assertEquals("Lane, S5141", cell(pd, 0, "name"));
	}

	@Test
	void ibcCredentialsAreCountedByGrade() throws Exception
	{
		stu("c2bf", "5151", "stgrade='10'");
		stu("c2bf", "5152", "stgrade='11'");
		// Both students hold the same credential code W01, in grades 10 and 11.
		TestDb.exec(con, "insert into vocational (voyear,vodistrict,vosidno,voibc) values ('2324','c2bf','5151','W01'),"
				+ "('2324','c2bf','5152','W01')");
		HashMap hm = JobStart.params(new String[] {"mode=GET", "hasDAS:bool=false", "year=2324", "district=c2bf", "school=100",
				"show=school", "sped=All", "s504=All", "asofdate:date=2024-02-01"});
		hm.put("tabs", new Vector(Arrays.asList("IBC")));
		PamsData table = (PamsData) rows(JobStart.run(con, stIBCCredentialsbyGradeLogic.class, "getData", hm)).get(0);
		assertEquals("W01 Welding Level 1", cell(table, 0, "ibc"));
		// The grade 10 column counts one student and the total counts both.
		assertEquals("1", cell(table, 0, "10"));
		assertEquals("2", cell(table, 0, "total"));
		// The list takes its as-of value as a plain slash-formatted string, not a ":date"
		// parameter. With grade=11 only 5152 remains.
		Object pd = TestDb.run(con, stIBCListLogic.class, "getList", "year=2324", "district=c2bf", "school=100", "ibc=W01",
				"grade=11", "asOfDate=02/01/2024");
		assertEquals(1, rows(pd).size());
		assertEquals("5152", cell(pd, 0, "stsidno"));
		assertEquals("W01", cell(pd, 0, "voibc"));
	}

	@Test
	void ibcLoaderCarriesLastYearsRowForwardAndAddsNewOnes() throws Exception
	{
		stu("c2bg", "5161", "");
		stu("c2bg", "5162", "");
		// The credential row belongs to the prior year. The loader is expected to show it for the
		// current year's list.
		TestDb.exec(con, "insert into vocational (voyear,vodistrict,vosidno,voibc) values ('2223','c2bg','5161','S02')");
		Object pd = TestDb.run(con, stIBCLoaderLogic.class, "getList", "year=2324", "district=c2bg", "school=100", "grades=",
				"ibccodes=", "asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		assertEquals("S02", cell(pd, 0, "voibc"));
		// Seven columns and two rows. 5161 keeps its listed recnum and gets "S02,W01". 5162 has a
		// blank recnum, so its W01 row must be created.
		PamsData upd = table(7, "stdistrict", "stschool", "stuname", "stsidno", "stgrade", "voibc", "recnum",
				"c2bg", "100", "", "5161", "09", "S02,W01", cell(pd, 0, "recnum"), "c2bg", "100", "", "5162", "09", "W01", "");
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2bg", "school=100"});
		hm.put("updatedata", upd);
		JobStart.run(con, stIBCLoaderLogic.class, "updateList", hm);
		// The prior-year row stays "S02" while a current-year row holds the new value, so the
		// update writes to the current year and does not overwrite last year's record.
		assertEquals("S02", TestDb.one(con, "select voibc from vocational where vosidno='5161' and voyear='2223'"));
		assertEquals("S02,W01", TestDb.one(con, "select voibc from vocational where vosidno='5161' and voyear='2324'"));
		assertEquals("W01", TestDb.one(con, "select voibc from vocational where vosidno='5162' and voyear='2324'"));
	}

	@Test
	void interfaceIdsAreListedAndSaved() throws Exception
	{
		stu("c2bh", "5171", "stinterfaceid='X1'");
		Object pd = TestDb.run(con, stInterfaceIDLoaderLogic.class, "getData", "year=2324", "district=c2bh", "schoolList=100",
				"gradeList=", "ethnic=", "gender=");
		assertEquals("X1", cell(pd, 0, "stinterfaceid"));
		// The display name is built as "last, first middle" from stu's defaults.
		assertEquals("Lane, S5171 Q", cell(pd, 0, "stname"));
		HashMap ids = new HashMap();
		// Keys carry an "r-" prefix on the recnum and values an "i-" prefix. The assertion below
		// shows the stored id without the prefix, "X9".
		ids.put("r-" + recnum("5171"), "i-X9");
		HashMap hm = new HashMap();
		hm.put("interfaceIdMap", ids);
		JobStart.run(con, stInterfaceIDLoaderLogic.class, "updateData", hm);
		assertEquals("X9", TestDb.one(con, "select stinterfaceid from stu0001 where stsidno='5171'"));
	}

	@Test
	void la4ReportListsThePreKWithTheirProgramsAndLunch() throws Exception
	{
		// All three students are pre-K (grade -1). 5181 adds a spec code and lunch code, 5182 the
		// military flag, and 5183 stays plain.
		stu("c2bi", "5181", "stgrade='-1', stspec0='P09', stlunch='LU1'");
		stu("c2bi", "5182", "stgrade='-1', stmmilitary='Y'");
		stu("c2bi", "5183", "stgrade='-1'");
		// This job's entry method has the same name as its class.
		Object pd = TestDb.run(con, stLA4ReportLogic.class, "stLA4ReportLogic", "CurDist=c2bi", "CurSchool=100", "CurYear=2324",
				"StartDate=2023-08-10", "EndDate=2024-02-01", "order=");
		assertEquals(3, rows(pd).size());
		assertEquals("5181", cell(pd, 0, "stsidno"));
		assertEquals("Y", cell(pd, 0, "FL"));
		assertEquals("Y", cell(pd, 0, "la4"));
		assertEquals("Y", cell(pd, 1, "Military"));
		// The third row is the totals row, marked in the school column.
		assertEquals("TOTALS", cell(pd, 2, "stschool"));
		assertEquals("1", cell(pd, 2, "FP"));
	}

	@Test
	void lepLanguagesAreListedAndSaved() throws Exception
	{
		stu("c2bj", "5191", "stlanguagecode='SPA', stenglishprof='02'");
		stu("c2bj", "5192", "");
		// LEP Only keeps 5191, the one student given a language code and an English proficiency
		// value.
		Object pd = TestDb.run(con, stLEPLanguageFastLoaderLogic.class, "getList", "year=2324", "district=c2bj", "school=100",
				"grades=", "show=All", "s504=All", "sLEP=LEP Only");
		assertEquals(1, rows(pd).size());
		assertEquals("SPA", cell(pd, 0, "lang"));
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2bj", "school=100"});
		// The update maps lang, hmlang, nalang and colang onto the four language columns. A blank
		// nalang is stored empty, so the joined read-back has two adjacent slashes,
		// "VIE/VIE//ENG".
		hm.put("updatedata", table(9, "stschool", "stuname", "stsidno", "stgrade", "lang", "hmlang", "nalang", "colang", "recnum",
				"100", "", "5192", "09", "VIE", "VIE", "", "ENG", recnum("5192")));
		JobStart.run(con, stLEPLanguageFastLoaderLogic.class, "updateList", hm);
		assertEquals("VIE/VIE//ENG", TestDb.one(con, "select stlanguagecode||'/'||sthomelangcode||'/'||stnativelangcode||'/'||stcorresplangcode "
				+ "from stu0001 where stsidno='5192'"));
	}

	@Test
	void leaveCodeLoaderListsTheLeaversAndSavesTheCode() throws Exception
	{
		stu("c2bk", "5201", "stldate='2024-03-01', stlcode='T1'");
		stu("c2bk", "5202", "");
		// leavecodes=T1 keeps only 5201. 5202 has no leave code and is left out.
		Object pd = TestDb.run(con, stLeaveCodeFastLoaderLogic.class, "getList", "year=2324", "district=c2bk", "school=100",
				"leavecodes=T1", "asof:date=2024-02-01", "checkSped=ALL", "check504=All");
		assertEquals(1, rows(pd).size());
		assertEquals("5201", cell(pd, 0, "stsidno"));
		HashMap hm = new HashMap();
		// The update row writes both the leave code and the leave date of 5202 by recnum.
		hm.put("updatedata", table(3, "recnum", "stlcode", "stldate", recnum("5202"), "T3", "2024-04-02"));
		JobStart.run(con, stLeaveCodeFastLoaderLogic.class, "updateList", hm);
		assertEquals("T3 2024-04-02", TestDb.one(con, "select stlcode||' '||stldate from stu0001 where stsidno='5202'"));
	}

	@Test
	void labelsListTheStudentsAndPrintThreeAcross() throws Exception
	{
		stu("c2bl", "5211", "staddress1='1 Elm St', stcity='Ruston', ststate='LA', stzip='71270'");
		// 5212's leave date falls before the as-of date, so the list shows only 5211. The print
		// call below is given both recnums.
		stu("c2bl", "5212", "stldate='2024-01-10'");
		String[] p = {"permissions=RW", "seladcn=", "year=2324", "district=c2bl", "school=100", "asOfDate:date=2024-02-01", "orderby=", "sped=All", "504=All", "ShowMedicaidEligible=All", "exceptCodes=", "sidnotype=sidno"};
		// With permissions NA the list returns a single row whose TITLE is "PERMISSION DENIED"
		// instead of student rows.
		assertEquals("PERMISSION DENIED", cell(TestDb.run(con, stLabel8160Logic.class, "getList", "permissions=NA"), 0, "TITLE"));
		Object pd = TestDb.run(con, stLabel8160Logic.class, "getList", p);
		assertEquals(1, rows(pd).size());
		assertEquals("5211", cell(pd, 0, "stsidno"));
		// getPrintValues works from recnums alone and lays labels out three across, the first
		// label in col1 and the next in col2.
		HashMap hm = JobStart.params(new String[] {"type=Mail", "sidnotype=sidno"});
		hm.put("recnum", new Vector(Arrays.asList(recnum("5211"), recnum("5212"))));
		pd = JobStart.run(con, stLabel8160Logic.class, "getPrintValues", hm);
		// A mailing label is name, street, then "city, state" followed by two spaces and the zip,
		// separated by newlines.
		assertEquals("Lane, S5211\n1 Elm St\nRuston, LA  71270", cell(pd, 0, "col1"));
		assertTrue(cell(pd, 0, "col2").toString().startsWith("Lane, S5212"));
	}

	@Test
	void gearUpFallListShowsLunchAndHomelessCodes() throws Exception
	{
		stu("c2bm", "5221", "stlunch='F', stedate='2023-08-10'");
		stu("c2bm", "5222", "stgrade='10'");
		// Program code 48 for 5221 is expected in the list's homeless column.
		TestDb.exec(con, "insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0,prprogrambegdate0) values "
				+ "('2324','c2bm','100','5221','48','2023-09-01')");
		HashMap hm = JobStart.params(new String[] {"type=FALL 2", "year=2324", "district=c2bm", "school=100", "grade=",
				"from:date=2023-08-01", "to:date=2024-02-01", "useNewAddress:bool=false", "useNewGrades:bool=false"});
		// Header labels for the totals table.
		hm.put("ttlheadsV", new Vector(Arrays.asList("Item", "Year 1", "Year 2")));
		// The result holds one table per row: row 0 is the student list and row 1 the totals
		// table.
		PamsData tabs = (PamsData) JobStart.run(con, stLagearUpLogic.class, "getList", hm);
		PamsData list = (PamsData) rows(tabs).get(0);
		assertEquals(2, rows(list).size());
		assertEquals("F", cell(list, 0, "lunch"));
		assertEquals("48", cell(list, 0, "homeless"));
		assertEquals("2023-08-10", cell(list, 0, "edate"));
		PamsData totals = (PamsData) rows(tabs).get(1);
		// The totals table has eleven item rows. The first is the seniors-in-cohort count.
		assertEquals(11, rows(totals).size());
		assertEquals("Total Number of Seniors in the Cohort", cell(totals, 0, "Item"));
	}

	@Test
	void lasigReportsReadTheStudentsAndTheTitlePage() throws Exception
	{
		stu("c2bn", "5231", "");
		stu("c2bn", "5232", "");
		// Fills in the sponsor row that stu created so the title page has an address, principal
		// and phone to read.
		TestDb.exec(con, "update sponsor set sppaddress1='9 School Rd', spprinclname='Hall', spprincfname='Jo', spphone2='5551234' "
				+ "where spdistrict='c2bn'");
		// This method returns a raw ResultSet. schoollist is already quoted for an SQL list, and
		// ordering by stsidno descending puts 5232 first.
		ResultSet rs = (ResultSet) TestDb.run(con, stLasigReportsLogic.class, "getStudentsForSchool", "year=2324", "district=c2bn",
				"schoollist='100'", "orderby=stsidno desc", "stuelements=stsidno");
		rs.next();
		assertEquals("5232", rs.getString(1));
		Object pd = TestDb.run(con, stLasigReportsLogic.class, "getSchoolInfoTitlePage", "year=2324", "district=c2bn", "school=100",
				"orderby=", "activedate=2024-02-01");
		// The title page is a flat list of values. Positions 0 and 1 are school name and address,
		// position 7 the principal as "last first", and position 10 the phone with a dash inserted
		// after three digits.
		assertEquals(Arrays.asList("Lake High", "9 School Rd"), rows(pd).subList(0, 2));
		assertEquals("Hall Jo", rows(pd).get(7));
		assertEquals("555-1234", rows(pd).get(10));
	}

	@Test
	void logLoaderWritesAnEntryThatTheLogReportShows() throws Exception
	{
		stu("c2bo", "5241", "");
		Object pd = TestDb.run(con, stLogLoaderLogic.class, "getData", "year=2324", "district=c2bo", "school=100",
				"asofdate:date=2024-02-01", "sped=ALL", "s504=All");
		assertEquals(1, rows(pd).size());
		HashMap hm = JobStart.params(new String[] {"year=2324"});
		// The update row ties the comment to the student by sidno and recnum. The log report, over
		// a window wide enough to hold any entry date, should then find it.
		hm.put("updatedata", table(3, "sidno", "comment", "recnum", "5241", "Met with parent", recnum("5241")));
		JobStart.run(con, stLogLoaderLogic.class, "updateList", hm);
		pd = TestDb.run(con, stLogReportLogic.class, "getData", "year=2324", "district=c2bo", "school=100",
				"fromDate:date=2000-01-01", "toDate:date=2100-01-01");
		assertEquals(1, rows(pd).size());
		assertEquals("Met with parent", cell(pd, 0, "sltext"));
		pd = TestDb.run(con, stLogReportLogic.class, "getLogUsers", "year=2324", "district=c2bo", "school=100", "allowBlank:bool=false");
		// The log users list shows the writer of that entry as "admin".
		assertEquals("admin", cell(pd, 0, "value"));
	}

	@Test
	void lunchAuditFlagsSiblingsWithDifferentCodes() throws Exception
	{
		// 5251 and 5252 share an address but have different lunch codes. 5253 lives alone at
		// another address, so one audit row is expected.
		stu("c2bp", "5251", "staddress1='1 Elm St', stlunch='LU1'");
		stu("c2bp", "5252", "staddress1='1 Elm St', stlunch='LU3'");
		stu("c2bp", "5253", "staddress1='2 Oak St', stlunch='LU3'");
		Object pd = TestDb.run(con, stLunchAuditLogic.class, "getList", "year=2324", "district=c2bp", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// Compared as sets because the audit may put either sibling's code in either column.
		assertEquals(new java.util.TreeSet(Arrays.asList("LU1", "LU3")),
				new java.util.TreeSet(Arrays.asList(cell(pd, 0, "stlunch"), cell(pd, 0, "stlunch2"))));
	}

	@Test
	void lunchLoaderListsAndSavesTheLunchCode() throws Exception
	{
		stu("c2bq", "5261", "stlunch='LU1'");
		stu("c2bq", "5262", "stlunch='LU2'");
		// lunchCode=LU1 keeps only 5261.
		Object pd = TestDb.run(con, stLunchLoader.class, "getList", "year=2324", "district=c2bq", "school=100", "lunchCode=LU1",
				"asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("LU1", cell(pd, 0, "stlunch"));
		HashMap hm = new HashMap();
		hm.put("updatedata", table(2, "recnum", "stlunch", recnum("5262"), "LU4"));
		JobStart.run(con, stLunchLoader.class, "updateList", hm);
		assertEquals("LU4", TestDb.one(con, "select stlunch from stu0001 where stsidno='5262'"));
	}

	@Test
	void lunchRecordIsSavedLoadedAndDeleted() throws Exception
	{
		codeStoreRecord cs = new codeStoreRecord();
		// A blank recnum makes saveLunch insert a new codestore row for the student.
		cs.setRecnum("");
		cs.setCsdistrict("c2br");
		cs.setCsschool("100");
		cs.setCsyear("2324");
		cs.setCssidno("5271");
		cs.setCscode("LU2");
		cs.setCsbegindate("2023-09-01");
		HashMap hm = new HashMap();
		hm.put("codestore", cs);
		JobStart.run(con, stLunchLogic.class, "saveLunch", hm);
		// loadLunch returns its table inside a "data" cell. It holds two rows, the saved record
		// being row 1.
		PamsData data = (PamsData) cell(TestDb.run(con, stLunchLogic.class, "loadLunch", "sidno=5271", "district=c2br", "year=2324"), 0,
				"data");
		assertEquals(2, rows(data).size());
		assertEquals("LU2", cell(data, 1, "cscode"));
		// cs is the object already stored in hm, so setting its recnum here makes deleteLunch
		// target the row just saved.
		cs.setRecnum(cell(data, 1, "recnum").toString());
		JobStart.run(con, stLunchLogic.class, "deleteLunch", hm);
		// A null result means no codestore row remains for the student.
		assertEquals(null, TestDb.one(con, "select recnum from codestore where cssidno='5271'"));
	}

	@Test
	void magellanReportCountsSuspensionsAndExpulsions() throws Exception
	{
		stu("c2bs", "5281", "");
		// Two disciplinary actions fall inside the start/end window, with codes 4 and 3. The
		// third, also code 4, predates the start date and counts toward neither total.
		TestDb.exec(con, "insert into discipline (didistrict,dischool,disidno,direfno,dirdate,digrade,disisaction) values "
				+ "('c2bs','100','5281',1,'2024-01-10','09','4'),('c2bs','100','5281',2,'2024-01-20','09','3'),"
				+ "('c2bs','100','5281',3,'2023-06-01','09','4')");
		Object pd = TestDb.run(con, stMagellanReportLogic.class, "getList", "year=2324", "district=c2bs", "school=100",
				"startdate:date=2023-08-01", "enddate:date=2024-05-30", "active:bool=true", "asofdate:date=2024-02-01", "term=Current");
		assertEquals(1, rows(pd).size());
		assertEquals("Lane S5281", cell(pd, 0, "name"));
		assertEquals("1", cell(pd, 0, "susp"));
		assertEquals("1", cell(pd, 0, "exp"));
		// No attendance rows are seeded, so the absence count is 0.
		assertEquals("0", cell(pd, 0, "absence"));
	}

	@Test
	void massPrintListsTakeTheStudentsOfTheFilters() throws Exception
	{
		stu("c2bt", "5291", "stcounselor='C9'");
		stu("c2bt", "5292", "stgrade='10'");
		TestDb.exec(con, "insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0,prprogrambegdate0) values "
				+ "('2324','c2bt','100','5292','GT','2023-09-01')");
		// programs=GT keeps 5292, the only student with a GT program row.
		Object pd = TestDb.run(con, stMassPrintCourtReportLogic.class, "getList", "year=2324", "district=c2bt", "school=100",
				"programs=GT", "sped=All", "show504=All", "asofdate:date=2024-02-01", "asOfDate=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("5292", cell(pd, 0, "stsidno"));
		// grade=09 keeps 5291, and its counselor C9 is shown.
		pd = TestDb.run(con, stMassPrintIGPLogic.class, "getList", "year=2324", "district=c2bt", "school=100", "grade=09",
				"order=Counselor Order", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("C9", cell(pd, 0, "stcounselor"));
		// printRecnums is a comma-separated recnum list. Both students are printed, giving a
		// vector of two per-student entries in studentsPDs.
		HashMap hm = JobStart.params(new String[] {"printRecnums=" + recnum("5291") + "," + recnum("5292"), "year=2324",
				"district=c2bt", "school=100", "uuid=c2bt-print"});
		hm.put("igpHM", new HashMap());
		pd = JobStart.run(con, stMassPrintIGPLogic.class, "printMultiple", hm);
		assertEquals(2, ((Vector) rows(pd).get(((PamsData) pd).getColumnIndex("studentsPDs"))).size());
	}

	@Test
	void mfpAuditBuildsTheReportTablesOfTheStudent() throws Exception
	{
		stu("c2bu", "5301", "stedate='2023-08-10', stecode='E1'");
		// The schedule row and the switches row with four grading period ranges give the audit's
		// schedule and period tables something to read.
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sctea,sccor,scsec,scgrade) values "
				+ "('2324','c2bu','100','5301','1','T9','ENG1','01','09')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgpschedtype,swgrades,swgp1fromdate,swgp1thrudate,"
						+ "swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate) values ('2324','c2bu','100',"
						+ "'03','4','09','2023-08-10','2023-10-13','2023-10-16','2023-12-20','2024-01-04','2024-03-08','2024-03-11','2024-05-24')");
		// These system properties are set only around the print call and cleared in finally, so
		// later tests never see them even if print throws.
		System.setProperty("talvelio.district", "c2bu");
		System.setProperty("talvelio.school", "100");
		Object pd;
		try {
			pd = TestDb.run(con, stMfpAuditLogic.class, "print", "sidno=5301", "district=c2bu", "school=100", "year=2324",
					"url=http://127.0.0.1/", "fromd:date=2023-08-01", "tod:date=2024-02-01", "recnums=" + recnum("5301"),
					"multiple=false", "demo=true", "att=true", "prog=true", "assign=true", "enroll=true", "sched=true", "showssn=false");
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
		// Row 0 pairs a map holding the student's recnum with the main report table.
		Vector row = (Vector) rows(pd).get(0);
		assertEquals(recnum("5301"), ((HashMap) row.get(0)).get("recnum"));
		PamsData main = (PamsData) row.get(1);
		assertEquals(1, rows(main).size());
		Vector r = (Vector) rows(main).get(0);
		// The main row has 13 values. The first is a JRTableModelDataSource for a subreport, and
		// the last three are a false flag, the school name and the recnum.
		assertEquals(13, r.size());
		assertTrue(r.get(0) instanceof net.sf.jasperreports.engine.data.JRTableModelDataSource);
		assertEquals(Arrays.asList(false, "Lake High", recnum("5301")), r.subList(10, 13));
	}

	@Test
	void militaryReportsListTheMilitaryFamiliesAndSiblings() throws Exception
	{
		// Only 5311 has a military father. 5312 shares the address and 5313 lives elsewhere with
		// another last name.
		stu("c2bv", "5311", "staddress1='1 Elm St', stfmilitary='Y', stflname='Lane', stffname='Al', stfmilbranch='ARMY', stfmilrank='E4'");
		stu("c2bv", "5312", "staddress1='1 Elm St'");
		stu("c2bv", "5313", "staddress1='2 Oak St', stlname='Moss'");
		// The access file comes back as a table of tables. Row 0 is the list, holding one row for
		// the household's military parent.
		Object pd = rows(TestDb.run(con, stMilitaryAccessFileLogic.class, "getList", "year=2324", "district=c2bv", "school=100",
				"asOf:date=2024-02-01")).get(0);
		assertEquals(1, rows(pd).size());
		assertEquals("ARMY", cell(pd, 0, "pbranch"));
		assertEquals("1 Elm St", cell(pd, 0, "address1"));
		// without an as-of date the file is made as of today
		assertEquals(1, rows(rows(TestDb.run(con, stMilitaryAccessFileLogic.class, "getList", "year=2324", "district=c2bv", "school=100")).get(0)).size());
		// The info report names the parent type and formats the name as "last, first".
		pd = TestDb.run(con, stMilitaryInfoReport.class, "getList", "year=2324", "district=c2bv", "school=100", "date:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("FATHER", cell(pd, 0, "type"));
		assertEquals("Lane, Al", cell(pd, 0, "pname"));
		// The sibling job's entry method has the same name as its class. BuildTableData=1 asks it
		// for the table.
		pd = TestDb.run(con, stMilitarySiblingLogic.class, "stMilitarySiblingLogic", "BuildTableData=1", "Year=2324", "District=c2bv",
				"School=100", "AsOf=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("1 Elm St", cell(pd, 0, "address"));
		// Compared as sets because the member labels may appear in either column.
		assertEquals(new java.util.TreeSet(Arrays.asList("Father", "")),
				new java.util.TreeSet(Arrays.asList(cell(pd, 0, "militarymember1"), cell(pd, 0, "militarymember2"))));
	}

	@Test
	void contactAndNaepListsTakeTheEnrolledStudents() throws Exception
	{
		// 5321 has email, phone, entry code E1 and lunch LU1. 5322 has entry code PP.
		stu("c2bw", "5321", "stmemail='mom@example.org', stmhomeph='318', stmhomeph1='5550101', stecode='E1', stlunch='LU1'");
		stu("c2bw", "5322", "stecode='PP'");
		Object pd = TestDb.run(con, stMissingContactList.class, "getList", "year=2324", "district=c2bw", "school=100",
				"asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		assertEquals("mom@example.org", cell(pd, 0, "stmemail"));
		// Area code and number are joined with a dash.
		assertEquals("318-5550101", cell(pd, 0, "stmhomeph"));
		// Of the two students on the contact list, only 5321 appears on the NAEP list.
		pd = TestDb.run(con, stNAEPList.class, "getList", "year=2324", "district=c2bw", "school=100", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// The birth month is taken from stu's default birth date, March, as "03".
		assertEquals("03", cell(pd, 0, "bmonth"));
		assertEquals("Free Lunch", cell(pd, 0, "lunch"));
	}

	@Test
	void longitudinalStudyRosterListsTheStudentsOfTheGrades() throws Exception
	{
		stu("c2bx", "5331", "stethnic='2', stgender='M'");
		stu("c2bx", "5332", "stgrade='05'");
		// The job reads the district and school from these properties. They are cleared in finally
		// below.
		System.setProperty("talvelio.district", "c2bx");
		System.setProperty("talvelio.school", "700");
		try {
			HashMap hm = JobStart.params(new String[] {"getRosterData=1", "showemptytable=false", "year=2324", "district=c2bx",
					"school=100", "asofdateD:date=2024-02-01"});
			// The headers fix the order of the roster columns that the expected row follows.
			hm.put("headers", new Vector(Arrays.asList("sidno", "gender", "race", "hisp", "dob", "school", "grade", "iep", "idea", "504")));
			hm.put("mysecadd", JobStart.buildSecAdd(con));
			PamsData roster = (PamsData) rows(JobStart.run(con, stNLongitudinalTransStudyLogic.class, "makeCalls", hm)).get(0);
			assertEquals(1, rows(roster).size());
			// Only the grade 09 student is listed. 5332 is in grade 05. Values follow the header
			// order, with the birth date written month/day/year.
			assertEquals(Arrays.asList("5331", "M", "HI", "Y", "03/20/2009", "100", "09", "N", "", "N"), rows(roster).get(0));
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void clearingHouseFileListsTheSeniorsWithDiplomaAndFerpa() throws Exception
	{
		// The student's year, calendar and sponsor rows all use this year, not the fixed year stu
		// uses elsewhere.
		String y = JobStart.buildSecAdd(con).getCurrentYear(); // the report takes the codes of today's school year
		stu("c2by", "5341", "styear='" + y + "', stgrade='12', stethnic='1', stspec0='CON', stspec1='CCA', stenglishprof='02'");
		// The calendar supplies the graduation date, and the extra sponsor row gives the school a
		// name for that year.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clgraduation) values "
				+ "('c2by','100','" + y + "','10','2023-08-10','2024-05-30','2024-05-25')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('" + y + "','c2by','100','Lake High')");
		Object pd = TestDb.run(con, stNationalClearingHouseInterfaceLogic.class, "getData", "year=" + y, "district=c2by",
				"school=100", "grades=12");
		// Row 0 is the senior. Row 1 is an extra row whose fname cell holds "1".
		assertEquals(2, rows(pd).size());
		assertEquals("5341", cell(pd, 0, "studentid"));
		assertEquals("Regular Diploma", cell(pd, 0, "diplomatype"));
		assertEquals("Y", cell(pd, 0, "ferpa"));
		// Ethnic 1 is written as "BL", and the proficiency value 02 makes the LEP flag "Y".
		assertEquals("BL", cell(pd, 0, "ethnic"));
		assertEquals("Y", cell(pd, 0, "LEP"));
		assertEquals("2024-05-25", cell(pd, 0, "graduationdate"));
		assertEquals("1", cell(pd, 1, "fname"));
	}

	@Test
	void nativeAmericanListShowsTheTribe() throws Exception
	{
		stu("c2bz", "5351", "stnatribe='Choctaw', sthphone='318', sthphone1='5550102'");
		stu("c2bz", "5352", "");
		Object pd = TestDb.run(con, stNativeAmericanListLogic.class, "getList", "year=2324", "district=c2bz", "school=100",
				"asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("Choctaw", cell(pd, 0, "tribe"));
		// The seven-digit number is split after three digits, and area code and number are joined
		// with dashes.
		assertEquals("318-555-0102", cell(pd, 0, "phone"));
	}

	@Test
	void nextSchoolIsListedAndSaved() throws Exception
	{
		stu("c2c1", "5361", "stnextschool='200'");
		stu("c2c1", "5362", "stgrade='10'");
		// Here the as-of value is a plain string and the school filter is "schools". grade 09
		// keeps only 5361.
		Object pd = TestDb.run(con, stNextSchoolListLogic.class, "getList", "year=2324", "district=c2c1", "schools=100", "grades=09",
				"asofdate=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("200", cell(pd, 0, "stnextschool"));
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2c1", "school=100", "sped=All", "s504=All", "sLEP=",
				"asofdate:date=2024-02-01"});
		// colnames picks the columns getStudents returns. recnum is among them, so rows can be
		// updated later.
		hm.put("colnames", new Vector(Arrays.asList("stschool", "stsidno", "stlname", "stfname", "stmidname", "stgrade", "stethnic",
				"stgender", "sthomeroom", "stnextschool", "recnum")));
		pd = JobStart.run(con, stNextSchoolLoaderLogic.class, "getStudents", hm);
		assertEquals(2, rows(pd).size());
		assertEquals("200", cell(pd, 0, "stnextschool"));
		// Writes 300 as 5362's next school by recnum, reusing the same params map.
		hm.put("updatedata", table(3, "stschool", "stnextschool", "recnum", "100", "300", recnum("5362")));
		JobStart.run(con, stNextSchoolLoaderLogic.class, "updateList", hm);
		assertEquals("300", TestDb.one(con, "select stnextschool from stu0001 where stsidno='5362'"));
	}

	@Test
	void orsControlFormReadsTheConfigAndTheGuardiansEmail() throws Exception
	{
		// Configuration lives at the district level: the calendar for school 700, one Student
		// screen row and one Email Approval row, plus a guardian with an email.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values "
				+ "('c2c2','700','2324','10','2023-08-10','2024-05-30')",
				"insert into registrationconfig (rcdistrict,rcarea,rcscreenname,rcdescription) values "
						+ "('c2c2','Student','Info','Tell us about the student'),('c2c2','Email','Approval','Welcome aboard')",
				"insert into registrationguardians (rguseruuid,rgemail) values ('c2c2-user','dad@example.org')");
		// Row 0 holds the matching config table and row 1 the calendar start date.
		Vector row = (Vector) rows(TestDb.run(con, stORSControlFormLogic.class, "getData", "process=getData", "year=2324",
				"district=c2c2", "area=Student", "screenname=Info", "table=registrationconfig")).get(0);
		assertEquals("Tell us about the student", cell(row.get(0), 0, "rcdescription"));
		assertEquals("2023-08-10", row.get(1).toString());
		HashMap hm = JobStart.params(new String[] {"process=getEmail", "district=c2c2", "source=WEB", "emailType=Approval"});
		// The guardian is found through rsuseruuid. The email text comes from the Email area row
		// for emailType Approval.
		hm.put("stuInfoPD", table(2, "rsuseruuid", "rssidno", "c2c2-user", "5371"));
		Object pd = JobStart.run(con, stORSControlFormLogic.class, "getData", hm);
		assertEquals("Welcome aboard", cell(pd, 0, "text"));
		assertEquals("dad@example.org", cell(pd, 0, "parentemail"));
	}

	@Test
	void oldSsnReportListsTheChangedSsns() throws Exception
	{
		stu("c2c3", "5381", "stssn='111223333', stoldssn='999887777', strevssn='01152024'");
		stu("c2c3", "5382", "stssn='222334444'");
		Object pd = TestDb.run(con, stOldSSNReportLogic.class, "getList", "year=2324", "district=c2c3", "school=100", "grades=",
				"gender=", "ethnic=", "order=Old SSN Order");
		assertEquals(1, rows(pd).size());
		assertEquals("999887777", cell(pd, 0, "stoldssn"));
		assertEquals("2024-01-15", cell(pd, 0, "strevssn"));
	}

	@Test
	void oregonExportListsTheReadingStudents() throws Exception
	{
		stu("c2c4", "5391", "stgrade='02', stgender='M', ststateid='S5391'");
		stu("c2c4", "5392", "");
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sctea,sccor,scgrade) values "
				+ "('2324','c2c4','100','5391','1','T7','READ2','02'),('2324','c2c4','100','5392','1','T8','ALG1','09')");
		PamsData tabs = (PamsData) TestDb.run(con, stOregonExportLogic.class, "getList", "year=2324", "district=c2c4", "school=100",
				"asOf:date=2024-02-01", "courses=");
		PamsData dibels = (PamsData) rows(tabs).get(0);
		assertEquals(1, rows(dibels).size());
		assertEquals("5391", cell(dibels, 0, "sid"));
		assertEquals("Male", cell(dibels, 0, "gen"));
		assertEquals("S5391", cell((PamsData) rows(tabs).get(2), 0, "sid"));
		Object courses = TestDb.run(con, stOregonExportLogic.class, "BuildCourseList", "year=2324", "district=c2c4", "school=100",
				"courseorigin=schedules");
		assertEquals(Arrays.asList("ALG1", "READ2"), Arrays.asList(cell(courses, 1, "value"), cell(courses, 2, "value")));
	}

	@Test
	void orsSummaryCountsSignedApprovedAndPendingApplications() throws Exception
	{
		// Uses a year no other test uses, and this table is given no district column. Four
		// applications vary in requested school, zone school, signature and approval. The fourth
		// targets only school 200.
		TestDb.exec(con, "insert into registrationstudents (rsstudentuuid,rsyear,rssource,rsrequestschool,rszoneschool,rssignature,"
				+ "rssignaturedate,rsapprove) values (gen_random_uuid(),'9901','STU','100','100','sig',now() - interval '1 day',false),"
				+ "(gen_random_uuid(),'9901','STU','','100','',null,true),(gen_random_uuid(),'9901','STU','100','200','',null,null),"
				+ "(gen_random_uuid(),'9901','STU','200','200','sig',now() - interval '1 day',false)");
		Vector row = (Vector) rows(TestDb.run(con, stORSSummaryFormLogic.class, "getData", "process=getData", "year=9901",
				"district=c2c5", "zonesch=100")).get(0);
		// Positions 2, 3 and 4 of the result are separate count tables, each expected to count one
		// application.
		assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(cell(row.get(2), 0, "count"), cell(row.get(3), 0, "count"),
				cell(row.get(4), 0, "count")));
	}

	@Test
	void orsZoneFormListsTheZoneApplications() throws Exception
	{
		// One zone application entered with both a date and a time.
		TestDb.exec(con, "insert into registrationzoneapp (rzyear,rzdistrict,rzlname,rzfname,rzdob,rzrequestedsch,rzapprovedsch,"
				+ "rzentereddate) values ('2324','c2c6','Ward','Eve','2012-04-02','100','200','2023-07-15 10:00')");
		Object pd = TestDb.run(con, stORSZoneFormLogic.class, "getData", "process=getData", "year=2324", "district=c2c6");
		assertEquals(1, rows(pd).size());
		Vector row = (Vector) rows(pd).get(0);
		// The name is upper-cased as "LAST, FIRST", followed by birth date, requested school and
		// approved school.
		assertEquals(Arrays.asList("WARD, EVE", "2012-04-02", "100", "200"), row.subList(2, 6));
		// The entered timestamp is cut to its date part.
		assertEquals("2023-07-15", row.get(11));
		// The student's coordinates, 32.5 and -92.6, lie inside the square zone polygon spanning
		// 32 to 33 and -93 to -92. Grade 09 is in the zone's grade list, so getFindOneInfo reports
		// school 100 as the zone school.
		stu("c2c6", "5401", "staddress1='1 Elm St', staddress911lat=32.5, staddress911lon=-92.6");
		TestDb.exec(con, "insert into attendancezone (azdistrict,azschool,azyear,azgrade,azzone) values "
				+ "('c2c6','100','2324','09,10','((32,-93),(33,-93),(33,-92),(32,-92))')");
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=c2c6", "school=100", "sidno=5401", "grade=09"});
		pd = JobStart.run(con, stORSZoneFormLogic.class, "getFindOneInfo", hm);
		assertEquals("1 Elm St", cell(pd, 0, "add1"));
		assertEquals("100 Lake High", cell(pd, 0, "zonesch"));
	}

	@Test
	void orsReviewListsTheApplicationsAndRecordsARejection() throws Exception
	{
		TestDb.exec(con, "insert into registrationstudents (rsstudentuuid,rsyear,rsdistrict,rssource,rslname,rsfname,rsgrade,"
				+ "rsrequestschool,rssignature) values ('c2c70000-0000-0000-0000-000000000001','2324','c2c7','STU','Ward','Eve','09','100','sig'),"
				+ "('c2c70000-0000-0000-0000-000000000002','2324','c2c7','STU','Moss','Ida','09','200','sig')");
		// zonesch=100 keeps only the application requesting school 100. Row 0 starts with a
		// status, and the table sits at position 2.
		Vector row = (Vector) rows(TestDb.run(con, stORSReviewFormLogic.class, "getList", "process=getData", "year=2324",
				"district=c2c7", "zonesch=100", "showapprove=All", "showstudent=All")).get(0);
		assertEquals("success", row.get(0));
		PamsData table = (PamsData) row.get(2);
		assertEquals(1, rows(table).size());
		assertEquals("WARD, EVE", cell(table, 0, "name").toString().trim());
		assertEquals("c2c70000-0000-0000-0000-000000000001", cell(table, 0, "rsstudentuuid"));
		// email:bool=false records the rejection without sending mail. The log line is built from
		// the school code and the reason.
		TestDb.run(con, stORSReviewFormLogic.class, "saveRejection", "year=2324", "district=c2c7", "school=100",
				"rsstudentuuid=c2c70000-0000-0000-0000-000000000001", "reason=Wrong zone", "email:bool=false");
		assertEquals("Wrong zone", TestDb.one(con, "select rrrejectreason from registrationrejection where rrdistrict='c2c7'"));
		assertEquals("School 100 Rejection Reason: Wrong zone", TestDb.one(con, "select rltext from registrationlog where rldistrict='c2c7'"));
	}

	@Test
	void orsRecordIsLinkedToTheStudentAndAReuploadClearsTheApprovals() throws Exception
	{
		stu("c2c8", "5411", "");
		String app = "c2c80000-0000-0000-0000-000000000001";
		// An already approved application, a config item naming a document, and an archive
		// approval for the same application.
		TestDb.exec(con, "insert into registrationstudents (rsstudentuuid,rsyear,rsdistrict,rssource,rslname,rsfname,rsapprove,"
				+ "rsverifyname,rsapprovedby) values ('" + app + "','2324','c2c8','STU','Lane','S5411',true,true,'clerk')",
				"insert into registrationconfig (rcdistrict,rcuuid,rcdocumenttitle) values ('c2c8','c2c80000-0000-0000-0000-0000000000a1','Birth Certificate')",
				"insert into registrationarchive (radistrict,raappuuid,raapprove,raapprovewho) values ('c2c8','" + app + "',true,'clerk')");
		HashMap hm = JobStart.params(new String[] {"recnum=" + recnum("5411"), "rssidno=5411", "year=2324", "district=c2c8"});
		hm.put("stuinfo", table(1, "rsstudentuuid", app));
		// Linking sets the application's sidno and changes its source to SPC. It also stores the
		// application uuid on the student record and returns the student's school.
		PamsData pd = (PamsData) JobStart.run(con, stORSReviewFormLogic.class, "updateORSRec", hm);
		assertEquals("100", cell(pd, 0, "stschool"));
		assertEquals("5411 SPC", TestDb.one(con, "select rssidno||' '||rssource from registrationstudents where rsstudentuuid='" + app + "'"));
		assertEquals(app, TestDb.one(con, "select stregistrationuuid from stu0001 where stsidno='5411'"));
		String ra = TestDb.one(con, "select recnum from registrationarchive where radistrict='c2c8'");
		// Marking the document as re-uploaded clears both approvals to null. The log text starts
		// with the config document title.
		TestDb.run(con, stORSReviewFormLogic.class, "updateUploadDocumentStatus", "district=c2c8", "itemid=c2c80000-0000-0000-0000-0000000000a1", "appid=" + app,
				"year=2324", "recnum=" + ra);
		assertEquals(null, TestDb.one(con, "select rsapprove from registrationstudents where rsstudentuuid='" + app + "'"));
		assertEquals(null, TestDb.one(con, "select raapprove from registrationarchive where recnum=" + ra));
		assertTrue(TestDb.one(con, "select rltext from registrationlog where rldistrict='c2c8'").startsWith("Birth Certificate Has Been Reuploaded."));
	}

	@Test
	void orsPrintedApplicationCarriesTheStudentsAnswers() throws Exception
	{
		String app = "c2c90000-0000-0000-0000-000000000001";
		TestDb.exec(con, "insert into registrationstudents (rsstudentuuid,rsyear,rsdistrict,rssource,rslname,rsfname,rsgrade,"
				+ "rsrequestschool,rssignature,rsgender,rsbirthdate,rspendinghomeverify,rsmodified) values ('" + app + "','2324','c2c9',"
				+ "'STU','Ward','Eve','09','100','sig','F','2009-05-06',true,false)");
		// getStuData returns a flat Vector. Position 0 is the uuid and position 3 the upper-cased
		// name.
		Vector row = (Vector) TestDb.run(con, stORSPrintStuApp.class, "getStuData", "stuUUID=" + app, "year=2324", "district=c2c9");
		assertEquals(Arrays.asList(app, "WARD EVE"), Arrays.asList(row.get(0), row.get(3)));
		// Positions 4 to 10 carry the pending-home-verification flag and its label, an empty
		// value, a masked SSN placeholder, gender, grade and birth date.
		assertEquals(Arrays.asList(true, "Pending Home Verification", "", "XXX-XX-XXXX", "F", "09", "2009-05-06"), row.subList(4, 11));
	}

	@Test
	void orsEmailIsSentToTheParentAndLogged() throws Exception
	{
		int port;
		// Binding port 0 lets the OS choose a free port. The socket is closed at once so GreenMail
		// can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The mail server listens for SMTP on the loopback interface. Its user matches the SMTP
		// user and password stored in the sponsor row below.
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.setUser("office@example.org", "mailer", "secret");
		mail.start();
		try {
			String y = JobStart.buildSecAdd(con).getCurrentYear(); // the mail settings are read for today's school year
			// The sponsor row for school 700 carries the SMTP settings and port for today's school
			// year. Approval emails are switched on and rejection emails off.
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname,spprincemail,spwwwurl,spsmtpuser,spsmtppass,spsmtpport) "
					+ "values ('" + y + "','c2ca','700','Central','office@example.org','127.0.0.1','mailer','secret','" + port + "')",
					"insert into registrationconfig (rcdistrict,rcarea,rcscreenname,rcemailonoff,rcemailstuinfo) values "
							+ "('c2ca','Email','Approval',true,true),('c2ca','Email','Rejection',false,false)");
			String app = "c2ca0000-0000-0000-0000-000000000001";
			HashMap hm = JobStart.params(new String[] {"process=sendEmail", "year=" + y, "district=c2ca", "emailText=Welcome!",
					"emailType=Approval Email", "internalText=approved", "parentEmail=mom@example.org", "entrySch=100 Lake High"});
			// Student details for the message. The entry school name passed in entrySch is
			// expected to appear in the mail body.
			hm.put("stuInfoPD", table(5, "rsstudentuuid", "rsfname", "rsmidname", "rslname", "rsgrade", app, "Eve", "", "Ward", "09"));
			Object pd = JobStart.run(con, stORSControlFormLogic.class, "getData", hm);
			// The message reports that both the internal note was saved and the email was sent.
			assertEquals("Internal Documentation saved.<br>Email sent", cell(pd, 0, "message"));
			javax.mail.internet.MimeMessage[] got = mail.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("Student Application Approved", got[0].getSubject());
			assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(got[0]).contains("Lake High"));
			// The log joins the email type and the internal text with a colon.
			assertEquals("Approval Email: approved", TestDb.one(con, "select rltext from registrationlog where rldistrict='c2ca'"));
		} finally {
			// Stopped in finally so the port and server threads are released even when an
			// assertion fails.
			mail.stop();
		}
	}

	@Test
	void massCourtReportsArePrintedToOnePdf() throws Exception
	{
		stu("c2cb", "5421", "");
		// A minimal report design with one static title, compiled in memory so the printer has a
		// real JasperReport to fill.
		String design = "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"c2b\" pageWidth=\"612\" "
				+ "pageHeight=\"792\" columnWidth=\"572\" leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">"
				+ "<title><band height=\"20\"><staticText><reportElement x=\"0\" y=\"0\" width=\"200\" height=\"20\"/>"
				+ "<text><![CDATA[Court Report]]></text></staticText></band></title></jasperReport>";
		net.sf.jasperreports.engine.JasperReport report = net.sf.jasperreports.engine.JasperCompileManager.compileReport(
				new java.io.ByteArrayInputStream(design.getBytes("UTF-8")));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Every optional section is off except demographics, so the PDF holds at most the title
		// and that section.
		HashMap hm = JobStart.params(new String[] {"printRecnums=" + recnum("5421"), "sidnos=5421", "school=100", "year=2324",
				"district=c2cb", "dateF:date=2023-08-01", "dateT:date=2024-05-30", "url=http://127.0.0.1/", "skipCodes=", "attend=false",
				"callD=false", "callS=false", "cond=false", "demo=true", "disc=false", "disc1=false", "disc2=false", "hist=false",
				"letterlog=false", "log=false", "majors=false", "parentlog=false", "rti=false", "sblc=false", "schedule=false",
				"showssn=false"});
		hm.put("secAdd", JobStart.buildSecAdd(con));
		hm.put("rm", new resource.ResourceManager());
		hm.put("oStream", out);
		// A swap file in the temp directory with 1024-byte blocks, growing 64 blocks at a time,
		// for the filled report's pages.
		hm.put("swapFile", new net.sf.jasperreports.engine.util.JRSwapFile(System.getProperty("java.io.tmpdir"), 1024, 64));
		hm.put("jasperReportMCP", report);
		JobStart.run(con, stMassPrintCourtReportLogic.class, "printMultiple", hm);
		// A PDF starts with "%PDF". ISO-8859-1 maps each byte to one character, and Math.min keeps
		// an empty output from throwing, so the assertion fails instead.
		assertTrue(new String(out.toByteArray(), 0, Math.min(4, out.size()), "ISO-8859-1").startsWith("%PDF"));
	}
}
