/*
 * Checks that JobStart.print writes each element of an array cell as a record with its fields,
 * using one contact permission row of district 51T read back by stDemoFastLoaderLogic in
 * getContactPerms mode.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.stumaster.stDemoFastLoaderLogic;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 51T: the start prints an array cell as its elements. */
public class StartPrintsArrayCellTest
{
	@Test
	void anArrayCellPrintsAsItsRecords() throws Exception
	{
		// A connection of its own for this single test.
		Connection con = TestDb.connect();
		TestDb.exec(con, "insert into stucontactperms (cpdistrict,cpsidno,cpcontactpersion,cpcontacttype,cpmessagetype,cpvalue) values ('51T','5201','Mother','PHONE','ATND',true)");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JobStart.print(TestDb.run(con, stDemoFastLoaderLogic.class, "process", "mode=getContactPerms", "district=51T", "sidno=5201"), new PrintStream(bytes, true), "");
		// The field line is expected indented by four spaces and ended by \n.
		assertTrue(bytes.toString().contains("    cpcontactpersion: Mother\n"));
	}
}
