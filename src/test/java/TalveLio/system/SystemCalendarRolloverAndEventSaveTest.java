/*
 * Drives district 72d jobs through JobStart with parameter maps and checks the calendar,
 * personalinfo and student rows they read or write. Calendar saves take their grids as PamsData
 * tables built by table and passed under map keys, and saveEvent wraps the record-save call. Each
 * test inserts its own 72d rows and reads back only 72d rows. The rows and cell helpers are
 * borrowed from SystemJobsTest.
 */
package TalveLio.system;

import static TalveLio.system.SystemJobsTest.cell;
import static TalveLio.system.SystemJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.stumaster.stuMFP.StuMFP;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 72d: the calendar rollover without overwrite and the synchronized event save, the excluded staff of the ANS groups, the heat map without an as-of date and the MFP adjustment count. */
class SystemCalendarRolloverAndEventSaveTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * Builds a PamsData grid from a header and rows in argument order; each row array lists its
	 * values in the header's column order.
	 */
	static PamsData table(String[] header, Object[]... rows) throws Exception
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(header)));
		for (Object[] r : rows)
			pd.addRow(new Vector(Arrays.asList(r)));
		return pd;
	}

	/**
	 * Runs the calendar job's save entry with the given name=value pairs plus the grid under the
	 * record key. It returns whatever the job returns, so callers can read its message cells.
	 */
	static Object saveEvent(PamsData pd, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.put("record", pd);
		return JobStart.run(con, syCalendarLogic.class, "syCalendarLogicLoad", hm);
	}

	@Test
	void rolloverWithoutOverwriteAddsNoSecondCalendarOrEvent() throws Exception
	{
		// The next year already holds both the type 10 calendar and the type 02 event that the
		// rollover below would bring forward.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clcode,cldescr,clstart,clend) values "
				+ "('72d','100','2526','10','R72','Oak cal','2025-08-11','2026-05-22'),('72d','100','2627','10','R72','Oak cal','2026-08-10','2027-05-21'),"
				+ "('72d','100','2627','02','R72','Labor Day','2026-09-07','2026-09-07')");
		// overWrite=false is the case under test. With the rows already present, the rollover must
		// leave the next year at one row of each type, which the assert reads as "1 1".
		HashMap hm = JobStart.params(new String[] {"permissions=RW", "SaveRec=1", "RolloverCalendars=1", "currentYear=2526", "nextYear=2627",
				"district=72d", "overWrite=false"});
		hm.put("selectedListPD", table(new String[] {"clschool", "clcode", "cldescr", "clstart", "clend", "clgraduation"},
				new Object[] {"100", "R72", "Oak cal", Date.valueOf("2026-08-10"), Date.valueOf("2027-05-21"), null}));
		hm.put("eventDataPD", table(new String[] {"cltype", "clminutes", "cldescr", "clstart", "clend"},
				new Object[] {"02", "0", "Labor Day", Date.valueOf("2026-09-07"), Date.valueOf("2026-09-07")}));
		JobStart.run(con, syCalendarLogic.class, "syCalendarLogicLoad", hm);
		assertEquals("1 1", TestDb.one(con, "select count(*) filter (where cltype='10') || ' ' || count(*) filter (where cltype='02') "
				+ "from calendar where cldistrict='72d' and clyear='2627'"));
	}

	@Test
	void synchronizedEventSaveKeepsTheLockAndReportsAMissingRecord() throws Exception
	{
		// Two schools share the same event description and date, both unlocked, so the
		// synchronized save of S1 has a matching record at school 200.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clcode,cldescr,clstart,clend,cllock) values "
				+ "('72d','100','2526','02','S1','Fair Day','2025-10-10','2025-10-10',false),('72d','200','2526','02','S2','Fair Day','2025-10-10','2025-10-10',false)");
		String recnum = TestDb.one(con, "select recnum from calendar where cldistrict='72d' and clcode='S1'");
		String[] head = {"recnum", "cltype", "cldescr", "clminutes", "clstart", "clend", "cllock"};
		String[] p = {"permissions=RW", "SaveRec=1", "SaveNonAttendRecord=1", "SyncronizeRecords:bool=true", "includeLockedRecs:bool=false",
				"year=2526", "district=72d", "school=100", "clcode=S1"};
		// The grid carries S1's real recnum with cllock true. With SyncronizeRecords on, both rows
		// end up locked, so the count is 2.
		saveEvent(table(head, new Object[] {recnum, "02", "Fair Day", "0", Date.valueOf("2025-10-10"), Date.valueOf("2025-10-10"), "true"}), p);
		assertEquals("2", TestDb.one(con, "select count(*) from calendar where cldistrict='72d' and clcode in ('S1','S2') and cllock"));
		// A recnum that matches no calendar row makes the job answer with a warning in cell 0,0.
		Object pd = saveEvent(table(head, new Object[] {"987654", "02", "Fair Day", "0", Date.valueOf("2025-10-10"), Date.valueOf("2025-10-10"), "true"}), p);
		assertTrue(cell(pd, 0, 0).startsWith("Warning - Unable to find the original data"), cell(pd, 0, 0));
	}

	@Test
	void excludedStaffGroupListsTheDistrictsStaffAndEveryPesid() throws Exception
	{
		// All three staff share group G72, but the third belongs to district x72d. pesitpos rows
		// are added for all three from their personalinfo recnums, so the list must hold only the
		// two 72d pesid values, 123 then 12.
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,peemailtype1,pegroup0) values "
				+ "('72d','123','Ames','Al','02','G72'),('72d','12','Bell','Bo','02','G72'),('x72d','X72','Cruz','Cy','02','G72')",
				"insert into pesitpos (ref,schoolyr) select recnum,'2025' from personalinfo where pedistrict in ('72d','x72d')");
		Object pd = TestDb.run(con, syANSMEGProgramFormLogic.class, "processData", "mode=emailExclude", "district=72d", "year=2526",
				"objfunc=", "staffgroups=G72", "include=");
		Vector ids = new Vector();
		for (Object r : rows(pd))
			ids.add(((Vector) r).get(0));
		assertEquals(Arrays.asList("123", "12"), ids);
	}

	@Test
	void heatMapWithoutAnAsOfDateListsTheActiveStudents() throws Exception
	{
		// One active student with coordinates. No asofdate is put into setupparams, so the
		// students process runs without it.
		TestDb.exec(con, "insert into stu0001 (stdistrict,stschool,styear,stgrade,stsidno,stlname,stfname,staddress911lat,staddress911lon) values "
				+ "('72d','100','2526','03','H72','Hale','Hal',30.5,-90.5)");
		HashMap hm = JobStart.params(new String[] {"process=students"});
		hm.put("setupparams", new HashMap(Map.of("year", "2526", "district", "72d", "schools", "100")));
		Object pd = JobStart.run(con, syDMSHeatMapLogic.class, null, hm);
		// The first cell of the first row is itself a table of students, holding the single seeded
		// row.
		assertEquals(1, rows(((Vector) rows(pd).get(0)).get(0)).size());
	}

	@Test
	void mfpAdjustmentCountFindsTheRecordAtTheOtherSchool() throws Exception
	{
		// Student 5 is enrolled at both school 300 and school 400 with the same grade; student 9
		// is enrolled only at school 300.
		TestDb.exec(con, "insert into stu0001 (stdistrict,stschool,styear,stgrade,stsidno,stlname,stfname,stedate) values "
				+ "('72d','300','2627','09','9','Nye','Ned','2026-08-10'),('72d','300','2627','15','5','Lo','Lu','2026-08-10'),"
				+ "('72d','400','2627','15','5','Lo','Lu','2026-08-10')");
		// Built for school 700 and the next year with a fixed date; getADJCount over ALL returns 2
		// for these three enrollment rows.
		StuMFP mfp = new StuMFP(con, "72d", "700", "2627", Date.valueOf("2026-10-01"));
		assertEquals(2, mfp.getADJCount("72d", "700", "ALL"));
	}
}
