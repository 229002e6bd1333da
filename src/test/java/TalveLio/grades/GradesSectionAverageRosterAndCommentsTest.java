/*
 * Runs five grades jobs on district g43 against one seeded student in section 1001, whose course
 * runs over two dated grading periods. The tests share the static connection, and each adds the
 * rows its job reads. Results come back either as PamsData tables, checked by row and column, or
 * as database rows read through TestDb.one. Two tests set the talvelio district property around
 * the call, and where used it is cleared in finally.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Grades jobs through the start, on district g43: the section average, the incomplete assignment's who and dates, the log roster's
 * blank row, the Lesson Book admin's comment, the conduct comment's message. */
public class GradesSectionAverageRosterAndCommentsTest
{
	/**
	 * Opened once in setUp() and shared by every test.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Student 4301 is scheduled in section 1001, whose resource row sets regp1 to 2 and marks
		// both semesters. switches dates period 1 from 2025-08-11 to 2025-10-10 and period 2 from
		// 2025-10-13 to 2025-12-19, and the course carries the eng.pdf that the section average
		// test names.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('4301','g43','100','2526','Baker','Bob','09','2025-08-11')",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,recourse,reteacher,restaffnum,reperiod,regrade,resemester,resemester2,regp1) "
						+ "values ('g43','100','100','2526','1001','ENG1','SMITH, JO','500','1','09','Y','Y',2)",
				"insert into schedprd (scdistrict,scschool,scyear,scsidno,scsec,scstaffnum,sccor,scgrdprd) values ('g43','100','2526','4301','1001','500','ENG1','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cocredit,cogdfrom,cosemesters,copdf) values ('g43','100','ENG1',1.0,9,'2','eng.pdf')",
				"insert into switches (swdistrict,swschool,swyear,swrectype,swgpgdfrom,swgpgdthru,swgpschedtype,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate) "
						+ "values ('g43','100','2526','03','09','12','4','2025-08-11','2025-10-10','2025-10-13','2025-12-19')");
	}

	@Test
	void sectionAverageOfAFFIsD() throws Exception
	{
		// Three quizzes in unit 1. The grade insert joins assign with an inline values list on
		// order_index, so quiz 1 gets A and quizzes 2 and 3 get F, each as both base and adjusted
		// value.
		TestDb.exec(con, "insert into assign (district,school,year,marking_period,section,cunit,order_index,name,cgles) values "
						+ "('g43','100','2526','P111','1001','1',1,'Quiz 1','5'),('g43','100','2526','P111','1001','1',2,'Quiz 2','5'),('g43','100','2526','P111','1001','1',3,'Quiz 3','5')",
				"insert into assign_grade (agdistrict,assign_recnum,dropped,base_value,adjusted_value) select 'g43',recnum,'',g.v,g.v from assign, "
						+ "(values (1,'A'),(2,'F'),(3,'F')) g(o,v) where district = 'g43' and cunit = '1' and order_index = g.o");
		// ProcessData returns a PamsData whose first row holds, in column 1, another PamsData;
		// that inner table carries the section average.
		PamsData pd = (PamsData) ((PamsData) JobStart.runAll(con, new String[] {"grades.grCurriculumMonitorLogic", "ProcessData", "LoadTableData=", "year=2526",
				"district=g43", "school=100", "pdfName=eng.pdf", "ContentArea=English Language Arts", "CurriculumManual=English", "CurriculumUnit=Unit 1"})).getRow(0).get(1);
		// A, F and F average to D, shown with / 3 after it, which matches the three grades.
		assertEquals("D / 3", pd.getRow(0).get(5));
	}

	@Test
	void incompleteAssignmentListsItsWhoAndDates() throws Exception
	{
		TestDb.exec(con, "insert into assign (district,school,year,marking_period,section,name,max_value,date_assigned) values ('g43','100','2526','P111','1001','Essay','100','2025-10-01')",
				"insert into assign_grade (agdistrict,agschool,agyear,section,marking_period,sidno,agassignname,adjusted_value,agwho,agrecdate,agchangewho,agchangedate) "
						+ "values ('g43','100','2526','1001','P111','4301','Essay','I','(JS)smith','2025-10-02','(PL)lee','2025-10-03')");
		PamsData pd = (PamsData) TestDb.run(con, grIncompleteAssignAuditLogic.class, "getData", "district=g43", "year=2526", "school=100", "term=P111", "gradetype=I",
				"fromDate:date=2025-10-01", "toDate:date=2025-10-31");
		// Columns 7, 8 and 12 to 15 read back the name, the mark and the four who-and-date values
		// in the order they were inserted.
		assertEquals(Arrays.asList("Essay", "I", "(JS)smith", "2025-10-02", "(PL)lee", "2025-10-03"),
				Arrays.asList(pd.getRow(0).get(7), pd.getRow(0).get(8), pd.getRow(0).get(12), pd.getRow(0).get(13), pd.getRow(0).get(14), pd.getRow(0).get(15)));
	}

	@Test
	void logRostersBlankRowHasItsDatesUnderTheirDays() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, grLogRosterLogic.class, "getLogRoster", "year=2526", "district=g43", "school=100", "section=1001", "term=P111",
				"termDisplay=1st", "logdate:date=2025-09-22");
		// last() moves to the final row, which the test expects to be the blank row.
		pd.last();
		// The blank row has RowCount 1 and no Sidno, and it puts the log date 2025-09-22 under
		// Week1 and its day number 22 under Day1.
		assertEquals(Arrays.asList("1", "", "09/22/2025", "22"), Arrays.asList(pd.getString("RowCount"), pd.getString("Sidno"), pd.getString("Week1"), pd.getString("Day1")));
	}

	@Test
	void lessonBookAdminSavesAComment() throws Exception
	{
		// returning recnum hands back the new assignment's key as text, which both the job's
		// arguments and the final query use.
		String recnum = TestDb.one(con, "insert into assign (district,school,year,marking_period,section,name) values ('g43','100','2526','P111','1001','Lab') returning recnum");
		// Gives user ADMIN Full permission on Lesson Book Admin in district g43.
		TestDb.exec(con, "insert into adminpass (addistrict,aduser,adcat,adprogram,adaction,adactionperm) values ('g43','ADMIN','GR','Lesson Book','Lesson Book Admin','Full')");
		System.setProperty("talvelio.district", "g43");
		try {
			// The comment map is keyed by the same recnum, so the job finds the comment for the
			// row it saves.
			TestDb.run(con, grLessonBookStatusLogic.class, "saveComment", "cat=GR", "year=2526", "district=g43", "school=100", "from:date=2025-10-01",
					"recnum=" + recnum, "comment:HashMap={\"" + recnum + "\":\"Add objectives\"}", "status=add");
		} finally {
			System.clearProperty("talvelio.district");
		}
		assertEquals("Add objectives", TestDb.one(con, "select signoffcomment from assign where recnum = " + recnum));
	}

	@Test
	void conductCommentsMessageDescribesTheComment() throws Exception
	{
		// A grades row for course ENG3 with no mark; its recnum ties the conduct update to this
		// row.
		String recnum = TestDb.one(con, "insert into grades (grdistrict,grschool,grschyear,grsidno,grsection,grrectype,grrecperiod,grcorlocal,grgrade) "
				+ "values ('g43','100','2526','4301','1001','P','1','ENG3','09') returning recnum");
		// Only the c1 cell, set to P2, and recnum carry values in the update row; every other cell
		// is empty.
		TestDb.run(con, grConductLoader.class, "updateList", "permissions=RW", "updatedata:PamsData={\"header\":[\"a\",\"b\",\"c\",\"d\",\"c1\",\"c2\",\"recnum\"],"
				+ "\"rows\":[[\"\",\"\",\"\",\"\",\"P2\",\"\",\"" + recnum + "\"]]}");
		// The messenger text must spell out the comment P2 as Participates in class and name the
		// grades row's course ENG3.
		assertEquals(true, TestDb.one(con, "select smmessage from messenger where smdistrict = 'g43'").contains("positive teacher comment for P2 Participates in class posted for ENG3"));
	}
}
