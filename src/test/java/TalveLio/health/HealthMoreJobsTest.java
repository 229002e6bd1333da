/*
 * Tests a set of health jobs by running each one against a test database and checking both its
 * returned table and the rows it writes. Each test inserts its own student plus the screening, log
 * or prescription rows it needs, all tagged with a district used by no other test, so no test sees
 * another's data. The test then calls the job through TestDb.run or JobStart.run with key=value
 * parameters, some typed with a :date or :bool suffix. Results come back as PamsData tables and
 * are read by column name after first(), or by row position. Loaders get two calls: a GET or load
 * that returns rows, which the test edits in place, then an UPDATE or save that posts those rows
 * back.
 */
package TalveLio.health;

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

/** The remaining health jobs, each on rows of its own district (h7a, h7b, ...). */
class HealthMoreJobsTest
{
	/**
	 * Column list only; callers append one or more parenthesised value tuples in this exact column
	 * order.
	 */
	private static final String STU = "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate, stbirthdate, stgender) values ";

	/** One student of the district, at school 001, in 2425. */
	private static Connection student(String sidno, String district) throws Exception
	{
		// The connection is returned open, so each caller holds it in try-with-resources and it is
		// closed when the test ends.
		Connection con = TestDb.connect();
		TestDb.exec(con, STU + "('" + sidno + "','" + district + "','001','2425','05','Smith','Ann','2024-08-10','2014-03-02','F')");
		return con;
	}

	/** A table as the client sends it: a header, then rows. */
	static PamsData table(String[] head, Object[]... rows)
	{
		PamsData pd = new PamsData();
		// The header and each row are wrapped in raw Vectors, which is the shape that addRow and
		// get_HEADER use.
		pd.set_HEADER(new Vector(List.of(head)));
		for (Object[] r : rows) pd.addRow(new Vector(List.of(r)));
		return pd;
	}


	/**
	 * The row Vector's toString gives the "[a, b, c]" text that the count tests compare against.
	 */
	private static String row(Object pd, int i)
	{
		return ((PamsData) pd).get_ROWS().get(i).toString();
	}

	/** The table that is the first row. */
	private static PamsData inner(Object pd)
	{
		// Count reports return a wrapper table whose first row holds the real main table, so this
		// unwraps one level.
		return (PamsData) ((PamsData) pd).get_ROWS().get(0);
	}

	@Test
	void administrationCountCountsTheNursesDoses() throws Exception
	{
		try (Connection con = student("H7A1", "h7a")) {
			TestDb.exec(con, "insert into prescriptionlog (plsidno, pldistrict, pladministered, pladministeredtime, plstatus, pldosage, pltype, pladministeredby) "
							+ "values ('H7A1','h7a','2025-01-20','08:30','0',10,'0','nurse1'), ('H7A1','h7a','2025-01-21','08:30','0',10,'0','nurse1'), ('H7A1','h7a','2025-01-22','08:30','R',10,'0','nurse1')",
					"insert into adminpass (adtea, adid, aduser, addistrict) values ('Nancy Nurse','H7N1','NURSE1','h7a')");
			// SelectedNurse carries the adid H7N1, and adminpass maps it to user NURSE1, which
			// matches the lower-case pladministeredby value nurse1 in the log rows.
			Object pd = TestDb.run(con, heAdministrationCountReportLogic.class, "heAdministrationCountReportLogic", "mode=buildMainTable", "Year=2425", "District=h7a",
					"School=001", "FromDate=2025-01-01", "ToDate=2025-01-31", "SelectedNurse=H7N1");
			// Of the three January doses, the one with plstatus R is dropped, leaving a count of 2
			// in the last column.
			assertEquals("[Nancy Nurse, 1, 2]", row(inner(pd), 0));  // the refused dose does not count
		}
	}

	@Test
	void bmiLoaderSavesTheScreeningWithItsBmi() throws Exception
	{
		try (Connection con = student("H7B1", "h7b")) {
			String rec = TestDb.one(con, "select recnum from stu0001 where stsidno = 'H7B1'");
			// The header order must match the values in the row built below: strecnum is the
			// student's recnum, and werecnum "0" is posted with the new screening.
			String[] head = {"strecnum", "werecnum", "weheight", "weweight", "wenurse", "wepercentile", "webpsystolic", "webpdyastolic", "wepulse", "wetemperature", "weresp", "wecomments"};
			HashMap hm = JobStart.params(new String[] {"mode=UPDATE", "Year=2425", "District=h7b", "School=001", "ScreeningDate:date=2025-02-03", "NurseName=Kay"});
			hm.put("updatedata", table(head, new Object[] {rec, "0", "60", "100", "Kay", "", "", "", "", "", "", "ok"}));
			PamsData r = (PamsData) JobStart.run(con, heBMILoader.class, "heBMILoader", hm);
			r.first();
			assertEquals("", r.getString("errorMessage"));
			// Traced: 100 * 703 = 70300, and 70300 / 3600 = 19.527..., which is stored rounded to
			// two places.
			assertEquals("19.53", TestDb.one(con, "select webmi from weight where wesidno = 'H7B1'"));  // 100 * 703 / 60^2
			Vector shown = (Vector) ((PamsData) r.getObject("MainTableData")).get_ROWS().get(0);
			// The first element is the single string "Smith, Ann " with a trailing space, so
			// subList(0, 4) covers the name, height, weight and BMI.
			assertEquals("[Smith, Ann , 60, 100, 19.53]", shown.subList(0, 4).toString());
		}
	}

	@Test
	void weightUpdateWorksOutTheAgeFromTheStoredDates() throws Exception
	{
		try (Connection con = student("H7W1", "h7w")) {
			TestDb.exec(con, "insert into weight (wesidno, wedistrict, wescreendate) values ('H7W1','h7w','2025-02-03')");
			// recordNumber first holds the student's recnum, so that heStudent is built from
			// stu0001.
			HashMap hm = JobStart.params(new String[] {"recordNumber=" + TestDb.one(con, "select recnum from stu0001 where stsidno = 'H7W1'")});
			hm.put("student", JobStart.run(con, heStudent.class, "new", hm));
			// The same key is then overwritten with the weight row's recnum before heWeight is
			// built, so the order of these two steps matters.
			hm.put("recordNumber", TestDb.one(con, "select recnum from weight where wesidno = 'H7W1'"));
			heWeight w = (heWeight) JobStart.run(con, heWeight.class, "new", hm);
			hm.put("W", w);
			JobStart.run(con, heWeight.class, "UpdateWeight", hm);
			// The job is handed w under the key "W", and the assertion reads that same instance
			// afterwards. The age is worked out from the dates: 2025-02-03 falls before the March
			// 2 birthday, so the age is 10, not 11.
			assertEquals("10", w.get("weage"));  // born 2014-03-02
		}
	}
	@Test
	void conditionsReportNamesTheChosenConditions() throws Exception
	{
		try (Connection con = student("H7C1", "h7c")) {
			TestDb.exec(con, STU + "('H7C2','h7c','001','2425','05','Jones','Bo','2024-08-10','2014-03-02','M')",
					"insert into health (hesidno, hedistrict, heasthma, heotherproblems) values ('H7C1','h7c','Y','none'), ('H7C2','h7c','N','')");
			// Only heasthma is listed in userconditions, so the report checks only that column and
			// labels it with the mapped text.
			HashMap hm = JobStart.params(new String[] {"BuildTableData=1", "year=2425", "district=h7c", "school=001", "AsOfDate:date=2025-01-20", "ActiveOnly=true"});
			hm.put("userconditions", new HashMap(java.util.Map.of("heasthma", "Asthma")));
			PamsData pd = (PamsData) JobStart.run(con, heConditionsReport.class, "heConditionsReport", hm);
			// H7C2 has heasthma N, so only H7C1 qualifies.
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			// The stssn column is expected to come back as the masked text, not a stored number.
			assertEquals("H7C1/Asthma/none/XXX-XX-XXXX", pd.getString("stsidno") + "/" + pd.getString("hecondition") + "/" + pd.getString("heotherproblems") + "/" + pd.getString("stssn"));
		}
	}

	@Test
	void consultationsByDateRangeKeepTheTimeWindow() throws Exception
	{
		try (Connection con = student("H7D1", "h7d")) {
			// The 07:00 visit lies outside the 08:00–12:00 window passed below, so only the 10:15
			// visit should come back.
			TestDb.exec(con, "insert into consultation (cosidno, codistrict, coscreendate, cotime, coreason, conurse) values ('H7D1','h7d','2025-01-20','10:15','Headache','Lee, Pat'), ('H7D1','h7d','2025-01-20','07:00','Early','Lee, Pat')");
			PamsData pd = (PamsData) TestDb.run(con, heConsultByDateRangeReportLogic.class, "heConsultByDateRangeReportLogic", "BuildTableData=1", "permissions=RO", "year=2425",
					"district=h7d", "school=001", "startDate=01/20/2025", "endDate=01/20/2025", "timeFrom=08:00", "timeTo=12:00");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			// The name column is built as "last, first" from the student row.
			assertEquals("Headache/10:15/Smith, Ann", pd.getString("coreason") + "/" + pd.getString("cotime") + "/" + pd.getString("name"));
			// With permissions=NA, a call with no other filters returns a one-row table whose
			// result column is "failed".
			pd = (PamsData) TestDb.run(con, heConsultByDateRangeReportLogic.class, "heConsultByDateRangeReportLogic", "BuildTableData=1", "permissions=NA");
			pd.first();
			assertEquals("failed", pd.getString("result"));
		}
	}

	@Test
	void consultationCountCountsTheNursesVisits() throws Exception
	{
		try (Connection con = student("H7E1", "h7e")) {
			TestDb.exec(con, "insert into consultation (cosidno, codistrict, coscreendate, cotime, conurse) values ('H7E1','h7e','2025-01-20','10:15','Lee, Pat'), ('H7E1','h7e','2025-01-21','10:15','Lee, Pat')",
					"insert into personalinfo (pesid, pelastname, pefirstname, pedistrict) values ('E71','Lee','Pat','h7e')");
			Object pd = TestDb.run(con, heConsultationCountReport.class, "heConsultationCountReport", "mode=buildMainTable", "Year=2425", "District=h7e", "School=001",
					"FromDate=2025-01-01", "ToDate=2025-01-31", "SelectedNurse=E71");
			// Both January visits are counted, giving 2 in the last column.
			assertEquals("[Lee, Pat, 1, 2]", row(inner(pd), 0));
		}
	}
	@Test
	void consultationFastLoaderCodesTheUndiagnosedVisit() throws Exception
	{
		try (Connection con = student("H7F1", "h7f")) {
			TestDb.exec(con, "insert into consultation (cosidno, codistrict, coscreendate, cotime, coreason) values ('H7F1','h7f','2025-01-20','10:15','Cough'), ('H7F1','h7f','2025-01-21','10:15','Fever')",
					"update consultation set codxcode = 'R50' where cosidno = 'H7F1' and coreason = 'Fever'");
			String[] keys = {"Year=2425", "District=h7f", "School=001", "FromDate:date=2025-01-01", "ToDate:date=2025-01-31", "OnlyUndiagnosed=true"};
			HashMap hm = JobStart.params(keys);
			// The parameter map is rebuilt for each call, so the mode and updatedata from one call
			// cannot leak into the next.
			hm.put("mode", "GET");
			PamsData pd = (PamsData) JobStart.run(con, heConsultationFastLoader.class, "heConsultationFastLoader", hm);
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("Cough", pd.getString("coreason"));
			((Vector) pd.get_ROWS().get(0)).set(pd.get_HEADER().indexOf("codxcode"), "R05");
			hm = JobStart.params(keys);
			hm.put("mode", "UPDATE");
			hm.put("updatedata", pd);
			// After the update, Cough has a code too, so the refreshed list under OnlyUndiagnosed
			// is empty.
			assertEquals(0, ((PamsData) JobStart.run(con, heConsultationFastLoader.class, "heConsultationFastLoader", hm)).get_ROWS().size());  // none left undiagnosed
			assertEquals("R05", TestDb.one(con, "select codxcode from consultation where cosidno = 'H7F1' and coreason = 'Cough'"));
		}
	}

	@Test
	void consultationLoaderSavesAndDeletesAVisit() throws Exception
	{
		try (Connection con = student("H7G1", "h7g")) {
			String[] keys = {"Year=2425", "District=h7g", "School=001", "ScreeningDate:date=2025-01-20", "sidno=H7G1"};
			HashMap hm = JobStart.params(keys);
			hm.put("loadTable", "1");
			// loadTable returns a row for the student, and the test fills in its date, time and
			// reason before posting the same table back.
			PamsData pd = (PamsData) JobStart.run(con, heConsultationLoaderLogic.class, "heConsultationLoader", hm);
			Vector row = (Vector) pd.get_ROWS().get(0);
			Vector head = pd.get_HEADER();
			row.set(head.indexOf("coscreendate"), "2025-01-20");
			row.set(head.indexOf("cotime"), "09:45");
			row.set(head.indexOf("coreason"), "Scraped knee");
			hm = JobStart.params(keys);
			hm.put("saveTable", "1");
			hm.put("studentdata", pd);
			pd = (PamsData) JobStart.run(con, heConsultationLoaderLogic.class, "heConsultationLoader", hm);
			pd.first();
			assertEquals("Scraped knee/09:45", pd.getString("coreason") + "/" + pd.getString("cotime"));
			// No year was set in the row, so coyear is expected to come from the Year=2425
			// parameter.
			assertEquals("2425", TestDb.one(con, "select coyear from consultation where cosidno = 'H7G1'"));
			hm = JobStart.params(keys);
			hm.put("DeleteRec", "1");
			// The delete is keyed by the corecnum that the save returned, so the save must run
			// first.
			hm.put("corecnum", pd.getString("corecnum"));
			JobStart.run(con, heConsultationLoaderLogic.class, "heConsultationLoader", hm);
			assertEquals("0", TestDb.one(con, "select count(*) from consultation where cosidno = 'H7G1'"));
		}
	}

	@Test
	void healthEmailNeedsARecordAndTheAnsProduct() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// No student rows are inserted here; the job is expected to stop at its parameter
			// checks.
			PamsData pd = (PamsData) TestDb.run(con, heEmailHealth.class, "processEmail", "Year=2425", "District=h7h", "emailtype=Consultation");
			pd.first();
			// errors holds a Boolean, so it is compared with true through getObject, not
			// getString.
			assertEquals(true, pd.getObject("errors"));  // no record number
			pd = (PamsData) TestDb.run(con, heEmailHealth.class, "processEmail", "Year=2425", "District=h7h", "emailtype=Consultation", "recnum=5");
			assertEquals(0, pd.get_ROWS().size());  // without the ANS product nothing is sent
		}
	}
	@Test
	void emergencyInformationTakesTheLatestHeightAndWeight() throws Exception
	{
		try (Connection con = student("H7I1", "h7i")) {
			// One weight row, dated before the AsOfDate, supplies the height and weight of 60 and
			// 100 expected below.
			TestDb.exec(con, "insert into health (hesidno, hedistrict, hehospitalofchoice, hephysician) values ('H7I1','h7i','Mercy','Dr Who')",
					"insert into weight (wesidno, wedistrict, wescreendate, weheight, weweight) values ('H7I1','h7i','2025-01-10','60','100')");
			PamsData pd = (PamsData) TestDb.run(con, heEmergencyInformationReportLogic.class, "heEmergencyInformationReportLogic", "BuildTableData=1", "year=2425",
					"district=h7i", "SchoolList=001", "AsOfDate=01/20/2025");
			pd.first();
			// The masked stssn in this report has a different pattern from the one in the student
			// list reports.
			assertEquals("Smith, Ann/Mercy/Dr Who/60/100/XXX-XXX-XXX", pd.getString("name") + "/" + pd.getString("hehospitalofchoice") + "/" + pd.getString("hephysician") + "/"
					+ pd.getString("height") + "/" + pd.getString("weight") + "/" + pd.getString("stssn"));
		}
	}

	@Test
	void hearingReportTakesTheReferredFailures() throws Exception
	{
		try (Connection con = student("H7J1", "h7j")) {
			// With Failures=FAIL and Referral=REFERRED, only the January row (hrr1 F, hrrf Y)
			// qualifies. The February pass that was not referred is left out.
			TestDb.exec(con, "insert into hearing (hrsidno, hrdistrict, hrscreendate, hrr1, hrrf) values ('H7J1','h7j','2025-01-15','F','Y'), ('H7J1','h7j','2025-02-15','P','N')");
			PamsData pd = (PamsData) TestDb.run(con, heHearingReport.class, "LoadTableData", "year=2425", "district=h7j", "school=001",
					"fromdate:date=2024-08-01", "todate:date=2025-06-30", "Failures=FAIL", "Referral=REFERRED");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("2025-01-15/F", pd.getString("hrscreendate") + "/" + pd.getString("hrr1"));
		}
	}

	@Test
	void linksListsTheStudentsImmunizations() throws Exception
	{
		try (Connection con = student("H7K1", "h7k")) {
			// heimmunizationid comes from the health row, and the vaccine and date come from the
			// immunizations row, both linked by the student id.
			TestDb.exec(con, "insert into health (hesidno, hedistrict, heimmunizationid) values ('H7K1','h7k','IM77')",
					"insert into immunizations (imsidno, imdistrict, imvaccinetype, imdate1) values ('H7K1','h7k','DTP','2015-01-01')");
			PamsData pd = (PamsData) TestDb.run(con, heLINKS.class, "buildMainTable", "year=2425", "district=h7k", "school=001");
			pd.first();
			assertEquals("H7K1/IM77/DTP/2015-01-01", pd.getString("stsidno") + "/" + pd.getString("heimmunizationid") + "/" + pd.getString("imvaccinetype") + "/" + pd.getString("imdate1"));
		}
	}
	@Test
	void medicationTableShowsWhatIsLeftAndWhenLastGiven() throws Exception
	{
		try (Connection con = student("H7M1", "h7m")) {
			// Dates are relative to current_date, so the prescription stays active whenever the
			// test runs.
			TestDb.exec(con, "insert into prescription (prsidno, prdistrict, prname, prscriptuuid, prprescriptionid, prbegindate, prexpirationdate, prstatus, prscheduled, prqtyreceived, prdosage) "
							+ "values ('H7M1','h7m','Ritalin','UM71','PM71',current_date - 10,current_date + 100,'Active',false,30,'10')",
					"insert into prescriptionlog (plsidno, pldistrict, plscriptuuid, plprescriptionid, pladministered, pladministeredtime, plstatus, pldosage, pltype) "
							+ "values ('H7M1','h7m','UM71','PM71',current_date - 1,'08:30','0',10,'0')");
			PamsData pd = (PamsData) TestDb.run(con, heMedicationSystemLogic.class, "LoadMedicationTable", "Year=2425", "District=h7m", "SchoolList=001", "ShowPrescription=Active");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			// Traced: 30 received minus one logged dose of 10 leaves 20.0, and lastgiven joins
			// yesterday's date and the 08:30 time with a space.
			assertEquals("Ritalin/20.0/" + java.time.LocalDate.now().minusDays(1) + " 08:30", pd.getString("prname") + "/" + pd.getString("Quantity") + "/" + pd.getString("lastgiven"));
			pd = (PamsData) TestDb.run(con, heMedicationSystemLogic.class, "heMedicationSystemLoad", "permissions=NA");
			pd.first();
			assertEquals("failed", pd.getString("result"));
		}
	}
	@Test
	void nurseLogCountsTheEntriesByNurse() throws Exception
	{
		try (Connection con = student("H7N1", "h7n")) {
			// Both entries are by user KAY, and the adminpass row maps that user to the display
			// name shown in the report.
			TestDb.exec(con, "insert into healthlog (helogsidno, helogdistrict, helogschool, helogdate, heloguser, helogtext) values ('H7N1','h7n','001','2025-03-01','KAY','Rested'), ('H7N1','h7n','001','2025-03-02','KAY','Ice')",
					"insert into adminpass (adtea, adid, aduser, addistrict) values ('Kay Nurse','H7K1','KAY','h7n')");
			Object pd = TestDb.run(con, heNurseLogEntryReportLogic.class, "heNurseLogEntryReportLogic", "mode=buildMainTable", "Year=2425", "District=h7n", "School=001");
			// The two log entries give 2 in the last column.
			assertEquals("[Kay Nurse, 1, 2]", row(inner(pd), 0));
		}
	}

	/** A screening loader's round: the roster, one result posted, the saved row. */
	private static void screening(Class<?> job, String sidno, String district, String pass, String table) throws Exception
	{
		try (Connection con = student(sidno, district)) {
			// The same keys are rebuilt for the GET and UPDATE calls; only mode and updatedata
			// change.
			String[] keys = {"Year=2425", "District=" + district, "School=001", "AsOfDate:date=2025-01-20", "ScreeningDate:date=2025-01-20", "NurseName=Kay"};
			HashMap hm = JobStart.params(keys);
			hm.put("mode", "GET");
			// The job's simple class name is passed as the method argument, matching how the other
			// loader tests call their jobs by class name.
			PamsData pd = (PamsData) JobStart.run(con, job, job.getSimpleName(), hm);
			((Vector) pd.get_ROWS().get(0)).set(pd.get_HEADER().indexOf(pass), "Fail");
			hm = JobStart.params(keys);
			hm.put("mode", "UPDATE");
			hm.put("updatedata", pd);
			pd = (PamsData) JobStart.run(con, job, job.getSimpleName(), hm);
			pd.first();
			assertEquals("Fail", pd.getString(pass));  // one letter kept, shown by its description
			// The first two letters of the pass column give the table's column prefix: "plpass"
			// gives plnurse and plscreendate. The table argument also carries the where clause.
			assertEquals("Kay/2025-01-20/F", TestDb.one(con, "select " + pass.substring(0, 2) + "nurse || '/' || " + pass.substring(0, 2) + "screendate || '/' || " + pass + " from " + table));
		}
	}

	@Test
	void pediculosisLoaderSavesTheResult() throws Exception
	{
		// The pediculosis table uses the pl prefix, so the helper reads plnurse, plscreendate and
		// plpass.
		screening(hePediculosisLoaderLogic.class, "H7P1", "h7p", "plpass", "pediculosis where plsidno = 'H7P1'");
	}

	@Test
	void scoliosisLoaderSavesTheResult() throws Exception
	{
		// The scoliosis table uses the sl prefix in the same way.
		screening(heScoliosisLoader.class, "H7S1", "h7s", "slpass", "scoliosis where slsidno = 'H7S1'");
	}
	@Test
	void studentListShowsTheLatestScreenings() throws Exception
	{
		try (Connection con = student("H7L1", "h7l")) {
			TestDb.exec(con, "insert into hearing (hrsidno, hrdistrict, hrscreendate) values ('H7L1','h7l','2025-01-15')",
					"insert into health (hesidno, hedistrict, heimmunizationid) values ('H7L1','h7l','IM71')");
			// Every option is passed explicitly; showSSN false matches the masked stssn that is
			// checked below.
			PamsData pd = (PamsData) TestDb.run(con, heStudentListReport.class, "getList", "year=2425", "district=h7l", "school=001", "asofdate:date=2025-01-20", "show=All",
					"s504=All", "order=Name", "showSSN:bool=false", "skipOpt:bool=false", "showRemote:bool=false", "nr:bool=false");
			pd.first();
			// The name here is "last first" with no comma, and issped is expected to be N for a
			// student with no other records.
			assertEquals("Smith Ann/IM71/2025-01-15/N/XXX-XX-XXXX", pd.getString("name") + "/" + pd.getString("heimmunizationid") + "/" + pd.getString("hearingscreendate") + "/"
					+ pd.getString("issped") + "/" + pd.getString("stssn"));
		}
	}

	@Test
	void studentListFindsAHomeroomWithAnApostrophe() throws Exception
	{
		try (Connection con = student("H7Q1", "h7q")) {
			// The doubled quote in the SQL literal stores a single apostrophe, so the homeroom is
			// O'Neil.
			TestDb.exec(con, "update stu0001 set sthomeroom = 'O''Neil' where stsidno = 'H7Q1'");
			PamsData pd = (PamsData) TestDb.run(con, heStudentListReport.class, "getList", "year=2425", "district=h7q", "school=001", "asofdate:date=2025-01-20", "show=All",
					"s504=All", "order=Name", "showSSN:bool=false", "skipOpt:bool=false", "showRemote:bool=false", "nr:bool=false", "homeroom=O'Neil");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("H7Q1", pd.getString("sidno"));
		}
	}

	@Test
	void studentListTakesADistrictWithAQuoteAsItIsStored() throws Exception
	{
		try (Connection con = student("H7R1", "h7`r")) {  // a quote is stored as the backtick that scrub makes of it
			TestDb.exec(con, "insert into health (hesidno, hedistrict, heimmunizationid) values ('H7R1','h7`r','IM72')");
			// The district parameter holds a real quote, and the stored value holds the backtick.
			PamsData pd = (PamsData) TestDb.run(con, heStudentListReport.class, "getList", "year=2425", "district=h7'r", "school=001", "asofdate:date=2025-01-20", "show=All",
					"s504=All", "order=Name", "showSSN:bool=false", "skipOpt:bool=false", "showRemote:bool=false", "nr:bool=false");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("H7R1/IM72", pd.getString("sidno") + "/" + pd.getString("heimmunizationid"));
		}
	}

	@Test
	void visionHearingCountCountsByNurse() throws Exception
	{
		try (Connection con = student("H7V1", "h7v")) {
			// The March vision screening falls outside the January range, so each kind counts 1,
			// for a total of 2.
			TestDb.exec(con, "insert into vision (visidno, vidistrict, viscreendate, vinurse) values ('H7V1','h7v','2025-01-15','Kay'), ('H7V1','h7v','2025-03-15','Kay')",
					"insert into hearing (hrsidno, hrdistrict, hrscreendate, hrnurse) values ('H7V1','h7v','2025-01-15','Kay')");
			Object pd = TestDb.run(con, heVisionHearingCountLogic.class, "heVisionHearingCountLogic", "mode=buildMainTable", "Year=2425", "District=h7v", "School=001",
					"FromDate=2025-01-01", "ToDate=2025-01-31");
			PamsData main = inner(pd);
			main.first();
			// The nurse value is expected in upper case (KAY), even though it was stored as Kay.
			assertEquals("KAY/1/1/2", main.getString("nurse") + "/" + main.getString("visioncount") + "/" + main.getString("hearingcount") + "/" + main.getString("totalcount"));
		}
	}
}
