/*
 * Seeds rows for district c01, school 002 and year 2526 once before all tests. Each test then runs
 * one or two calls of a communications job and checks either the returned PamsData rows or the
 * tables the job wrote. Most jobs start through TestDb.run with key=value settings. The
 * school-note test instead builds the record and a HashMap by hand and hands them to JobStart.run.
 * The cell helper is also used by CommunicationsMoreJobsTest.
 */
package TalveLio.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.noteRecord;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CommunicationsJobsTest
{
	/**
	 * Set in the setup and used by every test. Later tests add messenger rows only under arenas EV
	 * and GR, apart from the AT rows that the count checks.
	 */
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		// The stmlname, stmfname and stmssn of sidno 900000001 match webparent 'mone', while
		// 'cold' matches no stu0001 row. The audit rows give 'cold' an old date and 'mone'
		// current_date.
		TestDb.exec(con,
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','c01','002','North High')",
				"insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stmlname,stmfname,stmssn) values "
						+ "('900000001','c01','002','2526','One','Kid','One','Mary','222334444')",
				"insert into messenger (smdistrict,smschool,smyear,smsidno,smarena,smcode,smrecdate,smstatus,smvoice,smuuid) values "
						+ "('c01','002','2526','900000001','AT','001','2025-10-06','SENT',true,'cm1')",
				"insert into msintlog (msdistrict,msschool,mssidno,msarena,mscode,msdatetime,msstatus,msphonenum,msvoice,msuuid) values "
						+ "('c01','002','900000001','AT','001','2025-10-06 18:00','COMPLETED','3185550001',true,'cm1'),"
						+ "('c01','002','900000001','AT','001','2025-10-06 18:05','BUSY','3185550002',true,'cm1')",
				"insert into webparent (username,wblname,wbfname,wbssn) values ('mone','One','Mary','222334444'),('cold','Gone','Old','9')",
				"insert into audit (audate,aulogin,auprog_name,auprog_cat) values ('2020-01-01','cold','JPWeb','Web'),(current_date,'mone','JPWeb','Web')");
	}

	/**
	 * Casts the chosen row to a Vector and returns one cell; an index out of range throws rather
	 * than returning null.
	 */
	static Object cell(Object pd, int row, int col)
	{
		return ((Vector) ((PamsData) pd).get_ROWS().get(row)).get(col);
	}


	@Test
	void schoolCodeTotalsCountTheMessages() throws Exception
	{
		// No method name is given, only a mode setting.
		Object pd = TestDb.run(con, callOverview.class, null, "mode=getSchoolCodeTotals", "year=2526", "district=c01",
				"schools=002", "from:date=2025-10-01", "to:date=2025-10-31");
		// Column 2 joins smarena 'AT' with smcode '001'.
		assertEquals("AT001", cell(pd, 0, 2));
		// toString keeps the check the same whether the count comes back as a number or as text;
		// one matching messenger row was seeded.
		assertEquals("1", cell(pd, 0, 3).toString());
	}

	@Test
	void callBreakdownCountsByStatus() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, cmJCallReportingLogic.class, null, "mode=loadCallBreakdownList", "district=c01",
				"uuid=cm1", "arena=AT", "code=001", "fromDate:date=2025-10-01", "toDate:date=2025-10-31");
		// Both msintlog rows share uuid cm1, arena AT and code 001, so both appear.
		assertEquals(2, pd.get_ROWS().size());
		// Joining column 9 of both rows makes the check pass whichever row comes first.
		assertTrue(("" + cell(pd, 0, 9) + cell(pd, 1, 9)).contains("BUSY"));
	}

	@Test
	void eventCallPutsOneMessengerRowAStudent() throws Exception
	{
		TestDb.run(con, cmEvents.class, "processData", "mode=insertIntoMessengerAndGetList", "type:int=1", "year=2526",
				"district=c01", "school=002", "arena=EV", "code=005", "message=Game tonight", "date:date=2025-10-10",
				"time=18:00", "stus=900000001");
		// The date and time settings end up joined in smschedtime, with seconds added to the time.
		assertEquals("Game tonight|2025-10-10 18:00:00", TestDb.one(con, 
				"select smmessage || '|' || smschedtime from messenger where smdistrict='c01' and smarena='EV'"));
	}

	@Test
	void postMessageWritesTheMessengerRow() throws Exception
	{
		TestDb.run(con, sendMessageLogic.class, "PostMessage", "year=2526", "district=c01", "school=002", "sidno=900000001",
				"arena=GR", "code=002", "username=admin", "message=Detention", "table=stu0001", "tablerecnum=7");
		// tablerecnum=7 lands in smtablerecnum; arena GR keeps this row apart from the event
		// test's EV row.
		assertEquals("Detention|7", TestDb.one(con, "select smmessage || '|' || smtablerecnum from messenger where smdistrict='c01' and smarena='GR'"));
	}

	@Test
	void parentLoginsListAndMassDelete() throws Exception
	{
		Object pd = TestDb.run(con, cmManageParentLoginsLogic.class, "getList", "year=2526", "district=c01", "school=002",
				"showAll:bool=false");
		// Column 5 holds the username of the listed login.
		assertEquals("mone", cell(pd, 0, 5));
		// With days=365, 'cold' has only its old audit date while 'mone' has current_date, so only
		// 'cold' is expected to go.
		TestDb.run(con, cmManageParentLoginsLogic.class, "processData", "mode=massDelete", "days=365", "year=2526",
				"district=c01", "school=002", "showAll:bool=false");
		// TestDb.one gives null when no row matches, which is how the deleted login shows.
		assertEquals(null, TestDb.one(con, "select username from webparent where username='cold'"));
		assertEquals("mone", TestDb.one(con, "select username from webparent where username='mone'"));
	}

	@Test
	void messageAndDetailAreSaved() throws Exception
	{
		String u = "c0000000-2222-3333-4444-555555555555";
		// The message is saved first, and the detail points back to it through messuuid.
		TestDb.run(con, cmMessageManagerLogic.class, "processData", "mode=saveMessage", "isInsert:bool=true", "district=c01",
				"school=002", "uuid=" + u, "title=Game", "description=Tonight");
		TestDb.run(con, cmMessageManagerLogic.class, "processData", "mode=saveMessageDetail", "isInsert:bool=true",
				"type:int=1", "district=c01", "school=002", "messuuid=" + u, "uuid=d1", "language=EN", "title=Game", "text=At 7");
		// Cell 0,0 of the getAllMessages result is a nested PamsData; first() moves it to its
		// first row before getString reads columns by name.
		PamsData all = (PamsData) cell(TestDb.run(con, cmMessageManagerLogic.class, "processData", "mode=getAllMessages",
				"district=c01", "school=002"), 0, 0);
		all.first();
		assertEquals("Game", all.getString("title"));
		// voice reads "1" after a detail of type 1 was saved.
		assertEquals("1", all.getString("voice"));
	}

	@Test
	void schoolNoteIsAddedAndListed() throws Exception
	{
		noteRecord rec = new noteRecord();
		rec.setDistrict("c01");
		rec.setSchool("002");
		rec.setYear("2526");
		rec.setTitle("Picture day");
		rec.setBody("Friday");
		rec.setType("S");
		// The noteRecord object goes into the map directly instead of as a text setting.
		HashMap hm = new HashMap();
		hm.put("mode", "ADD");
		hm.put("record", rec);
		hm.put("school", "002");
		TalveLio.JobStart.run(con, cmSchoolNotesLogic.class, "process", hm);
		Object list = TestDb.run(con, cmSchoolNotesLogic.class, "process", "mode=DATA", "district=c01", "school=002",
				"year=2526", "teacherid=");
		// Checks for at least one row rather than exactly one.
		assertTrue(((PamsData) list).get_ROWS().size() >= 1);
		// One notebox row, for the only stu0001 row in c01, school 002, year 2526.
		assertEquals("1", TestDb.one(con, "select count(*) from notebox where nbdistrict='c01' and nbsidno='900000001'"));
	}

	@Test
	void recordingIsSavedToTheDriveAndListed() throws Exception
	{
		java.io.ByteArrayOutputStream wav = new java.io.ByteArrayOutputStream();
		javax.sound.sampled.AudioFormat f = new javax.sound.sampled.AudioFormat(8000, 16, 1, true, false);
		// Wraps 1600 zero bytes as 800 frames, each one 16-bit mono signed little-endian sample of
		// 2 bytes, at 8000 Hz, and writes them as a WAV image in memory.
		javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(new byte[1600]), f, 800),
				javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
		StringBuilder bytes = new StringBuilder();
		// Turns each signed byte into decimal text with a comma before every value but the first,
		// so bytes -1 and 5 give "-1,5".
		for (byte b : wav.toByteArray()) bytes.append(bytes.length() == 0 ? "" : ",").append(b);
		// The whole WAV image travels as the baS text setting.
		TestDb.run(con, cmManageVoiceRecordingsLogic.class, "processData", "mode=saveWav", "district=c01", "school=002",
				"year=2526", "title=Hello", "descr=Greeting", "message=Hi", "username=admin", "baS=" + bytes);
		Object pd = TestDb.run(con, cmManageVoiceRecordingsLogic.class, "processData", "mode=loadWAVs", "district=c01",
				"school=002", "year=2526");
		// Column 4 of the listing holds the title.
		assertEquals("Hello", cell(pd, 0, 4));
	}
}
