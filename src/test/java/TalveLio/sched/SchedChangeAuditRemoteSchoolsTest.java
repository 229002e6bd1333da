/*
 * Runs the schedule change audit's startCron over September on district 40C. Two sections at
 * school 100 list schools 200 and 300 in revocschool, and the test checks that one report is
 * produced for each of those schools.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The schedule change audit's cron through the start, on district 40C. */
public class SchedChangeAuditRemoteSchoolsTest
{
	@Test
	void scheduleChangeAuditWritesEveryRemoteSchoolsReport() throws Exception
	{
		// This test never closes the connection.
		Connection con = TestDb.connect();
		// The weboptions row is keyed on school 700 and sets sendemail to false for the cron.
		TestDb.exec(con, "insert into weboptions (wodistrict,woschool,woapplication,woparameter,wovalue) values ('40C','700','schedChangeAuditCron','sendemail','false')",
				"insert into resource (reyear,redistrict,reschool,resection,revocdistrict,revocschool,reisremote) values ('2526','40C','100','S1','40C','200',false),('2526','40C','100','S2','40C','300',false)",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values ('C401','40C','100','2526','10','Abbot','Abe','2025-08-11'),"
						+ "('C402','40C','100','2526','10','Baird','Bea','2025-08-11')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scsec,sccor,scclsprd,scgrdprd,scchangestartdate) values "
						+ "('2526','40C','100','C401','S1','ENG1','1','S1','2025-09-15'),('2526','40C','100','C402','S2','ALG1','2','S1','2025-09-16')");
		PamsData result = (PamsData) TestDb.run(con, scSchedChangeAuditLogic.class, "startCron", "year=2526", "district=40C", "startdate:date=2025-09-01",
				"enddate:date=2025-09-30", "debugBool:bool=false");
		// Row 3 of the cron result holds the reports, one per school; the second one covers school
		// 300.
		Vector reports = ((PamsData) result.get_ROWS().get(3)).get_ROWS();
		assertEquals(2, reports.size());
		Vector last = (Vector) ((PamsData) reports.get(1)).get_ROWS().get(0);
		// Columns 2 and 3 of that report's first row hold the school and the student id.
		assertEquals("300 C402", last.get(2) + " " + last.get(3));
	}
}
