/*
 * Exercises more scheduling jobs on district c5b, using the static helpers and connection field of
 * SchedMoreJobsTest. setup stores a fresh connection in SchedMoreJobsTest.con, and the tests also
 * pass that field to TestDb.exec directly. It seeds one school, two students, sections A1 (ALG1)
 * and E1 (ENG1) and three schedule rows. Most tests read that fixture, and some add their own
 * courses or resource rows under distinct codes so the seeded counts stay as they are.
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
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rest of the part's jobs, on rows of district c5b. */
public class SchedMoreJobsBTest
{
	/**
	 * The as-of date; a java.sql.Date is a java.util.Date, so it passes where the jobs expect a
	 * Date.
	 */
	static final java.util.Date ASOF = java.sql.Date.valueOf("2026-09-01");

	@BeforeAll
	static void setup() throws Exception
	{
		SchedMoreJobsTest.con = TestDb.connect();
		TestDb.exec(SchedMoreJobsTest.con,
				"insert into sponsor (spyear,spdistrict,spschool,spname,spgr9,spgr10,spgr11,spgr12) values ('5051','c5b','100','High','Y','Y','Y','Y')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate) values "
						+ "('5051','c5b','100','5601','Adams','Ann','09','F','W','2020-08-10'),('5051','c5b','100','5602','Brown','Bob','10','M','B','2020-08-10')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,regp1,regp2,"
						+ "resemester,resemester2,resemester3,resemester4,renumperiods) values "
						+ "('5051','c5b','100','A1','ALG1','09','Smith','T1','01','101',25,2,1,'Y','Y','','','1'),"
						+ "('5051','c5b','100','E1','ENG1','09','Jones','T2','02','102',20,1,0,'Y','','','','1')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cosemesters,coperiods,cocredit,cocorcode) values "
						+ "('c5b','100','ALG1',9,'','2','1',1.0,'160301'),('c5b','100','ENG1',9,'','1','1',0.5,'100301')",
				"update courses set couuid='c5b-'||cocorlocal, cogroup=length(cocorlocal) where codistrict='c5b'",
				"update resource set recourseuuid='c5b-'||recourse where redistrict='c5b'",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd,scclsrm,sclname,scfsname) values "
						+ "('5051','c5b','100','5601','ALG1','09','A1','Smith','T1','01','1','101','Adams','Ann'),"
						+ "('5051','c5b','100','5602','ALG1','09','A1','Smith','T1','01','1','101','Brown','Bob'),"
						+ "('5051','c5b','100','5601','ENG1','09','E1','Jones','T2','02','1','102','Adams','Ann')");
	}

	@Test
	void theClassSizeReportCountsEachSectionsStudents() throws Exception
	{
		// The grade lists split grades into elementary, middle and high bands, and coursesV names
		// ENG1.
		Vector r = rows(job(scClassSizeCharacteristicsReportLogic.class, "makeCalls", "callmethod", "buildreportdata", "permissions", "RO", "year", "5051",
				"district", "c5b", "detrptschools", "100", "grades", "", "asofD", ASOF, "semester", "1", "elemgds", "01,02,03,04,05", "msgds", "06,07,08",
				"hsgds", "09,10,11,12", "coursesV", v("x,ENG1,9")));
		// ALG1's A1 has two students, ENG1's E1 (an activity course) one: both sections of 1 to 20
		assertEquals("[100, A1, 2, , , , , , , E1, 1]", ((Vector) rows(r.get(2)).get(0)).subList(0, 11).toString());
		assertEquals("[High, 100.0, 1, , , , , , , 1, 100]", rows(r.get(3)).get(4).toString());
	}

	@Test
	void theCoursesToConsolidateWithTheirCodes() throws Exception
	{
		Vector r = rows(job(scConsolidateCoursesNamesLogic.class, "makeCalls", "methodcall", "getTableData", "jcampuscallB", false, "inclobsBool", true,
				"headersvector", v("SEL", "GD", "COURSE NAME", "CRE", "HONR", "SE", "PD", "ST CODE", "LNUM", "GRP", "SCH", "RECNUM"), "district", "c5b",
				"gradeslist", "", "schoollist", "100", "year", "5051", "tableside", "left"));
		// Group 4 comes from the cogroup update in setup. The credit 1.0 prints as 1, and 2 and 1
		// are ALG1's seeded semesters and periods.
		assertEquals("[false, 09, ALG1, 1, , 2, 1, 160301, , 4, 100]", ((Vector) r.get(0)).subList(0, 11).toString());
		assertTrue(r.toString().contains("[false, 09, ENG1, 0.5, , 1, 1, 100301"), r.toString());
	}

	@Test
	void aPriorityCodeIsSetOnTheChosenCourses() throws Exception
	{
		TestDb.exec(SchedMoreJobsTest.con, "insert into courses (codistrict,coschool,cocorlocal,cogdfrom) values ('c5b','100','PTY1',9),('c5b','100','PTY2',9)");
		// Record numbers are assigned by the database, so the number is read back and the trailing
		// ";" is stripped.
		String rec = q("select recnum from courses where codistrict='c5b' and cocorlocal='PTY1'").replace(";", "");
		job(scCoursePriorityLoaderLogic.class, "makeCalls", "callProgram", "updatePriorityCodes", "permissions", "RW", "logname", "c5b", "ptycode", "3", "recnumsV", v(rec));
		// Only the chosen record changes: PTY1 gets 3 in coprereq1, and PTY2 stays null.
		assertEquals("PTY1|3;PTY2|null;", q("select cocorlocal,coprereq1 from courses where codistrict='c5b' and cocorlocal like 'PTY%' order by 1"));
		// A read-only caller gets the refusal text as the second returned row, and no update is
		// made.
		assertEquals("You do not have permission to change the priority codes", rows(job(scCoursePriorityLoaderLogic.class, "makeCalls",
				"callProgram", "updatePriorityCodes", "permissions", "RO", "ptycode", "3", "recnumsV", v(rec))).get(1));
	}

	@Test
	void aCourseIsDeletedByItsRecordNumber() throws Exception
	{
		TestDb.exec(SchedMoreJobsTest.con, "insert into courses (codistrict,coschool,cocorlocal,cogdfrom) values ('c5b','100','DEL1',9)");
		String rec = q("select recnum from courses where codistrict='c5b' and cocorlocal='DEL1'").replace(";", "");
		// With RO the delete is refused with a warning code and the row stays; only the RW call
		// that follows removes it.
		assertEquals("w000159", rows(job(scCourseUtility.class, "deleteCourseRecByRecnum", "recnum", rec, "permissions", "RO")).get(0));
		job(scCourseUtility.class, "deleteCourseRecByRecnum", "recnum", rec, "permissions", "RW");
		assertEquals("", q("select 1 from courses where recnum=" + rec));
	}

	@Test
	void theFeedersLastRunIsSavedAndRead() throws Exception
	{
		// Records one roll run from school 050 in 5050 to school 100 in 5051 as the feeder's last
		// run.
		job(scFeederProgLogic.class, "saveLastRunInfo", "runtype", "roll", "fromyear", "5050", "toyear", "5051", "district", "c5b", "fromschool", "050",
				"school", "100", "cat", "SM", "auditrunprogname", "feeder", "logname", "c5b", "permissions", "RW");
		String all = rows(job(scFeederProgLogic.class, "makeCalls", "getRunInformation", "", "district", "c5b", "school", "100", "cat", "SM",
				"auditrunprogname", "feeder", "StLastRun", "Last run", "StLastUndo", "Last undo")).lastElement().toString();
		// The run's timestamp varies, so the pattern accepts any two non-blank tokens after "Last
		// run:". No undo was saved, so it shows "(not available)".
		assertTrue(all.matches("Last run: \\S+ \\S+   Who: c5b   Sch: 050 To 100   Yrs: 5050 To 5051  Last undo: \\(not available\\)"), all);
	}

	@Test
	void theOctoberMasterScheduleIsCopiedFromThisYears() throws Exception
	{
		// The copy job is given no year, so the row is seeded under the current year.
		String year = new TalveLio.misc.getCurrYear(SchedMoreJobsTest.con).getDate();
		TestDb.exec(SchedMoreJobsTest.con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade) values ('" + year + "','c5b','100','O1','OCT1','09')");
		job(scCreateOctMasterScheduleLogic.class, "makeCalls", "startUpdate", "", "district", "c5b");
		// One copied row is expected: O1 with its course and the current year.
		assertEquals(year + "|100|O1|OCT1;", q("select reyear,reschool,resection,recourse from resourceoct where redistrict='c5b'"));
	}

	@Test
	void theGroupTeacherCourseReportWithItsTotals() throws Exception
	{
		Vector r = rows(rows(job(scGroupTeaCrsRptLogic.class, "getTablesData", "permissions", "RO", "tableHeaders", v("reschool", "cogroup", "recourse",
				"regrade", "reteacher", "reperiod", "regp1", "regp2", "regp3", "regp4", "totalgroup", "totalschool"), "year", "5051", "district", "c5b",
				"schoolList", "100", "grades", "", "grouplabel", "Group total", "schoollabel", "School total", "grandlabel", "Grand total")).get(2));
		// A1's row keeps its seeded loads: gp1 2, gp2 1, and 0 for gp3 and gp4.
		assertEquals("[100, 4, Smith, ALG1, 160301, 01, 09, 2, 1, 0, 0, 100, 4]", r.get(0).toString());
		// group 4 (both courses): two teachers, two courses, gp1 3, gp2 1
		assertEquals("[Grand total, , 2 , , 2 , , 3, 1, 0, 0, 4, 100]", r.get(4).toString());
	}

	@Test
	void duplicateCoursesAreDeletedAndTheirUuidsMovedOn() throws Exception
	{
		// Two courses rows share DUP1 with uuids dup-a and dup-b, and section D1 points at dup-b.
		// Removing the duplicate must therefore move D1 to dup-a.
		TestDb.exec(SchedMoreJobsTest.con, "insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,couuid) values "
				+ "('c5b','100','DUP1',9,1.0,'dup-a'),('c5b','100','DUP1',9,1.0,'dup-b')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,recourseuuid) values ('5051','c5b','100','D1','DUP1','09','dup-b')");
		// The two main programs read their connection from these system properties. The database
		// name is taken from talvelio.test.db and falls back to talvelio_test.
		System.setProperty("talvelio.districtdb.host", "127.0.0.1:5432");
		System.setProperty("talvelio.districtdb.name", System.getProperty("talvelio.test.db", "talvelio_test"));
		System.setProperty("talvelio.db.user", "postgres");
		System.setProperty("talvelio.db.password", "");
		scDelDupCourseRecords.main(new String[0]);
		// dup-a survives, and copyuuids records the move from dup-b to dup-a.
		assertEquals("dup-a;", q("select couuid from courses where cocorlocal='DUP1'"));
		assertEquals("dup-b|dup-a;", q("select copyolduuid,copytouuid from copyuuids"));
		// Runs after the dedup, so copyuuids already holds the pair it applies to resource.
		scUpdateCourseUUIDS.main(new String[0]);
		assertEquals("dup-a;", q("select recourseuuid from resource where resection='D1'"));
	}
}
