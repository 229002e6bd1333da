/*
 * Makes one scheduler run in district h6a in which one request cannot be placed, and records that
 * run's sctimeran. The tests then read the results back through three other jobs: course loading,
 * the overload list and the abandon list. The two list jobs pick out the run by whoran plus
 * whenran, so the setup must finish before they run.
 */
package TalveLio.auto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoStartTest
{
	static Connection con;
	/**
	 * The sctimeran written by the setup run, later passed as whenran to select that run.
	 */
	static String whenran;

	/** An auto scheduler run: ALG1 and GEO meet only in period 1, so GEO is abandoned. */
	@BeforeAll
	static void run() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,"
						+ "regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reteam,renumperiods,relocks,revocdistrict,revocschool) values "
						+ "('5051','h6a','300','A1','ALG1','09','Smith','T1','1','101',25,0,0,0,0,'Y','Y','','','','1','','h6a','300'),"
						+ "('5051','h6a','300','G1','GEO','09','Lee','T3','1','104',25,0,0,0,0,'Y','Y','','','','1','','h6a','300')",
				"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods) values ('h6a','300','ALG1',9,'2','1'),('h6a','300','GEO',9,'2','1')",
				"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('5051','h6a','300','7802','Evans','Eve','09')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values ('5051','h6a','300','7802','ALG1','09'),('5051','h6a','300','7802','GEO','09')");
		TestDb.run(con, scAutoSchedulerWrapper.class, "autoSchedule", "callProgram=autoSched", "permissions=RW", "debug=false",
				"procResourceAutoBool=true", "year=5051", "district=h6a", "school=300", "teamlist=", "sidnolist=", "gradelist=",
				"logname=h6", "usernameS=admin", "allowOverForLocksOrSeq_=false", "allowOverLoadsBool=false", "allowTeacherReqBool=false",
				"inclSpedBool=true", "initCountsBool=true", "matchOnStuGradeBool=false", "reschedHandSchedBool=false",
				"schedByTeamBool=false", "schedgenaltsBool:bool=false", "setToReqStatOnlyBool=false", "mschedMaxOver=0", "origin=auto");
		// distinct collapses the rows of the single run into one value. If the run wrote no rows,
		// next returns false and getString fails, which stops the setup.
		ResultSet rs = con.createStatement().executeQuery("select distinct sctimeran from schedprdauto where scdistrict='h6a'");
		rs.next();
		whenran = rs.getString(1);
	}

	@Test
	void theCoursesLoadWithTheSession() throws Exception
	{
		// The result is cast straight to Courses, so the "new" entry hands back the object itself.
		Courses c = (Courses) TestDb.run(con, Courses.class, "new", "district=h6a", "school=300", "debug=false");
		// Records come back as ALG1 then GEO.
		assertEquals("ALG1 GEO", c.getCourseRecord(0).getCocorlocal() + " " + c.getCourseRecord(1).getCocorlocal());
	}

	@Test
	void theRunsOverloadsAreListed() throws Exception
	{
		// Marks the run's ALG1 rows as overloaded so the list has something to show; GEO rows are
		// left unmarked.
		TestDb.exec(con, "update schedprdauto set scoverloaded=true where scdistrict='h6a' and sccor='ALG1'");
		// whoran=h6 repeats the logname of the setup run; ovheadersVector gives the column headers
		// as a JSON list.
		PamsData pd = (PamsData) TestDb.run(con, OverloadList.class, "getOverLoadsByRunNumber", "permissions=RW", "year=5051", "district=h6a",
				"school=300", "whoran=h6", "whenran=" + whenran, "origin=auto", "ovheadersVector:Vector=[\"Course\",\"Gd\",\"Section\"]");
		// Index 3 holds the nested row set: one row with course, grade and section in header
		// order.
		assertEquals("[[ALG1, 09, A1]]", ((PamsData) pd.get_ROWS().get(3)).get_ROWS().toString());
	}

	@Test
	void theRunsAbandonsAreListed() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, AbandonList.class, "getAbandonsByRunNumber", "permissions=RW", "year=5051", "district=h6a",
				"school=300", "whoran=h6", "whenran=" + whenran, "origin=auto",
				"abheadersVector:Vector=[\"name\",\"grade\",\"sidno\",\"curgpa\",\"prevgpa\",\"course\",\"suggestion\",\"firsthole\",\"team\",\"recnum\",\"genalt\"]");
		// Cells are read by header position: index 2 is sidno, 5 is course and 6 is suggestion in
		// abheadersVector.
		Vector row = (Vector) ((PamsData) pd.get_ROWS().get(3)).get_ROWS().get(0);
		assertEquals("7802 GEO Singleton.", row.get(2) + " " + row.get(5) + " " + row.get(6));
	}
}
