/*
 * Seeds one district with three sections, three courses, two sidnos and their course requests,
 * then runs the auto scheduler once before any test. Both tests only read the schedprdauto rows
 * that this single run leaves behind. placed turns a sidno's rows into one string, so each test
 * compares a whole outcome at once.
 */
package TalveLio.auto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AutoJobsTest
{
	/**
	 * Set by the setup and shared by both tests; nothing in the class closes it.
	 */
	static Connection con;

	@BeforeAll
	static void run() throws Exception
	{
		con = TestDb.connect();
		// ALG1 and GEO have cosemesters '2' and two resemester flags set to 'Y', while BIO has '1'
		// and one flag, so only ALG1 is expected to span two grading periods.
		TestDb.exec(con,
				// ALG1 and GEO meet only in period 1; BIO in period 3
				"insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,"
						+ "regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reteam,renumperiods,relocks,revocdistrict,revocschool) values "
						+ "('5051','p5a','300','A1','ALG1','09','Smith','T1','1','101',25,0,0,0,0,'Y','Y','','','','1','','p5a','300'),"
						+ "('5051','p5a','300','G1','GEO','09','Lee','T3','1','104',25,0,0,0,0,'Y','Y','','','','1','','p5a','300'),"
						+ "('5051','p5a','300','B1','BIO','09','Smith','T1','3','103',25,0,0,0,0,'Y','','','','','1','','p5a','300')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods) values "
						+ "('p5a','300','ALG1',9,'2','1'),('p5a','300','GEO',9,'2','1'),('p5a','300','BIO',9,'1','1')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values "
						+ "('5051','p5a','300','7001','Clark','Cid','09'),('5051','p5a','300','7002','Evans','Eve','09')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values "
						+ "('5051','p5a','300','7001','ALG1','09'),('5051','p5a','300','7001','BIO','09'),"
						+ "('5051','p5a','300','7002','ALG1','09'),('5051','p5a','300','7002','GEO','09')");
		// Every setting goes in as a key=value string; year, district and school match the seeded
		// rows, so the run works on this data alone.
		TestDb.run(con, scAutoSchedulerWrapper.class, "autoSchedule", "callProgram=autoSched", "permissions=RW", "debug=false",
				"procResourceAutoBool=true", "year=5051", "district=p5a", "school=300", "teamlist=", "sidnolist=", "gradelist=",
				"logname=p5", "usernameS=admin", "allowOverForLocksOrSeq_=false", "allowOverLoadsBool=false", "allowTeacherReqBool=false",
				"inclSpedBool=true", "initCountsBool=true", "matchOnStuGradeBool=false", "reschedHandSchedBool=false",
				"schedByTeamBool=false", "schedgenaltsBool:bool=false", "setToReqStatOnlyBool=false", "mschedMaxOver=0", "origin=auto");
	}

	/**
	 * Builds one entry per row: course, section, grading period and abandon text joined by single
	 * spaces and ended by ';'. Rows with neither a section nor abandon text are skipped, and
	 * ordering by course then grading period keeps the string stable.
	 */
	static String placed(String sidno) throws Exception
	{
		String s = "";
		try (ResultSet rs = con.createStatement().executeQuery("select sccor,coalesce(scsec,''),coalesce(scgrdprd,''),coalesce(trim(scabandon),'') from schedprdauto "
				+ "where scyear='5051' and scdistrict='p5a' and scsidno='" + sidno + "' and (scsec<>'' or scabandon<>'') order by sccor,scgrdprd")) {
			while (rs.next())
				s += rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + ";";
		}
		return s;
	}

	@Test
	void eachRequestGetsASectionInAFreePeriod() throws Exception
	{
		// the full year course takes both grading periods
		assertEquals("ALG1 A1 1 ;ALG1 A1 2 ;BIO B1 1 ;", placed("7001"));
	}

	@Test
	void aRequestWithoutAFreePeriodIsAbandoned() throws Exception
	{
		// The abandoned row has no section or grading period, so the entry traces as 'GEO' + ' ' +
		// '' + ' ' + '' + ' ' + 'Singleton.', which gives three spaces before the abandon text.
		assertEquals("ALG1 A1 1 ;ALG1 A1 2 ;GEO   Singleton.;", placed("7002"));
	}
}
