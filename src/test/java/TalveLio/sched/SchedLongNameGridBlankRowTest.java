/*
 * Saves one long course name for district 52S through insertCoursenameRecord with addSelcol set,
 * then checks the grid that comes back.
 */
package TalveLio.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import org.junit.jupiter.api.Test;

/** On district 52S: the long name grid re-read after a save with addSelcol=true starts with the blank row. */
public class SchedLongNameGridBlankRowTest
{
	@Test
	void savedLongNameGridStartsWithTheBlankRow() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(TestDb.connect(), scLongNameUtility.class, "makeCalls", "method=insertCoursenameRecord", "permission=RW", "country=US",
				"state=LA", "district=52S", "school=100", "languagecode=EN", "longname=Algebra One", "addSelcol=true", "addDelcol=false",
				"headersV:Vector=[\"longname\",\"description\",\"language\",\"country\",\"state\",\"district\",\"school\",\"recnum\",\"uuid\",\"langcd\"]");
		// The third returned row is the re-read grid. It has two rows, and the first cell of the
		// first row prints empty.
		PamsData grid = (PamsData) pd.get_ROWS().get(2);
		assertEquals("2 ", grid.getRowCount() + " " + grid.getRow(0).get(0));
	}
}
