/*
 * Exercises sped list, import, save, print and roster jobs by building parameter maps with
 * JobStart.params. Typed objects such as streams, PamsData tables, Vectors and student records are
 * put into those maps before JobStart.run. The student helper seeds one consistent sped student
 * across stu0001, specialed, specialedservices, specialediep and specialedeval, and the other sped
 * test classes reuse it. Each test takes its own district, so district-filtered results hold only
 * its rows. Returned PamsData is read by moving its cursor with first or last before getString.
 */
package TalveLio.sped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SpedReportsTest
{
	/**
	 * Seeds one student whose state id is "ST" plus the sidno, so D1 gives STD1, with exception
	 * 04. The student gets service 01 whose provider number equals the IEP teacher, plus one
	 * evaluation, and all rows share sidno and district. Values are concatenated into the SQL, so
	 * sidno and district must not contain quotes.
	 */
	static void student(Connection con, String sidno, String district) throws Exception
	{
		TestDb.exec(con,
				"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, stedate, ststateid, stbirthdate, stgender, stethnic) "
						+ "values ('" + sidno + "','" + district + "','001','2425','05','Smith','Ann','2024-08-10','ST" + sidno + "','2014-03-02','F','W')",
				"insert into specialed (sesidno, sestateidnum, sestateuid, sedistrict, seschool, selname, sefname, sedatabase, seprimexceptcode, seextendedprimeexcept, seservstartdate, secomprptdisspvdate, seevalcoornum) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','" + district + "','001','Smith','Ann','CURRENT','04','04','2024-09-01','2024-10-01','987654321')",
				"insert into specialedservices (sesidno, sestateidnum, ssstateuid, ssdistrict, seservicecode, seservstartdate, seservprovnum, seservprovcatcode, selname, sefname) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','" + district + "','01','2024-09-01','123456789','01','Smith','Ann')",
				"insert into specialediep (sesidno, sestateidnum, sistateuid, sidistrict, seiepplccommeetdate, seservplandate, separsignplcdate, seiepteacher) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','" + district + "','2024-09-01','2024-09-01','2024-09-01','123456789')",
				"insert into specialedeval (sesidno, sestateidnum, svstateuid, secomprptdisspvdate, seevalcoornum, seextendedprimeexcept) "
						+ "values ('" + sidno + "','ST" + sidno + "','ST" + sidno + "','2024-10-01','987654321','04')");
	}

	@Test
	void studentListShowsTheOpenSpedStudent() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D1", "P77");
			PamsData pd = (PamsData) TestDb.run(con, seStudentListLogic.class, "buildData", "year=2425", "district=P77", "school=001",
					"asofDate:date=2025-01-20", "buildList=1", "CanSeeSASID=true");
			// D1 is the only student in P77, so exactly one row is expected. Its seeded service
			// has no end date, which is expected to show as an open service.
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("STD1", pd.getString("ststateid"));
			// The exception column holds the code, a short name and a trailing semicolon.
			assertEquals("04: DFBL;", pd.getString("seprimeexception"));
			assertEquals("Y", pd.getString("openServices"));
		}
	}

	@Test
	void teacherCertCountsTheProvidersStudents() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D2", "P78");
			PamsData pd = (PamsData) TestDb.run(con, seTeacherCertLogic.class, "buildData", "year=2425", "district=P78", "school=001",
					"asofDate:date=2025-01-20", "buildList=1");
			PamsData counted = (PamsData) pd.get_ROWS().get(0);  // the rows are the Counted and Not Counted tables
			// The seeded service and the IEP use the same provider number, so Counted holds one
			// provider with one student.
			assertEquals(1, counted.get_ROWS().size());
			counted.first();
			assertEquals("123456789", counted.getString("providerssn"));
			assertEquals("1", counted.getString("count"));
		}
	}

	@Test
	void serImportLoadsAccommodationsAndModifications() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D3", "P79");
			TestDb.exec(con, "update specialed set seiepplccommeetdate = '2024-09-01' where sesidno = 'D3'");
			// There are two rows for STD3 and one for an unknown state id, covering the saved path
			// and both error paths.
			String acc = "STATEIDNUMBER,TEAMMEETINGDATE,ACCOMMODATIONTYPE,ACCOMMODATIONNAME,CLASSROOM,TESTINGQUIZESASSESSMENT,PAPERMATHELA,"
					+ "PAPERSOCIALSTUDIES,PAPERSCIENCE,PAPERLAA1,PAPERLAA2GEE,ONLINEMATHELA,ONLINESOCIALSTUDIES,ONLINEEOC,\n"  // the export ends each line with a comma
					+ "STD3,2024-09-01,Timing/Scheduling,Extended time,X,X,,,,,,X,,,\n"
					+ "STD3,2024-09-01,Setting,Quiet room,X,,,,,,,,,,\n"
					+ "NOBODY,2024-09-01,Setting,Small group,X,,,,,,,,,,\n";
			HashMap hm = JobStart.params(new String[] {"uuid=U79", "username=auto", "district=P79", "year=2425"});
			// The stream is added after params because it cannot be written as a string. The same
			// map is reused for the modifications import with a new stream.
			hm.put("bais", new ByteArrayInputStream(acc.getBytes()));
			JobStart.run(con, seSERImport.class, "processAccommodations", hm);
			ResultSet rs = con.createStatement().executeQuery("select sacategory, saaccommodation, saclassroom, satesting, saonlinegrade38mathela, sapapergrade38science from specialedaccommodations where sadistrict = 'P79'");
			assertTrue(rs.next());
			// Only the Timing/Scheduling row is saved: category 03, accommodation 0301, classroom,
			// testing and online math/ELA true from their X columns, and paper science false from
			// its empty column.
			assertEquals("03/0301/t/t/t/f", rs.getString(1) + "/" + rs.getString(2) + "/" + rs.getString(3) + "/" + rs.getString(4) + "/" + rs.getString(5) + "/" + rs.getString(6));
			assertFalse(rs.next());  // the unknown accommodation and the unknown student are reported, not saved
			// The modifications file is tab-separated, and TEXTBOX111's text is stored upper-cased
			// in semodifications1.
			String mods = "STATEIDNUMBER\tTEAMMEETINGDATE\tTEXTBOX111\tTEXTBOX112\tTEXTBOX113\tTEXTBOX114\tTEXTBOX115\t\nSTD3\t2024-09-01\tShorter tests\t\t\t\t\t\n";
			hm.put("bais", new ByteArrayInputStream(mods.getBytes()));
			JobStart.run(con, seSERImport.class, "processModifications", hm);
			rs = con.createStatement().executeQuery("select semodifications1 from specialed where sesidno = 'D3'");
			rs.next();
			assertEquals("SHORTER TESTS", rs.getString(1));
			// Both imports ran under uuid U79, so getResults returns a success table and an error
			// table covering both runs. The two successes are the accommodation and the
			// modification.
			PamsData pd = (PamsData) TestDb.run(con, seSERImport.class, "getResults", "uuid=U79");
			PamsData ok = (PamsData) pd.get_ROWS().get(0), errors = (PamsData) pd.get_ROWS().get(1);
			assertEquals(2, ok.get_ROWS().size());
			assertEquals(2, errors.get_ROWS().size());
			errors.last();  // by name: Smith's unknown accommodation, then the unknown student
			assertTrue(errors.getString("prmessage").contains("NOBODY not found"));
		}
	}

	@Test
	void transitionListTakesTheFlaggedStudents() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D4", "P80");
			student(con, "D5", "P80");
			TestDb.exec(con, "insert into sponsor (spyear, spdistrict, spschool, spname) values ('2425','P80','001','Oak Grove')");
			// Only D4 carries the transition flag, so only one of the two P80 students should come
			// back.
			TestDb.exec(con, "update specialed set sedatabase = 'CURRENT', seprereftranspartcflag = 'Y' where sesidno = 'D4'");
			HashMap hm = JobStart.params(new String[] {"asOf=01/20/2025", "supplemental=", "Database=CURRENT", "district=P80", "Provider=", "Year=2425"});
			// The six option flags stay false and the six filter Vectors stay empty.
			hm.put("optionSettings", new boolean[6]);
			for (String k : new String[] {"optSchV", "optGradeV", "optRaceV", "optSexV", "optExceptV", "optPlaceV"}) hm.put(k, new Vector());
			Vector rows = (Vector) JobStart.run(con, PCLseTransitionC.class, "Work", hm);
			assertEquals(1, rows.size());
			Vector row = (Vector) rows.get(0);
			// Rows are Vectors with the name as last name, comma, first name at index 0.
			assertEquals("Smith, Ann", row.get(0));
			assertEquals("1", row.get(18));  // the running total
		}
	}

	@Test
	void serviceLoggerSavesListsAndDeletesALogEntry() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D6", "P81");
			TestDb.exec(con, "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict) values ('E81','123456789','Pat','Lee','P81')");
			// Builds by hand the same element/currentValue save table that the JSON form carries,
			// one row per column.
			PamsData save = new PamsData();
			save.get_HEADER().add("element");
			save.get_HEADER().add("currentValue");
			for (String[] e : new String[][] {{"recnum", "0"}, {"slservice", "01"}, {"slprovider", "E81"}, {"slservestartdate", "2025-01-10"}, {"slservicetype", "A"}, {"slmakeupuuid", ""}}) {
				Vector row = new Vector();
				row.add(e[0]);
				row.add(e[1]);
				save.addRow(row);
			}
			// ProviderSSID equals the seeded service's provider number. The test expects exactly
			// one open service back for this provider.
			HashMap hm = JobStart.params(new String[] {"District=P81", "Year=2425", "sesidno=D6", "ProviderID=E81", "ProviderSSID=123456789"});
			hm.put("SaveServiceLog", save);
			PamsData r = (PamsData) JobStart.run(con, seServiceProvidedLoggerLogic.class, "seServiceProvidedLoggerLoad", hm);
			r.first();
			assertEquals("", r.getString("Message"));
			PamsData lists = (PamsData) r.getObject("ServiceLog");
			lists.first();
			PamsData log = (PamsData) lists.getObject("recordList"), active = (PamsData) lists.getObject("ServiceList");
			log.first();
			// Service type A is expected to read back as the status "Student Absent", and the
			// provider name is last name first.
			assertEquals("01 Special Education Instruction/Lee Pat/Student Absent", log.getString("service") + "/" + log.getString("providerName") + "/" + log.getString("Status"));
			assertEquals(1, active.get_ROWS().size());  // the student's open service of this provider
			// A second call with GetAbsenceRecords lists the same entry as an absence, with its
			// start as month/day/year plus hours and minutes.
			PamsData absences = (PamsData) TestDb.run(con, seServiceProvidedLoggerLogic.class, "seServiceProvidedLoggerLoad", "GetAbsenceRecords=1", "District=P81", "sesidno=D6");
			absences.first();
			assertEquals("01/10/2025 00:00", absences.getString("StartDate"));
			// Deletes by the recnum taken from the listed log row, which should leave no
			// servicelog row for D6.
			TestDb.run(con, seServiceProvidedLoggerLogic.class, "seServiceProvidedLoggerLoad", "DeleteServiceLogRec=1", "District=P81", "sesidno=D6",
					"ServiceLogRecnum=" + log.getString("recnum"));
			ResultSet rs = con.createStatement().executeQuery("select count(*) from servicelog where slsidno = 'D6'");
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	void supervisorLoaderListsAndReassignsSupervisors() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D7", "P82");
			// E1's peservicesupervisorid equals E2's pessn, so E2 is listed as E1's supervisor. E3
			// starts with no supervisor.
			TestDb.exec(con, "insert into personalinfo (pesid, pessn, pefirstname, pelastname, pedistrict, peservicesupervisorid) "
					+ "values ('E1','123456789','Pat','Lee','P82','444556666'), ('E2','444556666','Sue','Ray','P82',null), ('E3','777889999','Al','Fox','P82',null)");
			PamsData pd = (PamsData) TestDb.run(con, seServiceSupervisorLoader.class, "getList", "year=2425", "district=P82", "school=001");
			pd.first();
			// One row joins student, service, provider and supervisor, with names given last name
			// first.
			assertEquals("Smith Ann/01 Special Education Instruction/E1/Lee Pat/E2/Ray Sue", pd.getString("name").trim() + "/" + pd.getString("service") + "/"
					+ pd.getString("serviceproviderid") + "/" + pd.getString("serviceprovidername") + "/" + pd.getString("servicesupervisorid") + "/" + pd.getString("servicesupervisorname"));
			PamsData upd = new PamsData();
			upd.get_HEADER().add("serviceproviderid");
			// The update is given ids, not SSNs: provider E1 and new supervisor E3.
			upd.get_HEADER().add("servicesupervisorid");
			Vector row = new Vector();
			row.add("E1");
			row.add("E3");
			upd.addRow(row);
			HashMap hm = JobStart.params(new String[] {"district=P82"});
			hm.put("updatedata", upd);
			JobStart.run(con, seServiceSupervisorLoader.class, "updateList", hm);
			ResultSet rs = con.createStatement().executeQuery("select peservicesupervisorid from personalinfo where pesid = 'E1' and pedistrict = 'P82'");
			rs.next();
			assertEquals("777889999", rs.getString(1));  // the supervisor is kept by SSN
		}
	}

	@Test
	void providerAuditListsCurrentIepStudentsWithoutServices() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "D8", "P83");
			student(con, "D9", "P83");
			// D8 loses its services and every P83 IEP moves to 30 days ago. D9 keeps its service,
			// so only D8 should be listed.
			TestDb.exec(con, "delete from specialedservices where sesidno = 'D8'", "update specialediep set seiepplccommeetdate = current_date - 30 where sidistrict = 'P83'",
					"update stu0001 set stgender = 'M', stethnic = 'W' where stsidno = 'D8'");
			PamsData pd = (PamsData) TestDb.run(con, seServiceProviderAuditLogic.class, "processData", "mode=getList", "year=2425", "district=P83", "school=001");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			// The name is upper-cased as last name, space, comma, first name, and the
			// exceptionality comes back as text.
			assertEquals("D8/SMITH , ANN/Emotional Disturbance", pd.getString("sidno") + "/" + pd.getString("name") + "/" + pd.getString("exceptionality"));
		}
	}

	@Test
	void hqRosterListsTheSpedSectionStudents() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Builds a roster from scratch. schedprd puts R1 in section 101, resource ties that
			// section to staff T01 and course SPMATH, courses maps SPMATH to a state course code,
			// and personalinfo gives T01's SSN.
			TestDb.exec(con, "insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname, ststateid, stedate) values ('R1','P84','001','2425','05','Roe','Kim','ST9','2024-08-10')",
					"insert into resource (reteacher, restaffnum, resection, recourse, regrade, redistrict, reschool, reyear) values ('Lee Pat','T01','101','SPMATH','05','P84','001','2425')",
					"insert into schedprd (scsidno, scyear, scdistrict, scschool, scsec) values ('R1','2425','P84','001','101')",
					"insert into courses (cocorcode, codistrict, coschool, cocomm, cocorlocal, cogdfrom) values ('120101','P84','001','1','SPMATH',5)",
					"insert into personalinfo (pesid, pessn, pedistrict) values ('T01','123456789','P84')");
			PamsData pd = (PamsData) TestDb.run(con, spHQClassRostersLogic.class, "getList", "year=2425", "district=P84", "school=001", "date:date=2025-01-10", "showSSN=1");
			Vector row = (Vector) pd.get_ROWS().get(0);
			// With showSSN=1 the SSN keeps only its last four digits. The row opens with a running
			// number 1 and ends with NONE and N.
			assertEquals("[1, P84, 001, Lee Pat, XXX-XX-6789, 101, SPMATH, 05, 120101, Roe Kim, , R1, 05, NONE, N]", row.toString());
			// The Vector holds the SSN first and then subject areas. "math" matching MATH shows
			// the check ignores case, while SCI is not in the list.
			Vector info = new Vector(java.util.List.of("123456789", "ELA", "MATH"));
			assertEquals("Y", spHQClassRostersLogic.testForHQ("math", info));
			assertEquals("N", spHQClassRostersLogic.testForHQ("SCI", info));
		}
	}

	@Test
	void inProcessListTakesEvaluatedStudentsWithoutExceptionality() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The student has an evaluation row but a null extended exceptionality, and lacks most
			// of the fields the full helper fills.
			TestDb.exec(con, "insert into specialed (sesidno, sedistrict, seextendedprimeexcept) values ('IP1','P85',null)",
					"insert into specialedeval (sesidno) values ('IP1')",
					"insert into stu0001 (stsidno, stdistrict, stschool, styear, stgrade, stlname, stfname) values ('IP1','P85','001','2425','03','Ames','Jo')");
			PamsData pd = (PamsData) TestDb.run(con, seInProcessLogic.class, "getList", "year=2425", "district=P85", "schools=001");
			assertEquals(1, pd.get_ROWS().size());
			pd.first();
			assertEquals("IP1", pd.getString("stsidno"));
			// The same call for another district returns no rows, so the list is filtered by
			// district.
			assertEquals(0, ((PamsData) TestDb.run(con, seInProcessLogic.class, "getList", "year=2425", "district=P86", "schools=001")).get_ROWS().size());
		}
	}

	@Test
	void iap504FormPrintsThePlansDisabilities() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// sfdisabilities holds two codes separated by a comma, and each is expected in a
			// different table of the form.
			TestDb.exec(con, "insert into st504 (sfsidno, sfdistrict, sfrefnum, sfversion, sfdisabilities, sfevaldate) values ('F1','P87',1,'2017','01,10','2024-10-01')");
			com.belbetec.PamsDataTypes.Types.studentRecord sr = new com.belbetec.PamsDataTypes.Types.studentRecord();
			sr.setRecnum("7");
			sr.setStsidno("F1");
			sr.setStdistrict("P87");
			sr.setStyear("2425");
			sr.setStschool("001");
			sr.setStlname("Lane");
			HashMap hm = JobStart.params(new String[] {"sfsidno=F1"});
			hm.put("stuRecord", sr);
			HashMap form = (HashMap) JobStart.run(con, seIAP504FormPackage.class, "print", hm);
			// sfversion 2017 is expected to set the is2017 flag.
			assertEquals(true, form.get("is2017"));
			assertEquals("10/01/2024", form.get("recentIAPdate"));
			assertEquals(1, ((PamsData) form.get("jtmds-AALTABLE")).get_ROWS().size());  // 01: a major life activity
			assertEquals(1, ((PamsData) form.get("jtmds-AMEDTABLE")).get_ROWS().size());  // 10: a medical condition
			// printMultiple writes to the stream given as oStream, and the result is checked only
			// by its %PDF header.
			java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
			hm = new HashMap();
			hm.put("stuRecords", new com.belbetec.PamsDataTypes.Types.studentRecord[] {sr});
			hm.put("oStream", pdf);
			JobStart.run(con, seIAP504FormPackage.class, "printMultiple", hm);
			assertTrue(pdf.toString().startsWith("%PDF"));
		}
	}

	@Test
	void spedMasterLoadsSavesAndDeletesAService() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "M1", "P88");
			// The referral number and evaluation type are set so the load shows the evaluation,
			// expected as "1 Initial".
			TestDb.exec(con, "update specialed set serefernum = 1, sedatabase = 'CURRENT', sestateuid = 'STM1' where sesidno = 'M1'",
					"update specialedeval set seevaltypecode = 1 where sesidno = 'M1'");
			ResultSet rs = con.createStatement().executeQuery("select recnum from specialed where sesidno = 'M1'");
			rs.next();
			// The keys give district and sidno under both capitalised and lower-case names. The
			// same array builds a fresh map for each of the three calls.
			String[] keys = {"District=P88", "district=P88", "Year=2425", "School=001", "sesidno=M1", "sidno=M1", "serefernum=1", "recnum=" + rs.getString(1)};
			HashMap hm = JobStart.params(keys);
			hm.put("LoadStudent", "1");
			PamsData pd = (PamsData) JobStart.run(con, seSpedMasterLogic.class, "seSpedMasterLoad", hm);
			pd.first();
			PamsData evals = (PamsData) pd.getObject("EvaluationList"), services = (PamsData) pd.getObject("ServiceList");
			evals.first();
			assertEquals("1 Initial", evals.getString("EvalTypeCode"));
			services.first();
			assertEquals("01 Special Education Instruction", services.getString("ServiceCode"));
			PamsData save = new PamsData();
			for (String h : new String[] {"element", "currentValue", "OriginalValue"}) save.get_HEADER().add(h);
			// Saves a new service 03 next to the seeded 01, with empty original values.
			for (String[] e : new String[][] {{"recnum", "0"}, {"seservicecode", "03"}, {"seservprovnum", "123456789"}, {"seservstartdate", "2025-01-06"}}) {
				Vector row = new Vector(java.util.List.of(e[0], e[1], ""));
				save.addRow(row);
			}
			hm = JobStart.params(keys);
			hm.put("SaveService", "1");
			hm.put("ServiceSaveData", save);
			JobStart.run(con, seSpedMasterLogic.class, "seSpedMasterLoad", hm);
			rs = con.createStatement().executeQuery("select recnum, ssstateuid, seservstartdate from specialedservices where sesidno = 'M1' and seservicecode = '03'");
			assertTrue(rs.next());
			assertEquals("2025-01-06", rs.getString("seservstartdate"));
			// Deletes the 03 service by its recnum. The one row left is the seeded service 01.
			hm = JobStart.params(keys);
			hm.put("DeleteServiceRec", "1");
			hm.put("ServiceRecnum", rs.getString("recnum"));
			JobStart.run(con, seSpedMasterLogic.class, "seSpedMasterLoad", hm);
			rs = con.createStatement().executeQuery("select count(*) from specialedservices where sesidno = 'M1'");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	void spedMultiPrintBuildsTheChosenSections() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "M2", "P89");
			TestDb.exec(con, "update specialed set serefernum = 1, sedatabase = 'CURRENT', sestateuid = 'STM2' where sesidno = 'M2'",
					"update specialedeval set seevaltypecode = 1, seindevalpartcode1 = 2 where sesidno = 'M2'");
			ResultSet rs = con.createStatement().executeQuery("select recnum from specialed where sesidno = 'M2'");
			rs.next();
			HashMap hm = JobStart.params(new String[] {"District=P89", "district=P89", "Year=2425", "School=001", "sesidno=M2", "sidno=M2", "serefernum=1",
					"recnum=" + rs.getString(1), "PrintEval=1", "PrintService=1", "PrintHistory=1"});
			// HistoryColumns holds three one-item Vectors: a title, a column name and a number, in
			// that order.
			Vector cols = new Vector();
			cols.add(new Vector(java.util.List.of("Field")));
			cols.add(new Vector(java.util.List.of("sefield")));
			cols.add(new Vector(java.util.List.of("100")));
			hm.put("HistoryColumns", cols);
			PamsData pd = (PamsData) JobStart.run(con, seSpecialEdMultiPrintLogic.class, "getPrintData", hm);
			Vector reports = new Vector();
			// Each result row names its jasper report in column 0 and carries its data in column
			// 2, which is printed for the service check.
			for (Object row : pd.get_ROWS()) reports.add(((Vector) row).get(0));
			assertTrue(reports.containsAll(java.util.List.of("seSpecialEdEvaluationPrint.jasper", "seSpecialEdServicesPrint.jasper")), reports.toString());
			Vector service = (Vector) pd.get_ROWS().get(reports.indexOf("seSpecialEdServicesPrint.jasper"));
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			JobStart.print(service.get(2), new java.io.PrintStream(out), "");
			assertTrue(out.toString().contains("01 Special Education Instruction"), out.toString());
		}
	}

	@Test
	void spedRecordTakesTheStudentsNameAndGuardianAddress() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			student(con, "M3", "P90");
			ResultSet rs = con.createStatement().executeQuery("select recnum from specialed where sesidno = 'M3'");
			rs.next();
			// The record is built from parallel Vectors of values and column names. stmlname,
			// stmfname, staddress1 and stcity are expected to feed the guardian fields.
			com.belbetec.PamsDataTypes.Types.studentRecord sr = new com.belbetec.PamsDataTypes.Types.studentRecord(
					new Vector(java.util.List.of("Smith-Ray", "Ann", "SM3", "05", "Ray", "Jo", "1 Elm St", "Monroe")),
					new Vector(java.util.List.of("stlname", "stfname", "ststateid", "stgrade", "stmlname", "stmfname", "staddress1", "stcity")));
			HashMap hm = JobStart.params(new String[] {"District=P90", "sesidno=M3", "recnum=" + rs.getString(1)});
			hm.put("stuData", sr);
			JobStart.run(con, seSpedMasterLogic.class, "UpdateStuPIIAddress", hm);
			rs = con.createStatement().executeQuery("select selname, sestateuid, seguardlname, seguardaddress, seguardcity from specialed where sesidno = 'M3'");
			rs.next();
			// Both sides are upper-cased, so the check ignores case. sestateuid is expected to
			// take ststateid.
			assertEquals("SMITH-RAY/SM3/Ray/1 Elm St/Monroe".toUpperCase(), (rs.getString(1) + "/" + rs.getString(2) + "/" + rs.getString(3) + "/" + rs.getString(4) + "/" + rs.getString(5)).toUpperCase());
		}
	}
}
