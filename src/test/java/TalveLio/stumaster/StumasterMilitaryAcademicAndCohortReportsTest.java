/*
 * Runs several stumaster report classes against one shared connection and checks their output
 * through the rows and cell helpers. TestDb.run takes key=value arguments, where ":date" and
 * ":bool" suffixes mark typed values. Four M42 students are inserted once before all tests. Tests
 * that add more students put them in schools 300 and 400, so the school 100 and 200 counts
 * asserted elsewhere stay the same in any test order.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterMoreJobsCTest.asDistrict;
import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The recruit list's military filter, the log, military, academic and 911 reports and the cohort enrollment list through the start, on district M42. */
public class StumasterMilitaryAcademicAndCohortReportsTest
{
	/**
	 * Set once in setUp and shared by every test, so rows inserted by one test stay visible to the
	 * others.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// In school 100, M421 has only stmmilitary 'Y' and M422 has all three flags 'N'. In school
		// 200, M423 left on 2025-11-15 and M424 is still enrolled.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stldate,stmmilitary,stfmilitary,stgmilitary) values "
				+ "('M421','M42','100','2526','10','Ames','Ann','2025-08-11',null,'Y','N','N'),('M422','M42','100','2526','10','Bond','Bo','2025-08-11',null,'N','N','N'),"
				+ "('M423','M42','200','2526','05','Cole','Cy','2025-08-11','2025-11-15',null,null,null),('M424','M42','200','2526','05','Dunn','Di','2025-08-11',null,null,null,null)");
	}

	@Test
	void nonMilitaryLeavesOutAStudentWithOneServingParent() throws Exception
	{
		// The argument string is split on commas, so no value here may contain a comma, and empty
		// entries such as "gender=" pass as blank filters.
		Object pd = TestDb.run(con, stRecruitList.class, "getList", ("year=2526,district=M42,school=100,gender=,ethnic=,ethnic2=,grades=10,team=,specCode=,"
				+ "programs=,excSpec=,excProg=,club=,sport=,homeroom=,counselor=,show=ALL,s504=All,sLEP=All,order=,asofdate:date=2025-09-01,showSSN:bool=false,"
				+ "showPSN:bool=false,skipOpt:bool=false,showRemote:bool=false,nr:bool=false,activeonly:bool=true,showtrans:bool=false,newaddress:bool=false,"
				+ "exceptionality=,military=Non Military").split(","));
		// Both grade-10 students match the other filters, and M421 is dropped because one parent
		// flag is 'Y'.
		assertEquals(1, rows(pd).size());
		assertEquals("M422", cell(pd, 0, "sidno"));
	}

	@Test
	void logReportListsTheEntriesOfTheLastDay() throws Exception
	{
		// The entry is at 09:00 on the toDate itself, so it is listed only if the range covers the
		// whole last day.
		TestDb.exec(con, "insert into stulog (slyear,sldistrict,slschool,slsidno,sldate,sltext,sluser) values ('2526','M42','100','M421','2025-10-31 09:00','Last day','admin')");
		Object pd = TestDb.run(con, stLogReportLogic.class, "getData", "year=2526", "district=M42", "school=100", "fromDate:date=2025-09-01",
				"toDate:date=2025-10-31");
		assertEquals("Last day", cell(pd, 0, "sltext"));
	}

	@Test
	void militaryReportWithNewAddressesListsWithoutAddressRows() throws Exception
	{
		// No address rows are inserted in this class, yet the run must still return a row.
		Object pd = TestDb.run(con, stMilitaryInfoReport.class, "getList", "year=2526", "district=M42", "school=100", "date:date=2025-09-01",
				"useNewAddress:bool=true");
		// Only M421 has a military flag set, so it is the single row.
		assertEquals(1, rows(pd).size());
		assertEquals("M421", cell(pd, 0, "stsidno"));
	}

	@Test
	void academicReportAsOfADateKeepsTheStudentWhoLeftLater() throws Exception
	{
		// Opening of a values tuple for M42, school 200, year 2526, which is handed to
		// gpaSwitches, whose result is run as SQL.
		String k = "('M42','200','2526',";
		TestDb.exec(con, "insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,ttlabel,tttesttype) values ('m42-t','US','LA','M42','Fall Check','Local')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdparentuuid,tdlabel,tdlabelwidth,tdfieldorder) values "
						+ "('m42-d','US','LA','M42','m42-t','m42-t','Score',60,1)",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values "
						+ "('US','LA','M42','M423','m42-t','m42-d','2025-10-01','88'),('US','LA','M42','M424','m42-t','m42-d','2025-10-01','77')");
		TestDb.exec(con, StumasterMoreJobsDTest.gpaSwitches(k));
		// The run is wrapped in asDistrict for M42, and asOfDate is passed as MM/DD/YYYY text
		// rather than as a ":date" argument.
		PamsData pd = (PamsData) asDistrict("M42", () -> TestDb.run(con, stStudentAcademicReportLogic.class, "getList", "year=2526",
				"district=M42", "school=200", "grades=", "gpa=", "typeuuid=m42-t", "testScores=", "asOfDate=10/31/2025"));
		PamsData results = (PamsData) cell(pd, 0, "results");
		assertEquals(2, rows(results).size());
		// M423 left on 2025-11-15, after the 10/31/2025 as-of date, so it is counted. Its stsidno
		// cell is itself a nested table whose first row holds the id.
		assertEquals("M423", cell(cell(results, 0, "stsidno"), 0, "value"));
	}

	@Test
	void sportsGoUnderTheSportHeaderAndSportOrderSortsOnThem() throws Exception
	{
		// July through December starts a new year. For example, in March 2026 y is 2025.
		int y = LocalDate.now().getMonthValue() > 6 ? LocalDate.now().getYear() : LocalDate.now().getYear() - 1; // the sports' year, as isInCodeStore takes it
		// Two-digit years zero-padded, so y = 2025 gives "2526".
		String year = String.format("%02d%02d", y % 100, (y + 1) % 100);
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stsport0) values "
				+ "('M425','M42','300','" + year + "','10','Ames','Al','TRK'),('M426','M42','300','" + year + "','10','Zeno','Zed','BSB')");
		// Sorting by sport puts M426 (BSB) ahead of M425 (TRK), even though Ames comes before Zeno
		// by name.
		Object pd = TestDb.run(con, st911RptLogic.class, "getList", "year=" + year, "district=M42", "school=300", "sport=TRK,BSB", "order=Sport Order");
		assertEquals(Arrays.asList("M426", "BSB", ""), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "sport"), cell(pd, 0, "club")));
		assertEquals("TRK", cell(pd, 1, "sport"));
	}

	@Test
	void cohortStudentsExitFromTheirOwnYearsCalendar() throws Exception
	{
		// Both students are in cohort 2023, but M428's record belongs to 2425, and each year gets
		// its own calendar.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stcohortyear) values "
				+ "('M427','M42','400','2526','11','Adams','Ada','2025-08-11','2023'),('M428','M42','400','2425','11','Baker','Ben','2024-08-12','2023')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clgr9,clgr10,clgr11,clgr12) values "
						+ "('M42','400','2526','10','2025-08-11','2026-05-22','Y','Y','Y','Y'),('M42','400','2425','10','2024-08-12','2025-05-23','Y','Y','Y','Y')");
		Object pd = TestDb.run(con, stCohortEnrollmentListLogic.class, "getData", "year=2526", "district=M42", "school=400", "grade=", "gender=",
				"ethnic=", "coyear=2023", "curryear=2526", "active:bool=false", "asofdate:date=2026-02-01");
		// Row 1 is M428, after Adams, and its exit date is the 2425 calendar's clend rather than
		// the 2526 one.
		assertEquals(Arrays.asList("M428", "2025-05-23"), Arrays.asList(cell(pd, 1, "stsidno"), cell(pd, 1, "exitdate")));
	}
}
