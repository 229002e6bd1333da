/*
 * Calls the lesson book's getCurricData for district 52G, section S1 and staff T1 with no
 * assignment record among the parameters, on a connection of its own seeded with one resource row,
 * and expects the result's second header column to be categoryPD.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 52G: the lesson book's curriculum data without an assignment record. */
public class GradesLessonBookCurriculumDataTest
{
	@Test
	void curricDataWithoutAnAssignmentRecord() throws Exception
	{
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into resource (redistrict,reschool,revocschool,reyear,resection,restaffnum,regrade) values ('52G','001','001','2025','S1','T1','05')");
		PamsData pd = (PamsData) TestDb.run(con, grLessonBookLogic.class, "getCurricData", "district=52G", "school=001", "year=2025", "section=S1", "staffID=T1");
		assertEquals("categoryPD", pd.get_HEADER().get(1));
	}
}
