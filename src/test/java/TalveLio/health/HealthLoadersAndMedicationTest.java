/*
 * Runs the health loaders, the hearing report, the letter system and the medication job against
 * one shared connection. Each test checks either the rows the job writes or the PamsData it
 * returns. setUp seeds every table once, and each test reads only the rows it needs, so the tests
 * do not rely on their order. Students with sidno 6401 exist in both 6ha and 6hz. The tests run on
 * 6ha and expect a single row or the 6ha names, which shows that the 6hz row is ignored.
 */
package TalveLio.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6ha (6hz the other district): the hearing and immunization loaders' saves, the hearing list without absent screenings,
 * the BMI letter's student, a schedule time's minutes and a failed administration's message. */
class HealthLoadersAndMedicationTest
{
	/**
	 * Opened once in setUp and shared by every test in the class, so rows added by one test are
	 * seen by the tests that run after it.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The 'hearing loader' comment marks the immunization row that the hearing loader test
		// edits. The second hearing row has result A and comment ABSENT, which is the row the
		// absent filter must drop.
		TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stmidname, stmmidname, stbirthdate, stedate) values "
						+ "('6401','6ha','100','2526','05','Lake','Amy','Rae','Joy','2015-03-02','2025-08-10'), ('6401','6hz','100','2526','05','Hill','Bo',null,null,'2014-01-01','2025-08-10')",
				"insert into immunizations (imsidno, imdistrict, imvaccinetype, imcomments) values ('6401','6ha','DTaP','hearing loader')",
				"insert into hearing (hrsidno, hrdistrict, hrscreendate, hrr1, hrcomments) values ('6401','6ha','2025-09-10','P',null), ('6401','6ha','2025-09-11','A','ABSENT')",
				"insert into weight (wesidno, wedistrict, wescreendate, weweight, weheight, webmi) values ('6401','6ha','2025-09-12','70','50','19.7')");
	}

	/** A loader as heListProgram starts it, in the given mode, with the grid's edited rows. */
	private static heListProgram loader(String report, String mode, String updatedata) throws Exception
	{
		// Passes every parameter heListProgram reads, most of them empty, so only report, mode and
		// updatedata change between tests; updatedata is JSON with a header list and rows of
		// values.
		return (heListProgram) TestDb.run(con, heListProgram.class, "new", "heListReport=" + report, "mode=" + mode, "year=2526", "district=6ha", "school=100",
				"activestatus=ALL", "rostertype=ALL", "order=NAME", "vaccine=MMR", "fromdate:date=2025-08-01", "todate:date=2026-06-30", "orderOfColumns=stname,strecnum",
				"race=", "gender=", "failures=", "referred=", "medicaid=", "exempt=", "complete=", "pastdue=", "grade=", "homeroom=", "nurse=", "birthmonth=",
				"screeningDate=", "dobfrom=01/01/2010", "dobto=12/31/2020", "duefrom=01/01/2025", "dueto=12/31/2026", "updatedata:PamsData=" + updatedata);
	}

	@Test
	void hearingLoaderWritesTheEditedDates() throws Exception
	{
		String recnum = TestDb.one(con, "select recnum from immunizations where imcomments = 'hearing loader'");
		// Only the first two dates are filled. The last column, imrecnum, names the existing row
		// to overwrite, so no new row is added.
		loader("heHearingLoader", "UPDATE", "{\"header\":[\"imdate1\",\"imdate2\",\"imdate3\",\"imdate4\",\"imdate5\",\"imdate6\",\"imrecnum\"],"
				+ "\"rows\":[[\"2025-09-15\",\"2025-10-15\",\"\",\"\",\"\",\"\",\"" + recnum + "\"]]}");
		// Joining the columns with || checks all three in one query; the save must set
		// imchangedate to today's date.
		assertEquals("2025-09-15 2025-10-15 " + java.time.LocalDate.now(),
				TestDb.one(con, "select imdate1 || ' ' || imdate2 || ' ' || imchangedate from immunizations where recnum = " + recnum));
	}

	@Test
	void immunizationLoaderAddsTheRecordForTheRowsStudent() throws Exception
	{
		String strecnum = TestDb.one(con, "select recnum from stu0001 where stdistrict = '6ha' and stsidno = '6401'");
		// An imrecnum of 0 asks for a new record, and strecnum names the 6ha student, so the name
		// columns must be copied from Lake, Amy Rae and not from Hill, Bo of 6hz.
		loader("heImmunizationLoader", "UPDATE", "{\"header\":[\"imrecnum\",\"imdate1\",\"imdate2\",\"imdate3\",\"imdate4\",\"imdate5\",\"imdate6\",\"imvaccinetype\","
				+ "\"imdatedue\",\"imcomplete\",\"imcomments\",\"imlogin\",\"imexempt\",\"strecnum\"],"
				+ "\"rows\":[[\"0\",\"2025-09-01\",\"\",\"\",\"\",\"\",\"\",\"MMR\",\"\",\"N\",\"\",\"KAY\",\"N\",\"" + strecnum + "\"]]}");
		assertEquals("6401 6ha Lake Amy Rae", TestDb.one(con, "select imsidno || ' ' || imdistrict || ' ' || imlname || ' ' || imfname || ' ' || immidname "
				+ "from immunizations where imvaccinetype = 'MMR' and imlogin = 'KAY'"));
	}

	@Test
	void hearingListWithoutAbsentScreeningsKeepsThoseWithoutComment() throws Exception
	{
		PamsData pd = (PamsData) TestDb.run(con, heHearingReport.class, "LoadTableData", "year=2526", "district=6ha", "school=100",
				"fromdate:date=2025-08-01", "todate:date=2026-06-30", "RemoveAbsentRecs=true");
		// Of the two 6ha screenings, only the one with result P and no comment is kept.
		assertEquals(1, pd.get_ROWS().size());
		pd.first();
		assertEquals("2025-09-10/P", pd.getString("hrscreendate") + "/" + pd.getString("hrr1"));
	}

	@Test
	void bmiLetterNamesTheStudentOfItsDistrictOnce() throws Exception
	{
		// Only one row is expected although sidno 6401 exists in both districts; stname comes back
		// as first, middle, last.
		PamsData pd = (PamsData) TestDb.run(con, heLetterSystem.class, "process", "mode=getBMIData", "year=2526", "district=6ha", "school=100", "sidno=6401");
		assertEquals(1, pd.get_ROWS().size());
		pd.first();
		assertEquals("Amy Rae Lake", pd.getString("stname"));
	}

	@Test
	void scheduleTimeKeepsBothMinuteDigits() throws Exception
	{
		// ScheduleRecords is added to the map after params because it is a PamsData object, not a
		// key=value string.
		HashMap hm = JobStart.params(new String[] {"permissions=RW", "SaveScheduleRec=1", "Year=2526", "District=6ha", "Sidno=6401", "UUID=U64A"});
		PamsData rec = new PamsData();
		rec.set_HEADER(new Vector(Arrays.asList("recnum", "msstartdate", "msenddate", "mstime", "msdosage", "msdosageqty", "msdosagetype")));
		rec.addRow(new Vector(Arrays.asList("0", java.sql.Date.valueOf("2025-09-01"), java.sql.Date.valueOf("2025-12-19"), "10:30:00", "1", "5", "mg")));
		hm.put("ScheduleRecords", rec);
		JobStart.run(con, heMedicationSystemLogic.class, "heMedicationSystemLoad", hm);
		// The time is sent as 10:30:00 and read back as 10:30, with both minute digits kept and
		// the seconds dropped.
		assertEquals("10:30", TestDb.one(con, "select mstime from medschedule where msuuid = 'U64A'"));
	}

	@Test
	void administrationThatIsNotLoggedIsReported() throws Exception
	{
		String strecnum = TestDb.one(con, "select recnum from stu0001 where stdistrict = '6ha' and stsidno = '6401'");
		// AdministeredTime is empty, and with it the test expects no prescriptionlog row for the
		// district.
		PamsData pd = (PamsData) TestDb.run(con, heMedicationSystemLogic.class, "heMedicationSystemLoad", "permissions=RW", "SaveAdminOTC=1", "PrescriptionID=OTC64",
				"AdministeredQty=1", "Action=0 Administered", "DailogStatus=OTC", "Year=2526", "District=6ha", "StudentSchool=100", "StudentSidno=6401",
				"strecnum=" + strecnum, "AdministeredTime=");
		assertEquals("0", TestDb.one(con, "select count(*) from prescriptionlog where pldistrict = '6ha'"));
		// The message is in the first cell of the first row, an HTML list item that starts with
		// code e002579; if the check fails, the whole row is printed.
		assertTrue(pd.getRow(0).get(0).toString().startsWith("<LI TYPE = disc>e002579 "), pd.getRow(0).toString());
	}
}
