/*
 * Runs save and print jobs of webStuMaster and other logic classes for two grade-12 students of
 * district h7s, seeded once in setUp. Each test then checks the database rows or the returned
 * PamsData. Typed arguments such as ":PamsData", ":AddressRecord" or ":Vector" carry JSON values.
 */
package TalveLio.stumaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The part's save jobs that read a record, PamsData or Vector out of the HashMap, through the start's typed form, on district h7s. */
public class StumasterSaveTest
{
	static Connection con;
	static String recnum;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con, "insert into stu0001 (stdistrict,styear,stschool,stsidno,stlname,stfname,stgrade,stedate) values "
				+ "('h7s','2526','100','8001','ROE','ANA','12','2025-08-11'),('h7s','2526','100','8002','DOE','BEN','12','2025-08-11')");
		// Ana Roe's record number is shared by the address, record-printing and label tests.
		recnum = TestDb.one(con, "select recnum from stu0001 where stsidno='8001' and stdistrict='h7s'");
	}


	static Object run(String... args) throws Exception
	{
		return JobStart.runAll(con, args);
	}

	@Test
	void saveAddressDataStoresTheMailingAddress() throws Exception
	{
		run("stumaster.webStuMaster", "saveAddressData", "stuRecnum=" + recnum, "mailAddressData:AddressRecord={\"adhouseno\":\"12\","
				+ "\"adstreetname\":\"OAK\",\"adcity\":\"RUSTON\",\"adprovincestate\":\"LA\",\"adzip\":\"71270\",\"adtype\":\"M\"}");
		// The saved address is found through staddressaduuid, so the check also proves the student
		// was linked to the new address.
		assertEquals("12 OAK RUSTON", TestDb.one(con, "select adhouseno||' '||adstreetname||' '||adcity from addresses, stu0001 where aduuid = staddressaduuid "
				+ "and stu0001.recnum = " + recnum));
	}

	@Test
	void saveProgDataInsertsThenUpdatesThePrograms() throws Exception
	{
		// Only the last slot changes between calls, so both runs target the same year, student,
		// district and school.
		String[] call = {"stumaster.webStuMaster", "saveProgData", "year=2526", "sidno=8001", "district=h7s", "school=100", ""};
		call[6] = "progdata:PamsData={\"header\":[\"element\",\"item\"],\"rows\":[[\"prprograms0\",\"GT\"],[\"prprogramid0\",\"7\"]]}";
		run(call);
		// The second payload omits prprogramid0. The expected "1 TAL 7" means a single row whose
		// program was replaced while the ID 7 from the first save stayed. count(*) over () repeats
		// the total row count on that row.
		call[6] = "progdata:PamsData={\"header\":[\"element\",\"item\"],\"rows\":[[\"prprograms0\",\"TAL\"]]}";
		run(call);
		assertEquals("1 TAL 7", TestDb.one(con, "select count(*) over ()||' '||prprograms0||' '||prprogramid0 from programs where prdistrict='h7s'"));
	}

	@Test
	void buildStuMasterRecordPrintsTheStudentRecord() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JobStart.print(TestDb.run(con, webStuMaster.class, "buildStuMasterRecord", "recnum=" + recnum, "year=2526", "district=h7s"),
				new PrintStream(out), "");
		// The expected line is indented four spaces and ends in a line feed, so it matches the
		// stsidno field exactly rather than a prefix of a longer value.
		assertTrue(out.toString().contains("    stsidno: 8001\n"), out.toString());
	}

	@Test
	void savePermissionsDataInsertsThePermission() throws Exception
	{
		run("stumaster.stPermissionsLogic", "savePermissionsData", "studentRecord:studentRecord={\"stsidno\":\"8001\",\"stdistrict\":\"h7s\","
				+ "\"stschool\":\"100\"}", "recordPD:PamsData={\"header\":[\"recnum\",\"pstype\",\"psname\",\"psyes\",\"pscomment\",\"pspermuuid\","
				+ "\"psyear\"],\"rows\":[[\"\",\"MEDIA\",\"PHOTO\",\"Y\",\"ok\",\"h7\",\"2526\"]]}");
		// psyes Y is expected back as psvalue true, and pscreatewho as admin, although the payload
		// names no user.
		assertEquals("PHOTO true admin", TestDb.one(con, "select psname||' '||psvalue||' '||pscreatewho from permissions where pssidno='8001' and psdistrict='h7s'"));
	}

	@Test
	void labelsPrintTheStudentsOfTheRecnums() throws Exception
	{
		PamsData pd = (PamsData) run("stumaster.stLabel8160Logic", "getPrintValues", "recnum:Vector=[\"" + recnum + "\"]", "type=student",
				"sidnotype=sidno", "incSidno:bool=true");
		// With incSidno true, the label is the name, a line feed, then the ID and grade.
		assertEquals("ROE, ANA\n8001 12", pd.getRow(0).get(0));
	}

	@Test
	void saveLunchInsertsTheLunchCode() throws Exception
	{
		run("stumaster.stLunchLogic", "saveLunch", "codestore:codeStoreRecord={\"recnum\":\"\",\"csdistrict\":\"h7s\",\"csschool\":\"100\","
				+ "\"csyear\":\"2526\",\"cssidno\":\"8002\",\"cscode\":\"F\",\"csbegindate\":\"08/11/2025\"}");
		// The date sent as 08/11/2025 comes back as 2025-08-11. The type Lunch is set by the job
		// and is not taken from the payload.
		assertEquals("Lunch F 2025-08-11", TestDb.one(con, "select btrim(cstype)||' '||btrim(cscode)||' '||csbegindate from codestore where csdistrict='h7s'"));
	}
}
