package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 6mb: tokens, dates, a phone number's extension, an active homeless program and 504 plan, a teacher's sections with teams, the student list's military filter, a district's bus stops, an address saved without coordinates. */
class MiscUtilitiesAndStudentListsTest
{
	/**
	 * Opened once in setUp and shared by every test in the class, so all tests read the same
	 * fixture rows.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// Each row serves one test. The program row for 6MB1 ends in 2099. The 504 row for 6MB2
		// exits on 2026-05-20. The resource and courses rows give teacher T6MB one section. The
		// two stu0001 rows differ in school, military flag and morning stop. The address row
		// stores coordinates 32.5 and -92.6.
		TestDb.exec(con, "insert into programs (prsidno, prdistrict, pryear, prprograms0, prprogrambegdate0, prprogramenddate0) values ('6MB1','6mb','2526','48','2025-08-11','2099-05-22')",
				"insert into st504 (sfdistrict, sfschool, sfsidno, sfrefnum, sfevaldate, sfexitdate) values ('6mb','100','6MB2',1,'2025-08-20','2026-05-20')",
				"insert into resource (redistrict, reschool, reyear, restaffnum, reteacher, reperiod, recourse, resection, regrade) values ('6mb','100','2526','T6MB','Lee, Pat','01','M6B1','01','09')",
				"insert into courses (coschool, cocorlocal, cogdfrom) values ('100','M6B1',9)",
				"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stgmilitary, stmorningstop) values "
						+ "('6MB3','6mb','100','2526','09','Ash','Ann',null,'OAK ST'), ('6MB4','6mb','200','2526','09','Bay','Bob','Y','ELM ST')",
				"insert into addresses (aduuid, adhouseno, adstreetname, adcity, addistrict, adprovincestate, adzip, adlat, adlon) values ('A6MB','12','MAIN','RUSTON','6mb','LA','71270',32.5,-92.6)");
	}

	@Test
	void tokenPastTheLastIsEmptyAndAnUnreadableDateIsNull() throws Exception
	{
		// Index 2 lies past the last of the two space-separated tokens, so an empty string is
		// expected rather than an exception.
		assertEquals("", TestDb.run(con, StringUtil.class, "getToken", "text=Smith John", "delim= ", "index:int=2"));
		// A slash-style date read with a dash pattern can't be parsed, and null is expected in
		// place of an error.
		assertNull(TestDb.run(con, StringUtil.class, "parseGregorianDate", "dateString=09/15/2025", "dateStringFormat=yyyy-MM-dd"));
	}

	@Test
	void phoneExtensionWhoseDigitsAreInTheNumberLeavesTheNumberWhole() throws Exception
	{
		// The extension digits 45 also occur inside 1234567. The expected value is the last seven
		// digits intact, so nothing is cut where 45 appears.
		Object number = JobStart.runAll(con, new String[] {"misc.PCLConvUtils", "new", "c:result", "+", "misc.PCLConvUtils", "processPhone", "phone=5551234567EXT45",
				"+", "misc.PCLConvUtils", "getProcessNumber"});
		assertEquals("1234567", number);
	}

	@Test
	void quoteCommaQuoteFileSplitsAfterAShortFirstField() throws Exception
	{
		File csv = File.createTempFile("mb64", ".csv");
		Files.writeString(csv.toPath(), "\"1\",\"Oak\",\"5\"\n");
		// The delimiter is the three characters quote-comma-quote. The line's outer quotes
		// therefore stay on the first and last fields, as the expected row shows.
		PamsData pd = (PamsData) JobStart.runAll(con, new String[] {"misc.miscCSV2PamsData", "new", "file=" + csv.getPath(), "hasHeaders:bool=false", "delim=\",\"",
				"c:result", "+", "misc.miscCSV2PamsData", "getPD"});
		assertEquals(Arrays.asList("\"1", "Oak", "5\""), pd.getRow(0));
	}

	@Test
	void homelessProgramEndingLaterIsActive() throws Exception
	{
		// The chain sets the student, then reads the flag. The program row from setUp ends in
		// 2099, so it still counts as active.
		Object homeless = JobStart.runAll(con, new String[] {"misc.isHomeless", "new", "h:result", "+", "misc.isHomeless", "setStudent", "tsidno=6MB1", "district=6mb",
				"+", "misc.isHomeless", "getIsHomeless"});
		assertEquals(Boolean.TRUE, homeless);
	}

	@Test
	void plan504ExitingAfterTheAsOfDateIsActive() throws Exception
	{
		// The as-of date 2025-10-01 falls between the plan's evaluation date 2025-08-20 and its
		// exit date 2026-05-20, so the plan is expected to be active.
		Object active = JobStart.runAll(con, new String[] {"misc.is504", "new", "asofdateD:date=2025-10-01", "sidno=6MB2", "district=6mb", "p:result",
				"+", "misc.is504", "is504"});
		assertEquals(Boolean.TRUE, active);
	}

	@Test
	void allTeachersSectionsWithTeamsAreListed() throws Exception
	{
		// The first cell of the result holds a nested table. Two rows are expected for the one
		// section from setUp, with its course code in row 1, column 1.
		PamsData courses = (PamsData) TestDb.run(con, TalveLio.grades.grSkillsRCGradeEntryLogic.class, "methodSelector", "mode=getCourses", "year=2526",
				"district=6mb", "school=100", "teacherid=T6MB", "loadTeamId:bool=true", "getallteachers:bool=true");
		PamsData pd = (PamsData) courses.getRow(0).get(0);
		assertEquals(2, pd.get_ROWS().size());
		assertEquals("M6B1", pd.getRow(1).get(1));
	}

	@Test
	void militaryStudentListWithRemoteStudentsHoldsMilitaryFamiliesOnly() throws Exception
	{
		// Set only for this call and cleared in finally, so no later test sees it.
		System.setProperty("talvelio.district", "900");
		try {
			// Schools 100 and 200 are both listed, but with the military filter only 6MB4 should
			// remain, since its stgmilitary is Y.
			PamsData pd = (PamsData) TestDb.run(con, SetupValue.class, "getStuList", "year=2526", "district=6mb", "school=100,200", "military:bool=true",
					"showRemote:bool=true", "addBlank:bool=false");
			assertEquals(1, pd.get_ROWS().size());
			assertEquals("6MB4", pd.getRow(0).get(0));
		} finally {
			System.clearProperty("talvelio.district");
		}
	}

	@Test
	void busStopsOfTheWholeDistrict() throws Exception
	{
		// School 700 has no student rows. Both morning stops are still expected, so the list is
		// drawn from the whole district.
		PamsData pd = (PamsData) TestDb.run(con, SetupValue.class, "getBusStopWithEmptySel", "year=2526", "district=6mb", "school=700");
		assertEquals(2, pd.get_ROWS().size());
	}

	@Test
	void addressSavedWithoutCoordinatesKeepsTheStoredOnes() throws Exception
	{
		// The record matches the A6MB address but carries zero latitude and longitude. The
		// existing uuid comes back, and adlat keeps the 32.5 stored in setUp.
		Object uuid = TestDb.run(con, getAddressData.class, "processAddress",
				"addressRecord:AddressRecord={\"adhouseno\":\"12\",\"adstreetname\":\"MAIN\",\"adcity\":\"RUSTON\",\"addistrict\":\"6mb\",\"adprovincestate\":\"LA\",\"adzip\":\"71270\",\"adLat\":0,\"adLon\":0}");
		assertEquals("A6MB", uuid);
		assertEquals("32.5", TestDb.one(con, "select adlat from addresses where aduuid = 'A6MB'"));
	}
}
