/*
 * Runs jobs the way a command line would, through JobStart.runAll with a class name, a method and
 * typed name=value arguments. The tests cover a state-ID import from a temp file, and the SIS and
 * PEP REPORT modes over the same sisresults rows. They also pipe a getData result into export with
 * + and data:result.
 */
package TalveLio.sis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SisStartFormsTest
{
	@Test
	void stateIdsImportedFromAFile() throws Exception
	{
		Path f = Files.createTempFile("uid", ".csv");
		// The fourteenth field, 1234567890, is the state ID to store for the sidno 8821 in the
		// eleventh field.
		Files.writeString(f, "HEADER\nID,x,x,Smith,Anna,,,x,x,x,8821,123456789,x,1234567890,x\n");
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname) values ('2627','h8u','100','8821','Smith','Anna')");
			// bais:file= opens the path as the input stream that importData reads.
			JobStart.runAll(con, new String[] {"sis.siLAUIDImportLogic", "importData", "bais:file=" + f, "district=h8u", "year=2627", "uuid=h8u1"});
			// The query pairs the student with the process result stored under uuid h8u1, which
			// reports SUCCESS.
			ResultSet rs = con.createStatement().executeQuery("select ststateid, prtype from stu0001, processresults where stdistrict = 'h8u' and prkey = 'h8u1'");
			rs.next();
			assertEquals("1234567890 SUCCESS", rs.getString(1) + " " + rs.getString(2));
		}
	}

	static String report(Connection con, String job) throws Exception
	{
		// REPORT mode takes a LongTaskRecord parsed from JSON, whose uuid picks the sisresults
		// rows. The first row of the answer holds two nested tables, whose rows are joined here as
		// text.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {job, "mode=REPORT", "record:LongTaskRecord={\"uuid\":\"h8lt\"}"});
		Vector row = (Vector) pd.get_ROWS().get(0);
		return ((PamsData) row.get(0)).get_ROWS().toString() + ((PamsData) row.get(1)).get_ROWS().toString();
	}

	@Test
	void sisAndPepReportsOfTheTask() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The level 0 row for 8822 lands at the end of the first table, and the level 1 row
			// for 8823 in the second.
			TestDb.exec(con, "insert into sisresults (srlongtaskid,srlevel,srschool,srsidno,srname) values ('h8lt',0,'100','8822','Smith'),('h8lt',1,'100','8823','Jones')");
			String sis = report(con, "sis.louisiana.siLASISLogic");
			assertEquals(true, sis.contains("8822, Smith]][[") && sis.endsWith("8823, Jones]]"), sis);
			// The PEP report matches the SIS one once each row's leading number is stripped, so
			// both read the same rows.
			assertEquals(sis.replaceAll("\\[\\d+, ", "["), report(con, "sis.louisiana.siLAPEPLogic").replaceAll("\\[\\d+, ", "["));
		}
	}

	@Test
	void calendarExportedFromItsRows() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into calendar (clyear,cldistrict,clschool,clcode,cltype,clstart,clend,cldescr,clminutes,clperiods,clgr9,clsemesters) values "
					+ "('2627','h8c','100','100','10','2026-08-10','2027-05-28','Oak High','360','7','Y','2'),"
					+ "('2627','h8c','100','100','20','2026-11-26','2026-11-27','Thanksgiving','0',null,null,null)");
			// data:result passes the getData result as data to the call after +, which is export.
			String out = (String) JobStart.runAll(con, new String[] {"sis.louisiana.siLACalendarLogic", "getData", "mode=getdata", "year=2627", "district=h8c",
					"sisschool:bool=false", "sisenroll:bool=false", "data:result", "+", "sis.louisiana.siLACalendarLogic", "export"});
			String[] lines = out.split("\r\n");
			// The line is SPC, 2026, h8c, h8c100, calendar 100, type 10, the dates 08102026 and
			// 05282027, the padded description, minutes 360 and periods 7; trim drops the trailing
			// padding.
			assertEquals("SPC2026h8ch8c100100100810202605282027Oak High                 3607                09      T9            2", lines[0].trim());
			assertEquals("SPC2026h8ch8c100100201126202611272026Thanksgiving             0", lines[1].trim());
		}
	}
}
