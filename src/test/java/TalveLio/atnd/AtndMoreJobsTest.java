/*
 * Runs the rest of the attendance report and posting jobs against district c6, seeded once in
 * setUp. The seed holds four school 100 students (one left on 9/24), calendars for schools 100 and
 * 700, absences including a Saturday, a doubled 9/19 row and a five-day October run, a posted
 * excuse, and two resource classes. The class borrows AtndJobsTest's con, rows and run, and setUp
 * replaces that con. withTabs and tabbed add the Main tab that tabbed jobs need, and SEPT appends
 * the September range. Some tests insert rows of their own (c6x, schools 101 and 102) before
 * calling a job.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static TalveLio.atnd.AtndJobsTest.rows;
import static TalveLio.atnd.AtndJobsTest.run;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The atnd jobs that AtndJobsTest leaves out, on rows of district c6. */
public class AtndMoreJobsTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		// Replaces the static field, so every imported run call here uses this connection.
		AtndJobsTest.con = TestDb.connect();
		// 6602's 9/19 row is inserted twice for the duplicate audit, and 6601's 9/13 falls on a
		// Saturday for the non-instructional audit. 6605's five unnest dates in October feed
		// truancy, and its 10/20 check-in feeds late arrivals. The 9/11 row gets a posted excuse.
		TestDb.exec(AtndJobsTest.con,
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate,stldate,stethnic,stgender) values "
						+ "('6601','2526','c6','100','Able','Amy','','09','H1','N','2025-08-10',null,'1','F'),"
						+ "('6602','2526','c6','100','Baker','Ben','','10','H2','N','2025-08-10',null,'0','M'),"
						+ "('6603','2526','c6','100','Cole','Cy','','09','H1','N','2025-08-10','2025-09-24','1','M')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','c6','100','C6 High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('c6','100','2526','10','2025-08-10','2026-05-29','360'),"
						+ "('c6','700','2526','10','2025-08-10','2026-05-29','360')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe,atcoreason,atlname,atfname) values "
						+ "('c6','100','6601','2025-09-10','14','08','15','U','overslept','Able','Amy'),"
						+ "('c6','100','6601','2025-09-11','01','08','00','E','sick','Able','Amy'),"
						+ "('c6','100','6601','2025-09-13','01','08','00','U','','Able','Amy'),"
						+ "('c6','100','6602','2025-09-19','01','08','00','U','','Baker','Ben'),"
						+ "('c6','100','6602','2025-09-22','01','08','00','U','','Baker','Ben'),"
						+ "('c6','100','6602','2025-09-19','01','08','00','U','','Baker','Ben'),"
						+ "('c6','100','6603','2025-09-23','01','08','00','U','','Cole','Cy'),"
						+ "('c6','100','6603','2025-09-24','01','08','00','U','','Cole','Cy')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate,stethnic,stgender) values "
						+ "('6605','2526','c6','100','Eves','Eli','','10','H3','N','2025-08-10','0','M')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) select 'c6','100','6605',d,'01','08','00','U' "
						+ "from unnest(array['2025-10-01','2025-10-02','2025-10-03','2025-10-06','2025-10-07']::date[]) d",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcicd,atcihr,atcimin,atcie,atcireason) values ('c6','100','6605','2025-10-20','02','09','10','U','bus')",
				"update attendance set atdrposted='2025-09-12', atdrexcd='01', atdrexcuse='E', atdrexreason='doctor note' where atsidno='6601' and atrecdate='2025-09-11'",
				"insert into resource (redistrict,reschool,reyear,reteacher,restaffnum,recourse,resection,reperiod,regp1,regrade) values "
						+ "('c6','100','2526','Teach, Tom','T1','ENGLISH I','101','1',1,'09'),('c6','100','2526','Adams, Al','T2','ALGEBRA I','201','2',1,'10')");
	}

	/**
	 * The common prefix of every c6 job's pairs; tests append further pairs to it.
	 */
	static final String C6 = "year=2526|district=c6|school=100|permissions=RW";

	/**
	 * The i-th row of the result, cast to Vector.
	 */
	static Vector row(Object pd, int i)
	{
		return (Vector) rows(pd).get(i);
	}

	@Test
	void signatureListHoldsTheHomeroomsStudents() throws Exception
	{
		Vector r = rows(run(atSignatureListLogic.class, "processData", C6 + "|mode=loadList|homeroom=H1"));
		// 6603 of H1 has left
		assertEquals("[[Able, Amy , 6601, 09, H1]]", r.toString());
	}

	@Test
	void attendLogAndRollbookListTheClasses() throws Exception
	{
		// Staff T1 has the one English class; the rollbook is filtered to grade 10, which leaves
		// only Algebra.
		assertEquals("[100, Teach, Tom, T1, ENGLISH I, 101, 1]", row(run(atAttendLogLogic.class, "getData", C6 + "|staffID=T1"), 0).toString());
		Vector r = rows(run(atAttendRollbookLogic.class, "getData", C6 + "|grade=10|clsprd=|order=Alpha Order"));
		assertEquals("[[Adams, Al, 10, 2, ALGEBRA I, 201]]", r.toString());
	}

	@Test
	void tardyListGivesTheTardiesOfTheStudent() throws Exception
	{
		// Only 6601's 08:15 check-out of 9/10 is listed; its other rows are full days.
		assertEquals("[[2025-09-10, 08:15, U, overslept, , ]]", rows(run(atTardyListLogic.class, "getData", C6 + "|sidno=6601")).toString());
	}

	@Test
	void nonInstructionalDayAuditFindsTheSaturdayRecord() throws Exception
	{
		Vector r = rows(run(atNIDAuditLogic.class, "atNIDAuditLogic", C6 + "|BuildTableData|StartDate:date=2025-09-01|EndDate:date=2025-09-30"));
		assertEquals(1, r.size());
		// Column 2 is the date and column 4 the student id.
		assertEquals("2025-09-13 6601", ((Vector) r.get(0)).get(2) + " " + ((Vector) r.get(0)).get(4));
	}

	@Test
	void excuseListHoldsTheExcusesPostedInTheRange() throws Exception
	{
		Vector r = rows(run(atExcuseListLogic.class, "atExcuseListLogic", C6 + "|BuildTableData|StartDate:date=2025-09-01|EndDate:date=2025-09-30"));
		assertEquals(1, r.size());
		// Columns 6 to 9 are joined after the brackets and commas of the list text are stripped.
		assertEquals("2025-09-12 01 E doctor note", ((Vector) r.get(0)).subList(6, 10).toString().replaceAll("[\\[\\],]", ""));
	}

	@Test
	void leaversWithTheirLastDaysAbsent() throws Exception
	{
		// minDays is appended last. 6603 left on 9/24 after absences on 9/23 and 9/24, two days,
		// so minDays 2 lists it and 3 does not.
		String p = C6 + "|BuildTableData|asof:date=2025-12-01|grade=|gender=|ethnic=|minDays=";
		assertEquals("6603", row(run(atLeaversConsAbsLogic.class, "atLeaversConsAbsLogic", p + "2"), 0).get(2));
		assertEquals(0, rows(run(atLeaversConsAbsLogic.class, "atLeaversConsAbsLogic", p + "3")).size());
	}
	@Test
	void duplicateAuditFlagsTheSecondRecordOfADay() throws Exception
	{
		Vector r = rows(run(atDupAuditLogic.class, "atDupAuditLogic", C6 + "|BuildTableData|StartDate:date=2025-09-15|EndDate:date=2025-09-20"));
		// The second 9/19 row of 6602 is the one reported.
		assertEquals("6602 DUP", ((Vector) r.get(0)).get(2) + " " + ((Vector) r.get(0)).get(10));
	}

	@Test
	void endOfDayListsWhoIsOutOnTheDate() throws Exception
	{
		Vector r = rows(run(atEODLogic.class, "atEODLogic", C6 + "|BuildTableData|AttenDate:date=2025-09-10|PrintSched=false|grades="));
		assertEquals(1, r.size());
		// Column 1 is the student id; columns 5 to 8 give the time, code, excuse and reason.
		assertEquals("6601 08:15 14 U overslept", ((Vector) r.get(0)).subList(1, 2) .get(0) + " " + ((Vector) r.get(0)).subList(5, 9).toString().replaceAll("[\\[\\],]", ""));
	}

	@Test
	void tardyCountsTheTardiesOfThePeriod() throws Exception
	{
		// tardy1 to tardy6 are the count thresholds; todaysTardies is off.
		HashMap hm = TalveLio.JobStart.params((C6 + "|grades=|greaterThan=|tardy1=1|tardy2=2|tardy3=3|tardy4=4|tardy5=5|tardy6=6|team="
				+ "|startD:date=2025-09-01|endD:date=2025-09-30|skipExcused:bool=false|incUnexcused:bool=false|todaysTardies:bool=false").split("\\|"));
		hm.put("tabs", new Vector(Arrays.asList("Main")));
		PamsData main = (PamsData) rows(TalveLio.JobStart.run(AtndJobsTest.con, atTardyLogic.class, "getCount", hm)).get(0);
		// none today; one this period, one this year, one student with one tardy
		assertEquals("[, 1, 1, 1, , , , , , 1]", main.getRow(0).subList(2, 12).toString());
		// The same map with filter=ytd returns the student list in place of the counts.
		hm.put("filter", "ytd");
		PamsData who = (PamsData) TalveLio.JobStart.run(AtndJobsTest.con, atTardyLogic.class, "getCount", hm);
		assertEquals(1, who.getRowCount());
		assertEquals("6601", who.getRow(0).get(2));
	}
	/**
	 * JobStart.params of the pairs with a tabs entry holding only Main, so the job's first result
	 * row is the Main table.
	 */
	static HashMap withTabs(String pairs)
	{
		HashMap hm = TalveLio.JobStart.params(pairs.split("\\|"));
		hm.put("tabs", new Vector(Arrays.asList("Main")));
		return hm;
	}

	static Object tabbed(Class<?> job, String method, String pairs) throws Exception
	{
		return TalveLio.JobStart.run(AtndJobsTest.con, job, method, withTabs(pairs));
	}

	/**
	 * Starts with a bar so that it can be appended straight onto the other pairs.
	 */
	static final String SEPT = "|startD:date=2025-09-01|endD:date=2025-09-30";

	@Test
	void absencesByGradeCountTheDaysOutOfEachGrade() throws Exception
	{
		PamsData pd = (PamsData) rows(tabbed(atAbsByGradeLogic.class, "getData", C6 + "|mode=GET|grades=|grade=|skipCodes=|remote:bool=false" + SEPT)).get(0);
		// The header names the grade columns, so the cells are read by name.
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// grade 09: 6601's three records (6603 has left); grade 10: 6602's two days
		assertEquals("3.0 2.0 5.0 3", r.get(h.indexOf("09")) + " " + r.get(h.indexOf("10")) + " " + r.get(h.indexOf("total")) + " " + r.get(h.indexOf("enroll")));
	}

	@Test
	void absenteeStatsGiveEachStudentsCounts() throws Exception
	{
		PamsData pd = (PamsData) rows(tabbed(atAbsenteeStatsLogic.class, "getData", C6 + "|mode=GET|grade=|skipCodes=|lateFrom=0745|lateTo=0900|showAll:bool=true" + SEPT)).get(0);
		Vector h = pd.get_HEADER(), amy = pd.getRow(0);
		// 6601 comes first, and its one unexcused tardy is the 08:15 check-out.
		assertEquals("6601 1", amy.get(h.indexOf("sidno")) + " " + amy.get(h.indexOf("Utardy")));
		assertEquals("TOTAL", pd.getRow(pd.getRowCount() - 1).get(0));
	}

	@Test
	void absenceAnalysisGroupsTheStudentsByTheirAbsences() throws Exception
	{
		PamsData pd = (PamsData) rows(tabbed(atAbsenceAnalysisLogic.class, "getCount", C6 + "|grade=|gender=|ethnicity=|skipCodes=|greaterThan="
				+ "|abs1=1|abs2=2|abs3=3|abs4=4|abs5=5|abs6=6|letter1=|letter2=|letter3=|letter4=|letter5=|letter6=|letterT=|activeOnly:bool=false"
				+ "|prevprints:bool=false|selectFilter:bool=false|skipLeave:bool=false" + SEPT)).get(0);
		// one student in each of the groups 1, 2 and 3 absences
		assertEquals("[100, C6 High, 1, 1, 1, , , , 3]", pd.getRow(0).subList(0, 9).toString());
	}

	@Test
	void schoolAbsenceGridCountsEachHomeroom() throws Exception
	{
		PamsData pd = (PamsData) rows(run(atSchAbsGridLogic.class, "atSchAbsGridLogic", C6 + "|BuildTableData|grade=|gender=|ethnic=|skipcodes="
				+ "|sped=All|order=Alpha|AsOfOption=x|SelectSch=100|selectCode=|selectTeach=|StartDate:date=2025-09-01|EndDate:date=2025-09-30"
				+ "|AsOfDate:date=2025-09-30")).get(0);
		// One row per homeroom of school 100 and a Total row; H3 is 6605's homeroom, and it has no
		// September rows.
		assertEquals("[[H1, 100, 5, 4, , , 1], [H2, 100, 3, 3, , , ], [H3, 100, , , , , ], [Total, , 8, 7, , , 1]]", pd.get_ROWS().toString());
	}

	@Test
	void absencesBySchoolAndEthnicitySetTheAbsentAgainstTheEnrolled() throws Exception
	{
		PamsData pd = (PamsData) rows(run(atAbsencebySchoolEthnicLogic.class, "getData", C6 + "|mode=GET|grade=|gender="
				+ "|fromDate:date=2025-09-01|toDate:date=2025-09-30")).get(0);
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// group 0: two students, three records; group 1: two students, five records
		assertEquals("2.0 3.0 2.0 5.0 62.50", r.get(h.indexOf("eth0")) + " " + r.get(h.indexOf("aeth0")) + " " + r.get(h.indexOf("eth1")) + " "
				+ r.get(h.indexOf("aeth1")) + " " + r.get(h.indexOf("pabs1")));
	}

	@Test
	void dailyComparisonSetsTheLastSchoolDayAgainstTheOneBefore() throws Exception
	{
		// it looks back from today: a calendar round today
		TestDb.exec(AtndJobsTest.con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','c6x','100','X High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values "
						+ "('c6x','700','2526','10',current_date-60,current_date+60,'360'),('c6x','100','2526','10',current_date-60,current_date+60,'360')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,stold,stedate) values ('6691','2526','c6x','100','Xa','Xy','09','N',current_date-60)");
		// school is empty, and no c6x attendance exists, so both days show 100.00 and the change
		// is 0.00.
		Vector r = ((PamsData) run(atANSDailyAbsCompareLogic.class, "getData", "year=2526|district=c6x|school=")).getRow(0);
		assertEquals("100 X High 100.00 100.00 0.00", r.get(0) + " " + r.get(1) + " " + r.get(2) + " " + r.get(4) + " " + r.get(6));
	}
	@Test
	void missedAbsencesCountEachGradesRecords() throws Exception
	{
		PamsData pd = (PamsData) rows(tabbed(atMissAbsRptLogic.class, "getData", C6 + "|mode=GET|grades=|skipCodes=|sped=All|504=All" + SEPT)).get(0);
		Vector h = pd.get_HEADER();
		// Grade 10 counts 6602's three rows, the doubled 9/19 included, and the total is 4 + 3 =
		// 7.
		assertEquals("4 3 7", pd.getRow(0).get(h.indexOf("09")) + " " + pd.getRow(0).get(h.indexOf("10")) + " " + pd.getRow(0).get(h.indexOf("total")));
	}

	@Test
	void averageDailyDetailListsTheAbsencesOfEachDay() throws Exception
	{
		PamsData pd = (PamsData) rows(TalveLio.JobStart.run(AtndJobsTest.con, atAvgDailyAtndDetailLogic.class, "getData", withTabs(C6
				+ "|grades=|fromdate:date=2025-09-01|todate:date=2025-09-30"))).get(0);
		// 9/19: four enrolled, two full days out unexcused (6602's two records)
		assertEquals("[2025-09-19, 4, 2, , , 2, , , , , 2]", pd.getRow(14).subList(0, 11).toString());
	}

	@Test
	void attendanceAnalysisListsTheRecordsOfTheDates() throws Exception
	{
		Vector r = rows(run(atAttndAnalysisLogic.class, "getList", C6 + "|grades=|class=|incCds=|student=|teacher=|activeonly:bool=false"
				+ "|fromdate:date=2025-09-01|todate:date=2025-09-30"));
		assertEquals(7, r.size());
		// Each row gives school, name, id, grade and date, then the check-out time, code with
		// excuse, and reason.
		assertEquals("[100, Able, Amy, 6601, 09, 2025-09-10, ,  , , 08:15, 14 U, overslept, , , ]", r.get(0).toString());
	}

	@Test
	void truancyCountsTheStudentsWithFiveAbsencesInAMonth() throws Exception
	{
		PamsData pd = (PamsData) rows(tabbed(atTruancyRSLogic.class, "getCount", C6 + "|grade=|sped=All|absOnly:bool=true|absOrLate:bool=false"
				+ "|absAndLate:bool=false|active:bool=false|skip:bool=false|minutes=30|start=08:00|percentage=50|absentCodes=|ethnic=|gender="
				+ "|dateF:date=2025-09-01|dateT:date=2025-10-31")).get(0);
		// 6605's five October days make it the one student counted.
		assertEquals("[c6, 100, C6 High, 1]", pd.getRow(0).toString());
	}
	@Test
	void daysWithTheChosenCodesCountEachStudentsDays() throws Exception
	{
		String p = C6 + "|grades=|code=01|ethnic=|gender=|lunch=|spec=|sped=All|five=All|full=1|half=1|non=1|start=08:00|end=15:00"
				+ "|active:bool=false|allstu:bool=true|remote:bool=false|asof:date=2025-09-30|from:date=2025-09-01|to:date=2025-09-30";
		// The wrapper and the logic class are run with the same pairs and must return the same
		// rows.
		PamsData pd = (PamsData) run(atStuAtndDaysSelCodesWrapper.class, "getList", p);
		Vector h = pd.get_HEADER(), amy = pd.getRow(0);
		// 6601: three full days; code 01 leaves out the two 01 days, the unexcused 14 day stays
		assertEquals("6601 1 1 ", amy.get(h.indexOf("sid")) + " " + amy.get(h.indexOf("f")) + " " + amy.get(h.indexOf("u")) + " " + amy.get(h.indexOf("e")));
		assertEquals(pd.get_ROWS(), ((PamsData) run(atStuAtndDaysSelCodesLogic.class, "getList", p)).get_ROWS());
	}

	@Test
	void lateArrivalsOfTheDatesAreCounted() throws Exception
	{
		PamsData pd = (PamsData) rows(tabbed(atEarlyLateLogic.class, "getCount", C6 + "|grades=|order=Alpha|detail=Summary|detailSkipCodes=|skipCodes="
				+ "|skipCodes1=|greaterThan=|letter=|EDstartTime=13:00|EDendTime=15:00|LAstartTime=08:00|LAendTime=10:00|numED=1|numLA=1|EDCB:bool=false"
				+ "|LACB:bool=true|LATCB:bool=false|active:bool=false|code19only:bool=false|prevprints:bool=false|showStuCount:bool=false"
				+ "|useSkipCodes:bool=false|useSkipReason:bool=false|dateF:date=2025-10-01|dateT:date=2025-10-31")).get(0);
		Vector h = pd.get_HEADER();
		// 6605's 10/20 check-in at 09:10 falls inside the 08:00 to 10:00 window.
		assertEquals("6605 1", pd.getRow(0).get(1) + " " + pd.getRow(0).get(h.indexOf("ciCount")));
	}
	@Test
	void worksheetListGivesTheHomeroomsOrTheClasses() throws Exception
	{
		String p = C6 + "|grades=|semester=|teacher=|group:bool=false|asofdate:date=2025-09-30|logdate:date=2025-09-30";
		Vector hr = rows(run(atWorkSheetsHRListLogic.class, "getList", p + "|period=|order=HOMEROOM"));
		// Ordered by homeroom; column 5 holds the homeroom.
		assertEquals("H1 H2 H3", ((Vector) hr.get(0)).get(5) + " " + ((Vector) hr.get(1)).get(5) + " " + ((Vector) hr.get(2)).get(5));
		Vector cls = rows(run(atWorkSheetsHRListLogic.class, "getList", p + "|period=2|order=TEACHER"));
		// Period 2 ordered by teacher gives the one Algebra class.
		assertEquals("[[100, 10, 2, , ALGEBRA I, Adams, Al, *1, , , , , 201]]", cls.toString());
	}

	@Test
	void perfectAttendanceListsTheStudentsWithoutAbsences() throws Exception
	{
		Vector r = rows(run(atPerfAtndRptLogic.class, "getList", C6 + "|grades=|homeroom=|filter=|instances=0|minutes=0|skipCds=|option=Option 2"
				+ "|skipTardies:bool=false|multiY=|multiCBI:bool=false|pftInAllYearsCBI:bool=false|includeprevious:bool=false"
				+ "|startD:date=2025-09-01|endD:date=2025-09-30|eDateD:date=2025-09-30|asofDateD:date=2025-09-30"));
		assertEquals(1, r.size());
		// 6605 is the only one of the four with no September rows.
		assertEquals("6605", ((Vector) r.get(0)).get(3));
	}
	@Test
	void scanningSavesTheScanAndListsTheDaysScans() throws Exception
	{
		TestDb.exec(AtndJobsTest.con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stgrade,sthomeroom,stold,stedate) values "
				+ "('6600001','2526','c6','101','Gray','Gus','11','H4','N','2025-08-10')");
		// Saves a scan for the school 101 student on the given date; the reply row ends with a
		// nested list of the day's scans.
		PamsData pd = (PamsData) run(atPointScanning.class, "scanData", "mode=save|sidno=6600001|year=2526|district=c6|school=101|location=Gym"
				+ "|scanmode=student|currDate:date=2025-09-15");
		assertEquals("[success, , 6600001, Gus Gray , 00:00, H4, 11]", pd.getRow(0).subList(0, 7).toString());
		PamsData list = (PamsData) pd.getRow(0).get(7);
		assertEquals("Gus Gray Gym 6600001", list.getRow(0).get(0) + " " + list.getRow(0).get(2) + " " + list.getRow(0).get(3));
		ResultSet rs = AtndJobsTest.con.createStatement().executeQuery("select scschool, sccreatedate from scanning where scsidno='6600001'");
		rs.next();
		// The create date is the given day at midnight.
		assertEquals("101 2025-09-15 00:00:00.0", rs.getString(1) + " " + rs.getTimestamp(2));
	}

	@Test
	void rollCallVerificationListsTheRollsTaken() throws Exception
	{
		// One roll call, taken by T1 on 9/15 with a memo.
		TestDb.exec(AtndJobsTest.con, "insert into attendancerollcall (atrcschool,atrcdistrict,atrcyear,atrcrecdate,atrcrectime,atrcstaffname,atrcstaffid,"
				+ "atrccoursename,atrcclsprd,atrcgrpd,atrcroom,atrcactiveclasscount,atrcteachermemo) values "
				+ "('100','c6','2526','2025-09-15','08:05','Teach, Tom','T1','ENGLISH I','1','1','R1','22','fire drill')");
		PamsData pd = (PamsData) run(atRollCallVerifyLogic.class, "getList", C6 + "|showTeach=Roll Call Taken|startDate:date=2025-09-01|endDate:date=2025-09-30");
		// The staff name comes back in upper case, and the memo follows the YES flag.
		assertEquals("[YES, fire drill, TEACH, TOM, ENGLISH I, 1, R1, 22, 08:05, 2025-09-15, 100]", pd.getRow(0).subList(0, 10).toString());
	}

	@Test
	void massPostingWritesARecordForEachSchoolDay() throws Exception
	{
		String p = C6 + "|students=6602|country=US|checkSped=all|check504=all|code=09|excuse=S|reason=trip|startTime=08:00|endTime=15:00"
				+ "|dateFrom:date=2025-11-07|dateTo:date=2025-11-10";
		// A verify run comes first and returns "1"; the post run then writes.
		assertEquals("1", ((PamsData) run(atMassPostingProcess.class, "process", p + "|process=verify")).getRow(0).get(0));
		run(atMassPostingProcess.class, "process", p + "|process=post");
		// Friday and Monday, not the weekend
		ResultSet rs = AtndJobsTest.con.createStatement().executeQuery("select string_agg(atrecdate || ' ' || atcocd || atcoe || ' ' || atcoreason || ' ' || atuser, ',' order by atrecdate)"
				+ " from attendance where atsidno='6602' and atrecdate >= '2025-11-01'");
		rs.next();
		// Each row carries code 09, excuse S, the reason and the (MP) user mark.
		assertEquals("2025-11-07 09S trip (MP)admin,2025-11-10 09S trip (MP)admin", rs.getString(1));
	}
	@Test
	void autoLettersLogTheLettersPrinted() throws Exception
	{
		// The column names of the letterlog table, which the log rows must match.
		Vector ll = new Vector(Arrays.asList("lldistrict", "llschool", "llyear", "llstate", "lllname", "llfname", "llmidname", "llsuffix", "llsidno",
				"lllettername", "llarena", "lllettersch", "llcontrol", "llcourse", "llmarkingprd"));
		PamsData log = new PamsData(ll, new Vector());
		log.addRow(new Vector(Arrays.asList("c6", "100", "2526", "LA", "Baker", "Ben", "", "", "6602", "Truancy 1", "atnd", "100", "1", "", "1")));
		PamsData pd = new PamsData(new Vector(Arrays.asList("name", "logPD")), new Vector());
		pd.addRow(new Vector(Arrays.asList("Baker, Ben", log)));
		HashMap hm = TalveLio.JobStart.params(new String[]{"year=2526"});
		hm.put("pd", pd);
		// saveLog reads the pd entry, whose rows pair a name with that student's log table.
		TalveLio.JobStart.run(AtndJobsTest.con, cronAutoLetters.class, "saveLog", hm);
		ResultSet rs = AtndJobsTest.con.createStatement().executeQuery("select lldistrict, llsidno, lllettername, llmarkingprd from letterlog where llsidno='6602'");
		rs.next();
		assertEquals("c6 6602 Truancy 1 1", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
	}
	@Test
	void tanfReportGivesTheHoursOfEachDay() throws Exception
	{
		// School 102's day runs from 08:00 to 14:00. 6606 is out all of 9/3 and checks out at noon
		// on 9/4.
		TestDb.exec(AtndJobsTest.con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes,cldaybeginstime,cldayendstime) values "
				+ "('c6','102','2526','10','2025-08-10','2026-05-29','360','08:00','14:00')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,stold,stedate,stssn) values "
						+ "('6606','2526','c6','102','Fox','Fay','','10','N','2025-08-10','111-22-3333')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values "
						+ "('c6','102','6606','2025-09-03','01','08','00','U'),('c6','102','6606','2025-09-04','03','12','00','E')");
		PamsData pd = (PamsData) run(siTanfLogic.class, "siTanfLogic", "BuildTableData|year=2526|district=c6|school=102|grades=|gender=|ethnic="
				+ "|Month=September|Order=Student|Codes=|showSSN:bool=false|StartDate:date=2025-09-01|EndDate:date=2025-09-30");
		Vector h = pd.get_HEADER(), fay = pd.getRow(0);
		// a six-hour day; absent on the 3rd, out at noon on the 4th; 21 school days
		assertEquals("XXX-XX-XXXX 6 A 4 124 21", fay.get(0) + " " + fay.get(h.indexOf("day2")) + " " + fay.get(h.indexOf("day3")) + " "
				+ fay.get(h.indexOf("day4")) + " " + fay.get(h.indexOf("totalHours")) + " " + fay.get(h.indexOf("totalDays")));
	}
	@Test
	void finsChecklistGathersTheStudentsAttendanceAndDiscipline() throws Exception
	{
		TestDb.exec(AtndJobsTest.con, "insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,diicode1,diadact1,diadact2,diadact3,"
				+ "diadact4,ditcontype,diconfer,diexpel,dimidname,digrade) values ('c6','100','6602','Ben','Baker','1','2025-10-02','05','03','','','','','','','','10')");
		// Fetches 6602's 10/2 discipline record through diEventLogic and passes it in as rec.
		Object rec = ((PamsData) TestDb.run(AtndJobsTest.con, TalveLio.discipline.diEventLogic.class, "getEventData", "getDisciplineRecords=1", "sidno=6602",
				"year=2526", "startD=2025-08-01", "endD=2025-10-31", "district=c6")).getRow(0).get(0);
		HashMap hm = TalveLio.JobStart.params((C6 + "|stsidno=6602").split("\\|"));
		hm.put("rec", rec);
		PamsData pd = ((atFINSReferralChecklist) TalveLio.JobStart.run(AtndJobsTest.con, atFINSReferralChecklist.class, "new", hm)).getPD();
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		assertEquals("Baker, Ben C6 High 10 6602", r.get(0) + " " + r.get(2) + " " + r.get(4) + " " + r.get(h.indexOf("sidno")));
		// The discipline table nested in the row holds that one record.
		assertEquals(1, ((PamsData) r.get(h.indexOf("jtmds-DISCTable"))).getRowCount());
	}
	@Test
	void periodAttendanceReportListsTheStudentsOverTheAbsences() throws Exception
	{
		// Only periods 1 and 2 have times. printOver is on with absences=1, so students over one
		// absence in a period are listed.
		PamsData pd = (PamsData) rows(tabbed(atPrdAtndRptLogic.class, "getData", C6 + "|mode=GET|grade=|skipCodes=|excludeage=99|printOver:bool=true"
				+ "|printEqual:bool=false|absences=1|percPresent=0.5|period1Start=08:00|period1End=08:50|period2Start=09:00|period2End=09:50|period3Start="
				+ "|period3End=|period4Start=|period4End=|period5Start=|period5End=|period6Start=|period6End=|period7Start=|period7End=|period8Start="
				+ "|period8End=" + SEPT)).get(0);
		// 6601's and 6602's three records each, in both periods; 6603's two are not over
		assertEquals(2, pd.getRowCount());
		assertEquals("[100, Baker, Ben , 6602, 10, H2, 3 *, 3 *]", pd.getRow(1).subList(0, 7).toString());
	}
}
