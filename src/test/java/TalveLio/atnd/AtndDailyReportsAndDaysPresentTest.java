/*
 * Runs five attendance jobs against one test database, each on its own district so that their
 * seeded rows never meet. The jobs are average daily detail, the daily absence report with
 * print-over, end of day, the FINS checklist and days present. The shared connection is opened
 * once in setUp before any test. Each test seeds its own calendar, student and attendance rows
 * with TestDb.exec, runs the job through JobStart or TestDb, and checks one row or count of the
 * PamsData that comes back.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Atnd jobs through the start, on districts b58a, b58d, b58e, b58f and b58p. */
class AtndDailyReportsAndDaysPresentTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * Builds one insert of two type 10 calendar rows for the district, for schools 100 and 700,
	 * running 2025-08-11 to 2026-05-29 at 360 minutes. The district is pasted into the SQL text,
	 * so it must not contain a quote.
	 */
	static String cal(String district)
	{
		return "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('" + district + "','100','2526','10','2025-08-11','2026-05-29','360'),"
				+ "('" + district + "','700','2526','10','2025-08-11','2026-05-29','360')";
	}

	@Test
	void averageDailyDetailCountsTheAbsenceOfAStudentWhoLeftLater() throws Exception
	{
		// The student left on 9/24, the day after the 9/23 absence, so the job has to count them
		// as enrolled on 9/23.
		TestDb.exec(con, cal("b58a"),
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,stold,stedate,stldate) values "
						+ "('B5801','2526','b58a','100','Lane','Lou','','09','N','2025-08-11','2025-09-24')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('b58a','100','B5801','2025-09-23','01','08','00','U')");
		// Only Main is asked for in tabs, so the first row of the result is that tab's own
		// PamsData.
		HashMap hm = JobStart.params(new String[] {"year=2526", "district=b58a", "school=100", "grades=", "fromdate:date=2025-09-22", "todate:date=2025-09-30"});
		hm.put("tabs", new Vector(Arrays.asList("Main")));
		// Rows follow the weekdays from the 9/22 start, so row 1 is Tuesday 9/23.
		PamsData pd = (PamsData) ((PamsData) JobStart.run(con, atAvgDailyAtndDetailLogic.class, "getData", hm)).get_ROWS().get(0);
		// 9/23: one enrolled (left 9/24), one full day out
		assertEquals("[2025-09-23, 1, 1]", pd.getRow(1).subList(0, 3).toString());
	}

	@Test
	void dailyReportPrintOverKeepsEachRowOfAStudentInTheRange() throws Exception
	{
		TestDb.exec(con, cal("b58d"),
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stold,stedate) values ('B5811','2526','b58d','100','Moss','May','09','N','2025-08-11')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values "
						+ "('b58d','100','B5811','2025-09-10','01','08','00','U'),('b58d','100','B5811','2025-09-11','01','08','00','U')");
		// Reuses AtndJobsTest.DAILY and swaps in district b58d, print-over on and a 1 to 3 print
		// range; each replace needs the exact text in DAILY, or it changes nothing.
		String daily = AtndJobsTest.DAILY.replace("district=a06", "district=b58d").replace("usePrintOver:bool=false", "usePrintOver:bool=true")
				.replace("printFrom:int=0|printTo:int=99", "printFrom:int=1|printTo:int=3");
		// The split pattern escapes the bar because a bare | is regex alternation.
		PamsData pd = (PamsData) TestDb.run(con, atDailyAbsRptLogic.class, "getDailyRptList", daily.split("\\|"));
		// two full days out, within 1 to 3: both rows
		assertEquals(2, pd.getRowCount());
	}

	@Test
	void endOfDayGivesTheFathersPhoneWhenBothParentsHaveOne() throws Exception
	{
		// Both the father's and the mother's home phones are filled in, with the area code and the
		// number in separate columns.
		TestDb.exec(con, cal("b58e"),
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,sthomeroom,stold,stedate,stfhomeph,stfhomeph1,stmhomeph,stmhomeph1) values "
						+ "('B5821','2526','b58e','100','Nash','Ned','09','H1','N','2025-08-11','225','5551111','225','5552222')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('b58e','100','B5821','2025-09-10','01','08','00','U')");
		PamsData pd = (PamsData) TestDb.run(con, atEODLogic.class, "atEODLogic", "year=2526", "district=b58e", "school=100", "grades=", "BuildTableData=",
				"AttenDate:date=2025-09-10", "PrintSched=false");
		assertEquals(1, pd.getRowCount());
		// The whole row is the failure message, so a miss shows what was printed in place of the
		// father's formatted number.
		assertEquals(true, pd.getRow(0).toString().contains("(225)5551111"), pd.getRow(0).toString());
	}

	@Test
	void finsChecklistWithoutADisciplineRecordStillGivesTheCourtFlag() throws Exception
	{
		// No discipline row is seeded for B5831; only the sponsor and the student exist.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','b58f','100','F High')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stold,stedate) values ('B5831','2526','b58f','100','Orr','Oz','09','N','2025-08-11')");
		HashMap hm = JobStart.params(new String[] {"year=2526", "district=b58f", "school=100", "stsidno=B5831", "courtReport=true"});
		// Building the checklist with new through JobStart does the work; getPD hands back its
		// table.
		PamsData pd = ((atFINSReferralChecklist) JobStart.run(con, atFINSReferralChecklist.class, "new", hm)).getPD();
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// Header and row must be the same length so that indexOf on the header finds the matching
		// cell.
		assertEquals(h.size(), r.size());
		assertEquals(true, r.get(h.indexOf("hasCR")));
	}

	@Test
	void daysPresentSubtractOnlyTheHolidaysBeforeTheLeaveDate() throws Exception
	{
		// Besides the year calendar, adds a type 20 row over 11/24 to 11/28 with 0 minutes, and a
		// student who left on Tuesday 11/25, part way through that week.
		TestDb.exec(con, cal("b58p"), "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','b58p','100','P High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('b58p','100','2526','20','2025-11-24','2025-11-28','0')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stold,stedate,stldate) values "
						+ "('B5841','2526','b58p','100','Pike','Pat','09','N','2025-08-11','2025-11-25')");
		HashMap hm = JobStart.params(new String[] {"year=2526", "district=b58p", "school=100", "sidno=B5841", "skipCodes="});
		// The atDaysPresent made by new is stored under dp in the same map before processStudent
		// and getDaysEnrolled run, so the three calls keep this order.
		hm.put("dp", JobStart.run(con, atDaysPresent.class, "new", hm));
		JobStart.run(con, atDaysPresent.class, "processStudent", hm);
		// 77 weekdays from 8/11 through 11/25, less the holiday's Monday and Tuesday
		assertEquals(75.0, JobStart.run(con, atDaysPresent.class, "getDaysEnrolled", hm));
	}
}
