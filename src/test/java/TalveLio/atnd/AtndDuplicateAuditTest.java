/*
 * Seeds district a43 with two students, a school-year calendar and one 9/16 attendance row each.
 * It then runs atDupAuditLogic over 9/15 to 9/20 and checks that only the out-of-range check-in is
 * reported.
 */
package TalveLio.atnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** The attendance duplicate audit through the start, on district a43: no CO ERR for a full-day absence, a 19:00 check-in out of range. */
public class AtndDuplicateAuditTest
{
	@Test
	void fullDayAbsenceIsNotFlaggedAndALateCheckInIs() throws Exception
	{
		Connection con = TestDb.connect();
		// Student 4301 has a U check-out code with no times; 4302 has no check-out and a T
		// check-in at 19:00.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate,stold) values "
						+ "('4301','a43','300','2526','Ames','Al','09','2025-08-11','N'),('4302','a43','300','2526','Bell','Bo','09','2025-08-11','N')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clminutes) values ('a43','300','2526','10','2025-08-10','2026-05-29','360')",
				"insert into attendance (atdistrict,atschool,atsidno,atrecdate,atcocd,atcihr,atcimin,atcicd) values "
						+ "('a43','300','4301','2025-09-16','U',null,null,null),('a43','300','4302','2025-09-16',null,'19','00','T')");
		PamsData pd = (PamsData) TestDb.run(con, atDupAuditLogic.class, "atDupAuditLogic", "year=2526", "district=a43", "school=300", "permissions=RW",
				"BuildTableData=", "StartDate:date=2025-09-15", "EndDate:date=2025-09-20");
		assertEquals(1, pd.getRowCount());
		// Column 2 of the reported row is the student id and column 10 the flag.
		assertEquals("4302 CI OOR", pd.getRow(0).get(2) + " " + pd.getRow(0).get(10));
	}
}
