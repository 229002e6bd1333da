/*
 * Runs four independent checks on district C42 over one connection opened in setUp. Each test uses
 * its own school, so the seeded rows do not mix. The checks cover the master schedule to courses
 * audit, the student grade ratio across two schools, the schedule date against enroll date audit,
 * and the homeroom loader with and without filters. Each test inserts its rows, calls the logic
 * through TestDb.run, and reads the PamsData rows by position.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sched audits, grade ratio and homeroom loader through the start, on district C42. */
public class SchedAuditsRatioAndHomeroomLoaderTest
{
	/**
	 * Shared by all four tests and never closed here.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * Casts the result to PamsData and returns row i as a Vector; it throws if pd is not a
	 * PamsData or i is out of range.
	 */
	static Vector row(Object pd, int i)
	{
		return (Vector) ((PamsData) pd).get_ROWS().get(i);
	}

	@Test
	void aGradeKCourseIsNotReportedMissing() throws Exception
	{
		// The resource grade is K while the course's cogdfrom is 0, and the test expects the audit
		// to treat these as a match.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,reteacher,recourse,regrade,reperiod) values ('2526','C42','500','KRD-1','Pratt','KRD','K','1')",
				"insert into courses (cocorlocal,cogdfrom,coschool,codistrict,cocomm) values ('KRD',0,'500','C42','')");
		Object pd = TestDb.run(con, scAuditMSchedToCoursesLogic.class, "getList", "year=2526", "district=C42", "school=500");
		// Columns 7 and 8 of the first row are expected to read Y and an empty string.
		assertEquals(Arrays.asList("Y", ""), row(pd, 0).subList(7, 9));
	}

	@Test
	void aTeacherOfTheSameGradeIsCountedAtBothSchools() throws Exception
	{
		// The same teacher T1, course ENG2 and section E1 appear at schools 001 and 003, each with
		// one grade-10 student.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','C42','001','One High'),('2526','C42','003','Three High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stedate) values ('C421','C42','001','2526','10','Gray','2025-08-11'),"
						+ "('C422','C42','003','2526','10','Hart','2025-08-11')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sctea,scgrdprd,sccor,scsec) values ('2526','C42','001','C421','T1','1','ENG2','E1'),"
						+ "('2526','C42','003','C422','T1','1','ENG2','E1')");
		Object pd = TestDb.run(con, scStuGradeRatioLogic.class, "getData", "year=2526", "district=C42", "school=001,003", "grades=",
				"asofdate:date=2025-10-01", "semester=1", "sped=ALL");
		// Each school keeps its own row with a count of 1, so the shared teacher is not tallied
		// under only one school.
		assertEquals("[[001, One High, 10, 1], [003, Three High, 10, 1]]", ((PamsData) pd).get_ROWS().toString());
	}

	@Test
	void aStudentWithoutEntryDateWhoHasLeftIsNotAudited() throws Exception
	{
		// C423 has no entry date and left before the as-of date. C424 entered on the calendar
		// start date and has not left.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stedate,stldate) values "
				+ "('2526','C42','600','C423','Ivy','Ida','09',null,'2025-09-15'),('2526','C42','600','C424','Jay','Jo','09','2025-08-11',null)",
				"insert into calendar (clyear,cldistrict,clschool,cltype,clstart) values ('2526','C42','600','10','2025-08-11')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd,scchangestartdate) values "
						+ "('2526','C42','600','C423','ART','09','R1','1','2025-08-20'),('2526','C42','600','C424','ART','09','R1','1','2025-08-20')");
		// makeCalls dispatches to getAllGridData. The headers list fixes the grid columns, which
		// puts sidno at index 3.
		Object pd = TestDb.run(con, scSchedDateEnrollDateAuditLogic.class, "makeCalls", "callMethod=getAllGridData", "permissions=RO",
				"headers:Vector=[\"dist\",\"sch\",\"name\",\"sidno\",\"grade\",\"enroll\",\"start\",\"drop\",\"sec\",\"tea\",\"cor\",\"gd\",\"cp\",\"gp\",\"recnum\"]",
				"year=2526", "district=C42", "schools=600", "stugrades=", "asofdate=2025-10-01");
		// Row 1 of the result holds the grid checked here, and only C424 may appear in it.
		PamsData after = (PamsData) ((PamsData) pd).get_ROWS().get(1);
		assertEquals(1, after.getRowCount());
		assertEquals("C424", row(after, 0).get(3));
	}

	@Test
	void theHomeroomLoaderListsTheSchoolsStudentsWithTheirSpecCodes() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,sthomeroom,stspec0,stspec3,stedate) values "
				+ "('2526','C42','800','C425','Kemp','Kim','09','101','GT','AR','2025-08-11'),('2526','C42','800','C426','Lowe','Lu','10','102',null,null,'2025-08-11')");
		Object pd = TestDb.run(con, scHomeroomLoaderLogic.class, "getList", "year=2526", "district=C42", "school=800", "grades=", "spec=",
				"asofdate:date=2025-10-01");
		assertEquals(2, ((PamsData) pd).getRowCount());
		// The name is last,first with no space. The GT and AR spec codes land in the fifth and
		// eighth columns, and the two unset spec slots between them come back as empty strings.
		assertEquals(Arrays.asList("C425", "Kemp,Kim", "09", "101", "GT", "", "", "AR"), row(pd, 0).subList(0, 8));
		// The second call omits the as-of date and filters on grades 09,10 and spec AR, which
		// leaves only C425.
		pd = TestDb.run(con, scHomeroomLoaderLogic.class, "getList", "year=2526", "district=C42", "school=800", "grades=09,10", "spec=AR");
		assertEquals(1, ((PamsData) pd).getRowCount());
	}
}
