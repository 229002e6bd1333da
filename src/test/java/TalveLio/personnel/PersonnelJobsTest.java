/*
 * Runs the personnel web jobs against fixture rows for district 881 that are inserted once before
 * all tests. There are two employees: 8801, a SUB, and 8802, who has a leave date. They come with
 * positions, experience years, two absences of 8802 covered by 8801, a pay period and notification
 * settings. Most tests call a job through TestDb.run with name=value strings and read the PamsData
 * reply through the rows and cell helpers. Tests that must hand the job Java objects use the local
 * run overload instead, which merges a map of extra values into the parsed parameters.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PersonnelJobsTest
{
	/**
	 * Opened in the setup method and shared by every test, so rows one test writes stay visible to
	 * the others.
	 */
	static Connection con;

	/**
	 * Runs once before any test. The rows it inserts are shared, so a test that adds or changes
	 * rows can affect the expectations of the others.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// The leave date on 8802 is what keeps it out of active lists. Its pesitpos obj 113 and
		// func 2000 form the filter 1132000, and 8801's obj 112 and func 1000 form 1121000. The
		// two empt0001 rows cover 2 days and then 1, giving the totals of 3 checked later. Pay
		// period 1 covers October 2025 only. The anscontrol rows name S100 for program 5 directly,
		// reach it through GRP1 for program 1005, and give program 6 to S999.
		TestDb.exec(con,
				"insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pemiddlename,pejobclass,pesid,pesex,pebirthdate,pessn,pehiredate,pecertarea,pecertno,pesubloc1,pesubarea1) values "
						+ "(8801,'881','Smith','Ann','B','SUB','S100','F','1980-03-05','881002222','2010-08-01','ENG','C123','002','ENG'),"
						+ "(8802,'881','Jones','Bob','','Clerk','S200','M','1975-07-20','881223333','2000-08-01',null,null,null,null)",
				"update personalinfo set peleavedate='2025-05-01', peleavereason='RT', peleavecomment='retired' where recnum=8802",
				"insert into pesitpos (ref,schoolyr,site,obj,func,siteflag) values (8801,'2025','881002','112','1000','Y'),(8802,'2025','881003','113','2000','Y')",
				"insert into pestaff (personalrec,schoolyr,expyr) values (8801,'2024',3),(8801,'2025',4)",
				"insert into empt0001 (etdistrict,etyear,etschool,etstaffid,etteassn,etsubid,etsubssn,etsdate,etedate,etdays,ethrs,etrcode) values "
						+ "('881','2025','002','S200','881223333','S100','881002222','2025-10-06','2025-10-07',2,14,'SK'),"
						+ "('881','2025','002','S200','881223333','S100','881002222','2025-12-01','2025-12-01',1,7,'SK')",
				"insert into paypddates (ppdistrict,ppperiod,ppfromdate,pptodate) values ('881',1,'2025-10-01','2025-10-31')",
				"update pesitpos set begindate='2025-08-01', enddate='2026-05-31' where ref in (8801,8802)",
				"update personalinfo set peemailtype1='02', peemail1='ann@x.org', pegroup0='GRP1', peaddresstype1='01', pestreet1='1 Main' where recnum=8801",
				"insert into anscontrol (district,progid,emailto,staffgroups) values ('881',5,'S100',null),('881',1005,null,'GRP1'),('881',6,'S999',null)");
	}

	/**
	 * Casts a job's reply to PamsData and returns its row vector. A reply of any other type throws
	 * ClassCastException.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Rows are Vectors of cells, both indexed from zero.
	 */
	static Object cell(Object pd, int row, int col)
	{
		return ((Vector) rows(pd).get(row)).get(col);
	}

	@Test
	void birthdayListByMonthKeepsThatMonth() throws Exception
	{
		// With month 03 only 8801's March birthday is expected, shown in column 13 as 03/05/1980.
		Object pd = TestDb.run(con, peBirthdayListLogic.class, null, "district=881", "year=2526", "sort=Month", "order=Date",
				"option:bool=true", "month=03", "asofdate:date=2025-09-01", "school=");
		assertEquals(1, rows(pd).size());
		assertEquals("03/05/1980", cell(pd, 0, 13));
		// the leaver is left out
		assertEquals(1, rows(TestDb.run(con, peBirthdayListLogic.class, null, "district=881", "year=2526", "sort=Year",
				"order=Alpha", "asofdate:date=2025-09-01", "school=002,003")).size());
	}

	@Test
	void separationListShowsTheLeaverBySsn() throws Exception
	{
		// The filter 1132000 is 8802's obj plus func. show=ssn puts the SSN in column 0, and
		// column 7 carries the leave comment from the fixture.
		Object pd = TestDb.run(con, peSeparationListLogic.class, null, "district=881", "fromDate:date=2025-01-01",
				"toDate:date=2025-12-31", "show=ssn", "function=1132000");
		assertEquals(1, rows(pd).size());
		assertEquals("881223333", cell(pd, 0, 0));
		assertEquals("retired", cell(pd, 0, 7));
	}

	@Test
	void missingSubContractIsCreatedForSubstitutes() throws Exception
	{
		// 8801 is a SUB with no 2026 position, so the job is expected to add a 2026 pesitpos row
		// for it at site 881700 with obj 123.
		TestDb.run(con, peCreateMissSubContLogic.class, "createContracts", "district=881", "contractyear=2026",
				"begindate=2026-08-01", "enddate=2027-05-31");
		ResultSet rs = con.createStatement().executeQuery("select ref, obj from pesitpos where site='881700' and schoolyr='2026'");
		assertTrue(rs.next());
		assertEquals(8801, rs.getInt(1));
		assertEquals("123", rs.getString(2));
	}

	@Test
	void serviceAgeCountsYearsOfExperience() throws Exception
	{
		// For 8801, which has two pestaff rows, column 6 is expected to read 2 and column 10 its
		// cert area ENG.
		Object pd = TestDb.run(con, peTeacherServiceAgeLogic.class, null, "LoadTable=1", "Year=2025", "District=881",
				"School=002", "Object=", "Function=");
		assertEquals("Smith", cell(pd, 0, 1));
		assertEquals(2, cell(pd, 0, 6));
		assertEquals("ENG", cell(pd, 0, 10));
	}

	@Test
	void subListNeedsPermissionAndMatchesTheSubSite() throws Exception
	{
		// Without permission the reply is a table whose first cell says failed.
		assertEquals("failed", cell(TestDb.run(con, peSubListLogic.class, null, "permissions=NO"), 0, 0));
		// With RO only S100 is expected, the employee whose substitute location is 002 and whose
		// area is ENG.
		Object pd = TestDb.run(con, peSubListLogic.class, null, "permissions=RO", "buildList=1", "year=2526", "school=002",
				"district=881", "empstatus=Active", "SubArea=ENG", "asofdate:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("S100", cell(pd, 0, 4));
	}

	@Test
	void employeeListActiveAtSchool() throws Exception
	{
		// Only S100 holds a position at site 881002. S200 sits at 881003 and has also left.
		Object pd = TestDb.run(con, peEmpListLogic.class, null, "year=2025", "district=881", "school=002", "empstatus=Active",
				"jobclass=ALL", "asofdate:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("S100", cell(pd, 0, 4));
	}

	@Test
	void staffFormListsAbsencesWithTotals() throws Exception
	{
		// Three rows are expected. Row 0 names the absent employee, and cell 5 of row 2 sums the
		// days of both absences: 2 + 1 = 3.
		Object pd = TestDb.run(con, peStaffFormLogic.class, null, "BuildTableData=1", "district=881", "schools=002",
				"dateFrom:date=2025-09-01", "dateTo:date=2025-12-31", "staffIDS=");
		assertEquals(3, rows(pd).size());
		assertEquals("Jones, Bob", cell(pd, 0, 1));
		assertEquals("3", cell(pd, 2, 5));
	}

	@Test
	void attendanceHistoryKeepsThePayPeriodOfTheDate() throws Exception
	{
		// As of 2025-10-15, with the selected pay period shown, only absences inside pay period 1
		// should remain. The December absence drops out, leaving the one that starts on
		// 2025-10-06.
		PamsData pd = (PamsData) TestDb.run(con, EmpSubPostLogic.class, "buildAttendanceHistoryList", "permissions=RW",
				"year=2526", "schYear=2025", "district=881", "school=002", "asofdate:date=2025-10-15",
				"DisplaySelectedPayPeriod=true");
		// Cell 4 of the first row holds the nested table of matching absences.
		PamsData main = (PamsData) cell(pd, 0, 4);
		assertEquals(1, main.get_ROWS().size());
		// first() places the cursor on row 0, so the getString call below reads that row.
		main.first();
		assertEquals("2025-10-06", main.getString("etsdate"));
	}

	@Test
	void perfectAttendanceLeavesOutTheAbsentAndTheLeaver() throws Exception
	{
		// S200 was absent and 8802 has left, so only S100 is expected. The Staff ID option puts
		// the id in column 2.
		Object pd = TestDb.run(con, pePerfectAttendanceByDateLogic.class, "getList", "year=2526", "district=881",
				"school=002,003", "exclCodes=", "DateFrom:date=2025-09-01", "DateTo:date=2025-12-31", "idSsn=Staff ID");
		assertEquals(1, rows(pd).size());
		assertEquals("S100", cell(pd, 0, 2));
	}

	@Test
	void absencesByReasonTotalTheDays() throws Exception
	{
		// S200's two SK absences of 2 and 1 days are expected to total 3.0.
		PamsData pd = (PamsData) TestDb.run(con, peAttendanceByReasonCodeLogic.class, null, "buildMainTableData=1",
				"year=2526", "district=881", "school=002", "DateFrom:date=2025-09-01", "DateTo:date=2025-12-31");
		// Cell 1 of the first row holds the per-employee totals table.
		PamsData table = (PamsData) cell(pd, 0, 1);
		table.first();
		assertEquals("S200", table.getString("pesid"));
		assertEquals("3.0", table.getString("Ttl"));
	}

	@Test
	void ansListFindsProgramsByIdAndGroup() throws Exception
	{
		// S100 is expected to see GRP1 as its group, program 5 as directly included and program
		// 1005 with its label through the group. Program 6 belongs to S999 and stays out.
		PamsData pd = (PamsData) TestDb.run(con, peANSNotificationListLogic.class, null, "district=881", "employeeSid=S100",
				"year=2526");
		pd.first();
		assertEquals("GRP1", pd.getString("grouplist"));
		assertEquals("5", pd.getString("odincluded"));
		assertEquals("1005 Influenza absence", pd.getString("aihgrouplist"));
	}

	@Test
	void mailRoomTakesTheMailingAddressSlot() throws Exception
	{
		// 8801's street is stored in slot 1 with address type 01, and the expected pestreet shows
		// that slot was used.
		PamsData pd = (PamsData) TestDb.run(con, peMailRoomLogic.class, null, "LoadTable=1", "Year=2025", "District=881",
				"School=002", "EmpStatus=Active", "includeSubs=true", "Object=", "Function=");
		pd.first();
		assertEquals("S100", pd.getString("pesid"));
		assertEquals("1 Main", pd.getString("pestreet"));
	}

	@Test
	void callGroupAddAndList() throws Exception
	{
		// GRP1 is expected in row 1 of the group list, not row 0.
		assertEquals("GRP1", cell(TestDb.run(con, peCallGroupLoaderLogic.class, "makeCalls", "callProgram=getGroups",
				"year=2526", "district=881"), 1, 0));
		// Adding a group needs RW. The right-hand table then lists Band in row 1, column 1.
		TestDb.run(con, peCallGroupLoaderLogic.class, "makeCalls", "callProgram=addNewGroup", "permissions=RW",
				"district=881", "newgroup=Band");
		Object pd = TestDb.run(con, peCallGroupLoaderLogic.class, "makeCalls", "callProgram=getTableData", "righttable=1",
				"district=881");
		assertEquals("Band", cell(pd, 1, 1));
	}

	@Test
	void payrollExportCountsTheTransactions() throws Exception
	{
		// Without permission the export is refused.
		assertEquals("failed", cell(TestDb.run(con, pePayrollIntegratorLogic.class, null, "permissions=NO"), 0, 0));
		// With RW over September to December, both empt0001 rows are expected to count as records,
		// and their days sum to 2 + 1 = 3.0.
		Object pd = TestDb.run(con, pePayrollIntegratorLogic.class, null, "permissions=RW", "BuildExportData=1",
				"District=881", "School=002", "SelectedVendor=Munis", "StartDate:date=2025-09-01", "EndDate:date=2025-12-31",
				"Year=2526", "AuditDateRange=false", "AuditSubFundSource=false", "PartialHideSSN=false", "HoursPerDay=7");
		// The first cell holds a HashMap of totals rather than a table row.
		HashMap totals = (HashMap) cell(pd, 0, 0);
		assertEquals("2", totals.get("RecordsProcessed").toString());
		assertEquals("3.0", totals.get("SumDays").toString());
	}

	@Test
	void walkThroughFormResultsAndCounts() throws Exception
	{
		// The form must exist first, because its wtuuid, read back below, serves as both parent
		// and formuuid of the item node.
		TestDb.run(con, peTeacherWalkThruLogic.class, null, "mode=newForm", "label=Form1", "type=1", "order=1", "district=881");
		ResultSet rs = con.createStatement().executeQuery("select wtuuid from walkthru where wtlabel='Form1'");
		rs.next();
		String form = rs.getString(1);
		TestDb.run(con, peTeacherWalkThruLogic.class, null, "mode=addNode", "label=Item1", "type=3", "order=1",
				"parent=" + form, "formuuid=" + form);
		rs = con.createStatement().executeQuery("select wtuuid from walkthru where wtlabel='Item1'");
		rs.next();
		// The result row points at the item node through wrcontentuuid and is dated inside the
		// 2025-09-01 to 2025-12-31 window that both reports use.
		TestDb.exec(con, "insert into walkresults (wruuid,wrdistrict,wrschool,wryear,wrsection,wrrating,wrcomment,wrevalid,wrstaffid,"
				+ "wrcontentuuid,wrpublish,wrcreatedate) values ('r881','881','002','2526','01','3','good','S200','S100','" + rs.getString(1) + "',true,'2025-10-01')");
		Object list = TestDb.run(con, peTeacherWalkThruResultsLogic.class, null, "mode=getList", "year=2526", "district=881",
				"school=002", "teachID=S100", "fromDate:date=2025-09-01", "toDate:date=2025-12-31");
		assertEquals("Item1", cell(list, 0, 4));
		// The counts report for the form is expected to show the result's publish flag as true.
		PamsData detail = (PamsData) TestDb.run(con, peWalkThruCountsCompLogic.class, null, "mode=UPDATE", "year=2526",
				"district=881", "schList=002", "school=002", "fromDate:date=2025-09-01", "toDate:date=2025-12-31", "formuuid=" + form);
		detail.first();
		assertEquals(true, detail.getObject("publish"));
		// Deleting by wruuid removes the result, so the count below must be zero.
		TestDb.run(con, peWalkThruResultsLogic.class, null, "mode=delete", "wruuid=r881", "year=2526", "district=881", "school=002");
		rs = con.createStatement().executeQuery("select count(*) from walkresults where wruuid='r881'");
		rs.next();
		assertEquals(0, rs.getInt(1));
	}

	@Test
	void hrMasterListsContractYearsAndLoadsTheRecord() throws Exception
	{
		// HRyear=1 asks for the list of contract years, which is expected to include 2025 from the
		// pesitpos rows.
		Object years = TestDb.run(con, webHRMaster.class, "buildPersonnelData", "HRyear=1");
		assertTrue(rows(years).toString().contains("2025"));
		Object rec = cell(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "recnum=8801", "loadrecnum=8801"), 0, 0);
		assertEquals("C123", ((com.belbetec.PamsDataTypes.Types.personnelinfoRecord) rec).getPecertno());
	}

	/**
	 * Lets a test pass objects such as vectors, PamsData or streams that can't be written as
	 * name=value strings. putAll runs after parsing, so an entry in extra replaces a parsed
	 * parameter of the same name.
	 */
	static Object run(Class<?> job, String method, Map extra, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.putAll(extra);
		return JobStart.run(con, job, method, hm);
	}

	@Test
	void eeocCountsTheActiveStaffByActivityRow() throws Exception
	{
		// Both employees get the same status and race codes, so only the leave date can separate
		// them in the counts.
		TestDb.exec(con, "update personalinfo set peemployeestatuscode='01', perace1='5' where recnum in (8801,8802)");
		// 28 rows of labels and function lists are built. Only row 0 carries function 1121000,
		// which matches 8801's obj 112 and func 1000.
		Vector labels = new Vector(), funcs = new Vector();
		for (int i = 0; i < 28; i++) {
			labels.add("Row " + i);
			funcs.add(new Vector(i == 0 ? Arrays.asList("1121000") : Arrays.asList()));
		}
		PamsData pd = (PamsData) run(peEEOCReportLogic.class, "index", Map.of("positionTypeV", labels, "FuncV", funcs),
				"mode=getcounts", "year=2526", "district=881", "school=ALL");
		// The first row of the first nested table holds the totals for row 0.
		Vector row0 = (Vector) ((PamsData) rows(pd).get(0)).get_ROWS().get(0);
		// the leaver is left out; Ann counts once, as a white woman
		assertEquals(Arrays.asList("Totals", "Row 0", "1"), row0.subList(0, 3));
		assertEquals("1", row0.get(11));
	}

	@Test
	void teacherNameAuditFindsAStaleNameAndSyncsIt() throws Exception
	{
		// This resource row gives S100 a shortened teacher name, so the audit finds a mismatch
		// with the HR name.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,restaffnum,reteacher) values ('2526','881','002','S100','Smith A')");
		// The field names label the audit columns, and the expected row below follows the same
		// order.
		Vector names = new Vector(Arrays.asList("hrname", "staffid", "mschedschool", "mastschedtea"));
		PamsData pd = (PamsData) run(peTeacherNameAuditLogic.class, "getList", Map.of("fieldnames", names), "year=2526",
				"district=881", "schools=002");
		assertEquals(Arrays.asList("Smith Ann B", "S100", "002", "Smith A"), rows(pd).get(0));
		// the answer is one flat row: errormsg, permerr, newperm, success
		assertEquals("e000601", rows(run(peTeacherNameAuditLogic.class, "syncNames", Map.of("syncPD", pd), "year=2526",
				"district=881", "permissions=RO")).get(1));
		// With RW the same table is synced, and the resource row then holds the full HR name.
		run(peTeacherNameAuditLogic.class, "syncNames", Map.of("syncPD", pd), "year=2526", "district=881", "permissions=RW");
		ResultSet rs = con.createStatement().executeQuery("select reteacher from resource where restaffnum='S100' and reyear='2526'");
		rs.next();
		assertEquals("Smith Ann B", rs.getString(1));
	}

	@Test
	void rollOverListsLastYearsContractsAndCreatesThemOnce() throws Exception
	{
		// Shared parameters. concat appends permissions separately for each call.
		String[] p = { "fromyear=2025", "toyear=2027", "district=881", "schools=002", "object=112 Teacher", "function=",
				"jobclass=", "dontrollcontBool:bool=false" };
		// Element 2 of the reply is the contract list. Its first row is expected to carry 8801's
		// 2025 contract forward to 2027, with dates 2027-07-01 to 2028-06-30 and obj 112 and func
		// 1000 unchanged.
		PamsData list = (PamsData) rows(TestDb.run(con, peRollOverContractsLogic.class, "getContracts",
				concat(p, "permissions=RO"))).get(2);
		assertEquals(Arrays.asList("Smith, Ann B", "S100", "881002", "2027", "2027-07-01", "2028-06-30", "112", "1000"),
				((Vector) list.get_ROWS().get(0)).subList(0, 8));
		// With RO the create call echoes RO in element 1.
		assertEquals("RO", rows(run(peRollOverContractsLogic.class, "createContracts", Map.of("selectedContractsPD", list),
				concat(p, "permissions=RO"))).get(1));
		Vector done = rows(run(peRollOverContractsLogic.class, "createContracts", Map.of("selectedContractsPD", list),
				concat(p, "permissions=RW")));
		// Under RW one contract is created, reported as 1, RW, 1.
		assertEquals(Arrays.asList("1", "RW", "1"), done);
		ResultSet rs = con.createStatement().executeQuery("select expyr from pestaff where personalrec=8801 and schoolyr='2027'");
		rs.next();
		// expyr 5 is one more than 8801's latest value, 4 in 2025.
		assertEquals(5, rs.getInt(1));
		// A second RW run reports 0, so the existing 2027 contract is not created twice.
		assertEquals("0", rows(run(peRollOverContractsLogic.class, "createContracts", Map.of("selectedContractsPD", list),
				concat(p, "permissions=RW"))).get(0));
		// The 2027 rows are removed again, so the fixture's contract years stay as built.
		TestDb.exec(con, "delete from pestaff where schoolyr='2027'", "delete from pesitpos where schoolyr='2027'");
	}

	/**
	 * Returns a new array with b after a, leaving both inputs unchanged.
	 */
	static String[] concat(String[] a, String... b)
	{
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	void staffAttendanceIsPostedEditedAndDeleted() throws Exception
	{
		// Base parameters for posting S200's absence covered by S100. The action name, and recnum
		// for edits and deletes, are appended per call.
		String[] p = { "permissions=RW", "year=2526", "schYear=2025", "district=881", "school=002", "staffId=S200", "subId=S100",
				"asofdate:date=2025-11-03", "ignoreWarnings" };
		// The record goes in as an element/item table of field names and values. Row 4 holds ethrs
		// and is edited below.
		PamsData rec = new PamsData(new Vector(Arrays.asList("element", "item")), new Vector(Arrays.asList(
				new Vector(Arrays.asList("etschool", "002")), new Vector(Arrays.asList("etsdate", "2025-11-03")),
				new Vector(Arrays.asList("etedate", "2025-11-03")), new Vector(Arrays.asList("etdays", "1")),
				new Vector(Arrays.asList("ethrs", "7")), new Vector(Arrays.asList("etrcode", "PL")))));
		// With RO the save is refused.
		assertEquals("failed", cell(run(EmpSubPostLogic.class, "SaveRecord", Map.of("recordData", rec), "permissions=RO", "SaveEmpAtnd"), 0, 0));
		// With RW an empty message is expected.
		assertEquals("", cell(run(EmpSubPostLogic.class, "SaveRecord", Map.of("recordData", rec), concat(p, "SaveEmpAtnd")), 0, 0));
		// The saved row is expected to carry S100's SSN as etsubssn and S200's last name as
		// etlname, both filled from HR.
		ResultSet rs = con.createStatement().executeQuery("select recnum, etsubssn, etlname from empt0001 where etrcode='PL'");
		rs.next();
		String recnum = rs.getString(1);
		assertEquals("881002222", rs.getString(2));
		assertEquals("Jones", rs.getString(3));
		((Vector) rec.get_ROWS().get(4)).set(1, "3.5");
		// Passing recnum makes the save edit that row, so its hours change to 3.5 in place.
		run(EmpSubPostLogic.class, "SaveRecord", Map.of("recordData", rec), concat(p, "SaveEmpAtnd", "recnum=" + recnum));
		rs = con.createStatement().executeQuery("select ethrs from empt0001 where recnum=" + recnum);
		rs.next();
		assertEquals(3.5, rs.getDouble(1));
		// The delete takes the record's start date as a java.sql.Date, together with recnum.
		run(EmpSubPostLogic.class, "DeleteRecord", Map.of("recordStartDate", java.sql.Date.valueOf("2025-11-03")),
				concat(p, "DeleteAtndRec", "recnum=" + recnum));
		rs = con.createStatement().executeQuery("select count(*) from empt0001 where etrcode='PL'");
		rs.next();
		assertEquals(0, rs.getInt(1));
	}

	/**
	 * Builds an element/item table from alternating names and values. An odd number of arguments
	 * throws ArrayIndexOutOfBoundsException on the last pair.
	 */
	static PamsData elements(String... pairs)
	{
		Vector rows = new Vector();
		for (int i = 0; i < pairs.length; i += 2) rows.add(new Vector(Arrays.asList(pairs[i], pairs[i + 1])));
		return new PamsData(new Vector(Arrays.asList("element", "item")), rows);
	}

	@Test
	void hrMasterSavesANewEmployeeThenEditsAndLoadsIt() throws Exception
	{
		// The first save passes PErecnum=0. The edit passes the recnum that the save returned.
		String[] p = { "SaveDataPersonnel", "permissions=RW", "Version=1", "district=881", "firstname=Cy", "lastname=Lee", "mname=",
				"newStaffName=false", "oldStaffID=", "sidno=S300", "newStaffID=S300", "ssn=111445555", "newSID=false",
				"newSSN=false", "gender=M", "birthdate=1990-01-02" };
		// Besides the record's fields, the table holds an element whose name contains a semicolon,
		// and the save is still expected to succeed.
		PamsData data = elements("pesid", "", "pelastname", "Lee", "pefirstname", "Cy", "pessn", "111445555", "pesex", "M",
				"pebirthdate", "1990-01-02", "bad name;", "x");
		// With RO the save is refused.
		assertEquals("failed", cell(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "SaveDataPersonnel", "permissions=RO"), 0, 0));
		// The first row of the reply holds the status in cell 0 and the new recnum in cell 2.
		Vector saved = (Vector) rows(run(webHRMaster.class, "buildPersonnelData", Map.of("PersonnelData", data), concat(p, "PErecnum=0"))).get(0);
		assertEquals("succeeded", saved.get(0));
		String recnum = saved.get(2).toString();
		assertEquals("S300", TestDb.one(con, "select pesid from personalinfo where recnum=" + recnum));
		// the same social security number can't be used twice
		assertEquals("failed", ((Vector) rows(run(webHRMaster.class, "buildPersonnelData", Map.of("PersonnelData", data),
				concat(p, "PErecnum=0"))).get(0)).get(0));
		// The edit sends only pecertno. The reload below shows the cert number changed while the
		// last name is kept.
		run(webHRMaster.class, "buildPersonnelData", Map.of("PersonnelData", elements("pecertno", "C900")),
				concat(p, "PErecnum=" + recnum, "oldStaffID=S300"));
		Object rec = cell(TestDb.run(con, webHRMaster.class, "buildPersonnelData", "loadrecnum=" + recnum, "recnum=" + recnum), 0, 0);
		assertEquals("C900", ((com.belbetec.PamsDataTypes.Types.personnelinfoRecord) rec).getPecertno());
		assertEquals("Lee", ((com.belbetec.PamsDataTypes.Types.personnelinfoRecord) rec).getPelastname());
		// A search by first and last name is expected to return last name, first name, two empty
		// cells, staff id, SSN and recnum, in that order.
		Object found = TestDb.run(con, webHRMaster.class, "buildPersonnelData", "SearchHR", "district=881", "school=ALL", "year=ALL",
				"includeSubs=true", "search=Cy Lee");
		assertEquals(Arrays.asList("Lee", "Cy", "", "", "S300", "111445555", recnum), rows(found).get(0));
	}


	@Test
	void employeeDemographicsImportListsTheFileAndUpdatesTheEmployee() throws Exception
	{
		// A pipe-separated file with a header line. The dashed SSN and the street are expected
		// back as digits only and in upper case.
		String file = "SSN|LNAME|FNAME|MIDINIT|SUFFIX|EMAIL|GENDER|HIREDATE|DOB|ADDR1|ADDR2|CITY|STATE|ZIP|HOMEPHONE|CELL|PHONE #3|PHONE #4|EMERG PHONE|CODE|SEP DATE|DL STATE|DL #|DL EXPIRE\n"
				+ "111-55-6666|King|Al||||M|2000-08-01|1975-07-20|9 Elm||Baton Rouge|LA|70801|2255550100||||||||||\n";
		// The HR row with the same SSN must exist for updateData to change it.
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pesid,pessn) values (8803,'881','KING','AL','S400','111556666')");
		// The import is tagged ied1, and getData reads it back by that uuid.
		run(peImportEmployeeDemographics.class, "startImport", Map.of("bais", new java.io.ByteArrayInputStream(file.getBytes())),
				"username=admin", "uuid=ied1", "updatedc=false");
		PamsData res = (PamsData) TestDb.run(con, peImportEmployeeDemographics.class, "getData", "uuid=ied1", "district=881");
		PamsData loaded = (PamsData) rows(res).get(0);
		loaded.first();
		assertEquals("111556666", loaded.getString("ssn"));
		assertEquals("9 ELM", loaded.getString("address"));
		// address=01 selects the slot to write. Element 3 of the reply is expected to be true, and
		// pestreet1 then holds the upper-cased street.
		Vector done = rows(run(peImportEmployeeDemographics.class, "updateData", Map.of("tablePD", loaded), "year=2526",
				"district=881", "address=01", "version=1"));
		assertEquals(true, done.get(3));
		assertEquals("9 ELM", TestDb.one(con, "select pestreet1 from personalinfo where recnum=8803"));
	}

	@Test
	void employeeDemographicsImportListsItsOwnFileWhenAnotherImportFollows() throws Exception
	{
		// Two imports by different users run back to back. Reading ied2 must still return its own
		// file, not the later ied3 one.
		run(peImportEmployeeDemographics.class, "startImport", Map.of("bais", new java.io.ByteArrayInputStream(("111-55-7777|Ray|Jo" + "|".repeat(22)).getBytes())),
				"username=admin", "uuid=ied2", "updatedc=false");
		run(peImportEmployeeDemographics.class, "startImport", Map.of("bais", new java.io.ByteArrayInputStream(("111-55-8888|Fox|Ed" + "|".repeat(22)).getBytes())),
				"username=other", "uuid=ied3", "updatedc=false");
		PamsData loaded = (PamsData) rows(TestDb.run(con, peImportEmployeeDemographics.class, "getData", "uuid=ied2", "district=881")).get(0);
		loaded.first();
		assertEquals("111557777", loaded.getString("ssn"));
	}

	/**
	 * Builds a 200-character line of spaces and copies each text in at its zero-based column,
	 * taking alternating column and text arguments. A text that would run past column 200 throws.
	 */
	static String fixed(Object... posText)
	{
		char[] line = new char[200];
		Arrays.fill(line, ' ');
		for (int i = 0; i < posText.length; i += 2) {
			String t = (String) posText[i + 1];
			t.getChars(0, t.length(), line, (Integer) posText[i]);
		}
		return new String(line);
	}

	@Test
	void pepImportUpdatesTheStaffYear() throws Exception
	{
		// Fixed-width PEP record whose SSN at column 19 matches 8801. After the import, 8801's
		// 2025 expyr is expected to read 7.
		String pep = fixed(0, "PEP100", 6, "2025", 10, "881", 19, "881002222", 28, "SMITH", 51, "ANN", 66, "B", 81, "F", 97, "07",
				109, "045000", 117, "1", 118, "00182", 123, "420", 126, "01") + "\n";
		run(peImportPEPLogic.class, "startImport", Map.of("bais", new java.io.ByteArrayInputStream(pep.getBytes())), "schoolyear=2526",
				"district=881", "importpath=WEB", "contractyear=2025", "updateDemo=false", "updateSalary=true", "updateHQ=false",
				"PEPFile=web", "multicontracts=false", "syncContracts=false", "tenureonly=false", "dontimporttenure=false",
				"fromWebBool=true", "username=admin", "uuid=pep1");
		// Results are read back through makeCalls. Cells 0, 3 and 6 of row 0 hold the last name,
		// the SSN and the message.
		Vector done = (Vector) rows(TestDb.run(con, peImportPEPLogic.class, "makeCalls", "makecall=getImportResults")).get(0);
		assertEquals(Arrays.asList("SMITH", "881002222", "Confidental Staff Record was updated!"),
				Arrays.asList(done.get(0), done.get(3), done.get(6)));
		assertEquals("7", TestDb.one(con, "select expyr from pestaff where personalrec=8801 and schoolyr='2025'"));
	}

	@Test
	void empDemoCronImportsTheDistrictFile() throws Exception
	{
		// The cron takes its file path, file name and type codes from weboptions rows for district
		// 882, school 700.
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("empdemo");
		java.nio.file.Files.writeString(dir.resolve("emp.txt"),
				"111-66-7777|DOE|JANE|Q||jdoe@x.org|F|2019-08-01|1985-02-03|5 Pine St|Monroe|LA|71201|3185550100||||01||||\n");
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,woapplication,woparameter,wovalue) values "
				+ "('882','700','peImportEmpDemo','filepath','" + dir + "/'),('882','700','peImportEmpDemo','filename','emp.txt'),"
				+ "('882','700','peImportEmpDemo','addressType','01 Home'),('882','700','peImportEmpDemo','emailType','02 Work')");
		String[] p = { "makecall=startcron", "district=882", "execfile=" + dir + "/exec.log", "exceptfile=" + dir + "/except.log" };
		// The first run has no country option and is expected to report that in its first row.
		assertTrue(rows(TestDb.run(con, peImportEmpDemoLogic.class, "makeCalls", p)).get(0).toString().contains("Missing country option"));
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,woapplication,woparameter,wovalue) values "
				+ "('882','700','peImportEmpDemo','country','US United States'),('882','700','peImportEmpDemo','phoneType3','03 Work'),"
				+ "('882','700','peImportEmpDemo','phoneType4','04 Other'),('882','700','peImportEmpDemo','emgPhoneType','05 Emergency'),"
				+ "('882','700','peImportEmpDemo','driversLicenseType','01 Regular')");
		// Once the remaining options are stored, the same call is expected to return an empty
		// message and to create the employee from the file.
		Vector res = rows(TestDb.run(con, peImportEmpDemoLogic.class, "makeCalls", p));
		assertEquals("", res.get(0));
		ResultSet rs = con.createStatement().executeQuery("select pelastname, peemail1, pestreet1 from personalinfo where pessn='111667777'");
		assertTrue(rs.next());
		assertEquals("DOE", rs.getString(1));
		assertEquals("jdoe@x.org", rs.getString(2));
	}
}
