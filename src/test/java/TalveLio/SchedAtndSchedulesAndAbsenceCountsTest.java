/*
 * Runs four scheduling and attendance jobs over one setup in district M6C and checks a cell or a
 * row of each result. The cases are the Other row, a request of another grade, a run of absences
 * broken by a gap, and the first student of the second school. setUp inserts sponsors, calendars,
 * students, absences, one schedule row and one section once, before any test, and all tests use
 * that data through the shared connection.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sched and atnd jobs through the start, on district M6C: the Other row, a request's grade, a broken run, the next school's first student. */
public class SchedAtndSchedulesAndAbsenceCountsTest
{
	/**
	 * Opened in setUp and shared by all four tests.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// School 300 has a student but no sponsor row; 6301 is absent on 09-18, 09-26 and 09-29;
		// 6401 of school 200 is absent six school days in a row from 10-01; 6201 already has an
		// ENG1 schedule row of grade 10.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','M6C','100','Lake High'),('2526','M6C','200','Hill Middle')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('M6C','100','2526','10','2025-08-10','2026-05-29','360'),"
						+ "('M6C','200','2526','10','2025-08-10','2026-05-29','360'),('M6C','700','2526','10','2025-08-10','2026-05-29','360')",
				"insert into stu0001 (stsidno,styear,stdistrict,stschool,stlname,stfname,stmidname,stgrade,stedate) values ('6101','2526','M6C','100','Ames','Amy','','09','2025-08-10'),"
						+ "('6102','2526','M6C','300','Boyd','Bo','','10','2025-08-10'),('6201','2526','M6C','100','Cole','Cam','','10','2025-08-10'),"
						+ "('6301','2526','M6C','100','Dunn','Dee','','11','2025-08-10'),('6401','2526','M6C','200','Evans','Eve','','07','2025-08-10')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcohr,atcomin,atcoe) select 'M6C',s,sid,d,'01','08','00','U' from (values "
						+ "('100','6301','2025-09-18'::date),('100','6301','2025-09-26'),('100','6301','2025-09-29'),('200','6401','2025-10-01'),('200','6401','2025-10-02'),"
						+ "('200','6401','2025-10-03'),('200','6401','2025-10-06'),('200','6401','2025-10-07'),('200','6401','2025-10-08')) v(s,sid,d)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sclname,scfsname,sccor,scgrade,scsec,scgrdprd) values ('2526','M6C','100','6201','Cole','Cam','ENG1','10','','')",
				"insert into resource (redistrict,reschool,reyear,reteacher,restaffnum,recourse,resection,reperiod,regp1,regrade,reroom) values "
						+ "('M6C','100','2526','Teach, Tom','T1','ENG1','S9','1',1,'09','101')");
	}

	@Test
	void studentOfASchoolWithoutSponsorIsInTheOtherRow() throws Exception
	{
		// Schools 100 and 300 are asked for, grade 10 only; 6102 of school 300 is in grade 10 and
		// has no schedprd row.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"sched.scStudentsWithoutSchedulesLogic", "getList", "district=M6C", "school=100,300", "year=2526",
				"type=Summary", "asOfDate:date=2025-10-01", "grades=10"});
		// The Other row is expected last.
		Vector other = pd.getRow(pd.getRowCount() - 1);
		// Its second cell names the row, and the column headed 10 holds its count of 1.
		assertEquals("Other 1", other.get(1) + " " + other.get(pd.get_HEADER().indexOf("10")));
	}

	@Test
	void requestOfAnotherGradeIsKeptWhenScheduled() throws Exception
	{
		// schedinfoV is a Vector parameter given as JSON, holding one row that asks to schedule
		// 6201 into ENG1 section S9 at grade 09, with the teacher and room of the resource row.
		JobStart.runAll(con, new String[] {"sched.scLoadStudentSchedulesLogic", "makeCalls", "scheduleTheStudents=1", "permissions=RW", "year=2526", "district=M6C",
				"school=100", "logname=lead", "delreasonS=load", "schedstartdate=08/11/2025",
				"schedinfoV:Vector=[[\"Cole, Cam\",\"6201\",\"10\",\"W\",\"M\",\"Teach, Tom\",\"ENG1\",\"S9\",\"09\",\"1\",\"1\",\"101\",\"\"]]"});
		// string_agg orders by grade, so the new 09 S9 row comes before the existing grade-10 row,
		// whose empty section leaves '10 ' with a trailing space.
		assertEquals("09 S9,10 ", TestDb.one(con, "select string_agg(scgrade||' '||scsec, ',' order by scgrade) from schedprd where scdistrict = 'M6C' and scsidno = '6201'"));
	}

	@Test
	void brokenRunStartsTheNextRun() throws Exception
	{
		// Runs of two or more absences are asked for within September.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"atnd.atConsecutiveAbsLogic", "getList", "year=2526", "district=M6C", "school=100", "absences=2",
				"absType=>=", "sped=ALL", "504=All", "fromDate:date=2025-09-01", "toDate:date=2025-09-30", "asofdate:date=2025-09-30", "permissions=RW"});
		// 2025-09-26 is a Friday and 09-29 the next Monday, so those two form a run of 2 while
		// 09-18 stands alone; cell 6 is expected to hold sidno 6301 and cell 9 the 2.
		assertEquals("6301 2", pd.getRow(0).get(6) + " " + pd.getRow(0).get(9));
	}

	@Test
	void firstStudentOfTheSecondSchoolIsCounted() throws Exception
	{
		// Both schools are counted over September and October, with only absences taken into
		// account.
		PamsData pd = (PamsData) ((PamsData) JobStart.runAll(con, new String[] {"atnd.atTruancyRSLogic", "getCount", "year=2526", "district=M6C", "school=100,200",
				"grade=", "sped=All", "absOnly:bool=true", "absOrLate:bool=false", "absAndLate:bool=false", "active:bool=false", "skip:bool=false", "minutes=30",
				"start=08:00", "percentage=50", "absentCodes=", "ethnic=", "gender=", "dateF:date=2025-09-01", "dateT:date=2025-10-31", "popUp:bool=false"})).get_ROWS().get(0);
		// Row 1 is school 200, the second school asked for, and its one student 6401 is expected
		// to be counted, giving 1.
		assertEquals("[M6C, 200, Hill Middle, 1]", pd.getRow(1).toString());
	}
}
