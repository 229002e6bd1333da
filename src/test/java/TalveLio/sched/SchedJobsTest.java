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
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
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
		HashMap dow = (HashMap) ((Vector) rows(TestDb.run(con, scGetDow.class, "getDOWValue", "year=5051", "district=p5", "school=100"))).get(0);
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
			flags.put((String) v.get(4), v.get(7) + "|" + v.get(8) + "|" + v.get(9));
		}
		assertEquals("Y||", flags.get("ALG1"));
		assertEquals("||Y", flags.get("OLD1"));		// its only course row has an O in cocomm
		assertEquals("|Y|", flags.get("NONE"));		// no course row
		assertEquals(4, r.size());
	}

	@Test
	void masterScheduleEditorReadsTheSchoolsSections() throws Exception
	{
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
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	static Object job(Class<?> c, String method, Object... kv) throws Exception
	{
		return JobStart.run(con, c, method, hm(kv));
	}

	/** The rows of a query, columns joined by '|', rows by ';'. */
	static String q(String sql) throws Exception
	{
		String s = "";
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
		return rows(first instanceof Vector ? ((Vector) first).get(0) : first);
	}

	static Vector semesters(String... s)
	{
		return new Vector(java.util.Arrays.asList(s));
	}

	static final java.util.Date ASOF = java.sql.Date.valueOf("2026-09-01");

	@Test
	void seatsPerGradeAddTheSectionMaximaByPeriodAndSemester() throws Exception
	{
		Vector r = nested(TestDb.run(con, scSeatsPerGradeLogic.class, "getList", "year=5051", "district=m5", "school=100",
				"semesters=2", "rpttype=Grade", "pdsI:int=9"));
		// 09: ALG1 (25, both semesters) in period 1, ENG1 (20, first semester) in period 2; h/l mark a row's highest and lowest
		assertEquals("[09, h25, 25, 20, l0]", ((Vector) r.get(0)).subList(0, 5).toString());
		assertEquals("[10, l0, 0, 0, 0, h30, 30]", ((Vector) r.get(1)).subList(0, 7).toString());
	}

	@Test
	void courseCountsByPeriodCountTheSections() throws Exception
	{
		Vector r = nested(TestDb.run(con, scMastSchedCrsCntsByPdLogic.class, "getList", "year=5051", "district=m5",
				"school=100", "semesters=2", "rpttype=Grade"));
		assertEquals("[ALG1, 1, 1, 0, 0]", ((Vector) r.get(0)).subList(0, 5).toString());
		assertEquals("[Total, 1, 1, 1, 0, 1, 1]", ((Vector) r.get(r.size() - 1)).subList(0, 7).toString());
	}

	@Test
	void addingAStudentToASectionSchedulesEachSemesterAndRecounts() throws Exception
	{
		PamsData r = (PamsData) job(scSchedMaintUtility.class, "insertNewSchedprdRecord", "permissions", "RW", "delunscheduled", true,
				"deloldsection", false, "isafterfirstday", false, "semesters", semesters("1", "2"), "year", "5051", "district", "m5",
				"school", "100", "section", "S2", "sidno", "6003", "classperiod", "02", "coursename", "ENG1", "coursegrade", "9",
				"lastname", "Clark", "firstname", "Cid", "room", "102", "teacher", "Jones", "dow", "", "cocorcode", "100301",
				"staffid", "T2", "schedstartdate", "", "logname", "admin");
		assertEquals("true", r.get_ROWS().get(3));
		assertEquals("ENG1|S2|1|09|MTWRF;ENG1|S2|2|09|MTWRF;",
				q("select sccor,scsec,scgrdprd,scgrade,scdow from schedprd where scdistrict='m5' and scsidno='6003' and sccor='ENG1' order by scgrdprd"));
		assertEquals("2|1;", q("select regp1,regp2 from resource where redistrict='m5' and resection='S2'"));
		// without write permission nothing is written
		r = (PamsData) job(scSchedMaintUtility.class, "insertNewSchedprdRecord", "permissions", "R");
		assertEquals("e001031", r.get_ROWS().get(0));
	}

	@Test
	void droppingASemesterLogsTheChangeAndRecounts() throws Exception
	{
		job(scSchedMaintUtility.class, "deleteSchedRecBySidnoSectSem", "permissions", "RW", "year", "5051", "district", "m5", "school", "100",
				"delsection", "S3", "sidno", "6002", "logname", "admin", "semesters", semesters("1"), "callingprognameS", "test",
				"delreasonS", "drop");
		assertEquals("", q("select sccor from schedprd where scdistrict='m5' and scsidno='6002' and scsec='S3'"));
		assertEquals("6002|BIO|S3|1;", q("select scsidno,sccor,scsec,scgrdprd from schedulechange where scdistrict='m5'"));
		assertEquals("0|0;", q("select regp1,regp2 from resource where redistrict='m5' and resection='S3'"));
	}

	@Test
	void anUnscheduledRequestHasNoSection() throws Exception
	{
		job(scSchedMaintUtility.class, "insertNewUnscheduledRequest", "permissions", "RW", "year", "5051", "district", "m5", "school", "100",
				"sidno", "6001", "coursename", "BIO", "coursegrade", "10", "lastname", "Adams", "firstname", "Ann", "cocorcode", "150301",
				"logname", "admin", "delunscheduled", false, "isafterfirstday", false, "deloldunscheduled", false);
		assertEquals("BIO|null|10|R;", q("select sccor,scsec,scgrade,scschtype from schedprd where scdistrict='m5' and scsidno='6001' and sccor='BIO'"));
	}

	@Test
	void aNewSectionGoesIntoTheMasterSchedule() throws Exception
	{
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
		String recnum = q("select recnum from resource where redistrict='m5' and resection='S1'").replace(";", "");
		PamsData r = (PamsData) job(reMastEditorLogic.class, "updateResourceElementValue", "permissions", "RW", "field", "reroom",
				"item", "305", "year", "5051", "usedbasename", "resource", "logname", "admin", "section", "S1", "teaname", "Smith",
				"teaid", "T1", "coursename", "ALG1", "coursegrade", "09", "recordnum", recnum, "remotedistrict", "m5", "remoteschool", "100");
		assertEquals("false", r.get_ROWS().get(2));
		assertEquals("305|admin;", q("select reroom,rechangeuser from resource where redistrict='m5' and resection='S1'"));
	}

	@Test
	void theSectionRosterForASemester() throws Exception
	{
		PamsData r = (PamsData) TestDb.run(con, reMastEditorLogic.class, "makeCalls", "showsemesterroster", "year=5051",
				"usedbasename=resource", "section=S1", "schooldistrict=m5", "schoolnumber=100", "semester=1", "activeonly=true",
				"asofdate:date=2026-09-01", "websorting=false");
		assertEquals("[Adams, Ann, 09, W, , 6001]", ((Vector) r.get_ROWS().get(0)).subList(0, 6).toString());
		assertEquals("Clark", ((Vector) r.get_ROWS().get(1)).get(0));
		assertEquals(2, r.getRowCount());
	}

	@Test
	void masterScheduleCountsAreRebuiltFromTheSchedules() throws Exception
	{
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
		assertEquals("[01, 101, ALG1, Smith, S1, MTWRF, 1]", ((Vector) lines.get(0)).subList(15, 22).toString());
		assertEquals("[02, 102, ENG1, Jones, S2, MWF, 1]", ((Vector) lines.get(1)).subList(15, 22).toString());
	}

	@Test
	void teacherLoadCountsStudentsByPeriodAndSemester() throws Exception
	{
		Vector r = nested(job(scTeacherLoadLogic.class, "getList", "year", "5051", "district", "m5", "school", "100",
				"semesters", "2", "rpttype", "Teacher", "activeonlyBool", true, "asofdateD", ASOF, "grades", "", "remoteoption", "All",
				"remoteoptionall", "All", "remoteoptionnon", "Non", "remoteoptiononly", "Only", "showcountsoption", "All",
				"allcounts", "All", "withcountsonly", "W", "withoutcountsonly", "WO"));
		Vector smith = null;
		for (Object o : r)
			if ("Smith".equals(((Vector) o).get(0)))
				smith = (Vector) o;
		assertEquals("[h2, 1]", smith.subList(1, 3).toString());		// period 1: two students in semester 1, one in 2
	}

	@Test
	void theRequestLoaderCarriesLastYearsCourseIntoANewRequest() throws Exception
	{
		Vector from = new Vector();
		from.add(semesters("ALG1", "8"));
		Vector updates = new Vector();
		updates.add(from.get(0));
		PamsData r = (PamsData) job(scCourseRequestFastLoader.class, "process", "process", "scheduleTheStudents", "debugBool", false,
				"permissions", "RW", "updateRows", updates, "toCourseName", "GEO", "toGradeValue", "9", "toStatecode", "160302",
				"year", "5051", "prevyear", "5050", "district", "m5", "school", "100", "stugrades", "", "activeOnly", false);
		assertEquals(1, r.get_ROWS().get(3));
		assertEquals("6003|GEO|09|Clark|null;", q("select scsidno,sccor,scgrade,sclname,scsec from schedprd where scdistrict='m5' and sccor='GEO'"));
	}

	@Test
	void aTemplateScheduleIsSavedReadAndCopied() throws Exception
	{
		HashMap detail = hm("tempdist", "m5", "tempsch", "100", "coursename", "ALG1", "coursegd", "9", "yrtaken", "1", "username", "admin", "recid", "");
		PamsData r = (PamsData) job(scTemplateSchedLogic.class, "saveAllRecords", "permissions", "RW", "headrecnum", "", "templateid", "",
				"year", "5051", "district", "m5", "school", "100", "username", "admin", "templatename", "Freshman", "templatedesc", "Ninth grade",
				"alldetailrecsHM", hm("1", detail), "cat", "", "prog", "");
		assertEquals("[, RW, 1]", r.get_ROWS().subList(0, 3).toString());		// no error, the new template id
		r = (PamsData) job(scTemplateSchedLogic.class, "readTemplateRecords", "permissions", "RW", "year", "5051", "district", "m5",
				"school", "100", "templateid", "1", "templatename", "Freshman");
		assertEquals("[m5, 100, Freshman, 1, 1, ALG1, 09, , 1]", ((Vector) ((PamsData) r.get_ROWS().get(2)).get_ROWS().get(0)).subList(1, 10).toString());
		job(scTemplateSchedLogic.class, "copyTemplateSchedule", "permissions", "RW", "year", "5051", "district", "m5", "school", "100",
				"templateid", "1", "templatename", "Freshman", "templatedesc", "Ninth grade", "newname", "Freshman B", "newdesc", "copy",
				"newdistrict", "m5", "newschool", "200", "newyear", "5051", "logname", "admin");
		assertEquals("Freshman B|1|copy;", q("select tminame,tmiid,tmidesc from templateid where tmischool='200'"));
		assertEquals("Freshman B|ALG1|9|1;", q("select tmsname,tmscourse,tmsgrade,tmsyeartaken from templatesched where tmsschool='200'"));
	}

	@Test
	void teamsAreAddedCountedAndDeleted() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stgrade,stteam) values "
				+ "('5051','m7','100','7101','Ames','09','RED'),('5051','m7','100','7102','Bell','09','RED')",
				"insert into resource (reyear,redistrict,reschool,resection,reteam) values ('5051','m7','100','T1','RED')");
		for (String team : new String[] { "RED", "GOLD" })
			TestDb.run(con, scTeamSchedulingUpdateLogic.class, "makeCalls", "callProgram=addNewTeam", "permissions=RW", "district=m7",
					"school=100", "newteamname=" + team, "logname=admin");
		PamsData r = (PamsData) TestDb.run(con, scTeamSchedulingUpdateLogic.class, "makeCalls", "callProgram=getTableData", "year=5051",
				"district=m7", "school=100", "teamlist=", "grades=", "genderlist=", "ethniclist=", "programlist=",
				"asofdate:date=2026-09-01", "loaderType=", "righttable=");
		assertEquals("[, RED, 2, 1, ]", r.get_ROWS().get(2).toString());		// two students, one section
		TestDb.run(con, scTeamSchedulingUpdateLogic.class, "makeCalls", "callProgram=delteam", "permissions=RW", "year=5051", "district=m7",
				"school=100", "delteamname=RED", "deleteAssignmentsBool=true", "asofdate:date=2026-09-01", "logname=admin");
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
		Vector head = new Vector(java.util.Arrays.asList("delete", "sccor", "scyear", "cocredit", "cogroup", "scgrade", "schalfyear", "cocomm",
				"costd", "coprereq1", "scchar5", "scsec", "scgrdprd", "sctea", "scstaffnum", "recnum"));
		Vector r = rows(job(scCourseRequestLogic.class, "getRequestsForGrid", "headers", head, "years", "5051", "district", "m8", "school", "100",
				"sidno", "8001", "coursegdfrom", "9", "coursegdto", "12", "courseorderby", "cocorlocal", "activecoursesBool", "true",
				"courseelementlist", "cocorlocal,cogdfrom,cocredit,cogroup,cocomm,costd,coprereq1,cosemesters", "activeonlyBool", false));
		assertEquals("[, ART, 5051, 0.0, , 10]", ((Vector) r.get(0)).subList(0, 6).toString());		// no ART course for grade 10
		// one semester of a two semester course: half its credit, with its group and priority
		assertEquals("[, BIO, 5051, 0.5, 3, 10, , , , 1, , S3, 1, Smith]", ((Vector) r.get(1)).subList(0, 14).toString());
		assertEquals("  TTL YEAR:  5051|0.5", ((Vector) r.get(2)).get(1) + "|" + ((Vector) r.get(2)).get(3));
	}
}
