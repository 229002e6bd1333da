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
						+ "('5051','p5','200','5003','ALG1','09'),('5051','p5','200','5005','ALG1','09'),('5051','p5','200','5005','GEO','09')");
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
}
