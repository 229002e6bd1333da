/*
 * IBC, out-of-zone, sped transport, rewards, MFP, SPC, bell-schedule, week-log and sped1 jobs each
 * run in a district of their own, 44Sa to 44Sm. Because the districts differ, the tests do not see
 * one another's rows. The local stu helper inserts a grade 10 student for 2526 and can add extra
 * columns. Tests that act as a given user set the talvelio.district and talvelio.school system
 * properties and clear them in finally before asserting.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** IBC, out-of-zone, sped transport, rewards, MFP and SPC audits, classes by bell, week logs, sped1's codes; districts 44Sa-44Sm. */
public class StumasterIbcTransportAuditsAndWeekLogsTest
{
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
	}

	/**
	 * cols and vals are added straight onto the column and value lists, so each must start with a
	 * comma, as in ",sthomeroom" and ",'H1'". Empty strings insert only the base columns; last and
	 * first names are made from the sidno.
	 */
	static void stu(String district, String school, String sidno, String cols, String vals) throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate" + cols + ") values ('" + sidno + "','"
				+ district + "','" + school + "','2526','10','L" + sidno + "','F" + sidno + "','2025-08-11'" + vals + ")");
	}

	@Test
	void districtIbcTableKeepsToThePickedIbc() throws Exception
	{
		stu("44Sa", "100", "4401", "", "");
		stu("44Sa", "100", "4402", "", "");
		TestDb.exec(con, "insert into vocational (voyear,vodistrict,vosidno,voibc) values ('2526','44Sa','4401','S02'),('2526','44Sa','4402','W01')");
		// The first element of the result rows is the district table; the test checks its row
		// count and that its first row's ibc label starts with the picked code.
		PamsData t = (PamsData) rows(TestDb.run(con, stIBCCredentialsbyGradeLogic.class, "getData", "mode=GET", "hasDAS:bool=false", "year=2526",
				"district=44Sa", "ibc=S02", "show=district", "sped=All", "s504=All")).get(0);
		assertEquals(2, rows(t).size());
		assertTrue(cell(t, 0, "ibc").toString().startsWith("S02"));
	}

	@Test
	void lastStudentWithAnEndedOutOfZoneEntryGetsHisBlankRow() throws Exception
	{
		stu("44Sb", "100", "4411", "", "");
		stu("44Sb", "100", "4412", "", "");
		// 4411's out-of-zone entry is still open, while 4412's ended on 2025-09-30.
		TestDb.exec(con, "insert into codestore (csdistrict,csyear,cssidno,cstype,cscode,csbegindate,csenddate) values "
				+ "('44Sb','2526','4411','OOZ','Z1','2025-08-11',null),('44Sb','2526','4412','OOZ','Z2','2025-08-11','2025-09-30')");
		Object pd = TestDb.run(con, stOutOfZoneLoadLogic.class, "outOfZoneProcess", "mode=load", "year=2526", "district=44Sb", "school=100");
		// Three rows are expected, and the last one is 4412's, with a blank code and no codestore
		// recnum, because its entry had ended.
		assertEquals(3, rows(pd).size());
		assertEquals(Arrays.asList("4412", "", ""), Arrays.asList(cell(pd, 2, "Sidno"), cell(pd, 2, "OOZ Code"), cell(pd, 2, "csrecnum")));
	}

	@Test
	void studentWithTwoStopsCountsOnceAmongStopStudents() throws Exception
	{
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','44Sc','100','Oak High')");
		// 4421 has two stops in one comma-joined field and 4422 has one.
		stu("44Sc", "100", "4421", ",stspecialtransstop", ",'DD,CS'");
		stu("44Sc", "100", "4422", ",stspecialtransstop", ",'DD'");
		System.setProperty("talvelio.district", "44Sc");
		System.setProperty("talvelio.school", "700");
		Object pd;
		try {
			pd = TestDb.run(con, stSpecialEdTransLogic.class, "getData", "year=2526", "district=44Sc", "school=100", "asofdate:date=2025-10-01");
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
		// The second element of the result is the stop table; it counts students, so three stops
		// over two students give "2".
		assertEquals("2", cell(rows(pd).get(1), 0, "stopstu"));
	}

	@Test
	void lowestGradeShowsWithNoExcludedGrades() throws Exception
	{
		stu("44Sd", "100", "4431", "", "");
		// Unlike the 72a test, there are no P marks here, and C is still the lowest of B and C.
		TestDb.exec(con, "insert into grades (grschyear,grdistrict,grschool,grsidno,grmark) values ('2526','44Sd','100','4431','B'),('2526','44Sd','100','4431','C')");
		String p = "CreateData=1 Year=2526 District=44Sd SchoolRange=100 useAtndSkipCodes= OrderBy=Name StartDate=2025-08-01 EndDate=2026-05-30 GrdAbove= GrdBelow= "
				+ "NoMinorRef=false NoMajorRef=false NoOSS=false NoISS=false NoLateSchRec=false NoTardyRec=false NoOtherAbs=false HaveMinorRef=false HaveMajorRef=false "
				+ "HaveOSS=false HaveISS=false HaveLateSchRec=false HaveTardyRec=false HaveOtherAbs=false SkipMinorRef=false SkipMajorRef=false SkipOSS=false SkipISS=false "
				+ "SkipLateSchRec=false SkipTardyRec=false SkipOtherAbs=false DisplayLowGrd=true useActive=false ActiveOn= GradeRange=";
		Object pd = TestDb.run(con, stRewardsReviewLogic.class, "stRewardsReviewLogic", p.split(" "));
		assertEquals("C", cell(pd, 0, "gradeset"));
	}

	@Test
	void mfpAuditRowHasSchoolNameUnderItsHeader() throws Exception
	{
		// The switches row gives four grading periods for grade 10, and the report range from
		// 2025-08-01 to 2025-10-01 lies within the first.
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','44Se','100','Oak High')",
				"insert into switches (swyear,swdistrict,swschool,swrectype,swgpschedtype,swgrades,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,"
						+ "swgp3fromdate,swgp3thrudate,swgp4fromdate,swgp4thrudate) values ('2526','44Se','100','03','4','10','2025-08-11','2025-10-13',"
						+ "'2025-10-16','2025-12-20','2026-01-04','2026-03-08','2026-03-11','2026-05-24')");
		stu("44Se", "100", "4441", "", "");
		String recnum = TestDb.one(con, "select recnum from stu0001 where stsidno = '4441'");
		System.setProperty("talvelio.district", "44Se");
		System.setProperty("talvelio.school", "100");
		Object pd;
		try {
			pd = TestDb.run(con, stMfpAuditLogic.class, "print", "recnums=" + recnum, "year=2526", "district=44Se", "school=100", "sidno=4441",
					"fromd:date=2025-08-01", "tod:date=2025-10-01", "multiple=false", "showssn=false");
		} finally {
			System.clearProperty("talvelio.district");
			System.clearProperty("talvelio.school");
		}
		// The main table is the second cell of the result's first row; SHOWSSN comes back as the
		// Boolean false, not as a string.
		PamsData main = (PamsData) ((Vector) rows(pd).get(0)).get(1);
		assertEquals(Arrays.asList(false, "Oak High", recnum), Arrays.asList(cell(main, 0, "SHOWSSN"), cell(main, 0, "SchoolName"), cell(main, 0, "recnum")));
	}

	@Test
	void spcAuditLeavesOutTheUnnamedGuardian() throws Exception
	{
		// The mother is named and both internet-access flags are Y, but no guardian name is given.
		stu("44Sf", "100", "4451", ",stmlname,stmfname,stminetacc,stginetacc", ",'Ames','May','Y','Y'");
		Object pd = TestDb.run(con, stSCPAuditLogic.class, "getList", "year=2526", "district=44Sf", "school=100", "audit:bool=true", "asofdate:date=2025-10-01");
		assertEquals("Y", cell(pd, 0, "stminetacc"));
		// The guardian's flag is blanked because the guardian has no name.
		assertEquals("", cell(pd, 0, "stginetacc"));
	}

	@Test
	void onePeriodClassEndsInItsOwnPeriod() throws Exception
	{
		stu("44Sg", "100", "4461", "", "");
		TestDb.exec(con, "insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sccor,scsec,scgrdprd) values ('2526','44Sg','100','4461','1','ENG1','M1','1')");
		Object pd = TestDb.run(con, stClassesByBellLogic.class, "stClassesByBellList", "BuildTableData=1", "year=2526", "district=44Sg", "school=100",
				"asofdate:date=2025-10-01", "showSped=All", "show504=All", "showRemote=false");
		// endPeriod is compared with the int 1, so the cell must hold an Integer, not a string.
		assertEquals(1, cell(pd, 0, "endPeriod"));
	}

	@Test
	void lastHomeroomPrintsThirtyRows() throws Exception
	{
		// Each entry is split on the colon into a sidno and its homeroom, giving two students in
		// each of H1 and H2.
		for (String s : new String[] {"4471:H1", "4472:H1", "4473:H2", "4474:H2"})
			stu("44Sh", "100", s.split(":")[0], ",sthomeroom", ",'" + s.split(":")[1] + "'");
		Object pd = TestDb.run(con, atHomeRoomWeekLogLogic.class, "getPrintList", "year=2526", "district=44Sh", "school=100", "asofdate:date=2025-10-01",
				"ledger:bool=false");
		// Two homerooms give 60 rows, so each homeroom fills 30; row 30 is the first row of H2.
		assertEquals(60, rows(pd).size());
		assertEquals("H2", cell(pd, 30, "Teacher"));
	}

	@Test
	void weekLogPagesNameTheirOwnSchool() throws Exception
	{
		TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','44Si','100','Oak High'),('2526','44Si','200','Elm Mid')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,scclsprd,sccor,scsec,scgrdprd,sctea,scgrade) values "
						+ "('2526','44Si','100','4481','1','ENG1','M1','1','T1','10'),('2526','44Si','200','4482','1','MAT7','M2','1','T2','10')");
		stu("44Si", "100", "4481", "", "");
		stu("44Si", "200", "4482", "", "");
		// Two schools are passed as a comma list, and each school's pages carry its own number and
		// name.
		Object pd = TestDb.run(con, atWeekLogListLogic.class, "getPrintList", "year=2526", "district=44Si", "school=100,200", "grades=", "semester=", "period=",
				"section=", "asofdate:date=2025-10-01");
		assertEquals("School: 100 Oak High", cell(pd, 0, "School"));
		assertEquals("School: 200 Elm Mid", cell(pd, rows(pd).size() - 1, "School"));
	}

	@Test
	void sped1OffersTheDiplomaPathsAndTheOptionalStudents() throws Exception
	{
		// The second element of the result is the table of diploma paths.
		PamsData paths = (PamsData) rows(TestDb.run(con, stCohortDiplomaPathRaceLogic.class, "makeCalls", "mode=getDiplPathsRaces", "diplpathdesc=None",
				"diplpathprompt=x")).get(1);
		assertEquals(9, rows(paths).size());
		assertEquals("COA", cell(paths, 1, "code"));
		// Only 4601 has a special code; optionalstusonly keeps just that student, so the result
		// set has exactly one row.
		stu("44Sm", "100", "4601", ",stspec0", ",'OL2'");
		stu("44Sm", "100", "4602", "", "");
		ResultSet rs = (ResultSet) TestDb.run(con, stOptionsReportLogic.class, "getOptionalStudents", "year=2526", "district=44Sm", "schoollist=100",
				"orderby=stsidno", "stuelements=stsidno", "optionalstusonly=true");
		assertTrue(rs.next());
		assertEquals("4601", rs.getString(1));
		assertFalse(rs.next());
	}
}
