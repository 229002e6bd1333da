/*
 * Runs the personnel report, list, import and update jobs against one test database that setup
 * seeds once with two c80 staff records (S81 and S82), their positions, two absences on the same
 * dates, a course section, certificate history, a sponsor row and three walk-through results. Most
 * tests call a job through TestDb.run and read the PamsData it returns with the rows and cell
 * helpers of PersonnelJobsTest. The local run helper is for jobs that also need values that cannot
 * be written as text. The tests for districts 057 and c8g insert their own rows, so the c80 counts
 * that the other tests check stay as seeded.
 */
package TalveLio.personnel;

import static TalveLio.personnel.PersonnelJobsTest.cell;
import static TalveLio.personnel.PersonnelJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs of district c80: a principal (Ann Ray, S81) and a substitute (Sam Sub, S82) at school 002. */
public class PersonnelMoreJobsTest
{
	/**
	 * One connection for the whole class, opened by setup; each test and both helpers use it, so
	 * setup must run before any of them.
	 */
	static Connection con;

	@BeforeAll
	static void setup() throws Exception
	{
		con = TestDb.connect();
		// Hands the same connection to PersonnelJobsTest as well as keeping it here.
		PersonnelJobsTest.con = con;
		// The second empt0001 row repeats the first absence with a substitute SSN that matches no
		// personalinfo row, which is what the proof list flags. Of the walk-throughs, w82 has the
		// rating NA and is unpublished, and the other two have the ratings 3 and 4.
		TestDb.exec(con,
				"insert into personalinfo (recnum,pedistrict,pelastname,pefirstname,pemiddlename,pejobclass,pesid,pesex,pebirthdate,pessn,pehiredate,perace1,pehighestedu,pecertarea,pehqarea1) values "
						+ "(8081,'c80','Ray','Ann','B','Teacher','S81','F','1980-03-05','808000001','2010-08-01','5','08','ENG','ENG'),"
						+ "(8082,'c80','Sub','Sam','','SUB','S82','M','1975-07-20','808000002','2000-08-01','3','09',null,null)",
				"insert into pesitpos (ref,schoolyr,site,obj,func,siteflag,begindate,enddate,salary1,fund1) values "
						+ "(8081,'2025','c80002','111','2410','Y','2025-08-01','2026-05-31',40000,'01'),(8082,'2025','c80002','123','1000','Y','2025-08-01','2026-05-31',10000,'02')",
				"insert into empt0001 (etdistrict,etyear,etschool,etstaffid,etteassn,etlname,etfname,etsubid,etsubssn,etsublname,etsubfname,etsdate,etedate,etdays,ethrs,etrcode) values "
						+ "('c80','2025','002','S81','808000001','Ray','Ann','S82','808000002','Sub','Sam','2025-10-06','2025-10-07',2,0,'SK'),"
						+ "('c80','2025','002','S81','808000001','Ray','Ann','S82','808000099','Sub','Sam','2025-10-06','2025-10-07',2,0,'SK')",
				"insert into resource (reyear,redistrict,reschool,restaffnum,reteacher,recourse,regrade,recourseuuid,resection,reperiod) values "
						+ "('2526','c80','002','S81','Ray A','ENG1','10','cu80','0101','01')",
				"insert into courses (codistrict,coschool,cocorlocal,cocorcode,cogdfrom,couuid,cogroup,cofinalweight) values ('c80','002','ENG1','120100',9,'cu80',3,20)",
				"insert into coursestate (cocode,coreqcert) values ('120100','ENG, MTH')",
				"insert into pecerthis (ref,certtype,certno,certsuffix,issuedate,validdate) values (8081,'A','C81','X','2010-01-01','2030-01-01')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','c80','002','C80 High')",
				"insert into walkresults (wruuid,wrdistrict,wrschool,wryear,wrsection,wrrating,wrcomment,wrevalid,wrstaffid,wrpublish,wrcreatedate) values "
						+ "('w81','c80','002','2526','01','3','ok','S82','S81',true,'2025-10-01'),('w82','c80','002','2526','01','NA','ok','S82','S81',false,'2025-10-03'),"
						+ "('w83','c80','002','2526','01','4','ok','S82','S81',true,'2025-10-02')");
	}

	/**
	 * Builds the job parameters from the text pairs, then lays the extra map over them; putAll
	 * runs second, so an extra entry replaces a pair with the same key. This is how Date objects
	 * reach a job.
	 */
	static Object run(Class<?> job, String method, Map extra, String... pairs) throws Exception
	{
		HashMap hm = JobStart.params(pairs);
		hm.putAll(extra);
		return JobStart.run(con, job, method, hm);
	}

	/**
	 * Returns row i of the result's rows as a Vector; it throws if i is out of range.
	 */
	static Vector row(Object pd, int i)
	{
		return (Vector) rows(pd).get(i);
	}

	@Test
	void proofListMarksTheUnknownSubAndTheDuplicate() throws Exception
	{
		// The result has the two absence rows plus a trailer row that carries the record count in
		// column 2.
		Object pd = TestDb.run(con, peAtProofListLogic.class, "getList", "district=c80", "school=002", "fromDate:date=2025-09-01",
				"toDate:date=2025-12-31", "printSSN:bool=true", "showSSN:bool=true");
		assertEquals(3, rows(pd).size());
		// The first absence has an empty flag column, while the repeated row with the unmatched
		// substitute SSN lists two flag codes.
		assertEquals("", cell(pd, 0, 16));
		assertEquals("808000099", cell(pd, 1, 3));
		assertEquals("4.0", cell(pd, 1, 10));
		assertEquals("4,10", cell(pd, 1, 16));
		assertEquals("Num Recs:  2", cell(pd, 2, 2));
	}

	@Test
	void absenceDetailListsTheStaffsAbsencesForTheCode() throws Exception
	{
		// the cell click of the absences-by-reason report builds its rows in peAtndByReasonCodeReportLogic
		Object pd = TestDb.run(con, peAttendanceByReasonCodeLogic.class, null, "buildCellClickData", "year=2526", "district=c80",
				"school=002", "staffSite=002", "staffId=S81", "staffSSN=808000001", "desiredCode=SK", "DateFrom:date=2025-09-01",
				"DateTo:date=2025-12-31");
		// Both absence rows match S81 and code SK; the reason column shows the code followed by
		// its description.
		assertEquals(2, rows(pd).size());
		assertEquals(Arrays.asList("002", "S82", "808000002", "Sub Sam", "10/06/2025", "10/07/2025", "SK Sick leave"), row(pd, 0).subList(0, 7));
		assertEquals("2.0", cell(pd, 0, 8));
		// no absence for the code: one blank row
		pd = TestDb.run(con, peAttendanceByReasonCodeLogic.class, null, "buildCellClickData", "year=2526", "district=c80",
				"school=002", "staffSite=002", "staffId=S81", "staffSSN=808000001", "desiredCode=PL", "DateFrom:date=2025-09-01",
				"DateTo:date=2025-12-31");
		// When no absence matches the code, the job returns one row of blanks rather than an empty
		// table.
		assertEquals(1, rows(pd).size());
		assertEquals("", cell(pd, 0, 1));
	}

	@Test
	void consortiaAndPepEoyImportsAreEmptyPlaceholders() throws Exception
	{
		// All three calls return a table with no rows, whatever district or call name is passed.
		assertEquals(0, rows(TestDb.run(con, peConsortiaImportLogic.class, "getData", "district=c80")).size());
		assertEquals(0, rows(TestDb.run(con, peConsortiaImportLogic.class, "updateData", "district=c80")).size());
		assertEquals(0, rows(TestDb.run(con, peImportPEPEOYLogic.class, "makeCalls", "importPEPEOYData")).size());
	}

	@Test
	void certificationListTakesTheCertificateHistory() throws Exception
	{
		Object pd = TestDb.run(con, peEmployeeListCertification.class, null, "buildList", "year=2526", "district=c80",
				"school=002", "country=US", "courseLang=", "asOf:date=2025-10-01", "active:bool=true");
		// Only S81 has a pecerthis row, so one row results; its fields are the name, race, sex and
		// school, then the type, number, suffix and the issue and valid dates, with blank columns
		// between some of them.
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("Ray,Ann", "5", "F", "002", "A", "C81", "X", "", "2010-01-01", "", "2030-01-01", ""), row(pd, 0));
	}

	@Test
	void ethnicGenderBreakdownCountsBySchoolRaceAndSex() throws Exception
	{
		// The job's first row is itself a PamsData table, and its columns are found by header
		// name, such as race code, dash, code and sex.
		PamsData table = (PamsData) rows(TestDb.run(con, peEthnicGenderSchoolBreakDownLogic.class, null, "buildList",
				"year=2526", "district=c80", "school=002", "startDate:date=2025-09-01", "endDate:date=2025-12-31", "SubArea=",
				"ObjectSelection=", "ObjFuncSelection=", "StaffType=all", "EmployeeStatus=all")).get(0);
		Vector h = table.get_HEADER();
		Vector school = (Vector) table.get_ROWS().get(0);
		assertEquals("c80002 C80 High", school.get(0));
		// S81 (race 5, sex F) and S82 (race 3, sex M) each count once, so the school total is 2.
		assertEquals(1, school.get(h.indexOf("5-05_F")));
		assertEquals(1, school.get(h.indexOf("3-03_M")));
		assertEquals(2, school.get(h.indexOf("tot_sum")));
		// Row 3 gives 50.0 for race 5, which fits one of the two staff.
		assertEquals("50.0", ((Vector) table.get_ROWS().get(3)).get(h.indexOf("5-05_sum")));
	}

	@Test
	void fteCountsThePrincipalsGeneralFundShare() throws Exception
	{
		// The result's first row is the main table; its row 0 joins the school code with the
		// sponsor name.
		PamsData main = (PamsData) rows(TestDb.run(con, peFTEDeterminationLogic.class, null, "year=2526", "district=c80",
				"school=002", "asofDate:date=2025-10-01", "objectcode=", "functioncode=")).get(0);
		assertEquals("002 C80 High", cell(main, 0, 0));
		assertEquals(Arrays.asList("", "B.A.", "1.000"), row(main, 4).subList(0, 3));
		// Only S81's position, with fund 01, shows in the rows and the total, at 1.000; S82's fund
		// 02 position adds nothing.
		assertEquals(Arrays.asList("Total", "", "1.000"), row(main, rows(main).size() - 1).subList(0, 3));
	}

	@Test
	void perfectAttendanceReportLeavesOutCountedAbsences() throws Exception
	{
		pePerfectAtndByDateReportLogic r = new pePerfectAtndByDateReportLogic(con);
		// Maps each district to the vector of its school codes.
		HashMap schools = new HashMap(Map.of("c80", new Vector(Arrays.asList("002"))));
		// The header has four columns, and each result row has the same width, as the blank row
		// below shows.
		Vector head = new Vector(Arrays.asList("name", "id", "id2", "sub"));
		// sick days excluded: Ann's absences don't count, the substitute has no regular contract
		Vector v = r.buildInfoForPerfectAtndByDate("c80", schools, "09/01/2025", "12/31/2025", head, con, "2025",
				new Vector(Arrays.asList("SK")), true);
		// With SK excluded, S81 is the only one listed, and column 1 holds the staff ID.
		assertEquals(1, v.size());
		assertEquals("S81", ((Vector) v.get(0)).get(1));
		// With no codes excluded, S81's SK absences count, and the result is a single row of four
		// blanks.
		v = r.buildInfoForPerfectAtndByDate("c80", schools, "09/01/2025", "12/31/2025", head, con, "2025", new Vector(), true);
		assertEquals(Arrays.asList("", "", "", ""), v.get(0));
	}

	@Test
	void subFormListsTheAbsencesWithTotals() throws Exception
	{
		Object pd = TestDb.run(con, peSubFormLogic.class, null, "BuildTableData", "district=c80", "schools=002",
				"dateFrom:date=2025-09-01", "dateTo:date=2025-12-31", "staffIDS=");
		// The result has two absence rows and a totals row. The day total is 4 because each
		// absence is 2 days, the hour total is 0, and column 10 shows the record count.
		assertEquals(3, rows(pd).size());
		assertEquals(Arrays.asList("S81", "Ray, Ann B", "S"), row(pd, 0).subList(0, 3));
		assertEquals("Sub, Sam", cell(pd, 0, 10));
		assertEquals(Arrays.asList("4", "0"), row(pd, 2).subList(5, 7));
		assertEquals("Num Recs:2", cell(pd, 2, 10));
	}

	@Test
	void hqAuditListsTheTeachersCourseAndFlags() throws Exception
	{
		Object pd = TestDb.run(con, peTeaClassHQAuditLogic.class, "getList", "year=2526", "district=c80", "school=002");
		// The course's state requirement and S81's held area ENG sit next to the site columns.
		assertEquals(Arrays.asList("Ray A", "S81", "ENG1", "120100", "10", "c80002", "c80002", "ENG", "none", ""), row(pd, 0));
	}

	@Test
	void teacherCertificationReportComparesRequiredAndHeldAreas() throws Exception
	{
		Object pd = TestDb.run(con, peTeacherCertificationReportLogic.class, null, "buildList", "year=2526", "district=c80",
				"school=002", "classPeriod=", "courseName=", "staff=", "country=US", "useLongName:bool=false");
		assertEquals(1, rows(pd).size());
		// The required areas come from coursestate as one string; the held area of S81 follows a Y
		// column.
		assertEquals(Arrays.asList("Ray", "Ann", "S81", "0101", "ENG1", "120100", "ENG, MTH", "Y", "ENG"), row(pd, 0).subList(3, 12));
	}

	@Test
	void incentiveFundCountsTheTeachersSections() throws Exception
	{
		Object pd = TestDb.run(con, peTeacherIncentiveFundLogic.class, null, "year=2526", "district=c80", "schoolList=002",
				"transgroupList=3 English", "statecourseList=", "finalweight:bool=true");
		assertEquals(1, rows(pd).size());
		// The transgroupList entry 3 matches the cogroup 3 of course ENG1, giving a count of one
		// section. With group 4, nothing matches and the table is empty.
		assertEquals(Arrays.asList("ENG1", "120100", "1"), row(pd, 0).subList(4, 7));
		assertEquals(0, rows(TestDb.run(con, peTeacherIncentiveFundLogic.class, null, "year=2526", "district=c80",
				"schoolList=002", "transgroupList=4 Math", "statecourseList=", "finalweight:bool=true")).size());
	}

	@Test
	void workEmailsAreWrittenFromTheFile() throws Exception
	{
		Path f = Files.createTempFile("emails", ".csv");
		// The first line of the CSV is a header. The program reads the staff ID from column 2 and
		// the email from column 10.
		Files.writeString(f, "a,id,c,d,e,f,g,h,i,email\nx,E571,c,d,e,f,g,h,i,New@X.org\nx,E572,c,d,e,f,g,h,i,w2@x.org\n");
		// E571 has no email at all. E572 holds its first email with type 01, and its second and
		// third emails are empty strings.
		TestDb.exec(con, "insert into personalinfo (pedistrict,pesid,pessn,peemail1,peemailtype1,peemail2,peemailtype2,peemail3,peemailtype3) values "
				+ "('057','E571','057000001',null,null,null,null,null,null),('057','E572','057000002','h@x.org','01','','03','','04')");
		// Points the program at the temporary file; the property is not cleared afterwards.
		System.setProperty("talvelio.empemail.file", f.toString());
		// the program always runs for its fixed district 057
		peUpdateEmployeeEmailFromFile.main(new String[0]);
		// The address is stored in lower case with type 02. E571's first slot was null, so the
		// address goes there; E572's first slot is taken, so its address goes into the empty
		// second slot.
		assertEquals("new@x.org|02", TestDb.one(con, "select peemail1 || '|' || peemailtype1 from personalinfo where pesid='E571'"));
		assertEquals("w2@x.org|02", TestDb.one(con, "select peemail2 || '|' || peemailtype2 from personalinfo where pesid='E572'"));
	}

	@Test
	void callGroupDeleteAndUpdateNeedReadWrite() throws Exception
	{
		TestDb.exec(con, "insert into personalinfo (recnum,pedistrict,pelastname,pefirstname) values (8089,'c8g','Cole','Cy')",
				"insert into weboptions (wodistrict,woschool,woapplication,wologin,woparameter,wovalue) values ('c8g','700','callgroupload','default','groupNames','Band')");
		// A one-row table that sets group0 to Band for recnum 8089 and leaves the other nine
		// groups blank.
		String update = "updateData:PamsData={\"header\":[\"group0\",\"group1\",\"group2\",\"group3\",\"group4\",\"group5\",\"group6\",\"group7\",\"group8\",\"group9\",\"recnum\"],"
				+ "\"rows\":[[\"Band\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"8089\"]]}";
		// read only: both are refused as the add is, and nothing changes
		assertTrue(rows(TestDb.run(con, peCallGroupLoaderLogic.class, "makeCalls", "callProgram=updateDBaseGroup", "permissions=RO", update)).contains("m001983"));
		// With RO permissions the job answers with message m001983 in its rows instead of doing
		// the work.
		assertTrue(rows(TestDb.run(con, peCallGroupLoaderLogic.class, "makeCalls", "callProgram=delgroup", "permissions=RO", "district=c8g",
				"delgroupname=Band")).contains("m001983"));
		assertEquals(null, TestDb.one(con, "select pegroup0 from personalinfo where recnum=8089"));
		// The weboptions group row from the insert is still the only c8g row.
		assertEquals("1", TestDb.one(con, "select count(*) from weboptions where wodistrict='c8g'"));
		// read and write: the update and the delete are done
		TestDb.run(con, peCallGroupLoaderLogic.class, "makeCalls", "callProgram=updateDBaseGroup", "permissions=RW", update);
		TestDb.run(con, peCallGroupLoaderLogic.class, "makeCalls", "callProgram=delgroup", "permissions=RW", "district=c8g", "delgroupname=Band");
		assertEquals("Band", TestDb.one(con, "select pegroup0 from personalinfo where recnum=8089"));
		// Both changes take effect with RW: group0 is set, and deleting the group removes the
		// district's weboptions row.
		assertEquals("0", TestDb.one(con, "select count(*) from weboptions where wodistrict='c8g'"));
	}

	@Test
	void walkThroughCountsByEvaluatorAndByStaff() throws Exception
	{
		Object pd = rows(TestDb.run(con, peWalkThruCountsEvalLogic.class, null, "mode=GET", "year=2526", "district=c80",
				"school=002", "fromdate:date=2025-09-01", "todate:date=2025-12-31")).get(0);
		// S82 is the evaluator of all three walk-throughs, so the count is 3.0. The average 3.50
		// is (3 + 4) / 2, leaving out the NA rating. The date shown is the latest one, that of
		// w82.
		assertEquals(Arrays.asList("002", "Sub Sam", "S82", 3.0, "3.50", "2025-10-03", 1.0), row(pd, 0));
		// the client sends java.util.Date values
		Map dates = Map.of("fromdate", new java.util.Date(125, 8, 1), "todate", new java.util.Date(125, 11, 31));
		// Passes the Date values through the extra map; they replace nothing, since no text pairs
		// use those keys.
		pd = rows(run(peWalkThruCountsStaffLogic.class, null, dates, "mode=GET", "year=2526", "district=c80", "school=002")).get(0);
		// The staff row of S81 puts obj and func together as 1112410 and adds the job class from
		// personalinfo.
		assertEquals(Arrays.asList("002", "Ray Ann B", "S81", "1112410", "Teacher"), row(pd, 0).subList(0, 5));
		assertEquals(Arrays.asList("3.0", "3.50", "2025-10-03"), row(pd, 0).subList(6, 9));
		// One more row follows the S81 row.
		assertTrue(rows(pd).size() == 2);
	}
}
