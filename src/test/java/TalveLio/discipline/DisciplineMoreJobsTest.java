/*
 * Runs the discipline jobs that DisciplineJobsTest does not cover, against rows of district c6d.
 * It reuses that class's static connection and its run and rows helpers. The @BeforeAll method
 * puts in three students (6614 has no referral), a sponsor, calendars for schools 100 and 700,
 * four referrals and two pbspoints rows. Each test runs one job, mostly through run with a
 * pipe-separated parameter string that starts with C6, and checks chosen cells of the rows it
 * returns. Where a parameter is a Vector or an object, the map is built with JobStart.params and
 * passed to JobStart.run directly. Rows that a test inserts stay on the shared connection.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static TalveLio.discipline.DisciplineJobsTest.rows;
import static TalveLio.discipline.DisciplineJobsTest.run;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The discipline jobs that DisciplineJobsTest leaves out, on rows of district c6d. */
public class DisciplineMoreJobsTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		// The connection is stored in DisciplineJobsTest's static field, and the tests below pass
		// that field to JobStart.run and TestDb.run.
		DisciplineJobsTest.con = TestDb.connect();
		// The referrals, by student: 6611 has referral 1 on 10-01 (incident 04, OSS from 10-02 to
		// 10-03, 2 days, teacher action 06). 6612 has referral 1 on 10-02, which later gets
		// dicpdate, direcexp='Y' and diondate. 6612 also has referral 2 on 11-05 and referral 3 on
		// 12-01, with diofromdate to diotodate 12-02 to 12-04, 3 days and 90 minutes removed.
		// Every c6d referral then gets dibus='N'.
		TestDb.exec(DisciplineJobsTest.con,
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate,stethnic,stgender) values "
						+ "('6611','2526','c6d','100','Able','Amy','','09','H1','N','2025-08-10','1','F'),"
						+ "('6612','2526','c6d','100','Baker','Ben','','10','H2','N','2025-08-10','0','M'),"
						+ "('6614','2526','c6d','100','Dunn','Dee','','10','H2','N','2025-08-10','0','F')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','c6d','100','C6 High')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('c6d','100','2526','10','2025-08-10','2026-05-29'),"
						+ "('c6d','700','2526','10','2025-08-10','2026-05-29')",
				"insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,diicode1,diadact1,digrade,direpbystaffid,direpbylname,"
						+ "direpbyfname,difromdate,ditodate,diissoss,didays,ditacode1,ditadesc1) values "
						+ "('c6d','100','6611','Amy','Able','1','2025-10-01','04','05','09','T1','Teach','Tom','2025-10-02','2025-10-03','OSS',2,'06','Parent call'),"
						+ "('c6d','100','6612','Ben','Baker','1','2025-10-02','05','03','10','T2','Adams','Al',null,null,null,null,null,null)",
				"update discipline set disisaction='2' where didistrict='c6d' and disidno='6611'",
				"update discipline set dicpdate='2025-10-02' where didistrict='c6d' and disidno='6612'",
				"insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,diicode1,diadact1,digrade,diofromdate,diotodate,didays,diminremoved) values "
						+ "('c6d','100','6612','Ben','Baker','3','2025-12-01','04','09','10','2025-12-02','2025-12-04',3,90)",
				"insert into discipline (didistrict,dischool,disidno,difname,dilname,direfno,dirdate,diicode1,diadact1,digrade) values "
						+ "('c6d','100','6612','Ben','Baker','2','2025-11-05','05','03','10')",
				"update discipline set dibus='N' where didistrict='c6d'",
				"update discipline set direcexp='Y', diondate='2025-10-03' where didistrict='c6d' and disidno='6612' and direfno='1'",
				"insert into pbspoints (pprectype,ppdistrict,ppschool,ppyear,ppsidno,ppdescription,ppother,ppadjust,pptotalpos,ppcreatedate) values "
						+ "('20','c6d','100','2526','6611','Helping','5',null,null,'2025-10-05'),('30','c6d','100','2526','6612','Pencil',null,'-3','7','2025-10-06')");
	}

	/**
	 * These are the base parameters; each test appends its own fields after a pipe, the same
	 * separator that the JobStart.params calls split on.
	 */
	static final String C6 = "year=2526|district=c6d|school=100";

	@Test
	void noDisciplineListsTheStudentsWithoutAReferral() throws Exception
	{
		// The method name is the class name, as the job is called here. Only 6614 has no referral
		// between the dates. Row 0 is that student, and row 2 is the total line, whose cells 1 and
		// 2 together read "Total: 1".
		Vector r = rows(run(diNoDisciplineLogic.class, "diNoDisciplineLogic", "CurYear=2526|CurDistrict=c6d|SchoolRange=100|GradeRange="
				+ "|StartDate:date=2025-08-01|EndDate:date=2025-12-31"));
		assertEquals("[100, Dunn, Dee , 6614, 10, H2]", r.get(0).toString());
		assertEquals("Total: 1", ((Vector) r.get(2)).get(1) + "" + ((Vector) r.get(2)).get(2));
	}

	@Test
	void manualPointsAndPurchasesOfTheDates() throws Exception
	{
		// The string carries both the fromDate/toDate pair and the startDate/endDate pair, so one
		// string serves both points jobs below.
		String p = C6 + "|grade=|grades=|gender=|ethnic=|manPoints=|fromDate:date=2025-10-01|toDate:date=2025-10-31|asofDate:date=2025-10-31"
				+ "|startDate:date=2025-10-01|endDate:date=2025-10-31";
		// The manual points list shows 6611's type-20 pbspoints row with its ppother of 5 and its
		// create date.
		assertEquals("[[100, Able Amy , 6611, 09, F, 1, Helping, 5, 2025-10-05]]", rows(run(diManPointsListLogic.class, "getData", p)).toString());
		// The purchases list shows 6612's type-30 row: ppadjust -3, pptotalpos 7, and the date
		// written as MM/dd/yyyy.
		assertEquals("[[100, Baker, Ben , 6612, 10, H2, Purchase, 10/06/2025, Pencil, -3, 7]]", rows(run(diPointsPurchasesListLogic.class, "getData", p)).toString());
	}

	@Test
	void teacherActionListKeepsTheChosenActions() throws Exception
	{
		// action=06 keeps only 6611's referral, whose ditacode1 is 06; 6612's referral has no
		// teacher action.
		Vector r = rows(run(diTeacherActionListLogic.class, "getData", C6 + "|grade=|gender=|ethnic=|action=06"
				+ "|fromDate:date=2025-10-01|toDate:date=2025-10-31|asofDate:date=2025-10-31"));
		assertEquals(1, r.size());
		// Cells 1, 9, 12 and 13 hold the student id, the reporting staff's first and last names,
		// the action code and its description.
		assertEquals("6611 Tom Teach 06 Parent call", ((Vector) r.get(0)).get(1) + " " + ((Vector) r.get(0)).get(9) + " "
				+ ((Vector) r.get(0)).get(12) + " " + ((Vector) r.get(0)).get(13));
	}

	@Test
	void disciplineAttendanceGivesAnEmptyTable() throws Exception
	{
		assertEquals(0, ((PamsData) run(diDiscAttRec.class, "getList", C6)).getRowCount());
	}
	@Test
	void referralDetailGivesTheReferralsOfTheGrade() throws Exception
	{
		// grade=10 leaves only 6612, and the October dates keep only that student's referral 1 of
		// 10-02; the code columns are found by header name.
		PamsData pd = (PamsData) run(diReferralDetailLogic.class, "getList", C6 + "|grade=10|gender=|ethnic=|show=ALL|show504=All|programs="
				+ "|rstart:date=2025-10-01|rend:date=2025-10-31|asofDate:date=2025-10-31");
		assertEquals(1, pd.getRowCount());
		Vector h = pd.get_HEADER();
		assertEquals("Baker, Ben 05 03", pd.getRow(0).get(0) + " " + pd.getRow(0).get(h.indexOf("diicode1")) + " " + pd.getRow(0).get(h.indexOf("diadact1")));
	}

	@Test
	void corporalPunishmentReportCountsAndListsTheSchoolsCases() throws Exception
	{
		// mode=GET gives the per-school count as school, sponsor name and number of cases.
		// mode=LIST then lists the case itself, with the name written as "Baker ,Ben".
		PamsData count = (PamsData) rows(run(diExcCPReportLogic.class, "getData", C6 + "|mode=GET")).get(0);
		assertEquals("[100, C6 High, 1]", count.getRow(0).toString());
		Vector r = rows(run(diExcCPReportLogic.class, "getData", C6 + "|mode=LIST"));
		assertEquals(1, r.size());
		assertEquals("Baker ,Ben", ((Vector) r.get(0)).get(1));
	}

	@Test
	void hotListCountsTheReferralsOfEachOfTheLastSevenDays() throws Exception
	{
		// With the as-of date 2025-10-03, the seven day cells after the school name read backward
		// from that day: blank for 10-03, then 1 for 6612's 10-02 referral and 1 for 6611's 10-01
		// referral. The last cell is the total of 2.
		PamsData pd = (PamsData) rows(run(diHotListLogic.class, "getList", C6 + "|asof:date=2025-10-03|inc=")).get(0);
		assertEquals("[100, C6 High, , 1, 1, , , , , 2]", pd.getRow(0).toString());
	}

	@Test
	void ethnicReferralsSetTheReferredAgainstTheEnrolled() throws Exception
	{
		// The counts come back as doubles, so the expected text has "3.0" rather than "3".
		PamsData pd = (PamsData) rows(run(diEthnicRefLogic.class, "getCount", C6 + "|grade=|ethnic=|hear=|count:bool=true"
				+ "|refdatefrom:date=2025-09-01|refdateto:date=2025-10-31")).get(0);
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// three enrolled, two of group 0 and one of group 1; the referral with an action of group 1
		assertEquals("3.0 2.0 1.0 1.0", r.get(2) + " " + r.get(h.indexOf("eth0")) + " " + r.get(h.indexOf("eth1")) + " " + r.get(h.indexOf("deth1")));
	}
	@Test
	void summaryWithoutIncrementsCountsEachStudentOnce() throws Exception
	{
		// The header and eth lists are Vectors of "code description" strings that the pipe string
		// cannot express, so they go into the map after parsing.
		HashMap hm = JobStart.params((C6 + "|from:date=2025-08-01|to:date=2025-11-30|inc:bool=false|disttotal:bool=false").split("\\|"));
		hm.put("header", new Vector(Arrays.asList("00 None", "01 Warning", "02 Call", "03 Detention", "04 ISS", "05 OSS", "98 Total", "99 All")));
		hm.put("eth", new Vector(Arrays.asList("00 White", "01 Black")));
		// The result is a list of tables read by position; get(3) is taken as the detention table,
		// matching the fourth header entry, 03 Detention.
		PamsData detention = (PamsData) rows(JobStart.run(DisciplineJobsTest.con, diSummaryLogic.class, "getList", hm)).get(3);
		// 6612 was given detention twice: one student of grade 10 (row 11), group 0, male
		assertEquals("[100, C6 High, 10, 1, , , , 1, ]", detention.getRow(11).toString());
	}
	@Test
	void incidentActionCountsIncidentsByEthnicityAndGender() throws Exception
	{
		// The dates cover 6611's referral 1 (incident 04) and 6612's referral 1 (incident 05). The
		// tabs Vector picks the Main tab.
		HashMap hm = JobStart.params((C6 + "|grade=|incidents=Incidents|details=Detail|major=|suspension=All|showRemote:bool=false"
				+ "|dateF:date=2025-09-01|dateT:date=2025-10-31").split("\\|"));
		hm.put("tabs", new Vector(Arrays.asList("Main")));
		PamsData pd = (PamsData) rows(JobStart.run(DisciplineJobsTest.con, diIncActionLogic.class, "getCount", hm)).get(0);
		Vector h = pd.get_HEADER();
		// Incident 04 counts once under B-F, the column that 6611 (ethnic 1, female) falls in.
		// Incident 05 counts once under W-M, for 6612 (ethnic 0, male).
		assertEquals("04 1", pd.getRow(0).get(1) + " " + pd.getRow(0).get(h.indexOf("B-F")));
		assertEquals("05 1", pd.getRow(1).get(1) + " " + pd.getRow(1).get(h.indexOf("W-M")));
	}

	@Test
	void ethnicityGenderGradeCountsTheStudentsGivenTheActions() throws Exception
	{
		// codes=03,05 matches 6611's action 05 and 6612's action 03 between the dates. The header
		// names a column by gender and ethnic code, such as F1 or M0. Row 2 is the totals row,
		// where total is 2.
		PamsData pd = (PamsData) rows(run(diEthGenGrdLogic.class, "getList", C6 + "|grades=|codes=03,05|active:bool=false|inc:bool=true"
				+ "|bus:bool=false|from:date=2025-09-01|to:date=2025-10-31|activeDate:date=2025-10-31")).get(0);
		Vector h = pd.get_HEADER();
		assertEquals("9 1", pd.getRow(0).get(0) + " " + pd.getRow(0).get(h.indexOf("F1")));
		assertEquals("10 1", pd.getRow(1).get(0) + " " + pd.getRow(1).get(h.indexOf("M0")));
		assertEquals(2, pd.getRow(2).get(h.indexOf("total")));
	}
	@Test
	void suspensionOccurrencesCountTheOutOfSchoolDays() throws Exception
	{
		// The parameter string leaves out the tabs Vector, so it is put into the map after
		// parsing.
		HashMap hm = JobStart.params((C6 + "|grade=|show=ALL|suspNum=1|showRemote:bool=false").split("\\|"));
		hm.put("tabs", new Vector(Arrays.asList("Main")));
		PamsData pd = (PamsData) rows(JobStart.run(DisciplineJobsTest.con, diSuspOccurReportLogic.class, "getCount", hm)).get(0);
		// The checked row is 6612's, with 3 in cell 8, the days of referral 3.
		assertEquals("[c6d, 100, 6612, Baker, Ben , , , 1, 3, , , 1, 2526]", pd.getRow(0).subList(0, 12).toString()
				.replace(pd.getRow(0).get(12) + "]", "2526]"));
	}

	@Test
	void suspensionExpulsionReportCountsTheSchoolsCases() throws Exception
	{
		// the user's district and school (700: all of it) give the schools the report counts
		System.setProperty("talvelio.district", "c6d");
		// School 700 is the value the report takes to mean the whole district.
		System.setProperty("talvelio.school", "700");
		try {
			PamsData pd = (PamsData) rows(run(diSuspExpReportLogic.class, "getData", C6 + "|grades=|show=All|prog=|active:bool=true"
					+ "|startdate:date=2025-08-01|enddate:date=2025-12-31|asofdate:date=2025-12-31")).get(0);
			Vector h = pd.get_HEADER(), r = pd.getRow(0);
			// The header names pick the enrollment count of 3, for the three c6d students at
			// school 100, and the referral and suspension counts.
			assertEquals("3 1 2 2", r.get(h.indexOf("enroll")) + " " + r.get(h.indexOf("offref")) + " " + r.get(h.indexOf("susp")) + " " + r.get(h.indexOf("susphm")));
		} finally {
			// Both properties are cleared in finally, so other tests in the same JVM never see
			// them, even when the assertion fails.
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}
	@Test
	void issListShowsTheOutOfSchoolSuspensionsOfTheDates() throws Exception
	{
		// susType=2 selects the out-of-school list.
		Vector r = rows(run(diISSList.class, "getList", C6 + "|gender=|ethnic=|grades=|susType=2|showStuCount:bool=false|count=Incident Count"
				+ "|detail=Detail|sped=All|504=All|showRemote:bool=false|active:bool=false|showExcep:bool=false|skipStartisEnd:bool=false"
				+ "|showToD:bool=false|startDate:date=2025-08-01|endDate:date=2025-12-31"));
		Vector first = (Vector) r.get(0);
		// The first row is 6612's referral 3. Cell 8 is its action 09, cells 17 and 18 are its
		// diofromdate and diotodate, and cell 19 is its 3 days.
		assertEquals("6612 09 2025-12-02 2025-12-04 3", first.get(7) + " " + first.get(8) + " " + first.get(17) + " " + first.get(18) + " " + first.get(19));
	}

	@Test
	void statisticReviewCountsEachStudentsReferrals() throws Exception
	{
		// With alphabetical order, Able comes first, so row 1 is Baker. Cell 7 holds the 3
		// referrals that 6612 has between the dates.
		Vector r = rows(run(diStuStatisticReview.class, "getList", C6 + "|gender=|ethnic=|grade=|diRef=1|incident=|order=Alpha|busRef:bool=false"
				+ "|startDate:date=2025-08-01|endDate:date=2025-12-31|cumGpa=|act=|abs=|unAbs=|asOf:date=2025-12-31|active:bool=false|sped=All"
				+ "|five=|majmin=|showRemote:bool=false|useNewAddress:bool=false|military:bool=false|team="));
		assertEquals(2, r.size());
		assertEquals("6612 3", ((Vector) r.get(1)).get(3) + " " + ((Vector) r.get(1)).get(7));
	}
	@Test
	void corporalPunishmentFormHoldsTheReferral() throws Exception
	{
		// The record object is the first cell of the first row that diEventLogic returns for 6611,
		// and it is passed to the form under the key "rec".
		Object rec = ((PamsData) TestDb.run(DisciplineJobsTest.con, diEventLogic.class, "getEventData", "getDisciplineRecords=1", "sidno=6611",
				"year=2526", "startD=2025-08-01", "endD=2025-10-31", "district=c6d")).getRow(0).get(0);
		HashMap hm = JobStart.params((C6 + "|stsidno=6611").split("\\|"));
		hm.put("rec", rec);
		// Naming "new" makes JobStart.run build a diPrintCorpPunishment from the map; getPD then
		// gives the form's table.
		PamsData pd = ((diPrintCorpPunishment) JobStart.run(DisciplineJobsTest.con, diPrintCorpPunishment.class, "new", hm)).getPD();
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// The form writes the incident date as MM/dd/yyyy.
		assertEquals("Able, Amy 10/01/2025 6611", r.get(h.indexOf("stuName")) + " " + r.get(h.indexOf("incidentDate")) + " " + r.get(h.indexOf("stsidno")));
	}
	@Test
	void recommendedReferralsAreThoseMarkedForExpulsion() throws Exception
	{
		// refBox keeps the referrals marked direcexp='Y', which is only 6612's referral 1. Cells
		// 3, 7, 9 and 10 are its student id, referral number, the Y flag and diondate.
		Vector r = rows(run(diRecommendReferralsLogic.class, "getList", C6 + "|schoolList=100|show=All|refBox:bool=true|expBox:bool=false"
				+ "|dateF:date=2025-08-01|dateT:date=2025-12-31"));
		assertEquals(1, r.size());
		assertEquals("6612 1 Y 2025-10-03", ((Vector) r.get(0)).get(3) + " " + ((Vector) r.get(0)).get(7) + " " + ((Vector) r.get(0)).get(9) + " " + ((Vector) r.get(0)).get(10));
	}

	@Test
	void disciplineAuditFlagsTheSuspensionWithoutItsDates() throws Exception
	{
		// Here the dates are plain strings with no ":date" suffix.
		Vector r = rows(run(siDisciplineAuditLogic.class, "siDisciplineAuditLogic", "CurYear=2526|CurDistrict=c6d|SchoolRange=100"
				+ "|startDate=2025-08-01|endDate=2025-12-31"));
		assertEquals(1, r.size());
		// The one flagged row is 6612's referral 3; cell 5 is its referral number.
		assertEquals("6612 3 17", ((Vector) r.get(0)).get(2) + " " + ((Vector) r.get(0)).get(5) + " " + ((Vector) r.get(0)).get(24));
	}
	@Test
	void pointsListKeepsTheStudentsWithTheChosenIncident() throws Exception
	{
		// 6612's referral of the dates is a 05: only 6611's 04 counts
		Vector r = rows(run(diPoints.class, "getList", C6 + "|gender=|ethnic=|grade=|from:date=2025-09-01|to:date=2025-10-31|actComBool:bool=true|actCom=04"));
		assertEquals(1, r.size());
		assertEquals("6611 1 1", ((Vector) r.get(0)).get(15) + " " + ((Vector) r.get(0)).get(11) + " " + ((Vector) r.get(0)).get(13));
	}

	@Test
	void pointsLoaderListsTheGradesStudentsWithTheirTotals() throws Exception
	{
		// LeftTable is a bare token with no value. Grade 10 gives 6612 and 6614, and 6612 comes
		// first with 7, the pptotalpos of its purchase.
		PamsData pd = (PamsData) run(diPointsLoaderLogic.class, "getData", C6 + "|mode=GET|LeftTable|permissions=RW|grade=10|gender=|ethnic="
				+ "|sped=All|showRemote:bool=false|asOfDate:date=2025-10-31");
		assertEquals(2, pd.getRowCount());
		assertEquals("6612 7 Baker, Ben", pd.getRow(0).get(5) + " " + pd.getRow(0).get(6) + " " + pd.getRow(0).get(8));
	}
	@Test
	void minutesRemovedAddsUpEachStudentsReferrals() throws Exception
	{
		PamsData pd = (PamsData) rows(run(diMinutesRemovedReportLogic.class, "getData", C6 + "|mode=GET|grades=|gender=|ethnic="
				+ "|asofdate:date=2025-12-31|busSusp:bool=false|sped=All|except=")).get(0);
		// Row 1 is Ben, since Able sorts first.
		Vector h = pd.get_HEADER(), ben = pd.getRow(1);
		// Ben's one referral with minutes is referral 3. Its 90 diminremoved minutes fall under
		// "other" and give a total of 90.
		assertEquals("6612 1 90 1 90", ben.get(2) + " " + ben.get(h.indexOf("other")) + " " + ben.get(h.indexOf("othermin")) + " "
				+ ben.get(h.indexOf("refs")) + " " + ben.get(h.indexOf("total")));
	}
	@Test
	void gridCountsTheReferralsOfEachAdminAction() throws Exception
	{
		// By admin action: 03 appears twice (6612's referrals 1 and 2), 05 once (6611) and 09 once
		// (6612's referral 3), for a total of 4.
		PamsData admin = (PamsData) rows(run(diNewGridLogic.class, "diNewGridLogic", "CountTable|CurYear=2526|CurDistrict=c6d|SchoolRange=100"
				+ "|GradeRange=|EthnicRange=|Gender=ALL|CountType=Incident|startDate=2025-08-01|endDate=2025-12-31|spedRGI=All")).get(0);
		Vector h = admin.get_HEADER(), r = admin.getRow(0);
		assertEquals("2 1 1 4", r.get(h.indexOf("03")) + " " + r.get(h.indexOf("05")) + " " + r.get(h.indexOf("09")) + " " + r.get(h.indexOf("Total")));
	}
	@Test
	void frequencyCountsTheReferralsAndStudentsOfEachIncident() throws Exception
	{
		// The job returns a table whose first cell is itself a table, and that inner table holds
		// one row per incident code.
		PamsData data = (PamsData) ((PamsData) run(diFrequencyLogic.class, "process", C6 + "|grades=|ref=Incident|sped=All|show=Incidents|type=All"
				+ "|time=All|team=|main:bool=true|schoolreferrals:bool=false|primaryOnly:bool=true|showRemote:bool=false"
				+ "|dateFrom:date=2025-08-01|dateThru:date=2025-12-31")).getRow(0).get(0);
		// 04: 6611's and 6612's referral; 05: two of 6612's
		assertEquals("[04, Fighting, 2, 2, 1.0]", data.getRow(3).subList(0, 5).toString());
		// The fifth cell is referrals per student: 2/2 = 1.0 for incident 04 and 2/1 = 2.0 for
		// incident 05.
		assertEquals("[05, Disrupting class, 2, 1, 2.0]", data.getRow(4).subList(0, 5).toString());
	}

	@Test
	void capReportCountsTheOutOfSchoolSuspensions() throws Exception
	{
		// The method name diCAPSlogic differs from the class name diCAPlogic. CountTable is a bare
		// token with no value.
		PamsData susp = (PamsData) rows(run(diCAPlogic.class, "diCAPSlogic", "CountTable|Year=2526|District=c6d|School=100|Grade=|Ethnic=|Gender="
				+ "|remote:bool=false|Start:date=2025-08-01|End:date=2025-12-31")).get(0);
		// num1moreOSS is the 2 students with at least one out-of-school day, and the average is 5
		// days / 2 students = 2.5.
		Vector h = susp.get_HEADER(), r = susp.getRow(0);
		// 6611's two days and 6612's three
		assertEquals("2 5 2.5", r.get(h.indexOf("num1moreOSS")) + " " + r.get(h.indexOf("totalOSS")) + " " + r.get(h.indexOf("averageOSSdays")));
	}

	@Test
	void referralMailGoesToTheSchoolsAdministratorsWithoutAns() throws Exception
	{
		GreenMail mail = new GreenMail(new ServerSetup(3928, "127.0.0.1", "smtp"));
		mail.start();
		try {
			System.setProperty("mail.smtp.port", "3928");
			// The school-700 sponsor row carries the principal's address and spwwwurl. The
			// pesitpos row ties A6's recnum to site c6d100, so the mail goes to A6's address, not
			// the principal's.
			TestDb.exec(DisciplineJobsTest.con, "insert into sponsor (spyear,spdistrict,spschool,spname,spprincemail,spwwwurl) values ('2526','c6d','700','Office','td@c6.test','127.0.0.1')",
					"insert into personalinfo (pesid,pedistrict,pefirstname,pelastname,peemail1,peemailtype1) values ('A6','c6d','Ada','Prince','ap@c6.test','02')",
					"insert into pesitpos (ref,schoolyr,site,obj,func) select recnum,'2025','c6d100','111','2410' from personalinfo where pesid='A6'",
					"update discipline set dirtime='0930' where disidno='6611'");
			// The referral's recnum is read from the table, because the job takes it as a
			// parameter.
			java.sql.ResultSet rs = DisciplineJobsTest.con.createStatement().executeQuery("select recnum from discipline where disidno='6611'");
			rs.next();
			HashMap hm = JobStart.params((C6 + "|sidno=6611|recnum=" + rs.getString(1)).split("\\|"));
			Object rec = ((PamsData) TestDb.run(DisciplineJobsTest.con, diEventLogic.class, "getEventData", "getDisciplineRecords=1", "sidno=6611",
					"year=2526", "startD=2025-08-01", "endD=2025-10-31", "district=c6d")).getRow(0).get(0);
			// dicreatedate is a private field of the record, so it is opened and set through
			// reflection.
			java.lang.reflect.Field created = rec.getClass().getDeclaredField("dicreatedate");
			created.setAccessible(true);
			created.set(rec, java.sql.Date.valueOf("2025-10-01"));
			hm.put("record", rec);
			hm.put("emailtype", new Vector(Arrays.asList("notify")));
			// no ANS product: the school's own settings send it
			PamsData pd = (PamsData) JobStart.run(DisciplineJobsTest.con, diEmailDisc.class, "processEmail", hm);
			// The first cell is a false flag; the second is the completion message.
			assertEquals("[false, Emails to Administration Completed Successfully.]", pd.getRow(0).toString());
			assertEquals("ap@c6.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
			assertEquals("Office Referral Notification For Amy Able at C6 High  Grade 09.", mail.getReceivedMessages()[0].getSubject());
			// The body is HTML, and it carries the student id after a bold label.
			assertEquals(true, com.icegreen.greenmail.util.GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("<b>Sidno:</b>  6611"));
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it holding
			// the port.
			mail.stop();
		}
	}
}
