/*
 * Exercises four grades jobs on one fixture: the gradebook's curriculum checklist, report cards
 * for single students, the assignment audit's counts and the insert of a display-only assignment.
 * setUp writes every row once through the shared connection. Each test runs a job through
 * TestDb.run or JobStart.run and checks exact values in the returned PamsData or report object.
 * The report-card test also sets two system properties and clears them in finally.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district q6g: the curriculum checklist's averages, report cards of spring-only and all-year students, the assignment count of a semester term, a display item without a due date. */
class GradesChecklistReportCardsAndAssignmentsTest
{
	/**
	 * Shared by every test. The insert test adds an assign row for section L1, which no other test
	 * reads.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Q6G1 is scheduled only in S2, yet it also has grades on C1's quizzes. Q6G2 is only in
		// SP, whose one set resemester flag is the third, and Q6G3 is only in AY, which has all
		// four flags set. C1's standards lists end with a comma. S2 spreads its quizzes over P212
		// and P222 and also holds 'Unit two', a display item with no maximum.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values "
						+ "('Q6G1','q6g','100','2526','Avery','Ana','09','2025-08-11'),('Q6G2','q6g','100','2526','Bell','Cody','09','2025-08-11'),"
						+ "('Q6G3','q6g','100','2526','Dunn','Dana','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,resemester2,resemester3,resemester4,regp1) values "
						+ "('q6g','100','100','2526','C1','ENG','SMITH, JO','500','1','09','Y',null,null,null,null),"
						+ "('q6g','100','100','2526','S2','ENG','SMITH, JO','500','2','09',null,'Y',null,null,1),"
						// a spring-only and an all-year section
						+ "('q6g','100','100','2526','SP','ART','LEE, AL','501','3','09','N','N','Y',null,null),"
						+ "('q6g','100','100','2526','AY','MUS','LEE, AL','501','4','09','Y','Y','Y','Y',null)",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters) values ('q6g','100','ENG',1.0,9,'2'),('q6g','100','ART',1.0,9,'1'),('q6g','100','MUS',1.0,9,'4')",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values "
						+ "('q6g','100','2526','Q6G1','S2','500','ENG','2'),('q6g','100','2526','Q6G2','SP','501','ART','3'),('q6g','100','2526','Q6G3','AY','501','MUS','1')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate) values ('q6g','100','2526','03','09','12','4','2025-08-11','2025-10-10')",
				"insert into sponsor (spdistrict,spschool,spyear,spname) values ('q6g','700','2526','Q DISTRICT'),('q6g','100','2526','HIGH SCHOOL')",
				"insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grgpny,grtotgp,grmark,grcorlocal,grgrade,grisimport) values "
						+ "('q6g','100','2526','Q6G2','SP','P','3','1',88,'B','ART','09',false),('q6g','100','2526','Q6G3','AY','P','1','1',91,'A','MUS','09',false)",
				"insert into corestandards (cscountry,csstate,csdotnot,cscontent,csdomain,cscluster,csstandard,csdescription) values "
						+ "('US','LA','Q6G.1','ELA','Reading','Lit','1','Read one'),('US','LA','Q6G.10','ELA','Reading','Lit','10','Read ten')",
				"insert into assign (district,school,year,marking_period,section,name,date_due,max_value,standards,display,assignuuid) values "
						+ "('q6g','100','2526','P111','C1','Quiz one','2025-09-01',null,'Q6G.1,',null,'61111111-0000-0000-0000-000000000001'),"
						+ "('q6g','100','2526','P111','C1','Quiz ten','2025-09-02',null,'Q6G.10,',null,'61111111-0000-0000-0000-000000000010'),"
						+ "('q6g','100','2526','P212','S2','Quiz a','2025-11-01','10',null,null,'62222222-0000-0000-0000-000000000001'),"
						+ "('q6g','100','2526','P212','S2','Quiz b','2025-11-02','10',null,null,'62222222-0000-0000-0000-000000000002'),"
						+ "('q6g','100','2526','P222','S2','Quiz c','2025-12-01','10',null,null,'62222222-0000-0000-0000-000000000003'),"
						+ "('q6g','100','2526','P222','S2','Unit two','2025-12-02',null,null,'Y','62222222-0000-0000-0000-000000000004')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,agassignname,agassignuuid,adjusted_value,sidno) values "
						+ "('q6g','100','2526','C1','P111','Quiz one','61111111-0000-0000-0000-000000000001','A','Q6G1'),"
						+ "('q6g','100','2526','C1','P111','Quiz ten','61111111-0000-0000-0000-000000000010','F','Q6G1'),"
						+ "('q6g','100','2526','S2','P212','Quiz a','62222222-0000-0000-0000-000000000001','9','Q6G1'),"
						+ "('q6g','100','2526','S2','P212','Quiz b','62222222-0000-0000-0000-000000000002','8','Q6G1'),"
						+ "('q6g','100','2526','S2','P222','Quiz c','62222222-0000-0000-0000-000000000003','7','Q6G1')");
	}

	@Test
	void checklistAveragesEachStandardOverItsOwnGradesOnly() throws Exception
	{
		// Q6G1's grades on C1 are 'A' on Quiz one, under Q6G.1, and 'F' on Quiz ten, under Q6G.10.
		PamsData pd = (PamsData) TestDb.run(con, grGradebookLogic.class, "getCurriculumChecklist", "district=q6g", "school=100", "year=2526", "section=C1");
		// Q6G.1 is a prefix of Q6G.10, whose only grade is an F
		assertEquals("A F", pd.getRow(0).get(1) + " " + pd.getRow(1).get(1));
	}

	@Test
	void reportCardOfAStudentWhoseOnlySectionIsSpringOrAllYearHasItsRows() throws Exception
	{
		// Set before the runs and cleared in finally, so a failing assertion still leaves no
		// property behind for later tests.
		System.setProperty("talvelio.district", "q6g");
		System.setProperty("talvelio.school", "100");
		try {
			// Each case holds the student, the heading text expected in column 11 of the first
			// row, and the course code expected there in the second row.
			for (String[] s : new String[][] {{"Q6G2", "SPRING TERM CURRICULUM", "ART"}, {"Q6G3", "ALL YEAR CURRICULUM", "MUS"}}) {
				// Dates are typed with :date, and RC_STUDENTPARAM is given as a JSON HashMap.
				HashMap hm = JobStart.params(new String[] {"district=q6g", "school=100", "year=2526", "stulist=" + s[0], "type=Report Card", "highgp=3",
						"datefrom:date=2025-08-11", "datethru:date=2026-05-10", "RC_STUDENTPARAM:HashMap={\"district\":\"q6g\",\"school\":\"100\",\"year\":\"2526\"}"});
				// getRCData returns a grJasperReportCard here, and its data vector holds the rows
				// that are checked.
				grJasperReportCard rc = (grJasperReportCard) JobStart.run(con, grReportCardLogic.class, "getRCData", hm);
				Vector rows = rc.getRCDataVector();
				// Expects at least a heading row and one course row; the failure message shows the
				// rows otherwise.
				assertTrue(rows.size() >= 2, s[0] + " " + rows);
				assertEquals(Arrays.asList(s[1], s[2]), Arrays.asList(((Vector) rows.get(0)).get(11), ((Vector) rows.get(1)).get(11)));
			}
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
	}

	@Test
	void semesterTermCountsTheAssignmentsAndGradesOfBothMarkingPeriods() throws Exception
	{
		// The first row of the result holds the summary table itself. Term P222 is requested, yet
		// the count also covers P212.
		PamsData pd = (PamsData) ((PamsData) TestDb.run(con, grAssignmentAuditLogic.class, "getAssignmentCounts", "mode=count", "district=q6g", "year=2526",
				"school=100", "term=P222", "count=5", "countType=Less Than Or Equal To", "reportType=Summary", "exclude:bool=true")).get_ROWS().get(0);
		// Only S2 has assignments in these periods, so there is one summary row.
		assertEquals(1, pd.getRowCount());
		// Q6G1 is the one enrolled student and has posted all three quizzes: Quiz a and Quiz b
		// from P212 and Quiz c from P222. missing is empty, so the expected text ends in a space.
		Vector h = pd.get_HEADER(), r = pd.getRow(0);
		// three graded assignments; the display item is left out
		assertEquals("S2 1 3 3 ", r.get(h.indexOf("section")) + " " + r.get(h.indexOf("enrolled")) + " " + r.get(h.indexOf("assignments")) + " "
				+ r.get(h.indexOf("posted")) + " " + r.get(h.indexOf("missing")));
	}

	@Test
	void displayItemWithoutADueDateIsInserted() throws Exception
	{
		// Section L1 has no resource row, and date_due is an empty string rather than null. The
		// display flag travels inside the JSON record.
		Object message = TestDb.run(con, grAssignmentManager.class, "insertAssignment", "district=q6g", "school=100", "year=2526", "section=L1", "term=P111",
				"assignmentRecord:assignmentRecord={\"district\":\"q6g\",\"school\":\"100\",\"year\":\"2526\",\"section\":\"L1\",\"marking_period\":\"P111\",\"name\":\"Unit one\",\"display\":\"Y\",\"date_due\":\"\"}");
		// The job returns an empty message on success.
		assertEquals("", message);
		// The row exists and has kept its display value 'Y'.
		assertEquals("Y", TestDb.one(con, "select display from assign where district = 'q6g' and section = 'L1' and name = 'Unit one'"));
	}
}
