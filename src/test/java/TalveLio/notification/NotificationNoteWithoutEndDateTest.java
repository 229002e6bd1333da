/*
 * Saves a new notification note through notificationLogic.saveNote with no end parameter and with
 * empty country and state. It then checks in the table that the note ends on the current date and
 * that country and state are stored as empty strings.
 */
package TalveLio.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** On district 6sx: a new note without an end date, of a user whose country and state are empty. */
class NotificationNoteWithoutEndDateTest
{
	@Test
	void newNoteWithoutEndDateOrCountryIsSavedUntilToday() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			PamsData pd = (PamsData) TestDb.run(con, notificationLogic.class, "saveNote", "mode=new", "country=", "state=", "district=6sx",
					"school=100", "title=Closed", "message=Snow day");
			assertEquals("Record Saved", ((Vector) pd.get_ROWS().get(0)).get(0));
			// The select returns a single boolean, which the assertion expects to read back as
			// "t".
			assertEquals("t", TestDb.one(con, "select noenddate = current_date and nocountry = '' and nostate = '' from notification where nodistrict = '6sx'"));
		}
	}
}
