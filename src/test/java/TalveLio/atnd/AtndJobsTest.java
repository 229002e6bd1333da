/*
 * Drives the attendance report, roster, posting and mail jobs against a test database through
 * TestDb and JobStart, checking the rows each job returns and, for writes, what lands in the
 * attendance table. A single setup fills a shared connection with two students of district a06 and
 * their attendance, schedule, bell times, grading-period switches, calendar and a suspension, and
 * most tests read from those rows. The two apostrophe tests add rows under their own district
 * codes, so their rows stay out of the a06 counts. Job parameters travel as name=value pairs
 * joined by bars, such as fromDate:date=2025-09-01.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AtndJobsTest
{
	/**
	 * Opened once by the setup and used by every test and helper in the class.
	 */
	static Connection con;

	/**
	 * Runs once before all tests, so each test sees every row inserted here, along with any rows
	 * that earlier tests write.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// Student 6101 (grade 09) has records on 9/10, on 9/11 (with a return at 09:10) and on
		// 2025-06-01, which lies before the calendar's 2025-08-10 start. The bell row gives period
		// 1 as 08:00–08:50 and period 2 as 09:00–09:50, and the switches row puts grading period 1
		// from 2025-08-10 to 2025-10-09. Student 6102 (grade 10) has three unexcused code-01 days
		// and a discipline row spanning 10/06 to 10/08.
		TestDb.exec(con,
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade) values ('6101','2526','a06','100','Smith','Ann','09')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe,atcoreason) values "
						+ "('a06','100','6101','2025-09-10','14','08','15','U','overslept'),"
						+ "('a06','100','6101','2025-09-11','01','08','00','E','sick'),"
						+ "('a06','100','6101','2025-06-01','14','08','20','U','last year')",
				"update attendance set atcihr='09', atcimin='10', atcicd='02' where atsidno='6101' and atrecdate='2025-09-11'",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','a06','100','West High')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,sctea,scclsprd,scgrdprd,scsec,scgrade,sccorcode,schour,scscheddate) values "
						+ "('2526','a06','100','6101','ENGLISH I','Teach','1','1','101','09','E1','1','2025-08-10'),"
						+ "('2526','a06','100','6101','ALGEBRA I','Teach','2','1','201','09','M1','1','2025-08-10')",
				"insert into bell (beyear,bedistrict,beschool,begdfrom,begdthru,bepd1start,bepd1end,bepd2start,bepd2end) values ('2526','a06','100','0','12','08:00','08:50','09:00','09:50')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,"
						+ "swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate,swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate) values "
						+ "('2526','a06','100','03','6','00','12','2025-08-10','2025-10-09','2025-10-10','2025-12-19','2026-01-05',"
						+ "'2026-02-27','2026-03-02','2026-04-10','2026-04-13','2026-05-08','2026-05-11','2026-05-29')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade) values ('6102','2526','a06','100','Young','Zed','10')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('a06','100','2526','10','2025-08-10','2026-05-29','360')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values "
						+ "('a06','100','6102','2025-09-19','01','08','00','U'),('a06','100','6102','2025-09-22','01','08','00','U'),"
						+ "('a06','100','6102','2025-09-24','01','08','00','U')",
				"update stu0001 set stedate='2025-08-10' where stsidno='6102'",
				"insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,diicode1,diadact1,diofromdate,diotodate) values "
						+ "('a06','100','6102','Zed','Young','1','2025-10-03','04','09','2025-10-06','2025-10-08')");
	}

	/**
	 * Casts a job result to PamsData and returns its row vector; any other result type fails here
	 * with a ClassCastException.
	 */
	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	/**
	 * Splits a bar-joined parameter string and hands the pieces to TestDb.run on the shared
	 * connection, so no value may itself hold a bar.
	 */
	static Object run(Class<?> job, String method, String pairs) throws Exception
	{
		return TestDb.run(con, job, method, pairs.split("\\|"));
	}

	/**
	 * The window from 2025-09-01 to 2025-09-11 takes in 6101's records of 9/10 and 9/11 and leaves
	 * out the 2025-06-01 one. Grade 09 limits the report to 6101. The other filters are empty or
	 * false, and the print range runs from 0 to 99.
	 */
	static final String DAILY = "year=2526|district=a06|school=100|permissions=RW"
			+ "|fromDate:date=2025-09-01|toDate:date=2025-09-11|asoftime=08:00|cotime=15:00|grades=09|reportType=Detail Report"
			+ "|skipCodes=|skipCodes2=|order=Alpha Order|team=|showRemote=None|clubs=|sports=|homeroom=|activeOnly:bool=false"
			+ "|useTime:bool=false|useCOTime:bool=false|breakHR:bool=false|printFrom:int=0|printTo:int=99|printEqual1:int=0"
			+ "|printEqual2:int=0|printEqual3:int=0|printEqual4:int=0|printEqual5:int=0|usePrintOver:bool=false"
			+ "|usePrintEqual:bool=false|tardyOnly:bool=false|skipsOnly:bool=false|fullDayOnly:bool=false"
			+ "|useSkipExcuse:bool=false|useSkipCodes:bool=false";

	@Test
	void dailyAbsenceReportListsEachAbsenceOfTheRange() throws Exception
	{
		// There is one row per absence in the window. Column 26 carries the student id, and column
		// 2 carries atcocd and atcoe joined by a space, here from the 9/10 record.
		Vector r = rows(run(atDailyAbsRptLogic.class, "getDailyRptList", DAILY));
		assertEquals(2, r.size());
		assertEquals("6101", ((Vector) r.get(0)).get(26));
		assertEquals("14 U", ((Vector) r.get(1)).get(2));
	}

	@Test
	void dailyReportWithSummaryAddsTheStudentsDayCounts() throws Exception
	{
		// printInclSummary takes the report parameters plus dateFrom and dateThru. It also takes
		// the rows built by getDailyRptList under the key table, so the detail list has to be
		// built first and passed in.
		HashMap hm = JobStart.params((DAILY + "|dateFrom:date=2025-09-01|dateThru:date=2025-09-11").split("\\|"));
		hm.put("table", run(atDailyAbsRptLogic.class, "getDailyRptList", DAILY));
		PamsData pd = (PamsData) JobStart.run(con, atDailyAbsRptLogic.class, "printInclSummary", hm);
		Vector h = pd.get_HEADER();
		// 9/10 out at 08:15 unexcused: one full day, unexcused
		Vector ann = pd.getRow(1);
		// The counts are read by header name rather than position, so they still hold if the
		// columns move.
		assertEquals("1 0 0 1", ann.get(h.indexOf("sumF")) + " " + ann.get(h.indexOf("sumH")) + " " + ann.get(h.indexOf("sumO"))
				+ " " + ann.get(h.indexOf("sumU")));
	}

	@Test
	void periodAttendanceCountsAClassOnlyWhenMostOfItIsMissed() throws Exception
	{
		// 9/10 out at 08:15 for the day: both classes; 9/11 back at 09:10: 10 of 50 minutes of period 2 is not an absence
		PamsData sum = (PamsData) rows(run(atByPDLogic.class, "getData", "mode=GET|year=2526|district=a06|school=100"
				+ "|permissions=RW|fromDate:date=2025-09-01|toDate:date=2025-09-30|sidno=6101|activeOnly:bool=false|gradingPeriods=")).get(0);
		// The job's result carries the per-course table as its first row, which is why the call is
		// unwrapped twice.
		Vector h = sum.get_HEADER();
		// There is one row per course scheduled for 6101.
		assertEquals(2, sum.getRowCount());
		assertEquals("ENGLISH I", sum.getRow(0).get(h.indexOf("course")));
		// Worked through the bell times: on 9/10, leaving at 08:15 misses 35 of period 1's 50
		// minutes and all of period 2. On 9/11, being out from 08:00 to 09:10 misses all of period
		// 1. So ENGLISH I (period 1) counts 2 and ALGEBRA I (period 2) counts 1, and both dates
		// fall in grading period 1.
		assertEquals(2, sum.getRow(0).get(h.indexOf("gp1")));
		assertEquals(1, sum.getRow(1).get(h.indexOf("gp1")));
	}

	@Test
	void tardyHistoryKeepsTheTardiesOfTheYear() throws Exception
	{
		// Of 6101's three records only the 9/10 one comes back; the 9/11 record and the one dated
		// before the school year are left out. Column 1 holds the out time as hh:mm and column 4
		// holds the reason.
		Vector r = ((PamsData) TestDb.run(con, atndUtil.class, "getTardyHistory", "year=2526", "dist=a06", "sidno=6101",
				"inactive:date=2025-12-01")).get_ROWS();
		assertEquals(1, r.size());
		assertEquals("08:15", ((Vector) r.get(0)).get(1));
		assertEquals("overslept", ((Vector) r.get(0)).get(4));
	}

	@Test
	void rosterOfTheDayHoldsEveryStudentWithOrWithoutARecord() throws Exception
	{
		// For 2025-09-10 every student of the school gets a row. 6102 has no record that day, so
		// its row holds an empty record whose code is the empty string rather than null.
		Vector r = rows(run(atndUtil.class, "getAtndRecordsBySchool", "year=2526|district=a06|school=100"
				+ "|inactiveDate=2025-09-10|altQuery=select ''|hbQuery=select ''|showRemote=None"));
		assertEquals(2, r.size());
		atndRecord ann = (atndRecord) ((Vector) r.get(0)).get(0);
		assertEquals("6101", ann.getAtsidno());
		assertEquals("14", ann.getAtcocd());
		assertEquals("", ((atndRecord) ((Vector) r.get(1)).get(0)).getAtcocd());
	}

	@Test
	void consecutiveAbsencesRunOverTheWeekendButNotOverASchoolDay() throws Exception
	{
		// Fri 9/19 and Mon 9/22 follow each other; Wed 9/24 stands alone
		Vector r = rows(run(atConsecutiveAbsLogic.class, "getList", "year=2526|district=a06|school=100|absences=2|absType=>="
				+ "|sped=ALL|504=All|fromDate:date=2025-09-01|toDate:date=2025-09-30|asofdate:date=2025-09-30|permissions=RW"));
		// With absences=2 and absType >=, only 6102's run across the weekend qualifies. Column 6
		// holds the id and column 9 the run length of 2.
		assertEquals(1, r.size());
		assertEquals("6102", ((Vector) r.get(0)).get(6));
		assertEquals(2, ((Vector) r.get(0)).get(9));
	}

	@Test
	void excessAbsencesCountTheUnexcusedDays() throws Exception
	{
		PamsData pd = (PamsData) run(atExcessAbsLogic.class, "getCount", "permissions=RW|year=2526|district=a06|school=100|grade="
				+ "|gender=|ethnicity=|skipCodes=|team=|excludeprograms=|skipLeave:bool=false|todayAbs:bool=false"
				+ "|startD:date=2025-08-01|endD:date=2025-12-31");
		// The result nests: its first row is a per-school table, the second row of that table is
		// the TOTAL line, and column 21 of that line holds the student table.
		Vector total = (Vector) rows(rows(pd).get(0)).get(1);
		assertEquals("TOTAL:", total.get(1));
		PamsData students = (PamsData) total.get(21);
		// Only 6102 is listed, and its three unexcused code-01 days in the window give 3.0 in
		// column 15.
		assertEquals(1, students.getRowCount());
		assertEquals("6102", students.getRow(0).get(1));
		assertEquals("3.0", students.getRow(0).get(15).toString());
	}

	@Test
	void excessAbsencesTakeADistrictAndSchoolWithAnApostrophe() throws Exception
	{
		// the district and school O'K as the code keeps them, scrubbed
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stedate) values "
						+ "('6171','2526','O`K','100','Smith','Ann','09','2025-08-10'),('6172','2526','O`K','O`K','Young','Zed','10','2025-08-10')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values "
						+ "('O`K','100','6171','2025-09-10','01','08','00','U'),('O`K','100','6171','2025-09-11','01','08','00','U'),"
						+ "('O`K','O`K','6172','2025-09-19','01','08','00','U'),('O`K','O`K','6172','2025-09-22','01','08','00','U')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','O`K','100','West High'),('2526','O`K','O`K','Oak High')");
		// The parameters carry the raw apostrophe for the district and for one school in the list,
		// while the rows hold O`K. 6171 at school 100 and 6172 at school O`K each have two
		// absences.
		PamsData pd = (PamsData) run(atExcessAbsLogic.class, "getCount", "permissions=RW|year=2526|district=O'K|school=100,O'K|grade="
				+ "|gender=|ethnicity=|skipCodes=|team=|excludeprograms=|skipLeave:bool=false|todayAbs:bool=false"
				+ "|startD:date=2025-08-01|endD:date=2025-12-31");
		PamsData schools = (PamsData) rows(pd).get(0);
		// Row 1 of the school table is the O`K school, named from its sponsor row.
		assertEquals("Oak High", ((Vector) rows(schools).get(1)).get(1));
		// Row 2 follows the two school rows, and its student table holds the students of both
		// schools, with 6172 second.
		PamsData students = (PamsData) ((Vector) rows(schools).get(2)).get(21);
		assertEquals(2, students.getRowCount());
		assertEquals("6172", students.getRow(1).get(1));
	}

	@Test
	void parentLettersGoToStudentsWithinTheAbsenceRange() throws Exception
	{
		Vector r = rows(run(atParentLettersLogic.class, "getData", "year=2526|district=a06|school=100|grade=|incCodes=01"
				+ "|quantFrom=2|quantTo=5|fromDate:date=2025-09-01|toDate:date=2025-09-30|permissions=RW"));
		// With incCodes 01 and a count from 2 to 5, 6102's three code-01 days qualify. 6101 has
		// only one code-01 day, on 9/11, so it does not. Column 5 holds the count of 3.
		assertEquals(1, r.size());
		assertEquals("6102", ((Vector) r.get(0)).get(1));
		assertEquals("3", ((Vector) r.get(0)).get(5).toString());
	}

	@Test
	void parentLettersTakeASchoolListWithAnApostrophe() throws Exception
	{
		// the school O'K as the code keeps it, scrubbed
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stedate) values "
						+ "('6161','2526','a16','100','Smith','Ann','09','2025-08-10'),('6162','2526','a16','O`K','Young','Zed','10','2025-08-10')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values "
						+ "('a16','100','6161','2025-09-10','01','08','00','U'),('a16','O`K','6162','2025-09-19','01','08','00','U')");
		// The lower bound drops to 1, so both a16 students, each with one code-01 day, qualify.
		// The school list mixes a plain code with the apostrophe form.
		Vector r = rows(run(atParentLettersLogic.class, "getData", "year=2526|district=a16|school=100,O'K|grade=|incCodes=01"
				+ "|quantFrom=1|quantTo=5|fromDate:date=2025-09-01|toDate:date=2025-09-30|permissions=RW"));
		assertEquals(2, r.size());
		assertEquals("6162", ((Vector) r.get(1)).get(1));
	}

	/**
	 * Builds the save parameters for 6101 on the given date. The student record carries an out
	 * time of 10:30, the given code and atcoe E. The verification record repeats only the four key
	 * fields, so it matches a day with nothing on file. The params add write permission, isInsert
	 * and who=tea.
	 */
	static HashMap post(String date, String code)
	{
		atndRecord ar = new atndRecord(), verify = new atndRecord();
		for (atndRecord a : new atndRecord[]{ar, verify}) {
			a.setAtdistrict("a06");
			a.setAtschool("100");
			a.setAtsidno("6101");
			a.setAtrecdate(date);
		}
		ar.setAtcohr("10");
		ar.setAtcomin("30");
		ar.setAtcocd(code);
		ar.setAtcoe("E");
		ar.setAtchar0("");
		HashMap hm = JobStart.params(new String[]{"permissions=RW", "isInsert:bool=true", "year=2526", "who=tea"});
		hm.put("studentAtndRecord", ar);
		hm.put("verificationAtndRecord", verify);
		return hm;
	}

	@Test
	void postingWritesTheCheckOutOfTheDay() throws Exception
	{
		// A successful save returns a table whose header starts with atndRecord. The written row
		// is then read straight from the table.
		PamsData pd = (PamsData) JobStart.run(con, atndUtil.class, "saveAtndRecord", post("2025-09-15", "03"));
		assertEquals("atndRecord", pd.get_HEADER().get(0));
		ResultSet rs = con.createStatement().executeQuery("select atcohr, atcomin, atcocd, atchangewho from attendance where atsidno='6101' and atrecdate='2025-09-15'");
		rs.next();
		assertEquals("10:30 03", rs.getString(1) + ":" + rs.getString(2) + " " + rs.getString(3));
		// atchangewho is stamped with the who value after a (PA) prefix.
		assertEquals(true, rs.getString(4).startsWith("(PA)tea-"));
	}

	@Test
	void postingOverAnotherLocationsRecordIsRefused() throws Exception
	{
		// the roster shows no record for 9/10, but the table has one: nothing is written
		PamsData pd = (PamsData) JobStart.run(con, atndUtil.class, "saveAtndRecord", post("2025-09-10", "03"));
		// The refusal comes back as a message in the first cell rather than as an exception. The
		// count of one shows that the stored 9/10 row remains and no second row was added.
		assertEquals(true, pd.getRow(0).get(0).toString().startsWith("e0002256101#"));
		ResultSet rs = con.createStatement().executeQuery("select count(*) from attendance where atsidno='6101' and atrecdate='2025-09-10'");
		rs.next();
		assertEquals(1, rs.getInt(1));
	}

	@Test
	void studentsRecordsAreThoseOfTheSchoolYearLatestFirst() throws Exception
	{
		// Rows come latest first, so the last one is the earliest record of the school year, 9/10.
		// The 2025-06-01 record never appears.
		PamsData pd = (PamsData) JobStart.run(con, atndUtil.class, "getAtndRecordsForStudent", post("", ""));
		atndRecord last = (atndRecord) pd.getRow(pd.getRowCount() - 1).get(0);
		assertEquals("2025-09-10 14", last.getAtrecdate() + " " + last.getAtcocd());
		for (Object row : pd.get_ROWS()) assertEquals(false, ((atndRecord) ((Vector) row).get(0)).getAtrecdate().startsWith("2025-06"));
	}

	@Test
	void elementsUpdateTheRecordInPlace() throws Exception
	{
		// A fresh 6102 record for 10/01, which is addressed below by its generated recnum rather
		// than by date.
		TestDb.exec(con, "insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd) values ('a06','100','6102','2025-10-01','01')");
		ResultSet rs = con.createStatement().executeQuery("select recnum from attendance where atsidno='6102' and atrecdate='2025-10-01'");
		rs.next();
		HashMap hm = post("", "");
		hm.put("atRecnum", rs.getString(1));
		// elements maps column names to their new values; only atcoreason and atcoe are given.
		HashMap el = new HashMap();
		el.put("atcoreason", "doctor");
		el.put("atcoe", "E");
		hm.put("elements", el);
		// Success comes back as an empty string in the first cell.
		assertEquals("", ((PamsData) JobStart.run(con, atndUtil.class, "updateAtndElements", hm)).getRow(0).get(0));
		rs = con.createStatement().executeQuery("select atcoreason, atcoe from attendance where atsidno='6102' and atrecdate='2025-10-01'");
		rs.next();
		assertEquals("doctor E", rs.getString(1) + " " + rs.getString(2));
		// Changing the permissions in the same map to RO turns the call away, with [DENIED] as the
		// header.
		hm.put("permissions", "RO");
		assertEquals("[DENIED]", ((PamsData) JobStart.run(con, atndUtil.class, "updateAtndElements", hm)).get_HEADER().get(0));
	}

	@Test
	void schoolTimeIsBetweenTheSetUpStartAndEnd() throws Exception
	{
		HashMap hm = post("2025-09-10", "");
		hm.putAll(JobStart.params(new String[]{"sidno=6101", "setupStart=07:30", "setupEnd=15:00", "testHour=08", "testMinutes=10", "getTardyHistory"}));
		hm.put("inactive", java.sql.Date.valueOf("2025-12-01"));
		hm.put("dist", "a06");
		// 08:10 lies between the 07:30 start and the 15:00 end. Cells 0 and 2 come back true, cell
		// 1 holds the tardy history (one row, matching the tardy test, since the same dist, sidno,
		// year and inactive keys are passed), and cell 3 echoes the start time.
		Vector r = ((PamsData) JobStart.run(con, atndUtil.class, "isWithinSchoolTime", hm)).getRow(0);
		assertEquals("true 1 true 07:30", r.get(0) + " " + ((PamsData) r.get(1)).getRowCount() + " " + r.get(2) + " " + r.get(3));
		// 16:10 is after the 15:00 end, so cell 2 turns false.
		hm.put("testHour", "16");
		assertEquals(false, ((PamsData) JobStart.run(con, atndUtil.class, "isWithinSchoolTime", hm)).getRow(0).get(2));
	}

	@Test
	void monthlyReportGivesEnrolledAndPresentDaysOfTheMonth() throws Exception
	{
		HashMap hm = JobStart.params(("mode=GET|year=2526|district=a06|school=100|grades=|ethnic=|gender=|skipCodes=|specPreK:bool=false"
				+ "|overPercentBoolean:bool=false|programs=|lunch=|homerooms=|reportType=Summary|504=All|sped=All|disaster=All Students"
				+ "|military=All Students|speccodes=|clubs=|sports=|team=|startD:date=2025-09-01|endD:date=2025-09-30").split("\\|"));
		// tabs selects which result tables to build; here only Summary is built.
		hm.put("tabs", new Vector(java.util.Arrays.asList("Summary")));
		PamsData pd = (PamsData) rows(JobStart.run(con, atMonthlyReportLogic.class, "getData", hm)).get(0);
		// September 2025 has 22 weekdays, so two students give 2 × 22 = 44 enrolled days. Absent
		// days are 1 + 3 = 4, which leaves 44 − 4 = 40 present.
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// two students on 22 school days of 360 minutes; 6101 missed 9/10, 6102 three days
		assertEquals("44 40.0 22 4.0", r.get(h.indexOf("dEnroll")) + " " + r.get(h.indexOf("dPres")) + " " + r.get(h.indexOf("sdays"))
				+ " " + r.get(h.indexOf("daysAbs")));
	}

	@Test
	void summaryReportCountsEachStudentsAbsences() throws Exception
	{
		// The job method has the class's own name. Grades 09 and 10 take in both students, and row
		// 1 is 6102 with 3 absences in column 10.
		Vector r = rows(run(atSummaryReportLogic.class, "atSummaryReportLogic", "permissions=RW|BuildTableData|year=2526|district=a06|school=100"
				+ "|grades=09,10|show=All|active=All|remote:bool=false|StartDate:date=2025-09-01|EndDate:date=2025-09-30"));
		assertEquals("Young, Zed 3", ((Vector) r.get(1)).get(2) + " " + ((Vector) r.get(1)).get(10));
		// With permissions=NA the job returns a denial message in the first row instead of data.
		assertEquals(true, ((Vector) rows(run(atSummaryReportLogic.class, "atSummaryReportLogic", "permissions=NA")).get(0)).get(1).toString().startsWith("Permission Denied"));
	}

	@Test
	void suspensionAuditListsAndPostsTheSchoolDaysOfAnOutOfSchoolSuspension() throws Exception
	{
		// With the bare list token, getData returns the suspension days that are not yet in
		// attendance.
		String list = "year=2526|district=a06|school=100|dateFrom:date=2025-08-01|dateTo:date=2026-05-29|permissions=RW|list";
		// 6102's suspension row from 10/06 to 10/08 yields the quoted, comma-joined dates of 10/06
		// and 10/07 in column 10 and OSS in column 18.
		PamsData unreported = (PamsData) ((Vector) rows(run(atSuspAuditLogic.class, "getData", list)).get(0)).get(0);
		assertEquals("6102 '2025-10-06','2025-10-07' OSS", unreported.getRow(0).get(1) + " " + unreported.getRow(0).get(10) + " " + unreported.getRow(0).get(18));
		// The posting table copies one listed row: the date string, entry date, year, type, name
		// and student keys. Passing it under postSusp makes getData write rather than list.
		PamsData post = new PamsData(new Vector(java.util.Arrays.asList("dates", "stedate", "stldate", "styear", "type", "name", "atdistrict",
				"atschool", "atsidno", "atlname", "atfname", "atmidname", "atversion")), new Vector());
		post.addRow(new Vector(java.util.Arrays.asList("'2025-10-06','2025-10-07'", "08/10/2025", "", "2526", "OSS", "Young, Zed", "a06", "100", "6102",
				"Young", "Zed", "", "")));
		HashMap hm = JobStart.params("year=2526|district=a06|permissions=RW".split("\\|"));
		hm.put("postSusp", post);
		// The post returns one row per day written, and each day becomes an attendance row with
		// code 09 and atcoe S. Listing again finds nothing, because both days are now on file.
		assertEquals(2, ((PamsData) JobStart.run(con, atSuspAuditLogic.class, "getData", hm)).getRowCount());
		ResultSet rs = con.createStatement().executeQuery("select count(*) from attendance where atsidno='6102' and atcocd='09' and atcoe='S'");
		rs.next();
		assertEquals(2, rs.getInt(1));
		assertEquals(0, ((PamsData) ((Vector) rows(run(atSuspAuditLogic.class, "getData", list)).get(0)).get(0)).getRowCount());
	}

	@Test
	void deletingARecordMailsTheDistrictContact() throws Exception
	{
		// A local SMTP server on port 3927 catches the mail, and mail.smtp.port points the mail
		// code at that port. The discipline mail test uses port 3926.
		GreenMail mail = new GreenMail(new ServerSetup(3927, "127.0.0.1", "smtp"));
		mail.start();
		try {
			System.setProperty("mail.smtp.port", "3927");
			// The sponsor row for school 700, named Office, carries the address the message must
			// reach. Its spwwwurl holds the same loopback address the server binds.
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname,spprincemail,spwwwurl) values ('2526','a06','700','Office','td@a06.test','127.0.0.1')");
			HashMap hm = post("2025-09-10", "14");
			hm.putAll(JobStart.params("commType:int=10|district=a06|school=100".split("\\|")));
			// sendAtndEmails takes the record under the key atndRecord, so the record built by
			// post is placed there as well.
			hm.put("atndRecord", hm.get("studentAtndRecord"));
			// An empty first cell means the mail was sent. Exactly one message must arrive,
			// addressed to the Office row's contact.
			assertEquals("", ((PamsData) JobStart.run(con, atMessages.class, "sendAtndEmails", hm)).getRow(0).get(0));
			assertEquals(1, mail.getReceivedMessages().length);
			assertEquals("td@a06.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			mail.stop();
		}
	}
}
