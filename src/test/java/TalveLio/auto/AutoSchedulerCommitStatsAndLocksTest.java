/*
 * Three independent tests, each seeding its own district and calling the scheduler wrapper through
 * TestDb.run with key=value settings. RUN holds the settings that the two autoSched runs share,
 * and with appends the settings each of those tests adds. The commit test writes out its own list
 * because it passes a different set of keys.
 */
package TalveLio.auto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** On districts m8a, m8b and m8c: a commit of an empty run keeps the live schedules, a request-status-only run shows the posted stats, a locked section split into halves keeps its first half. */
public class AutoSchedulerCommitStatsAndLocksTest
{
	/**
	 * Has no district, callProgram or setToReqStatOnlyBool entry, so every caller of with supplies
	 * them.
	 */
	static final String[] RUN = {"permissions=RW", "debug=false", "procResourceAutoBool=true", "year=5051", "school=300", "teamlist=", "sidnolist=",
			"gradelist=", "logname=m8", "usernameS=admin", "allowOverForLocksOrSeq_=false", "allowOverLoadsBool=false", "allowTeacherReqBool=false",
			"inclSpedBool=true", "initCountsBool=true", "matchOnStuGradeBool=false", "reschedHandSchedBool=false", "schedByTeamBool=false",
			"schedgenaltsBool:bool=false", "mschedMaxOver=0", "origin=auto"};

	/**
	 * Copies RUN first and the extra settings after it; RUN has 21 entries, so three extras give
	 * an array of 24.
	 */
	static String[] with(String... more)
	{
		String[] all = new String[RUN.length + more.length];
		System.arraycopy(RUN, 0, all, 0, RUN.length);
		System.arraycopy(more, 0, all, RUN.length, more.length);
		return all;
	}

	@Test
	void committingARunWithoutSchedulesKeepsTheLiveSchedules() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scsec,scgrade) values "
				+ "('5051','m8a','300','8101','ALG1','A1','09'),('5051','m8a','300','8102','GEO','G1','09')");
		// Only schedprd rows exist for m8a, so schedprdauto has nothing for the commit to take.
		PamsData pd = (PamsData) TestDb.run(con, scAutoSchedulerWrapper.class, "autoSchedule", "callProgram=commitSchedules", "permissions=RW",
				"commitRunDebugBool=false", "debugBool=false", "year=5051", "district=m8a", "school=300", "whoran=m8", "whenran=2026-01-02 10:00:00", "origin=auto",
				"logname=m8", "logmessage=");
		// The two seeded rows are still present after the commit.
		assertEquals("2", TestDb.one(con, "select count(*) from schedprd where scdistrict='m8a'"));
		// Row 0 of the result carries the message text.
		assertEquals("No schedules are available for committing", pd.get_ROWS().get(0));
	}

	@Test
	void requestStatusOnlyShowsThePostedStats() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('5051','m8b','300','8201','Hale','Hal','09')",
				"insert into schedprdauto (scyear,scdistrict,scschool,scsidno,sccor,scsec,scgrade,scstats,scwhoran,sctimeran) values "
						+ "('5051','m8b','300','8201','ALG1','A1','09','1,0,50','m8x','2026-01-02 10:00:00')");
		PamsData pd = (PamsData) TestDb.run(con, scAutoSchedulerWrapper.class, "autoSchedule", with("callProgram=autoSched", "district=m8b",
				"setToReqStatOnlyBool=true"));
		// Row 3 of the result is itself a PamsData; its first row holds the posted stats cells
		// followed by the who-ran value.
		Vector row = (Vector) ((PamsData) pd.get_ROWS().get(3)).get_ROWS().get(0);
		// The stored scstats value '1,0,50' comes back as three cells, followed by scwhoran, so
		// the joined text is '1 0 50 m8x'.
		assertEquals("1 0 50 m8x", row.get(0) + " " + row.get(1) + " " + row.get(2) + " " + row.get(3));
	}

	@Test
	void aLockedYearLongSectionKeepsBothHalves() throws Exception
	{
		Connection con = TestDb.connect();
		// A1 carries relocks 'L1' and has all four resemester flags set; B1 is an unlocked section
		// of the same course in period 2 with two flags.
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,"
				+ "regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reteam,renumperiods,relocks,revocdistrict,revocschool) values "
				+ "('5051','m8c','300','A1','ALG1','09','Smith','T1','1','101',25,0,0,0,0,'Y','Y','Y','Y','','1','L1','m8c','300'),"
				+ "('5051','m8c','300','B1','ALG1','09','Lee','T2','2','102',25,0,0,0,0,'Y','Y','','','','1','','m8c','300')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods) values ('m8c','300','ALG1',9,'2','1')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('5051','m8c','300','8301','Ives','Ida','09')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values ('5051','m8c','300','8301','ALG1','09')");
		TestDb.run(con, scAutoSchedulerWrapper.class, "autoSchedule", with("callProgram=autoSched", "district=m8c", "setToReqStatOnlyBool=false"));
		// the locked section runs in both halves of the year; the first half is taken whole
		assertEquals("A1 1;A1 2", TestDb.one(con, "select string_agg(scsec || ' ' || scgrdprd, ';' order by scgrdprd) from schedprdauto where scdistrict='m8c' and scsec<>''"));
	}
}
