/*
 * Walks one school note through ADD, EDIT and DELETE via JobStart.runAll, checking the notes and
 * notebox rows of district h8n after each step.
 */
package TalveLio.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class CommunicationsStartFormsTest
{

	/**
	 * Passes the job class by name, the method process and the mode, then a noteRecord JSON with
	 * fixed district, school, year, type, isPublic and assign fields. json is spliced in before
	 * the closing brace, so "uuid":"u" ends the object as ,"uuid":"u"}.
	 */
	static void note(Connection con, String mode, String json) throws Exception
	{
		JobStart.runAll(con, new String[] {"communications.cmSchoolNotesLogic", "process", "mode=" + mode, "district=h8n", "school=100", "year=2627",
				"record:noteRecord={\"district\":\"h8n\",\"school\":\"100\",\"year\":\"2627\",\"type\":\"School\",\"isPublic\":true,\"assign\":\"\"," + json + "}"});
	}

	@Test
	void noteAddedEditedAndDeleted() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Two stu0001 rows, so the added note is expected to get two notebox rows.
			TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno) values ('2627','h8n','100','8831'),('2627','h8n','100','8832')");
			note(con, "ADD", "\"title\":\"Field trip\",\"body\":\"Bring lunch\",\"teacherid\":\"\",\"section\":\"\"");
			String uuid = TestDb.one(con, "select nouuid from notes where nodistrict = 'h8n'");
			assertEquals("2", TestDb.one(con, "select count(*) from notebox where nbrefuuid = '" + uuid + "'"));
			note(con, "EDIT", "\"uuid\":\"" + uuid + "\",\"title\":\"Field trip moved\",\"body\":\"Friday\",\"teacherid\":\"\",\"section\":\"\"");
			// nochangewho reads 'admin' even though no user setting is passed.
			assertEquals("Field trip moved Friday admin", TestDb.one(con, "select notitle || ' ' || nobody || ' ' || nochangewho from notes where nouuid = '" + uuid + "'"));
			note(con, "DELETE", "\"uuid\":\"" + uuid + "\"");
			// Both counts must be zero, so the note and its notebox rows are gone together.
			assertEquals("0 0", TestDb.one(con, "select (select count(*) from notes where nodistrict = 'h8n') || ' ' || count(*) from notebox where nbdistrict = 'h8n'"));
		}
	}
}
