package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The remaining sped jobs, each on the SpedReportsTest student rows of a district of its own (c7a, c7b, ...). */
class SpedMoreJobsTest
{
	/** The report's keys for the district: 2425, school 001, as of 2025-01-20. */
	private static String[] keys(String district, String... more)
	{
		Vector<String> k = new Vector<>(List.of("year=2425", "district=" + district, "school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true", "buildList=1"));
		k.addAll(List.of(more));
		return k.toArray(new String[0]);
	}

	/** A district's sped student, with sql run on the rows afterwards. */
	private static Connection student(String sidno, String district, String... sql) throws Exception
	{
		Connection con = TestDb.connect();
		SpedReportsTest.student(con, sidno, district);
		TestDb.exec(con, "update stu0001 set stold = 'N' where stsidno = '" + sidno + "'");
		TestDb.exec(con, sql);
		return con;
	}

	/** The first row's values of the named columns, joined by "/". */
	private static String first(Object pd, String... cols)
	{
		PamsData p = (PamsData) pd;
		p.first();
		StringBuilder sb = new StringBuilder();
		for (String c : cols) sb.append(sb.length() == 0 ? "" : "/").append(p.getString(c));
		return sb.toString();
	}

	/** The named columns of every row, each row joined by "/". */
	private static List<String> rows(Object pd, String... cols)
	{
		PamsData p = (PamsData) pd;
		Vector<String> out = new Vector<>();
		p.beforeFirst();
		while (p.next()) {
			StringBuilder sb = new StringBuilder();
			for (String c : cols) sb.append(sb.length() == 0 ? "" : "/").append(p.getString(c));
			out.add(sb.toString());
		}
		return out;
	}

	private static String one(Connection con, String sql) throws Exception
	{
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void entryListFallsBackOnTheServiceStart() throws Exception
	{
		try (Connection con = student("A1", "c7a")) {
			Object pd = TestDb.run(con, PCLseSpedEntryList.class, "PCLseSpedEntryList", "BuildTableData=1", "Year=2425", "District=c7a", "School=001", "AsOf=2025-01-20",
					"Date:date=2025-01-20");
			assertEquals("Smith, Ann/A1/09/01/2024*/04", first(pd, "name", "stsidno", "progbegindate", "seprimexceptcode"));
		}
	}

	@Test
	void alternateAssessmentListsTheAssessedStudent() throws Exception
	{
		try (Connection con = student("B1", "c7b", "update specialed set seassesscode = '02', securgrade = '05' where sesidno = 'B1'")) {
			Object pd = TestDb.run(con, seAlternateAssessmentLogic.class, "buildData", keys("c7b"));
			assertEquals("Smith, Ann/STB1/04/02/1", first(pd, "studentName", "ststateid", "seprimeexception", "assess", "total"));
		}
	}

	@Test
	void capServiceTrackingNamesTheExceptionality() throws Exception
	{
		try (Connection con = student("C1", "c7c")) {
			Object pd = TestDb.run(con, seCAPSpedServiceTrackingLogic.class, "seCAPSpedServiceTrackingLogic", "LoadTable=1", "Year=2425", "District=c7c", "School=001",
					"AsOfDate:date=2025-01-20", "Exception=04", "Grade=", "Ethnic=", "Gender=");
			assertEquals("Smith, Ann/Emotional Disturbance/2024-09-01/2024-10-01", first(pd, "name", "seextendedprimeexcept", "seservstartdate", "secomprptdisspvdate"));
		}
	}

	@Test
	void completeCaseloadShowsTheServiceAndProvider() throws Exception
	{
		try (Connection con = student("D1", "c7d")) {
			Object pd = TestDb.run(con, seCompleteCaseloadLogic.class, "buildData", keys("c7d"));
			assertEquals("D1/04/2024-10-01/2024-09-01/01/XXX-XX-6789", first(pd, "sidno", "seprimeexception", "evalDate", "iepDate", "service", "provider"));
		}
	}

	@Test
	void completeSpedDataNamesTheExceptionality() throws Exception
	{
		try (Connection con = student("E1", "c7e")) {
			Object pd = TestDb.run(con, seCompleteSpedDataLogic.class, "buildData", keys("c7e"));
			assertEquals("E1/STE1/04: DFBL;/Y", first(pd, "sidno", "ststateid", "seprimeexception", "sm"));
		}
	}

	@Test
	void complianceReport2ListsTheDueReevaluation() throws Exception
	{
		try (Connection con = student("F1", "c7f")) {
			PamsData pd = (PamsData) TestDb.run(con, seComplianceWorkReport2Logic.class, "buildData", keys("c7f"));
			PamsData reNote = (PamsData) pd.get_ROWS().get(pd.get_HEADER().indexOf("RE Note"));  // one table a column
			assertEquals("STF1/2024/10/01/RE Note", first(reNote, "ststateid", "startDate", "action"));
		}
	}

	@Test
	void esypServiceListsTheSummerService() throws Exception
	{
		try (Connection con = student("G1", "c7g", "update specialed set seesypservbegdate = '2025-06-01', seesypeligcrit1 = 'A', seesypservprovrssn1 = '123456789', "
				+ "seesypservprovdcode1 = '01', seesypsettingcode1 = '1' where sesidno = 'G1'")) {
			Object pd = TestDb.run(con, seESYPServiceLogic.class, "buildData", keys("c7g"));
			assertEquals("STG1/2025-06-01/01/XXX-XX-6789/1", first(pd, "ststateid", "startDate", "service", "provider", "location"));
		}
	}

	@Test
	void exceptionSuppServiceListsOpenServicesOfExitedStudents() throws Exception
	{
		try (Connection con = student("H1", "c7h", "update specialed set seprogexitdate = '2024-12-20' where sesidno = 'H1'")) {
			Object pd = TestDb.run(con, seExceptionSuppServiceLogic.class, "buildData", keys("c7h"));
			assertEquals("H1/2024-12-20/2024-09-01/01", first(pd, "stsidno", "seprogexitdate", "seservstartdate", "seservicecode"));
		}
	}

	@Test
	void gradePlacementComparesTheGrades() throws Exception
	{
		try (Connection con = student("I1", "c7i", "update specialed set securgrade = '05' where sesidno = 'I1'")) {
			Object pd = TestDb.run(con, seGradePlacementLogic.class, "buildData", keys("c7i"));
			assertEquals("I1/05/05", first(pd, "sesidno", "spedgrade", "stugrade"));
		}
	}
	@Test
	void complianceRegisterListsTheDueDates() throws Exception
	{
		try (Connection con = student("J1", "c7j")) {
			Object pd = TestDb.run(con, seComplianceWorkRegLogic.class, "buildData", keys("c7j"));
			assertEquals(List.of("2024/10/01 */1st Srv", "2025/08/31/IEP Due", "2027/10/01/RE Due", "2027/07/09/RE Note", "2027/06/25/RE Note - T"), rows(pd, "dueDate", "action"));
		}
	}

	@Test
	void disciplineReportCountsTheSuspensionDays() throws Exception
	{
		try (Connection con = student("K1", "c7k", "insert into calendar (cldistrict, clyear, clschool, cltype, clstart, clend) values ('c7k','2425','700','10','2024-08-12','2025-05-23')",
				"insert into sponsor (spyear, spdistrict, spschool, spname) values ('2425','c7k','001','Oak Grove')",
				"insert into discipline (disidno, didistrict, dischool, dirdate, diofromdate, diotodate, didays, diicode1, diadact1, disisaction) values ('K1','c7k','001','2024-11-04','2024-11-05','2024-11-07','3','01','8','2')")) {
			PamsData pd = (PamsData) TestDb.run(con, seDisciplineReportLogic.class, "buildData", keys("c7k", "outOfSchSuspensions:bool=true"));
			Vector tabs = pd.get_ROWS();
			assertEquals("Y/1/3", first(tabs.get(0), "spedStatus", "# OSS", "D-OSS"));
			assertEquals("OUT OF SCHOOL SUSPENSION/2024-11-05/2024-11-07/3", first(tabs.get(1), "type", "startDate", "endDate", "days"));
			assertEquals("001 Oak Grove/1", first(tabs.get(3), "school", "count05"));
		}
	}

	@Test
	void counselingListNamesServiceProviderAndExceptionality() throws Exception
	{
		try (Connection con = student("L1", "c7l", "update specialedeval set svdistrict = 'c7l' where sesidno = 'L1'",
				"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('E1','123456789','Pat','Lee','c7l')")) {
			Object pd = TestDb.run(con, seEDStuCounselingList.class, "seEDStuCounselingList", "BuildTableData=1", "year=2425", "district=c7l", "school=001", "service=01",
					"exception=04", "AsOfDate:date=2025-01-20", "Date:date=2025-01-20", "ActiveOnly:bool=true", "showssn:bool=false", "providerName:bool=true");
			assertEquals("L1/Special Education Instruction/Lee, Pat/2024-10-01/Emotional Disturbance", first(pd, "stsidno", "service", "servprovider", "evaldate", "exception"));
		}
	}

	@Test
	void exceptionalityStatsCountByEthnicity() throws Exception
	{
		try (Connection con = student("M1", "c7m", "update specialedeval set seextendedprimeexcept = '0401' where sesidno = 'M1'", "update stu0001 set stethnic = '1' where stsidno = 'M1'")) {
			PamsData pd = (PamsData) TestDb.run(con, seExceptionalityStatsLogic.class, "buildData", keys("c7m"));
			PamsData both = (PamsData) pd.get_ROWS().get(pd.get_HEADER().indexOf("Ethnic-Both"));
			both.setRow(3);  // 04 Emotional Disturbance
			assertEquals("04 Emotional Disturbance/1/1", both.getString("exception") + "/" + both.getString("1") + "/" + both.getString("tot"));
		}
	}
	/** The first row of the table that is the result's first row. */
	private static String inner(Object pd)
	{
		return ((PamsData) ((PamsData) pd).get_ROWS().get(0)).get_ROWS().get(0).toString();
	}

	@Test
	void iepTeacherCountCountsByExceptionality() throws Exception
	{
		try (Connection con = student("N1", "c7n", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('E1','123456789','Pat','Lee','c7n')")) {
			PamsData main = (PamsData) ((PamsData) TestDb.run(con, seIEPTeacherCountLogic.class, "buildData", keys("c7n"))).get_ROWS().get(0);
			assertEquals("Lee, Pat/001/1/1", first(main, "iepteacher", "stschool", "count", "except04"));
		}
	}

	@Test
	void iepByPlacementCountsTheTeachersStudents() throws Exception
	{
		try (Connection con = student("O1", "c7o", "update specialed set sespecteachiepnum = '123456789' where sesidno = 'O1'",
				"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('E1','123456789','Pat','Lee','c7o')")) {
			assertEquals("[Lee, Pat, 123456789, 001, 001, 1, 1]", inner(TestDb.run(con, seIEPbyPlacementCountLogic.class, "buildData", keys("c7o"))));
		}
	}

	@Test
	void iepEvaluationListShowsTheLatestDates() throws Exception
	{
		try (Connection con = student("P1", "c7p")) {
			Object pd = TestDb.run(con, seIepEvaluationListLogic.class, "buildData", keys("c7p"));
			assertEquals("STP1/2024-10-01/2024-09-01/01", first(pd, "ststateid", "evalDate", "iepDate", "service"));
		}
	}

	/** The keys of the reports over a date window, 2024-08-01 to 2025-06-30. */
	private static String[] window(String district)
	{
		return keys(district, "changeStartDate:bool=true", "changeEndDate:bool=true", "startDate:date=2024-08-01", "endDate:date=2025-06-30");
	}

	@Test
	void iepParticipantsCountTheSchoolsIeps() throws Exception
	{
		try (Connection con = student("Q1", "c7q", "update specialed set separsignplcdate = '2024-09-01' where sesidno = 'Q1'",
				"insert into sponsor (spyear, spdistrict, spschool, spname) values ('2425','c7q','001','Oak Grove')")) {
			assertEquals("[001 Oak Grove, 1]", inner(TestDb.run(con, seIepParticipantsLogic.class, "buildData", window("c7q"))));
		}
	}

	@Test
	void planDateListShowsTheEvaluationAndIep() throws Exception
	{
		try (Connection con = student("R1", "c7r")) {
			Object pd = TestDb.run(con, sePlanDateListLogic.class, "buildData", keys("c7r"));
			assertEquals("STR1/04: DFBL;/2024-10-01/2024-09-01/01", first(pd, "ststateid", "seprimeexception", "evalDate", "iepDate", "service"));
		}
	}

	@Test
	void pupilAppraisalManagementCountsTheStaffsIeps() throws Exception
	{
		try (Connection con = student("S1", "c7s", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('E1','123456789','Pat','Lee','c7s')")) {
			assertEquals("[Lee, Pat, 123456789, , , , , , 1, 1]", inner(TestDb.run(con, sePupilAppraisalManagementLogic.class, "buildData", window("c7s"))));
		}
	}

	@Test
	void pupilAppraisalSummaryListsEvaluationAndIep() throws Exception
	{
		try (Connection con = student("T1", "c7t", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('E1','123456789','Pat','Lee','c7t')")) {
			Object pd = TestDb.run(con, sePupilAppraisalSummaryLogic.class, "buildData", window("c7t"));
			assertEquals(List.of("T1/2024-10-01//", "T1//2024-09-01/Lee, Pat"), rows(pd, "sidno", "evalDate", "iepDate", "iepTeacher"));
		}
	}

	@Test
	void reevalManagementNotesTheExitedStudentsReevaluation() throws Exception
	{
		try (Connection con = student("U1", "c7u", "update specialed set seprogexitdate = current_date - 100, sespprogexitcode = '3', secbdate = '2014-03-02' where sesidno = 'U1'",
				"update specialedeval set secomprptdisspvdate = (current_date - interval '3 years' + interval '10 days')::date where sesidno = 'U1'")) {
			Object pd = TestDb.run(con, seReevalManagementLogic.class, "buildData", keys("c7u").clone());
			String exit = java.time.LocalDate.now().minusDays(100).toString();
			assertTrue(rows(pd, "action", "exitDate", "reason").contains("RE Note/" + exit + "/3"), rows(pd, "action", "exitDate", "reason").toString());
		}
	}
}
