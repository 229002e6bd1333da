/*
 * Checks that the stand-alone scheduler places a student's courses by how constrained they are,
 * not by request order. MATH has sections in periods 1 and 2, while SCI has only period 1. If MATH
 * were placed first it could take period 1 and leave SCI with nowhere to go. The test reads back
 * the student's schedule rows after one autoSchedule call.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class StandAloneSchedulerOrderTest
{
	@Test
	void theSolverPlacesTheCourseWithFewerPeriodsFirst() throws Exception
	{
		// The connection is closed by try-with-resources when the test ends.
		try (Connection con = TestDb.connect()) {
			// MATH meets in period 1 or 2, SCI in period 1 only; MATH is requested first
			TestDb.exec(con, "insert into resource (reyear,redistrict,reschool,resection,recourse,regrade,reteacher,restaffnum,reperiod,reroom,remax,"
					+ "regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reteam,renumperiods,relocks,revocdistrict,revocschool) values "
					+ "('5051','h6','200','M1','MATH','09','Smith','T1','1','101',25,0,0,0,0,'Y','Y','','','','1','','h6','200'),"
					+ "('5051','h6','200','M2','MATH','09','Smith','T1','2','101',25,0,0,0,0,'Y','Y','','','','1','','h6','200'),"
					+ "('5051','h6','200','S1','SCI','09','Lee','T3','1','104',25,0,0,0,0,'Y','Y','','','','1','','h6','200')",
					"insert into courses (codistrict,coschool,cocorlocal,cogdfrom,cosemesters,coperiods) values ('h6','200','MATH',9,'2','1'),('h6','200','SCI',9,'2','1')",
					"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,stgrade) values ('5051','h6','200','6601','Clark','Cid','09')",
					"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scgrade) values ('5051','h6','200','6601','MATH','09'),('5051','h6','200','6601','SCI','09')");
			// numsemesters=2 matches the two semester flags set on each section.
			TestDb.run(con, scStandAloneSchedulerWrapper.class, "autoSchedule", "year=5051", "district=h6", "school=200", "autoCode=1",
					"grade=09", "sidno=6601", "stuteam=", "numperiods=8", "doTeamSched=false", "numsemesters=2");
			String placed = "";
			ResultSet rs = con.createStatement().executeQuery("select sccor,scsec,scclsprd,scgrdprd from schedprd where scdistrict='h6' order by sccor,scgrdprd");
			while (rs.next())
				placed += rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + ";";
			// Each course gets one row per grading period, 1 and 2. SCI keeps S1 in period 01, so
			// MATH moves to M2 in period 02.
			assertEquals("MATH M2 02 1;MATH M2 02 2;SCI S1 01 1;SCI S1 01 2;", placed);
		}
	}
}
