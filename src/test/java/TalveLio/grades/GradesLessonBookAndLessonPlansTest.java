/*
 * Tests the grades lesson book, lesson plans, sign-off details, lesson sharing, the standards
 * list, the log roster and marking periods, all against one test database under district r2c.
 * setUp opens a single connection that every test shares. It then seeds a student, two sections
 * taught by staff number 600, a schedule row, a course, a four-term switches row, two sponsor
 * names and the teacher's personal info. Each test adds its own assign or switches rows, starts a
 * job through JobStart or calls the class directly, and checks the rows or PamsData it returns.
 * Nothing is removed between tests, so the rows one test inserts stay visible to every test that
 * runs after it.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district r2c: lesson book updates and terms, lesson plans, sign-off details, shared lessons, the standards
 * list, the Thai log roster, the marking periods of an eight-term schedule. */
class GradesLessonBookAndLessonPlansTest
{
	/**
	 * Opened once in setUp and used by every test and helper in this class; nothing here closes
	 * it.
	 */
	static Connection con;

	/**
	 * Runs once before any test. The rectype 03 switches row gives school 100 four from/thru date
	 * pairs for grades 09 to 12, and the lesson book term lookups below are traced against it.
	 */
	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// There are two resource rows for staff 600: section C1 at school 100 for grade 09, and
		// section AY at school 300 for grade 10. AY is the section the eight-term marking period
		// test asks about.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('R2C1','r2c','100','2526','Avery','Ana','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,resemester2,resemester3,resemester4) values "
						+ "('r2c','100','100','2526','C1','ENG','SOMCHAI','600','1','09','Y','Y',null,null),('r2c','300','300','2526','AY','MUS','SOMCHAI','600','2','10','Y','Y','Y','Y')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd,sctea,scclsprd) values ('r2c','100','2526','R2C1','C1','600','ENG','1','SOMCHAI','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters) values ('r2c','100','ENG',1.0,9,'2')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,"
						+ "swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate) values ('r2c','100','2526','03','09','12','4','2025-08-11','2025-10-10','2025-10-13','2025-12-19',"
						+ "'2026-01-05','2026-03-06','2026-03-09','2026-05-22')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('r2c','700','2526','R DISTRICT'),('r2c','100','2526','R HIGH')",
				"insert into personalinfo (pedistrict,pesid,pefirstname,pelastname) values ('r2c','600','Somchai','Dee')");
	}

	/**
	 * Builds an assignmentRecord from alternating property and value arguments by reflectively
	 * calling set<Property>(String). For example, ("Section", "C1") calls setSection("C1"). An odd
	 * argument count makes fields[i + 1] throw ArrayIndexOutOfBoundsException, and a property with
	 * no String setter throws NoSuchMethodException.
	 */
	static assignmentRecord lesson(String... fields) throws Exception
	{
		assignmentRecord a = new assignmentRecord();
		for (int i = 0; i < fields.length; i += 2)
			a.getClass().getMethod("set" + fields[i], String.class).invoke(a, fields[i + 1]);
		return a;
	}

	/**
	 * The record sent to the job carries the inserted row's recnum but a longer objective. With
	 * print=update and no mode given, the job must write it back, which the changed objective
	 * column shows.
	 */
	@Test
	void lessonBookUpdateWithoutAModeSavesTheLesson() throws Exception
	{
		// The returning clause yields the new row's recnum, which ties the edited record to this
		// row.
		String recnum = TestDb.one(con, "insert into assign (district,school,year,marking_period,section,name,islesson,date_assigned,date_taught_to,date_due,objective) "
				+ "values ('r2c','100','2526','P111','C1','Fables',true,'2025-09-08','2025-09-08','2025-09-08','Read') returning recnum");
		HashMap hm = JobStart.params(new String[] {"print=update", "district=r2c", "school=100", "year=2526", "staffID=600"});
		hm.put("assignmentRecord", lesson("Recnum", recnum, "District", "r2c", "School", "100", "Year", "2526", "Section", "C1", "Name", "Fables", "Date_assigned", "2025-09-08", "Date_taught_to", "2025-09-08",
				"Date_due", "2025-09-08", "Display", "Y", "Objective", "Read and retell"));
		JobStart.run(con, grLessonBookLogic.class, "index", hm);
		assertEquals("Read and retell", TestDb.one(con, "select objective from assign where recnum = " + recnum));
	}

	/**
	 * Only the assigned date 2025-11-03 is given. That date lies between the seed's second-term
	 * dates 2025-10-13 and 2025-12-19, so the job must put P222 into the parameter map as the
	 * term.
	 */
	@Test
	void lessonBookRecordWithoutATaughtToDateTakesTheTermOfItsAssignedDate() throws Exception
	{
		HashMap hm = JobStart.params(new String[] {"mode=mode2", "district=r2c", "school=100", "year=2526", "staffID=600"});
		hm.put("assignmentRecord", lesson("Section", "C1", "Name", "Myths", "Date_assigned", "2025-11-03"));
		JobStart.run(con, grLessonBookLogic.class, "index", hm);
		assertEquals("P222", hm.get("term"));
	}

	/**
	 * Two plans share section L1. Updating the Odes plan must change its description and ctest,
	 * keep its assigned date, and leave the Sonnets plan's description unchanged.
	 */
	@Test
	void lessonPlanUpdateChangesOnlyItsOwnPlanAndKeepsItsTest() throws Exception
	{
		TestDb.exec(con, "insert into assign (district,school,year,marking_period,section,name,lp_description,date_assigned) values "
				+ "('r2c','100','2526','P111','L1','Odes','Odes plan','2025-09-01'),('r2c','100','2526','P111','L1','Sonnets','Sonnets plan','2025-09-02')");
		grLessonPlan plan;
		// The plan is built from the whole selected row, so every field it later writes starts out
		// as the stored value.
		try (ResultSet rs = con.createStatement().executeQuery("select * from assign where district = 'r2c' and section = 'L1' and name = 'Odes'")) {
			rs.next();
			plan = new grLessonPlan(rs);
		}
		plan.setlp("Odes, revised");
		plan.setCtest("Y");
		plan.update(con);
		// The list compares Odes' new description, its ctest, its unchanged assigned date, and
		// then the other plan's original description.
		assertEquals(Arrays.asList("Odes, revised", "Y", "2025-09-01", "Sonnets plan"), Arrays.asList(
				TestDb.one(con, "select lp_description from assign where district = 'r2c' and name = 'Odes'"),
				TestDb.one(con, "select ctest from assign where district = 'r2c' and name = 'Odes'"),
				TestDb.one(con, "select date_assigned from assign where district = 'r2c' and name = 'Odes'"),
				TestDb.one(con, "select lp_description from assign where district = 'r2c' and name = 'Sonnets'")));
	}

	/**
	 * This plan is built field by field with no section set. It is copied into two sections at
	 * once, one containing an apostrophe.
	 */
	@Test
	void lessonPlanCopiedToASectionWithAnApostrophe() throws Exception
	{
		grLessonPlan plan = new grLessonPlan();
		plan.SetDistrict("r2c");
		plan.setSchool("100");
		plan.setYear("2526");
		plan.setMarkingPeriod("P111");
		plan.setName("Ballads");
		plan.setGradeType("N");
		plan.setMaxValue("100");
		plan.setBonusValue("0");
		plan.setlp("Ballads plan");
		// Although two sections are given, copy's result must equal a one-element list holding
		// GOOD.
		assertEquals(Arrays.asList(plan.GOOD), plan.copy(con, new Vector(Arrays.asList("L3", "O'Neil"))));
		// the section O'Neil as setSection keeps it, scrubbed
		assertEquals("L3,O`Neil", TestDb.one(con, "select string_agg(section, ',' order by section) from assign where district = 'r2c' and name = 'Ballads'"));
	}

	/**
	 * The lesson has signoffstatus 1 and is assigned on the from date. The detail for the
	 * Unsubmitted cell must list it as the only row, with its name in column 3.
	 */
	@Test
	void signOffDetailListsALessonNotYetSignedOff() throws Exception
	{
		TestDb.exec(con, "insert into assign (district,school,year,marking_period,section,name,islesson,date_assigned,date_taught_to,date_due,createdate,changedate,signoffstatus) "
				+ "values ('r2c','100','2526','P111','C1','Limericks',true,'2025-09-15','2025-09-16','2025-09-16','2025-09-10','2025-09-10',1)");
		PamsData pd = (PamsData) TestDb.run(con, grLessonBookStatusLogic.class, "getData", "buildCellClickData=1", "district=r2c", "school=100", "year=2526",
				"staffID=600", "selectedcell=Unsubmitted", "from:date=2025-09-15");
		assertEquals(1, pd.getRowCount());
		assertEquals("Limericks", pd.getRow(0).get(3));
	}

	/**
	 * The shared lesson has a createdate but no changedate. Listing shares for September must
	 * return it with its assignmentRecord intact.
	 */
	@Test
	void sharedLessonThatWasNeverChangedKeepsItsRecord() throws Exception
	{
		TestDb.exec(con, "insert into assign (district,school,year,marking_period,section,name,islesson,shared,date_assigned,date_taught_to,date_due,createdate) "
				+ "values ('r2c','100','2526','P111','C1','Haiku',true,true,'2025-09-22','2025-09-22','2025-09-23','2025-09-20')");
		PamsData pd = (PamsData) TestDb.run(con, grLessonBookShareLogic.class, "getData", "district=r2c", "schools=100", "school=100", "year=2526",
				"fromdate:date=2025-09-01", "todate:date=2025-09-30");
		assertEquals(1, pd.getRowCount());
		// The column is found by header name. A null record is turned into a null name so the
		// assert reports a mismatch rather than throwing.
		assignmentRecord rec = (assignmentRecord) pd.getRow(0).get(pd.get_HEADER().indexOf("assignRecord"));
		assertEquals("Haiku", rec == null ? null : rec.getName());
	}

	/**
	 * Both lessons in C1 carry standard S1, but only Riddles has GLE G1. So the cell-click list
	 * for G1-GLE holds one row, and the grid row for C1 ends with the cells 1 and 2.
	 */
	@Test
	void standardsListCountsALessonWhoseValueIsLastAndKeepsEachRowsCells() throws Exception
	{
		TestDb.exec(con, "insert into assign (district,school,year,marking_period,section,name,islesson,date_assigned,date_taught_to,cgles,standards) values "
				+ "('r2c','100','2526','P111','C1','Riddles',true,'2025-09-29','2025-09-29','G1','S1'),('r2c','100','2526','P111','C1','Proverbs',true,'2025-09-30','2025-09-30',null,'S1')");
		PamsData list = (PamsData) TestDb.run(con, grLessonStandardsListLogic.class, "index", "mode=buildCellClickData", "district=r2c", "school=100", "year=2526",
				"selectedcell=G1-GLE", "selectedcellNum=1", "staffID=600", "selectedsection=C1");
		assertEquals(1, list.getRowCount());
		// LoadTableData returns a wrapper; the grid is the second cell of its first row.
		PamsData grid = (PamsData) ((PamsData) TestDb.run(con, grLessonStandardsListLogic.class, "index", "mode=LoadTableData", "district=r2c", "school=100",
				"year=2526", "grade=09", "useStateStandards:bool=true", "myGle=G1", "myStds=S1")).getRow(0).get(1);
		assertEquals(Arrays.asList("100", "SOMCHAI", "600", "ENG", "C1", 1, 2), grid.getRow(0));
	}

	/**
	 * With login language TH, the teacher column must still show the one-word teacher name stored
	 * in the resource row.
	 */
	@Test
	void thaiLogRosterOfATeacherWithASingleName() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, grLogRosterLogic.class, "getLogRoster", "year=2526", "district=r2c", "school=100", "section=C1", "term=P111",
				"termDisplay=1st", "loginlanguage=TH", "showAllPeriods=All Sections in Period", "logdate:date=2025-09-22");
		assertEquals("SOMCHAI", pd.getRow(0).get(1));
	}

	/**
	 * Adds an eight-term schedule for school 300, grades 10 to 12. It also adds a four-term
	 * schedule for school 200 whose third and fourth date pairs are null.
	 */
	@Test
	void eightTermScheduleAndAnUnsetPeriodDate() throws Exception
	{
		TestDb.exec(con, "insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,"
				+ "swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate,swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate,swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate) values "
				+ "('r2c','300','2526','03','10','12','8','2025-08-11','2025-09-19','2025-09-22','2025-10-31','2025-11-03','2025-12-19','2026-01-05','2026-02-13',"
				+ "'2026-02-16','2026-03-27','2026-03-30','2026-04-30','2026-05-01','2026-05-10','2026-05-11','2026-05-22'),"
				+ "('r2c','200','2526','03','09','12','4','2025-08-11','2025-10-10','2025-10-13','2025-12-19',null,null,null,null,null,null,null,null,null,null,null,null)");
		grMarkingPeriod eight = new grMarkingPeriod(con, "2526", "r2c", "300");
		// GregorianCalendar months are zero-based, so (2026, 2, 2) is 2 March 2026. That date
		// falls in the fifth pair, 2026-02-16 to 2026-03-27, for which getMP gives P535 and
		// getMPName its label.
		GregorianCalendar march = new GregorianCalendar(2026, 2, 2);
		assertEquals(Arrays.asList("P535", "5th 4.5 Term"), Arrays.asList(eight.getMP(march, "10", "AY"), eight.getMPName(march, "10", "AY")));
		// Month 10 is November. 2025-11-03 falls in school 200's second pair, 2025-10-13 to
		// 2025-12-19, so P222 is found even though the later pairs are null.
		assertEquals("P222", new grMarkingPeriod(con, "2526", "r2c", "200").getMP(new GregorianCalendar(2025, 10, 3), "09"));
	}
}
