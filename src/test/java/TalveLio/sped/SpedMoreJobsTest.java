/*
 * Covers the remaining sped jobs, one test per job and one district per test (s7a to s8k), so no
 * two tests share rows. student() opens a fresh connection, builds SpedReportsTest's student, sets
 * stold N and then applies the case's SQL. Each test runs one job under its entry-method name
 * through TestDb.run and compares the first row, or every row, as "/"-joined column values. keys()
 * and window() build the usual key sets. Jobs that take capitalised or differently named keys get
 * them written out inline. rows() is package-visible and used by the other sped tests.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The remaining sped jobs, each on the SpedReportsTest student rows of a district of its own (s7a, s7b, ...). */
class SpedMoreJobsTest
{
	/** The report's keys for the district: 2425, school 001, as of 2025-01-20. */
	private static String[] keys(String district, String... more)
	{
		// Base keys first, then any extra keys from the caller.
		Vector<String> k = new Vector<>(List.of("year=2425", "district=" + district, "school=001", "asofDate:date=2025-01-20", "CanSeeSASID=true", "buildList=1"));
		k.addAll(List.of(more));
		return k.toArray(new String[0]);
	}

	/** A district's sped student, with sql run on the rows afterwards. */
	private static Connection student(String sidno, String district, String... sql) throws Exception
	{
		// A new connection per test; try-with-resources in the caller closes it.
		Connection con = TestDb.connect();
		SpedReportsTest.student(con, sidno, district);
		TestDb.exec(con, "update stu0001 set stold = 'N' where stsidno = '" + sidno + "'");
		// Runs last, so the case's SQL can override the default rows.
		TestDb.exec(con, sql);
		return con;
	}

	/** The first row's values of the named columns, joined by "/". */
	private static String first(Object pd, String... cols)
	{
		PamsData p = (PamsData) pd;
		// first() puts the cursor on row one before getString reads it.
		p.first();
		StringBuilder sb = new StringBuilder();
		// The "/" is only added once sb has text, so an empty first value drops its separator:
		// columns "" and "x" give "x", not "/x".
		for (String c : cols) sb.append(sb.length() == 0 ? "" : "/").append(p.getString(c));
		return sb.toString();
	}

	/** The named columns of every row, each row joined by "/". */
	static List<String> rows(Object pd, String... cols)
	{
		PamsData p = (PamsData) pd;
		Vector<String> out = new Vector<>();
		// beforeFirst lets a result that was already read be walked again from the start.
		p.beforeFirst();
		while (p.next()) {
			StringBuilder sb = new StringBuilder();
			// Same joining rule as first(); later empty values still show as "//", as in
			// "S7T1//2024-09-01/Lee, Pat".
			for (String c : cols) sb.append(sb.length() == 0 ? "" : "/").append(p.getString(c));
			out.add(sb.toString());
		}
		return out;
	}


	@Test
	void entryListFallsBackOnTheServiceStart() throws Exception
	{
		try (Connection con = student("S7A1", "s7a")) {
			// This job's entry method has the class's own name and takes capitalised keys with
			// BuildTableData=1.
			Object pd = TestDb.run(con, PCLseSpedEntryList.class, "PCLseSpedEntryList", "BuildTableData=1", "Year=2425", "District=s7a", "School=001", "AsOf=2025-01-20",
					"Date:date=2025-01-20");
			// The begin date is in MM/dd/yyyy form with a trailing asterisk; the test name reads
			// this as falling back on the 2024-09-01 service start.
			assertEquals("Smith, Ann/S7A1/09/01/2024*/04", first(pd, "name", "stsidno", "progbegindate", "seprimexceptcode"));
		}
	}

	@Test
	void alternateAssessmentListsTheAssessedStudent() throws Exception
	{
		// Assessment 02 and grade 05 are what put the student on the alternate assessment list.
		try (Connection con = student("S7B1", "s7b", "update specialed set seassesscode = '02', securgrade = '05' where sesidno = 'S7B1'")) {
			Object pd = TestDb.run(con, seAlternateAssessmentLogic.class, "buildData", keys("s7b"));
			// total 1 counts the single assessed student.
			assertEquals("Smith, Ann/STS7B1/04/02/1", first(pd, "studentName", "ststateid", "seprimeexception", "assess", "total"));
		}
	}

	@Test
	void capServiceTrackingNamesTheExceptionality() throws Exception
	{
		try (Connection con = student("S7C1", "s7c")) {
			// Filters on exception 04; empty Grade, Ethnic and Gender values are passed as well.
			Object pd = TestDb.run(con, seCAPSpedServiceTrackingLogic.class, "seCAPSpedServiceTrackingLogic", "LoadTable=1", "Year=2425", "District=s7c", "School=001",
					"AsOfDate:date=2025-01-20", "Exception=04", "Grade=", "Ethnic=", "Gender=");
			// The exceptionality shows by name, not by its 04 code.
			assertEquals("Smith, Ann/Emotional Disturbance/2024-09-01/2024-10-01", first(pd, "name", "seextendedprimeexcept", "seservstartdate", "secomprptdisspvdate"));
		}
	}

	@Test
	void completeCaseloadShowsTheServiceAndProvider() throws Exception
	{
		try (Connection con = student("S7D1", "s7d")) {
			Object pd = TestDb.run(con, seCompleteCaseloadLogic.class, "buildData", keys("s7d"));
			// The provider SSN 123456789 is masked to XXX-XX-6789, keeping only the last four
			// digits.
			assertEquals("S7D1/04/2024-10-01/2024-09-01/01/XXX-XX-6789", first(pd, "sidno", "seprimeexception", "evalDate", "iepDate", "service", "provider"));
		}
	}

	@Test
	void completeSpedDataNamesTheExceptionality() throws Exception
	{
		try (Connection con = student("S7E1", "s7e")) {
			Object pd = TestDb.run(con, seCompleteSpedDataLogic.class, "buildData", keys("s7e"));
			assertEquals("S7E1/STS7E1/04: DFBL;/Y", first(pd, "sidno", "ststateid", "seprimeexception", "sm"));
		}
	}

	@Test
	void complianceReport2ListsTheDueReevaluation() throws Exception
	{
		try (Connection con = student("S7F1", "s7f")) {
			PamsData pd = (PamsData) TestDb.run(con, seComplianceWorkReport2Logic.class, "buildData", keys("s7f"));
			// Each action is its own table, found by its header name.
			PamsData reNote = (PamsData) pd.get_ROWS().get(pd.get_HEADER().indexOf("RE Note"));  // one table a column
			// startDate is in yyyy/MM/dd form here.
			assertEquals("STS7F1/2024/10/01/RE Note", first(reNote, "ststateid", "startDate", "action"));
		}
	}

	@Test
	void esypServiceListsTheSummerService() throws Exception
	{
		// Sets the ESYP start date, criterion, provider, service and setting, so a summer service
		// exists.
		try (Connection con = student("S7G1", "s7g", "update specialed set seesypservbegdate = '2025-06-01', seesypeligcrit1 = 'A', seesypservprovrssn1 = '123456789', "
				+ "seesypservprovdcode1 = '01', seesypsettingcode1 = '1' where sesidno = 'S7G1'")) {
			Object pd = TestDb.run(con, seESYPServiceLogic.class, "buildData", keys("s7g"));
			// The location 1 is the setting code set above, and the provider SSN is masked.
			assertEquals("STS7G1/2025-06-01/01/XXX-XX-6789/1", first(pd, "ststateid", "startDate", "service", "provider", "location"));
		}
	}

	@Test
	void exceptionSuppServiceListsOpenServicesOfExitedStudents() throws Exception
	{
		// The exit date 2024-12-20 falls before the as-of date, yet the open service still lists
		// the student.
		try (Connection con = student("S7H1", "s7h", "update specialed set seprogexitdate = '2024-12-20' where sesidno = 'S7H1'")) {
			Object pd = TestDb.run(con, seExceptionSuppServiceLogic.class, "buildData", keys("s7h"));
			assertEquals("S7H1/2024-12-20/2024-09-01/01", first(pd, "stsidno", "seprogexitdate", "seservstartdate", "seservicecode"));
		}
	}

	@Test
	void gradePlacementComparesTheGrades() throws Exception
	{
		try (Connection con = student("S7I1", "s7i", "update specialed set securgrade = '05' where sesidno = 'S7I1'")) {
			Object pd = TestDb.run(con, seGradePlacementLogic.class, "buildData", keys("s7i"));
			// The sped grade 05 and the student grade 05 appear side by side.
			assertEquals("S7I1/05/05", first(pd, "sesidno", "spedgrade", "stugrade"));
		}
	}
	@Test
	void complianceRegisterListsTheDueDates() throws Exception
	{
		try (Connection con = student("S7J1", "s7j")) {
			Object pd = TestDb.run(con, seComplianceWorkRegLogic.class, "buildData", keys("s7j"));
			// Exact rows in order. RE Due is the 2024-10-01 evaluation plus three years. RE Note
			// is 84 days before that, 2027/07/09, and RE Note - T is 14 days before that,
			// 2027/06/25. IEP Due is 2025/08/31, the day before a year after the 2024-09-01 IEP.
			assertEquals(List.of("2024/10/01 */1st Srv", "2025/08/31/IEP Due", "2027/10/01/RE Due", "2027/07/09/RE Note", "2027/06/25/RE Note - T"), rows(pd, "dueDate", "action"));
		}
	}

	@Test
	void disciplineReportCountsTheSuspensionDays() throws Exception
	{
		// The calendar, sponsor and a 3-day discipline row, from 2024-11-05 to 2024-11-07, for
		// S7K1.
		try (Connection con = student("S7K1", "s7k", "insert into calendar (cldistrict, clyear, clschool, cltype, clstart, clend) values ('s7k','2425','700','10','2024-08-12','2025-05-23')",
				"insert into sponsor (spyear, spdistrict, spschool, spname) values ('2425','s7k','001','Oak Grove')",
				"insert into discipline (disidno, didistrict, dischool, dirdate, diofromdate, diotodate, didays, diicode1, diadact1, disisaction) values ('S7K1','s7k','001','2024-11-04','2024-11-05','2024-11-07','3','01','8','2')")) {
			// outOfSchSuspensions selects the out-of-school suspension counts.
			PamsData pd = (PamsData) TestDb.run(con, seDisciplineReportLogic.class, "buildData", keys("s7k", "outOfSchSuspensions:bool=true"));
			Vector tabs = pd.get_ROWS();
			// The first table: sped status Y, one suspension, 3 days.
			assertEquals("Y/1/3", first(tabs.get(0), "spedStatus", "# OSS", "D-OSS"));
			// The second table holds the detail row with its dates.
			assertEquals("OUT OF SCHOOL SUSPENSION/2024-11-05/2024-11-07/3", first(tabs.get(1), "type", "startDate", "endDate", "days"));
			// The fourth table names the school as its code plus the sponsor name.
			assertEquals("001 Oak Grove/1", first(tabs.get(3), "school", "count05"));
		}
	}

	@Test
	void counselingListNamesServiceProviderAndExceptionality() throws Exception
	{
		// The evaluation row gets district s7l, and the provider SSN is named Pat Lee.
		try (Connection con = student("S7L1", "s7l", "update specialedeval set svdistrict = 's7l' where sesidno = 'S7L1'",
				"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s7l')")) {
			// With showssn false and providerName true, the provider appears by name.
			Object pd = TestDb.run(con, seEDStuCounselingList.class, "seEDStuCounselingList", "BuildTableData=1", "year=2425", "district=s7l", "school=001", "service=01",
					"exception=04", "AsOfDate:date=2025-01-20", "Date:date=2025-01-20", "ActiveOnly:bool=true", "showssn:bool=false", "providerName:bool=true");
			assertEquals("S7L1/Special Education Instruction/Lee, Pat/2024-10-01/Emotional Disturbance", first(pd, "stsidno", "service", "servprovider", "evaldate", "exception"));
		}
	}

	@Test
	void exceptionalityStatsCountByEthnicity() throws Exception
	{
		// Gives code 0401 and ethnic code 1, whose column the check reads.
		try (Connection con = student("S7M1", "s7m", "update specialedeval set seextendedprimeexcept = '0401' where sesidno = 'S7M1'", "update stu0001 set stethnic = '1' where stsidno = 'S7M1'")) {
			PamsData pd = (PamsData) TestDb.run(con, seExceptionalityStatsLogic.class, "buildData", keys("s7m"));
			PamsData both = (PamsData) pd.get_ROWS().get(pd.get_HEADER().indexOf("Ethnic-Both"));
			both.setRow(3);  // 04 Emotional Disturbance
			// Column "1" is the ethnic code set above, and tot is the row total.
			assertEquals("04 Emotional Disturbance/1/1", both.getString("exception") + "/" + both.getString("1") + "/" + both.getString("tot"));
		}
	}
	/** The first row of the table that is the result's first row. */
	private static String inner(Object pd)
	{
		// The inner row is a Vector, so toString gives "[a, b, ...]" with empty values left blank
		// between the commas.
		return ((PamsData) ((PamsData) pd).get_ROWS().get(0)).get_ROWS().get(0).toString();
	}

	@Test
	void iepTeacherCountCountsByExceptionality() throws Exception
	{
		try (Connection con = student("S7N1", "s7n", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s7n')")) {
			PamsData main = (PamsData) ((PamsData) TestDb.run(con, seIEPTeacherCountLogic.class, "buildData", keys("s7n"))).get_ROWS().get(0);
			// except04 counts the teacher's one student under exceptionality 04.
			assertEquals("Lee, Pat/001/1/1", first(main, "iepteacher", "stschool", "count", "except04"));
		}
	}

	@Test
	void iepByPlacementCountsTheTeachersStudents() throws Exception
	{
		try (Connection con = student("S7O1", "s7o", "update specialed set sespecteachiepnum = '123456789' where sesidno = 'S7O1'",
				"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s7o')")) {
			// The whole inner row is compared; the empty placement columns show as blanks.
			assertEquals("[Lee, Pat, 123456789, 001, 001, 1, 1, , , , , , , , , , , , , ]", inner(TestDb.run(con, seIEPbyPlacementCountLogic.class, "buildData", keys("s7o"))));
		}
	}

	@Test
	void iepEvaluationListShowsTheLatestDates() throws Exception
	{
		try (Connection con = student("S7P1", "s7p")) {
			Object pd = TestDb.run(con, seIepEvaluationListLogic.class, "buildData", keys("s7p"));
			// The evaluation and IEP dates, with the service code 01.
			assertEquals("STS7P1/2024-10-01/2024-09-01/01", first(pd, "ststateid", "evalDate", "iepDate", "service"));
		}
	}

	/** The keys of the reports over a date window, 2024-08-01 to 2025-06-30. */
	private static String[] window(String district)
	{
		// Reports that read a window take both change flags plus the start and end dates.
		return keys(district, "changeStartDate:bool=true", "changeEndDate:bool=true", "startDate:date=2024-08-01", "endDate:date=2025-06-30");
	}

	@Test
	void iepParticipantsCountTheSchoolsIeps() throws Exception
	{
		// Sets the parent signature date and adds a sponsor row, which the school name is taken
		// from.
		try (Connection con = student("S7Q1", "s7q", "update specialed set separsignplcdate = '2024-09-01' where sesidno = 'S7Q1'",
				"insert into sponsor (spyear, spdistrict, spschool, spname) values ('2425','s7q','001','Oak Grove')")) {
			// The school is named by code plus sponsor name, with the count 1 in the last column.
			assertEquals("[001 Oak Grove, , , , , , , , , , , , , , , , , , , 1]", inner(TestDb.run(con, seIepParticipantsLogic.class, "buildData", window("s7q"))));
		}
	}

	@Test
	void planDateListShowsTheEvaluationAndIep() throws Exception
	{
		try (Connection con = student("S7R1", "s7r")) {
			Object pd = TestDb.run(con, sePlanDateListLogic.class, "buildData", keys("s7r"));
			assertEquals("STS7R1/04: DFBL;/2024-10-01/2024-09-01/01", first(pd, "ststateid", "seprimeexception", "evalDate", "iepDate", "service"));
		}
	}

	@Test
	void pupilAppraisalManagementCountsTheStaffsIeps() throws Exception
	{
		try (Connection con = student("S7S1", "s7s", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s7s')")) {
			// The staff row has the name, the SSN, blank columns, then 1 and 1.
			assertEquals("[Lee, Pat, 123456789, , , , , , 1, 1]", inner(TestDb.run(con, sePupilAppraisalManagementLogic.class, "buildData", window("s7s"))));
		}
	}

	@Test
	void pupilAppraisalSummaryListsEvaluationAndIep() throws Exception
	{
		try (Connection con = student("S7T1", "s7t", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s7t')")) {
			Object pd = TestDb.run(con, sePupilAppraisalSummaryLogic.class, "buildData", window("s7t"));
			// Two rows per student, each in the window: one for the evaluation with the IEP fields
			// empty, and one for the IEP with the evaluation date empty.
			assertEquals(List.of("S7T1/2024-10-01//", "S7T1//2024-09-01/Lee, Pat"), rows(pd, "sidno", "evalDate", "iepDate", "iepTeacher"));
		}
	}

	@Test
	void reevalManagementNotesTheExitedStudentsReevaluation() throws Exception
	{
		// Both dates are set relative to the database's current date. Exit is 100 days ago, and
		// the evaluation is three years less ten days ago.
		try (Connection con = student("S7U1", "s7u", "update specialed set seprogexitdate = current_date - 100, sespprogexitcode = '3', secbdate = '2014-03-02' where sesidno = 'S7U1'",
				"update specialedeval set secomprptdisspvdate = (current_date - interval '3 years' + interval '10 days')::date where sesidno = 'S7U1'")) {
			Object pd = TestDb.run(con, seReevalManagementLogic.class, "buildData", keys("s7u"));
			// The expected exit date is taken from the JVM clock the same way, so the check holds
			// on any run day.
			String exit = java.time.LocalDate.now().minusDays(100).toString();
			// contains is used because the job can list other rows; the full list goes in the
			// failure message.
			assertTrue(rows(pd, "action", "exitDate", "reason").contains("RE Note/" + exit + "/3"), rows(pd, "action", "exitDate", "reason").toString());
		}
	}
	@Test
	void sblcReportListsTheReferredStudents() throws Exception
	{
		// An SBLC referral row for S7V1 with referral number 1, made by Lee for Reading.
		try (Connection con = student("S7V1", "s7v", "insert into sblcmast (sbsidno, sbdecis, sbrefernum, sbrefbypos, sbrefbyname, sbrefreas1) values ('S7V1','3 Refer','1','T','Lee','Reading')")) {
			Object pd = TestDb.run(con, seSblcReportLogic.class, "buildData", keys("s7v"));
			assertEquals("STS7V1/1/Lee/Reading/1", first(pd, "ststateid", "sbrefernum", "sbrefbyname", "sbrefreas1", "total"));
		}
	}

	@Test
	void sidnoAuditFindsTheStudentUnderAnotherSidno() throws Exception
	{
		// A second record S7W9 whose stssn holds S7W1's state id STS7W1, so the audit finds the
		// student under another sidno.
		try (Connection con = student("S7W1", "s7w", "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stssn, stedate) values ('S7W9','s7w','001','2425','05','Smith','Ann','STS7W1','2024-08-10')")) {
			Object pd = TestDb.run(con, seSidnoAuditLogic.class, "buildData", keys("s7w"));
			assertEquals("S7W1/S7W9/2024-08-10", first(pd, "spedSidno", "stsidno", "stedate"));
		}
	}

	@Test
	void spedDetailShowsTheRecordWithItsTeacher() throws Exception
	{
		try (Connection con = student("S7X1", "s7x", "update specialed set sespecteachiepnum = '123456789', selocalidnum = 'L77' where sesidno = 'S7X1'",
				"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s7x')")) {
			// A different entry method that takes only district and sidno.
			Object pd = TestDb.run(con, seSpedDetailDataLogic.class, "getSpedDetailData", "district=s7x", "sidno=S7X1");
			// Here the teacher shows as "Pat Lee", first name first.
			assertEquals("L77/2024-10-01/Pat Lee", first(pd, "localidnum", "EvalDate", "iepteacher"));
		}
	}

	@Test
	void spedLegendListsTheExceptionalities() throws Exception
	{
		// No student rows: the legend comes from the job alone.
		try (Connection con = TestDb.connect()) {
			PamsData pd = (PamsData) TestDb.run(con, seSpedLegendLogic.class, "buildData", keys("s7y"));
			PamsData except = (PamsData) pd.get_ROWS().get(pd.get_HEADER().indexOf("Exceptionality Codes"));
			except.setRow(3);
			assertEquals("04 Emotional Disturbance", except.getString("exceptionality"));
		}
	}

	@Test
	void stateIdMatchFlagsTheDifferentBirthdate() throws Exception
	{
		// The sped birth date 2014-03-03 is one day after the student record's 2014-03-02, while
		// stssn is set to the state id.
		try (Connection con = student("S7Y1", "s7z", "update specialed set secbdate = '2014-03-03' where sesidno = 'S7Y1'", "update stu0001 set stssn = 'STS7Y1' where stsidno = 'S7Y1'")) {
			Object pd = TestDb.run(con, seStateIDMatchReportLogic.class, "buildData", keys("s7z"));
			// The SSNs compare Yes and the birth dates No.
			assertEquals("2014-03-03/2014-03-02/Yes/No", first(pd, "SerBDate", "stuBDate", "compareSSN", "compareDOB"));
		}
	}

	@Test
	void entryListTakesTheLaterEntries() throws Exception
	{
		try (Connection con = student("S7Z1", "s8a")) {
			// Dated 2024-08-01, so the 2024-08-10 entry falls after the as-of date.
			Object pd = TestDb.run(con, seStudentEntryListLogic.class, "buildData", "year=2425", "district=s8a", "school=001", "asofDate:date=2024-08-01", "CanSeeSASID=true", "buildList=1");
			assertEquals(List.of("S7Z1/STS7Z1/2024-08-10/1"), rows(pd, "stsidno", "ststateid", "stedate", "total"));
		}
	}

	@Test
	void leaveListTakesTheStudentWhoLeft() throws Exception
	{
		// Leave code S7W1 is used as it stands.
		try (Connection con = student("S7Z2", "s8b", "update stu0001 set stldate = '2025-01-10', stlcode = 'S7W1' where stsidno = 'S7Z2'")) {
			SpedReportsTest.student(con, "S7Z3", "s8b");  // the next student closes S7Z2's group
			TestDb.exec(con, "update stu0001 set stold = 'N' where stsidno = 'S7Z3'", "update specialed set sesupservstartdate1 = '2024-09-01' where sedistrict = 's8b'");  // open supplementary services
			Object pd = TestDb.run(con, seStudentLeaveListLogic.class, "buildData", keys("s8b"));
			// Only S7Z2 is listed; S7Z3 did not leave.
			assertEquals(List.of("S7Z2/2025-01-10/1"), rows(pd, "stsidno", "stldate", "total"));
		}
	}
	@Test
	void serviceProviderLogListsTheSessions() throws Exception
	{
		// Two staff: the provider by pesid S7E1, and the supervisor by SSN 444556666.
		try (Connection con = student("S7A2", "s8c", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s8c'), ('S7E2','444556666','Sue','Ray','s8c')",
				"insert into servicelog (sldistrict, slschool, slsidno, slservice, slprovider, slservicesupervisorid, slservestartdate, slserveenddate, slservicetype) "
						+ "values ('s8c','001','S7A2','01','S7E1','444556666','2025-01-10 09:00','2025-01-10 09:30','A')")) {
			// processData runs with mode=getList; empty provider, supervisor and service keys
			// leave those filters open.
			Object pd = TestDb.run(con, seServiceProviderLogListLogic.class, "processData", "mode=getList", "year=2425", "district=s8c", "school=001", "provider=", "supervisor=",
					"service=", "startDate:date=2025-01-01", "endDate:date=2025-01-31");
			// The name is upper-cased, the staff names come last-name first, the times are
			// MM/dd/yyyy HH:mm, and service type 'A' shows as Student Absent.
			assertEquals("SMITH  ANN/Lee Pat/Ray Sue/01/10/2025 09:00/01/10/2025 09:30/Student Absent",
					first(pd, "name", "providerName", "supervisorName", "serviceStartdate", "serviceEnddate", "status"));
		}
	}

	@Test
	void siteSupplementalListsTheSupplementaryService() throws Exception
	{
		// A supplementary service 3 with provider 123456789 and frequency 30, which appears as
		// seiepfreqm.
		try (Connection con = student("S7B2", "s8d", "update specialed set sesupspservcode1 = '3', sesupservprovnum1 = '123456789', sesupservfreqm1 = '30' where sesidno = 'S7B2'",
				"insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s8d')")) {
			Object pd = TestDb.run(con, seSiteSupplementalLogic.class, "buildData", keys("s8d"));
			assertEquals("STS7B2/30/2024-10-01/2024-09-01/Lee, Pat", first(pd, "ststateid", "seiepfreqm", "eval", "iep", "provider"));
		}
	}

	@Test
	void supplementalCaseloadListsTheProvidersStudents() throws Exception
	{
		try (Connection con = student("S7C2", "s8e", "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('S7E1','123456789','Pat','Lee','s8e')")) {
			Object pd = TestDb.run(con, seSupplementalCaseloadLogic.class, "buildData", keys("s8e"));
			// The provider is named from personalinfo, as "Lee, Pat".
			assertEquals("S7C2/01/Lee, Pat/2024-10-01/2024-09-01", first(pd, "sidno", "service", "provider", "evalDate", "iepDate"));
		}
	}

	@Test
	void testStatisticsShowTheAssessment() throws Exception
	{
		try (Connection con = student("S7D2", "s8f", "update specialed set seassesscode = '02', securgrade = '05' where sesidno = 'S7D2'")) {
			Object pd = TestDb.run(con, seTestStatisticsLogic.class, "buildData", keys("s8f"));
			// stugrade reads 5, without the zero of the stored 05.
			assertEquals("S7D2/02/5", first(pd, "sesidno", "seassesscode", "stugrade"));
		}
	}

	@Test
	void transferReportNamesTheNewSchool() throws Exception
	{
		// A second row for the same sidno at school 002, entered 2025-01-11, the day after the
		// leave.
		try (Connection con = student("S7E2", "s8g", "update stu0001 set stldate = '2025-01-10', stlcode = 'L2' where stsidno = 'S7E2'",
				"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate, stold) values ('S7E2','s8g','002','2425','05','Smith','Ann','2025-01-11','N')")) {
			Object pd = TestDb.run(con, seTransferReportLogic.class, "buildData", keys("s8g", "changeBeginDate:bool=true", "changeEndDate:bool=true", "startDate:date=2024-08-01", "endDate:date=2025-06-30"));
			// The transfer type shows code L2 with its text.
			assertEquals("S7E2/001/2025-01-10/002/L2 - WITHIN DISTRICT", first(pd, "sidno", "oldSch", "date", "newSch", "transferType"));
		}
	}

	@Test
	void userFieldReportTakesTheMarkedStudents() throws Exception
	{
		try (Connection con = student("S7F2", "s8h", "update specialed set seuserfield1 = 'X', seusercomments = 'note' where sesidno = 'S7F2'")) {
			// setupuserfield=X selects students whose seuserfield1 is X, and an empty Exception
			// leaves that filter open.
			Object pd = TestDb.run(con, seUserFieldReportLogic.class, "seUserFieldReportLogic", "LoadTable=1", "Year=2425", "District=s8h", "School=001", "AsOfDate:date=2025-01-20",
					"Exception=", "setupuserfield=X");
			assertEquals("S7F2/Emotional Disturbance/note/X", first(pd, "stsidno", "seextendedprimeexcept", "usrcomment", "seuserfield1"));
		}
	}

	@Test
	void yearlyReevalGivesTheDueDates() throws Exception
	{
		try (Connection con = student("S7G2", "s8i")) {
			// The window runs to 2028-06-30, so the 2027 due dates fall inside it.
			Object pd = TestDb.run(con, seYearlyReEvalReportLogic.class, "buildData", keys("s8i", "changeStartDate:bool=true", "changeEndDate:bool=true", "startDate:date=2024-08-01", "endDate:date=2028-06-30"));
			// Same dates as the compliance register: RE Note 2027/07/09 and RE Due 2027/10/01,
			// here with their labels.
			assertEquals("S7G2/2024-10-01/RE Note Due: 2027/07/09/RE Due: 2027/10/01", first(pd, "sidno", "evalDate", "reevalStartDate", "reevalDueDate"));
		}
	}

	@Test
	void mfpCountsTheStudentByExceptionalityAndAge() throws Exception
	{
		try (Connection con = student("S7H2", "s8j", "update specialediep set seplacesrvdetermcode = '1', seservplanplace = '1' where sesidno = 'S7H2'",
				"update stu0001 set stbirthdate = current_date - interval '8 years' where stsidno = 'S7H2'")) {  // 8 today: the age group 6 to 11
			// The first table of the result holds the counts.
			PamsData counted = (PamsData) ((PamsData) TestDb.run(con, seMFPLogic.class, "buildData", keys("s8j"))).get_ROWS().get(0);
			// Row 3 is the 04 row, as in the exceptionality stats.
			counted.setRow(3);
			// The student counts once in age2public and once in total.
			assertEquals("04 Emotional Disturbance/1/1", counted.getString("disability") + "/" + counted.getString("age2public") + "/" + counted.getString("total"));
		}
	}

	@Test
	void monthlyComplianceCountsThePastDueInitialEvaluation() throws Exception
	{
		// No evaluation report date and no evaluation row, only the request and decision dates
		// from August 2024, so the initial evaluation is still open.
		try (Connection con = student("S7I2", "s8k", "update specialed set secomprptdisspvdate = null, sereqpermiedate = '2024-08-20', serecreqpaservdate = '2024-08-15', seevaltypecode = '1', "
				+ "sedecisioniedate = '2024-08-20', sedecisioniecode = '1' where sesidno = 'S7I2'", "delete from specialedeval where sesidno = 'S7I2'")) {
			// Only a startDate key is added, with no change flags.
			PamsData pd = (PamsData) TestDb.run(con, seMonthlyComplianceLogic.class, "buildData", keys("s8k", "startDate:date=2024-08-01"));
			// Past Due Evals is one table of the result, found by its header name.
			PamsData pastDue = (PamsData) pd.get_ROWS().get(pd.get_HEADER().indexOf("Past Due Evals"));
			assertEquals("DISABLED: INIT/1", first(pastDue, "evalType", "pastDue"));
		}
	}
}
