/*
 * Seeds district 66g in year 5051 and shares the connection across four checks. The shared rows
 * are students at schools 130 and 150, two schedule change drops, and two schedprd rows at school
 * 140. The change list, the section delete and the request loader each read a different set of
 * these rows. The auto scheduler test adds its own rows at school 200, so no test depends on
 * another having run first.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 66g: the schedule change list without a school, the delete by a plain semester list, the request loader's list without an as-of date or show value, a kept course in a full section. */
class SchedChangeListDeleteAndAutoSchedTest
{
	static Connection con;

	/**
	 * Returns the rows Vector of a PamsData result; it throws if pd is not a PamsData.
	 */
	private static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The two drops fall on 2050-09-05 and 2050-12-01, so only the CHEM drop lies in the
		// September range queried below.
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
						+ "('5051','66g','130','6631','Gray','Gil','10','M','W','2025-08-01'),('5051','66g','150','6651','Hale','Hu','10','M','W','2025-08-01')",
				"insert into schedulechange (scyear,scdistrict,scschool,scsidno,sclname,scfsname,sccor,scgrade,scsec,sctea,scgrdprd,scclsprd,scchangedropdate) values "
						+ "('5051','66g','130','6631','Gray','Gil','CHEM','10','C1','Ng','1','02','2050-09-05'),('5051','66g','130','6631','Gray','Gil','ART','10','R1','Ott','1','03','2050-12-01')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd,scclsprd,sctea) values "
						+ "('5051','66g','140','6641','BIO','10','B1','1','03','Ng'),('5051','66g','140','6641','BIO','10','B1','2','03','Ng')");
	}

	@Test
	void scheduleChangeListWithoutASchoolListsTheDropsInTheRange() throws Exception
	{
		// No school is passed, so the list is expected to span the district.
		Object pd = TestDb.run(con, scSchedChangeAuditLogic.class, "getList", "year=5051", "district=66g", "from:date=2050-09-01", "to:date=2050-09-30");
		assertEquals(1, rows(pd).size());
		// Column 9 of the single row holds the course.
		assertEquals("CHEM", ((Vector) rows(pd).get(0)).get(9));
	}

	@Test
	void deleteBySectionWithAPlainSemesterListDeletesTheRows() throws Exception
	{
		// semestersS is a plain list, 1,2, which matches the grading periods of both B1 rows for
		// student 6641.
		Object pd = TestDb.run(con, scSchedprdRecordUtility.class, "deleteStudentSchedulesBySectSem", "yearS=5051", "districtS=66g", "schoolS=140",
				"sidnoS=6641", "sectionS=B1", "semestersS=1,2", "writeToSchedChgB:bool=false", "delreasonS=test", "lognameS=test");
		// The result holds the deleted count, 2, and the count query confirms that no school 140
		// rows remain.
		assertEquals("[2]", rows(pd).toString());
		assertEquals("0", TestDb.one(con, "select count(*) from schedprd where scdistrict='66g' and scschool='140'"));
	}

	@Test
	void requestLoaderListsActiveStudentsWithoutAnAsOfDateOrShowValue() throws Exception
	{
		// Neither an as-of date nor a show value is passed, and activeOnly must still return 6651,
		// the only student at school 150.
		Object pd = TestDb.run(con, scStudentRequestFastLoader.class, "getList", "year=5051", "district=66g", "school=150", "activeOnly:bool=true");
		assertEquals(1, rows(pd).size());
		// Column 3 of the row holds the student id.
		assertEquals("6651", ((Vector) rows(pd).get(0)).get(3));
	}

	@Test
	void autoSchedulerKeepsAKeptCourseInItsFullSection() throws Exception
	{
		// SCI is kept in S1, period 1, which it fills; MATH meets in period 1 or 2
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,"
				+ "regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reteam,renumperiods,relocks,revocdistrict,revocschool) values "
				+ "('5051','66g','200','M1','MATH','09','Smith','T1','1','101',25,0,0,0,0,'Y','Y','','','','1','','66g','200'),"
				+ "('5051','66g','200','M2','MATH','09','Smith','T1','2','101',25,0,0,0,0,'Y','Y','','','','1','','66g','200'),"
				+ "('5051','66g','200','S1','SCI','09','Lee','T3','1','104',1,1,1,0,0,'Y','Y','','','','1','','66g','200')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods) values ('66g','200','MATH',9,'2','1'),('66g','200','SCI',9,'2','1')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('5051','66g','200','6601','Clark','Cid','09')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd,scclsprd,scfloat6,sctea,scclsrm) values "
						+ "('5051','66g','200','6601','MATH','09',null,null,null,null,null,null),"
						+ "('5051','66g','200','6601','SCI','09','S1','1','01',12.22,'Lee','104'),('5051','66g','200','6601','SCI','09','S1','2','01',12.22,'Lee','104')");
		// Schedules student 6601 alone, with eight periods, two semesters and team scheduling off.
		Object pd = TestDb.run(con, scStandAloneSchedulerWrapper.class, "autoSchedule", "year=5051", "district=66g", "school=200", "autoCode=1",
				"grade=09", "sidno=6601", "stuteam=", "numperiods=8", "doTeamSched=false", "numsemesters=2");
		String placed = "";
		// Ordering by course and then grading period keeps the expected string stable.
		ResultSet rs = con.createStatement().executeQuery("select sccor,scsec,scclsprd,scgrdprd from schedprd where scdistrict='66g' and scschool='200' order by sccor,scgrdprd");
		while (rs.next())
			placed += rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + ";";
		// M1 meets in period 1, where SCI already sits, so MATH is expected in M2 at period 02 for
		// both grading periods, while SCI stays in S1 at period 01.
		assertEquals("MATH M2 02 1;MATH M2 02 2;SCI S1 01 1;SCI S1 01 2;", placed);
		// nothing is reported unscheduled: the kept SCI stays where it is
		assertEquals("[]", rows(pd).toString());
	}
}
