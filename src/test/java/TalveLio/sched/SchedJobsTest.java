/*
 * Tests scheduling jobs against one shared test database: the solver, master schedule reading and
 * editing, adds and drops, rosters, counts, loaders, exports and printing. rows() seeds districts
 * p5 and m5 once before all tests. Individual tests add rows under their own districts (m6, m7,
 * m8), and the n5 tests share n5Rows, which inserts only when no n5 section exists yet. Jobs are
 * started either through TestDb.run with "key=value" strings or through JobStart.run with a
 * HashMap built by hm. Results are read from PamsData row Vectors, often nested one level, and
 * written rows are checked with q.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SchedJobsTest
{
	/**
	 * Opened in rows() and used by every helper and test. The shown tests insert rows without
	 * deleting them, so rows written by one test remain for the others.
	 */
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// District p5, school 100: S1 meets Monday and Wednesday and S2 Monday only, which the
		// day-of-week test reads. S3's course OLD1 is marked 'O' in cocomm, and S4's course NONE
		// has no courses row. In altschedprd, 5001's alternate is ART in S9 with Lee, while 5002's
		// alternate is the same S1 it is already in. The switches row sets GPA type AB for grades
		// 09–12, and only 5001 has a stugpa row.
		TestDb.exec(con,
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values "
						+ "('5051','p5','100','5001','Adams','Ann','09'),('5051','p5','100','5002','Brown','Bob','10')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,reperiod,remon,rewed) values "
						+ "('5051','p5','100','S1','ALG1','09','Smith','1','Y','Y'),('5051','p5','100','S2','ENG1','09','Jones','2','Y',''),"
						+ "('5051','p5','100','S3','OLD1','10','Smith','3','',''),('5051','p5','100','S4','NONE','10','Lee','4','','')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm) values "
						+ "('p5','100','ALG1',9,''),('p5','100','ENG1',9,''),('p5','100','OLD1',10,'O')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scclsprd,scgrdprd,scclsrm) values "
						+ "('5051','p5','100','5001','ALG1','09','S1','Smith','1','1','101'),('5051','p5','100','5002','ALG1','09','S1','Smith','1','1','101')",
				"insert into altschedprd (scyear,scdistrict,scschool,scsidno,sccor,scsec,sctea,scclsprd,scgrdprd,scclsrm) values "
						+ "('5051','p5','100','5001','ART','S9','Lee','1','1','201'),('5051','p5','100','5002','ALG1','S1','Smith','1','1','101')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swrcgpatype,swrcgdfrom,swrcgdthru) values ('5051','p5','100','04','AB','09','12')",
				"insert into stugpa (gpyear,gpdistrict,gpschool,gpsidno,gpgpaalpcd) values ('5051','p5','100','5001',3.25)",
				// school 200: ALG1 and GEO both meet in period 1 only
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,"
						+ "regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reteam,renumperiods,relocks,revocdistrict,revocschool) values "
						+ "('5051','p5','200','A1','ALG1','09','Smith','T1','1','101',25,0,0,0,0,'Y','Y','','','','1','','p5','200'),"
						+ "('5051','p5','200','G1','GEO','09','Lee','T3','1','104',25,0,0,0,0,'Y','Y','','','','1','','p5','200')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods) values "
						+ "('p5','200','ALG1',9,'2','1'),('p5','200','GEO',9,'2','1')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values "
						+ "('5051','p5','200','5003','Clark','Cid','09'),('5051','p5','200','5005','Evans','Eve','09')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values "
						+ "('5051','p5','200','5003','ALG1','09'),('5051','p5','200','5005','ALG1','09'),('5051','p5','200','5005','GEO','09')",
				// district m5, school 100: a master schedule with counts, students entered long ago, last year's ALG1 in 5050
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stethnic,stedate,sthomeroom,stteam,stadvisor) values "
						+ "('5051','m5','100','6001','Adams','Ann','09','F','W','2020-08-10','101','RED','Smith'),"
						+ "('5051','m5','100','6002','Brown','Bob','10','M','B','2020-08-10','102','BLUE','Jones'),"
						+ "('5051','m5','100','6003','Clark','Cid','09','M','W','2020-08-10','101','RED','Smith'),"
						+ "('5050','m5','100','6003','Clark','Cid','08','M','W','2019-08-10','101','','')",
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,regp1,regp2,regp3,regp4,"
						+ "resemester,resemester2,resemester3,resemester4,remon,retue,rewed,rethu,refri,renumperiods,revocdistrict,revocschool,reteam) values "
						+ "('5051','m5','100','S1','ALG1','09','Smith','T1','01','101',25,2,1,0,0,'Y','Y','','','Y','Y','Y','Y','Y','1','m5','100','RED'),"
						+ "('5051','m5','100','S2','ENG1','09','Jones','T2','02','102',20,1,0,0,0,'Y','','','','Y','','Y','','Y','1','m5','100',''),"
						+ "('5051','m5','100','S3','BIO','10','Smith','T1','03','103',30,1,1,0,0,'Y','Y','','','Y','Y','Y','Y','Y','1','m5','100','')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cosemesters,coperiods,cocredit,cocorcode,coprereq1,coprereq2,cogroup) values "
						+ "('m5','100','ALG1',9,'','2','1',1.0,'160301',3,0,'1'),('m5','100','ENG1',9,'','1','1',0.5,'100301',2,0,'2'),"
						+ "('m5','100','BIO',10,'','2','1',1.0,'150301',1,0,'3')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scstaffnum,scclsprd,scgrdprd,scclsrm,sclname,scfsname,scscheddate) values "
						+ "('5051','m5','100','6001','ALG1','09','S1','Smith','T1','01','1','101','Adams','Ann','2020-08-10'),"
						+ "('5051','m5','100','6001','ALG1','09','S1','Smith','T1','01','2','101','Adams','Ann','2020-08-10'),"
						+ "('5051','m5','100','6003','ALG1','09','S1','Smith','T1','01','1','101','Clark','Cid','2020-08-10'),"
						+ "('5051','m5','100','6001','ENG1','09','S2','Jones','T2','02','1','102','Adams','Ann','2020-08-10'),"
						+ "('5051','m5','100','6002','BIO','10','S3','Smith','T1','03','1','103','Brown','Bob','2020-08-10'),"
						+ "('5051','m5','100','6002','ART','10','','','','','','','Brown','Bob',null),"
						+ "('5050','m5','100','6003','ALG1','08','X1','Smith','T1','01','1','101','Clark','Cid','2019-08-10')");
	}

	/**
	 * Runs the stand-alone solver for one grade-09 student at school 200 (8 periods, 2 semesters).
	 * It then reads back only the placed rows as "course section semester" strings, ordered by
	 * course and then semester. The seeded requests have a null scsec, and null<>'' is not true in
	 * SQL, so unplaced requests drop out of the result.
	 */
	static Vector schedule(String sidno) throws Exception
	{
		TestDb.run(con, scStandAloneSchedulerWrapper.class, "autoSchedule", "year=5051", "district=p5", "school=200", "autoCode=1",
				"grade=09", "sidno=" + sidno, "stuteam=", "numperiods=8", "doTeamSched=false", "numsemesters=2");
		Vector placed = new Vector();
		try (java.sql.ResultSet rs = con.createStatement().executeQuery("select sccor,scsec,scgrdprd from schedprd where scyear='5051' "
				+ "and scschool='200' and scsidno='" + sidno + "' and scsec<>'' order by sccor,scgrdprd")) {
			while (rs.next())
				placed.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		}
		return placed;
	}

	@Test
	void standAloneSchedulerPlacesAFullYearCourse() throws Exception
	{
		// The student's one request is ALG1. Its courses row has cosemesters '2', and section A1
		// runs in both semesters, so it lands in A1 twice: semesters 1 and 2.
		assertEquals("[ALG1 A1 1, ALG1 A1 2]", schedule("5003").toString());
	}

	@Test
	void standAloneSchedulerLeavesOutACourseWithoutAFreePeriod() throws Exception
	{
		// both courses meet only in period 1: the solver keeps them apart, so GEO stays unscheduled
		assertEquals("[ALG1 A1 1, ALG1 A1 2]", schedule("5005").toString());
	}

	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@Test
	void daysOfWeekByschoolAndSection() throws Exception
	{
		// getDOWValue returns one row holding a map keyed by school, then by section. Each section
		// map carries a dowstring built from the day flags: S1 has remon and rewed set to Y,
		// giving "MW", and S2 has only remon, giving "M".
		HashMap dow = (HashMap) rows(TestDb.run(con, scGetDow.class, "getDOWValue", "year=5051", "district=p5", "school=100")).get(0);
		assertEquals("MW", ((HashMap) ((HashMap) dow.get("100")).get("S1")).get("dowstring"));
		assertEquals("M", ((HashMap) ((HashMap) dow.get("100")).get("S2")).get("dowstring"));
	}

	@Test
	void auditMarksActiveMissingAndObsoleteCourses() throws Exception
	{
		Vector r = rows(TestDb.run(con, scAuditMSchedToCoursesLogic.class, "getList", "year=5051", "district=p5", "school=100"));
		HashMap<String, String> flags = new HashMap<String, String>();
		for (Object o : r) {
			Vector v = (Vector) o;
			// Cell 4 is the course; cells 7, 8 and 9 are joined as active|missing|obsolete, so
			// "Y||" means active only.
			flags.put((String) v.get(4), v.get(7) + "|" + v.get(8) + "|" + v.get(9));
		}
		assertEquals("Y||", flags.get("ALG1"));
		assertEquals("||Y", flags.get("OLD1"));		// its only course row has an O in cocomm
		assertEquals("|Y|", flags.get("NONE"));		// no course row
		// One row for each of the four p5 school-100 sections.
		assertEquals(4, r.size());
	}

	@Test
	void masterScheduleEditorReadsTheSchoolsSections() throws Exception
	{
		// The result's row 0 is a PamsData whose rows each carry a scMastSchedRecord in cell 0.
		// The empty strings leave the grade, period and course filters open.
		PamsData m = (PamsData) rows(TestDb.run(con, reMastEditorLogic.class, "readMasterScheduleRecordsPD", "schoolyear=5051",
				"schooldistrict=p5", "schoolnumber=100", "usedbasename=resource", "coursegradelist=", "defsortorder=", "fromgrade=",
				"tograde=", "frompd=", "topd=", "inccoursequery=", "incllongname=false", "inclobs=false", "activateI18n:bool=false",
				"country=US", "state=", "languagecode=", "showweightBool=false", "usegradeDBaseBool=false", "websorting=")).get(0);
		String sections = "";
		for (Object o : m.get_ROWS())
			sections += ((com.belbetec.PamsDataTypes.Types.scMastSchedRecord) ((Vector) o).get(0)).getSection() + " ";
		assertEquals("S1 S2 S4 S3 ", sections);		// in course order: ALG1, ENG1, NONE, OLD1
	}

	@Test
	void alternateScheduleOfTheSectionsStudents() throws Exception
	{
		// Both seeded students sit in S1 in semester 1, so two rows are expected. In each row,
		// cell 0 is the last name, cell 8 the alternate's teacher and cell 10 the alternate's
		// course. Adams's alternate row points to ART in S9 with Lee.
		Vector r = rows(TestDb.run(con, scAlternateOfAlternateLogic.class, "getList", "year=5051", "district=p5", "schools=100",
				"semester=1", "sections=S1", "alternateOnly:bool=false", "asofdate:date=2050-09-01"));
		assertEquals(2, r.size());
		Vector adams = (Vector) r.get(0);
		assertEquals("Adams", adams.get(0));
		assertEquals("Lee", adams.get(8));
		assertEquals("ART", adams.get(10));
		// the alternate of Brown teaches the same section: not available
		assertEquals("Not Available", ((Vector) r.get(1)).get(8));
	}

	@Test
	void studentDetailCarriesTheCurrentGpa() throws Exception
	{
		// JobStart.params turns the "key=value" strings into the map. The headers Vector is added
		// afterwards because it cannot be written as a string. The as-of date lies far ahead so
		// that enrollment does not filter anyone out.
		HashMap hm = JobStart.params(new String[] { "year=5051", "district=p5", "school=100", "coursename=ALG1", "coursename2=ALG1",
				"selteamname=", "stugradelist=", "asofdate=09/01/2050" });
		hm.put("headers", new Vector());
		Vector r = rows(JobStart.run(con, scRequestMatrixLogic.class, "loadStudentDetailInfo", hm));
		assertEquals(2, r.size());
		assertEquals("3.25", ((Vector) r.get(0)).get(14));		// AB type from switches: gpgpaalpcd
		assertEquals("0.00", ((Vector) r.get(1)).get(14));		// no stugpa row
	}

	// ---- district m5: seat counts, adds and drops, master schedule edits, rosters, printing, loaders

	static HashMap hm(Object... kv)
	{
		HashMap h = new HashMap();
		// Reads the arguments as key, value pairs. An odd count fails on kv[i + 1]; a repeated key
		// keeps its last value.
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	static Object job(Class<?> c, String method, Object... kv) throws Exception
	{
		// Passes the pairs to JobStart.run as one map, for jobs that take non-string values such
		// as Vectors, booleans and Dates.
		return JobStart.run(con, c, method, hm(kv));
	}

	/** The rows of a query, columns joined by '|', rows by ';'. */
	static String q(String sql) throws Exception
	{
		String s = "";
		// An empty result gives "", which n5Rows uses as its existence check. A SQL null prints as
		// "null" because it is concatenated into the string.
		try (java.sql.ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					s += (i > 1 ? "|" : "") + rs.getString(i);
				s += ";";
			}
		}
		return s;
	}

	/** The rows of the table that a job returns as the first cell of its only row. */
	static Vector nested(Object pd)
	{
		Object first = rows(pd).get(0);
		// Handles both result shapes: the first row is either a Vector whose cell 0 is the
		// PamsData, or the PamsData itself. Anything else fails in the cast inside rows.
		return rows(first instanceof Vector ? ((Vector) first).get(0) : first);
	}

	static Vector semesters(String... s)
	{
		// Despite its name, this simply builds a Vector of strings; it is also used for course
		// pairs, key lists and student info rows.
		return new Vector(java.util.Arrays.asList(s));
	}

	/**
	 * Passed as a Date object to jobs that take the as-of date as a Date rather than a string.
	 */
	static final java.util.Date ASOF = java.sql.Date.valueOf("2026-09-01");

	@Test
	void seatsPerGradeAddTheSectionMaximaByPeriodAndSemester() throws Exception
	{
		// Each row is the grade and then two cells per period, semester 1 then semester 2. For
		// grade 09: period 1 holds ALG1's 25 seats in both semesters, and period 2 holds ENG1's 20
		// in semester 1 and 0 in semester 2.
		Vector r = nested(TestDb.run(con, scSeatsPerGradeLogic.class, "getList", "year=5051", "district=m5", "school=100",
				"semesters=2", "rpttype=Grade", "pdsI:int=9"));
		// 09: ALG1 (25, both semesters) in period 1, ENG1 (20, first semester) in period 2; h/l mark a row's highest and lowest
		assertEquals("[09, h25, 25, 20, l0]", ((Vector) r.get(0)).subList(0, 5).toString());
		// For grade 10, BIO's 30 seats fill both semester cells of period 3 (cells 5 and 6);
		// periods 1 and 2 are empty.
		assertEquals("[10, l0, 0, 0, 0, h30, 30]", ((Vector) r.get(1)).subList(0, 7).toString());
	}

	@Test
	void courseCountsByPeriodCountTheSections() throws Exception
	{
		Vector r = nested(TestDb.run(con, scMastSchedCrsCntsByPdLogic.class, "getList", "year=5051", "district=m5",
				"school=100", "semesters=2", "rpttype=Grade"));
		// Same layout with section counts instead of seats: ALG1 has one section in period 1 in
		// both semesters.
		assertEquals("[ALG1, 1, 1, 0, 0]", ((Vector) r.get(0)).subList(0, 5).toString());
		// Totals per period and semester: period 1 has 1 and 1 (ALG1), period 2 has 1 and 0 (ENG1,
		// first semester only), period 3 has 1 and 1 (BIO).
		assertEquals("[Total, 1, 1, 1, 0, 1, 1]", ((Vector) r.get(r.size() - 1)).subList(0, 7).toString());
	}

	@Test
	void addingAStudentToASectionSchedulesEachSemesterAndRecounts() throws Exception
	{
		// Adds 6003 to S2 for semesters 1 and 2. Row 3 of the result reports success.
		PamsData r = (PamsData) job(scSchedMaintUtility.class, "insertNewSchedprdRecord", "permissions", "RW", "delunscheduled", true,
				"deloldsection", false, "isafterfirstday", false, "semesters", semesters("1", "2"), "year", "5051", "district", "m5",
				"school", "100", "section", "S2", "sidno", "6003", "classperiod", "02", "coursename", "ENG1", "coursegrade", "9",
				"lastname", "Clark", "firstname", "Cid", "room", "102", "teacher", "Jones", "dow", "", "cocorcode", "100301",
				"staffid", "T2", "schedstartdate", "", "logname", "admin");
		assertEquals("true", r.get_ROWS().get(3));
		// The grade passed as "9" is stored as "09". With an empty dow, both rows carry "MTWRF".
		assertEquals("ENG1|S2|1|09|MTWRF;ENG1|S2|2|09|MTWRF;",
				q("select sccor,scsec,scgrdprd,scgrade,scdow from schedprd where scdistrict='m5' and scsidno='6003' and sccor='ENG1' order by scgrdprd"));
		// S2 starts at 1 in semester 1 (6001) and 0 in semester 2. Adding 6003 to both semesters
		// gives 2 and 1.
		assertEquals("2|1;", q("select regp1,regp2 from resource where redistrict='m5' and resection='S2'"));
		// without write permission nothing is written
		r = (PamsData) job(scSchedMaintUtility.class, "insertNewSchedprdRecord", "permissions", "R");
		assertEquals("e001031", r.get_ROWS().get(0));
	}

	@Test
	void droppingASemesterLogsTheChangeAndRecounts() throws Exception
	{
		// Drops 6002 from S3 in semester 1 only. The drop reason and the calling program name go
		// into the change log.
		job(scSchedMaintUtility.class, "deleteSchedRecBySidnoSectSem", "permissions", "RW", "year", "5051", "district", "m5", "school", "100",
				"delsection", "S3", "sidno", "6002", "logname", "admin", "semesters", semesters("1"), "callingprognameS", "test",
				"delreasonS", "drop");
		assertEquals("", q("select sccor from schedprd where scdistrict='m5' and scsidno='6002' and scsec='S3'"));
		assertEquals("6002|BIO|S3|1;", q("select scsidno,sccor,scsec,scgrdprd from schedulechange where scdistrict='m5'"));
		// The seed had 1 and 1 for S3, but 6002 had only a semester-1 row. After the drop the
		// recount finds no schedules in either semester, so both counts become 0.
		assertEquals("0|0;", q("select regp1,regp2 from resource where redistrict='m5' and resection='S3'"));
	}

	@Test
	void anUnscheduledRequestHasNoSection() throws Exception
	{
		job(scSchedMaintUtility.class, "insertNewUnscheduledRequest", "permissions", "RW", "year", "5051", "district", "m5", "school", "100",
				"sidno", "6001", "coursename", "BIO", "coursegrade", "10", "lastname", "Adams", "firstname", "Ann", "cocorcode", "150301",
				"logname", "admin", "delunscheduled", false, "isafterfirstday", false, "deloldunscheduled", false);
		// A request is stored with a null section and the schedule type R, and keeps the grade
		// passed as "10".
		assertEquals("BIO|null|10|R;", q("select sccor,scsec,scgrade,scschtype from schedprd where scdistrict='m5' and scsidno='6001' and sccor='BIO'"));
	}

	@Test
	void aNewSectionGoesIntoTheMasterSchedule() throws Exception
	{
		// Each New* day parameter is an array of four empty strings. The days actually come from
		// newdows "MW", which sets remon and rewed to Y and leaves retue null. s1 true and s2
		// false give resemester Y and resemester2 N, and resogd 9 becomes regrade "09".
		String[] day = { "", "", "", "" };
		PamsData r = (PamsData) job(reMastEditorLogic.class, "insertResourceRecord", "permissions", "RW", "sectionnumberinsert", "S9",
				"NewMon", day, "NewTue", day, "NewWed", day, "NewThu", day, "NewFri", day, "NewSat", day, "isafterfirstdayBool", "false",
				"usegradeDBaseBool", "false", "useweightDBaseBool", "false", "copyCount", "0", "usedbasename", "resource", "newdows", "MW",
				"logname", "admin", "staffname", "Lee", "staffid", "T3", "coursename", "ART", "s1", "true", "s2", "false", "s3", "false",
				"s4", "false", "pd", "04", "room", "201", "numpds", "1", "resogd", "9", "cdist", "m5", "csch", "100", "schoolYear", "5051",
				"max", "22", "recsch", "100", "schoolnumber", "100", "recdist", "m5", "district", "m5", "vsch", "100", "vdist", "m5",
				"load1", "0", "load2", "0", "load3", "0", "load4", "0", "isremote", "false", "remotemax", "0", "feeamount", "0");
		assertEquals("[true, NO ERRORS, S9]", r.get_ROWS().get(0).toString());
		assertEquals("S9|09|Lee|04|201|22|Y|N|Y|Y|null;", q("select resection,regrade,reteacher,reperiod,reroom,remax,resemester,resemester2,"
				+ "remon,rewed,retue from resource where redistrict='m5' and recourse='ART'"));
	}

	@Test
	void aMasterScheduleElementIsEdited() throws Exception
	{
		// One row with one column, so removing the row separator ';' leaves the bare record
		// number.
		String recnum = q("select recnum from resource where redistrict='m5' and resection='S1'").replace(";", "");
		PamsData r = (PamsData) job(reMastEditorLogic.class, "updateResourceElementValue", "permissions", "RW", "field", "reroom",
				"item", "305", "year", "5051", "usedbasename", "resource", "logname", "admin", "section", "S1", "teaname", "Smith",
				"teaid", "T1", "coursename", "ALG1", "coursegrade", "09", "recordnum", recnum, "remotedistrict", "m5", "remoteschool", "100");
		assertEquals("false", r.get_ROWS().get(2));
		// The new room is stored, and logname is recorded as the user who made the change.
		assertEquals("305|admin;", q("select reroom,rechangeuser from resource where redistrict='m5' and resection='S1'"));
	}

	@Test
	void theSectionRosterForASemester() throws Exception
	{
		// The bare "showsemesterroster" argument selects the call. 6001 has S1 rows for both
		// semesters; with semester=1, each student appears once, so 6001 and 6003 give two rows.
		PamsData r = (PamsData) TestDb.run(con, reMastEditorLogic.class, "makeCalls", "showsemesterroster", "year=5051",
				"usedbasename=resource", "section=S1", "schooldistrict=m5", "schoolnumber=100", "semester=1", "activeonly=true",
				"asofdate:date=2026-09-01", "websorting=false");
		// Cells 0–5 are last name, first name, grade, the student's stethnic value, an empty cell
		// and the ID number.
		assertEquals("[Adams, Ann, 09, W, , 6001]", ((Vector) r.get_ROWS().get(0)).subList(0, 6).toString());
		assertEquals("Clark", ((Vector) r.get_ROWS().get(1)).get(0));
		assertEquals(2, r.getRowCount());
	}

	@Test
	void masterScheduleCountsAreRebuiltFromTheSchedules() throws Exception
	{
		// District m6's section C1 starts with made-up counts of 9 and 9, while its only student
		// is scheduled in semester 2. startInitCounts rebuilds the counts from schedprd, giving 0
		// and 1.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,reperiod,regp1,regp2,resemester,resemester2) "
				+ "values ('5051','m6','100','C1','ALG1','09','Smith','01',9,9,'Y','Y')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stgrade) values ('5051','m6','100','6101','Ames','09')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd) values ('5051','m6','100','6101','ALG1','09','C1','2')");
		job(reMastEditorLogic.class, "startInitCounts", "permissions", "RW", "year", "5051", "district", "m6", "schoolList", "100",
				"database", "resource", "asofdateD", ASOF, "reAlignBool", false, "upAltSchedBool", false);
		assertEquals("0|1;", q("select regp1,regp2 from resource where redistrict='m6'"));
	}

	@Test
	void aStudentsSchedulePrintsOneLineAClass() throws Exception
	{
		PamsData r = (PamsData) job(scPrintStudentSchedules.class, "buildStuPrintData", "year", "5051", "district", "m5", "school", "100",
				"sidno", "6001", "userstate", "LA", "activeOnlyB", true, "asofdateD", ASOF, "semesters", semesters("1"), "classperiods", "",
				"country", "US", "state", "LA", "languagecode", "en");
		Vector lines = ((PamsData) r.get_ROWS().get(0)).get_ROWS();
		// Cells 15–21 of a line are period, room, course, teacher, section, days and semester.
		// ALG1's S1 has all five day flags set, so it prints MTWRF.
		assertEquals("[01, 101, ALG1, Smith, S1, MTWRF, 1]", ((Vector) lines.get(0)).subList(15, 22).toString());
		// ENG1's S2 has only Monday, Wednesday and Friday set, so it prints MWF.
		assertEquals("[02, 102, ENG1, Jones, S2, MWF, 1]", ((Vector) lines.get(1)).subList(15, 22).toString());
	}

	@Test
	void teacherLoadCountsStudentsByPeriodAndSemester() throws Exception
	{
		Vector r = nested(job(scTeacherLoadLogic.class, "getList", "year", "5051", "district", "m5", "school", "100",
				"semesters", "2", "rpttype", "Teacher", "activeonlyBool", true, "asofdateD", ASOF, "grades", "", "remoteoption", "All",
				"remoteoptionall", "All", "remoteoptionnon", "Non", "remoteoptiononly", "Only", "showcountsoption", "All",
				"allcounts", "All", "withcountsonly", "W", "withoutcountsonly", "WO"));
		// Stays null if no row names Smith, which would make the check below throw instead of
		// failing its assert.
		Vector smith = null;
		for (Object o : r)
			if ("Smith".equals(((Vector) o).get(0)))
				smith = (Vector) o;
		// S1 holds 6001 and 6003 in semester 1 but only 6001 in semester 2. The 5050 ALG1 row
		// belongs to another year and is not counted.
		assertEquals("[h2, 1]", smith.subList(1, 3).toString());		// period 1: two students in semester 1, one in 2
	}

	@Test
	void theRequestLoaderCarriesLastYearsCourseIntoANewRequest() throws Exception
	{
		// Each update row is a course and a grade from the previous year, here ALG1 in grade 8.
		// Only 6003 took ALG1 in grade 8 in year 5050, so it alone gets the new GEO request. Row 3
		// of the result is that count, 1.
		Vector from = new Vector();
		from.add(semesters("ALG1", "8"));
		Vector updates = new Vector();
		updates.add(from.get(0));
		PamsData r = (PamsData) job(scCourseRequestFastLoader.class, "process", "process", "scheduleTheStudents", "debugBool", false,
				"permissions", "RW", "updateRows", updates, "toCourseName", "GEO", "toGradeValue", "9", "toStatecode", "160302",
				"year", "5051", "prevyear", "5050", "district", "m5", "school", "100", "stugrades", "", "activeOnly", false);
		assertEquals(1, r.get_ROWS().get(3));
		// The new request has grade "09" from toGradeValue "9", the student's last name, and no
		// section.
		assertEquals("6003|GEO|09|Clark|null;", q("select scsidno,sccor,scgrade,sclname,scsec from schedprd where scdistrict='m5' and sccor='GEO'"));
	}

	@Test
	void aTemplateScheduleIsSavedReadAndCopied() throws Exception
	{
		// A detail row for a template: the course, its grade and the year in which it is taken.
		// saveAllRecords takes the details as a map keyed by position, and the empty headrecnum
		// and templateid make it create a new template.
		HashMap detail = hm("tempdist", "m5", "tempsch", "100", "coursename", "ALG1", "coursegd", "9", "yrtaken", "1", "username", "admin", "recid", "");
		PamsData r = (PamsData) job(scTemplateSchedLogic.class, "saveAllRecords", "permissions", "RW", "headrecnum", "", "templateid", "",
				"year", "5051", "district", "m5", "school", "100", "username", "admin", "templatename", "Freshman", "templatedesc", "Ninth grade",
				"alldetailrecsHM", hm("1", detail), "cat", "", "prog", "");
		assertEquals("[, RW, 1]", r.get_ROWS().subList(0, 3).toString());		// no error, the new template id
		r = (PamsData) job(scTemplateSchedLogic.class, "readTemplateRecords", "permissions", "RW", "year", "5051", "district", "m5",
				"school", "100", "templateid", "1", "templatename", "Freshman");
		// Row 2 of the read result is a PamsData of detail rows. Cells 1–9 of the first row are
		// district, school, name, template id, year taken, course, grade, an empty cell and the
		// template id.
		assertEquals("[m5, 100, Freshman, 1, 1, ALG1, 09, , 1]", ((Vector) ((PamsData) r.get_ROWS().get(2)).get_ROWS().get(0)).subList(1, 10).toString());
		job(scTemplateSchedLogic.class, "copyTemplateSchedule", "permissions", "RW", "year", "5051", "district", "m5", "school", "100",
				"templateid", "1", "templatename", "Freshman", "templatedesc", "Ninth grade", "newname", "Freshman B", "newdesc", "copy",
				"newdistrict", "m5", "newschool", "200", "newyear", "5051", "logname", "admin");
		// The copy gets the new name and description at school 200 and keeps template id 1. Its
		// detail rows are copied too, with grade 9.
		assertEquals("Freshman B|1|copy;", q("select tminame,tmiid,tmidesc from templateid where tmischool='200'"));
		assertEquals("Freshman B|ALG1|9|1;", q("select tmsname,tmscourse,tmsgrade,tmsyeartaken from templatesched where tmsschool='200'"));
	}

	@Test
	void teamsAreAddedCountedAndDeleted() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stgrade,stteam) values "
				+ "('5051','m7','100','7101','Ames','09','RED'),('5051','m7','100','7102','Bell','09','RED')",
				"insert into resource (reyear,redistrict,reschool,resection,reteam) values ('5051','m7','100','T1','RED')");
		// RED is added although students and a section already carry it; GOLD is a new team. Both
		// names go into the lists table.
		for (String team : new String[] { "RED", "GOLD" })
			TestDb.run(con, scTeamSchedulingUpdateLogic.class, "makeCalls", "callProgram=addNewTeam", "permissions=RW", "district=m7",
					"school=100", "newteamname=" + team, "logname=admin");
		PamsData r = (PamsData) TestDb.run(con, scTeamSchedulingUpdateLogic.class, "makeCalls", "callProgram=getTableData", "year=5051",
				"district=m7", "school=100", "teamlist=", "grades=", "genderlist=", "ethniclist=", "programlist=",
				"asofdate:date=2026-09-01", "loaderType=", "righttable=");
		// The RED row shows two students (7101, 7102) and one section (T1).
		assertEquals("[, RED, 2, 1, ]", r.get_ROWS().get(2).toString());		// two students, one section
		TestDb.run(con, scTeamSchedulingUpdateLogic.class, "makeCalls", "callProgram=delteam", "permissions=RW", "year=5051", "district=m7",
				"school=100", "delteamname=RED", "deleteAssignmentsBool=true", "asofdate:date=2026-09-01", "logname=admin");
		// Deleting RED with deleteAssignmentsBool true leaves only GOLD in lists.
		assertEquals("GOLD;", q("select lsname from lists where lsdistrict='m7'"));
		// the team's students and sections lose it
		assertEquals(";", q("select distinct stteam from stu0001 where stdistrict='m7'"));
		assertEquals(";", q("select reteam from resource where redistrict='m7'"));
	}

	@Test
	void theRequestGridTakesCreditAndGroupFromTheCourses() throws Exception
	{
		TestDb.exec(con, "insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocredit,cogroup,cosemesters,coprereq1) values ('m8','100','BIO',10,1.0,'3','2',1)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd,sctea) values "
						+ "('5051','m8','100','8001','BIO','10','S3','1','Smith'),('5051','m8','100','8001','ART','10','','','')");
		// The grid columns in order; the cell indices in the checks below follow this list.
		Vector head = new Vector(java.util.Arrays.asList("delete", "sccor", "scyear", "cocredit", "cogroup", "scgrade", "schalfyear", "cocomm",
				"costd", "coprereq1", "scchar5", "scsec", "scgrdprd", "sctea", "scstaffnum", "recnum"));
		Vector r = rows(job(scCourseRequestLogic.class, "getRequestsForGrid", "headers", head, "years", "5051", "district", "m8", "school", "100",
				"sidno", "8001", "coursegdfrom", "9", "coursegdto", "12", "courseorderby", "cocorlocal", "activecoursesBool", "true",
				"courseelementlist", "cocorlocal,cogdfrom,cocredit,cogroup,cocomm,costd,coprereq1,cosemesters", "activeonlyBool", false));
		// m8 has no ART courses row, so the request gets 0.0 credit and no group.
		assertEquals("[, ART, 5051, 0.0, , 10]", ((Vector) r.get(0)).subList(0, 6).toString());		// no ART course for grade 10
		// one semester of a two semester course: half its credit, with its group and priority
		assertEquals("[, BIO, 5051, 0.5, 3, 10, , , , 1, , S3, 1, Smith]", ((Vector) r.get(1)).subList(0, 14).toString());
		// The last row holds the year total in cell 1 and the credit sum in cell 3: 0.0 for ART
		// plus 0.5 for BIO.
		assertEquals("  TTL YEAR:  5051|0.5", ((Vector) r.get(2)).get(1) + "|" + ((Vector) r.get(2)).get(3));
	}

	// ---- district n5: pattern board, template and block scheduling, remote sections, exports, the state course file, IGP

	static void n5Rows() throws Exception
	{
		// Makes n5Rows idempotent, so that any n5 test may run first and later calls insert
		// nothing twice.
		if (!q("select 1 from resource where redistrict='n5' limit 1").isEmpty())
			return;
		// S2 is seeded with remax 1 and one student counted, so it is already full. Remote section
		// R1 is held at school 200 with remax 20 and reremotemax 5. 9001 is scheduled in S1 for
		// both semesters and has an unscheduled ENG1 request of type R.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,reremotemax,"
				+ "regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,renumperiods,revocdistrict,revocschool,reisremote) values "
				+ "('5051','n5','100','S1','ALG1','09','Smith','T1','01','101',25,0,1,1,0,0,'Y','Y','','','1','n5','100',false),"
				+ "('5051','n5','100','S2','ENG1','09','Jones','T2','02','102',1,0,1,0,0,0,'Y','','','','1','n5','100',false),"
				+ "('5051','n5','100','S3','ENG1','09','Jones','T2','03','102',20,0,0,0,0,0,'Y','','','','1','n5','100',false),"
				+ "('5051','n5','200','R1','WELD','11','Ward','T9','04','SHOP',20,5,3,0,0,0,'Y','','','','1','n5','200',true)",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cocomm,cosemesters,coperiods,cocredit,cocorcode) values "
						+ "('n5','100','ALG1',9,'','2','1',1.0,'160301'),('n5','100','ENG1',9,'','1','1',0.5,'100301')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade,stgender,stedate,stbirthdate) values "
						+ "('5051','n5','100','9001','Adams','Ann','09','F','2020-08-10','2010-03-04'),('5051','n5','100','9002','Bell','Bo','09','M','2020-08-10',null),"
						+ "('5051','n5','100','9003','Cole','Cy','09','M','2020-08-10',null)",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,sctea,scclsprd,scgrdprd,scclsrm,scschtype) values "
						+ "('5051','n5','100','9001','ALG1','09','S1','Smith','01','1','101','A'),('5051','n5','100','9001','ALG1','09','S1','Smith','01','2','101','A'),"
						+ "('5051','n5','100','9001','ENG1','09','','','','','','R')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('5051','n5','200','Tech Center')",
				"insert into personalinfo (pedistrict,pesid,pelastname,pefirstname,pessn) values ('n5','T1','Smith','Sam','123456789')");
	}

	@Test
	void thePatternBoardGridMarksTheScheduledAndTheOpenPeriods() throws Exception
	{
		n5Rows();
		TestDb.exec(con, "update resource set regp1=1 where redistrict='n5' and resection='S2'");		// S2 is full
		// Grid columns: four course columns, then periods 1–3 of semester 1, periods 1–3 of
		// semester 2, then two more columns.
		Vector h = new Vector(java.util.Arrays.asList("course", "credits", "del", "alternate"));
		for (String p : new String[] { "gp1pd1", "gp1pd2", "gp1pd3", "gp2pd1", "gp2pd2", "gp2pd3", "shortname", "courseuuid" })
			h.add(p);
		HashMap in = hm("year", "5051", "district", "n5", "school", "100", "stugrade", "09", "numperiods", "3", "numsemesters", "2",
				"limitMSchedbyStugrade", false, "sidno", "9001", "headers", h, "country", "US", "asofdateS", "09/01/2050", "activeonlyBool", true);
		// the first call reads the master schedule; the screen hands its maps back with the course credits
		Vector maps = rows(JobStart.run(con, scPatternBoardLogic.class, "getStuSchedForScreen", in));
		in.put("mschedHM", maps.get(1));
		in.put("mschedBySemCpCourseNONRemoteHM", maps.get(3));
		// Keyed by course plus grade. Cell 0 is the credit and cell 5 the number of semesters.
		in.put("coursesHM", hm("ALG109", semesters("1.0", "", "", "", "", "2"), "ENG109", semesters("0.5", "", "", "", "", "1")));
		PamsData screen = (PamsData) rows(JobStart.run(con, scPatternBoardLogic.class, "getStuSchedForScreen", in)).get(0);
		// Unscheduled is the ENG1 request (0.5); scheduled is ALG1 (1.0).
		assertEquals("0.5/1.0", screen.get_ROWS().get(0));		// unscheduled/scheduled credits
		Vector grid = ((PamsData) screen.get_ROWS().get(1)).get_ROWS();
		// S marks ALG1 in period 1 of semester 1 (cell 4) and of semester 2 (cell 7).
		assertEquals("[ALG1, 1.0, , , S, , , S, , ]", ((Vector) grid.get(0)).subList(0, 10).toString());
		// ENG1: S2 is full (F), S3 has seats (A)
		assertEquals("[ENG1, 0.5, , , , F, A, , , ]", ((Vector) grid.get(1)).subList(0, 10).toString());
	}

	@Test
	void theTemplateSchedulerRequestsEachCourseInTheYearItIsTaken() throws Exception
	{
		n5Rows();
		// The student's recnum goes into cell 3 of the student info row. The other cells are
		// district, school, year, grade, an empty cell, last name, first name and an empty cell.
		String rec = q("select recnum from stu0001 where stdistrict='n5' and stsidno='9002'").replace(";", "");
		HashMap course1 = hm("tempdist", "n5", "tempsch", "100", "coursename", "ALG1", "coursegd", "9", "yrtaken", "1");
		HashMap course2 = hm("tempdist", "n5", "tempsch", "100", "coursename", "ENG1", "coursegd", "9", "yrtaken", "2");
		job(scTemplateSchedLogic.class, "scheduleTheStudents", "permissions", "RW", "schedtemplateid", "7", "year", "5051", "stuReturnType", "none",
				"templateinfoHM", hm("1", course1, "2", course2), "stuinfoHM", hm("9002", semesters("n5", "100", "5051", rec, "09", "", "Bell", "Bo", "")));
		// the second year's course goes into the next school year
		assertEquals("5051|ALG1|null|T|7;5152|ENG1|null|T|7;", q("select scyear,sccor,scsec,scschtype,sctemplateid from schedprd "
				+ "where scdistrict='n5' and scsidno='9002' order by scyear"));
		assertEquals("7;", q("select sttemplate from stu0001 where stdistrict='n5' and stsidno='9002'"));
	}

	@Test
	void aBlockSchedulesItsStudentsIntoEachOfItsSections() throws Exception
	{
		n5Rows();
		// The first call passes no blno and so creates the block. Row 1 of its result is the new
		// block number, which the second call uses to add S3 to the same block.
		PamsData r = (PamsData) job(scBlockSchedFastLoaderLogic.class, "insertNewBlockRecord", "permissions", "RW", "year", "5051", "district", "n5",
				"school", "100", "section", "S1", "classperiod", "1", "coursename", "ALG1", "coursegrade", "9", "teacher", "Smith", "blname", "Ninth A",
				"blhrgrade", "9", "semesters", semesters("1", "2"));
		String blno = r.get_ROWS().get(1).toString();
		job(scBlockSchedFastLoaderLogic.class, "insertNewBlockRecord", "permissions", "RW", "year", "5051", "district", "n5", "school", "100",
				"blno", blno, "section", "S3", "classperiod", "3", "coursename", "ENG1", "coursegrade", "9", "teacher", "Jones", "semesters", semesters("1"));
		// Period "1" is stored as "01". S1 gives one block row per semester; S3 gives one for
		// semester 1 only.
		assertEquals("S1|01|1;S1|01|2;S3|03|1;", q("select blresec,blcorpd,blcorgp from blocks where bldistrict='n5' order by 1,3"));
		r = (PamsData) job(scBlockSchedFastLoaderLogic.class, "scheduleStusToBlock", "permissions", "RW", "year", "5051", "district", "n5", "school", "100",
				"blno", blno, "blgrade", "09", "hroomtea", "Smith", "hroomteaid", "T1", "logname", "admin",
				"stuInfoHM", hm("9003", semesters("", "", "M", "Cole", "Cy", "")));
		// Row 0 lists the students the block scheduled.
		assertEquals("[9003]", r.get_ROWS().get(0).toString());
		// The student gets one schedule row for each of the block's three rows. The homeroom is
		// set from hroomtea.
		assertEquals("ALG1|S1|1;ALG1|S1|2;ENG1|S3|1;", q("select sccor,scsec,scgrdprd from schedprd where scdistrict='n5' and scsidno='9003' order by 1,3"));
		assertEquals("14.1|Smith;", q("select stfloat8,sthomeroom from stu0001 where stdistrict='n5' and stsidno='9003'"));
	}

	@Test
	void aRemoteSectionIsImportedAndItsStudentsAreCounted() throws Exception
	{
		n5Rows();
		// Called directly with a PCLDataLink over the shared connection. The returned map is keyed
		// by district plus school, so "n5200" holds school 200's remote sections.
		HashMap remote = new reRemoteSiteSelectionsLogic().buildRemoteSchoolsHashMap(hm("year", "5051", "district", "n5", "schoollist", "200"),
				"resource", new TalveLio.misc.PCLDataLink(con));
		PamsData r = (PamsData) job(reRemoteSiteSelectionsLogic.class, "insertRemoteSectionPD", "permissions", "RW", "importdist", "n5", "importschool", "100",
				"rowsection", "R1", "rowdist", "n5", "rowsch", "200", "year", "5051", "usedbasename", "resource", "logname", "admin", "logip", "",
				"progversion", "t", "selectedVec", remote.get("n5200"));
		assertEquals(true, r.get_ROWS().get(0));
		// held at 100 for 200, with 200's remote maximum
		assertEquals("WELD|5|n5|200|f;", q("select recourse,remax,revocdistrict,revocschool,reisremote from resource where redistrict='n5' and reschool='100' and resection='R1'"));
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade,scsec,scgrdprd) values ('5051','n5','100','9001','WELD','11','R1','1')");
		// Gives the host section at 200 a count of 3, which the sections report shows in cell 4.
		TestDb.exec(con, "update resource set regp1=3 where redistrict='n5' and reschool='200'");
		Vector sections = rows(TestDb.run(con, scRemoteSectionsReportLogic.class, "buildReportData", "year=5051", "district=n5", "schoollist=200"));
		assertEquals("[WELD, , R1, 200, 3, , , , 100, , , , ]", sections.get(0).toString());
		Vector students = rows(TestDb.run(con, scRemoteStuSchedReportLogic.class, "buildReportData", "permissions=RW", "year=5051", "district=n5",
				"schoollist=100", "asofdate=09/01/2050"));
		assertEquals("[100, Adams, Ann, 9001, 09, n5, 200, Ward, R1, WELD, 11, 04]", students.get(0).toString());
		// the hosting school's count, by the students' grades (from the Manual's coursegrades)
		PamsData counts = (PamsData) rows(TestDb.run(con, scRemoteStuSiteGradeLogic.class, "getData", "year=5051", "district=n5", "school=200",
				"sped=All", "s504=All", "fromDate:date=2050-08-01", "toDate:date=2050-09-01")).get(0);
		assertEquals("[200, Tech Center, , , , , , , , , , , 1, , , , 1]", counts.get_ROWS().get(0).toString());
	}

	@Test
	void theOctoberCopyOfTheMasterScheduleTakesRecountedLoads() throws Exception
	{
		n5Rows();
		// Copies n5's master schedule into resourceoct with the counts rebuilt from schedprd.
		TestDb.run(con, reCopyOctoberMastSchedLogic.class, "createOctMSched", "permissions=RW", "year=5051", "district=n5");
		// S1's count of 1 is recounted from the two schedules of 9001
		assertEquals("S1|ALG1|1|1;S2|ENG1|0|0;S3|ENG1|0|0;", q("select resection,recourse,regp1,regp2 from resourceoct where redistrict='n5' "
				+ "and reschool='100' and resection like 'S%' and resection in ('S1','S2','S3') order by 1"));
	}

	@Test
	void theEndOfCourseFileListsTheTeachersStudents() throws Exception
	{
		n5Rows();
		// Courses are selected by course plus grade, so "ALG109" is ALG1 for grade 09. Row 2 of
		// the result holds the file's lines.
		PamsData r = (PamsData) job(scEndCourseExportLogic.class, "makeCalls", "makeCall", "buildDistrictFile", "permissions", "RW", "Year", "5051",
				"District", "n5", "schoolList", "100", "AsOfDate", "2050-09-01", "tsdlformatBool", false, "useSisschBool", false,
				"selcourses", semesters("ALG109"));
		Vector lines = ((PamsData) r.get_ROWS().get(2)).get_ROWS();
		Vector adams = (Vector) lines.get(0);
		// Cells checked: 0 is district and school with a leading 0; 1 is the teacher's first name,
		// taken from personalinfo through T1; then the state course code, the period, the first
		// three letters of the last name, the birth date, the gender and the grade.
		assertEquals("0n5100|Sam|160301|01|Ada|03/04/2010|F|09", String.join("|", adams.get(0).toString(), adams.get(1).toString().trim(),
				adams.get(5).toString(), adams.get(6).toString(), adams.get(12).toString().trim(), adams.get(17).toString(), adams.get(19).toString(), adams.get(20).toString()));
		// without write permission no file is built
		r = (PamsData) job(scEndCourseExportLogic.class, "makeCalls", "makeCall", "buildDistrictFile", "permissions", "RO");
		// With RO permissions, the job marks the header with "permerror" instead.
		assertEquals("permerror", r.get_HEADER().get(0));
	}

	@Test
	void theStateCourseFileReplacesTheStateCoursesAndTheirCertifications() throws Exception
	{
		// without the certification file the load says which file it could not read
		PamsData r = (PamsData) TestDb.run(con, scCoursestateDBaseLogic.class, "makeCalls", "loadCourseStateTable", "permissions=RW", "stateCertFileNameLocation=/none/");
		assertTrue(r.get_ROWS().get(1).toString().startsWith("Problem reading the state course certifications file /none/"));
		// With no stateCertFileNameLocation, the job reads from its own default location.
		TestDb.run(con, scCoursestateDBaseLogic.class, "makeCalls", "loadCourseStateTable", "permissions=RW");
		assertEquals("160301|ALGEBRA I|30|Y|Y|t|1|f|MATH,ALG;170101|WELDING I|20|||f|null|t|WELD;",
				q("select cocode,cocorstate,comaxload,coexc68,cocvrcourse,cofivepoint,comaxcredit,coexponlycredit,coreqcert from coursestate "
						+ "where cocode in ('160301','170101') order by cocode"));
	}

	@Test
	void theGraduationPlanCountsTheCoursesTakenAndPrints() throws Exception
	{
		n5Rows();
		Vector subjects = new Vector(), laa1 = new Vector();
		// Thirteen subject row heads, G0 through G12, and seven LAA1 row heads; G12 is last, so
		// its row is the course grid's last row checked below.
		for (int i = 0; i < 13; i++)
			subjects.add("G" + i);
		for (int i = 0; i < 7; i++)
			laa1.add("L" + i);
		HashMap igp = hm("country", "US", "state", "LA", "year", "5051", "district", "n5", "school", "100", "sidnos", "9001",
				"singleStuForFormB", false, "crsselheadnames", semesters("igpsubjects", "igp68t9", "igp9th", "igp10th", "igp11th", "igp12th", "igpreg",
						"igpearned", "igpenrolled", "igpmustcomplete", "sidno"), "laa1crsselheadnames", semesters("year"), "extcurrheadnames", semesters("activities", "igp68t9", "igp9th", "igp10th", "igp11th", "igp12th", "sidno"),
				"ibcheadnames", semesters("year", "ibc", "desc", "sidno"), "assessheadnames", semesters("test", "instrument", "2", "3", "4", "5", "6", "7", "8", "9", "10", "sidno"),
				"advcrsheadnames", semesters("gt", "1", "ap", "3", "clep", "5", "artc", "7", "de", "9", "sidno"),
				"courseselGroupsRowHeadV", subjects, "courseselGroupsReqV", subjects, "laa1courseselGroupsRowHeadV", laa1, "courselaa1selGroupsReqV", laa1,
				"extracurrRowHeadV", semesters("X"), "assessRowHeadV", semesters("A", "B", "C", "D"), "assessGridInstrumentRowHeaders", semesters("A", "B", "C", "D"),
				"selectedstusVector", new Vector());
		// The selected student's row: ID number, grade, a false flag, an empty cell, the display
		// name and the recnum from stu0001.
		Vector stu9001 = new Vector(java.util.Arrays.asList("9001", "09", false, "", "Adams Ann",
				q("select recnum from stu0001 where stdistrict='n5' and stsidno='9001'").replace(";", "")));
		((Vector) igp.get("selectedstusVector")).add(stu9001);
		PamsData all = (PamsData) job(scIGPLogic.class, "getAllStudentsIGP", "igpHM", igp);
		// Row 1 of the result is a Vector of per-student PamsData. Row 0 of the student's PamsData
		// is expected to be empty, and row 1 holds the course grid.
		PamsData stu = (PamsData) ((Vector) all.get_ROWS().get(1)).get(0);
		assertEquals("", stu.get_ROWS().get(0));
		Vector total = (Vector) ((PamsData) stu.get_ROWS().get(1)).get_ROWS().lastElement();
		assertEquals("[G12, , , , , , 1.5, , 1.5, 1.5, 9001]", total.toString());		// ALG1 and the ENG1 request: a credit and a half
		java.io.File pdf = java.io.File.createTempFile("igp", ".pdf");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(pdf)) {
			// Prints the IGP forms from the job's result into the temporary PDF, using a swap file
			// in the system temp directory. The text is then extracted to check for the grid's
			// total row and the activities row.
			new scMultiJasperPrint(new resource.ResourceManager(), hm("allprintdataPD", all), out,
					new net.sf.jasperreports.engine.util.JRSwapFile(System.getProperty("java.io.tmpdir"), 1024, 10), "printStuIGPForms");
		}
		String text = TestDb.pdfText(pdf.getPath());
		assertTrue(text.contains("G12") && text.contains("1.5") && text.contains("X"), text);		// the course grid's total row and the activities' row
	}
}
