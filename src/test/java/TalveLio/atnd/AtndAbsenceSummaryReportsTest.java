/*
 * Runs five attendance report jobs and checks the counts and rows that edge cases give. The cases
 * are students sharing a name, a tardy that counts no day, a noon check-in, a health code outside
 * the list and a student in a remote section. Parameters are written as one pipe-separated string.
 * run splits that string for TestDb.run, and main takes the first tab out of a tabbed result.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** Atnd jobs, each case on a district of its own (q58a to q58e). */
public class AtndAbsenceSummaryReportsTest
{
	/**
	 * September 2025 and a single tab, Main, the tabs given as a JSON Vector, shared by the tabbed
	 * report tests.
	 */
	static final String SEPT = "startD:date=2025-09-01|endD:date=2025-09-30|tabs:Vector=[\"Main\"]";

	static Object run(Connection con, Class<?> job, String method, String pairs) throws Exception
	{
		// Splits on |, so no parameter value here may contain a pipe.
		return TestDb.run(con, job, method, pairs.split("\\|"));
	}

	static PamsData main(Object pd) throws Exception
	{
		// The first row of a tabbed result is the first tab's table, here Main.
		return (PamsData) ((PamsData) pd).get_ROWS().get(0);
	}

	@Test
	void absenteeStatsKeepTwoStudentsOfTheSameName() throws Exception
	{
		Connection con = TestDb.connect();
		// The two students share last, first and middle name, grade and homeroom, differ only in
		// sidno, and each has one absence.
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate) values "
				+ "('58A1','2526','q58a','100','Same','Sam','','09','H1','N','2025-08-10'),('58A2','2526','q58a','100','Same','Sam','','09','H1','N','2025-08-10')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values "
						+ "('q58a','100','58A1','2025-09-10','01','08','00','U'),('q58a','100','58A2','2025-09-11','01','08','00','U')");
		PamsData pd = main(run(con, atAbsenteeStatsLogic.class, "getData", "year=2526|district=q58a|school=100|permissions=RW|mode=GET|grade=|skipCodes="
				+ "|lateFrom=0745|lateTo=0900|showAll:bool=true|" + SEPT));
		Vector h = pd.get_HEADER();
		// the two students and the TOTAL row
		assertEquals(3, pd.getRowCount());
		// Two rows are expected, so the students are kept apart by sidno instead of merged by
		// name; TOTAL sits in the first cell of the last row.
		assertEquals("58A1 58A2 TOTAL", pd.getRow(0).get(h.indexOf("sidno")) + " " + pd.getRow(1).get(h.indexOf("sidno")) + " " + pd.getRow(2).get(0));
	}

	@Test
	void absenceAnalysisLeavesBlankCountsEmpty() throws Exception
	{
		Connection con = TestDb.connect();
		// Amy has a checkout coded 01 at 08:00; Ben has only a check-in coded 02 at 08:10.
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate) values "
				+ "('58B1','2526','q58b','100','Able','Amy','','09','H1','N','2025-08-10'),('58B2','2526','q58b','100','Baker','Ben','','09','H1','N','2025-08-10')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','q58b','100','Q High')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('q58b','100','58B1','2025-09-10','01','08','00','U')",
				// a tardy of ten minutes: no day counted
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcicd,atcihr,atcimin,atcie) values ('q58b','100','58B2','2025-09-11','02','08','10','U')");
		// abs1=1 and abs2=2 are the only bounds given; every other bound and letter is left empty.
		PamsData pd = main(run(con, atAbsenceAnalysisLogic.class, "getCount", "year=2526|district=q58b|school=100|permissions=RW|grade=|gender=|ethnicity="
				+ "|skipCodes=|greaterThan=|abs1=1|abs2=2|abs3=|abs4=|abs5=|abs6=|letter1=|letter2=|letter3=|letter4=|letter5=|letter6=|letterT="
				+ "|activeOnly:bool=false|prevprints:bool=false|selectFilter:bool=false|skipLeave:bool=false|" + SEPT));
		// only Amy's one absence is counted; Ben's zero days fall in no column
		assertEquals("[100, Q High, 1, , , , , , 1]", pd.getRow(0).subList(0, 9).toString());
	}

	@Test
	void checkInAtNoonIsAHalfDay() throws Exception
	{
		Connection con = TestDb.connect();
		// The day runs 08:00 to 14:00, six hours, and Lou checks in at 12:00.
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate) values "
				+ "('58C1','2526','q58c','100','Late','Lou','','10','H2','N','2025-08-10')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes,cldaybeginstime,cldayendstime) values "
						+ "('q58c','100','2526','10','2025-08-10','2026-05-29','360','08:00','14:00'),"
						+ "('q58c','700','2526','10','2025-08-10','2026-05-29','360','08:00','14:00')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcicd,atcihr,atcimin,atcie) values ('q58c','100','58C1','2025-09-15','02','12','00','U')");
		// The summary covers one student over September.
		PamsData pd = (PamsData) run(con, AttendanceByDay.class, "getSummaryPD", "year=2526|district=q58c|school=100|sidno=58C1|dateFrom=2025-09-01|dateThru=2025-09-30");
		Vector h = pd.get_HEADER();
		// four of six hours missed: a half day, not an other
		assertEquals("0 1 0", pd.getRow(0).get(h.indexOf("F")) + " " + pd.getRow(0).get(h.indexOf("H")) + " " + pd.getRow(0).get(h.indexOf("O")));
	}

	@Test
	void healthCodeSummaryCountsTheLostMinutesAndTheOtherCodes() throws Exception
	{
		Connection con = TestDb.connect();
		// Only a calendar is inserted; the students of the attendance rows have no stu0001 rows.
		TestDb.exec(con, "insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('q58d','100','2526','10','2025-08-10','2026-05-29','450')",
				// a 08:00-15:30 day: out at 09:00 loses 390 minutes less 30 for lunch, out at 14:00 loses 90; the school activity (14) counts no minutes
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,athealth,atcocd,atcohr,atcomin,atcicd) values "
						+ "('q58d','100','58D1','2025-09-10','460','01','09','00',''),('q58d','100','58D2','2025-09-11','460','01','14','00',''),"
						+ "('q58d','100','58D3','2025-09-12','460','14','10','00',''),('q58d','100','58D4','2025-09-15','ZZ9','01','15','00','')");
		// Health code 460 gathers three absences: 360 minutes plus 90 plus 0 for the activity code
		// gives the 450 expected, and each row holds two codes side by side.
		Vector rows = (Vector) run(con, atAbsByHealthCodeLogic.class, "getSummaryCountsAllHealthCodes", "district=q58d|distS=q58d|startdateS=2025-09-01|yearS=2526");
		// the code not in the manual goes to Other, with its 30 minutes
		assertEquals("[460, Cold, 3, 450, 4881, Flu, 0, , , , , ] [4871, Influenza, 0, , 999999, Other, 1, 30, , , , ]", rows.get(0) + " " + rows.get(1));
	}

	@Test
	void absencesByGradeListTheRemoteStudents() throws Exception
	{
		Connection con = TestDb.connect();
		// Fay is at school 200, but the report is asked for school 100.
		TestDb.exec(con, "insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,sthomeroom,stold,stedate,stethnic,stgender) values "
				+ "('58E1','2526','q58e','200','Far','Fay','','09','H1','N','2025-08-10','1','F')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('q58e','200','2526','10','2025-08-10','2026-05-29','360')",
				// Fay of school 200 takes the remote section R1 of school 100
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec) values ('2526','q58e','200','58E1','R1')",
				"insert into resource (reyear,redistrict,reschool,resection,reisremote,revocdistrict,revocschool) values "
						+ "('2526','q58e','200','R1',true,'q58e','100'),('2526','q58e','100','R1',true,'q58e','100')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) values ('q58e','200','58E1','2025-09-10','01','08','00','U')");
		// With remote true and school=100, Fay is expected through section R1, which both resource
		// rows mark remote with revocschool 100.
		PamsData pd = (PamsData) run(con, atAbsByGradeLogic.class, "getData", "year=2526|district=q58e|school=100|permissions=RW|mode=UPDATE|grades=|grade=09"
				+ "|skipCodes=|remote:bool=true|" + SEPT);
		// Fay's row and the TOTAL row
		assertEquals(2, pd.getRowCount());
		// Cells 1, 5 and 19 are expected to hold her last name, sidno and the absence date written
		// as MM/dd/yyyy.
		assertEquals("Far 58E1 09/10/2025", pd.getRow(0).get(1) + " " + pd.getRow(0).get(5) + " " + pd.getRow(0).get(19));
	}
}
