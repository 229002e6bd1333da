/*
 * Runs the nurse log entry report for one nurse, chosen by name, over March 2025, and checks the
 * whole main table including its total row.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** The nurse log report through the start, on district H42. */
public class HealthNurseLogReportTest
{
	@Test
	void nurseLogListsTheSelectedNurseInTheDateRange() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Kay's entries on 03-01 and 03-31 lie on the ends of the range and count. Her April
			// entry and Lee's entry must not count.
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values ('H421','H42','001','2425','05','Nash','Ned','2024-08-10')",
					"insert into healthlog (helogsidno, helogdistrict, helogschool, helogdate, heloguser, helogtext) values ('H421','H42','001','2025-03-01','KAY','Rested'),"
							+ "('H421','H42','001','2025-03-31','KAY','Ice'),('H421','H42','001','2025-04-10','KAY','Nap'),('H421','H42','001','2025-03-05','LEE','Band-aid')",
					"insert into adminpass (adtea, adid, aduser, addistrict) values ('Nurse, Kay','H42K','KAY','H42'),('Lee, Lou','H42L','LEE','H42')");
			Object pd = TestDb.run(con, heNurseLogEntryReportLogic.class, "heNurseLogEntryReportLogic", "mode=buildMainTable", "Year=2425", "District=H42",
					"School=001", "SelectedNurseName=Nurse, Kay", "FromDate=2025-03-01", "ToDate=2025-03-31");
			PamsData main = (PamsData) ((PamsData) pd).get_ROWS().get(0);
			// Vector.toString runs the name "Nurse, Kay" and the counts together. The Total row
			// has an empty middle cell and repeats the count 2.
			assertEquals("[[Nurse, Kay, 1, 2], [Total, , 2]]", main.get_ROWS().toString());
		}
	}
}
