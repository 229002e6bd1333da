/*
 * Runs a batch of the student-master report, loader and import jobs against one shared test
 * database and checks their result tables and the rows they write back. setUp connects once and
 * seeds two students of district ce2, school 100, year 2324, plus a sponsor name. Each test then
 * adds its own rows, calls a job through TestDb.run or JobStart.run with name=value parameters,
 * and reads the result with the rows and cell helpers. Most added students sit in schools other
 * than 100, so the row counts asserted for school 100 stay at one or two whichever tests have run
 * before.
 */
package TalveLio.stumaster;

import static TalveLio.stumaster.StumasterJobsTest.cell;
import static TalveLio.stumaster.StumasterJobsTest.rows;
import static TalveLio.stumaster.StumasterMoreJobsATest.table;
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

/** More of the part's jobs, on the rows of district ce2: Ida Moss (09, W, cohort 2020) and Jon Moss (10, B, cohort 2020), school 100. */
public class StumasterMoreJobsETest
{
	/**
	 * One connection for the whole class, opened in setUp and never closed here; every test and
	 * the leaver helper use it, so rows written by one test stay visible to later ones.
	 */
	static Connection con;

	@BeforeAll
	static void setUp() throws Exception
	{
		// Stores the same connection in the con fields of StumasterJobsTest and
		// StumasterMoreJobsATest as well, so the statically imported rows, cell and table helpers
		// from those classes run against this database.
		con = StumasterJobsTest.con = StumasterMoreJobsATest.con = TestDb.connect();
		// Ida is in grade 09 and homeroom 101, Jon in grade 10 and homeroom 102; both have entry
		// date 2023-08-10, code E1 and cohort 2020, and later assertions on names, grades and
		// dates depend on these exact values.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stmidname,stgender,stethnic,"
				+ "stbirthdate,stedate,stecode,staddress1,stcity,ststate,stzip,sthphone,sthphone1,sthomeroom,stcohortyear) values "
				+ "('7001','ce2','100','2324','09','Moss','Ida','A','F','W','2009-05-02','2023-08-10','E1','5 Ash St','Ruston','LA','71270',"
				+ "'318','5556666','101','2020'),('7002','ce2','100','2324','10','Moss','Jon','B','M','B','2008-06-03','2023-08-10','E1',"
				+ "'5 Ash St','Ruston','LA','71270','318','5557777','102','2020')",
				"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','ce2','100','Ash High')");
	}

	@Test
	void codeStoreFastLoaderListsAndEditsTheCodes() throws Exception
	{
		// Gives Ida one SPEC code, GT, so a getList filtered on type SPEC returns exactly one row.
		TestDb.exec(con, "insert into codestore (csdistrict,csschool,csyear,cssidno,cstype,cscode,csbegindate) values "
				+ "('ce2','100','2324','7001','SPEC','GT','2023-08-10')");
		Object pd = TestDb.run(con, stCodeStoreFastLoaderLogic.class, "getList", "year=2324", "district=ce2", "school=100", "type=SPEC",
				"codes=", "grades=");
		assertEquals(1, rows(pd).size());
		// The row's first seven cells are the id, the name joined as last, first and middle, the
		// grade, the school, an empty cell, the code and its begin date.
		assertEquals(Arrays.asList("7001", "Moss Ida A", "09", "100", "", "GT", "2023-08-10"), ((Vector) rows(pd).get(0)).subList(0, 7));
		HashMap hm = new HashMap();
		// The update table is keyed by the csrecnum read from the listed row and changes the code,
		// the begin date and the end date together, so updateList must be run after getList.
		hm.put("updatedata", table("csrecnum,cscode,csbegindate,csenddate", cell(pd, 0, "csrecnum") + ",TAG,2023-09-01,2024-05-01"));
		JobStart.run(con, stCodeStoreFastLoaderLogic.class, "updateList", hm);
		// Concatenating the three columns lets one query check all of the edited values at once.
		assertEquals("TAG 2023-09-01 2024-05-01", TestDb.one(con, "select cscode||' '||csbegindate||' '||csenddate from codestore where cssidno='7001' "
				+ "and csdistrict='ce2'"));
	}

	@Test
	void diplomaPathRaceCountsTheCohortByPathAndRace() throws Exception
	{
		// The description and prompt passed here come back as the first row of the race table
		// checked below.
		PamsData codes = (PamsData) TestDb.run(con, stCohortDiplomaPathRaceLogic.class, "makeCalls", "mode=getDiplPathsRaces",
				"diplpathdesc=None", "diplpathprompt=No path");
		Vector races = rows(rows(codes).get(2)); // the rows hold the header's values themselves: error, paths, races
		// The path list holds a NONE, No diploma path entry even though no path codes were
		// inserted.
		assertEquals(Arrays.asList("NONE", "No diploma path"), rows(rows(codes).get(1)).get(0));
		assertEquals(Arrays.asList("None", "No path"), races.get(0));
		// The race table ends with a Total row.
		assertEquals("Total", ((Vector) races.get(races.size() - 1)).get(0));
		// With gradonly and dropout filtering both off, both cohort-2020 students at school 100
		// are counted.
		HashMap hm = JobStart.params(new String[] {"mode=getTablesData", "permissions=R", "year=2324", "district=ce2", "school=100",
				"coyear=2020", "inclGradonlyB:bool=false", "inclDropoutsonlyB:bool=false"});
		// The header, path and race tables are supplied by hand instead of from the first call, so
		// the grid's columns follow this header: path, W, B, Total.
		hm.put("headerV", new Vector(Arrays.asList("Path", "W", "B", "Total")));
		hm.put("diplpathsPD", table("code,description", "NONE,No diploma path"));
		hm.put("racesPD", table("code,description", "W,White", "B,Black"));
		Object grid = rows(JobStart.run(con, stCohortDiplomaPathRaceLogic.class, "makeCalls", hm)).get(2);
		// Ida (W) and Jon (B) both have no diploma path, so the NONE row is 1, 1 and a total of 2,
		// and the TOTAL row repeats those sums.
		assertEquals(Arrays.asList("NONE No diploma path", 1, 1, 2), rows(grid).get(0));
		assertEquals(Arrays.asList("TOTAL", 1, 1, 2), rows(grid).get(1));
	}

	@Test
	void cohortEnrollmentListsTheCohortWithItsDates() throws Exception
	{
		// active is false and the grade, gender and ethnic filters are empty, so both seeded
		// students of cohort 2020 are listed.
		Object pd = TestDb.run(con, stCohortEnrollmentListLogic.class, "getData", "year=2324", "district=ce2", "school=100", "grade=",
				"gender=", "ethnic=", "coyear=2020", "curryear=2324", "active:bool=false", "asofdate:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		// no calendar: the exit is the default end of the year, June 1st
		assertEquals(Arrays.asList("Moss, Ida A", "7001", "09", "W", "F", "2020", "2023-08-10", "06/01/2024"),
				((Vector) rows(pd).get(0)).subList(4, 12));
	}

	@Test
	void cohortImportSetsTheCohortYearOfTheMatchedStudent() throws Exception
	{
		// Kay Reed is put at school 300 and has no cohort year yet; the import is expected to find
		// her by her SSN.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stssn) values "
				+ "('7003','ce2','300','2324','11','Reed','Kay','111223333')");
		// A 61-field row filled with x, with only the fields the import reads changed: the cohort
		// school years at index 3, the id at 9 and the SSN at 29.
		String[] f = new String[61];
		Arrays.fill(f, "x");
		// The test expects 2019 - 2020 to be stored as 1920, the last two digits of each year.
		f[3] = "2019 - 2020";
		f[9] = "7003";
		f[29] = "111223333";
		String csv = String.join(",", f) + ","; // the tokenizer counts the commas
		HashMap hm = JobStart.params(new String[] {"district=ce2", "year=2324", "username=ce2", "uuid=c2e-cohort"});
		// The header line is the data line with its first character replaced by h, so it has the
		// same number of fields; the data line follows it.
		stCohortImportLogic.importData(con, hm, new java.io.ByteArrayInputStream(("h" + csv.substring(1) + "\n" + csv + "\n").getBytes()));
		assertEquals("1920", TestDb.one(con, "select stcohortyear from stu0001 where stdistrict='ce2' and stsidno='7003'"));
		// The result is read back under the same uuid passed to importData, which ties the log
		// rows to this run.
		Object pd = TestDb.run(con, stCohortImportLogic.class, "getData", "uuid=c2e-cohort", "district=ce2", "year=2324");
		assertEquals("7003", cell(rows(pd).get(0), 0, "prsidno")); // the rows hold the header's values: SUCCESS, ERRORS, FILEERROR
	}

	@Test
	void cohortTrailingListsTheCohortOutsideItsExpectedGrade() throws Exception
	{
		// Only Ida is expected, although the grade filter is 10 and she is in grade 09.
		Object pd = TestDb.run(con, stCohortTrailingLogic.class, "getData", "year=2324", "district=ce2", "school=100", "grade=10",
				"gender=", "ethnic=", "coyear=2020", "numyearDiff:int=3", "active:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("Moss, Ida A", "7001", "09", "W", "F", 12, "2020"), ((Vector) rows(pd).get(0)).subList(2, 9));
	}

	@Test
	void cohortYearLoaderListsTheNinthGradeYearAndSavesTheCohort() throws Exception
	{
		// Only grade 09 is asked for, so Ida is the one row.
		Object pd = TestDb.run(con, stCohortYearLoaderLogic.class, "getList", "year=2324", "district=ce2", "school=100", "grades=09",
				"coyear=", "team=", "spec=", "asOf:date=2024-02-01", "active:bool=false", "show:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("2020", cell(pd, 0, "stcohortyear"));
		// The ninth-grade year 2023 is the first calendar year of school year 2324, the year Ida
		// is in grade 09.
		assertEquals("2023", cell(pd, 0, "ninthgrade"));
		// Lu Reed is put at school 400 so the school-100 list above is not changed; the update
		// below keys on her recnum, read straight from the table.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('7004','ce2','400','2324','09','Reed','Lu')");
		HashMap hm = new HashMap();
		hm.put("updatedata", table("recnum,stcohortyear", TestDb.one(con, "select recnum from stu0001 where stsidno='7004' and stdistrict='ce2'") + ",2023"));
		JobStart.run(con, stCohortYearLoaderLogic.class, "updateList", hm);
		assertEquals("2023", TestDb.one(con, "select stcohortyear from stu0001 where stsidno='7004' and stdistrict='ce2'"));
	}

	@Test
	void cohortYearLoaderListsTheTeamsOfAListWithAnApostrophe() throws Exception
	{
		// Cam Dale is on team Blue at school 600, a school of his own, so the list holds only him.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stteam) values ('7013','ce2','600','2324','09','Dale','Cam','Blue')");
		// The team list mixes a plain value with one holding an apostrophe; the test expects the
		// quote not to break the query and Blue still to match.
		Object pd = TestDb.run(con, stCohortYearLoaderLogic.class, "getList", "year=2324", "district=ce2", "school=600", "grades=09",
				"coyear=", "team=Blue,O'Neil", "spec=", "asOf:date=2024-02-01", "active:bool=false", "show:bool=false");
		assertEquals(1, rows(pd).size());
		assertEquals("7013", cell(pd, 0, "stsidno"));
	}

	@Test
	void countTestCountsAndListsTheHomeroom() throws Exception
	{
		// The asofDate value carries its own quotes; the same array is reused below for getCount.
		String[] p = {"year=2324", "district=ce2", "school=100", "homeroom=101", "LUgrade=09", "asofDate='2024-02-01'"};
		Object pd = TestDb.run(con, stCountTest.class, "getList", p);
		// The homeroom 101 and grade 09 filters leave only Ida, shown as grade and last, first
		// name.
		assertEquals(Arrays.asList(Arrays.asList("09", "Moss, Ida")), rows(pd));
		HashMap hm = JobStart.params(p);
		hm.put("tabs", new Vector(Arrays.asList("Grades")));
		// The tabs vector selects the Grades tab; the first table in the result is the one
		// checked.
		Object counts = rows(JobStart.run(con, stCountTest.class, "getCount", hm)).get(0);
		// Both grades come back, one student each, although the homeroom and grade parameters are
		// the same as for getList.
		assertEquals(Arrays.asList(Arrays.asList("09", "1", "101"), Arrays.asList("10", "1", "102")), rows(counts));
	}

	@Test
	void cumulativeCardLabelsListTheStudentsAndLogThePrint() throws Exception
	{
		// showSSN is false, so the SSN column is masked, and the label type decides the letter
		// name that is logged.
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=ce2", "school=100", "grade=09", "homeroom=", "showSSN:bool=false",
				"showsasid:bool=false", "asof:date=2024-02-01", "OrderBy=Name", "Programs=", "includeSpec=", "excludeSpec=",
				"LabelType=Avery 5163"});
		// Grade 09 at school 100 gives Ida as the first row.
		PamsData pd = (PamsData) JobStart.run(con, stCumulativeCardLabel.class, "LoadMainTable", hm);
		assertEquals(Arrays.asList("100", "09", "Moss , Ida A", "7001", "XXX-XX-XXXX"), ((Vector) rows(pd).get(0)).subList(0, 5));
		// The loaded table is handed back to the job, so SetHasBeenPrintedFlag works on the same
		// rows LoadMainTable returned.
		hm.put("table", pd);
		assertEquals("pass", cell(JobStart.run(con, stCumulativeCardLabel.class, "SetHasBeenPrintedFlag", hm), 0, "result"));
		// The label type Avery 5163 is logged as stAvery5163 in the letter log, with the student's
		// last name.
		assertEquals("stAvery5163 Moss", TestDb.one(con, "select lllettername||' '||lllname from letterlog where lldistrict='ce2' and llsidno='7001'"));
	}

	@Test
	void custodyReportShowsTheStateCustodyAndTheParish() throws Exception
	{
		// Max Dale is born 2015-04-01 and has custody code DSS; the sitecodes row gives district
		// ce2 the parish name Lincoln.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stssn,stcustodycode,stcounty,"
				+ "stedate) values ('7005','ce2','510','2324','03','Dale','Max','2015-04-01','123456789','DSS','ce2','2023-08-10')",
				"insert into sitecodes (district,parishname) values ('ce2','Lincoln')");
		// On 2024-02-01 Max is 8, turning 9 only in April, so he passes the only5to17 filter.
		Object pd = TestDb.run(con, stCustodyReportLogic.class, "getList", "year=2324", "district=ce2", "school=510",
				"oct1stform:bool=true", "only5to17:bool=true", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// The SSN is shown as 123-45-6789, the birth date as month/day/year, the age as 8 and the
		// parish as Lincoln.
		assertEquals(Arrays.asList("Dale Max", "123-45-6789", "04/01/2015", "8", "Yes", "No", "Lincoln"), ((Vector) rows(pd).get(0)).subList(0, 7));
	}

	@Test
	void customPermLoaderListsAndSavesThePermissions() throws Exception
	{
		// A single FT permission for Ida, so the GET list holds one row.
		TestDb.exec(con, "insert into permissions (pssidno,psyear,psdistrict,psschool,pstype,psname,psvalue) values ('7001','2324','ce2','100','FT','Field Trip','Y')");
		HashMap hm = JobStart.params(new String[] {"mode=GET", "year=2324", "district=ce2", "school=100", "type=", "perms=", "checkSped=",
				"check504=", "asOfDate:date=2024-02-01", "withoutperm:bool=false"});
		PamsData pd = (PamsData) JobStart.run(con, stCustomPermLoaderLogic.class, "getData", hm);
		assertEquals(1, rows(pd).size());
		assertEquals(Arrays.asList("7001", "Moss, Ida", "FT", "Field Trip", "Y"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "name"),
				cell(pd, 0, "pstype"), cell(pd, 0, "psname"), cell(pd, 0, "psvalue")));
		// The same parameter map is reused with mode UPDATE, so the second getData call saves
		// instead of listing.
		hm.put("mode", "UPDATE");
		// The update row names the permission by the psrecnum from the GET result and sets its
		// value to N.
		hm.put("updatedata", table("stschool,stsidno,psvalue,psrecnum", "100,7001,N," + cell(pd, 0, "psrecnum")));
		JobStart.run(con, stCustomPermLoaderLogic.class, "getData", hm);
		// The saved N reads back from the permissions table as f.
		assertEquals("f", TestDb.one(con, "select psvalue from permissions where psdistrict='ce2' and pssidno='7001'"));
	}

	@Test
	void customPermsListShowsTheGeneralPermissionAsYesOrNo() throws Exception
	{
		// Only Ida gets a stuadd row, with the video/photo permission set to Y.
		TestDb.exec(con, "insert into stuadd (sadistrict,saschool,sayear,sasidno,saperm_photo_vt) values ('ce2','100','2324','7001','Y')");
		Object pd = TestDb.run(con, stCustomPermsListLogic.class, "getList", "year=2324", "district=ce2", "school=100", "grades=", "gender=",
				"ethnic=", "club=", "sport=", "programs=", "show=General", "perms=Video/Photograph", "asofdate:date=2024-02-01");
		// The permission asked for by name, Video/Photograph, is shown with Ida's stored value.
		assertEquals(Arrays.asList("100", "Moss", "Ida", "7001", "09", "F", "W", "Video/Photograph", "Y"), rows(pd).get(0));
		// Jon has no stuadd row and is still listed, with N.
		assertEquals(Arrays.asList("7002", "N"), Arrays.asList(cell(pd, 1, "stsidno"), cell(pd, 1, "psvalue")));
	}

	@Test
	void dateRequestAuditListsThisYearsEntriesWithTheirRequestDates() throws Exception
	{
		// Jon gets a transfer request date so the audit has a request date to show.
		TestDb.exec(con, "update stu0001 set sttransdreqfrom='2023-08-01' where stdistrict='ce2' and stsidno='7002'");
		Object pd = TestDb.run(con, stDateRequestAuditLogic.class, "getList", "year=2324", "district=ce2", "school=100", "grades=10");
		// The grade 10 filter leaves only Jon; the request date 2023-08-01 follows his entry date
		// and code, and the last cell is empty.
		assertEquals(Arrays.asList(Arrays.asList("100", "Moss, Jon B", "7002", "10", "102", "2023-08-10", "E1", "M", "B", "2023-08-01", "")), rows(pd));
	}

	@Test
	void daycareListShowsTheDaycareCodeAndSpedFlag() throws Exception
	{
		// Ida gets daycare code 01.
		TestDb.exec(con, "update stu0001 set stdaycarecode='01' where stdistrict='ce2' and stsidno='7001'");
		Object pd = TestDb.run(con, stDaycareListLogic.class, "getList", "year=2324", "district=ce2", "school=100", "gender=", "ethnic=",
				"grades=09", "show=All", "asofdate:date=2024-02-01");
		assertEquals(1, rows(pd).size());
		// Her sped flag is N because no sped data was added for her.
		assertEquals(Arrays.asList("Moss", "Ida", "7001", "01", "N"), Arrays.asList(cell(pd, 0, "lname"), cell(pd, 0, "fname"), cell(pd, 0, "sidno"),
				cell(pd, 0, "dc_code"), cell(pd, 0, "sped")));
	}

	@Test
	void demoFastLoaderListsTheActiveStudents() throws Exception
	{
		// Every filter is empty, so both active students of school 100 are listed, Jon second.
		Object pd = TestDb.run(con, stDemoFastLoaderLogic.class, "getList", "year=2324", "district=ce2", "school=100", "grade=", "eth=", "home=",
				"mornbus=", "evenbus=", "clubs=", "programs=", "team=", "student=", "spec=", "gender=", "order=", "asof:date=2024-02-01");
		assertEquals(2, rows(pd).size());
		// The first cell is skipped; the name is last,first middle with no space after the comma.
		assertEquals(Arrays.asList("7002", "100", "Moss,Jon B", "10", "B", "M", "102"), ((Vector) rows(pd).get(1)).subList(1, 8));
	}

	@Test
	void demoHomeExportFindsTheHomeroomTeachersId() throws Exception
	{
		// The homeroom holds the teacher's name, Vale Ann, and the personalinfo row with that last
		// and first name carries id T77.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,sthomeroom) values "
				+ "('7006','ce2','520','2324','05','Dale','Sue','Vale Ann')", "insert into personalinfo (pesid,pelastname,pefirstname) values ('T77','Vale','Ann')");
		Object pd = rows(TestDb.run(con, stDemoHomeExportLogic.class, "getList", "year=2324", "district=ce2", "school=520", "grade=",
				"active:bool=false")).get(0);
		// The teacher id is found by matching the homeroom name, and the grade 05 comes back as 5.
		assertEquals(Arrays.asList(Arrays.asList("ce2", "520", "7006", "Dale", "Sue", "", "5", "Vale", "Ann", "T77", "HOMEROOM")), rows(pd));
	}

	@Test
	void diplomaEndorsementLoaderAddsAndAppendsTheEndorsement() throws Exception
	{
		HashMap hm = JobStart.params(new String[] {"year=2324", "district=ce2", "school=100", "grades=10", "asofdate:date=2024-02-01"});
		// An empty recnum makes the first save a new AP endorsement for Jon.
		hm.put("updatedata", table("stschool,stsidno,dipend,recnum", "100,7002,AP,"));
		JobStart.run(con, stDiplomaEndorsementFastLoaderLogic.class, "updateList", hm);
		// Listing after the save reads back the AP endorsement and the recnum the next step needs.
		Object pd = JobStart.run(con, stDiplomaEndorsementFastLoaderLogic.class, "getList", hm);
		assertEquals(Arrays.asList("100", "Moss", "Jon", "7002", "AP"), ((Vector) rows(pd).get(0)).subList(0, 5));
		// savetype append makes the second save add IB to the existing value instead of replacing
		// it.
		hm.put("savetype", "append");
		hm.put("updatedata", table("stschool,stsidno,dipend,recnum", "100,7002,IB," + cell(pd, 0, "recnum")));
		JobStart.run(con, stDiplomaEndorsementFastLoaderLogic.class, "updateList", hm);
		// After the append the stored endorsement is AP,IB.
		assertEquals("AP,IB", TestDb.one(con, "select vodiploma_end2 from vocational where vodistrict='ce2' and vosidno='7002'"));
	}

	@Test
	void directCertImportGivesTheMatchedStudentFreeLunch() throws Exception
	{
		// Tim Dale at school 530 has the SSN the import file matches on.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stssn) values "
				+ "('7007','ce2','530','2324','04','Dale','Tim','222334444')");
		// A 24-field row: a value in field 0, the SSN in field 2 and the last and first names in 3
		// and 4, all else empty.
		String[] f = new String[24];
		Arrays.fill(f, "");
		f[0] = "1";
		f[2] = "222334444";
		f[3] = "Dale";
		f[4] = "Tim";
		// asofd is given as yyyymmdd; updatedc true and stateidmatch false make the import match
		// by SSN and update the student's lunch code.
		HashMap hm = JobStart.params(new String[] {"filetype=", "username=ce2", "uuid=c2e-cert", "asofd=20240201", "year=2324",
				"district=ce2", "updatedc=true", "skipdc=false", "stateidmatch=false"});
		String csv = String.join(",", f) + "\n";
		System.setProperty("talvelio.iepdata.rsync", "127.0.0.1::iepdata"); // the copy of the file goes nowhere
		// The same line is sent twice.
		stDirectCertImportLogic.startImport(con, hm, new java.io.ByteArrayInputStream((csv + csv).getBytes()));
		assertEquals("LU1", TestDb.one(con, "select stlunch from stu0001 where stdistrict='ce2' and stsidno='7007'"));
		// The codestore Lunch row starts on the asofd date, 20240201 read back as 2024-02-01.
		assertEquals("LU1 2024-02-01", TestDb.one(con, "select cscode||' '||csbegindate from codestore where csdistrict='ce2' and cssidno='7007' and cstype='Lunch'"));
		Object pd = TestDb.run(con, stDirectCertImportLogic.class, "getData", "uuid=c2e-cert");
		assertEquals("7007", cell(rows(pd).get(0), 0, "prsidno")); // the rows hold the header's values: SUCCESS, ERRORS, FILEERROR, TOTAL
	}

	/** Ray Dale of school 540 (Elm Mid) left with code L2 in January. */
	static void leaver() throws Exception
	{
		// Two tests call this helper in any order, so the insert runs only if student 7008 is not
		// there yet; without the check the second call would add a second 7008 and a second
		// school-540 sponsor row.
		if (TestDb.one(con, "select stsidno from stu0001 where stdistrict='ce2' and stsidno='7008'") == null)
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stbirthdate,stlcode,stldate,stgender,"
					+ "stethnic) values ('7008','ce2','540','2324','11','Dale','Ray','2007-02-02','L2','2024-01-15','M','W')",
					"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2324','ce2','540','Elm Mid')");
	}

	@Test
	void dropExitAnalysisCountsTheLeaversByCode() throws Exception
	{
		leaver();
		// The job method has the class's own name, and CountTable=y selects the counting table;
		// Ray's leave date of 2024-01-15 and birth date of 2007-02-02 fall inside both ranges.
		Object pd = rows(TestDb.run(con, stDropExitAnalysisLogic.class, "stDropExitAnalysisLogic", "CountTable=y", "CurYear=2324",
				"CurDistrict=ce2", "SchoolRange=540", "GradeRange=", "GenderRange=", "EthnicRange=", "startLeaveDate=2023-08-01",
				"endLeaveDate=2024-06-01", "startBirthDate=1990-01-01", "endBirthDate=2020-01-01")).get(0);
		// the manual's leave code L2 is typed E: an exit, after the drop columns D1 D2
		assertEquals("[ce2, 540, 1, , 1, , , , , 1, , , , ]", rows(pd).get(0).toString());
	}

	@Test
	void dropOutReportGivesEachSchoolItsEnrollmentShare() throws Exception
	{
		leaver();
		// Both sped and 504 are All and activeOnly is false, so Ray, who has left, is still
		// counted at school 540.
		Object pd = rows(TestDb.run(con, stDropOutLogic.class, "getData", "mode=", "year=2324", "district=ce2", "school=540", "grade=", "gender=",
				"ethnic=", "sped=All", "s504=All", "asOfdate:date=2024-02-01", "activeOnly:bool=false")).get(0);
		// L2 is a leave (E) code, not a drop-out: the drop-out columns D1 D2 count nothing
		assertEquals(Arrays.asList("540", "Elm Mid", "", "", "", "0.0%"), rows(pd).get(0));
		// The fourth row is the Total row, with a count of 0 and a share of 0.0%.
		assertEquals(Arrays.asList("", "Total", "", "", 0, "0.0%"), rows(pd).get(3));
	}

	@Test
	void emailImportSetsTheStudentsEmail() throws Exception
	{
		// The uuid tags this import's log, read back below through getData.
		HashMap hm = JobStart.params(new String[] {"district=ce2", "year=2324", "username=ce2", "uuid=c2e-email"});
		// The file has a header line and one row linking Jon's id to an email.
		stEmailImportLogic.importData(con, hm, new java.io.ByteArrayInputStream("id,email\n7002,jon@ash.org\n".getBytes()));
		// the file's values are upper-cased as they are read
		assertEquals("JON@ASH.ORG", TestDb.one(con, "select ststuemail from stu0001 where stdistrict='ce2' and stsidno='7002'"));
		Object pd = TestDb.run(con, stEmailImportLogic.class, "getData", "uuid=c2e-email", "district=ce2", "year=2324");
		assertEquals("7002", cell(rows(pd).get(0), 0, "prsidno")); // the rows hold the header's values: SUCCESS, ERRORS, FILEERROR
	}

	@Test
	void endOfYearListsLastYearsStudentsMissingThisYear() throws Exception
	{
		// Zoe Dale is enrolled only in the previous year 2223, at school 550, so she is missing
		// from 2324.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stecode,stedate) values "
				+ "('7009','ce2','550','2223','08','Dale','Zoe','E1','2022-08-10')");
		Object pd = TestDb.run(con, stEndofYrCurrYrMissingLogic.class, "getList", "year=2324", "district=ce2", "school=550");
		// The name is written last, space, comma, first, and the row keeps last year's grade,
		// entry code and entry date.
		assertEquals(Arrays.asList(Arrays.asList("ce2", "550", "7009", "Dale ,Zoe", "08", "E1", "2022-08-10")), rows(pd));
	}

	@Test
	void englishProficiencyReportListsTheLimitedStudents() throws Exception
	{
		TestDb.exec(con, "update stu0001 set stenglishprof='02', stbirthcountry='MX' where stdistrict='ce2' and stsidno='7001'");
		// One suffix shared by the boolean filters that are all switched off.
		String f = ":bool=false";
		// Only engProfCodeLimited is on; Ida's proficiency code 02 is expected to count as
		// limited.
		Object pd = TestDb.run(con, stEngProfRpt.class, "getList", "year=2324", "district=ce2", "school=100", "grades=", "team=",
				"asofdate:date=2024-02-01", "engProfCodeLimited:bool=true", "isEntryDate" + f, "isFundingCode" + f, "isEngProfCode" + f,
				"includeInactive" + f, "codedLepInLast2Years" + f, "firstLangNotEng" + f, "cobIsUs" + f, "cocitizenIsUs" + f,
				"langCodeIsEng" + f, "fullEngProf" + f, "noEntryDate" + f, "specCode=", "programs=", "club=", "sport=");
		assertEquals(1, rows(pd).size());
		// The lepyear cell is the current year 2324.
		assertEquals(Arrays.asList("7001", "MX", "02", "2324"), Arrays.asList(cell(pd, 0, "stsidno"), cell(pd, 0, "stbirthcountry"),
				cell(pd, 0, "stenglishprof"), cell(pd, 0, "lepyear")));
	}

	@Test
	void enrollAuditReportsTheErrorsAndCapitalizesTheNames() throws Exception
	{
		// Amy Dale has no SSN, so missingssn=Report gives her an error row.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stbirthdate,stecode,"
				+ "stedate) values ('7010','ce2','560','2324','07','Dale','Amy','F','W','2011-01-01','E1','2023-08-10')");
		// permissions RW lets the audit write the capitalized name back to stu0001.
		Object pd = TestDb.run(con, stEnrollAuditWeb.class, "getList", "year=2324", "district=ce2", "school=560", "legalchars=",
				"missingssn=Report", "birthday=", "missingStateId=", "permissions=RW");
		assertEquals(1, rows(pd).size());
		// The name in the result is upper-cased as last, first.
		assertEquals("DALE AMY", cell(pd, 0, "name"));
		assertTrue(cell(pd, 0, "error").toString().length() > 0);
		// The stored last name is upper-cased too, which shows the job wrote to the table and did
		// not only format its output.
		assertEquals("DALE", TestDb.one(con, "select stlname from stu0001 where stdistrict='ce2' and stsidno='7010'"));
	}

	@Test
	void enrollmentStatusFormNeedsAPermissionThenListsTheStudents() throws Exception
	{
		// No permissions entry is in this list.
		String[] p = {"year=2324", "district=ce2", "school=100", "sidno=", "recnums=", "gender=", "ethnic=", "grade=09", "team=", "spec=",
				"club=", "sport=", "homeroom=", "counselor=", "sped=All", "showRemote:bool=false", "asOfDate:date=2024-02-01"};
		// Without permissions the job returns a single row whose TITLE reads PERMISSION DENIED.
		assertEquals("PERMISSION DENIED", cell(TestDb.run(con, stEnrollmentStatusFormLogic.class, "getList", p), 0, "TITLE"));
		HashMap hm = JobStart.params(p);
		// Adding read-only permission to the same parameters is enough to get the list.
		hm.put("permissions", "RO");
		Object pd = JobStart.run(con, stEnrollmentStatusFormLogic.class, "getList", hm);
		assertEquals(1, rows(pd).size());
		assertEquals("7001", cell(pd, 0, "stsidno"));
	}

	@Test
	void enrollmentTrackingKeepsBothRowsOfASchoolChange() throws Exception
	{
		// Kit Dale has two rows in one year: left school 570 with L2 on 2024-01-10, then entered
		// school 580 with E2 the next day with no leave date.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stethnic,stgender,stedate,stecode,stldate,"
				+ "stlcode) values ('7011','ce2','570','2324','06','Dale','Kit','W','F','2023-08-10','E1','2024-01-10','L2'),"
				+ "('7011','ce2','580','2324','06','Dale','Kit','W','F','2024-01-11','E2',null,null)");
		// Both schools are asked for in one comma list, so both rows are returned.
		Object pd = TestDb.run(con, stEnrollmentTrackingLogic.class, "getList", "year=2324", "district=ce2", "school=570,580", "grades=");
		// The first row ends with an empty cell.
		assertEquals(Arrays.asList("2324", "570", "Dale Kit", "7011", "06", "W", "F", "2023-08-10", "E1", "2024-01-10", "L2", ""), rows(pd).get(0));
		assertEquals(Arrays.asList("580", "2024-01-11", "E2"), Arrays.asList(cell(pd, 1, "school"), cell(pd, 1, "edate"), cell(pd, 1, "ecode")));
	}

	@Test
	void edusoftExportListsTheScheduleWithTeacherAndEthnicity() throws Exception
	{
		// Bo Dale is in grade 00 with ethnic code 1; the schedule row ties him to the section
		// taught by T88, whose name comes from personalinfo.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stethnic,stgender,stssn,stbirthdate) values "
				+ "('7012','ce2','590','2324','00','Dale','Bo','1','M','333445555','2018-03-03')",
				"insert into schedprd (scsidno,scyear,scschool,scdistrict,scclsprd,sccor,scsec,scstaffnum,sctea,scgrdprd) values "
						+ "('7012','2324','590','ce2','01','MATH1','1','T88','Reed Al','S1')",
				"insert into personalinfo (pesid,pelastname,pefirstname,pemiddlename,pedistrict) values ('T88','Reed','Al','B','ce2')");
		// BuildTableData=y selects the table builder, and schoolterm S1 matches the scgrdprd of
		// the schedule row.
		Object pd = rows(TestDb.run(con, stExportEdusoftLogic.class, "stExportEdusoftLogic", "BuildTableData=y", "year=2324", "district=ce2",
				"school=590", "grades=", "ethnic=", "gender=", "Date:date=2024-02-01", "schoolterm=S1", "order=")).get(0);
		// The first cell joins district and school, grade 00 is written K, the birth date
		// month/day/year, and ethnic code 1 is shown as Black.
		assertEquals(Arrays.asList("ce2590", "333445555", "7012", "7012", "Dale", "Bo", "", "03/03/2018", "M", "K", "333445555", "01", "MATH1",
				"T88", "Reed", "Al", "B", "S1", "Black"), ((Vector) rows(pd).get(0)).subList(0, 19));
	}

	@Test
	void orsReviewListsTheExistingStudentOfASchoolListWithAnApostrophe() throws Exception
	{
		// A fixed application uuid lets the loop find this one registration among any others in
		// the result.
		String app = "ce200000-0000-0000-0000-000000000001";
		TestDb.exec(con, "insert into registrationstudents (rsstudentuuid,rsyear,rsdistrict,rssource,rssidno,rslname,rsfname,rsgrade,rsrequestschool) "
				+ "values ('" + app + "','2324','ce2','STU','7001','Moss','Ida','09','100')");
		// The check runs with currentonly off and on, and the application must be listed both
		// times.
		for (String current : new String[] {"currentonly:bool=false", "currentonly:bool=true"}) {
			Vector row = (Vector) rows(TestDb.run(con, stORSReviewFormLogic.class, "getList", "process=getData", "year=2324", "district=ce2",
					"zonesch=100", "showapprove=All", "showstudent=Existing", "existschool=100,O'Neil", current)).get(0);
			assertEquals("success", row.get(0));
			// The third cell of the first row holds the table of applications.
			PamsData table = (PamsData) row.get(2);
			boolean listed = false;
			for (int i = 0; i < rows(table).size(); i++)
				listed |= app.equals(cell(table, i, "rsstudentuuid"));
			// The currentonly value is the failure message, so a failure shows which run missed
			// the application.
			assertTrue(listed, current);
		}
	}

	@Test
	void orsStudentViewOfAMasterStudentShowsTheLogOfItsRegistration() throws Exception
	{
		String app = "ce200000-0000-0000-0000-000000000002";
		// Eva Dale is a master student, source STU, with one registration and one log entry under
		// the same uuid.
		TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stgender,stethnic,stssn) values "
				+ "('7014','ce2','595','2324','11','Dale','Eva','F','W','444556666')",
				"insert into registrationstudents (rsstudentuuid,rsyear,rsdistrict,rssource,rssidno,rslname,rsfname,rsgrade) values ('" + app
						+ "','2324','ce2','STU','7014','Dale','Eva','11')",
				"insert into registrationlog (rldistrict,rlstudentuuid,rluser,rltext,rldate,rlyear) values ('ce2','" + app
						+ "','admin','Called the parent','2024-01-15 10:00','2324')");
		// The student's recnum is read from the table so getStudentData can look up this exact
		// record.
		String rec = TestDb.one(con, "select recnum from stu0001 where stdistrict='ce2' and stsidno='7014'");
		// The student's log comes back as a nested table in the stulog cell of the first row.
		Object log = cell(TestDb.run(con, stORSReviewFormLogic.class, "getList", "process=getStudentData", "year=2324", "district=ce2",
				"rssidno=7014", "strecnum=" + rec, "rssource=STU", "docactive:bool=false"), 0, "stulog");
		assertEquals(1, rows(log).size());
		// The single log row holds the text that was inserted.
		assertEquals("Called the parent", cell(log, 0, "rltext"));
	}
}
