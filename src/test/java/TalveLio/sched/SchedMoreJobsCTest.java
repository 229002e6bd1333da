/*
 * Runs a second batch of scheduling jobs end to end against rows of district c5c, plus a few of
 * district c5f. Each test calls a job by class and method name with alternating keys and values,
 * then checks the rows it returns or the table rows it leaves behind. The helpers job, rows, v, q
 * and hm are imported from SchedMoreJobsTest and all read that class's static connection, so setup
 * must assign it before any test runs. The seeded rows are shared by every test in the class, and
 * no test removes what it adds. Tests that add rows therefore put them in their own school or
 * district, or add only rows the other tests' queries skip.
 */
package TalveLio.sched;

import static TalveLio.sched.SchedMoreJobsTest.hm;
import static TalveLio.sched.SchedMoreJobsTest.job;
import static TalveLio.sched.SchedMoreJobsTest.q;
import static TalveLio.sched.SchedMoreJobsTest.rows;
import static TalveLio.sched.SchedMoreJobsTest.v;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** More of the part's jobs, on rows of district c5c. */
public class SchedMoreJobsCTest
{
	/**
	 * Passed as the as-of date argument of several jobs; it is a java.sql.Date parsed from an ISO
	 * string and held through the java.util.Date type.
	 */
	static final java.util.Date ASOF = java.sql.Date.valueOf("2026-09-01");

	/**
	 * Seeds the class once before all tests: Adams and Brown in grade 09 of school 100, teachers
	 * Smith (T1) and Jones (T2), section A1 (ALG1, period 01) and section E1 (ENG1, period 02).
	 * Three semester-1 schedule rows put Adams in both sections and Brown in A1 only, and A1's
	 * regp1 of 2 and E1's of 1 agree with those rows.
	 */
	@BeforeAll
	static void setup() throws Exception
	{
		// JUnit does not run SchedMoreJobsTest's own @BeforeAll for this class, so the shared
		// static field has to be set here before any imported helper reads it.
		SchedMoreJobsTest.con = TestDb.connect();
		// The stethnic codes 0 and 1 together with the genders form the keys 0F and 1M used by the
		// ethnicity counts. ALG1 is a two-semester course with 1.0 credit and ENG1 a one-semester
		// course with 0.5, and both state codes reappear in several outputs.
		TestDb.exec(SchedMoreJobsTest.con,
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
						+ "('5051','c5c','100','5701','Adams','Ann','09','F','0','2020-08-10'),('5051','c5c','100','5702','Brown','Bob','09','M','1','2020-08-10')",
				"insert into sponsor (spyear,spdistrict,spschool,spname,sppcity) values ('5051','c5c','100','High','Ruston')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pesex,perace1) values ('c5c','T1','Smith','Sam','M','0'),('c5c','T2','Jones','Jo','F','1')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,regp1,regp2,"
						+ "resemester,resemester2,resemester3,resemester4,renumperiods,revocdistrict) values "
						+ "('5051','c5c','100','A1','ALG1','09','Smith','T1','01','101',25,2,1,'Y','Y','','','1','c5c'),"
						+ "('5051','c5c','100','E1','ENG1','09','Jones','T2','02','102',20,1,0,'Y','','','','1','c5c')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods,cocredit,cocorcode) values "
						+ "('c5c','100','ALG1',9,'2','1',1.0,'160301'),('c5c','100','ENG1',9,'1','1',0.5,'100301')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd,scclsrm,sclname,scfsname) values "
						+ "('5051','c5c','100','5701','ALG1','09','A1','Smith','T1','01','1','101','Adams','Ann'),"
						+ "('5051','c5c','100','5702','ALG1','09','A1','Smith','T1','01','1','101','Brown','Bob'),"
						+ "('5051','c5c','100','5701','ENG1','09','E1','Jones','T2','02','1','102','Adams','Ann')");
	}

	@Test
	void termDatesByGradeFromTheSwitchesWithTheYearsDefaults() throws Exception
	{
		// The switches row sets grades 9 through 10 to schedule type 4 and supplies three dates.
		// The fourth date the job reports, T2 for 2051-06-01, is not in this row, so it must come
		// from the year's defaults.
		TestDb.exec(SchedMoreJobsTest.con, "insert into switches (swyear,swdistrict,swschool,swrectype,swgpschedtype,swgpgdfrom,swgpgdthru,"
				+ "swgp1fromdate,swgp2thrudate,swgp3fromdate) values ('5051','c5c','100','03','4','9','10','2050-08-10','2050-12-20','2051-01-05')");
		// The job's first row is a HashMap. As the asserted keys show, each key joins a prefix,
		// the year, the school and a two-digit grade: F1, 5051, 100 and 10 give F1505110010, and
		// SCHEDTYPE, 5051, 100 and 09 give SCHEDTYPE505110009.
		HashMap m = (HashMap) rows(job(scGetSemDatesSchedTypeByGd.class, "getTermDatesAndTypeHM", "yearlistS", "5051", "districtS", "c5c")).get(0);
		assertEquals("2050-08-10 2050-12-20 2051-01-05 2051-06-01 4", m.get("F1505110010") + " " + m.get("T1505110010") + " "
				+ m.get("F2505110010") + " " + m.get("T2505110010") + " " + m.get("SCHEDTYPE505110009"));
		// The map holds ten entries in all. The assertion above covers only grade 10's four dates
		// and grade 09's schedule type.
		assertEquals(10, m.size());
	}

	@Test
	void theSectionsCountedByEthnicityAndGender() throws Exception
	{
		// These are the ethnicity-gender pairs to count, each keyed by the stethnic code followed
		// by the gender: 0F matches Adams and 1M matches Brown. The map's values play no part in
		// the assertions.
		TreeMap eth = new TreeMap();
		eth.put("0F", "");
		eth.put("1M", "");
		// The job's rows hold a PamsData at index 0, and its own rows are the per-section lines,
		// so rows is applied twice.
		Vector r = rows(job(scResoEthGendCountLogic.class, "getData", "mode", "GET", "permissions", "RO", "tabs", v("x"), "year", "5051",
				"district", "c5c", "school", "100", "grades", "", "ethTM", eth, "active", false, "remote", false, "showssn", false));
		// Smith's A1: Adams (0F) and Brown (1M); Jones's E1: Adams
		assertEquals("[1, 1, 2, c5c, 100, Smith]", ((Vector) rows(r.get(0)).get(0)).subList(0, 6).toString());
		// E1's line starts 1, blank, 1: one 0F student, no 1M student and a total of one. A1's
		// line above reads 1, 1, 2. The course's state code 100301 closes the sixteen columns
		// checked.
		assertEquals("[1, , 1, c5c, 100, Jones, F, 1, ENG1, 09, 02, , E1, 102, XXXXXXXXX, 100301]", ((Vector) rows(r.get(0)).get(1)).subList(0, 16).toString());
	}

	@Test
	void theSectionSummaryCountsGradesPerSection() throws Exception
	{
		// The output order is set to Course Order for semester 1, with grades 09 and 10 given as
		// the district's grades and no filter on teacher or period.
		PamsData r = (PamsData) job(scResoSummaryLogic.class, "getList", "year", "5051", "district", "c5c", "school", "100", "grades", "",
				"msgrades", "", "activeOnly", false, "scheduledOnly", false, "showssn", false, "asof", ASOF, "teacher", "", "period", "",
				"outputOrder", "Course Order", "sem", "1", "distgrades", v("09", "10"));
		// The first grid has one line per section in course order, ALG1 before ENG1. A1's pair 2,
		// 2 and E1's pair 1, 1 match the seeded schedule rows: two students in A1 and one in E1.
		assertEquals("[[Smith, ALG1, 01, A1, 101, 2, 2, , , XXXXXXXXX, , c5c, 100], [Jones, ENG1, 02, E1, 102, 1, 1, , , XXXXXXXXX, , c5c, 100]]",
				rows(r.get_ROWS().get(0)).toString());
		// The second grid sums by teacher and puts Jones before Smith, so unlike the first grid it
		// is ordered by name.
		assertEquals("[[Jones, 1, 1, , , , c5c, 100], [Smith, 2, 2, , , , c5c, 100]]", rows(r.get_ROWS().get(1)).toString());
	}

	@Test
	void theSectionBreakdown() throws Exception
	{
		// Breaks down the school's sections as of ASOF. The row examined is the first line of the
		// first grid returned.
		PamsData r = (PamsData) job(scSectionBreakdownLogic.class, "getData", "mode", "GET", "tabs", v("x"), "year", "5051", "district", "c5c",
				"school", "100", "asofDate", ASOF);
		Vector e1 = (Vector) rows(r.get_ROWS().get(0)).get(0);
		// Adams alone in E1: white, female, grade 09
		assertEquals("[c5c, 100, High, E1, ENG1, 09, , Jones, Jo, 1, F, 1, , , , , , , 1]", e1.subList(0, 19).toString());
		// The value at index 29, past the checked prefix, is also 1 for E1's one student.
		assertEquals(1, e1.get(29));
	}

	@Test
	void theTeachersClassPeriodBreakdown() throws Exception
	{
		// mainHeaders names the fourteen columns of each line, and the asserted lines follow that
		// order from district through total.
		PamsData r = (PamsData) job(scTeaClasspdbreakdownLogic.class, "getData", "mode", "GET", "tabs", v("x"), "year", "5051", "district", "c5c",
				"school", "100", "asofDate", ASOF, "inclcourseBool", true, "expandRace", false, "combinestuGdsBool", false, "inclnoloadedBool", false,
				"mainHeaders", v("dist", "sch", "name", "teaname", "teaethnic", "teagender", "classpd", "coursename", "stugrade", "category", "cntwhite", "cntblack", "cntother", "total"));
		// Jones's E1 holds Adams, counted once in cntwhite for a total of 1. Smith's A1 holds
		// Adams and Brown, one in cntwhite and one in cntblack, for a total of 2. The teachers'
		// ethnicity and gender values come from their personalinfo rows.
		assertEquals("[[c5c, 100, High, Jones, 1, F, 02, ENG1, 09, NNNY, 1, , , 1], [c5c, 100, High, Smith, 0, M, 01, ALG1, 09, NNNY, 1, 1, , 2]]",
				rows(r.get_ROWS().get(0)).toString());
	}

	/**
	 * Packs a header and rows into a PamsData for use as a job argument. The cast hands the Vector
	 * array to v as its varargs array, so each row becomes one element of the rows Vector rather
	 * than the array becoming a single element.
	 */
	static PamsData pd(Vector header, Vector... rows)
	{
		PamsData p = new PamsData();
		p.set_HEADER(header);
		p.set_ROWS(v((Object[]) rows));
		return p;
	}

	@Test
	void theFastLoaderSchedulesARequestOnce() throws Exception
	{
		// Student 5703 and course ART1 exist only in these two PamsData arguments, not in any
		// table. The same array is sent on both calls below.
		Object[] in = { "process", "schedule student", "year", "5051", "district", "c5c",
				"studentData", pd(v("stsidno", "stlname", "stfname", "stmidname", "stschool"), v("5703", "Cole", "Cy", "", "100")),
				"courseData", pd(v("course", "grade", "statecode", "courseuuid"), v("ART1", "9", "500101", "u-art")) };
		job(scStudentRequestFastLoader.class, "process", in);
		// A second identical call must not add another request, because the query expects exactly
		// one schedprd row for 5703. The grade given as 9 is stored as 09, and the row carries
		// schedule type R.
		job(scStudentRequestFastLoader.class, "process", in);
		assertEquals("ART1|09|R|500101|u-art;", q("select sccor,scgrade,scschtype,sccorcode,sccourseuuid from schedprd where scsidno='5703'"));
	}

	@Test
	void theVocationalCountsStopWithoutVocationalCourses() throws Exception
	{
		// School and grade lists are single values here. The element at index 4 of the rows is a
		// plain message string, not a grid.
		PamsData r = (PamsData) job(scVocationalEducationMFPCountsLogic.class, "makeCalls", "callMethod", "getAllGridData", "year", "5051",
				"schoolDistrict", "c5c", "schoollist", "100", "gradelist", "09", "asofdate", "2026-09-01", "spedOnlyBool", false, "nonSpedOnlyBool", false,
				"allstusBool", true);
		// the manual has no vocStateCodeIdentifiers section, so no course is vocational
		assertEquals("No vocational courses were found", r.get_ROWS().get(4));
	}

	@Test
	void theStudentLocatorShowsEachStudentsTeachers() throws Exception
	{
		// Adds an alternate schedule for Brown only, in section X1 period 03. The main locator's
		// line for Brown below does not show Lee.
		TestDb.exec(SchedMoreJobsTest.con, "insert into altschedprd (scyear,scdistrict,scschool,scsidno,scsec,scclsprd,scgrdprd,sctea,sccor) values "
				+ "('5051','c5c','100','5702','X1','03','1','Lee','ART1')");
		// Both locators take this same argument array.
		Object[] in = { "year", "5051", "district", "c5c", "school", "100", "semester", "1", "active", false, "asofdate", ASOF, "order", "Name",
				"show", "", "sLEP", "" };
		Vector r = rows(job(scStudentLocatorLogic.class, "getList", in));
		// Adams's line lists both her teachers after her id, Smith then Jones. Brown's line below
		// lists Smith alone.
		assertEquals("[100, Adams Ann, F, 09, , 5701, , Smith, Jones, ]", ((Vector) r.get(0)).subList(0, 10).toString());
		assertEquals("[100, Brown Bob, M, 09, , 5702, , Smith, , ]", ((Vector) r.get(1)).subList(0, 10).toString());
		// the alternate schedules: Brown has Lee in period 3
		r = rows(job(scStudentAlternateLocatorLogic.class, "getList", in));
		assertEquals("[[100, Brown Bob, 09, , 5702, , , , Lee, , , , , , , , , , ]]", r.toString());
	}

	@Test
	void theStudentRecnumsTakeASchoolWithAnApostrophe() throws Exception
	{
		// Inserts two c5r students in different schools. The doubled quote in the SQL literal
		// stores the school name as O'Neil.
		TestDb.exec(SchedMoreJobsTest.con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values "
				+ "('5051','c5r','O''Neil','5781','Neal','Ned','10'),('5051','c5r','100','5782','Dunn','Di','10')");
		// the lists come with each value in quotes
		Vector r = rows(job(scStudentLocatorLogic.class, "makeCalls", "getStuRecnums", "", "year", "'5051'", "district", "'c5r'", "school", "'O'Neil'",
				"sidno", "", "activeonly", "false", "orderby", ""));
		// Only the O'Neil student comes back. The quoted school value with its inner apostrophe
		// still matches, and school 100 is left out.
		assertEquals(1, r.size());
		// Index 0 holds the student id and index 4 the school.
		assertEquals("5781 O'Neil", ((Vector) r.get(0)).get(0) + " " + ((Vector) r.get(0)).get(4));
	}

	@Test
	void aScheduleIsInsertedFromItsValues() throws Exception
	{
		// Inserts one schedule row for student 5704 from plain values, with the start date given
		// as MM/dd/yyyy.
		Vector r = rows(job(scSchedprdRecordUtility.class, "insertScheduleByValues", "isafterfirstdayBool", true, "lname", "Dunn", "fname", "Di",
				"coursegd", "09", "sidno", "5704", "room", "104", "coursename", "BIO1", "teacher", "Kim", "sem", "1", "year", "5051", "school", "100",
				"district", "c5c", "section", "B1", "classperiod", "04", "staffid", "T4", "schedtype", "M", "schedstartdate", "08/15/2050", "logname", "c5c"));
		// The job answers with a single true.
		assertEquals("[true]", r.toString());
		// The stored row keeps the course, section and period, stores the start date as 2050-08-15
		// and writes logname into scuserchange. scfloat6 receives 12.22 from the job.
		assertEquals("BIO1|B1|04|12.22|2050-08-15|c5c;", q("select sccor,scsec,scclsprd,scfloat6,scchangestartdate,scuserchange from schedprd where scsidno='5704'"));
	}

	@Test
	void theTeacherGridsSemestersAndPeriods() throws Exception
	{
		// The method to run is the first key and has an empty value, as in the other makeCalls
		// calls.
		Object[] in = { "getSchoolNumSemPds", "", "year", "5051", "district", "c5c", "school", "100", "gradelist", "09", "logname", "c5c" };
		// periods 01 and 02, semesters 1 and 2 only: two semesters of eight periods
		assertEquals("[2, 8]", rows(job(scTeaGridWithSquaresLogic.class, "makeCalls", in)).toString());
	}

	@Test
	void aStudentsGradesInASection() throws Exception
	{
		// Inserts two marks for Adams in A1, one of record type P and one of type X, both for
		// period 1 and the same date.
		TestDb.exec(SchedMoreJobsTest.con, "insert into grades (grschyear,grdistrict,grschool,grsidno,grsection,grcorlocal,grgrade,grmark,grrectype,grrecperiod,grgpny,grrecdate) values "
				+ "('5051','c5c','100','5701','A1','ALG1','09','B','P','1','1','2050-10-01'),('5051','c5c','100','5701','A1','ALG1','09','C','X','1','1','2050-10-01')");
		Object[] in = { "buildGradeScreenRecordsForPatternBoard", "", "permissions", "RW", "year", "5051", "district", "c5c", "school", "100", "sidno", "5701",
				"section", "A1" };
		// a traditional schedule's codes: P11 is in, X11 is not
		assertEquals("[, , [[ALG1, 09, B, P1, 2050-10-01]]]", rows(job(scScheduleGradesLogic.class, "makeCalls", in)).toString());
		// in[3] is the value that follows permissions. Read-only rights make the job return the
		// permission marker and an empty list.
		in[3] = "RO";
		assertEquals("[permission, RO, []]", rows(job(scScheduleGradesLogic.class, "makeCalls", in)).toString());
	}

	@Test
	void theStudentsToPrintSchedulesFor() throws Exception
	{
		// getStudents returns a Vector directly rather than a PamsData, so rows is not applied.
		Vector r = (Vector) job(scPrintStuSelSchedulesRecords.class, "getStudents", "currdate", "09/01/2026", "year", "5051", "district", "c5c", "school", "100",
				"grades", "09", "homeroomList", "", "userclub", "", "usersport", "", "skipLCodes", false, "procByHomeroom", false, "usenotassignedBool", false,
				"includeRecnumBool", false, "skipSpedBool", false, "gender", "", "ethnic", "", "teams", "", "counselors", "", "advisors", "");
		// Both c5c students are in grade 09.
		assertEquals(2, r.size());
		// The replaceAll removes runs of two or more spaces that pad some values. The leading true
		// and the grade written as 9 are as the job returns them.
		assertEquals("[true, Adams Ann, 5701, 9, , c5c, 100]", ((Vector) r.get(0)).subList(0, 7).toString().replaceAll("  +", ""));
	}

	@Test
	void aBlocksSchedulePrintsWithItsSections() throws Exception
	{
		// Block 7 groups A1 and E1, with Smith as homeroom teacher for both.
		TestDb.exec(SchedMoreJobsTest.con, "insert into blocks (blyear,bldistrict,blschool,blno,blresec,blcorgp,blcorpd,blroom,bltea,blcor,blhrtea) values "
						+ "('5051','c5c','100',7,'A1','1','01','101','Smith','ALG1','Smith'),('5051','c5c','100',7,'E1','1','02','102','Jones','ENG1','Smith')");
		// The element at index 1 of the result rows holds the block's section lines; the other
		// elements are not checked.
		PamsData r = (PamsData) job(scPrintBlockScheduleLogic.class, "makeCalls", "printBlockSchedule", "", "year", "5051", "district", "c5c", "school", "100",
				"blocknolist", "7");
		// two-semester blocks, each section with its state code and its load
		assertEquals("[[High, 7, c5c, 100, , , , 01, 101, ALG1, Smith, A1, MTWRF, 1, 160301, , 02, 2], [High, 7, c5c, 100, , , , 02, 102, ENG1, Jones, E1, MTWRF, 1, 100301, , 02, 1]]",
				r.get_ROWS().get(1).toString());
	}

	@Test
	void aStudentIsLoadedIntoASection() throws Exception
	{
		// school 200, so the other tests' counts stay as they are
		TestDb.exec(SchedMoreJobsTest.con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,regp1) values "
				+ "('5051','c5c','200','L1','ART1','09','Lee','T5','03','103',0)");
		// The single line to load names 'Eng, Ed', which is stored split at the comma. Staff
		// number T5 does not appear in the line and comes from section L1's resource row.
		Object[] in = { "scheduleTheStudents", "", "permissions", "RW", "setAsManualBool", "true", "year", "5051", "district", "c5c", "school", "200",
				"logname", "c5c", "schedinfoV", v(v("Eng, Ed", "5705", "09", "1", "M", "Lee", "ART1", "L1", "09", "1", "03", "103", "")) };
		Vector r = rows(job(scLoadStudentSchedulesLogic.class, "makeCalls", in));
		// The third element counts the students loaded: 1.
		assertEquals("[, , 1]", r.subList(0, 3).toString());
		assertEquals("ART1|L1|03|1|Lee|T5|Eng|Ed;", q("select sccor,scsec,scclsprd,scgrdprd,sctea,scstaffnum,sclname,scfsname from schedprd where scsidno='5705'"));
		// With permissions set to RO the call is refused, answering with a message code, the
		// permission and a count of 0.
		in[3] = "RO";
		assertEquals("[e001402, RO, 0]", rows(job(scLoadStudentSchedulesLogic.class, "makeCalls", in)).subList(0, 3).toString());
	}

	@Test
	void theStudentsOfTheSectionToMoveFrom() throws Exception
	{
		// semesterlist is a quoted list, ready for SQL, while fromsection is a bare value.
		Vector r = rows(job(scMoveScheduledStusLogic.class, "makeCalls", "makecall", "readStuRecords", "activeOnlyB", "false", "year", "5051",
				"district", "c5c", "school", "100", "sidno", "", "studentgradelist", "", "fromsection", "E1", "semesterlist", "'1'"));
		// Only Adams sits in E1.
		assertEquals(1, r.size());
		assertEquals("[Adams, Ann, 09, , 5701, F, c5c, 100]", ((Vector) r.get(0)).subList(0, 7).toString());
	}

	@Test
	void theMasterScheduleIsRolledIntoTheNewYear() throws Exception
	{
		// Copies year 5051's master schedule for school 100 into 5152, passing the logged user,
		// address and program name along with the permission.
		Object[] in = { "copyMasterSchedule", "", "permissions", "RW", "logname", "c5c", "logip", "127.0.0.1", "curryear", "5051", "newyear", "5152",
				"district", "c5c", "school", "100", "cat", "SM", "auditrunprogname", "newmast", "progversion", "1" };
		// The first copy reports copyok with code m001337 and an empty third element.
		assertEquals("[copyok, m001337, ]", rows(job(scNewMastSchedLogic.class, "makeCalls", in)).toString());
		// the sections without their loads
		assertEquals("100|A1|ALG1|Smith|0;100|E1|ENG1|Jones|0;", q("select reschool,resection,recourse,reteacher,regp1 from resource where reyear='5152' and redistrict='c5c' order by 2"));
		// Repeating the copy once 5152 already has rows answers with a different code, m001338.
		assertEquals("m001338", rows(job(scNewMastSchedLogic.class, "makeCalls", in)).get(1));
		// Swapping the method name at index 0 reuses every other argument for the undo.
		in[0] = "undoMasterSchedule";
		job(scNewMastSchedLogic.class, "makeCalls", in);
		// After the undo, no 5152 section of the district is left.
		assertEquals("", q("select 1 from resource where reyear='5152' and redistrict='c5c'"));
	}

	@Test
	void theAuditDeletesARequestByItsRecordNumber() throws Exception
	{
		// A bare request row for 5706, with course GEO and no section.
		TestDb.exec(SchedMoreJobsTest.con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values ('5051','c5c','100','5706','GEO','09')");
		// q ends each row with ';', so stripping it leaves just the record number.
		String rec = q("select recnum from schedprd where scsidno='5706'").replace(";", "");
		Object[] in = { "deleteRequestByYrDistSchSidnoRecnum", "", "permissions", "RO", "recnum", rec, "year", "5051", "district", "c5c", "school", "100",
				"sidno", "5706", "delreasonS", "audit", "callingprognameS", "Request Audit" };
		// Read-only rights refuse the delete, answering with a code and the permission.
		assertEquals("[e000945, RO]", rows(job(scRequestAuditLogic.class, "makeCalls", in)).toString());
		// in[3] is the permission value, raised here to RW so the same arguments now delete.
		in[3] = "RW";
		job(scRequestAuditLogic.class, "makeCalls", in);
		assertEquals("", q("select 1 from schedprd where scsidno='5706'"));
		// The deleted row is logged in dellog with its table name and the reason passed as
		// delreasonS.
		assertEquals("schedprd|audit;", q("select detable,dereason from dellog where desidno='5706'"));
	}

	@Test
	void theSelfContainedSchedulersTeachersAndStudents() throws Exception
	{
		// The key right with an empty value selects the teacher grid. The second call below omits
		// it and gets students filtered by grade 09 and gender M.
		Object[] in = { "right", "", "year", "5051", "district", "c5c", "school", "100" };
		assertEquals("[[c5c, 100, Jones, 09, 1, , , ], [c5c, 100, Smith, 09, 2, 1, , ]]", rows(job(scSelfContainedSchedulerLogic.class, "getTableData", in)).toString());
		// Only Brown matches gender M, and his ethnicity code 1 appears as '1 Black'.
		assertEquals("[c5c, 100, Brown Bob, 5702, 09, 1 Black, M, , , 5051]", ((Vector) rows(job(scSelfContainedSchedulerLogic.class, "getTableData", "year", "5051", "district", "c5c", "school", "100", "ethnic", "",
				"grades", "09", "gender", "M", "active", false, "asofdate", ASOF)).get(0)).subList(0, 10).toString());
	}

	@Test
	void theTeachersToPrintRostersFor() throws Exception
	{
		// Builds the teacher roster grid. The element at index 0 of the rows is checked as empty,
		// and index 1 holds the lines.
		PamsData r = (PamsData) job(scPrintClassRostersLogic.class, "makeCalls", "buildTeaRosterGridData", "", "headers", v("tea"), "showemptytable", false,
				"year", "5051", "district", "c5c", "school", "100", "printcoteasBool", false, "remoteSectsBool", false, "nonremoteSectsBool", false);
		assertEquals("", r.get_ROWS().get(0));
		// Each line carries a Y or N for each of four semesters, followed by four counts. Smith's
		// counts 2 and 1 equal A1's regp1 and regp2, and Jones's 1 equals E1's regp1.
		assertEquals("[[Jones, T2, ENG1, 09, E1, 02, 102, Y, N, N, N, 1, 0, 0, 0, 100, c5c, , ], [Smith, T1, ALG1, 09, A1, 01, 101, Y, Y, N, N, 2, 1, 0, 0, 100, c5c, , ]]",
				rows(r.get_ROWS().get(1)).toString());
	}

	@Test
	void theStudentsRequestForms() throws Exception
	{
		// Prints request forms for student 5701 only, for the single year 5051.
		PamsData r = (PamsData) job(scPrintStuRequestFormLogic.class, "makeCalls", "callMethod", "printStuSched", "district", "c5c", "baseyear", "5051",
				"yearlist", "5051", "school", "100", "sturecnums", "", "userstate", "LA", "stugradelist", "09", "homeroomlist", "", "specialSelCodesList", "",
				"ExpSpec", "", "userprograms", "", "asofdateD", ASOF, "activeOnlyB", false, "inclScheduledReqBool", true, "sidnos", "5701");
		// The forms sit in the fourth element of the rows, a Vector whose first entry is Adams's
		// line.
		Vector row = (Vector) ((Vector) r.get_ROWS().get(3)).get(0);
		// her two courses with their credit a semester, then her name and id
		assertEquals("[5051, ALG1, 0.50, ENG1, 0.50, , , Adams, Ann, 09]", row.subList(0, 9).toString());
		// The student id sits at index 10, just past the prefix checked above.
		assertEquals("5701", row.get(10));
		// Credit is shown per semester: ALG1's 1.0 over two semesters gives 0.50 and ENG1's 0.5
		// over one gives 0.50. The year's total therefore reads 5051 - 1.0.
		assertTrue(row.contains("5051 - 1.0"), row.toString());
	}

	@Test
	void theLimeLightExportsSchoolsTeachersStudentsAndClasses() throws Exception
	{
		// One call returns four exports, for schools, users, students and classes, each with its
		// own header vector.
		PamsData r = (PamsData) job(scLimeLightLogic.class, "makeCalls", "getRosterData", "", "schinfoheaders", v("s"), "userinfoheaders", v("u"),
				"stuinfoheaders", v("st"), "classinfoheaders", v("c"), "asofdateD", ASOF, "showemptytable", false, "year", "5051", "district", "c5c",
				"school", "100", "semesters", "1", "grades", "09", "spedCodes", "");
		// The school id joins district and school into c5c100, and the city Ruston comes from the
		// sponsor row.
		assertEquals("[[c5c100, High, , , Ruston, , , 2051, , , , , ]]", rows(r.get_ROWS().get(0)).toString());
		// The second user line is Jones, with staff id, first name, last name and the role
		// TEACHER.
		assertEquals("[c5c100, T2, Jo, Jones, TEACHER]", ((Vector) rows(r.get_ROWS().get(1)).get(1)).subList(0, 5).toString());
		// Brown's id 5702 appears three times in his student line.
		assertEquals("[c5c100, 09, 5702, Bob, Brown, , 5702, 5702]", rows(r.get_ROWS().get(2)).get(1).toString());
		// There is one class line per student and section in schedprd: Adams in A1 and E1, and
		// Brown in A1. Each line carries the teacher's staff id.
		assertEquals("[[c5c100, 5701, T1, A1, ALG1, A1, 1, 2051], [c5c100, 5701, T2, E1, ENG1, E1, 1, 2051], [c5c100, 5702, T1, A1, ALG1, A1, 1, 2051]]",
				rows(r.get_ROWS().get(3)).toString());
	}

	@Test
	void theStandAloneSchedulerPlacesAStudentsRequest() throws Exception
	{
		// school 400, so the other tests' sections stay as they are
		TestDb.exec(SchedMoreJobsTest.con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,"
				+ "regp1,regp2,resemester,resemester2,renumperiods,revocdistrict,revocschool,reisremote) values "
				+ "('5051','c5c','400','S1','ART2','09','Lee','T5','03','103',20,0,0,'Y','Y','1','c5c','400',false)",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods,cocredit,cocorcode) values ('c5c','400','ART2',9,'2','1',1.0,'500102')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,sclname,scfsname) values ('5051','c5c','400','5707','ART2','09','Fox','Flo')");
		// Runs the scheduler for Fox alone. S1 is ART2 in period 03, running both semesters with
		// room for 20, and Fox's request row names no section.
		PamsData r = (PamsData) job(scStandAloneAutoScheduler.class, "initiateProcess", "year", "5051", "district", "c5c", "school", "400", "autoCode", "7",
				"grade", "09", "sidno", "5707", "numperiods", "8", "doTeamSched", "false", "numsemesters", "2", "fname", "Flo", "lname", "Fox", "midname", "",
				"reschedBool", "true");
		assertEquals(0, r.getRowCount());		// nothing left unscheduled
		// the request takes S1 in semester 1, and a new row carries it into semester 2 with the run's code
		assertEquals("ART2|S1|03|1|Lee|null|null;ART2|S1|03|2|Lee|7|A;",
				q("select sccor,scsec,scclsprd,scgrdprd,sctea,scfloat9,scschtype from schedprd where scsidno='5707' order by scgrdprd"));
	}

	// ---- the master schedule editor's roster and schedule update, on rows of district c5f

	@Test
	void theRosterOfASectionNamedWithAnApostrophe() throws Exception
	{
		// the editor keeps the section B'2 as B`2
		TestDb.exec(SchedMoreJobsTest.con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,reperiod,resemester,revocdistrict) values "
				+ "('5051','c5f','100','B`2','ART','09','Kim','03','Y','c5f')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stedate) values ('5051','c5f','100','5791','Cole','Cy','09','2020-08-10')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scclsprd,scgrdprd) values ('5051','c5f','100','5791','ART','09','B`2','03','1')");
		// The section is passed as B'2 with a real apostrophe and is still found, although the row
		// stores it as B`2. activeonly and websorting are passed as strings.
		Vector r = rows(job(reMastEditorLogic.class, "makeCalls", "showsemesterroster", "", "year", "5051", "usedbasename", "resource", "section", "B'2",
				"schooldistrict", "c5f", "schoolnumber", "100", "semester", "1", "activeonly", "true", "asofdate", ASOF, "websorting", "false"));
		// Cole is the section's only student.
		assertEquals(1, r.size());
		assertEquals("[Cole, Cy, 09]", ((Vector) r.get(0)).subList(0, 3).toString());
	}

	@Test
	void theSchedulesOfASectionTakeTheNewTeacherOrSayWhyNot() throws Exception
	{
		// One schedule row in c5f school 200, section P1, taught by Kim with staff id T6.
		TestDb.exec(SchedMoreJobsTest.con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd) values "
				+ "('5051','c5f','200','5792','ART','09','P1','Kim','T6','03','1')");
		// Rows to change are matched by year, district, school, old teacher, old staff id and
		// section. setitems is filled in separately for each attempt.
		HashMap up = hm("year", "5051", "district", "c5f", "school", "200", "oldtea", "Kim", "oldid", "T6", "section", "P1", "updateallteas", "false");
		// a name with its apostrophe left single: the job says it could not update, and nothing changes
		up.put("setitems", "sctea='O'Hara', scstaffnum='T7'");
		// updatesHashMap maps a key to each update's map. Here the first row answers true, which
		// the job uses for the update that failed.
		assertEquals("true", rows(job(reMastEditorLogic.class, "makeCalls", "updateSchedprd", "", "updatesHashMap", hm("1", up))).get(0));
		// Kim and T6 are still in place.
		assertEquals("Kim|T6;", q("select sctea,scstaffnum from schedprd where scdistrict='c5f' and scsidno='5792'"));
		// Doubling the apostrophe makes a valid SQL literal. The update goes through and answers
		// false with an empty message.
		up.put("setitems", "sctea='O''Hara', scstaffnum='T7'");
		assertEquals("[false, ]", rows(job(reMastEditorLogic.class, "makeCalls", "updateSchedprd", "", "updatesHashMap", hm("1", up))).toString());
		assertEquals("O'Hara|T7;", q("select sctea,scstaffnum from schedprd where scdistrict='c5f' and scsidno='5792'"));
	}

	@Test
	void aRemoteSectionsUpdateSaysWhenTheRemoteSitesRefuseIt() throws Exception
	{
		// R1 of the tech center, 900, is taught at school 300 too
		TestDb.exec(SchedMoreJobsTest.con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reisremote,revocdistrict,revocschool) values "
				+ "('5051','c5f','900','R1','WLD1','10','Hall','T8','03',false,'c5f','900'),('5051','c5f','300','R1','WLD1','10','Hall','T8','03',true,'c5f','900')");
		// a semester change with no new value, which the remote sites' update does not take
		HashMap up = hm("setitems", "scclsprd='04'", "year", "5051", "district", "c5f", "school", "900", "oldtea", "Hall", "oldid", "T8", "section", "R1",
				"updateallteas", "false", "isRemoteSectBool", "true", "updateRemoteSchoolsBool", "true", "changetype", "semchanged", "newremotevalS", "");
		// The 900 row is the section's own row (reisremote false), and the 300 row is a remote
		// copy that points back to 900 through revocschool. The answer begins true, as in the
		// failed update above, and gives the reason.
		assertEquals("[true, Invalid change type found]", rows(job(reMastEditorLogic.class, "makeCalls", "updateSchedprd", "", "updatesHashMap", hm("1", up))).toString());
	}
}
