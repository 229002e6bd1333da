/*
 * Seeds two district-70b students, two teachers with sections in schools 200 and 300, and one
 * schedule row once for the whole class. The tests then drive the Classworks cron export and
 * several report and import logics through TestDb and JobStart, and check the returned rows, the
 * written files or the updated columns. The cron helper rewrites the district's weboptions before
 * each run, so every cron run starts from the export location plus only its own options. All tests
 * share one connection and none deletes its rows, which is why each test inserts students under
 * its own ids and schools.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On district 70b: the Classworks cron export's files, the cohort reports without their optional values, imports whose last line has no newline, bell times of a kindergarten student, reports of students without a birthdate or a show choice. */
class StumasterClassworksCronAndCohortReportsTest
{
	/**
	 * Opened once in setUp and shared by every test; nothing here closes it.
	 */
	static Connection con;
	static String year;

	@BeforeAll
	static void setUp() throws Exception
	{
		con = TestDb.connect();
		// The seeded rows use the year getCurrYear reports, while the later tests insert fixed
		// 2324 rows of their own.
		year = new TalveLio.misc.getCurrYear(con).getDate();
		// 7011 (grade 04) and 7012 (grade 05) are in school 200. T701 teaches section S1 at 200
		// and T702 teaches S2 at 300. Only 7011 has a schedule row, MATH4 in S1.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stgender,stenglishprof) values "
				+ "('7011','70b','200','" + year + "','04','Wu','Wes','2016-01-02','M',''),('7012','70b','200','" + year + "','05','Yu','Yan','2015-01-02','F','')",
				"insert into personalinfo (pesid,pedistrict,pelastname,pefirstname) values ('T701','70b','Vale','Ann'),('T702','70b','Ward','Bo')",
				"insert into resource (reyear,redistrict,reschool,resection,restaffnum) values ('" + year + "','70b','200','S1','T701'),('" + year
						+ "','70b','300','S2','T702')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scsec,scclsprd) values ('" + year + "','70b','200','7011','MATH4','S1','01')");
	}

	/**
	 * Reads every line of the named export file; the counts below include the first line, which
	 * the get(1) checks show to be a header rather than a student.
	 */
	static List<String> csv(Path dir, String name) throws Exception
	{
		return Files.readAllLines(dir.resolve(name));
	}

	/**
	 * Each call gets a new temp folder, so files left by an earlier run cannot satisfy an exists
	 * or size check.
	 */
	static Path cron(String... options) throws Exception
	{
		Path dir = Files.createTempDirectory("classworks70b");
		// The delete drops the options an earlier call inserted, so options never pile up between
		// tests; exportlocation points the export at the new folder.
		TestDb.exec(con, "delete from weboptions where wodistrict='70b'", "insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values "
				+ "('70b','classworkscron','exportlocation','" + dir + "')");
		// Each option is a ready SQL fragment of application, parameter and value, quoted by the
		// caller.
		for (String o : options)
			TestDb.exec(con, "insert into weboptions (wodistrict,woapplication,woparameter,wovalue) values ('70b'," + o + ")");
		// The files are read as soon as this returns, so the tests rely on the export having
		// finished by then.
		TestDb.run(con, stClassworksExportUtil.class, "makeCalls", "methodCall=startCron", "district=70b");
		return dir;
	}

	@Test
	void classworksCronWithoutTheEnrollOptionWritesTheSingleEnrollFile() throws Exception
	{
		Path dir = cron();
		// With no enrollfileonly option, only the single enrollment file of three lines is
		// written, and there is no student file.
		assertEquals(3, csv(dir, "Enrolldata.csv").size());
		assertFalse(Files.exists(dir.resolve("Studentdata.csv")));
	}

	@Test
	void classworksCronThreeFilesKeepTheGradesTheTeachersAndTheirNames() throws Exception
	{
		// enrollfileonly N asks for the separate student, teacher and class files, and stugrades
		// 04 limits the students to grade 04.
		Path dir = cron("'classworkscron','enrollfileonly','N'", "'classworkscron','stugrades','04'");
		// only the grade 04 student
		assertEquals(2, csv(dir, "Studentdata.csv").size());
		assertTrue(csv(dir, "Studentdata.csv").get(1).contains("\"7011\""));
		// each teacher with the school of their own sections, in the folder, named once .csv
		List<String> teachers = csv(dir, "Teadata.csv");
		assertEquals(3, teachers.size());
		assertTrue(teachers.get(1).contains("\"T701\"") && teachers.get(1).contains("\"200\""));
		assertTrue(teachers.get(2).contains("\"T702\"") && teachers.get(2).contains("\"300\""));
		// A header and one class line, matching the single schedule row.
		assertEquals(2, csv(dir, "Classdata.csv").size());
		// the object/function exclusion keeps the teacher whose position is not excluded
		String ref = TestDb.one(con, "select recnum from personalinfo where pedistrict='70b' and pesid='T701'");
		String ref2 = TestDb.one(con, "select recnum from personalinfo where pedistrict='70b' and pesid='T702'");
		// Built from the first two digits of the school year: a year of 2324 gives 2023.
		String contract = "20" + year.substring(0, 2);
		// T701 gets obj 111 and func 2222 at site 70b200, and T702 gets obj 333 and func 4444 at
		// 70b300.
		TestDb.exec(con, "insert into pesitpos (ref,schoolyr,site,obj,func) values (" + ref + ",'" + contract + "','70b200','111','2222'),(" + ref2 + ",'"
				+ contract + "','70b300','333','4444')");
		// 3334444 is T702's obj and func run together, so T702 is left out and the teacher file
		// falls to a header plus T701.
		dir = cron("'classworkscron','enrollfileonly','N'", "'classworks','excludeobjfuncts','3334444'");
		teachers = csv(dir, "Teadata.csv");
		assertEquals(2, teachers.size());
		assertTrue(teachers.get(1).contains("\"T701\""));
	}

	@Test
	void cohortReportsRunWithoutTheOptionalValuesAndUseTheDistrictCalendar() throws Exception
	{
		// Ida (cohort 2023, grade 09) and Jon (cohort 2021, grade 10) are in school 100. School
		// 100 has no calendar row; the only calendar belongs to school 700.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,stedate,stcohortyear) values "
				+ "('7031','70b','100','2324','09','Dale','Ida','A','F','W','2023-08-01','2023'),"
				+ "('7032','70b','100','2324','10','Dale','Jon','B','M','B','2023-08-01','2021')",
				"insert into calendar (cldistrict,clschool,clyear,cltype,clstart,clend,clgr9) values ('70b','700','2324','10','2023-08-07','2024-05-22','Y')");
		// no active flag, no as-of date: active as of today
		Object pd = TestDb.run(con, stCohortEnrollmentListLogic.class, "getData", "year=2324", "district=70b", "school=100", "grade=", "gender=", "ethnic=",
				"coyear=2023", "curryear=2324");
		assertEquals(1, rows(pd).size());
		// the school has no calendar: the district calendar (700) gives the entry and exit
		assertEquals(Arrays.asList("7031", "2023", "2023-08-07", "2024-05-22"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "cohyear"),
				cell(pd, 0, "stedate"), cell(pd, 0, "exitdate")));
		// The trailing report is asked for grade 11 and cohort 2021, and Jon, stored as grade 10
		// with cohort 2021, is expected as its one row.
		pd = TestDb.run(con, stCohortTrailingLogic.class, "getData", "year=2324", "district=70b", "school=100", "grade=11", "gender=", "ethnic=",
				"coyear=2021");
		assertEquals(1, rows(pd).size());
		assertEquals("7032", cell(pd, 0, "stsidno"));
	}

	@Test
	void importsKeepALastLineWithoutANewline() throws Exception
	{
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stssn) values "
				+ "('7041','70b','300','2324','11','Reed','Kay','111224444'),('7042','70b','530','2324','04','Dale','Tim','222335555')");
		// Filler fields of x. Positions 3, 9 and 29 carry the year text, the student id 7041 and
		// his stssn.
		String[] f = new String[61];
		Arrays.fill(f, "x");
		f[3] = "2019 - 2020";
		f[9] = "7041";
		f[29] = "111224444";
		String csv = String.join(",", f) + ","; // the tokenizer counts the commas
		HashMap hm = JobStart.params(new String[] {"district=70b", "year=2324", "username=70b", "uuid=70b-cohort"});
		// The header line is the data line with its first field changed to h. The data line ends
		// the stream with no newline, so a reader that kept only newline-terminated lines would
		// drop it and leave the cohort year unset.
		stCohortImportLogic.importData(con, hm, new java.io.ByteArrayInputStream(("h" + csv.substring(1) + "\n" + csv).getBytes()));
		// The text 2019 - 2020 is stored as 1920, the last two digits of each year.
		assertEquals("1920", TestDb.one(con, "select stcohortyear from stu0001 where stdistrict='70b' and stsidno='7041'"));

		// Empty fields except d[0], the SSN in d[2] and the last and first names in d[3] and d[4],
		// which match 7042's stssn, Dale and Tim.
		String[] d = new String[24];
		Arrays.fill(d, "");
		d[0] = "1";
		d[2] = "222335555";
		d[3] = "Dale";
		d[4] = "Tim";
		hm = JobStart.params(new String[] {"filetype=", "username=70b", "uuid=70b-cert", "asofd=20240201", "year=2324", "district=70b",
				"updatedc=true", "skipdc=false", "stateidmatch=false"});
		String row = String.join(",", d);
		System.setProperty("talvelio.iepdata.rsync", "127.0.0.1::iepdata"); // the copy of the file goes nowhere
		// The same row is sent twice, and the second copy ends without a line feed.
		stDirectCertImportLogic.startImport(con, hm, new java.io.ByteArrayInputStream((row + "\n" + row).getBytes()));
		assertEquals("LU1", TestDb.one(con, "select stlunch from stu0001 where stdistrict='70b' and stsidno='7042'"));
	}

	@Test
	void kindergartenStudentGetsTheBellTimes() throws Exception
	{
		// A KG student in section K1 at period 02. The bell row covers grades 00 through 05 and
		// the whole year, and the test expects KG to fall inside that range.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate) values "
				+ "('7051','70b','400','2324','KG','Dale','Dot','2023-08-10')",
				"insert into schedprd (scyear,scdistrict,scschool,scsidno,sccor,scsec,scclsprd,scgrdprd) values ('2324','70b','400','7051','READK','K1','02','1')",
				"insert into bell (beyear,bedistrict,beschool,begdfrom,begdthru,bedatefrom,bedatethru,beincludethu,bepd2start,bepd2end) "
						+ "values ('2324','70b','400','00','05','2023-08-01','2024-05-31',true,'08:10','08:55')");
		Object pd = TestDb.run(con, stClassesByBellLogic.class, "stClassesByBellList", "BuildTableData=y", "year=2324", "district=70b",
				"school=400", "grades=", "ethnic=", "gender=", "showSped=All", "show504=All", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// The times are the bell row's period 2 start and end, chosen through the schedule's class
		// period 02.
		assertEquals(Arrays.asList("08:10", "08:55"), Arrays.asList(cell(pd, 0, "startTime"), cell(pd, 0, "endTime")));
	}

	@Test
	void reportsKeepStudentsWithoutABirthdateOrAShowChoice() throws Exception
	{
		// Two grade-03 students in school B70, each with a nine-digit SSN, custody code DSS and
		// daycare code 01, and no birthdate.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stssn,stcustodycode,stdaycarecode) values "
				+ "('7061','70b','B70','2324','03','Dale','Max','123456789','DSS','01'),('7062','70b','B70','2324','03','Dale','Nan','123456780','DSS','01')");
		// the custody report filters on the year and school only: school B70 is this test's own
		Object pd = TestDb.run(con, stCustodyReportLogic.class, "getList", "year=2324", "district=70b", "school=B70",
				"oct1stform:bool=true", "only5to17:bool=false", "asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		// The first row starts with the first and last name joined by a space, then the SSN split
		// 3-2-4, then an empty value where no birthdate is stored.
		assertEquals(Arrays.asList("Dale Max", "123-45-6789", ""), ((Vector) rows(pd).get(0)).subList(0, 3));
		// no show choice: every student, sped or not
		pd = TestDb.run(con, stDaycareListLogic.class, "getList", "year=2324", "district=70b", "school=B70", "gender=", "ethnic=", "grades=03",
				"asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
	}
}
