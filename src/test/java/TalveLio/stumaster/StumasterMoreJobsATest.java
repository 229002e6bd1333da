/*
 * Runs a batch of student-record jobs against a shared test database and checks both the tables
 * they return and the rows they write. setUp stores two c2a students and the school name Grambling
 * High, and most tests read that pair, which is where counts such as 2 rows come from. Tests that
 * need other students insert them under their own district (c2b, c2c, c2d, c2r, c2w, c2z), so the
 * c2a counts stay at two. Jobs are called by class and method name with name=value arguments, and
 * their results are read back with the cell and rows helpers from StumasterJobsTest.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More stumaster jobs, on rows of district c2a: Al Ames (homeroom H1, grade 09) and Bea Bell (H2, 10) at school 200. */
public class StumasterMoreJobsATest
{
	/**
	 * One connection, opened once in setUp and shared by every test, so rows written by one test
	 * stay visible to the others.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		// The inserts run once for the whole class; tests that later change these two rows (buses,
		// bell name, alarm, state id) leave those changes in place.
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,sthomeroom,stcounselor) values ('8001','c2a','200','2324','09','Ames','Al','J','M','W','2009-05-01',"
				+ "'2023-08-10','H1','K1'),('8002','c2a','200','2324','10','Bell','Bea',null,'F','B','2008-06-01','2023-08-10','H2','K1')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2a','200','Grambling High')");
	}


	@Test
	void massLoadAddsTheCodeToStudentsWithoutIt() throws Exception
	{
		// 8002 already holds code CH, yet verifyData still counts both students (2), and postData
		// lists 8002 in its existsPD table.
		TestDb.exec(con, "insert into codestore (csdistrict,cssidno,cstype,cscode,csbegindate) values ('c2a','8002','CLUBS','CH','2023-09-01')");
		// f feeds verifyData; postData takes the same values plus the type, the code and the start
		// date.
		String[] f = {"year=2324", "district=c2a", "school=200", "asOfDate:date=2024-02-01", "checkSped=", "check504=", "country=US"};
		assertEquals("2", cell(TestDb.run(con, CodeStoreMassLoad.class, "verifyData", f), 0, "studentCount"));
		Object pd = TestDb.run(con, CodeStoreMassLoad.class, "postData", "year=2324", "district=c2a", "school=200",
				"asOfDate:date=2024-02-01", "checkSped=", "check504=", "country=US", "type=Clubs", "code=CH", "dateFrom:date=2024-02-01");
		assertEquals("success", cell(pd, 0, "status"));
		assertEquals("8002", ((Vector) rows(cell(pd, 0, "existsPD")).get(0)).get(0));
		// 8001 had no CH row, so its new row carries dateFrom 2024-02-01 as csbegindate.
		assertEquals("2024-02-01", TestDb.one(con, "select csbegindate from codestore where csdistrict='c2a' and cssidno='8001' and cscode='CH'"));
	}

	@Test
	void homeroomWeekLogListsTheWeekFromMonday() throws Exception
	{
		// Two rows, matching the school's two students and their two homerooms.
		assertEquals(2, rows(TestDb.run(con, atHomeRoomWeekLogLogic.class, "getList", "year=2324", "district=c2a", "school=200",
				"asofdate:date=2024-02-01", "ledger:bool=false")).size());
		Object pd = TestDb.run(con, atHomeRoomWeekLogLogic.class, "getPrintList", "year=2324", "district=c2a", "school=200",
				"teacher=H1", "asofdate:date=2024-02-01", "ledger:bool=false");
		// Teacher H1 limits the print list to Al; the row numbers him 1 and builds the name from
		// last, first and middle names.
		assertEquals("1. Ames Al J", cell(pd, 0, "stuName"));
		assertEquals("School: 200 Grambling High", cell(pd, 0, "School"));
		// MonDate is the Monday of the as-of week: 2024-02-01 is a Thursday, so three days back
		// gives 01/29/2024.
		assertEquals("01/29/2024", cell(pd, 0, "MonDate"));
	}

	@Test
	void weekLogListsTheSectionsAndTheirStudents() throws Exception
	{
		// Resource row S1 for staff T1 with regp1 12, and one schedule row placing Al in that
		// section.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,regrade,recourse,reperiod,regp1,remax,reteacher,"
				+ "restaffnum,reroom,resemester) values ('2324','c2a','200','S1','09','ENG1','1',12,25,'Tee','T1','R5','Y')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sctea,scstaffnum,sccor,scclsprd,scgrdprd,scgrade) values "
						+ "('2324','c2a','200','8001','S1','Tee','T1','ENG1','1','1','09')");
		Object pd = TestDb.run(con, atWeekLogListLogic.class, "getList", "year=2324", "district=c2a", "school=200", "semester=1",
				"grades=", "period=");
		// C1 carries regp1 (12), and C2 is empty because no second value is set.
		assertEquals("ENG1", cell(pd, 0, "COURSE"));
		assertEquals("12", cell(pd, 0, "C1"));
		assertEquals("", cell(pd, 0, "C2"));
		pd = TestDb.run(con, atWeekLogListLogic.class, "getPrintList", "year=2324", "district=c2a", "school=200", "teacher=T1",
				"asofdate:date=2024-02-01", "grades=", "period=", "semester=", "section=");
		assertEquals("Ames, Al", cell(pd, 0, "stuName"));
		// Only Al is scheduled, yet the print list holds 30 rows, so its size does not follow the
		// student count.
		assertEquals(30, rows(pd).size());
	}

	@Test
	void workSheetsListTheHomeroomsAndTheirStudents() throws Exception
	{
		// Two rows result for the students' homerooms H1 and H2.
		Object pd = TestDb.run(con, atWorkSheetsHRListLogic.class, "getList", "year=2324", "district=c2a", "school=200",
				"order=Homeroom Order", "asofdate:date=2024-02-01", "group:bool=false", "grades=", "semester=", "period=");
		assertEquals(2, rows(pd).size());
		pd = TestDb.run(con, atWorkSheetsHRListLogic.class, "getPrintList", "year=2324", "district=c2a", "school=200",
				"order=Homeroom Order", "teacher=H2", "asofdate:date=2024-02-01", "logdate:date=2024-02-01", "group:bool=false",
				"incStudents:bool=true", "useSat:bool=false", "grades=", "semester=", "period=");
		// Printing teacher H2 with incStudents true puts H2 in TeacherName and Bea Bell among the
		// students.
		assertEquals("H2", cell(pd, 0, "TeacherName"));
		assertTrue(cell(pd, 0, "StudentName").toString().contains("Bell"));
	}

	@Test
	void list504ShowsTheStudentsWithA504Plan() throws Exception
	{
		// Only Al gets a 504 record, so the list holds 8001 alone.
		TestDb.exec(con, "insert into st504 (sfdistrict,sfschool,sfyear,sfsidno,sfrefnum,sfdisabilities,sfevaldate,sfinitevaldate,sfversion,sfaccomodations) values "
				+ "('c2a','200','2324','8001',1,'5:note','2023-09-01','2023-09-01','2017','B1')");
		Object pd = TestDb.run(con, st504List.class, "st504List", "BuildTableData=y", "year=2324", "district=c2a", "school=200",
				"grades=", "team=", "counselor=", "Date:date=2024-02-01", "show=", "ssn=");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "stsidno"));
	}

	/**
	 * Builds a PamsData table from a comma-separated header and rows, used to hand updatedata and
	 * code lists to jobs run through JobStart.
	 */
	static PamsData table(String header, String... rowsCsv)
	{
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(java.util.Arrays.asList(header.split(","))));
		for (String r : rowsCsv)
			pd.addRow(new Vector(java.util.Arrays.asList(r.split(",", -1))));
		return pd;
	}

	@Test
	void activityAttendanceMarksAreSavedAndShownOnTheirDay() throws Exception
	{
		// Parameters go through JobStart.params so that a PamsData table can be put into the same
		// map before the run.
		java.util.HashMap hm = TalveLio.JobStart.params(new String[] {"Year=2324", "ReportTitle=Chess", "postDate:date=2024-02-01"});
		hm.put("updatedata", table("stschool,stdistrict,stsidno,stlast,stfirst,stmiddle,stsuffix,Value,Day", "200,c2a,8001,Ames,Al,J,,X,d5"));
		TalveLio.JobStart.run(con, stActivityAttendanceLogic.class, "InputUpdate", hm);
		Object pd = TestDb.run(con, stActivityAttendanceLogic.class, "stActivityAttendanceLogic", "getActivityData=y", "Year=2324",
				"District=c2a", "SchoolRange=200", "ReportTitle=Chess", "PostDate:date=2024-02-01", "GradeRange=", "Club=", "Sport=");
		// Both students are listed, not only the one with a mark.
		assertEquals(2, rows(pd).size());
		assertEquals("X", cell(pd, 0, "d5"));
		// A day with no mark comes back as a single space, not an empty string.
		assertEquals(" ", cell(pd, 0, "d6"));
		// A later as-of date (2024-02-20) lists the saved report title Chess.
		pd = TestDb.run(con, stActivityAttendanceLogic.class, "stActivityAttendanceLogic", "getReports=y", "Year=2324", "District=c2a",
				"SchoolRange=200", "AsOfDate:date=2024-02-20");
		assertEquals("Chess", cell(pd, 0, "value"));
	}

	@Test
	void addressEditorLoadsTheSchoolsAddresses() throws Exception
	{
		// asOfDate is passed here as a MM/dd/yyyy string, without a :date suffix.
		Object pd = TestDb.run(con, stAddressEditorLogic.class, "addressEditorProcess", "mode=loadaddress", "year=2324", "district=c2a",
				"school=200", "grades=", "gender=", "ethnic=", "asOfDate=02/01/2024");
		assertEquals(2, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "stsidno"));
	}

	@Test
	void advisorsAreListedAssignedAndCounted() throws Exception
	{
		// District c2b holds one student, Cole Cy, and one staff person P1, tied to school 200 by
		// a resource row with staff number P1.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values "
				+ "('8101','c2b','200','2324','09','Cole','Cy','2023-08-10')",
				"insert into personalinfo (pesid,pedistrict,pelastname,pefirstname,pemiddlename,pesex,perace1) values ('P1','c2b','Dunn','Di','','F','3-03')",
				"insert into resource (reyear,redistrict,reschool,restaffnum) values ('2324','c2b','200','P1')");
		String[] f = {"year=2324", "district=c2b", "school=200", "grades=", "ethnic=", "gender=", "active:bool=true", "asofdate:date=2024-02-01",
				"allemployees:bool=false"};
		Object pd = TestDb.run(con, stAdvisorLoaderLogic.class, "getList", f);
		// The student name is built as last name then first name.
		assertEquals("Cole Cy", cell(pd, 0, "name"));
		java.util.HashMap hm = new java.util.HashMap();
		// The recnum read from the list goes back unchanged, together with the new advisor text
		// "Dunn Di".
		hm.put("updatedata", table("stsidno,stadvisor,recnum", "8101,Dunn Di," + cell(pd, 0, "recnum")));
		TalveLio.JobStart.run(con, stAdvisorLoaderLogic.class, "updateList", hm);
		assertEquals("Dunn Di", TestDb.one(con, "select stadvisor from stu0001 where stsidno='8101'"));
		String[] r = java.util.Arrays.copyOf(f, f.length + 1);
		// right=y asks getList for the advisor side; row 1 is P1, with its ethnic text and a count
		// of one advised student.
		r[f.length] = "right=y";
		pd = TestDb.run(con, stAdvisorLoaderLogic.class, "getList", r);
		assertEquals("P1", cell(pd, 1, "pesid"));
		assertEquals("3 Black", cell(pd, 1, "ethnic"));
		assertEquals("1", cell(pd, 1, "count"));
		// Roster for "Dunn Di": row 0 is Cole, and row 1 is the totAdv total line, whose stsidno
		// holds the integer 1 rather than text.
		pd = TestDb.run(con, stAdvisorRosterLogic.class, "stAdvisorRosterLogic", "SchoolRange=200", "ActiveOnDate=2024-02-01",
				"CurYear=2324", "CurDistrict=c2b", "GradeRange=", "AdvisorRange=Dunn Di", "totAdv:bool=true");
		assertEquals("Cole Cy", cell(pd, 0, "name"));
		assertEquals("Total Advised For Dunn Di", cell(pd, 1, "stadvisor"));
		assertEquals(1, cell(pd, 1, "stsidno"));
	}

	@Test
	void alarmListShowsTheStudentsWithAnAlarmAndTheirLunchCode() throws Exception
	{
		// Only Bea gets an alarm code, so the list has one row, with the code under stsped.
		TestDb.exec(con, "update stu0001 set stalarm0='AL1' where stsidno='8002' and stdistrict='c2a'");
		Object pd = TestDb.run(con, stAlarmCodeListLogic.class, "getList", "year=2324", "district=c2a", "school=200", "grades=",
				"alarm=", "gender=", "ethnic=", "order=Alpha Order", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("AL1", cell(pd, 0, "stsped"));
		assertEquals("LU3", cell(pd, 0, "stlunch"));
	}

	@Test
	void alertsAreListedAndUpdated() throws Exception
	{
		// grades=09 limits the list to Al.
		Object pd = TestDb.run(con, stAlertLoader.class, "getList", "year=2324", "district=c2a", "school=200", "grades=09", "alarm=",
				"asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		java.util.HashMap hm = new java.util.HashMap();
		// The apostrophe in O'B checks that quoted text reaches the database intact; the empty
		// fields leave the other alarm slots blank.
		hm.put("updatedata", table("stsidno,stalarm0,stalarm1,stalarm2,stalarm3,stalarm4,stalarm5,stalarm6,stalarm7,stalarm8,stalarm9,recnum",
				"8001,AL2,O'B,,,,,,,,," + cell(pd, 0, "recnum")));
		TalveLio.JobStart.run(con, stAlertLoader.class, "updateList", hm);
		// The || select joins slots 0 and 1: AL2 + O'B.
		assertEquals("AL2O'B", TestDb.one(con, "select stalarm0||stalarm1 from stu0001 where stsidno='8001'"));
		// Clearing Al's alarms afterwards keeps the alarm list at one student (Bea) whichever of
		// the two tests runs first.
		TestDb.exec(con, "update stu0001 set stalarm0=null,stalarm1=null,stalarm2=null,stalarm3=null,stalarm4=null,stalarm5=null,stalarm6=null,"
				+ "stalarm7=null,stalarm8=null,stalarm9=null where stsidno='8001'");
	}

	/** District c2c: Cal Cruz, grade 09 at school 200, with the lunch code LU3, English period 01 and an English proficiency of 01. */
	static void cruz() throws Exception
	{
		// The c2c rows, inserted only by aspireExportListsCoursesAndGroups.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stenglishprof,stlunch) values ('8201','c2c','200','2324','09','Cruz','Cal','Lee','M','2','2009-01-01',"
				+ "'2023-08-10','01','LU3')", 				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2c','200','Cruz Academy')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scclsprd,scgrdprd,sctea) values "
						+ "('2324','c2c','200','8201','ENG9','01','1','Tee')");
	}

	@Test
	void aspireExportListsCoursesAndGroups() throws Exception
	{
		cruz();
		// Expected: the middle name Lee is cut to L, the period 1 course and teacher come from the
		// schedule row, and sec504 is blank since Cruz has no 504 record.
		Object pd = TestDb.run(con, stAspireInterfaceLogic.class, "getList", "schools=200", "grades=09", "year=2324", "district=c2c",
				"spec=", "semester=1");
		assertEquals(1, rows(pd).size());
		assertEquals("L", cell(pd, 0, "stmidname"));
		assertEquals("ENG9", cell(pd, 0, "period1"));
		assertEquals("Tee", cell(pd, 0, "periodteacher1"));
		assertEquals("X", cell(pd, 0, "hispanic"));
		assertEquals("X", cell(pd, 0, "disadvantaged"));
		assertEquals("X", cell(pd, 0, "ell"));
		assertEquals("", cell(pd, 0, "sec504"));

		// at risk: the lunch code LU3 counts Cal in grade 09 of his school
		java.util.HashMap hm = TalveLio.JobStart.params(new String[] {"CountTable=y", "CurYear=2324", "CurDistrict=c2c", "showRGI=ALL",
				"Ethnic=", "ActiveOnDate=2024-02-01", "IncludeOlder=false", "Age="});
		hm.put("CodesV", table("code", "LU3"));
		// The first table in the result holds per-school counts, with one column per grade plus a
		// total.
		PamsData main = (PamsData) rows(TalveLio.JobStart.run(con, stAtRiskMemLogic.class, "stAtRiskMemLogic", hm)).get(0);
		assertEquals("200", cell(main, 0, "stschool"));
		assertEquals("1", cell(main, 0, "09"));
		assertEquals("1", cell(main, 0, "total"));
	}

	@Test
	void atRiskOlderOptionCountsOnlyTheStudentOverAgeForHisGrade() throws Exception
	{
		// Two grade-09 students in c2r, born about 15 and 18 years before the run date; using
		// current_date keeps their ages the same whenever the test runs.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate) values "
				+ "('8211','c2r','200','2324','09','Ames','Al',current_date - interval '15 years 1 month'),"
				+ "('8212','c2r','200','2324','09','Bell','Bo',current_date - interval '18 years 1 month')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','c2r','200','Cruz Academy')");
		java.util.HashMap hm = TalveLio.JobStart.params(new String[] {"CountTable=y", "CurYear=2324", "CurDistrict=c2r", "showRGI=ALL",
				"Ethnic=", "ActiveOnDate=2024-02-01", "IncludeOlder=true", "Age=5"});
		// XX9 matches no student's code, so the total of 1 comes from IncludeOlder with Age=5
		// alone.
		hm.put("CodesV", table("code", "XX9"));
		PamsData main = (PamsData) rows(TalveLio.JobStart.run(con, stAtRiskMemLogic.class, "stAtRiskMemLogic", hm)).get(0);
		assertEquals("1", cell(main, 0, "total"));
	}

	@Test
	void averageStayCountsTheInstructionalDays() throws Exception
	{
		// 2024-02-05 to 2024-02-09 runs Monday to Friday, 5 days; both students enrolled on
		// 2023-08-10, before that, so each stays 5 days and the average over 2 students is 5.
		String[] f = {"year=2324", "district=c2a", "school=200", "grade=", "gender=", "ethnic=", "fromDate:date=2024-02-05",
				"toDate:date=2024-02-09"};
		PamsData main = (PamsData) rows(TestDb.run(con, stAvgStayLogic.class, "getData", f)).get(0);
		assertEquals("2", cell(main, 0, "stunumber"));
		assertEquals("5", cell(main, 0, "avglength"));
		assertEquals("Grambling High", cell(main, 0, "stschname"));
		String[] u = java.util.Arrays.copyOf(f, f.length + 1);
		// mode=UPDATE returns one row per student instead of the school summary.
		u[f.length] = "mode=UPDATE";
		Object pd = TestDb.run(con, stAvgStayLogic.class, "getData", u);
		assertEquals("Ames, Al J", cell(pd, 0, "stuname"));
		assertEquals("5", cell(pd, 0, "days"));
	}

	@Test
	void bellNamesAreListedAndSet() throws Exception
	{
		TestDb.exec(con, "insert into bell (beyear,bedistrict,beschool,bebellname) values ('2324','c2a','200','A Day')");
		Object pd = TestDb.run(con, stBellScheduleLoaderLogic.class, "stBellScheduleLoaderLogic", "mode=GET", "LoadBellNames=y",
				"year=2324", "district=c2a", "school=200");
		// LoadBellNames returns the names as rows with a value column, and A Day sits at row 1.
		assertEquals("A Day", cell(pd, 1, "value"));
		// grade=10 leaves only Bea.
		pd = TestDb.run(con, stBellScheduleLoaderLogic.class, "stBellScheduleLoaderLogic", "mode=GET", "LoadList=y", "year=2324",
				"district=c2a", "school=200", "grade=10", "teacher=", "gender=", "ethnic=", "club=", "sport=", "program=",
				"Date:date=2024-02-01", "Semester=", "Period=", "ClassRoom=");
		assertEquals(1, rows(pd).size());
		java.util.HashMap hm = TalveLio.JobStart.params(new String[] {"mode=UPDATE"});
		// The recnum from the list is sent back along with the bell name.
		hm.put("updatedata", table("stsidno,stbellname,recnum", "8002,A Day," + cell(pd, 0, "recnum")));
		TalveLio.JobStart.run(con, stBellScheduleLoaderLogic.class, "stBellScheduleLoaderLogic", hm);
		assertEquals("A Day", TestDb.one(con, "select stbellname from stu0001 where stsidno='8002'"));
	}

	@Test
	void breakdownCountsTheSchoolByGender() throws Exception
	{
		java.util.HashMap hm = TalveLio.JobStart.params(new String[] {"year=2324", "district=c2a", "school=200", "show=ALL", "grades=",
				"dateF:date=2023-08-01", "dateT:date=2024-02-01", "incCodes=", "adCodes=", "eCodes=", "lCodes=", "atCodes=", "failCodes=",
				"sportCodes=", "specCodes="});
		// tabs names the breakdowns to compute; the first table returned is the School one.
		hm.put("tabs", new Vector(java.util.Arrays.asList("School", "Grade")));
		PamsData school = (PamsData) rows(TalveLio.JobStart.run(con, stBreakdownLogic.class, "getCount", hm)).get(0);
		assertEquals("Grambling High", cell(school, 0, "spname"));
		// Al is M and Bea is F, so one each and a total of 2.
		assertEquals("1", cell(school, 0, "m"));
		assertEquals("1", cell(school, 0, "f"));
		assertEquals("2", cell(school, 0, "total"));
	}

	@Test
	void busesAreListedAndAssigned() throws Exception
	{
		// grades=09 keeps Al only.
		String[] f = {"year=2324", "district=c2a", "school=200", "grades=09", "bus=", "asofdate:date=2024-02-01", "showall:bool=false",
				"sped=ALL", "assign=", "showbus=All", "orderby="};
		Object pd = TestDb.run(con, stBusLoaderLogic.class, "getList", f);
		assertEquals("Ames Al J", cell(pd, 0, "name"));
		java.util.HashMap hm = new java.util.HashMap();
		hm.put("updatedata", table("stsidno,stmorningbus,stmorningstop,steveningbus,steveningstop,recnum",
				"8001,B7,S1,B8,S2," + cell(pd, 0, "recnum")));
		TalveLio.JobStart.run(con, stBusLoaderLogic.class, "updateList", hm);
		assertEquals("B7S1B8S2", TestDb.one(con, "select stmorningbus||stmorningstop||steveningbus||steveningstop from stu0001 where stsidno='8001'"));
		// right=y with busload=Bus returns the bus list, one code per row, which now includes B7.
		pd = TestDb.run(con, stBusLoaderLogic.class, "getList", "right=y", "year=2324", "district=c2a", "school=200", "busload=Bus",
				"sped=ALL");
		assertTrue(rows(pd).contains(new Vector(java.util.Arrays.asList("B7"))));
	}

	@Test
	void capReportListsTheProgramStudentsAndTheirDays() throws Exception
	{
		// Program P5 for Al runs from 2024-02-05 to 2024-02-09, with referring site 200.
		TestDb.exec(con, "insert into programs (pryear,prdistrict,prschool,prsidno,prprograms0,prprogrambegdate0,prprogramenddate0,prrefsite0) "
				+ "values ('2324','c2a','200','8001','P5','2024-02-05','2024-02-09','200')");
		Object pd = TestDb.run(con, stCAPProgReportLogic.class, "stCAPProgReportLogic", "LoadTable=y", "Year=2324", "District=c2a",
				"AsOfDate:date=2024-02-07", "Program=P5", "School=200", "Grade=", "Ethnic=", "Gender=");
		assertEquals(1, rows(pd).size());
		assertEquals("8001", cell(pd, 0, "stsidno"));
		assertEquals("Grambling High", cell(pd, 0, "prrefsiteName"));
		// TotalDays is the integer 5, Monday 5 to Friday 9 February; the site name comes from the
		// sponsor row.
		assertEquals(5, cell(pd, 0, "TotalDays"));
	}

	@Test
	void lunchLettersStartATaskAndBuildTheDirectMatchFile() throws Exception
	{
		// START records a long task under saveTI t1.
		Object pd = TestDb.run(con, stCNLunchLettersLogic.class, "getData", "mode=START", "year=2324", "district=c2a", "school=200",
				"file=f1", "saveTI=t1");
		assertEquals("success", cell(pd, 0, "status"));
		// The stored parameter string lists the name=value pairs in the order they were passed,
		// each ending in ";".
		assertEquals("year=2324;district=c2a;school=200;file=f1;saveTI=t1;", TestDb.one(con, "select ltparam from longtask where ltfilename='t1'"));
		// State id LA8001 on Al matches the directmatch row for file f1 and user u1.
		TestDb.exec(con, "update stu0001 set ststateid='LA8001', staddress1='7 Elm St', stcity='Ruston', ststate='LA', stzip='71270' "
				+ "where stsidno='8001' and stdistrict='c2a'",
				"insert into directmatch (dmstaffid,dmfileuuid,dmstateid) values ('u1','f1','LA8001')");
		pd = TestDb.run(con, stCNLunchLettersLogic.class, "buildFiles", "year=2324", "district=c2a", "school=200", "file=f1", "userid=u1");
		// buildFiles returns a first row holding several tables, and all of them are joined as
		// text to look for Ames.
		String all = "";
		for (Object f : (Vector) rows(pd).get(0))
			all += rows(f);
		assertTrue(all.contains("Ames"), all);
		// No directmatch rows for f1 remain after the build.
		assertEquals("0", TestDb.one(con, "select count(*) from directmatch where dmfileuuid='f1'"));
	}

	@Test
	void caddo940BListsTheStudentsOfTheSchool() throws Exception
	{
		Object pd = TestDb.run(con, stCaddo940BLogic.class, "BuildList", "CurYear=2324", "CurDistrict=c2a", "CurSchool=200",
				"AsOfDate=02/01/2024");
		assertEquals(2, rows(pd).size());
		assertEquals("Ames", cell(pd, 0, "stlname"));
		// Birth date 2009-05-01 appears as yyyyMMdd.
		assertEquals("20090501", cell(pd, 0, "stbirthdate-DATE"));
	}

	@Test
	void zoneLoaderSetsTheNextSchoolFromTheZoneFile() throws Exception
	{
		// c2z students at school 300, in grades 05 and 08, with no zones yet.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values "
				+ "('8301','c2z','300','2324','05','Zane','Zed'),('8302','c2z','300','2324','08','Zorn','Zoe')");
		java.nio.file.Path f = java.nio.file.Files.createTempFile("zones", ".csv");
		// Each line holds the student number, grade, first and last name, school, then the
		// elementary, middle and high zones.
		java.nio.file.Files.writeString(f, "8301,05,Zed,Zane,300,E1,M1,H1\n8302,08,Zoe,Zorn,300,E2,M2,H2\n");
		stCalcasieuSchZoneLoader.main(new String[] {"c2a_db", "2324", "c2z", "300", f.toString()});
		// Grade 05 gets its middle zone M1 as the next school, while grade 08 gets its high zone
		// H2.
		assertEquals("M1E1M1H1", TestDb.one(con, "select stnextschool||stelemzone||stmiddlezone||sthighzone from stu0001 where stsidno='8301'"));
		assertEquals("H2", TestDb.one(con, "select stnextschool from stu0001 where stsidno='8302'"));
	}

	@Test
	void careerOptionIsSavedAndListed() throws Exception
	{
		String[] f = {"year=2324", "district=c2a", "school=200", "grades=09", "career=", "spec=", "asofdate:date=2024-02-01"};
		Object pd = TestDb.run(con, stCareerLoaderLogic.class, "getList", f);
		// Al has no vocational row yet, so recnum is empty.
		assertEquals("", cell(pd, 0, "recnum"));
		java.util.HashMap hm = TalveLio.JobStart.params(new String[] {"year=2324", "district=c2a", "school=200"});
		// With recnum empty, updateList stores a new vocational row for Al with option C5 and
		// school 200.
		hm.put("updatedata", table("stdistrict,stschool,stuname,stsidno,stgrade,vocareeroption,recnum", "c2a,200,Ames Al J,8001,09,C5,"));
		TalveLio.JobStart.run(con, stCareerLoaderLogic.class, "updateList", hm);
		pd = TestDb.run(con, stCareerLoaderLogic.class, "getList", f);
		assertEquals("C5", cell(pd, 0, "vocareeroption"));
		assertEquals("200", TestDb.one(con, "select voschool from vocational where vosidno='8001'"));
	}

	@Test
	void censusListsTheEnrolledStudents() throws Exception
	{
		Object pd = TestDb.run(con, stCensusRpt.class, "getList", "year=2324", "district=c2a", "school=200", "asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		// The name is formatted as "Ames,Al J", with no space after the comma.
		assertEquals("Ames,Al J", cell(pd, 0, "name"));
	}

	@Test
	void attendanceSinceTheLeaveDateIsListedAndDeleted() throws Exception
	{
		// Two records for Bea: 2024-02-02, after the leave date 2024-02-01, and 2024-01-10, before
		// it.
		TestDb.exec(con, "insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcohr,atcomin,atcocd) values "
				+ "('c2a','200','8002','2024-02-02','10','15','CO1'),('c2a','200','8002','2024-01-10','09','00','CO2')");
		String[] f = {"district=c2a", "year=2324", "school=200", "ldate=2024-02-01", "sidno=8002"};
		Object pd = TestDb.run(con, stCheckAttendance.class, "stCheckAttendance", f);
		// Only the 2024-02-02 record is listed, and hour 10 with minute 15 joins as 10:15.
		assertEquals(1, rows(pd).size());
		assertEquals("10:15", cell(pd, 0, "atcotime"));
		String[] rw = java.util.Arrays.copyOf(f, f.length + 1);
		rw[f.length] = "permissions=R";
		// Permission R returns the code w000017, and RW then succeeds.
		assertEquals("w000017", cell(cell(TestDb.run(con, stCheckAttendance.class, "deleteAttendance", rw), 0, "error"), 0, "error"));
		rw[f.length] = "permissions=RW";
		pd = TestDb.run(con, stCheckAttendance.class, "deleteAttendance", rw);
		assertEquals("success", cell(cell(pd, 0, "error"), 0, "error"));
		// Column 6 of the deleted-records table holds the code CO1, trimmed before it is compared.
		assertEquals("CO1", ((Vector) rows(cell(pd, 1, "error")).get(0)).get(6).toString().trim());
		// Only the January record remains.
		assertEquals("1", TestDb.one(con, "select count(*) from attendance where atsidno='8002'"));
	}

	@Test
	void classesByBellTakeTheirTimesFromTheBellSchedule() throws Exception
	{
		// District c2d: Dot Dale is scheduled in period 02, and a bell row for grades 09 to 12
		// covers the school year, with period 2 from 09:00 to 09:50.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values "
				+ "('8401','c2d','200','2324','09','Dale','Dot','2023-08-10')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scsec,scclsprd,scgrdprd) values "
						+ "('2324','c2d','200','8401','ENG9','S9','02','1')",
				"insert into bell (beyear,bedistrict,beschool,begdfrom,begdthru,bedatefrom,bedatethru,beincludethu,bepd2start,bepd2end) "
						+ "values ('2324','c2d','200','09','12','2023-08-01','2024-05-31',true,'09:00','09:50')");
		// 2024-02-01 is a Thursday inside the bell dates, and the bell row sets beincludethu true.
		Object pd = TestDb.run(con, stClassesByBellLogic.class, "stClassesByBellList", "BuildTableData=y", "year=2324", "district=c2d",
				"school=200", "grades=", "ethnic=", "gender=", "showSped=All", "show504=All", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		assertEquals("ENG9", cell(pd, 0, "sccourse"));
		// The times come from bepd2start and bepd2end, matching class period 02.
		assertEquals("09:00", cell(pd, 0, "startTime"));
		assertEquals("09:50", cell(pd, 0, "endTime"));
	}

	@Test
	void classworksExportWritesTheStudentFile() throws Exception
	{
		// The student is stored under the current year from getCurrYear rather than under 2324.
		String year = new TalveLio.misc.getCurrYear(con).getDate();
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("classworks");
		// weboptions point the export at the temp directory and set enrollfileonly to N.
		TestDb.exec(con, "insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('c2w','classworkscron','exportlocation','"
				+ dir + "'),('c2w','classworkscron','enrollfileonly','N')", "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stgender,"
				+ "stenglishprof) values ('8501','c2w','200','" + year + "','04','Wu','Wes','2016-01-02','M','')");
		TestDb.run(con, stClassworksExportUtil.class, "makeCalls", "methodCall=startCron", "district=c2w");
		java.util.List<String> lines = java.nio.file.Files.readAllLines(dir.resolve("Studentdata.csv"));
		// A header line plus Wes Wu's line.
		assertEquals(2, lines.size());
		// WuW is the last name plus the first initial; birth date 2016-01-02 shows as 01/02/2016,
		// and grade 04 as 4.
		assertEquals("\"Wes\",\"\",\"Wu\",\"\",\"WuW\",\"8501\",\"WuW\",\"0\",\"4\",\"200\",\"01/02/2016\",\"M\",\"\",\"\",\"N\",\"N\",\"N\",\"N\"",
				lines.get(1));
	}
}
