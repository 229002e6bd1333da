/*
 * Builds one shared fixture for district 6pa in @BeforeAll on a static connection: a teacher P641
 * with certificate type and seven years of experience, a substitute P642 without either, their
 * contracts at site 6pa002, the same October absence inserted twice, and a pay period with no
 * close date. The tests run the absence posting, the proof list, the employee list and the
 * birthday list against these rows. Only the first test adds a row, and it deletes that row again,
 * so the counts asserted by the others stay the same.
 */
package TalveLio.personnel;

import static TalveLio.personnel.PersonnelJobsTest.cell;
import static TalveLio.personnel.PersonnelJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6pa: an absence posted with an apostrophe and deleted in an open pay period, the attendance proof list, the employee list and the birthday list. */
class PersonnelAbsenceAndEmployeeListsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pemiddlename,pejobclass,pesid,pesex,pebirthdate,pessn,pehiredate,pecerttype) values "
						+ "(6401,'6pa','Ames','Ava','','Teacher','P641','F','1981-04-02','640000001','2010-08-01','A'),"
						+ "(6402,'6pa','Bell','Ben','','SUB','P642','M','1979-09-12','640000002','2012-08-01',null)",
				"insert into pesitpos (ref,schoolyr,site,obj,func,siteflag,begindate,enddate) values "
						+ "(6401,'2025','6pa002','111','1000','Y','2025-08-01','2026-05-31'),(6402,'2025','6pa002','123','1000','Y','2025-08-01','2026-05-31')",
				"insert into pestaff (personalrec,schoolyr,expyr) values (6401,'2025',7)",
				// the same absence twice
				"insert into empt0001 (etdistrict,etyear,etschool,etstaffid,etteassn,etlname,etfname,etsubid,etsubssn,etsublname,etsubfname,etsdate,etedate,etdays,ethrs,etrcode) values "
						+ "('6pa','2025','002','P641','640000001','Ames','Ava','P642','640000002','Bell','Ben','2025-10-06','2025-10-06',1,0,'SK'),"
						+ "('6pa','2025','002','P641','640000001','Ames','Ava','P642','640000002','Bell','Ben','2025-10-06','2025-10-06',1,0,'SK')",
				// an open pay period (no close date)
				"insert into paypddates (ppdistrict,ppperiod,ppfromdate,pptodate) values ('6pa',1,'2025-11-01','2025-11-30')");
	}

	/**
	 * Turns the text pairs into a parameter map, then adds objects that text can't carry, such as
	 * a PamsData record or a Date. A key in extra replaces a parsed key of the same name.
	 */
	static Object run(Class<?> job, String method, Map extra, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.putAll(extra);
		return JobStart.run(con, job, method, hm);
	}

	@Test
	void absenceWithAnApostropheIsSavedAndItsDeleteInAnOpenPayPeriodSendsNoMail() throws Exception
	{
		// Shared by the save and the delete. ignoreWarnings is a bare flag with no value.
		String[] p = { "permissions=RW", "year=2526", "schYear=2025", "district=6pa", "school=003", "staffId=P641", "subId=P642",
				"asofdate:date=2025-11-04", "ignoreWarnings" };
		// elements turns the pairs into element/item rows. The location holds an apostrophe to
		// check that the save quotes it.
		PamsData rec = PersonnelJobsTest.elements("etschool", "003", "etsdate", "2025-11-04", "etedate", "2025-11-04", "etdays", "1",
				"ethrs", "7", "etrcode", "PL", "etlocation", "St. Mary's Annex");
		run(EmpSubPostLogic.class, "SaveRecord", Map.of("recordData", rec), PersonnelJobsTest.concat(p, "SaveEmpAtnd"));
		// The doubled quote in the SQL literal matches a single apostrophe, so finding the row
		// shows that the name was stored unchanged.
		String recnum = TestDb.one(con, "select recnum from empt0001 where etdistrict='6pa' and etlocation = 'St. Mary''s Annex'");
		assertTrue(recnum != null);
		// The delete runs on the same school and date as the save, with recnum added, and the
		// absence date falls inside the pay period that has no close date.
		Object pd = run(EmpSubPostLogic.class, "DeleteRecord", Map.of("recordStartDate", java.sql.Date.valueOf("2025-11-04")),
				PersonnelJobsTest.concat(p, "DeleteAtndRec", "recnum=" + recnum));
		// An empty first cell means the delete returned no message, and the count below confirms
		// that the row is gone.
		assertEquals("", cell(pd, 0, 0));
		assertEquals("0", TestDb.one(con, "select count(*) from empt0001 where recnum=" + recnum));
	}

	@Test
	void proofListWithoutPrintSSNListsTheRowsAndFlagsTheDuplicateWithDateFormat() throws Exception
	{
		Object pd = TestDb.run(con, peAtProofListLogic.class, "getList", "district=6pa", "school=002", "fromDate:date=2025-10-01",
				"toDate:date=2025-10-31", "showSSN:bool=true");
		// With showSSN, three rows are expected for the two identical October absences.
		assertEquals(3, rows(pd).size());
		pd = TestDb.run(con, peAtProofListLogic.class, "getList", "district=6pa", "school=002", "fromDate:date=2025-10-01",
				"toDate:date=2025-10-31", "printSSN:bool=false", "dateFormat:bool=true");
		// Column 16 of the second row holds a date that, with dateFormat set, must contain 10. The
		// cell value is also passed as the failure message.
		assertTrue(String.valueOf(cell(pd, 1, 16)).contains("10"), String.valueOf(cell(pd, 1, 16)));
	}

	@Test
	void employeeListResetsYearsOfExperienceAndFindsStaffWithoutCertType() throws Exception
	{
		Object pd = TestDb.run(con, peEmpListLogic.class, null, "year=2025", "district=6pa", "school=002", "empstatus=Active",
				"jobclass=ALL", "asofdate:bool=false");
		// The column is found by its header name, so the check holds if columns move.
		int yrs = ((PamsData) pd).get_HEADER().indexOf("yrsExp");
		// Expects P641 first with 7 taken from its pestaff row, then P642 with an empty value
		// because it has no pestaff row.
		assertEquals(Arrays.asList("P641", "7", "P642", ""), Arrays.asList(cell(pd, 0, 4), cell(pd, 0, yrs), cell(pd, 1, 4), cell(pd, 1, yrs)));
		// certtype=NONE keeps only staff whose pecertype is null, which leaves the substitute
		// alone.
		pd = TestDb.run(con, peEmpListLogic.class, null, "year=2025", "district=6pa", "school=002", "empstatus=Active",
				"jobclass=ALL", "asofdate:bool=false", "certtype=NONE");
		assertEquals(1, rows(pd).size());
		assertEquals("P642", cell(pd, 0, 4));
	}

	@Test
	void employeeListForAllYearsWithoutFilters() throws Exception
	{
		// year=ALL with no school parameter still returns both employees of the district.
		Object pd = TestDb.run(con, peEmpListLogic.class, null, "year=ALL", "district=6pa", "empstatus=Active", "jobclass=ALL",
				"asofdate:bool=false");
		assertEquals(2, rows(pd).size());
	}

	@Test
	void birthdayListWithoutOrderSortOrDate() throws Exception
	{
		// No sort, order or as-of date and an empty school, yet both employees are listed.
		Object pd = TestDb.run(con, peBirthdayListLogic.class, null, "district=6pa", "year=2526", "school=");
		assertEquals(2, rows(pd).size());
	}
}
