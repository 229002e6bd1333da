/*
 * Seeds a lunch_log row dated now for student 6402, updates it through saveRecord with isInsert
 * false, then removes it with deleteRecord. saveRecord takes parallel headers and data vectors
 * parsed from JSON. The data's recdate is read from the database clock, so it falls on the same
 * day as the seeded row.
 */
package TalveLio.lunch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 6sx: today's lunch entry of a student changed, then taken back. */
class LunchTrackerEntryUpdateDeleteTest
{
	@Test
	void todaysStudentEntryIsUpdatedThenDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into lunch_log (ludistrict, luschool, luyear, lusidno, lutype, lulunch, lurecdate, luline, lumeal, lumilk)"
					+ " values ('6sx', '100', '2627', '6402', '001', 'F', now(), '1', 'L', false)");
			TestDb.run(con, lunchTrackerLogic.class, "saveRecord", "isInsert:bool=false",
					"headers:Vector=[\"district\",\"school\",\"year\",\"sidno\",\"fname\",\"lname\",\"type\",\"recdate\",\"line\",\"meal\",\"milk\","
							+ "\"user\",\"rectype\",\"recnum\",\"stumeal\",\"adultmeal\",\"stulunch\",\"addons\"]",
					"data:Vector=[\"6sx\",\"100\",\"2627\",\"6402\",\"Amy\",\"Oak\",\"001\",\"" + TestDb.one(con, "select to_char(now(), 'YYYY-MM-DD HH24:MI:SS')")
							+ "\",\"2\",\"L\",true,\"lunch\",\"\",\"\",true,false,\"R\",\"\"]");
			assertEquals("2 true R", TestDb.one(con, "select luline || ' ' || lumilk || ' ' || lulunch from lunch_log where ludistrict = '6sx'"));
			// deleteRecord is given only district, school, year and sidno, and the count of zero
			// that follows shows the row is gone.
			TestDb.run(con, lunchTrackerLogic.class, "deleteRecord", "district=6sx", "school=100", "year=2627", "sidno=6402");
			assertEquals("0", TestDb.one(con, "select count(*) from lunch_log where ludistrict = '6sx'"));
		}
	}
}
