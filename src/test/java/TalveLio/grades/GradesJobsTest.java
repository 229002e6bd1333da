/*
 * Integration tests for the grading jobs. They seed one shared database with a small fixture and
 * check what each job returns or writes. The fixture is district g03, school 100, year 2526,
 * section 1001, with students 7101 and 7102. rows() opens the static connection and inserts the
 * base rows once. Each test then calls a job through TestDb.run, passing key=value strings, or
 * through JobStart.run, passing a map built by JobStart.params. Several tests insert or update
 * rows of their own, and those changes stay visible to any test that runs after them on the same
 * connection. The helpers part, col, last and one read values out of nested PamsData results,
 * header positions and single-value queries.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A section 1001 of district g03 with two students, one test and their term grades. */
public class GradesJobsTest
{
	/**
	 * The one connection that every test and helper uses. rows() fills it once, and nothing here
	 * resets it between tests.
	 */
	static Connection con;

	/**
	 * Runs once before any test. Under JUnit's default per-method lifecycle it must be static,
	 * which is why the connection is static too.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// The statements run in the order given. Each update must follow the insert it changes:
		// the '03' switch row gets its period 2 to 8 dates, resource gets regp1 and room, schedprd
		// gets teacher, period and room, and courses gets group '3' and uuid 'c1'. The period 1
		// window is 2025-08-11 to 2025-10-10 and the period 3 window is 2026-01-05 to 2026-03-06.
		// Both students have P period 1 grades (90 A and 70 C), stugpa values of 4.0 and 2.0, and
		// 'Unit test 1' scores of 90 and 70. The '01' switch row maps 90–100 to A, 80–89 to B,
		// 70–79 to C, 60–69 to D and 0–59 to F.
		TestDb.exec(con,
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values "
						+ "('7101','g03','100','2526','Adams','Ann','09','2025-08-11'),('7102','g03','100','2526','Baker','Bob','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote,relockmp2) "
						+ "values ('g03','100','100','2526','1001','ENG1','SMITH, JO','500','1','09','Y',false,true)",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values "
						+ "('g03','100','2526','7101','1001','500','ENG1','1'),('g03','100','2526','7102','1001','500','ENG1','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters) values ('g03','100','ENG1',1.0,9,'2')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) "
						+ "values ('g03','100','2526','03','09','12','4','2025-08-11','2025-10-10')",
				"insert into assign (district,school,year,marking_period,section,name,max_value,order_index,display,assignuuid) values "
						+ "('g03','100','2526','P111','1001','Unit test 1','100',0,'N','a1000000-0000-0000-0000-000000000001')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,assign_recnum,agassignname,agassignuuid,base_value,adjusted_value) values "
						+ "('g03','100','2526','1001','P111','7101',1,'Unit test 1','a1000000-0000-0000-0000-000000000001','90','90'),"
						+ "('g03','100','2526','1001','P111','7102',1,'Unit test 1','a1000000-0000-0000-0000-000000000001','70','70')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grisimport) values "
						+ "('g03','100','2526','7101','1001','P','1','1',90,'A','ENG1','09',false),('g03','100','2526','7102','1001','P','1','1',70,'C','ENG1','09',false)",
				"insert into sponsor (spdistrict,spschool,spyear,spname,spmaddress1,spmcity,spstate,spmzip,spprincfname,spprinclname) values "
						+ "('g03','700','2526','G03 DISTRICT','1 Main St','Lake','LA','70601','Pat','Lee'),('g03','100','2526','HIGH SCHOOL','2 Oak St','Lake','LA','70601','Kim','Ray')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swrcgdfrom,swrcgdthru,swpggdfrom,swpggdthru,swwggdfrom,swwggdthru) values "
						+ "('g03','100','2526','04','09','12',null,null,null,null),('g03','100','2526','07',null,null,'09','12',null,null),('g03','100','2526','08',null,null,null,null,'09','12')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swmpgdfrom,swmpgdthru,swmpgpyear,swmpgpsem1,swmpgpsem2,swmplastgporexam1,swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,swmpp6,"
						+ "swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,swmpminqpyr,swmpminqps1,swmpminqps2,swpgeocpassfailingclass,swusegrade9ppp,swlocksectionsoncreation) values "
						+ "('g03','100','2526','09','09','12','4','4','4','N','N','Y','Y','Y','Y','N','N','N','N','N','N','N','0','0','0','0','N','N','N')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumathru,swgsalpafrom,swgsalpathru,swgsnumbfrom,swgsnumbthru,swgsalpbfrom,swgsalpbthru,"
						+ "swgsnumcfrom,swgsnumcthru,swgsalpcfrom,swgsalpcthru,swgsnumdfrom,swgsnumdthru,swgsalpdfrom,swgsalpdthru,swgsnumffrom,swgsnumfthru,swgsalpffrom,swgsalpfthru) values "
						+ "('g03','100','2526','01','09','12','N','90','100','3.5','4.0','80','89','2.5','3.49','70','79','1.5','2.49','60','69','1.0','1.49','0','59','0','0.99')",
				"update switches set swgp2fromdate='2025-10-13',swgp2thrudate='2025-12-19',swgp3fromdate='2026-01-05',swgp3thrudate='2026-03-06',swgp4fromdate='2026-03-09',swgp4thrudate='2026-05-22',"
						+ "swgp5fromdate='2026-05-23',swgp5thrudate='2026-05-24',swgp6fromdate='2026-05-25',swgp6thrudate='2026-05-26',swgp7fromdate='2026-05-27',swgp7thrudate='2026-05-28',"
						+ "swgp8fromdate='2026-05-29',swgp8thrudate='2026-05-30' where swrectype='03'",
				"insert into stugpa (gpdistrict,gpschool,gpyear,gpsidno,gpgrade,gpgpaalpp1,gpgpanump1) values ('g03','100','2526','7101','09',4.0,90),('g03','100','2526','7102','09',2.0,70)",
				"update resource set regp1 = 2, reroom = '12' where resection = '1001'",
				"update schedprd set sctea = 'SMITH, JO', scclsprd = '1', scclsrm = '12' where scsec = '1001'",
				"update courses set cogroup = '3', couuid = 'c1' where cocorlocal = 'ENG1'", "update resource set recourseuuid = 'c1', resemester2 = 'Y'",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values "
						+ "('US','LA','g03','7101','dd44621a-c08c-4c3b-8486-c47ee373888e','fd76c0fe-73bf-463a-83a2-487c0824116f','2025-05-01','Mastery')",
				"insert into courses (codistrict,cocorlocal,cogdfrom,cogroup) values ('g03','VOC1',9,'8')",
				"insert into transcpt (trdistrict,trsidno,trschyear,trcorlocal,trteacher,trrecdate) values ('g03','7102','2425','VOC1','BROWN, ED','2025-05-20')",
				"insert into calendar (cldistrict,clyear,cltype,clstart,clend) values ('g03','2425','10','2024-08-12','2025-05-23')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grmark,grcorlocal,grteacher,grgrade,grrecdate) "
						+ "values ('g03','100','2526','7102','1001','P','3','1','I','ENG1','SMITH, JO','09','2026-02-18')",
				"insert into assign (district,school,year,marking_period,section,name,max_value,assignuuid,date_assigned,islesson,date_taught_to,signoffcomment,signofftimestamp) values "
						+ "('g03','100','2526','P212','1001','Essay','100','a1000000-0000-0000-0000-000000000002','2025-10-20',true,'2025-10-21','Add objectives','2025-10-22 10:30')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,assign_recnum,agassignname,agassignuuid,adjusted_value) "
						+ "values ('g03','100','2526','1001','P212','7102',2,'Essay','a1000000-0000-0000-0000-000000000002','I')");
	}

	/**
	 * Looks up a named part of a job result whose rows are [name, value] vectors, and returns the
	 * value of the first row whose name matches. Returns null when no row matches. Throws
	 * ClassCastException when pd is not a PamsData.
	 */
	static Object part(Object pd, String name) throws Exception
	{
		// The comparison is name.equals(...), so a row with a null name is skipped rather than
		// throwing, but name itself must not be null.
		for (Object row : ((PamsData) pd).get_ROWS())
			if (name.equals(((Vector) row).get(0))) return ((Vector) row).get(1);
		return null;
	}

	/**
	 * Roster mode for term P111 should give one row per scheduled student. For 7101 the first five
	 * cells are the id, "last, first", the grade, the term total and mark joined with a space, and
	 * 90. The value 90 equals both the grtotgp and the 'Unit test 1' score in the fixture.
	 */
	@Test
	void gradebookRosterShowsEachStudentsTermGradeAndTestScore() throws Exception
	{
		Object pd = TestDb.run(con, grGradebookLogic.class, "getData", "mode=roster", "district=g03", "school=100",
				"year=2526", "section=1001", "term=P111", "grade=09");
		// The student rows sit in the result's mainPD part, not in its top-level rows.
		Vector rows = ((PamsData) part(pd, "mainPD")).get_ROWS();
		assertEquals(2, rows.size());
		// The assertion relies on 7101 coming back before 7102. subList(0, 5) ignores any later
		// columns the roster adds.
		assertEquals(Arrays.asList("7101", "Adams, Ann", "09", "90 A", "90"), ((Vector) rows.get(0)).subList(0, 5));
		// Cell 4 of the second row is 70, 7102's value, and it confirms the rows were not swapped.
		assertEquals("70", ((Vector) rows.get(1)).get(4));
	}

	/**
	 * termcode P1 should resolve to the '03' switch row's period 1 dates. These are stored as
	 * 2025-08-11 and 2025-10-10 and come back as MM-dd-yyyy strings.
	 */
	@Test
	void termDatesComeFromTheGradingPeriodSwitches() throws Exception
	{
		Vector row = (Vector) ((PamsData) TestDb.run(con, grGradebookLogic.class, "getTermDates", "district=g03",
				"school=100", "year=2526", "section=1001", "grade=09", "termcode=P1")).get_ROWS().get(0);
		assertEquals(Arrays.asList("08-11-2025", "10-10-2025"), row);
	}

	@Test
	void sectionLocksAreReadPerMarkingPeriod() throws Exception
	{
		// The first four arguments name the district, school and year of the fixture. The last
		// three are passed as they stand.
		GradeManager gm = new GradeManager(con, "g03", "100", "2526", "t", "(T)", "1");
		// The section must be set before the lock and marking period calls, since both are asked
		// about section 1001.
		gm.setSection("1001");
		// With this fixture's resource row, the test expects P212 locked and P111 open.
		assertTrue(gm.isTermLocked("P212"));
		assertFalse(gm.isTermLocked("P111"));
		// 2025-09-01 lies inside the period 1 window (2025-08-11 to 2025-10-10), so the marking
		// period code expected is P111.
		assertEquals("P111", gm.getMarkingPeriodByDate(java.sql.Date.valueOf("2025-09-01")));
	}

	/**
	 * The test sends one desk at x 3, y 4 for 7101 and checks two things: the returned table, and
	 * the grjgradebook row the job stores.
	 */
	@Test
	void seatingChartStoresAndReadsDeskLocations() throws Exception
	{
		// The header names are the columns the job is given. RECNUM 0 marks a desk that has no
		// stored row yet.
		PamsData desks = new PamsData();
		desks.set_HEADER(new Vector(Arrays.asList("SIDNO", "XPOS", "YPOS", "RECNUM")));
		desks.addRow(new Vector(Arrays.asList("7101", 3, 4, 0)));
		studentRecord ann = new studentRecord();
		ann.setStsidno("7101");
		// The active-student map is keyed by student id. It holds a studentRecord whose id is the
		// same key.
		HashMap active = new HashMap();
		active.put("7101", ann);
		// JobStart.params builds the parameter map from key=value strings. The two table and map
		// values are added afterwards because they are objects, not strings.
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526", "section=1001", "term=P111"});
		hm.put("deskLocationsPD", desks);
		hm.put("studentActiveMap", active);
		Object pd = JobStart.run(con, grSeatingChartLogic.class, "setDeskLocations", hm);
		Vector row = (Vector) ((PamsData) part(pd, "deskLocationsPD")).get_ROWS().get(0);
		// The positions go in as Integers but are expected back as the strings "3" and "4".
		assertEquals(Arrays.asList("7101", "3", "4"), row.subList(0, 3));
		// The result is read straight from the table with rectype '04' so the check covers the
		// stored row, not only the returned one. Only xpos is compared.
		try (ResultSet rs = con.createStatement().executeQuery("select xpos, ypos from grjgradebook where rectype = '04' and sidno = '7101'")) {
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
		}
	}
	/** The start's secAdd, at district g03, school 100 (the start takes them from settings). */
	static secAdd school()
	{
		secAdd sa = JobStart.buildSecAdd(con);
		sa.setDistrict("g03");
		sa.setSchool("100");
		return sa;
	}

	/**
	 * Returns the header index of a column name, or -1 when it is absent. A -1 passed to
	 * Vector.get throws, so a renamed column fails the test at once instead of reading a wrong
	 * cell.
	 */
	static int col(PamsData pd, String name)
	{
		return pd.get_HEADER().indexOf(name);
	}

	/**
	 * Current grades for 7101 should place the P period 1 grade under the P1 column as "90A", the
	 * total and mark with no space, unlike the roster's "90 A".
	 */
	@Test
	void currentGradesPlaceTheTermGradeUnderItsPeriod() throws Exception
	{
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526", "sidno=7101"});
		// The job is given the student's recnum from stu0001, so it is read from the table rather
		// than assumed. If the row were missing, getString after a false next() would throw.
		try (ResultSet rs = con.createStatement().executeQuery("select recnum from stu0001 where stsidno = '7101' and stdistrict = 'g03'")) {
			rs.next();
			hm.put("recnum", rs.getString(1));
		}
		PamsData grades = (PamsData) part(grCurrentGradesLogic.getGradesForStudent(con, JobStart.buildSecAdd(con), hm), "grades");
		Vector row = (Vector) grades.get_ROWS().get(0);
		// Cells are found by header name, so the test does not depend on the column order.
		assertEquals("ENG1", row.get(col(grades, "Course")));
		assertEquals("90A", row.get(col(grades, "P1")));
	}

	/**
	 * The date range is exactly the period 1 window. The return address is expected to come from
	 * the district-level sponsor row (school 700, "G03 DISTRICT"), not from school 100's "HIGH
	 * SCHOOL".
	 */
	@Test
	void reportCardCarriesGradesAndTheDistrictReturnAddress() throws Exception
	{
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526", "stulist=7101", "type=Progress",
				"datefrom:date=2025-08-11", "datethru:date=2025-10-10"});
		// A shallow copy of hm is stored under RC_STUDENTPARAM. Storing hm itself would make the
		// map contain itself.
		hm.put("RC_STUDENTPARAM", new HashMap(hm));
		grJasperReportCard rc = new grReportCardLogic().getRCData(con, hm, school());
		Vector header = rc.getHeaderVector();
		// Data row 1 is the ENG1 row the test checks. Cell 0 of each data row is the student id.
		Vector eng = (Vector) rc.getDataVector().get(1);
		assertEquals(Arrays.asList("7101", "ENG1", "90A", "G03 DISTRICT"), Arrays.asList(eng.get(0), eng.get(header.indexOf("Subject")),
				eng.get(header.indexOf("P1")), eng.get(header.indexOf("Return_Add1"))));
	}

	/**
	 * The P1 column should show each student's stugpa period 1 value with three decimals: 4.0
	 * becomes "4.000" and 2.0 becomes "2.000".
	 */
	@Test
	void currentGpaListsEachStudentsMarkingPeriodGpa() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, grCurrentGPALogic.class, "getList", "district=g03", "school=100", "year=2526",
				"grades=09", "order=Grade", "gpaType=Grading Periods", "gpaPrint=AB", "showRemote:bool=false");
		assertEquals(2, pd.getRowCount());
		// Cell 1 of the first row is the student id, so 7101 is expected first.
		assertEquals(Arrays.asList("7101", "4.000"), Arrays.asList(((Vector) pd.get_ROWS().get(0)).get(1), ((Vector) pd.get_ROWS().get(0)).get(col(pd, "P1"))));
		assertEquals("2.000", ((Vector) pd.get_ROWS().get(1)).get(col(pd, "P1")));
	}

	/**
	 * The first school row should hold the school number, the sponsor name for school 100, and
	 * then two flags. With this fixture the test expects false and then true.
	 */
	@Test
	void gradingPeriodLocksShowTheLockedPeriod() throws Exception
	{
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526"});
		PamsData schools = (PamsData) part(grGradingPeriodLockLogic.getData(con, hm, school()), "schoolsPD");
		Vector row = (Vector) schools.get_ROWS().get(0);
		// Each cell is passed through String.valueOf, so the check passes whether the flags come
		// back as Booleans or as strings.
		assertEquals(Arrays.asList("100", "HIGH SCHOOL", "false", "true"), row.subList(0, 4).stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
	}

	/**
	 * Two steps share one table. BuildTableData lists the sections, and that same table is passed
	 * back as SelectedSections to print their grades.
	 */
	@Test
	void gradeSheetListsSectionsAndPrintsTheirGrades() throws Exception
	{
		PamsData sections = (PamsData) TestDb.run(con, grGradeSheetLogic.class, "BuildTableData", "district=g03", "school=100", "year=2526");
		// The row reads school, teacher, period, room, course, grade, section. Period 1, room 12
		// and the teacher come from the fixture's update of schedprd and resource.
		assertEquals(Arrays.asList("100", "SMITH, JO", "1", "12", "ENG1", "09", "1001"), sections.get_ROWS().get(0));
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526"});
		hm.put("SelectedSections", sections);
		PamsData print = (PamsData) JobStart.run(con, grGradeSheetLogic.class, "BuildGradeSheetPrintData", hm);
		// Print rows start with "last, first", the student id and the total-and-mark text. The
		// text is "90 A" for 7101, and the next row has "70 C" for 7102.
		assertEquals(Arrays.asList("Adams, Ann", "7101", "90 A"), ((Vector) print.get_ROWS().get(0)).subList(0, 3));
		assertEquals("70 C", ((Vector) print.get_ROWS().get(1)).get(2));
	}
	/**
	 * Both students have a P period 1 grade and neither has a period 2 grade. So the audit is
	 * expected to find nobody for P111 and both students for P211.
	 */
	@Test
	void missingGradesAuditListsStudentsWithoutTheMarkingPeriodGrade() throws Exception
	{
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526", "grades=09", "SchedType=4",
				"show:bool=false", "showRemote:bool=false", "asofDate:date=2025-10-01", "MarkList=P111"});
		// GradeFieldV names the grade columns the report shows: P11 and P21.
		hm.put("GradeFieldV", new Vector(Arrays.asList("P11", "P21")));
		assertEquals(0, ((PamsData) JobStart.run(con, grMissGradesAuditLogic.class, "getList", hm)).getRowCount());
		// Only MarkList changes between the two runs. Every other parameter stays in the same map.
		hm.put("MarkList", "P211");
		PamsData pd = (PamsData) JobStart.run(con, grMissGradesAuditLogic.class, "getList", hm);
		assertEquals(2, pd.getRowCount());
		Vector ann = (Vector) pd.get_ROWS().get(0);
		// 7101's row shows "90 A" under P11 and an empty P21, which is the missing grade.
		assertEquals(Arrays.asList("7101", "90 A", ""), Arrays.asList(ann.get(col(pd, "stsidno")), ann.get(col(pd, "P11")), ann.get(col(pd, "P21"))));
	}

	/**
	 * groups=3 matches the course group '3' set on ENG1. One of the teacher's two students, 7101,
	 * has a 'Mastery' test score, so the test expects 50.00 in the Mastery column and 50.00 in
	 * Unsatisfactory.
	 */
	@Test
	void mspAprReportGivesEachTeachersShareOfMathLevels() throws Exception
	{
		// The counts table is the first cell of the job result's rows, so it is unwrapped twice.
		PamsData main = (PamsData) ((PamsData) TestDb.run(con, grMspAprReportLogic.class, "getCounts", "district=g03", "year=2526", "school=100",
				"groups=3", "country=US", "state=LA")).get_ROWS().get(0);
		Vector row = (Vector) main.get_ROWS().get(0);
		// Cell 2 is the teacher and cell 4 the student count, which is the Integer 2 rather than a
		// string. The level shares are looked up by column name.
		assertEquals(Arrays.asList("SMITH, JO", 2, "50.00", "50.00"), Arrays.asList(row.get(2), row.get(4), row.get(col(main, "Mastery")), row.get(col(main, "Unsatisfactory"))));
	}

	/**
	 * With userAlphaFactor C and an as-of date inside period 1, the test expects 7102 (mark C)
	 * listed for ENG1.
	 */
	@Test
	void possibleFailuresListTheFailingMarkAsOfTheDate() throws Exception
	{
		HashMap hm = JobStart.params(new String[]{"district=g03", "year=2526", "school=100", "team=", "s504=All", "activeOnly:bool=true",
				"addBlank:bool=false", "sidnoOnly:bool=false", "asOfDate=2025-10-01", "userAlphaFactor=C"});
		PamsData pd = grPossibleFailuresWeb.getData(con, hm, school());
		// The student list is nested as the first cell of the first row of the result.
		PamsData list = (PamsData) ((Vector) pd.get_ROWS().get(0)).get(0);
		Vector bob = (Vector) list.get_ROWS().get(0);
		assertEquals(Arrays.asList("7102", "ENG1", "C"), Arrays.asList(bob.get(col(list, "SID")), bob.get(col(list, "COURSE")), bob.get(col(list, "MARK"))));
	}

	/**
	 * coyear 2425 makes the roster read the 2425 transcript row for VOC1, not the current-year
	 * schedule. Cells 0, 3, 4 and 5 should hold that year, the transcript teacher, the course and
	 * 7102.
	 */
	@Test
	void vocationalRosterReadsTranscriptsOfAnEarlierCourseYear() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, grVocRosterLogic.class, "getList", "district=g03", "year=2526", "coyear=2425", "school=100");
		Vector row = (Vector) pd.get_ROWS().get(0);
		assertEquals(Arrays.asList("2425", "BROWN, ED", "VOC1", "7102"), Arrays.asList(row.get(0), row.get(3), row.get(4), row.get(5)));
	}

	/**
	 * The only lesson with a sign-off comment is 'Essay', assigned 2025-10-20 and taught to
	 * 2025-10-21. So the October range returns it and the November range returns nothing.
	 */
	@Test
	void lessonPlanCommentsOfTheWeeksInRange() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, grLessonplanCommentListLogic.class, "getList", "district=g03", "year=2526", "school=100", "staffID=500",
				"firstCalDay:date=2025-10-01", "lastCalDay:date=2025-10-31");
		// Cells 3 to 5 are the lesson name, the sign-off timestamp as MM/dd/yyyy HH:mm, and the
		// comment.
		assertEquals(Arrays.asList("Essay", "10/22/2025 10:30", "Add objectives"), ((Vector) pd.get_ROWS().get(0)).subList(3, 6));
		assertEquals(0, ((PamsData) TestDb.run(con, grLessonplanCommentListLogic.class, "getList", "district=g03", "year=2526", "school=100",
				"staffID=500", "firstCalDay:date=2025-11-01", "lastCalDay:date=2025-11-30")).getRowCount());
	}

	/**
	 * The rows go into their own district, g3o, so they do not mix with g03's lessons. The school
	 * parameter is a comma-separated list in which one school's code contains an apostrophe.
	 */
	@Test
	void lessonPlanCommentsOfASchoolListWithAnApostrophe() throws Exception
	{
		// In the SQL literals the apostrophe is doubled ('O''Neil') so that the stored school code
		// is O'Neil.
		TestDb.exec(con, "insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,reisremote) "
						+ "values ('g3o','100','100','2526','1001','ENG1','LEE, AL','531','1','09','Y',false),('g3o','O''Neil','O''Neil','2526','2001','ENG2','LEE, AL','531','2','09','Y',false)",
				"insert into assign (district,school,year,marking_period,section,name,max_value,date_assigned,islesson,date_taught_to,signoffcomment,signofftimestamp) values "
						+ "('g3o','100','2526','P212','1001','Essay','100','2025-10-20',true,'2025-10-21','Add objectives','2025-10-22 10:30'),"
						+ "('g3o','O''Neil','2526','P212','2001','Poems','100','2025-10-20',true,'2025-10-21','Add goals','2025-10-22 10:30')");
		PamsData pd = (PamsData) TestDb.run(con, grLessonplanCommentListLogic.class, "getList", "district=g3o", "year=2526", "school=100, O'Neil", "staffID=531",
				"firstCalDay:date=2025-10-01", "lastCalDay:date=2025-10-31");
		assertEquals(2, pd.getRowCount());
		// Row 1 is expected to be the second school's lesson: section 2001, ENG2, 'Poems', 'Add
		// goals'.
		assertEquals(Arrays.asList("2001", "ENG2", "Poems", "Add goals"), Arrays.asList(pd.getRow(1).get(1), pd.getRow(1).get(2), pd.getRow(1).get(3), pd.getRow(1).get(5)));
	}

	/**
	 * For P111 the test expects 2 enrolled students, 1 assignment ('Unit test 1') and 2 posted
	 * grades, its two assign_grade rows.
	 */
	@Test
	void assignmentAuditCountsAssignmentsAndPostedGrades() throws Exception
	{
		PamsData pd = (PamsData) ((PamsData) TestDb.run(con, grAssignmentAuditLogic.class, "getAssignmentCounts", "district=g03", "year=2526",
				"school=100", "grade=09", "term=P111", "exclude:bool=false", "count=5")).get_ROWS().get(0);
		Vector row = (Vector) pd.get_ROWS().get(0);
		// String.valueOf lets the counts compare equal whether the job returns them as numbers or
		// as text.
		assertEquals(Arrays.asList("1001", "2", "1", "2"), Arrays.asList(row.get(col(pd, "section")), String.valueOf(row.get(col(pd, "enrolled"))),
				String.valueOf(row.get(col(pd, "assignments"))), String.valueOf(row.get(col(pd, "posted")))));
	}

	@Test
	void incompleteAuditsListTheIncompleteGradeAndAssignment() throws Exception
	{
		PamsData grades = (PamsData) TestDb.run(con, grIncompleteGradesAuditLogic.class, "getData", "district=g03", "year=2526", "school=100", "grades=09",
				"from:date=2026-01-05", "to:date=2026-03-06", "showRemote:bool=false", "showactivecourseonly:bool=false");
		assertEquals(1, grades.getRowCount());
		assertEquals(Arrays.asList("7102", "I"), Arrays.asList(grades.getRow(0).get(col(grades, "stsidno")), grades.getRow(0).get(col(grades, "P3"))));
		PamsData assigns = (PamsData) TestDb.run(con, grIncompleteAssignAuditLogic.class, "getData", "district=g03", "year=2526", "school=100",
				"term=P212", "gradetype=I", "fromDate:date=2025-10-01", "toDate:date=2025-10-31");
		// Cells 4 to 8 of the first assignment row are the name, id, grade, assignment and the 'I'
		// value.
		assertEquals(Arrays.asList("Baker, Bob", "7102", "09", "Essay", "I"), assigns.getRow(0).subList(4, 9));
	}

	/**
	 * Two of the three standards are for grade 09, and the district adds a note to RL.9.2.
	 */
	@Test
	void coreStandardsOfTheGradeWithTheDistrictsNote() throws Exception
	{
		TestDb.exec(con, "insert into corestandards (cscountry,csstate,csdotnot,cscontent,csgrade,csstandard) values "
				+ "('US','LA','RL.9.10','ELA','09','10'),('US','LA','RL.9.2','ELA','09','2'),('US','LA','RL.5.1','ELA','05','1')",
				"insert into districtstandards (dscountry,dsstate,dsdistrict,dsdotnot,dsaddtext) values ('US','LA','g03','RL.9.2','District note')");
		PamsData pd = (PamsData) TestDb.run(con, grCSViewerLogic.class, "getData", "district=g03", "grade=09");
		assertEquals(2, pd.getRowCount());
		// The test expects RL.9.2 (standard 2) before RL.9.10 (standard 10). A plain text sort of
		// csdotnot would put RL.9.10 first.
		assertEquals(Arrays.asList("RL.9.2", "District note"), Arrays.asList(pd.getRow(0).get(col(pd, "csdotnot")), pd.getRow(0).get(col(pd, "dsaddtext"))));
	}

	/**
	 * A district-level scale (school 700) is added that has only lower bounds: 90, 80, 70, 60 and
	 * 0. The same parameters are run with two pass types.
	 */
	@Test
	void eocScalesAreMadeFromTheDistrictGradeScale() throws Exception
	{
		TestDb.exec(con, "insert into switches (swdistrict,swschool,swyear,swrectype,swgsgdfrom,swgsgdthru,swgsaltscale,swgsnumafrom,swgsnumbfrom,swgsnumcfrom,"
				+ "swgsnumdfrom,swgsnumffrom) values ('g03','700','2526','01','09','12','N','90','80','70','60','0')");
		secAdd sa = school();
		sa.setPassType("R");
		HashMap hm = JobStart.params(new String[]{"district=g03", "year=2526", "course=ALG1", "code=160321"});
		// With pass type R, the letter cell of the first row is expected to be empty.
		assertEquals("", grEOCScalesLogic.getNewScales(con, hm, sa).getRow(0).get(3));
		sa.setPassType("RW");
		PamsData pd = grEOCScalesLogic.getNewScales(con, hm, sa);
		// With RW, 101 rows are expected, one for each score from 100 down to 0. Row 10 is score
		// 90, the lowest A, and row 11 is score 89, the first B.
		assertEquals(101, pd.getRowCount());
		assertEquals(Arrays.asList("90", "A", "89", "B"), Arrays.asList(pd.getRow(10).get(2), pd.getRow(10).get(3), pd.getRow(11).get(2), pd.getRow(11).get(3)));
	}

	@Test
	void honorRollTakesStudentsWhoseGpaIsInItsRange() throws Exception
	{
		// This update to the '04' switch row stays in place for any test that runs later.
		TestDb.exec(con, "update switches set swrcgpatype = 'AB' where swrectype = '04'");
		PamsData setup = new PamsData();
		// Each setup row describes one honor roll: its grade span, alpha and numeric GPA ranges,
		// lowest grade, GPA type, exclusion and whether it is selected.
		setup.set_HEADER(new Vector(Arrays.asList("swhrdiscription", "swhrgdfrom", "swhrgdthru", "aFrom", "aTo", "numFrom", "numTo", "swhrlowgrade",
				"gpaType", "exclusion", "selected")));
		// Only the alpha range 3.5–4.0 is set. 7101's 4.0 falls inside it and 7102's 2.0 does not,
		// so one row is expected.
		setup.addRow(new Vector(Arrays.asList("A Honor Roll", "09", "12", "3.5", "4.0", "", "", "", "ALPHA", "", "true")));
		HashMap hm = JobStart.params(new String[]{"mode=runHonorRoll", "district=g03", "school=100", "year=2526", "grade=09", "asofDate:date=2025-10-01", "skipOpt:bool=false"});
		hm.put("setupTable", setup);
		// typePeriod names the schedule type and period to take the GPA from. The value is passed
		// as it stands.
		hm.put("typePeriod", new Vector(Arrays.asList("4P1")));
		PamsData pd = (PamsData) JobStart.run(con, grHonorRollLogic.class, "getData", hm);
		assertEquals(1, pd.getRowCount());
		// Cell 4 holds the GPA with four decimals and cell 6 the honor roll name.
		assertEquals(Arrays.asList("7101", "4.0000", "A Honor Roll"), Arrays.asList(pd.getRow(0).get(0), pd.getRow(0).get(4), pd.getRow(0).get(6)));
	}

	@Test
	void skillsReportCardCarriesTheMarksAndPrintsThemAsAPdf() throws Exception
	{
		// One skills mark, M, is stored for 7101 in grading period 1.
		TestDb.exec(con, "insert into ikrc (ikdistrict,ikschool,ikyear,iksidno,ikchar0,ikgp,ikmark) values ('g03','100','2526','7101','s0x2y0','1','M')");
		PamsData stu = new PamsData();
		stu.set_HEADER(new Vector(Arrays.asList("sidno", "school")));
		stu.addRow(new Vector(Arrays.asList("7101", "100")));
		com.belbetec.PamsDataTypes.Types.FlexCardJasperData card = new com.belbetec.PamsDataTypes.Types.FlexCardJasperData();
		// putAll copies the Map.of entries into the card's own parameter map. Map.of itself
		// rejects null values and duplicate keys.
		card.getParameters().putAll(java.util.Map.of("Bold", true, "Center", false, "title", "Skills"));
		HashMap hm = JobStart.params(new String[]{"district=g03", "year=2526", "school=100", "asofdate:date=2025-10-01"});
		// The nested maps are copied into HashMaps because, unlike Map.of results, those accept
		// later puts.
		hm.putAll(java.util.Map.of("stuSchool", stu, "teamCodes", new HashMap(), "cardTypes", new HashMap(java.util.Map.of("10009cardType", "One")),
				"allParams", new HashMap(java.util.Map.of("10009cardTypeOne", card)), "schedTypes", new HashMap(java.util.Map.of("09", "4"))));
		// The job's first row holds three tables. The test uses cell 0 as the two-page data, cell
		// 1 as the one-page data and cell 2 as the alternate data.
		Vector cards = ((PamsData) JobStart.run(con, grSkillsRCGradePrintLogic.class, "getPrintData", hm)).getRow(0);
		PamsData one = (PamsData) cards.get(1);
		// The mark M for period 1 should appear under the column s0x2gp1, and the student's name
		// should be in first-last order.
		assertEquals(Arrays.asList("Ann Adams", "M"), Arrays.asList(one.getRow(0).get(col(one, "StudentName")), one.getRow(0).get(col(one, "s0x2gp1"))));
		// The same map, now holding the three page tables, is the input for printing.
		hm.putAll(java.util.Map.of("twoPagePD", cards.get(0), "onePagePD", one, "altPagePD", cards.get(2), "templateFound", "yes"));
		java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
		new multiJasperPrint(new resource.ResourceManager(), hm, pdf, new net.sf.jasperreports.engine.util.JRSwapFile(System.getProperty("java.io.tmpdir"), 1024, 10));
		// A PDF file begins with the bytes "%PDF", so this checks that a document was written to
		// the stream.
		assertTrue(pdf.toString().startsWith("%PDF"));
	}

	@Test
	void lessonBookListsTheTeachersSectionsAndLessons() throws Exception
	{
		// An empty action map leaves index in its default listing, for the teacher's sections on
		// 2025-10-20.
		HashMap hm = JobStart.params(new String[]{"district=g03", "school=100", "year=2526", "staffID=500", "date:date=2025-10-20"});
		hm.put("action", new HashMap());
		PamsData pd = (PamsData) JobStart.run(con, grLessonBookLogic.class, "index", hm);
		// Row 0 lists each section as period-course-section, here 1-ENG1-1001.
		assertEquals(Arrays.asList("1-ENG1-1001"), pd.getRow(0));
		// The lessons table is nested three levels deep: row 1, its first cell, then that table's
		// first cell.
		PamsData lessons = (PamsData) ((PamsData) pd.getRow(1).get(0)).getRow(0).get(0);
		assertTrue(lessons.getRowCount() > 0);
	}

	/**
	 * Returns the last cell of the first row of a PamsData cell. Vector.get throws on an empty
	 * table and on an empty first row.
	 */
	static Object last(Object cell) throws Exception
	{
		Vector row = ((PamsData) cell).getRow(0);
		return row.get(row.size() - 1);
	}

	/**
	 * One score of 88 is added for 7101 under definition d1 of test type t1. 7102 has no score, so
	 * its cell may be empty or null.
	 */
	@Test
	void customTestScoreEditorShowsEachStudentsScoreUnderItsDefinition() throws Exception
	{
		TestDb.exec(con, "insert into testtype (ttuuid,ttcountry,ttstate,ttdistrict,ttlabel,tttesttype) values ('t1','US','LA','g03','Benchmark','Local')",
				"insert into testdefinition (tduuid,tdcountry,tdstate,tddistrict,tdtypeuuid,tdparentuuid,tdlabel,tdlabelwidth,tdfieldorder) values ('d1','US','LA','g03','t1','t1','Score',60,1)",
				"insert into testscore (tscountry,tsstate,tsdistrict,tssidno,tstypeuuid,tsdefinitionuuid,tstestdate,tsvalue) values ('US','LA','g03','7101','t1','d1','2025-09-15','88')");
		HashMap hm = JobStart.params(new String[]{"district=g03", "year=2526", "school=100", "typeuuid=t1", "country=US", "state=LA", "grades=09"});
		PamsData results = (PamsData) grCustomTestScoreEditorLogic.getData(con, hm, school()).getRow(0).get(1);
		HashMap<String, Object> score = new HashMap<>();
		// Each result cell is itself a PamsData, so last() reads the shown value from both the id
		// cell and the score cell.
		for (Object row : results.get_ROWS())
			score.put(last(((Vector) row).get(col(results, "stsidno"))).toString(), last(((Vector) row).get(col(results, "UUIDd1"))));
		assertEquals("88", score.get("7101"));
		// String.valueOf turns a null score into "null", and replace maps that to "". So an empty
		// string and a null both pass.
		assertEquals("", String.valueOf(score.get("7102")).replace("null", ""));
	}

	/**
	 * Returns the first column of the first result row, or null when the query finds no row. The
	 * ResultSet is closed by try-with-resources.
	 */
	static Object one(String sql) throws Exception
	{
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/**
	 * The layout reads a comma-delimited file. Column 0 is the id, column 1 is a MM/dd/yyyy date
	 * and column 2 is the score, with M translated to 'Mastery'. A start row of 1 skips the header
	 * line. Of the two data lines, only 7101 matches a student.
	 */
	@Test
	void testScoreImportStoresMatchedStudentsScoresAndReportsTheRest() throws Exception
	{
		TestDb.exec(con, "insert into testimportlayout (tiuuid,ticountry,tistate,tidistrict,titypeuuid,tiparentuuid,tidefinitionuuid,tilabel,tifiletype,tidelimiter,"
				+ "tistartrow,tistartpos,tiendpos,ticolumnpos,tifieldorder,tifieldtype,tifieldtypeformat,tistudentlink,titranslation) values "
				+ "('l0','US','LA','g03','i1','i1','','Quiz','delimited','comma',1,0,0,null,0,'','','l1=Sidno',''),"
				+ "('l1','US','LA','g03','i1','i1','i0','Sidno','delimited','comma',1,1,4,0,1,'text','','l1=Sidno',''),"
				+ "('l2','US','LA','g03','i1','i1','i2','Date','delimited','comma',1,5,14,1,2,'testdate','MM/dd/yyyy','l1=Sidno',''),"
				+ "('l3','US','LA','g03','i1','i1','i3','Score','delimited','comma',1,15,15,2,3,'text','','l1=Sidno','M=Mastery')");
		HashMap hm = JobStart.params(new String[]{"district=g03", "year=2526", "testName=Quiz", "testUUID=i1", "testType=Local", "uuid=imp1", "testDate=2025-09-01"});
		// getBytes uses the platform charset, which is harmless here because the text is plain
		// ASCII.
		hm.put("bais", new java.io.ByteArrayInputStream("sidno,date,score\n7101,09/15/2025,M\n9999,09/15/2025,B\n".getBytes()));
		JobStart.run(con, grTestScoreImportLogic.class, "importData", hm);
		// The score should be stored under the file's date, 2025-09-15, not the testDate parameter
		// 2025-09-01.
		assertEquals("Mastery", one("select tsvalue from testscore where tstypeuuid = 'i1' and tsdefinitionuuid = 'i3' and tssidno = '7101' and tstestdate = '2025-09-15'"));
		PamsData pd = (PamsData) TestDb.run(con, grTestScoreImportLogic.class, "getData", "uuid=imp1");
		// The log for import imp1 is read back in parts. Part 0 should report the created record,
		// part 1 the unmatched id 9999, and part 3 a total of one record created.
		assertEquals("Record created", ((PamsData) pd.get_ROWS().get(0)).getRow(0).get(4));
		assertTrue(((PamsData) pd.get_ROWS().get(1)).getRow(0).get(4).toString().contains("Sidno = 9999"));
		assertTrue(((PamsData) pd.get_ROWS().get(3)).getRow(0).get(1).toString().contains("Records created: 1"));
	}

	/** District e05: student 7201 with state id 5550007201 in section 2001 of the state's Algebra I course, and its EOC scale. */
	static void eocDistrict() throws Exception
	{
		// Two tests call this helper and either may run first. The guard inserts the e05 rows only
		// once, since a second insert would duplicate the student and the scale.
		if (one("select 1 from stu0001 where stdistrict = 'e05'") != null) return;
		// The scale row belongs to the district level (school 700). It maps scale scores 700–800
		// to 95 and A for course code 160321.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,ststateid) values ('7201','e05','100','2526','Cruz','Cy','09','2025-08-11','5550007201')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,regp1,regp2,regp3,regp4) "
						+ "values ('e05','100','100','2526','2001','ALG1','SMITH, JO','500','2','09','Y',1,0,0,0)",
				"insert into courses (codistrict,coschool,cocorlocal,cocorcode,cofinalweight,cogdfrom) values ('e05','100','ALG1','160321',1,9)",
				"insert into coursestate (cocode,cocorstate) values ('160321','Algebra I')",
				"insert into eocscales (eodistrict,eoschool,eoyear,eolow,eohigh,eopercent,eograde,eocorcode,eocourse,eotesttype) values ('e05','700','2526',700,800,95,'A','160321','ALGEBRA I','US-LA-EOC')");
	}

	@Test
	void eocImportsConvertTheScaleScoreAndPostItToTheGradebook() throws Exception
	{
		eocDistrict();
		TestDb.exec(con, "insert into testimportlayout (tiuuid,ticountry,tistate,tidistrict,titypeuuid,tiparentuuid,tidefinitionuuid,tilabel,tifiletype,tidelimiter,tistartrow,tistartpos,tiendpos,ticolumnpos,tifieldorder) values "
				+ "('e0','US','LA','e05','e1','e1','','EOC','delimited','comma',0,0,0,null,0),('e2','US','LA','e05','e1','e1','ed2','Scale','delimited','comma',0,1,1,2,1),"
				+ "('e5','US','LA','e05','e1','e1','ed5','Grade','delimited','comma',0,1,1,5,2)");
		// skipgradebook=false is what lets the import post the converted score to the gradebook
		// and grades.
		HashMap hm = JobStart.params(new String[]{"district=e05", "year=2526", "testName=EOC", "testUUID=e1", "testType=US-LA-EOC", "uuid=eoc1", "testDate=2025-12-10",
				"skipgradebook=false", "usevalidsection=false", "adjustschedule=false"});
		hm.put("bais", new java.io.ByteArrayInputStream(",,100,,5550007201,,,,1,ALGEBRA I,2001,,,,,,750,160321\n".getBytes()));
		JobStart.run(con, grTestScoreImportLogic.class, "importData", hm);
		assertEquals("A", one("select tsvalue from testscore where tsdistrict = 'e05' and tsdefinitionuuid = 'ed5' and tssidno = '7201' and tscourse = 'ALGEBRA I'"));
		assertEquals("95 A", one("select adjusted_value from assign_grade where agdistrict = 'e05' and sidno = '7201' and agassignname = 'EOC ALGEBRA I'"));
		assertEquals("A", one("select grmark from grades where grdistrict = 'e05' and grsidno = '7201' and grrectype = 'E' and grsection = '2001'"));
		// the state's own layout (one line of 19 fields) goes into the TEST table: created, then updated
		hm = JobStart.params(new String[]{"current:int=1", "testmonth=12", "testyear=2025", "testdistrict=e05", "login=admin", "160321=ALGEBRA I"});
		// The 19 fields include the raw score 720 at the second-to-last position. 720 also lies in
		// the 700–800 band.
		hm.put("line", "e05,E05 PARISH,100,HIGH,5550007201,CRUZ,CY,M,09,ALGEBRA I,2001,SMITH,JO,Y,Y,Y,Y,720,MASTERY");
		// Here skipgradebook is a Boolean, not the string used above.
		hm.put("skipgradebook", Boolean.TRUE);
		assertEquals(1, JobStart.run(con, grEOCImportLogic.class, "processRecord", hm));
		assertEquals(2, JobStart.run(con, grEOCImportLogic.class, "processRecord", hm));
		// tseocscore should be 95, the percent of the 700–800 band that the score 720 falls in.
		assertEquals(95, one("select tseocscore from test where tsdistrict = 'e05' and tssidno = '7201' and tseocstatecode = '160321' and tsyear = '2526'"));
	}

	/**
	 * The upload keys are built by joining codes. The site is district plus school (e05100), and
	 * the class is site plus section (e051002001).
	 */
	@Test
	void eagleUploadListsTheEocClassWithItsTeacherAndStudents() throws Exception
	{
		eocDistrict();
		TestDb.exec(con, "insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,scgrade) values ('e05','100','2526','7201','2001','500','ALG1','1','09')",
				"insert into personalinfo (pedistrict,pesid,pefirstname,pelastname) values ('e05','500','Jo','Smith')",
				"insert into pesitpos (ref,site) select recnum,'e05100' from personalinfo where pedistrict = 'e05'",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend) values ('e05','100','2526','10','2025-08-11','2026-05-22')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('e05','100','2526','EOC HIGH')");
		// Part 0 of the result is the class and part 2 the teacher. Part 4 is the student, each as
		// a nested table.
		PamsData pd = (PamsData) TestDb.run(con, grEagleUploadLogic.class, "getData", "district=e05", "year=2526", "selgradesS=09", "asOfDate=10/01/2025", "currDateS=10/01/2025");
		// The class row carries the calendar dates 2025-08-11 and 2026-05-22 as MM/dd/yyyy, the
		// state course name from coursestate, and the period 2.
		assertEquals(Arrays.asList("1", "e05100", "e051002001", "08/11/2025", "05/22/2026", "160321", "Algebra I", "2"),
				((PamsData) pd.get_ROWS().get(0)).getRow(0).stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
		assertEquals(Arrays.asList("J-Smith", "e051002001"), ((PamsData) pd.get_ROWS().get(2)).getRow(0).subList(2, 4));
		assertEquals(Arrays.asList("7201", "e051002001"), ((PamsData) pd.get_ROWS().get(4)).getRow(0).subList(2, 4));
	}

	@Test
	void lessonBookSavesSignsOffSharesAndDeletesALesson() throws Exception
	{
		com.belbetec.PamsDataTypes.Types.assignmentRecord lesson = new com.belbetec.PamsDataTypes.Types.assignmentRecord();
		// Each field is set through reflection, using a setter of that name that takes a String.
		for (String[] f : new String[][]{{"Section", "1001"}, {"Name", "Sonnets"}, {"Date_assigned", "2025-10-27"}, {"Date_due", "2025-10-27"}, {"Display", "Y"}, {"Max_value", "100"}})
			lesson.getClass().getMethod("set" + f[0], String.class).invoke(lesson, f[1]);
		HashMap hm = JobStart.params(new String[]{"print=save", "district=g03", "school=100", "year=2526", "staffID=500", "UseCustomScales:bool=false"});
		hm.put("assignmentRecord", lesson);
		// 2025-10-27 falls in the period 2 window, 2025-10-13 to 2025-12-19. Since P212 is locked
		// in this fixture, the save is refused with "locked".
		assertEquals("locked", ((PamsData) JobStart.run(con, grLessonBookLogic.class, "index", hm)).getRow(0).get(0));
		lesson.setName("Poetry");
		// Moving the dates into period 1 lets the second save go through under P111.
		lesson.setDate_assigned("2025-09-03");
		lesson.setDate_taught_to("2025-09-04");
		lesson.setDate_due("2025-09-05");
		JobStart.run(con, grLessonBookLogic.class, "index", hm);
		// The refused save left no 'Sonnets' row.
		assertEquals(null, one("select recnum from assign where name = 'Sonnets'"));
		String recnum = one("select recnum from assign where name = 'Poetry' and marking_period = 'P111' and islesson").toString();
		PamsData found = (PamsData) TestDb.run(con, grLessonBookLogic.class, "index", "mode=search", "district=g03", "school=100", "year=2526", "teacherID=500", "searchVal=Poe");
		// The search wraps the matched text in bold tags and shows the assigned date in cell 2.
		assertEquals(Arrays.asList("<b>Poe</b>try", "2025-09-03"), Arrays.asList(found.getRow(0).get(0), found.getRow(0).get(2)));
		PamsData status = (PamsData) TestDb.run(con, grLessonBookStatusLogic.class, "getData", "district=g03", "school=100", "year=2526", "from:date=2025-09-03", "Total=Total");
		assertEquals(Arrays.asList("500", "SMITH, JO", "100", "1", "1"), status.getRow(0).subList(0, 5).stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
		secAdd admin = school();
		// The admin profile is set on the secAdd so that the status job accepts the sign-off. The
		// comment map is keyed by the lesson's recnum.
		admin.setUserProfile("AD");
		hm = JobStart.params(new String[]{"update=1", "district=g03", "school=100", "year=2526", "recnum=" + recnum, "status=accept", "from:date=2025-09-03"});
		hm.put("comment", new HashMap(java.util.Map.of(recnum, "Well planned")));
		grLessonBookStatusLogic.getData(con, hm, admin);
		// After acceptance the test expects sign-off status 3 and the comment stored on the
		// lesson.
		assertEquals(Arrays.asList(3, "Well planned"), Arrays.asList(one("select signoffstatus from assign where recnum = " + recnum), one("select signoffcomment from assign where recnum = " + recnum)));
		// The lesson is marked shared directly in SQL before the share listing is read.
		TestDb.exec(con, "update assign set shared = true where recnum = " + recnum);
		PamsData shared = (PamsData) TestDb.run(con, grLessonBookShareLogic.class, "getData", "district=g03", "schools=100", "school=100", "year=2526",
				"fromdate:date=2025-09-01", "todate:date=2025-09-30");
		assertEquals(Arrays.asList("09", "3", "ENG1", "Poetry"), shared.getRow(0).subList(0, 4).stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
		// Delete finds the lesson by recnum together with district, school and year, so those are
		// set on the record first.
		lesson.setRecnum(recnum);
		lesson.setDistrict("g03");
		lesson.setSchool("100");
		lesson.setYear("2526");
		hm = JobStart.params(new String[]{"print=delete"});
		hm.put("assignmentRecord", lesson);
		JobStart.run(con, grLessonBookLogic.class, "index", hm);
		assertEquals(null, one("select recnum from assign where recnum = " + recnum));
	}

	/**
	 * The gradeMap key is the student id, a hyphen, then the record type and period (7102-P4). An
	 * adjusted value of 85 falls in the fixture's 80–89 band, so mark B is expected.
	 */
	@Test
	void postGradeMasterPostsATermGradeWithItsLetterAndDeletesIt() throws Exception
	{
		com.belbetec.PamsDataTypes.Types.gradeRecord grade = new com.belbetec.PamsDataTypes.Types.gradeRecord();
		for (String[] f : new String[][]{{"Sidno", "7102"}, {"RecordType", "P"}, {"RecordPeriod", "4"}, {"GPNY", "1"}, {"Grade", "09"}, {"AdjustedValue", "85"}})
			grade.getClass().getMethod("set" + f[0], String.class).invoke(grade, f[1]);
		HashMap hm = JobStart.params(new String[]{"mode=commitGrades", "district=g03", "school=100", "year=2526", "section=1001"});
		hm.put("gradeMap", new HashMap(java.util.Map.of("7102-P4", grade)));
		hm.put("student", new studentRecord());
		PamsData pd = (PamsData) JobStart.run(con, grPostGradeMasterLogic.class, "getData", hm);
		// The last row of the result is a message pair that reports how many grades were posted.
		assertEquals(Arrays.asList("message", "1 grade(s) posted."), pd.getRow(pd.getRowCount() - 1));
		String sql = "select grmark from grades where grdistrict = 'g03' and grsidno = '7102' and grsection = '1001' and grrectype = 'P' and grrecperiod = '4'";
		assertEquals("B", one(sql));
		// The same map is reused with deleteOnly set, so the second call removes the grade the
		// first call posted.
		hm.put("deleteOnly", "true");
		JobStart.run(con, grPostGradeMasterLogic.class, "getData", hm);
		assertEquals(null, one(sql));
	}
}
