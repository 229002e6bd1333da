/*
 * Saves a note for two schools in one call and reads the notification table back. The
 * comma-separated school value is expected to yield one row per school, ordered 100 then 200, with
 * the given end date.
 */
package TalveLio.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class notificationLogicTest
{
	@Test
	void newNoteGetsOneRowPerSchool() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			HashMap hm = JobStart.params(new String[] {"mode=new", "country=US", "state=LA", "district=N01",
					"school=100,200", "title=Closed", "message=Snow day"});
			// The end date is put into the parsed map as a java.sql.Date object after
			// JobStart.params has turned the text pairs into entries.
			hm.put("end", Date.valueOf("2030-01-31"));
			PamsData pd = (PamsData) JobStart.run(con, notificationLogic.class, "saveNote", hm);
			assertEquals("Record Saved", ((Vector) pd.get_ROWS().get(0)).get(0));
			ResultSet rs = con.createStatement().executeQuery(
					"select noschool, noenddate from notification where nodistrict = 'N01' order by noschool");
			rs.next();
			assertEquals("100", rs.getString(1));
			assertEquals(Date.valueOf("2030-01-31"), rs.getDate(2));
			rs.next();
			assertEquals("200", rs.getString(1));
		}
	}
}
