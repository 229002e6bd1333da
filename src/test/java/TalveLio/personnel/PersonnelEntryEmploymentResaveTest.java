/*
 * Saves the entry and employment dialog of record 95501 twice through
 * webHRMaster.buildPersonnelData, first with one set of values and then with another. It then
 * checks that the peentry row holds the second values. The three tables are sent as JSON through
 * the :PamsData suffix, two of them empty.
 */
package TalveLio.personnel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** The entry and employment tab saved a second time updates the peentry row. */
public class PersonnelEntryEmploymentResaveTest
{
	@Test
	void secondEntrySaveUpdatesTheRow() throws Exception
	{
		Connection con = TestDb.connect();
		// A three-column table with no rows, in the header/rows JSON form.
		String empty = "{\"header\":[\"a\",\"b\",\"c\"],\"rows\":[]}";
		for (String[] v : new String[][] {{"Oak", "Word", "High"}, {"Elm", "Excel", "Expert"}}) {
			TestDb.run(con, webHRMaster.class, "buildPersonnelData", "permissions=RW", "SaveEntryEmploymentDialog=1", "DesiredRec=95501", "Key=95501",
				"entrymeans=01", "entryname=" + v[0], "entryinst=", "entryaddr=", "entrycomstatus=", "entrycomnotype=", "entrycomno=", "entryemailtype=",
				"entryemail=", "entrywebsite=", "appstatus=", "prioryrstatus=", "BackgroundTable:PamsData=" + empty, "PositionAssessTable:PamsData=" + empty,
				"SoftwareAppTable:PamsData={\"header\":[\"a\",\"b\",\"c\"],\"rows\":[[\"01\",\"" + v[1] + "\",\"" + v[2] + "\"]]}");
		}
		// The second save's values appear in the row, and the entry name is stored upper-cased as
		// ELM.
		assertEquals("ELM Excel Expert", TestDb.one(con, "select entryname || ' ' || softwareapptitle1 || ' ' || softwareapplevel1 from peentry where ref = 95501"));
	}
}
